/*
 * Builds the runtime view of a task tool: a tabbed area of image panels in the upper half and, in
 * the lower half, option boxes for task type, part-fail patching and timing counters. TaskRuntime
 * builds the floating-message panel and creates a TaskRuntimePanel, which builds the Swing
 * components and then keeps them in step with the tool. Image updates come in through the two
 * imageChanged methods, which add or drop tabs so there is one per image and refresh the timing
 * labels. The outer object's imagePanels_, imageTabPane_ and outterPanel_ are shared by the inner
 * panel and ImageTabbedPane. Floating swaps the tab pane out of outterPanel_ and shows a grey
 * notice in its place until ImageTabbedPane.floatableClosing puts it back.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.Floatable;
import common.FloatableListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.NotificationEvent;
import roieditor.NotificationListener;
import roieditor.ROIEditor;

import vdcomm.WTImage;

import vdi.Runnable1;
import vdi.Task1;
import vdi.VTPortAddress;
import vdi.VTTriggerEvent;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.BaseImagePanel;
import zenriria.IntegerLabel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
* The runtime display for the Task Tool panel.
*/
public class TaskRuntime extends BaseToolRuntime {
    
    /**
     * Holds one tab per entry of imagePanels_. It sits in the centre of outterPanel_ while docked
     * and moves into the floating window while floated.
     */
    private ImageTabbedPane imageTabPane_;
    /**
     * Kept in tab order, so index i here is also tab index i in imageTabPane_. Every add or remove
     * must touch both so the two stay aligned.
     */
    private Vector<BaseImagePanel> imagePanels_ = new Vector<BaseImagePanel>();
    
    /**
     * Its centre holds either imageTabPane_ (docked) or floatingMsgPanel_ (floated), never both;
     * floatTopComponent and floatableClosing do the swapping.
     */
    private JPanel outterPanel_;
    
    //A panel that has a button to close the floater and a message
    //indicating the image display is floating.
    protected JPanel floatingMsgPanel_;
    protected JButton floatButton_;

    /**
     * Only one forwarded listener is held. notification passes each ROI editor event on to it
     * after handling the float case itself.
     */
    NotificationListener roiEditorListener_;
    
    /**
    * ID of the last displayed image; -1 until an image has been shown.
    */
    int lastImageID_ = -1;
        
    static Color floatingMsgPanelColor_ = new Color(190,190,190);


