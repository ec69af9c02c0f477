/*
 * Swing panel that serves as the application's main toolbar and rebuilds its contents for two
 * layouts. configureForRuntime shows connect, online and home buttons, a parts-list combo box, the
 * task toolbar's components and the run button. unconfigureForRuntime shows program, template,
 * clipboard and print buttons instead. Each rebuild empties the panel, adds components in order,
 * resizes them through resizeButtons and lays them out again with the shared drop-down layout.
 * startup stops the task and tool trees from handling clipboard shortcuts and can defer a connect.
 * prepareForDisconnect asks whether to save unsaved programs, and performDisconnect tears the
 * device connection down and reports it to the VPM through two connection events.
 */
package zaltavio;
import common.ConsoleUtils;
import common.DropDownLayout;
import common.NotificationListener;
import common.OEMResources;
import common.impactfinder.DeviceDescription;

import console.DeviceConnectionEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import vdi.VisionDevice1;
import vdi.VisionDeviceInterface1;
import vdi.VisionProgram1;
import vdi.swing.DebugLogComponent;

public class ToolBar
extends JPanel
implements NotificationListener, ClipboardOwner, PropertyChangeListener
{

    /**
     * Lets an action be posted to the Swing event queue and run there later, with an ActionEvent
     * whose source is the action itself, whose id is 0 and whose command is null.
     */
    private class RunLater_ implements Runnable
    {
        RunLater_ (AbstractAction action)
        {
            // A null action is rejected when the wrapper is built, so the failure happens at the
            // caller rather than later on the event thread.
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
     * Turns on editing when a device is connected, is offline, and is either locked by us or not
     * locked at all. The access level must also be 3 or higher. When ifEnabledOnly is true and the
     * edit button is currently disabled, nothing happens. In every other failing case the button
     * is simply left as it was.
     */
    protected void configureForVPM (boolean ifEnabledOnly)
    {
        if ((ifEnabledOnly) && (!editButton_.isEnabled())) {
            return;
        }
        // The communicator may have no device; the null check below covers that, and the method
        // then leaves everything unchanged.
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
            // The default lastAccessLevel_ of 4 passes this check; levels 0 to 2 never switch
            // editing on here.
            if (lastAccessLevel_ >= 3) {
                editButton_.setEnabled(true);
                editButton_.setSelected(true);

                // The edit action is run directly, with this toolbar as the event source, so
                // editing starts at once rather than waiting for a click on the button that was
                // just selected.
                editAction_.actionPerformed(
                                     new ActionEvent(this, 0, null)
                                    );
            }
        }

        return;
    }

    /**
     * Stores the combo box and task toolbar it is given, then rebuilds the panel for runtime use:
     * connect, online, home, the program combo, the task components, run, and the preference,
     * settings, help and info buttons.
     */
    protected void configureForRuntime (
                    PartsListComboBox partsListComboBox,
                    JPanel taskToolBar
                                       )
    {
        partsListComboBox_ = partsListComboBox;
        taskToolBar_ = taskToolBar;

        // Clears the layout's list of overflowed buttons so that entries from the previous
        // arrangement do not carry into the new one.
        toolBarDropDownLayout_.getButtonsNotShown().clear();
        removeAll();
        add(connectButton_);

        JToolBar.Separator sep = new JToolBar.Separator();
        sep.setOrientation( SwingConstants.VERTICAL );
        add(sep);

        // The edit button is turned off and never added in this layout, but it keeps its size
        // settings from resizeButtons.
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
        
        // A fresh 260 by 32 panel holds the combo box; the maximum size caps how wide the combo
        // can stretch in the toolbar row.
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
        // Snapshots the task components before any of them move. Adding a component to this panel
        // removes it from taskToolBar, which would shift the indices of a live loop. With children
        // A, B, C the list holds C, B, A, and the reverse loop below adds A, B, C, keeping their
        // original order.
        for (int i=taskToolBar.getComponentCount()-1;i >=0;i--) {
            addComp.add(taskToolBar.getComponent(i));
        }
        for (int i=addComp.size()-1;i >=0;i--) {
            add(addComp.get(i));
        }

        // In the runtime layout the run button is always shown selected; unconfigureForRuntime
        // clears it again.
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

        // Sizing runs after every component has been added, so the separators created above also
        // get the current height.
        boolean useSmallIcons = Settings.getSettings().getUseSmallIcons();
        resizeButtons(useSmallIcons);

        // An explicit layout pass makes the drop-down layout work out at once which buttons
        // overflow.
        toolBarDropDownLayout_.layoutContainer(this);
        
        return;
    }

    /**
     * Rebuilds the panel for the non-runtime layout. It holds the same connect, online and home
     * group as the runtime layout, then the program, template, clipboard, run, print and
     * preference groups, each divided by a vertical separator. The combo panel and task components
     * are not added back.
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
        // The run button is shown unselected in this layout, the reverse of configureForRuntime.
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
     * Reads the trees from the tasks pane, so that pane must already exist when this runs. It then
     * disables the clipboard shortcuts on both trees and, if requested, starts a connection.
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
        // All three input-map conditions are overridden: focused, in focused window and ancestor
        // of focused. Otherwise a binding at any one of these levels could still reach the tree's
        // own action.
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

        // The connect button is first drawn as pressed, then the connect action is queued with
        // invokeLater. It therefore runs after the current event-thread work finishes, not inside
        // startup.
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
     * Returns true when disconnecting may go ahead. Below access level 3 it asks nothing and
     * returns true. Otherwise it prompts for each program on the device that is not a library, has
     * unsaved changes and sits on a device holding locking privileges. The first cancel stops the
     * loop and returns false, as does any exception.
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

                        if (
                            (!visionProgram.isLibrary()) &&
                            (visionDevice.hasLockingPrivileges()) &&
                            (visionProgram.hasUnsavedChanges())
                           )
                        {
                            String programName = visionProgram.getName();
                            // The prompt pattern takes the program name as argument 0 and the file
                            // name as argument 1. If formatting throws, the unformatted pattern
                            // text is shown instead.
                            MessageFormat mf = new MessageFormat(
                             Localizer.getString("Save_Program_Prompt"),
                             Localizer.getLocale());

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

                            // Responses reuse JOptionPane codes: 0 is YES_OPTION and 2 is
                            // CANCEL_OPTION.
                            response = 0;
                            if (visionDevice.isOnline()){

                            	// The online dialog offers only two choices, a confirm option and
                            	// Cancel, with Cancel as the default.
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

                            	// If the dialog is closed, getValue does not equal the first
                            	// option, so closing counts the same as Cancel and gives 2.
                            	if (options[0].equals(selectedValue)) {
                            		response = 0;
                            	}else{
                            		response = 2;
                            	}
                            }else{

                            	// The offline dialog is a standard yes/no/cancel prompt; closing
                            	// it returns -1, which falls through to the cancel branch below.
                            	response = JOptionPane.showConfirmDialog(
                            			vpm_,
                            			result,
                            			OEMResources.getString("VPMAppTitle"),
                            			JOptionPane.YES_NO_CANCEL_OPTION,
                            			JOptionPane.QUESTION_MESSAGE);
                            }

                            // Only an offline Yes saves the program. An online Yes just clears the
                            // task selection and saves nothing. An offline No clears the selection
                            // and drops the changes. Anything else sets false and stops prompting,
                            // so programs later in the list are never asked about.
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

                                    // A program with a non-empty view-lock password is always
                                    // saved with false. Other programs pass the negation of the
                                    // compressed-files setting, so with compression on the
                                    // argument is false and with it off it is true.
                                    if (visionProgram.getViewLockPassword().length() > 0) {
                                        visionProgram.save(false);
                                    } else {
                                        Settings settings = Settings.getSettings();
                                        visionProgram.save(!settings.getSaveCompressedFiles());
                                    }
                                } finally {
                                    // The finally block hides the wait display even when save
                                    // throws; that exception then reaches the outer catch and the
                                    // method returns false.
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

    boolean performDisconnect ()
    {
        return performDisconnect(true);
    }

    /**
     * Does nothing and returns true when no device is connected. Otherwise it sends a code 4 event
     * carrying the device's session and manager, and detaches the debug log. It then removes the
     * connection, clears the communicator and may stop an emulator. Finally it sends a code 0
     * event with no device data. Any exception returns false, and later steps are skipped.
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

                // An emulator process is stopped only when the current description is a shortcut,
                // stopEmulator is true and the device reports exactly one connection. The count is
                // read before this toolbar's own connection is removed.
                Process emulatorProcess = null;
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
                // The device is still set on the communicator here, so this reference is the same
                // device that was checked above.
                vdi.removeConnection(communicator.getVisionDevice().getReference());

                communicator.setVisionDevice(null);
                
                // The process is destroyed only after the device is detached from the
                // communicator.
                if (emulatorProcess != null) {
                    emulatorProcess.destroy();
                }

                // Both this toolbar's and the VPM's device description are cleared, so a later
                // disconnect sees no shortcut.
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
     * Sets every button to 37 by 35, or 29 by 27 when small is true, and every separator currently
     * in the panel to 6 wide at the same height. Buttons that are not currently added, such as the
     * edit button, are sized as well. The drop-menu button gets half the width by integer
     * division: 18 when normal, 14 when small.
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

    /**
     * The main application window; it supplies the communicator and tasks pane and serves as the
     * parent for the save dialogs.
     */
    protected VPM vpm_;

    protected JToggleButton connectButton_;
    protected ConnectAction_ connectAction_;
    protected JToggleButton editButton_;
    protected EditAction_ editAction_;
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

    //task buttons.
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

    /**
     * Access level used to gate editing and the save prompts; values of 3 and up permit both, and
     * it starts at 4.
     */
    protected int lastAccessLevel_ = 4;

    /**
     * Background applied to the connect button when it is pre-selected at startup.
     */
    protected Color normalButtonColor_;

    protected JTree taskTree_;
    protected JTree toolTree_;

    protected JPanel programPanel_;
    
    /**
     * Layout shared by both rebuilds; it keeps a list of buttons that did not fit, which each
     * rebuild clears first.
     */
    protected DropDownLayout toolBarDropDownLayout_;
    protected JButton toolBarDropMenuButton_;
    
    /**
     * Toggle button present in both layouts; only its selected state differs between them.
     */
    protected JToggleButton runButton_;
    
}
