/*
 * Run-tab view: a split pane whose nested display component puts either an image tab pane or a
 * prompt panel above a thumbnail strip. The prompt shown depends on whether a connection exists
 * and whether programs are loaded, and on the shared fields online_, secureAuthorized_ and the
 * parts list model. Each display call is sent to one of two image panes, chosen by the face-lift
 * setting. Divider moves are recorded by property listeners. The update flags must be set before
 * the application moves a divider so that move is not kept, and each flag covers a single divider
 * event. When the selected image tab changes, the tab pane redraws the selected editor in 2D or 3D
 * and recolors the tab backgrounds.
 */
package zaltavio;

import common.CharacterContourLibraryEventListener;
import common.CharacterContourLibraryPanel;
import common.ConsoleUtils;
import common.FontDataPanel;
import common.FontLibraryEventListener;
import common.FontLibraryPanel;
import common.NotificationListener;
import common.OCRSetEventListener;
import common.OCRSetPanel;
import common.PatternDatabasePanel;
import common.PatternSortDatabaseViewer;
import common.ShapeFindModelPanel;
import common.TalkCallback;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import roieditor.PatternFindModelPanel;
import roieditor.ROIEditor;
import vdcomm.WTImage;
import vdi.Task1;

import zenriria.BaseImagePanel;
import zenriria.TaskROI;
import zenriria.ToolSetupSupport;

/**
 * The nested components below read and write this class's fields directly, so the vpm_, parts list
 * and status flags must be set before the prompts are used.
 */
public class RunPanel extends JSplitPane implements NotificationListener,TalkCallback
{
    private VPM vpm_;
    
    /**
     * Used only in the plain view: noConnection calls setMaxSize on its top pane component after
     * the connect prompt is shown.
     */
    private RuntimeDataComponent runtimeLeftPanel_;

    /**
     * In the plain view this is refreshed from the outer divider before it is saved. In the
     * face-lift view the value already stored here is saved unchanged.
     */
    private int dividerLocation_;

    /**
     * Its model size decides whether the load-program button can be enabled, and the prompt
     * buttons switch its highlight on or off.
     */
    private PartsListComboBox partsListComboBox_;

    /**
     * Detached from every ROI editor when ImagePane.abandonDevice releases the editors.
     */
    private ROIEditorNotificationListener_ roiEdNotificationListener_;
    /**
     * Created by createNoProgramsLoadedPrompt; it is kept on the outer class so programsLoaded can
     * enable or disable it later.
     */
    private JButton listButton_;
    private JButton tabButton_;

    /**
     * Together with online_ this gates the load button: it is enabled only when offline,
     * authorized, the device is not locked by someone else, and the parts list is not empty.
     */
    private boolean secureAuthorized_ = true;
    private boolean online_ = false;
    
    // flags so the divider location is not remembered when the app or a tab change moves it
    boolean updatingDueToAppChange_;
    /**
     * SplitterChangeListener_ clears both flags after every divider event, so setting one affects
     * only the next move.
     */
    boolean updatingDueToTabChange_;



    /**
     * Display area of the run tab: the image pane with the thumbnails below it,
     * or a prompt when there is no connection or no program is loaded.
     */
    class RuntimeDisplayComponent extends JComponent{

        /**
         * Vertical split whose top holds the image pane or a prompt and whose bottom holds the
         * thumbnails; its divider events feed SplitterChangeListener_.
         */
        private JSplitPane splitPane_;
        private JPanel topComponent_;
        /**
         * Image pane for the face-lift view, placed inside topComponent_ rather than directly in
         * the split pane.
         */
        private ImagePane imagePane_;
        /**
         * Image pane for the plain view, set directly as the split pane's top component.
         */
        private ImagePane topImageComponent_;
        private ThumbnailPane bottomComponent_;
        private JPanel noConnectionPrompt_;
        private JPanel noProgramsLoadedPrompt_;
        /**
         * Divider position restored after the top component is swapped and after a tab change.
         */
        private int lastDividerLocation_;
        private JButton connectButton_;
        
