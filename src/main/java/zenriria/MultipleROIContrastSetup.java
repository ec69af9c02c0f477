/*
 * Builds and drives the setup screen for a tool that checks contrast inside a list of rectangular
 * regions. The outer class describes the tool's output ports, handles port connect, disconnect and
 * origin events, and saves the chosen tab through ToolSetupChunk_; the inner panel holds the
 * General, ROI-setup and Display cards. Most edits follow one cycle: write a control's value to a
 * tool port, enableOutputs, run the tool, refresh selection and results from output ports, then
 * restoreOutputs. The initializing_ flag is raised while the code sets controls itself, so
 * listeners that check it neither write back nor rerun the tool.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.RangeScrollBar;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import roieditor.RectangleListROI;

import vdcomm.WTBoolean;
import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTRange1D;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTRectList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTBoolean;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTRange1D;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTRectangleList;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Pairs an info panel with a MultipleROIContrastSetupPanel. Port and origin events that concern
 * the image, the tool origin or the ROI list are handled here; every other event is passed to the
 * base class.
 */
public class MultipleROIContrastSetup extends BaseToolSetup {

	//******************************* MultipleROIContrastSetup  **************************
	protected MultipleROIContrastSetup(Tool1 tool, SetupNotifier setupNotifier) {
		super(tool, setupNotifier);

		// The info panel gets its title, picture and note through localization keys and a resource
		// path. enterToolSetup and exitToolSetup later cast this field to BaseInfoPanel to move
		// the info ordinal in and out of the saved chunk.
		infoPanel_ = new InfoPanel(tool, setupNotifier, "Multi_Contrast_Setup_Information", "images/MultipleROIContrastInfo.png", "Multi_Contrast_Setup_Info_Note_Text", null);
		// enterToolSetup, exitToolSetup and eventOccurred all cast setupPanel_ to
		// MultipleROIContrastSetupPanel, so it must stay that type.
		setupPanel_ = new MultipleROIContrastSetupPanel(tool, setupNotifier);
	}

