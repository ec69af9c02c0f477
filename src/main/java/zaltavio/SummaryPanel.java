/*
 * Shows a Swing table of run counts, fail counts, timing and failure causes for the tools of the
 * active vision task. The data is read from the connected device by one batch command per refresh.
 * Notifications drive the state: connecting builds the table, selecting a task loads or rebuilds
 * its cached BatchInfo_, and selecting a tool appends runtime port reads. A refresh runs
 * batchCommand_ directly or on a Talker thread. processBatchCommand then walks batchItems_ in
 * order to fill ToolSummary objects keyed by port name, and refreshColumns copies the displayed
 * rows into one of two table models, chosen by the face-lift setting.
 */
package zaltavio;

import common.ColoredBoxIcon;
import common.ConsoleUtils;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.TalkCallback;
import common.Talker;

import framework.Element;
import framework.ElementReference;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
import vdcomm.Tool;
import vdcomm.WTBase;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTToolStatus;

import vdi.DataTool1;
import vdi.GroupTool;
import vdi.Node1;
import vdi.RawTool1;
import vdi.Runnable1;
import vdi.Task1;
import vdi.Tool1;
import vdi.ToolSuccessPorts;
import vdi.ToolType;
import vdi.VDIAbstractElement;
import vdi.VDIException;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTCircleCorrelationModel;
import vdi.VTCorrelationModel;
import vdi.VTImage;
import vdi.VTMultiResContourModel;
import vdi.VTOrigin;
import vdi.VTOriginList;
import vdi.VTROI;
import vdi.VTTriggerEvent;
import vdi.VTWideLineSegment;
import vdi.VisionDevice1;
import vdi.VisionProgram1;
import vdi.swing.BranchNodeIcon;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;
import vdi.swing.Property;

import vdm.Command;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

import zenriria.TaskROI;
import zenriria.ToolSetupSupport;

/**
 * Class that displays a table summary of vision program information.
 */
