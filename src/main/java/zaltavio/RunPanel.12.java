/*
 * Builds the run-time view, a split pane that shows runtime values and images, and keeps on-screen
 * ROIs, libraries and thumbnails in step with a vision device. ImagePane refreshes each of its
 * BaseImagePanels from the runtime items, and it sends ROI, font library, character contour
 * library and OCR set edits back to the device as set-data batch commands on the item's port.
 * ThumbnailPane keeps four image panels as a ring. Each new image goes into the next slot, and the
 * row is laid out newest first, with a border colored by the part result. Both inner classes read
 * the outer fields, such as vpm_, the tab task fields and the pass/fail flags, so those must be
 * set before images or ROIs are updated.
 */
package zaltavio;
import common.CharacterContourLibraryEvent;
import common.CharacterContourLibraryEventListener;
import common.CharacterContourLibraryPanel;
import common.ConsoleUtils;
import common.FontLibraryEvent;
import common.FontLibraryEventListener;
import common.FontLibraryPanel;
import common.NotificationListener;
import common.OCRSetEvent;
import common.OCRSetEventListener;
import common.OCRSetPanel;
import common.TalkCallback;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

import roieditor.BaseROI;
import roieditor.LineROI;
import roieditor.ListROI;
import roieditor.PolypointROI;
import roieditor.ROIEditor;
import roieditor.Viewer3DAdapter;
import roieditor.Viewer3DInputHandler;

import vdcomm.BatchCommand;
import vdcomm.WTBase;
import vdcomm.WTImage;
import vdcomm.WTLineSegment;
import vdi.Runnable1;
import vdi.Task1;
import vdi.VTPlane;
import vdi.VTPointList3D;
import vdi.VisionDevice1;

import viewer3d.Shape3DVTK;
import viewer3d.ShapesFactory;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.TaskROI;
import zenriria.ToolSetupSupport;

