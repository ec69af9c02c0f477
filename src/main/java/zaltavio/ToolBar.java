/*
 * Builds the main toolbar as a JPanel of Action-backed buttons under a DropDownLayout, whose
 * hidden buttons reappear in a drop menu, and keeps their state in step with the application.
 * Notifier events reach notification(), update shared fields like mode_, selectedElement_ and the
 * connection state, and mostly end in enablePerMode(), which recomputes every button from device,
 * program, selection, access level and mode. Focus changes decide whether edit commands target the
 * task tree or the tool tree. Connecting runs through ConnectAction_ into connectIPCompleted(),
 * and a lost connection starts timer-driven retries. Callers construct it, call startup(), lay it
 * out with configureForRuntime() or unconfigureForRuntime(), and call destruct() on exit.
 */
package zaltavio;
import common.ConsoleUtils;
import common.DropDownLayout;
import common.NoBorderButtonUI;
import common.NoBorderToggleButtonUI;
import common.NotificationListener;
import common.Notifier;
import common.impactfinder.DeviceDescription;

import framework.Element;
import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.util.Timer;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar.Separator;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import vdi.ToolType;
import vdi.swing.DebugLogComponent;
import com.borland.jbcl.layout.VerticalFlowLayout;
import common.CommonFileFilter;
import common.ConnectIP;
import common.ConnectIPAndWait;
import common.ConnectionManager;
import common.EditEnable;
import common.NotificationEvent;
import common.OEMResources;
import common.impactfinder.DeviceSelector;
import console.DeviceConnectionEvent;
import console.FMFileSelect;
import framework.ElementReference;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimerTask;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;
import vdcomm.TaskManager;
import vdcomm.VisionDeviceInfo;
import vdi.BranchTool1;
import vdi.CaseNode;
import vdi.CountedLoopTool1;
import vdi.Deleteable;
import vdi.FileManagerSystemObject;
import vdi.GroupTool;
import vdi.ListLoopTool1;
import vdi.MultiBranchTool;
import vdi.Node1;
import vdi.PassFailTool;
import vdi.RawTool1;
import vdi.Runnable1;
import vdi.SwitchTool;
import vdi.SystemObject;
import vdi.Task1;
import vdi.Tool1;
import vdi.ToolsBuffer;
import vdi.ToolsStringBuffer;
import vdi.VDIException;
import vdi.VTFilename;
import vdi.VTIPAddress;
import vdi.VTVisionProgramFile;
import vdi.VTVisionProgramFileList;
import vdi.VisionDevice1;
import vdi.VisionDeviceInterface1;
import vdi.VisionProgram1;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import zenriria.AssistantNotificationEvent;
import zenriria.SystemSetup;

/**
 * Listens in three ways: as a NotificationListener for application events, as the ClipboardOwner
 * passed whenever it places tools on the system clipboard, and as a PropertyChangeListener for
 * both the keyboard focus manager and the Settings "UseSmallIcons" property, which
 * propertyChange() tells apart by property name.
 */
