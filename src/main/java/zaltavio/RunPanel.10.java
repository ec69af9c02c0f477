/*
 * Shows the results of an inspection in tabs nested inside a split pane. The tabs hold images,
 * font libraries, OCR training sets, character contour libraries, font data, and pattern-find and
 * shape-find models. addImage creates an image panel the first time a tab index is used and reuses
 * it afterwards. On each call it refreshes the image, may request a 3D mockup render, auto-saves
 * the first image according to the user preferences and the pass/fail state, then updates the
 * thumbnail and the border. Each library method looks for an existing tab by panel type and title,
 * creates a panel if none is found, and otherwise reuses the panel stored at libNum. The outer
 * fields partFailed_, showFailBorder_ and showFailedBorderOnly_ choose every border, so they must
 * be set before these methods run.
 */
package zaltavio;

import common.AutoFileNamer;
import common.CharacterContourLibraryEventListener;
import common.CharacterContourLibraryPanel;
import common.ConsoleUtils;
import common.FontDataPanel;
import common.FontLibraryEventListener;
import common.FontLibraryPanel;
import common.NotificationListener;
import common.OCRSetEventListener;
import common.OCRSetPanel;
import common.ShapeFindModelPanel;
import common.TalkCallback;
import java.awt.Color;
import java.io.File;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import roieditor.PatternFindModelPanel;
import roieditor.ROIEditor;
import roieditor.Viewer3DAdapter;
import vdcomm.WTBase;
import vdcomm.WTFontData;
import vdcomm.WTFontLibrary;
import vdcomm.WTFontVerificationLibrary;
import vdcomm.WTImage;
import vdcomm.WTOCRTrainingSet;
import vdcomm.WTPatternFindModel;
import vdcomm.WTShapeFindModelList;
import vdi.Runnable1;
import vdi.Task1;

import zenriria.BaseImagePanel;

/**
 * Split pane that also acts as a notification listener and talk callback; its inner ImagePane does
 * the per-tab display work using the outer fields below.
 */
public class RunPanel extends JSplitPane implements NotificationListener, TalkCallback {

		private VPM vpm_;
		/**
		 * Task handed to each new image panel unless the summary tab is on top and
		 * summaryTabImageInTask_ is non-null, in which case that one is used.
		 */
		private Task1 displayTabImageInTask_;
		private Task1 summaryTabImageInTask_;
		
		/**
		 * Result of the current part: true selects the fail border colour, decides which save
		 * types save under saveType 0 and 1, and picks the file name under saveType 3.
		 */
		private boolean partFailed_;
		/**
		 * When true, a passed part gets normalBorder_ instead of the passed colour, so only
		 * failures are outlined.
		 */
		private boolean showFailedBorderOnly_;
		/**
		 * When false, the pass/fail save filters cannot apply, so addImage saves regardless of
		 * saveType and may warn the user instead.
		 */
		private boolean hasPartFailStatus_;
		private boolean showFailBorder_;
		private boolean updateThumbnail_;
		
		
		/**
		 * Latch that limits the pass/fail save warning to one queued prompt for as long as it
		 * stays true; nothing in this code resets it.
		 */
		private boolean saveImageErrorPrompt_;			
		
		/**
		 * Added to every ROI editor that addImage creates.
		 */
		private ROIEditorNotificationListener_ roiEdNotificationListener_;
		/**
		 * While true, addImage updates images but never auto-saves them.
		 */
		private boolean initializingTab_;
		
	    /**
	     * One library entry. The add methods read editable_ and displayIndex_ from the entry at
	     * position libNum of the list returned by getFontLibs, getOcrTrainingSets, getCCLibs or
	     * getFontDatas.
	     */
	    private class FontLibItem {
	          private WTBase fontLib_;
	          private String libName_;
	          private boolean editable_;
	          private int displayIndex_;
	          private Runnable1 runnable_;
	        
