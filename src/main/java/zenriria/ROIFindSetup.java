/*
 * Builds and runs the setup screen for a tool that takes an input shape list on an image and
 * produces passed and failed rectangle lists with an overall pass flag. The outer class reads a
 * persisted setup chunk when setup is entered, routes port patch events, and writes the chunk back
 * when setup is left. An inner setup panel holds the image view and four cards: general, edge
 * detect, pass/fail and display. Every control writes its value to a named tool property, re-runs
 * the tool, and then re-reads outputs and redraws ROIs from the tool instead of keeping its own
 * copy. Per-panel initializing_ flags and the sliders' inRefresh checks stop values loaded from
 * the tool from being written straight back.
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
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.BaseROI;
import roieditor.ListROI;
import roieditor.RectangleListROI;
import roieditor.RectangleROI;
import roieditor.ShapeListROI;

import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTRange1D;
import vdcomm.WTRect;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTOrigin;
import vdi.VTRange1D;
import vdi.VTShapeList;

import vdm.DataType;

/**
 * Controller for one setup session of this tool. It owns the setup panel, keeps direct references
 * to the edge-detect and pass/fail cards so image-panel callbacks can refresh them, and passes any
 * setup event it does not handle on to BaseToolSetup.
 */
public class ROIFindSetup extends BaseToolSetup {

    /**
     * Assigned while ROIFindSetupPanel builds its cards inside the constructor, so it is non-null
     * once the constructor returns. The image panel's roiChanged callback uses it to redraw
     * outputs after the input shape list is edited.
     */
    private EdgeDetectPanel    edgeDetectPanel_;
    /**
     * Assigned during card creation. The image panel's list-selection callback and selectOutputROI
     * read its Actual width and height labels through this field.
     */
    private PassFailPanel      passFailPanel_;

    /**
     * Shared formatter for the decimal text in the Actual labels and in the rectangle tooltips.
     */
    private ConsoleUtils       consoleUtils_ = ConsoleUtils.getInstance();

    /**
     * Read as a DecimalFormat pattern, this keeps at least one integer digit and at most one
     * fraction digit and drops a trailing zero, so 12.0 shows as 12 and 3.27 as 3.3. The
     * percent-expansion and output-coverage fields use it.
     */
    static final String onePlaceMatchPattern_ = "####0.#";
    /**
     * Same form with up to four fraction digits, so 12.0 shows as 12 and 0.123456 as 0.1235. It is
     * used for the RWC expansion, the minimum width and height, and every displayed rectangle
     * size.
     */
    static final String fourPlaceMatchPattern_ = "####0.####";

    // -------------- SensitivitySlider4 trigger points ---------------
    private static final int LOW_LEVEL = 0;
    /**
     * Slider positions 0 to 4 shared by the edge and merge sensitivity sliders. Only the two ends
     * get text ("Less" at 0, "More" at 4). The three middle positions get empty labels, so their
     * ticks show without text.
     */
    private static final int MED_LOW_LEVEL = 1;
    private static final int MED_LEVEL = 2;
    private static final int MED_HIGH_LEVEL = 3;
    private static final int HIGH_LEVEL = 4;


    /**
     * Builds the whole panel tree at once. The ROIFindSetupPanel constructor also creates the info
     * panel and both parameter cards, so infoPanel_, edgeDetectPanel_ and passFailPanel_ are all
     * set before setupPanel_ is assigned here.
     */
    protected ROIFindSetup(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        setupPanel_ = new ROIFindSetupPanel(tool, setupNotifier);
    }

