/*
 * Lays out and drives the detail area of a VPM window: a views pane on top, a properties area
 * below (the method bar plus a PropertiesTabbedPane), and a runtime pane that takes the properties
 * area's place in modes 3 and 10. With the face-lift option off, top and bottom share a vertical
 * JSplitPane whose divider is saved as a fraction of screen height, collapsed for some tabs and
 * shrunk to a pushpin strip while the view floats in the Floatable window; with it on, they go
 * into topPanel_ and bottomPanel_. Global Notifier events drive mode switches, tab changes and
 * teardown, and ROI editor notifications feed the threshold window. While the runtime pane is
 * shown, it polls the summary panel for new images and port values and may auto-save images
 * according to the user's pass/fail preferences.
 */
package zaltavio;

import common.AutoFileNamer;
import common.ConsoleUtils;
import common.Enumeration;
import common.Floatable;
import common.HideableTabbedPane;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.Threshold;

import framework.Element;
import framework.ElementReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.tree.TreePath;

import roieditor.ArcROI;
import roieditor.BaseROI;
import roieditor.LineListROI;
import roieditor.LineProfileDataSource;
import roieditor.LineROI;
import roieditor.ROIEditor;

import vdcomm.WTBase;
import vdcomm.WTBoolean;
import vdcomm.WTImage;

import vdi.Runnable1;
import vdi.SystemObject;
import vdi.Task1;
import vdi.Tool1;
import vdi.VTTriggerEvent;
import vdi.VisionProgram1;

import zenriria.BaseImagePanel;

import welnora.BaseRuntimePanel;
import welnora.TaskRuntime;
import welnora.ToolRuntimeSupport;

/**
 * Main container for the detail panel.
 */
public class DetailComponent extends JComponent implements NotificationListener
{
    /**
     * Owning VPM instance; it filters notifications, supplies user preferences and is set to null
     * in destruct, after which no other method here can be used.
     */
    private VPM vpm_;
    private Communicator communicator_;
    private JSplitPane splitPane_;
    /**
     * Face-lift containers for the views pane and the bottom component; they are package-visible
     * and are not added to this component in this class.
     */
    JPanel topPanel_;
    JPanel bottomPanel_;
    /**
     * Pixel position of the main divider, derived from screen height times the stored fraction;
     * tabs 1 and 2 move the divider back here when nothing is floating.
     */
    private int dividerLocation_;
    private ViewsTabbedPane topComponent_;
    /**
     * Holds the properties tabbed pane that most threshold and setup calls in this class go
     * through.
     */
    protected BottomComponent_ bottomComponent_;
    private DividerLocationChangeListener_ dividerLocationChangeListener_;
    /**
     * True between setRuntime(true) and setRuntime(false); it decides whether polling, splitter
     * and image checks go to the runtime pane or to the properties pane.
     */
    private boolean runtimeDisplayed_;
    protected RuntimeTabbedPane_ runtimeTabbedPane_;
    private JSplitPane runtimeSplitPane_;
    /**
     * Set once the missing pass/fail warning has been queued, so it appears at most once per
     * runtime entry; setRuntime(true) clears it.
     */
    private boolean saveImageErrorPrompt_;
    /**
     * Full port name of the part-fail port of the first image-in task found, or null when there is
     * none; null makes lastImageStatus return 0 and makes auto-save ignore pass/fail filtering.
     */
    private String partFailStatusPortPath_;
    /**
     * Kept on the outer class so that only one warning dialog is open at a time; only the dialog's
     * OK button clears it.
     */
    private boolean warningPromptDisplayed_;
    private JPanel topDetailPanel_;
    /**
     * Latest mode from a MODE_CHANGED event; the inner listeners for ROI events read this field,
     * while RuntimeTabbedPane_ keeps its own copy.
     */
    private int mode_;
    /**
     * Mode that was active before the latest MODE_CHANGED; updateRuntimeTabs uses it to recheck
     * the part-fail port after a switch from mode 13 to mode 3.
     */
    private int prevMode_;
    /**
     * Last pause state from POLLING_PAUSED_CHANGE; it is reapplied to every runtime panel that
     * updateRuntimeTabs creates.
     */
    private boolean pollingPaused_;
    /**
     * Small strip holding the pushpin button; it replaces the split pane's top while the view is
     * floating.
     */
    private JPanel pushPinPanel_;
    /**
     * Divider position saved before the top was replaced by the pushpin strip, or -1 when none is
     * saved; floatTopComponent, floatableClosing and the tab listener share it.
     */
    private int dividerLocationPreFloat_ = -1;
    /**
     * Editor used during tool setup; when non-null it takes precedence over the displayed view
     * editor in every threshold and pseudocolor action.
     */
    private ROIEditor setupRoiEditor_;
    private HistogramROINotificationListener_ histogramListener_;
    private RuntimeROINotificationListener_ runtimeListener_;
    /**
     * Raised while stateChanged puts the view back into the split pane so that the divider
     * listener does not store those intermediate positions as a user choice.
     */
    private boolean settingTopComponent_;
    /**
     * Divider cursor captured at construction; both split panes reapply it when the divider moves
     * to a visible position.
     */
    private Cursor defaultSplitterCursor_;

    /**
     * Creates the detail panel and lays out its contents.
     */
    public DetailComponent(VPM vpm)
    {
        // If we're using the old interface
        if (!ConsoleUtils.getInstance().isFaceLiftOn())
        {
            // Classic layout: the views pane and the bottom component share one vertical split
            // pane.
            vpm_ = vpm;
            communicator_ = vpm_.getCommunicator();

            setLayout(new BorderLayout(0, 0));

            // Use a split pane containing the view tabs as the top component and the
            // properties tabs as the bottom component (can be resized using divider)
            splitPane_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT) {
                // Every divider move also sets the divider cursor: positions 0 and 1 clear it, so
                // the divider takes its parent's cursor, and any other position restores the
                // captured default. For example, the setDividerLocation(0) call below clears it.
                public void setDividerLocation(int loc) {
                    super.setDividerLocation(loc);
                    if ((loc != 0) && (loc != 1)) {
                        BasicSplitPaneUI basicSplitPaneUI = (BasicSplitPaneUI)getUI();
                        BasicSplitPaneDivider divider = basicSplitPaneUI.getDivider();
                        divider.setCursor(defaultSplitterCursor_);
                    } else {
                        BasicSplitPaneUI basicSplitPaneUI = (BasicSplitPaneUI)getUI();
                        BasicSplitPaneDivider divider = basicSplitPaneUI.getDivider();
                        divider.setCursor(null);
                    }
                }
            };
            // The default cursor is read from the divider after the pane exists; the override
            // above uses this field on later moves.
            BasicSplitPaneUI basicSplitPaneUI = (BasicSplitPaneUI)splitPane_.getUI();
            BasicSplitPaneDivider divider = basicSplitPaneUI.getDivider();
            defaultSplitterCursor_ = divider.getCursor();
            // Continuous layout resizes both components while the divider is dragged, not only
            // when it is released.
            splitPane_.setContinuousLayout(true);
            add(splitPane_, BorderLayout.CENTER);

            // The bottom component is the one with the Method and Properties tabs
            bottomComponent_ = new BottomComponent_();
            // The bottom component is built before the views pane because the views pane is given
            // its property table.
            splitPane_.setBottomComponent(bottomComponent_);

            // The histogram listener is attached to setup editors and through
            // add/removeHistogramListener; the runtime listener goes on runtime panels created in
            // modes 3 and 10.
            histogramListener_ = new HistogramROINotificationListener_();
            runtimeListener_ = new RuntimeROINotificationListener_();
            // The top component is the one with the view tabs
            topComponent_ = new ViewsTabbedPane(vpm_, this, bottomComponent_.propertiesTabbedPane_.getPropertyTable());
            // The views pane is created but the top starts collapsed; the stored fraction only
            // reaches dividerLocation_ when CONNECTED_TO_DEVICE arrives.
            splitPane_.setDividerLocation(0);
            dividerLocationChangeListener_ = new DividerLocationChangeListener_();
            // The listener is added after the initial collapse; it also returns early while the
            // top is empty.
            splitPane_.addPropertyChangeListener(dividerLocationChangeListener_);

            runtimeTabbedPane_ = new RuntimeTabbedPane_();
        }
        // Else create Face Lift layout
        else
        {
            // Face-lift layout: no split pane is built, so splitPane_ stays null and every
            // classic-only step below is guarded by isFaceLiftOn.
            vpm_ = vpm;
            communicator_ = vpm_.getCommunicator();
            topPanel_ = new JPanel(new BorderLayout());
            bottomPanel_ = new JPanel(new BorderLayout());

            setLayout(new BorderLayout(0, 0));

            bottomComponent_ = new BottomComponent_();
            bottomPanel_.add(bottomComponent_);
            histogramListener_ = new HistogramROINotificationListener_();
            runtimeListener_ = new RuntimeROINotificationListener_();

            topComponent_ = new ViewsTabbedPane(vpm_, this, bottomComponent_.propertiesTabbedPane_.getPropertyTable());
            topPanel_.add(topComponent_);
            // Only the classic branch registers this listener with a split pane; here it is
            // created and left unregistered.
            dividerLocationChangeListener_ = new DividerLocationChangeListener_();

            runtimeTabbedPane_ = new RuntimeTabbedPane_();
        }

