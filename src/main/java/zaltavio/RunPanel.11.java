/*
 * Builds the run tab as a split pane whose inner ImagePane keeps one set of tabs in step with the
 * data the tool returns: image panels first, then tabs for font libraries, OCR sets, contour
 * libraries, pattern libraries and viewers, font data, and pattern and shape find models.
 * updateComponents drives each refresh. It reuses or rebuilds the image panels, rebuilds ROIs when
 * flagged and applies the communicator mode, then drops library tabs whose names are gone and adds
 * or refreshes the rest. The shared flags partFailed_, showFailBorder_ and showFailedBorderOnly_
 * decide every panel's border, and needToInitROIs_ carries a pending ROI rebuild across calls.
 * FontLibItem pairs each library object with its tab name and display index.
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
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

import roieditor.BaseROI;
import roieditor.PatternFindModelPanel;
import roieditor.ROIEditor;
import vdcomm.WTBase;
import vdcomm.WTFontData;
import vdcomm.WTFontLibrary;
import vdcomm.WTFontVerificationLibrary;
import vdcomm.WTImage;
import vdcomm.WTOCRTrainingSet;
import vdcomm.WTPatternFindModel;
import vdcomm.WTPatternSortModelLibrary;
import vdcomm.WTShapeFindModelList;
import vdi.Runnable1;
import vdi.Task1;

import zenriria.BaseImagePanel;
import zenriria.TaskROI;

/**
 * Panel to be used in {@link VpmFrame} to represent the run tab.
 */