public class ToolBar
    extends JPanel 
    implements NotificationListener, ClipboardOwner, PropertyChangeListener
{
    /**
     * Application object through which every action reaches the Communicator, the tabbed panes and
     * the wait display. destruct() sets it to null, and enablePerMode() returns at once when it is
     * null, so notifications arriving after teardown change nothing.
     */
    protected VPM vpm_;
    /**
     * Version string handed to each ConnectionManager and ConnectIPAndWait as the client version,
     * and shown in the about box.
     */
    protected String buildVersion_;
    /**
     * Built once in the constructor; the print popup's five menu items call it for printing,
     * preview, text-file output and the two settings-file variants.
     */
    protected PrintProgram printProgram_;
    /**
     * Toggle whose selected state shows the connection: it gets the connected image as its
     * selected icon and the disconnected image as its normal icon, and enablePerMode() selects it
     * whenever the Communicator holds a device.
     */
    protected JToggleButton connectButton_;
    protected ConnectAction_ connectAction_;
    /**
     * Toggle bound to EditAction_: selecting it asks the device for its lock, deselecting it
     * releases the lock, and several places select it in code and then call the action directly to
     * enter or leave editing.
     */
    protected JToggleButton editButton_;
    protected EditAction_ editAction_;
    protected OnlineAction_ onlineAction_;
    /**
     * An OnlineButton_ rather than a plain toggle, so selection changes made in code also swap the
     * online/offline icon and tooltip of onlineAction_.
     */
    protected OnlineButton_ onlineButton_;
    protected JButton goHomeButton_;
    protected JButton newProgramButton_;
    protected JButton loadProgramButton_;
    protected JButton closeProgramButton_;
    protected JButton selectProgramButton_;
    protected JButton saveProgramButton_;
    protected JButton saveProgramAsButton_;
    protected JButton loadTemplateButton_;
    protected JButton saveTemplateButton_;
    /**
     * Cut, copy, paste and delete get their enabled state from enablePerMode(), from notification
     * type 6 carrying an EditEnable, and from handleFocusGained() when the tool tree has focus;
     * whichever ran last decides what the user sees.
     */
    protected JButton cutButton_;
    protected JButton copyButton_;
    protected JButton pasteButton_;
    protected JButton deleteButton_;
    protected JButton printButton_;
    protected JButton vpmPrefsButton_;
    protected JButton settingsButton_;
    protected JButton helpButton_;
    protected JButton infoButton_;
    /**
     * Debug log window, non-null only while open. It is created when the ShowDebugLog setting is
     * on, either on connecting or by ShowDebugLogChangeListener_, and set back to null when its
     * window closes or the setting is turned off.
     */
    protected DebugLogComponent debugLogComponent_;
    /**
     * Description of the device being connected to or connected; null otherwise. The connection
     * completion runnable checks it for null to see whether the attempt was dropped meanwhile, for
     * example by abandonConnection().
     */
    protected DeviceDescription currentDeviceDescription_;
    /**
     * Parts list combo handed in by configureForRuntime(); null before that, which
     * disableButtons() allows for. enablePerMode() touches it only on the display tab with the
     * face-lift UI off.
     */
    protected PartsListComboBox partsListComboBox_;
    /**
     * Panel whose child components configureForRuntime() moves onto this toolbar.
     */
    protected JPanel taskToolBar_;
    /**
     * Address and HTTP port of the last connection attempt; the reconnect task reconnects to it,
     * and the reading-from wait message shows it unless the device is the local emulator.
     */
    protected String lastIPAddress_;
    /**
     * Credentials of the last connection: cleared before each new attempt and after a failure,
     * filled from ConnectIP on success, and passed again by the reconnect task and in
     * DeviceConnectionEvents.
     */
    protected String lastUserID_;
    protected String lastPassword_;
    /**
     * Access level of the logged-on user. It starts at 4, is reset to 4 after any failed
     * connection, and is replaced by the ConnectIP level only when the device reports security
     * enabled; the rest of the class compares it with the thresholds 1, 2 and 3.
     */
    protected int lastAccessLevel_ = 4;
    /**
     * True while a lost connection is being retried. Notification type 3 sets it the first time;
     * unscheduleReconnect() or a successful reconnect clears it, and while it is set a click on
     * Connect cancels the retries instead of connecting.
     */
    protected boolean reconnectMode_;
    /**
     * Pending retry timer. scheduleReconnect() creates it and refuses while it is non-null;
     * unscheduleReconnect() and the timer task itself set it back to null, so at most one retry is
     * pending.
     */
    protected java.util.Timer reconnectTimer_;
    protected ReconnectTimerTask_ reconnectTask_;
    /**
     * Description saved when reconnect mode starts, because abandonConnection() clears
     * currentDeviceDescription_; a successful reconnect restores it.
     */
    protected DeviceDescription abandonedDeviceDescription_;
    /**
     * Element last reported by TASK_TREE_SELECTION_CHANGED; its type decides which edit, template
     * and paste operations enablePerMode() and the paste menu offer.
     */
    protected Element selectedElement_;
    /**
     * Current mode number, read from the Communicator at construction and then updated by
     * MODE_CHANGED, EditAction_ and OnlineAction_; enablePerMode() switches on it.
     */
    protected int mode_;
    /**
     * Both colours are taken from the Save button's initial background. pushThisButtonColor_ is
     * applied when the selected program gains unsaved changes, and normalButtonColor_ after a save
     * or for a program without changes.
     */
    protected Color normalButtonColor_;
    protected Color pushThisButtonColor_;
    /**
     * Trees taken from the tasks tabbed pane in startup(); null until then. propertyChange()
     * compares each new focus owner with them.
     */
    protected JTree taskTree_;
    protected JTree toolTree_;
    /**
     * Where keyboard focus last was, maintained by propertyChange(). They gate performCut(),
     * performCopy(), performPaste() and performDelete(), and CopyAction_ uses them to choose
     * between copying a toolbox type and copying task tools.
     */
    protected boolean focusInTaskTree_;
    protected boolean focusInToolTree_;
    /**
     * Toolbox entry last reported by TOOLBOX_SELECTION_CHANGED; copying from the tool tree is
     * possible only while it is non-null.
     */
    protected ToolType selectedToolBoxType_;
    /**
     * Dispatcher for all the window-wide shortcuts registered in the constructor.
     */
    protected KeyAction keyAction_;
    /**
     * Data of the last notification of type 1 or 3, cleared by types 2 and 5. The reconnect code
     * passes it on as the data of the notifications it fires, so listeners learn which address
     * failed.
     */
    protected String failedVdmAddress_ = "";
    /**
     * Registered for ShowDebugLog in the constructor and removed in destruct(); the same instance
     * must be used for both calls.
     */
    protected ShowDebugLogChangeListener_ debugLogChangeListener =
                        new ShowDebugLogChangeListener_();
    /**
     * Kept so destruct() removes the listener from the same focus manager it was added to.
     */
    protected KeyboardFocusManager keyBdFocusMgr_;
    /**
     * Panel built by configureForRuntime() to hold the parts list. destruct() takes the runtime
     * components off only when it is non-null, that is, once the runtime layout has been built.
     */
    protected JPanel programPanel_;
    /**
     * Layout of this panel. Its table of buttons not shown feeds the drop menu, so each rebuild of
     * the bar clears that table.
     */
    protected DropDownLayout toolBarDropDownLayout_;
    /**
     * Action of the drop menu button; it lists the components the layout could not show.
     */
    protected ToolBarDropMenuAction_ toolBarDropMenuAction_;
    protected JButton toolBarDropMenuButton_;
    /**
     * Toggle switching between the design tab (deselected) and the display tab (selected).
     * configureForRuntime() selects it and unconfigureForRuntime() deselects it.
     */
    protected JToggleButton runButton_;
    protected RunAction_ runAction_;
    /**
     * Set to true in the constructor; SaveAsDialog adds its advanced password panel only when it
     * is true.
     */
    protected boolean saveProtectedFiles_;
    /**
     * Assigned in createAndAddButtons(); clickedSelectProgram() fills a JMenu through it.
     */
    SelectProgramAction_ selectProgramAction_;
    
    /**
     * True from the moment performConnect() starts a ConnectionManager until the completion
     * runnable finishes on the event thread; while true, further connect requests are ignored.
     */
    private boolean isConnecting_ = false;
    /**
     * Time the last connection attempt finished. ConnectAction_.actionPerformed() ignores events
     * stamped earlier, so clicks queued while the attempt was running start neither a second
     * connect nor a disconnect.
     */
    private long doneConnectingTime_ = 0L;
    /**
     * Set by the F1 binding just before it clicks Help; the help thread reads and clears it to
     * choose between the bookmarked page and the first page.
     */
    private boolean f1ButtonClicked_;
    /**
     * Help lookup used from the help action's background thread; created at the end of the
     * constructor and dropped by destruct().
     */
    private HelpLookup helpLookup_;

    /**
     * Reports whether a ConnectionManager attempt started by performConnect() is still running.
     */
    public boolean isConnecting() {
        return isConnecting_;
    }
    /**
     * Only performConnect(), its completion runnable and abandonConnection() change the flag.
     */
    private void setConnecting(boolean connecting) {
        isConnecting_ = connecting;
    }
/**
* This is the constructor for the toolbar.
* @param vpm The application object
* @param buildVersion The version of the application
*/


    public ToolBar(VPM vpm, String buildVersion) {
        // The steps run in dependency order: the drop menu button and its layout come first
        // because DropDownLayout takes the button, the buttons are built next, and only then do
        // disableButtons(), the key bindings and resizeButtons() dereference them.
        this.setName("Main Toolbar");
        vpm_ = vpm;
        // The starting mode is read from the Communicator so enablePerMode() works with the right
        // value before any MODE_CHANGED notification arrives.
        mode_ = vpm_.getCommunicator().getMode();
        buildVersion_ = buildVersion;
        saveProtectedFiles_ = true;
        
        
        // The drop menu button must exist before the layout, because DropDownLayout is constructed
        // with it.
        toolBarDropMenuButton_ = new JButton();
        
        // Borderless button UIs are installed only when the 3D look and feel is off; the same
        // check guards every such call in this class.
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
        	toolBarDropMenuButton_.setUI(new NoBorderButtonUI());
		}
        
        
        int leftPad = 0;
        // Installs the layout that decides which components fit; those it cannot place are
        // reported through getButtonsNotShown() and offered by the drop menu.
        toolBarDropDownLayout_ = new DropDownLayout(toolBarDropMenuButton_, leftPad, 0, SwingConstants.VERTICAL);
        this.setLayout(toolBarDropDownLayout_);
        // The action keeps the layout and the button so it can list the hidden components and
        // place its popup near the button.
        toolBarDropMenuAction_ = new ToolBarDropMenuAction_(toolBarDropDownLayout_, toolBarDropMenuButton_);
        toolBarDropMenuButton_.setAction(toolBarDropMenuAction_);
        toolBarDropMenuButton_.setMargin(new Insets(3, -1, 3, 0));
        // Keeps keyboard focus where it is when the drop button is clicked, so the focus tracking
        // in propertyChange() is not disturbed.
        toolBarDropMenuButton_.setFocusable(false);
        
        // Without the face-lift UI the buttons are only built here and the full bar is laid out
        // later by configureForRuntime() or unconfigureForRuntime(); with it,
        // createAndAddButtons() also adds them with separators.
        if(!ConsoleUtils.getInstance().isFaceLiftOn()){
        	createButtons();
        }else {
        	createAndAddButtons();        	
        }
        
        
        
        // From here on notification() runs for every event; destruct() removes the listener again.
        Notifier.get().addListener(this);
        
        // Changes to ShowDebugLog open, rebind or close the debug log window through its own
        // listener.
        Settings.getSettings().addPropertyChangeListener("ShowDebugLog", debugLogChangeListener);
        
        // Starts with everything disabled except Connect, since no device is connected yet; this
        // must follow button creation because it dereferences every button.
        disableButtons(true);
        
        keyBdFocusMgr_ = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Focus changes now reach propertyChange(), which reacts only to the focusOwner property
        // and keeps focusInTaskTree_ and focusInToolTree_ current.
        keyBdFocusMgr_.addPropertyChangeListener(this);
        keyAction_ = new KeyAction();
        // Bound WHEN_IN_FOCUSED_WINDOW so the shortcuts work wherever focus is in the window;
        // KeyAction receives the second argument as its action command and dispatches on it.
        KeyStroke ctrlx = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
        this.registerKeyboardAction(keyAction_, "cut", ctrlx, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke ctrlc = KeyStroke.getKeyStroke(KeyEvent.VK_C,  InputEvent.CTRL_DOWN_MASK);
        this.registerKeyboardAction(keyAction_, "copy", ctrlc, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke ctrlv = KeyStroke.getKeyStroke(KeyEvent.VK_V,  InputEvent.CTRL_DOWN_MASK);
        this.registerKeyboardAction(keyAction_, "paste", ctrlv, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Delete carries no modifier; performDelete() ignores it unless the task tree has focus or
        // the file manager is selected, so the key alone never deletes tools from elsewhere.
        KeyStroke del = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,  0);
        this.registerKeyboardAction(keyAction_, "delete", del, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke newfile = KeyStroke.getKeyStroke(KeyEvent.VK_N,  InputEvent.CTRL_DOWN_MASK);
        this.registerKeyboardAction(keyAction_, "newfile", newfile, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke openfile = KeyStroke.getKeyStroke(KeyEvent.VK_O,  InputEvent.CTRL_DOWN_MASK);
        this.registerKeyboardAction(keyAction_, "openfile", openfile, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke savefile = KeyStroke.getKeyStroke(KeyEvent.VK_S,  InputEvent.CTRL_DOWN_MASK);
        this.registerKeyboardAction(keyAction_, "savefile", savefile, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // F1 is routed to the Help button with f1ButtonClicked_ set, so it opens the bookmarked
        // help page rather than the first one.
        KeyStroke help = KeyStroke.getKeyStroke(KeyEvent.VK_F1,  0);
        this.registerKeyboardAction(keyAction_, "help", help, JComponent.WHEN_IN_FOCUSED_WINDOW);

	    printProgram_ = new PrintProgram(vpm_);
	    
	    // resize the buttons whenever the small icon setting changes
	    Settings settings = Settings.getSettings();
	    // Registered as this object; propertyChange() separates this property from focus changes
	    // by its name.
	    settings.addPropertyChangeListener("UseSmallIcons", this);
	    // Applies the current icon size once at start, because the listener only reports later
	    // changes.
	    resizeButtons(Settings.getSettings().getUseSmallIcons());
	    
	    // help file lookup
	    helpLookup_ = new HelpLookup(vpm_);


    }
    
    /**
     * Builds each action and its button, names the button and installs the borderless UI when the
     * 3D look and feel is off. Apart from Load Template the buttons are not added to the panel
     * here; the layout methods place them later.
     */
    protected void createButtons() {
        
	    connectAction_ = new ConnectAction_();
	    connectButton_ = new JToggleButton(connectAction_);
	    connectButton_.setName("ConnectButton");
	    // Selection shows the connection: the selected icon is the connected image and the normal
	    // icon the disconnected one.
	    connectButton_.setSelectedIcon(Localizer.getImageIcon("zaltavio/images/connected.png"));
	    connectButton_.setIcon(Localizer.getImageIcon("zaltavio/images/disconnected.png"));
	    // Called again now that connectButton_ exists: BaseAction's constructor already ran
	    // setIcon() while the field was still null, so the small-icon button images could not be
	    // set then.
	    connectAction_.setIcon();
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	connectButton_.setUI(new NoBorderToggleButtonUI());
		}
	    
	    editAction_ = new EditAction_();
	    editButton_ = new JToggleButton(editAction_);
	    editButton_.setName("EditButton");
	    
	    onlineAction_ = new OnlineAction_();
	    onlineButton_ = new OnlineButton_(onlineAction_);
	    onlineButton_.setName("OnlineButton");
	    // Gives the action its offline icon and tooltip to match the initially deselected toggle.
	    onlineAction_.setIcon();
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	onlineButton_.setUI(new NoBorderToggleButtonUI());
		}
	    
	    // Go Home's action lives only in the button, which is how destructButtons() later finds it
	    // through getAction(); the same holds for every action kept in a local variable here.
	    GoHomeAction_ goHomeAction = new GoHomeAction_();
	    goHomeButton_ = new JButton(goHomeAction);
	    goHomeButton_.setName("GoHomeButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	goHomeButton_.setUI(new NoBorderButtonUI());
		}
	    
	    NewProgramAction_ newProgramAction = new NewProgramAction_();
	    newProgramButton_ = new JButton(newProgramAction);
	    newProgramButton_.setName("NewProgramButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	newProgramButton_.setUI(new NoBorderButtonUI());
		}
	    
	    LoadProgramAction_ loadProgramAction = new LoadProgramAction_();
	    loadProgramButton_ = new JButton(loadProgramAction);
	    loadProgramButton_.setName("LoadProgramButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	loadProgramButton_.setUI(new NoBorderButtonUI());
		}
	    
	    CloseProgramAction_ closeProgramAction = new CloseProgramAction_();
	    closeProgramButton_ = new JButton(closeProgramAction);
	    closeProgramButton_.setName("CloseProgramButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	closeProgramButton_.setUI(new NoBorderButtonUI());
		}
	    
	    SelectProgramAction_ selectProgramAction = new SelectProgramAction_();
	    selectProgramButton_ = new JButton(selectProgramAction);
	    selectProgramButton_.setName("SelectProgramButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	selectProgramButton_.setUI(new NoBorderButtonUI());
		}
	    
	    SaveProgramAction_ saveProgramAction = new SaveProgramAction_();
	    saveProgramButton_ = new JButton(saveProgramAction);
	    saveProgramButton_.setName("SaveProgramButton");
	    // The Save button's default background becomes the reference colour; both colour fields
	    // start equal.
	    normalButtonColor_ = saveProgramButton_.getBackground();
	    pushThisButtonColor_ = normalButtonColor_;
	    
	    SaveProgramAsAction_ saveProgramAsAction = new SaveProgramAsAction_();
	    saveProgramAsButton_ = new JButton(saveProgramAsAction);
	    saveProgramAsButton_.setName("SaveProgramAsButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	// The Save button's borderless UI is installed here, after Save As has been created.
	    	saveProgramButton_.setUI(new NoBorderButtonUI());
		}
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	saveProgramAsButton_.setUI(new NoBorderButtonUI());
		}
	    
	    LoadTemplateAction_ loadTemplateAction = new LoadTemplateAction_();
	    loadTemplateButton_ = new JButton(loadTemplateAction);
	    loadTemplateButton_.setName("LoadTemplateButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	loadTemplateButton_.setUI(new NoBorderButtonUI());
		}
	    // Load Template is the one button this method adds to the panel itself.
	    add(loadTemplateButton_);
	    
	    SaveTemplateAction_ saveTemplateAction = new SaveTemplateAction_();
	    saveTemplateButton_ = new JButton(saveTemplateAction);
	    saveTemplateButton_.setName("SaveTemplateButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	saveTemplateButton_.setUI(new NoBorderButtonUI());
		}
	    
	    CutAction_ cutAction = new CutAction_();
	    cutButton_ = new JButton(cutAction);
	    cutButton_.setName("CutButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	cutButton_.setUI(new NoBorderButtonUI());
		}
	    
	    CopyAction_ copyAction = new CopyAction_();
	    copyButton_ = new JButton(copyAction);
	    copyButton_.setName("CopyButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	copyButton_.setUI(new NoBorderButtonUI());
		}
	    
	    PasteAction_ pasteAction = new PasteAction_();
	    pasteButton_ = new JButton(pasteAction);
	    pasteButton_.setName("PasteButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	pasteButton_.setUI(new NoBorderButtonUI());
		}
	    
	    DeleteAction_ deleteAction = new DeleteAction_();
	    deleteButton_ = new JButton(deleteAction);
	    deleteButton_.setName("DeleteButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	deleteButton_.setUI(new NoBorderButtonUI());
		}
	    
	    RunAction_ runAction = new RunAction_();
	    // runAction.setIcon() is repeated below because the call made by BaseAction's constructor
	    // ran while runButton_ was still null.
	    runButton_ = new JToggleButton(runAction);
	    runButton_.setName("RunButton");
	    runAction.setIcon();
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	runButton_.setUI(new NoBorderToggleButtonUI());
		}
	    
	    PrintAction_ printAction = new PrintAction_();
	    printButton_ = new JButton(printAction);
	    printButton_.setName("PrintButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	printButton_.setUI(new NoBorderButtonUI());
		}
	    
	   VPMPrefsAction_ vpmPrefsAction = new VPMPrefsAction_();
	   vpmPrefsButton_ = new JButton(vpmPrefsAction);
	   vpmPrefsButton_.setName("VPMPrefsButton");
	   if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	vpmPrefsButton_.setUI(new NoBorderButtonUI());
		}
	    
	    SettingsAction_ settingsAction = new SettingsAction_();
	    settingsButton_ = new JButton(settingsAction);
	    settingsButton_.setName("SettingsButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	settingsButton_.setUI(new NoBorderButtonUI());
		}
	    
	    HelpAction_ helpAction = new HelpAction_();
	    helpButton_ = new JButton(helpAction);
	    helpButton_.setName("HelpButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	helpButton_.setUI(new NoBorderButtonUI());
		}
	    
	    InfoAction_ infoAction = new InfoAction_();
	    infoButton_ = new JButton(infoAction);
	    infoButton_.setName("InfoButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	infoButton_.setUI(new NoBorderButtonUI());
		}

    }
    
  /**
   * Face-lift variant: builds the same actions and buttons and adds them straight away in groups
   * divided by vertical JToolBar separators. The edit, go-home and run buttons are created but not
   * added, and no borderless UI is installed.
   */
  private void createAndAddButtons() {
	  
      connectAction_ = new ConnectAction_();
      connectButton_ = new JToggleButton(connectAction_);
      connectButton_.setSelectedIcon(Localizer.getImageIcon("zaltavio/images/connected.png"));
      connectButton_.setIcon(Localizer.getImageIcon("zaltavio/images/disconnected.png"));
      // Re-run now that connectButton_ exists so the small-icon images reach the toggle.
      connectAction_.setIcon();
      add(connectButton_);
	    Separator sep = new Separator();
	    sep.setOrientation(JSeparator.VERTICAL);
	    add(sep);
	    editAction_ = new EditAction_();
	    editButton_ = new JToggleButton(editAction_);
	    
	    onlineAction_ = new OnlineAction_();
	    onlineButton_ = new OnlineButton_(onlineAction_);
	    onlineAction_.setIcon();
	    add(onlineButton_);
	    
	    sep = new Separator();
	    sep.setOrientation(JSeparator.VERTICAL);
	    add(sep);
	    GoHomeAction_ goHomeAction = new GoHomeAction_();
	    goHomeButton_ = new JButton(goHomeAction);
	    goHomeButton_.setName("GoHomeButton");
	    
	    NewProgramAction_ newProgramAction = new NewProgramAction_();
	    newProgramButton_ = new JButton(newProgramAction);
	    add(newProgramButton_);
	    
	    LoadProgramAction_ loadProgramAction = new LoadProgramAction_();
	    loadProgramButton_ = new JButton(loadProgramAction);
	    add(loadProgramButton_);
	    
	    CloseProgramAction_ closeProgramAction = new CloseProgramAction_();
	    closeProgramButton_ = new JButton(closeProgramAction);
	    add(closeProgramButton_);
	    
	    // Kept in a field, unlike the other actions, so clickedSelectProgram() can reach it.
	    selectProgramAction_ = new SelectProgramAction_();
	    selectProgramButton_ = new JButton(selectProgramAction_);
	    add(selectProgramButton_);
	    
	    SaveProgramAction_ saveProgramAction = new SaveProgramAction_();
	    saveProgramButton_ = new JButton(saveProgramAction);
	    normalButtonColor_ = saveProgramButton_.getBackground();
	    pushThisButtonColor_ = normalButtonColor_;
	    
	    SaveProgramAsAction_ saveProgramAsAction = new SaveProgramAsAction_();
	    saveProgramAsButton_ = new JButton(saveProgramAsAction);
	    // Save is added before Save As, matching the order of the other layouts.
	    add(saveProgramButton_);
	    add(saveProgramAsButton_);
	    
	    sep = new Separator();
	    sep.setOrientation(JSeparator.VERTICAL);
	    add(sep);

	    
	    LoadTemplateAction_ loadTemplateAction = new LoadTemplateAction_();
	    loadTemplateButton_ = new JButton(loadTemplateAction);
	    add(loadTemplateButton_);
	    
	    SaveTemplateAction_ saveTemplateAction = new SaveTemplateAction_();
	    saveTemplateButton_ = new JButton(saveTemplateAction);
	    add(saveTemplateButton_);

	    sep = new Separator();
	    sep.setOrientation(JSeparator.VERTICAL);
	    add(sep);
	    
	    CutAction_ cutAction = new CutAction_();
	    cutButton_ = new JButton(cutAction);
	    add(cutButton_);
	    
	    CopyAction_ copyAction = new CopyAction_();
	    copyButton_ = new JButton(copyAction);
	    add(copyButton_);
	    
	    PasteAction_ pasteAction = new PasteAction_();
	    pasteButton_ = new JButton(pasteAction);
	    add(pasteButton_);
	    
	    DeleteAction_ deleteAction = new DeleteAction_();
	    deleteButton_ = new JButton(deleteAction);
	    add(deleteButton_);
	    
	    RunAction_ runAction = new RunAction_();
	    runButton_ = new JToggleButton(runAction);
	    runButton_.setName("RunButton");
	    // Called after runButton_ is assigned so the toggle receives its run and stop images.
	    runAction.setIcon();

	    sep = new Separator();
	    sep.setOrientation(JSeparator.VERTICAL);
	    add(sep);
	   
	    
	    PrintAction_ printAction = new PrintAction_();
	    printButton_ = new JButton(printAction);
	    add(printButton_);

	    sep = new Separator();
	    sep.setOrientation(JSeparator.VERTICAL);
	    add(sep);
	    
	    
	  VPMPrefsAction_ vpmPrefsAction = new VPMPrefsAction_();
	   vpmPrefsButton_ = new JButton(vpmPrefsAction);
	   add(vpmPrefsButton_);
	    
	    SettingsAction_ settingsAction = new SettingsAction_();
	    settingsButton_ = new JButton(settingsAction);
	    add(settingsButton_);
	    
	    HelpAction_ helpAction = new HelpAction_();
	    helpButton_ = new JButton(helpAction);
	    add(helpButton_);
	    
	    InfoAction_ infoAction = new InfoAction_();
	    infoButton_ = new JButton(infoAction);
	    add(infoButton_);

  }

    /**
     * Single action behind all window-wide shortcuts; the command string given to
     * registerKeyboardAction() selects the operation.
     */
    class KeyAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            // A binding with no command has nothing to dispatch.
            if (command == null) {
                return;
            }
            if (command.equals("cut")) {
                // Edit commands go through the performX methods, which check where focus is before
                // clicking the button.
                performCut();
            } else if (command.equals("copy")) {
                performCopy();
            } else if (command.equals("paste")) {
                performPaste();
            } else if (command.equals("delete")) {
                performDelete();
            } else if (command.equals("newfile")) {
                // File commands click the buttons directly; doClick on a disabled button fires
                // nothing, so a shortcut never bypasses the state enablePerMode() set.
                newProgramButton_.doClick();
            } else if (command.equals("openfile")) {
                loadProgramButton_.doClick();
            } else if (command.equals("savefile")) {
                saveProgramButton_.doClick();
            } else if (command.equals("help")) {
                // The flag must be set before the click, because the help action's thread reads
                // it.
                f1ButtonClicked_ = true;
                helpButton_.doClick();
            }
        }
    }
    
    /**
     * Toggle that keeps its action's icon and tooltip in step with its selection. enablePerMode()
     * and other code call setSelected() directly, which fires no action event, so this override is
     * what updates the picture in those cases.
     */
    protected class OnlineButton_
        extends JToggleButton
    {
        OnlineAction_ onlineAction_;
        
        public OnlineButton_(OnlineAction_ onlineAction) {
            super(onlineAction);
            onlineAction_ = onlineAction;
        }
        
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (selected) {
                onlineAction_.setSelectedIcon();
            } else {
                onlineAction_.setIcon();
            }
        }
    }
    
    /**********************
    ACTION CLASSES
    **********************/
    
    protected class GoHomeAction_
        extends BaseAction
    {
        /**
         * Each action passes its full-size image to BaseAction, which derives the 16x16 variant
         * and follows the small-icon setting; the short description becomes the button's tooltip.
         */
        public GoHomeAction_() {
            super(Localizer.getImageIcon("zaltavio/images/goHome.png"));
            putValue("ShortDescription", Localizer.getString("Home"));
        }
        
        /**
         * Leaves display mode if needed and then shows the system node; see performGoHome().
         */
        public void actionPerformed(ActionEvent actionEvent) {
            performGoHome();
        }
    }
    
    protected class NewProgramAction_
        extends BaseAction
    {
        public NewProgramAction_() {
            super(Localizer.getImageIcon("zaltavio/images/newProgram.png"));
            putValue("ShortDescription", Localizer.getString("New_Program_Button_Hint"));
        }
        
        public void actionPerformed(ActionEvent actionEvent) {
            performNewProgram();
        }

    }
    
    
    protected class SettingsAction_
        extends BaseAction
    {
        public SettingsAction_() {
            // The settings image is first scaled to 24x24, the large icon size BaseAction
            // declares, before BaseAction derives its 16x16 copy.
            super(new ImageIcon(Localizer.getImageIcon(
				              "zaltavio/images/settings.png").getImage().
				             getScaledInstance(24, 24, Image.SCALE_SMOOTH)));
            putValue("ShortDescription", 
                   Localizer.getString("Settings_Button_Hint"));

            }
        
        public void actionPerformed(ActionEvent actionEvent) {
		     // The preference controls are refreshed from the stored preferences before a new
		     // dialog is built and shown.
		     UserPreferences userPreferences = vpm_.getUserPreferences();
		     userPreferences.updateControls();
		     UserPreferencesDialog_ userPrefsDialog = 
				               new UserPreferencesDialog_(userPreferences);
		     userPrefsDialog.setVisible(true);
        }

    }

    protected class VPMPrefsAction_
        extends BaseAction
    {
        public VPMPrefsAction_() {
            // Same 24x24 pre-scaling as the settings action.
            super(new ImageIcon(Localizer.getImageIcon(
				              "zaltavio/images/VPMPrefs.png").getImage().
				             getScaledInstance(24, 24, Image.SCALE_SMOOTH)));
    
            putValue("ShortDescription", 
			             Localizer.getString("Program_Preferences"));
        }
        
        public void actionPerformed(ActionEvent actionEvent) {
 		   // Program preferences are edited through the Settings singleton, with the application
 		   // object passed along.
 		   Settings settings = Settings.getSettings();
		   settings.editSettings(vpm_);
		   }

    }


    protected class HelpAction_
        extends BaseAction
    {
        public HelpAction_() {
            super(Localizer.getImageIcon("zaltavio/images/help.png"));
            putValue("ShortDescription", Localizer.getString("Help_Button_Hint"));
        }
        
        /**
         * Help opens on a new thread so the lookup does not hold up the event thread. A click on
         * the toolbar opens the first page; the F1 path has set f1ButtonClicked_, which selects
         * the bookmark and is cleared after use.
         */
        public void actionPerformed(ActionEvent actionEvent) {
        	
        	try {
        		Thread t = new Thread(new Runnable() {
        			public void run() {
        				if (f1ButtonClicked_) {
        					helpLookup_.goToBookmark();
        					f1ButtonClicked_ = false;
        				} else {
        					helpLookup_.goToFirstPage();
        				}
        			}
        		});
		
        		t.start();
        	} catch(Exception e) {
        		String helpMissingTitle = Localizer.getString("Help_Missing_Title");
        		JOptionPane.showMessageDialog(null, e.getMessage(), helpMissingTitle, JOptionPane.ERROR_MESSAGE);
        	}
        }
        
    }

	/**
	 * Tears down what the constructor and startup set up; notification() calls it for
	 * VPM_INSTANCE_EXITING. Listener removals come first so no notification or property change
	 * reaches the toolbar while it is emptied, and the references are dropped last.
	 */
	void destruct()
	{
		Notifier.get().removeListener(this);

		Settings.getSettings().removePropertyChangeListener(
			"ShowDebugLog",
			debugLogChangeListener);

		// Each action unregisters its own UseSmallIcons listener from the Settings singleton,
		// which would otherwise keep the actions, and through them this toolbar, reachable.
		destructButtons();

		keyBdFocusMgr_.removePropertyChangeListener(this);

		// Removes every component from the bar; the parts list is then taken out of programPanel_
		// as well.
		removeAll();

		Settings.getSettings().removePropertyChangeListener("UseSmallIcons", this);

		if (programPanel_ != null)
		{
			programPanel_.remove(partsListComboBox_);
			remove(programPanel_);
			remove(taskToolBar_);
		}

		// After this vpm_ is null, so a late call to enablePerMode() returns without touching
		// anything.
		taskTree_ = null;
		toolTree_ = null;
		vpm_ = null;
		partsListComboBox_ = null;
		taskToolBar_ = null;
		helpLookup_ = null;
	}

	/**
	 * Destructs every action created by the layout methods. Only the connect, edit and online
	 * actions are held in fields; the rest are reached through getAction(), and the casts hold
	 * because each of those buttons was built with a BaseAction subclass.
	 */
	private void destructButtons()
	{
		connectAction_.destruct();
		editAction_.destruct();
		onlineAction_.destruct();
		((BaseAction) goHomeButton_.getAction()).destruct();
		((BaseAction) newProgramButton_.getAction()).destruct();
		((BaseAction) loadProgramButton_.getAction()).destruct();
		((BaseAction) closeProgramButton_.getAction()).destruct();
		((BaseAction) selectProgramButton_.getAction()).destruct();
		((BaseAction) saveProgramButton_.getAction()).destruct();
		((BaseAction) saveProgramAsButton_.getAction()).destruct();
		((BaseAction) loadTemplateButton_.getAction()).destruct();
		((BaseAction) saveTemplateButton_.getAction()).destruct();
		((BaseAction) cutButton_.getAction()).destruct();
		((BaseAction) copyButton_.getAction()).destruct();
		((BaseAction) pasteButton_.getAction()).destruct();
		((BaseAction) deleteButton_.getAction()).destruct();
		((BaseAction) printButton_.getAction()).destruct();
		((BaseAction) vpmPrefsButton_.getAction()).destruct();
		((BaseAction) settingsButton_.getAction()).destruct();
		((BaseAction) helpButton_.getAction()).destruct();
		((BaseAction) infoButton_.getAction()).destruct();
	}

	/**
	 * Fills a menu with the loaded programs through the same action the Select Program button
	 * uses.
	 */
	public void clickedSelectProgram(JMenu menu)
	{
		selectProgramAction_.populatePopupMenu(menu);
	}

	/**
	 * The clickedX methods let menu items trigger the toolbar actions; doClick on a disabled
	 * button fires nothing, so each menu entry inherits the button's enabled state.
	 */
	public void clickedNewButton()
	{
		newProgramButton_.doClick();
	}

	public void clickedLoadProgramButton()
	{
		loadProgramButton_.doClick();
	}

	public void clickedCloseProgramButton()
	{
		closeProgramButton_.doClick();
	}

	public void clickedSaveProgramButton()
	{
		saveProgramButton_.doClick();
	}

	public void clickedSaveAsProgramButton()
	{
		saveProgramAsButton_.doClick();
	}

	public void clickedLoadTemplateButton()
	{
		loadTemplateButton_.doClick();
	}

	public void clickedSaveTemplateButton()
	{
		saveTemplateButton_.doClick();
	}

	public void clickedCutButton()
	{
		cutButton_.doClick();
	}

	public void clickedCopyButton()
	{
		copyButton_.doClick();
	}

	public void clickedPasteButton()
	{
		pasteButton_.doClick();
	}

	public void clickedDeleteButton()
	{
		deleteButton_.doClick();
	}

	public void clickedVPMPrefsButton()
	{
		vpmPrefsButton_.doClick();
	}

	/**
	 * Clicks the settings button, whose action opens the user preferences dialog.
	 */
	public void clickedCameraPrefsButton()
	{
		settingsButton_.doClick();
	}

	public void clickedHelpButton()
	{
		helpButton_.doClick();
	}

	public void clickedInfoButton()
	{
		infoButton_.doClick();
	}

	public OnlineButton_ getOnlineButton()
	{
		return onlineButton_;
	}

	/**
	 * Sets the online toggle and then runs its action with a non-null event, which is what lets
	 * OnlineAction_ switch the device online or offline; enablePerMode() passes null to update
	 * only icons, locking and mode.
	 */
	void performOnline(boolean online)
	{
		onlineButton_.setSelected(online);
		onlineAction_.actionPerformed(new ActionEvent(this, 0, null));
	}

	/**
	 * The canX methods report the matching button's enabled state so menus built elsewhere show
	 * the same availability.
	 */
	boolean canCut()
	{
		return cutButton_.isEnabled();
	}

	/**
	 * Cut from a shortcut or menu only applies to the task tree or the file manager; with focus
	 * anywhere else nothing happens.
	 */
	void performCut()
	{
		if (focusInTaskTree_ || isFileManagerSelected())
		{
			cutButton_.doClick();
		}
	}

	boolean canCopy()
	{
		return copyButton_.isEnabled();
	}

	/**
	 * Copy also applies to the tool tree, where CopyAction_ copies the selected toolbox type.
	 */
	void performCopy()
	{
		if (focusInTaskTree_ || focusInToolTree_ || isFileManagerSelected())
		{
			copyButton_.doClick();
		}
	}

	boolean canPaste()
	{
		return pasteButton_.isEnabled();
	}

	/**
	 * Paste follows the same focus rule as cut.
	 */
	void performPaste()
	{
		if (focusInTaskTree_ || isFileManagerSelected())
		{
			pasteButton_.doClick();
		}
	}

	boolean canDelete()
	{
		return deleteButton_.isEnabled();
	}

	/**
	 * Delete follows the same focus rule as cut and paste.
	 */
	void performDelete()
	{
		if (focusInTaskTree_ || isFileManagerSelected())
		{
			deleteButton_.doClick();
		}
	}

	/**
	 * Lets other components start a connection to a known device without going through the device
	 * selector.
	 */
	public void performConnect(DeviceDescription deviceDescription)
	{
		connectAction_.performConnect(deviceDescription);
	}

	/**
	 * Builds the right-click edit menu. Cut, copy and delete mirror the buttons' enabled state;
	 * the paste item is derived from the system clipboard and the selected element, and every item
	 * routes through the performX methods so the focus rules apply.
	 */
	JPopupMenu createCutCopyPasteDeleteMenu()
	{
		JMenuItem menuItem;
		JPopupMenu menu = new JPopupMenu();
		Icon icon;

		icon = cutButton_.getIcon();
		menuItem = new JMenuItem(Localizer.getString("Cut"), icon);
		menuItem.setEnabled(canCut());
		menu.add(menuItem);
		menuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				performCut();
			}
		});

		icon = copyButton_.getIcon();
		menuItem = new JMenuItem(Localizer.getString("Copy"), icon);
		menuItem.setEnabled(canCopy());
		menu.add(menuItem);
		menuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				performCopy();
			}
		});

		// Reset so that a non-null value after the clipboard check means pasteable content was
		// found.
		menuItem = null;

		// peek at clipboard - if our data flavor is there, then build an
		// enabled paste item
		StringBuffer sb = new StringBuffer(Localizer.getString("Paste"));
		// The label is "Paste " plus a description of the clipboard content; when nothing
		// pasteable is found the item keeps this bare label and is disabled.
		sb.append(" ");
		icon = pasteButton_.getIcon();

		try
		{
			Clipboard clipboard = Toolkit.getDefaultToolkit()
				.getSystemClipboard();
			// Reading the clipboard can throw, for example IllegalStateException when it is
			// unavailable; the outer catch then leaves the disabled fallback item.
			Transferable transferable = clipboard.getContents(null);

			if (transferable != null)
			{

				DataFlavor toolboxFlavor =
					ToolTreeTransferHandler.getInstance().getDataFlavor();
				DataFlavor bufferFlavor = ToolsStringBuffer.getDataFlavor();
				// The task-tools flavor is tested first, so content offering both flavors is
				// labelled as Tool(s).
				if (transferable.isDataFlavorSupported(bufferFlavor))
				{
					sb.append(Localizer.getString("Tool(s)"));
					menuItem = new JMenuItem(sb.toString(), icon);
				}
				else if (transferable.isDataFlavorSupported(toolboxFlavor))
				{
					ToolType toolType = null;

					try
					{
						// A failing transfer leaves toolType null, no item is built, and the
						// disabled fallback is used.
						toolType = (ToolType) transferable
							.getTransferData(toolboxFlavor);
					}
					catch (Exception e)
					{
						// eat it
					}

					if (toolType != null)
					{
						ImageIcon imageicon = toolType.getIcon();
						boolean useSmallIcons =
							Settings.getSettings().getUseSmallIcons();

						// With small icons the tool's icon is scaled to 16x16 to match the other
						// menu icons; otherwise its own icon is used.
						if (useSmallIcons)
						{
							Image image = imageicon.getImage();
							ImageIcon sizedIcon = new ImageIcon(image
								.getScaledInstance(16, 16, Image.SCALE_SMOOTH));
							icon = sizedIcon;
						}
						else
						{
							icon = imageicon;
						}

						sb.append(toolType.getLocalizedName());
						menuItem = new JMenuItem(sb.toString(), icon);
					}
				}
			}
		}
		catch (Exception e)
		{
			// eat it
		}

		// Nothing pasteable on the clipboard: a disabled item with the bare label.
		if (menuItem == null)
		{
			menuItem = new JMenuItem(sb.toString(), icon);
			menuItem.setEnabled(false);
		}
		else
		{
			/*
			 * If a branch node has been selected, and the clipboard contains a
			 * tool or task, then enable paste.
			 */
			boolean isBranchNodeSelected = false;

			// Pasteable content is offered only when a task, a tool or a branch-like node is
			// selected. A Node1 counts when its parent is one of the six branching or looping tool
			// types; GroupTool nodes and CaseNodes count directly.
			if (selectedElement_ instanceof Node1)
			{
				Node1 node1 = (Node1) selectedElement_;
				ElementReference parentReference = node1.getReference()
					.getParent();
				if (parentReference instanceof Runnable1.Reference)
				{
					Runnable1 runnableTool = ((Runnable1.Reference) parentReference)
						.getRunnable();

					if (runnableTool instanceof MultiBranchTool)
					{
						isBranchNodeSelected = true;
					}
					else if (runnableTool instanceof PassFailTool)
					{
						isBranchNodeSelected = true;
					}
					else if (runnableTool instanceof CountedLoopTool1)
					{
						isBranchNodeSelected = true;
					}
					else if (runnableTool instanceof BranchTool1)
					{
						isBranchNodeSelected = true;
					}
					else if (runnableTool instanceof ListLoopTool1)
					{
						isBranchNodeSelected = true;
					}
					else if (runnableTool instanceof SwitchTool)
					{
						isBranchNodeSelected = true;
					}
				}
			}
			else if (selectedElement_ instanceof GroupTool.Node)
			{
				isBranchNodeSelected = true;
			}
			else if (selectedElement_ instanceof CaseNode)
			{
				isBranchNodeSelected = true;
			}

			boolean isTaskSelected = selectedElement_ instanceof Task1;

			boolean isToolSelected = (selectedElement_ instanceof Tool1 ||
				selectedElement_ instanceof RawTool1);

			menuItem.setEnabled(isTaskSelected || isToolSelected ||
				isBranchNodeSelected);
		}
		// Added in either case, so the menu always has its four items in the same order.
		menu.add(menuItem);
		menuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				performPaste();
			}
		});

		icon = deleteButton_.getIcon();
		menuItem = new JMenuItem(Localizer.getString("Delete"), icon);
		menuItem.setEnabled(canDelete());
		menu.add(menuItem);
		menuItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				performDelete();
			}
		});

		return menu;
	}

	/**
	 * @see NotificationListener#notification(NotificationEvent)
	 */
	@Override
	public void notification(NotificationEvent event)
	{
		// Events the application object does not accept for this instance are dropped before any
		// field changes.
		if (!vpm_.qualifyNotification(event))
		{
			return;
		}
		// Dispatch is on the numeric type; some cases use bare numbers and the rest named
		// constants, and unlisted types fall to the default case, which does nothing.
		final int id = event.getType();

		Communicator communicator = null;
		VisionProgram1 program = null;

		switch (id)
		{
		case 1:
		{
			// Type 1: every button is disabled, Connect included because the argument is false,
			// and the event data is kept as the failed address.
			disableButtons(false);
			invalidate();
			repaint();
			failedVdmAddress_ = (String) event.getData();
		}
			break;
		case 2:
		case 5:
			// Types 2 and 5: a pending retry is stopped without firing anything
			// (unscheduleReconnect(true) would itself fire type 5), the buttons are recomputed,
			// Connect is re-enabled and the failed address cleared.
			unscheduleReconnect(false);
			enablePerMode();
			connectButton_.setEnabled(true);
			failedVdmAddress_ = "";
			break;
		case 3:
			// Type 3: the first occurrence saves the device description, drops the connection
			// state, fires type 4 and schedules one retry 10000 ms (10 s) later. A repeat while
			// already retrying only drops the state again; the retry task reschedules itself after
			// each failure.
			if (reconnectMode_)
			{
				abandonConnection();
				enablePerMode();
			}
			else
			{
				reconnectMode_ = true;
				abandonedDeviceDescription_ = currentDeviceDescription_;
				abandonConnection();
				enablePerMode();
				Notifier.get().fireNotification(4, this);
				scheduleReconnect(10000);
			}
			connectButton_.setEnabled(true);
			failedVdmAddress_ = (String) event.getData();
			break;
		case 6:
		{
			// Type 6: the data is an EditEnable. Cut needs both copy and delete, so copy enabled
			// with delete disabled turns Copy on but leaves Cut and Delete off.
			EditEnable edit = (EditEnable) event.getData();
			cutButton_.setEnabled(edit.isCopyEnabled() &&
				edit.isDeleteEnabled());
			copyButton_.setEnabled(edit.isCopyEnabled());
			deleteButton_.setEnabled(edit.isDeleteEnabled());

			// only do the onerous pasteButton_.setEnabled() when necessary
			if (edit.isPasteEnabled())
			{
				// Paste additionally needs file-manager files on the clipboard. The clipboard is
				// read later on the event thread; IllegalStateException, thrown when the clipboard
				// is unavailable, disables Paste.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							Clipboard clipboard = Toolkit.getDefaultToolkit()
								.getSystemClipboard();
							Transferable clipboardContents =
								clipboard.getContents(this);
							boolean clipboardContainsFMFiles =
								clipboardContents
									.isDataFlavorSupported(FMFileSelect
										.getFlavor());
							pasteButton_.setEnabled(clipboardContainsFMFiles);
						}
						catch (IllegalStateException no_clipboard_access)
						{
							pasteButton_.setEnabled(false);
						}
					}
				});
			}
			else
			{
				pasteButton_.setEnabled(false);
			}
		}
			break;
		case 10:
			// Recomputed first so the Edit button's enabled state is current before the check
			// below.
			enablePerMode();
			// Switch into Edit Mode when the Summary tab is not on top, the
			// first tab is on top, and Edit is enabled but not yet selected.
			if (!vpm_.isSummaryTabOnTop() &&
				vpm_.whichTabOnTop() == 0 &&
				editButton_.isEnabled() && !editButton_.isSelected())
			{
				editButton_.setSelected(true);
				editAction_.actionPerformed(new ActionEvent(this, 0, null));
			}
			break;
		// Every event in this group changes the selected program: when one is selected it is
		// flagged as having unsaved changes and the Save button gets the highlight colour; with no
		// program selected nothing happens.
		case 107:
		case 108:
		case 109:
		case 110:
		case 111:
		case 112:
		case 129:
		case 130:
		case 141:
		case VPMNotificationEvent.END_PATCHING_MODE:
		case VPMNotificationEvent.END_PATCHING_DESTINATION_MODE:
		case VPMNotificationEvent.END_PROMOTING_INPUT_MODE:
		case VPMNotificationEvent.END_PROMOTING_OUTPUT_MODE:
		case VPMNotificationEvent.END_TRAINABLE_TOOL_PATCHING_MODE:
		case VPMNotificationEvent.END_RESETABLE_TOOL_PATCHING_MODE:
		case VPMNotificationEvent.ELEMENTS_DELETED:
		case VPMNotificationEvent.TASK_ADDED_TO_PROGRAM:
		case VPMNotificationEvent.TOOL_ADDED_TO_TASK:
		case VPMNotificationEvent.TOOLS_ADDED_TO_TASK:
		case VPMNotificationEvent.TOOL_PROPERTY_EDITED:
		case VPMNotificationEvent.TASKS_REORDERED:
		case VPMNotificationEvent.END_LOADABLE_DATA_TOOL_PATCHING_MODE:
		case VPMNotificationEvent.END_EXECUTE_METHOD_PATCHING_MODE:
			communicator = vpm_.getCommunicator();
			program = communicator.getSelectedVisionProgram();
			if (program != null)
			{
				program.setUnsavedChangesFlag();
				saveProgramButton_.setBackground(pushThisButtonColor_);
			}
			break;
		case 120:
		case VPMNotificationEvent.SETUP_EDITING_OCCURED:
			// Setup edits whose source is a SystemObject flag no program; otherwise the data is
			// the Runnable1 whose program changed.
			if (!(event.getSource() instanceof SystemObject))
			{
				Runnable1 runnable = (Runnable1) event.getData();
				program = runnable.getVisionProgram();
				program.setUnsavedChangesFlag();
				saveProgramButton_.setBackground(pushThisButtonColor_);
			}
			break;
		case 121:
		{
			// Type 121 carries the changed Runnable1 as the event source rather than as data.
			Runnable1 runnable = (Runnable1) event.getSource();
			program = runnable.getVisionProgram();
			program.setUnsavedChangesFlag();
			saveProgramButton_.setBackground(pushThisButtonColor_);
		}
			break;
		case 115:
			// Types 115 and 116 both only hide the wait display.
			vpm_.showWaitDisplay(false);
			break;
		case 116:
			vpm_.showWaitDisplay(false);
			break;
		case 117:
		case 118:
		case 119:
			// Types 117 to 119 only trigger a recompute.
			enablePerMode();
			break;
		case AssistantNotificationEvent.SELECT_NEW_FILE_PROMPT:
			// The assistant's prompts act as if the user clicked New or Load, so the buttons'
			// enabled state still applies.
			newProgramButton_.doClick();
			break;
		case AssistantNotificationEvent.SELECT_LOAD_FILE_PROMPT:
			loadProgramButton_.doClick();
			break;
		case AssistantNotificationEvent.CLEAR_HIGHLIGHT:
			// Undoes any highlighting of New and Load by restoring the reference background and,
			// outside the 3D look and feel, installing a fresh borderless UI.
			newProgramButton_.setBackground(normalButtonColor_);
			loadProgramButton_.setBackground(normalButtonColor_);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
			{
				newProgramButton_.setUI(new NoBorderButtonUI());
				loadProgramButton_.setUI(new NoBorderButtonUI());
			}
			break;
		case AssistantNotificationEvent.CHANGED_SETUP_ORDINAL:
			// Recomputes only while the first tab of the tasks tabbed pane is selected.
			if (vpm_.getTasksTabbedPane().getSelectedIndex() == 0)
			{
				enablePerMode();
			}
			break;
		case AssistantNotificationEvent.FORCE_DISCONNECT:
			// The forced disconnect still shows the save prompts; if the user cancels one, the
			// connection stays.
			if (prepareForDisconnect())
			{
				performDisconnect(true);
			}
			break;
		case VPMNotificationEvent.MODE_CHANGED:
			// The data is an Integer holding the new mode.
			mode_ = ((Integer) event.getData()).intValue();

			enablePerMode();
			break;
		case VPMNotificationEvent.TASK_TREE_SELECTION_CHANGED:
			// The data is the newly selected Element; enablePerMode() and the paste menu base
			// their choices on its type.
			selectedElement_ = (Element) event.getData();
			enablePerMode();

			break;
		case VPMNotificationEvent.NEW_PROGRAM_CREATED:
		case VPMNotificationEvent.PROGRAM_SELECTION_CHANGE:
			// The Save button shows the highlight colour only for a program with unsaved changes;
			// a null program gets the normal colour.
			VisionProgram1 program_ = (VisionProgram1) event.getData();
			Color color = normalButtonColor_;
			if (program_ != null && program_.hasUnsavedChanges())
			{
				color = pushThisButtonColor_;
			}
			saveProgramButton_.setBackground(color);
			break;
		case VPMNotificationEvent.TOOLBOX_SELECTION_CHANGED:
			selectedToolBoxType_ = (ToolType) event.getData();
			// Only copying applies to a toolbox selection, so only Copy follows it.
			copyButton_.setEnabled(selectedToolBoxType_ != null);
			break;
		case VPMNotificationEvent.VPM_INSTANCE_EXITING:
			// The application instance is exiting: unregister everything and drop references.
			destruct();
			break;
		default:
			break;
		}
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
		// Runs once another owner replaces the clipboard content this toolbar placed there. Paste
		// is switched off and enablePerMode() then re-reads the clipboard, turning Paste back on
		// if the new content still offers a tools flavor.
		pasteButton_.setEnabled(false);

		enablePerMode();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Two property sources reach this method: focusOwner from the keyboard focus manager and
		// UseSmallIcons from Settings.
		String name = evt.getPropertyName();
		if (name.equals("focusOwner"))
		{
			try
			{
				// A focus owner that is not a JComponent makes the cast throw and the catch
				// ignores that change. Until startup() sets taskTree_ and toolTree_ the
				// isAncestorOf calls throw as well, so focus is not tracked before then.
				JComponent owner = (JComponent) evt.getNewValue();

				if (null != owner)
				{
					boolean focusMovedToTaskTree = owner == taskTree_ ||
						taskTree_.isAncestorOf(owner);

					boolean focusMovedToToolTree = owner == toolTree_ ||
						toolTree_.isAncestorOf(owner);

					// Focus on this toolbar, inside it, or on a root pane does not count as
					// leaving the trees, so clicking a toolbar button keeps the previous tree
					// context.
					boolean focushere = owner == this || isAncestorOf(owner) ||
						(owner instanceof JRootPane);

					// Example: focus moves from the tool tree to a toolbar button; focushere is
					// true, so focusInToolTree_ stays true and the button still acts on the tool
					// tree. Focus then moves to a field outside the toolbar and both flags become
					// false.
					if (focusMovedToTaskTree)
					{
						focusInTaskTree_ = true;
					}
					else if (!focushere)
					{
						focusInTaskTree_ = false;
					}

					if (focusMovedToToolTree)
					{
						focusInToolTree_ = true;
					}
					else if (!focushere)
					{
						focusInToolTree_ = false;
					}

					if (!focusInTaskTree_ && !focusInToolTree_ && focushere)
					{
						// focus resides on the toolbar itself
						focusInTaskTree_ = true;
					}

					// Button state is recomputed on every focus change that got this far.
					handleFocusGained();
				}
			}
			catch (Exception e)
			{
				// eat it
			}
		}
		else if (name.equals("UseSmallIcons"))
		{
			// The new value is the Boolean setting; the buttons are resized to match.
			resizeButtons(((Boolean) evt.getNewValue()).booleanValue());
		}
	}

	private void handleFocusGained()
	{
		// With the tool tree focused only copying a toolbox type makes sense, so the other three
		// are forced off whatever the mode; in every other case the mode rules of enablePerMode()
		// apply.
		if (focusInToolTree_)
		{
			// If a tool in the tool tree is selected, cut/paste/delete should
			// be off, copy on.
			cutButton_.setEnabled(false);
			pasteButton_.setEnabled(false);
			deleteButton_.setEnabled(false);
			copyButton_.setEnabled(selectedToolBoxType_ != null);
		}
		else
		{
			enablePerMode();
		}
	}

	/**
	 * Disables the device and program buttons; the argument decides whether Connect stays usable.
	 * Run, Go Home, preferences, settings, help and info keep their state.
	 */
	private void disableButtons(boolean enableConnect)
	{
		connectButton_.setEnabled(enableConnect);
		onlineButton_.setEnabled(false);
		editButton_.setEnabled(false);
		newProgramButton_.setEnabled(false);
		loadProgramButton_.setEnabled(false);
		closeProgramButton_.setEnabled(false);
		selectProgramButton_.setEnabled(false);
		saveProgramButton_.setEnabled(false);
		saveProgramAsButton_.setEnabled(false);
		loadTemplateButton_.setEnabled(false);
		saveTemplateButton_.setEnabled(false);
		cutButton_.setEnabled(false);
		copyButton_.setEnabled(false);
		pasteButton_.setEnabled(false);
		deleteButton_.setEnabled(false);
		printButton_.setEnabled(false);
		// The parts list exists only once configureForRuntime() has run.
		if (partsListComboBox_ != null)
		{
			partsListComboBox_.setEnabled(false);
		}
	}

	/*
	 * Drops the current device connection state of the toolbar without
	 * disconnecting through the device.
	 */
	void abandonConnection()
	{
		// Only local state is reset: the debug log's device, the current description, the Connect
		// toggle, the connecting flag and the assistants in the properties tabbed pane. The
		// Communicator's device is not touched here.
		if (debugLogComponent_ != null)
		{
			debugLogComponent_.setVisionDevice(null);
		}
		currentDeviceDescription_ = null;

		connectButton_.setSelected(false);
		// Clearing the flag lets a later connect request proceed even if an earlier attempt had
		// not finished.
		setConnecting(false);
		vpm_.detailComponent_.bottomComponent_.getPropertiesTabbedPane().abandonAssistants();
	}

    /**
     * Runnable for SwingUtilities.invokeLater that invokes an action with a synthetic event whose
     * source is the action itself, id 0 and no command; startup() uses it to run the connect
     * action after startup returns.
     */
    private class RunLater_ implements Runnable
    {
        RunLater_ (AbstractAction action)
        {
            // A null action is rejected here, on the calling thread, instead of failing later on
            // the event thread.
            if (action == null) {
                throw new NullPointerException();
            }
            action_ = action;
        }
        public void run()
        {
            ActionEvent event = new ActionEvent(action_, 0, null);
            action_.actionPerformed(event);
            return;
        }
        private AbstractAction action_;
    }

    /**
     * Returns the toolbar to editing when possible: for an offline device that is unlocked or
     * locked by us, with access level 3 or more, it enables and selects Edit and runs EditAction_,
     * which then takes the lock. With ifEnabledOnly true it does nothing while Edit is disabled.
     */
    protected void configureForVPM (boolean ifEnabledOnly)
    {
        if ((ifEnabledOnly) && (!editButton_.isEnabled())) {
            return;
        }
        Communicator communicator = vpm_.getCommunicator();
        VisionDevice1 visionDevice =
         communicator.getVisionDevice();

        if (
            (visionDevice != null) &&
            (!visionDevice.isOnline()) &&
            ((visionDevice.isLockedByUs())
           || (!visionDevice.isLocked()))
           )
        {
            if (lastAccessLevel_ >= 3) {
                editButton_.setEnabled(true);
                editButton_.setSelected(true);

                // EditAction_ does not read the event; what matters is that the toggle is now
                // selected, so the action sees a mismatch with an unlocked device and requests the
                // lock.
                editAction_.actionPerformed(
                                     new ActionEvent(this, 0, null)
                                    );
            }
        }

        return;
    }

    /**
     * Lays the bar out for runtime: Connect, Online, Go Home, the parts list, the task toolbar's
     * components, Run, then preferences, settings, help and info, with separators between groups.
     * Program, template, edit and print buttons are left out, and Edit is deselected and disabled.
     */
    protected void configureForRuntime (
                    PartsListComboBox partsListComboBox,
                    JPanel taskToolBar
                                       )
    {
        partsListComboBox_ = partsListComboBox;
        taskToolBar_ = taskToolBar;

        // The hidden-button table is refilled by the next layout, so entries from the previous
        // arrangement are cleared before the components are replaced.
        toolBarDropDownLayout_.getButtonsNotShown().clear();
        removeAll();
        add(connectButton_);

        JToolBar.Separator sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        add(sep);

        editButton_.setSelected(false);
        editButton_.setEnabled(false);

        add(onlineButton_);

        sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        add(sep);
        
        add(goHomeButton_);

        sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        add(sep);
        
        // The parts list sits in its own panel fixed at 260x32 through its maximum, preferred and
        // current size.
        programPanel_ =  new JPanel(new BorderLayout());
        programPanel_.setMaximumSize(new Dimension(260,32));
 	    programPanel_.setPreferredSize(new Dimension(260,32));
 	    programPanel_.setSize(new Dimension(260,32));
 	    programPanel_.add(partsListComboBox_);
 	    this.add(programPanel_);
 	    
        sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        add(sep);

        // Add the Task toolbar components.
        ArrayList<Component> addComp = new ArrayList<Component>();
        // Components are copied out first because adding one to this panel removes it from
        // taskToolBar, which would shift the indices being read. The list is filled from the last
        // component back and read from its end, so [A, B, C] becomes [C, B, A] and is added as A,
        // B, C.
        for (int i=taskToolBar.getComponentCount()-1;i >=0;i--) {
            addComp.add(taskToolBar.getComponent(i));
        }
        for (int i=addComp.size()-1;i >=0;i--) {
            add(addComp.get(i));
        }

        // Runtime starts with Run selected; setSelected fires no action event, so only the
        // toggle's look changes and RunAction_ is not run.
        if(!runButton_.isSelected()){
        	runButton_.setSelected(true);
        }
    	add(runButton_);
        
        sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        add(sep);

        add(vpmPrefsButton_);        
        add(settingsButton_);
        add(helpButton_);
        add(infoButton_);

        // Sizes are reapplied because the separators were just created.
        boolean useSmallIcons = Settings.getSettings().getUseSmallIcons();
        resizeButtons(useSmallIcons);

        // Lays out at once so the hidden-button table is filled before the drop menu is used.
        toolBarDropDownLayout_.layoutContainer(this);
        
        return;
    }

    /**
     * Design-time layout: every button group except the parts list, the task toolbar components
     * and the Edit toggle, with Run deselected. As in configureForRuntime(), setSelected does not
     * run RunAction_.
     */
    protected void unconfigureForRuntime()
    {
        removeAll();
        toolBarDropDownLayout_.getButtonsNotShown().clear();
        add(connectButton_);

        JToolBar.Separator sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        add(sep);
        
        add(onlineButton_);

        sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        add(sep);
        
        add(goHomeButton_);

        sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        add(sep);

        add(newProgramButton_);
        add(loadProgramButton_);
        add(closeProgramButton_);
        add(selectProgramButton_);
        add(saveProgramButton_);
        add(saveProgramAsButton_);

        sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        add(sep);

        add(loadTemplateButton_);
        add(saveTemplateButton_);

        sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        add(sep);
        
        add(cutButton_);
        add(copyButton_);
        add(pasteButton_);
        add(deleteButton_);

        sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        add(sep);

        add(runButton_);
        if(runButton_.isSelected()){
        	runButton_.setSelected(false);
        }
        
        sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        add(sep);

        add(printButton_);
        
        sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        add(sep);

        add(vpmPrefsButton_);
        add(settingsButton_);
        add(helpButton_);
        add(infoButton_);

        boolean useSmallIcons = Settings.getSettings().getUseSmallIcons();
        resizeButtons(useSmallIcons);

        toolBarDropDownLayout_.layoutContainer(this);

        return;
    }
    
    /**
     * Second stage of setup, called once the tasks tabbed pane exists. It captures the task and
     * tool trees for focus tracking, takes Ctrl+X, Ctrl+C and Ctrl+V away from both trees, and
     * optionally starts connecting.
     */
    public void startup (boolean connectAtStartup)
    {
        TasksTabbedPane tasksTabbedPane =
         vpm_.getTasksTabbedPane();
        taskTree_ =
         tasksTabbedPane.getTaskTree();
         toolTree_ =
         tasksTabbedPane.getToolTree();

        // Disable the Cut, Copy, Paste key bindings of the task and tool trees
        String actionKey = "none";
        KeyStroke ctrlx = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK);
        KeyStroke ctrlc = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK);
        KeyStroke ctrlv = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK);
        // Mapping each key to the unbound name "none" in all three input maps of each tree stops
        // the trees' own transfer actions, so only the toolbar's window-wide bindings, which check
        // focus, act on these keys.
        InputMap im = taskTree_.getInputMap(JComponent.WHEN_FOCUSED);
        im.put(ctrlx, actionKey);
        im.put(ctrlc, actionKey);
        im.put(ctrlv, actionKey);
        im = taskTree_.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        im.put(ctrlx, actionKey);
        im.put(ctrlc, actionKey);
        im.put(ctrlv, actionKey);
        im = taskTree_.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        im.put(ctrlx, actionKey);
        im.put(ctrlc, actionKey);
        im.put(ctrlv, actionKey);

        im = toolTree_.getInputMap(JComponent.WHEN_FOCUSED);
        im.put(ctrlx, actionKey);
        im.put(ctrlc, actionKey);
        im.put(ctrlv, actionKey);
        im = toolTree_.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        im.put(ctrlx, actionKey);
        im.put(ctrlc, actionKey);
        im.put(ctrlv, actionKey);
        im = toolTree_.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        im.put(ctrlx, actionKey);
        im.put(ctrlc, actionKey);
        im.put(ctrlv, actionKey);

        // The toggle is pre-selected so ConnectAction_ takes its connect path, the device
        // selector, rather than its disconnect path; the action runs later on the event thread,
        // after startup returns.
        if (connectAtStartup) {
            connectButton_.setSelected(true);
            connectButton_.setBackground(normalButtonColor_);
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                connectButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
            }

            RunLater_ runLater = new RunLater_(connectAction_);
            SwingUtilities.invokeLater(runLater);
        }

        return;
    }

    /**
     * For each loaded non-library program with unsaved changes on a device where we have locking
     * privileges, asks whether to save before disconnecting. Returns false as soon as the user
     * cancels or anything throws; below access level 3 it returns true without asking.
     */
    boolean prepareForDisconnect ()
    {
        boolean ok = true;

        int response;
        if (lastAccessLevel_ >= 3) {
            try {
                Communicator communicator = vpm_.getCommunicator();
                VisionDevice1 visionDevice =
                 communicator.getVisionDevice();
                if (visionDevice != null) {
                    VisionProgram1.Reference[] visionProgramReferences =
                     visionDevice.getProgramReferences();
                    for (int i = 0; i < visionProgramReferences.length; ++i) {

                        VisionProgram1 visionProgram =
                         visionProgramReferences[i].getVisionProgram();

                        // Library programs, and any program while someone else holds the device,
                        // are skipped, so only programs this user could save cause a prompt.
                        if (
                            (!visionProgram.isLibrary()) &&
                            (visionDevice.hasLockingPrivileges()) &&
                            (visionProgram.hasUnsavedChanges())
                           )
                        {
                            String programName = visionProgram.getName();
                            // The prompt is formatted with the program name and file name; if
                            // MessageFormat rejects the arguments, the raw localized text is used.
                            MessageFormat mf = new MessageFormat(
                             Localizer.getString("Save_Program_Prompt"),
                             Localizer.getLocale());

                            // An online device gets a different prompt and, below, a two-option
                            // dialog instead of Yes/No/Cancel.
                            if (visionDevice.isOnline()){
                            	mf = new MessageFormat(
                            			Localizer.getString("Save_Program_Exit_Online_Prompt"),
                            			Localizer.getLocale());
                            }

                            Object[] args = {
                                             programName,
                                             visionProgram.getFileName().get()
                                            };
                            String result;
                            try {
                                result = mf.format(args);
                            } catch (IllegalArgumentException iae) {
                                result = Localizer.getString("Save_Program_Prompt");
                                if (visionDevice.isOnline()){
                                    result = Localizer.getString("Save_Program_Exit_Online_Prompt");
                                }
                            }

                            // Online: the save-and-exit option maps to 0 (JOptionPane.YES_OPTION)
                            // and anything else, Cancel or closing the dialog, to 2
                            // (CANCEL_OPTION).
                            response = 0;
                            if (visionDevice.isOnline()){

                            	Object[] options = { Localizer.getString("Save_Program_Exit_Online_Prompt_Option"), Localizer.getString("Cancel")};

                            	JOptionPane pane = new JOptionPane(
                            			result,
                            			JOptionPane.QUESTION_MESSAGE,
                            			JOptionPane.DEFAULT_OPTION,
                            			null,
                            			options,
                            			options[1]);

                            	JDialog prompt = pane.createDialog(vpm_,OEMResources.getString("VPMAppTitle"));
                            	prompt.setVisible(true);

                            	Object selectedValue = pane.getValue();

                            	if (options[0].equals(selectedValue)) {
                            		response = 0;
                            	}else{
                            		response = 2;
                            	}
                            }else{

                            	response = JOptionPane.showConfirmDialog(
                            			vpm_,
                            			result,
                            			OEMResources.getString("VPMAppTitle"),
                            			JOptionPane.YES_NO_CANCEL_OPTION,
                            			JOptionPane.QUESTION_MESSAGE);
                            }

                            // Offline Yes saves behind a wait display; online Yes only clears the
                            // task selection and saves nothing; offline No clears the selection
                            // and discards. Anything else, including a closed dialog, stops the
                            // loop with false.
                            if(response == JOptionPane.YES_OPTION && !visionDevice.isOnline()){
                                mf =
                                 new MessageFormat(
                                  Localizer.getString("Saving_Program_Message"),
                                  Localizer.getLocale());
                                Object[] args2 = {visionProgram.getFileName().get()};
                                try {
                                    result = mf.format(args2);
                                } catch (IllegalArgumentException iae) {
                                    result = Localizer.getString("Saving_Program_Message");
                                }
                                vpm_.showWaitDisplay(true, result);
                                try {
                                    communicator.getTaskTreeSelectionModel().clearSelection();

                                    // A program with a view-lock password is saved with false;
                                    // otherwise the argument is the negation of the
                                    // SaveCompressedFiles setting. The same rule appears at every
                                    // save site in this class.
                                    if (visionProgram.getViewLockPassword().length() > 0) {
                                        visionProgram.save(false);
                                    } else {
                                        Settings settings = Settings.getSettings();
                                        visionProgram.save(!settings.getSaveCompressedFiles());
                                    }
                                } finally {
                                    // The wait display is hidden even when the save throws; the
                                    // exception then reaches the outer catch and the method
                                    // returns false.
                                    vpm_.showWaitDisplay(false);
                                }
                            }else if(response == JOptionPane.YES_OPTION && visionDevice.isOnline()){
                            	communicator.getTaskTreeSelectionModel().clearSelection();
                            } else if (response == JOptionPane.NO_OPTION && !visionDevice.isOnline()) {
                                communicator.getTaskTreeSelectionModel().clearSelection();
                            } else {
                                ok = false;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ok = false;
            }
        }

        return ok;
    }

    /**
     * Disconnects and also stops a local emulator this toolbar started.
     */
    boolean performDisconnect ()
    {
        return performDisconnect(true);
    }

    /**
     * Announces the disconnect with a type 4 DeviceConnectionEvent, removes the device connection,
     * clears the Communicator and descriptions, then announces type 0. With no connected device it
     * does nothing and returns true; any exception makes it return false.
     */
    boolean performDisconnect (boolean stopEmulator)
    {
        boolean success = true;

        try {
            Communicator communicator =
             vpm_.getCommunicator();
            VisionDevice1 visionDevice =
             communicator.getVisionDevice();

            if (visionDevice != null) {
                DeviceConnectionEvent connectEvent =
                 new DeviceConnectionEvent(
                                    this,
                                    4,
                                    visionDevice.getUserSession(),
                                    visionDevice.getVisionDeviceManager(),
                                    null,
                                    null,
                                    0
                                          );

                vpm_.internalDeviceConnection(connectEvent);

                if (debugLogComponent_ != null) {
                    debugLogComponent_.setVisionDevice(null);
                }

                Process emulatorProcess = null;
                // An emulator process is destroyed only for a shortcut description, only when
                // stopEmulator is true, and only when this is the device's single connection, so
                // an emulator still used by another connection keeps running.
                if (
                    (currentDeviceDescription_ != null) &&
                    (currentDeviceDescription_.isShortcut()) &&
                    (stopEmulator)
                   )
                {
                    VisionDevice1 device = communicator.getVisionDevice();
                    if (1 == device.getNumberOfConnections()) {
                        emulatorProcess = currentDeviceDescription_.getEmulatorProcess();
                    }
                }

                VisionDeviceInterface1 vdi =
                 VisionDeviceInterface1.getVisionDeviceInterface();
                vdi.removeConnection(communicator.getVisionDevice().getReference());

                communicator.setVisionDevice(null);
                
                // The emulator is stopped after the connection has been removed and the
                // Communicator cleared.
                if (emulatorProcess != null) {
                    emulatorProcess.destroy();
                }

                currentDeviceDescription_ = null;
                vpm_.setDeviceDescription(null);

                connectEvent =
                 new DeviceConnectionEvent(     
                                    this,
                                    0,
                                    null,
                                    null,
                                    null,
                                    null,
                                    0
                                          );

                vpm_.internalDeviceConnection(connectEvent);
            }
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    /**
     * Sets every button's preferred size: 37x35 normally, 29x27 with small icons. Separators take
     * the button height and a width of 6, and the drop menu button is half as wide, 18 or 14
     * pixels after integer division.
     */
    protected void resizeButtons(boolean small)
    {
        int width = 37;
        int height = 35;

        if (small) {
            width = 29;
            height = 27;
        }

        Component[] allComps = getComponents();
        // Only separators currently in the panel are resized, which is why the layout methods call
        // this again after adding new ones.
        for (int i=0;i<allComps.length;i++) {
            if (allComps[i] instanceof JToolBar.Separator) {
                ((JToolBar.Separator)allComps[i]).setSeparatorSize(new Dimension (6, height));
            }
        }

        connectButton_.setPreferredSize(new Dimension(width, height));
        onlineButton_.setPreferredSize(new Dimension(width, height));
        editButton_.setPreferredSize(new Dimension(width, height));

        goHomeButton_.setPreferredSize(new Dimension(width, height));

        newProgramButton_.setPreferredSize(new Dimension(width, height));
        loadProgramButton_.setPreferredSize(new Dimension(width, height));
        closeProgramButton_.setPreferredSize(new Dimension(width, height));
        selectProgramButton_.setPreferredSize(new Dimension(width, height));
        saveProgramButton_.setPreferredSize(new Dimension(width, height));
        saveProgramAsButton_.setPreferredSize(new Dimension(width, height));

        loadTemplateButton_.setPreferredSize(new Dimension(width, height));
        saveTemplateButton_.setPreferredSize(new Dimension(width, height));

        cutButton_.setPreferredSize(new Dimension(width, height));
        copyButton_.setPreferredSize(new Dimension(width, height));
        pasteButton_.setPreferredSize(new Dimension(width, height));
        deleteButton_.setPreferredSize(new Dimension(width, height));

        printButton_.setPreferredSize(new Dimension(width, height));

        vpmPrefsButton_.setPreferredSize(new Dimension(width, height));
        settingsButton_.setPreferredSize(new Dimension(width, height));
        helpButton_.setPreferredSize(new Dimension(width, height));
        infoButton_.setPreferredSize(new Dimension(width, height));
        
        toolBarDropMenuButton_.setPreferredSize(new Dimension(width/2, height));
        
        runButton_.setPreferredSize(new Dimension(width, height));

        return;
    }
	//-----------------------------------------------------------------------------------------
	// Works out which toolbar buttons, menu items and the parts list are enabled or selected,
	// according to the vision device, the selected element, the access level and the current mode.
	protected void enablePerMode() {
		// destruct() clears vpm_; notifications arriving afterwards end here.
		if (null == vpm_) {
			return;
		}
		Communicator c = vpm_.getCommunicator();
		VisionDevice1 visionDevice = c.getVisionDevice();
		VisionProgram1 visionProgram = c.getSelectedVisionProgram();
		boolean isMultiBranchNodeSelected = false;
		boolean isSwitchNodeSelected = false;
		boolean isBranchNodeSelected = false;

		// A Node1 whose parent is one of the six branching or looping tools counts as a branch
		// node; multi-branch and switch nodes are also flagged separately because Delete accepts
		// those two but not the others. GroupTool nodes count as branch nodes too.
		if (selectedElement_ instanceof Node1) {
			Node1 selectedNode = (Node1) selectedElement_;
			ElementReference parentReference = selectedNode.getReference().getParent();
			if (parentReference instanceof Runnable1.Reference) {
				Runnable1.Reference parentRunnableReference = (Runnable1.Reference) parentReference;
				Runnable1 runnableTool = parentRunnableReference.getRunnable();
				if (runnableTool instanceof MultiBranchTool) {
					isMultiBranchNodeSelected = true;
					isBranchNodeSelected = true;
				} else if (runnableTool instanceof PassFailTool) {
					isBranchNodeSelected = true;
				} else if (runnableTool instanceof CountedLoopTool1) {
					isBranchNodeSelected = true;
				} else if (runnableTool instanceof BranchTool1) {
					isBranchNodeSelected = true;
				} else if (runnableTool instanceof ListLoopTool1) {
					isBranchNodeSelected = true;
				} else if (runnableTool instanceof SwitchTool) {
					isSwitchNodeSelected = true;
					isBranchNodeSelected = true;
				}
			}
		} else if (selectedElement_ instanceof GroupTool.Node) {
			isBranchNodeSelected = true;
		}
		boolean isSystemObjectSelected = selectedElement_ instanceof SystemObject;

		// When the file manager is selected, modes 0 and 2 leave cut, copy, paste and delete as
		// they are.
		boolean isFileManagerSelected = isFileManagerSelected();
		boolean isTaskSelected = selectedElement_ instanceof Task1;
		boolean isToolSelected = ((selectedElement_ instanceof Tool1) || (selectedElement_ instanceof RawTool1));

		boolean isTaskOrToolSelected = isTaskSelected || isToolSelected;

		boolean isLocked = false;
		boolean isLockedByUs = false;
		boolean isLockedBySomeoneElse = false;
		boolean isOnline = false;

		// A device counts as connected whenever the Communicator holds one; with none every lock
		// flag stays false.
		boolean connected = true;
		if (visionDevice != null) {
			isLocked = visionDevice.isLocked();
			isLockedByUs = visionDevice.isLockedByUs();
			isOnline = visionDevice.isOnline();

			// Lacking locking privileges is taken as being locked by someone else.
			isLockedBySomeoneElse = !visionDevice.hasLockingPrivileges();
		} else {
			connected = false;
		}

		// With the face-lift UI the frame's connection indicator is refreshed on every pass.
		if (ConsoleUtils.getInstance().isFaceLiftOn()) {
			VpmFrame.getVpmFrame().updateConnectionStatus(connected);
		}
		// Tab 0 is treated as the design tab and tab 1 as the display tab.
		int tab = vpm_.whichTabOnTop();
		boolean onDesignTab = (tab == 0);
		boolean onDisplayTab = (tab == 1);

		// Needs the device not to be held by someone else and, in modes 0 and 2, access level 3 or
		// more. Example: mode 2 at level 2 gives false; mode 3 at level 2 with locking privileges
		// gives true.
		boolean secureAuthorized = !isLockedBySomeoneElse;

		if (((mode_ == 2) || (mode_ == 0))
			&& (lastAccessLevel_ < 3)) {
			secureAuthorized = false;
		}

		// Online switching and file selection need only level 1 in modes 0 and 2, so levels 1 and
		// 2 may go online but not edit.
		boolean onlineAuthorized = !isLockedBySomeoneElse;
		boolean fileSelectionAuthorized = !isLockedBySomeoneElse;

		if (((mode_ == 2) || (mode_ == 0))
			&& (lastAccessLevel_ < 1)) {
			onlineAuthorized = false;
			fileSelectionAuthorized = false;
		}

		// Edit needs the lock free or ours, the device offline, the design or display tab on top,
		// and secure authorization.
		boolean enableEdit = (isLockedByUs || !isLocked) && !isOnline && (onDesignTab || onDisplayTab)
			&& secureAuthorized;

		boolean enableOnline = (visionDevice != null) && onlineAuthorized;

		boolean isProgramSelected = visionProgram != null;

		// Edit cannot stay selected without our lock.
		if (!isLockedByUs) {
			editButton_.setSelected(false);
		}
		connectButton_.setSelected(connected);
		// Each case sets the buttons it manages; buttons a case leaves out keep their previous
		// state.
		switch (mode_) {
			// Mode 0: program and template buttons need our lock, the online toggle is forced off,
			// and the edit buttons follow the selection and the clipboard.
			case 0:
				connectButton_.setEnabled(true);
				goHomeButton_.setEnabled(true);
				editButton_.setEnabled(enableEdit && connected);
				// Forcing online off runs the action with a null event, which updates the icon
				// and, on the first tab, schedules configureForVPM() but does not call setOnline
				// on the device.
				if (onlineButton_.isSelected()) {
					onlineButton_.setSelected(false);
					onlineAction_.actionPerformed(null);
				}
				onlineButton_.setEnabled(enableOnline);

				newProgramButton_.setEnabled(isLockedByUs);
				loadProgramButton_.setEnabled(isLockedByUs);
				closeProgramButton_.setEnabled(isLockedByUs && isProgramSelected);
				selectProgramButton_.setEnabled(isLockedByUs && isProgramSelected && secureAuthorized);
				saveProgramButton_.setEnabled(isLockedByUs && isProgramSelected);
				saveProgramAsButton_.setEnabled(isLockedByUs && isProgramSelected);
				// Load Template needs a task, tool or branch node to insert at; Save Template
				// needs a tool.
				loadTemplateButton_.setEnabled(isLockedByUs && (isTaskOrToolSelected || isBranchNodeSelected));
				saveTemplateButton_.setEnabled(isLockedByUs && isToolSelected);
				vpmPrefsButton_.setEnabled(secureAuthorized);
				settingsButton_.setEnabled(secureAuthorized);
				runButton_.setEnabled(true);

				if (ConsoleUtils.getInstance().isFaceLiftOn()) {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(isLockedByUs);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(isLockedByUs);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(isLockedByUs && isProgramSelected);
					VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(isLockedByUs && isProgramSelected && secureAuthorized);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(isLockedByUs && isProgramSelected);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(isLockedByUs && isProgramSelected);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(isLockedByUs && (isTaskOrToolSelected || isBranchNodeSelected));
				}

				if (!isFileManagerSelected) {
					// System objects cannot be cut, copied, pasted or deleted.
					if (isSystemObjectSelected) {
						cutButton_.setEnabled(false);
						copyButton_.setEnabled(false);
						pasteButton_.setEnabled(false);
						deleteButton_.setEnabled(false);

						if (ConsoleUtils.getInstance().isFaceLiftOn()) {
							VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
							VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
							VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
							VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
						}
					} else {
						Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
						cutButton_.setEnabled(isLockedByUs && isToolSelected);
						copyButton_.setEnabled(isLockedByUs && isToolSelected);
						// Delete accepts a task, a tool, or a multi-branch or switch node, and
						// only with a program selected and our lock.
						deleteButton_.setEnabled(isLockedByUs && isProgramSelected && (isTaskOrToolSelected || isMultiBranchNodeSelected || isSwitchNodeSelected));

						if (ConsoleUtils.getInstance().isFaceLiftOn()) {
							VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(isLockedByUs && isToolSelected);
							VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(isLockedByUs && isToolSelected);
							VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(isLockedByUs && isProgramSelected && (isTaskOrToolSelected || isMultiBranchNodeSelected));
						}

						try {
							ToolTreeTransferHandler ttth = ToolTreeTransferHandler.getInstance();
							Transferable clipboardContents = clipboard.getContents(this);
							// Tools count as pasteable when the clipboard offers either the
							// task-tools flavor or the toolbox flavor; empty contents give null
							// and disable Paste.
							boolean clipboardContainsTools = clipboardContents != null && (clipboardContents.isDataFlavorSupported(ToolsStringBuffer.getDataFlavor()) || clipboardContents.isDataFlavorSupported(ttth.getDataFlavor()));

							//selected task, tool OR Branch Node
							pasteButton_.setEnabled(isLockedByUs && (isTaskOrToolSelected || isBranchNodeSelected) && clipboardContainsTools);
							if (ConsoleUtils.getInstance().isFaceLiftOn()) {
								VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(isLockedByUs && (isTaskOrToolSelected || isBranchNodeSelected) && clipboardContainsTools);
							}
						} catch (IllegalStateException ise) {
							pasteButton_.setEnabled(false);
							if (ConsoleUtils.getInstance().isFaceLiftOn()) {
								VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
							}
						}
					}
				}

				printButton_.setEnabled(secureAuthorized);
				if (ConsoleUtils.getInstance().isFaceLiftOn()) {
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(secureAuthorized);
				}

				// The parts list is managed only on the display tab with the face-lift UI off.
				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(fileSelectionAuthorized);
					}
				}
				break;

			// Mode 2: Edit and Online are forced off, their actions run only when nobody else
			// holds the device. New and the template buttons are off; Load needs secure
			// authorization, and close, select, save and save-as also need a selected program.
			case 2:
				{
					goHomeButton_.setEnabled(!isLockedBySomeoneElse);
					connectButton_.setEnabled(true);
					if (editButton_.isSelected()) {
						editButton_.setSelected(false);
						if (!isLockedBySomeoneElse) {
							editAction_.actionPerformed(null);
						}
					}
					editButton_.setEnabled(enableEdit && connected);
					onlineButton_.setEnabled(enableOnline);
					if (onlineButton_.isSelected()) {
						onlineButton_.setSelected(false);

						if (!isLockedBySomeoneElse) {
							onlineAction_.actionPerformed(null);
						}
					}
					newProgramButton_.setEnabled(false);
					loadProgramButton_.setEnabled(secureAuthorized && !isLockedBySomeoneElse);
					closeProgramButton_.setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
					selectProgramButton_.setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
					saveProgramButton_.setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
					saveProgramAsButton_.setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
					loadTemplateButton_.setEnabled(false);
					saveTemplateButton_.setEnabled(false);
					vpmPrefsButton_.setEnabled(secureAuthorized);
					settingsButton_.setEnabled(secureAuthorized);

					if (!isFileManagerSelected) {
						cutButton_.setEnabled(false);
						copyButton_.setEnabled(false);
						pasteButton_.setEnabled(false);
						deleteButton_.setEnabled(false);

						if (ConsoleUtils.getInstance().isFaceLiftOn()) {
							VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
							VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
							VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
							VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
						}
					}
					// Above level 2 printing is allowed; at level 2 only when the System node
					// offers settings printing. Example: level 2 with the System node selected on
					// tab 0 and a settings print mode on enables Print.
					boolean printingAuthorized = false;
					if (lastAccessLevel_ > 2) {
						printingAuthorized = true;
					} else if (lastAccessLevel_ == 2) {
						if (addSettingsPrintOptions()) {
							printingAuthorized = true;
						}
					}
					printButton_.setEnabled(printingAuthorized);
					// Run is usable unless someone else holds the lock.
					runButton_.setEnabled(isLockedByUs || !isLocked);

					if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
						if (onDisplayTab) {
							partsListComboBox_.setEnabled(fileSelectionAuthorized);
						}
					} else {
						VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
						VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(secureAuthorized && !isLockedBySomeoneElse);
						VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
						VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
						VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
						VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
						VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
						VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
						VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(printingAuthorized);
					}
				}
				break;

			// Mode 3: Edit is forced off and Online forced on; Connect, Run, preferences, settings
			// and Select Program remain available and every other program or edit button is off.
			case 3:
				connectButton_.setEnabled(true);
				if (editButton_.isSelected()) {
					editButton_.setSelected(false);
					editAction_.actionPerformed(null);
				}
				editButton_.setEnabled(false);
				onlineButton_.setEnabled(enableOnline);
				// Forcing online on runs the action with a null event: it updates the icon, shows
				// the wait display and releases our lock, but does not call setOnline itself.
				if (!onlineButton_.isSelected()) {
					onlineButton_.setSelected(true);

					if (!isLockedBySomeoneElse) {
						onlineAction_.actionPerformed(null);
					}
				}

				goHomeButton_.setEnabled(false);
				newProgramButton_.setEnabled(false);
				loadProgramButton_.setEnabled(false);
				closeProgramButton_.setEnabled(false);
				selectProgramButton_.setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				loadTemplateButton_.setEnabled(false);
				saveTemplateButton_.setEnabled(false);

				cutButton_.setEnabled(false);
				copyButton_.setEnabled(false);
				pasteButton_.setEnabled(false);
				deleteButton_.setEnabled(false);
				printButton_.setEnabled(false);
				vpmPrefsButton_.setEnabled(secureAuthorized);
				settingsButton_.setEnabled(secureAuthorized);

				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(false);
					}
				}
				runButton_.setEnabled(true);

				if (ConsoleUtils.getInstance().isFaceLiftOn()) {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(isProgramSelected && secureAuthorized && !isLockedBySomeoneElse);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
				}
				break;

			// Modes 4 to 7 and 16: everything managed here is off except Select Program, which is
			// enabled unconditionally; preferences and settings are not touched.
			case 4:
			case 5:
			case 6:
			case 7:
			case 16:
				selectProgramButton_.setEnabled(true);
				connectButton_.setEnabled(false);
				editButton_.setEnabled(false);
				onlineButton_.setEnabled(false);
				goHomeButton_.setEnabled(false);
				newProgramButton_.setEnabled(false);
				loadProgramButton_.setEnabled(false);
				closeProgramButton_.setEnabled(false);
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				loadTemplateButton_.setEnabled(false);
				saveTemplateButton_.setEnabled(false);
				cutButton_.setEnabled(false);
				copyButton_.setEnabled(false);
				pasteButton_.setEnabled(false);
				deleteButton_.setEnabled(false);
				printButton_.setEnabled(false);
				runButton_.setEnabled(false);

				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(false);
					}
				} else {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
				}
				break;

			// Mode 10: only Run, preferences and settings remain usable, and a selected Online
			// toggle is turned off with its action run.
			case 10:
				connectButton_.setEnabled(false);
				editButton_.setEnabled(false);
				if (onlineButton_.isSelected()) {
					onlineButton_.setSelected(false);

					onlineAction_.actionPerformed(null);
				}
				onlineButton_.setEnabled(false);
				goHomeButton_.setEnabled(false);
				newProgramButton_.setEnabled(false);
				loadProgramButton_.setEnabled(false);
				closeProgramButton_.setEnabled(false);
				selectProgramButton_.setEnabled(false);
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				loadTemplateButton_.setEnabled(false);
				saveTemplateButton_.setEnabled(false);
				cutButton_.setEnabled(false);
				copyButton_.setEnabled(false);
				pasteButton_.setEnabled(false);
				deleteButton_.setEnabled(false);
				printButton_.setEnabled(false);
				runButton_.setEnabled(true);

				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(false);
					}
				}
				vpmPrefsButton_.setEnabled(secureAuthorized);
				settingsButton_.setEnabled(secureAuthorized);

				if (ConsoleUtils.getInstance().isFaceLiftOn()) {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getVPMPrefsMenuItem().setEnabled(secureAuthorized);
				}
				break;

			// Mode 11: like mode 10 but Run is off too and the Online toggle's selection is not
			// changed.
			case 11:
				connectButton_.setEnabled(false);
				editButton_.setEnabled(false);
				onlineButton_.setEnabled(false);
				goHomeButton_.setEnabled(false);
				newProgramButton_.setEnabled(false);
				loadProgramButton_.setEnabled(false);
				closeProgramButton_.setEnabled(false);
				selectProgramButton_.setEnabled(false);
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				loadTemplateButton_.setEnabled(false);
				saveTemplateButton_.setEnabled(false);
				cutButton_.setEnabled(false);
				copyButton_.setEnabled(false);
				pasteButton_.setEnabled(false);
				deleteButton_.setEnabled(false);
				vpmPrefsButton_.setEnabled(secureAuthorized);
				settingsButton_.setEnabled(secureAuthorized);
				printButton_.setEnabled(false);
				runButton_.setEnabled(false);

				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(false);
					}
				} else {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
				}
				break;

			// Mode 13: Edit and Online are deselected and their actions run unconditionally;
			// Connect and Run stay usable and, of the preference buttons, only VPM preferences may
			// be enabled.
			case 13:
				goHomeButton_.setEnabled(false);
				connectButton_.setEnabled(true);
				editButton_.setSelected(false);
				editAction_.actionPerformed(null);
				editButton_.setEnabled(false);
				onlineButton_.setSelected(false);
				onlineAction_.actionPerformed(null);
				onlineButton_.setEnabled(false);
				newProgramButton_.setEnabled(false);
				loadProgramButton_.setEnabled(false);
				closeProgramButton_.setEnabled(false);
				selectProgramButton_.setEnabled(false);
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				loadTemplateButton_.setEnabled(false);
				saveTemplateButton_.setEnabled(false);
				cutButton_.setEnabled(false);
				copyButton_.setEnabled(false);
				pasteButton_.setEnabled(false);
				deleteButton_.setEnabled(false);
				printButton_.setEnabled(false);
				runButton_.setEnabled(true);
				vpmPrefsButton_.setEnabled(secureAuthorized);
				settingsButton_.setEnabled(false);

				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(false);
					}
				} else {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
				}
				break;

			// Mode 14: all buttons off including preferences and settings; Connect keeps its
			// previous state.
			case 14:
				goHomeButton_.setEnabled(false);
				editButton_.setEnabled(false);
				onlineButton_.setEnabled(false);
				newProgramButton_.setEnabled(false);
				loadProgramButton_.setEnabled(false);
				closeProgramButton_.setEnabled(false);
				selectProgramButton_.setEnabled(false);
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				loadTemplateButton_.setEnabled(false);
				saveTemplateButton_.setEnabled(false);
				cutButton_.setEnabled(false);
				copyButton_.setEnabled(false);
				pasteButton_.setEnabled(false);
				deleteButton_.setEnabled(false);
				printButton_.setEnabled(false);
				runButton_.setEnabled(false);
				vpmPrefsButton_.setEnabled(false);
				settingsButton_.setEnabled(false);

				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(false);
					}
				} else {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
				}
				break;

			// Any other mode disables everything except preferences and settings, which keep their
			// previous state.
			default:
				connectButton_.setEnabled(false);
				editButton_.setEnabled(false);
				onlineButton_.setEnabled(false);
				goHomeButton_.setEnabled(false);
				newProgramButton_.setEnabled(false);
				loadProgramButton_.setEnabled(false);
				closeProgramButton_.setEnabled(false);
				selectProgramButton_.setEnabled(false);
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				loadTemplateButton_.setEnabled(false);
				saveTemplateButton_.setEnabled(false);
				cutButton_.setEnabled(false);
				copyButton_.setEnabled(false);
				pasteButton_.setEnabled(false);
				deleteButton_.setEnabled(false);
				runButton_.setEnabled(false);
				printButton_.setEnabled(false);

				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if (onDisplayTab) {
						partsListComboBox_.setEnabled(false);
					}
				} else {
					VpmFrame.getVpmFrame().getNewMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getLoadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getUnloadMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getProgramsMenu().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getAddTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveTemplateMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCutMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getCopyMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPasteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getDeleteMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(false);
				}
		}

		// A password-protected program overrides the mode: it can never be saved from here, and
		// printing needs level 2 with settings print options, or level 3 or more on tab 0.
		// Example: level 3 on tab index 1 without settings options leaves Print disabled.
		if (visionProgram != null) {
			if (visionProgram.isPasswordProtected()) {
				saveProgramButton_.setEnabled(false);
				saveProgramAsButton_.setEnabled(false);
				boolean printingAuthorized = false;
				if (lastAccessLevel_ >= 2 && addSettingsPrintOptions()) {
					printingAuthorized = true;
				} else if (vpm_.getTasksTabbedPane().getSelectedIndex() == 0 && lastAccessLevel_ > 2) {
					printingAuthorized = true;
				}
				printButton_.setEnabled(printingAuthorized);
				if (ConsoleUtils.getInstance().isFaceLiftOn()) {
					VpmFrame.getVpmFrame().getSaveMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getSaveAsMenuItem().setEnabled(false);
					VpmFrame.getVpmFrame().getPrintMenuItem().setEnabled(printingAuthorized);
				}
			}
		}
		// Runs last so the summary view's own menu configuration wins over everything set above.
		if (ConsoleUtils.getInstance().isFaceLiftOn() && VpmFrame.getVpmFrame().isSummaryTabOnTop()) {
			VpmFrame.getVpmFrame().configureMenuItemsForSummaryView();
		}
	}


    /**
     * When the user closes the debug log window the reference is dropped and the setting turned
     * off; ShowDebugLogChangeListener_ then finds no window and does nothing.
     */
    private class DebugLogComponentWindowListener_ extends WindowAdapter
    {
        @Override
        public void windowClosing(WindowEvent event)
        {
            debugLogComponent_ = null;
            Settings.getSettings().setShowDebugLog(false);
        }
    }


    /**
     * File manager mode is decided purely by the type of the selected element.
     */
    private boolean isFileManagerSelected()
    {
        return selectedElement_ instanceof FileManagerSystemObject;
    }


    /**
     * The prompt is shown with setVisible; any program creation happens inside NewProgramPrompt.
     */
    protected void performNewProgram()
    {
        NewProgramPrompt newPrompt = new NewProgramPrompt(vpm_);
        newPrompt.setVisible(true);
    }


    /**
     * If display mode is on, the Run toggle is clicked to return to design mode first. The tab
     * change is deferred with invokeLater so it runs after the events that click produced, and it
     * selects tab 0 and its system node only when the pane has tabs.
     */
    protected void performGoHome()
    {
        if (runButton_.isSelected())
        {
            runButton_.doClick();
        }

        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    if (vpm_.tasksTabbedPane_.getTabCount() > 0)
                    {
                        vpm_.tasksTabbedPane_.setSelectedIndex(0);
                        vpm_.tasksTabbedPane_.selectSystemNode();
                    }
                }
            });
    }


    /**
     * Base of the toolbar actions: keeps a large icon and a 16x16 copy, optional selected-state
     * icons and tooltips, and follows the UseSmallIcons setting through its own listener, which
     * destruct() removes. Static so the static ToolBarDropMenuAction_ can extend it; the icon
     * stored under SMALL_ICON is what a bound button shows.
     */
    public abstract static class BaseAction extends AbstractAction
    {
        protected static final int SMALL_ICON_WIDTH = 16;
        protected static final int SMALL_ICON_HEIGHT = 16;
        protected static final int LARGE_ICON_WIDTH = 24;
        protected static final int LARGE_ICON_HEIGHT = 24;
        private UseSmallIconsChangeListener_ useSmallIconsChangeListener_;
        protected ImageIcon largeIcon_;
        protected ImageIcon smallIcon_;
        protected ImageIcon largeSelectedIcon_;
        protected ImageIcon smallSelectedIcon_;
        protected String selectedToolTip_;
        protected String unselectedToolTip_;


        /**
         * Rejects a null image, derives the 16x16 copy and applies the icon for the current
         * setting. This setIcon() call runs subclass overrides before their own constructors have
         * finished, which is why ConnectAction_ and RunAction_ check their buttons for null.
         */
        public BaseAction(ImageIcon largeIcon)
        {
            if (largeIcon == null)
            {
                throw new NullPointerException();
            }

            largeIcon_ = largeIcon;
            Image image = largeIcon_.getImage();
            smallIcon_ = new ImageIcon(
                image.getScaledInstance(SMALL_ICON_WIDTH, SMALL_ICON_HEIGHT,
                Image.SCALE_SMOOTH));

            setIcon();
            
            useSmallIconsChangeListener_ = new UseSmallIconsChangeListener_();
            Settings settings = Settings.getSettings();
            // The listener is held by the Settings singleton until destruct() removes it.
            settings.addPropertyChangeListener("UseSmallIcons", 
                useSmallIconsChangeListener_);                
        }
    

        /**
         * Variant for two-state actions. this(largeIcon) runs first, while the tooltips are still
         * null, so that first setIcon() sets no tooltip; subclasses call setIcon() again or set
         * the description themselves.
         */
        public BaseAction(ImageIcon largeIcon, ImageIcon largeSelectedIcon,
            String selectedToolTip, String unselectedToolTip)
        {
            this(largeIcon);

            if (largeSelectedIcon == null)
            {
                throw new NullPointerException();
            }

            largeSelectedIcon_ = largeSelectedIcon;
            Image image = largeSelectedIcon_.getImage();
            smallSelectedIcon_ = new ImageIcon(
                image.getScaledInstance(SMALL_ICON_WIDTH, SMALL_ICON_HEIGHT,
                Image.SCALE_SMOOTH));

            selectedToolTip_ = selectedToolTip;
            unselectedToolTip_ = unselectedToolTip;
        }
        
        
        ImageIcon getLargeIcon()
        {
            return largeIcon_;
        }
        
        
        /**
         * Hook for the size listener; OnlineAction_ overrides it so a selected toggle keeps its
         * selected icon.
         */
        protected void iconSizeChanged()
        {
            setIcon();
        }
        
        
        /**
         * Chooses the icon by setting and sets the unselected tooltip only when one was supplied,
         * so single-icon actions keep the description they put themselves.
         */
        public void setIcon()
        {
            Settings settings = Settings.getSettings();
            
            if (settings.getUseSmallIcons())
            {
                putValue(SMALL_ICON, smallIcon_);
            }
            else
            {
                putValue(SMALL_ICON, largeIcon_);
            }

            if (unselectedToolTip_ != null)
            {
                putValue(SHORT_DESCRIPTION, unselectedToolTip_);
            }
        }


        /**
         * Counterpart for the selected state; only actions built with the four-argument
         * constructor have selected icons.
         */
        public void setSelectedIcon()
        {
            Settings settings = Settings.getSettings();
            
            if (settings.getUseSmallIcons())
            {
                putValue(SMALL_ICON, smallSelectedIcon_);
            }
            else
            {
                putValue(SMALL_ICON, largeSelectedIcon_);
            }
            
            if (selectedToolTip_ != null)
            {
                putValue(SHORT_DESCRIPTION, selectedToolTip_);
            }            
        }
        
        
        /**
         * Any change of the property reapplies the icon through iconSizeChanged().
         */
        private class UseSmallIconsChangeListener_
            implements PropertyChangeListener
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                iconSizeChanged();
            }
        }
        
        
        /**
         * Removes the listener and forgets it; destructButtons() calls this for every action.
         */
        protected void destruct()
        {
            Settings.getSettings().removePropertyChangeListener("UseSmallIcons", 
                useSmallIconsChangeListener_);
                
            useSmallIconsChangeListener_ = null;
        }
    }
    
    
    
    /**
     * Connects to and disconnects from a vision device; while retrying after a lost connection, a
     * click cancels the retries instead.
     */
    protected class ConnectAction_ extends BaseAction
    {
        public ConnectAction_()
        {
            super(Localizer.getImageIcon("zaltavio/images/connected.png"));
            putValue(SHORT_DESCRIPTION, Localizer.getString("Connect_Button_Hint"));
        }


        /**
         * Besides the action's own icon, sets the Connect toggle's connected and disconnected
         * images, scaled to 16x16 with small icons. Skipped while connectButton_ is still null, as
         * during BaseAction's constructor.
         */
        @Override
        public void setIcon()
        {
            super.setIcon();
            if (connectButton_ != null)
            {
                Settings settings = Settings.getSettings();

                 
                 ImageIcon smallConnectedIcon = 
                     new ImageIcon(
                         Localizer.getImageIcon("zaltavio/images/connected.png")
                         .getImage()
                             .getScaledInstance(BaseAction.SMALL_ICON_WIDTH, 
                                 BaseAction.SMALL_ICON_HEIGHT,
                                 Image.SCALE_SMOOTH));

                 
                 ImageIcon smallDisconnectedIcon = 
                     new ImageIcon(
                         Localizer.getImageIcon("zaltavio/images/disconnected.png")
                         .getImage()
                             .getScaledInstance(BaseAction.SMALL_ICON_WIDTH, 
                                 BaseAction.SMALL_ICON_HEIGHT,
                                 Image.SCALE_SMOOTH));

                if (settings.getUseSmallIcons() )
                {
                    connectButton_.setSelectedIcon(smallConnectedIcon);
                    connectButton_.setIcon(smallDisconnectedIcon);
                }
                else
                {
                    connectButton_.setSelectedIcon(
                        Localizer.getImageIcon("zaltavio/images/connected.png"));
                    connectButton_.setIcon(
                        Localizer.getImageIcon("zaltavio/images/disconnected.png"));
                }
            }
        }
        
        
        /**
         * Starts a connection attempt unless one is already running. A null description means the
         * selection was cancelled: the toggle is deselected and CONNECTION_CANCELLED fired. A
         * description without an address does nothing.
         */
        void performConnect(DeviceDescription deviceDescription)
        {
            if (isConnecting())
            {
                return;
            }
            
            if (deviceDescription != null)
            {
                currentDeviceDescription_ = deviceDescription;

                String newIPAddress = 
                    currentDeviceDescription_.getIpAddrAndHttpPort();

                if (newIPAddress != null)
                {
                    setConnecting(true);
                    
                    // Credentials are cleared before each attempt, so the ConnectionManager is
                    // given null user and password.
                    lastUserID_ = null;
                    lastPassword_ = null;
                    
                    lastIPAddress_ = newIPAddress;
                    
                    ConnectionManager connectionManager = new ConnectionManager(
                        VpmFrame.getVpmFrame(), Locale.getDefault(), buildVersion_);
                    // The manager keeps trying until the user cancels; the listener below runs
                    // when it finishes, whatever the outcome.
                    connectionManager.setKeepTryingUntilCanceled(true);
                    final ConnectIP connectIP = connectionManager.createConnection(
                        currentDeviceDescription_, lastUserID_, lastPassword_);

                    connectIP.addActionListener(
                        new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                // Completion handling is posted to the event thread because it
                                // updates Swing components and the shared connection fields.
                                SwingUtilities.invokeLater(
                                    new Runnable()
                                    {
                                        public void run()
                                        {
                                            // currentDeviceDescription_ may have been cleared
                                            // while the attempt ran; the toggle is then simply
                                            // deselected.
                                            if (null != currentDeviceDescription_)
                                            {
                                                // The address reported by ConnectIP replaces the one
                                                // in the description before the description is
                                                // published to the application.
                                                currentDeviceDescription_.
                                                    setIpAddress(connectIP.getIPAddress());
                                                vpm_.setDeviceDescription(
                                                    currentDeviceDescription_);
                                                if (!ConsoleUtils.getInstance().
                                                    isFaceLiftOn())
                                                {
                                                    VpmFrame.getVpmFrame().
                                                        selectCameraTab(vpm_);
                                                }
                                                
                                                // connectIPCompleted() may clear
                                                // currentDeviceDescription_ on failure, hence the
                                                // second null check before marking the toggle
                                                // connected.
                                                connectIPCompleted(e);
        
                                                if ((null != currentDeviceDescription_) &&
                                                    ((ConnectIP)e.getSource()).
                                                    isConnected())
                                                {
                                                    connectButton_.setSelected(true);
                                                    connectButton_.setBackground(VPM.unselectedTabColor_);
                                                    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
                                                    {
                                                        connectButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
                                                    }
                                                }
                                                else {
                                                	connectButton_.setSelected(false);
                                                }
                                            }
                                            else {
                                                connectButton_.setSelected(false);
                                            }
                                            // Whatever the outcome, the flag is cleared and the
                                            // finish time recorded for the stale-click check in
                                            // actionPerformed().
                                            setConnecting(false);
                                            doneConnectingTime_ = System.currentTimeMillis();
                                        }
                                    });
                            }
                        });
                    
                    connectionManager.start();
                }
            }
            else
            {
                connectButton_.setSelected(false);                
                
                Notifier notifier = Notifier.get();
                notifier.fireNotification(VPMNotificationEvent.CONNECTION_CANCELLED, this);
            }
        }
        

        /**
         * The toggle's new selection tells the action what the user asked for: selected means
         * connect, deselected means disconnect.
         */
        public void actionPerformed(ActionEvent event)
        {
            // In reconnect mode a click cancels the retries, notifying listeners with type 5, and
            // leaves the toggle deselected.
            if (reconnectMode_)
            {
                unscheduleReconnect(true);
                connectButton_.setSelected(false);
            }
            else
            {
                // Example: an attempt finishes at time T; a click event stamped before T, queued
                // while the attempt ran, is dropped here.
                if (isConnecting() || (event.getWhen() < doneConnectingTime_))
                {
                    return;
                }
                
                try {
                	if (connectButton_.isSelected())
            		{
                		connectButton_.setBackground(normalButtonColor_);
                		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
                		{
                			connectButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
                		}
                 
                		// The devices chosen in the selector are handed to the frame, which
                		// connects to them.
                		VpmFrame vpmFrame = VpmFrame.getVpmFrame();
                		DeviceDescription[] deviceDescription = 
                				DeviceSelector.showDeviceSelections(vpmFrame, 
                						true, false, true, true);
                		vpmFrame.connectToDevices(deviceDescription, false);
            		}
            		else 
            		{
            			// Disconnecting asks to save first; if the user cancels, the toggle is
            			// selected again so it still shows the live connection.
            			if (prepareForDisconnect())
            			{
            				performDisconnect(true);
            			}
            			else
            			{
            				connectButton_.setSelected(true);
            				connectButton_.setBackground(normalButtonColor_);
            				if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            				{
            					connectButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
            				}
            			}
            		}
            	} catch (Exception e)
            	{
            		// Failures are only printed to standard output.
            		System.out.println(e.toString());
            	}
            }
        }
        
        
        /**
         * Finishes a connection attempt: checks the software level against the device license,
         * records security and credentials, attaches the device to the Communicator and announces
         * it with a type 1 DeviceConnectionEvent. Every failure path clears the credentials and
         * description and fires CONNECTION_CANCELLED.
         */
        private void connectIPCompleted(ActionEvent event)
        {
            boolean cancelConnection = false;
            ConnectIP connectIP = (ConnectIP)event.getSource();

            if (connectIP.isConnected())
            {
                vpm_.showWaitDisplay(true);

                ErrorTypeHolder errorHolder = new ErrorTypeHolder();
                boolean liteLegalConnection = true;
                boolean fullLegalConnection = true;
                // If the device info cannot be read, the license level stays 0 for the checks
                // below.
                int deviceLicenseLevel = 0;
                VisionDeviceInfo visionDeviceInfo = connectIP.getVisionDeviceManager()
                    .getVisionDeviceInfo(errorHolder);
                if (errorHolder.value == ErrorType.kOk)
                {
                    deviceLicenseLevel = visionDeviceInfo.getLicenseLevel();
                }
                // A lite software level refuses a device with the full license level, and any
                // other software level refuses a device with the lite license level; every other
                // combination is allowed.
                if (ConsoleUtils.getInstance().getVPMSoftwareLevel() == 
                    ConsoleUtils.VPM_LITE_SOFTWARE_LEVEL)
                {
                    if (deviceLicenseLevel == ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL)
                    {
                        liteLegalConnection = false;
                    }
                }
                else
                {
                 // FULL software level
                    if (deviceLicenseLevel == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
                    {
                        fullLegalConnection = false;
                    }
                }
                if (liteLegalConnection && fullLegalConnection)
                {
                    boolean isSecurityEnabled = 
                        connectIP.getLogonManager().isSecurityEnabled(errorHolder);
                    // Security that cannot be queried is treated as enabled.
                    if (errorHolder.value != ErrorType.kOk)
                    {
                        // Insure security is enabled until proven otherwise.
                        isSecurityEnabled = true;
                    }
                
                    vpm_.setConnectedSecurityLevel(isSecurityEnabled,
                        connectIP.getAccessLevel());
                
                    lastUserID_ = connectIP.getUserID();
                    lastPassword_ = connectIP.getPassword();
                    // With security off lastAccessLevel_ keeps its previous value, which is 4
                    // initially and after any failed connection.
                    if (isSecurityEnabled)
                    {
                        lastAccessLevel_ = connectIP.getAccessLevel();
                    }
                
                    VisionDeviceInterface1 vdi = 
                        VisionDeviceInterface1.getVisionDeviceInterface();

                    // Synchronizing on the VisionDeviceInterface1 singleton keeps this from
                    // interleaving with the reconnect code, which locks the same object.
                    synchronized (vdi)
                    {
                        StringBuilder sb = new StringBuilder(
                            Localizer.getString("Reading_From_Message"));
                        sb.append(" '");
                        if (currentDeviceDescription_.isLocalEmulator())
                        {
                            sb.append(Localizer.getString("Local_Emulator"));
                        }
                        else
                        {
                            sb.append(lastIPAddress_);
                        }
                        sb.append("'...");
                    
                        // The wait display is hidden and shown again to replace its text with the
                        // device being read.
                        vpm_.showWaitDisplay(false);
                        vpm_.showWaitDisplay(true, sb.toString());

                        VTIPAddress vtIPAddress = 
                            new VTIPAddress(lastIPAddress_);
                        VisionDevice1.Reference visionDeviceReference = 
                            vdi.addConnection(vtIPAddress);
                        
                        VisionDevice1 visionDevice = null;
                        
                        try 
                        {
                            visionDevice = visionDeviceReference
                                .getVisionDevice(connectIP.getUserSession(),
                                true, true);
                            
                            // The system node is created before the Communicator receives the
                            // device.
                            vpm_.getTasksTabbedPane().createSystemNode();
                            
                            currentDeviceDescription_
                                .setHasLockingPrivileges(visionDevice
                                    .hasLockingPrivileges());
                            
                            visionDevice.setLogonManager(
                                connectIP.getLogonManager());
                            
                            currentDeviceDescription_
                                .setName(visionDevice.getName());
                            currentDeviceDescription_.setVdmAddress(visionDevice
                                .getVdmAddress());
                            Communicator communicator = vpm_.getCommunicator();
                            communicator.setVisionDevice(visionDevice);
                            
                            vpm_.setDeviceDescription(currentDeviceDescription_);

                            // Edit is deselected and the action run: for an offline device that is
                            // locked, the mismatch makes EditAction_ release the lock. Then,
                            // offline with level 3 or more and the first tab on top, Edit is
                            // selected again and the action takes the lock.
                            editButton_.setSelected(false);
                            editAction_.actionPerformed(null);
                            boolean isAuthorized = true;
                            if (!visionDevice.isOnline())
                            {
                                if (lastAccessLevel_ < 3)
                                {
                                    isAuthorized = false;
                                }
                                if (isAuthorized && vpm_.whichTabOnTop() == 0)
                                {
                                    editButton_.setSelected(true);
                                    editAction_.actionPerformed(new ActionEvent(this, 0, null));
                                }
                            }
                            
                            // With no programs loaded, or without editing rights, the system task
                            // is selected once the current event has finished.
                            if ((communicator.getVisionPrograms().length == 0) ||
                                (!isAuthorized))
                            {
                                SwingUtilities.invokeLater(
                                    new Runnable()
                                    {
                                        public void run()
                                        {
                                            communicator.selectSystemTask();
                                        }
                                    });
                            }

                            // An open debug log follows the new device; a missing one is opened
                            // when the setting asks for it.
                            if (Settings.getSettings().getShowDebugLog())
                            {
                                if (debugLogComponent_ == null)
                                {
                                    debugLogComponent_ = 
                                        new DebugLogComponent(VpmFrame.getVpmFrame());
                                    debugLogComponent_.addWindowListener(
                                        new DebugLogComponentWindowListener_());
                                    debugLogComponent_.setVisionDevice(visionDevice);
                                    debugLogComponent_.setVisible(true);
                                } else
                                {
                                    debugLogComponent_.setVisionDevice(visionDevice);
                                }
                            }
                            // Notify interested clients of new connection & Vision
                            // Device
                            DeviceConnectionEvent cEvent = 
                                new DeviceConnectionEvent(this,
                                    1, 
                                    connectIP.getUserSession(),
                                    connectIP.getVisionDeviceManager(), 
                                    lastUserID_,
                                    lastPassword_, lastAccessLevel_);
                            // Listeners learn of the connection with the session, device manager,
                            // credentials and access level.
                            vpm_.internalDeviceConnection(cEvent);
                        }
                        catch (Exception e) 
                        {
                            // A failure raised inside a method named initializeToolSet is reported
                            // as incompatible toolsets; every failure then undoes the connection
                            // and cancels.
                            StackTraceElement[] ste = e.getStackTrace();
                            for (int i = 0; i < ste.length; i++)
                            {
                                if (ste[i].getMethodName().contains("initializeToolSet"))
                                {
                                    sb = new StringBuilder(OEMResources.getString("VPMAppTitle"));
                                    sb.append(" ");
                                    sb.append(Localizer.getString("Toolsets_Incompatible_Message"));
                                    JOptionPane.showMessageDialog(null, sb.toString(),  Localizer.getString("Toolsets_Incompatible_Title"), JOptionPane.ERROR_MESSAGE);
                                    break;
                                }
                            }

                            // The connection added above is removed so no half-opened device stays
                            // registered.
                            vdi.removeConnection(visionDeviceReference);
                        
                            lastUserID_ = null;
                            lastPassword_ = null;
                            lastAccessLevel_ = 4;

                            currentDeviceDescription_ = null;
                        
                            vpm_.setDeviceDescription(null);
                        
                            Notifier notifier = Notifier.get();
                            notifier.fireNotification(VPMNotificationEvent.CONNECTION_CANCELLED, this);
                        }
                    }
                }
                else
                {
                    cancelConnection = true;
                    // The full-level message is shown when the full software level refused a
                    // lite-licensed device; otherwise the lite message.
                    if (!fullLegalConnection)
                    {
                        JOptionPane.showMessageDialog(null, 
                            Localizer.getString("VPM_Device_License_Incompatible_Error1") + " " + 
                            connectIP.getIPAddress() + " " +
                            Localizer.getString("VPM_Device_License_Incompatible_Error2"), 
                            Localizer.getString("Software_Device_License_Incompatible_Title"), 
                            JOptionPane.ERROR_MESSAGE);
                    }
                    else
                    {
                        // Lite License Level incompatible
                        JOptionPane.showMessageDialog(null, 
                            Localizer.getString("VPM_Lite_Device_License_Incompatible_Error1") + " " + 
                            connectIP.getIPAddress() + " " +
                            Localizer.getString("VPM_Lite_Device_License_Incompatible_Error2"), 
                            Localizer.getString("Software_Device_License_Incompatible_Title"), 
                            JOptionPane.ERROR_MESSAGE);
                    }
                }
                // The wait display is hidden on every connected path, including the license
                // refusal.
                vpm_.showWaitDisplay(false);
            }
            else
            {
                // ConnectIP did not connect: handled like a cancelled attempt.
                cancelConnection = true;
            }

            if (cancelConnection)
            {
                lastUserID_ = null;
                lastPassword_ = null;
                lastAccessLevel_ = 4;

                currentDeviceDescription_ = null;
                
                vpm_.setDeviceDescription(null);
                
                Notifier notifier = Notifier.get();
                notifier.fireNotification(VPMNotificationEvent.CONNECTION_CANCELLED, this);
            }
        }
    }
    
    
    
    /**
     * Schedules one retry after iDelay milliseconds on a new java.util.Timer. Returns false
     * without scheduling while a timer is pending, so overlapping notifications cannot start
     * parallel retries.
     */
    boolean scheduleReconnect(int iDelay)
    {
        if (reconnectTimer_ != null)
        {
            return false;
        }
        
        reconnectTimer_ = new Timer();
        reconnectTask_ = new ReconnectTimerTask_();
        reconnectTimer_.schedule(reconnectTask_, iDelay);
        
        return true;
    }
    
    
    /**
     * Stops retrying: cancels a pending timer, drops the task and leaves reconnect mode; with
     * fNotify it fires type 5 carrying the failed address. Outside reconnect mode it does nothing.
     */
    void unscheduleReconnect(boolean fNotify)
    {
        if (reconnectMode_)
        {
            if (reconnectTimer_ != null)
            {
                reconnectTimer_.cancel();
                reconnectTimer_ = null;
            }
            reconnectTask_ = null;
            reconnectMode_ = false;
    
            if (fNotify)
            {
                Notifier notifier = Notifier.get();
                notifier.fireNotification(5, 
                    this, failedVdmAddress_);
            }
        }
    }
    // ********************************************************************************** //
    private class ReconnectTimerTask_
        extends TimerTask
    {
        /**
         * Runs on the timer's own thread: clears the timer field first so a new retry can be
         * scheduled, makes one quiet attempt to the last address with the last credentials, and
         * hands the outcome to the event thread.
         */
        @Override
        public void run()
        {
            reconnectTimer_.cancel();
            reconnectTimer_ = null;

            // Nothing happens if reconnect mode was cancelled meanwhile or no address was ever
            // used.
            if ( lastIPAddress_ != null && reconnectMode_ )
            {
                ConnectIPAndWait  connectIPDialog = new ConnectIPAndWait(
                    VpmFrame.getVpmFrame(),
                    lastIPAddress_,
                    lastUserID_,
                    lastPassword_,
                    true,
                    Locale.getDefault(),
                    null );
                connectIPDialog.setClientVersionString(buildVersion_);

                // The blocking attempt runs on the timer thread, keeping the event thread free.
                final boolean  success = connectIPDialog.tryOnceQuietly();

                // Both outcomes are handled on the event thread, since they update Swing
                // components and the shared connection fields.
                SwingUtilities.invokeLater(
                    new Runnable()
                    {
                        public void run()
                        {
                            connectButton_.setSelected(success);

                            if ( success )
                            {
                                connectButton_.setBackground(normalButtonColor_);
                                if ( !ConsoleUtils.getInstance().isUsing3DLookAndFeel() )
                                {
                                    connectButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
                                }
                                // Success leaves reconnect mode, restores the description saved
                                // when the connection was lost and fires type 2; the remaining
                                // steps mirror connectIPCompleted() but keep the access level from
                                // before the loss.
                                reconnectMode_ = false;
                                currentDeviceDescription_ = abandonedDeviceDescription_;
                                Notifier.get().fireNotification(
                                    2,
                                    ToolBar.this,
                                    failedVdmAddress_
                                    );
                                ErrorTypeHolder  eh = new ErrorTypeHolder();
                                boolean hasPrivileges = connectIPDialog.getLogonManager().isSecurityEnabled(eh);

                                if ( eh.value != ErrorType.kOk )
                                {
                                    hasPrivileges = true; // Assume security is on if it can't be queried
                                }

                                vpm_.setConnectedSecurityLevel(hasPrivileges, lastAccessLevel_);

                                VisionDeviceInterface1  vdi =
                                    VisionDeviceInterface1.getVisionDeviceInterface();

                                synchronized ( vdi )
                                {
                                    StringBuilder  title = new StringBuilder(Localizer.getString("Reading_From_Message"));

                                    title.append(" '");

                                    if ( currentDeviceDescription_.isLocalEmulator() )
                                    {
                                        title.append(Localizer.getString("Local_Emulator"));
                                    }
                                    else
                                    {
                                        title.append(lastIPAddress_);
                                    }
                                    title.append("'...");

                                    vpm_.showWaitDisplay(true, title.toString());

                                    try
                                    {
                                        vpm_.getTasksTabbedPane().createSystemNode();

                                        VisionDevice1.Reference  visionDeviceReference =
                                            vdi.addConnection(new VTIPAddress(lastIPAddress_));

                                        VisionDevice1  visionDevice = visionDeviceReference.getVisionDevice(
                                            connectIPDialog.getUserSession(), true, true );

                                        currentDeviceDescription_.setName(visionDevice.getName());
                                        currentDeviceDescription_.setVdmAddress(visionDevice.getVdmAddress());

                                        Communicator  communicator = vpm_.getCommunicator();

                                        communicator.setVisionDevice(visionDevice);
                                        vpm_.setDeviceDescription(currentDeviceDescription_);

                                        editButton_.setSelected(false);
                                        editAction_.actionPerformed(null);

                                        boolean privilegeAdequate = true;

                                        // Offline with access level 3 or higher: enter edit mode on the first tab
                                        if ( !visionDevice.isOnline() )
                                        {
                                        	if (lastAccessLevel_<3)
                                        		privilegeAdequate = false;
                                    	
                                        	if ((privilegeAdequate) && (vpm_.whichTabOnTop()==0))
                                        	{
                                        		editButton_.setSelected(true);
                                        		editAction_.actionPerformed(new ActionEvent(this, 0, null));
                                        	}
                                        }
                                        
                                        if ( vpm_.getCommunicator().getVisionPrograms().length == 0||!privilegeAdequate )
                                        {
                                            SwingUtilities.invokeLater(
                                                new Runnable()
                                                {
                                                    public void run()
                                                    {
                                                        vpm_.getCommunicator().selectSystemTask();
                                                    }
                                                }
                                                );
                                        }

                                        if ( Settings.getSettings().getShowDebugLog() )
                                        {
                                            if ( debugLogComponent_ == null )
                                            {
                                                debugLogComponent_ =
                                                    new DebugLogComponent(VpmFrame.getVpmFrame());
                                                debugLogComponent_.addWindowListener(
                                                    new DebugLogComponentWindowListener_());
                                                debugLogComponent_.setVisionDevice(visionDevice);

                                                debugLogComponent_.setVisible(true);
                                            }
                                            else
                                            {
                                                debugLogComponent_.setVisionDevice(visionDevice);
                                            }
                                        }
                                    }
                                    finally
                                    {
                                        vpm_.showWaitDisplay(false);
                                    }
                                }

                                DeviceConnectionEvent  deviceConnectionEvent =
                                    new DeviceConnectionEvent(this,
                                                  1,
                                                  connectIPDialog.getUserSession(),
                                                  connectIPDialog.getVisionDeviceManager(),
                                                  lastUserID_,
                                                  lastPassword_, lastAccessLevel_);

                                vpm_.internalDeviceConnection(deviceConnectionEvent);
                            }
                            else
                            {
                                // Failure fires type 4 again and schedules the next try 10 s
                                // later, so retries repeat until one succeeds or the user cancels
                                // them.
                                Notifier.get().fireNotification(
                                    4,
                                    ToolBar.this
                                    );

                                // Setup the timer again
                                scheduleReconnect(10000);
                            }
                        }
                    });
            }
        }
    };

    // ********************************************************************************** //
    boolean  aboutToDisconnect()
    {
        // Same save prompts as prepareForDisconnect(), but for every loaded non-library program
        // whatever the access level or locking privileges, and without a wait display. When
        // nothing is cancelled it clears all connections for the current device's address.
        boolean  ok = true;
        Communicator communicator = vpm_.getCommunicator();
        VisionDevice1  visionDevice = communicator.getVisionDevice();

        if ( visionDevice != null )
        {
            VisionProgram1.Reference[]  visionProgramReferences =
                visionDevice.getProgramReferences();

            for (int  i = 0; i < visionProgramReferences.length; i++)
            {
                VisionProgram1  visionProgram = visionProgramReferences[i].getVisionProgram();

                if ( !visionProgram.isLibrary() )
                {
                    if ( visionProgram.hasUnsavedChanges() )
                    {
                        MessageFormat  mf = new MessageFormat(Localizer.getString("Save_Program_Prompt"), Localizer.getLocale());

                        if ( visionDevice.isOnline() )
                        {
                            mf = new MessageFormat(Localizer.getString("Save_Program_Exit_Online_Prompt"), Localizer.getLocale());
                        }

                        Object[]  args = { visionProgram.getName(), visionProgram.getFileName().get() };
                        String    result;

                        try
                        {
                            result = mf.format(args);
                        }
                        catch ( IllegalArgumentException  iae )
                        {
                            result = Localizer.getString("Save_Program_Prompt");

                            if ( visionDevice.isOnline() )
                            {
                                result = Localizer.getString("Save_Program_Exit_Online_Prompt");
                            }
                        }

                        int  response = 0;

                        if ( visionDevice.isOnline() )
                        {
                            Object[]  options = new Object[2];
                            options[0] = Localizer.getString("Save_Program_Exit_Online_Prompt_Option");
                            options[1] = Localizer.getString("Cancel");

                            JOptionPane  pane = new JOptionPane(
                                result,
                                JOptionPane.QUESTION_MESSAGE,
                                JOptionPane.DEFAULT_OPTION,
                                null,
                                options,
                                options[1]);

                            JDialog  prompt = pane.createDialog(
                                vpm_ ,
                                OEMResources.getString("VPMAppTitle")
                                );

                            prompt.setVisible(true);

                            Object  selectedValue = pane.getValue();

                            if ( options[0].equals(selectedValue) )
                            {
                                // The online choices map to the JOptionPane constants so the
                                // shared checks below apply to both dialogs.
                                response = JOptionPane.YES_OPTION;
                            }
                            else
                            {
                                response = JOptionPane.CANCEL_OPTION;
                            }
                        }
                        else
                        {
                            response = JOptionPane.showConfirmDialog(
                                vpm_,
                                result,
                                OEMResources.getString("VPMAppTitle"),
                                JOptionPane.YES_NO_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
                        }

                        if ( response == JOptionPane.YES_OPTION && !visionDevice.isOnline() )
                        {
                            communicator.getTaskTreeSelectionModel().clearSelection();
                            if ( visionProgram.getViewLockPassword().length() > 0 )
                            {
                                visionProgram.save(false);
                            }
                            else
                            {
                                Settings  settings = Settings.getSettings();
                                visionProgram.save(!settings.getSaveCompressedFiles());
                            }
                        }
                        else if ( response == JOptionPane.YES_OPTION && visionDevice.isOnline() )
                        {
                            communicator.getTaskTreeSelectionModel().clearSelection();
                        }
                        else if ( response == JOptionPane.NO_OPTION &&
                                  !visionDevice.isOnline() )
                        {
                            communicator.getTaskTreeSelectionModel().clearSelection();
                        }
                        else
                        {
                            ok = false;
                            break;
                        }
                    }
                }
            }
        }

        if ( ok )
        {
            VisionDeviceInterface1  vdi = VisionDeviceInterface1.getVisionDeviceInterface();
            // Clears every connection registered for the current device's address and HTTP port.
            vdi.clearAllConnections(vpm_.getCurrentDeviceDescription().getIpAddrAndHttpPort());
        }

        return ok;
    }

    // ********************************************************************************** //
    void disconnected()
    {
    	// Local cleanup after the connection is gone: detaches the debug log, clears the
    	// Communicator's device and both descriptions and deselects Connect. Unlike
    	// performDisconnect() it sends no DeviceConnectionEvent and removes no connection.
    	if ( debugLogComponent_ != null )
        {
            debugLogComponent_.setVisionDevice(null);
        }
        Communicator communicator = vpm_.getCommunicator();
        communicator.setVisionDevice(null);
        currentDeviceDescription_ = null;
        vpm_.setDeviceDescription(null);
        connectButton_.setSelected(false);
    }

    // ********************************************************************************** //
    protected class EditAction_
        extends BaseAction
    {
        /**
         * Edit-lock toggle: unlocked image when deselected, padlock when selected, the same
         * tooltip for both; NAME is empty so the button shows only the icon.
         */
        public EditAction_()
        {
            super(
                Localizer.getImageIcon("zaltavio/images/Unlocked.png"),
                Localizer.getImageIcon("zaltavio/images/padlock.png"),
                Localizer.getString("Lock_Action"),
                Localizer.getString("Lock_Action"));
            
           putValue(Action.NAME, "");
            putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Lock_Action"));
        }
        /**
         * Brings the device lock in line with the toggle. It acts only for an offline device,
         * access level 3 or more and locking privileges, and only when toggle and lock disagree;
         * the event is never read, so callers pass null or a dummy.
         */
        public void actionPerformed(
            ActionEvent  event )
        {
            Communicator  communicator = vpm_.getCommunicator();
            VisionDevice1  visionDevice = communicator.getVisionDevice();

            if ( visionDevice != null && !visionDevice.isOnline() )
            {
                if ( ( lastAccessLevel_>= 3)&&( visionDevice.hasLockingPrivileges() ) )
                {
                    boolean  lockedByUs = false;
                    boolean  buttonState = editButton_.isSelected();
                    boolean  lockedState = visionDevice.isLocked();

                    // Since the two component are set from different places when the device locked
                    // state changes, so we need to resolve the alternate button states...
                    if ( buttonState != lockedState )
                    {
                        // setLocked reports whether we hold the lock afterwards and the toggle is
                        // set to that. Example: the user selects Edit on an unlocked device;
                        // setLocked(true) returns true, the toggle stays selected and the mode
                        // becomes 0. A refused lock deselects the toggle and sets mode 2.
                        lockedByUs = visionDevice.setLocked(buttonState);

                        editButton_.setSelected(lockedByUs);

                        if ( lockedByUs )
                        {
                            // Mode 10 is left unchanged in both directions.
                            if( mode_!=10 )
                            {
                            mode_ = 0;
                            communicator.setMode(0);
                            }
                        }
                        else
                        {
                             if( mode_!=10 )
                             {
                          
                            mode_ = 2;
                            communicator.setMode(2);
                             }
                        }
                    }
                }
            }
        }
    };

    // ********************************************************************************** //
    protected class OnlineAction_
        extends BaseAction
    {
        /**
         * Online toggle: offline image and tooltip when deselected, online image and tooltip when
         * selected.
         */
        public OnlineAction_()
        {
            super(
                Localizer.getImageIcon("zaltavio/images/OfflineSwitch.png"),
                Localizer.getImageIcon("zaltavio/images/OnlineSwitch.png"),
                Localizer.getString("Online_Tooltip"),
                Localizer.getString("Offline_Tooltip"));

            putValue(Action.NAME, "");
            putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Offline_Tooltip"));
        }
        /**
         * Keeps the selected icon when the size changes while selected; the base version would
         * always show the unselected one.
         */
        protected void iconSizeChanged()
        {
            if ( onlineButton_.isSelected() )
            {
                setSelectedIcon();
            }
            else
            {
                setIcon();
            }
        }
        /**
         * Icons are updated first, even with no device. Only a non-null event, from a real click
         * or performOnline(), switches the device itself; calls with null from enablePerMode()
         * just update icons, locking and mode.
         */
        public void actionPerformed(
            ActionEvent  event )
        {
            boolean  buttonSelected = onlineButton_.isSelected();

            if ( buttonSelected )
            {
                setSelectedIcon();
            }
            else
            {
                setIcon();
            }

            Communicator  communicator = vpm_.getCommunicator();
            VisionDevice1  visionDevice = communicator.getVisionDevice();

            if ( null == visionDevice )
            {
                return;
            }

            if ( buttonSelected )
            {
                if ( !VpmFrame.getVpmFrame().isWaitMessageBeingShown() )
                {
                    vpm_.showWaitDisplay(true);
                }


                boolean  isLocked = visionDevice.isLocked();
                boolean  lockedByUs = visionDevice.isLockedByUs();

                // Going online is only possible when nobody else holds the lock; our own lock is
                // released afterwards.
                if ( !isLocked || lockedByUs )
                {
                    if ( null != event )
                    {
                        visionDevice.setOnline(true);
                    }

                    if ( lockedByUs )
                    {
                        visionDevice.setLocked(false);
                    }
                }
            }
            else
            {
                // Going offline: on the first tab the mode is reset to 0 and configureForVPM()
                // runs after the current event, which re-selects Edit and takes the lock when
                // allowed.
                if ( visionDevice.isOnline() && null != event )
                {
                    visionDevice.setOnline(false);
                }

            	if ( vpm_.whichTabOnTop() == 0 )
            	{
                        mode_ = 0;
                    SwingUtilities.invokeLater(
                    new Runnable()
                    {
                        public void run()
                        {
                            configureForVPM(false);
                        }
                    });
            	}
            }
        }
    };

  /////////////////////////////////////////
  //  load program action
  /////////////////////////////////////////

  protected class LoadProgramAction_ extends BaseAction
  {
    public LoadProgramAction_()
    {
      super(Localizer.getImageIcon("zaltavio/images/loadProgram.png"));
      putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Load_Program_Button_Hint"));
    }

    /**
     * Asks for a program file on the device and loads it behind a wait display. A duplicate
     * program name and several VDIException error values get dedicated messages; other load
     * failures get a generic loading message.
     */
    public void actionPerformed(ActionEvent event)
    {
      Communicator communicator = vpm_.getCommunicator();

// determine selected vision program
      String visionProgramName = null;
      String visionProgramFileName = null;
      // The selected program's name and file name go to the dialog; both stay null when nothing is
      // selected.
      VisionProgram1 visionProgram = communicator.getSelectedVisionProgram();
      if (visionProgram != null)
      {
        visionProgramName = visionProgram.getName();
        visionProgramFileName = visionProgram.getFileName().get();
      }

// prompt user for filename to load
      VisionDevice1 visionDevice = communicator.getVisionDevice();
      VTVisionProgramFileList vtVisionProgramFileList = visionDevice.getVisionProgramFiles();

      LoadProgramDialog loadProgramDialog = new LoadProgramDialog(visionProgramName,
                                                                  visionProgramFileName,
                                                                  vtVisionProgramFileList);
      // The dialog is modal, so this returns after OK or Cancel; a null file means cancelled.
      loadProgramDialog.setVisible(true);

      String fileName = loadProgramDialog.getSelectedFile();
      if (fileName != null)
      {
        // load file
        String title = Localizer.getString("Loading_Program_Message") + " '" + fileName + "'...";
        vpm_.showWaitDisplay(true, title);
        try
        {
          VTFilename vtFileName = new VTFilename();
          vtFileName.set(fileName);
         try
         {
          visionDevice.loadVisionProgram(vtFileName);
         }
         catch(Exception e)
         {
          // A load refused for a duplicate name is recognised by its localized message; the name
          // of the program already using that file is looked up in the device's file list and
          // stays empty if not found.
          if (Localizer.getString("Duplicate_Name").equals(e.getMessage()))
          {
            VTVisionProgramFileList files = visionDevice.getVisionProgramFiles();
            String programName = "";
            for (int i = 0;  i < files.getListCount(); i++)
            {
              VTVisionProgramFile vtFile = (VTVisionProgramFile) files.getListElement(i);
              if (vtFile.getFileName().get().equals(vtFileName.get()))
              {
                programName =  vtFile.getProgramName().get();
                break;
              }
            }

            Object[] options = { Localizer.getString("OK") };
            JOptionPane pane = new JOptionPane(   Localizer.getString("Duplicate_Program_Name_Error_Message") + " '" + programName+ "'.",
                                                  JOptionPane.ERROR_MESSAGE,
                                                  JOptionPane.DEFAULT_OPTION,
                                                  null,
                                                  options,
                                                  options[0]);
            JDialog dialog = pane.createDialog(vpm_,  Localizer.getString("Error_Title"));
            dialog.setVisible(true);
            // Returning here still runs the outer finally, which hides the wait display.
            return;
          }
          else if (  (e instanceof vdi.VDIException) && (((VDIException) e).getErrorType().value() ==11))
          {
             // Error value 11 shows the tools message, in one of two wordings chosen by the
             // software level; values 79, 78 and 77 below each show their own lite-license
             // message.
             vpm_.showWaitDisplay(false);
             Object[] options = { Localizer.getString("OK") };
             StringBuilder sb =new StringBuilder( Localizer.getString("Loading_Error_Message") + " " + vtFileName.get() + "\n" + Localizer.getString("VPM_Load_Tools_Error"));
             if(ConsoleUtils.getInstance().getVPMSoftwareLevel() == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
               sb =new StringBuilder( Localizer.getString("Loading_Error_Message") + " " + vtFileName.get() + "\n" + Localizer.getString("VPM_Lite_Device_License_Load_Tools_Error"));
             JOptionPane pane = new JOptionPane(  sb.toString(),
                                                     JOptionPane.ERROR_MESSAGE,
                                                     JOptionPane.DEFAULT_OPTION,
                                                     null,
                                                     options,
                                                     options[0]);
             JDialog dialog = pane.createDialog(null,  Localizer.getString("Error_Title"));
             dialog.setVisible(true);
          }
          else if (  (e instanceof vdi.VDIException) && (((VDIException) e).getErrorType().value() ==79))
          {
             vpm_.showWaitDisplay(false);
             Object[] options = { Localizer.getString("OK") };
             StringBuilder sb =new StringBuilder( Localizer.getString("Loading_Error_Message") + " " +vtFileName.get() + "\n" + Localizer.getString("VPM_Lite_Device_License_Load_Tasks_Error"));
             JOptionPane pane = new JOptionPane(  sb.toString(),
                                                     JOptionPane.ERROR_MESSAGE,
                                                     JOptionPane.DEFAULT_OPTION,
                                                     null,
                                                     options,
                                                     options[0]);
             JDialog dialog = pane.createDialog(null,  Localizer.getString("Error_Title"));
             dialog.setVisible(true);
          }
          else if (  (e instanceof vdi.VDIException) && (((VDIException) e).getErrorType().value() ==78))
          {
             vpm_.showWaitDisplay(false);
             Object[] options = { Localizer.getString("OK") };
             StringBuilder sb =new StringBuilder( Localizer.getString("Loading_Error_Message") + " " +vtFileName.get() + "\n" + Localizer.getString("VPM_Lite_Device_License_Load_Multi_Programs_Error"));
             JOptionPane pane = new JOptionPane(  sb.toString(),
                                                     JOptionPane.ERROR_MESSAGE,
                                                     JOptionPane.DEFAULT_OPTION,
                                                     null,
                                                     options,
                                                     options[0]);
             JDialog dialog = pane.createDialog(null,  Localizer.getString("Error_Title"));
             dialog.setVisible(true);
          }
          else if (  (e instanceof vdi.VDIException) && (((VDIException) e).getErrorType().value() ==77))
          {
              vpm_.showWaitDisplay(false);
              Object[] options = { Localizer.getString("OK") };
              StringBuilder sb =new StringBuilder( Localizer.getString("Loading_Error_Message") + " " +vtFileName.get() + "\n" + Localizer.getString("VPM_Lite_Device_License_Load_Tool_Capacity_Error"));
              JOptionPane pane = new JOptionPane(  sb.toString(),
                                                      JOptionPane.ERROR_MESSAGE,
                                                      JOptionPane.DEFAULT_OPTION,
                                                      null,
                                                      options,
                                                      options[0]);
              JDialog dialog = pane.createDialog(null,  Localizer.getString("Error_Title"));
              dialog.setVisible(true);
          }
          else
          {
             vpm_.showWaitDisplay(false);
             Object[] options = { Localizer.getString("OK") };
             StringBuilder sb =new StringBuilder( Localizer.getString("Loading_Error_Message") + " " +vtFileName.get());
             JOptionPane pane = new JOptionPane(  sb.toString(),
                                                     JOptionPane.ERROR_MESSAGE,
                                                     JOptionPane.DEFAULT_OPTION,
                                                     null,
                                                     options,
                                                     options[0]);
             JDialog dialog = pane.createDialog(null,  Localizer.getString("Error_Title"));
             dialog.setVisible(true);
          }
         }

        }
        catch(Exception e)
        {
          // Anything thrown outside the inner handler, for example while showing a message, goes
          // to the common error viewer.
          ConsoleUtils.viewError(e, Localizer.getString("Error_Message_Title"));
        }
        finally
        {
          vpm_.showWaitDisplay(false);
        }
      }
    }

    /**
     * Modal file picker for Load, built around VisionProgramsPanel; selectedFile_ carries the
     * result back to the action.
     */
    private class LoadProgramDialog extends JDialog
    {
      private int                 dialogWidth_ = 470;
      private int                 dialogHeightCollapsed_ = 500;
      private int                 dialogHeightExpanded_ = 620;
      private String              selectedFile_;
      private boolean             initializing_;
      private JPanel              mainPanel_ = new JPanel();
      private JPanel              listPanel_ = new JPanel();
      private JPanel              buttonPanel_ = new JPanel();
      private JButton             okButton_ = new JButton(Localizer.getString("OK"));
      private JButton             cancelButton_ = new JButton(Localizer.getString("Cancel"));
      private VisionProgramsPanel programsPanel_;

      LoadProgramDialog(String visionProgramName,
                        String visionProgramFileName,
                        VTVisionProgramFileList vtVisionProgramFileList)
      {
        // Modal dialog owned by the frame; setVisible(true) blocks until dispose().
        super(VpmFrame.getVpmFrame(), Localizer.getString("Load"), true);
        initializing_ = true;

        // Built with false here, where SaveAsDialog passes true, and given the OK button.
        programsPanel_ = new VisionProgramsPanel(visionProgramName,
                                                 visionProgramFileName,
                                                 vtVisionProgramFileList,
                                                 false,
                                                 okButton_);
        setResizable(false);

        getContentPane().add(mainPanel_, null);

        buttonPanel_.add(okButton_, null);
        buttonPanel_.add(cancelButton_, null);
        buttonPanel_.setBorder(new EmptyBorder(10,0,10,0));

        okButton_.addActionListener(new ActionListener()
        { 
          public void actionPerformed(ActionEvent event)
          {
            exitAndSave();
          }
        });

        cancelButton_.addActionListener(new ActionListener()
        { 
          public void actionPerformed(ActionEvent event)
          {
            exitAndCancel();
          }
        });

        mainPanel_.setLayout(new BorderLayout());
        mainPanel_.setBorder(new EmptyBorder(10,10,0,10));
        mainPanel_.add(listPanel_, "Center");
        mainPanel_.add(buttonPanel_, "South");

        listPanel_.setLayout(new BorderLayout());
        listPanel_.add(programsPanel_, "Center");

        // Positioned using the expanded height although the dialog is collapsed; pack() then
        // replaces the size with the preferred one. Example: a 1920x1080 screen puts the corner at
        // (725, 230).
        setSize(dialogWidth_, dialogHeightCollapsed_);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenSize.width - dialogWidth_) / 2,
                    (screenSize.height - dialogHeightExpanded_) / 2);
        pack();

        // F1 fires notification 13 with the command "LoadProgram" as data, the same pattern the
        // other dialogs here use with their own command names.
        ActionListener actionListener = new ActionListener()
        {
          public void actionPerformed(ActionEvent actionEvent)
          {
            String command = actionEvent.getActionCommand();
            Notifier.get().fireNotification(13, this, command);
          }
        };
        KeyStroke help = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        mainPanel_.registerKeyboardAction(actionListener, "LoadProgram", help, JComponent.WHEN_IN_FOCUSED_WINDOW);
        initializing_ = false;
      }

      String getSelectedFile()
      {
        return selectedFile_;
      }

      /**
       * Rejects a name for which getNameWOExtension returns null or an empty string and keeps the
       * dialog open; otherwise records the name and closes.
       */
      private void exitAndSave()
      {
        String programName = programsPanel_.getProgram();
        String woExt = ConsoleUtils.getNameWOExtension(programName);
        if(null == woExt || woExt.length() < 1)
        {
          Object[] options = { Localizer.getString("OK") };
          JOptionPane pane = new JOptionPane(programName + " " + Localizer.getString("Bad_File_Name_Message"),
                                             JOptionPane.ERROR_MESSAGE,
                                             JOptionPane.DEFAULT_OPTION,
                                             null,
                                             options,
                                             options[0]);
          JDialog dialog = pane.createDialog(this, Localizer.getString("Filename_Error_Title"));
          dialog.setVisible(true);
        }
        else
        {
          selectedFile_ = programName;
          dispose();
        }
      }

      private void exitAndCancel()
      {
        selectedFile_ = null;
        dispose();
      }

      /**
       * Closing the window counts as Cancel, so the caller gets null.
       */
      protected void processWindowEvent(WindowEvent event)
      {
          if (event.getID() == WindowEvent.WINDOW_CLOSING)
          {
            exitAndCancel();
          }
      }
    }
  }

  /////////////////////////////////////////
  //  close program action
  /////////////////////////////////////////

  protected class CloseProgramAction_ extends BaseAction
  {
    public CloseProgramAction_()
    {
      super(Localizer.getImageIcon("zaltavio/images/closeProgram.png"));
      putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Close_Program_Button_Hint"));
    }

    /**
     * Closes the selected program, first offering to save unsaved changes; Cancel or closing the
     * prompt keeps it loaded.
     */
    public void actionPerformed(ActionEvent event)
    {
      Communicator communicator = vpm_.getCommunicator();
      VisionProgram1 visionProgram = communicator.getSelectedVisionProgram();
      if (visionProgram == null)
      {
        return;
      }

      boolean close = true;
      if (visionProgram.hasUnsavedChanges())
      {
        String programName = visionProgram.getName();
        MessageFormat mf = new MessageFormat(Localizer.getString("Save_Program_Prompt"), Localizer.getLocale());

        Object[] args = new Object[]
        {
          programName,
          visionProgram.getFileName().get()
        };
        String result;
        try
        {
          result = mf.format(args);
        }
        catch(IllegalArgumentException iae)
        {
          result = Localizer.getString("Save_Program_Prompt");
        }

        int response = JOptionPane.showConfirmDialog(vpm_,
                                                         result,
                                                         OEMResources.getString("VPMAppTitle"),
                                                         JOptionPane.YES_NO_CANCEL_OPTION,
                                                         JOptionPane.QUESTION_MESSAGE);
        // Yes saves behind a wait display, No only clears the task selection, and anything else
        // cancels the close.
        if (response == JOptionPane.YES_OPTION)
        {
            mf = new MessageFormat(Localizer.getString("Saving_Program_Message"), Localizer.getLocale());
            Object[] args2 = new Object[] {visionProgram.getFileName().get()};
            try
            {
                result = mf.format(args2);
            }
            catch(IllegalArgumentException iae)
            {
                result = Localizer.getString("Saving_Program_Message");
            }
            vpm_.showWaitDisplay(true, result);
            try
            {
                communicator.getTaskTreeSelectionModel().clearSelection();
                if ( visionProgram.getViewLockPassword().length() > 0 )
                    visionProgram.save(false);
                else
                    visionProgram.save(! Settings.getSettings().getSaveCompressedFiles());
            }
            finally
            {
                vpm_.showWaitDisplay(false);
            }
        }
        else if(response == JOptionPane.NO_OPTION)
        {
            communicator.getTaskTreeSelectionModel().clearSelection();
        }
        else
        {
            close = false;
        }
      }

      if(close)
      {
        // Listeners are told before removal, while the program is still loaded; the wait display
        // is hidden even if removal throws.
        Notifier.get().fireNotification(VPMNotificationEvent.ABOUT_TO_UNLOAD_PROGRAM, this, visionProgram);
        vpm_.showWaitDisplay(true);
        try
        {
          VisionDevice1 visionDevice = communicator.getVisionDevice();
          visionDevice.removeProgram(visionProgram.getReference());
        }
        finally
        {
          vpm_.showWaitDisplay(false);
        }
      }
    }
  }

  /////////////////////////////////////////
  //  select program action
  /////////////////////////////////////////

  protected class SelectProgramAction_ extends BaseAction
  {
    /**
     * Popup reused for every click and rebuilt from the current program list each time.
     */
    private JPopupMenu  programListPopUpMenu_;
    /**
     * Original layout of the popup, restored whenever it fits on screen or is hidden.
     */
    private LayoutManager programListMenuLayout_;
    private ImageIcon   loadedIcon_;
    private ImageIcon   unloadedIcon_;

    public SelectProgramAction_()
    {
      super(Localizer.getImageIcon("zaltavio/images/selectProgram.png"));
      putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Select_program"));

      // Check mark for the selected program and the close image for the others, both scaled to
      // 16x16.
      loadedIcon_ = Localizer.getImageIcon("zaltavio/images/checkMark.png");
      unloadedIcon_ = Localizer.getImageIcon("zaltavio/images/closeProgram.png");
      Image img = (loadedIcon_).getImage();
      loadedIcon_ =  new ImageIcon(img.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH));
      img = (unloadedIcon_).getImage();
      unloadedIcon_ =  new ImageIcon(img.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH));

      programListPopUpMenu_ = new JPopupMenu()
          {
              // A popup taller than the screen switches to a grid with enough columns: a preferred
              // height of 2500 on a 1080-pixel screen gives 2500 / 1080 + 1 = 3 columns.
              public void setVisible(boolean b)
              {
                  if ( b )
                  {
                      Dimension dim = getPreferredSize();
                      int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
                      if ( dim.height > screenHeight )
                      {
                          int noOfColumns = (dim.height / screenHeight) + 1;
                          setLayout(new GridLayout(0,noOfColumns));
                      }
                      else
                      {
                          setLayout(programListMenuLayout_);
                      }
                  }
                  else
                      setLayout(programListMenuLayout_);

                  super.setVisible(b);
              }
          };

      // Captured after construction so setVisible can restore the default layout.
      programListMenuLayout_ = programListPopUpMenu_.getLayout();
    }

    /**
     * Lists the loaded programs and selects one by its index when an item is chosen; the selected
     * program's name decides which item gets the check mark.
     */
    public void actionPerformed(ActionEvent event)
    {
      programListPopUpMenu_.removeAll();
      VisionProgram1[] programs = vpm_.getCommunicator().getVisionPrograms();
      VisionProgram1 selectedProgram = vpm_.getCommunicator().getSelectedVisionProgram();
      String selectedName = selectedProgram.getName();
      for (int i = 0; i < programs.length; i += 1)
      {
        String name = programs[i].getName();
        JMenuItem progMenuItem = new JMenuItem(name);
        progMenuItem.setIcon(name.equals(selectedName) ? loadedIcon_ : unloadedIcon_);
        // Under the 3D look and feel a negative left inset shifts each item's content 15 pixels
        // left.
        if(ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            progMenuItem.setBorder(new EmptyBorder(new Insets(0,-15,3,0)));
        // The index travels in the action command, so the shared listener knows which program to
        // select.
        progMenuItem.setActionCommand(Integer.toString(i));
        progMenuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            int i = Integer.parseInt(e.getActionCommand());
            vpm_.getCommunicator().selectVisionProgram(i);
          }
        });

        programListPopUpMenu_.add(progMenuItem);
      }
      // Opens at the mouse when it is over the toolbar; otherwise at the centre of the Select
      // Program button.
      Point loc = ToolBar.this.getMousePosition();
      if(loc == null)
      {
        loc = selectProgramButton_.getLocation();
        Dimension dim = selectProgramButton_.getSize();
        loc.x += dim.width / 2;
        loc.y += dim.height / 2;
      }
      programListPopUpMenu_.show(ToolBar.this, loc.x, loc.y);

    }

    /* fills the given menu with the loaded programs, marking
       the selected one with a check icon */
    public void populatePopupMenu(JMenu popupMenu)
    {
      // The menu is emptied first; with no selected program it stays empty.
      popupMenu.removeAll();
      VisionProgram1[] programs = vpm_.getCommunicator().getVisionPrograms();
      VisionProgram1 selectedProgram = vpm_.getCommunicator().getSelectedVisionProgram();
      if (selectedProgram != null)
      {
        String selectedName = selectedProgram.getName();
        for (int i = 0; i < programs.length; i += 1)
        {
          String name = programs[i].getName();
          JMenuItem progMenuItem = new JMenuItem(name);
          // A 12x12 Apply image marks the selected program; the others get no icon.
          ImageIcon checkIcon = new ImageIcon(
             Localizer.getImageIcon("zaltavio/images/Apply.png").getImage().
                getScaledInstance(12, 12, java.awt.Image.SCALE_SMOOTH) );
          progMenuItem.setIcon (name.equals (selectedName)? checkIcon: null);
          progMenuItem.setActionCommand(Integer.toString(i));
          progMenuItem.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              int i = Integer.parseInt(e.getActionCommand());
              vpm_.getCommunicator().selectVisionProgram(i);
            }
          });
          popupMenu.add(progMenuItem);
        }
      }
    }
  }

  /////////////////////////////////////////
  //  save program action
  /////////////////////////////////////////

  protected class SaveProgramAction_ extends BaseAction
  {
    public SaveProgramAction_()
    {
      super(Localizer.getImageIcon("zaltavio/images/saveProgram.png"));
      putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Save"));
    }

    /**
     * Saves the selected program behind a wait display, keeping the tree selection across the
     * save, resetting the emulator timeout and firing notification 358.
     */
    public void actionPerformed(ActionEvent event)
    {
      Communicator communicator = vpm_.getCommunicator();
      VisionProgram1 visionProgram = communicator.getSelectedVisionProgram();
      MessageFormat mf = new MessageFormat(Localizer.getString("Saving_Program_Message"), Localizer.getLocale());
      Object[] args2 = new Object[] {visionProgram.getFileName().get()};
      String title;
      try
      {
       title = mf.format(args2);
      }
      catch(IllegalArgumentException iae)
      {
       title = Localizer.getString("Saving_Program_Message");
      }
      vpm_.showWaitDisplay(true, title);
      try
      {
        /*
         * Save the tree selection so that it can be re-selected after saving.
         */
        TreePath currTaskPath = communicator.getTaskTreeSelectionModel().getLeadSelectionPath();
        TreePath currSystemPath = communicator.getSystemTreeSelectionModel().getLeadSelectionPath();

        // The selection of the tree on the visible tab is cleared for the save and restored
        // afterwards: the task tree on any tab but 0, the system tree on tab 0.
        if ( vpm_.getTasksTabbedPane().getSelectedIndex() != 0 )
            communicator.getTaskTreeSelectionModel().clearSelection();
        else
            communicator.getSystemTreeSelectionModel().clearSelection();

        if ( visionProgram.getViewLockPassword().length() > 0 )
            visionProgram.save(false);
        else
            visionProgram.save(! Settings.getSettings().getSaveCompressedFiles());

        TaskManager manager = communicator.getVisionDevice().getTaskManager();
        ErrorTypeHolder err = new ErrorTypeHolder();
        // The outcome lands in the holder and is not checked.
        manager.resetEmulatorTimeout(err);

        Notifier.get().fireNotification( 358,  this);

        // re-select the saved tree selection
        if ( vpm_.getTasksTabbedPane().getSelectedIndex() != 0 )
        {
            communicator.getTaskTreeSelectionModel().setSelectionPath(currTaskPath);
        }
        else
        {
            communicator.getSystemTreeSelectionModel().setSelectionPath(currSystemPath);
        }

        // Back to the normal colour now the program is saved.
        saveProgramButton_.setBackground(normalButtonColor_);
      }
      finally
      {
        vpm_.showWaitDisplay(false);
      }
    }
  }
   protected class LoadTemplateAction_
      extends BaseAction
   {
      public
      LoadTemplateAction_()
      {
         super(Localizer.getImageIcon("zaltavio/images/openTemplate.png"));
         putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Load_Template_Button_Hint"));
      }

      /**
       * Inserts the tools of a template file into the task at the lead task-tree selection.
       */
      @Override
      public void actionPerformed(ActionEvent e)
      {
         final Settings settings = Settings.getSettings();
         JFileChooser fd = new JFileChooser(settings.getBrowsePath());
         String extensions[] = OEMResources.getStringArray("VPM_Template_File_Extensions");
         String description = OEMResources.getString("VPM_Template_File_Description");
         FileFilter ff = new CommonFileFilter(extensions, description);
         // The template filter is added next to the chooser's default filter.
         fd.addChoosableFileFilter(ff);

         String dialogTitle = Localizer.getString("Load_Template_Dialog_Title");
         fd.setDialogTitle(dialogTitle);
         fd.setApproveButtonText(Localizer.getString("Add"));

         ActionListener help_action = new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               String command = e.getActionCommand();
               Notifier.get().fireNotification(13, this, command);
            }
         };

         KeyStroke f1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
         // F1 in the chooser fires notification 13 with "LoadTemplate".
         fd.registerKeyboardAction(help_action, "LoadTemplate",
                            f1, WHEN_IN_FOCUSED_WINDOW);
         if (fd.showOpenDialog(vpm_) != JFileChooser.APPROVE_OPTION)
            return;

         File f = fd.getSelectedFile();
         // A typed name that does not exist is retried with the first template extension appended:
         // "mytemplate" becomes "mytemplate." plus that extension, used only if that file exists.
         if (!f.exists()) {
            // try again with the default template extension appended
            final StringBuilder name = new StringBuilder(f.getAbsolutePath());
            name.append(".");
            name.append(extensions[0]);

            File f2 = new File(name.toString());
            if (f2.exists())
               f = f2;
         }

         try {
            // A missing file raises "invalid file", which the catch turns into the Cannot Open
            // File message.
            if (!f.exists()) {
               throw new Exception("invalid file");
            }
            settings.setBrowsePath(fd.getCurrentDirectory().getPath());

            String title_ = Localizer.getString("Loading_Template_Message") + " '" + f.getName() + "'...";
            vpm_.showWaitDisplay(true, title_);

            final Communicator communicator = vpm_.getCommunicator();
            final Communicator.TaskTreeSelectionModel m = communicator.getTaskTreeSelectionModel();
            final TreePath p = m.getLeadSelectionPath();

            // Without a lead selection there is nowhere to insert, so nothing happens beyond
            // remembering the folder.
            if (p != null) {
               // only what Save Template writes is decoded
               final byte[] xml = Files.readAllBytes(f.toPath());
               if (!ToolsBuffer.isTemplate(xml)) {
                  throw new Exception("invalid file");
               }
               final XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml));
               final ToolsBuffer template = (ToolsBuffer) decoder.readObject();
               final ToolsBuffer.XMLBuffers cbuff = template.getXMLBuffers();
               decoder.close();

               final TaskTreeModel.Node node = (TaskTreeModel.Node) p.getLastPathComponent();
               final ElementReference ref = node.getReference();

               // The destination task is found from a tool, a node or a group node reference; any
               // other reference leaves it null and nothing is inserted.
               Task1 dest = null;
               if (ref instanceof Runnable1.Reference) {
                  dest = ((Runnable1.Reference) ref).getTask();
               } else if (ref instanceof Node1.Reference) {
                  dest = ((Node1.Reference) ref).getTask();
               } else if (ref instanceof GroupTool.NodeReference) {
                  dest = ((GroupTool.NodeReference) ref).getTask();
               }

               if (dest != null) {
                  // Tools go in at the selected element with the auto-patch settings applied, and
                  // TOOLS_ADDED_TO_TASK lets notification() flag the program as changed.
                  dest.insertTools(cbuff, ref, settings.getAutoPatchImages(),
                                   settings.getAutoPatchOrigins());
                  Notifier.get().fireNotification(VPMNotificationEvent.TOOLS_ADDED_TO_TASK, this, dest);
               }
            }
         } catch (Exception ex) {
            if ("invalid file".equals(ex.getMessage())) {
               JOptionPane.showMessageDialog(null, Localizer.getString("Cannot_Open_File"),
                                             Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
            } else
               ConsoleUtils.viewError(ex, Localizer.getString("Error_Message_Title"));
         } finally {
            // Hides the wait display on every path, including an early failure before it was
            // shown.
            vpm_.showWaitDisplay(false);
         }
      }
   }

   protected class SaveProgramAsAction_
      extends BaseAction
   {
      public
      SaveProgramAsAction_()
      {
         super(Localizer.getImageIcon("zaltavio/images/saveProgramAs.png"));
         putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Save_As"));
      }

      /**
       * Saves the selected program under a name chosen in SaveAsDialog, optionally with a new
       * view-lock password.
       */
      @Override
      public void actionPerformed(ActionEvent e)
      {
         String localep = null;
         String localep_fn = null;

         final Communicator communicator = vpm_.getCommunicator();

         VisionProgram1 program = communicator.getSelectedVisionProgram();
         if (program == null)
            return;
         if (program != null) {
            localep = program.getName();
            localep_fn = program.getFileName().get();
         }

         final VisionDevice1 vd = communicator.getVisionDevice();
         final VTVisionProgramFileList filelist = vd.getVisionProgramFiles();

         // The dialog starts from the program's name and file name and the device's file list.
         SaveAsDialog f = new SaveAsDialog(localep, localep_fn, filelist);

         // Starting at the current view-lock password means an unchanged dialog hands the same
         // password back.
         f.initPasswordState(program.getViewLockPassword());
         f.setVisible(true);
         String file = f.getSavedFile();
         String password = f.getPassword();

         if (file != null) {
            boolean go = true;
            boolean foundFile = false;

            // Linear search of the device's files; a match needs an overwrite confirmation before
            // anything is written.
            for (int i = 0, n = filelist.getListCount(); i < n; i ++) {
               VTVisionProgramFile f1 = filelist.getProgramFileListElement(i);
               final VTFilename fn = f1.getFileName();
               if (fn.get().equals(file)) {
                  foundFile = true;
                  break;
               }
            }

            if (foundFile) {

                int yesNo = JOptionPane.showConfirmDialog(vpm_,
                                                          Localizer.getString("Save_Confimation_Message"),
                                                          OEMResources.getString("VPMAppTitle"),
                                                          JOptionPane.YES_NO_OPTION,
                                                          JOptionPane.QUESTION_MESSAGE);
                if (yesNo != JOptionPane.YES_OPTION)
                    go = false;
            }

            if (go) {

               // A non-null password is applied, including the empty string left by unticking the
               // password checkbox.
               if (password != null) {
                  program.setViewLockedPassword(password);

                  // Apply the entered password and clear the previous password protection.
                  program.clearPasswordProtected();
               }

               MessageFormat msgform = new MessageFormat(Localizer.getString("Saving_Program_Message"),
                                                         Localizer.getLocale());
               Object[] inData = {file};

               String title;
               try {
                  title = msgform.format(inData);
               } catch (IllegalArgumentException iae) {
                  title = Localizer.getString("Saving_Program_Message");
               }

               vpm_.showWaitDisplay(true, title);
               try {
                  VTFilename vtfile = new VTFilename();
                  vtfile.set(file);

                  // The new name is set before saving, so the save writes to it.
                  program.setFileName(vtfile);

                  TreePath currPath = null;

                  //Find out if we are saving the system or a task
                  int selectedTab = vpm_.getTasksTabbedPane().getSelectedIndex();
                  if (selectedTab == 0) {
                     //we are saving a system
                     currPath =  communicator.getSystemTreeSelectionModel().getLeadSelectionPath();
                     //clear the selection in the system tree model.
                     communicator.getSystemTreeSelectionModel().clearSelection();
                  } else {
                     //we are saving a task
                     currPath =  communicator.getTaskTreeSelectionModel().getLeadSelectionPath();
                     //clear the selection in the task tree model.
                     communicator.getTaskTreeSelectionModel().clearSelection();
                  }

                  if (program.getViewLockPassword().length() > 0)
                     program.save(false);
                  else
                     program.save(!Settings.getSettings().getSaveCompressedFiles());

                  //Restore selection to tree model
                  if (selectedTab == 0)
                      communicator.getSystemTreeSelectionModel().setSelectionPath(currPath);
                  else
                      communicator.getTaskTreeSelectionModel().setSelectionPath(currPath);

                  // Reset the emulator timeout through the TaskManager after saving.
                  final TaskManager tm = communicator.getVisionDevice().getTaskManager();
                  final ErrorTypeHolder err = new ErrorTypeHolder();
                  tm.resetEmulatorTimeout(err);

                  Notifier.get().fireNotification(358, this);
               } catch (Exception ex) {
                  // Failures go to the common error viewer; the wait display is hidden either way.
                  ConsoleUtils.viewError(ex, Localizer.getString("Error_Message_Title"));
               } finally {
                  vpm_.showWaitDisplay(false);

               }
            }
         }
      }

      /**
       * Modal Save As dialog with the program list and an optional advanced panel for saving with
       * a password; savedFile_ and password_ carry the result back.
       */
      private class SaveAsDialog
         extends JDialog
      {

         /**
          * Collapsed and expanded heights; the advanced toggle switches between them.
          */
         private int dialogWidth_ = 470;
         private int dialogHeightCollapsed_ = 500;
         private int dialogHeightExpanded_ = 620;
         private String savedFile_;
         private String password_;
         /**
          * True during construction so the listeners ignore events fired while the controls are
          * set up.
          */
         private boolean initializing_;

         private JPanel mainPanel_ = new JPanel();
         private JPanel listPanel_ = new JPanel();

         private JPanel advancedPanel_ = new JPanel();
         private JPanel advancedButtonPanel_ = new JPanel();
         private JPanel advancedOptionsPanel_ = new JPanel();
         private JCheckBox savePasswordCheck_ = new JCheckBox();
         private JLabel enterPasswordLabel_;
         private JLabel confirmPasswordLabel_;
         private JPasswordField enterPasswordText_ = new JPasswordField();
         private JPasswordField confirmPasswordText_ = new JPasswordField();
         private JPanel buttonPanel_ = new JPanel();
         private JButton okButton_ = new JButton(Localizer.getString("OK"));
         private JButton cancelButton_ = new JButton(Localizer.getString("Cancel"));
         private JToggleButton advancedButton_ = new JToggleButton(Localizer.getString("File_Save_Advanced_Button"));

         private VisionProgramsPanel programsPanel_;

         SaveAsDialog(String localep, String localep_fn, VTVisionProgramFileList filelist)
         {
            super(VpmFrame.getVpmFrame(), Localizer.getString("Save_As"), true);
            initializing_ = true;
            programsPanel_ = new VisionProgramsPanel(localep, localep_fn, filelist, true, okButton_);
            this.setResizable(false);

            this.getContentPane().add(mainPanel_, null);

            buttonPanel_.add(okButton_, null);
            buttonPanel_.add(cancelButton_, null);
            buttonPanel_.setBorder(new EmptyBorder(10, 0, 10, 0 ));

            okButton_.addActionListener(new java.awt.event.ActionListener()
            {
               @Override
               public void actionPerformed(ActionEvent e)
               {
                  exitAndSave();
               }
            });

            cancelButton_.addActionListener(new java.awt.event.ActionListener()
            {
               @Override
               public void actionPerformed(ActionEvent e)
               {
                  exitAndCancel();
               }
            });

            mainPanel_.setLayout(new BorderLayout());
            mainPanel_.setBorder(new EmptyBorder(10, 10, 0, 10 ));

            mainPanel_.add(listPanel_, BorderLayout.CENTER);
            mainPanel_.add(buttonPanel_, BorderLayout.SOUTH);

            listPanel_.setLayout(new BorderLayout());
            listPanel_.add(programsPanel_, BorderLayout.CENTER);

            // The advanced panel is added only when saveProtectedFiles_ is true.
            if (saveProtectedFiles_)
               listPanel_.add(advancedPanel_, BorderLayout.SOUTH);

            advancedPanel_.setLayout(new BorderLayout());
            advancedPanel_.setBorder(new EmptyBorder(10, 0, 0, 0 ));

            ((FlowLayout)advancedButtonPanel_.getLayout()).setAlignment(FlowLayout.RIGHT);
            advancedButtonPanel_.add(advancedButton_);
            advancedPanel_.add(advancedButtonPanel_, BorderLayout.NORTH);
            advancedButton_.setMargin(new Insets(3, 3, 3, 3));
            advancedButton_.addActionListener(new java.awt.event.ActionListener()
            {
               @Override
               public void actionPerformed(ActionEvent e)
               {
                  // Hides the dialog, adds or removes the options panel with the matching size,
                  // packs and shows it again.
                  if (!initializing_) {
                      setVisible(false);

                      if (advancedButton_.isSelected()) {
                          setSize(dialogWidth_, dialogHeightExpanded_);
                          advancedPanel_.add(advancedOptionsPanel_, BorderLayout.CENTER);
                      } else {
                          setSize(dialogWidth_, dialogHeightCollapsed_);
                          advancedPanel_.remove(advancedOptionsPanel_);
                      }

                      pack();
                      setVisible(true);
                  }
               }
            });

            advancedOptionsPanel_.setLayout(new VerticalFlowLayout());
            advancedOptionsPanel_.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), ""), BorderFactory.createEmptyBorder(5, 10, 5, 10)));

            //check box to add password to saving file
            savePasswordCheck_.setText(Localizer.getString("Save_With_Password_Checkbox"));
            advancedOptionsPanel_.add(savePasswordCheck_);

            //panel for password fields
            JPanel passwordPanel = new JPanel();
            passwordPanel.setLayout(new VerticalFlowLayout(FlowLayout.LEFT, 5, 5, false, false));

            enterPasswordLabel_ = new JLabel(Localizer.getString("Enter_Password_Prompt")+":");
            confirmPasswordLabel_ = new JLabel(Localizer.getString("Confirm_Password_Label")+":");

            passwordPanel.add(enterPasswordLabel_);
            passwordPanel.add(confirmPasswordLabel_);
            passwordPanel.add(enterPasswordText_);
            passwordPanel.add(confirmPasswordText_);
            passwordPanel.setPreferredSize(new Dimension(300, 50));

            enterPasswordText_.setPreferredSize(new Dimension(200,20));
            confirmPasswordText_.setPreferredSize(new Dimension(200,20));
            enterPasswordLabel_.setEnabled(false);
            confirmPasswordLabel_.setEnabled(false);
            enterPasswordText_.setEnabled(false);
            confirmPasswordText_.setEnabled(false);

            advancedOptionsPanel_.add(passwordPanel);


            savePasswordCheck_.addActionListener(new java.awt.event.ActionListener()
            {
               @Override
               public void actionPerformed(ActionEvent e)
               {
                  if (!initializing_) {
                       // Ticking enables the password fields; unticking disables and empties them
                       // and sets password_ to an empty string.
                       if (savePasswordCheck_.isSelected()) {
                          enterPasswordLabel_.setEnabled(true);
                          confirmPasswordLabel_.setEnabled(true);
                          enterPasswordText_.setEnabled(true);
                          confirmPasswordText_.setEnabled(true);
                       } else {
                          enterPasswordLabel_.setEnabled(false);
                          confirmPasswordLabel_.setEnabled(false);
                          enterPasswordText_.setEnabled(false);
                          confirmPasswordText_.setEnabled(false);
                          enterPasswordText_.setText("");
                          confirmPasswordText_.setText("");
                          password_ = "";
                       }
                  }
               }
               });

            //Use a smaller font when the system look and feel is Metal
            String lookfeel = UIManager.getSystemLookAndFeelClassName();
            // Under the Metal system look and feel the controls use an 11-point version of their
            // font.
            if (lookfeel.equals("javax.swing.plaf.metal.MetalLookAndFeel")) {
               Font currfont = savePasswordCheck_.getFont();
               Font font = new Font(currfont.getName(), currfont.getStyle(), 11);
               savePasswordCheck_.setFont(font);
               okButton_.setFont(font);
               enterPasswordLabel_.setFont(font);
               confirmPasswordLabel_.setFont(font);
               enterPasswordText_.setFont(font);
               confirmPasswordText_.setFont(font);
               okButton_.setFont(font);
               cancelButton_.setFont(font);
               advancedButton_.setFont(font);
            }

            this.setSize(dialogWidth_, dialogHeightCollapsed_);

            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            // Centred using the expanded height; pack() then sets the real size.
            this.setLocation((d.width - dialogWidth_) / 2, (d.height - dialogHeightExpanded_) / 2);

            this.pack();

            ActionListener help_action = new ActionListener()
            {
               @Override
               public void actionPerformed(ActionEvent e)
               {
                  String command = e.getActionCommand();
                  Notifier.get().fireNotification(13, this, command);
               }
            };

            // F1 fires notification 13 with "SaveAs".
            KeyStroke f1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
            mainPanel_.registerKeyboardAction(help_action, "SaveAs",
                               f1, WHEN_IN_FOCUSED_WINDOW);
            initializing_ = false;
         }

         String getSavedFile()
         {
            return savedFile_;
         }

         String getPassword()
         {
            return password_;
         }

         /**
          * Seeds password_ with the program's current password and, when it is non-empty, ticks
          * the checkbox and enables the fields; the fields themselves stay empty.
          */
         void initPasswordState(String password)
         {
            password_ = password;

            if (password_ != null && password_.length() > 0) {
                savePasswordCheck_.setSelected(true);
                enterPasswordLabel_.setEnabled(true);
                confirmPasswordLabel_.setEnabled(true);
                enterPasswordText_.setEnabled(true);
                confirmPasswordText_.setEnabled(true);
            }
         }

         /**
          * Validates the password fields and then the name. A ticked checkbox needs a non-empty
          * password equal to its confirmation character by character: "abc" against "abd" differs
          * at the third character, and different lengths count as different.
          */
         private void exitAndSave()
         {
             boolean goodToSave = true;
             boolean different = false;
             String password = "";

             if (savePasswordCheck_.isSelected()) {
                if (enterPasswordText_.getPassword().length > 0) {
                   char [] pass = enterPasswordText_.getPassword();
                   char [] confirm = confirmPasswordText_.getPassword();

                   if (pass.length == confirm.length) {
                       for (int i = 0; i < pass.length; i++) {
                           if (pass[i] != confirm[i]) {
                              different = true;
                              break;
                           } else
                              password = password + pass[i];
                       }
                   } else
                       different = true;

                   if (different) {
                       goodToSave = false;
                   }
                } else {
                   // An empty password with the box ticked shows the blank password error and
                   // keeps the dialog open.
                   goodToSave = false;
                   Object[] options = {Localizer.getString("OK")};
                   JOptionPane pane = new JOptionPane(Localizer.getString("Blank_Password_Error_Message"),
                                                      JOptionPane.ERROR_MESSAGE,
                                                      JOptionPane.DEFAULT_OPTION, null,
                                                      options, options[0]);
                   JDialog dialog = pane.createDialog(this, Localizer.getString("Blank_Password_Error_Title"));
                   dialog.setVisible(true);
                }
             }

            if (goodToSave) {
               String programName = programsPanel_.getProgram();
               String woExt = ConsoleUtils.getNameWOExtension(programName);

               if (null != woExt && woExt.length() >= 1) {
                  // save only if the name has a non-empty base name
                  savedFile_ = programName;
                  // password_ changes only when a new password was typed; otherwise it keeps the
                  // initial or cleared value.
                  if (password.length() > 0)
                     password_ = password;

                  dispose();
               }
               else {
                  Object[] options = {Localizer.getString("OK")};

                  JOptionPane pane = new JOptionPane(programName + " " + Localizer.getString("Bad_File_Name_Message"),
                                                     JOptionPane.ERROR_MESSAGE,
                                                     JOptionPane.DEFAULT_OPTION, null,
                                                     options, options[0]);
                  JDialog dialog = pane.createDialog(this, Localizer.getString("Filename_Error_Title"));

                  dialog.setVisible(true);
               }
            } else {
                // On a mismatch focus returns to the first field and an error is shown; the dialog
                // stays open.
                if (different) {
                    enterPasswordText_.requestFocus();
                    Object[] options = {Localizer.getString("OK")};
                    JOptionPane pane = new JOptionPane(Localizer.getString("Password_Error_Message"),
                                                       JOptionPane.ERROR_MESSAGE,
                                                       JOptionPane.DEFAULT_OPTION, null,
                                                       options, options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Password_Error_Title"));

                    dialog.setVisible(true);
                }
            }
         }

         private void exitAndCancel()
         {
            savedFile_ = null;
            dispose();
         }

         /**
          * Closing the window counts as Cancel.
          */
         @Override
         protected void processWindowEvent (WindowEvent we)
         {
            if (we.getID() == WindowEvent.WINDOW_CLOSING) {
               exitAndCancel();
            }
         }
      }
   }
									
	/** Save Template Action
	 */								
	protected class SaveTemplateAction_ 
		extends BaseAction {
		/** Constructor
		 */
		public SaveTemplateAction_() {
			super(Localizer.getImageIcon("zaltavio/images/saveTemplate.png"));
			putValue(SHORT_DESCRIPTION,
				     Localizer.getString("Save_Template_Button_Hint"));
		}
		
		/** Action
		 */
		public void actionPerformed(ActionEvent ae) {
		
			// Writes the selected tools to a template file with XMLEncoder, the form Load Template
			// reads back.
			Settings settings = Settings.getSettings();
			JFileChooser fileChooser = new JFileChooser(settings.getBrowsePath());
			String[] extensions = 
				OEMResources.getStringArray("VPM_Template_File_Extensions");
			String description = 
				OEMResources.getString("VPM_Template_File_Description");
			FileFilter filter = new CommonFileFilter(extensions, description);
			fileChooser.addChoosableFileFilter(filter);
			fileChooser.setDialogTitle(Localizer.getString("Save_Template_Dialog_Title"));
			
			// Register help keyboard action
			ActionListener actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					String command = actionEvent.getActionCommand();
					Notifier.get().fireNotification(13, this, command);
				}
			};
			KeyStroke help = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
			// F1 fires notification 13 with "SaveTemplate".
			fileChooser.registerKeyboardAction(actionListener,"SaveTemplate",help,JComponent.WHEN_IN_FOCUSED_WINDOW);

			if(fileChooser.showSaveDialog(vpm_) == JFileChooser.APPROVE_OPTION){
				
				// Check if the file name has a template extension
				File file = fileChooser.getSelectedFile();
				String path = file.getPath();
				if (path != null) {
					// The extension is compared case-insensitively with the template list; a
					// missing or unlisted one is replaced by the first listed extension, so
					// "tools.txt" gets that extension instead when txt is not listed.
					String extension = ConsoleUtils.getExtension(file);
					if (extension != null) {
						boolean extensionValid = false;
						for (int i = 0; i < extensions.length; i++) {
							if (extension.equalsIgnoreCase(extensions[i])) {
								extensionValid = true;
								break;
							}
						}
								
						if (!extensionValid) {
							extension = null;  // wrong extension
						}
					}
					if (extension == null) {  // no extension or wrong extension
						StringBuilder sb = new StringBuilder(file.getParent());
						sb.append(System.getProperty("file.separator"));
						sb.append(ConsoleUtils.getNameWOExtension(path));
						sb.append(".");
						sb.append(extensions[0]);
						file = new File(sb.toString());
					}
				}
				// If file existing want user confirmation
				boolean saveFile = true;
				if(file.exists()){
					int selectedButton = JOptionPane.showConfirmDialog (vpm_,
																	    Localizer.getString("Save_Confimation_Message"),
																		OEMResources.getString("VPMAppTitle"),
																		JOptionPane.YES_NO_OPTION,
																		JOptionPane.QUESTION_MESSAGE);
					// Only an explicit Yes writes the file. No or closing the dialog cancels.
					if (selectedButton != JOptionPane.YES_OPTION) {
						saveFile = false;
					}
				}
				if (saveFile) {
						
					// Remembers the folder for the next chooser.
					settings.setBrowsePath(
						fileChooser.getCurrentDirectory().getPath());
				
					// Format the wait message with the file name
					MessageFormat messageFormat = 
						new MessageFormat(Localizer.getString("Saving_Template_Message"),
						Localizer.getLocale());
					Object[] messageArguments = { file.getName() };
					String message;
					try {
						message = messageFormat.format(messageArguments);
					} catch (IllegalArgumentException iae){
						message = Localizer.getString("Saving_Template_Message");
					}
					vpm_.showWaitDisplay(true,message);

					try {
						// Get tool selections
						Communicator communicator = vpm_.getCommunicator();
						Communicator.TaskTreeSelectionModel taskTreeSelectionModel = 
							communicator.getTaskTreeSelectionModel();
						// Selected paths are sorted into tree order and only tool references are
						// written; with no selection nothing is written.
						TreePath[] treePaths = taskTreeSelectionModel.getSelectionPaths();
						if (treePaths != null) {
							ToolsBuffer toolsBuffer = new ToolsBuffer();
							Arrays.sort(treePaths, new TreePathComparator());
							for (int i = 0; i < treePaths.length; i++) {
								TaskTreeModel.Node node = 
									(TaskTreeModel.Node)treePaths[i].getLastPathComponent();
								ElementReference elementReference = node.getReference();
								if (elementReference instanceof Runnable1.Reference) {
									toolsBuffer.addTool((Runnable1.Reference)elementReference);
								}
							}

							// use XMLEncoder to write the toolsBuffer to file
							FileOutputStream fos = new FileOutputStream(file);
							XMLEncoder encoder = new XMLEncoder(fos);
							encoder.writeObject(toolsBuffer);
							// Closing the encoder also closes the file stream it was given.
							encoder.close();
							
						}
					} catch (Exception e) {
						ConsoleUtils.viewError(e, Localizer.getString("Error_Message_Title"));
					} finally {
						vpm_.showWaitDisplay(false);
					}
				}
			}
		}
	}
	
	/** Cut Action
	 */						
	protected class CutAction_ 
		extends BaseAction {
		/** Constructor
		 */
		public CutAction_() {
			super(Localizer.getImageIcon("zaltavio/images/cut.png"));
			putValue(SHORT_DESCRIPTION,
				     Localizer.getString("Cut_Button_Hint"));
		}
		
		/** Action
		 */
		public void actionPerformed(ActionEvent ae) {
			// With the file manager selected the cut is delegated through EDIT_CUT. Otherwise the
			// selected tools are copied into a cut buffer, deleted, and the buffer placed on the
			// clipboard with this toolbar as owner.
			try {
				if (isFileManagerSelected()) {
					Notifier.get().fireNotification(AssistantNotificationEvent.EDIT_CUT, this);
				} else {
					String message = Localizer.getString("Cutting_Message") + "...";
					vpm_.showWaitDisplay(true,message);
					
					// Get selected visionProgram
					Communicator communicator = vpm_.getCommunicator();
					VisionProgram1 visionProgram = communicator.getSelectedVisionProgram();

					// Get tool selections
					Communicator.TaskTreeSelectionModel taskTreeSelectionModel = 
						communicator.getTaskTreeSelectionModel();
					TreePath[] treePaths = taskTreeSelectionModel.getSelectionPaths();
					
					if (treePaths != null) {
						// The buffer is filled before any deletion, so it holds the tools as they
						// were.
						ToolsStringBuffer toolsBuffer = new ToolsStringBuffer(true);
						Arrays.sort(treePaths, new TreePathComparator());
						for (int i = 0; i < treePaths.length; i++) {
							TaskTreeModel.Node node = 
								(TaskTreeModel.Node)treePaths[i].getLastPathComponent();
							ElementReference elementReference = node.getReference();
							if (elementReference instanceof Runnable1.Reference) {
								toolsBuffer.addTool((Runnable1.Reference)elementReference);
							}
						}
						for (int i = 0; i < treePaths.length; i++) {
							TaskTreeModel.Node node = 
								(TaskTreeModel.Node)treePaths[i].getLastPathComponent();
							ElementReference elementReference = node.getReference();
							if (elementReference instanceof Runnable1.Reference) {
								Element element = elementReference.getElement();
								// Each deletion is announced with DELETING_ELEMENT before the
								// element goes.
								Notifier.get().fireNotification(VPMNotificationEvent.DELETING_ELEMENT,
										   this,
										   element,
										   visionProgram);
								((Deleteable)element).delete();
							}
						}
						Toolkit toolkit = Toolkit.getDefaultToolkit();
						Clipboard clipboard = toolkit.getSystemClipboard();
						// Owning the clipboard means lostOwnership() runs when something else
						// replaces it.
						clipboard.setContents(toolsBuffer,ToolBar.this);
						// ELEMENTS_DELETED also lets notification() mark the program as having
						// unsaved changes.
						Notifier.get().fireNotification(VPMNotificationEvent.ELEMENTS_DELETED,
									   this,
									   visionProgram);
					}
				}
			} catch (Exception e) {
				ConsoleUtils.viewError(e,Localizer.getString("Error_Message_Title"));
			} finally {
				// File manager operations never showed the wait display, so it is hidden only for
				// tool operations.
				if (!isFileManagerSelected()) {
					vpm_.showWaitDisplay(false);
				}
			}
		}
	}
	
	/** Copy Action
	 */						
	protected class CopyAction_ 
		extends BaseAction {
		/** Constructor
		 */
		public CopyAction_() {
			super(Localizer.getImageIcon("zaltavio/images/copy.png"));
			putValue(SHORT_DESCRIPTION,
				     Localizer.getString("Copy_Button_Hint"));
		}
		
		/** Action
		 */
		public void actionPerformed(ActionEvent ae) {
	 		// Copies the selected toolbox type when the tool tree has focus, or the selected task
	 		// tools when the task tree has focus; with neither, nothing is copied. enablePerMode()
	 		// runs afterwards so Paste reflects the new clipboard.
	 		try {
				if (isFileManagerSelected()) {
					Notifier.get().fireNotification(AssistantNotificationEvent.EDIT_COPY, this);
				} else {
					// Get copied elements
					String message = Localizer.getString("Copying_Message") + "...";
					vpm_.showWaitDisplay(true,message);
					if (focusInToolTree_) {
						if (selectedToolBoxType_ != null) {
							ToolTreeTransferHandler transferHandler = 
								ToolTreeTransferHandler.getInstance();
							Transferable transferable = 
								transferHandler.createTransferable(selectedToolBoxType_);
							Toolkit toolkit = Toolkit.getDefaultToolkit();
							Clipboard clipboard = toolkit.getSystemClipboard();
							clipboard.setContents(transferable,ToolBar.this);
							
							// Enable/disable buttons
							enablePerMode();
						}
					} else if (focusInTaskTree_) {
						Communicator communicator = vpm_.getCommunicator();
						Communicator.TaskTreeSelectionModel taskTreeSelectionModel = 
							communicator.getTaskTreeSelectionModel();
						TreePath[] treePaths = taskTreeSelectionModel.getSelectionPaths();
						if (treePaths != null) {
							ToolsStringBuffer toolsBuffer = new ToolsStringBuffer();
							Arrays.sort(treePaths, new TreePathComparator());
							for (int i = 0; i < treePaths.length; i++) {
								TaskTreeModel.Node node = 
									(TaskTreeModel.Node)treePaths[i].getLastPathComponent();
								ElementReference elementReference = node.getReference();
								if (elementReference instanceof Runnable1.Reference) {
									toolsBuffer.addTool((Runnable1.Reference)elementReference);
								}
							}
							Toolkit toolkit = Toolkit.getDefaultToolkit();
							Clipboard clipboard = toolkit.getSystemClipboard();
							clipboard.setContents(toolsBuffer,ToolBar.this);
							
							// Enable/disable buttons
							enablePerMode();
						}
					}
				}
			} catch (Exception e) {
				ConsoleUtils.viewError(e,Localizer.getString("Error_Message_Title"));
			} finally {
				if (!isFileManagerSelected()) {
					vpm_.showWaitDisplay(false);
				}
			}
		}
	}
	
	/** Tree path comparator class
	 */
	private class TreePathComparator
		implements Comparator {
	
		/** Compare operation
		 */
		public int compare(Object object1,Object object2) {
			// Orders two selected paths by their nodes' positions among the children of the first
			// path's parent, which for tools of one task is their order in the tree. Example:
			// indexes 3 and 1 give 2, so the first path sorts after the second.
			TreePath treePath1 = (TreePath)object1;
			TaskTreeModel.Node node1 = 
				(TaskTreeModel.Node)treePath1.getLastPathComponent();
			TreePath parentPath1 = treePath1.getParentPath();
			TaskTreeModel.Node parent1 = 
				(TaskTreeModel.Node)parentPath1.getLastPathComponent();
			
			TreePath treePath2 = (TreePath)object2;
			TaskTreeModel.Node node2 = 
				(TaskTreeModel.Node)treePath2.getLastPathComponent();
			
			int index1 = parent1.getIndex(node1);
			int index2 = parent1.getIndex(node2);
		
			int result = index1 - index2;
			return result;
		}
	}
	
	/** Paste Action
	 */						
	protected class PasteAction_ 
		extends BaseAction {
		/** Constructor
		 */
		public PasteAction_() {
			super(Localizer.getImageIcon("zaltavio/images/paste.png"));
			putValue(SHORT_DESCRIPTION,
				     Localizer.getString("Paste_Button_Hint"));
		}
		
		/** Action
		 */
		public void actionPerformed(ActionEvent ae) {
			// Pastes at the lead task-tree selection: task tools are inserted at the selected
			// element and a toolbox type is dropped at the selected path. File manager paste is
			// delegated through EDIT_PASTE.
			try {
				if (isFileManagerSelected()) {
					Notifier.get().fireNotification(AssistantNotificationEvent.EDIT_PASTE, this);
				} else {
					String message = Localizer.getString("Pasting_Message") + "...";
					vpm_.showWaitDisplay(true,message);
					Communicator communicator = vpm_.getCommunicator();
					Communicator.TaskTreeSelectionModel taskTreeSelectionModel = 
						communicator.getTaskTreeSelectionModel();
					TreePath leadPath = taskTreeSelectionModel.getLeadSelectionPath();
					if (leadPath != null) {
						TaskTreeModel.Node leadNode = 
							(TaskTreeModel.Node)leadPath.getLastPathComponent();
						ElementReference elementReference = 
							leadNode.getReference();
						Task1 task = null;					
						// The task is found from a tool, a node or a group node reference; any
						// other selection leaves it null and nothing is pasted.
						if (elementReference instanceof Runnable1.Reference) {
							Runnable1.Reference runnableReference =
								(Runnable1.Reference)elementReference;
							task = runnableReference.getTask();
						}
						if (elementReference instanceof Node1.Reference) {
							Node1.Reference nodeReference =
								(Node1.Reference)elementReference;
							task = nodeReference.getTask();
						}
						if (elementReference instanceof GroupTool.NodeReference) {
							GroupTool.NodeReference nodeReference =
								(GroupTool.NodeReference)elementReference;
							task = nodeReference.getTask();
						}
						if (task != null) {
							Settings settings = Settings.getSettings();
							Toolkit toolkit = Toolkit.getDefaultToolkit();
							Clipboard clipboard = toolkit.getSystemClipboard();
							// The task-tools flavor takes precedence over the toolbox flavor.
							Transferable transferable = clipboard.getContents(null);
							if (transferable != null) {
								ToolTreeTransferHandler transferHandler = 
									ToolTreeTransferHandler.getInstance();
								DataFlavor flavor = transferHandler.getDataFlavor();
								DataFlavor flavor1 = ToolsStringBuffer.getDataFlavor();
								
								if (transferable.isDataFlavorSupported(flavor1)) {
									ToolsStringBuffer.StringBuffers stringBuffers = 
										(ToolsStringBuffer.StringBuffers)
										transferable.getTransferData(flavor1);
									
									task.insertTools(stringBuffers,elementReference,
													 settings.getAutoPatchImages(),
													 settings.getAutoPatchOrigins());
									Notifier.get().fireNotification(VPMNotificationEvent.TOOLS_ADDED_TO_TASK,
												   this,
												   task);
								} else if (transferable.isDataFlavorSupported(flavor)) {
									ToolType toolType = (ToolType)
										transferable.getTransferData(flavor);
									vpm_.getTasksTabbedPane().dropToolType(toolType,leadPath);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Error type 77: the task cannot hold more tools
				if ((e instanceof VDIException) && 
					(((VDIException)e).getErrorType().value() == 77)) {
					// The wait display is hidden before the dialog so it does not cover it.
					if (!isFileManagerSelected()) {
						vpm_.showWaitDisplay(false);
					}
					JOptionPane.showMessageDialog(vpm_,
							 Localizer.getString(
								"Task_Tool_Capacity_Reached_Error"),
							 Localizer.getString(
								"Task_Tool_Capacity_Reached_ErrorTitle"),
							 JOptionPane.ERROR_MESSAGE);
					return;
				}				
				ConsoleUtils.viewError(e,Localizer.getString("Error_Message_Title"));
			} finally {
				if (!isFileManagerSelected()) {
					vpm_.showWaitDisplay(false);
				}
			}
		}
	}
	
	/** Delete Action
	 */
	protected class DeleteAction_ 
		extends BaseAction {
		/** Constructor
		 */
		public DeleteAction_() {
			super(Localizer.getImageIcon("zaltavio/images/delete.png"));
			putValue(SHORT_DESCRIPTION,
				     Localizer.getString("Delete_Button_Hint"));
		}
		
		/** Action
		 */
		public void actionPerformed(ActionEvent ae) {
			// Deletes the selected task-tree elements after one confirmation; file manager
			// deletion is delegated through EDIT_DELETE.
			if (isFileManagerSelected()) {
				Notifier.get().fireNotification(AssistantNotificationEvent.EDIT_DELETE, this);
			} else {
				Communicator communicator = vpm_.getCommunicator();
				VisionProgram1 visionProgram = communicator.getSelectedVisionProgram();
				if (visionProgram != null) {
				
					// Confirmation dialog
					Communicator.TaskTreeSelectionModel treeSelectionModel = 
						communicator.getTaskTreeSelectionModel();
					TreePath[] treePaths = treeSelectionModel.getSelectionPaths();
					TreePath leadTreePath = 
						treeSelectionModel.getLeadSelectionPath();
					if (leadTreePath != null) {
						String deleteString;
						// A single selection is named in quotes in the prompt; several get a
						// generic phrase.
						if (1 == treePaths.length) {
							TaskTreeModel.Node lastNode = 
								(TaskTreeModel.Node)leadTreePath.getLastPathComponent();
							deleteString = '\'' + lastNode.toString() + '\'';
						} else {
							deleteString = Localizer.getString("Deleting_Multiple_Items");
						}
						StringBuilder sb = 
							new StringBuilder(
								Localizer.getString("Delete_Confirmation_Prompt"));
						sb.append(" ");
						sb.append(deleteString);
						sb.append(" ?");
						int selectedButton = 
							JOptionPane.showConfirmDialog(vpm_,
										      sb.toString(),
										      OEMResources.getString("VPMAppTitle"),
										      JOptionPane.YES_NO_OPTION,
										      JOptionPane.QUESTION_MESSAGE);
						
						if (selectedButton == JOptionPane.YES_OPTION) {
							String message = Localizer.getString("Deleting_Message");
							vpm_.showWaitDisplay(true,message);
							try {
								boolean deletedAtLeastOneTool = false;
								boolean validDelete = true;
								// The loop stops at the first switch case that may not go;
								// elements handled before it stay deleted, and nodes that are not
								// deleteable are skipped silently.
								for (int i = 0;i < treePaths.length && validDelete;i++) {
									TaskTreeModel.Node node = 
										(TaskTreeModel.Node)treePaths[i].getLastPathComponent();
									if (node.isDeleteable()) {
										ElementReference elementReference = node.getReference();
										Element element = elementReference.getElement();
										// A switch case may only go if it is not the default one and the switch allows it
										if (element instanceof CaseNode) {
											String caseToDelete = ((CaseNode)element).getName();
											if (((SwitchTool)elementReference.getParent().getElement())
													.isThisTheDefaultCase(caseToDelete)) {
												validDelete = false;
												vpm_.showWaitDisplay(false);
												JOptionPane.showMessageDialog(null, 
														Localizer.getString("Switch_Setup_Invalid_Delete_Default_Case"), 
														Localizer.getString("Error_Title"), 
														JOptionPane.ERROR_MESSAGE);
											} else if (!((SwitchTool)elementReference.getParent().getElement())
													.canRemoveACase()) {
												validDelete = false;
												vpm_.showWaitDisplay(false);
												JOptionPane.showMessageDialog(null, 
														Localizer.getString("Switch_Setup_Invalid_Delete_Boolean_Case"), 
														Localizer.getString("Error_Title"), 
														JOptionPane.ERROR_MESSAGE);
											}
										}
										if (validDelete) {
											Notifier.get().fireNotification(VPMNotificationEvent.DELETING_ELEMENT,
														   this,
														   element,
														   visionProgram);
											((Deleteable)element).delete();
											deletedAtLeastOneTool = true;
										}
									}
								}
								// The selection is cleared only when something was actually
								// deleted.
								if (deletedAtLeastOneTool) {
									treeSelectionModel.clearSelection();
								}
							} catch (Exception e) {
								ConsoleUtils.viewError(e,Localizer.getString("Error_Message_Title"));
								return;
							} finally {
								vpm_.showWaitDisplay(false);
								// ELEMENTS_DELETED is fired in every outcome, including an error
								// or a refused case.
								Notifier.get().fireNotification(VPMNotificationEvent.ELEMENTS_DELETED,
											   this,
											   visionProgram);
							}
						}
					}
				}
			}
		}
	}

	/** Tells whether the settings print options should be offered
	 */
	boolean addSettingsPrintOptions() {
	
		// True only on tab 0 when the lead system-tree selection is the object whose non-localized
		// name is "System", the general system setup is on its general panel, and that object's
		// setup has device, OPC data access or calibration settings printing on.
		boolean addSettingsPrintOption = false;
		if (vpm_.getTasksTabbedPane().getSelectedIndex() == 0) {
			Element leadElement = 
				vpm_.getCommunicator().getSystemTreeLeadSelection();
			
			// Return if no selection, or not a system object
			if (!(leadElement instanceof SystemObject)) {
				return false;
			}
		
			String systemItemName = ((SystemObject)leadElement).getNonLocalizedName();
			if (systemItemName.equals("System")) {	// System node ?
			
			   	// Check general panel config
				SystemSetup options = 
					vpm_.getToolSetupSupport().getSystemSetup(null);
				if (options.isOnGeneralPanel()) {
					// Check the selected system object's config
					options = vpm_.getToolSetupSupport().
						getSystemSetup((SystemObject)leadElement);
					if (options.isDeviceSettingsPrintMode() ||
						options.isOPCDataAccessSettingsPrintMode() ||
						options.isCalibSettingsPrintMode()) {
				   		addSettingsPrintOption = true;
					}
				}
			}
		}
		return addSettingsPrintOption;
	}
	
	/** for printing */
	protected class PrintAction_ extends BaseAction{
		/**
		 * Popup rebuilt on each click from the five menu items prepared in the constructor.
		 */
		private JPopupMenu printPopUpMenu_;
		private ImageIcon printIcon_;					//Allow separate icons on the print menu 
		private ImageIcon printPreviewIcon_;	//Allow separate icons on the print menu 
		private ImageIcon printTextIcon_;			//Allow separate icons on the print menu 
		
		private JMenuItem printMenuItem_;
		private JMenuItem printPreviewMenuItem_;
		private JMenuItem printTextMenuItem_;
		private JMenuItem printSettingsFileItem_;
		private JMenuItem printSettingsFilePreviewItem_;

		/**
		 * Builds the five print menu items once, with icons scaled to 16x16; actionPerformed()
		 * decides which of them appear each time.
		 */
		public PrintAction_(){
			super(Localizer.getImageIcon("zaltavio/images/print.png"));
			putValue(AbstractAction.SHORT_DESCRIPTION, Localizer.getString("Print_Options_Button_Hint"));
			
			//Setup all the different icons that will show
			printIcon_ = Localizer.getImageIcon("zaltavio/images/print.png");
			printPreviewIcon_ = Localizer.getImageIcon("zaltavio/images/printPreview.png");
			printTextIcon_ = Localizer.getImageIcon("zaltavio/images/printText.png");
			//normal icons are way too big to use in menu... create scaled icons
			Image image = printIcon_.getImage();     
			printIcon_ = new ImageIcon(image.getScaledInstance(16,16, java.awt.Image.SCALE_SMOOTH));
			image = printPreviewIcon_.getImage();     
			printPreviewIcon_ = new ImageIcon(image.getScaledInstance(16,16, java.awt.Image.SCALE_SMOOTH));
			image = printTextIcon_.getImage();     
			printTextIcon_ = new ImageIcon(image.getScaledInstance(16,16, java.awt.Image.SCALE_SMOOTH));
			
			//Pop-up menu of print options
			printPopUpMenu_ = new JPopupMenu();
			printMenuItem_ = new JMenuItem(Localizer.getString("Print"));
			printMenuItem_.setIcon(printIcon_);
			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				printMenuItem_.setBorder(new EmptyBorder(new Insets(0, -15, 3, 0)));
			}
			printMenuItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					printProgram_.print(vpm_,false); //not a preview
				}
			});
			printPreviewMenuItem_ = new JMenuItem(Localizer.getString("Print_Preview"));
			printPreviewMenuItem_.setIcon(printPreviewIcon_);
			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				printPreviewMenuItem_.setBorder(new EmptyBorder(new Insets(0, -15, 3, 0)));
			}			
			printPreviewMenuItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					printProgram_.print(vpm_,true); //this is a preview
				}
			});
			printTextMenuItem_ = new JMenuItem(Localizer.getString("Print_to_Text_File"));
			printTextMenuItem_.setIcon(printTextIcon_);
			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				printTextMenuItem_.setBorder(new EmptyBorder(new Insets(0, -15, 3, 0)));
			}
			printTextMenuItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					printProgram_.printTextFile(vpm_);
				}
			});
			
			printSettingsFileItem_ = new JMenuItem(Localizer.getString("Print_Settings_Files"));
			printSettingsFileItem_.setIcon(printIcon_);
			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				printSettingsFileItem_.setBorder(new EmptyBorder(new Insets(0, -15, 3, 0)));
			}
			printSettingsFileItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					printProgram_.printImpactSettings(vpm_,false); //not a preview
				}
			});
			
			printSettingsFilePreviewItem_ = new JMenuItem(Localizer.getString("Print_Settings_Files_Preview"));
			printSettingsFilePreviewItem_.setIcon(printPreviewIcon_);
			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				printSettingsFilePreviewItem_.setBorder(new EmptyBorder(new Insets(0, -15, 3, 0)));
			}			
			printSettingsFilePreviewItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					printProgram_.printImpactSettings(vpm_,true); //this is a preview
				}
			});
		}
		
		/**
		 * Shows the print options allowed by the current mode, access level and password protection of the project.
		 */
		public void actionPerformed(ActionEvent event) {
			// Regular printing is refused in modes 0 and 2 below access level 3, and for a
			// password-protected program on any tab but 0. Settings-file printing depends only on
			// addSettingsPrintOptions(), and a separator divides the two groups when both appear.
			boolean addSettingsPrintOption = addSettingsPrintOptions();
			printPopUpMenu_.removeAll();	
			
			boolean regPrintingAuthorized = true;
			if((mode_ == 2 ||  mode_ == 0) && lastAccessLevel_ < 3) {
				regPrintingAuthorized = false;
			}
			//if project opened is password protected.. then none of the other regular project options allowed (only option that will work is "configuration" options
			VisionProgram1 visionProgram = vpm_.getCommunicator().getSelectedVisionProgram();
			if ( visionProgram != null && visionProgram.isPasswordProtected()
					&& vpm_.getTasksTabbedPane().getSelectedIndex() != 0) {
							regPrintingAuthorized = false;
			}
				
			if(regPrintingAuthorized) {

				printPopUpMenu_.add(printMenuItem_);
				printPopUpMenu_.add(printPreviewMenuItem_);
				printPopUpMenu_.add(printTextMenuItem_);
			}
			if(addSettingsPrintOption) {
				if(regPrintingAuthorized) {
					printPopUpMenu_.addSeparator();
				}
				printPopUpMenu_.add(printSettingsFileItem_);
				printPopUpMenu_.add(printSettingsFilePreviewItem_);
			}
						
			//show the menu at the mouse position on the toolbar, or at the taper drop down button
			if(getMousePosition() != null) {
				printPopUpMenu_.show(ToolBar.this, getMousePosition().x, getMousePosition().y);  
				
			}
			//if this is under tapered layout... then given print buttons aren't visible on main toolbar.. check if drop down has them visible
			else if(vpm_.getToolBar().isShowing()) {
				Point loc = vpm_.getToolBar().getMousePosition();
				if(loc == null && vpm_.getToolBar().toolBarDropMenuButton_.isShowing()) {
					loc = SwingUtilities.convertPoint(vpm_.getToolBar().toolBarDropMenuButton_, 0, 0, ToolBar.this);
					printPopUpMenu_.show(ToolBar.this, loc.x, loc.y);
				}
			}
		}
	}//PrintAction_
	
	/**
     * display VPM Info box
     */
	protected class InfoAction_ extends BaseAction {
		public InfoAction_() {
			super(Localizer.getImageIcon("zaltavio/images/info.png"));
			this.putValue(AbstractAction.SHORT_DESCRIPTION, Localizer.getString("About_ToolTip"));
		}
		/**
		 * Shows the about box centred on the screen: a 400x300 dialog on a 1920x1080 screen is
		 * placed at (760, 390).
		 */
		public void actionPerformed(ActionEvent event) {
			final VpmFrame vpmFrame = VpmFrame.getVpmFrame();
			VPMAboutBox dlg = new VPMAboutBox(vpmFrame, vpmFrame.getSplashPath(),
					vpmFrame.getResourceBundleRevisions(), buildVersion_);
			Dimension dlgSize = dlg.getPreferredSize();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			dlg.setLocation((screenSize.width - dlgSize.width) / 2,
					(screenSize.height - dlgSize.height) / 2);
			dlg.setVisible(true);
		}
	}
	
	/** Toggle button for the run action */
	protected class RunButton_ extends JToggleButton{
		/**
		 * Toggle subclass that keeps a reference to its RunAction_; setSelected only delegates to
		 * JToggleButton.
		 */
		RunAction_ runAction_;
		
		public RunButton_(RunAction_ runAction) 	{
			super(runAction);
			runAction_ = runAction;
		}
		
		public void setSelected(boolean bSelected) {
			super.setSelected(bSelected);
		}
	}
	
	/** for switching modes */
	protected class RunAction_ extends BaseAction{
		
		/**
		 * Run toggle: run-mode image when deselected (design tab), stop image when selected
		 * (display tab), with matching tooltips.
		 */
		public RunAction_(){
			super(Localizer.getImageIcon("zaltavio/images/runmode.png"),
					Localizer.getImageIcon("zaltavio/images/stopDisplayMode.png"),
					Localizer.getString("Enter_Design_Mode_Tooltip"),
					Localizer.getString("Enter_Display_Mode_Tooltip"));

			// Called again now the tooltips are stored, so the unselected tooltip is applied;
			// runButton_ is still null here, which is why the layout methods call setIcon() once
			// more after creating the toggle.
			setIcon();
		}
		
		/** Insure that we use the correct icon both after changing styles and after changing highlight state */
		public void setIcon(){
			// Also sets the toggle's own normal and selected images, 16x16 with small icons, so
			// the toggle shows the right picture in both states; skipped while runButton_ is null.
			super.setIcon();
			//the run button may not exist yet
			if(runButton_ != null) {
			    Settings settings = Settings.getSettings();
			    ImageIcon smallRunIcon = new ImageIcon(Localizer.getImageIcon("zaltavio/images/runmode.png").getImage().getScaledInstance(16,16, java.awt.Image.SCALE_SMOOTH));
			    ImageIcon smallStopRunIcon = new ImageIcon(Localizer.getImageIcon("zaltavio/images/stopDisplayMode.png").getImage().getScaledInstance(16,16, java.awt.Image.SCALE_SMOOTH));
    
			    if (settings.getUseSmallIcons()) {
			       runButton_.setSelectedIcon(smallStopRunIcon);
			       runButton_.setIcon(smallRunIcon);
			    } else {
			       runButton_.setSelectedIcon(Localizer.getImageIcon("zaltavio/images/stopDisplayMode.png"));
			       runButton_.setIcon(Localizer.getImageIcon("zaltavio/images/runmode.png"));
			    }
			}
		}	

		/**
		 * The toggle's new state decides the tab: selected shows the display tab and refreshes the
		 * runtime pane after the tab switch has been processed, deselected returns to the design
		 * tab.
		 */
		public void actionPerformed(ActionEvent event){

			boolean buttonSelected = runButton_.isSelected();
			
			if (buttonSelected) {
				// button has just been pushed and the icon will automatically change
				// no need to call super.setIcon here.
				
				if (selectedToolTip_ != null) this.putValue(AbstractAction.SHORT_DESCRIPTION, selectedToolTip_);
								
				vpm_.selectDisplayTab();			
				//update the runtime pane after the tab switch has been processed
				SwingUtilities.invokeLater(new Runnable() {
		            public void run() {
		            	vpm_.runtimePane_.updatePerLoadedPrograms();
		            }
		        });
			} else {
				// button has just been released and the icon will automatically change
				// no need to call super.setIcon here.	
				if (unselectedToolTip_ != null) this.putValue(AbstractAction.SHORT_DESCRIPTION, unselectedToolTip_);
	
				vpm_.selectDesignTab();
			}
		}
	}

	/** This is the listener for the Show Debug Log property */
	private class ShowDebugLogChangeListener_ implements PropertyChangeListener {
		/**
		 * Turning the setting on opens the debug log for the Communicator's current device, or
		 * rebinds an open one; turning it off detaches, disposes and forgets the window.
		 */
		public void propertyChange(PropertyChangeEvent e) {
          final Settings settings = Settings.getSettings();
          if(settings.getShowDebugLog()){
        	  if(debugLogComponent_ == null) {
              debugLogComponent_ = new DebugLogComponent(VpmFrame.getVpmFrame());
              debugLogComponent_.addWindowListener(new DebugLogComponentWindowListener_());
              debugLogComponent_.setVisionDevice(vpm_.getCommunicator().getVisionDevice());
              debugLogComponent_.setVisible(true);
           } else {
              debugLogComponent_.setVisionDevice(vpm_.getCommunicator().getVisionDevice());
           }
          } 
          else if(debugLogComponent_ != null){
            debugLogComponent_.setVisionDevice(null);
            debugLogComponent_.dispose();
            debugLogComponent_ = null;
          }
		}
	}

	/**
	 * Drop menu listing the components the layout could not show, each as a menu item that clicks
	 * the real button. Static, so it receives the layout and button explicitly.
	 */
	static class ToolBarDropMenuAction_ extends BaseAction {
		private JPopupMenu toolBarDropMenu_;
		private DropDownLayout dropDownLayout_;
		private JButton dropMenuButton_;
		
		ToolBarDropMenuAction_(DropDownLayout dropDownLayout, JButton dropMenuButton) {
			super(Localizer.getImageIcon("zaltavio/images/toolbarDropDown.png"));
			this.putValue(AbstractAction.SHORT_DESCRIPTION, Localizer.getString("Show_Tools_Button_Hint"));
			// Replaces the derived icons with dedicated large and small images and applies them
			// again.
			largeIcon_ = Localizer.getImageIcon("zaltavio/images/toolbarDropDown.png");
			smallIcon_ = Localizer.getImageIcon("zaltavio/images/toolbarDropDownSmall.png");
			setIcon();
			toolBarDropMenu_ = new JPopupMenu();
			toolBarDropMenu_.setBorder(BorderFactory.createEtchedBorder(0));
			this.dropDownLayout_ = dropDownLayout;
			dropMenuButton_ = dropMenuButton;
		}
		
		public void actionPerformed(ActionEvent parm1) {
			//make sure clear any old entries out
			toolBarDropMenu_.removeAll();
			
			//sort buttons in order they are not being displayed... 
			ArrayList sortList = new ArrayList();
			// Keys are the layout's component numbers; sorting them lists the hidden buttons in
			// toolbar order.
			Hashtable<Integer,Component> buttonsNotShown = dropDownLayout_.getButtonsNotShown();
			Enumeration<Integer> buttonsKeys = buttonsNotShown.keys();
			
			while(buttonsKeys.hasMoreElements()) {
				Integer buttonNum = buttonsKeys.nextElement();
				sortList.add(buttonNum.intValue());
			}
			Collections.sort(sortList);
			
			//now add all buttons not being displayed
			//Create menu items using tool button's tooltip and image
			for(int i=0;i<sortList.size();i++) {
				Component comp = buttonsNotShown.get(sortList.get(i));
				AbstractButton button = null;
				
				// A hidden JToolBar is represented by its first child when that is a button;
				// components without a button are left out of the menu.
				if(comp instanceof javax.swing.JToolBar) {
					Component[] comps = ((javax.swing.JToolBar)comp).getComponents();
					if(comps.length>0 && comps[0] instanceof AbstractButton) {
						button = (AbstractButton)comps[0];
					}
				}
				else if(comp instanceof AbstractButton)
						button = (AbstractButton)comp;
				
				if(button!=null) {
					// Create new menu entry 
					JMenuItem progMenuItem = new JMenuItem(button.getToolTipText(),button.getIcon());
					progMenuItem.setActionCommand(sortList.get(i).toString());  //distinct menu number
					// Items mirror each button's enabled state at the moment the menu opens.
					progMenuItem.setEnabled(button.isEnabled());
					
					// When menu entry selected run the button action
					progMenuItem.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent e) {
							Integer i = Integer.parseInt(e.getActionCommand()); // Get index number as integer
							
							Hashtable<Integer,Component> buttonsNotShown = dropDownLayout_.getButtonsNotShown();
							// Note call the button from the index number because the menu and layout may have been rearranged by user
							if(buttonsNotShown.containsKey(i)) {
								Component comp = buttonsNotShown.get(i);
								AbstractButton button = null;
								
								if(comp instanceof javax.swing.JToolBar) {
									Component[] comps = ((javax.swing.JToolBar)comp).getComponents();
									if(comps.length>0 && comps[0] instanceof AbstractButton) {
										button = (AbstractButton)comps[0];
									}
								}
								else if(comp instanceof AbstractButton)
										button = (AbstractButton)comp;
								
								if(button!=null) {
									button.doClick();
								}
							}
						}
					});
					toolBarDropMenu_.add(progMenuItem);
				}
			}
			
			//show the menu at the mouse position, or at the middle of the drop menu button
			Point loc = VpmFrame.getVpmFrame().getMousePosition();
			if(loc==null) {
				loc = this.dropMenuButton_.getLocation();
				Dimension dim = this.dropMenuButton_.getSize();
				loc.x = loc.x + dim.width/2;
				loc.y = loc.y + dim.height/2;
			}
				
			
			toolBarDropMenu_.show(VpmFrame.getVpmFrame(), loc.x, loc.y);
			
		}
	 }
}
