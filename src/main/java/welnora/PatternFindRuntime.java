/*
 * Shows the read-only runtime view of a pattern-find tool: the input image with overlays for the
 * tool origin, the found shapes, the model points, the best origin and the image edge points, next
 * to disabled copies of the setup controls and live result labels. The constructor builds the
 * panel tree once. setToolInstance binds every control to a tool and restores a saved range-mode
 * flag from the tool's setup chunk. enterPanel reads inputs and outputs straight from the tool's
 * ports, while imageChanged refreshes only the outputs and the edge-point flag from a pushed table
 * keyed by fullToolName_ plus port name. Both paths end in updateROIs, and the nested chunk class
 * stores two extra fields after the base setup string.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.NotGettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.OriginROI2;
import roieditor.PolypointROI;
import roieditor.ShapeListROI;

import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPointList;
import vdcomm.WTRange1D;
import vdcomm.WTRealList;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTRange1D;
import vdi.VTRealList;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.BaseSetupPanel;
import zenriria.PatchableAutoComboBox;
import zenriria.PatchableCheckBox;
import zenriria.PatchableRealRangeFields;
import zenriria.PatchableRealSlider;
import zenriria.PatchableRealTextField;
import zenriria.RealLabel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/****************************************************************************
 *
 *	PatternFindRuntime class -
 *		A container to hold all of the UI panels associated with Pattern Find Tool runtime.
 *
 ****************************************************************************/
public class PatternFindRuntime extends BaseToolRuntime
{

	// Constants
	private static final String SCALE_RANGE_PATTERN = "#0.0";

	// Saved setup values read from the tool
	ToolSetupChunk_ toolSetupChunk_;
	/**
	 * Copy of the saved range-mode flag, filled in setToolInstance from the setup chunk and read
	 * by readToolInputs to tell an explicit range choice apart from settings that only have the
	 * 1-to-1 range; it sits on the outer object, so the summary panel shares it.
	 */
	private boolean rangeMatchButtonSelected_;

	/**
	 * Only the summary panel is created here; setToolInstance on that panel calls into every child
	 * control, so the panel has to be fully built by this constructor first.
	 */
	public PatternFindRuntime(Tool1 tool, SetupNotifier setupNotifier)
	{
		// Call base class
		super(tool, setupNotifier);
		
		// Create the summary panel
		runtimePanel_ = new PatternFindSummaryPanel(tool, setupNotifier);	
	}

	/**
	 * Port names listed here are the exact strings the panel later joins to fullToolName_ to look
	 * values up in pushed tables, and the names createROIs gives to overlays, so renaming one here
	 * without the others leaves that value or overlay unread. Every port is added with the flag
	 * false.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput() {
		// Tool Specific Outputs (used to filter new outputs sent to us in later calls).
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(148);
		toolOutput.addPort("Input Image", DataType.kImage, false);
		toolOutput.addPort("Tool Origin", DataType.kOrigin, false);
		toolOutput.addPort("Passed", DataType.kBoolean, false);
		toolOutput.addPort("Find Shape List", DataType.kShapeList, false);
		toolOutput.addPort("Output Best Origin Relative To RWC", DataType.kOrigin, false);
		toolOutput.addPort("Model Display Points", DataType.kPointList, false);
		toolOutput.addPort("Model Display Points State List", DataType.kBooleanList, false);
		toolOutput.addPort("Output Best Score", DataType.kReal, false);
		toolOutput.addPort("Output Best Scale", DataType.kReal, false);
		toolOutput.addPort("Output Score List", DataType.kRealList, false);
		// These two are setup values rather than results; imageChanged refreshes the edge-point
		// checkbox from the same pushed table that carries the results.
		toolOutput.addPort("Enable Image Edge Points Output", DataType.kBoolean, false);
		toolOutput.addPort("Position Accuracy", DataType.kInteger, false);
		toolOutput.addPort("Search Image Edge Points", DataType.kPointList, false);
		return toolOutput;
	}

	/**
	 *
	 *	Summary Runtime UI.
	 *
	 */
	public class PatternFindSummaryPanel extends BaseRuntimePanel
	{

		/**
		 * Raised for the span of construction and of enterPanel, and lowered at the end of each.
		 */
		private boolean initializing_ = true;
		/**
		 * Its displayed text is compared with the localized "Passed" string in
		 * updateROIs(Hashtable).
		 */
		PassFailLabel passFailStatus_;
		private PatchableRealTextField minMatchText_;
		private PatchableRealTextField actualMatchText_;
		private ButtonGroup numFindGroup_;
		private JRadioButton findMaxMatches_;
		private JRadioButton findRangeMatches_;
		/**
		 * In maximum mode this field takes the last slot of the range row in place of the range
		 * end field; see configureNumFindRange.
		 */
		private PatchableIntegerTextField maxMatchText_;
		private JPanel findRangePanel_;
		private JLabel rangeFindStartLabel_;
		private JLabel rangeFindEndLabel_;
		/**
		 * Bound to the "Number To Find Max Min" port; whether it is patched, and its start and end
		 * values, decide which radio button readToolInputs selects.
		 */
		PatchableRealRangeFields rangeFindText_;
		/**
		 * Shows how many entries the Output Score List port holds, not a score.
		 */
		private JLabel actualMaxMatchText_;
		private static final String MATCH_PATTERN = "###0.#";
		/**
		 * Shows the scaling mode text: an entry of scalingComboItems_ for indexes 0 and 1, or the
		 * text from getScalingRangeString for index 2.
		 */
		private JLabel possibleText_;
		private RealLabel scalingActualText_;
		/**
		 * Three localized labels filled in createLowerPanels and indexed by the Scale Range
		 * Pattern port value; an index outside 0 to 2 throws ArrayIndexOutOfBoundsException, which
		 * readToolInputs catches and shows as a message.
		 */
		private String[] scalingComboItems_;
		private PatchableRealSlider edgeDetectionSlider_;
		private PatchableCheckBox enableEdgePointsCB_;
		private PatchableAutoComboBox positionAccuracyCombo_;
		/**
		 * Cached checkbox state, refreshed before each overlay update and used to show or hide the
		 * Search Image Edge Points overlay.
		 */
		private boolean showEdgePoints_;
		
