/*
 * Builds the request batch and the matching display rows for a run-time summary view. It takes the
 * first task triggered by an incoming image, queues a request for that task's image and its
 * optional part-fail flag, and hands the task to the right panel's thumbnails. When summary ROIs
 * are enabled, it then walks every task of every program returned by the communicator. For each
 * port flagged for run display it adds a row, and ROI or plane ports also get tool-status and
 * origin requests plus a red TaskROI overlay. Everything is appended to summaryTabBatchCommand_
 * and summaryTabBatchItems_, so both must exist before the build runs.
 */
package zaltavio;
import common.NotificationListener;
import common.TalkCallback;
import framework.PropertyReference;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JSplitPane;

import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
import vdcomm.PortDescription;
import vdcomm.Tool;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Task1;
import vdi.ToolType;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTEnumeratedInteger;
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

public class RunPanel extends JSplitPane implements NotificationListener, TalkCallback
{
    /**
     * Supplies the communicator that gives access to the vision device, tasks and programs.
     */
    private VPM vpm_;
    /**
     * Gets its thumbnails set up from the chosen image-in task, or cleared with null when there is
     * no device.
     */
    private RuntimeDisplayComponent runtimeRightPanel_;

    /**
     * Rows and status entries in the order the build appends them; not every row has its own
     * get-data command in summaryTabBatchCommand_.
     */
    private Vector<BatchItem> summaryTabBatchItems_;
    /**
     * Collects the get-data and tool-status requests queued by the build; the build only appends
     * to it.
     */
    private BatchCommand summaryTabBatchCommand_;
    /**
     * First task returned for the image-in trigger, or null when there is none or no device is
     * connected.
     */
    private Task1 summaryTabImageInTask_;
    private String summaryTabImageInTaskImagePortName_;
    private boolean showFailedBorderOnly_;
    /**
     * Both part-fail flags are copied from the image-in task's chunk and keep their earlier values
     * when that task has no chunk.
     */
    private boolean showFailBorder_;

    /**
     * Defaults to false, which stops the build after the image-in section so no per-task rows are
     * produced.
     */
    private boolean showSummaryROIs_ = false;
    /**
     * Appends image, part-fail, per-port and process-time requests for the current device, and
     * leaves the batch untouched when no device is present.
     */
    private void rebuildTaskPortionSummaryBatchCmd()
    {
        // One error holder serves both the input and output queries, so each result is checked
        // right after its call.
        ErrorTypeHolder eth = new ErrorTypeHolder();

        // The image-in fields are reset first so a task from an earlier build does not survive
        // when none is found now.
        summaryTabImageInTask_ = null;
        summaryTabImageInTaskImagePortName_ = null;
        String imageInTaskFullName = null;

        Communicator communicator = vpm_.getCommunicator();

        VisionDevice1 visionDevice = communicator.getVisionDevice();
        if (visionDevice == null)
        {
            // With no device the thumbnails are cleared and nothing is queued.
            runtimeRightPanel_.initThumbnails(null);
            return;
        }

        ArrayList<Task1> tasks = communicator.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);

        // Only the first image-in task is used; an empty list leaves the field null.
        if (!tasks.isEmpty())
        {
            summaryTabImageInTask_ = tasks.get(0);
        }

        // Runs even when the task is null, so the thumbnails always reflect the current lookup.
        runtimeRightPanel_.initThumbnails(summaryTabImageInTask_);

        if (summaryTabImageInTask_ != null)
        {
            imageInTaskFullName = summaryTabImageInTask_.getFullName();

            // For example, a task full name of "Prog.Acquire" gives the port name
            // "Prog.Acquire:Image".
            summaryTabImageInTaskImagePortName_ = imageInTaskFullName + ":Image";

            // The request and its row name the same port, so the image data can be matched to its
            // row.
            summaryTabBatchCommand_.addGetDataCommand(summaryTabImageInTaskImagePortName_, DataType.kGenericImage);
            BatchItem item = new BatchItem(summaryTabImageInTaskImagePortName_, DataType.kGenericImage, null);
            summaryTabBatchItems_.add(item);

            Task1.TaskChunk taskChunk = summaryTabImageInTask_.getTaskChunk();

            if (null != taskChunk)
            {
                // A part-fail port is optional; when present its boolean is fetched and its row is
                // flagged as part-fail status rather than as an ordinary value.
                String failPort = taskChunk.getValidPartFailPortFullname();
                if (null != failPort)
                {
                    summaryTabBatchCommand_.addGetDataCommand(failPort, DataType.kBoolean);

                    item = new BatchItem(failPort, DataType.kBoolean, null);
                    item.isPartFailStatus_ = true;

                    summaryTabBatchItems_.add(item);
                }

                showFailBorder_ = taskChunk.getPartFailShowBorder();
                showFailedBorderOnly_ = taskChunk.getPartFailShowFailBorder();
            }
        }

        // The remaining per-program walk runs only when summary ROIs are shown.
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

            // Shared across all tasks of a program and reused at the end for the process-time row.
            BatchItem item = null;