    /**
     * Adds the two rectangle-list outputs and the boolean Passed output, and turns on the success
     * port. It returns the same object it was given, so callers can chain it, as
     * ROIFindDisplayPanel does with createToolOutput.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        toolOutput.addPort("Output Passed Rectangle List", DataType.kRectList, false);
        toolOutput.addPort("Output Failed Rectangle List", DataType.kRectList, false);
        toolOutput.addPort("Passed", DataType.kBoolean, false);
        toolOutput.setHasSuccessPort(true);
        return toolOutput;
    }

    /**
     * The chunk is read from the tool and its two ordinals are pushed into the panels before the
     * base class enters setup. With no valid image, the saved card ordinal is ignored and ordinal
     * 0 is used, because the edge-detect and pass/fail cards are disabled at that point. The
     * info-tab ordinal is restored in both cases.
     */
    void enterToolSetup() {
    	// ########## Handle tool setup chunk BEFORE calling super.enterToolSetup() ##########
    	// create a new tool setup chunk & fill it from the device
        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
        
        // set the card ordinal for the panel based on image in port
        boolean validImage = isValidImageInPort();

        ((ROIFindSetupPanel)setupPanel_).enableRadioButtons(validImage);
        // For example, a chunk saved while the pass/fail card was showing reopens on that card
        // only if an image is present. Otherwise the general card is shown.
        if (validImage) {
            ((ROIFindSetupPanel)setupPanel_).setSetupOrdinal(((ToolSetupChunk_)toolSetupChunk_).getSetupOrdinal());
        } else {
            // no valid image, so show the first card
            ((ROIFindSetupPanel)setupPanel_).setSetupOrdinal(0);
        }
        // set the Info Tab index, which is the tab to display
        ((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
        
        // then let base class finish up
        super.enterToolSetup();
    }

    /**
     * Mirror of enterToolSetup. After the base class has exited, the card and info tab currently
     * showing are stored in the chunk and written to the tool, so the next enterToolSetup can
     * reopen the same views.
     */
    void exitToolSetup() {
        // let base class finish first
    	super.exitToolSetup();

        // ########## Handle tool setup chunk AFTER calling super exitToolSetup() ##########
    	// enter the current selected tab into tool setup chunk
        ((ToolSetupChunk_)toolSetupChunk_).setSetupOrdinal(((ROIFindSetupPanel)setupPanel_).getSetupOrdinal());
        ((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());
        // write the chunk to the device
        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    /**
     * Handles port patch and unpatch events for the image and origin ports itself. Type 6 carries
     * a WTOrigin and is marked handled, so it never reaches the base class. Type 0 and every event
     * not marked handled, including patches of other ports, fall through to super.eventOccurred.
     */
    public void eventOccurred(SetupEvent event) {
        ROIFindSetupPanel setupPanel = (ROIFindSetupPanel)setupPanel_;
        boolean handled = false;
        switch (event.getType()) {
            case 0: {
                String portName = (String)event.getData();
                break;
            }
            case 1: {
                // a port was patched
                String portName = (String)event.getData();
                // A newly patched image re-enters the panel and re-enables the parameter cards
                // only if it is valid. The event is marked handled either way, so the base class
                // never sees Input Image patches.
                if (portName.equals("Input Image")) {
                    boolean imageOK = isValidImageInPort();
                    if (imageOK) {
                        setupPanel.enterPanel();
                        setupPanel.enableRadioButtons(true);
                    }
                    handled = true;
                    break;
                }
                // A new origin changes the tool's results, so the tool is re-run before the ROIs
                // are redrawn. Re-running first means updateROIs draws fresh outputs.
                if (portName.equals("Tool Origin")) {
                    toolInstance_.run();
                    setupPanel.imagePanel_.updateROIs();
                    handled = true;
                }
                break;
            }
            case 2: {
                // a port was unpatched
                String portName = (String)event.getData();
                // Unpatching disables the parameter cards only when no valid image remains at the
                // port. It neither forces the general card nor re-enables anything.
                if (portName.equals("Input Image")) {
                    if (!isValidImageInPort()) {
                        setupPanel.enableRadioButtons(false);
                    }
                    handled = true;
                    break;
                }
                // Unpatching the origin is treated like patching it: re-run the tool, then redraw
                // ROIs against whatever origin now applies.
                if (portName.equals("Tool Origin")) {
                    toolInstance_.run();
                    setupPanel.imagePanel_.updateROIs();
                    handled = true;
                }
                break;
            }
            // Consumes the event so the base class does not react to it. The carried origin is
            // cast but not used further here.
            case 6: {
                WTOrigin wtOrigin = (WTOrigin)event.getData();
                handled = true;
                break;
            }
            default:
                break;
        }
        // pass anything not handled here on to the base class
        if (!handled) {
            // Reached for type 0, any unknown type, and patch or unpatch events for ports other
            // than Input Image and Tool Origin.
            super.eventOccurred(event);
        }
    }

    /**
     * Top-level setup panel. It owns the image panel, the card panel holding the general,
     * edge-detect, pass/fail and display cards, and a port-name-to-color table that is shared with
     * the display card.
     */
    public class ROIFindSetupPanel extends BaseSetupPanel {

        /**
         * Raised around construction, around enterPanel, and around the ROI refresh inside
         * imageChanged.
         */
        private boolean initializing_;
        /**
         * These label keys both name each card's radio button and identify the card in doClick and
         * enablePanel calls. Changing one key requires changing every call that uses it.
         */
        private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
        String edgeDetectButtonLabel_ = "ROI_Find_Setup_Edge_DetectRB_Label";
        String passFailButtonLabel_   = "ROI_Find_Setup_Pass_Fail_RB_Label";
        /**
         * Filled by createROIs with the same colors given to the image panel. The display card
         * receives this very table. Hashtable rejects null keys and values, so every entry needs a
         * real color.
         */
        private Hashtable<String,Color> setupROIs_ = new Hashtable<String,Color>();
        ROIFindDisplayPanel displayPanel_;

        /**
         * createPanels runs with initializing_ raised, so the whole card tree exists before the
         * constructor returns.
         */
        public ROIFindSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);
            initializing_ = true;
            createPanels();
            initializing_ = false;
        }

        /**
         * For a new tool, it tries to place a default shape-list ROI. newTool_ is cleared only
         * when displayDefaultROI reports success, so a failed attempt is tried again on the next
         * entry. An exception is shown as an error message and does not stop the rest of entry.
         */
        public void enterPanel() {
        	initializing_ = true;
            super.enterPanel();
            // first display the default image values in the info panel
            showImageValues();
            // check if image present in port
            boolean imageOK = ROIFindSetup.this.isValidImageInPort();
            if (newTool_) {
                try {
                    String portName = "Input Shape List";
                    if (setupPanel_.displayDefaultROI(portName, ROIFindSetup.this)) {
                        newTool_ = false;
                    }
                    // The general card is selected after placing a default ROI, even when that
                    // placement failed.
                    cardPanel_.doClick(generalRadioButtonLabel_);
                } catch (Exception ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
            // Runs after any default ROI has been placed, so the cards enter with the ROI already
            // on the port.
            cardPanel_.enterPanel();
            // if there is not an image at the port, disable the rb's
            if (!imageOK) {
                // make sure roi's are updated
                setupPanel_.imagePanel_.updateROIs();
                // disable some rb's & force general panel if no image
                enableRadioButtons(false);
                // This follows cardPanel_.enterPanel(), so the general card is the last one
                // selected even if the card panel restored a disabled card.
                cardPanel_.doClick(generalRadioButtonLabel_);
            }
            initializing_ = false;
        }

        /**
         * Order matters here. The base class exits first, then the active list ROI is unlocked and
         * cleared so no editing control stays visible, then the cards exit. Finally listeners are
         * told with notification type 4, passing this panel as the data.
         */
        public void exitPanel() {
            super.exitPanel();
            
            // restore imagePanel_ flag for selection outside valid image area
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            // clear active list roi so no editing roi button displayed
            imagePanel_.roiEditor_.setActiveListROI(null);

            // By the time the cards exit, no list ROI is active, so a card's exit logic cannot
            // re-lock a stale ROI.
            cardPanel_.exitPanel();

            // tell listeners that we are exiting panel
            setupNotifier_.fireNotification(4, this);
        }

        public void imageChanged() {
            super.imageChanged();
        }

        /**
         * With a valid image, it pulls the image from the Input Image property, hands it to the
         * image panel, re-enables only the edge-detect card, and redraws ROIs. The cards then
         * react through cardPanel_.imageChanged. Without an image, both parameter cards are
         * disabled and the general card is forced.
         */
        public void imageChanged(int toolExecutionState) {
            super.imageChanged(toolExecutionState);
            
            // check if image present in port
            boolean imageOK = ROIFindSetup.this.isValidImageInPort();
            // if the property is present on the tool then update the image value
            if (imageOK) {
                // Any exception in this block is discarded. cardPanel_.imageChanged still runs
                // afterwards, so the cards refresh even if the image could not be loaded.
                try {
                	String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1) imagePropRef.getProperty();
                    VTImage vtImage = (VTImage) imagePort.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                    imagePanel_.updateImage(wtImage);
                    
                    // initializing_ is raised only around enabling the card and redrawing ROIs,
                    // and is lowered again before the cards are told about the change.
                    initializing_ = true;
                    cardPanel_.enablePanel(edgeDetectButtonLabel_, true);
                    imagePanel_.updateROIs();
                    initializing_ = false;
                } catch (Exception e) {}
            	// Forwards the execution state so each card can refresh its own outputs.
            	cardPanel_.imageChanged(toolExecutionState);
            } else {
                // disable some rb's & force general panel if no image
                cardPanel_.enablePanel(edgeDetectButtonLabel_, false);
                cardPanel_.enablePanel(passFailButtonLabel_, false);
                cardPanel_.doClick(generalRadioButtonLabel_);
            }
        }

        /**
         * Rebinding must reach the cards too, because each card's patchable controls hold their
         * own tool reference.
         */
        protected void setToolInstance(Runnable1 tool) {
            super.setToolInstance(tool);
            cardPanel_.setToolInstance(tool);
        }

        /**
         * Returns true only when the tool has an origin property whose point or angle is non-zero.
         * For example, an origin at (0, 0) with angle 0 gives false, while the same point with
         * angle 5 gives true. A missing property gives false, and an exception is shown as an
         * error and also gives false.
         */
        public boolean showToolOriginValue() {
            boolean showToolOrigin = false;
            try {
                String originPortName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
                if (originPropRef != null) {
                    Port1 originPort = (Port1) originPropRef.getProperty();
                    VTOrigin vtOrigin = (VTOrigin) originPort.getValue();
                    WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
                    if (wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 || wtOrigin.getAngle() != 0.0) {
                        showToolOrigin = true;
                    }
                }
            } catch (Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
            return showToolOrigin;
        }

        /**
         * Registers each port whose value the image panel draws, and records the same color in
         * setupROIs_. Tool Origin and the failed-rectangle list both use red. The passed list uses
         * green, edge points cyan, and the input shape list orange.
         */
        private void createROIs() {
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED);
            imagePanel_.addROIPortName("Input Shape List", true, Color.ORANGE);
            setupROIs_.put("Input Shape List", Color.ORANGE);
            // The tooltip is set only if the image panel returns a PortROI for the name just
            // registered.
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Input Shape List");
            if (portROI != null) {
                portROI.setToolTipText(Localizer.getString("ROI_Find_Setup_Input_Shape_List_ROI_TT"));
            }
            imagePanel_.addROIPortName("Output Edge Point List", true, Color.CYAN);
            setupROIs_.put("Output Edge Point List", Color.CYAN);
            imagePanel_.addROIPortName("Output Passed Rectangle List", true, Color.GREEN);
            setupROIs_.put("Output Passed Rectangle List", Color.GREEN);
            imagePanel_.addROIPortName("Output Failed Rectangle List", true, Color.RED);
            setupROIs_.put("Output Failed Rectangle List", Color.RED);
        }

        /**
         * Paired with getSetupOrdinal. enterToolSetup and exitToolSetup use these two methods to
         * save and restore the visible card through the setup chunk.
         */
        void setSetupOrdinal(int ordinal) {
            cardPanel_.setTopCard(ordinal);
        }

        int getSetupOrdinal() {
            return cardPanel_.getSelectedOrdinal();
        }

        /**
         * Construction order matters. The image panel must exist before createROIs registers ports
         * and before the general card receives it. The general card is added first, matching the
         * first card that enterToolSetup selects with ordinal 0. The display card gets setupROIs_
         * only after createROIs has filled it.
         */
        private void createPanels() {
            // create info panel
            ROIFindSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "ROI_Find_Setup_Info_Tab1", "images/ROIFindInfo.png", "ROI_Find_Setup_Info_Tab2", null);
            // create imagePanel
            imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_) {
                // Only edits to the input shape list are acted on. writeInputShapeListROItoPort
                // returns true whenever the write succeeds, so the tool re-runs after every
                // successful write. A false return, from a null ROI or a missing property, skips
                // the run.
                protected void roiChanged(BaseImagePanel.PortROI portROI) {
                    if (portROI.getPortName().equals("Input Shape List")) {
                        // write the input shape list to its port
                        try {
                            ShapeListROI roi = (ShapeListROI) portROI.getROI();
                            // if value changes then re-run tool
        	                if (writeInputShapeListROItoPort(portROI.getPortName(), roi)) {
        	                	setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
        	                    if (roi.isVisible() && roi.isMovable() && !setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
        	                        // A visible, movable ROI whose extents fall outside the valid
        	                        // image area is reported through roiOffImage. The tool still
        	                        // runs afterwards.
        	                        setupPanel_.roiOffImage("Input Shape List", ROIFindSetup.this, 1);
        	                    }
        	                    // The run must come before readToolOutputs, because that method
        	                    // only redraws what the tool has just produced.
        	                    toolInstance_.run();
        	                    edgeDetectPanel_.readToolOutputs();
        	                }
                        } catch (Exception e) {
                            // error displayed internally to the panel so are ignored here
                            ROIFindSetupPanel.this.checkForROIOffImage(e, portROI.getPortName(), ROIFindSetup.this, false, 2);
                        }
                	}
                }

                // method called when selection on list roi changed
                protected void listROISelectStatusChange(BaseImagePanel.PortROI portROI, int index) {
                    // Reacts only to selection in the two output rectangle lists. It shows the
                    // last-selected rectangle's width and height with four fraction digits, in the
                    // pass color for the passed list and the fail color for the failed list. With
                    // nothing selected, the labels are blanked and keep their previous color.
                    if (portROI.getPortName().equals("Output Passed Rectangle List") || portROI.getPortName().equals("Output Failed Rectangle List")) {
                        ListROI lroi = (ListROI)portROI.getROI();
                        BaseROI selROI = lroi.getLastSelectedROI();
                        if (selROI != null) {
                            // The members of both output lists are assumed to be RectangleROI, the
                            // same assumption that selectOutputROI makes.
                            double width = ((RectangleROI)selROI).getWidth();
                            double height = ((RectangleROI)selROI).getHeight();
                            // update values & color
                            passFailPanel_.minWidthActual_.setText(consoleUtils_.formatDecimalToText(width, fourPlaceMatchPattern_));
                            passFailPanel_.minHeightActual_.setText(consoleUtils_.formatDecimalToText(height, fourPlaceMatchPattern_));
                            if (portROI.getPortName().equals("Output Passed Rectangle List")) {
                                passFailPanel_.minWidthActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
                                passFailPanel_.minHeightActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
                            } else {
                                passFailPanel_.minWidthActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                                passFailPanel_.minHeightActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                            }
                        } else {
                            passFailPanel_.minWidthActual_.setText("");
                            passFailPanel_.minHeightActual_.setText("");
                        }
                    }
                }
                
                
                // method called when highlighted ROI moves
                protected void roiHighlighted(BaseROI roi) {
                	// Finds which output list holds the highlighted ROI, checking the passed list
                	// before the failed one. After the search, rectListROI refers to the list that
                	// contains it. If neither list contains it, nothing happens.
                	boolean found = false;
                	// search passed list first
                    RectangleListROI rectListROI = (RectangleListROI)setupPanel_.imagePanel_.getBaseROI("Output Passed Rectangle List");
                    if (rectListROI != null) {
                        if (rectListROI.contains(roi)) {
                            found = true;
                        }
                    }
                    // if not found, check failed list
                    if (!found) {
                    	rectListROI = (RectangleListROI)setupPanel_.imagePanel_.getBaseROI("Output Failed Rectangle List");
                    	if (rectListROI != null) {
                            if (rectListROI.contains(roi)) {
                                found = true;
                            }
                    	}
                    }
                    if (found) {
                        // the following will be delayed until a good moment
                        final RectangleListROI listROI = rectListROI;
                        // The tooltip update is deferred to a later turn of the Swing event
                        // thread, after the current highlight handling finishes.
                        SwingUtilities.invokeLater(new Runnable() {
                        	public void run() {
                        		int index = listROI.getIndexLastMouseOver();
                        		// The index is checked against the current array length at run
                        		// time, because the list may have changed between the highlight
                        		// and this deferred call. A value below 0 means no rectangle is
                        		// under the mouse. For example, a rectangle 12.5 wide and 3 high
                        		// gets the tooltip "12.5 x 3".
                        		if (index >= 0 && index < listROI.getROIs(0).length) {
                                    RectangleROI rectROI = (RectangleROI)listROI.getROIs(0)[index];
                                    // update ToolTip text with new ROI dimensions
                                    rectROI.setToolTipText(consoleUtils_.formatDecimalToText(rectROI.getWidth(), fourPlaceMatchPattern_) + " x " +
                                                           consoleUtils_.formatDecimalToText(rectROI.getHeight(), fourPlaceMatchPattern_));
                        		}
                        	}
                        });
                    }
                }
            };
            // Registration must follow the image panel's creation and precede the cards, which
            // look up PortROIs by name.
            createROIs();
            // create general panel
            BaseGeneralPane generalPane = new ROIFindGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
            cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");
            // create edge detect panel
            edgeDetectPanel_ = new EdgeDetectPanel(toolInstance_, this);
            cardPanel_.addPanel(edgeDetectPanel_, edgeDetectButtonLabel_, "ROI_Find_Setup_Edge_DetectRB_Label_Tooltip");
            // create pass fail panel
            passFailPanel_ = new PassFailPanel(toolInstance_, this);
            cardPanel_.addPanel(passFailPanel_, passFailButtonLabel_, "ROI_Find_Setup_Pass_Fail_RB_Label_Tooltip");
            // create displayPanel
            displayPanel_ = new ROIFindDisplayPanel(toolInstance_, this);
            // This replaces the empty table that the ROIFindDisplayPanel constructor installs, so
            // the display card sees the filled port-to-color table.
            displayPanel_.setSetupROIs(setupROIs_);
            cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");
            // add upper half to center panel
            addPanelUpperHalf();
            // add panel lower half: imagePanel, tools, etc
            addPanelLowerHalf();
        }

        // enable/disable radio buttons based on whether valid image is in port
        protected void enableRadioButtons(boolean enableState) {
            // set param panels disabled or enabled
            cardPanel_.enablePanel(edgeDetectButtonLabel_, enableState);
            // Only the two parameter cards are toggled. The general and display cards stay usable
            // without an image.
            cardPanel_.enablePanel(passFailButtonLabel_, enableState);
        }

    }

    /**
     * General card. Entering it hides every active port ROI except Tool Origin, so the user sees
     * only the origin against the image.
     */
    public class ROIFindGeneralPanel extends BaseGeneralPane implements iToolSetupCard {

        ROIFindGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, boolean inputImageExists, BaseImagePanel imagePanel) {
            super(toolInstance, setupNotifier, inputImageExists, imagePanel);
        }

        public void enterPanel() {
        	super.enterPanel();
        }

        // enterCardPanel - called when tab shown or tab clicked for this panel
        public void enterCardPanel() {
            // Hides every port ROI the image panel currently has active, then unlocks list-ROI
            // selection that the edge-detect card may have locked.
            BaseImagePanel.PortROI portROI = null;
            // hide all rois
            for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
                portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            imagePanel_.roiEditor_.setActiveListROILocked(false);

            // display tool origin roi
            portROI = imagePanel_.getPortROI("Tool Origin");
            // Unlike the parameter cards, which show the origin only when showToolOriginValue is
            // true, this card shows it whenever it is registered.
            if (portROI != null) {
                portROI.setVisible(true);
            }
        }

        public void exitCardPanel() {
            super.exitCardPanel();
        }
    }

