/*
 * Builds the batch commands that fetch runtime values for the Run panel's Display and Summary
 * tabs, and colors the ROIs drawn from those values. Each rebuild clears that tab's BatchItem
 * vector, creates a fresh BatchCommand, and fills it first with task entries and then with tool
 * entries. It then records the device state, marks the batch current and the run items stale, and
 * sets needToInitROIs_. The display task portion walks the first Image In task and then every task
 * of every vision program and composite tool. It adds each port, statistic and action marked for
 * the run display, and attaches a TaskROI to ROI and plane ports. setROIColor later reads boolean
 * results back from the current command, with toolOutputs_ and toolSuccessPorts_ choosing how a
 * port's ROI is colored.
 */
package zaltavio;
import common.NotificationListener;
import common.TalkCallback;
import framework.PropertyReference;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JSplitPane;

import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
import vdcomm.PortDescription;
import vdcomm.Tool;
import vdcomm.WTBase;
import vdcomm.WTBoolean;
import vdcomm.WTBooleanList;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Task1;
import vdi.ToolType;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTCorrelationModel;
import vdi.VTEnumeratedInteger;
import vdi.VTGreyScaleTemplateModel;
import vdi.VTMultiResContourModel;
import vdi.VTOrigin;
import vdi.VTOriginList;
import vdi.VTPlane;
import vdi.VTPortAddress;
import vdi.VTROI;
import vdi.VTTriggerEvent;
import vdi.VisionDevice1;
import vdi.VisionProgram1;
import vdi.swing.Property;
import vdm.DataType;
import vdm.ErrorTypeHolder;
import zenriria.TaskROI;
import zenriria.ToolSetupSupport;

/**
 * This class implements the Run panel component.
 */
public class RunPanel extends JSplitPane implements NotificationListener, TalkCallback
{
    /**
     * Supplies the wait cursor display and the Communicator through which the device, tasks and
     * programs are reached.
     */
    private VPM vpm_;
    /**
     * Receives the Image In task, or null, through initThumbnails on every display rebuild.
     */
    private RuntimeDisplayComponent runtimeRightPanel_;
    /**
     * Describes each entry requested on the Display tab; rebuildDisplayBatchCommand clears it,
     * never replaces it, so any holder of this reference sees the new contents.
     */
    private Vector<BatchItem> displayTabBatchItems_; 
    /**
     * Replaced by a new instance on every display rebuild, so any reference taken earlier points
     * at the old request set.
     */
    private BatchCommand displayTabBatchCommand_;
    private Vector<BatchItem> summaryTabBatchItems_; 
    private BatchCommand summaryTabBatchCommand_;
    /**
     * First task triggered by the Image In event, or null when there is none or no device is
     * connected.
     */
    private Task1 displayTabImageInTask_;
    /**
     * Full port name of the form "<task full name>:Image"; null under the same conditions as the
     * task.
     */
    private String displayTabImageInTaskImagePortName_;
    /**
     * Copied from the Image In task chunk only when that chunk exists; otherwise the earlier value
     * stays.
     */
    private boolean showFailBorder_;
    private boolean showFailedBorderOnly_;
    /**
     * Keyed by tool type name; a missing entry makes setROIColor treat the port as state 1 and
     * fall back to the fixed pass and fail colors.
     */
    private Hashtable<String,ToolSetupSupport.ToolOutput> toolOutputs_;
    /**
     * Maps a tool type name to the name of its boolean output that setROIColor reads as the tool's
     * pass result.
     */
    private Hashtable<String,String> toolSuccessPorts_;
    /**
     * Set true after every rebuild of either tab, because the items holding the ROIs have just
     * been replaced.
     */
    private boolean needToInitROIs_ = true;

    /**
     * Device state captured when the display batch was last built; null if no device was present
     * then.
     */
    private VisionDevice1.DeviceState displayBatchDeviceState_;
    /**
     * Cleared by a display rebuild.
     */
    private boolean displayBatchOutOfDate_;
    /**
     * Set by a display rebuild so the run items get rebuilt against the new batch.
     */
    private boolean displayRunitemsOutOfDate_;
    /**
     * Same roles as the three display fields above, for the Summary tab.
     */
    private VisionDevice1.DeviceState summaryBatchDeviceState_;
    private boolean summaryBatchOutOfDate_;
    private boolean summaryRunitemsOutOfDate_;

   

