/*
 * Shows four tabs for the element selected in the task or system tree: the setup assistant, the
 * property table, the patch summary and the info assistant. It also feeds the shared Threshold
 * window with a histogram or line profile built from the selected ROIs and the selected tool's
 * threshold ports. Tree selection changes call updateAssistantTabs, which rebuilds the tabs around
 * ToolSetupSupport's current panels and lets selectPreferredTab pick one. The overridden
 * fireStateChanged exits the panel of the tab being left and enters the new one, and several flags
 * limit that work during programmatic selections. Patching installs a listener on a Communicator
 * patching tree model and disables every tab until a matching end event removes it.
 */
package zaltavio;

import common.ConsoleUtils;
import common.Floatable;
import common.HideableTabbedPane;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.Threshold;
import common.ThresholdListener;

import framework.Element;
import framework.ElementReference;
import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;
import framework.ValueType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import roieditor.ArcROI;
import roieditor.BaseROI;
import roieditor.Histogram;
import roieditor.HistogramDataSource;
import roieditor.LineProfile;
import roieditor.LineProfileDataSource;
import roieditor.LineROI;
import roieditor.ListROI;
import roieditor.ROIEditor;
import roieditor.UnitConversion;

import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTRange1D;
import vdcomm.WTReal;
import vdcomm.WTRealList;

import vdi.CameraSystemObject;
import vdi.FileCameraSystemObject;
import vdi.FileManagerSystemObject;
import vdi.Port1;
import vdi.Runnable1;
import vdi.SystemObject;
import vdi.Task1;
import vdi.Tool1;
import vdi.ToolThresholdPorts;
import vdi.VDISimpleMethodReference;
import vdi.VDIValueType;
import vdi.VTInteger;
import vdi.VTPortAddress;
import vdi.VTRange1D;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VisionDevice1;
import vdi.VisionProgram1;
import vdi.swing.PatchBrowserPanel;
import vdi.swing.Property;
import vdi.swing.PropertyTable;
import vdi.swing.PropertyTableEvent;
import vdi.swing.PropertyTableEventListener;
import vdi.swing.PropertyTableModel;

import vdm.PixelType;

import zenriria.AssistantNotificationEvent;
import zenriria.BaseSetupPanel;
import zenriria.CameraSetup;
import zenriria.FileCameraSetup;
import zenriria.IPatchMode;
import zenriria.MinimalSetup;
import zenriria.NoConnectionSetup;
import zenriria.SetupEvent;
import zenriria.SetupListener;
import zenriria.SetupNotifier;
import zenriria.SystemSetup;
import zenriria.TaskSetup;
import zenriria.ToolSetupSupport;
import zenriria.VisionProgramSetup;
import zenriria.VisionSystemSetup;

/**
 * A tabbed pane that shows the tool setup, properties, patch summary and
 * tool info tabs for the current selection.
 */