		/**
		 * PatternFindSummaryPanel constructor
		 * @param tool
		 * @param setupNotifier
		 */
		public PatternFindSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier)
		{
			// The port list is installed right after the base call and before any panel or control
			// is built.
			super(tool, setupNotifier);
			toolRuntimePorts_ = getToolOutput();
			
			// Create panels
			createPanels();
			// Construction is complete; enterPanel raises and lowers this flag again on every
			// refresh.
			initializing_ = false;
		}
		
		/**
		 * enterPanel method invoked when panel is enabled
		 */
		public void enterPanel()
		{
			// The flag is raised before the base call so that the whole refresh below, including
			// the base class's part, runs with it set.
			initializing_ = true;
			super.enterPanel();
			
			// Get latest image from input port
			boolean imageOK = isValidImageInPort();
			// The image is read straight from the tool's port only when the base check passes; a
			// failure anywhere in the cast chain is shown as a message and the rest of the refresh
			// still runs.
			if (imageOK) {
				try {
					String imagePortName = "Input Image";
					// A null reference means the tool has no such property, and the image panel
					// keeps its current image.
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					if (imagePropRef != null) {
						Port1 imagePort = (Port1) imagePropRef.getProperty();
						VTImage vtImage = (VTImage) imagePort.getValue();
						// The port value is turned into its WT form, the type updateImage takes.
						WTImage wtImage = (WTImage) vtImage.getAsWTBase();	
						// Create/update image 
						imagePanel_.updateImage(wtImage);
					}
				} catch (Exception ex) {
					displayErrorMessage(ex.getMessage());
				}
			}
			
			BaseImagePanel.PortROI portROI = null;
			portROI = imagePanel_.getPortROI("Tool Origin");
			if (portROI != null) {
				portROI.setVisible(showToolOriginValue());
			}
			// The origin overlay is shown or hidden by showToolOriginValue before the overlays are
			// redrawn; the two read calls below pass null, meaning every control fetches its value
			// from the tool's ports rather than from a pushed table.
			imagePanel_.updateROIs();
			
			// Grab a reference to the individual controls and display values
			readToolInputs(null);

			// Display the current output values
			readToolOutputs(null);
			
			// Lowered only after both reads, and readToolOutputs has already redrawn the overlays
			// through updateROIs by this point.
			initializing_ = false;
		}
		
		/**
		 * This method is used to set the toolInstance_ data member
		 */
		public void setToolInstance(Runnable1 toolInstance)
		{
			// Each child control is bound to the same tool here, and their refresh calls later
			// read port values through it; enterPanel and the read methods also call
			// toolInstance_.getProperty, so they depend on this binding having been made.
			super.setToolInstance(toolInstance);
			
			// Set tool in child controls
			imagePanel_.setToolInstance(toolInstance);
			passFailStatus_.setToolInstance(toolInstance);
			minMatchText_.setToolInstance(toolInstance);
			rangeFindText_.setToolInstance(toolInstance);
			actualMatchText_.setToolInstance(toolInstance);
			scalingActualText_.setToolInstance(toolInstance);
			maxMatchText_.setToolInstance(toolInstance);
			edgeDetectionSlider_.setToolInstance(toolInstance);
			enableEdgePointsCB_.setToolInstance(toolInstance);
			positionAccuracyCombo_.setToolInstance(toolInstance);
			
			// Restore saved setup values from the tool
			toolSetupChunk_ = new ToolSetupChunk_();
			((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
			// Only the range-mode flag is kept from the chunk just read; the cast to Tool1 above
			// means any other Runnable1 passed in throws ClassCastException there.
			rangeMatchButtonSelected_ = toolSetupChunk_.getRangeMatchSelected();
		}

		/**
		 * Read All Inputs
		 */
		private void readToolInputs(Hashtable portValues) {
			// A null portValues makes each control read its port from the tool; a non-null table
			// supplies values keyed by fullToolName_ plus port name. Any exception stops the
			// remaining steps and is shown as a message, so a failure early on leaves the later
			// controls showing their old values.
			try {
				// Set the input text boxes to current values
				minMatchText_.refresh(portValues);
				maxMatchText_.refresh(portValues);
				rangeFindText_.refresh(portValues);
				// Both range fields are disabled right after their refresh, as are the slider and
				// accuracy combo below, so no value can be edited from this view.
				rangeFindText_.getStartTextField().setEnabled(false);
				rangeFindText_.getEndTextField().setEnabled(false);

				// Initialize the range match button
				if (rangeFindText_.isPatched()) {
					// A patched range field always means range mode, whatever its values are.
					findRangeMatches_.setSelected(true);
					configureNumFindRange(true);
				} else {
					// Is this a old model i.e. without Range Find Max Min being set?
					if (rangeFindText_.getStartValue() == 1.0 && 
						rangeFindText_.getEndValue() == 1.0 &&
						rangeMatchButtonSelected_ == false) {
						// Worked case: start 1.0, end 1.0 and no saved range flag are taken as
						// settings that predate range mode, so maximum mode is shown with
						// maxMatchText_ in the end slot; start 1.0 and end 1.0 with the saved flag
						// true still select range mode.
						findMaxMatches_.setSelected(true);
						configureNumFindRange(false);						
					} else {
						// Any other bounds, for example 2 to 5, show both range fields.
						findRangeMatches_.setSelected(true);
						configureNumFindRange(true);	
					}
				}
								
				// Get current slider values
				edgeDetectionSlider_.refresh(portValues);
				// Disabled after its refresh, as with the range fields above.
				edgeDetectionSlider_.setEnabled(false);
				
				// Check Image edge points
				enableEdgePointsCB_.refresh(portValues);
				// The checkbox state is cached so updateROIs can show or hide the edge-point
				// overlay without going back to the control.
				showEdgePoints_ = enableEdgePointsCB_.isSelected();
								
				// Position Accuracy combo box
				positionAccuracyCombo_.refresh(portValues);
				positionAccuracyCombo_.setEnabled(false);
				
				// Convert to the correct scaling range info text
				String portName = "Scale Range Pattern";
				// Same two-source lookup used for every port in this class: the tool's port when
				// no table is given, otherwise the table entry, which may be absent and leaves
				// wtLevel null so the scaling text is not changed.
				WTInteger wtLevel = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1) propRef.getProperty();
				}
				if (portValues == null && port != null) {
					VTInteger vtLevel = (VTInteger) port.getValue();
					wtLevel = (WTInteger) vtLevel.getAsWTBase();
				} else if (portValues != null) {
					wtLevel = (WTInteger) portValues.get(fullToolName_ + portName);
				}
				if (wtLevel != null) {
					int selectedIndex = wtLevel.getVal();
					// Index 2 shows the bounds or the large-scaling label from
					// getScalingRangeString; 0 and 1 show the fixed labels, so a value of 1 shows
					// scalingComboItems_[1].
					if (selectedIndex == 2) {
						possibleText_.setText(getScalingRangeString());
					} else {
						possibleText_.setText(scalingComboItems_[selectedIndex]);
					}
				}
			}
			catch (Exception ex) {
				displayErrorMessage(ex.getMessage());			}
		}

