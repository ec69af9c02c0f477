/*
 * Builds the read-only runtime summary view for a pattern sorting tool: an image panel with
 * overlays for the tool's outputs, plus disabled widgets that mirror filter thresholds, detection
 * counts, search speed and display options. getToolOutput declares the named, typed ports the view
 * depends on, and the same strings key the ROI lookups and the portValues hashtable, where each is
 * prefixed by fullToolName_. enterPanel reads current values straight from the tool by passing
 * null to each reader. imageChanged takes a hashtable of fresh values and refreshes only outputs,
 * overlays and the retrain prompt. A nested setup chunk stores an info ordinal and the
 * output-origin display flag as colon-delimited tokens, and enterPanel reads that chunk to set the
 * origin checkbox.
 */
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.OriginROI2;
import roieditor.PolypointROI;
import roieditor.RectangleListROI;
import roieditor.ShapeListROI;

import vdcomm.Tool;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPatternSortModelLibrary;
import vdcomm.WTPointList;
import vdcomm.WTRectList;
import vdcomm.WTShapeList;
import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VisionDevice1;

import vdm.DataType;
import vdm.PixelType;

import zenriria.BaseImagePanel;
import zenriria.IntegerLabel;
import zenriria.PatchableCheckBox;
import zenriria.PatchableComboBox;
import zenriria.PatchableRealTextField;
import zenriria.PatternSortingSetup;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime wrapper that owns one summary panel, created in the constructor and stored in
 * runtimePanel_, plus the setup chunk that panel last read from the tool.
 */
public class PatternSortingRuntime1 extends BaseToolRuntime
{
	/**
	 * Match pattern shared by the four real-valued threshold fields: score, fraction, confidence
	 * and color score.
	 */
	static final String MATCH_PATTERN = "##0";

	/**
	 * Copy of the setup chunk's output-origin flag, taken on each enterPanel and used to set
	 * displayOriginCheck_.
	 */
	protected boolean displayOutputOriginState_;
	/**
	 * Replaced with a fresh ToolSetupChunk_ on every enterPanel, so it reflects what the tool held
	 * at the last panel entry.
	 */
	ToolSetupChunk toolSetupChunk_;

