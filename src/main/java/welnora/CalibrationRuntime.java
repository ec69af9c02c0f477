/*
 * Builds the runtime panel of a calibration tool: a mode selector, three settings cards (pixel
 * size only, target, real-world coordinates), a current-calibration summary and an image panel
 * with overlays, all tied to named tool ports. Each fetch method reads one port either live from
 * the tool instance or from a Hashtable keyed by fullToolName_ plus the port name, then pushes the
 * value into table models, labels, radio buttons or ROIs. enterPanel and imageChanged drive the
 * refresh by calling readToolInputs, then readToolOutputs, then updateROIs. Nested table models, a
 * cell renderer and an IndicatorLight, which tints a grey shading image by a hue taken from the
 * reprojection error, support the display.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.Notifier;
import common.RangeScrollBar;

import framework.PropertyReference;

import imageio.ImageIO;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import roieditor.LineROI;
import roieditor.NotificationEvent;
import roieditor.NotificationListener;
import roieditor.PolypointROI;
import roieditor.ShapeListROI;

import vdcomm.CalibrationTool;
import vdcomm.WTBoolean;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTDateAndTime;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTRange1D;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTCalibrationInfo;
import vdi.VTDateAndTime;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTPointList;
import vdi.VTRange1D;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

import zenriria.BaseImagePanel;
import zenriria.BaseSetupPanel;
import zenriria.CalibrationSetup;
import zenriria.PatchableAutoComboBox;
import zenriria.PatchableRealRangeFields;
import zenriria.PatchableRealTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime wrapper for the calibration tool. It only builds the inner CalibrateSummaryPanel and
 * stores it as runtimePanel_. The nested models and renderer reach back to that panel through
 * CalibrationRuntime.this to read its mode combo and rwPointsAppended_ flag.
 */
public class CalibrationRuntime extends BaseToolRuntime
{

    /**
     * The base class receives the tool and notifier first; the summary panel is built afterwards
     * with the same pair and becomes runtimePanel_. The nested table models and cell renderer cast
     * runtimePanel_ to CalibrateSummaryPanel, so it must stay that type.
     */
    public CalibrationRuntime(Tool1 tool, SetupNotifier setupNotifier)
    {
        super(tool, setupNotifier);
        runtimePanel_ = new CalibrateSummaryPanel(tool, setupNotifier);
    }
    
    /**
     * Declares the named, typed ports this runtime reads. The names must match the literal strings
     * used by the fetch methods and by updateROIs, because lookups go either through
     * toolInstance_.getProperty(name) or through portValues.get(fullToolName_ + name). Renaming a
     * port here without changing those strings leaves the matching lookup returning null.
     */
    static ToolSetupSupport.ToolOutput getToolOutput()
    {
        ToolSetupSupport.ToolOutputPort port = null;
    
        // The port list is built on a fresh ToolOutput created from the given integer argument;
        // every addPort call below passes false as its third argument.
        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(185);
        toolOutput.addPort("Input Image", DataType.kImage, false);
        toolOutput.addPort("Shape List", DataType.kShapeList, false);
        toolOutput.addPort("Shape List RWC", DataType.kShapeList, false);
        toolOutput.addPort("Tool Origin", DataType.kOrigin, false);
        toolOutput.addPort("Two Points", DataType.kPointList, false);
        toolOutput.addPort("Image Points", DataType.kPointList, false);
        toolOutput.addPort("Real World Points", DataType.kPointList, false);
        
        toolOutput.addPort("Target Image Points", DataType.kPointList, false);
        toolOutput.addPort("Target Real World Points", DataType.kPointList, false);
        
        toolOutput.addPort("Real World Length", DataType.kReal, false);
        toolOutput.addPort("Target Pitch", DataType.kReal, false);
        toolOutput.addPort("Grey Level Threshold Type", DataType.kInteger, false);
        toolOutput.addPort("Area Range", DataType.kRange1D, false);
        toolOutput.addPort("Save Calibration into VP", DataType.kBoolean, false);

        
        toolOutput.addPort("Calibration Mode", DataType.kInteger, false);
        toolOutput.addPort("Calibration Time Stamp", DataType.kDateAndTime, false);
        toolOutput.addPort("Calibration Error Code", DataType.kInteger, false);
        toolOutput.addPort("Calibration Info", DataType.kReal, false);
        
        toolOutput.addPort("Enable Area Filter", DataType.kBoolean, false);
        toolOutput.addPort("Manual Grey Level Threshold", DataType.kRange1D, false);

        return toolOutput;
    }

    /**
     * The whole calibration setup view. Construction builds every widget disabled, so the shown
     * code only displays state: modes, points, thresholds and error values arrive from ports
     * through readToolInputs and readToolOutputs. Many widgets exist in two size sets, chosen by
     * ToolSetupSupport.useSystemFont(), and every layout method repeats that branch.
     */
    public class CalibrateSummaryPanel extends BaseRuntimePanel
    {   
        /**
         * Raised while enterPanel loads port values and while fetchTwoPoints moves the existing
         * two-point line ROI, and lowered again afterwards.
         */
        private boolean initializing_;

        /**
         * Font for the titled borders. It stays null when the system font is in use, and a titled
         * border given a null font falls back to its default title font. Several create methods
         * assign BOLD_FONT before building borders; createManualPanel and createCalibValuePanel's
         * storage border rely on an earlier method having already set it.
         */
        private Font borderPlainFont_;

    
        private JComboBox modeCombo_;
        /**
         * Holds the same three localized labels that are added to modeCombo_, in the same order,
         * so index 0 is pixel size only, 1 is target and 2 is real-world coordinates.
         */
        private String[] modeComboItems_;
    
        private JButton refreshButton_;
    
        private CardLayout settingsCardlayout_;
        private JPanel settingsPanel_;
    
        /**
         * Card names for settingsPanel_. The combo's action listener shows the card whose tag
         * matches the selected index, so these strings and the add calls in createSettingsPanel
         * must stay in step.
         */
        private final String pixelSizeOnlyTag_ = "pixelSizeOnly";
        private final String targetTag_ = "target";
        private final String rwcTag_ = "RWC";
    
    
        // pixel size only
        private JPanel pixelSizeOnlyPanel_;
    
        // tabs
        private JTabbedPane pixOnlyTabbedPane_;
    
        // two points
        private JPanel twoPointsPanel_;
        private JTable pixelLineTable_;
    
        private JScrollPane pixelLineScroll_;
        private PixelLineTableModel pixelLineTableModel_;
    
        /**
         * Created on the first successful read of the "Two Points" port and reused afterwards. Its
         * name "TwoPointROI" is how updateROIs finds it again through getNonPortROI.
         */
        private LineROI pixelLineROI_;
    
        private JLabel targetLengthLabel_;
        private PatchableRealTextField targetLengthText_;
    
    
        // manual
        private JPanel manualPanel_;
        private JLabel calibErrorPixelSizeLabel_;
        private JLabel calibErrorPixelSizeValue_;
    
        private JLabel unitsPPManLabel_;
        private PatchableRealTextField unitsPPText_;
    
        private JLabel calibErrorManualValue_;
    
    
        // target
        private JPanel targetPanel_;
        private JPanel rwcPanel_;
    
        private ShapeListROI shapeListROI_;
        private WTShapeList wtShapeList_;
    
    
        private JLabel targetPitchLabel_;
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
        private IndicatorLight errorTargetIndicatorLight_;
    
        // rwc
        private JLabel calibErrorPointsLabel_;
        private JLabel calibErrorPointsValue_;
        private JLabel avReprojPointsErrorValue_;
        private JLabel maxReprojPointsErrorValue_;
        private IndicatorLight errorPointsIndicatorLight_;

        private JLabel greyLevelThresholdLabel_;
        private PatchableAutoComboBox greyLevelThresholdCB_;
        
        private JLabel featureSizeRangeMinLabel_;
        private PatchableRealRangeFields areaRange_;
        private JLabel featureSizeRangeMaxLabel_;
        
        private double featureSizeRangeMinValue_;
        private double featureSizeRangeMaxValue_;
        
        // auto/custom size radio buttons
        private JRadioButton autodetectSizeRB_;
        private JRadioButton customSizeRB_;
    
        // fixed threshold
        private RangeScrollBar fixedThresholdRangeScroll_;
        private JPanel fixedThresholdRangePanel_;
        private JPanel thresholdPanel_;
    
        // selection ROIs
        private boolean rwPointsAppended_;
    
        private ShapeListROI shapeListRWCROI_;
        private PolypointROI rwPointsROI_;
    
        private WTShapeList wtShapeListRWC_;
    
        private JTable enteredPointsTable_;
    
        private JScrollPane enteredPointsScroll_;
        private EnteredPointsTableModel enteredPointsTableModel_;
    
        private double realWorldPixelLength_;
    
        // entries for RWC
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
        
        private JComboBox featurePointTypeCombo_;
    
        private int currentSelectedImagePtIndex_ = -1;
    
        // Right Side
        private JButton calibButton_;
        private JButton setToDefaultsButton_;

        // Current calibration
        private JButton setToInputImageButton_;
        private JLabel lensDistortLabel_;
        private JLabel lensDistortDisplay_;
        private JLabel unitsPPCurrLabel_;
        private JLabel unitsPPDisplay_;
        private JLabel originLabel_;
        private JLabel originDisplay_;
        /**
         * The units per pixel of the current calibration, shown in the current calibration display.
         */
        private double scaleFactor_;
        private JLabel perspectiveLabel_;
        private JLabel perspectiveDisplay_;
        private JLabel dxSxLabel_;
        private JLabel dxSxDisplay_;
        private JLabel calibModeLabel_;
        private JLabel calibModeDisplay_;
        private JLabel calibTimeLabel_;
        private JLabel calibTimeDisplay_;
    
        // import export
        private JButton saveFileButton_;
        private JButton loadFileButton_;
        
        /**
         * toolRuntimePorts_ is assigned from the static port description before createPanels runs,
         * so the port names exist when the widgets that bind to ports are built.
         */
        public CalibrateSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier)
        {
            super(tool, setupNotifier);
            toolRuntimePorts_ = CalibrationRuntime.getToolOutput();
            createPanels();
        }

        /**
         * Called when the panel is shown. Nothing is read unless the input port holds a valid
         * image; otherwise only the initializing_ flag toggles. initializing_ stays true for the
         * whole load so the reads below are marked as coming from the ports.
         */
        public void enterPanel()
        {
            initializing_= true;
            super.enterPanel();
            
            // Determine if OK to do anything. We are OK if we have at least our current image
            boolean imageOK = isValidImageInPort();
            if (imageOK)
            {
                try
                {
                    // Get the current image that this tool is operating on and update the image panel with it
                    String imagePortName = "Input Image";
                    // The image shown in the editor is read live from the "Input Image" port: the
                    // property wraps a Port1 whose VTImage value is converted to the WTImage the
                    // image panel takes. A failure in the cast chain is shown as an error message
                    // but does not stop the rest of the load.
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    if (imagePropRef != null)
                    {
                        Port1 imagePort = (Port1)imagePropRef.getProperty();
                        VTImage vtImage = (VTImage)imagePort.getValue();
                        WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                        imagePanel_.updateImage(wtImage);
                    }
                }
                catch (Exception ex)
                {
                    displayErrorMessage(ex.getMessage());
                }

                // Make the ToolOrigin visible if indicated
                BaseImagePanel.PortROI portROI = null;
                // The "Tool Origin" overlay is a port ROI that may not exist yet; when present its
                // visibility follows showToolOriginValue.
                portROI = imagePanel_.getPortROI("Tool Origin");
                if (portROI != null)
                {
                    portROI.setVisible(showToolOriginValue());
                }
                // A null Hashtable makes every fetch method read its port live from toolInstance_
                // instead of from a snapshot. Inputs come first because readToolOutputs and the
                // later display steps depend on modeCombo_ and the tab and radio choices that
                // readToolInputs sets.
                readToolInputs(null);
                readToolOutputs(null);
                // The editor starts in raw pixel units: the image is given an empty
                // WTCalibrationInfo and the display units are set to pixels, unless a listener
                // vetoes the switch.
                setRawPixelMode(true);
                // With null values, updateROIs sets the two-point line visibility from the current
                // mode and then hides every port ROI on the image panel.
                updateROIs(null);
            }
            initializing_ = false;
        }
    
        /**
         * Builds the panel once from the constructor. The upper half and its ROI editor are set up
         * first because the unit-display button and the notification listener are attached to that
         * editor before the lower half is built and filled with the calibration controls.
         */
        private void createPanels()
        {
            addPanelUpperHalf();
            imagePanel_.getROIEditor().getToolbar().setUnitDisplayButtonVisible(true);
    
            // add Notification listener to imagePanel
            imagePanel_.getROIEditor().addNotificationListener(new NotificationListener()
            {
                public void notification(NotificationEvent event)
                {
                    // Only the display-units event is handled. Its data is an Integer: 1 switches
                    // the panel to raw pixels, any other value to real-world units, matching the
                    // setDisplayUnits values used in setRawPixelMode.
                    switch (event.getType())
                    {
                    // display units changed
                    case 41:
                    {
                        ErrorTypeHolder error = new ErrorTypeHolder();
                        // The zoom is saved because setRawPixelMode reloads the image into the
                        // panel; it is restored afterwards so the view keeps its magnification
                        // across the unit switch.
                        double currZoom = imagePanel_.getROIEditor().getZoom();
                        int displayUnits = ((Integer)event.getData()).intValue();
                        if (displayUnits == 1)
                        {
                            // it has changed from real world display units to pixel
                            setRawPixelMode(true);
                        }
                        else
                        { // from pixel space to real world display units
                            setRawPixelMode(false);
                        }
                        imagePanel_.getROIEditor().setZoom(currZoom);
                        break;
                    }
                    }
                }
            });
    
            addPanelLowerHalf();
    
            createROIs();
            JPanel lowerHalf = createCalibratePanel();
            lowerHalf_.add(lowerHalf);
    
        }
    
        /**
         * Stacks the mode row above the settings and calibration-value row with a top-aligned
         * vertical flow layout.
         */
        private JPanel createCalibratePanel()
        {
            JPanel calibPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
    
            JPanel upperPanel = createUpperPanel();
            JPanel lowerPanel = createLowerPanel();
            
            calibPanel.add(upperPanel);
            calibPanel.add(lowerPanel);
    
            return calibPanel;
        }
    
