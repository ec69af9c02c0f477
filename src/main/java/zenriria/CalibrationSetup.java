/*
 * Builds the setup screens for a calibration tool and keeps them in step with the tool's named
 * ports. CalibrationSetup saves and restores which setup card and info page were last open through
 * a setup chunk, and reacts when the Input Image port gains or loses a valid image. Its
 * CalibrateSetupPanel holds three cards (general, calibration and display) that share one image
 * panel, whose ROIs show a two-point line, shape lists and point lists. CalibratePanel reads mode,
 * points and filter settings from the tool, writes user edits straight back, and redraws ROIs and
 * error readouts after each change. Many handlers check the shared initializing_ flag, so that
 * changes the code makes itself are not written back to the tool.
 */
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
import com.borland.jbcl.layout.VerticalFlowLayout;
import common.ConsoleUtils;
import common.RangeScrollBar;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import vdcomm.WTCalibrationInfo;
import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusListener;
import javax.swing.Box;
import java.awt.Image;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import common.CMLFileFilter;
import common.ImpactDeviceFile;
import common.ImpactDeviceFileChooser;
import common.ImpactFileSystemView;
import common.OEMResources;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import vdi.CalibrationTool;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.JDialog;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicFileChooserUI;
import roieditor.ListROI;
import vdcomm.WTInteger;
import vdi.VTInteger;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import roieditor.CalibImage;
import vdcomm.WTDateAndTime;
import vdcomm.WTOrigin;
import vdi.VTCalibrationInfo;
import vdi.VTDateAndTime;
import vdi.VTPointList;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import java.awt.Rectangle;
import roieditor.UnitConversion;
import vdcomm.WTBoolean;
import vdcomm.WTRange1D;
import vdi.VTBoolean;
import vdi.VTRange1D;
import java.awt.Component;
import java.awt.Frame;
import javax.swing.DefaultCellEditor;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import imageio.ImageIO;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.color.ColorSpace;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionListener;

/** 
 * The CalibrationSetup calss is the setup class for the <code>CalibrationTool</code> class. It is a childe of
 * the <code>BaseToolSetup</code> class. It manages the mapping between the image display space in the setup GUI
 * and the RW space in the setup GUI.
 *
 */
public class CalibrationSetup extends BaseToolSetup {
////////////////////////////////////////////////////////////////////////////////////
    // Nested Classes
    ////////////////////////////////////////////////////////////////////////////////
    // This class extends ToolSetupChunk to add information about which
    // information panel was the last one selected.
    /**
     * Class to manage custuom chunk string for the Setup. Mostly does what the inherited bas class constructors do, except
     * additionally reads and writes an info ordinal.
     */
    public class ToolSetupChunk_ extends ToolSetupChunk {
        /**
         * Stores which info page was last shown, so the setup can reopen on it. It stays 0 until
         * create reads a value or setInfoOrdinal is called.
         */
        protected int infoOrdinal_ = 0;

        /**
         * Appends the info ordinal to the base chunk string after a colon, so a base string S with
         * ordinal 2 becomes S:2. create reads that trailing token back, so the two methods must
         * keep it in the same position.
         */
        @Override
        public String getChunkString() {
            String chunkString = super.getChunkString();
            Integer infoOrdinal = new Integer(infoOrdinal_);
            String customChunkString = chunkString + ":" + infoOrdinal.toString();
            return customChunkString;
        }