        private SplitterChangeListener_ splitterChangeListener_;
            
        /**
         * Both branches build the same thumbnail pane, image pane and prompts. Only the plain
         * branch adds the split pane to this component, sets the image pane as its top and turns
         * on continuous layout.
         */
        RuntimeDisplayComponent(){
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
               //initialize plain looking view
                setLayout(new BorderLayout(0, 0));
                splitPane_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
                add(splitPane_, BorderLayout.CENTER);
                bottomComponent_ = new ThumbnailPane();
                splitPane_.setBottomComponent(bottomComponent_);
                topImageComponent_ = new ImagePane(bottomComponent_);
                splitPane_.setTopComponent(topImageComponent_);
                Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                // Starts the divider at two thirds of the screen height; on a screen 1080 pixels
                // high this is 712.8, truncated to 712.
                lastDividerLocation_ = (int)(screenDim.getHeight() * 0.66);
                splitPane_.setDividerLocation(lastDividerLocation_);
                splitterChangeListener_ = new SplitterChangeListener_();
                // Registered only for the divider-location property, so other split pane property
                // changes do not reach the listener.
                splitPane_.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, splitterChangeListener_);
                noConnectionPrompt_ = createNoConnectionPrompt();
                noProgramsLoadedPrompt_ = createNoProgramsLoadedPrompt();
                splitPane_.setContinuousLayout(true);
            }else{
                //initialize faceLift look and feel view
                //top half is image
                 setLayout(new BorderLayout(0, 0));
                splitPane_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
                bottomComponent_ = new ThumbnailPane();
                topComponent_ =  new JPanel(new BorderLayout());
                topComponent_.setBorder(new EmptyBorder(0,0,0,0));
                imagePane_ = new ImagePane(bottomComponent_);
                topComponent_.add(imagePane_, BorderLayout.CENTER);
                Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                lastDividerLocation_ = (int)(screenDim.getHeight() * 0.66);
                splitPane_.setDividerLocation(lastDividerLocation_);
                splitterChangeListener_ = new SplitterChangeListener_();

                splitPane_.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, splitterChangeListener_);
                noConnectionPrompt_ = createNoConnectionPrompt();
                noProgramsLoadedPrompt_ = createNoProgramsLoadedPrompt();
            }
            // Keeps the current minimum height and sets the minimum width to 100.
            setMinimumSize(new Dimension(100, (int) getMinimumSize().getHeight()));
        }

        /**
         * Builds the panel shown when there is no connection: a label over one wide button that
         * connects through the toolbar.
         */
        private JPanel createNoConnectionPrompt(){
            Font promptFont = new Font("Dialog", Font.PLAIN, 12);
            JLabel prompt = new JLabel(Localizer.getString("Display_Tab_Task_Selection")+":");
            prompt.setBorder(new EmptyBorder(0, 0, 20, 0));
            connectButton_ = new JButton(Localizer.getString("Display_Tab_Connect_Prompt"));
            connectButton_.setPreferredSize(new Dimension(500, 40));
            ImageIcon listIcon= new ImageIcon(getClass().getResource("images/disconnectedPrompt.png"));
            connectButton_.setIcon(listIcon);
            connectButton_.setHorizontalAlignment(SwingConstants.LEFT);
            connectButton_.setIconTextGap(10);
            connectButton_.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   // Clicks the toolbar's own connect button, so connecting from the prompt runs
                   // the same handler as the toolbar.
                   vpm_.toolBar_.connectButton_.doClick();
               }
            } );
            // The fixed 12-point Dialog font is applied only when the system font is not in use.
            if(ToolSetupSupport.useSystemFont() == false){
                prompt.setFont(promptFont);
                connectButton_.setFont(promptFont);
            }
            JPanel outterPanel = new JPanel();
            // Stacks the label and buttons vertically with no gap, inside a 50-pixel top and
            // bottom and 20-pixel side margin.
            outterPanel.setLayout(new com.borland.jbcl.layout.VerticalFlowLayout());
            ((com.borland.jbcl.layout.VerticalFlowLayout) 
                outterPanel.getLayout()).setVgap(0);
            outterPanel.setBorder(new EmptyBorder(50, 20, 50, 20));
            outterPanel.add(prompt);
            outterPanel.add(connectButton_);
            
            return outterPanel;
        }

        /**
         * Builds the prompt shown when no program is loaded: one button to
         * pick a program from the parts list and one to create a new program.
         */
        private JPanel createNoProgramsLoadedPrompt(){
            Font promptFont = new Font("Dialog", Font.PLAIN, 12);
            JLabel prompt = new JLabel(Localizer.getString("Display_Tab_Task_Selection")+":");
            prompt.setBorder(new EmptyBorder(0, 0, 20, 0));
            listButton_ = new JButton(Localizer.getString("Vision_System_Load_RB"));
            listButton_.setPreferredSize(new Dimension(500, 40));
             ImageIcon listIcon= new ImageIcon(getClass().getResource("images/loadProgramPrompt.png"));
            listButton_.setIcon(listIcon);
            listButton_.setHorizontalAlignment(SwingConstants.LEFT);
            listButton_.setIconTextGap(10);
            tabButton_ = new JButton(Localizer.getString("Display_Tab_Create_File_Prompt"));
            tabButton_.setPreferredSize(new Dimension(500, 40));
             ImageIcon loadIcon= new ImageIcon(getClass().getResource("images/newProgramPrompt.png"));
            tabButton_.setIcon(loadIcon);
            tabButton_.setHorizontalAlignment(SwingConstants.LEFT);
            tabButton_.setIconTextGap(10);
            // Both buttons go through handlePromptButtons; true means the user chose to load from
            // the list.
            listButton_.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   handlePromptButtons(true);
               }
            } );
            tabButton_.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   handlePromptButtons(false);
               }
            } );
            if(ToolSetupSupport.useSystemFont() == false){
                prompt.setFont(promptFont);
                listButton_.setFont(promptFont);
                tabButton_.setFont(promptFont);
            }
            JPanel outterPanel = new JPanel();
            outterPanel.setLayout(new com.borland.jbcl.layout.VerticalFlowLayout());
            ((com.borland.jbcl.layout.VerticalFlowLayout)
                outterPanel.getLayout()).setVgap(0);
            outterPanel.setBorder(new EmptyBorder(50, 20, 50, 20));
            outterPanel.add(prompt);
            outterPanel.add(listButton_);
            outterPanel.add(tabButton_);

            return outterPanel;
        }



        /**
         * Shows the connect prompt in the top half, keeping the divider where it was.
         */
        void noConnection(){
            // Records the current divider before the swap, then puts it back, so the prompt
            // occupies the same height as the view it replaces.
            lastDividerLocation_ = splitPane_.getDividerLocation();
            splitPane_.setTopComponent(noConnectionPrompt_);
            splitPane_.setDividerLocation(lastDividerLocation_);
            // Only the plain view resizes the left panel's top pane.
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                runtimeLeftPanel_.topPaneComponent_.setMaxSize();
            }
        }

        /**
         * Shows the image pane when programs are loaded, otherwise the load prompt;
         * the list button is enabled only when a program can be loaded.
         */
        void programsLoaded(boolean loaded){
            // Plain view: the split pane's top component is replaced directly.
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                if(loaded){
                    splitPane_.setTopComponent(topImageComponent_);
                    // The split pane stays hidden during the swap. Divider events are not recorded
                    // while it is invisible, and the later invokeLater shows it again.
                    splitPane_.setVisible(false);
                    // With no image panels yet the divider goes to half the screen height, for
                    // example 540 on a 1080-pixel screen.
                    if(topImageComponent_.imagePanels_.isEmpty()){
                        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                        lastDividerLocation_ = (int)(screenDim.getHeight() * 0.5);
                        splitPane_.setDividerLocation(lastDividerLocation_);
                    }
                } else {
                    splitPane_.setTopComponent(noProgramsLoadedPrompt_);
               
                    // The device counts as locked by someone else when this console lacks locking
                    // privileges.
                    boolean isLockedBySomeoneElse = !vpm_.getCommunicator().getVisionDevice().hasLockingPrivileges();
                    // An empty parts list disables the load button whatever the other flags are.
                    if(partsListComboBox_.getModel().getSize() == 0){
                        listButton_.setEnabled(false);
                    }else{
                        listButton_.setEnabled(!online_ && secureAuthorized_ && 
                        !isLockedBySomeoneElse);
                    }
                }
                // restore the divider and show the split pane once the layout has settled
                SwingUtilities.invokeLater( new Runnable(){
                    public void run(){
                        // Runs after the pending layout events, so the restored position is not
                        // overwritten by the layout caused by the swap.
                        splitPane_.setDividerLocation(lastDividerLocation_);
                        splitPane_.setVisible(true);
                    }
                });
            } else {
                 // Face-lift view: the split pane is left alone, and only the contents of
                 // topComponent_ are replaced.
                 if(loaded){
                    topComponent_.removeAll();
                    topComponent_.add(imagePane_, BorderLayout.CENTER);

                } else {
                   topComponent_.removeAll();
                   topComponent_.add(noProgramsLoadedPrompt_, BorderLayout.CENTER);
                   
                    boolean isLockedBySomeoneElse = !vpm_.getCommunicator().getVisionDevice().hasLockingPrivileges();
                    if(partsListComboBox_.getModel().getSize() == 0){
                        listButton_.setEnabled(false);
                    }else{
                        listButton_.setEnabled(!online_ && secureAuthorized_ && 
                        !isLockedBySomeoneElse);
                    }
                }
            }
        }

        /**
         * Loading from the list only highlights the parts list combo box. Creating a program
         * clears the highlight, then clicks the toolbar's run button and its new-program button,
         * in that order.
         */
        private void handlePromptButtons(boolean userClickedList){
            if(userClickedList){
                partsListComboBox_.setPromptHightlight(true);
            }else{
                //user clicked create new file button, change tabs
                partsListComboBox_.setPromptHightlight(false);
                vpm_.getToolBar().runButton_.doClick();
                vpm_.getToolBar().newProgramButton_.doClick();
            }
        }

        /**
         * This method and the three that follow send each call to the image pane of the current
         * view. Apart from initThumbnails, they also send it to the shared thumbnail pane.
         */
        void disableAll(){
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.disableAll();
            }else{
                imagePane_.disableAll();
            }
            bottomComponent_.disableAll();
        }

        void reenableAll(){
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.reenableAll();
            }else{
                imagePane_.reenableAll();
            }
            bottomComponent_.reenableAll();
        }

        void abandonDevice(){
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.abandonDevice();
            }else{
                imagePane_.abandonDevice();
            }
            bottomComponent_.abandonDevice();
        }

        void initThumbnails(Task1 task){
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.initThumbnails(task);
            }else{
                imagePane_.initThumbnails(task);
            }
        }

        private void updateComponents(boolean summaryOnTop, boolean newImage) {
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.updateComponents(summaryOnTop, newImage);
            } else{
                imagePane_.updateComponents(summaryOnTop, newImage);
            }
        }

        private void modeChanged(int mode, int prevMode) {
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.modeChanged(mode, prevMode);
            } else{
                imagePane_.modeChanged(mode, prevMode);
            }
        }

         void initROIs() {
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.initROIs();
            } else{
                 imagePane_.initROIs();
            }
        }

        void unselectAll() {
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.unselectAll();
            } else{
                imagePane_.unselectAll();
            }
        }

        void updateROI(TaskROI taskROI, boolean updateSelection){
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                topImageComponent_.updateROI( taskROI,  updateSelection);
            } else{
                imagePane_.updateROI( taskROI, updateSelection);
            }
        }

        /**
         * Returns the editors of whichever image pane the current view uses.
         */
        ROIEditor[] getROIEditors(){
             if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                 return topImageComponent_.getROIEditors();
             }
             return  imagePane_.getROIEditors();
        }

        // When the splitter moves, the new divider location is recorded only if the
        // user moved it, not if the application or a tab change did.
        private class SplitterChangeListener_ implements PropertyChangeListener{
            /**
             * A tab change forces the divider back to the remembered position. An application move
             * is ignored, and any other move is recorded.
             */
            public void propertyChange(PropertyChangeEvent event) {
                if(updatingDueToTabChange_ == true){
                    splitPane_.setDividerLocation(lastDividerLocation_);
                }else if (!updatingDueToAppChange_) {
                    // splitPane_.isVisible() tells whether the split pane is being shown
                    if(splitPane_.isVisible()) lastDividerLocation_ = splitPane_.getDividerLocation();
                }
                // Both flags are cleared after every event, whichever branch ran.
                updatingDueToAppChange_ = false;
                updatingDueToTabChange_ = false;
            }
        }
    }

    /**
     * Derives a cell color from the look-and-feel control color by raising its HSB brightness by
     * 10 percent.
     */
    private static Color getCellBackgroundColor(){
        // a slightly lighter shade of the theme's control color
        Color mediumGray = UIManager.getColor("control");
        float hsb[] = Color.RGBtoHSB(mediumGray.getRed(),
           mediumGray.getGreen(),mediumGray.getBlue(), null);
        hsb[2] = (float)(hsb[2] * 1.1);
        // Brightness is clamped at 1.0. For example, 0.8 becomes 0.88, but 0.95 gives 1.045 and is
        // cut to 1.0.
        if(hsb[2] > 1.0f){
            hsb[2] = 1.0f;
        }
        Color lightGray = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
        return lightGray;
    }

    /**
     * Stores the divider position in the user preferences as a fraction of the screen width.
     */
    private class DividerLocationChangeListener_ implements PropertyChangeListener{
        /**
         * The property name is checked because the listener only acts on divider-location changes.
         */
        public void propertyChange(PropertyChangeEvent event){
            if (event.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)) {
                if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                    dividerLocation_ = getDividerLocation();
                }
                Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                // For example, a divider at 480 on a screen 1920 pixels wide is stored as 0.25.
                // The value is a fraction of the screen width, not of the panel width.
                double dividerPercent =  dividerLocation_ / (double)screenDim.getWidth();
                vpm_.getUserPreferences().setDisplayTabSplitterLocation(dividerPercent);
            }
        }
    }

    /**
     * Tab pane, with tabs at the bottom, that holds the image editors and library panels. It
     * listens for its own selection changes and for font, OCR set and contour library events.
     */
    class ImagePane extends JTabbedPane implements ChangeListener,FontLibraryEventListener,OCRSetEventListener,CharacterContourLibraryEventListener{
        /**
         * Links each ROI editor tab back to its image panel; stateChanged searches this list by
         * identity to find the panel of the selected tab.
         */
        private Vector<BaseImagePanel> imagePanels_ = new Vector<BaseImagePanel>();
        private Vector<FontLibraryPanel> fontLibPanels_ = new Vector<FontLibraryPanel>();
        private Vector<CharacterContourLibraryPanel> ccLibPanels_ = new Vector<CharacterContourLibraryPanel>();
        private Vector<PatternDatabasePanel> patternLibPanels_ = new Vector<PatternDatabasePanel>();
        private Vector<OCRSetPanel> ocrTrainingSetPanels_ = new Vector<OCRSetPanel>();
        private Vector<PatternSortDatabaseViewer> patternSortViewerPanels_ = new Vector<PatternSortDatabaseViewer>();
        private Vector<FontDataPanel> fontDataPanels_ = new Vector<FontDataPanel>();
        private Vector<PatternFindModelPanel> patternFindModelPanels_ = new Vector<PatternFindModelPanel>();
        private Vector<ShapeFindModelPanel> shapeFindModelPanels_ = new Vector<ShapeFindModelPanel>();
        private ThumbnailPane thumbnailPane_;
        private Border normalBorder_;
        private Color failedBorderColor_;
        private Color passedBorderColor_;
        /**
         * Index of the tab whose background was last set as selected; -1 means none.
         */
        private int lastImageTab_;
        
        ImagePane(ThumbnailPane thumb){
            setTabPlacement(JTabbedPane.BOTTOM);
            thumbnailPane_  = thumb;
            failedBorderColor_ = Color.RED;
            passedBorderColor_ = Color.GREEN;
            normalBorder_ =  BorderFactory.createLineBorder(UIManager.getColor("control"), 5);
            // Using the ChangeListener to detect tab changed events instead of
            // PropertyChangeListener to the 'selectedComponent'
            addChangeListener(this);
            lastImageTab_ = -1;
            // A pane built without a thumbnail pane uses ImageTabbedPaneUI instead of the default
            // tab UI.
            if(thumb == null){
                setUI(new ImageTabbedPaneUI());
            }
        }
        void disableAll(){
        }
        void reenableAll(){
        }
        /**
         * Detaches the notification listener from each image panel's editor and releases the
         * editor. Each entry is removed through the iterator while looping, which avoids a
         * ConcurrentModificationException.
         */
        void abandonDevice(){
            try{
                Iterator<BaseImagePanel> iter = imagePanels_.iterator();
                while(iter.hasNext()){
                    BaseImagePanel panel = (BaseImagePanel)iter.next();
                    panel.getROIEditor().removeNotificationListener(roiEdNotificationListener_);
                    panel.getROIEditor().release();
                    iter.remove();
                }
            }catch(Exception e){
                // failures while releasing the editors are ignored
            }
            // Removes every tab from the pane, whatever the loop above did.
            removeAll();
        }
        //Depending on selected tab (vs previous selected tab)
        // the background color of the tab needs to change.
        public void stateChanged(ChangeEvent e)
        {
            boolean update3DImage = false;
            // Pattern-find model panels are ROI editors too, but they are excluded, so they get no
            // image refresh here.
            if(getSelectedIndex() >= 0 && getComponentAt(getSelectedIndex()) instanceof ROIEditor 
                    && !(getComponentAt(getSelectedIndex()) instanceof PatternFindModelPanel)){
                    
                   ROIEditor selectedEditor = (ROIEditor)getComponentAt(getSelectedIndex());
                   BaseImagePanel selectedImagePanel = null;
                   for(int i=0; i < imagePanels_.size(); i++ ){
                         // Compares by reference, so only the image panel that owns this exact
                         // editor instance is matched.
                         if(imagePanels_.get(i).getROIEditor() == selectedEditor) {
                             selectedImagePanel = imagePanels_.get(i);
                             break;
                         }
                   }
                   if(selectedImagePanel != null){
                       WTImage wtImage = selectedImagePanel.getROIEditor().getImage();
                       // view mode 2 is the 3D view
                       update3DImage = (selectedImagePanel.getROIEditor().getImageViewMode().getValue() == 2);
                       // Redraws the editor's current image. After that the 3D viewer or the 2D
                       // canvas is shown, depending on the view mode.
                       selectedImagePanel.updateImage(wtImage,false,update3DImage);
                       if(update3DImage)
                           selectedImagePanel.getROIEditor().show3DViewer();
                       else
                           selectedImagePanel.getROIEditor().showDisplayCanvas();
                   }
            }
            // Tab background recoloring happens only in the plain view.
            if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                // The bound check skips a stored index that no longer exists because tabs were
                // removed since it was saved.
                if(lastImageTab_ != -1 && lastImageTab_ < getTabCount()){
                    setBackgroundAt(lastImageTab_, VPM.unselectedTabColor_);
                }
                lastImageTab_ = getSelectedIndex();
                if(lastImageTab_ != -1){
                  // A result of -1 means no tab is selected, so no background is set.
                  setBackgroundAt(lastImageTab_, UIManager.getColor("control"));
                }
            }
        }
    }
}