        private JPanel createUpperPanel()
        {
    
            JPanel calibPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // Negative empty-border insets pull the row outward by a few pixels so it lines up
            // with the panels below.
            calibPanel.setBorder(new EmptyBorder(-5, 0, -5, -5));
    
            // combo panel
            // 0 - Pixel Size Only
            // 1 - Target
            // 2 - RWC
    
            JLabel modeLabel = new JLabel(Localizer.getString("Calib_Setup_Calib_Mode_Label") + ":");
            // The combo is disabled, so its selection changes only through setSelectedIndex calls
            // in readToolInputs. A JComboBox fires its action listeners on a programmatic
            // selection too, which is how the settings card follows the mode read from the port.
            modeCombo_ = new JComboBox();
            modeCombo_.setToolTipText(Localizer.getString("Calib_Setup_Calib_Mode_TT"));
            modeCombo_.addItem(Localizer.getString("Calib_Setup_Calib_Pixel_Size_Only"));
            modeCombo_.addItem(Localizer.getString("Calib_Setup_Calib_Target"));
            modeCombo_.addItem(Localizer.getString("Calib_Setup_Calib_RWC"));
            modeCombo_.setEnabled(false);
    
            // Maps the selected index to a card: 0 shows the pixel-size card, 1 the target card, 2
            // the real-world-coordinates card. Any other index, including -1 for no selection,
            // leaves the current card showing.
            modeCombo_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    switch (modeCombo_.getSelectedIndex())
                    {
                    case 0:
                        settingsCardlayout_.show(settingsPanel_, pixelSizeOnlyTag_);
                        break;
                    case 1:
                        settingsCardlayout_.show(settingsPanel_, targetTag_);
                        break;
                    case 2:
                        settingsCardlayout_.show(settingsPanel_, rwcTag_);
                        break;
                    }
                }
            });
    
            modeComboItems_ = new String[3];
            modeComboItems_[0] = Localizer.getString("Calib_Setup_Calib_Pixel_Size_Only");
            modeComboItems_[1] = Localizer.getString("Calib_Setup_Calib_Target");
            modeComboItems_[2] = Localizer.getString("Calib_Setup_Calib_RWC");
    
            // refresh button
            refreshButton_ = new JButton(Localizer.getString("Calib_Setup_Calib_Refresh"));
            refreshButton_.setToolTipText(Localizer.getString("Calib_Setup_Calib_Refresh_TT"));
            refreshButton_.setEnabled(false);
    
            // Every create method branches on useSystemFont. With the system font off, components
            // get the smaller PLAIN_FONT and tighter preferred sizes (here 145 by 20); with it on,
            // they keep the look-and-feel font and get larger sizes (195 by 25) to fit it.
            if (ToolSetupSupport.useSystemFont() == false)
            {
                modeLabel.setFont(PLAIN_FONT);
                modeCombo_.setFont(PLAIN_FONT);
                refreshButton_.setFont(PLAIN_FONT);
                modeCombo_.setPreferredSize(new Dimension(145, 20));
            }
            else
            {
                modeCombo_.setPreferredSize(new Dimension(195, 25));
            }
    
            calibPanel.add(modeLabel);
            calibPanel.add(modeCombo_);
            calibPanel.add(refreshButton_);
            
            
            return calibPanel;
        }
    
        /**
         * Places the card-switched settings panel in grid column 0 and the current-calibration
         * panel in column 1, both anchored north with no fill, inside a left-aligned flow panel so
         * the pair keeps its preferred width.
         */
        private JPanel createLowerPanel()
        {
            JPanel calibOutterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            calibOutterPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
    
            JPanel calibPanel = new JPanel(new GridBagLayout());
            calibOutterPanel.add(calibPanel);
    
            JPanel settingsPanel = createSettingsPanel();
            JPanel calibValuePanel = createCalibValuePanel();
    
            calibPanel.add(settingsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, 
                                                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            calibPanel.add(calibValuePanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, 
                                                                   GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    
            return calibOutterPanel;
        }
    
        private void createROIs()
        {
        }
    
        /**
         * The three cards are created before the CardLayout is installed, and each is added under
         * its tag; the first card added, pixel size only, is the one shown until the mode combo
         * selects another.
         */
        private JPanel createSettingsPanel()
        {
            settingsPanel_ = new JPanel();
    
            pixelSizeOnlyPanel_ = createPixelSizeOnlyPanel();
            targetPanel_ = createTargetPanel();
            
            // create the RW panel
            rwcPanel_ = createRWCPanel();
    
            settingsCardlayout_ = new CardLayout();
            settingsPanel_.setLayout(settingsCardlayout_);
    
            settingsPanel_.add(pixelSizeOnlyPanel_, pixelSizeOnlyTag_);
            settingsPanel_.add(targetPanel_, targetTag_);
            settingsPanel_.add(rwcPanel_, rwcTag_);
    
            return settingsPanel_;
        }

        
        /**
         * Wraps the two-points and manual tabs in one tabbed pane. Tab index 0 is two points and 1
         * is manual; readToolInputs selects tab 0 for mode 5 and tab 1 for mode 4, and
         * updateCurrCalibDisplay and updateROIs test these same indices.
         */
        private JPanel createPixelSizeOnlyPanel()
        {
            JPanel calibPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            calibPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
    
            // create the tabs
            pixOnlyTabbedPane_ = new JTabbedPane();
            // The tabbed pane is disabled, so the tab changes only through setSelectedIndex from
            // readToolInputs.
            pixOnlyTabbedPane_.setEnabled(false);
    
            // create the two points panel
            twoPointsPanel_ = createTwoPointsPanel();
            manualPanel_ = createManualPanel();
    
            pixOnlyTabbedPane_.add(Localizer.getString("Calib_Setup_Two_Points"), twoPointsPanel_);
            pixOnlyTabbedPane_.add(Localizer.getString("Calib_Setup_Manual"), manualPanel_);
    
            if (ToolSetupSupport.useSystemFont() == false)
            {
                pixOnlyTabbedPane_.setFont(PLAIN_FONT);
            }
    
            calibPanel.add(pixOnlyTabbedPane_);
    
            return calibPanel;
        }
    
        /**
         * Builds the two-points tab: a real-world length field bound to the "Real World Length"
         * port, a two-row table of line end points, and a calibration error line. The table shows
         * the pixel coordinates fetchTwoPoints reads from the "Two Points" port.
         */
        private JPanel createTwoPointsPanel()
        {
            JPanel calibPanel = new JPanel(new BorderLayout());
            calibPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    
            JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            settingsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    
            // borderPlainFont_ is set here before the first titled border uses it;
            // createManualPanel, built next, relies on that value.
            if (ToolSetupSupport.useSystemFont() == false)
            {
                borderPlainFont_ = BOLD_FONT;
            }
    
            CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), Localizer.getString("Calib_Setup_Settings"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK), new EmptyBorder(0, 0, 0, 0)
            );
            settingsPanel.setBorder(border);
       
            // add the grid layout panel
            JPanel gridPanel = new JPanel(new GridBagLayout());
            settingsPanel.add(gridPanel);
    
            targetLengthLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Target_Length") + ":");
            // A PatchableRealTextField is tied to the tool instance and a port name;
            // readToolInputs refreshes it through refresh(portValues). The match pattern
            // "###0.000000" formats it with six decimals, for example 12.5 shown as 12.500000.
            targetLengthText_ = new PatchableRealTextField( toolInstance_, "Real World Length");
            targetLengthText_.setMatchPattern("###0.000000");
            targetLengthText_.setToolTipText(Localizer.getString( "Camera_Setup_RW_Length_TT" ));
            targetLengthText_.setHorizontalAlignment(SwingConstants.RIGHT);
            targetLengthText_.setEnabled( false );
                        
            // add in the Line Points information - two rows (points 1 and 2) with the columns Pt, X and Y
            pixelLineTableModel_ = new PixelLineTableModel();
            // Two placeholder rows at (0, 0) exist before the JTable is created, so
            // setRowSelectionInterval(0, 0) below has a row to select; fetchTwoPoints later clears
            // them and inserts the port's points.
            pixelLineTableModel_.setValueAt(0, new WTPoint(0.0, 0.0) );
            pixelLineTableModel_.setValueAt(1, new WTPoint(0.0, 0.0) );
            pixelLineTable_ = new JTable(pixelLineTableModel_);
            pixelLineTable_.setToolTipText(Localizer.getString("Camera_Setup_Line_Points_TT"));
            pixelLineTable_.setShowHorizontalLines(true);
            pixelLineTable_.setShowVerticalLines(true);
            pixelLineTable_.setRowSelectionAllowed(true);
            pixelLineTable_.getTableHeader().setReorderingAllowed(false);
            pixelLineTable_.setDefaultRenderer(Object.class, new PointListCellRenderer());
            pixelLineTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            pixelLineTable_.getTableHeader().setFont(new java.awt.Font("Dialog", 1, 10));
            // Selecting row 0 requires at least one row in the model; with an empty model this
            // call would throw, which is why the placeholders come first.
            pixelLineTable_.setRowSelectionInterval(0, 0);
            pixelLineTable_.setEnabled(false);
            // The header's default renderer is cast to JLabel to centre the header text; this
            // relies on the look-and-feel's header renderer being a JLabel.
            TableCellRenderer rend = pixelLineTable_.getTableHeader().getDefaultRenderer();
            JLabel headerLabel = (JLabel)rend;
            headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
            if (ToolSetupSupport.useSystemFont() == false)
            {
                pixelLineTable_.getTableHeader().setFont(new java.awt.Font("Dialog", 1, 9));
            }
            else
            {
                pixelLineTable_.getTableHeader().setFont(new java.awt.Font("Dialog", Font.BOLD, pixelLineTable_.getFont().getSize()));
                pixelLineTable_.setRowHeight(22);
            }
            pixelLineScroll_ = new JScrollPane();
            pixelLineScroll_.getViewport().add(pixelLineTable_, null);
            pixelLineScroll_.getViewport().setAutoscrolls(true);
    
            // Column 0 holds the 1-based point number and is kept narrow (25 or 45 pixels); the X
            // and Y columns get 60 or 95 pixels, the larger width when the system font is in use.
            TableColumnModel colmodel = pixelLineTable_.getColumnModel();
            for ( int i = 0; i < colmodel.getColumnCount(); i++ )
            {
                if ( i == 0 )
                {
                    if (ToolSetupSupport.useSystemFont() == false)
                    {
                        colmodel.getColumn(i).setPreferredWidth( 25 ); 
                    }
                    else
                    {
                        colmodel.getColumn(i).setPreferredWidth( 45 );  
                    }
                }
                else
                {
                    if (ToolSetupSupport.useSystemFont() == false)
                    {
                        colmodel.getColumn(i).setPreferredWidth( 60 ); 
                    }
                    else
                    {
                        colmodel.getColumn(i).setPreferredWidth( 95 );  
                    }
                }
            }
    
            // The error label starts at "None"; fetchMaxAndRMSReprojectionError later replaces
            // both its caption and its value with the error text shared by all modes.
            calibErrorPixelSizeLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");
            calibErrorPixelSizeValue_ = new JLabel("None");
            calibErrorPixelSizeValue_.setForeground(DISPLAY_VALUE_COLOR);
            calibErrorPixelSizeValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_None_TT"));
    
            // add all components to tab
            gridPanel.add(targetLengthLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 5, 5), 0, 0));
            gridPanel.add(targetLengthText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 5, 5), 0, 0));
            // The scroll pane spans both grid columns. The right inset (85 or 35 pixels) differs
            // with the font mode so the table sits left within the tab's width.
            if (ToolSetupSupport.useSystemFont() == false)
            {
                gridPanel.add(pixelLineScroll_,    new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, 
                              GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 85), 0, 0));
            }
            else
            {
                gridPanel.add(pixelLineScroll_,    new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, 
                              GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 35), 0, 0));
            }
    
            gridPanel.add(calibErrorPixelSizeLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 2, 0, 5), 0, 0));
            gridPanel.add(calibErrorPixelSizeValue_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 
                          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 2, 0, 5), 0, 0));
    
    
            // fonts
            if (ToolSetupSupport.useSystemFont() == false)
            {
                targetLengthLabel_.setFont(PLAIN_FONT);
                targetLengthText_.setFont(PLAIN_FONT);
                calibErrorPixelSizeLabel_.setFont(PLAIN_FONT);
                calibErrorPixelSizeValue_.setFont(PLAIN_FONT);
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
    
        /**
         * Builds the manual tab: a units-per-pixel field bound to the "Units Per Pixel" port and
         * an error line. Its border reuses borderPlainFont_ as left by createTwoPointsPanel, so
         * the two tabs must be built in this order.
         */
        private JPanel createManualPanel()
        {
            JPanel calibPanel = new JPanel(new BorderLayout());
            calibPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    
            JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            settingsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
  
            CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), Localizer.getString("Calib_Setup_Settings"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK), new EmptyBorder(0, 0, 0, 0)
            );
            settingsPanel.setBorder(border);
    
            JPanel gridManualPanel = new JPanel(new GridBagLayout());
            // The grid panel is added to a FlowLayout container, which ignores the
            // BorderLayout.NORTH constraint and places it in flow order.
            settingsPanel.add(gridManualPanel, BorderLayout.NORTH);
    
            unitsPPManLabel_ = new JLabel(Localizer.getString("Units_per_Pixel") + ":");
            unitsPPText_ = new PatchableRealTextField( toolInstance_, "Units Per Pixel");
            unitsPPText_.setMatchPattern("###0.000000");
            unitsPPText_.setToolTipText(Localizer.getString("Camera_Setup_Manual_UPP_TT"));
            unitsPPText_.setHorizontalAlignment(SwingConstants.RIGHT);
            unitsPPText_.setEnabled( false );
            
            JLabel calibManualErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");
            calibErrorManualValue_ = new JLabel("None");
            calibErrorManualValue_.setForeground(DISPLAY_VALUE_COLOR);
            calibErrorManualValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_None_TT"));
    
            // add components
            gridManualPanel.add(unitsPPManLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 5), 0, 0));
            // The field's right inset of 67 pixels in the small-font layout pads the row to the
            // tab width; the system-font layout uses even 5-pixel insets.
            if (ToolSetupSupport.useSystemFont() == false)
            {
                gridManualPanel.add(unitsPPText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                                 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 8, 5, 67), 0, 0));
            }
            else
            {
                gridManualPanel.add(unitsPPText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            }
    
            gridManualPanel.add(calibManualErrorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 5), 0, 0));
            gridManualPanel.add(calibErrorManualValue_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 8, 5, 5), 0, 0));
    
            // fonts
            if (ToolSetupSupport.useSystemFont() == false)
            {
                unitsPPManLabel_.setFont(PLAIN_FONT);
                unitsPPText_.setFont(PLAIN_FONT);
                unitsPPText_.setPreferredSize(new Dimension(67, 20));
                calibManualErrorLabel.setFont(PLAIN_FONT);
                calibErrorManualValue_.setFont(PLAIN_FONT);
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
    
        /**
         * Builds the target card: target pitch, one of three pattern types, grey-level threshold,
         * feature area filter, a fixed threshold range, and the error and reprojection values with
         * an indicator light. All inputs start disabled and show values read from the ports.
         */
        private JPanel createTargetPanel()
        {
            JPanel calibPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            calibPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            
    
            JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    
            if (ToolSetupSupport.useSystemFont() == false)
            {
                borderPlainFont_ = BOLD_FONT;
            }
    
            CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), Localizer.getString("Calib_Setup_Settings"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK), new EmptyBorder(-3, -3, 0, 0)
            );
            settingsPanel.setBorder(border);
            
            // add the grid layout panel
            JPanel gridPanel = new JPanel(new GridBagLayout());
            gridPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            settingsPanel.add(gridPanel);
    
            // add the components
            targetPitchLabel_ = new JLabel(Localizer.getString("Target_Pitch") + ":");
            // Bound to the "Target Pitch" port and refreshed by readToolInputs with the same
            // six-decimal pattern as the length fields.
            targetPitchText_ = new PatchableRealTextField(toolInstance_, "Target Pitch");
            targetPitchText_.setMatchPattern("###0.000000");
            targetPitchText_.setToolTipText(Localizer.getString("Camera_Setup_Target_Pitch_TT"));
            targetPitchText_.setHorizontalAlignment(SwingConstants.RIGHT);
            targetPitchText_.setEnabled( false );
    
            patternLabel_ = new JLabel(Localizer.getString("Target_Pattern") + ":");
            hexRadio_ = new JRadioButton(Localizer.getString("Circles_Hexagon"));
            hexRadio_.setToolTipText(Localizer.getString("Camera_Setup_Circles_Hexagon_TT"));
            hexRadio_.setEnabled(false);
            gridRadio_ = new JRadioButton(Localizer.getString("Circles_Grid"));
            gridRadio_.setToolTipText(Localizer.getString("Camera_Setup_Circles_Grid_TT"));
            gridRadio_.setEnabled(false);
            checkerboardRadio_ = new JRadioButton(Localizer.getString("Checkerboard"));
            checkerboardRadio_.setToolTipText(Localizer.getString("Camera_Setup_Checkerboard_TT"));
            checkerboardRadio_.setEnabled(false);
    
            // The group keeps the three pattern radios mutually exclusive. readToolInputs selects
            // one of them from the calibration mode read from the port, and updateCurrCalibDisplay
            // reads which is selected.
            patternGroup_ = new ButtonGroup();
            patternGroup_.add(hexRadio_);
            patternGroup_.add(gridRadio_);
            patternGroup_.add(checkerboardRadio_);
    
    
            // Pattern icons are loaded relative to the CalibrationSetup class through getResource.
            hexImage_ = new ImageIcon(CalibrationSetup.class.getResource("images/HexPattern.png"));
            gridImage_ = new ImageIcon(CalibrationSetup.class.getResource("images/GridPattern.png"));
            checkerboardImage_ = new ImageIcon(CalibrationSetup.class.getResource("images/CheckerboardPattern.png"));
    
      
            hexPatternImage_ = new JLabel();
            hexPatternImage_.setOpaque(false);
            hexPatternImage_.setIcon(hexImage_);
    
            gridPatternImage_ = new JLabel();
            gridPatternImage_.setOpaque(false);
            gridPatternImage_.setIcon(gridImage_);
    
            checkerboardPatternImage_ = new JLabel();
            checkerboardPatternImage_.setOpaque(false);
            checkerboardPatternImage_.setIcon(checkerboardImage_);
            
            
            // error and reprojection error
            calibErrorTargetLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");
            calibErrorTargetValue_ = new JLabel("None");
            calibErrorTargetValue_.setForeground(DISPLAY_VALUE_COLOR);
            calibErrorTargetValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_CalUnknown_TT"));
            
            JLabel avReprojErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error") + ":");
            avReprojErrorValue_ = new JLabel("None");
            avReprojErrorValue_.setForeground(DISPLAY_VALUE_COLOR);
            avReprojErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error_TT"));
            
            JLabel maxReprojErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error") + ":");
            maxReprojErrorValue_ = new JLabel("None");
            maxReprojErrorValue_.setForeground(DISPLAY_VALUE_COLOR);
            maxReprojErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error_TT"));
            
            
    
            // GreyLevelThreshold
            greyLevelThresholdLabel_ = new JLabel( Localizer.getString( "Grey_Level_Threshold_Type" ) + ":" );
            // The threshold type combo is bound to the "Grey Level Threshold Type" port and filled
            // through refresh(portValues) in readToolInputs.
            greyLevelThresholdCB_ = new PatchableAutoComboBox( toolInstance_, "Grey Level Threshold Type" );
            greyLevelThresholdCB_.setToolTipText( Localizer.getString("Camera_Setup_Grey_Level_Threshold_Type_TT") );
            greyLevelThresholdCB_.setEnabled( false );
            
            // auto/custom size radio buttons
            JLabel sizeLabel = new JLabel(Localizer.getString("Size") + ":");
            // The size radios mirror the "Enable Area Filter" port: fetchEnableAreaFilter selects
            // custom when the filter is enabled and autodetect otherwise, and enables the min and
            // max fields only in the custom case.
            autodetectSizeRB_ = new JRadioButton(Localizer.getString("Camera_Setup_Autodetect_Size"));
            autodetectSizeRB_.setToolTipText( Localizer.getString( "Camera_Setup_Autodetect_Size_TT" ) );
            autodetectSizeRB_.setEnabled( false );
            customSizeRB_ = new JRadioButton(Localizer.getString("Camera_Setup_Custom_Size"));
            customSizeRB_.setToolTipText( Localizer.getString( "Camera_Setup_Custom_Size_TT" ) );
            customSizeRB_.setEnabled( false );
    
            ButtonGroup size = new ButtonGroup();
            size.add(autodetectSizeRB_);
            size.add(customSizeRB_);
    
            // feature range
            featureSizeRangeMinLabel_ = new JLabel(Localizer.getString("Min") + ":");
            featureSizeRangeMaxLabel_ = new JLabel(Localizer.getString("Max") + ":");
            // One bound object holds two text fields, the area range's start and end, laid out
            // separately in featureRangePanel with Min and Max labels.
            areaRange_ = new PatchableRealRangeFields( toolInstance_, "Area Range" );
            areaRange_.setHorizontalAlignment(SwingConstants.RIGHT);
            areaRange_.setEnabled( false );
            areaRange_.getStartTextField().setToolTipText( Localizer.getString( "Camera_Setup_Area_Range_Min_TT" ) );
            areaRange_.getEndTextField().setToolTipText( Localizer.getString( "Camera_Setup_Area_Range_Max_TT" ) );

        
            JPanel featureRangePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            featureRangePanel.setBorder(new EmptyBorder(0, 0, 0, 0));

            featureRangePanel.add(featureSizeRangeMinLabel_);
            featureRangePanel.add(areaRange_.getStartTextField());
            featureRangePanel.add(Box.createHorizontalStrut(3));
            featureRangePanel.add(featureSizeRangeMaxLabel_);
            featureRangePanel.add(areaRange_.getEndTextField());
    
    
            // Shows the "Manual Grey Level Threshold" range. The scroll bar spans 0 to 100 with
            // one decimal of precision, and fetchThresholdRange sets its lower and upper thumbs
            // from the port's start and end.
            fixedThresholdRangePanel_= new JPanel();
            fixedThresholdRangePanel_.setLayout( new BorderLayout() );
            fixedThresholdRangePanel_.setBorder( BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
                Localizer.getString("Threshold_Range"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK ));
            fixedThresholdRangePanel_.setToolTipText( Localizer.getString("Threshold_Range_Tooltip") );
            fixedThresholdRangeScroll_ = new RangeScrollBar();
            fixedThresholdRangeScroll_.setPrecision( 1 );
            fixedThresholdRangeScroll_.setBorder( new EmptyBorder( -5, 0, 0, 0) );
            fixedThresholdRangeScroll_.setBackground( BACKGROUND_COLOR );
            fixedThresholdRangeScroll_.setTrackBackground( Color.WHITE );
            fixedThresholdRangeScroll_.setRangeScrollMin( (double)0 );
            fixedThresholdRangeScroll_.setRangeScrollMax( (double)100 );
            fixedThresholdRangeScroll_.setEnabled( false );
            fixedThresholdRangePanel_.add( fixedThresholdRangeScroll_, BorderLayout.CENTER );
            
            
            thresholdPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            CompoundBorder featureBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), Localizer.getString("Camera_Setup_Feature_Settings"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK), new EmptyBorder(-3, -3, 0, 0)
            );
            thresholdPanel_.setBorder(featureBorder);

            // Only the small-font layout fixes the feature-settings panel size, at 247 by 215;
            // with the system font it takes its preferred size.
            if ( ToolSetupSupport.useSystemFont() == false )
            {
                thresholdPanel_.setPreferredSize(new Dimension(247, 215));
            }
            
            JPanel thresholdGridPanel = new JPanel(new GridBagLayout());
            thresholdGridPanel.setBorder(new EmptyBorder(-2, -2, 0, -2));
            thresholdPanel_.add(thresholdGridPanel);
    
            thresholdGridPanel.add(greyLevelThresholdLabel_, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, 
                                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 4, 5), 0, 0));
            thresholdGridPanel.add(greyLevelThresholdCB_, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, 
                                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 4, 5), 0, 0));
            
            thresholdGridPanel.add(sizeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 4, 0), 0, 0));
            // autodetect size
            thresholdGridPanel.add(autodetectSizeRB_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 
                                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
           
            // custom size
            thresholdGridPanel.add(customSizeRB_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, 
                                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));   
     
            // The range fields sit in column 2 of row 4 under the custom radio; the left inset of
            // -55 pulls them back under the radio labels.
            thresholdGridPanel.add(featureRangePanel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, 
                                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -55, 0, 5), 0, 0));
            // The threshold range panel spans all three columns in row 5, below the size controls.
            thresholdGridPanel.add(fixedThresholdRangePanel_, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0, 
                                   GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

            if (ToolSetupSupport.useSystemFont() == false)
            {
                targetPitchLabel_.setFont(PLAIN_FONT);
                targetPitchText_.setFont(PLAIN_FONT);
        
                patternLabel_.setFont(PLAIN_FONT);
                hexRadio_.setFont(PLAIN_FONT);
                gridRadio_.setFont(PLAIN_FONT);
                checkerboardRadio_.setFont(PLAIN_FONT);
            
                calibErrorTargetLabel_.setFont(PLAIN_FONT);
                calibErrorTargetValue_.setFont(PLAIN_FONT);
                avReprojErrorLabel.setFont(PLAIN_FONT);
                avReprojErrorValue_.setFont(PLAIN_FONT);
                maxReprojErrorLabel.setFont(PLAIN_FONT);
                maxReprojErrorValue_.setFont(PLAIN_FONT);
        
                greyLevelThresholdLabel_.setFont(PLAIN_FONT);
                greyLevelThresholdCB_.setFont(PLAIN_FONT);
            
                featureSizeRangeMinLabel_.setFont(PLAIN_FONT);
                featureSizeRangeMaxLabel_.setFont(PLAIN_FONT);
                areaRange_.getStartTextField().setFont(PLAIN_FONT);
                areaRange_.getEndTextField().setFont(PLAIN_FONT);
            
                sizeLabel.setFont(PLAIN_FONT);
                autodetectSizeRB_.setFont(PLAIN_FONT);
                customSizeRB_.setFont(PLAIN_FONT);
            
                fixedThresholdRangeScroll_.setTextFont(PLAIN_FONT);
                
                
                // set preferred size 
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
                targetPitchText_.setPreferredSize(new Dimension(97, 20));
                
                avReprojErrorValue_.setPreferredSize(new Dimension(83, 20));
                maxReprojErrorValue_.setPreferredSize(new Dimension(83, 20));
                
                greyLevelThresholdCB_.setPreferredSize(new Dimension(300, 22));
                areaRange_.getStartTextField().setPreferredSize(new Dimension(80, 22));
                areaRange_.getEndTextField().setPreferredSize(new Dimension(80, 22));
            }

            
            
            
            // pattern panels
            JPanel patternPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            CompoundBorder patternBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), Localizer.getString("Camera_Setup_Calib_Pattern"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK), new EmptyBorder(-3, 0, 0, 0)
            );
            patternPanel.setBorder(patternBorder);
    
            JPanel patternGridPanel = new JPanel(new GridBagLayout());
            patternGridPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            patternPanel.add(patternGridPanel);
    
            JPanel checkerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JPanel checkerGridPanel = new JPanel(new GridBagLayout());
            checkerGridPanel.setBorder(new EmptyBorder(0, -5, 0, -5));
            checkerPanel.add(checkerGridPanel);
    
            // The error block gets a fixed 369 by 80 size only with the system font, keeping the
            // target card the same width in both font modes.
            JPanel errorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            if ( ToolSetupSupport.useSystemFont() )
            {
                errorPanel.setPreferredSize( new Dimension( 369, 80 ) );
            }
            JPanel errorGridPanel = new JPanel(new GridBagLayout());
            errorGridPanel.setBorder(new EmptyBorder(-2, -2, 0, -2));
            errorPanel.add(errorGridPanel);
            errorPanel.setBorder(new EmptyBorder(3, -4, 0, 0));
            
            // indicator light //
            errorTargetIndicatorLight_ = new IndicatorLight();
            
            
            errorGridPanel.add(calibErrorTargetLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
            errorGridPanel.add(calibErrorTargetValue_, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
            errorGridPanel.add(avReprojErrorLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
            errorGridPanel.add(avReprojErrorValue_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
            errorGridPanel.add(maxReprojErrorLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
            errorGridPanel.add(maxReprojErrorValue_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    
            // The indicator light spans grid rows 1 and 2, next to the average and maximum
            // reprojection values it summarises.
            errorGridPanel.add(errorTargetIndicatorLight_, new GridBagConstraints(3, 1, 1, 2, 0.0, 0.0, 
                                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    
    
            // The pattern choices form a two-by-two grid: hexagon and checkerboard on the first
            // row, grid on the second, with the empty checkerPanel filling the remaining cell.
            patternGridPanel.add(hexPatternImage_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                                 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            patternGridPanel.add(hexRadio_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                                 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    
            patternGridPanel.add(checkerboardPatternImage_, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            patternGridPanel.add(checkerboardRadio_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 
                                 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    
            patternGridPanel.add(gridPatternImage_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
            patternGridPanel.add(gridRadio_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
                                 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            
            patternGridPanel.add(checkerPanel, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, 
                                 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                   
           
    
            // row 1
            gridPanel.add(targetPitchLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
            gridPanel.add(targetPitchText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    
            // row 2
            gridPanel.add(patternPanel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
                          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
            
    
            // row 3
            gridPanel.add(thresholdPanel_, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
                          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    
            // row 4
            gridPanel.add(errorPanel, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0,
                          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    
            calibPanel.add(settingsPanel);
    
            return calibPanel;
        }
    
        /**
         * Builds the real-world-coordinates card: buttons to generate and add points, a
         * feature-type combo, an editable table pairing image points with real-world points, row
         * reorder buttons, and the same error block as the target card. fetchRWCPoints fills the
         * table from the "Image Points" and "Real World Points" ports.
         */
        private JPanel createRWCPanel()
        {
            JPanel calibPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            calibPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
    
            // nested borders
            JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    
            if (ToolSetupSupport.useSystemFont() == false)
            {
                borderPlainFont_ = BOLD_FONT;
            }
    
            CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), Localizer.getString("Camera_Setup_Calib_RW_Point_Label"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK), new EmptyBorder(0, 0, 0, 0)
            );
            settingsPanel.setBorder(border);
         
            // The vertical gap of 0 stacks the button row, table, reorder row and error block
            // tightly inside the titled border.
            fromPointsPanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            settingsPanel.add(fromPointsPanel_);
            ((VerticalFlowLayout)(fromPointsPanel_.getLayout())).setVgap(0);
            fromPointsPanel_.setBorder(new EmptyBorder(0, -2, -5, -2));
    
            // label panel
            JPanel labelPanel = new JPanel(new GridBagLayout());
            labelPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            
            generatePointsButton_ = new JButton(Localizer.getString("Camera_Setup_Generate_Points_Button"));
            generatePointsButton_.setToolTipText(Localizer.getString("Camera_Setup_Generate_Points_TT"));
            generatePointsButton_.setMargin(new Insets(1, 3, 1, 3));
            generatePointsButton_.setEnabled(false);
            
            // Index 0 is centroids and 1 is corners; updateCurrCalibDisplay selects 0 for hexagon
            // and grid targets and 1 for the checkerboard.
            featurePointTypeCombo_ = new JComboBox();
            featurePointTypeCombo_.setToolTipText(Localizer.getString("Camera_Setup_Detection_Mode"));
            featurePointTypeCombo_.addItem(Localizer.getString("Centroids"));
            featurePointTypeCombo_.addItem(Localizer.getString("Corners"));
            featurePointTypeCombo_.setEnabled(false);
    
            addPointButton_ = new JButton(Localizer.getString("Camera_Setup_Add_Point_Button"));
            addPointButton_.setToolTipText(Localizer.getString("Camera_Setup_Add_Point_Button_TT"));
            addPointButton_.setMargin(new Insets(1, 3, 1, 3));
            addPointButton_.setEnabled(false);
    
            labelPanel.add(generatePointsButton_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                     GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            labelPanel.add(featurePointTypeCombo_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                     GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 5, 7), 0, 0));
            labelPanel.add(addPointButton_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
                     GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0)); 
        
    
            // create the entered points panel
            enteredPointsTableModel_ = new EnteredPointsTableModel();
            // Five placeholder rows of (0, 0) image and real-world points give the empty table its
            // shape and let row 0 be selected below; fetchRWCPoints clears and replaces them.
            for (int i=0; i<5; i++)
            {
                enteredPointsTableModel_.setValueAt(i, new WTPoint(0.0, 0.0), new WTPoint(0.0, 0.0));
            }
            
            enteredPointsTable_ = new JTable(enteredPointsTableModel_);
            enteredPointsTable_.setToolTipText(Localizer.getString("Camera_Setup_Entered_Points_TT"));
            enteredPointsTable_.setShowHorizontalLines(true);
            enteredPointsTable_.setShowVerticalLines(true);
            enteredPointsTable_.setRowSelectionAllowed(true);
            enteredPointsTable_.getTableHeader().setReorderingAllowed(false);
            enteredPointsTable_.setDefaultRenderer(Object.class, new PointListCellRenderer());
            enteredPointsTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            enteredPointsTable_.setEnabled(false);
            
            

            // As in the two-points table, the header renderer is cast to JLabel to centre its
            // text, which relies on the default header renderer being a JLabel.
            TableCellRenderer rend = enteredPointsTable_.getTableHeader().getDefaultRenderer();
            JLabel headerLabel = (JLabel)rend;
            headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
            if (ToolSetupSupport.useSystemFont() == false)
            {
                enteredPointsTable_.getTableHeader().setFont(new java.awt.Font("Dialog", 1, 9));
            }
            else
            {
                enteredPointsTable_.getTableHeader().setFont(new java.awt.Font("Dialog", Font.BOLD, enteredPointsTable_.getFont().getSize()));
                enteredPointsTable_.setRowHeight(22);
            }
            
            
            // Row 0 is selected while placeholder rows exist, and selection is limited to one row,
            // matching the single-index move and delete operations of EnteredPointsTableModel.
            enteredPointsTable_.setRowSelectionInterval(0, 0);
            enteredPointsTable_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
            TableColumnModel enteredColModel = enteredPointsTable_.getColumnModel();
    
            for (int i=0; i<enteredColModel.getColumnCount(); i++)
            {
                if (i==0)
                {
                    if (ToolSetupSupport.useSystemFont() == false)
                    {
                        enteredColModel.getColumn(i).setPreferredWidth(25);
                    }
                    else
                    {
                        enteredColModel.getColumn(i).setPreferredWidth(40);
                    }
                }
                else
                {
                    if (ToolSetupSupport.useSystemFont() == false)
                    {
                        enteredColModel.getColumn(i).setPreferredWidth(51);
                    }
                    else
                    {
                        enteredColModel.getColumn(i).setPreferredWidth(79);
                    }
                }
            }
    
            // The table scrolls inside a fixed viewport of 248 by 108 or 340 by 147 pixels, so
            // rows beyond the visible count need scrolling; fetchRWCPoints scrolls back to row 0
            // after each reload.
            enteredPointsScroll_ = new JScrollPane();
            enteredPointsScroll_.getViewport().add(enteredPointsTable_, null);
            enteredPointsScroll_.getViewport().setAutoscrolls(true);
            
            if (ToolSetupSupport.useSystemFont() == false)
            {
                enteredPointsScroll_.setPreferredSize( new Dimension( 248, 108 ) );
            }
            else
            {
                enteredPointsScroll_.setPreferredSize( new Dimension( 340, 147 ) );
            }
            
            appendEnteredPointButton_ = new JButton(Localizer.getString("Append"));
            appendEnteredPointButton_.setToolTipText(Localizer.getString("Camera_Setup_RW_Append_TT"));
            appendEnteredPointButton_.setMargin(new Insets(1, 1, 1, 1));
            appendEnteredPointButton_.setEnabled(false);
    
            deleteEnteredPointButton_ = new JButton(Localizer.getString("Delete"));
            deleteEnteredPointButton_.setToolTipText(Localizer.getString("Camera_Setup_RW_Delete_TT"));
            deleteEnteredPointButton_.setMargin(new Insets(1, 1, 1, 1));
            deleteEnteredPointButton_.setEnabled(false);
    
            JPanel errorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
          
            JPanel errorGridPanel = new JPanel(new GridBagLayout());
            errorGridPanel.setBorder(new EmptyBorder(-2, -2, 0, -2));
            errorPanel.add(errorGridPanel);
            errorPanel.setBorder(new EmptyBorder(-5, -5, 0, 0));
        
            // indicator light //
            errorPointsIndicatorLight_ = new IndicatorLight();
   
            // error and reprojection error
            calibErrorPointsLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");
            calibErrorPointsValue_ = new JLabel("None");
            calibErrorPointsValue_.setForeground(DISPLAY_VALUE_COLOR);
            calibErrorPointsValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_None_TT"));
            
            JLabel avReprojPointsErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error") + ":");
            avReprojPointsErrorValue_ = new JLabel("None");
            avReprojPointsErrorValue_.setForeground(DISPLAY_VALUE_COLOR);
            avReprojPointsErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error_TT"));
            
            JLabel maxReprojPointsErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error") + ":");
            maxReprojPointsErrorValue_ = new JLabel("None");
            maxReprojPointsErrorValue_.setForeground(DISPLAY_VALUE_COLOR);
            maxReprojPointsErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error_TT"));
            
            
            errorGridPanel.add(calibErrorPointsLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
            errorGridPanel.add(calibErrorPointsValue_, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
                             GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
            errorGridPanel.add(avReprojPointsErrorLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                             GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
            errorGridPanel.add(avReprojPointsErrorValue_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
            errorGridPanel.add(maxReprojPointsErrorLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, 
                             GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
            errorGridPanel.add(maxReprojPointsErrorValue_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, 
                             GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    
            errorGridPanel.add(errorPointsIndicatorLight_, new GridBagConstraints(3, 1, 1, 2, 0.0, 0.0, 
                                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    
    
            // buttons
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttonPanel.setBorder(new EmptyBorder(-3, -5, 0, 0));
    
            reorderLabel_ = new JLabel(Localizer.getString("Reorder_Label") + ":");
    
            // reorder images
            ImageIcon icon = new ImageIcon(CalibrationSetup.class.getResource("images/up_arrow.gif"));
            // The arrow icons are rescaled to 20 by 20 with smooth scaling so they fit the 24 by
            // 24 buttons.
            upArrow_ = new ImageIcon(icon.getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH));
            icon = new ImageIcon(CalibrationSetup.class.getResource("images/down_arrow.gif"));
            downArrow_ = new ImageIcon(icon.getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH));
    
            moveUpButton_ = new JButton();
            moveUpButton_.setToolTipText(Localizer.getString("Camera_Setup_Reorder_Up_Button_TT"));
            moveUpButton_.setIcon(upArrow_);
            moveUpButton_.setPreferredSize(new Dimension(24, 24));
            moveUpButton_.setEnabled(false);
    
            moveDownButton_ = new JButton();
            moveDownButton_.setToolTipText(Localizer.getString("Camera_Setup_Reorder_Down_Button_TT"));
            moveDownButton_.setIcon(downArrow_);
            moveDownButton_.setPreferredSize(new Dimension(24, 24));
            moveDownButton_.setEnabled(false);
    
            // Append and Delete sit at the left of the button row, then a 33-pixel strut separates
            // them from the reorder label and arrows.
            buttonPanel.add(appendEnteredPointButton_);
            buttonPanel.add(deleteEnteredPointButton_);
            buttonPanel.add(Box.createHorizontalStrut(33));
            buttonPanel.add(reorderLabel_);
            buttonPanel.add(moveUpButton_);
            buttonPanel.add(moveDownButton_);
          
            if (ToolSetupSupport.useSystemFont() == false)
            {
                calibErrorPointsLabel_.setFont(PLAIN_FONT);
                calibErrorPointsValue_.setFont(PLAIN_FONT);
                avReprojPointsErrorLabel.setFont(PLAIN_FONT);
                avReprojPointsErrorValue_.setFont(PLAIN_FONT);
                maxReprojPointsErrorLabel.setFont(PLAIN_FONT);
                maxReprojPointsErrorValue_.setFont(PLAIN_FONT);
        
                appendEnteredPointButton_.setFont(PLAIN_FONT);
                deleteEnteredPointButton_.setFont(PLAIN_FONT);
                reorderLabel_.setFont(PLAIN_FONT);
        
            
                generatePointsButton_.setFont(PLAIN_FONT);
                featurePointTypeCombo_.setFont(PLAIN_FONT);
                addPointButton_.setFont(PLAIN_FONT);
                appendEnteredPointButton_.setPreferredSize(new Dimension(53, 20));
                deleteEnteredPointButton_.setPreferredSize(new Dimension(53, 20));
           
                generatePointsButton_.setPreferredSize(new Dimension(83, 20));
                featurePointTypeCombo_.setPreferredSize(new Dimension(65, 20));
                addPointButton_.setPreferredSize(new Dimension(83, 20));
               
                avReprojPointsErrorValue_.setPreferredSize(new Dimension(53, avReprojPointsErrorValue_.getPreferredSize().height));
                maxReprojPointsErrorValue_.setPreferredSize(new Dimension(53, maxReprojPointsErrorValue_.getPreferredSize().height));
            }
            else
            {
                appendEnteredPointButton_.setMargin(new Insets(5, 5, 5, 5));
                deleteEnteredPointButton_.setMargin(new Insets(5, 5, 5, 5));
                
                avReprojPointsErrorValue_.setPreferredSize(new Dimension(83, 20));
                maxReprojPointsErrorValue_.setPreferredSize(new Dimension(83, 20));
               
                featurePointTypeCombo_.setPreferredSize(new Dimension(85, 20));
            }
    
    
            enteredPointsTable_.setToolTipText(Localizer.getString("Camera_Setup_RW_Entered_Points_TT"));
    
            fromPointsPanel_.add(labelPanel);
            fromPointsPanel_.add(enteredPointsScroll_);
            fromPointsPanel_.add(buttonPanel);
            fromPointsPanel_.add(errorPanel);
    
            WTPoint[] rwPoints = new WTPoint[3];
            for (int i=0; i<3; i++)
            {
                rwPoints[i] = new WTPoint(0.0, 0.0);
            }
            
            calibPanel.add(settingsPanel, BorderLayout.CENTER);
    
            return calibPanel;
        }
    
        /**
         * Builds the right column: Calibrate and Set To Defaults buttons, the current-calibration
         * summary labels, save and load buttons, and a set-to-input-image button. The summary
         * labels start with placeholder text that updateCurrCalibDisplay overwrites from the
         * calibration info.
         */
        private JPanel createCalibValuePanel()
        {
            JPanel rightPanel = new JPanel();
            rightPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)(rightPanel.getLayout())).setAlignment(0);
            rightPanel.setBorder(new EmptyBorder(-5, -2, -5, -5));
    
            setToDefaultsButton_ = new JButton(Localizer.getString("Set_To_Defaults"));
            setToDefaultsButton_.setToolTipText(Localizer.getString("Camera_Setup_Set_Defaults_TT"));
            setToDefaultsButton_.setEnabled(false);
    
            calibButton_ = new JButton(Localizer.getString("Calibrate"));
            calibButton_.setToolTipText(Localizer.getString("Camera_Setup_Calibrate_Button_TT"));
            calibButton_.setEnabled(false);
    
            JPanel buttonPanel = new JPanel(new BorderLayout());
            buttonPanel.setBorder(new EmptyBorder(5, 2, 5, 2));
            // In a BorderLayout, the strut added without a constraint goes to CENTER, so it sits
            // as a gap between Calibrate on the west and Set To Defaults on the east.
            buttonPanel.add(setToDefaultsButton_, BorderLayout.EAST);
            buttonPanel.add(Box.createHorizontalStrut(15));
            buttonPanel.add(calibButton_, BorderLayout.WEST);
    
            // current calibration panel
            JPanel calibInfoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // borderPlainFont_ is set again before the current-calibration border; the storage
            // border further down reuses the same value.
            if (ToolSetupSupport.useSystemFont() == false)
            {
                borderPlainFont_ = BOLD_FONT;
            }
    
            CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Current_Calibration"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK), new EmptyBorder(-3, 0, 0, 5)
            );
            calibInfoPanel.setBorder(border);
    
            // add the grid layout panel
            JPanel gridPanel = new JPanel(new GridBagLayout());
            calibInfoPanel.add(gridPanel);
    
            // Each summary row pairs a label with a right-aligned blue value.
            // updateCurrCalibDisplay fills each value only while its value label is enabled and
            // blanks it otherwise.
            lensDistortLabel_ = new JLabel( Localizer.getString( "Lens_Distortion" ) + ":" );
            lensDistortDisplay_ = new JLabel( Localizer.getString( "Disabled" ) );
            lensDistortDisplay_.setToolTipText( Localizer.getString("Camera_Setup_Lens_Distortion_TT") );
            lensDistortDisplay_.setForeground(Color.blue);
            lensDistortDisplay_.setHorizontalAlignment(JLabel.RIGHT);
    
            unitsPPCurrLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Scale_Pixel_Size") + ":");
            // The units-per-pixel value starts at "1.00000" until a calibration is read, when
            // updateCurrCalibDisplay writes scaleFactor_ with six decimals.
            unitsPPDisplay_ = new JLabel("1.00000");
            unitsPPDisplay_.setToolTipText( Localizer.getString("Camera_Setup_UPP_TT") );
            unitsPPDisplay_.setForeground(Color.blue);
            unitsPPDisplay_.setHorizontalAlignment(JLabel.RIGHT);
    
            perspectiveLabel_ = new JLabel( Localizer.getString("Camera_Setup_Calib_Perspective") + ":" );
            perspectiveDisplay_ = new JLabel( Localizer.getString("Disabled") );
            perspectiveDisplay_.setToolTipText( Localizer.getString("Camera_Setup_Calib_Perspective_TT"));
            perspectiveDisplay_.setForeground(Color.blue);
            perspectiveDisplay_.setHorizontalAlignment(JLabel.RIGHT);
    
            dxSxLabel_ = new JLabel( Localizer.getString("Camera_Setup_Calib_Dx_Sx_Handedness") + ":" );
            dxSxDisplay_ = new JLabel( Localizer.getString("Right_Handed" ) );
            dxSxDisplay_.setToolTipText( Localizer.getString("Camera_Setup_Calib_Dx_Sx_Handedness_Tooltip"));
            dxSxDisplay_.setForeground(Color.blue);
            dxSxDisplay_.setHorizontalAlignment(JLabel.RIGHT);
    
            originLabel_ = new JLabel( Localizer.getString("Camera_Setup_Calib_RW_Origin") + ":" );
            originDisplay_ = new JLabel( ""  );
            originDisplay_.setToolTipText( Localizer.getString("Camera_Setup_RW_Origin_Enabled_TT" ));
            originDisplay_.setForeground(Color.blue);
            originDisplay_.setHorizontalAlignment(JLabel.RIGHT);
    
            calibModeLabel_ = new JLabel( Localizer.getString("Camera_Setup_Calib_Mode") + ":" );
            calibModeDisplay_ = new JLabel( Localizer.getString("Manual")  );
            calibModeDisplay_.setToolTipText( Localizer.getString("Camera_Setup_Calib_Mode_TT" ));
            calibModeDisplay_.setForeground(Color.blue);
            calibModeDisplay_.setHorizontalAlignment(JLabel.RIGHT);
    
            calibTimeLabel_ = new JLabel( Localizer.getString("Camera_Setup_Calib_Time") + ":" );
            calibTimeDisplay_ = new JLabel( Localizer.getString("Manual")  );
            calibTimeDisplay_.setToolTipText( Localizer.getString("Camera_Setup_Calib_Time_TT" ));
            calibTimeDisplay_.setForeground(Color.blue);
            calibTimeDisplay_.setHorizontalAlignment(JLabel.RIGHT);
    
    
            // Labels take the left columns and values the right ones, anchored west and east. The
            // negative left insets on some values let wide text overlap into the label's cell
            // instead of widening the column.
            gridPanel.add( lensDistortLabel_,  new GridBagConstraints( 0, 0, 2, 1, 0.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,5), 0, 0 ));
          
            gridPanel.add( lensDistortDisplay_, new GridBagConstraints( 2, 0, 2, 1, 0.0, 0.0,
                           GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0 ));
    
    
            gridPanel.add( unitsPPCurrLabel_,  new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0 ));
          
            gridPanel.add( unitsPPDisplay_, new GridBagConstraints( 2, 1, 2, 1, 0.0, 0.0,
                           GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,-20,0,0), 0, 0 ));
    
    
            gridPanel.add( perspectiveLabel_,  new GridBagConstraints( 0, 2, 3, 1, 0.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0 ));
            gridPanel.add( perspectiveDisplay_,  new GridBagConstraints( 3, 2, 1, 1, 0.0, 0.0,
                           GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0 ));
    
            gridPanel.add( originLabel_,  new GridBagConstraints( 0, 3, 2, 1, 0.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0 ));
            gridPanel.add( originDisplay_,  new GridBagConstraints( 2, 3, 2, 1, 0.0, 0.0,
                           GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0 ));
    
    
            gridPanel.add( dxSxLabel_,  new GridBagConstraints( 0, 4, 2, 1, 0.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0 ));
            gridPanel.add( dxSxDisplay_,  new GridBagConstraints( 2, 4, 2, 1, 0.0, 0.0,
                           GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,-15,0,0), 0, 0 ));
    
            gridPanel.add( calibModeLabel_,  new GridBagConstraints( 0, 5, 1, 1, 0.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0 ));
            gridPanel.add( calibModeDisplay_,  new GridBagConstraints( 1, 5, 3, 1, 0.0, 0.0,
                           GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0 ));
    
            gridPanel.add( calibTimeLabel_,  new GridBagConstraints( 0, 6, 1, 1, 0.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0 ));
            gridPanel.add( calibTimeDisplay_,  new GridBagConstraints( 1, 6, 3, 1, 0.0, 0.0,
                           GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0 ));
    
    
            // storage Panel
            JPanel storagePanel = new JPanel();
            storagePanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)(storagePanel.getLayout())).setAlignment(0);

    
            CompoundBorder storageborder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Camera_Setup_Export_Import"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK), new EmptyBorder(-3, -3, 0, 5)
            );
            storagePanel.setBorder(storageborder);
            
            // add the grid layout panel
            JPanel gridStoragePanel = new JPanel(new GridBagLayout());
            storagePanel.add(gridStoragePanel);
    
            // add the rightPanels
            rightPanel.add(buttonPanel);
            rightPanel.add(calibInfoPanel);
    
            rightPanel.add(storagePanel);
            // Save and Load sit side by side in the storage panel, separated by a 15-pixel left
            // inset; both start disabled.
            saveFileButton_ = new JButton( Localizer.getString( "Save_As" ) );
            saveFileButton_.setToolTipText( Localizer.getString(  "Camera_Setup_Save_TT" ) );
            saveFileButton_.setEnabled( false );
    
            loadFileButton_ = new JButton( Localizer.getString( "Load") );
            loadFileButton_.setToolTipText( Localizer.getString( "Camera_Setup_Load_TT" ) );
            loadFileButton_.setEnabled( false );
    
            gridStoragePanel.add(saveFileButton_, new GridBagConstraints( 0, 0, 1,1, 0.0, 0.0, 
                                 GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 0, 5, 0 ), 0, 0) );
            gridStoragePanel.add(loadFileButton_, new GridBagConstraints( 1, 0, 1,1, 0.0, 0.0, 
                                 GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 15, 5, 0 ), 0, 0) );
            
            // setToInputImageButton_
            setToInputImageButton_ = new JButton(Localizer.getString("Calib_Setup_Set_To_Input_Image"));
            setToInputImageButton_.setEnabled(false);
    
            JPanel setInputImagePanel = new JPanel();
            setInputImagePanel.add( setToInputImageButton_ );
            rightPanel.add(setInputImagePanel);
    
            if (ToolSetupSupport.useSystemFont() == false)
            {
                lensDistortLabel_.setFont( PLAIN_FONT );
                lensDistortDisplay_.setFont( PLAIN_FONT );
                unitsPPCurrLabel_.setFont( PLAIN_FONT );
                unitsPPDisplay_.setFont( PLAIN_FONT );
                originLabel_.setFont( PLAIN_FONT );
                originDisplay_.setFont( PLAIN_FONT );
        
                setToDefaultsButton_.setFont( PLAIN_FONT );
                calibButton_.setFont( PLAIN_FONT );
        
                perspectiveLabel_.setFont( PLAIN_FONT );
                perspectiveDisplay_.setFont( PLAIN_FONT );
                dxSxLabel_.setFont( PLAIN_FONT );
                dxSxDisplay_.setFont( PLAIN_FONT );
        
                calibModeLabel_.setFont( PLAIN_FONT );
                calibModeDisplay_.setFont( PLAIN_FONT );
                calibTimeLabel_.setFont( PLAIN_FONT );
                calibTimeDisplay_.setFont( PLAIN_FONT );
        
                saveFileButton_.setFont( PLAIN_FONT );
                loadFileButton_.setFont( PLAIN_FONT );
            
                setToInputImageButton_.setFont(PLAIN_FONT);
                
                // set preferred size 
                lensDistortDisplay_.setPreferredSize(new Dimension(40, 18));
                unitsPPDisplay_.setPreferredSize(new Dimension(60, 18));
                originDisplay_.setPreferredSize(new Dimension(40, 18));
                perspectiveDisplay_.setPreferredSize(new Dimension(40, 18));
                dxSxDisplay_.setPreferredSize(new Dimension(60, 18));
                calibModeDisplay_.setPreferredSize(new Dimension(100, 18));
                calibTimeDisplay_.setPreferredSize(new Dimension(120, 18));
            }
            else
            {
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
         * Turns the input ports into widget state: first the calibration mode, which picks the
         * combo index, tab or pattern radio, then the bound fields, two points, thresholds, area
         * filter, RWC point table and reprojection errors. A null Hashtable reads every port live
         * from the tool; any exception is shown as a message and stops the remaining reads.
         */
        private void readToolInputs(Hashtable portValues)
        {
            try
            {
                // Port modes map to the UI this way: 0, 1 and 2 select the target card with
                // hexagon, grid or checkerboard; 3 the RWC card; 4 the pixel-size card on its
                // manual tab; 5 the pixel-size card on its two-points tab. A mode of -1, returned
                // when the port is missing, matches no case and leaves the UI as it was.
                int mode = fetchCalibrationMode(portValues);
                switch (mode)
                {
                // For mode 0 the combo moves to index 1 and its listener shows the target card.
                case (0) :
                    modeCombo_.setSelectedIndex(1);
                    
                    // The pattern radios are disabled, and doClick has no effect on a disabled
                    // button. Each one is briefly enabled so the click registers and fires its
                    // listeners, then disabled again. This runs at once, so the radio state is
                    // set before the display is updated.
                    new Runnable() {
                        public void run()
                        {
                            if (!hexRadio_.isSelected())
                            {
                                hexRadio_.setEnabled(true);
                                hexRadio_.doClick();
                                hexRadio_.setEnabled(false);
                            }
                        }
                    }.run();
                    
                    break;
                // Mode 1 selects the grid pattern the same way. Each click runs only when the
                // radio is not already selected, so re-reading the same mode fires no extra click.
                case (1) :
                    modeCombo_.setSelectedIndex(1);
                    
                    new Runnable() {
                        public void run()
                        {
                            if (!gridRadio_.isSelected())
                            {
                                gridRadio_.setEnabled(true);
                                gridRadio_.doClick();
                                gridRadio_.setEnabled(false);
                            }
                        }
                    }.run();
                    
                    break;
                case (2) :
                    modeCombo_.setSelectedIndex(1);
                    
                    new Runnable() {
                        public void run()
                        {
                            if (!checkerboardRadio_.isSelected())
                            {
                                checkerboardRadio_.setEnabled(true);
                                checkerboardRadio_.doClick();
                                checkerboardRadio_.setEnabled(false);
                            }
                        }
                    }.run();

                    break;

                // Mode 3 shows the RWC card, where the image and real-world point overlays are
                // made visible by updateROIs.
                case (3) :
                    modeCombo_.setSelectedIndex(2);
                    break;
                // Mode 4 sets the combo before the tab; mode 5 below sets the tab first. Both end
                // with the pixel-size card and the chosen tab selected.
                case (4) :
                    modeCombo_.setSelectedIndex(0);
                    pixOnlyTabbedPane_.setSelectedIndex(1);
                    break;
                case (5) :
                    pixOnlyTabbedPane_.setSelectedIndex(0);
                    modeCombo_.setSelectedIndex(0);
                    break;
                }
                
                // Bound fields refresh from the same portValues snapshot, or live when it is null,
                // just as the fetch methods do.
                targetLengthText_.refresh(portValues);
                unitsPPText_.refresh(portValues);
                targetPitchText_.refresh(portValues);
                fetchTwoPoints(portValues);
                fetchUnitsPerPixel(portValues);
   
                greyLevelThresholdCB_.refresh(portValues);
                fetchEnableAreaFilter(portValues);
                areaRange_.refresh(portValues);
                fetchThresholdRange(portValues);
               
                // The reprojection errors are read last because their error-label text depends on
                // modeCombo_, which the mode switch above has just set.
                fetchRWCPoints(portValues);
                fetchMaxAndRMSReprojectionError(portValues);
            }           
            catch(Exception e)
            {
                displayErrorMessage(e.getMessage());
            }
        }
    
    
        /**
         * Refreshes what the tool produced: the calibration time stamp, the image panel's port
         * overlays, the mode-dependent visibility of this panel's overlays, and the
         * current-calibration summary from the tool's calibration info. Errors are shown as
         * messages and stop the remaining steps.
         */
        private void readToolOutputs( Hashtable portValues )
        {
            try
            {   
                fetchCalibTimeStamp(portValues);
                imagePanel_.updateROIs();
                updateROIs( portValues );
                // The calibration info comes straight from the tool object, not from the port
                // snapshot; it is null when the tool reports an error, and the summary is then
                // blanked.
                WTCalibrationInfo calibInfo = fetchCalibInfo();
                updateCurrCalibDisplay(portValues, calibInfo);
            }
            catch (Exception e)
            {
                displayErrorMessage(e.getMessage());
            }
        }
    
        // get the calibration mode from the port
        private int fetchCalibrationMode(Hashtable portValues)
        {
            // Returns -1 when the port cannot be read. Every fetch method resolves its port the
            // same way: with a null Hashtable it reads the live value through
            // toolInstance_.getProperty, a Port1 and its value object converted with getAsWTBase;
            // otherwise it looks up fullToolName_ plus the port name in the Hashtable.
            int mode = -1;
            try
            {
                WTInteger wtInteger = null;
                String portName = "Calibration Mode";
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTInteger vtInteger = (VTInteger)port.getValue();
                        wtInteger = (WTInteger)vtInteger.getAsWTBase();
                    }
                }
                else
                {
                    // A missing key gives null here, and the mode stays -1.
                    wtInteger = (WTInteger)portValues.get(fullToolName_ + portName);                
                }
    
                if (wtInteger != null)
                {
                    mode = wtInteger.getVal();
                    // Mode 2, the checkerboard target, hides the grey-level threshold and area
                    // panel; every other mode read from the port shows it.
                    if (mode == 2)
                    {
                        thresholdPanel_.setVisible(false);
                    }
                    else
                    {
                        thresholdPanel_.setVisible(true);
                    }
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
    
            return mode;
        }
    
        /**
         * Shows the two-point line in the table and on the image. Only a list of exactly two
         * points is used; any other length leaves the table and ROI as they were. A null list,
         * including a missing port, opens a modal error dialog.
         */
        private void fetchTwoPoints(Hashtable portValues)
        {
            try
            {
                WTPointList twoPoints = null;
                String portName = "Two Points";
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTPointList vtPointList = (VTPointList)port.getValue();
                        twoPoints = (WTPointList)vtPointList.getAsWTBase();
                    }
                }
                else
                {
                    twoPoints = (WTPointList)portValues.get(fullToolName_ + portName);                
                }
    
                if (twoPoints != null)
                {
                    WTPoint[] points = twoPoints.getList();
                    if ((points != null) && (points.length == 2))
                    {
                        // The model's setValueAt(row, point) inserts rather than replaces, so the
                        // old rows are cleared first; without this the two points would be added
                        // ahead of the previous rows.
                        pixelLineTableModel_.clearTable();
                        for (int i=0; i<points.length; i++)
                        {
                            pixelLineTableModel_.setValueAt(i, points[i]);
                        }
                        
                        Point2D startPt = new Point2D.Double(points[0].getX(), points[0].getY());
                        Point2D endPt = new Point2D.Double(points[1].getX(), points[1].getY());
                        // The line ROI is created once with the first point pair, drawn in yellow
                        // with width 1.0, and given the name updateROIs searches for; later reads
                        // only move its end points.
                        if (pixelLineROI_ == null)
                        {
                            pixelLineROI_ = new LineROI(startPt, endPt, 1.0, Color.YELLOW);
                            pixelLineROI_.setToolTipText( Localizer.getString( "Calib_Setup_Calib_Two_Points_ROI_TT" ));
                            pixelLineROI_.setName( "TwoPointROI" );
                        }
                        else
                        {
                            // initializing_ is raised only for the duration of the end-point move.
                            initializing_= true;
                            pixelLineROI_.setEndPoints(new Line2D.Double(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY()));
                            initializing_= false;
                        }
                        pixelLineROI_.setVisible(true);    
                        // The ROI is handed to the image panel as a non-port ROI on each read; it
                        // is shown here, and updateROIs then shows or hides it according to the
                        // mode and tab.
                        CalibrationRuntime.this.runtimePanel_.imagePanel_.showNonPortROI(pixelLineROI_);
                    }
                }
                else
                {
                    // The read error is shown in a modal dialog with a single OK button, titled
                    // with the localized "Calibrate" text, and blocks until dismissed.
                    Object[] options = { Localizer.getString("OK")};
                    JOptionPane pane = new JOptionPane(Localizer.getString( "Camera_Setup_Two_Points_Read_Error" ),
                        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
                        null, options, options[0]);
    
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
                    dialog.setVisible(true);
                }
    
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
    
        }
    
        /**
         * The portValues argument is not read; the units-per-pixel field is set to the fixed text
         * "1.000" on every call.
         */
        private void fetchUnitsPerPixel(Hashtable portValues)
        {
            unitsPPText_.setText("1.000");
        }
    
        /**
         * Mirrors the "Enable Area Filter" boolean onto the size radios and the range fields. For
         * example, true selects the custom-size radio and enables both range fields and their
         * labels, while false selects autodetect and disables them. A null value opens a modal
         * error dialog.
         */
        private void fetchEnableAreaFilter(Hashtable portValues)
        {
            try
            {
                WTBoolean wtBool = null;
                String portName = "Enable Area Filter";
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTBoolean vtBool = (VTBoolean)port.getValue();
                        wtBool = (WTBoolean)vtBool.getAsWTBase();
                    }
                }
                else
                {
                    wtBool = (WTBoolean)portValues.get(fullToolName_ + portName);                
                }
    
                if (wtBool != null)
                {
                    
                    // The two radios get opposite values, so exactly one is selected after a
                    // successful read.
                    boolean enabled = wtBool.getVal();
                    customSizeRB_.setSelected(enabled);
                    autodetectSizeRB_.setSelected(!enabled);
                    featureSizeRangeMinLabel_.setEnabled( enabled );
                    areaRange_.getStartTextField().setEnabled( enabled );
                    featureSizeRangeMaxLabel_.setEnabled( enabled );
                    areaRange_.getEndTextField().setEnabled( enabled );
                    
                }
                else
                {
                    Object[] options = { Localizer.getString("OK")};
                    JOptionPane pane = new JOptionPane(Localizer.getString( "Camera_Setup_Enable_Area_Filter_Read_Error" ),
                        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
                        null, options, options[0]);
    
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
                    dialog.setVisible(true);
                }
    
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
            
        }
    
        // get threshold range
        private void fetchThresholdRange(Hashtable portValues)
        {
            // Reads the "Manual Grey Level Threshold" range and places its start and end on the
            // threshold scroll bar's two thumbs. A null range opens a modal error dialog.
            try
            {
                WTRange1D wtThresholdRange = null;
                String portName = "Manual Grey Level Threshold";
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTRange1D vtRange = (VTRange1D)port.getValue();
                        wtThresholdRange = (WTRange1D)vtRange.getAsWTBase();
                    }
                }
                else
                {
                    wtThresholdRange = (WTRange1D)portValues.get(fullToolName_ + portName);                
                }
    
                if (wtThresholdRange != null)
                {
                    // The lower thumb is set from the range start and the upper from the range
                    // end; the bar's own scale, set at construction, runs 0 to 100.
                    fixedThresholdRangeScroll_.setMinRange( wtThresholdRange.getStart());
                    fixedThresholdRangeScroll_.setMaxRange( wtThresholdRange.getEnd());
                }
                else
                {
                    Object[] options = { Localizer.getString("OK")};
                    JOptionPane pane = new JOptionPane(Localizer.getString( "Camera_Setup_Grey_Level_Threshold_Read_Error" ),
                        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
                        null, options, options[0]);
    
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
                    dialog.setVisible(true);
                }
    
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
            
        }
    
        /**
         * Fills the RWC table with image and real-world point pairs. Each list is read in its own
         * try block, and a missing port, missing key or null list becomes an empty array, so a
         * failure on one list still lets the other load.
         */
        private void fetchRWCPoints(Hashtable portValues)
        {
            // Both arrays start empty so the length comparison below works even when a read throws
            // before either is assigned.
            WTPoint[] imagePoints = new WTPoint[0];
            WTPoint[] rwPoints = new WTPoint[0];
            try
            {
                WTPointList wtList = null;
                String portName = "Image Points";
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTPointList vtList = (VTPointList)port.getValue();
                        wtList = vtList.getAsWTPointList();
                    }
                }
                else
                {
                    wtList = (WTPointList)portValues.get(fullToolName_ + portName);
                }
    
                // Image points are read through getAsWTPointList on the live path, while the
                // snapshot path casts the Hashtable value directly.
                if (wtList == null)
                {
                    imagePoints = new WTPoint[0];
                }
                else
                {
                    imagePoints = wtList.getList();
                }
                if (imagePoints == null)
                {
                    imagePoints = new WTPoint[0];
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
    
            try
            {
                WTPointList wtList = null;
                String portName = "Real World Points";
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTPointList vtList = (VTPointList)port.getValue();
                        wtList = vtList.getAsWTPointList();
                    }
                }
                else
                {
                    wtList = (WTPointList)portValues.get(fullToolName_ + portName);                
                }
     
                if (wtList == null)
                {
                    rwPoints = new WTPoint[0];
                }
                else
                {
                    rwPoints = wtList.getList();
                }
                if (rwPoints == null)
                {
                    rwPoints = new WTPoint[0];
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
    
            // The shorter list is padded with default WTPoint objects so every row has a pair. For
            // example, 3 image points and 1 real-world point give 3 rows whose last 2 real-world
            // points are default points.
            if (imagePoints.length != rwPoints.length)
            {
                if (imagePoints.length > rwPoints.length)
                {
                    ArrayList<WTPoint> updatedRWPoints = new ArrayList<WTPoint>();
                    for (int i=0; i<imagePoints.length; i++)
                    {
                        if (i<rwPoints.length)
                        {
                            updatedRWPoints.add(rwPoints[i]);
                        }
                        else
                        {
                            updatedRWPoints.add(new WTPoint());
                        }
                    }
                    // toArray is given the old, shorter array; because it is too small to hold the
                    // list, a new array of the padded length is returned.
                    rwPoints = updatedRWPoints.toArray(rwPoints);
                }
                else
                {
                    ArrayList<WTPoint>  updatedImagePoints = new ArrayList<WTPoint>();
                    for (int i=0; i<rwPoints.length; i++)
                    {
                        if (i<imagePoints.length)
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
    
            // replace the table contents instead of appending to the previous rows
            enteredPointsTableModel_.clearTable();
            // Rows are inserted in order 0 to n-1; the insert-style setValueAt needs each index to
            // be at most the current row count, which holds after clearTable.
            int numPoints = rwPoints.length;
            for (int i=0; i<numPoints; i++)
            {
                enteredPointsTableModel_.setValueAt(i, imagePoints[i], rwPoints[i]);
            }
    
            // After a non-empty load the first row is selected and scrolled into view; with no
            // points the table is left empty and unselected.
            if (imagePoints.length > 0)
            {
                enteredPointsTable_.setRowSelectionInterval(0, 0);
                enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));         
            }
        }
    
        /**
         * Get the timestamp from the tool
         * @param portValues
         * @return true if calibration info is available
         */
        private boolean fetchCalibTimeStamp(Hashtable portValues)
        {
            // Sets the time display from the "Calibration Info" port and returns true whenever an
            // info value is found, whether or not its time stamp has a non-zero year. A missing or
            // null info blanks the display and returns false.
            boolean calibrated = false;

            try
            {
                WTDateAndTime wtDate = null;
                WTCalibrationInfo wtInfo = null;
                String portName = "Calibration Info";
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTCalibrationInfo vtInfo = (VTCalibrationInfo)port.getValue();
                        wtInfo = (WTCalibrationInfo)vtInfo.getAsWTBase();
                    }
                }
                else
                {
                    wtInfo = (WTCalibrationInfo)portValues.get(fullToolName_ + portName);
                }
    
                if (wtInfo != null)
                {
                    // A zero year in the stored time stamp is treated as no time: the display is
                    // blanked instead of showing a formatted date.
                    wtDate = new WTDateAndTime(wtInfo.getTimeStamp());
                    // The date is formatted by wrapping it in a VTDateAndTime with an empty name
                    // and using its toString.
                    if (wtDate.getYear() != 0)
                    {    
                        VTDateAndTime vtDate = new VTDateAndTime("", wtDate, null);
                        calibTimeDisplay_.setText(vtDate.toString());
                        calibrated = true;
                    }
                    else
                    {
                        calibTimeDisplay_.setText("");
                    }
                    // The flag is also set after the year check, so it is true for both branches
                    // above.
                    calibrated = true;
                }
                else
                {
                    calibTimeDisplay_.setText("");
                }
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
    
            return calibrated;
        }
    
        /**
         * Get the maximum and RMS reprojection errors from the tool. These errors are stored on the Calibration Info
         * port.  Update the state of the ERROR light accordingly.
         * @param portValues
         */
        private void fetchMaxAndRMSReprojectionError(Hashtable portValues)
        {
            // Writes the maximum and RMS reprojection errors with two decimals to both the target
            // and RWC error blocks, tints both indicator lights, and sets a shared error caption
            // and text on every mode's error labels. The error code port chooses between a quality
            // grade and a fixed message.
            try
            {
                WTCalibrationInfo wtInfo = null;
                String portName = "Calibration Info";
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTCalibrationInfo vtInfo = (VTCalibrationInfo)port.getValue();
                        wtInfo = (WTCalibrationInfo)vtInfo.getAsWTBase();
                    }
                }
                else
                {
                    wtInfo = (WTCalibrationInfo)portValues.get(fullToolName_ + portName);
                }
    
                if (wtInfo != null)
                {
                    // The same values go to the target and RWC labels, so both cards agree
                    // whichever is showing. For example, 0.8347 is shown as "0.83" with the
                    // "###0.00" pattern.
                    double error = wtInfo.getMaxReprojectionError();
                    maxReprojErrorValue_.setText(ConsoleUtils.getInstance().formatDecimalToText(error, "###0.00"));
                    maxReprojPointsErrorValue_.setText(ConsoleUtils.getInstance().formatDecimalToText(error, "###0.00"));
    
                    double avgError = wtInfo.getRmsReprojectionError();
                    avReprojErrorValue_.setText(ConsoleUtils.getInstance().formatDecimalToText(avgError, "###0.00"));
                    avReprojPointsErrorValue_.setText(ConsoleUtils.getInstance().formatDecimalToText(avgError, "###0.00"));
    
                    // getLightError clamps the RMS error to the range 0 to 5 and returns 5 for
                    // out-of-range values or a non-zero error code, so the light and grade below
                    // see only 0 to 5.
                    double lightError = getLightError(avgError, portValues);
    
                    // visually invert error so the measure is 5 - error where 0 <= error <= 5 (traffic lights)
                    double flippedError = (5.0 - lightError);
    
                    // convert the inverted error to a hue component (hsb)
                    double hueMultiplier = 0.04444444444444444;
                    
                    // flippedError runs from 0 to 5, so the hue runs from 0 to about 0.222. For
                    // example, an RMS error of 0.8 gives 4.2 times 0.0444, about 0.187, a
                    // yellow-green, while 5.0 gives hue 0, red. Saturation and brightness are
                    // passed as percentages, 100 each.
                    errorTargetIndicatorLight_.setHSBShading(flippedError * hueMultiplier, 100, 100);
                    errorPointsIndicatorLight_.setHSBShading(flippedError * hueMultiplier, 100, 100);
    
                    errorTargetIndicatorLight_.setVisible(true);
                    errorPointsIndicatorLight_.setVisible(true);
    
                    String errorMsg = "";
                    String errorTT = "";
                    String errorLabel = Localizer.getString("Camera_Setup_Calibration_Error") + ":";

                    // error code
                    switch (fetchCalibErrorCode(portValues))
                    {
                    // Code 0 means the calibration succeeded. In pixel-size mode the text is
                    // "None"; in the other modes the caption becomes "Calibration:" and the text
                    // grades the clamped error.
                    case 0:
                        if (modeCombo_.getSelectedIndex() == 0)
                        {
                            errorMsg = Localizer.getString("None");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_None_TT");
                        }
                        else
                        {
                            errorTT = null;
                            errorLabel = Localizer.getString("Calibration") + ":";
                            // Grade thresholds on the clamped error: below 0.5 excellent, below
                            // 1.5 good, below 3.0 fair, below 5.0 poor, otherwise very poor unless
                            // the raw average is -1, in which case the text stays empty. For
                            // example, 2.1 grades as fair.
                            if (lightError < 0.5)
                            {
                                errorMsg = Localizer.getString("Camera_Setup_Calibration_Execellent");
                            }
                            else if (lightError < 1.5)
                            {
                                errorMsg = Localizer.getString("Camera_Setup_Calibration_Good");
                            }
                            else if (lightError < 3.0)
                            {
                                errorMsg = Localizer.getString("Camera_Setup_Calibration_Fair");
                            }
                            else if (lightError < 5.0)
                            {
                                errorMsg = Localizer.getString("Camera_Setup_Calibration_Poor");
                            }
                            else if (avgError != -1)
                            {
                                errorMsg = Localizer.getString("Camera_Setup_Calibration_Very_Poor");
                            }
                        }
                        break;
                    // Codes 1 to 9 each select a fixed message and tooltip. Any other value,
                    // including -1 when the code port cannot be read, matches no case and leaves
                    // the text and tooltip empty.
                    case 1:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Unknown");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalUnknown_TT");
                        break;
                    case 2:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_No_Image");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalNoImage_TT");
                        break;
                    case 3:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Target_Not_Found");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalTargetNotFound_TT");
                        break;
                    case 4:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Too_Few_Points");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalTooFewPoints_TT");
                        break;
                    case 5:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Points_List_Mismatch");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalPointListsDoNotMatch_TT");
                        break;
                    case 6:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Invalid_Length");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalInvalidLength_TT");
                        break;
                    case 7:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Intrinsics_Estimation_Failed");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalIntrinsicsEstimationFailed_TT");
                        break;
                    case 8:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Real_World_Estimation_Failed");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalRealWorldEstimationFailed_TT");
                        break;
                    case 9:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Collinear_Points_Failed");
                        errorTT = Localizer.getString("Camera_Setup_Calib_Error_Collinear_Points_Failed_TT");
                        break;
                    }

                    // sync the labels 
                    calibErrorPointsLabel_.setText(errorLabel);
                    // Three of the four captions are set; the manual tab's caption is a local
                    // label created in createManualPanel and keeps its initial text, while all
                    // four value labels get the message and tooltip.
                    calibErrorTargetLabel_.setText(errorLabel);
                    calibErrorPixelSizeLabel_.setText(errorLabel);

                    calibErrorTargetValue_.setText(errorMsg);
                    calibErrorPixelSizeValue_.setText(errorMsg);
                    calibErrorPointsValue_.setText(errorMsg);
                    calibErrorManualValue_.setText(errorMsg);
    
                    calibErrorTargetValue_.setToolTipText(errorTT);
                    calibErrorPixelSizeValue_.setToolTipText(errorTT);
                    calibErrorPointsValue_.setToolTipText(errorTT);
                    calibErrorManualValue_.setToolTipText(errorTT);
    
                }
                else
                {
                    // there is no calibration
                    errorTargetIndicatorLight_.setShading(255, 0, 0);
                    // With no calibration info both lights are set to full red through setShading,
                    // bypassing the hue calculation, and the error labels are left unchanged.
                    errorPointsIndicatorLight_.setShading(255, 0, 0);
                    errorTargetIndicatorLight_.setVisible(true);
                    errorPointsIndicatorLight_.setVisible(true);
                }
            }
            catch (Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }
    
        
        /** 
        * Returns the error if it is valid (i.e. [0..5]) and there is no calibration error code
        * @param error
        * @return returns 5.0 if the error is not valid
        */
       private double getLightError(double error, Hashtable portValues)
       {
           // return if the error is valid
           double lightError = error;
           // For example, an RMS error of 7.2 or -1 returns 5.0 without reading the code port; 1.2
           // with code 0 returns 1.2, and 1.2 with any other code returns 5.0.
           if ((error < 0.0) || (error > 5.0)) {
               lightError = 5.0;
           }
           else {
               
               // The error code is read only for in-range errors; a code of -1 from an unreadable
               // port also counts as non-zero and forces 5.0.
               int errorCode = fetchCalibErrorCode(portValues);
               
               // override the above check if there is an error
               if (errorCode != 0) {
                   lightError = 5.0;   
               }
           }
           return lightError;
       }
    
    
        // get the error from the Calibration Error Code port
        private int fetchCalibErrorCode(Hashtable portValues)
        {
            // Returns -1 when the "Calibration Error Code" port or key is missing or the read
            // throws; callers treat -1 as a non-zero code.
            int calibError = -1;
    
            WTInteger wtInt = null;
            try
            {
                String portName = "Calibration Error Code";
                if (portValues == null)
                {
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1)propRef.getProperty();
                        VTInteger vtInt = (VTInteger)port.getValue();
                        wtInt = (WTInteger)vtInt.getAsWTBase();
                    }
                }
                else
                {
                    wtInt = (WTInteger)portValues.get(fullToolName_ + portName);     
                }
                
                if (wtInt != null)
                {
                    calibError = wtInt.getVal();
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
    
            return calibError;
        }
    
    
        /**
         * Update the right panel's current calibration display.
         * 
         * @param portValues
         * @param calibInfo
         */
        private void updateCurrCalibDisplay(Hashtable portValues, WTCalibrationInfo calibInfo)
        {
            // Fills the current-calibration summary from calibInfo. A null calibInfo, which
            // fetchCalibInfo returns when the tool reports an error, blanks every summary value.
            if (calibInfo != null)
            {
                // update the image with the new calibration info
                if ( imagePanel_.getROIEditor().getDisplayUnits() == 0 )
                {
                    // Display units 0 are real-world units, as set by setRawPixelMode(false). Only
                    // then is the new calibration attached to the shown image, so pixel mode keeps
                    // the empty calibration that setRawPixelMode(true) installed.
                    WTImage image = imagePanel_.getROIEditor().getImage();
                    if ( image != null )
                    {
                        image.setCalInfo( calibInfo );
                        // The editor is handed an empty WTImage before the recalibrated one, so
                        // the second setImage receives a different image object than the one it
                        // already holds.
                        imagePanel_.getROIEditor().setImage( new WTImage() );
                        imagePanel_.getROIEditor().setImage( image, true);
                    }
                }
                
                // units per pixel display
                if (unitsPPDisplay_.isEnabled())
                {
                    // scaleFactor_ is stored here as well as displayed, with six decimals; for
                    // example 0.0125 is shown as 0.012500.
                    scaleFactor_ = calibInfo.getUnitsPerPixel();
                    unitsPPDisplay_.setText( BaseSetupPanel.formatReal(scaleFactor_, "###0.000000"));
                } else {
                    unitsPPDisplay_.setText("");
                }
    
                // origin display
                if ( originDisplay_.isEnabled() )
                {
                    originDisplay_.setText(Localizer.getString("Enabled"));
                }
                else
                {
                    originDisplay_.setText("");
                }
    
                // lens distortion 
                if (lensDistortDisplay_.isEnabled())
                {
                    if (calibInfo.isLensDistortionCorrected())
                    {
                        lensDistortDisplay_.setText(Localizer.getString("Enabled"));
                    }
                    else
                    {
                        lensDistortDisplay_.setText(Localizer.getString("Disabled"));
                    }
                }
                else
                {
                    lensDistortDisplay_.setText("");
                }
    
                // perspective
                if ( perspectiveDisplay_.isEnabled())
                {
                    // The nine homography entries are compared to the 3 by 3 identity in row-major
                    // order; an exact identity means "Disabled" and any other value "Enabled". The
                    // array must hold at least nine entries.
                    double[] H = calibInfo.getIdealToRWCHomography();
                    if (( H[0] == 1.0 ) && ( H[1] == 0.0 ) && ( H[2] == 0.0 ) && 
                        ( H[3] == 0.0 ) && ( H[4] == 1.0 ) && ( H[5] == 0.0 ) &&
                        ( H[6] == 0.0 ) && ( H[7] == 0.0 ) && ( H[8] == 1.0 ))
                    {
                        perspectiveDisplay_.setText(Localizer.getString("Disabled"));
                    }
                    else
                    {
                        perspectiveDisplay_.setText(Localizer.getString("Enabled"));
                    }
                }
                else
                {
                    perspectiveDisplay_.setText("");
                }
                
                // dx/sx handedness
                if ( dxSxDisplay_.isEnabled())
                {
                    // A reflected real-world Y axis is shown as right-handed and a non-reflected
                    // one as left-handed.
                    dxSxDisplay_.setText(Localizer.getString(calibInfo.getRealWorldYReflected()?"Right_Handed":"Left_Handed"));
                } else {
                    dxSxDisplay_.setText("");
                }
       
                // The mode text follows the UI state set by readToolInputs, not the port value. In
                // target mode it also sets featurePointTypeCombo_: centroids for hexagon and grid,
                // corners for the checkerboard.
                switch (modeCombo_.getSelectedIndex())
                {
                case 0:
                    if (pixOnlyTabbedPane_.getSelectedIndex() == 0)
                    {
                        calibModeDisplay_.setText(Localizer.getString("Two_Points"));
                    }
                    else
                    {
                        calibModeDisplay_.setText(Localizer.getString("Manual"));
                    }
                    break;
                case 1:
                    if (hexRadio_.isSelected())
                    {
                        calibModeDisplay_.setText(Localizer.getString("Camera_Setup_Calib_Hexagon_Target"));
                        featurePointTypeCombo_.setSelectedIndex(0);
                    }
                    else if (gridRadio_.isSelected())
                    {
                        calibModeDisplay_.setText(Localizer.getString("Camera_Setup_Calib_Grid_Target"));
                        featurePointTypeCombo_.setSelectedIndex(0);
                    }
                    else if (checkerboardRadio_.isSelected())
                    {
                        calibModeDisplay_.setText(Localizer.getString("Camera_Setup_Calib_Checkerboard_Target"));
                        featurePointTypeCombo_.setSelectedIndex(1);
                    }   
                    break;
                case 2:
                    calibModeDisplay_.setText(Localizer.getString("Camera_Setup_Calib_RW_Coordinates"));
                    break;
                }
    
                // time stamp display
                fetchCalibTimeStamp(portValues);
            }
            else
            {
                // The time field is cleared here as well; fetchCalibTimeStamp runs only in the
                // branch above.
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
         * Refreshes the panel from the given port values when a new image is selected.
         */
        public boolean imageChanged( Hashtable portValues )
        {
            // The base class decides whether the new image is usable. Only then are inputs,
            // outputs and ROIs refreshed from the portValues snapshot; the image panel is
            // repainted in either case when it exists.
            boolean imageOK = super.imageChanged(portValues);
    
            if (imageOK)
            {
                readToolInputs(portValues);
                readToolOutputs(portValues);
                // updateROIs already ran inside readToolOutputs with the same values; this second
                // call reapplies visibility after everything else has been refreshed.
                updateROIs( portValues );
            }
            if (imagePanel_ != null)
            {
                imagePanel_.repaint();
            }
            return imageOK;
        }
    
        
        /**
         * Update ROIs.
         * 
         * @param portValues
         */
        public void updateROIs( Hashtable portValues )
        {
            // LINE ROI
            if ((modeCombo_.getSelectedIndex() == 0) && (pixOnlyTabbedPane_.getSelectedIndex() == 0))
            {
               // The two-point line is shown only in pixel-size mode on the two-points tab, and
               // hidden otherwise. The ROI is found by the name set in fetchTwoPoints and is null
               // before the first successful read.
               LineROI lineROI = (LineROI)imagePanel_.getNonPortROI( "TwoPointROI" );
               if(lineROI != null)
               {
                    lineROI.setVisible(true);
               }
            }
            else
            {
                LineROI lineROI = (LineROI)imagePanel_.getNonPortROI( "TwoPointROI" );
                if(lineROI != null)
                {
                     lineROI.setVisible(false);
                }
            }
            
            // With a snapshot, each overlay port is handled the same way: create its port ROI on
            // first sight in a fixed colour and make it non-editable, load the port value into it,
            // then set its visibility from the mode and the display units.
            if (portValues != null)
            {
                BaseImagePanel.PortROI portROI = null;
                String portName = null;
                
                // Image Points
                portName = "Image Points";
                // A port missing from the snapshot leaves its ROI, if any, untouched, with its
                // previous data and visibility.
                WTPointList wtList = (WTPointList)portValues.get(fullToolName_ + portName);
                if ( wtList != null )
                {
                    // get or add the port ROI if necessary
                    portROI  = imagePanel_.getPortROI( portName );
                    // On first sight the port is registered with the image panel, loaded, and
                    // fetched again; the ROI is read-only here, so the overlay only shows tool
                    // data.
                    if ( portROI == null )
                    {
                        imagePanel_.addROIPortName( portName, true, Color.RED );
                        imagePanel_.updateROI( portName );
                        portROI  = imagePanel_.getPortROI(portName);
                        portROI.setEditable( false );
                    }
                    try
                    {
                        PolypointROI listROI = (PolypointROI)portROI.getROI();
                        listROI.setPointListExtents( wtList );
                    }
                    catch( Exception e )
                    {
                        displayErrorMessage(e.getMessage());
                    }
                    
                    // Display units 1 are pixels, so image-space points are shown only in RWC mode
                    // with pixel units, while the real-world points below need RWC mode with
                    // real-world units (0). The two sets are never visible together.
                    if ( (modeCombo_.getSelectedIndex() == 2) && (imagePanel_.getROIEditor().getDisplayUnits() == 1))
                    {
                        portROI.setVisible(true);
                    }
                    else
                    {
                        portROI.setVisible(false);
                    }
                }
    
                // Real World Points
                portName = "Real World Points";
                wtList = (WTPointList)portValues.get(fullToolName_ + portName);
                if ( wtList != null )
                {
                    // get or add the port ROI if necessary
                    portROI  = imagePanel_.getPortROI( portName );
                    if ( portROI == null )
                    {
                        imagePanel_.addROIPortName( portName, true, Color.ORANGE );
                        imagePanel_.updateROI( portName );
                        portROI = imagePanel_.getPortROI( portName );
                        portROI.setEditable( false );
                    }
                    try
                    {
                        PolypointROI listROI = (PolypointROI)portROI.getROI();
                        listROI.setPointListExtents( wtList );
                    }
                    catch( Exception e )
                    {
                        displayErrorMessage(e.getMessage());
                    }
                    // Each point set is paired with the display units it is drawn in: real-world
                    // points only when the editor shows real-world units.
                    if ( ( modeCombo_.getSelectedIndex() == 2) && (imagePanel_.getROIEditor().getDisplayUnits() == 0))
                    {
                        portROI.setVisible(true);
                    }
                    else
                    {
                        portROI.setVisible(false);
                    }
                }
                
                // Shape List
                portName = "Shape List";
                WTShapeList wtShapeList = (WTShapeList)portValues.get(fullToolName_ + portName);
                if ( wtShapeList != null )
                {
                    // get or add the port ROI if necessary
                    portROI  = imagePanel_.getPortROI( portName );
                    if ( portROI == null )
                    {
                        imagePanel_.addROIPortName( portName, true, Color.CYAN );
                        imagePanel_.updateROI( portName );
                        portROI  = imagePanel_.getPortROI(portName);
                        portROI.setEditable( false );
                    }
                    try
                    {
                        ShapeListROI listROI = (ShapeListROI)portROI.getROI();
                        listROI.setShapeList(wtShapeList);
                    }
                    catch( Exception e )
                    {
                        displayErrorMessage(e.getMessage());
                    }
                    // The ROI is fetched again so visibility is set on what the panel now holds;
                    // the shape list is shown only in target mode.
                    portROI = imagePanel_.getPortROI(portName);
                    if ((portROI != null) && (portROI.getROI() != null))
                    {
                        // only display in target mode
                        if ( modeCombo_.getSelectedIndex() == 1 )
                        {
                            portROI.setVisible(true);
                        }
                        else
                        {
                            portROI.setVisible(false);
                        }
                    }
                }

                // Shape List RWC
                portName = "Shape List RWC";
                wtShapeList = (WTShapeList)portValues.get(fullToolName_ + portName);
                if ( wtShapeList != null )
                {
                    // get or add the port ROI if necessary
                    portROI  = imagePanel_.getPortROI( portName );
                    if ( portROI == null )
                    {
                        imagePanel_.addROIPortName( portName, true, Color.CYAN );
                        imagePanel_.updateROI( portName );
                        portROI  = imagePanel_.getPortROI(portName);
                        portROI.setEditable( false );
                    }
                    try
                    {
                        ShapeListROI listROI = (ShapeListROI)portROI.getROI();
                        listROI.setShapeList(wtShapeList);
                    }
                    catch( Exception e )
                    {
                        displayErrorMessage(e.getMessage());
                    }
                    portROI = imagePanel_.getPortROI(portName);
                    if (portROI != null)
                    {
                        // only display in RWC mode
                        if ( modeCombo_.getSelectedIndex() == 2 )
                        {
                            portROI.setVisible(true);
                        }
                        else
                        {
                            portROI.setVisible(false);
                        }
                    }
                }

                // Target Image Points
                portName = "Target Image Points";
                wtList = (WTPointList)portValues.get(fullToolName_ + portName);
                if ( wtList != null )
                {
                    // get or add the port ROI if necessary
                    portROI  = imagePanel_.getPortROI( portName );
                    if ( portROI == null )
                    {
                        imagePanel_.addROIPortName( portName, true, Color.RED );
                        imagePanel_.updateROI( portName );
                        portROI  = imagePanel_.getPortROI(portName);
                        portROI.setEditable( false );
                    }
                    try
                    {
                        PolypointROI listROI = (PolypointROI)portROI.getROI();
                        listROI.setPointListExtents( wtList );
                    }
                    catch( Exception e )
                    {
                        displayErrorMessage(e.getMessage());
                    }
                    portROI = imagePanel_.getPortROI( portName );
                    if ( portROI != null )
                    {
                        portROI.setEditable( false );
                        // Target points follow the same unit pairing as the RWC points, but only
                        // in target mode: image points in pixel units, real-world points in
                        // real-world units.
                        if ( ( modeCombo_.getSelectedIndex() == 1) && (imagePanel_.getROIEditor().getDisplayUnits() == 1))
                        {
                            portROI.setVisible(true);
                        }
                        else
                        {
                            portROI.setVisible(false);
                        }
                    }
                }
    
                // Target Real World Points
                portName = "Target Real World Points";
                wtList = (WTPointList)portValues.get(fullToolName_ + portName);
                if ( wtList != null )
                {
                    // get or add the port ROI if necessary
                    portROI  = imagePanel_.getPortROI( portName );
               
                    if ( portROI == null )
                    {
                        imagePanel_.addROIPortName( portName, true, Color.ORANGE );
                        imagePanel_.updateROI( portName );
                        portROI = imagePanel_.getPortROI( portName );
                        portROI.setEditable( false );
                    }
                    try
                    {
                        PolypointROI listROI = (PolypointROI)portROI.getROI();
                        listROI.setPointListExtents( wtList );
                    }
                    catch( Exception e )
                    {
                        displayErrorMessage(e.getMessage());
                    }
                    
                    portROI = imagePanel_.getPortROI(portName);
                    if ( portROI != null )
                    {
                        portROI.setEditable(false);
                        if ( ( modeCombo_.getSelectedIndex() == 1) && (imagePanel_.getROIEditor().getDisplayUnits() == 0))
                        {
                            portROI.setVisible(true);
                        }
                        else
                        {
                            portROI.setVisible(false);
                        }
                    }
                }
            }
            else
            {
                // Without a snapshot every port ROI on the image panel is hidden; the two-point
                // line, a non-port ROI, keeps the visibility set above.
                imagePanel_.setAllPortROIsInvisible();
            }
        }
    
    
        // raw = true:  raw pixels
        // raw = false: display units
        void setRawPixelMode( boolean raw )
        {
            // Applies the mode to the image currently in the ROI editor; when the editor has no
            // image, nothing changes.
            setRawPixelMode( raw, imagePanel_.getROIEditor().getImage() );
        }
    
       
        /**
         * Switches between raw pixel and calibrated display. The image's calibration info is
         * replaced before the notification is fired; only the panel update and the display-unit
         * change depend on the veto.
         */
        void setRawPixelMode( boolean raw, WTImage wtImage )
        {
            if ( wtImage != null )
            {
                // Raw mode gives the image an empty WTCalibrationInfo. Calibrated mode installs
                // the tool's current info, and keeps whatever the image had when the tool reports
                // an error and fetchCalibInfo returns null.
                if ( raw )
                {
                    wtImage.setCalInfo(new WTCalibrationInfo());
                }
                else
                {
                    WTCalibrationInfo calInfo = fetchCalibInfo();
                    if ( calInfo != null )
                    {
                        wtImage.setCalInfo( calInfo );
                    }
                }
    
                // Ask for permission to switch units; skip the switch if vetoed
                common.NotificationEvent askEvent = 
                    new common.NotificationEvent( 9, CalibrationRuntime.this);
                // Listeners get an event of type 9 with this runtime as source and may veto it;
                // the event is fired synchronously, so isVetoed reflects their answers when it is
                // checked.
                Notifier.get().fireNotification(askEvent);
                if (!askEvent.isVetoed())
                {
                    // update image
                    imagePanel_.updateImage(wtImage);
                    
                    // Display units 1 mean pixels and 0 real-world units; the panel's notification
                    // handler and updateROIs test the same values.
                    if (raw)
                    {
                        // make the display units pixels
                        imagePanel_.getROIEditor().setDisplayUnits( 1 );
                    }
                    else
                    {
                        imagePanel_.getROIEditor().setDisplayUnits( 0 );
                    }
                }
            }
        }
    
        /**
         * Asks the tool object directly for its calibration info, bypassing the ports.
         * toolInstance_ must be a vdi.CalibrationTool whose actual tool is a vdcomm
         * CalibrationTool, or the casts throw. A non-OK error code shows a message and returns
         * null.
         */
        private WTCalibrationInfo fetchCalibInfo()
        {
            WTCalibrationInfo calibInfo = null;
            
            ErrorTypeHolder err = new ErrorTypeHolder();
    
            // get calibration info
            calibInfo = ((CalibrationTool)(( vdi.CalibrationTool )toolInstance_).getVdcommActualTool()).getCalibrationInfo( err );
            if (err.value != ErrorType.kOk)
            {
                displayErrorMessage( "Could not getCalibrationInfo()" );
                calibInfo = null;    
            }
            return calibInfo;
        }       
        
    }


    //////////////////////////////////////////////////////////////////
    // PixelLineTableModel 
    //////////////////////////////////////////////////////////////////
    public class PixelLineTableModel extends AbstractTableModel
    {
        /**
         * Backs the two-point table: each row is a WTPoint shown as a 1-based point number and X
         * and Y with six decimals. Rows are inserted, not replaced, by setValueAt(row, point), so
         * callers clear the table before reloading.
         */
        private String[] columnNames_ = new String[3];
        private ArrayList data_ = new ArrayList();
    
        private static final int VERTEX = 0;
        private static final int X_COL = 1;
        private static final int Y_COL = 2;
    
        /**
         * Headers are localized for the three columns in the order point number, X, Y, matching
         * the VERTEX, X_COL and Y_COL indices.
         */
        PixelLineTableModel()
        {
            columnNames_[VERTEX] = Localizer.getString("Pt");
            columnNames_[X_COL] = Localizer.getString("X");
            columnNames_[Y_COL] = Localizer.getString("Y");
        }
    
        /**
         * Empties the row list without firing a table event itself; the inserts that follow fire
         * row-inserted events.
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
         * Only the point-number column is reported read-only; X and Y are reported editable.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (columnIndex != VERTEX)
            {
                return true;
            }
            
            return false;
        }
    
        /**
         * Inserts the point at the given index, shifting later rows down, and fires an insert
         * event for that one row. The index must be between 0 and the current row count.
         */
        void setValueAt(int row, WTPoint point)
        {
            data_.add(row, point);
            fireTableRowsInserted(row, row);
        }
    
        /**
         * Changes one coordinate of an existing row in place: column 1 sets X and column 2 sets Y,
         * while any other column leaves the point unchanged but still fires an update event.
         */
        void setValueAt(int row, int col, double value)
        {
            WTPoint point = (WTPoint)data_.get(row);
            if (col == X_COL)
            {
                point.setX(value);
            }
            else if (col == Y_COL)
            {
                point.setY(value);
            }
            data_.set(row, point);
    
            // notify listeners
            fireTableRowsUpdated(row, row);
        }
    
        /**
         * Returns display strings, not numbers. For example, row 0 with point (12.5, 3) gives "1",
         * "12.500000" and "3.000000"; a column outside 0 to 2 gives null.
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
         * Copies every row into new WTPoint objects, so the returned list does not share points
         * with the table.
         */
        public WTPointList getPointList()
        {
            WTPoint[] points = new WTPoint[data_.size()];
            for (int i=0; i<points.length; i++)
            {
                points[i] = new WTPoint(((WTPoint)data_.get(i)).getX(), ((WTPoint)data_.get(i)).getY());
            }
    
            WTPointList pointList = new WTPointList(points);
    
            return pointList;
        }
    

    }


    //////////////////////////////////////////////////////////////////
    // EnteredPointsTableModel 
    //////////////////////////////////////////////////////////////////
    public class EnteredPointsTableModel extends AbstractTableModel
    {
        /**
         * Backs the RWC table. Each row is an EnteredPointItem holding an image point and a
         * real-world point, shown as point number, image X and Y, and real-world X and Y with
         * three decimals.
         */
        private String[] columnNames_ = new String[5];
        private ArrayList<EnteredPointItem> data_ = new ArrayList<EnteredPointItem>();
    
        private static final int VERTEX = 0;
        private static final int X_COL = 1;
        private static final int Y_COL = 2;
        private static final int RW_X_COL = 3;
        private static final int RW_Y_COL = 4;
    
        EnteredPointsTableModel()
        {
            columnNames_[VERTEX] = Localizer.getString("Pt");
            columnNames_[X_COL] = Localizer.getString("Camera_Setup_Calib_Image_X");
            columnNames_[Y_COL] = Localizer.getString("Camera_Setup_Calib_Image_Y");
            columnNames_[RW_X_COL] = Localizer.getString("Camera_Setup_Calib_RW_X");
            columnNames_[RW_Y_COL] = Localizer.getString("Camera_Setup_Calib_RW_Y");
        }
    
        public void clearTable()
        {
            data_.clear();
        }
    
        /**
         * Removes one row and fires a delete event for it; the index must refer to an existing
         * row.
         */
        public void deletePoint(int index)
        {
            data_.remove(index);
            fireTableRowsDeleted(index, index);
        }
    
        public String getColumnName(int col)
        {
            return columnNames_[col];
        }
    
        /**
         * Point numbers are read-only. Real-world columns are always reported editable, while the
         * image columns are editable only while the summary panel's rwPointsAppended_ flag is set;
         * this reads CalibrationRuntime.this.runtimePanel_, so that panel must be a
         * CalibrateSummaryPanel.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (columnIndex != VERTEX)
            {
                if ((columnIndex == RW_X_COL) || (columnIndex == RW_Y_COL))
                {
                    return true;
                }
                else if (((CalibrateSummaryPanel)CalibrationRuntime.this.runtimePanel_).rwPointsAppended_)
                {
                    return true;
                }
            }
            
            return false;
        }
    
        /**
         * Inserts a new pair at the given row with an image-point index of -1; like the other
         * inserts, the row index must lie between 0 and the row count.
         */
        void setValueAt(int row, WTPoint imagePoint, WTPoint rwPoint)
        {
            EnteredPointItem item = new EnteredPointItem(imagePoint, rwPoint, -1);    
            data_.add(row, item);
            fireTableRowsInserted(row, row);
        }

        /**
         * Same insert, but records an image-point index with the pair.
         */
        void setValueAt(int row, WTPoint imagePoint, WTPoint rwPoint, int index)
        {
            EnteredPointItem item = new EnteredPointItem(imagePoint, rwPoint, index);    
            data_.add(row, item);
            fireTableRowsInserted(row, row);
        }
    
        /**
         * Updates one coordinate of a row in place through the item's setters: columns 1 and 2
         * change the image point, 3 and 4 the real-world point, and other columns change nothing
         * but still fire an update event.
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
            }
            else if (col == RW_Y_COL)
            {
                item.setRWY(value);
            }
            data_.set(row, item);
    
            // notify listeners
            fireTableRowsUpdated(row, row);
        }
    
        /**
         * Returns three-decimal strings. For example, an image point (10, 20.25) in row 2 gives
         * "3", "10.000" and "20.250"; a column outside 0 to 4 gives null.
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
                value =  BaseSetupPanel.formatReal(data_.get(row).getImagePoint().getY(), "###0.000");
            }
            else if (col == RW_X_COL)
            {
                value =  BaseSetupPanel.formatReal(data_.get(row).getRWPoint().getX(), "###0.000");
            }
            else if (col == RW_Y_COL)
            {
                value =  BaseSetupPanel.formatReal(data_.get(row).getRWPoint().getY(), "###0.000");
            }
            return value;
        }
    
        /**
         * Returns the stored item itself, so changes made through its setters alter the table's
         * data directly.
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
         * Moves only the image point of a row up one place; the real-world points stay in their
         * rows. For example, image points A, B, C with index 2 become A, C, B. The index must be
         * at least 1, since index 0 would insert at -1 and throw.
         */
        public void moveDataUp(int index)
        {
            WTPointList pointList = getImagePointList();
            WTPoint[] currImagePoints = pointList.getList();
            ArrayList<WTPoint> pointsArray = new ArrayList<WTPoint>();
    
            for (int i=0; i<currImagePoints.length; i++)
            {
                pointsArray.add(currImagePoints[i]);
            }
            // The reordered copy is written back into the existing items coordinate by coordinate,
            // so each item keeps its real-world point and stored index. This fires no table event
            // itself.
            WTPoint movePoint = pointsArray.remove(index);
            pointsArray.add(index-1, movePoint);
    
            // update the data
            for (int i=0; i<data_.size(); i++)
            {
                data_.get(i).setImageX(pointsArray.get(i).getX());
                data_.get(i).setImageY(pointsArray.get(i).getY());
            }
        }
    
        /**
         * Mirror of moveDataUp: for example, A, B, C with index 0 become B, A, C. The index must
         * be at most the row count minus 2, because adding at index + 1 past the end throws.
         */
        public void moveDataDown(int index)
        {
            WTPointList pointList = getImagePointList();
            WTPoint[] currImagePoints = pointList.getList();
            ArrayList<WTPoint> pointsArray = new ArrayList<WTPoint>();
    
            for (int i=0; i<currImagePoints.length; i++)
            {
                pointsArray.add(currImagePoints[i]);
            }
            WTPoint movePoint = pointsArray.remove(index);
            pointsArray.add(index+1, movePoint);
    
            // update the data
            for (int i=0; i<data_.size(); i++)
            {
                data_.get(i).setImageX(pointsArray.get(i).getX());
                data_.get(i).setImageY(pointsArray.get(i).getY());
            }
        }
    
        /**
         * Copies the image points of all rows, in row order, into new WTPoint objects.
         */
        public WTPointList getImagePointList()
        {
            WTPoint[] points = new WTPoint[data_.size()];
            for (int i=0; i<points.length; i++)
            {
                points[i] = new WTPoint(data_.get(i).getImagePoint().getX(), data_.get(i).getImagePoint().getY());
            }
            WTPointList pointList = new WTPointList(points);
            return pointList;
        }
    
        /**
         * Copies the real-world points of all rows, in row order, into new WTPoint objects; row i
         * of this list pairs with row i of getImagePointList.
         */
        public WTPointList getRWPointList()
        {
            WTPoint[] points = new WTPoint[data_.size()];
            for (int i=0; i<points.length; i++)
            {
                points[i] = new WTPoint(data_.get(i).getRWPoint().getX(), data_.get(i).getRWPoint().getY());
            }
            WTPointList pointList = new WTPointList(points);
            return pointList;
        }
    
    }

    
    /**
     * One RWC table row: an image point, a real-world point and an image-point index, -1 when none
     * was given. The points are held by reference, so the setters change the WTPoint objects
     * passed to the constructor.
     */
    private class EnteredPointItem
    {
        WTPoint imagePoint_;
        WTPoint rwPoint_;
        /**
         * Stored with the pair but not updated when moveDataUp or moveDataDown move image
         * coordinates between rows.
         */
        int pointIndex_;
    
        public EnteredPointItem(WTPoint imagePoint, WTPoint rwPoint, int pointIndex)
        {
            imagePoint_ = imagePoint;
            rwPoint_ = rwPoint;
            pointIndex_ = pointIndex;
        }
    
        public WTPoint getImagePoint()
        {
            return imagePoint_;
        }
    
        public WTPoint getRWPoint()
        {
            return rwPoint_;
        }
    
        public int getImagePointIndex()
        {
            return pointIndex_;
        }
    
        /**
         * The image setters are what the reorder methods use to rewrite image coordinates row by
         * row.
         */
        public void setImageX(double x)
        {
            imagePoint_.setX(x);
        }
    
        public void setImageY(double y)
        {
            imagePoint_.setY(y);
        }
    
        public void setRWX(double x)
        {
            rwPoint_.setX(x);
        }
    
        public void setRWY(double y)
        {
            rwPoint_.setY(y);
        }
    
    }

    /**
     * Shared cell renderer for both point tables. Point numbers are drawn centred on the label's
     * default background; values are drawn right-aligned, and in RWC mode the image columns are
     * tinted until points have been appended.
     */
    private class PointListCellRenderer extends JLabel implements TableCellRenderer
    {
        private transient Border noFocusBorder_ = new EmptyBorder(1, 2, 1, 2);
        private transient Font font_;
        private transient Font boldFont_;
    
        /**
         * Captured once in the constructor, before any colour is set, so it is the label's
         * look-and-feel default background used for the point-number column.
         */
        private transient Color grayBackground_;
    
        public PointListCellRenderer()
        {
            super();
            setOpaque(true);
            setBorder(noFocusBorder_);
            if (ToolSetupSupport.useSystemFont() == false)
            {
                font_ = new Font( "Dialog", Font.PLAIN, 9 );
                boldFont_ = new Font( "Dialog", Font.BOLD, 9 );
            }
            // The fonts stay null with the system font, and the renderer then keeps whatever font
            // it already has instead of switching to the 9-point Dialog fonts.
            grayBackground_ = getBackground();
        }
    
        /**
         * The single JLabel is reconfigured on every call and returned for each cell, so every
         * property it uses is reset here; a property set for one cell would otherwise carry over
         * to the next.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, 
            boolean isSelected, boolean hasFocus, int row, int column)
        {
            setBorder(noFocusBorder_);
            // The cell follows the table's enabled state, so the disabled tables built in this
            // runtime draw as disabled.
            setEnabled(table.isEnabled());
    
            // column 0 is the point number
            if (column == 0 )
            {
                // Column 0 is the point number in both table models, so the same branch serves
                // both tables.
                setHorizontalAlignment(SwingConstants.CENTER);
                if (boldFont_ != null)
                {
                    setFont(boldFont_);
                }
                setBackground(grayBackground_);
                setForeground(Color.BLACK);
            }
            else
            {
                setHorizontalAlignment(SwingConstants.RIGHT);
                if (font_ != null)
                {
                    setFont(font_);
                }

                // Selection colours take priority over the mode tinting. Otherwise, in RWC mode
                // (combo index 2) image columns 1 and 2 are white once rwPointsAppended_ is set
                // and use the look-and-feel's "InternalFrame.borderLight" colour before that,
                // matching when EnteredPointsTableModel reports them editable.
                if (isSelected)
                {
                    setBackground(table.getSelectionBackground());
                    setForeground(table.getSelectionForeground());
                }
                else if (((CalibrateSummaryPanel)runtimePanel_).modeCombo_.getSelectedIndex() == 2)
                {
                    // image X/Y columns
                    if ((column == 1 ) || (column == 2))
                    {
                        if (((CalibrateSummaryPanel)runtimePanel_).rwPointsAppended_)
                        {
                            setBackground(Color.white);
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
                        setBackground(Color.white) ;
                        setForeground(Color.BLACK);
                    }
                }
                else
                {
                    setBackground(Color.white);
                    setForeground(Color.BLACK);
                }
            }
    
            // Both models return display strings, so toString shows the formatted text unchanged.
            setText(value.toString());
    
            return this;
        }
    }



    /**
     * A round status light: a grey shading image is tinted with the on colour and drawn scaled to
     * the component's size. The colour is kept as three percentages, 0 to 100, and converted back
     * to 0 to 255 when the tinted image is rebuilt.
     */
    public class IndicatorLight extends JLabel
    {
        /**
         * On-colour components stored as percentages; setShading truncates them, so a component of
         * 128 becomes 50 percent and is rebuilt as 127.
         */
        private int onRed_;
        private int onGreen_;
        private int onBlue_;
        private BufferedImage shadingImage_;
        private BufferedImage onImage_;
    
        public IndicatorLight()
        {
            // The shading image is loaded from the CalibrationSetup resources, and the light
            // starts green at 100 percent; its size is fixed at 30 by 30 with a large maximum.
            ImageIO imageLoader = new ImageIO();
            shadingImage_ = imageLoader.loadFromDisk(CalibrationSetup.class.getResource("images/shading.png"));
            onRed_ = 0;
            onGreen_ = 100;
            onBlue_ = 0;
            setSize(new Dimension(30, 30));
            setPreferredSize(new Dimension(30, 30));
            setMaximumSize(new Dimension(5000, 5000));
    
            createOnColorImage();
        }

        /**
         * s and b are percentages divided by 100 for Color.getHSBColor. For example, hue 0 with
         * 100 and 100 gives pure red (255, 0, 0), which setShading then stores as 100, 0, 0
         * percent.
         */
        public void setHSBShading(double h, int s, int b)
        {
            Color hsbColor = Color.getHSBColor((float)h, (float)s / 100, (float)b / 100);
            setShading(hsbColor.getRed(), hsbColor.getGreen(), hsbColor.getBlue());
        }
    
    
        /**
         * Converts each 0 to 255 component to a truncated percentage and rebuilds the tinted
         * image. For example, green 200 gives 78.43, stored as 78, and later rebuilt as 198.
         */
        public void setShading(int red, int green, int blue)
        {   
            double rd = ((double)red /255) * 100;
            onRed_ = (int)rd;
            double gr = ((double)green /255) * 100;
            onGreen_ = (int)gr;
            double bl = ((double)blue /255) * 100;
            onBlue_ = (int)bl;
            
            createOnColorImage();
        }
    
        /**
         * Converts a percent value to the 0..255 range.
         */
        private int value(int percent)
        {
            // Casting truncates, so 100 percent gives 255 and 50 percent gives 127.
            return (int)(percent * 2.55);
        }
    
        /**
         * Rebuilds onImage_ from the shading image and the current percentages. Only a grey colour
         * space is handled; for any other type onImage_ is left as it was.
         */
        private void createOnColorImage()
        {
            // Get the size of the shading image
            int width = shadingImage_.getWidth();
            int height = shadingImage_.getHeight();
    
            // The colour space type decides how the shading samples are read; a grey image gives
            // one sample per pixel, so width times height samples fill the array.
            ColorModel colorModel = shadingImage_.getColorModel();
            ColorSpace colorSpace = colorModel.getColorSpace();
            int colorspaceType = colorSpace.getType();
            switch (colorspaceType)
            {
    
                case ColorSpace.TYPE_GRAY:
                    int length = width * height;
                    int [] shadePixels = new int [length];
                    int [] colorPixels = new int [length];
                    
                    onImage_ = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                    Raster raster = shadingImage_.getData();
                    raster.getPixels(0, 0, width, height, shadePixels);
    
                    int redVal = value(onRed_);
                    int greenVal = value(onGreen_);
                    int blueVal = value(onBlue_);
    
                    for (int i = 0; i < length; i++)
                    {
                        int shadePixel = shadePixels[i];
                        // Only the low 8 bits of each sample are used as the grey level, 0 to 255.
                        int gray = (shadePixel & 0xFF);
                        int alpha = 255;
                        // Black shading pixels become fully transparent, so the dark area around
                        // the light does not cover the panel background.
                        if (gray == 0) {
                            alpha = 0;
                        }
                        // Each channel is scaled by the grey level. For example, redVal 255 with
                        // grey 200 gives 255 times 200 / 255 = 200, and grey 0 gives 0.
                        int red = (redVal * gray) / 255;
                        int green = (greenVal * gray) / 255;
                        int blue = (blueVal * gray) / 255;
    
                        // Pixels are packed with red in the top byte, then green, blue and alpha
                        // in the low byte; the masks below must use the same order.
                        int pixel = red << 24 | green << 16 | blue << 8 | alpha;
                        colorPixels[i] = pixel;
                    }
                    
                    DataBufferInt dataBuffer = new DataBufferInt(colorPixels, length);
                    // The four masks split each int back into red, green, blue and alpha in the
                    // packing order above, so the packed raster can be copied into the ARGB image
                    // with setData.
                    int[] masks = {0xFF << 24, 0xFF << 16, 0xFF << 8, 0xFF };
                    Raster colorRaster = Raster.createPackedRaster(dataBuffer, width, height, width, masks, null);
                    onImage_.setData(colorRaster);
                break;
            }
        }
    
        /**
         * Draws only the tinted image; no background is painted first.
         */
        public void paintComponent(Graphics g)
        {
            Graphics2D g2D = (Graphics2D)g;
    
            AffineTransform xfm = new AffineTransform();
            // The image is scaled separately on each axis to fill the component. For example, a 60
            // by 60 shading image in a 30 by 30 light is drawn at half size.
            xfm.setToScale((double)getWidth() / (double)shadingImage_.getWidth(), (double)getHeight() / (double)shadingImage_.getHeight());
            g2D.drawRenderedImage(onImage_, xfm);
        }
    }


}