	          FontLibItem(WTBase fontLib, String libName, boolean editable,  int displayIndex){
	              fontLib_ = fontLib;
	              libName_ = libName;
	              editable_ = editable;  
	              displayIndex_ = displayIndex;
	          }
	          void setValue(WTBase fontLib){
	              fontLib_=fontLib;
	          }
	          void setRunnable(Runnable1 runnable){
	              runnable_=runnable;
	          }
	          Runnable1 getRunnable(){
	              return runnable_;
	          }
	      }	    
	    
	    
	    /**
	     * Tabbed pane holding all result tabs. Each panel kind has its own vector in creation
	     * order. Existing panels are fetched back by libNum rather than by tab index, so the
	     * vector position of a panel must match the libNum its caller passes.
	     */
	    class ImagePane extends JTabbedPane implements ChangeListener, FontLibraryEventListener, OCRSetEventListener, CharacterContourLibraryEventListener {
			private Vector<BaseImagePanel> imagePanels_ = new Vector<BaseImagePanel>();
			private Vector<FontLibraryPanel> fontLibPanels_ = new Vector<FontLibraryPanel>();
			private Vector<CharacterContourLibraryPanel> ccLibPanels_ = new Vector<CharacterContourLibraryPanel>();
			private Vector<OCRSetPanel> ocrTrainingSetPanels_ = new Vector<OCRSetPanel>();	
			private Vector<FontDataPanel> fontDataPanels_ = new Vector<FontDataPanel>();
			private Vector<PatternFindModelPanel> patternFindModelPanels_ = new Vector<PatternFindModelPanel>();
			private Vector<ShapeFindModelPanel> shapeFindModelPanels_ = new Vector<ShapeFindModelPanel>();
			/**
			 * When null, new image viewers get ROI editing disabled and no thumbnail is updated.
			 */
			private ThumbnailPane thumbnailPane_;
			private Border normalBorder_;
			private Color failedBorderColor_;
			private Color passedBorderColor_;		
			
