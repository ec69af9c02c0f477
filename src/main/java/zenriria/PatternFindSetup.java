/*
 * Builds the setup screen for a pattern-finding tool and keeps its controls in step with the
 * tool's named ports. Each edit is wrapped in a VT value and written to a port, and most edits on
 * the search side then re-run the tool and read its outputs back. The outer setup object owns the
 * persisted setup chunk and the shared flags, and it routes port events to a setup panel that
 * holds four cards: general, train ROI, search pass/fail and display. The image panel's ROI
 * callback turns shapes the user draws into port writes. Each card hides all ROIs on entry and
 * shows only its own, and initializing_ flags stop listeners from writing back values while
 * controls are being loaded.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.OriginROI2;
import roieditor.PolypointROI;
import roieditor.ShapeListROI;
import roieditor.UnitConversion;

import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTRange1D;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTRange1D;
import vdi.VTRealList;
import vdi.VTShapeList;

import vdm.DataType;
import vdm.ErrorTypeHolder;

/**
 * Pattern Find Setup
 */
public class PatternFindSetup
    extends BaseToolSetup
{
    /**
     * Train ROI card, assigned by the setup panel's createPanels. eventOccurred uses it to switch
     * the linking controls, and patternModelPatched reloads it when the model link changes.
     */
    private PatternFindROIPanel roiPanel_;
    /**
     * Search card, assigned by the setup panel's createPanels. Besides acting as a card, it
     * supplies the error checks and wait-cursor helpers that the image panel's ROI callback uses
     * after a search run.
     */
    private PatternFindPassFailPanel passFailPanel_;
    /**
     * Display text of the three scaling choices, indexed like the Scale Range Pattern port value.
     * The train card fills it, and the search card reads it to label the scaling that was chosen.
     */
    private String[] scalingComboItems_;
    /**
     * Set by writeSearchROItoPort when the new search shape list has more entries than the port
     * held. The ROI callback reads it to skip the region-too-small message right after a shape is
     * added.
     */
    private boolean addedSearchROI_;
    /**
     * Whether the search card is in min/max range mode rather than single count mode. It is
     * restored from the setup chunk on entry and written back to the chunk whenever the mode radio
     * changes.
     */
    private boolean rangeMatchButtonSelected_;
    /**
     * Cursor saved before a wait cursor is shown. It is shared by the search ROI callback and the
     * search card's showWaitCursor and removeWaitCursor pair, and stays null until something is
     * first saved.
     */
    Cursor noWaitCursor_;

    /**
     * Indexes of the algorithm type combo, in the order its items are added. Of the three, only
     * ALG_CONTOUR_MATCH is compared in the shown code.
     */
    private static final int ALG_CORRELATION = 0;
    private static final int ALG_EDGE_MATCH = 1;
    private static final int ALG_CONTOUR_MATCH = 2;

    /**
     * Pattern handed to formatReal for the scale range endpoints. In DecimalFormat notation it
     * gives at least one integer digit and exactly one decimal, so 0.5 shows as 0.5 and 2 shows as
     * 2.0.
     */
    private static final String SCALE_RANGE_PATTERN = "#0.0";

    /**
     * Builds the setup panel once the base constructor has run. That panel's createPanels assigns
     * infoPanel_, roiPanel_ and passFailPanel_ on this object, so those fields are set only once
     * this constructor returns.
     */
    protected PatternFindSetup(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        setupPanel_ = new PatternFindSetupPanel(tool, setupNotifier);
    }

    /**
     * Declares the tool's output ports for the display card: the pass flag, which also marks the
     * success port, the best origin, the best score, and the model display points together with a
     * companion state list port. It returns the same object it was given, so the call can be
     * nested inside a constructor argument. The trailing integer arguments are passed through as
     * given.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        ToolSetupSupport.ToolOutputPort port = null;
        toolOutput.addPort("Passed", DataType.kBoolean, false);
        toolOutput.setHasSuccessPort(true);
        toolOutput.addPort("Output Best Origin Relative To RWC", DataType.kOrigin, true, 2);
        toolOutput.addPort("Output Best Score", DataType.kReal, false);
        port = toolOutput.addPort("Model Display Points", DataType.kPointList, true, 4);
        // The state list port holds one boolean per model point. The search card's updateROIs
        // reads it by this name to colour each point.
        port.setStateListPort("Model Display Points State List");
        return toolOutput;
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Override From BaseToolSetup
    void enterToolSetup() {
        // Reads the persisted chunk from the tool before the base enterToolSetup runs, so the
        // selected card, the info page and the count mode are restored first. Without a valid
        // input image, the train and search cards are disabled and card 0 and info page 0 are
        // forced.
        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
        boolean validImage = isValidImageInPort();
        ((PatternFindSetupPanel)setupPanel_).enableRadioButtons(validImage);
        if (validImage) {
            ((PatternFindSetupPanel)setupPanel_).
                setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
            ((BaseInfoPanel)infoPanel_).
                setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
            // The saved range-mode flag is only used when an image exists. Otherwise single count
            // mode is assumed until the search card reloads it.
            rangeMatchButtonSelected_ =
                ((ToolSetupChunk_)toolSetupChunk_).getRangeMatchSelected();
        }
        else {
            ((PatternFindSetupPanel)setupPanel_).
                setSetupOrdinal(0);
            ((BaseInfoPanel)infoPanel_).
                setInfoOrdinal(0);
            rangeMatchButtonSelected_ = false;
        }
        super.enterToolSetup();
    }

    /**
     * Runs the base exit first. It then copies the current card and info page into the chunk and
     * writes the chunk back to the tool, so the next enterToolSetup can restore them.
     */
    void exitToolSetup() {
        super.exitToolSetup();
        toolSetupChunk_.setSetupOrdinal(((PatternFindSetupPanel)setupPanel_).getSetupOrdinal());
        ((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());
        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
        ((ToolSetupChunk_)toolSetupChunk_).setRangeMatchSelected(rangeMatchButtonSelected_);
    }

    /**
     * Handles port events by port name. The event data is a port name for types 0, 1 and 2, and a
     * WTOrigin for type 6. Any event that is not marked handled falls through to the base handler,
     * including a known type on an unlisted port.
     */
    public void eventOccurred(SetupEvent event) {
        PatternFindSetupPanel setupPanel = (PatternFindSetupPanel)setupPanel_;
        boolean handled = false;
        switch (event.getType()) {
        case 0: {
            String portName = (String)event.getData();
            // For type 0, only the Pattern Model port is handled. setLinkingEnabledState(true)
            // disables the train card's training controls.
            if (portName.equals("Pattern Model")) {
                roiPanel_.setLinkingEnabledState(true);
                handled = true;
            }
            break;
        }
        case 1: {
            String portName = (String)event.getData();
            // A type 1 event on the input image refreshes the whole panel and enables the train
            // and search cards, but only when a valid image is present.
            if (portName.equals("Input Image")) {
                boolean imageOK = isValidImageInPort();
                if (imageOK ) {
                    setupPanel.enterPanel();
                    setupPanel.enableRadioButtons(true);
                }
                handled = true;
            }
            else if (portName.equals("Tool Origin")) {
                // For the tool origin, the tool is re-run so the ROIs drawn relative to the origin
                // are redrawn in the new place. Run errors are ignored, and the event still counts
                // as handled.
                try {
                    toolInstance_.run();
                    setupPanel.imagePanel_.updateROIs();
                }
                catch (Exception e) {}
                handled = true;
            }
            else if (portName.equals("Pattern Model")) {
                // For the pattern model, the train card is re-entered so it reflects the patch
                // state, and the training controls are re-enabled. If that throws, handled stays
                // false and the base handler receives the event.
                try {
                    ((PatternFindSetupPanel)setupPanel_).patternModelPatched(true);
                    roiPanel_.setLinkingEnabledState(false);
                    handled = true;
                }
                catch (Exception e) {}
            }
            break;
        }
        case 2: {
            String portName = (String)event.getData();
            if (portName.equals("Input Image")) {
                // A type 2 event on the input image disables the cards only if no valid image
                // remains. It never re-enables them.
                if(!isValidImageInPort()) {
                    setupPanel.enableRadioButtons(false);
                }
                handled = true;
            }
            else if (portName.equals("Tool Origin")) {
                try {
                    toolInstance_.run();
                    setupPanel.imagePanel_.updateROIs();
                }
                catch (Exception e) {}
                handled = true;
            }
            else if (portName.equals("Pattern Model")) {
                // Re-enters the train card but leaves the linking controls unchanged, unlike the
                // type 1 case.
                try {
                    ((PatternFindSetupPanel)setupPanel_).patternModelPatched(false);
                    handled = true;
                }
                catch (Exception e) {}
            }
            break;
        }
        case 6:
            // Type 6 carries a new origin. Each shape list that has a port ROI, is not patched and
            // is not empty is made relative to that origin and written back to its port: first the
            // train list, then the search list.
            WTOrigin wtOrigin = (WTOrigin)event.getData();
            BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.
                getPortROI("Train Shape List");
            if(portROI != null) {
                int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
                Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).
                    getProperty();
                if(!port.isPatched()) {
                    ShapeListROI roi = (ShapeListROI)portROI.getROI();
                    // An empty shape list is left alone, so a blank ROI never overwrites the port.
                    if(roi != null && roi.getShapeList().length() > 0) {
                        roi.makeRelativeTo(wtOrigin);
                        writeTrainROItoPort(roi);
                    }
                }
            }
            portROI = setupPanel.imagePanel_.getPortROI("Find Shape List");
            if(portROI != null) {
                int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
                Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).
                    getProperty();
                if(!port.isPatched()) {
                    ShapeListROI roi = (ShapeListROI)portROI.getROI();
                    if(roi != null && roi.getShapeList().length() > 0) {
                        // Writing the search list here also updates addedSearchROI_ as a side
                        // effect.
                        roi.makeRelativeTo(wtOrigin);
                        writeSearchROItoPort(roi);
                    }
                }
            }
            handled = true;
            break;
        }
        if (!handled) {
            super.eventOccurred(event);
        }
    }

    /**
     * Copies the ROI's shape list into the Train Shape List port. It returns false for a null ROI,
     * a missing port or any exception during the write, so the ROI callback redraws only after a
     * successful write.
     */
    boolean writeTrainROItoPort(ShapeListROI roi) {
        boolean success = true;
        try {
            if (roi != null) {
                String portName = "Train Shape List";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    WTShapeList wtList = roi.getShapeList();
                    VTShapeList vtList = new VTShapeList(wtList);
                    port.setValue(vtList);
                }
                else {
                    success = false;
                }
            }
            else {
                success = false;
            }
        }
        catch (Exception e) {
                success = false;
        }
        return success;
    }

    /**
     * Writes the origin ROI's extents to the Model Reference Origin port, following the same
     * pattern as writeTrainROItoPort. The ROI callback ignores its result.
     */
    boolean writeRefOriginROItoPort(OriginROI2 roi) {
        boolean success = true;
        try {
            if (roi != null) {
                String portName = "Model Reference Origin";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    WTOrigin wtOrigin = roi.getOriginExtents();
                    VTOrigin vtOrigin = new VTOrigin(wtOrigin);
                    port.setValue(vtOrigin);
                }
                else {
                    success = false;
                }
            }
            else {
                success = false;
            }
        }
        catch (Exception e) {
                success = false;
        }
        return success;
    }

    /**
     * Copies the search ROI into the Find Shape List port and records in addedSearchROI_ whether
     * the list grew. The flag is cleared first, so a failed or shrinking write leaves it false.
     * Example: the port holds one rectangle and the user adds a second, so the counts compared are
     * 1 and 2 and the flag becomes true.
     */
    boolean writeSearchROItoPort(ShapeListROI roi) {
        boolean success = true;
        addedSearchROI_ = false;
        try {
            if (roi != null) {
                String portName = "Find Shape List";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    WTShapeList wtList = roi.getShapeList();
                    VTShapeList vtList = new VTShapeList(wtList);
                    // The old value must be read before setValue for the comparison to work.
                    // Reading it afterwards would compare the new list with itself, and the counts
                    // would always match.
                    VTShapeList oldList = (VTShapeList)port.getValue();
                    if (oldList.getListCount() < vtList.getListCount()) {
                        addedSearchROI_ = true;
                    }
                    port.setValue(vtList);
                }
                else {
                    success = false;
                }
            }
            else {
                success = false;
            }
        }
        catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Class PatternFindSetupPanel
     */
    public class PatternFindSetupPanel
        extends BaseSetupPanel
    {
        /**
         * Card labels are localizer keys. They are also the names the card panel uses for
         * enablePanel and doClick, so they must match the labels given to addPanel in
         * createPanels.
         */
        private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
        String roiButtonLabel_ = "Tool_Setup_Train_ROI_RB_Label";
        String passFailButtonLabel_ = "Pattern_Find_Setup_SearchRB_Label";
        /**
         * Request to draw the default search ROI. It is set when a new tool gets its default train
         * ROI or when a search run reports an untrained model. The search card's updateROIs clears
         * it the first time it shows ROIs.
         */
        boolean initFindROI_ = false;
        /**
         * Maps port names to ROI colours for the display card. createROIs fills it; Model Display
         * Points is registered with the image panel but is not added to this map.
         */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();
        PatternFindDisplayPanel displayPanel_;
        Boolean usePassFailColors_ = false;

        /**
         * createPanels runs from the constructor, so the cards and the image panel exist before
         * any enterPanel call.
         */
        public PatternFindSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);
            createPanels();
        }

        /**
         * Notification that the pattern model patch status has changed
         * @param patched
         */
        public void patternModelPatched(boolean patched) {
            // The patched flag is not read. Both cases reload the train card, whose enterCardPanel
            // rereads the link state and shows or hides controls to match.
            roiPanel_.enterCardPanel();
        }

        /**
         * enterPanel
         */
        public void enterPanel() {
            // Runs the base entry first, then lets each card enter, then shows the image values.
            // Without a valid image, the ROIs are refreshed, the train and search cards are
            // disabled and the general card is selected.
            super.enterPanel();
            cardPanel_.enterPanel();
            showImageValues();
            boolean imageOK = PatternFindSetup.this.isValidImageInPort();
            if(!imageOK) {
                setupPanel_.imagePanel_.updateROIs();
                enableRadioButtons(false);
                cardPanel_.doClick(generalRadioButtonLabel_);
            }
            else {
                enableRadioButtons(true);
            }
        }

        /**
         * exitPanel
         */
        public void exitPanel() {
            // Releases the ROI editor's locked active list so the next user starts unlocked, lets
            // each card exit, and then fires notification 4 with this panel as its source.
            super.exitPanel();
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            imagePanel_.roiEditor_.setActiveListROI(null);
            cardPanel_.exitPanel();
            setupNotifier_.fireNotification(4, this);
        }

        /**
         * Update the Image display
         * @param toolExecutionState success or fail mode
         */
        public void imageChanged(int toolExecutionState) {
            // With a valid image, the Input Image port value is unwrapped to a WTImage and pushed
            // to the image panel, and the train and search cards are enabled. Any failure there is
            // swallowed, and the current card is still told of the change. Without an image, those
            // cards are disabled and the general card is selected.
            super.imageChanged(toolExecutionState);
            boolean imageOK = PatternFindSetup.this.isValidImageInPort();
            if(imageOK) {
                try {
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                    imagePanel_.updateImage(wtImage);
                    cardPanel_.enablePanel(roiButtonLabel_, true);
                    cardPanel_.enablePanel(passFailButtonLabel_, true);
                    imagePanel_.updateROIs();
                }
                catch (Exception e) {}
                cardPanel_.imageChanged(toolExecutionState);
            }
            else {
                cardPanel_.enablePanel(roiButtonLabel_, false);
                cardPanel_.enablePanel(passFailButtonLabel_, false);
                cardPanel_.doClick(generalRadioButtonLabel_);
            }
        }

        /**
         * Hands the new tool to the base panel and then to every card through the card panel.
         */
        protected void setToolInstance(Runnable1 tool) {
            super.setToolInstance(tool);
            cardPanel_.setToolInstance(tool);
        }

        /**
         * Show the tool origin value
         * @return boolean true if using tool origin
         */
        public boolean showToolOriginValue() {
            // Returns true when the Tool Origin port holds anything other than the zero origin,
            // checking x, y and angle. Example: (0, 0, 0°) gives false, so the origin marker stays
            // hidden, while (0, 0, 15°) gives true. A missing port returns false, and a read error
            // is displayed and also returns false.
            boolean showToolOrigin = false;
                try {
                    String originPortName = "Tool Origin";
                    PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
                    if(originPropRef != null) {
                        Port1 originPort = (Port1)originPropRef.getProperty();
                        VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
                        WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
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
         * Registers each port the image panel may draw, with its colour; the boolean argument is
         * true only for the two shape lists. Tooltips are set only if the port ROI was actually
         * created. Every port except Model Display Points is also recorded in setupROIs_ for the
         * display card.
         */
        private void createROIs() {
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED);
            imagePanel_.addROIPortName("Train Shape List", true, Color.ORANGE);
            setupROIs_.put("Train Shape List", Color.ORANGE);
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Train Shape List");
            if(portROI != null) {
                portROI.setToolTipText(Localizer.getString("Pattern_Find_Setup_TrainRB_Tooltip"));
            }
            imagePanel_.addROIPortName("Model Display Points", false, Color.YELLOW);
            imagePanel_.addROIPortName("Find Shape List", true, Color.GREEN);
            setupROIs_.put("Find Shape List", Color.GREEN);
            portROI = imagePanel_.getPortROI("Find Shape List");
            if(portROI != null) {
                portROI.setToolTipText(Localizer.getString("Pattern_Find_Setup_Search_ROI_Tooltip"));
            }
            imagePanel_.addROIPortName("Output Best Origin Relative To RWC", false, Color.YELLOW);
            setupROIs_.put("Output Best Origin Relative To RWC", Color.YELLOW);
            imagePanel_.addROIPortName("Model Reference Origin", false, Color.CYAN);
            setupROIs_.put("Model Reference Origin", Color.CYAN);
            portROI = imagePanel_.getPortROI("Model Reference Origin");
            if(portROI != null) {
                portROI.setToolTipText(Localizer.getString("Pattern_Find_Setup_Model_Ref_Origin_Tooltip"));
            }
            imagePanel_.addROIPortName("Search Image Edge Points", false, Color.CYAN);
            setupROIs_.put("Search Image Edge Points", Color.CYAN);
        }

        /**
         * The ordinal is saved in the setup chunk and restored here when setup is entered.
         * enterToolSetup passes 0 when no image is present.
         */
        void setSetupOrdinal (int ordinal) {
            cardPanel_.setTopCard(ordinal);
        }

        int getSetupOrdinal () {
            return cardPanel_.getSelectedOrdinal();
        }

        /**
         * Builds the info panel, the image panel with its ROI callback, the ROI registrations and
         * then the four cards, in that order; createROIs must follow the image panel it registers
         * on. Cards are added general, train, search, then display. Their labels are also the keys
         * for enablePanel and doClick.
         */
        private void createPanels() {
            PatternFindSetup.this.infoPanel_ = new InfoPanel(toolInstance_,
                                       setupNotifier_,
                                       "Pattern_Find_Setup_Information",
                                       "images/PatternFindInfo.png",
                                       "Pattern_Find_Setup_Info_Note_Text",
                                       "images/PatternRotations.png");
            imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_) {
                // Called when the user edits an ROI, and routed by port name. A train edit is
                // written and then redrawn. A search edit is written and then the tool is run
                // under a wait cursor, so the pass/fail readouts follow the drawing. A reference
                // origin edit is only written.
                protected void roiChanged(PortROI portROI) {
                    if(portROI.getPortName().equals("Train Shape List")) {
                        try {
                            ShapeListROI roi = (ShapeListROI)portROI.getROI();
                            if(writeTrainROItoPort(roi)) {
                                imagePanel_.updateROIs();
                            }
                        }
                        catch (Exception e) {
                            checkForROIOffImage(e, "Train Shape List", PatternFindSetup.this);
                        }
                    }
                    else if(portROI.getPortName().equals("Find Shape List")) {
                        try {
                            ShapeListROI roi = (ShapeListROI)portROI.getROI();
                            if(writeSearchROItoPort(roi)) {
                                // The canvas cursor is saved in the shared noWaitCursor_ before
                                // the wait cursor is set, and it is put back after the run
                                // succeeds.
                                noWaitCursor_ = getCursor();
                                imagePanel_.getROIEditor().getDisplayCanvas().
                                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                imagePanel_.roiEditor_.setWatermarkVisible(false);
                                toolInstance_.run();
                                imagePanel_.getROIEditor().getDisplayCanvas().setCursor(noWaitCursor_);
                                passFailPanel_.readToolOutputs();
                                imagePanel_.updateROIs();
                            }
                        }
                        catch (Exception e) {
                            // Errors are sorted by message. A too-small region gets a message only
                            // if the write did not add a shape, so drawing a new small ROI stays
                            // quiet. An untrained model shows a dialog and then moves to the train
                            // card. Anything else goes to the off-image check.
                            passFailPanel_.removeWaitCursor();
                            if(passFailPanel_.checkForSmallRegion(e)) {
                                if (!addedSearchROI_) {
                                    setupPanel_.displayErrorMessage(
                                        Localizer.getString("Corr_Pattern_Setup_ROI_Size_Message"));
                                }
                            }
                            else if(passFailPanel_.checkForUntrainedModel(e)) {
                                JOptionPane.showMessageDialog(this,
                                                              Localizer.getString("Pattern_Find_Setup_Train_Model_Message"),
                                                              "",
                                                              JOptionPane.ERROR_MESSAGE);
                                // invokeLater defers the card switch until the current ROI
                                // callback has returned. initFindROI_ is set so that the search
                                // card places its default ROI on its next visit.
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        ((PatternFindSetupPanel)setupPanel_).initFindROI_ = true;
                                        ((PatternFindSetupPanel)setupPanel_).cardPanel_.doClick(((PatternFindSetupPanel)setupPanel_).roiButtonLabel_);
                                    }
                                });
                            }
                            else {
                                checkForROIOffImage(e, "Find Shape List", PatternFindSetup.this);
                            }
                        }
                    }
                    else if(portROI.getPortName().equals("Model Reference Origin")) {
                        OriginROI2 roi = (OriginROI2)portROI.getROI();
                        writeRefOriginROItoPort(roi);
                    }
                }
            };
            createROIs();
            cardPanel_ = new ToolSetupCardPanel();
            BaseGeneralPane generalPane =
                 new PatternFindGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
            cardPanel_.addPanel(generalPane,
                                generalRadioButtonLabel_,
                                "Tool_Setup_GeneralRB_Image_Tooltip");
            // The train card gets this setup panel so it can reach the image panel and the shared
            // setup helpers.
            roiPanel_ = new PatternFindROIPanel(toolInstance_, this);
            cardPanel_.addPanel(roiPanel_,
                                roiButtonLabel_,
                                "Pattern_Find_Setup_TrainRB_Tooltip");
            passFailPanel_ = new PatternFindPassFailPanel(toolInstance_, this);
            roiPanel_.setVisible(false);
            cardPanel_.addPanel(passFailPanel_,
                                passFailButtonLabel_,
                                "Pattern_Find_Setup_SearchRB_Tooltip");
            displayPanel_ = new PatternFindDisplayPanel(toolInstance_, this);
            // The display card receives the colour map built by createROIs, replacing the empty
            // map its constructor set.
            displayPanel_.setSetupROIs(setupROIs_);
            cardPanel_.addPanel(displayPanel_,
                                "Task_Setup_DisplayRB_Non_Numbered_Label",
                                "Setup_DisplayRB_Tooltip");
            addPanelUpperHalf();
            addPanelLowerHalf();
        }

        /**
         * Enable/disable radio buttons
         * @param enableState the state to set
         */
        protected void enableRadioButtons(boolean enableState) {
            // Only the train and search cards are switched. The general and display cards stay
            // enabled whatever the image state.
            cardPanel_.enablePanel(roiButtonLabel_, enableState);
            cardPanel_.enablePanel(passFailButtonLabel_, enableState);
        }
    }

    /**
     * General setup tab
     */
    public class PatternFindGeneralPanel
        extends BaseGeneralPane
        implements iToolSetupCard
        {
        /**
         * Constructor
         * @param toolInstance the tool instance
         * @param setupNotifier the setup notifier
         * @param inputImageExists if true, input image connected
         * @param imagePanel the image panel
         */
        PatternFindGeneralPanel(Runnable1 toolInstance,
                                SetupNotifier setupNotifier,
                                boolean inputImageExists,
                                BaseImagePanel imagePanel) {
            // createPanels always passes true for inputImageExists.
            super(toolInstance, setupNotifier, inputImageExists, imagePanel);
        }

        /**
         * enterPanel
         */
        public void enterPanel() {
            super.enterPanel();
        }

        /**
         * enterCardPanel
         */
        public void enterCardPanel() {
            // Hides every active ROI, unlocks the editor's active list and then shows only the
            // tool origin, so the general card leaves no train or search shape editable.
            BaseImagePanel.PortROI portROI = null;
            for(int i=0; i < imagePanel_.activeROIPorts_.size(); i++) {
                portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            portROI = imagePanel_.getPortROI("Tool Origin");
            if(portROI != null) {
                portROI.setVisible(true);
            }
            PatternFindSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
        }

        public void exitCardPanel() {
            super.exitCardPanel();
        }
    }

    /**
     * PatternFindDisplayPanel
     */
    public class PatternFindDisplayPanel
        extends BaseDisplayPane
        implements iToolSetupCard
    {
        /**
         * True once enterPanel has filled the table. Until then, imageChanged skips its value and
         * ROI refresh.
         */
        private boolean displaySetupInitialized_;

        /**
         * Constructor
         * @param toolInstance the tool instance
         * @param setupPanel the setup panel
         */
        public PatternFindDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel) {
            // Gets its own output port description from getToolOutput and starts with an empty ROI
            // colour map, which createPanels later replaces with the real one.
            super(setupPanel);
            displaySetupInitialized_ = false;
            toolInstance_ = toolInstance;
            super.setToolOutput(PatternFindSetup.getToolOutput(ToolSetupSupport.createToolOutput(
                148)));
            setSetupROIs(new Hashtable<String, Color>());
            setBorder(new EmptyBorder(-5, -2, 0, 7));
        }

        public void enterPanel() {
            // The flag is cleared just before it is tested, so the table is rebuilt on every entry
            // and the flag always ends true.
            displaySetupInitialized_ = false;
            if(!displaySetupInitialized_) {
                updateTable(toolInstance_);
                displaySetupInitialized_ = true;
            }
        }

        public void exitPanel() {}

        public void enterCardPanel() {
            // Hides all ROIs and sets the pass and fail colours on the model point ROI, so each
            // point is coloured by its state. It then reads the port values and draws the ROIs for
            // the last execution state.
            BaseImagePanel.PortROI portROI = null;
            for(int i=0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            PolypointROI listROI = (PolypointROI)setupPanel_.imagePanel_.getBaseROI("Model Display Points");
            if(listROI != null) {
                listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
                listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
            }
            updatePortValues();
            updateROIs(setupPanel_.toolExecutionState_);
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
        }

        public void exitCardPanel() {}

        public void imageChanged() {}

        /**
         * Refreshes values only after enterPanel has run once. The watermark is hidden either way.
         */
        public void imageChanged(int toolExecutionState) {
            if(displaySetupInitialized_) {
                updatePortValues();
                updateROIs(toolExecutionState);
            }
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
        }

        /**
         * Only the field is updated. The table picks up the new tool on the next enterPanel.
         */
        public void setToolInstance(Runnable1 toolInstance) {
            toolInstance_ = toolInstance;
        }
    }

    /**
     * ROI setup tab
     */
    public class PatternFindROIPanel
        extends JPanel
        implements iToolSetupCard
    {
        /**
         * Raised while controls are loaded from ports, so the combo, text and range listeners do
         * not write the loaded values back.
         */
        private boolean initializing_;
        Font borderPlainFont_;
        private JComboBox rotationCombo_;
        private String[] rotationComboItems_;
        private JComboBox scalingCombo_;
        private JLabel rangeStartLabel_;
        private JLabel rangeEndLabel_;
        private PatchableRealRangeFields rangeText_;
        private IntegerLabel actualMaxText_;
        private PatchableIntegerTextField maxMemoryText_;
        private JComboBox placementCombo_;
        private String[] placementComboItems_;
        private LinkPanel linkPanel_;
        private JPanel modelLinkPanel_;
        private JButton trainButton_;
        private JPanel searchPanel_;
        private JPanel modelPanel_;
        private JPanel optimizePanel_;
        private JPanel pointPanel_;
        private JPanel edgeDetectPanel_;
        /**
         * Slider for training edge sensitivity. Its subclass reverses the order of the port
         * values.
         */
        private PatchableEdgeSensitivitySlider sensitivitySlider_;
        /**
         * Port values of the training sensitivity. The slider subclass maps 0–4 to 4–0 and keeps
         * 5, the fixed-threshold setting that also reveals the threshold slider.
         */
        private static final int HIGH_SENS_LEVEL = 0;
        private static final int MED_HIGH_SENS_LEVEL = 1;
        private static final int MED_SENS_LEVEL = 2;
        private static final int MED_LOW_SENS_LEVEL = 3;
        private static final int LOW_SENS_LEVEL = 4;
        private static final int FIXED_THRESHOLD_LEVEL = 5;
        /**
         * Holds the fixed threshold slider. It is visible only while the sensitivity slider is at
         * FIXED_THRESHOLD_LEVEL.
         */
        private JPanel thresholdPanel_;
        private PatchableRealSlider thresholdSlider_;
        private PatchableIntegerSlider optLevelSlider_;
        /**
         * Indexed by ALG_CORRELATION, ALG_EDGE_MATCH and ALG_CONTOUR_MATCH, matching the order in
         * which createPanels adds its items.
         */
        private PatchableComboBox algorithmTypeCB_;
        private JLabel typeLabel_;

        /**
         * Constructer
         * @param tool the tool instance
         * @param setupPanel the setup panel
         */
        public PatternFindROIPanel(Runnable1 tool, PatternFindSetupPanel setupPanel) {
            // No setupPanel_ field is declared in this class, so this assigns the enclosing
            // setup's field. It is set to the panel that the outer constructor is still building,
            // which lets createPanels and the listeners reach it.
            setupPanel_ = setupPanel;
            createPanels(tool);
        }

        public void enterPanel() {
            // Loads outputs and inputs under the initializing_ guard. For a new tool it draws the
            // default train ROI; newTool_ is cleared only when that succeeds. initFindROI_ is set
            // so the search card will also place a default ROI.
            initializing_ = true;
            readToolOutputs();
            readToolInputs();
            if(setupPanel_.newTool_) {
                try {
                    String portName = "Train Shape List";
                    if(setupPanel_.displayDefaultROI(portName, PatternFindSetup.this)) {
                        setupPanel_.newTool_ = false;
                    }
                    ((PatternFindSetupPanel)setupPanel_).initFindROI_ = true;
                    setupPanel_.imagePanel_.updateROI(portName);
                } catch (Exception ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
            initializing_ = false;
        }

        public void exitPanel() {}

        public void enterCardPanel() {
            // Hides all ROIs and loads the inputs, then shows the model link box only at the full
            // license level.
            initializing_ = true;
            BaseImagePanel.PortROI portROI = null;
            for(int i=0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            readToolInputs();
            modelLinkPanel_.setVisible(ConsoleUtils.getInstance().
                                       getDeviceLicenseLevel(toolInstance_.
                                                             getVisionDevice().
                                                             getVisionDeviceManager()) ==
                                                                     ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL);
            // When the model comes from a link, the tool is run so the outputs show the linked
            // model. An untrained-model error is ignored here, because the search card shows that
            // dialog when it is entered.
            if(linkPanel_.isPatched()) {
                try {
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    toolInstance_.run();
                }
                catch (Exception e) {
                    if(!passFailPanel_.checkForUntrainedModel(e)) {
                        setupPanel_.checkForROIOffImage(e, "Train Shape List", PatternFindSetup.this);
                    }
                }
            }
            readToolOutputs();
            updateROIs(true);
            setupPanel_.imagePanel_.updateROIs();
            // While the Pattern Model port is patched, every control tied to training is hidden or
            // disabled: the ROI edit buttons, the train button and the training sections. The link
            // box stays visible.
            setupPanel_.imagePanel_.getROIEditor().getToolbar().
                setROIEditingButtonsEnabled(!linkPanel_.isPatched());
            trainButton_.setEnabled(!linkPanel_.isPatched());
            searchPanel_.setVisible(!linkPanel_.isPatched());
            algorithmTypeCB_.setVisible(!linkPanel_.isPatched());
            typeLabel_.setVisible(!linkPanel_.isPatched());
            pointPanel_.setVisible(!linkPanel_.isPatched());
            edgeDetectPanel_.setVisible(!linkPanel_.isPatched());
            initializing_ = false;
        }

        /**
         * Contour match forces scaling to index 0, disables both scaling and the link button, and
         * swaps the model detail box for the optimisation box. Both boxes sit in the same grid
         * cell of createPanels, so at most one of them shows; with a patched link, neither does.
         */
        private void updatePerAlgorithmType() {
            if(algorithmTypeCB_.getSelectedIndex() == ALG_CONTOUR_MATCH) {
                // When this changes the selection, the scaling combo's listener fires and writes
                // index 0 to the port, unless initializing_ is set.
                scalingCombo_.setSelectedIndex(0);
                scalingCombo_.setEnabled(false);
                linkPanel_.getLinkButton().setEnabled(false);
                optimizePanel_.setVisible(!linkPanel_.isPatched());
                modelPanel_.setVisible(false);
             }
            else {
                scalingCombo_.setEnabled(true);
                linkPanel_.getLinkButton().setEnabled(true);
                optimizePanel_.setVisible(false);
                modelPanel_.setVisible(!linkPanel_.isPatched());
            }
        }

        public void exitCardPanel() {
            // Hides the train ROIs and releases the editor's active list. An unfinished link
            // session is abandoned, so it does not carry over to another card.
            updateROIs(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
            if(linkPanel_.isLinking()) {
                linkPanel_.quitLinking();
            }
        }

        /**
         * Passing true disables every training control while a link is being chosen. Passing false
         * re-enables them, except that the train button stays off while the model is patched.
         */
        private void setLinkingEnabledState(boolean linking) {
            trainButton_.setEnabled(!linking && !linkPanel_.isPatched());
            rotationCombo_.setEnabled(!linking);
            placementCombo_.setEnabled(!linking);
            scalingCombo_.setEnabled(!linking);
            sensitivitySlider_.setEnabled(!linking);
            thresholdSlider_.setEnabled(!linking);
            maxMemoryText_.setEnabled(!linking);
            optLevelSlider_.setEnabled(!linking);
        }

        public void imageChanged(int toolExecutionState) {
            // After a new image arrives, checks that the train ROI still lies within the image. If
            // it does not, roiOffImage reports it, and any error is displayed.
            setupPanel_.imagePanel_.updateROIs();
            try {
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                if(!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
                    setupPanel_.roiOffImage("Train Shape List", PatternFindSetup.this, 1);
                }
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        public void setToolInstance(Runnable1 toolInstance) {
            // Passes the tool to each port-bound control. The plain combos read their ports
            // through toolInstance_ and need nothing here.
            linkPanel_.setToolInstance(toolInstance);
            rangeText_.setToolInstance(toolInstance);
            actualMaxText_.setToolInstance(toolInstance);
            maxMemoryText_.setToolInstance(toolInstance);
            algorithmTypeCB_.setToolInstance(toolInstance);
            sensitivitySlider_.setToolInstance(toolInstance);
            thresholdSlider_.setToolInstance(toolInstance);
            optLevelSlider_.setToolInstance(toolInstance);
        }

        private void createPanels(Runnable1 tool) {
            // Builds the five sections, the train button and the model link box, then lays them
            // out. The train button and link box go across the top, the training settings and
            // algorithm type on the left, and the reference point and edge detection on the right.
            searchPanel_ = createPatternSearchPanel(tool);
            modelPanel_ = createModelDetailPanel(tool);
            optimizePanel_ = createOptimizePanel(tool);
            pointPanel_ = createRefPointPanel(tool);
            edgeDetectPanel_ = createEdgeDetectPanel(tool);
            trainButton_ = new JButton(Localizer.getString("Train"));
            if (!ToolSetupSupport.useSystemFont()) {
                trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                trainButton_.setPreferredSize(new Dimension(55, 20));
            }
            trainButton_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Train_Tooltip"));
            // Training runs under a wait cursor that is restored in finally, so a failed train
            // never leaves the cursor stuck. After training, the ROIs and the memory readout are
            // refreshed.
            trainButton_.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Cursor noWaitCursor = getCursor();
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    try {
                        setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                        ((TrainableTool1)toolInstance_).train();
                        setupPanel_.imagePanel_.updateROIs();
                        updateROIs(true);
                        readToolOutputs();
                    }
                    catch (Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, "Train Shape List", PatternFindSetup.this);
                    }
                    finally {
                        setCursor(noWaitCursor);
                    }
                }
            });
            modelLinkPanel_ = createModelPanel(tool);
            JPanel upperSection = new JPanel();
            upperSection.setLayout(new GridBagLayout());
            upperSection.add(trainButton_,
                             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                    new Insets(10, 2, 5, 0), 0, 0));
            upperSection.add(modelLinkPanel_,
                             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                    new Insets(0, 10, 0, 0), 0, 0));
            JPanel typePanel = new JPanel(new GridBagLayout());
            typeLabel_ = new JLabel(Localizer.getString("Pattern_Find_Setup_Alogrithm_Type") + ":");
            Vector algModes = new Vector();
            algModes.add(Localizer.getString("Pattern_Find_Setup_Correlation"));
            algModes.add(Localizer.getString("Pattern_Find_Setup_Edge_Match"));
            algModes.add(Localizer.getString("Pattern_Find_Setup_Contour_Match"));
            algorithmTypeCB_ = new PatchableComboBox(tool, "Algorithm Type", algModes);
            algorithmTypeCB_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Alogrithm_Type_TT"));
            // Writes the chosen type to the port, then adjusts scaling and the model/optimisation
            // boxes through updatePerAlgorithmType. A write error is displayed, and in that case
            // the boxes are not adjusted.
            algorithmTypeCB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        algorithmTypeCB_.writeToDevice();
                        updatePerAlgorithmType();
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });
            if (!ToolSetupSupport.useSystemFont()) {
                typeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                algorithmTypeCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                algorithmTypeCB_.setPreferredSize(new Dimension(110, 20));
            }
            else {
                algorithmTypeCB_.setPreferredSize(new Dimension(150, 25));
            }
            typePanel.add(typeLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                             GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                             new Insets(5, 5, 0, 0), 0, 0));
            typePanel.add(algorithmTypeCB_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                                   GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                   new Insets(5, 5, 0, 0), 0, 0));
            JPanel leftSection = new JPanel();
            leftSection.setLayout(new GridBagLayout());
            leftSection.add(searchPanel_,
                            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 0, 0, 0), 0, 0));
            // modelPanel_ and optimizePanel_ are both placed in row 1. updatePerAlgorithmType
            // keeps at most one of them visible.
            leftSection.add(modelPanel_,
                            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 0, 0, 0), 0, 0));
            leftSection.add(optimizePanel_,
                            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 0, 0, 0), 0, 0));
            leftSection.add(typePanel,
                            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(0, 0, 0, 0), 0, 0));
            JPanel rightSection = new JPanel();
            rightSection.setLayout(new GridBagLayout());
            rightSection.add(pointPanel_,
                             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0, 0));
            rightSection.add(edgeDetectPanel_,
                             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0, 0));
            JPanel outerSection = new JPanel();
            outerSection.setLayout(new GridBagLayout());
            outerSection.add(upperSection,
                             new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0, 0));
            outerSection.add(leftSection,
                             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0, 0));
            // The right section spans two rows, so it sits beside both the left section and
            // anything added below it.
            outerSection.add(rightSection,
                             new GridBagConstraints(1, 1, 1, 2, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                    new Insets(0, 10, 0, 0), 0, 0));
            add(outerSection);
            setBorder(new EmptyBorder(-5, -2, -5, 0));
            ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
        }

        private JPanel createModelPanel(Runnable1 tool) {
            // Wraps a LinkPanel bound to the Pattern Model port. linkPanel_ is assigned here, and
            // its patch state drives many of the visibility choices on this card.
            JPanel modelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            Font borderFont = getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            CompoundBorder border = BorderFactory.createCompoundBorder(
                 BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    Localizer.getString("Pattern_Model"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    borderFont, Color.BLACK), 
                new EmptyBorder(-5, -2, -5, -2));
            modelPanel.setBorder(border);

            if (!ToolSetupSupport.useSystemFont()) {
                modelPanel.setPreferredSize(new Dimension(374, 50));
            }
            else {
                modelPanel.setPreferredSize(new Dimension(575, 75));
            }
            // The LinkPanel takes the setup notifier, and eventOccurred reacts to Pattern Model
            // port events by switching the training controls.
            linkPanel_ = new LinkPanel(tool,
                                       setupNotifier_,
                                       "Pattern Model");
            if (!ToolSetupSupport.useSystemFont()) {
                linkPanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));
                linkPanel_.getLinkSource().setPreferredSize(new Dimension(221, 18));
            }
            else {
                linkPanel_.getLinkSource().setPreferredSize(new Dimension(400, 20));
            }
            modelPanel.add(linkPanel_);
            modelPanel.setToolTipText(Localizer.getString("Pattern_Find_Setup_Pattern_Model_Tooltip"));
            return modelPanel;
        }

        private JPanel createPatternSearchPanel(Runnable1 tool) {
            JPanel outterSearchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            outterSearchPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            JPanel searchPanel = new JPanel();
            searchPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            Font borderFont = searchPanel.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            searchPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(Color.ORANGE),
                    Localizer.getString("Pattern_Find_Setup_Train_Section"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    borderFont, Color.BLACK));
            if (!ToolSetupSupport.useSystemFont()) {
                searchPanel.setPreferredSize(new Dimension(230, 110));
            }
            outterSearchPanel.add(searchPanel);

            JPanel innerGridPanel = new JPanel(new GridBagLayout());
            searchPanel.add(innerGridPanel);
            JLabel rotationLabel =
                new JLabel(Localizer.getString("Pattern_Find_Setup_Rotation_Label"));
            if (!ToolSetupSupport.useSystemFont()) {
                rotationLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            rotationCombo_ = new JComboBox();
            // rotationComboItems_ repeats the combo texts in the same order.
            // updatePatchedStateCombo receives it together with the selected index.
            rotationCombo_.addItem(Localizer.getString("No_Rotation"));
            rotationCombo_.addItem(Localizer.getString("+-_A_Few_Degrees"));
            rotationCombo_.addItem(Localizer.getString("0_And_180_+-_A_Few_Degrees"));
            rotationCombo_.addItem(Localizer.getString("Setup_360_Degrees"));
            rotationComboItems_ = new String[4];
            rotationComboItems_[0] = Localizer.getString("No_Rotation");
            rotationComboItems_[1] = Localizer.getString("+-_A_Few_Degrees");
            rotationComboItems_[2] = Localizer.getString("0_And_180_+-_A_Few_Degrees");
            rotationComboItems_[3] = Localizer.getString("Setup_360_Degrees");
            if (!ToolSetupSupport.useSystemFont()) {
                rotationCombo_.setPreferredSize(new Dimension(148, 18));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                rotationCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            rotationCombo_.setToolTipText(Localizer.getString("Pattern_Setup_Rotation_Tooltip"));
            // Ignored while loading. Otherwise it writes the angle pattern, then shows or hides
            // the range fields to match.
            rotationCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        setAnglePattern();
                        handleRotationType();
                    }
                }
            });

            rangeStartLabel_ = new JLabel(Localizer.getString("Start") + ":");
            rangeEndLabel_ = new JLabel(Localizer.getString("End") + ":");
            // Angle range bound to the Angle Range port and shown with pattern ###0, so whole
            // numbers only.
            rangeText_ = new PatchableRealRangeFields(tool, "Angle Range",
                                                 Localizer.getString("Pattern_Find_Setup_Rotation_Range_Error"));
            rangeText_.setHorizontalAlignment(JTextField.RIGHT);
            rangeText_.setPattern("###0");
            rangeText_.getStartTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Range_Start_Tooltip"));
            rangeText_.getEndTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Range_End_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                rangeText_.getStartTextField().setPreferredSize(new Dimension(24, 18));
                rangeText_.getEndTextField().setPreferredSize(new Dimension(24, 18));
            }
            else {
                rangeText_.getStartTextField().setPreferredSize(new Dimension(34,
                    rangeText_.getPreferedSize().height));
                rangeText_.getEndTextField().setPreferredSize(new Dimension(34,
                    rangeText_.getPreferedSize().height));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                rangeStartLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeEndLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeText_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            // Both Enter and focus loss write the range unless loading. Write errors are swallowed
            // without a message.
            rangeText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        try {
                            rangeText_.writeToDevice();
                        }
                        catch (Exception ex) {}
                    }
                }
            });
            rangeText_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    if (!initializing_) {
                        try {
                            rangeText_.writeToDevice();
                        }
                        catch (Exception ex) { }
                    }
                }
            });
            JLabel scalingLabel =
                new JLabel(Localizer.getString("Pattern_Find_Setup_Scaling_Label") + ":");
            if (!ToolSetupSupport.useSystemFont()) {
                scalingLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            // Items are added in port value order; setScalingPattern writes the selected index
            // directly as the value.
            scalingCombo_ = new JComboBox();
            scalingCombo_.addItem(Localizer.getString("Pattern_Find_Setup_No_Scaling"));
            scalingCombo_.addItem(Localizer.getString("Pattern_Find_Setup_Slight_Scaling"));
            scalingCombo_.addItem(Localizer.getString("Pattern_Find_Setup_Large_Scaling"));
            scalingComboItems_ = new String[3];
            scalingComboItems_[0] = Localizer.getString("Pattern_Find_Setup_No_Scaling");
            scalingComboItems_[1] = Localizer.getString("Pattern_Find_Setup_Slight_Scaling");
            scalingComboItems_[2] = Localizer.getString("Pattern_Find_Setup_Large_Scaling");
            if (!ToolSetupSupport.useSystemFont()) {
                scalingCombo_.setPreferredSize(new Dimension(145, 18));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                scalingCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            scalingCombo_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Scaling_Tooltip"));
            // userSelected is true, so picking large scaling also resets Scale Range to 0.5–2.0.
            scalingCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        setScalingPattern(true);
                    }
                }
            });

            // Pattern rotation
            innerGridPanel.add(rotationLabel,
                               new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0), 0, 0));
            innerGridPanel.add(rotationCombo_,
                               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(3, 0, 0, 0), 0, 0));
            innerGridPanel.add(rangeStartLabel_,
                               new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                      new Insets(0, 10, 0, 0), 0, 0));
            innerGridPanel.add(rangeEndLabel_,
                               new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                      new Insets(0, 10, 0, 0), 0, 0));
            innerGridPanel.add(rangeText_.getStartTextField(),
                               new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                      new Insets(3, 10, 0, 0), 0, 0));
            innerGridPanel.add(rangeText_.getEndTextField(),
                               new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                      new Insets(3, 7, 0, 0), 0, 0));

            // Pattern scaling
            innerGridPanel.add(scalingLabel,
                               new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(10, 0, 0, 0), 0, 0));
            innerGridPanel.add(scalingCombo_,
                               new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(3, 0, 0, 0), 0, 0));
            return outterSearchPanel;
        }

        private JPanel createModelDetailPanel(Runnable1 tool) {
            JPanel outterModelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            outterModelPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            JPanel modelPanel = new JPanel();
            modelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            Font borderFont = modelPanel.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            modelPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                    Localizer.getString("Pattern_Find_Setup_Model_Detail"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    borderFont, Color.BLACK));
            if (!ToolSetupSupport.useSystemFont()) {
                modelPanel.setPreferredSize(new Dimension(230, 73));
            }

            JLabel actualLabel =
                new JLabel(Localizer.getString("Actual"));
            JLabel maxMemoryLabel =
                new JLabel(Localizer.getString("Pattern_Find_Setup_Max_Memory") + ":");
            JLabel edgeLabel =
                new JLabel(Localizer.getString("Pattern_Find_Setup_Edge_Percent") + ":");

            // Read-only readout bound to Model Memory Used (MBytes). readToolOutputs refreshes it
            // after training and on entry.
            actualMaxText_ = new IntegerLabel(tool, "Model Memory Used (MBytes)");
            actualMaxText_.setHorizontalAlignment(JTextField.CENTER);
            actualMaxText_.setPreferredSize(new Dimension(45, 18));
            actualMaxText_.setToolTipText(
                Localizer.getString("Pattern_Find_Setup_Max_Memory_Actual_Tooltip"));

            // Editable limit bound to Maximum Model Memory (MBytes).
            maxMemoryText_ = new PatchableIntegerTextField(tool, "Maximum Model Memory (MBytes)");
            maxMemoryText_.setToolTipText(
            Localizer.getString("Pattern_Find_Setup_Max_Memory_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                maxMemoryLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                actualMaxText_.setFont(BaseSetupPanel.PLAIN_FONT);
                maxMemoryText_.setFont(BaseSetupPanel.PLAIN_FONT);
                maxMemoryText_.setPreferredSize(new Dimension(35, 18));
            }
            else {
                maxMemoryText_.setPreferredSize(new Dimension(55, 18));
            }
            // Enter and focus loss both write the limit unless loading. Errors are swallowed.
            maxMemoryText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        try {
                            maxMemoryText_.writeToDevice();
                        }
                        catch (Exception ex) { }
                    }
                }
            });
            maxMemoryText_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) { }
                public void focusLost(FocusEvent e) {
                    if (!initializing_) {
                        try {
                            maxMemoryText_.writeToDevice();
                        }
                        catch (Exception ex) { }
                    }
                }
            });

            outterModelPanel.add(modelPanel);
            JPanel innerGridPanel = new JPanel(new GridBagLayout());
            modelPanel.add(innerGridPanel);
            innerGridPanel.add(actualLabel,
                               new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                      new Insets(0, 0, 3, 0), 0, 0));

            innerGridPanel.add(maxMemoryLabel,
                               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                      new Insets(0, 0, 0, 0), 0, 0));

            innerGridPanel.add(maxMemoryText_,
                               new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                      new Insets(0, 10, 5, 5), 0, 0));

            innerGridPanel.add(actualMaxText_,
                               new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                      new Insets(0, 0, 0, 0), 0, 0));

            return outterModelPanel;
        }

        private JPanel createOptimizePanel(Runnable1 tool) {
            JPanel outterOptLevelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            outterOptLevelPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            JPanel optLevelPanel = new JPanel();
            optLevelPanel.setLayout(new BorderLayout());
            Font borderFont = optLevelPanel.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    Localizer.getString("Pattern_Find_Setup_Optimization_BorderTitle"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    borderFont, Color.BLACK),
                new EmptyBorder(0, -10, 0, 0));
            optLevelPanel.setBorder(border);
            if (!ToolSetupSupport.useSystemFont()) {
                optLevelPanel.setPreferredSize(new Dimension(231, 73));
            }
  
            outterOptLevelPanel.add(optLevelPanel);
            // Integer slider from 0 to 4, drawn inverted, with Robustness labelled at 0 and Speed
            // at 4.
            optLevelSlider_ = new PatchableIntegerSlider(tool, "Optimization Level");
            if (!ToolSetupSupport.useSystemFont()) {
                optLevelSlider_.setPreferredSize(new Dimension(215, 41));
            }
            else {
                optLevelSlider_.setPreferredSize(new Dimension(250, 50));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                optLevelSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            optLevelSlider_.setMajorTickSpacing(1);
            optLevelSlider_.setMinimum(0);
            optLevelSlider_.setInverted(true);
            optLevelSlider_.setMaximum(4);
            optLevelSlider_.setPaintLabels(true);
            optLevelSlider_.setPaintTicks(true);
            optLevelSlider_.setFocusable(false);
            optLevelSlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    try {
                        // Writes only once a drag has ended and outside a refresh. Loading the
                        // port value therefore does not write it back, and a drag writes once.
                        if(!optLevelSlider_.getValueIsAdjusting() && !optLevelSlider_.inRefresh()) {
                            optLevelSlider_.writeToDevice();
                        }
                    }
                    catch (Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, "Train Shape List", PatternFindSetup.this);
                    }
                }
            });

            Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(5);
            JLabel speedLabel = new JLabel(Localizer.getString("Speed"));
            JLabel robustnessLabel = new JLabel(Localizer.getString("Robustness"));
            if (!ToolSetupSupport.useSystemFont()) {
                speedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                robustnessLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            labelTable.put(0, robustnessLabel);
            labelTable.put(1, new JLabel(""));
            labelTable.put(2, new JLabel(""));
            labelTable.put(3, new JLabel(""));
            labelTable.put(4, speedLabel);
            optLevelSlider_.setLabelTable(labelTable);
            optLevelSlider_.setSnapToTicks(true);
            optLevelSlider_.setToolTipText(
                Localizer.getString("Pattern_Find_Setup_Optimization_Level_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                optLevelSlider_.setBorder(new EmptyBorder(0, 0, 0, 0));
            }
            optLevelSlider_.setOpaque(false);
            optLevelPanel.add(optLevelSlider_, BorderLayout.CENTER);
            return outterOptLevelPanel;
        }

        private JPanel createRefPointPanel(Runnable1 tool) {
            JPanel outterPointPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            outterPointPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            JPanel pointPanel = new JPanel();
            pointPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            Font borderFont = pointPanel.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    Localizer.getString("Pattern_Find_Setup_Reference_Point"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    borderFont, Color.BLACK),
                new EmptyBorder(-5, -2, -5, -2));
            pointPanel.setBorder(border);
            if (!ToolSetupSupport.useSystemFont()) {
                pointPanel.setPreferredSize(new Dimension(200, 61));
            }
            outterPointPanel.add(pointPanel);

            JPanel innerGridPanel = new JPanel(new GridBagLayout());
            pointPanel.add(innerGridPanel);
            JLabel placementLabel =
                new JLabel(Localizer.getString("Pattern_Find_Setup_Placement") + ":");
            // Indexes 0–2 are written straight to the placement port. Index 2 also makes the
            // reference origin ROI visible and draggable.
            placementCombo_ = new JComboBox();
            placementCombo_.addItem(Localizer.getString("Train_Region_Center"));
            placementCombo_.addItem(Localizer.getString("Train_Region_Upper_Left_Corner"));
            placementCombo_.addItem(Localizer.getString("Pattern_Find_Setup_Where_Placed_On_Image"));
            placementComboItems_ = new String[3];
            placementComboItems_[0] = Localizer.getString("Train_Region_Center");
            placementComboItems_[1] = Localizer.getString("Train_Region_Upper_Left_Corner");
            placementComboItems_[2] = Localizer.getString("Pattern_Find_Setup_Where_Placed_On_Image");
            if (!ToolSetupSupport.useSystemFont()) {
                placementCombo_.setPreferredSize(new Dimension(165, 18));
                placementCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                placementLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            placementCombo_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Placement_Tooltip"));
            placementCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        setReferencePoint();
                    }
                }
            });
            
            // Reference point placement
            innerGridPanel.add(placementLabel,
                               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(0, 0, 3, 0), 0, 0));
            innerGridPanel.add(placementCombo_,
                               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(0, 0, 3, 0), 0, 0));
           return outterPointPanel;
        }

        private JPanel createEdgeDetectPanel(Runnable1 tool) {
            JPanel outterPointPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            outterPointPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            JPanel pointPanel = new JPanel();
            pointPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            Font borderFont = pointPanel.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    Localizer.getString("Pattern_Find_Setup_Edge_Detection_BorderTitle"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    borderFont, Color.BLACK),
                new EmptyBorder(0, -2, 0, -2));
            pointPanel.setBorder(border);
            if (!ToolSetupSupport.useSystemFont()) {
                pointPanel.setPreferredSize(new Dimension(200, 147));
            }
            outterPointPanel.add(pointPanel);

            JPanel innerGridPanel = new JPanel(new GridBagLayout());
            pointPanel.add(innerGridPanel);
            // Bound to Edge Detection Sensitivity When Training, through the reversing subclass.
            sensitivitySlider_ = new PatchableEdgeSensitivitySlider(tool,
                                                   "Edge Detection Sensitivity When Training");
            if (!ToolSetupSupport.useSystemFont()) {
                sensitivitySlider_.setPreferredSize(new Dimension(172, 41));
            }
            else {
                sensitivitySlider_.setPreferredSize(new Dimension(250, 50));
            }
            if (!ToolSetupSupport.useSystemFont()) {
                sensitivitySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            sensitivitySlider_.setMajorTickSpacing(1);
            sensitivitySlider_.setPaintLabels(true);
            sensitivitySlider_.setPaintTicks(true);
            sensitivitySlider_.setFocusable(false);
            sensitivitySlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    try {
                        // After a write, the threshold box follows the new value and is shown only
                        // at 5.
                        if(!sensitivitySlider_.getValueIsAdjusting() && !sensitivitySlider_.inRefresh()) {
                            sensitivitySlider_.writeToDevice();
                            thresholdPanel_.setVisible(sensitivitySlider_.getValue() == FIXED_THRESHOLD_LEVEL);
                        }
                    }
                    catch (Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, "Train Shape List", PatternFindSetup.this);
                    }
                }
            });

            Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(9);
            JLabel more = new JLabel(Localizer.getString("More"));
            JLabel less = new JLabel(Localizer.getString("Less"));
            JLabel fixed = new JLabel(Localizer.getString("Fixed"));
            if (!ToolSetupSupport.useSystemFont()) {
                more.setFont(BaseSetupPanel.PLAIN_FONT);
                less.setFont(BaseSetupPanel.PLAIN_FONT);
                fixed.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            // Labels mark positions 0 (More) to 4 (Less), plus 5 (Fixed). Ticks 1 to 3 get empty
            // labels so only the ends and Fixed are named.
            labelTable.put(new Integer(0), more);
            labelTable.put(new Integer(1), new JLabel(""));
            labelTable.put(new Integer(2), new JLabel(""));
            labelTable.put(new Integer(3), new JLabel(""));
            labelTable.put(new Integer(4), less);
            labelTable.put(new Integer(5), fixed);
            sensitivitySlider_.setLabelTable(labelTable);
            sensitivitySlider_.setSnapToTicks(true);
            if (!ToolSetupSupport.useSystemFont()) {
                sensitivitySlider_.setBorder(new EmptyBorder(0, 5, 0, 5));
            }

            JPanel sensitivityPanel = new JPanel();
            sensitivityPanel.setLayout(new BorderLayout());
            if (!ToolSetupSupport.useSystemFont()) {
                borderPlainFont_ = BaseSetupPanel.PLAIN_FONT;
            }
            CompoundBorder sensBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    Localizer.getString("Pattern_Find_Setup_Sensitivity_BorderTitle"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                   borderPlainFont_, Color.BLACK), new EmptyBorder(-3, 0, 0, 0));
            sensitivityPanel.setBorder(sensBorder);
            sensitivitySlider_.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Train_Sens_Tooltip"));
            sensitivityPanel.add(sensitivitySlider_, BorderLayout.CENTER);

            // Bound to Fixed Edge Threshold When Training. It only matters when the sensitivity
            // slider is at 5.
            thresholdSlider_ = new PatchableRealSlider(tool, "Fixed Edge Threshold When Training");
            double precisionMultipler = Math.pow(10, 1);
            thresholdSlider_.setPrecisionMultipler(precisionMultipler);
            thresholdSlider_.setDisplayPrecision(1);
            thresholdSlider_.setFocusable(false);
            if (!ToolSetupSupport.useSystemFont()) {
                thresholdSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            if (!ToolSetupSupport.useSystemFont()) {
                thresholdSlider_.setPreferredSize(new Dimension(172, 41));
            }
            else {
                thresholdSlider_.setPreferredSize(new Dimension(250, 50));
            }
            thresholdSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            thresholdSlider_.setMajorTickSpacing(20);
            thresholdSlider_.setPaintLabels(true);
            thresholdSlider_.setPaintTicks(true);
            thresholdSlider_.setBorder(new EmptyBorder(0, 5, 0, 5));
            thresholdSlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    try {
                        // Same guard as the other sliders: write once at the end of a drag, never
                        // during a refresh.
                        if(!thresholdSlider_.getValueIsAdjusting() && !thresholdSlider_.inRefresh()) {
                            thresholdSlider_.writeToDevice();
                        }
                    }
                    catch (Exception ex) {
                        setupPanel_.checkForROIOffImage(ex, "Train Shape List", PatternFindSetup.this);
                    }
                }
            });

            thresholdPanel_ = new JPanel();
            thresholdPanel_.setLayout(new BorderLayout());
            borderPlainFont_ = thresholdPanel_.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderPlainFont_ = BaseSetupPanel.PLAIN_FONT;
            }
            CompoundBorder threshBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Localizer.getString("Threshold"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                   borderPlainFont_, Color.BLACK), new EmptyBorder(-3, 0, 0, 0));
            thresholdPanel_.setBorder(threshBorder);
            thresholdSlider_.setToolTipText(Localizer.getString("Contour_Pattern_Setup_Train_Sens_Threshold_Tooltip"));
            thresholdPanel_.add(thresholdSlider_);
            // Hidden at build time. readToolInputs and the sensitivity listener show it when
            // needed.
            thresholdPanel_.setVisible(false);
                  
            // Detect sensitivity section
            innerGridPanel.add(sensitivityPanel,
                               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0), 0, 0));
            innerGridPanel.add(thresholdPanel_,
                               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0), 0, 0));
            return outterPointPanel;
        }

        /**
         * Maps the rotation combo index to the Angle Range Pattern value one for one. An index
         * outside 0–3, such as -1 with nothing selected, writes 0. The port's current WTInteger is
         * reused and rewrapped rather than built anew.
         */
        private void setAnglePattern() {
            int enumAnglePattern = 0;
            switch (rotationCombo_.getSelectedIndex()) {
                case 0:
                    enumAnglePattern = 0;
                    break;
                case 1:
                    enumAnglePattern = 1;
                    break;
                case 2:
                    enumAnglePattern = 2;
                    break;
                case 3:
                    enumAnglePattern = 3;
                    break;
            }
            try {
                String portName = "Angle Range Pattern";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if(propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTInteger vtPattern = (VTInteger)port.getValue();
                    WTInteger wtPattern = (WTInteger)vtPattern.getAsWTBase();
                    wtPattern.setVal(enumAnglePattern);
                    vtPattern = new VTInteger(wtPattern);
                    port.setValue(vtPattern);
                }
            }
            catch (Exception e) {
                setupPanel_.checkForROIOffImage(e, "Train Shape List", PatternFindSetup.this);
            }
        }

        /**
         * Writes the scaling index to Scale Range Pattern. Only a user choice of index 2 also
         * resets Scale Range; readToolInputs passes false, so a stored range survives reloading.
         */
        private void setScalingPattern(boolean userSelected) {
            try {
                String portName = "Scale Range Pattern";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if(propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTInteger vtPattern = (VTInteger)port.getValue();
                    WTInteger wtPattern = (WTInteger)vtPattern.getAsWTBase();
                    wtPattern.setVal(scalingCombo_.getSelectedIndex());
                    vtPattern = new VTInteger(wtPattern);
                    port.setValue(vtPattern);
                    if(scalingCombo_.getSelectedIndex() == 2 &&
                       userSelected) {
                        setScalingRange();
                    }
                }
            }
            catch (Exception e) {
                setupPanel_.checkForROIOffImage(e, "Train Shape List", PatternFindSetup.this);
            }
        }

        /**
         * Sets Scale Range to 0.5–2.0, the pair that getScalingRangeString treats as the plain
         * large-scaling range.
         */
        private void setScalingRange() {
            try {
                String portName = "Scale Range";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if(propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRange1D vtRange = (VTRange1D)port.getValue();
                    WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();
                    wtRange.setStart(0.5);
                    wtRange.setEnd(2.0);
                    vtRange = new VTRange1D(wtRange);
                    port.setValue(vtRange);
                }
            }
            catch (Exception e) {
                setupPanel_.checkForROIOffImage(e, "Train Shape List", PatternFindSetup.this);
            }
        }

        /**
         * Writes the placement index, then redraws the ROIs so the reference origin ROI shows only
         * for index 2. For index 2 it also seeds the origin from the train ROI if the origin is
         * still zero.
         */
        private void setReferencePoint() {
            try {
                String portName = "Model Reference Origin Placement";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if(propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTInteger vtIndex = (VTInteger)port.getValue();
                    WTInteger wtIndex = (WTInteger)vtIndex.getAsWTBase();
                    wtIndex.setVal(placementCombo_.getSelectedIndex());
                    vtIndex = new VTInteger(wtIndex);
                    port.setValue(vtIndex);
                    updateROIs(true);
                    if(placementCombo_.getSelectedIndex() == 2) {
                        updateModelRefOriginPlacement();
                    }
                }
            }
            catch (Exception e) {
                setupPanel_.checkForROIOffImage(e, "Train Shape List", PatternFindSetup.this);
            }
        }

        private void readToolInputs() {
            // Loads every training control from its port, in sections with their own try blocks,
            // so one failing port does not stop the rest. Each combo goes through
            // updatePatchedStateCombo with its item texts and the port's patch state.
            linkPanel_.refresh();

            // Handle pattern rotation
            try {
                String portName = "Angle Range Pattern";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if(propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTInteger vtLevel = (VTInteger)port.getValue();
                    WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
                    int selectedIndex = 0;
                    // Values 0–3 map straight to the combo index; any other value selects 0.
                    switch(wtLevel.getVal()) {
                        case 0:
                            selectedIndex = 0;
                            break;
                        case 1:
                            selectedIndex = 1;
                            break;
                        case 2:
                            selectedIndex = 2;
                            break;
                        case 3:
                            selectedIndex = 3;
                            break;
                    }
                    setupPanel_.updatePatchedStateCombo(rotationCombo_,
                                                        port.isPatched(),
                                                        selectedIndex,
                                                        rotationComboItems_);
                }
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
            // Handle algorithm type and scaling
            try {
                // The algorithm type is loaded and applied before scaling is read, because contour
                // match changes the scaling combo.
                algorithmTypeCB_.refresh();
                updatePerAlgorithmType();

                // For contour match, the forced "no scaling" index is pushed to the port before
                // the port is read back. userSelected is false here so the scale range is not
                // reset to 0.5 to 2.0. Otherwise the saved port value is read as it is.
                if(algorithmTypeCB_.getSelectedIndex() == ALG_CONTOUR_MATCH) {
                    setScalingPattern(false);
                }
                String portName = "Scale Range Pattern";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if(propRef != null) {
                    Port1 port =
                        (Port1)propRef.getProperty();
                    VTInteger vtLevel = (VTInteger)port.getValue();
                    WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
                    int selectedIndex = wtLevel.getVal();
                    setupPanel_.updatePatchedStateCombo(scalingCombo_,
                                                        port.isPatched(),
                                                        selectedIndex,
                                                        scalingComboItems_);
                }
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

            // Handle rotation range, max memory, sensitivity and optimization
            try {
                rangeText_.refresh();
                maxMemoryText_.refresh();
                // The sensitivity slider is refreshed before the threshold box's visibility is
                // tested against its value.
                sensitivitySlider_.refresh();
                thresholdPanel_.setVisible(sensitivitySlider_.getValue() == FIXED_THRESHOLD_LEVEL);
                thresholdSlider_.refresh();
                optLevelSlider_.refresh();
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
            // Runs after the rotation combo is loaded, so the range fields match the loaded
            // choice.
            handleRotationType();
            // Handle reference point placement
            try {
                String portName = "Model Reference Origin Placement";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if(propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTInteger vtLevel = (VTInteger)port.getValue();
                    WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
                    int selectedIndex = 0;
                    // Values 0–2 map straight to the combo index; any other value selects 0.
                    switch(wtLevel.getVal()) {
                        case 0:
                            selectedIndex = 0;
                            break;
                        case 1:
                            selectedIndex = 1;
                            break;
                        case 2:
                            selectedIndex = 2;
                            break;
                    }
                    setupPanel_.updatePatchedStateCombo(placementCombo_,
                                                        port.isPatched(),
                                                        selectedIndex,
                                                        placementComboItems_);
                }
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        private void readToolOutputs() {
            try {
                // Only the memory readout is an output on this card.
                actualMaxText_.refresh();
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Shows the start and end range fields only for index 1 or 2; indexes 0 and 3, or no
         * selection, hide them. Case 2 falls through into default, which only breaks.
         */
        private void handleRotationType() {
            boolean showRangeControls = false;
            switch (rotationCombo_.getSelectedIndex()) {
                case 1:
                case 2:
                    showRangeControls = true;
                default:
                    break;
            }
            rangeText_.setVisible(showRangeControls);
            rangeStartLabel_.setVisible(showRangeControls);
            rangeEndLabel_.setVisible(showRangeControls);
        }

        /**
         * bShow true shows this card's ROIs and false hides them. The train list becomes the
         * editor's locked active list; it is editable only when shown and visible only without a
         * linked model. The tool origin follows showToolOriginValue, model points are drawn yellow
         * whatever their state, and the reference origin shows only for placement index 2.
         */
        public void updateROIs(boolean bShow) {
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
            BaseImagePanel.PortROI portROI = null;
            portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if(portROI != null) {
                portROI.setVisible(((PatternFindSetupPanel)setupPanel_).showToolOriginValue());
            }
            portROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
            if(portROI != null) {
                portROI.setVisible(bShow && !linkPanel_.isPatched());
                portROI.setEditable(bShow);
                ShapeListROI listROI =
                    (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Train Shape List");
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(listROI);
                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
            }
            try {
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                // The extents are checked while portROI still points at the train ROI, before the
                // variable is reused for later ports.
                if(!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
                    setupPanel_.roiOffImage("Train Shape List", PatternFindSetup.this, 1);
                }
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
            try {
                portROI = setupPanel_.imagePanel_.getPortROI("Model Display Points");
                if(portROI != null) {
                    portROI.setVisible(bShow);
                    // Both the base colour and the false-state colour are set to yellow, so
                    // passing and failing points look the same on this card.
                    portROI.getROI().setColor(Color.YELLOW);
                    ((PolypointROI)portROI.getROI()).setFalseStateColor(Color.YELLOW);
                }
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
            boolean showModelRefOrigin = false;
            if(placementCombo_.getSelectedIndex() == 2) {
                showModelRefOrigin = true;
            }
            portROI = setupPanel_.imagePanel_.getPortROI("Model Reference Origin");
            if(portROI != null) {
                portROI.setEditable(true);
                portROI.setVisible(showModelRefOrigin && bShow);
            }
        }

        /**
         * Seeds an unpatched reference origin that is still exactly at (0, 0, 0°) from the centre
         * of the train ROI, converted with the editor's unit conversion, at angle 0, and then
         * redraws it. Example: a train ROI centred at (120.5, 80) gives the origin (120.5, 80,
         * 0°). An origin that is not zero is never moved.
         */
        private void updateModelRefOriginPlacement() {
                try {
                    boolean patched = false;
                    PropertyReference propRef =
                        toolInstance_.getProperty("Model Reference Origin");
                    if(propRef != null) {
                        Port1 port = (Port1)propRef.getProperty();
                        patched = port.isPatched();
                        BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Model Reference Origin");
                        if(portROI != null && !patched) {
                            WTOrigin wtOrigin = ((OriginROI2)portROI.getROI()).getOriginExtents();
                            if(wtOrigin.getPoint().getX() == 0 && wtOrigin.getPoint().getY() == 0 && wtOrigin.getAngle() == 0) {
                                UnitConversion uc =
                                    setupPanel_.imagePanel_.roiEditor_.getUnitConversion();
                                ShapeListROI listROI =
                                    (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Train Shape List");
                                Point2D pt = listROI.getCenter(uc);
                                WTPoint newPt = new WTPoint();
                                newPt.setX(pt.getX());
                                newPt.setY(pt.getY());
                                WTOrigin newOrigin = new WTOrigin(newPt, 0);
                                port.setValue(new VTOrigin(newOrigin));
                                setupPanel_.imagePanel_.updateROI("Model Reference Origin");
                            }
                        }
                    }
                }
                catch (Exception e) {
                    setupPanel_.displayErrorMessage(e.getMessage());
                }
        }

        /**
         * Class PatchableEdgeSensitivitySlider
         */
        public class PatchableEdgeSensitivitySlider
            extends PatchableIntegerSlider
        {

            /**
             * Constructor
             * @param toolInstance tool instance
             * @param portName name of port to edit
             */
            PatchableEdgeSensitivitySlider(Runnable1 toolInstance, String portName) {
                // Reverses the first five port values on the slider: port value 0 appears at
                // position 4, labelled Less, and port value 4 at position 0, labelled More. Value
                // 5 keeps its place, labelled Fixed.
                super(toolInstance, portName);
            }

            /**
             * Refresh method
             */
            public void refresh() throws NotGettableException {
                // Reads the port, maps its value through the reversal table and loads the slider.
                // Example: port value 1 shows at position 3, and 5 stays at 5. A value outside 0–5
                // passes through unchanged.
                PropertyReference propRef = toolInstance_.getProperty(portName_);
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTInteger vtLevel = (VTInteger)port.getValue();
                    WTInteger wtNum = (WTInteger)vtLevel.getAsWTBase();
                    // Slider index 0 to 4 is reversed from the port value; fixed threshold stays at 5
                    switch(wtNum.getVal()) {
                        case HIGH_SENS_LEVEL:
                            wtNum.setVal(LOW_SENS_LEVEL); 
                            break;
                        case MED_HIGH_SENS_LEVEL:
                            wtNum.setVal(MED_LOW_SENS_LEVEL);
                            break;
                        case MED_SENS_LEVEL:
                            wtNum.setVal(MED_SENS_LEVEL);
                            break;
                        case MED_LOW_SENS_LEVEL:
                            wtNum.setVal(MED_HIGH_SENS_LEVEL);
                            break;
                        case LOW_SENS_LEVEL:
                            wtNum.setVal(HIGH_SENS_LEVEL);
                            break;
                        case FIXED_THRESHOLD_LEVEL:
                            wtNum.setVal(FIXED_THRESHOLD_LEVEL);
                            break;
                    }
                    updateControl(buildSliderValues(wtNum), port);
                }
            }

            /**
             * Refresh method
             * @param portValues the port values
             */
            public void refresh(Hashtable portValues) throws NotGettableException {
                // Reads from a prefetched value table when one is given. A null table, or a
                // missing key, falls back to reading the port.
                if(portValues == null) {
                    refresh();
                }
                else {
                    PropertyReference propRef = toolInstance_.getProperty(portName_);
                    if (propRef != null) {
                        Port1 port = (Port1)propRef.getProperty();
                        ErrorTypeHolder eth = new ErrorTypeHolder();
                        // The value table is keyed by the tool's full name, a colon and the port
                        // name. If that key is missing, the port is read directly.
                        WTInteger wtNum = (WTInteger)portValues.get(
                        toolInstance_.getVdcommActualTool().getFullName(eth) + ":" + portName_);
                        // A missing entry is read from the port instead, so the slider is never
                        // left without a value.
                        if(wtNum == null) {
                            refresh();
                            return;
                        }
                        // Slider index 0 to 4 is reversed from the port value; fixed threshold stays at 5
                        switch(wtNum.getVal()) {
                            case HIGH_SENS_LEVEL:
                                wtNum.setVal(LOW_SENS_LEVEL); 
                                break;
                            case MED_HIGH_SENS_LEVEL:
                                wtNum.setVal(MED_LOW_SENS_LEVEL);
                                break;
                            case MED_SENS_LEVEL:
                                wtNum.setVal(MED_SENS_LEVEL);
                                break;
                            case MED_LOW_SENS_LEVEL:
                                wtNum.setVal(MED_HIGH_SENS_LEVEL);
                                break;
                            case LOW_SENS_LEVEL:
                                wtNum.setVal(HIGH_SENS_LEVEL);
                                break;
                            case FIXED_THRESHOLD_LEVEL:
                                wtNum.setVal(FIXED_THRESHOLD_LEVEL);
                                break;
                        }
                        updateControl(buildSliderValues(wtNum), port);
                    }
                }
            }

            /**
             * Write the slider value to the device
             */
            public void writeToDevice() throws NotSettableException, ClassCastException {
                // Builds the value with the slider's own min and max, maps positions 0–4 back into
                // port values and writes it. Nothing is written during a refresh. Example: slider
                // position 0 writes 4, and position 5 writes 5. The reversal is its own inverse,
                // so refresh and write agree.
                if (!inRefresh_) {
                    WTInteger wtNum = new WTInteger(this.getValue(), this.getMinimum(), this.getMaximum());
                    PropertyReference propRef = toolInstance_.getProperty(portName_);
                    if (propRef != null) {
                        switch(this.getValue()) {
                            case HIGH_SENS_LEVEL:
                                wtNum.setVal(LOW_SENS_LEVEL); 
                                break;
                            case MED_HIGH_SENS_LEVEL:
                                wtNum.setVal(MED_LOW_SENS_LEVEL);
                                break;
                            case MED_SENS_LEVEL:
                                wtNum.setVal(MED_SENS_LEVEL);
                                break;
                            case MED_LOW_SENS_LEVEL:
                                wtNum.setVal(MED_HIGH_SENS_LEVEL);
                                break;
                            case LOW_SENS_LEVEL:
                                wtNum.setVal(HIGH_SENS_LEVEL);
                                break;
                            case FIXED_THRESHOLD_LEVEL:
                                wtNum.setVal(FIXED_THRESHOLD_LEVEL);
                                break;
                        }
                        Port1 port = (Port1)propRef.getProperty();
                        port.setValue(new VTInteger(wtNum));
                    }
                }
            }
            /**
             * Copies value, min and max into a WTReal for updateControl.
             */
            protected WTReal buildSliderValues(WTInteger wtInt) {
                return new WTReal(wtInt.getVal(), wtInt.getMin(), wtInt.getMax());
            }
        }
    }

    /**
     * PatternFindPassFailPanel
     */
    public class PatternFindPassFailPanel
        extends JPanel
        implements iToolSetupCard
    {
        /**
         * Guards handleNumFindRange, handleMaxMatch and handleRangeMatch while the panel loads
         * values or changes texts itself.
         */
        private boolean initializing_;
        PassFailLabel passFailStatus_;
        private PatchableRealTextField minMatchText_;
        private PatchableRealTextField actualMatchText_;
        private ButtonGroup numFindGroup_;
        private JRadioButton findMaxMatches_;
        private JRadioButton findRangeMatches_;
        private PatchableIntegerTextField maxMatchText_;
        private JPanel findRangePanel_;
        private JLabel rangeFindStartLabel_;
        private JLabel rangeFindEndLabel_;
        /**
         * Min/max count bound to Number To Find Max Min. Its start_ and end_ values help
         * readToolInputs choose the radio mode.
         */
        PatchableRealRangeFields rangeFindText_;
        private JLabel actualMaxMatchText_;
        private static final String MATCH_PATTERN = "###0.##";
        private JLabel possibleText_;
        private RealLabel scalingActualText_;
        private PatchableRealSlider edgeDetectionSlider_;
        private PatchableCheckBox enableEdgePointsCB_;
        private PatchableAutoComboBox positionAccuracyCombo_;
  
        /**
         * Constructor
         * @param tool the tool instance
         * @param setupPanel the setup panel
         */
        public PatternFindPassFailPanel(Runnable1 tool, PatternFindSetupPanel setupPanel) {
            // As on the train card, this assigns the enclosing setup's setupPanel_ field, because
            // this class declares none.
            setupPanel_ = setupPanel;
            createPanels(tool);
        }

        public void enterPanel() {}

        public void exitPanel() {}

        public void enterCardPanel() {
            // Turns on the ROI edit buttons, hides all ROIs, runs the tool and then loads outputs
            // followed by inputs. A too-small region still loads the readouts after its message.
            // An untrained model shows a deferred dialog, worded by whether the model is linked,
            // and moves to the train card. Other errors go to the off-image check with the search
            // ROIs shown.
            initializing_ = true;
            setupPanel_.imagePanel_.getROIEditor().getToolbar().
                setROIEditingButtonsEnabled(true);
            BaseImagePanel.PortROI portROI = null;
            try {
                for(int i=0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                    portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                    portROI.setVisible(false);
                }
                passFailPanel_.showWaitCursor();
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                toolInstance_.run();
                passFailPanel_.removeWaitCursor();
                readToolOutputs();
                readToolInputs();
                setupPanel_.imagePanel_.updateROIs();
            }
            catch (Exception e) {
                passFailPanel_.removeWaitCursor();
                if(checkForSmallRegion(e)) {
                    setupPanel_.displayErrorMessage(
                        Localizer.getString("Corr_Pattern_Setup_ROI_Size_Message"));
                    readToolOutputs();
                    readToolInputs();
                    setupPanel_.imagePanel_.updateROIs();
                }
                else if(checkForUntrainedModel(e)) {
                    // invokeLater lets this entry finish before the dialog appears and the card
                    // switches.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if(roiPanel_.linkPanel_.isPatched()) {
                                JOptionPane.showMessageDialog(PatternFindPassFailPanel.this,
                                    Localizer.getString("Pattern_Find_Setup_Train_Linked_Model_Message"),
                                    "",
                                    JOptionPane.ERROR_MESSAGE);
                            }
                            else {
                                JOptionPane.showMessageDialog(PatternFindPassFailPanel.this,
                                    Localizer.getString("Pattern_Find_Setup_Train_Model_Message"),
                                    "",
                                    JOptionPane.ERROR_MESSAGE);
                            }
                            ((PatternFindSetupPanel)setupPanel_).
                                cardPanel_.doClick(((PatternFindSetupPanel)setupPanel_).roiButtonLabel_);
                        }
                    });
                }
                else {
                    setupPanel_.checkForROIOffImage(e, "Find Shape List", PatternFindSetup.this);
                    updateROIs(true, false);
                }
            }
            initializing_ = false;
        }

        public void exitCardPanel() {
            // A count or score field that still holds focus is committed here, before the search
            // ROIs are hidden and the editor's active list is released.
            if(maxMatchText_.hasFocus()) {
                handleMaxMatch();
            }
            if(minMatchText_.hasFocus()) {
                handleMinMatch();
            }
            updateROIs(false, false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
        }

        public void imageChanged() {}

        public void imageChanged(int toolExecutionState) {
            readToolOutputs();
            setupPanel_.imagePanel_.updateROIs();
        }

        public void setToolInstance(Runnable1 toolInstance) {
            passFailStatus_.setToolInstance(toolInstance);
            minMatchText_.setToolInstance(toolInstance);
            rangeFindText_.setToolInstance(toolInstance);
            actualMatchText_.setToolInstance(toolInstance);
            scalingActualText_.setToolInstance(toolInstance);
            maxMatchText_.setToolInstance(toolInstance);
            edgeDetectionSlider_.setToolInstance(toolInstance);
            enableEdgePointsCB_.setToolInstance(toolInstance);
            positionAccuracyCombo_.setToolInstance(toolInstance);
        }

        /**
         * True when the exception message contains either too-small text anywhere, not just at the
         * start.
         */
        boolean checkForSmallRegion(Exception e) {
            boolean tooSmall = false;
            if(e.getMessage().indexOf(
                    "Find Region is too small.") != -1) {
                tooSmall = true;
            }
            else if(e.getMessage().indexOf("Invalid ROI Size") != -1) {
                tooSmall = true;
            }
            return tooSmall;
        }

        /**
         * Matches only at the start of the message, unlike checkForSmallRegion.
         */
        public boolean checkForUntrainedModel(Exception e) {
            boolean untrained = false;
            if(e.getMessage().startsWith("The model has not been trained.")) {
                untrained = true;
            }
            return untrained;
        }

        /**
         * Places the status line across the top, with the match section and the edge detection
         * section side by side below it. Both are anchored north, so their tops line up.
         */
        private void createPanels(Runnable1 tool) {
            JPanel passFailStatusPanel = createPassFailStatusPanel(tool);
            JPanel matchPanel = createMatchPanel(tool);
            JPanel edgeDetectPanel = createEdgeDetectPanel(tool);
            JPanel outerSection = new JPanel();
            outerSection.setLayout(new GridBagLayout());
            outerSection.add(passFailStatusPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 1, 0, 0), 0, 0));
            outerSection.add(matchPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
                ,GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
            outerSection.add(edgeDetectPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 0, 0));
            add(outerSection);
            setBorder(new EmptyBorder(-5, -2, -5, 0));
            ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
        }

        private JPanel createPassFailStatusPanel(Runnable1 tool) {
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            // Label bound to the Passed port. updateROIs compares its text with the localized
            // Passed string to decide whether the best origin is shown.
            passFailStatus_ = new PassFailLabel(tool, "Passed");
            passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) {
                passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            JPanel gridPanel = new JPanel(new GridBagLayout());
            gridPanel.add(passFailLabel,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));
            gridPanel.add(passFailStatus_,
                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(0, 5, 0, 0), 0, 0));
            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(gridPanel);
            passFailPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
            return passFailPanel;
        }

        /**
         * Builds the match section: the minimum score with the actual best score, the count mode
         * radios with their fields, and the scaling line. The position accuracy row is placed
         * beneath it.
         */
        private JPanel createMatchPanel(Runnable1 tool) {
            JPanel matchOuterPanel = new JPanel();
            matchOuterPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)matchOuterPanel.getLayout()).setAlignment(0);
            matchOuterPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            JPanel matchPanel = new JPanel();
            matchOuterPanel.add(matchPanel);
            matchPanel.setLayout(new GridBagLayout());
            Font borderFont = matchPanel.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            matchPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(Color.GREEN),
                    Localizer.getString("Pattern_Find_Setup_Match_Section"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    borderFont, Color.BLACK));
            
            JLabel minLabel =
                new JLabel(Localizer.getString("Pattern_Find_Setup_Min_Score") + ":");
            if (!ToolSetupSupport.useSystemFont()) {
                minLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            JLabel actualLabel =
                new JLabel(Localizer.getString("Actual"));
            if (!ToolSetupSupport.useSystemFont()) {
                actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            minMatchText_ = new PatchableRealTextField(tool, "Minimum Match Score");
            minMatchText_.setMatchPattern(MATCH_PATTERN);
            if (!ToolSetupSupport.useSystemFont()) {
                minMatchText_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            minMatchText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont()) {
                minMatchText_.setPreferredSize(new Dimension(65, 20));
            }
            else {minMatchText_.setPreferredSize(new Dimension(65,
                    minMatchText_.getPreferredSize().height));
            }
            minMatchText_.setToolTipText(
                Localizer.getString("Corr_Pattern_Setup_Min_Match_Tooltip"));
            // Enter and focus loss both write the minimum score and re-run the tool.
            minMatchText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleMinMatch();
                }
            });
            minMatchText_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    handleMinMatch();
                }
            });
            // Read-only field bound to Output Best Score and shown in the readout colour.
            actualMatchText_ = new PatchableRealTextField(tool, "Output Best Score");
            actualMatchText_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            actualMatchText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            actualMatchText_.setEditable(false);
            actualMatchText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            actualMatchText_.setMatchPattern(MATCH_PATTERN);
            if (!ToolSetupSupport.useSystemFont()) {
                actualMatchText_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            actualMatchText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont()) {
                actualMatchText_.setPreferredSize(new Dimension(45, 20));
            }
            else {
                actualMatchText_.setPreferredSize(new Dimension(55,
                    actualMatchText_.getPreferredSize().height));
            }
            actualMatchText_.setToolTipText(
                Localizer.getString("Pattern_Find_Setup_Min_Actual_Match_Tooltip"));
            JLabel maxLabel =
                new JLabel(Localizer.getString("Pattern_Find_Setup_Number_To_Find") + ":");
            if (!ToolSetupSupport.useSystemFont()) {
                maxLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            JPanel findRadioPanel = new JPanel();
            findRadioPanel.setLayout(new FlowLayout());
            findRadioPanel.setBorder(new EmptyBorder(0,0,0,0));

            numFindGroup_ = new ButtonGroup();
            findMaxMatches_ = new JRadioButton(
                                        Localizer.getString("Pattern_Find_Setup_Max_Find"));
            findMaxMatches_.setToolTipText(
                                        Localizer.getString("Pattern_Find_Setup_Max_Find_TT"));
            // Pressing the max radio does nothing while it is already selected, so clicking it
            // again fires no action and does not reset the range to 1..1 through
            // handleNumFindRange(false). The range radio has no such model.
            DefaultButtonModel maxButtonModel = new JToggleButton.ToggleButtonModel() {
                public void setPressed(boolean b) {
                    if(!findMaxMatches_.isSelected()) {
                        super.setPressed(b);
                    }
                }
            };
            findMaxMatches_.setModel(maxButtonModel);
            findMaxMatches_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleNumFindRange(false);
                }
            });
            findRangeMatches_ = new JRadioButton(Localizer.getString("Pattern_Find_Setup_Range_Find"));
            findRangeMatches_.setToolTipText(
                Localizer.getString("Pattern_Find_Setup_Range_Find_TT"));
            findRangeMatches_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleNumFindRange(true);
                }
            });
            numFindGroup_.add(findMaxMatches_);
            numFindGroup_.add(findRangeMatches_);
            findRadioPanel.add(findMaxMatches_);
            findRadioPanel.add(findRangeMatches_);
            findRangePanel_ = new JPanel();
            findRangePanel_.setLayout(new FlowLayout());
            findRangePanel_.setBorder(new EmptyBorder(0,0,0,0));
            rangeFindStartLabel_ = new JLabel(Localizer.getString("Pattern_Find_Setup_Min_Find_Label") + ":");
            rangeFindEndLabel_ = new JLabel(Localizer.getString("Pattern_Find_Setup_Max_Find") + ":");
            // Bound to the Number To Find Max Min port and shown with pattern ####0, so whole
            // counts only.
            rangeFindText_ = new PatchableRealRangeFields(tool, "Number To Find Max Min",
                                                 Localizer.getString("Pattern_Find_Setup_Range_Find_Error"));
            rangeFindText_.setHorizontalAlignment(JTextField.CENTER);
            rangeFindText_.setPattern("####0");
            rangeFindText_.getStartTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Min_Find_Entry_TT"));
            rangeFindText_.getEndTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Max_Find_Entry_TT"));
            rangeFindText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleRangeMatch();
                }
            });
            rangeFindText_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    handleRangeMatch();
                }
            });
            // Starts with the range layout; readToolInputs picks the actual mode when the card is
            // entered.
            configureNumFindRange(true);
            if (!ToolSetupSupport.useSystemFont()) {
                rangeFindStartLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeFindEndLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                findMaxMatches_.setFont(BaseSetupPanel.PLAIN_FONT);
                findRangeMatches_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeFindText_.getStartTextField().setFont(BaseSetupPanel.PLAIN_FONT);
                rangeFindText_.getEndTextField().setFont(BaseSetupPanel.PLAIN_FONT);
                rangeFindText_.getStartTextField().setPreferredSize(new Dimension(45, 20));
                rangeFindText_.getEndTextField().setPreferredSize(new Dimension(45, 20));
            }
            else {
                rangeFindText_.getStartTextField().setPreferredSize(new Dimension(55,
                    rangeFindText_.getPreferedSize().height));
                rangeFindText_.getEndTextField().setPreferredSize(new Dimension(55,
                    rangeFindText_.getPreferedSize().height));
            }

            // Single count bound to Number To Find. In max mode it takes the end field's place in
            // the layout.
            maxMatchText_ = new PatchableIntegerTextField(tool, "Number To Find");
            maxMatchText_.setMatchPattern("###0.##");
            if (!ToolSetupSupport.useSystemFont()) {
                maxMatchText_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            maxMatchText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont()) {
                maxMatchText_.setPreferredSize(new Dimension(45, 20));
            }
            else {
                maxMatchText_.setPreferredSize(new Dimension(65,
                    maxMatchText_.getPreferredSize().height));
            }
            maxMatchText_.setToolTipText(
                Localizer.getString("Pattern_Find_Setup_Min_Find_Entry_TT"));
            maxMatchText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleMaxMatch();
                }
            });
            maxMatchText_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }
                public void focusLost(FocusEvent e) {
                    handleMaxMatch();
                }
            });
            // Plain label that readToolOutputs fills with the number of scores the run produced.
            actualMaxMatchText_ = new JLabel();
            actualMaxMatchText_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            actualMaxMatchText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            actualMaxMatchText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            if (!ToolSetupSupport.useSystemFont()) {
                actualMaxMatchText_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            actualMaxMatchText_.setHorizontalAlignment(JTextField.CENTER);
            actualMaxMatchText_.setToolTipText(
                Localizer.getString("Pattern_Find_Setup_Max_Actual_Match_Tooltip"));
            JLabel possibleLabel =
                new JLabel(
                    Localizer.getString("Pattern_Find_Setup_Scaling_Label") + ":");
            if (!ToolSetupSupport.useSystemFont()) {
                possibleLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            // Shows the scaling chosen on the train card, or the scale range text for large
            // scaling.
            possibleText_ = new JLabel();
            possibleText_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            possibleText_.setToolTipText(
                Localizer.getString("Pattern_Find_Setup_Scaling_Tooltip"));
            possibleText_.setHorizontalAlignment(JTextField.CENTER);
            if (!ToolSetupSupport.useSystemFont()) {
                possibleText_.setFont(BaseSetupPanel.PLAIN_FONT);
                possibleText_.setPreferredSize(new Dimension(95, 20));
            }
            // Read-only readout bound to Output Best Scale.
            scalingActualText_ = new RealLabel(tool, "Output Best Scale");
            scalingActualText_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            scalingActualText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            scalingActualText_.setMatchPattern(MATCH_PATTERN);
            scalingActualText_.setToolTipText(
                Localizer.getString("Pattern_Find_Setup_Actual_Scale_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                scalingActualText_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            // Minimum match section
            matchPanel.add(actualLabel,
                           new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                  new Insets(0, 2, 10, 0), 0, 0));
            matchPanel.add(minLabel,
                           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                  new Insets(0, 5, 5, 0), 0, 0));
            matchPanel.add(minMatchText_,
                           new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                  new Insets(0, 5, 5, 10), 0, 0));
            matchPanel.add(actualMatchText_,
                           new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                  new Insets(0, 2, 5, 0), 0, 0));
            // Number to find/show section
            matchPanel.add(maxLabel,
                           new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                  new Insets(10, 5, 0, 0), 0, 0));
            matchPanel.add(findRadioPanel,
                           new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                  new Insets(10, 5, 0, 0), 0, 0));
            matchPanel.add(findRangePanel_,
                           new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                       ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 10, 5, 10), 0, 0));
            matchPanel.add(actualMaxMatchText_,
                           new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                  new Insets(0, 2, 5, 0), 0, 0));
            // Scaling section
            matchPanel.add(possibleLabel,
                           new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                  new Insets(10, 5, 5, 0), 0, 0));
            matchPanel.add(possibleText_,
                           new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                  new Insets(10, 5, 5, 5), 0, 0));
            matchPanel.add(scalingActualText_,
                           new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                  new Insets(10, 2, 5, 0), 0, 0));


            JLabel positionAccuracyLabel =
                new JLabel(Localizer.getString("Position_Accuracy") + ":");
            if (!ToolSetupSupport.useSystemFont()) {
                positionAccuracyLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            positionAccuracyCombo_ = new PatchableAutoComboBox(PatternFindSetup.this.toolInstance_,
                                                              "Position Accuracy");
            positionAccuracyCombo_.setToolTipText(
                Localizer.getString("Pattern_Find_Setup_Position_Accuracy_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                positionAccuracyCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                positionAccuracyCombo_.setPreferredSize(new Dimension(135, 18));
            }
            // Writes the choice, re-runs the tool under the wait cursor and refreshes the readouts
            // and ROIs. It is skipped during the combo's own refresh, so loading a value does not
            // trigger a run.
            positionAccuracyCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!positionAccuracyCombo_.inRefresh()) {
                        try {
                            positionAccuracyCombo_.writeToDevice();
                            passFailPanel_.showWaitCursor();
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            toolInstance_.run();
                            passFailPanel_.removeWaitCursor();
                            readToolOutputs();
                            updateROIs(true, false);
                            setupPanel_.imagePanel_.updateROIs();
                        }
                        catch (Exception ex) {
                            passFailPanel_.removeWaitCursor();
                            setupPanel_.checkForROIOffImage(ex, "Find Shape List", PatternFindSetup.this);
                        }
                    }
                }
            });
            JPanel positionPanel = new JPanel();
            ((FlowLayout)positionPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            positionPanel.setBorder(new EmptyBorder(4,-2,-5,-5));
            positionPanel.add(positionAccuracyLabel);
            positionPanel.add(positionAccuracyCombo_);
            matchOuterPanel.add(positionPanel);
            return matchOuterPanel;
        }

        /**
         * Rebuilds the count row. Both layouts share the start label, start field and end label.
         * Range mode ends with the range end field, and max mode ends with maxMatchText_. In max
         * mode the start field is still shown, and callers disable it.
         */
        private void configureNumFindRange(boolean useRange) {
            findRangePanel_.removeAll();
            if(useRange){
                findRangePanel_.add(rangeFindStartLabel_);
                findRangePanel_.add(rangeFindText_.getStartTextField());
                findRangePanel_.add(Box.createHorizontalStrut(5));
                findRangePanel_.add(rangeFindEndLabel_);
                findRangePanel_.add(rangeFindText_.getEndTextField());
            }
            else{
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
         * Switches the count mode and keeps both values consistent. Going to range mode, the
         * single count becomes the range end and the range is written. Going to max mode, the
         * range end becomes the single count and is written, then the range is reset to 1..1 and
         * written. Example: range 2..5 switched to max mode gives count 5 and range 1..1. The
         * choice is saved in the setup chunk.
         */
        private void handleNumFindRange(boolean useRange) {
            if (!initializing_) {
                configureNumFindRange(useRange);
                if(useRange){
                    rangeFindText_.getStartTextField().setEnabled(!rangeFindText_.isPatched());
                    // initializing_ is raised around the programmatic text change, so any handler
                    // reached through it returns at once. The explicit call that follows does the
                    // single write.
                    initializing_ = true;
                    rangeFindText_.getEndTextField().setText(maxMatchText_.getText());
                    initializing_ = false;
                    handleRangeMatch();
                }                
                else{
                    rangeFindText_.getStartTextField().setEnabled(false);
                    initializing_ = true;
                    maxMatchText_.setText(rangeFindText_.getEndTextField().getText());
                    initializing_ = false;
                    handleMaxMatch();
                    initializing_ = true;
                    rangeFindText_.getStartTextField().setText("1");
                    rangeFindText_.getEndTextField().setText("1");
                    initializing_ = false;
                    handleRangeMatch();
                }
                rangeMatchButtonSelected_ = useRange;
                ((ToolSetupChunk_)toolSetupChunk_).setRangeMatchSelected(rangeMatchButtonSelected_);
            }
        }

        /**
         * Writes the count, re-runs the tool under the wait cursor and refreshes the readouts and
         * ROIs. On an error, the cursor is restored and the error goes to the off-image check.
         */
        private void handleMaxMatch() {
            if (!initializing_) {
                try {
                    maxMatchText_.writeToDevice();
                    showWaitCursor();
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    toolInstance_.run();
                    removeWaitCursor();
                    readToolOutputs();
                    updateROIs(true, false);
                    setupPanel_.imagePanel_.updateROIs();
                }
                catch (Exception ex) {
                    removeWaitCursor();
                    setupPanel_.checkForROIOffImage(ex, "Find Shape List", PatternFindSetup.this);
                }
            }
        }

        /**
         * Same sequence as handleMaxMatch, for the minimum score.
         */
        private void handleMinMatch() {
            try {
                minMatchText_.writeToDevice();
                showWaitCursor();
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                toolInstance_.run();
                removeWaitCursor();
                readToolOutputs();
                updateROIs(true, false);
                setupPanel_.imagePanel_.updateROIs();
            }
            catch (Exception ex) {
                removeWaitCursor();
                setupPanel_.checkForROIOffImage(ex, "Find Shape List", PatternFindSetup.this);
            }
        }

        /**
         * Same sequence as handleMaxMatch, for the min/max range fields.
         */
        private void handleRangeMatch() {
            if (!initializing_) {
                try {
                    rangeFindText_.writeToDevice();
                    showWaitCursor();
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    toolInstance_.run();
                    removeWaitCursor();
                    readToolOutputs();
                    updateROIs(true, false);
                    setupPanel_.imagePanel_.updateROIs();
                }
                catch (Exception ex) { 
                    removeWaitCursor();
                    setupPanel_.checkForROIOffImage(ex, "Find Shape List", PatternFindSetup.this);
                }
            }
        }

        /**
         * Builds the search-time edge section: a sensitivity slider bound to the
         * percent-of-train-threshold port and a checkbox that turns on the image edge points
         * output.
         */
        private JPanel createEdgeDetectPanel(Runnable1 tool) {
            JPanel detectPanel = new JPanel();
            detectPanel.setLayout(new GridBagLayout());
            Font borderFont = detectPanel.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            detectPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    Localizer.getString("Pattern_Find_Setup_Edge_Detection_BorderTitle"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    borderFont, Color.BLACK), new EmptyBorder(0, 1, 0, 1)));
            edgeDetectionSlider_ =
                new PatchableRealSlider(tool, "Percent Of Train Edge Threshold To Use When Finding");
            edgeDetectionSlider_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                 Localizer.getString("Sensitivity"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    borderFont, Color.BLACK));
            if (!ToolSetupSupport.useSystemFont()) {
                edgeDetectionSlider_.setPreferredSize(new Dimension(180, 70));
            }
            else {
                edgeDetectionSlider_.setPreferredSize(new Dimension(250, 70));
            }
            edgeDetectionSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            double precisionMultipler = Math.pow(10, 1);
            edgeDetectionSlider_.setPrecisionMultipler(precisionMultipler);
            edgeDetectionSlider_.setDisplayPrecision(1);
            edgeDetectionSlider_.setFocusable(false);
            if (!ToolSetupSupport.useSystemFont()) {
                edgeDetectionSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            edgeDetectionSlider_.setMajorTickSpacing(20);
            edgeDetectionSlider_.setPaintLabels(true);
            edgeDetectionSlider_.setPaintTicks(true);
            edgeDetectionSlider_.setToolTipText(
                Localizer.getString("Pattern_Find_Setup_Edge_Detection_Tooltip"));
          Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(6);
          JLabel more = new JLabel(Localizer.getString("More"));
          if (!ToolSetupSupport.useSystemFont()) {
              more.setFont(BaseSetupPanel.PLAIN_FONT);
          }
          JLabel less = new JLabel(Localizer.getString("Less"));
          if (!ToolSetupSupport.useSystemFont()) {
              less.setFont(BaseSetupPanel.PLAIN_FONT);
          }
          // Labels mark slider positions 0 (More) to 1000 (Less) in steps of 200; the inner ones
          // are left empty.
          labelTable.put(new Integer(0), more);
          labelTable.put(new Integer(200), new JLabel(""));
          labelTable.put(new Integer(400), new JLabel(""));
          labelTable.put(new Integer(600), new JLabel(""));
          labelTable.put(new Integer(800), new JLabel(""));
          labelTable.put(new Integer(1000), less);
          edgeDetectionSlider_.setLabelTable(labelTable);

            edgeDetectionSlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // Writes only after a drag has ended and outside a refresh, then re-runs the
                    // tool and refreshes.
                    if(!edgeDetectionSlider_.getValueIsAdjusting() && !edgeDetectionSlider_.inRefresh()) {
                        try {
                            edgeDetectionSlider_.writeToDevice();
                            passFailPanel_.showWaitCursor();
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            toolInstance_.run();
                            passFailPanel_.removeWaitCursor();
                            readToolOutputs();
                            updateROIs(true, false);
                            setupPanel_.imagePanel_.updateROIs();
                        }
                        catch (Exception ex) {
                            passFailPanel_.removeWaitCursor();
                            setupPanel_.checkForROIOffImage(ex, "Find Shape List", PatternFindSetup.this);
                        }
                    }
                }
            });
            enableEdgePointsCB_ = new PatchableCheckBox(
                Localizer.getString("Pattern_Find_Setup_Enable_Image_Edge_Points"), tool,
                "Enable Image Edge Points Output");
            if (!ToolSetupSupport.useSystemFont()) {
                enableEdgePointsCB_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            enableEdgePointsCB_.setToolTipText(
                Localizer.getString("Pattern_Find_Setup_Enable_Image_Edge_Points_Tooltip"));
            // updateROIs shows the edge points ROI only while this box is ticked, so each change
            // re-runs the tool and redraws.
            enableEdgePointsCB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!enableEdgePointsCB_.inRefresh()) {
                        try {
                            enableEdgePointsCB_.writeToDevice();
                            passFailPanel_.showWaitCursor();
                            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                            toolInstance_.run();
                            passFailPanel_.removeWaitCursor();
                            readToolOutputs();
                            updateROIs(true, false);
                            setupPanel_.imagePanel_.updateROIs();
                        }
                        catch (Exception ex) {
                            passFailPanel_.removeWaitCursor();
                            setupPanel_.checkForROIOffImage(ex, "Find Shape List", PatternFindSetup.this);
                        }
                    }
                }
            });
            enableEdgePointsCB_.setBorder(new EmptyBorder(10, 2, 4, 0));

            detectPanel.add(edgeDetectionSlider_,
                            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0), 0, 0));
            // Only the insets differ between the two font modes.
            if (!ToolSetupSupport.useSystemFont()) {
                detectPanel.add(enableEdgePointsCB_,
                            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(8, 0, 5, 0), 0, 0));
            }
            else {
            detectPanel.add(enableEdgePointsCB_,
                          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                 new Insets(8, 5, 5, 5), 0, 0));
            }
            return detectPanel;
        }

        /**
         * Loads the score and count fields, then picks the count mode. A patched range forces
         * range mode and locks both radios; a patched count forces max mode and locks them; an
         * unpatched range of exactly 1..1 with the saved flag false selects max mode; anything
         * else selects range mode. Example: range 1..3 selects range mode even when the flag is
         * false.
         */
        private void readToolInputs() {
            try {
                minMatchText_.refresh();
                maxMatchText_.refresh();
                rangeFindText_.refresh();
                // The saved flag is reloaded from the chunk before the mode is decided.
                rangeMatchButtonSelected_ = ((ToolSetupChunk_)toolSetupChunk_).getRangeMatchSelected();
                findRangeMatches_.setEnabled(true);
                findMaxMatches_.setEnabled(true);
                if(rangeFindText_.isPatched()){
                    // doClick runs the radio's listener, but enterCardPanel has raised
                    // initializing_, so handleNumFindRange returns without writing.
                    findRangeMatches_.doClick();
                    findRangeMatches_.setEnabled(false);
                    findMaxMatches_.setEnabled(false);
                    configureNumFindRange(true);
                    rangeFindText_.getStartTextField().setEnabled(false);
                }
                else if(maxMatchText_.isPatched()) {
                    findMaxMatches_.doClick();
                    configureNumFindRange(false);
                    rangeFindText_.getStartTextField().setEnabled(false);
                    findMaxMatches_.setEnabled(false);
                    findRangeMatches_.setEnabled(false);
                }
                else if(rangeFindText_.start_ == 1 && rangeFindText_.end_ == 1 && !rangeMatchButtonSelected_) {
                    findMaxMatches_.doClick();
                    configureNumFindRange(false);
                    rangeFindText_.getStartTextField().setEnabled(false);
                }
                else{
                    findRangeMatches_.doClick();
                    configureNumFindRange(true);
                    rangeFindText_.getStartTextField().setEnabled(true);
                }

                String portName = "Scale Range Pattern";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if(propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTInteger vtLevel = (VTInteger)port.getValue();
                    WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
                    int selectedIndex = wtLevel.getVal();
                    // Index 2 shows the scale range text; any other index shows the matching
                    // scaling item text.
                    if(selectedIndex == 2) {
                        possibleText_.setText(getScalingRangeString());
                    }
                    else {
                        possibleText_.setText(scalingComboItems_[selectedIndex]);
                    }
                }
                edgeDetectionSlider_.refresh();
                enableEdgePointsCB_.refresh();
                positionAccuracyCombo_.refresh();
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Refreshes pass/fail, best score and best scale, sets the found count from the length of
         * Output Score List, then redraws the search ROIs. Example: three scores give 3, and an
         * empty list gives 0.
         */
        private void readToolOutputs() {
            try {
                passFailStatus_.refresh();
                actualMatchText_.refresh();
                scalingActualText_.refresh();
                scalingActualText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
                String portName = "Output Score List";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if(propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRealList vtList = (VTRealList)port.getValue();
                    WTRealList wtList = (WTRealList)vtList.getAsWTBase();
                    Integer actualMax = new Integer(wtList.getList().length);
                    actualMaxMatchText_.setText(actualMax.toString());
                }
                updateROIs(true, true);
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * bShow true shows the search ROIs. The find list becomes the editor's locked active list,
         * model points are coloured from the state list port, edge points show only with their box
         * ticked, and the best origin shows only when the status reads passed.
         */
        public void updateROIs(boolean bShow, boolean checkROIOffImage) {
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
            BaseImagePanel.PortROI portROI = null;
            boolean passed = false;
            if(passFailStatus_.getText().equals(Localizer.getString("Passed"))) {
                passed = true;
            }
            portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if(portROI != null) {
                portROI.setVisible(((PatternFindSetupPanel)setupPanel_).showToolOriginValue());
            }
            // initFindROI_ is cleared before drawing, so the default search ROI is placed at most
            // once per request, even if drawing fails.
            if(((PatternFindSetupPanel)setupPanel_).initFindROI_ && bShow) {
                try {
                    ((PatternFindSetupPanel)setupPanel_).initFindROI_ = false;
                    portROI = setupPanel_.imagePanel_.getPortROI("Find Shape List");
                    if(portROI != null) {
                        setupPanel_.displayDefaultROI("Find Shape List", PatternFindSetup.this, 4);
                        setupPanel_.imagePanel_.updateROI("Find Shape List");
                    }
                } catch (Exception e) { }
            }
            portROI = setupPanel_.imagePanel_.getPortROI("Find Shape List");
            if(portROI != null) {
                portROI.setVisible(bShow);
                portROI.setEditable(bShow);
                ShapeListROI listROI =
                    (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Find Shape List");
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(listROI);
                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
            }
            try {
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                if(!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
                    setupPanel_.roiOffImage("Find Shape List", PatternFindSetup.this, 1);
                }
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
            PolypointROI listROI = (PolypointROI)setupPanel_.imagePanel_.getBaseROI("Model Display Points");
            if(listROI != null) {
                listROI.setVisible(bShow);
                listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
                listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                listROI.setTrueStateVisible(bShow);
                listROI.setFalseStateVisible(bShow);
                try {
                    String listPortName =
                        "Model Display Points State List";
                    PropertyReference listPortRef = toolInstance_.getProperty(listPortName);
                    Port1 listPort = (Port1)listPortRef.getProperty();
                    VTBooleanList vtBooleanList = (VTBooleanList)listPort.getValue();
                    WTBooleanList wtBooleanList = (WTBooleanList)vtBooleanList.getAsWTBase();
                    boolean[] tolList = wtBooleanList.getList();
                    // The states are copied one by one into a new array of the same length before
                    // being handed to the ROI.
                    boolean[] states = new boolean[tolList.length];
                    for(int i=0; i < states.length; i++) {
                        states[i] = tolList[i];
                    }
                    listROI.setStateList(states);
                }
                catch (NotGettableException ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
            portROI = setupPanel_.imagePanel_.getPortROI("Search Image Edge Points");
            if(portROI != null) {
                portROI.setVisible(bShow && enableEdgePointsCB_.isSelected());
            }
            portROI = setupPanel_.imagePanel_.getPortROI("Output Best Origin Relative To RWC");
            if(portROI != null) {
                portROI.setVisible(passed && bShow);
            }
        }

        /**
         * Saves the current cursor only when it is not already the wait cursor, so back-to-back
         * calls never save the wait cursor as the one to restore.
         */
        private void showWaitCursor() {
            if (getCursor().getType() != Cursor.WAIT_CURSOR) {
                noWaitCursor_ = getCursor();
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
        }

        /**
         * Restores the saved cursor; before anything has been saved it does nothing.
         */
        private void removeWaitCursor() {
            if (noWaitCursor_ != null) {
                setCursor(noWaitCursor_);
            }
        }

        /**
         * Shows the default 0.5–2.0 range as the plain large-scaling text, and any other range as
         * the Scale_Range text with both ends given one decimal. Example: 0.8 to 1.5 gives the
         * label followed by 0.8 - 1.5. It returns an empty string when the port is missing or a
         * read fails.
         */
        private String getScalingRangeString() {
            String range = "";
            try {
                String portName = "Scale Range";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if(propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRange1D vtRange = (VTRange1D)port.getValue();
                    WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();
                    if(wtRange.getStart() != 0.5 || wtRange.getEnd() != 2.0) {
                        range = Localizer.getString("Scale_Range") + " " + BaseSetupPanel.formatReal(wtRange.getStart(), SCALE_RANGE_PATTERN);
                        range += " - ";
                        range += BaseSetupPanel.formatReal(wtRange.getEnd(), SCALE_RANGE_PATTERN);
                    }
                    else {
                        range = Localizer.getString("Large_Scaling");
                    }
                }
            }
            catch (Exception e) {
                setupPanel_.checkForROIOffImage(e, "Train Shape List", PatternFindSetup.this);
            }
            return range;
        }
    }

    /**
     * Class ToolSetupChunk_
     */
    public class ToolSetupChunk_ extends ToolSetupChunk {
        /**
         * Extra setup values saved after the base chunk: the info page index and whether range
         * count mode was chosen. Both default to 0 and false for chunks that lack them.
         */
        protected int infoOrdinal_ = 0;
        protected boolean rangeMatchSelected_ = false;

        /**
         * Method getChunkString.
         * @return String, the chunk in string format
         */
        public String getChunkString() {
            // Appends the two values after the base string, separated by colons. Example: info
            // page 2 with range mode gives the base string followed by :2:true.
            String chunkString = super.getChunkString();
            Integer infoOrdinal = new Integer(infoOrdinal_);
            Boolean rangeMatchSelected = new Boolean(rangeMatchSelected_);
            String customChunkString = chunkString + ":" + infoOrdinal.toString() +
                    ":" + rangeMatchSelected.toString();
            return customChunkString;
        }

        protected void create(String chunkString) {
            super.create(chunkString);
            // The two extra tokens are read only when the base parse left a tokenizer and version_
            // is 1. A missing token keeps its default; a non-numeric info token throws
            // NumberFormatException; any text other than true, in any letter case, reads as false.
            if(strTok_ != null && version_ == 1) {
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

        int getInfoOrdinal () {
            return infoOrdinal_;
        }

        void setInfoOrdinal (int ordinal) {
            infoOrdinal_ = ordinal;
        }

        /**
         * Returns the rangeMatchSelected.
         * @return boolean
         */
        public boolean getRangeMatchSelected() {
            return rangeMatchSelected_;
        }

        /**
         * Sets the rangeMatchSelected.
         * @param selected The rangeMatchSelected to set
         */
        void setRangeMatchSelected(boolean selected) {
            rangeMatchSelected_ = selected;
        }
    }
}