	public PatternSortingRuntime1(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);
		// The panel constructor builds every widget, so the tool and notifier are passed straight
		// through to it.
		runtimePanel_ = new PatternSortingSummaryPanel(tool, setupNotifier);
	}

	/**
	 * Builds the port manifest by adding each port with a name, a data type and a false flag, and
	 * also enables a success port. Panel code refers to these ports by the exact same strings, for
	 * example getPortROI("Find Shape List") or the hashtable key fullToolName_ + "Input Image".
	 * Renaming a port here means changing every such lookup as well.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput()
	{
		ToolSetupSupport.ToolOutputPort port = null;
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(174);

		// The image, tool origin and match result come first; the pass/fail label is bound to
		// "Found Match" and the image panel shows "Input Image".
		toolOutput.addPort("Input Image",DataType.kImage,false);
		toolOutput.addPort("Tool Origin",DataType.kOrigin,false);
		toolOutput.addPort("Found Match",DataType.kBoolean,false);

		toolOutput.setHasSuccessPort(true);

		// Overlay data ports: each name here is also registered as an ROI in createROIs and filled
		// in updateROIs(Hashtable).
		toolOutput.addPort("Find Shape List",DataType.kShapeList,false);

		toolOutput.addPort("Output Display Points",DataType.kPointList,false);
		toolOutput.addPort("Output Matched Points",DataType.kPointList,false);
		toolOutput.addPort("Output Bounding Box List",DataType.kRectList,false);
		toolOutput.addPort("Failing Output Bounding Box List",DataType.kRectList,false);

		toolOutput.addPort("Output Number Found Total",DataType.kInteger,false);

		// Threshold and speed settings mirrored read-only by the filter panel and the search speed
		// combo.
		toolOutput.addPort("Filter on Match Score",DataType.kBoolean,false);
		toolOutput.addPort("Filter on Match Fraction",DataType.kBoolean,false);
		toolOutput.addPort("Filter on Match Confidence",DataType.kBoolean,false);
		toolOutput.addPort("Minimum Match Score",DataType.kReal,false);
		toolOutput.addPort("Minimum Match Fraction",DataType.kReal,false);
		toolOutput.addPort("Minimum Match Confidence",DataType.kReal,false);
		toolOutput.addPort("Search Speed",DataType.kInteger,false);

		// Display flags, each bound to one checkbox in createOutputsPanel; updateROIs reads those
		// checkboxes to decide overlay visibility.
		toolOutput.addPort("Show Output Display Points",DataType.kBoolean,false);
		toolOutput.addPort("Show Output Matched Points",DataType.kBoolean,false);
		toolOutput.addPort("Show Failing Output Bounding Box List",DataType.kBoolean,false);

		// Origin overlay whose visibility follows displayOriginCheck_ rather than a port-bound
		// flag.
		toolOutput.addPort("Output Best Origin Relative To RWC",DataType.kOrigin,false);
		toolOutput.addPort("Filter on Color Match Score",DataType.kBoolean,false);
		toolOutput.addPort("Minimum Color Match Score",DataType.kReal,false);

		// Library port whose trained, changed, name and change-count values displayRetrainPrompt
		// reads when it is given a hashtable.
		toolOutput.addPort("Pattern Database", DataType.kPatternSortModelLibrary, false);

		return toolOutput;
	}

	/**
	 * Summary panel that mirrors the tool's inputs into disabled widgets and its outputs into
	 * labels and image overlays. Widgets are created by createPanels, bound to a tool by
	 * setToolInstance and refreshed through readToolInputs and readToolOutputs.
	 */
	public class PatternSortingSummaryPanel extends BaseRuntimePanel
	{
		private PassFailLabel passFailStatus_;
		private PatchableCheckBox enableMinScore_;
		private PatchableCheckBox enableMinMatchedFraction_;
		private PatchableCheckBox enableMinMatchConfidence_;
		/**
		 * Plain Swing check box with no port binding, so no refresh updates it.
		 */
		private JCheckBox enableIndMatchScore_;
		private JLabel minScoreLabel_;
		private JLabel minMatchedFractionLabel_;
		private JLabel minMatchConfidenceLabel_;
		private JLabel indMatchScoreLabel1_;
		private JLabel indMatchScoreLabel2_;
		private JLabel numToFindLabel_;
		private JLabel totalNumLabel_;
		private PatchableRealTextField minScoreValue_;
		private PatchableRealTextField minMatchedFractionValue_;
		private PatchableRealTextField minMatchConfidenceValue_;
		private JTextField indMatchScoreValue_;
		private JLabel minScoreActual_;
		private JLabel minMatchedFractionActual_;
		private JLabel minMatchConfidenceActual_;
		private JLabel indMatchScoreActual_;
		/**
		 * Text field styled as a label; it is created empty and no method here sets its text.
		 */
		private JTextField selectedPatternLabel_;
		private JLabel matchedPointsActual_;
		private PatchableIntegerTextField minMatchedPointsValue_;
		private JTextField numToFindValue_;
		private JTextField totalNumValue_;
		private JCheckBox numToFindAll_;
		private JCheckBox totalNumAll_;
		private JLabel perPatternActual_;
		/**
		 * Bound to "Output Number Found Total" and refreshed with the other outputs.
		 */
		private IntegerLabel findTotalActual_;
		private PatchableComboBox searchSpeedCombo_;
		/**
		 * Holds the three search-speed choices in combo order: accuracy, balance, speed.
		 */
		Vector<PatternSortingSetup.SearchSpeed> searchSpeedTypes_;

		private PatchableCheckBox displayPointsCheck_;
		private PatchableCheckBox displayAllPointsCheck_;
		private PatchableCheckBox displayFailedCheck_;
		/**
		 * Unlike the other display checkboxes, this one has no port binding; enterPanel sets it
		 * from the setup chunk.
		 */
		private JCheckBox displayOriginCheck_;
		/**
		 * Text and visibility are owned by displayRetrainPrompt.
		 */
		private JLabel retrainPrompt_;
		private PatchableCheckBox enableColorCheck_;
		private JLabel colorMatchLabel_;
		private PatchableCheckBox enableColorMatchFilter_;
		private JLabel minColorMatchLabel_;
		private PatchableRealTextField minColorMatchValue_;
		private JLabel minColorMatchActual_;

		boolean colorImageDisplayed_;

		public PatternSortingSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier);

			toolRuntimePorts_ = getToolOutput();

			// createPanels constructs every widget field, so no other method of this panel can run
			// before the constructor finishes.
			createPanels();
		}

		public void enterPanel()
		{
			super.enterPanel();

			// Get the image to display
			boolean imageOK = isValidImageInPort();
			// The image loads only if isValidImageInPort accepts it. That call also refreshes
			// colorImageDisplayed_, which readToolInputs relies on further down.
			if( imageOK )
			{
				try
				{
					String imagePortName = "Input Image";
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					if( imagePropRef != null )
					{
						Port1 imagePort = (Port1)imagePropRef.getProperty();
						// This cast has no instanceof check. A value of any other type throws, and
						// the catch below shows the message instead of updating the image.
						VTImage vtImage = (VTImage)imagePort.getValue();
						WTImage wtImage = (WTImage)vtImage.getAsWTBase();
						if( wtImage != null )
						{
							imagePanel_.updateImage(wtImage);
						}
					}
				}
				catch( Exception ex )
				{
					displayErrorMessage(ex.getMessage());
				}
			}

			// The tool origin overlay follows showToolOriginValue() on entry; updateROIs() applies
			// the same rule later.
			BaseImagePanel.PortROI portROI = null;
			portROI = imagePanel_.getPortROI("Tool Origin");
			if( portROI != null )
			{
				portROI.setVisible(showToolOriginValue());
			}

			// A new chunk is filled from the tool on each entry, so a saved origin flag takes
			// effect the next time the panel is entered.
			toolSetupChunk_ = new ToolSetupChunk_();
			((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
			// The cast is needed because the field is declared with the base chunk type.
			displayOutputOriginState_ = ((ToolSetupChunk_)toolSetupChunk_).getDisplayOutputOrigin();
			displayOriginCheck_.setSelected(displayOutputOriginState_);

			// Null tells each reader to take values from the tool's own ports rather than from a
			// hashtable. These calls must follow the image check, because the color checkbox rules
			// depend on colorImageDisplayed_.
			readToolInputs(null);
			readToolOutputs(null);
			displayRetrainPrompt(null);
		}

		/**
		 * Also sets colorImageDisplayed_, true only for a valid RGB image, so readToolInputs clears
		 * both color checkboxes for any other image.
		 */
		protected boolean isValidImageInPort()
		{
			// Also returns true, without examining any image, when noImageIsValid_ is set or no
			// tool instance is attached.
			boolean validImage = false;

			// Reset before any check, so a missing or failed read never keeps a true value left
			// over from an earlier image.
			colorImageDisplayed_ = false;

			// Get the image to display
			if( noImageIsValid_ == false && toolInstance_ != null )
			{
				try
				{
					boolean foundGreyScale = false;
					String imagePortName = "Input Image";
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					if( imagePropRef != null )
					{
						Port1 imagePort = (Port1)imagePropRef.getProperty();
						WTImage wtImage = null;
						// Could be a VTImage
						if( imagePort.getValue() instanceof VTImage )
						{
							VTImage vtImage = (VTImage)imagePort.getValue();
							wtImage = (WTImage)vtImage.getAsWTBase();
						}

						// The width must exceed one pixel; a null image or one only one pixel wide
						// is treated as absent.
						if( wtImage != null && wtImage.getWidth() > 1 )
						{
							validImage = true;
							foundGreyScale = true;
							if( wtImage.getPixType() == PixelType.kRGBPixel )
								colorImageDisplayed_ = true;
						}
					}
				}
				catch( Exception ex )
				{
					// Errors here go to a modal dialog instead of displayErrorMessage, and
					// validImage stays false.
					JOptionPane.showMessageDialog(
							this,
							ex.getMessage(),
							Localizer.getString("Runtime_Error_Title"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
			else
			{
				validImage = true;
			}

			return validImage;
		}

		public void setToolInstance(Runnable1 toolInstance)
		{
			super.setToolInstance(toolInstance);

			// Each control created with toolInstance_ is rebound here. A new port-bound control
			// needs its own line, or it stays tied to the earlier instance.
			imagePanel_.setToolInstance(toolInstance);
			passFailStatus_.setToolInstance(toolInstance);
			enableMinScore_.setToolInstance(toolInstance);
			enableMinMatchedFraction_.setToolInstance(toolInstance);
			enableMinMatchConfidence_.setToolInstance(toolInstance);
			minScoreValue_.setToolInstance(toolInstance);
			minMatchedFractionValue_.setToolInstance(toolInstance);
			minMatchConfidenceValue_.setToolInstance(toolInstance);
			minMatchedPointsValue_.setToolInstance(toolInstance);
			enableColorCheck_.setToolInstance(toolInstance);
			enableColorMatchFilter_.setToolInstance(toolInstance);
			minColorMatchValue_.setToolInstance(toolInstance);
			searchSpeedCombo_.setToolInstance(toolInstance);
			findTotalActual_.setToolInstance(toolInstance);
			displayPointsCheck_.setToolInstance(toolInstance);
			displayAllPointsCheck_.setToolInstance(toolInstance);
			displayFailedCheck_.setToolInstance(toolInstance);
		}

		/**
		 * Refreshes every input-mirroring control from portValues, or from the tool when it is
		 * null. All refreshes run before the color rules, so those rules override what was read.
		 * Any exception skips the remaining steps and is reported once.
		 */
		private void readToolInputs(Hashtable portValues)
		{
			try
			{
				enableMinScore_.refresh(portValues);
				enableMinMatchedFraction_.refresh(portValues);
				enableMinMatchConfidence_.refresh(portValues);
				minScoreValue_.refresh(portValues);
				minMatchedFractionValue_.refresh(portValues);
				minMatchConfidenceValue_.refresh(portValues);
				minMatchedPointsValue_.refresh(portValues);
				enableColorCheck_.refresh(portValues);
				enableColorMatchFilter_.refresh(portValues);
				minColorMatchValue_.refresh(portValues);

				// Color rule: on an RGB image, the filter box stays ticked only while color
				// computation is ticked. For example, computation off and filter on leaves the
				// filter cleared. On any other image, both boxes are cleared whatever the ports
				// say.
				if (colorImageDisplayed_)
				{
					if (!enableColorCheck_.isSelected())
					{
						enableColorMatchFilter_.setSelected(false);
					}
				}
				else
				{
					enableColorCheck_.setSelected(false);
					enableColorMatchFilter_.setSelected(false);
				}

				// Both counts use zero to mean "find all"; see the two readers below.
				readFindAllPerPattern(portValues);
				readFindTotal(portValues);
				searchSpeedCombo_.refresh(portValues);
				displayPointsCheck_.refresh(portValues);
				displayAllPointsCheck_.refresh(portValues);
				displayFailedCheck_.refresh(portValues);
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Output side: pass/fail status, the total-found count and the overlays, all taken from
		 * the same source as the inputs.
		 */
		private void readToolOutputs(Hashtable portValues)
		{
			try
			{
				passFailStatus_.refresh(portValues);
				findTotalActual_.refresh(portValues);
				findTotalActual_.setForeground(DISPLAY_VALUE_COLOR);
				// The same argument is passed on, so null triggers a visibility-only pass over the
				// overlays.
				updateROIs(portValues);
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Handles a new result. The image is looked up under fullToolName_ + "Input Image"; if
		 * present, outputs and the retrain prompt are refreshed from the same hashtable. Inputs
		 * are not reread. Returns whether an image was shown. portValues must be non-null.
		 */
		public boolean imageChanged(Hashtable portValues)
		{
			boolean imageOK = false;

			String imagePortName = "Input Image";
			WTImage wtImage = (WTImage) portValues.get(fullToolName_ + imagePortName);
			if (wtImage != null && imagePanel_ != null)
			{
				imagePanel_.updateImage(wtImage, false);
				imageOK = true;
			}

			// Origin visibility is updated from the hashtable even when no image arrived.
			showToolOriginValue(portValues);

			if (imagePanel_ != null)
			{
				imagePanel_.repaint();
			}

			// Without an image, the outputs and prompt keep their previous values.
			if (imageOK)
			{
				readToolOutputs(portValues);
				displayRetrainPrompt(portValues);
			}

			return imageOK;
		}

		/**
		 * Visibility-only pass used when no hashtable is available. It sets which overlays show
		 * from the display checkboxes and leaves ROI data untouched. Each ROI is skipped if its
		 * port was never registered.
		 */
		public void updateROIs()
		{
			// Set the correct visibility of overlays
			BaseImagePanel.PortROI portROI = null;

			portROI = imagePanel_.getPortROI("Tool Origin");
			if( portROI != null )
			{
				portROI.setVisible(showToolOriginValue());
			}

			portROI = imagePanel_.getPortROI("Find Shape List");
			if( portROI != null )
			{
				// The find shape list is always shown.
				portROI.setVisible(true);
			}

			portROI = imagePanel_.getPortROI("Output Bounding Box List");
			if( portROI != null )
			{
				portROI.setVisible(true);
				// The passing boxes are green when failing boxes are also shown, and cyan when
				// they are shown alone; updateROIs(Hashtable) applies the same rule.
				if (displayFailedCheck_.isSelected())
					portROI.setColor(java.awt.Color.GREEN);
				else
					portROI.setColor(java.awt.Color.CYAN);
			}

			portROI = imagePanel_.getPortROI("Failing Output Bounding Box List");
			if( portROI != null )
			{
				portROI.setVisible(displayFailedCheck_.isSelected());
			}

			portROI = imagePanel_.getPortROI("Output Display Points");
			if( portROI != null )
			{
				portROI.setVisible(displayAllPointsCheck_.isSelected());
			}

			portROI = imagePanel_.getPortROI("Output Matched Points");
			if( portROI != null )
			{
				portROI.setVisible(displayPointsCheck_.isSelected());
			}

			// Fetched through getBaseROI and cast directly. It is locked against moving, sizing
			// and selection, so it is for display only.
			OriginROI2 rwcROI = (OriginROI2)imagePanel_.getBaseROI("Output Best Origin Relative To RWC");
			if( rwcROI != null )
			{
				rwcROI.setVisible(displayOriginCheck_.isSelected());
				rwcROI.setMovable(false);
				rwcROI.setSizable(false);
				rwcROI.setSelectable(false);			}
		}

		/**
		 * Data pass. For each output present in portValues, its ROI receives the tool origin, when
		 * the hashtable has one, and then the new data. Each block has its own try, so one bad
		 * cast reports an error and the remaining overlays still update. Apart from the RWC origin
		 * and the box color, visibility is left as it was.
		 */
		public void updateROIs(Hashtable portValues)
		{
			if (portValues == null)
				updateROIs();
			else{
				// One tool origin is shared by every list ROI below; if it is absent, each ROI
				// keeps whatever origin it already had.
				WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");

				BaseImagePanel.PortROI portROI = null;

				String portName = "Find Shape List";
				WTShapeList wtList = (WTShapeList) portValues.get(fullToolName_ + portName);
				if (wtList != null)
				{
					portROI = imagePanel_.getPortROI(portName);
					// Both the registered port ROI and its inner ROI must exist, otherwise this
					// output is skipped without an error.
					if (portROI != null && portROI.getROI() != null)
					{
						try{
							ShapeListROI listROI = (ShapeListROI) portROI.getROI();
							if (wtOrigin != null)
								listROI.setOrigin(wtOrigin);
							listROI.setShapeList(wtList);

						}catch(Exception e){
							displayErrorMessage(e.getMessage());
						}
					}
				}

				portName = "Output Bounding Box List";
				WTRectList wtRectList = (WTRectList)portValues.get(fullToolName_+portName);
				if (wtRectList!=null){
					portROI = imagePanel_.getPortROI(portName);
					if (portROI != null && portROI.getROI() != null){
						try{
							RectangleListROI listROI = (RectangleListROI) portROI.getROI();
							if (wtOrigin != null)
								listROI.setOrigin(wtOrigin);
							listROI.setRectList(wtRectList);
							if (displayFailedCheck_.isSelected())
								listROI.setColor(java.awt.Color.GREEN);
							else
								listROI.setColor(java.awt.Color.CYAN);

						}catch(Exception e){
							displayErrorMessage(e.getMessage());
						}
					}
				}

				portName = "Failing Output Bounding Box List";
				WTRectList wtFailRectList = (WTRectList)portValues.get(fullToolName_+portName);
				if (wtFailRectList!=null){
					portROI = imagePanel_.getPortROI(portName);
					if (portROI != null && portROI.getROI() != null){
						try{
							RectangleListROI listROI = (RectangleListROI) portROI.getROI();
							if (wtOrigin != null)
								listROI.setOrigin(wtOrigin);
							listROI.setRectList(wtFailRectList);
						}catch(Exception e){
							displayErrorMessage(e.getMessage());
						}
					}
				}

				portName = "Output Display Points";
				// Both point lists reuse wtModel and identical PolypointROI handling; only the
				// port name differs.
				WTPointList wtModel = (WTPointList)portValues.get(fullToolName_+portName);
				if (wtModel != null)
				{
					portROI = imagePanel_.getPortROI(portName);
					if (portROI != null && portROI.getROI() != null){
						try{
							PolypointROI modelROI = (PolypointROI) portROI.getROI();
							if (wtOrigin != null)
								modelROI.setOrigin(wtOrigin);
							modelROI.setPointListExtents(wtModel);
						}catch(Exception e){
							displayErrorMessage(e.getMessage());
						}
					}
				}

				portName = "Output Matched Points";
				wtModel = (WTPointList)portValues.get(fullToolName_+portName);
				if (wtModel != null)
				{
					portROI = imagePanel_.getPortROI(portName);
					if (portROI != null && portROI.getROI() != null){
						try{
							PolypointROI modelROI = (PolypointROI) portROI.getROI();
							if (wtOrigin != null)
								modelROI.setOrigin(wtOrigin);
							modelROI.setPointListExtents(wtModel);
						}catch(Exception e){
							displayErrorMessage(e.getMessage());
						}
					}
				}

				portName = "Output Best Origin Relative To RWC";
				WTOrigin wtOriginOut = (WTOrigin) portValues.get(fullToolName_+portName);
				if (wtOriginOut != null){
					portROI = imagePanel_.getPortROI(portName);
					if (portROI != null && portROI.getROI() != null){
						// Visibility is set from the checkbox before the cast, so it applies even
						// if the cast below fails.
						portROI.setVisible(displayOriginCheck_.isSelected());
						try{
							OriginROI2 originOutROI = (OriginROI2) portROI.getROI();
							originOutROI.setOriginExtents(wtOriginOut);
						}catch(Exception e){
							displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}

		/**
		 * Order matters: createROIs uses imagePanel_, and the lower panels are added to lowerHalf_
		 * only after addPanelLowerHalf has run.
		 */
		private void createPanels()
		{
			addPanelUpperHalf();
			addPanelLowerHalf();

			createROIs();

			JPanel lowerPanel = createLowerPanels();
			lowerHalf_.add(lowerPanel);
		}

		/**
		 * Registers each overlay by port name and color; the names must match getToolOutput and
		 * the lookups in updateROIs. updateROIs later overrides the passing bounding-box color
		 * with green or cyan.
		 */
		private void createROIs()
		{
			imagePanel_.addROIPortName("Tool Origin",false,java.awt.Color.red);
			imagePanel_.addROIPortName("Find Shape List",false,java.awt.Color.ORANGE);
			imagePanel_.addROIPortName("Output Bounding Box List",false,DISPLAY_VALUE_ROI_PASS_COLOR);
			imagePanel_.addROIPortName("Output Display Points",false,java.awt.Color.blue);
			imagePanel_.addROIPortName("Output Matched Points",false,DISPLAY_VALUE_ROI_PASS_COLOR);
			imagePanel_.addROIPortName("Failing Output Bounding Box List",false,DISPLAY_VALUE_FAIL_COLOR);
			imagePanel_.addROIPortName("Output Best Origin Relative To RWC",false,java.awt.Color.YELLOW);
		}

		/**
		 * Stacks the pass/fail row above a grid, with the filter panel in column 0 and the
		 * detection column in column 1 spanning two rows.
		 */
		private JPanel createLowerPanels()
		{
			JPanel passPanel = new JPanel(new VerticalFlowLayout(0));
			((VerticalFlowLayout)passPanel.getLayout()).setVgap(0);
			JPanel passFailSection = createPassFailPanel();
			JPanel patternFilterSection = createPatternFilterPanel();
			JPanel patternDetectSection = createDetectPatternsPanel();
			JPanel gridPanel = new JPanel(new GridBagLayout());
			// A negative left inset pulls the filter panel left by five pixels.
			gridPanel.add(patternFilterSection, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, -5, 0, 0), 0, 0));
			gridPanel.add(patternDetectSection, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
			passPanel.add(passFailSection);
			JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			outerPanel.setBorder(new EmptyBorder(2, 0, -5, 0));
			outerPanel.add(gridPanel);
			passPanel.add(outerPanel);
			passPanel.setBorder(new EmptyBorder(-1, -2, 0, 0));
			return passPanel;
		}

		/**
		 * One row: a caption, the pass/fail status bound to "Found Match", and the retrain prompt,
		 * whose final text and visibility come from displayRetrainPrompt.
		 */
		private JPanel createPassFailPanel()
		{
			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			passFailLabel.setBackground(BACKGROUND_COLOR);
			if( ToolSetupSupport.useSystemFont() == false )
			{
				passFailLabel.setFont(PLAIN_FONT);
			}
			passFailLabel.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Pass_Fail_Tooltip"));
			passFailStatus_ = new PassFailLabel(toolInstance_, "Found Match");
			passFailStatus_.setBackground(BACKGROUND_COLOR);
			// Starts with the plain retrain text; displayRetrainPrompt replaces it or hides the
			// label.
			retrainPrompt_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Retrain_Prompt"));
			retrainPrompt_.setForeground(DISPLAY_VALUE_COLOR);
			if( ToolSetupSupport.useSystemFont() == false )
			{
				passFailStatus_.setFont(PLAIN_FONT);
				retrainPrompt_.setFont(PLAIN_FONT);
				// Pass/fail size depends on the font mode: 40 by 20 with PLAIN_FONT, 90 by 22 with
				// the system font.
				passFailStatus_.setPreferredSize(new Dimension(40, 20));
			}
			else
			{
				passFailStatus_.setPreferredSize(new Dimension(90, 22));
			}
			JPanel gridPanel = new JPanel(new GridBagLayout());
			gridPanel.setBorder(new EmptyBorder(0, 0, -5, 0));
			gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add(retrainPrompt_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			JPanel passFailPanel = new JPanel();
			passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			passFailPanel.add(gridPanel);
			passFailPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
			return passFailPanel;
		}

		/**
		 * Builds the filter grid. Column 0 holds the enable boxes, 1 the captions, 2 the minimum
		 * values and 3 the actual values. Rows are 0 headings, 1 matched points, 2–4 score,
		 * fraction and confidence, 5–6 the individual match score caption split over two labels,
		 * 7–8 color, and 9 the selected pattern across all four columns.
		 */
		private JPanel createPatternFilterPanel()
		{
			JPanel pattFilterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			Font borderFont = this.getFont();
			if( ToolSetupSupport.useSystemFont() == false )
			{
				borderFont = BOLD_FONT;
			}
			CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Localizer.getString("Pattern_Sorting_Setup_Filters"), TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.black), new EmptyBorder(0, -2, -5, -2));
			pattFilterPanel.setBorder(border);
			if( ToolSetupSupport.useSystemFont() == false )
			{
				// The file uses two sizing regimes: compact fixed sizes with PLAIN_FONT when the
				// system font is off, and wider sizes otherwise.
				pattFilterPanel.setPreferredSize(new Dimension(223, 235));
			}
			else
			{
				pattFilterPanel.setPreferredSize(new Dimension(328, 275));
			}
			JPanel gridPanel = new JPanel(new GridBagLayout());
			pattFilterPanel.add(gridPanel);

			JLabel enableLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Enable"));

			enableMinScore_ = new PatchableCheckBox(toolInstance_,"Filter on Match Score");
			// Every input control is created disabled, because this panel only displays the
			// values.
			enableMinScore_.setEnabled(false);
			enableMinScore_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Enable_Tooltip"));

			enableMinMatchedFraction_ = new PatchableCheckBox(toolInstance_,"Filter on Match Fraction");
			enableMinMatchedFraction_.setEnabled(false);
			enableMinMatchedFraction_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Enable_Tooltip"));

			enableMinMatchConfidence_ = new PatchableCheckBox(toolInstance_,"Filter on Match Confidence");
			enableMinMatchConfidence_.setEnabled(false);
			enableMinMatchConfidence_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Enable_Tooltip"));

			// Not tied to any port and never refreshed, so it stays unticked.
			enableIndMatchScore_ = new JCheckBox();
			enableIndMatchScore_.setText("");
			enableIndMatchScore_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Enable_Ind_Match_Tooltip"));
			enableIndMatchScore_.setEnabled(false);

			minScoreLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Min_Match_Score_Percent") + ":");
			minMatchedFractionLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Min_Match_Fraction_Percent") + ":");
			minMatchConfidenceLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Min_Match_Confidence_Percent") + ":");
			indMatchScoreLabel1_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Ind_Match_Score"));
			indMatchScoreLabel2_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Min_Match_Score_Percent") + ":");
			minScoreValue_ = new PatchableRealTextField(toolInstance_,"Minimum Match Score");
			minScoreValue_.setEnabled(false);
			minScoreValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Min_Match_Score_Percent_Tooltip"));
			minScoreValue_.setMatchPattern(MATCH_PATTERN);

			minMatchedFractionValue_ = new PatchableRealTextField(toolInstance_,"Minimum Match Fraction");
			minMatchedFractionValue_.setEnabled(false);
			minMatchedFractionValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Min_Match_Fraction_Percent_Tooltip"));
			minMatchedFractionValue_.setMatchPattern(MATCH_PATTERN);

			minMatchConfidenceValue_ = new PatchableRealTextField(toolInstance_,"Minimum Match Confidence");
			minMatchConfidenceValue_.setEnabled(false);
			minMatchConfidenceValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Min_Match_Confidence_Percent_Tooltip"));
			minMatchConfidenceValue_.setMatchPattern(MATCH_PATTERN);

			indMatchScoreValue_ = new JTextField();
			indMatchScoreValue_.setEnabled(false);
			indMatchScoreValue_.setHorizontalAlignment(JTextField.RIGHT);
			indMatchScoreValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Ind_Match_Score_Tooltip"));

			JLabel modelLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Selected_Pattern"));
			JLabel actualLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Actual"));
			JLabel minLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Min"));
			// Actual-value labels start empty and have no port binding.
			minScoreActual_ = new JLabel("");
			minScoreActual_.setHorizontalAlignment(JTextField.RIGHT);
			minScoreActual_.setForeground(DISPLAY_VALUE_COLOR);
			minMatchedFractionActual_ = new JLabel("");
			minMatchedFractionActual_.setHorizontalAlignment(JTextField.RIGHT);
			minMatchedFractionActual_.setForeground(DISPLAY_VALUE_COLOR);
			minMatchConfidenceActual_ = new JLabel("");
			minMatchConfidenceActual_.setHorizontalAlignment(JTextField.RIGHT);
			minMatchConfidenceActual_.setForeground(DISPLAY_VALUE_COLOR);
			indMatchScoreActual_ = new JLabel("");
			indMatchScoreActual_.setHorizontalAlignment(JTextField.RIGHT);
			indMatchScoreActual_.setForeground(DISPLAY_VALUE_COLOR);

			JPanel selectedPanel = new JPanel();
			((FlowLayout)selectedPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			selectedPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
			// Non-editable, non-opaque and borderless, so the field reads like a label.
			selectedPatternLabel_ = new JTextField("");
			selectedPatternLabel_.setEditable(false);
			selectedPatternLabel_.setOpaque(false);
			selectedPatternLabel_.setBorder(new EmptyBorder(0, 0, 0, 0));
			selectedPatternLabel_.setForeground(DISPLAY_VALUE_COLOR);
			selectedPanel.add(modelLabel);
			selectedPanel.add(selectedPatternLabel_);

			JLabel matchedPointsLabel = new JLabel(Localizer.getString("Pattern_Sorting_Matched_Points") + ":");
			matchedPointsActual_ = new JLabel("");
			matchedPointsActual_.setHorizontalAlignment(JTextField.RIGHT);
			matchedPointsActual_.setForeground(DISPLAY_VALUE_COLOR);
			// Bound to "Min Keypoints" and refreshed with the other inputs.
			minMatchedPointsValue_ = new PatchableIntegerTextField(toolInstance_,"Min Keypoints");
			minMatchedPointsValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Matched_Points_Tooltip"));
			minMatchedPointsValue_.setEnabled(false);

			enableColorCheck_ = new PatchableCheckBox(toolInstance_,"Enable Computation of Color Match Scores");
			enableColorCheck_.setToolTipText(Localizer.getString("Pattern_Sorting_Enable_Color_Check_TT"));
			enableColorCheck_.setEnabled(false);

			colorMatchLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Enable_Color_Check"));
			minColorMatchLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Color_Match_Score") + ":");

			enableColorMatchFilter_ = new PatchableCheckBox(toolInstance_,"Filter on Color Match Score");
			enableColorMatchFilter_.setToolTipText(Localizer.getString("Pattern_Sorting_Color_Match_Score_TT"));
			enableColorMatchFilter_.setText("");
			enableColorMatchFilter_.setEnabled(false);

			minColorMatchValue_ = new PatchableRealTextField(toolInstance_,"Minimum Color Match Score");
			minColorMatchValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Min_Color_Match_Score_TT"));
			minColorMatchValue_.setMatchPattern(MATCH_PATTERN);
			minColorMatchValue_.setEnabled(false);

			minColorMatchActual_ = new JLabel("");
			minColorMatchActual_.setHorizontalAlignment(JTextField.RIGHT);
			minColorMatchActual_.setForeground(DISPLAY_VALUE_COLOR);

			// In PLAIN_FONT mode every widget gets the plain font plus a compact size; the else
			// branch sizes only the fields and actual labels.
			if( ToolSetupSupport.useSystemFont() == false )
			{
				enableLabel.setFont(PLAIN_FONT);
				enableMinScore_.setFont(PLAIN_FONT);
				enableMinMatchedFraction_.setFont(PLAIN_FONT);
				enableMinMatchConfidence_.setFont(PLAIN_FONT);
				enableIndMatchScore_.setFont(PLAIN_FONT);
				minScoreLabel_.setFont(PLAIN_FONT);
				minMatchedFractionLabel_.setFont(PLAIN_FONT);
				minMatchConfidenceLabel_.setFont(PLAIN_FONT);
				indMatchScoreLabel1_.setFont(PLAIN_FONT);
				indMatchScoreLabel2_.setFont(PLAIN_FONT);
				minScoreValue_.setFont(PLAIN_FONT);
				minMatchedFractionValue_.setFont(PLAIN_FONT);
				minMatchConfidenceValue_.setFont(PLAIN_FONT);
				indMatchScoreValue_.setFont(PLAIN_FONT);
				minScoreValue_.setPreferredSize(new Dimension(25, 20));
				minMatchedFractionValue_.setPreferredSize(new Dimension(25, 20));
				minMatchConfidenceValue_.setPreferredSize(new Dimension(25, 20));
				indMatchScoreValue_.setPreferredSize(new Dimension(25, 20));
				modelLabel.setFont(PLAIN_FONT);
				selectedPatternLabel_.setFont(PLAIN_FONT);
				actualLabel.setFont(PLAIN_FONT);
				minLabel.setFont(PLAIN_FONT);
				minScoreActual_.setFont(PLAIN_FONT);
				minMatchedFractionActual_.setFont(PLAIN_FONT);
				minMatchConfidenceActual_.setFont(PLAIN_FONT);
				minScoreActual_.setPreferredSize(new Dimension(20, 20));
				minMatchedFractionActual_.setPreferredSize(new Dimension(20, 20));
				minMatchConfidenceActual_.setPreferredSize(new Dimension(20, 20));
				selectedPatternLabel_.setPreferredSize(new Dimension(120, 16));
				matchedPointsLabel.setFont(PLAIN_FONT);
				matchedPointsActual_.setFont(PLAIN_FONT);
				matchedPointsActual_.setPreferredSize(new Dimension(20, 20));
				minMatchedPointsValue_.setFont(PLAIN_FONT);
				minMatchedPointsValue_.setPreferredSize(new Dimension(25, 20));
				enableColorCheck_.setFont(PLAIN_FONT);
				enableColorMatchFilter_.setFont(PLAIN_FONT);
				colorMatchLabel_.setFont(PLAIN_FONT);
				minColorMatchLabel_.setFont(PLAIN_FONT);
				minColorMatchValue_.setFont(PLAIN_FONT);
				minColorMatchActual_.setFont(PLAIN_FONT);
				minColorMatchValue_.setPreferredSize(new Dimension(25, 20));
				minColorMatchActual_.setPreferredSize(new Dimension(20, 20));
			}
			else
			{
				minScoreValue_.setPreferredSize(new Dimension(60, 22));
				minMatchedFractionValue_.setPreferredSize(new Dimension(60, 22));
				minMatchConfidenceValue_.setPreferredSize(new Dimension(60, 22));
				minScoreActual_.setPreferredSize(new Dimension(60, 20));
				minMatchedFractionActual_.setPreferredSize(new Dimension(60, 20));
				minMatchConfidenceActual_.setPreferredSize(new Dimension(60, 20));
				indMatchScoreValue_.setPreferredSize(new Dimension(60, 22));
				minMatchedPointsValue_.setPreferredSize(new Dimension(60, 22));
				matchedPointsActual_.setPreferredSize(new Dimension(60, 20));
				minColorMatchValue_.setPreferredSize(new Dimension(60, 22));
				minColorMatchActual_.setPreferredSize(new Dimension(60, 20));
			}
			gridPanel.add(enableLabel, new GridBagConstraints
				(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 3, 5), 0, 0));
			// Heading columns are set by gridx, so adding Actual before Min does not change their
			// order on screen.
			gridPanel.add(actualLabel, new GridBagConstraints
				(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 3, 5), 0, 0));
			gridPanel.add(minLabel, new GridBagConstraints
				(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 13, 3, 5), 0, 0));
			gridPanel.add(enableMinScore_, new GridBagConstraints
				(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(enableMinMatchedFraction_, new GridBagConstraints
				(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(enableMinMatchConfidence_, new GridBagConstraints
				(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// Row 6 uses a top inset of -10 to pull it up under its two-line caption. The same
			// inset is repeated for the value and actual cells in that row so they stay aligned.
			gridPanel.add(enableIndMatchScore_, new GridBagConstraints
				(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(-10, 0, 0, 0), 0, 0));
			// A top inset of 10 separates the color rows from the rows above; the caption in
			// column 1 repeats it.
			gridPanel.add(enableColorCheck_, new GridBagConstraints
				(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			gridPanel.add(enableColorMatchFilter_, new GridBagConstraints
				(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			gridPanel.add(matchedPointsLabel, new GridBagConstraints
				(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(minScoreLabel_, new GridBagConstraints
				(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(minMatchedFractionLabel_, new GridBagConstraints
				(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(minMatchConfidenceLabel_, new GridBagConstraints
				(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(indMatchScoreLabel1_, new GridBagConstraints
				(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(indMatchScoreLabel2_, new GridBagConstraints
				(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(colorMatchLabel_, new GridBagConstraints
				(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			gridPanel.add(minColorMatchLabel_, new GridBagConstraints
				(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			gridPanel.add(minMatchedPointsValue_, new GridBagConstraints
				(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 13, 0, 0), 0, 0));
			gridPanel.add(minScoreValue_, new GridBagConstraints
				(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 13, 0, 0), 0, 0));
			gridPanel.add(minMatchedFractionValue_, new GridBagConstraints
				(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 13, 0, 0), 0, 0));
			gridPanel.add(minMatchConfidenceValue_, new GridBagConstraints
				(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 13, 0, 0), 0, 0));
			gridPanel.add(indMatchScoreValue_, new GridBagConstraints
				(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-10, 13, 0, 0), 0, 0));
			gridPanel.add(minColorMatchValue_, new GridBagConstraints
				(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 13, 0, 0), 0, 0));

			gridPanel.add(matchedPointsActual_, new GridBagConstraints
				(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add(minScoreActual_, new GridBagConstraints
				(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add(minMatchedFractionActual_, new GridBagConstraints
				(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add(minMatchConfidenceActual_, new GridBagConstraints
				(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add(indMatchScoreActual_, new GridBagConstraints
				(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(-10, 5, 0, 0), 0, 0));
			gridPanel.add(minColorMatchActual_, new GridBagConstraints
				(3, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

			// Spans four columns and is anchored west, so the pattern name lines up under the
			// enable column.
			gridPanel.add(selectedPanel, new GridBagConstraints
				(0, 9, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 0, 0, 5), 0, 0));

			return pattFilterPanel;
		}

		/**
		 * Right-hand column, top to bottom: detection counts, search speed, then display outputs,
		 * with zero vertical gap.
		 */
		private JPanel createDetectPatternsPanel()
		{
			JPanel rightPanel = new JPanel(new VerticalFlowLayout(0));
			rightPanel.setBorder(new EmptyBorder(-2, -5, 0, -5));
			((VerticalFlowLayout)rightPanel.getLayout()).setVgap(0);

			JPanel detectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			rightPanel.add(detectPanel);
			Font borderFont = this.getFont();
			if( ToolSetupSupport.useSystemFont() == false )
			{
				borderFont = BOLD_FONT;
			}
			CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Localizer.getString("Pattern_Sorting_Setup_Pattern_Detection"), TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.black), new EmptyBorder(0, -2, -5, -2));
			detectPanel.setBorder(border);
			if( ToolSetupSupport.useSystemFont() == false )
			{
				// Only the PLAIN_FONT mode fixes this panel's size; with the system font it takes
				// its preferred size from its contents.
				detectPanel.setPreferredSize(new Dimension(216, 112));
			}

			JLabel numberLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Number"));
			JLabel actualLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Actual"));
			numToFindLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Num_Find_Per_Pattern") + ":");
			totalNumLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Total_Num_Find") + ":");

			numToFindValue_ = new JTextField();
			numToFindValue_.setEnabled(false);
			numToFindValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Num_Find_Per_Pattern_Tooltip"));
			totalNumValue_ = new JTextField();
			totalNumValue_.setEnabled(false);
			totalNumValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Total_Num_Find_Tooltip"));

			JLabel findAllLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Find_All"));
			numToFindAll_ = new JCheckBox("");
			numToFindAll_.setEnabled(false);
			numToFindAll_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Find_All_Tooltip"));
			totalNumAll_ = new JCheckBox("");
			totalNumAll_.setEnabled(false);
			totalNumAll_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Find_All_Tooltip"));
			perPatternActual_ = new JLabel();
			// Only the total label is port-bound; perPatternActual_ is never given a value.
			findTotalActual_ = new IntegerLabel(toolInstance_,"Output Number Found Total");
			perPatternActual_.setHorizontalAlignment(JTextField.RIGHT);
			perPatternActual_.setForeground(DISPLAY_VALUE_COLOR);
			findTotalActual_.setHorizontalAlignment(JTextField.RIGHT);
			findTotalActual_.setForeground(DISPLAY_VALUE_COLOR);

			if( ToolSetupSupport.useSystemFont() == false )
			{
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
			}
			else
			{
				numToFindValue_.setPreferredSize(new Dimension(60, 22));
				totalNumValue_.setPreferredSize(new Dimension(60, 22));
				perPatternActual_.setPreferredSize(new Dimension(60, 20));
				findTotalActual_.setPreferredSize(new Dimension(60, 20));
			}
			// Columns are 0 caption, 1 number, 2 actual and 3 find-all box; row 1 is per pattern
			// and row 2 is the total.
			JPanel gridPanel = new JPanel(new GridBagLayout());
			detectPanel.add(gridPanel);
			gridPanel.add(numberLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 3, 0), 0, 0));
			gridPanel.add(actualLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 3, 0), 0, 0));
			gridPanel.add(findAllLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 3, 0), 0, 0));
			gridPanel.add(numToFindLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(totalNumLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
			gridPanel.add(numToFindValue_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add(totalNumValue_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
			gridPanel.add(perPatternActual_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add(findTotalActual_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
			gridPanel.add(numToFindAll_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			gridPanel.add(totalNumAll_, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));

			JPanel searchSection = createSearchPanel();
			rightPanel.add(searchSection);

			JPanel outputSection = createOutputsPanel();
			rightPanel.add(outputSection);

			return rightPanel;
		}

		/**
		 * Stacks four display options. Three are bound to the Show ports and read by updateROIs;
		 * displayOriginCheck_ is set from the setup chunk in enterPanel.
		 */
		private JPanel createOutputsPanel()
		{
			JPanel outputsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			Font borderFont = this.getFont();
			if( ToolSetupSupport.useSystemFont() == false )
			{
				borderFont = BOLD_FONT;
			}
			CompoundBorder outputsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Localizer.getString("Pattern_Sorting_Setup_Pattern_Outputs"), TitledBorder.LEFT, TitledBorder.CENTER, borderFont, Color.black), new EmptyBorder(0, -2, -5, -2));
			outputsPanel.setBorder(outputsBorder);
			if( ToolSetupSupport.useSystemFont() == false )
			{
				outputsPanel.setPreferredSize(new Dimension(216, 103));
			}
			else
			{
				outputsPanel.setPreferredSize(new Dimension(326, 170));
			}
			displayPointsCheck_ = new PatchableCheckBox(Localizer.getString("Pattern_Sorting_Setup_Display_Matched_Points"),toolInstance_,
					"Show Output Matched Points");
			displayPointsCheck_.setEnabled(false);
			displayPointsCheck_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Display_Matched_Points_Tooltip"));
			displayPointsCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));
			displayAllPointsCheck_ = new PatchableCheckBox(Localizer.getString("Pattern_Sorting_Setup_Display_All_Points"),toolInstance_,
					"Show Output Display Points");
			displayAllPointsCheck_.setEnabled(false);
			displayAllPointsCheck_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Display_All_Points_Tooltip"));
			displayAllPointsCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));
			displayFailedCheck_ = new PatchableCheckBox(Localizer.getString("Pattern_Sorting_Setup_Display_Failed_Matches"),toolInstance_,
					"Show Failing Output Bounding Box List");
			displayFailedCheck_.setEnabled(false);
			displayFailedCheck_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Display_Failed_Matches_Tooltip"));
			displayFailedCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));
			displayOriginCheck_ = new JCheckBox(Localizer.getString("Pattern_Sorting_Setup_Display_Output_Origin"));
			displayOriginCheck_.setEnabled(false);
			displayOriginCheck_.setForeground(Color.BLACK);
			displayOriginCheck_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Display_Output_Origin_Tooltip"));
			displayOriginCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));
			if( ToolSetupSupport.useSystemFont() == false )
			{
				displayPointsCheck_.setFont(PLAIN_FONT);
				displayAllPointsCheck_.setFont(PLAIN_FONT);
				displayFailedCheck_.setFont(PLAIN_FONT);
				displayOriginCheck_.setFont(PLAIN_FONT);
			}
			JPanel gridPanel1 = new JPanel(new GridBagLayout());
			outputsPanel.add(gridPanel1);
			gridPanel1.add(displayPointsCheck_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
			gridPanel1.add(displayAllPointsCheck_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));
			gridPanel1.add(displayFailedCheck_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));
			gridPanel1.add(displayOriginCheck_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));
			return outputsPanel;
		}

		/**
		 * Search speed row: a caption and a disabled combo bound to the "Search Speed" port.
		 */
		private JPanel createSearchPanel()
		{
			JPanel searchPanel = new JPanel(new FlowLayout());
			searchPanel.setBorder(new EmptyBorder(6, -2, 0, 0));
			((FlowLayout)searchPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			JLabel speedLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Search_Speed") + ":");
			searchPanel.add(speedLabel);
			// Each entry pairs a PatternSortingSetup speed constant with its localized label,
			// added in accuracy, balance, speed order.
			searchSpeedTypes_ = new Vector<PatternSortingSetup.SearchSpeed>();

			searchSpeedTypes_.add(new PatternSortingSetup.SearchSpeed(
					PatternSortingSetup.ACCURACY, Localizer.getString("Pattern_Sorting_Setup_Favor_Accuracy")));
			searchSpeedTypes_.add(new PatternSortingSetup.SearchSpeed(
					PatternSortingSetup.BALANCE, Localizer.getString("Pattern_Sorting_Setup_Balance_Speed_And_Accuracy")));
			searchSpeedTypes_.add(new PatternSortingSetup.SearchSpeed(
					PatternSortingSetup.SPEED, Localizer.getString("Pattern_Sorting_Setup_Favor_Speed")));
			searchSpeedCombo_ = new PatchableComboBox(toolInstance_,"Search Speed",searchSpeedTypes_);
			searchSpeedCombo_.setEnabled(false);

			searchSpeedCombo_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Search_Speed_Tooltip"));
			searchPanel.add(searchSpeedCombo_);
			if( ToolSetupSupport.useSystemFont() == false )
			{
				speedLabel.setFont(PLAIN_FONT);
				searchSpeedCombo_.setFont(PLAIN_FONT);
				searchSpeedCombo_.setPreferredSize(new Dimension(160, 20));
			}
			return searchPanel;
		}

		/**
		 * Mirrors "Number To Find Per Pattern". With null portValues it reads the tool's port
		 * directly; otherwise it uses the hashtable entry. Zero means find all: the Find All box
		 * is ticked and the field is blanked. Any other value, such as 5, unticks the box and
		 * shows "5". If neither source gives a value, both widgets keep their state.
		 */
		private void readFindAllPerPattern(Hashtable portValues)
		{
			try
			{
				WTInteger wtInt = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty("Number To Find Per Pattern");
				if( propRef != null )
				{
					port = (Port1)propRef.getProperty();
				}
				// With a hashtable present, the looked-up port is not used; only the hashtable
				// entry counts.
				if( portValues == null && port != null )
				{
					// Get the value of the port.
					VTInteger vtInt = (VTInteger)port.getValue();
					wtInt = (WTInteger)vtInt.getAsWTBase();
				}
				else if( portValues != null )
				{
					wtInt = (WTInteger)portValues.get(runtimePanel_.fullToolName_+"Number To Find Per Pattern");
				}
				if( wtInt != null )
				{
					if(wtInt.getVal() == 0)
					{
						numToFindAll_.setSelected(true);
						numToFindValue_.setText("");
					}
					else
					{
						numToFindAll_.setSelected(false);
						numToFindValue_.setText(new Integer(wtInt.getVal()).toString());
					}
				}
			}
			catch( Exception e )
			{
				// Errors are reported through runtimePanel_ and leave the widgets unchanged.
				runtimePanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Same rules as readFindAllPerPattern, applied to "Total Number To Find": zero ticks Find
		 * All and blanks the field.
		 */
		private void readFindTotal(Hashtable portValues)
		{
			try
			{
				WTInteger wtInt = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty("Total Number To Find");
				if( propRef != null )
				{
					port = (Port1)propRef.getProperty();
				}

				if( portValues == null && port != null )
				{
					// Get the value of the port.
					VTInteger vtInt = (VTInteger)port.getValue();
					wtInt = (WTInteger)vtInt.getAsWTBase();
				}
				else if( portValues != null )
				{
					wtInt = (WTInteger)portValues.get(runtimePanel_.fullToolName_+"Total Number To Find");
				}
				if( wtInt != null )
				{
					if(wtInt.getVal() == 0)
					{
						totalNumAll_.setSelected(true);
						totalNumValue_.setText("");
					}
					else
					{
						totalNumAll_.setSelected(false);
						totalNumValue_.setText(new Integer(wtInt.getVal()).toString());
					}
				}
			}
			catch( Exception e )
			{
				runtimePanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Decides the prompt shown beside pass/fail. With null portValues, it reads four "Pattern
		 * Database" sub-values from the vision device; otherwise it reads them from the library
		 * object in the hashtable.
		 */
		private void displayRetrainPrompt(Hashtable portValues)
		{
			boolean display = false;
			boolean displayOptimize = false;
			try
			{
				boolean trained = false;
				boolean changed = false;
				String databaseName = null;
				int numChanges = 0;
				if (portValues == null)
				{
					Tool actualTool = toolInstance_.getVdcommActualTool();
					VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
					trained = ((WTBoolean) visionDevice.getBaseData(actualTool, "Pattern Database.trained",
							DataType.kBoolean)).getVal();
					changed = ((WTBoolean) visionDevice.getBaseData(actualTool, "Pattern Database.changed",
							DataType.kBoolean)).getVal();
					databaseName = ((WTString) visionDevice.getBaseData(actualTool, "Pattern Database.name",
							DataType.kString)).getStr();
					numChanges = ((WTInteger) visionDevice.getBaseData(actualTool, "Pattern Database.numChanges",
							DataType.kInteger)).getVal();
				}
				else
				{
					WTPatternSortModelLibrary wtPattSortLib = (WTPatternSortModelLibrary)portValues.get(fullToolName_ + "Pattern Database");
					if (wtPattSortLib != null)
					{
						trained = wtPattSortLib.isTrained();
						changed = wtPattSortLib.hasChanged();
						databaseName = wtPattSortLib.getName();
						numChanges = wtPattSortLib.numChanges();
					}
				}
				// The optimize prompt takes priority whenever the database has changed and has a
				// non-empty name, regardless of its trained state.
				if (changed && !databaseName.isEmpty())
				{
					displayOptimize = true;
				}
				// The plain prompt appears only when the optimize prompt does not, the database is
				// untrained and it has a name. Example: trained false, changed false, name
				// non-empty gives the plain prompt; changed true gives the optimize prompt
				// instead.
				if (!displayOptimize && !trained && !databaseName.isEmpty())
				{
					display = true;
				}
				if (displayOptimize)
				{
					// The text is Prompt1, then the count, then Prompt3 if there is more than one
					// change or Prompt2 otherwise. For example, 3 gives Prompt1 + " 3 " + Prompt3,
					// while 1 or 0 gives the Prompt2 wording.
					StringBuilder prompt = new StringBuilder();
					prompt.append(Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt1") + " ");
					prompt.append(new Integer(numChanges).toString());
					if (numChanges > 1)
					{
						prompt.append(" " + Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt3"));
					}
					else
					{
						prompt.append(" " + Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt2"));
					}
					retrainPrompt_.setText(prompt.toString());
				}
				else if (display)
				{
					retrainPrompt_.setText(Localizer.getString("Pattern_Sorting_Setup_Retrain_Prompt"));
				}
				else
				{
					// Clears the text when neither condition holds, so stale wording does not
					// remain on the label.
					retrainPrompt_.setText("");
				}
			}
			catch (Exception exception){}
			// Runs after the try so visibility is always set. An exception while reading the state
			// leaves both flags false, which hides the label.
			retrainPrompt_.setVisible(display || displayOptimize); // Only want to show it if a database is selected.
		}
	}

	 //  ---------------------------------------------------------------------
	 //  ToolSetupChunk_
	 //  ---------------------------------------------------------------------

	 public class ToolSetupChunk_ extends ToolSetupChunk
	 {
		/**
		 * Extra setup values stored after the base chunk fields; these defaults remain whenever a
		 * chunk lacks the tokens.
		 */
		protected int infoOrdinal_ = 0;
		protected boolean displayOutputOrigin_ = false;

		/**
		 * Appends ":" + ordinal + ":" + flag to the base string. For example, ordinal 2 with the
		 * flag true gives base + ":2:true". create reads the tokens back in the same order.
		 */
		public String getChunkString()
		{
			String chunkString = super.getChunkString();

			Integer infoOrdinal = new Integer(infoOrdinal_);
			Boolean displayOutputOrigin = new Boolean(displayOutputOrigin_);

			// Parameters must be delimited with ':'
			String customChunkString = chunkString + ":" + infoOrdinal.toString() + ":" + displayOutputOrigin.toString();

			return customChunkString;
		}

		/**
		 * Parses the two extra tokens after the base class has consumed its own, but only for
		 * version 1 chunks that have a tokenizer. A missing token keeps its default. A non-numeric
		 * ordinal throws NumberFormatException out of create.
		 */
		protected void create(String chunkString)
		{
			super.create(chunkString);

			if( strTok_ != null && version_ == 1 )
			{
				if (strTok_.hasMoreTokens())
				{
					Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
					infoOrdinal_ = setupOrdinal.intValue();
				}
				if (strTok_.hasMoreTokens())
				{
					// new Boolean(String) yields true only for "true" in any letter case, so any
					// other token reads as false.
					Boolean displayOutput = new Boolean(strTok_.nextToken().trim());
					displayOutputOrigin_ = displayOutput.booleanValue();
				}
			}
		}

		int getInfoOrdinal()
		{
			return infoOrdinal_;
		}

		void setInfoOrdinal(int ordinal)
		{
			infoOrdinal_ = ordinal;
		}

		/**
		 * Read by enterPanel to set displayOutputOriginState_ and the origin checkbox.
		 */
		public boolean getDisplayOutputOrigin()
		{
			return displayOutputOrigin_;
		}

		void setDisplayOutputOrigin(boolean display)
		{
			displayOutputOrigin_ = display;
		}
	}
}
