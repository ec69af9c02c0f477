/*
 * Drives the setup screen of a contrast tool that thresholds grey levels inside a shape-list
 * region and checks in-range and out-of-range percent and area against tolerances. The outer class
 * persists the setup state in a chunk, routes setup events about the image and origin ports, and
 * writes the edited shape ROI into the "Shape List" port. The inner panel builds three cards
 * (general, ROI, display) chosen by a button bar, reads port values into its controls on entry,
 * and on each edit writes a port, reruns the tool and refreshes the results. A shared
 * initializing_ flag keeps listeners from writing ports while values are being filled in from
 * code.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.ShapeListROI;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTRange1D;
import vdcomm.WTReal;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTRange1D;
import vdi.VTReal;
import vdi.VTShapeList;

import vdm.DataType;

/**
 * Setup controller for the contrast tool; it owns an info panel and a ContrastSetupPanel and keeps
 * the chunk that carries their ordinals between setup sessions.
 */
public class ContrastSetup extends BaseToolSetup {
	
	/**
	 * Both panels are built here, so every later method can cast setupPanel_ to ContrastSetupPanel
	 * and infoPanel_ to BaseInfoPanel without a null check.
	 */
	protected ContrastSetup(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        infoPanel_                = new InfoPanel(tool, setupNotifier_,
                                        "Contrast_Setup_Information",
                                        "images/ContrastInfo.png",
                                        "Contrast_Setup_Info_Note_Text", null);
        // The panel constructor builds its whole UI and its ROIs at once, so this must run after
        // super has set up the tool and notifier it passes along.
        setupPanel_               = new ContrastSetupPanel(tool, setupNotifier);
    }

    /**
     * Declares the tool's output ports on the given ToolOutput and returns the same object, so
     * calls can be chained; the panel constructor uses it to feed the display pane with the same
     * port list.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        // Port names here must match the strings used with getProperty elsewhere in this class,
        // such as "Percent Out of Range" and "Out of Range Area".
        toolOutput.addPort("Passed", DataType.kBoolean, false);
        toolOutput.addPort("Percent Out of Range", DataType.kReal, false);
        toolOutput.addPort("Out of Range Area", DataType.kReal, false);
        toolOutput.addPort("Shape List", DataType.kShapeList, true, 2);
        // Besides the four named ports, the output is flagged as having a success port.
        toolOutput.setHasSuccessPort(true);
        return(toolOutput);
    }

    void enterToolSetup() {
        // A fresh chunk is made on each entry and filled from the tool, so nothing from an earlier
        // session survives unless the tool saved it; the two ordinals are then handed to the
        // panels.
        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);

        ((ContrastSetupPanel)setupPanel_).setSetupOrdinal(((ToolSetupChunk_)toolSetupChunk_).getSetupOrdinal());
        ((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
        //
        // Call super after reading the chunk.
        //
        super.enterToolSetup();
    }

    /**
     * Mirror of enterToolSetup: the ordinals are taken from the panels only after super has run,
     * then the chunk is written back to the tool.
     */
    void exitToolSetup() {
        //
        // Call super before writing the chunk.
        //
        super.exitToolSetup();
        // The setup ordinal is the card index (0 general, 1 ROI, 2 display) kept by
        // ContrastSetupPanel; the info ordinal comes from the info panel.
        toolSetupChunk_.setSetupOrdinal(((ContrastSetupPanel)setupPanel_).getSetupOrdinal());
        ((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());

        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    /**
     * Handles the event types this tool cares about and passes any event it did not handle to
     * super; handled is set per branch, so an event of a known type but an unknown port title
     * still reaches super.
     */
    public void eventOccurred(SetupEvent event) {
        ContrastSetupPanel setupPanel = (ContrastSetupPanel)setupPanel_;
		Port1 port = null;
		boolean handled = false;
		
        // Only event types 1, 2 and 6 are looked at here; the switch has no default, so every
        // other type falls through to super.
        switch(event.getType()) {

            // For type 1, a valid input image reloads the panel and enables the ROI card button;
            // an invalid one leaves the button as it was.
            case 1:
                String portTitle = (String)event.getData();
                if(portTitle.equals("Input Image")) {
                    boolean imageOK = isValidImageInPort();
                    
                    if (imageOK) {
                        setupPanel.enterPanel();
                        setupPanel.roiRB_.setEnabled(true);
                    }
					handled = true;
                } else if(portTitle.equals("Tool Origin")) {
                    toolInstance_.run();
                    setupPanel.imagePanel_.updateROIs();
					handled = true;
                }
                break;

            // Type 2 is the counterpart of type 1 for the image port: it only ever disables the
            // ROI button when the image is no longer valid and never re-enables it.
            case 2:
                portTitle = (String)event.getData();
                if(portTitle.equals("Input Image")) {
                    boolean imageOK = isValidImageInPort();

                    if (imageOK == false) {
                        setupPanel.roiRB_.setEnabled(false);
                    }
					handled = true;
                } else if(portTitle.equals("Tool Origin")) {
                    toolInstance_.run();
                    setupPanel.imagePanel_.updateROIs();
					handled = true;
                }
                break;

            // Type 6 carries a WTOrigin as its data; the shape ROI is re-expressed relative to it
            // and written to the port.
            case 6:
                WTOrigin wtOrigin = (WTOrigin)event.getData();
                
                // getPortROI can return null when the panel has no ROI of that name, so every step
                // below is skipped in that case while the event still counts as handled.
                BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Shape List");
				if(portROI != null) {
					int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
					port = (Port1)(toolInstance_).getProperty(indexOfPort).getProperty();
					// When the "Shape List" port is patched its value comes from elsewhere, so the
					// ROI is not pushed into it.
					if(port.isPatched() == false) {
						ShapeListROI roi = (ShapeListROI)portROI.getROI();
						if(roi != null) {
							// The ROI is made relative to the new origin before being written, so
							// the port holds shapes in origin-relative terms.
							roi.makeRelativeTo(wtOrigin);
							writeShapeListROItoPort(roi);
						}
					}
				}
				handled = true;
                break;

        }
		
        // Any event not handled above goes to the base class, which keeps default behaviour for
        // ports this tool does not treat specially.
        if(handled == false ) {
            super.eventOccurred(event);
		}
    }

    /**
     * Wraps the ROI's WTShapeList in a VTShapeList and sets it on the "Shape List" port; returns
     * false for a null ROI, a missing property or any exception, and true only after setValue
     * returns.
     */
    boolean writeShapeListROItoPort(ShapeListROI roi) {

        String portName = null;
        boolean success = true;

        try {
            // A null ROI writes nothing and reports failure, which setShapeROI uses to skip
            // running the tool.
            if(roi != null) {
                portName = "Shape List";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if(propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    WTShapeList wtShapeListROI = roi.getShapeList();
                    VTShapeList vtShapeListROI = new VTShapeList(wtShapeListROI);
                    port.setValue(vtShapeListROI);
                }
                else success = false;
            }
            else success = false;
        }
        catch(Exception e) {
            // Any exception from the lookup, cast or setValue is swallowed and only reported
            // through the false result.
            success = false;
        }

        return  success;
    }

    /**
     * The setup panel proper: a button bar picks one of three cards in the lower half, and it
     * implements ActionListener so the bar's clicks arrive at actionPerformed.
     */
    class ContrastSetupPanel
            extends BaseSetupPanel implements ActionListener {

        /**
         * Shared helper used to format numbers into the text fields and to parse and range-check
         * what the user types.
         */
        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

        /**
         * initializing_ is true while the code fills controls from ports; listeners check it so
         * those changes are not written back or rerun. displaySetupInitialized_ makes the display
         * table load only on the first visit to that card per panel entry.
         */
        private boolean     displaySetupInitialized_, initializing_;
        /**
         * Index of the shown card: 0 general, 1 ROI, 2 display, as set in actionPerformed; it is
         * also saved in the chunk through getSetupOrdinal.
         */
        private int         ordinal_;

        /**
         * The three card buttons; roiRB_ is enabled only while a valid input image is present.
         */
        private JToggleButton generalRB_, roiRB_, displayRB_;

        private String
            generalTag_, roiTag_, displayTag_;
        private JComboBox
            thresholdTypeCombo_;
        private RangeScrollBar
            thresholdRangeScroll_;
        private JLabel
            rangeUsedText_;
        private BaseGeneralPane
            generalPane_;
        private JPanel
            thresholdRangePanel_,
            usedPanel_,
            thresholdTypeOuterPanel_,
            upperPanel_,
            pseudocolorOuterPanel_;
        private JCheckBox
            inRangePercentCheck_,
            inRangeAreaCheck_,
            outRangePercentCheck_,
            outRangeAreaCheck_;
        private JTextField
            inRangePercentMinText_,
            inRangeAreaMinText_,
            outRangePercentMinText_,
            outRangeAreaMinText_,
            inRangePercentMaxText_,
            inRangeAreaMaxText_,
            outRangePercentMaxText_,
            outRangeAreaMaxText_;
        private JLabel
            inRangePercentText_,
            inRangeAreaText_,
            outRangePercentText_,
            outRangeAreaText_,
            passedText_;
        /**
         * Last accepted tolerance values; each setter checks new text against its partner value
         * (min against max and back) and writes the pair as one range to the port.
         */
        private double
            inRangePercentMin_,
            inRangeAreaMin_,
            inRangePercentMax_,
            inRangeAreaMax_,
            outRangePercentMin_,
            outRangeAreaMin_,
            outRangePercentMax_,
            outRangeAreaMax_;
        private String[]
            thresholdTypeComboItems_;
        private JPanel
            thresholdSection_;
        private BaseDisplayPane
            displayPanel_;
        /**
         * Port name to ROI colour, filled by createROIs and shared with the display pane so both
         * draw the same colours.
         */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

        /**
         * Percent fields show at most one digit after the point; the same pattern is used for
         * parsing and for range messages.
         */
        private static final String PERCENT_PATTERN = "###0.#";
        /**
         * Area fields are parsed with two fractional digits, though their text is produced by
         * formatReal.
         */
        private static final String AREA_PATTERN = "###0.##";

        /**
         * Builds the whole UI in order: buttons, image panel, ROIs, card tags, lower half, then
         * the three card panes; initializing_ stays true throughout so no listener fires into the
         * tool.
         */
        ContrastSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier, false);
            initializing_ = true;
            buttonBar_.addActionListener(this);

            generalRB_ = buttonBar_.addButton(Localizer.getString("General"),
                        Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));

            roiRB_ = buttonBar_.addButton(Localizer.getString("Contrast_Setup_ROI_SetupRB_Label"),
                        Localizer.getString("Contrast_Setup_ROI_SetupRB_Tooltip"));

            displayRB_ = buttonBar_.addButton(Localizer.getString("Display"),
                        Localizer.getString("Setup_DisplayRB_Tooltip"));

            // The image panel subclass reacts only to edits of the "Shape List" ROI; edits of any
            // other ROI, such as the origin, are ignored here.
            imagePanel_ = new BaseImagePanel(tool, setupNotifier) {
                protected void roiChanged(PortROI portROI) {
                    if(portROI.getPortName().equals("Shape List")) {
                        setShapeROI(portROI);
                    }
                }
            };
            // The upper half must exist before createROIs, which registers ROIs on imagePanel_.
            addPanelUpperHalf();

            //
            // Create rois for this tool
            //
            createROIs();

            //
            // String names for all of the cards
            //
            generalTag_      = new String("general");
            roiTag_          = new String("roi");
            displayTag_      = new String("display");

            addPanelLowerHalf();

            //
            // General pane for the lower half of the CardLayout panel
            //
            generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true, imagePanel_);

