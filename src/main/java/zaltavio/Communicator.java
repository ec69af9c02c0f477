/*
 * Holds the client-side model of one connected vision device and keeps the list, tab, tree, table
 * and method views in step with it. Device and UI events arrive as Notifier events in
 * notification(), which moves the shared mode_ through setMode() and tells the program list, task
 * tabs (tab 0 is the system tab), task and system trees, property table and method list to
 * resynchronise. update() and updateModels() refresh these models in a fixed order on the Swing
 * event thread. A family of tree selection models decides, per mode, which nodes may be chosen;
 * the patching ones pop up port menus that fire COMPLETE_AUTO_LINK. setVisionDevice() starts a
 * session and setVisionDevice(null) or abandonVisionDevice() ends it, while vpmIsExiting() drops
 * every model, so no other call may follow it.
 */
package zaltavio;

import common.AutoFileNamer;
import common.ConsoleUtils;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.OEMResources;
import common.impactfinder.DeviceDescription;

import framework.Element;
import framework.ElementReference;
import framework.PropertyReference;
import framework.ValueType;
import framework.swing.ElementListModel;
import framework.swing.ElementTreeModel;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import vdcomm.Orb;
import vdcomm.PortDescription;

import vdi.CaseNode;
import vdi.DataTool1;
import vdi.FileManagerSystemObject;
import vdi.MultiDataTool2;
import vdi.Port1;
import vdi.Runnable1;
import vdi.SwitchTool;
import vdi.SystemObject;
import vdi.Task1;
import vdi.Tool1;
import vdi.VDICache;
import vdi.VDISimpleMethodReference;
import vdi.VDIValueType;
import vdi.VTFilename;
import vdi.VTTriggerEvent;
import vdi.VisionDevice1;
import vdi.VisionProgram1;
import vdi.swing.Property;
import vdi.swing.PropertyTableModel;
import vdi.swing.ValueRowEditor;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.UserType;

import zenriria.AssistantNotificationEvent;
import zenriria.BaseToolSetup;
import zenriria.ToolSetupSupport;

/**
 * The data model representing the vision program being displayed in VPM.
 * 
 */
public class Communicator implements PropertyChangeListener, NotificationListener
{
	/**
	 * Mode identifiers held in mode_. The static predicates below group them: NORMAL_MODE is the
	 * only editing mode; PATCHING_MODE, PATCHING_DESTINATION_MODE and the four tool or method
	 * patching modes count as patching; VIEW_MODE and ONLINE_VIEW_MODE count as unlocked.
	 * setMode() uses these groups to decide how much to refresh.
	 */
	public static final int NORMAL_MODE = 0;

	public static final int VIEW_MODE = 2;

	public static final int ONLINE_VIEW_MODE = 3;

	public static final int PATCHING_MODE = 4;

	public static final int PATCHING_DESTINATION_MODE = 5;

	public static final int TRAINABLE_TOOL_PATCHING_MODE = 6;

	public static final int RESETABLE_TOOL_PATCHING_MODE = 7;

	public static final int LOADABLE_DATA_TOOL_PATCHING_MODE = 15;
	
	public static final int EXECUTE_METHOD_PATCHING_MODE = 16;

	public static final int PROMOTING_INPUT_MODE = 8;

	public static final int PROMOTING_OUTPUT_MODE = 9;

	public static final int PLAY_MODE = 10;

	public static final int LIVE_IMAGE_MODE = 11;

	public static final int DISCONNECTED_MODE = 13;

	public static final int COMM_ERROR_MODE = 14;

	/**
	 * setMode() throws IllegalArgumentException for any value below MIN_MODE (0) or above MAX_MODE
	 * (16).
	 */
	private static final int MIN_MODE = NORMAL_MODE;

	private static final int MAX_MODE = EXECUTE_METHOD_PATCHING_MODE;

	private VPM vpm_;

	private VisionDevice1 visionDevice_;

	private VisionProgramListModel visionProgramListModel_;

	private PartsListModel partsListModel_;

	private TaskListModel taskListModel_;

	private TaskTreeModels taskTreeModels_;

	private SystemTreeModel systemTreeModel_;

	private NormalTaskTreeSelectionModel taskTreeSelectionModel_;

	private SystemTreeSelectionModel systemTreeSelectionModel_;

	private PatchingTaskTreeSelectionModel patchingTaskTreeSelectionModel_;

	private PatchingTaskTreeSelectionModel patchingSystemTreeSelectionModel_;

	private PatchingDestinationTaskTreeSelectionModel patchingDestinationTaskTreeSelectionModel_;

	private PatchingDestinationTaskTreeSelectionModel patchingDestinationSystemTreeSelectionModel_;

	private PromotingInputTaskTreeSelectionModel promotingInputTaskTreeSelectionModel_;

	private PromotingOutputTaskTreeSelectionModel promotingOutputTaskTreeSelectionModel_;

	private ResetableToolTaskTreeSelectionModel resetableToolTaskTreeSelectionModel_;
	
	private ExecuteMethodTaskTreeSelectionModel executeMethodTaskTreeSelectionModel_;

	private TrainableToolTaskTreeSelectionModel trainableToolTaskTreeSelectionModel_;

	private LoadableDataToolTaskTreeSelectionModel loadableDataToolTaskTreeSelectionModel_;

	private PropertyTableModel_ propertyTableModel_;

	private PropertyListSelectionModel propertyListSelectionModel_;

	private VPMMethodListModel methodListModel_;

	private SummaryPanel summaryPanel_;

	/**
	 * Current mode, changed only through setMode(), which records the old value in prevMode_ and
	 * fires MODE_CHANGED.
	 */
	private int mode_;

	/**
	 * Mode before the latest setMode() change; the END handlers for patching and promoting switch
	 * back to it.
	 */
	private int prevMode_;

	/**
	 * Mode saved when a communication error (event 1) arrives and restored when communication
	 * returns (event 2). The value -1 means nothing is saved; it matches no case in the restore
	 * switch, so the mode is left as it is.
	 */
	private int modeB4commProblems_;

	/**
	 * While true, NormalTaskTreeSelectionModel.fireValueChanged() returns at once. The selection
	 * events raised by reselectCurrentTreePath() in updateActiveTaskTreeModel() then neither
	 * refresh tables nor reach any listener.
	 */
	private boolean tempHack_;

	/**
	 * Set around the setMode() calls made when the device goes online or offline, so setMode()
	 * skips its tab-0 tree refresh branch.
	 */
	private boolean changingOnlineMode_;

	/**
	 * Set from outside through setChangingPlayMode(); like changingOnlineMode_, it makes setMode()
	 * skip its tab-0 tree refresh branch.
	 */
	private boolean changingPlayMode_;

	/**
	 * Whether the summary panel polls. In ONLINE_VIEW_MODE it decides whether selections update
	 * the method list and whether setLeadSelectionPath() refreshes the property table.
	 * isUpdatingTaskImage() also reads it.
	 */
	private boolean pollingSummary_;

	/**
	 * When true, updateActiveTaskTreeModel() leaves the summary panel's batch refresh data alone
	 * but still updates its table rows.
	 */
	private boolean pollingPaused_;

	/** Generates the file names for auto-saved images. */
	private AutoFileNamer autoFileNamer_;

	/**
	 * One-shot flag. The next app-closed notification is consumed and the flag cleared, with no
	 * other handling; removeProgramWithoutSaving() sets it.
	 */
	private boolean ignoreNextAppClosedEvent_;

	/**
	 * One-shot flag read by handleAppOpenedNotification(), which clears it and skips that one
	 * notification.
	 */
	private boolean ignoreNextAppOpenedEvent_;

	/**
	 * True while updateModels() runs. update() does nothing while it is set, so updates requested
	 * from inside are dropped rather than nested.
	 */
	private boolean inUpdate_;
	/**
	 * Re-entrance guard for updatePropertyTableModel().
	 */
	private boolean inUpdatePropTableModel_;

	/**
	 * Index of the tab on top, taken from TAB_CHANGED events. Only 0 and 1 are acted on, and
	 * setMode() runs its tree refresh branch only when this is 0.
	 */
	private int tabOnTop_;

	/**
	 * True only while an app-opened or app-closed notification is handled with the file manager
	 * node selected on the system tab. TaskListModel.setElement() then leaves the selected tab as
	 * it is.
	 */
	private boolean fileManagerSelected_;

	/** the timeout period used for the socket connection (talk) */
	private int talkTimeoutMs_;

	/**
	 * Keeps a re-entrant call from opening a second consecutive-timeouts prompt while the modal
	 * one is up; cleared once the user answers.
	 */
	private boolean consecutiveTimeoutsDialogDisplayed_;

	/**
	 * This is the license level of the device currently connected to VPM.
	 */
	private int deviceLicenseLevel_ = 0;

	private boolean selectingVisionProgram_; // flag to indicate to a popup menu that we are dynamically updating the vision program list
	private boolean patchingEnding_; // flag to indicate to a popup menu that a patching session is ending
	private boolean selectingTaskTab_; // flag to indicate to a popup menu that we are dynamically updating the task tree
	private TreePath parentPath_;  // the parent path to restore after a case is added or deleted

	/**
	 * Constructor for the VPM model.
	 * 
	 * @param vpm the VPM main frame
	 */
	public Communicator(VPM vpm)
	{
		// Starts disconnected, with nothing saved for comm-error recovery; setVisionDevice()
		// chooses the real mode once a device connects.
		vpm_ = vpm;
		mode_ = DISCONNECTED_MODE;
		prevMode_ = mode_;
		modeB4commProblems_ = -1;
		visionProgramListModel_ = new VisionProgramListModel(null);
		taskTreeSelectionModel_ = new NormalTaskTreeSelectionModel();

		// The task tree models share the normal selection model created just above, so that model
		// must exist first.
		taskTreeModels_ = new TaskTreeModels(taskTreeSelectionModel_);
		partsListModel_ = new PartsListModel(this, vpm_);
		taskListModel_ = new TaskListModel(null);

		systemTreeSelectionModel_ = new SystemTreeSelectionModel();
		// Overrides the discontiguous mode that NormalTaskTreeSelectionModel's constructor sets,
		// so the system tree holds one selection at a time.
		systemTreeSelectionModel_.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		systemTreeModel_ = new SystemTreeModel(systemTreeSelectionModel_);

		patchingTaskTreeSelectionModel_ = new PatchingTaskTreeSelectionModel();
		patchingSystemTreeSelectionModel_ = new PatchingTaskTreeSelectionModel();
		patchingDestinationTaskTreeSelectionModel_ = new PatchingDestinationTaskTreeSelectionModel();
		patchingDestinationSystemTreeSelectionModel_ = new PatchingDestinationTaskTreeSelectionModel();
		promotingInputTaskTreeSelectionModel_ = new PromotingInputTaskTreeSelectionModel();
		promotingOutputTaskTreeSelectionModel_ = new PromotingOutputTaskTreeSelectionModel();
		resetableToolTaskTreeSelectionModel_ = new ResetableToolTaskTreeSelectionModel();
		executeMethodTaskTreeSelectionModel_ = new ExecuteMethodTaskTreeSelectionModel();
		trainableToolTaskTreeSelectionModel_ = new TrainableToolTaskTreeSelectionModel();
		loadableDataToolTaskTreeSelectionModel_ = new LoadableDataToolTaskTreeSelectionModel();

		// The face-lift look builds the table through the boolean constructor, passing true.
		if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
			propertyTableModel_ = new PropertyTableModel_();
		} else {
			propertyTableModel_ = new PropertyTableModel_(true);
		}

		propertyListSelectionModel_ = new PropertyListSelectionModel();
		methodListModel_ = new VPMMethodListModel(null);
		// From here on, every Notifier event reaches notification(), which first lets
		// vpm_.qualifyNotification() filter it.
		Notifier.get().addListener(this);

		// summary panel:
		summaryPanel_ = new SummaryPanel(vpm_);