    /**
     * Fills the given description with this tool's output ports and returns the same object. The
     * panel constructor feeds the result to BaseDisplayPane, so a port added here also shows up in
     * the Display card's table.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
	    toolOutput.addPort("Passed", DataType.kBoolean, false);
	    toolOutput.addPort("Percent Out of Range List", DataType.kRealList, false);
	    toolOutput.addPort("Out of Range Area List", DataType.kRealList, false);
	    toolOutput.addPort("Total Percent Out of Range", DataType.kReal, false);
	    toolOutput.addPort("Total Out of Range Area", DataType.kReal, false);
	    toolOutput.addPort("Number of Fails", DataType.kInteger, false);
	    // The ROI list port is tied to "In Tolerance List" as its state list. displayResults reads
	    // that same boolean list to colour each rectangle as passing or failing.
	    ToolSetupSupport.ToolOutputPort roiPort = toolOutput.addPort("Region of Interest List", DataType.kRectList, true, 4);
	    roiPort.setStateListPort("In Tolerance List");
        toolOutput.setHasSuccessPort(true);

	    return toolOutput;
	}

	//******************************* enterToolSetup  **************************
	void enterToolSetup() {
		// A fresh chunk is created and then filled from the tool, so values from an earlier
		// session never carry over. The stored setup and info ordinals reach the panels before the
		// base entry runs, so anything that entry triggers already sees the saved tab.
		toolSetupChunk_ = (ToolSetupChunk)new ToolSetupChunk_();
	    ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
	    ((MultipleROIContrastSetupPanel)setupPanel_).setSetupOrdinal(((ToolSetupChunk_)toolSetupChunk_).getSetupOrdinal());
	    ((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());

	    // Runs last, after both panels hold the restored ordinals.
	    super.enterToolSetup();
	}

    /**
     * Reverse of enterToolSetup. The base exit runs first; then the current tab ordinals are
     * copied into the chunk and the chunk is written back to the tool, so the next entry reopens
     * the same tabs.
     */
    void exitToolSetup() {
    	super.exitToolSetup();
    	((ToolSetupChunk_)toolSetupChunk_).setSetupOrdinal(((MultipleROIContrastSetupPanel)setupPanel_).getSetupOrdinal());
    	((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());
    	((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

	//********************************* eventOccurred  ****************************
	public void eventOccurred(SetupEvent event) {
		// The panel is cast once up front. roiRB_ and imagePanel_ are reached through it in every
		// case below.
		MultipleROIContrastSetupPanel setupPanel = (MultipleROIContrastSetupPanel)setupPanel_;
		String portName;
		// Stays false for events this class does not fully handle, so the base class still gets
		// them at the end.
		boolean handled = false;

		switch (event.getType()) {
			case 1: // port connected
                portName = (String)event.getData();
				// A new image connection starts a full panel entry only when the port really holds
				// a usable image. An invalid image still counts as handled, so the base class
				// never sees it.
				if (portName.equals("Input Image")) {
                    boolean imageOK = isValidImageInPort();
                    if (imageOK) {
                        setupPanel.enterPanel();
                        setupPanel.roiRB_.setEnabled(true);
                    }
                    handled = true;
				} else {
				    if (portName.equals("Tool Origin")) {
				        // The tool is run before the ROIs are redrawn, so the overlays are placed
				        // against the origin that was just connected.
				        toolInstance_.run();

			            // Force image panel to update ROIs.
		                setupPanel.imagePanel_.updateROIs();
                        handled = true;
				    }
				}
				break;

			case 2: // port disconnected
                portName = (String)event.getData();
                if (portName.equals("Input Image")) {
                    // Disconnecting only disables the ROI tab when no valid image is left on the
                    // port.
                    if (! isValidImageInPort())
                        setupPanel.roiRB_.setEnabled(false);
                    handled = true;
                } else {
                    if (portName.equals("Tool Origin")) {
                        // Same run-then-redraw order as on connect, so the ROIs fall back to
                        // coordinates without the removed origin.
                        toolInstance_.run();
                        setupPanel.imagePanel_.updateROIs();   
                        handled = true;
                    }
                }				
				break;

			case 6: // origin changed
			    // For an origin change, the event data is the new WTOrigin.
			    WTOrigin wtOrigin = (WTOrigin)event.getData();

			    // Nothing is written when the image panel has no ROI-list entry. The event is
			    // still marked handled further down.
			    BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Region of Interest List");  
		        if (portROI != null) {
		            // Find the device port for the ROI
		            int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
		            Port1 port = (Port1)(toolInstance_.getProperty(indexOfPort).getProperty());

		            // Only write origin - relative ROI if port is not patched.
		            if (port.isPatched() == false) {
	        	        RectangleListROI roi = (RectangleListROI)portROI.getROI();
	        	        if (roi != null) {
	        	            // The rectangle list is made relative to the new origin first and only
	        	            // then written, so the port holds origin-relative coordinates.
	        	            roi.makeRelativeTo(wtOrigin);
	                        writeRectListROItoPort(roi);
	        	        }
		            }
		        }
	            handled = true;			    
			    break;

			default:
				break;
		}

		if (!handled)
		    super.eventOccurred(event);
	}

	//******************************* writeRectListROItoPort  **************************
	boolean writeRectListROItoPort(RectangleListROI roi) {
	    boolean success = true;
        try	{
            if (roi != null) {
                // Write the data to the port.
                String portName = "Region of Interest List";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    WTRectList wtRectROI = roi.getRectList();
                    // The editor's WTRectList is wrapped in a VTRectangleList because
                    // Port1.setValue takes the VT form; every port write in this class uses the
                    // same wrapping.
                    VTRectangleList vtRectListROI = new VTRectangleList(wtRectROI);
                    port.setValue(vtRectListROI);            	
                }
                else
                    success = false;
            }
            else
                success = false;
        }
        catch (Exception e) {
            // Any failure in lookup, cast or write is reported only through the false return
            // value, with no message.
            success = false;
        }
        return success;
	}
	
	//******************************** MultipleROIContrastSetupPanel **********************
	class MultipleROIContrastSetupPanel extends BaseSetupPanel implements ActionListener
	{
	    /**
	     * Shared formatter; it turns the allowed-failures count and the percent actuals into text.
	     */
	    private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
	    
		// General Instance variables
	    private boolean displaySetupInitialized_;
	    /**
	     * Set while the code itself changes controls. The combo, scrollbar, tolerance-field,
	     * checkbox and allowed-failures handlers skip device writes and tool runs while it is
	     * true.
	     */
	    private boolean initializing_;
	    /**
	     * Selected card: 0 General, 1 ROI setup, 2 Display, as set by actionPerformed. It is saved
	     * through getSetupOrdinal and forced back to 0 when no valid image is present.
	     */
	    private int ordinal_;

		private JToggleButton generalRB_;
		private JToggleButton roiRB_;
		private JToggleButton displayRB_;
		private String generalTag_;
		private String roiTag_;
		private String displayTag_;

		private BaseGeneralPane generalPane_;
		
		// ROI Setup Instance variables
		private JComboBox thresholdTypeCombo_;
		/**
		 * Holds the same seven strings in the same order as the combo's items. enterPanel passes
		 * it to updatePatchedStateCombo together with the port's index.
		 */
		private String[] threshholdTypeComboItems_;
		/**
		 * One scrollbar serves all fixed threshold types. It runs from 0 to 100 normally and from
		 * -100 to 100 in the centered layout chosen by getFixedThresholdRange.
		 */
		private RangeScrollBar thresholdRangeScroll_;
		private JPanel thresholdTypeOuterPanel_;
		private JPanel thresholdTypePanel_;
		private JPanel thresholdRangePanel_;
		private PatchableCheckBox inRangePercentCheck_;
		private PatchableCheckBox inRangeAreaCheck_;
		private PatchableCheckBox outRangePercentCheck_;
		private PatchableCheckBox outRangeAreaCheck_;
		private JLabel inRangePercentText_;
		private JLabel inRangeAreaText_;
		private PatchableRealTextField maxOutRangePercentField_;
		private PatchableRealTextField maxOutRangeAreaField_;		
		private JLabel inRangePercentActual_;
		private JLabel inRangeAreaActual_;
		private JLabel outRangePercentActual_;
		private JLabel outRangeAreaActual_;
		private IntegerLabel numberROIFailuresActual_;

		private JRadioButton outRangeAreaRB_;
		private JRadioButton outRangePercentRB_;
		/**
		 * Bound to the "Tolerance Type" port. The percent radio is added first and the area radio
		 * second.
		 */
		PatchableButtonGroup toleranceTypeButtonGroup_;
		private JTextField maxTolText_;
		
		private double maxOutRangePercentMin_;
		private double maxOutRangePercentMax_;
		private double maxOutRangePercent_;

		private double maxOutRangeAreaMin_;
		private double maxOutRangeAreaMax_;
		private double maxOutRangeArea_;
		
		/**
		 * These four flags record which output lists the user asked for. enableOutputs turns every
		 * list on for a run, and restoreOutputs writes these flags back afterwards, so they must
		 * track each checkbox change or the user's choice would be lost.
		 */
		private boolean areaInListCreated_;
		private boolean areaOutListCreated_;
		private boolean percentInListCreated_;
		private boolean percentOutListCreated_;
		
		private JPanel pseudocolorOuterPanel_;

		private JLabel passedText_;

		private JPanel thresholdSection_;
		private JPanel upperPanel_;
		
		private PatchableIntegerTextField allowedFailedText_;
		
		/**
		 * Filled from the "Number Of Rois Allowed To Fail" port in enterPanel: its value, minimum
		 * and maximum.
		 */
		private int     allowedFailedRois_;
		private int     allowedFailedRoisMin_;
		private int     allowedFailedRoisMax_;

        /**
         * True from enterPanel until the end of exitPanel. setNumROIsAllowedFailed checks it so
         * that a late focus-lost event after exit still writes the value but does not refresh the
         * hidden panel.
         */
        private boolean inSetup_;
		
		//Display Setup Instance variables
        private BaseDisplayPane displayPanel_;
        
        //Setup Colors
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

        /**
         * DecimalFormat-style pattern: at least one integer digit and at most two decimals. It is
         * used for the percent field and the percent actual labels.
         */
        private final static String PERCENT_PATTERN = "###0.##";

		//******************* MultipleROIContrastSetupPanel  **************************
		MultipleROIContrastSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
			super(tool, setupNotifier, false);

			// Raised for the whole build so listeners fired while controls are set up stay idle.
			// It is lowered again at the end of the constructor.
			initializing_ = true;
			// Tab buttons report to this panel's actionPerformed, which swaps cards by ordinal.
			buttonBar_.addActionListener(this);

			generalRB_ = buttonBar_.addButton(Localizer.getString("General"), Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
			roiRB_ = buttonBar_.addButton(Localizer.getString("Multi_Contrast_Setup_ROI_SetupRB_Label"), Localizer.getString("Multi_Contrast_Setup_ROI_SetupRB_Tooltip"));
			displayRB_ = buttonBar_.addButton(Localizer.getString("Display"), Localizer.getString("Setup_DisplayRB_Tooltip"));

			// Image panel whose hooks send ROI-list edits to setRectListROI, which writes and
			// reruns, and send list selection changes to handleROISelection, which only refreshes
			// the actual-value labels.
			imagePanel_ = new BaseImagePanel(tool, setupNotifier) {
				protected void roiChanged(PortROI portROI) {
				    if (portROI.getPortName().equals("Region of Interest List")) {
				        setRectListROI(portROI);
				    }
				}

				protected void listROISelectStatusChange(PortROI portROI, int index) {
				    handleROISelection();
				}
			};

			// createROIs runs right after the upper half is added, so the overlay ports exist
			// before any card is entered.
			addPanelUpperHalf();
			createROIs();

			// These tags name the cards. They must match the names used with lowerHalf_.add at the
			// end of the constructor, because actionPerformed shows cards by these strings.
			generalTag_ = new String("general");
			roiTag_ = new String("roi");
			displayTag_ = new String("display");

			addPanelLowerHalf();

			generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true, imagePanel_);
			generalPane_.setVisible(false);

	        // A second port description is built the same way as the static getToolOutput, so the
	        // Display pane lists exactly this tool's outputs.
	        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(59);
	        toolOutput = MultipleROIContrastSetup.getToolOutput(toolOutput);
	        displayPanel_ = new BaseDisplayPane(this, toolOutput);
	        displayPanel_.setSetupROIs(setupROIs_);

	        // Outer Panel

			JPanel outerSetupSection = new JPanel(new VerticalFlowLayout());
			outerSetupSection.setBorder(new EmptyBorder(0, -7, 0, 7));		    
			((VerticalFlowLayout)outerSetupSection.getLayout()).setAlignment(0);
			outerSetupSection.setVisible(false);

			JPanel setupSection = new JPanel();
			setupSection.setBorder(new EmptyBorder(0, 0, -7, -5));
			setupSection.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)setupSection.getLayout()).setAlignment(0);
			((VerticalFlowLayout)setupSection.getLayout()).setVgap(0);
			outerSetupSection.add(setupSection);

			// Passed/Failed

			JPanel passedPanel = new JPanel();
			passedPanel.setBorder(new EmptyBorder(-7, -3, -4, -5));
			((FlowLayout)passedPanel.getLayout()).setAlignment(0);

			JLabel passedLabel = new JLabel(Localizer.getString("Pass/Fail"));
			if (! ToolSetupSupport.useSystemFont())
			    passedLabel.setFont(PLAIN_FONT);

			// Starts as "Failed" in the fail colour until displayResults reads the "Passed" port.
			passedText_ = new JLabel(Localizer.getString("Failed"));
            if (! ToolSetupSupport.useSystemFont())
                passedText_.setFont(PLAIN_FONT);
            passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);

			passedPanel.add(passedLabel);
			passedPanel.add(passedText_);

			setupSection.add(passedPanel);

			thresholdSection_ = new JPanel();
            Font borderFont = passedPanel.getFont();
            if (! ToolSetupSupport.useSystemFont())
                borderFont = BOLD_FONT;
            CompoundBorder threshBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE), Localizer.getString("Threshold"), 1, 2, borderFont, Color.BLACK), new EmptyBorder(-5, 0, 0, 0));
			thresholdSection_.setBorder(threshBorder);
			if (! ToolSetupSupport.useSystemFont())
			    thresholdSection_.setPreferredSize(new Dimension(441, 92));
			((FlowLayout)thresholdSection_.getLayout()).setAlignment(0);

			thresholdTypeOuterPanel_ = new JPanel();
			thresholdTypeOuterPanel_.setBorder(new EmptyBorder(-3, -5, -5, 0));
			((FlowLayout)thresholdTypeOuterPanel_.getLayout()).setAlignment(0);

			upperPanel_ = new JPanel();
			upperPanel_.setBorder(new EmptyBorder(-7, -5, -7, -5));
			((FlowLayout)upperPanel_.getLayout()).setAlignment(0);

			JLabel typeLabel = new JLabel(Localizer.getString("Threshold_Type_Label"));
			if (! ToolSetupSupport.useSystemFont())
				typeLabel.setFont(PLAIN_FONT);
			typeLabel.setToolTipText(Localizer.getString("Threshold_Type_Tooltip"));

			setupSection.add(thresholdSection_);
			if (! ToolSetupSupport.useSystemFont())
			    setupSection.setPreferredSize(new Dimension(444, 253));

			thresholdSection_.add(upperPanel_);

			thresholdTypeOuterPanel_.add(typeLabel);

			// Threshold Type Combo
            Vector<String> types = new Vector<String>();
            types.add(Localizer.getString("Thresh_Method_Auto_Bright"));
            types.add(Localizer.getString("Thresh_Method_Auto_Dark"));
            types.add(Localizer.getString("Thresh_Method_Fixed_Bright"));
            types.add(Localizer.getString("Thresh_Method_Fixed_Dark"));
            types.add(Localizer.getString("Thresh_Method_Auto_Uniform"));
            types.add(Localizer.getString("Fixed_Threshold_Range"));
            types.add(Localizer.getString("Thresh_Method_Fixed_Centered"));
			thresholdTypeCombo_ = new JComboBox(types);
			if (! ToolSetupSupport.useSystemFont())
			    thresholdTypeCombo_.setPreferredSize(new Dimension(188, 18));
			if (! ToolSetupSupport.useSystemFont())
				thresholdTypeCombo_.setFont(PLAIN_FONT);
			// Guarded by initializing_, so enterPanel's programmatic selection of the stored type
			// does not write the same value back and run the tool again.
			thresholdTypeCombo_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (! initializing_)
						setThresholdType();
				}
			});

			// Must mirror the combo items entry for entry, or updatePatchedStateCombo would be
			// matching against the wrong list.
			threshholdTypeComboItems_ = new String[7];
			threshholdTypeComboItems_[0] = Localizer.getString("Thresh_Method_Auto_Bright");
			threshholdTypeComboItems_[1] = Localizer.getString("Thresh_Method_Auto_Dark");
			threshholdTypeComboItems_[2] = Localizer.getString("Thresh_Method_Fixed_Bright");
			threshholdTypeComboItems_[3] = Localizer.getString("Thresh_Method_Fixed_Dark");
			threshholdTypeComboItems_[4] = Localizer.getString("Thresh_Method_Auto_Uniform");
			threshholdTypeComboItems_[5] = Localizer.getString("Fixed_Threshold_Range");
			threshholdTypeComboItems_[6] = Localizer.getString("Thresh_Method_Fixed_Centered");

			thresholdTypeOuterPanel_.add(thresholdTypeCombo_);

			JPanel upperLeftPanel = new JPanel();
			upperLeftPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
			upperLeftPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)upperLeftPanel.getLayout()).setAlignment(0);
			upperLeftPanel.add(thresholdTypeOuterPanel_);

			pseudocolorOuterPanel_ = new JPanel();
			pseudocolorOuterPanel_.setBorder(new EmptyBorder(5, -9, -5, -5));
			((FlowLayout)pseudocolorOuterPanel_.getLayout()).setAlignment(0);
			if (! ToolSetupSupport.useSystemFont())
			    pseudocolorOuterPanel_.setPreferredSize(new Dimension(200, 30));
			upperLeftPanel.add(pseudocolorOuterPanel_);
			
			thresholdRangePanel_ = new JPanel();
			upperPanel_.add(upperLeftPanel);
			upperPanel_.add(Box.createHorizontalStrut(5));
			upperPanel_.add(thresholdRangePanel_);

			thresholdRangePanel_.setLayout(new BorderLayout());
			Font borderPlainFont = upperPanel_.getFont();
			if (! ToolSetupSupport.useSystemFont())
			    borderPlainFont = PLAIN_FONT;
			thresholdRangePanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Threshold_Range"),
					1, 2, borderPlainFont, Color.BLACK));
			thresholdRangePanel_.setToolTipText(Localizer.getString("Threshold_Range_Tooltip"));

			// Scrollbar
			thresholdRangeScroll_ = new RangeScrollBar();
			// One decimal of precision on the 0 to 100 track.
			thresholdRangeScroll_.setPrecision(1);
			thresholdRangeScroll_.setBorder(new EmptyBorder(-5, 0, 0, 0));
			if (! ToolSetupSupport.useSystemFont())
			    thresholdRangeScroll_.setPreferredSize(new Dimension(175, 50));
			if (! ToolSetupSupport.useSystemFont())
				thresholdRangeScroll_.setTextFont(PLAIN_FONT);
			thresholdRangeScroll_.setBackground(BACKGROUND_COLOR);
			thresholdRangeScroll_.setTrackBackground(Color.WHITE);
			thresholdRangeScroll_.setRangeScrollMin(0);
			thresholdRangeScroll_.setRangeScrollMax(100);
			// Acts only once the drag ends (getValueIsAdjusting false), so the tool runs once per
			// release and not once per pixel. The current type decides which port gets the value:
			// single value for 2 and 3, range for 5 and 6, nothing for the automatic types.
			thresholdRangeScroll_.addAdjustmentListener(new AdjustmentListener() {
				public void adjustmentValueChanged(AdjustmentEvent e) {
					if (! initializing_ && ! thresholdRangeScroll_.getValueIsAdjusting()) {
						int type = getThresholdTypeIndex();
						switch (type) {
							case 0:
								break;
							case 1:
								break;
							case 2:
								setThresholdValue();
								break;
							case 3:
								setThresholdValue();
								break;
							case 4:
								break;
							case 5:
								setThresholdRange();
								break;
							case 6:
								setThresholdRange();
								break;
						}
					}
				}
			});

			thresholdRangePanel_.add(thresholdRangeScroll_, "Center");

			// Extra panel needed so that when box is resized, this
	        // extra panel will shrink so it can be centered in the
	        // tolerance panel
			JPanel toleranceOuterSection = new JPanel();
			((FlowLayout)toleranceOuterSection.getLayout()).setAlignment(0);
			toleranceOuterSection.setBorder(new EmptyBorder(-5, -5, 5, -5));
			if (! ToolSetupSupport.useSystemFont())
			    toleranceOuterSection.setPreferredSize(new Dimension(450, 142));

			// Tolerance Panel
			JPanel toleranceSection = new JPanel();
			CompoundBorder tolBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Tolerance"), 1, 2, borderFont, Color.BLACK), new EmptyBorder(-2, 0, 5, 0));
			toleranceSection.setBorder(tolBorder);

			setupSection.add(toleranceOuterSection);
			toleranceOuterSection.add(toleranceSection);
			toleranceSection.setLayout(new GridBagLayout());

			JPanel typePanel = new JPanel(new GridBagLayout());
			CompoundBorder typeBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Multi_Contrast_Output_List_Border_Title"), 1, 2, borderFont, Color.BLACK), new EmptyBorder(5, 0, 5, 0));
			typePanel.setBorder(typeBorder);
			if (! ToolSetupSupport.useSystemFont())
			    typePanel.setPreferredSize(new Dimension(177, 138));
			toleranceOuterSection.add(typePanel);

            JLabel MaximumLabel = new JLabel(Localizer.getString("Maximum"));
			if (! ToolSetupSupport.useSystemFont())
                MaximumLabel.setFont(PLAIN_FONT);

			JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
	        if (! ToolSetupSupport.useSystemFont())
	            actualLabel.setFont(PLAIN_FONT);

			JLabel inRangePercentLabel = new JLabel(Localizer.getString("Contrast_Setup_In_Range_Percent"));
			if (! ToolSetupSupport.useSystemFont())
				inRangePercentLabel.setFont(PLAIN_FONT);

			inRangePercentText_ = new JLabel("500");
			inRangePercentText_.setHorizontalAlignment(JTextField.CENTER);
			if (! ToolSetupSupport.useSystemFont()) {
				inRangePercentText_.setFont(PLAIN_FONT);
				inRangePercentText_.setPreferredSize(new Dimension(55, 18));
			}

			// Actual labels start at a placeholder and are cleared or filled by handleROISelection
			// for the one selected ROI.
			inRangePercentActual_ = new JLabel("0.0");
			inRangePercentActual_.setToolTipText(Localizer.getString("Multi_Contrast_Setup_Tolerance_Actual_Tooltip"));
			inRangePercentActual_.setHorizontalAlignment(JTextField.CENTER);
			if (! ToolSetupSupport.useSystemFont()) {
				inRangePercentActual_.setFont(PLAIN_FONT);
				inRangePercentActual_.setPreferredSize(new Dimension(55, 18));
			}

			JLabel inRangeAreaLabel = new JLabel(Localizer.getString("Contrast_Setup_In_Range_Area"));
			if (! ToolSetupSupport.useSystemFont())
				inRangeAreaLabel.setFont(PLAIN_FONT);

			inRangeAreaText_ = new JLabel("500");
			inRangeAreaText_.setHorizontalAlignment(JTextField.CENTER);
			if (! ToolSetupSupport.useSystemFont()) {
				inRangeAreaText_.setFont(PLAIN_FONT);
				inRangeAreaText_.setPreferredSize(new Dimension(55, 18));
			}

			inRangeAreaActual_ = new JLabel("0.0");
            inRangeAreaActual_.setToolTipText(Localizer.getString("Multi_Contrast_Setup_Tolerance_Actual_Tooltip"));
            inRangeAreaActual_.setHorizontalAlignment(JTextField.CENTER);
			if (! ToolSetupSupport.useSystemFont()) {
				inRangeAreaActual_.setFont(PLAIN_FONT);
				inRangeAreaActual_.setPreferredSize(new Dimension(55, 18));
			}

			JLabel outRangePercentLabel = new JLabel(Localizer.getString("Contrast_Setup_Out_Range_Percent"));
			if (! ToolSetupSupport.useSystemFont())
				outRangePercentLabel.setFont(PLAIN_FONT);

			// Text field bound by name to the "Maximum Percent Out of Range" port; writeToDevice
			// copies its text there.
			maxOutRangePercentField_ = new PatchableRealTextField(toolInstance_, "Maximum Percent Out of Range");
			maxOutRangePercentField_.setHorizontalAlignment(JTextField.RIGHT);
			maxOutRangePercentField_.setMatchPattern(PERCENT_PATTERN);
			if (! ToolSetupSupport.useSystemFont()) {
				maxOutRangePercentField_.setFont(PLAIN_FONT);
				maxOutRangePercentField_.setPreferredSize(new Dimension(55, 18));
			}
			else {
			    maxOutRangePercentField_.setPreferredSize(new Dimension(55, maxOutRangePercentField_.getPreferredSize().height));
			}
			// Pressing Enter commits the maximum: write to the port, run, redraw ROIs and refresh
			// results. If the run throws, checkForROIOffImage handles it as a possible off-image
			// ROI.
			maxOutRangePercentField_.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			        if (! initializing_) {
			            try {
			                maxOutRangePercentField_.writeToDevice();
			                imagePanel_.roiEditor_.setWatermarkVisible(false);
			                toolInstance_.run();

			                // Force image panel to update ROIs.
		                    MultipleROIContrastSetup.this.setupPanel_.imagePanel_.updateROIs();

			                displayResults();
			            }
			            catch (Exception ex) {
			                MultipleROIContrastSetup.this.setupPanel_.checkForROIOffImage(ex, "Region of Interest List", MultipleROIContrastSetup.this);
			            }
			        }
			    }
			});

	        // Losing focus does the same commit as Enter, so a value also takes effect when the
	        // user tabs away without pressing Enter.
	        maxOutRangePercentField_.addFocusListener(new FocusListener() {
	            public void focusGained(FocusEvent e) {
	            }
	            public void focusLost(FocusEvent e) {
	                try {
		                if (! initializing_) {
		                    maxOutRangePercentField_.writeToDevice();
		                    imagePanel_.roiEditor_.setWatermarkVisible(false);
		                    toolInstance_.run();

		                    // Force image panel to update ROIs.
	                        MultipleROIContrastSetup.this.setupPanel_.imagePanel_.updateROIs();

		                    displayResults();
		                }
	                }	                
                    catch (Exception ex) {
                        MultipleROIContrastSetup.this.setupPanel_.checkForROIOffImage(ex, "Region of Interest List", MultipleROIContrastSetup.this);
                    }
	            }
	        });

			outRangePercentActual_ = new JLabel("0.0");
            outRangePercentActual_.setToolTipText(Localizer.getString("Multi_Contrast_Setup_Tolerance_Actual_Tooltip"));
            outRangePercentActual_.setHorizontalAlignment(JTextField.CENTER);
			if (! ToolSetupSupport.useSystemFont()) {
				outRangePercentActual_.setFont(PLAIN_FONT);
				outRangePercentActual_.setPreferredSize(new Dimension(55, 18));
			}

			outRangePercentRB_ = new JRadioButton();
			outRangePercentRB_.setText(Localizer.getString("Multi_Contrast_Setup_Max_Percent_Type"));
			outRangePercentRB_.setToolTipText(Localizer.getString("Multi_Contrast_Setup_Tolerance_Type_Tooltip"));
            if (! ToolSetupSupport.useSystemFont())
                outRangePercentRB_.setFont(PLAIN_FONT);
			// Choosing the percent tolerance enables the percent controls and disables the area
			// ones. Outside initialization it clicks the checkboxes so both percent lists are on
			// and both area lists are off; each click fires that box's listener, which writes to
			// the device and updates its ListCreated flag. setToleranceType then writes the radio
			// state and reruns.
			outRangePercentRB_.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			        maxOutRangePercentField_.setEnabled(true);
                    outRangePercentActual_.setEnabled(true);
                    inRangePercentActual_.setEnabled(true);
                    maxOutRangeAreaField_.setEnabled(false);
                    outRangeAreaActual_.setEnabled(false);
                    inRangeAreaActual_.setEnabled(false);
                    if (! initializing_) {
	                    if (! inRangePercentCheck_.isSelected())
	                        inRangePercentCheck_.doClick();
	                    if (! outRangePercentCheck_.isSelected())
	                        outRangePercentCheck_.doClick();
	                    if (inRangeAreaCheck_.isSelected())
	                        inRangeAreaCheck_.doClick();
	                    if (outRangeAreaCheck_.isSelected())
	                        outRangeAreaCheck_.doClick();
                    }
                    // Called even while initializing_ is set. setToleranceType has its own guard,
                    // skipping work while the button group is refreshing.
                    setToleranceType();
			    }
			});

			JLabel outRangeAreaLabel = new JLabel(Localizer.getString("Contrast_Setup_Out_Range_Area"));
			if (! ToolSetupSupport.useSystemFont())
			    outRangeAreaLabel.setFont(PLAIN_FONT);

			maxOutRangeAreaField_ = new PatchableRealTextField(toolInstance_, "Maximum Area Out of Range");
			maxOutRangeAreaField_.setHorizontalAlignment(JTextField.RIGHT);
			if (! ToolSetupSupport.useSystemFont()) {
				maxOutRangeAreaField_.setFont(PLAIN_FONT);
				maxOutRangeAreaField_.setPreferredSize(new Dimension(55, 18));
			}
			else {
			    maxOutRangeAreaField_.setPreferredSize(new Dimension(55, maxOutRangeAreaField_.getPreferredSize().height));
			}
			maxOutRangeAreaField_.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
		            if (! initializing_) {
		                try {
		                    maxOutRangeAreaField_.writeToDevice();
		                    imagePanel_.roiEditor_.setWatermarkVisible(false);
		                    toolInstance_.run();

		                    // Force image panel to update ROIs.
		                    MultipleROIContrastSetup.this.setupPanel_.imagePanel_.updateROIs();
	
		                    displayResults();
		                }
                        catch (Exception ex) {
                                MultipleROIContrastSetup.this.setupPanel_.checkForROIOffImage(ex, "Region of Interest List", MultipleROIContrastSetup.this);
                        }
                    }
			    }
			});
            maxOutRangeAreaField_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    try {
                        if (! initializing_) {
                            maxOutRangeAreaField_.writeToDevice();
                            imagePanel_.roiEditor_.setWatermarkVisible(false);
                            toolInstance_.run();

                            // Force image panel to update ROIs.
                            MultipleROIContrastSetup.this.setupPanel_.imagePanel_.updateROIs();

                            displayResults();
                        }
                    }
                    catch (Exception ex) {
                            MultipleROIContrastSetup.this.setupPanel_.checkForROIOffImage(ex, "Region of Interest List", MultipleROIContrastSetup.this);
                    }
                }
            });
		    outRangeAreaActual_ = new JLabel("0.0");
            outRangeAreaActual_.setToolTipText(Localizer.getString("Multi_Contrast_Setup_Tolerance_Actual_Tooltip"));
            outRangeAreaActual_.setHorizontalAlignment(JTextField.CENTER);
	        if (! ToolSetupSupport.useSystemFont()) {
                outRangeAreaActual_.setFont(PLAIN_FONT);
                outRangeAreaActual_.setPreferredSize(new Dimension(55, 18));
	        }

		    outRangeAreaRB_ = new JRadioButton();
			outRangeAreaRB_.setText(Localizer.getString("Multi_Contrast_Setup_Max_Area_Type"));
            outRangeAreaRB_.setToolTipText(Localizer.getString("Multi_Contrast_Setup_Tolerance_Type_Tooltip"));
			if (! ToolSetupSupport.useSystemFont())
			    outRangeAreaRB_.setFont(PLAIN_FONT);
			// Mirror of the percent radio: enables the area controls, switches the output
			// checkboxes to the two area lists and writes the tolerance type.
			outRangeAreaRB_.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			        maxOutRangeAreaField_.setEnabled(true);
			        outRangeAreaActual_.setEnabled(true);
			        inRangeAreaActual_.setEnabled(true);
			        maxOutRangePercentField_.setEnabled(false);
			        outRangePercentActual_.setEnabled(false);
			        inRangePercentActual_.setEnabled(false);
                    if (! initializing_) {
	                    if (inRangePercentCheck_.isSelected())
	                        inRangePercentCheck_.doClick();
	                    if (outRangePercentCheck_.isSelected())
	                        outRangePercentCheck_.doClick();
	                    if (! inRangeAreaCheck_.isSelected())
	                        inRangeAreaCheck_.doClick();
	                    if (! outRangeAreaCheck_.isSelected())
	                        outRangeAreaCheck_.doClick();
                    }
                    setToleranceType();
			    }
			});

		    // Button group bound to "Tolerance Type", so the selected radio is what writeToDevice
		    // stores and what refresh restores.
		    toleranceTypeButtonGroup_ = new PatchableButtonGroup(toolInstance_, "Tolerance Type");
            toleranceTypeButtonGroup_.add(outRangePercentRB_);
            toleranceTypeButtonGroup_.add(outRangeAreaRB_);

		    JLabel allowedFailedLabel = new JLabel(Localizer.getString("Multi_Contrast_Setup_Num_Failed_ROIs_Allowed"));
		    if (! ToolSetupSupport.useSystemFont())
		        allowedFailedLabel.setFont(PLAIN_FONT);

			allowedFailedText_ = new PatchableIntegerTextField(toolInstance_, "Number Of Rois Allowed To Fail");
			if (! ToolSetupSupport.useSystemFont())
			    allowedFailedText_.setFont(PLAIN_FONT);
			allowedFailedText_.setHorizontalAlignment(JTextField.RIGHT);
			if (! ToolSetupSupport.useSystemFont())
			    allowedFailedText_.setPreferredSize(new Dimension(55, 18));
			else
			    allowedFailedText_.setPreferredSize(new Dimension(30, allowedFailedText_.getPreferredSize().height));
			allowedFailedText_.setToolTipText(Localizer.getString("Multi_Contrast_Setup_Num_Failed_ROIs_Allowed_Tooltip"));
			// Enter and focus loss both go to setNumROIsAllowedFailed, which checks initializing_
			// itself.
			allowedFailedText_.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			        setNumROIsAllowedFailed();
			    }
			});

            allowedFailedText_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    setNumROIsAllowedFailed();
                }
            });

		    // Label bound to the "Number of Fails" port. displayResults refreshes it and compares
		    // it with the allowed count to choose its pass state.
		    numberROIFailuresActual_ = new IntegerLabel(toolInstance_, "Number of Fails");
	        if (! ToolSetupSupport.useSystemFont())
	            numberROIFailuresActual_.setFont(PLAIN_FONT);

			// Tolerance grid: column 0 holds radios and labels, column 1 the maximum fields,
			// column 2 the actual values. Rows 1 and 2 are the percent pair, rows 3 and 4 the area
			// pair, row 5 the allowed-failures count.
			toleranceSection.add(outRangePercentRB_, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			toleranceSection.add(inRangePercentLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 21, 0, 10), 0, 0));
            toleranceSection.add(outRangeAreaRB_, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 0, 10), 0, 0));
			toleranceSection.add(inRangeAreaLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 21, 0, 10), 0, 0));
            toleranceSection.add(allowedFailedLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 21, 0, 10), 0, 0));

			toleranceSection.add(MaximumLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			toleranceSection.add(maxOutRangePercentField_, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			toleranceSection.add(maxOutRangeAreaField_, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			toleranceSection.add(allowedFailedText_, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // With the system font the actual column gets an extra 20 pixel left inset; otherwise
            // the fixed preferred sizes set earlier keep the columns apart.
            if (! ToolSetupSupport.useSystemFont()) {
                toleranceSection.add(actualLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
                toleranceSection.add(outRangePercentActual_, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
                toleranceSection.add(inRangePercentActual_, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
                toleranceSection.add(outRangeAreaActual_, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 0, 10), 0, 0));
                toleranceSection.add(inRangeAreaActual_, new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 0, 10), 0, 0));
                toleranceSection.add(numberROIFailuresActual_, new GridBagConstraints(2, 5, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            }
            else {
                toleranceSection.add(actualLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 10), 0, 0));
                toleranceSection.add(outRangePercentActual_, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 10), 0, 0));
                toleranceSection.add(inRangePercentActual_, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 10), 0, 0));
                toleranceSection.add(outRangeAreaActual_, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 20, 0, 10), 0, 0));
                toleranceSection.add(inRangeAreaActual_, new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 20, 0, 10), 0, 0));
                toleranceSection.add(numberROIFailuresActual_, new GridBagConstraints(2, 5, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 10), 0, 0));                
            }

			// Checkboxes for Lists...
			outRangePercentCheck_ = new PatchableCheckBox(toolInstance_, "Create Out of Range Percent Output List");
			outRangePercentCheck_.setText(Localizer.getString("Contrast_Setup_Out_Range_Percent"));
			outRangePercentCheck_.setToolTipText(Localizer.getString("Multi_Contrast_Setup_Create_Out_Range_Percent_Tooltip"));
			if (! ToolSetupSupport.useSystemFont())
			    outRangePercentCheck_.setFont(PLAIN_FONT);
			outRangePercentCheck_.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			        try {
			            if (! initializing_ && ! outRangePercentCheck_.inRefresh()) {
			                outRangePercentCheck_.writeToDevice();
			                percentOutListCreated_ = outRangePercentCheck_.isSelected();
			            }
			        }
			        catch (Exception ex) {
			            MultipleROIContrastSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			        }
			    }
			});

			outRangeAreaCheck_ = new PatchableCheckBox(toolInstance_, "Create Out of Range Area Output List");
			outRangeAreaCheck_.setText(Localizer.getString("Contrast_Setup_Out_Range_Area"));
			outRangeAreaCheck_.setToolTipText(Localizer.getString("Multi_Contrast_Setup_Create_Out_Range_Area_Tooltip"));
			if (! ToolSetupSupport.useSystemFont())
			    outRangeAreaCheck_.setFont(PLAIN_FONT);
			outRangeAreaCheck_.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			        try {
			            if (! initializing_ && ! outRangeAreaCheck_.inRefresh()) {
			                outRangeAreaCheck_.writeToDevice();
			                areaOutListCreated_ = outRangeAreaCheck_.isSelected();
			            }
			        }
                    catch (Exception ex) {
                        MultipleROIContrastSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                    }
			    }
			});

	        inRangePercentCheck_ = new PatchableCheckBox(toolInstance_, "Create In Range Percent Output List");
	        inRangePercentCheck_.setText(Localizer.getString("Contrast_Setup_In_Range_Percent"));
	        inRangePercentCheck_.setToolTipText(Localizer.getString("Multi_Contrast_Setup_Create_In_Range_Percent_Tooltip"));
			if (! ToolSetupSupport.useSystemFont())
	            inRangePercentCheck_.setFont(PLAIN_FONT);
	        inRangePercentCheck_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        if (! initializing_ && ! inRangePercentCheck_.inRefresh()) {
                            inRangePercentCheck_.writeToDevice();
                            percentInListCreated_ = inRangePercentCheck_.isSelected();
                        }
                    }
                    catch (Exception ex) {
                        MultipleROIContrastSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });

	        inRangeAreaCheck_ = new PatchableCheckBox(toolInstance_, "Create In Range Area Output List");
	        inRangeAreaCheck_.setText(Localizer.getString("Contrast_Setup_In_Range_Area"));
	        inRangeAreaCheck_.setToolTipText(Localizer.getString("Multi_Contrast_Setup_Create_In_Range_Area_Tooltip"));
	        if (! ToolSetupSupport.useSystemFont())
	            inRangeAreaCheck_.setFont(PLAIN_FONT);
	        inRangeAreaCheck_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        if (! initializing_ && ! inRangeAreaCheck_.inRefresh()) {
                            inRangeAreaCheck_.writeToDevice();
                            areaInListCreated_ = inRangeAreaCheck_.isSelected();
                        }
                    }
                    catch (Exception ex) {
                        MultipleROIContrastSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });

	        // The output-list panel stacks the four checkboxes in the order out-percent,
	        // in-percent, out-area, in-area.
	        typePanel.add(outRangePercentCheck_, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-5, 0, 0, 50), 0, 0));
            typePanel.add(inRangePercentCheck_, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 50), 0, 0));
            typePanel.add(outRangeAreaCheck_, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 50), 0, 0));
            typePanel.add(inRangeAreaCheck_, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 50), 0, 0));

			// assemble lower half
			lowerHalf_.add(generalPane_, generalTag_);
			lowerHalf_.add(outerSetupSection, roiTag_);
			lowerHalf_.add(displayPanel_, displayTag_);

			// From here on, listeners act on user input.
			initializing_ = false;
		}

        /**
         * After the base work for a new tool, the Display pane loads its defaults from the tool
         * instance.
         */
        public void toolCreated() {
            super.toolCreated();
            displayPanel_.setDefaults(toolInstance_);
        }

        /**
         * Written by enterToolSetup from the saved chunk; enterPanel then clicks the matching tab.
         */
        void setSetupOrdinal(int ordinal) {
            ordinal_ = ordinal;
        }

        int getSetupOrdinal() {
            return ordinal_;
        }

		//******************** imageChanged  ********************
		public void imageChanged(int toolExecutionState) {
		    super.imageChanged(toolExecutionState);

		    boolean imageOK = MultipleROIContrastSetup.this.isValidImageInPort();
            if (imageOK) {
                try {
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();                

                    // Update the image for the windows.
                    imagePanel_.updateImage(wtImage);

                    // Enable the ROI setup button.
                    initializing_ = true;
                    roiRB_.setEnabled(true);
                    initializing_ = false;
                }
                catch (Exception ex) { } // ignore any error 

                // Update the ROI for the image panel.
                BaseImagePanel.PortROI portROI = null;
                switch (ordinal_) {
                case 1: // ROI Setup
                    // Force image panel to update ROIs.
                    imagePanel_.updateROIs();

                    // Force image panel to clear values...  thereby repopulating in displayResults()
                    inRangeAreaActual_.setText(null);
                    inRangePercentActual_.setText(null);
                    outRangeAreaActual_.setText(null);
                    outRangePercentActual_.setText(null);           

                    try {
                        // Check that the ROI still lies within the image.
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        portROI = imagePanel_.getPortROI("Region of Interest List");
                        // If the ROI list no longer lies within the new image, roiOffImage reports
                        // it and the break skips the result refresh.
                        if (! imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
                            roiOffImage("Region of Interest List", MultipleROIContrastSetup.this, 1);
                            break;
                        }

                        handleROISelection();
                        displayResults();
                    }
                    catch (Exception e) {
                        displayErrorMessage(e.getMessage());
                    }
                    break;
                case 2: // display Setup
                    // Update the display values.
                    displayPanel_.updatePortValues();
                    displayResults();
                    displayPanel_.updateROIs(toolExecutionState_);

                    // Force image panel to update ROIs.
                    imagePanel_.updateROIs();
                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                    break;
                }
            }
            else {
                // Only the ordinal is reset here; the card shown stays the same until a tab is
                // clicked.
                ordinal_ = 0;
                roiRB_.setEnabled(false);
            }
		}

		//******************** setToolInstance  **********************************
		protected void setToolInstance(Runnable1 tool) {
		    super.setToolInstance(tool);

			generalPane_.setToolInstance(tool);
		    toleranceTypeButtonGroup_.setToolInstance(tool);
			maxOutRangePercentField_.setToolInstance(tool);
			maxOutRangeAreaField_.setToolInstance(tool);			
            inRangePercentCheck_.setToolInstance(tool);		    
            inRangeAreaCheck_.setToolInstance(tool);
            outRangePercentCheck_.setToolInstance(tool);
		    outRangeAreaCheck_.setToolInstance(tool);
		    numberROIFailuresActual_.setToolInstance(tool);
		    allowedFailedText_.setToolInstance(tool);
		}

		//********************** actionPerformed  **********************************
		public void actionPerformed(ActionEvent event) {
			Object source = event.getSource();

			if (source == generalRB_)	{
				exitCardPanel();
				ordinal_ = 0;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, generalTag_);
			}
			else if (source == roiRB_) {
				exitCardPanel();
				ordinal_ = 1;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, roiTag_);
			}
			else if (source == displayRB_) {
				exitCardPanel();
				ordinal_ = 2;
				enterCardPanel();
				cardlayout_.show(lowerHalf_, displayTag_);
			}
		}

		//*************************** enterCardPanel *****************************
		private void enterCardPanel() {		    
		    BaseImagePanel.PortROI portROI = null;

		    // By default hide all ROIs
	        for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
	            portROI = imagePanel_.activeROIPorts_.get(i);
	            portROI.setVisible(false);
	        }

		    //Setup ROI of current Tab.
		    switch (ordinal_) {
			case 0: // General Setup
	            portROI = imagePanel_.getPortROI("Tool Origin"); 
                if (portROI != null) {
                    portROI.setVisible(true);
                }

                // In the General card the ROI list is hidden, made read-only, unlocked and cleared
                // as the active list, so only the tool origin can be seen.
                imagePanel_.roiEditor_.setActiveListROILocked(false);
                portROI = imagePanel_.getPortROI("Region of Interest List");
                if (portROI != null) {
                    ((RectangleListROI)portROI.getROI()).originalSetVisible(false);

                    portROI.setVisible(false);
                    portROI.setEditable(false);
                }
	            imagePanel_.roiEditor_.setActiveListROI(null);
	            break;
			case 1: // ROI Setup
                // Show the tool origin only when it has a non-zero value.
                portROI = imagePanel_.getPortROI("Tool Origin"); 
                if (portROI != null) {
                    // Here the origin is drawn only when showToolOriginValue finds a non-zero
                    // position or angle.
                    portROI.setVisible(showToolOriginValue());
                }
                portROI = imagePanel_.getPortROI("Region of Interest List"); 
                if (portROI != null) {
	                portROI.setVisible(true);
	                portROI.setEditable(true);
	                // The ROI list becomes the editor's active list and is locked as active while
	                // this card is open.
	                imagePanel_.roiEditor_.setActiveListROI((RectangleListROI)portROI.getROI());
	                imagePanel_.roiEditor_.setActiveListROILocked(true);
	            }

                try {
                    // Outputs are forced on before the run and restored after, so the actual
                    // values can be shown even for lists the user has not chosen to create.
                    enableOutputs();
                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                    toolInstance_.run();

                    // Force image panel to update ROIs.
                    imagePanel_.updateROIs();
                    displayResults();
                    restoreOutputs();
                }
                catch (Exception e) {
                    // Results are still shown when the failure is an ROI lying off the image;
                    // other failures leave the old display.
                    if (checkForROIOffImage(e, "Region of Interest List", MultipleROIContrastSetup.this)) {
                        displayResults();
                    }
                }
		    	// Runs after the try block in every case, so the threshold controls always match
		    	// the stored type when the card opens.
		    	handleThresholdType();
				break;
			case 2: // Display Setup
			    // The Display table is built once per panel entry, because enterPanel clears this
			    // flag.
			    if (! displaySetupInitialized_) {
					displayPanel_.updateTable(toolInstance_);
					displaySetupInitialized_ = true;
				}

                try {
                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                    toolInstance_.run();
                    displayPanel_.updatePortValues();
                    displayResults();
                    displayPanel_.updateROIs(toolExecutionState_);

                    // Force image panel to update ROIs.
                    imagePanel_.updateROIs();
                }
                catch (Exception e) { } // ignore any error
				break;
			}
		}

		//*************************** exitCardPanel *****************************
		private void exitCardPanel() {
			switch (ordinal_) {
			case 0: // General Setup
				break;
			case 1: // ROI Setup
				break;
			case 2: // Display Setup
				break;
			}
		}

		//************************* enterPanel  ****************************************
		public void enterPanel() {
		    initializing_ = true;
            inSetup_= true;
			displaySetupInitialized_ = false;

			super.enterPanel();
			showImageValues();

            boolean imageOK = MultipleROIContrastSetup.this.isValidImageInPort();

            // For a new tool, initializing_ is lowered only around the two clicks, so their
            // listeners write the percent lists on and set the ListCreated flags. newTool_ is
            // cleared only when a default ROI was actually placed, so a failed attempt is tried
            // again on the next entry.
            if (newTool_) {                
                initializing_ = false;
                inRangePercentCheck_.doClick();
                outRangePercentCheck_.doClick();
                initializing_ = true;

                try {
                    String portName = "Region of Interest List";
                    if(MultipleROIContrastSetup.this.setupPanel_.displayDefaultROI(portName, MultipleROIContrastSetup.this)) {
                        newTool_ = false;
                    }
                }
                catch (Exception ex) {
                    MultipleROIContrastSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                }
			}

            new VTBoolean(true);

		    try {                
                // The checkboxes are reloaded from the device and the four flags are copied from
                // them, so restoreOutputs works from the device's stored choice as it stands on
                // entry.
                inRangePercentCheck_.refresh();
                inRangeAreaCheck_.refresh();
                outRangePercentCheck_.refresh();
                outRangeAreaCheck_.refresh();

                percentInListCreated_ = inRangePercentCheck_.isSelected();
                areaInListCreated_ = inRangeAreaCheck_.isSelected();
                percentOutListCreated_ = outRangePercentCheck_.isSelected();
                areaOutListCreated_ = outRangeAreaCheck_.isSelected();
            }
            catch (Exception ex) {
                MultipleROIContrastSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
            }

			try {
				String portName = "Grey Level Threshold Type";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {					
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtLevel = (VTInteger)port.getValue();
					WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();					
	                // The combo shows the stored type index and whether the type port is patched;
	                // the initializing_ guard keeps this from writing back.
	                updatePatchedStateCombo(thresholdTypeCombo_, port.isPatched(), wtLevel.getVal(), threshholdTypeComboItems_);
				}
			}
			catch (Exception ex) {
				MultipleROIContrastSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try {
                toleranceTypeButtonGroup_.refresh(); 
                maxOutRangePercentField_.refresh();
                maxOutRangeAreaField_.refresh();
                allowedFailedText_.refresh();
                numberROIFailuresActual_.refresh();
			}
            catch (Exception ex) {
                MultipleROIContrastSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
            }
            
            try {
                String portName = "Number Of Rois Allowed To Fail";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {                  
                    Port1 port = (Port1)propRef.getProperty();
                    VTInteger vtValue = (VTInteger)port.getValue();
                    WTInteger wtValue = (WTInteger)vtValue.getAsWTBase();

                    // The port's minimum, maximum and value are cached. The value is shown with
                    // pattern "###0", so 3 displays as "3".
                    allowedFailedRoisMin_ = wtValue.getMin();
                    allowedFailedRoisMax_ = wtValue.getMax();
                    allowedFailedRois_ = wtValue.getVal();
                    allowedFailedText_.setText(consoleUtils_.formatDecimalToText(allowedFailedRois_, "###0"));
                    allowedFailedText_.setEnabled(true);                    
                    updatePatchedState(allowedFailedText_, port.isPatched());
                }
            }
            catch (Exception ex) {
                MultipleROIContrastSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
            }
                        		
            inRangeAreaActual_.setText(null);
            inRangePercentActual_.setText(null);
            outRangeAreaActual_.setText(null);
            outRangePercentActual_.setText(null);           
						
			generalPane_.enterPanel();
			
			// Without a valid image the ROI tab cannot be chosen, so the General card is forced.
			if (! imageOK) {
				ordinal_ = 0;
                roiRB_.setEnabled(false);
            }
            else {
                roiRB_.setEnabled(true);
            }
			
			// Clicking the tab for the saved ordinal goes through actionPerformed, so
			// enterCardPanel runs here just as it does for a user click.
			switch (ordinal_) {
				case 0:
					generalRB_.doClick();
					break; 
				case 1:
					roiRB_.doClick();
					break;
				case 2:
					displayRB_.doClick();
					break;
			}
			initializing_ = false;
		}

		//********************************* exitPanel  *********************************
		public void exitPanel() {
			super.exitPanel();

			generalPane_.exitPanel();
			restoreOutputs();

			try {
				imagePanel_.roiEditor_.setWatermarkVisible(false);
				ErrorTypeHolder err = new ErrorTypeHolder();
				toolInstance_.getVdcommActualTool().getName(err);
				if (err.value == ErrorType.kOk)
					toolInstance_.run(); 
			}
            catch (Exception e) {
                checkForROIOffImage(e, "Region of Interest List", MultipleROIContrastSetup.this);
            }
			// The notifier is told with event code 4 that this panel has exited.
			setupNotifier_.fireNotification(4, this);            
            
            inSetup_ = false;
		}

		//********************************* createROIs  *********************************
		private void createROIs() {		    
            BaseImagePanel.PortROI portROI = null;

            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED);
            imagePanel_.addROIPortName("Region of Interest List", true, Color.ORANGE);
            setupROIs_.put("Region of Interest List", Color.ORANGE);

            portROI = imagePanel_.getPortROI("Region of Interest List");
            if (portROI != null)
                portROI.setToolTipText(Localizer.getString("Contrast_Setup_Shape_ROI_Tooltip"));
		}

        /**
         * Returns true when the origin port's X, Y or angle is non-zero. For example, (0, 0) with
         * angle 0 gives false and the origin stays hidden, while (0, 0) with angle 5 gives true. A
         * missing port gives false; a read error is shown and also gives false.
         */
        private boolean showToolOriginValue() {
            boolean showToolOrigin = false;

            try {
                String originPortName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
                if (originPropRef != null) {
                    Port1 originPort = (Port1)originPropRef.getProperty();
                    VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
                    WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
        
                    // Show origin port if its value is not zero.
                    if ((wtOrigin.getPoint().getX() != 0) ||
                        (wtOrigin.getPoint().getY() != 0) ||
                        (wtOrigin.getAngle() != 0)) {
                        showToolOrigin = true;
                    }
                }
            }
            catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
            return showToolOrigin;
        }

        //*******************************************************************************
        private void setRectListROI(BaseImagePanel.PortROI portROI) {
            try {
                RectangleListROI roi = (RectangleListROI)portROI.getROI();
                if (MultipleROIContrastSetup.this.writeRectListROItoPort(roi)) {
                    enableOutputs();
                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                    toolInstance_.run();
                    handleROISelection();
                    displayResults();
                    restoreOutputs();
                }
            }
            catch (Exception e) {
                // An off-image ROI still gets its selection and results refreshed. The whole
                // failure path skips restoreOutputs.
                if (checkForROIOffImage(e, "Region of Interest List", MultipleROIContrastSetup.this)) {
                    handleROISelection();
                    displayResults();
                }
            }
        }

		//********************************* handleThresholdType() *********************************
		private void handleThresholdType() {
			int type = getThresholdTypeIndex();

			switch (type) {
				case 0:
					thresholdRangePanel_.setVisible(false);

					break;
				case 1:
					thresholdRangePanel_.setVisible(false);
					break;
				case 2:
					thresholdRangePanel_.setVisible(true);
					getFixedThresholdValue();
					break;
				case 3:
					thresholdRangePanel_.setVisible(true);
					getFixedThresholdValue();
					break;
				case 4:
					thresholdRangePanel_.setVisible(false);
					break;
				case 5:
					thresholdRangePanel_.setVisible(true);
					getFixedThresholdRange();
					break;
				case 6:
					thresholdRangePanel_.setVisible(true);
					getFixedThresholdRange();
					break;
			}
		}

		//*********************************getFixedThresholdRange********************************************
		private void getFixedThresholdRange() {
			initializing_ = true;

			try {
				String portName = "Fixed Threshold Range";
				PropertyReference propRef = toolInstance_.getProperty(portName);

				if (propRef != null) {					
					Port1 port = (Port1)propRef.getProperty();
					VTRange1D vtRange = (VTRange1D)port.getValue();
					WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();
					
					if (getThresholdTypeIndex() == 5) {													// Fixed Threshold Range					    
					    boolean minChanged = false;
					    
						// When transitioning from the invert Range mode, have to reset the range scroll bar's min range
						// and range. If the range min has changed when it gets back to the non-invert mode, then
						// need to apply the new min range.
						if (thresholdRangeScroll_.getRangeScrollMin() != 0) {
						    if (thresholdRangeScroll_.getMinRange() < 0) {
						        thresholdRangeScroll_.setMinRange(0.0f);
						        minChanged = true;
						    }
							thresholdRangeScroll_.setRangeScrollMin(0);
							thresholdRangeScroll_.setRangeScrollMax(100);
						}

						thresholdRangeScroll_.setRangeMode(0);
						thresholdRangeScroll_.setMinRange(wtRange.getStart());
						thresholdRangeScroll_.setMaxRange(wtRange.getEnd());						
						
						// When clamping moved the lower handle, the new range is written to the
						// port right away so device and scrollbar agree.
						if (minChanged) {
						    setThresholdRange();
						}
					}					
					else if (getThresholdTypeIndex() == 6) { 											// Fixed Threshold Centered
						thresholdRangeScroll_.setMinRange(0);
						// Centered layout: the track runs from -100 to 100 and only the band width
						// is taken from the port. For start 40 and end 60 the width is 20, so the
						// lower handle goes to -10 and the range to 20, giving a band from -10 to
						// 10 around zero.
						thresholdRangeScroll_.setRangeScrollMin(-100);
						thresholdRangeScroll_.setRangeScrollMax(100.f);
						thresholdRangeScroll_.setRangeMode(3);

						double range = wtRange.getEnd() - wtRange.getStart();

						thresholdRangeScroll_.setMinRange(0 - (range / 2.f));
						thresholdRangeScroll_.setRange(range);						
					}

					Font borderPlainFont = thresholdRangePanel_.getFont();
					if (! ToolSetupSupport.useSystemFont())
					    borderPlainFont = PLAIN_FONT;
					thresholdRangePanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Fixed Threshold Range", 1,
							2, borderPlainFont, Color.BLACK));

                    updatePatchedState(thresholdRangeScroll_, port.isPatched());
                    
					// Enabled only when the port is not patched; a patched range comes from
					// elsewhere.
					if (! port.isPatched())
						thresholdRangeScroll_.setEnabled(true);
			    }
			}
			catch (Exception ex) {
				MultipleROIContrastSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}
			initializing_ = false;
		}

		//*********************************setThresholdRange()********************************************
		private void setThresholdRange() {		 		    
			try {
				String portName = "Fixed Threshold Range";				
				PropertyReference propRef = toolInstance_.getProperty(portName);

				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					WTRange1D wtRange = new WTRange1D(thresholdRangeScroll_.getMinRange(), thresholdRangeScroll_.getMaxRange());
					VTRange1D vtRange = new VTRange1D(wtRange);
					port.setValue(vtRange);

					enableOutputs();
					imagePanel_.roiEditor_.setWatermarkVisible(false);
	                toolInstance_.run();
	                handleROISelection();
	                displayResults();
					restoreOutputs();
	                
				}
			}
			catch (Exception e) {
			    if (checkForROIOffImage(e, "Region of Interest List", MultipleROIContrastSetup.this)) {
			        handleROISelection();
	                displayResults();
			    }
			}
		}

		//*********************************getFixedThresholdValue()********************************************
		private void getFixedThresholdValue() {
			initializing_ = true;

			try {
				String portName = "Fixed Threshold Value";				
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTReal vtValue = (VTReal)port.getValue();
					WTReal wtValue = (WTReal)vtValue.getAsWTBase();

					// Leaves the centered layout if it is active, so the value sits on the plain 0
					// to 100 track.
					if (thresholdRangeScroll_.getRangeScrollMin() != 0) {
						thresholdRangeScroll_.setRangeMode(0);
						thresholdRangeScroll_.setMinRange(0);
						thresholdRangeScroll_.setRangeScrollMin(0);
						thresholdRangeScroll_.setRangeScrollMax(100);
					}

					// Type 2 puts the value on the lower handle in mode 2, type 3 on the upper
					// handle in mode 1. setThresholdValue reads back from the same handle for each
					// type.
					if (getThresholdTypeIndex() == 2) {
						thresholdRangeScroll_.setRangeMode(2);
						thresholdRangeScroll_.setMinRange(wtValue.getVal());
					}
					else if (getThresholdTypeIndex() == 3) {
						thresholdRangeScroll_.setRangeMode(1);
						thresholdRangeScroll_.setMaxRange(wtValue.getVal());
					}

					Font borderPlainFont = thresholdRangePanel_.getFont();
					if (! ToolSetupSupport.useSystemFont())
					    borderPlainFont = PLAIN_FONT;
					thresholdRangePanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Fixed Threshold Value", 1,
							2, borderPlainFont, Color.BLACK));					
				}
			}
			catch (Exception ex) {
				MultipleROIContrastSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}
			initializing_ = false;
		}

		//*****************************setThresholdValue()********************************************************
		private void setThresholdValue() {
			try {
				String portName = "Fixed Threshold Value";				
				PropertyReference propRef = toolInstance_.getProperty(portName);

				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					WTReal wtValue = null;

					if (getThresholdTypeIndex() == 2)
						wtValue = new WTReal(thresholdRangeScroll_.getMinRange());
					else
						wtValue = new WTReal(thresholdRangeScroll_.getMaxRange());

					VTReal vtValue = new VTReal(wtValue);
					port.setValue(vtValue);
					
					enableOutputs();
					imagePanel_.roiEditor_.setWatermarkVisible(false);
	                toolInstance_.run();
	                handleROISelection();
		            displayResults();
					restoreOutputs();
		            
				}
			}
			catch (Exception e) {
			    if (checkForROIOffImage(e, "Region of Interest List", MultipleROIContrastSetup.this)) {
			        handleROISelection();
                    displayResults();
			    }
			}
		}

		//*****************************setThresholdType()********************************************************
		private void setThresholdType() {
			try {
				String portName = "Grey Level Threshold Type";				
				PropertyReference propRef = toolInstance_.getProperty(portName);

				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtType = (VTInteger)port.getValue();
					WTInteger wtType = (WTInteger)vtType.getAsWTBase();
					
					wtType.setVal(thresholdTypeCombo_.getSelectedIndex());
					vtType = new VTInteger(wtType);
					port.setValue(vtType);

		            enableOutputs();
		            imagePanel_.roiEditor_.setWatermarkVisible(false);
		            toolInstance_.run();
			    	handleThresholdType();
	                handleROISelection();
                    displayResults();
		            restoreOutputs();		      
				}
			}
			catch (Exception e) {
			    if (checkForROIOffImage(e, "Region of Interest List", MultipleROIContrastSetup.this)) {
			        handleThresholdType();
			        handleROISelection();
                    displayResults();
			    }
			}
		}

        //***********************************setToleranceType*********************************************************
        private void setToleranceType() {            
            try {                
                if (! toleranceTypeButtonGroup_.inRefresh()) {
                    // Write information to device.
                    toleranceTypeButtonGroup_.writeToDevice();
    
                    // If all outputs haven't been produced, produce them
                    enableOutputs();
                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                    toolInstance_.run();
                    displayResults();
                    restoreOutputs();
                 }
            }
            catch (Exception e) {
                if (checkForROIOffImage(e, "Region of Interest List", MultipleROIContrastSetup.this)) {
                        handleROISelection();
                    displayResults();
                }
            }
        }

        //**************************setNumROIsAllowedFailed()**************************************************************
        private void setNumROIsAllowedFailed() {                        
            try {
                if (! initializing_) {
                    // Write information to device.
                    allowedFailedText_.writeToDevice();
    
                    // If all outputs haven't been produced, produce them
                    enableOutputs();
                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                    toolInstance_.run();
                    if (inSetup_) {
                        handleROISelection();
                        MultipleROIContrastSetup.this.setupPanel_.imagePanel_.updateROIs();
                    	displayResults();
                    }
                    restoreOutputs();
                }
            }
            catch (Exception e) {
                if (checkForROIOffImage(e, "Region of Interest List", MultipleROIContrastSetup.this)) {
                    handleROISelection();
                    displayResults();
                }
            }
        }

		//**********************setMaxTolerance()************************************************
		private void setMaxTolerance() {
			int type = getToleranceTypeIndex();

			boolean successful = false;
			double min = 0;
			double max = 0;
			double oldVal = 0;
			double newVal = 0;

			switch (type) {
			case 0:
				min = maxOutRangePercentMin_;
				max = maxOutRangePercentMax_;
				oldVal = maxOutRangePercent_;
				break;
			case 1:
				min = maxOutRangeAreaMin_;
				max = maxOutRangeAreaMax_;
				oldVal = maxOutRangeArea_;
				break;
			}

			Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), maxTolText_, new Double(oldVal), "###0.##");

			if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, maxTolText_, oldVal, min, max, "###0.##")) {
				newVal = val.doubleValue();
			  
				if (type == 0) {
				    successful = true;
				}
				else {
					maxTolText_.setText(formatReal(newVal));
					successful = true;
				}
			}

			if (successful) {
				try {
				    String portName = null;
				    
                    switch (type) {
                        case 0:
                            portName = "Maximum Percent Out of Range";
                            maxOutRangePercent_ = newVal;
                            break;
                        case 1:
                            portName = "Maximum Area Out of Range";
                            maxOutRangeArea_ = newVal;
                            break;
                    }                            
                    
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    
                    if (propRef != null) {
                        Port1 port = (Port1)propRef.getProperty();
                        WTReal wtValue = new WTReal(newVal);
                        VTReal vtValue = new VTReal(wtValue);
                        port.setValue(vtValue);

                        if (! initializing_) {
		                    enableOutputs();
		                    imagePanel_.roiEditor_.setWatermarkVisible(false);
	                        toolInstance_.run();						
                            if (inSetup_) {
                                handleROISelection();
			                    displayResults();
                            }
	                    	restoreOutputs();                                        
                        }
                    }
				}
				catch (Exception e) {
				    if (checkForROIOffImage(e, "Region of Interest List", MultipleROIContrastSetup.this)) {
				        handleROISelection();
	                    displayResults();
				    }
				}
			}
		}

		//******************** displayResults **************************************
		private void displayResults() {
            try {					
				// Update number of ROIs failed.
				numberROIFailuresActual_.refresh();				
			}
			catch (Exception ex) {
			    MultipleROIContrastSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}
			 
			try {		
		        RectangleListROI listROI = (RectangleListROI)imagePanel_.getBaseROI("Region of Interest List");

                if (listROI != null) {
                    // Rectangles in the true state are drawn in the pass colour and false ones in
                    // the fail colour, and both states are drawn.
                    listROI.setTrueStateColor(DISPLAY_VALUE_ROI_PASS_COLOR);
                    listROI.setFalseStateColor(DISPLAY_VALUE_FAIL_COLOR);
                    listROI.setTrueStateVisible(true);
                    listROI.setFalseStateVisible(true);

                    boolean[] states = listROI.getStateList();

                    String listPortName = "In Tolerance List";
                    PropertyReference listPortRef = toolInstance_.getProperty(listPortName);
                    Port1 listPort = (Port1)listPortRef.getProperty();
                    VTBooleanList vtBooleanList = (VTBooleanList)listPort.getValue();
                    WTBooleanList wtBooleanList = (WTBooleanList)vtBooleanList.getAsWTBase();
                    boolean[] tolList = wtBooleanList.getList();
                    
                    // The state list is rebuilt from "In Tolerance List" at that list's length, so
                    // the rectangles take exactly the states the tool just produced.
                    states = new boolean[tolList.length];
                    
                    for (int i = 0; i < states.length; i++)
                        states[i] = tolList[i];
                                    
                    listROI.setStateList(states);

                    // A selection left over from a longer list is reset to the first ROI. For
                    // example, index 4 with only 3 states becomes 0; an empty list leaves the
                    // index alone.
                    if ((listROI.getIndexLastSelected() >= states.length) && (states.length > 0)) {
                        listROI.setIndexLastSelected(0);
                    }

                    // The four actual labels take the pass or fail colour of the selected ROI.
                    if ((listROI.getIndexLastSelected() >= 0) && (states.length > 0)) {
                        boolean selectedROIPassed = states[listROI.getIndexLastSelected()];
                        // Fail color unless the selected ROI passed.
                        Color actualTextColor = DISPLAY_VALUE_FAIL_COLOR;
                        if (selectedROIPassed) {
                            actualTextColor = DISPLAY_VALUE_PASS_COLOR;
                        }

                        // Update color of the results
                        inRangePercentActual_.setForeground(actualTextColor);
                        outRangePercentActual_.setForeground(actualTextColor);
                        inRangeAreaActual_.setForeground(actualTextColor);
                        outRangeAreaActual_.setForeground(actualTextColor);                    	
                    }
                    
                    // Pass while the failures do not exceed the allowed count: 2 allowed with 2
                    // fails passes, 3 fails does not.
                    numberROIFailuresActual_.setPassState(allowedFailedText_.getIntegerValue() >= numberROIFailuresActual_.getIntegerValue());
                }
			}			
			catch (Exception ex) {
			    MultipleROIContrastSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}
			
			try {
			    String portName = "Passed";
			    PropertyReference propRef = toolInstance_.getProperty(portName);
	            if (propRef != null) {
	                Port1 port = (Port1)propRef.getProperty();
	                VTBoolean vtPassed = (VTBoolean)port.getValue();
	                WTBoolean wtPassed = (WTBoolean)vtPassed.getAsWTBase();
	                
	                // The overall Pass/Fail text follows the tool's "Passed" output.
	                if (wtPassed.getVal()) {
	                    passedText_.setText(Localizer.getString("Passed"));
	                    passedText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
	                }
	                else {
	                    passedText_.setText(Localizer.getString("Failed"));
	                    passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
	                }                    
	            }
			}
			catch (Exception ex) {
                MultipleROIContrastSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
            }
		}

		//******************** handleROISelection **************************************
		private void handleROISelection() {        
            RectangleListROI listROI = (RectangleListROI)imagePanel_.getBaseROI("Region of Interest List");
            if (listROI != null) {
                int index = listROI.getIndexLastSelected();

                // Values are shown only when an index is selected and getROIs(1) returns exactly
                // one entry; otherwise all four labels are cleared.
                if ((index >= 0) && (listROI.getROIs(1).length == 1)) {
                    try {
                        String listPortName = null;
                        PropertyReference listPortRef = null;
                        Port1 listPort = null;
                        VTRealList vtRealList = null;
                        WTRealList wtRealList = null;
                        double[] values  = null;
                                
                        if (outRangePercentRB_.isSelected()) {
                            listPortName = "Percent In Range List";
                            listPortRef = toolInstance_.getProperty(listPortName);
                            listPort = (Port1)listPortRef.getProperty();
                            vtRealList = (VTRealList)listPort.getValue();
                            wtRealList = (WTRealList)vtRealList.getAsWTBase();
                            values = wtRealList.getList();                    
                            // An index past the end of a list leaves that label unchanged instead
                            // of failing.
                            if (index < values.length) {                        
                                double value = values[index];
                                inRangePercentActual_.setText(consoleUtils_.formatDecimalToText(value, PERCENT_PATTERN));
                            }
                            listPortName = "Percent Out of Range List";
                            listPortRef = toolInstance_.getProperty(listPortName);
                            listPort = (Port1)listPortRef.getProperty();
                            vtRealList = (VTRealList)listPort.getValue();
                            wtRealList = (WTRealList)vtRealList.getAsWTBase();
                            values = wtRealList.getList();
                            if (index < values.length) {                        
                                double value = values[index];
                                outRangePercentActual_.setText(consoleUtils_.formatDecimalToText(value, PERCENT_PATTERN));
                            }
                        }
                        else {
                            listPortName = "In Range Area List";
                            listPortRef = toolInstance_.getProperty(listPortName);
                            listPort = (Port1)listPortRef.getProperty();
                            vtRealList = (VTRealList)listPort.getValue();
                            wtRealList = (WTRealList)vtRealList.getAsWTBase();
                            values = wtRealList.getList();
                            if (index < values.length) {                        
                                double value = values[index];
                                // Area values go through formatReal; percent values use
                                // PERCENT_PATTERN.
                                inRangeAreaActual_.setText(formatReal(value));
                            }
                            listPortName = "Out of Range Area List";
                            listPortRef = toolInstance_.getProperty(listPortName);
                            listPort = (Port1)listPortRef.getProperty();
                            vtRealList = (VTRealList)listPort.getValue();
                            wtRealList = (WTRealList)vtRealList.getAsWTBase();
                            values = wtRealList.getList();
                            if (index < values.length) {                        
                                double value = values[index];
                                outRangeAreaActual_.setText(formatReal(value));
                            }                            
                        }

                        boolean[] states = listROI.getStateList();
                        boolean selectedROIPassed = states[index];
                        // Fail color unless the selected ROI passed.
                        Color actualTextColor = DISPLAY_VALUE_FAIL_COLOR;
                        if (selectedROIPassed) {
                            actualTextColor = DISPLAY_VALUE_PASS_COLOR;
                        }

                        // Update color of the results.
                        inRangePercentActual_.setForeground(actualTextColor);
                        outRangePercentActual_.setForeground(actualTextColor);
                        inRangeAreaActual_.setForeground(actualTextColor);
                        outRangeAreaActual_.setForeground(actualTextColor);
                    }            
                    catch (Exception ex) {
                        // Any failure clears all four labels, so no value from a different ROI
                        // stays on screen.
                        displayErrorMessage(ex.getMessage());                        
                        inRangeAreaActual_.setText(null);
                        inRangePercentActual_.setText(null);
                        outRangeAreaActual_.setText(null);
                        outRangePercentActual_.setText(null);
                    }
                }
                else {
                    // Zero or multiple ROIs selected... reset values.
                    inRangeAreaActual_.setText(null);
                    inRangePercentActual_.setText(null);
                    outRangeAreaActual_.setText(null);
                    outRangePercentActual_.setText(null);           
                }            
            }
		}
		
		//****************** getThresholdTypeIndex ***********************
        private int getThresholdTypeIndex() {            
            int index = 0;
            
            try {
                String portName = "Grey Level Threshold Type";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                
                if (propRef != null) {                  
                    Port1 port = (Port1)propRef.getProperty();
                    VTInteger vtLevel = (VTInteger)port.getValue();
                    WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();                  
                    index = wtLevel.getVal();
                }
            }
            catch (Exception e) {
                displayErrorMessage(e.getMessage());
            }                
            return index;
        }
		
        //****************** getToleranceTypeIndex ***********************
        private int getToleranceTypeIndex() {       
            int index = 0;
            
            try {
                String portName = "Tolerance Type";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                
                if (propRef != null) {                  
                    Port1 port = (Port1)propRef.getProperty();
                    VTInteger vtLevel = (VTInteger)port.getValue();
                    WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();                  
                    index = wtLevel.getVal();
                }
            }
            catch (Exception e) {
                displayErrorMessage(e.getMessage());
            }                
            return index;
        }  

        //****************** enableOutputs ***********************
        private void enableOutputs() {            
            try {
                String portName;
                PropertyReference propRef;
                Port1 port; 

                VTBoolean truevalue = new VTBoolean(true);

                portName = "Create In Range Percent Output List";
                propRef = toolInstance_.getProperty(portName);
                port = (Port1)propRef.getProperty();
                port.setValue(truevalue);

                portName = "Create In Range Area Output List";
                propRef = toolInstance_.getProperty(portName);
                port = (Port1)propRef.getProperty();
                port.setValue(truevalue);

                portName = "Create Out of Range Percent Output List";
                propRef = toolInstance_.getProperty(portName);
                port = (Port1)propRef.getProperty();
                port.setValue(truevalue);
    
                portName = "Create Out of Range Area Output List";
                propRef = toolInstance_.getProperty(portName);
                port = (Port1)propRef.getProperty();
                port.setValue(truevalue);
            }
            catch (Exception ex) {
                displayErrorMessage(ex.toString());
            }                
        }        
        
        //****************** restoreOutputs ***********************
        private void restoreOutputs() {            
            try {
                String portName; 
                PropertyReference propRef;
                Port1 port; 
                VTBoolean vtValue;

                portName = "Create In Range Percent Output List";
                propRef = toolInstance_.getProperty(portName);
                port = (Port1)propRef.getProperty();
                vtValue = new VTBoolean(percentInListCreated_);
                port.setValue(vtValue);

                portName = "Create In Range Area Output List";
                propRef = toolInstance_.getProperty(portName);
                port = (Port1)propRef.getProperty();
                vtValue = new VTBoolean(areaInListCreated_);
                port.setValue(vtValue);

                portName = "Create Out of Range Percent Output List";
                propRef = toolInstance_.getProperty(portName);
                port = (Port1)propRef.getProperty();
                vtValue = new VTBoolean(percentOutListCreated_);
                port.setValue(vtValue);

                portName = "Create Out of Range Area Output List";
                propRef = toolInstance_.getProperty(portName);
                port = (Port1)propRef.getProperty();
                vtValue = new VTBoolean(areaOutListCreated_);
                port.setValue(vtValue);
            }
            catch (Exception ex) {
            }
        }        
	}

    //****************************************** ToolSetupChunk_ *********************************************
    public class ToolSetupChunk_ extends ToolSetupChunk
    {
    	protected int infoOrdinal_;
        
    	protected boolean pseudocolorEnabled_;

    	/**
    	 * Defaults used when the chunk string lacks the extra fields: info ordinal 0 and
    	 * pseudocolor off.
    	 */
    	public ToolSetupChunk_() {
    		infoOrdinal_ = 0;
	        pseudocolorEnabled_ = false;
    	}

        /**
         * Adds the two fields after the base string. For a base string B, info ordinal 2 and
         * pseudocolor off, the result is B:2:false. create reads them back in the same order.
         */
        public String getChunkString() {
        	String chunkString = super.getChunkString();
        	Integer infoOrdinal = new Integer(infoOrdinal_);
        	Boolean pseudocolorEnabled = new Boolean(pseudocolorEnabled_);
        	String customChunkString = chunkString + ":" + infoOrdinal.toString() + ":" + pseudocolorEnabled.toString();
        	return customChunkString;
        }

        /**
         * After the base parse, the info ordinal and then the pseudocolor flag are read from the
         * remaining tokens, but only for version 1. A missing token leaves its default, a
         * non-numeric ordinal throws NumberFormatException, and any flag text other than "true"
         * (in any case) reads as false.
         */
        protected void create(String chunkString) {
            super.create(chunkString);
            Integer setupOrdinal;
            Boolean pseudocolorEnabled;

            if (strTok_ != null) {
            	switch (version_) {
                case 1:
                    if (strTok_.hasMoreTokens()) {
                        setupOrdinal = new Integer(strTok_.nextToken().trim());
                        infoOrdinal_ = setupOrdinal.intValue();
                    }
                    if (strTok_.hasMoreTokens()) {
                        pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
                        pseudocolorEnabled_ = pseudocolorEnabled.booleanValue();
                    }
                    break;
            	}
            }
        }

        /**
         * Read by enterToolSetup to restore the info tab and written by exitToolSetup before the
         * chunk is saved.
         */
        int getInfoOrdinal() {
            return infoOrdinal_;
        }

        void setInfoOrdinal(int ordinal) {
        	infoOrdinal_ = ordinal;
        }
    }
}