            // A fresh ToolOutput filled by getToolOutput gives the display pane the same port list
            // as the tool declares.
            ToolSetupSupport.ToolOutput toolOutput = ContrastSetup.getToolOutput(ToolSetupSupport.createToolOutput(70));
            displayPanel_ = new BaseDisplayPane(this, toolOutput);
            displayPanel_.setSetupROIs(setupROIs_);
            //
            // Main outer section of the setup panel.
            //
            JPanel outerSetupSection = new JPanel();
            // Negative insets in these EmptyBorders pull content outward to cancel part of the
            // default FlowLayout gaps.
            outerSetupSection.setBorder(new EmptyBorder(0, -7, 0, 0));
            FlowLayout outerSectionFlowLayout = (FlowLayout)outerSetupSection.getLayout();
            outerSectionFlowLayout.setAlignment(FlowLayout.LEFT);
            // The ROI card starts hidden; the card layout makes it visible when its tag is shown.
            outerSetupSection.setVisible(false);
            //
            // Inner section with a vertical layout.
            //
            JPanel setupSection = new JPanel();
            setupSection.setBorder(new EmptyBorder(-5, 0, 0, -5));
            setupSection.setLayout(new VerticalFlowLayout());
            VerticalFlowLayout flow = (VerticalFlowLayout)setupSection.getLayout();
            flow.setAlignment(VerticalFlowLayout.TOP);
            outerSetupSection.add(setupSection);
            //
            // Add results panel (pass/fail)
            //
            JPanel passedPanel = new JPanel();
            passedPanel.setBorder(new EmptyBorder(-7, -3, -8, -5));
            FlowLayout passFailFlow = (FlowLayout)passedPanel.getLayout();
            passFailFlow.setAlignment(FlowLayout.LEFT);
            JLabel passedLabel = new JLabel(Localizer.getString("Pass/Fail"));
            // Fixed fonts and preferred sizes are applied only when the system font is not in use;
            // with the system font, the layouts size the components themselves.
            if (!ToolSetupSupport.useSystemFont()) {
                passedLabel.setFont(PLAIN_FONT);
            }

            passedText_ = new JLabel(Localizer.getString("Failed"));
            if (!ToolSetupSupport.useSystemFont()) {
                passedText_.setFont(PLAIN_FONT);
            }
            // The pass/fail label starts as failed; displayResults sets its text and colour from
            // the "Passed" port.
            passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
            passedPanel.add(passedLabel);
            passedPanel.add(passedText_);
            setupSection.add(passedPanel);

