/*
 * Lets a user act on a table of runtime items, each tied to a device port or tool, and sends the
 * results to the vision device. The inner editor's actionPerformed picks its work by the type of
 * the event source: a checkbox or combo box writes a new port value to the device, a toggle button
 * shows or hides an ROI, a button in column 3 runs the tool action named by its port, a button in
 * column 0 fires a jump notification, and a text field commits its text. Most actions then refresh
 * the display synchronously and fire notification 337 with the runnable. The editor's row and
 * column fields choose the item and are cleared after use, so one edit triggers one action.
 * focusLost commits a pending text edit, stops editing, and closes the keyboard process when focus
 * moves away from the table.
 */
package zaltavio;
import common.FontDataPanel;
import common.NotificationListener;
import common.Notifier;
import common.TalkCallback;
import framework.PropertyReference;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import vdcomm.BatchCommand;
import vdcomm.FileManager;
import vdcomm.WTBase;
import vdcomm.WTBoolean;
import vdcomm.WTInteger;
import vdcomm.WTString;
import vdi.OcrTool3;
import vdi.PatternSortingTool;
import vdi.PatternSortingTool1;
import vdi.Port1;
import vdi.ResetableTool1;
import vdi.ResetableTrainableTool;
import vdi.Runnable1;
import vdi.ShapeFindTool;
import vdi.SwitchTool;
import vdi.TrainableTool1;
import vdi.VTString;
import vdi.VisionDevice1;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import zenriria.PatternSortingSetup;
import zenriria.TaskROI;

