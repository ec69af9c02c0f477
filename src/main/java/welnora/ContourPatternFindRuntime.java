/*
 * Builds a read-only runtime summary of a contour pattern find tool. It declares the tool's output
 * ports and lays out Swing controls for pass/fail, edge sensitivity or fixed threshold, minimum
 * and actual match score, and rotation range. It also draws port values as overlays on an image
 * panel. Values arrive two ways: imageChanged passes a hashtable keyed by fullToolName_ plus the
 * port name, while enterPanel passes null so each getter reads the live port from the tool
 * instance. The sliders and the minimum-score field are disabled after each update, while the
 * rotation combo is enabled only when its port is patched.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import roieditor.ContourModelROI;
import roieditor.OriginROI2;
import roieditor.ShapeListROI;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTMultiResContourModel;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTReal;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/*
 * Runtime view of the contour pattern find tool.
 * <p>
 * Shows the tool's output ports in a summary panel.
 * <p>
 */
public class ContourPatternFindRuntime extends BaseToolRuntime
{
	/**
	 * Constructor.
	 *
	 * @param tool A handle to the tool's VisionTool object.
	 * @param setupNotifier The object that will handle card change notification.
	 */
	public ContourPatternFindRuntime(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);
		// The summary panel does all display work; getOutputOrigin reports its errors through this
		// field.
		runtimePanel_ = new ContourPatternFindSummaryPanel(tool, setupNotifier);
	}

	/**
	 * The port names added here are the exact strings the summary panel's getters use as keys,
	 * both against the tool instance and, prefixed with fullToolName_, in the portValues
	 * hashtable. Renaming a port here without renaming it in those getters leaves its control
	 * unchanged.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput()
	{
		// Output
		ToolSetupSupport.ToolOutput tOut = ToolSetupSupport.createToolOutput(134);
		tOut.addPort("Found Match", DataType.kBoolean, false);
		tOut.addPort("Input Image", DataType.kImage, false);
		tOut.addPort("Tool Origin", DataType.kOrigin, false);
		tOut.addPort("Multi Resolution Contour Model", DataType.kMultiResContourModel, false);
		tOut.addPort("Find Shape List", DataType.kShapeList, false);
		tOut.addPort("Output Best Origin Relative To RWC", DataType.kOrigin, false);
		tOut.addPort("Edge Detection Sensitivity When Finding", DataType.kInteger, false);
		tOut.addPort("Fixed Edge Threshold When Finding", DataType.kReal, false);
		tOut.addPort("Minimum Match Score", DataType.kReal, false);
		tOut.addPort("Angle Range Pattern", DataType.kInteger, false);
		tOut.addPort("Output Best Score", DataType.kReal, false);
		return tOut;
	}

	/**
	 * Runtime summary panel for all cards.
	 */
	class ContourPatternFindSummaryPanel extends BaseRuntimePanel
	{
		/**
		 * Shared formatter that turns the minimum and actual scores into text using MATCH_PATTERN.
		 */
		private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
		/**
		 * Set to true while the constructor or enterPanel is loading controls, and cleared when
		 * they finish.
		 */
		private boolean initializing_;
		/**
		 * Selects the card behaviour in enterPanel, enterCardPanel and exitCardPanel; only ordinal
		 * 0 has any effect, and the field stays 0 until setSetupOrdinal is called.
		 */
		private int ordinal_;
		
		private JPanel searchThresholdSensitivityPanel_;
		private JSlider searchSensitivitySlider_, searchThresholdSlider_;
		private JLabel foundText_;
		/**
		 * Number of decimal places the threshold slider resolves; precisionMultipler_ is derived
		 * from it as 10 to this power.
		 */
		private int precision_ = 1;
		private double precisionMultipler_;
		private JTextField minText_;
		private JLabel actualText_;
		private JComboBox rotationCombo_;
		/**
		 * Holds the combo labels in the same order as rotationCombo_ and is handed to
		 * updatePatchedStateCombo together with the chosen index.
		 */
		private String[] rotationComboItems_;
		
		private double matchScoreMinValue_; 
		
		// Values for 6 level sensitivity slider.
		private static final int LOW_LEVEL = 0; 
		/**
		 * Levels 0 to 4 are port values that appear on the slider in reverse order, and level 5
		 * appears unchanged; getEdgeDetectSensitivity does the mapping.
		 */
		private static final int MED_LOW_LEVEL = 1;
		private static final int MED_LEVEL = 2;
		private static final int MED_HIGH_LEVEL = 3;
		private static final int HIGH_LEVEL = 4;
			// Add a level showing Threshold Value
		private static final int FIXED_THRESHOLD_LEVEL = 5;
		
		/**
		 * Shared by the minimum and actual score fields so both show the same number format.
		 */
		private static final String MATCH_PATTERN = "###0.#";

		
		/**
		 * Constructor.
		 *
		 * @param tool An instance of the tool represented by this setup class.
		 *
		 * @param setupNotifier The object that will handle card change notification.
		 */
		ContourPatternFindSummaryPanel(Tool1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier);
			// Raised before any control exists and lowered as the last step of the constructor.
			initializing_ = true;
			// With precision_ at 1 this is 10, so a real threshold of 37.5 becomes slider position
			// 375.
			precisionMultipler_ = (Math.pow(10, precision_));

			toolRuntimePorts_ = ContourPatternFindRuntime.getToolOutput();

			this.addPanelUpperHalf();

			this.addPanelLowerHalf();
		
			// The overlays are registered once here; later code only changes their visibility and
			// contents.
			createROIs();
			
			JPanel foundPanel = new JPanel();
			((FlowLayout) foundPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			// Negative insets cancel part of the default FlowLayout gaps so the row sits tighter
			// against its neighbours.
			foundPanel.setBorder(new EmptyBorder(-5, -4, -8, -5));
			JLabel foundLabel = new JLabel(Localizer.getString("Pass/Fail"));
			if(!ToolSetupSupport.useSystemFont()){
				foundLabel.setFont(PLAIN_FONT);
			}
			foundLabel.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Pattern_Found_Tooltip"));
			foundPanel.add(foundLabel);
			// Shows Failed with the fail colour until getFoundMatch reads a true Found Match
			// value.
			foundText_= new JLabel(Localizer.getString("Failed"));
			if(!ToolSetupSupport.useSystemFont()){
				foundText_.setFont(PLAIN_FONT);
			}
			foundText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
			foundPanel.add(foundText_);
			
			JPanel outerSearchPanel = new JPanel();
			outerSearchPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) outerSearchPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			outerSearchPanel.setBorder(new EmptyBorder(-3, -2, 0, -5));
			
			JPanel searchPanel = new JPanel();
			// outerSearchPanel stacks three rows from top to bottom: the pass/fail row, the search
			// row and the match row.
			outerSearchPanel.add(foundPanel);
			
			JPanel searchAlignPanel = new JPanel();
			((FlowLayout) searchAlignPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			searchAlignPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
			searchAlignPanel.add(searchPanel);
			outerSearchPanel.add(searchAlignPanel);
			
			((FlowLayout) searchPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			Font borderFont = searchAlignPanel.getFont();
			if(!ToolSetupSupport.useSystemFont()){
				borderFont = BOLD_FONT;
			}
			// The green line border with a bold title frames the sensitivity and threshold panels,
			// which sit side by side inside it.
			searchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GREEN), Localizer.getString("Contour_Pattern_Setup_Search_BorderTitle"), 1, 2, borderFont, Color.BLACK));
			if(!ToolSetupSupport.useSystemFont()){
				searchPanel.setPreferredSize(new Dimension(440, 120));
			}
			// The whole search area is visible from the start.
			outerSearchPanel.setVisible(true);
			
			JPanel searchSensitivityPanel = new JPanel();
			searchSensitivityPanel.setLayout(new BorderLayout());
			Font borderPlainFont = searchAlignPanel.getFont();
			if(!ToolSetupSupport.useSystemFont()){
				borderPlainFont = PLAIN_FONT;
			}
			searchSensitivityPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Localizer.getString("Sensitivity"), 1, 2, borderPlainFont, Color.BLACK));

			// Positions 0 to 5 cover the five sensitivity levels plus the fixed-threshold
			// position; major ticks of 1 with snapping keep the knob on whole positions.
			searchSensitivitySlider_ = new JSlider(0, 5);
			searchSensitivitySlider_.setUI(new SetupSliderUI(searchSensitivitySlider_));
			if(!ToolSetupSupport.useSystemFont()){
				searchSensitivitySlider_.setPreferredSize(new Dimension(210, 50));
			}
			searchSensitivitySlider_.setBackground(BACKGROUND_COLOR);
			if(!ToolSetupSupport.useSystemFont()){
				searchSensitivitySlider_.setFont(PLAIN_FONT);
			}
			searchSensitivitySlider_.setMajorTickSpacing(1);
			searchSensitivitySlider_.setPaintLabels(true);
			searchSensitivitySlider_.setPaintTicks(true);
			searchSensitivitySlider_.setSnapToTicks(true);
			searchSensitivitySlider_.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Search_Sens_Tooltip"));
			// Only positions 0, 4 and 5 get text (More, Less, Fixed); empty labels keep the middle
			// ticks unlabeled.
			Hashtable labelTable = new Hashtable(6);
			JLabel more = new JLabel(Localizer.getString("More"));
			if(!ToolSetupSupport.useSystemFont()){
				more.setFont(PLAIN_FONT);
			}
			JLabel less = new JLabel(Localizer.getString("Less"));
			if(!ToolSetupSupport.useSystemFont()){
				less.setFont(PLAIN_FONT);
			}
			JLabel fixed = new JLabel(Localizer.getString("Fixed"));
			if(!ToolSetupSupport.useSystemFont()){
				fixed.setFont(PLAIN_FONT);
			}

			labelTable.put(new Integer(LOW_LEVEL), more);
			labelTable.put(new Integer(MED_LOW_LEVEL), new JLabel(""));
			labelTable.put(new Integer(MED_LEVEL), new JLabel(""));
			labelTable.put(new Integer(MED_HIGH_LEVEL), new JLabel(""));
			labelTable.put(new Integer(HIGH_LEVEL), less);
			labelTable.put(new Integer(FIXED_THRESHOLD_LEVEL), fixed);
			searchSensitivitySlider_.setLabelTable(labelTable);

			searchSensitivityPanel.add(searchSensitivitySlider_, BorderLayout.CENTER);
			searchPanel.add(searchSensitivityPanel);
			
			// THRESHOLD panel (Alternate view with searchSensitivityPanel)
			searchThresholdSensitivityPanel_ = new JPanel();
			// Hidden at first and shown only when getEdgeDetectSensitivity reads
			// FIXED_THRESHOLD_LEVEL, so the threshold appears only when it applies.
			searchThresholdSensitivityPanel_.setVisible(false);
			searchThresholdSensitivityPanel_.setLayout(new BorderLayout());
			searchThresholdSensitivityPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Localizer.getString("Threshold"), 1, 2, borderPlainFont, Color.BLACK));
			// The range 0 to 1000 represents thresholds from 0.0 to 100.0 in steps of 0.1.
			searchThresholdSlider_ = new JSlider(0, (int)(100.0 * precisionMultipler_));
			searchThresholdSlider_.setUI(new SetupSliderUI(searchThresholdSlider_));
			if(!ToolSetupSupport.useSystemFont()){
				searchThresholdSlider_.setPreferredSize(new Dimension(180, 50));
			}
			searchThresholdSlider_.setBackground(BACKGROUND_COLOR);
			// One major tick every 20 slider units is one tick per 2.0 of threshold.
			searchThresholdSlider_.setMajorTickSpacing(20);
			searchThresholdSlider_.setPaintLabels(true);
			searchThresholdSlider_.setPaintTicks(true);
			searchThresholdSlider_.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Search_Sens_Threshold_Tooltip"));
			createFloatSliderLabels(searchThresholdSlider_, precision_, precisionMultipler_, 20, 0.0, 100.0 * precisionMultipler_, borderPlainFont);
			searchThresholdSensitivityPanel_.add(searchThresholdSlider_, BorderLayout.CENTER);// This panel is added to searchPanel
			searchPanel.add(searchThresholdSensitivityPanel_);

			
			
			JPanel matchOuterPanel = new JPanel();
			((FlowLayout) matchOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			matchOuterPanel.setBorder(new EmptyBorder(-5, -5, -5, -8));
			// matchOuterPanel places the score grid and the rotation panel side by side.
			outerSearchPanel.add(matchOuterPanel);
			
			
			JPanel matchPanel = new JPanel();
			matchOuterPanel.add(matchPanel);
			matchPanel.setLayout(new GridBagLayout());
			matchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Localizer.getString("Contour_Pattern_Setup_Match_BorderTitle"), 1, 2, borderFont, Color.BLACK));
			if(!ToolSetupSupport.useSystemFont()){
				matchPanel.setPreferredSize(new Dimension(235, 68));
			}
			JLabel minLabel = new JLabel(Localizer.getString("Minimum"));
			if(!ToolSetupSupport.useSystemFont()){
				minLabel.setFont(PLAIN_FONT);
			}
			JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
			if(!ToolSetupSupport.useSystemFont()){
				actualLabel.setFont(PLAIN_FONT);
			}
			minText_ = new JTextField();
			if(!ToolSetupSupport.useSystemFont()){
				minText_.setFont(PLAIN_FONT);
			}
			minText_.setBorder(new EmptyBorder(0, 0, 0, 0));
			minText_.setOpaque(false);
			minText_.setHorizontalAlignment(JTextField.CENTER);
			if(!ToolSetupSupport.useSystemFont()){
				minText_.setPreferredSize(new Dimension(55, 20));
			} else {
				// Under the system font only the width is fixed, and the height stays whatever the
				// field itself prefers.
				minText_.setPreferredSize(new Dimension(55, minText_.getPreferredSize().height));
			}
			minText_.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Min_Match_Tooltip"));
			actualText_ = new JLabel();
			if(!ToolSetupSupport.useSystemFont()){
				actualText_.setFont(PLAIN_FONT);
			}
			actualText_.setHorizontalAlignment(JLabel.CENTER);
			if(!ToolSetupSupport.useSystemFont()){
				actualText_.setPreferredSize(new Dimension(55, 20));
			}
			actualText_.setBackground(Color.LIGHT_GRAY);
			actualText_.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Actual_Match_Tooltip"));

			// The grid has two rows: labels in row 0 and values in row 1, with minimum in column 0
			// and actual in column 1; the right inset of 25 separates the two columns.
			matchPanel.add(minLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 25), 0, 0));
			matchPanel.add(actualLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			matchPanel.add(minText_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 25), 0, 0));
			matchPanel.add(actualText_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			
			//================rotation panel
			
			JPanel rotationPanel = new JPanel();
			rotationPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) rotationPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			if(!ToolSetupSupport.useSystemFont()){
				rotationPanel.setPreferredSize(new Dimension(198, 60));
			}
			rotationPanel.setBorder(new EmptyBorder(-3, 15, 0, -5));
			matchOuterPanel.add(rotationPanel);
			JLabel rotationLabel = new JLabel(Localizer.getString("Pattern_Setup_Rotation_Label"));
			if(!ToolSetupSupport.useSystemFont()){
				rotationLabel.setFont(PLAIN_FONT);
			}
			rotationPanel.add(rotationLabel);
			rotationCombo_ = new JComboBox(); 
			rotationCombo_.addItem(Localizer.getString("Setup_0_Degrees"));
			rotationCombo_.addItem(Localizer.getString("Setup_90_Degrees"));
			rotationCombo_.addItem(Localizer.getString("Setup_180_Degrees"));
			rotationCombo_.addItem(Localizer.getString("Setup_360_Degrees"));
			// Must keep the same order as the combo items, because the indices chosen in
			// getAngleRangePattern refer to both.
			rotationComboItems_ = new String[4];
			rotationComboItems_[0] = Localizer.getString("Setup_0_Degrees");
			rotationComboItems_[1] = Localizer.getString("Setup_90_Degrees");
			rotationComboItems_[2] = Localizer.getString("Setup_180_Degrees");
			rotationComboItems_[3] = Localizer.getString("Setup_360_Degrees");
			if(!ToolSetupSupport.useSystemFont()){
				rotationCombo_.setPreferredSize(new Dimension(115, 18));
			}
			if(!ToolSetupSupport.useSystemFont()){
				rotationCombo_.setFont(PLAIN_FONT);
			}
			rotationCombo_.setToolTipText(Localizer.getString("Pattern_Setup_Rotation_Tooltip"));
			rotationPanel.add(rotationCombo_);
			
			//================end rotation panel

			
			lowerHalf_.add(outerSearchPanel);
			// Cleared only after every control exists.
			initializing_ = false;
		}
		
		/**
		 * Create ROIs to be added to the image.
		 */
		private void createROIs()
		{
			// These names are the same keys that getPortROI uses in enterCardPanel and in the port
			// getters, so each overlay must be registered here before it can be found.
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			imagePanel_.addROIPortName("Multi Resolution Contour Model", false, ToolSetupSupport.NON_STATUS_MODEL_COLOR);
			imagePanel_.addROIPortName("Find Shape List", false, Color.GREEN);
			imagePanel_.addROIPortName("Output Best Origin Relative To RWC", false, Color.YELLOW);
		}
		
		/**
		 * Handle the original image data changing and update the displayed
		 * port values and ROIs.
		 *
		 * @param portValues contains all the port values.
		 * @return true if successful.
		 */
		public boolean imageChanged(Hashtable portValues)
		{
			// The base result gates every port update; when it is false no overlay or control is
			// touched, and false is returned.
			boolean imageOK = super.imageChanged(portValues);
			
			if (imageOK)
			{
				// Each getter reads its own key from the same hashtable, and a missing key leaves
				// that part of the display unchanged.
				getOutputOrigin(portValues);
				getContourModel(portValues);
				getFindShapeList(portValues);
				getFoundMatch(portValues);
				getEdgeDetectSensitivity(portValues);
				getFixedEdgeThreshold(portValues);
				getMinMatchScore(portValues);
				getAngleRangePattern(portValues);
			}

			return imageOK;
		}
		
		/**
		 * Set the tool instance for this object and for the image panel.
		 * @param toolInstance The Super Tool instance to set.
		 */
		protected void setToolInstance(Runnable1 toolInstance)
		{
			// The image panel reads ports through the same tool instance, so both must be switched
			// together.
			super.setToolInstance(toolInstance);
			imagePanel_.setToolInstance(toolInstance);
		}

		/**
		 * Set card ordinal.
		 *
		 * @param ordinal The index of the card in the CardLayout.
		 */
		void setSetupOrdinal(int ordinal)
		{
			ordinal_ = ordinal;
		}

		/**
		 * Get the card ordinal.
		 *
		 * @return The setup ordinal.
		 */
		int getSetupOrdinal()
		{
			return ordinal_;
		}

		private void enterCardPanel()
		{
			// Every overlay is hidden first, so the card shows only the ones it turns back on
			// below.
			BaseImagePanel.PortROI portROI = null;
			imagePanel_.setAllPortROIsInvisible();
			switch (ordinal_)
			{
				case 0:
					portROI = imagePanel_.getPortROI("Tool Origin");
					if (portROI != null)
					{
						// Tool Origin is shown only when showToolOriginValue allows it, while the
						// model and shape list are always shown on this card.
						portROI.setVisible(showToolOriginValue());
					}
					portROI = imagePanel_.getPortROI("Multi Resolution Contour Model");
					if (portROI != null)
						portROI.setVisible(true);
					portROI = imagePanel_.getPortROI("Find Shape List");
					if (portROI != null)
						portROI.setVisible(true);
					// Reading live ports here refreshes pass/fail and the actual score, and also
					// shows the best-origin overlay only when a match was found.
					getFoundMatch(null);
					// Redraws once, after every visibility change is made.
					imagePanel_.updateROIs();
					break;
			}
		}
		
		private void exitCardPanel()
		{
			// Leaving card 0 needs no cleanup, so this switch does nothing.
			switch (ordinal_)

			{
				case 0:
					break;
			}
		}

		/**
		 * Does nothing.
		 * @param pauseImage <b>true</b> to pause, <b>false</b> to resume.
		 */
		public void setPollingPaused(boolean pauseImage)
		{
		}

		/**
		 * Does nothing.
		 *
		 * @param portValues The port data as a hashtable.
		 */
		public void setPollingPaused(Hashtable portValues)
		{
		}

		/**
		 * Called when enter the panel, it must do whatever necessary to protect and initialize itself.
		 */
		public void enterPanel()
		{
			// The controls are first loaded from live port values (null argument) and then the
			// card's overlays are set; initializing_ stays raised for the whole sequence.
			initializing_ = true;
			super.enterPanel();			
			// Loads the current input image before the overlays that are drawn over it.
			showImageValues();			
			getEdgeDetectSensitivity(null);
			getFixedEdgeThreshold(null);
			getMinMatchScore(null);
			getAngleRangePattern(null);
			switch (ordinal_)
			{
				case 0:
					enterCardPanel();
					break;
			}
			
			initializing_ = false;
		}
		
		protected void showImageValues()
		{
			// Get input image
			try
			{
				String imagePortName = "Input Image";
				// getProperty yields a PropertyReference wrapping a Port1; its VTImage value is
				// converted to a WTImage for the image panel.
				PropertyReference imagePropRef = (PropertyReference) toolInstance_.getProperty(imagePortName);
				if (imagePropRef != null)
				{
					Port1 imagePort = (Port1) imagePropRef.getProperty();
					VTImage vtImage = (VTImage) imagePort.getValue();
					WTImage wtImage = (WTImage) vtImage.getAsWTBase();
					imagePanel_.updateImage(wtImage);
				}
			}
			catch (Exception ex)
			{
				// Any failure, such as a cast on an unexpected port value, is shown as a message
				// instead of being thrown out of enterPanel.
				displayErrorMessage(ex.getMessage());
			}
		}
		
		private void getOutputOrigin(Hashtable portValues)
		{
			if (portValues != null)
			{
				String portName = "Output Best Origin Relative To RWC";
				ErrorTypeHolder errors = new ErrorTypeHolder();
				// Keys in portValues are the full tool name followed by the port name.
				WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + portName);
				if (wtOrigin != null)
				{
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Best Origin Relative To RWC");
					if (portROI != null)
					{
						try
						{
							OriginROI2 originROI = (OriginROI2) portROI.getROI();
							// Builds a new WTOrigin from the incoming point and angle, and the
							// overlay takes that object as its extents.
							WTOrigin wtOriginNew = new WTOrigin(wtOrigin.getPoint(), wtOrigin.getAngle());
							originROI.setOriginExtents(wtOriginNew);
						}
						catch (Exception e)
						{
							// Errors here are reported through the outer class's runtimePanel_
							// rather than through this panel directly.
							ContourPatternFindRuntime.this.runtimePanel_.displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}

		private void getEdgeDetectSensitivity(Hashtable portValues)
		{
			try
			{				
				String portName = "Edge Detection Sensitivity When Finding";
				WTInteger wtLevel = null;
				Port1 port = null;
				boolean portPatched = false;
				// Each getter looks the port up on the tool instance even when portValues is
				// given, because the patched flag always comes from the live port.
				PropertyReference propRef = (PropertyReference) toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1) propRef.getProperty();
					portPatched = port.isPatched();
				}

				// A null hashtable means read the live port value; a non-null one means use the
				// polled value. If the port is absent and portValues is null, nothing changes.
				if (portValues == null && port != null)
				{
					VTInteger vtLevel = (VTInteger) port.getValue();
					wtLevel = (WTInteger) vtLevel.getAsWTBase();
				}
				else if(portValues != null)
					wtLevel = (WTInteger) portValues.get(fullToolName_ + portName);

				if(wtLevel != null)
				{
					// The patched state is applied first and the slider is then disabled, because
					// this view only displays values.
					updatePatchedState(searchSensitivitySlider_, portPatched);
					searchSensitivitySlider_.setEnabled(false);
					
					// THRESHOLD Value check has different display values
					if (wtLevel.getVal() == FIXED_THRESHOLD_LEVEL)
					{
						searchThresholdSensitivityPanel_.setVisible(true);
						searchSensitivitySlider_.setValue(wtLevel.getVal());
					}
					else
					{
						searchThresholdSensitivityPanel_.setVisible(false);

						// The slider shows the levels in reverse order
						int value = LOW_LEVEL;
						// Reverses levels 0 to 4 so the slider reads from More to Less; for
						// example, MED_LOW_LEVEL (1) becomes position 3. A value outside 0 to 5
						// leaves position 0 with the threshold panel hidden.
						switch (wtLevel.getVal()) {
							case LOW_LEVEL:
								value = 4;
								break;
							case MED_LOW_LEVEL:
								value = 3;
								break;
							case MED_LEVEL:
								value = 2;
								break;
							case MED_HIGH_LEVEL:
								value = 1;
								break;
							case HIGH_LEVEL:
								value = 0;
								break;
						}
						
						searchSensitivitySlider_.setValue(value);
					}
				}//end if(wtLevel != null)
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}

		private void getFixedEdgeThreshold(Hashtable portValues)
		{
			try
			{				
				String portName = "Fixed Edge Threshold When Finding";
				WTReal wtLevel = null;
				Port1 port = null;
				boolean portPatched = false;
                			                
				PropertyReference propRef = (PropertyReference) toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1) propRef.getProperty();
					portPatched = port.isPatched();
				}

				if (portValues == null && port != null)
				{
					VTReal vtLevel = (VTReal) port.getValue();
					wtLevel = (WTReal) vtLevel.getAsWTBase();
				}
				else if(portValues != null)
					wtLevel = (WTReal) portValues.get(fullToolName_ + portName);

				if(wtLevel != null)
				{
					// Scales by 10 and truncates, so 37.56 becomes 375.6 and then 375.
					searchThresholdSlider_.setValue((int) (wtLevel.getVal()*precisionMultipler_));   
					updatePatchedState(searchThresholdSlider_, portPatched);
					searchThresholdSlider_.setEnabled(false);
				}

			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}

		private void getMinMatchScore(Hashtable portValues)
		{
			try
			{				
				String portName = "Minimum Match Score";
				WTReal wtLevel = null;
				Port1 port = null;
				boolean portPatched = false;                

                			                
				PropertyReference propRef = (PropertyReference) toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1) propRef.getProperty();
					portPatched = port.isPatched();
				}

				if (portValues == null && port != null)
				{
					VTReal vtLevel = (VTReal) port.getValue();
					wtLevel = (WTReal) vtLevel.getAsWTBase();
				}
				else if(portValues != null)
					wtLevel = (WTReal) portValues.get(fullToolName_ + portName);

				if(wtLevel != null)
				{
					// The text field shows the score as formatted text rather than a slider, and
					// it is disabled after updating like the other controls.
					String outputString = consoleUtils_.formatDecimalToText(wtLevel.getVal(), MATCH_PATTERN);
					minText_.setText(outputString);
					updatePatchedState(minText_, portPatched);
					minText_.setEnabled(false);
				}
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}

		private void getAngleRangePattern(Hashtable portValues)
		{
			try
			{				
				String portName = "Angle Range Pattern";
				WTInteger wtLevel = null;
				Port1 port = null;
				boolean portPatched = false;
                			                
				PropertyReference propRef = (PropertyReference) toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					port = (Port1) propRef.getProperty();
					portPatched = port.isPatched();
				}

				if (portValues == null && port != null)
				{
					VTInteger vtLevel = (VTInteger) port.getValue();
					wtLevel = (WTInteger) vtLevel.getAsWTBase();
				}
				else if(portValues != null)
					wtLevel = (WTInteger) portValues.get(fullToolName_ + portName);

				if(wtLevel != null)
				{
					// Map the port's angle range value to the combo box index
					int selectedIndex = 0;
					// Port values map to combo indices as 0→3, 1→0, 2→2 and 3→1; for example,
					// value 3 selects the Setup_90_Degrees item. Any other value selects index 0.
					switch (wtLevel.getVal())
					{				
						case 0:
							selectedIndex = 3;
							break; 
						case 1:
							selectedIndex = 0;
							break;
						case 2: 
							selectedIndex = 2;
							break;
						case 3: 
							selectedIndex = 1;
							break;

					}
					updatePatchedStateCombo(rotationCombo_, portPatched, selectedIndex, rotationComboItems_);
				}
				// Runs even when no value was read, so the combo's enabled state always follows
				// whether the port is patched.
				rotationCombo_.setEnabled(portPatched);
				if (portPatched) rotationCombo_.setBackground(BACKGROUND_COLOR);
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}

		private void getFoundMatch(Hashtable portValues)
		{
			try
			{
				String portName = "Found Match";
				WTBoolean wtFound = null;
				// Unlike the other getters, this one reads no patched state, and when the port is
				// absent wtFound stays null so the pass/fail text is left as it was.
				if (portValues == null)
				{
					PropertyReference propRef = (PropertyReference) toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1) propRef.getProperty();
						VTBoolean vtFound = (VTBoolean) port.getValue();
						wtFound = (WTBoolean) vtFound.getAsWTBase();
					}
				}
				else
					wtFound = (WTBoolean) portValues.get(fullToolName_ + portName);

				if (wtFound != null)
				{
					if (wtFound.getVal())
					{
						foundText_.setText(Localizer.getString("Passed"));
						foundText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
					}
					else
					{
						foundText_.setText(Localizer.getString("Failed"));
						foundText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
					}
					// The best-origin overlay follows the pass/fail result, so a failed search
					// hides the last found position.
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Best Origin Relative To RWC");
					if (portROI != null)
						portROI.setVisible(wtFound.getVal());
				}
				
				// for generating the output actual value
				portName = "Output Best Score";
				// The actual score comes from a separate port but follows the same
				// null-versus-hashtable rule as Found Match.
				WTReal wtLevel = null;

				if (portValues == null)
				{
					PropertyReference propRef = (PropertyReference) toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1) propRef.getProperty();
						VTReal vtLevel = (VTReal) port.getValue();
						wtLevel = (WTReal) vtLevel.getAsWTBase();
					}
				} 
				else
					wtLevel = (WTReal) portValues.get(fullToolName_ + portName);

				if(wtLevel != null)
				{
					String outputString = consoleUtils_.formatDecimalToText(wtLevel.getVal(), MATCH_PATTERN);
					actualText_.setText(outputString);					
				}				
			}
			catch (Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}

		private void getContourModel(Hashtable portValues)
		{
			if (portValues != null)
			{
				String portName = "Multi Resolution Contour Model";
				WTMultiResContourModel wtModel = (WTMultiResContourModel) portValues.get(fullToolName_ + portName);
				if (wtModel != null)
				{
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Multi Resolution Contour Model");
					if (portROI != null)
					{
						try
						{
							ContourModelROI modelROI = (ContourModelROI) portROI.getROI();
							// The contour model is drawn at the best-match origin when one is
							// present; without it only the model itself is replaced.
							WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Output Best Origin Relative To RWC");
							if (wtOrigin != null)
							{
								modelROI.setOrigin(wtOrigin);
							}
							modelROI.setContourModel(wtModel);
						}
						catch (Exception e)
						{
							displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}
		
		private void getFindShapeList(Hashtable portValues)
		{
			if (portValues != null)
			{
				String portName = "Find Shape List";
				WTShapeList wtList = (WTShapeList) portValues.get(fullToolName_ + portName);
				if (wtList != null)
				{
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Find Shape List");
					if (portROI != null)
					{
						try
						{
							ShapeListROI listROI = (ShapeListROI) portROI.getROI();
							// The shape list is placed relative to Tool Origin, not to the
							// best-match origin used for the contour model.
							WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
							if (wtOrigin != null)
							{
								listROI.setOrigin(wtOrigin);
							}
							listROI.setShapeList(wtList);
						}
						catch (Exception e)
						{
							displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}
	}
}