    /**
     * Hides or colors one ROI from its item's port state. States 0 and 1 are treated alike, 2
     * reads the tool's success port, 3 uses the port's own data state, and 4 installs a boolean
     * state list. Items without a tool type name only recolor Task1 ROIs; other ROIs are left
     * unchanged.
     */
    private void setROIColor(TaskROI roi, BatchItem batchItem, 
                             boolean toolExecuted, boolean isOutput)
    {
        // Boolean results are read from this command, so nothing is changed when none exists.
        BatchCommand batchCommand = getBatchCommand();
        if (null == batchCommand) return;

        // An output of a tool that did not run is hidden instead of colored.
        if (!toolExecuted && isOutput)
            roi.setDisplay(false);
        else {
            // One holder serves every getData call below; each call's result is checked through it
            // right after.
            ErrorTypeHolder eth = new ErrorTypeHolder();
            if (batchItem.toolTypeName_ != null) {
                roi.setDisplay(true);
                // Stays 1 when toolOutputs_ has no entry, so states 2, 3 and 4 are reached only
                // with a non-null toolOutput.
                int state = 1;
                ToolSetupSupport.ToolOutput toolOutput = toolOutputs_.get(batchItem.toolTypeName_);
                // The port state is looked up by the short port name, not the full "tool:port"
                // path.
                if (toolOutput != null)
                    state = toolOutput.getPortState(batchItem.shortPortName_);
                // State 0 gets the same handling as state 1.
                if (state == 0)
                    state = 1;
                // State 3 decides pass or fail from the port's data state alone, without reading
                // the batch.
                if (state == 3) {
                    if (toolOutput.getPortDataState(batchItem.shortPortName_))
                        roi.setColor(toolOutput.getPassColor(batchItem.shortPortName_));
                    else
                        roi.setColor(toolOutput.getFailColor(batchItem.shortPortName_));
                    // Marks the ROI as showing a status, as do the state 2, state 4 and
                    // output-of-state-1 branches.
                    roi.setStatusPort(true);
                } else if (state == 2) {
                    // Defaults to fail: a tool that did not run, a read error or a null result all
                    // give the fail color. State 1 below defaults to pass instead.
                    boolean passed = false;
                    if (toolExecuted) {
                        // Success data is fetched by the key "<tool name>:<success port>", built
                        // from the tool instance name and the port name registered for its tool
                        // type.
                        String portName = toolSuccessPorts_.get(batchItem.toolTypeName_);
                        // A single boolean value is requested from the command's results.
                        WTBoolean wtBoolean = (WTBoolean)batchCommand.getData(
                            batchItem.toolName_ + ":" + portName, DataType.kBoolean, 1, eth);
                        // Only a read without error and a true value counts as a pass.
                        if (ErrorChecker.notError(eth) && wtBoolean != null && wtBoolean.getVal())
                            passed = true;
                    }
                    // Both colors come from the port's ToolOutput entry.
                    if (passed)
                        roi.setColor(toolOutput.getPassColor(batchItem.shortPortName_));
                    else
                        roi.setColor(toolOutput.getFailColor(batchItem.shortPortName_));
                    roi.setStatusPort(true);
                } else if (state == 4) {
                    // State 4 sets both colors and a per-element state list so that each element
                    // of the ROI can be drawn in its own color.
                    roi.setTrueStateColor(toolOutput.getPassColor(batchItem.shortPortName_));
                    roi.setFalseStateColor(toolOutput.getFailColor(batchItem.shortPortName_));
                    roi.setStatusPort(true);
                    // Set to null here, it is always assigned one of the two arrays below before
                    // use.
                    boolean[] tolList = null;
                    // Reads the boolean list from the state list port named on the item.
                    WTBase wtBaseStateList = batchCommand.getData(
                        batchItem.toolName_ + ":" + batchItem.stateListPortName_, 
                        DataType.kBooleanList, 1, eth);
                    // An error, a null result or another type gives an empty array, so
                    // setStateList never receives null.
                    if (ErrorChecker.notError(eth) && wtBaseStateList != null && 
                        wtBaseStateList instanceof WTBooleanList)
                        tolList = ((WTBooleanList)wtBaseStateList).getList();
                    else
                        tolList = new boolean[0];
                    // The ROI receives the list read for this item, or the empty array.
                    roi.setStateList(tolList);
                } else if (state == 1) {
                    // The tests run in order: an origin input, then any contour, correlation or
                    // grey-scale model, then any other input, and last an output, which is colored
                    // by pass or fail. An origin output therefore falls through to the pass and
                    // fail test.
                    Color color = null;
                    // The class of the ROI's own value picks the color group.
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
                        // Defaults to pass: a tool that did not run or a failed read still draws
                        // the pass color; only a successful read of false gives fail.
                        boolean passed = true;
                        if (toolExecuted) {
                            String portName = toolSuccessPorts_.get(batchItem.toolTypeName_);
                            WTBoolean wtBoolean = (WTBoolean)batchCommand.getData(
                                batchItem.toolName_ + ":" + portName, DataType.kBoolean, 1, eth);
                            if (ErrorChecker.notError(eth) && wtBoolean != null && !wtBoolean.getVal())
                                passed = false;
                        }
                        // With no ToolOutput entry, the fixed passing and failing colors are used.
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
                        // Only the output case marks a status port; input and model ROIs stay
                        // plain.
                        roi.setStatusPort(true);
                    }
                    // Every state-1 case sets a color, so this is never null.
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
        // Shown here and cleared at the end, so the wait display covers the whole rebuild.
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
        // Marks the run items stale because they still describe the old batch.
        displayRunitemsOutOfDate_ = true;
        // The device state is kept with the batch; with no device it is recorded as null.
        VisionDevice1 device = vpm_.getCommunicator().getVisionDevice();
        if (device != null)
            displayBatchDeviceState_ = device.getDeviceState();
        else
            displayBatchDeviceState_ = null;

        // The items holding the ROIs were just replaced, so the ROIs must be set up again.
        needToInitROIs_ = true;
        // Turns off the wait display that was turned on at the start.
        vpm_.showWaitDisplay(false);
    }

    /**
     * Build the batch command associated with the left tree
     * on the Summary tab. For each of the nodes in the tree
     * add the appropriate code to the BatchCommand.
     */
    private synchronized void rebuildSummaryBatchCommand()
    {
        // Shown here and cleared at the end, as for the Display tab.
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

        // The Summary rebuild keeps its own flags, so rebuilding one tab leaves the other tab's
        // state unchanged.
        summaryBatchOutOfDate_ = false;
        // Marks the summary run items stale because they still describe the old batch.
        summaryRunitemsOutOfDate_ = true;
        // With no device the recorded state is null.
        VisionDevice1 device = vpm_.getCommunicator().getVisionDevice();
        if (device != null)
            summaryBatchDeviceState_ = device.getDeviceState();
        else
            summaryBatchDeviceState_ = null;

        // Shares the flag with the display rebuild, so a rebuild of either tab sets it.
        needToInitROIs_ = true;
        // Turns off the wait display that was turned on at the start.
        vpm_.showWaitDisplay(false);
    }

    /**
     * Adds items to the batch command & the BatchItems list 
     * for the Task part of a batch command.
     */
    private void rebuildTaskPortionDisplayBatchCmd()
    {
        // Shared by the getInputs and getOutputs calls of every task; each call is checked right
        // after it.
        ErrorTypeHolder eth = new ErrorTypeHolder();

        // Reset first so a task from an earlier rebuild is not kept when no device or no Image In
        // task is found.
        displayTabImageInTask_ = null;
        displayTabImageInTaskImagePortName_ = null;
        String imageInTaskFullName = null;

        Communicator communicator = vpm_.getCommunicator();
        VisionDevice1 visionDevice = communicator.getVisionDevice();
        // Without a device the thumbnails are cleared and nothing is added, so the display batch
        // stays empty.
        if (visionDevice == null)
        {
            // Null clears the thumbnails.
            runtimeRightPanel_.initThumbnails(null);
            // Skips all program and task processing.
            return;
        }

        // Only the first Image In task is used when there are several.
        ArrayList<Task1> tasks = communicator.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
        if (!tasks.isEmpty())
            displayTabImageInTask_ = tasks.get(0); // Find first Image In.

        // Called even when no Image In task exists; null is then passed.
        runtimeRightPanel_.initThumbnails( displayTabImageInTask_ ); // Send in an Image In task.
        
        // With no Image In task, no image fetch is added and the border flags are not touched.
        if (displayTabImageInTask_ != null)
        {
            // Kept so the per-task loop can spot the Image In task by its full name.
            imageInTaskFullName = displayTabImageInTask_.getFullName();
            // Put in the Image port for Image In task.
            displayTabImageInTaskImagePortName_ = imageInTaskFullName + ":Image";
            // The image is the first request, with its item added right after so the command and
            // item positions match.
            displayTabBatchCommand_.addGetDataCommand(displayTabImageInTaskImagePortName_,
                                                      DataType.kGenericImage);
            // An image item has no label.
            BatchItem item = new BatchItem(displayTabImageInTaskImagePortName_, 
                                       DataType.kGenericImage, null);
            // Added right after its request so the two lists stay in step.
            displayTabBatchItems_.add(item);
            
            // The fail port and the border flags come from this chunk.
            Task1.TaskChunk taskChunk = displayTabImageInTask_.getTaskChunk();
            // Without a chunk the fail port and border flags are skipped.
            if (null != taskChunk)
            {
                // The part fail status is optional; it is requested only when the chunk names a
                // fail port.
                String failPort = taskChunk.getValidPartFailPortFullname();
                if (null != failPort)
                {
                    // The fail port is read as a single boolean.
                    displayTabBatchCommand_.addGetDataCommand(failPort, DataType.kBoolean);
                    item = new BatchItem(failPort, DataType.kBoolean, null);
                    // Marks this item as the part fail result rather than an ordinary port value.
                    item.isPartFailStatus_ = true;
                    displayTabBatchItems_.add(item);
                }
                // The border flags are read only when the chunk exists.
                showFailBorder_ = taskChunk.getPartFailShowBorder();
                showFailedBorderOnly_ = taskChunk.getPartFailShowFailBorder();
            }
        }
        
        // Find all Vision Programs, including Composite Tools.
        VisionProgram1[] programs = communicator.getVisionProgramsAndCompositeTools();

        // For each vision program, build batch command.
        for (int p = 0; p<programs.length; p++)
        {
            // Each vision program or composite tool is processed in turn.
            VisionProgram1 visionProgram = programs[p];
            // Reused for every item built for this program.
            BatchItem item = null;

            // Find all task references for this vision program.
            Task1.Reference[] taskRefs = visionProgram.getTaskReferences();

            // For each task, check for "selected" properties.
            for (int t=0; t<taskRefs.length; t++)
            {
                // Every task reference of the program is handled in turn.
                Task1 task = taskRefs[t].getTask();
                // The full name prefixes every port path; the short name prefixes the default
                // output, statistic and action labels.
                String taskFullName = task.getFullName();
                // Short name used in default labels.
                String taskName = task.getName();

                // See if this task has a "Tool Origin" property.
                PropertyReference[] taskProperties = task.getPropertyReferences();
                // True only when the task has a top-level property (no parent) named "Tool Origin"
                // whose value is a VTOrigin. It decides whether each ROI gets an origin fetch.
                boolean foundToolOrigin = false;
                // Properties for this task.
                for (int i=0; i<taskProperties.length; i++)
                {
                    // Each property reference is wrapped to read its value, name and parent.
                    Property property = new Property(taskProperties[i]);
                    if ((property.getValue() instanceof VTOrigin) &&
                        (property.getName().equals("Tool Origin")) && 
                        (property.getParent() == null))
                    {
                        // The scan stops at the first match.
                        foundToolOrigin = true;
                        // One match is enough.
                        break;
                    }
                }

                // A task without a port chunk gets no port, run count or process time items, but
                // its actions are still examined below.
                Runnable1.PortChunk portChunk = task.getPortChunk();

                // Only the first item added for a task gets the tool icon and jump path, until
                // this flag is set.
                boolean foundTaskItem = false; 
                // Makes sure each task gets only one ROI status request, however many ROI ports it
                // shows.
                boolean foundTaskROI = false; 
                if (portChunk != null)
                {
                    // Ports are listed from the actual tool.
                    Tool vdcommTool = task.getVdcommActualTool();
                    // A failed query sets that list to null, so only that direction is skipped.
                    PortDescription[] inports = vdcommTool.getInputs(eth);
                    if (ErrorChecker.notOK(eth)) inports = null;
                    PortDescription[] outports = vdcommTool.getOutputs(eth);
                    if (ErrorChecker.notOK(eth)) outports = null;
                    // The chunk is passed the current port lists, which may be null, before its
                    // display settings are read.
                    portChunk.cleanupPorts(inports, outports);
                    // With a null list, no inputs are shown for this task.
                    if (inports != null)
                    {
                        // For each input for this task.
                        for (int i=0; i<inports.length; i++)
                        {
                            // Every input is checked against the chunk's display settings.
                            PortDescription port = inports[i];
                            String portName = port.getName();
                            DataType portDataType = port.getType();
                            // Port addresses take the form "<task full name>:<port>".
                            VTPortAddress vtPort = new VTPortAddress(taskFullName + ":" + portName);

                            // The Image input is never listed here; the image comes from the Image
                            // In task's request.
                            if (!portName.equals("Image"))
                            {
                                // Only ports marked to show on the run display are added.
                                boolean selected = portChunk.isShowOnRunDisplay(portName);
                                if (selected)
                                {
                                    // The read-only flag is copied to the item.
                                    boolean readOnly = portChunk.isReadOnlyInputOnDisplay(portName);
                                    // A label set in the chunk takes precedence.
                                    String label = portChunk.getRunDisplayLabel(portName);
                                    // Default input labels use the task's full name, while default
                                    // output labels below use its short name.
                                    if (label == null) 
                                    {
                                        // Alternate Port Names
                                        label = taskFullName + ": " + vtPort.getLocalizedPortName();
                                    }
        
                                    // The item's port is the full port path.
                                    item = new BatchItem(taskFullName + ":" + portName,
                                                         portDataType, label);
                                    // Copied from the chunk's setting for this input.
                                    item.isReadOnlyInput_ = readOnly;

                                    // A sample value of the port's type is made only to test its
                                    // class.
                                    VTBase vtBase = VTBase.createFromDataType(portDataType);
                                    // Only ROI and plane ports get ROI handling.
                                    if ((vtBase instanceof VTROI) || (vtBase instanceof VTPlane))
                                    {
                                        // Origin lists get no status request and no TaskROI.
                                        if (!(vtBase instanceof VTOriginList))
                                        {
                                            // The first ROI port of a task adds one tool status
                                            // request and one item. Its empty statsItemName_ marks
                                            // that status as fetched, and it goes in ahead of the
                                            // port's own item.
                                            if (!foundTaskROI)
                                            {
                                                // Requests the task's status rather than port data.
                                                displayTabBatchCommand_.addGetToolStatusCommand(taskFullName);
                                                // The status item holds an integer and has no label.
                                                BatchItem taskitem = new BatchItem(taskFullName, DataType.kInteger, null);
                                                // The empty name shows that the status was fetched
                                                // for the task's ROIs.
                                                taskitem.statsItemName_ = ""; // indicate we got the status
                                                // Added before the port's own item.
                                                displayTabBatchItems_.add(taskitem);
                                                // Later ROI ports of this task skip the status
                                                // request.
                                                foundTaskROI = true;
                                            }
                                            // A "Perpendicular ROI Origin" origin gets no TaskROI.
                                            boolean undisplayableOrigin = false;
                                            if ((vtBase instanceof VTOrigin) &&
                                                (portName.equals("Perpendicular ROI Origin")))
                                                undisplayableOrigin = true;
                                            // A TaskROI is attached only when the type test holds
                                            // and the origin is not the perpendicular one.
                                            if ((VTBase.getType() instanceof VDIValueType) && !(undisplayableOrigin))
                                            {
                                                // Stays null when the ROI is not placed relative to
                                                // the tool origin.
                                                String originPortFullName = null;
                                                // An ROI port of a task with a tool origin also
                                                // fetches "<task>:Tool Origin", unless the port is
                                                // that origin itself.
                                                if (foundToolOrigin && !portName.equals("Tool Origin"))
                                                {
                                                    // The origin's port path.
                                                    originPortFullName = taskFullName + ":Tool Origin";
                                                    // The origin is read as an origin value.
                                                    displayTabBatchCommand_.addGetDataCommand(originPortFullName,
                                                                                              DataType.kOrigin);
                                                }
                                                // The TaskROI is built from the origin path
                                                // (possibly null), the origin port name, this port's
                                                // name and the sample value, drawn in red.
                                                TaskROI markROI = new TaskROI(originPortFullName, "Tool Origin",
                                                                              portName, vtBase, Color.RED);
                                                // The task is stored as the runnable, which lets
                                                // setROIColor's fallback give it the passing color.
                                                markROI.setRunnable(task);
                                                // The item holds the ROI for later coloring and
                                                // display.
                                                item.taskROI_ = markROI;
                                            }
                                        }
                                    }
                                    // If this is an enumerated integer, save the list of enumers.
                                    if ((portDataType == DataType.kInteger) && (vtBase instanceof VTEnumeratedInteger))
                                    {
                                        // Names of the enumerated values.
                                        String[] names = ((VTEnumeratedInteger)vtBase).getLegalValues();
                                        // A null or empty name list leaves enumNames_ unset.
                                        if (names != null && names.length > 0)
                                            item.enumNames_ = names;
                                    }
                                    
                                    // Is this port patched?
                                    PropertyReference propRef = task.getProperty(portName);
                                    // Only an existing property is checked for patching.
                                    if (propRef != null) {
                                        // The property is cast to Port1 to test whether it is
                                        // patched.
                                        Port1 port1 = (Port1)(propRef.getProperty());
                                        // Sets the patched flag.
                                        if (port1.isPatched())
                                            item.isPatched_ = true;
                                    }

                                    // The first shown item of the task carries the tool's small
                                    // icon and a jump path of the task's full name.
                                    if (!foundTaskItem)
                                    {
                                        // The icon comes from the task's tool type.
                                        ToolType toolType = task.getType();
                                        item.icon_ = toolType.getSmallIcon();
                                        item.jumpPath_ = taskFullName;
                                        foundTaskItem = true;
                                    }
                                    // Input items record their task; output items below do not.
                                    item.runnable_ = task;
                                    // The item is added before its data request.
                                    displayTabBatchItems_.add(item);
                                    // The port's own data request comes after any status or origin
                                    // request added above.
                                    displayTabBatchCommand_.addGetDataCommand(taskFullName + ":" + portName,
                                                                          portDataType);
                                }
                            }
                        }
                    }
                    // With a null list, no outputs are shown for this task.
                    if (outports != null)
                    {
                        // For each output for this task.
                        for (int i=0; i<outports.length; i++)
                        {
                            // Every output is checked against the chunk's display settings.
                            PortDescription port = outports[i];
                            String portName = port.getName();
        
                            // Unlike inputs, an output named Image is not excluded.
                            boolean selected = portChunk.isShowOnRunDisplay(portName);
                            if (selected)
                            {
                                // A label set in the chunk takes precedence.
                                String label = portChunk.getRunDisplayLabel(portName);
                                // Default output labels use the short task name.
                                if (label == null) 
                                {
                                    // Used only to get the localized port name.
                                    VTPortAddress vtPort = new VTPortAddress(taskFullName + ":" + portName);
                                    // Alternate Port Names
                                    label = taskName + ": " + vtPort.getLocalizedPortName();
                                }

                                // The output's data type.
                                DataType portDataType = port.getType();
                                // The item's port is the full port path.
                                item = new BatchItem(taskFullName + ":" + portName, 
                                                     portDataType, label);
                                // Tells setROIColor to use the output coloring and to hide the ROI
                                // when the tool did not run.
                                item.isOutput_ = true;

                                // A sample value of the port's type is made only to test its
                                // class.
                                VTBase vtBase = VTBase.createFromDataType(portDataType);
                                // The same ROI handling as for inputs: at most one status request
                                // per task, and an optional origin request.
                                if ((vtBase instanceof VTROI) || (vtBase instanceof VTPlane))
                                {
                                    if (!(vtBase instanceof VTOriginList))
                                    {
                                        // The status request is added only once per task.
                                        if (!foundTaskROI)
                                        {
                                            // Requests the task's status.
                                            displayTabBatchCommand_.addGetToolStatusCommand(taskFullName);
                                            // The status item holds an integer and has no label.
                                            BatchItem taskitem = new BatchItem(taskFullName, DataType.kInteger, null);
                                            // The empty name shows that the status was fetched.
                                            taskitem.statsItemName_ = ""; // indicate we got the status
                                            // Added before the port's own item.
                                            displayTabBatchItems_.add(taskitem);
                                            // Later ROI ports of this task skip the status
                                            // request.
                                            foundTaskROI = true;
                                        }
                                        // A "Perpendicular ROI Origin" origin gets no TaskROI.
                                        boolean undisplayableOrigin = false;
                                        if ((vtBase instanceof VTOrigin) && (portName.equals("Perpendicular ROI Origin")))
                                            undisplayableOrigin = true;
                                        // A TaskROI is attached only when the type test holds and
                                        // the origin is not the perpendicular one.
                                        if ((VTBase.getType() instanceof VDIValueType) && !(undisplayableOrigin))
                                        {
                                            // Stays null when there is no tool origin to follow.
                                            String originPortFullName = null;
                                            // The origin is fetched unless this port is the origin
                                            // itself.
                                            if (foundToolOrigin && !portName.equals("Tool Origin"))
                                            {
                                                // The origin's port path.
                                                originPortFullName = taskFullName + ":Tool Origin";
                                                // The origin is read as an origin value.
                                                displayTabBatchCommand_.addGetDataCommand(originPortFullName,
                                                                                          DataType.kOrigin);
                                            }
                                            // Built the same way as for inputs, drawn in red.
                                            TaskROI markROI = new TaskROI(originPortFullName, "Tool Origin", 
                                                                          portName, vtBase, Color.RED);
                                            // The task is stored as the runnable.
                                            markROI.setRunnable(task);
                                            // The item holds the ROI for later coloring and
                                            // display.
                                            item.taskROI_ = markROI;
                                        }
                                    }
                                }

                                // The icon and jump path are given only if no earlier item of this
                                // task has them.
                                if (!foundTaskItem)
                                {
                                    // The icon comes from the task's tool type.
                                    ToolType toolType = task.getType();
                                    item.icon_ = toolType.getSmallIcon();
                                    item.jumpPath_ = taskFullName;
                                    foundTaskItem = true;
                                }
                                // The item is added before its data request.
                                displayTabBatchItems_.add(item);
                                // The output's data request.
                                displayTabBatchCommand_.addGetDataCommand(taskFullName + ":" + portName,
                                                                      portDataType);
                            }
                        }
                    }
                }
                
                // Check for run counts output
                String outportName = "Run Counts";
                // Run counts and process time are statistics, so they are checked only when a port
                // chunk exists.
                if (portChunk != null) {
                    // Only tasks whose chunk has a "Run Counts" port are considered.
                    if (portChunk.containsPort(outportName))
                    {
                        // It must also be marked for the run display.
                        boolean selected = portChunk.isShowOnRunDisplay(outportName);
                        if (selected)
                        {
                            // A label set in the chunk takes precedence.
                            String label = portChunk.getRunDisplayLabel(outportName);
                            // The default label is the task name plus a localized suffix.
                            if (label == null) 
                                label = taskName + ": " + Localizer.getString("Run_Counts_Label");
        
                            // Each shown statistic adds its own status request, so one task can
                            // issue up to three: one for ROIs, one for run counts and one for
                            // process time.
                            displayTabBatchCommand_.addGetToolStatusCommand(taskFullName);
                            // The item's port is the task's full name, not a port path.
                            item = new BatchItem(taskFullName, DataType.kInteger, label);
                            // Tells the item which statistic of the status to show.
                            item.statsItemName_ = outportName;
                            // Marked as an output.
                            item.isOutput_ = true;
                            // The icon and jump path are given only if no earlier item of this
                            // task has them.
                            if (!foundTaskItem)
                            {
                                // The icon comes from the task's tool type.
                                ToolType toolType = task.getType();
                                item.icon_ = toolType.getSmallIcon();
                                item.jumpPath_ = taskFullName;
                                foundTaskItem = true;
                            }
                            // The statistic item is added.
                            displayTabBatchItems_.add(item);
                        }
                    }
                    
                    // Check for process time output
                    outportName = "Process Time";
                    // Only tasks whose chunk has a "Process Time" port are considered.
                    if (portChunk.containsPort(outportName))
                    {
                        // It must also be marked for the run display.
                        boolean selected = portChunk.isShowOnRunDisplay(outportName);
                        if (selected)
                        {
                            // A label set in the chunk takes precedence.
                            String label = portChunk.getRunDisplayLabel(outportName);
                            // The default label is the task name plus a localized suffix.
                            if (label == null) 
                                label = taskName + ": " + Localizer.getString("Process_Time_Label");
        
                            // Adds its own status request, as for run counts.
                            displayTabBatchCommand_.addGetToolStatusCommand(taskFullName);
                            // The item's port is the task's full name.
                            item = new BatchItem(taskFullName, DataType.kInteger, label);
                            // Tells the item which statistic to show.
                            item.statsItemName_ = outportName;
                            // Marked as an output.
                            item.isOutput_ = true;
                            // The icon and jump path are given only if no earlier item of this
                            // task has them.
                            if (!foundTaskItem)
                            {
                                // The icon comes from the task's tool type.
                                ToolType toolType = task.getType();
                                item.icon_ = toolType.getSmallIcon();
                                item.jumpPath_ = taskFullName;
                                foundTaskItem = true;
                            }
                            // The statistic item is added.
                            displayTabBatchItems_.add(item);
                        }
                    }
                }

                // Check for action
                Runnable1.ToolActionChunk actionChunk = task.getToolActionChunk();
                // Actions are checked even for tasks without a port chunk.
                if (actionChunk != null)
                {
                    // Each action is checked against the chunk's display settings.
                    String[] actions = actionChunk.getActions();
                    for (int a=0; a<actions.length; a++)
                    {
                        // Only actions marked for the run display are added.
                        if (actionChunk.isShowOnRunDisplay(actions[a]))
                        {
                            // A label set in the chunk takes precedence.
                            String label = actionChunk.getRunDisplayLabel(actions[a]);
                            // Records whether a default label was applied.
                            boolean useDefaultName = false;
                            // Without a set label, only Reset, Run and Train get a default label.
                            if (label == null)
                            {
                                // An action with any other name keeps a null label while
                                // useDefaultName_ is still set.
                                if (actions[a].equals("Reset"))
                                    label = taskName + ": " + Localizer.getString("Reset");
                                else if (actions[a].equals("Run"))
                                    label = taskName + ": " + Localizer.getString("Run");
                                else if (actions[a].equals("Train"))
                                    label = taskName + ": " + Localizer.getString("Train");

                                // Set whenever no label was configured, even if no default was
                                // found.
                                useDefaultName = true;
                            }

                            // An action item uses the action name as its port and has no data
                            // type, and no batch request is added for it.
                            item = new BatchItem(actions[a], null, label);
                            // Copied onto the item.
                            item.useDefaultName_ = useDefaultName;
                            // Marks the item as an action.
                            item.isAction_ = true;
                            // The task is stored so the action can be tied to it.
                            item.runnable_ = task;

                            // This does not set foundTaskItem, so when the task has no earlier
                            // item, every shown action gets the icon and jump path.
                            if (!foundTaskItem)
                            {
                                // The icon comes from the task's tool type.
                                ToolType toolType = task.getType();
                                item.icon_ = toolType.getSmallIcon();
                                item.jumpPath_ = taskFullName;
                            }
                            // The action item is added.
                            displayTabBatchItems_.add(item);
                        }
                    }
                }

                // If this is the Image In task, add a status request.
                if (taskFullName.equals(imageInTaskFullName))
                {
                    // The Image In task always gets a status request. Its stat name is whatever
                    // outportName holds now: "Process Time" if the task had a port chunk,
                    // otherwise "Run Counts".
                    displayTabBatchCommand_.addGetToolStatusCommand(taskFullName);
                    // The status item holds an integer and has no label.
                    item = new BatchItem(taskFullName, DataType.kInteger, null);
                    // Takes the current value of outportName.
                    item.statsItemName_ = outportName;
                    // The status item is added.
                    displayTabBatchItems_.add(item);
                }
            }
        }
    }

}
