package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.OriginROI2;
import roieditor.PolypointROI;
import roieditor.RectangleListROI;
import roieditor.ShapeListROI;

import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPointList;
import vdcomm.WTReal;
import vdcomm.WTRectList;
import vdcomm.WTShapeList;
import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTReal;
import vdi.VTString;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.IntegerLabel;
import zenriria.PatchableCheckBox;
import zenriria.PatchableComboBox;
import zenriria.PatchableRealTextField;
import zenriria.PatternSortingSetup;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * This class extends the BaseToolRuntime class to create the complete runtime
 * panel for the Pattern Sorting tool. It contains an inner class called
 * PatternSortingSummaryPanel which defines the actual components on the panel
 * and their associated behaviour. A ToolOutput instance and a ToolSetupChunk_
 * class are defined in order to obtain port information and tool information.
 */
public class PatternSortingRuntime extends BaseToolRuntime {
	/**
	 * A String used to create the number of digits allowed in real number
	 * JTextFields.
	 */
	static final String MATCH_PATTERN = "##0"; //$NON-NLS-1$

	/**
	 * A boolean that keeps track of whether or not the display output origin
	 * checkbox is selected.
	 */
	protected boolean displayOutputOriginState_;

	/**
	 * The instance of tool setup chunk associated with the panel.
	 */
	ToolSetupChunk toolSetupChunk_;

	/**
	 * Creates an instance of the runtime panel for the Pattern Sorting tool and
	 * stores it in the runtimePanel_ of the super class.
	 * 
	 * @param tool
	 *            An instance of the Tool1 interface that this panel is
	 *            associated with.
	 * @param setupNotifier
	 *            An instance of the SetupNotifier interface class which
	 *            notifies change in state if this class changes state.
	 */
	public PatternSortingRuntime(Tool1 tool, SetupNotifier setupNotifier) {
		super(tool, setupNotifier);
		// create the panel for the GUI
		runtimePanel_ = new PatternSortingSummaryPanel(tool, setupNotifier);
	}

	/**
	 * Creates the tool output description holding the ports displayed by this
	 * panel.
	 * 
	 * @return An instance of the tool output for this tool.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput() {
		ToolSetupSupport.ToolOutputPort port = null;
		// This type id must match the one tested in readToolInputs before the stretching ports are
		// read.
		ToolSetupSupport.ToolOutput toolOutput_ = ToolSetupSupport.createToolOutput(154);
		// These names are the keys used everywhere else. ROIs, patchable fields and the lookups in
		// updateROIs all find their ports by these exact strings, prefixed with fullToolName_ in
		// the port value table. Renaming a port here without renaming it there silently disables
		// that display.
		toolOutput_.addPort("Input Image", DataType.kImage, false); //$NON-NLS-1$
		toolOutput_.addPort("Tool Origin", DataType.kOrigin, false); //$NON-NLS-1$
		toolOutput_.addPort("Found Match", DataType.kBoolean, false); //$NON-NLS-1$
		// The success flag is set on the output description separately from the port list.
		toolOutput_.setHasSuccessPort(true);
		toolOutput_.addPort("Find Shape List", DataType.kShapeList, false); //$NON-NLS-1$
		toolOutput_.addPort(
				"Output Display Points", DataType.kPointList, false); //$NON-NLS-1$
		toolOutput_.addPort(
				"Output Matched Points", DataType.kPointList, false); //$NON-NLS-1$
		toolOutput_.addPort(
				"Output Bounding Box List", DataType.kRectList, false); //$NON-NLS-1$
		toolOutput_.addPort("Failing Output Bounding Box List", //$NON-NLS-1$
				DataType.kRectList, false);
		toolOutput_.addPort(
				"Output Number Found Total", DataType.kInteger, false); //$NON-NLS-1$
		toolOutput_.addPort(
				"Filter on Match Score", DataType.kBoolean, false); //$NON-NLS-1$
		toolOutput_.addPort(
				"Filter on Match Fraction", DataType.kBoolean, false); //$NON-NLS-1$
		toolOutput_.addPort(
				"Filter on Match Confidence", DataType.kBoolean, false); //$NON-NLS-1$
		toolOutput_.addPort("Minimum Match Score", DataType.kReal, false); //$NON-NLS-1$
		toolOutput_.addPort(
				"Minimum Match Fraction", DataType.kReal, false); //$NON-NLS-1$
		toolOutput_.addPort(
				"Minimum Match Confidence", DataType.kReal, false); //$NON-NLS-1$
		toolOutput_.addPort("Search Speed", DataType.kInteger, false); //$NON-NLS-1$
		toolOutput_.addPort(
				"Show Output Display Points", DataType.kBoolean, false); //$NON-NLS-1$
		toolOutput_.addPort(
				"Show Output Matched Points", DataType.kBoolean, false); //$NON-NLS-1$
		toolOutput_.addPort(
				"Show Failing Output Bounding Box List", DataType.kBoolean, //$NON-NLS-1$
				false);
		toolOutput_.addPort(
				"Output Best Origin Relative To RWC", DataType.kOrigin, false); //$NON-NLS-1$
		return toolOutput_;
	}

	/**
	 * The runtime panel used by the Pattern Sorting tool.
	 */
	public class PatternSortingSummaryPanel extends BaseRuntimePanel {

		// our tools gui components
		private PassFailLabel passFailStatus_;
		private PatchableCheckBox enableMinScore_;
		private PatchableCheckBox enableMinMatchedFraction_;
		private PatchableCheckBox enableMinMatchConfidence_;
		private JLabel minScoreLabel_;
		private JLabel minMatchedFractionLabel_;
		private JLabel minMatchConfidenceLabel_;
		private JLabel numToFindLabel_;
		private JLabel totalNumLabel_;
		private PatchableRealTextField minScoreValue_;
		private PatchableRealTextField minMatchedFractionValue_;
		private PatchableRealTextField minMatchConfidenceValue_;
		private JLabel minScoreActual_;
		private JLabel minMatchedFractionActual_;
		private JLabel minMatchConfidenceActual_;
		private JTextField selectedPatternLabel_;
		private JLabel matchedPointsValue_;
		private JTextField numToFindValue_;
		private JTextField totalNumValue_;
		private JCheckBox numToFindAll_;
		private JCheckBox totalNumAll_;
		private JLabel perPatternActual_;
		private IntegerLabel findTotalActual_;
		private JCheckBox allowedStretching_;
		private JSlider stretchSlider_;
		private JTextArea stretchMessage_;
		private PatchableComboBox searchSpeedCombo_;
		Vector<PatternSortingSetup.SearchSpeed> searchSpeedTypes_;
		private PatchableCheckBox displayPointsCheck_;
		private PatchableCheckBox displayAllPointsCheck_;
		private PatchableCheckBox displayFailedCheck_;
		private JCheckBox displayOriginCheck_;

		/**
		 * Creates an instance of the panel that is used by the
		 * PatternSortingRuntime class for the GUI of the Pattern Sorting tool.
		 * It uses the super class BaseRuntimePanel to construct its display.
		 * 
		 * @param tool
		 *            An instance of the Runnable1 interface that this panel is
		 *            associated with.
		 * @param setupNotifier
		 *            An instance of the SetupNotifier interface class which
		 *            notifies change in state if this class changes state.
		 */
		public PatternSortingSummaryPanel(Runnable1 tool,
				SetupNotifier setupNotifier) {
			super(tool, setupNotifier);
			// all the ports that are displayed and can be chosen for a field
			// come from this set
			toolRuntimePorts_ = getToolOutput();

			// Create the panels for this Pattern Sorting panel
			createPanels();
		}