		/**
		* Returns tool setup string for current scaling range info
		*/
		private String getScalingRangeString()
		{
			// Returns empty text when the Scale Range property is missing or any step throws, and
			// in the second case also shows the error. It always reads the tool's port, even when
			// readToolInputs was given a pushed table.
			String range = "";
			try {
				String portName = "Scale Range";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty();
					VTRange1D vtRange = (VTRange1D)port.getValue();
					WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();
	
					// The range string is used when either bound differs from its default of 0.5
					// or 2.0. Only when both bounds match (0.5 to 2.0) is the generic large
					// scaling label shown instead. With start 0.8 and end 1.6 the text is the
					// localized label followed by "0.8 - 1.6".
					if (wtRange.getStart() != 0.5 || wtRange.getEnd() != 2.0) {
						range = Localizer.getString("Scale_Range") + " " +
								BaseSetupPanel.formatReal(wtRange.getStart(), SCALE_RANGE_PATTERN);
						range += " - ";
						range += BaseSetupPanel.formatReal(wtRange.getEnd(), SCALE_RANGE_PATTERN);
					} else {
						range = Localizer.getString("Large_Scaling");
					}
				}
			} catch (Exception e) {
				displayErrorMessage(e.getMessage());
			}	
			return range;	
		}

		/**
		 * Read All Outputs
		 */
		private void readToolOutputs(Hashtable portValues) {
			// Refreshes the result controls, redraws the overlays, then sets the found-count
			// label; as in readToolInputs, a null portValues means reading from the tool, and any
			// exception skips the remaining steps.
			try {
				// Get current Pass/Fail status
				passFailStatus_.refresh(portValues);
				
				actualMatchText_.refresh(portValues);
				scalingActualText_.refresh(portValues);
				// The display colour is set again after each refresh of the scale label, the same
				// colour it is given at creation.
				scalingActualText_.setForeground(DISPLAY_VALUE_COLOR);
				
				// Update graphics
				updateROIs(portValues);
				
				// Get score list port
				String portName = "Output Score List";
				// If the score list is missing from the pushed table, or the property is missing
				// when reading from the tool, the count label keeps its previous text.
				WTRealList wtList = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1) propRef.getProperty();
				}
				if (portValues == null && port != null) {
					VTRealList vtList = (VTRealList) port.getValue();
					wtList = (WTRealList) vtList.getAsWTBase();
				} else if (portValues != null) {
					wtList = (WTRealList) portValues.get(fullToolName_ + portName);
				}
				if (wtList != null) {
					// The count is the list length: a list of 3 scores shows "3", an empty list
					// shows "0".
					Integer actualMax = new Integer(wtList.getList().length);
					actualMaxMatchText_.setText(actualMax.toString());
				}
			} catch (Exception e) {
				displayErrorMessage(e.getMessage());
			}
		}

		/**
		* New Image has arrived
		* @param portValues
		* @return true if the image is valid
		*/
		public boolean imageChanged(Hashtable portValues) {
			// Call base class
			boolean imageOK = super.imageChanged(portValues);
			// Outputs are refreshed only when the base class accepts the image; the checkbox is
			// read first so that the edge-point overlay visibility set during the redraw uses the
			// new value.
			if (imageOK) {
				try {
					// Check Image edge points
					enableEdgePointsCB_.refresh(portValues);
					showEdgePoints_ = enableEdgePointsCB_.isSelected();
	
					readToolOutputs(portValues);
					updateROIs(portValues);
				} catch (Exception ex) {
					displayErrorMessage(ex.getMessage());
				}
			}
			// The base class's verdict is returned unchanged, so for an invalid image the caller
			// sees false and nothing here was refreshed.
			return imageOK;
		}

		/**
		 * updateROIs
		 */
		public void updateROIs() {
			// Used when values come from the tool rather than a table: it sets the visibility of
			// each overlay and copies the model point states from the tool's state-list port, and
			// sets no other overlay data.
			BaseImagePanel.PortROI portROI = null;
			portROI = imagePanel_.getPortROI("Tool Origin");
			if (portROI != null) {
				// The origin overlay follows showToolOriginValue; the shape list, model points and
				// best origin overlays are always shown; the edge points follow showEdgePoints_.
				portROI.setVisible(showToolOriginValue());
			}
			portROI = imagePanel_.getPortROI("Find Shape List");
			if (portROI != null) {
				portROI.setVisible(true);
			}
			portROI = imagePanel_.getPortROI("Model Display Points");
			if (portROI != null) {
				portROI.setVisible(true);
			}
			// When no ROI is found under this name, the state copy below is skipped.
			PolypointROI listROI = (PolypointROI)imagePanel_.getBaseROI("Model Display Points");
			if (listROI != null) {
				listROI.setTrueStateVisible(true);
				listROI.setFalseStateVisible(true);
				try {
					boolean[] states = listROI.getStateList();
					String listPortName = "Model Display Points State List";
					PropertyReference listPortRef = toolInstance_.getProperty(listPortName);
					Port1 listPort = (Port1)listPortRef.getProperty();
					VTBooleanList vtBooleanList = (VTBooleanList)listPort.getValue();
					WTBooleanList wtBooleanList = (WTBooleanList)vtBooleanList.getAsWTBase();
					boolean[] tolList = wtBooleanList.getList();
					// The tool's boolean list is copied element by element into a new array before
					// it goes to the ROI, so the ROI gets an array of its own; a list of 4 entries
					// gives 4 point states.
					states = new boolean[tolList.length];
					for (int i = 0; i < states.length; i++) {
						states[i] = tolList[i];
					}
					listROI.setStateList(states);
				} catch (NotGettableException ex) {
					runtimePanel_.displayErrorMessage(ex.getMessage());
				}
			}
			portROI = imagePanel_.getPortROI("Search Image Edge Points");
			if (portROI != null) {
				portROI.setVisible(showEdgePoints_);
			}
			portROI = imagePanel_.getPortROI("Output Best Origin Relative To RWC");
			if (portROI != null) {
				portROI.setVisible(true);
			}				
		}

		/**
		* Update all of the visible ROI's based on the values in the specified port value set.
		*/
		public void updateROIs(Hashtable portValues)
		{
			boolean passed = false;
			if (passFailStatus_.getText().equals(Localizer.getString("Passed"))) {
				passed = true;
			}
				
			// A null table hands off to the tool-reading variant. Otherwise each overlay is
			// updated only if its value is in the table and its ROI is registered, and each
			// overlay has its own catch, so a failure in one does not stop the others.
			if (portValues == null) {
				updateROIs();
			} else {
				BaseImagePanel.PortROI portROI = null;
				String portName = "Find Shape List";
				WTShapeList wtList = null;
				wtList = (WTShapeList) portValues.get(fullToolName_ + portName);
				if (wtList != null) {
					portROI = imagePanel_.getPortROI("Find Shape List");
					if (portROI != null) {
						try {
							ShapeListROI listROI = 	(ShapeListROI)portROI.getROI();
							// Shapes are placed relative to the Tool Origin from the same table;
							// when the table has none, setOrigin is skipped and only the shape
							// list is set.
							WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
							if (wtOrigin != null) {
								listROI.setOrigin(wtOrigin);
							}
							listROI.setShapeList(wtList);				
						} catch (Exception e) {
							displayErrorMessage(e.getMessage());
						}
					}
				}
				portName = "Model Display Points";
				WTPointList wtModel = (WTPointList) portValues.get(fullToolName_ + portName);
				if (wtModel != null) {
					portROI = imagePanel_.getPortROI("Model Display Points");
					if (portROI != null) {
						try {
							PolypointROI modelROI = 	(PolypointROI)portROI.getROI();

							WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
							if (wtOrigin != null) {
								modelROI.setOrigin(wtOrigin);
							}
							modelROI.setPointListExtents(wtModel);
							WTBooleanList wtBoolList = (WTBooleanList) portValues.get(fullToolName_ + "Model Display Points State List");
							if (wtBoolList != null) {
								// True entries are drawn in the pass colour and false entries in
								// the fail colour, both made visible; a list of 5 booleans becomes
								// 5 per-point states, copied into a new array as in updateROIs().
								modelROI.setTrueStateColor(DISPLAY_VALUE_ROI_PASS_COLOR);
								modelROI.setFalseStateColor(DISPLAY_VALUE_FAIL_COLOR);
								modelROI.setTrueStateVisible(true);
								modelROI.setFalseStateVisible(true);
								boolean[] tolList = wtBoolList.getList(); 
								boolean[] states = new boolean[tolList.length];
								for (int i = 0; i < states.length; i++) {
									states[i] = tolList[i];
								}
								modelROI.setStateList(states);
							}
						} catch (Exception e) {
							displayErrorMessage(e.getMessage());
						}
					}
				}
				portName = "Output Best Origin Relative To RWC";
				WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + portName);
				if (wtOrigin != null) {
					portROI = imagePanel_.getPortROI("Output Best Origin Relative To RWC");
					if (portROI != null) {
						try {
							OriginROI2 originROI = 	(OriginROI2)portROI.getROI();
							// A new WTOrigin is built from the point and angle, so the ROI is
							// handed a distinct WTOrigin object rather than the table's.
							WTOrigin wtOriginNew = new WTOrigin(wtOrigin.getPoint(), wtOrigin.getAngle());
							originROI.setOriginExtents(wtOriginNew);
						} catch (Exception e) {
							runtimePanel_.displayErrorMessage(e.getMessage());
						} 
					}				
				}
				portName = "Search Image Edge Points";
				WTPointList wtEdge = (WTPointList) portValues.get(fullToolName_ + portName);
				if (wtEdge != null) {
					portROI = imagePanel_.getPortROI("Search Image Edge Points");
					if (portROI != null) {
						try {
							PolypointROI modelROI = 	(PolypointROI)portROI.getROI();

							// wtOrigin is reused here and now holds the Tool Origin rather than
							// the best origin read above; the best-origin overlay has already been
							// set by this point.
							wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
							if (wtOrigin != null) {
								modelROI.setOrigin(wtOrigin);
							}
							modelROI.setPointListExtents(wtEdge);
						} catch (Exception e) {
							displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}

		/**
		 * createPanels
		 * Create panels
		 */
		private void createPanels()
		{
			// The two half panels are added first; createROIs then registers the overlays, and the
			// controls built by createLowerPanels are placed into lowerHalf_ last.
			addPanelUpperHalf();
			addPanelLowerHalf();
			createROIs();
			JPanel lowerPanel = createLowerPanels(toolInstance_);
			lowerHalf_.add(lowerPanel);
		}

		/**
		 * Add the ROIs to the image panel
		 */
		 private void createROIs() {
		 	// One overlay per displayed port, each with a fixed colour; the names must match the
		 	// ports in getToolOutput and the names looked up in both updateROIs methods, whose
		 	// null checks simply skip any overlay that is not found.
		 	imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
		 	imagePanel_.addROIPortName("Model Display Points", false, ToolSetupSupport.NON_STATUS_MODEL_COLOR);
		 	imagePanel_.addROIPortName("Find Shape List", false, Color.GREEN);
		 	imagePanel_.addROIPortName("Output Best Origin Relative To RWC", false, Color.YELLOW);
			imagePanel_.addROIPortName("Search Image Edge Points", false, Color.CYAN);
		 }
	
		/**
		* createLowerPanels
		* Create the lower part of the panel that contains the GUI inputs
		*/
		private JPanel createLowerPanels(Runnable1 tool)
		{
			// Set scaling options
			scalingComboItems_ = new String[3];
			// These labels are indexed 0 to 2 by the Scale Range Pattern port value; they exist
			// before the first readToolInputs, which only runs from enterPanel after construction.
			scalingComboItems_[0] = Localizer.getString("Pattern_Find_Setup_No_Scaling");
			scalingComboItems_[1] = Localizer.getString("Pattern_Find_Setup_Slight_Scaling");
			scalingComboItems_[2] = Localizer.getString("Pattern_Find_Setup_Large_Scaling");
	
			// Create input panels and add them to the main input panel
			JPanel lowerPanel = new JPanel();
			((FlowLayout) lowerPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			lowerPanel.setBorder(new EmptyBorder(-1,1,-5,-5));
	
			// Create preliminary panels
			JPanel passFailStatusPanel = createPassFailStatusPanel(tool);
			JPanel matchPanel = createMatchPanel(tool);
			JPanel edgeDetectPanel = createEdgeDetectPanel(tool);

			JPanel outerSection = new JPanel();
			outerSection.setLayout(new GridBagLayout());
			// Two-row grid: the pass/fail row spans both columns on top; below it the match
			// section sits on the left and the edge section on the right, the right column taking
			// any spare width.
			outerSection.add(passFailStatusPanel,
				new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 1, 0, 0), 0, 0));
			outerSection.add(matchPanel,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
			outerSection.add(edgeDetectPanel,
				new GridBagConstraints(1, 1, 1 , 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));
				
				lowerPanel.add(outerSection);
				// This sets the border of the summary panel itself, not of lowerPanel.
				setBorder(new EmptyBorder(0,6, 0,0));
				return lowerPanel;
		}

		/**
		* createPassFailStatusPanel
		*/
		private JPanel createPassFailStatusPanel(Runnable1 tool)
		{
			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			passFailLabel.setBackground(BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont()){
				passFailLabel.setFont(PLAIN_FONT);
			}
			
			// Bound to the Passed port; the text it shows is what updateROIs(Hashtable) compares
			// with the localized "Passed" string.
			passFailStatus_ = new PassFailLabel(tool, "Passed");
			passFailStatus_.setBackground(BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont()){
				passFailStatus_.setFont(PLAIN_FONT);
			}

			JPanel gridPanel = new JPanel(new GridBagLayout());
			gridPanel.add(passFailLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(passFailStatus_,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));
	
			// Grid for values
			JPanel passFailPanel = new JPanel();
			passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			passFailPanel.add(gridPanel);
			passFailPanel.setBorder(new EmptyBorder(-5,-3,-5,0));
			return passFailPanel;
		}

	
		/**
		* Sub-Panel for match score, number to find, scaling and position accuracy controls
		*/
		private JPanel createMatchPanel(Runnable1 tool)
		{
			// Builds a green-titled grid with rows for the minimum score, the number-to-find mode,
			// the range or maximum fields and the scaling, followed by the position accuracy row
			// below the grid. Setup controls are disabled, and result fields are non-editable and
			// drawn in the display colour.
			JPanel matchOuterPanel = new JPanel();
			matchOuterPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) matchOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			matchOuterPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
		
			// Fields Panel
			JPanel matchPanel = new JPanel();
			matchOuterPanel.add(matchPanel);
			matchPanel.setLayout(new GridBagLayout());
			// The titled border uses the panel's own font when system fonts are on, and the bold
			// font otherwise; the edge section below follows the same rule.
			Font borderFont = matchPanel.getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderFont = BOLD_FONT;
			}
			matchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GREEN),
                                                                        Localizer.getString("Pattern_Find_Setup_Match_Section"), 
                                                                        TitledBorder.LEFT,
                                                                        TitledBorder.TOP,
                                                                        borderFont, 
                                                                        Color.BLACK));

			JLabel minLabel = new JLabel(Localizer.getString("Pattern_Find_Setup_Min_Score") + ":");
			if (!ToolSetupSupport.useSystemFont()) {
				minLabel.setFont(PLAIN_FONT);
			}
			JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
			if (!ToolSetupSupport.useSystemFont()) {
				actualLabel.setFont(PLAIN_FONT);
			}
			
			// Bound to the Minimum Match Score port and disabled, so it only displays the value.
			minMatchText_ = new PatchableRealTextField(tool, "Minimum Match Score");
			minMatchText_.setMatchPattern(MATCH_PATTERN);
			minMatchText_.setEnabled(false);
			if (!ToolSetupSupport.useSystemFont()) {
				minMatchText_.setFont(PLAIN_FONT);
			}
			minMatchText_.setHorizontalAlignment(JTextField.CENTER);
			if (!ToolSetupSupport.useSystemFont()) {
				// With custom fonts the size is fixed at 65 by 20 pixels; with the system font
				// only the width is fixed and the height comes from the field's own preferred
				// size.
				minMatchText_.setPreferredSize(new Dimension(65, 20));
			} else {
				minMatchText_.setPreferredSize(new Dimension(65, minMatchText_.getPreferredSize().height));		
			}
			minMatchText_.setToolTipText(Localizer.getString("Corr_Pattern_Setup_Min_Match_Tooltip"));
									
			// Result field bound to Output Best Score, styled as a borderless, non-editable field
			// in the display colour.
			actualMatchText_ = new PatchableRealTextField(tool, "Output Best Score");
			actualMatchText_.setBackground(BACKGROUND_COLOR);
			actualMatchText_.setForeground(DISPLAY_VALUE_COLOR);
			actualMatchText_.setEditable(false);
			actualMatchText_.setBorder(new EmptyBorder(0,0,0,0));
			actualMatchText_.setMatchPattern(MATCH_PATTERN);
			if (!ToolSetupSupport.useSystemFont()) {
				actualMatchText_.setFont(PLAIN_FONT);
			}
			actualMatchText_.setHorizontalAlignment(JTextField.CENTER);
			if (!ToolSetupSupport.useSystemFont()) {
				actualMatchText_.setPreferredSize(new Dimension(45, 20));
			} else {
				actualMatchText_.setPreferredSize(new Dimension(55, actualMatchText_.getPreferredSize().height));
			}
			actualMatchText_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Min_Actual_Match_Tooltip"));

			JLabel maxLabel = new JLabel(Localizer.getString("Pattern_Find_Setup_Number_To_Find") + ":");
			if (!ToolSetupSupport.useSystemFont()) {
				maxLabel.setFont(PLAIN_FONT);
			}

			// Number To Find selection panel
			JPanel findRadioPanel = new JPanel();
			findRadioPanel.setLayout(new FlowLayout());
			findRadioPanel.setBorder(new EmptyBorder(0,0,-5,0));
			
			// The group keeps the two disabled radio buttons mutually exclusive; readToolInputs
			// picks one of them from code.
			numFindGroup_ = new ButtonGroup();
			findMaxMatches_ = new JRadioButton(Localizer.getString("Pattern_Find_Setup_Max_Find"));
			findMaxMatches_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Max_Find_TT"));
			findMaxMatches_.setEnabled(false);
			findRangeMatches_ = new JRadioButton(Localizer.getString("Pattern_Find_Setup_Range_Find"));
			findRangeMatches_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Range_Find_TT"));
			findRangeMatches_.setEnabled(false);
			numFindGroup_.add(findMaxMatches_);
			numFindGroup_.add(findRangeMatches_);
			findRadioPanel.add(findMaxMatches_);
			findRadioPanel.add(findRangeMatches_);
			
			// Range Number To Find Panel
			findRangePanel_ = new JPanel();
			findRangePanel_.setLayout(new FlowLayout());
			findRangePanel_.setBorder(new EmptyBorder(0,0,0,0));
			rangeFindStartLabel_ = new JLabel(Localizer.getString("Pattern_Find_Setup_Min_Find_Label") + ":");
			rangeFindEndLabel_ = new JLabel(Localizer.getString("Pattern_Find_Setup_Max_Find")+ ":");
			// One component holds the start and end text fields for the Number To Find Max Min
			// port; configureNumFindRange places those fields into findRangePanel_ one by one.
			rangeFindText_ = new PatchableRealRangeFields(tool,
														  "Number To Find Max Min", 
														  Localizer.getString("Pattern_Find_Setup_Range_Find_Error"));
			rangeFindText_.setHorizontalAlignment(JTextField.CENTER);			
			rangeFindText_.setPattern("####0");
			rangeFindText_.getStartTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Min_Find_Entry_TT"));
			rangeFindText_.getEndTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Max_Find_Entry_TT"));
			// Range layout is the starting default and readToolInputs may switch it to maximum
			// mode; this call only needs rangeFindText_ and the labels, since the range branch
			// does not use maxMatchText_, which is created further down.
			configureNumFindRange(true);
			if (!ToolSetupSupport.useSystemFont()) {
				rangeFindStartLabel_.setFont(PLAIN_FONT);
				rangeFindEndLabel_.setFont(PLAIN_FONT);
				findMaxMatches_.setFont(PLAIN_FONT);
				findRangeMatches_.setFont(PLAIN_FONT);
				rangeFindText_.getStartTextField().setFont(PLAIN_FONT);
				rangeFindText_.getEndTextField().setFont(PLAIN_FONT);
				rangeFindText_.getStartTextField().setPreferredSize(new Dimension(45, 20));
				rangeFindText_.getEndTextField().setPreferredSize(new Dimension(45, 20));
			} else {
				rangeFindText_.getStartTextField().setPreferredSize(new Dimension(55, rangeFindText_.getPreferedSize().height));
				rangeFindText_.getEndTextField().setPreferredSize(new Dimension(55, rangeFindText_.getPreferedSize().height));			
			}

			// Max Number To Find Panel
			maxMatchText_ = new PatchableIntegerTextField(tool, "Number To Find");
			maxMatchText_ = new PatchableIntegerTextField(tool, "Number To Find");
			maxMatchText_.setMatchPattern(MATCH_PATTERN);
			maxMatchText_.setEnabled(false);
			if (!ToolSetupSupport.useSystemFont()) {
				maxMatchText_.setFont(PLAIN_FONT);
			}
			maxMatchText_.setHorizontalAlignment(JTextField.CENTER);
			if (!ToolSetupSupport.useSystemFont()) {
				maxMatchText_.setPreferredSize(new Dimension(45, 20));
			} else {
				maxMatchText_.setPreferredSize(new Dimension(65, maxMatchText_.getPreferredSize().height));
			} 	
			maxMatchText_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Min_Find_Entry_TT"));

			// Plain label for the found count, filled from the score list length in
			// readToolOutputs.
			actualMaxMatchText_ = new JLabel();
			actualMaxMatchText_.setBackground(BACKGROUND_COLOR);
			actualMaxMatchText_.setForeground(DISPLAY_VALUE_COLOR);
			actualMaxMatchText_.setBorder(new EmptyBorder(0,0,0,0));
			if (!ToolSetupSupport.useSystemFont()) {
				actualMaxMatchText_.setFont(PLAIN_FONT);
			}
			actualMaxMatchText_.setHorizontalAlignment(JTextField.CENTER);
			actualMaxMatchText_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Max_Actual_Match_Tooltip"));

			JLabel possibleLabel = new JLabel(Localizer.getString("Pattern_Find_Setup_Scaling_Label") + ":");
			if (!ToolSetupSupport.useSystemFont()) {
				possibleLabel.setFont(PLAIN_FONT);
			}

			// Scaling mode text, filled by readToolInputs from the Scale Range Pattern port.
			possibleText_ = new JLabel();
			possibleText_.setBackground(BACKGROUND_COLOR);
			possibleText_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Scaling_Tooltip"));
			possibleText_.setHorizontalAlignment(SwingConstants.CENTER);
			if (!ToolSetupSupport.useSystemFont()) {
				possibleText_.setFont(PLAIN_FONT);
				possibleText_.setPreferredSize(new Dimension(95, 20));
			}

			// Result label bound to Output Best Scale.
			scalingActualText_ = new RealLabel(tool, "Output Best Scale");
			scalingActualText_.setBackground(BACKGROUND_COLOR);
			scalingActualText_.setForeground(DISPLAY_VALUE_COLOR);
			scalingActualText_.setMatchPattern("###0.##");
			scalingActualText_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Actual_Scale_Tooltip"));
			if (!ToolSetupSupport.useSystemFont()) {
				scalingActualText_.setFont(PLAIN_FONT);
			}

			// Add the sub-panels to the main panel
			matchPanel.add(actualLabel,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 2, 10, 0), 0, 0));
			// Grid layout: column 0 holds captions, column 1 setup values and column 2 actual
			// results under the header in row 0; row 3 spreads findRangePanel_ over columns 0 and
			// 1 with the found count beside it.
			matchPanel.add(minLabel,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 0, 0));
			matchPanel.add(minMatchText_,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 10), 0, 0));
			matchPanel.add(actualMatchText_,
				new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 2, 5, 0), 0, 0));
			matchPanel.add(maxLabel,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 5, 0, 0), 0, 0));
			matchPanel.add(findRadioPanel,
				new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 5, 0, 0), 0, 0));
			matchPanel.add(findRangePanel_,
				new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 10, 5, 10), 0, 0));
			matchPanel.add(actualMaxMatchText_,
				new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 2, 5, 0), 0, 0));
			matchPanel.add(possibleLabel,
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 5, 5, 0), 0, 0));
			matchPanel.add(possibleText_,
				new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(10, 5, 5, 5), 0, 0));
			matchPanel.add(scalingActualText_,
				new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(10, 2, 5, 0), 0, 0));

			// Construct Position Accuracy combo
			JLabel positionAccuracyLabel = new JLabel(Localizer.getString("Position_Accuracy") + ":");
			if (!ToolSetupSupport.useSystemFont()){
				positionAccuracyLabel.setFont(PLAIN_FONT);
			}
			
			// Unlike the other controls this one is built with toolInstance_ rather than the tool
			// argument; setToolInstance binds it to the current tool later either way.
			positionAccuracyCombo_ = new PatchableAutoComboBox(toolInstance_, "Position Accuracy");
			positionAccuracyCombo_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Position_Accuracy_Tooltip"));
			if (!ToolSetupSupport.useSystemFont()) {
				positionAccuracyCombo_.setFont(PLAIN_FONT);
				positionAccuracyCombo_.setPreferredSize(new Dimension(135, 18));
			}
	
			JPanel positionPanel = new JPanel();
			((FlowLayout) positionPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			positionPanel.setBorder(new EmptyBorder(4,-2,-5,-5));
			positionPanel.add(positionAccuracyLabel);
			positionPanel.add(positionAccuracyCombo_);
			
			matchOuterPanel.add(positionPanel);
	
			// Return the match panel
			return matchOuterPanel;
		}

		/**
		* Lay out the number-to-find fields for range or maximum mode
		*/
		private void configureNumFindRange(boolean useRange)
		{
			// The row is rebuilt from scratch on each call, so repeated calls do not stack up
			// components. Both modes show the start label and start field; range mode puts the
			// range end field in the last slot, maximum mode puts maxMatchText_ there instead, and
			// validate and repaint make the swap visible.
			findRangePanel_.removeAll();
			
			if (useRange) {
				findRangePanel_.add(rangeFindStartLabel_);
				findRangePanel_.add(rangeFindText_.getStartTextField());
				findRangePanel_.add(Box.createHorizontalStrut(5));
				findRangePanel_.add(rangeFindEndLabel_);
				findRangePanel_.add(rangeFindText_.getEndTextField());
		} else {
				findRangePanel_.add(rangeFindStartLabel_);
				findRangePanel_.add(rangeFindText_.getStartTextField());
				findRangePanel_.add(Box.createHorizontalStrut(5));
				findRangePanel_.add(rangeFindEndLabel_);
				findRangePanel_.add(maxMatchText_);
		}
		
			validate();
			repaint();
		}	

		/**
		* Sub-Panel for Edge Detection controls
		*/
		private JPanel createEdgeDetectPanel(Runnable1 tool)
		{
	
			// Fields Panel
			JPanel detectPanel = new JPanel();
			// Etched titled section holding the sensitivity slider in row 0 and the edge-point
			// checkbox in row 2, both disabled here.
			detectPanel.setLayout(new GridBagLayout());
			Font borderFont = detectPanel.getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderFont = BOLD_FONT;
			}
			detectPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                     Localizer.getString("Pattern_Find_Setup_Edge_Detection_BorderTitle"), 
                                                     TitledBorder.LEFT,
                                                     TitledBorder.TOP,
                                                     borderFont, 
                                                     Color.BLACK),
				new EmptyBorder(0,1,0,1)));
	
			edgeDetectionSlider_ = new PatchableRealSlider(tool, "Percent Of Train Edge Threshold To Use When Finding");
			edgeDetectionSlider_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                                Localizer.getString("Sensitivity"), 
                                                                                TitledBorder.LEFT,
                                                                                TitledBorder.TOP,
                                                                                borderFont, 
                                                                                Color.BLACK));
			if (!ToolSetupSupport.useSystemFont()) {
				edgeDetectionSlider_.setPreferredSize(new Dimension(180, 70));
			} else {
				edgeDetectionSlider_.setPreferredSize(new Dimension(250, 70));
			}
			edgeDetectionSlider_.setBackground(BACKGROUND_COLOR);
	
			// Add precision based on slider
			double precisionMultipler = Math.pow(10.0, 1.0);
			edgeDetectionSlider_.setPrecisionMultipler(precisionMultipler);
			edgeDetectionSlider_.setDisplayPrecision(1);
			edgeDetectionSlider_.setFocusable(false);
	
			if (!ToolSetupSupport.useSystemFont()) {
				edgeDetectionSlider_.setFont(PLAIN_FONT);
			}
			edgeDetectionSlider_.setMajorTickSpacing(20);
			edgeDetectionSlider_.setPaintLabels(true);
			edgeDetectionSlider_.setPaintTicks(true);
			edgeDetectionSlider_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Edge_Detection_Tooltip"));
			edgeDetectionSlider_.setEnabled(false);
	
			// Set custom labels
			Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(6);
			JLabel more = new JLabel(Localizer.getString("More"));
			if (!ToolSetupSupport.useSystemFont()){
				more.setFont(PLAIN_FONT);
			}
			JLabel less = new JLabel(Localizer.getString("Less"));
			if (!ToolSetupSupport.useSystemFont()){
				less.setFont(PLAIN_FONT);
			}
			labelTable.put(new Integer(0), more);
			labelTable.put(new Integer(200), new JLabel(""));
			labelTable.put(new Integer(400), new JLabel(""));
			labelTable.put(new Integer(600), new JLabel(""));
			labelTable.put(new Integer(800), new JLabel(""));
			labelTable.put(new Integer(1000), less);
			edgeDetectionSlider_.setLabelTable( labelTable );
	
			// Add enable point list check box
			enableEdgePointsCB_ = new PatchableCheckBox(Localizer.getString("Pattern_Find_Setup_Enable_Image_Edge_Points"),
																	tool, "Enable Image Edge Points Output");
			if (!ToolSetupSupport.useSystemFont()){
				enableEdgePointsCB_.setFont(PLAIN_FONT);
			}
			enableEdgePointsCB_ .setToolTipText(Localizer.getString("Pattern_Find_Setup_Enable_Image_Edge_Points_Tooltip"));
			enableEdgePointsCB_.setBorder(new EmptyBorder(10,2,4,0));
			enableEdgePointsCB_ .setEnabled(false);
			// Starts unselected; the real state comes through refresh in readToolInputs and
			// imageChanged.
			enableEdgePointsCB_ .setSelected(false);

			// Add components
			detectPanel.add(edgeDetectionSlider_,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
			// The two layouts differ only in their insets: with the system font the checkbox gets
			// 5 pixels on both left and right.
			if (!ToolSetupSupport.useSystemFont()) {
				detectPanel.add(enableEdgePointsCB_,
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(8, 0, 5, 0), 0, 0));
			} else {
				detectPanel.add(enableEdgePointsCB_,
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(8, 5, 5, 5), 0, 0));
			}
			
			return detectPanel;
	}
	}
	
	 /* 
	  *
	  *	Classes for saving/restoring Panel GUI values
	  *
	  */

									public class ToolSetupChunk_ extends ToolSetupChunk 
									{
	

		/************************************************************************
		*	ToolSetup
		*		Add additional ToolSetup properties.
		*************************************************************************/
			protected int infoOrdinal_ = 0;
			/**
			 * Stored after the base fields; setToolInstance copies it into
			 * rangeMatchButtonSelected_ for readToolInputs.
			 */
			protected boolean rangeMatchSelected_ = false;

			/**
			 * Appends the info ordinal and range match selection to the base chunk string
			 */
			 public String getChunkString() {
				
				// Adds two colon-separated fields after the base string, ordinal first, then the
				// flag; with ordinal 0 and the flag true the tail is ":0:true". create reads them
				// back in the same order.
				String chunkString = super.getChunkString();
			
				Integer infoOrdinal = new Integer(infoOrdinal_);
				Boolean rangeMatchSelected = new Boolean(rangeMatchSelected_);
				String customChunkString = chunkString + ":" + infoOrdinal.toString() + ":" + rangeMatchSelected.toString();
			
				return customChunkString;
			}

			protected void create(String chunkString) {
				// The base parse runs first and leaves strTok_ and version_ for this method. The
				// extra fields are read only for version 1 and each only if a token remains, so a
				// string without them keeps the defaults 0 and false. A non-numeric ordinal token
				// throws NumberFormatException from the Integer constructor, and the flag token
				// gives true only for "true" in any letter case.
				super.create(chunkString);

				// Parse the additional values for version 1 chunks
				if (strTok_ != null) {
					if (version_ == 1) {
						if (strTok_.hasMoreTokens()) {
							Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
							infoOrdinal_ = setupOrdinal.intValue();
						}
						if (strTok_.hasMoreTokens()) {
							Boolean rangeMatchSelected = new Boolean(strTok_.nextToken().trim());
							rangeMatchSelected_ = rangeMatchSelected.booleanValue();
						}
					}
				}

			}

			 int getInfoOrdinal() {
				return infoOrdinal_;
			 }

			 void setInfoOrdinal(int ordinal) {
				infoOrdinal_ = ordinal;
			 }

			 /**
			  * Read once per setToolInstance call to set rangeMatchButtonSelected_.
			  */
			 public boolean getRangeMatchSelected() {
			 	return rangeMatchSelected_;
			 }

			 void setRangeMatchSelected(boolean selected) {
			 	rangeMatchSelected_ = selected;
			 }

									}

}
