package zenriria;

import framework.PropertyReference;
import java.awt.Color;
import java.util.Hashtable;
import javax.swing.SwingUtilities;

import roieditor.BaseROI;
import roieditor.LineROI;
import roieditor.NotificationEvent;
import roieditor.NotificationListener;
import roieditor.PolypointROI;
import roieditor.ShapeListROI;
import vdcomm.WTImage;
import vdcomm.WTLineSegment;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTShapeList;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTShapeList;

public class CalibrationSetup extends BaseToolSetup {
////////////////////////////////////////////////////////////////////////////////////
    // Nested Classes
    ////////////////////////////////////////////////////////////////////////////////
    // This class extends ToolSetupChunk to add information about which
    // information panel was the last one selected.
    public class ToolSetupChunk_ extends ToolSetupChunk {
        protected int infoOrdinal_ = 0;

        @Override
        public String getChunkString() {
            String chunkString = super.getChunkString();
            Integer infoOrdinal = new Integer(infoOrdinal_);
            // The info ordinal is appended after a ":" so a saved chunk reads as the base string
            // followed by ":<ordinal>"; create() reads it back from the next token.
            String customChunkString = chunkString + ":" + infoOrdinal.toString();
            return customChunkString;
        }

        @Override
        protected void create(String chunkString) {
            super.create(chunkString);
            // The extra token is only read for version 1 chunks with a token left over; otherwise
            // infoOrdinal_ keeps its default of 0, so older or shorter chunks still load.
            if (strTok_ != null && version_ == 1 && strTok_.hasMoreTokens()) {
                // A non-numeric token throws NumberFormatException here; trim() allows spaces
                // around the number.
                Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
                infoOrdinal_ = setupOrdinal;
            }
        }

        int getInfoOrdinal() {
            return infoOrdinal_;
        }

        void setInfoOrdinal(int ordinal) {
            infoOrdinal_ = ordinal;
        }
    }

    public static final String POLY_VALUE_PATTERN = "###0.000";
    public static final String REAL_WORLD_PATTERN = "###0.000000";
    public static final String ERROR_PIXEL_VALUE_PATTERN = "###0.00";
    public static final String SF_VALUE_PATTERN = "###0.000000";
    public static final String PITCH_VALUE_PATTERN = "###0.000000";
    public static final int PIX_SIZE_ONLY_MODE_SELECTED = 0;
    public static final int TARGET_MODE_SELECTED = 1;
    public static final int RWC_MODE_SELECTED = 2;
    public static final int HEX_CALIB_MODE = 0;
    public static final int GRID_CALIB_MODE = 1;
    public static final int CHECKERBOARD_CALIB_MODE = 2;
    public static final int RWC_CALIB_MODE = 3;
    public static final int MANUAL_CALIB_MODE = 4;
    public static final int TWO_POINTS_CALIB_MODE = 5;
    boolean errorDisplayed_;