public class RunPanel extends JSplitPane
    implements NotificationListener, TalkCallback
{
    /**
     * Supplies the font, communicator, security level and summary-tab state; updateComponents and
     * showWarningPrompt use it without a null check, while initROIs checks it only before the
     * security and runtime-item steps.
     */
    private VPM vpm_;
    /**
     * Task used for tool names and ROI matching whenever the summary task is not chosen.
     */
    private Task1 displayTabImageInTask_;
    /**
     * Chosen over displayTabImageInTask_ only when the summary tab is on top and this field is
     * non-null.
     */
    private Task1 summaryTabImageInTask_;
    /**
     * Together with the next two flags this picks a border: failed colour when partFailed_ and
     * showFailBorder_ are set, passed colour when not failed, showFailBorder_ set and
     * showFailedBorderOnly_ clear, and the normal border otherwise.
     */
    private boolean partFailed_;
    private boolean showFailedBorderOnly_;
    private boolean showFailBorder_;
    /**
     * Starts true so the first updateComponents call builds ROIs; it is set again when panels are
     * added or none exist, and cleared right after initROIs runs.
     */
    private boolean needToInitROIs_ = true;
    /**
     * Holds the most recent warning dialog so the OK handler can dispose it.
     */
    private JDialog warningDialog_;
    /**
     * Detached from each ROI editor before that editor is released in removeExcessImageTabs.
     */
    private ROIEditorNotificationListener_ roiEdNotificationListener_;
    /**
     * Guards showWarningPrompt so a second call while a dialog is open does nothing; both the OK
     * button and the close event reset it.
     */
    private boolean warningPromptDisplayed_;

    /**
     * Image tab pane.
     */
    class ImagePane extends JTabbedPane implements ChangeListener,
        FontLibraryEventListener, OCRSetEventListener,
        CharacterContourLibraryEventListener
    {
        /**
         * Image panels kept in image order: updateComponents reuses entry i for image i, so
         * position here must match position in the image list.
         */
        private Vector<BaseImagePanel> imagePanels_ = new Vector<>();
        /**
         * These per-kind panel lists grow as tabs are created and are cleared only when their
         * source list in updateComponents is empty.
         */
        private Vector<FontLibraryPanel> fontLibPanels_ = new Vector<>();
        private Vector<CharacterContourLibraryPanel> ccLibPanels_ = new Vector<>();
        private Vector<PatternDatabasePanel> patternLibPanels_ = new Vector<>();
        private Vector<OCRSetPanel> ocrTrainingSetPanels_ = new Vector<>();
        private Vector<PatternSortDatabaseViewer> patternSortViewerPanels_ = new Vector<>();
        private Vector<FontDataPanel> fontDataPanels_ = new Vector<>();
        private Vector<PatternFindModelPanel> patternFindModelPanels_ = new Vector<>();
        private Vector<ShapeFindModelPanel> shapeFindModelPanels_ = new Vector<>();
        /**
         * May be null; updateComponents and modeChanged test it before use.
         */
        private ThumbnailPane thumbnailPane_;
        /**
         * Border applied when no pass/fail border is shown, and set on ROI editors when the mode
         * becomes 11.
         */
        private Border normalBorder_;
        private Color failedBorderColor_;
        private Color passedBorderColor_;        

        
        /**
         * Creates or refreshes the tab for one pattern library, matching an existing tab on both
         * panel type and title so a tab of another kind with the same name is not reused. libNum
         * must be a valid index into getPatternLibs(), because the display index is read from that
         * item; updateComponents passes its loop index, which satisfies this.
         */
        private void addPatternLib(WTPatternSortModelLibrary wtPatternLibrary,
            String libName, int libNum)
        {
            // Look for tab with this pattern library
            int foundTabIndex = -1;
            for(int t = 0; t < this.getTabCount(); t++)
            {
                if(getComponentAt(t) instanceof PatternDatabasePanel &&
                    getTitleAt(t).equals(libName))
                {
                    foundTabIndex = t;
                    break;
                }
            }
          
           PatternDatabasePanel panel = null;
            
            // Create tab for this pattern lib if tab doesn't already exist
            if(foundTabIndex == -1)
            {
                // A construction failure is printed to standard output and not rethrown, so the
                // caller's loop over the remaining libraries continues.
                try
                {
                    JScrollPane libScroll = null;
                    panel = new PatternDatabasePanel();
                    patternLibPanels_.add(panel);
                    libScroll = new JScrollPane(panel);
                    libScroll.setHorizontalScrollBarPolicy(
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                    libScroll.setVerticalScrollBarPolicy(
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                    // The database is loaded into the panel before the tab is added, so the tab
                    // shows the library from the moment it appears.
                    panel.setPatternDatabase(wtPatternLibrary);                   
                    addTab(libName, null, panel);
                }
                catch(Exception e)
                {
                    System.out.println("Error constructing PatternDatabasePanel");
                }
            }
            else // Refresh existing pattern lib tab with new pattern lib
            {
                // The existing panel is taken from the tab matched on title above.
                panel = (PatternDatabasePanel)getComponentAt(foundTabIndex);
                panel.setPatternDatabase(wtPatternLibrary);
            }
            // Assign the index first, so display will sort in correct order.
            Vector patternLibs = getPatternLibs();
            // Display index comes from the FontLibItem at the same position, e.g. libNum 2 reads
            // the third item's displayIndex_.
            panel.setDisplayIndex(((FontLibItem)patternLibs.get(libNum)).displayIndex_);        
            // Example: with partFailed_ false, showFailBorder_ true and showFailedBorderOnly_
            // true, neither coloured branch matches and the normal border is used.
            if (partFailed_ && showFailBorder_)
                panel.setBorder(BorderFactory.createLineBorder(
                    failedBorderColor_, 5));
            else if (!partFailed_ && showFailBorder_ && 
                     !showFailedBorderOnly_)
                panel.setBorder(BorderFactory.createLineBorder(
                    passedBorderColor_, 5));
            else
                panel.setBorder(normalBorder_);
            
                    
        }
        
        /**
         * Same create-or-refresh flow as addPatternLib, but for read-only viewers; the display
         * index is read from getPatternSortViewers() at libNum, so that index must be valid for
         * that list.
         */
        private void addPatternSortViewer(WTPatternSortModelLibrary wtPatternLibrary,
            String libName, int libNum)
        {
            // Look for tab with this pattern library
            int foundTabIndex = -1;
            for(int t = 0; t < this.getTabCount(); t++)
            {
                if(getComponentAt(t) instanceof PatternSortDatabaseViewer &&
                    getTitleAt(t).equals(libName))
                {
                    foundTabIndex = t;
                    break;
                }
            }
          
           PatternSortDatabaseViewer panel = null;
            
            // Create tab for this pattern lib if tab doesn't already exist
            if(foundTabIndex == -1)
            {
                try
                {
                    JScrollPane libScroll = null;
                    panel = new PatternSortDatabaseViewer(false);
                    patternSortViewerPanels_.add(panel);
                    libScroll = new JScrollPane(panel);
                    libScroll.setHorizontalScrollBarPolicy(
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                    libScroll.setVerticalScrollBarPolicy(
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                    panel.setPatternDatabase(wtPatternLibrary);                   
                    addTab(libName, null, panel);
                }
                catch(Exception e)
                {
                    System.out.println("Error constructing PatternSortDatabaseViewer");
                }
            }
            else // Refresh existing pattern lib tab with new pattern lib
            {
                // The existing viewer is taken from the tab matched on title above.
                panel = (PatternSortDatabaseViewer)getComponentAt(foundTabIndex);
                panel.setPatternDatabase(wtPatternLibrary);
            }
            // Assign the index first, so display will sort in correct order.
            Vector patternLibs = getPatternSortViewers();
            panel.setDisplayIndex(((FontLibItem)patternLibs.get(libNum)).displayIndex_);
            // Editable and selectable are cleared on every call, for reused viewers as well as new
            // ones, so a refresh leaves the viewer read-only.
            panel.setEditable(false);
            panel.setSelectable(false);
            if (partFailed_ && showFailBorder_)
                panel.setBorder(BorderFactory.createLineBorder(
                    failedBorderColor_, 5));
            else if (!partFailed_ && showFailBorder_ && 
                     !showFailedBorderOnly_)
                panel.setBorder(BorderFactory.createLineBorder(
                    passedBorderColor_, 5));
            else
                panel.setBorder(normalBorder_);
            
                    
        }
        
        /**
         * Shows a non-modal warning dialog owned by the main frame and centred on this pane; the
         * third JDialog argument false makes it non-modal, so the user can keep using the run tab
         * while it is open.
         */
        void showWarningPrompt(String title, String message)
        {
            // The flag keeps at most one warning dialog open; it is reset when the dialog closes.
            if (!warningPromptDisplayed_)
            {
                // Set before anything is built, so a repeated call during construction is ignored
                // as well.
                warningPromptDisplayed_ = true;
                warningDialog_ = new JDialog(VpmFrame.getVpmFrame(), 
                                             title, false);
                JPanel messagePanel = new JPanel();
                messagePanel.setLayout(new BorderLayout());
                messagePanel.setPreferredSize(new Dimension(400,170));
                JTextArea infoLabel = new JTextArea (message);
                infoLabel.setLineWrap(true);
                infoLabel.setWrapStyleWord(true);
                // Matching the dialog background lets the wrapped text area read like a label
                // rather than an input field.
                infoLabel.setBackground(warningDialog_.getBackground());                
                infoLabel.setFont(vpm_.getFont());
                infoLabel.setBorder(new EmptyBorder(20,20,20,20));
                messagePanel.add(infoLabel, BorderLayout.CENTER);
                JPanel buttonPanel = new JPanel();
                FlowLayout flowLayout = (FlowLayout) buttonPanel.getLayout();
                flowLayout.setAlignment(FlowLayout.CENTER);
                messagePanel.add(buttonPanel, BorderLayout.SOUTH);                
                // Localizer supplies the button text, so the caption follows the current language.
                JButton okButton = new JButton (Localizer.getString("OK"));
                okButton.addActionListener (new ActionListener()
                {
                    public void actionPerformed (ActionEvent e)
                    {
                        // Disposing also fires windowClosed, which clears the flag a second time
                        // with no further effect.
                        warningDialog_.dispose();
                        warningPromptDisplayed_ = false;
                    }
                });
                buttonPanel.add(okButton);
                // This replaces the font set from vpm_ above, so the message is drawn in the
                // button's font.
                infoLabel.setFont(okButton.getFont());
                warningDialog_.getContentPane().add(messagePanel);                

                // Puts the dialog on the modal layer of its own layered pane.
                warningDialog_.getLayeredPane().setLayer(warningDialog_,
                    JLayeredPane.MODAL_LAYER.intValue());

                // Dispose-on-close makes the window-frame close button end in windowClosed, which
                // is what resets the guard flag when OK is not used.
                warningDialog_.setDefaultCloseOperation(
                    WindowConstants.DISPOSE_ON_CLOSE);
                warningDialog_.addWindowListener(new WindowAdapter()
                {
                    public void windowClosed(WindowEvent e)
                    {
                        warningPromptDisplayed_ = false;
                    }
                });
                // Packing sizes the dialog to the 400 by 170 preferred size of the message panel
                // before it is centred.
                warningDialog_.pack();
                warningDialog_.setLocationRelativeTo(this);
                warningDialog_.setVisible(true);

                // Forces an immediate paint; getGraphics returns null while the dialog is not
                // displayable, which the check covers.
                Graphics g = warningDialog_.getGraphics();
                if (g != null)
                {
                    warningDialog_.paint(g);
                }
            }
        }
        
        /**
         * Initialize list of thumbnails.
         * @param task used to get names of images.
         */
        void initThumbnails(Task1 task)
        {
            // Delegates to the thumbnail pane, which reads the image names from the given task.
            thumbnailPane_.initImages(task);
        }

           

        /**
         * This removes all image panels from this tabbed pane that do not
         * have a corresponding image that had been returned by the tool. 
         */
        private void removeExcessImageTabs()
        {
            // Acts only when more image panels exist than images. It then removes every image
            // panel whose editor is not a PatternFindModelPanel, not just the surplus; for example
            // 3 panels and 2 images removes all 3, and updateComponents adds 2 fresh ones through
            // addImage.
            Vector curImages = getImages();
            int numNeededImagePanels = curImages.size();
            int numImagePanelsDisplayed = imagePanels_.size();
            
            if (numImagePanelsDisplayed > numNeededImagePanels)
            {
                // Walking from the last index down keeps the indices of tabs not yet visited
                // unchanged as tabs are removed.
                for (int i=getComponentCount()-1; i>=0; i--)
                {
                    if (getComponentAt(i) instanceof BaseImagePanel)
                    {
                        if (!( ((BaseImagePanel)getComponentAt(i)).
                             getROIEditor() 
                                 instanceof PatternFindModelPanel))
                        {
                        
                             BaseImagePanel imagePanel = 
                                 ((BaseImagePanel)getComponentAt(i));
                             // The shared listener is detached before release so the released
                             // editor no longer reports to this panel.
                             imagePanel.getROIEditor().
                                 removeNotificationListener(
                                     roiEdNotificationListener_);
                             imagePanel.getROIEditor().release();
                             // The same index i is used for the tab and for imagePanels_, which
                             // keeps them aligned only while image panels occupy the leading tabs
                             // in the same order.
                             imagePanels_.removeElementAt(i);
                             remove(i);
                        }
                    }
                }
            }

        }

        
        /**
         * Linear search of the items by libName_; returns false for an empty list and stops at the
         * first match.
         */
        private boolean doesTabExist(Vector<FontLibItem> panels, String tabTitle)
        {
            boolean exists = false;
            for (int p=0; p < panels.size(); p++)
            {
                if (tabTitle.equals( ((FontLibItem)panels.get(p)).libName_ ))
                {
                    exists = true;
                    break;
                }
            }
            return exists;        
        }  

        
        /**
         * Update image panels and prompt for image view dialog
         * @param newImage true if the received communication is a new image.
         */
        private void updateComponents(boolean summaryOnTop, boolean newImage)
        {
            // Refreshes the whole tab set in a fixed order: image panels when newImage, ROI
            // rebuild if flagged, ROI update, removal of stale library tabs, creation or refresh
            // of library tabs, then tab colours. With no image panels an ROI rebuild is forced so
            // the next panels added get their ROIs.
            if (imagePanels_.size() == 0)
            {
                needToInitROIs_ = true;
            }
            
            if (newImage)
            {
                // Done before the count is taken, so panels removed here are re-created by
                // addImage below and raise the panel count.
                removeExcessImageTabs();  // if needed

                // If the loop ends with more panels than this count, new panels were added and
                // need their ROIs, which is checked after the loop.
                int prevNumImagePanels = imagePanels_.size();
                Vector images = getImages();
                Vector imageNames = getImageNames();
                int numImages = images.size();            
                try
                {
                    // Same task choice as initROIs, but it uses the summaryOnTop argument instead
                    // of asking vpm_.
                    Task1 task =
                      (summaryOnTop && summaryTabImageInTask_ != null ?
                        summaryTabImageInTask_ : displayTabImageInTask_);

                    for (int i = 0; i < numImages; i++)
                    {
                        // The name is split at colons; "ToolA:Image" gives tool "ToolA", "a:b:c"
                        // gives "a", and a name with no colon falls back to the task's full name.
                        String[] imagePortName = 
                        	((String)imageNames.get(i)).split(":");
                        String imageToolName = imagePortName.length > 1 ?
                            imagePortName[0] : task.getFullName();
                        // Panel i is reused when it exists; otherwise a new panel is added for
                        // image i, which keeps images and panels in the same order.
                        if(imagePanels_.size() > i)
                        {
                            WTImage image = (WTImage)images.get(i);
                            BaseImagePanel imagePanel =
                            	(BaseImagePanel)imagePanels_.get(i);
                            ROIEditor editor = imagePanel.getROIEditor();
                            // The view mode is saved before setImage and restored afterwards if
                            // setImage changed it, so a new image keeps the user's chosen view.
                            common.Enumeration editorViewMode = 
                            	editor.getImageViewMode();
                            // 3D processing happens only when the console's 3D view is on and the
                            // image carries point cloud data.
                            boolean process3DImage = 
                            	ConsoleUtils.getInstance().is3DViewOn() && 
                                image.is3DImageWithPtCloudData();
                            setTitleAt(i, (String)imageNames.get(i));
                            editor.setCurrentToolName(imageToolName);
                            editor.setImage(image, false, process3DImage);
                            if (editorViewMode.getValue() !=
                            	editor.getImageViewMode().getValue())
                            {
                                editor.setImageViewMode(editorViewMode);
                            }
                            if(thumbnailPane_ != null)
                            {
                                thumbnailPane_.updateThumbnail(image);
                            }
                            updatePassFailBorder(); // update image border
                        }
                        else
                        {
                            addImage((WTImage)images.get(i),
                                (String)imageNames.get(i),
                                imageToolName, i, summaryOnTop);
                        }
                    }
                }
                catch(Exception e)
                {
                    // An exception stops the loop, so images after the failing one are neither
                    // updated nor added in this call.
                    System.out.println("RunPanel exception: " + e.getMessage());
                }
                if (imagePanels_.size() > prevNumImagePanels)
                {
                    needToInitROIs_ = true;
                }
            }
            
            // This will handle both the case when ImageInTask must be 
            // initialized after task has been assigned to VPMSubPane, 
            // which needs to occur before traversing the VFList.
            // And sometimes a tool could have multiple ROISTs associated 
            // to a given ImageInPort. On this case we need to make sure
            // to traverse the VF list each time an ROI Editor gets updated.
            if(needToInitROIs_)
            {
                initROIs();
                needToInitROIs_ = false;
                
                // Apply the communicator's current mode to the image panels.
                Communicator com = vpm_.getCommunicator();
                // The current and previous modes are applied straight after the rebuild, so fresh
                // panels get the mode-11 border and thumbnail handling too.
                modeChanged(com.getMode(), com.getPreviousMode());
            } 
            
            // Runs on every call, whether or not ROIs were rebuilt.
            updateROIs();
            
            Vector<FontLibItem> fontLibs = getFontLibs();
            Vector<FontLibItem> ocrTrainingSets = getOcrTrainingSets();
            Vector<FontLibItem> ccLibs = getCCLibs();
            Vector<FontLibItem> pattLibs = getPatternLibs();
            Vector<FontLibItem> pattSortViewers = getPatternSortViewers();
            Vector<FontLibItem> fontDatas = getFontDatas();
            Vector<FontLibItem> patternFindModelPanels =  getPatternFindModelPanels();
            Vector<FontLibItem> shapeFindModelPanels = getShapeFindModelPanels();
            
            // Walks backward so removals do not shift tabs still to be visited; each non-image tab
            // is kept only if its title is found in the list for its own panel type, and a tab
            // matching none of the listed types is removed.
            for(int t = this.getTabCount()-1; t >= 0; t--)
            {
                Object comp = getComponentAt(t);
                if (!(comp instanceof BaseImagePanel))
                {
                    boolean exists = false;
                    
                    // Each later check runs only while no match has been found, so the first
                    // matching type decides.
                    if (comp instanceof FontLibraryPanel)
                    {
                        exists = doesTabExist(fontLibs, getTitleAt(t));
                    }  
                    
                    if (!exists && (comp instanceof OCRSetPanel))
                    {
                        exists = doesTabExist(ocrTrainingSets, getTitleAt(t));
                    }
                    
                    if (!exists && (comp instanceof CharacterContourLibraryPanel))
                    {
                        exists = doesTabExist(ccLibs, getTitleAt(t));
                    }
                    
                    if (!exists && (comp instanceof PatternDatabasePanel))
                    {
                        exists = doesTabExist(pattLibs, getTitleAt(t));
                    }
                    
                    if (!exists && (comp instanceof PatternSortDatabaseViewer))
                    {
                        exists = doesTabExist(pattSortViewers, getTitleAt(t));
                    } 
                          
                    if (!exists && (comp instanceof FontDataPanel))
                    {
                        exists = doesTabExist(fontDatas, getTitleAt(t));
                    }
                    
                    if (!exists && (comp instanceof PatternFindModelPanel))
                    {
                        exists = doesTabExist(patternFindModelPanels,
                                              getTitleAt(t));
                    }
                    
                    if (!exists && (comp instanceof ShapeFindModelPanel))
                    {
                        exists = doesTabExist(shapeFindModelPanels,
                                              getTitleAt(t));
                    }
                    
                    if (!exists)
                    {
                        removeTabAt(t);
                    }
                }
            }

            // An empty source list clears the panel list; otherwise each item is created or
            // refreshed by title, with its list position passed as the display-index lookup key.
            if(fontLibs.size() == 0)
            {
                fontLibPanels_.clear();
            }
            else
            {
                for(int i=0; i < fontLibs.size(); i++)
                {
                    FontLibItem item = (FontLibItem)fontLibs.get(i);
                    // fontLib_ is cast to the concrete type expected for this list, so an item
                    // placed in the wrong list would throw ClassCastException here.
                    WTFontLibrary lib = (WTFontLibrary)item.fontLib_;
                    addFontLib(lib, item.libName_, i);
                }
            }

            if(fontDatas.size() == 0)
            {
                fontDataPanels_.clear();
            }
            else
            {
                for(int i=0; i < fontDatas.size(); i++)
                {
                    FontLibItem item = (FontLibItem)fontDatas.get(i);
                    WTFontData lib = (WTFontData)item.fontLib_;
                    addFontData(lib, item.libName_, i);
                }
            }

            if(ocrTrainingSets.size() == 0)
            {
                ocrTrainingSetPanels_.clear();
            }
            else
            {
                for(int i=0; i < ocrTrainingSets.size(); i++)
                {
                    FontLibItem item = (FontLibItem)ocrTrainingSets.get(i);
                    WTOCRTrainingSet lib = (WTOCRTrainingSet)item.fontLib_;
                    addOCRTrainingSet(lib,item.libName_, i);
                }
            }

            if (ccLibs.size() == 0)
            {
                ccLibPanels_.clear();
            }
            else
            {
                for(int i=0; i< ccLibs.size(); i++)
                {
                    FontLibItem item = (FontLibItem)ccLibs.get(i);
                    WTFontVerificationLibrary lib = 
                        (WTFontVerificationLibrary)item.fontLib_;
                    addCCLib(lib, item.libName_, i);
                }
            }
            
            if (pattLibs.size() == 0)
            {
                patternLibPanels_.clear();
            }
            else
            {
                for (int i=0; i < pattLibs.size(); i++)
                {
                     FontLibItem item = (FontLibItem)pattLibs.get(i);
                     WTPatternSortModelLibrary lib = 
                        (WTPatternSortModelLibrary)item.fontLib_;
                     addPatternLib(lib, item.libName_, i);
                }
            }  
            
            if (pattSortViewers.size() == 0)
            {
                patternSortViewerPanels_.clear();
            }
            else
            {
                for (int i=0; i < pattSortViewers.size(); i++)
                {
                     FontLibItem item = (FontLibItem)pattSortViewers.get(i);
                     WTPatternSortModelLibrary lib = 
                        (WTPatternSortModelLibrary)item.fontLib_;
                     addPatternSortViewer(lib, item.libName_, i);
                }
            }  
            
            if (patternFindModelPanels.size() == 0)
            {
                patternFindModelPanels_.clear();
            }
            else
            {
                for(int i=0; i<patternFindModelPanels.size(); i++)
                {
                    FontLibItem item =
                        (FontLibItem)patternFindModelPanels.get(i);
                    WTPatternFindModel lib = (WTPatternFindModel)item.fontLib_;
                    addPatternFindModelPanel(lib, item.libName_, i);
                }
            }
            
            if (shapeFindModelPanels.size() == 0)
            {
                shapeFindModelPanels_.clear();
            }
            else
            {
                for(int i=0; i<shapeFindModelPanels.size(); i++)
                {
                    FontLibItem item =
                        (FontLibItem)shapeFindModelPanels.get(i);
                    WTShapeFindModelList lib = 
                        (WTShapeFindModelList)item.fontLib_;
                    addShapeFindModelPanel(lib, item.libName_, i);
                }
            }
            // The selected tab gets the standard control colour and every other tab the shared
            // unselected colour.
            int selIndex = getSelectedIndex();
            for (int i = 0; i < getTabCount(); i++)
            {
                if (i == selIndex)
                {
                    setBackgroundAt(i, UIManager.getColor("control"));
                }
                else
                {
                    setBackgroundAt(i, VPM.unselectedTabColor_);
                }
            }
        }

		/**
         * This method should get called whenever the application mode
         * changes.
         * @param mode - An integer specifying the communicator's new mode.
         * @param previousMode - An integer specifying the communicator's 
         *        previous mode.
         */
         private void modeChanged(int mode, int previousMode)
        {
            // Handles only transitions into or out of mode 11. Entering it resets the border of
            // the first min(images, panels) editors to normal and reloads thumbnails from the
            // display task; leaving it (previousMode 11, mode not 11) reapplies ROIs. Any other
            // pair of modes changes nothing.
            Vector images = getImages();
            int numImages = images.size();
            int numPanels = imagePanels_.size();
            for (int i=0; i < numImages && i < numPanels; i++)
            {
                ROIEditor roiEd = 
                	((BaseImagePanel)imagePanels_.get(i)).getROIEditor();
                if (mode == 11)
                {
                	roiEd.setBorder(normalBorder_);
                }                            
            }
            if (mode == 11)
            {
                if(thumbnailPane_ != null)
                {
                    thumbnailPane_.initImages(displayTabImageInTask_);
                }
            }
            else if (previousMode == 11)
            {          	
                updateROIs();
            }
        }
         
        /**
         * Returns the editors in imagePanels_ order, giving an empty array when there are no image
         * panels.
         */
        ROIEditor[] getROIEditors()
        {
            ROIEditor[] editors = new ROIEditor[imagePanels_.size()];
            for(int i=0; i < editors.length; i++)
            {
                BaseImagePanel panel = (BaseImagePanel)imagePanels_.get(i);
                editors[i] = panel.getROIEditor();
            }
            return editors;
        }

        
        /**
         * Call this to initialize ROIs in all image panels.
         */
        private void initROIs()
        {
        	// remove current ROI port panels from image panels
            int numPanels = imagePanels_.size();
            // Clearing every panel first means a repeated call rebuilds the ports instead of
            // adding duplicates.
            for(int i = 0; i < numPanels; i++)
            {
                ((BaseImagePanel)imagePanels_.get(i)).removeAllROIPorts();
            }
            // get task
            Task1 task = (vpm_.isSummaryTabOnTop() && 
            	          summaryTabImageInTask_ != null ?
            	          summaryTabImageInTask_ : displayTabImageInTask_);
            boolean authorized = false;
            if(vpm_ != null)
            {
                // Any connected security level other than 0 counts as authorized to edit input
                // ROIs.
                authorized = (vpm_.getConnectedSecurityLevel() != 0);
                Vector runtimeItems = getRuntimeItems();            
                for(int i=0; i < runtimeItems.size(); i++)
                {
                    RuntimeItem rti = (RuntimeItem)runtimeItems.get(i);
                    TaskROI taskROI = rti.getROI();
                    if(taskROI != null)
                    {
                        String taskROIPortFullName = 
                            taskROI.getPortFullName();
                        String taskROIToolName = 
                            taskROI.getRunnable().getName();
                        Color taskROIColor = taskROI.getColor();
                        for(int p = 0; p < numPanels; p++)
                        {
                            BaseImagePanel bip = (BaseImagePanel)
                                imagePanels_.get(p);
                            String bipEditorToolName = 
                                bip.getROIEditor().getCurrentToolName();
                            // An ROI is attached to each panel whose tool name equals the ROI's
                            // tool or the chosen task's full name, so one ROI can appear on
                            // several panels.
                            if (bipEditorToolName.equals(taskROIToolName) ||
                            	bipEditorToolName.equals(task.getFullName()))
                            {
                                bip.addROIPortName(taskROIPortFullName,
                                    !rti.isOutput(), taskROIColor);
                                bip.updateROI(taskROIPortFullName, taskROI);
                                BaseImagePanel.PortROI portROI = 
                                    bip.getPortROI(taskROIPortFullName);
                                // The display index is the runtime item's position, so ROIs are
                                // ordered as the runtime items are.
                                portROI.setDisplayIndex(i);
                                if (rti.isOutput())
                                {
                                    // Output ROIs are never editable.
                                    portROI.setEditable(false);
                                    BaseROI roi = portROI.getROI();
                                    if (roi != null)
                                    {
                                        roi.setSelectable(true);    // Want to always be selectable for viewing purposes
                                    }
                                }
                                else
                                {
                                    boolean patched = rti.isPatched();
                                    // Example: an unpatched, non-read-only input with security
                                    // level 2 is editable; the same input when patched, or with
                                    // level 0, is not.
                                    portROI.setEditable(!patched &&
                                        authorized && 
                                        !rti.isReadOnlyInput());
                                    BaseROI roi = portROI.getROI();
                                    if (roi != null)
                                    {
                                        roi.setSelectable(true);  // Want to always be selectable for viewing purposes
                                    }
                                }
                                // The tooltip shows the runtime item's port name rather than the
                                // full port name used as the key.
                                portROI.setToolTipText(rti.getPortName());
                            }
                        }
                    }
                }
            }
        }

        /**
         * Unselect all the ROIs in the run tab image panels.
         */
        void unselectAll()
        {
            // Clears the selection in every image panel's editor; panels with nothing selected are
            // unaffected.
            int numImagePanels = imagePanels_.size();
            for(int p = 0; p < numImagePanels; p++)
            {
                ROIEditor roiEd = 
                	((BaseImagePanel)this.imagePanels_.get(p)).getROIEditor();
                BaseROI[] selectedROIs = roiEd.getSelectedROIs();
                for (int i=0; i < selectedROIs.length; i++)
                {
                    selectedROIs[i].setSelected(false);
                }
            }
        }
    }

    /**
     * This class is used for storing font libraries, ccLibs and pattern libs
     * that exist in Run tab.
     */
    private class FontLibItem
    {
        /**
         * Held as WTBase and cast by updateComponents to the concrete type that matches the list
         * the item sits in.
         */
        private WTBase fontLib_;
        private String libName_;
        private boolean editable_;
        /**
         * Passed to the library panels through setDisplayIndex, which orders how they are
         * displayed.
         */
        private int displayIndex_;
        private Runnable1 runnable_;
        
        /**
         * runnable_ starts null and is set only through setRunnable.
         */
        FontLibItem(WTBase fontLib, String libName, boolean editable, 
                    int displayIndex)
        {
            fontLib_ = fontLib;
            libName_ = libName;
            editable_ = editable;
            displayIndex_ = displayIndex;
        }

        /**
         * Replaces the library object while keeping its name and display index, so the matching
         * tab is refreshed rather than re-created.
         */
        void setValue(WTBase fontLib)
        {
            fontLib_ = fontLib;
        }

        void setRunnable(Runnable1 runnable)
        {
            runnable_ = runnable;
        }

        Runnable1 getRunnable()
        {
            return runnable_;
        }
    }

}