    /**
     * The float button and message panel are built before runtimePanel_ because the inner panel's
     * floatTopComponent puts floatingMsgPanel_ into the layout when a float happens.
     */
    protected TaskRuntime(Task1 task, SetupNotifier setupNotifier) {
        super(task, setupNotifier);
        
        // The button is pinned to 12 by 14 pixels (minimum, maximum and preferred) so the layout
        // cannot stretch the icon-only button.
        floatButton_ = new JButton("");
        floatButton_.setMargin(new Insets(1,1,1,1));
        ImageIcon icon = new ImageIcon(
            this.getClass().getResource("images/pushpinup.png"));
        Dimension buttonDim = new Dimension(12,14);
        floatButton_.setIcon(icon);
        floatButton_.setMinimumSize(buttonDim);
        floatButton_.setMaximumSize(buttonDim);
        floatButton_.setPreferredSize(buttonDim);
        floatButton_.setToolTipText(Localizer.getString("Float_Image_Display_Tooltip")); 
        floatButton_.setFocusPainted(false);
        floatButton_.setBorder(new EmptyBorder(0,0,0,0)); 
        floatButton_.setBackground(Color.white);
        // The button sits on the message panel that is shown while floating, so pressing it asks
        // the shared Floatable instance to close. That closing path is expected to bring the image
        // display back through floatableClosing.
        floatButton_.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {
                Floatable floatable = Floatable.getInstance();
                floatable.closeFloat();
            }
        });

        // A right-aligned strip along the top edge of the message panel that carries only the
        // float button.
        JPanel topInfoPanel = new JPanel();
        FlowLayout layout = (FlowLayout)topInfoPanel.getLayout();
        layout.setAlignment(FlowLayout.RIGHT);
        topInfoPanel.setBorder(new EmptyBorder(-5,-5,-5,-2)); 
        topInfoPanel.setBackground(Color.white);
        topInfoPanel.add(floatButton_);
        
        // The panel shown in the image area while the display floats. Its preferred size matches
        // the footprint of the image panel it replaces.
        floatingMsgPanel_ = new JPanel();
        floatingMsgPanel_.setBackground(floatingMsgPanelColor_);
        floatingMsgPanel_.setPreferredSize(new Dimension(451,351));
        JLabel msgLabel = new JLabel(Localizer.getString("Image_Display_Is_Floating"));
        Font font = new Font("Dialog", Font.PLAIN, 12);
        msgLabel.setFont(font);
        msgLabel.setHorizontalAlignment(SwingConstants.CENTER);
        floatingMsgPanel_.setLayout(new BorderLayout());
        floatingMsgPanel_.add(topInfoPanel, BorderLayout.NORTH);
        floatingMsgPanel_.add(msgLabel, BorderLayout.CENTER);

        // Created last, after the float widgets it relies on exist; the panel's own constructor
        // sets up outterPanel_ and imageTabPane_.
        runtimePanel_ = new TaskRuntimePanel(task, setupNotifier);
    }
    
    /**
     * Declares the runtime output ports that the timing labels read. Each port name here must
     * match, exactly, a name passed to an IntegerLabel in createTimingsPanel, or that label has
     * nothing to show.
     */
    ToolSetupSupport.ToolOutput getToolOutput() {
        ToolSetupSupport.ToolOutput toolOutput
            = ToolSetupSupport.createToolOutput(45);
        // All ten ports are integers. Three groups of actual, maximum and average timings come
        // first, followed by the four counters.
        toolOutput.addPort("UsecsSinceRun", DataType.kInteger, false);
        toolOutput.addPort("Max UsecsSinceRun", DataType.kInteger, false);
        toolOutput.addPort("Average UsecsSinceRun", DataType.kInteger, false);
        toolOutput.addPort("UsecsSinceTrigger", DataType.kInteger, false);
        toolOutput.addPort("Max UsecsSinceTrigger", DataType.kInteger, false);
        toolOutput.addPort("Average UsecsSinceTrigger", DataType.kInteger, false);
        toolOutput.addPort("Run Count", DataType.kInteger, false);
        toolOutput.addPort("Abort Count", DataType.kInteger, false);
        toolOutput.addPort("Image Input Queue Overrun Count", DataType.kInteger, false);
        toolOutput.addPort("Queued Image In Count", DataType.kInteger, false);            
        return toolOutput;
    }

    /**
    * The Runtime Panel GUI for the Task Tool
    */
    public class TaskRuntimePanel extends BaseRuntimePanel
            implements NotificationListener
    {
        /**
         * Wraps imageTabPane_ while it floats. It stays null until the first float, and
         * imageChanged compares the floater's panel against it to decide whether to float again.
         */
        private JPanel topPanel_;
        private JPanel optionsPanel_;
        private JRadioButton callableRB_;
        private JRadioButton eventRB_;
        private JComboBox eventCombo_;
        /**
         * Set by updateLayout when the trigger event is image-in. updatePatchValue returns early
         * while it is false because the part-fail box is not shown then.
         */
        private boolean hasImageInEvent_;
        private JPanel failBox_;
        private JPanel timingsBox_;
        private JPanel typePanel_;
        private IntegerLabel usecsRunActualText_;
        private IntegerLabel usecsRunMaxText_;
        private IntegerLabel usecsRunAvgText_;
        private IntegerLabel usecsTrigActualText_;
        private IntegerLabel usecsTrigMaxText_;
        private IntegerLabel usecsTrigAvgText_;
        private IntegerLabel runCountsText_;
        private IntegerLabel abortCountsText_;
        private IntegerLabel overrunCountsText_;
        private IntegerLabel queuedImageInCountsText_;
        protected JToggleButton patchFailButton_;
        protected JButton unPatchFailButton_;
        protected JTextField failPatchSource_;
        protected boolean isPatchingFail_; 
        protected JCheckBox showBorderCB_;
        protected JRadioButton failBorderRB_;
        protected JRadioButton passFailBorderRB_;
        /**
         * Kept so image panels created later in imageChanged get the same notifier as the first
         * one.
         */
        protected SetupNotifier setupNotifier_;
        
        /**
         * The ports are set before any label is built so the base panel can know them. The tab
         * area must exist before the first image panel is added as its "Image" tab.
         */
        TaskRuntimePanel (Task1 task, SetupNotifier setupNotifier) {
            super(task, setupNotifier);
            setupNotifier_ = setupNotifier;
            toolRuntimePorts_ = getToolOutput();
            
            outterPanel_ = new JPanel(new BorderLayout());
            outterPanel_.setBorder(new EmptyBorder(0,0,0,0)); 
            imageTabPane_ = new ImageTabbedPane();
            imageTabPane_.setTabPlacement(SwingConstants.BOTTOM);            
            outterPanel_.add(imageTabPane_, BorderLayout.CENTER);
            
            // imagePanel_ is the base-class panel, and it is also element 0 of imagePanels_. Extra
            // panels made in imageChanged get the same toolbar and threshold setup as this one.
            imagePanel_ = new BaseImagePanel(task, setupNotifier);
            imagePanel_.getROIEditor().enableThresholdMenu(false);
            int buttons = -1073741824;
            imagePanel_.getROIEditor().getToolbar().setButtonsInvisible(buttons); 
            imagePanel_.disableFloatNotificationEnabled();
            imagePanel_.setPreferredSize(new Dimension(436,321));
            imagePanel_.getROIEditor().setImageNameVisible(true);
            // Registering here routes this panel's ROI editor events, the float request among
            // them, to notification below.
            imagePanel_.getROIEditor().getNotifier().addListener(this); //listens for float event
            imagePanels_.add(imagePanel_);

            //add the main image panel first

            imageTabPane_.addTab("Image", null, imagePanels_.get(0));
            //add image panel to the upper half and the options below in the
            //lower half.
            upperHalf_.removeAll();
            // The base upper half is cleared first so the tab area is its only child.
            upperHalf_.add(outterPanel_, BorderLayout.CENTER);
            addPanelLowerHalf();
            // createPanels builds the fail and timing boxes but leaves them out of optionsPanel_;
            // updateLayout adds or removes them according to the trigger event.
            optionsPanel_ = createPanels();
            lowerHalf_.add(optionsPanel_);
        }
    
        //For telling the ROIEditor that the SplitPane divider location
        //is being changed such that the view in the 3D view dlg
        //may need to be resized per the new display size.
        protected void initSplitterDrag() {
            // Only a BaseImagePanel tab has an ROI editor to warn, so any other selected tab, or
            // no selection, is ignored.
            if ((imageTabPane_.getSelectedComponent() != null) &&
                (imageTabPane_.getSelectedComponent() instanceof BaseImagePanel)) {
                ((BaseImagePanel)(imageTabPane_.getSelectedComponent())).
                    getROIEditor().prep3DViewerResize();
            }
        }
        
        public JTabbedPane getImagePane() {
            return imageTabPane_;
        }      

        /**
        * Create the top level panel that has all the option panels.
        */
        private JPanel createPanels() {
            // Left empty here on purpose for its vertical layout: typePanel_, failBox_ and
            // timingsBox_ are appended later by updateLayout, which also decides which of them
            // show.
            JPanel optionsPanel = new JPanel();
            
            JPanel typeGrid = new JPanel();
            typeGrid.setLayout(new GridBagLayout());
            
            // The grid is wrapped in a left-aligned flow panel so it keeps its natural width
            // instead of stretching across the titled border.
            typePanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            typePanel_.add(typeGrid);
            Font borderPlainFont = typePanel_.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont=PLAIN_FONT;
            javax.swing.border.EmptyBorder ens = new EmptyBorder(-3, 0, -5, 0);
            CompoundBorder eb = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), 
                    Localizer.getString("Task_Setup_Task_Type"), TitledBorder.LEFT,
                    TitledBorder.TOP, borderPlainFont, Color.BLACK), ens);
            typePanel_.setBorder(eb);
            
            callableRB_ = new JRadioButton(Localizer.getString(
                "Task_Setup_Called_By_Another_Task_RB"));
            callableRB_.setToolTipText(Localizer.getString(
                "Task_Setup_Called_By_Another_Task_Tooltip"));
            // The plain font is used only when the system font is turned off; this same check
            // controls fonts and fixed sizes throughout the panel.
            if (!ToolSetupSupport.useSystemFont())
                callableRB_.setFont(PLAIN_FONT);
            // The task-type controls are display only at runtime; readToolInputs selects them from
            // the tool's trigger event.
            callableRB_.setEnabled(false);
            
            eventRB_ = new JRadioButton(Localizer.getString(
                "Task_Setup_Triggered_By_This_Event_RB"));
            eventRB_.setToolTipText(Localizer.getString(
                "Task_Setup_Triggered_By_This_Event_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                eventRB_.setFont(PLAIN_FONT);                
            eventRB_.setEnabled(false);
            
            // Grouping makes the two choices exclusive, so selecting one in readToolInputs clears
            // the other.
            ButtonGroup taskTypeGroup = new ButtonGroup();
            taskTypeGroup.add(callableRB_);
            taskTypeGroup.add(eventRB_);
            
            eventCombo_ = new JComboBox();
            eventCombo_.setEnabled(false);
            if (!ToolSetupSupport.useSystemFont()) {
                Dimension comboDim = new Dimension(189,18);
                eventCombo_.setPreferredSize(comboDim);
                eventCombo_.setFont(PLAIN_FONT);
            }
            eventCombo_.setToolTipText(
                Localizer.getString("Task_Setup_Event_Combo_Tooltip"));
            
            // The "called" button spans both columns of row 0, while row 1 puts the event button
            // in column 0 with the event combo next to it in column 1.
            typeGrid.add(callableRB_, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0,0,5,0), 0, 0));            
            typeGrid.add(eventRB_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0,0,5,10), 0, 0));            
            typeGrid.add(eventCombo_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0,0,5,10), 0, 0));            

            // Both boxes are kept in fields so updateLayout can add and remove them later.
            failBox_ = createPassFailPanel();
            timingsBox_ = createTimingsPanel();
            
            // A top-aligned vertical flow stacks whichever boxes updateLayout has added, in the
            // order they were added.
            VerticalFlowLayout layout = new VerticalFlowLayout(VerticalFlowLayout.TOP);
            if (!ToolSetupSupport.useSystemFont())
                layout.setVgap(0);
            optionsPanel.setBorder(new EmptyBorder(7,-2,0,2));
            optionsPanel.setLayout(layout);
            return optionsPanel;
        }
        
        private JPanel createPassFailPanel() {
            // The fail box stacks two rows: the patch row (buttons plus the source text) and the
            // border-display row.
            JPanel failBox = new JPanel();  //box that holds components below it
            JPanel failPatchRow = new JPanel();
            failBox.setBackground(BACKGROUND_COLOR);
            failPatchRow.setBackground(BACKGROUND_COLOR);
            // With the system font the patch row gets negative insets to tighten it; with the
            // plain font the whole box gets a fixed size instead.
            if (ToolSetupSupport.useSystemFont()) {
                failPatchRow.setBorder(new EmptyBorder(-5, 0, -5, 0));                
            }
            if (!ToolSetupSupport.useSystemFont()) {
                failBox.setPreferredSize(new Dimension(410, 80)); 
            }
            Font borderFont = failBox.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont=BOLD_FONT;
            }
            javax.swing.border.EmptyBorder ems = new EmptyBorder(0, -5, 0, 0);
            CompoundBorder boxBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), 
                Localizer.getString("Task_Setup_Part_Fail_BorderTitle"), TitledBorder.LEFT,
                TitledBorder.TOP, borderFont, Color.BLACK), ems);        
           failBox.setBorder(boxBorder);
            
            failBox.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)failBox.getLayout()).setAlignment(VerticalFlowLayout.TOP);
            ((FlowLayout)failPatchRow.getLayout()).setAlignment(FlowLayout.LEFT);
            failBox.setToolTipText(Localizer.getString("Task_Setup_Part_Fail_Tooltip"));
            
           //patch button stuff
            patchFailButton_ = new JToggleButton(Localizer.getString("Patch"));
            // The patch and unpatch buttons start disabled here and nothing in this class enables
            // them, so at runtime the row only reports the patched source.
            patchFailButton_.setEnabled(false);
            if (!ToolSetupSupport.useSystemFont())
                patchFailButton_.setPreferredSize(new Dimension(50, 20));
            patchFailButton_.setMargin(new Insets(5, 10, 5, 10));
            if (!ToolSetupSupport.useSystemFont())
                patchFailButton_.setFont(PLAIN_FONT);
            // The remove-patch image is scaled down to 12 by 12 so the icon fits inside the 20 by
            // 20 unpatch button.
            Class cl = this.getClass();
            ImageIcon removePatchIcon = new ImageIcon(cl.getResource("images/RemovePatch.png"));
            Image image = removePatchIcon.getImage();
            Image newimg = image.getScaledInstance(12, 12, java.awt.Image.SCALE_SMOOTH);
            ImageIcon unpatchIcon = new ImageIcon(newimg);
            unPatchFailButton_ = new JButton(unpatchIcon);
            unPatchFailButton_.setEnabled(false);
            unPatchFailButton_.setPreferredSize(new Dimension(20, 20));
            
            JLabel failPatchLabel = new JLabel(Localizer.getString("Tool_Setup_Source_Label"));
            failPatchLabel.setBackground(BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                failPatchLabel.setFont(PLAIN_FONT);
            // A borderless, read-only text field used as a label. updatePatchValue fills it with
            // the bracketed port address and turns it red when the patch is invalid.
            failPatchSource_ = new JTextField();
            failPatchSource_.setBackground(BACKGROUND_COLOR);
            failPatchSource_.setForeground(Color.BLUE);
            if (!ToolSetupSupport.useSystemFont())
                failPatchSource_.setFont(PLAIN_FONT);
            failPatchSource_.setEditable(false);
            failPatchSource_.setHorizontalAlignment(JTextField.LEFT);
            failPatchSource_.setBorder(new EmptyBorder(0, 0, 0, 0));
            if (!ToolSetupSupport.useSystemFont())
                failPatchSource_.setPreferredSize(new Dimension(280, 18));
            
            failPatchRow.add(patchFailButton_);
            failPatchRow.add(unPatchFailButton_);
            failPatchRow.add(Box.createHorizontalStrut(10));
            failPatchRow.add(failPatchLabel);
            failPatchRow.add(failPatchSource_);
            
            failBox.add(failPatchRow);

           // Negative insets pull the border row up against the patch row above it.
           JPanel borderPanel = new JPanel();
            ((FlowLayout)borderPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            borderPanel.setBorder(new EmptyBorder(-8, -5, -8, -5));
            showBorderCB_ = new JCheckBox(Localizer.getString("Task_Setup_Show_Border_On_Display")+":");
            showBorderCB_.setEnabled(false);
            if (!ToolSetupSupport.useSystemFont()) 
                showBorderCB_.setFont(PLAIN_FONT);
            showBorderCB_.setBorder(new EmptyBorder(0, 5, 0, 0));
            borderPanel.add(showBorderCB_);

            //radiobuttons
            failBorderRB_ = new JRadioButton(Localizer.getString("Failed"));
            failBorderRB_.setEnabled(false);
            failBorderRB_.setToolTipText(
                Localizer.getString("Task_Setup_Failed_Border_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                failBorderRB_.setFont(PLAIN_FONT);
            passFailBorderRB_ = new JRadioButton(Localizer.getString(
                "Passed_And_Failed"));
            passFailBorderRB_.setEnabled(false);
            passFailBorderRB_.setToolTipText(
                Localizer.getString("Task_Setup_Passed_Failed_Border_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
                passFailBorderRB_.setFont(PLAIN_FONT); 
            // Exclusive pair: updatePatchValue selects one of them from the task chunk's
            // fail-border flag.
            ButtonGroup passFailGroup = new ButtonGroup();
            passFailGroup.add(failBorderRB_);
            passFailGroup.add(passFailBorderRB_);

            borderPanel.add(failBorderRB_);
            borderPanel.add(passFailBorderRB_);

            failBox.add(borderPanel);
            
            return failBox;
        }

        /**
        * Create the panel showing the timing information for the Task.
        */
        private JPanel createTimingsPanel() {
            // The box is taller with the system font because those fonts get no fixed label sizes
            // below.
            JPanel timingsBox = new JPanel();
            if (!ToolSetupSupport.useSystemFont())
                timingsBox.setPreferredSize(new Dimension(410,167));
            else 
                timingsBox.setPreferredSize(new Dimension(410,190));
                
            Font borderFont = timingsBox.getFont();
            if (!ToolSetupSupport.useSystemFont()) {
                borderFont=BOLD_FONT;
            }
            javax.swing.border.EmptyBorder ems = new EmptyBorder(-8,0,0,0);
            CompoundBorder boxBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), 
                Localizer.getString("Task_Setup_Task_Timings"), TitledBorder.LEFT,
                TitledBorder.TOP, borderFont, Color.BLACK), ems);        
            timingsBox.setBorder(boxBorder);   
                                    
            timingsBox.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)timingsBox.getLayout()).setAlignment(VerticalFlowLayout.TOP);
            
            //add the grid to a wrapper panel at West
            JPanel gridHolder = new JPanel(new BorderLayout());
            // Holding the grid at the West of a BorderLayout keeps the columns packed to the left
            // rather than spread across the box.
            JPanel grid = new JPanel(new GridBagLayout());
            timingsBox.add(gridHolder);
            gridHolder.add(grid, BorderLayout.WEST);
            gridHolder.setBorder(new EmptyBorder(0,0,0,0));
            
            JLabel actualLabel = new JLabel(Localizer.getString("Task_Setup_Task_Actual"));
            JLabel maxLabel = new JLabel(Localizer.getString("Task_Setup_Task_Maximum"));
            JLabel avgLabel = new JLabel(Localizer.getString("Task_Setup_Task_Average"));
            
            JLabel usecsRunLabel = new JLabel(
                Localizer.getString("Task_Setup_Task_Usecs_Since_Run")+":");
            JLabel usecsTrigLabel = new JLabel(
                Localizer.getString("Task_Setup_Task_Usecs_Since_Trigger")+":");
            JLabel runCountLabel = new JLabel(
                Localizer.getString("Task_Setup_Task_Run_Count")+":");
            JLabel abortCountLabel = new JLabel(
                Localizer.getString("Task_Setup_Task_Abort_Count")+":");
            JLabel overrunCountLabel = new JLabel(            
                Localizer.getString("Task_Setup_Task_Overrun_Count")+":");
            JLabel queuedImageInCountLabel = new JLabel(            
                Localizer.getString("Task_Setup_Queued_Image_In_Count_Item")+":");
                
             //blue, centered value labels

             usecsRunActualText_ = new IntegerLabel(toolInstance_,
                "UsecsSinceRun");
             // Each label is bound to its output port by name. refresh later looks that value up
             // in the port-value table it is given.
             usecsRunActualText_.setForeground(Color.blue);
             usecsRunActualText_.setHorizontalAlignment(SwingConstants.CENTER);

             usecsRunMaxText_ = new IntegerLabel(toolInstance_,
                 "Max UsecsSinceRun");
             usecsRunMaxText_.setForeground(Color.blue);
             usecsRunMaxText_.setHorizontalAlignment(SwingConstants.CENTER);

             usecsRunAvgText_ = new IntegerLabel(toolInstance_,
                 "Average UsecsSinceRun");
             usecsRunAvgText_.setForeground(Color.blue);
             usecsRunAvgText_.setHorizontalAlignment(SwingConstants.CENTER);

             usecsTrigActualText_ = new IntegerLabel(toolInstance_,
                 "UsecsSinceTrigger");
             usecsTrigActualText_.setForeground(Color.blue);
             usecsTrigActualText_.setHorizontalAlignment(SwingConstants.CENTER);

             usecsTrigMaxText_ = new IntegerLabel(toolInstance_,
                 "Max UsecsSinceTrigger");
             usecsTrigMaxText_.setForeground(Color.blue);
             usecsTrigMaxText_.setHorizontalAlignment(SwingConstants.CENTER);

             usecsTrigAvgText_ = new IntegerLabel(toolInstance_,
                 "Average UsecsSinceTrigger");
             usecsTrigAvgText_.setForeground(Color.blue);
             usecsTrigAvgText_.setHorizontalAlignment(SwingConstants.CENTER);

            runCountsText_ = new IntegerLabel(toolInstance_, "Run Count");
            runCountsText_.setForeground(Color.blue);
            runCountsText_.setHorizontalAlignment(SwingConstants.CENTER);

             abortCountsText_ = new IntegerLabel(toolInstance_,
                 "Abort Count");
             abortCountsText_.setForeground(Color.blue);
             abortCountsText_.setHorizontalAlignment(SwingConstants.CENTER);
             
             overrunCountsText_ = new IntegerLabel(toolInstance_,
                 "Image Input Queue Overrun Count");
             overrunCountsText_.setForeground(Color.blue);
             overrunCountsText_.setHorizontalAlignment(SwingConstants.CENTER);
             
            queuedImageInCountsText_ = new IntegerLabel(toolInstance_,
                "Queued Image In Count");
            queuedImageInCountsText_.setForeground(Color.blue);
            queuedImageInCountsText_.setHorizontalAlignment(SwingConstants.CENTER);
                

             //if using plain font, use the plain font and fixed sizes
            if (!ToolSetupSupport.useSystemFont()) {
                // Only in plain-font mode: every caption and value label gets the plain font, and
                // each value label gets a fixed 18-pixel-high cell so the columns line up.
                actualLabel.setFont(PLAIN_FONT);
                maxLabel.setFont(PLAIN_FONT);
                avgLabel.setFont(PLAIN_FONT);
                usecsRunLabel.setFont(PLAIN_FONT);
                usecsTrigLabel.setFont(PLAIN_FONT);
                runCountLabel.setFont(PLAIN_FONT);
                abortCountLabel.setFont(PLAIN_FONT);
                overrunCountLabel.setFont(PLAIN_FONT);
                queuedImageInCountLabel.setFont(PLAIN_FONT);

                usecsRunActualText_.setFont(PLAIN_FONT);
                usecsRunMaxText_.setFont(PLAIN_FONT);
                usecsRunAvgText_.setFont(PLAIN_FONT);
                usecsTrigActualText_.setFont(PLAIN_FONT);
                usecsTrigMaxText_.setFont(PLAIN_FONT);
                usecsTrigAvgText_.setFont(PLAIN_FONT);
                runCountsText_.setFont(PLAIN_FONT);
                abortCountsText_.setFont(PLAIN_FONT);
                overrunCountsText_.setFont(PLAIN_FONT);
                queuedImageInCountsText_.setFont(PLAIN_FONT);

                //set the width of the counts
                usecsRunActualText_.setPreferredSize(new Dimension(50,18));
                usecsRunMaxText_.setPreferredSize(new Dimension(60,18));
                usecsRunAvgText_.setPreferredSize(new Dimension(60,18));
                usecsTrigActualText_.setPreferredSize(new Dimension(60,18));
                usecsTrigMaxText_.setPreferredSize(new Dimension(60,18));
                usecsTrigAvgText_.setPreferredSize(new Dimension(60,18));
                runCountsText_.setPreferredSize(new Dimension(60,18));
                abortCountsText_.setPreferredSize(new Dimension(60,18));
                overrunCountsText_.setPreferredSize(new Dimension(60,18));
                queuedImageInCountsText_.setPreferredSize(new Dimension(60,18));
            }
            
            //top items actual, average, maximum above columns
            grid.add(actualLabel,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(3,7,0,0), 0, 0));            
            // The columns run actual (1), average (2), maximum (3), so each run and trigger row
            // places its average label in column 2 and its max label in column 3.
            grid.add(avgLabel,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(3,7,0,0), 0, 0));            
            grid.add(maxLabel,  new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(3,7,0,0), 0, 0));            
          
            //run time labels
            grid.add(usecsRunLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(3,0,0,0), 0, 0));            
            grid.add(usecsRunActualText_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(3,10,0,0), 0, 0));             
            grid.add(usecsRunAvgText_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(3,10,0,0), 0, 0));             
            grid.add(usecsRunMaxText_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(3,10,0,0), 0, 0)); 
                
            //trigger time labels 
            grid.add(usecsTrigLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(3,0,0,0), 0, 0));            
            grid.add(usecsTrigActualText_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(3,10,0,0), 0, 0));             
            grid.add(usecsTrigAvgText_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(3,10,0,0), 0, 0));             
            grid.add(usecsTrigMaxText_, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(3,10,0,0), 0, 0)); 
                
            //counts labels 
            grid.add(runCountLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(3,0,0,0), 0, 0));             
            // The four counters have a single value each, so they fill only column 1 of rows 3 to
            // 6.
            grid.add(runCountsText_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(3,10,0,0), 0, 0));            
            grid.add(abortCountLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(3,0,0,0), 0, 0));             
            grid.add(abortCountsText_, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(3,10,0,0), 0, 0));            
            grid.add(overrunCountLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(3,0,0,0), 0, 0));             
            grid.add(overrunCountsText_, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(3,10,0,0), 0, 0));            
            grid.add(queuedImageInCountLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(3,0,0,0), 0, 0));   
            grid.add(queuedImageInCountsText_, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(3,10,0,0), 0, 0));            
        
            return timingsBox;
        }
        
        @Override
        protected void setToolInstance(Runnable1 tool) {
            // Each value label holds its own tool reference, so every one is re-pointed after the
            // base class; otherwise refresh would read the previous tool's ports.
            super.setToolInstance(tool);
            imagePanel_.setToolInstance(tool);
            usecsRunActualText_.setToolInstance(tool);
            usecsRunMaxText_.setToolInstance(tool);
            usecsRunAvgText_.setToolInstance(tool);
            usecsTrigActualText_.setToolInstance(tool);
            usecsTrigMaxText_.setToolInstance(tool);
            usecsTrigAvgText_.setToolInstance(tool);
            runCountsText_.setToolInstance(tool);
            abortCountsText_.setToolInstance(tool);            
            overrunCountsText_.setToolInstance(tool); 
            queuedImageInCountsText_.setToolInstance(tool);                     
        }
        
        /*
        *  Update the layout to reflect any hidden components.
        */
        public void updateLayout(Runnable1 toolInstance) {
            // Adding a component that is already in a container moves it to the end, so repeated
            // calls keep the order type, fail, timings. With no trigger event the type box is
            // removed; otherwise it is added only at full device licence level, and at a lower
            // level it is left as it was.
            if (VTTriggerEvent.TRIGGER_EVENT_NONE.equals(
                    ((Task1)toolInstance).getTriggerEvent()))
                optionsPanel_.remove(typePanel_);
            else if ((deviceLicenseLevel_ ==
                    ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL))
                optionsPanel_.add(typePanel_);
            // The part-fail box applies only to image-in triggered tasks. For example, an image-in
            // task sets hasImageInEvent_ to true and shows the box, while any other event hides
            // it.
            if (VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN.equals(
                    ((Task1)toolInstance).getTriggerEvent())) {
                hasImageInEvent_ = true;
                optionsPanel_.add(failBox_);
            }
            else {
                hasImageInEvent_ = false;
                optionsPanel_.remove(failBox_);
            }
            
            // Timings are shown for any task that has a trigger event and hidden when the event is
            // none.
            if (VTTriggerEvent.TRIGGER_EVENT_NONE.equals(
                    ((Task1)toolInstance).getTriggerEvent()))
                optionsPanel_.remove(timingsBox_);
            else
                optionsPanel_.add(timingsBox_);
        }
        
        //At runtime, set the patched port value.
        public void updatePatchValue() {
            // updateLayout must have run first, since it sets this flag from the current trigger
            // event.
            if (hasImageInEvent_ == false) {
                return; //not shown in GUI.
            }
            failPatchSource_.setForeground(Color.BLUE);
            // Colour is reset to blue each time, so a patch that was red earlier shows normally
            // again once it is reported valid.
            Task1.TaskChunk taskChunk = ((Task1)toolInstance_).getTaskChunk();            
            Task1.StringAndBoolean portInfo= taskChunk.getPartFailPortFullnameAndValid();
            String port = portInfo.getString();
            // A null or empty port name means nothing is patched, and the source text is cleared.
            if ((port != null) && (port.length() > 0)) {
                VTPortAddress vtPort = new VTPortAddress(port);
                // The boolean of the pair is the validity flag; false leaves the address shown but
                // in red.
                if (portInfo.getBoolean() == false) {
                    failPatchSource_.setForeground(Color.RED); //invalid
                }
                failPatchSource_.setText("["+vtPort.getLocalizedPortAddress()+"]");
            }
            else {
                failPatchSource_.setText("");                
            }
            // Both border radio buttons come from one flag. When the fail-border flag is true,
            // "Failed" is selected; when it is false, "Passed and Failed" is.
            showBorderCB_.setSelected(taskChunk.getPartFailShowBorder());
            failBorderRB_.setSelected(taskChunk.getPartFailShowFailBorder());
            passFailBorderRB_.setSelected(!taskChunk.getPartFailShowFailBorder());
        }
        
        //*** image-tool Interface methods
        public void addROINotificationListener(NotificationListener listener) {
            // A later call replaces any earlier listener.
            roiEditorListener_ = listener;
        }
    
        public void removeROINotificationListener(NotificationListener listener) {
            // Only one listener is held, so removal clears it whatever argument is passed.
            roiEditorListener_ = null;
        }

        /**
        * Displays the single Image for the Tool panel.
        */
        public boolean imageChanged(Hashtable portValues) {
            // The image is looked up by the full name of the actual tool, a colon and the port
            // name; for example, tool "T" and port "P" give key "T:P". The result is true only
            // when that key maps to an image. The timing labels are refreshed in either case.
            boolean imageOK = false;
            if (imageTask_ != null && imagePortName_ != null) {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                String key = imageTask_.getVdcommActualTool().
                    getFullName(eth) + ":" + imagePortName_;
                WTImage wtImage = (WTImage) portValues.get(key);
                if (wtImage != null) {
                    imagePanel_.updateImage(wtImage);
                    imageOK = true;
                }
            }
            readToolOutputs(portValues);
            return imageOK;
        }

        /**
         * Returns -1 until an image has been shown or setImageID has stored an id.
         */
        public int getImageID() {
            return lastImageID_;
        }

        public void setImageID(int id) {
            lastImageID_ = id;
        }

        /*
        *  Returns true and remembers the id when the image id
        *  differs from the last displayed one.
        */
        private boolean isDifferent(WTImage image) {
            // A null image counts as unchanged and does not touch the stored id. For example, with
            // the stored id at -1, an image with id 5 returns true and stores 5; a second call
            // with id 5 then returns false.
            boolean different = false;
            if (image != null) {
                int id = image.getImageID();
 
                if (id != lastImageID_) {
                    different = true;
                    lastImageID_ = id;  
                }
            }
            return different;
        }
      
        /* 
        * Updates the image tabs; a new image is detected by the image id
        * of the first image.
        */
        public boolean imageChanged(WTImage images[], boolean imageOnTop, Hashtable portValues) {
            // Only images[0] is checked for a new id, so the other images count as new only when
            // the first one changes.
            boolean newImage = false;
            int numImages = images.length;
            int numPanels = imagePanels_.size();
             
            if (numImages > 0) {
                newImage = isDifferent(images[0]);
            }

            int i;
            // With fewer images than tabs, the existing tabs are updated in order and then the
            // surplus tabs are removed from the right, so the indexes of the tabs that remain do
            // not move.
            if (numImages < numPanels) {
                for (i = 0; i < numImages; i++) {
                    (imagePanels_.get(i)).updateImage(images[i]);
                    imageTabPane_.setTitleAt(i, images[i].getUserName());
                }
                 //remove any extra image panels from the right.
                for (int end = numPanels - 1; end >= i; end--) {
                    // For example, with 3 tabs and 1 image, i ends at 1 and the loop removes index
                    // 2 and then 1. Each ROI editor is unhooked from this listener and released
                    // before its tab and list entry go, so the discarded panels stop sending
                    // events here.
                    ROIEditor roiEd =(imagePanels_.get(end)).getROIEditor();
                    roiEd.getNotifier().removeListener(this);
                    roiEd.release();
                    imageTabPane_.remove(end);
                    imagePanels_.remove(end);
                }
            } else if (numImages > numPanels) {
                // With more images than tabs, the existing tabs are updated first and the loop
                // carries on from i to create the missing ones.
                for (i = 0; i < numPanels; i++) {
                    (imagePanels_.get(i)).updateImage(images[i]);
                    imageTabPane_.setTitleAt(i, images[i].getUserName());
                }

                // For example, with 1 tab and 3 images, panels for indexes 1 and 2 are built, set
                // up like the first panel, given their image and added as new tabs. Each registers
                // this panel for its ROI editor events.
                for (; i < numImages; i++) {
                    //add new ones but don't add listener roiEditorListener_
                    BaseImagePanel imagePanel =
                        new BaseImagePanel(toolInstance_, setupNotifier_);
                        ROIEditor ed = imagePanel.getROIEditor(); 
                       ed.enableThresholdMenu(false);   
                       int buttons = -1073741824;
                       ed.getToolbar().setButtonsInvisible(buttons); 
                       imagePanel.setPreferredSize(new Dimension(436, 321));
                       ed.setImageNameVisible(true);
                    imagePanel.disableFloatNotificationEnabled();
                    imagePanel.updateImage(images[i]);  
                    ed.getNotifier().addListener(this);
                    // Index 0 is reached here only when there were no panels at all; the new first
                    // panel then becomes the base-class imagePanel_ so the single-image path keeps
                    // working.
                    if (i == 0) {
                          imagePanel_ = imagePanel;  //baseclass member
                    }
                    imagePanels_.add(imagePanel);
                    imageTabPane_.addTab(
                        images[i].getUserName(), null, imagePanel); //doesn't select the added tab
                }
            } else if (newImage) { //same number of images
                // When the counts match, panels are redrawn only if the first image's id changed,
                // which avoids repainting the same frame again.
                for (i = 0; i < numImages; i++) {
                    (imagePanels_.get(i)).updateImage(images[i]);
                    imageTabPane_.setTitleAt(i, images[i].getUserName());                
                }
            }

            //re-float only when the image is on top
            if (imageOnTop) {
                // The floater is re-filled only when it is showing and does not already hold
                // topPanel_, or has never been given one.
                Floatable floatable = Floatable.getInstance();
                //if a tab panel is visible and contained in topPanel_ float the tab panel
                //else just re-float the whole tab panel anew
                if (floatable.isVisible() &&
                    ((floatable.getPanel() != topPanel_) || (topPanel_ == null))) {
                    floatTopComponent();
                }
            }
            //clear the ROI ports of all image panels
            for (i = 0; i < imagePanels_.size(); i++) {
                // Every remaining panel drops its ROI ports after each image update, including
                // panels whose image did not change.
                BaseImagePanel imagePanel = imagePanels_.get(i);
                if (imagePanel.getNumROIPorts() > 0) {
                    imagePanel.removeAllROIPorts();                    
                }
            }                

            // Inputs are re-read before the outputs, so the trigger display and the timing values
            // are both current when this returns.
            readToolInputs();
            readToolOutputs(portValues);
            return newImage;
        } 
        //*** end image-tool interface

        /**
        * Called to display/redisplay input values in panel.
        */
        protected void showImageValues() {
            // findImageValues is inherited; this override point lets redisplay go through one
            // method.
            findImageValues();
        }
        
        /**
        * Setup to get the current values when entering the Panel after run.
        */
        public void enterPanel() {
            // Order matters here: the combo is filled before readToolInputs selects an item in it,
            // and updateLayout sets hasImageInEvent_ before updatePatchValue reads it.
            Task1 task = (Task1)toolInstance_;
            showImageValues();
            String[] events = task.getTriggerEvent().getLegalValues();
            // The combo is cleared first so entering the panel again does not duplicate the event
            // list.
            eventCombo_.removeAllItems();
            for (int i=0; i < events.length; i++) {
                eventCombo_.addItem(events[i]);
            }
            readToolInputs();
            // A null table is passed because no run results are at hand when entering; how each
            // label treats null is up to IntegerLabel.refresh.
            readToolOutputs(null);
            updateLayout(toolInstance_);
            updatePatchValue();
        }

        public void exitPanel() {
        }

        /**
         * Shows the trigger event in the combo and picks the matching task-type button; any
         * exception is reported through displayErrorMessage.
         */
        private void readToolInputs() {
            try {
                VTTriggerEvent event = ((Task1)toolInstance_).getTriggerEvent();
                String name = event.getLocalizedName();
                eventCombo_.setSelectedItem(name);                
                // The localized name is compared with the literal "None": a match selects "called
                // by another task" and anything else selects "triggered by this event".
                if (name.equals("None"))
                    callableRB_.setSelected(true);
                else
                    eventRB_.setSelected(true);
            } catch(Exception ex) {
                displayErrorMessage(ex.getMessage());
            }
        }

         /*
         * Read the Task timing and count outputs.
         */
         private void readToolOutputs(Hashtable portValues) {
             // Each label is refreshed and reset to blue. Any exception is caught with no report,
             // which leaves the labels after the failing one unrefreshed.
             try {
                 usecsRunActualText_.refresh(portValues);
                 usecsRunMaxText_.refresh(portValues);
                 usecsRunAvgText_.refresh(portValues);
                 usecsTrigActualText_.refresh(portValues);
                 usecsTrigMaxText_.refresh(portValues);
                 usecsTrigAvgText_.refresh(portValues);
                 runCountsText_.refresh(portValues);
                 abortCountsText_.refresh(portValues);                 
                 overrunCountsText_.refresh(portValues);        
                 queuedImageInCountsText_.refresh(portValues);
                 queuedImageInCountsText_.setForeground(Color.blue);                 
                 usecsRunActualText_.setForeground(Color.blue);
                 usecsRunMaxText_.setForeground(Color.blue);
                 usecsRunAvgText_.setForeground(Color.blue);
                 usecsTrigActualText_.setForeground(Color.blue);
                 usecsTrigMaxText_.setForeground(Color.blue);
                 usecsTrigAvgText_.setForeground(Color.blue);
                 runCountsText_.setForeground(Color.blue);
                 // A nonzero abort count turns red; for example, 0 aborts stays blue and 3 aborts
                 // shows red. The overrun count below follows the same rule.
                 if (abortCountsText_.getIntegerValue() == 0) {
                     abortCountsText_.setForeground(Color.blue);
                 } else {
                     abortCountsText_.setForeground(Color.red);
                 }                 
                 if (overrunCountsText_.getIntegerValue() == 0) {
                     overrunCountsText_.setForeground(Color.blue);
                 } else {
                     overrunCountsText_.setForeground(Color.red);
                 }                                
             } catch(Exception ex) {
             }
         }
        
        public void floatTopComponent() {
            // Does nothing to the layout when there is no tab pane and only resets the floater.
            Floatable floatable = Floatable.getInstance();
            if(imageTabPane_ != null) {
                // The floater is swapped before the tab pane is moved, so whatever the floater
                // held before is let go first.
                floatable.swapFloat(); 
                // The tab pane leaves outterPanel_ and the grey notice takes its centre spot until
                // floatableClosing reverses the swap.
                outterPanel_.remove(imageTabPane_);
                outterPanel_.add(floatingMsgPanel_,BorderLayout.CENTER);
                // A fresh wrapper is made on each float, which is what imageChanged compares
                // against to decide whether the floater already holds this view.
                topPanel_ = new JPanel(new BorderLayout());
                topPanel_.add(imageTabPane_, BorderLayout.CENTER);                    
                // imageTabPane_ is an ImageTabbedPane and a FloatableListener, so it is passed
                // along with the wrapper that becomes the floating content.
                floatable.addPanel(imageTabPane_, topPanel_, topPanel_.getSize()); 
                floatable.setTitle(toolInstance_.getName() + " " +
                    Localizer.getString("Runtime_Panel_Summary"));                            
                // Lets each image panel's ROI editor react to being floated; the work is queued on
                // the event thread.
                imageTabPane_.floatableOpened();                
                // Only the upper half is repainted, since that is the only area whose contents
                // changed.
                upperHalf_.repaint();
            } else {
                floatable.reset();
            }
        }
        
        //Callback for ROIEditor float notification 
        //and for other ROIEditor notifications in general.
        public void notification(NotificationEvent event) {
            // Type 31 is the only type handled here; every event, including that one, is still
            // forwarded below.
            int id = event.getType();
            switch(id) {
            case 31: //float notification
                floatTopComponent();
                break;
            default:
                break;
            }        
            // Forwarding happens after any float handling, so the outside listener sees the event
            // once the layout has changed.
            if (roiEditorListener_ != null) {
                roiEditorListener_.notification(event);
            }
        }

    }
    
    /**
     * The image tab pane, which also acts as the floater's listener so closing and opening the
     * floating window can be passed on to each image panel.
     */
    class ImageTabbedPane extends JTabbedPane implements FloatableListener {
        
        /**
         * Each panel that is itself a FloatableListener is told first, and then the notice is
         * swapped out so the tab pane returns to the centre of outterPanel_.
         */
        public void floatableClosing() {
            for (int i=0;i<imagePanels_.size(); i++){
                BaseImagePanel imagePanel = imagePanels_.get(i);
                if (imagePanel instanceof FloatableListener) {
                    ((FloatableListener)imagePanel).floatableClosing();
                }
            }            
            outterPanel_.remove(floatingMsgPanel_);
            outterPanel_.add(imageTabPane_, BorderLayout.CENTER);
        }

        /**
         * Unlike floatableClosing, this calls the ROI editor's floatableOpened rather than the
         * panel's, and only for panels that are FloatableListeners.
         */
        public void floatableOpened() {
            // Deferred with invokeLater so the panels are told only after the current event
            // finishes, by which time the floating window has its content.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    for (int i=0;i<imagePanels_.size(); i++){
                        BaseImagePanel imagePanel = imagePanels_.get(i);
                        if (imagePanel instanceof FloatableListener) {
                            imagePanel.getROIEditor().floatableOpened();
                        }
                    }
                }
            });
        }
    }
}