    ////////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////////
    protected CalibrationSetup(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        setupPanel_ = new CalibrateSetupPanel(tool, setupNotifier);
    }

    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        return toolOutput;
    }

    @Override
    void enterToolSetup() {
        // A fresh chunk is filled from the tool on every entry, so the saved card and info page
        // come from the tool, not from the previous session object.
        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
        // The saved card and info page are restored only when the input port holds a usable image,
        // since the calibration card needs one.
        boolean validImage = isValidImageInPort();
        ((CalibrateSetupPanel)setupPanel_).enableRadioButtons(validImage);
        if (validImage) {
            ((CalibrateSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
            ((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
        }
        else {
            // no usable image: start on the first card and info page
            ((CalibrateSetupPanel)setupPanel_).setSetupOrdinal(0);
            ((BaseInfoPanel)infoPanel_).setInfoOrdinal(0);
        }
        // The base class runs after the ordinals are set, so it starts from the restored or reset
        // card.
        super.enterToolSetup();
    }

    @Override
    void exitToolSetup() {
        // The base class exits first; the current card and info ordinals are then stored in the
        // chunk and written back to the tool, so the next enterToolSetup can restore them.
        super.exitToolSetup();
        toolSetupChunk_.setSetupOrdinal(((CalibrateSetupPanel)setupPanel_).getSetupOrdinal());
        ((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());
        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    @Override
    public void eventOccurred(SetupEvent event) {
        CalibrateSetupPanel setupPanel = (CalibrateSetupPanel)setupPanel_;
        boolean handled = false;
        switch (event.getType()) {
            // Type 1 handles the "Input Image" port gaining a value: the panel is re-entered and
            // the calibration buttons are enabled only if the image is usable.
            case 1: {
                String portName = (String)event.getData();
                if (portName.equals("Input Image")) {
                    boolean imageOK = isValidImageInPort();
                    if (imageOK) {
                        setupPanel.enterPanel();
                        setupPanel.enableRadioButtons(true);
                    }
                    // Events for "Input Image" count as handled even when the image is unusable,
                    // so the base class never sees them.
                    handled = true;
                }
                break;
            }
            // Type 2 handles the same port changing the other way: the buttons are disabled only
            // when no usable image remains, and never re-enabled here.
            case 2: {
                String portName = (String)event.getData();
                if (portName.equals("Input Image")) {
                    if (!isValidImageInPort()) {
                        setupPanel.enableRadioButtons(false);
                    }
                    handled = true;
                }
                break;
            }
            default:
                break;
        }
        // let the base class handle anything not processed here
        if (!handled) {
            super.eventOccurred(event);
        }
    }

    /**
     * Writes the ROI's shape list to the "Shape List" port. Returns false for a null ROI, a
     * missing port, an unchanged value or any exception, so false does not always mean an error.
     */
    boolean writeShapeListROItoPort(ShapeListROI roi) {
        boolean success = true;
        try {
            if (roi != null) {
                String portName = "Shape List";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1)(propRef.getProperty());
                    WTShapeList wtList = roi.getShapeList();
                    VTShapeList vtList = new VTShapeList(wtList);
                    // only write when the value actually changed
                    if (!port.getValue().equals(vtList)) {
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
            else {
                success = false;
            }
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    /**
     * Same as writeShapeListROItoPort but for the "Shape List RWC" port; the return value follows
     * the same rules.
     */
    boolean writeShapeListRWCROItoPort(ShapeListROI roi) {
        boolean success = true;
        try {
            if (roi != null) {
                String portName = "Shape List RWC";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1)(propRef.getProperty());
                    WTShapeList wtList = roi.getShapeList();
                    VTShapeList vtList = new VTShapeList(wtList);
                    // only write when the value actually changed
                    if (!port.getValue().equals(vtList)) {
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
            else {
                success = false;
            }
        } catch (Exception ex) {
            success = false;
        }
        return success;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // CalibrateSetupPanel Class
    ////////////////////////////////////////////////////////////////////////////////
    public class CalibrateSetupPanel extends BaseSetupPanel {
        private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
        String calibRBLabel_ = "Calib_Setup_Calib_RB_Label";
        CalibratePanel calibPanel_;
        CalibrationDisplayPanel displayPanel_;
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();
////////////////////////////////////////////////////////////////////////////////
        // CalibrateSetupPanel Public Methods
        ////////////////////////////////////////////////////////////////////////////////
        // Constructors
    public CalibrateSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);
            createPanels();
        }

        ////////////////////////////////////////////////////////////////////////////////
        // iToolSetupCard Interface Required Methods
        ////////////////////////////////////////////////////////////////////////////////
        @Override
        public void enterPanel() {
            super.enterPanel();
            cardPanel_.enterPanel();
            showImageValues();
            boolean imageOK = CalibrationSetup.this.isValidImageInPort();
            if (!imageOK) {
                // Without a usable image the ROIs are refreshed and the general card is forced,
                // since the calibration card cannot work without an image.
                CalibrationSetup.this.setupPanel_.imagePanel_.updateROIs();
                enableRadioButtons(false);
                cardPanel_.doClick(generalRadioButtonLabel_);
            }
            else {
                // The two points are fetched before the buttons are enabled, so the calibration
                // card shows the stored points.
                calibPanel_.fetchTwoPoints();
                enableRadioButtons(true);
            }
            // The toolbar change is deferred to the event thread so it runs after the editor
            // finishes the panel entry.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run()
                {
                    // Hide toolbar buttons
                    int buttons = Integer.MIN_VALUE;
                    CalibrationSetup.this.setupPanel_.getROIEditor().getToolbar().setButtonsInvisible(buttons);
                }
            });
        }

        @Override
        public void exitPanel() {
            super.exitPanel();
            // The active list ROI is unlocked before it is cleared, so the editor is not left
            // holding a locked ROI after the panel closes.
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            imagePanel_.roiEditor_.setActiveListROI(null);
            cardPanel_.exitPanel();
            // Notification type 4 is sent last, after the card panel has exited.
            setupNotifier_.fireNotification(4, this);
        }

        @Override
        public void imageChanged(int toolExecutionState) {
            super.imageChanged(toolExecutionState);
            boolean imageOK = CalibrationSetup.this.isValidImageInPort();
            if (imageOK) {
                // Any failure while reading the image is ignored, so a bad port value leaves the
                // old image shown; the card panel is still told of the change below.
                try {
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1)(imagePropRef.getProperty());
                    VTImage vtImage = (VTImage)(imagePort.getValue());
                    WTImage wtImage = (WTImage)(vtImage.getAsWTBase());
                    imagePanel_.updateImage(wtImage);

                    cardPanel_.enablePanel(calibRBLabel_, true);
                    imagePanel_.updateROIs();
                } catch (Exception ex) {
                }

                // Notify cardPanel_
                cardPanel_.imageChanged(toolExecutionState);
            }
            else {
                // Without a usable image the calibration card is disabled and the general card
                // selected, so the user never stays on a card that needs an image.
                cardPanel_.enablePanel(calibRBLabel_, false); // disable calibration setup
                cardPanel_.doClick(generalRadioButtonLabel_); // select general panel
            }
        }

        @Override
        protected void setToolInstance(Runnable1 tool) {
            super.setToolInstance(tool);
            cardPanel_.setToolInstance(tool);
        }

        ////////////////////////////////////////////////////////////////////////////////
        // CalibrateSetupPanel Protected Methods
        ////////////////////////////////////////////////////////////////////////////////
        protected void enableRadioButtons(boolean enableState) {
            cardPanel_.enablePanel(calibRBLabel_, enableState);
        }

        ////////////////////////////////////////////////////////////////////////////////
        // CalibrateSetupPanel Private Methods
        ////////////////////////////////////////////////////////////////////////////////
        private void createROIs() {
            imagePanel_.addROIPortName("Two Points", true, Color.YELLOW);
            setupROIs_.put("Two Points", Color.YELLOW);
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Two Points");
            if (portROI != null) {
            	portROI.setToolTipText(Localizer.getString("Calib_Setup_Calib_Two_Points_ROI_TT"));
            }
            imagePanel_.addROIPortName("Image Points", false, Color.RED);
            setupROIs_.put("Image Points", Color.RED);
            portROI = imagePanel_.getPortROI("Image Points");
            if (portROI != null) {
            	portROI.setToolTipText(Localizer.getString("Image_Points"));
            }
            imagePanel_.addROIPortName("Generated Points", true, Color.MAGENTA);
            setupROIs_.put("Generated Points", Color.MAGENTA);
            portROI = imagePanel_.getPortROI("Generated Points");
            if (portROI != null) {
            	portROI.setToolTipText(Localizer.getString("Generated_Points"));
            }
            imagePanel_.addROIPortName("Real World Points", true, Color.ORANGE);
            setupROIs_.put("Real World Points", Color.ORANGE);
            portROI = imagePanel_.getPortROI("Real World Points");
            if (portROI != null) {
            	portROI.setToolTipText(Localizer.getString("Real_World_Points"));
            }
            imagePanel_.addROIPortName("Shape List", true, Color.CYAN);
            setupROIs_.put("Shape List", Color.CYAN);
            portROI = imagePanel_.getPortROI("Shape List");
            if (portROI != null) {
            	portROI.setToolTipText(Localizer.getString("Calib_Setup_Calib_Shape_List_ROI_TT"));
            }
            imagePanel_.addROIPortName("Shape List RWC", true, Color.CYAN);
            setupROIs_.put("Shape List RWC", Color.CYAN);
            portROI = imagePanel_.getPortROI("Shape List RWC");
            if (portROI != null) {
            	portROI.setToolTipText(Localizer.getString("Calib_Setup_Calib_Shape_List_RWC_ROI_TT"));
            }
            imagePanel_.addROIPortName("Target Image Points", false, Color.RED);
            setupROIs_.put("Target Image Points", Color.RED);
            imagePanel_.addROIPortName("Target Real World Points", false, Color.ORANGE);
            setupROIs_.put("Target Real World Points", Color.ORANGE);
        }

        void setSetupOrdinal(int ordinal) {
            cardPanel_.setTopCard(ordinal);
        }

        int getSetupOrdinal() {
            return cardPanel_.getSelectedOrdinal();
        }

        private void createPanels() {
            // add each one with a radio button - put them in the top half
            // info must be setup before image panel
            CalibrationSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "Calib_Setup_Information", "images/CalibrationInfo.png", "Calib_Setup_Info_Note_Text", null);
            // create imagePanel_  first because we need to share it
            imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_) {
                @Override
                protected void roiChanged(BaseImagePanel.PortROI portROI) {
                    if (portROI.getPortName().equals("Shape List")) {
                        try {
                            ShapeListROI roi = (ShapeListROI)portROI.getROI();
                            // A false return is ignored, so an unchanged value or a missing port
                            // is not reported; only exceptions are shown to the user.
                            if (CalibrationSetup.this.writeShapeListROItoPort(roi)) {
                            }
                        } catch (Exception ex) {
                            CalibrationSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                    else if (portROI.getPortName().equals("Shape List RWC")) {
                        try {
                            ShapeListROI roi = (ShapeListROI)portROI.getROI();
                            if (CalibrationSetup.this.writeShapeListRWCROItoPort(roi)) {
                            }
                        } catch (Exception ex) {
                            CalibrationSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }

                @Override
                protected void roiSelected(BaseImagePanel.PortROI portROI) {
                    // If given a poly point ROI
                    if (portROI.getPortName().equals("Generated Points") || portROI.getPortName().equals("Image Points")) {
                        BaseROI activeROI = CalibrationSetup.this.setupPanel_.imagePanel_.getROIEditor().getActiveROI();
                        try {
                            final PolypointROI roi = (PolypointROI)portROI.getROI();
                            // Force graphic update
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    roi.hide();
                                    roi.highlightSelectedPoint();
                                    roi.setSelected(false);
                                    roi.show();
                                }
                            });

                            WTPointList list = roi.getPointListExtents();
                            ((CalibrateSetupPanel)CalibrationSetup.this.setupPanel_).calibPanel_.currentSelectedImagePtIndex_ = roi.getSelectedPoint();
                            ((CalibrateSetupPanel)CalibrationSetup.this.setupPanel_).calibPanel_.processPointSelection(list.getList()[roi.getSelectedPoint()], false);
                            roi.setSelected(false);
                            CalibrationSetup.this.setupPanel_.imagePanel_.getROIEditor().setActiveROI(activeROI);
                        } catch (Exception ex) {
                            CalibrationSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }

                @Override
                protected void nonPortROIChanged(BaseROI roi) {
                    // Changes while the calibration panel is still initializing are ignored, so
                    // loading the line does not rewrite the table or the two points.
                    if (!CalibrateSetupPanel.this.calibPanel_.initializing_ && roi instanceof LineROI) {
                        WTLineSegment extents = CalibrateSetupPanel.this.calibPanel_.pixelLineROI_.getLineExtents();
                        // Get line extents per end point for display
                        WTPoint start = extents.getStartPt();
                        WTPoint end = extents.getEndPt();

                        // Clear old table values if exist
                        int selectedRow = CalibrateSetupPanel.this.calibPanel_.pixelLineTable_.getSelectedRow(); // Save row selection
                        // Only rows 0 and 1 exist after the refill (start and end point), so any
                        // other saved selection falls back to row 0. A selection of -1 is passed
                        // on unchanged.
                        if (selectedRow > 1) {
                            selectedRow = 0;
                        }
                        CalibrateSetupPanel.this.calibPanel_.pixelLineTableModel_.clearTable();

                        CalibrateSetupPanel.this.calibPanel_.pixelLineTableModel_.setValueAt(0, start);    // start point
                        CalibrateSetupPanel.this.calibPanel_.pixelLineTableModel_.setValueAt(1, end);      // end point

                        CalibrateSetupPanel.this.calibPanel_.pixelLineScroll_.getViewport().setView(CalibrateSetupPanel.this.calibPanel_.pixelLineTable_);
                        CalibrateSetupPanel.this.calibPanel_.pixelLineTable_.setRowSelectionInterval(selectedRow, selectedRow);
                        CalibrateSetupPanel.this.calibPanel_.setTwoPoints();
                    }
                }
            };

            imagePanel_.roiEditor_.addNotificationListener(new NotificationListener() {
                @Override
                public void notification(NotificationEvent event) {
                    switch(event.getType()) {
                        // Event 41 carries the new display units; a value of 1 switches the
                        // calibration panel to raw pixel mode.
                        case 41 :
                            int displayUnits = ((Integer)event.getData()).intValue();
                            CalibrateSetupPanel.this.calibPanel_.setRawPixelMode(displayUnits == 1);

                            // If the calibration card is active,
                            // recalculate the generated points
                            if (CalibrateSetupPanel.this.cardPanel_.getSelectedOrdinal() == TARGET_MODE_SELECTED) {
                                CalibrateSetupPanel.this.calibPanel_.updateGeneratedPointsROI(true);

                                CalibrateSetupPanel.this.calibPanel_.updateROIs(true);
                            }
                            // Reselect the row in entered points table after units change
                            int currRow = CalibrateSetupPanel.this.calibPanel_.enteredPointsTable_.getSelectedRow();
                            if (CalibrateSetupPanel.this.calibPanel_.enteredPointsTableModel_.getRowCount() > 0) {
                                CalibrateSetupPanel.this.calibPanel_.enteredPointsTable_.clearSelection();
                                // The old row is reselected only if it still fits the table;
                                // otherwise the selection stays cleared.
                                if ((currRow < 0) || (currRow >= CalibrateSetupPanel.this.calibPanel_.enteredPointsTableModel_.getRowCount())) {
                                } else {
                                    CalibrateSetupPanel.this.calibPanel_.enteredPointsTable_.setRowSelectionInterval(currRow, currRow);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            // Create ROIS - after image panel exists
            createROIs();

            // Create the CalibrationGeneralPanel panel
            cardPanel_ = new ToolSetupCardPanel();
            BaseGeneralPane generalPane = new CalibrationGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
            cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_No_Origin_Tooltip");

            // Create the CalibratePanel panel
            calibPanel_ = new CalibratePanel(toolInstance_, CalibrateSetupPanel.this);
            cardPanel_.addPanel(calibPanel_, calibRBLabel_, "Calib_Setup_Calib_RB_Tooltip");

            // Create the CalibrationDisplayPanel panel
            displayPanel_ = new CalibrationDisplayPanel(toolInstance_, CalibrateSetupPanel.this);
            // The display panel gets the same table createROIs() filled, so it must be created
            // after createROIs().
            displayPanel_.setSetupROIs(setupROIs_);
            cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

            // add the top panel and lower panel
            addPanelUpperHalf();
            addPanelLowerHalf();
        }
    };

    ////////////////////////////////////////////////////////////////////////////////
    // CalibrationGeneralPanel nested
    ////////////////////////////////////////////////////////////////////////////////
    public class CalibrationGeneralPanel extends BaseGeneralPane implements iToolSetupCard {
        ////////////////////////////////////////////////////////////////////////////////
        // Constructors
        ////////////////////////////////////////////////////////////////////////////////
        CalibrationGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, boolean inputImageExists, BaseImagePanel imagePanel) {
            super(toolInstance, setupNotifier, inputImageExists, imagePanel, false, true);
        }

        ////////////////////////////////////////////////////////////////////////////////
        // iToolSetupCard Methods
        ////////////////////////////////////////////////////////////////////////////////
        @Override
        public void enterPanel() {
            super.enterPanel();
        }

        @Override
        public void enterCardPanel() {
            // The general card hides every active port ROI, the two point line and the units
            // button, since none of them apply to this card.
            BaseImagePanel.PortROI portROI = null;
            for (int i=0; i<imagePanel_.activeROIPorts_.size(); i++) {
                portROI = imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            // Also make sure two point ROI, and UNITS display button are hidden
            LineROI lineROI = (LineROI)CalibrationSetup.this.setupPanel_.imagePanel_.getNonPortROI("TwoPointROI");
            if (lineROI != null) {
                lineROI.setVisible(false);
            }
            CalibrationSetup.this.setupPanel_.imagePanel_.roiEditor_.getToolbar().setUnitDisplayButtonVisible(false);
        }

        @Override
        public void exitCardPanel() {
            super.exitCardPanel();
        }
    }
}