            thresholdSection_ = new JPanel();
            Font borderFont = getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont = BOLD_FONT;
            }
            CompoundBorder threshBorder = BorderFactory.createCompoundBorder
                                                        (BorderFactory.createTitledBorder
                                                         (BorderFactory.createLineBorder(Color.ORANGE),
                                                          Localizer.getString("Threshold"),
                                                          TitledBorder.LEFT,
                                                          TitledBorder.TOP,
                                                          borderFont,
                                                          Color.BLACK),
                                                         new EmptyBorder(-5, 0, 0, 0));
            thresholdSection_.setBorder(threshBorder);
            FlowLayout flowThresholdLayout =(FlowLayout)thresholdSection_.getLayout();
            flowThresholdLayout.setAlignment(FlowLayout.LEFT);
            if (!ToolSetupSupport.useSystemFont()) {
                // Fixed pixel sizes keep the threshold box aligned with the tolerance box below
                // when the plain fonts are used.
                thresholdSection_.setPreferredSize(new Dimension(441, 97));
            }

            thresholdTypeOuterPanel_ = new JPanel();
            thresholdTypeOuterPanel_.setBorder(new EmptyBorder(-5, 0, -5, -5));
            FlowLayout typeLayout = (FlowLayout)thresholdTypeOuterPanel_.getLayout();
            typeLayout.setAlignment(FlowLayout.LEFT);

            upperPanel_ = new JPanel();
            upperPanel_.setBorder(new EmptyBorder(-7, -5, -7, -5));
            FlowLayout upperLayout = (FlowLayout)upperPanel_.getLayout();
            upperLayout.setAlignment(FlowLayout.LEFT);

            JLabel typeLabel = new JLabel(Localizer.getString("Threshold_Type_Label"));
            if (!ToolSetupSupport.useSystemFont()) {
                typeLabel.setFont(PLAIN_FONT);
            }
            typeLabel.setToolTipText(Localizer.getString("Threshold_Type_Tooltip"));

            setupSection.add(thresholdSection_);

            if (!ToolSetupSupport.useSystemFont()) {
                setupSection.setPreferredSize(new Dimension(444, 255));
            }

            //
            // Add sections to the enclosing panel
            //
            thresholdSection_.add(upperPanel_);

            thresholdTypeOuterPanel_.add(typeLabel);
            Vector<String> types = new Vector<String>();
            types.add(Localizer.getString("Thresh_Method_Auto_Bright"));
            types.add(Localizer.getString("Thresh_Method_Auto_Dark"));
            types.add(Localizer.getString("Thresh_Method_Auto_Uniform"));
            types.add(Localizer.getString("Fixed_Threshold_Range"));
            types.add(Localizer.getString("Thresh_Method_Fixed_Centered"));
            // The order of these entries is the threshold type number: setThresholdType writes
            // getSelectedIndex to the port, and handleThresholdType treats 0–2 as automatic, 3 as
            // fixed range and 4 as fixed centered.
            thresholdTypeCombo_ = new JComboBox<String>(types);
            if (!ToolSetupSupport.useSystemFont()) {
                thresholdTypeCombo_.setPreferredSize(new Dimension(190, 18));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                thresholdTypeCombo_.setFont(PLAIN_FONT);
            }
            // Selecting a type from code during initialization does not rerun the tool; only user
            // picks after construction do.
            thresholdTypeCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (initializing_ == false) {
                        setThresholdType();
                    }
                }
            });
            // Same five labels in the same order as the combo, used by updatePatchedStateCombo to
            // show the port's value when the combo cannot be used.
            thresholdTypeComboItems_ = new String[5];
            thresholdTypeComboItems_[0] = Localizer.getString("Thresh_Method_Auto_Bright");
            thresholdTypeComboItems_[1] = Localizer.getString("Thresh_Method_Auto_Dark");
            thresholdTypeComboItems_[2] = Localizer.getString("Thresh_Method_Auto_Uniform");
            thresholdTypeComboItems_[3] = Localizer.getString("Fixed_Threshold_Range");
            thresholdTypeComboItems_[4] = Localizer.getString("Thresh_Method_Fixed_Centered");
            thresholdTypeOuterPanel_.add(thresholdTypeCombo_);

            JLabel rangeUsedLabel = new JLabel(Localizer.getString("Contrast_Setup_Results_Range_Used"));
            if (!ToolSetupSupport.useSystemFont()) {
                rangeUsedLabel.setFont(PLAIN_FONT);
            }
            rangeUsedLabel.setToolTipText(Localizer.getString("Contrast_Setup_Results_Range_Used_Tooltip"));

            // rangeUsedText_ is rewritten from the "Threshold Range Used" port by displayResults;
            // it is visible only while the fixed centered type has placed usedPanel_ on screen.
            rangeUsedText_ = new JLabel("0 - 50.9");
            if (!ToolSetupSupport.useSystemFont()) {
                rangeUsedText_.setFont(PLAIN_FONT);
            }

            usedPanel_ = new JPanel();
            FlowLayout usedLayout = (FlowLayout)usedPanel_.getLayout();
            usedLayout.setAlignment(FlowLayout.LEFT);
            usedPanel_.setBorder(new EmptyBorder(0, 25, 0, 0));
            usedPanel_.add(rangeUsedLabel);
            usedPanel_.add(rangeUsedText_);
            //
            // This panel wraps both the threshold type and pseudocolor panels.
            //
            JPanel upperLeftPanel = new JPanel();
            upperLeftPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            upperLeftPanel.setLayout(new VerticalFlowLayout());
            VerticalFlowLayout leftFlow = (VerticalFlowLayout)upperLeftPanel.getLayout();
            leftFlow.setAlignment(VerticalFlowLayout.TOP);

            upperLeftPanel.add(thresholdTypeOuterPanel_);

            pseudocolorOuterPanel_ = new JPanel();
            pseudocolorOuterPanel_.setBorder(new EmptyBorder(5, -5, -5, -5));
            FlowLayout imageDisplayLayout = (FlowLayout)pseudocolorOuterPanel_.getLayout();
            imageDisplayLayout.setAlignment(FlowLayout.LEFT);
            if (!ToolSetupSupport.useSystemFont()) {
                pseudocolorOuterPanel_.setPreferredSize(new Dimension(200, 30));
            }
            upperLeftPanel.add(pseudocolorOuterPanel_);

            thresholdRangePanel_ = new JPanel();

            upperPanel_.add(upperLeftPanel);
            // A one-pixel strut separates the type column from the range box.
            upperPanel_.add(Box.createHorizontalStrut(1));
            upperPanel_.add(thresholdRangePanel_);

            thresholdRangePanel_.setLayout(new BorderLayout());
            Font borderPlainFont = getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderPlainFont = PLAIN_FONT;
            }
            thresholdRangePanel_.setBorder(BorderFactory.createTitledBorder
                                           (BorderFactory.createEtchedBorder(),
                                            Localizer.getString("Threshold_Range"),
                                            TitledBorder.LEFT,
                                            TitledBorder.TOP,
                                            borderPlainFont,
                                            Color.BLACK));
            thresholdRangePanel_.setToolTipText(Localizer.getString("Threshold_Range_Tooltip"));

            // The range bar works in percent with one decimal; its scale starts at 0–100 and is
            // switched to -100–100 for the fixed centered type.
            thresholdRangeScroll_ = new RangeScrollBar();
            thresholdRangeScroll_.setPrecision(1);
            thresholdRangeScroll_.setBorder(new EmptyBorder(-5, 0, 0, 0));
            if (!ToolSetupSupport.useSystemFont()) {
                thresholdRangeScroll_.setPreferredSize(new Dimension(175, 50));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                thresholdRangeScroll_.setTextFont(PLAIN_FONT);
            }
            thresholdRangeScroll_.setBackground(BACKGROUND_COLOR);
            thresholdRangeScroll_.setTrackBackground(Color.WHITE);
            thresholdRangeScroll_.setRangeScrollMin(0.0);
            thresholdRangeScroll_.setRangeScrollMax(100.0);
            // The range is written only when the user lets go of the bar (getValueIsAdjusting
            // false), so a drag causes one tool run rather than one per step.
            thresholdRangeScroll_.addAdjustmentListener(new AdjustmentListener() {
                public void adjustmentValueChanged(AdjustmentEvent e) {
                    if ( initializing_ == false) {
                        if (thresholdRangeScroll_.getValueIsAdjusting() == false) {
                            setThresholdRange();
                        }
                    }
                }
            });
            thresholdRangePanel_.add(thresholdRangeScroll_, BorderLayout.CENTER);

            JPanel toleranceOuterSection = new JPanel();
            FlowLayout toleranceOuterSectionLayout = (FlowLayout)toleranceOuterSection.getLayout();
            toleranceOuterSectionLayout.setAlignment(FlowLayout.LEFT);

            CompoundBorder tolBorder = BorderFactory.createCompoundBorder
                                                     (BorderFactory.createTitledBorder
                                                      (BorderFactory.createEtchedBorder(),
                                                       Localizer.getString("Tolerance"),
                                                       TitledBorder.LEFT,
                                                       TitledBorder.TOP,
                                                       borderFont,
                                                       Color.BLACK),
                                                      new EmptyBorder(-5, -5, 0, 0));
            toleranceOuterSection.setBorder(tolBorder);
            if (!ToolSetupSupport.useSystemFont()) {
                toleranceOuterSection.setPreferredSize(new Dimension(444, 130));
            }

            JPanel toleranceSection = new JPanel();
            setupSection.add(toleranceOuterSection);
            toleranceOuterSection.add(toleranceSection);
            toleranceSection.setLayout(new GridBagLayout());

            JLabel minLabel = new JLabel(Localizer.getString("Minimum"));
            if (!ToolSetupSupport.useSystemFont()) {
                minLabel.setFont(PLAIN_FONT);
            }

            JLabel maxLabel = new JLabel(Localizer.getString("Maximum"));
            if (!ToolSetupSupport.useSystemFont()) {
                maxLabel.setFont(PLAIN_FONT);
            }

            JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
            if (!ToolSetupSupport.useSystemFont()) {
                actualLabel.setFont(PLAIN_FONT);
            }

            // All four check boxes share setToleranceEnabled, which tells them apart by event
            // source.
            inRangePercentCheck_ = new JCheckBox(Localizer.getString("Contrast_Setup_In_Range_Percent"));
            if (!ToolSetupSupport.useSystemFont()) {
                inRangePercentCheck_.setFont(PLAIN_FONT);
            }
            inRangePercentCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));
            inRangePercentCheck_.addActionListener(new ActionListener(){
                public void actionPerformed (ActionEvent e) {
                    if(initializing_ == false) {
                        setToleranceEnabled(e);
                    }
                }
            });

            inRangeAreaCheck_ = new JCheckBox(Localizer.getString("Contrast_Setup_In_Range_Area"));
            if (!ToolSetupSupport.useSystemFont()) {
                inRangeAreaCheck_.setFont(PLAIN_FONT);
            }
            inRangeAreaCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));
            inRangeAreaCheck_.addActionListener(new ActionListener(){
                public void actionPerformed (ActionEvent e) {
                    if(initializing_ == false) {
                        setToleranceEnabled(e);
                    }
                }
            });

            outRangePercentCheck_ = new JCheckBox(Localizer.getString("Contrast_Setup_Out_Range_Percent"));
            if (!ToolSetupSupport.useSystemFont()) {
                outRangePercentCheck_.setFont(PLAIN_FONT);
            }
            outRangePercentCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));
            outRangePercentCheck_.addActionListener(new ActionListener(){
                public void actionPerformed (ActionEvent e) {
                    if(initializing_ == false) {
                        setToleranceEnabled(e);
                    }
                }
            });

            outRangeAreaCheck_ = new JCheckBox(Localizer.getString("Contrast_Setup_Out_Range_Area"));
            if (!ToolSetupSupport.useSystemFont()) {
                outRangeAreaCheck_.setFont(PLAIN_FONT);
            }
            outRangeAreaCheck_.setBorder(new EmptyBorder(0, 0, 0, 0));
            outRangeAreaCheck_.addActionListener(new ActionListener(){
                public void actionPerformed (ActionEvent e) {
                    if(initializing_ == false) {
                        setToleranceEnabled(e);
                    }
                }
            });

            // Each tolerance field commits both on Enter and on focus loss, so tabbing away saves
            // the value as well; a value that fails checks is not written.
            inRangePercentMinText_ = new JTextField();
            inRangePercentMinText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont()) {
                inRangePercentMinText_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont()) {
                inRangePercentMinText_.setPreferredSize(new Dimension(50, 20));
            }
            else {
                inRangePercentMinText_.setPreferredSize(new Dimension(50,
                        inRangePercentMinText_.getPreferredSize().height));
            }
            inRangePercentMinText_.setDisabledTextColor(DISABLED_TEXT_COLOR);
            inRangePercentMinText_.addActionListener(new ActionListener(){
                public void actionPerformed (ActionEvent e) {
                    setInRangePercentMin();
                }
            });
            inRangePercentMinText_.addFocusListener(new FocusListener(){
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    setInRangePercentMin();
                }
            });

            inRangeAreaMinText_ = new JTextField();
            inRangeAreaMinText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont()) {
                inRangeAreaMinText_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont()) {
                inRangeAreaMinText_.setPreferredSize(new Dimension(50, 20));
            }
            else {
                inRangeAreaMinText_.setPreferredSize(new Dimension(50, inRangeAreaMinText_.getPreferredSize().height));
            }
            inRangeAreaMinText_.setDisabledTextColor(DISABLED_TEXT_COLOR);
            inRangeAreaMinText_.addActionListener(new ActionListener(){
                public void actionPerformed (ActionEvent e) {
                    setInRangeAreaMin();
                }
            });
            inRangeAreaMinText_.addFocusListener(new FocusListener(){
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    setInRangeAreaMin();
                }
            });

            outRangePercentMinText_ = new JTextField();
            outRangePercentMinText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont()) {
                outRangePercentMinText_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont()) {
                outRangePercentMinText_.setPreferredSize(new Dimension(50, 20));
            }
            else {
                outRangePercentMinText_.setPreferredSize(new Dimension(50, outRangePercentMinText_.getPreferredSize().height));
            }
            outRangePercentMinText_.setDisabledTextColor(DISABLED_TEXT_COLOR);
            outRangePercentMinText_.addActionListener(new ActionListener(){
                public void actionPerformed (ActionEvent e) {
                    setOutRangePercentMin();
                }
            });
            outRangePercentMinText_.addFocusListener(new FocusListener(){
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    setOutRangePercentMin();
                }
            });

            outRangeAreaMinText_ = new JTextField();
            outRangeAreaMinText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont()) {
                outRangeAreaMinText_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont()) {
                outRangeAreaMinText_.setPreferredSize(new Dimension(50, 20));
            }
            else {
                outRangeAreaMinText_.setPreferredSize(new Dimension(50, outRangeAreaMinText_.getPreferredSize().height));
            }
            outRangeAreaMinText_.setDisabledTextColor(DISABLED_TEXT_COLOR);
            outRangeAreaMinText_.addActionListener(new ActionListener(){
                public void actionPerformed (ActionEvent e) {
                    setOutRangeAreaMin();
                }
            });
            outRangeAreaMinText_.addFocusListener(new FocusListener(){
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    setOutRangeAreaMin();
                }
            });

            inRangePercentMaxText_ = new JTextField();
            inRangePercentMaxText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont()) {
                inRangePercentMaxText_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont()) {
                inRangePercentMaxText_.setPreferredSize(new Dimension(50, 20));
            }
            else {
                inRangePercentMaxText_.setPreferredSize(new Dimension(50,
                        inRangePercentMaxText_.getPreferredSize().height));
            }
            inRangePercentMaxText_.setDisabledTextColor(DISABLED_TEXT_COLOR);
            inRangePercentMaxText_.addActionListener(new ActionListener(){
                public void actionPerformed (ActionEvent e) {
                    setInRangePercentMax();
                }
            });
            inRangePercentMaxText_.addFocusListener(new FocusListener(){
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    setInRangePercentMax();
                }
            });

            inRangeAreaMaxText_ = new JTextField();
            inRangeAreaMaxText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont()) {
                inRangeAreaMaxText_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont()) {
                inRangeAreaMaxText_.setPreferredSize(new Dimension(50, 20));
            }
            else {
                inRangeAreaMaxText_.setPreferredSize(new Dimension(50, inRangePercentMaxText_.getPreferredSize().height));
            }
            inRangeAreaMaxText_.setDisabledTextColor(DISABLED_TEXT_COLOR);
            inRangeAreaMaxText_.addActionListener(new ActionListener(){
                public void actionPerformed (ActionEvent e) {
                    setInRangeAreaMax();
                }
            });
            inRangeAreaMaxText_.addFocusListener(new FocusListener(){
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    setInRangeAreaMax();
                }
            });

            outRangePercentMaxText_ = new JTextField();
            outRangePercentMaxText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont()) {
                outRangePercentMaxText_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont()) {
                outRangePercentMaxText_.setPreferredSize(new Dimension(50, 20));
            }
            else {
                outRangePercentMaxText_.setPreferredSize(new Dimension(50, outRangePercentMaxText_.getPreferredSize().height));
            }
            outRangePercentMaxText_.setDisabledTextColor(DISABLED_TEXT_COLOR);
            outRangePercentMaxText_.addActionListener(new ActionListener(){
                public void actionPerformed (ActionEvent e) {
                    setOutRangePercentMax();
                }
            });
            outRangePercentMaxText_.addFocusListener(new FocusListener(){
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    setOutRangePercentMax();
                }
            });

            outRangeAreaMaxText_ = new JTextField();
            outRangeAreaMaxText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont()) {
                outRangeAreaMaxText_.setFont(PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont()) {
                outRangeAreaMaxText_.setPreferredSize(new Dimension(50, 20));
            }
            else {
                outRangeAreaMaxText_.setPreferredSize(new Dimension(50, outRangeAreaMaxText_.getPreferredSize().height));
            }
            outRangeAreaMaxText_.setDisabledTextColor(DISABLED_TEXT_COLOR);
            outRangeAreaMaxText_.addActionListener(new ActionListener(){
                public void actionPerformed (ActionEvent e) {
                    setOutRangeAreaMax();
                }
            });
            outRangeAreaMaxText_.addFocusListener(new FocusListener(){
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    setOutRangeAreaMax();
                }
            });

            JLabel inRangePercentLabel = new JLabel(Localizer.getString("Percent") + ":");
            if (!ToolSetupSupport.useSystemFont()) {
                inRangePercentLabel.setFont(PLAIN_FONT);
            }

            JLabel outRangePercentLabel = new JLabel(Localizer.getString("Percent") + ":");
            if (!ToolSetupSupport.useSystemFont()) {
                outRangePercentLabel.setFont(PLAIN_FONT);
            }

            JLabel inRangeAreaLabel = new JLabel(Localizer.getString("Area") + ":");
            if (!ToolSetupSupport.useSystemFont()) {
                inRangeAreaLabel.setFont(PLAIN_FONT);
            }

            JLabel outRangeAreaLabel = new JLabel(Localizer.getString("Area") + ":");
            if (!ToolSetupSupport.useSystemFont()) {
                outRangeAreaLabel.setFont(PLAIN_FONT);
            }

            // These texts are overwritten by displayResults with the tool's measured values.
            inRangePercentText_ = new JLabel("500");
            if (!ToolSetupSupport.useSystemFont()) {
                inRangePercentText_.setFont(PLAIN_FONT);
            }

            outRangePercentText_ = new JLabel("500");
            if (!ToolSetupSupport.useSystemFont()) {
                outRangePercentText_.setFont(PLAIN_FONT);
            }

            inRangeAreaText_ = new JLabel("500");
            if (!ToolSetupSupport.useSystemFont()) {
                inRangeAreaText_.setFont(PLAIN_FONT);
            }

            outRangeAreaText_ = new JLabel("500");
            if (!ToolSetupSupport.useSystemFont()) {
                outRangeAreaText_.setFont(PLAIN_FONT);
            }

            // White backgrounds for the tolerance text fields
            inRangePercentMinText_.setBackground(Color.WHITE);
            inRangePercentMaxText_.setBackground(Color.WHITE);
            inRangeAreaMinText_.setBackground(Color.WHITE);
            inRangeAreaMaxText_.setBackground(Color.WHITE);
            outRangePercentMinText_.setBackground(Color.WHITE);
            outRangePercentMaxText_.setBackground(Color.WHITE);
            outRangeAreaMinText_.setBackground(Color.WHITE);
            outRangeAreaMaxText_.setBackground(Color.WHITE);

            toleranceSection.add(minLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), 0, 0));

            toleranceSection.add(maxLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 35), 0, 0));

            // The Actual header spans columns 3 and 4, so it sits above both the unit label and
            // the value.
            toleranceSection.add(actualLabel, new GridBagConstraints(3, 0, 2, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));


            toleranceSection.add(inRangePercentCheck_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 30), 0, 0));

            toleranceSection.add(inRangeAreaCheck_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 30), 0, 0));

            toleranceSection.add(outRangePercentCheck_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 30), 0, 0));

            toleranceSection.add(outRangeAreaCheck_, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 30), 0, 0));


            toleranceSection.add(inRangePercentMinText_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), 0, 0));

            toleranceSection.add(inRangeAreaMinText_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), 0, 0));

            toleranceSection.add(outRangePercentMinText_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), 0, 0));

            toleranceSection.add(outRangeAreaMinText_, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), 0, 0));


            toleranceSection.add(inRangePercentMaxText_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 35), 0, 0));

            toleranceSection.add(inRangeAreaMaxText_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 35), 0, 0));

            toleranceSection.add(outRangePercentMaxText_, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 35), 0, 0));

            toleranceSection.add(outRangeAreaMaxText_, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 35), 0, 0));


            toleranceSection.add(inRangePercentLabel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));

            toleranceSection.add(inRangeAreaLabel, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));

            toleranceSection.add(outRangePercentLabel, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
                   GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));

            toleranceSection.add(outRangeAreaLabel, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
                   GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));


            toleranceSection.add(inRangePercentText_, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

            toleranceSection.add(inRangeAreaText_, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

            toleranceSection.add(outRangePercentText_, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

            // Only this last cell has weight, so spare width goes to the right of the value column
            // instead of spreading the grid.
            toleranceSection.add(outRangeAreaText_, new GridBagConstraints(4, 4, 1, 1, 10.0, 0.0,
                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));


            // Tags used with cardlayout_.show in actionPerformed; a tag that does not match these
            // would show nothing.
            lowerHalf_.add(generalPane_, generalTag_);
            lowerHalf_.add(outerSetupSection, roiTag_);
            lowerHalf_.add(displayPanel_, displayTag_);
            
            // From here on listeners act on user input.
            initializing_ = false;

        }

        /**
         * For setting the defaults for the display panel
         */
        public void toolCreated() {
            // The display pane takes its defaults from the tool only once the tool exists, after
            // super has set it up.
            super.toolCreated();
            displayPanel_.setDefaults(toolInstance_);
        }

        void setSetupOrdinal(int ordinal) {
            ordinal_         = ordinal;
        }

        int getSetupOrdinal() {
            return(ordinal_);
        }

        /**
         * Called when the input image changes; a valid image is shown and the current card
         * refreshed, while an invalid one forces the general card and disables the ROI button.
         */
        public void imageChanged(int toolExecutionState) {

            super.imageChanged(toolExecutionState);
            boolean imageOK = ContrastSetup.this.isValidImageInPort();

            // Loading the image is wrapped in a try whose catch is empty, so a missing port or
            // wrong value type leaves the old image and still refreshes the card below.
            if (imageOK) {

                //
                // Update the image panel with the new image
                //
                try {
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                    imagePanel_.updateImage(wtImage);

                    // initializing_ brackets enabling the button so any listener fired by that
                    // change is ignored.
                    initializing_ = true;
                    roiRB_.setEnabled(true);
                    initializing_ = false;
                }
                catch (Exception e) {
                }

                // default is listed with case 0, so any ordinal outside 1 and 2 does nothing more.
                switch(ordinal_) {
                    default:
                    case 0:
                        break;
                    // On the ROI card the ROIs and results are refreshed and the shape ROI is
                    // checked against the new image bounds.
                    case 1:
                        imagePanel_.updateROIs();
                        displayResults();

                        BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        if(imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()) == false) {
                            // Handle an ROI that lies off the image
                            roiOffImage("Shape List", ContrastSetup.this, 1);
                        }
                        break;
                    // The display card refreshes port values first, then results, then its ROI
                    // overlay and the image ROIs.
                    case 2:
                        displayPanel_.updatePortValues();
                        displayResults();
                        displayPanel_.updateROIs(toolExecutionState_);
                        imagePanel_.updateROIs();
                        break;
                }
            }
            else {
                // Resetting the ordinal before the click means the general card is entered with
                // ordinal 0 even if doClick reaches actionPerformed only later.
                ordinal_ = 0;
                generalRB_.doClick();
                roiRB_.setEnabled(false);
            }
        }

        /**
         * Method that sets the tool instance into the panel.  You override this method to set
         * the same tool into any supporting panels.
         */
        protected void setToolInstance(Runnable1 tool) {
            // The general pane keeps its own tool reference, so it is set here alongside the
            // panel's.
            super.setToolInstance(tool);
            generalPane_.setToolInstance(tool);
        }


        /**
         * Each button follows the same order: leave the current card with the old ordinal, set the
         * new one, enter it, then show its tag; entering before show means ROIs and values are
         * ready when the card appears.
         */
        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            if(source == generalRB_) {
                exitCardPanel();
                ordinal_ = 0;
                enterCardPanel();
                cardlayout_.show(lowerHalf_, generalTag_);
            } else if(source == roiRB_) {
                exitCardPanel();
                ordinal_ = 1;
                enterCardPanel();
                cardlayout_.show(lowerHalf_, roiTag_);
            } else if(source == displayRB_) {
                exitCardPanel();
                ordinal_ = 2;
                enterCardPanel();
                cardlayout_.show(lowerHalf_, displayTag_);
            }
        }

        /**
         * Starts by hiding every active ROI, then makes visible and editable only what the new
         * card needs.
         */
        private void enterCardPanel() {
        	BaseImagePanel.PortROI portROI = null;
            for(int i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
                portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            switch(ordinal_) {
                // The general card shows the origin and unlocks the ROI list but makes the shape
                // ROI read-only and clears the active list ROI.
                case 0:
                    portROI = imagePanel_.getPortROI("Tool Origin");
                    if(portROI != null) portROI.setVisible(true);
                    imagePanel_.roiEditor_.setActiveListROILocked(false);
                    portROI = imagePanel_.getPortROI("Shape List");
                    if (portROI != null) {
                        portROI.setEditable(false);
                    }
                    imagePanel_.roiEditor_.setActiveListROI(null);
                    portROI = imagePanel_.getPortROI("Shape List");
                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                    // portROI is fetched again before the bounds check; an ROI that lies off the
                    // image is handled by roiOffImage.
                    if(imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()) == false) {
                        // Handle an ROI that lies off the image
                        roiOffImage("Shape List", ContrastSetup.this, 1);
                    }
                    break;
                // The ROI card shows the origin only when it is not all zero, and makes the shape
                // ROI visible, editable and the locked active list ROI so the editor works on it
                // alone.
                case 1:
                    portROI = imagePanel_.getPortROI("Tool Origin");
                    if (portROI != null) {
                        portROI.setVisible(showToolOriginValue());
                    }
                    portROI = imagePanel_.getPortROI("Shape List");
                    if (portROI != null) {
                        portROI.setVisible(true);
                        portROI.setEditable(true);
                        imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());

                        imagePanel_.roiEditor_.setActiveListROILocked(true);
                    }
                    // The tool is run on entering the card so the results match the current ROI
                    // and settings.
                    try {
                        imagePanel_.roiEditor_.setWatermarkVisible(false);
                        toolInstance_.run();
                        imagePanel_.updateROIs();
                        displayResults();
                    }
                    catch (Exception e) {
                        // If running fails and checkForROIOffImage recognises the error as an ROI
                        // off the image, the results are still refreshed; other failures leave the
                        // old results.
                        if(checkForROIOffImage(e, "Shape List", ContrastSetup.this) == true) {
                            displayResults();
                        }
                    }
                    break;
                case 2:
                    // The display table is built once per panel entry; enterPanel clears the flag
                    // so the next entry rebuilds it.
                    if(displaySetupInitialized_ == false) {
                        displayPanel_.updateTable(toolInstance_);
                        displaySetupInitialized_ = true;
                    }
                    displayPanel_.updatePortValues();
                    displayResults();
                    displayPanel_.updateROIs(toolExecutionState_);
                    imagePanel_.updateROIs();
					
					portROI = imagePanel_.getPortROI("Shape List");

					imagePanel_.roiEditor_.setWatermarkVisible(false);
					if(imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()) == false) {
						// Handle an ROI that lies off the image
						roiOffImage("Shape List", ContrastSetup.this, 1);
					}
                    break;
                default:
                    break;
            }
        }

        /**
         * Called with ordinal_ still holding the card being left; the switch has only a default
         * branch, so leaving any card does nothing here.
         */
        private void exitCardPanel() {
            switch(ordinal_) {
                default:
                    break;
            }
        }

        /**
         * Loads every control from the tool's ports and then re-enters the saved card;
         * initializing_ is true throughout so the filled-in values are not written back.
         */
        public void    enterPanel() {
            initializing_ = true;
            displaySetupInitialized_ = false;
            // super runs after displaySetupInitialized_ is cleared, so the display table is
            // rebuilt on the next visit to that card.
            super.enterPanel();
			String portName = null;
			PropertyReference propRef = null;
			Port1 port = null;
			VTInteger vtLevel = null;
			WTInteger wtLevel = null;
			VTRange1D vtRange = null;
			WTRange1D wtRange = null;
			VTBoolean vtEnable = null;
			WTBoolean wtEnable = null;
			
            showImageValues();
			
            boolean imageOK = ContrastSetup.this.isValidImageInPort();

            // For a new tool the default shape ROI is shown once; newTool_ is cleared only if
            // displayDefaultROI reports success, so a failure retries on the next entry.
            if (newTool_) {
                try {
                    portName = "Shape List";

                    if(setupPanel_.displayDefaultROI(portName, ContrastSetup.this) == true) {
                        newTool_ = false;
                    }
                }
                catch (Exception ex) {
                    displayErrorMessage(ex.getMessage());
                }
            }
			
			// Each port is read in its own try, so a missing or mistyped port shows an error but
			// does not stop the other controls from loading.
			try {
				portName = "Grey Level Threshold Type";
				propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					port = (Port1)propRef.getProperty();
					vtLevel = (VTInteger)port.getValue();
					wtLevel = (WTInteger)vtLevel.getAsWTBase();
					updatePatchedStateCombo(thresholdTypeCombo_,
							port.isPatched(),
							wtLevel.getVal(),
							thresholdTypeComboItems_);
					// The threshold controls are set for the stored type, such as disabling the
					// range bar for the automatic types.
					handleThresholdType(wtLevel.getVal());
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try {
				portName = "Enable In Range Percent Test";
				propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					port = (Port1)propRef.getProperty();
					vtEnable = (VTBoolean)port.getValue();
					wtEnable = (WTBoolean)vtEnable.getAsWTBase();
					inRangePercentCheck_.setSelected(wtEnable.getVal());
					updatePatchedState(inRangePercentCheck_, port.isPatched(), Localizer.getString("Contrast_Setup_In_Range_Percent"));
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try {
				portName = "Enable In Range Area Test";
				propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					port = (Port1)propRef.getProperty();
					vtEnable = (VTBoolean)port.getValue();
					wtEnable = (WTBoolean)vtEnable.getAsWTBase();
					inRangeAreaCheck_.setSelected(wtEnable.getVal());
					updatePatchedState(inRangeAreaCheck_, port.isPatched(), Localizer.getString("Contrast_Setup_In_Range_Area"));
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try {
				portName = "Enable Out of Range Percent Test";
				propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					port = (Port1)propRef.getProperty();
					vtEnable = (VTBoolean)port.getValue();
					wtEnable = (WTBoolean)vtEnable.getAsWTBase();
					outRangePercentCheck_.setSelected(wtEnable.getVal());
					updatePatchedState(outRangePercentCheck_, port.isPatched(), Localizer.getString("Contrast_Setup_Out_Range_Percent"));
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try {
				portName = "Enable Out of Range Area Test";
				propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					port = (Port1)propRef.getProperty();
					vtEnable = (VTBoolean)port.getValue();
					wtEnable = (WTBoolean)vtEnable.getAsWTBase();
					outRangeAreaCheck_.setSelected(wtEnable.getVal());
					updatePatchedState(outRangeAreaCheck_, port.isPatched(), Localizer.getString("Contrast_Setup_Out_Range_Area"));
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			// The enabled state of the tolerance fields depends on the check boxes just set, so it
			// is applied after all four are read.
			handleToleranceStates();
			
			// Stored min and max are copied into the fields and into the shadow values that later
			// edits check against.
			try {
				portName = "Set In Range Percent";
				propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					port = (Port1)propRef.getProperty();
					vtRange = (VTRange1D)port.getValue();
					wtRange = (WTRange1D)vtRange.getAsWTBase();
					inRangePercentMin_ = wtRange.getStart();
					inRangePercentMax_ = wtRange.getEnd();
					inRangePercentMinText_.setText(consoleUtils_.formatDecimalToText(inRangePercentMin_, PERCENT_PATTERN));
					inRangePercentMaxText_.setText(consoleUtils_.formatDecimalToText(inRangePercentMax_, PERCENT_PATTERN));
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try {
				portName = "Set Out of Range Percent";
				propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					port = (Port1)propRef.getProperty();
					vtRange = (VTRange1D)port.getValue();
					wtRange = (WTRange1D)vtRange.getAsWTBase();
					outRangePercentMin_ = wtRange.getStart();
					outRangePercentMax_ = wtRange.getEnd();
					outRangePercentMinText_.setText(consoleUtils_.formatDecimalToText(outRangePercentMin_, PERCENT_PATTERN));
					outRangePercentMaxText_.setText(consoleUtils_.formatDecimalToText(outRangePercentMax_, PERCENT_PATTERN));
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			// Area ranges use formatReal instead of PERCENT_PATTERN, matching how the setters
			// format accepted area values.
			try {
				portName = "Set In Range Area";
				propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					port = (Port1)propRef.getProperty();
					vtRange = (VTRange1D)port.getValue();
					wtRange = (WTRange1D)vtRange.getAsWTBase();
					inRangeAreaMin_ = wtRange.getStart();
					inRangeAreaMax_ = wtRange.getEnd();
					inRangeAreaMinText_.setText(formatReal(inRangeAreaMin_));
					inRangeAreaMaxText_.setText(formatReal(inRangeAreaMax_));
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
			
			try {
				portName = "Set Out of Range Area";
				propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					port = (Port1)propRef.getProperty();
					vtRange = (VTRange1D)port.getValue();
					wtRange = (WTRange1D)vtRange.getAsWTBase();
					outRangeAreaMin_ = wtRange.getStart();
					outRangeAreaMax_ = wtRange.getEnd();
					outRangeAreaMinText_.setText(formatReal(outRangeAreaMin_));
					outRangeAreaMaxText_.setText(formatReal(outRangeAreaMax_));
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
			
            // The general pane is entered before the card choice below, so it has its values when
            // the general card is shown.
            generalPane_.enterPanel();

            // Without a valid image the ROI card cannot be used, so the saved ordinal is dropped
            // in favour of the general card.
            if (imageOK == false) {
                ordinal_ = 0;
                roiRB_.setEnabled(false);
            }
            else {
                roiRB_.setEnabled(true);
            }

            // Clicking the button for the saved card runs actionPerformed, which enters and shows
            // that card; an ordinal outside 0–2 clicks nothing.
            switch (ordinal_) {
                case 0: generalRB_.doClick();
                        break;
                case 1: roiRB_.doClick();
                        break;
                case 2: displayRB_.doClick();
                        break;
            }
            // Listeners act on user input again from here.
            initializing_ = false;
        }

        /**
         * The general pane leaves after the panel's own exitPanel; notification type 4 is then
         * fired with this panel.
         */
        public void    exitPanel () {

            super.exitPanel();

            generalPane_.exitPanel();
            setupNotifier_.fireNotification(4, this);
        }

        /**
         * Registers the two ROIs this tool draws and records their colours in setupROIs_ for the
         * display pane.
         */
        private void createROIs() {
			
			
            // Colours given here must match the entries put in setupROIs_, or the display card
            // would draw an ROI in a different colour.
            imagePanel_.addROIPortName("Tool Origin",  false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED);
            imagePanel_.addROIPortName("Shape List", true,  Color.ORANGE);
            setupROIs_.put("Shape List", Color.ORANGE);
			
    	    BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");
			if(portROI != null) {
				portROI.setToolTipText(Localizer.getString("Contrast_Setup_Shape_ROI_Tooltip"));
			}
        }

        /**
         * Returns true when the origin port holds anything other than (0, 0) at angle 0; for
         * example x 0, y 0, angle 0 gives false and hides the origin ROI on the ROI card. A failed
         * read shows an error and returns false.
         */
        private boolean showToolOriginValue() {
            WTOrigin wtOrigin;
            VTOrigin vtOrigin;
			boolean showToolOrigin = false;
			
            try {
                String originPortName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
                if(originPropRef != null) {
                    Port1 originPort = (Port1)originPropRef.getProperty();
					vtOrigin = (VTOrigin)originPort.getValue();
					wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
					// The comparisons are exact, so any nonzero coordinate or angle, however
					// small, shows the origin.
					if(wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 || wtOrigin.getAngle() != 0.0) {
                        showToolOrigin = true;
					}
                }
            }
			catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}

			return showToolOrigin;
		}
		
		/**
		 * Sets up the range bar for a threshold type: automatic types 0 to 2 disable it and show
		 * the range the tool used, types 3 and 4 enable it and show the fixed range.
		 */
		private void handleThresholdType(int type) {
			// usedPanel_ is removed first and only type 4 adds it back, so the "range used" text
			// is shown only for fixed centered.
			pseudocolorOuterPanel_.remove(usedPanel_);
			
            switch(type) {
                //
                // Auto bright
                //
                case 0:
                    // For automatic types the bar only displays the range computed by the tool, so
                    // user drags are blocked.
                    thresholdRangeScroll_.setEnabled(false);
                    getThresholdRangeUsed();
                    break;
                //
                // Auto dark
                //
                case 1:
                    thresholdRangeScroll_.setEnabled(false);
                    getThresholdRangeUsed();
                    break;
                //
                // Auto uniform
                //
                case 2:
                    thresholdRangeScroll_.setEnabled(false);
                    getThresholdRangeUsed();
                    break;
                //
                // Fixed range
                //
                case 3:
                    thresholdRangeScroll_.setEnabled(true);
                    getFixedThresholdRange();
                    break;
                //
                // Fixed centered
                //
                case 4:
                    thresholdRangeScroll_.setEnabled(true);
					
					pseudocolorOuterPanel_.add(usedPanel_);
					
                    getFixedThresholdRange();
                    break;
                default:
                    break;
			}
			// The bar shows the patched state of "Fixed Threshold Range" only while it is enabled;
			// when disabled it is always shown as unpatched.
			if(thresholdRangeScroll_.isEnabled() == true) {
				String portName = "Fixed Threshold Range";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				Port1 port = (Port1)propRef.getProperty();
				updatePatchedState(thresholdRangeScroll_, port.isPatched());
			}
			else {
				updatePatchedState(thresholdRangeScroll_, false);
			}
		}

		/**
		 * Shows the tool's computed "Threshold Range Used" on the bar in a shape that depends on
		 * the type, and retitles the box; it leaves initializing_ false when it returns, whatever
		 * it was on entry.
		 */
		private void getThresholdRangeUsed() {
			// Changing the bar from code fires its adjustment listener; the flag makes that
			// listener skip writing the range back.
			initializing_ = true;
			try {
				String portName = "Threshold Range Used";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTRange1D vtRange = (VTRange1D)port.getValue();
					WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();

					portName = "Grey Level Threshold Type";
					propRef = toolInstance_.getProperty(portName);
					int thresholdType = 0;
					if(propRef != null) {
						Port1 port1 = (Port1)propRef.getProperty();
						VTInteger vtLevel = (VTInteger)port1.getValue();
						WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
						thresholdType = wtLevel.getVal();
					}

					// After the fixed centered type the scale is -100–100; this puts it back to
					// 0–100 with a zeroed minimum before the automatic range is applied.
					if(thresholdRangeScroll_.getRangeScrollMin() != 0) {
						thresholdRangeScroll_.setRangeMode(0);
						thresholdRangeScroll_.setMinRange(0);
						thresholdRangeScroll_.setRangeScrollMin(0);
						thresholdRangeScroll_.setRangeScrollMax(100);
					}

					// Type 0 sets only the lower end, type 1 only the upper end, type 2 both; any
					// other type leaves the bar's values as they were and only retitles the box.
					if (thresholdType == 0) {
						thresholdRangeScroll_.setRangeMode(2);
						thresholdRangeScroll_.setMinRange(wtRange.getStart());
					}
					else if (thresholdType == 1) {
						thresholdRangeScroll_.setRangeMode(1);
						thresholdRangeScroll_.setMaxRange(wtRange.getEnd());
					}
					else if (thresholdType == 2) {
						thresholdRangeScroll_.setRangeMode(0);
						thresholdRangeScroll_.setMinRange(wtRange.getStart());
						thresholdRangeScroll_.setMaxRange(wtRange.getEnd());
					}
					Font borderPlainFont = getFont();
					if (!ToolSetupSupport.useSystemFont()) {
						borderPlainFont = PLAIN_FONT;
					}
					// The title is a literal here, while the constructor uses a localized string
					// for the first title.
					thresholdRangePanel_.setBorder(BorderFactory.createTitledBorder
												   (BorderFactory.createEtchedBorder(),
													"Threshold Range Used",
													TitledBorder.LEFT,
													TitledBorder.TOP,
													borderPlainFont,
													Color.BLACK));
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
			initializing_ = false;
		}

		/**
		 * Shows the stored "Fixed Threshold Range" on the bar for types 3 and 4 and retitles the
		 * box; like getThresholdRangeUsed it ends with initializing_ false.
		 */
		private void getFixedThresholdRange() {
			initializing_ = true;
			try {
				String portName = "Fixed Threshold Range";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTRange1D vtRange = (VTRange1D)port.getValue();
					WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();
					
					portName = "Grey Level Threshold Type";
					propRef = toolInstance_.getProperty(portName);
					int thresholdType = 0;
					if(propRef != null) {
						Port1 port1 = (Port1)propRef.getProperty();
						VTInteger vtLevel = (VTInteger)port1.getValue();
						WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
						thresholdType = wtLevel.getVal();
					}

					// For fixed range, a bar left on the -100–100 scale by the centered type is
					// put back to 0–100; a negative lower end is first clamped to 0 and noted.
					if(thresholdType == 3) {
						boolean minChanged = false;
						if(thresholdRangeScroll_.getRangeScrollMin() != 0) {
							if(thresholdRangeScroll_.getMinRange() < 0) {
								thresholdRangeScroll_.setMinRange(0);
								minChanged = true;
							}
							thresholdRangeScroll_.setRangeScrollMin(0);
							thresholdRangeScroll_.setRangeScrollMax(100);
						}
						thresholdRangeScroll_.setRangeMode(0);
						thresholdRangeScroll_.setMinRange(wtRange.getStart());
						thresholdRangeScroll_.setMaxRange(wtRange.getEnd());
						// When the lower end was clamped, setThresholdRange writes the bar's range
						// to the port and reruns the tool, which it does without checking
						// initializing_.
						if(minChanged) setThresholdRange();
					}
					else if (thresholdType == 4) {
						// Fixed centered uses a -100–100 scale and a range mode set after the
						// lower end is zeroed, so the range is placed symmetrically about 0.
						thresholdRangeScroll_.setMinRange(0.0);
						thresholdRangeScroll_.setRangeScrollMin(-100);
						thresholdRangeScroll_.setRangeScrollMax(100);
						thresholdRangeScroll_.setRangeMode(3);
						// Round the range to an even number of tenths
						double range = (wtRange.getEnd() - wtRange.getStart());
						// The width is rounded to an even count of tenths so half of it is a whole
						// tenth. For start 10.0 and end 25.5: width 15.5, times 10 gives 155,
						// halved 77.5 rounds to 78, doubled 156, divided by 10 gives 15.6; the bar
						// then gets lower end -7.8 and range 15.6.
						double multRange = range * 10.0;
						double roundRange = Math.round(multRange/2) * 2.0;
						double evenRange = roundRange/10.0;
						thresholdRangeScroll_.setMinRange(0.0 - (evenRange/2));
						thresholdRangeScroll_.setRange(evenRange);
					}
					Font borderPlainFont = getFont();
					if (!ToolSetupSupport.useSystemFont()) {
						borderPlainFont = PLAIN_FONT;
					}
					thresholdRangePanel_.setBorder(BorderFactory.createTitledBorder
												   (BorderFactory.createEtchedBorder(),
													"Fixed Threshold Range",
													TitledBorder.LEFT,
													TitledBorder.TOP,
													borderPlainFont,
													Color.BLACK));
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
			initializing_ = false;
		}

		/**
		 * Writes the combo's index as the new type, reruns the tool, then reshapes the range
		 * controls for that type and refreshes results; the run comes first so automatic types can
		 * show the range just computed.
		 */
		private void setThresholdType() {
			try {
				String portName = "Grey Level Threshold Type";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtType = (VTInteger)port.getValue();
					WTInteger wtType = (WTInteger)vtType.getAsWTBase();
					// The port's current WTInteger is changed in place and then wrapped in a new
					// VTInteger before setValue.
					wtType.setVal(thresholdTypeCombo_.getSelectedIndex());
					vtType = new VTInteger(wtType);
					port.setValue(vtType);
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					toolInstance_.run();
					// The combo index is used here rather than the port value, so the two must
					// agree with the order set up in the constructor.
					handleThresholdType(thresholdTypeCombo_.getSelectedIndex());
					displayResults();
				}
			}
			catch(Exception ex) {
				// An exception from the run is handled the same way as in the other setters:
				// results are refreshed only when it is recognised as the shape ROI lying off the
				// image.
				if(checkForROIOffImage(ex, "Shape List", ContrastSetup.this) == true) {
					displayResults();
				}
			}
		}

		/**
		 * Copies the tool's outputs into the result labels and colours the shape ROI by pass or
		 * fail; each port is read in its own try so one bad port does not hide the rest.
		 */
		private void displayResults() {
			
			try {
				String portName = "Percent In Range";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTReal vtValue = (VTReal)port.getValue();
					WTReal wtValue = (WTReal)vtValue.getAsWTBase();
					inRangePercentText_.setText(consoleUtils_.formatDecimalToText(wtValue.getVal(), PERCENT_PATTERN));
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try {
				String portName = "Percent Out of Range";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTReal vtValue = (VTReal)port.getValue();
					WTReal wtValue = (WTReal)vtValue.getAsWTBase();
					outRangePercentText_.setText(consoleUtils_.formatDecimalToText(wtValue.getVal(), PERCENT_PATTERN));
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
			
			try {
				String portName = "In Range Area";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTReal vtValue = (VTReal)port.getValue();
					WTReal wtValue = (WTReal)vtValue.getAsWTBase();
					inRangeAreaText_.setText(formatReal(wtValue.getVal()));
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			try {
				String portName = "Out of Range Area";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTReal vtValue = (VTReal)port.getValue();
					WTReal wtValue = (WTReal)vtValue.getAsWTBase();
					outRangeAreaText_.setText(formatReal(wtValue.getVal()));
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			// The used range is formatted as "start - end" with one decimal; for example a range
			// of 12.0 to 48.25 is shown as "12 - 48.2" or "12 - 48.3" depending on the helper's
			// rounding.
			try {
				String portName = "Threshold Range Used";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTRange1D vtRange = (VTRange1D)port.getValue();
					WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();
					String outputString = consoleUtils_.formatDecimalToText(wtRange.getStart(),
																	 PERCENT_PATTERN) + " - " +
										  consoleUtils_.formatDecimalToText(wtRange.getEnd(),
																	 PERCENT_PATTERN);
					rangeUsedText_.setText(outputString);

					portName = "Grey Level Threshold Type";
					propRef = toolInstance_.getProperty(portName);
					if(propRef != null) {
						port = (Port1)propRef.getProperty();
						VTInteger vtLevel = (VTInteger)port.getValue();
						WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
						// Only the automatic types redraw the bar from the used range; fixed types
						// keep the bar as the user set it.
						switch(wtLevel.getVal()) {
							case 0:
							case 1:
							case 2:
								getThresholdRangeUsed();
								break;

							default:
								break;
						}
					}	
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
			
			// The ROI colour starts as fail and changes to the pass colour only when "Passed"
			// reads true, so a missing or unreadable port shows as failed.
			Color statusColor = DISPLAY_VALUE_FAIL_COLOR;
			try {
				String portName = "Passed";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				
				if(propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTBoolean vtPassed = (VTBoolean)port.getValue();
					WTBoolean wtPassed = (WTBoolean)vtPassed.getAsWTBase();
					
					// The label uses DISPLAY_VALUE_PASS_COLOR while the ROI is given
					// DISPLAY_VALUE_ROI_PASS_COLOR, so label and ROI can differ in shade.
					if(wtPassed.getVal())
					{
						passedText_.setText(Localizer.getString("Passed"));
						passedText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
						statusColor = DISPLAY_VALUE_ROI_PASS_COLOR;
					}
					else {
						passedText_.setText(Localizer.getString("Failed"));
						passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
					}
				}
			}
			catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

			// The shape ROI is recoloured on every call, which keeps the drawing in step with the
			// latest run.
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");
			if(portROI != null) {
				ShapeListROI listROI = (ShapeListROI)portROI.getROI();
				listROI.setColor(statusColor);
			}
		}
		
        /**
         * Called by the image panel after the user edits the shape ROI: writes it to the port,
         * reruns the tool, then refreshes the threshold controls and results.
         */
        private void setShapeROI(BaseImagePanel.PortROI portROI) {
			
            try {
                ShapeListROI roi = (ShapeListROI)portROI.getROI();
                // If the write fails, nothing is run and the display keeps its old results.
                if(ContrastSetup.this.writeShapeListROItoPort(roi) == true) {
                    imagePanel_.roiEditor_.setWatermarkVisible(false);
                    toolInstance_.run();

					// The threshold controls are refreshed after the run because the automatic
					// types depend on pixels inside the new ROI.
					String portName = "Grey Level Threshold Type";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					
					if(propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
						VTInteger vtLevel = (VTInteger)port.getValue();
						WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
						handleThresholdType(wtLevel.getVal());
					}

                    displayResults();
                }
			}
			catch (Exception e) {
				if(checkForROIOffImage(e, "Shape List", ContrastSetup.this) == true) {
					displayResults();
				}
			}
		}

		/**
		 * Builds a range from the bar's current lower and upper ends, writes it to "Fixed
		 * Threshold Range", reruns the tool and refreshes results.
		 */
		private void setThresholdRange() {
			try {
				String portName = "Fixed Threshold Range";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					WTRange1D wtRange = new WTRange1D(thresholdRangeScroll_.getMinRange(),
													  thresholdRangeScroll_.getMaxRange());
					VTRange1D vtRange = new VTRange1D(wtRange);
					port.setValue(vtRange);
					imagePanel_.roiEditor_.setWatermarkVisible(false);
					toolInstance_.run();
					displayResults();
				}
			}
			catch(Exception ex) {
				if(checkForROIOffImage(ex, "Shape List", ContrastSetup.this) == true) {
					displayResults();
				}
			}
		}

		/**
		 * Maps the check box that fired to its enable port, writes the box's state, reruns the
		 * tool and refreshes results; an unknown source leaves portName null and does nothing.
		 */
		private void setToleranceEnabled(ActionEvent event) {
			String portName = null;
			boolean enable = false;
			
			if(event.getSource() == inRangePercentCheck_) {
				portName = "Enable In Range Percent Test";
				enable = inRangePercentCheck_.isSelected();
			}
			else if(event.getSource() == inRangeAreaCheck_) {
				portName = "Enable In Range Area Test";
				enable = inRangeAreaCheck_.isSelected();
			}
			else if(event.getSource() == outRangePercentCheck_) {
				portName = "Enable Out of Range Percent Test";
				enable = outRangePercentCheck_.isSelected();
			}
			else if(event.getSource() == outRangeAreaCheck_) {
				portName = "Enable Out of Range Area Test";
				enable = outRangeAreaCheck_.isSelected();
			}

			if(portName != null) {
				try {
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if(propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
						WTBoolean wtEnable = new WTBoolean(enable);
						VTBoolean vtEnable = new VTBoolean(wtEnable);
						port.setValue(vtEnable);
						imagePanel_.roiEditor_.setWatermarkVisible(false);
						toolInstance_.run();
						displayResults();
					}
				}
				catch (Exception ex) {
					if (checkForROIOffImage(ex, "Shape List", ContrastSetup.this) == true) {
						displayResults();
					}
				}
				// Field enabled states are re-synced after the write even when the run failed, so
				// the fields always follow the check boxes.
				handleToleranceStates();
			}
		}

		/**
		 * Enables each pair of tolerance fields and its actual-value label from its check box,
		 * then marks the fields as patched when their range port is patched; a missing port counts
		 * as unpatched.
		 */
		private void handleToleranceStates() {
			inRangePercentMinText_.setEnabled(inRangePercentCheck_.isSelected());
			inRangePercentMaxText_.setEnabled(inRangePercentCheck_.isSelected());

			inRangeAreaMinText_.setEnabled(inRangeAreaCheck_.isSelected());
			inRangeAreaMaxText_.setEnabled(inRangeAreaCheck_.isSelected());
			
			outRangePercentMinText_.setEnabled(outRangePercentCheck_.isSelected());
			outRangePercentMaxText_.setEnabled(outRangePercentCheck_.isSelected());
			
			outRangeAreaMinText_.setEnabled(outRangeAreaCheck_.isSelected());
			outRangeAreaMaxText_.setEnabled(outRangeAreaCheck_.isSelected());
			
			inRangePercentText_.setEnabled(inRangePercentCheck_.isSelected());
			inRangeAreaText_.setEnabled(inRangeAreaCheck_.isSelected());
			outRangePercentText_.setEnabled(outRangePercentCheck_.isSelected());
			outRangeAreaText_.setEnabled(outRangeAreaCheck_.isSelected());

			boolean inRangePercentPatched = false;
			String portName = "Set In Range Percent";
			PropertyReference propRef = toolInstance_.getProperty(portName);
			if(propRef != null) {
				Port1 port = (Port1)propRef.getProperty();
				inRangePercentPatched = port.isPatched();
			}
			updatePatchedState(inRangePercentMinText_, inRangePercentPatched);
			updatePatchedState(inRangePercentMaxText_, inRangePercentPatched);

			boolean inRangeAreaPatched = false;
			portName = "Set In Range Area";
			propRef = toolInstance_.getProperty(portName);
			if(propRef != null) {
				Port1 port = (Port1)propRef.getProperty();
				inRangeAreaPatched = port.isPatched();
			}
			updatePatchedState(inRangeAreaMinText_, inRangeAreaPatched);
			updatePatchedState(inRangeAreaMaxText_, inRangeAreaPatched);

			boolean outRangePercentPatched = false;
			portName = "Set Out of Range Percent";
			propRef = toolInstance_.getProperty(portName);
			if(propRef != null) {
				Port1 port = (Port1)propRef.getProperty();
				outRangePercentPatched = port.isPatched();
			}
			updatePatchedState(outRangePercentMinText_, outRangePercentPatched);
			updatePatchedState(outRangePercentMaxText_, outRangePercentPatched);

			boolean outRangeAreaPatched = false;
			portName = "Set Out of Range Area";
			propRef = toolInstance_.getProperty(portName);
			if(propRef != null) {
				Port1 port = (Port1)propRef.getProperty();
				outRangeAreaPatched = port.isPatched();
			}
			updatePatchedState(outRangeAreaMinText_, outRangeAreaPatched);
			updatePatchedState(outRangeAreaMaxText_, outRangeAreaPatched);
		}
		
		/**
		 * Parses the in-range percent minimum, accepts it only between 0 and the current maximum,
		 * reformats the field, and writes the full range to "Set In Range Percent"; the tool is
		 * rerun only outside initialization.
		 */
		private void setInRangePercentMin() {
			boolean successful = false;
			// The current value is passed along with the text, for the helper to fall back on when
			// the text does not parse; a null result means the entry was rejected.
			Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), inRangePercentMinText_, new Double(inRangePercentMin_), PERCENT_PATTERN);
			if(val != null) {
				// Bounds are 0.0 and inRangePercentMax_, so for a maximum of 80, an entry of 85 is
				// rejected and 40 is accepted.
				if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, inRangePercentMinText_,
													   inRangePercentMin_,
													   0.0,
													   inRangePercentMax_,
													   PERCENT_PATTERN)) {
					// The shadow value changes only after the checks pass, so later checks of the
					// maximum use the accepted minimum.
					inRangePercentMin_ = val.doubleValue();
					inRangePercentMinText_.setText(consoleUtils_.formatDecimalToText(inRangePercentMin_,
																			  PERCENT_PATTERN));
					successful = true;
				}
			}
			if(successful) {
				
				try {
					String portName = "Set In Range Percent";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if(propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
						WTRange1D wtRange = new WTRange1D(inRangePercentMin_, inRangePercentMax_);
						VTRange1D vtRange = new VTRange1D(wtRange);
						port.setValue(vtRange);
						// During enterPanel the port is still written but not run; runs happen
						// only for user edits.
						if(initializing_ == false) {
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							toolInstance_.run();
							displayResults();
						}
					}
				}
				catch(Exception e) {
					if(checkForROIOffImage(e, "Shape List", ContrastSetup.this) == true) {
						displayResults();
					}
				}
			}
		}

		/**
		 * Same flow as setInRangePercentMin with bounds reversed: the maximum must lie between the
		 * current minimum and 100.
		 */
		private void setInRangePercentMax() {
			boolean successful = false;
			Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), inRangePercentMaxText_, new Double(inRangePercentMax_), PERCENT_PATTERN);
			if(val != null) {
				if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, inRangePercentMaxText_,
													   inRangePercentMax_,
													   inRangePercentMin_,
													   100.0,
													   PERCENT_PATTERN)) {
					inRangePercentMax_ = val.doubleValue();
					inRangePercentMaxText_.setText(consoleUtils_.formatDecimalToText(inRangePercentMax_,
																				PERCENT_PATTERN));
					successful = true;
				}
			}
			if(successful) {
				try {
					String portName = "Set In Range Percent";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if(propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
						WTRange1D wtRange = new WTRange1D(inRangePercentMin_, inRangePercentMax_);
						VTRange1D vtRange = new VTRange1D(wtRange);
						port.setValue(vtRange);
						if(initializing_ == false) {
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							toolInstance_.run();
							displayResults();
						}
					}
				}
				catch (Exception e) {
					if(checkForROIOffImage(e, "Shape List", ContrastSetup.this) == true) {
						displayResults();
					}
				}
			}
		}
		
		/**
		 * Area minimum: bounded below by 0 and above by the current area maximum; parsed with
		 * AREA_PATTERN but written back with formatReal.
		 */
		private void setInRangeAreaMin() {
			boolean successful = false;
			Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), inRangeAreaMinText_, new Double(inRangeAreaMin_), AREA_PATTERN);
			if(val != null) {
				if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, inRangeAreaMinText_,
													   inRangeAreaMin_,
													   0.0,
													   inRangeAreaMax_,
													   AREA_PATTERN)) {
					inRangeAreaMin_ = val.doubleValue();
					inRangeAreaMinText_.setText(formatReal(inRangeAreaMin_));
					successful = true;
				}
			}
			if(successful) {
				try {
					String portName = "Set In Range Area";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if(propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
						WTRange1D wtRange = new WTRange1D(inRangeAreaMin_, inRangeAreaMax_);
						VTRange1D vtRange = new VTRange1D(wtRange);
						port.setValue(vtRange);
						if(initializing_ == false) {
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							toolInstance_.run();
							displayResults();
						}
					}
				}
				catch(Exception e) {
					if(checkForROIOffImage(e, "Shape List", ContrastSetup.this) == true) {
						displayResults();
					}
				}
			}
		}

		/**
		 * Area maximum has no fixed upper bound (positive infinity), only the current minimum as
		 * its floor.
		 */
		private void setInRangeAreaMax() {
			boolean successful = false;
			Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), inRangeAreaMaxText_, new Double(inRangeAreaMax_), AREA_PATTERN);
			if(val != null) {
				if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, inRangeAreaMaxText_,
													   inRangeAreaMax_,
													   inRangeAreaMin_,
													   Double.POSITIVE_INFINITY,
													   AREA_PATTERN)) {
					inRangeAreaMax_ = val.doubleValue();
					inRangeAreaMaxText_.setText(formatReal(inRangeAreaMax_));
					successful = true;
				}
			}
			if(successful) {
				try {
					String portName = "Set In Range Area";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if(propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
						WTRange1D wtRange = new WTRange1D(inRangeAreaMin_, inRangeAreaMax_);
						VTRange1D vtRange = new VTRange1D(wtRange);
						port.setValue(vtRange);
						if(initializing_ == false) {
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							toolInstance_.run();
							displayResults();
						}
					}
				}
				catch (Exception e) {
					if(checkForROIOffImage(e, "Shape List", ContrastSetup.this) == true) {
						displayResults();
					}
				}
			}
		}
		
		/**
		 * Out-of-range percent minimum: same checks as the in-range one, writing "Set Out of Range
		 * Percent".
		 */
		private void setOutRangePercentMin() {
			boolean successful = false;
			Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), outRangePercentMinText_, new Double(outRangePercentMin_), PERCENT_PATTERN);
			if(val != null) {
				if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, outRangePercentMinText_,
													   outRangePercentMin_,
													   0.0,
													   outRangePercentMax_,
													   PERCENT_PATTERN)) {
					outRangePercentMin_ = val.doubleValue();
					outRangePercentMinText_.setText(consoleUtils_.formatDecimalToText(outRangePercentMin_,
																				  PERCENT_PATTERN));
					successful = true;
				}
			}
			if(successful) {
				try {
					String portName = "Set Out of Range Percent";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if(propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
						WTRange1D wtRange = new WTRange1D(outRangePercentMin_, outRangePercentMax_);
						VTRange1D vtRange = new VTRange1D(wtRange);
						port.setValue(vtRange);
						if(initializing_ == false) {
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							toolInstance_.run();
							displayResults();
						}
					}
				}
				catch(Exception e) {
					if(checkForROIOffImage(e, "Shape List", ContrastSetup.this) == true) {
						displayResults();
					}
				}
			}
		}

		/**
		 * Out-of-range percent maximum must lie between the current out-of-range minimum and 100.
		 */
		private void setOutRangePercentMax() {
			boolean successful = false;
			Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), outRangePercentMaxText_, new Double(outRangePercentMax_), PERCENT_PATTERN);
			if(val != null) {
				if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, outRangePercentMaxText_,
													   outRangePercentMax_,
													   outRangePercentMin_,
													   100.0,
													   PERCENT_PATTERN)) {
					outRangePercentMax_ = val.doubleValue();
					outRangePercentMaxText_.setText(consoleUtils_.formatDecimalToText(outRangePercentMax_,
																				  PERCENT_PATTERN));
					successful = true;
				}
			}
			if(successful) {
				try {
					String portName = "Set Out of Range Percent";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if(propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
						WTRange1D wtRange = new WTRange1D(outRangePercentMin_, outRangePercentMax_);
						VTRange1D vtRange = new VTRange1D(wtRange);
						port.setValue(vtRange);
						if(initializing_ == false) {
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							toolInstance_.run();
							displayResults();
						}
					}
				}
				catch (Exception e) {
					if(checkForROIOffImage(e, "Shape List", ContrastSetup.this) == true) {
						displayResults();
					}
				}
			}
		}
		
		/**
		 * Out-of-range area minimum lies between 0 and the current out-of-range area maximum,
		 * written to "Set Out of Range Area".
		 */
		private void setOutRangeAreaMin() {
			boolean successful = false;
			Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), outRangeAreaMinText_, new Double(outRangeAreaMin_), AREA_PATTERN);
			if(val != null) {
				if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, outRangeAreaMinText_,
													   outRangeAreaMin_,
													   0.0,
													   outRangeAreaMax_,
													   AREA_PATTERN)) {
					outRangeAreaMin_ = val.doubleValue();
					outRangeAreaMinText_.setText(formatReal(outRangeAreaMin_));
					successful = true;
				}
			}
			if(successful) {
				try {
					String portName = "Set Out of Range Area";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if(propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
						WTRange1D wtRange = new WTRange1D(outRangeAreaMin_, outRangeAreaMax_);
						VTRange1D vtRange = new VTRange1D(wtRange);
						port.setValue(vtRange);
						if(initializing_ == false) {
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							toolInstance_.run();
							displayResults();
						}
					}
				}
				catch(Exception e) {
					if(checkForROIOffImage(e, "Shape List", ContrastSetup.this) == true) {
						displayResults();
					}
				}
			}
		}

		/**
		 * Out-of-range area maximum is bounded only below, by the current out-of-range area
		 * minimum.
		 */
		private void setOutRangeAreaMax() {
			boolean successful = false;
			Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), outRangeAreaMaxText_, new Double(outRangeAreaMax_), AREA_PATTERN);
			if(val != null) {
				if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, outRangeAreaMaxText_,
													   outRangeAreaMax_,
													   outRangeAreaMin_,
													   Double.POSITIVE_INFINITY,
													   AREA_PATTERN)) {
					outRangeAreaMax_ = val.doubleValue();
					outRangeAreaMaxText_.setText(formatReal(outRangeAreaMax_));
					successful = true;
				}
			}
			if(successful) {
				try {
					String portName = "Set Out of Range Area";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if(propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
						WTRange1D wtRange = new WTRange1D(outRangeAreaMin_, outRangeAreaMax_);
						VTRange1D vtRange = new VTRange1D(wtRange);
						port.setValue(vtRange);
						if(initializing_ == false) {
							imagePanel_.roiEditor_.setWatermarkVisible(false);
							toolInstance_.run();
							displayResults();
						}
					}
				}
				catch (Exception e) {
					if(checkForROIOffImage(e, "Shape List", ContrastSetup.this) == true) {
						displayResults();
					}
				}
			}
		}
    }

    /**
     * Setup chunk that adds an info ordinal and a boolean flag to the base chunk's fields, both
     * stored as extra colon-separated tokens at the end of the base string.
     */
    public class   ToolSetupChunk_
            extends ToolSetupChunk {

        /**
         * Card index of the info panel, carried across sessions by enterToolSetup and
         * exitToolSetup.
         */
        protected int           infoOrdinal_;
        /**
         * Saved and restored with the chunk but not read by the setup panels here.
         */
        protected boolean       pseudocolorEnabled_;

        /**
         * Defaults of 0 and false are what a chunk keeps when its string lacks the extra tokens.
         */
        public ToolSetupChunk_() {
            super();
            infoOrdinal_       = 0;
            pseudocolorEnabled_= false;
        }

        /**
         * Appends the two extra fields to the base string in a fixed order: for info ordinal 2 and
         * flag false the result is the base string followed by ":2:false".
         */
        public String getChunkString() {
            String chunkString = super.getChunkString();

            Integer _infoOrdinal = new Integer(infoOrdinal_);
            Boolean _pseudocolorEnabled = new Boolean(pseudocolorEnabled_);
            String customChunkString = chunkString + ":" + _infoOrdinal.toString() + ":" + _pseudocolorEnabled.toString();

            return (customChunkString);
        }

        /**
         * Parses the base fields first, then reads the extra tokens from the same tokenizer, so
         * their order must match getChunkString.
         */
        protected void create(String chunkString) {

            super.create(chunkString);
            //
            // If the parent parsed a version 1 chunk, read the info ordinal
            // and the pseudocolor flag.
            //
            if((strTok_                   != null) &&
               (version_                  == 1)) {
                // Each token is optional; a string with only the base fields leaves the defaults,
                // while a non-numeric first token throws NumberFormatException from the Integer
                // constructor.
                if(strTok_.hasMoreTokens()) {
                    Integer _setupOrdinal = new Integer(strTok_.nextToken().trim());
                    infoOrdinal_ = _setupOrdinal.intValue();
                }
				// The Boolean constructor gives true only for "true" ignoring case, so any other
				// token reads as false.
				if(strTok_.hasMoreTokens()) {
					Boolean _pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
					pseudocolorEnabled_ = _pseudocolorEnabled.booleanValue();
				}
			}
        }

        /**
         * The setup ordinal is held by the base chunk; only the info ordinal lives in this
         * subclass.
         */
        int getInfoOrdinal() {
            return(infoOrdinal_);
        }

        void setInfoOrdinal(int ordinal) {
            infoOrdinal_ = ordinal;
        }
    }
}