			/**
			 * imageNum is both the tab index and the index into imagePanels_. A panel is created
			 * only when imageNum + 1 exceeds the list size: with two panels, imageNum 2 creates
			 * one and imageNum 1 reuses the existing one. The new panel is appended to the list
			 * and later fetched by imageNum, so imageNum should equal the current count whenever a
			 * panel is created.
			 */
			private void addImage(WTImage wtImage, String imageName, String imageToolName, int imageNum, boolean summaryTabOnTop) {
				if (imageNum + 1 > imagePanels_.size()) {
				    Task1 task = (summaryTabOnTop) && (summaryTabImageInTask_ != null)
				    	? summaryTabImageInTask_
				    	: displayTabImageInTask_;
					// Anonymous subclass that forwards each ROI change in this viewer to
					// ImagePane.displayedROIChanged.
					BaseImagePanel imagePanel = new BaseImagePanel(task,
							vpm_.getToolSetupSupport().getNotifier()) {    
						@Override
						protected void roiChanged(BaseImagePanel.PortROI portROI) {
				            ImagePane.this.displayedROIChanged(portROI);
						}
					};
					ROIEditor roiEd = imagePanel.getROIEditor();
					
					roiEd.enableThresholdMenu(false);
					int buttons = -1073741824;
					
					roiEd.getToolbar().setButtonsInvisible(buttons);					
					
					imagePanel.setEnableFloating(false);
					
					// Registering the shared listener here lets every image viewer report through
					// the same object.
					roiEd.addNotificationListener(roiEdNotificationListener_);

					roiEd.setImageNameVisible(true);
					
					roiEd.setZoom(-1.0);
					roiEd.setCurrentToolName(imageToolName);
					
					// If there's no thumbnail panel, we don't want to allow ROI editing in the viewer.
					if (thumbnailPane_ == null) {
						roiEd.getToolbar().setROIEditingButtonsEnabled(false);
						roiEd.setEditorEnabled(false);
					}
					
					// Appended before the tab is inserted, so the list and the tab positions stay
					// aligned for later lookups by imageNum.
					imagePanels_.add(imagePanel); 
					
					if (ConsoleUtils.getInstance().isFaceLiftOn()) {
						insertTab(imageName, null, imagePanel, null, imageNum); 
					} else {
						insertTab(imageName, null, imagePanel, null, imageNum); 
					}
					
					// The selected tab uses the default control colour, the others the unselected tab colour.
					if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
						// Colours only the tab just inserted; the selected one gets the
						// look-and-feel "control" colour.
						if (getSelectedIndex() == imageNum) {
							setBackgroundAt(imageNum, UIManager.getColor("control"));
						} else {
							setBackgroundAt(imageNum, VPM.unselectedTabColor_);
						}
					}
				}
				// Any exception raised while updating, saving, retitling or re-bordering is
				// reported in an error dialog and not rethrown, so one bad image does not stop
				// later calls.
				try{
					boolean update3DImage = false;
					// Update the image in the imagePanel component. The image in the imagePanel must be updated before
					// capturing it and saving it to a file. 
					if (getSelectedIndex() == imageNum) { 
						// A 3D refresh is requested only for the currently selected tab and only
						// when its view mode value is 2.
						if (imagePanels_.get(imageNum).getROIEditor().getImageViewMode().getValue() == 2) {
							update3DImage = true;
						}
					}
					
					BaseImagePanel imagePanel = imagePanels_.get(imageNum);
					
						imagePanel.updateImage(wtImage, false, update3DImage);
					
					if (update3DImage) {
						
						int mode = vpm_.getCommunicator().getMode();

						// The mockup render flag is set only outside modes 10 and 3, and only on a
						// viewer that exists and already has content.
						if (mode != 10 && mode != 3) {
							Viewer3DAdapter viewer = imagePanel.getROIEditor().getViewer3D();
							if ((viewer != null) && (!viewer.isEmpty())) {
								viewer.setRenderMockupImage(true);
							}
						}
					}
					
					// Automatic saving of the snapshot image based on the pass/fail result.
					// The saving of the image should occur after the inspection has occurred and the image has been
					// updated in the image panel. Only the first image is saved.
					if (!initializingTab_ && (imageNum == 0) && vpm_.getUserPreferences().getAutoImageSavingEnabled()) {
						// Read only when saving is enabled, the tab is not initializing, and this
						// is image 0.
						int saveType = vpm_.getUserPreferences().getAutoImageSavingType();

						int mode = vpm_.getCommunicator().getMode();
						// Auto-save runs only in communicator modes 10, 3 and 11; in any other
						// mode the image is displayed but never saved.
						if ((mode == 10) || (mode == 3) || (mode == 11)) {
							boolean correctTypeToSave = false; 
							// Without a part fail status the image is always saved. A one-time
							// warning is queued unless saveType is 2, which saves everything
							// anyway.
							if (hasPartFailStatus_ != true) {
								correctTypeToSave = true;
								if ((saveImageErrorPrompt_ != true) && (saveType != 2)) {
									saveImageErrorPrompt_ = true;
									// The dialog is deferred to the event queue, so the rest of
									// this update and the save finish first.
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											// The warning appears only if, when it runs, the
											// camera tab is on top with selected tab 1, or the
											// summary tab is on top.
											if ((vpm_.isMyCameraTabOnTop() && (vpm_.getSelectedTab() == 1)) ||
													vpm_.isSummaryTabOnTop()) 
											{
												String title = Localizer.getString("Warning_Title");
												if (vpm_.getCurrentDeviceDescription() != null) {
													// When a device description is available, its
													// address, HTTP port and name are appended to the
													// dialog title.
													title += " - (" + vpm_.getCurrentDeviceDescription().getIpAddrAndHttpPort()  + 
													 " " + vpm_.getCurrentDeviceDescription().getName() + ")";
												}
												showWarningPrompt(title, Localizer.getString("Save_Image_Pass_Fail_Warning"));
											}
										}
									});
								}
							} else
							switch (saveType) {
								// saveType 0 saves only failed parts, 1 only passed parts; 2, 3
								// and any unknown value save every part.
								case 0:
									if (partFailed_ == true)
										correctTypeToSave = true;
									break;
								case 1:
									if (partFailed_ != true)
										correctTypeToSave = true;
									break;
								case 3:
									// Save regardless of the result; the file name depends on it.
									correctTypeToSave = true;
									break;
								case 2:
									// Always save the image regardless of fail or pass
								default:
									correctTypeToSave = true;
									break;
							}
							
