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
        // Only this constructor creates a Talker. The other one leaves talker_ null, and
        // destruct() allows for that.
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

}