public class PropertiesTabbedPane extends HideableTabbedPane implements NotificationListener,
                             ChangeListener, ThresholdListener {

    /**
     * Owning VPM; supplies the communicator, tool setup support, user preferences, controller and
     * selected design tab that almost every method below consults.
     */
    private VPM vpm_;
    private DetailComponent detailComponent_;
    /**
     * Taken from vpm_ once in the constructor; it provides the property table model, the selection
     * models for the trees and the property list, and the current task, tool and vision device
     * selections.
     */
    private Communicator communicator_;

    /**
     * Built on the communicator's shared table model and list selection model, so a row selected
     * here is the same selection other views of the communicator see.
     */
    private PropertyTable propertyTable_;
    /**
     * Detached from propPane_ whenever the properties tab is left, and put back when that tab is
     * entered or a preferred tab is selected.
     */
    private JScrollPane propScrollPane_;
    private JPanel propPane_;
    /**
     * One histogram reused for every ROI editor; displayHistogram reconfigures its data, notifier
     * and pseudocolor each time before handing it to the Threshold window.
     */
    private Histogram histogram_;
    /**
     * One line profile reused for every line or arc ROI; its radial setting is remembered between
     * arc selections once the first arc has been shown.
     */
    private LineProfile lineProfile_;
    /**
     * Refreshed only while its tab is visible, or when that tab is entered, so updates are not
     * built for a hidden panel.
     */
    private PatchBrowserPanel patchBrowserComponent_;

    /**
     * Source of setupPanel_ and infoPanel_; updateAssistantTabs asks it to create the setup for
     * the new selection and then takes its current panels.
     */
    private ToolSetupSupport toolSetups_;
    /**
     * Replaced on every tab rebuild. It is removed from setupPane_ when the setup tab is left and
     * added back when it is entered.
     */
    private BaseSetupPanel setupPanel_;
    private JPanel setupPane_;
    /**
     * Replaced together with setupPanel_; infoScrollPane_ is recreated around each new info panel
     * because the old one still wraps the previous panel.
     */
    private BaseSetupPanel infoPanel_;
    private JScrollPane infoScrollPane_;
    private JPanel infoPane_;

    /**
     * Non-null only while a source patch started from this pane or its setup panel is in progress.
     * One field serves port, trainable, resetable, loadable-data and execute-method patching, so
     * only one of these can run at a time.
     */
    private PatchSelectionListener_ currPatchSelListener_;
    /**
     * Set only while a push-destination patch is in progress; cleared by the destination end
     * handling or by the table's cancel event.
     */
    private PatchDestinationSelectionListener_ currPatchDestSelectionListener_;

    /**
     * Tab that fireStateChanged last entered. The next tab change exits this tab first, and
     * updateAssistantTabs reselects it after rebuilding the tabs.
     */
    private int currentTabIndex_;
    /**
     * Tab the user last chose. fireStateChanged copies currentTabIndex_ into it unless
     * goingUnlocked_ is set, and selectPreferredTab saves and restores it around its own forced
     * selections.
     */
    private int preferredTabIndex_;

    /**
     * Copied from each MODE_CHANGED notification; starts at 13. Methods compare it against 0, 2,
     * 3, 10, 11 and 13 to decide which tabs are enabled and whether setups are exited.
     */
    private int mode_ = 13;
    /**
     * While true, fireStateChanged returns at once, so removeAll, addTab and setSelectedIndex
     * during a rebuild or teardown neither exit nor enter any panel.
     */
    private boolean disableFireStateChanged_;

    /**
     * True for the duration of refreshToolSetup; selectPreferredTab checks it so a refresh does
     * not force the setup tab for system elements.
     */
    private boolean refreshingSetup_;

    /**
     * Name of the port tied to the selected ROI; used as the key into the threshold item's per-ROI
     * port tables. It is null for a whole-image histogram, which makes those lookups fall back to
     * defaults.
     */
    private String currROIPortName_;
    /**
     * Set by configureHistogram and updateHistogramIntensityType; it decides the title suffix,
     * whether tool thresholds are loaded into the cursors and which cursors are enabled.
     */
    private boolean isAutoThreshold_;
    /**
     * True when the selected tool has a threshold item that does not ignore histogram intensity,
     * or is of the centered type; only used for the histogram title suffix.
     */
    private boolean hasThresholdPorts_;
    /**
     * Shown in the Threshold window title; an empty string when no task or tool is selected.
     */
    private String currentToolName_;
    /**
     * True while displayHistogram configures the histogram. It makes getToolThresholdPercent and
     * setToolThresholdPercent use the histogram ports even if the window still shows the line
     * profile.
     */
    private boolean configuringHistogram_;

    /**
     * Registered on the setup notifier only when the mode leaves 13, and removed in destruct.
     */
    private ToolSetupEventListener_ toolSetupEventListener_;

    private TableEventListener_ tableEventListener_;
    private PropertyTableModel tableModel_;

    /**
     * Two instances of the same listener class watch the task tree and the system tree, so both
     * trees rebuild the tabs the same way.
     */
    private TaskTreeSelectionListener_ taskTreeSelectionListener_;
    private TaskTreeSelectionListener_ systemTreeSelectionListener_;

    /**
     * Set only around refreshToolSetup's forced move to the properties tab, so that move does not
     * overwrite preferredTabIndex_.
     */
    private boolean goingUnlocked_;
    /**
     * While true, entering the setup tab skips enterPanel and entering the properties tab skips
     * the row refresh, because the caller of selectPreferredTab does that work itself.
     */
    private boolean selectingPreferredTab_;
    /**
     * Set by TOOL_ADDED_TO_TASK and cleared by the next updateAssistantTabs, whether or not the
     * new setup was entered.
     */
    private boolean toolWasAddedToTask_;

    // Set while the assistant tabs are rebuilt, since the tool setup has already
    // been exited there and must not be exited again when the tab changes.

    private boolean exitedToolSetupDuringUpdate_;

    // For line profiles.

    private int[] greyLevelData_, gradientData_;
    /**
     * Lookup from tool type to its threshold item: the port names and enum indexes that tell how a
     * tool stores thresholds, intensity type and edge detection.
     */
    private ToolThresholdPorts toolThresholdPorts_ = ToolThresholdPorts.getInstance();
    /**
     * Set only while handlePortWrittenEvent runs configureHistogram; port writes made during that
     * call return early instead of reconfiguring again.
     */
    private boolean updatingHistogram_;

    // When set, the tool's threshold values are loaded into the histogram even
    // if the window is not being initialized.

    boolean initializingSettingsThreshold_;

    /**
     * True until the first arc ROI is profiled; that first time the radial choice comes from the
     * tool's threshold item, and after that from lineProfile_'s own setting.
     */
    boolean defaultArcProfileType_ = true;

    /**
     * Tab indexes; they match the order in which the constructor and updateAssistantTabs add the
     * four tabs, so both must keep that order.
     */
    static final int TOOL_SETUP_TAB = 0;
    static final int PROPS_TAB = 1;

    static final int PATCH_BROWSER_TAB = 2;
    static final int TOOL_INFO_TAB = 3;

    /**
     * This inner class is the right-click popup for the table that provides an
     * option to put the value of a PortAddress property on the clipboard.
     */
    class PopUpMenu extends JPopupMenu {

        /**
         * Single entry whose action copies the port address captured when the menu was built.
         */
        JMenuItem anItem;

        /**
         * The label is the localized copy text, then the address in single quotes, then the
         * localized clipboard text. The address is read once here, so the item copies the value
         * shown in its label.
         */
        public PopUpMenu(final Port1 port) {
            StringBuilder sb = new StringBuilder(Localizer.getString("Copy_text"));
            sb.append(" '");
            final String portAddress = port.getVTPortAddress().getPortAddress();
            sb.append(portAddress);
            sb.append("' ");
            sb.append(Localizer.getString("to_clipboard"));
            anItem = new JMenuItem(sb.toString(), Localizer.getImageIcon("zaltavio/images/copy.png"));
            anItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    StringSelection stringSelection = new StringSelection(portAddress);
                    Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
                    // A null owner means no callback when another program later replaces the
                    // clipboard contents.
                    clpbrd.setContents(stringSelection, null);
                }
            });
            add(anItem);
        }
    }

    /**
     * This inner class is the listener that listens for mouse clicks in the
     * table and puts up the PopUpMenu if necessary.
     */
    class PopClickListener extends MouseAdapter {

        /**
         * Swing reports the popup trigger on press on some platforms and on release on others, so
         * both events are checked.
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            processMouseEvent(e);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            processMouseEvent(e);
        }

        private void processMouseEvent(MouseEvent e) {
            // The menu appears only when the click lands on the row that is already selected;
            // right-clicking another row does nothing and does not change the selection.
            if (e.isPopupTrigger() && propertyTable_.getSelectedRow() == propertyTable_.rowAtPoint(e.getPoint())) {
                Property swingProperty = propertyTable_.getSelectedProperty();
                if (null != swingProperty) {
                    framework.Property frameworkProperty = swingProperty.getFrameworkProperty();
                    // Only Port1 properties carry a port address to copy; other properties get no
                    // menu.
                    if (null != frameworkProperty && frameworkProperty instanceof Port1) {
                        doPop(e, (Port1) frameworkProperty);
                    }
                }
            }
        }

        private void doPop(MouseEvent e, Port1 port) {
            PopUpMenu menu = new PopUpMenu(port);
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * The constructor builds all four panes with fireStateChanged suppressed, selects the setup
     * tab, registers the tree, change and global listeners, and finally calls
     * updateAssistantTabs(null) to build the tabs for an empty selection.
     */
    PropertiesTabbedPane(VPM vpm, DetailComponent detailComponent) {
        vpm_ = vpm;
        detailComponent_ = detailComponent;
        communicator_ = vpm_.getCommunicator();

        // Suppresses tab-change handling until every tab exists, since adding the first tab
        // selects it and would otherwise try to enter panels that are not built yet.
        disableFireStateChanged_ = true;
        tableModel_ = communicator_.getPropertyTableModel();
        tableModel_.setFilter(3);
        propertyTable_ = new PropertyTable(tableModel_);
        propertyTable_.setBackground(UIManager.getColor("TextField.inactiveBackground"));
        tableEventListener_ = new TableEventListener_();
        propertyTable_.addPropertyTableEventListener(tableEventListener_);
        // Shares the communicator's list selection model so that the row selection survives the
        // model refreshes the communicator makes.
        propertyTable_.setSelectionModel(communicator_.getPropertyListSelectionModel());
        propertyTable_.addMouseListener(new PopClickListener());
        // Gives the model a back reference to the table; destruct clears it again.
        tableModel_.setTable(propertyTable_);

        // The color for the scroll pane and the color of the (empty) viewport (blank area when the
        // property table is not full) should be consistent.
        propScrollPane_ = new PropertiesScrollPane(propertyTable_);
        // Gives the empty viewport area below the last row the same color as the table.
        propScrollPane_.getViewport().setBackground(propertyTable_.getBackground());
        propScrollPane_.setWheelScrollingEnabled(true);
        // The properties, setup and info panes each have their own BorderLayout instance.
        BorderLayout layout = new BorderLayout(0, 0);
        propPane_ = new JPanel(layout);
        propPane_.setBorder(null);
        propPane_.add(propScrollPane_, BorderLayout.CENTER);

        // Zero is passed when custom fonts are off; otherwise the configured size is passed to the
        // patch browser.
        int fontSize = 0;
        Settings settings = Settings.getSettings();
        if (settings.getUseCustomFont()) {
            fontSize = settings.getUseCustomFontSize();
        }

        patchBrowserComponent_ = new PatchBrowserPanel(fontSize);
        patchBrowserComponent_.setBorder(null);

        histogram_ = new Histogram(true);
        // Lets the two threshold cursors move separately rather than as one range.
        histogram_.setIndependentThresholdCursors(true);
        histogram_.setYAxisDisplayed(true);

        lineProfile_ = new LineProfile();

        //  The setup pane is where tool setups are shown.
        toolSetups_ = vpm_.getToolSetupSupport();
        // The listener is created now but added to the setup notifier only on the first
        // MODE_CHANGED away from mode 13.
        toolSetupEventListener_ = new ToolSetupEventListener_(this);
        toolSetups_.setUseSystemFont(settings.getUseCustomFont());
        // The setup and info panels come from ToolSetupSupport; updateAssistantTabs swaps in new
        // ones later.
        setupPanel_ = toolSetups_.getSetupPanel();

        setupPane_ = new JPanel(new BorderLayout(0, 0));
        setupPane_.setBorder(null);
        setupPane_.add(setupPanel_, BorderLayout.CENTER);

        //  The info scroll pane holds the info panel.
        infoPanel_ = toolSetups_.getInfoPanel();
        // The scroll pane's viewport takes the info panel's background so the area around a small
        // panel matches it.
        infoScrollPane_ = new JScrollPane(infoPanel_);
        infoScrollPane_.getViewport().setBackground(infoPanel_.getBackground());
        infoPane_ = new JPanel(new BorderLayout(0, 0));
        infoPane_.setBorder(null);
        infoPane_.add(infoScrollPane_, BorderLayout.CENTER);

        // Tab order here fixes the meaning of the TOOL_SETUP_TAB to TOOL_INFO_TAB constants.
        setTabPlacement(BOTTOM);
        addTab(setupPanel_.getName(), null, setupPane_);
        addTab(Localizer.getString("Properties_Tab"), null, propPane_);
        addTab(Localizer.getString("Patch_Summary_Tab"), null, patchBrowserComponent_);
        addTab(infoPanel_.getName(), null, infoPane_);

        // With mode_ still 13, this disables all four tabs until a MODE_CHANGED notification
        // arrives.
        setTabEnableStates();

        // Show setup tab by default.

        disableFireStateChanged_ = false;
        // Both current and preferred tab start on the setup tab, so the first rebuild selects it.
        currentTabIndex_ = TOOL_SETUP_TAB;
        preferredTabIndex_ = TOOL_SETUP_TAB;
        setSelectedIndex(currentTabIndex_);

        taskTreeSelectionListener_ = new TaskTreeSelectionListener_();
        // Both trees get their own listener instance, and each is removed in destruct.
        communicator_.getTaskTreeSelectionModel().addTreeSelectionListener(taskTreeSelectionListener_);
        systemTreeSelectionListener_ = new TaskTreeSelectionListener_();
        communicator_.getSystemTreeSelectionModel().addTreeSelectionListener(systemTreeSelectionListener_);

        // The pane listens to itself so stateChanged can recolor tabs or toggle the display view
        // on every tab change.
        addChangeListener(this);
        updateTabColors();

        // Global notifications arrive in notification(); destruct removes this registration first.
        Notifier.get().addListener(this);

        // Builds the tabs and the setup for "nothing selected" so the pane starts consistent with
        // the empty tree.
        updateAssistantTabs(null);
    }

    /**
     * Unhooks every listener before dismantling components, and suppresses fireStateChanged so
     * removeAll does not exit or enter panels being torn down. Fields are nulled, so the pane
     * cannot be used after this call.
     */
    void destruct() {
        Notifier.get().removeListener(this);

        communicator_.getTaskTreeSelectionModel().removeTreeSelectionListener(taskTreeSelectionListener_);
        communicator_.getSystemTreeSelectionModel().removeTreeSelectionListener(systemTreeSelectionListener_);

        removeChangeListener(this);

        // Set before any component is removed so the following removals trigger no tab-exit work.
        disableFireStateChanged_ = true;

        propertyTable_.removeListener(tableEventListener_);
        tableEventListener_ = null;
        tableModel_.setTable(null);
        tableModel_ = null;
        propScrollPane_.removeAll();
        propScrollPane_ = null;
        propPane_.removeAll();
        propPane_ = null;

        // Removes the setup listener that MODE_CHANGED added; toolSetups_ is nulled right after.
        toolSetups_.getNotifier().removeListener(toolSetupEventListener_);
        toolSetups_ = null;

        setupPane_.removeAll();
        setupPane_ = null;

        infoScrollPane_.removeAll();
        infoScrollPane_ = null;
        infoPane_.removeAll();
        infoPane_ = null;
        setupPanel_.removeAll();
        setupPanel_ = null;

        removeAll();
    }

    /**
     * Dispatches global notifications by type after vpm_.qualifyNotification has accepted the
     * event. Cases change tab enabling, rebuild or abandon the assistants, react to mode and tab
     * changes, finish patching modes and keep the setup panel's live mode in step.
     */
    @Override
    public void notification(NotificationEvent event) {
        // Events that vpm_ does not accept for this pane are dropped before any dispatch.
        if (!vpm_.qualifyNotification(event)) {
            return;
        }

        int id = event.getType();

        switch (id) {
            case 1:
                // Type 1 disables every tab and the setup panel's error dialogs; type 2 re-enables
                // the dialogs and recomputes which tabs may be enabled.
                disableAllTabs();

                setupPanel_.disableErrorDialogs();

                break;

            case 2:
                setupPanel_.enableErrorDialogs();
                setTabEnableStates();

                break;

            case 3:
            // Types 3 and 5 throw away all setups and rebuild the tabs with nothing selected, then
            // turn error dialogs back on.
            case 5:
                abandonAssistants();

                setupPanel_.enableErrorDialogs();

                break;

            case 10: {
                // Floatable will have a reference to an instance that existed before a new vp is loaded
                Floatable floatable = Floatable.getInstance();
                // Closes the Floatable window if it is showing, because it may hold a component of
                // the previous VPM.
                if (floatable.isVisible()) {
                    floatable.closeFloat();
                    floatable.setVisible(false);
                }
                // Exit the previous VPM's camera setup before entering this one.
                if (event.getExtraData() instanceof VPM) {
                    // The previous VPM's camera setup panel is exited through its own pane before
                    // this VPM's camera setup panel is entered, so only one camera panel is active
                    // at a time.
                    VPM prevVPM = (VPM) event.getExtraData();
                    if (prevVPM.detailComponent_ != null &&
                            prevVPM.detailComponent_.bottomComponent_.getPropertiesTabbedPane().setupPanel_ !=
                            null) {
                        BaseSetupPanel prevSetup =
                                prevVPM.detailComponent_.bottomComponent_.getPropertiesTabbedPane().setupPanel_;
                        if (prevSetup instanceof CameraSetup.CameraSetupPanel) {
                            ((CameraSetup.CameraSetupPanel) prevSetup).exitPanel();
                        }
                    }
                }
                if (setupPanel_ instanceof CameraSetup.CameraSetupPanel) {
                    ((CameraSetup.CameraSetupPanel) setupPanel_).enterPanel(vpm_.getController(),
                                         vpm_.getCurrentDeviceDescription());

                }
                break;
            }

            case 104:
                // Refreshes an already visible threshold window without reloading tool thresholds;
                // inSetup is true whenever a setup ROI editor exists.
                updateThresholdWindowContents(detailComponent_.getActiveROIEditor(), false,
                                              null != detailComponent_.getSetupROIEditor());
                break;

            case 120:
                // Data is the runnable whose port was written and extra data is the port name;
                // handlePortWrittenEvent filters them further.
                handlePortWrittenEvent((Runnable1) event.getData(),
                                       (String) event.getExtraData());

                break;

            case AssistantNotificationEvent.UPDATE_PORT_VALUES:
                // Fires a table event of type 1 on row 1; TableEventListener_ then fires
                // TOOL_PROPERTY_EDITED and may re-enter the setup panel.
                propertyTable_.firePropertyTableEvent(1, 1);

                break;

            case VPMNotificationEvent.MODE_CHANGED: {
                // Event data carries the new mode and extra data the previous one, both as
                // Integer.
                mode_ = ((Integer) event.getData()).intValue();

                int prevMode_ = ((Integer) event.getExtraData()).intValue();

                // The setup is refreshed only on the design tab, and only when leaving a mode
                // other than 13 with mode 2 or 3 on either side or 10 as the previous mode.
                if (vpm_.isOnDesignTab() && prevMode_ != 13 &&
                        (mode_ == 2 || mode_ == 3 || prevMode_ == 2 ||
                         prevMode_ == 3 || prevMode_ == 10)) {
                    refreshToolSetup();
                }

                // The setup listener is added on each change whose previous mode is 13, which is
                // the first change after construction.
                if (prevMode_ == 13) {
                    toolSetups_.getNotifier().addListener(toolSetupEventListener_);
                }

                // In mode 13 all setups are disconnected, a no-connection panel is shown again and
                // the threshold window is closed; in every other mode the table is repainted and
                // print buttons follow mode 10.
                if (mode_ == 13) {
                    toolSetups_.disconnectAllSetups();
                    if (setupPanel_ instanceof NoConnectionSetup.NoConnectionSetupPanel) {
                        setupPanel_.setVisible(true);
                    }
                    Threshold.getInstance().closeIfVisible();
                } else {
                    propertyTable_.repaint(propertyTable_.getBounds());
                    patchBrowserComponent_.enablePrintButtons(mode_ != 10);
                    if (mode_ == 0 || mode_ == 11) {
                        // Only modes 0 and 11 also refresh the threshold viewer and its menu.
                        detailComponent_.updateThresholdViewerAndMenu();
                    }
                }

                // Runs for every mode change, since the enabled tabs depend on mode_.
                setTabEnableStates();
                break;
            }

            // Ends a source patch started here. The row's patching flag is cleared, the listener
            // is removed from both patching tree models and setup notifications 1 and 16 are fired
            // with the property's name and value type. Without an active listener only
            // notification 16 is fired.
            case VPMNotificationEvent.END_PATCHING_MODE: {
                SetupNotifier sn = vpm_.getToolSetupSupport().getNotifier();
                String propName = null;
                if (currPatchSelListener_ != null && currPatchSelListener_.propertyBeingPatched_ != null) {
                    propName = currPatchSelListener_.propertyBeingPatched_.getName();
                    int editRow = propertyTable_.getModel().indexOf(
                            currPatchSelListener_.propertyBeingPatched_);
                    if (editRow >= 0) {
                        propertyTable_.getModel().getProperty(editRow).setPatching(false);
                    }
                    // The value type is taken before the listener is cleared, since it is read
                    // from the patched property's data type.
                    ValueType patchValueType = VDIValueType.getTypeFor(
                            currPatchSelListener_.propertyBeingPatched_.getType().getDataType());
                    Communicator.PatchingTaskTreeSelectionModel selectionModel1 =
                        communicator_.getPatchingTaskTreeSelectionModel();
                    Communicator.PatchingTaskTreeSelectionModel selectionModel2 =
                        communicator_.getPatchingSystemTreeSelectionModel();
                    selectionModel1.removeTreeSelectionListener(currPatchSelListener_);
                    selectionModel2.removeTreeSelectionListener(currPatchSelListener_);
                    currPatchSelListener_ = null;
                    // This pane is passed as the source; ToolSetupEventListener_ case 1 checks for
                    // that source and so does not fire END_PATCHING_MODE again.
                    sn.fireNotification(1, this, propName, patchValueType);
                    sn.fireNotification(16, this, propName, patchValueType);
                } else {
                    // Not patching from this pane; still signal that patching is done.
                    sn.fireNotification(16, this, null, null);
                }
                break;
            }

            // Ends a push-destination patch: clears the row's patching flag and removes the
            // destination listener from both destination models. Notification 16 is fired only
            // when no destination listener was active.
            case VPMNotificationEvent.END_PATCHING_DESTINATION_MODE: {
                SetupNotifier sn2 = vpm_.getToolSetupSupport().getNotifier();
                if (currPatchDestSelectionListener_ != null &&
                    currPatchDestSelectionListener_.tableProperty_ != null) {
                    int editRow = propertyTable_.getModel().indexOf(
                            currPatchDestSelectionListener_.tableProperty_);
                    if (editRow >= 0) {
                        propertyTable_.getModel().getProperty(editRow).setPatching(false);
                    }
                    Communicator.PatchingDestinationTaskTreeSelectionModel destSelectionModel1 =
                        communicator_.getPatchingDestinationTaskTreeSelectionModel();
                    Communicator.PatchingDestinationTaskTreeSelectionModel destSelectionModel2 =
                        communicator_.getPatchingDestinationSystemTreeSelectionModel();
                    destSelectionModel1.removeTreeSelectionListener(currPatchDestSelectionListener_);
                    destSelectionModel2.removeTreeSelectionListener(currPatchDestSelectionListener_);
                    currPatchDestSelectionListener_ = null;
                } else {
                    // Not patching from this pane; still signal that patching is done.
                    sn2.fireNotification(16, this, null, null);
                }
                break;
            }

            // Ends a resetable-tool patch: clears the row flag, removes the listener from the
            // resetable model and fires setup notifications 19 and 16 with the property name.
            // Nothing happens without an active listener.
            case VPMNotificationEvent.END_RESETABLE_TOOL_PATCHING_MODE: {
                SetupNotifier sn3 = vpm_.getToolSetupSupport().getNotifier();
                if (currPatchSelListener_ != null &&
                    currPatchSelListener_.propertyBeingPatched_ != null) {

                    // Set the property be selected to no longer be in the middle of patching.

                    String propName3 = currPatchSelListener_.propertyBeingPatched_.getName();
                    int editRow3 = propertyTable_.getModel().indexOf(
                            currPatchSelListener_.propertyBeingPatched_);
                    if (editRow3 >= 0) {
                        propertyTable_.getModel().getProperty(editRow3).setPatching(false);
                    }

                    Communicator.ResetableToolTaskTreeSelectionModel model =
                        communicator_.getResetableToolTaskTreeSelectionModel();
                    model.removeTreeSelectionListener(currPatchSelListener_);
                    currPatchSelListener_ = null;
                    sn3.fireNotification(19, this, propName3, null);
                    sn3.fireNotification(16, this, propName3, null);
                }

                break;
            }

            // While the patch tab is hidden, the selection change is ignored here; entering that
            // tab in fireStateChanged rebuilds the summary from the current selection.
            case VPMNotificationEvent.TASK_TREE_SELECTION_CHANGED:

                // Only update the patch browsers if the patch browser tab is currently being
                // viewed.

                if (getSelectedIndex() == PATCH_BROWSER_TAB) {
                    Element[] allSelectedElements = (Element[]) event.getExtraData();
                    updatePatchBrowser(allSelectedElements);
                }

                break;

            case VPMNotificationEvent.TAB_CHANGED: {
                Floatable floatable = Floatable.getInstance();
                // Event data 0 or 1 chooses between restoring and putting to sleep the floated
                // component.
                switch (((Integer) event.getData()).intValue()) {
                    case 0:
                        // A sleeping Floatable is floated again with the title of the current tab,
                        // except in modes 3 and 10. When nothing is restored, mode 2 refreshes the
                        // tool setup instead.
                        if ((floatable.isSleeping()) && mode_ != 3 &&
                                mode_ != 10) {
                            switch (getSelectedIndex()) {
                                case PROPS_TAB:
                                    // Properties Tab
                                    detailComponent_.floatTopComponent(Localizer.getString("Properties"));
                                    break;
                                case PATCH_BROWSER_TAB:
                                    // Patch Summary Tab
                                    detailComponent_.floatTopComponent(Localizer.getString("Binding_Summary"));
                                    break;
                            }
                            floatable.setSleeping(false);
                        } else {
                            if (mode_ == 2) {
                                refreshToolSetup();
                            }
                        }
                        break;
                    case 1:
                        // Only try to dock if the floatable is being shown.
                        if (floatable.isVisible()) {
                            // Leaving puts a visible Floatable to sleep, closes the threshold
                            // window and exits the current setup.
                            floatable.setSleeping(true);
                        }
                        Threshold.getInstance().closeIfVisible(); // just returns if not visible
                        exitCurrentSetup();
                        break;
                }
                break;
            }

            case VPMNotificationEvent.PROGRAM_SELECTION_CHANGE:

                // Only update the patch browser if the patch browser tab is currently being
                // viewed.

                if (getSelectedIndex() == PATCH_BROWSER_TAB) {
                    VisionProgram1 program = (VisionProgram1) event.getData();
                    updatePatchBrowser(program);
                }

                break;

            case VPMNotificationEvent.DELETING_ELEMENT:
                // Abandons the shown setup if it belongs to the element about to be deleted.
                deletingElement((Element) event.getData());
                break;

            // Only sets a flag; updateAssistantTabs reads and clears it when the new tool's setup
            // is built.
            case VPMNotificationEvent.TOOL_ADDED_TO_TASK:

                // Remembered until the next assistant tab update so the new tool's setup
                // is told that it was created.

                toolWasAddedToTask_ = true;

                break;

            case VPMNotificationEvent.STARTING_LIVE_IMAGES:

                // Live images always bring the setup tab to the front, even when the event came
                // from the setup panel itself.
                setSelectedIndex(TOOL_SETUP_TAB);

                // Skip if the event came from the setup panel itself, which has already set its
                // live mode.
                if (! (event.getSource() instanceof ToolSetupEventListener_)) {
                    if (setupPanel_ instanceof CameraSetup.CameraSetupPanel) {
                        ((CameraSetup.CameraSetupPanel) setupPanel_).setLiveMode(true);
                    } else if (setupPanel_ instanceof FileCameraSetup.FileCameraSetupPanel) {
                        ((FileCameraSetup.FileCameraSetupPanel) setupPanel_).setLiveMode(true);
                    }
                }
                break;

            case VPMNotificationEvent.ENDING_LIVE_IMAGES:
                // Skip if the event came from the setup panel itself, which has already set its
                // live mode.
                if (! (event.getSource() instanceof ToolSetupEventListener_)) {
                    if (setupPanel_ instanceof CameraSetup.CameraSetupPanel) {
                        ((CameraSetup.CameraSetupPanel) setupPanel_).setLiveMode(false);
                    } else if (setupPanel_ instanceof FileCameraSetup.FileCameraSetupPanel) {
                        ((FileCameraSetup.FileCameraSetupPanel) setupPanel_).setLiveMode(false);
                    }
                }
                break;

            case VPMNotificationEvent.CONNECTION_PROMPTED:
                // A no-connection panel is hidden while the connection prompt is open and shown
                // again if the prompt is cancelled.
                if (setupPanel_ instanceof NoConnectionSetup.NoConnectionSetupPanel) {
                    setupPanel_.setVisible(false);
                }
                break;

            case VPMNotificationEvent.CONNECTION_CANCELLED:
                if (setupPanel_ instanceof NoConnectionSetup.NoConnectionSetupPanel) {
                    setupPanel_.setVisible(true);
                }
                break;

            case VPMNotificationEvent.ABOUT_TO_ADD_TOOL_TO_TASK:
                // The current setup is exited before a tool is added, so the rebuild that follows
                // starts from an exited setup.
                exitCurrentSetup();
                break;

            case VPMNotificationEvent.COMPLETE_AUTO_LINK: {
                // Completes a patch from a port reference. Communicator mode 4 goes to the source
                // listener and mode 5 to the destination listener, so the matching listener must
                // already have been set by a begin-patching event.
                Port1.Reference portRef = (Port1.Reference) event.getData();
                if (communicator_.getMode() == 4) {
                    currPatchSelListener_.completeLink(portRef);
                } else if (communicator_.getMode() == 5) {
                    currPatchDestSelectionListener_.completeLink(portRef);
                }
                break;
            }

            // Ends a loadable-data patch the same way as the resetable case, with setup
            // notifications 22 and 16.
            case VPMNotificationEvent.END_LOADABLE_DATA_TOOL_PATCHING_MODE: {
                SetupNotifier sn4 = vpm_.getToolSetupSupport().getNotifier();
                if (currPatchSelListener_ != null &&
                    currPatchSelListener_.propertyBeingPatched_ != null) {

                    // Set the property be selected to no longer be in the middle of patching.

                    String propName4 = currPatchSelListener_.propertyBeingPatched_.getName();
                    int editRow4 = propertyTable_.getModel().indexOf(
                            currPatchSelListener_.propertyBeingPatched_);
                    if (editRow4 >= 0) {
                        propertyTable_.getModel().getProperty(editRow4).setPatching(false);
                    }

                    Communicator.LoadableDataToolTaskTreeSelectionModel model =
                        communicator_.getLoadableDataToolTaskTreeSelectionModel();
                    model.removeTreeSelectionListener(currPatchSelListener_);
                    currPatchSelListener_ = null;
                    sn4.fireNotification(22, this, propName4, null);
                    sn4.fireNotification(16, this, propName4, null);
                }

                break;
            }

            // Ends an execute-method patch the same way, with setup notifications 25 and 16.
            case VPMNotificationEvent.END_EXECUTE_METHOD_PATCHING_MODE: {
                SetupNotifier sn5 = vpm_.getToolSetupSupport().getNotifier();
                if (currPatchSelListener_ != null &&
                    currPatchSelListener_.propertyBeingPatched_ != null) {

                    // Set the property be selected to no longer be in the middle of patching.

                    String propName5 = currPatchSelListener_.propertyBeingPatched_.getName();
                    int editRow5 = propertyTable_.getModel().indexOf(
                            currPatchSelListener_.propertyBeingPatched_);
                    if (editRow5 >= 0) {
                        propertyTable_.getModel().getProperty(editRow5).setPatching(false);
                    }

                    Communicator.ExecuteMethodTaskTreeSelectionModel model =
                        communicator_.getExecuteMethodTaskTreeSelectionModel();
                    model.removeTreeSelectionListener(currPatchSelListener_);
                    currPatchSelListener_ = null;
                    sn5.fireNotification(25, this, propName5, null);
                    sn5.fireNotification(16, this, propName5, null);
                }

                break;
            }
        }
    }

    /**
     * This method is called during a DELETINGELEMENT event. If the tool setup
     * for the tool being deleted is being shown, we need to abandon it.
     */
    private void deletingElement(Element element) {
        // Identity check: only the element whose setup is currently shown causes the setup to be
        // abandoned.
        if (element == setupPanel_.getToolInstance()) {
            toolSetups_.abandonToolSetup();
        }
    }

    private BaseROI[] getSelectedROIs() {
        ROIEditor roiEditor = detailComponent_.getActiveROIEditor();
        // An empty array stands in for a missing editor, so callers can loop over the result
        // without a null check.
        BaseROI[] rois = roiEditor != null ? roiEditor.getSelectedROIs() : new BaseROI[0];
        return (rois);
    }

    PropertyTable getPropertyTable() {
        return propertyTable_;
    }

    /**
     * Opens or refreshes the threshold window for the given editor; a null editor closes the
     * floated window instead.
     */
    void showThresholdWindow(ROIEditor roiEditor, boolean init, boolean inSetup) {
        if (roiEditor != null) {
            fetchHistogramData(roiEditor, init, inSetup);
        } else {
            Threshold.getInstance().closeFloat();
        }
    }

    // Just updates what might be displayed already
    void updateThresholdWindowContents(ROIEditor roiEditor, boolean init, boolean inSetup) {
        // Unlike showThresholdWindow, does nothing unless the window is already visible, so
        // routine events never open it.
        if (Threshold.getInstance().isVisible()) {
            if (roiEditor != null) {
                fetchHistogramData(roiEditor, init, inSetup);
            } else {
                Threshold.getInstance().closeFloat();
            }
        }
    }

    /**
     * Chooses what the threshold window shows. No usable ROI gives the whole-image histogram. Any
     * line-profile ROI gives a line profile of the first usable ROI. Otherwise the histograms of
     * all usable ROIs are summed bin by bin. It also sets currROIPortName_, which the later
     * threshold port lookups use as a key.
     */
    private void fetchHistogramData(ROIEditor roiEditor, boolean init, boolean inSetup) {
        boolean displayImageHistogram = false, displayROIHistogram = true, displayROILineProfile = false;
        BaseROI[] selectedROIs = roiEditor.getSelectedROIs();
        BaseROI selectedListROI = null;
        if (selectedROIs.length == 0) {
            displayImageHistogram = true;
        } else {
            ArrayList<BaseROI> singleROIs = new ArrayList<BaseROI>();
            // Walks from last to first, so singleROIs.get(0) is the last selected usable ROI,
            // which supplies the port name and the line profile.
            for (int i = selectedROIs.length - 1; i >= 0; i--) { // reverse order
                // Skip ListROIs; only ROIs that can provide histogram or line profile data are used.
                if (!(selectedROIs[i] instanceof ListROI) && (selectedROIs[i] instanceof HistogramDataSource
                        || selectedROIs[i] instanceof LineProfileDataSource)) {
                    // One line-profile source switches the whole selection to line-profile mode,
                    // so the histogram branch only runs when every usable ROI is a
                    // HistogramDataSource.
                    if (selectedROIs[i] instanceof LineProfileDataSource) {
                        displayROIHistogram = false;
                        displayROILineProfile = true;
                        // Finds the first selected ListROI that contains this ROI; its port name
                        // then takes priority, and an arc inside a list is not profiled as an arc.
                        if (null == selectedListROI) {
                            for (int s = 0; s < selectedROIs.length; s++) {
                                if (selectedROIs[s] instanceof ListROI &&
                                        ((ListROI) selectedROIs[s]).contains(selectedROIs[i])) {
                                    selectedListROI = selectedROIs[s];
                                    break;
                                }
                            }
                        }
                    }
                    singleROIs.add(selectedROIs[i]);
                    if (selectedROIs[i] instanceof LineROI) {
                        // show line profile if necessary
                        ((LineROI) selectedROIs[i]).showLineProfileROI();
                    }
                }
            }

            if (singleROIs.isEmpty()) {
                displayImageHistogram = true;
            } else {
                // In a setup the setup panel maps the ROI, or its containing list, to a port name.
                // Outside a setup the selected property's name is used, or null when no property
                // is selected.
                if (inSetup) {
                    currROIPortName_ = setupPanel_.getPortNameFromBaseROI(null != selectedListROI ?
                            selectedListROI : singleROIs.get(0));
                } else {
                    Property property = communicator_.getSelectedProperty();
                    currROIPortName_ = (null != property ? property.getName() : null);
                }

                if (displayROIHistogram) {
                    WTImage image = roiEditor.getImage();
                    UnitConversion uc = roiEditor.getUnitConversion();
                    int[] histogramData = ((HistogramDataSource) singleROIs.get(0)).getHistogramData(image, uc);
                    // Bins are summed into the first ROI's array; for example [3,0,5] and [1,2,0]
                    // give [4,2,5]. Later arrays must be at least as long as the first.
                    for (int i = 1; i < singleROIs.size(); i++) { // Add histogram data
                        int[] data = ((HistogramDataSource) singleROIs.get(i)).getHistogramData(image, uc);
                        for (int bin = 0; bin < histogramData.length; bin++) {
                            histogramData[bin] += data[bin];
                        }
                    }
                    displayHistogram(histogramData, roiEditor, init);
                } else if (displayROILineProfile) {
                    boolean arc = false;
                    boolean radial = false;
                    // Only an arc that is not part of a list ROI gets the arc or radial choice;
                    // every other line-profile ROI is a plain line.
                    if (selectedListROI == null && singleROIs.get(0) instanceof ArcROI) {
                        arc = true;
                        if (defaultArcProfileType_) {
                            // This is the first time we're using an ArcROI. Next time will be 
                            // the display type that the user last selected.
                            defaultArcProfileType_ = false;
                            
                            // Get the arc profile type from the selected tool's threshold item, if any.
                            Tool1 tool = communicator_.getSelectedTool();
                            // With no selected tool, or no threshold item for its type, the first
                            // arc defaults to the non-radial arc profile.
                            if (null != tool) {
                                ToolThresholdPorts.ThresholdItem threshItem =
                                    toolThresholdPorts_.getToolThresholdItem(tool.getType());
                                if (threshItem != null) {
                                    radial = threshItem.getRadialProfile();
                                }
                            }
                        } else {
                            // Use whatever the user last selected.
                            radial = lineProfile_.isRadialProfile();
                        }
                        if (radial) {
                            ((ArcROI) singleROIs.get(0)).showRadialProfileROI();
                        } else {
                            ((ArcROI) singleROIs.get(0)).showArcProfileROI();
                        }
                    }
                    // Tells the line profile whether the data is a circular arc and, if so,
                    // whether it is radial, before the profile data is read.
                    lineProfile_.setCircularArc(arc, radial);
                    getLineProfileData((LineProfileDataSource) singleROIs.get(0), roiEditor);
                    displayLineProfile(roiEditor, init);
                }
            }
        }

        // Falls back to the image histogram when no ROI was selected or none was usable; the port
        // name is cleared so per-ROI port lookups find nothing. Nothing is shown when the editor
        // has no image.
        if (displayImageHistogram) {
            WTImage wtImage = roiEditor.getImage();
            if (wtImage != null) {
                currROIPortName_ = null;
                displayHistogram(wtImage.getHistogram(), roiEditor, init);
            }
        }
    }

    // Caches the grey level profile and its gradient.
    private void getLineProfileData(LineProfileDataSource source, ROIEditor roiEditor) {
        greyLevelData_ = source.getLineProfileData(roiEditor.getImage(), roiEditor.getUnitConversion());
        gradientData_ = new int[greyLevelData_.length];
        if (greyLevelData_.length > 0) {
            gradientData_[0] = 0;
            for (int i = 1; i < greyLevelData_.length; i++) {
                gradientData_[i] = greyLevelData_[i] - greyLevelData_[i - 1];
            }
        }
    }

    /**
     * Loads the histogram data and options, configures it for the selected tool and, when needed,
     * loads the tool's threshold cursors and puts the histogram into the Threshold window. The
     * window is kept unfocusable until queued events have run.
     */
    private void displayHistogram(int[] histogramData, ROIEditor roiEditor, boolean init) {
        Threshold thresholdWindow = Threshold.getInstance();

        // Set the histogram data and display options.
        configuringHistogram_ = true;
        thresholdWindow.setFocusableWindowState(false);
        WTImage displayedImage = roiEditor.getImage();
        // Any pixel type other than 8-bit switches the histogram to 16-bit bins.
        histogram_.setIs16Bits(displayedImage.getPixType() != PixelType.k8BitPixel);
        histogram_.setData(histogramData);
        histogram_.setNotifier(roiEditor.getNotifier());
        histogram_.setPseudocolor(vpm_.getUserPreferences().getThresholdPseudoColor());
        roiEditor.setPseudoColor(vpm_.getUserPreferences().getThresholdPseudoColor());
        // The ROI editor's pseudocolor follows whatever state the histogram reports after its
        // pseudocolor was set.
        roiEditor.setPseudocolorEnabled(histogram_.isPseudcolorEnabled());

        // Next configure the histogram based on what type of tool is selected.
        configureHistogram();

        // Load the tool's threshold values only when initializing or switching from the
        // line profile; otherwise keep the current settings of the cursors.

        if (init || initializingSettingsThreshold_ ||
                thresholdWindow.getPanel() instanceof LineProfile) {
            // Auto-threshold and centered tools get their cursors from configureHistogram, so only
            // other tools load values here. On the system tab values are loaded only while
            // initializingSettingsThreshold_ is set.
            if (!isAutoThreshold_ && !histogram_.isCenterFixedThresholdType()) {
                if (!communicator_.isSystemTabSelected() || initializingSettingsThreshold_) {
                    Runnable1 runnable = communicator_.getSelectedTaskOrTool();
                    // Max is set before min.
                    histogram_.setThresholdMax(getToolThresholdPercent(runnable, false));
                    histogram_.setThresholdMin(getToolThresholdPercent(runnable, true));
                }
            }

            histogram_.fireThresholdNotifications();

            // enter() is called only when the window is being opened, not on every refresh.
            if (!thresholdWindow.isVisible()) {
                histogram_.enter();
            }

            // Puts the histogram into the shared window, replacing whatever panel, such as the
            // line profile, it held before.
            thresholdWindow.addPanel(this, histogram_, histogram_.getSize());
        }

        thresholdWindow.setVisible(true);

        thresholdWindow.validate();
        thresholdWindow.repaint();

        // Cleared after the window is shown; later threshold reads and writes again follow the
        // panel the window shows.
        configuringHistogram_ = false;

        // Make the window focusable again only after pending events, so showing it
        // doesn't steal focus.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                Threshold.getInstance().setFocusableWindowState(true);
            }
        });
    }

    /**
     * Installs the line profile in the Threshold window, then reads the tool's intensity, edge and
     * mode ports to choose profile data, cursor and title. The window is kept unfocusable until
     * queued events have run.
     */
    private void displayLineProfile(ROIEditor roiEditor, boolean init) {
        Threshold thresholdWindow = Threshold.getInstance();

        thresholdWindow.setFocusableWindowState(false);

        // Configure the LineProfile panel before it is shown on the thresholdWindow.
        lineProfile_.setNotifier(roiEditor.getNotifier());
        lineProfile_.setPseudocolor(vpm_.getUserPreferences().getThresholdPseudoColor());
        // On init the editor's pseudocolor follows the profile's state, and the profile is entered
        // if the window is still hidden.
        if (init) {
            roiEditor.setPseudocolorEnabled(lineProfile_.isPseudcolorEnabled());
            if (!thresholdWindow.isVisible()) {
                lineProfile_.enter();
            }
        }

        // When the window holds another panel, the profile is entered and fires its threshold
        // notifications again so that it works with the newest ROI editor.
        if (thresholdWindow.getPanel() != lineProfile_) { // need this for latest ROI editor to control it
            lineProfile_.enter();
            lineProfile_.fireThresholdNotifications();
        }
        thresholdWindow.addPanel(this, lineProfile_, lineProfile_.getSize());

        // Set specific line profile threshold data settings, set the data, and revalidate the window.
        getCurrentLineProfileValues();
        thresholdWindow.setVisible(true);
        thresholdWindow.validate();
        thresholdWindow.repaint();

        // Make the window focusable again only after pending events, so showing it
        // doesn't steal focus.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                Threshold.getInstance().setFocusableWindowState(true);
            }
        });
    }

    /**
     * This method configures the histogram to show the correct type based on the
     * tool selected. The Range and Midpoint cursors and the text fields will be
     * enabled and visible only when they need to be.
     */
    private void configureHistogram() {
        if (vpm_.getSelectedTab() != 0) {
            return;
        }

        // Previous auto and centered states are kept so that a switch of type can be detected
        // below.
        boolean wasAutoThreshold = isAutoThreshold_;
        Runnable1 runnable = communicator_.getSelectedTaskOrTool();
        currentToolName_ = (null != runnable ? runnable.getName() : "");
        boolean wasCentered = histogram_.isCenterFixedThresholdType();
        boolean centered = isToolCenterFixedThresholdType(runnable);
        histogram_.setPrimaryMidpointCursorEnabled(!centered);

        // First decide how, if at all, the thresholds should be set from this type of tool.

        if (centered) {
            isAutoThreshold_ = false;
            hasThresholdPorts_ = true;
            // Mode 11 leaves the histogram's center-fixed state and threshold values as they are.
            if (mode_ != 11) {
                histogram_.setCenterFixedThresholdType(true,
                                                       getToolThresholdPercent(runnable, true),
                                                       getToolThresholdPercent(runnable, false), false);
            }

            // If we switched to centered type, set tool data from existing thresholds.

            if (!wasCentered) {
                setToolThresholdPercent(runnable,
                                        histogram_.getPrimaryThresholdMin(),
                                        histogram_.getPrimaryThresholdMax());
            }
            histogram_.setRangeTextFieldsEnabled(true);
            histogram_.setPrimaryRangeCursorsDisplayed(true);    // fixed range thresholds
            histogram_.setPrimaryRangeCursorsEnabled(true);

            histogram_.selectObjectsIntensityMode(0);
            histogram_.setPrimaryMidpointCursorDisplayed(false);
        } else {
            if (mode_ != 11) {
                histogram_.setCenterFixedThresholdType(false);
            }

            // Also sets isAutoThreshold_ and hasThresholdPorts_ for this tool; returns true only
            // when an auto tool's range-used port will supply the cursors.
            boolean updatedHistogramThreshold = updateHistogramIntensityType(runnable);

            if (!updatedHistogramThreshold && mode_ != 11) {
                // No range-used port updated the histogram, so set the threshold
                // from the tool's thresholds.
                histogram_.setThreshold(getToolThresholdPercent(runnable, true), getToolThresholdPercent(runnable, false));
            }

            // If we switched to this type from centered or auto type, set tool data from existing thresholds.
            if (wasCentered || (!isAutoThreshold_ && wasAutoThreshold)) {
                setToolThresholdPercent(runnable,
                                        histogram_.getPrimaryThresholdMin(),
                                        histogram_.getPrimaryThresholdMax());
            }
        }

        // Then, display appropriate information in the threshold titlebar.
        Threshold thresholdWindow = Threshold.getInstance();
        // On the system tab the title is just the localized Histogram text; otherwise the tool
        // name and an auto or adjustable suffix follow.
        if (communicator_.isSystemTabSelected()) {
            thresholdWindow.setTitle(Localizer.getString("Histogram"));
        } else {
            StringBuilder sb = new StringBuilder(Localizer.getString("Histogram"));
            sb.append(" - ");
            sb.append(currentToolName_);
            if (isAutoThreshold_) {
                sb.append(" - ");
                sb.append(Localizer.getString("Auto_Threshold_Title"));
            } else if (hasThresholdPorts_) {
                sb.append(" - ");
                sb.append(Localizer.getString("Adjustable_Threshold_Title"));
            }

            thresholdWindow.setTitle(sb.toString());
        }

        // Notify histogram of mode changes so that it can do additional configuration.
        if (mode_ != 11 || isAutoThreshold_ != wasAutoThreshold) {
            histogram_.setAutothresholdMode(isAutoThreshold_, histogram_.isThresholdRangeUsedPortsAvailable());
        }
    }

    /**
     * A tool counts as centered only if its threshold item names a non-negative center enum index
     * and a threshold type port, and that port's current integer equals the index. For example
     * index 2 and port value 2 give true. Missing items, ports or unreadable values give false.
     */
    private boolean isToolCenterFixedThresholdType(Runnable1 runnable) {
        if (!(runnable instanceof Tool1)) {
            return false;
        }
        Tool1 tool = (Tool1) runnable;
        ToolThresholdPorts.ThresholdItem threshItem = toolThresholdPorts_.getToolThresholdItem(tool.getType());
        if (null == threshItem) {
            return false;
        }
        int centerEnum = threshItem.getCenterFixedThresholdEnumIndex();
        if (centerEnum < 0) {
            return false;
        }

        String portName = threshItem.getThresholdTypePort();
        if (null == portName) {
            return false;
        }
        PropertyReference propRef = tool.getProperty(portName);
        if (null == propRef) {
            return false;
        }
        boolean centered = false;

        Port1 port = (Port1) propRef.getProperty();
        port.refresh(true);
        try {
            VTInteger vtInteger = (VTInteger) port.getValue();
            WTInteger wtInteger = (WTInteger) vtInteger.getAsWTBase();
            if (wtInteger.getVal() == centerEnum) {
                centered = true;
            }
        } catch (NotGettableException e) {
            centered = false;
        }
        return centered;
    }

    /**
     * Reads one threshold value from the tool; defaults are 25 for min and 75 for max. The
     * defaults come back outside design tab 0, for non-tools, for tools without a threshold item,
     * and when no port name resolves or the port cannot be read.
     */
    private double getToolThresholdPercent(Runnable1 runnable, boolean getMin) {
        double percent = getMin ? 25 : 75; // default value

        if (vpm_.getSelectedTab() != 0) {
            return (percent);
        }

        if (!(runnable instanceof Tool1)) {
            return (percent);
        }

        Tool1 tool = (Tool1) runnable;
        ToolThresholdPorts.ThresholdItem threshItem = toolThresholdPorts_.getToolThresholdItem(tool.getType());
        if (null == threshItem) {
            return (percent);
        }

        String portName = null;
        Hashtable multThresh = threshItem.getMultipleThresholdPorts();

        // The line-profile ports are used only when the window shows the line profile and no
        // histogram is being configured.
        if (!configuringHistogram_ && Threshold.getInstance().getPanel() == lineProfile_) {
            // Tools with per-ROI threshold ports need currROIPortName_ to find the port; with no
            // ROI port name the default is returned.
            if (!multThresh.isEmpty()) {
                if (currROIPortName_ != null) {
                    portName = (String) multThresh.get(currROIPortName_);
                }
            } else if (lineProfile_.isGreyLevelThreshold()) {
                portName = threshItem.getFixedGreyLevelThresholdPort();
            } else { // gradient threshold
                portName = threshItem.getFixedGradientThresholdPort();
            }
            if (portName != null) {
                PropertyReference propRef = tool.getProperty(portName);

                if (propRef != null) {
                    try {
                        Port1 port = (Port1) propRef.getProperty();
                        port.refresh(true);
                        VTReal vtReal = (VTReal) port.getValue();
                        WTReal wtReal = (WTReal) vtReal.getAsWTBase();
                        percent = wtReal.getVal();
                    } catch (NotGettableException e) {
                    }
                }
            }
        } else { // Histogram
            if (!multThresh.isEmpty()) {
                if (currROIPortName_ != null) {
                    portName = (String) multThresh.get(currROIPortName_);
                }
            } else {
                int mode = histogram_.getObjectsIntensityMode();
                // Intensity modes 1 and 2 use the single fixed grey-level port for both min and
                // max; any other mode uses separate min and max percent ports.
                if (mode == 1 || mode == 2) { // bright or dark objects
                    portName = threshItem.getFixedGreyLevelThresholdPort();
                } else {
                    portName = getMin ?
                            threshItem.getThresholdMinPercentPort() :
                            threshItem.getThresholdMaxPercentPort();

                }
            }
            if (portName != null) {
                PropertyReference propRef = tool.getProperty(portName);
                if (propRef != null) {
                    try {
                        Port1 port = (Port1) propRef.getProperty();
                        port.refresh(true);
                        Element value = port.getValue();
                        // A range port gives its start for min and its end for max; a real port
                        // gives its one value either way. For example a range of 30 to 80 yields
                        // 30 or 80.
                        if (value instanceof VTRange1D) {
                            VTRange1D vtRange = (VTRange1D) value;
                            WTRange1D wtRange = (WTRange1D) vtRange.getAsWTBase();
                            percent = getMin ? wtRange.getStart() : wtRange.getEnd();
                        } else if (value instanceof VTReal) {
                            VTReal vtReal = (VTReal) value;
                            WTReal wtReal = (WTReal) vtReal.getAsWTBase();
                            percent = wtReal.getVal();
                        }
                    } catch (NotGettableException e) {
                    }
                }
            }
        }
        return (percent);
    }

    /**
     * Writes one threshold value to the port that getToolThresholdPercent would read. After a
     * write the table model is refreshed, the tool is rerun, the model is refreshed again and the
     * setup panel is re-entered. Failures to read or write are ignored, and nothing is rerun then.
     */
    void setToolThresholdPercent(Runnable1 runnable, boolean setMin, double percent) {
        if (vpm_.getSelectedTab() != 0) {
            return;
        }

        if (!(runnable instanceof Tool1)) {
            return;
        }

        Tool1 tool = (Tool1) runnable;

        // Check the tool type and get the appropriate port name. Some tools can share a common
        // threshold port. This information is held in the ToolThresholdPorts class.

        ToolThresholdPorts.ThresholdItem threshItem = toolThresholdPorts_.getToolThresholdItem(tool.getType());
        if (null == threshItem) {
            return;
        }

        String portName = null;
        Hashtable multThresh = threshItem.getMultipleThresholdPorts();

        // Same branch choice as the read side: line-profile ports only while the window shows the
        // line profile outside histogram configuration.
        if (!configuringHistogram_ && Threshold.getInstance().getPanel() == lineProfile_) {
            if (!multThresh.isEmpty()) {
                if (currROIPortName_ != null) {
                    portName = (String) multThresh.get(currROIPortName_);
                }
            } else if (lineProfile_.isGreyLevelThreshold()) {
                portName = threshItem.getFixedGreyLevelThresholdPort();
            } else {
                portName = threshItem.getFixedGradientThresholdPort();
            }
            if (portName != null) {
                PropertyReference propRef = tool.getProperty(portName);
                if (propRef != null) {
                    try {
                        Port1 port = (Port1) propRef.getProperty();
                        // Modifies the port's own value object and wraps it in a new VTReal before
                        // writing it back.
                        VTReal vtPercent = (VTReal) port.getValue();
                        WTReal wtPercent = (WTReal) vtPercent.getAsWTBase();
                        wtPercent.setVal(percent);
                        VTReal vtNewPercent = new VTReal(wtPercent);
                        port.setValue(vtNewPercent);
                        communicator_.updatePropertyTableModel(false);
                        tool.runAll(); // need this to update downstream property tables
                        communicator_.updatePropertyTableModel(false);
                        setupPanel_.enterPanel();
                    } catch (NotGettableException | NotSettableException e) {
                    }
                }
            }
        } else {  // Histogram
            if (!multThresh.isEmpty()) {
                if (currROIPortName_ != null) {
                    portName = (String) multThresh.get(currROIPortName_);
                }
            } else {
                // The fixed grey-level port takes min in mode 1 and max in mode 2; for example a
                // max written in mode 1 goes to the max percent port instead.
                if (setMin && histogram_.getObjectsIntensityMode() == 1) {
                    portName = threshItem.getFixedGreyLevelThresholdPort();
                } else if (!setMin && histogram_.getObjectsIntensityMode() == 2) {
                    portName = threshItem.getFixedGreyLevelThresholdPort();
                } else {
                    portName = setMin ?
                            threshItem.getThresholdMinPercentPort() :
                            threshItem.getThresholdMaxPercentPort();
                }
            }

            if (portName != null) {
                PropertyReference propRef = tool.getProperty(portName);
                if (propRef != null) {
                    try {
                        Port1 port = (Port1) propRef.getProperty();
                        port.refresh(true);
                        Element value = port.getValue();
                        // A range port has only its start or end replaced, so the other end keeps
                        // its stored value.
                        if (value instanceof VTRange1D) {
                            VTRange1D vtRange = (VTRange1D) value;
                            WTRange1D wtRange = (WTRange1D) vtRange.getAsWTBase();
                            if (setMin) {
                                wtRange.setStart(percent);
                            } else {
                                wtRange.setEnd(percent);
                            }
                            VTRange1D vtNewRange = new VTRange1D(wtRange);
                            port.setValue(vtNewRange);
                        } else if (value instanceof VTReal) {
                            VTReal vtPercent = (VTReal) value;
                            WTReal wtPercent = (WTReal) vtPercent.getAsWTBase();
                            wtPercent.setVal(percent);
                            VTReal vtNewPercent = new VTReal(wtPercent);
                            port.setValue(vtNewPercent);
                        }
                        communicator_.updatePropertyTableModel(false);
                        tool.runAll(); // need this to update downstream property tables
                        communicator_.updatePropertyTableModel(false);
                        setupPanel_.enterPanel();
                    } catch (NotGettableException | NotSettableException e) {
                    }
                }
            }
        }
    }

    /**
     * Writes both thresholds. When the min and max port names are the same range port, both ends
     * go in one write and one rerun. Otherwise each value is written separately through the
     * single-value overload, which reruns the tool each time.
     */
    void setToolThresholdPercent(Runnable1 runnable, double minPercent, double maxPercent) {
        if (vpm_.getSelectedTab() != 0) {
            return;
        }

        if (!(runnable instanceof Tool1)) {
            return;
        }

        Tool1 tool = (Tool1) runnable;

        // Check the tool type and get the appropriate port name. Some tools can share a common
        // threshold port. This information is held in the ToolThresholdPorts class.

        ToolThresholdPorts.ThresholdItem threshItem = toolThresholdPorts_.getToolThresholdItem(tool.getType());
        if (null == threshItem) {
            return;
        }

        String portName = null;
        String minName = threshItem.getThresholdMinPercentPort();
        String maxName = threshItem.getThresholdMaxPercentPort();

        if (minName != null && maxName != null && minName.equals(maxName)) {
            portName = minName;
        }

        if (portName == null) {
            // Separate ports: set each value on its own
            setToolThresholdPercent(runnable, true, minPercent);
            setToolThresholdPercent(runnable, false, maxPercent);
        } else {
            PropertyReference propRef = tool.getProperty(portName);
            if (propRef != null) {
                try {
                    Port1 port = (Port1) propRef.getProperty();
                    port.refresh(true);
                    Element value = port.getValue();
                    // Only a range value is written on a shared port; the table refresh and rerun
                    // still happen for other value types.
                    if (value instanceof VTRange1D) {
                        VTRange1D vtRange = (VTRange1D) value;
                        WTRange1D wtRange = (WTRange1D) vtRange.getAsWTBase();
                        wtRange.setStart(minPercent);
                        wtRange.setEnd(maxPercent);
                        VTRange1D vtNewRange = new VTRange1D(wtRange);
                        port.setValue(vtNewRange);
                    }
                    communicator_.updatePropertyTableModel(false);
                    tool.runAll(); // need this to update downstream property tables
                    communicator_.updatePropertyTableModel(false);
                    setupPanel_.enterPanel();
                } catch (NotGettableException | NotSettableException e) {
                }
            }
        }
    }

    /**
     * Builds the line profile view from the selected tool's ports. The intensity port chooses
     * bright or dark objects, the edge port chooses grey level or gradient data, and the per-ROI
     * mode port chooses auto or fixed threshold. The one threshold cursor, the hashmark and the
     * window title follow from these. Returns at once unless the selected design tab is 0.
     */
    private void getCurrentLineProfileValues() {
        if (vpm_.getSelectedTab() != 0) {
            return;
        }

        // Both flags start true; a tool without a threshold item, a task, or an unreadable port
        // turns hasThresholdingPorts off.
        boolean autoThresholdingMode = true;
        boolean hasThresholdingPorts = true;
        try {
            boolean greylevel = true;
            boolean bright = true;

            // Read the tool's threshold ports and configure the line profile from them.

            Runnable1 runnable = communicator_.getSelectedTaskOrTool();
            currentToolName_ = (null != runnable ? runnable.getName() : "");

            if (runnable instanceof Tool1) {
                Tool1 tool = (Tool1) runnable;
                ToolThresholdPorts.ThresholdItem threshItem = toolThresholdPorts_.getToolThresholdItem(tool.getType());
                if (threshItem != null) {
                    Hashtable multIntensities = threshItem.getMultipleFindIntensityTypePorts();

                    String intenPortName = null;
                    // Per-ROI intensity ports need currROIPortName_; with no name the port stays
                    // null and objects default to bright.
                    if (!multIntensities.isEmpty()) {
                        if (currROIPortName_ != null) {
                            intenPortName = (String) multIntensities.get(currROIPortName_);
                        }
                    } else {
                        intenPortName = threshItem.getFindIntensityTypePort();
                    }
                    if (intenPortName != null) {
                        PropertyReference propRef = tool.getProperty(intenPortName);
                        if (propRef != null) {
                            Port1 port = (Port1) propRef.getProperty();
                            port.refresh(true);
                            VTInteger vtItems = (VTInteger) port.getValue();
                            WTInteger wtItems = (WTInteger) vtItems.getAsWTBase();

                            ArrayList<Integer> darkEnums = threshItem.getDarkEnumIndexes();

                            // Any match with the dark enum indexes makes the objects dark; no
                            // match keeps them bright.
                            for (int i = 0; i < darkEnums.size(); i++) {
                                if (darkEnums.get(i).intValue() == wtItems.getVal()) {
                                    bright = false;
                                    break;
                                }
                            }
                        }
                    }

                    String detectPortName = threshItem.getEdgeDetectionPort();
                    if (detectPortName != null) {
                        PropertyReference propRef = tool.getProperty(detectPortName);
                        if (propRef != null) {
                            Port1 port = (Port1) propRef.getProperty();
                            port.refresh(true);
                            VTInteger vtItems = (VTInteger) port.getValue();
                            WTInteger wtItems = (WTInteger) vtItems.getAsWTBase();
                            int gradientEnum = threshItem.getGradientEdgeDetectionEnumIndex();
                            // Only the gradient enum index switches to gradient data; any other
                            // edge setting keeps grey level.
                            if (wtItems.getVal() == gradientEnum) {
                                greylevel = false;
                            }
                        }
                    }

                    // Set the line profile data to be gray scale or gradient.
                    if (greylevel) {
                        lineProfile_.setData(greyLevelData_);
                        lineProfile_.setGreyLevelThreshold(true);
                        if (bright) {
                            lineProfile_.selectBrightObjects();
                            lineProfile_.setThresholdMin(getToolThresholdPercent(tool, true));
                        } else {
                            lineProfile_.selectDarkObjects();
                            lineProfile_.setThresholdMax(getToolThresholdPercent(tool, false));
                        }
                    } else {
                        lineProfile_.setData(gradientData_);
                        lineProfile_.setGreyLevelThreshold(false);
                        lineProfile_.selectBrightObjects();
                        lineProfile_.setThresholdMin(getToolThresholdPercent(tool, true));
                    }

                    Hashtable multModes = threshItem.getLineProfileThresholdModePorts();
                    String modePortName = null;
                    // The mode port is only found through the per-ROI table, so without a ROI port
                    // name the profile stays in auto mode.
                    if (!multModes.isEmpty() && currROIPortName_ != null) {
                        modePortName = (String) multModes.get(currROIPortName_);
                    }
                    if (modePortName != null) {
                        PropertyReference propRef = tool.getProperty(modePortName);
                        if (propRef != null) {
                            Port1 port = (Port1) propRef.getProperty();
                            port.refresh(true);
                            VTInteger vtItems = (VTInteger) port.getValue();
                            WTInteger wtItems = (WTInteger) vtItems.getAsWTBase();
                            int fixedEnum = threshItem.getLineProfileFixedThresholdModeEnumIndex();
                            if (wtItems.getVal() == fixedEnum) {
                                autoThresholdingMode = false;
                            }
                        }
                    }
                } else { // tool without threshold ports
                    // Tools without threshold items and tasks show grey-level data with a
                    // bright-object cursor at 50.
                    lineProfile_.setData(greyLevelData_);
                    lineProfile_.setGreyLevelThreshold(true);
                    lineProfile_.selectBrightObjects();
                    lineProfile_.setThresholdMin(50);
                    hasThresholdingPorts = false;
                }
            } else if (runnable instanceof Task1) {
                // Task selected.
                lineProfile_.setData(greyLevelData_);
                lineProfile_.setGreyLevelThreshold(true);
                lineProfile_.selectBrightObjects();
                lineProfile_.setThresholdMin(50);
                hasThresholdingPorts = false;
            }

            // Show a hashmark on the first selected line profile ROI at the vertical
            // cursor position of the line profile.
            BaseROI[] selRois = getSelectedROIs();
            // Only the first line-profile ROI gets the hashmark, placed at the profile's vertical
            // cursor position.
            for (int i = 0; i < selRois.length; i++) {
                if (selRois[i] instanceof LineProfileDataSource) {
                    ((LineProfileDataSource) selRois[i]).showHashmark(lineProfile_.getVerticalCursorPosition());
                    ((LineProfileDataSource) selRois[i]).setHashmarkColor(Color.RED);
                    break;
                }
            }
        } catch (NotGettableException ng) {
            hasThresholdingPorts = false;
        }

        // Then, display appropriate information in the threshold titlebar.
        Threshold thresholdWindow = Threshold.getInstance();
        StringBuilder sb = new StringBuilder();
        if (lineProfile_.isGreyLevelThreshold()) {
            sb.append(Localizer.getString("Grey_Level_Title"));
        } else {
            sb.append(Localizer.getString("Gradient_Title"));
        }
        sb.append(" - ");
        sb.append(currentToolName_);

        // The suffix needs threshold ports: auto gives the auto title and fixed gives the
        // adjustable title.
        if (autoThresholdingMode && hasThresholdingPorts) {
            sb.append(" - ");
            sb.append(Localizer.getString("Auto_Threshold_Title"));
        } else if (hasThresholdingPorts) {
            sb.append(" - ");
            sb.append(Localizer.getString("Adjustable_Threshold_Title"));
        }

        thresholdWindow.setTitle(sb.toString());

        lineProfile_.setAutothresholdMode(autoThresholdingMode);
    }

    /** Determines which mode "Dark Objects", "Bright Objects", or "Range Objects" to set the
     *  histogram to and set up the associated read and write ports with the tool.
     *  @return true if the histogram threshold is updated from a threshold range used port.
     */
    private boolean updateHistogramIntensityType(Runnable1 runnable) {
        boolean updatedHistogramThreshold = false;
        try {
            boolean bright = true;
            boolean hasIntensity = false;
            isAutoThreshold_ = false;
            hasThresholdPorts_ = false;
            if (runnable instanceof Tool1) {
                Tool1 tool = (Tool1) runnable;
                ToolThresholdPorts.ThresholdItem threshItem = toolThresholdPorts_.getToolThresholdItem(tool.getType());
                if (threshItem != null) {
                    Hashtable multIntensities = threshItem.getMultipleFindIntensityTypePorts();

                    String portName = null;
                    // As elsewhere, per-ROI intensity ports are found only through
                    // currROIPortName_.
                    if (!multIntensities.isEmpty()) {
                        if (currROIPortName_ != null) {
                            portName = (String) multIntensities.get(currROIPortName_);
                        }
                    } else {
                        portName = threshItem.getFindIntensityTypePort();
                    }
                    if (portName != null) {
                        PropertyReference propRef = tool.getProperty(portName);
                        if (propRef != null) {
                            Port1 port = (Port1) propRef.getProperty();
                            port.refresh(true);
                            VTInteger vtItems = (VTInteger) port.getValue();
                            WTInteger wtItems = (WTInteger) vtItems.getAsWTBase();

                            //Check to see if object type is dark
                            ArrayList<Integer> darkEnums = threshItem.getDarkEnumIndexes();
                            // Dark indexes are checked first; a value in both lists therefore
                            // counts as dark.
                            for (int i = 0; i < darkEnums.size(); i++) {
                                if (darkEnums.get(i).intValue() == wtItems.getVal()) {
                                    bright = false;
                                    hasIntensity = true;
                                    break;
                                }
                            }

                            // Check to see if the object type is bright if the first check
                            // was not successful.
                            if (!hasIntensity) {
                                ArrayList<Integer> brightEnums = threshItem.getBrightEnumIndexes();
                                for (int i = 0; i < brightEnums.size(); i++) {
                                    if (brightEnums.get(i).intValue() == wtItems.getVal()) {
                                        bright = true;
                                        hasIntensity = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Set for every tool with a threshold item, whatever the intensity port held.
                    hasThresholdPorts_ = !threshItem.ignoreHistogramIntensity();
                }

                // If the intensity is to be ignored, don't use the bright or dark
                // objects mode in the histogram.
                if (null != threshItem && threshItem.ignoreHistogramIntensity()) {
                    hasIntensity = false;
                }

                if (hasIntensity) {
                    // Bright and Dark Objects mode
                    histogram_.setRangeTextFieldsEnabled(true);
                    histogram_.setPrimaryRangeCursorsDisplayed(true);
                    histogram_.setPrimaryRangeCursorsEnabled(true);
                    histogram_.setPrimaryMidpointCursorDisplayed(false);
                    histogram_.setPrimaryMidpointCursorEnabled(true);

                    // Mode 1 loads the min cursor and mode 2 the max cursor from the tool.
                    if (bright) {
                        histogram_.selectObjectsIntensityMode(1);
                        histogram_.setThresholdMin(getToolThresholdPercent(tool, true));
                    } else {
                        histogram_.selectObjectsIntensityMode(2);
                        histogram_.setThresholdMax(getToolThresholdPercent(tool, false));
                    }
                } else if (null != threshItem) {
                    // Check the threshold type to see if the tool thresholds automatically.
                    String portName = threshItem.getThresholdTypePort();
                    if (portName != null) {
                        PropertyReference propRef = tool.getProperty(portName);
                        if (propRef != null) {
                            Port1 port = (Port1) propRef.getProperty();
                            port.refresh(true);
                            VTInteger vtItems = (VTInteger) port.getValue();
                            WTInteger wtItems = (WTInteger) vtItems.getAsWTBase();

                            // The tool is auto-thresholding when its threshold type value appears
                            // in the item's auto enum list.
                            ArrayList<Integer> autoEnums = threshItem.getAutoThresholdTypeEnumIndexes();
                            for (int i = 0; i < autoEnums.size(); i++) {
                                if (autoEnums.get(i).intValue() == wtItems.getVal()) {
                                    isAutoThreshold_ = true;
                                    break;
                                }
                            }
                        }
                    }

                    histogram_.setPrimaryMidpointCursorDisplayed(!histogram_.isCenterFixedThresholdType());

                    // Auto tools show no editable cursors. If the tool exposes the range it used,
                    // that range is shown later; otherwise the range cursors are hidden and the
                    // threshold becomes 0 to 0.
                    if (isAutoThreshold_) {
                        histogram_.setPrimaryRangeCursorsEnabled(false);
                        histogram_.setPrimaryMidpointCursorEnabled(false);
                        histogram_.setRangeTextFieldsEnabled(false);
                        histogram_.setPrimaryMidpointCursorDisplayed(false);

                        // Show the range the tool used, if it provides it.
                        String rangePortName = threshItem.getThresholdRangeUsedPort();
                        if (rangePortName != null) {
                            updateThresholdRangeUsed(tool, rangePortName);
                            // Returning true tells configureHistogram not to overwrite the cursors
                            // with the tool's threshold values.
                            updatedHistogramThreshold = true;
                        } else {
                            histogram_.setPrimaryRangeCursorsDisplayed(false);
                            histogram_.setThreshold(0, 0);
                        }
                    } else {
                        // Manual tools get both cursor kinds with intensity mode 0.
                        histogram_.setRangeTextFieldsEnabled(true);
                        histogram_.setPrimaryRangeCursorsDisplayed(true);
                        histogram_.setPrimaryMidpointCursorDisplayed(true);
                        histogram_.setPrimaryRangeCursorsEnabled(true);
                        histogram_.setPrimaryMidpointCursorEnabled(true);
                        histogram_.selectObjectsIntensityMode(0);
                    }
                } else {
                    // No threshold ports. The user should be able to set both the
                    // Range and Midpoint cursors.

                    histogram_.setPrimaryMidpointCursorDisplayed(true);
                    histogram_.setPrimaryMidpointCursorEnabled(true);
                    histogram_.setPrimaryRangeCursorsDisplayed(true);
                    histogram_.setPrimaryRangeCursorsEnabled(true);
                }
            } else {
                // A task or an empty selection gets manual cursors, except in mode 11 or on the
                // system tab, where auto mode applies. There the range cursors follow pseudocolor,
                // starting at 25 to 75 when they were hidden, or 0 to 0 when pseudocolor is off.
                if (mode_ != 11 && ! communicator_.isSystemTabSelected()) {
                    histogram_.setPrimaryMidpointCursorDisplayed(true);
                    histogram_.setPrimaryMidpointCursorEnabled(true);
                    histogram_.setPrimaryRangeCursorsDisplayed(true);
                    histogram_.setPrimaryRangeCursorsEnabled(true);
                } else {
                    isAutoThreshold_ = true;
                    if (!histogram_.isPrimaryRangeCursorsDisplayed() && histogram_.isPseudcolorEnabled()) {
                        histogram_.setAutoDefaultThreshold();
                        histogram_.setThreshold(25, 75);
                    } else if (!histogram_.isPseudcolorEnabled()) {
                        histogram_.setThreshold(0, 0);
                    }
                    histogram_.setPrimaryRangeCursorsEnabled(histogram_.isPseudcolorEnabled());
                    histogram_.setPrimaryRangeCursorsDisplayed(histogram_.isPseudcolorEnabled());
                    histogram_.setPrimaryMidpointCursorEnabled(false);
                    histogram_.setRangeTextFieldsEnabled(false);
                    histogram_.setPrimaryMidpointCursorDisplayed(false);
                }
            }
        } catch (NotGettableException e) {
        }
        // False unless an auto tool's range-used port was found.
        return (updatedHistogramThreshold);
    }

    /**
     * Shows the threshold range the tool actually used. The work is queued with invokeLater, so it
     * runs after the current configureHistogram call has finished, and reads isAutoThreshold_ as
     * it is then. A range sets both cursors, a real sets only max, and a list uses its first value
     * as max. An empty list changes nothing, and a missing port hides the cursors.
     */
    private void updateThresholdRangeUsed(final Tool1 tool, final String portName) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                PropertyReference propRef = tool.getProperty(portName);
                if (propRef != null) {
                    try {
                        Port1 port = (Port1) propRef.getProperty();
                        port.refresh(true);
                        if (port.getValue() instanceof VTRange1D) {
                            VTRange1D vtRange = (VTRange1D) port.getValue();
                            WTRange1D wtRange = (WTRange1D) vtRange.getAsWTBase();
                            histogram_.setPrimaryRangeCursorsDisplayed(true);
                            // Min is put at 0 before max is set, and the range's start is applied
                            // last.
                            histogram_.setThresholdMin(0);  // reset
                            histogram_.setThresholdMax(wtRange.getEnd());
                            histogram_.setThresholdMin(wtRange.getStart());
                            histogram_.setAutothresholdMode(isAutoThreshold_, true); // set range used mode
                        } else if (port.getValue() instanceof VTReal) {
                            VTReal vtReal = (VTReal) port.getValue();
                            WTReal wtReal = (WTReal) vtReal.getAsWTBase();
                            histogram_.setPrimaryRangeCursorsDisplayed(true);
                            histogram_.setThresholdMin(0);  // reset
                            histogram_.setThresholdMax(wtReal.getVal());
                            histogram_.setAutothresholdMode(isAutoThreshold_, true); // set range used mode
                        } else if (port.getValue() instanceof VTRealList) {
                            VTRealList vtRealList = (VTRealList) port.getValue();
                            WTRealList wtRealList = (WTRealList) vtRealList.getAsWTBase();
                            if (wtRealList != null && wtRealList.getList().length > 0) {
                                histogram_.setPrimaryRangeCursorsDisplayed(true);
                                histogram_.setThresholdMin(0);  // reset
                                double value[] = wtRealList.getList();
                                histogram_.setThresholdMax(value[0]);
                                histogram_.setAutothresholdMode(isAutoThreshold_, true); // set range used mode
                            }
                        }
                    } catch (NotGettableException e) {
                    }
                } else {
                    histogram_.setPrimaryRangeCursorsDisplayed(false);
                    histogram_.setPrimaryMidpointCursorDisplayed(false);
                    histogram_.setThreshold(0, 0);
                }
            }
        });
    }

    /**
     * Reacts to a tool port write only on design tab 0, outside a running reconfiguration, for the
     * selected tool, and while the threshold window is visible. A shown line profile is rebuilt
     * for any port; the histogram is reconfigured only for the tool's threshold ports.
     */
    private void handlePortWrittenEvent(Runnable1 tool, String portName) {
        if (vpm_.getSelectedTab() != 0) {
            return;
        }
        if (updatingHistogram_) {
            return; // Guard against re-entrant calls
        }
        if (tool != communicator_.getSelectedTool()) {
            return;
        }
        Threshold threshWindow = Threshold.getInstance();
        if (!threshWindow.isVisible()) {
            return;
        }

        if (threshWindow.getPanel() == lineProfile_) {
            getCurrentLineProfileValues();
            threshWindow.validate();
            threshWindow.repaint();
        } else if (isThresholdPort(tool, portName)) {
            // configureHistogram may itself write threshold ports; if such a write raises another
            // port-written event, this flag stops it from reconfiguring again.
            updatingHistogram_ = true;

            configureHistogram();

            updatingHistogram_ = false;

            threshWindow.validate();
            threshWindow.repaint();
        }
    }

    /**
     * True only for a Tool1 whose threshold item lists the port name among all its threshold
     * ports.
     */
    private boolean isThresholdPort(Runnable1 runnable, String portName) {
        if (!(runnable instanceof Tool1)) {
            return (false);
        }
        Tool1 tool = (Tool1) runnable;
        ToolThresholdPorts.ThresholdItem threshItem = toolThresholdPorts_.getToolThresholdItem(tool.getType());
        if (null == threshItem) {
            return (false);
        }

        return (threshItem.getAllPortNames().contains(portName));
    }

    private void updateTabColors() {
        int selected = getSelectedIndex();
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            // Selected tab uses the look-and-feel control color and every other tab the shared
            // unselected color.
            setBackgroundAt(i, i == selected ? UIManager.getColor("control") : VPM.unselectedTabColor_);
        }
    }

    /**
     * With the face-lift UI, only the info tab hides the display view and every other tab shows
     * it; without it, tabs are recolored instead.
     */
    public void stateChanged(ChangeEvent e) {
        if (ConsoleUtils.getInstance().isFaceLiftOn()) {
            int index = getSelectedIndex();
            if (index == TOOL_INFO_TAB) {
                vpm_.showDisplayView(false);
            } else {
                vpm_.showDisplayView(true);
            }
        } else {
            updateTabColors();
        }
    }

    /**
     * Computes which tabs may be enabled. Mode 13 and modes 2, 3 and 10 disable all four, except
     * that mode 2 allows tabs for a system object when the device grants locking privileges.
     * Vision system setups, and password-protected vision program setups, also disable the
     * properties and patch tabs.
     */
    private final void setTabEnableStates() {
        // Returns while the tabs are removed, as during a rebuild, since setEnabledAt needs
        // existing tabs.
        if (getTabCount() < 1) {
            return;
        }

        boolean enable = false;
        if (mode_ != 13) {
            if (mode_ != 2 && mode_ != 3 && mode_ != 10) {
                enable = true;
            } else if (mode_ == 2 && setupPanel_.getToolInstance() instanceof SystemObject) {
                VisionDevice1 visionDevice = communicator_.getVisionDevice();
                if (visionDevice.hasLockingPrivileges()) {
                    enable = true;
                }
            }
        }

        if (enable) {
            Runnable1 toolInst = setupPanel_.getToolInstance();

            setEnabledAt(TOOL_SETUP_TAB, setupPanel_.isEnabled());
            setEnabledAt(PROPS_TAB, true);
            // The patch tab needs a tool instance behind the setup panel; the setup and info tabs
            // follow their panels' enabled state.
            setEnabledAt(PATCH_BROWSER_TAB, toolInst != null);
            setEnabledAt(TOOL_INFO_TAB, infoPanel_.isEnabled());

            // Set tab states based on the mode.

            if (mode_ == 11) {
                if (toolInst instanceof FileCameraSystemObject) {
                    setEnabledAt(PROPS_TAB, false);
                    setEnabledAt(PATCH_BROWSER_TAB, false);
                } else if (toolInst instanceof CameraSystemObject) {
                    setEnabledAt(PATCH_BROWSER_TAB, false);
                }
            }

            if (setupPanel_ instanceof VisionSystemSetup.VisionSystemSetupPanel) {
                setEnabledAt(PROPS_TAB, false);
                setEnabledAt(PATCH_BROWSER_TAB, false);
            } else if (setupPanel_ instanceof VisionProgramSetup.VisionProgramSetupPanel &&
                    vpm_.getTasksTabbedPane().passwordProtected_) {
                setEnabledAt(PROPS_TAB, false);
                setEnabledAt(PATCH_BROWSER_TAB, false);
            }
        } else {
            setEnabledAt(TOOL_SETUP_TAB, false);
            setEnabledAt(PROPS_TAB, false);
            setEnabledAt(TOOL_INFO_TAB, false);
            setEnabledAt(PATCH_BROWSER_TAB, false);
        }
    }

    /**
     * Used when a patching mode begins, so the user cannot change tabs until the matching end
     * event recomputes the tab states.
     */
    private void disableAllTabs() {
        int tabCount = getTabCount();
        for (int i = 0; i < tabCount; i++) {
            setEnabledAt(i, false);
        }
    }

    /**
     * Removing and re-adding the scroll pane makes the layout recompute its size.
     */
    void recalcScrollPane() {
        // Re-adding the scroll pane forces it to be laid out again.
        propPane_.remove(propScrollPane_);
        propPane_.add(propScrollPane_, BorderLayout.CENTER);
    }

    /**
     * Re-enables or locks the setup and info tabs according to mode and locking privileges. When
     * enabled, it reselects the preferred tab for the tree's lead selection and, in mode 0,
     * re-enters the setup. When locked, it moves off the setup and info tabs without changing the
     * user's preferred tab.
     */
    private void refreshToolSetup() {
        refreshingSetup_ = true;
        VisionDevice1 visionDevice = communicator_.getVisionDevice();
        boolean enable = false;
        // Mode 13, or no vision device, always counts as enabled; other modes need locking
        // privileges, and modes 2, 3 and 10 qualify only in mode 2 for a system object.
        if (mode_ != 13 && visionDevice != null) {
            if (mode_ != 2 && mode_ != 3 && mode_ != 10) {
                enable = visionDevice.hasLockingPrivileges();
            } else if (mode_ == 2 && setupPanel_.getToolInstance() instanceof SystemObject) {
                enable = visionDevice.hasLockingPrivileges();
            }
        } else {
            enable = true;
        }

        if (enable) {
            if (getTabCount() > 0) {
                setEnabledAt(TOOL_SETUP_TAB, setupPanel_.isEnabled());
                setEnabledAt(TOOL_INFO_TAB, infoPanel_.isEnabled());

                Element element = null;
                if (communicator_.isSystemTabSelected()) {
                    element = communicator_.getSystemTreeLeadSelection();
                } else {
                    element = communicator_.getTaskTreeLeadSelection();
                }
                if (element != null) {
                    selectPreferredTab(element, false);

                    // Setup is re-entered only on the setup tab in mode 0, and not when the
                    // previous mode was 3 or 10.
                    if (getSelectedIndex() == TOOL_SETUP_TAB && mode_ == 0 &&
                            communicator_.getPreviousMode() != 3 &&
                            communicator_.getPreviousMode() != 10) {
                        // Re-enter the tool setup with the current tool.
                        toolSetups_.enterToolSetup();

                        // Setup panels other than system, vision system and no-connection panels
                        // get the splitter position saved in user preferences.
                        if ((null != toolSetups_.getSetupPanel()) &&
                                !(toolSetups_.getSetupPanel() instanceof VisionSystemSetup.VisionSystemSetupPanel) &&
                                !(toolSetups_.getSetupPanel() instanceof SystemSetup.SystemSetupPanel) &&
                                !(toolSetups_.getSetupPanel() instanceof NoConnectionSetup.NoConnectionSetupPanel)) {
                            toolSetups_.getSetupPanel().setSplitterDividerLocation(
                                vpm_.getUserPreferences().getToolSetupSplitterLocation());
                        }
                        Runnable1 inst = setupPanel_.getToolInstance();
                        if (inst != null) {
                            // System objects are exited and re-entered with the controller and
                            // device; vision programs are simply entered.
                            if (inst instanceof SystemObject) {
                                setupPanel_.exitPanel();
                                setupPanel_.enterPanel(vpm_.getController(),
                                                        vpm_.getCurrentDeviceDescription());
                            } else if (inst instanceof VisionProgram1) {
                                setupPanel_.enterPanel();
                            } else {
                                // Use current tool execution state if possible
                                String taskName = inst.getTask().getFullName();
                                // The tool path is the task's full name, a dot and the tool name,
                                // for example "Inspect.Edge1"; -1 from the summary panel means no
                                // stored state, so the panel keeps its own.
                                String toolPath = taskName + "." + inst.getName();
                                int toolExecutedState = communicator_.getSummaryPanel().getToolState(
                                        toolPath);
                                if (toolExecutedState != -1) {
                                    setupPanel_.setToolExecutionState(toolExecutedState);
                                }

                                setupPanel_.enterPanel();
                            }
                        }
                    }
                }
            }
        } else {
            int index = getSelectedIndex();

            // Move off the tool setup and info tabs before they are disabled.
            if (index == TOOL_SETUP_TAB || index == TOOL_INFO_TAB) {
                // goingUnlocked_ keeps this forced move from replacing preferredTabIndex_.
                goingUnlocked_ = true;
                setSelectedIndex(PROPS_TAB);
                goingUnlocked_ = false;
            }

            setEnabledAt(PROPS_TAB, true);

            // A vision system setup stays reachable on the setup tab even when locked, and its
            // properties tab is disabled.
            if (setupPanel_ instanceof VisionSystemSetup.VisionSystemSetupPanel) {
                setEnabledAt(TOOL_SETUP_TAB, true);
                setEnabledAt(PROPS_TAB, false);
                setSelectedIndex(TOOL_SETUP_TAB);
            } else {
                setEnabledAt(TOOL_SETUP_TAB, false);
                setEnabledAt(TOOL_INFO_TAB, false);
            }
        }

        refreshingSetup_ = false;
    }

    void showROIEditorTooltips(boolean show) {
        setupPanel_.showROIEditorTooltips(show);
    }

    void exitCurrentSetup() {
        toolSetups_.exitToolSetup();
    }
    
    /**
     * Does nothing when the setup panel has no tool instance.
     */
    void refreshToolSetupProps() {
        // Refresh the tool's ports and the values shown in its setup panel.
        Runnable1 inst = setupPanel_.getToolInstance();
        if (null != inst) {
           inst.refreshRunnableAndPorts();
           setupPanel_.updateImageValues();
        }
    }
    
    /**
     * Tells the setup panel the image changed, passing the tool's stored execution state, or 0
     * when none is stored. Only outside modes 2, 3 and 10, on the setup tab, and for a tool rather
     * than a system object or vision program.
     */
    void checkForChangedImage() {
        int index = getSelectedIndex();
        if (mode_ != 2 && mode_ != 3 &&
                mode_ != 10 && index == TOOL_SETUP_TAB) {
            Runnable1 inst = setupPanel_.getToolInstance();
            if (inst != null && !(inst instanceof SystemObject) && !(inst instanceof VisionProgram1)) {
                // Only set the execution state if it is available
                String taskName = inst.getTask().getFullName();
                communicator_.getSummaryPanel();
                String fullToolPath = SummaryPanel.getToolLogicLevelPort(inst.getName(),
                        taskName, inst.getReference());
                // Drops everything up to and including the first dot; for example "A.B.C" becomes
                // "B.C".
                fullToolPath = fullToolPath.substring(fullToolPath.indexOf(".") + 1);
                int toolExecutedState = communicator_.getSummaryPanel().getToolState(fullToolPath);
                if (toolExecutedState != -1) {
                    setupPanel_.imageChanged(toolExecutedState);
                } else {
                    setupPanel_.imageChanged(0);
                }
            }
        }
    }

    /**
     * During fireStateChanged's exit phase this still holds the tab being left, since listeners
     * run from super.fireStateChanged before currentTabIndex_ is updated.
     */
    int getPreviousIndex() {
        return currentTabIndex_;
    }

    /**
     * Replaces JTabbedPane's notification with an exit phase for currentTabIndex_ and an enter
     * phase for the newly selected tab. Listeners are notified inside the exit phase, while the
     * old index is still current. The pointer shows a wait cursor throughout and is restored in
     * finally, unless it was already the wait cursor.
     */
    @Override
    protected void fireStateChanged() {
        // Ignore tab changes while the tabs are being rebuilt or torn down.

        if (disableFireStateChanged_) {
            return;
        }

        Cursor currCursor = getCursor();

        if (currCursor.getType() != Cursor.WAIT_CURSOR) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        try {
            // Leave the current tab

            switch (currentTabIndex_) {
                case TOOL_SETUP_TAB: {
                    super.fireStateChanged();

                    boolean exitSetup = false;
                    // The setup is exited outside modes 2, 3 and 10, or in mode 2 when the device
                    // is unlocked or locked by this client. A setup already exited by
                    // updateAssistantTabs is not exited twice.
                    if (mode_ != 2 && mode_ != 3 && mode_ != 10) {
                        exitSetup = true;
                    } else if (mode_ == 2 && communicator_.getVisionDevice() != null &&
                            (communicator_.getVisionDevice().isLockedByUs() ||
                             !communicator_.getVisionDevice().isLocked())) {
                        exitSetup = true;
                    }

                    if (exitSetup && !exitedToolSetupDuringUpdate_) {
                        setupPanel_.exitPanel();
                    }

                    // Each tab's content is detached when left and attached again on entry.
                    setupPane_.remove(setupPanel_);

                    break;
                }

                case PROPS_TAB:
                    super.fireStateChanged();

                    propPane_.remove(propScrollPane_);

                    break;

                case PATCH_BROWSER_TAB:
                    // When the non-setup editor's view mode value is 2, the 3D viewer switches to
                    // its mockup image before the patch tab is left; entering the patch tab
                    // switches it back.
                    if(detailComponent_ != null && detailComponent_.getNonSetupROIEditor() != null &&
                            detailComponent_.getNonSetupROIEditor().getImageViewMode().getValue() == 2) {
                        detailComponent_.getNonSetupROIEditor().getViewer3D().setRenderMockupImage(true);
                    }
                    super.fireStateChanged();
                    break;

                case TOOL_INFO_TAB:
                    super.fireStateChanged();
                    infoPanel_.exitPanel();
                    infoPane_.remove(infoScrollPane_);

                    break;
            }

            currentTabIndex_ = getSelectedIndex();

            // Forced moves made while goingUnlocked_ is set do not become the user's preferred
            // tab.
            if (!goingUnlocked_) {
                preferredTabIndex_ = currentTabIndex_;
            }

            // Enter the new tab

            switch (currentTabIndex_) {
                case TOOL_SETUP_TAB:
                    //Set the pseudocolor for the setup panel
                    setupPanel_.setPseudocolor(vpm_.getUserPreferences().getThresholdPseudoColor());
                    // During selectPreferredTab the caller enters the setup itself, so only
                    // attachment and ROI editor hookup happen here.
                    if (!selectingPreferredTab_) {
                        // Before entering the tool setup, if a tool is selected, update what
                        // the current Execution State is for the tool
                        Runnable1 inst = setupPanel_.getToolInstance();
                        if (inst != null && !(inst instanceof SystemObject) &&
                            !(inst instanceof VisionProgram1)) {
                            String taskName = inst.getTask().getFullName();
                            String toolPath = taskName + "." + inst.getName();
                            int toolExecutedState = communicator_.getSummaryPanel().getToolState(
                                    toolPath);
                            if (toolExecutedState != -1) {
                                setupPanel_.setToolExecutionState(toolExecutedState);
                            }
                        }

                        if (inst instanceof SystemObject) {
                            setupPanel_.enterPanel(vpm_.getController(),
                                                    vpm_.getCurrentDeviceDescription());
                        } else {
                            setupPanel_.enterPanel();
                        }
                    }
                    setupPane_.add(setupPanel_, BorderLayout.CENTER);
                    setupPanel_.setPreferredSize(setupPanel_.getPanelPreferredSize());

                    // The setup panel's ROI editor becomes the setup editor, and the threshold
                    // window is refreshed for it with tool thresholds reloaded.
                    detailComponent_.setSetupROIEditor(setupPanel_.getROIEditor());
                    detailComponent_.updateThresholdViewerAndMenu(setupPanel_.getROIEditor());
                    updateThresholdWindowContents(setupPanel_.getROIEditor(), true, true);
                    break;

                case PROPS_TAB:
                    // Deferred so it happens after the screen has been updated.

                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            // Make sure model is updated before we display the table.
                            communicator_.updatePropertyTableModel(false);
                            propPane_.add(propScrollPane_, BorderLayout.CENTER);

                            if (!selectingPreferredTab_) {
                                // Briefly change the row selection and update all rows so the
                                // table shows current values.
                                Communicator.PropertyListSelectionModel selModel =
                                    communicator_.getPropertyListSelectionModel();
    
                                // Saves the lead row, selects row 0, marks every row updated and
                                // then restores the lead row, so every cell is redrawn with
                                // current values.
                                int index = selModel.getLeadSelectionIndex();
                                selModel.setSelectionInterval(0, 0);
    
                                PropertyTableModel ptModel = communicator_.getPropertyTableModel();
                                ptModel.fireTableRowsUpdated(0, Integer.MAX_VALUE);
                                selModel.setSelectionInterval(index, index);
                            }

                            detailComponent_.updateThresholdViewerAndMenu();
                            updateThresholdWindowContents(detailComponent_.getNonSetupROIEditor(), true, false);

                            // For a 3D image the non-setup editor is made visible, its 3D viewer
                            // refreshed when shown, and all ROIs updated.
                            if (detailComponent_.getNonSetupROIEditor() != null &&
                                    detailComponent_.getNonSetupROIEditor().getImage() != null &&
                                    detailComponent_.getNonSetupROIEditor().getImage().is3DImage()) {
                                detailComponent_.getNonSetupROIEditor().setVisible(true);
                                if (detailComponent_.getROIEditor().is3DViewVisible()) {
                                    detailComponent_.getNonSetupROIEditor().refresh3DViewer(
                                            detailComponent_.getNonSetupROIEditor().getImage(), true);
                                }
                                detailComponent_.updateAllROIs();
                            }

                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    PropertiesTabbedPane.this.recalcScrollPane();
                                    PropertiesTabbedPane.this.repaint();
                                }
                            });
                        }
                    });
                    break;

                case PATCH_BROWSER_TAB:
                    try {
                        // The wait display is shown while the summary is rebuilt, first for the
                        // selected program and then for the selected tree elements, and hidden in
                        // finally.
                        vpm_.showWaitDisplay(true);
                        VisionProgram1 program = communicator_.getSelectedVisionProgram();
                        updatePatchBrowser(program);
                        Communicator.TaskTreeSelectionModel selModel = null;
                        if (communicator_.isSystemTabSelected()) {
                            selModel = communicator_.getSystemTreeSelectionModel();
                        } else {
                            selModel = communicator_.getTaskTreeSelectionModel();
                        }
                        Element[] elements = selModel.getSelectedElements();
                        updatePatchBrowser(elements);
                        updateThresholdWindowContents(detailComponent_.getNonSetupROIEditor(), true, false);
                        detailComponent_.updateAllROIs();

                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                if (detailComponent_.getNonSetupROIEditor() != null &&
                                        detailComponent_.getNonSetupROIEditor().getImage() != null &&
                                        detailComponent_.getNonSetupROIEditor().getImage().is3DImage()) {
                                    detailComponent_.getNonSetupROIEditor().getViewer3D().setRenderMockupImage(
                                            false);
                                    repaint();
                                }
                            }
                        });
                    } finally {
                        vpm_.showWaitDisplay(false);
                    }

                    break;

                case TOOL_INFO_TAB:
                    infoPanel_.enterPanel();
                    infoPane_.add(infoScrollPane_, BorderLayout.CENTER);

                    break;
            }
        } finally {
            if (currCursor.getType() != Cursor.WAIT_CURSOR) {
                setCursor(currCursor);
            }
        }
    }

    /**
     * The listener to respond to events coming from the tool setup panel.
     */
    private class ToolSetupEventListener_ implements SetupListener {

        /**
         * Back reference to the pane, used when installing the patch selection listener.
         */
        PropertiesTabbedPane propertiesTabbedPane_;

        /**
         * Simple constructor holds on to an instance of an outer class.
         */
        ToolSetupEventListener_(PropertiesTabbedPane propertiesTabbedPane) {
            propertiesTabbedPane_ = propertiesTabbedPane;
        }

        /**
         * Handles setup panel events only when this VPM's camera tab is on top. Begin events
         * install a patch listener and disable every tab; end events remove it, re-enable the tabs
         * and, unless this pane sent them, fire the global end notification. Other events forward
         * edits, live-image changes and ROI editor changes.
         */
        public void eventOccurred(SetupEvent event) {
            if (!vpm_.isMyCameraTabOnTop()) {
                return;
            }

            switch (event.getType()) {
                case 0: {
                    String patchPropName = (String) event.getData();
                    ValueType patchPropType = (ValueType) event.getExtraData();
                    // The table model is refreshed before the property is looked up by name; an
                    // unknown name gives a null property, and completeLink then skips setting its
                    // source.
                    communicator_.updatePropertyTableModel(true);
                    PropertyTableModel ptm = communicator_.getPropertyTableModel();
                    int index = ptm.indexOf(patchPropName);
                    Property tableProperty = index >= 0 ? ptm.getProperty(index) : null;

                    // Only tree nodes of the patched port's value type can be chosen, in both the
                    // task and the system patching models.
                    ValueType[] allowedTypes = {patchPropType};
                    Communicator.PatchingTaskTreeSelectionModel selectionModel =
                        communicator_.getPatchingTaskTreeSelectionModel();
                    selectionModel.clearSelection();
                    selectionModel.setAllowedTypes(allowedTypes);
                    // The event source must implement IPatchMode; completeLink hands the chosen
                    // port to that panel instead of setting it on the property.
                    propertiesTabbedPane_.currPatchSelListener_ = new PatchSelectionListener_(tableProperty,
                            (IPatchMode) event.getSource());
                    selectionModel.addTreeSelectionListener(propertiesTabbedPane_.currPatchSelListener_);

                    selectionModel = communicator_.getPatchingSystemTreeSelectionModel();
                    selectionModel.clearSelection();
                    selectionModel.setAllowedTypes(allowedTypes);
                    selectionModel.addTreeSelectionListener(propertiesTabbedPane_.currPatchSelListener_);
                    disableAllTabs();

                    Notifier.get().fireNotification(VPMNotificationEvent.BEGIN_PATCHING_MODE, this);

                    break;
                }

                case 1: {
                    Communicator.PatchingTaskTreeSelectionModel selectionModel1 =
                        communicator_.getPatchingTaskTreeSelectionModel();
                    Communicator.PatchingTaskTreeSelectionModel selectionModel2 =
                        communicator_.getPatchingSystemTreeSelectionModel();

                    if (currPatchSelListener_ != null) {
                        selectionModel1.removeTreeSelectionListener(currPatchSelListener_);
                        selectionModel2.removeTreeSelectionListener(currPatchSelListener_);
                        currPatchSelListener_ = null;
                    }

                    setTabEnableStates();

                    // A task setup end also announces a changed task setup option.
                    if (event.getSource() instanceof TaskSetup.TaskSetupPanel) {
                        Notifier.get().fireNotification(VPMNotificationEvent.TASK_SETUP_OPTION_CHANGED, this);
                    }
                    // Skipped when this pane sent the end event, so the end handling in
                    // notification() is not run again.
                    if (!(event.getSource() instanceof PropertiesTabbedPane)) {
                        Notifier.get().fireNotification(VPMNotificationEvent.END_PATCHING_MODE, this);
                    }
                    break;
                }

                case 2:
                    setTabEnableStates();
                    Notifier.get().fireNotification(VPMNotificationEvent.SETUP_EDITING_OCCURED, this, event.getSource());
                    break;

                case 4:
                    if ((null != toolSetups_.getSetupPanel()) &&
                            !(toolSetups_.getSetupPanel() instanceof VisionSystemSetup.VisionSystemSetupPanel) &&
                            !(toolSetups_.getSetupPanel() instanceof SystemSetup.SystemSetupPanel) &&
                            !(toolSetups_.getSetupPanel() instanceof NoConnectionSetup.NoConnectionSetupPanel)) {
                        // Only a positive divider location is saved.
                        int loc = toolSetups_.getSetupPanel().getSplitterDividerLocation();
                        if (loc > 0) {
                            vpm_.getUserPreferences().setToolSetupSplitterLocation(loc);
                        }
                    }
                    break;

                case 7:
                    Notifier.get().fireNotification(VPMNotificationEvent.STARTING_LIVE_IMAGES, this);
                    break;

                case 8:
                    Notifier.get().fireNotification(VPMNotificationEvent.ENDING_LIVE_IMAGES, this);
                    break;

                case 9:
                    Notifier.get().fireNotification(VPMNotificationEvent.SETUP_EDITING_OCCURED, this, event.getData());
                    if (Floatable.getInstance().isVisible()) {
                        Floatable.getInstance().setTitle(event.getData() + " " +
                                                Localizer.getString("Tool_Setup_Setup"));
                    }
                    // Edits in the setup can change the selected ROI, so the visible threshold
                    // window is refreshed without reloading tool thresholds.
                    updateThresholdWindowContents(detailComponent_.getActiveROIEditor(),
                                                  false, null != detailComponent_.getSetupROIEditor());
                    break;

                case 12:
                    updateThresholdWindowContents(detailComponent_.getActiveROIEditor(),
                                                      false, null != detailComponent_.getSetupROIEditor());
                    break;

                case 13:
                    if (detailComponent_.getSetupROIEditor() != null) {
                        updateThresholdWindowContents(detailComponent_.getSetupROIEditor(), false, true);
                    }
                    break;

                case 14:
                    // A new setup ROI editor is adopted only while the setup tab is showing, and
                    // then the threshold window reloads the tool's thresholds.
                    if (getSelectedIndex() == TOOL_SETUP_TAB && event.getData() instanceof ROIEditor) {
                        detailComponent_.setSetupROIEditor((ROIEditor) event.getData());
                        updateThresholdWindowContents((ROIEditor) event.getData(), true, true);
                    }
                    break;

                case 15:
                    Notifier.get().fireNotification(VPMNotificationEvent.SETUP_EDITING_OCCURED, this, event.getData());
                    break;

                case 18: {
                    String patchPropName = (String) event.getData();
                    communicator_.updatePropertyTableModel(true);
                    PropertyTableModel ptm = communicator_.getPropertyTableModel();
                    int index = ptm.indexOf(patchPropName);
                    // An unknown property name starts no patching mode and leaves the tabs
                    // enabled.
                    if (index >= 0) {
                        Property property = ptm.getProperty(index);
                        Communicator.ResetableToolTaskTreeSelectionModel model =
                            communicator_.getResetableToolTaskTreeSelectionModel();
                        model.clearSelection();
                        currPatchSelListener_ = new PatchSelectionListener_(property);
                        model.addTreeSelectionListener(currPatchSelListener_);
                        disableAllTabs();
                        Notifier.get().fireNotification(VPMNotificationEvent.BEGIN_RESETABLE_TOOL_PATCHING_MODE, this);
                    }
                    break;
                }

                case 19: {
                    Communicator.ResetableToolTaskTreeSelectionModel model2 =
                        communicator_.getResetableToolTaskTreeSelectionModel();
                    if (currPatchSelListener_ != null) {
                        model2.removeTreeSelectionListener(currPatchSelListener_);
                        currPatchSelListener_ = null;
                    }
                    setTabEnableStates();
                    if (!(event.getSource() instanceof PropertiesTabbedPane)) {
                        Notifier.get().fireNotification(VPMNotificationEvent.END_RESETABLE_TOOL_PATCHING_MODE, this);
                    }
                    break;
                }

                case 20:
                case 23:
                case 26: {
                    // Types 20, 23 and 26 remove a resetable, loadable-data or execute-method
                    // patch from the named property after announcing the edit.
                    setTabEnableStates();
                    Notifier.get().fireNotification(VPMNotificationEvent.SETUP_EDITING_OCCURED, this,
                        event.getSource());
                    String propertyName = (String) event.getData();
                    communicator_.updatePropertyTableModel(true);
                    PropertyTableModel ptm = communicator_.getPropertyTableModel();
                    int index = ptm.indexOf(propertyName);
                    if (index >= 0) {
                        Property property = ptm.getProperty(index);

                        switch (event.getType()) {
                            case 20:
                                property.setResetableToolPatchSource(null);
                                break;

                            case 23:
                                property.setLoadableDataToolPatchSource(null);
                                break;

                            case 26:
                                property.setExecuteMethodPatch(null);
                                break;
                        }
                    }

                    break;
                }

                case 21: {
                    String patchPropName = (String) event.getData();
                    communicator_.updatePropertyTableModel(true);
                    PropertyTableModel ptm = communicator_.getPropertyTableModel();
                    int index = ptm.indexOf(patchPropName);
                    if (index >= 0) {
                        Property property = ptm.getProperty(index);
                        Communicator.LoadableDataToolTaskTreeSelectionModel model3 =
                            communicator_.getLoadableDataToolTaskTreeSelectionModel();
                        model3.clearSelection();
                        currPatchSelListener_ = new PatchSelectionListener_(property);
                        model3.addTreeSelectionListener(currPatchSelListener_);
                        disableAllTabs();
                        Notifier.get().fireNotification(VPMNotificationEvent.BEGIN_LOADABLE_DATA_TOOL_PATCHING_MODE, this);
                    }
                    break;
                }

                case 22: {
                    Communicator.LoadableDataToolTaskTreeSelectionModel model3 =
                        communicator_.getLoadableDataToolTaskTreeSelectionModel();
                    if (currPatchSelListener_ != null) {
                        model3.removeTreeSelectionListener(currPatchSelListener_);
                        currPatchSelListener_ = null;
                    }
                    setTabEnableStates();
                    if (!(event.getSource() instanceof PropertiesTabbedPane)) {
                        Notifier.get().fireNotification(VPMNotificationEvent.END_LOADABLE_DATA_TOOL_PATCHING_MODE, this);
                    }
                    break;
                }

                case 24: {
                    String patchPropName = (String) event.getData();
                    communicator_.updatePropertyTableModel(true);
                    PropertyTableModel ptm = communicator_.getPropertyTableModel();
                    int index = ptm.indexOf(patchPropName);
                    if (index >= 0) {
                        Property property = ptm.getProperty(index);
                        Communicator.ExecuteMethodTaskTreeSelectionModel model4 =
                            communicator_.getExecuteMethodTaskTreeSelectionModel();
                        model4.clearSelection();
                        currPatchSelListener_ = new PatchSelectionListener_(property);
                        model4.addTreeSelectionListener(currPatchSelListener_);
                        disableAllTabs();
                        Notifier.get().fireNotification(VPMNotificationEvent.BEGIN_EXECUTE_METHOD_PATCHING_MODE, this);
                    }
                    break;
                }

                case 25: {
                    Communicator.ExecuteMethodTaskTreeSelectionModel model4 =
                        communicator_.getExecuteMethodTaskTreeSelectionModel();
                    if (currPatchSelListener_ != null) {
                        model4.removeTreeSelectionListener(currPatchSelListener_);
                        currPatchSelListener_ = null;
                    }
                    setTabEnableStates();
                    if (!(event.getSource() instanceof PropertiesTabbedPane)) {
                        Notifier.get().fireNotification(VPMNotificationEvent.END_EXECUTE_METHOD_PATCHING_MODE, this);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Does nothing for a null program; otherwise passes its file name and program name to the
     * summary panel.
     */
    private void updatePatchBrowser(VisionProgram1 program) {
        if (program != null) {
            String programName = program.getName();
            String fileName = program.getFileName().get();
            patchBrowserComponent_.update(fileName, programName);
        }
    }

    /**
     * This method will update the patch browser panel for the selected
     * elements.
     */
    private void updatePatchBrowser(Element[] allSelectedElements) {
        if (allSelectedElements == null || allSelectedElements.length == 0) {
            patchBrowserComponent_.update(2, (Element) null);
        } else if (allSelectedElements.length == 1) {
            Element element = allSelectedElements[0];
            if (element instanceof Task1) {
                patchBrowserComponent_.update(1, element);
            } else if (element instanceof Tool1) {
                patchBrowserComponent_.update(2, element);
            } else if (element instanceof SystemObject) {
                patchBrowserComponent_.update(2, element);
            } else if (element instanceof VisionProgram1) {
                patchBrowserComponent_.update(0, element);
            } else {
                patchBrowserComponent_.update(2, (Element) null);
            }
        } else if (allSelectedElements.length > 1) {
            // A selected task takes precedence; otherwise summarize the selected tools.
            Vector<Element> temp = new Vector<Element>();
            Element taskElement = null;
            for (int i = 0; i < allSelectedElements.length; i++) {
                if (allSelectedElements[i] instanceof Tool1) {
                    temp.add(allSelectedElements[i]);
                } else if (allSelectedElements[i] instanceof Task1) {
                    taskElement = allSelectedElements[i];
                }
            }

            Element[] elements = new Element[temp.size()];
            elements = temp.toArray(elements);

            if (taskElement != null) {
                patchBrowserComponent_.update(1, taskElement);
            } else if (elements.length > 0) {
                patchBrowserComponent_.update(3, elements);
            }
        }
    }

    /**
     * Reacts to tree selection only in modes 0, 2, 3, 10 and 11. A changed lead element, or any
     * selection event in mode 11, fires setup notification 17 and rebuilds the tabs; losing the
     * lead selection rebuilds them empty. The frame shows a wait cursor meanwhile.
     */
    private class TaskTreeSelectionListener_ implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent event) {
            switch (mode_) {
                case 0:
                case 2:
                case 3:
                case 10:
                case 11:
                    SetupNotifier sn = vpm_.getToolSetupSupport().getNotifier();
                    Cursor currCursor = VpmFrame.getVpmFrame().getCursor();

                    if (currCursor.getType() != Cursor.WAIT_CURSOR) {
                        VpmFrame.getVpmFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    }

                    try {
                        TreePath newPath = event.getNewLeadSelectionPath();
                        if (newPath != null) {
                            TaskTreeModel.Node newNode =
                                (TaskTreeModel.Node) newPath.getLastPathComponent();
                            ElementReference newRef = newNode.getReference();
                            TreePath oldPath = event.getOldLeadSelectionPath();
                            if (oldPath != null) {
                                TaskTreeModel.Node oldNode =
                                    (TaskTreeModel.Node) oldPath.getLastPathComponent();
                                ElementReference oldRef = oldNode.getReference();
                                // References are compared by identity, so reselecting the same
                                // node outside mode 11 does not rebuild the tabs.
                                if (newRef != oldRef || mode_ == 11) {
                                    sn.fireNotification(17, this, null, null);
                                    updateAssistantTabs(newRef.getElement());
                                }
                            } else {
                                sn.fireNotification(17, this, null, null);
                                updateAssistantTabs(newRef.getElement());
                            }
                        } else { // Nothing selected
                            updateAssistantTabs(null);
                        }
                    } finally {
                        if (currCursor.getType() != Cursor.WAIT_CURSOR) {
                            VpmFrame.getVpmFrame().setCursor(currCursor);
                        }
                    }

                    // Refresh the floatable window if it is currently visible.
                    if (Floatable.getInstance().isVisible()) {
                        switch (getSelectedIndex()) {
                            case PROPS_TAB:
                                // Properties Tab
                                detailComponent_.floatTopComponent(Localizer.getString("Properties"));
                                break;
                            case PATCH_BROWSER_TAB:
                                // Patch Summary Tab
                                detailComponent_.floatTopComponent(Localizer.getString("Binding_Summary"));
                                break;
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Picks the tab to show after a rebuild or refresh, while keeping preferredTabIndex_ as the
     * user's last choice. A newly added tool with a setup shows the setup tab, or the properties
     * tab for minimal setups. Otherwise the preferred tab is checked against locking privileges,
     * setup availability, enabled state and mode, with fallbacks to the setup or properties tab.
     */
    private void selectPreferredTab(Element element, boolean addedToolWithSetup) {
        selectingPreferredTab_ = true;
        boolean preferredOK = true;
        boolean preferredReset = false;
        // Select the one we prefer to have or one that works with the current
        // mode. Generally the prefered tab stays the same.

        if (addedToolWithSetup) {
            // If we added a tool with a setup, we want that tool's setup selected.
            int savePreferredTabIndex = preferredTabIndex_;

            // A minimal setup shows the properties instead.
            if (setupPanel_ instanceof MinimalSetup.MinimalSetupPanel) {
                setSelectedIndex(PROPS_TAB); // re-entrant call
            } else {
                setSelectedIndex(TOOL_SETUP_TAB);
            }
            // Forced selections re-attach the property scroll pane at once, since leaving the
            // properties tab may have detached it.
            propPane_.add(propScrollPane_, BorderLayout.CENTER);

            // Restore the last user picked state
            preferredTabIndex_ = savePreferredTabIndex;
        } else {
            ElementReference ref = element != null ? element.getReference() : null;

            // Unwrap TaskTreeModel.VisionProgramTreeElementReference so that we are always working with
            // familiar tree hierarchy element reference types
            if (ref instanceof TaskTreeModel.VisionProgramTreeElementReference_) {
                // Vision program tree references are unwrapped so createSetup gets the same
                // reference types as other tree nodes.
                ref = ((TaskTreeModel.VisionProgramTreeElementReference_) ref).getRef();
            }

            // The setup tab is refused without locking privileges, except for a vision system
            // setup.
            if (preferredTabIndex_ == TOOL_SETUP_TAB && communicator_.getVisionDevice() != null &&
                    !communicator_.getVisionDevice().hasLockingPrivileges() &&
                    !(setupPanel_ instanceof VisionSystemSetup.VisionSystemSetupPanel)) {
                // Can't select the tool setup tab without locking privileges.
                preferredOK = false;
            } else if ((preferredTabIndex_ != TOOL_SETUP_TAB && preferredTabIndex_ != TOOL_INFO_TAB) ||
                    toolSetups_.createSetup(ref, false)) {
                if (preferredTabIndex_ == TOOL_INFO_TAB && !infoPanel_.isEnabled()) {
                    // Can't select the tab if it is not enabled
                    preferredOK = false;
                } else if (preferredTabIndex_ != TOOL_SETUP_TAB && isEnabledAt(TOOL_SETUP_TAB) && !refreshingSetup_ &&
                        ((this.setupPanel_ instanceof VisionSystemSetup.VisionSystemSetupPanel) ||
                         (element instanceof SystemObject))) {
                    preferredOK = false;
                    preferredReset = true;

                    // Select Tool Setup tab
                    int savePreferredTabIndex = preferredTabIndex_;
                    setSelectedIndex(TOOL_SETUP_TAB); // re-entering call! Sets preferredTabIndex_
                    propPane_.add(propScrollPane_, BorderLayout.CENTER);
                    // Restore prefered tab as user picked
                    preferredTabIndex_ = savePreferredTabIndex;
                } else if ((preferredTabIndex_ != TOOL_SETUP_TAB && preferredTabIndex_ != TOOL_INFO_TAB) ||
                        (mode_ != 2 && mode_ != 3 && mode_ != 10)) {
                    if (!isEnabledAt(preferredTabIndex_)) {
                        preferredOK = false;
                    }
                } else {
                    Runnable1 inst = setupPanel_.getToolInstance();

                    // In mode 2 without locking privileges, the vision device node may still show
                    // the setup tab.
                    if (mode_ == 2 &&
                            !communicator_.getVisionDevice().hasLockingPrivileges() &&
                            preferredTabIndex_ == TOOL_SETUP_TAB &&
                            element instanceof SystemTreeModel.VisionDeviceTreeElement) {
                        preferredOK = true;
                    } else if ((mode_ == 2 && !(inst instanceof SystemObject) &&
                                !(setupPanel_ instanceof NoConnectionSetup.NoConnectionSetupPanel) &&
                                !(element instanceof SystemTreeModel.VisionDeviceTreeElement)) ||
                            (!communicator_.getVisionDevice().hasLockingPrivileges() &&
                             !(inst instanceof SystemObject))) {
                        preferredOK = false;
                    }
                }
            } else {
                // No setup exists for the selection.
                preferredOK = false;
            }

            // A password-protected program always shows the setup tab, whatever else was decided.
            if (vpm_.getTasksTabbedPane().passwordProtected_) {
                // Keep the preferred tab index unchanged while selecting the Tool Setup tab.
                int savePreferredTabIndex = preferredTabIndex_;
                setSelectedIndex(TOOL_SETUP_TAB); // re-entering call! Sets preferredTabIndex_
                propPane_.add(propScrollPane_, BorderLayout.CENTER);
                // Restore prefered tab as user picked
                preferredTabIndex_ = savePreferredTabIndex;
            } else if (preferredOK) {
                setSelectedIndex(preferredTabIndex_);
            } else if (isEnabledAt(PROPS_TAB) && !preferredReset) {
                int savePreferredTabIndex = preferredTabIndex_;
                setSelectedIndex(PROPS_TAB); // re-entering call! Sets preferredTabIndex_
                propPane_.add(propScrollPane_, BorderLayout.CENTER);
                // Restore prefered tab as user picked
                preferredTabIndex_ = savePreferredTabIndex;
            }
        }

        selectingPreferredTab_ = false;
    }

    /**
     * Rebuilds the tabs for a new selection with tab-change handling switched off. It exits the
     * old setup, creates the new one, swaps in the new panels, re-adds the four tabs and reselects
     * the current index. It then enters or refreshes the setup, picks the preferred tab and enters
     * the current tab's panel directly.
     */
    final void updateAssistantTabs(Element element) {
        disableFireStateChanged_ = true; // Disable calls to stateChanged by this and exit routines
        // On the task tab in modes 3 and 10 the tools are switched at runtime, and exitToolSetup
        // and createSetup get that as an argument.
        boolean switchingToolsDuringRuntime = communicator_.isTaskTabSelected() &&
                (mode_ == 3 || mode_ == 10);
        toolSetups_.exitToolSetup(!switchingToolsDuringRuntime);

        // Tells fireStateChanged not to exit the setup again during this rebuild; cleared at the
        // end.
        exitedToolSetupDuringUpdate_ = true;

        // Rebuild the tabs.

        removeAll();

        ElementReference ref = element != null ? element.getReference() : null;

        // Unwrap TaskTreeModel.VisionProgramTreeElementReference_ so that we are always working with
        // familiar tree hierarchy element reference types
        if (ref instanceof TaskTreeModel.VisionProgramTreeElementReference_) {
            ref = ((TaskTreeModel.VisionProgramTreeElementReference_) ref).getRef();
        }

        // Create the setup assistant for the selected element.
        boolean setupAvailable = toolSetups_.createSetup(ref, true, switchingToolsDuringRuntime);

        setupPane_.remove(setupPanel_);
        setupPanel_ = toolSetups_.getSetupPanel();
        setupPane_.add(setupPanel_, BorderLayout.CENTER);

        // The old scroll pane still wraps the previous info panel, so a new one is built around
        // the new panel.
        infoPane_.remove(infoScrollPane_);
        infoPanel_ = toolSetups_.getInfoPanel();
        infoScrollPane_ = new JScrollPane(infoPanel_);
        infoScrollPane_.getViewport().setBackground(infoPanel_.getBackground());

        infoPane_.add(infoScrollPane_, BorderLayout.CENTER);
        addTab(setupPanel_.getName(), null, setupPane_);
        addTab(Localizer.getString("Properties_Tab"), null, propPane_);
        addTab(Localizer.getString("Patch_Summary_Tab"), null, patchBrowserComponent_);
        addTab(infoPanel_.getName(), null, infoPane_);

        Runnable1 toolInst = setupPanel_.getToolInstance();

        // Turn on tool setup tabs.

        boolean enableSetup = (mode_ != 2 && mode_ != 3 && mode_ != 10);

        if (toolInst instanceof SystemObject &&
            communicator_.getVisionDevice().hasLockingPrivileges()) {
            enableSetup = true;
        } else if (setupPanel_ instanceof VisionSystemSetup.VisionSystemSetupPanel ||
                   setupPanel_ instanceof NoConnectionSetup.NoConnectionSetupPanel ||
                   setupPanel_ instanceof TaskSetup.TaskSetupPanel) {
            enableSetup = true;
        }

        // Reselects the old index while handling is off, so no panel is exited or entered and
        // currentTabIndex_ stays unchanged.
        setSelectedIndex(currentTabIndex_);
        disableFireStateChanged_ = false;

        // Runs after handling is back on, so the tab states match the new panels.
        setTabEnableStates(); // tabs may have been disabled

        boolean addedSetupTool = false;

        if (setupAvailable && enableSetup) {
            toolSetups_.enterToolSetup();

            if ((null != toolSetups_.getSetupPanel()) &&
                    !(toolSetups_.getSetupPanel() instanceof VisionSystemSetup.VisionSystemSetupPanel) &&
                    !(toolSetups_.getSetupPanel() instanceof SystemSetup.SystemSetupPanel) &&
                    !(toolSetups_.getSetupPanel() instanceof NoConnectionSetup.NoConnectionSetupPanel)) {
                toolSetups_.getSetupPanel().setSplitterDividerLocation(
                        vpm_.getUserPreferences().getToolSetupSplitterLocation());
            }

            // The new tool's setup is told once that the tool was just created, and the flag is
            // consumed.
            if (toolWasAddedToTask_) {
                setupPanel_.toolCreated();
                toolWasAddedToTask_ = false;
                addedSetupTool = true;
            }
            Settings settings = Settings.getSettings();
            setupPanel_.showROIEditorTooltips(settings.getShowROIEditorToolTips());
            setupPanel_.setPseudocolor(vpm_.getUserPreferences().getThresholdPseudoColor());
        } else {
            // The flag is also cleared when the setup is not entered, so a later rebuild does not
            // treat another tool as new.
            toolWasAddedToTask_ = false;

            // Without an enterable setup, refreshToolSetup decides tab locking and the preferred
            // tab.
            refreshToolSetup();
        }

        // Remember whether the user stayed on the same tab.
        boolean stayedOnSameTab = false;
        // Compared before selectPreferredTab can move currentTabIndex_.
        if (preferredTabIndex_ == currentTabIndex_) {
            stayedOnSameTab = true;
        }

        selectPreferredTab(element, addedSetupTool);

        // The current tab is entered here because the earlier selection ran with handling off, and
        // selectPreferredTab suppresses the setup entry.
        if (setupAvailable && enableSetup) {
            if (currentTabIndex_ == TOOL_SETUP_TAB) {
                if (!(toolInst instanceof SystemObject) && !(toolInst instanceof VisionProgram1) &&
                    toolInst != null) {
                    // Use current tool execution state if possible
                    String taskName = toolInst.getTask().getFullName();
                    String toolPath = taskName + "." + toolInst.getName();
                    int toolExecutedState = communicator_.getSummaryPanel().getToolState(toolPath);
                    if (toolExecutedState != -1) {
                        setupPanel_.setToolExecutionState(toolExecutedState);
                    }
                }
                if (toolInst instanceof SystemObject) {
                    // Show the Display View only for camera system objects.
                    if (ConsoleUtils.getInstance().isFaceLiftOn()) {
                        if (toolInst instanceof CameraSystemObject ||
                                toolInst instanceof FileCameraSystemObject) {
                            vpm_.showDisplayView(true);
                        } else {
                            vpm_.showDisplayView(false);
                        }
                    }
                    if (toolInst instanceof FileManagerSystemObject) {
                        // A file manager system object is entered only when the file manager is
                        // not already selected.
                        if (!communicator_.isFileManagerSelected()) {
                            setupPanel_.enterPanel(vpm_.getController(),
                                                    vpm_.getCurrentDeviceDescription());
                        }
                    } else {
                        setupPanel_.enterPanel(vpm_.getController(),
                                                vpm_.getCurrentDeviceDescription());
                    }
                } else if (setupPanel_ instanceof NoConnectionSetup.NoConnectionSetupPanel) {
                    setupPanel_.setVisible(true);
                } else {
                    setupPanel_.enterPanel();
                }
                setupPane_.add(setupPanel_, BorderLayout.CENTER);
            } else if (currentTabIndex_ == TOOL_INFO_TAB) {
                if (ConsoleUtils.getInstance().isFaceLiftOn()) {
                    vpm_.showDisplayView(false);
                }
                infoPanel_.enterPanel();
                infoPane_.add(infoScrollPane_, BorderLayout.CENTER);
            } else if (currentTabIndex_ == PROPS_TAB) {
                if (ConsoleUtils.getInstance().isFaceLiftOn()) {
                    vpm_.showDisplayView(true);
                }
                if (stayedOnSameTab && Floatable.getInstance().isVisible()) {
                    detailComponent_.floatTopComponent(Localizer.getString("Properties_Tab"));
                }
            }

            setupPanel_.setPreferredSize(setupPanel_.getPanelPreferredSize());
        }

        updateTabColors();

        // The setup tab's ROI editor becomes the setup editor, and the threshold window is
        // refreshed with tool thresholds reloaded.
        if (currentTabIndex_ == TOOL_SETUP_TAB) {
            detailComponent_.setSetupROIEditor(setupPanel_.getROIEditor());
            updateThresholdWindowContents(setupPanel_.getROIEditor(), true, true);
        }

        exitedToolSetupDuringUpdate_ = false;
    }

    /**
     * This method is called during rollbacks or when everything is being
     * abandoned.
     */
    void abandonAssistants() {
        // Abandons both panels and every setup, rebuilds the tabs for an empty selection and
        // selects the setup tab.
        setupPanel_.abandonPanel();
        infoPanel_.abandonPanel();
        toolSetups_.abandonAllSetups();
        updateAssistantTabs(null);
        setSelectedIndex(TOOL_SETUP_TAB);
    }

    /** Used when the splitter is changed to resize the displayed tab's contents. */
    void splitterChanged() {
        // The setup tab gets its panel's preferred size again; the properties tab relays out its
        // scroll pane.
        if (currentTabIndex_ == TOOL_SETUP_TAB) {
            setupPanel_.setPreferredSize(setupPanel_.getPanelPreferredSize());
        } else if (currentTabIndex_ == PROPS_TAB) {
            propPane_.remove(propScrollPane_);
            propPane_.add(propScrollPane_, BorderLayout.CENTER);
        }
    }

    /**
     * This inner class listens for events coming from the table.
     */
    private class TableEventListener_ implements PropertyTableEventListener {

        /**
         * Looks up the event row's property first, whatever the event type. The first switch
         * handles patching begin, end and removal types, and the second announces edits and
         * removed patches globally. A begin type installs a selection listener and disables every
         * tab; the matching end type removes it and re-enables the tabs.
         */
        public void propertyTableChanged(PropertyTableEvent event) {
            Property tableProperty =
                communicator_.getPropertyTableModel().getProperty(event.getRow());

            int type = event.getType();

            switch (type) {
                case 4: {
                    // Only nodes of the property's own value type can be picked in the task and
                    // system patching models.
                    ValueType[] allowedTypes = {tableProperty.getType()};
                    Communicator.PatchingTaskTreeSelectionModel selectionModel =
                        communicator_.getPatchingTaskTreeSelectionModel();
                    selectionModel.clearSelection();
                    selectionModel.setAllowedTypes(allowedTypes);
                    currPatchSelListener_ = new PatchSelectionListener_(tableProperty);
                    selectionModel.addTreeSelectionListener(currPatchSelListener_);

                    Communicator.PatchingTaskTreeSelectionModel selectionModelSys =
                        communicator_.getPatchingSystemTreeSelectionModel();
                    selectionModelSys.clearSelection();
                    selectionModelSys.setAllowedTypes(allowedTypes);
                    selectionModelSys.addTreeSelectionListener(currPatchSelListener_);
                    disableAllTabs();

                    Notifier.get().fireNotification(VPMNotificationEvent.BEGIN_PATCHING_MODE, this);

                    break;
                }

                case 5: {
                    Communicator.PatchingTaskTreeSelectionModel selectionModel =
                        communicator_.getPatchingTaskTreeSelectionModel();
                    Communicator.PatchingTaskTreeSelectionModel selectionModel2 =
                        communicator_.getPatchingSystemTreeSelectionModel();

                    if (currPatchSelListener_ != null) {
                        selectionModel.removeTreeSelectionListener(currPatchSelListener_);
                        selectionModel2.removeTreeSelectionListener(currPatchSelListener_);
                        currPatchSelListener_ = null;
                    }

                    setTabEnableStates();
                    Notifier.get().fireNotification(VPMNotificationEvent.END_PATCHING_MODE, this);
                    break;
                }

                case 6:
                    // Removing a port patch also tells the setup panel, by port name.
                    tableProperty.setPatchSource(null);
                    if (null != setupPanel_) {
                        setupPanel_.portPatchDeleted(tableProperty.getName());
                    }
                    break;

                case 7: {
                    // Patching a Push destination

                    ValueType[] allowedDestTypes = {VDIValueType.getTypeFor(tableProperty.getPushPatchType().getAsDataType())};
                    Communicator.PatchingDestinationTaskTreeSelectionModel selectionModel =
                        communicator_.getPatchingDestinationTaskTreeSelectionModel();
                    selectionModel.clearSelection();
                    selectionModel.setAllowedTypes(allowedDestTypes);
                    currPatchDestSelectionListener_ = new PatchDestinationSelectionListener_(tableProperty);
                    selectionModel.addTreeSelectionListener(currPatchDestSelectionListener_);

                    Communicator.PatchingDestinationTaskTreeSelectionModel selectionModelSys =
                        communicator_.getPatchingDestinationSystemTreeSelectionModel();
                    selectionModelSys.clearSelection();
                    selectionModelSys.setAllowedTypes(allowedDestTypes);
                    selectionModelSys.addTreeSelectionListener(currPatchDestSelectionListener_);
                    disableAllTabs();

                    Notifier.get().fireNotification(VPMNotificationEvent.BEGIN_PATCHING_DESTINATION_MODE, this);
                    break;
                }

                case 8: {
                    Communicator.PatchingDestinationTaskTreeSelectionModel selectionModel =
                        communicator_.getPatchingDestinationTaskTreeSelectionModel();
                    Communicator.PatchingDestinationTaskTreeSelectionModel selectionModel2 =
                        communicator_.getPatchingDestinationSystemTreeSelectionModel();

                    if (currPatchDestSelectionListener_ != null) {
                        selectionModel.removeTreeSelectionListener(currPatchDestSelectionListener_);
                        selectionModel2.removeTreeSelectionListener(currPatchDestSelectionListener_);
                        currPatchDestSelectionListener_ = null;
                    }

                    setTabEnableStates();
                    Notifier.get().fireNotification(VPMNotificationEvent.END_PATCHING_DESTINATION_MODE, this);
                    break;
                }

                case 9: {
                    // Clear the push destination
                    VTPortAddress destinationPort = (VTPortAddress) tableProperty.getValue();
                    destinationPort.setPortAddress("");
                    tableProperty.setValue(destinationPort);
                    break;
                }

                // Trainable-tool patching uses only the task tree model, not the system model.
                case 11: {
                    Communicator.TrainableToolTaskTreeSelectionModel model1 =
                            communicator_.getTrainableToolTaskTreeSelectionModel();
                    model1.clearSelection();
                    currPatchSelListener_ = new PatchSelectionListener_(tableProperty);
                    model1.addTreeSelectionListener(currPatchSelListener_);
                    disableAllTabs();

                    Notifier.get().fireNotification(VPMNotificationEvent.BEGIN_TRAINABLE_TOOL_PATCHING_MODE, this);

                    break;
                }

                case 12: {
                    Communicator.TrainableToolTaskTreeSelectionModel model1 =
                            communicator_.getTrainableToolTaskTreeSelectionModel();

                    if (currPatchSelListener_ != null) {
                        model1.removeTreeSelectionListener(currPatchSelListener_);
                        currPatchSelListener_ = null;
                    }

                    setTabEnableStates();
                    Notifier.get().fireNotification(VPMNotificationEvent.END_TRAINABLE_TOOL_PATCHING_MODE, this);

                    break;
                }

                case 13:
                    tableProperty.setTrainableToolPatchSource(null);
                    break;

                case 14: {
                    Communicator.ResetableToolTaskTreeSelectionModel model5 =
                        communicator_.getResetableToolTaskTreeSelectionModel();
                    model5.clearSelection();
                    currPatchSelListener_ = new PatchSelectionListener_(tableProperty);
                    model5.addTreeSelectionListener(currPatchSelListener_);
                    disableAllTabs();
                    Notifier.get().fireNotification(VPMNotificationEvent.BEGIN_RESETABLE_TOOL_PATCHING_MODE, this);
                    break;
                }

                case 15: {
                    Communicator.ResetableToolTaskTreeSelectionModel model5 =
                        communicator_.getResetableToolTaskTreeSelectionModel();

                    if (currPatchSelListener_ != null) {
                        model5.removeTreeSelectionListener(currPatchSelListener_);
                        currPatchSelListener_ = null;
                    }
                    setTabEnableStates();
                    Notifier.get().fireNotification(VPMNotificationEvent.END_RESETABLE_TOOL_PATCHING_MODE, this);
                    break;
                }

                case 16:
                    tableProperty.setResetableToolPatchSource(null);
                    break;

                case 21: {
                    Communicator.LoadableDataToolTaskTreeSelectionModel model7 =
                        communicator_.getLoadableDataToolTaskTreeSelectionModel();
                    model7.clearSelection();
                    currPatchSelListener_ = new PatchSelectionListener_(tableProperty);
                    model7.addTreeSelectionListener(currPatchSelListener_);
                    disableAllTabs();
                    Notifier.get().fireNotification(VPMNotificationEvent.BEGIN_LOADABLE_DATA_TOOL_PATCHING_MODE, this);
                    break;
                }

                case 22: {
                    Communicator.LoadableDataToolTaskTreeSelectionModel model7 =
                        communicator_.getLoadableDataToolTaskTreeSelectionModel();

                    if (currPatchSelListener_ != null) {
                        model7.removeTreeSelectionListener(currPatchSelListener_);
                        currPatchSelListener_ = null;
                    }
                    setTabEnableStates();
                    Notifier.get().fireNotification(VPMNotificationEvent.END_LOADABLE_DATA_TOOL_PATCHING_MODE, this);
                    break;
                }

                case 23:
                    tableProperty.setLoadableDataToolPatchSource(null);
                    break;

                case 24: {
                    Communicator.ExecuteMethodTaskTreeSelectionModel model8 =
                        communicator_.getExecuteMethodTaskTreeSelectionModel();
                    model8.clearSelection();
                    currPatchSelListener_ = new PatchSelectionListener_(tableProperty);
                    model8.addTreeSelectionListener(currPatchSelListener_);
                    disableAllTabs();
                    Notifier.get().fireNotification(VPMNotificationEvent.BEGIN_EXECUTE_METHOD_PATCHING_MODE, this);
                    break;
                }

                case 25: {
                    Communicator.ExecuteMethodTaskTreeSelectionModel model8 =
                        communicator_.getExecuteMethodTaskTreeSelectionModel();

                    if (currPatchSelListener_ != null) {
                        model8.removeTreeSelectionListener(currPatchSelListener_);
                        currPatchSelListener_ = null;
                    }
                    setTabEnableStates();
                    Notifier.get().fireNotification(VPMNotificationEvent.END_EXECUTE_METHOD_PATCHING_MODE, this);
                    break;
                }

                case 26:
                    tableProperty.setExecuteMethodPatch(null);
                    break;
            }

            // Notify listeners of value and patch changes.

            switch (type) {
                // Types 1 to 3 announce the edit and, when the setup tab is current, re-enter the
                // setup panel so it shows the new value.
                case 1:
                case 2:
                case 3:
                    Notifier.get().fireNotification(VPMNotificationEvent.TOOL_PROPERTY_EDITED, this, tableProperty);

                    if (0 == currentTabIndex_) {
                        if (setupPanel_ instanceof SystemSetup.SystemSetupPanel) {
                            setupPanel_.enterPanel(vpm_.getController(),
                                                vpm_.getCurrentDeviceDescription());
                        } else {
                            setupPanel_.enterPanel();
                        }
                    }

                    // A rename refreshes the threshold window title and, on the properties tab, a
                    // visible Floatable's title.
                    if (tableProperty.getName().equals("Name")) {
                        // Update title of histogram/line profile
                        updateThresholdWindowContents(detailComponent_.getActiveROIEditor(), false,
                                    null != detailComponent_.getSetupROIEditor());
                        
                        // Set the title of the floatable window if it is currently visible.
                        if (Floatable.getInstance().isVisible() &&
                                communicator_.getTaskTreeLeadSelection() != null) {
                            String eleName = vpm_.getCommunicator().getTaskTreeLeadSelection().getName();
                            // Just update the Properties Tab
                            if (getSelectedIndex() == PROPS_TAB) {
                                Floatable.getInstance().setTitle(eleName + " " +
                                                    Localizer.getString("Properties"));
                            }
                        }
                    }
                    break;
                // Removal types fire PATCH_REMOVED before TOOL_PROPERTY_EDITED; type 10 appears
                // only here.
                case 6:
                case 9:
                case 10:
                case 13:
                case 16:
                case 23:
                case 26:
                    Notifier.get().fireNotification(VPMNotificationEvent.PATCH_REMOVED, this, tableProperty);
                    Notifier.get().fireNotification(VPMNotificationEvent.TOOL_PROPERTY_EDITED, this, tableProperty);
                    break;
            }
        }
    }

    /**
     * Completes whichever source patch mode_ names: modes 4 and 5 take a port reference, 6, 7 and
     * 15 a runnable reference and 16 a method reference. Each pick is stored on
     * propertyBeingPatched_ and ends its mode with a global notification.
     */
    private class PatchSelectionListener_ implements TreeSelectionListener {

        private Property propertyBeingPatched_;
        /**
         * Set only when a setup panel started the patch; completeLink then hands the port to that
         * panel.
         */
        private IPatchMode panelPatchingFrom_;

        PatchSelectionListener_(Property property) {
            propertyBeingPatched_ = property;
        }

        PatchSelectionListener_(Property property, IPatchMode panel) {
            propertyBeingPatched_ = property;
            panelPatchingFrom_ = panel;
        }

        /**
         * Ignores events without a new lead path. Each tool-reference case removes this listener
         * from its own model and fires the end event; for the resetable, loadable-data and
         * execute-method ones, notification() then clears currPatchSelListener_.
         */
        public void valueChanged(TreeSelectionEvent event) {
            TreePath path = event.getNewLeadSelectionPath();

            if (path != null) {
                Communicator communicator = vpm_.getCommunicator();
                TaskTreeModel.Node node = (TaskTreeModel.Node) path.getLastPathComponent();

                switch (mode_) {
                    case 4:
                    case 5:
                        // In modes 4 and 5 only port nodes complete the link; other node picks are
                        // ignored.
                        if (node.getReference() instanceof Port1.Reference) {
                            Port1.Reference sourcePortReference =
                                (Port1.Reference) node.getReference();
                            completeLink(sourcePortReference);
                        }

                        break;

                    case 6:
                        Runnable1.Reference sourceToolReference =
                            (Runnable1.Reference) node.getReference();
                        propertyBeingPatched_.setTrainableToolPatchSource(sourceToolReference);
                        Communicator.TrainableToolTaskTreeSelectionModel selectionModel1 =
                            communicator.getTrainableToolTaskTreeSelectionModel();
                        selectionModel1.removeTreeSelectionListener(this);
                        setTabEnableStates();
                        Notifier.get().fireNotification(VPMNotificationEvent.END_TRAINABLE_TOOL_PATCHING_MODE, this);

                        break;

                    case 7:
                        sourceToolReference =
                            (Runnable1.Reference) node.getReference();
                        propertyBeingPatched_.setResetableToolPatchSource(sourceToolReference);
                        Communicator.ResetableToolTaskTreeSelectionModel selectionModel = communicator.getResetableToolTaskTreeSelectionModel();
                        selectionModel.removeTreeSelectionListener(this);
                        setTabEnableStates();
                        Notifier.get().fireNotification(VPMNotificationEvent.END_RESETABLE_TOOL_PATCHING_MODE, this);
                        break;

                    case 15:
                        sourceToolReference = (Runnable1.Reference) node.getReference();
                        propertyBeingPatched_.setLoadableDataToolPatchSource(sourceToolReference);
                        Communicator.LoadableDataToolTaskTreeSelectionModel selectionModel2 =
                            communicator.getLoadableDataToolTaskTreeSelectionModel();
                        selectionModel2.removeTreeSelectionListener(this);
                        setTabEnableStates();
                        Notifier.get().fireNotification(VPMNotificationEvent.END_LOADABLE_DATA_TOOL_PATCHING_MODE, this);
                        break;

                    case 16:
                        VDISimpleMethodReference ref = (VDISimpleMethodReference) node.getReference();
                        propertyBeingPatched_.setExecuteMethodPatch(ref);
                        Communicator.ExecuteMethodTaskTreeSelectionModel selectionModel3 =
                            communicator.getExecuteMethodTaskTreeSelectionModel();
                        selectionModel3.removeTreeSelectionListener(this);
                        setTabEnableStates();
                        Notifier.get().fireNotification(VPMNotificationEvent.END_EXECUTE_METHOD_PATCHING_MODE, this);
                        break;
                }
            }
        }

        /**
         * Removes this listener from both port patching models, then lets the starting panel
         * finish, or sets the property's patch source and fires the end event for mode 4 or the
         * destination end event otherwise.
         */
        public void completeLink(Port1.Reference sourcePortReference) {
            Communicator communicator = vpm_.getCommunicator();
            Communicator.PatchingTaskTreeSelectionModel selectionModel =
                communicator.getPatchingTaskTreeSelectionModel();
            selectionModel.removeTreeSelectionListener(this);
            Communicator.PatchingTaskTreeSelectionModel selectionModel2 =
                communicator.getPatchingSystemTreeSelectionModel();
            selectionModel2.removeTreeSelectionListener(this);

            // When a setup panel started the patch, no end notification is fired here.
            if (panelPatchingFrom_ != null) {
                panelPatchingFrom_.patchingComplete(sourcePortReference);
            } else {
                if (propertyBeingPatched_ != null) {
                    propertyBeingPatched_.setPatchSource(sourcePortReference);
                }
                if (mode_ == 4) {
                    Notifier.get().fireNotification(VPMNotificationEvent.END_PATCHING_MODE, this);
                } else {
                    Notifier.get().fireNotification(VPMNotificationEvent.END_PATCHING_DESTINATION_MODE, this);
                }
            }

            setTabEnableStates();
        }
    }

    /**
     * Waits for a port to be picked as a push destination, then writes that port's address into
     * the table property.
     */
    private class PatchDestinationSelectionListener_ implements TreeSelectionListener {

        private Property tableProperty_;

        PatchDestinationSelectionListener_(Property tableProperty) {
            this.tableProperty_ = tableProperty;
        }

        public void valueChanged(TreeSelectionEvent event) {
            TreePath path = event.getNewLeadSelectionPath();

            if (path != null) {
                TaskTreeModel.Node node = (TaskTreeModel.Node) path.getLastPathComponent();
                ElementReference ref = node.getReference();
                // Only port nodes are accepted; other picks leave patching active.
                if (ref instanceof Port1.Reference) {
                    Port1.Reference portReference = (Port1.Reference) ref;
                    completeLink(portReference);
                }
            }
        }

        /**
         * Stores the destination address, removes this listener from both destination models,
         * recomputes tab states and fires the destination end event, which clears
         * currPatchDestSelectionListener_.
         */
        public void completeLink(Port1.Reference portReference) {
            Port1 destinationPort = portReference.getPort();
            tableProperty_.setValue(destinationPort.getVTPortAddress());
            Communicator communicator = vpm_.getCommunicator();
            Communicator.PatchingDestinationTaskTreeSelectionModel selectionModel =
                communicator.getPatchingDestinationTaskTreeSelectionModel();
            selectionModel.removeTreeSelectionListener(this);
            Communicator.PatchingDestinationTaskTreeSelectionModel selectionModel2 =
                communicator.getPatchingDestinationSystemTreeSelectionModel();
            selectionModel2.removeTreeSelectionListener(this);
            setTabEnableStates();
            Notifier.get().fireNotification(VPMNotificationEvent.END_PATCHING_DESTINATION_MODE, this);
        }
    }

    /** Invoked when threshold window begins to close */
    public void thresholdStartedClosing() {
    }

    /** Invoked when threshold window has finished closing */
    public void thresholdFinishedClosing() {
        // Hides the hashmarks and profile overlays that showing the line profile put on the
        // selected line and arc ROIs.
        BaseROI[] selRois = getSelectedROIs();
        for (int i = 0; i < selRois.length; i++) {
            // Iterate through selected ROIs and hide their profile ROI lines.
            if (selRois[i] instanceof LineROI) {
                ((LineROI) selRois[i]).clearHashmarks();
                ((LineROI) selRois[i]).hideLineProfileROI();
            } else if (selRois[i] instanceof ArcROI) {
                ((ArcROI) selRois[i]).hideArcProfileROI();
                ((ArcROI) selRois[i]).hideRadialProfileROI();
            }
        }
        ROIEditor roiEd = detailComponent_.getActiveROIEditor();
        if (roiEd != null) {
            // Pseudocolor was switched on for the active editor while the window was open, so it
            // is turned off on close.
            roiEd.setPseudocolorEnabled(false);
        }
    }

    /** Invoked when threshold window is shown */
    public void thresholdOpened() {
    }
}