            for (int t = 0; t < taskRefs.length; t++)
            {
                Task1 task = taskRefs[t].getTask();
                String taskFullName = task.getFullName();
                String taskName = task.getName();

                PropertyReference[] taskProperties = task.getPropertyReferences();

                // True only when a top-level property named "Tool Origin" holds a VTOrigin; nested
                // properties with that name are ignored. It decides whether ROI overlays reference
                // the task's origin port.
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

                // A task without a port chunk gets no port rows and can only receive the
                // process-time row below.
                if(portChunk != null) {
                    Tool vdcommTool = task.getVdcommActualTool();

                    // cleanup getTask's list of ports. It may contain ports that don't exist in this tool version.
                    PortDescription[] inputs = vdcommTool.getInputs(eth);
                    // A failed query becomes null, so cleanupPorts receives null for that side and
                    // the matching loop below is skipped.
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

                                // Ports not flagged for the run display are skipped entirely.
                                boolean selected = portChunk.isShowOnRunDisplay(portName);

                                if (selected) {
                                    boolean readOnly = portChunk.isReadOnlyInputOnDisplay(portName);
                                    String label = portChunk.getRunDisplayLabel(portName);
                                    // Without a custom label, input rows use the task's full name,
                                    // while output rows below use its short name.
                                    if (label == null) {
                                        label = taskFullName + ": " + vtPort.getLocalizedPortName();
                                    }
                                    item = new BatchItem(taskFullName + ":" + portName, portDataType, label);

                                    item.isReadOnlyInput_ = readOnly;
                                    // The value object is built from the port's data type only to
                                    // classify the port as ROI, plane, origin or enumerated
                                    // integer.
                                    VTBase vtBase = VTBase.createFromDataType(portDataType);
                                    if ((vtBase instanceof VTROI || vtBase instanceof VTPlane) && !(vtBase instanceof VTOriginList) ) {

                                        // The first ROI or plane port of a task queues one
                                        // tool-status request and adds a status row with an empty
                                        // stats name; later ones reuse it.
                                        if (!foundTaskROI) {
                                            summaryTabBatchCommand_.addGetToolStatusCommand(taskFullName);

                                            BatchItem taskitem = new BatchItem(taskFullName, DataType.kInteger, null);
                                            taskitem.statsItemName_ = "";
                                            summaryTabBatchItems_.add(taskitem);
                                            foundTaskROI = true;
                                        }

                                        boolean undisplayableOrigin = false;

                                        // The Find Perpendicular result origin is kept out of the
                                        // overlay, so such a port gets no TaskROI.
                                        if (vtBase instanceof VTOrigin){
                                            if(portName.equals("Perpendicular ROI Origin")) {
                                                // in case of Find Perpendicular tool's result
                                                undisplayableOrigin = true;
                                            }
                                        }

                                        if (VTBase.getType() instanceof VDIValueType && !undisplayableOrigin) {

                                            // The origin port is referenced only when the task has
                                            // a top-level Tool Origin and this port is not that
                                            // origin; otherwise the overlay gets a null origin.
                                            // For example, port "Search ROI" on task "T" uses
                                            // "T:Tool Origin".
                                            String originPortFullName = null;
                                            if(foundToolOrigin) {
                                                if(!portName.equals("Tool Origin")) {
                                                    originPortFullName = taskFullName + ":Tool Origin";

                                                    // add command to get origin port value
                                                    summaryTabBatchCommand_.addGetDataCommand(originPortFullName, DataType.kOrigin);
                                                }

                                            }
                                            // The overlay is drawn in red and bound to its task so
                                            // it can be tied back to the tool that owns the port.
                                            TaskROI markROI = new TaskROI(originPortFullName, "Tool Origin", portName, vtBase, Color.RED);
                                            markROI.setRunnable(task);
                                            item.taskROI_ = markROI;
                                        }
                                    }

                                    // Only integer ports whose value type is an enumeration with
                                    // at least one legal value get names attached; other integers
                                    // stay plain numbers.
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
                                    // A port counts as patched when its property is a Port1
                                    // reporting isPatched; ports with no property stay unpatched.
                                    if (propRef != null)
                                    {
                                        Port1 port1 = (Port1) propRef.getProperty();
                                        if (port1.isPatched())
                                        {
                                            item.isPatched_ = true;
                                        }
                                    }


                                    // Only the task's first row carries the icon and the jump
                                    // path, so the path label appears once per task.
                                    if (!foundTaskItem)
                                    {
                                        // For the first item that we create, set its icon and path so
                                        // that the path label will be displayed
                                        ToolType toolType = task.getType();
                                        item.icon_ = toolType.getSmallIcon();
                                        item.jumpPath_ = taskFullName;
                                        foundTaskItem = true;
                                    }
                                    // Input rows record their task; output rows below do not set
                                    // this field.
                                    item.runnable_ = task;
                                    summaryTabBatchItems_.add(item);
                                    // Only ROI and plane inputs queue a get-data request, and it
                                    // comes after the row is added; other input rows get none
                                    // here.
                                    if((vtBase instanceof VTROI || vtBase instanceof VTPlane ) && !(vtBase instanceof VTOriginList) ) {
                                        summaryTabBatchCommand_.addGetDataCommand(taskFullName + ":" + portName, portDataType);
                                    }
                                }
                            }
                        }
                    }

                    // Output rows have no Image exclusion, read-only, patched or enum handling,
                    // and no get-data request is queued for any output port.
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
                                // Marks the row as a tool result rather than an editable input.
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

                                // If the task had no displayed inputs, its first displayed output
                                // becomes the row that shows the icon and path.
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
                // When there is no image-in task the name is null and this never matches, so only
                // the image-in task gets a "Process Time" status row, after its port rows.
                if( taskFullName.equals(imageInTaskFullName)) {
                    summaryTabBatchCommand_.addGetToolStatusCommand(taskFullName);
                    item = new BatchItem(taskFullName, DataType.kInteger, null);
                    item.statsItemName_ = "Process Time";
                    summaryTabBatchItems_.add(item);
                }
            }
        }
    }


}