/**
Displays the list of values, the image viewer.
*/
public class RunPanel extends JSplitPane
                      implements NotificationListener, TalkCallback
{
    /**
     * Source of the communicator, the tab-on-top state and the tool setup notifier used by both
     * inner panes.
     */
    private VPM vpm_;
    /**
     * Text of each displayed value, indexed by display index; displayedROIChanged overwrites one
     * entry and then repaints table_ so the list shows the edited ROI.
     */
    private Vector<String> currentValues_;
    /**
     * Runtime items of the Display tab, indexed by the same display index that a PortROI reports;
     * only consulted while the camera tab is on top.
     */
    private Vector<RuntimeItem> displayTabRuntimeItems_;
    private RuntimeTable table_;
    /**
     * Batch that displayedROIChanged executes right after each ROI write, so it runs on the device
     * after the new ROI data has been set.
     */
    private BatchCommand displayTabBatchCommand_;
    /**
     * Task whose full name counts as a matching ROI editor tool in updateROI when the summary tab
     * is not on top or has no task.
     */
    private Task1 displayTabImageInTask_;
    private Task1 summaryTabImageInTask_;
    /**
     * Result of the last part; with showFailBorder_ and showFailedBorderOnly_ it picks the border
     * color of each new thumbnail in updateThumbnail.
     */
    private boolean partFailed_;
    private boolean showFailedBorderOnly_;
    private boolean showFailBorder_;

    /**
       Image display panel holding a set of image panels.
     **/
    class ImagePane extends JTabbedPane implements ChangeListener, FontLibraryEventListener, OCRSetEventListener, CharacterContourLibraryEventListener
    {
        /**
         * One panel per image tab; every ROI refresh walks all of them and updates only those
         * whose editor's current tool matches the ROI's owner.
         */
        private Vector<BaseImagePanel> imagePanels_ = new Vector<BaseImagePanel>();

        /**
           General function to update the ROIs in the BaseImagePanels.
         **/
        void updateROIs()
        {
            // The iterator is taken before the 3D shapes are cleared. Every 3D viewer is emptied
            // first, then each item's ROI is reapplied with updateSelection false. updateROI adds
            // the point list and plane shapes again, so only shapes of current items remain and
            // selection is left as it is.
            Vector<RuntimeItem> runtimeItems = getRuntimeItems();
            Iterator<RuntimeItem> iter = runtimeItems.iterator();
            int numImagePanels = imagePanels_.size();
            for (int p = 0; p < numImagePanels; p++)
            {
            	// Panels without an ROI editor, or editors without a 3D viewer, have no shapes to
            	// clear and are skipped.
            	if (imagePanels_.get(p).getROIEditor() != null) {
            		Viewer3DAdapter threeDAdapter = imagePanels_.get(p).getROIEditor().getViewer3D();
            		if (threeDAdapter != null) {
                        // Clears the 3D shapes list
            			imagePanels_.get(p).getROIEditor().getViewer3D().removeAllShapes();
            		}
            	}
            }
            while (iter.hasNext())
            {
                TaskROI taskROI = iter.next().getROI();
                updateROI(taskROI,false);
            }
        }

        /**
           General function to update a single ROI display.
         **/
        void updateROI(TaskROI taskROI, boolean updateSelection)
        {
            // A null ROI is ignored. Otherwise the port full name is the key used to find the
            // matching PortROI in each panel and to register 3D shapes.
            if (taskROI != null) {
                final String roiPortFullName = taskROI.getPortFullName();
                final String taskROIToolName = taskROI.getRunnable().getName();

                // An ROI is shown only when it is both displayable and switched on for display;
                // the same flag drives colors, visibility, selection and 3D shape visibility
                // below.
                boolean roiVisible = taskROI.isDisplayable() && taskROI.isDisplay();
                // The summary tab's task is used only when that tab is on top and has a task.
                // Otherwise the Display tab's task is used, and it must then be non-null, since
                // its full name is read in the loop.
                Task1 task = vpm_.isSummaryTabOnTop() && summaryTabImageInTask_ != null ? summaryTabImageInTask_ : displayTabImageInTask_;
                int numImagePanels = imagePanels_.size();
                for (int p = 0; p < numImagePanels; p++)
                {
                    BaseImagePanel bip = imagePanels_.get(p);
                    ROIEditor roiEd = bip.getROIEditor();
                    String currRoiEditorTool = roiEd.getCurrentToolName();
                    // A panel accepts this ROI if its editor is working on the runnable that owns
                    // the ROI or on the chosen image-in task.
                    if (currRoiEditorTool.equals(taskROIToolName) || currRoiEditorTool.equals(task.getFullName()))
                    {
                        // Panels that have no port of this name skip the ROI entirely.
                        BaseImagePanel.PortROI portROI = bip.getPortROI(roiPortFullName);
                        if (portROI != null)
                        {
                            BaseROI baseRoi = portROI.getROI();
                            if (roiVisible)
                            {
                                // Colors are changed only while the ROI is visible; a hidden ROI
                                // keeps its last colors until it is shown again.
                                if (baseRoi instanceof ListROI)
                                {
                                    ListROI listRoi = (ListROI)baseRoi;
                                    if (taskROI.getStateList() != null)
                                    {
                                        // This may be some other ListROI type
                                        listRoi.setTrueStateColor(taskROI.getTrueStateColor());
                                        listRoi.setFalseStateColor(taskROI.getFalseStateColor());
                                        listRoi.setTrueStateVisible(true);
                                        listRoi.setFalseStateVisible(true);
                                        listRoi.setColorBasedOnState(true);

                                        // Fit the state list to the number of ROIs in the list
                                        boolean[] stateList = taskROI.getStateList();
                                        // The ROI's state list is fitted to the sub-ROI count.
                                        // With 5 sub-ROIs, a state list of length 5 is copied one
                                        // to one. A list of length 1 or 3 gives all 5 the value of
                                        // element 0. An empty list leaves all 5 false.
                                        boolean[] states = new boolean[listRoi.getCount(0)];
                                        if (stateList.length == states.length)
                                        {
                                            for (int i = 0; i < states.length; i++)
                                            {
                                                states[i] = stateList[i];
                                            }
                                        }
                                        else if (stateList.length > 0)
                                        {
                                            for (int i = 0; i < states.length; i++)
                                            {
                                                states[i] = stateList[0];
                                            }
                                        }

                                        listRoi.setStateList(states);
                                    }
                                    else
                                    {
                                        // Normal ROI
                                        listRoi.setTrueStateColor(taskROI.getColor());
                                        listRoi.setTrueStateVisible(true);
                                        listRoi.setFalseStateVisible(false);
                                        listRoi.setColorBasedOnState(false);
                                    }
                                }
                                else if (baseRoi instanceof PolypointROI)
                                {
                                    // Unlike a ListROI, a PolypointROI takes the task's state list
                                    // unchanged, with no fitting to its point count.
                                    PolypointROI listRoi = (PolypointROI)baseRoi;
                                    if (taskROI.getStateList() != null)
                                    {
                                        listRoi.setTrueStateColor(taskROI.getTrueStateColor());
                                        listRoi.setFalseStateColor(taskROI.getFalseStateColor());
                                        listRoi.setTrueStateVisible(true);
                                        listRoi.setFalseStateVisible(true);
                                        listRoi.setColorBasedOnState(true);
                                        listRoi.setStateList(taskROI.getStateList());
                                    }
                                    else
                                    {
                                        // Normal ROI
                                        listRoi.setTrueStateColor(taskROI.getColor());
                                        listRoi.setTrueStateVisible(true);
                                        listRoi.setFalseStateVisible(false);
                                        listRoi.setColorBasedOnState(false);
                                    }
                                }
                                else
                                {
                                    // Any other ROI type only gets the task's single color.
                                    portROI.setColor(taskROI.getColor());
                                }
                            }
                            // The list is marked annotated as soon as one sub-ROI carries
                            // annotation text. Nothing here clears the mark, so it stays set once
                            // any annotation was seen.
                            if (baseRoi instanceof ListROI)
                            {
                               ListROI listRoi = (ListROI)baseRoi;
                               BaseROI[] rois = listRoi.getROIs(0);
                               for (int i = 0; i < rois.length; i++)
                               {
                                  if (rois[i].getAnnotationStringLength() > 0)
                                  {
                                     listRoi.setAnnotated(true);
                                     break;
                                  }
                               }
                            }
                            // Always initialize the ROI visibility
                            if (baseRoi instanceof ListROI)
                            {
                                ListROI listRoi = (ListROI)baseRoi;
                                listRoi.setTrueStateVisible(roiVisible);
                                listRoi.setFalseStateVisible(roiVisible);
                            }
                            portROI.setVisible(roiVisible);
                            // Selection is synced only on request. A selected ROI that is now
                            // hidden is deselected, along with its getROIs(1) members, and it
                            // stops being the active list. A visible unselected one is selected,
                            // made the active list if it is a ListROI, and its getROIs(2) members
                            // are selected.
                            if (baseRoi != null && updateSelection)
                            {
                                final boolean isSelected = baseRoi.isSelected();
                                if (isSelected && !roiVisible)
                                {
                                    baseRoi.setSelected(false);
                                    if (baseRoi instanceof ListROI)
                                    {
                                        ListROI lr = (ListROI)baseRoi;
                                        BaseROI[] selRois = lr.getROIs(1);
                                        for (int s = 0; s < selRois.length; s++)
                                        {
                                            selRois[s].setSelected(false);
                                        }
                                    }

                                    if (baseRoi == roiEd.getActiveListROI())
                                    {
                                        roiEd.setActiveListROI(null);
                                    }
                                }
                                else if (!isSelected && roiVisible)
                                {
                                    if (baseRoi instanceof ListROI)
                                    {
                                        ListROI lr = (ListROI)baseRoi;
                                        if (lr != roiEd.getActiveListROI())
                                        {
                                            roiEd.setActiveListROI(lr);
                                        }

                                        BaseROI[] selRois = lr.getROIs(2);
                                        for (int s = 0; s < selRois.length; s++)
                                        {
                                            selRois[s].setSelected(true);
                                        }
                                    }
                                    baseRoi.setSelected(true);
                                }
                            }
                            else if (baseRoi == null && (taskROI.getROI() instanceof VTPointList3D))
                            {
                            	Runnable1 runnable = taskROI.getRunnable();
                            	Shape3DVTK pointList = ShapesFactory.GetFactory().GetShapeForTool(runnable.getType().getType().value(), taskROI.getROI().getAsWTBase(), taskROI.getName(), taskROI.getColor(), ToolSetupSupport.NON_STATUS_MODEL_COLOR);
                            	if (pointList != null) {
	                                String imageIP = bip.getROIEditor().getImage().getIpAddr();
	                            	Viewer3DInputHandler.AddShape(imageIP, currRoiEditorTool, roiPortFullName, pointList);

	                                Viewer3DAdapter m3DAdapter = bip.getROIEditor().getViewer3D();
	                                m3DAdapter.setShapeVisibility(roiPortFullName, roiVisible);
	                                if (roiVisible) bip.getROIEditor().refresh3DShapes();
                            	}
                            }
                            else if (baseRoi == null && (taskROI.getROI() instanceof VTPlane))
                            {
                            	String imageIP = bip.getROIEditor().getImage().getIpAddr();

                            	Runnable1 runnable = taskROI.getRunnable();
                            	Shape3DVTK planeShape = ShapesFactory.GetFactory().GetShapeForTool(runnable.getType().getType().value(), taskROI.getROI().getAsWTBase(), taskROI.getName(), taskROI.getColor(), ToolSetupSupport.NON_STATUS_MODEL_COLOR);
                            	if (planeShape != null) {
                                	Viewer3DInputHandler.AddShape(imageIP, currRoiEditorTool, roiPortFullName, planeShape);

                                	bip.getROIEditor().setCurrentToolName(currRoiEditorTool);
                                	Viewer3DAdapter m3DAdapter = bip.getROIEditor().getViewer3D();
                                	m3DAdapter.setShapeVisibility(roiPortFullName, roiVisible);
                                	if (roiVisible) bip.getROIEditor().refresh3DShapes();
                            	}
                            }
                            // The panel's own update runs last, after colors, visibility,
                            // selection and 3D shapes have been set on the matched port.
                            bip.updateROI(roiPortFullName, taskROI);
                        }
                    }
                }
            }
        }

        /**
           Called when user changes a ROI that is being displayed in the
           Display tab. We need to write its new values into its Device input
           buffer.
         **/
        void displayedROIChanged(BaseImagePanel.PortROI portROI)
        {
            // A negative display index means the ROI is not bound to a displayed item, so the edit
            // is dropped.
            int displayIndex = portROI.getDisplayIndex();
            if (displayIndex >= 0)
            {
                RuntimeItem item = null;
                TaskROI taskROI = null;
                // Items are looked up only while the camera tab is on top; otherwise item stays
                // null and nothing is written to the device.
                if (vpm_.isMyCameraTabOnTop())
                {
                    if (displayTabRuntimeItems_.size() > displayIndex)
                    {
                        item = displayTabRuntimeItems_.get(displayIndex);
                    }
                }

                if (item != null)
                {
                    taskROI = item.getROI();
                }

                if (taskROI != null)
                {
                    String portPath = taskROI.getPortFullName();
                    WTBase wtBase = taskROI.getROI().getAsWTBase();
                    if (wtBase != null)
                    {
                        // The extents read back from the editor replace the stored value. Line
                        // segments take their extents from the LineROI, and if the editor gives no
                        // extents the stored value is sent unchanged.
                        WTBase wtBase2 = portROI.getROI().getWTExtents();

                        if (wtBase instanceof WTLineSegment)
                        {
                            wtBase2 = ((LineROI)portROI.getROI()).getLineExtents();
                        }

                        if (wtBase2 != null)
                        {
                            wtBase = wtBase2;
                        }


                        // The item value and the task ROI are updated locally before sending, so
                        // the device, the ROI and the value list below all hold the same data.
                        item.getVTValue().set(wtBase);
                        taskROI.setROI(item.getVTValue());

                        // The new value is written to the ROI's port full name with the item's
                        // data type, then the stored Display tab batch is executed after it.
                        BatchCommand batchCommand = new BatchCommand();
                        batchCommand.addSetDataCommand(portPath,
                                                       item.getDataType(),
                                                       wtBase);
                        Communicator communicator = vpm_.getCommunicator();
                        VisionDevice1 visionDevice = communicator.getVisionDevice();
                        visionDevice.executeCommands(batchCommand);
                        visionDevice.executeCommands(displayTabBatchCommand_);
                        // Display the new values of this item in list display area
                        currentValues_.setElementAt(item.getVTValue().toString(),
                                                    displayIndex);
                        table_.repaint();
                    }
                }
            }
        }

        /**
           Called when user changes a font library that is being displayed in
           the Display tab. We need to write its new values into its Device
           input buffer.
         **/
        public void fontLibraryEdited(FontLibraryEvent event)
        {
            // Only change type 0 is written to the device; any other change type just repaints the
            // pane.
            if (event.getChangeType() == 0)
            {
                FontLibraryPanel panel = null;
                Object source = event.getSource();
                // Edits may come from the library panel itself or from one of its character model
                // panels, which lead back to the owning panel. Any other source is ignored.
                if (source instanceof FontLibraryPanel)
                {
                    panel = (FontLibraryPanel)source;
                }
                else if (source instanceof FontLibraryPanel.CharModelPanel_)
                {
                    panel = ((FontLibraryPanel.CharModelPanel_)source).getPanel();
                }
                else return;

                Vector<RuntimeItem> runtimeItems = getRuntimeItems();
                // The panel's display index selects the runtime item directly; an index outside
                // the runtime items would throw from Vector.get.
                RuntimeItem item = runtimeItems.get(panel.getDisplayIndex());
                
				// Library edits are written to the item's actual port name, not to a port full
				// name as ROI edits are.
				String actualPortName = item.getActualPortName();
				
                BatchCommand batchCommand = new BatchCommand();
                batchCommand.addSetDataCommand(actualPortName,
                                               item.getDataType(),
                                               event.getFontLibrary());
                Communicator communicator = vpm_.getCommunicator();
                VisionDevice1 visionDevice = communicator.getVisionDevice();
                visionDevice.executeCommands(batchCommand);
            } else {
            	repaint();
            }
        }

        /**
           Called when user changes a character contour library that is being
           displayed in the Display tab. We need to write its new values into
           its Device input buffer.
         **/
        public void characterContourLibraryEdited(CharacterContourLibraryEvent event)
        {
            // Same flow as fontLibraryEdited. Change type 0 writes the library to the item's
            // actual port, and any other type only repaints.
            if (event.getChangeType() == 0)
            {
                CharacterContourLibraryPanel panel = null;
                Object source = event.getSource();
                if (source instanceof CharacterContourLibraryPanel)
                {
                    panel = (CharacterContourLibraryPanel)source;
                }
                else if (source instanceof CharacterContourLibraryPanel.CharContourModelPanel_)
                {
                    panel = ((CharacterContourLibraryPanel.CharContourModelPanel_)source).getPanel();
                }
                else return;

                Vector<RuntimeItem> runtimeItems = getRuntimeItems();
                RuntimeItem item = runtimeItems.get(panel.getDisplayIndex());
                
                String portPath = item.getActualPortName();
                
                BatchCommand batchCommand = new BatchCommand();
                batchCommand.addSetDataCommand(portPath,
                                               item.getDataType(),
                                               event.getLibrary());
                Communicator communicator = vpm_.getCommunicator();
                VisionDevice1 visionDevice = communicator.getVisionDevice();
                visionDevice.executeCommands(batchCommand);
            } else {
            	repaint();
            } 
        }

        /**
           Called when user changes a OCR character set that is being displayed.
           We need to write its new values into its Device input buffer.
         **/
        public void OCRSetEdited(OCRSetEvent event)
        {
            // Change type 0 writes the OCR training set to the item's actual port. Unlike the two
            // library handlers, other change types do nothing here, and repainting is left to
            // OCRSetZoomed.
            if (event.getChangeType() == 0)
            {
                OCRSetPanel panel = null;
                Object source = event.getSource();
                if (source instanceof OCRSetPanel)
                {
                    panel = (OCRSetPanel)source;
                }
                else if (source instanceof OCRSetPanel.CharTemplatePanel_)
                {
                    panel = ((OCRSetPanel.CharTemplatePanel_)source).getPanel();
                }
                else return;

                Vector<RuntimeItem> runtimeItems = getRuntimeItems();
                RuntimeItem item = runtimeItems.get(panel.getDisplayIndex());
                
                String portPath = item.getActualPortName();
                
                BatchCommand batchCommand = new BatchCommand();
                batchCommand.addSetDataCommand(portPath,
                                               item.getDataType(),
                                               event.getOCRTrainingSet());
                Communicator communicator = vpm_.getCommunicator();
                VisionDevice1 visionDevice = communicator.getVisionDevice();
                visionDevice.executeCommands(batchCommand);
            }
        }

        /**
           Called when the OCR character set being displayed is zoomed.
         **/
        public void OCRSetZoomed(OCRSetEvent event)
        {
            repaint();
        }

    }

    /**
       Thumbnail panel holds the last four images, the newest first.
    */
    class ThumbnailPane extends JPanel
    {
        /**
         * Four thumbnail panels, parallel by index with imageTitles_; both are filled only by
         * initImages.
         */
        private Vector<BaseImagePanel> imagePanels_;
        private Vector<JTextField> imageTitles_;
        private JPanel gridPanel_;
        /**
         * Slot 0 to 3 that the next image overwrites; it advances after each image and wraps from
         * 3 back to 0.
         */
        private int nextThumbnail_;
        /**
         * Task the current thumbnail panels were built for; null means none are built, which makes
         * the next initImages rebuild them.
         */
        private Task1 task_;
        /**
         * The normal border has the same 2 pixel width as the pass and fail borders, so switching
         * colors never changes a thumbnail's size.
         */
        private Border normalBorder_;
        private Color failedBorderColor_;
        private Color passedBorderColor_;

        ThumbnailPane()
        {
            imagePanels_ = new Vector<BaseImagePanel>();
            imageTitles_ = new Vector<JTextField>();
            gridPanel_ = new JPanel();

            // The thumbnail grid sits inside a scroll pane, so a row wider or taller than the pane
            // can be scrolled.
            setLayout(new BorderLayout());
            gridPanel_.setLayout(new GridBagLayout());
            
            if (ConsoleUtils.getInstance().isFaceLiftOn()) {
                gridPanel_.setBackground(SystemColor.control);
                setBackground(SystemColor.control);
            }
            
            JScrollPane gridScroll = new JScrollPane(gridPanel_);
            gridScroll.setHorizontalScrollBarPolicy(
                javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            gridScroll.setVerticalScrollBarPolicy(
                javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            add(gridScroll, BorderLayout.CENTER);
            failedBorderColor_ = Color.RED;
            passedBorderColor_ = Color.GREEN;
            normalBorder_ = BorderFactory.createLineBorder(UIManager.getColor("control"),2);
        }

        void disableAll()
        {
        }

        void reenableAll()
        {
        }

        void abandonDevice()
        {
            // Clears panels, titles, task and slot index. The next initImages therefore rebuilds,
            // because task_ is null.
            imagePanels_.removeAllElements();
            imageTitles_.removeAllElements();
            gridPanel_.removeAll();
            task_ = null;
            nextThumbnail_ = 0;
        }

        void initImages(Task1 task)
        {
            // Initialize the set of BaseImagePanels
            if (task_ == null || !task_.equals(task) ||
                vpm_.getCommunicator().getMode() == 11)
            {
                // Old panels are released before they are dropped from the vector and the grid.
                Iterator<BaseImagePanel> iter = imagePanels_.iterator();
                while (iter.hasNext())
                {
                    iter.next().release();
                }
                imagePanels_.removeAllElements();
                imageTitles_.removeAllElements();
                gridPanel_.removeAll();

                task_ = task;
                // A null task leaves the pane empty and skips the font setup below.
                if (task_ == null)
                {
                    return;
                }

                BaseImagePanel imagePanel = null;
                SetupNotifier sn = vpm_.getToolSetupSupport().getNotifier();
                // Each thumbnail gets an ROI editor with the threshold menu off, the toolbar
                // buttons selected by this mask hidden, no image name and no toolbar. It starts at
                // 117 by 90, a 4:3 size.
                for (int i = 0; i < 4; i++)
                {
                    imagePanel = new BaseImagePanel(task_, sn);
                    ROIEditor roiEd = imagePanel.getROIEditor();
                    roiEd.enableThresholdMenu(false);
                    final int buttons = -1073741824;
                    roiEd.getToolbar().setButtonsInvisible(buttons);
                    roiEd.setImageNameVisible(false);
                    roiEd.showToolbar(false);
                    imagePanel.setPreferredSize(new Dimension(117, 90));
                    imagePanel.setMinimumSize(new Dimension(117, 90));

                    roiEd.setZoom(-1.0);
                    roiEd.setBorder(normalBorder_);
                    imagePanels_.add(imagePanel);
                    JTextField title = new JTextField("");
                    title.setHorizontalAlignment(JTextField.RIGHT);
                    title.setBorder(new EmptyBorder(0,0,0,0));
                    title.setOpaque(false);
                    if (ConsoleUtils.getInstance().isFaceLiftOn()) {
                        title.setEditable(false);
                    }
                    imageTitles_.add(title);
                }

                // Filling restarts at slot 0; the grid stays empty until the first updateThumbnail
                // lays it out.
                nextThumbnail_ = 0;
                gridPanel_.repaint();
            }
            // Runs on every call, rebuilt or not. Titles use either the grid panel's font or a 10
            // point Dialog font; only the Dialog case also caps the title size at 100 by 18.
            boolean useSysFont = ToolSetupSupport.useSystemFont();
            Font font = (useSysFont) ? gridPanel_.getFont() : new Font("Dialog", Font.PLAIN, 10);
            for (int i = 0; i < imageTitles_.size(); i++)
            {
                JTextField title = (JTextField)imageTitles_.get(i);
                title.setFont(font);
                if (!useSysFont)
                    title.setMaximumSize(new Dimension(100, 18));
            }
        }


        /**
         * Requires initImages to have built the four panels first; with none built, the slot
         * lookup throws from Vector.get.
         */
        void updateThumbnail(WTImage wtImage)
        {
            double height = 0, width = 0;
            height = wtImage.getHeight();
            width = wtImage.getWidth();

            // set the size the image will be displayed in
            BaseImagePanel nextbip = imagePanels_.get(nextThumbnail_);
            ROIEditor roiEd = nextbip.getROIEditor();
            // images with a 4:3 aspect ratio keep the standard panel size
            if(height/width != 0.75)
            {
                if (width > height)
                {
                    //set the image panel default height per default width resulting height is smaller
                    double ratio = height / width;
                    // Landscape example: 640 by 400 gives a ratio of 0.625 and an adjustment of
                    // (int)(0.125*10) = 1, so 4 extra pixels. The height is (int)(73.125) + 4 =
                    // 77, giving 117 by 77.
                    int heightAdjustFromStandard = (int)((0.75 - ratio)*10);
                    int heightAdjustPixels = 3+heightAdjustFromStandard;
                    Dimension dim = new Dimension(117,(int)(117*ratio)+heightAdjustPixels);
                    nextbip.setPreferredSize(dim);
                    nextbip.setMinimumSize(dim);
                }
                else
                {
                    //set the image panel default width per default height resulting width is smaller
                    double stdRatio = 4.0/3.0;
                    double ratio = width / height;
                    // Portrait example: 480 by 640 gives a ratio of 0.75 and an adjustment of
                    // (int)(0.5833*6.8229) = 3. The width is (int)(67.5) + 3 = 70, giving 70 by
                    // 90. A square image also lands here: ratio 1 gives 90 + 2 = 92 wide.
                    int widthAdjustFromStandard = (int)((stdRatio - ratio)*6.8229);
                    Dimension dim = new Dimension((int)(90*ratio) + widthAdjustFromStandard,90);
                    nextbip.setPreferredSize(dim);
                    nextbip.setMinimumSize(dim);
                }
            }
            else
            {
                Dimension dim = new Dimension(117,90);
                nextbip.setPreferredSize(dim);
                nextbip.setMinimumSize(dim);
            }


            nextbip.updateImage(wtImage, false, false);

            // A failed part gets a red border whenever borders are on. A passed part gets green
            // only when borders are on and the failed-only option is off. Every other case gets
            // the normal control-colored border.
            if (partFailed_ && showFailBorder_)
            {
                roiEd.setBorder(BorderFactory.createLineBorder(failedBorderColor_,2));
            }
            else if (!partFailed_ && showFailBorder_ && !showFailedBorderOnly_)
            {
                roiEd.setBorder(BorderFactory.createLineBorder(passedBorderColor_,2));
            }
            else
            {
                roiEd.setBorder(normalBorder_);
            }
            //refill the gridPanel with the new image panel in order
            String imagename = wtImage.getImageName();
            int index = imagename.lastIndexOf("/");
            if(index!=-1)
            {
                String name = imagename.substring(index + 1);
                imagename = name;
            }
            imageTitles_.get(nextThumbnail_).setText(imagename);

            // The grid is rebuilt from scratch. Column 0 holds the slot just written, and the
            // columns walk backwards with wraparound, so with nextThumbnail_ at 1 the columns show
            // slots 1, 0, 3 and 2, newest first.
            gridPanel_.removeAll();
            int imageNum = nextThumbnail_;
            boolean useSysFont =  ToolSetupSupport.useSystemFont();
            for(int i = 0; i < 4; i++)
            {
                if(imageNum >= 0)
                {
                    JTextField title = imageTitles_.get(imageNum);
                    if (!useSysFont)
                    {
                        // With the Dialog font, each title is sized to its measured text width,
                        // capped at 130 pixels, and kept 18 pixels high.
                        int titleWidth = getFontMetrics(title.getFont()).stringWidth(title.getText());

                        if (titleWidth > 130)
                        {
                            title.setPreferredSize(new Dimension(130, 18));
                            title.setMinimumSize(new Dimension(130, 18));
                            title.setMaximumSize(new Dimension(130, 18));
                        }
                        else
                        {
                            title.setPreferredSize(new Dimension(titleWidth, 18));
                            title.setMinimumSize(new Dimension(titleWidth, 18));
                            title.setMaximumSize(new Dimension(titleWidth, 18));
                        }
                    }

                    // Row 0 holds the titles and row 1 the images, in the same columns, with fixed
                    // insets and no stretching.
                    gridPanel_.add(title,
				      new GridBagConstraints(i, 0, 1, 1, 0.0, 0.0,
							     GridBagConstraints.CENTER,
							     GridBagConstraints.NONE,
							     new Insets(5, 8, 0, 8), 0, 0));
                    gridPanel_.add(imagePanels_.get(imageNum),
                              new GridBagConstraints(i, 1, 1, 1, 0.0, 0.0,
						 GridBagConstraints.CENTER,
						 GridBagConstraints.NONE,
						 new Insets(5, 8, 5, 8), 0, 0));
                    if(imageNum == 0)
                        imageNum = 3;
                    else
                        imageNum--;
                }
            }

            // The slot advances and wraps to 0 after 3, so the fifth image overwrites the first.
            nextThumbnail_++;
            if(nextThumbnail_ > 3)
                nextThumbnail_ = 0;
            // Revalidation is needed because components were removed and re-added and their
            // preferred sizes changed.
            gridPanel_.revalidate();
            gridPanel_.repaint();
        }
    }
}
