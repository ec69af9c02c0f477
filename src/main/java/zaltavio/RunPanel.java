package zaltavio;
import common.ConsoleUtils;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.TalkCallback;
import common.Talker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import vdcomm.BatchCommand;
import vdcomm.WTBase;
import vdcomm.WTImage;
import vdi.Runnable1;
import vdi.Task1;
import vdi.ToolSuccessPorts;
import vdi.VisionDevice1;
import zenriria.ToolSetupSupport;
import com.borland.jbcl.layout.VerticalFlowLayout;
import common.AutoFileNamer;
import common.CharacterContourLibraryEvent;
import common.CharacterContourLibraryEventListener;
import common.CharacterContourLibraryPanel;
import common.FontDataPanel;
import common.FontLibraryEvent;
import common.FontLibraryEventListener;
import common.FontLibraryPanel;
import common.OCRSetEvent;
import common.OCRSetEventListener;
import common.OCRSetPanel;
import common.PatternDatabasePanel;
import common.PatternSortDatabaseViewer;
import common.ShapeFindModelPanel;
import framework.Element;
import framework.ElementReference;
import framework.ListValue;
import framework.PropertyReference;
import framework.StringValue;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Locale;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import roieditor.BaseROI;
import roieditor.LineROI;
import roieditor.ListROI;
import roieditor.PatternFindModelPanel;
import roieditor.PolypointROI;
import roieditor.ROIEditor;
import roieditor.Viewer3DAdapter;
import roieditor.Viewer3DInputHandler;
import stdcontrols.Chart;
import vdcomm.ErrorChecker;
import vdcomm.FileManager;
import vdcomm.PortDescription;
import vdcomm.Tool;
import vdcomm.ToolClassInfo;
import vdcomm.WTBoolean;
import vdcomm.WTBooleanList;
import vdcomm.WTColor;
import vdcomm.WTColorList;
import vdcomm.WTFontData;
import vdcomm.WTFontLibrary;
import vdcomm.WTFontVerificationLibrary;
import vdcomm.WTInteger;
import vdcomm.WTIntegerList;
import vdcomm.WTLineSegment;
import vdcomm.WTOCRTrainingSet;
import vdcomm.WTOrigin;
import vdcomm.WTPatternFindModel;
import vdcomm.WTPatternSortModelLibrary;
import vdcomm.WTPlane;
import vdcomm.WTRealList;
import vdcomm.WTShapeFindModelList;
import vdcomm.WTString;
import vdcomm.WTStringList;
import vdcomm.WTToolStatus;
import vdi.DataTool1;
import vdi.OcrTool3;
import vdi.PassFailTool;
import vdi.PatternSortingTool;
import vdi.PatternSortingTool1;
import vdi.Port1;
import vdi.ResetableTool1;
import vdi.ResetableTrainableTool;
import vdi.ShapeFindTool;
import vdi.SwitchTool;
import vdi.ToolType;
import vdi.TrainableTool1;
import vdi.VDIAbstractElement;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTBoolean;
import vdi.VTCircleCorrelationModel;
import vdi.VTColor;
import vdi.VTCorrelationModel;
import vdi.VTEnumeratedInteger;
import vdi.VTGreyScaleTemplateModel;
import vdi.VTInteger;
import vdi.VTMultiResContourModel;
import vdi.VTOrigin;
import vdi.VTOriginList;
import vdi.VTPlane;
import vdi.VTPointList3D;
import vdi.VTPortAddress;
import vdi.VTROI;
import vdi.VTReal;
import vdi.VTString;
import vdi.VTStructure;
import vdi.VTTriggerEvent;
import vdi.VTWideLineSegment;
import vdi.VisionProgram1;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;
import vdi.swing.Property;
import vdm.Command;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.UserType;
import viewer3d.Shape3DVTK;
import viewer3d.ShapesFactory;
import zenriria.AssistantNotificationEvent;
import zenriria.BaseImagePanel;
import zenriria.PatternSortingSetup;
import zenriria.SetupNotifier;
import zenriria.TaskROI;

/**
 * Split pane that shows runtime data for whichever tab is on top. Most state is kept twice, once
 * for the display tab and once for the summary tab, and the private getters pick the set that
 * matches the tab on top.
 */
public class RunPanel extends JSplitPane implements NotificationListener, TalkCallback {
    private VPM vpm_;
 
    private RuntimeDataComponent runtimeLeftPanel_;
    private RuntimeDisplayComponent runtimeRightPanel_; 

    private RuntimeCellEditor cellEditor_;

    private Vector<ImageIcon> toolIcons_; // used for the table tool icons/names
    private Vector<String> portNames_; // used for the names of the ports
    private Vector<String> currentValues_; // holds data displayed on the value section for the tool settings
    private Vector<JComponent> controls_; // holds data/control components(button, text) displayed on the control section/column
    private Vector<RuntimeItem> displayTabRuntimeItems_; // holds a copy of the runtimeItems; used to build the table   
    private Vector<RuntimeItem> summaryTabRuntimeItems_; // holds a copy of the runtimeItems; used to build the table   
    private Vector<PassFailChartItem> displayTabPassFailChartItems_; // holds each column of data used in the pass/fail chart
    private Vector<PassFailChartItem> summaryTabPassFailChartItems_; // holds each column of data used in the pass/fail chart
   
    private RuntimeTable table_;                           // The JTable holding the Tools list.

    private Vector<BatchItem> displayTabBatchItems_; // holds the batchitem data
    private BatchCommand displayTabBatchCommand_;
    private Vector<BatchItem> summaryTabBatchItems_; // holds the batchitem data
    private BatchCommand summaryTabBatchCommand_;

    private Vector<WTImage> displayTabImages_; // contains the Images runtime
    private Vector<WTImage> summaryTabImages_; // contains the Images runtime

    private Vector<String> displayTabImageNames_; // contains the images names
    private Vector<String> summaryTabImageNames_; // contains the images names

    private Vector<FontLibItem> displayTabFontLib_;
    private Vector<FontLibItem> summaryTabFontLib_;
    private Vector<FontLibItem> displayTabCCLib_;
    private Vector<FontLibItem> summaryTabCCLib_;
    private Vector<FontLibItem> displayTabPatternLib_;
    private Vector<FontLibItem> summaryTabPatternLib_;
    private Vector<FontLibItem> displayTabPatternSortViewer_;
    private Vector<FontLibItem> summaryTabPatternSortViewer_;
    private Vector<FontLibItem> displayTabOCRTrainingSet_;
    private Vector<FontLibItem> summaryTabOCRTrainingSet_;
    private Vector<FontLibItem> displayTabFontData_;
    private Vector<FontLibItem> summaryTabFontData_;
    private Vector<FontLibItem> displayTabPatternFindModelPanel_;
    private Vector<FontLibItem> displayTabShapeFindModelPanel_;

    private Task1 displayTabImageInTask_;
    private String displayTabImageInTaskImagePortName_;
    private Task1 summaryTabImageInTask_;
    private String summaryTabImageInTaskImagePortName_;

    private boolean partFailed_;
    private boolean showFailedBorderOnly_;
    private boolean hasPartFailStatus_;
    private boolean showFailBorder_;

    //table widths
    private int toolColCurrWidth_ = TOOL_COL_WIDTH;
    private int labelColCurrWidth_ = LABEL_COL_WIDTH;
    private int valueColCurrWidth_ = VALUE_COL_WIDTH;
    private int controlColCurrWidth_ = CONTROL_COL_WIDTH;
    private Hashtable<String, ToolSetupSupport.ToolOutput> toolOutputs_;
    private Hashtable<String, String> toolSuccessPorts_;
    private boolean needToInitROIs_ = true;
    private boolean updateThumbnail_;

    private String toolJustRan_; // String to hold toolName of the tool just ran.
    private int dividerLocation_;
    private DividerLocationChangeListener_ dividerLocationChangeListener_;

    private Hashtable<String, Boolean> roiDisplayStates_;

    private PartsListComboBox partsListComboBox_;
    private int lastRunState_ = -1;
    private int lastImageID_ = 0;
    private boolean saveImageErrorPrompt_;
    private JDialog warningDialog_;
    private ROIEditorNotificationListener_ roiEdNotificationListener_;
    private boolean warningPromptDisplayed_;
    private boolean valueItemChanged_;
    private ImagePane summaryImagePane_;
    private SummaryChartPane summaryChartPane_;
    private boolean showSummaryROIs_ = false;
    private JTextField textField_;
    private JButton listButton_;
    private JButton tabButton_;
    private boolean secureAuthorized_ = true;
    private boolean online_ = false;
    
    private String keyboardApp_;
    private String keyboardAppProcessName_;
    private Process keyboardProcess_;
    private boolean errorDisplayed_;
    private RunKeyboardApplication applicationThread_;
    private boolean applicationJustExited_;
    private boolean applicationDestroyed_;
    private boolean isNumericOSKDisplayed_;
    private boolean isOSKDisplayed_;
    private boolean initializingTab_;
    private boolean updateControlDisplaySizes_;
    private boolean updateValueDisplaySizes_;
    
    private VisionDevice1.DeviceState displayBatchDeviceState_;
    private boolean displayBatchOutOfDate_;
    private boolean displayRunitemsOutOfDate_;
    private VisionDevice1.DeviceState summaryBatchDeviceState_;
    private boolean summaryBatchOutOfDate_;
    private boolean summaryRunitemsOutOfDate_;
    
    /**
     * These values identify the kind of control in the control column. They are not final, so they
     * could be reassigned.
     */
    static int NO_CONTROL = 0;
    static int RESET_BUTTON = 1;
    static int LABEL_BUTTON = 2; // optional label button.
    static int DISPLAY_BUTTON = 3; // optional display button.

    //column positions in table
    static final int TOOL_COL            = 0;
    static final int LABEL_COL           = 1;
    static final int VALUE_COL           = 2;
    static final int CONTROL_COL         = 3;

    //column widths in table
    static final int TOOL_COL_WIDTH      = 30;
    static final int LABEL_COL_WIDTH     = 140;
    static final int LABEL_COL_MIN_WIDTH = 50;
    static final int VALUE_COL_WIDTH     = 160;
    static final int VALUE_COL_MIN_WIDTH = 50;
    static final int CONTROL_COL_WIDTH   = 65;
    static final int CONTROL_COL_MIN_WIDTH = 50;

    // background color for table cells
    static Color TABLE_BACKGROUND_COLOR  = getCellBackgroundColor();

    // background color for the patch panel
    static final Color PATCH_COLOR = new Color(95,95,191);

    protected static final Color DISPLAY_VALUE_PASS_COLOR = new Color(0,176,0);
    protected static final Color DISPLAY_VALUE_FAIL_COLOR = Color.RED;

    // dimensions for the editing components
    static final int DATA_COMPONENT_WIDTH         = 400;
    static final int DATA_COMPONENT_HEIGHT_FILLER = 77;
    static final int CHART_TABBED_PANE_HEIGHT     = 215;

    private int                          mode_;
    private int tabOnTop_;
    boolean updatingDueToAppChange_;
    boolean updatingDueToTabChange_;

    private Talker                       talker_;
    /**
     * talking_ and ignoreImage_ only matter while a Talker sequence is running.
     */
    private boolean                      talking_; // true if the Talker has initiated a Sequence.
    private boolean                      ignoreImage_; // true if view should skip an image during the Talker's Sequence.
    private boolean onDisplayTab_ = false; // Used to keep track of when we are on the Tab.
    private BatchCommand asyncCmd_;
    /**
     * Normal constructor.
     */
    public RunPanel (final VPM vpm,
                     final int split) {
        // The split orientation is passed straight to JSplitPane.
        super(split);
        vpm_ = vpm;

        toolIcons_ = new Vector<ImageIcon>();
        portNames_ = new Vector<String>();
        currentValues_ = new Vector<String>();
        controls_ = new Vector<JComponent>();
        displayTabRuntimeItems_ = new Vector<RuntimeItem>();
        summaryTabRuntimeItems_ = new Vector<RuntimeItem>();
        displayTabPassFailChartItems_ = new Vector<PassFailChartItem>();
        summaryTabPassFailChartItems_ = new Vector<PassFailChartItem>();
        displayTabBatchItems_ = new Vector<BatchItem>();
        summaryTabBatchItems_ = new Vector<BatchItem>();
        displayTabImages_ = new Vector<WTImage>();
        summaryTabImages_ = new Vector<WTImage>();
        displayTabImageNames_ = new Vector<String>();
        summaryTabImageNames_ = new Vector<String>();
        displayTabFontLib_ = new Vector<RunPanel.FontLibItem>();
        summaryTabFontLib_ = new Vector<RunPanel.FontLibItem>();
        displayTabOCRTrainingSet_ = new Vector<RunPanel.FontLibItem>();
        summaryTabOCRTrainingSet_ = new Vector<RunPanel.FontLibItem>();
        displayTabCCLib_ = new Vector<RunPanel.FontLibItem>();
        summaryTabCCLib_ = new Vector<RunPanel.FontLibItem>();
        displayTabPatternLib_ = new Vector<RunPanel.FontLibItem>();
        summaryTabPatternLib_ = new Vector<RunPanel.FontLibItem>();
        displayTabPatternSortViewer_ = new Vector<RunPanel.FontLibItem>();
        summaryTabPatternSortViewer_ = new Vector<RunPanel.FontLibItem>();
        displayTabFontData_ = new Vector<RunPanel.FontLibItem>();
        summaryTabFontData_ = new Vector<RunPanel.FontLibItem>();
        displayTabPatternFindModelPanel_ = new Vector<FontLibItem>();
        displayTabShapeFindModelPanel_ = new Vector<FontLibItem>();

        roiDisplayStates_ = new Hashtable<String, Boolean>();
        toolSuccessPorts_ = vdi.ToolSuccessPorts.getInstance()
        					.getToolSuccessPorts();

        runtimeLeftPanel_ = new RuntimeDataComponent();
        runtimeRightPanel_ = new RuntimeDisplayComponent();

        setLeftComponent(runtimeLeftPanel_);
        setRightComponent(runtimeRightPanel_);
                
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();           
        
        // The divider starts at half the screen width. For example, a 1920-pixel-wide screen puts
        // it at 960.
        double dividerPercent = 0.50; // power up default
        dividerLocation_ = (int)(screenDim.getWidth() * dividerPercent);
        
        // Setting the location before the listener is added means this initial value is not
        // written to the user preferences.
        this.setDividerLocation(dividerLocation_);      
        
        dividerLocationChangeListener_ = new DividerLocationChangeListener_();
        this.addPropertyChangeListener(dividerLocationChangeListener_);

        partsListComboBox_ = new PartsListComboBox(vpm_.getCommunicator().getPartsListModel());
        roiEdNotificationListener_ = new ROIEditorNotificationListener_();
        // Registered with the global Notifier. destruct() must remove it again, or the Notifier
        // keeps this panel reachable.
        Notifier.get().addListener(this);
        talker_ = new Talker(); 

        toolOutputs_ = vpm_.getToolOutputs();
    }

    /**
     * Constructor that does not place the runtime panels in the split pane.
     */
    public RunPanel (final VPM vpm) {
        // This constructor never calls setLeftComponent or setRightComponent. The runtime panels
        // are reached through getDisplayPanel, getTablePanel, getChartPanel and getThumbnailPanel
        // instead.
        vpm_ = vpm;
        displayTabRuntimeItems_ = new Vector<RuntimeItem>();
        summaryTabRuntimeItems_ = new Vector<RuntimeItem>();
        displayTabPassFailChartItems_ = new Vector<PassFailChartItem>();
        summaryTabPassFailChartItems_ = new Vector<PassFailChartItem>();
        displayTabBatchItems_ = new Vector<BatchItem>();
        summaryTabBatchItems_ = new Vector<BatchItem>();
        displayTabImages_ = new Vector<WTImage>();
        summaryTabImages_ = new Vector<WTImage>();
        displayTabImageNames_ = new Vector<String>();
        summaryTabImageNames_ = new Vector<String>();
        displayTabFontLib_ = new Vector<RunPanel.FontLibItem>();
        summaryTabFontLib_ = new Vector<RunPanel.FontLibItem>();
        displayTabOCRTrainingSet_ = new Vector<RunPanel.FontLibItem>();
        summaryTabOCRTrainingSet_ = new Vector<RunPanel.FontLibItem>();
        displayTabCCLib_ = new Vector<RunPanel.FontLibItem>();
        summaryTabCCLib_ = new Vector<RunPanel.FontLibItem>();
        displayTabPatternLib_ = new Vector<RunPanel.FontLibItem>();
        summaryTabPatternLib_ = new Vector<RunPanel.FontLibItem>();
        displayTabPatternSortViewer_ = new Vector<RunPanel.FontLibItem>();
        summaryTabPatternSortViewer_ = new Vector<RunPanel.FontLibItem>();
        displayTabFontData_ = new Vector<RunPanel.FontLibItem>();
        summaryTabFontData_ = new Vector<RunPanel.FontLibItem>();

        displayTabPatternFindModelPanel_ = new Vector<FontLibItem>();
        displayTabShapeFindModelPanel_ = new Vector<FontLibItem>();

        roiDisplayStates_ = new Hashtable<String, Boolean>();
        toolSuccessPorts_ = vdi.ToolSuccessPorts.getInstance()
    					.getToolSuccessPorts();      
        

        runtimeLeftPanel_ = new RuntimeDataComponent();
        runtimeRightPanel_ = new RuntimeDisplayComponent();
        

        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();           
        
        double dividerPercent = 0.50; // power up default
           
        // The location is computed here but not applied to the split pane.
        dividerLocation_ = (int)(screenDim.getWidth() * dividerPercent);

        dividerLocationChangeListener_ = new DividerLocationChangeListener_();

        this.addPropertyChangeListener(dividerLocationChangeListener_);

        partsListComboBox_ = new PartsListComboBox(vpm_.getCommunicator().getPartsListModel());

        roiEdNotificationListener_ = new ROIEditorNotificationListener_();
        Notifier.get().addListener(this);

        toolOutputs_ = vpm_.getToolOutputs();
        talker_ = new Talker();

        // A BorderLayout replaces the split-pane layout, because the panels are placed by the
        // caller.
        this.setLayout(new BorderLayout());
    }

    public JPanel getDisplayPanel( )
    {
        return this.runtimeRightPanel_.topComponent_;
    }

    public JPanel getTablePanel()
    {
        return this.runtimeLeftPanel_.topComponent_;
    }

    public JPanel getChartPanel()
    {
        return this.runtimeLeftPanel_.bottomComponent_;
    }
   
    public JPanel getThumbnailPanel()
    {
    	return this.runtimeRightPanel_.bottomComponent_;
    }
   

    /**
     * The listener is removed first so that no notification arrives after vpm_ is cleared. The
     * getters that check vpm_ for null allow for calls made after this.
     */
    void destruct() {
        Notifier.get().removeListener(this);
        partsListComboBox_.destruct();
        partsListComboBox_ = null;
        if (talker_ != null) talker_.kill();
        vpm_ = null;
    }

    /*
    **************************************************************
    **************************************************************
    **               Accessor Methods                           **
    **************************************************************
    **************************************************************
    */

    private boolean needToRebuildDisplayBatch()  {
        // A rebuild is needed when the device state differs from the one recorded at the last
        // build, or when the out-of-date flag is set.
        VisionDevice1.DeviceState deviceState = null;
        VisionDevice1 device = vpm_.getCommunicator().getVisionDevice();
        boolean changed;
        // With no device, a change is reported only while no state has been recorded yet.
        if (device != null) {
            deviceState = device.getDeviceState();
            changed = !deviceState.equals(displayBatchDeviceState_);
        } else
            changed = (displayBatchDeviceState_ == null);
        // The non-short-circuit | evaluates both operands, although neither has side effects here.
        return changed | displayBatchOutOfDate_;
    }

    /**
     * Same rule as needToRebuildDisplayBatch, but checked against the summary-tab state and flag.
     */
    private boolean needToRebuildSummaryBatch()  {
        VisionDevice1.DeviceState deviceState = null;
        VisionDevice1 device = vpm_.getCommunicator().getVisionDevice();
        boolean changed;
        if (device != null) {
            deviceState = device.getDeviceState();
            changed = !deviceState.equals(summaryBatchDeviceState_);
        } else
            changed = (summaryBatchDeviceState_ == null);
        return changed | summaryBatchOutOfDate_;
    }

    /**
     * When neither tab is on top, a fresh empty Vector is returned. Anything added to it is not
     * kept.
     */
    private Vector<RuntimeItem> getRuntimeItems() {
        if (vpm_.isMyCameraTabOnTop()) return displayTabRuntimeItems_;
        else if (vpm_.isSummaryTabOnTop()) return summaryTabRuntimeItems_;
        else return new Vector<RuntimeItem>();
    }

    private Vector<PassFailChartItem> getPassFailChartItems() {
        if (vpm_.isMyCameraTabOnTop()) return displayTabPassFailChartItems_;
        else if (vpm_.isSummaryTabOnTop()) return summaryTabPassFailChartItems_;
        else return new Vector<PassFailChartItem>();
    }

    private Vector<BatchItem> getBatchItems() {
        if (vpm_.isMyCameraTabOnTop()) return displayTabBatchItems_;
        else if (vpm_.isSummaryTabOnTop()) return summaryTabBatchItems_;
        else return new Vector<BatchItem>();
    }

    /**
     * This getter and the two below share the object lock with any other synchronized code in this
     * panel. When neither tab is on top, a new BatchCommand is returned and not stored.
     */
    private synchronized BatchCommand getBatchCommand() {
        if (vpm_.isMyCameraTabOnTop()) return getDisplayTabBatchCommand();
        else if (vpm_.isSummaryTabOnTop()) return getSummaryTabBatchCommand();
        else return new BatchCommand();
    }

    private synchronized BatchCommand getDisplayTabBatchCommand() {
        return displayTabBatchCommand_;
    }

    private synchronized BatchCommand getSummaryTabBatchCommand() {
        return summaryTabBatchCommand_;
    }

    private Vector<WTImage> getImages() {
        // vpm_ can be null after destruct(), so this getter and getImageNames then return an empty
        // Vector instead of failing.
        if (vpm_ != null) {
            if (vpm_.isMyCameraTabOnTop())
                return displayTabImages_;
            else if (vpm_.isSummaryTabOnTop())
                return summaryTabImages_;
        }
        return new Vector<WTImage>();
    }

    private Vector<String> getImageNames() {
        if (vpm_ != null) {
            if (vpm_.isMyCameraTabOnTop())
                return displayTabImageNames_;
            else if (vpm_.isSummaryTabOnTop())
                return summaryTabImageNames_;
        }
        return new Vector<String>();
    }

    /**
     * The following getters use vpm_ without a null check, so they must not run after destruct().
     */
    private Vector<FontLibItem> getFontLibs() {
        if (vpm_.isMyCameraTabOnTop()) return displayTabFontLib_;
        else if (vpm_.isSummaryTabOnTop()) return summaryTabFontLib_;
        else return new Vector<FontLibItem>();
    }

    private Vector<FontLibItem> getCCLibs() {
        if (vpm_.isMyCameraTabOnTop()) return displayTabCCLib_;
        else if (vpm_.isSummaryTabOnTop()) return summaryTabCCLib_;
        else return new Vector<FontLibItem>();
    }

    private Vector<FontLibItem> getPatternLibs() {
        if (vpm_.isMyCameraTabOnTop()) return displayTabPatternLib_;
        else if (vpm_.isSummaryTabOnTop()) return summaryTabPatternLib_;
        else return new Vector<FontLibItem>();
    }

    private Vector<FontLibItem> getOcrTrainingSets() {
        if (vpm_.isMyCameraTabOnTop()) return displayTabOCRTrainingSet_;
        else if (vpm_.isSummaryTabOnTop()) return summaryTabOCRTrainingSet_;
        else return new Vector<FontLibItem>();
    }

    private Vector<FontLibItem> getPatternSortViewers() {
        if (vpm_.isMyCameraTabOnTop()) return displayTabPatternSortViewer_;
        else if (vpm_.isSummaryTabOnTop()) return summaryTabPatternSortViewer_;
        else return new Vector<FontLibItem>();
    }

    private Vector<FontLibItem> getFontDatas() {
        if (vpm_.isMyCameraTabOnTop()) return displayTabFontData_;
        else if (vpm_.isSummaryTabOnTop()) return summaryTabFontData_;
        else return new Vector<FontLibItem>();
    }

    /**
     * Only the display tab holds pattern find model panels.
     */
    private Vector<FontLibItem> getPatternFindModelPanels() {
        // When the summary tab is on top, this returns a new empty Vector even though it is a tab
        // that holds other libraries.
        if (vpm_.isMyCameraTabOnTop()) return displayTabPatternFindModelPanel_;
        else return new Vector<FontLibItem>();
    }

    /**
     * Only the display tab holds shape find model panels.
     */
    private Vector<FontLibItem> getShapeFindModelPanels() {
        if (vpm_.isMyCameraTabOnTop()) return displayTabShapeFindModelPanel_;
        else return new Vector<FontLibItem>();
    }

    /**
     * Stores the divider position as a fraction of the screen width in the user preferences.
     */
    private class DividerLocationChangeListener_ implements PropertyChangeListener {
    	
	    public void propertyChange(PropertyChangeEvent event) {
	
	    	// Only divider moves are handled. Every other property change on this pane is ignored.
	    	if(event.getPropertyName().equals("dividerLocation") ) {
	    		
	    		// in face-lift mode the stored location is kept as it is
	    		if( ConsoleUtils.getInstance().isFaceLiftOn() == false ) {
	    			// The current location is recorded only outside face-lift mode. In face-lift
	    			// mode the last recorded location is saved again.
	    			dividerLocation_ = getDividerLocation();
	    		}
	    		
	    		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();                                    
	    	
	    		// The location is stored as a fraction of the screen width so it carries over
	    		// between resolutions. For example, 720 on a 1920-pixel-wide screen gives 0.375.
	    		double dividerPercent = (double)(dividerLocation_) / screenDim.getWidth();
	    	
	    		vpm_.getUserPreferences().setDisplayTabSplitterLocation(dividerPercent);
	    	}	    	  
	    }
    }
    
    /**
     * Holds one library or panel entry: the library object, its name, whether it may be edited,
     * its display index, and an optional Runnable1.
     */
    private class FontLibItem {

        private WTBase fontLib_;
        private String libName_;
        private boolean editable_;
        private int displayIndex_;
        private Runnable1 runnable_;

        FontLibItem(final WTBase fontLib, final String libName, final boolean editable, final int displayIndex) {
            fontLib_ = fontLib;
            libName_ = libName;
            editable_ = editable;
            displayIndex_ = displayIndex;
        }

        /**
         * Only the library object can be replaced. The name, the editable flag and the display
         * index stay as they were built.
         */
        void setValue(final WTBase fontLib) {
            fontLib_ = fontLib;
        }

        void setRunnable(final Runnable1 runnable) {
            runnable_ = runnable;
        }

        Runnable1 getRunnable() {
            return runnable_;
        }
    }

	private class ROIEditorNotificationListener_
    implements roieditor.NotificationListener {

public void notification(roieditor.NotificationEvent event) {

    switch (event.getType()) {    
        
        case 29:{
    	   // fill in the manual save image path and "false" as the extra setting
           String manualSaveImagePath = Settings.getSettings().getManualSaveImagePath();
           // The event data must be StringBuffers, otherwise this cast throws ClassCastException.
           // Their contents are replaced in place so the sender reads the answer back from the
           // same buffers.
           StringBuffer data = (StringBuffer) event.getData();
           int dataLength = data.length();
           // The whole existing content is replaced, from 0 to the length. An empty buffer just
           // receives the new text.
           data.replace(0, dataLength, manualSaveImagePath);
           
    	   StringBuffer extraData = (StringBuffer)event.getExtraData();
           int extraDataLength = extraData.length();
           // The extra setting is always answered with the text "false".
           extraData.replace(0, extraDataLength, "false");

           }
           break;
    	// Here the data is expected to be a String, not a StringBuffer.
    	case 30: {
    		// remember the path an image was saved to
    		Settings.getSettings().setManualSaveImagePath((String)event.getData());
    	}
            break;
  	   // All other event types from the ROI editor are ignored.
  	   default:
  		   break;
    }
}
}

  @Override
  public void notification(NotificationEvent event) {
    // Events that the VPM does not qualify are dropped before any state is touched.
    if (!vpm_.qualifyNotification(event))
      return;

    Communicator communicator = vpm_.getCommunicator();
    boolean isLockedBySomeoneElse = false;
    // The communicator or its device may be absent when no device is connected; in that case the
    // lock is treated as not held by someone else.
    if (communicator != null && 
        communicator.getVisionDevice() != null)
      isLockedBySomeoneElse = !communicator.getVisionDevice().hasLockingPrivileges();

    // Start with enable/disable
    int id = event.getType();
    switch (id) {
    case 1:
      disableAll();
      break;
    case 2:
      reenableAll();
      break;
    case 3:
    case 5:
      abandonDevice();
      break;
    case 10:
      // This only acts when the display tab is on top and the summary tab is not, so work is not
      // spent on a hidden view.
      if (vpm_.isSummaryTabOnTop() || tabOnTop_ != 1) {
        break;
      }
      if (needToRebuildDisplayBatch())
        rebuildDisplayBatchCommand();
      // In mode 10 the data arrives through the running batch, so the synchronous fetch and the
      // ROI reset are skipped.
      if (communicator.getMode() != 10) {
        refreshROIDisplayStateInfo(true); 
        resetRunState();
        getDataAndUpdateDisplaySync(true);
        // Setting this to -1 drops any value-cell edit in progress, because the rows were just
        // rebuilt.
        cellEditor_.editingValueRow_ = -1;
      }
      break;
    case 117:{
      int level = vpm_.getConnectedSecurityLevel();
      // Controls stay disabled while the device is locked or the connected security level is 0.
      boolean enabled = (vpm_.getCommunicator().getVisionDevice().isLocked() || level == 0) ? false : true;
      runtimeLeftPanel_.bottomComponent_.setEnable(enabled);
      if (summaryChartPane_ != null)
        summaryChartPane_.updateResetState();
    } break;
    case 118:
    case 119:
      if (tabOnTop_ == 1) {
        // This flag marks the refresh as caused by an application change rather than a tab change.
        updatingDueToAppChange_ = true;
        rebuildDisplayBatchCommand();
        refreshROIDisplayStateInfo(true); 
        resetRunState();
        getDataAndUpdateDisplaySync(true);
        updatePerLoadedPrograms();
      }
      break;
    case 120:
    case 121:
      // These events only mark both batches stale; they are rebuilt lazily the next time each tab
      // needs them.
      displayBatchOutOfDate_ = true;
      summaryBatchOutOfDate_ = true;
      break;
    case AssistantNotificationEvent.IMAGE_PUSHED_TO_PORT:
      if (tabOnTop_ == 1 && communicator.getMode() != 10) {
        // While initializingTab_ is set, updateDisplayNow treats the data as a new image even in
        // mode 3, so the first fill is not skipped.
        initializingTab_ = true;
        getDataAndUpdateDisplaySync(true);
        initializingTab_ = false;
      }
      break;
    case VPMNotificationEvent.CONNECTED_TO_DEVICE:
    case VPMNotificationEvent.DISCONNECTED_FROM_DEVICE: {
      if (id == VPMNotificationEvent.CONNECTED_TO_DEVICE) {
        UserPreferences prefs = vpm_.getUserPreferences();
        double dividerPercent = prefs.getDisplayTabSplitterLocation();
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        // The stored preference is a fraction of the screen width. For example, 0.4 on a
        // 1920-pixel-wide screen gives a divider at 768.
        dividerLocation_ = (int)(screenDim.getWidth() * dividerPercent);
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {				  
          setDividerLocation(dividerLocation_);
        }
        toolColCurrWidth_ = prefs.getDisplayTabToolColWidth();
        labelColCurrWidth_ = prefs.getDisplayTabLabelColWidth();
        valueColCurrWidth_ = prefs.getDisplayTabValueColWidth();
        controlColCurrWidth_ = prefs.getDisplayTabControlColWidth();
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
          // Each face-lift setting uses a different table model. The column widths read above must
          // be set before buildTable runs.
          table_.setModel(new RuntimeTableModel());
        }
        else {
          table_.setModel(new RuntimeDisplayTableModel(displayTabRuntimeItems_));
        }	  
        table_.buildTable();
        // Query if the IntelliView has security enabled
        // if so determine what user is currently logged into the IV
        if (event.getData() instanceof VisionDevice1) {
          secureAuthorized_ = true;
          VisionDevice1 device = (VisionDevice1) event.getData();
          // Check if the IV's have security enabled
          ErrorTypeHolder errType = new ErrorTypeHolder();
          boolean securityEnabled = device.getVisionDeviceManager().isSecurityEnabled(errType);
          // A failed security query is treated as security being off, so the user is not locked
          // out by the error.
          if (errType.value != ErrorType.kOk) {
            // if an error occurred treat as if security is not enabled
            securityEnabled = false;
          }

          // If the IVs have security enabled.  Check for the user's privilege level.
          if (securityEnabled) {
            UserType userType = device.getUserSession().getType(errType);
            // User types 0, 1 and 2 are denied use of the list and tab buttons.
            if (userType.value() == 0 || userType.value() == 1 || userType.value() == 2) {
              secureAuthorized_ = false;
            }		  
          }
          listButton_.setEnabled(!online_ && secureAuthorized_ && !isLockedBySomeoneElse);
          tabButton_.setEnabled(!online_ && secureAuthorized_ && !isLockedBySomeoneElse);
        }

      } else
        disconnected();
      // This is deferred to the event thread so it reads tabOnTop_ after the current notification
      // has been fully processed.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          if (tabOnTop_ == 1)
            updatePerLoadedPrograms();}
      });
    } break;
    case VPMNotificationEvent.MODE_CHANGED: {
      mode_ = ((Integer) event.getData()).intValue();
      int prevMode = ((Integer)event.getExtraData()).intValue();
      // Mode 13 leaves all state and buttons as they are.
      if (mode_ == 13)
        break;
      if (mode_ == 10) {//play mode
        // Batches are brought up to date before play mode starts, so the running loop uses current
        // commands.
        if (needToRebuildDisplayBatch()) {
          rebuildDisplayBatchCommand();
          refreshROIDisplayStateInfo(true);
        }
        if (needToRebuildSummaryBatch())
          rebuildSummaryBatchCommand();
      }
      if (tabOnTop_ == 1) {
        if (mode_ == 3 || mode_ == 10)
          communicator.getAutoFileNamer().init();
        saveImageErrorPrompt_ = false;
        runtimeRightPanel_.modeChanged(mode_, prevMode);
        // Notify the left side so that it now reflects the current mode
        runtimeLeftPanel_.modeChanged(mode_);
      }
      if (vpm_.isSummaryTabOnTop())
        saveImageErrorPrompt_ = false;
      // Modes 3 and 10 count as online, and the list and tab buttons are always disabled while
      // online.
      if (mode_ == 3 || mode_ == 10) {
        online_ = true;
        tabButton_.setEnabled(false);
        listButton_.setEnabled(false);             
      }
      else {
        online_ = false;
        tabButton_.setEnabled(!online_ && secureAuthorized_ && !isLockedBySomeoneElse);
        listButton_.setEnabled(!online_ && secureAuthorized_ && !isLockedBySomeoneElse);       
      }      
    } break;
    case VPMNotificationEvent.TAB_CHANGED: {   
      // tabOnTop_ is stored even when mode 13 causes an early exit, so later events see the
      // correct tab.
      tabOnTop_ = ((Integer) event.getData()).intValue();
      int mode = communicator.getMode();
      if (mode == 13)
        break;
      updatingDueToTabChange_ = true;
      if (tabOnTop_ == 1) {
        if (needToRebuildDisplayBatch())
          rebuildDisplayBatchCommand();
        if (mode != 10) {
          refreshROIDisplayStateInfo(true);
          resetRunState();
          initializingTab_ = true;
          getDataAndUpdateDisplaySync(true);
          initializingTab_ = false;
          cellEditor_.editingValueRow_ = -1;
          // Update the display to reflect the loaded programs
          updatePerLoadedPrograms();
          
        }
      }
    } break;
    case VPMNotificationEvent.PROGRAM_SELECTION_CHANGE: {
      // A null payload means nothing changed, so no rebuild is done.
      if (tabOnTop_ == 1 && event.getData() != null) {
        rebuildDisplayBatchCommand();
        refreshROIDisplayStateInfo(true);
        resetRunState();
        // The second argument forces the display update even when no new image was acquired.
        getDataAndUpdateDisplaySync(true, true);
        updatePerLoadedPrograms();
      }
    } break;
    case VPMNotificationEvent.DELETING_ELEMENT: {
      Element element = (Element) event.getData();
      deletingElement(element);
    } break;
    case VPMNotificationEvent.VPM_INSTANCE_EXITING:
      destruct();
      break;
    default:
      break;
    }
  }


  public void noLoadedPrograms() {
    abandonDevice();
    // An empty tool list clears the pass/fail charts.
    Vector<PassFailTool> passFailTools = new Vector<PassFailTool>();
    runtimeLeftPanel_.initPassFailCharts(passFailTools);
    table_.repaint();
  }

  public void updatePerLoadedPrograms() {
    if (null == vpm_)
      return;
    partsListComboBox_.setPromptHightlight(false);
    if (vpm_.getCommunicator().getVisionDevice() == null)
      runtimeRightPanel_.noConnection();
    else if (vpm_.getCommunicator().getVisionPrograms().length == 0)
      runtimeRightPanel_.programsLoaded(false);
    else
      runtimeRightPanel_.programsLoaded(true);
  }

  // Enables and disables the left and right panels.
  void disableAll() {
    runtimeLeftPanel_.disableAll();
    runtimeRightPanel_.disableAll(); 
  }

  void reenableAll() {
    runtimeLeftPanel_.reenableAll();
    runtimeRightPanel_.reenableAll(); 
  }

  void abandonDevice() {
    // The column vectors are only used when the face lift is off.
    if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
      toolIcons_.clear();
      portNames_.clear();
      currentValues_.clear();
      controls_.clear();
    }

    displayTabRuntimeItems_.clear();
    summaryTabRuntimeItems_.clear();
    displayTabPassFailChartItems_.clear();
    summaryTabPassFailChartItems_.clear();
    runtimeLeftPanel_.abandonDevice();
    runtimeRightPanel_.abandonDevice();
    displayTabBatchItems_.clear();
    displayTabBatchCommand_ = null;
    summaryTabBatchItems_.clear();
    summaryTabBatchCommand_ = null;
    displayTabImages_.clear();
    summaryTabImages_.clear();
    displayTabImageNames_.clear();
    summaryTabImageNames_.clear();
    displayTabFontLib_.clear();
    summaryTabFontLib_.clear();
    displayTabOCRTrainingSet_.clear();
    summaryTabOCRTrainingSet_.clear();
    displayTabCCLib_.clear();
    summaryTabCCLib_.clear();
    displayTabPatternLib_.clear();
    summaryTabPatternLib_.clear();
    displayTabPatternSortViewer_.clear();
    summaryTabPatternSortViewer_.clear();
    displayTabFontData_.clear();
    summaryTabFontData_.clear();
    displayTabPatternFindModelPanel_.clear();
    displayTabShapeFindModelPanel_.clear();
    displayTabImageInTask_ = null;
    displayTabImageInTaskImagePortName_ = null;
    summaryTabImageInTask_ = null;
    summaryTabImageInTaskImagePortName_ = null;
    partFailed_ = false;
    showFailedBorderOnly_ = false;
    hasPartFailStatus_ = false;
    showFailBorder_ = false;
    toolSuccessPorts_.clear();
    needToInitROIs_ = true;
    updateThumbnail_ = false;
    toolJustRan_ = null;
    roiDisplayStates_.clear();
    // The value -1 marks the run state as unknown until the next result arrives.
    lastRunState_ = -1; // yet to be initialized
    lastImageID_ = 0;
    saveImageErrorPrompt_ = false;
    valueItemChanged_ = false;
  }

  private void resetRunState() {
    lastRunState_ = -1; // yet to be initialized
  }

  void updateComponents(boolean newImage) {
    boolean myCameraOnTop = vpm_.isMyCameraTabOnTop();
    boolean summaryOnTop = vpm_.isSummaryTabOnTop();
    // The column vectors are built only for the display side; the summary tab does not use them.
    if (!summaryOnTop)
      updateColumnVectors();
    // The summary image pane takes the image update unless the camera tab is on top, in which case
    // the right panel gets it.
    if (summaryImagePane_ != null && !myCameraOnTop)
      summaryImagePane_.updateComponents(true, newImage);
    else
      runtimeRightPanel_.updateComponents(false, newImage);
    if (summaryOnTop)
      getSummaryChartPane().updatePassFailCharts();
    else {
      updateControlDisplayValues();
      if (myCameraOnTop) {
        runtimeLeftPanel_.updatePassFailCharts();
        table_.repaint();
      }
    }
  }

  void configureForRuntime(JToolBar taskToolBar) {
    runtimeLeftPanel_.configureForRuntime(taskToolBar);
  }

  void unconfigureForRuntime() {
    runtimeLeftPanel_.unconfigureForRuntime();
  }

  class ResultsDataAndTab {
    protected Command[] resultsData;
    protected boolean onDisplayTab;
    ResultsDataAndTab(Command[] resultsData, boolean onDisplayTab) {
      this.resultsData = resultsData;
      this.onDisplayTab = onDisplayTab;
    }
  }

  ResultsDataAndTab getDataAndUpdateDisplaySync(boolean updateThumbnails) {
    return getDataAndUpdateDisplaySync(updateThumbnails, false);
  }

  ResultsDataAndTab getDataAndUpdateDisplaySync(boolean updateThumbnails, boolean ignoreImage) {
    // The wait display covers only the blocking device call. The display update itself may be
    // queued to the event thread.
    VpmFrame.getVpmFrame().showWaitDisplay(true);
    ResultsDataAndTab results = getData(updateThumbnails);
    VpmFrame.getVpmFrame().showWaitDisplay(false);
    updateDisplay(results, ignoreImage);
    return results;
  }

  void getDataAndUpdateDisplayAsync(boolean updateThumbnails, boolean ignoreImage) {
    // Only one asynchronous request may be in flight. A call made while talking_ is set is
    // dropped, not queued. talking_ is cleared on the event thread in talkingDone.
    if (talking_)
      return;
    Communicator communicator = vpm_.getCommunicator();
    updateThumbnail_ = updateThumbnails;
    VisionDevice1 visionDevice = communicator.getVisionDevice();
    onDisplayTab_ = false;
    asyncCmd_ = null;
    // The display-tab batch is also chosen when auto image saving is on and the summary tab is
    // hidden, so images keep flowing for saving.
    if (vpm_.isMyCameraTabOnTop() ||
        (vpm_.getUserPreferences().getAutoImageSavingEnabled() && !vpm_.isSummaryTabOnTop())) {
      onDisplayTab_ = true;
      asyncCmd_ = getDisplayTabBatchCommand();
    }
    else if (vpm_.isSummaryTabOnTop())
      asyncCmd_ = getSummaryTabBatchCommand();
    ErrorTypeHolder eh = new ErrorTypeHolder();
    Method method = null;
    try {
      // The talker invokes executeCommands by reflection. If the device class lacks it, method
      // stays null and no request is started.
      method = visionDevice.getClass().getMethod("executeCommands", BatchCommand.class);
    }
    catch (NoSuchMethodException e) {}
    if ((null != method) && (null != asyncCmd_) && talker_.setup(this, visionDevice, method, asyncCmd_, eh)) {
      // These values are recorded only after setup succeeds, so a failed setup leaves the previous
      // state untouched.
      ignoreImage_ = ignoreImage;
      talking_ = true;
      talker_.talk();
    }
  }

  private WTImage getImageFromCommandData(Command[] data) {
    if (data != null) {
      for (int i = 0; i < data.length; i++) {
        int type = data[i].dType.value();
        // Only the first image of the first error-free command of type 75 is used. A null
        // imageList or a null first entry is skipped.
        if (type == 75 && ErrorChecker.isOK(data[i].errType)) {
          if (data[i].imageList != null && data[i].imageList.list[0].isNull == false) {
            return new WTImage(data[i].imageList.list[0]);
          }
        }
      }
    }
    return null;
  }

  @Override
  public void talkingDone(Talker talker, final ErrorTypeHolder errTypeHolder, Object retVal) {
    // The callback can come from a worker thread, so all handling is moved to the event thread.
    // talking_ is reset even when an error occurred, so later requests are not blocked.
    SwingUtilities.invokeLater(new Runnable () {
      @Override
      public void run() {
        if (ErrorChecker.notError(errTypeHolder)) {
          // This relies on asyncCmd_ and onDisplayTab_ not changing while talking_ is set, which
          // getDataAndUpdateDisplayAsync ensures by returning early.
          ResultsDataAndTab rdat = new ResultsDataAndTab(asyncCmd_.getReturnList(), onDisplayTab_);
          updateDisplay(rdat, ignoreImage_);
          WTImage image = getImageFromCommandData(rdat.resultsData);
          if (image != null) {
            // 0 = no status, 1 = pass, 2 = fail
            int status = 0;
            if (hasPartFailStatus()) {
              status = (partFailed() ? 2 : 1);
            }
            int type = vpm_.getUserPreferences().getImageHistoryType();
            // History type 0 keeps no passed image and type 1 no failed one; type 2 keeps all
            if (!(type == 0 && status == 1) && !(type == 1 && status == 2))
              vpm_.getTasksTabbedPane().addToImageHistory(image, status);
          }
        }
        talking_ = false;
      }
    });
  }


  
  public ResultsDataAndTab getData(boolean updateThumbnails) {
    Communicator communicator = vpm_.getCommunicator();
    Command[] resultsData = null;
    updateThumbnail_ = updateThumbnails;
    VisionDevice1 visionDevice = communicator.getVisionDevice();
    boolean onDisplayTab = false;
    // The tab is chosen by the same rule as in the async path. When neither tab applies,
    // resultsData stays null and updateDisplayNow only clears the trigger-data flag.
    if (vpm_.isMyCameraTabOnTop() ||
        (vpm_.getUserPreferences().getAutoImageSavingEnabled() && !vpm_.isSummaryTabOnTop())) {
       onDisplayTab = true;
       BatchCommand cmd = getDisplayTabBatchCommand();
       visionDevice.executeCommands(cmd);
       resultsData = cmd.getReturnList();
    }
    else if (vpm_.isSummaryTabOnTop()) {
      BatchCommand cmd = getSummaryTabBatchCommand();
      visionDevice.executeCommands(cmd);
      resultsData = cmd.getReturnList();
    }
    return (new ResultsDataAndTab(resultsData, onDisplayTab));
  }

  void updateDisplay(final ResultsDataAndTab results, final boolean ignoreImage) {
    if (SwingUtilities.isEventDispatchThread()) {
      updateDisplayNow(results, ignoreImage);
    }
    else {
      SwingUtilities.invokeLater(new Runnable () {
        @Override
        public void run() {
          updateDisplayNow(results, ignoreImage);
        }
      });
    }
  }

  private void updateDisplayNow(ResultsDataAndTab results, boolean ignoreImage) { // called on event dispatching thread
    if ((null != results) && (null != results.resultsData)) {
      Command[] resultsData = results.resultsData;
      boolean onDisplayTab = results.onDisplayTab;
      boolean newImage = true;
      boolean updateWithNoImage = false;

      // In mode 3, a result without a new image is shown only when no image is available at all,
      // when a tool just ran, or when the caller forces it.
      if (mode_ == 3 && !initializingTab_) {
        newImage = isNewImageAcquired(resultsData, onDisplayTab);
        if (!newImage)
          updateWithNoImage = !isImageAvailable();
      }
      if (newImage || updateWithNoImage || toolJustRan_ != null || ignoreImage) {
        if (onDisplayTab) {
          // Stale runtime items are rebuilt once from the new results and then cleared. Otherwise
          // the existing items are refreshed in place.
          if (displayRunitemsOutOfDate_) {
            rebuildRuntimeItems(displayTabBatchItems_, resultsData, true);
            displayRunitemsOutOfDate_ = false;
          }
          else
            refreshDisplayItems(resultsData);
        }
        else {
          if (summaryRunitemsOutOfDate_) {
            rebuildRuntimeItems(summaryTabBatchItems_, resultsData, false);
            summaryRunitemsOutOfDate_ = false;
          }
          else
            refreshDisplayItems(resultsData);
        }
        updateComponents(newImage);
      }
      // The trigger-data flag is cleared on every path, including when there are no results.
      vpm_.getTasksTabbedPane().setDisplayingTriggerData(false);
    }
    else
      vpm_.getTasksTabbedPane().setDisplayingTriggerData(false);
  }

  private boolean isImageAvailable() {
    // With the camera tab on top, no image is available until the
    // display tab holds an image-in task.
    if (vpm_.isMyCameraTabOnTop() && displayTabImageInTask_ == null) {
      return false;
    }
    return true;
  }

    /**
     * Returns true only when the image for the tab on top has an ID different from lastImageID_;
     * returns false when no image task is set for that tab, on a read error, or when the image is
     * null.
     */
    private boolean isNewImageAcquired(Command[] resultsList, boolean onDisplayTab) {
        boolean newImage = false;
        ErrorTypeHolder eth = new ErrorTypeHolder();
        if (onDisplayTab) {
            if (displayTabImageInTask_ != null) {
                WTImage wtGenericImage = (WTImage)BatchCommand.getData(resultsList,
                                         displayTabImageInTaskImagePortName_, DataType.kGenericImage, 1, eth);
                if (ErrorChecker.notError(eth) && wtGenericImage != null) {
                    if (wtGenericImage.getImageID() != lastImageID_)
                        newImage = true;
                }
            }
        }
        else {
            if (summaryTabImageInTask_ != null) {
                WTImage wtGenericImage = (WTImage)BatchCommand.getData(resultsList,
                                         summaryTabImageInTaskImagePortName_, DataType.kGenericImage, 1, eth);
                if (ErrorChecker.notError(eth) && wtGenericImage != null) {
                    if (wtGenericImage.getImageID() != lastImageID_)
                        newImage = true;
                }
            }
        }
        return newImage;
    }

    PartsListComboBox getPartsListComboBox() {
        return partsListComboBox_;
    }

    /**
     * Every call replaces summaryImagePane_ with a new pane.
     */
    ImagePane createSummaryImagePane() {
        summaryImagePane_ = new ImagePane(null);
        summaryImagePane_.updateComponents(true, true);
        return summaryImagePane_;
    }

    /**
     * Created lazily on first request and reused afterwards.
     */
    SummaryChartPane getSummaryChartPane() {
        if (summaryChartPane_ == null) {
            summaryChartPane_ = new SummaryChartPane();
        }
        return summaryChartPane_;
    }

    /**
     * Does nothing if the state is unchanged. Otherwise the summary batch is rebuilt before the
     * run state is reset, so the forced synchronous refresh reads the new ROI set.
     */
    void setDisplaySummaryROIsState(boolean show) {
        if (showSummaryROIs_ != show) {
            showSummaryROIs_ = show;
            rebuildSummaryBatchCommand();
            refreshROIDisplayStateInfo(false);
            // Following will force a new transaction and update the image and ROIs.
            resetRunState();
            getDataAndUpdateDisplaySync(true);
        }
    }

    // Applies the current value col and control col widths to the
    // controls of the runtime items.
    private void updateControlDisplaySizes(boolean valueCol, boolean controlCol) {
        Vector<RuntimeItem> runtimeItems = getRuntimeItems();
        int size = runtimeItems.size();
        for (int i =0; i < size; i++) {
            RuntimeItem rti = runtimeItems.get(i);
            JComponent control = rti.getControl();
            if (control != null) {
                if (valueCol && rti.isEnumeration()) {
                    control.setPreferredSize(new Dimension(valueColCurrWidth_, 18));
                }
                // Boolean outputs are resized as LEDs; a color item of any direction is resized as
                // a color sample.
                if (controlCol && !rti.isEnumeration()) {
                    control.setPreferredSize(new Dimension(controlColCurrWidth_ - 4, 18));
                    if (rti.isOutput() && rti.getDataType() == DataType.kBoolean) {
                        rti.resizeLED(controlColCurrWidth_ - 4, 18);
                    }
                    else if (rti.getDataType() == DataType.kColor) {
                        rti.resizeColorSample(controlColCurrWidth_ - 4, 18);
                    }
                }
            }
        }
    }

    /**
     * Refreshes only boolean output LEDs and color samples; enumerations and other controls are
     * left alone.
     */
    private void updateControlDisplayValues() {
        Vector<RuntimeItem> runtimeItems = getRuntimeItems();
        int size = runtimeItems.size();
        for (int i =0; i < size; i++) {
            RuntimeItem rti = runtimeItems.get(i);
            JComponent control = rti.getControl();
            if (control != null && !rti.isEnumeration()) {
                if (rti.isOutput() && rti.getDataType() == DataType.kBoolean) {
                   rti.setLEDStatus();
                }
                else if (rti.getDataType() == DataType.kColor) {
                    rti.setColorSampleStatus();
                }
            }
        }
    }

    /**
     * Rebuilds the image lists from scratch and walks the batch items in parallel with the runtime
     * item, chart and library lists, writing the values read from resultsList into them.
     */
    private void refreshDisplayItems(Command[] resultsList) {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        WTBase wtBase = null;
        int currentRunCounts = -1;
        int currentPassCounts = -1;
        int taskRunState = -1;
        boolean addedToDisplay = false;
        // Both part status flags are cleared first, so a batch without part status items reports
        // no part status after the refresh.
        partFailed_ = false;
        hasPartFailStatus_ = false;
        boolean onDisplayTab = vpm_.isMyCameraTabOnTop();
        Vector<BatchItem> batchItems = getBatchItems();
        // With no batch items nothing is refreshed, and neither the image lists nor lastRunState_
        // are touched.
        if (batchItems == null) {
            return;
        }
        Iterator<BatchItem> batchItemIter = batchItems.iterator();
        Vector<RuntimeItem> runtimeItems = getRuntimeItems();
        Iterator<RuntimeItem> runtimeItemIter = runtimeItems.iterator();
        Vector<PassFailChartItem> passFailChartItems = getPassFailChartItems();
        Iterator<PassFailChartItem> passFailChartItemIter = passFailChartItems.iterator();
        Vector<WTImage> images = getImages();
        images.clear();
        Vector<String> imageNames = getImageNames();
        imageNames.clear();
        Vector<FontLibItem> fontLibs = getFontLibs();
        Iterator<FontLibItem> fontLibIter = fontLibs.iterator();
        Vector<FontLibItem> ccLibs = getCCLibs();
        Iterator<FontLibItem> ccLibIter = ccLibs.iterator();
        Vector<FontLibItem> patternLibs = getPatternLibs();
        Vector<FontLibItem> patternSortViewers = getPatternSortViewers();
        Iterator<FontLibItem> patternLibIter = patternLibs.iterator();
        Vector<FontLibItem> ocrTrainingSets = getOcrTrainingSets();
        Iterator<FontLibItem> ocrTrainingSetsIter = ocrTrainingSets.iterator();
        Vector<FontLibItem> fontdatas = getFontDatas();
        Iterator<FontLibItem> fontDataIter = fontdatas.iterator();
        Vector<FontLibItem> patternFindModelPanels = getPatternFindModelPanels();
        Vector<FontLibItem> shapeFindModelPanels = getShapeFindModelPanels();
        Iterator<FontLibItem> patternFindModelPanelsIter = patternFindModelPanels.iterator();
        try {
            while (batchItemIter.hasNext()) {
                BatchItem batchItem = batchItemIter.next();
                // Each batch item consumes runtime items and library entries in the same order
                // they were built, so every branch that owns a runtime item must call next()
                // exactly once even when it ignores the value; skipping one shifts every later
                // value onto the wrong control.
                addedToDisplay = false;
                if (batchItem.statsItemName_ != null) {
                    WTToolStatus toolStatus = BatchCommand.getToolStatus(resultsList, batchItem.portName_, 1, eth);
                    if (ErrorChecker.notError(eth) && toolStatus != null) {
                        if (onDisplayTab && batchItem.portLabel_ != null) {
                            if (batchItem.statsItemName_.equals("Run Counts")) {
                                int runCount = toolStatus.getRunCount();
                                RuntimeItem item = runtimeItemIter.next();
                                item.setValue(new WTInteger(runCount));
                                addedToDisplay = true;
                            }
                            else if (batchItem.statsItemName_.equals("Process Time")) {
                                int processTime = toolStatus.getLastRunTime();
                                RuntimeItem item = runtimeItemIter.next();
                                item.setValue(new WTInteger(processTime));
                                addedToDisplay = true;
                            }
                        }
                        // On the display tab a labelled "Run Counts" or "Process Time" item only
                        // feeds its runtime item; any other status item, and every status item on
                        // the summary tab, sets taskRunState instead.
                        if (addedToDisplay && onDisplayTab) {
                            continue; // getting the next BatchItem
                        }
                        // there is no need to update taskRunState if addedToDisplay is true
                        taskRunState = toolStatus.getRunState();
                    }
                }
                else if (batchItem.isPartFailStatus_) {
                    // Part status reports pass as true, so partFailed_ is the negation; the last
                    // part status item in the batch wins.
                    hasPartFailStatus_ = true;
                    wtBase = BatchCommand.getData(resultsList, batchItem.portName_, batchItem.portDataType_, 1, eth);
                    if (ErrorChecker.notError(eth) && wtBase instanceof WTBoolean) {
                        partFailed_ = !((WTBoolean)wtBase).getVal();
                    }
                }
                else if (batchItem.isPassFailData_) {
                    // Collect the run, pass and fail counts for the pass/fail chart
                    wtBase = BatchCommand.getData(resultsList, batchItem.portName_, batchItem.portDataType_, 1, eth);
                    // A missing value or short name skips the item without resetting the partial
                    // run or pass counts collected so far.
                    if (wtBase == null || batchItem.shortPortName_ == null) {
                        continue;
                    }
                    if (batchItem.shortPortName_.equals("Run Count")) {
                        currentRunCounts = ((WTInteger)wtBase).getVal();
                    }
                    else if (batchItem.shortPortName_.equals("Pass Count")) {
                        currentPassCounts = ((WTInteger)wtBase).getVal();
                    }
                    else if (batchItem.shortPortName_.equals("Fail Count")) {
                        // A chart entry is filled only when run and pass counts were both seen
                        // before this fail count; both are reset to -1 so the next chart needs its
                        // own triple.
                        int currentFailCounts = ((WTInteger)wtBase).getVal();
                        if (currentRunCounts >= 0 && currentPassCounts >= 0) {
                            PassFailChartItem item = passFailChartItemIter.next();
                            item.setValues(currentRunCounts, currentPassCounts, currentFailCounts);
                            currentRunCounts = -1;
                            currentPassCounts = -1;
                        }
                    }
                }
                else if (batchItem.isAction_ && onDisplayTab) {
                    // Action items have no value to refresh; skip their runtime item.
                    RuntimeItem item = runtimeItemIter.next();
                }
                else {
                    wtBase = BatchCommand.getData(resultsList, batchItem.portName_, batchItem.portDataType_, 1, eth);
                    if (ErrorChecker.notError(eth)) {
                        if (batchItem.portDataType_ == DataType.kGenericImage
                            || batchItem.portDataType_ == DataType.kColorImage) {
                            // Unlabelled images are added only when present and are the only ones
                            // that set lastImageID_; an unlabelled color image gets no name, so
                            // imageNames can be shorter than images.
                            if (batchItem.portLabel_ == null) {
                                if (wtBase != null) {
                                    images.add((WTImage)wtBase);
                                    if (batchItem.portDataType_ == DataType.kGenericImage) {
                                        imageNames.add(Localizer.getString("Image"));
                                    }
                                    lastImageID_ = ((WTImage)wtBase).getImageID();
                                }
                            }
                            else {
                                // A labelled image always gets a slot, using an empty WTImage when
                                // absent, so the labels keep lining up with their image positions.
                                if (wtBase == null) {
                                    wtBase = new WTImage();
                                }
                                images.add((WTImage)wtBase);
                                imageNames.add(batchItem.portLabel_);
                            }
                        }
                        else if (batchItem.portDataType_ == DataType.kFontLibrary) {
                            RuntimeItem item = runtimeItemIter.next();

                            FontLibItem libItem = fontLibIter.next();
                            libItem.setValue(wtBase);
                        }

                        else if (batchItem.portDataType_ == DataType.kPatternFindModel) {
                            RuntimeItem item = runtimeItemIter.next();
                            FontLibItem libItem = patternFindModelPanelsIter.next();
                            libItem.setValue(wtBase);
                        }

                        else if (batchItem.portDataType_ == DataType.kOCRTrainingSet) {                             RuntimeItem item = runtimeItemIter.next();
                            FontLibItem libItem = ocrTrainingSetsIter.next();
                            libItem.setValue(wtBase);
                        }

                        else if (batchItem.portDataType_ == DataType.kFontVerificationLibrary) {
                            RuntimeItem item = runtimeItemIter.next();
                            FontLibItem libItem = ccLibIter.next();
                            libItem.setValue(wtBase);
                        }
                        else if (batchItem.portDataType_ == DataType.kPatternSortModelLibrary) {
                            RuntimeItem item = runtimeItemIter.next();
                            // The pattern sort library iterator is checked before use, unlike the
                            // other library lists, so a missing entry is skipped instead of
                            // aborting the refresh.
                            if (patternLibIter.hasNext())
                            {
                                FontLibItem libItem = patternLibIter.next();
                                libItem.setValue(wtBase);
                            }
                        }
                        else if (batchItem.portDataType_ == DataType.kFontData) {
                            RuntimeItem item = runtimeItemIter.next();
                            FontLibItem libItem = fontDataIter.next();
                            libItem.setValue(wtBase);
                        }
                        else {
                            RuntimeItem item = runtimeItemIter.next();
                            item.setValue(wtBase);
                            // For an enumerated integer on the display tab, the value is used
                            // directly as the combo box selection index.
                            if (batchItem.enumNames_ != null && onDisplayTab && batchItem.portDataType_ == DataType.kInteger
                                && wtBase != null) {
                                int selectedIndex = ((WTInteger)wtBase).getVal();
                                ((JComboBox)item.control_).setSelectedIndex(selectedIndex);
                            }
                            if (batchItem.taskROI_ != null) {
                                boolean toolExecuted = false;
                                if (wtBase != null) {
                                    VTBase vtValue = VTBase.createFromWTBase(wtBase, null, null);
                                    batchItem.taskROI_.setROI(vtValue);
                                    String originName = batchItem.taskROI_.getOriginPortFullName();
                                    if (originName != null) {
                                        WTOrigin wtOrigin = null;
                                        wtOrigin = (WTOrigin)BatchCommand.getData(resultsList,
                                        originName, DataType.kOrigin, 1, eth);
                                        if (ErrorChecker.notError(eth) && wtOrigin != null) {
                                            batchItem.taskROI_.setOrigin(wtOrigin);
                                        }
                                    }
                                    Runnable1 runnable = batchItem.taskROI_.getRunnable();
                                    // An ROI driven by a task counts as executed whenever any task
                                    // run state above zero was seen in this pass.
                                    if (runnable instanceof Task1) {
                                        if (taskRunState > 0) {
                                            toolExecuted = true;
                                        }
                                    }
                                    else if (runnable != null) {
                                        WTToolStatus toolStatus = BatchCommand.getToolStatus(resultsList, batchItem.toolName_, 1, eth);
                                        if (ErrorChecker.notError(eth) && toolStatus != null) {
                                            int toolRunState = toolStatus.getRunState();
                                            boolean toolRan = false;
                                            // The tool ran if its run state matches the task's,
                                            // or if it is the tool that just ran.
                                            if ((toolRunState == taskRunState && taskRunState > 0)
                                                || (toolJustRan_ != null && toolJustRan_.equals(
                                                batchItem.taskROI_.getVdcommRunFullToolName()))) {
                                                toolRan = true;
                                            }
                                            if (toolRan) {
                                                ErrorType lastError = toolStatus.getLastError();
                                                // A run that ended with kRoiOffImage still counts as
                                                // executed; any other error marks the ROI as not
                                                // executed.
                                                if (ErrorChecker.isError(lastError)
                                                    && lastError != ErrorType.kRoiOffImage) {
                                                    toolExecuted = false;
                                                }
                                                else {
                                                    toolExecuted = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                setROIColor(batchItem.taskROI_, batchItem, toolExecuted, item.isOutput());
                                item.setROI(batchItem.taskROI_);
                            }
                        }
                    }
                }
            }
            // If the overall task run state is unchanged since the previous refresh, the thumbnail
            // is not updated; the first refresh always differs because lastRunState_ starts at -1.
            if (taskRunState == lastRunState_) {
                 updateThumbnail_ = false;  // don't update image unless a new image is acquired
            }
            lastRunState_ = taskRunState;
        }
        catch (Exception ex) {
            System.out.println(ex.toString());
        }
    }

    boolean hasPartFailStatus() {
        return hasPartFailStatus_;
    }

    boolean partFailed() {
        return partFailed_;
    }
	/**
	 * Rebuilds one tab's runtime rows, pass/fail chart entries, images and library lists from a
	 * batch result; displayTab picks the display or the summary set of fields. The rows come out
	 * in the same order as batchItems.
	 */
	private void rebuildRuntimeItems (Vector<BatchItem> batchItems, Command[] resultsList, boolean displayTab)
	{
		int					size = batchItems.size();
		int					currentRunCounts = -1;
		int					currentPassCounts = -1;
		int					currentFailCounts;
		int					taskRunState;
		int					runCount;
		int					processTime;
		int					selectedIndex;
		int					toolRunState;
		boolean					editable;
		boolean					addedToDisplay = false;
		boolean					toolRan;
		boolean					toolExecuted;
		WTToolStatus				toolStatus;
		WTBase					wtBase = null;
		BatchItem				batchItem;
		RuntimeItem				item;
		PassFailChartItem			chartItem;
		VTBase					vtValue;
		Runnable1					runnable;
		ErrorType					lastError;
		ErrorTypeHolder				eth = new ErrorTypeHolder();
		WTOrigin						wtOrigin = null;
		int					b;
		String					originName;
		Vector<RuntimeItem>			newRuntimeItems = new Vector<RuntimeItem> ();
		Vector<PassFailChartItem>		newPassFailChartItems = new Vector<PassFailChartItem> ();
		Vector<WTImage>				newImages = new Vector<WTImage> ();
		Vector<String>				newImageNames = new Vector<String> ();
		FontLibItem				libItem;
	   Vector<FontLibItem>		displayFontLib = new Vector<FontLibItem> ();
	   Vector<FontLibItem>		displayCCLib = new Vector<FontLibItem> ();
	   Vector<FontLibItem>		displayPatternLib = new Vector<FontLibItem> ();
	   Vector<FontLibItem>		displayOCRTrainingSet = new Vector<FontLibItem> ();
	   Vector<FontLibItem>		displayPatternSortViewer = new Vector<FontLibItem> ();
	   Vector<FontLibItem>		displayFontData = new Vector<FontLibItem> ();
	   Vector<FontLibItem>		displayPatternFindModelPanel = new Vector<FontLibItem> ();
	   Vector<FontLibItem>		displayShapeFindModelPanel = new Vector<FontLibItem> ();

		// The fresh vectors are installed in the fields before they are filled, so anything that
		// reads these fields during the loop sees the lists as they grow. The summary tab has no
		// pattern-find or shape-find model lists, so those two locals are dropped when displayTab
		// is false.
		if (displayTab)
		{
			displayTabRuntimeItems_ = newRuntimeItems;
			displayTabPassFailChartItems_ = newPassFailChartItems;
			displayTabImages_ = newImages;
			displayTabImageNames_ = newImageNames;
			displayTabFontLib_ = displayFontLib;
			displayTabCCLib_ = displayCCLib;
			displayTabPatternLib_ = displayPatternLib;
			displayTabOCRTrainingSet_ = displayOCRTrainingSet;
			displayTabPatternSortViewer_ = displayPatternSortViewer;
			displayTabFontData_ = displayFontData;
			displayTabPatternFindModelPanel_ = displayPatternFindModelPanel;
			displayTabShapeFindModelPanel_ = displayShapeFindModelPanel;
		}
		else
		{
			summaryTabRuntimeItems_ = newRuntimeItems;
			summaryTabPassFailChartItems_ = newPassFailChartItems;
			summaryTabImages_ = newImages;
			summaryTabImageNames_ = newImageNames;
			summaryTabFontLib_ = displayFontLib;
			summaryTabCCLib_ = displayCCLib;
			summaryTabPatternLib_ = displayPatternLib;
			summaryTabOCRTrainingSet_ = displayOCRTrainingSet;
			summaryTabPatternSortViewer_ = displayPatternSortViewer;
			summaryTabFontData_ = displayFontData;
		}

		// The table model is always handed the display-tab rows, even when this call rebuilds the
		// summary tab.
		if ((ConsoleUtils.getInstance()).isFaceLiftOn())
		{
			RuntimeDisplayTableModel	tableModel =
										(RuntimeDisplayTableModel)table_.getModel();

			tableModel.setData(displayTabRuntimeItems_);
		}

		// -1 means no task run state has been read yet. The ROI checks further down need
		// taskRunState > 0 before a task or tool counts as executed.
		taskRunState = -1;

		partFailed_ = false;
		hasPartFailStatus_ = false;
		// Order matters here. taskRunState is taken from a stats item and is then used by the ROI
		// items that come after it. The pass/fail counts also rely on "Run Count" and "Pass Count"
		// arriving before "Fail Count".
		for (b = 0; b < size; b++)
		{
			addedToDisplay = false;
			batchItem = batchItems.get(b);
			if (batchItem.statsItemName_ != null)
			{
				toolStatus = BatchCommand.getToolStatus(resultsList, batchItem.portName_,
						1, eth);
										
				// The run state is kept from stats items that were not turned into display rows,
				// and from every stats item on the summary tab. When more than one qualifies, the
				// last one read wins.
				if (ErrorChecker.notError(eth) && toolStatus != null)
				{
					// for display table
					if (displayTab && batchItem.portLabel_ != null)
					{
						if (batchItem.statsItemName_.equals("Run Counts"))
						{
						   runCount = toolStatus.getRunCount();
							item = new RuntimeItem (batchItem.portLabel_
							                                , new WTInteger (runCount)
											                , DataType.kInteger
											                , false
											                , RESET_BUTTON
											                , batchItem.isOutput_, batchItem.icon_);
							item.setActualPortName("Run Counts");
							item.setJumpPath(batchItem.jumpPath_);
							newRuntimeItems.add(item);
							addedToDisplay = true;
						}
						else if (batchItem.statsItemName_.equals("Process Time"))
						{
						   processTime = toolStatus.getLastRunTime();
							item = new RuntimeItem (batchItem.portLabel_
							                                , new WTInteger (processTime)
											                , DataType.kInteger
											                , false
											                , NO_CONTROL
											                , batchItem.isOutput_, batchItem.icon_);
							item.setJumpPath(batchItem.jumpPath_);
							newRuntimeItems.add(item);
							addedToDisplay = true;
						}
					}
					// for thumbnail or if ROI
					if (!addedToDisplay || !displayTab)
						taskRunState = toolStatus.getRunState();
				}
			}
			else if (batchItem.isPartFailStatus_)
			{
				hasPartFailStatus_ = true;
				wtBase = BatchCommand.getData(resultsList
								                            , batchItem.portName_
								                            , batchItem.portDataType_
								                            , 1
								                            , eth);
				if (ErrorChecker.notError(eth))
				{
					if (wtBase instanceof WTBoolean)
					{
						// The port holds a pass flag, so false means the part failed. A value that
						// is not a WTBoolean leaves partFailed_ at its reset value of false.
						partFailed_ = !((WTBoolean)wtBase).getVal();
					}
				}
			}
			else if (batchItem.isPassFailData_)
			{
				wtBase = BatchCommand.getData(resultsList
								                            , batchItem.portName_
								                            , batchItem.portDataType_
								                            , 1
								                            , eth);
				// A null result falls through to the end of the loop body and adds nothing. The
				// cast to WTInteger assumes these count ports always carry integers.
				if (wtBase != null)
				{

					if (batchItem.shortPortName_ == null)
						continue;

					if (batchItem.shortPortName_.equals("Run Count"))
						currentRunCounts = ((WTInteger)wtBase).getVal();
					else if (batchItem.shortPortName_.equals("Pass Count"))
						currentPassCounts = ((WTInteger)wtBase).getVal();
					else if (batchItem.shortPortName_.equals("Fail Count"))
					{
						currentFailCounts = ((WTInteger)wtBase).getVal();
						// A chart entry is made only when both earlier counts were seen since the
						// last entry. For example, Run 10, Pass 8 and Fail 2 in that order give
						// one entry (10, 8, 2). A "Fail Count" without both earlier counts is
						// dropped, and the counts it was waiting for stay pending.
						if (currentRunCounts >= 0 && currentPassCounts >= 0)
						{
							chartItem = new PassFailChartItem(currentRunCounts
							                                  , currentPassCounts
							                                  , currentFailCounts);
							newPassFailChartItems.add(chartItem);
							// Resetting to -1 makes the next triple start clean, so counts are
							// never shared between two chart entries.
							currentRunCounts = -1;
							currentPassCounts = -1;
						}
					}
					continue;
				}
			}
			else if (batchItem.isAction_ && displayTab == true)
			{
				// Action items become button rows with no value or data type. The caption chain
				// below runs only when the item uses its default name or has an empty label.
				item = new RuntimeItem (batchItem.portLabel_
				                                , null
								                , null
								                , false
								                , LABEL_BUTTON
								                , true, batchItem.icon_);
				item.setActualPortName(batchItem.portName_);
				item.setRunnable(batchItem.runnable_);
				item.setJumpPath(batchItem.jumpPath_);
				if(batchItem.useDefaultName_ || batchItem.portLabel_.length() == 0)
				{
					String actualPortName = item.getActualPortName();
					if(actualPortName != null)
					{
						if(actualPortName.equals("Run Counts"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Reset"));
						}
						else if(actualPortName.equals("Run"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Run"));
						}
						else if(actualPortName.equals("Train"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Train"));
						}
						else if(actualPortName.equals("Reset"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Reset"));
						}
						else if(actualPortName.equals("Add Image"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Add_Image_Button_Label"));
						}
						else if(actualPortName.equals("Run Database Manager"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Run_Database_Manager_Button_Label"));
						}
						else if(actualPortName.equals("Load Database"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Load_Database_Button_Label"));
						}
	                else if(actualPortName.equals("Load Font Library"))
	                {
		                    ((JButton)item.getControl()).setText(Localizer.getString("OCR_load_font_library"));
	                }
	                else if(actualPortName.equals("Save Font Library"))
	                {
		                    ((JButton)item.getControl()).setText(Localizer.getString("OCR_save_font_library"));
	                }
	                else if(actualPortName.equals("Delete"))
	                {
		                    ((JButton)item.getControl()).setText(Localizer.getString("OCR_delete_character_model"));
	                }
	                else if(actualPortName.equals("Delete All"))
	                {
		                    ((JButton)item.getControl()).setText(Localizer.getString("OCR_delete_all_characters"));
	                }
	                else if(actualPortName.equals("Rename"))
	                {
		                    ((JButton)item.getControl()).setText(Localizer.getString("OCR_rename_character_model"));
	                }
	                else if(actualPortName.equals("Select Golden Char"))
	                {
		                    ((JButton)item.getControl()).setText(Localizer.getString("OCR_Golden_Char_Button"));
	                }
						else if(actualPortName.equals("Add Case"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Add_Case_Button_Label"));
						}
						else if(actualPortName.equals("Push To Training Image Port"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Push_To_Train_Image_Port_Button_Label"));
						}
						else if(actualPortName.equals("Save Reference Image"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Save_Reference_Image_Button_Label"));
						}
						else if(actualPortName.equals("Restore Model Parameters"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Restore_Model_Parameters_Button_Label"));
						}
						else if(actualPortName.equals("Retrain From Contours"))
						{
							((JButton)item.getControl()).setText(Localizer.getString("Retrain_From_Contours_Button_Label"));
						}
					}
				}
				// Action rows are added whatever the caption outcome. A port name that is not
				// listed keeps the button text the RuntimeItem constructor set.
				newRuntimeItems.add(item);
				continue;
			}
			else
			{
				wtBase = BatchCommand.getData(resultsList
								                            , batchItem.portName_
								                            , batchItem.portDataType_
								                            , 1
								                            , eth);
				// The same eth holder is reused for every call, so each check reads the state left
				// by the most recent getData or getToolStatus.
				if (ErrorChecker.notError(eth))
				{
					// for the thumbNail image
					if (batchItem.portDataType_ == DataType.kGenericImage
					    && batchItem.portLabel_ == null)
					{
						// An image port with no label is the thumbnail. Its ID is recorded in
						// lastImageID_, and a null image adds nothing.
						if (wtBase != null)
						{
							newImages.add((WTImage)wtBase);

							if (batchItem.portDataType_ == DataType.kGenericImage)
								newImageNames.add(Localizer.getString("Image"));

							lastImageID_ = ((WTImage)wtBase).getImageID();
						}
					}
					else if (batchItem.portDataType_ == DataType.kGenericImage
					                        || batchItem.portDataType_ == DataType.kColorImage)
					{
						// for tab
						if (batchItem.portLabel_ != null)
						{
							// A labelled image port always gets an entry, using an empty WTImage
							// when there is no data, so newImages stays in step with
							// newImageNames.
							if (wtBase == null)
								wtBase = new WTImage();
							newImages.add((WTImage)wtBase);
							newImageNames.add(batchItem.portLabel_);

						}
					}
					else
					{
                				// Library-type ports are listed twice: once in their own library
                				// list, and once as an ordinary row below. displayIndex is the
                				// size of newRuntimeItems before this item's row is added, so it
                				// equals that row's index. Only font and verification libraries
                				// can be editable.
                				if (batchItem.portDataType_ == DataType.kFontLibrary)
                				{
                    					libItem = new FontLibItem(wtBase
                    	                                ,batchItem.portLabel_
                    	                                , !batchItem.isReadOnlyInput_
                    	                                , newRuntimeItems.size());
                    					displayFontLib.add(libItem);
                				}
						else if (batchItem.portDataType_ == DataType.kFontVerificationLibrary)
                				{
                    					libItem = new FontLibItem(wtBase
                    	                                ,batchItem.portLabel_
                    	                                , !batchItem.isReadOnlyInput_
                    	                                , newRuntimeItems.size());
                    					displayCCLib.add(libItem);
                				}
                				else if (batchItem.portDataType_ == DataType.kPatternSortModelLibrary)
                				{
                    					libItem = new FontLibItem(wtBase
                    	                                ,batchItem.portLabel_
                    	                                , false
                    	                                , newRuntimeItems.size());

						// Pattern sort libraries that belong to a PatternSortingTool1 go to the
						// sort viewer list, and all others go to the pattern library list.
						if (batchItem.runnable_ instanceof PatternSortingTool1)
                					displayPatternSortViewer.add(libItem);
						else
	                       			displayPatternLib.add(libItem);
                				}
                				else if (batchItem.portDataType_ == DataType.kOCRTrainingSet)
                				{
                    					libItem = new FontLibItem(wtBase
                    	                                ,batchItem.portLabel_
                    	                                , false
                    	                                , newRuntimeItems.size());
                    					displayOCRTrainingSet.add(libItem);
                				}
                				else if (batchItem.portDataType_ == DataType.kFontData)
                				{
                    					libItem = new FontLibItem(wtBase
                    	                                ,batchItem.portLabel_
                    	                                , false
                    	                                , newRuntimeItems.size());
                    					displayFontData.add(libItem);
                				}
						else if (batchItem.portDataType_ == DataType
							         .kPatternFindModel)
						{
                    					libItem = new FontLibItem(wtBase
                    	                                ,batchItem.portLabel_
                    	                                , false
                    	                                , newRuntimeItems.size());
                    					displayPatternFindModelPanel.add(libItem);
						}
						else if (batchItem.portDataType_ == DataType
							         .kShapeFindModelList)
						{
                    					libItem = new FontLibItem(wtBase
                    	                                ,batchItem.portLabel_
                    	                                , false
                    	                                , newRuntimeItems.size());
                    					displayShapeFindModelPanel.add(libItem);
						}
						

						// A port is editable only if it is an input and currently has a value.
						editable = !batchItem.isOutput_ && wtBase != null;

						item = new RuntimeItem (batchItem.portLabel_
						                                , wtBase
										                , batchItem.portDataType_
										                , editable
										                , NO_CONTROL
										                , batchItem.isOutput_, batchItem.icon_);
								
						item.setJumpPath(batchItem.jumpPath_);
						item.setActualPortName(batchItem.portName_);
						item.setRunnable(batchItem.runnable_);
						item.setPatched(batchItem.isPatched_);
						item.setReadOnlyInput(batchItem.isReadOnlyInput_);

						if (batchItem.enumNames_ != null && displayTab == true)
						{
							item.setEnumerationValues(batchItem.enumNames_);
							// Reads the port a second time for the combo box. The value is cast to
							// WTInteger and used as the selected index, so it must be a valid
							// index into enumNames_.
							wtBase = BatchCommand.getData(resultsList
							                                            , batchItem.portName_
							                                            , batchItem.portDataType_
							                                            , 1
							                                            , eth);
							if (ErrorChecker.notError(eth))
							{
								if (batchItem.portDataType_ == DataType.kInteger)
								{
									selectedIndex = ((WTInteger)wtBase).getVal();
									((JComboBox)item.control_).setSelectedIndex(selectedIndex);
								}
							}
						}
						// toolExecuted decides the ROI color. It stays false when there is no
						// value or when no run state shows the tool ran without a blocking error.
						if (batchItem.taskROI_ != null)
						{
							toolExecuted = false;
							if (wtBase != null)
							{
								vtValue = VTBase.createFromWTBase(wtBase
							                                                , null
											                                , null);

								batchItem.taskROI_.setROI(vtValue);

								originName = batchItem.taskROI_.getOriginPortFullName();
								// When the ROI has an origin port, that origin is applied if it
								// can be read. When it has none, and the value is neither an
								// origin nor a plane, the ROI is hidden and the row is marked as
								// having no origin.
								if (originName != null)
								{
									// get origin
									wtOrigin = null;
									wtOrigin = (WTOrigin)BatchCommand.getData(resultsList
									                                                                , originName
											                                                , DataType.kOrigin
											                                                , 1
											                                                , eth);
									if (ErrorChecker.notError(eth) && wtOrigin != null)
										batchItem.taskROI_.setOrigin(wtOrigin);
								}
								// the value itself may be an origin or a plane
								else if (!(wtBase instanceof WTOrigin) && 
                                                                    !(wtBase instanceof WTPlane))
								{
									item.setToolHasNoOrigin();
									batchItem.taskROI_.setDisplayable(false);
									batchItem.taskROI_.setDisplay(false);
								}

								runnable = batchItem.taskROI_.getRunnable();
								if (runnable instanceof Task1)
								{
									// A task ROI counts as executed whenever a positive task run
									// state was read earlier in this batch.
									if (taskRunState > 0)
										toolExecuted = true;
								}
								else if (runnable != null)
								{
									toolStatus = BatchCommand.getToolStatus(resultsList
									                                                          , batchItem.toolName_
									                                                          , 1
									                                                          , eth);
									if (ErrorChecker.notError(eth) && toolStatus != null)
									{
										toolRunState = toolStatus.getRunState();
										toolRan = false;

										// A tool counts as having run if its run state matches the
										// task's positive run state, or if it is the tool recorded
										// in toolJustRan_. Even then, only an error-free result or
										// kRoiOffImage counts as executed.
										if (toolRunState == taskRunState
										            && taskRunState > 0)
										{
											toolRan = true;
										}
										else if (toolJustRan_ != null
										                      && toolJustRan_.equals(batchItem.taskROI_.getVdcommRunFullToolName()))
											toolRan = true;

										if (toolRan)
										{
											lastError = toolStatus.getLastError();
											if (!ErrorChecker.isError(lastError)
											            || lastError == ErrorType.kRoiOffImage)
												toolExecuted = true;
										}
									}
								}
							}
							setROIColor (batchItem.taskROI_, batchItem, toolExecuted, item.isOutput());
							item.setROI(batchItem.taskROI_);
						}
						newRuntimeItems.add(item);
					}
				}
			}
		}
			// The thumbnail is marked as not needing an update when the task run state is
			// unchanged since the last rebuild, including when no state was read twice in a row
			// (-1 both times). Nothing here sets updateThumbnail_ back to true.
			if (taskRunState == lastRunState_)
				updateThumbnail_ = false;

			lastRunState_ = taskRunState;
	}

   

    private void setROIColor(TaskROI roi, BatchItem batchItem, 
                             boolean toolExecuted, boolean isOutput)
    {
        BatchCommand batchCommand = getBatchCommand();
        if (null == batchCommand) return;

        // Outputs of a tool that did not run are hidden instead of being colored.
        if (!toolExecuted && isOutput)
            roi.setDisplay(false);
        else {
            ErrorTypeHolder eth = new ErrorTypeHolder();
            if (batchItem.toolTypeName_ != null) {
                roi.setDisplay(true);
                int state = 1;
                ToolSetupSupport.ToolOutput toolOutput = toolOutputs_.get(batchItem.toolTypeName_);
                if (toolOutput != null)
                    state = toolOutput.getPortState(batchItem.shortPortName_);
                // A state of 0 is handled the same as the default state 1.
                if (state == 0)
                    state = 1;
                if (state == 3) {
                    // State 3 colors the ROI by the port's own data state; toolOutput is
                    // dereferenced here, so a tool type with no ToolOutput entry must never report
                    // state 3 (the default when toolOutput is null is 1).
                    if (toolOutput.getPortDataState(batchItem.shortPortName_))
                        roi.setColor(toolOutput.getPassColor(batchItem.shortPortName_));
                    else
                        roi.setColor(toolOutput.getFailColor(batchItem.shortPortName_));
                    roi.setStatusPort(true);
                } else if (state == 2) {
                    // State 2 fails unless the tool ran and its success port read back true
                    // without error.
                    boolean passed = false;
                    if (toolExecuted) {
                        String portName = toolSuccessPorts_.get(batchItem.toolTypeName_);
                        WTBoolean wtBoolean = (WTBoolean)batchCommand.getData(
                            batchItem.toolName_ + ":" + portName, DataType.kBoolean, 1, eth);
                        if (ErrorChecker.notError(eth) && wtBoolean != null && wtBoolean.getVal())
                            passed = true;
                    }
                    if (passed)
                        roi.setColor(toolOutput.getPassColor(batchItem.shortPortName_));
                    else
                        roi.setColor(toolOutput.getFailColor(batchItem.shortPortName_));
                    roi.setStatusPort(true);
                } else if (state == 4) {
                    roi.setTrueStateColor(toolOutput.getPassColor(batchItem.shortPortName_));
                    roi.setFalseStateColor(toolOutput.getFailColor(batchItem.shortPortName_));
                    roi.setStatusPort(true);
                    boolean[] tolList = null;
                    WTBase wtBaseStateList = batchCommand.getData(
                        batchItem.toolName_ + ":" + batchItem.stateListPortName_, 
                        DataType.kBooleanList, 1, eth);
                    if (ErrorChecker.notError(eth) && wtBaseStateList != null && 
                        wtBaseStateList instanceof WTBooleanList)
                        tolList = ((WTBooleanList)wtBaseStateList).getList();
                    else
                        tolList = new boolean[0];
                    roi.setStateList(tolList);
                } else if (state == 1) {
                    // Inputs, models and non-output search areas get fixed colors; only outputs
                    // are judged pass or fail.
                    Color color = null;
                    VTBase vtROI = roi.getROI();
                    if ((vtROI instanceof VTOrigin) && !batchItem.isOutput_)
                        color = ToolSetupSupport.NON_DEFECT_ROI_COLOR;
                    else if ((vtROI instanceof VTMultiResContourModel) ||
                             (vtROI instanceof VTCorrelationModel) ||
                             (vtROI instanceof VTGreyScaleTemplateModel))
                        color = ToolSetupSupport.NON_STATUS_MODEL_COLOR;
                    else if (!batchItem.isOutput_)
                        color = ToolSetupSupport.NON_DEFECT_SEARCH_ROI_COLOR;
                    else {
                        // In state 1 an output ROI passes unless the tool ran and its success port
                        // read back false; a read error counts as passing.
                        boolean passed = true;
                        if (toolExecuted) {
                            String portName = toolSuccessPorts_.get(batchItem.toolTypeName_);
                            WTBoolean wtBoolean = (WTBoolean)batchCommand.getData(
                                batchItem.toolName_ + ":" + portName, DataType.kBoolean, 1, eth);
                            if (ErrorChecker.notError(eth) && wtBoolean != null && !wtBoolean.getVal())
                                passed = false;
                        }
                        if (passed) {
                            if (toolOutput != null)
                                color = toolOutput.getPassColor(batchItem.shortPortName_);
                            else
                                color = ToolSetupSupport.PASSING_ROI_COLOR;
                        } else {
                            if (toolOutput != null)
                                color = toolOutput.getFailColor(batchItem.shortPortName_);
                            else
                                color = ToolSetupSupport.FAILING_ROI_COLOR;
                        }
                        roi.setStatusPort(true);
                    }
                    roi.setColor(color);
                }
            } else
                if (roi.getRunnable() instanceof Task1)
                    roi.setColor(ToolSetupSupport.PASSING_ROI_COLOR);
        }
    }

    /**
     * Build the batch command associated with the left tree
     * on the Display tab. For each of the nodes in the tree
     * add the appropriate code to the BatchCommand.
     */
    private synchronized void rebuildDisplayBatchCommand()
    {
        vpm_.showWaitDisplay(true);

        // Create arrays to save the ports used in the batch command.
        // Note: the batchItems array must be the same order as the 
        // data command items in the batch command.
        displayTabBatchItems_.clear();

        // Build the batch command.
        displayTabBatchCommand_ = new BatchCommand();

        // Add commands to get each task item the user wants on the Show display page.
        rebuildTaskPortionDisplayBatchCmd();

        // Add commands to get areas that are returned from a selected tool
        rebuildToolPortionDisplayBatchCmd();

        // We've just rebuilt items of the batch.
        displayBatchOutOfDate_ = false;
        // The data items must be fetched again because the command they came from was replaced.
        displayRunitemsOutOfDate_ = true;
        VisionDevice1 device = vpm_.getCommunicator().getVisionDevice();
        if (device != null)
            displayBatchDeviceState_ = device.getDeviceState();
        else
            displayBatchDeviceState_ = null;

        // ROIs are rebuilt on the next update since the items they belong to were recreated.
        needToInitROIs_ = true;
        vpm_.showWaitDisplay(false);
    }

    /**
     * Build the batch command associated with the left tree
     * on the Summary tab. For each of the nodes in the tree
     * add the appropriate code to the BatchCommand.
     */
    private synchronized void rebuildSummaryBatchCommand()
    {
        vpm_.showWaitDisplay(true);

        // Create arrays to save the ports used in the batch command.
        // Note: the batchItems array must be the same order as the 
        // data command items in the batch command.
        summaryTabBatchItems_.clear();

        // Build the batch command.
        summaryTabBatchCommand_ = new BatchCommand();

        // Add commands to get each task item the user wants on the Summary page.
        rebuildTaskPortionSummaryBatchCmd();

        // Add commands to get areas that are returned from a selected tool
        rebuildToolPortionSummaryBatchCmd();

        summaryBatchOutOfDate_ = false;
        // The summary items must be fetched again because the command they came from was replaced.
        summaryRunitemsOutOfDate_ = true;
        VisionDevice1 device = vpm_.getCommunicator().getVisionDevice();
        if (device != null)
            summaryBatchDeviceState_ = device.getDeviceState();
        else
            summaryBatchDeviceState_ = null;

        // ROIs are rebuilt on the next update since the items they belong to were recreated.
        needToInitROIs_ = true;
        vpm_.showWaitDisplay(false);
    }

    /**
     * Adds items to the batch command & the BatchItems list 
     * for the Task part of a batch command.
     */
    private void rebuildTaskPortionDisplayBatchCmd()
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();

        displayTabImageInTask_ = null;
        displayTabImageInTaskImagePortName_ = null;
        String imageInTaskFullName = null;

        Communicator communicator = vpm_.getCommunicator();
        VisionDevice1 visionDevice = communicator.getVisionDevice();
        // With no device connected the thumbnails are cleared and the batch stays empty.
        if (visionDevice == null)
        {
            runtimeRightPanel_.initThumbnails(null);
            return;
        }

        ArrayList<Task1> tasks = communicator.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
        if (!tasks.isEmpty())
            displayTabImageInTask_ = tasks.get(0); // Find first Image In.

        runtimeRightPanel_.initThumbnails( displayTabImageInTask_ ); // Send in an Image In task.
        
        if (displayTabImageInTask_ != null)
        {
            imageInTaskFullName = displayTabImageInTask_.getFullName();
            // Put in the Image port for Image In task.
            displayTabImageInTaskImagePortName_ = imageInTaskFullName + ":Image";
            // The Image In image request is added first so that the first BatchItem and the first
            // data command both refer to the image; results are matched to items by position.
            displayTabBatchCommand_.addGetDataCommand(displayTabImageInTaskImagePortName_,
                                                      DataType.kGenericImage);
            BatchItem item = new BatchItem(displayTabImageInTaskImagePortName_, 
                                       DataType.kGenericImage, null);
            displayTabBatchItems_.add(item);
            
            Task1.TaskChunk taskChunk = displayTabImageInTask_.getTaskChunk();
            if (null != taskChunk)
            {
                String failPort = taskChunk.getValidPartFailPortFullname();
                if (null != failPort)
                {
                    displayTabBatchCommand_.addGetDataCommand(failPort, DataType.kBoolean);
                    item = new BatchItem(failPort, DataType.kBoolean, null);
                    item.isPartFailStatus_ = true;
                    displayTabBatchItems_.add(item);
                }
                // Border flags are only updated when the Image In task has a task chunk; otherwise
                // they keep their previous values.
                showFailBorder_ = taskChunk.getPartFailShowBorder();
                showFailedBorderOnly_ = taskChunk.getPartFailShowFailBorder();
            }
        }
        
        // Find all Vision Programs, including Composite Tools.
        VisionProgram1[] programs = communicator.getVisionProgramsAndCompositeTools();

        // For each vision program, build batch command.
        for (int p = 0; p<programs.length; p++)
        {
            VisionProgram1 visionProgram = programs[p];
            BatchItem item = null;

            // Find all task references for this vision program.
            Task1.Reference[] taskRefs = visionProgram.getTaskReferences();

            // For each task, check for "selected" properties.
            for (int t=0; t<taskRefs.length; t++)
            {
                Task1 task = taskRefs[t].getTask();
                String taskFullName = task.getFullName();
                String taskName = task.getName();

                // See if this task has a "Tool Origin" property.
                PropertyReference[] taskProperties = task.getPropertyReferences();
                boolean foundToolOrigin = false;
                // Properties for this task.
                for (int i=0; i<taskProperties.length; i++)
                {
                    Property property = new Property(taskProperties[i]);
                    if ((property.getValue() instanceof VTOrigin) &&
                        (property.getName().equals("Tool Origin")) && 
                        (property.getParent() == null))
                    {
                        foundToolOrigin = true;
                        break;
                    }
                }

                Runnable1.PortChunk portChunk = task.getPortChunk();

                boolean foundTaskItem = false; 
                boolean foundTaskROI = false; 
                if (portChunk != null)
                {
                    Tool vdcommTool = task.getVdcommActualTool();
                    PortDescription[] inports = vdcommTool.getInputs(eth);
                    // A failed port query is treated as no ports, so cleanupPorts and the loops
                    // below see null rather than a partial list.
                    if (ErrorChecker.notOK(eth)) inports = null;
                    PortDescription[] outports = vdcommTool.getOutputs(eth);
                    if (ErrorChecker.notOK(eth)) outports = null;
                    portChunk.cleanupPorts(inports, outports);
                    if (inports != null)
                    {
                        // For each input for this task.
                        for (int i=0; i<inports.length; i++)
                        {
                            PortDescription port = inports[i];
                            String portName = port.getName();
                            DataType portDataType = port.getType();
                            VTPortAddress vtPort = new VTPortAddress(taskFullName + ":" + portName);

                            // The Image input is skipped because the image comes from the Image In
                            // task request added earlier.
                            if (!portName.equals("Image"))
                            {
                                boolean selected = portChunk.isShowOnRunDisplay(portName);
                                if (selected)
                                {
                                    boolean readOnly = portChunk.isReadOnlyInputOnDisplay(portName);
                                    String label = portChunk.getRunDisplayLabel(portName);
                                    if (label == null) 
                                    {
                                        // Alternate Port Names
                                        label = taskFullName + ": " + vtPort.getLocalizedPortName();
                                    }
        
                                    item = new BatchItem(taskFullName + ":" + portName,
                                                         portDataType, label);
                                    item.isReadOnlyInput_ = readOnly;

                                    VTBase vtBase = VTBase.createFromDataType(portDataType);
                                    if ((vtBase instanceof VTROI) || (vtBase instanceof VTPlane))
                                    {
                                        if (!(vtBase instanceof VTOriginList))
                                        {
                                            if (!foundTaskROI)
                                            {
                                                // The tool status is requested once per task, before
                                                // its first ROI item, so later ROI coloring can tell
                                                // whether the tool executed. foundTaskROI keeps a
                                                // second ROI port of the same task from adding a
                                                // duplicate status request.
                                                displayTabBatchCommand_.addGetToolStatusCommand(taskFullName);
                                                BatchItem taskitem = new BatchItem(taskFullName, DataType.kInteger, null);
                                                // An empty statsItemName_ marks this item as the
                                                // tool-status entry for the task rather than a Run
                                                // Counts or Process Time statistic.
                                                taskitem.statsItemName_ = ""; // indicate we got the status
                                                displayTabBatchItems_.add(taskitem);
                                                foundTaskROI = true;
                                            }
                                            boolean undisplayableOrigin = false;
                                            // The Perpendicular ROI Origin port is never given a
                                            // display ROI.
                                            if ((vtBase instanceof VTOrigin) &&
                                                (portName.equals("Perpendicular ROI Origin")))
                                                undisplayableOrigin = true;
                                            if ((VTBase.getType() instanceof VDIValueType) && !(undisplayableOrigin))
                                            {
                                                String originPortFullName = null;
                                                if (foundToolOrigin && !portName.equals("Tool Origin"))
                                                {
                                                    originPortFullName = taskFullName + ":Tool Origin";
                                                    // This origin request is added to the command
                                                    // without a matching BatchItem, so it is the one
                                                    // data command here that does not follow the
                                                    // one-item-per-command order.
                                                    displayTabBatchCommand_.addGetDataCommand(originPortFullName,
                                                                                              DataType.kOrigin);
                                                }
                                                // The ROI is drawn relative to the task's Tool
                                                // Origin only when such a property exists and this
                                                // port is not the origin itself; otherwise
                                                // originPortFullName stays null.
                                                TaskROI markROI = new TaskROI(originPortFullName, "Tool Origin",
                                                                              portName, vtBase, Color.RED);
                                                markROI.setRunnable(task);
                                                item.taskROI_ = markROI;
                                            }
                                        }
                                    }
                                    // If this is an enumerated integer, save the list of enumers.
                                    if ((portDataType == DataType.kInteger) && (vtBase instanceof VTEnumeratedInteger))
                                    {
                                        String[] names = ((VTEnumeratedInteger)vtBase).getLegalValues();
                                        // An empty or null list of legal values leaves enumNames_
                                        // unset and the value shows as a plain integer.
                                        if (names != null && names.length > 0)
                                            item.enumNames_ = names;
                                    }
                                    
                                    // Is this port patched?
                                    PropertyReference propRef = task.getProperty(portName);
                                    if (propRef != null) {
                                        Port1 port1 = (Port1)(propRef.getProperty());
                                        // Patched inputs are flagged so the display can treat them
                                        // differently from values set directly.
                                        if (port1.isPatched())
                                            item.isPatched_ = true;
                                    }

                                    // Only the first displayed item of a task carries the tool
                                    // icon and jump path, so the tree shows one header per task.
                                    if (!foundTaskItem)
                                    {
                                        ToolType toolType = task.getType();
                                        item.icon_ = toolType.getSmallIcon();
                                        item.jumpPath_ = taskFullName;
                                        foundTaskItem = true;
                                    }
                                    item.runnable_ = task;
                                    displayTabBatchItems_.add(item);
                                    // The item is added to the list just before its data command
                                    // so both stay in the same order.
                                    displayTabBatchCommand_.addGetDataCommand(taskFullName + ":" + portName,
                                                                          portDataType);
                                }
                            }
                        }
                    }
                    if (outports != null)
                    {
                        // For each output for this task.
                        for (int i=0; i<outports.length; i++)
                        {
                            PortDescription port = outports[i];
                            String portName = port.getName();
        
                            boolean selected = portChunk.isShowOnRunDisplay(portName);
                            if (selected)
                            {
                                String label = portChunk.getRunDisplayLabel(portName);
                                if (label == null) 
                                {
                                    VTPortAddress vtPort = new VTPortAddress(taskFullName + ":" + portName);
                                    // Alternate Port Names
                                    label = taskName + ": " + vtPort.getLocalizedPortName();
                                }

                                DataType portDataType = port.getType();
                                item = new BatchItem(taskFullName + ":" + portName, 
                                                     portDataType, label);
                                item.isOutput_ = true;

                                VTBase vtBase = VTBase.createFromDataType(portDataType);
                                if ((vtBase instanceof VTROI) || (vtBase instanceof VTPlane))
                                {
                                    if (!(vtBase instanceof VTOriginList))
                                    {
                                        if (!foundTaskROI)
                                        {
                                            displayTabBatchCommand_.addGetToolStatusCommand(taskFullName);
                                            BatchItem taskitem = new BatchItem(taskFullName, DataType.kInteger, null);
                                            taskitem.statsItemName_ = ""; // indicate we got the status
                                            displayTabBatchItems_.add(taskitem);
                                            foundTaskROI = true;
                                        }
                                        boolean undisplayableOrigin = false;
                                        if ((vtBase instanceof VTOrigin) && (portName.equals("Perpendicular ROI Origin")))
                                            undisplayableOrigin = true;
                                        if ((VTBase.getType() instanceof VDIValueType) && !(undisplayableOrigin))
                                        {
                                            String originPortFullName = null;
                                            if (foundToolOrigin && !portName.equals("Tool Origin"))
                                            {
                                                originPortFullName = taskFullName + ":Tool Origin";
                                                displayTabBatchCommand_.addGetDataCommand(originPortFullName,
                                                                                          DataType.kOrigin);
                                            }
                                            TaskROI markROI = new TaskROI(originPortFullName, "Tool Origin", 
                                                                          portName, vtBase, Color.RED);
                                            markROI.setRunnable(task);
                                            item.taskROI_ = markROI;
                                        }
                                    }
                                }

                                if (!foundTaskItem)
                                {
                                    ToolType toolType = task.getType();
                                    item.icon_ = toolType.getSmallIcon();
                                    item.jumpPath_ = taskFullName;
                                    foundTaskItem = true;
                                }
                                displayTabBatchItems_.add(item);
                                displayTabBatchCommand_.addGetDataCommand(taskFullName + ":" + portName,
                                                                      portDataType);
                            }
                        }
                    }
                }
                
                // Check for run counts output
                String outportName = "Run Counts";
                if (portChunk != null) {
                    if (portChunk.containsPort(outportName))
                    {
                        boolean selected = portChunk.isShowOnRunDisplay(outportName);
                        if (selected)
                        {
                            String label = portChunk.getRunDisplayLabel(outportName);
                            if (label == null) 
                                label = taskName + ": " + Localizer.getString("Run_Counts_Label");
        
                            displayTabBatchCommand_.addGetToolStatusCommand(taskFullName);
                            item = new BatchItem(taskFullName, DataType.kInteger, label);
                            item.statsItemName_ = outportName;
                            item.isOutput_ = true;
                            if (!foundTaskItem)
                            {
                                ToolType toolType = task.getType();
                                item.icon_ = toolType.getSmallIcon();
                                item.jumpPath_ = taskFullName;
                                foundTaskItem = true;
                            }
                            displayTabBatchItems_.add(item);
                        }
                    }
                    
                    // Check for process time output
                    outportName = "Process Time";
                    if (portChunk.containsPort(outportName))
                    {
                        boolean selected = portChunk.isShowOnRunDisplay(outportName);
                        if (selected)
                        {
                            String label = portChunk.getRunDisplayLabel(outportName);
                            if (label == null) 
                                label = taskName + ": " + Localizer.getString("Process_Time_Label");
        
                            displayTabBatchCommand_.addGetToolStatusCommand(taskFullName);
                            item = new BatchItem(taskFullName, DataType.kInteger, label);
                            item.statsItemName_ = outportName;
                            item.isOutput_ = true;
                            if (!foundTaskItem)
                            {
                                ToolType toolType = task.getType();
                                item.icon_ = toolType.getSmallIcon();
                                item.jumpPath_ = taskFullName;
                                foundTaskItem = true;
                            }
                            displayTabBatchItems_.add(item);
                        }
                    }
                }

                // Check for action
                Runnable1.ToolActionChunk actionChunk = task.getToolActionChunk();
                if (actionChunk != null)
                {
                    String[] actions = actionChunk.getActions();
                    for (int a=0; a<actions.length; a++)
                    {
                        if (actionChunk.isShowOnRunDisplay(actions[a]))
                        {
                            String label = actionChunk.getRunDisplayLabel(actions[a]);
                            boolean useDefaultName = false;
                            if (label == null)
                            {
                                if (actions[a].equals("Reset"))
                                    label = taskName + ": " + Localizer.getString("Reset");
                                else if (actions[a].equals("Run"))
                                    label = taskName + ": " + Localizer.getString("Run");
                                else if (actions[a].equals("Train"))
                                    label = taskName + ": " + Localizer.getString("Train");

                                useDefaultName = true;
                            }

                            // Actions get no data command; they are added to the list only and run
                            // through the task when chosen.
                            item = new BatchItem(actions[a], null, label);
                            item.useDefaultName_ = useDefaultName;
                            item.isAction_ = true;
                            item.runnable_ = task;

                            // Unlike the port branches, foundTaskItem is not set here, so every
                            // shown action of a task with no earlier item gets the icon and jump
                            // path.
                            if (!foundTaskItem)
                            {
                                ToolType toolType = task.getType();
                                item.icon_ = toolType.getSmallIcon();
                                item.jumpPath_ = taskFullName;
                            }
                            displayTabBatchItems_.add(item);
                        }
                    }
                }

                // If this is the Image In task, add a status request.
                if (taskFullName.equals(imageInTaskFullName))
                {
                    displayTabBatchCommand_.addGetToolStatusCommand(taskFullName);
                    item = new BatchItem(taskFullName, DataType.kInteger, null);
                    // outportName still holds "Process Time" from the check above, so this status
                    // item is tagged with that statistic name even when the task has no such port.
                    item.statsItemName_ = outportName;
                    displayTabBatchItems_.add(item);
                }
            }
        }
    }
    /**
     * Appends the summary tab's batch commands and matching batch items. Commands and items are
     * added in pairs so the results can be matched to their rows. This method does not clear
     * either list.
     */
    private void rebuildTaskPortionSummaryBatchCmd()
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();

        summaryTabImageInTask_ = null;
        summaryTabImageInTaskImagePortName_ = null;
        String imageInTaskFullName = null;

        Communicator communicator = vpm_.getCommunicator();

        VisionDevice1 visionDevice = communicator.getVisionDevice();
        if (visionDevice == null)
        {
            // With no device connected there is nothing to query, so thumbnails are cleared and no
            // batch commands or items are added.
            runtimeRightPanel_.initThumbnails(null);
            return;
        }

        // Only the first image-in task is used for thumbnails and the image port; any further
        // image-in tasks are ignored here.
        ArrayList<Task1> tasks = communicator.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);

        if (!tasks.isEmpty())
        {
            summaryTabImageInTask_ = tasks.get(0);
        }

        runtimeRightPanel_.initThumbnails(summaryTabImageInTask_);

        if (summaryTabImageInTask_ != null)
        {
            imageInTaskFullName = summaryTabImageInTask_.getFullName();

            summaryTabImageInTaskImagePortName_ = imageInTaskFullName + ":Image";

            // The image port is requested first, so its batch item is always the first entry
            // appended when an image-in task exists.
            summaryTabBatchCommand_.addGetDataCommand(summaryTabImageInTaskImagePortName_, DataType.kGenericImage);
            BatchItem item = new BatchItem(summaryTabImageInTaskImagePortName_, DataType.kGenericImage, null);
            summaryTabBatchItems_.add(item);

            Task1.TaskChunk taskChunk = summaryTabImageInTask_.getTaskChunk();

            if (null != taskChunk)
            {
                // The part-fail port is optional; without one, no boolean status item is queued
                // and the border flags still come from the chunk.
                String failPort = taskChunk.getValidPartFailPortFullname();
                if (null != failPort)
                {
                    summaryTabBatchCommand_.addGetDataCommand(failPort, DataType.kBoolean);

                    item = new BatchItem(failPort, DataType.kBoolean, null);
                    item.isPartFailStatus_ = true;

                    summaryTabBatchItems_.add(item);
                }

                // These flags are only refreshed when a task chunk exists; otherwise they keep the
                // values from an earlier rebuild.
                showFailBorder_ = taskChunk.getPartFailShowBorder();
                showFailedBorderOnly_ = taskChunk.getPartFailShowFailBorder();
            }
        }

        // The image and part-fail entries above are queued even when summary ROIs are hidden;
        // everything below is skipped in that case.
        if (!showSummaryROIs_)
        {
            return;
        }

        VisionProgram1[] programs = communicator.getVisionProgramsAndCompositeTools();

        for (int p = 0; p < programs.length; p++)
        {
            VisionProgram1 visionProgram = programs[p];

            // Iterate through each task within the program
            // and in the task, build rows for all tool ROI items
            Task1.Reference[] taskRefs = visionProgram.getTaskReferences();

            // The item variable is shared across tasks, but every branch that uses it assigns a
            // new BatchItem first.
            BatchItem item = null;

            for (int t = 0; t < taskRefs.length; t++)
            {
                Task1 task = taskRefs[t].getTask();
                String taskFullName = task.getFullName();
                String taskName = task.getName();

                PropertyReference[] taskProperties = task.getPropertyReferences();

                // A task-level (parentless) "Tool Origin" property decides whether ROI ports get
                // an origin port to position them against.
                boolean foundToolOrigin = false;

                for (int i = 0; i < taskProperties.length; i++)
                {
                    Property property = new Property(taskProperties[i]);
                    if (property.getValue() instanceof VTOrigin ) {
                        if (property.getName().equals("Tool Origin")) {
                            if(property.getParent() == null) {
                                foundToolOrigin = true;
                                break;
                            }
                        }
                    }
                }

                Runnable1.PortChunk portChunk = task.getPortChunk();
                boolean foundTaskItem = false;
                boolean foundTaskROI = false;

                if(portChunk != null) {
                    Tool vdcommTool = task.getVdcommActualTool();

                    // cleanup getTask's list of ports. It may contain ports that don't exist in this tool version.
                    PortDescription[] inputs = vdcommTool.getInputs(eth);
                    if (ErrorChecker.notOK(eth))
                    {
                        inputs = null;
                    }
                    PortDescription[] outputs = vdcommTool.getOutputs(eth);
                    if (ErrorChecker.notOK(eth))
                    {
                        outputs = null;
                    }
                    portChunk.cleanupPorts(inputs, outputs);

                    if (inputs != null){
                        for (int i = 0; i < inputs.length; i++)
                        {
                            PortDescription port = inputs[i];

                            String portName = port.getName();

                            DataType portDataType = port.getType();

                            VTPortAddress vtPort = new VTPortAddress(taskFullName + ":" + portName);

                            // Don't show the Image input
                            if( !portName.equals("Image") ) {

                                boolean selected = portChunk.isShowOnRunDisplay(portName);

                                if (selected) {
                                    boolean readOnly = portChunk.isReadOnlyInputOnDisplay(portName);
                                    String label = portChunk.getRunDisplayLabel(portName);
                                    if (label == null) {
                                        // Default input labels use the full task name, while
                                        // default output labels use the short task name.
                                        label = taskFullName + ": " + vtPort.getLocalizedPortName();
                                    }
                                    item = new BatchItem(taskFullName + ":" + portName, portDataType, label);

                                    item.isReadOnlyInput_ = readOnly;
                                    VTBase vtBase = VTBase.createFromDataType(portDataType);
                                    // Origin lists are excluded even though they match the ROI or
                                    // plane types, so they get no status entry, marker or data
                                    // request.
                                    if ((vtBase instanceof VTROI || vtBase instanceof VTPlane) && !(vtBase instanceof VTOriginList) ) {

                                        // The tool status command and its item are added once per
                                        // task, before that task's first ROI or plane item,
                                        // whichever of inputs or outputs comes first.
                                        if (!foundTaskROI) {
                                            summaryTabBatchCommand_.addGetToolStatusCommand(taskFullName);

                                            BatchItem taskitem = new BatchItem(taskFullName, DataType.kInteger, null);
                                            // An empty stats item name separates this status entry
                                            // from the "Process Time" entry added for the image-in
                                            // task.
                                            taskitem.statsItemName_ = "";
                                            summaryTabBatchItems_.add(taskitem);
                                            foundTaskROI = true;
                                        }

                                        boolean undisplayableOrigin = false;

                                        if (vtBase instanceof VTOrigin){
                                            if(portName.equals("Perpendicular ROI Origin")) {
                                                // in case of Find Perpendicular tool's result
                                                undisplayableOrigin = true;
                                            }
                                        }

                                        // The origin port is only requested when the ROI is not
                                        // the "Tool Origin" port itself; otherwise
                                        // originPortFullName stays null and the marker has no
                                        // origin.
                                        if (VTBase.getType() instanceof VDIValueType && !undisplayableOrigin) {

                                            String originPortFullName = null;
                                            if(foundToolOrigin) {
                                                if(!portName.equals("Tool Origin")) {
                                                    originPortFullName = taskFullName + ":Tool Origin";

                                                    // add command to get origin port value
                                                    summaryTabBatchCommand_.addGetDataCommand(originPortFullName, DataType.kOrigin);
                                                }

                                            }
                                            TaskROI markROI = new TaskROI(originPortFullName, "Tool Origin", portName, vtBase, Color.RED);
                                            markROI.setRunnable(task);
                                            item.taskROI_ = markROI;
                                        }
                                    }

                                    if (portDataType == DataType.kInteger)
                                    {
                                        if (vtBase instanceof VTEnumeratedInteger)
                                        {
                                            String[] names = ((VTEnumeratedInteger) vtBase).getLegalValues();

                                            if ((names != null) && (names.length > 0))
                                            {
                                                // store names in enumNames_ so UI will know if this integer
                                                // holds one of the enumerated values
                                                item.enumNames_ = names;
                                            }
                                        }
                                    }

                                    // determine if input is patched
                                    PropertyReference propRef = task.getProperty(portName);
                                    if (propRef != null)
                                    {
                                        // The property looked up by port name is cast to Port1; a
                                        // property of another type here would throw a
                                        // ClassCastException.
                                        Port1 port1 = (Port1) propRef.getProperty();
                                        if (port1.isPatched())
                                        {
                                            item.isPatched_ = true;
                                        }
                                    }


                                    // Only the first displayed item of a task carries the icon and
                                    // jump path, so the task's path label appears once above its
                                    // rows.
                                    if (!foundTaskItem)
                                    {
                                        // For the first item that we create, set its icon and path so
                                        // that the path label will be displayed
                                        ToolType toolType = task.getType();
                                        item.icon_ = toolType.getSmallIcon();
                                        item.jumpPath_ = taskFullName;
                                        foundTaskItem = true;
                                    }
                                    item.runnable_ = task;
                                    summaryTabBatchItems_.add(item);
                                    // Input data is only fetched for ROI and plane ports; other
                                    // selected inputs are added as items without a get-data
                                    // command here.
                                    if((vtBase instanceof VTROI || vtBase instanceof VTPlane ) && !(vtBase instanceof VTOriginList) ) {
                                        summaryTabBatchCommand_.addGetDataCommand(taskFullName + ":" + portName, portDataType);
                                    }
                                }
                            }
                        }
                    }

                    if (outputs != null) {
                        for (int i = 0; i < outputs.length; i++) {
                            PortDescription port = outputs[i];
                            String portName = port.getName();
                            boolean selected = portChunk.isShowOnRunDisplay(portName);

                            if (selected) {
                                String label = portChunk.getRunDisplayLabel(portName);
                                if (label == null) {
                                    VTPortAddress vtPort = new VTPortAddress(taskFullName + ":" + portName);

                                    label = taskName + ": " + vtPort.getLocalizedPortName();
                                }

                                DataType portDataType = port.getType();
                                item = new BatchItem(taskFullName + ":" + portName, portDataType, label);
                                // Unlike inputs, output items get no data command, enum names,
                                // patched flag or runnable assignment in this loop.
                                item.isOutput_ = true;
                                VTBase vtBase = VTBase.createFromDataType(portDataType);

                                if ((vtBase instanceof VTROI || vtBase instanceof VTPlane) && !(vtBase instanceof VTOriginList)) {

                                    if (!foundTaskROI) {
                                        summaryTabBatchCommand_.addGetToolStatusCommand(taskFullName);

                                        BatchItem taskitem = new BatchItem(taskFullName, DataType.kInteger, null);
                                        taskitem.statsItemName_ = "";
                                        summaryTabBatchItems_.add(taskitem);
                                        foundTaskROI = true;
                                    }
                                    boolean undisplayableOrigin = false;

                                    if (vtBase instanceof VTOrigin){
                                        if(portName.equals("Perpendicular ROI Origin")) {
                                            // in case of Find Perpendicular tool's result
                                            undisplayableOrigin = true;
                                        }
                                    }
                                    if (VTBase.getType() instanceof VDIValueType && !undisplayableOrigin) {

                                        String originPortFullName = null;
                                        if(foundToolOrigin) {
                                            if(!portName.equals("Tool Origin")) {
                                                originPortFullName = taskFullName + ":Tool Origin";
                                                // add command to get origin port value
                                                summaryTabBatchCommand_.addGetDataCommand(originPortFullName, DataType.kOrigin);
                                            }

                                        }
                                        TaskROI markROI = new TaskROI(originPortFullName, "Tool Origin", portName, vtBase, Color.RED);
                                        markROI.setRunnable(task);
                                        item.taskROI_ = markROI;
                                    }

                                }

                                if (!foundTaskItem) {
                                    ToolType toolType = task.getType();
                                    item.icon_ = toolType.getSmallIcon();
                                    item.jumpPath_ = taskFullName;
                                    foundTaskItem = true;
                                }

                                summaryTabBatchItems_.add(item);
                            }
                        }
                    }
                }
                // The image-in task also gets a "Process Time" status entry; when there is no
                // image-in task, imageInTaskFullName is null and this never matches.
                if( taskFullName.equals(imageInTaskFullName)) {
                    summaryTabBatchCommand_.addGetToolStatusCommand(taskFullName);
                    item = new BatchItem(taskFullName, DataType.kInteger, null);
                    item.statsItemName_ = "Process Time";
                    summaryTabBatchItems_.add(item);
                }
            }
        }
    }

    /**
     * Walks every task of every vision program and, for each tool, appends display items to
     * displayTabBatchItems_ and matching get commands to displayTabBatchCommand_. Items and
     * commands are linked by the full port name "<task full name>.<tool>:<port>", not by position,
     * because origin, state list, status and success commands have no item of their own.
     */
    private void rebuildToolPortionDisplayBatchCmd()
    {
        Vector<PassFailTool> passFailTools = new Vector<PassFailTool>();
        
        ErrorTypeHolder eth = new ErrorTypeHolder();
        
        Communicator communicator = vpm_.getCommunicator();
        VisionProgram1 visionPrograms[] = communicator.getVisionPrograms();

        for (int p=0;p<visionPrograms.length;p++)
        {
            VisionProgram1 visionProgram = visionPrograms[p];

            Task1.Reference taskRefs[] = visionProgram.getTaskReferences();
            
            BatchItem item = null;
            
            for (int t=0;t<taskRefs.length;t++)
            {
                Task1 task = taskRefs[t].getTask();
                String fullTaskName = task.getFullName();

                ElementReference childTools[] = task.getToolList();
                VDIAbstractElement tools[] = task.getAllToolsAndNodes(childTools);
                String fullName;
                
                for (int i=0;i<tools.length;i++)
                {
                	// This is not an else-if, so a PassFailTool that is also a Runnable1 gets its
                	// three count items here and its port and action items below.
                	if (tools[i] instanceof PassFailTool)
	                {
                		PassFailTool psTool = (PassFailTool)tools[i];
	                	if (psTool.getChartChunk().getDisplayChart())
	                	{
	                    	passFailTools.add(psTool);
	                		fullName = fullTaskName + "." + psTool.getName();
	
	                		// Each charted pass/fail tool adds three integer items in the order
	                		// run, pass, fail. For example, tool "Check" in task "Main.T1" reads
	                		// "Main.T1.Check:Run Count".
	                		String runName = fullName + ":Run Count";
	                		item = new BatchItem(runName,DataType.kInteger,"");
	                		item.isPassFailData_ = true;
	                		displayTabBatchItems_.add(item);
	                		displayTabBatchCommand_.addGetDataCommand(runName,DataType.kInteger);	
	                		
	                		String passName = fullName + ":Pass Count";
	                		item = new BatchItem(passName,DataType.kInteger,"");
	                		item.isPassFailData_ = true;
	                		displayTabBatchItems_.add(item);
	                		displayTabBatchCommand_.addGetDataCommand(passName,DataType.kInteger);	

	                		String failName = fullName + ":Fail Count";
	                		item = new BatchItem(failName,DataType.kInteger,"");
	                		item.isPassFailData_ = true;
	                		displayTabBatchItems_.add(item);
	                		displayTabBatchCommand_.addGetDataCommand(failName,DataType.kInteger);	
		
	                	}
	                }

                	if (tools[i] instanceof Runnable1)
                	{
                		// These flags are set per tool. foundToolItem ensures only the first
                		// qualifying item of a tool carries the icon and jump path.
                		boolean foundToolItem = false;
                		boolean needToolStatus = false;
                		boolean needToolSuccessPort = false;
                		Runnable1 runnable = (Runnable1)tools[i];
                		String toolName = runnable.getName();
                		fullName = fullTaskName + "." + toolName;
                	
                		String typeIDString = runnable.getType().getTypeId().toString();  
                		Tool actualTool = runnable.getVdcommActualTool();
                		
                		Runnable1.PortChunk portChunk = runnable.getPortChunk();

						// a tool whose run display ports were never set up gets the default ports
                		if ((portChunk != null) && (portChunk.getPorts().size() == 0))
                		{
                			setDefaulToolChunkData(runnable,portChunk);
                		} else if(portChunk == null) {
                			setDefaulToolChunkData(runnable,portChunk);
                		}

                		// This is checked again after the defaults are applied, because a tool
                		// type with no known output ports still leaves the chunk empty.
                		if ((portChunk != null) && (portChunk.getPorts().size() > 0))
                		{
	                		PropertyReference propRefs[]   = null;
	                		PortDescription[] inputsDesc = null, outputsDesc = null;
	                		// Any exception ends the port walk for this tool only. Items and
	                		// commands already added are kept, and the status and success commands
	                		// below still follow.
	                		try
							{
								inputsDesc = actualTool.getInputs(eth);
						  	  	if (ErrorChecker.notOK (eth))
						  		{
						  	  		inputsDesc = null;
						  		}
								outputsDesc = actualTool.getOutputs(eth);
								if (ErrorChecker.notOK (eth))
								{
									outputsDesc = null;
								}

								// drop ports from the chunk that the tool no longer has
                				portChunk.cleanupPorts(inputsDesc, outputsDesc);
                				propRefs = runnable.getPropertyReferences();

		                		for (int r = 0; r < propRefs.length; r++)
		                		{
		                			framework.Property prop = propRefs[r].getProperty();

		                			if (prop instanceof Port1)
		                			{
		                				Port1 port = (Port1)prop;
		                				String portName = port.getName();
		                				
		                				if (port.isInput())
		                				{
		                					boolean selected = portChunk.isShowOnRunDisplay(portName);
		                					
		                					if (selected)
		                					{
			                					boolean readOnly = portChunk.isReadOnlyInputOnDisplay(portName);

			                					// use the custom label of the port, otherwise
			                					// the localized port name.
			                					String label = portChunk.getRunDisplayLabel(portName);
			                					if (label == null)
			                					{
			                						label = toolName + ": " + port.getLocalizedName();
			                						
			                						// A patched pass/fail input is labelled with its
			                						// patch source address instead of its own name. Only
			                						// a missing custom label reaches this.
			                						if (runnable instanceof PassFailTool && port.isPatched())
			                						{
			                							label = toolName + ": [" + port.getPatchSource().getLocalizedPortAddress() + "]";
			                						}
			                						
			                					}
			                					
			                    				VTBase vtBase = port.getValue();

			                					DataType dataType = DataType.kUnknownType;		                					
			                					WTBase wtBase = vtBase.getAsWTBase();
			                					
			                					// A non-null WTBase type wins. The description
			                					// lookup is used only when the value has none, and
			                					// kUnknownType remains if no description name
			                					// matches.
			                					if (wtBase != null)
			                					{
			                						dataType = wtBase.getDataType();
			                					} else {
			                						// fall back to the type in the tool's port descriptions
			                						if (inputsDesc != null)										  	
			                						{
			                							for (int q=0;q<inputsDesc.length;q++)
									  					{
									  						if (inputsDesc[q].getName().equals(portName))
									  						{
									  							dataType = inputsDesc[q].getType();
									  							break;
									  						}
									  					}
			                						}
			                					}
			                					
			                					// The item name is the full port address. For
			                					// example, task "Main.T1", tool "Find" and port
			                					// "Region" give "Main.T1.Find:Region".
			                					item = new BatchItem(fullName + ":" + portName, dataType, label);
			                					
			                					item.isReadOnlyInput_ = readOnly;

			                					// Only ROI and plane values get a marker ROI. Origin
			                					// lists are excluded even if they are also one of
			                					// those types.
			                					if ((vtBase instanceof VTROI || vtBase instanceof VTPlane) && !(vtBase instanceof VTOriginList))
		                						{
		                							String originPortName = getOriginPortName(vtBase,portName,actualTool);
		                							
		                							String originPortFullName = null;
		                							
		                							if (originPortName != null)
		                							{
			                							// ask the actual tool whether the origin port is valid
			    										actualTool.getAnyData(originPortName, DataType.kOrigin, eth);
			                						
					                					if (ErrorChecker.notError (eth))
					                					{		                					
					                						originPortFullName = fullName + ":" + originPortName;
					                						
						                					displayTabBatchCommand_.addGetDataCommand(originPortFullName,DataType.kOrigin);				                					
						                				}				                				
		                							}
					                				
				                					TaskROI markROI = new TaskROI(originPortFullName, originPortName, portName, vtBase, Color.RED);
				                					
				                					markROI.setRunnable(runnable);
				                					
				                					item.taskROI_ = markROI;
				                					
				                					// With no ToolOutput registered for this tool type,
				                					// the state stays 1. That still requests the success
				                					// port below.
				                					int state = 1;
				                					 
				                					ToolSetupSupport.ToolOutput toolOutput = toolOutputs_.get(typeIDString);
													if (toolOutput != null)
													{
														state = toolOutput.getPortState(portName);
													}
													 
				                					if ((state == 2) || (state == 1))
				                					{
														needToolSuccessPort = true;
				                					} else if (state == 4) {
														String stateListPort = toolOutput.getStateListPort(portName);

														// The state list port is read as a boolean list
														// under the same tool prefix, and its short name is
														// stored on the item for lookup.
														displayTabBatchCommand_.addGetDataCommand(fullName + ":" + stateListPort,DataType.kBooleanList);
														item.stateListPortName_ = stateListPort;
				                					}
				                					
				                					// Set for every ROI or plane item regardless of
				                					// state, so one tool status read is added for the
				                					// tool after its ports.
				                					needToolStatus = true;			                					
		                						}
		
			                					if (dataType == DataType.kInteger && vtBase instanceof VTEnumeratedInteger)
				                				{
				                					String[] names = ((VTEnumeratedInteger)vtBase).getLegalValues();			                					
				                					// A null or empty list of legal values leaves
				                					// enumNames_ unset, so the item is shown as a plain
				                					// integer.
				                					if (names != null && names.length > 0)
				                					{
				                						item.enumNames_ = names;
				                					}
				                				}
			                					
			                					// the input ports of a pass/fail tool are not marked as patched
			                					if ((! (runnable instanceof PassFailTool)) ||
			                						(runnable instanceof PassFailTool && ! portName.startsWith("Input")))
			                					{
			                						if (port.isPatched())
			                						{
				                						item.isPatched_ = true;
			                						}
			                					}
					                			
			                					// Image items never take the tool icon or jump path.
			                					// The first non-image item does, or else the first
			                					// shown action below.
			                					if (!foundToolItem && (dataType != DataType.kGenericImage && dataType != DataType.kColorImage))
			                					{
			                						ToolType toolType = runnable.getType(); 
			                						item.icon_ = toolType.getSmallIcon();		                						
			                						item.jumpPath_ = fullName;
			                						foundToolItem = true;
			                					}
				                				
			                					// Only input items set runnable_ here. Output items
			                					// leave it unset.
			                					item.toolTypeName_ = typeIDString;	
			                					item.runnable_ = runnable;	 			
			                					displayTabBatchItems_.add(item);

				                				displayTabBatchCommand_.addGetDataCommand(fullName + ":" + portName,dataType);
			                				}
		                				} else {
		                					// output ports are not shown for data tools
		                					ToolClassInfo toolInfo = actualTool.getToolInfo(eth);
		                					vdm.ToolType type = null;
											// If the tool info call fails, type stays null and
											// differs from kDataTool, so output ports are still
											// shown.
											if (ErrorChecker.isOK (eth))
											{
												type = toolInfo.getType();
											}
											if (type != vdm.ToolType.kDataTool)
		                					{
			                					boolean selected = portChunk.isShowOnRunDisplay(portName);
			                					
			                					if (selected)
			                					{
				                					String label = portChunk.getRunDisplayLabel(portName);
				                					if (label == null)
				                					{
				                						label = toolName + ": " + port.getLocalizedName();			                					
				                					}

				                					VTBase vtBase = port.getValue();
				                					
				                					DataType dataType = DataType.kUnknownType;
				                					
				                					WTBase wtBase = vtBase.getAsWTBase();
				                					if (wtBase != null)
				                					{
				                						dataType = wtBase.getDataType();
				                					} else {
				                						// fall back to the type in the tool's port descriptions
				                						if (outputsDesc != null)										  	
				                						{
				                							for (int q=0;q<outputsDesc.length;q++)
										  					{
										  						if (outputsDesc[q].getName().equals(portName))
										  						{
										  							dataType = outputsDesc[q].getType();
										  							break;
										  						}
										  					}
				                						}
				                					}				                					
		
				                					item = new BatchItem(fullName + ":" + portName, dataType, label);

				                					// This is the same origin and state handling as for
				                					// inputs, applied to a shown output region.
				                					if ((vtBase instanceof VTROI || vtBase instanceof VTPlane) && !(vtBase instanceof VTOriginList))
			                						{		                						
			                							String originPortName = getOriginPortName(vtBase,portName,actualTool);
			                							
			                							String originPortFullName = null;
			                							
			                							if (originPortName != null)
			                							{
				                							// ask the actual tool whether the origin port is valid
				    										actualTool.getAnyData(originPortName, DataType.kOrigin, eth);
				                						
						                					if (ErrorChecker.notError (eth))
						                					{		                					
						                						originPortFullName = fullName + ":" + originPortName;
						                						
							                					displayTabBatchCommand_.addGetDataCommand(originPortFullName,DataType.kOrigin);				                					
							                				}				                				
			                							}
			                							
					                					TaskROI markROI = new TaskROI(originPortFullName, originPortName, portName, vtBase, Color.RED);
					                					
					                					markROI.setRunnable(runnable);
					                					
					                					item.taskROI_ = markROI;
					                					
					                					int state = 1;
					                					 
					                					ToolSetupSupport.ToolOutput toolOutput = toolOutputs_.get(typeIDString);
														if (toolOutput != null)
														{
															state = toolOutput.getPortState(portName);
														}
														 
					                					if ((state == 2) || (state == 1))
					                					{
															needToolSuccessPort = true;
					                					} else if (state == 4) {
															String stateListPort = toolOutput.getStateListPort(portName);

															displayTabBatchCommand_.addGetDataCommand(fullName + ":" + stateListPort,DataType.kBooleanList);
															item.stateListPortName_ = stateListPort;
					                					}
					                					
					                					needToolStatus = true;			                					
			                						}				                					
				                					
													// Output items are flagged here, and the input-only
													// read-only flag and enum names are not set for
													// them.
													item.isOutput_ = true;
					                									
				                					if (!foundToolItem && (dataType != DataType.kGenericImage && dataType != DataType.kColorImage))
				                					{
				                						ToolType toolType = runnable.getType(); 
				                						item.icon_ = toolType.getSmallIcon();		                						
				                						item.jumpPath_ = fullName;
				                						foundToolItem = true;
				                					}
					                			
					                				item.toolTypeName_ = typeIDString;		 
					                				displayTabBatchItems_.add(item);
		
					                				displayTabBatchCommand_.addGetDataCommand(fullName + ":" + portName,dataType);
			                				}
		                				}
		                				}
		                			}
		                		}
							}
                			catch (Exception e)
							{
							}

	                		// This is added once per tool, after all its ports, and only when at
	                		// least one ROI or plane port was shown.
	                		if (needToolStatus)
	                		{
	                			displayTabBatchCommand_.addGetToolStatusCommand(fullName);
	                			// The success port is read as a boolean only when some region port
	                			// had state 1 or 2 and a success port name is registered for the
	                			// tool type.
	                			if (needToolSuccessPort && toolSuccessPorts_.containsKey(typeIDString))
	                			{
	                				String successPortName = toolSuccessPorts_.get(typeIDString);
	                				displayTabBatchCommand_.addGetDataCommand(fullName + ":" + successPortName,DataType.kBoolean);
	                			}
	                		}
                		}

	                	// Actions are handled even when the tool has no ports or the port walk
	                	// threw.
	                	Runnable1.ToolActionChunk actionChunk = runnable.getToolActionChunk();
	                			
	                	if (actionChunk != null)
	                	{
	                		String[]actions = actionChunk.getActions();
	                		
	                		for (int a=0;a<actions.length;a++)
	                		{

	                			if (actionChunk.isShowOnRunDisplay(actions[a]))
	                			{
		        					String label = actionChunk.getRunDisplayLabel(actions[a]);
		        					boolean useDefaultName = false;
		        					// A missing custom label is replaced by a localized name for
		        					// known actions. An action not listed here keeps a null label
		        					// but is still marked to use the default name.
		        					if (label == null)
		        					{
		        						if (actions[a].equals("Reset"))
		        						{
		        							label =  toolName + ": " + Localizer.getString("Reset");
		        						} else if (actions[a].equals("Run")){
	    									label =  toolName + ": " + Localizer.getString("Run");
		        						} else if (actions[a].equals("Train")){
		        							label = toolName + ": " + Localizer.getString("Train");	        						
	    								} else if (actions[a].equals("Add Image"))
	    								{
	        								label = toolName + ": " + Localizer.getString("Add_Image_Button_Label");
	    								} else if (actions[a].equals("Run Database Manager")) {
		        							label = toolName + ": " + Localizer.getString("Run_Database_Manager_Button_Label");	        						

	    								} else if (actions[a].equals("Load Database")) {
		        							label = toolName + ": " + Localizer.getString("Load_Database_Button_Label");	        						
	    								} else if (actions[a].equals("Load Font Library")) {
		        							label = toolName + ": " + Localizer.getString("OCR_load_font_library");	        						
	    								} else if (actions[a].equals("Save Font Library")) {
		        							label = toolName + ": " + Localizer.getString("OCR_save_font_library");	        						
	    								} else if (actions[a].equals("Delete")) {
		        							label = toolName + ": " + Localizer.getString("OCR_delete_character_model");	        						
	    								} else if (actions[a].equals("Delete All")) {
		        							label = toolName + ": " + Localizer.getString("OCR_delete_all_characters");	        						
	    								} else if (actions[a].equals("Rename")) {
		        							label = toolName + ": " + Localizer.getString("OCR_rename_character_model");	        						
	    								} else if (actions[a].equals("Select Golden Char")) {
		        							label = toolName + ": " + Localizer.getString("OCR_Golden_Char_Button");	        						
	    								} else if (actions[a].equals("Add Case")) {
		        							label = toolName + ": " + Localizer.getString("Add_Case_Button_Label");	        						
	    								} else if (actions[a].equals("Push To Training Image Port")){
		        							label = toolName + ": " + Localizer.getString("Push_To_Train_Image_Port_Button_Label");	        						
	    								} else if (actions[a].equals("Save Reference Image")) {
		        							label = toolName + ": " + Localizer.getString("Save_Reference_Image_Button_Label");	        						
	    								} else if (actions[a].equals("Restore Model Parameters")) {
		        							label = toolName + ": " + Localizer.getString("Restore_Model_Parameters_Button_Label");	        						
	    								} else if (actions[a].equals("Retrain From Contours")) {
		        							label = toolName + ": " + Localizer.getString("Retrain_From_Contours_Button_Label");	        						
	    								}
	    								
		        						useDefaultName = true;
		        					}
		        					// An action item has no data type and adds no get command. It
		        					// is not read from the tool.
		        					item = new BatchItem(actions[a], null, label);
		        					item.useDefaultName_ = useDefaultName;
		        					item.isAction_ = true;		 
		        					item.runnable_ = runnable;
		        					if (!foundToolItem)
		        					{
		        						ToolType toolType = runnable.getType(); 
		        						item.icon_ = toolType.getSmallIcon();		                						
		        						item.jumpPath_ = fullName;
		        						foundToolItem = true;
		        					}
		        					
		        					displayTabBatchItems_.add(item);
	                			}
	                		}
	                	}
                	}
                }
            }
        }
        // Charts are set up once, after all programs, with every pass/fail tool that had display
        // charts on, in traversal order.
        runtimeLeftPanel_.initPassFailCharts(passFailTools);
                
    }

    /**
     * Fills an empty port chunk from the ports listed for the tool's type. Each port is added and
     * shown, except "value" on a data tool and ports whose default display is ignored. Nothing is
     * added when the type has no ToolOutput or no port names.
     */
    private void setDefaulToolChunkData(Runnable1 tool, Runnable1.PortChunk portChunk)
    {
		ToolSetupSupport.ToolOutput toolOutput = toolOutputs_.get(tool.getType().getTypeId().toString());
		if (portChunk != null && toolOutput != null && !toolOutput.getAllPortNames().isEmpty())
		{
			Vector portNames = toolOutput.getAllPortNames();
			for (int n=0;n<portNames.size();n++)
			{
            	boolean selected = true;
            	if (tool instanceof DataTool1 && ((String)portNames.get(n)).equals("value"))               					
            	{
            		selected = false;
            	}
            	// ports whose default display is ignored start unselected
            	if (toolOutput.getIgnoreDefaultDisplayValue((String)portNames.get(n)))
            	{
            		selected = false;
            	}
            	// The port must be added before its display flag is set.
            	portChunk.addPort((String)portNames.get(n));
            	portChunk.setShowOnRunDisplay((String)portNames.get(n), selected);
			}
		}
    }

	private void rebuildToolPortionSummaryBatchCmd()
	{
		Vector<PassFailTool> passFailTools = new Vector<PassFailTool>();
		
		ErrorTypeHolder eth = new ErrorTypeHolder();
		Communicator communicator = vpm_.getCommunicator();
		
		VisionProgram1[] visionPrograms = communicator.getVisionPrograms();

		BatchItem item = null;
		for (int p = 0; p < visionPrograms.length; ++p)
		{
			VisionProgram1 visionProgram = visionPrograms[p];
			Task1.Reference[] taskRefs = visionProgram.getTaskReferences();
			for (int t = 0; t < taskRefs.length; ++t)
			{
				Task1 task = taskRefs[t].getTask();
				// get all tools and nodes of the task
				
				String fullTaskName = task.getFullName();
				
				ElementReference[] childTools = task.getToolList();
				VDIAbstractElement[] tools = task.getAllToolsAndNodes(childTools);	
				for(int i=0;i<tools.length;i++) {
					
					if(tools[i] instanceof PassFailTool) {
						PassFailTool psTool =(PassFailTool)tools[i];
						// see if we are displaying the pass fail chart
						if (psTool.getChartChunk().getDisplayChart())
						{
							passFailTools.add(psTool);
							// Each pass/fail tool whose chart is displayed adds three integer
							// items in the order run, pass, fail, all flagged as pass/fail data.
							String fullName = fullTaskName+"."+psTool.getName();

							String runName = fullName + ":Run Count";
							// create the BatchItem (for the Runs)
							item = new BatchItem(runName, DataType.kInteger, "");
							item.isPassFailData_ = true;
							summaryTabBatchItems_.add(item);
							summaryTabBatchCommand_.addGetDataCommand(runName, DataType.kInteger);
							
							String passName = fullName + ":Pass Count";
							// create the BatchItem (for the Passes)
							item = new BatchItem(passName, DataType.kInteger, "");
							item.isPassFailData_ = true;
							summaryTabBatchItems_.add(item);
							summaryTabBatchCommand_.addGetDataCommand(passName, DataType.kInteger);

							String failName = fullName + ":Fail Count";
							// create the BatchItem (for the Fails)
							item = new BatchItem(failName, DataType.kInteger, "");
							item.isPassFailData_ = true;
							summaryTabBatchItems_.add(item);
							summaryTabBatchCommand_.addGetDataCommand(failName, DataType.kInteger);
							
						}
					}
					

					// ROI and port items are collected only while summary ROIs are shown;
					// pass/fail counts above are collected in either case.
					if(showSummaryROIs_) {

						if(tools[i] instanceof Runnable1) {
						     Runnable1 tool = (Runnable1)tools[i];
						     String toolName = tool.getName();
						     String fullName = fullTaskName+"."+toolName;
						     String typeIDString = tool.getType().getTypeId().toString();
						     Tool actualTool = tool.getVdcommActualTool();
						     Runnable1.PortChunk portChunk = tool.getPortChunk();
						     
						     boolean foundToolItem = false;
						     boolean needToolStatus = false;
						     boolean needToolSuccessPort = false;
						     
						     // A tool with no port chunk or an empty one gets default chunk data
						     // first; the check below is repeated because only a chunk that then
						     // holds ports is scanned.
						     if (portChunk == null || portChunk.getPorts().size() == 0)
						     {
						         // if chunk data does not exist for the tool, create some
						         // default tool chunk data
						         setDefaulToolChunkData(tool, portChunk);
						     }
						     
						     if(portChunk != null && portChunk.getPorts().size()>0) {
						    	 
							     try {
								     PortDescription[] inputsDesc = actualTool.getInputs(eth);
								     // On error the descriptions become null, so cleanupPorts gets
								     // null for that side and the type lookup below falls back to
								     // kUnknownType.
								     if (ErrorChecker.notOK(eth))
								         inputsDesc = null;
								     
								     PortDescription[] outputsDesc = actualTool.getOutputs(eth);
								     if (ErrorChecker.notOK(eth))
								         outputsDesc = null;
								     
								     // cleanup the chunk based upon the actual port descriptions
								     portChunk.cleanupPorts(inputsDesc, outputsDesc);	
				
								     PropertyReference[] props = tool.getPropertyReferences();
								     for (int j = 0; j < props.length; ++j)
								     {
								         framework.Property prop = props[j].getProperty();
								         if (prop instanceof Port1)
								         {									        
								        	 Port1 port = (Port1) prop;
								        	 String portName = port.getName();
								        	 
								        	 if(port.isInput()) {
												boolean show = portChunk.isShowOnRunDisplay(portName);
												if(show) {
	
													boolean readOnly = portChunk.isReadOnlyInputOnDisplay(portName);   
													// get the display label
													String displayLabel = portChunk.getRunDisplayLabel(portName);
													if(displayLabel == null) {
														displayLabel = toolName + ": " + port.getLocalizedName();
														if(tool instanceof PassFailTool) {
															if(port.isPatched()) {
																VTPortAddress sourcePort = port.getPatchSource();
																displayLabel = toolName + ": [" + sourcePort.getLocalizedPortAddress() + "]";
															}
														}
													}
									 
													VTBase vtBase = port.getValue();
												    // get the port type
													DataType dataType = DataType.kUnknownType;
													WTBase wtBase = vtBase.getAsWTBase();
													if(wtBase != null) {
														dataType = wtBase.getDataType();
													}
												    // if that fails, get the type from the port description
												    else if (inputsDesc != null)
												    {
												        for (int k = 0; k < inputsDesc.length; ++k)
												        {
												            if (inputsDesc[k].getName().equals(portName))
												            {
												                dataType = inputsDesc[k].getType();
												                break;
												            }
												        }
												    }
													
													// create the BatchItem
													item = new BatchItem(fullName+":"+portName, dataType, displayLabel);
													item.isReadOnlyInput_ = readOnly;

													// an ROI or plane also needs its origin port
													if((vtBase instanceof VTROI || vtBase instanceof VTPlane) && !(vtBase instanceof VTOriginList)) {
														
													    String originPortName = getOriginPortName(vtBase, portName, actualTool);
														
													    String originPortFullName = null;
														if(originPortName != null) {
															
															// The origin is read once on the live tool to check
															// that the port exists; only when that read raises
															// no error is it added to the batch, otherwise the
															// ROI keeps a null full origin name.
															actualTool.getAnyData(originPortName, DataType.kOrigin, eth);
															if(ErrorChecker.notError(eth)) {
																originPortFullName = fullName+":"+originPortName;
																summaryTabBatchCommand_.addGetDataCommand(originPortFullName, DataType.kOrigin);				
															}
														}
														
														// create the object to represent the ROI's origin to support the capability 
														// to graphically represent the ROI
														TaskROI markROI = new TaskROI(originPortFullName, originPortName, portName, vtBase, Color.RED);
														
														// keep the tool so the ROI's display state can be looked up
														markROI.setRunnable(tool);
														
														item.taskROI_ = markROI;
														
														// get the port state from the tool output info
														int portState = 1;
														ToolSetupSupport.ToolOutput toolOut = toolOutputs_.get(typeIDString);
														if(toolOut != null) {
															portState = toolOut.getPortState(portName);
														}
														// A missing tool output entry counts as state 1, so
														// such a tool fetches its success port; states 2 and
														// 1 both rely on that boolean port, while state 4
														// takes its status from a boolean list port instead.
														if(portState == 2 || portState == 1) {
															needToolSuccessPort = true;
														}
														else if(portState == 4) {
															// ask the tool output info what port has 
															// the list of booleans to be used as the status
															String sPortName = toolOut.getStateListPort(portName);
												            summaryTabBatchCommand_.addGetDataCommand(fullName+":"+sPortName, DataType.kBooleanList);
												            item.stateListPortName_ = sPortName;
														}
														
														needToolStatus = true;
													}
													
													// it is an enumerated integer
													if(dataType == DataType.kInteger && vtBase instanceof VTEnumeratedInteger) {
														String[] enumNames = ((VTEnumeratedInteger)vtBase).getLegalValues();
														if(enumNames != null && enumNames.length>0) {
															item.enumNames_ = enumNames;
														}
													}
													
													// mark patched ports
													if(!(tool instanceof PassFailTool) || (tool instanceof PassFailTool && !portName.startsWith("Input"))) {
														if(port.isPatched()) {
															item.isPatched_ = true;
														}
													}
													
													// for display
													if(!foundToolItem && dataType != DataType.kGenericImage && dataType != DataType.kColorImage)
													{
														// get the icon for the tool
														ToolType toolType = tool.getType();
														ImageIcon toolIcon = toolType.getSmallIcon(); 
														item.icon_ = toolIcon;
														item.jumpPath_ = fullName;
														foundToolItem = true;
													}
													
													item.toolTypeName_ = typeIDString;
													item.runnable_ = tool;
													
													// add to the vector which holds the batch items
													summaryTabBatchItems_.add(item);
							
													// fetch the ROI data
													if((vtBase instanceof VTROI || vtBase instanceof VTPlane) && !(vtBase instanceof VTOriginList)) {
														summaryTabBatchCommand_.addGetDataCommand(fullName+":"+portName, dataType);
													}
												}
								        	 }	// end if input port
								        	 else {
									        	 // check for the output port
									        	 ToolClassInfo toolInfo = actualTool.getToolInfo(eth);
									        	 
									        	 vdm.ToolType type = null;
									        	 if(ErrorChecker.isOK(eth)) {
									        		 type = toolInfo.getType();
									        	 }
									        	 
									        	 // Outputs of data tools are never shown. If the tool
									        	 // info cannot be read, the type stays null and the
									        	 // outputs are treated as shown.
									        	 if(type != vdm.ToolType.kDataTool) {
										        	 boolean show = portChunk.isShowOnRunDisplay(portName);
										        	 
										        	 if(show) {
															// get the display label
															String displayLabel = portChunk.getRunDisplayLabel(portName);
															if(displayLabel == null) {
																displayLabel = toolName + ": " + port.getLocalizedName();
															}
											 
															VTBase vtBase = port.getValue();
										    				// get the port type
															DataType dataType = DataType.kUnknownType;
															WTBase wtBase = vtBase.getAsWTBase();
															if(wtBase != null) {
																dataType = wtBase.getDataType();
															}
														    // if that fails, get the type from the port description
														    else if (outputsDesc != null)
														    {
														        for (int k = 0; k < outputsDesc.length; ++k)
														        {
														            if (outputsDesc[k].getName().equals(portName))
														            {
														                dataType = outputsDesc[k].getType();
														                break;
														            }
														        }

														    }
															
															// create the BatchItem
															item = new BatchItem(fullName+":"+portName, dataType, displayLabel);
	
															// an ROI or plane also needs its origin port
															if((vtBase instanceof VTROI || vtBase instanceof VTPlane) && !(vtBase instanceof VTOriginList)) {
																
															    String originPortName = getOriginPortName(vtBase, portName, actualTool);  																															
																
															    String originPortFullName = null;
																if(originPortName != null) {
																	
																	// Same existence check as for input ports: an origin
																	// port that cannot be read is left out of the batch
																	// and the ROI gets a null full origin name.
																	actualTool.getAnyData(originPortName, DataType.kOrigin, eth);
																	if(ErrorChecker.notError(eth)) {
																		originPortFullName = fullName+":"+originPortName;
																		summaryTabBatchCommand_.addGetDataCommand(originPortFullName, DataType.kOrigin);
																	}
																}
																
																// create the object to represent the ROI's origin to support the 
																// capability to graphically represent the ROI
																TaskROI markROI = new TaskROI(originPortFullName, originPortName, portName, vtBase, Color.RED);
																
																// keep the tool so the ROI's display state can be looked up
																markROI.setRunnable(tool);
																
																item.taskROI_ = markROI;
																
																// get the port state from the tool output info
																int portState = 1;
																ToolSetupSupport.ToolOutput toolOut = toolOutputs_.get(typeIDString);
																if(toolOut != null) {
																	portState = toolOut.getPortState(portName);
																}
																if(portState == 2 || portState == 1) {
																	needToolSuccessPort = true;
																}
																else if(portState == 4) {
																	// ask the tool output info what port has 
																	// the list of booleans to be used as the status
																	String sPortName = toolOut.getStateListPort(portName);
														            summaryTabBatchCommand_.addGetDataCommand(fullName+":"+sPortName, DataType.kBooleanList);
														            item.stateListPortName_ = sPortName;
															
																}
																needToolStatus = true;
															}

															item.isOutput_ = true;
	
															// for display
															if(!foundToolItem && dataType != DataType.kGenericImage && dataType != DataType.kColorImage)
															{
																// get the icon for the tool
																ToolType toolType = tool.getType();
																ImageIcon toolIcon = toolType.getSmallIcon(); 
																item.icon_ = toolIcon;
																item.jumpPath_ = fullName;
																foundToolItem = true;
															}
															
															item.toolTypeName_ = typeIDString;
															
															// add to the vector which holds the batch items
															summaryTabBatchItems_.add(item);
				
															// fetch the ROI data
															if((vtBase instanceof VTROI || vtBase instanceof VTPlane) && !(vtBase instanceof VTOriginList)) {
																summaryTabBatchCommand_.addGetDataCommand(fullName+":"+portName, dataType);
															}
														}
									        	 }	// end if not a data tool
								        	 }	// end else it is an output port
								         }
								     }	// end for all props
							     }
							     catch(Exception e) { }
							     
							     // add the tool status to the batch item
							     if(needToolStatus) {
							        // One tool status request per tool, made once after all its
							        // ports are scanned, and only when at least one ROI or plane
							        // port was shown.
							        summaryTabBatchCommand_.addGetToolStatusCommand(fullName);
							        
							        if(needToolSuccessPort) {
							        	// have we previously determined the success port for this tool?
								    	if(toolSuccessPorts_.containsKey(typeIDString)) {
								    		String toolPortName = toolSuccessPorts_.get(typeIDString);
								        	summaryTabBatchCommand_.addGetDataCommand(fullName+":"+toolPortName, DataType.kBoolean);
								    	}
							        }
							     }
						     } // end if the tool has a default chunk or data
					    } // end if the tool is a runnable
					}	// end if we are showing the summary ROIs
					
					
				}	// end for all tools in the task
				
			}
		}

		// The charts are set up from every pass/fail tool with a displayed chart, in program, task
		// and tool order.
		getSummaryChartPane().initPassFailCharts(passFailTools);
		return;
	}
	
	private void refreshROIDisplayStateInfo(boolean doingDisplayTab) {
		
		// Builds a fresh table so entries for ports no longer in the batch are dropped; states
		// already known for a port are kept.
		Hashtable<String, Boolean> newStates = new Hashtable<String, Boolean>();
		Vector<BatchItem> batchItems = (doingDisplayTab) ? displayTabBatchItems_ : summaryTabBatchItems_;
		
		int size = batchItems.size();
		for(int i=0;i<size;i++) {
			BatchItem item = batchItems.get(i);
			if(item.taskROI_ != null) {
				String key = item.portName_;
				// A state kept from an earlier pass takes precedence over the port chunk, so a
				// display choice persists across rebuilds.
				if(roiDisplayStates_.containsKey(key)) {
					Boolean state = roiDisplayStates_.get(key);
					newStates.put(key, state);
					// let the task ROI know not to display it if the retrieved state requires it
					item.taskROI_.setDisplayable(state);
				}
				else {
					// we have to determine the display state ourselves:
					// ask the tool's port chunk, otherwise it is displayed
					boolean displayable = true;
					Runnable1 runnable = item.taskROI_.getRunnable();
					if(runnable != null) {
						Runnable1.PortChunk portChunk = runnable.getPortChunk();
						if(portChunk != null) {
							displayable = portChunk.isDisplayROIOnRunDisplayImage(item.taskROI_.getName());
							item.taskROI_.setDisplayable(displayable);
						}
					}
					
					Boolean state = new Boolean(displayable);	
					newStates.put(key, state);
				}
			}
		}
		
		roiDisplayStates_ = newStates;
		
		return;
	}
	
	void snapToSize() {
		runtimeLeftPanel_.snapToSize();
	}
	
	// rebuilds the batch command of the tab on top if needed and updates its display
	void refresh() {
		refresh(false);
	}
	
	/**
	 * Only the tab on top is refreshed; with neither tab on top this does nothing. The batch is
	 * rebuilt before ROI states are refreshed because the states are keyed by the new batch items.
	 */
	void refresh(boolean initializingTab) {
		if (vpm_.isMyCameraTabOnTop()) {
			if (needToRebuildDisplayBatch())
				rebuildDisplayBatchCommand();
			refreshROIDisplayStateInfo(true);
			resetRunState();
			getDataAndUpdateDisplaySync(true);
		}
		else if (vpm_.isSummaryTabOnTop()) {
			// The flag is set only for the summary refresh and cleared afterwards, so it holds
			// just while that synchronous update runs.
			initializingTab_ = initializingTab;
			if (needToRebuildSummaryBatch())
				rebuildSummaryBatchCommand();
			refreshROIDisplayStateInfo(false);
			resetRunState();
			getDataAndUpdateDisplaySync(true);
			initializingTab_ = false;
		}
		return;
	}
	
	private void deletingElement(Element element) {
		if(element instanceof Runnable1) {
			Runnable1 runToDelete = (Runnable1)element;
			String fullName = runToDelete.getVdcommRunFullToolName();
			// Removes every stored ROI state whose key starts with the deleted tool's full name,
			// which also matches other tools whose names share that prefix.
			Enumeration keys = roiDisplayStates_.keys();
			while(keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				if(key.startsWith(fullName)) {
					roiDisplayStates_.remove(key);
				}
			}
		}
		
		return;
	}
	
	// remove the backings of the current batch commands
	private void disconnected() {
		// Everything tied to the connection is dropped and both batches are marked out of date
		// with no device state, so the next refresh rebuilds them.
		roiDisplayStates_.clear();
		
		// display tab related
		displayTabBatchItems_.clear();
		displayTabBatchCommand_ = new BatchCommand();
		displayBatchOutOfDate_ = true;
		displayBatchDeviceState_ = null;
		displayTabRuntimeItems_.clear();
		
		displayTabImages_.clear();
		displayTabImageNames_.clear();
		
		summaryTabBatchItems_.clear();
		summaryTabBatchCommand_ = new BatchCommand();
		summaryBatchOutOfDate_ = true;
		summaryBatchDeviceState_ = null;
		summaryTabRuntimeItems_.clear();
		
		summaryTabImages_.clear();
		summaryTabImageNames_.clear();
		
		needToInitROIs_ = true;
		
		// Runs against the now empty display batch, which leaves the ROI state table empty.
		refreshROIDisplayStateInfo(true);
		
		resetRunState();
		runtimeRightPanel_.initThumbnails(null);
		
		// update the images and iconized window list.
		updateComponents(false);		
	}
	
	ROIEditor[] getROIEditors() {
		return runtimeRightPanel_.getROIEditors();
	}
	
	ROIEditor[] getSummaryTabROIEditors() {
		return summaryImagePane_.getROIEditors();
		
	}
	
	private String getOriginPortName(VTBase roi, String portName, Tool actualTool)
	{
		String outputOrigin = null;
	 
		// Only VTROI values get an origin, and never the port named "value"; a VTPlane that is not
		// a VTROI therefore returns null.
		if(roi instanceof VTROI && !portName.equals("value")) {

	        // default origin port
	        outputOrigin = "Tool Origin";

	        if (roi instanceof VTMultiResContourModel ||
	        	roi instanceof VTCorrelationModel ||
	        	roi instanceof VTCircleCorrelationModel )
	        {
	            outputOrigin = "Output Best Origin Relative To RWC";
	        }
	        else if (roi instanceof VTOrigin)
	        {
                // these origin ports get no origin of their own
                if (
                        portName.equals("Perpendicular ROI Origin") ||
                        portName.equals("Tool Origin") ||
                        portName.equals("Intersection Relative To RWC") ||
                        portName.equals("Output Best Origin Relative To RWC") ||
                        portName.equals("Output Origin Relative To RWC")
                        )
                {
                    outputOrigin = null;
                }
	        }
	        else if (roi instanceof VTWideLineSegment)
	        {
	            ErrorTypeHolder eth = new ErrorTypeHolder();
	            // Stays -1 when the positioning method cannot be read, which selects the tool
	            // origin in both branches below.
	            int relativeOriginType = -1;
	            WTInteger wtRelOT = actualTool.getIntegerData("Relative ROI Positioning Method", eth);
	            if (ErrorChecker.notError(eth)) relativeOriginType = wtRelOT.getVal();

	            if (portName.equals("Primary ROI") || portName.equals("Secondary ROI"))
	            {
                    if (relativeOriginType == 2) outputOrigin = "Relative ROI Origin";
                    else outputOrigin = "Tool Origin";
	            }
	            else if (portName.equals("Perpendicular ROI"))
	            {
                    outputOrigin = "Perpendicular ROI Origin";
                    // The read serves only as an existence test. If it fails, a positioning method
                    // of 1 falls back to the relative origin; any other value, including -1 when
                    // the method could not be read, falls back to the tool origin.
                    actualTool.getAnyData(outputOrigin, DataType.kOrigin, eth);	// test for existence
                    if (ErrorChecker.isError(eth))
                    {
                        // does not exist
                        if (relativeOriginType == 1) outputOrigin = "Relative ROI Origin";
                        else outputOrigin = "Tool Origin";
                    }
	            }
	        }

		}	// end if the item is a ROI
		
		return outputOrigin;
		
	}	// end of getOriginPortName
	
	private void rebuildColumnVectors()
	{
		// With the face lift on the table columns are not kept at all.
		if (ConsoleUtils.getInstance().isFaceLiftOn())
			return;
		
        // reset each of the column vectors
        // and add the new entry to each one
		toolIcons_.clear();
		portNames_.clear();
		currentValues_.clear();
		controls_.clear();
		
        int size = displayTabRuntimeItems_.size();

        for (int i = 0; i < size; ++i)
        {
        	RuntimeItem item = displayTabRuntimeItems_.get(i);
            toolIcons_.add(item.getIcon());
            portNames_.add(item.getPortName());
            currentValues_.add(item.getValueString());
            controls_.add(item.getControl());
        }

        // The column vectors are always rebuilt, but are placed in the table model only while this
        // camera tab is on top.
        if (vpm_.isMyCameraTabOnTop()) {
            // insert the column vectors into the table
            RuntimeTableModel tableModel = (RuntimeTableModel) table_.getModel();
            Vector data = tableModel.getDataVector();
            // remove old data
            data.clear();

	        // The four vectors are added in icon, port name, value, control order, which is the
	        // column order of the table.
	        data.add(toolIcons_);
	        data.add(portNames_);
	        data.add(currentValues_);
	        data.add(controls_);
        }
	}
	
	private void updateColumnVectors()
	{
		if (!ConsoleUtils.getInstance().isFaceLiftOn())
		{
	        // A size change means items were added or removed, so all columns are rebuilt;
	        // otherwise only the value strings change.
	        if (toolIcons_.size() != displayTabRuntimeItems_.size())
	            rebuildColumnVectors();
	        else
	        {
	            // only the current value strings need updating
	            for (int i = 0; i < displayTabRuntimeItems_.size(); i++)
	            {
	            	RuntimeItem item = displayTabRuntimeItems_.get(i);
	                currentValues_.setElementAt(item.getValueString(), i);
	            }
	        }
		}

        // Both size flags are set even when the face lift skips the column update.
        updateControlDisplaySizes_ = true;
        updateValueDisplaySizes_ = true;

        table_.revalidate();
	}



    /**
     * Display area of the run tab: the image pane with the thumbnails below it,
     * or a prompt when there is no connection or no program is loaded.
     */
    class RuntimeDisplayComponent extends JComponent{

        private JSplitPane splitPane_;
        private JPanel topComponent_;
        private ImagePane imagePane_;
        private ImagePane topImageComponent_;
        private ThumbnailPane bottomComponent_;
        private JPanel noConnectionPrompt_;
        private JPanel noProgramsLoadedPrompt_;
        private int lastDividerLocation_;
        private JButton connectButton_;
        
        private SplitterChangeListener_ splitterChangeListener_;
            
        RuntimeDisplayComponent(){
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
               //initialize plain looking view
                setLayout(new BorderLayout(0, 0));
                splitPane_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
                add(splitPane_, BorderLayout.CENTER);
                bottomComponent_ = new ThumbnailPane();
                splitPane_.setBottomComponent(bottomComponent_);
                topImageComponent_ = new ImagePane(bottomComponent_);
                splitPane_.setTopComponent(topImageComponent_);
                Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                // Start the divider at two thirds of the screen height, e.g. 1080 * 0.66 = 712
                // pixels, leaving the lower third for the thumbnails.
                lastDividerLocation_ = (int)(screenDim.getHeight() * 0.66);
                splitPane_.setDividerLocation(lastDividerLocation_);
                splitterChangeListener_ = new SplitterChangeListener_();
                splitPane_.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, splitterChangeListener_);
                noConnectionPrompt_ = createNoConnectionPrompt();
                noProgramsLoadedPrompt_ = createNoProgramsLoadedPrompt();
                splitPane_.setContinuousLayout(true);
            }else{
                //initialize faceLift look and feel view
                //top half is image
                 setLayout(new BorderLayout(0, 0));
                splitPane_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
                bottomComponent_ = new ThumbnailPane();
                topComponent_ =  new JPanel(new BorderLayout());
                topComponent_.setBorder(new EmptyBorder(0,0,0,0));
                imagePane_ = new ImagePane(bottomComponent_);
                topComponent_.add(imagePane_, BorderLayout.CENTER);
                Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                // Same two-thirds start as the plain view; with a 1080 pixel screen the divider
                // sits at 712.
                lastDividerLocation_ = (int)(screenDim.getHeight() * 0.66);
                splitPane_.setDividerLocation(lastDividerLocation_);
                splitterChangeListener_ = new SplitterChangeListener_();

                splitPane_.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, splitterChangeListener_);
                noConnectionPrompt_ = createNoConnectionPrompt();
                noProgramsLoadedPrompt_ = createNoProgramsLoadedPrompt();
            }
            // Only the width is forced down to 100 so the outer split can shrink this side; the
            // current minimum height is kept as it is.
            setMinimumSize(new Dimension(100, (int) getMinimumSize().getHeight()));
        }

        private JPanel createNoConnectionPrompt(){
            Font promptFont = new Font("Dialog", Font.PLAIN, 12);
            JLabel prompt = new JLabel(Localizer.getString("Display_Tab_Task_Selection")+":");
            prompt.setBorder(new EmptyBorder(0, 0, 20, 0));
            connectButton_ = new JButton(Localizer.getString("Display_Tab_Connect_Prompt"));
            connectButton_.setPreferredSize(new Dimension(500, 40));
            ImageIcon listIcon= new ImageIcon(getClass().getResource("images/disconnectedPrompt.png"));
            connectButton_.setIcon(listIcon);
            connectButton_.setHorizontalAlignment(SwingConstants.LEFT);
            connectButton_.setIconTextGap(10);
            connectButton_.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   vpm_.toolBar_.connectButton_.doClick();
               }
            } );
            if(ToolSetupSupport.useSystemFont() == false){
                prompt.setFont(promptFont);
                connectButton_.setFont(promptFont);
            }
            JPanel outterPanel = new JPanel();
            outterPanel.setLayout(new com.borland.jbcl.layout.VerticalFlowLayout());
            ((com.borland.jbcl.layout.VerticalFlowLayout) 
                outterPanel.getLayout()).setVgap(0);
            outterPanel.setBorder(new EmptyBorder(50, 20, 50, 20));
            outterPanel.add(prompt);
            outterPanel.add(connectButton_);
            
            return outterPanel;
        }

        /**
         * Builds the prompt shown when no program is loaded: one button to
         * pick a program from the parts list and one to create a new program.
         */
        private JPanel createNoProgramsLoadedPrompt(){
            Font promptFont = new Font("Dialog", Font.PLAIN, 12);
            JLabel prompt = new JLabel(Localizer.getString("Display_Tab_Task_Selection")+":");
            prompt.setBorder(new EmptyBorder(0, 0, 20, 0));
            listButton_ = new JButton(Localizer.getString("Vision_System_Load_RB"));
            listButton_.setPreferredSize(new Dimension(500, 40));
             ImageIcon listIcon= new ImageIcon(getClass().getResource("images/loadProgramPrompt.png"));
            listButton_.setIcon(listIcon);
            listButton_.setHorizontalAlignment(SwingConstants.LEFT);
            listButton_.setIconTextGap(10);
            tabButton_ = new JButton(Localizer.getString("Display_Tab_Create_File_Prompt"));
            tabButton_.setPreferredSize(new Dimension(500, 40));
             ImageIcon loadIcon= new ImageIcon(getClass().getResource("images/newProgramPrompt.png"));
            tabButton_.setIcon(loadIcon);
            tabButton_.setHorizontalAlignment(SwingConstants.LEFT);
            tabButton_.setIconTextGap(10);
            listButton_.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   handlePromptButtons(true);
               }
            } );
            tabButton_.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   handlePromptButtons(false);
               }
            } );
            if(ToolSetupSupport.useSystemFont() == false){
                prompt.setFont(promptFont);
                listButton_.setFont(promptFont);
                tabButton_.setFont(promptFont);
            }
            JPanel outterPanel = new JPanel();
            outterPanel.setLayout(new com.borland.jbcl.layout.VerticalFlowLayout());
            ((com.borland.jbcl.layout.VerticalFlowLayout)
                outterPanel.getLayout()).setVgap(0);
            outterPanel.setBorder(new EmptyBorder(50, 20, 50, 20));
            outterPanel.add(prompt);
            outterPanel.add(listButton_);
            outterPanel.add(tabButton_);

            return outterPanel;
        }



        /**
         * Shows the connect prompt in the top half, keeping the divider where it was.
         */
        void noConnection(){
            // Read the divider before swapping the top component, because setTopComponent can
            // relayout the split pane and move it; the saved value is put back right after.
            lastDividerLocation_ = splitPane_.getDividerLocation();
            splitPane_.setTopComponent(noConnectionPrompt_);
            splitPane_.setDividerLocation(lastDividerLocation_);
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                // In the plain view the left runtime panel is told to take its largest size while
                // nothing is connected.
                runtimeLeftPanel_.topPaneComponent_.setMaxSize();
            }
        }

        /**
         * Shows the image pane when programs are loaded, otherwise the load prompt;
         * the list button is enabled only when a program can be loaded.
         */
        void programsLoaded(boolean loaded){
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                if(loaded){
                    splitPane_.setTopComponent(topImageComponent_);
                    // The split pane is hidden while the top component and divider change, so the
                    // intermediate layout is not shown; the invokeLater below shows it again.
                    splitPane_.setVisible(false);
                    // With no image panels yet, the divider goes to half the screen height, e.g.
                    // 1080 * 0.5 = 540, instead of keeping an old location.
                    if(topImageComponent_.imagePanels_.isEmpty()){
                        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                        lastDividerLocation_ = (int)(screenDim.getHeight() * 0.5);
                        splitPane_.setDividerLocation(lastDividerLocation_);
                    }
                } else {
                    splitPane_.setTopComponent(noProgramsLoadedPrompt_);
               
                    // Queried before the size check but used only when the parts list has entries.
                    boolean isLockedBySomeoneElse = !vpm_.getCommunicator().getVisionDevice().hasLockingPrivileges();
                    // With an empty parts list there is nothing to load, so the list button stays
                    // off whatever the connection, security or lock state.
                    if(partsListComboBox_.getModel().getSize() == 0){
                        listButton_.setEnabled(false);
                    }else{
                        // Loading is allowed only offline, when secure access is granted, and when
                        // no other client holds the device lock.
                        listButton_.setEnabled(!online_ && secureAuthorized_ && 
                        !isLockedBySomeoneElse);
                    }
                }
                // restore the divider and show the split pane once the layout has settled
                SwingUtilities.invokeLater( new Runnable(){
                    public void run(){
                        splitPane_.setDividerLocation(lastDividerLocation_);
                        splitPane_.setVisible(true);
                    }
                });
            } else {
                 if(loaded){
                    // The face-lift view swaps the content of a plain panel instead of the split
                    // pane's top component, so no divider handling is needed here.
                    topComponent_.removeAll();
                    topComponent_.add(imagePane_, BorderLayout.CENTER);

                } else {
                   topComponent_.removeAll();
                   topComponent_.add(noProgramsLoadedPrompt_, BorderLayout.CENTER);
                   
                    boolean isLockedBySomeoneElse = !vpm_.getCommunicator().getVisionDevice().hasLockingPrivileges();
                    if(partsListComboBox_.getModel().getSize() == 0){
                        listButton_.setEnabled(false);
                    }else{
                        listButton_.setEnabled(!online_ && secureAuthorized_ && 
                        !isLockedBySomeoneElse);
                    }
                }
            }
        }

        private void handlePromptButtons(boolean userClickedList){
            if(userClickedList){
                // The list button only highlights the parts list combo box; the user still picks
                // the program from it.
                partsListComboBox_.setPromptHightlight(true);
            }else{
                //user clicked create new file button, change tabs
                partsListComboBox_.setPromptHightlight(false);
                // The run button is clicked before the new program button so the toolbar changes
                // tabs first and the new program is then created in that state.
                vpm_.getToolBar().runButton_.doClick();
                vpm_.getToolBar().newProgramButton_.doClick();
            }
        }

        void disableAll(){
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.disableAll();
            }else{
                imagePane_.disableAll();
            }
            bottomComponent_.disableAll();
        }

        void reenableAll(){
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.reenableAll();
            }else{
                imagePane_.reenableAll();
            }
            bottomComponent_.reenableAll();
        }

        void abandonDevice(){
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.abandonDevice();
            }else{
                imagePane_.abandonDevice();
            }
            bottomComponent_.abandonDevice();
        }

        void initThumbnails(Task1 task){
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.initThumbnails(task);
            }else{
                imagePane_.initThumbnails(task);
            }
        }

        private void updateComponents(boolean summaryOnTop, boolean newImage) {
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.updateComponents(summaryOnTop, newImage);
            } else{
                imagePane_.updateComponents(summaryOnTop, newImage);
            }
        }

        private void modeChanged(int mode, int prevMode) {
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.modeChanged(mode, prevMode);
            } else{
                imagePane_.modeChanged(mode, prevMode);
            }
        }

         void initROIs() {
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.initROIs();
            } else{
                 imagePane_.initROIs();
            }
        }

        void unselectAll() {
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.unselectAll();
            } else{
                imagePane_.unselectAll();
            }
        }

        void updateROI(TaskROI taskROI, boolean updateSelection){
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.updateROI( taskROI,  updateSelection);
            } else{
                imagePane_.updateROI( taskROI, updateSelection);
            }
        }

        ROIEditor[] getROIEditors(){
             if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                 return topImageComponent_.getROIEditors();
             }
             return  imagePane_.getROIEditors();
        }

        // When the splitter moves, the new divider location is recorded only if the
        // user moved it, not if the application or a tab change did.
        private class SplitterChangeListener_ implements PropertyChangeListener{
            public void propertyChange(PropertyChangeEvent event) {
                // A divider move caused by a tab change is undone by putting back the last
                // recorded location.
                if(updatingDueToTabChange_ == true){
                    splitPane_.setDividerLocation(lastDividerLocation_);
                }else if (!updatingDueToAppChange_) {
                    // splitPane_.isVisible() tells whether the split pane is being shown
                    if(splitPane_.isVisible()) lastDividerLocation_ = splitPane_.getDividerLocation();
                }
                // Both flags last for a single divider event only; they are cleared here whichever
                // branch ran, so the next move counts as the user's unless a flag is set again.
                updatingDueToAppChange_ = false;
                updatingDueToTabChange_ = false;
            }
        }
    }

    /**
     * Returns the theme's "control" color with its brightness raised by 10%, clamped to 1.0; e.g.
     * a brightness of 0.8 becomes 0.88, while 0.95 would give 1.045 and is cut to 1.0.
     */
    private static Color getCellBackgroundColor(){
        // a slightly lighter shade of the theme's control color
        Color mediumGray = UIManager.getColor("control");
        float hsb[] = Color.RGBtoHSB(mediumGray.getRed(),
           mediumGray.getGreen(),mediumGray.getBlue(), null);
        hsb[2] = (float)(hsb[2] * 1.1);
        if(hsb[2] > 1.0f){
            hsb[2] = 1.0f;
        }
        Color lightGray = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
        return lightGray;
    }

    /**
       Image display panel holding a set of image panels.
     **/
    class ImagePane extends JTabbedPane implements ChangeListener, FontLibraryEventListener, OCRSetEventListener, CharacterContourLibraryEventListener
    {
        private Vector<BaseImagePanel> imagePanels_ = new Vector<BaseImagePanel>();
        private Vector<FontLibraryPanel> fontLibPanels_ = new Vector<FontLibraryPanel>();
        private Vector<CharacterContourLibraryPanel> ccLibPanels_ = new Vector<CharacterContourLibraryPanel>();
        private Vector<PatternDatabasePanel> patternLibPanels_ = new Vector<PatternDatabasePanel>();
        private Vector<OCRSetPanel> ocrTrainingSetPanels_ = new Vector<OCRSetPanel>();
        private Vector<PatternSortDatabaseViewer> patternSortViewerPanels_ = new Vector<PatternSortDatabaseViewer>();
        private Vector<FontDataPanel> fontDataPanels_ = new Vector<FontDataPanel>();
        private Vector<PatternFindModelPanel> patternFindModelPanels_ = new Vector<PatternFindModelPanel>();
        private Vector<ShapeFindModelPanel> shapeFindModelPanels_ = new Vector<ShapeFindModelPanel>();
        private ThumbnailPane thumbnailPane_;
        private Border normalBorder_;
        private Color failedBorderColor_;
        private Color passedBorderColor_;
        private int lastImageTab_;
        
        ImagePane(ThumbnailPane thumb){
            setTabPlacement(JTabbedPane.BOTTOM);
            thumbnailPane_  = thumb;
            failedBorderColor_ = Color.RED;
            passedBorderColor_ = Color.GREEN;
            normalBorder_ =  BorderFactory.createLineBorder(UIManager.getColor("control"), 5);
            // Using the ChangeListener to detect tab changed events instead of
            // PropertyChangeListener to the 'selectedComponent'
            addChangeListener(this);
            lastImageTab_ = -1;
            // Without a thumbnail pane the tabs are drawn by ImageTabbedPaneUI.
            if(thumb == null){
                setUI(new ImageTabbedPaneUI());
            }
        }
        void disableAll(){
        }
        void reenableAll(){
        }
        /**
         * Each image panel's ROI editor stops notifying this panel and is released, and the panel
         * is removed from the list through the iterator so the vector is not changed under the
         * loop.
         */
        void abandonDevice(){
            try{
                Iterator<BaseImagePanel> iter = imagePanels_.iterator();
                while(iter.hasNext()){
                    BaseImagePanel panel = iter.next();
                    panel.getROIEditor().removeNotificationListener(roiEdNotificationListener_);
                    panel.getROIEditor().release();
                    iter.remove();
                }
            }catch(Exception e){
                // failures while releasing the editors are ignored
            }
            // Removes every tab, including library and model panels that are not in imagePanels_.
            removeAll();
        }
        //Depending on selected tab (vs previous selected tab)
        // the background color of the tab needs to change.
        public void stateChanged(ChangeEvent e)
        {
            boolean update3DImage = false;
            // Only tabs whose component is an ROIEditor, but not a PatternFindModelPanel, get
            // their image refreshed; other tabs just get the color update below.
            if(getSelectedIndex() >= 0 && getComponentAt(getSelectedIndex()) instanceof ROIEditor 
                    && !(getComponentAt(getSelectedIndex()) instanceof PatternFindModelPanel)){
                    
                   ROIEditor selectedEditor = (ROIEditor)getComponentAt(getSelectedIndex());
                   BaseImagePanel selectedImagePanel = null;
                   // Matched by identity, since the tab holds the editor itself and not the
                   // BaseImagePanel that owns it.
                   for(int i=0; i < imagePanels_.size(); i++ ){
                         if(imagePanels_.get(i).getROIEditor() == selectedEditor) {
                             selectedImagePanel = imagePanels_.get(i);
                             break;
                         }
                   }
                   if(selectedImagePanel != null){
                       WTImage wtImage = selectedImagePanel.getROIEditor().getImage();
                       // view mode 2 is the 3D view
                       update3DImage = (selectedImagePanel.getROIEditor().getImageViewMode().getValue() == 2);
                       // The image is redrawn from the editor's current image, then the 3D viewer
                       // or the 2D canvas is brought forward to match the view mode.
                       selectedImagePanel.updateImage(wtImage,false,update3DImage);
                       if(update3DImage)
                           selectedImagePanel.getROIEditor().show3DViewer();
                       else
                           selectedImagePanel.getROIEditor().showDisplayCanvas();
                   }
            }
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                // The old index is checked against the tab count because tabs may have been
                // removed since it was saved.
                if(lastImageTab_ != -1 && lastImageTab_ < getTabCount()){
                    setBackgroundAt(lastImageTab_, VPM.unselectedTabColor_);
                }
                // getSelectedIndex returns -1 when no tab is selected, for example after
                // removeAll, and then no tab is colored.
                lastImageTab_ = getSelectedIndex();
                if(lastImageTab_ != -1){
                  setBackgroundAt(lastImageTab_, UIManager.getColor("control"));
                }
            }
        }
			
			private void addImage(WTImage wtImage, String imageName, String imageToolName, int imageNum, boolean summaryTabOnTop) {
				// A panel is created only when imageNum is past the end of imagePanels_, so images
				// must arrive in order 0, 1, 2...; a gap would make insertTab or the get below
				// fail.
				if (imageNum + 1 > imagePanels_.size()) {
				    // The summary task is used only when the summary tab is on top and a summary
				    // task exists; otherwise the display task is used, so a null summary task
				    // never reaches the panel.
				    Task1 task = (summaryTabOnTop) && (summaryTabImageInTask_ != null)
				    	? summaryTabImageInTask_
				    	: displayTabImageInTask_;
					BaseImagePanel imagePanel = new BaseImagePanel(task,
							vpm_.getToolSetupSupport().getNotifier()) {    
						@Override
						protected void roiChanged(BaseImagePanel.PortROI portROI) {
				            ImagePane.this.displayedROIChanged(portROI);
						}
					};
					ROIEditor roiEd = imagePanel.getROIEditor();
					
					roiEd.enableThresholdMenu(false);
					// Bit mask of toolbar buttons to hide; it is passed through unchanged to
					// setButtonsInvisible.
					int buttons = -1073741824;
					
					roiEd.getToolbar().setButtonsInvisible(buttons);					
					
					imagePanel.setEnableFloating(false);
					
					roiEd.addNotificationListener(roiEdNotificationListener_);

					roiEd.setImageNameVisible(true);
					
					// A negative zoom is passed rather than a fixed factor; the editor decides
					// what it means.
					roiEd.setZoom(-1.0);
					roiEd.setCurrentToolName(imageToolName);
					
					// If there's no thumbnail panel, we don't want to allow ROI editing in the viewer.
					if (thumbnailPane_ == null) {
						roiEd.getToolbar().setROIEditingButtonsEnabled(false);
						roiEd.setEditorEnabled(false);
					}
					
					// The panel is added to imagePanels_ before its tab is inserted, so index
					// imageNum in the vector and in the tab pane refer to the same panel.
					imagePanels_.add(imagePanel); 
					
					if (ConsoleUtils.getInstance().isFaceLiftOn()) {
						insertTab(imageName, null, imagePanel, null, imageNum); 
					} else {
						insertTab(imageName, null, imagePanel, null, imageNum); 
					}
					
					// The selected tab uses the default control colour, the others the unselected tab colour.
					if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
						// Colours are set per tab here only without the face lift look; with it
						// on, the look supplies the tab colours.
						if (getSelectedIndex() == imageNum) {
							setBackgroundAt(imageNum, UIManager.getColor("control"));
						} else {
							setBackgroundAt(imageNum, VPM.unselectedTabColor_);
						}
					}
				}
				try{
					boolean update3DImage = false;
					// Update the image in the imagePanel component. The image in the imagePanel must be updated before
					// capturing it and saving it to a file. 
					if (getSelectedIndex() == imageNum) { 
						// The 3D view is refreshed only for the selected tab and only when its
						// view mode value is 2; hidden tabs just get the 2D image.
						if (imagePanels_.get(imageNum).getROIEditor().getImageViewMode().getValue() == 2) {
							update3DImage = true;
						}
					}
					
					BaseImagePanel imagePanel = imagePanels_.get(imageNum);
					
						imagePanel.updateImage(wtImage, false, update3DImage);
					
					if (update3DImage) {
						
						int mode = vpm_.getCommunicator().getMode();

						// In modes 10 and 3 the mock-up rendering is not switched on; the same
						// modes are among those that allow auto saving below.
						if (mode != 10 && mode != 3) {
							Viewer3DAdapter viewer = imagePanel.getROIEditor().getViewer3D();
							if ((viewer != null) && (!viewer.isEmpty())) {
								viewer.setRenderMockupImage(true);
							}
						}
					}
					
					// Automatic saving of the snapshot image based on the pass/fail result.
					// The saving of the image should occur after the inspection has occurred and the image has been
					// updated in the image panel. Only the first image is saved.
					if (!initializingTab_ && (imageNum == 0) && vpm_.getUserPreferences().getAutoImageSavingEnabled()) {
						int saveType = vpm_.getUserPreferences().getAutoImageSavingType();

						int mode = vpm_.getCommunicator().getMode();
						// Auto saving runs only in modes 10, 3 and 11; in any other mode no file
						// is written even when saving is enabled.
						if ((mode == 10) || (mode == 3) || (mode == 11)) {
							boolean correctTypeToSave = false; 
							// Without a pass/fail status the image is still saved, but the user is
							// warned once, unless the save type is 2, which does not depend on the
							// result.
							if (hasPartFailStatus_ != true) {
								correctTypeToSave = true;
								if ((saveImageErrorPrompt_ != true) && (saveType != 2)) {
									// The flag is set before the prompt is queued, so later images
									// do not queue more warnings; nothing shown here clears it.
									saveImageErrorPrompt_ = true;
									// The prompt is deferred to the event queue so the dialog does
									// not block this image update.
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											// The warning shows only when this camera's tab 1 or
											// the summary tab is in view; otherwise it is dropped,
											// though the flag stays set.
											if ((vpm_.isMyCameraTabOnTop() && (vpm_.getSelectedTab() == 1)) ||
													vpm_.isSummaryTabOnTop()) 
											{
												String title = Localizer.getString("Warning_Title");
												if (vpm_.getCurrentDeviceDescription() != null) {
													title += " - (" + vpm_.getCurrentDeviceDescription().getIpAddrAndHttpPort()  + 
													 " " + vpm_.getCurrentDeviceDescription().getName() + ")";
												}
												showWarningPrompt(title, Localizer.getString("Save_Image_Pass_Fail_Warning"));
											}
										}
									});
								}
							} else
							switch (saveType) {
								case 0:
									if (partFailed_ == true)
										correctTypeToSave = true;
									break;
								case 1:
									if (partFailed_ != true)
										correctTypeToSave = true;
									break;
								case 3:
									// Save regardless of the result; the file name depends on it.
									correctTypeToSave = true;
									break;
								case 2:
									// Always save the image regardless of fail or pass
								default:
									correctTypeToSave = true;
									break;
							}
							
							// Be efficient and only save the image if we intend to save it 
							ROIEditor editor = imagePanels_.get(imageNum).getROIEditor();  
							// Nothing is saved if the editor holds no image, even when the type
							// matches.
							if (correctTypeToSave && (editor.getImage() != null) && (vpm_.getCommunicator().getAutoFileNamer() != null)) {
								Communicator communicator = vpm_.getCommunicator();
								AutoFileNamer afn = communicator.getAutoFileNamer();
								File dir = afn.getDirectory();
								String currPath = dir.getAbsolutePath();
								// Path and existence are read before createSaveImageDirectory
								// runs, because that call may create the directory and hide that
								// it was missing.
								boolean currExists = dir.exists();
								String fullPath = communicator.createSaveImageDirectory(vpm_.getUserPreferences().getAutoImageSavingPath());

								// If path has changed or directory no longer exists, then re-init the AutoFileNamer
								if ((((fullPath != null) && (currPath != null) && (!fullPath.equals(currPath))) ||
										((fullPath != null) && !currExists))) {
									afn.setDirectory(new File(fullPath));
									afn.init();
								}

								String imageFilePath = afn.getDirectory().getAbsolutePath();
								String imageFile = "";
								
								// Type 3 names the file by result and deletes the file with the
								// opposite result and the same name, so only one of the pass or
								// fail versions is kept.
								if (saveType == 3) {
									imageFile = afn.getNextFileName(partFailed_ != true) + ".png";
									String oppositeFileName = afn.createFileName(partFailed_);
									// The path is joined with a backslash, so the opposite file is
									// only found where that is the path separator.
									String oppositeImagePath = imageFilePath + "\\" + oppositeFileName + ".png";
									File oppositeFile = new File(oppositeImagePath);
									if(oppositeFile.exists()){
										oppositeFile.delete();
									}
								}else{
									imageFile = afn.getNextFileName() + ".png";
								}
								
								editor.setSaveImagePath(imageFilePath);	
								editor.setSaveImageFile(imageFile);
								
								// Save the image; if the save failed, take the counter back
								if(editor.saveImageWithStatusReturn() != true)
									afn.decrement();
								
								// Clear the image file, so if a new image is not acquired we don't end up writing the image twice
								editor.setSaveImageFile("");
							}
						}
					}

					setTitleAt(imageNum, imageName);
					
					// The thumbnail image should equal the first image snapped during the inspection.
					if ((imageNum == 0) && updateThumbnail_ && (thumbnailPane_ != null)) {
						thumbnailPane_.updateThumbnail(wtImage);
					}
					
					// The border is applied to the selected tab, not to the panel just updated, so
					// it follows whichever tab is in view.
					updatePassFailBorder();
				}
				catch(Exception ex) {
					JOptionPane.showMessageDialog(this, ex.getMessage(),  "ERROR", JOptionPane.ERROR_MESSAGE);								
					
				}
			}
			
			/**
			 * A failed part gets a 5 pixel fail border when borders are on; a passed part gets the
			 * pass border only when borders are on and not limited to failures; otherwise the
			 * normal border.
			 */
			private void updatePassFailBorder() {
				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if ((partFailed_ == true) && (showFailBorder_ == true)) {
						((JComponent)getSelectedComponent()).setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
					}
					else if (((partFailed_ == false) && (showFailBorder_ == true) && (showFailedBorderOnly_ != true)) ) {
						((JComponent)getSelectedComponent()).setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
					}
					else {
						((JComponent)getSelectedComponent()).setBorder(normalBorder_);
					}
				}
				else if (partFailed_ == true && showFailBorder_) {
					((JComponent)getSelectedComponent()).setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
				}
				else if (partFailed_ == false && showFailBorder_ && !showFailedBorderOnly_) {
					((JComponent)getSelectedComponent()).setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
				}					
				else {
					((JComponent)getSelectedComponent()).setBorder(normalBorder_);
				}
			}
			
			private void addFontLib(WTFontLibrary wtFontLibrary, String libName, int libNum) {

				int foundTabIndex = -1;
				// Tabs are matched by panel type and title, so two libraries with the same name
				// share one tab.
				for(int t=0;t<getTabCount();t++)
					if(getComponentAt(t) instanceof FontLibraryPanel &&
						this.getTitleAt(t).equals(libName)) {
						foundTabIndex = t;
						break;
					}

				FontLibraryPanel panel = null;
				if (foundTabIndex == -1) {
					try {
						JScrollPane libScroll = null;
				
						panel = new FontLibraryPanel();
						panel.addFontLibraryEventListener(this);
						fontLibPanels_.add(panel);
						libScroll = new JScrollPane(panel);
						libScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
						libScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
						panel.setFontLibrary(wtFontLibrary);
						addTab(libName, null, panel);
					}
					catch (Exception ex) {
						// If construction fails, panel may stay null and the calls below then
						// throw.
						System.out.println("Error constructing FontLibraryPanel");
					}
				}
				else {
					// An existing tab is reused through libNum, not the found index, so libNum
					// must be the panel's position in fontLibPanels_.
					panel = fontLibPanels_.get(libNum);
					panel.setFontLibrary(wtFontLibrary);
				}
				Vector<FontLibItem> fontLibs = getFontLibs(); 
				// getFontLibs() must hold an entry at libNum for every library shown, or get
				// throws.
				panel.setEditable(fontLibs.get(libNum).editable_);
				panel.setDisplayIndex(fontLibs.get(libNum).displayIndex_);
				

				if (partFailed_ == true && showFailBorder_) {
					panel.setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
				}
				else if (!partFailed_ && showFailBorder_ && !showFailedBorderOnly_) {
					panel.setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
				}					
				else {
					panel.setBorder(normalBorder_);
				}	
				
			}
			
			private void addOCRTrainingSet(WTOCRTrainingSet wtOcrTrainingSet, String libName, int libNum) {

				int foundTabIndex = -1;
				for(int t =0; t < getTabCount(); t++)
					if ((getComponentAt(t) instanceof OCRSetPanel) && (this.getTitleAt(t).equals(libName))) {
						foundTabIndex = t;
						break;
					}

				OCRSetPanel panel = null;
				if (foundTabIndex == -1) {
					try {
						JScrollPane libScroll = null;
				
						panel = new OCRSetPanel();
						panel.addOCRSetEventListener(this);
						// Training set parameters are hidden in this run view.
						panel.setParametersVisible(false);
						ocrTrainingSetPanels_.add(panel);
						libScroll = new JScrollPane(panel);
						libScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
						libScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
						panel.setOCRTrainingSet(wtOcrTrainingSet);
						addTab(libName, null, panel);
					}
					catch (Exception ex) {
						System.out.println("Error constructing OCRSetPanel");
					}
				}
				else {
					// As with font libraries, the reuse relies on libNum matching the order in
					// ocrTrainingSetPanels_.
					panel = ocrTrainingSetPanels_.get(libNum);
					panel.setOCRTrainingSet(wtOcrTrainingSet);
				}
				
				Vector<FontLibItem> fontLibs = getOcrTrainingSets(); 
				panel.setEditable(fontLibs.get(libNum).editable_);
				panel.setDisplayIndex(fontLibs.get(libNum).displayIndex_);
				
				if (partFailed_ == true && showFailBorder_) {
					panel.setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
				}
				else if (!partFailed_ && showFailBorder_ && !showFailedBorderOnly_) {
					panel.setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
				}					
				else {
					panel.setBorder(normalBorder_);
				}	
			}

			void addCCLib(WTFontVerificationLibrary wtFontVerLib, String libName, int libNum) {

				int foundTabIndex = -1;
				for(int t=0;t<getTabCount();t++)
					if(getComponentAt(t) instanceof CharacterContourLibraryPanel &&
									getTitleAt(t).equals(libName)) {
						foundTabIndex = t;
						break;
					}

				CharacterContourLibraryPanel panel = null;
				if (foundTabIndex == -1) {
					try {
						JScrollPane libScroll = null;
				
						panel = new CharacterContourLibraryPanel();
						panel.addLibraryEventListener(this);
						ccLibPanels_.add(panel);
						libScroll = new JScrollPane(panel);
						libScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
						libScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
						panel.setLibrary(wtFontVerLib);
						addTab(libName, null, panel);
					}
					catch (Exception ex) {
						System.out.println("Error constructing CharacterContourLibraryPanel");
					}
				}
				else {
					// Reuse relies on libNum matching the order in ccLibPanels_.
					panel = ccLibPanels_.get(libNum);
					panel.setLibrary(wtFontVerLib);
				}

				Vector<FontLibItem> ccLibs = getCCLibs(); 
				panel.setEditable(ccLibs.get(libNum).editable_);
				panel.setDisplayIndex(ccLibs.get(libNum).displayIndex_);
				
				if (partFailed_ == true &&  showFailBorder_) {
					panel.setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
				}
				else if (!partFailed_  &&  showFailBorder_ && !showFailedBorderOnly_) {
					panel.setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
				}					
				else {
					panel.setBorder(normalBorder_);
				}	

			}
			
			private void addFontData(WTFontData wtfontData, String libName, int libNum) {
				
				int foundTabIndex = -1;
				for(int t=0;t<getTabCount();t++)
					if(getComponentAt(t) instanceof FontDataPanel &&
									getTitleAt(t).equals(libName)) {
						foundTabIndex = t;
						break;
					}

				FontDataPanel panel = null;
				if (foundTabIndex == -1) {
					try {
						JScrollPane libScroll = null;
						
						// Font data is shown read-only and has no editable flag to take from the
						// list; only its display index is applied.
						panel = new FontDataPanel(false);
						panel.setEditable(false);
						fontDataPanels_.add(panel);
						libScroll = new JScrollPane(panel);
						libScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
						libScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
						panel.setFontData(wtfontData);
						addTab(libName, null, panel);
					}
					catch (Exception ex) {
						System.out.println("Error constructing FontDataPanel");
					}
				}
				else {
					panel = fontDataPanels_.get(libNum);
					panel.setFontData(wtfontData);
				}
				Vector<FontLibItem> fontLibs = getFontDatas(); 
				panel.setDisplayIndex(fontLibs.get(libNum).displayIndex_);
				

				if (partFailed_ == true && showFailBorder_ ) {
					panel.setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
				}
				else if (!partFailed_ && showFailBorder_ && !showFailedBorderOnly_) {
					panel.setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
				}					
				else {
					panel.setBorder(normalBorder_);
				}	
				
				
			}
			
			// Create the PatternFind model tab.
			private void addPatternFindModelPanel(WTPatternFindModel wtPatternFindModel, String libName, int libNum) {
				int foundTabIndex = -1;
				for(int t=0;t<getTabCount();t++)
					if(getComponentAt(t) instanceof PatternFindModelPanel &&
									getTitleAt(t).equals(libName)) {
						foundTabIndex = t;
						break;
					}

				PatternFindModelPanel panel = null;
				if (foundTabIndex == -1) {
					try {
						
						panel = new PatternFindModelPanel(wtPatternFindModel);
						patternFindModelPanels_.add(panel);
						panel.setModel(wtPatternFindModel);
						addTab(libName, null, panel);
					}
					catch (Exception ex) {
						System.out.println("Error constructing PatternFindModelPanel");
					}
				}
				else {
					// Pattern find models take no editable or display index settings from a list;
					// only the model and border are updated.
					panel = patternFindModelPanels_.get(libNum);
					panel.setModel(wtPatternFindModel);
				}
				
				if (partFailed_ == true && showFailBorder_ ) {
					panel.setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
				}
				else if (!partFailed_ && showFailBorder_ && !showFailedBorderOnly_) {
					panel.setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
				}					
				else {
					panel.setBorder(normalBorder_);
				}
			}
			
 			// Create the ShapeFind model tab. It can not be edited.
			private void addShapeFindModelPanel(WTShapeFindModelList wtShapeFindModelList,  String libName, int libNum) {
				int foundTabIndex = -1;
				for(int t=0;t<getTabCount();t++)
					if(getComponentAt(t) instanceof ShapeFindModelPanel &&
									getTitleAt(t).equals(libName)) {
						foundTabIndex = t;
						break;
					}

				ShapeFindModelPanel panel = null;
				if (foundTabIndex == -1) {
					try {
						panel = new ShapeFindModelPanel();
						// The model is set before and after the panel is made read-only and
						// disabled; the second call gives the model to a panel that is already
						// locked.
						panel.setModel(wtShapeFindModelList);
						panel.setEditable(false);
						panel.setEnabled(false);
						shapeFindModelPanels_.add(panel);
						panel.setModel(wtShapeFindModelList);
						addTab(libName, null, panel);
					}
					catch (Exception ex) {
						System.out.println("Error constructing ShapeFindModelPanel");
					}
				}
				else {
					panel = shapeFindModelPanels_.get(libNum);
					panel.setModel(wtShapeFindModelList);
				}
				
				if (partFailed_ == true && showFailBorder_ ) {
					panel.setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
				}
				else if (!partFailed_ && showFailBorder_ && !showFailedBorderOnly_) {
					panel.setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
				}					
				else {
					panel.setBorder(normalBorder_);
				}
			}

        
        private void addPatternLib(WTPatternSortModelLibrary wtPatternLibrary,
            String libName, int libNum)
        {
            // Look for tab with this pattern library
            int foundTabIndex = -1;
            for(int t = 0; t < this.getTabCount(); t++)
            {
                if(getComponentAt(t) instanceof PatternDatabasePanel &&
                    getTitleAt(t).equals(libName))
                {
                    foundTabIndex = t;
                    break;
                }
            }
          
           PatternDatabasePanel panel = null;
            
            // Create tab for this pattern lib if tab doesn't already exist
            if(foundTabIndex == -1)
            {
                try
                {
                    JScrollPane libScroll = null;
                    panel = new PatternDatabasePanel();
                    patternLibPanels_.add(panel);
                    // The scroll pane is built but never added; the tab holds the bare panel, so
                    // the scroll policies have no visible effect.
                    libScroll = new JScrollPane(panel);
                    libScroll.setHorizontalScrollBarPolicy(
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                    libScroll.setVerticalScrollBarPolicy(
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                    panel.setPatternDatabase(wtPatternLibrary);                   
                    addTab(libName, null, panel);
                }
                catch(Exception e)
                {
                    System.out.println("Error constructing PatternDatabasePanel");
                }
            }
            else // Refresh existing pattern lib tab with new pattern lib
            {
                // The existing panel is taken from the tab matched on title above.
                panel = (PatternDatabasePanel)getComponentAt(foundTabIndex);
                panel.setPatternDatabase(wtPatternLibrary);
            }
            // Assign the index first, so display will sort in correct order.
            Vector patternLibs = getPatternLibs();
            // If construction threw above, panel is still null here and this call fails with a
            // NullPointerException. The catch block only logs the failure; it does not prevent
            // this.
            panel.setDisplayIndex(((FontLibItem)patternLibs.get(libNum)).displayIndex_);        
            // Border rule: a failed part always gets a 5-pixel failure border when borders are on;
            // a passed part gets the pass border only when borders are on and not restricted to
            // failures; otherwise the normal border is used.
            if (partFailed_ && showFailBorder_)
                panel.setBorder(BorderFactory.createLineBorder(
                    failedBorderColor_, 5));
            else if (!partFailed_ && showFailBorder_ && 
                     !showFailedBorderOnly_)
                panel.setBorder(BorderFactory.createLineBorder(
                    passedBorderColor_, 5));
            else
                panel.setBorder(normalBorder_);
            
                    
        }
        
        private void addPatternSortViewer(WTPatternSortModelLibrary wtPatternLibrary,
            String libName, int libNum)
        {
            // Look for tab with this pattern library
            int foundTabIndex = -1;
            for(int t = 0; t < this.getTabCount(); t++)
            {
                if(getComponentAt(t) instanceof PatternSortDatabaseViewer &&
                    getTitleAt(t).equals(libName))
                {
                    foundTabIndex = t;
                    break;
                }
            }
          
           PatternSortDatabaseViewer panel = null;
            
            // Create tab for this pattern lib if tab doesn't already exist
            if(foundTabIndex == -1)
            {
                try
                {
                    JScrollPane libScroll = null;
                    panel = new PatternSortDatabaseViewer(false);
                    patternSortViewerPanels_.add(panel);
                    libScroll = new JScrollPane(panel);
                    libScroll.setHorizontalScrollBarPolicy(
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                    libScroll.setVerticalScrollBarPolicy(
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                    panel.setPatternDatabase(wtPatternLibrary);                   
                    addTab(libName, null, panel);
                }
                catch(Exception e)
                {
                    System.out.println("Error constructing PatternSortDatabaseViewer");
                }
            }
            else // Refresh existing pattern lib tab with new pattern lib
            {
                // The existing viewer is taken from the tab matched on title above.
                panel = (PatternSortDatabaseViewer)getComponentAt(foundTabIndex);
                panel.setPatternDatabase(wtPatternLibrary);
            }
            // Assign the index first, so display will sort in correct order.
            Vector patternLibs = getPatternSortViewers();
            panel.setDisplayIndex(((FontLibItem)patternLibs.get(libNum)).displayIndex_);
            // Viewers in the run tab are display only, so editing and selection are turned off on
            // every refresh, not just on creation.
            panel.setEditable(false);
            panel.setSelectable(false);
            if (partFailed_ && showFailBorder_)
                panel.setBorder(BorderFactory.createLineBorder(
                    failedBorderColor_, 5));
            else if (!partFailed_ && showFailBorder_ && 
                     !showFailedBorderOnly_)
                panel.setBorder(BorderFactory.createLineBorder(
                    passedBorderColor_, 5));
            else
                panel.setBorder(normalBorder_);
            
                    
        }
        
        void showWarningPrompt(String title, String message)
        {
            // The flag keeps at most one warning dialog open; it is reset when the dialog closes.
            if (!warningPromptDisplayed_)
            {
                warningPromptDisplayed_ = true;
                // The dialog is non-modal (last argument false), so the run tab keeps updating
                // while the warning is shown.
                warningDialog_ = new JDialog(VpmFrame.getVpmFrame(), 
                                             title, false);
                JPanel messagePanel = new JPanel();
                messagePanel.setLayout(new BorderLayout());
                messagePanel.setPreferredSize(new Dimension(400,170));
                JTextArea infoLabel = new JTextArea (message);
                infoLabel.setLineWrap(true);
                infoLabel.setWrapStyleWord(true);
                infoLabel.setBackground(warningDialog_.getBackground());                
                infoLabel.setFont(vpm_.getFont());
                infoLabel.setBorder(new EmptyBorder(20,20,20,20));
                messagePanel.add(infoLabel, BorderLayout.CENTER);
                JPanel buttonPanel = new JPanel();
                FlowLayout flowLayout = (FlowLayout) buttonPanel.getLayout();
                flowLayout.setAlignment(FlowLayout.CENTER);
                messagePanel.add(buttonPanel, BorderLayout.SOUTH);                
                JButton okButton = new JButton (Localizer.getString("OK"));
                okButton.addActionListener (new ActionListener()
                {
                    public void actionPerformed (ActionEvent e)
                    {
                        warningDialog_.dispose();
                        warningPromptDisplayed_ = false;
                    }
                });
                buttonPanel.add(okButton);
                // This overrides the font set from vpm_ a few lines earlier, so the message text
                // matches the button font.
                infoLabel.setFont(okButton.getFont());
                warningDialog_.getContentPane().add(messagePanel);                

                warningDialog_.getLayeredPane().setLayer(warningDialog_,
                    JLayeredPane.MODAL_LAYER.intValue());

                warningDialog_.setDefaultCloseOperation(
                    WindowConstants.DISPOSE_ON_CLOSE);
                warningDialog_.addWindowListener(new WindowAdapter()
                {
                    public void windowClosed(WindowEvent e)
                    {
                        warningPromptDisplayed_ = false;
                    }
                });
                warningDialog_.pack();
                warningDialog_.setLocationRelativeTo(this);
                warningDialog_.setVisible(true);

                // Forces an immediate paint so the message appears even when the event thread
                // stays busy right after this call.
                Graphics g = warningDialog_.getGraphics();
                if (g != null)
                {
                    warningDialog_.paint(g);
                }
            }
        }
        
        /**
         * Initialize list of thumbnails.
         * @param task used to get names of images.
         */
        void initThumbnails(Task1 task)
        {
            thumbnailPane_.initImages(task);
        }

           

        /**
         * This removes all image panels from this tabbed pane that do not
         * have a corresponding image that had been returned by the tool. 
         */
        private void removeExcessImageTabs()
        {
            Vector curImages = getImages();
            int numNeededImagePanels = curImages.size();
            int numImagePanelsDisplayed = imagePanels_.size();
            
            if (numImagePanelsDisplayed > numNeededImagePanels)
            {
                // Iterates backwards so removing a tab does not shift the indices of tabs still to
                // be visited. The removal uses the same index i in both imagePanels_ and the tab
                // list, which assumes image panels occupy the leading tab positions.
                for (int i=getComponentCount()-1; i>=0; i--)
                {
                    if (getComponentAt(i) instanceof BaseImagePanel)
                    {
                        // Panels whose editor is a PatternFindModelPanel are kept, because those
                        // tabs are managed through the pattern find model list rather than the
                        // image list.
                        if (!( ((BaseImagePanel)getComponentAt(i)).
                             getROIEditor() 
                                 instanceof PatternFindModelPanel))
                        {
                        
                             BaseImagePanel imagePanel = 
                                 ((BaseImagePanel)getComponentAt(i));
                             // The listener is detached and the editor released before the tab is
                             // removed, so a dropped editor no longer sends notifications to this
                             // pane.
                             imagePanel.getROIEditor().
                                 removeNotificationListener(
                                     roiEdNotificationListener_);
                             imagePanel.getROIEditor().release();
                             imagePanels_.removeElementAt(i);
                             remove(i);
                        }
                    }
                }
            }

        }

        
        private boolean doesTabExist(Vector<FontLibItem> panels, String tabTitle)
        {
            boolean exists = false;
            for (int p=0; p < panels.size(); p++)
            {
                if (tabTitle.equals( panels.get(p).libName_ ))
                {
                    exists = true;
                    break;
                }
            }
            return exists;        
        }  

        
        /**
         * Update image panels and prompt for image view dialog
         * @param newImage true if the received communication is a new image.
         */
        private void updateComponents(boolean summaryOnTop, boolean newImage)
        {
            // With no image panels present, ROIs must be rebuilt once panels are created, whether
            // or not this call carries a new image.
            if (imagePanels_.size() == 0)
            {
                needToInitROIs_ = true;
            }
            
            if (newImage)
            {
                removeExcessImageTabs();  // if needed

                int prevNumImagePanels = imagePanels_.size();
                Vector images = getImages();
                Vector imageNames = getImageNames();
                int numImages = images.size();            
                try
                {
                    // The summary task is used only when the summary tab is on top and a summary
                    // task exists; otherwise the display task is used.
                    Task1 task =
                      (summaryOnTop && summaryTabImageInTask_ != null ?
                        summaryTabImageInTask_ : displayTabImageInTask_);

                    for (int i = 0; i < numImages; i++)
                    {
                        // Names of the form "tool:port" give the tool name directly. A name
                        // without a colon falls back to the task's full name, and task must then
                        // be non-null.
                        String[] imagePortName = 
                        	((String)imageNames.get(i)).split(":");
                        String imageToolName = imagePortName.length > 1 ?
                            imagePortName[0] : task.getFullName();
                        // Existing panels are reused in place by index; only images beyond the
                        // current panel count create new tabs.
                        if(imagePanels_.size() > i)
                        {
                            WTImage image = (WTImage)images.get(i);
                            BaseImagePanel imagePanel =
                            	imagePanels_.get(i);
                            ROIEditor editor = imagePanel.getROIEditor();
                            // The view mode is saved before setImage and restored afterward,
                            // because setting a new image may change it.
                            common.Enumeration editorViewMode = 
                            	editor.getImageViewMode();
                            boolean process3DImage = 
                            	ConsoleUtils.getInstance().is3DViewOn() && 
                                image.is3DImageWithPtCloudData();
                            setTitleAt(i, (String)imageNames.get(i));
                            editor.setCurrentToolName(imageToolName);
                            editor.setImage(image, false, process3DImage);
                            if (editorViewMode.getValue() !=
                            	editor.getImageViewMode().getValue())
                            {
                                editor.setImageViewMode(editorViewMode);
                            }
                            if(thumbnailPane_ != null)
                            {
                                thumbnailPane_.updateThumbnail(image);
                            }
                            updatePassFailBorder(); // update image border
                        }
                        else
                        {
                            addImage((WTImage)images.get(i),
                                (String)imageNames.get(i),
                                imageToolName, i, summaryOnTop);
                        }
                    }
                }
                catch(Exception e)
                {
                    System.out.println("RunPanel exception: " + e.getMessage());
                }
                // New panels need their ROI ports attached, so ROIs are reinitialized after the
                // image loop.
                if (imagePanels_.size() > prevNumImagePanels)
                {
                    needToInitROIs_ = true;
                }
            }
            
            // This will handle both the case when ImageInTask must be 
            // initialized after task has been assigned to VPMSubPane, 
            // which needs to occur before traversing the VFList.
            // And sometimes a tool could have multiple ROISTs associated 
            // to a given ImageInPort. On this case we need to make sure
            // to traverse the VF list each time an ROI Editor gets updated.
            if(needToInitROIs_)
            {
                initROIs();
                needToInitROIs_ = false;
                
                // Apply the communicator's current mode to the image panels.
                Communicator com = vpm_.getCommunicator();
                // Replays the current mode so newly initialized panels get the borders and
                // thumbnails that mode requires.
                modeChanged(com.getMode(), com.getPreviousMode());
            } 
            
            updateROIs();
            
            Vector<FontLibItem> fontLibs = getFontLibs();
            Vector<FontLibItem> ocrTrainingSets = getOcrTrainingSets();
            Vector<FontLibItem> ccLibs = getCCLibs();
            Vector<FontLibItem> pattLibs = getPatternLibs();
            Vector<FontLibItem> pattSortViewers = getPatternSortViewers();
            Vector<FontLibItem> fontDatas = getFontDatas();
            Vector<FontLibItem> patternFindModelPanels =  getPatternFindModelPanels();
            Vector<FontLibItem> shapeFindModelPanels = getShapeFindModelPanels();
            
            // Walks backwards so removeTabAt does not shift tabs still to be checked. Any
            // non-image tab whose title is not in the matching current list is dropped.
            for(int t = this.getTabCount()-1; t >= 0; t--)
            {
                Object comp = getComponentAt(t);
                // Each type check runs only while no match has been found, so a tab is kept if its
                // title appears in the list for its own type.
                if (!(comp instanceof BaseImagePanel))
                {
                    boolean exists = false;
                    
                    if (comp instanceof FontLibraryPanel)
                    {
                        exists = doesTabExist(fontLibs, getTitleAt(t));
                    }  
                    
                    if (!exists && (comp instanceof OCRSetPanel))
                    {
                        exists = doesTabExist(ocrTrainingSets, getTitleAt(t));
                    }
                    
                    if (!exists && (comp instanceof CharacterContourLibraryPanel))
                    {
                        exists = doesTabExist(ccLibs, getTitleAt(t));
                    }
                    
                    if (!exists && (comp instanceof PatternDatabasePanel))
                    {
                        exists = doesTabExist(pattLibs, getTitleAt(t));
                    }
                    
                    if (!exists && (comp instanceof PatternSortDatabaseViewer))
                    {
                        exists = doesTabExist(pattSortViewers, getTitleAt(t));
                    } 
                          
                    if (!exists && (comp instanceof FontDataPanel))
                    {
                        exists = doesTabExist(fontDatas, getTitleAt(t));
                    }
                    
                    if (!exists && (comp instanceof PatternFindModelPanel))
                    {
                        exists = doesTabExist(patternFindModelPanels,
                                              getTitleAt(t));
                    }
                    
                    if (!exists && (comp instanceof ShapeFindModelPanel))
                    {
                        exists = doesTabExist(shapeFindModelPanels,
                                              getTitleAt(t));
                    }
                    
                    if (!exists)
                    {
                        removeTabAt(t);
                    }
                }
            }

            // An empty list clears the cached panels so that stale panels are not reused by index
            // later; their tabs were already removed above.
            if(fontLibs.size() == 0)
            {
                fontLibPanels_.clear();
            }
            else
            {
                for(int i=0; i < fontLibs.size(); i++)
                {
                    FontLibItem item = fontLibs.get(i);
                    WTFontLibrary lib = (WTFontLibrary)item.fontLib_;
                    addFontLib(lib, item.libName_, i);
                }
            }

            if(fontDatas.size() == 0)
            {
                fontDataPanels_.clear();
            }
            else
            {
                for(int i=0; i < fontDatas.size(); i++)
                {
                    FontLibItem item = fontDatas.get(i);
                    WTFontData lib = (WTFontData)item.fontLib_;
                    addFontData(lib, item.libName_, i);
                }
            }

            if(ocrTrainingSets.size() == 0)
            {
                ocrTrainingSetPanels_.clear();
            }
            else
            {
                for(int i=0; i < ocrTrainingSets.size(); i++)
                {
                    FontLibItem item = ocrTrainingSets.get(i);
                    WTOCRTrainingSet lib = (WTOCRTrainingSet)item.fontLib_;
                    addOCRTrainingSet(lib,item.libName_, i);
                }
            }

            if (ccLibs.size() == 0)
            {
                ccLibPanels_.clear();
            }
            else
            {
                for(int i=0; i< ccLibs.size(); i++)
                {
                    FontLibItem item = ccLibs.get(i);
                    WTFontVerificationLibrary lib = 
                        (WTFontVerificationLibrary)item.fontLib_;
                    addCCLib(lib, item.libName_, i);
                }
            }
            
            if (pattLibs.size() == 0)
            {
                patternLibPanels_.clear();
            }
            else
            {
                for (int i=0; i < pattLibs.size(); i++)
                {
                     FontLibItem item = pattLibs.get(i);
                     WTPatternSortModelLibrary lib = 
                        (WTPatternSortModelLibrary)item.fontLib_;
                     addPatternLib(lib, item.libName_, i);
                }
            }  
            
            if (pattSortViewers.size() == 0)
            {
                patternSortViewerPanels_.clear();
            }
            else
            {
                for (int i=0; i < pattSortViewers.size(); i++)
                {
                     FontLibItem item = pattSortViewers.get(i);
                     WTPatternSortModelLibrary lib = 
                        (WTPatternSortModelLibrary)item.fontLib_;
                     addPatternSortViewer(lib, item.libName_, i);
                }
            }  
            
            if (patternFindModelPanels.size() == 0)
            {
                patternFindModelPanels_.clear();
            }
            else
            {
                for(int i=0; i<patternFindModelPanels.size(); i++)
                {
                    FontLibItem item =
                        patternFindModelPanels.get(i);
                    WTPatternFindModel lib = (WTPatternFindModel)item.fontLib_;
                    addPatternFindModelPanel(lib, item.libName_, i);
                }
            }
            
            if (shapeFindModelPanels.size() == 0)
            {
                shapeFindModelPanels_.clear();
            }
            else
            {
                for(int i=0; i<shapeFindModelPanels.size(); i++)
                {
                    FontLibItem item =
                        shapeFindModelPanels.get(i);
                    WTShapeFindModelList lib = 
                        (WTShapeFindModelList)item.fontLib_;
                    addShapeFindModelPanel(lib, item.libName_, i);
                }
            }
            // Only the selected tab gets the standard control colour; every other tab is marked
            // with the unselected colour.
            int selIndex = getSelectedIndex();
            for (int i = 0; i < getTabCount(); i++)
            {
                if (i == selIndex)
                {
                    setBackgroundAt(i, UIManager.getColor("control"));
                }
                else
                {
                    setBackgroundAt(i, VPM.unselectedTabColor_);
                }
            }
        }

		/**
         * This method should get called whenever the application mode
         * changes.
         * @param mode - An integer specifying the communicator's new mode.
         * @param previousMode - An integer specifying the communicator's 
         *        previous mode.
         */
         private void modeChanged(int mode, int previousMode)
        {
            Vector images = getImages();
            int numImages = images.size();
            int numPanels = imagePanels_.size();
            // Bounded by both counts, since the images and the panels can differ in length while
            // tabs are being rebuilt.
            for (int i=0; i < numImages && i < numPanels; i++)
            {
                ROIEditor roiEd = 
                	imagePanels_.get(i).getROIEditor();
                // Mode 11 resets each editor border to normal and reloads thumbnails from the
                // display task; leaving mode 11 refreshes the ROIs.
                if (mode == 11)
                {
                	roiEd.setBorder(normalBorder_);
                }                            
            }
            if (mode == 11)
            {
                if(thumbnailPane_ != null)
                {
                    thumbnailPane_.initImages(displayTabImageInTask_);
                }
            }
            else if (previousMode == 11)
            {          	
                updateROIs();
            }
        }
         
        ROIEditor[] getROIEditors()
        {
            ROIEditor[] editors = new ROIEditor[imagePanels_.size()];
            for(int i=0; i < editors.length; i++)
            {
                BaseImagePanel panel = imagePanels_.get(i);
                editors[i] = panel.getROIEditor();
            }
            return editors;
        }

        
        /**
         * Call this to initialize ROIs in all image panels.
         */
        private void initROIs()
        {
        	// remove current ROI port panels from image panels
            int numPanels = imagePanels_.size();
            // All ROI ports are removed first, so ports that no longer exist in the task do not
            // remain after the rebuild.
            for(int i = 0; i < numPanels; i++)
            {
                imagePanels_.get(i).removeAllROIPorts();
            }
            // get task
            Task1 task = (vpm_.isSummaryTabOnTop() && 
            	          summaryTabImageInTask_ != null ?
            	          summaryTabImageInTask_ : displayTabImageInTask_);
            boolean authorized = false;
            if(vpm_ != null)
            {
                // Any connected security level other than 0 counts as authorized to edit input
                // ROIs.
                authorized = (vpm_.getConnectedSecurityLevel() != 0);
                Vector runtimeItems = getRuntimeItems();            
                for(int i=0; i < runtimeItems.size(); i++)
                {
                    RuntimeItem rti = (RuntimeItem)runtimeItems.get(i);
                    TaskROI taskROI = rti.getROI();
                    if(taskROI != null)
                    {
                        String taskROIPortFullName = 
                            taskROI.getPortFullName();
                        String taskROIToolName = 
                            taskROI.getRunnable().getName();
                        Color taskROIColor = taskROI.getColor();
                        for(int p = 0; p < numPanels; p++)
                        {
                            BaseImagePanel bip =
                                imagePanels_.get(p);
                            String bipEditorToolName = 
                                bip.getROIEditor().getCurrentToolName();
                            // An ROI is attached to every panel showing its tool, and also to
                            // every panel showing the task itself, so one ROI can appear on
                            // several panels.
                            if (bipEditorToolName.equals(taskROIToolName) ||
                            	bipEditorToolName.equals(task.getFullName()))
                            {
                                bip.addROIPortName(taskROIPortFullName,
                                    !rti.isOutput(), taskROIColor);
                                bip.updateROI(taskROIPortFullName, taskROI);
                                BaseImagePanel.PortROI portROI = 
                                    bip.getPortROI(taskROIPortFullName);
                                // The display index is the ROI's position in the runtime item
                                // list, which sets the order in which ROIs are drawn and sorted.
                                portROI.setDisplayIndex(i);
                                // Output ROIs are never editable. Input ROIs are editable only
                                // when they are unpatched, not read-only, and the user is
                                // authorized.
                                if (rti.isOutput())
                                {
                                    portROI.setEditable(false);
                                    BaseROI roi = portROI.getROI();
                                    if (roi != null)
                                    {
                                        roi.setSelectable(true);    // Want to always be selectable for viewing purposes
                                    }
                                }
                                else
                                {
                                    boolean patched = rti.isPatched();
                                    portROI.setEditable(!patched &&
                                        authorized && 
                                        !rti.isReadOnlyInput());
                                    BaseROI roi = portROI.getROI();
                                    if (roi != null)
                                    {
                                        roi.setSelectable(true);  // Want to always be selectable for viewing purposes
                                    }
                                }
                                portROI.setToolTipText(rti.getPortName());
                            }
                        }
                    }
                }
            }
        }

        /**
         * Unselect all the ROIs in the run tab image panels.
         */
        void unselectAll()
        {
            int numImagePanels = imagePanels_.size();
            for(int p = 0; p < numImagePanels; p++)
            {
                ROIEditor roiEd = 
                	this.imagePanels_.get(p).getROIEditor();
                // Only ROIs that are already selected are touched; the number of panels is read
                // once at the start.
                BaseROI[] selectedROIs = roiEd.getSelectedROIs();
                for (int i=0; i < selectedROIs.length; i++)
                {
                    selectedROIs[i].setSelected(false);
                }
            }
        }

        /**
           General function to update the ROIs in the BaseImagePanels.
         **/
        void updateROIs()
        {
            Vector<RuntimeItem> runtimeItems = getRuntimeItems();
            Iterator<RuntimeItem> iter = runtimeItems.iterator();
            // Clears every 3D shape first, because updateROI only adds 3D shapes back for ROIs
            // whose ListROI is absent. Without this, stale shapes would stay in the viewer.
            int numImagePanels = imagePanels_.size();
            for (int p = 0; p < numImagePanels; p++)
            {
            	if (imagePanels_.get(p).getROIEditor() != null) {
            		Viewer3DAdapter threeDAdapter = imagePanels_.get(p).getROIEditor().getViewer3D();
            		if (threeDAdapter != null) {
                        // Clears the 3D shapes list
            			imagePanels_.get(p).getROIEditor().getViewer3D().removeAllShapes();
            		}
            	}
            }
            while (iter.hasNext())
            {
                TaskROI taskROI = iter.next().getROI();
                updateROI(taskROI,false);
            }
        }

        /**
           General function to update a single ROI display.
         **/
        void updateROI(TaskROI taskROI, boolean updateSelection)
        {
            if (taskROI != null) {
                final String roiPortFullName = taskROI.getPortFullName();
                final String taskROIToolName = taskROI.getRunnable().getName();

                boolean roiVisible = taskROI.isDisplayable() && taskROI.isDisplay();
                // While the Summary tab is on top and has its own task, ROIs match against that
                // task. Otherwise they match against the Display tab task.
                Task1 task = vpm_.isSummaryTabOnTop() && summaryTabImageInTask_ != null ? summaryTabImageInTask_ : displayTabImageInTask_;
                int numImagePanels = imagePanels_.size();
                for (int p = 0; p < numImagePanels; p++)
                {
                    BaseImagePanel bip = imagePanels_.get(p);
                    ROIEditor roiEd = bip.getROIEditor();
                    String currRoiEditorTool = roiEd.getCurrentToolName();
                    // Only editors showing this ROI's tool, or the whole active task, are updated.
                    if (currRoiEditorTool.equals(taskROIToolName) || currRoiEditorTool.equals(task.getFullName()))
                    {
                        BaseImagePanel.PortROI portROI = bip.getPortROI(roiPortFullName);
                        if (portROI != null)
                        {
                            BaseROI baseRoi = portROI.getROI();
                            if (roiVisible)
                            {
                                if (baseRoi instanceof ListROI)
                                {
                                    ListROI listRoi = (ListROI)baseRoi;
                                    if (taskROI.getStateList() != null)
                                    {
                                        // This may be some other ListROI type
                                        listRoi.setTrueStateColor(taskROI.getTrueStateColor());
                                        listRoi.setFalseStateColor(taskROI.getFalseStateColor());
                                        listRoi.setTrueStateVisible(true);
                                        listRoi.setFalseStateVisible(true);
                                        listRoi.setColorBasedOnState(true);

                                        // Fit the state list to the number of ROIs in the list
                                        boolean[] stateList = taskROI.getStateList();
                                        // The state array is sized to the ListROI's count. The
                                        // task's list is copied when the lengths match, otherwise
                                        // every entry is set from its first state. When the task
                                        // list is empty, every entry stays false.
                                        boolean[] states = new boolean[listRoi.getCount(0)];
                                        if (stateList.length == states.length)
                                        {
                                            for (int i = 0; i < states.length; i++)
                                            {
                                                states[i] = stateList[i];
                                            }
                                        }
                                        else if (stateList.length > 0)
                                        {
                                            for (int i = 0; i < states.length; i++)
                                            {
                                                states[i] = stateList[0];
                                            }
                                        }

                                        listRoi.setStateList(states);
                                    }
                                    else
                                    {
                                        // Normal ROI
                                        listRoi.setTrueStateColor(taskROI.getColor());
                                        listRoi.setTrueStateVisible(true);
                                        listRoi.setFalseStateVisible(false);
                                        listRoi.setColorBasedOnState(false);
                                    }
                                }
                                else if (baseRoi instanceof PolypointROI)
                                {
                                    PolypointROI listRoi = (PolypointROI)baseRoi;
                                    if (taskROI.getStateList() != null)
                                    {
                                        listRoi.setTrueStateColor(taskROI.getTrueStateColor());
                                        listRoi.setFalseStateColor(taskROI.getFalseStateColor());
                                        listRoi.setTrueStateVisible(true);
                                        listRoi.setFalseStateVisible(true);
                                        listRoi.setColorBasedOnState(true);
                                        listRoi.setStateList(taskROI.getStateList());
                                    }
                                    else
                                    {
                                        // Normal ROI
                                        listRoi.setTrueStateColor(taskROI.getColor());
                                        listRoi.setTrueStateVisible(true);
                                        listRoi.setFalseStateVisible(false);
                                        listRoi.setColorBasedOnState(false);
                                    }
                                }
                                else
                                {
                                    portROI.setColor(taskROI.getColor());
                                }
                            }
                            // Marks the list annotated as soon as any member has annotation text.
                            if (baseRoi instanceof ListROI)
                            {
                               ListROI listRoi = (ListROI)baseRoi;
                               BaseROI[] rois = listRoi.getROIs(0);
                               for (int i = 0; i < rois.length; i++)
                               {
                                  if (rois[i].getAnnotationStringLength() > 0)
                                  {
                                     listRoi.setAnnotated(true);
                                     break;
                                  }
                               }
                            }
                            // Always initialize the ROI visibility
                            if (baseRoi instanceof ListROI)
                            {
                                ListROI listRoi = (ListROI)baseRoi;
                                // Visibility is applied even when the ROI is hidden, so a hidden
                                // list also hides both its true and false state members.
                                listRoi.setTrueStateVisible(roiVisible);
                                listRoi.setFalseStateVisible(roiVisible);
                            }
                            portROI.setVisible(roiVisible);
                            if (baseRoi != null && updateSelection)
                            {
                                final boolean isSelected = baseRoi.isSelected();
                                // Selection follows visibility. A hidden ROI is deselected and
                                // drops its active-list status, and a visible ROI becomes
                                // selected, with its list made active.
                                if (isSelected && !roiVisible)
                                {
                                    baseRoi.setSelected(false);
                                    if (baseRoi instanceof ListROI)
                                    {
                                        ListROI lr = (ListROI)baseRoi;
                                        BaseROI[] selRois = lr.getROIs(1);
                                        for (int s = 0; s < selRois.length; s++)
                                        {
                                            selRois[s].setSelected(false);
                                        }
                                    }

                                    if (baseRoi == roiEd.getActiveListROI())
                                    {
                                        roiEd.setActiveListROI(null);
                                    }
                                }
                                else if (!isSelected && roiVisible)
                                {
                                    if (baseRoi instanceof ListROI)
                                    {
                                        ListROI lr = (ListROI)baseRoi;
                                        if (lr != roiEd.getActiveListROI())
                                        {
                                            roiEd.setActiveListROI(lr);
                                        }

                                        BaseROI[] selRois = lr.getROIs(2);
                                        for (int s = 0; s < selRois.length; s++)
                                        {
                                            selRois[s].setSelected(true);
                                        }
                                    }
                                    baseRoi.setSelected(true);
                                }
                            }
                            else if (baseRoi == null && (taskROI.getROI() instanceof VTPointList3D))
                            {
                            	Runnable1 runnable = taskROI.getRunnable();
                            	Shape3DVTK pointList = ShapesFactory.GetFactory().GetShapeForTool(runnable.getType().getType().value(), taskROI.getROI().getAsWTBase(), taskROI.getName(), taskROI.getColor(), ToolSetupSupport.NON_STATUS_MODEL_COLOR);
                            	if (pointList != null) {
	                                String imageIP = bip.getROIEditor().getImage().getIpAddr();
	                            	Viewer3DInputHandler.AddShape(imageIP, currRoiEditorTool, roiPortFullName, pointList);

	                                Viewer3DAdapter m3DAdapter = bip.getROIEditor().getViewer3D();
	                                m3DAdapter.setShapeVisibility(roiPortFullName, roiVisible);
	                                if (roiVisible) bip.getROIEditor().refresh3DShapes();
                            	}
                            }
                            else if (baseRoi == null && (taskROI.getROI() instanceof VTPlane))
                            {
                            	String imageIP = bip.getROIEditor().getImage().getIpAddr();

                            	Runnable1 runnable = taskROI.getRunnable();
                            	Shape3DVTK planeShape = ShapesFactory.GetFactory().GetShapeForTool(runnable.getType().getType().value(), taskROI.getROI().getAsWTBase(), taskROI.getName(), taskROI.getColor(), ToolSetupSupport.NON_STATUS_MODEL_COLOR);
                            	if (planeShape != null) {
                                	Viewer3DInputHandler.AddShape(imageIP, currRoiEditorTool, roiPortFullName, planeShape);

                                	bip.getROIEditor().setCurrentToolName(currRoiEditorTool);
                                	Viewer3DAdapter m3DAdapter = bip.getROIEditor().getViewer3D();
                                	m3DAdapter.setShapeVisibility(roiPortFullName, roiVisible);
                                	if (roiVisible) bip.getROIEditor().refresh3DShapes();
                            	}
                            }
                            bip.updateROI(roiPortFullName, taskROI);
                        }
                    }
                }
            }
        }

        /**
           Called when user changes a ROI that is being displayed in the
           Display tab. We need to write its new values into its Device input
           buffer.
         **/
        void displayedROIChanged(BaseImagePanel.PortROI portROI)
        {
            int displayIndex = portROI.getDisplayIndex();
            // Only ROIs that belong to a display row, with a non-negative index, are written back.
            // Edits only take effect while the My Camera tab is on top.
            if (displayIndex >= 0)
            {
                RuntimeItem item = null;
                TaskROI taskROI = null;
                if (vpm_.isMyCameraTabOnTop())
                {
                    if (displayTabRuntimeItems_.size() > displayIndex)
                    {
                        item = displayTabRuntimeItems_.get(displayIndex);
                    }
                }

                if (item != null)
                {
                    taskROI = item.getROI();
                }

                if (taskROI != null)
                {
                    String portPath = taskROI.getPortFullName();
                    WTBase wtBase = taskROI.getROI().getAsWTBase();
                    if (wtBase != null)
                    {
                        // The edited extents replace the task value. Line segments use the line's
                        // own extents. If no extents are available, the old value is resent.
                        WTBase wtBase2 = portROI.getROI().getWTExtents();

                        if (wtBase instanceof WTLineSegment)
                        {
                            wtBase2 = ((LineROI)portROI.getROI()).getLineExtents();
                        }

                        if (wtBase2 != null)
                        {
                            wtBase = wtBase2;
                        }


                        item.getVTValue().set(wtBase);
                        taskROI.setROI(item.getVTValue());

                        BatchCommand batchCommand = new BatchCommand();
                        batchCommand.addSetDataCommand(portPath,
                                                       item.getDataType(),
                                                       wtBase);
                        Communicator communicator = vpm_.getCommunicator();
                        VisionDevice1 visionDevice = communicator.getVisionDevice();
                        // The edit is sent to the device, then the Display tab's batch command is
                        // rerun so the displayed values refresh.
                        visionDevice.executeCommands(batchCommand);
                        visionDevice.executeCommands(displayTabBatchCommand_);
                        // Display the new values of this item in list display area
                        currentValues_.setElementAt(item.getVTValue().toString(),
                                                    displayIndex);
                        table_.repaint();
                    }
                }
            }
        }

        /**
           Called when user changes a font library that is being displayed in
           the Display tab. We need to write its new values into its Device
           input buffer.
         **/
        public void fontLibraryEdited(FontLibraryEvent event)
        {
            // Change type 0 means the library content changed and is written to the device. Any
            // other change type only repaints.
            if (event.getChangeType() == 0)
            {
                FontLibraryPanel panel = null;
                Object source = event.getSource();
                if (source instanceof FontLibraryPanel)
                {
                    panel = (FontLibraryPanel)source;
                }
                else if (source instanceof FontLibraryPanel.CharModelPanel_)
                {
                    panel = ((FontLibraryPanel.CharModelPanel_)source).getPanel();
                }
                else return;

                Vector<RuntimeItem> runtimeItems = getRuntimeItems();
                // The panel's display index must be a valid runtime item index, otherwise get
                // throws.
                RuntimeItem item = runtimeItems.get(panel.getDisplayIndex());
                
				String actualPortName = item.getActualPortName();
				
                BatchCommand batchCommand = new BatchCommand();
                batchCommand.addSetDataCommand(actualPortName,
                                               item.getDataType(),
                                               event.getFontLibrary());
                Communicator communicator = vpm_.getCommunicator();
                VisionDevice1 visionDevice = communicator.getVisionDevice();
                visionDevice.executeCommands(batchCommand);
            } else {
            	repaint();
            }
        }

        /**
           Called when user changes a character contour library that is being
           displayed in the Display tab. We need to write its new values into
           its Device input buffer.
         **/
        public void characterContourLibraryEdited(CharacterContourLibraryEvent event)
        {
            // Change type 0 writes the edited library to the device. Any other change type only
            // repaints.
            if (event.getChangeType() == 0)
            {
                CharacterContourLibraryPanel panel = null;
                Object source = event.getSource();
                if (source instanceof CharacterContourLibraryPanel)
                {
                    panel = (CharacterContourLibraryPanel)source;
                }
                else if (source instanceof CharacterContourLibraryPanel.CharContourModelPanel_)
                {
                    panel = ((CharacterContourLibraryPanel.CharContourModelPanel_)source).getPanel();
                }
                else return;

                Vector<RuntimeItem> runtimeItems = getRuntimeItems();
                RuntimeItem item = runtimeItems.get(panel.getDisplayIndex());
                
                String portPath = item.getActualPortName();
                
                BatchCommand batchCommand = new BatchCommand();
                batchCommand.addSetDataCommand(portPath,
                                               item.getDataType(),
                                               event.getLibrary());
                Communicator communicator = vpm_.getCommunicator();
                VisionDevice1 visionDevice = communicator.getVisionDevice();
                visionDevice.executeCommands(batchCommand);
            } else {
            	repaint();
            } 
        }

        /**
           Called when user changes a OCR character set that is being displayed.
           We need to write its new values into its Device input buffer.
         **/
        public void OCRSetEdited(OCRSetEvent event)
        {
            // Change type 0 writes the edited set to the device. Other change types are ignored
            // here, and zooming is handled by OCRSetZoomed.
            if (event.getChangeType() == 0)
            {
                OCRSetPanel panel = null;
                Object source = event.getSource();
                if (source instanceof OCRSetPanel)
                {
                    panel = (OCRSetPanel)source;
                }
                else if (source instanceof OCRSetPanel.CharTemplatePanel_)
                {
                    panel = ((OCRSetPanel.CharTemplatePanel_)source).getPanel();
                }
                else return;

                Vector<RuntimeItem> runtimeItems = getRuntimeItems();
                RuntimeItem item = runtimeItems.get(panel.getDisplayIndex());
                
                String portPath = item.getActualPortName();
                
                BatchCommand batchCommand = new BatchCommand();
                batchCommand.addSetDataCommand(portPath,
                                               item.getDataType(),
                                               event.getOCRTrainingSet());
                Communicator communicator = vpm_.getCommunicator();
                VisionDevice1 visionDevice = communicator.getVisionDevice();
                visionDevice.executeCommands(batchCommand);
            }
        }

        /**
           Called when the OCR character set being displayed is zoomed.
         **/
        public void OCRSetZoomed(OCRSetEvent event)
        {
            repaint();
        }

    }

    /**
       Thumbnail panel holds the last four images, the newest first.
    */
    class ThumbnailPane extends JPanel
    {
        private Vector<BaseImagePanel> imagePanels_;
        private Vector<JTextField> imageTitles_;
        private JPanel gridPanel_;
        private int nextThumbnail_;
        private Task1 task_;
        private Border normalBorder_;
        private Color failedBorderColor_;
        private Color passedBorderColor_;

        ThumbnailPane()
        {
            imagePanels_ = new Vector<BaseImagePanel>();
            imageTitles_ = new Vector<JTextField>();
            gridPanel_ = new JPanel();

            setLayout(new BorderLayout());
            gridPanel_.setLayout(new GridBagLayout());
            
            if (ConsoleUtils.getInstance().isFaceLiftOn()) {
                gridPanel_.setBackground(SystemColor.control);
                setBackground(SystemColor.control);
            }
            
            JScrollPane gridScroll = new JScrollPane(gridPanel_);
            gridScroll.setHorizontalScrollBarPolicy(
                javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            gridScroll.setVerticalScrollBarPolicy(
                javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            add(gridScroll, BorderLayout.CENTER);
            failedBorderColor_ = Color.RED;
            passedBorderColor_ = Color.GREEN;
            normalBorder_ = BorderFactory.createLineBorder(UIManager.getColor("control"),2);
        }

        void disableAll()
        {
        }

        void reenableAll()
        {
        }

        void abandonDevice()
        {
            // Drops panels and titles without releasing them, unlike initImages, and resets the
            // ring position so the next initImages call rebuilds the panels.
            imagePanels_.removeAllElements();
            imageTitles_.removeAllElements();
            gridPanel_.removeAll();
            task_ = null;
            nextThumbnail_ = 0;
        }

        void initImages(Task1 task)
        {
            // Initialize the set of BaseImagePanels
            if (task_ == null || !task_.equals(task) ||
                vpm_.getCommunicator().getMode() == 11)
            {
                Iterator<BaseImagePanel> iter = imagePanels_.iterator();
                while (iter.hasNext())
                {
                    // Old panels are released before the lists are cleared, because no reference
                    // to them remains afterwards.
                    iter.next().release();
                }
                imagePanels_.removeAllElements();
                imageTitles_.removeAllElements();
                gridPanel_.removeAll();

                task_ = task;
                // A null task leaves the pane empty. updateThumbnail must not be called in that
                // state.
                if (task_ == null)
                {
                    return;
                }

                BaseImagePanel imagePanel = null;
                SetupNotifier sn = vpm_.getToolSetupSupport().getNotifier();
                // Always creates exactly four panels and four titles. The ring index in
                // updateThumbnail depends on that count.
                for (int i = 0; i < 4; i++)
                {
                    imagePanel = new BaseImagePanel(task_, sn);
                    ROIEditor roiEd = imagePanel.getROIEditor();
                    roiEd.enableThresholdMenu(false);
                    final int buttons = -1073741824;
                    roiEd.getToolbar().setButtonsInvisible(buttons);
                    roiEd.setImageNameVisible(false);
                    roiEd.showToolbar(false);
                    imagePanel.setPreferredSize(new Dimension(117, 90));
                    imagePanel.setMinimumSize(new Dimension(117, 90));

                    // Toolbar, image name and threshold menu are hidden, and the zoom is set to
                    // -1.0, so each thumbnail is display only.
                    roiEd.setZoom(-1.0);
                    roiEd.setBorder(normalBorder_);
                    imagePanels_.add(imagePanel);
                    JTextField title = new JTextField("");
                    title.setHorizontalAlignment(JTextField.RIGHT);
                    title.setBorder(new EmptyBorder(0,0,0,0));
                    title.setOpaque(false);
                    if (ConsoleUtils.getInstance().isFaceLiftOn()) {
                        title.setEditable(false);
                    }
                    imageTitles_.add(title);
                }

                // Reset so the next image goes into slot 0 of the new panels.
                nextThumbnail_ = 0;
                gridPanel_.repaint();
            }
            boolean useSysFont = ToolSetupSupport.useSystemFont();
            // Fixed 10-point Dialog font unless the system font is used. In that case titles
            // inherit the grid font and get no maximum size.
            Font font = (useSysFont) ? gridPanel_.getFont() : new Font("Dialog", Font.PLAIN, 10);
            for (int i = 0; i < imageTitles_.size(); i++)
            {
                JTextField title = imageTitles_.get(i);
                title.setFont(font);
                if (!useSysFont)
                    title.setMaximumSize(new Dimension(100, 18));
            }
        }


        void updateThumbnail(WTImage wtImage)
        {
            double height = 0, width = 0;
            height = wtImage.getHeight();
            width = wtImage.getWidth();

            // set the size the image will be displayed in
            BaseImagePanel nextbip = imagePanels_.get(nextThumbnail_);
            ROIEditor roiEd = nextbip.getROIEditor();
            // images with a 4:3 aspect ratio keep the standard panel size
            if(height/width != 0.75)
            {
                if (width > height)
                {
                    //set the image panel default height per default width resulting height is smaller
                    double ratio = height / width;
                    // Non-4:3 wide images shrink in height with the ratio, plus a few pixels that
                    // grow as the ratio falls below 0.75. Example: 640x360 gives ratio 0.5625,
                    // (0.75-0.5625)*10 truncates to 1, so height is (int)(117*0.5625)+3+1 = 65+4 =
                    // 69.
                    int heightAdjustFromStandard = (int)((0.75 - ratio)*10);
                    int heightAdjustPixels = 3+heightAdjustFromStandard;
                    Dimension dim = new Dimension(117,(int)(117*ratio)+heightAdjustPixels);
                    nextbip.setPreferredSize(dim);
                    nextbip.setMinimumSize(dim);
                }
                else
                {
                    //set the image panel default width per default height resulting width is smaller
                    double stdRatio = 4.0/3.0;
                    double ratio = width / height;
                    // Tall images keep a height of 90 and shrink in width, plus a small correction
                    // that grows as the ratio falls below 4/3. Example: 480x640 gives ratio 0.75,
                    // (1.3333-0.75)*6.8229 truncates to 3, so width is (int)(90*0.75)+3 = 67+3 =
                    // 70.
                    int widthAdjustFromStandard = (int)((stdRatio - ratio)*6.8229);
                    Dimension dim = new Dimension((int)(90*ratio) + widthAdjustFromStandard,90);
                    nextbip.setPreferredSize(dim);
                    nextbip.setMinimumSize(dim);
                }
            }
            else
            {
                Dimension dim = new Dimension(117,90);
                nextbip.setPreferredSize(dim);
                nextbip.setMinimumSize(dim);
            }


            nextbip.updateImage(wtImage, false, false);

            // A failed part with borders on always shows red. A passed part shows green only when
            // borders are not limited to failures. Every other case restores the plain border, so
            // a colour from an earlier image does not carry over.
            if (partFailed_ && showFailBorder_)
            {
                roiEd.setBorder(BorderFactory.createLineBorder(failedBorderColor_,2));
            }
            else if (!partFailed_ && showFailBorder_ && !showFailedBorderOnly_)
            {
                roiEd.setBorder(BorderFactory.createLineBorder(passedBorderColor_,2));
            }
            else
            {
                roiEd.setBorder(normalBorder_);
            }
            //refill the gridPanel with the new image panel in order
            String imagename = wtImage.getImageName();
            // Only the text after the last '/' is kept as the title. A name with no '/' is used
            // unchanged.
            int index = imagename.lastIndexOf("/");
            if(index!=-1)
            {
                String name = imagename.substring(index + 1);
                imagename = name;
            }
            imageTitles_.get(nextThumbnail_).setText(imagename);

            // The grid is cleared and rebuilt on every image so the column order follows the ring
            // position. The components themselves are reused.
            gridPanel_.removeAll();
            int imageNum = nextThumbnail_;
            boolean useSysFont =  ToolSetupSupport.useSystemFont();
            // Lays out the four slots newest first. The walk starts at the slot just filled and
            // steps backwards, wrapping from 0 to 3. Example: with nextThumbnail_ = 1 the columns
            // get slots 1, 0, 3, 2. imageNum never goes below 0, so the guard always passes.
            for(int i = 0; i < 4; i++)
            {
                if(imageNum >= 0)
                {
                    JTextField title = imageTitles_.get(imageNum);
                    if (!useSysFont)
                    {
                        // Titles are sized to their text width and capped at 130 pixels, so one
                        // long name cannot widen its column beyond the thumbnail layout. This
                        // sizing is skipped when the system font is used.
                        int titleWidth = getFontMetrics(title.getFont()).stringWidth(title.getText());

                        if (titleWidth > 130)
                        {
                            title.setPreferredSize(new Dimension(130, 18));
                            title.setMinimumSize(new Dimension(130, 18));
                            title.setMaximumSize(new Dimension(130, 18));
                        }
                        else
                        {
                            title.setPreferredSize(new Dimension(titleWidth, 18));
                            title.setMinimumSize(new Dimension(titleWidth, 18));
                            title.setMaximumSize(new Dimension(titleWidth, 18));
                        }
                    }

                    gridPanel_.add(title,
				      new GridBagConstraints(i, 0, 1, 1, 0.0, 0.0,
							     GridBagConstraints.CENTER,
							     GridBagConstraints.NONE,
							     new Insets(5, 8, 0, 8), 0, 0));
                    gridPanel_.add(imagePanels_.get(imageNum),
                              new GridBagConstraints(i, 1, 1, 1, 0.0, 0.0,
						 GridBagConstraints.CENTER,
						 GridBagConstraints.NONE,
						 new Insets(5, 8, 5, 8), 0, 0));
                    if(imageNum == 0)
                        imageNum = 3;
                    else
                        imageNum--;
                }
            }

            // The slots form a four-entry ring buffer. The index wraps after 3, so the fifth image
            // overwrites the oldest panel.
            nextThumbnail_++;
            if(nextThumbnail_ > 3)
                nextThumbnail_ = 0;
            gridPanel_.revalidate();
            gridPanel_.repaint();
        }
    }
	
	class TablePane extends JPanel
	{
		private JScrollPane scrollPane_;
		private boolean normalSize_ = true;
		private RuntimeTable runtimeTable_;
			
		void disableAll()
		{
			Vector<RuntimeItem> runtimeItems = getRuntimeItems();
			Iterator<RuntimeItem> iter = runtimeItems.iterator();
			while(iter.hasNext())
			{
				RuntimeItem runtimeItem;
				runtimeItem = iter.next();
				JComponent control = runtimeItem.getControl();
				if (control != null)
					control.setEnabled(false);
			}
		}
		
		void reenableAll()
		{
			Vector<RuntimeItem> runtimeItems = getRuntimeItems();
			Iterator<RuntimeItem> iter = runtimeItems.iterator();
			while(iter.hasNext())
			{
				RuntimeItem runtimeItem;
				runtimeItem = iter.next();
				JComponent control = runtimeItem.getControl();
				if (control != null)
					control.setEnabled(true);
			}

		}
		
		void abandonDevice()
		{
		}
		
		TablePane()
		{
			setLayout(new BorderLayout());
			// 77 pixels are reserved below the table from the parent's height; the normal size
			// below also leaves 215 for the chart pane.
			setPreferredSize(new Dimension(400,(int)(vpm_.getSize().getHeight() - 77)));
			setMinimumSize(new Dimension(100,(int)getMinimumSize().getHeight()));
			if (!ConsoleUtils.getInstance().isFaceLiftOn())
			{
				runtimeTable_ = new RuntimeTable( new RuntimeTableModel());
			}
			else
			{
				runtimeTable_ = new RuntimeTable(
						new RuntimeDisplayTableModel(displayTabRuntimeItems_));
			}
			scrollPane_ = new JScrollPane(runtimeTable_);
			scrollPane_.getViewport().setBackground(Color.WHITE);
			scrollPane_.setWheelScrollingEnabled(true);
			scrollPane_.setBorder(new EmptyBorder(0,0,0,0));
			scrollPane_.setBackground(Color.WHITE);
			scrollPane_.setOpaque(false);
			scrollPane_.getViewport().setOpaque(false);
			scrollPane_.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane_.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			add(scrollPane_, BorderLayout.CENTER);
			setBorder(BorderFactory.createLoweredBevelBorder());
		}

		RuntimeTable getTable()
		{
			return(runtimeTable_);
		}

		void setMaxSize()
		{
			normalSize_ = false;
			// Max size gives the table the chart pane's 215 pixels as well, used when there are no
			// pass/fail tools.
			setPreferredSize(new Dimension(400,(int)(vpm_.getSize().getHeight() - 77)));
			// Relayout is deferred to the event queue so it runs after the caller finishes
			// changing sizes.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					revalidate();
					repaint();
				}
			});
		}

		void setNormalSize()
		{
			normalSize_ = true;
			setPreferredSize(new Dimension(400,(int)(vpm_.getSize().getHeight() - 77 - 215)));
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					revalidate();
					repaint();
				}
			});
		}

		/**
		 * Reapplies whichever size was last chosen, recomputed from the parent's current height.
		 */
		void snapToSize()
		{
			if (normalSize_)
				setNormalSize();
			else
				setMaxSize();
		}
	}

	/**
	 * The class containing the pass/fail chart panels.
	 */
	
	class ChartPane extends JPanel implements ChangeListener {
		private JTabbedPane chartTabbedPane_;
		private Vector<PassFailChartPanel> charts_;
		private JScrollPane scrollPane_;
		private int lastChartTab_;

		/**
		 * This panel contains the total, pass and fail counts and percent numbers. It also 
		 * contains the small pie chart pass and fail graph display of the total pass and fail
		 * counts. 
		 */

		private class PassFailChartPanel extends JPanel {
			private NumberFormat numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());
			private PassFailTool tool_;
			private String name_;
			private Chart pieChart_;
			private JLabel totalCountsText_ = new JLabel();
			private JLabel totalPercentText_ = new JLabel( numberFormatter_.format(100) );
			private JLabel passCountsText_ = new JLabel();
			private JLabel passPercentText_ = new JLabel();
			private JLabel failCountsText_ = new JLabel();
			private JLabel failPercentText_ = new JLabel();
			private JButton resetButton_;
			private String     localePercent_;
			private JPanel pieOuterPanel_;
			private JPanel piePanel_;

			// -*
			// PassFailChartPanel constructor
			// In:  Passed in tool to display.
			// Out: None.
			// Returns instance to this class.
			// -*
			
			PassFailChartPanel(PassFailTool tool) {
				super();
				setPreferredSize(new Dimension(390, 170));
				setMinimumSize(new Dimension(390, 170));
				// Negative insets pull the panel content outward to tighten the layout around the
				// chart and the counts grid.
				setBorder(new EmptyBorder(-15,-5,0,-5));
				tool_ = tool;
				String chartLabel =  "Enter Label";
				name_ = chartLabel;
				if (tool_ != null ) {
					chartLabel =  tool_.getChartChunk().getChartLabel();
				}
				// The label falls back to the tool's name only when the chart label is still the
				// "Enter Label" default; with no tool, name_ stays "Enter Label".
				if ( !chartLabel.equals("Enter Label") ) {
					name_ = chartLabel;
				} else {
					if (tool_ != null ) {
						name_ = tool_.getName();
					}
				}
				pieChart_ = new Chart();
				pieChart_.setChartType(2);
				pieChart_.setPieChartLabelFont(new Font("Dialog", Font.BOLD, 11));
				pieChart_.setRunOnDataChange(true);
				pieChart_.setMinimumDrawHeight(100);
				pieChart_.setMinimumDrawWidth(100);
				pieChart_.setMaximumDrawHeight(180);
				pieChart_.setMaximumDrawWidth(200);
				pieChart_.setChartTransparency(true);
				pieChart_.eraseChartOutline();
				// Placeholder category and data; updateChart replaces both with the item's pass
				// and fail percents.
				pieChart_.setDataSeries1Category("25%, 75%");
				pieChart_.setDataSeries1Data("25,75");
	            pieChart_.setDataSeries1Color(Color.GREEN);
	            pieChart_.setDataSeries2Color(Color.RED);
	            pieChart_.setTitleText("");
	    	  	pieChart_.setPlotTransparency(true);
				Insets insets = new Insets( 0, 5, 5, 5);
				pieChart_.setChartInsets( insets );
				// The pie stays hidden until updateChart supplies real counts, so the placeholder
				// 25/75 data set above is never shown.
				pieChart_.setVisible(false);
				
				pieOuterPanel_ = new JPanel();
				pieOuterPanel_.setBorder(new EmptyBorder(-5,-5,-5,-5));
				pieOuterPanel_.setLayout(new VerticalFlowLayout());
				((VerticalFlowLayout)pieOuterPanel_.getLayout()).setAlignment(0);
				pieOuterPanel_.setPreferredSize(new Dimension(190, 180));
				piePanel_ = new JPanel();
				piePanel_.setBorder(new EmptyBorder(0, -5, 0, -5));
				piePanel_.setPreferredSize(new Dimension(200, 180));
				piePanel_.setLayout(new BorderLayout());
				piePanel_.add(pieChart_, BorderLayout.CENTER);
				((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
				pieOuterPanel_.add(piePanel_);
				add(pieOuterPanel_);
				
				JPanel gridSection = new JPanel();
				gridSection.setBorder(new EmptyBorder( 10, 0, 0, 0));
				gridSection.setPreferredSize(new Dimension(190, 180));
				gridSection.setMinimumSize(new Dimension(190, 180));
				gridSection.setLayout(new VerticalFlowLayout());
				((VerticalFlowLayout)gridSection.getLayout()).setAlignment(0);
				add(gridSection);					
					
				JPanel buttonPanel = new JPanel();
				((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
				
			
				resetButton_ = new JButton(Localizer.getString("Reset_Button_Label"));
				if ( !ToolSetupSupport.useSystemFont() ) {
					resetButton_.setPreferredSize( new Dimension( 100, 30 ) );	
					resetButton_.setFont(new Font("Dialog", Font.PLAIN, 12));
				}
				
				resetButton_.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Reset all the counts to zero!
						tool_.reset();
						totalCountsText_.setText( numberFormatter_.format( 0 ) );
						totalPercentText_.setText( numberFormatter_.format( 0 ) );
						passCountsText_.setText( numberFormatter_.format( 0 ) );
						passPercentText_.setText( numberFormatter_.format( 0 ) );
						failCountsText_.setText( numberFormatter_.format( 0 ) );
						failPercentText_.setText( numberFormatter_.format( 0 ) );
						pieChart_.setVisible(false);

						// Refreshes the display right away instead of waiting for the next
						// notification, so the cleared state is confirmed from the tool.
						getDataAndUpdateDisplaySync( false );
					}
				});
				
				buttonPanel.add(resetButton_, BorderLayout.CENTER);
				gridSection.add(buttonPanel);
				
				JPanel gridOuterPanel = new JPanel();
				((FlowLayout)gridOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
				gridOuterPanel.setBorder(new EmptyBorder( 5, -5, 0, -5));
				// Larger custom fonts make the grid taller, so the top border is dropped to keep
				// it within the 180 pixel section height.
				if ( Settings.getSettings().getUseCustomFont() && (Settings.getSettings().getUseCustomFontSize() > 10) ) {					
					gridOuterPanel.setBorder(new EmptyBorder( 0, -5, 0, -5));
				}
				gridSection.add(gridOuterPanel);
				
				JPanel countsPanel = new JPanel();
				countsPanel.setLayout(new GridBagLayout());
				
				JLabel countsLabel = new JLabel( Localizer.getString("Counts_Label") );				
				DecimalFormatSymbols dfs = new DecimalFormatSymbols(
						Locale.getDefault());
				// Uses the locale's own percent sign so the header and the pie labels match the
				// number formatting from numberFormatter_.
				localePercent_ = new String(new char[] { dfs.getPercent() });
				JLabel percentLabel = new JLabel( localePercent_ );				
				JLabel totalLabel = new JLabel( Localizer.getString("Total") + "  ");
				JLabel passLabel = new JLabel( Localizer.getString("Pass") + "  ");				
				JLabel failLabel = new JLabel( Localizer.getString("Fail") + "  ");
				if ( !ToolSetupSupport.useSystemFont() ) {
					countsLabel.setFont( new Font("Dialog", Font.BOLD, 12));	
					percentLabel.setFont( new Font("Dialog", Font.BOLD, 12));
					totalLabel.setFont( new Font("Dialog", Font.BOLD, 12));
					passLabel.setFont( new Font("Dialog", Font.BOLD, 12));					
					failLabel.setFont( new Font("Dialog", Font.BOLD, 12));		
					passCountsText_.setFont( new Font("Dialog", Font.BOLD, 12));
					passPercentText_.setFont( new Font("Dialog", Font.BOLD, 12));
					failCountsText_.setFont( new Font("Dialog", Font.BOLD, 12));
					failPercentText_.setFont( new Font("Dialog", Font.BOLD, 12));
					totalCountsText_.setFont( new Font("Dialog", Font.BOLD, 12));
					totalPercentText_.setFont( new Font("Dialog", Font.BOLD, 12));				
				}
				passCountsText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
				passPercentText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
				failCountsText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
				failPercentText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
				
//				Make the vertical and horizontal separator lines.
				JLabel verticalLine1 = new JLabel ("");				
				JLabel verticalLine2 = new JLabel ( "");
				JLabel verticalLine3 = new JLabel ( "");
				JLabel verticalLine4 = new JLabel ( "");
				JLabel horzLine1 = new JLabel ( "");
				JLabel horzLine2 = new JLabel ( "");
				JLabel horzLine3 = new JLabel ( "");

				// Both branches use the same separator images; with the face-lift on they are also
				// disabled and their borders set to zero, which greys them out and removes any
				// spacing.
				if ( !ConsoleUtils.getInstance().isFaceLiftOn() )
				{
					ImageIcon icon1 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine1.setIcon(icon1);										
					ImageIcon icon2 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine2.setIcon(icon2);										
					ImageIcon icon3 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine3.setIcon(icon3);										
					ImageIcon icon4 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine4.setIcon(icon4);												
					ImageIcon icon5 = Localizer.getImageIcon("zaltavio/images/horzLine.png");
					horzLine1.setIcon(icon5);												
					ImageIcon icon6 = Localizer.getImageIcon("zaltavio/images/horzLine.png");
					horzLine2.setIcon(icon6);												
					ImageIcon icon7 = Localizer.getImageIcon("zaltavio/images/horzLine.png");
					horzLine3.setIcon(icon7);												
				}
				else  {
					ImageIcon icon1 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine1.setIcon(icon1);	
					verticalLine1.setEnabled(false);
					verticalLine1.setBorder(new EmptyBorder(0, 0 , 0 , 0));					
					ImageIcon icon2 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine2.setIcon(icon2);
					verticalLine2.setEnabled(false);
					verticalLine2.setBorder(new EmptyBorder(0, 0 , 0 , 0));
					ImageIcon icon3 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine3.setIcon(icon3);										
					verticalLine3.setEnabled(false);
					verticalLine3.setBorder(new EmptyBorder(0, 0 , 0 , 0));					
					ImageIcon icon4 = Localizer.getImageIcon("zaltavio/images/verticalLine.png");
					verticalLine4.setIcon(icon4);												
					verticalLine4.setEnabled(false);
					verticalLine4.setBorder(new EmptyBorder(0, 0 , 0 , 0));
					ImageIcon icon5 = Localizer.getImageIcon("zaltavio/images/horzLine.png");
					horzLine1.setIcon(icon5);												
					horzLine1.setEnabled(false);
					horzLine1.setBorder(new EmptyBorder(0, 0 , 0 , 0));
					ImageIcon icon6 = Localizer.getImageIcon("zaltavio/images/horzLine.png");
					horzLine2.setIcon(icon6);												
					horzLine2.setEnabled(false);
					horzLine2.setBorder(new EmptyBorder(0, 0 , 0 , 0));
					ImageIcon icon7 = Localizer.getImageIcon("zaltavio/images/horzLine.png");
					horzLine3.setIcon(icon7);												
					horzLine3.setEnabled(false);
					horzLine3.setBorder(new EmptyBorder(0, 0 , 0 , 0));
				}
				// Grid layout: column 0 holds the row names, 1 the vertical separators, 2 the
				// counts and 3 the percents. Row 0 is the header, row 1 the horizontal separators,
				// and rows 2 to 4 hold total, pass and fail.
				countsPanel.add( countsLabel, new GridBagConstraints(2,0,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( percentLabel, new GridBagConstraints(3,0,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, -10),0,0));
				countsPanel.add( totalLabel, new GridBagConstraints(0,2,1,1,0,0,
		                GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0, -20, 0, 0),0,0));
				countsPanel.add( passLabel, new GridBagConstraints(0,3,1,1,0,0,
		                GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0, -20, 0, 0),0,0));
				countsPanel.add( failLabel, new GridBagConstraints(0,4,1,1,0,0,
		                GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0, -20, 0, 0),0,0));
				countsPanel.add( totalCountsText_, new GridBagConstraints(2,2,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( totalPercentText_, new GridBagConstraints(3,2,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, -10),0,0));				
				countsPanel.add( passCountsText_, new GridBagConstraints(2,3,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( passPercentText_, new GridBagConstraints(3,3,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, -10),0,0));	
				countsPanel.add( failCountsText_, new GridBagConstraints(2,4,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( failPercentText_, new GridBagConstraints(3,4,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, -10),0,0));
				countsPanel.add( verticalLine1, new GridBagConstraints(1,0,1,1,0,0,
		                GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( verticalLine2, new GridBagConstraints(1,2,1,1,0,0,
		                GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( verticalLine3, new GridBagConstraints(1,3,1,1,0,0,
		                GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( verticalLine4, new GridBagConstraints(1,4,1,1,0,0,
		                GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( horzLine1, new GridBagConstraints(0,1,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, -20, 0, 0),0,0));
				countsPanel.add( horzLine2, new GridBagConstraints(2,1,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
				countsPanel.add( horzLine3, new GridBagConstraints(3,1,1,1,0,0,
		                GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 0, 0, -10),0,0));
				
				gridOuterPanel.add( countsPanel );	
			}

			/**
			 * Reset is allowed only when the vision device is not locked and the connected
			 * security level is not 0.
			 */
			void updateResetState() {
				int level = vpm_.getConnectedSecurityLevel();
				boolean enabled = !vpm_.getCommunicator().getVisionDevice().isLocked() && 
				level != 0;
				resetButton_.setEnabled(enabled);
			}

			/**
			 * Switches to a compact 140 pixel high layout with a smaller pie and a smaller reset
			 * button. The dim argument is not used; the sizes are fixed.
			 */
			void setPiePreferredSize(Dimension dim) {
				pieChart_.setMinimumDrawHeight(80);
				pieChart_.setMinimumDrawWidth(80);
				pieChart_.setMaximumDrawHeight(180);
				pieChart_.setMaximumDrawWidth(200);
				piePanel_.setPreferredSize(new Dimension(200, 140));
				pieOuterPanel_.setPreferredSize(new Dimension(190, 140));
				setPreferredSize(new Dimension(390, 140));
				setMinimumSize(new Dimension(390, 140));
				resetButton_.setPreferredSize( new Dimension( 80, 25 ) );	
			}
			
			public String getName() {
				return name_;
			}

			// -*
			// updateChart
			//
			// param PassFailChartItem
			// Updates the numbers and the pie chart based on the provided item.
			// -*
			void updateChart( PassFailChartItem item ) {
				// The first update after construction or a reset shows the pie and restores the
				// total percent, which reset had set to 0.
				if ( !pieChart_.isVisible() ) {
					totalPercentText_.setText( numberFormatter_.format( 100 ) );
					pieChart_.setVisible(true);
				}
				totalCountsText_.setText( item.getRunCountsString() );
				passCountsText_.setText( item.getPassCountsString() );
				passPercentText_.setText( item.getPassCountsPercentString() );
				failCountsText_.setText( item.getFailCountsString() );
				failPercentText_.setText( item.getFailCountsPercentString() );
			    // The pie category labels and data come from the same item. Passing true gives the
			    // label form and false gives the value form; both are joined with commas in pass,
			    // fail order, matching the two series colours, green for pass and red for fail.
			    pieChart_.setDataSeries1Category(item.getPassCountsPercentStringAsInt(true) + localePercent_ + "," 
			    		+ item.getFailCountsPercentStringAsInt(true) + localePercent_ );
			    pieChart_.setDataSeries1Data(item.getPassCountsPercentStringAsInt(false) + ","
			            + item.getFailCountsPercentStringAsInt(false));				    
			}

			/**
			 * Unlike updateResetState, this sets the button state directly without checking the
			 * device lock or the security level.
			 */
			void setEnable(boolean enable) {
				resetButton_.setEnabled(enable);
			}
		};
		
		ChartPane()
		{
			setPreferredSize(new Dimension(400,215));
			setLayout(new BorderLayout());
			chartTabbedPane_ = new JTabbedPane();
			chartTabbedPane_.setTabPlacement(JTabbedPane.BOTTOM);
			scrollPane_ = new JScrollPane(chartTabbedPane_);
			scrollPane_.setWheelScrollingEnabled(true);
			scrollPane_.setBorder(new EmptyBorder(0,0,0,0));
			scrollPane_.setOpaque(false);
			scrollPane_.getViewport().setOpaque(false);
			scrollPane_.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane_.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			add(scrollPane_, BorderLayout.CENTER);
			chartTabbedPane_.addChangeListener(this);
			charts_ = new Vector<PassFailChartPanel>();
			lastChartTab_ = -1;
		}
		
		void disableAll()
		{
			Iterator<PassFailChartPanel> iter = charts_.iterator();
			while(iter.hasNext())
			{
				iter.next().resetButton_.setEnabled(false);
			}
		}
		
		void reenableAll()
		{
			Iterator<PassFailChartPanel> iter = charts_.iterator();
			while(iter.hasNext())
			{
				iter.next().resetButton_.setEnabled(true);
			}
		}
		
		void setAllChartsPreferredSize(Dimension dim)
		{
			Iterator<PassFailChartPanel> iter = charts_.iterator();
			while(iter.hasNext())
			{
				PassFailChartPanel panel = iter.next();
				panel.setPiePreferredSize(dim);
			}
		}

		void setAllChartsMinimumSize(Dimension dim)
		{
			Iterator<PassFailChartPanel> iter = charts_.iterator();
			while(iter.hasNext())
			{
				iter.next().setMinimumSize(dim);
			}
		}

		void abandonDevice()
		{
			chartTabbedPane_.removeAll();
			charts_.clear();
			lastChartTab_ = -1;
		}
		
		/**
		 * Without face lift the selected tab is marked by background colour: the previous tab is
		 * reset first, then the new one is highlighted. An index of -1 means no tab and is
		 * skipped.
		 */
		public void stateChanged(ChangeEvent e)
		{
			if (!ConsoleUtils.getInstance().isFaceLiftOn()
					&& lastChartTab_ != -1)
			{
				chartTabbedPane_.setBackgroundAt(lastChartTab_,
						VPM.unselectedTabColor_);
			}
			lastChartTab_ = chartTabbedPane_.getSelectedIndex();
			if (!ConsoleUtils.getInstance().isFaceLiftOn()
					&& lastChartTab_ != -1)
			{
				
				chartTabbedPane_.setBackgroundAt(lastChartTab_,
						UIManager.getColor("control"));
			}
		}

		void initPassFailCharts(Vector<PassFailTool> tools)
		{
			chartTabbedPane_.removeAll();								
			charts_.clear();
			int level = vpm_.getConnectedSecurityLevel();
			// Chart controls are enabled only when the device is not locked and the security level
			// is nonzero.
			boolean enabled = !(vpm_.getCommunicator().getVisionDevice().isLocked());
			enabled = enabled && (level != 0);
			
			// With no tools the chart pane collapses to 1 pixel high and hides, freeing its space
			// for the table.
			if (tools.size() > 0)
			{
				setPreferredSize(new Dimension(400,215));
				setVisible(true);			
				for (int i = 0; i < tools.size(); i++)
				{
					PassFailChartPanel panel =
						new PassFailChartPanel(tools.get(i));
					panel.setEnable(enabled);
					charts_.add(panel);
					chartTabbedPane_.addTab(panel.getName(),panel);
					if (!ConsoleUtils.getInstance().isFaceLiftOn())
					{
						// The first tab starts selected, so it gets the highlight colour and the
						// others the unselected colour.
						if (i == 0)
							chartTabbedPane_.setBackgroundAt(0,
								UIManager.getColor("control"));
						else
							chartTabbedPane_.setBackgroundAt(i,
									VPM.unselectedTabColor_);
					}
				}
			}
			else
			{
				setPreferredSize(new Dimension(400,1));			
				setVisible(false);			
			}
		}

		void updatePassFailCharts()
		{
			int numCharts = charts_.size();
			Vector<PassFailChartItem> passFailChartItems =
				getPassFailChartItems();
			int	numPassFailCharts = passFailChartItems.size();
			for (int i = 0; i < numCharts; i++)
			{
				// Charts and chart items are paired by index; charts beyond the number of items
				// are left unchanged.
				if (numPassFailCharts > i)
					charts_.get(i).updateChart(
						passFailChartItems.get(i));
			}
		}
		
		void setEnable(boolean enable)
		{
			int numCharts = charts_.size();
			for (int i = 0; i < numCharts; i++)
			{
				charts_.get(i).setEnable(enable);
			}
		}		
	};

	class RuntimeDataComponent extends JPanel
	{
		private TablePane topPaneComponent_;
		
		private JPanel topComponent_;
		private TablePane tablePane_;
		
		private ChartPane bottomComponent_;

		RuntimeDataComponent()
		{
			// Without face lift the table and chart are stacked directly in this panel. With face
			// lift they are only built here and held in topComponent_ and bottomComponent_,
			// without being added to this panel.
			if (!ConsoleUtils.getInstance().isFaceLiftOn())
			{
				setLayout(new VerticalFlowLayout(0));
				setBorder(new EmptyBorder(-5,0,0,0));
				topPaneComponent_ = new TablePane();
				table_ = topPaneComponent_.getTable();
				bottomComponent_ = new ChartPane();
				add(topPaneComponent_);
				add(bottomComponent_);
			}
			else
			{
				setLayout(new VerticalFlowLayout(0));
				setBorder(new EmptyBorder(-5,-5,-5,-5));
				tablePane_ = new TablePane();
				table_ = tablePane_.getTable();
				topComponent_ = new JPanel(new BorderLayout());
				topComponent_.add(tablePane_, BorderLayout.CENTER);
				bottomComponent_ = new ChartPane();
				bottomComponent_.setBorder(new EmptyBorder(-5,-5,-5,-5));
			}
		}

		/**
		 * Only valid with face lift on; topComponent_ is null otherwise.
		 */
		void configureForRuntime(JToolBar taskToolBar)
		{
			topComponent_.removeAll();
			topComponent_.add(taskToolBar,BorderLayout.NORTH);
			topComponent_.add(tablePane_,BorderLayout.CENTER);
		}

		void unconfigureForRuntime()
		{
			topComponent_.removeAll();
			topComponent_.add(tablePane_,BorderLayout.CENTER);
		}

		void disableAll()
		{
			if (!ConsoleUtils.getInstance().isFaceLiftOn())
			{
				topPaneComponent_.disableAll();
			}
			else
			{
				tablePane_.disableAll();
			}
			bottomComponent_.disableAll();
		}
		
		void reenableAll()
		{
			if (!ConsoleUtils.getInstance().isFaceLiftOn())
			{
				topPaneComponent_.reenableAll();
			}
			else
			{
				tablePane_.reenableAll();
			}
			bottomComponent_.reenableAll();
		}

		void abandonDevice()
		{
			if (!ConsoleUtils.getInstance().isFaceLiftOn())
			{
				topPaneComponent_.abandonDevice();
			}
			else
			{
				tablePane_.abandonDevice();
			}
			bottomComponent_.abandonDevice();
		}

		void initPassFailCharts(Vector<PassFailTool> tools)
		{
			// The table takes the full height when there are no charts, and shares the height with
			// the charts otherwise.
			if (tools.size() > 0)
			{
				if (!ConsoleUtils.getInstance().isFaceLiftOn())
				{
					topPaneComponent_.setNormalSize();
				}
				else
				{
					tablePane_.setNormalSize();
				}
			}
			else
			{
				if (!ConsoleUtils.getInstance().isFaceLiftOn())
				{
					topPaneComponent_.setMaxSize();
				}
				else
				{
					tablePane_.setMaxSize();
				}
			}
			bottomComponent_.initPassFailCharts(tools);
		}

		void updatePassFailCharts()
		{
			bottomComponent_.updatePassFailCharts();
		}

		void snapToSize()
		{
			if (!ConsoleUtils.getInstance().isFaceLiftOn())
			{
				topPaneComponent_.snapToSize();
			}
			else
			{
				tablePane_.snapToSize();
			}
		}

		void modeChanged(int mode)
		{
			int level = vpm_.getConnectedSecurityLevel();
			boolean enable = true;
			// Mode 11 or security level 0 disables the chart controls.
			if ((mode == 11) ||
				(level == 0))
				enable = false;
			bottomComponent_.setEnable(enable);
		}
	}

	/** The summary chart */
	class SummaryChartPane extends JPanel
	{
		private DecimalFormat numberFormatter_ = 
			(DecimalFormat)NumberFormat.getNumberInstance(Locale.getDefault());
		private String PERCENT_PATTERN = "0.##";
		private JButton resetButton_;
		private JLabel totalLabel_;
		private JLabel totalField_;
		private JPanel totalPanel_;
		private JPanel statusPanel_;
		private JProgressBar progressBar_;
		private PassFailTool tool_;
		
		/** For displaying the failure data as a percentage value 
		 * in the progress bar */
		double failValue_;

		SummaryChartPane()
		{
			// Percent labels show at most two decimals; the pattern replaces the locale default
			// but the locale's decimal separator is kept.
			numberFormatter_.applyPattern(PERCENT_PATTERN);
			setLayout(new BorderLayout());
			setBorder(new EmptyBorder(0,0,0,0));
			resetButton_ = new JButton(Localizer.getString("Reset_Button_Label"));
			if (!ToolSetupSupport.useSystemFont())
				resetButton_.setPreferredSize(new Dimension(50, 14));
			resetButton_.setMargin(new Insets(2,5,2,5));
			resetButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Resetting clears the totals and hides the bar until the next update makes it
					// visible again; tool_ is null when no pass/fail tools exist, but the pane is
					// hidden then.
					tool_.reset();
					totalField_.setText("0");
					progressBar_.setVisible(false);
				}
			});
			totalPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
			CompoundBorder totalBorder =
				BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(),
					new EmptyBorder(-4,0,-4,0));
			totalPanel_.setBorder(totalBorder);
			totalLabel_ = new JLabel("Total Counts:");
			totalField_ = new JLabel("0");
			totalField_.setHorizontalAlignment(SwingConstants.RIGHT);
			totalPanel_.add(totalLabel_);
			totalPanel_.add(totalField_);
			add(totalPanel_,BorderLayout.WEST);
			statusPanel_ = new JPanel();
			statusPanel_.setBorder(new EmptyBorder(0,3,0,3));
			statusPanel_.setLayout(new BorderLayout());
			add(statusPanel_,BorderLayout.CENTER);
			progressBar_ = new JProgressBar(0, 1000);
			progressBar_.setBorderPainted(false);
			progressBar_.setBorder(new EmptyBorder(-2,0,-2,0));
			// The starting value of 500 is only shown until the first update, since the pane
			// starts hidden.
			progressBar_.setValue(500);
			StatusProgressBarUI ui = new StatusProgressBarUI();
			progressBar_.setUI(ui);
			progressBar_.setForeground(Color.GREEN);
			progressBar_.setBackground(Color.RED);
			progressBar_.setStringPainted(true);
			progressBar_.setString("");
			statusPanel_.add(progressBar_, BorderLayout.CENTER);
			add(resetButton_,BorderLayout.EAST);
			setVisible(false);
		}

		void updateResetState()
		{
			int level = vpm_.getConnectedSecurityLevel();
			// Reset is blocked when the device is locked by someone without locking privileges, or
			// when the connected security level is 0.
			boolean enabled = vpm_.getCommunicator().getVisionDevice().isLocked()
					&& !vpm_.getCommunicator()
				.getVisionDevice().hasLockingPrivileges();
			enabled = (!enabled)
					&& (level != 0);
			resetButton_.setEnabled(enabled);
		}
		
		void initPassFailCharts(Vector<PassFailTool> tools)
		{
			updateResetState();
			if (tools.size() > 0)
			{
				setVisible(true);				
				tool_ = tools.get(0);
			}
			else
			{
				setVisible(false);
				tool_ = null;
			}
		}

		void updatePassFailCharts()
		{
			Vector<zaltavio.RunPanel.PassFailChartItem> passFailChartItems =
				getPassFailChartItems();
			if (passFailChartItems.size() < 1)
				return;
			PassFailChartItem item = passFailChartItems.get(0);
			if (item != null)
			{
				if (isVisible())
				{
					progressBar_.setVisible(true);
					totalField_.setText(item.getRunCountsString());
					// passCounts_ / runCounts_ is a double division, so runCounts_ of zero gives
					// NaN or Infinity rather than an exception, and the (int) cast below then
					// yields 0 or Integer.MAX_VALUE.
					double passValue =
						((double)item.passCounts_ / (double)item.runCounts_)
						* 100;
					// The bar range is 0..1000, so the percentage is scaled by ten to keep one
					// decimal place of precision. Example: 37 of 40 passing gives passValue 92.5,
					// passPercent 925.
					int passPercent = (int) (passValue * 10);
					// Kept for the painter, which draws the fail label from this field rather than
					// from the bar value. With 92.5 passing this is 7.5.
					failValue_ = 100 - passValue;
					progressBar_.setValue(passPercent);
					progressBar_.setString(numberFormatter_.format(passValue)  + "%");
				}
			}
		}

		void setLiveImagesState(boolean live)
		{
			resetButton_.setEnabled(!live);
		}
	}

	class StatusProgressBarUI extends BasicProgressBarUI
	{

		protected Color getSelectionForeground()
		{
			Color selColor = Color.BLACK;
			return (selColor);
		}

		protected Point getStringPlacement(Graphics g, String progressString,
				int x, int y, int width, int height)
				
		{
			FontMetrics fontSizer = getFontMetrics(progressBar.getFont());
			int stringWidth = fontSizer.stringWidth(progressString);
			Insets b = progressBar.getInsets(); // area for border
			int barRectWidth = progressBar.getWidth() - (b.right + b.left);
			int barRectHeight = progressBar.getHeight() - (b.top + b.bottom);
			// With no usable bar area the label falls back to being centred in the given
			// rectangle, as the base class does.
			if ((barRectWidth <= 0) || (barRectHeight <= 0))
			{
				return (new Point(
					x
						+ Math.round(width / 2
							- stringWidth / 2), y
						+ (height + fontSizer.getAscent()
							- fontSizer.getLeading() - fontSizer.getDescent()) / 2));
			}
			// The pass label is centred over the filled (pass) part only, not the whole bar, so it
			// sits in the green section.
			int amountFull = getAmountFull(b, barRectWidth, barRectHeight);
			int centerx = amountFull / 2;
			return (new Point(
				centerx
					- stringWidth / 2, y
				+ (height + fontSizer.getAscent()
					- fontSizer.getLeading() - fontSizer.getDescent()) / 2));
		}

		protected Point getFailStringPlacement(Graphics g, String progressString,
				int x, int y, int width, int height)
				
		{
			FontMetrics fontSizer = getFontMetrics(progressBar.getFont());
			int stringWidth = fontSizer.stringWidth(progressString);
			Insets b = progressBar.getInsets(); // area for border
			int barRectWidth = progressBar.getWidth() - (b.right + b.left);
			int barRectHeight = progressBar.getHeight() - (b.top + b.bottom);
			if ((barRectWidth <= 0) || (barRectHeight <= 0))
			{
				return (new Point(
					x
						+ Math.round(width / 2
							- stringWidth / 2), y
						+ (height + fontSizer.getAscent()
							- fontSizer.getLeading() - fontSizer.getDescent()) / 2));
			}
			
			
			// Fail fraction is taken from the bar value, not from failValue_. Example: value 925
			// gives 0.075, so on a 200 pixel bar failWidth is 15 and the label centres at 185 + 7.
			double failPercent = (1000 - progressBar.getValue()) / 1000d;
			int failWidth = (int)(barRectWidth * failPercent);
			
			int centerx = failWidth / 2;
			// This uses the full component width, while failWidth uses the width inside the
			// insets, so the two match only when the left and right insets are zero.
			int endOfPassBar = (int)((1 - failPercent) * progressBar.getWidth());
			return (new Point(
				endOfPassBar + centerx
					- stringWidth / 2, y
				+ (height + fontSizer.getAscent()
					- fontSizer.getLeading() - fontSizer.getDescent()) / 2));
		}

		protected void paintString(Graphics g, int x, int y, int width,
				int height, int amountFull, Insets b)
		{
			// Skips the pass label when nothing passed, so a "0%" is not drawn at the left edge.
			if (progressBar.getValue() > 0)
				super.paintString(g,x,y,width,height,amountFull,b);
			
			// fillStart receives x, so the clipped second draw in paintFailString covers the
			// filled part starting at the bar's x.
			paintFailString(g,x,y,width,height,x,amountFull,b);
		}

		private void paintFailString(Graphics g, int x, int y, int width,
			int height, int fillStart, int amountFull, Insets b)
		{
			// Fail values below one percent truncate to 0 here, so a fail label such as "0.5%" is
			// never drawn.
			if (!(g instanceof Graphics2D)
					|| (((int)summaryChartPane_.failValue_) == 0))
			{
				return;
			}

			Graphics2D g2 = (Graphics2D) g;
			String progressString =
				summaryChartPane_.numberFormatter_.format(
					summaryChartPane_.failValue_)
					+ "%";
			g2.setFont(progressBar.getFont());
			Point	renderLocation =
				getFailStringPlacement(g2, progressString,x,y,width,height);
			Rectangle oldClip = g2.getClipBounds();

			// The label is drawn once unclipped, then again clipped to the filled area; both draws
			// use the same colour.
			g2.setColor(getSelectionForeground());
			g2.drawString(progressString, renderLocation.x, renderLocation.y);
			g2.setColor(getSelectionForeground());
			g2.clipRect(fillStart, y, amountFull, height);
			g2.drawString(progressString, renderLocation.x, renderLocation.y);
			g2.setClip(oldClip);
		}
	}
	/**
	 * The custom table class which displays the components of the vision program
	 */

	class RuntimeTable extends JTable {
		private RuntimeCellRenderer renderer_;
		private JTableHeader tableHeader_;

		/**
		 * Both constructors replace the enclosing panel's shared cellEditor_, so the table built
		 * last decides which editor that field holds.
		 */
		RuntimeTable(RuntimeTableModel model) {
			super(model);
			renderer_ = new RuntimeCellRenderer();
			cellEditor_  = new RuntimeCellEditor();
			// A white selection background keeps selected rows looking the same as unselected
			// ones.
			setSelectionBackground(Color.WHITE);
			buildTable();
		}

		RuntimeTable(RuntimeDisplayTableModel model) {
			super(model);
			renderer_ = new RuntimeCellRenderer();
			cellEditor_  = new RuntimeCellEditor();
			setSelectionBackground(Color.WHITE);
			buildTable();
		}

        /**
         * Builds the four columns (tool, label, value, control) in one of two layouts, chosen by
         * the face-lift setting. Both layouts apply the stored widths and then listen for width
         * changes, so the panel's fields and the user preferences follow interactive resizing.
         */
        private void buildTable()
        {
            if (! ConsoleUtils.getInstance().isFaceLiftOn())
            {
                // In the classic layout the columns are added here from the panel's vectors; in
                // the face-lift layout the model is expected to supply them already.
                RuntimeTableModel tableModel = (RuntimeTableModel)getModel();
                tableModel.addColumn(Localizer.getString("Tool"), toolIcons_);
                tableModel.addColumn(Localizer.getString("Label"), portNames_);
                tableModel.addColumn(Localizer.getString("Value"), currentValues_);
                tableModel.addColumn(Localizer.getString("Control"), controls_);

                getTableHeader().setReorderingAllowed(false);

                setCellSelectionEnabled(false);
                setColumnSelectionAllowed(false);
			    setGridColor(UIManager.getColor("control"));

                setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				if (! ConsoleUtils.getInstance().isUsing3DLookAndFeel())
                    setRowHeight(22);
				else
					setRowHeight(20);

                // Columns 0 to 3 must exist by this point; the later getColumn calls depend on it.
                TableColumnModel cm = getColumnModel();
                cm.getColumn(0).setPreferredWidth(toolColCurrWidth_);
                cm.getColumn(1).setPreferredWidth(labelColCurrWidth_);
                cm.getColumn(2).setPreferredWidth(valueColCurrWidth_);
                cm.getColumn(3).setPreferredWidth(controlColCurrWidth_);

                ColumnGroup toolGroup = new ColumnGroup(null, Localizer.getString("Tool"));
                toolGroup.setHeaderBackgroundColor(UIManager.getColor("control"));
                TableColumn tc = cm.getColumn(0);
                tc.setHeaderRenderer(toolGroup.getHeaderRenderer());
                // The header value is cleared so the group's header renderer shows the text
                // instead of the column.
                tc.setHeaderValue(null);
                toolGroup.add(tc);
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            toolColCurrWidth_ = getColumnModel().getColumn(0).getPreferredWidth();
                            vpm_.getUserPreferences().setDisplayTabToolColWidth(toolColCurrWidth_);
                        }
                    }
                });

                ColumnGroup portGroup = new ColumnGroup(null, Localizer.getString("Label"));
                portGroup.setHeaderBackgroundColor(UIManager.getColor("control"));
                tc = cm.getColumn(1);
                tc.setHeaderRenderer(portGroup.getHeaderRenderer());
                tc.setHeaderValue(null);
                portGroup.add(tc);
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            labelColCurrWidth_ = getColumnModel().getColumn(1).getPreferredWidth();
                            vpm_.getUserPreferences().setDisplayTabLabelColWidth(labelColCurrWidth_);
                        }
                    }
                });

                ColumnGroup valueGroup = new ColumnGroup(null, Localizer.getString("Value"));
                valueGroup.setHeaderBackgroundColor(UIManager.getColor("control"));
                tc = cm.getColumn(2);
                tc.setHeaderRenderer(valueGroup.getHeaderRenderer());
                tc.setHeaderValue(null);
                valueGroup.add(tc);
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            valueColCurrWidth_ = getColumnModel().getColumn(2).getPreferredWidth();
                            // Widening the value column resizes the controls shown in that column.
                            updateControlDisplaySizes(true, false);
                            vpm_.getUserPreferences().setDisplayTabValueColWidth(valueColCurrWidth_);
                        }
                    }
                });

                ColumnGroup controlGroup = new ColumnGroup(null, Localizer.getString("Control"));
                controlGroup.setHeaderBackgroundColor(UIManager.getColor("control"));
                tc = cm.getColumn(3);
                tc.setHeaderRenderer(controlGroup.getHeaderRenderer());
                tc.setHeaderValue(null);
                controlGroup.add(tc);
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            controlColCurrWidth_ = getColumnModel().getColumn(3).getPreferredWidth();
                            updateControlDisplaySizes(false, true);
                            repaint();
                            vpm_.getUserPreferences().setDisplayTabControlColWidth(controlColCurrWidth_);
                        }
                    }
                });

                // This cast holds only because createDefaultTableHeader returns a
                // GroupableTableHeader when face-lift is off.
                GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
                header.addColumnGroup(toolGroup);
                header.addColumnGroup(portGroup);
                header.addColumnGroup(valueGroup);
                header.addColumnGroup(controlGroup);
                header.revalidate();
                header.addActionEventListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Only header actions with no action command are handled; the event ID is
                        // the column index, and the tool column (ID 0) is never auto-sized.
                        if (e.getActionCommand() == null)
                        {
                            switch (e.getID())
                            {
                                case 1:
                                    // Resize the port name column so the widest string in the column
                                    // is displayed without being clipped.
                                    resizeColumn(1, 50);
                                    // Update the stored col width to the newly resized value
                                    labelColCurrWidth_ = getColumnModel().getColumn(1).getPreferredWidth();
                                    break;

                                case 2:
                                    // Resize the port value column so the widest string in the column
                                    // is displayed without being clipped.
                                    resizeColumn(2, 50);
                                    // Update the stored col width to the newly resized value
                                    valueColCurrWidth_ = getColumnModel().getColumn(2).getPreferredWidth();
                                    updateControlDisplaySizes(true, false);
                                    break;

                                case 3:
                                    // Resize the control column so the widest string in the column
                                    // is displayed without being clipped.
                                    resizeColumn(3, 50);
                                    // Update the stored col width to the newly resized value
                                    controlColCurrWidth_ = getColumnModel().getColumn(3).getPreferredWidth();
                                    updateControlDisplaySizes(false, true);
                                    break;
                            }
                        }
                    }
                });
                setCellEditor(cellEditor_);
            }
            else
            {
                RuntimeDisplayTableModel tableModel = (RuntimeDisplayTableModel)getModel();

                getTableHeader().setReorderingAllowed(false);

                setCellSelectionEnabled(false);
                setColumnSelectionAllowed(false);
			    setGridColor(UIManager.getColor("control"));

                setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                setRowHeight(22);

                TableColumnModel cm = getColumnModel();
                cm.getColumn(0).setPreferredWidth(toolColCurrWidth_);
                cm.getColumn(1).setPreferredWidth(labelColCurrWidth_);
                cm.getColumn(2).setPreferredWidth(valueColCurrWidth_);
                cm.getColumn(3).setPreferredWidth(controlColCurrWidth_);

                TableColumn tc = cm.getColumn(0);
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            toolColCurrWidth_ = getColumnModel().getColumn(0).getPreferredWidth();
                            vpm_.getUserPreferences().setDisplayTabToolColWidth(toolColCurrWidth_);
                        }
                    }
                });

                tc = cm.getColumn(1);
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            labelColCurrWidth_ = getColumnModel().getColumn(1).getPreferredWidth();
                            vpm_.getUserPreferences().setDisplayTabLabelColWidth(labelColCurrWidth_);
                        }
                    }
                });

                tc = cm.getColumn(2);
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            valueColCurrWidth_ = getColumnModel().getColumn(2).getPreferredWidth();
                            updateControlDisplaySizes(true, false);
                            vpm_.getUserPreferences().setDisplayTabValueColWidth(valueColCurrWidth_);
                        }
                    }
                });

                tc = cm.getColumn(3);
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            controlColCurrWidth_ = getColumnModel().getColumn(3).getPreferredWidth();
                            updateControlDisplaySizes(false, true);
                            repaint();
                            vpm_.getUserPreferences().setDisplayTabControlColWidth(controlColCurrWidth_);
                        }
                    }
                });

                tableHeader_ = getTableHeader();
                tableHeader_.addMouseListener(new MouseListener()
                {
                    public void mouseEntered(MouseEvent e){}
                    public void mouseExited(MouseEvent e){}
                    public void mouseReleased(MouseEvent e){}
                    public void mouseClicked(MouseEvent e){}

                    public void mousePressed(MouseEvent e)
                    {
                        // columnAtPoint returns -1 when the press falls outside every column,
                        // which matches no case and does nothing.
                        int column = tableHeader_.columnAtPoint(e.getPoint());

                        switch (column)
                        {
                            case 1:
                                // Pressing on the port name column heading resizes the column so the
                                // widest string in the column is displayed without being clipped.
                                resizeColumn(1, 50);
                                // Update the stored col width to the newly resized value
                                labelColCurrWidth_ = getColumnModel().getColumn(1).getPreferredWidth();
                                break;

                            case 2:
                                // Pressing on the port value column heading resizes the column so the
                                // widest string in the column is displayed without being clipped.
                                resizeColumn(2, 50);
                                // Update the stored col width to the newly resized value
                                valueColCurrWidth_ = getColumnModel().getColumn(2).getPreferredWidth();
                                updateControlDisplaySizes(true, false);
                                break;

                            case 3:
                                // Pressing on the control column heading resizes the column so the
                                // widest string in the column is displayed without being clipped.
                                resizeColumn(3, 50);
                                // Update the stored col width to the newly resized value
                                controlColCurrWidth_ = getColumnModel().getColumn(3).getPreferredWidth();
                                updateControlDisplaySizes(false, true);
                                break;
                        }
                    }

                });
                setCellEditor(cellEditor_);
            }
        }

        /**
         * Automatically resize the column width according to the width of the widest string in the column.
         *
         * @param col the column to be resized
         * @param minWidth The minimum allowed column width
         */
        void resizeColumn(int col, int minWidth)
        {
            TableColumn tc = getColumnModel().getColumn(col);
            // Starting from minWidth means the column can shrink as well as grow: the result is
            // the larger of minWidth and the widest measured cell.
            tc.setPreferredWidth(minWidth);
            String value;
            // runtimeItems is indexed by table row below, so it must line up row for row with the
            // model.
            Vector<RuntimeItem> runtimeItems = getRuntimeItems();
            RuntimeTableModel model;
            RuntimeDisplayTableModel displayModel;
            int numData = 0;

            if (! ConsoleUtils.getInstance().isFaceLiftOn())
            {
                model = (RuntimeTableModel)getModel();
                numData = model.getRowCount();
                int currColWidth = minWidth;

                for (int i = 0; i < numData; i++)
                {
                    value = model.getStringAt(i, col);

                    if (value != null)
                    {
                        // Create extra space so it displays correctly
                        int valueWidth = getFontMetrics(getFont()).stringWidth(value) + 10;
                        // Reserve 10 extra pixels for the control column.
                        if (col == 3)
                            valueWidth += 10;
                        else if (col == 2 && runtimeItems.get(i).isEnumeration())
                        {
                        	// Make the value column wide enough to display the current value of an enumeration
							String enumString = (String)((JComboBox)runtimeItems.get(i).getControl()).getSelectedItem();
							valueWidth = getFontMetrics(getFont()).stringWidth(enumString);
							valueWidth += 25;
                        }

                        // currColWidth tracks the widest cell so far, so the preferred width is
                        // set only when a wider cell is found.
                        if (valueWidth > currColWidth)
                        {
                            tc.setPreferredWidth(valueWidth);
                            currColWidth = valueWidth;
                        }
                    } // if (value != null)
                } // for
            }
            else
            {
                displayModel = (RuntimeDisplayTableModel)getModel();
                numData = displayModel.getRowCount();
                int currColWidth = minWidth;

                for (int i = 0; i < numData; i++)
                {
                    value = displayModel.getStringAt(i, col);

                    if (value != null)
                    {
                        // Create extra space so it displays correctly
                        int valueWidth = getFontMetrics(getFont()).stringWidth(value) + 10;
                        // Reserve 10 extra pixels for the control column.
                        if (col == 3)
                            valueWidth += 10;
                        else if (col == 2 && runtimeItems.get(i).isEnumeration())
                        {
                            // Make the value column wide enough to display the current value of an enumeration
							String enumString = (String)((JComboBox)runtimeItems.get(i).getControl()).getSelectedItem();
							valueWidth = getFontMetrics(getFont()).stringWidth(enumString);
							valueWidth += 25;
                        }

                        if (valueWidth > currColWidth)
                        {
                            tc.setPreferredWidth(valueWidth);
                            currColWidth = valueWidth;
                        }
                    } // if (value != null)
                } // for
            }
            repaint();
        }

        /**
         * Called by JTable.
         */
        protected JTableHeader createDefaultTableHeader()
        {
            // The grouped header is created only in the classic layout; buildTable casts the
            // header to GroupableTableHeader on that same path, so both checks must agree.
            if (! ConsoleUtils.getInstance().isFaceLiftOn())
            {
                GroupableTableHeader header = new GroupableTableHeader(columnModel);
                return header;
            }
            else
                return super.createDefaultTableHeader();
        }

        /**
        * @see javax.swing.JTable#getCellRenderer
        */
        public TableCellRenderer getCellRenderer(int row, int column)
        {
            return renderer_;
        }

        /**
         * Control whether the specified cell in the model is editable or not.
         */
        public TableCellEditor getCellEditor(int row, int column)
        {
            // Returns the shared cell editor when the cell may be edited, or null so the table
            // treats the cell as read-only; the decision is remade on every call from the
            // communicator's current mode and the vision device's lock state.
            TableCellEditor editor = null;
            Vector<RuntimeItem> runtimeItems = getRuntimeItems();
            RuntimeItem runtimeItem = runtimeItems.get(row);
            int mode = vpm_.getCommunicator().getMode();
            // readOnly and enablePortEditing come from different device checks: locking privileges
            // gate the tool column, while the device's locked state gates port values and
            // controls, so one can allow editing while the other forbids it.
            boolean readOnly = ! vpm_.getCommunicator().getVisionDevice().hasLockingPrivileges();
            boolean enablePortEditing = ! vpm_.getCommunicator().getVisionDevice().isLocked();
            // Tool icons are editable only with locking privileges and outside modes 10, 3 and 11.
            if (! readOnly && column == 0 && mode != 10 && mode != 3 && mode != 11)
                editor = cellEditor_;
            else if (enablePortEditing && column == 2 && runtimeItem.isValueEditable() && mode != 11)
                editor = cellEditor_;
            else if (column == 3)
            {
                // In mode 11 nothing in the control column is editable, even when port editing is
                // enabled.
                if (enablePortEditing && mode != 10 && mode != 11)
                    editor = cellEditor_;
                else if (mode == 11)
                    editor = null;
                else
                {
                    // Checkboxes follow port editing; other toggle buttons stay editable.
                    JComponent control = runtimeItem.getControl();

                    if (enablePortEditing && control instanceof JCheckBox)
                        editor = cellEditor_;
                    else if (control instanceof JToggleButton && ! (control instanceof JCheckBox))
                        editor = cellEditor_;
                    else if (enablePortEditing && control instanceof JButton)
                    {
                        // Only some buttons stay editable here
                        String actualPortName = runtimeItem.getActualPortName();
                        // Buttons are matched on the actual port name rather than the displayed
                        // label, so only the port names listed below stay editable here; a null
                        // name leaves the button read-only.
                        if (actualPortName != null)
                        {
                            if (actualPortName.equals("Run Counts"))
                                editor = cellEditor_;
                            else if (actualPortName.equals("Reset"))
                                editor = cellEditor_;
                            else if (actualPortName.equals("Run") ||
                                     actualPortName.equals("Train"))
                                editor = cellEditor_;
                        }
                    }
                }
            }
            return editor;
        }
	}

    /**
     * One editor serves every editable cell type; actionPerformed branches on the event source's
     * class (check box, toggle button, button, combo box, text field), so the order of the
     * instanceof tests matters. JToggleButton is tested before JButton, and JCheckBox before
     * JToggleButton, because JCheckBox extends JToggleButton and both extend AbstractButton;
     * putting a wider type first would capture the narrower ones.
     */
    class RuntimeCellEditor extends DefaultCellEditor 
                        implements ActionListener, 
                        		   FocusListener,
                        		   KeyListener,
                        		   MouseListener {
        private JPanel controlPanel_;
        private JCheckBox checkBox_;
        /**
         * Row of the cell being edited, or -1 when none. Handlers set it back to -1 once they have
         * acted so a late duplicate event does not act on a stale row.
         */
        private int editingRow_;
        private int editingCol_;
        /**
         * Row whose value text field is being edited, kept apart from editingRow_ because the text
         * field commits through updateValue rather than through the row handlers; -1 means no edit
         * is pending.
         */
        private int editingValueRow_;
        /**
         * Last edited text and its row, committed on focus loss. focusLost treats a null value or
         * a negative row as "nothing to commit".
         */
        private String prevEditTextValue_;
        private int prevEditTextRow_;
        private Border normalBorder_;

        RuntimeCellEditor()
        {
            // The checkbox given to the superclass is only a placeholder; the checkbox this editor
            // shows is checkBox_, held in controlPanel_.
            super(new JCheckBox());
            // One click starts editing, so checkboxes and buttons respond right away.
            setClickCountToStart(1);
            controlPanel_ = new JPanel();
            checkBox_ = new JCheckBox();
            // -1 means no cell is being edited.
            editingRow_ = -1;
            editingCol_ = -1;
            editingValueRow_ = -1;

            textField_ = new JTextField();
            // The text field's original border is kept so it can be put back later.
            normalBorder_ = textField_.getBorder();

            controlPanel_.setBackground(Color.WHITE);
            // The negative vertical insets let the centred checkbox fit inside the row height.
            controlPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));

            ((FlowLayout)controlPanel_.getLayout()).setAlignment(FlowLayout.CENTER);
            checkBox_.setHorizontalAlignment(JCheckBox.CENTER);
            checkBox_.setBackground(Color.WHITE);
            controlPanel_.add(checkBox_);

            textField_.addFocusListener(this);
            textField_.addActionListener(this);
            textField_.addMouseListener(this);
        }

		public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

			Component component = null;

			if (table instanceof RuntimeTable) {

				Vector<RuntimeItem> runtimeItems = getRuntimeItems();

				// save the value of the last edited row when editing moves to another row
				if (editingValueRow_ >= 0 &&
					editingValueRow_ != row) {

					// The shared text field is about to be reloaded for another row, so the typed
					// text is written back to the previous row first, or it would be lost.
					updateValue(editingValueRow_, textField_.getText());
				}

				// controls are wrapped in a panel
				if (column == 0) {

					RuntimeItem runtimeItem = runtimeItems.get(row);
					JButton iconButton = new JButton();
					iconButton.setText("");
					iconButton.setBorder(new EmptyBorder(0, 3, 0, 3));

					Image image = null;
					if (runtimeItem.getIcon() != null) {

						image = runtimeItem.getIcon().getImage();
					}
					if (image != null) {
						if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
							iconButton.setIcon(new ImageIcon(image.
								getScaledInstance(
								runtimeItem.getIcon().getIconWidth(),
								runtimeItem.getIcon().getIconHeight(),
								Image.
								SCALE_SMOOTH)));
						}
						else {
							// Without the 3D look the icon is shrunk by 4 pixels in each
							// dimension, so a 24x24 icon becomes 20x20 and fits the fixed 22x22
							// button set below.
							iconButton.setIcon(new ImageIcon(image.
								getScaledInstance(
								runtimeItem.getIcon().getIconWidth() - 4,
								runtimeItem.getIcon().getIconHeight() - 4,
								Image.
								SCALE_SMOOTH)));
						}
					}
					if (runtimeItem.getIcon() == null) {

						// no icon defined: unfilled, disabled button
	    				iconButton.setContentAreaFilled(false);
						iconButton.setOpaque(true);
						iconButton.setEnabled(false);
					}
					else if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {

						iconButton.setPreferredSize(new Dimension(22,22));
					}

					iconButton.setBackground(TABLE_BACKGROUND_COLOR);
					iconButton.setFocusable(false);

					// wrap the control in a panel
					controlPanel_.removeAll();
					controlPanel_.add(iconButton);
					controlPanel_.setBackground(TABLE_BACKGROUND_COLOR);
					component = controlPanel_;

					// A new button is built on every call, so this listener is attached only once
					// per button.
					iconButton.addActionListener(this);

					editingRow_ = row;
					editingCol_ = column;
				}
				else if (column == 2) {

					RuntimeItem runtimeItem = runtimeItems.get(row);
					if (!runtimeItem.isEnumeration()) {
						// Keep the text and row of the previous edit before setText below
						// overwrites the shared field.
						prevEditTextValue_ = null;
						prevEditTextRow_ = -1;
						if (textField_.isEditable()) {
							prevEditTextValue_ = textField_.getText();
							prevEditTextRow_ = editingValueRow_;
						}
						textField_.setText(runtimeItem.getValueString());
						textField_.setToolTipText(runtimeItem.getValueToolTip());
						textField_.setEditable(runtimeItem.isValueEditable() &&
							!runtimeItem.isReadOnlyInput() && !runtimeItem.isPatched());
						if (textField_.isEditable()) {
							textField_.setBorder(normalBorder_);
							editingRow_ = row;
							editingCol_ = column;
							editingValueRow_ = row;
						}
						else {

							// A non-editable value gets plain padding instead of the edit border,
							// so it does not look like an input.
							textField_.setBorder(new EmptyBorder(0, 3, 0, 3));
						}
						component = textField_;
						component.setBackground(Color.WHITE);
						component.setForeground(Color.BLACK);
					}
					else {

						editingRow_ = row;
						editingCol_ = column;
					}

					if (runtimeItem.isOutput()) {

						component.setBackground(TABLE_BACKGROUND_COLOR);
					}
					else {

						if (runtimeItem.isEnumeration()) {

							JComponent control = runtimeItem.getControl();
							controlPanel_.removeAll();
							if (control instanceof JComboBox) {

								JComboBox jc = (JComboBox)control;
								if (!runtimeItem.isReadOnlyInput() && !runtimeItem.isPatched()) {

									// Removing the listener before adding it keeps this editor
									// registered once, even though the same combo box comes back
									// on every edit.
									jc.removeActionListener(this);

									controlPanel_.add(jc);
									component = controlPanel_;

									jc.addActionListener(this);

									if (runtimeItem.isReadOnlyInput()) {

										control.setBackground(TABLE_BACKGROUND_COLOR);
									}
								}
								else {

									// Read-only or patched enumerations are shown as the text of
									// the current selection and are not offered as a combo box.
									String enumText = (String)((JComboBox)control).getSelectedItem();
									textField_.setText(enumText);
									textField_.setEditable(false);
									textField_.setBorder(new EmptyBorder(0, 3, 0, 3));
									component = textField_;
									if (!runtimeItem.isPatched()) {

										component.setBackground(TABLE_BACKGROUND_COLOR);
									}
								}
							}
							else {

								((JLabel)component).setText("");
								((JLabel)component).setIcon(null);
							}
						}
						else if (runtimeItem.isReadOnlyInput()) {

							component.setBackground(TABLE_BACKGROUND_COLOR);
						}
						if (runtimeItem.isPatched()) {

							// Patched values are drawn in the patch color so they stand apart from
							// normal input.
							component.setForeground(PATCH_COLOR);
						}
					}
				}
				else if (column == 3) {

					RuntimeItem runtimeItem = runtimeItems.get(row);
					if (!runtimeItem.isEnumeration()) {

						JComponent control = runtimeItem.getControl();
						// wrap the control in a panel
						controlPanel_.removeAll();
						if (control != null) {

							controlPanel_.add(control);
							component = controlPanel_;

							// Remove, then add, so repeated edits of the same button never stack
							// duplicate listeners.
							if (control instanceof AbstractButton) {

								((AbstractButton)control).removeActionListener(this);
								((AbstractButton)control).addActionListener(this);
							}
						}
					}
					if (component != null) {

						component.setBackground(TABLE_BACKGROUND_COLOR);
					}

					editingRow_ = row;
					editingCol_ = column;
				}
			}

			return component;
		}

		/**
		 * Values are applied through updateValue and the controls' listeners, not through the
		 * table, so this only records the pending text and returns null.
		 */
		public Object getCellEditorValue() {

			prevEditTextValue_ = null;
			prevEditTextRow_ = -1;
			if (textField_.isEditable()) {
				prevEditTextValue_ = textField_.getText();
				prevEditTextRow_ = editingValueRow_;
			}

			return null;
		}

   		public boolean isCellEditable(EventObject anEvent) {

			if (anEvent instanceof MouseEvent) {

				// mouse-moved event
				if ( (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)) {

					return true;
				}
				else {

					return super.isCellEditable(anEvent);
				}
			}
			else {

				return super.isCellEditable(anEvent);
			}
        }
        
        @Override
        public void actionPerformed(ActionEvent event) {
            // Every branch ends with fireEditingStopped so the table leaves edit mode after one
            // action, even when the item had no port or the value type did not match.
            Object source = event.getSource();

            Vector<RuntimeItem> runtimeItems = getRuntimeItems();
            if (source instanceof JCheckBox) {
                if (editingRow_ >= 0) {
                    // The check box path only writes when the port's value is a WTBoolean; any
                    // other type just closes the editor.
                    RuntimeItem item = runtimeItems.get(editingRow_);
                    String portPath = item.getActualPortName();
                    if (portPath != null) {
                        WTBase wtBase = item.getVTValue().getAsWTBase();
                        if (wtBase instanceof WTBoolean) {
                            boolean selected = ((JCheckBox)source).isSelected();
                            ((WTBoolean)wtBase).setVal(selected);

                            // Must update runnable's port's value.
                            item.getVTValue().set(wtBase);
                            
                            // Send the new value to the device.
	                        BatchCommand batchCommand = new BatchCommand();
	                        batchCommand.addSetDataCommand(portPath, item.getDataType(), wtBase);
	                        Communicator communicator = vpm_.getCommunicator();
	                        VisionDevice1 visionDevice = 
	                            communicator.getVisionDevice();
	                        visionDevice.executeCommands(batchCommand);
                            
	                        currentValues_.setElementAt(Boolean.toString(selected),
	                                 editingRow_);
                            Runnable1 runnable = item.getRunnable();
                            // Notification 337 is fired after each change to a runnable so other
                            // panels showing it refresh; the same code is used for every action
                            // below.
                            Notifier.get().fireNotification(
                                	VPMNotificationEvent.CHUNKDATA_EDITED,
                                	this,
                                	runnable);
	                        table_.repaint();
                        }
                    }

                    fireEditingStopped();
                    editingRow_ = -1;
                }
            }
            else if (source instanceof JToggleButton) {
                if (editingRow_ >= 0) {
                    TaskROI taskROI = runtimeItems.get(editingRow_).getROI();
                    if (taskROI != null) {
                        // Toggling shows or hides an ROI. Turning one on first clears every other
                        // selection in the right panel, so only the newly shown ROI stays
                        // selected; turning one off leaves the others as they are.
                        boolean wasSelected = taskROI.isDisplayable();

                        if (!wasSelected) {
                            runtimeRightPanel_.unselectAll();
                        }

                        taskROI.setDisplayable(!wasSelected);

                        runtimeRightPanel_.updateROI(taskROI, true);
                        
                        // Update image in results browser.
                        int securityLevel = vpm_.getConnectedSecurityLevel();
                        // The run display image is only updated for connected security levels 3
                        // and 4.
                        if (securityLevel == 4 ||
                            securityLevel == 3) {
                        	
                            Runnable1 runnable = taskROI.getRunnable();
                            if (runnable != null) {
                            	Runnable1.PortChunk portChunk = 
                            		runnable.getPortChunk();
                            	if (portChunk != null) {
                            		portChunk.setDisplayROIOnRunDisplayImage(
                            			taskROI.getName(), 
                                        !wasSelected);
		                            Notifier.get().fireNotification(
		                                        VPMNotificationEvent.CHUNKDATA_EDITED,
		                                        this,
		                                        runnable);
                            	}
                            }                        
                        }
                        String key = taskROI.getPortFullName();
                        // Only keys already present in roiDisplayStates_ are updated; this handler
                        // never adds a new key.
                        if (roiDisplayStates_.containsKey(key)) {
                            Boolean state = new Boolean(!wasSelected);
                            roiDisplayStates_.put(key, state);
                        }
                    }
                    // Need to update thumbnails.
                    if (valueItemChanged_) {
                        getDataAndUpdateDisplaySync(false);
                        valueItemChanged_ = false;
                    }

                    fireEditingStopped();
                }
            }
            else if (source instanceof JButton) {
                // Column 3 holds the action buttons and column 0 the jump link; a button in any
                // other column only resets editingCol_.
                if (editingCol_ == 3) {
                    if (editingRow_ >= 0) {
                        RuntimeItem item = runtimeItems.get(editingRow_);
                        // The row is cleared before the action runs, because actions such as Run
                        // or Train refresh the table synchronously and may start a new edit.
                        editingRow_ = -1;
                        
                        // Get the port name of the button
                        // at the current row in the table.
                        final String actualPortName = 
                            item.getActualPortName();
                        if (actualPortName != null) {  
                            // The button's action is chosen by comparing the item's actual port
                            // name with fixed labels. An unknown name does nothing but still stops
                            // editing.
                            if (actualPortName.equals(
                                    "Run Counts")) {
                            	
                        		// Reset to tool stats.
                        		VisionDevice1 visionDevice = 
                        			vpm_.getCommunicator().getVisionDevice();
                        		visionDevice.getTaskManager().resetToolStats();
                        		
                        		// Refresh display.
                        		getDataAndUpdateDisplaySync(false);                        		
                            }
                            else
	                            if (actualPortName.equals(
	                                    "Run")) {
                                    Runnable1 runnable = item.getRunnable();
                                    if (runnable != null) {
                                        runnable.run();
                                        // toolJustRan_ holds the tool's full name only during the
                                        // synchronous refresh, so the refresh can tell which tool
                                        // ran; it is cleared right afterwards.
                                        toolJustRan_ = 
                                            runnable.getVdcommRunFullToolName();
                                        // Need to update
                                        // data immediately.
                                        getDataAndUpdateDisplaySync(false);
                                        toolJustRan_ = null;
                                    }
                                }
                            else
	                            if (actualPortName.equals(
	                                    "Train")) {
	                                Runnable1 runnable = item.getRunnable();
	                                if (runnable instanceof TrainableTool1 ||
	                                    runnable instanceof ResetableTrainableTool) {
	                                    if (runnable instanceof TrainableTool1) {
	                                        ((TrainableTool1)runnable).train();
	                                    }
	                                    else {
	                                        ((ResetableTrainableTool)runnable).train();
	                                    }
	                                    // If 3PLT then rebuild display roi list.
	                                    if (item.runnable_.getType().getType() == vdm.ToolType.kThreePointLocateTool2) {
	                                        rebuildDisplayBatchCommand();
	                                        refreshROIDisplayStateInfo(true);
	                                    }
	
	                                    // Refresh display.
	                                    getDataAndUpdateDisplaySync(false);

	                                    // Update toolset tree port.
		                            	Notifier.get().fireNotification(
		                            				VPMNotificationEvent.CHUNKDATA_EDITED,
		                            				this,
		                            				runnable);
	                                }
	                            }
	                        else
		                        if (actualPortName.equals(
		                                "Reset")) {
		                            Runnable1 runnable = item.getRunnable();
		                            if (runnable instanceof ResetableTool1 ||
		                                runnable instanceof ResetableTrainableTool) {
		                                if (runnable instanceof ResetableTool1) {
		                                    ((ResetableTool1)runnable).reset();
		                                }
		                                else {
		                                    ((ResetableTrainableTool)runnable).reset();
		                                }

		                                // Refresh display.
		                                getDataAndUpdateDisplaySync(false);

		                                // Update toolset panel.
		                            	Notifier.get().fireNotification(
		                            				VPMNotificationEvent.CHUNKDATA_EDITED,
		                            				this,
		                            				runnable);
		                            }
		                        }
		                    else
		                        if (actualPortName.equals(
		                                "Add Image")) {
		                            Runnable1 runnable = item.getRunnable();
		                            if (runnable instanceof PatternSortingTool ||
		                                runnable instanceof PatternSortingTool1)
		                            {
		                                // Both pattern sorting tool types pass the check, but only
		                                // PatternSortingTool adds an image; for
		                                // PatternSortingTool1 only the refresh and the
		                                // notification run.
		                                if (runnable instanceof PatternSortingTool)
		                                {
		                                    ((PatternSortingTool)runnable).addImage();
		                                }

		                                // Refresh display.
		                                getDataAndUpdateDisplaySync(false);

		                                // Update toolset panel.
		                            	Notifier.get().fireNotification(
		                            				VPMNotificationEvent.CHUNKDATA_EDITED,
		                            				this,
		                            				runnable);
		                            }
		                        }
		                    else
		                        if (actualPortName.equals(
		                                "Run Database Manager")) {
		                            Runnable1 runnable = item.getRunnable();
		                            if (runnable instanceof PatternSortingTool ||
		                                runnable instanceof PatternSortingTool1)
		                            {
		                                
		                                // Minimize the main window while the database
		                                // manager runs and restore its previous state when done.
		                                JFrame myFrame = getFrame();
		                                // The window state is saved before iconifying and restored
		                                // after the database manager returns, so a maximized
		                                // window comes back maximized.
		                                int currState = myFrame.getExtendedState();
		                                myFrame.setExtendedState(JFrame.ICONIFIED);

		                                if (runnable instanceof PatternSortingTool)
		                                {
		                                    ((PatternSortingTool)runnable)
		                                        .runDatabaseManager();
		                                }

		                                // Refresh display.
		                                getDataAndUpdateDisplaySync(false);

		                                // Update toolset panel and results display panel.
		                            	Notifier.get().fireNotification(
		                            				VPMNotificationEvent.CHUNKDATA_EDITED,
		                            				this,
		                            				runnable);
		                                
		                                // Restore frame to previous state.
		                                myFrame.setExtendedState(currState);
		                            }
		                        }
		                    else
		                        if (actualPortName.equals(
		                                "Load Database")) {
		                            Runnable1 runnable = item.getRunnable();
		                            if (runnable instanceof PatternSortingTool ||
		                                runnable instanceof PatternSortingTool1)
		                            {
		                                if (runnable instanceof PatternSortingTool)
		                                {
		                                    String[] dbFiles = null;

		                                    // Open access to file manager.
		                                    ErrorTypeHolder eth = new ErrorTypeHolder();
		                                    // The file manager is opened first; its status in eth
		                                    // decides whether the listing is tried at all. The
		                                    // same holder then carries the listing status, so any
		                                    // failure along the way ends in the same error dialog.
		                                    FileManager fileMgr = runnable.getVisionDevice().
		                                        getVisionDeviceManager().getFileManager(eth);

		                                    // If successful
		                                    if (eth.value == ErrorType.kOk)
		                                    {

		                                        try
		                                        {
		                                            PropertyReference propRef = 
		                                                runnable.getProperty(
		                                                    "Database Directory Path");
		                                            if (propRef != null)
		                                            {
		                                                // The directory path comes from the tool's "Database
		                                                // Directory Path" property. If the property is
		                                                // missing, dbFiles stays null and the empty-list
		                                                // error dialog is shown.
		                                                Port1 port = (Port1)propRef.getProperty();
		                                                VTString vtString = (VTString)port.getValue();
		                                                String path = vtString.get();
		                                                File file = new File(path);
		                                                // An absolute path is listed on the local file
		                                                // system and only plain files are kept, not
		                                                // subdirectories. A relative path is read on the
		                                                // device under "/cf/../". A missing local directory
		                                                // sets kENOENT so the error dialog is shown.
		                                                if (file.isAbsolute())
		                                                {
		                                                    if (file.exists() && file.isDirectory()) {
		                                                        File[] listOfFiles = file.listFiles();

		                                                        ArrayList<String> ar = new ArrayList<String>();

		                                                        for (File f : listOfFiles) {
		                                                            if (f.isFile()) {
		                                                                ar.add(f.getName());
		                                                            }
		                                                        }

		                                                        dbFiles = 
		                                                            ar.toArray(new String[ar.size()]);
		                                                    }
		                                                    else
		                                                    {
		                                                        eth.value = ErrorType.kENOENT;
		                                                    }
		                                                }
		                                                else
		                                                {
		                                                    dbFiles = fileMgr.readDir("/cf/../" + path, eth);
		                                                }
		                                            }
		                                        }
		                                        catch (Exception ex)
		                                        {
		                                            JOptionPane.showMessageDialog(
		                                                null,
		                                                Localizer.getString("Pattern_Sorting_Database_Files_Error"),
		                                                Localizer.getString("Error"),
		                                                JOptionPane.ERROR_MESSAGE);
		                                        }

		                                        // If successful
		                                        if (eth.value == ErrorType.kOk)
		                                        {                        		
		                                            // An empty listing counts as an error, the same as a
		                                            // failed listing.
		                                            if (dbFiles == null || dbFiles.length <= 0)
		                                            {
		                                                JOptionPane.showMessageDialog(
		                                                    null,
		                                                    Localizer.getString("Pattern_Sorting_Database_Files_Error"),
		                                                    Localizer.getString("Error"),
		                                                    JOptionPane.ERROR_MESSAGE);
		                                            }
		                                            else
		                                            {
		                                                PatternSortingSetup.LoadDatabaseDialog dialog = new PatternSortingSetup.LoadDatabaseDialog(getFrame(),
		                                                    dbFiles,
		                                                    runnable,
		                                                    null,
		                                                    null);

		                                                Dimension dlgSize = dialog.getPreferredSize();
		                                                Dimension frmSize = getFrame().getSize();
		                                                // Centers the dialog inside the frame using
		                                                // frame-relative coordinates. For example, a
		                                                // 1000x800 frame and a 400x300 dialog give a
		                                                // location of (300, 250).
		                                                dialog.setLocation((frmSize.width - dlgSize.width) / 2,
		                                                    (frmSize.height - dlgSize.height) / 2);

		                                                dialog.setVisible(true);
		                                            }
		                                        }
		                                        else
		                                        {
		                                            JOptionPane.showMessageDialog(
		                                                null,
		                                                Localizer.getString("Pattern_Sorting_Database_Files_Error"),
		                                                Localizer.getString("Error"),
		                                                JOptionPane.ERROR_MESSAGE);                        			
		                                        }					                		
		                                    }
		                                    else
		                                    {
		                                        JOptionPane.showMessageDialog(
		                                            null,
		                                            Localizer.getString("Pattern_Sorting_Database_Files_Error"),
		                                            Localizer.getString("Error"),
		                                            JOptionPane.ERROR_MESSAGE);			                		
		                                    }					                	
		                                }
		                            }		                    	
		                        }
		                    else
		                        if (actualPortName.equals(
		                                "Add Case")) {
		                            Runnable1 runnable = item.getRunnable();
		                            
		                            // Adding a case changes the task manager structure, so the
		                            // runnable and its ports are refreshed right away; this branch
		                            // does not run a display refresh or fire a notification.
		                            if (runnable instanceof SwitchTool)
		                            {
		                                SwitchTool tool = (SwitchTool)runnable;
		                                
		                                tool.addCase();
		                                
		                                // Need to refresh runnable, adding a case is a
		                                // significant task manager change.
		                                tool.refreshRunnableAndPorts();
		                            }
		                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Select Golden Char")) {
			                            Runnable1 runnable = item.getRunnable();
			                            if (runnable instanceof OcrTool3)
			                            {
			                                ((OcrTool3)runnable).SetGoldChar();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				VPMNotificationEvent.CHUNKDATA_EDITED,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Delete")) {
			                            Runnable1 runnable = item.getRunnable();
			                            if (runnable instanceof OcrTool3)
			                            {
			                                ((OcrTool3)runnable).DeleteFont();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				VPMNotificationEvent.CHUNKDATA_EDITED,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Delete All")) {
			                            Runnable1 runnable = item.getRunnable();
			                            if (runnable instanceof OcrTool3)
			                            {
			                                ((OcrTool3)runnable).DeleteAll();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				VPMNotificationEvent.CHUNKDATA_EDITED,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Rename")) {
			                            Runnable1 runnable = item.getRunnable();
			                            if (runnable instanceof OcrTool3)
			                            {
			                                ((OcrTool3)runnable).RenameFont();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				VPMNotificationEvent.CHUNKDATA_EDITED,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Load Font Library")) {
			                            Runnable1 runnable = item.getRunnable();
			                            if (runnable instanceof OcrTool3)
			                            {
			                                String[] dbFiles = null;

			                                // Open access to file manager.
			                                ErrorTypeHolder eth = new ErrorTypeHolder();
			                                FontDataPanel fdp = new FontDataPanel(false);
			                             
			                                FileManager fileMgr = runnable.getVisionDevice().
			                                    getVisionDeviceManager().getFileManager(eth);
			                                
			                                if (eth.value == ErrorType.kOk)
			                                {
			                                    // The font library listing is only read when the
			                                    // file manager opened. Otherwise dbFiles is still
			                                    // null when passed to the dialog.
			                                    dbFiles = fileMgr.readDir("/cf/FontLib/", eth);
			                                   
			                                }
			                                fdp.showLoadFontDialog(getFrame(),dbFiles);
			                                if (fdp.getLoadSucces())
			                                {
			                                    PropertyReference propRef = 
			                                        runnable.getProperty("Library Name");
			                                        // The chosen file name is written to the "Library
			                                        // Name" port before the load or save is called; any
			                                        // exception from setValue is ignored, and the load
			                                        // or save still runs.
			                                        Port1 port = (Port1)propRef.getProperty();
				                                    if (port != null)
					                                {
				                                    	WTString wtString = new WTString(fdp.getLoadFileName());
				                                    	VTString vtString = new VTString(wtString);
				                                    	
				                                    	try{
				                                    		port.setValue(vtString);
				                                    	}catch(Exception e){}
				                                    	
				                                        ((OcrTool3)runnable).LoadFontLib();
					                                }
			                                }
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				VPMNotificationEvent.CHUNKDATA_EDITED,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Save Font Library")) {
			                            Runnable1 runnable = item.getRunnable();
			                            if (runnable instanceof OcrTool3)
			                            {
			                                String[] dbFiles = null;

			                                // Open access to file manager.
			                                ErrorTypeHolder eth = new ErrorTypeHolder();
			                                FileManager fileMgr = runnable.getVisionDevice().
			                                    getVisionDeviceManager().getFileManager(eth);
			                                
			                                if (eth.value == ErrorType.kOk)
			                                {
			                                    dbFiles = fileMgr.readDir("/cf/FontLib/", eth);			                                    
			                                }
			                                FontDataPanel fdp = new FontDataPanel(false);
			                                fdp.showSaveFontDialog(getFrame(),dbFiles,"");
			                                 
			                                if (fdp.getSaveSucces())
			                                {
			                                
			                                    PropertyReference propRef = 
			                                        runnable.getProperty("Library Name");
			                                        Port1 port = (Port1)propRef.getProperty();
				                                    if (port != null)
					                                {
				                                    	WTString wtString = new WTString(fdp.getSaveFileName());
				                                    	VTString vtString = new VTString(wtString);
				                                    	
				                                    	try{
				                                    		port.setValue(vtString);
				                                    	}catch(Exception e){}
				                                        ((OcrTool3)runnable).SaveFontLib();
					                                }
			                                }
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				VPMNotificationEvent.CHUNKDATA_EDITED,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Push To Training Image Port")) {
			                            Runnable1 runnable = item.getRunnable();
			                            if (runnable instanceof ShapeFindTool)
			                            {
			                            	((ShapeFindTool)runnable).pushToTrainingImagePort();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				VPMNotificationEvent.CHUNKDATA_EDITED,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Delete All Models")) {
			                            Runnable1 runnable = item.getRunnable();
			                            if (runnable instanceof ShapeFindTool)
			                            {
			                            	((ShapeFindTool)runnable).deleteAllModels();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				VPMNotificationEvent.CHUNKDATA_EDITED,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Delete Selected Models")) {
			                            Runnable1 runnable = item.getRunnable();
			                            if (runnable instanceof ShapeFindTool)
			                            {
			                            	((ShapeFindTool)runnable).deleteSelectedModels();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				VPMNotificationEvent.CHUNKDATA_EDITED,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Save Reference Image")) {
			                            Runnable1 runnable = item.getRunnable();
			                            if (runnable instanceof ShapeFindTool)
			                            {
			                            	((ShapeFindTool)runnable).saveReferenceImage();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				VPMNotificationEvent.CHUNKDATA_EDITED,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Restore Model Parameters")) {
			                            Runnable1 runnable = item.getRunnable();
			                            if (runnable instanceof ShapeFindTool)
			                            {
			                            	((ShapeFindTool)runnable).restoreModelParameters();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				VPMNotificationEvent.CHUNKDATA_EDITED,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Retrain From Contours")) {
			                            Runnable1 runnable = item.getRunnable();
			                            if (runnable instanceof ShapeFindTool)
			                            {
			                            	((ShapeFindTool)runnable).retrainFromContours();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				VPMNotificationEvent.CHUNKDATA_EDITED,
			                            				this,
			                            				runnable);
			                            }
			                        }
                        }
                        fireEditingStopped();
                    }
                }
                else
                if (editingCol_ == 0) {

                    if (editingRow_ >= 0) {
	                    RuntimeItem item = runtimeItems.get(editingRow_);
	                    String jumpPath = item.getJumpPath();
					    // Column 0 fires a jump notification (329) carrying the item's jump path.
					    Notifier.get().fireNotification(new VPMNotificationEvent(
					    			VPMNotificationEvent.EDIT_THIS_TOOL, 
					                this,
					                jumpPath));
                    }
                    
                    fireEditingStopped();
                }
    
                editingCol_ = -1;
            }
            else if (source instanceof JComboBox) {
                if (editingRow_ >= 0) {
                    RuntimeItem item = runtimeItems.get(editingRow_);
                    String portPath = item.getActualPortName();
                    if (portPath != null) {
                        WTBase wtBase = item.getVTValue().getAsWTBase();
                        
                        if (wtBase instanceof WTInteger) {
                            // The combo box's selected index is stored as the integer value, so
                            // the item order must match the port's integer values.
                            int selectedIndex = ((JComboBox)event.getSource()).getSelectedIndex();
                            ((WTInteger)wtBase).setVal(selectedIndex);

                            // Must update runnable's port's value.
                            item.getVTValue().set(wtBase);
                            
                            // Send the new value to the device.
	                        BatchCommand batchCommand = new BatchCommand();
	                        batchCommand.addSetDataCommand(portPath, item.getDataType(), wtBase);
	                        Communicator communicator = vpm_.getCommunicator();
	                        VisionDevice1 visionDevice = 
	                            communicator.getVisionDevice();
	                        visionDevice.executeCommands(batchCommand);
	                        Runnable1 runnable = item.getRunnable();
	                        Notifier.get().fireNotification(
	                            			VPMNotificationEvent.CHUNKDATA_EDITED, 
	                            			this,
	                            			runnable);
                            // Must update thumbnails too, when combobox changed.
                            valueItemChanged_ = true;
                        }
                    }

                    fireEditingStopped();
                    editingRow_ = -1;
                }
            }
            else if (source instanceof JTextField) {
                if (editingValueRow_ >= 0) {
                    updateValue(editingValueRow_, textField_.getText());

                    // Stop editing later, after the pending events have been
                    // handled, so the editor is not started again.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            fireEditingStopped();
                        }
                    });
                }
            }
        }
        
        /**
         * Walks up the parent chain to the nearest JFrame; returns null if the panel is not inside
         * a frame. Callers here use the result without a null check.
         */
        private JFrame getFrame() {
        	JFrame frame = null;
            Component c = RunPanel.this;
            while (c != null) {
                if (c instanceof JFrame) {
                    frame = (JFrame)c;
                    break;
                }
                else {
                    c = c.getParent();
                }
            }

            return frame;
        }

        /**
         * On focus loss any uncommitted text is committed first. Only if there was none, and focus
         * did not go to a RuntimeTable, is editing stopped here.
         */
        @Override
        public void focusLost(FocusEvent event) {
        	
        	// If text was edited then update value.
            if (prevEditTextRow_ >= 0 && prevEditTextValue_ != null) {
	            updateValue(prevEditTextRow_, prevEditTextValue_);
	            
	            // Clear out value stuff because have updated changes.
	            prevEditTextValue_ = null;
	            prevEditTextRow_ = -1;
	            editingValueRow_ = -1;
	            
	            SwingUtilities.invokeLater(new Runnable() {
	                @Override
	                public void run() {
	                    // The repaint is deferred so it runs after the commit has been handled.
	                    table_.repaint();
	                }
	            });
            }
            else {
	            if (!(event.getOppositeComponent() instanceof RuntimeTable)) {
	                fireEditingStopped();
	            }
            }
            
            // Check whether focus moved to a component outside the table.
            boolean leftTable = false;
            if (event.getOppositeComponent() != null) {
                final Container focusParent = 
                    event.getOppositeComponent().getParent();
                final Container thisParent = table_.getParent();
                // Focus counts as leaving when the new owner has a different parent from the
                // table, or no parent. If there is no opposite component (focus went to another
                // window), it does not count as leaving.
                if (focusParent == null || !focusParent.equals(thisParent)) {
                    leftTable = true;
                }
            }
            
            // A new focus cycle may show an error again.
            errorDisplayed_ = false;

            // Focus left the table: close the keyboard if it is open.
            if (leftTable) {
                if (keyboardProcess_ != null) {
                    // This flag is set before closeKeyboardProcess so the code that watches the
                    // process can tell the exit was caused here.
                    applicationDestroyed_ = true;
                                    
                    closeKeyboardProcess();
    
                    // Important - must clean up the listeners.
                    textField_.removeKeyListener(this);
                }
            }
            
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                // Cleared later, after any queued events have used it in this cycle.
                applicationJustExited_ = false;
              }
            });
        }

		@Override
		public void focusGained(FocusEvent event)
		{
			boolean closeOldOSK = false;
			if (editingRow_ >= 0)
			{
				Vector<RuntimeItem> runtimeItems = getRuntimeItems();
				RuntimeItem item = runtimeItems.get(editingRow_);
				VTBase vtValue = item.getVTValue();
				if (vtValue instanceof VTReal || vtValue instanceof VTInteger)
				{
					// A numeric value needs the numeric keyboard and any other value the text
					// keyboard; an open keyboard of the wrong kind is closed here so the matching
					// one can be started below.
					if (isOSKDisplayed() && !isNumericOSKDisplayed_)
						closeOldOSK = true;
				}
				else
				{
					if (isOSKDisplayed() && isNumericOSKDisplayed_)
						closeOldOSK = true;
				}
				if (closeOldOSK)
				{
					applicationDestroyed_ = true;
					closeKeyboardProcess();
					textField_.removeKeyListener(this);
				}

				boolean editableText = false;
				if (event.getSource() instanceof JTextField && ((JTextField)event.getSource()).isEditable())
					editableText = true;

				boolean isAppDisplayed = true;
				// The keyboard counts as shown only if it is open and either its thread is still
				// set or it has just exited, which prevents a second launch on the focus change
				// its closing causes.
				if (closeOldOSK || !isOSKDisplayed())
					isAppDisplayed = false;
				else
				{
					if (applicationThread_ == null && !applicationJustExited_)
						isAppDisplayed = false;
				}

				// errorDisplayed_ blocks relaunching once a keyboard error has been shown, so a
				// failing keyboard application cannot keep reopening error dialogs on every focus
				// change.
				if (ConsoleUtils.getInstance().isOSKEnabled() && editableText && !errorDisplayed_
						&& !isAppDisplayed)
					executeKeyboardApp(vtValue);
				applicationJustExited_ = false;
			}
		}

		private void updateValue(int row, String newValue)
		{
			boolean invalidValueError = false;
			Vector<RuntimeItem> runtimeItems = getRuntimeItems();
			RuntimeItem item = runtimeItems.get(row);
			VTBase vtValue = item.getVTValue();
			if (vtValue instanceof StringValue)
			{
				String msg = null;
				StringValue stringValue = (StringValue)vtValue;
				String prevString = stringValue.get();
				boolean setText = true;
				try
				{
					stringValue.set(newValue);
				}
				catch (ParseException e)
				{
					msg = e.getLocalizedMessage();
					// Only a parse failure without a message counts as an invalid value that shows
					// a dialog and restores the displayed text; a message from the parser alone
					// shows nothing here.
					if (e.getLocalizedMessage() == null)
					{
						msg = "Invalid value: \"" + newValue + "\"";
						invalidValueError = true;
					}

					setText = false;
					try
					{
						// The previous string is set back so the value never keeps a rejected
						// entry.
						stringValue.set(prevString);
					}
					catch (ParseException ex)
					{
						msg = ex.getLocalizedMessage();
					}
					this.editingValueRow_ = -1;
				}
				if (setText)
				{
					// The device is written, and the listeners notified, only for items with a
					// port; without one the edit changes the local value alone.
					String portPath = item.getActualPortName();
					if (portPath != null)
					{
						WTBase wtBase = vtValue.getAsWTBase();
						BatchCommand batchCommand = new BatchCommand();
						batchCommand.addSetDataCommand(portPath, item.getDataType(), wtBase);
						Communicator communicator = vpm_.getCommunicator();
						VisionDevice1 visionDevice = communicator.getVisionDevice();
						visionDevice.executeCommands(batchCommand);

						currentValues_.setElementAt(vtValue.toString(), row);
						TaskROI roi = item.getROI();
						if (roi != null)
						{
							roi.setROI(vtValue);
							runtimeRightPanel_.updateROI(roi, false);
						}

						Runnable1 runnable = item.getRunnable();
						// Notification 337 carries the item's runnable so listeners can react to
						// the changed value.
						Notifier.get().fireNotification(VPMNotificationEvent.CHUNKDATA_EDITED, this, runnable);
						valueItemChanged_ = true;
					}
				}
				else if (msg != null && invalidValueError)
				{
					currentValues_.setElementAt(prevString, row);
					JOptionPane.showMessageDialog(RunPanel.this,
							msg, Localizer.getString("Error_Message_Title") + ": " + item.getPortName(),
							JOptionPane.ERROR_MESSAGE, null);
				}
			}
		}

		public void keyTyped(KeyEvent e)
		{
		}

		public void keyReleased(KeyEvent e)
		{
		}

		public void keyPressed(KeyEvent e)
		{
			// Enter ends editing: a running keyboard is closed first so its listener cannot catch
			// more keys, and the just-exited flag is cleared after pending events run.
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
			{
				if (keyboardProcess_ != null)
				{
					applicationDestroyed_ = true;
					closeKeyboardProcess();

					textField_.removeKeyListener(this);
				}
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						applicationJustExited_ = false;
					}
				});
			}
		}

		public void mouseExited(MouseEvent e)
		{
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mouseReleased(MouseEvent e)
		{
		}

		public void mousePressed(MouseEvent e)
		{
		}

		public void mouseClicked(MouseEvent e)
		{
		}
    }

	boolean isOSKDisplayed()
	{
		return isOSKDisplayed_;
	}

	// Key listeners are attached only while a keyboard process exists, so Enter typed on it can
	// close it.
	void setOSKDisplayed(boolean displayed)
	{
		isOSKDisplayed_ = displayed;
		if (keyboardProcess_ != null)
			textField_.addKeyListener(cellEditor_);
	}

	// Every key listener is removed, including ones added by earlier launches, so none stays
	// attached after the keyboard is gone.
	void killOSKApp()
	{
		if (keyboardProcess_ != null)
		{
			applicationDestroyed_ = true;
			closeKeyboardProcess();
		}
		KeyListener[] listeners = textField_.getKeyListeners();
		for (int i = 0; i < listeners.length; i++)
			textField_.removeKeyListener(listeners[i]);
	}
	
	void executeKeyboardApp(VTBase vtValue)
	{
		// Cleared before launch so an exit of this process is not mistaken for a deliberate close.
		applicationDestroyed_ = false;

		setKeyboardApplication(vtValue);
		if (keyboardApp_ != null && !keyboardApp_.isEmpty())
		{
			applicationThread_ = new RunKeyboardApplication();
			applicationThread_.start();
		}
		else
		{
			errorDisplayed_ = true;
			JOptionPane.showMessageDialog(null, Localizer.getString("Keyboard_Control_Keyboard_App_Error"),
					Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
			table_.requestFocusInWindow();
		}
	}

	private void setKeyboardApplication(VTBase vtValue)
	{
		if (vtValue instanceof VTReal || vtValue instanceof VTInteger)
		{
			keyboardApp_ = ConsoleUtils.getInstance().getOSKNumericApplication();
			isNumericOSKDisplayed_ = true;
		}
		else
		{
			keyboardApp_ = ConsoleUtils.getInstance().getOSKTextApplication();
			isNumericOSKDisplayed_ = false;
		}
		// The process name is taken from the last space-separated word, e.g. "java x\\osk.jar"
		// gives "osk.jar"; a path containing spaces yields only its last part.
		String args[] = keyboardApp_.split(" ");
		if (args.length > 0)
		{
			String path = args[args.length - 1];
			File file = new File(path);
			if (file != null)
				keyboardAppProcessName_ = file.getName();
		}
	}

	private boolean closeKeyboardProcess()
	{
		boolean successful = true;
		if (keyboardAppProcessName_ != null && !keyboardAppProcessName_.isEmpty())
		{
			try
			{
				applicationThread_ = null;
				
				// A .jar runs in its own JVM started by this class, so destroying that process is
				// enough; other applications are ended by image name with TASKKILL.
				if (keyboardAppProcessName_.endsWith(".jar"))
					keyboardProcess_.destroy();
				else
				{
					String command = "TASKKILL /IM " + keyboardAppProcessName_;
					Process killProc = Runtime.getRuntime().exec(command, null, null);
					killProc.waitFor();
				}
			}
			catch (Exception ex)
			{
				successful = false;
			}
		}
		else
			successful = false;
		// Waiting here makes sure the process is gone before the state is reset and a new keyboard
		// may be started.
		if (keyboardProcess_ != null)
		{
			try
			{
				keyboardProcess_.waitFor();
			}
			catch (Exception e)
			{
				System.out.println("tried to wait for process to die");
			}
		}
		applicationJustExited_ = false;
		keyboardProcess_ = null;
		setOSKDisplayed(false);
		return successful;
	}

	private class RunKeyboardApplication extends Thread
	{
		RunKeyboardApplication()
		{
		}

		public void run()
		{
			try
			{
				File startDir = null;
				String command = keyboardApp_;
				if (keyboardAppProcessName_.endsWith(".jar"))
					command = "java -jar " + command;
				boolean is64bit = false;
				// On 64-bit Windows a nonzero exit is not reported, since the keyboard's exit code
				// there is not taken as a failure.
				if (System.getProperty("os.name").contains("Windows"))
					is64bit = (System.getenv("ProgramFiles(x86)") != null);
				keyboardProcess_ = Runtime.getRuntime().exec(command, null, startDir);
				
				// The displayed flag is set on the event thread, where focusGained reads it.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						setOSKDisplayed(true);
					}
				});

				keyboardProcess_.waitFor();
				int exitValue = 0;
				if (keyboardProcess_ != null)
				{
					exitValue = keyboardProcess_.exitValue();
					if (exitValue != 0 && !applicationDestroyed_
							&& !is64bit)
					{
						errorDisplayed_ = true;
						JOptionPane.showMessageDialog(null,
								Localizer.getString("Keyboard_Control_Keyboard_App_Runtime_Error"),
								Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
					}
				}
				// A zero exit from an .exe may only mean a launcher returned, so poll the task
				// list every 50 ms until the name is gone before treating the keyboard as closed.
				if (exitValue == 0 && keyboardAppProcessName_.endsWith(".exe"))
				{
					boolean oskDone = false;
					int index = keyboardAppProcessName_.lastIndexOf('\\');
					String appName = keyboardAppProcessName_.substring(index + 1);
					if (!appName.isEmpty())
					{
						while (!oskDone)
						{
							this.sleep(50);
							oskDone = isOSKStillRunning(appName);
						}
					}
				}
			}
			catch (SecurityException e)
			{
				errorDisplayed_ = true;
				JOptionPane.showMessageDialog(null,
						Localizer.getString("Execute_Command_Control_Security_Error")
								+ " " + keyboardApp_,
						Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}
			catch (IOException e)
			{
				errorDisplayed_ = true;
				JOptionPane.showMessageDialog(null,
						Localizer.getString("Execute_Command_Control_I/O_Error")
								+ " " + keyboardApp_,
						Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}
			catch (IllegalArgumentException e)
			{
				errorDisplayed_ = true;
				JOptionPane.showMessageDialog(null,
						Localizer.getString("Execute_Command_Control_Illegal_Arg_Error")
								+ " " + keyboardApp_,
						Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}
			catch (Exception e)
			{
				errorDisplayed_ = true;
				JOptionPane.showMessageDialog(null,
						Localizer.getString("Execute_Command_Control_Error")
								+ " " + keyboardApp_,
						Localizer.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}
			// When the keyboard closed by itself rather than through closeKeyboardProcess, detach
			// its key listeners and end the edit so the typed value is committed;
			// applicationJustExited_ tells the next focusGained not to relaunch at once.
			final boolean destroyed = applicationDestroyed_;
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					if (!destroyed)
					{
						applicationJustExited_ = true;
						KeyListener[] listeners = textField_.getKeyListeners();
						for (int i = 0; i < listeners.length; i++)
							textField_.removeKeyListener(listeners[i]);
						cellEditor_.stopCellEditing();
					}
					keyboardProcess_ = null;
					setOSKDisplayed(false);
				}
			});
		}
		
		// Returns true once the given process name no longer appears in the task list
		private boolean isOSKStillRunning(String appName)
		{
			boolean done = true;
			try
			{
				// Each call runs tasklist and scans every line; any failure leaves the result true
				// so the polling loop ends rather than spinning.
				Process p = Runtime.getRuntime().exec("cmd /c tasklist");
				BufferedReader bri = new BufferedReader(new InputStreamReader(p.getInputStream()));
				BufferedReader bre = new BufferedReader(new InputStreamReader(p.getErrorStream()));
				String line;
				while ((line = bri.readLine()) != null)
				{
					if (line.indexOf(appName) != -1)
						done = false;
				}
				bri.close();
				bre.close();
				p.waitFor();
			}
			catch (Exception err)
			{
				err.printStackTrace();
			}
			return done;
		}
	}

    class RuntimeCellRenderer extends DefaultTableCellRenderer {

        private JPanel controlPanel_ = new JPanel();

        RuntimeCellRenderer() {
            controlPanel_.setBackground(Color.WHITE);
            controlPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));
            ((FlowLayout) controlPanel_.getLayout()).setAlignment(FlowLayout.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            Component comp = super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);

            // The view column index is mapped to the model index so the per-column branches below
            // keep working after the user drags columns into a different order.
            column = table.convertColumnIndexToModel(column);

            Vector<RuntimeItem> runtimeItems = getRuntimeItems();
            // Rows past the end of the runtime item list, or renderers used by a table other than
            // a RuntimeTable, fall through and return the plain label unchanged.
            if ((table instanceof RuntimeTable) && (runtimeItems.size() > 0)
                    && (runtimeItems.size() > row)) {
                RuntimeItem runtimeItem = runtimeItems.get(row);

                comp.setForeground(Color.BLACK);
                comp.setBackground(TABLE_BACKGROUND_COLOR);
                comp.setEnabled(true);
                int securityLevel = vpm_.getConnectedSecurityLevel();

                // icon column
                if (column == 0) {

                    JButton iconButton = new JButton();
                    iconButton.setText("");
                    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                        iconButton.setBorder(new EmptyBorder(0, 3, 0, 3));
                    }
                    else {
                        iconButton.setBorder(new EmptyBorder(2, 3, 0, 3));
                    }

                    Image image = null;
                    if (runtimeItem.getIcon() != null) {
                        image = runtimeItem.getIcon().getImage();
                    }

                    if (image != null) {
                        if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                            iconButton.setIcon(new ImageIcon(image.getScaledInstance(
                                    runtimeItem.getIcon().getIconWidth(),
                                    runtimeItem.getIcon().getIconHeight(), Image.SCALE_SMOOTH)));
                        }
                        else {
                            // Without the 3D look and feel the icon is shrunk by 4 pixels in each
                            // direction, e.g. a 22x22 icon is drawn at 18x18, so it fits the fixed
                            // 22x22 button set further down.
                            iconButton.setIcon(new ImageIcon(image.getScaledInstance(
                                    runtimeItem.getIcon().getIconWidth() - 4,
                                    runtimeItem.getIcon().getIconHeight() - 4, Image.SCALE_SMOOTH)));
                        }
                    }
                    // An item with no icon still gets a button, drawn disabled and without a
                    // filled content area, so the column keeps a uniform cell height.
                    if (runtimeItem.getIcon() == null) {
                        iconButton.setContentAreaFilled(false);
                        iconButton.setOpaque(true);
                        iconButton.setEnabled(false);
                    }
                    else if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                        iconButton.setPreferredSize(new Dimension(22, 22));
                    }
                    iconButton.setBackground(TABLE_BACKGROUND_COLOR);
                    iconButton.setFocusable(false);

                    // The one shared panel is emptied and refilled for every cell it renders, so
                    // whatever it returns reflects only the most recent call, which is how Swing
                    // renderers are painted.
                    controlPanel_.removeAll();
                    controlPanel_.add(iconButton);
                    controlPanel_.setBackground(TABLE_BACKGROUND_COLOR);

                    comp = controlPanel_;
                }

                // port name column
                else if (column == 1) {

                    String portname = runtimeItem.getPortName();
                    ((JLabel) comp).setText(portname);
                    ((JLabel) comp).setIcon(null);
                    ((JLabel) comp).setHorizontalAlignment(SwingConstants.LEFT);
                    ((JLabel) comp).setBorder(new EmptyBorder(0, 3, 0, 3));
                    comp.setBackground(TABLE_BACKGROUND_COLOR);
                }
                else if (column == 2) {

                    String valueDouble = runtimeItem.getValueString();
                    ((JLabel) comp).setText(valueDouble);
                    ((JLabel) comp).setHorizontalAlignment(SwingConstants.LEFT);
                    ((JLabel) comp).setBorder(new EmptyBorder(0, 3, 0, 3));
                    ((JLabel) comp).setIcon(null);

                    // Value cells that are not editable are drawn as plain labels; enumerations
                    // show the combo box's current selection as text instead of the control
                    // itself.
                    if (!runtimeItem.isValueEditable()) {

                        if (runtimeItem.isOutput()) {
                            comp.setBackground(TABLE_BACKGROUND_COLOR);
                        }
                        else {
                            if (runtimeItem.isEnumeration()) {
                                JComboBox control = (JComboBox) runtimeItem.getControl();
                                String enumText = (String) control.getSelectedItem();
                                ((JLabel) comp).setText(enumText);
                                // Patched values are drawn in PATCH_COLOR on white, except
                                // read-only inputs, which keep the table background.
                                if (runtimeItem.isPatched()) {
                                    comp.setForeground(PATCH_COLOR);
                                    comp.setBackground(Color.WHITE);
                                    if (runtimeItem.isReadOnlyInput()) {
                                        comp.setBackground(TABLE_BACKGROUND_COLOR);
                                    }
                                }
                                else {
                                    comp.setBackground(TABLE_BACKGROUND_COLOR);
                                }
                            }
                            else {
                                if (runtimeItem.isReadOnlyInput()) {
                                    comp.setBackground(TABLE_BACKGROUND_COLOR);
                                }
                                else {
                                    comp.setBackground(Color.WHITE);
                                }
                                if (runtimeItem.isPatched()) {
                                    comp.setForeground(PATCH_COLOR);
                                }
                            }
                        }
                    }
                    else {
                        // Editable enumerations show their live combo box; it is disabled at
                        // security level 0 or while the communicator reports mode 11.
                        if (runtimeItem.isEnumeration()) {
                            JComponent control = runtimeItem.getControl();
                            controlPanel_.removeAll();
                            if (control != null) {
                                controlPanel_.add(control);
                                boolean enabled = true;
                                if ((securityLevel == 0)
                                        || (vpm_.getCommunicator().getMode() == 11)) {
                                    enabled = false;
                                }
                                control.setEnabled(enabled);
                                comp = controlPanel_;
                            }
                            else {
                                ((JLabel) comp).setText("");
                                ((JLabel) comp).setIcon(null);
                            }

                            // The size refresh is run once, on the first render after the flag is
                            // set, and the flag is cleared so later repaints skip it.
                            if (updateValueDisplaySizes_) {
                                updateControlDisplaySizes(true, false);
                                updateValueDisplaySizes_ = false;
                            }
                        }
                        else {
                            boolean enabled = true;
                            if ((securityLevel == 0)
                                    || (vpm_.getCommunicator().getMode() == 11)) {
                                enabled = false;
                            }
                            comp.setEnabled(enabled);
                        }
                        comp.setBackground(Color.WHITE);
                    }
                }
                else if (column == 3) {

                    // The action column only holds controls for non-enumeration items, because
                    // enumeration controls are already placed in the value column.
                    boolean blank = true;
                    if (!runtimeItem.isEnumeration()) {
                        JComponent control = runtimeItem.getControl();
                        controlPanel_.removeAll();
                        if (control != null) {
                            controlPanel_.add(control);
                            comp = controlPanel_;
                            blank = false;

                            // A read-only input checkbox is taken back out of the panel, so the
                            // cell is left empty while blank stays false.
                            if (control instanceof JCheckBox) {
                                if (runtimeItem.isReadOnlyInput()) {
                                    controlPanel_.removeAll();
                                }
                                else {
                                    boolean enabled = true;
                                    // Checkboxes are also disabled while the item is patched, so a
                                    // patched value cannot be toggled from the table.
                                    if ((securityLevel == 0) || runtimeItem.isPatched()
                                            || (vpm_.getCommunicator().getMode() == 11)) {
                                        enabled = false;
                                    }
                                    control.setEnabled(enabled);
                                }
                            }
                            else if (control instanceof JToggleButton) {
                                // The toggle state is re-read from the ROI each time the cell is
                                // painted, so it tracks the ROI's displayable flag rather than the
                                // last click.
                                TaskROI taskROI = runtimeItem.getROI();
                                if (taskROI != null) {
                                    ((JToggleButton) control).setSelected(taskROI.isDisplayable());
                                }
                                boolean enabled = true;
                                if ((securityLevel == 0)
                                        || (vpm_.getCommunicator().getMode() == 11)) {
                                    enabled = false;
                                }
                                control.setEnabled(enabled);
                            }
                            else {
                                // Buttons are enabled by the name of the port they drive; a
                                // control whose name matches none of these cases keeps whatever
                                // enabled state it already had.
                                String actualPortName = runtimeItem.getActualPortName();
                                if (actualPortName != null) {

                                    int mode = vpm_.getCommunicator().getMode();

                                    // run counts
                                    if (actualPortName.equals("Run Counts")) {
                                        boolean enabled = true;
                                        
                                        // Run Counts requires security level 2 or higher and is
                                        // also disabled in mode 11.
                                        if ((securityLevel == 0) || (securityLevel ==1) || 
                                            (mode == 11)) {
                                            enabled = false;
                                        }
                                        
                                        control.setEnabled(enabled);
                                    }

                                    // reset
                                    else if (actualPortName.equals("Reset")) {
                                        // Reset only needs a nonzero security level and is
                                        // disabled in mode 11.
                                        boolean enabled = true;
                                        if ((securityLevel == 0)
                                                || (mode == 11)) {
                                            enabled = false;
                                        }

                                        control.setEnabled(enabled);
                                    }

                                    // run
                                    else if (actualPortName.equals("Run")) {
                                        boolean enabled = true;
                                        // Run is enabled only at security levels 3 and 4, and even
                                        // then not in mode 11.
                                        if ((securityLevel == 4)
                                                || (securityLevel == 3)) {
                                            if (mode == 11) {
                                                enabled = false;
                                            }
                                        }
                                        else {
                                            enabled = false;
                                        }

                                        control.setEnabled(enabled);
                                    }

                                    // train
                                    else if (actualPortName.equals("Train")) {
                                        // Train needs security level 2 or higher and is disabled
                                        // in mode 11.
                                        boolean enabled = true;
                                        if ((securityLevel == 0)
                                                || (securityLevel == 1)) {
                                            enabled = false;
                                        }
                                        else {
                                            if (mode == 11) {
                                                enabled = false;
                                            }
                                        }

                                        control.setEnabled(enabled);
                                    }


                                    // image and database ports
                                    else if (actualPortName.equals("Add Image") ||
                                             actualPortName.equals("Run Database Manager") ||
                                             actualPortName.equals("Load Database")) {
                                        // These ports need security level 2 or higher but, unlike
                                        // the others, ignore mode 11.
                                        boolean enabled = true;
                                        if ((securityLevel == 0) || (securityLevel == 1)) {
                                            enabled = false;
                                        }

                                        control.setEnabled(enabled);
                                    }

                                    // font library and character ports
                                    else if (actualPortName.equals("Load Font Library")
                                            || actualPortName.equals("Save Font Library")
                                            || actualPortName.equals("Delete")
                                            || actualPortName.equals("Delete All")
                                            || actualPortName.equals("Rename")
                                            || actualPortName.equals("Select Golden Char")) {
                                        // The font library and character ports need security level
                                        // 2 or higher and are disabled in mode 11.
                                        boolean enabled = true;
                                        if ((securityLevel == 0) || (securityLevel == 1)) {
                                            enabled = false;
                                        }
                                        else {
                                            if (mode == 11) {
                                                enabled = false;
                                            }
                                        }

                                        control.setEnabled(enabled);
                                    }

                                    else if (actualPortName.equals("Add Case")) {
                                        boolean enabled = true;
                                        if ((securityLevel == 0) || (securityLevel == 1)) {
                                            enabled = false;
                                        }
                                        else {
                                            if (mode == 11) {
                                                enabled = false;
                                            }
                                        }

                                        control.setEnabled(enabled);
                                    }
                                    
                                    // training image, reference image and model parameter ports
                                    else if (actualPortName.equals("Push To Training Image Port") ||
                                             actualPortName.equals("Save Reference Image")||
                                             actualPortName.equals("Restore Model Parameters")||
                                             actualPortName.equals("Retrain From Contours")) {
                                    	 // These ports need security level 2 or higher and are
                                    	 // disabled in mode 11, the same rule as Train.
                                    	 boolean enabled = true;
                                     if ((securityLevel == 0) || (securityLevel == 1)) {
                                    	 enabled = false;
                                     } else {
                                         if (mode == 11) {
                                             enabled = false;
                                         }
                                     }

                                     control.setEnabled(enabled);
                                    }
                                    
                                   
                                }
                            }
                        }

                        // As with the value column, the size refresh runs once per flag set and
                        // the flag is then cleared.
                        if (updateControlDisplaySizes_) {
                            updateControlDisplaySizes(false, true);
                            updateControlDisplaySizes_ = false;
                        }
                    }
                    // Any cell with no control placed in it has its text and icon cleared, so the
                    // label inherited from super does not show the raw cell value.
                    if (blank) {
                        ((JLabel) comp).setText("");
                        ((JLabel) comp).setIcon(null);
                    }
                    comp.setBackground(TABLE_BACKGROUND_COLOR);
                }
            }
            return comp;
        }

        @Override
        protected void setValue(Object value) {
            // Only JLabel values set text; any other non-null value leaves the renderer's previous
            // text in place.
            if (value != null) {
                if (value instanceof JLabel) {
                    JLabel label = (JLabel) value;
                    setText(label.getText());
                }
            }
        }
    }

    /**
     * Holds the run, pass and fail counts plus the percentages derived from them, and formats each
     * of them for display.
     */
    private class PassFailChartItem {

        private int runCounts_;
        private int passCounts_;
        private double passPercent_;
        private int failCounts_;
        private double failPercent_;

        /**
         * The locale formatter is reshaped to the pattern "0.##" when it is a DecimalFormat, so
         * percentages show at most two decimals with no grouping, e.g. 66.666... becomes "66.67".
         */
        private NumberFormat numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());
        private DecimalFormat decimalFormatter_ = null;
        private String PERCENT_PATTERN = "0.##";

        PassFailChartItem(int runCounts, int passCounts, int failCounts) {

            if (numberFormatter_ instanceof DecimalFormat) {
                decimalFormatter_ = (DecimalFormat) numberFormatter_;
                decimalFormatter_.applyPattern(PERCENT_PATTERN);
            }

            setValues(runCounts, passCounts, failCounts);
        }

        void setValues(int runCounts, int passCounts, int failCounts) {
            runCounts_ = runCounts;
            passCounts_ = passCounts;
            failCounts_ = failCounts;
            // With zero runs both percentages are set to 0, which avoids dividing by zero.
            if (runCounts_ > 0) {
                // Example: 3 runs, 2 passes and 1 fail give 66.67% and 33.33%. Pass and fail are
                // computed independently, so they need not add up to 100 when the counts do not
                // add up to the run count.
                passPercent_ = (passCounts_ / (double) runCounts_) * 100;
                failPercent_ = (failCounts_ / (double) runCounts_) * 100;
            }
            else {
                passPercent_ = 0;
                failPercent_ = 0;
            }
        }
        
        String getRunCountsString() {
            return numberFormatter_.format(runCounts_);
        }

        String getPassCountsString() {
            return numberFormatter_.format(passCounts_);
        }

        int getPassCounts() {
            return passCounts_;
        }
        
        double getPassCountsPercentValue() {
            return passPercent_;
        }
        
        String getPassCountsPercentString() {
            return numberFormatter_.format(passPercent_);
        }
        
        /**
         * Rounds half up by adding 0.5 and truncating, e.g. 66.67 becomes 67 and 33.33 becomes 33.
         * When localized is false an English formatter is used, so the digits stay in a fixed
         * format whatever the default locale is.
         */
        String getPassCountsPercentStringAsInt(boolean localized) {
        	if (localized) {
        		return numberFormatter_.format((int)(passPercent_ + 0.5));
        	} else {
        		NumberFormat engNumberFormatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
        		return engNumberFormatter.format((int)(passPercent_ + 0.5));
        	}
        }

        String getFailCountsString() {
            return numberFormatter_.format(failCounts_);
        }
        
        int getFailCounts() {
            return failCounts_;
        } 

        double getFailCountsPercentValue() {
            return failPercent_;
        }
        
        String getFailCountsPercentString() {
            return numberFormatter_.format(failPercent_);
        }

        /**
         * Rounds the fail percentage in the same way as the pass percentage, e.g. 33.33 becomes
         * 33.
         */
        String getFailCountsPercentStringAsInt(boolean localized) {
        	if (localized) {
        		return numberFormatter_.format((int)(failPercent_ + 0.5));
        	} else {
        		NumberFormat engNumberFormatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
        		return engNumberFormatter.format((int)(failPercent_ + 0.5));
        	}
        }
    }
	/**
	 * One row of the runtime table: a port, its value and the control shown for it. Control choice
	 * follows a fixed priority: reset button, label button, ROI toggle, input checkbox, output
	 * LED, then color sample; any other type gets no control.
	 */
	private final class RuntimeItem extends Vector
	{
		private String port_;
		private ImageIcon icon_;
		private WTBase value_; // original
		private VTBase vtValue_; // VtBase is easier to manipulate
		private DataType dataType_;
		private JComponent control_;
		private boolean valueEditable_;
		private int controlType_;
		private String actualPortName_;
		private Color roiColor_;
		private boolean displayROI_;
		private boolean output_;
		private boolean isROI_;
		private ImageIcon trueIcon_;
		private ImageIcon falseIcon_;
		private String[] enumNames_;
		private WTOrigin wtOrigin_;
		private TaskROI roi_;
		private Runnable1 runnable_;
		private boolean patched_;
		private String jumpPath_;
		private String valueToolTip_;
		private boolean readOnlyInput_;

		private int ledWidth_ = 12;
		private int ledHeight_ = 12;

		private int colorSampleWidth_ = 12;
		private int colorSampleHeight_ = 12;

		RuntimeItem(
			String port,
			WTBase value,
			DataType dataType,
			boolean valueEditable,
			int controlType,
			boolean output,
			ImageIcon icon,
			String actualPortName,
			Color color)
		{
			port_ = port;
			value_ = value;
			valueEditable_ = valueEditable;

			if (value_ != null)
			{
				// vtValue_ stays null when value is null; getValueString then returns "" and
				// setValue builds it later from the first non-null value.
				vtValue_ = VTBase.createFromWTBase(value_, null, null);

				if (vtValue_ instanceof VTROI || vtValue_ instanceof VTPlane)
					isROI_ = true;

				if (vtValue_ instanceof ListValue)
				{
					// lists are read-only
					valueEditable_ = false;
				}
				else
				{
					// Editing in place is allowed only for non-list string values, whatever the
					// caller passed in valueEditable.
					if (!(vtValue_ instanceof StringValue))
					{
						// only string values can be edited in place
						valueEditable_ = false;
					}
				}

				if( vtValue_ instanceof VTStructure )
				{
					//put the formated string value on the ToolTip
					valueToolTip_ = ((VTStructure)vtValue_).getFormatString();
				}
			}

			dataType_ = dataType;
			controlType_ = controlType;
			actualPortName_ = actualPortName;
			icon_ = icon;
			roiColor_ = color;
			output_ = output;

			// Create the control according to the value type.
			if (controlType_ == RESET_BUTTON)
			{
				control_ = new JButton(Localizer.getString("Reset"));
				((JButton)control_).setMargin(new Insets(3, 3, 3, 3 ));
			}
			else if (controlType_ == LABEL_BUTTON)
			{
				control_ = new JButton(port);
				((JButton)control_).setMargin(new Insets(3, 3, 3, 3 ));
			}
			else if (isROI_)
			{
				control_ = new JToggleButton(Localizer.getString("Display_Tab"));
				((JToggleButton)control_).setMargin(new Insets(3, 5, 3, 5 ));
			}

			else if (!output_ && dataType_ == DataType.kBoolean)
			{
				control_ = new JCheckBox("");
				((JCheckBox)control_).setHorizontalAlignment(JCheckBox.CENTER);
				control_.setOpaque(false);
				if (vtValue_ != null)
					((JCheckBox)control_).setSelected(((VTBoolean)vtValue_).getAsBoolean());
				// The checkbox itself takes the edit, so the value cell is not edited as text.
				valueEditable_ = false;
			}

			else if (output_ && dataType_ == DataType.kBoolean)
			{
				// Output booleans are shown as a scaled green or red image instead of an editable
				// checkbox.
				createLED(65, 18);
			}

			else if (dataType_ == DataType.kColor)
			{
				createColorSample(65, 18);
			}

			// Rows with an unhandled type leave control_ null, so column 3 shows nothing for them.
			if (control_ != null)
			{
				// turns off focus rectangle
				control_.setRequestFocusEnabled(false);
			}
		}

		RuntimeItem(
			String port,
			WTBase value,
			DataType dataType,
			boolean valueEditable,
			int controlType,
			boolean output,
			ImageIcon icon)
		{
			this(port,value,dataType,valueEditable,controlType,output,icon,null,null);
		}

		String getPortName()
		{
			return(port_);
		}

		/**
		 * Drops the ROI display toggle when there is no tool origin to draw it against; planes
		 * keep theirs.
		 */
		void setToolHasNoOrigin()
		{
			if(isROI_ && !(vtValue_ instanceof VTPlane) )
			{
				control_ = null;
			}
		}
		
		/**
		Returns the value of port as a string to be display in Runtime's table's
		column.
		The string is formated based on the type of the value
		@return formated string
		*/
		String getValueString()
		{
			String outputString="";
			int i;
			int[] ivalues = null;
			boolean[] bvalues = null;
			double[] dvalues = null;
			String[] svalues = null;
			WTColor[] cvalues = null;
			
			if( vtValue_ == null )
			{
				outputString = "";
				return outputString;
			}

			// check if it's list
			if( value_ instanceof WTRealList )
			{
				WTRealList vector = (WTRealList)value_;
				dvalues = vector.getList();

				if( dvalues.length > 0 )
				{
					String realValStr = "";
					for( i=0; i < dvalues.length; i++ )
					{
						if(i > 0 ) realValStr += ", ";
						VTReal val = new VTReal(dvalues[i]);
						realValStr += val.get();
					}
					if( dvalues.length > 1 )
					{
						outputString = vtValue_.toString()+": "+realValStr;
					}
					else
					{
						outputString = realValStr;
					}
				}
				else
				{
					outputString = vtValue_.toString();
				}
			}
			else if( value_ instanceof WTIntegerList )
			{
				String intValStr="";
				WTIntegerList vector = (WTIntegerList)value_;
				ivalues = vector.getList();
	
				if( ivalues.length > 0 )
				{
					for( i=0; i < ivalues.length; i++ )
					{
						if(i > 0 ) intValStr += ", ";
						VTInteger val = new VTInteger(ivalues[i]);
						intValStr += val.get();
					}
					if( ivalues.length > 1 )
					{
						outputString = vtValue_.toString()+": "+intValStr;
					}
					else
					{
						outputString = intValStr;
					}
				}
				else
				{
					outputString = vtValue_.toString();
				}
			}
			else if( value_ instanceof WTBooleanList )
			{
				String boolValStr="";
				WTBooleanList vector = (WTBooleanList)value_;
				bvalues = vector.getList();
	
				if( bvalues.length > 0 )
				{
					for( i=0; i < bvalues.length; i++ )
					{
						if(i > 0 ) boolValStr += ", ";
						VTBoolean val = new VTBoolean(bvalues[i]);
						boolValStr += val.get();
					}
					if( bvalues.length > 1 )
					{
						outputString = vtValue_.toString()+": "+boolValStr;
					}
					else
					{
						outputString = boolValStr;
					}
				}
				else
				{
					outputString = vtValue_.toString();
				}
			}
			else if( value_ instanceof WTColorList )
			{
				String colorValStr="";
				WTColorList vector = (WTColorList)value_;
				cvalues = vector.getList();
	
				if( cvalues.length > 0 )
				{
					for( i=0; i < cvalues.length; i++ )
					{
						if(i > 0 ) colorValStr += ", ";
						VTColor val = new VTColor(cvalues[i]);
						colorValStr += val.get();
					}
					if( cvalues.length > 1 )
					{
						outputString = vtValue_.toString()+": "+colorValStr;
					}
					else
					{
						outputString = colorValStr;
					}
				}
				else
				{
					outputString = vtValue_.toString();
				}
			}
			else if( value_ instanceof WTStringList )
			{
				String strValStr="";
				WTStringList vector = (WTStringList)value_;
				svalues = vector.getList();
	
				if( svalues.length > 0 )
				{
					for( i=0; i < svalues.length; i++ )
					{
						if(i > 0 ) strValStr += ", ";
						VTString val = new VTString(svalues[i]);
						strValStr += val.get();
					}
					if( svalues.length > 1 )
					{
						outputString = vtValue_.toString()+": "+strValStr;
					}
					else
					{
						outputString = strValStr;
					}
				}
				else
				{
					outputString = vtValue_.toString();
				}
			}
			else
			{
				outputString = vtValue_.toString();
			}
			return outputString;
		}
				
		/**
		 * Updates an existing VT value in place, so the row keeps its control; a first non-null
		 * value instead builds the VT value and, for ROIs, the display toggle.
		 */
		void setValue(WTBase value)
		{
			value_ = value;
			if (vtValue_ != null)
				vtValue_.set(value_);
			else
			{
				if (value_ != null)
				{
					vtValue_ = VTBase.createFromWTBase(value_, null, null);

					if (vtValue_ instanceof VTROI || vtValue_ instanceof VTPlane)
						isROI_ = true;

					if (vtValue_ instanceof ListValue)
					{
						// lists are read-only
						valueEditable_ = false;
					}

					else
					{
						if (!(vtValue_ instanceof StringValue))
						{
							valueEditable_ = false;
						}
					}
				
					if( vtValue_ instanceof VTStructure )
					{
						//put the formated string value on the ToolTip
						valueToolTip_ = ((VTStructure)vtValue_).getFormatString();
					}
					if (isROI_)
					{
						control_ = new JToggleButton(Localizer.getString("Display_Tab"));
						((JToggleButton)control_).setMargin(new Insets(3, 5, 3, 5 ));
					}
					
				}

			}
			
			// Boolean and color controls mirror the new value; for booleans the control type must
			// match output_ (LED label or checkbox) or the cast fails.
			if (dataType_ == DataType.kBoolean)
			{
				if (output_)
				{
					setLEDStatus();
				}
				else if (vtValue_ != null)
				{
					((JCheckBox)control_).setSelected(((VTBoolean)vtValue_).getAsBoolean());
				}
			}
			else if (dataType_ == DataType.kColor)
			{
				setColorSampleStatus();
			}

		}
		
		/**
		Returns the value string displayed in tooltips. When displaying a
		structure, its formatted string representation is displayed.
		*/
		String getValueToolTip()
		{
			return(valueToolTip_);
		}

		WTBase getValue()
		{
			return(value_);
		}

		VTBase getVTValue()
		{
			return(vtValue_);
		}

		DataType getDataType()
		{
			return(dataType_);
		}

		JComponent getControl()
		{
			return(control_);
		}

		/**
		 * Patched ports and read-only inputs never edit, even when the value type allows it.
		 */
		boolean isValueEditable()
		{
			if(patched_)
            {
                return(false);
            }
            
            if( readOnlyInput_ )
            {
                return (false);
            }
            
			return(valueEditable_);
		}

		int getControlType()
		{
			return(controlType_);
		}

		String getActualPortName()
		{
			return(actualPortName_);
		}

		void setActualPortName(String port)
		{
			actualPortName_ = port;
		}

		Color getROIColor()
		{
			return(roiColor_);
		}

		void setDisplayROI(boolean display)
		{
			displayROI_ = display;
		}

		boolean getDisplayROI()
		{
			return(displayROI_);
		}

		boolean isOutput()
		{
			return(output_);
		}

		void setIcon( ImageIcon icon )
		{
			icon_ = icon;
		}

		ImageIcon getIcon()
		{
			return(icon_);
		}

		/**
		 * Replaces any existing control with a combo box; the integer value is used as the
		 * selected index, so it must be within 0 and names.length - 1.
		 */
		void setEnumerationValues( String[] names )
		{
			enumNames_ = names;

			control_ = new JComboBox(enumNames_);

			int value = ((VTInteger)vtValue_).getAsInt();

			((JComboBox)control_).setSelectedIndex(value);
		}

		boolean isEnumeration()
		{
			return( enumNames_!= null );
		}

		String[] getEnumerationValues()
		{
			return(enumNames_);
		}

		void setToolOrigin( WTOrigin wtOrigin )
		{
			wtOrigin_ = wtOrigin;
		}

		WTOrigin getToolOrigin()
		{
			return(wtOrigin_);
		}

		TaskROI getROI()
		{
			return(roi_);
		}

		void setROI(TaskROI roi)
		{
			roi_ = roi;
		}

		void setRunnable( Runnable1 runnable )
		{
			runnable_ = runnable;
		}

		Runnable1 getRunnable()
		{
			return(runnable_);
		}

		void setPatched( boolean patched )
		{
			patched_ = patched;
		}

		boolean isPatched()
		{
			return( patched_ );
		}

		void setJumpPath( String path )
		{
			jumpPath_ = path;
		}

		String getJumpPath()
		{
			return( jumpPath_ );
		}

		void setReadOnlyInput( boolean read )
		{
			readOnlyInput_ = read;
		}

		boolean isReadOnlyInput()
		{
			return( readOnlyInput_ );
		}

		/**
		 * Scales both images once here so painting never rescales; width and height are kept so
		 * resizeLED can skip identical sizes.
		 */
		final void createLED(int width, int height)
		{
			control_ = new JLabel("");
			((JLabel)control_).setHorizontalAlignment(JCheckBox.CENTER);
			control_.setOpaque(false);

			// Load the images and scale them to fit the width and height.
			// This is performed here in order to scale them once instead of
			// scaling them each time at paint time.
			ImageIcon trueIcon = Localizer.getImageIcon("zaltavio/images/sqgrn.gif");
			ImageIcon falseIcon = Localizer.getImageIcon("zaltavio/images/sqred.gif");
			trueIcon_ = new ImageIcon(trueIcon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
			falseIcon_ = new ImageIcon(falseIcon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));

			ledWidth_ = width;
			ledHeight_ = height;

			setLEDStatus();
		}

		/**
		 * Rescales only when the size actually changes, avoiding repeated image scaling on each
		 * layout.
		 */
		void resizeLED(int width, int height)
		{
			if (ledWidth_ != width || ledHeight_ != height)
			{
				// Load the images and scale them to fit the width and height.
				// This is performed here in order to scale them once instead of
				// scaling them each time at paint time.
				ImageIcon trueIcon = Localizer.getImageIcon("zaltavio/images/sqgrn.gif");
				ImageIcon falseIcon = Localizer.getImageIcon("zaltavio/images/sqred.gif");
				trueIcon_ = new ImageIcon(trueIcon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
				falseIcon_ = new ImageIcon(falseIcon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));

				ledWidth_ = width;
				ledHeight_ = height;

				setLEDStatus();
			}
		}

		/**
		 * Requires control_ to be the LED label made by createLED; any other control fails the
		 * cast.
		 */
		void setLEDStatus()
		{
			if (vtValue_ == null)
				return;
			if (((VTBoolean)vtValue_).getAsBoolean())
			{
				((JLabel) control_).setIcon(trueIcon_);
			}
			else
			{
				((JLabel) control_).setIcon(falseIcon_);
			}
		}
		
		void createColorSample(int width, int height)
		{
			control_ = new JButton("");
			control_.setOpaque(true);
			control_.setBorder(new EmptyBorder(0,0,0,0));

			colorSampleWidth_ = width;
			colorSampleHeight_ = height;

			setColorSampleStatus();
		}

		/**
		 * The stored size is only used to detect changes; the button fills its cell, so only the
		 * color is reapplied.
		 */
		void resizeColorSample(int width, int height)
		{
			if (colorSampleWidth_ != width || colorSampleHeight_ != height)
			{
				colorSampleWidth_ = width;
				colorSampleHeight_ = height;

				setColorSampleStatus();
			}
		}

		void setColorSampleStatus()
		{
			if (getVTValue() == null)
				return;
			Color color = ((VTColor)getVTValue()).getAsColor();
			control_.setBackground(color);
		}
	}

	/**
	 * Column-major model: dataVector_ holds one Vector per column, and the row count comes from
	 * portNames_, not from the column data.
	 */
	class RuntimeTableModel extends AbstractTableModel
	{
		protected Vector columnIdentifiers_ = new Vector();
		protected Vector<Vector> dataVector_ = new Vector<>();

		/**
		 * A null columnData adds a header with no data column, so getValueAt returns null for
		 * every cell in it.
		 */
		void addColumn(Object columnName, Vector columnData)
		{
			columnIdentifiers_.addElement(columnName);

			if (columnData != null)
			{
				dataVector_.add(columnData);
			}
			fireTableStructureChanged();
		}

		/**
		 * Text for a cell by column: 1 port name, 2 formatted value, 3 button caption; column 0
		 * and unknown columns give "". Rows past the item list also give "".
		 */
		String getStringAt( int row, int col )
		{
			String value = "";

			Vector<RuntimeItem> runtimeItems = getRuntimeItems();

			if( runtimeItems.size() > row )
			{
				RuntimeItem runtimeItem = runtimeItems.get(row);

				switch( col )
				{
					default:
					case 0:
						value = "";
						break;
					case 1:
						value = runtimeItem.getPortName();
						break;
					case 2:
						value = runtimeItem.getValueString();
						break;
					case 3:
						{
						JComponent control = runtimeItem.getControl();

						if( control instanceof JButton )
						{
							value = ((JButton)control).getText();
						}
						else if( control instanceof JToggleButton )
						{
							value = ((JToggleButton)control).getText();
						}
						else
						{
							value = "";
						}
						}
						break;
				}
			}

			return( value );
		}

		/**
		 * Editability depends on column, device mode, connected security level and, for column 0,
		 * locking privileges. Mode 11 makes every cell read-only; security level 0 allows at most
		 * a plain button with no name rule, which here never turns editable.
		 */
		public boolean isCellEditable( int row, int column )
		{
			boolean editable = false;

			Vector<RuntimeItem> runtimeItems = getRuntimeItems();

			RuntimeItem runtimeItem = runtimeItems.get(row);

			int securityLevel = vpm_.getConnectedSecurityLevel();

			int mode = vpm_.getCommunicator().getMode();

			boolean readOnly = ! vpm_.getCommunicator().getVisionDevice().hasLockingPrivileges();

			// The port checkbox needs locking privileges, a mode other than 3, 10 or 11, and
			// security level 3 or 4.
			if( column == 0 && ! readOnly && mode != 10 && mode != 3 && mode != 11 && ( securityLevel == 4 || securityLevel == 3 ) )
			{
				// Port checkbox.
				editable = true;
			}
			else if( column == 2 && mode != 11 && securityLevel != 0 )
			{
				// Port value.
				editable = true;
			}
			else if( column == 3 && mode != 11  )
			{
				// Button or other control
				JComponent control = runtimeItem.getControl();

				// JToggleButton is tested before JButton because a JButton check would not match
				// it anyway, but a JCheckBox is a JToggleButton, so the checkbox case must come
				// first.
				if( control instanceof JCheckBox && securityLevel != 0 )
				{
					editable = ! runtimeItem.isReadOnlyInput();
				}
				else if( control instanceof JToggleButton && securityLevel != 0 )
				{
					// Button.
					editable = true;
				}
				else if( control instanceof JButton )
				{
					// Buttons are enabled by their actual port name; a name not listed here, or a
					// null name, stays disabled.
					String actualPortName = runtimeItem.getActualPortName();

					// Button.
					if( actualPortName != null )
					{
						if( actualPortName.equals("Run Counts") && securityLevel != 0 && securityLevel != 1 )
						{
							editable = true;
						}
						else if( actualPortName.equals("Reset") && securityLevel != 0 )
						{
							editable = true;
						}
						else if( actualPortName.equals("Run") && ( securityLevel == 4 || securityLevel == 3 ) )
						{
							editable = true;
						}
						else if( actualPortName.equals("Train") && securityLevel != 0 && securityLevel != 1 )
						{
							editable = true;
						}
						else if( (actualPortName.equals("Add Image") || actualPortName.equals("Run Database Manager") || actualPortName.equals("Load Database")) && securityLevel != 0 && securityLevel != 1 )
						{
							editable = true;
						}
						else if( (actualPortName.equals("Load Font Library") || actualPortName.equals("Save Font Library") || actualPortName.equals("Delete") || actualPortName.equals("Delete All") || actualPortName.equals("Rename") || actualPortName.equals("Select Golden Char")) && securityLevel != 0 && securityLevel != 1 )
						{
							editable = true;
						}
						else if( actualPortName.equals("Add Case") && securityLevel != 0 && securityLevel != 1 )
						{
							editable = true;
						}
                        else if( (actualPortName.equals("Push To Training Image Port") || actualPortName.equals("Save Reference Image") || actualPortName.equals("Restore Model Parameters") || actualPortName.equals("Retrain From Contours")) && securityLevel != 0 && securityLevel != 1 )
						{
                            editable = true;
                        }
					}
				}
			}

			return( editable);
		}

		public int getRowCount()
		{
			return( portNames_ != null ? portNames_.size() : 0 );
		}

		public int getColumnCount() { return( columnIdentifiers_.size() ); }

		Vector getDataVector() { return( dataVector_ ); }

		/**
		 * Returns null for rows beyond portNames_ or columns without data; a column shorter than
		 * portNames_ still throws on get.
		 */
		public Object getValueAt( int row, int column )
		{
			Object object = null;

			if( row < portNames_.size() && column < dataVector_.size() )
			{
				Vector dataColumn = dataVector_.get( column );

				object = dataColumn.get( row );
			}

			return( object );
		}
	}

	class RuntimeDisplayTableModel extends DefaultTableModel
	{
		protected Vector<String> columnIdentifiers_;
		private int NUM_COLUMNS = 4;

		RuntimeDisplayTableModel(Vector<RuntimeItem> runtimeItems)
		{
			super(new Vector(), runtimeItems);
			columnIdentifiers_ = new Vector<String>();
			columnIdentifiers_.add(Localizer.getString("Tool"));
			columnIdentifiers_.add(Localizer.getString("Label"));
			columnIdentifiers_.add(Localizer.getString("Value"));
			columnIdentifiers_.add(Localizer.getString("Control"));
			setColumnIdentifiers(columnIdentifiers_);
		}

		String getStringAt(int row, int col)
		{
			String value = "";
			Vector<RuntimeItem> runtimeItems = getRuntimeItems();

			// A row past the end of the item list yields an empty string instead of throwing, and
			// so does any column outside 0 to 3.
			if(runtimeItems.size() > row){
				RuntimeItem runtimeItem = runtimeItems.get(row);
				switch (col){
				case 0:
					value = "";
					break;
				case 1:
					value = runtimeItem.getPortName();
					break;
				case 2:
					value = runtimeItem.getValueString();
					break;
				case 3:
					// Only button and toggle button controls have text to show. Any other control,
					// such as a check box, gives an empty string.
					JComponent control = runtimeItem.getControl();
					if(control instanceof JButton) {
						value = ((JButton)control).getText();
					} else if(control instanceof JToggleButton) {
						value = ((JToggleButton)control).getText();
					} else {
						value = "";
					}
					break;
				}
			}
			return value;
		}

		public boolean isCellEditable(int row, int column)
		{
			boolean editable = false;
			Vector<RuntimeItem> runtimeItems = getRuntimeItems();
			RuntimeItem runtimeItem = runtimeItems.get(row);
			int securityLevel = vpm_.getConnectedSecurityLevel();
			int mode = vpm_.getCommunicator().getMode();
			boolean readOnly = !vpm_.getCommunicator().getVisionDevice().hasLockingPrivileges();
			// The tool icon column is editable only with locking privileges, at security level 3
			// or 4, and outside modes 3, 10 and 11. Mode 11 turns off editing in every column.
			if((column == 0) && !readOnly && (mode != 10) &&
					(mode != 3) && (mode != 11) &&
					((securityLevel == 4) ||
					 (securityLevel == 3))){
				editable = true;		// Tool Icon buttons
			} else if((column == 2) && (mode != 11) && (securityLevel != 0)){
				editable = true;		// Value strings
			} else if((column == 3) && (mode != 11)){
				JComponent control = runtimeItem.getControl();
				if(control instanceof JCheckBox){
					if(securityLevel != 0){
						// A check box can be clicked only when its item is not a read-only input,
						// even at a permitted security level.
						editable = !runtimeItem.isReadOnlyInput();		// Controls
					}
				} else if(control instanceof JToggleButton){
					if(securityLevel != 0){
						editable = true;
					}
				} else if(control instanceof JButton){
					String actualPortName = runtimeItem.getActualPortName();
					if(actualPortName != null){
						if(actualPortName.equals("Run Counts") &&
								((securityLevel != 0) &&
								 (securityLevel != 1))){
							editable = true;
						} else if(actualPortName.equals("Reset") && (securityLevel != 0)){
							editable = true;
						} else if(actualPortName.equals("Run") &&
								((securityLevel == 4) ||
								 (securityLevel == 3))){ // Run
							editable = true;
						} else if(actualPortName.equals("Train") &&
								((securityLevel != 0) &&
								 (securityLevel != 1))){ // Train
							editable = true;
						} else if((actualPortName.equals("Add Image") || actualPortName.equals("Run Database Manager") ||
								actualPortName.equals("Load Database")) &&
								(securityLevel != 0) &&
								(securityLevel != 1)){
							editable = true;
						} else if((actualPortName.equals("Load Font Library") ||
								actualPortName.equals("Save Font Library") ||
								actualPortName.equals("Delete") ||
								actualPortName.equals("Delete All") ||
								actualPortName.equals("Rename") ||
								actualPortName.equals("Select Golden Char")) &&
								(securityLevel != 0) &&
								(securityLevel != 1)){
							editable = true;
						} else if(actualPortName.equals("Add Case") &&
								((securityLevel != 0) &&
								(securityLevel != 1))){
							editable = true;
						} else if((actualPortName.equals("Push To Training Image Port") ||
								actualPortName.equals("Save Reference Image") ||
								actualPortName.equals("Restore Model Parameters")||
								actualPortName.equals("Retrain From Contours")) &&
								((securityLevel != 0) &&
								(securityLevel != 1))){
							editable = true;
						}
					}
				}
			}
			return editable;
		}

		public int getRowCount()
		{
			if(dataVector != null) {
				return dataVector.size();
			}
			return 0;
		}

		public int getColumnCount()
		{
			return columnIdentifiers_.size();
		}

		public Object getValueAt(int row, int column)
		{
			Object value = "";
			// A row out of range and a column of 4 or more both return null, while a valid row
			// whose element is not a RuntimeItem returns "".
			if(row < dataVector.size()){
				if(column < NUM_COLUMNS){
					// Each row is stored as the RuntimeItem itself rather than a plain cell
					// vector, so a row that is not a RuntimeItem reads as an empty string in every
					// column.
					Vector v = dataVector.get(row);
					if(v instanceof RuntimeItem){
						RuntimeItem item = (RuntimeItem)v;
						switch(column){
						case 0:
							value = item.getIcon();
							break;
						case 1:
							value = item.getPortName();
							break;
						case 2:
							value = item.getValueString();
							break;
						case 3:
							value = item.getControl();
							break;
						}
					}
				} else {
					value = null;
				}
			} else {
				return null;
			}

			return value;
		}

		/**
		 * Edits from the table are dropped here, since cell changes are carried out by the row's
		 * control or item and not through the model.
		 */
		public void setValueAt(Object obj, int row, int column)
		{
		}

		/**
		 * The contents are swapped in place without firing a table change event, so the caller has
		 * to notify the table itself. A null argument throws only after the old rows have been
		 * cleared.
		 */
		public void setData(Vector<RuntimeItem> data)
		{
			dataVector.clear();
			Iterator<RuntimeItem> iter = data.iterator();
			while(iter.hasNext()){
				dataVector.add(iter.next());
			}
		}
	};

	private class BatchItem
	{
		private String portName_;
		private DataType portDataType_;
		private String portLabel_;
		private String toolName_;
		private String shortPortName_;
		private ImageIcon icon_;
		private String statsItemName_;
		private boolean isOutput_;
		private boolean isPartFailStatus_;
		private boolean isAction_;
		private String[] enumNames_;
		private TaskROI taskROI_;
		private String toolTypeName_;
		private String stateListPortName_;
		private Runnable1 runnable_;
		private boolean isPatched_;
		private String jumpPath_;
		private boolean isReadOnlyInput_;
		private boolean isPassFailData_;
		private boolean useDefaultName_;

		BatchItem(String portName, DataType portDataType, String portLabel)
		{
			portName_ = portName;
			portDataType_ = portDataType;
			portLabel_ = portLabel;
			// A port name has the form "tool:port". Given "Blob:Count", toolName_ is "Blob" and
			// shortPortName_ is "Count". Without a colon the short port name stays null, and text
			// after a second colon is dropped.
			String parts[] = portName_.split(":");
			if(parts.length > 0){
				toolName_ = parts[0];
			}
			if(parts.length > 1){
				shortPortName_ = parts[1];
			}
		}
	};

}
