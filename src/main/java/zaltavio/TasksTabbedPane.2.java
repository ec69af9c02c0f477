/*
 * Builds a drag-and-drop tabbed pane whose tab selection is the communicator's current task list
 * model, and assembles the task tree, system tree, tool palette, toolbar, summary layout and
 * progress bar around it. The task tree and the communicator's summary panel sit side by side in
 * one split pane inside a scroll pane. A second split pane holds the tree header and the table
 * header in a header scroll pane, which is kept in step with the first by a horizontal scroll
 * listener and a divider-location listener sharing summarySplitPaneDivider_. Preference listeners
 * react to update-rate, image-history and small-icon changes, and a Swing Timer reports to this
 * pane as its ActionListener for summary polling. Construction ends by calling setToDisconnected
 * and then creating the image history that updateHistoryButtons reads.
 */
package zaltavio;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.DnDTabbedPane;
import common.DropDownLayout;
import common.NoBorderButtonUI;
import common.NotificationListener;
import common.Notifier;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.table.JTableHeader;

/**
 * The pane acts in several listener roles: as tree selection, model change, timer action and
 * notification listener, and as the mouse listener the constructor attaches to the look-and-feel's
 * tab scroll buttons.
 */
public class TasksTabbedPane extends DnDTabbedPane implements TreeSelectionListener, ChangeListener, ActionListener, 
    NotificationListener, MouseListener {

    /**
     * Time span (milliseconds) after which the table is updated.
     */
    protected int pollRate_;
    
    protected VPM vpm_;
    
    protected Communicator communicator_;
    private Communicator.TaskListModel taskListModel_;   
    private ImageIcon largeIcon_;
    private ImageIcon visionProgramIcon_;
    private ImageIcon smallVisionProgramIcon_;
    private ImageIcon smallInfoTipIcon_;
    private ImageIcon infoTipIcon_;
    private ImageIcon infoTaskIcon_;
    private ImageIcon smallInfoTaskIcon_;
    private ImageIcon infoIcon_;
    private ImageIcon smallInfoIcon_;
    
    private TaskListDataAdapter_ taskListDataAdapter_;
    private UseSmallIconsChangeListener_ useSmallIconsChangeListener_;
    private SummaryUpdateRateChangeListener_ summaryUpdateRateChangeListener_;
    private ImageHistoryChangeListener_ imageHistoryChangeListener_;
    
    private TaskTree_ taskTree_;
    private FilledLayeredPane_ taskTreePanel_;
    private JLabel taskTreeHeader_;
    private JLabel taskTreePrompt_;
    
    private TreeCellRenderer_ treeCellRenderer_; 
    private TreeCellRenderer_ systemTreeCellRenderer_; 
    
    private JScrollPane summaryHeaderScrollPane_;
    private JScrollPane taskTreeScrollPane_;
    private JScrollPane systemScrollPane_;
    private JPanel systemPanel_;
    private TaskTree_ systemTree_;
    private SummaryDividerLocationListener_ summaryDividerLocationListener_;
    
    protected ToolTree toolTree_;
    protected JPanel toolSection_;
    protected JLabel toolboxPrompt_;
    private ToolPalettePanel_ toolPalettePanel_;
    private JScrollPane toolListScrollPane_;
    
    private JPanel toolBarButtonPanel_;
    private JToolBar toolBar_;
    private ToolBar.ToolBarDropMenuAction_ toolBarDropMenuAction_;
    private JButton toolBarDropMenuButton_;
    private DropDownLayout toolBarDropDownLayout_;
    private JToggleButton toolPaletteButton_;
    
    private JPanel sharedComponent_;
    private SummarySplitPane_ headerSplitPane_;
    private SummarySplitPane_ summarySplitPane_;
    /**
     * Divider position shared by summarySplitPane_ and headerSplitPane_, so the tree column and
     * its header stay the same width; it starts at 200 pixels and changes only through
     * SummaryDividerLocationListener_.
     */
    private int summarySplitPaneDivider_ = 200; 
    private Timer pollSummaryTimer_;
    private JPopupMenu taskListPopUpMenu_;   
    private LayoutManager taskListMenuLayout_;   
    protected ToolPalette toolPalette_;
    /**
     * Background given to the task, system and tool trees when the face-lift look is on; in the
     * classic look the task tree is left transparent instead.
     */
    private Color currentNonSelectionBackColor_ = Color.WHITE;
    private JPanel taskTreeOutterPanel_;
    private TasksTabbedPaneUI_ tasksTabbedPaneUI_;
    private ImageHistory imageHistory_;
    private TaskTreeTransferHandler taskTreeTransferHandler_;
    
    private SplitPaneMouseInputHandler_ splitPaneMouseInputHandler_;
    private DropDownMenuChangeListener_ dropDownMenuChangeListener_;
    
    private TransferHandler tabTransferHandler_;
    
    private int mode_;
    private JButton unpinToolPaletteButton_;
    Color defaultTabBackground_;
    
    private JPanel taskProgressPanel_;
    private JProgressBar taskProgressBar_;
    private JLabel progressLabel_;
    /**
     * Starts at 0, and the progress bar's maximum is this plus one, so the bar's range is 0..1
     * rather than empty.
     */
    private int maxToolCapacity_;
    
    
    /**
     * Copies the summary divider to the header divider only while a splitter drag or a
     * header-click column resize is flagged, so other divider changes are not mirrored. Example: a
     * drag to 260 stores 260 in summarySplitPaneDivider_ and moves the header divider to 260.
     */
    private class SummaryDividerLocationListener_ implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            if(draggingSummarySplitter_ || resizeColumnByHeaderClick_) {
                summarySplitPaneDivider_ = summarySplitPane_.getDividerLocation();
                // The header-click flag is cleared after one use, so only one divider event is
                // mirrored per click; the drag flag is left for whoever set it to clear.
                TasksTabbedPane.this.resizeColumnByHeaderClick_ = false;
                headerSplitPane_.setDividerLocation(summarySplitPaneDivider_);
            }
        }
    }
    
    private class DropDownMenuChangeListener_ implements ChangeListener {
        
        public void stateChanged(ChangeEvent e) {
            // Any state change of the toolbar drop-down layout is passed on to vpm_.initMouseDrag.
            vpm_.initMouseDrag();
        }
    }
    
    /**
     *  Update the period timer with the new preference value.
     */
    private class SummaryUpdateRateChangeListener_ implements PropertyChangeListener {
        
        public void propertyChange(PropertyChangeEvent e) {
            // The new rate is read first, so any polling restarted below uses it.
            updatePollRate();
            
            // Restart polling in mode 3 unless password protected
            if(TasksTabbedPane.this.communicator_.getMode() == 3 && !passwordProtected_) {
                startupSummaryTablePolling();
            }
        }
    }
    
    
    /**
     *  This sub class is used as the split pane in the summary panel of 
     *  the task tab pane.  It allows the resizing and synchronization 
     *  of the table summary and task tree header components of the tabbed pane. 
     */
    private class SummarySplitPane_ extends JSplitPane {
        
        SummarySplitPane_(int orientation,Component leftComponent,Component rightComponent) {
            super(orientation,leftComponent,rightComponent);
        }
        
        /**
         * Any UI other than SummarySplitPaneUI_ is ignored, including the look-and-feel UI that
         * JSplitPane's own constructor installs through updateUI. The pane therefore depends on
         * the explicit setUI(new SummarySplitPaneUI_()) made after each construction, and later
         * look-and-feel switches cannot replace it.
         */
        public void setUI(SplitPaneUI ui) {
            if(ui instanceof SummarySplitPaneUI_) {
                super.setUI(ui);
            }
        }
    }
    
    
    /**
     * Steps run in a fixed order: the communicator and its models are fetched before the
     * components that use them, buttons are created after their toolbar container, and
     * taskListMenuLayout_ is captured after the popup exists but before it is ever shown.
     */
    public TasksTabbedPane(VPM vpm) {
        // Read before any setUI or updateUI call below, so it holds the background the pane had on
        // creation.
        defaultTabBackground_ = getBackground();        
        vpm_ = vpm;
        
        communicator_ = vpm_.getCommunicator();
        mode_ = 13;
        // Without face lift, a custom tab UI is installed. With face lift, the look-and-feel UI is
        // used and must be a BasicTabbedPaneUI, or the cast throws ClassCastException.
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
            tasksTabbedPaneUI_ = new TasksTabbedPaneUI_();
            setUI(tasksTabbedPaneUI_);
            setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        }        
        else {
            updateUI();      
            // Scroll-tab layout is set before scanning children, because the tab-area scroll
            // buttons are added as child components under this policy.
            setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            BasicTabbedPaneUI ui = (BasicTabbedPaneUI)getUI();  
            // Listen to mouse events on the scroll buttons of the tab area
            Component[] comps = getComponents();
            for (int i = 0; i < comps.length; i++) {
                Component comp = comps[i];
                // Scroll buttons are found by matching their toString text, since no public type
                // is available to test against; each match reports its mouse events to this pane.
                if (comp.toString().indexOf("SynthScrollableTabButton") != -1) {
                    comp.addMouseListener(this);
                }
            }
        }        
         
        tabTransferHandler_ = new TaskTabTransferHandler(this);
        setTransferHandler(tabTransferHandler_);

        // The current task list model is fetched once. This pane listens to its selection changes
        // and, through the adapter, its row changes, and it then becomes the tab selection model,
        // so tab selection and the communicator share one state.
        taskListModel_ = communicator_.getCurrentTaskListModel();
        taskListModel_.addChangeListener(this);

        // Add the taskListModel row data change adapter
        taskListDataAdapter_ = new TaskListDataAdapter_();
        taskListModel_.addListDataListener(taskListDataAdapter_);

        setModel(taskListModel_);

        largeIcon_ = Localizer.getImageIcon("zaltavio/images/task.png");
        Image image = largeIcon_.getImage();

        visionProgramIcon_ = Localizer.getImageIcon("zaltavio/images/program.png");
        image = visionProgramIcon_.getImage();
        // Each icon keeps a 16x16 smoothly scaled copy for small-icon mode.
        smallVisionProgramIcon_ = new ImageIcon(image.getScaledInstance(16,16,Image.SCALE_SMOOTH));

        infoTipIcon_ = Localizer.getImageIcon("zaltavio/images/tip_impact.png");
        image = infoTipIcon_.getImage();

        smallInfoTipIcon_ = new ImageIcon(image.getScaledInstance(16,16,Image.SCALE_SMOOTH));
        // The tip icon is replaced by a 32x32 copy of the same image, giving fixed sizes for both
        // modes whatever the image's own size.
        infoTipIcon_ = new ImageIcon(image.getScaledInstance(32,32,Image.SCALE_SMOOTH));
        
        // Register a listener for Summary Update Rate preference changes.
        summaryUpdateRateChangeListener_ = new SummaryUpdateRateChangeListener_();
        // Preference listeners are registered by property name, so only changes to these names
        // reach them; the image-history listener covers three names.
        vpm_.getUserPreferences().addPropertyChangeListener("SummaryUpdateRate",summaryUpdateRateChangeListener_);
        
        // Register a listener for Image History changes
        imageHistoryChangeListener_ = new ImageHistoryChangeListener_();
        vpm_.getUserPreferences().addPropertyChangeListener("ImageHistoryMaximum",imageHistoryChangeListener_);
        vpm_.getUserPreferences().addPropertyChangeListener("ImageHistoryType",imageHistoryChangeListener_);
        vpm_.getUserPreferences().addPropertyChangeListener("AutoImageSavingTypeChanged",imageHistoryChangeListener_);
        
        useSmallIconsChangeListener_ = new UseSmallIconsChangeListener_();
        Settings settings = Settings.getSettings();
        settings.addPropertyChangeListener("UseSmallIcons",useSmallIconsChangeListener_);
        // Read once to choose the initial icon sizes; later changes arrive through
        // useSmallIconsChangeListener_.
        boolean smallIcons = settings.getUseSmallIcons();

        // Create the Task Tree panel on the vpm home tabbedpane
        taskTreePrompt_ = new JLabel("<html><center>" + Localizer.getString("Task_Tree_Prompt") + "</center></html>");
        taskTreePrompt_.setBorder(new EmptyBorder(0,10,5,10));
        taskTreePrompt_.setOpaque(true);
        taskTreePrompt_.setBackground(Color.WHITE);
        infoTaskIcon_ = Localizer.getImageIcon("zaltavio/images/tip_impact.png");
        image = infoTaskIcon_.getImage();
        smallInfoTaskIcon_ = new ImageIcon(image.getScaledInstance(16,16,Image.SCALE_SMOOTH));
        taskTreePrompt_.setIcon(smallIcons ? smallInfoTaskIcon_ : infoTaskIcon_);

        taskTreeHeader_ = new TaskTreeHeader_();

        TaskTreeModel treeModel = communicator_.getActiveTaskTreeModel();
        taskTreeTransferHandler_ = new TaskTreeTransferHandler(this);
        taskTree_ = new TaskTree_(treeModel, taskTreeTransferHandler_);

        treeCellRenderer_ = new TreeCellRenderer_();
        taskTree_.setCellRenderer(treeCellRenderer_);
        taskTree_.setShowsRootHandles(true);
        // In the classic look the transparent tree lets the prompt on the layer beneath show
        // through; with face lift the opaque tree covers it.
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
            taskTree_.setOpaque(false);
        } else {
            taskTree_.setOpaque(true);
            taskTree_.setBackground(currentNonSelectionBackColor_);
        }   
        taskTree_.setRootVisible(false);
        // The tree uses the communicator's selection model, so any holder of that model sees the
        // same selected task.
        taskTree_.setSelectionModel(communicator_.getTaskTreeSelectionModel());
        
        taskTreeOutterPanel_ = new JPanel(new BorderLayout());
        // Negative insets give the child more space than the panel's bounds on those sides (1
        // pixel top, 5 bottom).
        taskTreeOutterPanel_.setBorder(new EmptyBorder(-1,0,-5,0));

        taskTreePanel_ = new FilledLayeredPane_();
        taskTreePanel_.setBorder(new EmptyBorder(-1,0,-5,-5));
        taskTreePanel_.setOpaque(true);
        taskTreePanel_.setBackground(Color.WHITE);
        // The prompt sits on the default layer and the tree on the higher palette layer, so the
        // tree is painted over the prompt.
        taskTreePanel_.add(taskTreePrompt_,JLayeredPane.DEFAULT_LAYER);
        taskTreePanel_.add(taskTree_,JLayeredPane.PALETTE_LAYER);

        taskTreeOutterPanel_.add(taskTreePanel_,BorderLayout.CENTER);
        
        // Put the split pane together for the task panel
        summarySplitPane_ = new SummarySplitPane_(JSplitPane.HORIZONTAL_SPLIT,
                taskTreeOutterPanel_,
                communicator_.getSummaryPanel());
        summarySplitPane_.setDividerLocation(summarySplitPaneDivider_);
        summarySplitPane_.setUI(new SummarySplitPaneUI_());
        summarySplitPane_.setDividerSize(1);

        taskTreeScrollPane_ = new JScrollPane(summarySplitPane_);
        
        // Synchronize the table header panel with the task pane
        taskTreeScrollPane_.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent evt) {
                Adjustable source = evt.getAdjustable();
                // Header sync happens on every change of the scroll bar, whether it is dragged or
                // moved by buttons, page clicks, wheel or keyboard.
                {
                    if (source.getOrientation() == Adjustable.HORIZONTAL) {
                        Dimension taskDim = TasksTabbedPane.this.taskTreeScrollPane_.getViewport().getViewSize();
                        Dimension headerDim = TasksTabbedPane.this.summaryHeaderScrollPane_.getViewport().getViewSize();
                        int headerNewWidth = taskDim.width;
                        if (TasksTabbedPane.this.taskTreeScrollPane_.getVerticalScrollBar().isShowing()) {
                            // The header scroll pane never shows a vertical bar, so it is widened
                            // by the task pane's bar width to reach the same right edge.
                            headerNewWidth += TasksTabbedPane.this.taskTreeScrollPane_.getVerticalScrollBar().getSize().width;
                        }
                        if (headerNewWidth != headerDim.width) {
                            TasksTabbedPane.this.headerSplitPane_.setPreferredSize(new Dimension(headerNewWidth, headerDim.height));
                        }
                        Rectangle viewrect = TasksTabbedPane.this.taskTreeScrollPane_.getViewport().getViewRect();
                        int y = TasksTabbedPane.this.summaryHeaderScrollPane_.getVisibleRect().y;
                        TasksTabbedPane.this.summaryHeaderScrollPane_.getViewport().setViewPosition(new Point(viewrect.x, y));
                    }
                }
            }
        });
        
        // synchronize the dragging of the splitter
        splitPaneMouseInputHandler_ = new SplitPaneMouseInputHandler_();        
        // Mouse presses and drags on the tree header drive the synchronized splitter drag.
        taskTreeHeader_.addMouseListener(splitPaneMouseInputHandler_);
        taskTreeHeader_.addMouseMotionListener(splitPaneMouseInputHandler_);
        
        // Create the System Tree panel
        systemPanel_ = new JPanel(new BorderLayout());        
        
        SystemTreeModel systemModel = communicator_.getSystemTreeModel();
        // The system tree gets no transfer handler, so it offers no drag-and-drop through this
        // pane, and it has its own renderer and selection model.
        systemTree_ = new TaskTree_(systemModel, null);
        systemTreeCellRenderer_ = new TreeCellRenderer_();
        systemTree_.setCellRenderer(systemTreeCellRenderer_);
        systemTree_.setShowsRootHandles(false);
        systemTree_.setRootVisible(false);
        systemTree_.setSelectionModel(communicator_.getSystemTreeSelectionModel());
        
        if(ConsoleUtils.getInstance().isFaceLiftOn()) {
            systemTree_.setBackground(currentNonSelectionBackColor_);
        }
        // At the north edge the tree keeps its preferred height, and the white panel fills the
        // space below it.
        systemPanel_.add(systemTree_,BorderLayout.NORTH);
        
        systemScrollPane_ = new JScrollPane(systemPanel_);
        
        systemPanel_.setBackground(Color.WHITE);

        // Create the Tool palette panel for the vpm home tabbedpane
        toolPalette_ = new ToolPalette(vpm_);
        
        // Tool tree and prompt are stacked vertically with no gap; negative insets pull the
        // section out by 5 pixels on every side.
        toolSection_ = new JPanel(new VerticalFlowLayout(0));
        toolSection_.setBackground(Color.WHITE);
        toolSection_.setBorder(new EmptyBorder(-5,-5,-5,-5));
        
        toolTree_ = new ToolTree(this,toolPalette_);
        
        if(ConsoleUtils.getInstance().isFaceLiftOn()) {
            toolTree_.setBackground(currentNonSelectionBackColor_);
        }
        toolSection_.add(toolTree_);
        
        toolboxPrompt_ = new JLabel("<html><center>" + Localizer.getString("ToolBox_Prompt") + "</center></html>");
        toolboxPrompt_.setBorder(new EmptyBorder(5,5,5,5));
        infoIcon_ = Localizer.getImageIcon("zaltavio/images/tip_impact.png");
        image = infoIcon_.getImage();
        smallInfoIcon_ = new ImageIcon(image.getScaledInstance(16,16,Image.SCALE_SMOOTH));
        toolboxPrompt_.setIcon(smallIcons ? smallInfoIcon_ : infoIcon_);
        // The toolbox prompt is added only in the classic look.
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
            toolSection_.add(toolboxPrompt_);
        }        
        
        toolListScrollPane_ = new JScrollPane(toolSection_);
        // With horizontal scrolling off, the tool list is held to the viewport width.
        toolListScrollPane_.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        toolPalettePanel_ = new ToolPalettePanel_();        
        toolPalettePanel_.add(toolListScrollPane_,BorderLayout.CENTER);
        
        // The classic look gets a title bar with a fixed 38x20 button that hides the palette
        // through updateToolPaletteState(false). The face-lift look gets only a label showing the
        // wrench scaled to 42x16.
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
            JPanel toolTreeTitle = new JPanel();
            unpinToolPaletteButton_ = new JButton();
            unpinToolPaletteButton_.setName("ToolPaletteButton");
            ImageIcon wrenchImageIcon = Localizer.getImageIcon("zaltavio/images/wrench1.png");
            Dimension wrenchDim = new Dimension(38, 20);
            unpinToolPaletteButton_.setMinimumSize(wrenchDim);
            unpinToolPaletteButton_.setMaximumSize(wrenchDim);
            unpinToolPaletteButton_.setPreferredSize(wrenchDim);
            unpinToolPaletteButton_.setIcon(wrenchImageIcon);        
            unpinToolPaletteButton_.setToolTipText(Localizer.getString("Hide_Tools_Button_Hint"));
            
            toolTreeTitle.add(unpinToolPaletteButton_);
            toolTreeTitle.addMouseListener(new ToolTreeHeaderMouseInputHandler_());
            CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(),
                "", TitledBorder.LEFT, TitledBorder.TOP,
                toolTreeTitle.getFont(),Color.BLACK),
                    new EmptyBorder(-5,0,-5,0));    
            toolTreeTitle.setBorder(border);        
            
            toolTreeTitle.setBackground(UIManager.getColor("control"));
            toolTreeTitle.setOpaque(true);  
            // Outside a 3D look and feel the button is drawn without a border.
            if(!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                unpinToolPaletteButton_.setUI(new NoBorderButtonUI());
            }
            
            unpinToolPaletteButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updateToolPaletteState(false);
                }
            });
            toolPalettePanel_.add(toolTreeTitle,BorderLayout.NORTH);
        } else {
            JLabel toolTreeTitle;
            toolTreeTitle = new JLabel();
            ImageIcon wrenchImageIcon = new ImageIcon(Localizer.getImageIcon("zaltavio/images/wrench1.png").
                getImage().getScaledInstance(42,16,Image.SCALE_SMOOTH));                
            toolTreeTitle.setIcon(wrenchImageIcon);
            toolTreeTitle.setHorizontalAlignment(JLabel.CENTER);
            
            CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(),
                "", TitledBorder.LEFT, TitledBorder.TOP,
                toolTreeTitle.getFont(),Color.BLACK),
                    new EmptyBorder(-2,0,-2,0));    
            toolTreeTitle.setBorder(border);        
            
            toolTreeTitle.setBackground(UIManager.getColor("control"));
            toolTreeTitle.setOpaque(true);  
            toolPalettePanel_.add(toolTreeTitle,BorderLayout.NORTH);
        }

        // This runs before the location listener is registered below, so it does not pass through
        // SummaryDividerLocationListener_ or change summarySplitPaneDivider_.
        summarySplitPane_.setDividerLocation(200);

        // Register a listener to get divider movement events.
        summaryDividerLocationListener_ = new SummaryDividerLocationListener_();
        
        summarySplitPane_.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,summaryDividerLocationListener_);

        // Create a main button panel with a drop down menu button
        toolBarDropMenuButton_ = new JButton();
        if(!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
            toolBarDropMenuButton_.setUI(new NoBorderButtonUI());
        }
        // The drop-down layout is tied to the menu button; its change events reach
        // dropDownMenuChangeListener_.
        toolBarDropDownLayout_ = new DropDownLayout(toolBarDropMenuButton_,0,0,1);
        dropDownMenuChangeListener_ = new DropDownMenuChangeListener_();
        toolBarDropDownLayout_.addChangeListener(dropDownMenuChangeListener_);
        
        // The button's action shares the same layout and button, and so works on the toolbar
        // container built below.
        toolBarDropMenuAction_ = new ToolBar.ToolBarDropMenuAction_(toolBarDropDownLayout_,toolBarDropMenuButton_);
        toolBarDropMenuButton_.setAction(toolBarDropMenuAction_);

        toolBarDropMenuButton_.setMargin(new Insets(3,-1,3,0));

        // Classic mode uses a plain JPanel and face lift uses a JToolBar, both with the same
        // drop-down layout. createAndAddButtons must run after the container exists, and
        // toolPaletteButton_ is only touched after that call creates it.
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
            toolBarDropMenuButton_.setFocusable(false);
            toolBarDropMenuButton_.setName("ShowOptions");

            toolBarButtonPanel_ = new JPanel(toolBarDropDownLayout_);
            toolBarButtonPanel_.setName("TaskToolbar");        

            createAndAddButtons();
            toolPaletteButton_.setSelected(false);
            resizeButtons(smallIcons);
        } else {
            toolBar_ = new JToolBar();
            toolBar_.setLayout(toolBarDropDownLayout_);
            toolBar_.setName("TaskToolbar");
            
            createAndAddButtons();
            resizeButtons(smallIcons);
        }
        
        // The table header is taken from the same summary panel placed in summarySplitPane_, so
        // each header column sits above its data column.
        JTableHeader tableHeader = communicator_.getSummaryPanel().getTableHeader();
        
        headerSplitPane_ = new SummarySplitPane_(JSplitPane.HORIZONTAL_SPLIT,
                                taskTreeHeader_,tableHeader);
        // The same divider location, UI and 1-pixel divider as summarySplitPane_ keep the two
        // split panes' columns aligned.
        headerSplitPane_.setDividerLocation(summarySplitPaneDivider_);
        headerSplitPane_.setUI(new SummarySplitPaneUI_());
        headerSplitPane_.setDividerSize(1);
        headerSplitPane_.setBorder(new EmptyBorder(0,0,0,0));
        
        summaryHeaderScrollPane_ = new JScrollPane(headerSplitPane_);
        // Both scroll bars are off; the header is moved only by the adjustment listener on the
        // task scroll pane.
        summaryHeaderScrollPane_.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        summaryHeaderScrollPane_.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        // Header on top and task pane in the centre form one component.
        sharedComponent_ = new JPanel(new BorderLayout(0,0));
        sharedComponent_.add(summaryHeaderScrollPane_,BorderLayout.NORTH);        
        sharedComponent_.add(taskTreeScrollPane_,BorderLayout.CENTER);
        
        Notifier.get().addListener(this);
                
        // Set up a timer to update the summary table
        pollSummaryTimer_ = new Timer(pollRate_,this);
        
        // Create the task popup menu
        taskListPopUpMenu_ = new JPopupMenu() {
            
            //  Override the popup menu method to avoid scroll arrows
            public void setVisible(boolean visible) {
                // Spreads a menu taller than the screen over columns. Example: a preferred height
                // of 2500 on a 1080-pixel screen gives 2500/1080+1 = 3 columns in a GridLayout
                // with as many rows as needed. A height equal to the screen keeps the row layout.
                if (visible) {
                    // Get the preferred width and height of the menu
                    Dimension dim = getPreferredSize();
                    
                    // Get the height of the screen
                    int screenHeight = (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight();

                    // Check to see if the height of the screen will accomodate
                    // all of the the menu. Try to avoid having the menus in a
                    // scrolling pane
                    if (dim.height > screenHeight) {
                        
                        // Calculate the number of columns required
                        int noOfColumns = (dim.height/screenHeight)+1;
                        
                        // Set the layout manager of the menu to display in columns                        
                        setLayout(new GridLayout(0,noOfColumns));
                    }
                    else {
                        // Set the layout manager of the menu to display in rows
                        setLayout(taskListMenuLayout_);
                    }
                }
                else {
                    // Set the layout manager of the menu to display in rows
                    setLayout(taskListMenuLayout_);
                }
            // The layout is chosen before the popup is shown, so the popup is sized with it.
            super.setVisible(visible);
            }
    
        };
        // The popup's default layout is saved after construction; setVisible restores it, so it
        // must be set before the menu is first shown.
        taskListMenuLayout_ = taskListPopUpMenu_.getLayout();
        
        // Add a progress bar to the main task bar
        taskProgressPanel_ = new JPanel(new FlowLayout(FlowLayout.CENTER));
        taskProgressPanel_.setBorder(new EmptyBorder(0,0,0,0));
        
        maxToolCapacity_ = 0;
        // Range 0..1 while no tool capacity is known.
        taskProgressBar_ = new JProgressBar(0,maxToolCapacity_ + 1);
        
        taskProgressBar_.setPreferredSize(new Dimension(120, 25));
        taskProgressBar_.setToolTipText(Localizer.getString("Task_Tool_Progress_Bar_Tooltip"));
        taskProgressBar_.setStringPainted(true);
        // The painted string is empty; the percentage is shown by progressLabel_ beside the bar
        // instead.
        taskProgressBar_.setString("");
        
        progressLabel_ = new JLabel("0%");
        progressLabel_.setFont(new Font("Dialog", Font.BOLD, 14));
        taskProgressPanel_.add(taskProgressBar_);
        taskProgressPanel_.add(progressLabel_);

        // The pane starts disconnected. imageHistory_ is created before updateHistoryButtons,
        // which comes last.
        setToDisconnected();
        imageHistory_ = new ImageHistory();
        updateHistoryButtons();            
    }
}
