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

public class ToolBar
    extends JPanel 
    implements NotificationListener, ClipboardOwner, PropertyChangeListener
{
    protected VPM vpm_;
    protected String buildVersion_;
    protected PrintProgram printProgram_;
    protected JToggleButton connectButton_;
    protected ConnectAction_ connectAction_;
    protected JToggleButton editButton_;
    protected EditAction_ editAction_;
    protected OnlineAction_ onlineAction_;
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
    protected JButton cutButton_;
    protected JButton copyButton_;
    protected JButton pasteButton_;
    protected JButton deleteButton_;
    protected JButton printButton_;
    protected JButton vpmPrefsButton_;
    protected JButton settingsButton_;
    protected JButton helpButton_;
    protected JButton infoButton_;
    protected DebugLogComponent debugLogComponent_;
    protected DeviceDescription currentDeviceDescription_;
    protected PartsListComboBox partsListComboBox_;
    protected JPanel taskToolBar_;
    protected String lastIPAddress_;
    protected String lastUserID_;
    protected String lastPassword_;
    protected int lastAccessLevel_ = 4;
    protected boolean reconnectMode_;
    protected java.util.Timer reconnectTimer_;
    protected ReconnectTimerTask_ reconnectTask_;
    protected DeviceDescription abandonedDeviceDescription_;
    protected Element selectedElement_;
    protected int mode_;
    protected Color normalButtonColor_;
    protected Color pushThisButtonColor_;
    protected JTree taskTree_;
    protected JTree toolTree_;
    protected boolean focusInTaskTree_;
    protected boolean focusInToolTree_;
    protected ToolType selectedToolBoxType_;
    protected KeyAction keyAction_;
    protected String failedVdmAddress_ = "";
    protected ShowDebugLogChangeListener_ debugLogChangeListener =
                        new ShowDebugLogChangeListener_();
    protected KeyboardFocusManager keyBdFocusMgr_;
    protected JPanel programPanel_;
    protected DropDownLayout toolBarDropDownLayout_;
    protected ToolBarDropMenuAction_ toolBarDropMenuAction_;
    protected JButton toolBarDropMenuButton_;
    protected JToggleButton runButton_;
    protected RunAction_ runAction_;
    protected boolean saveProtectedFiles_;
    SelectProgramAction_ selectProgramAction_;
    
    private boolean isConnecting_ = false;
    private long doneConnectingTime_ = 0L;
    private boolean f1ButtonClicked_;
    private HelpLookup helpLookup_;

    public boolean isConnecting() {
        return isConnecting_;
    }
    private void setConnecting(boolean connecting) {
        isConnecting_ = connecting;
    }
/**
* This is the constructor for the toolbar.
* @param vpm The application object
* @param buildVersion The version of the application
*/


    public ToolBar(VPM vpm, String buildVersion) {
        this.setName("Main Toolbar");
        vpm_ = vpm;
        // The mode is read once from the communicator here, so later mode changes are not seen
        // through this field.
        mode_ = vpm_.getCommunicator().getMode();
        buildVersion_ = buildVersion;
        saveProtectedFiles_ = true;
        
        
        // The drop-menu button must exist before the DropDownLayout is built, because the layout
        // and its action both take it as an argument.
        toolBarDropMenuButton_ = new JButton();
        
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
        	toolBarDropMenuButton_.setUI(new NoBorderButtonUI());
		}
        
        
        int leftPad = 0;
        toolBarDropDownLayout_ = new DropDownLayout(toolBarDropMenuButton_, leftPad, 0, SwingConstants.VERTICAL);
        this.setLayout(toolBarDropDownLayout_);
        toolBarDropMenuAction_ = new ToolBarDropMenuAction_(toolBarDropDownLayout_, toolBarDropMenuButton_);
        toolBarDropMenuButton_.setAction(toolBarDropMenuAction_);
        toolBarDropMenuButton_.setMargin(new Insets(3, -1, 3, 0));
        toolBarDropMenuButton_.setFocusable(false);
        
        // Only createAndAddButtons adds most buttons to the panel. createButtons creates them but
        // adds only the load-template button, so placing the others is left to other code. Both
        // paths must still assign every button field, because disableButtons and the key actions
        // use them.
        if(!ConsoleUtils.getInstance().isFaceLiftOn()){
        	createButtons();
        }else {
        	createAndAddButtons();        	
        }
        
        
        
        Notifier.get().addListener(this);
        
        Settings.getSettings().addPropertyChangeListener("ShowDebugLog", debugLogChangeListener);
        
        // Buttons start disabled until a notification or later state change enables them.
        disableButtons(true);
        
        // The toolbar listens to the focus manager as well as to settings. Its property-change
        // handler therefore receives focus events and the UseSmallIcons change, and must tell them
        // apart by property name.
        keyBdFocusMgr_ = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        keyBdFocusMgr_.addPropertyChangeListener(this);
        keyAction_ = new KeyAction();
        KeyStroke ctrlx = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
        // WHEN_IN_FOCUSED_WINDOW makes these shortcuts fire wherever focus sits in the window, not
        // only when the toolbar itself has focus.
        this.registerKeyboardAction(keyAction_, "cut", ctrlx, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke ctrlc = KeyStroke.getKeyStroke(KeyEvent.VK_C,  InputEvent.CTRL_DOWN_MASK);
        this.registerKeyboardAction(keyAction_, "copy", ctrlc, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke ctrlv = KeyStroke.getKeyStroke(KeyEvent.VK_V,  InputEvent.CTRL_DOWN_MASK);
        this.registerKeyboardAction(keyAction_, "paste", ctrlv, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke del = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,  0);
        this.registerKeyboardAction(keyAction_, "delete", del, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke newfile = KeyStroke.getKeyStroke(KeyEvent.VK_N,  InputEvent.CTRL_DOWN_MASK);
        this.registerKeyboardAction(keyAction_, "newfile", newfile, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke openfile = KeyStroke.getKeyStroke(KeyEvent.VK_O,  InputEvent.CTRL_DOWN_MASK);
        this.registerKeyboardAction(keyAction_, "openfile", openfile, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke savefile = KeyStroke.getKeyStroke(KeyEvent.VK_S,  InputEvent.CTRL_DOWN_MASK);
        this.registerKeyboardAction(keyAction_, "savefile", savefile, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke help = KeyStroke.getKeyStroke(KeyEvent.VK_F1,  0);
        this.registerKeyboardAction(keyAction_, "help", help, JComponent.WHEN_IN_FOCUSED_WINDOW);

	    printProgram_ = new PrintProgram(vpm_);
	    
	    // resize the buttons whenever the small icon setting changes
	    Settings settings = Settings.getSettings();
	    // The toolbar registers itself for UseSmallIcons, while ShowDebugLog uses a separate
	    // listener object. The call below applies the current value once so the first layout
	    // matches the setting.
	    settings.addPropertyChangeListener("UseSmallIcons", this);
	    resizeButtons(Settings.getSettings().getUseSmallIcons());
	    
	    // help file lookup
	    helpLookup_ = new HelpLookup(vpm_);


    }
    
    /**
     * Builds every toolbar action and button for the classic look. It sets component names and,
     * unless the 3D look and feel is in use, borderless UIs.
     */
    protected void createButtons() {
        
	    connectAction_ = new ConnectAction_();
	    connectButton_ = new JToggleButton(connectAction_);
	    connectButton_.setName("ConnectButton");
	    // The selected icon shows the connected state and the plain icon shows the disconnected
	    // state. The JToggleButton selection state chooses between them.
	    connectButton_.setSelectedIcon(Localizer.getImageIcon("zaltavio/images/connected.png"));
	    connectButton_.setIcon(Localizer.getImageIcon("zaltavio/images/disconnected.png"));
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
	    onlineAction_.setIcon();
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
	    	onlineButton_.setUI(new NoBorderToggleButtonUI());
		}
	    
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
	    // The save button's default background is recorded as the normal colour. The highlight
	    // colour starts equal to it, so no highlight shows until it is changed.
	    normalButtonColor_ = saveProgramButton_.getBackground();
	    pushThisButtonColor_ = normalButtonColor_;
	    
	    SaveProgramAsAction_ saveProgramAsAction = new SaveProgramAsAction_();
	    saveProgramAsButton_ = new JButton(saveProgramAsAction);
	    saveProgramAsButton_.setName("SaveProgramAsButton");
	    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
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
   * Builds the buttons for the facelift layout and adds them in display order, with vertical
   * separators between groups. Edit, go-home and run buttons are created but not added here.
   */
  private void createAndAddButtons() {
	  
      connectAction_ = new ConnectAction_();
      connectButton_ = new JToggleButton(connectAction_);
      connectButton_.setSelectedIcon(Localizer.getImageIcon("zaltavio/images/connected.png"));
      connectButton_.setIcon(Localizer.getImageIcon("zaltavio/images/disconnected.png"));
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
	    
	    selectProgramAction_ = new SelectProgramAction_();
	    selectProgramButton_ = new JButton(selectProgramAction_);
	    add(selectProgramButton_);
	    
	    SaveProgramAction_ saveProgramAction = new SaveProgramAction_();
	    saveProgramButton_ = new JButton(saveProgramAction);
	    normalButtonColor_ = saveProgramButton_.getBackground();
	    pushThisButtonColor_ = normalButtonColor_;
	    
	    SaveProgramAsAction_ saveProgramAsAction = new SaveProgramAsAction_();
	    saveProgramAsButton_ = new JButton(saveProgramAsAction);
	    // The same button is added twice. Swing removes a component from its parent before adding
	    // it again, so it appears once, at the end.
	    add(saveProgramAsButton_);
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
     * Maps the window-wide shortcuts registered in the constructor to toolbar operations. The
     * command strings must match the names passed to registerKeyboardAction exactly, or the key
     * press does nothing.
     */
    class KeyAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            // A key binding with no action command is ignored, so an unknown or missing command
            // never reaches the string comparisons.
            if (command == null) {
                return;
            }
            if (command.equals("cut")) {
                performCut();
            } else if (command.equals("copy")) {
                performCopy();
            } else if (command.equals("paste")) {
                performPaste();
            } else if (command.equals("delete")) {
                performDelete();
            } else if (command.equals("newfile")) {
                // The file shortcuts go through doClick on the buttons, not through direct calls,
                // so they follow the same action and enabled state as a mouse click. A disabled
                // button ignores doClick.
                newProgramButton_.doClick();
            } else if (command.equals("openfile")) {
                loadProgramButton_.doClick();
            } else if (command.equals("savefile")) {
                saveProgramButton_.doClick();
            } else if (command.equals("help")) {
                // The flag must be set before doClick, because HelpAction_ reads it to choose
                // between the bookmark and the first page.
                f1ButtonClicked_ = true;
                helpButton_.doClick();
            }
        }
    }
    
    /**
     * A toggle button that keeps the online action's icon matched to its selection state. The icon
     * changes even when setSelected is called from code rather than by a click.
     */
    protected class OnlineButton_
        extends JToggleButton
    {
        OnlineAction_ onlineAction_;
        
        public OnlineButton_(OnlineAction_ onlineAction) {
            super(onlineAction);
            onlineAction_ = onlineAction;
        }
        
        /**
         * The icon is switched after super.setSelected, so it always reflects the final selection
         * state.
         */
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
        public GoHomeAction_() {
            super(Localizer.getImageIcon("zaltavio/images/goHome.png"));
            putValue("ShortDescription", Localizer.getString("Home"));
        }
        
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
        /**
         * The icon is scaled to 24 by 24 pixels, so it matches the other buttons whatever the size
         * of the source image.
         */
        public SettingsAction_() {
            super(new ImageIcon(Localizer.getImageIcon(
				              "zaltavio/images/settings.png").getImage().
				             getScaledInstance(24, 24, Image.SCALE_SMOOTH)));
            putValue("ShortDescription", 
                   Localizer.getString("Settings_Button_Hint"));

            }
        
        public void actionPerformed(ActionEvent actionEvent) {
		     // The preference controls are refreshed from the stored preferences before the dialog
		     // is built, so the dialog opens with the current values.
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
            super(new ImageIcon(Localizer.getImageIcon(
				              "zaltavio/images/VPMPrefs.png").getImage().
				             getScaledInstance(24, 24, Image.SCALE_SMOOTH)));
    
            putValue("ShortDescription", 
			             Localizer.getString("Program_Preferences"));
        }
        
        public void actionPerformed(ActionEvent actionEvent) {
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
        
        public void actionPerformed(ActionEvent actionEvent) {
        	
        	try {
        		// Help lookup runs on a new thread so the event thread is not held while help
        		// opens. Exceptions thrown inside run() are never caught by this catch block; only
        		// failures while creating or starting the thread reach the error dialog.
        		Thread t = new Thread(new Runnable() {
        			public void run() {
        				// F1 sets this flag in KeyAction before calling doClick, so F1 goes to the
        				// bookmark and a plain click goes to the first page. The flag is cleared
        				// only on the bookmark path, and it is read on another thread after the
        				// click returns.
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
}