public class RunPanel extends JSplitPane implements
											NotificationListener,
											TalkCallback{
    /**
     * Supplies the communicator that reaches the vision device and the connected security level
     * that decides whether ROI display flags go to the run display image.
     */
    private VPM vpm_;	
	
    /**
     * Right-hand display that draws ROIs; the toggle branch clears its selection and redraws one
     * ROI through it.
     */
    private RuntimeDisplayComponent runtimeRightPanel_;

    /**
     * Display strings for the table, one per row and indexed like the runtime items; the checkbox
     * branch overwrites an entry with "true" or "false".
     */
    private Vector<String> currentValues_;
    /**
     * The table this editor serves; it is repainted after value changes, and its parent is used to
     * tell whether focus left the table.
     */
    private RuntimeTable table_;
    /**
     * Holds the full tool name only while the synchronous refresh after a Run button runs, and is
     * null again right after.
     */
    private String toolJustRan_;
    /**
     * ROI display flags keyed by port full name; the toggle branch updates an entry only when its
     * key is already present and never adds one.
     */
    private Hashtable<String, Boolean> roiDisplayStates_;
    /**
     * Set by the combo box branch after a device write and consumed by the next toggle button
     * action, which then does the deferred thumbnail refresh and clears it.
     */
    private boolean valueItemChanged_;
    /**
     * Text editor whose current text is committed when it fires an action; this editor is removed
     * as its key listener when the keyboard closes.
     */
    private JTextField textField_;
    /**
     * Keyboard process; focusLost closes it only when it is non-null and focus has moved out of
     * the table.
     */
    private Process keyboardProcess_;
    /**
     * Cleared on every focus loss of the cell editor.
     */
    private boolean errorDisplayed_;
    
    // Reset to false after each focus loss of the cell editor.
    private boolean applicationJustExited_;
    /**
     * Set to true just before the keyboard process is closed because focus left the table.
     */
    private boolean applicationDestroyed_;

    /**
     * One editor object serves checkboxes, toggle buttons, buttons, combo boxes and a text field,
     * and sorts their events by source type in actionPerformed.
     */
    class RuntimeCellEditor extends DefaultCellEditor 
                        implements ActionListener, 
                        		   FocusListener,
                        		   KeyListener,
                        		   MouseListener {
        /**
         * Row of the item being edited, or -1 when none; the checkbox, combo box and button
         * branches set it to -1 after acting, so a repeated event does nothing.
         */
        private int editingRow_;
        /**
         * Column of the button being edited: 3 runs the item's tool action, 0 fires its jump path;
         * it is reset to -1 after any button event.
         */
        private int editingCol_;
        /**
         * Row whose value the text field edits; the text-field branch acts only when it is zero or
         * more.
         */
        private int editingValueRow_;
        /**
         * Text edit still waiting to be written; focusLost commits it together with
         * prevEditTextRow_ and then clears both.
         */
        private String prevEditTextValue_;
        /**
         * Row of the pending text edit, -1 when there is none.
         */
        private int prevEditTextRow_; 
        
        /**
         * Each branch checks its row index before touching the items list, so an event arriving
         * after the row was cleared is ignored.
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            // The source type decides which branch runs; later branches are tried only when
            // earlier type tests fail.
            Object source = event.getSource();

            // Items are read by table row, so editingRow_ must index this list directly.
            Vector<RuntimeItem> runtimeItems = getRuntimeItems();
            // Tested before JToggleButton on purpose: JCheckBox extends JToggleButton, so moving
            // this test down would send checkbox clicks into the ROI branch.
            if (source instanceof JCheckBox) {
                // A negative row means the edit was already handled or none is active.
                if (editingRow_ >= 0) {
                    // The cast is redundant with the generic list type and has no runtime effect.
                    RuntimeItem item = (RuntimeItem)runtimeItems.get(editingRow_);
                    // A null port path means the row has no device port, so no value is written,
                    // but editing still stops below.
                    String portPath = item.getActualPortName();
                    if (portPath != null) {
                        // The port's value is taken as its wire type; only boolean values can come
                        // from a checkbox.
                        WTBase wtBase = item.getVTValue().getAsWTBase();
                        // Rows whose value is not boolean are left unchanged.
                        if (wtBase instanceof WTBoolean) {
                            boolean selected = ((JCheckBox)source).isSelected();
                            ((WTBoolean)wtBase).setVal(selected);

                            // Must update runnable's port's value.
                            item.getVTValue().set(wtBase);
                            
                            // Send the new value to the device.
	                        BatchCommand batchCommand = new BatchCommand();
	                        // The batch carries one set-data command built from the port path, the
	                        // item's data type and the new value.
	                        batchCommand.addSetDataCommand(portPath, item.getDataType(), wtBase);
	                        // The device is reached through the communicator held by vpm_ each
	                        // time, not through a stored device reference.
	                        Communicator communicator = vpm_.getCommunicator();
	                        VisionDevice1 visionDevice = 
	                            communicator.getVisionDevice();
	                        // Sends the batch to the device synchronously on the event thread.
	                        visionDevice.executeCommands(batchCommand);
                            
	                        // Keeps the cached display string in step with the device value, so
	                        // the repaint below shows the new state without waiting for a refresh.
	                        currentValues_.setElementAt(Boolean.toString(selected),
	                                 editingRow_);
                            Runnable1 runnable = item.getRunnable();
                            // Notification 337 carries the changed runnable; the button branches
                            // fire the same code after each tool action.
                            Notifier.get().fireNotification(
                                	337,
                                	this,
                                	runnable);
	                        // Repaints so the cell shows the new value at once.
	                        table_.repaint();
                        }
                    }

                    // Editing stops even when nothing was written, so the checkbox does not stay
                    // in edit mode.
                    fireEditingStopped();
                    // Clearing the row after stopping makes a duplicate action event for the same
                    // click a no-op.
                    editingRow_ = -1;
                }
            }
            else if (source instanceof JToggleButton) {
                // Only toggle buttons that are not checkboxes reach here.
                if (editingRow_ >= 0) {
                    // A row without an ROI does nothing here except the pending thumbnail refresh
                    // and stopping the edit.
                    TaskROI taskROI = runtimeItems.get(editingRow_).getROI();
                    if (taskROI != null) {
                        // The display flag before the click; every step below uses its negation as
                        // the new state.
                        boolean wasSelected = taskROI.isDisplayable();

                        // When an ROI is switched on, the right panel's selection is cleared first
                        // so the new ROI is drawn with no other ROI left selected.
                        if (!wasSelected) {
                            runtimeRightPanel_.unselectAll();
                        }

                        // Flips the flag, so clicking twice returns the ROI to its first state.
                        taskROI.setDisplayable(!wasSelected);

                        // Redraws only this ROI in the right panel.
                        runtimeRightPanel_.updateROI(taskROI, true);
                        
                        // Update image in results browser.
                        int securityLevel = vpm_.getConnectedSecurityLevel();
                        // Only at security levels 4 and 3 is the flag also pushed to the run
                        // display image; at other levels only the local display changes.
                        if (securityLevel == 4 ||
                            securityLevel == 3) {
                        	
                            // The ROI may have no runnable; then only the local display and the
                            // state table change.
                            Runnable1 runnable = taskROI.getRunnable();
                            if (runnable != null) {
                            	// The port chunk holds the per-ROI display flags for the run
                            	// display image.
                            	Runnable1.PortChunk portChunk = 
                            		runnable.getPortChunk();
                            	if (portChunk != null) {
                            		// Stores the same new flag by ROI name, then fires
                            		// notification 337 so listeners on the runnable can update.
                            		portChunk.setDisplayROIOnRunDisplayImage(
                            			taskROI.getName(), 
                                        !wasSelected);
		                            Notifier.get().fireNotification(
		                                        337,
		                                        this,
		                                        runnable);
                            	}
                            }                        
                        }
                        // Tracked state is keyed by the ROI's full port name.
                        String key = taskROI.getPortFullName();
                        // Only keys already tracked are updated; an ROI whose key is absent keeps
                        // no record of the change.
                        if (roiDisplayStates_.containsKey(key)) {
                            // Stores the new state, the negation of wasSelected.
                            Boolean state = new Boolean(!wasSelected);
                            roiDisplayStates_.put(key, state);
                        }
                    }
                    // Need to update thumbnails.
                    if (valueItemChanged_) {
                        // A combo box change earlier set valueItemChanged_; the thumbnail refresh
                        // runs here, and the flag is cleared so it runs once.
                        getDataAndUpdateDisplaySync(false);
                        valueItemChanged_ = false;
                    }

                    // Unlike the checkbox and combo box branches, editingRow_ is left as it is
                    // here.
                    fireEditingStopped();
                }
            }
            else if (source instanceof JButton) {
                // Column 3 holds the action buttons; their port name picks the tool action.
                if (editingCol_ == 3) {
                    // Both the column and a valid row are needed before any action runs.
                    if (editingRow_ >= 0) {
                        // The item is read before the row is cleared.
                        RuntimeItem item = runtimeItems.get(editingRow_);
                        // Cleared before the action so a repeated button event, for example while
                        // a dialog below is open, finds no row and runs nothing.
                        editingRow_ = -1;
                        
                        // Get the port name of the button
                        // at the current row in the table.
                        final String actualPortName = 
                            item.getActualPortName();
                        // A null port name skips every action, but editing still stops below.
                        if (actualPortName != null) {  
                            // Port names are compared by exact string, case included; the chain
                            // stops at the first match, and a name that matches none does nothing.
                            if (actualPortName.equals(
                                    "Run Counts")) {
                            	
                        		// Reset to tool stats.
                        		VisionDevice1 visionDevice = 
                        			vpm_.getCommunicator().getVisionDevice();
                        		// Resets the device task manager's tool statistics, then refreshes
                        		// so the counts shown reflect the reset.
                        		visionDevice.getTaskManager().resetToolStats();
                        		
                        		// Refresh display.
                        		getDataAndUpdateDisplaySync(false);                        		
                            }
                            else
	                            if (actualPortName.equals(
	                                    "Run")) {
                                    // A row without a runnable does nothing on Run.
                                    Runnable1 runnable = item.getRunnable();
                                    if (runnable != null) {
                                        // Runs the tool, then refreshes at once so its results
                                        // show without waiting for the next update.
                                        runnable.run();
                                        // The name is set only for the length of the synchronous
                                        // refresh and cleared right after.
                                        toolJustRan_ = 
                                            runnable.getVdcommRunFullToolName();
                                        // Need to update
                                        // data immediately.
                                        getDataAndUpdateDisplaySync(false);
                                        // Cleared so later refreshes do not see this tool's name.
                                        toolJustRan_ = null;
                                    }
                                }
                            else
	                            if (actualPortName.equals(
	                                    "Train")) {
	                                // Both trainable types are accepted; each is cast to its own
	                                // type because they share no train method in the type tested
	                                // here.
	                                Runnable1 runnable = item.getRunnable();
	                                // Other runnable types ignore Train with no refresh and no
	                                // notification.
	                                if (runnable instanceof TrainableTool1 ||
	                                    runnable instanceof ResetableTrainableTool) {
	                                    // The TrainableTool1 test comes first, so a runnable of
	                                    // both types is trained as TrainableTool1.
	                                    if (runnable instanceof TrainableTool1) {
	                                        ((TrainableTool1)runnable).train();
	                                    }
	                                    else {
	                                        ((ResetableTrainableTool)runnable).train();
	                                    }
	                                    // If 3PLT then rebuild display roi list.
	                                    if (item.runnable_.getType().getType() == vdm.ToolType.kThreePointLocateTool2) {
	                                        // Training a three-point locate tool can change its
	                                        // ROIs, so the display batch is rebuilt before the ROI
	                                        // display states are refreshed, and both run before
	                                        // the data refresh below.
	                                        rebuildDisplayBatchCommand();
	                                        // Refreshes ROI display state with true before the
	                                        // data refresh runs.
	                                        refreshROIDisplayStateInfo(true);
	                                    }
	
	                                    // Refresh display.
	                                    getDataAndUpdateDisplaySync(false);

	                                    // Update toolset tree port.
		                            	Notifier.get().fireNotification(
		                            				337,
		                            				this,
		                            				runnable);
	                                }
	                            }
	                        else
		                        if (actualPortName.equals(
		                                "Reset")) {
		                            // Reset accepts the two resettable types and ignores any other
		                            // runnable.
		                            Runnable1 runnable = item.getRunnable();
		                            if (runnable instanceof ResetableTool1 ||
		                                runnable instanceof ResetableTrainableTool) {
		                                // The ResetableTool1 test comes first, so a runnable of
		                                // both types is reset as ResetableTool1.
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
		                            				337,
		                            				this,
		                            				runnable);
		                            }
		                        }
		                    else
		                        if (actualPortName.equals(
		                                "Add Image")) {
		                            // Both pattern sorting types pass this test, but only
		                            // PatternSortingTool adds an image; for PatternSortingTool1
		                            // the branch only refreshes and notifies.
		                            Runnable1 runnable = item.getRunnable();
		                            // Runnables of other types ignore Add Image.
		                            if (runnable instanceof PatternSortingTool ||
		                                runnable instanceof PatternSortingTool1)
		                            {
		                                // Cast to the one type that provides addImage.
		                                if (runnable instanceof PatternSortingTool)
		                                {
		                                    ((PatternSortingTool)runnable).addImage();
		                                }

		                                // Refresh display.
		                                getDataAndUpdateDisplaySync(false);

		                                // Update toolset panel.
		                            	Notifier.get().fireNotification(
		                            				337,
		                            				this,
		                            				runnable);
		                            }
		                        }
		                    else
		                        if (actualPortName.equals(
		                                "Run Database Manager")) {
		                            // Accepts both pattern sorting types; only PatternSortingTool
		                            // runs the database manager.
		                            Runnable1 runnable = item.getRunnable();
		                            if (runnable instanceof PatternSortingTool ||
		                                runnable instanceof PatternSortingTool1)
		                            {
		                                
		                                // Minimize the main window while the database
		                                // manager runs and restore its previous state when done.
		                                JFrame myFrame = getFrame();
		                                // The frame's state is saved, for example maximized,
		                                // before it is iconified, so it can be restored after the
		                                // manager returns.
		                                int currState = myFrame.getExtendedState();
		                                // The frame is iconified before the database manager call.
		                                myFrame.setExtendedState(JFrame.ICONIFIED);

		                                // For PatternSortingTool1 the frame is iconified and
		                                // restored with no manager run between.
		                                if (runnable instanceof PatternSortingTool)
		                                {
		                                    ((PatternSortingTool)runnable)
		                                        .runDatabaseManager();
		                                }

		                                // Refresh display.
		                                getDataAndUpdateDisplaySync(false);

		                                // Update toolset panel and results display panel.
		                            	Notifier.get().fireNotification(
		                            				337,
		                            				this,
		                            				runnable);
		                                
		                                // Restore frame to previous state.
		                                myFrame.setExtendedState(currState);
		                            }
		                        }
		                    else
		                        if (actualPortName.equals(
		                                "Load Database")) {
		                            // Only PatternSortingTool lists and loads a database;
		                            // PatternSortingTool1 passes this test but nothing happens for
		                            // it.
		                            Runnable1 runnable = item.getRunnable();
		                            if (runnable instanceof PatternSortingTool ||
		                                runnable instanceof PatternSortingTool1)
		                            {
		                                if (runnable instanceof PatternSortingTool)
		                                {
		                                    // Stays null unless a listing succeeds, and null is
		                                    // handled below like an empty listing.
		                                    String[] dbFiles = null;

		                                    // Open access to file manager.
		                                    ErrorTypeHolder eth = new ErrorTypeHolder();
		                                    // eth receives the outcome; any value other than kOk
		                                    // goes to the error dialog at the end of this branch.
		                                    FileManager fileMgr = runnable.getVisionDevice().
		                                        getVisionDeviceManager().getFileManager(eth);

		                                    // If successful
		                                    if (eth.value == ErrorType.kOk)
		                                    {

		                                        // Exceptions from the property lookup, casts or file
		                                        // listing are caught and shown as an error dialog.
		                                        try
		                                        {
		                                            // The directory comes from the tool's "Database
		                                            // Directory Path" property; with no such property
		                                            // dbFiles stays null.
		                                            PropertyReference propRef = 
		                                                runnable.getProperty(
		                                                    "Database Directory Path");
		                                            if (propRef != null)
		                                            {
		                                                // The property must hold a Port1 whose value is a
		                                                // VTString, or the casts throw into the catch below.
		                                                Port1 port = (Port1)propRef.getProperty();
		                                                VTString vtString = (VTString)port.getValue();
		                                                String path = vtString.get();
		                                                // An absolute path is read from the local file
		                                                // system; any other path is read from the device.
		                                                File file = new File(path);
		                                                if (file.isAbsolute())
		                                                {
		                                                    // A missing path or a plain file gives kENOENT
		                                                    // rather than an empty list.
		                                                    if (file.exists() && file.isDirectory()) {
		                                                        // Lists the directory's entries, including
		                                                        // subdirectories, which the loop below removes.
		                                                        File[] listOfFiles = file.listFiles();

		                                                        // Collects plain file names only; subdirectory names
		                                                        // are skipped.
		                                                        ArrayList<String> ar = new ArrayList<String>();

		                                                        // Order follows File.listFiles, which does not
		                                                        // promise any order.
		                                                        for (File f : listOfFiles) {
		                                                            // Only regular files are kept.
		                                                            if (f.isFile()) {
		                                                                ar.add(f.getName());
		                                                            }
		                                                        }

		                                                        // Turns the names into an array, empty if the
		                                                        // directory has no plain files.
		                                                        dbFiles = 
		                                                            ar.toArray(new String[ar.size()]);
		                                                    }
		                                                    else
		                                                    {
		                                                        // Marks the failure through eth, so the later kOk
		                                                        // check shows the error dialog.
		                                                        eth.value = ErrorType.kENOENT;
		                                                    }
		                                                }
		                                                else
		                                                {
		                                                    // A relative path is read on the device under
		                                                    // "/cf/../", so "db/sort" becomes "/cf/../db/sort",
		                                                    // and the read reports its result through eth.
		                                                    dbFiles = fileMgr.readDir("/cf/../" + path, eth);
		                                                }
		                                            }
		                                        }
		                                        catch (Exception ex)
		                                        {
		                                            // Shown when the lookup, the casts or the listing
		                                            // throws.
		                                            JOptionPane.showMessageDialog(
		                                                null,
		                                                Localizer.getString("Pattern_Sorting_Database_Files_Error"),
		                                                Localizer.getString("Error"),
		                                                JOptionPane.ERROR_MESSAGE);
		                                        }

		                                        // If successful
		                                        if (eth.value == ErrorType.kOk)
		                                        {                        		
		                                            // A null or empty listing gives the same error as a
		                                            // failed read, so the load dialog opens only with at
		                                            // least one file.
		                                            if (dbFiles == null || dbFiles.length <= 0)
		                                            {
		                                                // Shows the error dialog when the listing is null or
		                                                // empty.
		                                                JOptionPane.showMessageDialog(
		                                                    null,
		                                                    Localizer.getString("Pattern_Sorting_Database_Files_Error"),
		                                                    Localizer.getString("Error"),
		                                                    JOptionPane.ERROR_MESSAGE);
		                                            }
		                                            else
		                                            {
		                                                // The dialog gets the frame, the file names and the
		                                                // tool; its last two arguments are null here.
		                                                PatternSortingSetup.LoadDatabaseDialog dialog = new PatternSortingSetup.LoadDatabaseDialog(getFrame(),
		                                                    dbFiles,
		                                                    runnable,
		                                                    null,
		                                                    null);

		                                                // Centers the dialog in the frame's size: a
		                                                // 1280x1024 frame and a 400x300 dialog give (440,
		                                                // 362).
		                                                Dimension dlgSize = dialog.getPreferredSize();
		                                                // The frame's size, not its location, feeds the
		                                                // centering.
		                                                Dimension frmSize = getFrame().getSize();
		                                                // Integer division rounds down, so odd differences
		                                                // lose half a pixel.
		                                                dialog.setLocation((frmSize.width - dlgSize.width) / 2,
		                                                    (frmSize.height - dlgSize.height) / 2);

		                                                // Shows the dialog.
		                                                dialog.setVisible(true);
		                                            }
		                                        }
		                                        else
		                                        {
		                                            // The listing failed, for example with kENOENT from
		                                            // a missing local directory.
		                                            JOptionPane.showMessageDialog(
		                                                null,
		                                                Localizer.getString("Pattern_Sorting_Database_Files_Error"),
		                                                Localizer.getString("Error"),
		                                                JOptionPane.ERROR_MESSAGE);                        			
		                                        }					                		
		                                    }
		                                    else
		                                    {
		                                        // The file manager could not be obtained, so nothing
		                                        // was listed.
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
		                            // Add Case acts only on a SwitchTool.
		                            Runnable1 runnable = item.getRunnable();
		                            
		                            // Runnables of other types ignore Add Case.
		                            if (runnable instanceof SwitchTool)
		                            {
		                                // Cast once so both calls below use the same reference.
		                                SwitchTool tool = (SwitchTool)runnable;
		                                
		                                // The case is added first, so the refresh below picks up
		                                // the new ports; this branch fires no display refresh or
		                                // notification of its own.
		                                tool.addCase();
		                                
		                                // Need to refresh runnable, adding a case is a
		                                // significant task manager change.
		                                tool.refreshRunnableAndPorts();
		                            }
		                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Select Golden Char")) {
			                            // This and the next three actions call one OcrTool3 method
			                            // each, then refresh the display and notify.
			                            Runnable1 runnable = item.getRunnable();
			                            // Runnables other than OcrTool3 ignore this action.
			                            if (runnable instanceof OcrTool3)
			                            {
			                                ((OcrTool3)runnable).SetGoldChar();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				337,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Delete")) {
			                            // Calls DeleteFont on an OcrTool3, then refreshes and
			                            // notifies; other runnables ignore it.
			                            Runnable1 runnable = item.getRunnable();
			                            // Only OcrTool3 gets the call.
			                            if (runnable instanceof OcrTool3)
			                            {
			                                ((OcrTool3)runnable).DeleteFont();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				337,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Delete All")) {
			                            // Calls DeleteAll on an OcrTool3, then refreshes and
			                            // notifies.
			                            Runnable1 runnable = item.getRunnable();
			                            // Other runnables ignore this action.
			                            if (runnable instanceof OcrTool3)
			                            {
			                                ((OcrTool3)runnable).DeleteAll();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				337,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Rename")) {
			                            // Calls RenameFont on an OcrTool3, then refreshes and
			                            // notifies.
			                            Runnable1 runnable = item.getRunnable();
			                            // Other runnables ignore this action.
			                            if (runnable instanceof OcrTool3)
			                            {
			                                ((OcrTool3)runnable).RenameFont();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				337,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Load Font Library")) {
			                            // Offers font library files from the device's
			                            // "/cf/FontLib/" directory and loads the one chosen.
			                            Runnable1 runnable = item.getRunnable();
			                            if (runnable instanceof OcrTool3)
			                            {
			                                // Stays null when the file manager cannot be obtained;
			                                // the dialog still opens with it.
			                                String[] dbFiles = null;

			                                // Open access to file manager.
			                                ErrorTypeHolder eth = new ErrorTypeHolder();
			                                // Panel that runs the load dialog and reports the
			                                // chosen file name and whether the choice succeeded.
			                                FontDataPanel fdp = new FontDataPanel(false);
			                             
			                                // eth records whether the file manager was obtained.
			                                FileManager fileMgr = runnable.getVisionDevice().
			                                    getVisionDeviceManager().getFileManager(eth);
			                                
			                                // The directory is read only when the file manager was
			                                // obtained.
			                                if (eth.value == ErrorType.kOk)
			                                {
			                                    // Lists the device's font library directory.
			                                    dbFiles = fileMgr.readDir("/cf/FontLib/", eth);
			                                   
			                                }
			                                // The dialog gets the frame and the listing, which may
			                                // be null.
			                                fdp.showLoadFontDialog(getFrame(),dbFiles);
			                                // The name is written and the library loaded only when
			                                // the dialog reports success.
			                                if (fdp.getLoadSucces())
			                                {
			                                    // The chosen file name goes into the tool's "Library
			                                    // Name" property.
			                                    PropertyReference propRef = 
			                                        runnable.getProperty("Library Name");
			                                        // The property must hold a Port1.
			                                        Port1 port = (Port1)propRef.getProperty();
				                                    // A null port skips the write and the load.
				                                    if (port != null)
					                                {
				                                    	// Wraps the chosen file name as a wire string and
				                                    	// then as a port value.
				                                    	WTString wtString = new WTString(fdp.getLoadFileName());
				                                    	VTString vtString = new VTString(wtString);
				                                    	
				                                    	// Failures to set the port are ignored, and
				                                    	// LoadFontLib is still called afterward.
				                                    	try{
				                                    		// Writes the chosen name into the port.
				                                    		port.setValue(vtString);
				                                    	}catch(Exception e){}
				                                    	
				                                        ((OcrTool3)runnable).LoadFontLib();
					                                }
			                                }
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				337,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Save Font Library")) {
			                            // Mirrors Load Font Library with the save dialog, and
			                            // calls SaveFontLib after writing the chosen name.
			                            Runnable1 runnable = item.getRunnable();
			                            if (runnable instanceof OcrTool3)
			                            {
			                                // Stays null when the file manager cannot be obtained;
			                                // the dialog still opens with it.
			                                String[] dbFiles = null;

			                                // Open access to file manager.
			                                ErrorTypeHolder eth = new ErrorTypeHolder();
			                                // eth records whether the file manager was obtained.
			                                FileManager fileMgr = runnable.getVisionDevice().
			                                    getVisionDeviceManager().getFileManager(eth);
			                                
			                                // The listing is read only when the file manager was
			                                // obtained.
			                                if (eth.value == ErrorType.kOk)
			                                {
			                                    // Lists the same device directory the load action
			                                    // uses.
			                                    dbFiles = fileMgr.readDir("/cf/FontLib/", eth);			                                    
			                                }
			                                // Panel that runs the save dialog and reports the
			                                // chosen name and success.
			                                FontDataPanel fdp = new FontDataPanel(false);
			                                // The third argument, an empty string, is passed to
			                                // the save dialog with the frame and listing.
			                                fdp.showSaveFontDialog(getFrame(),dbFiles,"");
			                                 
			                                // Only a successful save dialog writes the name and
			                                // saves the library.
			                                if (fdp.getSaveSucces())
			                                {
			                                
			                                    // The chosen name goes into the "Library Name"
			                                    // property before saving.
			                                    PropertyReference propRef = 
			                                        runnable.getProperty("Library Name");
			                                        // The property must hold a Port1.
			                                        Port1 port = (Port1)propRef.getProperty();
				                                    // A null port skips both the write and the save.
				                                    if (port != null)
					                                {
				                                    	// Wraps the chosen file name as a wire string and
				                                    	// then as a port value.
				                                    	WTString wtString = new WTString(fdp.getSaveFileName());
				                                    	VTString vtString = new VTString(wtString);
				                                    	
				                                    	// A failed port write is ignored and SaveFontLib
				                                    	// still runs.
				                                    	try{
				                                    		// Writes the chosen name into the port.
				                                    		port.setValue(vtString);
				                                    	}catch(Exception e){}
				                                        ((OcrTool3)runnable).SaveFontLib();
					                                }
			                                }
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				337,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Push To Training Image Port")) {
			                            // This and the next five actions each call one
			                            // ShapeFindTool method, then refresh the display and
			                            // notify.
			                            Runnable1 runnable = item.getRunnable();
			                            // Runnables other than ShapeFindTool ignore this action.
			                            if (runnable instanceof ShapeFindTool)
			                            {
			                            	((ShapeFindTool)runnable).pushToTrainingImagePort();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				337,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Delete All Models")) {
			                            // Calls deleteAllModels on a ShapeFindTool, then refreshes
			                            // and notifies.
			                            Runnable1 runnable = item.getRunnable();
			                            // Other runnables ignore this action.
			                            if (runnable instanceof ShapeFindTool)
			                            {
			                            	((ShapeFindTool)runnable).deleteAllModels();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				337,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Delete Selected Models")) {
			                            // Calls deleteSelectedModels on a ShapeFindTool, then
			                            // refreshes and notifies.
			                            Runnable1 runnable = item.getRunnable();
			                            // Other runnables ignore this action.
			                            if (runnable instanceof ShapeFindTool)
			                            {
			                            	((ShapeFindTool)runnable).deleteSelectedModels();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				337,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Save Reference Image")) {
			                            // Calls saveReferenceImage on a ShapeFindTool, then
			                            // refreshes and notifies.
			                            Runnable1 runnable = item.getRunnable();
			                            // Other runnables ignore this action.
			                            if (runnable instanceof ShapeFindTool)
			                            {
			                            	((ShapeFindTool)runnable).saveReferenceImage();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				337,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Restore Model Parameters")) {
			                            // Calls restoreModelParameters on a ShapeFindTool, then
			                            // refreshes and notifies.
			                            Runnable1 runnable = item.getRunnable();
			                            // Other runnables ignore this action.
			                            if (runnable instanceof ShapeFindTool)
			                            {
			                            	((ShapeFindTool)runnable).restoreModelParameters();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				337,
			                            				this,
			                            				runnable);
			                            }
			                        }
		                    	else
			                        if (actualPortName.equals(
			                                "Retrain From Contours")) {
			                            // Calls retrainFromContours on a ShapeFindTool, then
			                            // refreshes and notifies.
			                            Runnable1 runnable = item.getRunnable();
			                            // Other runnables ignore this action.
			                            if (runnable instanceof ShapeFindTool)
			                            {
			                            	((ShapeFindTool)runnable).retrainFromContours();
			                                // Refresh display.
			                                getDataAndUpdateDisplaySync(false);

			                                // Update toolset panel.
			                            	Notifier.get().fireNotification(
			                            				337,
			                            				this,
			                            				runnable);
			                            }
			                        }
                        }
                        // Editing stops after the action has run, whether or not a port name
                        // matched.
                        fireEditingStopped();
                    }
                }
                else
                if (editingCol_ == 0) {

                    // Column 0 buttons jump to the item's path instead of running a tool.
                    if (editingRow_ >= 0) {
	                    // The row is not cleared here; only editingCol_ is reset below.
	                    RuntimeItem item = runtimeItems.get(editingRow_);
	                    // The jump path is sent in a notification event with code 329 for
	                    // listeners to act on.
	                    String jumpPath = item.getJumpPath();
					    Notifier.get().fireNotification(new VPMNotificationEvent(
					    			329, 
					                this,
					                jumpPath));
                    }
                    
                    // Editing stops even when no row was set.
                    fireEditingStopped();
                }
    
                // Reset after any button event, so a button in a column other than 3 or 0 does
                // nothing and clears the column.
                editingCol_ = -1;
            }
            else if (source instanceof JComboBox) {
                // Combo box edits follow the checkbox path: update the value, send it to the
                // device, notify.
                if (editingRow_ >= 0) {
                    RuntimeItem item = (RuntimeItem)runtimeItems.get(editingRow_);
                    // A row with no port path writes nothing, but editing still stops.
                    String portPath = item.getActualPortName();
                    if (portPath != null) {
                        // The port value as its wire type; only integer ports are written.
                        WTBase wtBase = item.getVTValue().getAsWTBase();
                        
                        // Other value types are left unchanged.
                        if (wtBase instanceof WTInteger) {
                            // The selected index, not the item text, becomes the value: the third
                            // entry gives 2, and no selection gives -1.
                            int selectedIndex = ((JComboBox)event.getSource()).getSelectedIndex();
                            ((WTInteger)wtBase).setVal(selectedIndex);

                            // Must update runnable's port's value.
                            item.getVTValue().set(wtBase);
                            
                            // Send the new value to the device.
	                        BatchCommand batchCommand = new BatchCommand();
	                        // The batch holds one set-data command for the port path, data type
	                        // and new index.
	                        batchCommand.addSetDataCommand(portPath, item.getDataType(), wtBase);
	                        Communicator communicator = vpm_.getCommunicator();
	                        VisionDevice1 visionDevice = 
	                            communicator.getVisionDevice();
	                        // Sent synchronously; the cached display string and the table are not
	                        // updated here, unlike the checkbox branch.
	                        visionDevice.executeCommands(batchCommand);
	                        // The runnable goes into notification 337.
	                        Runnable1 runnable = item.getRunnable();
	                        Notifier.get().fireNotification(
	                            			337, 
	                            			this,
	                            			runnable);
                            // Must update thumbnails too, when combobox changed.
                            valueItemChanged_ = true;
                        }
                    }

                    // Editing stops and the row is cleared, so a repeated event does nothing.
                    fireEditingStopped();
                    editingRow_ = -1;
                }
            }
            else if (source instanceof JTextField) {
                // Acts only when a value row is being edited.
                if (editingValueRow_ >= 0) {
                    // Commits the field's current text to that row.
                    updateValue(editingValueRow_, textField_.getText());

                    // Stop editing later, after the pending events have been
                    // handled, so the editor is not started again.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the event thread after the queued events.
                            fireEditingStopped();
                        }
                    });
                }
            }
        }
        
        /**
         * Walks up the parent chain from the panel and returns the first JFrame found, or null
         * when the panel is not inside one.
         */
        private JFrame getFrame() {
        	JFrame frame = null;
            // Starts at the outer panel, not the editor, since the editor is not a component.
            Component c = RunPanel.this;
            while (c != null) {
                if (c instanceof JFrame) {
                    frame = (JFrame)c;
                    break;
                }
                else {
                    // Moves one level up; the loop ends at the root, whose parent is null.
                    c = c.getParent();
                }
            }

            return frame;
        }

        /**
         * Commits or stops the edit, decides whether focus left the table, closes the keyboard if
         * so, then clears applicationJustExited_ on a later event.
         */
        @Override
        public void focusLost(FocusEvent event) {
        	
        	// If text was edited then update value.
            if (prevEditTextRow_ >= 0 && prevEditTextValue_ != null) {
	            // Writes the pending text, then clears all three edit fields so a later focus loss
	            // does not write it again.
	            updateValue(prevEditTextRow_, prevEditTextValue_);
	            
	            // Clear out value stuff because have updated changes.
	            prevEditTextValue_ = null;
	            // -1 marks that no text edit is pending.
	            prevEditTextRow_ = -1;
	            // The text-field action branch ignores later events until a new value row is set.
	            editingValueRow_ = -1;
	            
	            // The repaint runs after current events, once the committed value is in place.
	            SwingUtilities.invokeLater(new Runnable() {
	                @Override
	                public void run() {
	                    // Repaints so the committed value shows.
	                    table_.repaint();
	                }
	            });
            }
            else {
	            // With nothing pending, editing stops unless focus moved to a RuntimeTable, so
	            // clicking another table cell leaves that move to the table.
	            if (!(event.getOppositeComponent() instanceof RuntimeTable)) {
	                fireEditingStopped();
	            }
            }
            
            // Check whether focus moved to a component outside the table.
            boolean leftTable = false;
            // A null opposite component, as when focus goes to another window, leaves leftTable
            // false and the keyboard open.
            if (event.getOppositeComponent() != null) {
                // Focus moving to a component whose parent differs from the table's counts as
                // leaving the table; a component sharing the table's parent does not.
                final Container focusParent = 
                    event.getOppositeComponent().getParent();
                // The table's parent is the reference container for the comparison.
                final Container thisParent = table_.getParent();
                // A null parent also counts as leaving the table.
                if (focusParent == null || !focusParent.equals(thisParent)) {
                    // Set only when focus moved to a component outside the table's parent.
                    leftTable = true;
                }
            }
            
            // Cleared on every focus loss, whether or not the table was left.
            errorDisplayed_ = false;

            // Focus left the table: close the keyboard if it is open.
            if (leftTable) {
                // Nothing to close when no keyboard process exists.
                if (keyboardProcess_ != null) {
                    // Set before the close call, so it is already true while closeKeyboardProcess
                    // runs.
                    applicationDestroyed_ = true;
                                    
                    // Closes the keyboard process.
                    closeKeyboardProcess();
    
                    // Important - must clean up the listeners.
                    textField_.removeKeyListener(this);
                }
            }
            
            // Cleared in a later event rather than here, so handlers already queued still see the
            // value it had during this focus change.
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                // Runs on the event thread after the queued events.
                applicationJustExited_ = false;
              }
            });
        }
    }
}