    /**
     * Display card. It lists the tool's outputs in a table built from getToolOutput and redraws
     * ROIs using the color table handed over by the setup panel.
     */
    public class ROIFindDisplayPanel extends BaseDisplayPane implements iToolSetupCard {

        /**
         * Gates imageChanged, so port values and ROIs are refreshed only after enterPanel has
         * filled the table at least once.
         */
        private boolean displaySetupInitialized_ = false;

        public ROIFindDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel) {
            super(setupPanel);
            toolInstance_ = toolInstance;
            // The output description comes from ROIFindSetup.getToolOutput, so the table lists
            // exactly the ports declared there.
            super.setToolOutput(ROIFindSetup.getToolOutput(ToolSetupSupport.createToolOutput(180)));
            // Placeholder table until ROIFindSetupPanel.createPanels supplies the shared one.
            setSetupROIs(new Hashtable<String,Color>());
            setBorder(new EmptyBorder(-5, -2, 0, 7));
        }

        // enterPanel - called on every panel when user presses button to display setup
        public void enterPanel() {
            // always force a table update
            displaySetupInitialized_ = false;

            // Because the flag is reset just above, updateTable runs on every entry and the flag
            // is then left true for imageChanged.
            if (!displaySetupInitialized_) {
            	updateTable(toolInstance_);
                displaySetupInitialized_ = true;
            }
        }

        // exitPanel - called on every panel when leaving display setup
        public void exitPanel() {
        }
        
        // enterCardPanel - called when tab shown or tab clicked for this panel
        public void enterCardPanel() {
            // hide all rois
            BaseImagePanel.PortROI portROI = null;
            // Hides every active port ROI before redrawing, so ROIs left visible by the previous
            // card do not linger.
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            updatePortValues();
            // Redraws using the execution state the setup panel last recorded, because no new
            // image event accompanies a card switch.
            updateROIs(setupPanel_.toolExecutionState_);
        }

        public void exitCardPanel() {
        }

        public void imageChanged() {}

        // imageChanged - called when image in toolport changed 
        public void imageChanged(int toolExecutionState) {
            // Before the first enterPanel, image changes are ignored here. The next enterCardPanel
            // refreshes anyway.
            if (displaySetupInitialized_) {
                updatePortValues();
                updateROIs(toolExecutionState);
            }
        }