							// Be efficient and only save the image if we intend to save it 
							ROIEditor editor = imagePanels_.get(imageNum).getROIEditor();  
							// Skipped entirely when there is nothing to save or the viewer holds
							// no image, so no file name is consumed.
							if (correctTypeToSave && (editor.getImage() != null)) {
								Communicator communicator = vpm_.getCommunicator();
								AutoFileNamer afn = communicator.getAutoFileNamer();
								File dir = afn.getDirectory();
								String currPath = dir.getAbsolutePath();
								boolean currExists = dir.exists();
								// Creates the configured save directory if needed and returns its
								// full path, which is compared against the namer's current
								// directory below.
								String fullPath = communicator.createSaveImageDirectory(vpm_.getUserPreferences().getAutoImageSavingPath());

								// If path has changed or directory no longer exists, then re-init the AutoFileNamer
								if ((((fullPath != null) && (currPath != null) && (!fullPath.equals(currPath))) ||
										!currExists)) {
									afn.setDirectory(new File(fullPath));
									afn.init();
								}

								String imageFilePath = afn.getDirectory().getAbsolutePath();
								String imageFile = "";
								
								// For saveType 3 the next name is requested with the pass flag,
								// that is partFailed_ negated. Any existing file whose name
								// createFileName builds from partFailed_ is then deleted, so for
								// one counter value only the file for the current result remains.
								if (saveType == 3) {
									imageFile = afn.getNextFileName(partFailed_ != true) + ".png";
									String oppositeFileName = afn.createFileName(partFailed_);
									String oppositeImagePath = imageFilePath + "\\" + oppositeFileName + ".png";
									File oppositeFile = new File(oppositeImagePath);
									if(oppositeFile.exists()){
										oppositeFile.delete();
									}
								}else{
									imageFile = afn.getNextFileName() + ".png";
								}
								
								// The editor saves to the path and file set here.
								editor.setSaveImagePath(imageFilePath);	
								editor.setSaveImageFile(imageFile);
								
								// Save the image; if the save failed, take the counter back
								if(editor.saveImageWithStatusReturn() != true)
									afn.decrement();
								
								// Clear the image file, so if a new image is not acquired we don't end up writing the image twice
								editor.setSaveImageFile("");
							}
						}
					}

					// The title is reapplied on every call, so a reused panel picks up a renamed
					// image.
					setTitleAt(imageNum, imageName);
					
					// The thumbnail image should equal the first image snapped during the inspection.
					if ((imageNum == 0) && updateThumbnail_ && (thumbnailPane_ != null)) {
						// Only image 0 feeds the thumbnail, and only when updateThumbnail_ is set.
						thumbnailPane_.updateThumbnail(wtImage);
					}
					
					// Borders the selected tab, which need not be the tab just updated.
					updatePassFailBorder();
				}
				catch(Exception ex) {
					JOptionPane.showMessageDialog(this, ex.getMessage(),  "ERROR", JOptionPane.ERROR_MESSAGE);								
					
				}
			}
			
			/**
			 * Both branches of the face-lift check choose the same way. A 5-pixel fail-colour line
			 * is used when the part failed and borders are on. A pass-colour line is used when it
			 * passed, borders are on and fail-only is off. Every other case restores
			 * normalBorder_.
			 */
			private void updatePassFailBorder() {
				if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
					if ((partFailed_ == true) && (showFailBorder_ == true)) {
						((JComponent)getSelectedComponent()).setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
					}
					else if (((partFailed_ == false) && (showFailBorder_ == true) && (showFailedBorderOnly_ != true)) ) {
						((JComponent)getSelectedComponent()).setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
					}
					else {
						((JComponent)getSelectedComponent()).setBorder(normalBorder_);
					}
				}
				else if (partFailed_ == true && showFailBorder_) {
					((JComponent)getSelectedComponent()).setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
				}
				else if (partFailed_ == false && showFailBorder_ && !showFailedBorderOnly_) {
					((JComponent)getSelectedComponent()).setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
				}					
				else {
					((JComponent)getSelectedComponent()).setBorder(normalBorder_);
				}
			}
			
			/**
			 * Finds the tab by panel type and title, so a library of the same name under a
			 * different panel type gets its own tab. When the tab exists, the panel is taken from
			 * fontLibPanels_ at libNum: libraries created in the order A then B must arrive later
			 * as libNum 0 and 1.
			 */
			private void addFontLib(WTFontLibrary wtFontLibrary, String libName, int libNum) {

				int foundTabIndex = -1;
				for(int t=0;t<getTabCount();t++)
					if(getComponentAt(t) instanceof FontLibraryPanel &&
						this.getTitleAt(t).equals(libName)) {
						foundTabIndex = t;
						break;
					}

				FontLibraryPanel panel = null;
				if (foundTabIndex == -1) {
					try {
						JScrollPane libScroll = null;
				
						panel = new FontLibraryPanel();
						panel.addFontLibraryEventListener(this);
						fontLibPanels_.add(panel);
						libScroll = new JScrollPane(panel);
						libScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
						libScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
						// The library is set before the tab is added, so the tab is already filled
						// when it first appears.
						panel.setFontLibrary(wtFontLibrary);
						addTab(libName, null, panel);
					}
					catch (Exception ex) {
						System.out.println("Error constructing FontLibraryPanel");
					}
				}
				else {
					panel = fontLibPanels_.get(libNum);
					panel.setFontLibrary(wtFontLibrary);
				}
				// The entry at libNum supplies both the editable flag and the display index;
				// libNum must be within that list's size.
				Vector<FontLibItem> fontLibs = getFontLibs(); 
				panel.setEditable(fontLibs.get(libNum).editable_);
				panel.setDisplayIndex(fontLibs.get(libNum).displayIndex_);
				

				// Same border rule as updatePassFailBorder, applied to this panel itself rather
				// than to the selected tab.
				if (partFailed_ == true && showFailBorder_) {
					panel.setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
				}
				else if (!partFailed_ && showFailBorder_ && !showFailedBorderOnly_) {
					panel.setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
				}					
				else {
					panel.setBorder(normalBorder_);
				}	
				
			}
			
			/**
			 * Same find-or-create pattern as addFontLib, for OCR training sets; new panels hide
			 * their parameters and send their events to this pane.
			 */
			private void addOCRTrainingSet(WTOCRTrainingSet wtOcrTrainingSet, String libName, int libNum) {

				int foundTabIndex = -1;
				for(int t =0; t < getTabCount(); t++)
					if ((getComponentAt(t) instanceof OCRSetPanel) && (this.getTitleAt(t).equals(libName))) {
						foundTabIndex = t;
						break;
					}

				OCRSetPanel panel = null;
				if (foundTabIndex == -1) {
					try {
						JScrollPane libScroll = null;
				
						panel = new OCRSetPanel();
						panel.addOCRSetEventListener(this);
						panel.setParametersVisible(false);
						ocrTrainingSetPanels_.add(panel);
						libScroll = new JScrollPane(panel);
						libScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
						libScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
						panel.setOCRTrainingSet(wtOcrTrainingSet);
						addTab(libName, null, panel);
					}
					catch (Exception ex) {
						System.out.println("Error constructing OCRSetPanel");
					}
				}
				else {
					panel = ocrTrainingSetPanels_.get(libNum);
					panel.setOCRTrainingSet(wtOcrTrainingSet);
				}
				
				// Editability and display index come from the OCR training set list at libNum, not
				// from the font library list.
				Vector<FontLibItem> fontLibs = getOcrTrainingSets(); 
				panel.setEditable(fontLibs.get(libNum).editable_);
				panel.setDisplayIndex(fontLibs.get(libNum).displayIndex_);
				
				if (partFailed_ == true && showFailBorder_) {
					panel.setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
				}
				else if (!partFailed_ && showFailBorder_ && !showFailedBorderOnly_) {
					panel.setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
				}					
				else {
					panel.setBorder(normalBorder_);
				}	
			}

			/**
			 * Package-private variant of the same pattern for character contour libraries;
			 * editability and display index come from getCCLibs at libNum.
			 */
			void addCCLib(WTFontVerificationLibrary wtFontVerLib, String libName, int libNum) {

				int foundTabIndex = -1;
				for(int t=0;t<getTabCount();t++)
					if(getComponentAt(t) instanceof CharacterContourLibraryPanel &&
									getTitleAt(t).equals(libName)) {
						foundTabIndex = t;
						break;
					}

				CharacterContourLibraryPanel panel = null;
				if (foundTabIndex == -1) {
					try {
						JScrollPane libScroll = null;
				
						panel = new CharacterContourLibraryPanel();
						panel.addLibraryEventListener(this);
						ccLibPanels_.add(panel);
						libScroll = new JScrollPane(panel);
						libScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
						libScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
						panel.setLibrary(wtFontVerLib);
						addTab(libName, null, panel);
					}
					catch (Exception ex) {
						System.out.println("Error constructing CharacterContourLibraryPanel");
					}
				}
				else {
					panel = ccLibPanels_.get(libNum);
					panel.setLibrary(wtFontVerLib);
				}

				Vector<FontLibItem> ccLibs = getCCLibs(); 
				panel.setEditable(ccLibs.get(libNum).editable_);
				panel.setDisplayIndex(ccLibs.get(libNum).displayIndex_);
				
				if (partFailed_ == true &&  showFailBorder_) {
					panel.setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
				}
				else if (!partFailed_  &&  showFailBorder_ && !showFailedBorderOnly_) {
					panel.setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
				}					
				else {
					panel.setBorder(normalBorder_);
				}	

			}
			
			/**
			 * Font data panels are created read-only, and on reuse only the data is replaced; the
			 * display index is the only setting taken from getFontDatas.
			 */
			private void addFontData(WTFontData wtfontData, String libName, int libNum) {
				
				int foundTabIndex = -1;
				for(int t=0;t<getTabCount();t++)
					if(getComponentAt(t) instanceof FontDataPanel &&
									getTitleAt(t).equals(libName)) {
						foundTabIndex = t;
						break;
					}

				FontDataPanel panel = null;
				if (foundTabIndex == -1) {
					try {
						JScrollPane libScroll = null;
						
						// The flag given to the constructor and the setEditable call below both
						// set up the panel as not editable.
						panel = new FontDataPanel(false);
						panel.setEditable(false);
						fontDataPanels_.add(panel);
						libScroll = new JScrollPane(panel);
						libScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
						libScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
						panel.setFontData(wtfontData);
						addTab(libName, null, panel);
					}
					catch (Exception ex) {
						System.out.println("Error constructing FontDataPanel");
					}
				}
				else {
					panel = fontDataPanels_.get(libNum);
					panel.setFontData(wtfontData);
				}
				Vector<FontLibItem> fontLibs = getFontDatas(); 
				panel.setDisplayIndex(fontLibs.get(libNum).displayIndex_);
				

				if (partFailed_ == true && showFailBorder_ ) {
					panel.setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
				}
				else if (!partFailed_ && showFailBorder_ && !showFailedBorderOnly_) {
					panel.setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
				}					
				else {
					panel.setBorder(normalBorder_);
				}	
				
				
			}
			
			// Create the PatternFind model tab.
			private void addPatternFindModelPanel(WTPatternFindModel wtPatternFindModel, String libName, int libNum) {
				// No editability or display index is applied to this kind of panel; a new panel
				// gets the model both through its constructor and through setModel.
				int foundTabIndex = -1;
				for(int t=0;t<getTabCount();t++)
					if(getComponentAt(t) instanceof PatternFindModelPanel &&
									getTitleAt(t).equals(libName)) {
						foundTabIndex = t;
						break;
					}

				PatternFindModelPanel panel = null;
				if (foundTabIndex == -1) {
					try {
						
						panel = new PatternFindModelPanel(wtPatternFindModel);
						patternFindModelPanels_.add(panel);
						panel.setModel(wtPatternFindModel);
						addTab(libName, null, panel);
					}
					catch (Exception ex) {
						System.out.println("Error constructing PatternFindModelPanel");
					}
				}
				else {
					panel = patternFindModelPanels_.get(libNum);
					panel.setModel(wtPatternFindModel);
				}
				
				if (partFailed_ == true && showFailBorder_ ) {
					panel.setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
				}
				else if (!partFailed_ && showFailBorder_ && !showFailedBorderOnly_) {
					panel.setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
				}					
				else {
					panel.setBorder(normalBorder_);
				}
			}
			
 			// Create the ShapeFind model tab. It can not be edited.
			private void addShapeFindModelPanel(WTShapeFindModelList wtShapeFindModelList,  String libName, int libNum) {
				// New shape-find panels are made non-editable and disabled. On reuse only the
				// model list is replaced, and the panel is taken from shapeFindModelPanels_ at
				// libNum.
				int foundTabIndex = -1;
				for(int t=0;t<getTabCount();t++)
					if(getComponentAt(t) instanceof ShapeFindModelPanel &&
									getTitleAt(t).equals(libName)) {
						foundTabIndex = t;
						break;
					}

				ShapeFindModelPanel panel = null;
				if (foundTabIndex == -1) {
					try {
						panel = new ShapeFindModelPanel();
						panel.setModel(wtShapeFindModelList);
						panel.setEditable(false);
						panel.setEnabled(false);
						shapeFindModelPanels_.add(panel);
						panel.setModel(wtShapeFindModelList);
						addTab(libName, null, panel);
					}
					catch (Exception ex) {
						System.out.println("Error constructing ShapeFindModelPanel");
					}
				}
				else {
					panel = shapeFindModelPanels_.get(libNum);
					panel.setModel(wtShapeFindModelList);
				}
				
				// Same pass/fail border rule as the other tabs.
				if (partFailed_ == true && showFailBorder_ ) {
					panel.setBorder(BorderFactory.createLineBorder(failedBorderColor_, 5));
				}
				else if (!partFailed_ && showFailBorder_ && !showFailedBorderOnly_) {
					panel.setBorder(BorderFactory.createLineBorder(passedBorderColor_, 5));
				}					
				else {
					panel.setBorder(normalBorder_);
				}
			}
						
		} 

}