		// initialize things for an auto-saved image:
		Settings settings = Settings.getSettings();
		// Each listed preference key routes to propertyChange(). The image-saving keys are ignored
		// there until a device connects and autoFileNamer_ exists.
		UserPreferences userPreferences = vpm_.getUserPreferences();
		userPreferences.addPropertyChangeListener("AutoImageSavingBaseName", this);
		userPreferences.addPropertyChangeListener("AutoImageSavingPath", this);
		userPreferences.addPropertyChangeListener("AutoImageSavingType", this);
		userPreferences.addPropertyChangeListener("AutoImageSavingRolloverLimit", this);
		userPreferences.addPropertyChangeListener("TalkTimeoutMilliSeconds", this);
		settings.addPropertyChangeListener("AutoUpdatePatches", this);
	}

	/**
	 * Cleanup the vision program model.
	 */
	void vpmIsExiting()
	{
		// Fires VPM_INSTANCE_EXITING while still registered with the Notifier, then stops
		// listening.
		Settings.getSettings().removePropertyChangeListener("AutoUpdatePatches", this);
		Notifier.get().fireNotification(new NotificationEvent(VPMNotificationEvent.VPM_INSTANCE_EXITING, this));
		Notifier.get().removeListener(this);

		// Models are dropped after the task trees are cleared; since notification() and the
		// getters use these fields, nothing may call into this object afterwards.
		visionProgramListModel_ = null;
		partsListModel_ = null;
		taskListModel_ = null;

		taskTreeModels_.clear();
		taskTreeModels_ = null;
		systemTreeModel_ = null;

		taskTreeSelectionModel_ = null;
		systemTreeSelectionModel_ = null;
		patchingTaskTreeSelectionModel_ = null;
		patchingSystemTreeSelectionModel_ = null;
		patchingDestinationTaskTreeSelectionModel_ = null;
		patchingDestinationSystemTreeSelectionModel_ = null;
		promotingInputTaskTreeSelectionModel_ = null;
		promotingOutputTaskTreeSelectionModel_ = null;
		resetableToolTaskTreeSelectionModel_ = null;
		executeMethodTaskTreeSelectionModel_ = null;
		trainableToolTaskTreeSelectionModel_ = null;
		loadableDataToolTaskTreeSelectionModel_ = null;
		propertyTableModel_ = null;
		propertyListSelectionModel_ = null;
		methodListModel_ = null;

		vpm_ = null;
		summaryPanel_ = null;
	}

	public void notification(NotificationEvent event)
	{
		// Events rejected by vpm_.qualifyNotification() are ignored entirely.
		if (vpm_.qualifyNotification(event)) {
			int id = event.getType();
			switch ( id ) {
				// Only the first error of a run saves the mode. Example: NORMAL_MODE, then an
				// error, saves NORMAL_MODE; a second error while already in COMM_ERROR_MODE keeps
				// that saved value.
				case 1: { // communication error
					if (mode_ != COMM_ERROR_MODE) {
						modeB4commProblems_ = mode_;
						setMode(COMM_ERROR_MODE);
					}
					break;
				}
				case 2: { // communication restored
					// Restoring passes force=true because setMode() ignores unforced changes in
					// COMM_ERROR_MODE. Play and live image are not resumed: vpm_.whichTabOnTop()
					// equal to 0 gives NORMAL_MODE and any other tab gives VIEW_MODE. A saved -1
					// matches nothing and stays in COMM_ERROR_MODE.
					switch ( modeB4commProblems_ ) {
						case NORMAL_MODE:
						case VIEW_MODE:
						case ONLINE_VIEW_MODE:
						case PATCHING_MODE:
						case PATCHING_DESTINATION_MODE:
						case TRAINABLE_TOOL_PATCHING_MODE:
						case RESETABLE_TOOL_PATCHING_MODE:
						case PROMOTING_INPUT_MODE:
						case PROMOTING_OUTPUT_MODE:
						case DISCONNECTED_MODE:
						case LOADABLE_DATA_TOOL_PATCHING_MODE:
						case EXECUTE_METHOD_PATCHING_MODE:
							setMode(modeB4commProblems_, true);
							break;

						case PLAY_MODE:
						case LIVE_IMAGE_MODE: {
							int tab = vpm_.whichTabOnTop();
							setMode((tab == 0) ? NORMAL_MODE : VIEW_MODE, true);
							break;
						}
					}
					break;
				}
				case 3:
				case 5: {
					// Either event type drops the device and clears all models; see
					// abandonVisionDevice().
					abandonVisionDevice();
					break;
				}
				case 8: {
					// The event data is the file name. The event is vetoed when the user cancels
					// the save prompt for a program stored in that file.
					String fileName = (String) event.getData();
					boolean okToUnload = handleUnloadFileNotification(fileName); 
					if (!okToUnload) {
						event.setVetoed();
					}
					break;
				}
				case 16: {
					// With the 3D view on and a 3D image loaded on the device, the image history
					// is limited to one image.
					if (ConsoleUtils.getInstance().is3DViewOn()) {
						if (ConsoleUtils.getInstance().is3DImageLoaded(visionDevice_.getVisionDeviceManager())) {
							vpm_.getUserPreferences().setImageHistoryMaximum(1);
						}
					}
					break;
				}
				// Many event types only resynchronise the property table without forcing a
				// refresh; the few that pass true (130, 141) force a refresh first.
				case 101:
				case 102:
				case 104: {
					updatePropertyTableModel(false);
					break;
				}
				case 103: {
					refreshSelectedSystemObject();
					break;
				}
				case 105: {
					updatePropertyTableModel(false);
					break;
				}
				case 106: {
					updatePropertyTableModel(false);
					break;
				}
				case 107:
				// Adding tools changes the tree shape, so the active task tree is updated before
				// the property table.
				case VPMNotificationEvent.TOOL_ADDED_TO_TASK:
				case VPMNotificationEvent.TOOLS_ADDED_TO_TASK: {
					updateActiveTaskTreeModel(false);
					updatePropertyTableModel(false);
					break;
				}
				case 108: {
					updatePropertyTableModel(false);
					break;
				}
				case 109: {
					updatePropertyTableModel(false);
					break;
				}
				case 110: {
					updatePropertyTableModel(false);
					break;
				}
				case 111: {
					updatePropertyTableModel(false);
					break;
				}
				case 112: {
					updatePropertyTableModel(false);
					break;
				}
				case 114: {
					refreshSelectedSystemObject();
					break;
				}
				case 115: { // device went online
					// Going online first releases a lock we hold, then enters ONLINE_VIEW_MODE
					// with changingOnlineMode_ set so setMode() skips its tab-0 tree refresh
					// branch.
					if (visionDevice_.isLockedByUs()) {
						visionDevice_.setLocked(false);
					}
					if (mode_ != ONLINE_VIEW_MODE) {
						changingOnlineMode_ = true;
						setMode(ONLINE_VIEW_MODE);
						changingOnlineMode_ = false;
					}
					break;
				}
				case 116: { // device went offline
					// Acts only when leaving ONLINE_VIEW_MODE. On tab 0, a user with locking
					// privileges gets NORMAL_MODE and anyone else VIEW_MODE; tab 1 always gets
					// VIEW_MODE, and other tab values keep the mode.
					if (mode_ != ONLINE_VIEW_MODE) {
						return;
					}
					changingOnlineMode_ = true;
					switch ( tabOnTop_ ) {
						case 0: {
							if (visionDevice_.hasLockingPrivileges()) {
								setMode(NORMAL_MODE);
							} else {
								setMode(VIEW_MODE);
							}
							break;
						}
						case 1: {
							setMode(VIEW_MODE);
							break;
						}
					}
					changingOnlineMode_ = false;
					break;
				}
				case 117: { // lock state changed
					// The extra data is a Boolean. Gaining the lock moves VIEW_MODE to NORMAL_MODE
					// and losing it moves NORMAL_MODE to VIEW_MODE; any other mode is left
					// unchanged.
					boolean lockedByUs = ((Boolean) event.getExtraData()).booleanValue();
					if (lockedByUs) {
						switch ( mode_ ) {
							case VIEW_MODE:
								setMode(NORMAL_MODE);
								break;
						}
						break;
					}
					switch ( mode_ ) {
						case NORMAL_MODE:
							setMode(VIEW_MODE);
							break;
					}
					break;
				}
				case 118: {
					String appName = (String) event.getExtraData();
					handleAppOpenedNotification(appName);
					break;
				}
				case 119: {
					String appName = (String) event.getExtraData();
					handleAppClosedNotification(appName);
					break;
				}
				case 124: {
					updatePropertyTableModel(false);
					break;
				}
				case 125:
					// Re-reads the program list without forcing, then forces a refresh of the task
					// tabs.
					visionProgramListModel_.update(false);
					taskListModel_.update(true);
					break;
				case 126: { // consecutive timeouts encountered
					if (consecutiveTimeoutsDialogDisplayed_) {
						break;
					}
					consecutiveTimeoutsDialogDisplayed_ = true;
					// The dialog is modal. Answering yes refreshes the preference controls and
					// opens the preferences dialog on them.
					int response = JOptionPane.showConfirmDialog(vpm_, Localizer.getString("Settings_Update_Timeout_Warning"),
							Localizer.getString("Warning_Title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (response == JOptionPane.YES_OPTION) {
						UserPreferences userPreferences = vpm_.getUserPreferences();
						userPreferences.updateControls();
						UserPreferencesDialog_ userPrefsDialog = new UserPreferencesDialog_(userPreferences);
						userPrefsDialog.setVisible(true);
					}
					consecutiveTimeoutsDialogDisplayed_ = false;
					break;
				}
				case 127: {
					partsListModel_.refreshFileList();
					break;
				}
				case 128: {
					updatePropertyTableModel(false);
					break;
				}
				case 129: {
					updatePropertyTableModel(false);
					break;
				}
				case 130: {
					updatePropertyTableModel(true);
					break;
				}
				case 132: { // case added or deleted
					// The event data is a Boolean. An added case runs a full update(); a deleted
					// case forces the active task tree and the property table.
					Boolean addedCase = (Boolean) event.getData();
					if (addedCase) {
						update();
					} else {
						updateActiveTaskTreeModel(true);
						updatePropertyTableModel(true);
					}
					// restore the selection saved before the case change
					if (parentPath_ != null) {
						// Queued on the event thread, behind any update() work that was itself
						// queued; parentPath_ is read and cleared inside the runnable.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								taskTreeSelectionModel_.setSelectionPath(parentPath_);
								parentPath_ = null;
							}
						});
					}
					break;
				}
				case 133: {
					// The event carries a StringBuilder as an out-parameter. The name of the
					// selected property row is appended, or nothing when no row is selected.
					StringBuilder name = (StringBuilder) event.getData();
					Property selected = getSelectedProperty();
					if (null != selected) {
						name.append(selected.getName());
					}
					break;
				}
				case 134: { // runnable being added or deleted
					// While the Boolean data is true, node-removal handling in the active tree and
					// row-selection resets in the selection model are disabled; false turns both
					// back on.
					Boolean changing = (Boolean) event.getData();
					taskTreeModels_.getActiveModel().disableNodesRemoved(changing.booleanValue());
					taskTreeSelectionModel_.disableRowSelectionReset(changing.booleanValue());
					// once the change is complete, select the node of the runnable passed along with the event
					if (!changing.booleanValue() && event.getExtraData() != null && event.getExtraData() instanceof Runnable1.Reference) {
						Runnable1.Reference ref = (Runnable1.Reference) event.getExtraData();
						TaskTreeModel activeModel = taskTreeModels_.getActiveModel();
						ElementTreeModel.Node node = (ElementTreeModel.Node) activeModel.getRoot();
						ElementTreeModel.Node toolNode = TasksTabbedPane.findNodeByName(node, ref.getRunnable().getName());
						if (toolNode != null) {
							TreePath path = new TreePath(activeModel.getPathToRoot(toolNode));
							taskTreeSelectionModel_.setLeadSelectionPath(path);
						}
					}
					break;
				}
				case 135: {
					// Records where event 132 restores the selection. For a non-switch tool whose
					// parent holds a CaseNode, that is the path of the case node's parent; for a
					// non-switch tool directly under a SwitchTool, it is the switch's path. A
					// SwitchTool under a CaseNode uses the case node's parent only when the
					// Boolean data is true. Other combinations leave parentPath_ unchanged.
					Element selectedElement = taskTreeSelectionModel_.getLeadSelectionElement();
					Element elementParent = ((TaskTreeModel.Node) taskTreeSelectionModel_.getSelectionPath().getParentPath().getLastPathComponent()).getReference().getElement();
					if (!(selectedElement instanceof SwitchTool) && (elementParent instanceof CaseNode)) {
						parentPath_ = taskTreeSelectionModel_.getSelectionPath().getParentPath().getParentPath();
					} else if (!(selectedElement instanceof SwitchTool) && (elementParent instanceof SwitchTool)) {
						parentPath_ = taskTreeSelectionModel_.getSelectionPath().getParentPath();
					} else if (selectedElement instanceof SwitchTool && (elementParent instanceof CaseNode)) {
						Boolean deletedTool = (Boolean) event.getData();
						if (deletedTool.booleanValue()) {
							parentPath_ = taskTreeSelectionModel_.getSelectionPath().getParentPath().getParentPath();
						}
					}
					break;
				}
				case 137: {
					String[] names = (String[]) event.getExtraData();
					// The extra data holds the app name at index 0 and the saved file name at
					// index 1.
					handleAppSavedNotification(names[0], names[1]);
					break;
				}
				case 138: {
					updatePropertyTableModel(false);
					break;
				}
				case 139: {
					updatePropertyTableModel(false);
					break;
				}
				case 141: {
					updatePropertyTableModel(true);
					break;
				}
				case AssistantNotificationEvent.FILES_DELETED: {
					handleFilesDeletedNotification();
					break;
				}
				case VPMNotificationEvent.BEGIN_PATCHING_MODE: {
					// Each BEGIN patching event first lets the program list and the task tabs save
					// their selection, so the END handler can restore both.
					visionProgramListModel_.patchingStart();
					taskListModel_.patchingStart();
					setMode(PATCHING_MODE);

					break;
				}
				case VPMNotificationEvent.END_PATCHING_MODE:
				case VPMNotificationEvent.END_PATCHING_DESTINATION_MODE:
				case VPMNotificationEvent.END_TRAINABLE_TOOL_PATCHING_MODE:
				case VPMNotificationEvent.END_RESETABLE_TOOL_PATCHING_MODE:
				case VPMNotificationEvent.END_LOADABLE_DATA_TOOL_PATCHING_MODE:
				case VPMNotificationEvent.END_EXECUTE_METHOD_PATCHING_MODE:
						
				{ // patching done
					// Restores the saved program and task tab, hides any open port popup,
					// completes the patch in the property table, refreshes the device's patch
					// lists and returns to prevMode_.
					visionProgramListModel_.patchingEnd();
					taskListModel_.patchingEnd();
					patchingTaskTreeSelectionModel_.patchingEnd();
					patchingSystemTreeSelectionModel_.patchingEnd();
					patchingDestinationTaskTreeSelectionModel_.patchingEnd();
					patchingDestinationSystemTreeSelectionModel_.patchingEnd();
					propertyTableModel_.completePatch();
					updatePropertyTableModel(false);
					// Need to prepare the list of patches for each tool.
					visionDevice_.refreshPatches();
					setMode(prevMode_);
					break;
				}

				case VPMNotificationEvent.BEGIN_PATCHING_DESTINATION_MODE: {
					visionProgramListModel_.patchingStart();
					taskListModel_.patchingStart();
					setMode(PATCHING_DESTINATION_MODE);
					break;
				}

				case VPMNotificationEvent.BEGIN_PROMOTING_INPUT_MODE: {
					// Promoting modes set the mode first and then call update(), so the models are
					// rebuilt under the new mode; ending returns to prevMode_ in the same order.
					setMode(PROMOTING_INPUT_MODE);
					update();
					break;
				}
				case VPMNotificationEvent.END_PROMOTING_INPUT_MODE: {
					setMode(prevMode_);
					update();
					break;
				}

				case VPMNotificationEvent.BEGIN_PROMOTING_OUTPUT_MODE: {
					setMode(PROMOTING_OUTPUT_MODE);
					update();
					break;
				}

				case VPMNotificationEvent.END_PROMOTING_OUTPUT_MODE: {
					setMode(prevMode_);
					update();
					break;
				}

				case VPMNotificationEvent.BEGIN_TRAINABLE_TOOL_PATCHING_MODE: {
					visionProgramListModel_.patchingStart();
					taskListModel_.patchingStart();
					setMode(TRAINABLE_TOOL_PATCHING_MODE);

					break;
				}
				case VPMNotificationEvent.BEGIN_LOADABLE_DATA_TOOL_PATCHING_MODE: {
					visionProgramListModel_.patchingStart();
					taskListModel_.patchingStart();
					setMode(LOADABLE_DATA_TOOL_PATCHING_MODE);

					break;
				} 
				case VPMNotificationEvent.BEGIN_EXECUTE_METHOD_PATCHING_MODE: {
					visionProgramListModel_.patchingStart();
					taskListModel_.patchingStart();
					setMode(EXECUTE_METHOD_PATCHING_MODE);

					break;
				}
				case VPMNotificationEvent.BEGIN_RESETABLE_TOOL_PATCHING_MODE: {
					visionProgramListModel_.patchingStart();
					taskListModel_.patchingStart();
					setMode(RESETABLE_TOOL_PATCHING_MODE);

					break;
				}
				case VPMNotificationEvent.TASK_TREE_HEIGHT_CHANGED: {
					// Resynchronises the active task tree and the system tree view for the current
					// mode.
					updateActiveTaskTreeModel(false);
					systemTreeModel_.updateView(true, mode_);
					break;
				}
				case VPMNotificationEvent.TAB_CHANGED: { // tab on top changed
					// Ignored when no device is connected, so tabOnTop_ keeps its old value in
					// that case.
					if (null == visionDevice_) {
						break;
					}
					tabOnTop_ = ((Integer) event.getData()).intValue();
					// Tab 0: an online device gives ONLINE_VIEW_MODE; otherwise a user with
					// locking privileges gets NORMAL_MODE unless play is running, and anyone else
					// gets VIEW_MODE. Tab 1: a lock we hold is released, and VIEW_MODE is set
					// unless in play or online view.
					switch ( tabOnTop_ ) {
						case 0: {
							if (visionDevice_.isOnline()) {
								setMode(ONLINE_VIEW_MODE);
							} else {
								if (visionDevice_.hasLockingPrivileges()) {
									// don't auto set to normal during play
									if (mode_ != PLAY_MODE) {
										setMode(NORMAL_MODE);
									}
								} else {
									setMode(VIEW_MODE);
								}
							}
							break;
						}

						case 1: {
							if (visionDevice_.isLockedByUs()) {
								visionDevice_.setLocked(false);
							}
							if (mode_ != PLAY_MODE && mode_ != ONLINE_VIEW_MODE) {
								setMode(VIEW_MODE);
							}
							break;
						}
					}
					break;
				}
				case VPMNotificationEvent.PASSWORD_ENTERED: {
					// Forces every task tree to rebuild, then announces a height change, which
					// comes back into this method as TASK_TREE_HEIGHT_CHANGED if it qualifies.
					updateAllTaskTreeModels(true);
					Notifier.get().fireNotification(new VPMNotificationEvent(VPMNotificationEvent.TASK_TREE_HEIGHT_CHANGED, this));
					break;
				}
				case VPMNotificationEvent.NEW_PROGRAM_CREATED: {
					update();
					break;
				}
				case VPMNotificationEvent.EDIT_THIS_TOOL: { // jump to a program.task.tool path
					// The jump path has the form program.task.tool. Example: "Line.Inspect.Blob"
					// splits on dots into program "Line", task "Inspect" and tool "Blob". The
					// program is selected by name, task index i becomes tab i+1 through
					// selectTask(), and the tool is found by name in the active tree. The work
					// runs later on the event thread; if no program matches, the current selection
					// is used.
					final String jumpPath = (String) event.getData();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							String addressComponents[] = jumpPath.split("[.]");
							String programName = addressComponents[0];
							int size = visionProgramListModel_.getSize();
							for ( int i = 0; i < size; i++ ) {
								ElementListModel.ElementListModelObject element = visionProgramListModel_.getElementAt(i);
								if (programName.equals(element.getName())) {
									visionProgramListModel_.setSelectedItem(element);
									break;
								}
							}
							VisionProgram1 program = getSelectedVisionProgram();
							if (addressComponents.length > 1) {
								String taskName = addressComponents[1];
								Task1.Reference taskRefs[] = program.getTaskReferences();
								for ( int i = 0; i < taskRefs.length; i++ ) {
									String name = taskRefs[i].getName();
									if (name.equals(taskName)) {
										selectTask(i);
										break;
									}
								}
							}
							if (addressComponents.length > 2) {
								// going to select tool
								String toolName = addressComponents[2];
								TaskTreeModel activeModel = taskTreeModels_.getActiveModel();
								ElementTreeModel.Node node = (ElementTreeModel.Node) activeModel.getRoot();
								ElementTreeModel.Node toolNode = TasksTabbedPane.findNodeByName(node, toolName);
								if (toolNode != null) {
									TreePath path = new TreePath(activeModel.getPathToRoot(toolNode));
									taskTreeSelectionModel_.setLeadSelectionPath(path);
								}
							}
						}
					});
					break;
				}
				case VPMNotificationEvent.DELETING_ELEMENT: {
					// Deleting a task drops its cached tree model; other deleted element types are
					// handled afterwards by ELEMENTS_DELETED.
					Element element = (Element) event.getData();
					if (element instanceof Task1) {
						Task1.Reference taskRef = (Task1.Reference) ((Task1) element).getReference();
						taskTreeModels_.remove(taskRef);
					}
					break;
				}
				case VPMNotificationEvent.ELEMENTS_DELETED: {
					update();
					break;
				}
				case VPMNotificationEvent.TOOL_PROPERTY_EDITED: {
					// Resynchronises the task tabs, the active tree and the property table,
					// forcing none of them.
					taskListModel_.update(false);
					updateActiveTaskTreeModel(false);
					updatePropertyTableModel(false);
					break;
				}
				case VPMNotificationEvent.SETUP_EDITING_OCCURED: {
					update();
					break;
				}
				case VPMNotificationEvent.TASKS_REORDERED: {
					update();
					break;
				}
			}
		}
	}

	/**
	 * Keeps the auto-file namer in step with the preferences. Saving type 3 uses separate passed
	 * and failed base names. Every change ends with init() so the namer starts again from the new
	 * settings. autoFileNamer_ is only created once a device connects, so these preference events
	 * are ignored until a connection has been made.
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		String propertyName = event.getPropertyName();

		// Only the image-saving keys are skipped before a connection; AutoUpdatePatches and
		// TalkTimeoutMilliSeconds are still handled.
		if (autoFileNamer_ == null && propertyName.startsWith("AutoImageSaving")) {
			return;
		}

		if (propertyName.equals("AutoImageSavingBaseName")) {
			if (vpm_.getUserPreferences().getAutoImageSavingType() == 3) {
				autoFileNamer_.setBaseNames(vpm_.getUserPreferences().getAutoImageSavingPassedBaseName(), vpm_.getUserPreferences().getAutoImageSavingFailedBaseName());
			} else {
				autoFileNamer_.setBaseName(vpm_.getUserPreferences().getAutoImageSavingBaseName());
			}
			autoFileNamer_.init();
		} else if (propertyName.equals("AutoImageSavingPath")) {

			// A null path, from a missing device description or a directory that could not be
			// created, leaves the namer's directory unchanged.
			String fullPath = createSaveImageDirectory(vpm_.getUserPreferences().getAutoImageSavingPath());
			if (fullPath != null) {
				autoFileNamer_.setDirectory(new File(fullPath));
				autoFileNamer_.init();
			}
		} else if (propertyName.equals("AutoImageSavingType")) {
			if (vpm_.getUserPreferences().getAutoImageSavingType() == 3) {
				autoFileNamer_.setBaseNames(vpm_.getUserPreferences().getAutoImageSavingPassedBaseName(), vpm_.getUserPreferences().getAutoImageSavingFailedBaseName());
			} else {
				autoFileNamer_.setBaseName(vpm_.getUserPreferences().getAutoImageSavingBaseName());
			}
			autoFileNamer_.init();
		} else if (propertyName.equals("AutoImageSavingRolloverLimit")) {
			autoFileNamer_.setRolloverLimit(vpm_.getUserPreferences().getAutoImageSavingRolloverLimit());
			autoFileNamer_.init();
		} else if (propertyName.equals("AutoUpdatePatches")) {
			// update the method list
			methodListModel_.update(false);
		} else if (propertyName.equals("TalkTimeoutMilliSeconds")) {
			// The new value arrives as an Integer and is applied to a connected device at once;
			// otherwise setVisionDevice() reads it from the preferences on the next connection.
			Integer newValue = (Integer) event.getNewValue();
			talkTimeoutMs_ = newValue.intValue();
			if (visionDevice_ != null) {
				visionDevice_.setTalkTimeoutMs(talkTimeoutMs_);
			}
		}
	}

	AutoFileNamer getAutoFileNamer()
	{
		return autoFileNamer_;
	}

	/**
	 * Create the directory to save auto save images.
	 */
	String createSaveImageDirectory(String path)
	{
		File ipDir = null;
		String fullpath = null;
		// Without a device description nothing is created and null is returned, with no error
		// shown.
		DeviceDescription deviceDesc = vpm_.getCurrentDeviceDescription();
		if (deviceDesc != null) {

			String ipAddress = deviceDesc.getIpAddrAndHttpPort();
			// Colons become dots, so host and port form one directory name. Example: for
			// host:8080, "/img/<IP ADDRESS>" becomes "/img/host.8080" and a plain "/img" also
			// becomes "/img/host.8080"; a path that already contains host.8080 is left as it is.
			ipAddress = ipAddress.replaceAll(":", ".");
			if (path.contains("<IP ADDRESS>")) {
				path = path.replaceFirst("<IP ADDRESS>", ipAddress);
			} else {
				// no placeholder, so append the device address
				if (!path.contains(ipAddress)) {
					path = path + "/" + ipAddress;
				}
			}
			ipDir = new File(path);
			if (ipDir != null) {
				try {
					// the absolute path is only returned when the directory exists or was created
					if (ipDir.exists() || ipDir.mkdirs()) {
						fullpath = ipDir.getAbsolutePath();
					}
				} catch (Exception e) {
					// fullpath stays null and the error is reported below
				}
			}
			// The modal, always-on-top error dialog appears only when auto image saving is
			// enabled; with saving off, a failure just returns null.
			if (fullpath == null && vpm_.getUserPreferences().getAutoImageSavingEnabled()) {

				Object[] options = { Localizer.getString("OK") };
				JOptionPane pane = new JOptionPane(Localizer.getString("Auto_Image_Saving_Create_Directory_Error") + " " + path, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
						null, options, options[0]);
				JDialog dialog = pane.createDialog(vpm_, Localizer.getString("Error_Title"));
				dialog.setAlwaysOnTop(true);
				dialog.setModal(true);
				dialog.setVisible(true);
			}
		}
		return fullpath;
	}

	boolean isFileManagerSelected()
	{
		return fileManagerSelected_;
	}

	/**
	 * Pauses or resumes polling and notifies listeners of the change.
	 */
	void setPollingPaused(boolean paused)
	{
		// POLLING_PAUSED_CHANGE fires only when the value actually changes, carrying the new value
		// as a Boolean.
		if (pollingPaused_ != paused) {
			pollingPaused_ = paused;
			Notifier.get().fireNotification(new VPMNotificationEvent(VPMNotificationEvent.POLLING_PAUSED_CHANGE, this, new Boolean(pollingPaused_)));
		}
	}

	/** @see #setPollingPaused(boolean) */
	boolean isPollingPaused()
	{
		return pollingPaused_;
	}

	/**
	 * Turn on or off the actual polling of the SummaryPanel.
	 */
	void setPollingSummaryState(boolean polling)
	{
		// Fires POLLING_SUMMARY_CHANGE only on an actual change.
		if (pollingSummary_ != polling) {
			pollingSummary_ = polling;
			Notifier.get().fireNotification(new VPMNotificationEvent(VPMNotificationEvent.POLLING_SUMMARY_CHANGE, this, new Boolean(pollingSummary_)));
		}
	}

	/**
	 * Determine if a task is the lead selection while the summary is polled online.
	 */
	boolean isUpdatingTaskImage()
	{
		// True only while polling in ONLINE_VIEW_MODE with a task, not a tool, as the lead of the
		// task tree.
		if (pollingSummary_ && mode_ == ONLINE_VIEW_MODE) {
			Task1 task = getLeadSelectedTask();
			return task != null;
		}
		return false;
	}

	public void clearAllSelections(boolean system)
	{
		// The system tree keeps its selection unless system is true.
		taskTreeSelectionModel_.clearSelection();
		if (system) {
			systemTreeSelectionModel_.clearSelection();
		}
	}

	void clearSelectedTool()
	{
		taskTreeSelectionModel_.clearSelection();
	}

	private void clearAllModels(boolean disconnecting)
	{
		// A program change (false) keeps the system tree selection and all tree models. A
		// disconnect (true) also clears every task tree, empties the system tree and drops its
		// requested device reference.
		clearAllSelections(disconnecting);
		propertyTableModel_.clear();
		if (disconnecting) {
			taskTreeModels_.clear();
			systemTreeModel_.clearRoot();
			systemTreeModel_.setRequestedReference(null);
		}
	}

	private void refreshSelectedSystemObject()
	{
		// Clearing before a forced update makes the table rebuild its rows for the current
		// selection.
		propertyTableModel_.clear();
		updatePropertyTableModel(true);
	}

	Task1.Reference getCurrentTaskReference()
	{
		return taskTreeModels_.getActiveTask();
	}

	Tool1 getSelectedTool()
	{
		// The system tab holds no tools, so null is returned there even if the task tree still has
		// a lead.
		if (isSystemTabSelected()) {
			return null;
		}
		Element element = taskTreeSelectionModel_.getLeadSelectionElement();
		return element instanceof Tool1 ? (Tool1) element : null;
	}

	/**
	 * If a task or a tool selected in the program tree return it.
	 */
	Runnable1 getSelectedTaskOrTool()
	{
		if (isSystemTabSelected()) {
			return null;
		}
		Element element = taskTreeSelectionModel_.getLeadSelectionElement();
		if (element instanceof Tool1) {
			return ((Tool1) element);
		} else if (element instanceof Task1) {
			return ((Task1) element);
		}
		return null;
	}

	static boolean isPatchingMode(int mode)
	{
		switch ( mode ) {
			case PATCHING_MODE:
			case PATCHING_DESTINATION_MODE:
			case TRAINABLE_TOOL_PATCHING_MODE:
			case RESETABLE_TOOL_PATCHING_MODE:
			case LOADABLE_DATA_TOOL_PATCHING_MODE:
			case EXECUTE_METHOD_PATCHING_MODE:
				return true;

			default:
				return false;
		}
	}

	static boolean isPromotingMode(int mode)
	{
		switch ( mode ) {
			case PROMOTING_INPUT_MODE:
			case PROMOTING_OUTPUT_MODE:
				return true;

			default:
				return false;
		}
	}

	static boolean isEditingMode(int mode)
	{
		switch ( mode ) {
			case NORMAL_MODE:
				return true;

			default:
				return false;
		}
	}

	/**
	 * NORMAL, promoting, patching and play modes count as locked. LIVE_IMAGE_MODE,
	 * DISCONNECTED_MODE and COMM_ERROR_MODE are neither locked nor unlocked.
	 */
	static boolean isLockedMode(int mode)
	{
		return (isEditingMode(mode) || isPromotingMode(mode) || isPatchingMode(mode) || mode == PLAY_MODE);
	}

	/**
	 * Return true if mode is not locked.
	 */
	static boolean isUnlockedMode(int mode)
	{
		return ((mode == VIEW_MODE) || (mode == ONLINE_VIEW_MODE));
	}

	/**
	 * Return true if mode1 and mode2 represent a switch between an editing mode and a patching mode.
	 */
	static boolean patchingEditingModeSwitch(int mode1, int mode2)
	{
		if (isEditingMode(mode1) && isPatchingMode(mode2)) {
			return true;
		} else if (isEditingMode(mode2) && isPatchingMode(mode1)) {
			return true;
		}
		return false;
	}

	/**
	 * Return true if mode1 and mode2 are both editing modes
	 */
	static boolean editingModeSwitch(int mode1, int mode2)
	{
		if (isEditingMode(mode1) && isEditingMode(mode2)) {
			return true;
		}
		return false;
	}

	void setMode(int mode)
	{
		setMode(mode, false);
	}

	private void setMode(int mode, boolean force)
	{
		// Any value from 0 to 16 passes this check.
		if ((mode < MIN_MODE) || (MAX_MODE < mode)) {
			throw new java.lang.IllegalArgumentException();
		}

		// In COMM_ERROR_MODE only forced changes, from the comm-restored and abandon paths, get
		// through; unforced requests are dropped without a notification.
		if ((mode_ == COMM_ERROR_MODE) && !force) {
			return;
		}
		// Setting the current mode again does nothing, not even fire MODE_CHANGED.
		if (mode_ == mode) {
			return;
		}

		// prevMode_ is updated before any refresh, so the tests below compare against the mode
		// just left.
		prevMode_ = mode_;
		mode_ = mode;
		// The task tree models learn the new mode before any update below runs.
		taskTreeModels_.setMode(mode_);

		// Disconnected and comm-error modes skip all refreshing.
		if ((mode_ != DISCONNECTED_MODE) && (mode_ != COMM_ERROR_MODE)) {
			// Example: VIEW_MODE to NORMAL_MODE goes from unlocked to locked, so the program list,
			// task tabs, active tree and property table are all force-refreshed. Leaving
			// ONLINE_VIEW_MODE for VIEW_MODE does the same.
			if (((isUnlockedMode(prevMode_) || (prevMode_ == PLAY_MODE) || (prevMode_ == COMM_ERROR_MODE)) && isLockedMode(mode_))
					|| ((prevMode_ == ONLINE_VIEW_MODE) && (mode_ == VIEW_MODE))) {
				visionProgramListModel_.update(true);
				taskListModel_.update(true);
				updateActiveTaskTreeModel(true);
				updatePropertyTableModel(true);
			} else if ((tabOnTop_ == 0) && (mode_ != LIVE_IMAGE_MODE) && !changingOnlineMode_ && !changingPlayMode_) {
				if (visionProgramListModel_.getSize() > 0) {
					if (patchingEditingModeSwitch(mode, prevMode_) || editingModeSwitch(mode, prevMode_)) {
						taskTreeModels_.disableCacheElementRefresh();
						systemTreeModel_.disableCacheElementRefresh();
					} // end: if patchingeditingmode switch...
					// skip the tree update when coming from live image or comm error mode
					if ((prevMode_ != LIVE_IMAGE_MODE) && (prevMode_ != COMM_ERROR_MODE)) {
						if (patchingEditingModeSwitch(mode, prevMode_)) {
							updateAllTaskTreeModels(true);
						} else {
							updateActiveTaskTreeModel(true);
						}
					} // end: if previous mode not live image...
				} // end: if programlistmodel size > 0 ...
				// leave the system tree alone when coming from live image, comm error or disconnected mode
				if ((prevMode_ != LIVE_IMAGE_MODE) && (prevMode_ != COMM_ERROR_MODE) && (prevMode_ != DISCONNECTED_MODE)) {
					systemTreeModel_.update(true, mode_);
				}
			} // end: if user tab on top...
		}

		// MODE_CHANGED always carries the new mode as data and the previous mode as extra data,
		// whichever branch ran.
		Notifier.get().fireNotification(new NotificationEvent(VPMNotificationEvent.MODE_CHANGED, this, new Integer(mode_), new Integer(prevMode_)));

	}

	int getMode()
	{
		return mode_;
	}

	int getPreviousMode()
	{
		return prevMode_;
	}

	void setChangingPlayMode(boolean changing)
	{
		changingPlayMode_ = changing;
	}

	boolean isChangingPlayMode()
	{
		return changingPlayMode_;
	}

	void selectVisionProgram(int ordinal)
	{
		// selectingVisionProgram_ is true only for this call, so the patching selection models
		// show no port popup for the selection change it causes.
		selectingVisionProgram_ = true;
		visionProgramListModel_.setSelectedItem(visionProgramListModel_.getElementAt(ordinal));
		selectingVisionProgram_ = false;
	}

	void selectTask(int ordinal)
	{
		taskListModel_.setSelectedIndex(ordinal + 1); // add 1 for System tab
	}

	void selectSystemTask()
	{
		taskListModel_.setSelectedIndex(0); // 0 index is system tab
	}

	/**
	 * Returns the programs in the list that are neither libraries nor have a name starting with '~'.
	 */
	public VisionProgram1[] getVisionPrograms()
	{
		// Example: a program "Main", a library "Lib" and a program "~tmp" yield only Main. The
		// entries come from the combo model, in list order.
		int numPrograms = visionProgramListModel_.getSize();
		ArrayList<VisionProgram1> programList = new ArrayList<VisionProgram1>();
		for ( int p = 0; p < numPrograms; p++ ) {
			VisionProgram1.Reference visionProgramRef = (VisionProgram1.Reference) visionProgramListModel_.getElementAt(p).getReference();
			VisionProgram1 program = visionProgramRef.getVisionProgram();
			if (!program.isLibrary() && (program.getName().charAt(0) != '~')) {
				programList.add(program);
			}
		}
		VisionProgram1[] programs = new VisionProgram1[programList.size()];
		programs = programList.toArray(programs);
		return programs;
	}

	/**
	 * Matches the exact name among getVisionPrograms(); an unknown name gives an empty array
	 * rather than null.
	 */
	Task1.Reference[] getTasksInProgram(String programName)
	{
		VisionProgram1[] programs = getVisionPrograms();
		for ( int i = 0; i < programs.length; i++ ) {
			if (programName.equals(programs[i].getName())) {
				return programs[i].getTaskReferences();
			}
		}
		return new Task1.Reference[0];
	}

	VisionProgram1 getProgram(String programName)
	{
		VisionProgram1[] programs = getVisionPrograms();
		for ( int i = 0; i < programs.length; i++ ) {
			if (programName.equals(programs[i].getName())) {
				return programs[i];
			}
		}
		return null;
	}

	String[] getVisionProgramFileNames()
	{
		VisionProgram1[] programs = getVisionPrograms();
		String names[] = new String[programs.length];
		for ( int n = 0; n < programs.length; n++ ) {
			// Each entry is the program's file name value, in the same order as
			// getVisionPrograms().
			names[n] = programs[n].getFileName().get();
		}
		return names;
	}

	/**
	 * Returns all programs of the device, libraries included, except those whose name starts with '~'.
	 */
	VisionProgram1[] getVisionProgramsAndCompositeTools()
	{
		ArrayList<VisionProgram1> programList = new ArrayList<VisionProgram1>();
		// Reads the device's own program references rather than the combo model.
		VisionProgram1.Reference visionProgramReferences[] = visionDevice_.getProgramReferences();
		for ( int p = 0; p < visionProgramReferences.length; p++ ) {
			VisionProgram1.Reference visionProgramRef = visionProgramReferences[p];
			VisionProgram1 program = visionProgramRef.getVisionProgram();
			if (program.getName().charAt(0) != '~') {
				programList.add(program);
			}
		}
		VisionProgram1[] programs = new VisionProgram1[programList.size()];
		programs = programList.toArray(programs);
		return programs;
	}

	/**
	 * Find all tasks in the current program.
	 * 
	 * @param triggerEvent the event to check for i.e. IMAGE_IN, etc
	 * @return the tasks that match the trigger event; empty if there are none.
	 */
	ArrayList<Task1> getProgramTasks(VTTriggerEvent triggerEvent)
	{
		// The program comes from the task tab model, so this is the program whose tabs are
		// showing; with none, an empty list is returned. Matching tasks keep their tab order.
		ArrayList<Task1> tasks = new ArrayList<Task1>();
		VisionProgram1 visionProgram = (VisionProgram1) taskListModel_.getElement();
		if (visionProgram != null) {
			Task1.Reference[] taskRefs = visionProgram.getTaskReferences();
			for ( int t = 0; t < taskRefs.length; t++ ) {
				Task1 task = taskRefs[t].getTask();
				VTTriggerEvent event = task.getTriggerEvent();
				if (triggerEvent.equals(event)) {
					tasks.add(task);
				}
			}
		}
		return tasks;
	}

	ArrayList<Task1> getAllTasks(VTTriggerEvent triggerEvent)
	{
		// Collects matching tasks across every program from getVisionPrograms(), program by
		// program in list order.
		VisionProgram1[] programs = getVisionPrograms();
		ArrayList<Task1> tasks = new ArrayList<Task1>();
		for ( int p = 0; p < programs.length; p++ ) {
			if (!programs[p].isLibrary()) {
				Task1.Reference[] taskRefs = programs[p].getTaskReferences();
				for ( int t = 0; t < taskRefs.length; t++ ) {
					Task1 task = taskRefs[t].getTask();
					VTTriggerEvent event = task.getTriggerEvent();
					if (triggerEvent.equals(event)) {
						tasks.add(task);
					}
				}
			}
		}
		return tasks;
	}

	PartsListModel getPartsListModel()
	{
		return partsListModel_;
	}

	TaskListModel getCurrentTaskListModel()
	{
		return taskListModel_;
	}

	Task1.Reference[] getTaskReferences()
	{
		// Returns null, not an empty array, when no program is shown.
		VisionProgram1 visionProgram = (VisionProgram1) taskListModel_.getElement();
		if (visionProgram != null) {
			return visionProgram.getTaskReferences();
		}
		return null;
	}

	TaskTreeModel getActiveTaskTreeModel()
	{
		return taskTreeModels_.getActiveModel();
	}

	SystemTreeModel getSystemTreeModel()
	{
		return systemTreeModel_;
	}

	TaskTreeSelectionModel getTaskTreeSelectionModel()
	{
		return taskTreeSelectionModel_;
	}

	TaskTreeSelectionModel getSystemTreeSelectionModel()
	{
		return systemTreeSelectionModel_;
	}

	Property getSelectedProperty()
	{
		// A lead index of -1 means no row is selected and gives null.
		int index = propertyListSelectionModel_.getLeadSelectionIndex();
		return index < 0 ? null : propertyTableModel_.getProperty(index);
	}

	Element getTaskTreeLeadSelection()
	{
		// Null when there is no lead path or its node carries no reference.
		TaskTreeModel.Node leadNode;
		TreePath leadPath = taskTreeSelectionModel_.getLeadSelectionPath();
		if (leadPath != null) {
			leadNode = (TaskTreeModel.Node) leadPath.getLastPathComponent();
			ElementReference ref = leadNode.getReference();
			if (ref != null) {
				return ref.getElement();
			}
		}
		return null;
	}

	Element getSystemTreeLeadSelection()
	{
		TaskTreeModel.Node leadNode;
		TreePath leadPath = systemTreeSelectionModel_.getLeadSelectionPath();
		if (leadPath != null) {
			leadNode = (TaskTreeModel.Node) leadPath.getLastPathComponent();
			ElementReference ref = leadNode.getReference();
			if (ref != null) {
				return ref.getElement();
			}
		}
		return null;
	}

	PatchingTaskTreeSelectionModel getPatchingTaskTreeSelectionModel()
	{
		return patchingTaskTreeSelectionModel_;
	}

	PatchingTaskTreeSelectionModel getPatchingSystemTreeSelectionModel()
	{
		return patchingSystemTreeSelectionModel_;
	}

	PatchingDestinationTaskTreeSelectionModel getPatchingDestinationTaskTreeSelectionModel()
	{
		return patchingDestinationTaskTreeSelectionModel_;
	}

	PatchingDestinationTaskTreeSelectionModel getPatchingDestinationSystemTreeSelectionModel()
	{
		return patchingDestinationSystemTreeSelectionModel_;
	}

	PromotingInputTaskTreeSelectionModel getPromotingInputTaskTreeSelectionModel()
	{
		return promotingInputTaskTreeSelectionModel_;
	}

	PromotingOutputTaskTreeSelectionModel getPromotingOutputTaskTreeSelectionModel()
	{
		return promotingOutputTaskTreeSelectionModel_;
	}

	ResetableToolTaskTreeSelectionModel getResetableToolTaskTreeSelectionModel()
	{
		return resetableToolTaskTreeSelectionModel_;
	}

	ExecuteMethodTaskTreeSelectionModel getExecuteMethodTaskTreeSelectionModel()
	{
		return executeMethodTaskTreeSelectionModel_;
	}
	
	TrainableToolTaskTreeSelectionModel getTrainableToolTaskTreeSelectionModel()
	{
		return trainableToolTaskTreeSelectionModel_;
	}

	LoadableDataToolTaskTreeSelectionModel getLoadableDataToolTaskTreeSelectionModel()
	{
		return loadableDataToolTaskTreeSelectionModel_;
	}

	PropertyTableModel getPropertyTableModel()
	{
		return propertyTableModel_;
	}

	PropertyListSelectionModel getPropertyListSelectionModel()
	{
		return propertyListSelectionModel_;
	}

	VPMMethodListModel getMethodListModel()
	{
		return methodListModel_;
	}

	SummaryPanel getSummaryPanel()
	{
		return summaryPanel_;
	}

	public VisionDevice1 getVisionDevice()
	{
		return visionDevice_;
	}

	/**
	 * Skip the handling of the next app-closed notification.
	 */
	void ignoreNextAppClosedEvent()
	{
		ignoreNextAppClosedEvent_ = true;
	}

	void aboutToDisconnect()
	{
		// Fires event 11 with the address Orb finds for the device manager, then clears both tree
		// selections; visionDevice_ must still be set here.
		Notifier.get().fireNotification(new NotificationEvent(11, this, Orb.findIPAddressForObject(getVisionDevice().getVisionDeviceManager())));
		clearAllSelections(true);
	}

	/**
	 * Sets the vision device the model works on.
	 * 
	 * @param visionDevice the vision device, or null when disconnecting
	 */
	void setVisionDevice(VisionDevice1 visionDevice)
	{
		// The old device stops using the main frame as its wait display before the field is
		// replaced.
		if (visionDevice_ != null) {
			visionDevice_.setWaitDisplayView(null);
		}

		visionDevice_ = visionDevice;

		if (visionDevice_ != null) {
			UserPreferences userPreferences = vpm_.getUserPreferences();

			// store the host we connected to in the user preferences
			userPreferences.setConnection(visionDevice_.getIPAddress());

			// set user preferences for newly connected device
			userPreferences.readPreferences(visionDevice_);

			// set the talk timeout (timeout out ms)
			talkTimeoutMs_ = userPreferences.getTalkTimeoutMs();
			visionDevice_.setTalkTimeoutMs(talkTimeoutMs_);
			// Every connection sets the allowed count of consecutive timeouts to 2.
			visionDevice_.setAllowedConsecutiveTimeouts(2);

			// Initial mode: an online device gives ONLINE_VIEW_MODE, a device locked by us gives
			// NORMAL_MODE, anything else VIEW_MODE.
			int mode = VIEW_MODE;
			if (visionDevice_.isOnline()) {
				mode = ONLINE_VIEW_MODE;
			} else if (visionDevice_.isLockedByUs()) {
				mode = NORMAL_MODE;
			}
			// The system tree gets the new device's reference before setMode() fires MODE_CHANGED.
			systemTreeModel_.setRequestedReference(visionDevice_.getReference());
			setMode(mode);

			// create a new auto-saved image filename generator for the new connection
			autoFileNamer_ = new AutoFileNamer();
			if (vpm_.getUserPreferences().getAutoImageSavingType() == 3) {
				autoFileNamer_.setBaseNames(vpm_.getUserPreferences().getAutoImageSavingPassedBaseName(), vpm_.getUserPreferences().getAutoImageSavingFailedBaseName());
			} else {
				autoFileNamer_.setBaseName(vpm_.getUserPreferences().getAutoImageSavingBaseName());
			}
			autoFileNamer_.setRolloverLimit(userPreferences.getAutoImageSavingRolloverLimit());
			autoFileNamer_.init();

			// A 3D device always gets an image history of one; a virtual camera gets it only while
			// a 3D image is loaded.
			if (ConsoleUtils.getInstance().is3DViewOn()) {
				if (ConsoleUtils.getInstance().is3DDevice(visionDevice_.getVisionDeviceManager())) {
					vpm_.getUserPreferences().setImageHistoryMaximum(1);
				} else if (ConsoleUtils.getInstance().isVirtualCamera(visionDevice_.getVisionDeviceManager())) {
					if (ConsoleUtils.getInstance().is3DImageLoaded(visionDevice_.getVisionDeviceManager())) {
						vpm_.getUserPreferences().setImageHistoryMaximum(1);
					}
				}
			}
			
			// notify listeners of the newly connected device
			Notifier.get().fireNotification(new NotificationEvent(VPMNotificationEvent.CONNECTED_TO_DEVICE, this, visionDevice_));

			// The frame becomes the device's wait display only after listeners have received
			// CONNECTED_TO_DEVICE.
			visionDevice_.setWaitDisplayView(vpm_);

			// PatchingTaskTreeSelectionModel reads this level; at the full level, input ports can
			// also be patch sources.
			deviceLicenseLevel_ = ConsoleUtils.getInstance().getDeviceLicenseLevel(visionDevice_.getVisionDeviceManager());
		} else {
			// Clears everything and asks for DISCONNECTED_MODE without force.
			clearAllModels(true);
			setMode(DISCONNECTED_MODE);
			Notifier.get().fireNotification(new NotificationEvent(VPMNotificationEvent.DISCONNECTED_FROM_DEVICE, this));
		}
		// Both branches hand the device, or null, to the program list and the parts list last.
		visionProgramListModel_.setElement(visionDevice_);
		partsListModel_.setVisionDevice(visionDevice_);

	}

	private void abandonVisionDevice()
	{
		// Used for event types 3 and 5. Unlike setVisionDevice(null), it forces DISCONNECTED_MODE,
		// so it also leaves COMM_ERROR_MODE. It clears the saved mode, so a later restore event
		// matches no case.
		visionDevice_ = null;
		modeB4commProblems_ = -1;
		clearAllModels(true);
		visionProgramListModel_.setElement(null);
		partsListModel_.setVisionDevice(null);
		setMode(DISCONNECTED_MODE, true);
		Notifier.get().fireNotification(new NotificationEvent(VPMNotificationEvent.DISCONNECTED_FROM_DEVICE, this));
	}

	private void updateToolPalette()
	{
		// Resets the device's tool set when connected, then fires TOOL_PALETTE_CHANGED with the
		// device, which may be null.
		if (visionDevice_ != null) {
			visionDevice_.resetToolSet();
		}
		Notifier.get().fireNotification(new NotificationEvent(VPMNotificationEvent.TOOL_PALETTE_CHANGED, this, visionDevice_));
	}

	/** Handles the files-deleted notification. */
	private void handleFilesDeletedNotification()
	{
		partsListModel_.refreshFileList();
	}

	/**
	 * Removes any reference to the supplied appName and resets the VPM screen.
	 */
	void programClosed(String appName)
	{
		// Drops the cached tree model of each task of the closed program, found by name among
		// getVisionPrograms().
		Task1.Reference[] taskRefs = getTasksInProgram(appName);
		for ( int i = 0; i < taskRefs.length; i++ ) {
			taskTreeModels_.remove(taskRefs[i]);
		}

		// Check if the program being closed is the same as the current program
		ElementListModel.ElementListModelObject item = (ElementListModel.ElementListModelObject) visionProgramListModel_.getSelectedItem();
		// Only closing the selected program resets the screen; closing any other program just
		// updates the program list.
		if ((item != null) && item.getName().equals(appName)) {
			{ // abandon any tool setup that is not for a system object
				ToolSetupSupport support = vpm_.getToolSetupSupport();
				BaseToolSetup setup = support.getToolSetup();
				if (!support.isSystemObjectSetup(setup)) {
					support.abandonToolSetup();
				}
			}
			// Clears the selections and the property table but keeps the system tree.
			clearAllModels(false);
			boolean secured = false;
			int securityLevel = vpm_.getConnectedSecurityLevel();
			// Security levels 0, 1 and 2 also rebuild the task tabs and trees explicitly further
			// down.
			if (securityLevel == 2 || securityLevel == 1 || securityLevel == 0) {
				secured = true;
			}

			visionProgramListModel_.setRefreshNeeded();
			update();
			// The selection is nulled first so setSelectedItem() cannot return early when the
			// first entry is the old selection. With an empty list, getElementAt(0) throws and the
			// exception is ignored.
			try {
				visionProgramListModel_.selectedProgramListModelObject_ = null;
				visionProgramListModel_.setSelectedItem(visionProgramListModel_.getElementAt(0));
			} catch (Exception e) {

			}
			taskListModel_.setRefreshNeeded();
			// at these security levels the task list and trees must be rebuilt explicitly
			if (secured) {
				// Announces removal of tabs 0 through the current size and drops all trees, then a
				// forced update rebuilds the task list.
				taskListModel_.fireIntervalRemoved(taskListModel_, 0, taskListModel_.getSize());
				taskTreeModels_.clear();
				taskListModel_.update(true);
			}
			propertyTableModel_.refresh();
		} else {
			update(); // Just update the program list area
		}
	}

	/**
	 * Handles the app-closed notification.
	 */
	private void handleAppClosedNotification(String appName)
	{
		// A pending ignore flag consumes exactly one notification.
		if (ignoreNextAppClosedEvent_) {
			ignoreNextAppClosedEvent_ = false;
			return;
		}
		try {
			// With the file manager node selected on the system tab, fileManagerSelected_ stays
			// true during programClosed(), so TaskListModel.setElement() keeps that selection.
			if ((tabOnTop_ == 0) && (taskListModel_.selectedIndex_ == 0)
					&& (systemTreeSelectionModel_.getLeadSelectionElement() instanceof FileManagerSystemObject)) {
				fileManagerSelected_ = true;
			}
			updateToolPalette();
			programClosed(appName);
			fileManagerSelected_ = false;
		} finally {
			// The parts file list is refreshed even when the handling above throws.
			partsListModel_.refreshFileList();
		}
	}

	/**
	 * Handles the app-opened notification.
	 */
	private void handleAppOpenedNotification(String appName)
	{
		if (ignoreNextAppOpenedEvent_) {
			ignoreNextAppOpenedEvent_ = false;
			return;
		}
		boolean reset = false;

		// Opening a file with the "tool" extension resets the tool palette.
		String fileName = visionDevice_.getAppFilename(appName);
		if (fileName != null) {
			String ext = ConsoleUtils.getExtension(fileName);
			if (ext != null && ext.equals("tool")) {
				reset = true;
			}
		}

		try {
			if (reset) {
				updateToolPalette();
			}
		} finally {
			// This block runs even when the palette reset throws.
			if ((tabOnTop_ == 0) && (taskListModel_.selectedIndex_ == 0)
					&& (systemTreeSelectionModel_.getLeadSelectionElement() instanceof FileManagerSystemObject)) {
				fileManagerSelected_ = true;
				vpm_.getTasksTabbedPane().showIMPACTPrompt(false);
			}
			visionProgramListModel_.setRefreshNeeded();
			// only programs have a program reference
			VisionProgram1.Reference ref = visionDevice_.getProgramReference(appName);
			if (null != ref) {
				VisionProgram1 program = ref.getVisionProgram();
				// The tabbed pane's password flag follows the opened program before the task list
				// and property table refresh.
				vpm_.getTasksTabbedPane().passwordProtected_ = program.isPasswordProtected();

				taskListModel_.setRefreshNeeded();
				propertyTableModel_.refresh();
				update();

				partsListModel_.refreshFileList();
			}
			fileManagerSelected_ = false;
		}
	}

	/**
	 * Handles the app-saved notification.
	 */
	private void handleAppSavedNotification(String appName, String fileName)
	{
		// The cached program takes the new file name before the property table is forced to
		// refresh; an unknown app name only refreshes the file list and the title.
		VisionProgram1 prog = getProgram(appName);
		if (null != prog) {
			prog.setFileName(new VTFilename(fileName));
		}
		partsListModel_.refreshFileList();
		vpm_.updateTitleText();
		updatePropertyTableModel(true); // catch edits and new file name
	}

	/**
	 * Handles the unload-file notification.
	 * @return true if safe to close; false if application wants to stop closing
	 */
	private boolean handleUnloadFileNotification(String fileName)
	{
		// check for any program using this file
		boolean allow = true;
		// Only the first program whose file name matches is considered; the loop stops there
		// whether or not it has changes. No unsaved changes or No gives true, Yes saves and gives
		// true, and Cancel or closing the dialog gives false.
		int num = visionProgramListModel_.getSize();
		for ( int i = 0; i < num; i++ ) {
			VisionProgram1 program = (VisionProgram1) visionProgramListModel_.getElementAt(i).getReference().getElement();
			if (program.getFileName().get().equals(fileName)) {
				if (program.hasUnsavedChanges()) {
					String programName = program.getName();
					MessageFormat mf = new MessageFormat(Localizer.getString("Save_Program_Prompt"), Localizer.getLocale());
					Object[] args = { programName, fileName };
					String result;
					// If the localized pattern cannot format the arguments, the raw pattern text
					// is shown instead.
					try {
						result = mf.format(args);
					} catch ( IllegalArgumentException iae ) {
						result = Localizer.getString("Save_Program_Prompt");
					}
					String appName = OEMResources.getString("VPMAppTitle");
					int response = JOptionPane.showConfirmDialog(vpm_, result, appName, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (response == JOptionPane.YES_OPTION) {
						// set fileName based wait message
						mf = new MessageFormat(Localizer.getString("Saving_Program_Message"), Localizer.getLocale());
						Object[] args2 = { fileName };
						try {
							result = mf.format(args2);
						} catch ( IllegalArgumentException iae ) {
							result = Localizer.getString("Saving_Program_Message");
						}
						// The wait display is hidden in finally, also when saving throws.
						vpm_.showWaitDisplay(true, result);
						try {
							if (program.getViewLockPassword().length() > 0) {
								program.save(false); // view-locked programs are always saved the same way
							} else {
								Settings settings = Settings.getSettings();
								// Saves uncompressed exactly when the compressed-files setting is
								// off.
								program.save(!settings.getSaveCompressedFiles());
							}
						} finally {
							vpm_.showWaitDisplay(false);
						}
					} else if (response != JOptionPane.NO_OPTION) {
						allow = false;
					}
				}
				break;
			}
		}
		return allow;
	}

	/**
	 * @return the selected vision program, or null if there is none
	 */
	public VisionProgram1 getSelectedVisionProgram()
	{
		VisionProgram1 vp = null;
		// Returns null without a device, with no combo selection, or when the selection has no
		// reference.
		if (visionDevice_ != null) {
			ElementListModel.ElementListModelObject elm = (ElementListModel.ElementListModelObject) visionProgramListModel_.getSelectedItem();
			if (elm != null) {
				ElementReference vpr = elm.getReference();
				if (vpr != null) {
					vp = (VisionProgram1) vpr.getElement();
				}
			}
		}
		return vp;
	}

	void removeProgramWithoutSaving(VisionProgram1 program)
	{
		if (program != null) {
			// The selection is captured before removal. The ignore flag is set first so the
			// app-closed notification from removeProgram() skips programClosed(); this method
			// refreshes instead, but only when the removed program was selected.
			VisionProgram1 selectedProgram = getSelectedVisionProgram();
			ignoreNextAppClosedEvent();
			visionDevice_.removeProgram(program.getReference());

			// if this is the selected program then switch over to another program.
			if (program.equals(selectedProgram)) {
				// Keeps the system tree and force-refreshes the program list, task tabs, active
				// tree and property table so another program is shown.
				clearAllModels(false);

				visionProgramListModel_.update(true);
				taskListModel_.update(true);
				updateActiveTaskTreeModel(true);
				updatePropertyTableModel(true);
			}
		}
	}

	boolean isSystemTabSelected()
	{
		TaskListModel taskListModel = getCurrentTaskListModel();
		if (taskListModel != null) {
			return (taskListModel.getSelectedIndex() == 0);
		}
		return false;
	}

	boolean isTaskTabSelected()
	{
		TaskListModel taskListModel = getCurrentTaskListModel();
		if (taskListModel != null) {
			return (taskListModel.getSelectedIndex() > 0);
		}
		return false;
	}

	private Task1 getLeadSelectedTask()
	{
		Task1 task = null;
		TreePath newLeadPath = taskTreeSelectionModel_.getLeadSelectionPath();
		if (newLeadPath != null) {
			TaskTreeModel.Node leadNode = (TaskTreeModel.Node) newLeadPath.getLastPathComponent();
			ElementReference reference = leadNode.getReference();
			Element element = reference.getElement();
			if (element instanceof Task1) {
				task = (Task1) element;
			}
		}
		return task;
	}

	void addNewTask()
	{
		VisionProgram1 visionProgram = getSelectedVisionProgram();
		if (visionProgram != null) {
			Task1.Reference taskReference = visionProgram.addChildTask();
			String taskName = taskReference.getName();
			Task1 task = taskReference.getTask();

			// if this is the first task added to this program then
			// need to set its trigger event:
			if (visionProgram.getChildCount() == 1) {
				// Only a program's first task gets the image-in trigger, followed by snap().
				task.setTriggerEvent(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
				task.snap();
			}

			// On the event thread, update() runs the models at once, so the new tab exists for the
			// search below; off the event thread the update is queued.
			update();

			// scan to find and select the newly added task
			Task1.Reference[] taskRefs = visionProgram.getTaskReferences();
			// Finds the task by the name it was given; selectTask(i) then selects tab i+1.
			for ( int i = 0; i < taskRefs.length; i++ ) {
				String name = taskRefs[i].getName();
				if (name.equals(taskName)) {
					selectTask(i);
					break;
				}
			}

			Notifier.get().fireNotification(VPMNotificationEvent.TASK_ADDED_TO_PROGRAM, this, task, visionProgram);
		}
	}

	/**
	 * Combo box model of the device's programs whose selection drives taskListModel_. Its entries
	 * are non-library programs whose name does not start with '~'.
	 */
	class VisionProgramListModel extends ElementListModel implements ComboBoxModel
	{
		/**
		 * Current combo selection; setSelectedItem() compares against it by identity.
		 */
		private ElementListModel.ElementListModelObject selectedProgramListModelObject_;

		/**
		 * Selection saved by patchingStart() and restored by patchingEnd().
		 */
		private ElementListModel.ElementListModelObject savedSelectedProgramListModelObject_;

		/**
		 * Device shown by this list; setElement() sets it, and setSelectedItem() reads its user
		 * session type.
		 */
		VisionDevice1 visionDevice_;

		/**
		 * True during setElement(), so fireIntervalAdded() selects the first program instead of
		 * the last one added.
		 */
		private boolean initializing_;

		/**
		 * Makes the next command refresh the device and program cache entries before the base work
		 * runs.
		 */
		private boolean refreshNeeded_;

		VisionProgramListModel(VisionDevice1 visionDevice)
		{
			super(visionDevice);
		}

		public void setElement(Element element)
		{
			try {
				initializing_ = true;

				Element oldElement = getElement();
				// Passing the current device again leaves everything as it is.
				if (oldElement != element) {
					visionDevice_ = (VisionDevice1) element;
					super.setElement(element);
					if (visionDevice_ != null) {
						if (getSize() > 0) {
							// low user levels only get the system node
							ErrorTypeHolder err = new ErrorTypeHolder();
							UserType type = visionDevice_.getUserSession().getType(err);
							// When the session type cannot be read or is above 2, the first
							// program's tasks are shown. Otherwise, and also when there are no
							// programs, the task list is emptied and the system node selected.
							if ((err.value != ErrorType.kOk) || (type.value() > 2)) {
								ElementListModelObject modelObject = getElementAt(0);
								VisionProgram1.Reference visionProgramReference = (VisionProgram1.Reference) modelObject.getReference();
								taskListModel_.setElement(visionProgramReference.getVisionProgram());
							} else {
								taskListModel_.setElement(null);
								vpm_.getTasksTabbedPane().selectSystemNode();
							}
						} else {
							taskListModel_.setElement(null);
							vpm_.getTasksTabbedPane().selectSystemNode();
						}
					}
				}
			} catch ( Throwable t ) {
				// Errors are printed and swallowed; initializing_ is reset afterwards in either
				// case.
				t.printStackTrace();
			}
			initializing_ = false;
		}

		void update(boolean forceRefresh)
		{
			// forceRefresh only marks the next synchronize() to refresh cache entries first; see
			// VisionProgramListModelCommand.
			if (forceRefresh) {
				setRefreshNeeded();
			}
			synchronize();
		}

		void setRefreshNeeded()
		{
			refreshNeeded_ = true;
		}

		// implement methods for ComboBoxModel interface

		public Object getSelectedItem()
		{
			return selectedProgramListModelObject_;
		}

		public void setSelectedItem(Object item)
		{
			VisionProgram1 visionProgram = null;
			// Only ElementListModelObject items are accepted. Null or other objects are ignored,
			// and reselecting the current object does nothing.
			if (item instanceof ElementListModelObject) {
				if (selectedProgramListModelObject_ == (ElementListModelObject) item) {
					return;
				}
				selectedProgramListModelObject_ = (ElementListModelObject) item;
				if (selectedProgramListModelObject_ != null) {
					ElementReference ref = selectedProgramListModelObject_.getReference();
					if (ref != null) {
						visionProgram = (VisionProgram1) ref.getElement();
					}
				}
				// on a secure device the task list is not changed when a program is selected
				boolean secureDevice = false;
				ErrorTypeHolder err = new ErrorTypeHolder();
				UserType type = visionDevice_.getUserSession().getType(err);
				// A session type of 2 or below, read without error, counts as secure. The task
				// list then keeps its program, and PROGRAM_SELECTION_CHANGE fires only while tab 1
				// is on top.
				if ((err.value == ErrorType.kOk) && (type.value() <= 2)) {
					secureDevice = true;
				}
				if (!secureDevice) {
					taskListModel_.setElement(visionProgram);
					Notifier.get().fireNotification(new VPMNotificationEvent(VPMNotificationEvent.PROGRAM_SELECTION_CHANGE, Communicator.this, visionProgram));
				} else if (tabOnTop_ == 1) {
					Notifier.get().fireNotification(new VPMNotificationEvent(VPMNotificationEvent.PROGRAM_SELECTION_CHANGE, Communicator.this, visionProgram));
				}
			}
		}

		/**
		 * Set the selected item by passing a VP reference.
		 * 
		 * @param selectedRef the item to search for
		 */
		void setSelectedItem(VisionProgram1.Reference selectedRef)
		{
			//search
			int size = getSize();
			// Compares references by identity and selects the first entry holding the same
			// reference; no match leaves the selection unchanged.
			for (int i=0; i<size; i++) {
				//get the item
				ElementListModel.ElementListModelObject modelObject = getElementAt(i);
				//compare reference
				if (selectedRef == (VisionProgram1.Reference) modelObject.getReference()) {
					//set the item
					setSelectedItem(modelObject);
					break;
				}
			}
		}
		
		
		protected void fireIntervalAdded(Object source, int index0, int index1)
		{
			super.fireIntervalAdded(source, index0, index1);
			// Example: appending one program at index 3 gives index1 = 3, and that program becomes
			// selected; during setElement() index 0 is selected instead.
			int index = initializing_ ? 0 : index1;
			setSelectedItem(((VisionProgramListModel) source).getElementAt(index));
		}

		protected void fireIntervalRemoved(Object source, int index0, int index1)
		{
			try {
				// Check if the selected item still exists in the vision program
				// list. If not then set the selected item to the 0th item in the
				// list and set the task items to the task items of that first item.
				boolean found = false;
				int size = getSize();
				for ( int i = 0; i < size; i++ ) {
					if (selectedProgramListModelObject_ == getElementAt(i)) {
						found = true;
						break;
					}
				}
				if (!found) {
					selectedProgramListModelObject_ = getElementAt(0);
					VisionProgram1 visionProgram = (VisionProgram1) selectedProgramListModelObject_.getReference().getElement();
					taskListModel_.setElement(visionProgram);
				}
			} catch ( Exception ex ) {
				// Last app in list closed. Reset to null
				selectedProgramListModelObject_ = null;
				taskListModel_.setElement(null);
				Notifier.get().fireNotification(new VPMNotificationEvent(VPMNotificationEvent.PROGRAM_SELECTION_CHANGE, Communicator.this, null));
			}
			// The selection is repaired before the base class notifies its listeners.
			super.fireIntervalRemoved(source, index0, index1);
		}

		protected ElementReference[] getFilteredChildReferences()
		{
			// Keeps only non-library programs whose name does not start with '~', in device order.
			ElementReference[] childReferences = getElement().getChildReferences();
			ArrayList<ElementReference> childReferenceList = new ArrayList<ElementReference>();

			for ( int i = 0; i < childReferences.length; i++ ) {

				VisionProgram1 visionProgram = (VisionProgram1) childReferences[i].getElement();
				if (!visionProgram.isLibrary() && (visionProgram.getName().charAt(0) != '~')) {
					childReferenceList.add(childReferences[i]);
				}
			}
			childReferences = new ElementReference[childReferenceList.size()];
			childReferences = childReferenceList.toArray(childReferences);
			return childReferences;
		}

		protected ElementListModelCommand createCommand()
		{
			ElementListModelCommand command = new VisionProgramListModelCommand();
			return command;
		}

		private void patchingStart()
		{
			savedSelectedProgramListModelObject_ = selectedProgramListModelObject_;
		}

		private void patchingEnd()
		{
			// keeps the patching popup menus from showing while the selection is restored
			patchingEnding_ = true;
			setSelectedItem(savedSelectedProgramListModelObject_);
			savedSelectedProgramListModelObject_ = null;
			patchingEnding_ = false;
		}

		protected class VisionProgramListModelCommand extends ElementListModelCommand
		{
			protected VisionProgramListModelCommand()
			{
				super();
			}

			protected void executeImpl() throws java.lang.Throwable
			{
				// The flag is cleared before refreshing, so one request causes one refresh. The
				// device entry and each child entry are refreshed, the device entry is cleaned up
				// in VDICache, and the base command runs last.
				if (VisionProgramListModel.this.refreshNeeded_) {
					VisionProgramListModel.this.refreshNeeded_ = false;

					Element element = getElement();
					if (element != null) {
						ElementReference reference = element.getReference();
						((VDICache.VDICacheElement) reference).refresh(true);
						ElementReference[] childReferences = element.getChildReferences();
						for ( int i = 0; i < childReferences.length; i++ ) {
							((VDICache.VDICacheElement) childReferences[i]).refresh(true);
						}
						VDICache.cleanupElement((VDICache.VDICacheElement) reference);
					}
				}

				super.executeImpl();
			}

		}

	}

	/**
	 * Tab model for the selected program: index 0 is the system tab, task i sits at index i+1, and
	 * -1 means no tab. Selecting a tab makes that task's tree the active one.
	 */
	class TaskListModel extends ElementListModel implements SingleSelectionModel
	{
		/**
		 * Raw tab index; getSelectedIndex() caps it at the task count.
		 */
		private int selectedIndex_;

		private int savedSelectedIndex_;

		private ArrayList<ChangeListener> changeListeners_;

		private boolean refreshNeeded_;

		TaskListModel(VisionProgram1 visionProgram)
		{
			super(visionProgram);
			changeListeners_ = new ArrayList<ChangeListener>();
			selectedIndex_ = -1;
			savedSelectedIndex_ = -1;
		}

		public void setElement(Element element)
		{
			try {
				Element oldElement = getElement(); // old program/element

				// Also runs when the element is null, even if it already was, so clearing repeats.
				if (oldElement != element || element == null) {
					// The old program remembers its tab as a task index; the system tab is stored
					// as -1.
					if (oldElement != null && (oldElement instanceof VisionProgram1)) {

						// save the tab position on the program object
						((VisionProgram1) oldElement).setSelectedTaskIndex(getSelectedIndex() - 1);
					}

					super.setElement(element);

					// While fileManagerSelected_ is set, the element still changes but the
					// selected tab is left alone.
					if (!fileManagerSelected_) {
						if (element == null) {
							clearSelection();
						} else {

							int size = getSize();
							if (size > 0) {

								int currTask = 0;
								if (element != null) {
									if (element instanceof VisionProgram1) {
										currTask = ((VisionProgram1) element).getSelectedTaskIndex();
									}
								}
								// at these security levels the system tab is selected
								int securityLevel = vpm_.getConnectedSecurityLevel();
								if (securityLevel == 2 || securityLevel == 1 || securityLevel == 0)
									currTask = -1;
								// Example: a program that remembered task 2 reopens on tab 3; a
								// forced -1 gives tab 0.
								final int taskToSelect = currTask + 1;
								setSelectedIndex(taskToSelect);
								// Without the face-lift look, the same tab is selected again on
								// the event queue, and the tabbed pane is then validated and its
								// layout recalculated.
								if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
									SwingUtilities.invokeLater(new Runnable() {
										public void run()
										{
											TaskListModel.this.setSelectedIndex(taskToSelect);
											vpm_.getTasksTabbedPane().validate();
											BasicTabbedPaneUI.TabbedPaneLayout layout = (BasicTabbedPaneUI.TabbedPaneLayout)vpm_.getTasksTabbedPane().getLayout();
											layout.calculateLayoutInfo();
										}
									});
								}
							} else {
								clearSelection();
							}
						}
					}
				}
			} catch ( Throwable t ) {
				t.printStackTrace();
			}
		}

		void update(boolean forceRefresh)
		{
			if (forceRefresh) {
				setRefreshNeeded();
			}
			synchronize();
		}

		void setRefreshNeeded()
		{
			refreshNeeded_ = true;
		}

		// implementation of SingleSelectionModel interface

		public void addChangeListener(ChangeListener listener)
		{
			changeListeners_.add(listener);
		}

		public void removeChangeListener(ChangeListener listener)
		{
			changeListeners_.remove(listener);
		}

		public void clearSelection()
		{
			// Clears the tab, the active task tree and the task tree selection, then notifies the
			// change listeners.
			selectedIndex_ = -1;
			taskTreeModels_.setActiveTask(null);
			taskTreeSelectionModel_.clearSelection();
			fireStateChanged();
		}

		public int getSelectedIndex()
		{
			// never report an index beyond the number of tasks
			int numberOfTasks = getSize();
			// Example: with 5 tasks, a stored index of 7 is reported as 5, the last task tab; -1
			// passes through unchanged.
			return (selectedIndex_ > numberOfTasks) ? numberOfTasks : selectedIndex_;
		}

		public boolean isSelected()
		{
			return (selectedIndex_ != -1);
		}

		/**
		 * Selects a tab; this also updates the tree and the selected node.
		 * 
		 * @param index the tab index. 0 is the system tab.
		 */
		public void setSelectedIndex(int index)
		{
			// Set for the whole call so the patching selection models show no port popup. If
			// committing the pending edit throws, the method returns before touching the
			// selection.
			selectingTaskTab_ = true;

			// finish any pending property edit before switching
			try {
				ValueRowEditor ed = propertyTableModel_.getTable().getRowValueEditor();
				if (getElement() != null && ed != null) {
					ed.processLastEdit(true);
					ed.setRefreshEnabled(false);
				}
			} catch ( Exception ex ) {
				return;
			}

			int previouslySelectedIndex = selectedIndex_;
			selectedIndex_ = index;

			// The wait display is shown unless one is already up, and it is hidden in finally.
			boolean waitOnAlreadyShown = VpmFrame.getVpmFrame().isWaitMessageBeingShown();
			if (!waitOnAlreadyShown)
				vpm_.showWaitDisplay(true);
			try {
				switch ( index ) {
					case -1: // no selection
						setTaskTreeReference(null);
						break;
					case 0: { // system
						// The system tab restores the last system tree selection, or selects the
						// system node when there is none.
						if (systemTreeSelectionModel_.getSelectedElements().length == 0) {
							vpm_.getTasksTabbedPane().selectSystemNode();
						} else {
							TreePath lastSelectedPath = systemTreeSelectionModel_.getLeadSelectionPath();
							ElementTreeModel.Node lastSelectedNode = (ElementTreeModel.Node) lastSelectedPath.getLastPathComponent();
							vpm_.getTasksTabbedPane().selectSystemNode(lastSelectedNode);
						}
					}
						break;
					default: { // get selected task result
						VisionProgram1 visionProgram = (VisionProgram1) getElement();
						Task1.Reference taskReference;
						// A bad task index is ignored, and the previous tree stays active.
						try {
							taskReference = visionProgram.getTaskReference(index - 1);
							setTaskTreeReference(taskReference);
						} catch ( Exception e ) {
						}
						// The task node is cleared and reselected only when the tab actually
						// changed.
						if (previouslySelectedIndex != selectedIndex_) {
							vpm_.getTasksTabbedPane().clearAndSelectTaskNode();
						}
					} // end: default
						break;
				}
				fireStateChanged();
			} finally {
				vpm_.showWaitDisplay(false);
			}
			selectingTaskTab_ = false;
		}

		protected void fireIntervalRemoved(Object source, int index0, int index1)
		{
			super.fireIntervalRemoved(source, index0, index1);

			// Keeps a valid tab after tasks are removed. Example: with 3 tasks and tab 3 selected,
			// removing the last task (index0 2, so begindex 3) moves the selection to tab 2. The
			// result is then capped at the new tab count minus one.
			int newSelectedIndex = selectedIndex_;
			int begindex = index0 + 1;
			int tabCount = getSize() + 1;

			if (begindex == selectedIndex_) {
				newSelectedIndex = selectedIndex_ - 1;
			}

			if (newSelectedIndex >= tabCount) {
				newSelectedIndex = tabCount - 1;
			}

			setSelectedIndex(newSelectedIndex);

		}

		/**
		 * Notify all listeners that have registered interest for notification on this event type.
		 */
		protected void fireStateChanged()
		{
			if (null != changeListeners_) {
				// Listeners are called in registration order with one shared event.
				int size = changeListeners_.size();
				if (size > 0) {
					ChangeEvent event = new ChangeEvent(this);
					for ( int i = 0; i < size; i++ ) {
						ChangeListener listener = changeListeners_.get(i);
						listener.stateChanged(event);
					}
				}
			} // end: if (null != changeListeners_)...
		}

		protected TaskListModelCommand createCommand()
		{
			TaskListModelCommand command = new TaskListModelCommand();
			return command;
		}

		private void patchingStart()
		{
			savedSelectedIndex_ = selectedIndex_;
		}

		private void patchingEnd()
		{
			// Restores the saved tab without setSelectedIndex(), so no pending edit is committed
			// and no wait display appears. Tab 0 or -1 clears the active tree, and listeners hear
			// only if the active tree changed.
			selectedIndex_ = savedSelectedIndex_;
			boolean change = false;

			VisionProgram1 visionProgram = (VisionProgram1) getElement();
			if (selectedIndex_ <= 0 || visionProgram == null) {
				change = setTaskTreeReference(null);
			} else {
				Task1.Reference taskReference = visionProgram.getTaskReference(selectedIndex_ - 1);
				change = setTaskTreeReference(taskReference);
			}

			if (change) {
				fireStateChanged();
			}
		}

		private boolean setTaskTreeReference(Task1.Reference taskReference)
		{
			// Compares references by identity. A different reference makes its tree active, fires
			// TASK_TREE_MODEL_SELECTED with the reference and model, and returns true.
			Task1.Reference currentReference = getCurrentTaskReference();
			if (currentReference != taskReference) {
				TaskTreeModel selectedModel = taskTreeModels_.setActiveTask(taskReference);
				Notifier.get().fireNotification(VPMNotificationEvent.TASK_TREE_MODEL_SELECTED, Communicator.this, taskReference, selectedModel);
				return true;
			}
			return false;
		}

		protected class TaskListModelCommand extends ElementListModelCommand
		{
			protected TaskListModelCommand()
			{
				super();
			}

			protected void executeImpl() throws java.lang.Throwable
			{
				// Like the program list command, but it refreshes only the program entry and its
				// task entries, with no cache cleanup afterwards.
				if (TaskListModel.this.refreshNeeded_) {
					TaskListModel.this.refreshNeeded_ = false;

					Element element = getElement();
					if (element != null) {
						ElementReference reference = element.getReference();
						((VDICache.VDICacheElement) reference).refresh(true);

						ElementReference[] childReferences = element.getChildReferences();
						for ( int i = 0; i < childReferences.length; i++ ) {
							((VDICache.VDICacheElement) childReferences[i]).refresh(true);
						}
					}
				}

				super.executeImpl();
			}
		}

	}

	/**
	 * Single-selection model for the system tree. It shows the tabbed pane's prompt only when
	 * there are no programs and a selectable system object is chosen.
	 */
	private class SystemTreeSelectionModel extends NormalTaskTreeSelectionModel
	{
		private SystemTreeSelectionModel()
		{
			super();
		}

		/**
		 * Selects the lead path; a value node selects its parent and the matching property row.
		 */
		public void setSelectionPaths(TreePath[] paths)
		{
			if (paths != null) {

				// Only paths[0] is checked for a type 1 node.
				TreePath leadSelPath = paths[0];
				TaskTreeModel.Node leadNode = (TaskTreeModel.Node) leadSelPath.getLastPathComponent();
				Element leadElement = leadNode.getReference().getElement();

				// A type 1 node under a Runnable1 selects its parent and the property row at the
				// node's index instead, and update() refreshes the models; under anything else,
				// the request is ignored.
				if (leadNode.getType() == 1) {
					TaskTreeModel.Node leadNodeParent = (TaskTreeModel.Node) leadNode.getParent();
					if (!(leadNodeParent.getReference().getElement() instanceof Runnable1))
						return;

					int parentIndex = leadNodeParent.getIndex(leadNode);
					propertyListSelectionModel_.setSelectionInterval(parentIndex, parentIndex);
					leadSelPath = leadSelPath.getParentPath();
					update();
				}
				if (paths.length > 1) {
					addSelectionPaths(paths);
				} else {
					TreePath selectionPath = leadSelPath;
					// The prompt test uses the element that was clicked, even when its parent path
					// is what gets selected.
					boolean showPrompt = (getVisionPrograms().length == 0) && leadElement instanceof SystemObject && isSelectable(leadNode);
					vpm_.getTasksTabbedPane().showIMPACTPrompt(showPrompt);
					// setLeadSelectionPath() also drops any path that isSelectable() rejects.
					setLeadSelectionPath(selectionPath);
				}
			}
		}
	}

	/**
	 * Selection model for the task trees in the viewing and editing modes. Every node is
	 * selectable, and each selection change drives the property table, method list and selection
	 * notifications.
	 */
	private class NormalTaskTreeSelectionModel extends TaskTreeSelectionModel
	{
		/**
		 * Set by event 134 while a runnable is added or deleted, so resetRowSelection() is
		 * skipped.
		 */
		private boolean rowSelectionResetDisabled_;

		NormalTaskTreeSelectionModel()
		{
			super();
			setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		}

		public void addSelectionPaths(TreePath[] paths)
		{
			ArrayList<TreePath> modifiedPathList = new ArrayList<TreePath>();
			TaskTreeModel.Node leadNodeParent = null;
			TaskTreeModel.Node leadNode = null;
			TreePath leadSelPath;

			leadSelPath = getLeadSelectionPath();
			if (leadSelPath != null) {
				leadNode = (TaskTreeModel.Node) leadSelPath.getLastPathComponent();
				leadNodeParent = (TaskTreeModel.Node) leadNode.getParent();
			}

			// A multi-selection grows only from a type 0 lead or from no lead; added paths must be
			// type 0, share the lead's parent and be selectable. Example: with tool A under task T
			// as lead, ctrl-clicking B under T and C under another task adds only B. With no lead
			// the parent is null, nothing qualifies, and the last path is selected on its own.
			if ((leadNode == null) || (leadNode.getType() == 0)) {
				for ( int i = 0; i < paths.length; i++ ) {
					TaskTreeModel.Node node = (TaskTreeModel.Node) paths[i].getLastPathComponent();
					if (node.getType() == 0) {
						TaskTreeModel.Node parent = (TaskTreeModel.Node) node.getParent();
						if (leadNodeParent != null && leadNodeParent.equals(parent)) {
							if (isSelectable(paths[i])) {
								modifiedPathList.add(paths[i]);
							}
						}
					}
				}
			}

			if (modifiedPathList.isEmpty()) {
				if (isSelectable(paths[paths.length - 1])) {
					setSelectionPath(paths[paths.length - 1]);
				}
			} else {
				TreePath[] modifiedPaths = new TreePath[modifiedPathList.size()];
				modifiedPaths = modifiedPathList.toArray(modifiedPaths);
				super.addSelectionPaths(modifiedPaths);
			}
		}

		void disableRowSelectionReset(boolean disable)
		{
			rowSelectionResetDisabled_ = disable;
		}

		public void resetRowSelection()
		{
			if (!rowSelectionResetDisabled_) {
				super.resetRowSelection();
			}
		}

		public void setSelectionPaths(TreePath[] paths)
		{
			if (paths != null) {
				TreePath leadSelPath = paths[0];
				TaskTreeModel.Node leadNode = (TaskTreeModel.Node) leadSelPath.getLastPathComponent();

				// Same as the system tree version without the prompt: a type 1 node under a
				// Runnable1 selects its parent and the matching property row.
				if (leadNode.getType() == 1) {
					TaskTreeModel.Node leadNodeParent = (TaskTreeModel.Node) leadNode.getParent();
					if (!(leadNodeParent.getReference().getElement() instanceof Runnable1))
						return;
					
					int nodeIndex = leadNodeParent.getIndex(leadNode);
					propertyListSelectionModel_.setSelectionInterval(nodeIndex,	nodeIndex);
					leadSelPath = leadSelPath.getParentPath();
					update();
				}

				if (paths.length > 1) {
					addSelectionPaths(paths);
				} else {
					TreePath selectionPath = leadSelPath;
					setLeadSelectionPath(selectionPath);
				}
			}
		}

		/**
		 * Every node is selectable here, where the base class rejects all of them.
		 */
		protected boolean isSelectable(TaskTreeModel.Node node)
		{
			return true;
		}

		protected boolean isSelectable(TreePath path)
		{
			TaskTreeModel.Node leadNode = (TaskTreeModel.Node) path.getLastPathComponent();
			return isSelectable(leadNode);
		}

		protected void fireValueChanged(TreeSelectionEvent event)
		{
			// While tempHack_ is set the event is dropped completely, base listeners included.
			if (tempHack_)
				return;
			try {
				ElementReference selectedReference = null;
				Element selectedElement = null;
				VisionProgram1 selectedProgram = null;
				Task1 selectedTask = null;
				Tool1 selectedTool = null;

				// Only the modes listed below react; in patching and promoting modes the event
				// just passes to the base class.
				switch ( mode_ ) {
					case NORMAL_MODE:
					case VIEW_MODE:
					case ONLINE_VIEW_MODE:
					case LIVE_IMAGE_MODE:
					case PLAY_MODE: {
						Element[] allSelectedElements = null;
						// Collects the elements of all selected paths for
						// TASK_TREE_SELECTION_CHANGED.
						TreePath[] allSelectedPaths = getSelectionPaths();
						if (allSelectedPaths != null) {
							allSelectedElements = new Element[allSelectedPaths.length];
							for ( int i = 0; i < allSelectedPaths.length; i++ ) {
								TaskTreeModel.Node node = (TaskTreeModel.Node) allSelectedPaths[i].getLastPathComponent();
								ElementReference reference = node.getReference();
								allSelectedElements[i] = reference.getElement();
							}
						}
						TreePath newLeadPath = event.getNewLeadSelectionPath();
						if (newLeadPath != null) {
							TaskTreeModel.Node leadNode = (TaskTreeModel.Node) newLeadPath.getLastPathComponent();
							selectedReference = leadNode.getReference();
							selectedElement = selectedReference.getElement();

							// the device node leaves the method and property lists unchanged
							if (!(selectedElement instanceof SystemTreeModel.VisionDeviceTreeElement)) {
								if (selectedElement instanceof TaskTreeModel.VisionProgramTreeElement) {
									TaskTreeModel.VisionProgramTreeElement visionProgramTreeElement = (TaskTreeModel.VisionProgramTreeElement) selectedElement;
									selectedProgram = visionProgramTreeElement.getVisionProgram();
								} else if (selectedElement instanceof Task1) {
									selectedTask = (Task1) selectedElement;
								} else if (selectedElement instanceof Tool1) {
									selectedTool = (Tool1) selectedElement;
								}
								// The method list and property table are pointed at the new lead.
								// With no lead, both are cleared along with the property row
								// selection.
								methodListModel_.setRequestedReference(selectedReference);
								propertyTableModel_.setRequestedElement(selectedElement);
							}
						} else {
							methodListModel_.setRequestedReference(null);
							propertyTableModel_.setRequestedElement(null);
							propertyListSelectionModel_.clearSelection();
						}
						Notifier notifier = Notifier.get();
						// TASK_TREE_SELECTION_CHANGED always fires; at most one of the program,
						// task or tool events follows it.
						notifier.fireNotification(VPMNotificationEvent.TASK_TREE_SELECTION_CHANGED, Communicator.this, selectedElement, allSelectedElements);
						if (selectedProgram != null) {
							notifier.fireNotification(VPMNotificationEvent.TASK_TREE_PROGRAM_SELECTED, Communicator.this, selectedProgram);
						} else if (selectedTask != null) {
							notifier.fireNotification(VPMNotificationEvent.TASK_TREE_TASK_SELECTED, Communicator.this, selectedTask);
						} else if (selectedTool != null) {
							notifier.fireNotification(VPMNotificationEvent.TASK_TREE_TOOL_SELECTED, Communicator.this, selectedTool);
						}

						// online without summary polling the method list is not updated
						boolean updateMethods = true;
						if (!pollingSummary_ && (mode_ == ONLINE_VIEW_MODE))
							updateMethods = false;
						if (updateMethods)
							methodListModel_.update(false);
						// Outside play and online view, a system object refreshes the whole
						// property table, and a program refreshes itself and each of its cached
						// properties.
						if (mode_ != PLAY_MODE && mode_ != ONLINE_VIEW_MODE) {
							if (selectedElement instanceof SystemObject)
								propertyTableModel_.refresh();
							else if (selectedProgram != null) {
								selectedProgram.refreshImpl(true);
												
								PropertyReference[] programProps = selectedProgram.getPropertyReferences();
								for ( int i = 0; i < programProps.length; i++ ) {
									if (programProps[i] instanceof VDICache.VDICacheElement)
										((VDICache.VDICacheElement) programProps[i]).refresh(true);
								}
							}
						}

						// Outside play mode, the selected task's cached properties are refreshed
						// with false.
						if (selectedTask != null && mode_ != PLAY_MODE) {
							PropertyReference[] taskProps = selectedTask.getPropertyReferences();
							for ( int i = 0; i < taskProps.length; i++ ) {
								if (taskProps[i] instanceof VDICache.VDICacheElement)
									((VDICache.VDICacheElement) taskProps[i]).refresh(false);
							}
						}
						Notifier.get().fireNotification(VPMNotificationEvent.CLEAR_WATERMARK, Communicator.this);

						// Patches run automatically for a selected tool only in NORMAL_MODE with
						// the AutoUpdatePatches setting on.
						if (selectedTool != null && mode_ == NORMAL_MODE && Settings.getSettings().getAutoUpdatePatches()) {
							selectedTool.runPatches();
						}
						// Every selection handled here ends with a forced property table update.
						updatePropertyTableModel(true);
					}
						break;
				}
			} catch ( Throwable t ) {
				// Errors are printed, and the base listeners still receive the event in finally.
				t.printStackTrace();
			} finally {
				try {
					super.fireValueChanged(event);
				} catch ( Throwable t ) {
					t.printStackTrace();
				}
			}
		}
	}

	/**
	 * Base selection model for the trees; nothing is selectable unless a subclass allows it.
	 */
	class TaskTreeSelectionModel extends DefaultTreeSelectionModel
	{

		TaskTreeSelectionModel()
		{
			setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		}

		protected boolean isSelectable(TaskTreeModel.Node node)
		{
			return false;
		}

		protected boolean isSelectable(TreePath path)
		{
			return false;
		}

		/**
		 * Convenience method to get the selected elements.
		 * 
		 */
		Element[] getSelectedElements()
		{
			// Returns an empty array, never null, when nothing is selected.
			TreePath[] allSelectedPaths = getSelectionPaths();
			int length = 0;
			if (allSelectedPaths != null) {
				length = allSelectedPaths.length;
			}
			Element[] allSelectedElements = new Element[length];
			for ( int i = 0; i < allSelectedElements.length; i++ ) {
				TaskTreeModel.Node node = (TaskTreeModel.Node) allSelectedPaths[i].getLastPathComponent();
				ElementReference reference = node.getReference();
				allSelectedElements[i] = reference.getElement();
			}
			return allSelectedElements;
		}

		Element getLeadSelectionElement()
		{
			Element leadElement = null;
			// Null when there is no lead path.
			TreePath path = getLeadSelectionPath();
			if (path != null) {
				TaskTreeModel.Node node = (TaskTreeModel.Node) path.getLastPathComponent();
				ElementReference reference = node.getReference();
				leadElement = reference.getElement();
			}
			return leadElement;
		}

		protected void setLeadSelectionPath(TreePath path)
		{
			// Rejected paths are ignored without notice. super reaches
			// DefaultTreeSelectionModel.setSelectionPaths() directly, bypassing the subclass
			// overrides that call this method, so the call cannot recurse.
			if (isSelectable(path)) {
				// Online with summary polling, the property table is refreshed before the
				// selection changes.
				if ((mode_ == Communicator.ONLINE_VIEW_MODE) && pollingSummary_) {
					updatePropertyTableModel(true);
				}
				super.setSelectionPaths(new TreePath[] { path });
			}
		}
	}

	/**
	 * Selection model for choosing a patch source. Selectable nodes are runnables or ports
	 * offering an allowed type, and choosing a runnable pops up a menu of its matching ports that
	 * completes the link.
	 */
	class PatchingTaskTreeSelectionModel extends TaskTreeSelectionModel
	{
		/**
		 * Port being patched; it is never selectable as its own source.
		 */
		private Port1.Reference destinationPort_;

		/**
		 * Allowed value types; null or empty makes nothing selectable.
		 */
		private ValueType[] types_;

		/**
		 * One popup reused for every selection and rebuilt each time it is shown.
		 */
		private JPopupMenu menu_ = new JPopupMenu();

		PatchingTaskTreeSelectionModel()
		{
			super();
		}

		void setAllowedTypes(ValueType[] types)
		{
			types_ = types;
		}

		void setDestinationPort(Port1.Reference portReference)
		{
			destinationPort_ = portReference;
		}

		protected boolean isSelectable(TaskTreeModel.Node node)
		{
			boolean isSelectable = false;
			if (types_ != null && types_.length > 0) {
				ElementReference reference = node.getReference();

				if (reference instanceof Runnable1.Reference) {
					// An image-in task is selectable when any allowed type has data type value 10,
					// 46 or 75.
					if ((reference instanceof Task1.Reference) && ((Task1.Reference) reference).getTask().getTriggerEvent().equals(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN)) {
						for ( int i = 0; i < types_.length; i++ ) {
							int dataValue = ((VDIValueType) types_[i]).getDataType().value();
							if (dataValue == 10 || dataValue == 46
									|| dataValue == 75) {
								isSelectable = true;
								break;
							}
						}
					}

					// Otherwise a runnable needs an output port of an allowed type; at the full
					// license level an input port also counts, found with the extra true argument.
					if (!isSelectable) {
						for ( int i = 0; i < types_.length; i++ ) {
							ArrayList<PortDescription> matchingPorts = ((Runnable1.Reference) reference).getRunnable().getAllOutputPortsOfThisType((VDIValueType) types_[i]);
							if (matchingPorts.size() >= 1) {
								isSelectable = true;
								break;
							}
						}
						if (!isSelectable && (deviceLicenseLevel_ == ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL)) {
							for ( int i = 0; i < types_.length; i++ ) {
								ArrayList<PortDescription> matchingPorts = ((Runnable1.Reference) reference).getRunnable().getAllInputPortsOfThisType((VDIValueType) types_[i], true);
								if (matchingPorts.size() >= 1) {
									isSelectable = true;
									break;
								}
							}
						} // end: if(!isSelectable...)
					}
				} else {
					// A port other than the destination must be gettable and have a value type. At
					// the full license level any type match is enough; otherwise outputs match,
					// and inputs only when they are of color or generic image type and owned by an
					// image-in task.
					if (!reference.equals(destinationPort_) && reference instanceof Port1.Reference) {
						Port1.Reference pr = (Port1.Reference) reference;
						Port1 port = pr.getPort();
						ValueType type = node.getValueType();
						if (type != null && port.isGettable()) {
							for ( int i = 0; i < types_.length; i++ ) {
								if (deviceLicenseLevel_ == ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL) { // any matching port can be patched
									if (type.equals(types_[i])) {
										isSelectable = true;
										break;
									}
								} else {
									if (type.equals(types_[i]) && !port.isInput()) {
										isSelectable = true;
										break;
									} else if (type.equals(types_[i]) && ((Port1.Reference) reference).getPort().isInput()
											&& (type.equals(VDIValueType.getTypeFor(DataType.kColorImage)) || type.equals(VDIValueType.getTypeFor(DataType.kGenericImage)))
											&& (((Port1.Reference) reference).getOwner() instanceof Task1.Reference)) {
										Task1.Reference taskRef = (Task1.Reference) ((Port1.Reference) reference).getOwner();
										if (taskRef.getTask().getTriggerEvent().equals(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN)) {
											isSelectable = true;
											break;
										}
									}
								}
							} // end: for(int i=0; i<types_.length; i++)...
						}
					}
				} // end: else if(!reference.equals(destinationPort_)...)
			} // end: if(types_ != null && types_.length > 0)...

			return isSelectable;
		}

		protected boolean isSelectable(TreePath path)
		{
			TaskTreeModel.Node node = (TaskTreeModel.Node) path.getLastPathComponent();
			return isSelectable(node);
		}

		/**
		 * Adds the selectable tool paths that share the lead node's parent; otherwise selects the last path if selectable.
		 * 
		 * @param paths the paths selected
		 */
		public void addSelectionPaths(TreePath[] paths)
		{
			ArrayList<TreePath> modifiedPathList = new ArrayList<TreePath>();
			TaskTreeModel.Node leadNodeParent = null;
			TaskTreeModel.Node leadNode = null;
			TreePath leadSelPath;

			leadSelPath = getLeadSelectionPath();
			if (leadSelPath != null) {
				leadNode = (TaskTreeModel.Node) leadSelPath.getLastPathComponent();
				leadNodeParent = (TaskTreeModel.Node) leadNode.getParent();
			}

			if ((leadNode == null) || (leadNode.getType() == 0)) {
				for ( int i = 0; i < paths.length; i++ ) {
					TaskTreeModel.Node node = (TaskTreeModel.Node) paths[i].getLastPathComponent();
					if (node.getType() == 0) {
						TaskTreeModel.Node parent = (TaskTreeModel.Node) node.getParent();
						if (leadNodeParent != null && leadNodeParent.equals(parent)) {
							if (isSelectable(paths[i])) {
								modifiedPathList.add(paths[i]);
							}
						}
					}
				}
			}
			if (modifiedPathList.size() == 0) {
				if (isSelectable(paths[paths.length - 1])) {
					setSelectionPath(paths[paths.length - 1]);
				}
			} else {
				TreePath[] modifiedPaths = new TreePath[modifiedPathList.size()];
				modifiedPaths = modifiedPathList.toArray(modifiedPaths);
				super.addSelectionPaths(modifiedPaths);
			}
		}

		public void setSelectionPaths(TreePath[] paths)
		{
			if (paths != null) {
				// Several paths go through addSelectionPaths(); a single path is selected and may
				// open the port menu.
				if (paths.length > 1) {
					addSelectionPaths(paths);
				} else {
					setLeadSelectionPath(paths[0]);

					if (types_ != null) {
						boolean done = false;
						ImageIcon icon = Localizer.getImageIcon("zaltavio/images/linkOutput.png");
						TaskTreeModel.Node node = (TaskTreeModel.Node) paths[0].getLastPathComponent();
						ElementReference reference = node.getReference();
						ArrayList<PortDescription> matchingPorts;
						ArrayList<PortDescription> displayPorts = new ArrayList<PortDescription>();
						// For an image-in task with an allowed type of value 10, 46 or 75, the
						// input ports of the first such type are listed with the input icon, and
						// the general search below is skipped.
						if ((reference instanceof Task1.Reference) && ((Task1.Reference) reference).getTask().getTriggerEvent().equals(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN)) {
							for ( int i = 0; i < types_.length; i++ ) {
								int dataValue = ((VDIValueType) types_[i]).getDataType().value();
								if (dataValue == 10 || dataValue == 46
										|| dataValue == 75) {
									matchingPorts = ((Runnable1.Reference) reference).getRunnable().getAllInputPortsOfThisType((VDIValueType) types_[i]);
									for ( int p = 0; p < matchingPorts.size(); p++ ) {
										displayPorts.add(matchingPorts.get(p));
										icon = Localizer.getImageIcon("zaltavio/images/linkInput.png");
									}
									done = true;
									break;
								}
							} // end: for(int i=0; i<types_.length; i++)...
						} // end: if((reference...
						// Otherwise, each allowed type adds the runnable's input ports when its
						// data type value is 79, and its output ports for any other value. Once an
						// input port is added, the icon switches to the input icon, and all items
						// share that icon.
						if (!done && (reference instanceof Runnable1.Reference)) {
							for ( int i = 0; i < types_.length; i++ ) {
								if (((VDIValueType) types_[i]).getDataType().value() == 79) {
									matchingPorts = ((Runnable1.Reference) reference).getRunnable().getAllInputPortsOfThisType((VDIValueType) types_[i]);
									for ( int p = 0; p < matchingPorts.size(); p++ ) {
										displayPorts.add(matchingPorts.get(p));
										icon = Localizer.getImageIcon("zaltavio/images/linkInput.png");
									}
								} else {
									matchingPorts = ((Runnable1.Reference) reference).getRunnable().getAllOutputPortsOfThisType((VDIValueType) types_[i]);
									for ( int p = 0; p < matchingPorts.size(); p++ ) {
										displayPorts.add(matchingPorts.get(p));
									}
								}
							} // end: for(int i=0; i<types_.length; i++)...
						} // end: (!done && (reference... Runnable1.Reference...))
						// Without a mouse position inside the frame, point is null and no menu is
						// shown.
						if (!selectingVisionProgram_ && !selectingTaskTab_ && !patchingEnding_  && (displayPorts.size() > 0)) // no popup while selections are changed programmatically
						{
							Point point = VpmFrame.getVpmFrame().getMousePosition();
							if (point == null) {
								return;
							}
							// Menu items are rebuilt for this node; each item's text is a port
							// name and serves as its action command.
							menu_.removeAll();
							for ( int p = 0; p < displayPorts.size(); p++ ) {
								String linkPortName = displayPorts.get(p).getName();
								JMenuItem item = new JMenuItem(linkPortName, icon);
								item.setToolTipText(Localizer.getString("Complete_Auto_Link"));
								item.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent event)
									{

										// A name of the form port.subport is split. The tool's
										// child port is found by name and, for a subport, that
										// port's child of the subport name; COMPLETE_AUTO_LINK
										// then fires with the port reference.
										TaskTreeModel.Node selectedNode = node;
										String linkPortName = event.getActionCommand();
										String subportName = null; // set when the name has the form port.subport
										if (linkPortName.contains(".")) {
											String[] parts = linkPortName.split("\\.");
											linkPortName = parts[0];
											subportName = parts[1];
										}
										Runnable1 tool = (Runnable1) selectedNode.getReference().getElement();
										VDICache.VDICacheElement[] childElements = tool.getReference().getChildren();
										for ( int e = 0; e < childElements.length; e++ ) {
											if ((childElements[e] instanceof Port1.Reference) && (((Port1.Reference) childElements[e]).getPort().getName().equals(linkPortName))) {
												if (subportName == null) {
													Notifier.get().fireNotification(
															new NotificationEvent(VPMNotificationEvent.COMPLETE_AUTO_LINK, Communicator.this, (Port1.Reference) childElements[e]));
												} else {
													VDICache.VDICacheElement[] subportElements = childElements[e].getChildren();
													for ( int s = 0; s < subportElements.length; s++ ) {
														if ((subportElements[s] instanceof Port1.Reference) && (((Port1.Reference) subportElements[s]).getPort().getName().equals(subportName))) {
															Notifier.get().fireNotification(
																	new NotificationEvent(VPMNotificationEvent.COMPLETE_AUTO_LINK, Communicator.this,
																			(Port1.Reference) subportElements[s]));
														}
													}
												}
												break;
											}
										} // end: for(int e=0; e<childElements.length; e++)...
									}
								});
								menu_.add(item);
							} // end: for(int p=0; p<displayPorts.size(); p++)...
							// Shown at the mouse position, relative to the main frame.
							menu_.show(VpmFrame.getVpmFrame(), point.x, point.y);
						}
					}
				}
			}
		}

		/**
		 * Hides the menu if patching ends while it is still showing.
		 */
		public void patchingEnd()
		{
			if (menu_.isShowing()) {
				menu_.setVisible(false);
			}
		}
	} // end: class PatchingTaskTreeSelectionModel

	/**
	 * Selection model for choosing a patch destination. Only settable inputs of tools or system
	 * objects of an allowed type, or runnables that have such inputs, can be chosen.
	 */
	class PatchingDestinationTaskTreeSelectionModel extends PatchingTaskTreeSelectionModel
	{
		/**
		 * Separate from the base class's types_, so setAllowedTypes() here feeds only this class's
		 * checks.
		 */
		private ValueType[] types_;

		private JPopupMenu menu_ = new JPopupMenu();

		PatchingDestinationTaskTreeSelectionModel()
		{
			super();
		}

		void setAllowedTypes(ValueType[] types)
		{
			types_ = types;
		}

		protected boolean isSelectable(TaskTreeModel.Node node)
		{
			boolean isSelectable = false;
			// Unlike the source model, an empty type array is accepted here and simply matches
			// nothing.
			if (types_ != null) {
				ElementReference reference = node.getReference();

				if (reference instanceof Runnable1.Reference) {
					boolean done = false;
					// An image-in task with an allowed type of value 10, 46 or 75 is never a
					// destination.
					if ((reference instanceof Task1.Reference) && ((Task1.Reference) reference).getTask().getTriggerEvent().equals(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN)) {
						for ( int i = 0; i < types_.length; i++ ) {
							int dataValue = ((VDIValueType) types_[i]).getDataType().value();
							if (dataValue == 10 || dataValue == 46
									|| dataValue == 75) {
								isSelectable = false;
								done = true;
								break;
							}
						}
					} // end: if((reference... Task1.Reference...))
					if (!done) {
						for ( int i = 0; i < types_.length; i++ ) {
							ArrayList<PortDescription> matchingPorts = ((Runnable1.Reference) reference).getRunnable().getAllInputPortsOfThisType((VDIValueType) types_[i]);
							if (matchingPorts.size() >= 1) {
								isSelectable = true;
								break;
							}
						} // end: for(int i=0; i<types_.length; i++)...
					}
				} else if (reference instanceof Port1.Reference) {
					Port1.Reference portReference = (Port1.Reference) reference;
					ElementReference ownerReference = portReference.getOwner();
					Element owner = ownerReference.getElement();
					Port1 port = portReference.getPort();
					// only settable inputs of tools or system objects can be destinations
					if (port.isInput() && port.isSettable()
							&& ((owner instanceof Tool1) || (owner instanceof SystemObject))) {
						ValueType type = node.getValueType();
						for ( int i = 0; i < types_.length; i++ ) {
							if (type.equals(types_[i])) {
								isSelectable = true;
								break;
							}
						} // end: for(int i=0; i<types_.length; i++)...
					}
				} // end: if(reference instanceof Runnable1.Reference)...
			} // end: if(types_ != null)...

			return isSelectable;
		}

		protected boolean isSelectable(TreePath path)
		{
			TaskTreeModel.Node node = (TaskTreeModel.Node) path.getLastPathComponent();
			return isSelectable(node);
		}

		// Selecting a tool shows a popup of its input ports that match the allowed types
		public void setSelectionPaths(TreePath[] paths)
		{
			if (paths != null) {
				if (paths.length > 1) {
					addSelectionPaths(paths);
				} else {
					setLeadSelectionPath(paths[0]);

					TaskTreeModel.Node node = (TaskTreeModel.Node) paths[0].getLastPathComponent();
					ElementReference reference = node.getReference();
					// Tasks never open the menu; for any other runnable, every input port of each
					// allowed type is listed.
					if ((reference instanceof Runnable1.Reference) && !(reference instanceof Task1.Reference)) {
						ArrayList<PortDescription> matchingPorts;
						ArrayList<PortDescription> displayPorts = new ArrayList<PortDescription>();
						for ( int i = 0; i < types_.length; i++ ) {
							matchingPorts = ((Runnable1.Reference) reference).getRunnable().getAllInputPortsOfThisType((VDIValueType) types_[i]);
							for ( int p = 0; p < matchingPorts.size(); p++ ) {
								displayPorts.add(matchingPorts.get(p));
							}
						} // end: for(int i=0; i<types_.length; i++)...
						if (!selectingVisionProgram_ && !selectingTaskTab_ && !patchingEnding_  && (displayPorts.size() > 0)) // no popup while selections are changed programmatically
						{
							final TaskTreeModel.Node selectedNode = node;
							// Each item fires COMPLETE_AUTO_LINK for the top-level child port
							// whose name equals the item text.
							final Point point = VpmFrame.getVpmFrame().getMousePosition();
							menu_.removeAll();
							ImageIcon icon = Localizer.getImageIcon("zaltavio/images/linkInput.png");
							for ( int p = 0; p < displayPorts.size(); p++ ) {
								String linkPortName = displayPorts.get(p).getName();
								JMenuItem item = new JMenuItem(linkPortName, icon);
								item.setToolTipText(Localizer.getString("Complete_Auto_Link"));
								item.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent event)
									{
										String linkPortName = event.getActionCommand();

										Runnable1 tool = (Runnable1) selectedNode.getReference().getElement();
										VDICache.VDICacheElement[] childElements = tool.getReference().getChildren();
										for ( int e = 0; e < childElements.length; e++ ) {
											if ((childElements[e] instanceof Port1.Reference) && (((Port1.Reference) childElements[e]).getPort().getName().equals(linkPortName))) {
												Notifier.get().fireNotification(
														new NotificationEvent(VPMNotificationEvent.COMPLETE_AUTO_LINK, Communicator.this, (Port1.Reference) childElements[e]));
												break;
											}
										} // end: for(int e=0; e<childElements.length; e++)...
									}
								});
								menu_.add(item);
							} // end: for(int p=0; p<displayPorts.size(); p++)...
							menu_.show(VpmFrame.getVpmFrame(), point.x, point.y);
						}
					} // end: if((reference instanceof Runnable1.Reference) && !(reference instanceof Task1.Reference))...
				}
			} // end: if(paths != null)...
		}

		// Hides menu if patching done with menu still showing
		public void patchingEnd()
		{
			if (menu_.isShowing()) {
				menu_.setVisible(false);
			}
		}
	} // end: class PatchingDestinationTaskTreeSelectionModel

	/**
	 * Selection model for promoting an input: only input ports of tools can be chosen.
	 */
	class PromotingInputTaskTreeSelectionModel extends PatchingTaskTreeSelectionModel
	{

		PromotingInputTaskTreeSelectionModel()
		{
			super();
		}

		protected boolean isSelectable(TaskTreeModel.Node node)
		{
			boolean isSelectable = false;
			ElementReference reference = node.getReference();

			if (reference instanceof Port1.Reference) {
				Port1.Reference portReference = (Port1.Reference) reference;
				ElementReference ownerReference = portReference.getOwner();
				Element owner = ownerReference.getElement();
				Port1 port = portReference.getPort();
				if (port.isInput() && owner instanceof Tool1) {
					isSelectable = true;
				}
			}
			return isSelectable;
		}

		protected boolean isSelectable(TreePath path)
		{
			TaskTreeModel.Node node = (TaskTreeModel.Node) path.getLastPathComponent();
			return isSelectable(node);
		}

	}

	/**
	 * Selection model for promoting an output: any port of a data tool or multi-data tool, or a
	 * port of another tool that is not a subport.
	 */
	class PromotingOutputTaskTreeSelectionModel extends PatchingTaskTreeSelectionModel
	{

		PromotingOutputTaskTreeSelectionModel()
		{
			super();
		}

		protected boolean isSelectable(TaskTreeModel.Node node)
		{
			boolean isSelectable = false;
			ElementReference reference = node.getReference();

			if (reference instanceof Port1.Reference) {
				Port1.Reference portReference = (Port1.Reference) reference;
				ElementReference ownerReference = portReference.getOwner();
				Element owner = ownerReference.getElement();
				if ((owner instanceof DataTool1) || (owner instanceof MultiDataTool2)) {
					isSelectable = true;
				} else if (owner instanceof Tool1) {
					Port1 port = portReference.getPort();
					if (!port.isSubPort()) {
						isSelectable = true;
					}
				}
			}
			return isSelectable;
		}

		protected boolean isSelectable(TreePath path)
		{
			TaskTreeModel.Node node = (TaskTreeModel.Node) path.getLastPathComponent();
			return isSelectable(node);
		}

	}

	/**
	 * Only tools for which isToolResetable() is true can be chosen.
	 */
	class ResetableToolTaskTreeSelectionModel extends PatchingTaskTreeSelectionModel
	{

		ResetableToolTaskTreeSelectionModel()
		{
			super();
		}

		protected boolean isSelectable(TaskTreeModel.Node node)
		{
			boolean isSelectable = false;
			ElementReference reference = node.getReference();
			if (reference.getElement() instanceof Tool1 && ((Tool1)reference.getElement()).isToolResetable())
				isSelectable = true;
			return isSelectable;
		}

		protected boolean isSelectable(TreePath path)
		{
			TaskTreeModel.Node node = (TaskTreeModel.Node) path.getLastPathComponent();
			return isSelectable(node);
		}
	}

	/**
	 * Only nodes holding a VDISimpleMethodReference can be chosen.
	 */
	class ExecuteMethodTaskTreeSelectionModel extends PatchingTaskTreeSelectionModel
	{

		ExecuteMethodTaskTreeSelectionModel()
		{
			super();
		}
		
		protected boolean isSelectable(TaskTreeModel.Node node)
		{
			boolean isSelectable = false;
			ElementReference reference = node.getReference();
			if (reference instanceof VDISimpleMethodReference) {
				isSelectable = true;
			}
				
			return isSelectable;
		}
		
		protected boolean isSelectable(TreePath path)
		{
			TaskTreeModel.Node node = (TaskTreeModel.Node) path.getLastPathComponent();
			return isSelectable(node);
		}
	}
	
	/**
	 * Only tools for which isToolTrainable() is true can be chosen.
	 */
	class TrainableToolTaskTreeSelectionModel extends PatchingTaskTreeSelectionModel
	{

		TrainableToolTaskTreeSelectionModel()
		{
			super();
		}

		protected boolean isSelectable(TaskTreeModel.Node node)
		{
			boolean isSelectable = false;
			ElementReference reference = node.getReference();
			if (reference.getElement() instanceof Tool1 && ((Tool1)reference.getElement()).isToolTrainable())
				isSelectable = true;
			return isSelectable;
		}

		protected boolean isSelectable(TreePath path)
		{
			TaskTreeModel.Node node = (TaskTreeModel.Node) path.getLastPathComponent();
			return isSelectable(node);
		}

	}
	
	/**
	 * Only tools for which isToolDataLoadable() is true can be chosen.
	 */
	class LoadableDataToolTaskTreeSelectionModel extends PatchingTaskTreeSelectionModel
	{

		LoadableDataToolTaskTreeSelectionModel()
		{
			super();
		}

		protected boolean isSelectable(TaskTreeModel.Node node)
		{
			boolean isSelectable = false;
			ElementReference reference = node.getReference();
			if (reference.getElement() instanceof Tool1 && ((Tool1)reference.getElement()).isToolDataLoadable())
				isSelectable = true;
			return isSelectable;
		}

		protected boolean isSelectable(TreePath path)
		{
			TaskTreeModel.Node node = (TaskTreeModel.Node) path.getLastPathComponent();
			return isSelectable(node);
		}

	}

	/**
	 * Property table whose editability follows mode_ and the selected program.
	 */
	class PropertyTableModel_ extends PropertyTableModel
	{
		public PropertyTableModel_()
		{
		}

		public PropertyTableModel_(boolean specifyColumns)
		{
			super(specifyColumns);
		}

		/**
		 * With no device nothing is editable. NORMAL_MODE uses the base rules; the patching modes
		 * allow only column 3 of rows whose property is patching; every other mode is read-only. A
		 * password-protected selected program overrides all of these with false.
		 */
		public boolean isCellEditable(int row, int col)
		{
			boolean isEditable = false;
			if (visionDevice_ != null) {
				switch ( mode_ ) {
					case NORMAL_MODE:
						isEditable = super.isCellEditable(row, col);
						break;
					case VIEW_MODE:
						isEditable = false;
						break;
					case ONLINE_VIEW_MODE:
					case PROMOTING_INPUT_MODE:
					case PROMOTING_OUTPUT_MODE:
					case DISCONNECTED_MODE:
					case COMM_ERROR_MODE:
					case PLAY_MODE:
					case LIVE_IMAGE_MODE:
						isEditable = false;
						break;
					case PATCHING_MODE:
					case PATCHING_DESTINATION_MODE:
					case TRAINABLE_TOOL_PATCHING_MODE:
					case RESETABLE_TOOL_PATCHING_MODE:
					case LOADABLE_DATA_TOOL_PATCHING_MODE:
					case EXECUTE_METHOD_PATCHING_MODE:
					{
						Property property = getProperty(row);
						isEditable = (property != null && property.isPatching() && col == 3);
						break;
					}
				}
				// password protected programs are never editable
				VisionProgram1 program = getSelectedVisionProgram();
				if (program != null) {
					if (program.isPasswordProtected()) {
						isEditable = false;
					}
				}
			}
			return isEditable;
		}

		/**
		 * forceRefresh calls refresh() before synchronize().
		 */
		void update(boolean forceRefresh)
		{
			if (forceRefresh) {
				refresh();
			}
			synchronize();
		}

	}

	class PropertyListSelectionModel extends DefaultListSelectionModel
	{

		/**
		 * Only one property row can be selected; getSelectedProperty() reads its lead index.
		 */
		PropertyListSelectionModel()
		{
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

	}

	void redrawSummaryTable()
	{
		// Rebuilds the active tree's node infos and passes them to the summary table; without an
		// active tree nothing happens.
		TaskTreeModel model = taskTreeModels_.getActiveModel();
		if (null != model) {
			model.reCreateNodeInfos();
			summaryPanel_.updateTableRows(model.nodeInfos_);
		}
	}
	
	protected void update()
	{
		// Dropped while updateModels() runs. Off the event thread the work is queued with
		// invokeLater, so it may not have happened when this returns.
		if (!inUpdate_) {
			if (SwingUtilities.isEventDispatchThread()) {
				updateModels();
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						updateModels();
					}
				});
			}
		}
	}

	private void updateActiveTaskTreeModel(boolean viewedNodesChanged)
	{
		TaskTreeModel.UpdateStatus status = taskTreeModels_.updateActiveTaskTreeModel(viewedNodesChanged, mode_);

		// Unless the update reports change type 3, a condensed tree makes the summary panel
		// follow. Its batch refresh data is updated only while polling is not paused; its table
		// rows are always updated.
		if ((status.changeType_ != 3) && status.condensedMode_) {
			if (!pollingPaused_) {
				summaryPanel_.updateBatchRefreshData();
			} // end: if(!pollingPaused_)...
			summaryPanel_.updateTableRows(taskTreeModels_.getActiveModel().nodeInfos_);
		}
		if (status.nodesRebuilt_) {
			// ignore the selection events caused by reselecting the current path
			tempHack_ = true;
			vpm_.getTasksTabbedPane().reselectCurrentTreePath();
			tempHack_ = false;
		}
	}

	private void updateAllTaskTreeModels(boolean viewedNodesChanged)
	{
		taskTreeModels_.updateAllTaskTreeModels(viewedNodesChanged, mode_);
	}

	/**
	 * The re-entrance guard stops a table update from recursing through notifications it triggers.
	 * It is reset even when the update throws.
	 */
	void updatePropertyTableModel(boolean forceRefresh)
	{
		// guard against re-entrant calls
		if (!inUpdatePropTableModel_) {
			inUpdatePropTableModel_ = true;
			try {
				propertyTableModel_.update(forceRefresh);
			} finally {
				inUpdatePropTableModel_ = false;
			}
		}
	}

	private void updateModels()
	{
		// Runs in a fixed order: program list, task tabs, active task tree, system tree, then the
		// property table and method list, which are skipped in play and online view modes.
		inUpdate_ = true;
		try {
			visionProgramListModel_.update(false);
			taskListModel_.update(false);
			updateActiveTaskTreeModel(false);
			systemTreeModel_.update(false, mode_);
			if (mode_ != PLAY_MODE && mode_ != ONLINE_VIEW_MODE) {
				updatePropertyTableModel(false);
				methodListModel_.update(false); // updating the method list model.
			}
		} catch ( Exception ex ) {
			System.out.println(ex.toString());
			
		} finally {
			inUpdate_ = false;
		}
	}
}