       // setToolInstance - called on every panel when user presses button to enter setup mode
        public void setToolInstance(Runnable1 toolInstance) {
            toolInstance_ = toolInstance;
        }
    }

    /**
     * Edge-detect card. It edits sampling percent, exclusion border thickness, edge sensitivity
     * and the edge-point display flag. Each commit writes the property, re-runs the tool and
     * redraws the input shape list and edge-point ROIs.
     */
    public class EdgeDetectPanel extends JPanel implements iToolSetupCard {

        /**
         * Bound to the tool's "Sampling Percent" property. It writes only when a change is final
         * and did not come from refresh.
         */
        PatchableRealSlider        samplingPercentSlider_;
        PatchableRealTextField     exclusionEntry_;

        Vector<String>             shapeListTypes_;

        PatchableCheckBox          showPointsCB_;

        /**
         * Bound to "Edge Detection Sensitivity". Its five positions follow the LOW_LEVEL to
         * HIGH_LEVEL labels.
         */
        private PatchableSensitivitySlider edgeSensitivitySlider_;
        private JPanel                     edgeSensitivityPanel_;

        /**
         * Raised during enterCardPanel so the exclusion field and the checkbox do not write values
         * while the card loads. The sliders rely on inRefresh instead.
         */
        private boolean initializing_;

        /**
         * setupPanel_ here is the enclosing setup's field, since JPanel has none. It points at the
         * same panel that the ROIFindSetup constructor assigns afterwards.
         */
        public EdgeDetectPanel(Runnable1 tool, ROIFindSetupPanel setupPanel) {
            setupPanel_ = setupPanel;
            createPanels();
        }

        /**
         * Inputs are refreshed before outputs, so the controls show the values the displayed
         * results came from.
         */
        public void enterPanel() {
            readToolInputs();
            readToolOutputs();
        }

        public void exitPanel() {
        }

        /**
         * Hides all ROIs, shows this card's ROIs, re-runs the tool and reloads the controls. It
         * then checks whether the input shape list lies off the image. Any exception is passed to
         * checkForROIOffImage instead of aborting the card switch.
         */
        public void enterCardPanel() {
            initializing_ = true;
            try {
            	// hide all rois
            	updateROIs(false);
            	// show this panel's rois
            	updateROIs(true);
            	// run tool & display results
                toolInstance_.run();
                readToolInputs();
                readToolOutputs();
                BaseROI roi = setupPanel_.imagePanel_.getBaseROI("Input Shape List");
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                if (roi.isVisible() && roi.isMovable() && !setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
                    setupPanel_.roiOffImage("Input Shape List", ROIFindSetup.this, 1);
                }
            } catch (Exception e) {
                // error displayed internally to the panel so are ignored here
                setupPanel_.checkForROIOffImage(e, "Input Shape List", ROIFindSetup.this);
            }
            // Cleared after the try/catch, so an exception during entry never leaves the listeners
            // muted.
            initializing_ = false;
        }

        public void exitCardPanel() {
            // hide all rois
            updateROIs(false);
        }

        public void imageChanged() {}

        /**
         * Only outputs are reloaded, because a new image changes results but not the parameter
         * values.
         */
        public void imageChanged(int toolExecutionState) {
            readToolOutputs();
        }

        /**
         * Every patchable control keeps its own tool reference, so each one must be rebound when
         * the instance changes.
         */
        public void setToolInstance(Runnable1 toolInstance) {
            samplingPercentSlider_.setToolInstance(toolInstance);
            edgeSensitivitySlider_.setToolInstance(toolInstance);
            exclusionEntry_.setToolInstance(toolInstance);
            showPointsCB_.setToolInstance(toolInstance);
        }

        /**
         * Stacks the sampling row above the sensitivity row in a vertical flow with no gap between
         * them.
         */
        private void createPanels() {
            JPanel samplingPanel = createSamplingPanel();
            JPanel bottomPanel = createBottomPanel();
            // set up overall edge detect panel
            setBorder(new EmptyBorder(0, 0, 2, 7));
            setLayout(new VerticalFlowLayout(0));
            ((VerticalFlowLayout)getLayout()).setVgap(0);
            add(samplingPanel);
            add(bottomPanel);
        }

        /**
         * When the system font is not used, titled borders take the bold font and the panel gets a
         * fixed 440 by 75 size. Otherwise the panel's own font and natural size are used.
         */
        private JPanel createSamplingPanel() {
            JPanel optionsPanel = new JPanel();
            optionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            optionsPanel.setBorder(new EmptyBorder(-5,0,-5, 0));
            Font borderPlainFont = optionsPanel.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderPlainFont = BaseSetupPanel.BOLD_FONT;
                optionsPanel.setPreferredSize(new Dimension(440, 75));
            }
            optionsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

            JPanel samplingPanel = new JPanel();
            samplingPanel.setLayout(new BorderLayout());
            samplingPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Sampling_Percent"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
            samplingPanel.setToolTipText(Localizer.getString("Sampling_Percent_Tooltip"));
            samplingPercentSlider_ = new PatchableRealSlider(toolInstance_, "Sampling Percent");
            // The slider fires many changes during a drag. Writing only when the value is no
            // longer adjusting and not refreshing means a drag commits once, and a refresh from
            // the tool does not write back.
            samplingPercentSlider_.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!samplingPercentSlider_.getValueIsAdjusting()) {
                        try {
                            // if "changing via drag" or refreshing, don't write value
                            if (!(samplingPercentSlider_.getValueIsAdjusting() || samplingPercentSlider_.inRefresh())) {
                            	// write value to device, run, get results
                            	samplingPercentSlider_.writeToDevice();
                                toolInstance_.run();
                                readToolOutputs();
                            }
                        } catch (Exception ex) {
                            // error displayed internally to the panel so are ignored here
                            setupPanel_.checkForROIOffImage(ex, "Input Shape List", ROIFindSetup.this);
                        }
                    }
                }
            });
            samplingPanel.add(samplingPercentSlider_);

            JLabel exclLabel = new JLabel(Localizer.getString("ROI_Find_Setup_Exclusion_Border_Thickness") + ":");
            exclusionEntry_ = new PatchableRealTextField(toolInstance_, "Exclusion Border Thickness");
            exclusionEntry_.setToolTipText(Localizer.getString("ROI_Find_Setup_Exclusion_Border_Thickness_TT"));
            // Pressing Enter commits the exclusion thickness. The focus listener below commits the
            // same way on focus loss. Failures go through checkForROIOffImage, because a new
            // thickness can push the search area off the image.
            exclusionEntry_.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        try {
                            // write value to device, run, get results
                            exclusionEntry_.writeToDevice();
                            toolInstance_.run();
                            readToolOutputs();
                        } catch (Exception ex) {
                            // error displayed internally to the panel so are ignored here
                            setupPanel_.checkForROIOffImage(ex, "Input Shape List", ROIFindSetup.this);
                        }
                    }
                }
            });
            exclusionEntry_.addFocusListener(new java.awt.event.FocusListener() {
                public void focusGained(FocusEvent e) {}
                // Losing focus commits the value as if Enter were pressed, so leaving the field
                // without Enter still updates the tool.
                public void focusLost(FocusEvent e) {
                    if (!initializing_) {
                        try {
                            // write value to device, run, get results
                            exclusionEntry_.writeToDevice();
                            toolInstance_.run();
                            readToolOutputs();
                        } catch (Exception ex2) {
                            // error displayed internally to the panel so are ignored here
                            setupPanel_.checkForROIOffImage(ex2, "Input Shape List", ROIFindSetup.this);
                        }
                    }
                }
            });

            showPointsCB_ = new PatchableCheckBox(Localizer.getString("ROI_Find_Setup_Enable_Output_Edge_Points"), toolInstance_, "Enable Output Edge Points Display");
            showPointsCB_.setToolTipText(Localizer.getString("ROI_Find_Setup_Enable_Output_Edge_Points_TT"));
            // Toggling the checkbox writes the flag and re-runs the tool. Failures are shown
            // directly as an error message instead of being checked as off-image.
            showPointsCB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        try {
                            // write value to device, run, get results
                            showPointsCB_.writeToDevice();
                            toolInstance_.run();
                            readToolOutputs();
                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });
            // Two sizing schemes: compact widths with the plain font, or wider fields when the
            // system font is in use.
            if (!ToolSetupSupport.useSystemFont()) {
                exclLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                exclusionEntry_.setFont(BaseSetupPanel.PLAIN_FONT);
                showPointsCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                samplingPercentSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
                exclusionEntry_.setPreferredSize(new Dimension(81, 20));
                samplingPercentSlider_.setPreferredSize(new Dimension(190, 50));
            } else {
                samplingPercentSlider_.setPreferredSize(new Dimension(255, 50));
                exclusionEntry_.setPreferredSize(new Dimension(100, 22));
            }
            // add remaining ticks, ticks spacing, and labels
            samplingPercentSlider_.setMajorTickSpacing(10);
            samplingPercentSlider_.setPaintLabels(true);
            samplingPercentSlider_.setPaintTicks(true);

            // Two-row grid. The sampling panel spans rows 0 and 1 in column 0, the exclusion label
            // and field sit on row 0 in columns 1 and 2, and the checkbox spans columns 1 and 2 on
            // row 1.
            JPanel gridPanel = new JPanel(new GridBagLayout());
            gridPanel.setBorder(new EmptyBorder(-5,-5,0, 0));
            // sampling panel
            gridPanel.add(samplingPanel, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            gridPanel.add(exclLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 15, 0, 0), 0, 0));
            gridPanel.add(exclusionEntry_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 5, 0, 10), 0, 0));
            gridPanel.add(showPointsCB_, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-10, 10, 0, 0), 0, 0));
            optionsPanel.add(gridPanel);

            return optionsPanel;
        }

        /**
         * Wraps the edge sensitivity panel in a grid cell. It sets a fixed 440 by 80 size only
         * when the system font is not used.
         */
        private JPanel createBottomPanel() {
            JPanel optionsPanel = new JPanel();
            optionsPanel.setLayout(new GridBagLayout());
            optionsPanel.setBorder(new EmptyBorder(-5,-3,-5, 0));
            optionsPanel.setBorder(new EmptyBorder(0,0,0, 0));

            // Must run before the add below, which places the edgeSensitivityPanel_ field that
            // this call creates.
            createEdgeSensitivityPanel();

            if (!ToolSetupSupport.useSystemFont()) {
                optionsPanel.setPreferredSize(new Dimension(440, 80));
            }
            // organize main panels
            optionsPanel.add(edgeSensitivityPanel_, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

            return optionsPanel;
        }

        /**
         * Builds the titled edge sensitivity slider with five snapping positions and end labels,
         * and wires it to write, run and redraw.
         */
        private void createEdgeSensitivityPanel() {
            // ------------- edge Sensitivity Panel -------------------
            edgeSensitivityPanel_ = new JPanel();
            Font borderPlainFont = edgeSensitivityPanel_.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderPlainFont = BaseSetupPanel.BOLD_FONT;
            }
            edgeSensitivityPanel_.setLayout(new BorderLayout());
            edgeSensitivityPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("ROI_Find_Setup_Sensitivity"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
            edgeSensitivityPanel_.setToolTipText(Localizer.getString("ROI_Find_Setup_Sensitivity_TT"));
            edgeSensitivitySlider_ = new PatchableSensitivitySlider(toolInstance_, "Edge Detection Sensitivity");
            edgeSensitivitySlider_.setReverseValues(false);
            if (!ToolSetupSupport.useSystemFont()) {
                edgeSensitivitySlider_.setPreferredSize(new Dimension(190, 50));
            }

            if (!ToolSetupSupport.useSystemFont()) {
                edgeSensitivitySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            edgeSensitivitySlider_.setMajorTickSpacing(1);
            edgeSensitivitySlider_.setPaintLabels(true);
            edgeSensitivitySlider_.setPaintTicks(true);
            // As with sampling percent, only final values that did not come from refresh are
            // written. The watermark is hidden before the run so the new results are not covered.
            edgeSensitivitySlider_.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    try {
                        // if "changing via drag" or refreshing, don't write value
                        if (!(edgeSensitivitySlider_.getValueIsAdjusting() || edgeSensitivitySlider_.inRefresh())) {
                            // write value to device, run, get results
                            edgeSensitivitySlider_.writeToDevice();
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            toolInstance_.run();
                            readToolOutputs();
                        }
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });
            // Capacity 6 comfortably holds the five label entries. Only the end positions carry
            // text.
            Hashtable<Integer,JLabel> labelTable1 = new Hashtable<Integer,JLabel>(6);
            JLabel more1 = null;
            JLabel less1 = null;
            more1 = new JLabel(Localizer.getString("More"));
            if (!ToolSetupSupport.useSystemFont()) {
                more1.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            less1 = new JLabel(Localizer.getString("Less"));
            if (!ToolSetupSupport.useSystemFont()) {
                less1.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            labelTable1.put(new Integer(LOW_LEVEL), less1);
            labelTable1.put(new Integer(MED_LOW_LEVEL), new JLabel(""));
            labelTable1.put(new Integer(MED_LEVEL), new JLabel(""));
            labelTable1.put(new Integer(MED_HIGH_LEVEL), new JLabel(""));
            labelTable1.put(new Integer(HIGH_LEVEL), more1);
            edgeSensitivitySlider_.setLabelTable(labelTable1);
            // With tick spacing 1 and snapping on, the knob settles on whole positions such as the
            // five labelled ones.
            edgeSensitivitySlider_.setSnapToTicks(true);
            edgeSensitivityPanel_.add(edgeSensitivitySlider_, BorderLayout.CENTER);
        }

        /**
         * Reloads each input control from the tool in a fixed order. The first exception stops the
         * remaining refreshes and is shown as an error.
         */
        private void readToolInputs() {
            try {
                // reload the input controls from the tool
                samplingPercentSlider_.refresh();
                edgeSensitivitySlider_.refresh();
                exclusionEntry_.refresh();
                showPointsCB_.refresh();
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * This card has no text outputs, so showing results means only redrawing the image panel's
         * ROIs.
         */
        private void readToolOutputs() {
            try {
                // update ROIs to reflect outputs
                setupPanel_.imagePanel_.updateROIs();
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * With bShow false, every active port ROI is deselected and hidden, and the active list
         * ROI is cleared and unlocked. With bShow true, nothing is hidden, so callers first call
         * this with false, as enterCardPanel does.
         */
        public void updateROIs(boolean bShow) {
            BaseImagePanel.PortROI portROI = null;
            // make rois not selected, not visible
            if (!bShow) {
                for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                    portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                	// if there's a roi on port, make sure it's not selected
                    if (portROI.getROI() != null) {
                        portROI.getROI().setSelected(false);
                    }                    
                    portROI.setVisible(false);
                }
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
             } else {
                // show tool origin only when it is not the default
                portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
                if (portROI != null) {
                	portROI.setVisible(((ROIFindSetupPanel)setupPanel_).showToolOriginValue());
                }
                // make the input shape list ROI editable & visible
                portROI = setupPanel_.imagePanel_.getPortROI("Input Shape List");
                // The input shape list becomes the locked active list ROI, so editing stays on
                // this list while the card is shown.
                if (portROI != null) {
                    portROI.setVisible(true);
                    portROI.setEditable(true);
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                }
                // Edge points are shown for reference only and cannot be edited.
                portROI = setupPanel_.imagePanel_.getPortROI("Output Edge Point List");
                if (portROI != null) {
                    portROI.setVisible(true);
                	portROI.setEditable(false);
                }
            }
        }
    }

    /**
     * Pass/fail card. It edits merge sensitivity, boundary expansion (an RWC value or a
     * percentage), minimum rectangle size and the allowed total-area range, and shows the pass
     * status, area coverage and the selected rectangle's actual size.
     */
    public class PassFailPanel extends JPanel implements iToolSetupCard {

        // PassFailPanel
        PassFailLabel              passFailStatus_;
        /**
         * Bound to "ROI Merge Sensitivity". After every committed change, the selection resets to
         * the first output rectangle.
         */
        private PatchableSensitivitySlider mergeSensitivitySlider_;
        private JPanel                     mergeSensitivityPanel_;

        // containers
        private JPanel             boundaryExpansionPanel_;
        // boundary expansion
        private JRadioButton       rwcRB_;
        /**
         * The two radio buttons share a ButtonGroup, so selecting one deselects the other.
         * setBoundaryExpansionUIState keeps each entry field enabled only with its selected,
         * unpatched button.
         */
        private JRadioButton       percentRB_;
        /**
         * Bound to "ROI Boundary Expansion". A value above 0 is how readToolInputs recognises RWC
         * mode, and choosing percent mode writes 0 here.
         */
        private PatchableRealTextField rwcEntry_;
        /**
         * Bound to "ROI Boundary Expansion Percentage". It is shown with one fraction digit.
         */
        private PatchableRealTextField percentEntry_;

        // containers
        private JPanel             dimensionsPanel_;
        /**
         * Minimum width and height filters. Committing either keeps the user's current rectangle
         * selected when that rectangle still exists.
         */
        private PatchableRealTextField minWidthEntry_;
        private PatchableRealTextField minHeightEntry_;
        /**
         * Actual size of the selected output rectangle, colored pass or fail. Code in the outer
         * class also writes these labels through passFailPanel_.
         */
        private JLabel             minWidthActual_;
        private JLabel             minHeightActual_;

        // ---------- Total Output Area Details --------------------
        private JPanel             outputAreaPanel_;
        /**
         * Two-handled range over 0 to 100 percent with one decimal. It mirrors the tool's "Total
         * Output Area Percentage" range.
         */
        private RangeScrollBar     outputAreaRangeScroll_;
        // ---------- Total Output Area Value Labels ---------------
        private PatchableRealTextField outputAreaValue_;

        /**
         * Raised only inside readToolInputs, so the listeners on the text fields, radio buttons
         * and range bar skip writing while values are loaded from the tool.
         */
        private boolean initializing_;

        /**
         * As in EdgeDetectPanel, setupPanel_ is the enclosing setup's field.
         */
        public PassFailPanel(Runnable1 tool, ROIFindSetupPanel setupPanel) {
            setupPanel_ = setupPanel;
            createPanels();
        }

        /**
         * Inputs are refreshed before outputs, so the mode buttons and range bar are set before
         * the results are recolored.
         */
        public void enterPanel() {
            readToolInputs();
            readToolOutputs();
        }

        public void exitPanel() {
        }

        /**
         * Hides all ROIs, shows the two output lists, re-runs the tool and reloads both sides. It
         * then selects the first passed rectangle, or the first failed one if no passed rectangle
         * exists. Errors are shown as a message.
         */
        public void enterCardPanel() {
            try {
            	// hide all rois
            	updateROIs(false);
            	// show this panel's rois
            	updateROIs(true);
               	// run tool & display results
                toolInstance_.run();
                readToolInputs();
            	readToolOutputs();

                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                // select first output rectangle by default
                selectOutputROI(null);
            } catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        public void exitCardPanel() {
            // hide all rois
            updateROIs(false);
        }

        public void imageChanged() {}

        /**
         * A new image gives new rectangles, so the old selection is dropped and the first output
         * rectangle is selected.
         */
        public void imageChanged(int toolExecutionState) {
            readToolOutputs();
            // select first output rectangle by default
            selectOutputROI(null);
        }

        /**
         * Rebinds every patchable control. The radio buttons and range bar hold no tool reference,
         * so they are not rebound here.
         */
        public void setToolInstance(Runnable1 toolInstance) {
            passFailStatus_.setToolInstance(toolInstance);
            mergeSensitivitySlider_.setToolInstance(toolInstance);
            rwcEntry_.setToolInstance(toolInstance);
            percentEntry_.setToolInstance(toolInstance);
            minWidthEntry_.setToolInstance(toolInstance);
            minHeightEntry_.setToolInstance(toolInstance);
            outputAreaValue_.setToolInstance(toolInstance);
        }

        /**
         * Stacks the status line, the sensitivity and expansion row, and the filters block
         * vertically with no gap between them.
         */
        private void createPanels() {
            JPanel passFailStatusPanel = createPassFailStatusPanel();
            JPanel topPanel = createTopPanel();
            JPanel filtersPanel = createFiltersPanel();
            // set up overall passfail panel
            setBorder(new EmptyBorder(0, 0, 2, 7));
            setLayout(new VerticalFlowLayout(0));
            ((VerticalFlowLayout)getLayout()).setVgap(0);
            add(passFailStatusPanel);
            add(topPanel);
            add(filtersPanel);
        }

        /**
         * The status label is bound to the tool's "Passed" output. readToolOutputs refreshes it
         * and uses its passed() result to pick the coverage color.
         */
        private JPanel createPassFailStatusPanel() {
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            passFailStatus_ = new PassFailLabel(toolInstance_, "Passed");
            passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            JPanel gridPanel = new JPanel(new GridBagLayout());
            gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
            gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(gridPanel);
            passFailPanel.setBorder(new EmptyBorder(-5,-3,-5, 0));
            return passFailPanel;
        }

        /**
         * Places merge sensitivity in column 0 and boundary expansion in column 1 with a 10-pixel
         * gap. Both creators must run first, because they set the fields added here.
         */
        private JPanel createTopPanel() {
            JPanel topPanel = new JPanel();
            topPanel.setLayout(new GridBagLayout());
            topPanel.setBorder(new EmptyBorder(-5,-3,-5, 0));
            topPanel.setBorder(new EmptyBorder(5, 0, 0, 0));

            createMergeSensitivityPanel();
            createBoundaryExpansionPanel();

            topPanel.add(mergeSensitivityPanel_, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            topPanel.add(boundaryExpansionPanel_, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            return topPanel;
        }

        private void createMergeSensitivityPanel() {
            // ------------- merge Sensitivity Panel -------------------
            mergeSensitivityPanel_ = new JPanel();
            Font borderPlainFont = mergeSensitivityPanel_.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderPlainFont = BaseSetupPanel.BOLD_FONT;
            }
            mergeSensitivityPanel_.setLayout(new BorderLayout());
            mergeSensitivityPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("ROI_Find_Setup_Merge_Sensitivity"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
            mergeSensitivityPanel_.setToolTipText(Localizer.getString("ROI_Find_Setup_Merge_Sensitivity_TT"));
            mergeSensitivitySlider_ = new PatchableSensitivitySlider(toolInstance_, "ROI Merge Sensitivity");
            mergeSensitivitySlider_.setReverseValues(false);
            if (!ToolSetupSupport.useSystemFont()) {
                mergeSensitivitySlider_.setPreferredSize(new Dimension(190, 51));
            }

            if (!ToolSetupSupport.useSystemFont()) {
                mergeSensitivitySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            mergeSensitivitySlider_.setMajorTickSpacing(1);
            mergeSensitivitySlider_.setPaintLabels(true);
            mergeSensitivitySlider_.setPaintTicks(true);
            // Only final values that did not come from refresh are written. After the run, the
            // selection is reset to the first output rectangle.
            mergeSensitivitySlider_.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    try {
                        // if "changing via drag" or refreshing, don't write value
                        if (!(mergeSensitivitySlider_.getValueIsAdjusting() || mergeSensitivitySlider_.inRefresh())) {
                            // write value to device, run, get results
                            mergeSensitivitySlider_.writeToDevice();
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            toolInstance_.run();
                            readToolOutputs();
                            // select first output rectangle by default
                            selectOutputROI(null);
                        }
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });
            // Same five-position label table as the edge slider: "Less" at LOW_LEVEL, "More" at
            // HIGH_LEVEL, and empty labels between them.
            Hashtable<Integer,JLabel> labelTable1 = new Hashtable<Integer,JLabel>(6);
            JLabel more1 = null;
            JLabel less1 = null;
            more1 = new JLabel(Localizer.getString("More"));
            if (!ToolSetupSupport.useSystemFont()) {
                more1.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            less1 = new JLabel(Localizer.getString("Less"));
            if (!ToolSetupSupport.useSystemFont()) {
                less1.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            labelTable1.put(new Integer(LOW_LEVEL), less1);
            labelTable1.put(new Integer(MED_LOW_LEVEL), new JLabel(""));
            labelTable1.put(new Integer(MED_LEVEL), new JLabel(""));
            labelTable1.put(new Integer(MED_HIGH_LEVEL), new JLabel(""));
            labelTable1.put(new Integer(HIGH_LEVEL), more1);
            mergeSensitivitySlider_.setLabelTable(labelTable1);
            mergeSensitivitySlider_.setSnapToTicks(true);
            mergeSensitivityPanel_.add(mergeSensitivitySlider_, BorderLayout.CENTER);
        }

        /**
         * Builds a 2 by 2 grid of the RWC and percent radio buttons with their entry fields. Each
         * listener commits a value, re-runs the tool, redraws, and resets the selection.
         */
        private void createBoundaryExpansionPanel() {
            boundaryExpansionPanel_ = new JPanel();
            Font borderPlainFont = boundaryExpansionPanel_.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderPlainFont = BaseSetupPanel.BOLD_FONT;
            }
            boundaryExpansionPanel_.setLayout(new GridBagLayout());
            boundaryExpansionPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("ROI_Find_Setup_Boundary_Expansion"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
            rwcRB_ = new JRadioButton(Localizer.getString("ROI_Find_Setup_RWC_Expansion"));
            rwcRB_.setToolTipText(Localizer.getString("ROI_Find_Setup_RWC_Expansion_TT"));
            // An ActionEvent also arrives when the user clicks an already-selected button, so the
            // isSelected check keeps writes to the selected state. Switching to RWC writes the
            // current text of the RWC field, then setBoundaryExpansionUIState(true) updates the
            // enabled controls.
            rwcRB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        try {
                            // verify button is selected before trying to change port value
                            if (rwcRB_.isSelected()) {
                                // write RWC expansion from text field & disable % boundary expansion
                                rwcEntry_.writeToDevice();
                                toolInstance_.run();
                                readToolOutputs();
                                setBoundaryExpansionUIState(true);
                                // select first output rectangle by default
                                selectOutputROI(null);
                            }
                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });
            percentRB_ = new JRadioButton("%");
            percentRB_.setToolTipText(Localizer.getString("ROI_Find_Setup_Percent_Expansion_TT"));
            // Switching to percent first writes 0 to the RWC port. That value is shown as "0"
            // under the four-place pattern. For example, an RWC of 2.5 becomes 0 and the
            // percentage then governs. readToolInputs later sees 0 and restores percent mode.
            percentRB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        try {
                            // verify button is selected before trying to change port value
                            if (percentRB_.isSelected()) {
                                // set RWC expansion to 0 & enable % boundary expansion
                                rwcEntry_.setText(ConsoleUtils.getInstance().formatDecimalToText(0.0, rwcEntry_.getMatchPattern()));
                                rwcEntry_.writeToDevice();
                                percentEntry_.writeToDevice();
                                toolInstance_.run();
                                readToolOutputs();
                                setBoundaryExpansionUIState(false);
                                // select first output rectangle by default
                                selectOutputROI(null);
                            }
                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });
            // Grouping makes the two modes mutually exclusive in the UI. The port values are kept
            // consistent by the listeners above.
            ButtonGroup group = new ButtonGroup();
            group.add(rwcRB_);
            group.add(percentRB_);
            rwcEntry_ = new PatchableRealTextField(toolInstance_, "ROI Boundary Expansion");
            rwcEntry_.setToolTipText(Localizer.getString("ROI_Find_Setup_RWC_Expansion_TT"));
            rwcEntry_.setMatchPattern(fourPlaceMatchPattern_);
            // Enter in the RWC field commits it even without touching the radio buttons. This is
            // how a new RWC value is applied while RWC mode is already active.
            rwcEntry_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        try {
                            // write RWC expansion from text field, run, get results
                            rwcEntry_.writeToDevice();
                            toolInstance_.run();
                            readToolOutputs();
                            // select first output rectangle by default
                            selectOutputROI(null);
                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });
            // if user loses focus of pixel entry field, mimic fact that they hit enter
            rwcEntry_.addFocusListener(new java.awt.event.FocusListener() {
                public void focusGained(FocusEvent e) {}
                // Committing on focus loss means that tabbing away applies the value and resets
                // the selection, just like Enter.
                public void focusLost(FocusEvent e) {
                    if (!initializing_) {
                        try {
                            // write value to device, run, get results
                            rwcEntry_.writeToDevice();
                            toolInstance_.run();
                            readToolOutputs();
                            // select first output rectangle by default
                            selectOutputROI(null);
                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            percentEntry_ = new PatchableRealTextField(toolInstance_, "ROI Boundary Expansion Percentage");
            percentEntry_.setToolTipText(Localizer.getString("ROI_Find_Setup_Percent_Expansion_TT"));
            percentEntry_.setMatchPattern(onePlaceMatchPattern_);
            // Enter in the percent field writes only the percentage. It does not clear the RWC
            // value, so the mode stays as set by the buttons.
            percentEntry_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        try {
                            // write percent expansion from text field, run, get results
                            percentEntry_.writeToDevice();
                            toolInstance_.run();
                            readToolOutputs();
                            // select first output rectangle by default
                            selectOutputROI(null);
                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });
            // if user loses focus of percent entry field, mimic fact that they hit enter
            percentEntry_.addFocusListener(new java.awt.event.FocusListener() {
                public void focusGained(FocusEvent e) {}
                public void focusLost(FocusEvent e) {
                    if (!initializing_) {
                        try {
                            // write percent expansion from text field, run, get results
                            percentEntry_.writeToDevice();
                            toolInstance_.run();
                            readToolOutputs();
                            // select first output rectangle by default
                            selectOutputROI(null);
                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            // Compact 81 by 20 fields with the plain font, or 100 by 22 fields with the system
            // font.
            if (!ToolSetupSupport.useSystemFont()) {
                rwcRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                percentRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                rwcEntry_.setFont(BaseSetupPanel.PLAIN_FONT);
                percentEntry_.setFont(BaseSetupPanel.PLAIN_FONT);
                rwcEntry_.setPreferredSize(new Dimension(81, 20));
                percentEntry_.setPreferredSize(new Dimension(81, 20));
            } else {
                rwcEntry_.setPreferredSize(new Dimension(100, 22));
                percentEntry_.setPreferredSize(new Dimension(100, 22));
            }
            // Buttons sit in column 0 and fields in column 1, with the RWC row above the percent
            // row. The right inset of 77 on the fields keeps them from stretching to the border.
            boundaryExpansionPanel_.add(rwcRB_, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
            boundaryExpansionPanel_.add(rwcEntry_, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 77), 0, 0));
            boundaryExpansionPanel_.add(percentRB_, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 3, 0), 0, 0));
            boundaryExpansionPanel_.add(percentEntry_, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 3, 77), 0, 0));
        }

        /**
         * Builds the minimum/actual size grid and the total-area range block side by side under a
         * lowered bevel titled "Filters".
         */
        private JPanel createFiltersPanel() {
            JPanel filtersPanel = new JPanel();
            Font borderPlainFont = filtersPanel.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderPlainFont = BaseSetupPanel.BOLD_FONT;
            }
            filtersPanel.setLayout(new GridBagLayout());
            filtersPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), Localizer.getString("ROI_Find_Setup_Filters"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
            dimensionsPanel_ = new JPanel();
            dimensionsPanel_.setLayout(new GridBagLayout());

            JLabel widthLabel = new JLabel(Localizer.getString("Width") + ":");
            JLabel heightLabel = new JLabel(Localizer.getString("Height") + ":");
            JLabel minimumLabel = new JLabel(Localizer.getString("Minimum"));
            JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
            minWidthEntry_ = new PatchableRealTextField(toolInstance_, "Minimum ROI Width");
            minWidthEntry_.setToolTipText(Localizer.getString("ROI_Find_Setup_Width_Min_TT"));
            minWidthEntry_.setMatchPattern(fourPlaceMatchPattern_);
            // The current selection's extents are captured before the run, because the run
            // rebuilds the output rectangles. selectOutputROI then reselects a rectangle with
            // equal extents. If none matches in either list, nothing is selected and the Actual
            // labels go blank.
            minWidthEntry_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        try {
                            // get selected rectangle before ROI's change
                            WTRect selectedRect = getSelectedOutputROI();
                            // write value to device, run, get results
                            minWidthEntry_.writeToDevice();
                            toolInstance_.run();
                            readToolOutputs();
                            // reselect previously selected rectangle
                            selectOutputROI(selectedRect);
                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });
            // if user loses focus of pixel entry field, mimic fact that they hit enter
            minWidthEntry_.addFocusListener(new java.awt.event.FocusListener() {
                public void focusGained(FocusEvent e) {}
                // The focus-loss path repeats the Enter path, so leaving the field keeps the same
                // selection rules.
                public void focusLost(FocusEvent e) {
                    if (!initializing_) {
                        try {
                            // get selected rectangle before ROI's change
                            WTRect selectedRect = getSelectedOutputROI();
                            // write value to device, run, get results
                            minWidthEntry_.writeToDevice();
                            toolInstance_.run();
                            readToolOutputs();
                            // reselect previously selected rectangle
                            selectOutputROI(selectedRect);
                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });
            minHeightEntry_ = new PatchableRealTextField(toolInstance_, "Minimum ROI Height");
            minHeightEntry_.setToolTipText(Localizer.getString("ROI_Find_Setup_Height_Min_TT"));
            minHeightEntry_.setMatchPattern(fourPlaceMatchPattern_);
            // Same capture-then-reselect order as minimum width, applied to minimum height.
            minHeightEntry_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        try {
                            // get selected rectangle before ROI's change
                            WTRect selectedRect = getSelectedOutputROI();
                            // write value to device, run, get results
                            minHeightEntry_.writeToDevice();
                            toolInstance_.run();
                            readToolOutputs();
                            // reselect previously selected rectangle
                            selectOutputROI(selectedRect);
                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });
            // if user loses focus of pixel entry field, mimic fact that they hit enter
            minHeightEntry_.addFocusListener(new java.awt.event.FocusListener() {
                public void focusGained(FocusEvent e) {}
                // Focus loss on the height field commits exactly as Enter does.
                public void focusLost(FocusEvent e) {
                    if (!initializing_) {
                        try {
                            // get selected rectangle before ROI's change
                            WTRect selectedRect = getSelectedOutputROI();
                            // write value to device, run, get results
                            minHeightEntry_.writeToDevice();
                            toolInstance_.run();
                            readToolOutputs();
                            // reselect previously selected rectangle
                            selectOutputROI(selectedRect);
                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });
            minWidthActual_ = new JLabel();
            minWidthActual_.setToolTipText(Localizer.getString("ROI_Find_Setup_Width_Min_TT"));
            minHeightActual_ = new JLabel();
            // 4 is SwingConstants.RIGHT, so the actual values are right-aligned.
            minHeightActual_.setHorizontalAlignment(4);
            minWidthActual_ = new JLabel();
            minWidthActual_.setHorizontalAlignment(4);

            outputAreaPanel_ = new JPanel();
            outputAreaPanel_.setLayout(new BorderLayout());
            CompoundBorder rangeBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("ROI_Find_Setup_Total_Output_Area_Percentage"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK), new EmptyBorder(5,0,-2,0));
            outputAreaPanel_.setBorder(rangeBorder);
            outputAreaPanel_.setToolTipText(Localizer.getString("ROI_Find_Setup_Total_Output_Area_Percentage_TT"));

            // Bounds are fixed to 0 and 100 percent. Only the selected sub-range moves, and
            // getOutputAreaRange loads it from the tool.
            outputAreaRangeScroll_ = new RangeScrollBar();
            outputAreaRangeScroll_.setPrecision(1);
            outputAreaRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            outputAreaRangeScroll_.setTrackBackground(Color.WHITE);
            outputAreaRangeScroll_.setRangeScrollMin(0.0);
            outputAreaRangeScroll_.setRangeScrollMax(100.0);
            outputAreaRangeScroll_.setBorder(new EmptyBorder(-5,0,-10, 0));
            outputAreaRangeScroll_.addAdjustmentListener(new AdjustmentListener() {
                public void adjustmentValueChanged(AdjustmentEvent e) {
                    // Writes only once a drag has ended and not while readToolInputs is loading
                    // values. The selection is captured before and restored after, as for the
                    // minimum-size fields.
                    if (!initializing_ && !outputAreaRangeScroll_.getValueIsAdjusting()) {
                        // get selected rectangle before ROI's change
                        WTRect selectedRect = getSelectedOutputROI();
                        // set output area range after dragging
                        setOutputAreaRange();
                        // reselect previously selected rectangle
                        selectOutputROI(selectedRect);
                    }
                }
            });
            outputAreaPanel_.add(outputAreaRangeScroll_, BorderLayout.CENTER);
            // A new JPanel defaults to FlowLayout, which the layout cast relies on.
            JPanel outputAreaValuePanel = new JPanel();
            ((FlowLayout)outputAreaValuePanel.getLayout()).setAlignment(FlowLayout.LEFT);
            JLabel outputAreaLabel = new JLabel(Localizer.getString("ROI_Find_Setup_Output_Area_Coverage") + ":");
            outputAreaValue_ = new PatchableRealTextField(toolInstance_, "Output Area Coverage Percentage");
            outputAreaValue_.setMatchPattern(onePlaceMatchPattern_);
            outputAreaValue_.setToolTipText(Localizer.getString("ROI_Find_Setup_Output_Area_Coverage_TT"));
            // With no background and no border, the coverage field reads like a label.
            // readToolOutputs refreshes it from the tool and colors it by pass status.
            outputAreaValue_.setOpaque(false);
            outputAreaValue_.setBorder(new EmptyBorder(0,0,0,0));
            outputAreaValue_.setHorizontalAlignment(SwingConstants.LEFT);

            outputAreaValuePanel.add(outputAreaLabel);
            outputAreaValuePanel.add(outputAreaValue_);
            outputAreaPanel_.add(outputAreaValuePanel, BorderLayout.SOUTH);

            // With the plain font, every label, field and the range bar get fixed compact sizes.
            // With the system font, only the fields and actual labels are sized.
            if (!ToolSetupSupport.useSystemFont()) {
                widthLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                heightLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                minimumLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                outputAreaRangeScroll_.setTextFont(BaseSetupPanel.PLAIN_FONT);
                minWidthEntry_.setFont(BaseSetupPanel.PLAIN_FONT);
                minHeightEntry_.setFont(BaseSetupPanel.PLAIN_FONT);
                minHeightActual_.setFont(BaseSetupPanel.PLAIN_FONT);
                minWidthActual_.setFont(BaseSetupPanel.PLAIN_FONT);
                outputAreaLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                outputAreaValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                minWidthEntry_.setPreferredSize(new Dimension(81, 20));
                minHeightEntry_.setPreferredSize(new Dimension(81, 20));
                minHeightActual_.setPreferredSize(new Dimension(81, 20));
                minWidthActual_.setPreferredSize(new Dimension(81, 20));
                outputAreaRangeScroll_.setPreferredSize(new Dimension(180, 50));
                outputAreaValue_.setPreferredSize(new Dimension(71, 20));
            } else {
                minWidthEntry_.setPreferredSize(new Dimension(100, 22));
                minHeightEntry_.setPreferredSize(new Dimension(100, 22));
                minHeightActual_.setPreferredSize(new Dimension(100, 22));
                minWidthActual_.setPreferredSize(new Dimension(100, 22));
                outputAreaValue_.setPreferredSize(new Dimension(100, 22));
            }
            // header row, then width and height rows
            dimensionsPanel_.add(minimumLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                         GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
            // Column 0 holds the row titles, column 1 the minimum entries and column 2 the actual
            // values. Row 0 is the header, row 1 is width and row 2 is height.
            dimensionsPanel_.add(actualLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                         GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
            dimensionsPanel_.add(widthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dimensionsPanel_.add(minWidthEntry_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dimensionsPanel_.add(minWidthActual_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            dimensionsPanel_.add(heightLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dimensionsPanel_.add(minHeightEntry_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dimensionsPanel_.add(minHeightActual_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            // The dimensions grid sits left and the output-area block right, with a 10-pixel gap.
            filtersPanel.add(dimensionsPanel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            filtersPanel.add(outputAreaPanel_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 3), 0, 0));
            return filtersPanel;
        }

        /**
         * Loads every input from the tool while initializing_ is raised. The first exception skips
         * the rest and is shown. initializing_ is cleared after the try/catch, so an exception
         * cannot leave the listeners muted.
         */
        private void readToolInputs() {
            initializing_ = true;
            try {
                // reload the slider values to update the drawn interval display
                mergeSensitivitySlider_.refresh();

                // reload the boundary expansion values
                rwcEntry_.refresh();
                percentEntry_.refresh();

                minWidthEntry_.refresh();
                minHeightEntry_.refresh();
                getOutputAreaRange();
                // The mode is derived from the value rather than stored separately. For example,
                // an RWC expansion of 0.5 selects RWC mode, while 0 selects percent mode.
                setBoundaryExpansionUIState(rwcEntry_.getValue() > 0.0);
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
            initializing_ = false;
        }

        /**
         * Returns the extents of the last-selected rectangle, searching the passed list first and
         * the failed list second, or null when neither has a selection. Only extents are returned,
         * because the ROI objects themselves are rebuilt on the next run.
         */
        private WTRect getSelectedOutputROI() {
            WTRect selRect = null;
            RectangleListROI passedListROI = null;
            RectangleListROI failedListROI = null;
            // get rect list rois
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Output Passed Rectangle List");
            if (portROI != null) {
                passedListROI = (RectangleListROI)portROI.getROI();
                if (passedListROI != null && passedListROI.getLastSelectedROI() != null) {
                    selRect = (WTRect)passedListROI.getLastSelectedROI().getWTExtents();
                }
            }
            // if no passed rect found, check failed rectangle
            if (selRect == null) {
                portROI = setupPanel_.imagePanel_.getPortROI("Output Failed Rectangle List");
                if (portROI != null) {
                    failedListROI = (RectangleListROI)portROI.getROI();
                    if (failedListROI != null && failedListROI.getLastSelectedROI() != null) {
                        selRect = (WTRect)failedListROI.getLastSelectedROI().getWTExtents();
                    }
                }
            }
            return selRect;
        }
        
        /**
         * Clears selection in both output lists, then selects a rectangle. With null, it takes the
         * first passed rectangle, or else the first failed one. With extents given, it takes the
         * first rectangle with equal extents, passed list first. The Actual labels then show that
         * rectangle's size in the pass or fail color, or go blank.
         */
        private void selectOutputROI(WTRect reselectROI) {
            RectangleListROI passedListROI = null;
            RectangleListROI failedListROI = null;
            // get rect list rois
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Output Passed Rectangle List");
            if (portROI != null) {
                passedListROI = (RectangleListROI)portROI.getROI();
                // deselect all roi's
                if (passedListROI != null) {
                    RectangleROI[] rois = passedListROI.getRectangleROIs(0);
                    for (int i = 0; i < rois.length; i++) {
                        rois[i].setSelected(false);
                    }
                }
            }
            portROI = setupPanel_.imagePanel_.getPortROI("Output Failed Rectangle List");
            if (portROI != null) {
                failedListROI = (RectangleListROI)portROI.getROI();
                // deselect all roi's
                if (failedListROI != null) {
                    RectangleROI[] rois = failedListROI.getRectangleROIs(0);
                    for (int i = 0; i < rois.length; i++) {
                        rois[i].setSelected(false);
                    }
                }
            }
            BaseROI selROI = null;
            boolean selectedPassing = true;
            // check it there's a passing list, select first or reselected rect
            if (passedListROI != null && passedListROI.getRectangleROIs(0).length != 0) {
                if (reselectROI != null) {
                    WTRect[] rois = passedListROI.getRectList().getList();
                    for (int i = 0; i < rois.length; i++) {
                        // This relies on the WTRect list and the RectangleROI array sharing
                        // indices, so a match at i selects ROI i.
                        if (rois[i].equals(reselectROI)) {
                            passedListROI.getRectangleROIs(0)[i].setSelected(true);
                            selROI = passedListROI.getRectangleROIs(0)[i];
                            break;
                        }
                    }
                } else {
                    passedListROI.getRectangleROIs(0)[0].setSelected(true);
                    // Reading back the last-selected ROI right after setSelected yields that same
                    // first rectangle.
                    selROI = passedListROI.getLastSelectedROI();
                }
            }
            // if no rect selected yet, check the failed list, select first or reselected rect
            if (selROI == null) {
                // Reached when the passed list is empty or missing, or when none of its rectangles
                // matched the extents.
                if (failedListROI != null && failedListROI.getRectangleROIs(0).length != 0) {
                    if (reselectROI != null) {
                        WTRect[] rois = failedListROI.getRectList().getList();
                        for (int i = 0; i < rois.length; i++) {
                            if (rois[i].equals(reselectROI)) {
                                failedListROI.getRectangleROIs(0)[i].setSelected(true);
                                selROI = failedListROI.getRectangleROIs(0)[i];
                                selectedPassing = false;
                                break;
                            }
                        }
                    } else {
                        failedListROI.getRectangleROIs(0)[0].setSelected(true);
                        selROI = failedListROI.getLastSelectedROI();
                        selectedPassing = false;
                   }
                }
            }
            // display dimensions and set color accordingly
            if (selROI != null) {
                // selectedPassing stays true unless the chosen rectangle came from the failed
                // list, which picks the pass or fail color below.
                double width = ((RectangleROI)selROI).getWidth();
                double height = ((RectangleROI)selROI).getHeight();
                // update values & color
                passFailPanel_.minWidthActual_.setText(consoleUtils_.formatDecimalToText(width, fourPlaceMatchPattern_));
                passFailPanel_.minHeightActual_.setText(consoleUtils_.formatDecimalToText(height, fourPlaceMatchPattern_));
                if (selectedPassing) {
                    passFailPanel_.minWidthActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
                    passFailPanel_.minHeightActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
                } else {
                    passFailPanel_.minWidthActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                    passFailPanel_.minHeightActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                }
            } else {
                passFailPanel_.minWidthActual_.setText("");
                passFailPanel_.minHeightActual_.setText("");
            }
        }
        
        /**
         * Selects the button for the chosen mode, then recomputes every enabled state from patch
         * status. A patched field disables its own button and field. An unpatched field is enabled
         * only when its button is selected. For example, in RWC mode with both fields unpatched,
         * both buttons are enabled, the RWC field is enabled and the percent field is disabled.
         */
        private void setBoundaryExpansionUIState(boolean rwcEnabled) {
            if (rwcEnabled) {
                // ---------- enable world coord boundary expansion & disable % boundary expansion --------------------
                percentRB_.setSelected(false);
                rwcRB_.setSelected(true);
                percentEntry_.setEnabled(false);
            } else {
                // ---------- enable % boundary expansion & disable world coord boundary expansion --------------------
                percentRB_.setSelected(true);
                rwcRB_.setSelected(false);
                rwcEntry_.setEnabled(false);
            }
            // if the entry field is patched, disable its radio button
            rwcRB_.setEnabled(!rwcEntry_.isPatched());
            // if the entry field is not patched and rb is selected, enable entry field
            rwcEntry_.setEnabled(!rwcEntry_.isPatched() && rwcRB_.isSelected());
            
            // if the entry field is patched, disable its radio button
            percentRB_.setEnabled(!percentEntry_.isPatched());
            // if the entry field is not patched and rb is selected, enable entry field
            percentEntry_.setEnabled(!percentEntry_.isPatched() && percentRB_.isSelected());
        }

        /**
         * The status is refreshed before the coverage color is chosen, because the color depends
         * on passed(). The ROIs are redrawn last, after all values are current.
         */
        private void readToolOutputs() {
            try {

                // reload the pass or fail status label
                passFailStatus_.refresh();
                // reload the total area percentage & set color accordingly
                outputAreaValue_.refresh();
                if (passFailStatus_.passed()) {
                    // update value to pass color
                    outputAreaValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
                } else {
                    // update value to fail color
                    outputAreaValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                }
                // update ROIs to show changed results
                setupPanel_.imagePanel_.updateROIs();
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * With bShow false, every active port ROI is deselected and hidden, but the active list
         * ROI is left alone. With bShow true, both output lists become visible, read-only,
         * selectable and single-select. They also report highlights, which drives the tooltip
         * update in roiHighlighted.
         */
        public void updateROIs(boolean bShow) {
            BaseImagePanel.PortROI portROI = null;
            // make rois not selected, not visible
            if (!bShow) {
                for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                    portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                	// if there's a roi on port, make sure it's not selected
                    if (portROI.getROI() != null) {
                        portROI.getROI().setSelected(false);
                    }                    
                    portROI.setVisible(false);
                }
            } else {
                // show tool origin only when it is not the default
                portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
                if (portROI != null) {
                    portROI.setVisible(((ROIFindSetupPanel)setupPanel_).showToolOriginValue());
                }
                
                portROI = setupPanel_.imagePanel_.getPortROI("Output Passed Rectangle List");
                if (portROI != null) {
                	// notify when ROI's are highlighted
                    portROI.getROI().setNotifyOnHighlight(true);
                    portROI.setVisible(true);
                    portROI.setEditable(false);
                    portROI.getROI().setSelectable(true);
                    // set to single selection
                    ((ListROI)portROI.getROI()).setSingleSelection(true);
                }
                portROI = setupPanel_.imagePanel_.getPortROI("Output Failed Rectangle List");
                if (portROI != null) {
                    portROI.getROI().setNotifyOnHighlight(true);
                    portROI.setVisible(true);
                	portROI.setEditable(false);
                    portROI.getROI().setSelectable(true);
                    // set to single selection
                    ((ListROI)portROI.getROI()).setSingleSelection(true);
                }
            }
        }

        /**
         * Copies the tool's start and end into the range bar, for example 20 and 80. The bar is
         * disabled when the port is patched. A missing property leaves the bar unchanged.
         */
        private void getOutputAreaRange() {
            try {
                // get total output area percentage range property from tool
                String portName = "Total Output Area Percentage";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRange1D vtRange = (VTRange1D)port.getValue();
                    WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();
                    // update the scrollbar
                    outputAreaRangeScroll_.setMinRange(wtRange.getStart());
                    outputAreaRangeScroll_.setMaxRange(wtRange.getEnd());
                    outputAreaRangeScroll_.setEnabled(!port.isPatched());
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Builds a range from the bar's current handles, for example 20 to 80, writes it to the
         * port, re-runs the tool and redraws. A missing property makes this a no-op. Errors are
         * shown as a message.
         */
        private void setOutputAreaRange() {
            try {
                // write total output area percentage range property to tool
                String portName = "Total Output Area Percentage";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    WTRange1D wtRange = new WTRange1D(outputAreaRangeScroll_.getMinRange(), outputAreaRangeScroll_.getMaxRange());
                    VTRange1D vtRange = new VTRange1D(wtRange);
                    port.setValue(vtRange);
                    toolInstance_.run();
                    // display updated outputs
                    readToolOutputs();
                }
            } catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }
    }

    // returns true if the roi's shape list was written to the named port
    boolean writeInputShapeListROItoPort(String portName, ShapeListROI roi) {
        // Returns false for a null ROI, a missing property, or any exception during the write, and
        // the exception is not reported. Callers re-run the tool only on true.
        boolean success = true;
        try {
            if (roi != null) {
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    WTShapeList wtList = roi.getShapeList();
                    VTShapeList vtList = new VTShapeList(wtList);
                    port.setValue(vtList);
                } else {
                    success = false;
                }
            } else {
                success = false;
            }
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Setup chunk that also stores the info-tab ordinal. The base class handles the rest of the
     * string, including the setup ordinal and version_.
     */
    public class ToolSetupChunk_ extends ToolSetupChunk {
        // info tab to start with, defaults to the first tab
        protected int infoOrdinal_ = 0;

        // add custom string to chunk string used to hold data (info panel to start with tab)
        public String getChunkString() {
            // start with base class string
            String chunkString = super.getChunkString();
            // add any extra params needed
            Integer infoOrdinal = new Integer(infoOrdinal_);
            // For example, info tab 1 appends ":1" to whatever the base class produced. create
            // reads it back as the next token.
            String customChunkString = chunkString + ":" + infoOrdinal.toString();
            return customChunkString;
        }

        // create - called by base class takes input string to fill internal members
        protected void create(String chunkString) {
            // call base class create method first
            super.create(chunkString);
            // handle extra params from custom class
            // if the chunk string is in version 1 format, then there is a token for the info tab
            if (strTok_ != null && version_ == 1) {
                // The extra token is read only for version 1 chunks that still have a token left.
                // Otherwise infoOrdinal_ keeps its default of 0, the first tab. The token is
                // trimmed first, and a non-numeric token makes new Integer throw
                // NumberFormatException out of create.
                if (strTok_.hasMoreTokens()) {
                    Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
                    infoOrdinal_ = setupOrdinal.intValue();
                }
            }
        }

        // methods to set/get custom params
        int getInfoOrdinal()             { return infoOrdinal_; }
        /**
         * Set by exitToolSetup from the info panel and read by enterToolSetup to reopen the same
         * tab.
         */
        void setInfoOrdinal(int ordinal) { infoOrdinal_ = ordinal; }
    }
}