        // The runtime split pane is built in both layouts with the same cursor override; only its
        // bottom is set, so its top stays empty and its divider starts collapsed.
        runtimeSplitPane_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT) {
            public void setDividerLocation(int loc) {
                super.setDividerLocation(loc);
                if ((loc != 0) && (loc != 1)) {
                    BasicSplitPaneUI basicSplitPaneUI = (BasicSplitPaneUI)getUI();
                    BasicSplitPaneDivider divider = basicSplitPaneUI.getDivider();
                    divider.setCursor(defaultSplitterCursor_);
                } else {
                    BasicSplitPaneUI basicSplitPaneUI = (BasicSplitPaneUI)getUI();
                    BasicSplitPaneDivider divider = basicSplitPaneUI.getDivider();
                    divider.setCursor(null);
                }
            }
        };
        runtimeSplitPane_.setBottomComponent(runtimeTabbedPane_);
        runtimeSplitPane_.setDividerLocation(0);

        // Registers for global events; destruct removes the registration and runs when
        // VPM_INSTANCE_EXITING arrives.
        Notifier.get().addListener(this);

        // Keeps the current minimum height but fixes the minimum width at 100 pixels.
        setMinimumSize(new Dimension(100, (int)getMinimumSize().getHeight()));
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        // Provisional divider at half the screen height; on a 1080-pixel screen that is 540 pixels
        // until the preference is loaded.
        double dividerPercent = 0.5; // Replaced later from the user preferences
        dividerLocation_ = (int)(screenDim.getHeight() * dividerPercent);

        // Pushpin button in the strip shown while the view floats; clicking it asks the shared
        // Floatable to close its float.
        JButton floatButton = new JButton("");
        floatButton.setMargin(new Insets(1, 1, 1, 1));
        ImageIcon icon = Localizer.getImageIcon("zaltavio/images/pushpinup.png"); //$NON-NLS-1$
        Dimension buttonDim = new Dimension(12, 14);
        floatButton.setIcon(icon);
        floatButton.setMinimumSize(buttonDim);
        floatButton.setMaximumSize(buttonDim);
        floatButton.setPreferredSize(buttonDim);
        floatButton.setToolTipText(Localizer.getString("Float_Image_Display_Tooltip"));
        floatButton.setFocusPainted(false);
        floatButton.setBorder(new EmptyBorder(0,0,0,0));
        floatButton.setBackground(Color.white);
        // Add action listener
        floatButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Floatable floatable = Floatable.getInstance();
                floatable.closeFloat();
            }
        });

        // Right-aligned strip; its negative insets pull the 12x14 button up against the strip's
        // edges so it fits in the 15-pixel top area set when floating.
        pushPinPanel_ = new JPanel();
        ((FlowLayout)pushPinPanel_.getLayout()).setAlignment(FlowLayout.RIGHT);
        pushPinPanel_.setBorder(new EmptyBorder(-5,-5,-5,-2));
        pushPinPanel_.setBackground(Color.white);
        pushPinPanel_.add(floatButton);
    }

    /**
     * Builds nothing: all fields keep their default values.
     */
    public DetailComponent() {}

    /**
     * Tears down in dependency order: stops global notifications first, detaches the divider
     * listener in the classic layout, destroys the bottom and runtime panes, which unregister
     * their own listeners, then drops references and children.
     */
    void destruct()
    {
        Notifier.get().removeListener(this);

        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
            splitPane_.removeAll();
            splitPane_.removePropertyChangeListener(dividerLocationChangeListener_);
            splitPane_ = null;
        }
        dividerLocationChangeListener_ = null;
        runtimeSplitPane_.removeAll();
        runtimeSplitPane_ = null;
        bottomComponent_.destruct();
        bottomComponent_ = null;
        histogramListener_ = null;
        runtimeListener_ = null;
        topComponent_ = null;
        runtimeTabbedPane_.destruct();
        runtimeTabbedPane_ = null;
        pushPinPanel_.removeAll();
        pushPinPanel_ = null;
        vpm_ = null;
        removeAll();
    }

    /**
     * Swaps the setup editor: the old one loses pseudocolor and the histogram listener before the
     * new one gains the listener. Passing null returns to the normal view; the tab listener does
     * this whenever tab 0 is left.
     */
    void setSetupROIEditor(ROIEditor roiEd) {
    	if(setupRoiEditor_ != null) {
    		setupRoiEditor_.setPseudocolorEnabled(false);
    		// Remove upper detail histogram listener if it exists
    		setupRoiEditor_.removeNotificationListener(histogramListener_);
    	}
        setupRoiEditor_ = roiEd;
        if(setupRoiEditor_ != null) {
        	// Attach upper detail histogram listener
        	setupRoiEditor_.addNotificationListener(histogramListener_);
    	}

        // In the face-lift layout the top panel shows the setup editor when one is set, otherwise
        // the views pane.
        if(ConsoleUtils.getInstance().isFaceLiftOn()) {
            // Remove everything from the top panel of the detail panel.
            topPanel_.removeAll();

            // Show the setup editor if there is one,
            // else the "normal" display component.
            if (setupRoiEditor_ != null) {
                topPanel_.add(setupRoiEditor_);
            } else if (topComponent_ != null) {
                topPanel_.add(topComponent_);
            }
    	}
    }

    /**
     * Primary editor of the views pane; the histogram listener uses it for selected ROIs when no
     * setup editor is set.
     */
    ROIEditor getROIEditor()
    {
        return topComponent_.getPrimaryROIEditor();
    }

    ROIEditor getSetupROIEditor()
    {
        return setupRoiEditor_;
    }

    ROIEditor getNonSetupROIEditor()
    {
        return topComponent_.getDisplayedROIEditor();
    }

    /**
     * The setup editor wins over the view; with no setup editor the result is the displayed view
     * editor, which may be null.
     */
    ROIEditor getActiveROIEditor()
    {
        return (setupRoiEditor_ != null) ? setupRoiEditor_ : topComponent_.getDisplayedROIEditor();
    }

    /**
     * This method tells the ROIEditors to update their ROIs.
     */
    void updateAllROIs()
    {
        topComponent_.updateAllROIs();
    }

    /**
     * Applies the threshold rules to whichever editor is currently active.
     */
    void updateThresholdViewerAndMenu()
    {
        updateThresholdViewerAndMenu(getActiveROIEditor());
    }

    /**
     * The threshold menu and toolbar buttons are shown only for an editor with a calibration image
     * that is not displaying colour; otherwise they are hidden and an open Threshold window is
     * closed. A null editor only closes the window.
     */
    void updateThresholdViewerAndMenu(ROIEditor editor)
    {
        // Button mask passed to the toolbar; the same literal appears in setRuntime and in
        // notification, so the three must stay in step.
        int buttons = -1073741824; // threshold toolbar buttons
        if(editor != null) {
            //If there is a source image to be calculated and if the image is greyscale
            if( (editor.getCalibImage() != null) && (!editor.isColorImageDisplayed()) ) {
                editor.enableThresholdMenu(true);
                editor.getToolbar().setButtonsVisible(buttons);
            } else {
                editor.enableThresholdMenu(false);
                editor.getToolbar().setButtonsInvisible(buttons);
                Threshold.getInstance().closeIfVisible();
            }
        } else {
            Threshold.getInstance().closeIfVisible();
        }
    }

    /**
     * This method will repopulate the item fields of the Calculation Settings Tab (Threshold Tab) to match the histogram data
     * the exact contents of the settings tab will be different depending whether the image is greyscale,
     * has defined ROIs etc. This method simply gathers some relevant data and then passes it onto a method in the
     * PropertiesTabbedPane which will then decide what controls need to be displayed on the UI.
     */
    void refreshThreshold()
    {
        // The last argument tells the properties pane whether the editor given is the setup
        // editor.
        bottomComponent_.propertiesTabbedPane_.updateThresholdWindowContents(this.getActiveROIEditor(), false, null != this.getSetupROIEditor());
    }

    /**
     * This method calls updateThresholdWindowContents() if the threshold window is visible
     */
    void refreshPropsThreshold()
    {
        // Acts only while the Threshold window is visible; the arc-profile flag is set even when a
        // setup editor exists, but only the non-setup view is refreshed.
        if(Threshold.getInstance().isVisible()) {
            bottomComponent_.propertiesTabbedPane_.defaultArcProfileType_ = true;
    		if(setupRoiEditor_ == null) {
                bottomComponent_.propertiesTabbedPane_.updateThresholdWindowContents(getNonSetupROIEditor(), false, false);
    		}
        }
    }

    /**
     * This method calls updateThresholdWindowContents() if the threshold window is visible
     */
    void refreshSettingsThreshold()
    {
        // The settings counterpart: it refreshes only for a setup editor and raises
        // initializingSettingsThreshold_ just for the duration of the update call.
        if(Threshold.getInstance().isVisible()) {
            bottomComponent_.propertiesTabbedPane_.defaultArcProfileType_ = true;
    		if(setupRoiEditor_ != null) {
                bottomComponent_.propertiesTabbedPane_.initializingSettingsThreshold_ = true;
                bottomComponent_.propertiesTabbedPane_.updateThresholdWindowContents(setupRoiEditor_, false, true);
                bottomComponent_.propertiesTabbedPane_.initializingSettingsThreshold_ = false;
    		}
        }
    }

    /**
     * This method adds a notification listener to the specified roi editor.
     *
     * @param editor that holds the roi's that will generate roi notifications
     */
    void addHistogramListener(ROIEditor editor)
    {
        // Callers pair this with removeHistogramListener so that one editor does not report to the
        // listener twice.
        editor.addNotificationListener(histogramListener_);
    }

    /**
     * This method removes the notification listener from the specified roi editor.
     *
     * @param editor that holds the roi's that will generate roi notifications
     */
    void removeHistogramListener(ROIEditor editor)
    {
        editor.removeNotificationListener(histogramListener_);
    }

    /**
     * Dispatches global events; each case reads data of the type its event carries, such as an
     * Integer mode or a Boolean pause state.
     */
    public void notification(NotificationEvent event)
    {
        // Events that the VPM does not qualify for this instance are dropped before any field is
        // touched.
        if (!vpm_.qualifyNotification(event))
        {
            return;
        }

        int id = event.getType();

        switch (id)
        {
            case VPMNotificationEvent.VPM_INSTANCE_EXITING:
                // After destruct vpm_ and the panes are null, so this must be the last event the
                // instance handles.
                destruct();
                break;

            case VPMNotificationEvent.CONNECTED_TO_DEVICE:
                // Converts the stored fraction to pixels, for example 0.4 on a 1000-pixel screen
                // gives 400; the divider itself only moves later, when tab 1 or 2 is selected.
                Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                double dividerPercent = vpm_.getUserPreferences().getDetailsSplitterLocation();
                dividerLocation_ = (int)(screenDim.getHeight() * dividerPercent);
                break;

            // Event types 3 and 5 both discard the runtime panel and its runtimes without exiting
            // it.
            case 3:
            case 5:
            	runtimeTabbedPane_.abandonRuntimeTabs();
            	break;

            case VPMNotificationEvent.MODE_CHANGED:
                // The event data holds the new mode and the extra data holds the previous one.
                mode_ = ((Integer)event.getData()).intValue();
                prevMode_ = ((Integer)event.getExtraData()).intValue();
                // Modes 3 and 10 restart the auto file namer, when one exists, and show the
                // runtime pane; mode 14 keeps the current state, and any other mode leaves
                // runtime.
                if ( (mode_ == 3) || (mode_ == 10) ) {
                    AutoFileNamer afn = communicator_.getAutoFileNamer();
                    if(afn != null) {
                        afn.init();
                    }
                    setRuntime(true);
                } else if(mode_ != 14) {
                    setRuntime(false);
                }
                break;

            case VPMNotificationEvent.TASK_TREE_SELECTION_CHANGED:
                // Menu visibility is refreshed first; then the threshold window is rebuilt for the
                // view, or, when a setup editor exists in modes 3 and 10, the runtime panel's
                // threshold controls are hidden.
                updateThresholdViewerAndMenu();
                if(setupRoiEditor_ == null) {
                    bottomComponent_.propertiesTabbedPane_.updateThresholdWindowContents(getNonSetupROIEditor(), true, false);
                } else if(((mode_ == 10) || (mode_ == 3)) && (runtimeTabbedPane_.runtimePanel_ != null)) {
                    // Hide the threshold controls of the runtime image panel
                    BaseImagePanel imagePanel = runtimeTabbedPane_.runtimePanel_.getImagePanel();
                    if (imagePanel != null) {
                        ROIEditor roiEd = imagePanel.getROIEditor();
                        roiEd.enableThresholdMenu(false);
                        int buttons = -1073741824;
                        roiEd.getToolbar().setButtonsInvisible(buttons);
                    }
                }
                break;

            case VPMNotificationEvent.TAB_CHANGED:
                // Tab changes are handled here only outside modes 3 and 10; tab 0 refreshes tool
                // setup, the summary table and the image check.
                if((mode_ != 3) && (mode_ != 10)) {
                    switch (((Integer)event.getData()).intValue())
                    {
                        case 0:
                            refreshToolSetupProps();
                            vpm_.getTasksTabbedPane().updateSummaryTable();
                            // The 3D viewer may need to be refreshed when the graphics data has changed.
                            checkForChangedImage();
                            // The 3D check is posted to the event queue so it runs after the
                            // current event finishes; it refreshes only when the primary editor
                            // holds a 3D image and its view mode value is 2.
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run() {
                                    ROIEditor roiEd = getROIEditor();
                                    if(null != roiEd) {
                                        Enumeration roiEdViewMode = roiEd.getImageViewMode();
                                        WTImage image = roiEd.getImage();
                                        // If we're in 3D view mode
                                        if((null != image) && image.is3DImage()
                                           && (roiEdViewMode.getValue() == 2)) {
                                             // Update the 3D viewer
                                             roiEd.refresh3DViewer(image, true);
                                             // Update the ROIs
                                             topComponent_.updateAllROIs();
                                        }
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
                break;

            case VPMNotificationEvent.POLLING_PAUSED_CHANGE:
                // The pause state is always stored, but is forwarded only while the runtime pane
                // is shown; otherwise updateRuntimeTabs applies it later.
                pollingPaused_ = ((Boolean)event.getData()).booleanValue();
                if (runtimeDisplayed_)
                {
                    runtimeTabbedPane_.setPollingPaused(pollingPaused_);
                }
                break;

            case VPMNotificationEvent.ABOUT_TO_SAVE_PROGRAM:
                // Leaves any open tool setup before the program is saved.
                bottomComponent_.propertiesTabbedPane_.exitCurrentSetup();
                break;

            default:
            	break;
        }
    }

    /**
     * Classic layout only. The view is floated from the first case that applies: a views tab with
     * a primary editor or a displayed component, the system tab with a lead selection, or a task
     * tree lead selection; otherwise the float is reset.
     */
    void floatTopComponent(String tabName)
    {
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
            Floatable floatable = Floatable.getInstance();

            boolean floatableOpened = false;
            // If the topComponent is a main view tab
            if(topComponent_ != null && (topComponent_.getPrimaryROIEditor() != null || topComponent_.componentDisplayed())) {
                // Each floating case repeats the same steps: swap the float, wrap the views pane
                // in a fresh topDetailPanel_, hand it to the float, set the title and notify the
                // views pane.
                floatable.swapFloat();
                topDetailPanel_ = new JPanel(new BorderLayout());
                topDetailPanel_.add(topComponent_, BorderLayout.CENTER);
                floatable.addPanel(topComponent_, topDetailPanel_, topDetailPanel_.getSize());
                // Get the element for the host, generate floatable tile
                String eleName = communicator_.getPropertyTableModel().getElement().getName();
                // With no tab name given, the selected bottom tab supplies one: 1 gives Properties
                // and 2 gives Binding Summary; any other index leaves the name as passed.
                if (tabName == null || tabName.length() == 0) {
                    switch (bottomComponent_.propertiesTabbedPane_.getSelectedIndex()) {
                        case 1: // properties tab
                            tabName = Localizer.getString("Properties"); //$NON-NLS-1$
                            break;
                        case 2: // binding summary tab
                            tabName = Localizer.getString("Binding_Summary"); //$NON-NLS-1$
                            break;
                    }
                }
                // The title is the element name, a space, and the tab name.
                floatable.setTitle(eleName + " " + tabName); //$NON-NLS-1$
                topComponent_.floatableOpened();  //notify the ROIEditorToolbar currently displayed.
                floatableOpened = true;
                splitPane_.repaint();
            }
            // Else if the topComponent is the SystemObject Info tab
            else if(communicator_.isSystemTabSelected()) {
                Element element = communicator_.getSystemTreeLeadSelection();
                if (element != null) {
                    String eleName = element.getName();
                    floatable.swapFloat();
                    topDetailPanel_ = new JPanel(new BorderLayout());
                    topDetailPanel_.add(topComponent_, BorderLayout.CENTER);
                    floatable.addPanel(topComponent_, topDetailPanel_, topDetailPanel_.getSize());
                    floatable.setTitle(eleName + " " + tabName);
                    topComponent_.floatableOpened();  //notify the ROIEditorToolbars currently displayed.
                    floatableOpened = true;
                    splitPane_.repaint();
                }
            }
            // Else if the topComponent is a Task Defintion tab
            else if (communicator_.getTaskTreeLeadSelection() != null){
                String eleName = communicator_.getTaskTreeLeadSelection().getName();
                floatable.swapFloat();
                topDetailPanel_ = new JPanel(new BorderLayout());
                topDetailPanel_.add(topComponent_, BorderLayout.CENTER);
                floatable.addPanel(topComponent_, topDetailPanel_, topDetailPanel_.getSize());
                floatable.setTitle(eleName + " " + tabName);
                topComponent_.floatableOpened();  //notify the ROIEditorToolbars currently displayed.
                floatableOpened = true;
                splitPane_.repaint();
            }
            // Else there's nothing to float
            else {
                floatable.reset();
            }
            // If we floated something
            if (floatableOpened) {
                // If this event isn't occurring as a result of being moved from another tab,
                // then we have not yet captured the divider location.
                if(dividerLocationPreFloat_ < 0) {
                    if( splitPane_.getTopComponent() != pushPinPanel_) {
                        dividerLocationPreFloat_ =
                            splitPane_.getDividerLocation();
                    } // else it's already been saved
                }
                // Put the pushpin panel in the top
                if( !tabName.equals(Localizer.getString("Info")) ) { //Keep the Info component where it was.
                    splitPane_.setTopComponent(pushPinPanel_);
                }
                // If the splitter wasn't hidden
                if (splitPane_.getDividerLocation() != 0
                    // And the pushpin panel exists
                    && pushPinPanel_.getSize().height > 0) {
                    // shrink the top to the pushpin panel
                    splitPane_.setDividerLocation(15);
                }
                // Make it immoveable while it's floating
                splitPane_.setEnabled(false);
            }
        }
    }

    /**
     * The Floatable component has self destructed.
     * This method restores the upper and lower window layout in the window.
     */
    void floatableClosing() {
        // Classic layout only, and only while the float is still marked as floating.
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
            int selTab = bottomComponent_.propertiesTabbedPane_.getSelectedIndex();
            if(Floatable.getInstance().isFloating()) {
                // Tabs 0 and 3 keep the top empty; the other tabs get the views pane back.
                splitPane_.setEnabled(true);
                // If we're displaying a topComponent
                if(selTab != 0
                    && selTab != 3) {
                    // Show the image component.
                    splitPane_.setTopComponent(topComponent_);
                } else { //Otherwise hide the component
                    splitPane_.setTopComponent(null);
                }
                // If we've previously saved the divider location
                if(dividerLocationPreFloat_ >= 0) {
                    // Put the divider back in the desired place
                    splitPane_.setDividerLocation(dividerLocationPreFloat_);
                }
                // On tab 0 the saved position is kept so that the tab listener can reuse it when
                // tab 0 is left; any other tab clears it to -1.
                if(selTab != 0) {
                    // reset the saved divider location
                    dividerLocationPreFloat_ = -1;
                }
            }
        }
    }

    /**
     * Forwards to the properties pane; tab 0 on TAB_CHANGED calls this.
     */
    void refreshToolSetupProps() {
        bottomComponent_.propertiesTabbedPane_.refreshToolSetupProps();
    }

    /**
     * Check for port values defined on a valid part fail port.
     */
    private void checkHasPartFailStatus()
    {
        // The port path is cleared first, so it stays null unless an image-in task with a task
        // chunk is found.
        partFailStatusPortPath_ = null;
        Task1 imageInTask = null;
        VisionProgram1[] programs = communicator_.getVisionPrograms();
        // Programs and their task references are scanned in order; the inner break and the outer
        // loop condition stop at the first task whose trigger is image-in.
        for (int p = 0; p < programs.length && imageInTask == null; ++p)
        {
            VisionProgram1 visionProgram = programs[p];
            Task1.Reference[] taskRefs = visionProgram.getTaskReferences();
            if (taskRefs != null)
            {
                for (int i = 0; i < taskRefs.length; i++)
                {
                    Task1 task = taskRefs[i].getTask();
                    VTTriggerEvent triggerEvent = task.getTriggerEvent();
                    if (triggerEvent.equals(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN))
                    {
                        imageInTask = task;
                        break;
                    }
                }
            }
        }
        // The part-fail port name comes from that task's chunk; a task without a chunk leaves the
        // path null.
        if (imageInTask != null)
        {
    		Task1.TaskChunk taskChunk = imageInTask.getTaskChunk();
    		if (null != taskChunk)
    			partFailStatusPortPath_ = taskChunk.getValidPartFailPortFullname();
        }
    }

    /**
     * Enable or disable the Method and Properties tabs in the properties portion,
     * and display or remove the runtime tabs from the properties portion.
     *
     * @param runtime Boolean, true if runtime panel should be displayed, else false.
     */
    private void setRuntime(boolean runtime)
    {
        // Only revalidate and repaint if something changed
        boolean changed = false;
        // Entering runtime always counts as a change; leaving counts only when the runtime pane
        // was shown.
        if (runtime)
        {
            // We need to ensure that the threshold menu isn't enabled in runtime or trialrun mode
            if (setupRoiEditor_ != null) {
                setupRoiEditor_.enableThresholdMenu(false);
            } else if (topComponent_ != null && topComponent_.getDisplayedROIEditor() !=  null) {
                topComponent_.getDisplayedROIEditor().enableThresholdMenu(false);
            }

            bottomComponent_.propertiesTabbedPane_.exitCurrentSetup();
            if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
                // In the classic layout the runtime split pane replaces the main split pane in the
                // centre of this component.
                remove(splitPane_);
                add(runtimeSplitPane_, BorderLayout.CENTER);
            }

            runtimeDisplayed_ = true;
            changed = true;
            // The warning flag is reset and the part-fail port looked up again, so each runtime
            // entry judges the current program.
            saveImageErrorPrompt_=false;
            checkHasPartFailStatus();

            Element element = null;
            // If a system tab is selected, update based on value selected
            if (communicator_.isSystemTabSelected()) {
                element = communicator_.getSystemTreeLeadSelection();
            }
            // Else based on the task tree lead selection
            else {
                element = communicator_.getTaskTreeLeadSelection();
            }
            runtimeTabbedPane_.updateRuntimeTabs(element);
            // The Threshold float is closed because no threshold work is offered in runtime.
            if(Threshold.getInstance().isVisible()) {
                Threshold.getInstance().closeFloat();
            }
            // Paint the Roi Editor Toolbars to match
            if (runtimeTabbedPane_.runtimePanel_ != null) {
                BaseImagePanel imagePanel = runtimeTabbedPane_.runtimePanel_.getImagePanel();
                if (imagePanel != null) {
                    ROIEditor roiEd = imagePanel.getROIEditor();
                    roiEd.enableThresholdMenu(false);
                    int buttons = -1073741824;
                    roiEd.getToolbar().setButtonsInvisible(buttons);
                }
            }
        } else if (!runtime && runtimeDisplayed_) {
            // The runtime panel is exited first, which saves its splitter position, before the
            // layout is swapped back.
            runtimeTabbedPane_.exitCurrentRuntime();
            if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
                remove(runtimeSplitPane_);
                add(splitPane_, BorderLayout.CENTER);
            } else {
                // Verify that the top panel has been emptied and put back the original components
                topPanel_.removeAll();
                bottomPanel_.removeAll();
                if(topComponent_ != null) {
                    topPanel_.add(topComponent_);
                }
                if(bottomComponent_ != null) {
                    bottomPanel_.add(bottomComponent_);
                }
            }
            runtimeDisplayed_ = false;
            changed = true;
            // The threshold menu returns to the active editor.
            if (setupRoiEditor_ != null) {
                setupRoiEditor_.enableThresholdMenu(true);
            } else if (topComponent_ != null && topComponent_.getDisplayedROIEditor() !=  null) {
                topComponent_.getDisplayedROIEditor().enableThresholdMenu(true);
            }

            Element element = null;
            if (communicator_.isSystemTabSelected()) {
                element = communicator_.getSystemTreeLeadSelection();
            }
            else
            {
                element = communicator_.getTaskTreeLeadSelection();
            }
            if(element != null) {
                // In the classic layout an empty top is refilled with the views pane when tab 1 is
                // selected, then the assistant tabs follow the selected element.
                if(!ConsoleUtils.getInstance().isFaceLiftOn()
                   && (splitPane_.getTopComponent() == null)
                   && (bottomComponent_.propertiesTabbedPane_.getSelectedIndex() == 1)) {
                    splitPane_.setTopComponent(topComponent_);                
                }
                bottomComponent_.propertiesTabbedPane_.updateAssistantTabs( element );
            }
        }
        // This step runs on every call, including a call to leave runtime when runtime is not
        // shown, so the displayed view editor's menu always ends up matching the runtime flag.
        if(topComponent_ != null && topComponent_.getDisplayedROIEditor() != null) {
            topComponent_.getDisplayedROIEditor().enableThresholdMenu(!runtime);
        }
        if (changed)
        {
            // Layout and paint are redone only when panes were swapped.
            revalidate();
            repaint();
        }
    }

    /**
     * Forwards the tooltip choice to the properties pane.
     */
    void showROIEditorTooltips(boolean show)
    {
        bottomComponent_.propertiesTabbedPane_.showROIEditorTooltips(show);
    }

    /**
     * This method calls the splitterChanged() method on whichever panel is currently in view mode.
     */
    void splitterChanged()
    {
        // Sends the splitter change to the runtime pane while it is shown, otherwise to the
        // properties pane.
        if (runtimeDisplayed_)
        {
            runtimeTabbedPane_.splitterChanged();
        }
        else
        {
            bottomComponent_.propertiesTabbedPane_.splitterChanged();
        }
    }

    WTImage checkForChangedImage()
    {
        // A new image can only come from the runtime pane while polling runs; otherwise the
        // properties pane checks its own image and the result is null.
        if (runtimeDisplayed_ && !pollingPaused_)
        {
            return runtimeTabbedPane_.checkForChangedImage();
        }
        else
        {
            bottomComponent_.propertiesTabbedPane_.checkForChangedImage();
            return null;
        }
    }

    void checkForChangedData()
    {
        // Port values are pushed to the runtime panel only while runtime is shown, polling runs
        // and a runtime panel exists.
        if (runtimeDisplayed_ && !pollingPaused_)
        {
            SummaryPanel summaryPanel = communicator_.getSummaryPanel();
            Hashtable<String, WTBase> portValues = summaryPanel.getToolRuntimePortValues();
            if(runtimeTabbedPane_ != null && runtimeTabbedPane_.runtimePanel_ != null) {
                runtimeTabbedPane_.runtimePanel_.checkDataUpdates(portValues);
            }
        }
    }

    /**
     * @return int value indicating whether the most recent image had a defined part status,
     * and if so, what it was. Possible values are:
     * 0 = image with no part status
     * 1 = image with a passing part status
     * 2 = image with a failing part status
     */
    int lastImageStatus()
    {
        // Without a part-fail port the status is 0; otherwise partFailed_ from the last new image
        // decides, for example true gives 2 and false gives 1.
        if (null == partFailStatusPortPath_)
        {
            return 0;
        }
       return runtimeTabbedPane_.partFailed_ ? 2 : 1;
    }

    /**
     * Stores the divider location in the user preferences when the user moves it.
     */
    private class DividerLocationChangeListener_
        implements PropertyChangeListener
    {
        /**
         * Runs on every property change of the split pane, so it filters heavily: face-lift, a
         * destroyed pane, an empty or pushpin top, a programmatic restore, tabs 0 and 3, and
         * unchanged positions are all ignored.
         */
        public void propertyChange(PropertyChangeEvent event)
        {
            if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
                if(splitPane_ == null) {
                    return;
                }
                if (splitPane_.getTopComponent() == null ||
                    splitPane_.getTopComponent() == pushPinPanel_) {
                    return;
                }
                int index = bottomComponent_.propertiesTabbedPane_.getSelectedIndex();
                if (!settingTopComponent_ &&
                        index != 0 &&
                        index != 3 &&
                        dividerLocation_ != splitPane_.getDividerLocation()) {
                    // Stores the divider as a fraction of screen height, for example 432 pixels on
                    // a 1080-pixel screen stores 0.4, then lets the properties pane recompute its
                    // scroll area.
                    dividerLocation_ = splitPane_.getDividerLocation();
                    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                    double dividerPercent = ((double)dividerLocation_) / screenDim.getHeight();
                    vpm_.getUserPreferences().setDetailsSplitterLocation(dividerPercent);
                    bottomComponent_.propertiesTabbedPane_.recalcScrollPane();
                }
            }
        }
    }

    /**
     * Wraps the properties tabs and the method bar; stateChanged first undoes what the previous
     * tab did to the split pane and then applies the layout of the new tab.
     */
    public class BottomComponent_
        extends JComponent
        implements ChangeListener
    {
        private PropertiesTabbedPane propertiesTabbedPane_;
        private VPMMethodBar methodBar_;

        BottomComponent_()
        {
            setLayout( new BorderLayout(0, 0) );
            // The method bar is built once but only shown, at the north edge, while tab 1 or 2 is
            // selected.
            methodBar_ = new VPMMethodBar(vpm_, communicator_.getMethodListModel());
            propertiesTabbedPane_ = new PropertiesTabbedPane(vpm_, DetailComponent.this);
            add(propertiesTabbedPane_, BorderLayout.CENTER);
            // Registers itself so that every tab switch runs stateChanged.
            propertiesTabbedPane_.addChangeListener(this);
        }

        /**
         * Destroys the properties pane after removing the children; the method bar is only
         * dropped.
         */
        void destruct()
        {
            removeAll();
            methodBar_ = null;
            propertiesTabbedPane_.destruct();
            propertiesTabbedPane_ = null;
        }

        public PropertiesTabbedPane getPropertiesTabbedPane()
        {
            return propertiesTabbedPane_;
        }

        /**
         * The previous index is handled before the selected index, because restoring the views
         * pane must happen before the new tab may collapse or float it again.
         */
        public void stateChanged(ChangeEvent event)
        {
            Floatable floatable = Floatable.getInstance();

            switch(propertiesTabbedPane_.getPreviousIndex()) {
                // Leaving tab 0, which collapsed the view: while floating, the saved position is
                // either captured from the last divider location or reapplied.
                case 0:
                    if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
                        // If the floatable is visible
                        if (floatable.isVisible()) {
                            // if we haven't determined the divider location before now
                            if (dividerLocationPreFloat_ < 0) {
                                // Set the component size to the default
                                dividerLocationPreFloat_ = splitPane_.getLastDividerLocation();
                            }
                            // Else already with user modifications
                            else {
                                // Set the component size to the most recently known size
                                splitPane_.setDividerLocation(dividerLocationPreFloat_);
                            }
                        }
                        // Else the floatable is not visible
                        else {
                            // Not floating: the pane is re-enabled and the views pane is put back
                            // with settingTopComponent_ raised, so the divider listener does not
                            // store the positions seen during the swap; only a positive saved
                            // position is reapplied.
                            splitPane_.setEnabled(true);
                            // The following causes a property change event,
                            // that's why the following lines are wrapped with settingTopComponent_ flag
                            settingTopComponent_ = true;
                            // Set the top (images) component
                            splitPane_.setTopComponent(topComponent_);
                            // Use the most recent recorded divider location
                            if (dividerLocationPreFloat_ > 0) {
                                splitPane_.setDividerLocation(dividerLocationPreFloat_);
                            }
                            settingTopComponent_ = false;
                        }
                    }
                    // Leaving tab 0 always ends the setup editor, in both layouts.
                    setSetupROIEditor(null);
                    break;
                // Leaving tab 3 restores the view the same way, except that while floating the
                // last divider location is reused.
                case 3:
                    if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
                        // If the floatable is visible
                        if(floatable.isVisible()) {
                            splitPane_.setDividerLocation(splitPane_.getLastDividerLocation());
                        }
                        // Else the floatable is not visible
                        else {
                            splitPane_.setEnabled(true);
                            // The following causes a property change event,
                            // that's why the following lines are wrapped with settingTopComponent_ flag
                            settingTopComponent_ = true;
                            // Set the top (images) component
                            splitPane_.setTopComponent(topComponent_);
                            // Use the most recent recorded divider location
                            if (dividerLocationPreFloat_ > 0) {
                                splitPane_.setDividerLocation(dividerLocationPreFloat_);
                            }
                            settingTopComponent_ = false;
                        }
                    }
                    // ROI drawing is re-enabled because tab 3 turns it off while the view floats.
                    if(topComponent_.getPrimaryROIEditor() != null) {
                        topComponent_.getPrimaryROIEditor().enableROIDrawing(true);
                    }
                    break;
                default: break;
            }

            switch(propertiesTabbedPane_.getSelectedIndex())
            {
                // Tab 0 collapses the view and removes the method bar.
                case 0:
                    if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
                        splitPane_.remove(topComponent_); //Take the image view out of the display area
                        splitPane_.setDividerLocation(0);  //Set the divider location zero
                    }
                    remove(methodBar_);              //Remove the method bar.
                    break;
                case 1:
                    // Tab 1 while floating: the position is saved and the pushpin strip put on top
                    // only when neither was done yet; when not floating, the divider returns to
                    // dividerLocation_.
                    if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
                        // If the floatable is visible and the pushpin panel is not yet in the top
                        if(floatable.isVisible() && (splitPane_.getTopComponent() != pushPinPanel_)
                            && dividerLocationPreFloat_ == -1) {
                            // Save the current divider location
                            dividerLocationPreFloat_ = splitPane_.getLastDividerLocation();
                            // Put the pushpin panel in the top
                            splitPane_.setTopComponent(pushPinPanel_);
                        }
                        // Else, the floatable is not visible
                        else if ( !floatable.isVisible() ) {
                            // Return the image area to the topContent
                            splitPane_.setDividerLocation(dividerLocation_);
                        }
                        // Not while the runtime panel is shown
                        if(mode_ != 3 && mode_ != 10) {
                            // And the floatable is currently visible
                            if (floatable.isVisible()) {
                                // If the floatable had some other content
                                if (floatable.getPanel() != topDetailPanel_ ||  floatable.getPanel() == null) {
                                    // Outside modes 3 and 10 the view is floated again when the
                                    // float holds some other panel or none, and the title is set
                                    // to the element name plus Properties when the property table
                                    // has an element.
                                    floatTopComponent(Localizer.getString("Properties_Tab"));
                                }
                                // Update the tile to indicate that this is the properties tab
                                if(communicator_.getPropertyTableModel().getElement() != null) {
                                    String eleName = communicator_.getPropertyTableModel().getElement().getName();
                                    floatable.setTitle(eleName + " " + Localizer.getString("Properties_Tab")); //$NON-NLS-1$
                                }
                            }
                        }
                    }
                    // The Method Bar is now back, too.
                    add(methodBar_, BorderLayout.NORTH);                //Put back the VPMMethodBar
                    break;
                // Tab 2 follows the same pattern, but it saves the position only when the top is
                // not empty and shrinks the divider to 15 pixels when the strip is laid out.
                case 2:
                    if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
                        // If the floatable is visible and the pushpin panel is not yet in the top
                        if(floatable.isVisible() && (splitPane_.getTopComponent() != pushPinPanel_) ) {
                            if(splitPane_.getTopComponent() != null) {
                                // Save the current divider location
                                dividerLocationPreFloat_ = splitPane_.getLastDividerLocation();
                            }
                            // Put the pushpin panel in the top
                            splitPane_.setTopComponent(pushPinPanel_);
                            //If the divider location isn't at zero, modify it to take up 15 pixels
                            if(splitPane_.getDividerLocation() != 0
                                && pushPinPanel_.getSize().height > 0) {
                                splitPane_.setDividerLocation(15);
                            }
                        }
                        // Else, the floatable is not visible
                        else if ( !floatable.isVisible() ) {
                            // Return the image area to the topContent
                            splitPane_.setDividerLocation(dividerLocation_);
                        }
                        // A visible float is re-floated when it holds some other panel, then
                        // titled with the element name plus Binding Summary.
                        if (floatable.isVisible()) {
                            // If the floatable had some other content
                            if (floatable.getPanel() != topDetailPanel_) {
                                floatTopComponent(Localizer.getString("Binding_Summary"));
                            }
                            String eleName = communicator_.getPropertyTableModel().getElement().getName();
                            floatable.setTitle(eleName + " " + Localizer.getString("Binding_Summary")); //$NON-NLS-1$
                        }
                    }
                    add(methodBar_, BorderLayout.NORTH);                //Put back the VPMMethodBar
                    break;
                // Tab 3 drops the method bar and collapses the view; while floating it floats the
                // Info content and stops ROI drawing on the primary editor.
                case 3:
                    // The Method Bar is only valid, when the Properties or Binding Summary is selected.
                    remove(methodBar_);
                    if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
                        splitPane_.remove(topComponent_); //Take the image view out of the display area
                        splitPane_.setDividerLocation(0);  //Set the divider location zero
                        if (floatable.isVisible()) {
                            floatTopComponent(Localizer.getString("Info"));
                            if(topComponent_.getPrimaryROIEditor() != null) {
                                topComponent_.getPrimaryROIEditor().enableROIDrawing(false);
                            }
                        }
                    }
                    break;
            }
            // In the face-lift layout the top panel is repainted because setSetupROIEditor may
            // have changed its contents.
            if(ConsoleUtils.getInstance().isFaceLiftOn()) {
                topPanel_.repaint();
            }
        }
    }

    /**
     * Single bottom tab wrapping the current runtime panel; it rebuilds that panel on tree
     * selections in modes 3 and 10, polls the summary panel for images and ports, and decides on
     * auto-saves.
     */
    public class RuntimeTabbedPane_
        extends HideableTabbedPane
        implements NotificationListener
    {
        private ToolRuntimeSupport toolRuntimes_;
        private BaseRuntimePanel runtimePanel_;
        private JPanel runtimePane_;
        /**
         * Own copy of the mode, separate from the outer mode_; this class and its tree listener
         * read this one.
         */
        private int mode_;
        /**
         * Image ID last seen by checkForChangedImage, or -1 before any; only a different ID counts
         * as a new image.
         */
        private int lastImageID_;
        private JDialog warningDialog_;
        /**
         * Pass/fail result of the last new image; lastImageStatus on the outer class reads it.
         */
        private boolean partFailed_;
        private RuntimeTaskTreeSelectionListener_ runtimeTaskTreeSelectionListener_;
        private RuntimeTaskTreeSelectionListener_ runtimeSystemTreeSelectionListener_;

        public RuntimeTabbedPane_()
        {
            // Starts in mode 13, the mode that discards runtime tabs.
            mode_ = 13;
            lastImageID_ = -1;

            BorderLayout layout = new BorderLayout(0, 0);

            toolRuntimes_ = vpm_.getToolRuntimeSupport();
            // The first panel comes from the runtime support at construction; later panels replace
            // it in updateRuntimeTabs.
            runtimePanel_ = toolRuntimes_.getRuntimePanel();
            runtimePane_ = new JPanel(layout);
            runtimePane_.setBorder(null);
            runtimePane_.add(runtimePanel_, BorderLayout.CENTER);
            setTabPlacement(BOTTOM);
            // runtimePane_ is the same object on every addTab call, and JTabbedPane removes a
            // component's existing tab before inserting it again, so there is only ever one tab.
            addTab(runtimePanel_.getName(), null, runtimePane_);

            // Two separate listener instances watch the task tree and the system tree so that each
            // can be removed from its own model in destruct.
            runtimeTaskTreeSelectionListener_ = new RuntimeTaskTreeSelectionListener_();
            communicator_.getTaskTreeSelectionModel().addTreeSelectionListener(runtimeTaskTreeSelectionListener_);
            runtimeSystemTreeSelectionListener_ = new RuntimeTaskTreeSelectionListener_();
            communicator_.getSystemTreeSelectionModel().addTreeSelectionListener(runtimeSystemTreeSelectionListener_);
            Notifier.get().addListener(this);
        }

        /**
         * Unregisters everything the constructor registered; the runtimes held by the runtime
         * support are not cleared here.
         */
        void destruct()
        {
            communicator_.getTaskTreeSelectionModel().removeTreeSelectionListener(runtimeTaskTreeSelectionListener_);
            communicator_.getSystemTreeSelectionModel().removeTreeSelectionListener(runtimeSystemTreeSelectionListener_);
            Notifier.get().removeListener(this);
            toolRuntimes_ = null;
            runtimePanel_ = null;
        }

        public void notification(NotificationEvent event)
        {
            // Same filter as the outer class: unqualified events are ignored.
            if (!vpm_.qualifyNotification(event))
            {
                return;
            }

            int id = event.getType();

            switch (id)
            {
                case 10:
                    // Event type 10 re-enters a system object panel with the controller and device
                    // description, but only on the design tab, with this camera's tab on top, in
                    // modes 3 or 10.
                    if (vpm_.isOnDesignTab() && vpm_.isMyCameraTabOnTop() && (mode_ == 3 || mode_ == 10) && runtimePanel_ != null && runtimePanel_.getToolInstance() instanceof SystemObject)
                    {
                        runtimePanel_.enterPanel(vpm_.getController(), vpm_.getCurrentDeviceDescription());
                    }
                    break;

                case VPMNotificationEvent.MODE_CHANGED:
                    // Mode 10 builds the runtime through the outer setRuntime when no panel exists
                    // yet and then enters the panel; mode 13 discards the runtime tabs.
                    mode_ = ((Integer)event.getData()).intValue();
                    if (mode_ == 10) {
                        if(null == runtimePanel_) {
                            setRuntime(true);
                        }
                        if(null != runtimePanel_) {
                            runtimePanel_.enterPanel();
                        }
                    } else if (mode_ == 13) {
                        abandonRuntimeTabs();
                    }
                    break;
                case VPMNotificationEvent.TAB_CHANGED:
                    // Tab 0 in modes 3 or 10 wakes a sleeping float; tab 1 puts a visible float to
                    // sleep.
                    Floatable floatable = Floatable.getInstance();
                    switch (((Integer)event.getData()).intValue())
                    {
                        case 0:
                            if (mode_ == 3 || mode_ == 10)
                            {
                                boolean wasSleeping = floatable.isSleeping();
                                if(floatable.isSleeping()) {
                                    floatable.setSleeping(false);
                                }
                                // A system object panel is always re-entered with controller and
                                // device; other panels are re-entered only if the float had been
                                // sleeping.
                                if(runtimePanel_ != null && runtimePanel_.getToolInstance() instanceof SystemObject) {
                                    runtimePanel_.enterPanel(vpm_.getController(), vpm_.getCurrentDeviceDescription());
                                } else if(wasSleeping && runtimePanel_ != null) {
                                    runtimePanel_.enterPanel();
                                }
                            }
                            break;
                        case 1:
                            if(floatable.isVisible()) {
                                floatable.setSleeping(true);
                            }
                            break;
                        default: break;
                    }
                    break;

            }
        }

        /**
         * Resuming just clears the pause; pausing gives a task panel the current task images, and
         * in mode 3 gives other panels the latest port values.
         */
        void setPollingPaused(boolean paused)
        {
            if (runtimePanel_ != null && runtimePanel_ != null)
            {
                if (!paused)
                {
                    runtimePanel_.setPollingPaused(false);
                }
                else
                {
                    if (runtimePanel_.getToolInstance() instanceof Task1)
                    {
                        SummaryPanel summaryPanel = communicator_.getSummaryPanel();
                        runtimePanel_.imageChanged(summaryPanel.getRuntimeTaskImages(), vpm_.isMyCameraTabOnTop(), null);
                    }
                    else
                    {
                        if (mode_ == 3)
                        {
                            runtimePanel_.setPollingPaused(communicator_.getSummaryPanel().getToolRuntimePortValues());
                        }
                        else
                        {
                            runtimePanel_.setPollingPaused(true);
                        }
                    }
                }
            }
        }

        /**
         * Seeds the task panel with the ID of the first runtime image; an empty image array leaves
         * it unset.
         */
        private void initializeTaskRuntime(TaskRuntime.TaskRuntimePanel taskPanel)
        {
            SummaryPanel summaryPanel = communicator_.getSummaryPanel();
            WTImage[] images = summaryPanel.getRuntimeTaskImages();
            if (images.length > 0)
            {
                taskPanel.setImageID(images[0].getImageID());
            }
        }

        /**
         * Returns the image-in task's image when a non-task panel sees a new input image ID; task
         * panels are updated in place and always yield null.
         */
        WTImage checkForChangedImage()
        {
            WTImage newWTImage = null;
            //possible that we haven't been initialized yet
            if(null == runtimePanel_) {
                // No panel, or a panel without an image panel, means nothing to compare yet.
                return newWTImage;
            }
            //possible that our image panel hasn't been initialized yet
            if(null == runtimePanel_.getImagePanel()) {
                return newWTImage;
            }
            SummaryPanel summaryPanel = communicator_.getSummaryPanel();

            Hashtable<String, WTBase> portValues;
            WTImage[] images;
            synchronized (summaryPanel)
            {
                // Port values and images are read under the summary panel's lock so that both come
                // from the same refresh; a failed refresh gives empty collections.
                if (summaryPanel.wasLastRefreshDataSuccessful())
                {
                    portValues = summaryPanel.getToolRuntimePortValues();
                    images = summaryPanel.getRuntimeTaskImages();
                }
                else
                {
                    portValues = new Hashtable<String, WTBase>();
                    images = new WTImage[0];
                }
            }

            Runnable1 runnable = runtimePanel_.getToolInstance();
            if (runnable instanceof Task1)
            {
                // An image-in task shows every runtime image.
                if (VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN.equals(((Task1)runnable).getTriggerEvent()))
                {
                    // Just images directly from InputImage.
                    runtimePanel_.imageChanged(images, vpm_.isMyCameraTabOnTop(), portValues);
                }
                else
                {
                    // need to skip the first "Image" image below, but still show any
                    // other images (for other components of the same task)
                    ArrayList<WTImage> keepImages = new ArrayList<WTImage>();
                    // Other tasks drop only the first image whose user name is Image. For example,
                    // the names Image, Image and Edges keep the second Image and Edges.
                    boolean found = false;
                    for (int i=0; i<images.length; i++)
                    {
                        String name = images[i].getUserName();
                        if ("Image".equals(name) && !found)
                        {
                            found = true;
                        }
                        else
                        {
                            keepImages.add(images[i]);
                        }
                    }
                    WTImage[] taskImages = new WTImage[keepImages.size()];
                    taskImages = keepImages.toArray(taskImages);
                    runtimePanel_.imageChanged(taskImages, vpm_.isMyCameraTabOnTop(), portValues);
                }
            }
            else
            {
                //  Look for any task imags, if we have none, then skip
                ArrayList<Task1> allImageInTasks = communicator_.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
                // Non-task panels need at least one image-in task, because its Image port supplies
                // the image returned and saved.
                if (allImageInTasks.size() > 0)
                {
                    //  Get the tool image
                    int currentImageID = -1;
                    // Without a summary-panel name for the tool, nothing can be looked up, so null
                    // is returned.
                    String toolFullName = summaryPanel.getVdcommToolFullName(runnable);
                    if(null == toolFullName) {
                        return newWTImage;
                    }
                    // The current ID is read from the tool's Input Image port; when that port is
                    // missing, the first runtime image is used instead.
                    WTImage toolInputImage = (WTImage)portValues.get(toolFullName + ":Input Image"); //$NON-NLS-1$
                    if (null != toolInputImage)
                    {
                        currentImageID = toolInputImage.getImageID();
                    }
                    else if ((runnable instanceof Tool1 || runnable instanceof Task1) && images.length > 0)
                    {
                        currentImageID = images[0].getImageID();
                    }

                    // If there was an input image and it's not the same as the one we had before
                    if(currentImageID != -1 && (currentImageID != lastImageID_)) {
                        //  Get ImageInTask image, this will be used for Save Image.
                        String taskFullName = allImageInTasks.get(0).getFullName();
                        // The image-in task's Image port may be missing; then the new ID is still
                        // recorded but null is returned and nothing is saved.
                        WTImage imageInTaskImage = (WTImage)portValues.get(taskFullName + ":Image"); //$NON-NLS-1$
                        lastImageID_ = currentImageID;
                        newWTImage = imageInTaskImage;

                        //  Update tool image
                        runtimePanel_.imageChanged(portValues);

                        //  Get part fail status
                        partFailed_ = false;
                        // Pass/fail is recomputed for each new image: a false port value means
                        // failed, while a missing port or path means passed.
                        if (partFailStatusPortPath_ != null)
                        {
                            WTBoolean wtBoolean = (WTBoolean)portValues.get(partFailStatusPortPath_);
                            if (wtBoolean != null)
                            {
                                partFailed_ = !wtBoolean.getVal();
                            }
                        }
                    }
                }
            }

            // Try autosave
            if (newWTImage != null)
            {
                // Auto-save is tried only for a new, non-null image.
                maybeAutoSave(newWTImage, partFailed_);
            }
            return newWTImage;
        }

        private void maybeAutoSave(WTImage wtImage, boolean partFailed)
        {
            // If the option has not been set, bail
            boolean correctTypeToSave = false;
            // Nothing happens unless auto-saving is enabled in the preferences.
            UserPreferences prefs = vpm_.getUserPreferences();
            if(prefs.getAutoImageSavingEnabled() == true) {
                int saveType = prefs.getAutoImageSavingType();

                if (null == partFailStatusPortPath_)
                {
                    correctTypeToSave = true;
                    // No pass/fail info; warn the user once
                    if (vpm_.isMyCameraTabOnTop() && vpm_.getSelectedTab() == 0
                        && !saveImageErrorPrompt_ && saveType != 2 )
                    {
                        // With no pass/fail port, every image is saved, and a warning is queued
                        // once, only when this camera's tab is on top, tab 0 is selected, and the
                        // save type is not 2.
                        saveImageErrorPrompt_=true;
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                String title = Localizer.getString("Warning_Title");
                                if(vpm_.getCurrentDeviceDescription() != null) {
                                    title += " - (" + vpm_.getCurrentDeviceDescription().getIpAddrAndHttpPort() + " " +
                                        vpm_.getCurrentDeviceDescription().getName() + ")";
                                }
                                showWarningPrompt( title, Localizer.getString("Save_Image_Pass_Fail_Warning") );
                            }
                        });
                    }
                }
                else
                {
                    // With a pass/fail port, type 0 saves failed images only, type 1 saves passed
                    // images only, and type 3 and all other types save every image.
                    switch(saveType) {
                        case 0:
                            //If we previously failed
                            if(partFailed) {
                                correctTypeToSave = true;
                            }
                            break;
                        case 1:
                            //If we previously passed
                            if(!partFailed) {
                                correctTypeToSave = true;
                            }
                            break;
                        case 3:
                            correctTypeToSave = true;
                            break;
                        default:
                            correctTypeToSave = true;
                            break;
                    }
                }
                // If the save type indicates we should save this image
                if(correctTypeToSave && runtimePanel_.getImagePanel() != null) {
                    // Saving needs the runtime image panel's editor and an auto file namer; when
                    // either is missing, nothing is saved.
                    ROIEditor roiEd = runtimePanel_.getImagePanel().getROIEditor();
                    if(null != roiEd) {
                        AutoFileNamer autoNamer = communicator_.getAutoFileNamer();
                        if (autoNamer == null) {
                            return;
                        }

                        //  Reinitialize the namer when the directory is changed
                        File dir = autoNamer.getDirectory();
                        // The namer's current directory and whether it still exists are read
                        // before the configured save directory is created.
                        String currPath = dir.getAbsolutePath();
                        boolean currExists = dir.exists();

                        String fullPath = communicator_.createSaveImageDirectory(vpm_.getUserPreferences().getAutoImageSavingPath());

                        // The namer is moved and restarted when the created path differs from its
                        // current one, for example from /a to /b, or when its current directory no
                        // longer exists.
                        if ((fullPath != null && currPath != null && !fullPath.equals(currPath)) || (fullPath != null && !currExists))
                        {
                            autoNamer.setDirectory(new File(fullPath));
                            autoNamer.init();
                        }
                        String imageFilePath = autoNamer.getDirectory().getAbsolutePath();

                        String imageFile = "";
                        // Type 3 names the file from the pass result and deletes the file that
                        // createFileName gives for the other category; other types take the next
                        // plain name.
                        if(saveType == 3) {
                            imageFile = autoNamer.getNextFileName( !partFailed ) + ".png";

                            //Get the full filename of the other category of images
                            String oppositeFileName = autoNamer.createFileName( partFailed );

                            //Create a full filepath for the other category of images
                            String oppositeImagePath = imageFilePath + "\\" + oppositeFileName + ".png";

                            //Make a file from the full filepath, and if it exists, delete it
                            File oppositeFile = new File ( oppositeImagePath );
                            if( oppositeFile.exists() ) {
                                oppositeFile.delete();
                            }
                        } else {
                            imageFile = autoNamer.getNextFileName() + ".png";
                        }

                        roiEd.setSaveImagePath( imageFilePath );
                        roiEd.setSaveImageFile( imageFile );

                        // Initiate an image save, if this fails decrement the count
                        if(!roiEd.saveImageWithStatusReturn( wtImage )) {
                            // A failed save gives back the name the namer just handed out.
                            autoNamer.decrement();
                        }
                    }
                }
            }
        }

        /**
         * This method creates and a dialog with the title and text passed in as parameters,
         * and displays it on screen.
         *
         * @param title String, the tile of the popup.
         * @param message String, the text of the popup.
         */
        void showWarningPrompt(String title, String message)
        {
            // Builds a non-modal dialog owned by the VPM frame; nothing happens while one is
            // already open.
            if(!warningPromptDisplayed_) {
                warningPromptDisplayed_ = true;
                warningDialog_ = new JDialog(VpmFrame.getVpmFrame(), title, false);
                JPanel messagePanel = new JPanel();
                messagePanel.setLayout(new BorderLayout());
                messagePanel.setPreferredSize(new Dimension(400, 170));
                JTextArea infoLabel = new JTextArea(message);
                infoLabel.setLineWrap(true);
                infoLabel.setWrapStyleWord(true);
                infoLabel.setBackground(warningDialog_.getBackground());
                infoLabel.setFont(vpm_.getFont());
                infoLabel.setBorder(new EmptyBorder(20, 20, 20, 20));
                messagePanel.add(infoLabel, BorderLayout.CENTER);

                JPanel buttonPanel = new JPanel();
                ((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
                messagePanel.add(buttonPanel, BorderLayout.SOUTH);
                JButton okButton = new JButton(Localizer.getString("OK"));
                okButton.setPreferredSize(new Dimension(70, 25));
                okButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        warningDialog_.dispose();
                        warningPromptDisplayed_ = false;
                    }
                });
                buttonPanel.add(okButton);

                // The text area ends up with the OK button's font, replacing the one set above.
                infoLabel.setFont(okButton.getFont());
                warningDialog_.getContentPane().add(messagePanel);
                // Places the dialog's root in the modal layer of its own layered pane.
                warningDialog_.getLayeredPane().setLayer(warningDialog_, JLayeredPane.MODAL_LAYER.intValue());
                warningDialog_.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                warningDialog_.pack();
                warningDialog_.setLocationRelativeTo(this);
                warningDialog_.setVisible(true);
                // Force an immediate paint of the dialog
                Graphics g = warningDialog_.getGraphics();
                // The dialog is painted at once through its Graphics when one is available.
                if(g != null){
                    warningDialog_.paint(g);
                }
                // Focus goes to OK so the dialog can be dismissed from the keyboard.
                okButton.requestFocusInWindow();
                okButton.requestFocus();
            }
        }

        /**
         * Drops the panel without exiting it, clears every runtime in the support and empties the
         * tab's contents, while the tab itself stays.
         */
        private void abandonRuntimeTabs()
        {
            runtimePanel_ = null;
            toolRuntimes_.clearRuntimes();
            runtimePane_.removeAll();
        }

        /**
         * Detaches the ROI listener and exits the panel, saving its splitter position only when it
         * is positive, before the support exits its runtime.
         */
        private void exitCurrentRuntime()
        {
            if (runtimePanel_ != null)
            {
                runtimePanel_.removeROINotificationListener(runtimeListener_);
                runtimePanel_.exitPanel();
                if(runtimePanel_.getSplitterDividerLocation() > 0) {
                    vpm_.getUserPreferences().setToolSetupSplitterLocation(runtimePanel_.getSplitterDividerLocation());
                }
                runtimePanel_ = null;
            }
            toolRuntimes_.exitToolRuntime();
        }

        private void updateRuntimeTabs(Element element)
        {
            // The previous runtime is exited before a new one is built, so only one panel holds
            // the ROI listener.
            exitCurrentRuntime();
            // Without locking privileges, no runtime is created for a system object
            if(element instanceof SystemObject && !communicator_.getVisionDevice().hasLockingPrivileges()) {
                // Without locking privileges a system object gets no runtime of its own; it is
                // treated as no selection.
                element = null;
            }
            // A setup is created for the element first because the runtime is built from that
            // setup.
            vpm_.getToolSetupSupport().createSetup(element != null ? element.getReference() : null, true, true);
            boolean runtimeAvailable = toolRuntimes_.createRuntime(vpm_.getToolSetupSupport().getToolSetup(), element != null ? element.getReference() : null);
            runtimePane_.removeAll();
            runtimePanel_ = toolRuntimes_.getRuntimePanel();
            if(runtimePanel_ != null) {
                runtimePanel_.setSplitterDividerLocation(vpm_.getUserPreferences().getToolSetupSplitterLocation());
            }
            // The ROI listener is attached to the new panel in modes 3 and 10.
            if ( (mode_ == 3) || (mode_ == 10)) {
                runtimePanel_.addROINotificationListener(runtimeListener_);
            }
            runtimePane_.add(runtimePanel_, BorderLayout.CENTER);
            addTab(runtimePanel_.getName(), null, runtimePane_);

            Runnable1 instance = runtimePanel_.getToolInstance();
            // The panel's runtime ports are registered with the summary panel so that later polls
            // report their values.
            communicator_.getSummaryPanel().addRuntimePorts(instance, runtimePanel_.getToolRuntimePorts());

            // When no runtime could be built, the panel is titled Vision Device for a device node
            // and with the element name otherwise.
            if (!runtimeAvailable)
            {
                if (element != null)
                {
                    if (element instanceof SystemTreeModel.VisionDeviceTreeElement)
                    {
                        runtimePanel_.setTitle(Localizer.getString("Vision_Device")); //$NON-NLS-1$
                    }
                    else
                    {
                        runtimePanel_.setTitle(element.getName());
                    }
                }
            }
            // System objects are entered with controller and device description; every other panel
            // is entered plainly, and then the stored pause state is applied.
            if(instance instanceof SystemObject) {
                runtimePanel_.enterPanel(vpm_.getController(), vpm_.getCurrentDeviceDescription());
            } else {
                runtimePanel_.enterPanel();
            }
            runtimePanel_.setPollingPaused(pollingPaused_);
            if (instance instanceof Task1)
            {
                // A task panel rechecks the part-fail port only on a switch from mode 13 to mode
                // 3, then gets its first image ID.
                if (mode_ == 3 && prevMode_ == 13)
                {
                    // Re-check for the "part fail" port
                    checkHasPartFailStatus();
                }
                initializeTaskRuntime((TaskRuntime.TaskRuntimePanel)runtimePanel_);
            }
        }

        void splitterChanged()
        {
        }

        /**
         * Updates the runtime tabs when the tree selection changes.
         */
        private class RuntimeTaskTreeSelectionListener_
            implements TreeSelectionListener
        {

            /**
             * Acts only in modes 3 and 10. Runtime tabs are rebuilt when the new lead node's
             * reference is a different object from the old one or there was no old lead; a cleared
             * selection rebuilds them with no element.
             */
            public void valueChanged(TreeSelectionEvent event)
            {
                if (mode_ != 3 && mode_ != 10)
                {
                    return;
                }

                TreePath newPath = event.getNewLeadSelectionPath();
                if (newPath != null)
                {
                    // Nodes from both trees are cast to TaskTreeModel.Node.
                    TaskTreeModel.Node newNode = (TaskTreeModel.Node)newPath.getLastPathComponent();
                    ElementReference newRef = newNode.getReference();

                    TreePath oldPath = event.getOldLeadSelectionPath();
                    if (oldPath != null)
                    {
                        TaskTreeModel.Node oldNode = (TaskTreeModel.Node)oldPath.getLastPathComponent();
                        ElementReference oldRef = oldNode.getReference();

                        if (newRef != oldRef)
                        {
                            updateRuntimeTabs(newRef.getElement());
                        }
                    }
                    else
                    {
                        updateRuntimeTabs(newRef.getElement());
                    }
                }
                else
                {
                    updateRuntimeTabs(null);
                }
            }
        }
    } //RuntimeTabbedPane_

    // Supplies and stores the manual image save path for the runtime ROI editor.
    private class RuntimeROINotificationListener_
        implements roieditor.NotificationListener
    {
        /**
         * Event 29 fills the two buffers the caller passed: data becomes the stored manual save
         * path and extraData becomes the text false. Event 30 stores a new manual path.
         */
        public void notification(roieditor.NotificationEvent event)
        {
            switch (event.getType())
            {
                case 29 :
                    String manualSaveImagePath = Settings.getSettings().getManualSaveImagePath();
                    // Replace the buffer contents with the manual image save path
                    StringBuffer data = (StringBuffer)event.getData();
                    int dataLength = data.length();
                    data.replace( 0, dataLength, manualSaveImagePath );
                    StringBuffer extraData = (StringBuffer) event.getExtraData();
                    int extraDataLength = extraData.length();
                    extraData.replace( 0, extraDataLength, false + "" );
                    break;
                case 30 :
                    Settings.getSettings().setManualSaveImagePath( (String)event.getData() );
                    break;
            }
        }
    }

    /**
     * This method listens for User Interface notification events from the ROIEditor
     * when an ROI generates an event, and reacts accordingly.
     */
    private class HistogramROINotificationListener_
        implements roieditor.NotificationListener
    {
        /**
         * Reacts to an ROI editor notification.
         *
         * @param event roieditor.NotificationEvent, the event that initiated this.
         */
        public void notification(roieditor.NotificationEvent event)
        {
            // ROI events from the setup or view editor; each case works on the setup editor when
            // one is set, otherwise on the view.
            switch(event.getType())
            {
                case 4:
                case 22:
                    // Events 4 and 22 act only while the Threshold window is visible.
                    if(Threshold.getInstance().isVisible()) {
                        boolean setup = true;
                        BaseROI[] rois = null;
                        //Determine if the Setup ROIEditor is null
                        if ( setupRoiEditor_ == null ) {
                            // Without a setup editor, selected ROIs come from the primary view
                            // editor rather than the displayed one.
                            setup = false;
                            //Get an array of the current rois in the currently select tab
                            rois = getROIEditor().getSelectedROIs();
                        } else {
                            //Get an array of the current rois in the setup screen roieditor
                            rois = setupRoiEditor_.getSelectedROIs();
                        }
                        //for each ROI in the array
                        for( int i=0; i < rois.length; i++) {
                            //if this is a LineListROI, ie this is a LineProfile ROI
                            if( rois[i] instanceof LineListROI ) {
                                //get the list of LineROIs in the LineListROI
                                BaseROI list[] = ((LineListROI)rois[i]).getROIs(0);
                                //Get the source of the current event
                                BaseROI selectedROI = (BaseROI)event.getData();
                                //Iterate through each of the subrois of the line list
                                for( int r=0; r < list.length; r++ ) {
                                    // In each selected line list, every sub-line other than the
                                    // event's source loses its hashmarks and its profile, so only
                                    // the source line keeps them.
                                    LineROI roi = (LineROI)list[r];
                                    //If the subroi we are on is not the source of this event
                                    if ( roi != selectedROI ) {
                                        roi.clearHashmarks();
                                        roi.hideLineProfileROI();
                                    }
                                }
                            }
                        }
                        // The window is rebuilt for the active editor with the setup flag found
                        // above.
                        bottomComponent_.propertiesTabbedPane_.updateThresholdWindowContents(getActiveROIEditor(), false, setup );
                    }
                    break;
                case 5:
                    // Event 5 clears hashmarks and hides the profiles of a line or arc ROI; other
                    // ROI types are only refreshed.
                    BaseROI roi = (BaseROI)event.getData();
                    if (roi instanceof LineROI) {
                        LineROI lineROI = (LineROI)roi;
                        lineROI.clearHashmarks();
                        lineROI.hideLineProfileROI();
                    } else if (roi instanceof ArcROI) {
                        ArcROI arcROI = (ArcROI)roi;
                        arcROI.clearHashmarks();
                        arcROI.hideArcProfileROI();
                        arcROI.hideRadialProfileROI();
                    }
                    bottomComponent_.propertiesTabbedPane_.updateThresholdWindowContents(getActiveROIEditor(), false, null != setupRoiEditor_);
                    break;
                case 16:
                    // Do we still have selected rois of interest here?
                    ROIEditor roiEd = getActiveROIEditor();
                    // Event 16 rebuilds the window only once no ROI remains selected; the setup
                    // flag compares the editor by identity.
                    if(roiEd.getSelectedROIs().length == 0) {
                        bottomComponent_.propertiesTabbedPane_.updateThresholdWindowContents(roiEd, false, roiEd == setupRoiEditor_);
                    }
                    break;
                case 24:
                    if (null != setupRoiEditor_)
                    {
                        // Event 24 turns pseudocolor on or off on the active editor.
                        setupRoiEditor_.setPseudocolorEnabled(((Boolean)event.getData()).booleanValue());
                    }
                    else
                    {
                        if (topComponent_.getDisplayedROIEditor() != null) {
                            topComponent_.getDisplayedROIEditor().setPseudocolorEnabled(((Boolean)event.getData()).booleanValue());
                        }
                    }
                    break;
                case 25:
                    Color newColor = (Color)event.getData();
                    // Event 25 stores a new pseudocolor only when it differs from the stored one,
                    // then applies the stored colour to the active editor.
                    if(!newColor.equals(vpm_.getUserPreferences().getThresholdPseudoColor())) {
                        vpm_.getUserPreferences().setThresholdPseudoColor(newColor);
                        if (setupRoiEditor_ != null)
                        {
                            setupRoiEditor_.setPseudoColor(vpm_.getUserPreferences().getThresholdPseudoColor());
                        }
                        else
                        {
                            if (topComponent_.getDisplayedROIEditor() != null) {
                                topComponent_.getDisplayedROIEditor().setPseudoColor(vpm_.getUserPreferences().getThresholdPseudoColor());
                            }
                        }
                    }
                    break;
                case 26: {
                        // Events 26 and 27 set the minimum and the maximum threshold on the active
                        // editor, if there is one.
                        int value = ((Integer)event.getData()).intValue();
                        ROIEditor editor = (setupRoiEditor_ != null) ? setupRoiEditor_ : topComponent_.getDisplayedROIEditor();
                        if (editor != null) {
                            editor.setMinThreshold(value);
                        }
                    }
                    break;
                case 27: {
                        int value = ((Integer)event.getData()).intValue();
                        ROIEditor editor = (setupRoiEditor_ != null) ? setupRoiEditor_ : topComponent_.getDisplayedROIEditor();
                        if (editor != null) {
                            editor.setMaxThreshold(value);
                        }
                    }
                    break;
                case 29:
                    // Same buffer exchange as in the runtime listener.
                    String manualSaveImagePath = Settings.getSettings().getManualSaveImagePath();
                    // Replace the buffer contents with the manual image save path
                    StringBuffer data = (StringBuffer)event.getData();
                    int dataLength = data.length();
                    data.replace( 0, dataLength, manualSaveImagePath );
                    StringBuffer extraData = (StringBuffer) event.getExtraData();
                    int extraDataLength = extraData.length();
                    extraData.replace( 0, extraDataLength, false + "" );
                    break;
                case 30 :
                    Settings.getSettings().setManualSaveImagePath( (String)event.getData() );
                    break;
                case 33 :
                    Object source = event.getSource();
                    boolean eventInitData = ((Boolean)event.getData()).booleanValue();
                    // The outer mode_ is read here; mode 11 shows the window at once, while other
                    // modes defer it to the event queue.
                    if(mode_ == 11) {
                        bottomComponent_.propertiesTabbedPane_.showThresholdWindow( getActiveROIEditor(), eventInitData, null != setupRoiEditor_ );
                    } else {
                        // The deferred run reads setupRoiEditor_ when it runs, not when the event
                        // was sent. A non-setup editor as the source is ignored while a setup
                        // editor exists; any non-editor source shows the setup editor.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                if (setupRoiEditor_ == null) { // Updating threshold window
                                    bottomComponent_.propertiesTabbedPane_.showThresholdWindow( getActiveROIEditor(), eventInitData, false );
                                } else if (source instanceof ROIEditor) { // Source is roiEditor
                                    //Determine if the active ROIEditor is the setup ROIEditor
                                    if(source == setupRoiEditor_) {
                                        bottomComponent_.propertiesTabbedPane_.showThresholdWindow(setupRoiEditor_, eventInitData, true);
                                    }
                                } else {
                                    bottomComponent_.propertiesTabbedPane_.showThresholdWindow( setupRoiEditor_, eventInitData, true );
                                }
                            }
                        });
                    }
                    break;
                case 34:
                    // Events 34, 35 and 36 set threshold percentages on the selected task or tool:
                    // 34 and 35 pass true or false with one value, and 36 passes two values.
                    Runnable1 runnable = communicator_.getSelectedTaskOrTool();
                    bottomComponent_.propertiesTabbedPane_.setToolThresholdPercent( runnable, true, ((Double)event.getData()).doubleValue() );
                    break;
                case 35:
                    runnable = communicator_.getSelectedTaskOrTool();
                    bottomComponent_.propertiesTabbedPane_.setToolThresholdPercent( runnable, false, ((Double)event.getData()).doubleValue() );
                    break;
                case 36:
                    runnable = communicator_.getSelectedTaskOrTool();
                    bottomComponent_.propertiesTabbedPane_.setToolThresholdPercent( runnable, ((Double)event.getData()).doubleValue(), ((Double)event.getExtraData()).doubleValue() );
                    break;
                case 37:
                    // Event 37 shows the hashmark only on the first selected ROI that is a line
                    // profile source.
                    BaseROI[] selRois = getActiveROIEditor().getSelectedROIs();
                    for(int i=0; i < selRois.length; i++ ) {
                        if(selRois[i] instanceof LineProfileDataSource) {
                            ((LineProfileDataSource)selRois[i]).showHashmark(((Double)event.getData()).doubleValue());
                            break;
                        }
                    }
                    break;
                case 38:
                    // Event 38 rebuilds the window for the active editor.
                    bottomComponent_.propertiesTabbedPane_.updateThresholdWindowContents(getActiveROIEditor(), false, null != setupRoiEditor_);
                    break;
                default:
                    break;
            }
        }
    }
}