        @Override
        protected void create(String chunkString) {
            // The base class parses its own fields first and leaves strTok_ after them. The extra
            // token is read only for version 1 chunks that still have one, so shorter strings keep
            // the default of 0. A token that is not an integer makes the Integer constructor throw
            // NumberFormatException.
            super.create(chunkString);
            if (strTok_ != null && version_ == 1 && strTok_.hasMoreTokens()) {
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

    /**
     * Decimal patterns for formatting helpers: the polygon pattern keeps three decimals, the error
     * pattern two and the others six. Code in this file passes equal literal strings rather than
     * these names, so changing a constant alone leaves those call sites as they are.
     */
    public static final String POLY_VALUE_PATTERN = "###0.000";
    public static final String REAL_WORLD_PATTERN = "###0.000000";
    public static final String ERROR_PIXEL_VALUE_PATTERN = "###0.00";
    public static final String SF_VALUE_PATTERN = "###0.000000";
    public static final String PITCH_VALUE_PATTERN = "###0.000000";
    /**
     * Setup selection values. TARGET_MODE_SELECTED (1) is the value the units-change listener
     * compares with the setup card's selected ordinal.
     */
    public static final int PIX_SIZE_ONLY_MODE_SELECTED = 0;
    public static final int TARGET_MODE_SELECTED = 1;
    public static final int RWC_MODE_SELECTED = 2;
    /**
     * Calibration mode numbers as held in the tool's Calibration Mode port. readToolInputs, the
     * setCalibrationMode calls and updateCurrCalibDisplay use the same values 0 to 5 as literals.
     */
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
        // The setup panel is created after the base constructor, and it builds the info panel, the
        // image panel and all cards itself, so all of them exist once construction returns.
        super(tool, setupNotifier);
        setupPanel_ = new CalibrateSetupPanel(tool, setupNotifier);
    }

    /**
     * Returns its argument unchanged. The display card passes the result of
     * ToolSetupSupport.createToolOutput through it before handing that result to setToolOutput.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        return toolOutput;
    }

    @Override
    void enterToolSetup() {
        // A fresh chunk of the subclass type is needed so that readToolSetupChunk also fills in
        // the info ordinal. The casts below depend on toolSetupChunk_ holding this type.
        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
        // The calibration card is enabled or disabled to match the image state before any ordinal
        // is restored, so the restore picks among cards whose state is already set.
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
        // The base class entry runs last, after the card and info page are chosen, so what it
        // shows starts from the restored ordinals.
        super.enterToolSetup();
    }

    @Override
    void exitToolSetup() {
        // The base exit runs first. The ordinals are then copied from the live panels into the
        // chunk, and the chunk is written to the tool, where the next enterToolSetup reads it.
        super.exitToolSetup();
        toolSetupChunk_.setSetupOrdinal(((CalibrateSetupPanel)setupPanel_).getSetupOrdinal());
        ((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());
        ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    /**
     * Handles event types 1 and 2 whose data names the Input Image port. Type 1 re-enters the
     * setup panel and enables the calibration card when a valid image is present. Type 2 disables
     * the card when the image is no longer valid. Such events are marked handled whatever the
     * image state, so the base class does not see them. All other events are passed on.
     */
    @Override
    public void eventOccurred(SetupEvent event) {
        CalibrateSetupPanel setupPanel = (CalibrateSetupPanel)setupPanel_;
        boolean handled = false;
        switch (event.getType()) {
            case 1: {
                // The event data is cast to String, so an event of type 1 or 2 carrying other data
                // throws ClassCastException here.
                String portName = (String)event.getData();
                if (portName.equals("Input Image")) {
                    boolean imageOK = isValidImageInPort();
                    if (imageOK) {
                        setupPanel.enterPanel();
                        setupPanel.enableRadioButtons(true);
                    }
                    handled = true;
                }
                break;
            }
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
     * Copies the ROI's shape list into the Shape List port. It returns true only when a new value
     * was written. A null ROI, a missing port, a value equal to the port's current one, or any
     * exception gives false.
     */
    boolean writeShapeListROItoPort(ShapeListROI roi) {
        boolean success = true;
        try {
            if (roi != null) {
                String portName = "Shape List";
                // The port is looked up by name on every call, so the lookup reflects whichever
                // tool instance is attached at that moment.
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
     * Follows the same steps as writeShapeListROItoPort, but for the Shape List RWC port. The port
     * name is the only difference between the two methods.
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
        /**
         * Resource keys used both as card labels and as the names that enablePanel and doClick
         * look cards up by. They must match the keys used when createPanels adds the cards.
         */
        private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
        String calibRBLabel_ = "Calib_Setup_Calib_RB_Label";
        CalibratePanel calibPanel_;
        CalibrationDisplayPanel displayPanel_;
        /**
         * Maps each port name registered in createROIs to its ROI color. The same table is handed
         * to the display card.
         */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();
////////////////////////////////////////////////////////////////////////////////
        // CalibrateSetupPanel Public Methods
        ////////////////////////////////////////////////////////////////////////////////
        // Constructors
    public CalibrateSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
            // createPanels runs right after the base constructor, so cardPanel_, imagePanel_ and
            // all cards exist before any enter or image-changed call arrives.
            super(tool, setupNotifier);
            createPanels();
        }

        ////////////////////////////////////////////////////////////////////////////////
        // iToolSetupCard Interface Required Methods
        ////////////////////////////////////////////////////////////////////////////////
        @Override
        public void enterPanel() {
            // Order matters here. Cards are entered and image values shown before the image check.
            // Without a valid image, the ROIs are refreshed, the calibration card is disabled and
            // the general card is clicked. With a valid image, the two-point line is reloaded from
            // the tool.
            super.enterPanel();
            cardPanel_.enterPanel();
            showImageValues();
            boolean imageOK = CalibrationSetup.this.isValidImageInPort();
            if (!imageOK) {
                CalibrationSetup.this.setupPanel_.imagePanel_.updateROIs();
                enableRadioButtons(false);
                cardPanel_.doClick(generalRadioButtonLabel_);
            }
            else {
                calibPanel_.fetchTwoPoints();
                enableRadioButtons(true);
            }
            // The toolbar change is queued on the event thread, so it runs after everything above,
            // including whatever the cards did on entry.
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
            // Unlocking before clearing releases any shape list that updateROIs had locked as the
            // editor's active list.
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            imagePanel_.roiEditor_.setActiveListROI(null);
            cardPanel_.exitPanel();
            setupNotifier_.fireNotification(4, this);
        }

        /**
         * After the base update, a valid image is read from the Input Image port and pushed into
         * the image panel; the calibration card is then re-enabled and the ROIs refreshed. The
         * cards are told about the change afterwards. Without a valid image, the calibration card
         * is disabled and the general card selected.
         */
        @Override
        public void imageChanged(int toolExecutionState) {
            super.imageChanged(toolExecutionState);
            boolean imageOK = CalibrationSetup.this.isValidImageInPort();
            if (imageOK) {
                // Any failure while reading or showing the image is swallowed, and the card panel
                // is still notified afterwards.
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
                cardPanel_.enablePanel(calibRBLabel_, false); // disable calibration setup
                cardPanel_.doClick(generalRadioButtonLabel_); // select general panel
            }
        }

        /**
         * The cards get the new tool too, so their patchable controls read and write the newly
         * attached instance.
         */
        @Override
        protected void setToolInstance(Runnable1 tool) {
            super.setToolInstance(tool);
            cardPanel_.setToolInstance(tool);
        }

        ////////////////////////////////////////////////////////////////////////////////
        // CalibrateSetupPanel Protected Methods
        ////////////////////////////////////////////////////////////////////////////////
        protected void enableRadioButtons(boolean enableState) {
            // Toggles only the calibration card; this method does not touch the general and
            // display cards.
            cardPanel_.enablePanel(calibRBLabel_, enableState);
        }

        ////////////////////////////////////////////////////////////////////////////////
        // CalibrateSetupPanel Private Methods
        ////////////////////////////////////////////////////////////////////////////////
        private void createROIs() {
            // Registers each named port ROI with the image panel and records its color in
            // setupROIs_. Tool tips are set only where getPortROI returns a ROI, and the two
            // Target ports get none. This must run after imagePanel_ exists, as createPanels
            // arranges.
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

        /**
         * Selects a card by ordinal. setSetupOrdinal and getSetupOrdinal are the pair that
         * enterToolSetup and exitToolSetup use to restore and save the selection.
         */
        void setSetupOrdinal(int ordinal) {
            cardPanel_.setTopCard(ordinal);
        }

        int getSetupOrdinal() {
            return cardPanel_.getSelectedOrdinal();
        }

        /**
         * Builds everything in a fixed order: the info panel, then the image panel subclass and
         * its units listener, then the port ROIs, then the general, calibration and display cards,
         * and finally the two halves of the layout. The cards take imagePanel_ or this panel in
         * their constructors, so those must exist first.
         */
        private void createPanels() {
            // add each one with a radio button - put them in the top half
            // info must be setup before image panel
            CalibrationSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "Calib_Setup_Information", "images/CalibrationInfo.png", "Calib_Setup_Info_Note_Text", null);
            // create imagePanel_  first because we need to share it
            imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_) {
                // Writes edited shape lists back to their ports as soon as the user changes them.
                // The boolean results are not used, and exceptions go to the setup error display.
                @Override
                protected void roiChanged(BaseImagePanel.PortROI portROI) {
                    if (portROI.getPortName().equals("Shape List")) {
                        try {
                            ShapeListROI roi = (ShapeListROI)portROI.getROI();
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

                // Reacts when a point of the Generated Points or Image Points ROI is picked: the
                // matching table row is looked up, then the editor's previously active ROI is
                // restored. Picking a point therefore does not change which ROI the editor is
                // working on.
                @Override
                protected void roiSelected(BaseImagePanel.PortROI portROI) {
                    // If given a poly point ROI
                    if (portROI.getPortName().equals("Generated Points") || portROI.getPortName().equals("Image Points")) {
                        BaseROI activeROI = CalibrationSetup.this.setupPanel_.imagePanel_.getROIEditor().getActiveROI();
                        try {
                            // The cast assumes both port ROIs are PolypointROI. Any other type
                            // ends up in the catch and is shown as an error.
                            final PolypointROI roi = (PolypointROI)portROI.getROI();
                            // Force graphic update
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    // Hiding, highlighting, deselecting and reshowing on a later
                                    // event pass redraws the ROI with the chosen point marked
                                    // while the ROI itself stays deselected.
                                    roi.hide();
                                    roi.highlightSelectedPoint();
                                    roi.setSelected(false);
                                    roi.show();
                                }
                            });

                            // The picked index is stored on the calibration card for
                            // handleAddPointButton. The point's image coordinates are then matched
                            // against the table; false selects image points rather than real world
                            // points.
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
                    // initializing_ is set by code that moves the line itself, so only user
                    // changes refresh the table and the Two Points port here. The table is
                    // refilled from the line ROI's end points, and the port is updated through
                    // setTwoPoints.
                    if (!CalibrateSetupPanel.this.calibPanel_.initializing_ && roi instanceof LineROI) {
                        WTLineSegment extents = CalibrateSetupPanel.this.calibPanel_.pixelLineROI_.getLineExtents();
                        // Get line extents per end point for display
                        WTPoint start = extents.getStartPt();
                        WTPoint end = extents.getEndPt();

                        // Clear old table values if exist
                        int selectedRow = CalibrateSetupPanel.this.calibPanel_.pixelLineTable_.getSelectedRow(); // Save row selection
                        // Only rows 0 and 1 exist after the refill (start and end point), so any
                        // other saved selection, including none (-1), falls back to row 0.
                        if (selectedRow > 1 || selectedRow < 0) {
                            selectedRow = 0;
                        }
                        // clearTable drops rows without firing an event. The two inserts that
                        // follow each fire a row-inserted event.
                        CalibrateSetupPanel.this.calibPanel_.pixelLineTableModel_.clearTable();

                        CalibrateSetupPanel.this.calibPanel_.pixelLineTableModel_.setValueAt(0, start);    // start point
                        CalibrateSetupPanel.this.calibPanel_.pixelLineTableModel_.setValueAt(1, end);      // end point

                        // Resetting the scroll view and restoring the saved selection keep the
                        // table showing and selecting a row after the refill.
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
                        // Notification 41 carries the new display units as an Integer. Unit value
                        // 1 is the value setRawPixelMode(true) sets, so the card switches to raw
                        // pixels for 1 and to the tool's calibration for anything else.
                        case 41 :
                            int displayUnits = ((Integer)event.getData()).intValue();
                            CalibrateSetupPanel.this.calibPanel_.setRawPixelMode(displayUnits == 1);

                            // If the calibration card is active,
                            // recalculate the generated points
                            if (CalibrateSetupPanel.this.cardPanel_.getSelectedOrdinal() == TARGET_MODE_SELECTED) {
                                // The generated points ROI is updated before updateROIs, because
                                // updateROIs hides the image points ROI whenever the generated
                                // points ROI is visible.
                                CalibrateSetupPanel.this.calibPanel_.updateGeneratedPointsROI(true);

                                CalibrateSetupPanel.this.calibPanel_.updateROIs(true);
                            }
                            // Reselect the row in entered points table after units change
                            int currRow = CalibrateSetupPanel.this.calibPanel_.enteredPointsTable_.getSelectedRow();
                            // Clearing and reselecting the same row makes the table fire a fresh
                            // selection, so its valueChanged highlights the row's point in
                            // whichever ROI the new units show. A saved row outside the table
                            // leaves it with no selection.
                            if (CalibrateSetupPanel.this.calibPanel_.enteredPointsTableModel_.getRowCount() > 0) {
                                CalibrateSetupPanel.this.calibPanel_.enteredPointsTable_.clearSelection();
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
            // The general card is added first, then the calibration card, then the display card.
            // The labels given here are the ones doClick and enablePanel use later.
            BaseGeneralPane generalPane = new CalibrationGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
            cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_No_Origin_Tooltip");

            // Create the CalibratePanel panel
            calibPanel_ = new CalibratePanel(toolInstance_, CalibrateSetupPanel.this);
            cardPanel_.addPanel(calibPanel_, calibRBLabel_, "Calib_Setup_Calib_RB_Tooltip");

            // Create the CalibrationDisplayPanel panel
            displayPanel_ = new CalibrationDisplayPanel(toolInstance_, CalibrateSetupPanel.this);
            // The display card receives the same port-to-color table that createROIs filled,
            // replacing the empty one its constructor set.
            displayPanel_.setSetupROIs(setupROIs_);
            cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

            // add the top panel and lower panel
            addPanelUpperHalf();
            // The layout halves are added last, once every card exists.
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

        /**
         * Entering the general card hides every active port ROI, the two-point line and the units
         * button, so none of the calibration overlays stay on screen here.
         */
        @Override
        public void enterCardPanel() {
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
    public class CalibrationDisplayPanel extends BaseDisplayPane implements iToolSetupCard {
        /**
         * Records whether enterPanel has built the display table. imageChanged does nothing until
         * it has.
         */
        private boolean displaySetupInitialized_ = false;

        public CalibrationDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel) {
            super(setupPanel);
            // The tool is stored before the output is set up. The ROI table starts empty until
            // CalibrateSetupPanel.createPanels replaces it with setupROIs_.
            toolInstance_ = toolInstance;
            // 156: calibration tool output type
            super.setToolOutput(CalibrationSetup.getToolOutput(ToolSetupSupport.createToolOutput(156)));

            // create ROI table for CalibrationDisplayPanel
            setSetupROIs(new Hashtable());
            setBorder(new EmptyBorder(-5, -2, 0, 7));
        }


        public void enterPanel() {
            //  add the display for this tool; this be a table of labels, images, and display items
            displaySetupInitialized_ = false;
            // The flag is cleared just before the test, so the table is rebuilt on every entry,
            // and imageChanged starts refreshing after the first one.
            if (displaySetupInitialized_ == false) {
                updateTable(toolInstance_);
                displaySetupInitialized_ = true;
            }
        }

        public void exitPanel() {
        }

        /**
         * Hides every active port ROI and shows the units button, then refreshes port values and
         * ROIs for the current execution state. checkDisplayUnits runs last so it can re-hide what
         * updateROIs showed.
         */
        public void enterCardPanel() {
            // turn off all the ROIs when entering Caliobration Setup
            BaseImagePanel.PortROI portROI = null;
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            setupPanel_.imagePanel_.roiEditor_.getToolbar().setUnitDisplayButtonVisible(true);

            // create the display
            this.updatePortValues();
            this.updateROIs(setupPanel_.toolExecutionState_);
            checkDisplayUnits();
        }

        public void exitCardPanel() {

        }

        /**
         * Refreshes only after the first enterPanel has built the table.
         */
        public void imageChanged(int toolExecutionState) {
            if (displaySetupInitialized_) {
                this.updatePortValues();
                this.updateROIs(toolExecutionState);
                checkDisplayUnits();
            }
        }

        public void setToolInstance(Runnable1 toolInstance) {
            toolInstance_ = toolInstance;
        }

        /**
         * For the Target Real World Points display item, hides its port ROI while the editor's
         * display units are 1. Other items are left as updateROIs set them. getPortROI is expected
         * to find that name, which createROIs registers.
         */
        private void checkDisplayUnits() {

            BaseDisplayPane.DisplayItem displayItem = null;
            BaseImagePanel.PortROI portROI = null;
            int i;
            for (i = 0; i < displayItems_.size(); i++) {
                displayItem = displayItems_.get(i);
                if (displayItem.getPortName().equals("Target Real World Points")) {
                    // display units 1: real world units
                    if (setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 1) {
                        portROI = setupPanel_.imagePanel_.getPortROI(displayItem.getPortName());
                        portROI.setVisible(false);
                    }
                }
            }
        }
    }

	public class EnteredPointsTableModel extends AbstractTableModel
	{
		/**
		 * Holds one EnteredPointItem per row, each with an image point, a real world point and
		 * that point's index in a ROI (-1 when unknown).
		 */
		private String columnNames_[] = new String[5];
		private ArrayList<EnteredPointItem> data_ = new ArrayList<EnteredPointItem>();

		/**
		 * Column order is row number, image X, image Y, real world X, real world Y. getValueAt,
		 * setValueAt and isCellEditable all switch on these values, and the cell renderer treats
		 * columns 1 and 2 as image X and Y.
		 */
		private static final int VERTEX = 0;
		private static final int X_COL = 1;
		private static final int Y_COL = 2;
		private static final int RW_X_COL = 3;
		private static final int RW_Y_COL = 4;

		/**
		 * Headers are resolved through Localizer once, at construction.
		 */
		EnteredPointsTableModel()
		{
			columnNames_[VERTEX] = Localizer.getString("Pt");
			columnNames_[X_COL] = Localizer.getString("Camera_Setup_Calib_Image_X");
			columnNames_[Y_COL] = Localizer.getString("Camera_Setup_Calib_Image_Y");
			columnNames_[RW_X_COL] = Localizer.getString("Camera_Setup_Calib_RW_X");
			columnNames_[RW_Y_COL] = Localizer.getString("Camera_Setup_Calib_RW_Y");
		}

		/**
		 * Clears without firing a table event. fetchRWCPoints and handleGeneratePointsButton
		 * insert rows at index i, so the table must be cleared first or rows pile up. Callers
		 * refresh the view through later inserts or by toggling visibility.
		 */
		public void clearTable()
		{
			data_.clear();
		}

		/**
		 * Removes one row and fires a single-row delete event. An index out of range throws from
		 * ArrayList.remove.
		 */
		public void deletePoint(int index)
		{
			data_.remove(index);
			fireTableRowsDeleted(index, index);
		}

		/**
		 * Removes rows from the highest index down, so earlier removals do not shift rows still to
		 * be removed. This needs the indexes in ascending order, as JTable.getSelectedRows returns
		 * them. Example: removing {1, 3} from five rows takes out 3, then 1. The event spans the
		 * first to the last index even when the selection had gaps. An empty array throws, so
		 * handleDeleteEnteredPoint checks for a selection first.
		 */
		public void deletePoints(int[] indexes)
		{
			for (int i = indexes.length - 1; i >= 0; i--)
			{
				data_.remove(indexes[i]);
			}
			fireTableRowsDeleted(indexes[0], indexes[indexes.length - 1]);
		}

		public String getColumnName(int col)
		{
			return columnNames_[col];
		}

		/**
		 * The row number is never editable, and real world values always are. Image X and Y become
		 * editable only after handleAppendEnteredPoint sets rwPointsAppended_, which matches the
		 * white cells the renderer then shows.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			switch (columnIndex)
			{
			case VERTEX:
				return false;
			case RW_X_COL:
			case RW_Y_COL:
			{
				return true;
			}
			default:
			{
				if (((CalibrateSetupPanel) setupPanel_).calibPanel_.rwPointsAppended_)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			}
		}

		/**
		 * Despite its name, this inserts a new row at the given index, shifting later rows down,
		 * with no ROI index (-1). Valid rows run from 0 up to getRowCount().
		 */
		void setValueAt(int row, WTPoint imagePoint, WTPoint rwPoint)
		{
			EnteredPointItem item = new EnteredPointItem(imagePoint, rwPoint, -1);
			data_.add(row, item);
			fireTableRowsInserted(row, row);
		}

		/**
		 * Performs the same insert, but records the index the image point had in the ROI, so the
		 * selection handler can highlight it without searching.
		 */
		void setValueAt(int row, WTPoint imagePoint, WTPoint rwPoint, int index)
		{
			EnteredPointItem item = new EnteredPointItem(imagePoint, rwPoint, index);
			data_.add(row, item);
			fireTableRowsInserted(row, row);
		}

		/**
		 * Updates one coordinate of an existing row in place. Editing a real world column pushes
		 * the whole real world list to the tool at once. Image columns are not written here, so
		 * EnteredPointsCellEditor calls setImagePointsFromTable afterwards. Any other column
		 * changes nothing but still fires an update.
		 */
		void setValueAt(int row, int col, double value)
		{
			EnteredPointItem item = data_.get(row);
			if (col == X_COL)
			{
				item.setImageX(value);
			}
			else if (col == Y_COL)
			{
				item.setImageY(value);
			}
			else if (col == RW_X_COL)
			{
				item.setRWX(value);
				((CalibrateSetupPanel) setupPanel_).calibPanel_.setRealWorldPointsFromTable();
			}
			else if (col == RW_Y_COL)
			{
				item.setRWY(value);
				((CalibrateSetupPanel) setupPanel_).calibPanel_.setRealWorldPointsFromTable();
			}
			// The item was already changed in place. Setting it back changes nothing, and the
			// update event makes the table repaint the row.
			data_.set(row, item);
			fireTableRowsUpdated(row, row);
		}

		/**
		 * Column 0 shows the one-based row number, so row 0 shows 1. Coordinates are formatted
		 * through formatReal with a three-decimal pattern. An unknown column returns null.
		 */
		public Object getValueAt(int row, int col)
		{
			String value = null;
			if (col == VERTEX)
			{
				value = Integer.toString(row + 1);
			}
			else if (col == X_COL)
			{
				value = BaseSetupPanel.formatReal(data_.get(row).getImagePoint().getX(), "###0.000");
			}
			else if (col == Y_COL)
			{
				value = BaseSetupPanel.formatReal(data_.get(row).getImagePoint().getY(), "###0.000");
			}
			else if (col == RW_X_COL)
			{
				value = BaseSetupPanel.formatReal(data_.get(row).getRWPoint().getX(), "###0.000");
			}
			else if (col == RW_Y_COL)
			{
				value = BaseSetupPanel.formatReal(data_.get(row).getRWPoint().getY(), "###0.000");
			}
			return value;
		}

		/**
		 * Gives direct access to the row's item; changes made through it fire no table event.
		 */
		public EnteredPointItem getValueAt(int row)
		{
			return data_.get(row);
		}

		public int getRowCount()
		{
			return data_.size();
		}

		public int getColumnCount()
		{
			return columnNames_.length;
		}

		/**
		 * Moves the image point at index up one row, while each row keeps its real world point and
		 * stored ROI index. Example: image points A, B, C with index 2 become A, C, B. Index 0
		 * would make the insert at -1 throw; handleReorderButtonState disables the up button on
		 * row 0. No event fires here, because handlePointReorder moves the selection and writes
		 * the points afterwards.
		 */
		public void moveDataUp(int index)
		{
			WTPointList pointList = getImagePointList();
			WTPoint[] currImagePoints = pointList.getList();
			ArrayList<WTPoint> pointsArray = new ArrayList<WTPoint>();
			for (int i = 0; i < currImagePoints.length; i++)
			{
				pointsArray.add(currImagePoints[i]);
			}
			WTPoint movePoint = pointsArray.remove(index);
			pointsArray.add(index - 1, movePoint);
			// getImagePointList returned new WTPoint copies. Writing into the items' own points
			// while reading from pointsArray therefore cannot disturb values not yet read.
			for (int i = 0; i < data_.size(); i++)
			{
				data_.get(i).setImageX(pointsArray.get(i).getX());
				data_.get(i).setImageY(pointsArray.get(i).getY());
			}
		}

		/**
		 * Mirror of moveDataUp: the image point moves down one row. The last index would insert
		 * past the end and throw, so the down button is disabled on the last row.
		 */
		public void moveDataDown(int index)
		{
			WTPointList pointList = getImagePointList();
			WTPoint[] currImagePoints = pointList.getList();
			ArrayList<WTPoint> pointsArray = new ArrayList<WTPoint>();
			for (int i = 0; i < currImagePoints.length; i++)
			{
				pointsArray.add(currImagePoints[i]);
			}
			WTPoint movePoint = pointsArray.remove(index);
			pointsArray.add(index + 1, movePoint);
			for (int i = 0; i < data_.size(); i++)
			{
				data_.get(i).setImageX(pointsArray.get(i).getX());
				data_.get(i).setImageY(pointsArray.get(i).getY());
			}
		}

		/**
		 * Builds fresh copies of the image points in row order, so callers and the port never
		 * share the table's WTPoint objects.
		 */
		public WTPointList getImagePointList()
		{
			WTPoint[] points = new WTPoint[data_.size()];
			for (int i = 0; i < points.length; i++)
			{
				points[i] = new WTPoint(data_.get(i).getImagePoint().getX(), data_.get(i).getImagePoint().getY());
			}
			WTPointList pointList = new WTPointList(points);
			return pointList;
		}

		/**
		 * Same as getImagePointList, but for the real world columns.
		 */
		public WTPointList getRWPointList()
		{
			WTPoint[] points = new WTPoint[data_.size()];
			for (int i = 0; i < points.length; i++)
			{
				points[i] = new WTPoint(data_.get(i).getRWPoint().getX(), data_.get(i).getRWPoint().getY());
			}
			WTPointList pointList = new WTPointList(points);
			return pointList;
		}
	}

	/**
	 * custom cell editor
	 */
	private class EnteredPointsCellEditor extends DefaultCellEditor
	{
		/**
		 * row_, col_ and value_ are set when editing starts and read when it stops. The prev
		 * fields keep copies for the queued error handler, since a later edit overwrites the
		 * current ones.
		 */
		private transient JTextField textField_;
		private transient ConsoleUtils consoleUtils_;
		private transient Font font_;
		private transient Object value_;
		private transient int row_;
		private transient int col_;
		private transient Object prevValue_;
		private transient int prevRow_;
		private transient int prevCol_;

		public EnteredPointsCellEditor(JTextField tf)
		{
			super(tf);
			textField_ = tf;
			consoleUtils_ = ConsoleUtils.getInstance();
			// A small fixed font is used only when the system font is not. Otherwise font_ stays
			// null and the text field keeps its own font.
			if (!ToolSetupSupport.useSystemFont())
			{
				font_ = new Font("Dialog", Font.PLAIN, 9);
			}
		}

		/**
		 * Checks the typed text before committing it. Localized infinity text and anything
		 * getNumberFromText rejects count as failures. A valid value is reformatted with six
		 * decimals, stored in the model, and all image points are written to the Image Points
		 * port. super.fireEditingStopped runs in every case, so a failed edit is closed first and
		 * then reopened by the queued handler.
		 */
		protected void fireEditingStopped()
		{
			// now we must validate the string for a number
			boolean successful = true; // assume everything alright
			String value = ((JTextField) editorComponent).getText().trim(); // user data, remove extra spaces
			// The localized infinity text, with or without a leading minus, is rejected before any
			// parsing is tried.
			if (value.equals(Localizer.getString("Infinity"))
					|| value.equals("-" + Localizer.getString("Infinity")))
			{
				// bad user input
				successful = false;
			}
			else
			{
				Number newVal = consoleUtils_.getNumberFromText(value, false);
				if (newVal == null)
				{
					successful = false;
				}
				else
				{
					((JTextField) editorComponent).setText(BaseSetupPanel.formatReal(newVal.doubleValue(), "###0.000000"));
					((CalibrateSetupPanel) setupPanel_).calibPanel_.enteredPointsTableModel_.setValueAt(row_, col_,
							newVal.doubleValue());
					((CalibrateSetupPanel) setupPanel_).calibPanel_.setImagePointsFromTable();
				}
			}

			if (!successful)
			{
				// Keeps the cell's starting value and position. The queued handler runs after this
				// editor has stopped, and it reads these copies.
				prevValue_ = value_;
				prevRow_ = row_;
				prevCol_ = col_;
				// OK rather than have the failure happen on the current Event
				// loop,
				// we "queue" it on the EventQueue which stops us being reentrant
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// When the starting value was not blank, the cell is refreshed and editing
						// restarts at the same position before the error dialog opens.
						int row2 = prevRow_;
						int col2 = prevCol_;

						// if the value is not blank (i.e. a right click), then
						// it was a user error
						if ((prevValue_ != null) && (prevValue_.toString().length() > 0))
						{
							((CalibrateSetupPanel) setupPanel_).calibPanel_.enteredPointsTableModel_.fireTableCellUpdated(
									row2, col2);
							((CalibrateSetupPanel) setupPanel_).calibPanel_.enteredPointsTable_.editCellAt(row2, col2);
						}

						// The dialog has a single OK button and no parent, and it blocks until
						// dismissed.
						Object[] options = { "OK" };
						JOptionPane pane = new JOptionPane(Localizer.getString("Table2_Control_Invalid_Value_Error"),
								JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
						JDialog dialog = pane.createDialog(null, Localizer.getString("Table2_Control_Entry_Error"));
						dialog.setVisible(true);
					}
				});
			}
			super.fireEditingStopped();
		}

		/**
		 * Records the row, column and starting value for fireEditingStopped, and shows the current
		 * text right-aligned on white. value.toString() is called without a null check; getValueAt
		 * returns strings for the five known columns.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			value_ = value;
			row_ = row;
			col_ = column;
			textField_.setHorizontalAlignment(JTextField.RIGHT);
			if (font_ != null)
				textField_.setFont(font_);
			textField_.setBackground(Color.WHITE);
			textField_.setText(value.toString());
			return textField_;
		}
	}

    /**
     * One row of the entered points table. It keeps the WTPoint objects it is given, so its
     * setters change those objects in place, and any other holder of them sees the change.
     */
    private class EnteredPointItem {

        WTPoint imagePoint_;
        WTPoint rwPoint_;
        /**
         * ROI index of imagePoint_, or -1 when the row was not created from a picked ROI point.
         * The table selection handler checks it against the ROI before using it.
         */
        int pointIndex_;

        public EnteredPointItem(WTPoint imagePoint, WTPoint rwPoint, int pointIndex) {
            this.imagePoint_ = imagePoint;
            this.rwPoint_ = rwPoint;
            this.pointIndex_ = pointIndex;
        }

        public WTPoint getImagePoint() {
            return imagePoint_;
        }

        public WTPoint getRWPoint() {
            return rwPoint_;
        }

        public int getImagePointIndex() {
            return pointIndex_;
        }

        public void setImageX(double x) {
            imagePoint_.setX(x);
        }

        public void setImageY(double y) {
            imagePoint_.setY(y);
        }

        public void setRWX(double x) {
            rwPoint_.setX(x);
        }

        public void setRWY(double y) {
            rwPoint_.setY(y);
        }
    }

	/**
	 * Customized indicator light
	 */
	public class IndicatorLight extends JLabel
	{
		/**
		 * The on color is held as a percentage from 0 to 100 per channel. value() turns each one
		 * back into 0 to 255 when the tinted image is built.
		 */
		private int onRed_;
		private int onGreen_;
		private int onBlue_;

		/**
		 * shadingImage_ is the gray template, loaded once. onImage_ is the tinted copy that
		 * paintComponent draws, rebuilt on every shading change.
		 */
		private BufferedImage shadingImage_;
		private BufferedImage onImage_;

		public IndicatorLight()
		{
			// The template is loaded relative to CameraSetup's class rather than this one, so it
			// must sit in that class's images folder.
			ImageIO iio = new ImageIO();
			shadingImage_ = iio.loadFromDisk(CameraSetup.class.getResource("images/shading.png"));

			// The default color is 0, 100, 0 percent, which is green at full strength once value()
			// scales it to 255.
			onRed_ = 0;
			onGreen_ = 100;
			onBlue_ = 0;
			// The light starts at 30 by 30 pixels but may be stretched up to 5000. paintComponent
			// scales the image to whatever size the layout gives.
			setSize(new Dimension(30, 30));
			setPreferredSize(new Dimension(30, 30));
			setMaximumSize(new Dimension(5000, 5000));
			createOnColorImage();
		}

		// h in (0, 1), s and b in (0, 100)
		public void setHSBShading(double h, int s, int b)
		{
			// Color.getHSBColor takes all three components in the range 0 to 1, so saturation and
			// brightness are divided by 100. Example: h 0.178, s 100 and b 100 give a yellow-green
			// RGB, which setShading then stores.
			Color hsbColor = Color.getHSBColor((float) h, s / 100.0f, b / 100.0f);
			setShading(hsbColor.getRed(), hsbColor.getGreen(), hsbColor.getBlue());
		}

		// Input values are in (0,255)
		public void setShading(int red, int green, int blue)
		{
			// Each channel goes from 0..255 to a truncated percentage: 255 gives 100, and 128
			// gives 50 (50.19 truncated). The round trip through value() can lose a little, so 128
			// comes back as 127.
			double rd = (red / 255.0) * 100.0;
			onRed_ = (int) rd;

			double gr = (green / 255.0) * 100.0;
			onGreen_ = (int) gr;

			double bl = (blue / 255.0) * 100.0;
			onBlue_ = (int) bl;

			createOnColorImage();
		}

		/**
		 * Converts a percentage back to 0..255 by multiplying by 2.55 and truncating: 100 gives
		 * 255, and 50 gives 127.
		 */
		private int value(int percent)
		{
			return (int) (percent * 2.55);
		}

		/**
		 * Rebuilds onImage_ from the template. Only gray templates are tinted; for any other color
		 * space, onImage_ keeps whatever it held before.
		 */
		private void createOnColorImage()
		{
			int width = shadingImage_.getWidth();
			int height = shadingImage_.getHeight();

			ColorModel riCM = shadingImage_.getColorModel();
			ColorSpace riCS = riCM.getColorSpace();

			int colorspaceType = riCS.getType();

			// switch on color space
			switch (colorspaceType)
			{
			case ColorSpace.TYPE_GRAY:
			{ // gray shading image: tint each gray level with the on color
				// width*height samples are read because a gray raster has one band, and each
				// sample becomes one packed int in colorPixels.
				int length = width * height;
				int[] shadePixels = new int[length];
				int[] colorPixels = new int[length];
				onImage_ = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				Raster raster = shadingImage_.getData();
				raster.getPixels(0, 0, width, height, shadePixels);

				int redVal = value(onRed_);
				int greenVal = value(onGreen_);
				int blueVal = value(onBlue_);

				for (int i = 0; i < length; i++)
				{
					int shadePixel = shadePixels[i];
					// The pixel's gray level scales every channel, so black stays black and white
					// gets the full on color. Example: an on color of 0, 255, 0 with gray 128
					// gives green (255*128)/255 = 128.
					int gray = shadePixel & 0x000000ff;

					// Pure black template pixels become fully transparent, so the visible light
					// follows the non-black part of the template.
					int alpha = 255;
					if (gray == 0)
						alpha = 0;
					int red = (redVal * gray) / 255;
					int green = (greenVal * gray) / 255;
					int blue = (blueVal * gray) / 255;
					// Packs red, green, blue and alpha from the high byte down. The masks below
					// use the same order, so the raster splits the ints back into those four
					// samples.
					int pixel = (red << 24) | (green << 16) | (blue << 8) | alpha;
					colorPixels[i] = pixel;
				}
				DataBufferInt db = new DataBufferInt(colorPixels, length);
				int[] masks =
				{ 0xff000000, 0x00ff0000, 0x0000ff00, 0x000000ff };

				// Creates a packed raster over the int array with a scanline stride equal to
				// width. setData copies its samples band by band into onImage_.
				Raster colorRaster = Raster.createPackedRaster(db, width, height, width, masks, null);
				onImage_.setData(colorRaster);
				break;
			}
			default:
			{ // pixel with any other color scheme
				break;
			}
			}
		}

		public void paintComponent(Graphics g)
		{
			// go to 2d
			final Graphics2D g2D = (Graphics2D) g;

			// Scales the tinted image from the template's size to the label's current size.
			// Example: a 60-pixel-wide template in a 30-pixel-wide label is drawn at scale 0.5.
			AffineTransform xfm = new AffineTransform();
			xfm.setToScale((double) getWidth() / shadingImage_.getWidth(), (double) getHeight() / shadingImage_.getHeight());
			g2D.drawRenderedImage(onImage_, xfm);
		}
	}

	/**
	 * Panel for the open / save as calibration file dialog
	 */
	class CalibFilesPanel extends JPanel implements TableCellRenderer
	{
		/**
		 * Lists calibration file names in a one-column table. In save-as mode a name field is
		 * added and getFilename reads it; in open mode getFilename returns the selected row.
		 */
		private LayoutManager layout_;
		private JPanel titlePanel_;
		private JLabel title_;
		private JLabel title1_;
		private JTable table_;
		private JScrollPane scrollPane_;
		private JTextField fileNameField_;
		private ListSelectionListener_ selectionListener_;
		private boolean isSaveAsMode_;
		private TableCellRenderer previousCellRenderer_;

		// only the xml files of calibFiles are listed
		CalibFilesPanel(String calibFiles[], boolean isSaveAsMode)
		{
			String columnHeaders[] =
			{ Localizer.getString("File_Name_Column_Label") };

			layout_ = new BorderLayout(5, 15);
			isSaveAsMode_ = isSaveAsMode;

			// create title panel
			titlePanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			titlePanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));
			// The two prompt lines differ by mode, and both go into the top title panel.
			if (isSaveAsMode_)
			{
				title_ = new JLabel(Localizer.getString("Save_Program_As_Prompt"));
				title1_ = new JLabel(Localizer.getString("Save_Program_As_Prompt1"));

				titlePanel_.add(title_);
				titlePanel_.add(title1_);
			}
			else
			{
				title_ = new JLabel(Localizer.getString("Open_Program_Prompt1"));
				title1_ = new JLabel(Localizer.getString("Open_Program_Prompt2"));

				titlePanel_.add(title_);
				titlePanel_.add(title1_);
			}

			// create table panel
			int count = calibFiles.length;
			ArrayList<String> fileNames = new ArrayList<String>();
			// Only names whose extension is xml are kept. The table is built from this filtered
			// copy, so row indexes refer to it and not to calibFiles.
			for (int i = 0; i < count; i++)
			{
				String filename = calibFiles[i];
				if (validExtension(filename))
				{
					fileNames.add(filename);
				}
			}
			int newCount = fileNames.size();
			String calibFilenames[][] = new String[newCount][1];
			for (int i = 0; i < newCount; i++)
			{
				calibFilenames[i][0] = fileNames.get(i);
			}
			table_ = new JTable(calibFilenames, columnHeaders);

			// this panel wraps the default renderer to pad the cells;
			// the cells are not editable
			Class c0 = table_.getColumnClass(0);
			// This panel wraps the table's existing renderer for the column class.
			// getTableCellRendererComponent delegates to that renderer and only adds padding.
			previousCellRenderer_ = table_.getDefaultRenderer(c0);
			table_.setDefaultRenderer(c0, this);
			table_.setDefaultEditor(c0, null);

			table_.setRowSelectionAllowed(true);
			table_.setRowHeight(20);
			scrollPane_ = new JScrollPane(table_);

			// create text panel (for program name)
			fileNameField_ = new JTextField();
			fileNameField_.setPreferredSize(new Dimension(160, 20));
			JPanel namePanel = new JPanel(); // default is FlowLayout
			((FlowLayout) namePanel.getLayout()).setAlignment(FlowLayout.LEFT);

			namePanel.setPreferredSize(new Dimension(200, 55));
			JLabel nameLabel = new JLabel(Localizer.getString("File_Name_Label"));
			namePanel.add(nameLabel);
			namePanel.add(fileNameField_);

			// Copies the selected file name into the name field, so picking a row in save mode
			// fills in the name.
			selectionListener_ = new ListSelectionListener_();

			// now build the panel
			scrollPane_.setPreferredSize(new Dimension(100, 180));

			setLayout(layout_);
			add(titlePanel_, BorderLayout.NORTH);

			table_.setBorder(BorderFactory.createLoweredBevelBorder());
			table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table_.setCellSelectionEnabled(false);
			table_.setRowSelectionAllowed(true);

			fileNameField_.addKeyListener(new KeyListener()
			{
				public void keyPressed(KeyEvent e)
				{
					// keyReleased and keyTyped are forwarded here
				}

				public void keyReleased(KeyEvent e)
				{
					keyPressed(e);
				}

				public void keyTyped(KeyEvent e)
				{
					keyPressed(e);
				}
			});

			// the center panel
			add(scrollPane_, BorderLayout.CENTER);

			// the south panel?
			if (isSaveAsMode_)
			{
				// The focus request is queued on the event thread, so it runs after the
				// constructor and after whatever code adds this panel.
				add(namePanel, BorderLayout.SOUTH);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						fileNameField_.grabFocus();
					}
				});
			}
			// The selection listener is attached last, after the table's initial state is set.
			table_.getSelectionModel().addListSelectionListener(selectionListener_);
		}

		/**
		 * True when ConsoleUtils.getExtension reports exactly xml. A null result counts as
		 * invalid.
		 */
		private boolean validExtension(String filename)
		{
			String ext = ConsoleUtils.getExtension(filename);
			if (ext != null && ext.equals("xml"))
			{
				return true;
			}
			else
				return false;
		}

		/**
		 * Appends .xml unconditionally, so plan becomes plan.xml. Callers decide whether the
		 * suffix is needed.
		 */
		private String appendValidExtension(String filename)
		{
			StringBuilder sb = new StringBuilder(filename);
			sb.append(".xml");
			return sb.toString();
		}

		// returns the name of the selected program, or program in the box,
		// depending on mode. WARNING - this only retrieves the filename. It does
		// not check the drive/directory the filename resides under!
		final String getFilename()
		{
			// In save mode, the typed name gets .xml appended unless it already has that
			// extension, so an empty field yields .xml alone. In open mode, the selected row is
			// returned, or null when no row is selected.
			if (isSaveAsMode_)
			{
				String programName = fileNameField_.getText();
				if (!validExtension(programName))
				{
					programName = appendValidExtension(programName);
				}
				return programName;
			}
			int selectedIndex = table_.getSelectedRow();
			if (selectedIndex >= 0)
			{
				return (String) table_.getValueAt(selectedIndex, 0);
			}
			return null;
		}

		// Renders the cell with the previous default renderer and adds
		// horizontal padding.
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			// Delegates to the previous renderer and adds 5 pixels of empty space on the left and
			// right. The cast assumes that renderer returns a JComponent.
			JComponent component = (JComponent) previousCellRenderer_.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);

			component.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			return component;
		}

		private class ListSelectionListener_ implements ListSelectionListener
		{
			public void valueChanged(ListSelectionEvent event)
			{
				int selectedIndex = table_.getSelectedRow();
				if (selectedIndex >= 0)
				{
					String newProgramName = (String) table_.getValueAt(selectedIndex, 0);
					fileNameField_.setText(newProgramName);
				}
			}
		}

	}

    public class CalibratePanel extends JPanel implements iToolSetupCard {
        /**
         * Set while the panel builds itself or fills its controls from the tool. Most listeners
         * check it and skip writing to the tool, and the image panel and selection handlers use it
         * to ignore changes the code makes itself.
         */
        private boolean initializing_;
        // flag to see if calibration target panel is initializing
        private boolean initializingTarget_;

        /**
         * Fetch values for all fields from the tool and displays them.
         */
        private void readToolInputs()
        {
            try
            {
                // Maps the tool's mode onto the combo and its sub-selection. Target modes select
                // combo index 1 and click the matching pattern radio on a later event pass. RWC
                // (3) selects index 2. Manual (4) and two points (5) select index 0 with the
                // Manual or Two Points tab. An unknown mode, or -1 from a failed read, leaves the
                // controls as they were.
                int mode = fetchCalibrationMode();
                switch (mode)
                {
                case 0://Hex
                    modeCombo_.setSelectedIndex(1);//Target
                    // initializingTarget_ copies initializing_, so the queued radio click still
                    // knows it came from loading even though it runs after enterCardPanel has
                    // cleared initializing_. The radio handler then reads and shows the stored
                    // error instead of clearing it. Since initializing_ is clear by then, the
                    // handler's setCalibrationMode writes the same mode back and refreshes the
                    // summary.
                    initializingTarget_= initializing_; // Suppress update while setting radiobutton.
                    SwingUtilities.invokeLater(new Runnable() {
                                                      public void run() {
                                                          hexRadio_.doClick();
                                                          initializingTarget_ = false; // Back to normal update
                                                      }}); // Select Hex radio button.
                    break;
                case 1://Grid
                    modeCombo_.setSelectedIndex(1);//Target
                    initializingTarget_= initializing_; // Suppress update while setting radiobutton.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            gridRadio_.doClick();
                            initializingTarget_ = false; // Back to normal update
                        }}); // Select Grid radio button.
                    break;
                case 2://Checkerboard
                    modeCombo_.setSelectedIndex(1);//Target
                    initializingTarget_= initializing_; // Suppress update while setting radiobutton.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            checkerboardRadio_.doClick();
                            initializingTarget_ = false; // Back to normal update
                        }}); // Select Checkerboard radio button.
                    break;
                case 3:
                    modeCombo_.setSelectedIndex(2);
                    break;
                // For manual mode the combo is set before the tab; for two points the tab is set
                // before the combo. The combo's listener reads the tab to choose mode 4 or 5, but
                // setCalibrationMode does nothing while initializing_ is set.
                case 4://Pixels Only
                    modeCombo_.setSelectedIndex(0);
                    pixOnlyTabbedPane_.setSelectedIndex(1);
                    break;
                case 5://Two Point
                    pixOnlyTabbedPane_.setSelectedIndex(0);
                    modeCombo_.setSelectedIndex(0);
                    break;
                default:
                    break;
                }
                // After the mode, every patchable control rereads its port. Then the two-point
                // line, area filter, area range, feature point type, threshold range and entered
                // points are reloaded.
                targetLengthText_.refresh(); // Target components
                unitsPPText_.refresh();
                targetPitchText_.refresh();
                fetchTwoPoints(); // Two Points components
                greyLevelThresholdCB_.refresh(); // Grey Level components
                fetchEnableAreaFilter();
                areaRange_.refresh();
                // The cached range limits must be loaded before the two handlers below, because
                // each one checks its field against the other limit.
                featureSizeRangeMinValue_=areaRange_.start_;
                featureSizeRangeMaxValue_=areaRange_.end_;
                featurePointTypeCombo_.refresh();
                handleFeatureSizeRangeMin();
                handleFeatureSizeRangeMax();
                fetchThresholdRange();
                fetchRWCPoints();
            }
            catch(Exception  ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Fetches values from the tool and displays them.
         */
        private void readToolOutputs() {

            // Refreshes the time stamp, the current calibration summary and all ROIs from the
            // tool. It is used after calibrating, on entering the card and when the image changes.
            fetchCalibTimeStamp();
            WTCalibrationInfo calibInfo = fetchCalibInfo();
            updateCurrCalibDisplay(calibInfo);
            setupPanel_.imagePanel_.updateROIs();

            updateROIs(true);

        }
        //****************************************************
        // Local class data
        //****************************************************

        Font borderPlainFont_;
        /**
         * Index 0 is pixel size only, 1 is target and 2 is real world coordinates. updateROIs and
         * the cell renderer switch on these indexes.
         */
        private JComboBox modeCombo_;
        private String[] modeComboItems_;

        // three calibration setup panels
        private CardLayout settingsCardlayout_;
        private JPanel settingsPanel_;
        /**
         * Card names in settingsPanel_; the combo listener shows the card with the matching tag.
         */
        private final String pixelSizeOnlyTag_ = "pixelSizeOnly";
        private final String targetTag_ = "target";
        private final String rwcTag_ = "RWC";
        private JPanel pixelSizeOnlyPanel_;
        private JPanel targetPanel_;
        private JPanel rwcPanel_;

        /**
         * Tab 0 is Two Points and tab 1 is Manual. The tab listener maps them to modes 5 and 4.
         */
        private JTabbedPane pixOnlyTabbedPane_;
        private JPanel twoPointsPanel_;


        // two line implementation
		/**
		 * Pixel Line pane
		 */
        private JTable pixelLineTable_;
        private JScrollPane pixelLineScroll_;
        private PixelLineTableModel pixelLineTableModel_;
        private PixelLineCellEditor pixelLineCellEditor_;
        /**
         * Line ROI named TwoPointROI that shows the two points on the image. It is created on
         * first use by fetchTwoPoints or setDefaultPixelLine and found again by that name through
         * getNonPortROI.
         */
        private LineROI pixelLineROI_;
        private JLabel targetLengthLabel_;        // also two points
        private PatchableRealTextField targetLengthText_; // also two points

        /**
         * Returns false in every case.
         */
        public boolean showToolOriginValue()
        {
            boolean showToolOrigin = false;
            return showToolOrigin;
        }

        /**
         * Reads the Calibration Mode port and returns -1 if the port is missing or the read fails;
         * a failure is also shown. As a side effect, the threshold panel is hidden for
         * checkerboard mode (2) and shown for the others.
         */
        private int fetchCalibrationMode() {
            int mode = -1;
            Port1 port;
            try
            {
                String originPortName = "Calibration Mode";
                PropertyReference propRef = toolInstance_.getProperty(originPortName);

                if(propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    VTInteger vtInteger = (VTInteger) port.getValue();
                    WTInteger wtInteger = (WTInteger) vtInteger.getAsWTBase();
                    mode = wtInteger.getVal(); // Int enum calib mode fetched.
                    if(mode == 2) thresholdPanel_.setVisible(false);
                    else thresholdPanel_.setVisible(true);
                }
            }
            catch(Exception  ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
            return mode;
        }

        /**
         * Unless initializing_ is set, writes the mode to the Calibration Mode port and toggles
         * the threshold panel the same way fetchCalibrationMode does. It then refreshes the
         * calibration summary from the tool, even if the write failed.
         */
        private void setCalibrationMode(int mode) {
            Port1 port;
            if (!initializing_)
            {
                try
                {
                    PropertyReference propRef = toolInstance_.getProperty("Calibration Mode");

                    if(propRef != null)
                    {
                        port = (Port1) propRef.getProperty();
                        VTInteger vtInteger = (VTInteger) port.getValue();
                        WTInteger wtInteger = (WTInteger) vtInteger.getAsWTBase();
                        // The port's current value is unwrapped, changed and wrapped in a new
                        // VTInteger before being set.
                        wtInteger.setVal(mode);
                        port.setValue(new VTInteger(wtInteger));
                        if(mode == 2) thresholdPanel_.setVisible(false);
                        else thresholdPanel_.setVisible(true);
                    }
                }
                catch(Exception  ex)
                {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
                WTCalibrationInfo calibInfo = fetchCalibInfo();
                updateCurrCalibDisplay(calibInfo);
            }
        }

        /**
         * Writes the units-per-pixel field to the tool. The summary and error displays are cleared
         * only when the stored value actually changed, so leaving the field unchanged keeps what
         * is shown.
         */
        private void handleUnitsPP()
        {
            try
            {
                double prevVal = unitsPPText_.dValue_;
                unitsPPText_.writeToDevice();
                if (unitsPPText_.dValue_ != prevVal)
                {
                    updateCurrCalibDisplay(null);
                    updateCalibErrorDisplay(true);
                }
            }
            catch(Exception  ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Same pattern as handleUnitsPP, for the Real World Length field: the displays are cleared
         * only when the written value differs from the previous one.
         */
        private void handleRealWorldLength()
        {
            try
            {
                double prevVal = targetLengthText_.dValue_;
                targetLengthText_.writeToDevice();
                if (targetLengthText_.dValue_ != prevVal)
                {
                    updateCurrCalibDisplay(null);
                    updateCalibErrorDisplay(true);
                }
            }
            catch(Exception  ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        private JPanel manualPanel_;
        private JLabel calibErrorPixelSizeLabel_;
        private JLabel calibErrorPixelSizeValue_;

        // Manual panel data members

        private JLabel                 unitsPPManLabel_;
        private PatchableRealTextField unitsPPText_;

        private JLabel calibErrorManualValue_;

        //****************************************************
        // Local class methods
        //****************************************************

        /*************************************************************
         * Creates and populates the two points calibration panel.
         **/
        private JPanel createTwoPointsPanel()
        {
            // Basic layout panel for calibration tab. All contents
            // added to center.

            JPanel calibPanel = new JPanel(new BorderLayout());
            // Builds the Two Points tab: the real world length field, the two-row table of line
            // end points, and the error readout. The table's editor and the line ROI exchange end
            // points through pixelLineTableModel_, which must hold exactly two rows.
            calibPanel.setBorder(new EmptyBorder(5,5,5,5));

            // Panel to hold the pixel line table and RW length text field

            JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            settingsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            // borderPlainFont_ stays null with the system font, and TitledBorder treats null as
            // its default font. The manual, target and RWC panels reuse whatever value this
            // leaves.
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            }

            CompoundBorder border = BorderFactory.createCompoundBorder(
                                    BorderFactory.createTitledBorder(
                                    BorderFactory.createBevelBorder(BevelBorder.RAISED),
                                                                    Localizer.getString("Calib_Setup_Settings"),
                                                                    TitledBorder.LEFT,
                                                                    TitledBorder.TOP,
                                                                    borderPlainFont_,
                                                                    Color.black),
                                    new EmptyBorder(0,0,0,0));

            settingsPanel.setBorder(border);

            // Basic layout is to use grid bag for all controls in this panel

            JPanel gridPanel = new JPanel(new GridBagLayout());
            settingsPanel.add(gridPanel);

            // Target length label and text and its listeners

            targetLengthLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Target_Length") + ":");

            // Match the text area to the pattern

            targetLengthText_ = new PatchableRealTextField(toolInstance_, "Real World Length");
            // Focus loss and Enter both call handleRealWorldLength, so the value is written
            // whichever way the user leaves the field.
            targetLengthText_.setMatchPattern("###0.000000");
            targetLengthText_.setToolTipText(Localizer.getString("Camera_Setup_RW_Length_TT"));
            targetLengthText_.setHorizontalAlignment(JTextField.RIGHT);
            targetLengthText_.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    handleRealWorldLength();
                }
            });

            // Handle change of text entry (i.e. hitting RETURN)

            targetLengthText_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    handleRealWorldLength();
                }
            });


            // Table of coordinates

            pixelLineTableModel_ = new PixelLineTableModel();
            // Two placeholder rows exist from the start, so the row selection below and the
            // editor's use of rows 0 and 1 have rows to refer to until fetchTwoPoints fills in
            // real values.
            pixelLineTableModel_.setValueAt(0, new WTPoint(0.0, 0.0));
            pixelLineTableModel_.setValueAt(1, new WTPoint(0.0, 0.0));

            // Create the table of coordinates

            pixelLineTable_ = new JTable(pixelLineTableModel_);
            pixelLineTable_.setToolTipText(Localizer.getString("Camera_Setup_Line_Points_TT"));
            pixelLineTable_.setShowHorizontalLines(true);
            pixelLineTable_.setShowVerticalLines(true);
            pixelLineTable_.setRowSelectionAllowed(true);
            pixelLineTable_.getTableHeader().setReorderingAllowed(false);
            // The entered points table uses the same renderer class, so in RWC mode columns 1 and
            // 2 are grayed here as well until points are appended.
            pixelLineTable_.setDefaultRenderer(Object.class, new PointListCellRenderer());
            pixelLineTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            pixelLineTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 10));

            // Editor for the coordinate cells

            pixelLineCellEditor_ = new PixelLineCellEditor(new JTextField());
            // PixelLineCellEditor checks each edit and pushes it to the line ROI and the Two
            // Points port.
            pixelLineTable_.setDefaultEditor(Object.class, pixelLineCellEditor_);

            // Set single row selected from start

            pixelLineTable_.setRowSelectionInterval(0, 0);

            // Center the header text

            TableCellRenderer rend = pixelLineTable_.getTableHeader().getDefaultRenderer();
            // The cast relies on the header's default renderer being a JLabel, as Swing's default
            // header renderer is.
            JLabel headerLabel = (JLabel)rend;
            headerLabel.setHorizontalAlignment(JLabel.CENTER);

            if (!ToolSetupSupport.useSystemFont())
            {
                pixelLineTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 9));
            }
            else
            {
                pixelLineTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, pixelLineTable_.getFont().getSize()));
                pixelLineTable_.setRowHeight(22);
            }

            // Create a scroll pane and add the table to it

            pixelLineScroll_ = new JScrollPane();
            pixelLineScroll_.getViewport().add(pixelLineTable_, null);
            pixelLineScroll_.getViewport().setAutoscrolls(true);

            // Column sizes for the pixel line table

            TableColumnModel colmodel = pixelLineTable_.getColumnModel();
            // Column 0 is narrow for the row number, and the coordinate columns are wider; both
            // get larger widths with the system font.
            for (int i=0; i<colmodel.getColumnCount(); i++)
            {
                if (i == 0)
                {
                    if (!ToolSetupSupport.useSystemFont())
                    {
                        colmodel.getColumn(i).setPreferredWidth(25);
                    }
                    else
                    {
                        colmodel.getColumn(i).setPreferredWidth(45);
                    }
                }
                else
                {
                    if (!ToolSetupSupport.useSystemFont())
                    {
                        colmodel.getColumn(i).setPreferredWidth(60);
                    }
                    else
                    {
                        colmodel.getColumn(i).setPreferredWidth(95);
                    }
                }
            }

            // Calibration error label

            calibErrorPixelSizeLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");

            // Pixel Size display field

            calibErrorPixelSizeValue_ = new JLabel("None");
            calibErrorPixelSizeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            calibErrorPixelSizeValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_None_TT"));

            // Row 0 holds the length label and field, row 1 the table spanning both columns, and
            // row 2 the error label and value.
            gridPanel.add(targetLengthLabel_    , new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 5, 5), 0, 0));
            gridPanel.add(targetLengthText_     , new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 5, 5), 0, 0));

            // Scroller spans both columns

            if (!ToolSetupSupport.useSystemFont())
            {
                gridPanel.add(pixelLineScroll_      , new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 85), 0, 0));
            }
            else
            {
                gridPanel.add(pixelLineScroll_      , new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 35), 0, 0));
            }

            gridPanel.add(calibErrorPixelSizeLabel_        , new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 2, 0, 5), 0, 0));
            gridPanel.add(calibErrorPixelSizeValue_        , new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 2, 0, 5), 0, 0));

            // The small-font layout uses fixed preferred sizes; with the system font, larger fixed
            // sizes are used instead.
            if (!ToolSetupSupport.useSystemFont())
            {
                targetLengthLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                targetLengthText_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibErrorPixelSizeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibErrorPixelSizeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                pixelLineScroll_.setPreferredSize(new Dimension(149, 76));
                targetLengthText_.setPreferredSize(new Dimension(62, 20));
            }
            else
            {
                pixelLineScroll_.setPreferredSize(new Dimension(250, 100));
                targetLengthText_.setPreferredSize(new Dimension(102, 20));
            }

            calibPanel.add(settingsPanel, BorderLayout.CENTER);
            return calibPanel;
        }

        /*************************************************************
         * Create and populate the manual calibration panel.
         **/
        private JPanel createManualPanel()
        {
            // Basic layout panel for calibration tab. All contents added to center.

            JPanel calibPanel = new JPanel(new BorderLayout());
            calibPanel.setBorder(new EmptyBorder(5,5,5,5));

            JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            settingsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            // borderPlainFont_ is whatever createTwoPointsPanel left, since
            // createPixelSizeOnlyPanel builds that panel first.
            CompoundBorder border = BorderFactory.createCompoundBorder(
                                    BorderFactory.createTitledBorder(
                                    BorderFactory.createBevelBorder(BevelBorder.RAISED),
                                                                    Localizer.getString("Calib_Setup_Settings"),
                                                                    TitledBorder.LEFT,
                                                                    TitledBorder.TOP,
                                                                    borderPlainFont_,
                                                                    Color.black),
                                    new EmptyBorder(0,0,0,0));

            settingsPanel.setBorder(border);

            // This is a grid bag to align top for controls

            JPanel gridManualPanel = new JPanel(new GridBagLayout());
            settingsPanel.add(gridManualPanel, BorderLayout.NORTH);

            unitsPPManLabel_ = new JLabel(Localizer.getString("Units_per_Pixel") + ":");

            // Units Per Pixel field. Like the length field, focus loss and Enter both go to
            // handleUnitsPP.
            unitsPPText_ = new PatchableRealTextField(toolInstance_, "Units Per Pixel");
            unitsPPText_.setMatchPattern("###0.000000");
            unitsPPText_.setToolTipText(Localizer.getString("Camera_Setup_Manual_UPP_TT"));
            unitsPPText_.setHorizontalAlignment(JTextField.RIGHT);
            unitsPPText_.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    handleUnitsPP();
                }
            });

            // Handle change of text entry (i.e. hitting RETURN)

            unitsPPText_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    handleUnitsPP();
                }
            });

            // Calibration error label

            JLabel calibManualErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");

            // Manual calibration error field

            calibErrorManualValue_ = new JLabel("None");
            calibErrorManualValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            calibErrorManualValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_None_TT"));


            // Manual panel controls

            gridManualPanel.add(unitsPPManLabel_     , new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 5), 0, 0));

            // Insets and sizes differ between the small fixed font and the system font.
            if (!ToolSetupSupport.useSystemFont())
            {
                gridManualPanel.add(unitsPPText_         , new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 8, 5, 67), 0, 0));
            }
            else
            {
                gridManualPanel.add(unitsPPText_         , new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            }

            gridManualPanel.add(calibManualErrorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 5), 0, 0));
            gridManualPanel.add(calibErrorManualValue_  , new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 8, 5, 5), 0, 0));

            if (!ToolSetupSupport.useSystemFont())
            {
                unitsPPManLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                unitsPPText_.setFont(BaseSetupPanel.PLAIN_FONT);
                unitsPPText_.setPreferredSize(new Dimension(67, 20));
                calibManualErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                calibErrorManualValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                settingsPanel.setPreferredSize(new Dimension(246, 175));
            }
            else
            {
                unitsPPText_.setPreferredSize(new Dimension(97, 20));
                settingsPanel.setPreferredSize(new Dimension(366, 200));
            }

            calibPanel.add(settingsPanel, BorderLayout.CENTER);
            return calibPanel;
        }

        private JLabel targetPitchLabel_;
		/**
		 * Calibration Targets pane
		 */
		private PatchableRealTextField targetPitchText_;

        private JLabel patternLabel_;
        private JRadioButton hexRadio_;
        private JRadioButton gridRadio_;
        private JRadioButton checkerboardRadio_;
        private ButtonGroup patternGroup_;
        private JLabel hexPatternImage_;
        private JLabel gridPatternImage_;
        private JLabel checkerboardPatternImage_;
        private ImageIcon hexImage_;
        private ImageIcon gridImage_;
        private ImageIcon checkerboardImage_;

        private JLabel calibErrorTargetLabel_;
        private JLabel calibErrorTargetValue_;
        private JLabel avReprojErrorValue_;
        private JLabel maxReprojErrorValue_;
        /**
         * Indicator lights beside the target and points error readouts. fetchRMSReprojectionError
         * colors them and makes them visible, and updateCalibErrorDisplay hides them.
         */
        private IndicatorLight errorTargetIndicatorLight_;

        private JLabel calibErrorPointsLabel_;
        private JLabel calibErrorPointsValue_;
		/**
		 * Reference Points pane
		 */
		private JLabel avReprojPointsErrorValue_;
        private JLabel maxReprojPointsErrorValue_;
        private IndicatorLight errorPointsIndicatorLight_;

        // grey level threshold
        private JLabel greyLevelThresholdLabel_;
        /**
         * Patchable controls bound to tool ports by name: refresh reads the port, and
         * writeToDevice stores the control's value.
         */
        private PatchableAutoComboBox greyLevelThresholdCB_;
        //feature filter settings
        private JLabel featureSizeRangeMinLabel_;
        /**
         * Start and end fields of the Area Range port. featureSizeRangeMinValue_ and
         * featureSizeRangeMaxValue_ cache the last accepted integers, so each field can be checked
         * against the other.
         */
        private PatchableRealRangeFields areaRange_;
        private JLabel featureSizeRangeMaxLabel_;
        private double featureSizeRangeMinValue_;
        private double featureSizeRangeMaxValue_;
        private JRadioButton autodetectSizeRB_;
        private JRadioButton customSizeRB_;

        // for the threshold panel
        private RangeScrollBar fixedThresholdRangeScroll_;
        /**
         * Threshold range scroll bar over 0 to 100, written to the Manual Grey Level Threshold
         * port. It is enabled while the grey level combo shows index 3.
         */
        private JPanel fixedThresholdRangePanel_;
        private JPanel thresholdPanel_;

        /**
         * Sets up a wait cursor for the file chooser dialog when changing directories.
         */
        private void showWaitCursorOnChangeDirectory(final ImpactDeviceFileChooser fileChooser,
                final ImpactFileSystemView fsv)
        {
            // On a directory change, the wait cursor is set only if the new directory holds at
            // least one file the chooser's filter accepts. The listing goes through fsv, the same
            // view the chooser uses.
            fileChooser.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent e)
                {
                    String propName = e.getPropertyName();
                    if(propName.equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY))
                    {
                        File[] currentFiles = fsv.getFiles(fileChooser.getCurrentDirectory(),fileChooser.isFileHidingEnabled());
                        boolean empty=true;
                        for(File file : currentFiles)
                        {
                            if (fileChooser.accept(file))
                            {
                                empty=false;
                                break;
                            }
                        }
                        if (empty==false)
                        {
                            fileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        }
                        return;
                    }
                }
            });

            // Any change to the chooser's list model queues a reset to the default cursor, which
            // clears the wait cursor once the list has been refilled. The cast assumes the chooser
            // uses a BasicFileChooserUI.
            ListModel model = ((BasicFileChooserUI)fileChooser.getUI()).getModel();
            model.addListDataListener(new ListDataListener()
            {
                @Override
                public void contentsChanged(ListDataEvent e)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    { @Override
                    public void run()
                    {fileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}});
                }

                @Override
                public void intervalAdded(ListDataEvent e)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    { @Override
                    public void run()
                    {fileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}});
                }

                @Override
                public void intervalRemoved(ListDataEvent e)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    { @Override
                    public void run()
                    {fileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}});
                }
            });
        }

        /**
         * Responds to the Load button to tell the tool to load from a cml file
         * then fetches all values from the tool and updates the UI.
         */
        private void handleLoadFile()
        {
            // The chooser starts in the device's calibration folder and also offers the device's
            // vision folder. fsv is final because the approval and cursor listeners use it.
            File[] startingFile = new File[1];
            ImpactDeviceFile startingDir = null;
            startingDir = new ImpactDeviceFile(ImpactDeviceFile.VISION_CALIB_PATH_DISPLAY_NAME, CalibrationSetup.this.toolInstance_.getVisionDevice().getVisionDeviceManager());
            startingFile[0] = startingDir;
            ImpactDeviceFile deviceDir = new ImpactDeviceFile(ImpactDeviceFile.VISION_PATH_DISPLAY_NAME, CalibrationSetup.this.toolInstance_.getVisionDevice().getVisionDeviceManager());
            ArrayList<ImpactDeviceFile> deviceDirs = new ArrayList<ImpactDeviceFile>();
            deviceDirs.add(startingDir);
            deviceDirs.add(deviceDir);
            final ImpactFileSystemView fsv = new ImpactFileSystemView(startingFile, deviceDirs, false);
            final ImpactDeviceFileChooser fileChooser = new ImpactDeviceFileChooser(fsv)
            {
                @Override
                public void approveSelection(){
                    // For files under the device vision path, existence is checked by listing the
                    // parent through fsv and matching names; other files are checked with
                    // File.exists. A name that is not found shows an error and keeps the chooser
                    // open.
                    if (this.getSelectedFile().getPath().startsWith(ImpactDeviceFile.VISION_PATH_DISPLAY_NAME))
                    {
                        ImpactDeviceFile parentDir = new ImpactDeviceFile(this.getSelectedFile().getParent(), CalibrationSetup.this.toolInstance_.getVisionDevice().getVisionDeviceManager());
                        File[] dirFiles = fsv.getFiles(parentDir, true);
                        boolean found = false;
                        File file = null;
                        for (int i = 0; i < dirFiles.length; i++)
                        {
                            file = dirFiles[i];
                            if (file.getName().equals(this.getSelectedFile().getName()))
                            {
                                found = true;
                                break;
                            }
                        }
                        if (found)
                        {
                            super.approveSelection();
                        }
                        else
                        {
                            JOptionPane.showMessageDialog(this.getParent(), Localizer.getString("Calib_Setup_Load_File_Error"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    else
                    {
                        if(this.getSelectedFile().exists())
                        {
                            super.approveSelection();
                        }
                        else
                        {
                            JOptionPane.showMessageDialog(this.getParent(), Localizer.getString("Calib_Setup_Load_File_Error"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            };
            // The cursor listeners must be attached before showOpenDialog blocks.
            showWaitCursorOnChangeDirectory(fileChooser, fsv);
            fileChooser.setDialogTitle (Localizer.getString("Load"));
            fileChooser.setFileSelectionMode (JFileChooser.FILES_AND_DIRECTORIES);
            // The regex .* accepts any name, so filtering comes from the extensions and
            // description read from OEMResources.
            Pattern filenamePattern = Pattern.compile(".*");
            String[] extensions = OEMResources.getStringArray("Vision_Device_Calibration_File_Ext");
            String description = OEMResources.getString("Vision_Device_Calibration_File_Description");

            fileChooser.setFileFilter (new CMLFileFilter(extensions, description, filenamePattern, true));
            // The chooser opens on the calibration folder. showOpenDialog then blocks, with a new
            // JFrame as parent, until the user approves or cancels.
            fileChooser.setCurrentDirectory(startingDir);

            // display file chooser dialog
            int returnVal = fileChooser.showOpenDialog (new JFrame());

            // responding to Open button
            if(returnVal == JFileChooser.APPROVE_OPTION)
            {
                try
                {
                    File fileToLoad = fileChooser.getSelectedFile();
                    // Only names ending in lower-case .cml are loaded; any other name shows an
                    // invalid file type error.
                    if(fileToLoad.getName().endsWith(".cml"))
                    {
                        // Display paths are mapped to device paths: the calibration folder becomes
                        // /cf/Calibration/ plus the name, the vision folder becomes /cf/ plus the
                        // name, and anything else is passed as an absolute local path. The
                        // calibration folder is tested first, so if its display path begins with
                        // the vision folder's, it still takes the first branch. Only the file name
                        // is appended, not any subfolder.
                        if(fileToLoad.getPath().startsWith(ImpactDeviceFile.VISION_CALIB_PATH_DISPLAY_NAME))
                        {
                            String filepath = "/cf/Calibration/" + fileToLoad.getName();
                            ((CalibrationTool)CalibrationSetup.this.toolInstance_).LoadCalibration_With_Filename(filepath);
                        }
                        else if(fileToLoad.getPath().startsWith(ImpactDeviceFile.VISION_PATH_DISPLAY_NAME))
                        {
                            String filepath = "/cf/" + fileToLoad.getName();
                            ((CalibrationTool)CalibrationSetup.this.toolInstance_).LoadCalibration_With_Filename(filepath);
                        }
                        else
                        {
                            ((CalibrationTool)CalibrationSetup.this.toolInstance_).LoadCalibration_With_Filename(fileToLoad.getAbsolutePath());
                        }
                        // Re-entering the card rereads every input and output from the tool, so
                        // the loaded calibration shows at once.
                        enterCardPanel();
                    }
                    else
                    {
                        setupPanel_.displayErrorMessage(Localizer.getString("Invalid_File_Type"));
                    }
                }
                catch(Exception  ex)
                {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
        }

        /**
         * Sets the runtime calibration parameters to match the Input Image calibration parameters.
         */
        private void handleSetToInputImage() {
            // Asks for confirmation in a modal, always-on-top warning with Cancel as the default.
            // Only an explicit Continue applies the input image's calibration through the tool;
            // closing the dialog leaves a value other than Continue, so nothing happens.
            Object[] options = {Localizer.getString("Calib_Setup_Continue"), Localizer.getString("Cancel")};
            JOptionPane pane = new JOptionPane( Localizer.getString("Calib_Setup_Set_To_Input_Image_Prompt"),
                                                JOptionPane.WARNING_MESSAGE,
                                                JOptionPane.DEFAULT_OPTION,
                                                null,
                                                options,
                                                options[1]);
            JDialog dialog = pane.createDialog(setupPanel_.getTopLevelAncestor(), Localizer.getString("Warning_Title"));
            dialog.setAlwaysOnTop(true);
            dialog.setModal(true);
            dialog.setVisible(true);

            Object selectedValue = pane.getValue();
            if(options[0].equals(selectedValue)) {
                ((CalibrationTool)CalibrationSetup.this.toolInstance_).ApplyCalibrationToCameraMethod();
            }
        }

        private JPanel createTargetPanel()
        {
            // Builds the target card: the pitch field, the pattern radios with pictures, the
            // feature settings (threshold type, size mode, area range and threshold range), and
            // the error readout with its indicator light.
            JPanel calibPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            calibPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;

            // titled border with a negative empty inner border for the settings panel
            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createBevelBorder(BevelBorder.RAISED),
                            Localizer.getString("Calib_Setup_Settings"), TitledBorder.LEFT,
                            TitledBorder.TOP, borderPlainFont_, Color.black),
                    new EmptyBorder(-3, -3, 0, 0));
            settingsPanel.setBorder(border);


            // start grid panel
            JPanel gridPanel = new JPanel(new GridBagLayout());
            gridPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            settingsPanel.add(gridPanel);

            // create target pitch and pattern

            // create target pitch
            targetPitchLabel_ = new JLabel(Localizer.getString("Target_Pitch") + ":");
            // Focus loss and Enter both call handleTargetPitch.
            targetPitchText_ = new PatchableRealTextField(toolInstance_, "Target Pitch");
            targetPitchText_.setMatchPattern("###0.000000");
            targetPitchText_.setToolTipText(Localizer.getString("Camera_Setup_Target_Pitch_TT"));
            targetPitchText_.setHorizontalAlignment(JTextField.RIGHT);
            targetPitchText_.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e)
                {
                    handleTargetPitch();
                }
            });

            targetPitchText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    handleTargetPitch();
                }
            });

            // create pattern
            patternLabel_ = new JLabel(Localizer.getString("Target_Pattern") + ":");
            hexRadio_ = new JRadioButton(Localizer.getString("Circles_Hexagon"));
            hexRadio_.setToolTipText(Localizer.getString("Camera_Setup_Circles_Hexagon_TT"));
            // Each pattern radio first updates the error display, then writes its mode (0, 1 or
            // 2). While loading, initializingTarget_ is set, so false is passed and the stored
            // error is shown; on a user click, true is passed and the display is cleared.
            hexRadio_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    updateCalibErrorDisplay(!initializingTarget_);
                    setCalibrationMode(0);
                }
            });

            gridRadio_ = new JRadioButton(Localizer.getString("Circles_Grid"));
            gridRadio_.setToolTipText(Localizer.getString("Camera_Setup_Circles_Grid_TT"));
            gridRadio_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    updateCalibErrorDisplay(!initializingTarget_);
                    setCalibrationMode(1);
                }
            });

            checkerboardRadio_ = new JRadioButton(Localizer.getString("Checkerboard"));
            checkerboardRadio_.setToolTipText(Localizer.getString("Camera_Setup_Checkerboard_TT"));
            checkerboardRadio_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    updateCalibErrorDisplay(!initializingTarget_);
                    setCalibrationMode(2);
                }
            });

            // The group keeps at most one pattern selected. Until one is chosen none is, and the
            // combo listener handles that case by clicking hex.
            patternGroup_ = new ButtonGroup();
            patternGroup_.add(hexRadio_);
            patternGroup_.add(gridRadio_);
            patternGroup_.add(checkerboardRadio_);
            hexImage_ = new ImageIcon(CameraSetup.class.getResource("images/HexPattern.png"));
            gridImage_ = new ImageIcon(CameraSetup.class.getResource("images/GridPattern.png"));
            checkerboardImage_ = new ImageIcon(CameraSetup.class.getResource("images/CheckerboardPattern.png"));
            hexPatternImage_ = new JLabel();
            hexPatternImage_.setOpaque(false);
            hexPatternImage_.setIcon(hexImage_);
            gridPatternImage_ = new JLabel();
            gridPatternImage_.setOpaque(false);
            gridPatternImage_.setIcon(gridImage_);
            checkerboardPatternImage_ = new JLabel();
            checkerboardPatternImage_.setOpaque(false);
            checkerboardPatternImage_.setIcon(checkerboardImage_);


            // create calibration error
            calibErrorTargetLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");
            calibErrorTargetValue_ = new JLabel("None");
            calibErrorTargetValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            calibErrorTargetValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_CalUnknown_TT"));

            // create average reprojection error
            JLabel avReprojErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error") + ":");
            avReprojErrorValue_ = new JLabel("None");
            avReprojErrorValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            avReprojErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error_TT"));

            // create max reprojection error
            JLabel maxReprojErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error") + ":");
            maxReprojErrorValue_ = new JLabel("None");
            maxReprojErrorValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            maxReprojErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error_TT"));

            // create calibration data and threshold type/setting panels

            // create feature setting panel

            // create grey level threshold type
            greyLevelThresholdLabel_ = new JLabel(Localizer.getString("Grey_Level_Threshold_Type") + ":");
            greyLevelThresholdCB_ = new PatchableAutoComboBox(toolInstance_, "Grey Level Threshold Type");
            greyLevelThresholdCB_.setToolTipText(Localizer.getString("Camera_Setup_Grey_Level_Threshold_Type_TT"));
            // Writes the threshold type unless loading. The fixed range scroll bar is enabled only
            // for index 3.
            greyLevelThresholdCB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent de)
                {
                    if (!initializing_)
                    {
                        try
                        {
                            greyLevelThresholdCB_.writeToDevice();

                            // enable the threshold range scroll bar only when the fixed threshold type (index 3) is selected
                            if (greyLevelThresholdCB_.getSelectedIndex() == 3)
                            {
                                fixedThresholdRangeScroll_.setEnabled(true);
                             }
                            else
                            {
                                fixedThresholdRangeScroll_.setEnabled(false);
                            }
                        }
                        catch(Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            // auto detect size selection box
            JLabel sizeLabel = new JLabel(Localizer.getString("Size") + ":");
            autodetectSizeRB_ = new JRadioButton(Localizer.getString("Camera_Setup_Autodetect_Size"));
            autodetectSizeRB_.setToolTipText(Localizer.getString("Camera_Setup_Autodetect_Size_TT"));
            // Both size radios call setEnableAreaFilter, which reads customSizeRB_ to decide, so
            // either button stores the right value.
            autodetectSizeRB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if (!initializing_)
                    {
                        setEnableAreaFilter();
                    }
                }
            });


            // custom size selection box
            customSizeRB_ = new JRadioButton(Localizer.getString("Camera_Setup_Custom_Size"));
            customSizeRB_.setToolTipText(Localizer.getString("Camera_Setup_Custom_Size_TT"));
            customSizeRB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if (!initializing_)
                    {
                        setEnableAreaFilter();
                    }
                }
            });

            ButtonGroup size = new ButtonGroup();
            size.add(autodetectSizeRB_);
            size.add(customSizeRB_);

            // create range min and max labels
            featureSizeRangeMinLabel_ = new JLabel(Localizer.getString("Min") + ":");
            featureSizeRangeMaxLabel_ = new JLabel(Localizer.getString("Max") + ":");

            // Enter and focus loss on each range field run the matching handler, and errors go to
            // the setup error display.
            areaRange_ = new PatchableRealRangeFields(toolInstance_, "Area Range");
            areaRange_.setHorizontalAlignment(JTextField.RIGHT);
            areaRange_.getStartTextField().setToolTipText(Localizer.getString("Camera_Setup_Area_Range_Min_TT"));
            areaRange_.getEndTextField().setToolTipText(Localizer.getString("Camera_Setup_Area_Range_Max_TT"));

            areaRange_.getStartTextField().addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!initializing_)
                    {
                        try
                        {
                            handleFeatureSizeRangeMin();
                        }
                        catch(Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            areaRange_.getStartTextField().addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e)
                {

                }
                public void focusLost(FocusEvent e)
                {
                    if (!initializing_)
                    {
                        try
                        {
                            handleFeatureSizeRangeMin();
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            areaRange_.getEndTextField().addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!initializing_)
                    {
                        try
                        {
                            handleFeatureSizeRangeMax();
                        }
                        catch(Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            areaRange_.getEndTextField().addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e)
                {

                }
                public void focusLost(FocusEvent e)
                {
                    if (!initializing_)
                    {
                        try
                        {
                            handleFeatureSizeRangeMax();
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            JPanel featureRangePanel = new JPanel(new FlowLayout(
                    FlowLayout.LEFT));
            featureRangePanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            featureRangePanel.add(featureSizeRangeMinLabel_);
            featureRangePanel.add(areaRange_.getStartTextField());
            featureRangePanel.add(Box.createHorizontalStrut(3));
            featureRangePanel.add(featureSizeRangeMaxLabel_);
            featureRangePanel.add(areaRange_.getEndTextField());

            fixedThresholdRangePanel_ = new JPanel();
            fixedThresholdRangePanel_.setLayout(new BorderLayout());
            fixedThresholdRangePanel_.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), Localizer.getString("Threshold_Range"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.black));
            fixedThresholdRangePanel_.setToolTipText(Localizer.getString("Threshold_Range_Tooltip"));
            // The scroll range is set to 0 through 100.
            fixedThresholdRangeScroll_ = new RangeScrollBar();
            fixedThresholdRangeScroll_.setPrecision(1);
            fixedThresholdRangeScroll_.setBorder(new EmptyBorder(-5, 0, 0, 0));
            fixedThresholdRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            fixedThresholdRangeScroll_.setTrackBackground(Color.white);
            fixedThresholdRangeScroll_.setRangeScrollMin(0.0);
            fixedThresholdRangeScroll_.setRangeScrollMax(100.0);

            fixedThresholdRangePanel_.add(fixedThresholdRangeScroll_, "Center");

            // add handler
            fixedThresholdRangeScroll_.addAdjustmentListener(new AdjustmentListener() {
                public void adjustmentValueChanged(AdjustmentEvent adjustmentEvent)
                {
                    // Writes only when not loading and only after the user has finished adjusting,
                    // so a drag sends one value rather than one per step.
                    if (!initializing_ && !fixedThresholdRangeScroll_.getValueIsAdjusting())
                        setThresholdRange();
                }
            });


            // create threshold panel
            thresholdPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            CompoundBorder featureBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                            Localizer.getString("Camera_Setup_Feature_Settings"), TitledBorder.LEFT,
                            TitledBorder.TOP, borderPlainFont_, Color.black),
                    new EmptyBorder(-3, -3, 0, 0));
            thresholdPanel_.setBorder(featureBorder);
            // thresholdPanel_ is kept as a field because fetchCalibrationMode and
            // setCalibrationMode hide it for checkerboard mode.
            if (!ToolSetupSupport.useSystemFont())
                thresholdPanel_.setPreferredSize(new Dimension(247, 215));

            // start threshold panel grid
            JPanel thresholdGridPanel = new JPanel(new GridBagLayout());
            thresholdGridPanel.setBorder(new EmptyBorder(-2, -2, 0, -2));
            thresholdPanel_.add(thresholdGridPanel);

            // place everything into the threshold panel grid
            thresholdGridPanel.add(greyLevelThresholdLabel_, new GridBagConstraints(
                    0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 4, 5), 0, 0));

            thresholdGridPanel.add(greyLevelThresholdCB_, new GridBagConstraints(
                    0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 15, 4, 5), 0, 0));

            thresholdGridPanel.add(sizeLabel, new GridBagConstraints(
                    0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 4, 0), 0, 0));

            thresholdGridPanel.add(autodetectSizeRB_, new GridBagConstraints(
                    1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

            thresholdGridPanel.add(customSizeRB_, new GridBagConstraints(
                    1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

            thresholdGridPanel.add(featureRangePanel, new GridBagConstraints(
                    2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, -55, 0, 5), 0, 0));

            thresholdGridPanel.add(fixedThresholdRangePanel_,
                    new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 5, 0, 5), 0, 0));

            // Applies small-font styling and sizes; the system-font branch only sets larger sizes.
            if (!ToolSetupSupport.useSystemFont())
            {
                // set small font
                targetPitchLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                targetPitchText_.setFont(BaseSetupPanel.PLAIN_FONT);
                
                patternLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                hexRadio_.setFont(BaseSetupPanel.PLAIN_FONT);
                gridRadio_.setFont(BaseSetupPanel.PLAIN_FONT);
                checkerboardRadio_.setFont(BaseSetupPanel.PLAIN_FONT);

                calibErrorTargetLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibErrorTargetValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                avReprojErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                avReprojErrorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                maxReprojErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                maxReprojErrorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                
                greyLevelThresholdLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                greyLevelThresholdCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                
                featureSizeRangeMinLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                featureSizeRangeMaxLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                areaRange_.getStartTextField().setFont(BaseSetupPanel.PLAIN_FONT);
                areaRange_.getEndTextField().setFont(BaseSetupPanel.PLAIN_FONT);
                sizeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                autodetectSizeRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                customSizeRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                fixedThresholdRangeScroll_.setTextFont(BaseSetupPanel.PLAIN_FONT);

                // set small font preferred sizes
                targetPitchText_.setPreferredSize(new Dimension(67, 20));
                avReprojErrorValue_.setPreferredSize(new Dimension(53, avReprojErrorValue_.getPreferredSize().height));
                maxReprojErrorValue_.setPreferredSize(new Dimension(53, maxReprojErrorValue_.getPreferredSize().height));
                greyLevelThresholdCB_.setPreferredSize(new Dimension(190, greyLevelThresholdCB_.getPreferredSize().height));
                areaRange_.getStartTextField().setPreferredSize(new Dimension(57, 20));
                areaRange_.getEndTextField().setPreferredSize(new Dimension(57, 20));
                fixedThresholdRangeScroll_.setPreferredSize(new Dimension(175, 50));
            }
            else
            {
                // set large font preferred sizes
                targetPitchText_.setPreferredSize(new Dimension(97, 20));
                avReprojErrorValue_.setPreferredSize(new Dimension(83, 20));
                maxReprojErrorValue_.setPreferredSize(new Dimension(83, 20));
                greyLevelThresholdCB_.setPreferredSize(new Dimension(300, 22));
                areaRange_.getStartTextField().setPreferredSize(new Dimension(80, 22));
                areaRange_.getEndTextField().setPreferredSize(new Dimension(80, 22));
            }

            // create extra panels
            JPanel patternPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            CompoundBorder patternBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createLoweredBevelBorder(),
                            Localizer.getString("Camera_Setup_Calib_Pattern"), TitledBorder.LEFT,
                            TitledBorder.TOP, borderPlainFont_, Color.black),
                    new EmptyBorder(-3, 0, 0, 0));
            patternPanel.setBorder(patternBorder);

            JPanel patternGridPanel = new JPanel(new GridBagLayout());
            patternGridPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            patternPanel.add(patternGridPanel);

            JPanel checkerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            JPanel checkerGridPanel = new JPanel(new GridBagLayout());
            checkerGridPanel.setBorder(new EmptyBorder(0, -5, 0, -5));
            checkerPanel.add(checkerGridPanel);

            // error panel
            JPanel errorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            if (ToolSetupSupport.useSystemFont())
                errorPanel.setPreferredSize(new Dimension(369, 80));

            JPanel errorGridPanel = new JPanel(new GridBagLayout());
            errorGridPanel.setBorder(new EmptyBorder(-2, -2, 0, -2));
            errorPanel.add(errorGridPanel);
            errorPanel.setBorder(new EmptyBorder(3, -4, 0, 0));

            // add calibration error
            errorTargetIndicatorLight_ = new IndicatorLight();

            // The error grid has the error text on the top row, the average and max reprojection
            // errors below it, and the indicator light spanning those two rows on the right.
            errorGridPanel.add(calibErrorTargetLabel_, new GridBagConstraints(
                    0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));

            errorGridPanel.add(calibErrorTargetValue_, new GridBagConstraints(
                    1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));

            errorGridPanel.add(avReprojErrorLabel, new GridBagConstraints(
                    0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));

            errorGridPanel.add(avReprojErrorValue_, new GridBagConstraints(
                    2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));

            errorGridPanel.add(maxReprojErrorLabel, new GridBagConstraints(
                    0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

            errorGridPanel.add(maxReprojErrorValue_, new GridBagConstraints(
                    2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

            errorGridPanel.add(errorTargetIndicatorLight_,
                    new GridBagConstraints(3, 1, 1, 2, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 5, 0, 5), 0, 0));


            // place everything into the pattern panel grid
            patternGridPanel.add(hexPatternImage_, new GridBagConstraints(
                    0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));

            patternGridPanel.add(hexRadio_, new GridBagConstraints(
                    1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 0, 5, 5), 0, 0));

            patternGridPanel.add(checkerboardPatternImage_, new GridBagConstraints(
                    2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));

            patternGridPanel.add(checkerboardRadio_, new GridBagConstraints(
                    3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 0, 5, 5), 0, 0));

            patternGridPanel.add(gridPatternImage_, new GridBagConstraints(
                    0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 5), 0, 0));

            patternGridPanel.add(gridRadio_, new GridBagConstraints(
                    1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 5), 0, 0));

            patternGridPanel.add(checkerPanel, new GridBagConstraints(
                    2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));


            // place everything into the calibrate settings grid panel
            gridPanel.add(targetPitchLabel_, new GridBagConstraints(0, 0, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 10, 0, 5), 0, 0));

            gridPanel.add(targetPitchText_, new GridBagConstraints(1, 0, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 5), 0, 0));

            // The settings grid rows are, from top: pitch, pattern panel, feature settings, error
            // panel.
            gridPanel.add(patternPanel, new GridBagConstraints(0, 1, 3, 1, 0.0,
                    0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 5), 0, 0));

            gridPanel.add(thresholdPanel_, new GridBagConstraints(0, 2, 3, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));


            gridPanel.add(errorPanel, new GridBagConstraints(0, 3, 3, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 5, 5), 0, 0));

            // Add everything to the top level target panel
            calibPanel.add(settingsPanel);

            return calibPanel;
        }
        /**
         * Set by handleAppendEnteredPoint and cleared on entering the card or resetting. While
         * set, image X and Y in the entered points table are editable and are drawn white in RWC
         * mode.
         */
        private boolean rwPointsAppended_;

        // ROIs
        private PolypointROI imagePointsROI_;
        /**
         * ROIs cached from the image panel's port ROIs by updateROIs and updateGeneratedPointsROI.
         * The table selection handler highlights points in whichever of them is visible.
         */
        private PolypointROI generatedPointsROI_;
        private PolypointROI rwPointsROI_;

        // stuff for ENTERED POINTS table
        private JTable enteredPointsTable_;
        private JScrollPane enteredPointsScroll_;
        /**
         * Model, editor and table for the entered points. The model's image and real world lists
         * are what setImagePointsFromTable and setRealWorldPointsFromTable write to the tool.
         */
        private EnteredPointsTableModel enteredPointsTableModel_;
        private EnteredPointsCellEditor enteredPointsCellEditor_;
        private JPanel fromPointsPanel_;
        private JButton appendEnteredPointButton_;
        private JButton deleteEnteredPointButton_;
        private JButton moveUpButton_;
        private JButton moveDownButton_;
        private ImageIcon upArrow_;
        private ImageIcon downArrow_;
        private JLabel reorderLabel_;
        private JButton generatePointsButton_;
        private JButton addPointButton_;
        /**
         * Patchable combo bound to the Feature Point Type port; handleFeaturePointTypeCombo writes
         * it unless loading.
         */
        private PatchableAutoComboBox featurePointTypeCombo_;

        /**
         * Caches the Generated Points ROI and makes it editable. It is shown only when bShow is
         * true, the mode combo is on RWC (index 2) and the display units are 1; otherwise it is
         * hidden.
         */
        private void updateGeneratedPointsROI(boolean bShow)
        {
            // Generated Points Poly Point
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Generated Points");
            if(null != portROI) {
                generatedPointsROI_ = (PolypointROI)portROI.getROI();
                portROI.setEditable(true);
                if( bShow
                &&  (2 == modeCombo_.getSelectedIndex())
                &&  (1 == setupPanel_.imagePanel_.roiEditor_.getDisplayUnits()) ) {
                    portROI.setVisible(bShow);
                } else {
                    portROI.setVisible(false);
                }
            }
        }

        /**
         * Sets the visibility and editability of every calibration ROI from bShow, the mode combo
         * and the display units. With bShow false, every active port ROI is first deselected and
         * hidden. The Shape List and Shape List RWC blocks also decide which shape list the editor
         * holds as its locked active list.
         */
        public void updateROIs(boolean bShow)
        {
            BaseImagePanel.PortROI portROI = null;
            // Turn off all active port ROIs

            if(!bShow)
            {
                for(int i=0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
                {
                    portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                    if(portROI.getROI() != null)
                    {
                        portROI.getROI().setSelected(false);
                    }
                    portROI.setVisible(false);
                }
            }

            boolean showTwoPointsROI = false;
            // In pixel size only mode, the editor's list lock is released. The two-point line is
            // reloaded and shown only when showing with the Two Points tab selected.
            if(0 == modeCombo_.getSelectedIndex())
            {
                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                if(bShow && (0 == pixOnlyTabbedPane_.getSelectedIndex())) {
                    fetchTwoPoints();
                    showTwoPointsROI = true;
                }
            }

            // The line is hidden in every other case, including mode 0 on the Manual tab.
            LineROI lineROI = (LineROI) setupPanel_.imagePanel_.getNonPortROI("TwoPointROI");
            if (lineROI != null)
            {
                lineROI.setVisible(showTwoPointsROI);
            }

            // Image Points Poly Point
            portROI = setupPanel_.imagePanel_.getPortROI("Image Points");
            if (null != portROI)
            {
                imagePointsROI_ = (PolypointROI) portROI.getROI();
                portROI.setEditable(true);
                // Image Points show in RWC mode with units 1, unless generated points are visible.
                // Callers update the generated points ROI first, so this check sees its current
                // state.
                if (bShow && (2 == modeCombo_.getSelectedIndex())  && (1 == setupPanel_.imagePanel_.roiEditor_.getDisplayUnits()))
                {
                    // Suppress if Generated Points on top of each other.
                    boolean generatedPointsDisplayed = false;
                    if (generatedPointsROI_ != null)
                    {
                        if (generatedPointsROI_.isVisible() == true)
                        {
                            generatedPointsDisplayed = true;
                        }
                    }
                    portROI.setVisible(bShow && !generatedPointsDisplayed);
                }
                else
                {
                    portROI.setVisible(false);
                }
            }

            // Real World Points Poly Point
            portROI = setupPanel_.imagePanel_.getPortROI("Real World Points");
            // Real world points show in RWC mode with units 0 and are set read-only here.
            if(null != portROI)
            {
                portROI.setEditable(false);
                if( bShow
                &&  (2 == modeCombo_.getSelectedIndex())
                &&  (0 == setupPanel_.imagePanel_.roiEditor_.getDisplayUnits()) )
                {
                    portROI.setVisible(bShow);
                }
                else
                {
                    portROI.setVisible(false);
                }
            }

            // Image Points Shape List
            boolean activeShapeList = false;
            portROI = setupPanel_.imagePanel_.getPortROI("Shape List");
            // In target mode with units 1, the shape list becomes the editor's locked active list
            // and is shown. Otherwise it is hidden and the editor's active list is released.
            // activeShapeList records the first case for the RWC block below.
            if((null != portROI) && (portROI.getROI() != null))
            {
                if(bShow && (1 == modeCombo_.getSelectedIndex()) && (1 == setupPanel_.imagePanel_.roiEditor_.getDisplayUnits()))
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                    ((ListROI)portROI.getROI()).setSelectable(true);
                    portROI.setEditable(true);
                    portROI.setVisible(true);
                    activeShapeList = true;
                }
                else
                {
                    portROI.setVisible(false);
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                }
            }

            // Real World Points Shape List RWC
            portROI = setupPanel_.imagePanel_.getPortROI("Shape List RWC");
            if(null != portROI)
            {
                // In RWC mode with units 1, the RWC shape list takes over the editor's active
                // list. Otherwise it is hidden, and the editor is released only if the target
                // shape list did not just claim it, which is why the Shape List block must run
                // first.
                if(bShow && (2 == modeCombo_.getSelectedIndex()) && (1 == setupPanel_.imagePanel_.roiEditor_.getDisplayUnits()))
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                    ((ListROI)portROI.getROI()).setSelectable(true);
                    portROI.setEditable(true);
                    portROI.setVisible(true);
                }
                else
                {
                    portROI.setVisible(false);
                    if(!activeShapeList)
                    {
                        setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                        setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                    }
                }
            }

            // Image Points Shape List (Target)
            portROI = setupPanel_.imagePanel_.getPortROI("Target Image Points");
            // Target point ROIs are read-only. Image points show in target mode with units 1, and
            // real world points in target mode with units 0.
            if(null != portROI)
            {
                portROI.setEditable(false);
                if(bShow && (1 == modeCombo_.getSelectedIndex()) && (1 == setupPanel_.imagePanel_.roiEditor_.getDisplayUnits()))
                {
                    portROI.setVisible(true);
                }
                else
                {
                    portROI.setVisible(false);
                }
            }

            // Real World Points Shape List RWC (Target)
            portROI = setupPanel_.imagePanel_.getPortROI("Target Real World Points");
            if(null != portROI)
            {
                portROI.setEditable(false);
                if(bShow && (1 == modeCombo_.getSelectedIndex()) && (0 == setupPanel_.imagePanel_.roiEditor_.getDisplayUnits()))
                {
                    portROI.setVisible(bShow);
                }
                else
                {
                    portROI.setVisible(false);
                }
            }
        }

        /**
         * Builds the RWC card: the generate, feature type and add-point controls, the entered
         * points table with append, delete and reorder buttons, and the error readout.
         */
        private JPanel createRWCPanel() {
            JPanel calibPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            calibPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

            JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            if (!ToolSetupSupport.useSystemFont()) {
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            }

            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED),
                    Localizer.getString("Camera_Setup_Calib_RW_Point_Label"),
                    TitledBorder.LEFT, TitledBorder.TOP,
                    borderPlainFont_, Color.BLACK),
                    new EmptyBorder(0, 0, 0, 0));
            settingsPanel.setBorder(border);

            fromPointsPanel_ = new JPanel(new VerticalFlowLayout(FlowLayout.LEFT));
            settingsPanel.add(fromPointsPanel_);
            ((VerticalFlowLayout) fromPointsPanel_.getLayout()).setVgap(0);
            fromPointsPanel_.setBorder(new EmptyBorder(0, -2, -5, -2));

            JPanel labelPanel = new JPanel(new GridBagLayout());
            labelPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

            //   Column = 0
            generatePointsButton_ = new JButton(Localizer.getString("Camera_Setup_Generate_Points_Button"));
            generatePointsButton_.setToolTipText(Localizer.getString("Camera_Setup_Generate_Points_TT"));
            generatePointsButton_.setMargin(new Insets(1, 3, 1, 3));
            generatePointsButton_.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            handleGeneratePointsButton();
                        }
                    });

            //   Column = 1
            featurePointTypeCombo_ = new PatchableAutoComboBox(toolInstance_, "Feature Point Type");
            featurePointTypeCombo_.setToolTipText(Localizer.getString("Camera_Setup_Detection_Mode"));
            featurePointTypeCombo_.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            handleFeaturePointTypeCombo();
                        }
                    });

            //   Column = 2
            addPointButton_ = new JButton(Localizer.getString("Camera_Setup_Add_Point_Button"));
            addPointButton_.setToolTipText(Localizer.getString("Camera_Setup_Add_Point_Button_TT"));
            addPointButton_.setMargin(new Insets(1, 3, 1, 3));
            addPointButton_.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            handleAddPointButton();
                        }
                    });

            labelPanel.add(generatePointsButton_, new GridBagConstraints(0, 0, 1, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 0, 5, 0),
                    0, 0));

            labelPanel.add(featurePointTypeCombo_, new GridBagConstraints(1, 0, 1, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 7, 5, 7),
                    0, 0));

            labelPanel.add(addPointButton_, new GridBagConstraints(2, 0, 1, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 0, 5, 0),
                    0, 0));

            enteredPointsTableModel_ = new EnteredPointsTableModel();

            // Five zero rows make the initial row selection valid. enterCardPanel and
            // handleSetToDefaults clear them before loading the tool's points.
            for (int i = 0; i < 5; i++) {
                enteredPointsTableModel_.setValueAt(i, new WTPoint(0.0, 0.0), new WTPoint(0.0, 0.0));
            }

            enteredPointsTable_ = new JTable(enteredPointsTableModel_) {

                // Highlights the selected row's point in the visible ROI. It is skipped while
                // initializing_ is set, so selections made by code (as in processPointSelection)
                // do not trigger a highlight, and while the selection is still adjusting.
                // super.valueChanged runs in every case.
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    if (!initializing_ && !e.getValueIsAdjusting()) {
                        PolypointROI currROIList = null;

                        // Image points are preferred when visible, then generated points. In real
                        // world units (0) the real world points ROI is used instead, and nothing
                        // is highlighted if that ROI is null.
                        if (imagePointsROI_ != null && imagePointsROI_.isVisible()) {
                            currROIList = imagePointsROI_;
                        } else if (generatedPointsROI_ != null && generatedPointsROI_.isVisible()) {
                            currROIList = generatedPointsROI_;
                        }

                        // If we are viewing rw units, select on the RW
                        // points ROI
                        if (setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0) {
                            currROIList = rwPointsROI_;
                        }


                        // A highlight needs exactly one selected row that exists in both the ROI
                        // and the table. With several rows selected, selectedRow stays -1, which
                        // also disables both reorder buttons below.
                        int[] selectedRows = enteredPointsTable_.getSelectedRows();
                        int selectedRow = -1;

                        if (selectedRows.length == 1) {
                            selectedRow = selectedRows[0];
                        }

                        if (currROIList != null && selectedRow >= 0 && selectedRow < currROIList.getPointListExtents().length()
                                && selectedRow < enteredPointsTableModel_.getRowCount()) {
                            currROIList.hide();

                            EnteredPointItem item = enteredPointsTableModel_.getValueAt(selectedRow);
                            WTPoint tablePt = item.getImagePoint();

                            // In real world units the row's real world point is matched; otherwise
                            // its image point is.
                            if (setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0) {
                                tablePt = item.getRWPoint();
                            }

                            // First we try to see if the image point index stored in
                            // the item is valid and is the actual image point.
                            // If not, then we manually search the ROI points array
                            if (item.getImagePointIndex() == -1
                                    || currROIList.getPointListExtents().getList().length <= item.getImagePointIndex()
                                    || !tablePt.equals(currROIList.getPointListExtents().getList()[item.getImagePointIndex()])) {
                                // The stored index was missing, out of range, or pointed at a
                                // different point, so the ROI is searched by equality; if nothing
                                // matches, -1 is selected. Example: a stored index of 4 against a
                                // ROI of 3 points triggers the search.
                                int roiIndex = -1;
                                WTPoint[] imagePoints = currROIList.getPointListExtents().getList();

                                for (int i = 0; i < imagePoints.length; i++) {
                                    WTPoint itemPoint = item.getImagePoint();
                                    if (setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0) {
                                        itemPoint = item.getRWPoint();
                                    }

                                    if (imagePoints[i].equals(itemPoint)) {
                                        roiIndex = i;
                                        break;
                                    }
                                }

                                currROIList.setSelectedPoint(roiIndex);
                                currROIList.highlightSelectedPoint();
                            } else {
                                currROIList.setSelectedPoint(item.getImagePointIndex());
                                currROIList.highlightSelectedPoint();
                            }

                            // The point stays highlighted while the ROI itself is deselected, and
                            // the hide and show around the change redraw it once.
                            currROIList.setSelected(false);

                            currROIList.show();
                        }

                        handleReorderButtonState(selectedRow);
                    }

                    super.valueChanged(e);
                }
            };

            enteredPointsTable_.setToolTipText(Localizer.getString("Camera_Setup_Entered_Points_TT"));
            enteredPointsTable_.setShowHorizontalLines(true);
            enteredPointsTable_.setShowVerticalLines(true);
            enteredPointsTable_.setRowSelectionAllowed(true);
            enteredPointsTable_.getTableHeader().setReorderingAllowed(false);
            enteredPointsTable_.setDefaultRenderer(Object.class, new PointListCellRenderer());
            enteredPointsTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            TableCellRenderer rend = enteredPointsTable_.getTableHeader().getDefaultRenderer();
            JLabel headerLabel = (JLabel) rend;
            headerLabel.setHorizontalAlignment(SwingConstants.CENTER);

            if (!ToolSetupSupport.useSystemFont()) {
                enteredPointsTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 9));
            } else {
                enteredPointsTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD,
                        enteredPointsTable_.getFont().getSize()));
                enteredPointsTable_.setRowHeight(22);
            }


            // The checking editor handles every Object cell. Row 0 starts selected, and several
            // rows may be selected at once for deletion.
            enteredPointsCellEditor_ = new EnteredPointsCellEditor(new JTextField());
            enteredPointsTable_.setDefaultEditor(Object.class, enteredPointsCellEditor_);
            enteredPointsTable_.setRowSelectionInterval(0, 0);
            enteredPointsTable_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

            TableColumnModel enteredColModel = enteredPointsTable_.getColumnModel();
            for (int i = 0; i < enteredColModel.getColumnCount(); i++) {
                if (i == 0) {
                    if (!ToolSetupSupport.useSystemFont()) {
                        enteredColModel.getColumn(i).setPreferredWidth(25);
                    } else {
                        enteredColModel.getColumn(i).setPreferredWidth(40);
                    }
                } else {
                    if (!ToolSetupSupport.useSystemFont()) {
                        enteredColModel.getColumn(i).setPreferredWidth(51);
                    } else {
                        enteredColModel.getColumn(i).setPreferredWidth(79);
                    }
                }
            }

            enteredPointsScroll_ = new JScrollPane();

            enteredPointsScroll_.getViewport().add(enteredPointsTable_, null);
            enteredPointsScroll_.getViewport().setAutoscrolls(true);

            if (!ToolSetupSupport.useSystemFont()) {
                enteredPointsScroll_.setPreferredSize(new Dimension(248, 108));
            } else {
                enteredPointsScroll_.setPreferredSize(new Dimension(340, 147));
            }

            // Append adds a zero row and unlocks the image columns; Delete removes all selected
            // rows after confirmation.
            appendEnteredPointButton_ = new JButton(Localizer.getString("Append"));
            appendEnteredPointButton_.setToolTipText(Localizer.getString("Camera_Setup_RW_Append_TT"));
            appendEnteredPointButton_.setMargin(new Insets(1, 1, 1, 1));
            appendEnteredPointButton_.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            handleAppendEnteredPoint();
                        }
                    });

            deleteEnteredPointButton_ = new JButton(Localizer.getString("Delete"));
            deleteEnteredPointButton_.setToolTipText(Localizer.getString("Camera_Setup_RW_Delete_TT"));
            deleteEnteredPointButton_.setMargin(new Insets(1, 1, 1, 1));
            deleteEnteredPointButton_.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            handleDeleteEnteredPoint();
                        }
                    });

            JPanel errorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JPanel errorGridPanel = new JPanel(new GridBagLayout());
            errorGridPanel.setBorder(new EmptyBorder(-2, -2, 0, -2));
            errorPanel.add(errorGridPanel);

            errorPanel.setBorder(new EmptyBorder(-5, -5, 0, 0));


            // This card's error readout mirrors the target card's, and updateCalibErrorDisplay
            // writes both.
            errorPointsIndicatorLight_ = new IndicatorLight();
            calibErrorPointsLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");
            calibErrorPointsValue_ = new JLabel("None");
            calibErrorPointsValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            calibErrorPointsValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_None_TT"));


            JLabel avReprojPointsErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error") + ":");
            avReprojPointsErrorValue_ = new JLabel("None");
            avReprojPointsErrorValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            avReprojPointsErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error_TT"));

            JLabel maxReprojPointsErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error") + ":");
            maxReprojPointsErrorValue_ = new JLabel("None");
            maxReprojPointsErrorValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            maxReprojPointsErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error_TT"));


            errorGridPanel.add(calibErrorPointsLabel_, new GridBagConstraints(0, 0, 1, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 4, 5),
                    0, 0));
            errorGridPanel.add(calibErrorPointsValue_, new GridBagConstraints(1, 0, 3, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 4, 5),
                    0, 0));
            errorGridPanel.add(avReprojPointsErrorLabel, new GridBagConstraints(0, 1, 2, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 4, 5),
                    0, 0));
            errorGridPanel.add(avReprojPointsErrorValue_, new GridBagConstraints(2, 1, 1, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 4, 5),
                    0, 0));
            errorGridPanel.add(maxReprojPointsErrorLabel, new GridBagConstraints(0, 2, 2, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 5),
                    0, 0));
            errorGridPanel.add(maxReprojPointsErrorValue_, new GridBagConstraints(2, 2, 1, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 5),
                    0, 0));

            errorGridPanel.add(errorPointsIndicatorLight_, new GridBagConstraints(3, 1, 1, 2,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 5),
                    0, 0));

            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttonPanel.setBorder(new EmptyBorder(-3, -5, 0, 0));

            reorderLabel_ = new JLabel(Localizer.getString("Reorder_Label") + ":");


            // Arrow icons are scaled to 20 by 20 for the 24 by 24 buttons. Up and down call
            // handlePointReorder with true and false.
            ImageIcon icon = new ImageIcon(CameraSetup.class.getResource("images/up_arrow.gif"));
            upArrow_ = new ImageIcon(icon.getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH));
            icon = new ImageIcon(CameraSetup.class.getResource("images/down_arrow.gif"));
            downArrow_ = new ImageIcon(icon.getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH));

            moveUpButton_ = new JButton();
            moveUpButton_.setToolTipText(Localizer.getString("Camera_Setup_Reorder_Up_Button_TT"));
            moveUpButton_.setIcon(upArrow_);
            moveUpButton_.setPreferredSize(new Dimension(24, 24));
            moveUpButton_.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            handlePointReorder(true);
                        }
                    });

            moveDownButton_ = new JButton();
            moveDownButton_.setToolTipText(Localizer.getString("Camera_Setup_Reorder_Down_Button_TT"));
            moveDownButton_.setIcon(downArrow_);
            moveDownButton_.setPreferredSize(new Dimension(24, 24));
            moveDownButton_.addActionListener(
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            handlePointReorder(false);
                        }
                    });


            buttonPanel.add(appendEnteredPointButton_);
            buttonPanel.add(deleteEnteredPointButton_);
            buttonPanel.add(Box.createHorizontalStrut(33));

            buttonPanel.add(reorderLabel_);
            buttonPanel.add(moveUpButton_);
            buttonPanel.add(moveDownButton_);


            // Set fonts to the components
            if (!ToolSetupSupport.useSystemFont()) {
                calibErrorPointsLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibErrorPointsValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                avReprojPointsErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                avReprojPointsErrorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                maxReprojPointsErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                maxReprojPointsErrorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                appendEnteredPointButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                deleteEnteredPointButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                reorderLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                generatePointsButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                featurePointTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                addPointButton_.setFont(BaseSetupPanel.PLAIN_FONT);

                // Set preferred sizes
                appendEnteredPointButton_.setPreferredSize(new Dimension(53, 20));
                deleteEnteredPointButton_.setPreferredSize(new Dimension(53, 20));
                generatePointsButton_.setPreferredSize(new Dimension(83, 20));
                featurePointTypeCombo_.setPreferredSize(new Dimension(65, 20));
                addPointButton_.setPreferredSize(new Dimension(83, 20));
                avReprojPointsErrorValue_.setPreferredSize(new Dimension(53,
                        avReprojPointsErrorValue_.getPreferredSize().height));
                maxReprojPointsErrorValue_.setPreferredSize(new Dimension(53,
                        maxReprojPointsErrorValue_.getPreferredSize().height));
            } else {
                appendEnteredPointButton_.setMargin(new Insets(5, 5, 5, 5));
                deleteEnteredPointButton_.setMargin(new Insets(5, 5, 5, 5));

                // Set preferred sizes
                avReprojPointsErrorValue_.setPreferredSize(new Dimension(83, 20));
                maxReprojPointsErrorValue_.setPreferredSize(new Dimension(83, 20));
                featurePointTypeCombo_.setPreferredSize(new Dimension(85, 20));
            }

            enteredPointsTable_.setToolTipText(Localizer.getString("Camera_Setup_RW_Entered_Points_TT"));

            // Card contents from top to bottom: controls row, table, buttons, error readout.
            fromPointsPanel_.add(labelPanel);
            fromPointsPanel_.add(enteredPointsScroll_);
            fromPointsPanel_.add(buttonPanel);
            fromPointsPanel_.add(errorPanel);
            WTPoint[] rwPoints = new WTPoint[3];
            for (int i=0; i<3; i++) {
                rwPoints[i] = new WTPoint(0.0, 0.0);
            }

            calibPanel.add(settingsPanel, BorderLayout.CENTER);

            return calibPanel;
        }
        /**
         * Index of the last point picked in the Generated Points or Image Points ROI, set by
         * roiSelected. It stays -1 until then, which makes handleAddPointButton do nothing.
         */
        private int currentSelectedImagePtIndex_ = -1;

        /**
         * The method to react to the "Use Defaults Button.
         * 
         */
        private void handleSetToDefaults()
        {
            // If the enteredPointsTable is in editing mode than stop it.
            if (enteredPointsTable_.isEditing())
            {
                // Open cell edits are stopped, and so committed to the tool, before Reset runs.
                enteredPointsCellEditor_.fireEditingStopped();
            }

            // If the pixelLineTable is in editing mode than stop it.
            if (pixelLineTable_.isEditing())
            {
                pixelLineCellEditor_.fireEditingStopped();
            }

            // The image columns lock again after a reset.
            rwPointsAppended_ = false;

            ((CalibrationTool)toolInstance_).Reset();
            // Returns to raw pixel units after the reset, before the controls are refilled.
            setRawPixelMode(true);
            
            enteredPointsTable_.clearSelection();
            // The table is cleared before readToolInputs because fetchRWCPoints inserts rows
            // rather than replacing them.
            enteredPointsTableModel_.clearTable();
            readToolInputs();
            readToolOutputs();
            updateROIs(true);

            // Toggle the visibility of the table to refresh it.
            enteredPointsTable_.setVisible(false);
            // Hiding and showing the table forces a repaint after clearTable, which fires no
            // event.
            enteredPointsTable_.setVisible(true);        
            
            handleReorderButtonState(-1);

            // Update the delete point button
            deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);
            
            // Update the current calibration and calibration error values
            WTCalibrationInfo calibInfo = fetchCalibInfo();
            updateCurrCalibDisplay(calibInfo);
            updateCalibErrorDisplay(true);

            // No ROI point is picked after a reset, so Add point starts disabled.
            addPointButton_.setEnabled(false);
        }

        /**
         * Process a selection of a list point in the image panel. If the point exists in the entered points table,
         * its row gets selected. If not, the table selection is cleared and the "Add point" button is enabled.
         * 
         * @param point - the point selected by the user on the image.
         * @param rwPoints - true to search the RW points, false to search the image points.
         */
        private void processPointSelection(WTPoint point, boolean rwPoints)
        {
            boolean found = false;
            WTPoint[] list = null;

            if (rwPoints)
            {
                list = enteredPointsTableModel_.getRWPointList().getList();
            }
            else
            {
                list = enteredPointsTableModel_.getImagePointList().getList();
            }

            for (int i = 0; i < list.length; ++i)
            {
                if (point.equals(list[i]))
                {
                    // initializing_ is set around the selection, so the table's valueChanged does
                    // not highlight back into the ROI the point came from. Points are matched with
                    // equals, so the first row with an equal point is selected.
                    initializing_ = true;
                    enteredPointsTable_.setRowSelectionInterval(i, i);
                    enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
                    found = true;
                    initializing_ = false;
                    break;
                }
            }

            //If the point is not found in the Entered Points List than clear the selection in the table so its clear 
            //that something else is selected. Also disable the buttons 
            if (!found)
            {
                initializing_ = true;
                enteredPointsTable_.clearSelection();
                handleReorderButtonState(-1); 
                initializing_ = false;
            }

            // Add point is enabled only for a picked point that is not yet in the table.
            addPointButton_.setEnabled(!found);

        }

        /**
         * Handle the user click on the "Add point" button.
         */
        private void handleAddPointButton()
        {
            // If the entered points table is under an active edit the stop it
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }

            // Takes the point from the Generated Points ROI at the index roiSelected stored, pairs
            // it with a zero real world point and keeps the index in the row. The new row is
            // selected under initializing_, so no highlight runs, and then both point lists go to
            // the tool.
            if (currentSelectedImagePtIndex_ != -1)
            {
                initializing_ = true;

                WTPointList list = generatedPointsROI_.getPointListExtents();
                WTPoint addPoint = list.getList()[currentSelectedImagePtIndex_];
                enteredPointsTableModel_.setValueAt(enteredPointsTableModel_.getRowCount(), addPoint, new WTPoint(0.0, 0.0), currentSelectedImagePtIndex_);
                enteredPointsTable_.setRowSelectionInterval(enteredPointsTableModel_.getRowCount() - 1, enteredPointsTableModel_.getRowCount() - 1);
                enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
                initializing_ = false;

                //Update the delete point button
                deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);

                //Update the image points
                setImagePointsFromTable();
                setRealWorldPointsFromTable();

                addPointButton_.setEnabled(false);

                // The reorder buttons are set for the new last row.
                handleReorderButtonState(enteredPointsTableModel_.getRowCount() - 1);

            }
        }

        /**
         * Method to handle the two arrow buttons.
         * 
         * @param moveUp - true if the selected point is to be moved up and false if the selected point is to be moved down.
         */
        private void handlePointReorder(boolean moveUp)
        {
            // If the entered points table is under an active edit the stop it
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }

            // Assumes one selected row that can move; handleReorderButtonState disables up on the
            // first row and down on the last. Only the image points move: the selection follows
            // the moved point and the image list is written to the tool, while the real world
            // points stay in their rows.
            int selectedRow = enteredPointsTable_.getSelectedRow();

            if (moveUp)
            {
                enteredPointsTableModel_.moveDataUp(selectedRow);
                enteredPointsTable_.setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
            }
            else
            {
                enteredPointsTableModel_.moveDataDown(selectedRow);
                enteredPointsTable_.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
            }

            enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));

            //Update the image points
            setImagePointsFromTable();
            updateROIs(true);
        }

        /*
         * Get the various point from the parameter list one at a time. Append them to the table.
         */
        private void fetchRWCPoints()
        {
            // Empty arrays are the fallback when a port is missing or unreadable, so a failure on
            // one list still lets the other load.
            WTPoint imagePoints[] = new WTPoint[0];
            WTPoint rwPoints[] = new WTPoint[0];

            try
            {
                PropertyReference propRef = toolInstance_.getProperty("Image Points");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTPointList vtList = (VTPointList)port.getValue();
                    WTPointList wtList = vtList.getAsWTPointList();

                    imagePoints = wtList.getList();
                    if (imagePoints == null)
                    {
                        imagePoints = new WTPoint[0];
                    }
                }
            }
            catch (Exception ex)
            {
                //Catch the exception if any and display its message
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

            try
            {
                PropertyReference propRef = toolInstance_.getProperty("Real World Points");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTPointList vtList = (VTPointList)port.getValue();
                    WTPointList wtList = vtList.getAsWTPointList();

                    rwPoints = wtList.getList();
                    if (rwPoints == null)
                    {
                        rwPoints = new WTPoint[0];
                    }
                }
            }
            catch (Exception ex)
            {
                //Catch the exception if any and display its message
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

            // Pad the shorter list with default points so both lists have the same length
            if (imagePoints.length != rwPoints.length)
            {
                // Example of the padding: 3 image points and 1 real world point give the real
                // world points r0 followed by two default WTPoint objects.
                if (imagePoints.length > rwPoints.length)
                {
                    ArrayList<WTPoint> updatedRWPoints = new ArrayList<WTPoint>();

                    for (int i = 0; i < imagePoints.length; ++i)
                    {
                        if (i < rwPoints.length)
                        {
                            updatedRWPoints.add(rwPoints[i]);
                        }
                        else
                        {
                            updatedRWPoints.add(new WTPoint());
                        }
                    }

                    rwPoints = updatedRWPoints.toArray(rwPoints);
                }
                else
                {
                    ArrayList<WTPoint> updatedImagePoints = new ArrayList<WTPoint>();

                    for (int i = 0; i < rwPoints.length; ++i)
                    {
                        if (i < imagePoints.length)
                        {
                            updatedImagePoints.add(imagePoints[i]);
                        }
                        else
                        {
                            updatedImagePoints.add(new WTPoint());
                        }
                    }

                    imagePoints = updatedImagePoints.toArray(imagePoints);
                }
            }

            // Rows are inserted at index i, which fills the table in order only because callers
            // cleared it first.
            int numPoints = rwPoints.length; //Since the length of the two list is the same I will just use the rwPoint length
            for (int i = 0; i < numPoints; ++i)
            {
                enteredPointsTableModel_.setValueAt(i, imagePoints[i], rwPoints[i]);
            }

            // When there are points, the first row is selected and the up button disabled; with
            // none, both reorder buttons are disabled.
            if (imagePoints.length > 0)
            {
                enteredPointsTable_.setRowSelectionInterval(0, 0);
                enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
                handleReorderButtonState(0);
            }
            else
            {
                handleReorderButtonState(-1);
            }
        }

        /**
         * The method to respond to a user action of pressing the "append points" button. A new row is appended to the 
         * Entered Points table. The new rows X and Y values are both set to zero.
         * 
         */
        private void handleAppendEnteredPoint()
        {
            // If the entered points table is under an active edit the stop it
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }

            // Appends a zero row, selects it, and writes both point lists so the tool holds the
            // new pair at once. rwPointsAppended_ is set last, which makes the image columns
            // editable from now on.
            enteredPointsTableModel_.setValueAt(enteredPointsTableModel_.getRowCount(), new WTPoint(0.0, 0.0), new WTPoint(0.0, 0.0));
            enteredPointsTable_.setRowSelectionInterval(enteredPointsTableModel_.getRowCount() - 1, enteredPointsTableModel_.getRowCount() - 1);
            enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));

            //Update the delete point button
            deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);

            //Update the image points
            setImagePointsFromTable();
            setRealWorldPointsFromTable();

            updateROIs(true);

            rwPointsAppended_ = true;
        }

        private void handleDeleteEnteredPoint()
        {
            // If the entered points table is under an active edit the stop it
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }

            // getSelectedRows is ascending, as deletePoints needs. The lead index is saved before
            // the deletion changes the selection.
            int[] selectedPoints = enteredPointsTable_.getSelectedRows();

            int leadSelection = enteredPointsTable_.getSelectionModel().getLeadSelectionIndex();

            // Deletion happens only after Yes in a modal question dialog. No or closing the dialog
            // leaves the table as it is, though the ROIs are refreshed either way.
            if (selectedPoints.length > 0)
            {
                Object[] options = { Localizer.getString( "Yes") , Localizer.getString("No")};
                JOptionPane pane = new JOptionPane(Localizer.getString( "Calib_Setup_Delete_Point_Question"),
                        JOptionPane.QUESTION_MESSAGE, -1, null, options, options[0]);
                JDialog dialog = pane.createDialog(new Frame(), Localizer.getString("Warning"));
                dialog.setVisible(true);
                Object selectedValue = pane.getValue();

                if (options[0].equals(selectedValue))
                {
                    enteredPointsTableModel_.deletePoints(selectedPoints);

                    // Pick the row to select next based on the position of the lead selection index.
                    int newlySelectedPoint = -1;
                    // How the next selection is chosen, starting from 5 rows. Deleting row 4
                    // leaves 4 rows, and lead 4 equals the count, so row 3 is selected. Deleting
                    // rows 1 and 2 with lead 2 leaves 3 rows, and row 2 (formerly row 3) is
                    // selected. Deleting rows 3 and 4 with lead 4 leaves 3 rows; the lead is past
                    // the end, so row 0 is selected.
                    if (leadSelection == enteredPointsTableModel_.getRowCount())
                    {
                        // Lead index is past the end -- use the last row
                        newlySelectedPoint = enteredPointsTableModel_.getRowCount()-1;
                    }
                    else if (leadSelection < enteredPointsTableModel_.getRowCount())
                    {
                        newlySelectedPoint = leadSelection;
                    }
                    else if (enteredPointsTableModel_.getRowCount() > 0)
                    {
                        // Any row is acceptable, so may as well set it to 0.
                        newlySelectedPoint = 0;
                    }
                    // Else no rows are left, so don't set the selection.


                    if (newlySelectedPoint >= 0)
                    {
                        enteredPointsTable_.setRowSelectionInterval(newlySelectedPoint,newlySelectedPoint);
                    }

                    deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);
                    enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));

                    //Update the image points
                    setImagePointsFromTable();
                    setRealWorldPointsFromTable();
                }
            }
            
            setupPanel_.imagePanel_.updateROIs();
            validate();
            repaint(); 
        }

        // current calibration display panel
        private JButton calibButton_;
        private JButton setToDefaultsButton_;
        private JButton setToInputImageButton_;
        private JLabel lensDistortLabel_;
		/**
		 * Current Calibration pane
		 */
		private JLabel lensDistortDisplay_;
        private JLabel unitsPPCurrLabel_;
        private JLabel unitsPPDisplay_;
        private JLabel originLabel_;
        private JLabel originDisplay_;
        private JLabel perspectiveLabel_;
        private JLabel perspectiveDisplay_;
        private JLabel dxSxLabel_;
        private JLabel dxSxDisplay_;
        private JLabel calibModeLabel_;
        private JLabel calibModeDisplay_;
        private JLabel calibTimeLabel_;
        private JLabel calibTimeDisplay_;
        private JButton saveFileButton_;
        private JButton loadFileButton_;

        /**
         * Builds the right-hand column: the Calibrate and Set to Defaults buttons, the current
         * calibration summary labels, Save As and Load, and Set to Input Image.
         */
        private JPanel createCalibValuePanel() {
            /* Add the calibration parameters to the panel */
            JPanel rightPanel = new JPanel();
            rightPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout) rightPanel.getLayout()).setAlignment(0);
            rightPanel.setBorder(new EmptyBorder(-5, -2, -5, -5));
            setToDefaultsButton_ = new JButton(Localizer.getString("Set_To_Defaults"));
            setToDefaultsButton_.setToolTipText(Localizer.getString("Camera_Setup_Set_Defaults_TT"));
            setToDefaultsButton_.addActionListener(new ActionListener() {
                /**
                 * Action handler for "Set to Defaults" action.
                 */
                public void actionPerformed(ActionEvent e) {
                    handleSetToDefaults();
                }
            });
            calibButton_ = new JButton(Localizer.getString("Calibrate"));
            calibButton_.setToolTipText(Localizer.getString("Camera_Setup_Calibrate_Button_TT"));
            calibButton_.addActionListener(new ActionListener() {
                /**
                 * Action handler for "Calibrate" action.
                 */
                public void actionPerformed(ActionEvent e) {
                    handleCalibrate();
                }
            });
            JPanel buttonPanel = new JPanel(new BorderLayout());
            buttonPanel.setBorder(new EmptyBorder(5, 2, 5, 2));
            buttonPanel.add(setToDefaultsButton_, BorderLayout.EAST);
            buttonPanel.add(Box.createHorizontalStrut(15));
            buttonPanel.add(calibButton_, BorderLayout.WEST);
            JPanel calibInfoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            /* Determine the plain font to be used */
            if (!ToolSetupSupport.useSystemFont()) {
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            }
            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                            Localizer.getString("Current_Calibration"), TitledBorder.LEFT, TitledBorder.TOP,
                            borderPlainFont_, Color.BLACK),
                    new EmptyBorder(-3, 0, 0, 5));
            calibInfoPanel.setBorder(border);
            JPanel gridPanel = new JPanel(new GridBagLayout());
            calibInfoPanel.add(gridPanel);
            lensDistortLabel_ = new JLabel(Localizer.getString("Lens_Distortion") + ":");
            // These texts are placeholders until updateCurrCalibDisplay fills or blanks them when
            // the card is entered.
            lensDistortDisplay_ = new JLabel(Localizer.getString("Disabled"));
            lensDistortDisplay_.setToolTipText(Localizer.getString("Camera_Setup_Lens_Distortion_TT"));
            lensDistortDisplay_.setForeground(Color.blue);
            lensDistortDisplay_.setHorizontalAlignment(SwingConstants.RIGHT);
            unitsPPCurrLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Scale_Pixel_Size") + ":");
            unitsPPDisplay_ = new JLabel("1.00000");
            unitsPPDisplay_.setToolTipText(Localizer.getString("Camera_Setup_UPP_TT"));
            unitsPPDisplay_.setForeground(Color.blue);
            unitsPPDisplay_.setHorizontalAlignment(SwingConstants.RIGHT);
            perspectiveLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Perspective") + ":");
            perspectiveDisplay_ = new JLabel(Localizer.getString("Disabled"));
            perspectiveDisplay_.setToolTipText(Localizer.getString("Camera_Setup_Calib_Perspective_TT"));
            perspectiveDisplay_.setForeground(Color.blue);
            perspectiveDisplay_.setHorizontalAlignment(SwingConstants.RIGHT);
            dxSxLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Dx_Sx_Handedness") + ":");
            dxSxDisplay_ = new JLabel(Localizer.getString("Right_Handed"));
            dxSxDisplay_.setToolTipText(Localizer.getString("Camera_Setup_Calib_Dx_Sx_Handedness_Tooltip"));
            dxSxDisplay_.setForeground(Color.blue);
            dxSxDisplay_.setHorizontalAlignment(SwingConstants.RIGHT);
            originLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_RW_Origin") + ":");
            originDisplay_ = new JLabel("");
            originDisplay_.setToolTipText(Localizer.getString("Camera_Setup_RW_Origin_Enabled_TT"));
            originDisplay_.setForeground(Color.blue);
            originDisplay_.setHorizontalAlignment(SwingConstants.RIGHT);
            calibModeLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Mode") + ":");
            calibModeDisplay_ = new JLabel(Localizer.getString("Manual"));
            calibModeDisplay_.setToolTipText(Localizer.getString("Camera_Setup_Calib_Mode_TT"));
            calibModeDisplay_.setForeground(Color.blue);
            calibModeDisplay_.setHorizontalAlignment(SwingConstants.RIGHT);
            calibTimeLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Time") + ":");
            calibTimeDisplay_ = new JLabel(Localizer.getString("Manual"));
            calibTimeDisplay_.setToolTipText(Localizer.getString("Camera_Setup_Calib_Time_TT"));
            calibTimeDisplay_.setForeground(Color.blue);
            calibTimeDisplay_.setHorizontalAlignment(SwingConstants.RIGHT);
            gridPanel.add(lensDistortLabel_, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            gridPanel.add(lensDistortDisplay_, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPanel.add(unitsPPCurrLabel_, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(unitsPPDisplay_, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, -20, 0, 0), 0, 0));
            gridPanel.add(perspectiveLabel_, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(perspectiveDisplay_, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridPanel.add(originLabel_, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(originDisplay_, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridPanel.add(dxSxLabel_, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(dxSxDisplay_, new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, -15, 0, 0), 0, 0));
            gridPanel.add(calibModeLabel_, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(calibModeDisplay_, new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridPanel.add(calibTimeLabel_, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(calibTimeDisplay_, new GridBagConstraints(1, 6, 3, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            rightPanel.add(buttonPanel);
            rightPanel.add(calibInfoPanel);
            JPanel storagePanel = new JPanel();
            storagePanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout) storagePanel.getLayout()).setAlignment(0);
            CompoundBorder storageborder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                            Localizer.getString("Camera_Setup_Export_Import"), TitledBorder.LEFT, TitledBorder.TOP,
                            borderPlainFont_, Color.BLACK),
                    new EmptyBorder(-3, -3, 0, 5));
            storagePanel.setBorder(storageborder);
            JPanel gridStoragePanel = new JPanel(new GridBagLayout());
            storagePanel.add(gridStoragePanel);
            rightPanel.add(storagePanel);
            saveFileButton_ = new JButton(Localizer.getString("Save_As"));
            saveFileButton_.setToolTipText(Localizer.getString("Camera_Setup_Save_TT"));
            // Any exception from handleSaveFile shows a generic save error instead of its own
            // message.
            saveFileButton_.addActionListener(new ActionListener() {
                /**
                 * Action handler for "Save" action.
                 */
                public void actionPerformed(ActionEvent e) {
                    try {
                        handleSaveFile();
                    } catch (Exception ex) {
                        CalibrationSetup.this.setupPanel_.displayErrorMessage(
                                Localizer.getString("Calib_Setup_Save_File_Error"));
                    }
                }
            });
            loadFileButton_ = new JButton(Localizer.getString("Load"));
            loadFileButton_.setToolTipText(Localizer.getString("Camera_Setup_Load_TT"));
            loadFileButton_.addActionListener(new ActionListener() {
                /**
                 * Action handler for "Load" action.
                 */
                public void actionPerformed(ActionEvent e) {
                    handleLoadFile();
                }
            });
            gridStoragePanel.add(saveFileButton_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
            gridStoragePanel.add(loadFileButton_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
            setToInputImageButton_ = new JButton(Localizer.getString("Calib_Setup_Set_To_Input_Image"));
            setToInputImageButton_.addActionListener(new ActionListener() {
                /**
                 * Action handler for "Set to Input Image" action.
                 */
                public void actionPerformed(ActionEvent e) {
                    handleSetToInputImage();
                }
            });
            JPanel setInputImagePanel = new JPanel();
            setInputImagePanel.add(setToInputImageButton_);
            rightPanel.add(setInputImagePanel);
            if (!ToolSetupSupport.useSystemFont()) {
                lensDistortLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                lensDistortDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                unitsPPCurrLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                unitsPPDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                originLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                originDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                setToDefaultsButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                perspectiveLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                perspectiveDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                dxSxLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                dxSxDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibModeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibModeDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibTimeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibTimeDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                saveFileButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                loadFileButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                setToInputImageButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                lensDistortDisplay_.setPreferredSize(new Dimension(40, 18));
                unitsPPDisplay_.setPreferredSize(new Dimension(60, 18));
                originDisplay_.setPreferredSize(new Dimension(40, 18));
                perspectiveDisplay_.setPreferredSize(new Dimension(40, 18));
                dxSxDisplay_.setPreferredSize(new Dimension(60, 18));
                calibModeDisplay_.setPreferredSize(new Dimension(100, 18));
                calibTimeDisplay_.setPreferredSize(new Dimension(120, 18));
            } else {
                lensDistortDisplay_.setPreferredSize(new Dimension(100, 22));
                unitsPPDisplay_.setPreferredSize(new Dimension(100, 22));
                originDisplay_.setPreferredSize(new Dimension(100, 22));
                perspectiveDisplay_.setPreferredSize(new Dimension(100, 22));
                dxSxDisplay_.setPreferredSize(new Dimension(100, 22));
                calibModeDisplay_.setPreferredSize(new Dimension(150, 22));
                calibTimeDisplay_.setPreferredSize(new Dimension(180, 22));
            }
            return rightPanel;
        }

        /**
         * Handler for "Save" button action.
         */
        private void handleSaveFile() {
            // Get the filename
            File startingFile[] = {null};
            File startingDir = null;
            File visionDeviceDir = null;
            ImpactFileSystemView fsv = null;
            // The save chooser starts in the device calibration folder and also offers the vision
            // folder, as handleLoadFile does.
            startingDir = new ImpactDeviceFile(ImpactDeviceFile.VISION_CALIB_PATH_DISPLAY_NAME,
                    CalibrationSetup.this.toolInstance_.getVisionDevice().getVisionDeviceManager());
            startingFile[0] = startingDir;
            visionDeviceDir = new ImpactDeviceFile(ImpactDeviceFile.VISION_PATH_DISPLAY_NAME,
                    CalibrationSetup.this.toolInstance_.getVisionDevice().getVisionDeviceManager());
            ArrayList<ImpactDeviceFile> deviceDirs = new ArrayList<ImpactDeviceFile>();
            deviceDirs.add((ImpactDeviceFile) startingDir);
            deviceDirs.add((ImpactDeviceFile) visionDeviceDir);
            fsv = new ImpactFileSystemView(startingFile, deviceDirs, false);
            ImpactDeviceFileChooser fileChooser = null;
            fileChooser = new ImpactDeviceFileChooser(fsv) {
                public void approveSelection() {
                    // A name is accepted only if ConsoleUtils.isValidFilename allows it, it has no
                    // tab, it does not end in a dot and it is not blank. Otherwise an error shows
                    // and the chooser stays open.
                    if ((ConsoleUtils.isValidFilename(getSelectedFile().getName()))
                            && (!getSelectedFile().getName().contains("\t"))
                            && (!getSelectedFile().getName().endsWith("."))
                            && (!getSelectedFile().getName().trim().isEmpty())) {
                        super.approveSelection();
                    } else {
                        JOptionPane.showMessageDialog(getParent(),
                                Localizer.getString("Calib_Setup_Invalid_Filename_Error"),
                                Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            };
            showWaitCursorOnChangeDirectory(fileChooser, fsv);
            fileChooser.setDialogTitle(Localizer.getString("Save_As"));
            fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            Pattern filenamePattern = Pattern.compile(".*");
            String[] extensions = OEMResources.getStringArray("Vision_Device_Calibration_File_Ext");
            String description = OEMResources.getString("Vision_Device_Calibration_File_Description");
            fileChooser.setFileFilter(new CMLFileFilter(extensions, description, filenamePattern, true));
            fileChooser.setCurrentDirectory(startingDir);
            fileChooser.setSaveMode(true);
            // showSaveDialog blocks, and a save happens only on APPROVE_OPTION, which
            // approveSelection grants just for accepted names.
            int returnVal = fileChooser.showSaveDialog(new JFrame());
            File fileToSave = null;
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                try {
                    fileToSave = fileChooser.getSelectedFile();
                    boolean appendSuffix = false;
                    String filename = fileToSave.getName();
                    // The .cml suffix is added unless the name already ends in .cml or .CML, so
                    // report becomes report.cml while report.CML is kept as is.
                    if (fileToSave.getName().endsWith(".cml") || fileToSave.getName().endsWith(".CML")) {
                    } else {
                        appendSuffix = true;
                    }
                    // Files in the calibration folder are saved to /cf/Calibration/ plus the name.
                    // Any other choice uses the parent folder's absolute path plus the name.
                    if (fileToSave.getPath().startsWith(ImpactDeviceFile.VISION_CALIB_PATH_DISPLAY_NAME)) {
                        if (appendSuffix) {
                            filename = filename + ".cml";
                        }
                        String filepath = "/cf/Calibration/" + filename;
                        ((CalibrationTool) CalibrationSetup.this.toolInstance_).SaveCalibration_With_Filename(filepath);
                    } else {
                        String filePath = fileToSave.getParentFile().getAbsolutePath();
                        if (appendSuffix) {
                            filename = filename + ".cml";
                        }
                        filePath = filePath + "/" + filename;
                        ((CalibrationTool) CalibrationSetup.this.toolInstance_).SaveCalibration_With_Filename(filePath);
                    }
                } catch (Exception ex) {
                    CalibrationSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
        }

        /**
         * Shared parsing and formatting helper used by the range handlers and the reprojection
         * error readouts.
         */
        private final ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

        /**
         * Clears every error readout and hides both lights. With initialize true nothing more
         * happens. Otherwise, if the tool has a readable time stamp or a non-zero error code, the
         * reprojection errors are shown and one message chosen from the error code is copied to
         * all four error fields.
         */
        private void updateCalibErrorDisplay( boolean initialize )
        {
            // Clear previous error display
            avReprojErrorValue_.setText("");
            maxReprojErrorValue_.setText("");
            avReprojPointsErrorValue_.setText("");
            maxReprojPointsErrorValue_.setText("");
            calibErrorTargetValue_.setText("");
            calibErrorPixelSizeValue_.setText("");
            calibErrorManualValue_.setText("");
            calibErrorPointsValue_.setText("");

            errorTargetIndicatorLight_.setVisible( false );
            errorPointsIndicatorLight_.setVisible( false );

            String errorLabel = Localizer.getString("Camera_Setup_Calibration_Error") +":";

            if (!initialize)
            {
                // fetchCalibTimeStamp also refreshes the time label. It returns true whenever the
                // Calibration Info port can be read.
                boolean calibratedTimeStamp = fetchCalibTimeStamp();
                boolean calibErrorExists = fetchCalibErrorCode() != 0;

                if (calibratedTimeStamp || calibErrorExists )
                {
                    // These two calls fill in the reprojection labels and color and show the
                    // lights after they were cleared above.
                    fetchMaxReprojectionError();
                    double avgError = fetchRMSReprojectionError();

                    String errorMsg = "";
                    String errorTT = "";
                    double lightError = getLightError( avgError );

                    switch ( fetchCalibErrorCode() ) {
                        case 0: // Success
                            // On success in pixel size only mode, the text is simply None. In
                            // other modes the label becomes Calibration and a quality word is
                            // chosen from the clamped error: below 0.5 excellent, below 1.5 good,
                            // below 3 fair, below 5 poor. Example: an average error of 1.2 gives
                            // good. A clamped 5 shows very poor, unless the raw average was -1,
                            // which leaves the text empty.
                            if( modeCombo_.getSelectedIndex() ==0 ) {
                                errorMsg = Localizer.getString("None");
                                errorTT = Localizer.getString("Camera_Setup_Calibration_Error_None_TT");
                            }
                            else {
                                // A null tool tip removes the tip, so success in target or RWC
                                // mode shows no tip.
                                errorTT = null;
                                errorLabel = Localizer.getString("Calibration") +":";
                                if (lightError < 0.5) {
                                    errorMsg = Localizer.getString("Camera_Setup_Calibration_Execellent");
                                } else if (lightError < 1.5) {
                                    errorMsg = Localizer.getString("Camera_Setup_Calibration_Good");
                                } else if (lightError < 3) {
                                    errorMsg = Localizer.getString("Camera_Setup_Calibration_Fair");
                                } else if (lightError < 5) {
                                    errorMsg = Localizer.getString("Camera_Setup_Calibration_Poor");
                                } else if (avgError != -1) {
                                    errorMsg = Localizer.getString("Camera_Setup_Calibration_Very_Poor");
                                }
                            }
                            break;
                        case 1: // Unknown error
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Unknown");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalUnknown_TT");
                            break;
                        case 2: // No input image
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_No_Image");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalNoImage_TT");
                            break;
                        case 3: // Target not found
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Target_Not_Found");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalTargetNotFound_TT");
                            break;
                        case 4: // Too few points found
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Too_Few_Points");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalTooFewPoints_TT");
                            break;
                        case 5: // Mismatch in lengths of image and real world points
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Points_List_Mismatch");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalPointListsDoNotMatch_TT");
                            break;
                        case 6: // Invalid length parameter
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Invalid_Length");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalInvalidLength_TT");
                            break;
                        case 7: // Intrinsics estimation failed
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Intrinsics_Estimation_Failed");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalIntrinsicsEstimationFailed_TT");
                            break;
                        case 8: // Real world point computation failed
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Real_World_Estimation_Failed");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalRealWorldEstimationFailed_TT");
                            break;
                        case 9: // Collinear points
                            errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Collinear_Points_Failed");
                            errorTT = Localizer.getString("Camera_Setup_Calib_Error_Collinear_Points_Failed_TT");
                            break;
                        default:
                            break;
                    }

                    // The label, text and tip are applied to the fields of every card, so
                    // switching cards shows the same result. The manual field gets the text and
                    // tip, but its label is a local and keeps its text.
                    calibErrorPointsLabel_.setText(errorLabel);
                    calibErrorTargetLabel_.setText(errorLabel);
                    calibErrorPixelSizeLabel_.setText(errorLabel);
                    calibErrorTargetValue_.setText(errorMsg);
                    calibErrorPixelSizeValue_.setText(errorMsg);
                    calibErrorPointsValue_.setText(errorMsg);
                    calibErrorManualValue_.setText(errorMsg);

                    calibErrorTargetValue_.setToolTipText( errorTT );
                    calibErrorPixelSizeValue_.setToolTipText( errorTT );
                    calibErrorPointsValue_.setToolTipText( errorTT );
                    calibErrorManualValue_.setToolTipText( errorTT );
                }
            }

        }

        /**
         * Loads the Enable Area Filter flag into the size radios. True selects Custom size and
         * enables the min and max fields; false selects Autodetect and disables them. A missing
         * port shows a modal error dialog, and a read failure goes to the setup error display.
         */
        private void fetchEnableAreaFilter() {
            try {
                PropertyReference propRef = toolInstance_.getProperty("Enable Area Filter");
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTBoolean vtBool = (VTBoolean)port.getValue();
                    WTBoolean wtBool = (WTBoolean)vtBool.getAsWTBase();
                    boolean enabled = wtBool.getVal();
                    customSizeRB_.setSelected( enabled );
                    autodetectSizeRB_.setSelected( !enabled );

                    featureSizeRangeMinLabel_.setEnabled( enabled );
                    featureSizeRangeMaxLabel_.setEnabled( enabled );
                    areaRange_.setEnabled( enabled );
                }
                else {
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane = new JOptionPane( Localizer.getString("Camera_Setup_Enable_Area_Filter_Read_Error"),
                            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
                    dialog.setVisible(true);
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Writes the Custom size selection as the Enable Area Filter flag and enables or disables
         * the range fields to match. A missing port is ignored.
         */
        private void setEnableAreaFilter() {
            try {
                PropertyReference propRef = toolInstance_.getProperty("Enable Area Filter");
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();

                    VTBoolean vtBool = (VTBoolean)port.getValue();
                    WTBoolean wtBool = (WTBoolean)vtBool.getAsWTBase();
                    boolean enabled = customSizeRB_.isSelected();
                    wtBool.setVal( enabled );
                    port.setValue(new VTBoolean(wtBool));

                    featureSizeRangeMinLabel_.setEnabled( enabled );
                    featureSizeRangeMaxLabel_.setEnabled( enabled );
                    areaRange_.setEnabled( enabled );
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Checks the min field as an integer whose bounds, as passed here, are 0 and the cached
         * max minus 1; a cached max of 500 accepts 0 to 499. A valid value writes the whole range
         * to the tool and becomes the cached min. A value out of range rereads the range from the
         * tool. A null parse result leaves everything as it is.
         */
        private void handleFeatureSizeRangeMin() {
            double prevVal = featureSizeRangeMinValue_;

            Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Calibration_Tab"), areaRange_.getStartTextField(), new Integer((int)prevVal));

            if (val != null) {
                if( consoleUtils_.isIntegerTextInRange( Localizer.getString("Camera_Calibration_Tab"), val, areaRange_.getStartTextField(), 
                        (int)prevVal, 0, (int)featureSizeRangeMaxValue_-1 ) )
                {
                    try {
                        areaRange_.writeToDevice();
                        featureSizeRangeMinValue_ = val.intValue();
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
                else {
                    try {
                        areaRange_.refresh();
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            }
        }

        /**
         * Mirror of the min handler: the max bounds are the cached min plus 1 and
         * Integer.MAX_VALUE, so a cached min of 20 requires at least 21.
         */
        private void handleFeatureSizeRangeMax() {
            double prevVal = featureSizeRangeMaxValue_;

            Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Calibration_Tab"), areaRange_.getEndTextField(), new Integer((int)prevVal));

            if (val != null) {
                if( consoleUtils_.isIntegerTextInRange( Localizer.getString("Camera_Calibration_Tab"), val, areaRange_.getEndTextField(), 
                        (int)prevVal, (int)featureSizeRangeMinValue_+1, Integer.MAX_VALUE ) )
                {
                    try {
                        areaRange_.writeToDevice();
                        featureSizeRangeMaxValue_ = val.intValue();
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
                else {
                    try {
                        areaRange_.refresh();
                    } catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            }
        }

        /**
         * Copies the Manual Grey Level Threshold range into the scroll bar's min and max. A null
         * range shows a modal read error, and a missing port does nothing.
         */
        private void fetchThresholdRange() {
            try {
                PropertyReference propRef = toolInstance_.getProperty("Manual Grey Level Threshold");
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRange1D vtRange = (VTRange1D)port.getValue();
                    WTRange1D wtThresholdRange = (WTRange1D)vtRange.getAsWTBase();
                    if( wtThresholdRange != null ) {
                        fixedThresholdRangeScroll_.setMinRange( wtThresholdRange.getStart() );
                        fixedThresholdRangeScroll_.setMaxRange( wtThresholdRange.getEnd() );
                    }
                    else {
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane = new JOptionPane( Localizer.getString("Camera_Setup_Grey_Level_Threshold_Read_Error"),
                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
                        dialog.setVisible(true);
                    }
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Reads the port's current range, replaces its start and end with the scroll bar's values,
         * and sets the same object back on the port. A null range shows the read error dialog.
         */
        private void setThresholdRange() {
            try {
                PropertyReference propRef = toolInstance_.getProperty("Manual Grey Level Threshold");
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRange1D vtRange = (VTRange1D)port.getValue();
                    WTRange1D wtThresholdRange = (WTRange1D)vtRange.getAsWTBase();
                    if( wtThresholdRange != null ) {
                        wtThresholdRange.setStart( fixedThresholdRangeScroll_.getMinRange() );
                        wtThresholdRange.setEnd( fixedThresholdRangeScroll_.getMaxRange());
                        vtRange.set(wtThresholdRange);
                        port.setValue(vtRange);
                    }
                    else {
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane = new JOptionPane( Localizer.getString("Camera_Setup_Grey_Level_Threshold_Read_Error"),
                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
                        dialog.setVisible(true);
                    }
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Switches the image editor between raw pixels and calibrated units. Raw uses an empty
         * WTCalibrationInfo and display units 1; calibrated uses the tool's info and units 0. If
         * no WTImage can be made, or the tool's info is unavailable, nothing changes.
         */
        void setRawPixelMode( boolean raw ) {
            CalibImage calIm = setupPanel_.imagePanel_.roiEditor_.getCalibImage();
            WTImage wtImage = calIm.createWTImage();
            if( null != wtImage ) {
                // The same info object goes to both the calibration image and the unit converter,
                // so ROI drawing and unit conversion agree.
                WTCalibrationInfo calInfo = raw ? new WTCalibrationInfo() : fetchCalibInfo();
                if( null == calInfo ) {
                    return;
                }
                calIm.setCalibrationInfo( calInfo );
                UnitConversion uc = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();
                uc.setCalibrationInfo( calInfo );
                setupPanel_.imagePanel_.roiEditor_.setDisplayUnits( raw ? 1 : 0 );
            }
        }

        /**
         * Writes the feature point type unless loading. A failure shows a modal error dialog
         * rather than using the setup error display.
         */
        private void handleFeaturePointTypeCombo() {
            if(!initializing_) {
                try {
                    featurePointTypeCombo_.writeToDevice();
                    
                }
                catch ( Exception e ) {
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane = new JOptionPane( Localizer.getString("Camera_Setup_Feature_Point_Type_Error"),
                            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            }
        }

        /**
         * Runs point detection with a wait cursor that the finally block restores; pending edits
         * are committed and raw pixels selected first. Afterwards the table keeps only rows where
         * at least one of the four coordinates is non-zero, so (0,0)/(0,0) is dropped but
         * (10,5)/(0,0) is kept, and the ROIs are redrawn. With no image in the editor, an error
         * dialog shows instead.
         */
        private void handleGeneratePointsButton() {
            Cursor currCursor = this.getCursor();
            try {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                if (enteredPointsTable_.isEditing()) {
                    enteredPointsCellEditor_.fireEditingStopped();
                }

                // calculate feature points
                setRawPixelMode( true );
                ((CalibrationTool)toolInstance_).FindCalibrationPointsMethod();
                setupPanel_.imagePanel_.updateROIs();
  
                if (setupPanel_.imagePanel_.roiEditor_.getImage() != null) {
                    WTPointList wtImagePointList = enteredPointsTableModel_.getImagePointList();
                    WTPoint[] imagePoints = wtImagePointList.getList();
                    WTPointList wtRWPointList = enteredPointsTableModel_.getRWPointList();
                    WTPoint[] rwPoints = wtRWPointList.getList(); 
  
                    ArrayList<WTPoint> updatedImagePoints = new ArrayList<WTPoint>();           
                    ArrayList<WTPoint> updatedRWPoints = new ArrayList<WTPoint>();  
                    // The loop runs over the real world list; both lists come from the same rows,
                    // so their lengths match.
                    for (int i = 0; i < rwPoints.length; i++) {
                        // drop a pair only if both its real world and image point are all zero
                        if (rwPoints[i].getX() != 0 || rwPoints[i].getY() != 0 || imagePoints[i].getX() != 0 || imagePoints[i].getY() != 0) {
                            updatedImagePoints.add(imagePoints[i]);
                            updatedRWPoints.add(rwPoints[i]);
                        }
                    }

                    // The table is cleared and the ROIs updated before the rows are put back at
                    // indexes 0, 1, and so on, in their original row order.
                    enteredPointsTableModel_.clearTable(); 

                    updateGeneratedPointsROI(true);
                    updateROIs(true);    
  
                    // Add all valid generated points back into the table 
                    for (int i = 0; i <updatedImagePoints.size() ; i++) {
                        enteredPointsTableModel_.setValueAt(i, updatedImagePoints.get(i), updatedRWPoints.get(i));
                    }

                    deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);

                    if (enteredPointsTableModel_.getRowCount() > 0) {
                        enteredPointsTable_.setRowSelectionInterval(0, 0);
                        enteredPointsTable_.scrollRectToVisible(
                        new Rectangle(enteredPointsTable_.getCellRect(
                        enteredPointsTable_.getSelectedRow(), 0, true)));
                        //enable reorder buttons if there are at least 1 points
                        handleReorderButtonState(0);  // row 0 is selected
                        // When rows are present, the real world ROI is hidden if it has been set.
                        if (rwPointsROI_ != null){
                            rwPointsROI_.setVisible(false);
                        }
                    }  

                }
                else {
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane = new JOptionPane( Localizer.getString("No_Image"),
                            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            } catch (Exception e) {
                // errors while generating points are ignored
                return;
            } finally {
                setCursor( currCursor );
            }
        }

        /**
         * Writes the table's image points into the port's current VTPointList and sets that list
         * back. A missing port is ignored, and exceptions go to the setup error display.
         */
        private void setImagePointsFromTable() {
            try {
                PropertyReference propRef = toolInstance_.getProperty("Image Points");
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTPointList vtList = (VTPointList)port.getValue();
                    WTPointList wtList = enteredPointsTableModel_.getImagePointList();

                    vtList.set(wtList);
                    port.setValue(vtList);
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Same as setImagePointsFromTable, for the Real World Points port. EnteredPointsTableModel
         * also calls it whenever a real world cell changes.
         */
        private void setRealWorldPointsFromTable() {
            try {
                PropertyReference propRef = toolInstance_.getProperty("Real World Points");
                if (propRef != null) {
                    Port1 port = (Port1)propRef.getProperty();
                    VTPointList vtList = (VTPointList)port.getValue();
                    WTPointList wtList = enteredPointsTableModel_.getRWPointList();

                    vtList.set(wtList);
                    port.setValue(vtList);
                }
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Sets the reorder buttons for a row: -1 disables both, row 0 disables up, the last row
         * disables down, and any other row enables both.
         */
        private void handleReorderButtonState(int selectedRow) {
            // enable/disable the reorder buttons depending on the selected point
            if (selectedRow == -1) {   //nothing is selected, disable both reorder buttons
                moveUpButton_.setEnabled(false);
                moveDownButton_.setEnabled(false);
            } 
            else if (selectedRow == 0) {  //first point is selected, disable moveUpButton_
                moveUpButton_.setEnabled(false);
                moveDownButton_.setEnabled(true);
            } 
            else if (selectedRow == enteredPointsTable_.getRowCount() - 1) { //last point is selected, disable moveDownButton_
                moveDownButton_.setEnabled(false);
                moveUpButton_.setEnabled(true);
            } 
            else { // other points are selected
                moveUpButton_.setEnabled(true);
                moveDownButton_.setEnabled(true);
            }            
        }

		/**
		 * Writes the Target Pitch field. The summary and error displays are cleared only when the
		 * stored value changed.
		 */
		private void handleTargetPitch() {
			try {
				double prevVal = targetPitchText_.dValue_;
				targetPitchText_.writeToDevice();
				if (targetPitchText_.dValue_ !=  prevVal) {
					updateCurrCalibDisplay(null);  // Clear the display
					updateCalibErrorDisplay(true);
				}
			}  catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Get two point values from calibration tool, and update graphic ROI
		 */
		private void fetchTwoPoints() {
			// A list of exactly two points fills the table and moves, or first creates, the line
			// ROI. Any other length is replaced by default points, which are written back so that
			// table, ROI and port agree. A missing port shows a modal read error.
			try {
				// Get current two points and graphically show them
				PropertyReference propRef = toolInstance_.getProperty("Two Points");  // Internal property name of Two Points
				if (propRef != null) {
					Port1  port = (Port1)propRef.getProperty();
					VTPointList vtPointList = (VTPointList)port.getValue();
					WTPointList twoPoints = (WTPointList)vtPointList.getAsWTBase();

					//pixelLineROI_ expects pixel coordinates.
					WTPoint[] points = twoPoints.getList();

					if (points != null && points.length == 2) {


						//set values in table, defaults to no row selected.  This repopulates the table, so need to set focus after
						pixelLineTableModel_.clearTable();
						// The table holds the WTPoint objects from this list itself, not copies,
						// so later cell edits change those objects in place.
						for (int i = 0; i < points.length; i++) {
							pixelLineTableModel_.setValueAt(i, points[i]);
						}
						//update pixelLine ROI line position to show new values
						Point2D startPt = new Point2D.Double(points[0].getX(), points[0].getY());
						Point2D endPt = new Point2D.Double(points[1].getX(), points[1].getY());
						// On first call the ROI is created hidden and left for updateROIs to show.
						// Later calls move it under initializing_, so nonPortROIChanged ignores
						// the move.
						if (pixelLineROI_ == null) {
							pixelLineROI_ = new LineROI(startPt, endPt, 1.0, Color.YELLOW);
							pixelLineROI_.setToolTipText(Localizer.getString("Calib_Setup_Calib_Two_Points_ROI_TT"));
							pixelLineROI_.setName("TwoPointROI");
							setupPanel_.imagePanel_.showNonPortROI(pixelLineROI_);
							pixelLineROI_.setVisible(false);
						}else {
							//if ROI exists, update the location and shape.
							initializing_ = true;
							pixelLineROI_.setEndPoints(new Line2D.Double(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY()));
							initializing_ = false;
						}
					}else {
						//create Default two points and display them, also set the CalibrationTool property values.
						setDefaultPixelLine();
						if (pixelLineROI_ != null) {
							WTLineSegment extents = pixelLineROI_.getLineExtents();
							WTPoint start = extents.getStartPt();
							WTPoint end = extents.getEndPt();

							// save table selection
							int selectedRow =  pixelLineTable_.getSelectedRow();
							// A saved selection outside rows 0 and 1, or no selection at all,
							// becomes row 0.
							if (selectedRow > 1 || selectedRow < 0) {
								selectedRow = 0;  //default to selecting first row.
							}
							//set these two points into table
							pixelLineTableModel_.clearTable();  // clean up any potential overflow points.
							pixelLineTableModel_.setValueAt(0, start);
							pixelLineTableModel_.setValueAt(1, end);
							pixelLineScroll_.getViewport().setView(pixelLineTable_);
							// restore table selection
							pixelLineTable_.setRowSelectionInterval(selectedRow, selectedRow);

							//send the points back to the tool so we have the same value in both spots.
							setTwoPoints();
						}
					}
				}else {  //Display error
					Object[] options	= { Localizer.getString("OK") };
					JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Two_Points_Read_Error"),
							JOptionPane.ERROR_MESSAGE,
							JOptionPane.DEFAULT_OPTION,
							null,
							options,
							options[0]);
					JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
					dialog.setVisible(true);
				}

			}catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

		}

		/**
		 * Set the calibration tool P1 and P2 values
		 */
		private void setTwoPoints() {
			// Writes the line ROI's current end points to the Two Points port. pixelLineROI_ must
			// already exist, as it does at each call in this panel.
			WTLineSegment extents = pixelLineROI_.getLineExtents();
			WTPoint start = extents.getStartPt();
			WTPoint end = extents.getEndPt();
			WTPoint[] points = new WTPoint[2];
			points[0] = start;
			points[1] = end;


			WTPointList pointList = new WTPointList(points);
			try {
				PropertyReference propRef = toolInstance_.getProperty("Two Points");
				if (propRef != null) {
					Port1  port = (Port1)propRef.getProperty();
					VTPointList vtPointList = (VTPointList)port.getValue();
					// The port's current list object is updated and set back, as the other
					// point-list writers do.
					vtPointList.set(pointList);
					port.setValue(vtPointList);
				}
			}  catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

		}

		/**
		 * Set the default value in the pixelline ROI: 30% and 40% of the image width at half
		 * its height, or both points at the origin if no image is available.
		 * @return Point2D.Double[] { point1, point2 }
		 */
		private Point2D.Double[] setDefaultPixelLine() {
			// Example: a 640 by 480 image gives (192, 240) and (256, 240). An image with height 1
			// or less counts as missing, and both points fall back to (0, 0).
			Point2D.Double[] linePoints = null;
			//Create a horizontal pixel line at half the image height
			//Get the pixel dimensions of the image.
			double currImageWidth = 760.0;
			double currImageHeight = 480.0;
			CalibImage image = setupPanel_.imagePanel_.roiEditor_.getCalibImage();
			if (image != null &&  image.getHeight() <= 1) {
				image = null;  //failed to get CalibImage.
			}

			// Calculate default points
			linePoints = new Point2D.Double[2];
			if (image != null && image.getHeight() > 1) {
				currImageWidth = image.getWidth();
				currImageHeight = image.getHeight();
				linePoints[0] = new Point2D.Double(currImageWidth * 0.3, currImageHeight * 0.5);
				linePoints[1] = new Point2D.Double(currImageWidth * 0.4, currImageHeight * 0.5);
			} else {
				linePoints[0] = new Point2D.Double(0.0, 0.0);
				linePoints[1] = new Point2D.Double(0.0, 0.0);
			}
			//Display points
			if (pixelLineROI_ == null) {
				pixelLineROI_ = new LineROI(linePoints[0], linePoints[1], 1.0, Color.YELLOW);
				pixelLineROI_.setToolTipText(Localizer.getString("Calib_Setup_Calib_Two_Points_ROI_TT"));
				pixelLineROI_.setName("TwoPointROI");
				//add the new ROI to the image panel.  
				setupPanel_.imagePanel_.showNonPortROI(pixelLineROI_);
				pixelLineROI_.setVisible(false);
			} else {
				// ROI exists, move it to the default points.  
				initializing_ = true;
				// An existing ROI is moved under initializing_, so nonPortROIChanged does not
				// write the move back; fetchTwoPoints calls setTwoPoints itself afterwards.
				pixelLineROI_.setEndPoints(new Line2D.Double(linePoints[0].getX(), linePoints[0].getY(), linePoints[1].getX(), linePoints[1].getY()));
				initializing_ = false;
			}
			return linePoints;
		}

		/**
		 * CalibrationTool.getCalibrationInfo() requires a call through vdcomm.
		 * @return calibration info.
		 */
		private WTCalibrationInfo fetchCalibInfo() {
			// Queries the calibration through the underlying vdcomm tool with an error holder. Any
			// result other than kOk shows a message and returns null, and updateCurrCalibDisplay
			// then blanks the summary.
			WTCalibrationInfo calibInfo = null;
			ErrorTypeHolder err = new ErrorTypeHolder();
			calibInfo = ((vdcomm.CalibrationTool)((CalibrationTool)toolInstance_).
					getVdcommActualTool()).getCalibrationInfo(err);
			if (err.value != ErrorType.kOk) {
				setupPanel_.displayErrorMessage("Could not getCalibrationInfo()");
				calibInfo = null;
			}

			return calibInfo;
		}

		/**
		 * Try to read new calibration info from tool.
		 * @return TRUE if calibration info read, FALSE if it could not be read.
		 */
		private boolean fetchCalibTimeStamp() {
			// Shows the Calibration Info time stamp in the time label. Returns true whenever the
			// port exists and reads without error, and false if it is missing or throws.
			boolean calibrated = false;
			try {
				PropertyReference propRef = toolInstance_.getProperty("Calibration Info");
				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTCalibrationInfo vtInfo = (VTCalibrationInfo) port.getValue();
					WTCalibrationInfo wtInfo = (WTCalibrationInfo) vtInfo.getAsWTBase();
					WTDateAndTime wtDate = new WTDateAndTime(wtInfo.getTimeStamp());

					VTDateAndTime vtDate = new VTDateAndTime(null, wtDate, null);
					calibTimeDisplay_.setText(vtDate.toString());
					calibrated = true;
				}
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
			return calibrated;
		}

		private int fetchCalibErrorCode() {
			// Returns the Calibration Error Code port value, or -1 if the port is missing or
			// unreadable. updateCalibErrorDisplay treats -1 as an error with no message, and
			// getLightError treats it as non-zero.
			int calibError = -1;
			try {
				PropertyReference propRef = toolInstance_.getProperty("Calibration Error Code");
				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtInt = (VTInteger) port.getValue();
					WTInteger wtInt = (WTInteger) vtInt.getAsWTBase();
					calibError =  wtInt.getVal();

				}
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
			return calibError;
		}

		/**
		 * Shows the max reprojection error with two decimals in both the target and points
		 * readouts.
		 */
		private void fetchMaxReprojectionError() {
			try {
				PropertyReference propRef = toolInstance_.getProperty("Calibration Info");
				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTCalibrationInfo vtInfo = (VTCalibrationInfo) port.getValue();
					WTCalibrationInfo wtInfo = (WTCalibrationInfo) vtInfo.getAsWTBase();
					double error = wtInfo.getMaxReprojectionError();
					maxReprojErrorValue_.setText(consoleUtils_.formatDecimalToText(error, "###0.00"));
					maxReprojPointsErrorValue_.setText(consoleUtils_.formatDecimalToText(error, "###0.00"));
				}
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}

		}

		/**
		 * Shows the RMS reprojection error in both readouts and colors the lights by it. The
		 * clamped error (0 to 5) is flipped and scaled to a hue from 80/360 down to 0. Example: an
		 * error of 1.0 gives flipped 4 and hue 4*16/360, about 0.178, a yellow-green; an error of
		 * 5 gives red. Returns 0 if the port is missing.
		 */
		private double fetchRMSReprojectionError() {
			double avgError = 0.;
			try {
				PropertyReference propRef = toolInstance_.getProperty("Calibration Info");
				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
					VTCalibrationInfo vtInfo = (VTCalibrationInfo) port.getValue();
					WTCalibrationInfo wtInfo = (WTCalibrationInfo) vtInfo.getAsWTBase();
					avgError = wtInfo.getRmsReprojectionError();
					avReprojErrorValue_.setText(consoleUtils_.formatDecimalToText(avgError, "###0.00"));
					avReprojPointsErrorValue_.setText(consoleUtils_.formatDecimalToText(avgError, "###0.00"));

					double lightError =	getLightError(avgError); 
					double flippedError = 5. - lightError;
					final double hueMultiplier = 16./360.;
					//Flip the error so that no error gives the greenest hue and 5 pixels error gives red (0)
					errorTargetIndicatorLight_.setHSBShading(flippedError * hueMultiplier, 100, 100);
					errorPointsIndicatorLight_.setHSBShading(flippedError * hueMultiplier, 100, 100);
					errorTargetIndicatorLight_.setVisible(true);
					errorPointsIndicatorLight_.setVisible(true);
				}
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());

				// On any failure, both lights turn red and are shown anyway.
				errorTargetIndicatorLight_.setShading(255, 0, 0);
				errorPointsIndicatorLight_.setShading(255, 0, 0);
				errorTargetIndicatorLight_.setVisible(true);
				errorPointsIndicatorLight_.setVisible(true);
			}

			return avgError;
		}

		/**
		 * Clamps the error to the 0..5 scale: anything below 0 or above 5, or any non-zero error
		 * code, gives 5. Example: 7.2 gives 5, while 0.8 stays 0.8 when the code is 0. Each call
		 * reads the error code port again.
		 */
		private double getLightError(double error) {
			double lightError = error;
			if (error < 0 || error > 5 || fetchCalibErrorCode() != 0)
				lightError = 5.;
			return lightError;
		}

		/**
		 * Call Calibrate method on Tool.
		 */
		private void handleCalibrate() {
			// Hides generated points, commits pending edits, writes the real world points and
			// calls Calibrate. Outputs, the error display and the summary are refreshed
			// afterwards, whether or not Calibrate succeeded.
			Cursor noWaitCursor = getCursor();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			updateGeneratedPointsROI(false);  //hide the generated reference points

			try {
				if (enteredPointsTable_.isEditing()) {
					enteredPointsCellEditor_.fireEditingStopped();
				}
				if (pixelLineTable_.isEditing()) {
					pixelLineCellEditor_.fireEditingStopped();
				}
				
				//retrieves real world points from table and sets them in the CalibrationTool
				setRealWorldPointsFromTable();

				((CalibrationTool)toolInstance_).Calibrate();
			} catch (Exception ex) {
				// a failed calibration reports "Failed"; that is not shown as an error message
				if (! "Failed".equals(ex.getMessage())) {
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}
			readToolOutputs();
			updateCalibErrorDisplay(false);
			WTCalibrationInfo calibInfo = fetchCalibInfo();
			updateCurrCalibDisplay(calibInfo);

			setCursor(noWaitCursor);
		}

		/**
		 * Update text display of current calibration info
		 * @param calibInfo
		 */
		private void updateCurrCalibDisplay(WTCalibrationInfo calibInfo) {

			// With info present, each label is filled from it. A null argument blanks every label,
			// which callers pass when a setting changes.
			if (calibInfo != null) { //calibrated.
				if (calibInfo.isLensDistortionCorrected()) {
					lensDistortDisplay_.setText(Localizer.getString("Enabled"));
				}else{
					lensDistortDisplay_.setText(Localizer.getString("Disabled"));
				}
				unitsPPDisplay_.setText(BaseSetupPanel.formatReal(calibInfo.getUnitsPerPixel(),"###0.000000"));
				//Perspective is disabled when the homography is the identity matrix.
				double[] H = calibInfo.getIdealToRWCHomography();
				// All nine entries are compared exactly with the 3 by 3 identity, so any entry off
				// 0 or 1 by rounding shows Enabled.
				if (H[0] == 1.0 && H[1] == 0.0 && H[2] == 0.0 &&
						H[3] == 0.0 && H[4] == 1.0 && H[5] == 0.0 &&
						H[6] == 0.0 && H[7] == 0.0 && H[8] == 1.0) {

					perspectiveDisplay_.setText(Localizer.getString("Disabled"));
				}else {
					perspectiveDisplay_.setText(Localizer.getString("Enabled"));
				}
				//Origin is disabled when its offset and angle are all near zero.
				double tolerance = .1;
				WTOrigin origin = calibInfo.getPixelToRealWorld();

				// Offsets and angle all within 0.1 count as no origin: (0.05, -0.02) at angle 0.01
				// shows Disabled, while an x of 0.2 shows Enabled. A null origin also shows
				// Enabled.
				if (origin != null && Math.abs(origin.getPoint().getX()) < tolerance && 
						Math.abs(origin.getPoint().getY()) < tolerance &&
						Math.abs(origin.getAngle()) < tolerance ) {
					originDisplay_.setText(Localizer.getString("Disabled"));	
				}else {
					originDisplay_.setText(Localizer.getString("Enabled"));
				}
				// A reflected Y axis shows Right_Handed; otherwise Left_Handed is shown.
				dxSxDisplay_.setText(Localizer.getString(calibInfo.getRealWorldYReflected() ? "Right_Handed" : "Left_Handed"));
				// Mode numbers map to the same labels as the pattern radios and tabs; an unknown
				// mode leaves the text empty.
				int mode = calibInfo.getCalibrationMode();
				String modeText = "";
				switch (mode) {
				case 0: modeText = Localizer.getString("Circles_Hexagon"); 
				break;
				case 1: modeText = Localizer.getString("Circles_Grid");
				break;
				case 2: modeText = Localizer.getString("Checkerboard");
				break;
				case 3: modeText = Localizer.getString("Real_World_Coordinates");
				break;
				case 4: modeText = Localizer.getString("Calib_Setup_Manual");
				break;
				case 5: modeText = Localizer.getString("Calib_Setup_Two_Points");
				break;
				default:
				}

				calibModeDisplay_.setText(modeText);

				vdm.WTDateAndTime dateTime = calibInfo.getTimeStamp();
				WTDateAndTime wtDate = new WTDateAndTime(dateTime);
				VTDateAndTime vtDate = new VTDateAndTime(null, wtDate, null);
				calibTimeDisplay_.setText(vtDate.toString());
			}else {
				unitsPPDisplay_.setText("");
				originDisplay_.setText("");
				lensDistortDisplay_.setText("");
				perspectiveDisplay_.setText("");
				dxSxDisplay_.setText("");
				calibModeDisplay_.setText("");
				calibTimeDisplay_.setText("");
			}
		}

        /**
         * setupPanel_ is not a field of this panel; the assignment sets the enclosing setup's
         * field. The CalibrationSetup constructor has not assigned that field yet at this point,
         * so this lets code run during createPanels reach the image panel.
         */
        public CalibratePanel(Runnable1 tool, CalibrateSetupPanel setupPanel) {
            setupPanel_ = setupPanel;
            createPanels();

        }

        public void enterPanel() {

        }

        public void exitPanel() {
        }

        /**
         * Entering the card reloads everything from the tool under initializing_, so listeners
         * fired while controls are set do not write back. The order is: hide all port ROIs, show
         * the units button, switch to raw pixels, clear the points table (fetchRWCPoints inserts),
         * blank the summary, read inputs, read outputs, then show the stored error.
         */
        public void enterCardPanel() {
            initializing_ = true;
            rwPointsAppended_ = false;
            // turn off all the ROIs when entering Caliobration Setup
            BaseImagePanel.PortROI portROI = null;
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                portROI.setVisible(false);
            }
            setupPanel_.imagePanel_.roiEditor_.getToolbar().setUnitDisplayButtonVisible(true);

            setRawPixelMode(true);
            enteredPointsTableModel_.clearTable();
            updateCurrCalibDisplay(null);
            readToolInputs();
            readToolOutputs();
            updateCalibErrorDisplay(false);

            initializing_ = false;

        }

        /**
         * Commits pending table edits, returns the editor to calibrated units, releases the locked
         * list ROI and hides every calibration ROI before another card takes over.
         */
        public void exitCardPanel() {
            // finish any edits still in progress in the tables
            if (enteredPointsTable_.isEditing())
                enteredPointsCellEditor_.fireEditingStopped();

            if (pixelLineTable_.isEditing())
                pixelLineCellEditor_.fireEditingStopped();

            // setRawPixelMode(false) loads the tool's calibration into the editor and leaves
            // display units at 0.
            setRawPixelMode(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);

            updateGeneratedPointsROI(false);
            updateROIs(false);
        }

        /**
         * An image change refreshes only outputs and ROIs; inputs are not reread.
         */
        public void imageChanged(int toolExecutionState) {
            this.readToolOutputs();
        }

        /**
         * Rebinds every patchable control to the new tool, so later refresh and writeToDevice
         * calls go to it.
         */
        public void setToolInstance(Runnable1 toolInstance) {
            targetLengthText_.setToolInstance(toolInstance);
            unitsPPText_.setToolInstance(toolInstance);
            targetPitchText_.setToolInstance(toolInstance);
            greyLevelThresholdCB_.setToolInstance(toolInstance);
            areaRange_.setToolInstance(toolInstance);
            featurePointTypeCombo_.setToolInstance(toolInstance);
        }

        private void createPanels() {
            // initializing_ is set while building, so combo, radio and table listeners fired by
            // setup code skip their tool writes.
            initializing_ = true;
            JPanel calibPanel = createCalibratePanel();
            add(calibPanel);
            setBorder(new EmptyBorder(-5, -2, -5, 0));
            ((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
            initializing_ = false;
        }

        /**
         * Places the mode selector row above the settings cards and the calibration summary
         * column.
         */
        private JPanel createCalibratePanel() {
            JPanel calibPanel = new JPanel(new VerticalFlowLayout(0));

            JPanel upperPanel = createUpperPanel();
            JPanel lowerPanel = createLowerPanel();

            calibPanel.add(upperPanel);
            calibPanel.add(lowerPanel);

            return calibPanel;
        }

        private JPanel createUpperPanel() {
            JPanel calibPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            calibPanel.setBorder(new EmptyBorder(-5, -5, -5, 0));

            JLabel modeLabel = new JLabel(Localizer.getString("Calib_Setup_Calib_Mode_Label") + ":");
            // Items are added before the action listener, so adding them writes no mode.
            modeCombo_ = new JComboBox();

            modeCombo_.setToolTipText(Localizer.getString("Calib_Setup_Calib_Mode_TT"));
            modeCombo_.addItem(Localizer.getString("Calib_Setup_Calib_Pixel_Size_Only"));
            modeCombo_.addItem(Localizer.getString("Calib_Setup_Calib_Target"));
            modeCombo_.addItem(Localizer.getString("Calib_Setup_Calib_RWC"));

            // combo box strings
            modeComboItems_ = new String[3];
            modeComboItems_[0] = Localizer.getString("Calib_Setup_Calib_Pixel_Size_Only");
            modeComboItems_[1] = Localizer.getString("Calib_Setup_Calib_Target");
            modeComboItems_[2] = Localizer.getString("Calib_Setup_Calib_RWC");

            // add listener for changes to mode from combo box only
            modeCombo_.addActionListener(new ActionListener() {
                // Shows the settings card for the new index and writes the matching mode: pixel
                // size only picks 5 or 4 from the tab, target picks the selected pattern (or
                // queues hex if none is selected), and RWC writes 3. ROIs and the summary are
                // refreshed every time, even while loading, when the writes are skipped.
                public void actionPerformed(ActionEvent ev) {
                    switch (modeCombo_.getSelectedIndex()) {
                        case 0: // pixel size only
                            settingsCardlayout_.show(settingsPanel_, pixelSizeOnlyTag_);

                            if (pixOnlyTabbedPane_.getSelectedIndex() == 0) {                // two points mode
                                setCalibrationMode(5);
                            } else {                                    // manual mode
                                setCalibrationMode(4);
                            }
                            break;
                        case 1: // target
                            settingsCardlayout_.show(settingsPanel_, targetTag_);
                            if (hexRadio_.isSelected())
                                setCalibrationMode(0);
                            else if (gridRadio_.isSelected())
                                setCalibrationMode(1);
                            else if (checkerboardRadio_.isSelected())
                                setCalibrationMode(2);
                            else {
                                // no pattern selected yet: default to hex
                                SwingUtilities.invokeLater(new Runnable() {
                                    // Queued so the hex click happens after this event.
                                    // setCalibrationMode(0) runs first, and the click then repeats
                                    // it through the radio handler.
                                    public void run() {
                                        setCalibrationMode(0);
                                        hexRadio_.doClick();
                                    }
                                });
                            }
                            break;
                        case 2: // RWC
                            settingsCardlayout_.show(settingsPanel_, rwcTag_);
                            setCalibrationMode(3);
                            break;
                    }
                    updateROIs(true);

                    // refresh the current calibration display for the new mode
                    WTCalibrationInfo calibInfo = fetchCalibInfo();
                    updateCurrCalibDisplay(calibInfo);

                }
            });
            // The small font gets a fixed combo size, and the system font a larger one.
            if (!ToolSetupSupport.useSystemFont()) {
                modeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                modeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                modeCombo_.setPreferredSize(new Dimension(145, 20));
            } else {
                modeCombo_.setPreferredSize(new Dimension(195, 25));
            }

            calibPanel.add(modeLabel);
            calibPanel.add(modeCombo_);

            return calibPanel;

        }

        /**
         * Settings cards on the left and the calibration summary on the right, both anchored to
         * the top.
         */
        private JPanel createLowerPanel() {
            JPanel calibPanel = new JPanel(new GridBagLayout());

            JPanel settingsPanel = createSettingsPanel();
            JPanel calibValuePanel = createCalibValuePanel();

            calibPanel.add(settingsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                    GridBagConstraints.NORTH, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
            calibPanel.add(calibValuePanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
                    GridBagConstraints.NORTH, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));

            return calibPanel;

        }


        /**
         * Builds all three settings cards and stacks them in a CardLayout under the tag names the
         * combo listener shows. The pixel size only card is added first, so CardLayout shows it
         * initially.
         */
        private JPanel createSettingsPanel() {

            settingsPanel_ = new JPanel();

            pixelSizeOnlyPanel_ = createPixelSizeOnlyPanel();
            targetPanel_ = createTargetPanel();
            rwcPanel_ = createRWCPanel();

            // add to a card layout

            settingsCardlayout_ = new CardLayout();
            settingsPanel_.setLayout(settingsCardlayout_);
            settingsPanel_.add(pixelSizeOnlyPanel_, pixelSizeOnlyTag_);
            settingsPanel_.add(targetPanel_, targetTag_);
            settingsPanel_.add(rwcPanel_, rwcTag_);


            return settingsPanel_;
        }

        private JPanel createPixelSizeOnlyPanel() {
            JPanel calibPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            calibPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

            // TwoPoints vs Manual tabbed pane and its panels
            pixOnlyTabbedPane_ = new JTabbedPane();
            // Switching tabs writes mode 5 for Two Points or 4 for Manual and refreshes the ROIs,
            // unless loading.
            pixOnlyTabbedPane_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (initializing_ == false) {
                        if (pixOnlyTabbedPane_.getSelectedIndex() == 0) {            // twoPoints
                            setCalibrationMode(5);
                        } else {
                            setCalibrationMode(4);
                        }

                        updateROIs(true);
                    }
                }
            });

            // panels

            twoPointsPanel_ = createTwoPointsPanel();
            // Two Points is created before Manual, which matters because createManualPanel reuses
            // the borderPlainFont_ that createTwoPointsPanel sets.
            manualPanel_ = createManualPanel();

            pixOnlyTabbedPane_.add(Localizer.getString("Calib_Setup_Two_Points"), twoPointsPanel_);
            pixOnlyTabbedPane_.add(Localizer.getString("Calib_Setup_Manual"), manualPanel_);

            if (!ToolSetupSupport.useSystemFont())
                pixOnlyTabbedPane_.setFont(BaseSetupPanel.PLAIN_FONT);

            calibPanel.add(pixOnlyTabbedPane_);

            return calibPanel;
        }
    }	// End inner class CalibratePanel

    /**
     *  Model that controls the contents of pixelLineTable_.
     */
    public class PixelLineTableModel extends AbstractTableModel
    {
        /**
         * Two-row table of the line end points. Column 0 shows the row number; columns 1 and 2
         * show X and Y with six decimals.
         */
        private String[] columnNames_ = new String[3];
        /**
         * Raw list of WTPoint, cast on every read. Points are stored as given, not copied.
         */
        private ArrayList data_ = new ArrayList();  // List of WTPoint
        
        //Defines for colomn ids.
        private static final int VERTEX = 0;
        private static final int X_COL  = 1;
        private static final int Y_COL  = 2;

        PixelLineTableModel()
        {
            columnNames_[0] = Localizer.getString("Pt");
            columnNames_[1] = Localizer.getString("X");
            columnNames_[2] = Localizer.getString("Y");
        }

        /**
         * Clears without an event; callers insert two rows right after.
         */
        public void clearTable()
        {
            data_.clear();
        }
        
        public String getColumnName(int col)
        {
            return columnNames_[col];
        }

        /**
         * Every column except the row number can be edited.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (columnIndex != VERTEX)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        /**
         * Insert a point at the given row of the table
         * 
         * @param row - The row to be populated
         * @param point - The value to populate.
         */
        void setValueAt(int row, WTPoint point)
        {
            // Inserts at row, shifting later points down. Callers clear the table first and insert
            // at 0 and 1.
            data_.add(row, point);
            fireTableRowsInserted(row, row);
        }

        /**
         * Update the value at the given row, column
         * 
         * @param row - The row to be updated
         * @param col - The column to be updated
         * @param value
         *            - the value to update the column to
         */
        void setValueAt(int row, int col, double value)
        {   
            // Changes the stored point in place, so any other holder of this WTPoint sees the new
            // coordinate. Other columns leave the point unchanged but still fire an update.
            WTPoint point = (WTPoint)data_.get(row);
            
            if(col == X_COL)
            {
                point.setX(value);
            }
            else if(col == Y_COL)
            {
                point.setY(value);
            }
            
            data_.set(row, point);
            fireTableRowsUpdated(row, row);
        }

        /**
         * Example: row 1, column 0 shows 2, and column 1 shows X formatted with ###0.000000.
         * Unknown columns give null.
         */
        public Object getValueAt(int row, int col)
        {
            String value = null;
                       
            if(col == VERTEX)
            {
                value = Integer.toString(row + 1);
            }
            else if (col == X_COL)
            {
                value = BaseSetupPanel.formatReal(((WTPoint)data_.get(row)).getX(), "###0.000000");
            }
            else if (col == Y_COL)
            {              
                value = BaseSetupPanel.formatReal(((WTPoint)data_.get(row)).getY(), "###0.000000");
            }
            return value;
        }

        public int getRowCount()
        {
            return data_.size();
        }
        
        public int getColumnCount()
        {
            return columnNames_.length;
        }
        
        /**
         * Get a PointList representation of the pointset that accurately reflects the current contents of the table.
         * 
         * @return A WTPointList with the correct points found in this table.
         */
        public WTPointList getPointList()
        {
            // Returns copies, so callers can keep using the list after the table changes.
            WTPoint[] points = new WTPoint[data_.size()];
            for (int i = 0; i < points.length; i++)
            {
                points[i] = new WTPoint(((WTPoint)data_.get(i)).getX(),
                        ((WTPoint)data_.get(i)).getY());
            }
            WTPointList pointList = new WTPointList(points);
            return pointList;
        }
    }

    /**
     * Cell editor to only allow numeric values to be put into the cell.
     */
    private class PixelLineCellEditor extends DefaultCellEditor
    {
        /**
         * row_, col_ and value_ are captured when editing starts. The prev fields keep copies for
         * the queued error handler.
         */
        private transient JTextField textField_;
        private transient ConsoleUtils consoleUtils_;
        private transient Font font_;
        private transient Object value_;
        private transient int row_;
        private transient int col_;

        private transient Object prevValue_;
        private transient int prevRow_;
        private transient int prevCol_;
        
        public PixelLineCellEditor(JTextField tf)
        {
            super(tf);
            textField_ = tf;
            consoleUtils_ = ConsoleUtils.getInstance();

            if (!ToolSetupSupport.useSystemFont())
            {
                font_ = new Font("Dialog", Font.PLAIN, 9);
            }
        }

        // Override fireEditingStopped to verify the number in the cell before storing it in the table model and
        // updating the pixel line ROI. Invalid entries show an error dialog and reopen the cell for editing.
        protected void fireEditingStopped()
        {
            // Same checks as the entered points editor. A valid value is stored; then the line ROI
            // is moved to rows 0 and 1 under initializing_, so nonPortROIChanged ignores the move,
            // and the points are written to the Two Points port through setTwoPoints. The model
            // must hold at least two rows.
            boolean successful = true;
            String value = ((JTextField)editorComponent).getText().trim();                       
            if (value.equals(Localizer.getString("Infinity")) 
                    || value.equals("-"+ Localizer.getString("Infinity")))
            {
                successful = false;
            }
            else
            {
                Number newVal = consoleUtils_.getNumberFromText(value, false);
                if (newVal == null)
                {
                    successful = false;
                }
                else
                {
                    ((JTextField)editorComponent).setText(BaseSetupPanel.formatReal(newVal.doubleValue(), 
                            "###0.000000"));
                    
                    // Store the value in the model.
                    ((CalibrateSetupPanel)setupPanel_).calibPanel_.pixelLineTableModel_.setValueAt(row_, col_, newVal.doubleValue());

                    // Update the ROI from the end points now held in the model.
                    WTPoint[] points = ((CalibrateSetupPanel)setupPanel_).calibPanel_.pixelLineTableModel_.getPointList().getList();
                    ((CalibrateSetupPanel)setupPanel_).calibPanel_.initializing_ = true;
                    ((CalibrateSetupPanel)setupPanel_).calibPanel_.pixelLineROI_.setEndPoints(new Line2D.Double(points[0].getX(), points[0].getY(), 
                            points[1].getX(), points[1].getY()));
                    ((CalibrateSetupPanel)setupPanel_).calibPanel_.initializing_ = false;
                    ((CalibrateSetupPanel)setupPanel_).calibPanel_.setTwoPoints();
                }
            }
            // Editing was not successful, will continue editing for this cell after the dialog is displayed.
            if (!successful)
            {
                // Copies for the queued handler, which reopens the cell when the starting value
                // was not blank and then shows the error dialog.
                prevValue_ = value_;
                prevRow_ = row_;
                prevCol_ = col_;

                // Reopen the cell and show the error dialog later on the event thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run() 
                    {
                        if ((prevValue_ != null) && (prevValue_.toString().length() > 0))
                        {
                            ((CalibrateSetupPanel)setupPanel_).calibPanel_.pixelLineTableModel_.fireTableCellUpdated(prevRow_, prevCol_);
                            ((CalibrateSetupPanel)setupPanel_).calibPanel_.pixelLineTable_.editCellAt(prevRow_, prevCol_);
                        }
                        Object[] options = {"OK"};
                        JOptionPane pane = new JOptionPane(Localizer.getString("Table2_Control_Invalid_Value_Error"),
                                                            JOptionPane.ERROR_MESSAGE,
                                                            JOptionPane.YES_NO_OPTION,
                                                            null,
                                                            options,
                                                            options[0]);
                        JDialog dialog = pane.createDialog(null, Localizer.getString("Table2_Control_Entry_Error"));
                        dialog.setVisible(true);                        
                    }
               });
            }
            // The editor is stopped in every case; a failed edit is reopened later by the queued
            // handler.
            super.fireEditingStopped();
        }

        
        /**
         * Records the row, column and starting value for fireEditingStopped, and shows the text
         * right-aligned on white.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            value_ = value;
            row_ = row;
            col_ = column;
            textField_.setHorizontalAlignment(JTextField.RIGHT);
            
            if(font_ != null)
            {
                textField_.setFont(font_);
            }
            
            textField_.setBackground(Color.WHITE);
            textField_.setText(value.toString());
            return textField_;
        }        
    }

    /**
     * Custom cell renderer to apply a greyish background color to the first column.
     */
    private class PointListCellRenderer extends JLabel
        implements TableCellRenderer
    {
        // Member data
        private transient Border noFocusBorder_;
        /**
         * The fonts stay null with the system font, so cells keep the label's own font.
         */
        private transient Font font_;
        private transient Font boldFont_;
        private transient Color grayBackground_;
        
        public PointListCellRenderer()
        {
            noFocusBorder_ = new EmptyBorder(1, 2, 1, 2);
            setOpaque(true);
            setBorder(noFocusBorder_);
            if (!ToolSetupSupport.useSystemFont())
            {
                font_ = new Font("Dialog", Font.PLAIN, 9);
                boldFont_ = new Font("Dialog", Font.BOLD, 9);
            }
            // The label's default background, captured at construction and used for the row number
            // column.
            grayBackground_ = getBackground();
        }

        /**
         * Column 0 shows the centered row number on that background. Other columns are
         * right-aligned: selected cells take the table's selection colors, and in RWC mode (combo
         * index 2) columns 1 and 2 turn gray until rwPointsAppended_ is set. Everything else is
         * black on white.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column)
        {
            setBorder(noFocusBorder_);
            setEnabled(table.isEnabled());
            if (column == 0)
            {
                setHorizontalAlignment(JLabel.CENTER);
                
                if(boldFont_ != null)
                {
                    setFont(boldFont_);
                }
                setBackground(grayBackground_);
                setForeground(Color.BLACK);
            }
            else
            {
                setHorizontalAlignment(JLabel.RIGHT);
                
                if(font_ != null)
                {
                    setFont(font_);
                }
                
                if(isSelected)
                {
                    setBackground(table.getSelectionBackground());
                    setForeground(table.getSelectionForeground());
                }
                //In mode 2 the X and Y cells are grey unless points were appended
                else if(((CalibrateSetupPanel)setupPanel_).calibPanel_.modeCombo_.getSelectedIndex() == 2)
                {
                    // Columns 1 and 2 are image X and Y in the entered points table and X and Y in
                    // the pixel line table; both tables use this class.
                    if (column == 1 || column == 2) // X and Y columns
                    {                        
                        if(((CalibrateSetupPanel)setupPanel_).calibPanel_.rwPointsAppended_)
                        {
                            setBackground(Color.WHITE);
                            setForeground(Color.BLACK);
                        }
                        else
                        {
                            setBackground(UIManager.getColor("InternalFrame.borderLight"));
                            setForeground(Color.BLACK);
                        }
                    }
                    else
                    {
                        setBackground(Color.WHITE);
                        setForeground(Color.BLACK);
                    }
                }
                else
                {
                    setBackground(Color.WHITE);
                    setForeground(Color.BLACK);
                }
            }

            // value is converted with toString, so a null cell value would throw. The models
            // return strings for their known columns.
            setText(value.toString());
            return this;
        }
    }

}