class SummaryPanel extends JPanel
                   implements NotificationListener, TalkCallback
{
    /**
     * Owning VPM instance. It supplies the communicator, user preferences, wait display, tool
     * setup outputs and the notification filter. destruct() sets it to null, so no notification or
     * refresh should run after destruct.
     */
    private VPM vpm_;

    /**
     * The single table shown in the scroll pane. Its model is replaced on connect and when the
     * small-icon setting changes, and buildTable then reconfigures its columns for the new model.
     */
    private SummaryTable_ table_;
    /**
     * Header with grouped column titles, created by buildTable when face lift is off.
     * getTableHeader returns it in that mode, so buildTable must have run first.
     */
    private GroupableTableHeader tableHeaderGroupable_;
    /**
     * Plain header created by buildTable when face lift is on. getTableHeader returns it in that
     * mode instead of the groupable header.
     */
    private JTableHeader tableHeader_;
    private JScrollPane scrollPane_;
    /**
     * One renderer instance that getCellRenderer returns for every cell. It is created in the
     * table constructor before setUI runs.
     */
    private SummaryCellRenderer_ renderer_;
    /**
     * When true, buildTable and refreshColumns drop the process and total time columns. The fail
     * cause column then moves to model index 1, right after the two count columns.
     */
    private boolean connectedToEmulator_;
    /**
     * Taken from SummaryTableUI_ right after setUI in the table constructor. updateRow paints each
     * cell of one row through it without waiting for a full repaint.
     */
    private CellRendererPane cellRendererPane_;  // For use in refreshing a single row.
    /**
     * Set true wherever batchCommand_ is replaced. updateBatchRefreshData reads it and clears it,
     * then passes the value to refreshDataSync, which in that case clears the summaries so they
     * are recreated in the new batch order.
     */
    private boolean batchRebuilt_;  // Has batch indeed been rebuilt?

    /**
     * Last program state read from the device. It is compared with the state stamped on a cached
     * BatchInfo_, and in updateBatchRefreshData with its own previous value, to decide whether a
     * cached batch is stale.
     */
    private int programState_;

    /**
     * Row objects for the face-lift model, one per entry of displayedToolSummaries_.
     * refreshColumns rebuilds them and copies them into the model with setData.
     */
    private Vector<SummaryTableItem_> summaryItems_ = new Vector();
    
    
    /**
     * Label lists for the classic model; entry i belongs to row i of displayedToolSummaries_.
     * refreshColumns refills them, and SummaryTableModel_ takes its row count from
     * runCountLabels_, so every list must stay the same length.
     */
    private ArrayList<JLabel> toolLabels_ = new ArrayList();
    private ArrayList<JLabel> runCountLabels_ = new ArrayList();
    private ArrayList<JLabel> failCountLabels_ = new ArrayList();
    private ArrayList<JLabel> processTimeLabels_ = new ArrayList();
    private ArrayList<JLabel> totalTimeLabels_ = new ArrayList();
    private ArrayList<JLabel> failCauseLabels_ = new ArrayList();

    /**
     * Device set by the connect notification and cleared on disconnect. Every batch execution,
     * program state read and error string lookup goes through it, so those paths assume a
     * connection.
     */
    private VisionDevice1 visionDevice_;
    /**
     * Task whose tools are summarised. Program selection, disconnect and unloading its program
     * reset it to null, and both refresh methods then return without doing anything.
     */
    private Task1 currentTask_;


    /**
     * The command actually executed on refresh. It is a copy of summaryBatchCommand_ with any
     * runtime port reads appended. Disconnect and program selection set it to null until a task is
     * selected again.
     */
    private BatchCommand batchCommand_ = new BatchCommand();
    /**
     * Describes, in command order, how each result of batchCommand_ is read. The two must be
     * rebuilt together, because processBatchCommand walks this list to pull values out of the
     * command.
     */
    private BatchItems_ batchItems_ = new BatchItems_();


    /**
     * Per-task part of the batch, taken from the active task's cached BatchInfo_. It is copied
     * before extras are appended, so appending never changes the cached command.
     */
    private BatchCommand summaryBatchCommand_ = new BatchCommand();
    /**
     * Item list matching summaryBatchCommand_. Like the command, it is shared with the cached
     * BatchInfo_ and copied before any extras are added.
     */
    private BatchItems_ summaryBatchItems_ = new BatchItems_();

    // Convenience BatchCommand & BatchItems for Task Output Ports or Tool Output Ports
    private BatchCommand runtimeBatchCommand_ = new BatchCommand();
    /**
     * Runtime ports last appended by addRuntimePorts. Their items are added after the summary
     * items in batchItems_.
     */
    private BatchItems_ runtimeBatchItems_ = new BatchItems_();


    /**
     * Outcome of the most recent completed synchronous or asynchronous refresh. It is exposed
     * through wasLastRefreshDataSuccessful.
     */
    private boolean lastRefreshDataSuccessful_;

    // This is the full collection of ToolSummary instances for the currently
    // active task, keyed by port name. We'll refer to it as the
    // "entire master set".
    //
    private HashMap<String, ToolSummary> toolSummaries_ = new HashMap();
    
    // This is a sub-collection of toolSummaries_ which references the objects
    // displayed on the Summary Table, in row order.
    //
    private ArrayList<ToolSummary> displayedToolSummaries_ = new ArrayList();
    
    /**
     * Images read in the last processed batch, excluding data tool ports. processBatchCommand
     * replaces the whole list under synchronized(this) rather than editing it.
     */
    private ArrayList<WTImage> runtimeTaskImages_ = new ArrayList();
    /**
     * Port values from the last processed batch, keyed by full port name. Like the image list, it
     * is swapped as a whole after each batch is processed.
     */
    private Hashtable<String, WTBase> runtimePortValues_ = new Hashtable();
    

    // Tool setup outputs, keyed by tool type id.
    private Hashtable<String, ToolSetupSupport.ToolOutput> allToolSetupOutputs_;

    /**
     * updateTableRows uses this map to hide each tool type's success port row. processBatchCommand
     * uses it to mark a tool row failed when that port reads false.
     */
    private Hashtable<String, String> toolSuccessPorts_;  // key:tool type id(String), value:str output name

    private Color runColor_ = new Color(230, 230, 230);  // Very light grey
    private Color abortColor_ = Color.YELLOW;
    private Color failColor_ = Color.RED;

    /**
     * ROI mark colours, handed out round robin as roiIndex modulo 5. For example, the sixth ROI
     * (index 5) gets the first colour again.
     */
    private Color[] roiColors_ = {new Color(255, 191, 95),   // orange
                                  new Color(95, 255, 255),   // light blue
                                  new Color(95, 95, 255),    // blue
                                  new Color(255, 95, 255),   // magenta
                                  new Color(255, 255, 95)};  // yellow


    // Height of all rows in Summary table (small icons).
    static int TABLE_ROW_HEIGHT_SMALL = 16;

    // Height of all rows in Summary table (large icons).
    static int TABLE_ROW_HEIGHT_LARGE = 32;  
    
    // Summary table static column indices
    static final int TOOL_COL = -1;
    /**
     * Model indices of the two count columns, shared by both table models. Unlike the timing
     * columns, they do not move when the emulator layout drops columns.
     */
    static final int RUN_COUNT_COL = 0;
    static final int FAIL_COUNT_COL = 1;
    
    // Row Summary table column indices
    private int processTimeCol_ = 2;
    /**
     * Column indices used by the classic model and the renderer. buildTable sets them to -1, -1
     * and 1 for an emulator connection, and back to 2, 3 and 4 otherwise.
     */
    private int totalTimeCol_ = 3;
    private int failCauseCol_ = 4;

    // Fixed column indices used by the data model
    static final int PROCESS_TIME_COL = 2;
    /**
     * Fixed indices used by the face-lift model, which always has these five columns in this
     * order.
     */
    static final int TOTAL_TIME_COL = 3;
    static final int FAIL_CAUSE_COL = 4;
      
    
    // Summary table column widths
    static final int RUN_COUNT_COL_WIDTH = 70;
    /**
     * Default preferred column widths in pixels. They are used until the saved preferences are
     * loaded on connect.
     */
    static final int FAIL_COUNT_COL_WIDTH = 70;
    static final int PROCESS_TIME_COL_WIDTH = 70;
    static final int TOTAL_TIME_COL_WIDTH = 70;
    static final int FAIL_CAUSE_COL_WIDTH = 70;
   
    
    // Table grid color
    static Color TABLE_GRID_COLOR = UIManager.getColor("control");
    
    /**
     * Pixel indent per logic level in the tool label column. For example, a level 2 row gets a 32
     * pixel indent plus a 3 pixel margin.
     */
    private final static int SMALL_ICON_WIDTH = 16;
    private final static int TOOL_LEVEL_INDENT = SMALL_ICON_WIDTH;
    
    /**
     * Current column widths. On connect they are loaded from user preferences, and each column's
     * property listener updates them and saves them back. buildTable applies them whenever the
     * table is rebuilt.
     */
    private int countColCurrWidth_ = RUN_COUNT_COL_WIDTH;
    private int failCountColCurrWidth_ = FAIL_COUNT_COL_WIDTH;
    private int processColCurrWidth_ = PROCESS_TIME_COL_WIDTH;
    private int totalColCurrWidth_ = TOTAL_TIME_COL_WIDTH;
    private int failColCurrWidth_ = FAIL_CAUSE_COL_WIDTH;
    
    
    /**
     * Registered with Settings in the constructor and removed in destruct.
     */
    private UseSmallIconsChangeListener_ smallIconsChangeListener_ = new UseSmallIconsChangeListener_();
    

    /**
     * Cache of summary batches per task and cache of runtime port batches per tool or task. Both
     * are weak maps, and both are cleared on disconnect.
     */
    private SummaryBatchInfos summaryBatchInfos_;
    private RuntimeBatchInfos runtimeBatchInfos_;   

    
    /**
     * Runs executeCommands on its own thread for refreshDataAsync. talking_ is set while a request
     * is outstanding, so a second request is ignored until talkingDone has finished on the event
     * thread.
     */
    private Talker talker_;
    private boolean talking_;

    // Convenience reference to TasksTabbedPane asynch caller
    private TasksTabbedPane ttpCaller_;

    /**
     * Last mode reported by a MODE_CHANGED notification.
     */
    private int mode_;

    /**
     * Constructor
     * 
     * @param vpm    VPM instance
     */
    SummaryPanel(VPM vpm)
    {
        
        // Both branches build the same borderless, transparent scroll pane layout. They differ in
        // the table model (column label lists versus row items) and in whether the table itself
        // gets a white background.
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            vpm_ = vpm;
            setLayout(new BorderLayout());
            setBackground(Color.WHITE);
            
            Settings settings = Settings.getSettings();
            // Changes to the small-icon setting rebuild the table with a new model and row height.
            // destruct removes this registration.
            settings.addPropertyChangeListener("UseSmallIcons", smallIconsChangeListener_);
            
            // Building the table runs buildTable at once, using default column widths, since the
            // saved widths are not loaded until the connect notification.
            table_ = new SummaryTable_(new SummaryTableModel_());
            if (settings.getUseCustomFont())
                table_.setFont(new Font("Dialog", Font.PLAIN, settings.getUseCustomFontSize()));
            scrollPane_ = new JScrollPane(table_);
            scrollPane_.getViewport().setBackground(Color.WHITE);
            // Add scroll wheel support.  
            scrollPane_.setWheelScrollingEnabled(true);  
            scrollPane_.setBorder(new EmptyBorder(0,0,0,0));
            scrollPane_.setBackground(Color.WHITE);
            scrollPane_.setOpaque(false);
            scrollPane_.getViewport().setOpaque(false);
            scrollPane_.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane_.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            
            
            add(scrollPane_, BorderLayout.CENTER);
            
            // Get mappings of tool type IDs to use-only ports.
            toolSuccessPorts_ = ToolSuccessPorts.getInstance().getToolSuccessPorts();
            
            // Tool setup outputs keyed by the tool type id as a string. updateTableRows, tool
            // selection and batch building look them up by that key.
            allToolSetupOutputs_ = vpm_.getToolOutputs();

            summaryBatchInfos_ = new SummaryBatchInfos();
            runtimeBatchInfos_ = new RuntimeBatchInfos();
        }
        else {
            vpm_ = vpm;
            setLayout(new BorderLayout());
            
            Settings settings = Settings.getSettings();
            settings.addPropertyChangeListener("UseSmallIcons", smallIconsChangeListener_);
            
            // Face-lift mode uses the DefaultTableModel subclass, whose five columns exist from
            // construction, so buildTable only has to set widths and listeners.
            table_ = new SummaryTable_(new SummaryTableDataModel_());
            if (settings.getUseCustomFont())
                table_.setFont(new Font("Dialog", Font.PLAIN, settings.getUseCustomFontSize()));
            table_.setBackground(Color.WHITE);
            setBackground(Color.WHITE);
            
            scrollPane_ = new JScrollPane(table_);
            scrollPane_.setBackground(Color.WHITE);
            scrollPane_.getViewport().setBackground(Color.WHITE);
            // Add scroll wheel support.  
            scrollPane_.setWheelScrollingEnabled(true); 
            scrollPane_.setBorder(new EmptyBorder(0,0,0,0));
            scrollPane_.setOpaque(false);
            scrollPane_.getViewport().setOpaque(false);
            scrollPane_.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane_.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            
            add(scrollPane_, BorderLayout.CENTER);
            
            // Get mappings of tool type IDs to use-only ports.
            toolSuccessPorts_ = ToolSuccessPorts.getInstance().getToolSuccessPorts();
            
            // The same map is loaded in both branches, because batch building and row selection do
            // not depend on the face-lift setting.
            allToolSetupOutputs_ = vpm_.getToolOutputs();

            summaryBatchInfos_ = new SummaryBatchInfos();
            runtimeBatchInfos_ = new RuntimeBatchInfos();
        }

        // Registration with the Notifier comes last, so notifications only arrive after every
        // field used by the handler has been set.
        talker_ = new Talker();

        // We need to listen to notifications.
        Notifier.get().addListener(this);
    }


    /**
     * Undoes the constructor's registrations and stops the Talker thread. It runs when the VPM
     * instance announces it is exiting.
     */
    void destruct()
    {
        // Removing the listener first stops further notifications from reaching a panel whose vpm_
        // is about to become null.
        Notifier.get().removeListener(this);
        
        Settings.getSettings().removePropertyChangeListener("UseSmallIcons", smallIconsChangeListener_);
        
        talker_.kill();
        
        vpm_ = null;
    }

    /**
     * Gets and processes notification events
     */
    public void notification(NotificationEvent event)
    {
        // Make sure that the notification event originated from our VPM
        // instance. If another VPM instance generated it, we do nothing.
        //
        if (!vpm_.qualifyNotification(event)) {
            // qualifyNotification filters out events from other VPM instances sharing the same
            // Notifier.
            return;  // Not for me, do nothing
        }

        // Each case keeps the cached batches, the summaries and currentTask_ consistent with what
        // the device and the task tree now show.
        int id = event.getType();
        switch (id) {
            case 101: // NOTIFY_DONE
            case 104: // NOTIFY_CIRCUIT_BREAK

                // Synchronously refresh data under current state
                refreshDataSync(false);
                break;

            case VPMNotificationEvent.CONNECTED_TO_DEVICE: // NOTIFY_CONNECT
                // The saved widths are read before the model is replaced. A new model is needed
                // because the classic model's addColumn appends columns, so building on the old
                // model would duplicate them.
                visionDevice_ = (VisionDevice1)event.getData();
                
                countColCurrWidth_ = vpm_.getUserPreferences().getRunCountsColWidth();
                failCountColCurrWidth_ = vpm_.getUserPreferences().getFailCountsColWidth();
                processColCurrWidth_ = vpm_.getUserPreferences().getProcessTimeColWidth();
                totalColCurrWidth_ = vpm_.getUserPreferences().getTotalTimeColWidth();
                failColCurrWidth_ = vpm_.getUserPreferences().getFailCauseColWidth();
                
                if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
                    table_.setModel(new SummaryTableModel_());
                }
                else {
                    table_.setModel(new SummaryTableDataModel_());
                }
                
                table_.buildTable();
                break;

            case VPMNotificationEvent.DISCONNECTED_FROM_DEVICE: // NOTIFY_DISCONNECT
                // Drops every cache, label list and summary tied to the device. The weak maps
                // would otherwise keep batches for programs of the old connection.
                visionDevice_ = null;
                summaryBatchInfos_.clear();
                runtimeBatchInfos_.clear();
                toolLabels_.clear();
                if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
                    runCountLabels_.clear();
                    failCountLabels_.clear();
                    processTimeLabels_.clear();
                    totalTimeLabels_.clear();
                    failCauseLabels_.clear();
                }
       
                
                toolSummaries_.clear();
                displayedToolSummaries_.clear();
                batchItems_.clear();
                // A null batchCommand_ stays in place until a task selection or a port addition
                // builds a new one.
                batchCommand_ = null;
                
                currentTask_ = null;
                break;

            case VPMNotificationEvent.MODE_CHANGED: 
                mode_ = ((Integer)event.getData()).intValue(); 
                break;
                
            case VPMNotificationEvent.TASK_TREE_PROGRAM_SELECTED: // NOTIFY_ACTIVATE_TASK
                // Selecting a program discards the task state. The communicator is then asked to
                // redraw the summary table for the new selection.
                toolSummaries_.clear();
                displayedToolSummaries_.clear();
                batchItems_.clear();
                batchCommand_ = null;
                currentTask_ = null;
                vpm_.getCommunicator().redrawSummaryTable();
                break;

            case VPMNotificationEvent.TASK_TREE_TASK_SELECTED: // NOTIFY_TASK_CHANGED
            {
                // setActiveTask creates an empty BatchInfo_ stamped with state 0 for a task not
                // seen before. For example, with the device at state 3, a new info gets 3 ≠ 0 and
                // is rebuilt, then stamped 3 so later selections reuse it.
                currentTask_ = (Task1)event.getData();
                BatchInfo_ info = summaryBatchInfos_.setActiveTask(currentTask_);
                programState_ = visionDevice_.getProgramState();
                if (programState_ != info.programState_) {
                    info = rebuildSummaryBatchInfo(currentTask_);
                    info.programState_ = programState_;
                }
                summaryBatchCommand_ = info.batchCommand_;
                summaryBatchItems_ = info.batchItems_;

                // Copies are taken, so later runtime port appends do not alter the cached per-task
                // command and items.
                batchCommand_ = new BatchCommand(summaryBatchCommand_);
                batchItems_ = new BatchItems_(summaryBatchItems_);
                // Makes the next updateBatchRefreshData clear the summaries, because the row order
                // comes from the new batch.
                batchRebuilt_ = true;
                break; 
            }

            case VPMNotificationEvent.TASK_TREE_TOOL_SELECTED: // NOTIFY_TOOL_OUTPUT_PORT_CHANGED (addNonRuntimePorts)
            {
                // Tool types are keyed by their id as a string. A type missing from
                // allToolSetupOutputs_ yields null ports, and addNonRuntimePorts then appends
                // nothing beyond the summary batch.
                Tool1 tool = (Tool1)event.getData();
                ToolType toolType = tool.getType();
                Integer toolTypeID = toolType.getTypeId();
                String key = toolTypeID.toString();

                ToolSetupSupport.ToolOutput toolSetupOutput = allToolSetupOutputs_.get(key);

                if (null == currentTask_) {
                    // A tool selected before any task takes its own task as the current one, so
                    // the batch can be built.
                    currentTask_ = tool.getTask();
                }

                addNonRuntimePorts(tool, toolSetupOutput);
                break;
            }

            case VPMNotificationEvent.PASSWORD_ENTERED:
                // The summary table choices have changed,
                // so the Summary Table now needs to be updated.
                SwingUtilities.invokeLater (new Runnable() {
                    public void run () {
                        vpm_.getTasksTabbedPane().updateSummaryTable();
                    }
                });  
                break;
                
            case VPMNotificationEvent.ABOUT_TO_UNLOAD_PROGRAM: // NOTIFY_VISION_PROGRAM_DELETED
            {
                // Cached batches for tasks and runnables of the unloaded program are dropped
                // first, whether or not it holds the current task.
                VisionProgram1 program = (VisionProgram1)event.getData();
                summaryBatchInfos_.remove(program);
                runtimeBatchInfos_.remove(program);

                // If we have a current task and the program being deleted
                // isn't it, then we have nothing more to do.
                if (null != currentTask_ && program != currentTask_.getVisionProgram()) {
                    break;
                }

                // Reached when the unloaded program owns the current task, or when there is no
                // current task. All task state is reset in either case.
                toolSummaries_.clear();
                displayedToolSummaries_.clear();
                batchItems_.clear();
                batchCommand_ = null;
                
                currentTask_ = null;
                break;
            }

            case VPMNotificationEvent.VPM_INSTANCE_EXITING: // NOTIFY_DIE
                // destruct unregisters this listener, so no further notifications reach the panel.
                destruct();
                break;

            case VPMNotificationEvent.TASK_SETUP_OPTION_CHANGED: // NOTIFY_CHUNK_CHANGED
            {
                // Rebuilds the cached BatchInfo_ of the current task in place. Its new command is
                // picked up the next time a method reads the info again, for example on task
                // selection or a program state change.
                if (null != currentTask_) {
                    rebuildSummaryBatchInfo(currentTask_);
                }
                break;
            }

            default:
                break;
        }
    }

    
    /**
     * Looks up a summary by port name. It returns -1 for unknown names, which
     * getRowBackgroundColor maps to no colour.
     */
    int getToolState(String toolPath)
    {
        if (toolSummaries_.containsKey(toolPath)) {
            return toolSummaries_.get(toolPath).getState();
        }
        else {
            return -1;
        }
    }


    /**
     * Returns the width of the table
     * 
     * @return int
     */
    public int getWidth()
    {
        // Overrides JComponent.getWidth, so anything asking this panel for its width gets the
        // table's width instead.
        return table_.getWidth();
    }

    
    /**
     * Returns the height of the table
     * 
     * @return int
     */
    int getTableHeight()
    {
        return table_.getHeight();
    }


    /**
     * Gets table header for corresponding summary table.
     * 
     * @return JTableHeader  Summary table header
     */
    public JTableHeader getTableHeader()
    {
       // Attaches the header to the table on each call. The header was created by buildTable for
       // the current mode, so buildTable must have run first.
       if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
           tableHeaderGroupable_.setTable(table_);
           return tableHeaderGroupable_;
       }
       else {
           tableHeader_.setTable(table_);
           return tableHeader_;

       }
    }
    
    
    // Adds the given runtime ports of a tool or task to the batch so that
    // they are retrieved along with the summary data.
    //
    void addRuntimePorts(Runnable1 instance, ToolSetupSupport.ToolOutput ports)
    {
        // Rebuilds the executed batch as the active task's summary batch plus the cached runtime
        // ports of the given tool or task. A null instance, or no active task, leaves the current
        // batch untouched.
        if (null == instance) {
            return;
        }
        
        programState_ = visionDevice_.getProgramState();
        BatchInfo_ summaryInfo = summaryBatchInfos_.getActiveInfo();
        if (null == summaryInfo) {
            return;  // Nothing more to do
        }
        // A stale summary batch is rebuilt before copying, so the appended runtime ports follow
        // up-to-date summary items.
        if (programState_ != summaryInfo.programState_) {
            summaryInfo = rebuildSummaryBatchInfo(currentTask_);
            summaryInfo.programState_ = programState_;
        }
        summaryBatchCommand_ = summaryInfo.batchCommand_;
        summaryBatchItems_ = summaryInfo.batchItems_;
        
        // Add extra stuff
        batchCommand_ = new BatchCommand(summaryBatchCommand_);
        batchItems_ = new BatchItems_(summaryBatchItems_);
        
        // getInfo returns null when ports is null, and only the summary part is executed in that
        // case.
        BatchInfo_ runtimeInfo = runtimeBatchInfos_.getInfo(instance, currentTask_, ports);
        if (null != runtimeInfo) {
            // State 0 marks an info just created by getInfo. It is stamped with the current state
            // instead of being rebuilt, because it was built under that state.
            if (0 == runtimeInfo.programState_) {
                runtimeInfo.programState_ = programState_;
            }
            // If the state has changed, then we need to rebuild the runtime info.
            if (runtimeInfo.programState_ != programState_) {
                runtimeInfo = reCreateRuntimeBatchInfo(runtimeInfo, instance, currentTask_, ports);
                runtimeInfo.programState_ = programState_;
            }
            runtimeBatchCommand_ = runtimeInfo.batchCommand_;
            runtimeBatchItems_ = runtimeInfo.batchItems_;
            
            // Runtime commands and items are appended in the same order, so processBatchCommand
            // reads each result through the matching item.
            batchCommand_.appendCommandList(runtimeBatchCommand_.getCommandList());
            batchItems_.addAll(runtimeBatchItems_);
        }
        
        batchRebuilt_ = true;
    }

    
    // Counterpart to addRuntimePorts() that always builds a fresh, uncached batch info.
    private void addNonRuntimePorts(Runnable1 instance, ToolSetupSupport.ToolOutput ports)
    {
        if (null == instance) {
            return;
        }

        // Same flow as addRuntimePorts up to the summary copy, after which the runtime part is
        // built from scratch.
        programState_ = visionDevice_.getProgramState();
        BatchInfo_ summaryInfo = summaryBatchInfos_.getActiveInfo();

        if (null == summaryInfo) {
            return;  // Nothing more to do.
        }

        if (programState_ != summaryInfo.programState_) {
            summaryInfo = rebuildSummaryBatchInfo(currentTask_);
            summaryInfo.programState_ = programState_;
        }

        summaryBatchCommand_ = summaryInfo.batchCommand_;
        summaryBatchItems_ = summaryInfo.batchItems_;

        // Add extra stuff.
        batchCommand_ = new BatchCommand(summaryBatchCommand_);
        batchItems_ = new BatchItems_(summaryBatchItems_);

        // A fresh BatchInfo_ is used on each call, so nothing is cached for the tool. With null
        // ports, createRuntimeBatchInfo returns it empty and nothing is appended.
        BatchInfo_ info = new BatchInfo_();
        info = createRuntimeBatchInfo(info, instance, currentTask_, ports);

        batchCommand_.appendCommandList(info.batchCommand_.getCommandList());
        batchItems_.addAll(info.batchItems_);

        batchRebuilt_ = true;
    }

    
    /**
     * Returns the current map itself. processBatchCommand replaces the reference instead of
     * editing the map, so a caller holding an older map keeps that refresh's values.
     */
    Hashtable<String, WTBase> getToolRuntimePortValues()
    {
        return runtimePortValues_;
    }
    
    
    /**
     * Linear search by identity over the master set. It returns the first match in HashMap
     * iteration order, or null.
     */
    ToolSummary getToolSummary(Runnable1 runnable)
    {
        Collection<ToolSummary> values = toolSummaries_.values();
        Iterator<ToolSummary> iter = values.iterator();
        
        while (iter.hasNext()) {
            ToolSummary ts = iter.next();
            if (runnable == ts.getRunnable()) {
                return ts;
            }
        }
        
        return null;
    }


    // Convenience method
    String getVdcommToolFullName(Runnable1 runnable)
    {
        // Uses the name cached in a matching summary when there is one. Otherwise it asks the
        // runnable, and a VDIException is logged and gives null.
        ToolSummary ts = getToolSummary(runnable);
        if (null != ts) {
            return ts.getVdcommToolFullName();
        }
        
        try {
            return runnable.getVdcommRunFullToolName();
        } catch (VDIException ex) {
            System.out.println("Caught a VDIException from getVdcommRunFullToolName()");
            return null;
        }
    }


    
    // ==============================================================
    //     Methods for updating ToolSummary objects in the table
    // ==============================================================
    
    // PRE-INVARIANT:  The set of ToolSummary objects contained in
    //                 displayedToolSummaries_ is a subset of the "full
    //                 master set" of ToolSummary objects.
    
    
    // This adds an input ToolSummary object to the displayedToolSummaries_
    // table, or replaces the element with the same port name if one exists.
    //
    // @return    true if newTS replaced an exist element;
    //            false if newTS was appended to the collection.
    //
    private boolean addOrReplaceDisplayedToolSummary(ToolSummary newTS)
    {
        // Keeps port names unique within displayedToolSummaries_. Callers rely on this when they
        // locate a row with indexOf.
        String portName = newTS.getPortName();
        
        // If it already exists as an element of displayedToolSummaries_,
        // replace it in place with the new one...
        //
        for (int s = 0; s < displayedToolSummaries_.size(); s++) {
            
            // Get `ts`, the current element of interest...
            ToolSummary ts = displayedToolSummaries_.get(s);
            
            // Replace it if its port names match.
            if (portName.equals(ts.getPortName())) {
                // Removing and inserting at the same index keeps the row order, which the failure
                // walks in processBatchCommand depend on.
                displayedToolSummaries_.remove(s);
                displayedToolSummaries_.add(s, newTS);
                System.out.println("WARNING - replaced an existing element in displayedToolSummaries_!");
                return true;
            }
        }


        // If we get here, we didn't find a matching element that we can replace,
        // so append the new element to the end of the collection.
        displayedToolSummaries_.add(newTS);
        
        return false;
    }
    
    
    // Build (or re-build) the collection, 'displayedToolSummaries_', used
    // for the table model that populates the Summary Table UI (rows and columns).
    //
    void updateTableRows(ArrayList<TaskTreeModel.NodeInfo> nodeInfos) 
    {
        // Row order follows nodeInfos exactly. Each node gives its own row, followed by rows for
        // its viewed output ports when expanded.
        displayedToolSummaries_.clear();  // The whole series is rebuilt anyway

        int size = nodeInfos.size();
        for (int i = 0; i < size; i++) {

            // The NodeInfo object contains the view state, which we need
            // to display ToolSetupOutputs for nodes that are expanded.
            //
            TaskTreeModel.NodeInfo nodeInfo = nodeInfos.get(i);
            String portName = nodeInfo.getPortName();
        
            // A blank row holds the place for the tree node.
            //
            if (nodeInfo.isBlank()) {
                // Blank nodes and nodes not yet read from the device get placeholder summaries
                // with a null tool name. refreshColumns turns these into empty rows.
                addOrReplaceDisplayedToolSummary(new ToolSummary(portName, null, null, null, true, null));
            }
            else if (toolSummaries_.containsKey(portName)) {
                // If this tool summary exists in the entire master set of
                // ToolSummary objects, then add a reference to the object
                // to displayedToolSummaries_...
                //
                addOrReplaceDisplayedToolSummary(toolSummaries_.get(portName));
                
                // We'll only need to add output port data for this
                // node if its outputs are expanded...
                //
                if (nodeInfo.areOutputsExpanded()) {
                    // Output port rows are added only for expanded tool nodes whose type has an
                    // entry in allToolSetupOutputs_.
                    ToolType toolType = nodeInfo.getToolType();

                    if (toolType != null) {
                        String keyString = toolType.getTypeId().toString();
                        
                        // ToolSetupOutput ports exist only if the tool type exists in the table
                        // that identifies the mapping between tool type and its list of ports.
                        //
                        if (allToolSetupOutputs_.containsKey(keyString)) {
                            ToolSetupSupport.ToolOutput toolOutput = allToolSetupOutputs_.get(keyString);
                            Vector allPorts = toolOutput.getAllPortNames();
                            int numPorts = allPorts.size();
                            
                            // Add ToolSummary objects for each output port defined
                            // in the entry for the keyString'd tool type.
                            //
                            for (int p = 0; p < numPorts; p++) {
                                String allPortName = (String)allPorts.get(p);
                                String outputPort = null;
                                boolean addToSummary = true;
                                    
                                // The row key is the node's output port name plus the port. For
                                // example, "Task.Tool" and "Count" give "Task.Tool:Count", the
                                // same form the batch items use as port names.
                                outputPort = nodeInfo.getOutputPortName() + ":" + allPortName;
                                    
                                // A port row appears only once a batch has already created its
                                // summary, so a newly viewed port shows up after the next refresh.
                                if (toolSummaries_.containsKey(outputPort)) {
                                    // Skip the success port registered for this
                                    // tool type in ToolSuccessPorts.
                                    //
                                    if (toolSuccessPorts_.containsKey(keyString)) {
                                        String successPortName = toolSuccessPorts_.get(keyString);

                                        // The success port is matched on its short name. Its value
                                        // is used to colour the tool row, and it is not listed as
                                        // a row of its own.
                                        if (allPortName.equals(successPortName)) {
                                            addToSummary = false;
                                        }
                                    }
                                        
                                    // Add the port if it is not the success port and it is viewed.
                                    //
                                    if (addToSummary && toolOutput.isViewed(p)) {
                                        // Ports that are not viewed, according to the tool output
                                        // settings, are left out of the table even though they
                                        // were read.
                                        addOrReplaceDisplayedToolSummary(toolSummaries_.get(outputPort));
                                    }
                                }
                            }   
                        }
                    }
                }
            }
            else {
                // This tree node is not in the master set yet, so add a
                // default placeholder for it.
                //
                addOrReplaceDisplayedToolSummary(new ToolSummary(portName, null, null, null, true, null));
            }
        }

        // Column data is rebuilt before the model fires its change event, so the table reads lists
        // that already match the new rows.
        refreshColumns();
        repaintMe();
    }
    
    
    // Helper method for repainting JTable/AbstractTableModel once its underlying
    // model data changes.
    //
    private void repaintMe()
    {
        ((AbstractTableModel)table_.getModel()).fireTableDataChanged();
        // Both models extend AbstractTableModel, so the cast holds in either mode. The data change
        // event comes before revalidate, so the row count is current when the size is recomputed.
        table_.revalidate();
        table_.repaint();
    }
    
    
    //
    // ==============================================================
    
    
    Color getRowBackgroundColor(String portName)
    {
        // Maps tool state to a colour: 1 gives light grey, 2 yellow and 3 red. Any other value,
        // including -1 for an unknown port, gives null.
        Color color = null;

        switch (getToolState(portName)) {
            case 1:
                color = runColor_;
                break;

            case 2:
                color = abortColor_;
                break;

            case 3:
                color = failColor_;
                break;

            default:
                break;
        }
        return color;
    }

    
    WTImage[] getRuntimeTaskImages()
    {
        // Copies the current list into a new array, so callers cannot modify the list.
        WTImage[] array = new WTImage[runtimeTaskImages_.size()];
        array = runtimeTaskImages_.toArray(array);
        return array;
    }


    // Rebuilds the batch if the program state changed and then refreshes the data.
    //
    boolean updateBatchRefreshData()
    {
        // The new state is compared with the previous value of the field, not with the cached
        // info's stamp. A failed state read returns false without refreshing.
        int previousState = programState_;
        ErrorTypeHolder eth = new ErrorTypeHolder();
        programState_ = visionDevice_.getProgramState(eth);
        
        if (ErrorChecker.isError(eth)) {
            return false;
        }
        
        BatchInfo_ info = summaryBatchInfos_.getActiveInfo();
        
        // For example, if the state moves from 2 to 5, the summary batch is rebuilt, stamped 5 and
        // copied. Runtime port reads appended earlier are dropped from the executed batch.
        if (programState_ != previousState) {
            info = rebuildSummaryBatchInfo(currentTask_);
            info.programState_ = programState_;
            summaryBatchCommand_ = info.batchCommand_;
            summaryBatchItems_ = info.batchItems_;
            batchCommand_ = new BatchCommand(summaryBatchCommand_);
            batchItems_ = new BatchItems_(summaryBatchItems_);
            batchRebuilt_ = true;
        }
        
        // Reporting the flag also covers rebuilds made since the last refresh by task selection or
        // port additions, not just the one above.
        boolean stateChanged = batchRebuilt_;
        batchRebuilt_ = false;
        
        // Exceptions from executing or processing the batch are printed and swallowed. The method
        // then still returns whether a rebuild happened.
        try {
            refreshDataSync(stateChanged);
        }
        catch (Exception ex) {
            System.out.println("problem in refreshDataSync() " + ex.toString());
            ex.printStackTrace();
        }

        return stateChanged;
    }


    private void refreshDataSync(boolean stateChanged)
    {
        // Does nothing without a current task. Otherwise it executes batchCommand_ on the calling
        // thread and processes the results.
        if (currentTask_ == null) {
            return;
        }

        // After a rebuild, clearing both lists makes processBatchCommand recreate the summaries
        // and rows in the new batch item order.
        if (stateChanged) {
            toolSummaries_.clear();
            displayedToolSummaries_.clear();
        }
        
        ErrorType et = visionDevice_.executeCommands(batchCommand_);
        if (ErrorChecker.notError(et)) {
            processBatchCommand();
            lastRefreshDataSuccessful_ = true;
        }
        else {
            lastRefreshDataSuccessful_ = false;
            
            // On failure, each command whose error value is non-zero is printed, and the summaries
            // keep their previous values.
            Command[] retList = batchCommand_.getReturnList();
            if (null != retList) {
                for (int i = 0; i < retList.length; i++) {
                    if (retList[i].errType.value() != 0) {
                        System.out.println("BatchCommand Error: " + retList[i].name + " code: " + retList[i].errType.toString());
                    }
                }
            }
        }
    }

    
    /**
     * Starts a non-blocking refresh through the Talker. The call is ignored when there is no task
     * or a request is already running.
     */
    void refreshDataAsync(TasksTabbedPane caller)
    {
        if (currentTask_ == null) {
            return;
        }
        
        if (talking_) {
            return;
        }

        ErrorTypeHolder eh = new ErrorTypeHolder(); 
        Method method = null;
        try {
            // The execute method is looked up by reflection so the Talker can invoke it. A missing
            // method leaves method null, and no request is started.
            method = visionDevice_.getClass().getMethod("executeCommands",
                                                        new Class[]{BatchCommand.class});
        } catch (NoSuchMethodException e) {}
        
        // ttpCaller_ and talking_ are set only after setup succeeds, so a failed setup leaves a
        // later request free to start.
        if (null != method && talker_.setup(this, visionDevice_, method, batchCommand_, eh)) {
            ttpCaller_ = caller;
            talking_ = true;
            talker_.talk();
        }
    }


    /**
     * Called by the Talker when executeCommands returns. All processing is moved to the event
     * thread, because it changes Swing models and the caller's task tree.
     */
    public void talkingDone(Talker talker, 
                            final ErrorTypeHolder errTypeHolder,
                            Object retVal)
    {
        // Process the results on the event dispatch thread
        SwingUtilities.invokeLater (new Runnable() {
                public void run() {
                    if (ErrorChecker.notError(errTypeHolder)) {
                        processBatchCommand();
                        // Set only after processBatchCommand has updated the summaries, so a
                        // reader seeing true also sees the new data.
                        lastRefreshDataSuccessful_ = true;
                        
                        // Repaint the task tree view so colors, numbers update
                        ttpCaller_.repaintTaskTree();

                        // Check for a changed image
                        DetailComponent dc = vpm_.getDetailComponent();
                        WTImage image = dc.checkForChangedImage();
                        if (null != image) {
                            // A new image was returned
                            
                            int status = dc.lastImageStatus();
                            // Sample trace: with history type 0, an image whose last status is 2
                            // is stored, while one with status 1 is not.
                            int type = vpm_.getUserPreferences().getImageHistoryType();
                            // Image history type 2 stores every new image. Type 0 stores failed
                            // images (status 2) and those without a status (0). Type 1 stores only
                            // images whose last status is 1.
                            if ((type == 2) ||
                                (type == 0 && status == 0) ||
                                (type == 0 && status == 2) ||
                                (type == 1 && status == 1)) {
                                // Store the image in the History collection
                                ttpCaller_.addToImageHistory(image, status);
                            }
                        }
                        
                        // Check to see if any data values changed (may not have been an image change)
                        dc.checkForChangedData();
                    }
                    else {
                        // The summaries keep their old values, and only the success flag reports
                        // the failure.
                        lastRefreshDataSuccessful_ = false;
                    }
                    
                    // Cleared last, on the event thread, so a new async request cannot start while
                    // results are still being applied.
                    talking_ = false;
                } 
            });
    }


    /**
     * Simple accessor method.
     * 
     * This returns the results of the last call to refreshDataSync/Async.
     * 
     * If it failed (data could not be retrieved) false is returned; otherwise,
     * it returns true. It does not indicate the state of any ongoing refresh
     * data execution request (via calls to refreshDataAsync).
     * 
     * @return boolean  true if last refresh data call succeeded
     */
    boolean wasLastRefreshDataSuccessful()
    {
        return lastRefreshDataSuccessful_;
    }


    // Reads the results of the executed batch command into the tool summaries.
    private void processBatchCommand ()
    {
        // Walks batchItems_ in batch order. The task's stats item comes first and sets
        // taskRunState. Each tool's stats item sets toolExecutedState, which the tool's following
        // port items then use.
        ErrorTypeHolder eth = new ErrorTypeHolder();
        Hashtable<String, WTBase> runtimePortValues = new Hashtable();
        ArrayList<WTImage> runtimeTaskImages = new ArrayList();
        // Stays -1 until the task status is read. Because tools need taskRunState > 0, none counts
        // as run before the task item has been processed.
        int taskRunState = -1;
        int toolExecutedState = 0;  // default initialization needed later
        // Once a tool fails, this stays true for the rest of the pass, so later non-image port
        // rows show no value.
        boolean previousToolHasAborted = false;
        String taskName = "";
        if (null != currentTask_) {
            taskName = currentTask_.getFullName();
        }

        int size = batchItems_.size();
        for (int b = 0; b < size; b++) {
            BatchItem_ batchItem = batchItems_.get(b);
            if (batchItem.statsItem_) {
               
                // Obtain the stats we want and update the summary table data
                String portName = batchItem.isTaskUsecsSinceTriggerStats() ? batchItem.toolName_ : batchItem.portName_;
                
                ToolSummary toolSummary = toolSummaries_.get(portName);
                // A summary missing from the master set is created and appended as a row. After a
                // state change, the rows are rebuilt in batch order this way.
                if (null == toolSummary) {
                    toolSummary = new ToolSummary(portName, batchItem.toolName_,
                                                  batchItem.fullToolName_, batchItem.icon_,
                                                  true, batchItem.getRunnable());
                    toolSummaries_.put(portName, toolSummary);
                    toolSummary.setLogicLevel(batchItem.getLogicLevel());
                    addOrReplaceDisplayedToolSummary(toolSummary);
                }

                toolSummary.setRunnable(batchItem.getRunnable());
                
                // Fills the total time of the task row from the UsecsSinceTrigger value. Other
                // stats are left unchanged.
                if (batchItem.isTaskUsecsSinceTriggerStats()) {
                    WTBase wtBase = batchCommand_.getData(batchItem.portName_, batchItem.portType_, 1, eth);
                    if (ErrorChecker.notError(eth) && null != wtBase) {
                        toolSummary.setTotalTime(((WTInteger)wtBase).getVal());
                    }
                } else {
                    // Each stats pass starts from process time 0, total time -1 (shown blank) and
                    // no fail cause, so values from a previous run do not persist.
                    toolSummary.setProcessTime(0);
                    toolSummary.setTotalTime(-1);
                    toolSummary.setFailCause(null);
                    
                    WTToolStatus toolStatus = batchCommand_.getToolStatus(batchItem.fullToolName_, 1, eth);
                    if (ErrorChecker.notError(eth)) {
                        // The task's own status is recognised by comparing its full name with the
                        // item's full tool name.
                        if (taskName.equals(batchItem.fullToolName_)) { // Task
                                taskRunState = toolStatus.getRunState();

                                toolSummary.setRunCount(toolStatus.getRunCount());
                                toolSummary.setFailCount(toolStatus.getFailCount());
                                toolSummary.setProcessTime(toolStatus.getLastRunTime());

                                // A positive task run state marks the task row and the following
                                // tools as running (state 1). Otherwise they count as idle (state
                                // 0).
                                if (taskRunState > 0) {
                                    toolSummary.setState(1);
                                    toolExecutedState = 1;
                                } else {
                                    toolSummary.setState(0);
                                    toolExecutedState = 0;
                                }
                        }
                        else {  // Tool
                            
                            int toolRunState = toolStatus.getRunState();

                            toolSummary.setRunCount(toolStatus.getRunCount());
                            toolSummary.setFailCount(toolStatus.getFailCount());

                            // A tool counts as executed only when its run state equals the task's
                            // positive run state. For example, task 7 and tool 6 give state 0, so
                            // a tool skipped in the latest run shows as idle.
                            if (toolRunState == taskRunState && taskRunState > 0) {
                                int toolProcessTime = toolStatus.getLastRunTime();
                                int baseToolProcessTime = 0;
                                ErrorType baseLastError = null;

                                // For a derived tool, the base tool status supplies
                                // the process time and the last error.
                                //
                                if (batchItem.fullBaseName_ != null) {
                                    WTToolStatus baseToolStatus = batchCommand_.getToolStatus(batchItem.fullBaseName_, 1, eth);
                                    if (ErrorChecker.notError(eth)) {
                                        baseToolProcessTime = baseToolStatus.getLastRunTime();

                                        toolSummary.setProcessTime(baseToolProcessTime);

                                        baseLastError = baseToolStatus.getLastError();
                                    }
                                }
                                else {
                                    toolSummary.setProcessTime(toolProcessTime);
                                }


                                // When the last error shows that either the tool or its
                                // base tool failed, then the tool is marked as failed.
                                ErrorType lastError = toolStatus.getLastError();
                        
                                // The tool passes only when neither its own last error nor its
                                // base error is an error. A null base error counts as no error.
                                if (!ErrorChecker.isError(lastError) && (baseLastError == null || !ErrorChecker.isError(baseLastError))) {
                                    toolExecutedState = 1;
                                }
                                else {
                                    toolExecutedState = 2;
                                    previousToolHasAborted = true;
                                
                                    // The base error is preferred for the text, because the base
                                    // tool did the work.
                                    toolSummary.setFailCause(visionDevice_.getErrString(baseLastError != null ? baseLastError : lastError));

                                    // Containing tools don't keep their own failure state;
                                    // clear it on the containing tools up to the direct
                                    // parent or the first top-level tool.
                                
                                    int toolLevel = toolSummary.getLogicLevel();
                                    // Example: a failing level 3 tool at row 5 skips a level 3
                                    // sibling at row 4, then clears its level 2 parent at row 3
                                    // and stops, since 3 - 2 = 1. A level 1 or 0 row also ends the
                                    // walk after it is cleared.
                                    if (toolLevel > 1) {
                                        int index = displayedToolSummaries_.indexOf(toolSummary) - 1;
                                        while (index >= 0) {
                                            ToolSummary containingTool = displayedToolSummaries_.get(index);
                                            int containingLevel = containingTool.getLogicLevel();
                                            if (containingLevel > 1) {
                                                if (containingLevel < toolLevel) {

                                                    // Clear the failure of the containing tool
                                                    if (containingTool.getState() == 2) {
                                                        containingTool.setFailCause(null);
                                                        containingTool.setState(1);
                                                    }

                                                    // We're done after the direct parent tool
                                                    if (toolLevel - containingLevel == 1) {
                                                        break;
                                                    }
                                                }
                                                --index;
                                            }
                                            else {

                                                // Clear the failure of the top-level tool
                                                if (containingTool.getState() == 2) {
                                                    containingTool.setFailCause(null);
                                                    containingTool.setState(1);
                                                }

                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                toolExecutedState = 0;
                            }
                            toolSummary.setState(toolExecutedState);
                        } // else
                    }
                }
            }
            else {
                // Non-stats items read one port value each. A read error or a missing value leaves
                // that port out of the new value map and skips the row update.
                WTBase wtBase = batchCommand_.getData(batchItem.portName_, batchItem.portType_, 1, eth);
                if (!ErrorChecker.isError(eth) && null != wtBase) {

                    runtimePortValues.put(batchItem.portName_, wtBase);
                    
                    // Image results feed the image list instead of a table row. Any existing
                    // summary for the port only gets its runnable refreshed.
                    if (batchItem.isPortTypeImage()) {
                        ToolSummary toolSummary = toolSummaries_.get(batchItem.portName_);
                        if (null != toolSummary) {
                            toolSummary.setRunnable(batchItem.getRunnable());
                        }
                        WTImage wtImage = (WTImage)wtBase;
                        if (batchItem.portDisplayName_ != null) {
                            // Display name precedence: the item's port display name, then a
                            // localised "Image" for generic images, then a fixed text.
                            wtImage.setUserName(batchItem.portDisplayName_);
                        }
                        else if (batchItem.portType_ == DataType.kGenericImage) {
                            wtImage.setUserName(Localizer.getString("Image"));
                        }
                        else {
                            wtImage.setUserName("Unknown Type");
                        }
                        // Data tool images are kept out of the task image list, although their
                        // values still go into the port value map.
                        if (!batchItem.dataTool_) {
                            runtimeTaskImages.add(wtImage);
                        }
                    }
                    else {
                        // Port rows join the master set here. They become visible only when
                        // updateTableRows selects them under an expanded tool node.
                        ToolSummary toolSummary = toolSummaries_.get(batchItem.portName_);
                        if (null == toolSummary) {
                            toolSummary = new ToolSummary(batchItem.portName_, batchItem.toolName_,
                                                          batchItem.fullToolName_, null, false, batchItem.getRunnable());
                            toolSummaries_.put(batchItem.portName_, toolSummary);
                        }

                        toolSummary.setLogicLevel(batchItem.toolLogicLevel_);
                        toolSummary.setOutputPortName(batchItem.portDisplayName_, batchItem.nameLocalizable_);
                
                        if (previousToolHasAborted) {
                            toolSummary.setOutputValue(null);
                        }
                        else {
                            toolSummary.setOutputValue(wtBase);
                        }

                        toolSummary.setDataType(batchItem.portType_);
                        toolSummary.setMarkableOutput(batchItem.markable_);
                
                        Runnable1 runnable1 = batchItem.getRunnable();
                        toolSummary.setRunnable(runnable1);

                        // Mark the image if the port is displayed on the summary.
                        if (null != runnable1) {
                            // Marks the image only when the runnable's port chunk knows this port.
                            // Otherwise the mark setting is left as it was.
                            Runnable1.PortChunk portChunk = runnable1.getPortChunk();

                            if (portChunk.containsPort(batchItem.portDisplayName_)) {
                                toolSummary.setMarkImage(portChunk.isDisplayedOnSummary(batchItem.portDisplayName_));
                            }
                        }

                        // Output rows of a failed tool are shown as idle.
                        if (toolExecutedState == 2 || toolExecutedState == 3) {
                            // A port row never takes a failed state: failed (2) and success-port
                            // failed (3) both show the port as idle.
                            toolSummary.setState(0);
                        } else {
                            toolSummary.setState(toolExecutedState);
                        }

                        // If the success port of a passing tool reports false, mark
                        // the containing tool row as failed.
                        //
                        if (toolExecutedState == 1 && null != batchItem.toolTypeName_ &&
                            toolSuccessPorts_.containsKey(batchItem.toolTypeName_)) {

                            String portName = toolSuccessPorts_.get(batchItem.toolTypeName_);
                            if (batchItem.portDisplayName_.equals(portName) && (wtBase instanceof WTBoolean)) {
                                WTBoolean successful = ((WTBoolean)wtBase);

                                if (!successful.getVal()) {
                                    // index is -1 when the port row is not displayed. The fallback
                                    // below then finds the owning tool row by full name.
                                    int index = displayedToolSummaries_.indexOf(toolSummary);
                                    if (index != -1) {
                                        // Walk back to the nearest header row.
                                        while (index >= 0) {
                                            
                                            // guard against throwing an IndexOutOfBoundsException:
                                            if (index < displayedToolSummaries_.size()) {
                                                ToolSummary containingTool = displayedToolSummaries_.get(index);
                                                if (containingTool.isHeader()) {
                                                    if (toolExecutedState != 2 &&
                                                        toolExecutedState != 0) {
                                                        containingTool.setState(3);
                                                        toolExecutedState = 3;
                                                    }
                                                    break;
                                                }
                                            }
                                            --index;
                                        }   
                                    }
                                    else {
                                        // Without a displayed port row, the tool row is found by
                                        // comparing the port's vdcomm tool full name with each
                                        // row's full tool name.
                                        Runnable1 runnable = toolSummary.getRunnable();
                                        if (null != runnable) {
                                            String parentToolName = toolSummary.getVdcommToolFullName();
                                            if (null != parentToolName) {
                                                for (int t = 0; t < displayedToolSummaries_.size(); t++) {
                                                    ToolSummary containingTool = displayedToolSummaries_.get(t);
                                                    if (parentToolName.equals(containingTool.getFullToolName())) {
                                                        containingTool.setState(3);
                                                        toolExecutedState = 3;
                                                        break;
                                                    }
                                                } // for
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } // for b

        // Now that we have all of our runtime data ready, make the switch.
        synchronized(this) {
            // Both references are replaced together under the panel's monitor, so a synchronized
            // reader sees images and values from the same batch.
            runtimeTaskImages_ = runtimeTaskImages;
            runtimePortValues_ = runtimePortValues;
        }
        
        refreshColumns();
        repaintMe();
    }

    // Rebuilds the batch command and batch items used to retrieve the
    // summary data of the given task.
    //
    private BatchInfo_ rebuildSummaryBatchInfo(Task1 task)
    {
        // Reuses the cached BatchInfo_ object of the task, giving it a new command and emptying
        // its items. The item order built here becomes the row order after a state change.
        Communicator communicator = vpm_.getCommunicator();

        // The wait display is hidden in the finally block, even if building the batch throws.
        vpm_.showWaitDisplay(true);

        BatchInfo_ batchInfo = summaryBatchInfos_.getInfo(task);

        try {
            BatchCommand batchCommand = new BatchCommand();
            batchInfo.batchCommand_ = batchCommand;
            BatchItems_ batchItems = batchInfo.batchItems_;
            batchItems.clear();

            boolean hasPromotedImagePort = false;

            VTTriggerEvent triggerEvent = task.getTriggerEvent();
            boolean isImageInTask = VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN.equals(triggerEvent);
            boolean noTriggerEvent = VTTriggerEvent.TRIGGER_EVENT_NONE.equals(triggerEvent);

            String fullTaskName = task.getFullName();

            // Tool status of the task itself.
            batchCommand.addGetToolStatusCommand(fullTaskName);

            // The task's stats item goes first, at logic level 0. processBatchCommand needs the
            // task run state before it reads any tool.
            BatchItem_ item = new BatchItem_(isImageInTask, true, fullTaskName, null, task.getName(), fullTaskName, null, task);
            ToolType toolType = task.getType();
            item.setIcon(toolType.getSmallIcon());
            item.setLogicLevel(0);
            batchItems.add(item);
        
            if (isImageInTask) {
                // Retrieve the task's image and its part fail status port.

                String portName = fullTaskName + ":Image";
                // addGetDataCommandIfNecessary returns false for a port already in the command. No
                // item is created then, so each port is read and processed once.
                if (batchCommand.addGetDataCommandIfNecessary(portName, DataType.kGenericImage)) {
                    item = new BatchItem_(isImageInTask, false, portName, DataType.kGenericImage, fullTaskName, fullTaskName, null, task);
                    batchItems.add(item);
                }

            // An Image In task also reads its part fail status port, when the task chunk names a
            // valid one.
            Task1.TaskChunk taskChunk = task.getTaskChunk();
            if (null != taskChunk) {
                String partFailStatusPortPath = taskChunk.getValidPartFailPortFullname();
                if (null != partFailStatusPortPath) {
                    if (batchCommand.addGetDataCommandIfNecessary(partFailStatusPortPath, DataType.kBoolean)) {
                        item = new BatchItem_(isImageInTask, false, partFailStatusPortPath, DataType.kBoolean, fullTaskName, fullTaskName, null, task);
                        batchItems.add(item);
                    }
                }
            }

            } else {
                // Find the first Image In Task of the vision programs.

                Task1 imageInTask = null;
                VisionProgram1[] programs = vpm_.communicator_.getVisionPrograms();
                for (int p = 0; p < programs.length && imageInTask == null; p++) {
                    VisionProgram1 visionProgram = programs[p];
                    Task1.Reference[] taskRefs = visionProgram.getTaskReferences();
                    if (taskRefs != null) {
                        for (int i=0; i < taskRefs.length; i++) {
                            Task1 thisTask = taskRefs[i].getTask();
                            VTTriggerEvent testTriggerEvent = thisTask.getTriggerEvent();
                            if (testTriggerEvent.equals(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN)) {
                                imageInTask = thisTask;
                                break;
                            }
                        }
                    }
                }

                if (imageInTask != null) {
                    String fullImageInTaskName = imageInTask.getFullName();
                    String portName = fullImageInTaskName + ":Image";
                    if (batchCommand.addGetDataCommandIfNecessary(portName, DataType.kGenericImage)) {
                        item = new BatchItem_(true, false, portName, DataType.kGenericImage, fullImageInTaskName, fullImageInTaskName, null, imageInTask);
                        batchItems.add(item);
                    }
                }
            }

            // Add the task's ROI and promoted image ports
            PropertyReference[] taskProperties = task.getPropertyReferences();
            
            // Index of the task's own promoted Tool Origin, if any
            int taskPromotedToolOriginIndex = -1;
            
            // Finds the task's own promoted Tool Origin (one without a parent), so other ROIs can
            // be placed relative to it.
            for (int i = 0; i < taskProperties.length; ++i) {
                Property property = new Property(taskProperties[i]);
                if ((property.getValue() instanceof VTOrigin) &&
                    (property.getName().equals("Tool Origin"))) {

                    // We need to check to be sure it's not any output port...
                    if (property.getParent() == null) {
                        taskPromotedToolOriginIndex = i;
                        break;
                    }
                }
            }
           
            
            // Counts ROIs so each gets the next colour from roiColors_.
            int roiIndex = 0;
            for (int i = 0; i < taskProperties.length; ++i) {
                Property property = new Property(taskProperties[i]);
                Element value = property.getValue();
                String propName = property.getName();
                
                // UsecsSinceTrigger becomes a stats item, giving the task's total time, but only
                // when the task has a trigger event.
                if (!noTriggerEvent && propName.equals("UsecsSinceTrigger")) {
                    String portName = fullTaskName + ":" + propName;
                    
                    if (batchCommand.addGetDataCommandIfNecessary(portName, DataType.kInteger)) {
                        item = new BatchItem_(isImageInTask, true, portName, DataType.kInteger, fullTaskName, fullTaskName, null, task);
                        item.setTaskUsecsSinceTriggerStats(true);
                        batchItems.add(item);
                    }
                }
                
                else if (((value instanceof VTROI) || (value instanceof VTOriginList)) &&
                         property.getParent() == null) {
                        
                    Runnable1.PortChunk taskPortChunk = task.getPortChunk();
                    boolean displayableOrigin = true;
                    // Perpendicular ROI origin for wide line segments just confuse people.
                    if ((value instanceof VTOrigin) && propName.equals("Perpendicular ROI Origin")) {
                        displayableOrigin = false;
                    }
                    
                    if (displayableOrigin) {

                        VDIValueType valueType = property.getType();
                        String portName = fullTaskName + ":" + propName;
                    
                        if (batchCommand.addGetDataCommandIfNecessary(portName, valueType.getDataType())) {
                            item = new BatchItem_(isImageInTask, false, portName, valueType.getDataType(), fullTaskName, fullTaskName, null, task);
                            item.setPortDisplayName(propName);
                            item.setNameLocalizable(property.isNameLocalizable());
                            item.setMarkable(true);
                            String originPortFullName = null;
                        
                            // Other ROIs are placed relative to the task's promoted Tool Origin.
                            if ((taskPromotedToolOriginIndex >= 0) &&
                                (taskPromotedToolOriginIndex != i)) {
                            
                                originPortFullName = fullTaskName + ":" + "Tool Origin";
                                batchCommand.addGetDataCommandIfNecessary(originPortFullName, DataType.kOrigin);
                            }
                        
                        
                            item.setMarkColor(roiColors_[roiIndex++%roiColors_.length]);
                            TaskROI markROI = new TaskROI(originPortFullName, "Tool Origin", propName, (VTBase)value, item.getMarkColor());
                    
                            markROI.setPromotedInputPort(property.isInput());
                        
                            item.setROI(markROI);
                        
                            // The task's port chunk is changed here so each task ROI is registered
                            // and marked as displayed on the summary.
                            if (!taskPortChunk.containsPort(propName)) {
                                taskPortChunk.addPort(propName);
                            }
                        
                            taskPortChunk.setDisplayedOnSummary(propName, true);
                            item.setDisplayed(true);
                        
                            batchItems.add(item);
                        }
                    } // displayableOrigin
                } // if value is a VTROI or VTOriginList
            
                else if (property.isPromoted()) {
                    // Promoted image ports are read without marking. The flag is set even for a
                    // duplicate port, so the Image In fallback below is skipped.
                    if (value instanceof VTImage) {
                        String portName = fullTaskName + ":" + propName;
                        VDIValueType valueType = property.getType();
                        if (batchCommand.addGetDataCommandIfNecessary(portName, valueType.getDataType())) {
                            item = new BatchItem_(isImageInTask, false, portName, valueType.getDataType(), fullTaskName, fullTaskName, null, task);
                            item.setPortDisplayName(propName);
                            item.setNameLocalizable(property.isNameLocalizable());
                            item.setMarkable(false);
                            batchItems.add(item);
                        }
                        hasPromotedImagePort = true;

                    }
                }
            }

            
        // If this task is not an Image In Task and has no promoted image port,
        // we need to reference the Image In Task in order to get the image.

        if (!isImageInTask && !hasPromotedImagePort) {
            // Fallback image source: first the Image In tasks of the program, then any Image In
            // task. It is used only when the task supplies no image of its own.
            Task1 imageInTask = null;
            ArrayList<Task1> allImageInTasks = communicator.getProgramTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
            if (allImageInTasks.size() > 0) {
                imageInTask = allImageInTasks.get(0);
            }
            
            if (imageInTask == null) {
                allImageInTasks = communicator.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
                
                if (allImageInTasks.size() > 0) {
                    imageInTask = allImageInTasks.get(0);
                }
            }
            
            if (imageInTask != null) {
                String imageInTaskName = imageInTask.getFullName();
                String imagePortName = imageInTaskName + ":Image";
                if (batchCommand.addGetDataCommandIfNecessary(imagePortName, DataType.kGenericImage)) {
                    item = new BatchItem_(isImageInTask, false, imagePortName, DataType.kGenericImage, imageInTaskName, imageInTaskName, null, imageInTask);
                    batchItems.add(item);
                }

            // The part fail status of the borrowed Image In task is read too, as for an Image In
            // task itself.
            Task1.TaskChunk taskChunk = imageInTask.getTaskChunk();
            if (null != taskChunk) {
                String partFailStatusPortPath = taskChunk.getValidPartFailPortFullname();
                if (null != partFailStatusPortPath) {
                    if (batchCommand.addGetDataCommandIfNecessary(partFailStatusPortPath, DataType.kBoolean)) {
                        item = new BatchItem_(isImageInTask, false, partFailStatusPortPath, DataType.kBoolean, imageInTaskName, imageInTaskName, null, imageInTask);
                        batchItems.add(item);
                    }
                }
            }

            }
        }

            ElementReference[] childTools = task.getToolList();
            // Flattens the task's tools and nodes into one list. Its order becomes the tool row
            // order.
            VDIAbstractElement[] currentTools = task.getAllToolsAndNodes(childTools);
            String currentTaskName = task.getName();
        
            for (int i = 0; i < currentTools.length; ++i) {
                VDIAbstractElement element = currentTools[i];
                ElementReference ref = element.getReference();         
                String toolName = element.getName();
                
                // Logic port path of the element inside its task, for example "Group.Tool" for a
                // tool in a group. It forms the row key and sets the indent level.
                String toolLogicPort = getToolLogicLevelPort(toolName, currentTaskName, ref);
                String actualBaseToolName;

                if (element instanceof Tool1) {

                    // Tools request two statuses, their own and their base tool's.
                    // processBatchCommand uses the base status for process time and errors.
                    batchCommand.addGetToolStatusCommand(fullTaskName + "." + toolName);
                
                    // The status of the tool's base tool is retrieved as well.
                    actualBaseToolName = ((Tool1)element).getVdcommBaseToolFullName();
                    batchCommand.addGetToolStatusCommand(actualBaseToolName);
                    item = new BatchItem_(isImageInTask, true,
                        fullTaskName + "." + toolLogicPort, null, toolName,
                        fullTaskName + "." + toolName, null, (Runnable1)element);
                    item.setFullBaseName(actualBaseToolName);
                    toolType = ((Tool1)element).getType();
                    item.setIcon(toolType.getSmallIcon());
                } else if (element instanceof RawTool1) {
                    String actualToolName = ((RawTool1)element).getVdcommRunFullToolName();
                    batchCommand.addGetToolStatusCommand(actualToolName);
                    item = new BatchItem_(isImageInTask, true,
                        fullTaskName + "." + toolLogicPort, null, toolName,
                        actualToolName, null, (Runnable1)element);
                    toolType = ((RawTool1)element).getType();
                    item.setIcon(toolType.getSmallIcon());
                } else if (element instanceof Node1) {
                    // Nodes read the status of the runnable named by their vdcomm name. Nodes
                    // under a branching or group runnable get a branch icon.
                    String actualToolName = ((Node1)element).getVdcommRunFullToolName();
                
                    batchCommand.addGetToolStatusCommand(actualToolName);
                    item = new BatchItem_(isImageInTask, true,
                             fullTaskName + "." + toolLogicPort, null, toolName,
                             actualToolName, null, null);
                    if (element.getReference().getParent() instanceof Runnable1.Reference) {  
                        Runnable1 runnable = ((Runnable1.Reference)element.getReference().getParent()).getRunnable();
                        if (runnable.isBranchingType() || runnable.isGroupType()) {
                            Icon icon = new BranchNodeIcon(true);
                            item.setIcon(icon);
                        }
                    }
                } else if (element instanceof GroupTool.Node) {
                    // A group tool node reads the status of its parent group tool.
                    String actualToolName = ((GroupTool)element.getReference().getParent().getElement()).getVdcommRunFullToolName();
                
                    batchCommand.addGetToolStatusCommand(actualToolName);
                    item = new BatchItem_(isImageInTask, true,
                             fullTaskName + "." + toolLogicPort, null, toolName,
                             actualToolName, null, null);
                    
                    Icon icon = new BranchNodeIcon(true);
                    item.setIcon(icon);

                } else {
                    batchCommand.addGetToolStatusCommand(fullTaskName + "." + toolName);
                    item = new BatchItem_(isImageInTask, true,
                             fullTaskName + "." + toolLogicPort, null, toolName,
                             fullTaskName + "." + toolName, null, (element instanceof Runnable1)? (Runnable1)element : null);
                }
            
                // The logic level is one more than the number of dots in the logic port path.
                int toolLogicLevel = 1;
                // Example: "Group.Sub.Tool" has two dots, so level 3; a top-level tool with no dot
                // gets level 1.
                int index = -1;
                while ((index = toolLogicPort.indexOf(".", index + 1)) != -1) {
                    toolLogicLevel++;
                }
                
                item.setLogicLevel(toolLogicLevel);
                batchItems.add(item);

                // Tools whose type has setup outputs also get a read of their success port, placed
                // after the tool's stats item.
                if (element instanceof Tool1) {
                    String key = toolType.getTypeId().toString();
                    if (allToolSetupOutputs_.containsKey(key)) {
                        Runnable1 runnable = (Runnable1)element;
                        ToolSetupSupport.ToolOutput toolOutput = allToolSetupOutputs_.get(key);
                        addSuccessPortBatchItem(batchCommand, batchItems,
                                                fullTaskName, toolName, toolOutput,
                                                key, runnable, isImageInTask);
                    } 
                }
            }
        } finally {
            vpm_.showWaitDisplay(false);
        }

        return batchInfo;
    }


    /**
     * Empties the given info and refills it for the runnable, keeping the same object in the
     * runtime cache.
     */
    private BatchInfo_ reCreateRuntimeBatchInfo(BatchInfo_ batchInfo,
                                                Runnable1 runnable,
                                                Task1 task,
                                                ToolSetupSupport.ToolOutput runtimePorts)
    {
        batchInfo.batchCommand_ = new BatchCommand();
        batchInfo.batchItems_.clear();
        
        return createRuntimeBatchInfo(batchInfo, runnable, task, runtimePorts);
    }


    /**
     * Adds reads for the given runtime ports to batchInfo and returns it. Null ports leave it
     * unchanged.
     */
    private BatchInfo_ createRuntimeBatchInfo(BatchInfo_ batchInfo,
                                              Runnable1 runnable,
                                              Task1 task,
                                              ToolSetupSupport.ToolOutput runtimePorts)
    {
        if (null == runtimePorts) {
            return batchInfo;  // Nothing more to do.
        }

        BatchCommand batchCommand = batchInfo.batchCommand_;
        BatchItems_ batchItems = batchInfo.batchItems_;

        VTTriggerEvent triggerEvent = task.getTriggerEvent();
        boolean isImageInTask = VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN.equals(triggerEvent);

        String taskName = task.getName();
        String fullTaskName = task.getFullName();

        ToolType toolType = runnable.getType();
        Integer toolTypeID = toolType.getTypeId();
        // Wraps the runtime port names in a new ToolOutput, marked runtime-only and not viewed, so
        // the shared tool port builder can be reused.
        ToolSetupSupport.ToolOutput toolOutputToAddTo = new ToolSetupSupport.ToolOutput(toolTypeID);
        Vector<String> allRuntimePortNames = runtimePorts.getAllPortNames();
        
        // Runnable1 instances can either be of subclass Tool1 or Task1.
        // For a tool, the runtime ports are added as tool output ports;
        // for a task, they are read as task ports.

        if (runnable instanceof Tool1) {
            int maxR = allRuntimePortNames.size();
            for (int r = 0; r < maxR; r++) {
                String runtimePortName = allRuntimePortNames.get(r);
                
                ToolSetupSupport.ToolOutputPort port = toolOutputToAddTo.addPort(runtimePorts.getTask(r), runtimePortName,
                                                                                  runtimePorts.getDataType(r), false);
                port.setViewed(false);

                port.setRuntimeOnly(true);   // This marks this as a runtime-only port.
            }
        
            // ROI colouring restarts at index 0 for runtime ports.
            if (toolOutputToAddTo.getNumberOfPorts() > 0) {
                createToolPortBatchItems(batchCommand, batchItems, fullTaskName,
                                         runnable.getName(), toolOutputToAddTo, toolType,
                                         runnable, runnable.getPortChunk(), isImageInTask, 0);
            }
        }
        else if (runnable instanceof Task1) {
            int maxR = allRuntimePortNames.size();
            for (int r = 0; r < maxR; r++) {
                String runtimePortName = allRuntimePortNames.get(r);
                // Task runtime ports are read directly as "<task>:<port>", with no ROI or logic
                // level handling.
                String taskPortName = fullTaskName + ":" + runtimePortName;

                if (batchCommand.addGetDataCommandIfNecessary(taskPortName, runtimePorts.getDataType(r))) {
                    BatchItem_ item = new BatchItem_(isImageInTask, false, taskPortName, runtimePorts.getDataType(r),
                                                     taskName, fullTaskName, null, runnable);
                    item.setToolTypeName(toolTypeID.toString());
                    item.setPortDisplayName(runtimePortName);
                    
                    batchItems.add(item);
                }
            }
        }

        return batchInfo;
    }


    /**
     * Adds one data read and one item per output port of toolOutput, skipping duplicates. Ports
     * matching a top-level ROI or origin list property also get a mark colour and TaskROI.
     */
    private void createToolPortBatchItems(BatchCommand batchCommand,
                                          ArrayList<BatchItem_> batchItems,
                                          String taskName, String toolName,
                                          ToolSetupSupport.ToolOutput toolOutput,
                                          ToolType toolType, Runnable1 runnable,
                                          Runnable1.PortChunk toolPortChunk,
                                          boolean isImageInTask, int roiIndex)
    {
        String fullToolName = taskName + "." + toolName;
        String portName = null;
        ErrorTypeHolder eth = new ErrorTypeHolder();
        BatchItem_ item = null;
        // The device-side tool is used below only to probe whether an origin port exists.
        Tool actualTool = runnable.getVdcommActualTool();

                               
        Vector<String> portNames = toolOutput.getAllPortNames();  
        int size = portNames.size();
            
        for (int p = 0; p < size; p++) {
            String outportName = portNames.get(p);

            item = null;  // clear as we go through loop
                            
            // A tool port looks like:
            //
            //   <taskName>.<toolName>:<toolPortName>
            //
            // whereas a task image port looks like:
            //
            //   <taskName>:<taskPortName>
                
            if (toolOutput.isTaskImagePort(p)) {
                String imageTaskName = toolOutput.getTask(p).getFullName();
                portName = imageTaskName + ":" + outportName;
                DataType dt = toolOutput.getDataType(p);
    
                if (batchCommand.addGetDataCommandIfNecessary(portName, dt)) {
                    item = new BatchItem_(isImageInTask, false, portName, dt,
                                          imageTaskName, imageTaskName, null, runnable);
                }
            }
            else {
                portName = fullToolName + ":" + outportName;

                // A data tool port is read with the tool's own data type rather than the type
                // listed in the setup outputs, and the item is flagged as a data tool.
                if (toolType.getType() == vdm.ToolType.kDataTool) {  // a data tool uses its own data type
                
                    DataType dt = ((DataTool1)runnable).getDataType().getAsDataType();

                    if (batchCommand.addGetDataCommandIfNecessary(portName, dt)) {
                        item = new BatchItem_(isImageInTask, false, portName, dt, toolName, fullToolName, null, runnable);
                        item.setIsDataTool(true);
                    }
                }
                else {  // any other tool  
                    DataType dt = toolOutput.getDataType(p);
                        
                    if (batchCommand.addGetDataCommandIfNecessary(portName, dt)) {
                        item = new BatchItem_(isImageInTask, false, portName, dt, toolName, fullToolName, null, runnable);
                    }
                }
            }
                                    
            if (null != item) {
                item.setToolTypeName(toolType.getTypeId().toString());
                item.setPortDisplayName(outportName);
                item.setRunnable(runnable);
                    
                // Example: "Task.Tool:Out" contains one dot, so level 2. Any dots in the task or
                // tool names add levels too.
                int toolLogicLevel = 1;
                int index = -1;
                        
                while ((index = portName.indexOf(".", index + 1)) != -1) {
                    toolLogicLevel++;
                }
                    
                item.setLogicLevel(toolLogicLevel);
                
                PropertyReference[] properties = runnable.getPropertyReferences();
                int numProperties = properties.length;
                int v = 0;
                
                // Finds the property with the port's name to copy its localisable flag and, for
                // ROIs, to attach the mark data.
                while (v < numProperties) {
                    Property property = new Property(properties[v]);
                    String propertyName = property.getName();
                    if (propertyName.equals(outportName)) {
                        item.setNameLocalizable(property.isNameLocalizable());
                        Element propertyValue = property.getValue();
                        if ((propertyValue instanceof VTROI ||
                             propertyValue instanceof VTOriginList) && property.getParent() == null) {
                            String originPortName = getOriginPortName((VTBase)propertyValue, propertyName);
                            String originPortFullName = null;
                            if (originPortName != null) {
                                // Probes the device for the origin port. Only when the read
                                // succeeds is the origin added to the batch, so missing origins
                                // leave originPortFullName null.
                                actualTool.getAnyData(originPortName, DataType.kOrigin, eth);
                                if (ErrorChecker.notError(eth)) {
                                    originPortFullName = fullToolName + ":" + originPortName;
                                    if (batchCommand.addGetDataCommandIfNecessary(originPortFullName, DataType.kOrigin)) {
                                        batchItems.add(new BatchItem_(isImageInTask, false, originPortFullName, DataType.kOrigin, toolName, fullToolName, null, runnable));
                                    }
                                }
                            }
                            // roiIndex is a parameter, so the colour sequence restarts on each
                            // call.
                            item.setMarkColor(roiColors_[roiIndex++%roiColors_.length]);
                            TaskROI markROI = new TaskROI(originPortFullName, originPortName, propertyName, (VTBase)propertyValue, item.getMarkColor());
                            
                   
                            if (toolPortChunk.containsPort(propertyName)) {
                                item.setDisplayed(toolPortChunk.isDisplayedOnSummary(propertyName));
                            }
                        
                            item.setROI(markROI);
                                                            
                            boolean markable = toolOutput.getMarkarbleOnImage(outportName);                                
                            item.setMarkable(markable);
                        }
                        
                        break;
                    }
                    ++v;
                } // while condition
            
                // The item is added after any origin item above, so the origin value comes earlier
                // in the batch.
                batchItems.add(item);
            
            } // if (null != item)
        } // for p
    }


    /**
     * Adds a read of the tool type's success port, when the type has one and it is Boolean. The
     * item is moved to the end of the list so its tool and level are up to date.
     */
    private void addSuccessPortBatchItem(BatchCommand batchCommand,
                                         ArrayList<BatchItem_> batchItems,
                                         String taskName, String toolName,
                                         ToolSetupSupport.ToolOutput toolOutput,
                                         String key, Runnable1 runnable,
                                         boolean isImageInTask)
    {
        if (!toolSuccessPorts_.containsKey(key)) {
            return;  // Nothing more to do
        }

        BatchItem_ item = null;
        
        String fullToolName = taskName + "." + toolName;
        String successPortName = toolSuccessPorts_.get(key);

        Vector<String> portNames = toolOutput.getAllPortNames();
        int size = portNames.size();

        for (int p = 0; p < size; p++) {
            if (successPortName.equals(portNames.get(p))) {
                DataType dt = toolOutput.getDataType(p);
                
                // Only a Boolean port type is allowed as success port.
                if (dt.equals(DataType.kBoolean)) {
                    String portName = fullToolName + ":" + successPortName;
                                
                    // When the port was already in the command, no new item is made and the
                    // existing item is looked up instead.
                    if (batchCommand.addGetDataCommandIfNecessary(portName, dt)) {
                        item = new BatchItem_(isImageInTask, false, portName, dt,
                                              toolName, fullToolName, null, runnable);
                    }
                    
                    if (null == item) {
                        // The port was already added to the batch items,
                        // so take the existing item out and re-add it
                        // after this update.
                        for (int i = 0; i < batchItems.size(); i++) {
                            if (batchItems.get(i).portName_.equals(portName) &&
                                batchItems.get(i).portType_ == dt) {
                                item = batchItems.get(i); 
                                // The existing item is removed and added again below, so it now
                                // follows this tool's stats item.
                                batchItems.remove(i);  // We'll re-add it below
                                break;
                            }
                        }
                    }
                    if (null != item) {
                        try {
                            item.setToolTypeName(key); 
                            item.setPortDisplayName(successPortName);
                            item.setRunnable(runnable);
                            
                            // Same level rule as the other ports: for example "Task.Tool:Success"
                            // gives level 2.
                            int toolLogicLevel = 1;
                            int index = -1;
                                
                            while ((index = portName.indexOf(".", index + 1)) != -1) {
                                toolLogicLevel++;
                            }
                                
                            item.setLogicLevel(toolLogicLevel);
                            
                            // Reads the property of the success port to copy whether its name is
                            // localisable.
                            Property property = new Property(runnable.getProperty(successPortName));
                            item.setNameLocalizable(property.isNameLocalizable());
                                
                            batchItems.add(item);
                        } catch (Exception ex) {}
                    }
                    
                    // Only one success port is specified for a tool type.
                    return;
                } // if (dtkBoolean)
            } // if (port marked as success port)
        } // for p
    }
    
    
    // Repaints a single row of the table and returns its background color.
    Color updateRow (int row)
    {
        // Fires an update for the row, then paints every cell right away through the shared
        // renderer pane. It returns the background of the last column painted, or white when the
        // table has no columns.
        Color highlight = Color.WHITE;


        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            SummaryTableModel_ tableModel = (SummaryTableModel_)table_.getModel();
            tableModel.fireTableRowsUpdated(row, row);
        }
        else {
            SummaryTableDataModel_ tableModel = (SummaryTableDataModel_)table_.getModel();
            tableModel.fireTableRowsUpdated(row, row);
        }
        
        
        int columns = table_.getColumnCount();

        for (int i = 0; i < columns; ++i) {
            SummaryCellRenderer_ rend = (SummaryCellRenderer_)table_.getCellRenderer(row, i);
            Rectangle bounds = rend.getBounds();
            Component component = table_.prepareRenderer(rend, row, i);
            highlight = rend.getBackground();

            // Paint the renderer component through the table's CellRendererPane.
            cellRendererPane_.paintComponent(table_.getGraphics(), component, table_,
                                             bounds.x, bounds.y, bounds.width, bounds.height,
                                             true);
        }

        return highlight;
    }


    /**
     * Builds the tool's path inside its task by prefixing parent names until the parent is the
     * task. For example, tool "T" in group "G" in task "Task" gives "G.T".
     */
    static String getToolLogicLevelPort (String portName,
                                         String taskname,
                                         ElementReference reference) 
    {
        try {
            String parentName = reference.getParent().getElement().getName();
            if (parentName != null && !parentName.equals(taskname)) {
                String parentPortName = parentName + "." + portName;
                portName = getToolLogicLevelPort(parentPortName, taskname, reference.getParent());
            }
        } catch (Exception ex) {
            // A missing parent ends the recursion.
        }
        
        return portName;
    }


    /**
     * Picks the origin port that a tool ROI is placed against. Model ROIs use the best origin
     * output, a wide line's perpendicular ROI uses its own origin, and other ROIs use "Tool
     * Origin". Non-ROI values, properties named "value" and origins that are themselves outputs
     * give null.
     */
    private String getOriginPortName(VTBase roi, String propertyName) 
    {
        String originName = null;
        if (!(roi instanceof VTROI) || propertyName.equals("value")) {
            return null;
        }
        originName = "Tool Origin";
    
        if (roi instanceof VTMultiResContourModel ||
            roi instanceof VTCorrelationModel ||
            roi instanceof VTCircleCorrelationModel) {
            originName = "Output Best Origin Relative To RWC";
        }
        else {
            String roiName = roi.getName();
            if (roi instanceof VTWideLineSegment) {
                // Special case for the Perpendicular ROI
                if (roiName.equals("Perpendicular ROI")) {
                    originName = "Perpendicular ROI Origin";
                }
            }
            else if (roi instanceof VTOrigin) {
                if (roiName.equals("Perpendicular ROI Origin") ||
                    roiName.equals("Tool Origin") ||
                    propertyName.equals("Intersection Relative To RWC") ||
                    roiName.equals("Output Best Origin Relative To RWC") ||
                    roiName.equals("Output Origin Relative To RWC")) {
                    originName = null;
                }
            }
        }
        
        
        return originName;
    }


    /**
     * Table with one shared renderer and a UI that exposes its renderer pane. The two constructors
     * differ only in the model type.
     */
    private class SummaryTable_ extends JTable
    {
        SummaryTable_(SummaryTableModel_ model)
        {
            super(model);
            setName("Summary Table");
            renderer_ = new SummaryCellRenderer_();
            setUI(new SummaryTableUI_());
            // setUI runs installUI, which creates the renderer pane that updateRow paints through.
            cellRendererPane_ = ((SummaryTableUI_)getUI()).getCellRendererPane();
            buildTable();
        }
        
        SummaryTable_(SummaryTableDataModel_ model)
        {
            super(model);
            setName("Summary Table");
            renderer_ = new SummaryCellRenderer_();
            setUI(new SummaryTableUI_());
            cellRendererPane_ = ((SummaryTableUI_)getUI()).getCellRendererPane();
            buildTable();
        }

        /**
         * Configures columns, widths, groups and header behaviour for the current model. The
         * classic model gets its columns appended here, while the face-lift model already has its
         * five columns.
         */
        private void buildTable()
        {
            if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
                if (connectedToEmulator_) {
                    processTimeCol_ = -1;
                    totalTimeCol_ = -1;
                    failCauseCol_ = 1;
                }
                else {
                    processTimeCol_ = 2;
                    totalTimeCol_ = 3;
                    failCauseCol_ = 4;
                }

                ((SummaryTableModel_)getModel()).addColumn(Localizer.getString("Run_Counts_Label"), runCountLabels_);
                ((SummaryTableModel_)getModel()).addColumn(Localizer.getString("Summary_Fail_Counts_Label"), failCountLabels_);
                // For an emulator connection, process and total time columns are not added,
                // matching the -1 indices set above.
                if (!connectedToEmulator_) {
                    ((SummaryTableModel_)getModel()).addColumn(Localizer.getString("Summary_Process_Time_Label"), processTimeLabels_);
                    ((SummaryTableModel_)getModel()).addColumn(Localizer.getString("Summary_Total_Time_Label"), totalTimeLabels_);
                }
                ((SummaryTableModel_)getModel()).addColumn(Localizer.getString("Summary_Abort_Cause_Label"), failCauseLabels_);

                setCellSelectionEnabled(false);
                setColumnSelectionAllowed(false);
                setGridColor(TABLE_GRID_COLOR);
                setAutoResizeMode(JTable.AUTO_RESIZE_OFF);


                // Set table row height
                Settings settings = Settings.getSettings();
                // Row height follows the small-icon setting, and the settings listener rebuilds
                // the table when it changes.
                if (settings.getUseSmallIcons()) {
                    setRowHeight(TABLE_ROW_HEIGHT_SMALL);
                }
                else {
                    setRowHeight(TABLE_ROW_HEIGHT_LARGE);
                }


                // Applies the remembered widths, so widths survive model replacement.
                TableColumnModel tcm = getColumnModel();
                tcm.getColumn(0).setPreferredWidth(countColCurrWidth_);
                tcm.getColumn(1).setPreferredWidth(failCountColCurrWidth_);
                if (!connectedToEmulator_) {
                    tcm.getColumn(processTimeCol_).setPreferredWidth(processColCurrWidth_);
                    tcm.getColumn(totalTimeCol_).setPreferredWidth(totalColCurrWidth_);
                }
                tcm.getColumn(failCauseCol_).setPreferredWidth(failColCurrWidth_);


                // Each column sits in its own one-column group carrying the title. The column's
                // header value is null, so only the group renderer shows text.
                ColumnGroup countGroup = new ColumnGroup(null, Localizer.getString("Run_Counts_Label"));
                countGroup.setHeaderBackgroundColor(UIManager.getColor("control"));
                TableColumn runCol = tcm.getColumn(0);
                // A preferredWidth change is stored and saved to preferences. A width change from
                // dragging is copied into preferredWidth, which fires this listener again and
                // saves it.
                runCol.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))  {
                            countColCurrWidth_ = runCol.getPreferredWidth();
                            vpm_.getUserPreferences().setRunCountsColWidth(countColCurrWidth_);
                        }
                        else if (evt.getPropertyName().equals("width")) {
                            getColumnModel().getColumn(0).setPreferredWidth(((Integer)evt.getNewValue()).intValue());
                        }
                    }
                });
                
                runCol.setHeaderRenderer(countGroup.getHeaderRenderer());
                runCol.setHeaderValue(null);
                countGroup.add(runCol);

                ColumnGroup failCountGroup = new ColumnGroup(null, Localizer.getString("Summary_Fail_Counts_Label"));
                failCountGroup.setHeaderBackgroundColor(UIManager.getColor("control"));
                TableColumn failCountCol = tcm.getColumn(1);
                failCountCol.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))  {
                            failCountColCurrWidth_ = failCountCol.getPreferredWidth();
                            vpm_.getUserPreferences().setFailCountsColWidth(failCountColCurrWidth_);
                        }
                        else if (evt.getPropertyName().equals("width")) {
                            getColumnModel().getColumn(1).setPreferredWidth(((Integer)evt.getNewValue()).intValue());
                        }
                    }
                });

                failCountCol.setHeaderRenderer(failCountGroup.getHeaderRenderer());
                failCountCol.setHeaderValue(null);
                failCountGroup.add(failCountCol);

                ColumnGroup processGroup = null;
                ColumnGroup totalGroup = null;
                if (!connectedToEmulator_) {
                    processGroup = new ColumnGroup(null, Localizer.getString("Summary_Process_Time_Label"));
                    processGroup.setHeaderBackgroundColor(UIManager.getColor("control"));
                    TableColumn proCol = tcm.getColumn(processTimeCol_);
                    proCol.addPropertyChangeListener(new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent evt)
                        {
                            if (evt.getPropertyName().equals("preferredWidth"))  {
                                processColCurrWidth_ = proCol.getPreferredWidth();
                                vpm_.getUserPreferences().setProcessTimeColWidth(processColCurrWidth_);
                            }
                            else if (evt.getPropertyName().equals("width")) {
                                getColumnModel().getColumn(processTimeCol_).setPreferredWidth(((Integer)evt.getNewValue()).intValue());
                            }
                        }
                    });

                    proCol.setHeaderRenderer(countGroup.getHeaderRenderer());
                    proCol.setHeaderValue(null);
                    processGroup.add(proCol);


                    totalGroup = new ColumnGroup(null, Localizer.getString("Summary_Total_Time_Label"));
                    totalGroup.setHeaderBackgroundColor(UIManager.getColor("control"));
                    TableColumn totalCol = tcm.getColumn(totalTimeCol_);
                    totalCol.addPropertyChangeListener(new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent evt)
                        {
                            if (evt.getPropertyName().equals("preferredWidth"))  {
                                totalColCurrWidth_ = totalCol.getPreferredWidth();
                                vpm_.getUserPreferences().setTotalTimeColWidth(totalColCurrWidth_);
                            }
                            else if (evt.getPropertyName().equals("width")) {
                                getColumnModel().getColumn(totalTimeCol_).setPreferredWidth(((Integer)evt.getNewValue()).intValue());
                            }
                        }
                    });

                    totalCol.setHeaderRenderer(totalGroup.getHeaderRenderer());
                    totalCol.setHeaderValue(null);
                    totalGroup.add(totalCol);
                }

                ColumnGroup failGroup = new ColumnGroup(null, Localizer.getString("Summary_Abort_Cause_Label"));
                failGroup.setHeaderBackgroundColor(UIManager.getColor("control"));
                TableColumn failCol = tcm.getColumn(failCauseCol_);
                failCol.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))  {
                            failColCurrWidth_ = failCol.getPreferredWidth();
                            vpm_.getUserPreferences().setFailCauseColWidth(failColCurrWidth_);
                        }
                        else if (evt.getPropertyName().equals("width")) {
                            getColumnModel().getColumn(failCauseCol_).setPreferredWidth(((Integer)evt.getNewValue()).intValue());
                        }
                    }
                });
                failCol.setHeaderRenderer(failGroup.getHeaderRenderer());
                failCol.setHeaderValue(null);
                failGroup.add(failCol);

                // The groupable header is created and given one group per visible column, in
                // column order.
                tableHeaderGroupable_ = (GroupableTableHeader)createDefaultTableHeader();
                tableHeaderGroupable_.resizeAndRepaint();
                tableHeaderGroupable_.addColumnGroup(countGroup);
                tableHeaderGroupable_.addColumnGroup(failCountGroup);
                    
                
                if (!connectedToEmulator_) {
                    tableHeaderGroupable_.addColumnGroup(processGroup);
                    tableHeaderGroupable_.addColumnGroup(totalGroup);
                }
                
                tableHeaderGroupable_.addColumnGroup(failGroup);
                tableHeaderGroupable_.revalidate();
                    
                // The header reports the clicked column index as the event ID with a null action
                // command. The column is then auto-fitted with its title width plus 10 as the
                // minimum.
                tableHeaderGroupable_.addActionEventListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (e.getActionCommand() == null) {
                            if (e.getID() == 0) {  // The event ID is the index of the header column
                                String colName = Localizer.getString("Run_Counts_Label");
                                // Example: a title 60 pixels wide gives a minimum width of 70.
                                int valueWidth = getFontMetrics(getFont()).stringWidth(colName) + 10;
                                resizeColumn(0, valueWidth);
                                countColCurrWidth_ = runCol.getPreferredWidth(); 
                            }
                            else if (e.getID() == 1) {
                                String colName = Localizer.getString("Summary_Fail_Counts_Label");
                                int valueWidth = getFontMetrics(getFont()).stringWidth(colName) + 10;
                                resizeColumn(1, valueWidth);
                                failCountColCurrWidth_ = failCountCol.getPreferredWidth(); 
                            }
                            else if (e.getID() == processTimeCol_ && !connectedToEmulator_) {
                                String colName = Localizer.getString("Summary_Process_Time_Label"); 
                                int valueWidth = getFontMetrics(getFont()).stringWidth(colName) + 10;
                                resizeColumn(processTimeCol_, valueWidth);
                              
                                processColCurrWidth_ = getColumnModel().getColumn(processTimeCol_).getPreferredWidth();
                            }
                            else if (e.getID() == totalTimeCol_&& !connectedToEmulator_) {
                                String colName = Localizer.getString("Summary_Total_Time_Label");
                                int valueWidth = getFontMetrics(getFont()).stringWidth(colName) + 10;
                                resizeColumn(totalTimeCol_, valueWidth);
                                
                                totalColCurrWidth_ = getColumnModel().getColumn(totalTimeCol_).getPreferredWidth();
                            }
                            else if (e.getID() == failCauseCol_) {
                                String colName = Localizer.getString("Summary_Abort_Cause_Label");
                                int valueWidth = getFontMetrics(getFont()).stringWidth(colName) + 10;
                                resizeColumn(failCauseCol_, valueWidth);
                                
                                failColCurrWidth_ = failCol.getPreferredWidth();
                            }
                        }                    
                    } // actionPerformed
                });

                // Dragging the header announces a column resize, so other views can follow the
                // widths.
                tableHeaderGroupable_.addMouseMotionListener(new MouseMotionAdapter() {
                    public void mouseDragged(MouseEvent e)
                    {
                        Notifier.get().fireNotification(new VPMNotificationEvent(VPMNotificationEvent.SUMMARY_COLUMNS_RESIZED, this, this));
                    }
                    
                    public void mouseMoved(MouseEvent e)  {}
                });
            }
            else {
                // The face-lift path configures the fixed five columns directly, with no groups.
                setCellSelectionEnabled(false);
                setColumnSelectionAllowed(false);
                setGridColor(TABLE_GRID_COLOR);
                setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                
                // Set table row height
                Settings settings = Settings.getSettings();
                if (settings.getUseSmallIcons()) {
                    setRowHeight(TABLE_ROW_HEIGHT_SMALL);
                }
                else {
                    setRowHeight(TABLE_ROW_HEIGHT_LARGE);
                }
                    
                    
                TableColumnModel tcm = getColumnModel();
                tcm.getColumn(0).setPreferredWidth(countColCurrWidth_);
                tcm.getColumn(1).setPreferredWidth(failCountColCurrWidth_);
                tcm.getColumn(2).setPreferredWidth(processColCurrWidth_);
                tcm.getColumn(3).setPreferredWidth(totalColCurrWidth_);
                tcm.getColumn(4).setPreferredWidth(failColCurrWidth_);
                    
                TableColumn runCol = tcm.getColumn(0);
                runCol.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))  {
                            countColCurrWidth_ = runCol.getPreferredWidth();
                            vpm_.getUserPreferences().setRunCountsColWidth(countColCurrWidth_);
                        }
                        else if (evt.getPropertyName().equals("width")) {
                            getColumnModel().getColumn(0).setPreferredWidth(((Integer)evt.getNewValue()).intValue());
                        }
                    }
                });
                    
                TableColumn failCountCol = tcm.getColumn(1);
                failCountCol.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))  {
                            failCountColCurrWidth_ = failCountCol.getPreferredWidth();
                            vpm_.getUserPreferences().setFailCountsColWidth(failCountColCurrWidth_);
                        }
                        else if (evt.getPropertyName().equals("width")) {
                            getColumnModel().getColumn(1).setPreferredWidth(((Integer)evt.getNewValue()).intValue());
                        }
                    }
                });
                    
                TableColumn proCol = tcm.getColumn(2);
                proCol.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))  {
                            processColCurrWidth_ = proCol.getPreferredWidth();
                            vpm_.getUserPreferences().setProcessTimeColWidth(processColCurrWidth_);
                        }
                        else if (evt.getPropertyName().equals("width")) {
                            getColumnModel().getColumn(2).setPreferredWidth(((Integer)evt.getNewValue()).intValue());
                        }
                    }
                });
                    
                TableColumn totalCol = tcm.getColumn(3);
                totalCol.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))  {
                            totalColCurrWidth_ = totalCol.getPreferredWidth();
                            vpm_.getUserPreferences().setTotalTimeColWidth(totalColCurrWidth_);
                        }
                        else if (evt.getPropertyName().equals("width")) {
                            getColumnModel().getColumn(3).setPreferredWidth(((Integer)evt.getNewValue()).intValue());
                        }
                    }
                });
                    
                TableColumn failCol = tcm.getColumn(4);
                failCol.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))  {
                            failColCurrWidth_ = failCol.getPreferredWidth();
                            vpm_.getUserPreferences().setFailCauseColWidth(failColCurrWidth_);
                        }
                        else if (evt.getPropertyName().equals("width")) {
                            getColumnModel().getColumn(4).setPreferredWidth(((Integer)evt.getNewValue()).intValue());
                        }
                    }
                });
                    
                    
                tableHeader_ = createDefaultTableHeader();
                tableHeader_.addMouseListener(new MouseListener(){
                    public void mouseEntered(MouseEvent e){}
                    public void mouseExited(MouseEvent e)   {}
                    public void mouseReleased(MouseEvent e) {}
                    public void mouseClicked(MouseEvent e)  {}
                    public void mousePressed(MouseEvent e)
                    {
                        // A press on a header cell auto-fits that column, the same way as the
                        // classic header action.
                        int column = tableHeader_.columnAtPoint(e.getPoint());
                        switch (column) {
                            case 0:
                            {
                                String colName = Localizer.getString("Run_Counts_Label");
                                int valueWidth = getFontMetrics(getFont()).stringWidth(colName) + 10;
                                resizeColumn(0, valueWidth);
                                countColCurrWidth_ = runCol.getPreferredWidth(); 
                                break;
                            }
                            
                            case 1:
                            {
                                String colName = Localizer.getString("Summary_Fail_Counts_Label");
                                int valueWidth = getFontMetrics(getFont()).stringWidth(colName) + 10;
                                resizeColumn(1, valueWidth);
                                failCountColCurrWidth_ = failCountCol.getPreferredWidth(); 
                                break;
                            }
                            
                            case 2:
                            {
                                String colName = Localizer.getString("Summary_Process_Time_Label"); 
                                int valueWidth = getFontMetrics(getFont()).stringWidth(colName) + 10;
                                resizeColumn(2, valueWidth);
                               
                                processColCurrWidth_ = getColumnModel().getColumn(2).getPreferredWidth();
                                break;
                            }
                            
                            case 3:
                            {
                                String colName = Localizer.getString("Summary_Total_Time_Label");
                                int valueWidth = getFontMetrics(getFont()).stringWidth(colName) + 10;
                                resizeColumn(3, valueWidth);
                                
                                totalColCurrWidth_ = getColumnModel().getColumn(3).getPreferredWidth();
                                break;
                            }
                            case 4:
                            {
                                String colName = Localizer.getString("Summary_Abort_Cause_Label");
                                int valueWidth = getFontMetrics(getFont()).stringWidth(colName) + 10;
                                resizeColumn(4, valueWidth);
                                
                                failColCurrWidth_ = failCol.getPreferredWidth();
                                break;
                            }
                            default:
                                break;
                        }                    
                    }
                });
            }
        }
        
        
        /**
         * JTable calls this while its own constructor runs, so the groupable header with the
         * custom font is installed from the start in classic mode.
         */
        protected JTableHeader createDefaultTableHeader()
        {
            if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
                GroupableTableHeader header = new GroupableTableHeader(columnModel);
                Settings settings = Settings.getSettings();
                if (settings.getUseCustomFont())
                    header.setFont(new Font("Dialog", Font.PLAIN, settings.getUseCustomFontSize()));
        
                
                return header;
            }
            else {
                return super.createDefaultTableHeader();
            }
        }


        /**
         * Every cell uses the same renderer, whatever the row or column.
         */
        public TableCellRenderer getCellRenderer(int row, int column)
        {
            return renderer_;
        }
        
        
        // Sets the column to at least minWidth, wide enough for its widest value.
        void resizeColumn (int col, int minWidth)
        {
            TableColumn column = getColumnModel().getColumn(col);
            column.setPreferredWidth(minWidth);

            if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
                SummaryTableModel_ model = (SummaryTableModel_)getModel();
                int numData = model.getRowCount();
                int currColWidth = minWidth;

                for (int i = 0; i < numData; ++i) {
                    String value = model.getStringAt(i, col);
                    int valueWidth = this.getFontMetrics(this.getFont()).stringWidth(value) + 10;

                    // The tool label column also needs room for the 21 pixel icon area and 16
                    // pixels per logic level.
                    if (col == TOOL_COL) {  // If this is the tool label column
                        valueWidth += 21;
                        ToolSummary summary = displayedToolSummaries_.get(i);
                        valueWidth += summary.getLogicLevel() * 16;
                    }

                    if (valueWidth > currColWidth) {
                        column.setPreferredWidth(valueWidth);
                        currColWidth = valueWidth;
                    }
                }
            }
            else {
                SummaryTableDataModel_ model = (SummaryTableDataModel_)getModel();
                int numData = model.getRowCount();
                int currColWidth = minWidth;
                
                for (int i = 0; i < numData; ++i) {
                    String value = model.getStringAt(i, col);
                    int valueWidth = this.getFontMetrics(this.getFont()).stringWidth(value) + 10;
                    
                    if (col == TOOL_COL) {  // If this is the tool label column
                        valueWidth += 21;
                        ToolSummary summary = displayedToolSummaries_.get(i);
                        valueWidth += summary.getLogicLevel() * 16;
                    }
                    
                    if (valueWidth > currColWidth) {
                        column.setPreferredWidth(valueWidth);
                        currColWidth = valueWidth;
                    }
                }
            }
            
            
            Notifier.get().fireNotification(new VPMNotificationEvent(VPMNotificationEvent.SUMMARY_COLUMNS_RESIZED, this, this));
        }

        
        public JTableHeader getTableHeader()
        {
            return super.getTableHeader();
        }
    }
    
    
    // Populates the displayed Summary Table columns from displayedToolSummaries_.
    //
    private void refreshColumns()
    {
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            toolLabels_.clear();
            runCountLabels_.clear();
            failCountLabels_.clear();
            processTimeLabels_.clear();
            totalTimeLabels_.clear();            
            failCauseLabels_.clear();

            int size = displayedToolSummaries_.size();
            for (int i = 0; i < size; i++) {
                ToolSummary summary = displayedToolSummaries_.get(i);

                if (summary.isHeader()) {  // A header row
                    String name = summary.getToolName();
                    toolLabels_.add(new JLabel(name));

                    if (name != null) {
                        String labelText = Integer.toString(summary.getRunCount());
                        runCountLabels_.add(new JLabel(labelText));

                        labelText = Integer.toString(summary.getFailCount());
                        failCountLabels_.add(new JLabel(labelText));

                        labelText = Integer.toString(summary.getProcessTime());
                        processTimeLabels_.add(new JLabel(labelText));

                        // Total time -1 means no value was read, so the cell stays empty.
                        if (summary.getTotalTime() >= 0) {
                            labelText = Integer.toString(summary.getTotalTime());
                        }
                        else {
                            labelText = "";
                        }

                        totalTimeLabels_.add(new JLabel(labelText));
                    }
                    else {
                        runCountLabels_.add(new JLabel());
                        failCountLabels_.add(new JLabel());
                        processTimeLabels_.add(new JLabel());
                        totalTimeLabels_.add(new JLabel());
                    }
                }
                else { // an output port row
                    toolLabels_.add(new JLabel());
                    runCountLabels_.add(new JLabel());
                    failCountLabels_.add(new JLabel());
                    processTimeLabels_.add(new JLabel());
                    totalTimeLabels_.add(new JLabel());
                }
                // The fail cause is added regardless of whether or not this is a header row            
                failCauseLabels_.add(new JLabel(summary.getFailCause()));
            }

            SummaryTableModel_ tableModel = ((SummaryTableModel_)table_.getModel());
            ArrayList data = tableModel.getColumnData();

            // getColumnData returns the model's own list, so re-adding the label lists re-binds
            // the columns. The emulator layout leaves the timing lists out.
            data.clear();
            data.add(runCountLabels_);
            data.add(failCountLabels_);

            if (!connectedToEmulator_) {
                data.add(processTimeLabels_);
                data.add(totalTimeLabels_);
            }

            data.add(failCauseLabels_);
        }
        else {
            toolLabels_.clear();
            summaryItems_.clear();
            
            int size = displayedToolSummaries_.size();
            for (int i = 0; i < size; i++) {
                SummaryTableItem_ item = new SummaryTableItem_();
                summaryItems_.add(item);
                
                ToolSummary summary = displayedToolSummaries_.get(i);

                if (summary.isHeader()) {  // A header row
                    String name = summary.getToolName();
                    toolLabels_.add(new JLabel(name));

                    // Placeholder headers with a null name leave the item's labels empty.
                    if (name != null) {
                        item.setRunCount(Integer.toString(summary.getRunCount()));

                        item.setFailCount(Integer.toString(summary.getFailCount()));

                        item.setProcessTime(Integer.toString(summary.getProcessTime()));

                        if (summary.getTotalTime() >= 0) {
                            item.setTotalTime(Integer.toString(summary.getTotalTime()));
                        }
                    }
                }
                else {
                    toolLabels_.add(new JLabel());
                }
                // The fail cause is added regardless of whether or not this is a header row            
                item.setFailCause(summary.getFailCause()); 
            }
            
            
            ((SummaryTableDataModel_)table_.getModel()).setData(summaryItems_);    
        }
    }
    
    /**
     * Extends Vector so it can act as a row in DefaultTableModel's data vector. Its values live in
     * the label fields, not in vector elements, and each setter replaces its label.
     */
    private class SummaryTableItem_ extends Vector
    {
        private JLabel runCountLabel_ = new JLabel();
        private JLabel failCountLabel_ = new JLabel();
        private JLabel processTimeLabel_ = new JLabel();
        private JLabel totalTimeLabel_ = new JLabel();
        private JLabel failCauseLabel_ = new JLabel();
        
        SummaryTableItem_() {}
        
        public void setRunCount(String text)
        {
            runCountLabel_ = new JLabel(text);
        }
        
        public JLabel getRunCount()
        {
            return runCountLabel_;        
        }
        
        public void setFailCount(String text)
        {
            failCountLabel_ = new JLabel(text);
        }
        
        public JLabel getFailCount()
        {
            return failCountLabel_;
        }
        
        public void setProcessTime(String text)
        {
            processTimeLabel_ = new JLabel(text);
        }
        
        public JLabel getProcessTime()
        {
            return processTimeLabel_;
        }
        
        public void setTotalTime(String text)
        {
            totalTimeLabel_ = new JLabel(text);
        }
        
        public JLabel getTotalTime()
        {
            return totalTimeLabel_;
        }
        
        public void setFailCause(String text)
        {
            failCauseLabel_ = new JLabel(text);
        }
        
        public JLabel getFailCause()
        {
            return failCauseLabel_;        
        }
    }


    /**
     * Column-list model: each column is an ArrayList of JLabels. Its row count is the length of
     * runCountLabels_, which refreshColumns keeps equal to the number of displayed rows.
     */
    private class SummaryTableModel_ extends AbstractTableModel
    {
        protected ArrayList<String> columnIdentifiers_ = new ArrayList();
        protected ArrayList<ArrayList> columnData_ = new ArrayList();
        
        SummaryTableModel_() {}
        
        /**
         * Appends a column and its data list, then announces the structure change so the table
         * rebuilds its column model.
         */
        void addColumn(String name, ArrayList data)
        {
            columnIdentifiers_.add(name);
            columnData_.add(data);

            fireTableStructureChanged();
        }
        
        
        /**
         * Plain text of a cell, used by resizeColumn to measure widths. Out-of-range rows, port
         * rows and placeholder rows give an empty string.
         */
        String getStringAt(int row, int col)
        {
            String value = "";
            
            if (displayedToolSummaries_.size() > row) {
                ToolSummary summary = displayedToolSummaries_.get(row);
                if (col == TOOL_COL) {  // If this is the tool label column
                    if (summary.isHeader()) {
                        value = summary.getToolName();
                    }
                }
                else if (col == RUN_COUNT_COL) {
                    if (summary.isHeader() && summary.getToolName() != null) {
                        value = Integer.toString(summary.getRunCount());
                    }
                }
                else if (col == FAIL_COUNT_COL) {
                    if (summary.isHeader() && summary.getToolName() != null) {
                        value = Integer.toString(summary.getFailCount());
                    }
                }
                else if (col == processTimeCol_) {
                    if (summary.isHeader() && summary.getToolName() != null) {
                        value = Integer.toString(summary.getProcessTime());
                    }
                }
                else if (col == totalTimeCol_) {
                    if (summary.isHeader() && summary.getToolName() != null) {
                        if (summary.getTotalTime() >= 0) {
                            value = Integer.toString(summary.getTotalTime());
                        }
                    }
                } 
                else if (col == failCauseCol_ && summary.hasFailed()) {
                    value = summary.getFailCause();
                }
            }              

            return value;
        }
        
        
        public boolean isCellEditable(int row, int col)
        { 
            return false; 
        }


        public int getRowCount() 
        { 
            return runCountLabels_.size(); 
        }

        
        public int getColumnCount() 
        { 
            return columnIdentifiers_.size(); 
        }
        
        
        ArrayList getColumnData()
        {
            return columnData_;
        }

        
        /**
         * Returns the JLabel stored for the cell. The renderer's setValue copies its text in
         * classic mode.
         */
        public Object getValueAt(int row, int column)
        {
            if (row < runCountLabels_.size() && column < columnData_.size()) {
                ArrayList dataColumn = columnData_.get(column);
                return dataColumn.get(row);
            }
            return null;
        }
    }
    
    // DefaultTableModel
    private class SummaryTableDataModel_ extends DefaultTableModel
    {
        private Vector columnNames_;
        private Vector data_;
        /**
         * Must match the five column names added in the constructor, because getValueAt rejects
         * higher indices.
         */
        private int NUM_COLUMNS = 5;
        
        SummaryTableDataModel_()
        {
            super(new Vector(), new Vector());

            columnNames_ = new Vector();
            columnNames_.add("  " + Localizer.getString("Run_Counts_Label"));
            columnNames_.add("  " + Localizer.getString("Summary_Fail_Counts_Label"));
            columnNames_.add("  " + Localizer.getString("Summary_Process_Time_Label"));
            columnNames_.add("  " + Localizer.getString("Summary_Total_Time_Label"));
            columnNames_.add("  " + Localizer.getString("Summary_Abort_Cause_Label"));
            setColumnIdentifiers(columnNames_);
            
            // data_ is the superclass's own data vector, so rows added through setData are the
            // rows the table sees.
            data_ = getDataVector();
        }

        String getStringAt(int row, int col)
        {
            String value = "";
            
            if (displayedToolSummaries_.size() > row) {
                ToolSummary summary = displayedToolSummaries_.get(row);
                if (col == TOOL_COL) {  // If this is the tool label column
                    if (summary.isHeader()) {
                        value = summary.getToolName();
                    }
                }
                else if (col == RUN_COUNT_COL) {
                    if (summary.isHeader() && summary.getToolName() != null) {
                        value = Integer.toString(summary.getRunCount());
                    }
                }
                else if (col == FAIL_COUNT_COL) {
                    if (summary.isHeader() && summary.getToolName() != null) {
                        value = Integer.toString(summary.getFailCount());
                    }
                }
                else if (col == PROCESS_TIME_COL) {
                    if (summary.isHeader() && summary.getToolName() != null) {
                        value = Integer.toString(summary.getProcessTime());
                    }
                }
                else if (col == TOTAL_TIME_COL) {
                    if (summary.isHeader() && summary.getToolName() != null) {
                        if (summary.getTotalTime() >= 0) {
                            value = Integer.toString(summary.getTotalTime());
                        }
                    }
                } 
                else if (col == FAIL_CAUSE_COL && summary.hasFailed()) {
                    value = summary.getFailCause();
                }
            }              

            return value;
        }
        
        public boolean isCellEditable(int row, int col)
        { 
            return false; 
        }


        /**
         * The null check covers row count queries made before the constructor body has assigned
         * data_.
         */
        public int getRowCount() 
        { 
            if (data_ == null) {
                return 0;
            }
            
            return data_.size(); 
        }
        
        
        public int getColumnCount() 
        { 
            return columnNames_.size(); 
        }
        
        
        /**
         * Replaces the rows with the given items without firing an event. repaintMe fires the data
         * change afterwards.
         */
        void setData(Vector<SummaryTableItem_> data)
        {    
            data_.clear();
            Iterator<SummaryTableItem_> iter = data.iterator();
            while (iter.hasNext()) {
                data_.add(iter.next());
            }
        }

        
        /**
         * Returns the text of the item's label for the column, an empty string for unmatched
         * columns in range, or null outside the range.
         */
        public Object getValueAt(int row, int column)
        {
            String value = "";
            
            if (row < data_.size() && column < NUM_COLUMNS) {
                switch (column) {
                    case RUN_COUNT_COL:
                        value = ((SummaryTableItem_)data_.get(row)).getRunCount().getText();
                        break;
                    
                    case FAIL_COUNT_COL:
                        value = ((SummaryTableItem_)data_.get(row)).getFailCount().getText();
                        break;
                    
                    case PROCESS_TIME_COL:
                        value = ((SummaryTableItem_)data_.get(row)).getProcessTime().getText();
                        break;
                        
                    case TOTAL_TIME_COL:
                        value = ((SummaryTableItem_)data_.get(row)).getTotalTime().getText();
                        break;

                    case FAIL_CAUSE_COL:
                        value = ((SummaryTableItem_)data_.get(row)).getFailCause().getText();
                        break;
                        
                    default :
                        break;
                }
                return value;
            }
            return null;
        }
    }


    /**
     * Draws the shared cell appearance: the indented tool label with icon, right-aligned localised
     * numbers, and left-aligned fail causes.
     */
    private class SummaryCellRenderer_ extends DefaultTableCellRenderer
    {
        private JPanel markPanel_ = new JPanel();
        private JLabel markIconHolder_ = new JLabel();
        private ColoredBoxIcon roiIcon_ = new ColoredBoxIcon();
        
        SummaryCellRenderer_()
        {
             markPanel_.setBackground(Color.WHITE);
             markPanel_.setBorder(new EmptyBorder(-7, 0, -5, 0));
             ((FlowLayout)markPanel_.getLayout()).setAlignment(FlowLayout.CENTER);
             markIconHolder_.setIcon(roiIcon_);
             markIconHolder_.setBorder(new EmptyBorder(0, 0, 0, 0));
        }
        
        /**
         * The superclass call sets the text through setValue. The view column is then converted to
         * a model index so the checks below match the model's column numbers.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            
            JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            column = table.convertColumnIndexToModel(column);
        
                     
            int size = displayedToolSummaries_.size();
            
            // displayedToolSummaries_ contains a list of all the ToolSummary objects associated with current table view.
            if ((table instanceof SummaryTable_) && (size > row)) {
                ToolSummary summary = displayedToolSummaries_.get(row);
                comp.setForeground(Color.BLACK);
                if (column == TOOL_COL) {  // If this is the tool label column
                     
                    JLabel label = (JLabel)comp;    
                    // Example: level 2 gives 16 × 2 = 32 pixels plus the 3 pixel margin, so a 35
                    // pixel left border.
                    int indent = TOOL_LEVEL_INDENT;  
                    indent = indent * summary.getLogicLevel();                        
                    label.setBorder(new EmptyBorder(0, 3 + indent , 0, 3));
                
                    if (summary.isHeader()) {
                        label.setHorizontalAlignment(LEFT);
                        label.setIcon(summary.getToolIcon());
                    }
                    else {
                        label.setIcon(null);
                    }
                }
                else if (column == RUN_COUNT_COL) {
                    JLabel label = (JLabel)comp;
                    label.setBorder(new EmptyBorder(0, 0, 0, 3));
                    label.setHorizontalAlignment(RIGHT);
                    label.setIcon(null);
                    if (!summary.isHeader()) {
                        label.setText("");
                    }
                    else {
                        if (label.getText().length() > 0) {
                            // Reformats the plain number with the default locale, for example
                            // "4321" becomes "4,321" in a US English locale.
                            Integer intValue = new Integer(label.getText());
                            NumberFormat numberFormatter = NumberFormat.getNumberInstance(Locale.getDefault());
                            label.setText(numberFormatter.format(intValue));
                        }
                    }
                }
                else if (column == FAIL_COUNT_COL) {
                    JLabel label = (JLabel)comp;
                    label.setBorder(new EmptyBorder(0, 0, 0, 3));
                    label.setHorizontalAlignment(RIGHT);
                    label.setIcon(null);
                    // The fail count cell is blank for the task row as well as for port rows.
                    if (!summary.isHeader() || summary.getRunnable() instanceof Task1) {
                        label.setText("");
                    }
                    else {
                        if (label.getText().length() > 0) {
                            Integer intValue = new Integer(label.getText());
                            NumberFormat numberFormatter = NumberFormat.getNumberInstance(Locale.getDefault());
                            label.setText(numberFormatter.format(intValue));
                        }
                    }
                }
                else if (column == processTimeCol_) {
                    JLabel label = (JLabel)comp;
                    label.setBorder(new EmptyBorder(0, 0, 0, 3));
                    label.setHorizontalAlignment(RIGHT);
                    label.setIcon(null);
                    if (!summary.isHeader()) {
                        label.setText("");
                    }
                    else {
                        if (label.getText().length() > 0) {
                            Integer intValue = new Integer(label.getText());
                            NumberFormat numberFormatter = NumberFormat.getNumberInstance(Locale.getDefault());
                            label.setText(numberFormatter.format(intValue));
                        }
                    }
                }
                else if (column == totalTimeCol_) {
                    JLabel label = (JLabel)comp;
                    label.setBorder(new EmptyBorder(0, 0, 0, 3));
                    label.setHorizontalAlignment(RIGHT);
                    label.setIcon(null);
                    if (!summary.isHeader()) {
                        label.setText("");
                    }
                    else if (label.getText() != null && label.getText().length() > 0) {
                        Integer intValue = new Integer(label.getText());
                        NumberFormat numberFormatter = NumberFormat.getNumberInstance(Locale.getDefault());
                        label.setText(numberFormatter.format(intValue));
                    }
                }
                else if (column == failCauseCol_) { 
                    JLabel label = (JLabel)comp;
                    label.setBorder(new EmptyBorder(0, 3, 0, 3));
                    label.setHorizontalAlignment(LEFT);
                    label.setIcon(null);
                    // The cell is cleared first, so it shows text only when the summary reports a
                    // failure.
                    label.setText("");
                    if (summary.hasFailed()) {
                        label.setText(summary.getFailCause());                        
                    }
                }
            }
            
            return comp;
        }
        
        /**
         * Classic models supply JLabels and face-lift models supply Strings, so each mode takes
         * the text from its own value type.
         */
        protected void setValue(Object value)
        {
            if (value != null) {
                
                if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
                    if (value instanceof JLabel) {
                        JLabel label = (JLabel)value;
                        setText(label.getText());
                    }
                }
                else {
                    if (value instanceof String) {
                        setText((String)value);
                    }
                }
            }
        }
    }


    /**
     * Describes how to read one result of a batch command: either a tool status (statsItem_) or a
     * data port value. It also carries the row data derived from it, such as icon, level, ROI and
     * mark colour.
     */
    private final class BatchItem_
    {
        private boolean isImageInTask_;
        /**
         * True for tool status reads that fill run counts and times. False for data port reads
         * that give port values.
         */
        private boolean statsItem_;
        private final String portName_;
        private final DataType portType_;
        private final String toolName_;
        private final String fullToolName_;
        private final String fullPatchesName_;
        private String fullBaseName_;
        private String portDisplayName_;
        private javax.swing.Icon icon_;
        
        private boolean markable_;
        /**
         * Indent level of the row: 0 for the task, 1 for top-level tools, one more per nesting
         * level.
         */
        private int toolLogicLevel_ = 0;
        private Color markColor_ = Color.RED;
        private TaskROI roi_;
        /**
         * The runnable is held weakly, so cached batch items do not keep tools or tasks alive.
         * getRunnable then returns null.
         */
        private WeakReference<Runnable1> wrRunnable_;
        private boolean display_;

        private String toolTypeName_;
        private boolean dataTool_;
        private boolean nameLocalizable_ = true;
        /**
         * Marks the task's UsecsSinceTrigger read, which fills the task row's total time instead
         * of its status.
         */
        private boolean taskUsecsSinceTriggerStats_;
    
        BatchItem_ (boolean isImageInTask, boolean statsItem, String port,
                    DataType portType, String toolName, String fullToolName,
                    String fullPatchesName, Runnable1 runnable)
        {
            isImageInTask_ = isImageInTask;
            statsItem_ = statsItem;

            portName_ = port;
            portType_ = portType;
            toolName_ = toolName;
            fullToolName_ = fullToolName;
            fullPatchesName_ = fullPatchesName;
            
            if (null != runnable) {
                setRunnable(runnable);
            }
        }

        String getPortName()
        {
            return portName_;
        }

        DataType getPortType()
        {
            return portType_;
        }

        /**
         * Images of any of the three image data types are routed to the image list instead of a
         * port row.
         */
        boolean isPortTypeImage()
        {
            return portType_ == DataType.kImage || portType_ == DataType.kColorImage || portType_ == DataType.kGenericImage;
        }

        void setToolTypeName(String name)
        {
            toolTypeName_ = name;
        }

        String getToolTypeName()
        {
            return toolTypeName_;
        }

        void setIsDataTool(boolean dataTool)
        {
            dataTool_ = dataTool;
        }

        boolean isDataTool()
        {
            return dataTool_;
        }

        String getToolName()
        {
            return toolName_;
        }

        String getFullToolName()
        {
            return fullToolName_;
        }

        String getFullPatchesName()
        {
            return fullPatchesName_;
        }

        String getFullBaseName()
        {
            return fullBaseName_;
        }
        
        void setFullBaseName(String name)
        {
            fullBaseName_ = name;
        }

        boolean isStatsItem()
        {
            return statsItem_;
        }

        void setPortDisplayName(String name)
        {
            portDisplayName_ = name;
        }

        String getPortDisplayName()
        {
            return portDisplayName_;
        }

        void setNameLocalizable(boolean local){
            nameLocalizable_ = local;        
        }
       
        boolean isNameLocalizable() {
            return nameLocalizable_;
        }
        
        void setIcon(javax.swing.Icon icon)
        {
            icon_ = icon;
        }

        javax.swing.Icon getIcon()
        {
            return icon_;
        }

        void setMarkable(boolean markable)
        {
            markable_ = markable;
        }

        boolean isMarkable()
        {
            return markable_;
        }

        void setLogicLevel(int toolLogicLevel)
        {
            toolLogicLevel_ = toolLogicLevel;
        }

        int getLogicLevel()
        {
            return toolLogicLevel_;
        }

        void setMarkColor(Color color)
        {
            markColor_ = color;
        }

        Color getMarkColor()
        {
            return markColor_;
        }

        void setROI(TaskROI roi)
        {
            roi_ = roi;
        }

        TaskROI getROI()
        {
            return roi_;
        }
        
        void setRunnable(Runnable1 runnable)
        {
            wrRunnable_ = new WeakReference<Runnable1>(runnable);
        }

        Runnable1 getRunnable()
        {
            // Null when no runnable was set or it has been collected.
            return null != wrRunnable_ ? wrRunnable_.get() : null;
        }

        void setDisplayed(boolean display)
        {
            display_ = display;
        }

        boolean isDisplayed()
        {
            return display_;
        }
        
        void setTaskUsecsSinceTriggerStats(boolean usecs)
        {
            taskUsecsSinceTriggerStats_ = usecs;
        }

        boolean isTaskUsecsSinceTriggerStats()
        {
            return taskUsecsSinceTriggerStats_;
        }
    }
    
    
    private class UseSmallIconsChangeListener_ implements PropertyChangeListener 
    {
        /**
         * A new model is installed before buildTable, because the classic model appends columns
         * and the row height is set only in buildTable.
         */
        public void propertyChange(PropertyChangeEvent event) 
        {
            if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
                table_.setModel(new SummaryTableModel_());
            }
            else {
                table_.setModel(new SummaryTableDataModel_());
            }
            
            table_.buildTable();
        }
    }
    
    
    // Used only to gain access to the protected rendererPane
    private class SummaryTableUI_ extends BasicTableUI
    {
        /**
         * Exposes the pane that BasicTableUI creates in installUI, so it is only available after
         * setUI.
         */
        CellRendererPane getCellRendererPane()
        {
            return rendererPane;
        }
    }
    
    private class BatchItems_ extends ArrayList<BatchItem_>
    {
        BatchItems_() {}

        /**
         * Shallow copy: the items are shared, so setters called on a copied item also change the
         * cached one.
         */
        BatchItems_(BatchItems_ toCopy) { addAll(toCopy); }
    }


    private class BatchInfo_
    {
        /**
         * State the batch was built under. 0 means not yet stamped, which addRuntimePorts treats
         * as freshly built.
         */
        int programState_;
        BatchCommand batchCommand_ = new BatchCommand();
        BatchItems_ batchItems_;

        BatchInfo_()
        {
            batchItems_ = new BatchItems_();
        }
    }

    
    /**
     * Caches summary batches per task in a weak map, so entries vanish once a task is no longer
     * referenced elsewhere. activeTask_ keeps the active task's entry reachable.
     */
    private class SummaryBatchInfos extends WeakHashMap<Task1, BatchInfo_>
    {
        private Task1 activeTask_;
        
        /**
         * Also forgets the active task when it is the one removed, so getActiveInfo then returns
         * null.
         */
        void remove(Task1 task)
        {
            if (activeTask_ == task) {
                activeTask_ = null;
            }
            
            super.remove(task);
        }
        
        void remove(VisionProgram1 program)
        {
            // Removing through the key set iterator deletes the map entries without a concurrent
            // modification error.
            Set<Task1> keys = keySet();
            Iterator<Task1> iter = keys.iterator();
            while (iter.hasNext()) {
                Task1 task = iter.next();
                if (program == task.getVisionProgram()) {
                    iter.remove();
                    if (activeTask_ == task) {
                        activeTask_ = null;
                    }
                }
            }
        }
        
        // Sets the active task and returns its batch info
        BatchInfo_ setActiveTask(Task1 task) 
        {
            activeTask_ = task;
            return getActiveInfo();
        }
        
        
        /**
         * Creates an empty info for the active task if none is cached, or returns null when no
         * task is active.
         */
        BatchInfo_ getActiveInfo() 
        {
            return getInfo(activeTask_);
        }
        
        
        // Returns the batch info of the task, creating it if necessary
        BatchInfo_ getInfo(Task1 task) 
        {
            if (null == task) {
                return null;
            }
            
            BatchInfo_ info = get(task); 
            if (null == info) {
                info = new BatchInfo_();
                put(task, info);
            }
            
            return info;
        }
    }

    /**
     * Caches runtime port batches per tool or task in a weak map. Its values are built once, and
     * later changes only happen through reCreateRuntimeBatchInfo.
     */
    private class RuntimeBatchInfos extends WeakHashMap<Runnable1, BatchInfo_>
    {
        private Runnable1 currentItem_ = null;
        
        // Returns the cached batch info of the item, creating it from the
        // given ports if necessary.
        BatchInfo_ getInfo(Runnable1 item, Task1 task, ToolSetupSupport.ToolOutput ports) 
        {
            // A null item or null ports give no info, and the caller then runs the summary batch
            // alone.
            if (null == item) {
                return null;
            }

            if (null == ports) {
                return null;
            }
            
            // Built on first use and cached. Later calls return the same info even if the ports
            // passed in differ.
            BatchInfo_ info = get(item);
            if (null == info) {
                info = new BatchInfo_();
                info = createRuntimeBatchInfo(info, item, task, ports);
                put(item, info);
            }
            
            currentItem_ = item;

            return info;
        }
        
        
        /**
         * Can return null if the current runnable's entry has been dropped from the weak map.
         */
        BatchInfo_ getCurrentInfo()
        {
            if (null == currentItem_) {
                return null;
            }

            return get(currentItem_);
        }


        void remove(VisionProgram1 program)
        {
            Set<Runnable1> keys = keySet();
            Iterator<Runnable1> iter = keys.iterator();
            while (iter.hasNext()) {
                Runnable1 runnable = iter.next();
                
                // Matches by identity of the vision program, like the summary cache does for
                // tasks.
                if (program == runnable.getVisionProgram()) {
                    iter.remove();
                    if (currentItem_ == runnable) {
                        currentItem_ = null;
                    }
                }
            }
        }
    }
}