		/**
		 * This is the method called when the Pattern Sorting panel is entered.
		 * It makes sure an image is present in the tool and sets it to the
		 * image panel, sets the tool origin visibility and reads the values
		 * from the tool.
		 */
		public void enterPanel() {
			super.enterPanel();

			// Update the image with what the tool is holding
			boolean imageOK = isValidImageInPort();
			// The image is only pulled from the tool when the port check passes. A failure during
			// the pull is reported as an error message and does not stop the rest of panel entry.
			if (imageOK) {
				try {
					String imagePortName = "Input Image"; //$NON-NLS-1$
					PropertyReference imagePropRef = toolInstance_
							.getProperty(imagePortName);
					// A tool without an "Input Image" property keeps whatever image the panel
					// already shows.
					if (imagePropRef != null) {
						Port1 imagePort = (Port1) imagePropRef.getProperty();
						VTImage vtImage = (VTImage) imagePort.getValue();
						WTImage wtImage = (WTImage) vtImage.getAsWTBase();
						imagePanel_.updateImage(wtImage);
					}
				} catch (Exception ex) {
					displayErrorMessage(ex.getMessage());
				}
			}

			// Set ROI visibility and origin
			BaseImagePanel.PortROI portROI = null;
			portROI = imagePanel_
					.getPortROI("Tool Origin"); //$NON-NLS-1$
			if (portROI != null) {
				portROI.setVisible(showToolOriginValue());
			}

			// Get persisted display origin value and set the setup check box
			toolSetupChunk_ = new PatternSortingRuntime.ToolSetupChunk_();
			((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);
			displayOutputOriginState_ = ((ToolSetupChunk_) toolSetupChunk_)
					.getDisplayOutputOrigin();
			displayOriginCheck_.setSelected(displayOutputOriginState_);

			// Read in the values from the tool
			readToolInputs(null);
			// With a null table, updateROIs only adjusts visibility and does not load new ROI
			// data.
			readToolOutputs(null);
		}

		/**
		 * This method is used by the super class to establish a reference to
		 * the associated tool instance. We simply extend the call to the super
		 * class and also set our other GUI components separately.
		 * 
		 * @param toolInstance
		 *            A reference to the tool instance associated with this
		 *            class.
		 */
		public void setToolInstance(Runnable1 toolInstance) {
			// Each patchable component keeps its own reference to the tool instance, so each one
			// must be rebound here. A component added to the panel but missing from this list
			// would stay tied to the old instance.
			super.setToolInstance(toolInstance);
			imagePanel_.setToolInstance(toolInstance);
			passFailStatus_.setToolInstance(toolInstance);
			enableMinScore_.setToolInstance(toolInstance);
			enableMinMatchedFraction_.setToolInstance(toolInstance);
			enableMinMatchConfidence_.setToolInstance(toolInstance);
			minScoreValue_.setToolInstance(toolInstance);
			minMatchedFractionValue_.setToolInstance(toolInstance);
			minMatchConfidenceValue_.setToolInstance(toolInstance);
			searchSpeedCombo_.setToolInstance(toolInstance);
			findTotalActual_.setToolInstance(toolInstance);
			displayPointsCheck_.setToolInstance(toolInstance);
			displayAllPointsCheck_.setToolInstance(toolInstance);
			displayFailedCheck_.setToolInstance(toolInstance);
		}

		/**
		 * This method reads all the input values from the Pattern Sorting
		 * tool. It calls the refresh method for each field in the GUI to
		 * refresh their values.
		 * 
		 * @param portValues
		 *            A Hashtable that holds keyed information for the various
		 *            ports for this tool, or null to read from the tool.
		 */
		private void readToolInputs(Hashtable portValues) {
			// A failure in any refresh aborts the remaining refreshes in this list and is shown as
			// one error message.
			try {
				enableMinScore_.refresh(portValues);
				enableMinMatchedFraction_.refresh(portValues);
				enableMinMatchConfidence_.refresh(portValues);
				minScoreValue_.refresh(portValues);
				minMatchedFractionValue_.refresh(portValues);
				minMatchConfidenceValue_.refresh(portValues);
				readFindAllPerPattern(portValues);
				readFindTotal(portValues);
				searchSpeedCombo_.refresh(portValues);
				// The stretching section is only refreshed for the tool type whose id matches the
				// one passed to createToolOutput in getToolOutput. For any other type, the
				// stretching controls keep their initial disabled state.
				if (toolInstance_.getType().getTypeId().intValue() == 154) {
					readFromAllowedMatchStretchingPort(portValues);
				}
				displayPointsCheck_.refresh(portValues);
				displayAllPointsCheck_.refresh(portValues);
				displayFailedCheck_.refresh(portValues);
			} catch (Exception e) {
				displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * This method reads all the output values from the Pattern Sorting tool.
		 * It calls the refresh method for each output field in the GUI and
		 * updates the ROIs.
		 * 
		 * @param portValues
		 *            A Hashtable that holds keyed information for the various
		 *            ports for this tool, or null to read from the tool.
		 */
		private void readToolOutputs(Hashtable portValues) {
			try {
				passFailStatus_.refresh(portValues);
				findTotalActual_.refresh(portValues);
				// The colour is set again after refresh, so the display colour survives whatever
				// the refresh applies.
				findTotalActual_.setForeground(DISPLAY_VALUE_COLOR);
				updateROIs(portValues);
			} catch (Exception e) {
				displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Called when the image port for this tool has changed. If the super
		 * class accepts the image, the outputs are read again.
		 * 
		 * @param portValues
		 *            The received port values.
		 * @return The result of the super class image check.
		 */
		public boolean imageChanged(Hashtable portValues) {
			// The outputs are only reread when the base class accepts the new image. Otherwise the
			// previous results stay on screen.
			boolean imageOK = super.imageChanged(portValues);
			if (imageOK) {
				readToolOutputs(portValues);
			}
			return imageOK;
		}

		/**
		 * This method is used to update the visibility of all ROIs held in the
		 * image panel.
		 */
		public void updateROIs() {
			BaseImagePanel.PortROI portROI = null;
			portROI = imagePanel_
					.getPortROI("Tool Origin"); //$NON-NLS-1$
			if (portROI != null) {
				portROI.setVisible(showToolOriginValue());
			}

			portROI = imagePanel_
					.getPortROI("Find Shape List"); //$NON-NLS-1$
			if (portROI != null) {
				portROI.setVisible(true);
			}

			portROI = imagePanel_
					.getPortROI("Output Bounding Box List"); //$NON-NLS-1$
			// The colour of the passing boxes depends on whether failing boxes are shown: green
			// when they are, cyan when they are not. updateROIs(Hashtable) applies the same rule
			// to the ROI itself, so the two branches must stay in step.
			if (portROI != null) {
				portROI.setVisible(true);
				if (displayFailedCheck_.isSelected()) {
					portROI.setColor(Color.GREEN);
				} else {
					portROI.setColor(Color.CYAN);
				}
			}

			portROI = imagePanel_
					.getPortROI("Failing Output Bounding Box List"); //$NON-NLS-1$
			if (portROI != null) {
				portROI.setVisible(displayFailedCheck_.isSelected());
			}

			portROI = imagePanel_
					.getPortROI("Output Display Points"); //$NON-NLS-1$
			if (portROI != null) {
				portROI.setVisible(displayAllPointsCheck_.isSelected());
			}

			portROI = imagePanel_
					.getPortROI("Output Matched Points"); //$NON-NLS-1$
			if (portROI != null) {
				portROI.setVisible(displayPointsCheck_.isSelected());
			}

			// The origin ROI is fixed in place and cannot be edited. Only its visibility follows
			// the display origin checkbox.
			OriginROI2 rwcROI = (OriginROI2) imagePanel_
					.getBaseROI("Output Best Origin Relative To RWC"); //$NON-NLS-1$
			if (rwcROI != null) {
				rwcROI.setVisible(displayOriginCheck_.isSelected());
				rwcROI.setMovable(false);
				rwcROI.setSizable(false);
				rwcROI.setSelectable(false);
			}

		}

		/**
		 * This method is used to update all ROIs held in the image panel that
		 * are associated with output ports in the tool. This method looks at
		 * the port values held in a structure and sets the data to the ROI in
		 * the image panel.
		 * 
		 * @param portValues
		 *            The received port values, or null to only update the
		 *            visibility.
		 */
		public void updateROIs(Hashtable portValues) {
			// Null means no new data. Only visibility is refreshed. Otherwise, ROI data is
			// replaced for each port present in the table.
			if (portValues == null) {
				// no port values, so only update the visibility
				updateROIs();
			} else {
				// Get the origin for the dataset and later decide if we use it
				WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_
						+ "Tool Origin"); //$NON-NLS-1$

				// For the ROIs in the port list, get the port value
				// and if valid, update the existing ROI.

				// Find Shape List
				BaseImagePanel.PortROI portROI = null;
				String portName = "Find Shape List"; //$NON-NLS-1$
				WTShapeList wtList = (WTShapeList) portValues
						.get(fullToolName_ + portName);
				// A port missing from the table leaves its ROI untouched. It is not cleared.
				if ((wtList != null)) {
					portROI = imagePanel_
							.getPortROI(portName);
					if (portROI != null) {
						// Each ROI update is guarded on its own, so a failure in one list is
						// reported and the following ports are still processed.
						try {
							ShapeListROI listROI = (ShapeListROI) portROI
									.getROI();
							if (wtOrigin != null) {
								listROI.setOrigin(wtOrigin);
							}
							listROI.setShapeList(wtList);
						} catch (Exception e) {
							displayErrorMessage(e.getMessage());
						}
					}
				}

				// Output Bounding Box List (for successes)
				portName = "Output Bounding Box List"; //$NON-NLS-1$
				WTRectList wtRectList = (WTRectList) portValues
						.get(fullToolName_ + portName);
				if ((wtRectList != null)) {
					portROI = imagePanel_
							.getPortROI(portName);
					if (portROI != null) {
						try {
							RectangleListROI listROI = (RectangleListROI) portROI
									.getROI();
							if (wtOrigin != null) {
								listROI.setOrigin(wtOrigin);
							}
							listROI.setRectList(wtRectList);
							if (displayFailedCheck_.isSelected()) {
								listROI.setColor(Color.GREEN);
							} else {
								listROI.setColor(Color.CYAN);
							}
						} catch (Exception e) {
							displayErrorMessage(e.getMessage());
						}
					}
				}

				// Failing Output Bounding Box List (for failures)
				portName = "Failing Output Bounding Box List"; //$NON-NLS-1$
				WTRectList wtFailRectList = (WTRectList) portValues
						.get(fullToolName_ + portName);
				if ((wtFailRectList != null)) {
					portROI = imagePanel_
							.getPortROI(portName);
					if (portROI != null) {
						try {
							RectangleListROI listROI = (RectangleListROI) portROI
									.getROI();
							if (wtOrigin != null) {
								listROI.setOrigin(wtOrigin);
							}
							listROI.setRectList(wtFailRectList);
						} catch (Exception e) {
							displayErrorMessage(e.getMessage());
						}
					}
				}

				// Output Display Points
				portName = "Output Display Points"; //$NON-NLS-1$
				WTPointList wtModel = (WTPointList) portValues
						.get(fullToolName_ + portName);
				if ((wtModel != null)) {
					portROI = imagePanel_
							.getPortROI(portName);
					if (portROI != null) {
						try {
							PolypointROI modelROI = (PolypointROI) portROI
									.getROI();
							if (wtOrigin != null) {
								modelROI.setOrigin(wtOrigin);
							}
							modelROI.setPointListExtents(wtModel);
						} catch (Exception e) {
							displayErrorMessage(e.getMessage());
						}
					}
				}

				// Output Matched Points
				portName = "Output Matched Points"; //$NON-NLS-1$
				wtModel = (WTPointList) portValues.get(fullToolName_
						+ portName);
				if ((wtModel != null)) {
					portROI = imagePanel_
							.getPortROI(portName);
					if (portROI != null) {
						try {
							PolypointROI modelROI = (PolypointROI) portROI
									.getROI();
							if (wtOrigin != null) {
								modelROI.setOrigin(wtOrigin);
							}
							modelROI.setPointListExtents(wtModel);
						} catch (Exception e) {
							displayErrorMessage(e.getMessage());
						}
					}
				}

				// Output Best Origin Relative To RWC
				portName = "Output Best Origin Relative To RWC"; //$NON-NLS-1$
				WTOrigin wtOriginOut = (WTOrigin) portValues.get(fullToolName_
						+ portName);
				if ((wtOriginOut != null)) {
					portROI = imagePanel_
							.getPortROI(portName);
					if (portROI != null) {
						// Unlike the other outputs, this one sets visibility here as well, and
						// only when a new origin value arrived.
						portROI.setVisible(displayOriginCheck_.isSelected());
						try {
							OriginROI2 originOutROI = (OriginROI2) portROI
									.getROI();
							originOutROI.setOriginExtents(wtOriginOut);
						} catch (Exception e) {
							displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}

		/**
		 * This method creates the upper and lower halves of the panel, the
		 * ROIs of the image panel and the setup components in the lower half.
		 */
		private void createPanels() {

			// Both halves must exist before the lower setup panel is added to lowerHalf_. The ROIs
			// are registered before any update tries to look them up by port name.
			addPanelUpperHalf();
			addPanelLowerHalf();
			// Create ROIs for images
			createROIs();
			JPanel lowerPanel = createLowerPanels();
			lowerHalf_.add(lowerPanel);
		}

		/**
		 * This method is used by the Pattern Sorting tool runtime GUI to
		 * create the ROIs in the image panel for their associated ports.
		 */
		private void createROIs() {
			// Input Port
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED); //$NON-NLS-1$

			// Add all the output ROIs
			imagePanel_.addROIPortName("Find Shape List", false, Color.ORANGE); //$NON-NLS-1$
			imagePanel_.addROIPortName("Output Bounding Box List", false, //$NON-NLS-1$
					DISPLAY_VALUE_ROI_PASS_COLOR);
			imagePanel_.addROIPortName(
					"Output Display Points", false, Color.BLUE); //$NON-NLS-1$
			imagePanel_.addROIPortName("Output Matched Points", false, //$NON-NLS-1$
					DISPLAY_VALUE_ROI_PASS_COLOR);
			imagePanel_.addROIPortName(
					"Failing Output Bounding Box List", false, //$NON-NLS-1$
					DISPLAY_VALUE_FAIL_COLOR);
			imagePanel_.addROIPortName(
					"Output Best Origin Relative To RWC", false, Color.YELLOW); //$NON-NLS-1$
		}

		/**
		 * This method creates the panel that holds the GUI components for this
		 * tool. The lower half is where this panel displays the setup fields
		 * for the Pattern Sorting tool.
		 * 
		 * @return A JPanel instance that holds all the components for the
		 *         setup.
		 */
		private JPanel createLowerPanels() {
			JPanel passPanel = new JPanel(new VerticalFlowLayout(0));
			((VerticalFlowLayout) passPanel.getLayout()).setVgap(0);
			JPanel passFailSection = createPassFailPanel();

			JPanel patternFilterSection = createPatternFilterPanel();
			JPanel patternDetectSection = createDetectPatternsPanel();
			JPanel stretchingSection = createStretchingPanel();
			JPanel outputSection = createOutputsPanel();

			JPanel gridPanel = new JPanel(new GridBagLayout());
			// The negative left inset of -3 on the left column and the positive inset of 5 on the
			// right column line the sections up against their borders.
			gridPanel.add(patternFilterSection, new GridBagConstraints(0, 0, 1,
					1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, -3, 0, 0), 0, 0));
			gridPanel.add(patternDetectSection, new GridBagConstraints(1, 0, 1,
					1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add(stretchingSection, new GridBagConstraints(0, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, -3, 0, 0), 0, 0));
			gridPanel.add(outputSection, new GridBagConstraints(1, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));
			passPanel.add(passFailSection);
			passPanel.add(gridPanel);
			passPanel.setBorder(new EmptyBorder(-5, -2, 0, 0));
			// With the system font, the whole panel is given a fixed size. With the plain font,
			// the layout's own preferred size is used.
			if (ToolSetupSupport.useSystemFont()) {
				passPanel.setPreferredSize(new Dimension(600, 500));
			}

			return passPanel;
		}

		/**
		 * This method creates the panel that holds the Pass Fail information of
		 * the tool. It displays and uses the PassFailLabel class to show the
		 * current state of the tools results.
		 * 
		 * @return A JPanel instance that holds all the components for the Pass
		 *         Fail setup.
		 */
		private JPanel createPassFailPanel() {
			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail")); //$NON-NLS-1$
			passFailLabel.setBackground(BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont()) {
				passFailLabel.setFont(PLAIN_FONT);
			}
			passFailLabel.setToolTipText(Localizer
					.getString("Pattern_Sorting_Setup_Pass_Fail_Tooltip")); //$NON-NLS-1$
			passFailStatus_ = new PassFailLabel(toolInstance_,
					"Found Match"); //$NON-NLS-1$
			passFailStatus_.setBackground(BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont()) {
				passFailStatus_.setFont(PLAIN_FONT);
				passFailStatus_.setPreferredSize(new Dimension(75, 20));
			} else {
				passFailStatus_.setPreferredSize(new Dimension(90, 22));
			}

			JPanel gridPanel = new JPanel(new GridBagLayout());
			gridPanel.setBorder(new EmptyBorder(0, 0, -5, -5));
			gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));

			JPanel passFailPanel = new JPanel();
			passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			passFailPanel.add(gridPanel);
			passFailPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

			return passFailPanel;
		}

		/**
		 * This method creates the panel that holds the Pattern Filter
		 * information for this tool. It displays the enable check boxes for the
		 * several filters as well the fields of information and selection for
		 * each of these filters.
		 * 
		 * @return A JPanel instance that holds all the components for the
		 *         Pattern Filter setup.
		 */
		private JPanel createPatternFilterPanel() {
			JPanel pattFilterPanel = new JPanel(new FlowLayout(
					FlowLayout.LEFT));
			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderFont = BOLD_FONT;
			}
			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(BorderFactory
							.createEtchedBorder(), Localizer
							.getString("Pattern_Sorting_Setup_Filters"), //$NON-NLS-1$
							TitledBorder.LEFT, TitledBorder.TOP, borderFont,
							Color.BLACK), new EmptyBorder(0, -2, -5, -2));
			pattFilterPanel.setBorder(border);
			if (!ToolSetupSupport.useSystemFont()) {
				pattFilterPanel.setPreferredSize(new Dimension(218, 150));
			} else {
				pattFilterPanel.setPreferredSize(new Dimension(328, 190));
			}

			JPanel gridPanel = new JPanel(new GridBagLayout());
			pattFilterPanel.add(gridPanel);
			JLabel enableLabel = new JLabel(Localizer
					.getString("Pattern_Sorting_Setup_Enable")); //$NON-NLS-1$
			// All setup controls on this panel are created disabled. They only display values read
			// from the tool.
			enableMinScore_ = new PatchableCheckBox(toolInstance_,
					"Filter on Match Score"); //$NON-NLS-1$
			enableMinScore_.setEnabled(false);
			enableMinScore_.setToolTipText(Localizer
					.getString("Pattern_Sorting_Setup_Enable_Tooltip")); //$NON-NLS-1$
			enableMinMatchedFraction_ = new PatchableCheckBox(toolInstance_,
					"Filter on Match Fraction"); //$NON-NLS-1$
			enableMinMatchedFraction_.setEnabled(false);
			enableMinMatchedFraction_.setToolTipText(Localizer
					.getString("Pattern_Sorting_Setup_Enable_Tooltip")); //$NON-NLS-1$
			enableMinMatchConfidence_ = new PatchableCheckBox(toolInstance_,
					"Filter on Match Confidence"); //$NON-NLS-1$
			enableMinMatchConfidence_.setEnabled(false);
			enableMinMatchConfidence_.setToolTipText(Localizer
					.getString("Pattern_Sorting_Setup_Enable_Tooltip")); //$NON-NLS-1$
			minScoreLabel_ = new JLabel(Localizer
					.getString("Pattern_Sorting_Setup_Min_Match_Score_Percent") //$NON-NLS-1$
					+ ":"); //$NON-NLS-1$
			minMatchedFractionLabel_ = new JLabel(
					Localizer.getString("Pattern_Sorting_Setup_Min_Match_Fraction_Percent") //$NON-NLS-1$
							+ ":"); //$NON-NLS-1$
			minMatchConfidenceLabel_ = new JLabel(
					Localizer.getString("Pattern_Sorting_Setup_Min_Match_Confidence_Percent") //$NON-NLS-1$
							+ ":"); //$NON-NLS-1$
			minScoreValue_ = new PatchableRealTextField(toolInstance_,
					"Minimum Match Score"); //$NON-NLS-1$
			minScoreValue_.setEnabled(false);
			minScoreValue_
					.setToolTipText(Localizer
							.getString("Pattern_Sorting_Setup_Min_Match_Score_Percent_Tooltip")); //$NON-NLS-1$
			// The pattern "##0" limits these fields to whole-number display of the percentages.
			minScoreValue_.setMatchPattern(MATCH_PATTERN);

			minMatchedFractionValue_ = new PatchableRealTextField(toolInstance_,
					"Minimum Match Fraction"); //$NON-NLS-1$
			minMatchedFractionValue_.setEnabled(false);
			minMatchedFractionValue_
					.setToolTipText(Localizer
							.getString("Pattern_Sorting_Setup_Min_Match_Fraction_Percent_Tooltip")); //$NON-NLS-1$
			minMatchedFractionValue_.setMatchPattern(MATCH_PATTERN);
			minMatchConfidenceValue_ = new PatchableRealTextField(
					toolInstance_, "Minimum Match Confidence"); //$NON-NLS-1$
			minMatchConfidenceValue_.setEnabled(false);
			minMatchConfidenceValue_
					.setToolTipText(Localizer
							.getString("Pattern_Sorting_Setup_Min_Match_Confidence_Percent_Tooltip")); //$NON-NLS-1$
			minMatchConfidenceValue_.setMatchPattern(MATCH_PATTERN);

			JLabel modelLabel = new JLabel(Localizer
					.getString("Pattern_Sorting_Setup_Selected_Pattern")); //$NON-NLS-1$
			JLabel actualLabel = new JLabel(Localizer
					.getString("Pattern_Sorting_Setup_Actual")); //$NON-NLS-1$
			JLabel minLabel = new JLabel(Localizer
					.getString("Pattern_Sorting_Setup_Min")); //$NON-NLS-1$
			minScoreActual_ = new JLabel(""); //$NON-NLS-1$
			// The alignment value 4 is SwingConstants.RIGHT, so the actual values are
			// right-aligned in their cells.
			minScoreActual_.setHorizontalAlignment(4);
			minScoreActual_.setForeground(DISPLAY_VALUE_COLOR);
			minMatchedFractionActual_ = new JLabel(""); //$NON-NLS-1$
			minMatchedFractionActual_.setHorizontalAlignment(4);
			minMatchedFractionActual_.setForeground(DISPLAY_VALUE_COLOR);
			minMatchConfidenceActual_ = new JLabel(""); //$NON-NLS-1$
			minMatchConfidenceActual_.setHorizontalAlignment(4);
			minMatchConfidenceActual_.setForeground(DISPLAY_VALUE_COLOR);

			JPanel selectedPanel = new JPanel();
			((FlowLayout) selectedPanel.getLayout())
					.setAlignment(FlowLayout.LEFT);
			selectedPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
			selectedPatternLabel_ = new JTextField(""); //$NON-NLS-1$
			selectedPatternLabel_.setEditable(false);
			selectedPatternLabel_.setOpaque(false);
			selectedPatternLabel_.setBorder(new EmptyBorder(0, 0, 0, 0));
			selectedPatternLabel_.setForeground(DISPLAY_VALUE_COLOR);
			selectedPanel.add(modelLabel);
			selectedPanel.add(selectedPatternLabel_);

			JPanel pointsPanel = new JPanel();
			((FlowLayout) pointsPanel.getLayout())
					.setAlignment(FlowLayout.LEFT);
			pointsPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
			JLabel matchedPointsLabel = new JLabel(
					Localizer.getString("Pattern_Sorting_Matched_Points") //$NON-NLS-1$
							+ ":"); //$NON-NLS-1$
			matchedPointsValue_ = new JLabel(""); //$NON-NLS-1$
			matchedPointsValue_.setHorizontalAlignment(4);
			matchedPointsValue_.setForeground(DISPLAY_VALUE_COLOR);
			matchedPointsValue_
					.setToolTipText(Localizer
							.getString("Pattern_Sorting_Matched_Points_Tooltip")); //$NON-NLS-1$
			pointsPanel.add(matchedPointsLabel);
			pointsPanel.add(matchedPointsValue_);

			if (!ToolSetupSupport.useSystemFont()) {
				enableLabel.setFont(PLAIN_FONT);
				enableMinScore_.setFont(PLAIN_FONT);
				enableMinMatchedFraction_.setFont(PLAIN_FONT);
				enableMinMatchConfidence_.setFont(PLAIN_FONT);
				minScoreLabel_.setFont(PLAIN_FONT);
				minMatchedFractionLabel_.setFont(PLAIN_FONT);
				minMatchConfidenceLabel_.setFont(PLAIN_FONT);
				minScoreValue_.setFont(PLAIN_FONT);
				minMatchedFractionValue_.setFont(PLAIN_FONT);
				minMatchConfidenceValue_.setFont(PLAIN_FONT);
				minScoreValue_.setPreferredSize(new Dimension(25, 20));
				minMatchedFractionValue_.setPreferredSize(new Dimension(25, 20));
				minMatchConfidenceValue_
						.setPreferredSize(new Dimension(25, 20));
				modelLabel.setFont(PLAIN_FONT);
				selectedPatternLabel_.setFont(PLAIN_FONT);
				actualLabel.setFont(PLAIN_FONT);
				minLabel.setFont(PLAIN_FONT);
				minScoreActual_.setFont(PLAIN_FONT);
				minMatchedFractionActual_.setFont(PLAIN_FONT);
				minMatchConfidenceActual_.setFont(PLAIN_FONT);
				minScoreActual_.setPreferredSize(new Dimension(20, 20));
				minMatchedFractionActual_.setPreferredSize(new Dimension(20, 20));
				minMatchConfidenceActual_
						.setPreferredSize(new Dimension(20, 20));
				selectedPatternLabel_.setPreferredSize(new Dimension(120, 16));
				matchedPointsLabel.setFont(PLAIN_FONT);
				matchedPointsValue_.setFont(PLAIN_FONT);
			} else {
				minScoreValue_.setPreferredSize(new Dimension(60, 22));
				minMatchedFractionValue_.setPreferredSize(new Dimension(60, 22));
				minMatchConfidenceValue_
						.setPreferredSize(new Dimension(60, 22));
				minScoreActual_.setPreferredSize(new Dimension(60, 20));
				minMatchedFractionActual_.setPreferredSize(new Dimension(60, 20));
				minMatchConfidenceActual_
						.setPreferredSize(new Dimension(60, 20));
			}

			// The grid has four columns: enable box, label, minimum value, actual value. Row 0
			// holds the headers, and rows 1 to 3 hold the score, fraction and confidence rows in
			// that order.
			gridPanel.add(enableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 3, 5), 0, 0));
			gridPanel.add(actualLabel, new GridBagConstraints(3, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 10, 3, 5), 0, 0));
			gridPanel.add(minLabel, new GridBagConstraints(2, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 13, 3, 5), 0, 0));
			gridPanel.add(enableMinScore_, new GridBagConstraints(0, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(enableMinMatchedFraction_, new GridBagConstraints(0,
					2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(enableMinMatchConfidence_, new GridBagConstraints(0,
					3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(minScoreLabel_, new GridBagConstraints(1, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(minMatchedFractionLabel_, new GridBagConstraints(1, 2,
					1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(minMatchConfidenceLabel_, new GridBagConstraints(1, 3,
					1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(minScoreValue_, new GridBagConstraints(2, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 13, 0, 0), 0, 0));
			gridPanel.add(minMatchedFractionValue_, new GridBagConstraints(2, 2,
					1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 13, 0, 0), 0, 0));
			gridPanel.add(minMatchConfidenceValue_, new GridBagConstraints(2, 3,
					1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 13, 0, 0), 0, 0));
			gridPanel.add(minScoreActual_, new GridBagConstraints(3, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add(minMatchedFractionActual_, new GridBagConstraints(3,
					2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add(minMatchConfidenceActual_, new GridBagConstraints(3,
					3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			// The selected pattern and matched points rows span all four columns below the filter
			// rows.
			gridPanel.add(selectedPanel, new GridBagConstraints(0, 4, 4, 1,
					0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 5), 0, 0));
			gridPanel.add(pointsPanel, new GridBagConstraints(0, 5, 4, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 5), 0, 0));

			return pattFilterPanel;
		}

		/**
		 * This method creates the panel that holds the Detect Patterns
		 * information for this tool. It displays the find all fields for the
		 * the top panel and the bottom panel displays the search speed choice
		 * for the Pattern Sorting tool.
		 * 
		 * @return A JPanel instance that holds all the components for the Detect
		 *         Pattern setup.
		 */
		private JPanel createDetectPatternsPanel() {
			JPanel rightPanel = new JPanel(new VerticalFlowLayout(0));
			rightPanel.setBorder(new EmptyBorder(-2, -5, 0, -5));
			((VerticalFlowLayout) rightPanel.getLayout()).setVgap(0);

			JPanel detectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			rightPanel.add(detectPanel);

			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderFont = BOLD_FONT;
			}
			CompoundBorder border = BorderFactory
					.createCompoundBorder(
							BorderFactory.createTitledBorder(BorderFactory
									.createEtchedBorder(),
									Localizer
											.getString("Pattern_Sorting_Setup_Pattern_Detection"), //$NON-NLS-1$
									TitledBorder.LEFT, TitledBorder.TOP,
									borderFont, Color.BLACK),
							new EmptyBorder(0, -2, -5, -2));
			detectPanel.setBorder(border);
			if (!ToolSetupSupport.useSystemFont()) {
				detectPanel.setPreferredSize(new Dimension(216, 112));
			} else {
				detectPanel.setPreferredSize(new Dimension(326, 190));
			}

			JLabel numberLabel = new JLabel(Localizer
					.getString("Pattern_Sorting_Setup_Number")); //$NON-NLS-1$
			JLabel actualLabel = new JLabel(Localizer
					.getString("Pattern_Sorting_Setup_Actual")); //$NON-NLS-1$
			numToFindLabel_ = new JLabel(
					Localizer.getString("Pattern_Sorting_Setup_Num_Find_Per_Pattern") //$NON-NLS-1$
							+ ":"); //$NON-NLS-1$
			totalNumLabel_ = new JLabel(Localizer
					.getString("Pattern_Sorting_Setup_Total_Num_Find") //$NON-NLS-1$
					+ ":"); //$NON-NLS-1$
			numToFindValue_ = new JTextField();
			numToFindValue_.setEnabled(false);
			numToFindValue_
					.setToolTipText(Localizer
							.getString("Pattern_Sorting_Setup_Num_Find_Per_Pattern_Tooltip")); //$NON-NLS-1$
			totalNumValue_ = new JTextField();
			totalNumValue_.setEnabled(false);
			totalNumValue_
					.setToolTipText(Localizer
							.getString("Pattern_Sorting_Setup_Total_Num_Find_Tooltip")); //$NON-NLS-1$
			JLabel findAllLabel = new JLabel(Localizer
					.getString("Pattern_Sorting_Setup_Find_All")); //$NON-NLS-1$
			numToFindAll_ = new JCheckBox(""); //$NON-NLS-1$
			numToFindAll_.setEnabled(false);
			numToFindAll_
					.setToolTipText(Localizer
							.getString("Pattern_Sorting_Setup_Find_All_Tooltip")); //$NON-NLS-1$
			totalNumAll_ = new JCheckBox(""); //$NON-NLS-1$
			totalNumAll_.setEnabled(false);
			totalNumAll_
					.setToolTipText(Localizer
							.getString("Pattern_Sorting_Setup_Find_All_Tooltip")); //$NON-NLS-1$

			perPatternActual_ = new JLabel();
			findTotalActual_ = new IntegerLabel(toolInstance_,
					"Output Number Found Total"); //$NON-NLS-1$
			perPatternActual_.setHorizontalAlignment(4);
			perPatternActual_.setForeground(DISPLAY_VALUE_COLOR);
			findTotalActual_.setHorizontalAlignment(4);
			findTotalActual_.setForeground(DISPLAY_VALUE_COLOR);

			if (!ToolSetupSupport.useSystemFont()) {
				numToFindLabel_.setFont(PLAIN_FONT);
				totalNumLabel_.setFont(PLAIN_FONT);
				numToFindValue_.setFont(PLAIN_FONT);
				totalNumValue_.setFont(PLAIN_FONT);
				numToFindValue_.setPreferredSize(new Dimension(25, 20));
				totalNumValue_.setPreferredSize(new Dimension(25, 20));
				findAllLabel.setFont(PLAIN_FONT);
				numToFindAll_.setFont(PLAIN_FONT);
				totalNumAll_.setFont(PLAIN_FONT);
				numberLabel.setFont(PLAIN_FONT);
				actualLabel.setFont(PLAIN_FONT);
				perPatternActual_.setFont(PLAIN_FONT);
				findTotalActual_.setFont(PLAIN_FONT);
				perPatternActual_.setPreferredSize(new Dimension(25, 20));
				findTotalActual_.setPreferredSize(new Dimension(25, 20));
			} else {
				numToFindValue_.setPreferredSize(new Dimension(60, 22));
				totalNumValue_.setPreferredSize(new Dimension(60, 22));
				perPatternActual_.setPreferredSize(new Dimension(60, 20));
				findTotalActual_.setPreferredSize(new Dimension(60, 20));
			}

			JPanel gridPanel = new JPanel(new GridBagLayout());
			detectPanel.add(gridPanel);

			// The grid has columns for the Find All box, the label, the number and the actual
			// value. Row 1 is per pattern and row 2 is the total.
			gridPanel.add(findAllLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 3, 0), 0, 0));
			gridPanel.add(numberLabel, new GridBagConstraints(2, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 10, 3, 0), 0, 0));
			gridPanel.add(actualLabel, new GridBagConstraints(3, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 10, 3, 0), 0, 0));
			gridPanel.add(numToFindAll_, new GridBagConstraints(0, 1, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(totalNumAll_, new GridBagConstraints(0, 2, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(3, 0, 0, 0), 0, 0));
			gridPanel.add(numToFindLabel_, new GridBagConstraints(1, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(totalNumLabel_, new GridBagConstraints(1, 2, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
			gridPanel.add(numToFindValue_, new GridBagConstraints(2, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			gridPanel.add(totalNumValue_, new GridBagConstraints(2, 2, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));
			gridPanel.add(perPatternActual_, new GridBagConstraints(3, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add(findTotalActual_, new GridBagConstraints(3, 2, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));

			JPanel searchSection = createSearchPanel();
			rightPanel.add(searchSection);

			return rightPanel;
		}

		/**
		 * This method creates the panel that holds the output setup choices for
		 * the Pattern Sorting tool.
		 * 
		 * @return A JPanel instance that holds all the components for the
		 *         Outputs setup.
		 */
		private JPanel createOutputsPanel() {
			JPanel outputsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderFont = BOLD_FONT;
			}
			CompoundBorder outputsBorder = BorderFactory
					.createCompoundBorder(
							BorderFactory.createTitledBorder(BorderFactory
									.createEtchedBorder(),
									Localizer
											.getString("Pattern_Sorting_Setup_Pattern_Outputs"), //$NON-NLS-1$
									TitledBorder.LEFT, TitledBorder.TOP,
									borderFont, Color.BLACK),
							new EmptyBorder(0, -2, -5, -2));
			outputsPanel.setBorder(outputsBorder);
			if (!ToolSetupSupport.useSystemFont()) {
				outputsPanel.setPreferredSize(new Dimension(216, 103));
			} else {
				outputsPanel.setPreferredSize(new Dimension(326, 170));
			}

			displayPointsCheck_ = new PatchableCheckBox(
					Localizer.getString("Pattern_Sorting_Setup_Display_Matched_Points"), //$NON-NLS-1$
					toolInstance_, "Show Output Matched Points"); //$NON-NLS-1$
			displayPointsCheck_.setEnabled(false);
			displayPointsCheck_
					.setToolTipText(Localizer
							.getString("Pattern_Sorting_Setup_Display_Matched_Points_Tooltip")); //$NON-NLS-1$
			displayPointsCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));
			displayAllPointsCheck_ = new PatchableCheckBox(
					Localizer.getString("Pattern_Sorting_Setup_Display_All_Points"), //$NON-NLS-1$
					toolInstance_, "Show Output Display Points"); //$NON-NLS-1$
			displayAllPointsCheck_.setEnabled(false);
			displayAllPointsCheck_
					.setToolTipText(Localizer
							.getString("Pattern_Sorting_Setup_Display_All_Points_Tooltip")); //$NON-NLS-1$
			displayAllPointsCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));
			displayFailedCheck_ = new PatchableCheckBox(
					Localizer.getString("Pattern_Sorting_Setup_Display_Failed_Matches"), //$NON-NLS-1$
					toolInstance_, "Show Failing Output Bounding Box List"); //$NON-NLS-1$
			displayFailedCheck_.setEnabled(false);
			displayFailedCheck_
					.setToolTipText(Localizer
							.getString("Pattern_Sorting_Setup_Display_Failed_Matches_Tooltip")); //$NON-NLS-1$
			displayFailedCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));
			// This checkbox is a plain JCheckBox rather than a patchable one, so it is not tied to
			// a port. Its state comes from the persisted setup chunk in enterPanel.
			displayOriginCheck_ = new JCheckBox(
					Localizer.getString("Pattern_Sorting_Setup_Display_Output_Origin")); //$NON-NLS-1$
			displayOriginCheck_.setEnabled(false);
			displayOriginCheck_.setForeground(Color.BLACK);
			displayOriginCheck_
					.setToolTipText(Localizer
							.getString("Pattern_Sorting_Setup_Display_Output_Origin_Tooltip")); //$NON-NLS-1$
			displayOriginCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));

			if (!ToolSetupSupport.useSystemFont()) {
				displayPointsCheck_.setFont(PLAIN_FONT);
				displayAllPointsCheck_.setFont(PLAIN_FONT);
				displayFailedCheck_.setFont(PLAIN_FONT);
				displayOriginCheck_.setFont(PLAIN_FONT);
			}

			// Construct the configuration panel.
			JPanel gridPanel1 = new JPanel(new GridBagLayout());
			outputsPanel.add(gridPanel1);
			gridPanel1.add(displayPointsCheck_, new GridBagConstraints(0, 0, 1,
					1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
			gridPanel1.add(displayAllPointsCheck_, new GridBagConstraints(0, 1,
					1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));
			gridPanel1.add(displayFailedCheck_, new GridBagConstraints(0, 2, 1,
					1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));
			gridPanel1.add(displayOriginCheck_, new GridBagConstraints(0, 3, 1,
					1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));

			return outputsPanel;
		}

		/**
		 * This method creates the panel that holds the match stretching
		 * information for this tool. It displays the allow check box, the
		 * stretching slider and a message shown when stretching is not
		 * available.
		 * 
		 * @return A JPanel instance that holds all the components for the
		 *         Stretching setup.
		 */
		private JPanel createStretchingPanel() {
			JPanel stretchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderFont = BOLD_FONT;
				stretchPanel.setPreferredSize(new Dimension(218, 103));
			} else {
				stretchPanel.setPreferredSize(new Dimension(328, 170));
			}

			CompoundBorder stretchBorder = BorderFactory
					.createCompoundBorder(
							BorderFactory.createTitledBorder(BorderFactory
									.createEtchedBorder(),
									Localizer
											.getString("Pattern_Sorting_Setup_Stretching"), //$NON-NLS-1$
									TitledBorder.LEFT, TitledBorder.TOP,
									borderFont, Color.BLACK),
							new EmptyBorder(0, -2, 0, -2));
			stretchPanel.setBorder(stretchBorder);
			allowedStretching_ = new JCheckBox(
					Localizer.getString("Pattern_Sorting_Setup_Allow")); //$NON-NLS-1$
			allowedStretching_.setEnabled(false);
			allowedStretching_
					.setToolTipText(Localizer
							.getString("Pattern_Sorting_Setup_Allow_Tooltip")); //$NON-NLS-1$
			allowedStretching_.setBorder(new EmptyBorder(0, 0, 0, 10));
			stretchPanel.add(allowedStretching_);

			// The range 10..100 sets the bounds of the value flip in
			// readFromAllowedMatchStretchingPort. Changing either end changes every displayed
			// position.
			stretchSlider_ = new JSlider(10, 100);
			stretchSlider_.setEnabled(false);
			stretchSlider_.setMajorTickSpacing(10);
			stretchSlider_.setPaintLabels(true);
			stretchSlider_.setPaintTicks(true);
			stretchSlider_.setSnapToTicks(false);
			stretchSlider_.setToolTipText(Localizer
					.getString("Pattern_Sorting_Setup_Stretching_Tooltip")); //$NON-NLS-1$
			// Only the two ends carry text. The empty labels keep a tick label at each step of 10
			// without showing any numbers.
			Hashtable<Integer, JLabel> labelTable = new Hashtable<>(10);
			JLabel low = new JLabel(Localizer.getString("Low")); //$NON-NLS-1$
			JLabel high = new JLabel(Localizer.getString("High")); //$NON-NLS-1$
			labelTable.put(new Integer(10), low);
			labelTable.put(new Integer(20), new JLabel("")); //$NON-NLS-1$
			labelTable.put(new Integer(30), new JLabel("")); //$NON-NLS-1$
			labelTable.put(new Integer(40), new JLabel("")); //$NON-NLS-1$
			labelTable.put(new Integer(50), new JLabel("")); //$NON-NLS-1$
			labelTable.put(new Integer(60), new JLabel("")); //$NON-NLS-1$
			labelTable.put(new Integer(70), new JLabel("")); //$NON-NLS-1$
			labelTable.put(new Integer(80), new JLabel("")); //$NON-NLS-1$
			labelTable.put(new Integer(90), new JLabel("")); //$NON-NLS-1$
			labelTable.put(new Integer(100), high);
			stretchSlider_.setLabelTable(labelTable);
			stretchPanel.add(stretchSlider_);

			stretchMessage_ = new JTextArea(
					Localizer.getString("Pattern_Sorting_Stretch_Message")); //$NON-NLS-1$
			// The message is hidden until a contour search is detected, and then it takes the
			// slider's place.
			stretchMessage_.setVisible(false);
			stretchMessage_.setEditable(false);
			stretchMessage_.setLineWrap(true);
			stretchMessage_.setWrapStyleWord(true);
			stretchMessage_.setForeground(DISPLAY_VALUE_COLOR);
			stretchMessage_.setOpaque(false);
			stretchPanel.add(stretchMessage_);

			if (!ToolSetupSupport.useSystemFont()) {
				low.setFont(PLAIN_FONT);
				high.setFont(PLAIN_FONT);
				allowedStretching_.setFont(PLAIN_FONT);
				stretchMessage_.setFont(PLAIN_FONT);
				stretchSlider_.setPreferredSize(new Dimension(146, 59));
				stretchMessage_.setPreferredSize(new Dimension(146, 59));
			} else {
				stretchSlider_.setPreferredSize(new Dimension(175, 60));
				stretchMessage_.setPreferredSize(new Dimension(146, 59));
			}

			return stretchPanel;
		}

		/**
		 * This method creates the panel that holds the Search Speed information
		 * for this tool.
		 * 
		 * @return A JPanel instance that holds the Search Speed information for
		 *         the Pattern Sorting tool setup.
		 */
		private JPanel createSearchPanel() {
			JPanel searchPanel = new JPanel(new FlowLayout());
			searchPanel.setBorder(new EmptyBorder(6, -2, 0, 0));
			((FlowLayout) searchPanel.getLayout()).setAlignment(FlowLayout.LEFT);

			JLabel speedLabel = new JLabel(
					Localizer.getString("Pattern_Sorting_Setup_Search_Speed") //$NON-NLS-1$
							+ ":"); //$NON-NLS-1$
			searchPanel.add(speedLabel);

			searchSpeedTypes_ = new Vector<>();
			// The order of this list sets the order of the combo entries. Each entry pairs a setup
			// constant with its localized text.
			searchSpeedTypes_.add(new PatternSortingSetup.SearchSpeed(PatternSortingSetup.ACCURACY, Localizer
					.getString("Pattern_Sorting_Setup_Favor_Accuracy"))); //$NON-NLS-1$
			searchSpeedTypes_.add(new PatternSortingSetup.SearchSpeed(PatternSortingSetup.BALANCE, Localizer
					.getString("Pattern_Sorting_Setup_Balance_Speed_And_Accuracy"))); //$NON-NLS-1$
			searchSpeedTypes_.add(new PatternSortingSetup.SearchSpeed(PatternSortingSetup.SPEED, Localizer
					.getString("Pattern_Sorting_Setup_Favor_Speed"))); //$NON-NLS-1$
			searchSpeedCombo_ = new PatchableComboBox(toolInstance_,
					"Search Speed", searchSpeedTypes_); //$NON-NLS-1$
			searchSpeedCombo_.setEnabled(false);
			searchSpeedCombo_
					.setToolTipText(Localizer
							.getString("Pattern_Sorting_Setup_Search_Speed_Tooltip")); //$NON-NLS-1$
			searchPanel.add(searchSpeedCombo_);

			if (!ToolSetupSupport.useSystemFont()) {
				speedLabel.setFont(PLAIN_FONT);
				searchSpeedCombo_.setFont(PLAIN_FONT);
				searchSpeedCombo_.setPreferredSize(new Dimension(160, 20));
			} else {
				searchSpeedCombo_.setPreferredSize(new Dimension(180, 20));
			}

			return searchPanel;
		}

		/**
		 * This method gets the current value for the number to find per pattern
		 * port either from just being set (hashtable) or pulling it directly.
		 * 
		 * @param portValues
		 *            A reference to the values of the tools ports if set.
		 */
		private void readFindAllPerPattern(Hashtable portValues) {
			try {
				WTInteger wtInt = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_
						.getProperty("Number To Find Per Pattern"); //$NON-NLS-1$
				if (propRef != null) {
					port = (Port1) propRef.getProperty();
				}
				// If neither a table nor a port is available, wtInt stays null and the fields keep
				// their current contents.
				if ((portValues == null) && (port != null)) {
					VTInteger vtInt = (VTInteger) port.getValue();
					wtInt = (WTInteger) vtInt.getAsWTBase();
				} else if (portValues != null) {
					wtInt = (WTInteger) portValues
							.get(runtimePanel_.fullToolName_
									+ "Number To Find Per Pattern"); //$NON-NLS-1$
				}
				if (wtInt != null) {
					// A stored count of 0 means "find all". The Find All box is checked and the
					// number field is emptied. Any other value, including a negative one, is shown
					// as written with the box cleared.
					if (wtInt.getVal() == 0) {
						numToFindAll_.setSelected(true);
						numToFindValue_.setText(""); //$NON-NLS-1$
					} else {
						numToFindAll_.setSelected(false);
						numToFindValue_.setText(new Integer(wtInt.getVal())
								.toString());
					}
				}
			} catch (Exception e) {
				runtimePanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * This method gets the current value for the total number to find port
		 * either from just being set (hashtable) or pulling it directly.
		 * 
		 * @param portValues
		 *            A reference to the values of the tools ports if set.
		 */
		private void readFindTotal(Hashtable portValues) {
			try {
				WTInteger wtInt = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_
						.getProperty("Total Number To Find"); //$NON-NLS-1$
				if (propRef != null) {
					port = (Port1) propRef.getProperty();
				}
				if ((portValues == null) && (port != null)) {
					VTInteger vtInt = (VTInteger) port.getValue();
					wtInt = (WTInteger) vtInt.getAsWTBase();
				} else if (portValues != null) {
					wtInt = (WTInteger) portValues
							.get(runtimePanel_.fullToolName_
									+ "Total Number To Find"); //$NON-NLS-1$
				}
				if (wtInt != null) {
					// Same rule as the per-pattern count: 0 selects Find All and empties the
					// field, and any other value is shown as text.
					if (wtInt.getVal() == 0) {
						totalNumAll_.setSelected(true);
						totalNumValue_.setText(""); //$NON-NLS-1$
					} else {
						totalNumAll_.setSelected(false);
						totalNumValue_.setText(new Integer(wtInt.getVal())
								.toString());
					}
				}
			} catch (Exception e) {
				runtimePanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * This method gets the current values for the allowed stretching ports
		 * either from just being set (hashtable) or pulling it directly.
		 * 
		 * @param portValues
		 *            A reference to the values of the tools ports if set.
		 */
		private void readFromAllowedMatchStretchingPort(Hashtable portValues) {
			try {
				boolean contourBasedSearch = false;
				WTString wtString = null;
				PropertyReference propRef = toolInstance_
						.getProperty("Search Algorithm"); //$NON-NLS-1$
				Port1 port = null;
				if (propRef != null) {
					port = (Port1) propRef.getProperty();
				}
				// When no port values are given, the tool's ports are read directly. When a table
				// is given, only the table is used. A key missing from the table leaves the value
				// null, and the display is then left unchanged.
				if ((portValues == null) && (port != null)) {
					VTString vtString = (VTString) port.getValue();
					wtString = (WTString) vtString.getAsWTBase();
				} else if (portValues != null) {
					wtString = (WTString) portValues
							.get(runtimePanel_.fullToolName_
									+ "Search Algorithm"); //$NON-NLS-1$
				}
				// The algorithm name is compared with the localized "Contour" string, so the port
				// value must carry the same localized text. A missing or different string leaves
				// contourBasedSearch false.
				if (wtString != null
						&& wtString.getStr().equals(Localizer.getString("Contour"))) { //$NON-NLS-1$
					contourBasedSearch = true;
				}

				WTReal wtNum = null;
				// The port variable still holds the Search Algorithm port here. If "Allowed Match
				// Stretching" has no property reference, that old port is not reset and its value
				// is read and cast to VTReal below.
				propRef = toolInstance_.getProperty("Allowed Match Stretching"); //$NON-NLS-1$
				if (propRef != null) {
					port = (Port1) propRef.getProperty();
				}
				if ((portValues == null) && (port != null)) {
					VTReal vtLevel = (VTReal) port.getValue();
					wtNum = (WTReal) vtLevel.getAsWTBase();
				} else if (portValues != null) {
					wtNum = (WTReal) portValues
							.get(runtimePanel_.fullToolName_
									+ "Allowed Match Stretching"); //$NON-NLS-1$
				}
				if (wtNum != null) {
					// The contour check wins over the stretching value. With contour search, the
					// slider is hidden and the message is shown whatever the stored value is. This
					// branch only runs when a stretching value was found, so a missing stretching
					// value leaves the whole section as it was.
					if (contourBasedSearch) {
						// With contour based search the slider is replaced by
						// the stretch message.
						allowedStretching_.setSelected(false);
						stretchSlider_.setVisible(false);
						stretchMessage_.setVisible(true);
					} else if (wtNum.getVal() == 0) {
						allowedStretching_.setSelected(false);
						stretchSlider_.setValue(stretchSlider_.getMinimum());
						stretchMessage_.setVisible(false);
						stretchSlider_.setVisible(true);
					} else {
						allowedStretching_.setSelected(true);
						stretchMessage_.setVisible(false);
						stretchSlider_.setVisible(true);
						// The slider runs opposite to the stretching value
						double flippedValue = (stretchSlider_.getMaximum() - (int) (wtNum
								.getVal() * 100))
								+ stretchSlider_.getMinimum();
						stretchSlider_.setValue((int) flippedValue);
					}
				}
			} catch (Exception e) {
				runtimePanel_.displayErrorMessage(e.getMessage());
			}
		}

	} // End Pattern Sorting Panel

	/**
	 * The ToolSetupChunk_ is an extension of the ToolSetupChunk for the
	 * persistence to the tool. It holds the info ordinal value for the tool,
	 * and whether or not to display the tool's output origin.
	 */
	public class ToolSetupChunk_ extends ToolSetupChunk {

		/**
		 * The specific ordinal value of the tool.
		 */
		protected int infoOrdinal_ = 0;

		/**
		 * Whether the output origin is displayed for this tool.
		 */
		protected boolean displayOutputOrigin_ = false;

		/**
		 * Creates a String structure containing the info ordinal and whether or
		 * not the output origin is displayed for the tool.
		 * 
		 * @return A String that is to be persisted.
		 */
		public String getChunkString() {
			String chunkString = super.getChunkString();
			Integer infoOrdinal = new Integer(infoOrdinal_);
			Boolean displayOutputOrigin = new Boolean(displayOutputOrigin_);
			// The format is the base chunk, then ":" and the ordinal, then ":" and the flag. For
			// example, a base of "X" with ordinal 3 and the flag set gives "X:3:true". create must
			// read the fields back in this same order.
			String customChunkString = chunkString + ":" //$NON-NLS-1$
					+ infoOrdinal.toString() + ":" //$NON-NLS-1$
					+ displayOutputOrigin.toString();
			return customChunkString;
		}

		/**
		 * This takes the String that was persisted and sets its information
		 * based on the ToolSetupChunk_ persistence format.
		 * 
		 * @param chunkString
		 *            The persisted String that holds the values for the
		 *            ToolSetupChunk_.
		 */
		protected void create(String chunkString) {
			super.create(chunkString);
			// Only version 1 chunks carry the two extra tokens. For other versions, or when the
			// tokenizer is absent, the defaults stay 0 and false. The tokens are read in the same
			// order getChunkString writes them: ordinal first, then the flag.
			if (strTok_ != null && version_ == 1) {
				if (strTok_.hasMoreTokens()) {
					// A token that is not a whole number throws NumberFormatException out of this
					// method. An ordinal token alone, with no flag token after it, leaves the flag
					// at false.
					Integer infoOrdinal = new Integer(strTok_.nextToken()
							.trim());
					infoOrdinal_ = infoOrdinal.intValue();
				}
				if (strTok_.hasMoreTokens()) {
					// Boolean parsing is true only for "true" in any letter case. Every other
					// token, including an empty one, gives false.
					Boolean displayOutputOrigin = new Boolean(strTok_
							.nextToken().trim());
					displayOutputOrigin_ = displayOutputOrigin.booleanValue();
				}
			}
		}

		/**
		 * This method gets the ordinal value for this tool.
		 * 
		 * @return An int that corresponds to the info ordinal of the tool.
		 */
		int getInfoOrdinal() {
			return infoOrdinal_;
		}

		/**
		 * This method sets an info ordinal for this particular tool.
		 * 
		 * @param ordinal
		 *            An int that corresponds to the info ordinal of the tool to
		 *            set.
		 */
		void setInfoOrdinal(int ordinal) {
			infoOrdinal_ = ordinal;
		}

		/**
		 * This method returns whether or not the ROI associated with the
		 * output origin for this tool is displayed.
		 * 
		 * @return true if the output ROI is displayed, false otherwise.
		 */
		public boolean getDisplayOutputOrigin() {
			return displayOutputOrigin_;
		}

		/**
		 * This method allows setting if the ROI associated with the output
		 * origin should be displayed.
		 * 
		 * @param display
		 *            true if displayed, otherwise false.
		 */
		void setDisplayOutputOrigin(boolean display) {
			displayOutputOrigin_ = display;
		}

	}

}
