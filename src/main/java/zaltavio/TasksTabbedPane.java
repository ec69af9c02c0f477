/*
 * Builds the task area of the main window: a tabbed pane whose tabs follow the communicator's task
 * list model. Every task tab shows one shared panel that puts the task tree beside the summary
 * table. A settings tab holds the system tree, and there is also a tool palette tree and a toolbar
 * of trigger, live image, image history and summary buttons. Notifier events drive most of the
 * behavior: enablePerMode switches buttons, trees and tabs for each mode, a Swing timer polls
 * summary data, and patching or promoting modes recolor both trees and give them other selection
 * models. Palette drops and tool buffer copies or moves resolve a container and an anchor from a
 * JTree drop location through paired can/drop methods, while the continuous trigger and live image
 * threads hand their display work back to the event thread. destruct, run on the exit
 * notification, removes the listeners and nulls the fields this class built.
 */
package zaltavio;

import common.ConsoleUtils;
import common.DnDTabbedPane;
import common.DropDownLayout;
import common.NotificationListener;
import common.Notifier;

import framework.Element;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdi.VDINotificationEvent;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import com.borland.jbcl.layout.VerticalFlowLayout;
import common.ModelessMessageDisplay;
import common.NoBorderButtonUI;
import common.NoBorderToggleButtonUI;
import common.NotificationEvent;
import common.OEMResources;
import common.PaletteGroup;
import common.PaletteOrder;
import common.Threshold;
import framework.ElementEvent;
import framework.ElementListener;
import framework.ElementReference;
import framework.Property;
import framework.PropertyNodeReference;
import framework.PropertyReference;
import framework.swing.ElementTreeModel;
import framework.swing.FrameworkTreeUI;
import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.table.JTableHeader;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;
import roieditor.BaseROI;
import roieditor.ROIEditor;
import vdcomm.BatchCommand;
import vdcomm.Tool;
import vdcomm.VisionDeviceInfo;
import vdcomm.VisionDeviceManager;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdi.BranchTool1;
import vdi.CameraSystemObject;
import vdi.CaseNode;
import vdi.ChildToolMutable;
import vdi.FileCameraSystemObject;
import vdi.GroupTool;
import vdi.MultiBranchTool;
import vdi.Node1;
import vdi.PassFailTool;
import vdi.Port1;
import vdi.Runnable1;
import vdi.SwitchTool;
import vdi.SystemObject;
import vdi.Task1;
import vdi.Tool1;
import vdi.ToolSet;
import vdi.ToolType;
import vdi.ToolsStringBuffer;
import vdi.VDIAbstractProperty;
import vdi.VDICache;
import vdi.VDIException;
import vdi.VDISimpleMethodReference;
import vdi.VTTriggerEvent;
import vdi.VisionDevice1;
import vdi.VisionProgram1;
import vdi.swing.BlankIcon;
import vdi.swing.EllipsisShortIcon;
import vdi.swing.EllipsisTallIcon;
import vdi.swing.GeneralPropertyIcon;
import vdi.swing.InputPropertyIcon;
import vdi.swing.OutputPropertyIcon;
import vdi.swing.TreeNodeIcon;
import vdm.CameraTriggerEdgeType;
import vdm.DataType;
import zenriria.AssistantNotificationEvent;

/**
 * Beyond being the tabbed pane, this class is the tool tree's selection listener (valueChanged),
 * the task list model's change listener (stateChanged), the summary poll timer's action listener
 * (actionPerformed), a notifier listener (notification), and, with face-lift on, a mouse listener
 * on the look-and-feel scroll tab buttons.
 */
public class TasksTabbedPane extends DnDTabbedPane
   implements TreeSelectionListener, ChangeListener, ActionListener, NotificationListener, MouseListener
{
   /**
    * Summary poll period handed to javax.swing.Timer, so it is in milliseconds. It starts at 0 and
    * only changes through updatePollRate, which copies the SummaryUpdateRate preference. The
    * continuous trigger thread also sleeps a tenth of this value between passes.
    */
   protected int pollRate_;
   /**
    * Owner of preferences, the display and detail panels, the selected tab and the security level;
    * almost every enablement rule reads something from it.
    */
   protected VPM vpm_;
   /**
    * Source of the vision device, the mode, the tree models, the selection models and the summary
    * panel; taken from vpm_ once in the constructor and nulled by destruct.
    */
   protected Communicator communicator_;
   /**
    * Backs the tabs: model index i is shown at tab i + 1, because tab 0 is the tab
    * createSystemNode inserts. Doubles as the tabbed pane's selection model, so the model's
    * selected index and the selected tab move together.
    */
   private Communicator.TaskListModel taskListModel_;

  /**
   * Resets tool statistics on the device's task manager. Unless summary polling is paused the
   * table is redrawn straight away, so the zeroed counts appear without waiting for the next timer
   * tick, and then a notification of type 128 is sent with this action as its source.
   */
  private class ResetSummaryAction_ extends ToolBar.BaseAction
   {
      ResetSummaryAction_()
      {
         super(Localizer.getImageIcon(Localizer.IMAGE_ICON_SUMMARY_RESET));
         putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Reset_Counts_Button_Hint"));
      }

      public void actionPerformed(ActionEvent e)
      {
         communicator_.getVisionDevice().getTaskManager().resetToolStats();
         
         // Reset the table
         if (!pauseSummaryButton_.isSelected()) 
            updateSummaryTable();

         Notifier.get().fireNotification(new VDINotificationEvent(128, this));
      }
   }

   /**
    * Makes the camera's auto trigger follow the toggle button. When starting returns a nonzero
    * error value the button is unselected again, so it never shows a state the camera refused.
    * Stopping does not check a result, and if the camera cannot be fetched the button keeps
    * whatever state the click gave it.
    */
   private class AutoTriggerAction_ extends ToolBar.BaseAction
   {
      AutoTriggerAction_()
      {
         super(Localizer.getImageIcon(Localizer.IMAGE_ICON_AUTO_TRIGGER));
         putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Auto_Trigger_Button_Hint"));
      }

      public void actionPerformed(ActionEvent e)
      {
      	ErrorTypeHolder eth = new ErrorTypeHolder();
      	Camera camera = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
      	ErrorType err;
      	
      	if(ErrorChecker.notError(eth) && (camera != null))
      	{
            if(autoTriggerButton_.isSelected())
            {
            	// Start auto trigger on the camera
            	err = camera.startAutoTrigger();
            	if(err.value() != 0)
            		autoTriggerButton_.setSelected(false);
            }
            else
            	camera.stopAutoTrigger();
      	}
      }
   }
   
   /**
    * Steps one image back in the image history and reruns the task on it through
    * fetchImageHistory(false), which also refreshes the arrows' enabled states.
    */
   private class ImageHistoryBackAction_ extends ToolBar.BaseAction
   {
      ImageHistoryBackAction_()
      {
         super(Localizer.getImageIcon("zaltavio/images/historyBackSmall.png"));
         putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Image_History_Back_Button_Hint"));

         // Scale the arrow down to narrow icons
         Image image = largeIcon_.getImage();
         // The back arrow gets a half-width icon, 12 by 24 large and 8 by 16 small
         // (SMALL_ICON_WIDTH / 2 = 8), to match the width / 2 preferred size resizeButtons gives
         // both history arrows.
         largeIcon_ = new ImageIcon(image.getScaledInstance(12, 24, Image.SCALE_SMOOTH));
         smallIcon_ = new ImageIcon(image.getScaledInstance(SMALL_ICON_WIDTH / 2, SMALL_ICON_HEIGHT, Image.SCALE_SMOOTH));
         // setIcon runs after the rescale so the button shows the rescaled image rather than the
         // one the superclass constructor loaded.
         setIcon();
      }

      public void actionPerformed(ActionEvent e)
      {
         fetchImageHistory(false);
      }
   }
   

   /*******************************************************************************
   * Lays out every child so that it fills the whole pane.
   *******************************************************************************/
   private class FilledLayeredPane_ extends JLayeredPane
   {
      /**
       * Gives every child the whole pane. The prompt label on the default layer and the task tree
       * on the palette layer overlap exactly, so where the tree is transparent the prompt shows
       * through behind it. The tree lock is held as Container layout code does.
       */
      public void doLayout()
      {
         synchronized (getTreeLock())
         {
            int width = getWidth();
            int height = getHeight();
            for (Component c : getComponents())
               c.setBounds(0, 0, width, height);
         }
      }
   }
   

  /**
   * Panel around the tool list scroll pane. Each time it is sized it passes a split location to
   * refresh, so the tool tree re-lays out its rows for the new width.
   */
  class ToolPalettePanel_ extends JPanel
   {
      ToolPalettePanel_()
      {
         setLayout(new BorderLayout());
         if (!ConsoleUtils.getInstance().isFaceLiftOn())
            setBackground(Color.WHITE);
         setBorder(new EmptyBorder(0, 0, 0, 2));
      }

      /**
       * Without face-lift the split location is the divider location of a parent JSplitPane; a
       * parent of any other kind passes nothing. With face-lift the parent's width is used
       * instead, and only while vpm_ is set, which destruct clears.
       */
      public void setBounds(int x, int y, int width, int height)
      {
         super.setBounds(x, y, width, height);
         Container parent = getParent();
         if (!ConsoleUtils.getInstance().isFaceLiftOn())
         {
            if (parent instanceof JSplitPane)
               refresh(((JSplitPane) parent).getDividerLocation());
         }
         else
         {
            // In face-lift the parent's width is used for the tool palette
            if (vpm_ != null)
            {
               parent.getWidth();
               refresh(parent.getWidth());
            }
         }
      }

   }
   
    /**
     * Registered on the toolbar's drop-down layout; any change event from that layout resets the
     * vpm's mouse drag state.
     */
    private class DropDownMenuChangeListener_ implements ChangeListener
   {
      public void stateChanged(ChangeEvent ce)
      {
         // Reset the mouse drag state
         vpm_.initMouseDrag();
      }
   }
 
   /**
    * Runs when the SummaryUpdateRate preference changes. It copies the new rate into pollRate_,
    * then restarts polling only in mode 3 with no password protection; startupSummaryTablePolling
    * builds a fresh timer, so the new rate takes effect at once. In other modes the rate is simply
    * used the next time polling starts.
    */
   private class SummaryUpdateRateChangeListener_ implements PropertyChangeListener
   {
      public void propertyChange(PropertyChangeEvent pe)
      {
         // Set the new poll rate
         updatePollRate();
         
         // Restart polling of the summary table
         if(communicator_.getMode() == 3 && !passwordProtected_)
       	   startupSummaryTablePolling();
      }
   }

   /**
    * Mirrors the body split pane's divider onto the header split pane, but only while the user
    * drags in the header or when the header-click flag is set. Divider moves made by code
    * elsewhere are therefore not remembered in summarySplitPaneDivider_, which showSummaryTable
    * and updateTaskScrollPaneSize read.
    */
   private class SummaryDividerLocationListener_ implements PropertyChangeListener
   {
      public void propertyChange(PropertyChangeEvent e)
      {
         if (draggingSummarySplitter_ || resizeColumnByHeaderClick_)
         {
            summarySplitPaneDivider_ = summarySplitPane_.getDividerLocation();
            // The header-click flag is one-shot: the first divider event it lets through clears
            // it.
            resizeColumnByHeaderClick_ = false;
            headerSplitPane_.setDividerLocation(summarySplitPaneDivider_);
         }
      }
   }

   /**
    * Shared east-resize cursor. SplitPaneMouseInputHandler_ compares the header's current cursor
    * with this object by identity to decide whether a press starts a splitter drag.
    */
   private static Cursor resizeCursor_ = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
   /**
    * Small toolbar icon size in pixels; the history arrows use half of the width.
    */
   private static final int SMALL_ICON_WIDTH = 16;
   private static final int SMALL_ICON_HEIGHT = 16;
   private static final int LARGE_ICON_HEIGHT = 32;
   private static final int LARGE_ICON_WIDTH = 32;
   /**
    * Foreground for input ports that are patched; their label also gets the patch source in
    * brackets.
    */
   private static final Color PATCH_COLOR = new Color(95, 95, 191);
   /**
    * Foreground for property nodes that are the destination of a patch.
    */
   private static final Color PATCHED_DESTINATION_COLOR = new Color(128, 64, 96);
   /**
    * Background of both trees while a patch source is being chosen (beginPatching).
    */
   private static final Color PATCHING_COLOR = new Color(223, 223, 255);
   /**
    * Background of both trees while a patch destination is being chosen (beginPatchingDest).
    */
   private static final Color PATCHING_DESTINATION_COLOR = new Color(255, 224, 240);
   /**
    * The resetable, trainable and loadable-data colors hold the same RGB value but are separate
    * objects. isBackgroundCondensedMode compares colors with ==, so each one still counts as a
    * patching background. Execute-method patching also uses this resetable color.
    */
   private static final Color RESETABLE_TOOL_PATCHING_COLOR = new Color(246, 222, 116);
   private static final Color TRAINABLE_TOOL_PATCHING_COLOR = new Color(246, 222, 116);
   private static final Color LOADABLE_DATA_TOOL_PATCHING_COLOR = new Color(246, 222, 116);
   /**
    * Background while promoting an input or output. The tab list buttons report themselves
    * unavailable while this is the current non-selection color.
    */
   private static final Color PROMOTING_COLOR = new Color(255, 192, 128);
   /**
    * Background of a selected tool or branch row when the tree is in condensed mode.
    */
   private static final Color SELECTED_PROPERTY_BACKGROUND_COLOR = new Color(223, 223, 255);
   /**
    * Task tab icon loaded in the constructor; inner actions that scale their own icons use the
    * largeIcon_ they inherit.
    */
   private ImageIcon largeIcon_;
   /**
    * Large and small program icons for program rows; the small one is scaled to 16 by 16.
    */
   private ImageIcon visionProgramIcon_;
   private ImageIcon smallVisionProgramIcon_;
   /**
    * Tip icons shown beside the vision device row when impactNodeHighlighted_ is set, at 16 and 32
    * pixels square.
    */
   private ImageIcon smallInfoTipIcon_;
   private ImageIcon infoTipIcon_;
   /**
    * Icons for the empty-task prompt; UseSmallIconsChangeListener_ switches between them.
    */
   private ImageIcon infoTaskIcon_;
   private ImageIcon smallInfoTaskIcon_;
   /**
    * Icons for the toolbox prompt, switched the same way as the task prompt icons.
    */
   private ImageIcon infoIcon_;
   private ImageIcon smallInfoIcon_;
   private TaskListDataAdapter_ taskListDataAdapter_;
   private UseSmallIconsChangeListener_ useSmallIconsChangeListener_;
   private SummaryUpdateRateChangeListener_ summaryUpdateRateChangeListener_;
   private ImageHistoryChangeListener_ imageHistoryChangeListener_;
   private TaskTree_ taskTree_;
   /**
    * Layered pane in which the prompt label sits below the task tree, both filling it.
    */
   private FilledLayeredPane_ taskTreePanel_;
   /**
    * Blank header label above the task tree, on the left of the header split pane; its right edge
    * is the drag handle for the splitter.
    */
   private JLabel taskTreeHeader_;
   /**
    * HTML prompt that stays visible behind the tree while the selected task has no tools.
    */
   private JLabel taskTreePrompt_;
   /**
    * Renderer for the task tree; systemTreeCellRenderer_ is a separate instance for the system
    * tree, so each keeps its own per-row state.
    */
   private TreeCellRenderer_ treeCellRenderer_;
   private TreeCellRenderer_ systemTreeCellRenderer_;
   /**
    * Header strip scroll pane with no scroll bars of its own; its view position is copied from the
    * body scroll pane.
    */
   private JScrollPane summaryHeaderScrollPane_;
   /**
    * Body scroll pane around the summary split pane, so the tree and the summary table scroll
    * vertically together.
    */
   private JScrollPane taskTreeScrollPane_;
   private JScrollPane systemScrollPane_;
   private JPanel systemPanel_;
   /**
    * The system tree, built without a transfer handler, so it uses the system tree UI and has no
    * drag support.
    */
   private TaskTree_ systemTree_;
   private SummaryDividerLocationListener_ summaryDividerLocationListener_;
   protected ToolTree toolTree_;
   protected JPanel toolSection_;
   protected JLabel toolboxPrompt_;
   private ToolPalettePanel_ toolPalettePanel_;
   private JScrollPane toolListScrollPane_;
   private JPanel toolBarPanel_;
   private JPanel toolBarButtonPanel_;
   /**
    * Only exists with face-lift on; without it the buttons sit in toolBarButtonPanel_ instead.
    */
   private JToolBar toolBar_;
   private JToggleButton pauseSummaryButton_;
   private PauseSummaryAction_ pauseSummaryAction_;
   private JButton resetSummaryButton_;
   private ResetSummaryAction_ resetSummaryAction_;
   private JToggleButton taskPlayButton_;
   private TaskPlayAction_ taskPlayAction_;
   private JToggleButton autoTriggerButton_;
   private AutoTriggerAction_ autoTriggerAction_;
   private JButton taskAdvanceButton_;
   private TaskAdvanceAction_ taskAdvanceAction_;
   private JButton taskRunOnceButton_;
   private TaskRunOnceAction_ taskRunOnceAction_;
   private JToggleButton taskLiveButton_;
   private TaskLiveAction_ taskLiveAction_;
   private JButton imageHistoryBackButton_;
   private ImageHistoryBackAction_ imageHistoryBackAction_;
   private JButton imageHistoryForwardButton_;
   private ImageHistoryForwardAction_ imageHistoryForwardAction_;
   private JButton imageHistoryListButton_;
   private ImageHistoryListAction_ imageHistoryListAction_;
   /**
    * Main toolbar's online button, borrowed into this toolbar only when face-lift is on.
    */
   private JToggleButton onlineButton_;
   private JToggleButton cameraModeButton_;
   private ToolBar.ToolBarDropMenuAction_ toolBarDropMenuAction_;
   private JButton toolBarDropMenuButton_;
   private DropDownLayout toolBarDropDownLayout_;
   private CameraModeAction_ cameraModeAction_;
   private JToggleButton toolPaletteButton_;
   private ToolPaletteAction_ toolPaletteAction_;
   /**
    * One panel shared by every task tab, holding the header strip at the top and the body scroll
    * pane in the center. A Swing component has one parent at a time, so stateChanged moves it into
    * the selected TaskComponent_.
    */
   private JPanel sharedComponent_;
   /**
    * Header split pane, whose left and right parts are the tree header label and the summary table
    * header, kept at the body split pane's divider location.
    */
   private SummarySplitPane_ headerSplitPane_;
   private SummarySplitPane_ summarySplitPane_;
   /**
    * Divider location set by the last user drag in the header; both split panes are restored to
    * it.
    */
   private int summarySplitPaneDivider_ = 200;
   /**
    * Divider location saved when the summary table is hidden and used to place the divider when
    * showSummaryTable shows it again.
    */
   private int summarySplitPaneDividerNotShown_ = 200;
   /**
    * Repeating timer whose ticks reach actionPerformed. startupSummaryTablePolling replaces it
    * rather than restarting it, so each start uses the current pollRate_.
    */
   private Timer pollSummaryTimer_;
   /**
    * Copied from the selected program. It blocks summary polling and the '+' tab unless tabOnTop_
    * is 1, and the renderer also sets it when it draws a protected program row.
    */
   boolean passwordProtected_;
   /**
    * Live capture thread for tab 1 or the summary tab; non-null only while it runs.
    */
   private LiveImageAcq_ liveImageAcq_;
   /**
    * Custom tab scroll buttons created by TasksTabbedPaneUI_: 3D arrow buttons with the 3D look
    * and feel, icon buttons without it; only one pair exists at a time.
    */
   private TabListButton_ tabListButton_;
   private TabListButton_ gotoFirstTabButton_;
   private TabListNoBorderButton_ tabListNoBorderButton_;
   private TabListNoBorderButton_ gotoFirstTabNoBorderButton_;
   /**
    * Task list popup opened from the tab list button or from the face-lift scroll buttons.
    */
   private JPopupMenu taskListPopUpMenu_;
   /**
    * The popup's own default layout, saved so the popup can return to it after a multi-column
    * layout.
    */
   private LayoutManager taskListMenuLayout_;
   protected ToolPalette toolPalette_;
   /**
    * Summary visibility saved by commonBegin and restored by commonEndPatching.
    */
   private boolean summaryWasShowing_;
   /**
    * Last element reported by a task tree selection notification; advanceTask refreshes it when it
    * is a Runnable1.
    */
   private Element selectedElement_;
   /**
    * Re-entrancy guard set while this class adds the '+' tab. While it is set, setSelectedIndex
    * drops every request, so the automatic selection made during insertion is not taken as a
    * request for a new task, and the list listeners do not add a second '+' tab.
    */
   private boolean addingInterval_;
   /**
    * System tree row chosen by the last selectSystemNode(node) call.
    */
   private int selectRow_ = -1;
   /**
    * When true, the vision device row is drawn with the system prompt text and tip icon beside it.
    */
   private boolean impactNodeHighlighted_;
   /**
    * Background for unselected rows: white normally, one of the patching or promoting colors while
    * those modes run. The renderer and the tab list buttons both read it.
    */
   private Color currentNonSelectionBackColor_ = Color.WHITE;
   private JPanel taskTreeOutterPanel_;
   /**
    * Whether a real camera is attached; updateCameraMode and the hardware notifications set it,
    * and it gates the camera mode toggle.
    */
   private boolean isCameraConnected_;
   /**
    * True only while a face-lift mouse press is being turned into a selection in
    * TaskTreeFrameworkTreeUI_.selectPathForEvent.
    */
   boolean mousePressedSelection_;
   /**
    * True from a press in the header's resize band until the mouse is released; while true,
    * divider moves are copied to the header split pane.
    */
   private boolean draggingSummarySplitter_;
   private TasksTabbedPaneUI_ tasksTabbedPaneUI_;
   /**
    * One-shot flag that lets the next divider event through to the header split pane; cleared by
    * SummaryDividerLocationListener_.
    */
   private boolean resizeColumnByHeaderClick_;
   /**
    * Read by the continuous trigger thread on each pass, so it is reached only through
    * synchronized accessors.
    */
   private boolean pauseContTriggersMode_;
   /**
    * Handshake between the continuous trigger thread and the display. The thread waits while it is
    * true and sets it before handing over an update; updateDesignTabAfterTaskAdvanceNow and
    * updateAfterTaskAdvanced clear it.
    */
   private boolean displayingTriggerData_;
   /**
    * Index from the last TAB_CHANGED notification; enablement, polling and update rules test it
    * for 0 or 1.
    */
   private int tabOnTop_;
   private ImageHistory imageHistory_;
   /**
    * Whether the history list shows pass or fail icons; true once a pass/fail port path is known
    * or a nonzero status was added.
    */
   private boolean showImageHistoryStatus_;
   /**
    * Full name of the port read for pass/fail status. Null means no link, and then every new snap
    * is added to the history whatever the history type.
    */
   private String partFailStatusPortPath_;
   /**
    * Makes the missing-link warning appear at most once until a mode change, a play start or a
    * run-once advance rearms it.
    */
   private boolean oneshotOnlineErrorMessage_;
   /**
    * Guard so only one status link warning dialog exists at a time; the dialog's OK button clears
    * it.
    */
   private boolean warningPromptDisplayed_;
   private JDialog warningDialog_;
   private TaskTreeTransferHandler taskTreeTransferHandler_;
   private SplitPaneMouseInputHandler_ splitPaneMouseInputHandler_;
   /**
    * Selection captured by createToolsBuffer and used after a move to reselect the moved tools by
    * name.
    */
   private TreePath[] selectedPathsForToolsBuffer_;
   /**
    * Coalesces updateTaskScrollPaneSize requests so at most one sizing pass is queued at a time.
    */
   private boolean updateQueued_;
   /**
    * Non-null only while play mode runs; endPlayMode stops it and clears the field.
    */
   private ContinuousTriggerThread_ continuousTriggerThread_;
   private DropDownMenuChangeListener_ dropDownMenuChangeListener_;
   private TransferHandler tabTransferHandler_;
   /**
    * Set while convertTab removes and reinserts a tab, so stateChanged, the task list listeners
    * and clearAndSelectTaskNode ignore the events that causes.
    */
   private boolean rearrangingTasks_;
   /**
    * Mode from the last MODE_CHANGED notification, set to 13 at construction. It is a separate
    * copy from communicator_.getMode(), which other methods read.
    */
   private int mode_;
   /**
    * Wrench button in the palette title strip that closes the palette; only exists without
    * face-lift.
    */
   private JButton unpinToolPaletteButton_;
   /**
    * Tab background the rollover painter falls back to; taken before any custom UI is installed.
    */
   Color defaultTabBackground_;
   /**
    * Panel holding the tool weight bar and its label; added to the bottom of the shared component
    * only when the device reports a nonzero capacity.
    */
   private JPanel taskProgressPanel_;
   private JProgressBar taskProgressBar_;
   private JLabel progressLabel_;
   /**
    * Allowed total tool weight from the device info; 0 hides the progress panel and also leaves
    * updateProgressBar nothing to divide by.
    */
   private int maxToolCapacity_;
    
    
    /************************************************************************
     * 
     *                            SummarySplitPane_
     * 
     ************************************************************************/
    private class SummarySplitPane_ extends JSplitPane
    {
        /**
         * The JSplitPane constructor tries to install the look-and-feel UI, and setUI below drops
         * it, so the pane has no UI until a SummarySplitPaneUI_ is set on it.
         */
        SummarySplitPane_( int newOrientation, Component newLeftComponent, Component newRightComponent )
        {
            super( newOrientation, newLeftComponent, newRightComponent );
            
        } // SummarySplitPane_.SummarySplitPane_
        
        
        /**
         * Only SummarySplitPaneUI_ is accepted, so a later look-and-feel update cannot replace the
         * divider that paints the tree/table border.
         */
        public void setUI( SplitPaneUI ui )
        {
            if ( ui instanceof SummarySplitPaneUI_ )
            {
                super.setUI( ui );
            }
            
        } // SummarySplitPane_.setUI
        
    } // end class SummarySplitPane_
    
    
    /**
     * Wires the pane to the vpm's communicator and builds every child in a fixed order: models and
     * listeners, icons, the task tree stack, the body split and scroll panes, the system tree, the
     * tool palette, the toolbar buttons, the header split pane, the shared component, the timer,
     * the popup menu and the progress bar. It ends in the disconnected state with an empty image
     * history. The buttons and imageHistory_ must exist before setToDisconnected and
     * updateHistoryButtons run, which is why those calls come last.
     */
    public TasksTabbedPane(VPM vpm) {
        // Captured before any custom UI is installed, so it is the look-and-feel background; the
        // rollover painter uses it for tabs that are not highlighted.
        defaultTabBackground_ = getBackground();        
        vpm_ = vpm;
        
        communicator_ = vpm_.getCommunicator();
        // 13 is the mode enablePerMode maps to setToDisconnected, matching the state the
        // constructor ends in.
        mode_ = 13;
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
            // Without face-lift the custom tab UI is installed. The setUI override accepts only
            // that class there, so later look-and-feel updates leave it in place.
            tasksTabbedPaneUI_ = new TasksTabbedPaneUI_();
            setUI(tasksTabbedPaneUI_);
            setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        }        
        else {
            // With face-lift the look-and-feel UI stays. Its scroll buttons are found by matching
            // class name text in toString, and this pane listens to them so that a popup trigger
            // on them opens the task list menu.
            updateUI();      
            setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            BasicTabbedPaneUI ui = (BasicTabbedPaneUI)getUI();  
            // Listen to mouse events on the scroll buttons of the tab area
            Component[] comps = getComponents();
            for (int i = 0; i < comps.length; i++) {
                Component comp = comps[i];
                if (comp.toString().indexOf("SynthScrollableTabButton") != -1) {
                    comp.addMouseListener(this);
                }
            }
        }        
         
        // Handler for dragging whole task tabs; the body of that handler is in
        // TaskTabTransferHandler.
        tabTransferHandler_ = new TaskTabTransferHandler(this);
        setTransferHandler(tabTransferHandler_);

        taskListModel_ = communicator_.getCurrentTaskListModel();
        // stateChanged follows the model's selection changes, while the data adapter follows
        // inserted, removed and renamed tasks.
        taskListModel_.addChangeListener(this);

        // Add the taskListModel row data change adapter
        taskListDataAdapter_ = new TaskListDataAdapter_();
        taskListModel_.addListDataListener(taskListDataAdapter_);

        // The list model becomes the tabbed pane's selection model, so selecting a task in the
        // model selects its tab and the reverse.
        setModel(taskListModel_);

        largeIcon_ = Localizer.getImageIcon("zaltavio/images/task.png");
        Image image = largeIcon_.getImage();

        visionProgramIcon_ = Localizer.getImageIcon("zaltavio/images/program.png");
        image = visionProgramIcon_.getImage();
        // Program icon scaled to 16 by 16 for the small-icons setting.
        smallVisionProgramIcon_ = new ImageIcon(image.getScaledInstance(16,16,Image.SCALE_SMOOTH));

        infoTipIcon_ = Localizer.getImageIcon("zaltavio/images/tip_impact.png");
        image = infoTipIcon_.getImage();

        // The tip image is kept twice, 16 and 32 pixels square, for the small and large icon
        // settings.
        smallInfoTipIcon_ = new ImageIcon(image.getScaledInstance(16,16,Image.SCALE_SMOOTH));
        infoTipIcon_ = new ImageIcon(image.getScaledInstance(32,32,Image.SCALE_SMOOTH));
        
        // Register a listener for Summary Update Rate preference changes.
        summaryUpdateRateChangeListener_ = new SummaryUpdateRateChangeListener_();
        // Each preference listener registered here is removed again in destruct.
        vpm_.getUserPreferences().addPropertyChangeListener("SummaryUpdateRate",summaryUpdateRateChangeListener_);
        
        // Register a listener for Image History changes
        imageHistoryChangeListener_ = new ImageHistoryChangeListener_();
        vpm_.getUserPreferences().addPropertyChangeListener("ImageHistoryMaximum",imageHistoryChangeListener_);
        vpm_.getUserPreferences().addPropertyChangeListener("ImageHistoryType",imageHistoryChangeListener_);
        vpm_.getUserPreferences().addPropertyChangeListener("AutoImageSavingTypeChanged",imageHistoryChangeListener_);
        
        useSmallIconsChangeListener_ = new UseSmallIconsChangeListener_();
        Settings settings = Settings.getSettings();
        settings.addPropertyChangeListener("UseSmallIcons",useSmallIconsChangeListener_);
        // Current icon size setting, used to pick the initial prompt icons and button sizes.
        boolean smallIcons = settings.getUseSmallIcons();

        // Create the Task Tree panel on the vpm home tabbedpane
        taskTreePrompt_ = new JLabel("<html><center>" + Localizer.getString("Task_Tree_Prompt") + "</center></html>");
        taskTreePrompt_.setBorder(new EmptyBorder(0,10,5,10));
        taskTreePrompt_.setOpaque(true);
        taskTreePrompt_.setBackground(Color.WHITE);
        infoTaskIcon_ = Localizer.getImageIcon("zaltavio/images/tip_impact.png");
        image = infoTaskIcon_.getImage();
        smallInfoTaskIcon_ = new ImageIcon(image.getScaledInstance(16,16,Image.SCALE_SMOOTH));
        // The prompt's icon follows the small-icons setting at construction and on each later
        // change of that setting.
        taskTreePrompt_.setIcon(smallIcons ? smallInfoTaskIcon_ : infoTaskIcon_);

        // The label needs to exist before the split pane mouse handler, which reads its cursor.
        taskTreeHeader_ = new TaskTreeHeader_();

        TaskTreeModel treeModel = communicator_.getActiveTaskTreeModel();
        taskTreeTransferHandler_ = new TaskTreeTransferHandler(this);
        // The task tree gets the drag-and-drop handler; the system tree later gets null, which
        // makes TaskTree_ choose the system UI and skip drag support.
        taskTree_ = new TaskTree_(treeModel, taskTreeTransferHandler_);

        treeCellRenderer_ = new TreeCellRenderer_();
        // Root handles are shown so top-level nodes can be expanded, while the root itself stays
        // hidden.
        taskTree_.setCellRenderer(treeCellRenderer_);
        taskTree_.setShowsRootHandles(true);
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
            // Without face-lift the tree is transparent, so the prompt label behind it in
            // taskTreePanel_ shows through.
            taskTree_.setOpaque(false);
        } else {
            taskTree_.setOpaque(true);
            taskTree_.setBackground(currentNonSelectionBackColor_);
        }   
        taskTree_.setRootVisible(false);
        // Selection belongs to the communicator's model. Patching and promoting swap in other
        // models, and commonEndPatching puts this one back.
        taskTree_.setSelectionModel(communicator_.getTaskTreeSelectionModel());
        
        taskTreeOutterPanel_ = new JPanel(new BorderLayout());
        // Negative insets let the content reach one pixel past the panel's top and five past its
        // bottom.
        taskTreeOutterPanel_.setBorder(new EmptyBorder(-1,0,-5,0));

        taskTreePanel_ = new FilledLayeredPane_();
        taskTreePanel_.setBorder(new EmptyBorder(-1,0,-5,-5));
        taskTreePanel_.setOpaque(true);
        taskTreePanel_.setBackground(Color.WHITE);
        // The prompt goes on the default layer and the tree on the palette layer above it;
        // FilledLayeredPane_ makes both fill the pane.
        taskTreePanel_.add(taskTreePrompt_,JLayeredPane.DEFAULT_LAYER);
        taskTreePanel_.add(taskTree_,JLayeredPane.PALETTE_LAYER);

        taskTreeOutterPanel_.add(taskTreePanel_,BorderLayout.CENTER);
        
        // Put the split pane together for the task panel
        summarySplitPane_ = new SummarySplitPane_(JSplitPane.HORIZONTAL_SPLIT,
                taskTreeOutterPanel_,
                communicator_.getSummaryPanel());
        summarySplitPane_.setDividerLocation(summarySplitPaneDivider_);
        // The custom UI supplies SummarySplitPaneDivider_, which paints the border line between
        // tree and table; a 1-pixel divider keeps the two sides nearly touching.
        summarySplitPane_.setUI(new SummarySplitPaneUI_());
        summarySplitPane_.setDividerSize(1);

        // The scroll pane wraps the whole split pane, so tree rows and summary rows scroll
        // together vertically.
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
                        // The vertical scroll bar narrows only the body's viewport, not the
                        // header's, so its width is added to keep the column edges lined up.
                        if (TasksTabbedPane.this.taskTreeScrollPane_.getVerticalScrollBar().isShowing()) {
                            headerNewWidth += TasksTabbedPane.this.taskTreeScrollPane_.getVerticalScrollBar().getSize().width;
                        }
                        // Setting the preferred size only when the width changed avoids a relayout
                        // on every scroll tick.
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
        // The same handler takes presses and drags, so it can start a splitter drag on press and
        // follow the mouse while dragging.
        taskTreeHeader_.addMouseListener(splitPaneMouseInputHandler_);
        taskTreeHeader_.addMouseMotionListener(splitPaneMouseInputHandler_);
        
        // Create the System Tree panel
        systemPanel_ = new JPanel(new BorderLayout());        
        
        SystemTreeModel systemModel = communicator_.getSystemTreeModel();
        systemTree_ = new TaskTree_(systemModel, null);
        systemTreeCellRenderer_ = new TreeCellRenderer_();
        systemTree_.setCellRenderer(systemTreeCellRenderer_);
        // No root handles and no visible root: the system tree's top-level rows are shown flat.
        systemTree_.setShowsRootHandles(false);
        systemTree_.setRootVisible(false);
        systemTree_.setSelectionModel(communicator_.getSystemTreeSelectionModel());
        
        if(ConsoleUtils.getInstance().isFaceLiftOn()) {
            systemTree_.setBackground(currentNonSelectionBackColor_);
        }
        // The tree sits at NORTH of a BorderLayout panel, so it keeps its preferred height;
        // updateTaskScrollPaneSize sets the panel's preferred size from the tree's height.
        systemPanel_.add(systemTree_,BorderLayout.NORTH);
        
        systemScrollPane_ = new JScrollPane(systemPanel_);
        
        systemPanel_.setBackground(Color.WHITE);

        // Create the Tool palette panel for the vpm home tabbedpane
        toolPalette_ = new ToolPalette(vpm_);
        
        // Stacks the tool tree and the toolbox prompt top to bottom with no gap.
        toolSection_ = new JPanel(new VerticalFlowLayout(0));
        toolSection_.setBackground(Color.WHITE);
        toolSection_.setBorder(new EmptyBorder(-5,-5,-5,-5));
        
        // The tool tree gets this pane and the palette; it calls back into this class for popups
        // and for the toolbox prompt.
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
        // The toolbox prompt is only shown without face-lift; its icons are still kept up to date
        // either way.
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
            toolSection_.add(toolboxPrompt_);
        }        
        
        toolListScrollPane_ = new JScrollPane(toolSection_);
        // No horizontal scrolling, so the tool rows have to fit the palette width that refresh
        // passes down.
        toolListScrollPane_.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        toolPalettePanel_ = new ToolPalettePanel_();        
        toolPalettePanel_.add(toolListScrollPane_,BorderLayout.CENTER);
        
        // Without face-lift the palette has a title strip with a wrench button that closes the
        // palette through updateToolPaletteState(false), and a click anywhere on the strip does
        // the same through ToolTreeHeaderMouseInputHandler_. With face-lift the strip is a plain
        // label showing a 42 by 16 wrench, with no close action.
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
            JPanel toolTreeTitle = new JPanel();
            unpinToolPaletteButton_ = new JButton();
            unpinToolPaletteButton_.setName("ToolPaletteButton");
            ImageIcon wrenchImageIcon = Localizer.getImageIcon("zaltavio/images/wrench1.png");
            // The wrench button is pinned at 38 by 20 pixels by giving it the same minimum,
            // maximum and preferred size.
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
            // Outside the 3D look and feel the button is drawn without a border.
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

        // Sets the body split pane back to 200 after the rest of the palette has been built.
        summarySplitPane_.setDividerLocation(200);

        // Register a listener to get divider movement events.
        summaryDividerLocationListener_ = new SummaryDividerLocationListener_();
        
        // Only divider location changes reach the listener, which copies user drags to the header
        // split pane.
        summarySplitPane_.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,summaryDividerLocationListener_);

        // Create a main button panel with a drop down menu button
        toolBarDropMenuButton_ = new JButton();
        if(!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
            toolBarDropMenuButton_.setUI(new NoBorderButtonUI());
        }
        // The toolbar buttons are laid out by this layout, which is tied to
        // toolBarDropMenuButton_; its change events reset the vpm's drag state through
        // dropDownMenuChangeListener_.
        toolBarDropDownLayout_ = new DropDownLayout(toolBarDropMenuButton_,0,0,1);
        dropDownMenuChangeListener_ = new DropDownMenuChangeListener_();
        toolBarDropDownLayout_.addChangeListener(dropDownMenuChangeListener_);
        
        toolBarDropMenuAction_ = new ToolBar.ToolBarDropMenuAction_(toolBarDropDownLayout_,toolBarDropMenuButton_);
        toolBarDropMenuButton_.setAction(toolBarDropMenuAction_);

        toolBarDropMenuButton_.setMargin(new Insets(3,-1,3,0));

        // Two layouts: without face-lift the buttons go into a plain panel named TaskToolbar, and
        // with face-lift into a JToolBar that also holds the main toolbar's online button. The
        // palette toggle button only exists without face-lift, which is why it is touched only in
        // that branch.
        if(!ConsoleUtils.getInstance().isFaceLiftOn()) {
            toolBarDropMenuButton_.setFocusable(false);
            toolBarDropMenuButton_.setName("ShowOptions");

            toolBarButtonPanel_ = new JPanel(toolBarDropDownLayout_);
            toolBarButtonPanel_.setName("TaskToolbar");        

            createAndAddButtons();
            // The palette starts closed; a saved open state is only applied later, when switching
            // back from runtime.
            toolPaletteButton_.setSelected(false);
            resizeButtons(smallIcons);
        } else {
            toolBar_ = new JToolBar();
            toolBar_.setLayout(toolBarDropDownLayout_);
            toolBar_.setName("TaskToolbar");
            
            createAndAddButtons();
            resizeButtons(smallIcons);
        }
        
        JTableHeader tableHeader = communicator_.getSummaryPanel().getTableHeader();
        
        // The header strip mirrors the body split pane: the tree header label on the left and the
        // summary table header on the right, with the same divider location, UI and divider size.
        headerSplitPane_ = new SummarySplitPane_(JSplitPane.HORIZONTAL_SPLIT,
                                taskTreeHeader_,tableHeader);
        headerSplitPane_.setDividerLocation(summarySplitPaneDivider_);
        headerSplitPane_.setUI(new SummarySplitPaneUI_());
        headerSplitPane_.setDividerSize(1);
        headerSplitPane_.setBorder(new EmptyBorder(0,0,0,0));
        
        summaryHeaderScrollPane_ = new JScrollPane(headerSplitPane_);
        // No scroll bars of its own; its view position is copied from the body's horizontal scroll
        // bar.
        summaryHeaderScrollPane_.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        summaryHeaderScrollPane_.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        // The shared component stacks the header strip above the body; stateChanged moves it into
        // whichever task tab is selected.
        sharedComponent_ = new JPanel(new BorderLayout(0,0));
        sharedComponent_.add(summaryHeaderScrollPane_,BorderLayout.NORTH);        
        sharedComponent_.add(taskTreeScrollPane_,BorderLayout.CENTER);
        
        // From here on notifications reach this pane; destruct removes it again first.
        Notifier.get().addListener(this);
                
        // Set up a timer to update the summary table
        pollSummaryTimer_ = new Timer(pollRate_,this);
        
        // Create the task popup menu
        taskListPopUpMenu_ = new JPopupMenu() {
            
            //  Override the popup menu method to avoid scroll arrows
            public void setVisible(boolean visible) {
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
            // The layout has to be set before super.setVisible, which sizes and shows the popup.
            super.setVisible(visible);
            }
    
        };
        // Taken after the popup is built, so it holds the popup's own default layout.
        taskListMenuLayout_ = taskListPopUpMenu_.getLayout();
        
        // Add a progress bar to the main task bar
        taskProgressPanel_ = new JPanel(new FlowLayout(FlowLayout.CENTER));
        taskProgressPanel_.setBorder(new EmptyBorder(0,0,0,0));
        
        // The maximum starts at 1 (capacity 0 plus 1); CONNECTED_TO_DEVICE later sets it to the
        // device's allowed total tool weight.
        maxToolCapacity_ = 0;
        taskProgressBar_ = new JProgressBar(0,maxToolCapacity_ + 1);
        
        taskProgressBar_.setPreferredSize(new Dimension(120, 25));
        taskProgressBar_.setToolTipText(Localizer.getString("Task_Tool_Progress_Bar_Tooltip"));
        // The bar paints an empty string, so it shows no text and the percentage appears in
        // progressLabel_ beside it.
        taskProgressBar_.setStringPainted(true);
        taskProgressBar_.setString("");
        
        progressLabel_ = new JLabel("0%");
        progressLabel_.setFont(new Font("Dialog", Font.BOLD, 14));
        taskProgressPanel_.add(taskProgressBar_);
        taskProgressPanel_.add(progressLabel_);

        // Buttons, trees and tabs start disabled until a connection notification arrives.
        setToDisconnected();
        imageHistory_ = new ImageHistory();
        // Needs imageHistory_ to exist, which is why it runs after the history is created.
        updateHistoryButtons();            
    }
    

    /**
     * Builds nothing; every field stays unset, and only the VPM constructor wires up the pane.
     */
    public TasksTabbedPane() {
    }
    
    /**
     * Tears the pane down: saves the palette order, leaves the notifier, destructs the buttons,
     * trees, handlers and split panes, empties the panels and toolbar, removes the preference and
     * model listeners, drops the tab UI and nulls the references. It runs from the
     * VPM_INSTANCE_EXITING notification and expects every field built by the VPM constructor to
     * still be set.
     */
    void           destruct() {
    	toolPalette_.savePaletteOrder();
    	// Leaving the notifier right after saving the palette order means no notification handler
    	// runs against half-cleared fields.
    	Notifier.get().removeListener(this);
    	

        this.destructButtons();
        toolPalette_ = null;

        
        taskTreeTransferHandler_.destruct();
        taskTreeTransferHandler_ = null;
        
        taskTreeOutterPanel_.removeAll();
        taskTreeOutterPanel_ = null;
        
        
       
        taskTreePanel_.removeAll();
        taskTreePanel_ = null;
        
        taskTree_.destruct();
        // Each tree's renderer is detached before the renderer field is dropped.
        taskTree_.setCellRenderer(null);
        treeCellRenderer_ = null;
        taskTree_ = null;
        
        systemPanel_.removeAll();
        systemPanel_ = null;
        
        systemScrollPane_.removeAll();
        systemScrollPane_ = null;
        
        systemTree_.destruct();
        systemTree_.setCellRenderer(null);
        systemTreeCellRenderer_ = null;
        systemTree_ = null;     
        
        
        // The timer itself stays; removing this listener stops its ticks reaching actionPerformed.
        pollSummaryTimer_.removeActionListener(this);
        
        taskTreeHeader_.removeMouseListener(splitPaneMouseInputHandler_);
        taskTreeHeader_.removeMouseMotionListener(splitPaneMouseInputHandler_); 
        taskTreeHeader_ = null;
        splitPaneMouseInputHandler_.destruct();
        splitPaneMouseInputHandler_  = null;
        
        toolPalettePanel_.removeAll();
        toolPalettePanel_ = null;
        
        summarySplitPane_.removeAll();
        summarySplitPane_.removePropertyChangeListener(
                                            JSplitPane.DIVIDER_LOCATION_PROPERTY,
                                            summaryDividerLocationListener_);
        summaryDividerLocationListener_ = null;
        summarySplitPane_ = null;
        
        sharedComponent_.remove(taskTreeScrollPane_);
        sharedComponent_.remove(summaryHeaderScrollPane_);
        
        taskTreeScrollPane_.removeAll();
        summaryHeaderScrollPane_.removeAll();

        headerSplitPane_.removeAll();
        headerSplitPane_ = null;
        
       
        // Only the button container used by the current layout exists, so only that one is
        // emptied.
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            toolBarButtonPanel_.removeAll();
        }else {
        		toolBar_.removeAll();
      }

        toolBarPanel_.removeAll();
        
        Settings.getSettings().removePropertyChangeListener(
                                                "UseSmallIcons",
                                                useSmallIconsChangeListener_);
        useSmallIconsChangeListener_ = null;
        
        UserPreferences prefs = vpm_.getUserPreferences();
        prefs.removePropertyChangeListener(
                                "SummaryUpdateRate",
                                summaryUpdateRateChangeListener_);
        summaryUpdateRateChangeListener_ = null;
        
        prefs.removePropertyChangeListener(
                                "ImageHistoryMaximum",
                                imageHistoryChangeListener_);
        prefs.removePropertyChangeListener(
                                "ImageHistoryType",
                                imageHistoryChangeListener_);
        prefs.removePropertyChangeListener(
        		"AutoImageSavingTypeChanged",
        		imageHistoryChangeListener_);
        imageHistoryChangeListener_ = null;
        
        toolBarDropDownLayout_.removeChangeListener(dropDownMenuChangeListener_);
        
        

        // The tabbed pane is detached from the model before the model's listeners are removed.
        this.setModel(null);
        taskListModel_.removeChangeListener(this);
        taskListModel_.removeListDataListener(taskListDataAdapter_);
        taskListDataAdapter_ = null;
        taskListModel_ = null;
        
        // With face-lift this removes the UI. Without it the setUI override ignores null, so the
        // custom UI stays installed and only its tab list buttons are released by its destruct.
        setUI(null);  
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            tasksTabbedPaneUI_.destruct();
            tasksTabbedPaneUI_ = null;
        }
        
        toolListScrollPane_.removeAll();
        toolSection_.removeAll();  
        
        toolTree_.destruct();
        toolTree_ = null;
        
        taskListPopUpMenu_ = null;
        taskListMenuLayout_ = null;
        
        
        imageHistory_ = null;
        
        communicator_ = null;
        vpm_ = null;
    }
    
    
    /**
     * Listens to the face-lift scroll tab buttons: a popup trigger on press opens the task list
     * menu at the click. Popup triggers arrive on press on some platforms and on release on
     * others, so mouseReleased checks too.
     */
    public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showTaskDropDownMenu((JButton) e.getSource(), e);
		}
		
	}

	/**
	 * A context menu for a tab button is shown only when the press or release is the platform's
	 * popup trigger. The event source must be a JButton whose parent is this pane, and the menu is shown
	 * for it in both branches.
	 */
	public void mouseReleased(MouseEvent e) {
		
		
		// The source is cast to JButton and its parent to this class, as only the face-lift scroll
		// tab buttons register this listener.
		if (e.isPopupTrigger()) {
			JButton connectButton = (JButton) e.getSource();
			int tabwidth = ((TasksTabbedPane)connectButton.getParent()).getWidth();
			Point pt = connectButton.getLocation();
			if (tabwidth - connectButton.getWidth() == pt.x) {
				showTaskDropDownMenu(connectButton, e);
			}else {
				showTaskDropDownMenu(connectButton, e);
			}
		}
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	
	
	/**
	 * Without face-lift only TasksTabbedPaneUI_ is accepted, so a look-and-feel change cannot
	 * replace the custom tab painting and scroll buttons; with face-lift any UI, including null,
	 * is applied.
	 */
	public void setUI(TabbedPaneUI ui) {
		if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
			if (ui instanceof TasksTabbedPaneUI_)
				super.setUI(ui);
		}else {
			super.setUI(ui);
		}
	}
	
	public LayoutManager getLayout() {
		LayoutManager mgr = super.getLayout();
		return mgr;
	}
	
	public void setLayout(LayoutManager mgr) {
		super.setLayout(mgr);
	}
	
    
    /**
     * Sets the palette button's selection and runs its action directly, because setSelected does
     * not fire action listeners. The action then updates the tooltip and stores the
     * ToolPaletteOpen preference.
     */
    public   void updateToolPaletteState(boolean showPalette) {
        toolPaletteButton_.setSelected(showPalette);
        toolPaletteAction_.actionPerformed(new ActionEvent(toolPaletteButton_,0,null));
    }
    
    
    void           showToolboxPrompt(boolean show) {
        toolboxPrompt_.setVisible(show);
    }
    
    /**
     * x and y are in tool tree coordinates, and the scroll offsets are subtracted to place the
     * menu relative to the scroll pane. Example: a click at y = 500 with the view scrolled 300
     * down shows the menu at y = 200 in the scroll pane.
     */
    void           showToolTreePopup(JPopupMenu menu,int x,int y) {
        int xoffset = toolListScrollPane_.getHorizontalScrollBar().getValue();
        int yoffset = toolListScrollPane_.getVerticalScrollBar().getValue();
        menu.show(toolListScrollPane_,x - xoffset,y - yoffset);
    }
    
    /**
     * Creates each toolbar action and its button in display order and adds them to the container
     * for the current layout: toolBarButtonPanel_ without face-lift, toolBar_ with it. Both
     * branches then wrap the container in toolBarPanel_. Without face-lift, borderless button UIs
     * are used outside the 3D look and feel and the palette toggle is created without being added
     * here; with face-lift the main toolbar's online button comes first, followed by a separator.
     */
    private void   createAndAddButtons() {
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            this.toolPaletteAction_ = new ToolPaletteAction_();
            this.toolPaletteButton_ = new JToggleButton(this.toolPaletteAction_);
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.toolPaletteButton_.setUI(new NoBorderToggleButtonUI());
            }
            
            this.cameraModeAction_  = new CameraModeAction_();
            this.cameraModeButton_  = new JToggleButton(this.cameraModeAction_);
           
            this.cameraModeButton_.setName("CameraModeButton");
            
            // Applies the current icon size to the new button's icon.
            this.cameraModeAction_.setIcon();
            
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.cameraModeButton_.setUI(new NoBorderToggleButtonUI());
            }
            
            this.toolBarButtonPanel_.add(this.cameraModeButton_);
            
            this.autoTriggerAction_ = new AutoTriggerAction_();
            this.autoTriggerButton_ = new JToggleButton(this.autoTriggerAction_);
            this.autoTriggerButton_.setName("AutoTriggerButton");
            this.autoTriggerAction_.setIcon();
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
            	this.autoTriggerButton_.setUI(new NoBorderToggleButtonUI());
            }
            this.toolBarButtonPanel_.add(this.autoTriggerButton_);
                    
            this.taskPlayAction_    = new TaskPlayAction_();
            this.taskPlayButton_    = new JToggleButton(this.taskPlayAction_);
           
            this.taskPlayButton_.setName("TaskPlayButton");
            
            this.taskPlayAction_.setIcon();
            
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.taskPlayButton_.setUI(new NoBorderToggleButtonUI());
            }
            
            this.toolBarButtonPanel_.add(this.taskPlayButton_);
            
            this.taskAdvanceAction_ = new TaskAdvanceAction_();
            this.taskAdvanceButton_ = new JButton(this.taskAdvanceAction_);
           
            this.taskAdvanceButton_.setName("TaskAdvanceButton");
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.taskAdvanceButton_.setUI(new NoBorderButtonUI());
            }
            
            this.toolBarButtonPanel_.add(this.taskAdvanceButton_);
            

            this.taskRunOnceAction_ = new TaskRunOnceAction_();
            this.taskRunOnceButton_ = new JButton(this.taskRunOnceAction_);
            this.taskRunOnceButton_.setName("TaskRunOnceButton");
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.taskRunOnceButton_.setUI(new NoBorderButtonUI());
            }
            
            this.toolBarButtonPanel_.add(this.taskRunOnceButton_);
          
            this.taskLiveAction_    = new TaskLiveAction_();
            this.taskLiveButton_    = new JToggleButton(this.taskLiveAction_);
           
            this.taskLiveButton_.setName("TaskLiveButton");
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.taskLiveButton_.setUI(new NoBorderToggleButtonUI());
            }
            

            this.toolBarButtonPanel_.add(this.taskLiveButton_);
            
            this.imageHistoryBackAction_= new ImageHistoryBackAction_();
            this.imageHistoryBackButton_
                                    = new JButton(imageHistoryBackAction_);
           
            this.imageHistoryBackButton_.setName("ImageHistoryBackButton");
            // History arrows get zero side margins and no focus so a click does not take focus
            // from the tree.
            this.imageHistoryBackButton_.setMargin(new Insets(3,0,3,0));
            this.imageHistoryBackButton_.setFocusable(false);
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.imageHistoryBackButton_.setUI(new NoBorderButtonUI());
            }
            
            this.imageHistoryListAction_ 
                                    = new ImageHistoryListAction_();
            this.imageHistoryListButton_ 
                                    = new JButton(imageHistoryListAction_);
            this.imageHistoryListButton_.setName("ImageHistoryListButton");
            this.imageHistoryListButton_.setMargin(new Insets(3,0,3,0));
            this.imageHistoryListButton_.setFocusable(false);
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.imageHistoryListButton_.setUI(new NoBorderButtonUI());
            }
            
            this.imageHistoryForwardAction_ 
                                 = new ImageHistoryForwardAction_();
            this.imageHistoryForwardButton_ 
                                 = new JButton(imageHistoryForwardAction_);
            
            this.imageHistoryForwardButton_.setName("ImageHistoryForwardButton");
            this.imageHistoryForwardButton_.setMargin(new Insets(3,0,3,0));
            this.imageHistoryForwardButton_.setFocusable(false);
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.imageHistoryForwardButton_.setUI(new NoBorderButtonUI());
            }
           
            JToolBar.Separator sep = new JToolBar.Separator();
            sep.setOrientation(JToolBar.VERTICAL);
            this.toolBarButtonPanel_.add(sep);
            
            this.toolBarButtonPanel_.add(this.imageHistoryBackButton_);
            this.toolBarButtonPanel_.add(this.imageHistoryListButton_);
            this.toolBarButtonPanel_.add(this.imageHistoryForwardButton_);
            
            this.pauseSummaryAction_= new PauseSummaryAction_(); 
            this.pauseSummaryButton_= new JToggleButton(this.pauseSummaryAction_);
            
            this.pauseSummaryButton_.setName("PauseSummaryButton");
            // Pause starts disabled; view mode and play mode enable it.
            this.pauseSummaryButton_.setEnabled(false); // Initially disabled.
            this.pauseSummaryAction_.setIcon();
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.pauseSummaryButton_.setUI(new NoBorderToggleButtonUI());
            }
            
            sep = new JToolBar.Separator();
            sep.setOrientation(JToolBar.VERTICAL);
            this.toolBarButtonPanel_.add(sep);
            
            
            this.toolBarButtonPanel_.add(this.pauseSummaryButton_);
            
            this.resetSummaryAction_= new ResetSummaryAction_();
            this.resetSummaryButton_= new JButton(this.resetSummaryAction_);
            
            this.resetSummaryButton_.setName("ResetSummaryButton");
            this.resetSummaryAction_.setIcon();
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                this.resetSummaryButton_.setUI(new NoBorderButtonUI());
            }
            
            this.toolBarButtonPanel_.add(this.resetSummaryButton_);

            // Both layouts end with the button container in the center of toolBarPanel_, which
            // getTaskToolBarPanel hands out.
            this.toolBarPanel_ = new JPanel(new BorderLayout(0,0));
            this.toolBarPanel_.add(this.toolBarButtonPanel_,BorderLayout.CENTER);
        }else {
        		ToolBar mainToolBar = vpm_.getToolBar();
        		onlineButton_ = mainToolBar.getOnlineButton();
        		toolBar_.add(onlineButton_);
        		  JToolBar.Separator sep = new JToolBar.Separator();
                  sep.setOrientation(JToolBar.VERTICAL);
                  this.toolBar_.add(sep);
        	
        		this.cameraModeAction_  = new CameraModeAction_();
	            this.cameraModeButton_  = new JToggleButton(this.cameraModeAction_);
	           
	            this.cameraModeButton_.setName("CameraModeButton");
	            
	            this.cameraModeAction_.setIcon();
	            this.toolBar_.add(this.cameraModeButton_);
	            
	            this.autoTriggerAction_ = new AutoTriggerAction_();
	            this.autoTriggerButton_ = new JToggleButton(this.autoTriggerAction_);
	            this.autoTriggerButton_.setName("AutoTriggerButton");
	            this.autoTriggerAction_.setIcon();
	            this.toolBar_.add(this.autoTriggerButton_);
	                    
	            this.taskPlayAction_    = new TaskPlayAction_();
	            this.taskPlayButton_    = new JToggleButton(this.taskPlayAction_);
	           
	            this.taskPlayButton_.setName("TaskPlayButton");
	            
	            this.taskPlayAction_.setIcon();
	            
	            this.toolBar_.add(this.taskPlayButton_);
	            
	            this.taskAdvanceAction_ = new TaskAdvanceAction_();
	            this.taskAdvanceButton_ = new JButton(this.taskAdvanceAction_);
	           
	            this.taskAdvanceButton_.setName("TaskAdvanceButton");
	            this.toolBar_.add(this.taskAdvanceButton_);
	            

	            this.taskRunOnceAction_ = new TaskRunOnceAction_();
	            this.taskRunOnceButton_ = new JButton(this.taskRunOnceAction_);
	            this.taskRunOnceButton_.setName("TaskRunOnceButton");
	            this.toolBar_.add(this.taskRunOnceButton_);
	          
	            this.taskLiveAction_    = new TaskLiveAction_();
	            this.taskLiveButton_    = new JToggleButton(this.taskLiveAction_);
	           
	            this.taskLiveButton_.setName("TaskLiveButton");
	            
	            this.toolBar_.add(this.taskLiveButton_);
	            
	            this.imageHistoryBackAction_= new ImageHistoryBackAction_();
	            this.imageHistoryBackButton_
	                                    = new JButton(imageHistoryBackAction_);
	           
	            this.imageHistoryBackButton_.setName("ImageHistoryBackButton");
	            this.imageHistoryBackButton_.setMargin(new Insets(3,0,3,0));
	            this.imageHistoryBackButton_.setFocusable(false);
	            
	            
	            this.imageHistoryListAction_ 
	                                    = new ImageHistoryListAction_();
	            this.imageHistoryListButton_ 
	                                    = new JButton(imageHistoryListAction_);
	            this.imageHistoryListButton_.setName("ImageHistoryListButton");
	            this.imageHistoryListButton_.setMargin(new Insets(3,0,3,0));
	            this.imageHistoryListButton_.setFocusable(false);
	            
	            this.imageHistoryForwardAction_ 
	                                 = new ImageHistoryForwardAction_();
	            this.imageHistoryForwardButton_ 
	                                 = new JButton(imageHistoryForwardAction_);
	            
	            this.imageHistoryForwardButton_.setName("ImageHistoryForwardButton");
	            this.imageHistoryForwardButton_.setMargin(new Insets(3,0,3,0));
	            this.imageHistoryForwardButton_.setFocusable(false);
	            sep = new JToolBar.Separator();
	            sep.setOrientation(JToolBar.VERTICAL);
	            this.toolBar_.add(sep);
	            
	            this.toolBar_.add(this.imageHistoryBackButton_);
	            this.toolBar_.add(this.imageHistoryListButton_);
	            this.toolBar_.add(this.imageHistoryForwardButton_);
	            
	            this.pauseSummaryAction_= new PauseSummaryAction_(); 
	            this.pauseSummaryButton_= new JToggleButton(this.pauseSummaryAction_);
	            
	            this.pauseSummaryButton_.setName("PauseSummaryButton");
	            this.pauseSummaryButton_.setEnabled(false); // Initially disabled.
	            this.pauseSummaryAction_.setIcon();
	            
	            sep = new JToolBar.Separator();
	            sep.setOrientation(JToolBar.VERTICAL);
	            this.toolBar_.add(sep);
	            
	            
	            this.toolBar_.add(this.pauseSummaryButton_);
	            
	            this.resetSummaryAction_= new ResetSummaryAction_();
	            this.resetSummaryButton_= new JButton(this.resetSummaryAction_);
	            
	            this.resetSummaryButton_.setName("ResetSummaryButton");
	            this.resetSummaryAction_.setIcon();
	            
	            this.toolBar_.add(this.resetSummaryButton_);

	            this.toolBarPanel_ = new JPanel(new BorderLayout(0,0));
	            this.toolBarPanel_.add(this.toolBar_,BorderLayout.CENTER);
        }
    }

	/**
	 * Destructs the toolbar actions and releases the buttons.
	 */
    private void destructButtons()
    {
    	// Actions are destructed before the button fields are nulled. The palette action and
    	// button exist only without face-lift and the online button only with it, matching
    	// createAndAddButtons.
    	pauseSummaryAction_.destruct();
    	pauseSummaryAction_ = null;
    	resetSummaryAction_.destruct();
    	resetSummaryAction_ = null;
    	taskPlayAction_.destruct();
    	taskPlayAction_ = null;
    	taskAdvanceAction_.destruct();
    	taskAdvanceAction_ = null;
    	taskRunOnceAction_.destruct();
    	taskRunOnceAction_ = null;
    	taskLiveAction_.destruct();
    	taskLiveAction_ = null;
    	imageHistoryBackAction_.destruct();
    	imageHistoryBackAction_ = null;
    	imageHistoryForwardAction_.destruct();
    	imageHistoryForwardAction_ = null;
    	imageHistoryListAction_.destruct();
    	imageHistoryListAction_ = null;
    	cameraModeAction_.destruct();
    	cameraModeAction_ = null;
    	
    	if (!ConsoleUtils.getInstance().isFaceLiftOn())
    	{
    		toolPaletteAction_.destruct();
    		toolPaletteAction_ = null;
    	}
    	
    	pauseSummaryButton_ = null;
    	resetSummaryButton_ = null;
    	taskPlayButton_ = null;
    	autoTriggerButton_ = null;
    	taskAdvanceButton_ = null;
    	taskRunOnceButton_ = null;
    	taskLiveButton_ = null;
    	imageHistoryBackButton_ = null;
    	imageHistoryForwardButton_ = null;
    	imageHistoryListButton_ = null;
    	cameraModeButton_ = null;
    	
    	if (!ConsoleUtils.getInstance().isFaceLiftOn())
    	{
    		toolPaletteButton_ = null;
    		unpinToolPaletteButton_ = null;
    	}
    	else
    		onlineButton_ = null;
    	
    	toolBarDropMenuButton_ = null;
    }
	
	/**
	 * Moving task tabs is allowed only while the last notified mode_ is 0.
	 */
	boolean canMoveTaskTabs()
	{
		switch (mode_)
		{
		case 0:
			return true;

		default:
			break;
		}

		return false;
	}
	
    /**
     * Moves the tab at index i to index j, moving the matching
     * task reference in the selected vision program as well.
     */
    @Override
	public void convertTab(int i, int j) 
    {
    	// Needs a selected program, because each tab move also moves the program's task reference.
    	VisionProgram1 visionProgram = communicator_.getSelectedVisionProgram();
    	
    	if (null == visionProgram)
    		return;
    	
    	// Tab indices are one above task reference indices, since tab 0 holds the tab
    	// createSystemNode inserts. Valid positions run from 1 to numberOfTasks + 1, and a move
    	// onto itself is ignored.
    	int numberOfTasks = visionProgram.getTaskReferences().length;
    	
    	// Do not accept tabs that have an index less than 1 or greater than number of tasks + 1.
    	if (i >= 1 && i <= numberOfTasks + 1 && j >= 1 && j <= numberOfTasks + 1 && i != j)
    	{
	        // Everything that makes up the tab is read before it is removed, so it can be rebuilt
	        // unchanged at the new index.
	        Component cmp = getComponentAt(i);
	        Component tab = getTabComponentAt(i);
	        String str = getTitleAt(i);
	        Icon icon = getIconAt(i);
	        String tip = getToolTipTextAt(i);
	        boolean wasEnabled = isEnabledAt(i);
	        
	        // j is a drop position counted before the removal, so a rightward move lands one lower
	        // once tab i is gone. Example: i = 1, j = 4 gives tgtindex 3 and a task move from 0 to
	        // 2; i = 4, j = 1 gives tgtindex 1 and a move from 3 to 0.
	        int tgtindex = i > j ? j : j - 1;
	        
	        // Move the task; give up if that fails.
	        if (!visionProgram.moveTaskReference(i - 1, tgtindex - 1))
	        	return;
	        
	        // The flag makes stateChanged and the task list listeners skip the events from remove
	        // and insertTab, which would otherwise retitle, add or recolor tabs.
	        rearrangingTasks_ = true;
	        
	        remove(i);
	        insertTab(str, icon, cmp, tip, tgtindex);
	        // The enabled state and custom tab component are reapplied so the moved tab looks and
	        // behaves as before.
	        setEnabledAt (tgtindex, wasEnabled);
	        setTabComponentAt(tgtindex, tab);
	        
	        Notifier.get().fireNotification(VPMNotificationEvent.TASKS_REORDERED, this, 
	        	visionProgram);

	        rearrangingTasks_ = false;
	        
	        // Selection is set after the flag clears, so stateChanged runs and moves the shared
	        // component into the moved tab.
	        setSelectedIndex(tgtindex);
    	}
    	return;
    }
    
    JTree getTaskTree() {
        return taskTree_; 
    }

    JTree getSystemTree() {
        return systemTree_;
    }
    
    JTree getToolTree() {
        return toolTree_; 
    }
    
    public JPanel getTaskToolBarPanel()
    {
    	return toolBarPanel_;
    }
    
    public JToolBar getTaskToolBar()
    {
    	return toolBar_;
    }

    public ToolPalettePanel_ getToolPalettePanel()
    {
    	return toolPalettePanel_;
    }

	/**
	 * Called to play or stop continous triggers.  This method actually just
	 * does a click on the play button so the state of the play button and the
	 * state of the continuous throughput are consistant.
	 * @param play true if the continuous triggers should be played.
	 */
	void playContinousTriggers(boolean play)
	{
		// Ignored while the button is disabled, so callers cannot start play in a mode that
		// forbids it.
		if (taskPlayButton_.isEnabled())
		{
			taskPlayButton_.setSelected(play);
			// Passing null is fine because TaskPlayAction_ reads only the button state, not the
			// event.
			taskPlayAction_.actionPerformed(null);
		}
	}
	
	/**
	 * Adds the current image of the first image-in task to the image history,
	 * depending on the image history type and the pass/fail status.
	 */
	void initializeImageHistory()
	{
		// Resets the port path first, so a stale link from another program is never used for
		// status.
		partFailStatusPortPath_ = null;
		ArrayList<Task1> allImageInTasks = communicator_.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
		// With no image-in tasks there is no image source; the method returns before the history
		// or its buttons change.
		if( allImageInTasks.size() < 1 )
			return;
		ErrorTypeHolder eth = new ErrorTypeHolder();
		// The image comes from the first image-in task; the loop below looks up the selected
		// program's task only to set the pass/fail port path.
		Tool vdtoolForFetchingImage = allImageInTasks.get(0).getVdcommActualTool();
		WTImage image = vdtoolForFetchingImage.getImageData("Image", eth);
		
		if( image != null )
		{
			VisionProgram1 selectedProgram = communicator_.getSelectedVisionProgram();
			String progName = null != selectedProgram ? selectedProgram.getName() : null;
				
			for( int t = 0; t < allImageInTasks.size(); t++ )
			{
				if( null != progName && progName.equals(allImageInTasks.get(t).getVisionProgram().getName()))	
				{
					updatePassFailPortPath(allImageInTasks.get(t));
					break;
				}
			}
			
			int mode = communicator_.getMode();
			// Outside modes 10 and 3 the warning dialog is modal; checkPassFailPortPath passes
			// this value through as the modal flag.
			boolean promptInsteadOfCreating = mode != 10 && mode != 3;
			checkPassFailPortPath(promptInsteadOfCreating);

			boolean addToHistory = false;
			int historyType = vpm_.getUserPreferences().getImageHistoryType();
			
			int status = getPassFailStatusFromPort();
			
			showImageHistoryStatus_ = null != partFailStatusPortPath_;
			
			// Type 2 keeps every image, type 0 keeps status 2 and type 1 keeps status 1, and with
			// no port path every image is kept whatever the type. Example: type 0 with a known
			// port and status 1 adds nothing, though the buttons are still refreshed.
			if( historyType == 2 )
				addToHistory = true;
			else if( historyType == 0 && status == 2 )// add images with a status of 2 - pass
				addToHistory = true;
			else if( historyType == 1 && status == 1 )// add images with a status of 1 - fail
				addToHistory = true;
			else if( partFailStatusPortPath_ == null )// if you don't know whether you are dealing with failed or passed parts
				addToHistory = true;
			
			if( addToHistory )
				imageHistory_.addImage(image, status);
		}
		updateHistoryButtons();
	}

	boolean isPreviousImageHistoryAvailable()
	{
		return imageHistory_.isPreviousAvailable();
	}

	boolean isNextImageHistoryAvailable()
	{
		return imageHistory_.isNextAvailable();
	}
	
	void fetchImageHistory(boolean getNextImage)
	{
		// -1 tells the private overload to step through the history rather than jump to a list
		// index.
		fetchImageHistory(getNextImage, -1);
	}
	
	/*
	 * Retrieves an image from the image history and puts it into the image-in tool of the
	 * selected program, then advances the task without snapping a new image.
	 */
	private void fetchImageHistory(boolean getNextImage, int imageIndex)
	{

		WTImage fetchedImage;
		// A negative index steps with getNextImage or getPreviousImage; otherwise the list entry
		// at imageIndex is taken and made current, as a pick from the history list menu does.
		if( imageIndex < 0 )
		{
			if( getNextImage )
				fetchedImage = imageHistory_.getNextImage();
			else
				fetchedImage = imageHistory_.getPreviousImage();		
		}
		else
		{
			fetchedImage = imageHistory_.getImageList().get(imageIndex);
			imageHistory_.setCurrentImageIndex(imageIndex);
		}

		// The buttons are refreshed before the null check, so they show the history position even
		// when no image comes back.
		updateHistoryButtons();

		if( fetchedImage != null )
		{
			ArrayList<Task1> allImageInTasks = communicator_.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
			// you have to look through the array of captures and get the right one for the
			// program that is open.
			int imageStatusTaskIndex = 0;

			// find the program index that matches the vpl name.
			VisionProgram1 prog = communicator_.getSelectedVisionProgram();
			// With no selected program the image is not pushed and nothing reruns.
			if ( null != prog )
			{
				String name = prog.getName();
				
				for( int t = 0; t < allImageInTasks.size(); t++ )
				{
					if( name.equals(allImageInTasks.get(t).getVisionProgram().getName()))
					{
						imageStatusTaskIndex = t;
						break;
					}
				}
				
				Task1 task = allImageInTasks.get(imageStatusTaskIndex);
				Tool vdcommTool = task.getVdcommActualTool();
				// The fetched image replaces the tool's Image data; only when that succeeds does
				// the task run and the display refresh.
				ErrorType err = vdcommTool.setImageData("Image", fetchedImage);
				if( ErrorChecker.isOK(err) )
				{
					// No new snap is taken; the index and image are passed on so advanceTask
					// updates the status of the entry that is already in the history.
					advanceTask(false, imageIndex, fetchedImage);
					
					int tab = vpm_.getSelectedTab();
					// On the vpm's tab 0 without the summary tab on top, the detail view and
					// summary table refresh; on tab 1 or with the summary tab on top, the run
					// display refreshes synchronously without thumbnails.
					if (tab == 0 &&
							!vpm_.isSummaryTabOnTop())
					{
						vpm_.getDetailComponent().refreshToolSetupProps();
						updateSummaryTable();
						vpm_.getDetailComponent().checkForChangedImage();
					}
					else if (tab == 1 ||
							 vpm_.isSummaryTabOnTop())
					{
						vpm_.getDisplayPanel().getDataAndUpdateDisplaySync(false);
					}
					
					// The property table and task tree are refreshed whichever view was updated.
					communicator_.updatePropertyTableModel(false);
					repaintTaskTree();
				}			
			}
		}
	}
	
	void triggerCamera()
	{
		// Runs the advance action as if its button were pressed, so play stops and the summary
		// unpauses exactly as on a click; setSelected on a plain JButton has no lasting effect.
		taskAdvanceButton_.setSelected(true);
		taskAdvanceAction_.actionPerformed(null);
	}

	void runOnSameImage()
	{
		// Same as triggerCamera, but through the run-once action, which reruns the tasks without a
		// new snap.
		taskRunOnceButton_.setSelected(true);
		taskRunOnceAction_.actionPerformed(null);
	}
	
	/**
	 * Set whether or not to allow live images.
	 * @param live true if live images should be allowed.
	 */
	void setLiveImages(boolean live)
	{
		// The selection is set first because TaskLiveAction_ decides between starting and stopping
		// from the button's state, not from the event.
		taskLiveButton_.setSelected(live);
		taskLiveAction_.actionPerformed(null);
	}
	
	/**
	 * Synchronized because the continuous trigger thread reads the flag from its own thread.
	 */
	synchronized void pauseContinuousTriggers(boolean pause)
	{
		pauseContTriggersMode_ = pause;
	}

	synchronized boolean isContinuousTriggersPaused()
	{
		return pauseContTriggersMode_;
	}
	
	boolean isAutoTriggerEnabled()
	{
		// Reports whether the button is enabled, not whether the camera is triggering.
		return autoTriggerButton_.isEnabled();
	}

	boolean isAutoTriggerSelected()
	{
		// True only when the camera can be fetched, auto trigger when online is off, and the
		// camera reports that it is auto triggering; an error at any step yields false.
		boolean triggering = false;
		ErrorTypeHolder eth = new ErrorTypeHolder();
		Camera camera = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
		if( ErrorChecker.notError(eth) && camera != null )
		{
			boolean onlineTriggering = camera.getAutoTriggerWhenOnline(eth);
			if( ErrorChecker.notError(eth) && !onlineTriggering)
			{
    			// if we are able to fetch the value successfully
    			triggering = camera.isAutoTriggering(eth);
    			if( ErrorChecker.isError(eth) )
    				triggering = false;
			}
		}
		return triggering;
	}

	/**
	 * Synchronized because the continuous trigger thread and the event thread both read and write
	 * the flag.
	 */
	synchronized void setDisplayingTriggerData(boolean value)
	{
		displayingTriggerData_ = value;
	}

	synchronized boolean isDisplayingTriggerData()
	{
		return displayingTriggerData_;
	}

	public JButton getToolBarDropMenuButton() {
		return toolBarDropMenuButton_;
	}

	public JScrollPane getToolScrollPane()
	{
		return toolListScrollPane_;
	}
	
	/**
	 * Stops the continuous trigger thread and returns the communicator to a non-play mode; returns
	 * at once when play is not running. Afterwards pause is cleared, polling is resumed unpaused
	 * and not summarising, and the mode becomes 2 when the vpm's tab is 1 and 0 otherwise.
	 */
	void endPlayMode()
	{
		if (null == continuousTriggerThread_)
			return;
		
		// The changing-play-mode flag set here is cleared by the trigger thread itself when its
		// loop ends.
		communicator_.setChangingPlayMode(true);
		
		try
		{
			vpm_.showWaitDisplay(true);
			// stopRunning only sets the stop flag; the thread finishes its current pass on its
			// own, and this method does not wait for it.
			continuousTriggerThread_.stopRunning();
		}
		catch (Exception ex)
		{
			System.out.println(ex.toString());
		}
		finally
		{
			// The field is cleared and the wait display removed in finally, so a failing stop
			// still leaves play mode.
			continuousTriggerThread_ = null;
			vpm_.showWaitDisplay(false);
		}

		pauseSummaryButton_.setSelected(false);

		communicator_.setPollingPaused(false);
		communicator_.setPollingSummaryState(false);
		if (vpm_.getSelectedTab() == 1)
			communicator_.setMode(2);
		else
			communicator_.setMode(0);
	}

    /**
     * Central handler for notifier events. Numbered event types are handled by the enable,
     * disable, polling and repaint calls in their cases. The named VPM and assistant events cover
     * device connection, mode and tab changes, patching and promoting, tree selection, the
     * palette, passwords, live images and exit.
     */
    @Override
	public void notification(NotificationEvent event) {
        // Events that vpm_ does not accept for this instance are dropped before anything runs.
        if (!vpm_.qualifyNotification(event))
            return;

        ErrorTypeHolder eth = new ErrorTypeHolder();
        int id = event.getType();

        switch (id) {
        case 1:
            disableAll();
            break;
        case 2:
            enablePerMode(communicator_.getMode());
            break;
        case 3:
        case 5:
            disableAll();
            break;
        case 10:
            enablePerMode(communicator_.getMode());
            // The summary table is redrawn only when tabOnTop_ is 0.
            if (tabOnTop_ == 0)
                updateSummaryTable();
            break;
        case 101:
        case 104:
            repaintTaskTree();
            break;        
        case 107:
        case VPMNotificationEvent.TASK_TREE_HEIGHT_CHANGED:
            updateTaskScrollPaneSize();
            break;            
        case 115:
            // Polling starts unless the program is protected, and tabOnTop_ 1 overrides the
            // protection; the frame is told the camera is online either way.
            if (!passwordProtected_ || (tabOnTop_ == 1))
                startupSummaryTablePolling();
            VpmFrame.getVpmFrame().setCameraOnlineState(vpm_, true);
            break;
        case 116:
            // Stops polling, marks the camera offline in the frame, then refreshes once through
            // updateAsync.
            pollSummaryTimer_.stop();
            communicator_.setPollingSummaryState(false);
            VpmFrame.getVpmFrame().setCameraOnlineState(vpm_, false);
            updateAsync();
            break;
        case 117:
            enablePerMode(communicator_.getMode());
            break;     
        case VPMNotificationEvent.ELEMENTS_DELETED:
            // After a deletion the tree area is resized, then the program-change case below
            // recomputes the tool weight.
            updateTaskScrollPaneSize();
            // Fall through
        case 118: case VPMNotificationEvent.PROGRAM_SELECTION_CHANGE: {
            Communicator communicator = vpm_.getCommunicator();
            VisionDevice1 visionDevice = communicator.getVisionDevice();            
            if (visionDevice != null) {
                // The task manager's total tool weight drives the progress bar; a read error shows
                // 0.
                int totalToolWeight = (int) visionDevice.getTaskManager().getTotalToolWeight(eth);
                if (ErrorChecker.isError(eth))
                    totalToolWeight = 0;
                updateProgressBar(totalToolWeight);
                if (event.getData() instanceof VisionProgram1) {
                    VisionProgram1 program = (VisionProgram1)event.getData();
                    if (program != null) {
                        passwordProtected_ = program.isPasswordProtected();
                        // A protected program on an online device still polls while tabOnTop_ is
                        // 1.
                        if (visionDevice.isOnline() && passwordProtected_ && (tabOnTop_ == 1)) {
                            startupSummaryTablePolling();
                            VpmFrame.getVpmFrame().setCameraOnlineState(vpm_, true);
                        }
                    }
                }
            }
            break;
        }
        case 119:
            endPlayMode();
            break;          
        case 122: {
            boolean myCamera = false;
            // The event's data is an IP address string, and only the device with that address
            // reacts.
            if (event.getData() != null && (event.getData() instanceof String)) {
                if (((String)event.getData()).equals(communicator_.getVisionDevice().getIPAddress()))
                    myCamera = true;
            }
            if (myCamera) {    
                // The connection counts as valid unless camera link use is allowed and the
                // connected model name fails to read or starts with one of the 'No DSL', 'No
                // CameraLink', 'Unknown CameraLink' or 'No camera' prefixes.
                boolean validConnection = true;
                ErrorTypeHolder eh = new ErrorTypeHolder();
                VisionDevice1 visionDevice = (VisionDevice1)event.getSource();
                VisionDeviceManager vdMgr = visionDevice.getVisionDeviceManager();
                boolean canUseCL = vdMgr.canUseCameraLink(eh);
                if (ErrorChecker.isOK(eh) && canUseCL) {
                    Camera camera = vdMgr.getCamera(eh);
                    if (ErrorChecker.isOK(eh)) {
                        String name = camera.getConnectedCameraModel(eh);
                        if (ErrorChecker.isError(eh) || name.startsWith("No DSL") || name.startsWith("No CameraLink") || 
                                name.startsWith("Unknown CameraLink") || name.startsWith("No camera"))    
                            validConnection = false;
                    }
                }
                if (validConnection) {
                    ModelessMessageDisplay.displayMessage(VpmFrame.getVpmFrame(),
                        Localizer.getString("Hardware_Changed"),
                        communicator_.getVisionDevice().getIPAddress(),
                        Localizer.getString("Camera_Connected_Message"),
                        Localizer.getString("OK"));
                    cameraModeButton_.setEnabled(true);
                    isCameraConnected_ = true;
                    cameraModeButton_.setSelected(false);
                    // The toggle button is the event source, so CameraModeAction_ also switches
                    // the camera's virtual mode, here back to the real camera.
                    cameraModeAction_.actionPerformed(new ActionEvent(cameraModeButton_, 0, null));
                } else {
                    cameraModeButton_.setEnabled(false);
                    isCameraConnected_ = false;
                    cameraModeButton_.setSelected(true);
                    // Selecting the toggle and firing with the button as source moves the camera
                    // to file mode before the error message is shown.
                    cameraModeAction_.actionPerformed(new ActionEvent(cameraModeButton_, 0, null));
                    ModelessMessageDisplay.displayMessage(VpmFrame.getVpmFrame(),
                            Localizer.getString("Hardware_Changed"),
                            communicator_.getVisionDevice().getIPAddress(),
                            Localizer.getString("Camera_Connected_Error_Message"),
                            Localizer.getString("OK"));
                }
            }
            break;
        }
        case 123:
            if (event.getData() != null) {
                String ipAddress = communicator_.getVisionDevice().getIPAddress();
                // Only a disconnect for this device's address acts: it switches to the file camera
                // if not already, disables the toggle and reports the change.
                if (event.getData().equals(ipAddress)) {
                    if (!cameraModeButton_.isSelected()) {
                        cameraModeButton_.setSelected(true);
                        cameraModeAction_.actionPerformed(new ActionEvent(cameraModeButton_, 0, null));
                    }
                    cameraModeButton_.setEnabled(false);
                    isCameraConnected_ = false;
                    ModelessMessageDisplay.displayMessage(VpmFrame.getVpmFrame(),
                        Localizer.getString("Hardware_Changed"),
                        ipAddress,
                        Localizer.getString("Camera_Disconnected_Message"),
                        Localizer.getString("OK"));                    
                }
            }
            break;
        case 136:
            if (event.getData() instanceof Boolean) {
                // A true payload turns the history off, false turns it on.
                imageHistory_.setHistoryEnabled(!((Boolean)event.getData()).booleanValue());
                updateHistoryButtons();
            }
            break;
        case AssistantNotificationEvent.SELECT_CAMERA_PROMPT:
            // If the file camera is showing and a real camera is connected, switches back to the
            // real camera under a wait cursor. The action gets this pane as source, so it only
            // changes icon and tooltip, and virtual mode is set here directly.
            if (cameraModeButton_.isSelected() && isCameraConnected_) {
                Cursor noWaitCursor = getCursor();
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                    cameraModeButton_.setSelected(false);
                    cameraModeAction_.actionPerformed(new ActionEvent(this,0,null));
                    eth = new ErrorTypeHolder();
                    Camera camera = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
                    if (ErrorChecker.notError(eth))
                        camera.setVirtualMode(false);
                } finally {
                    setCursor(noWaitCursor);
                }
            }              
            selectCameraNode();
            break;
        case AssistantNotificationEvent.SELECT_FILE_CAMERA_PROMPT:
            // The reverse of the case above: switches to the file camera if needed, then selects
            // the file camera node.
            if (!cameraModeButton_.isSelected()) {
                Cursor noWaitCursor = getCursor();
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                    cameraModeButton_.setSelected(true);
                    cameraModeAction_.actionPerformed(new ActionEvent(this,0,null));
                    eth = new ErrorTypeHolder();
                    Camera camera = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
                    if (ErrorChecker.notError(eth))
                        camera.setVirtualMode(true);
                } finally {
                    setCursor(noWaitCursor);
                }
            }
            selectFileCameraNode();
            break;
        case AssistantNotificationEvent.SELECT_FILE_CAMERA: {
            if (!cameraModeButton_.isSelected()) {
                cameraModeButton_.setSelected(true);
            }
            // The Boolean payload picks the event source: true sends the toggle button so the
            // action switches the camera itself, false sends this pane so only the icon changes.
            // Virtual mode is set on in either case.
            if (((Boolean)event.getData()).booleanValue())
                cameraModeAction_.actionPerformed(new ActionEvent(cameraModeButton_,0,null));
            else
                cameraModeAction_.actionPerformed(new ActionEvent(this,0,null));
            eth = new ErrorTypeHolder();
            Camera camera = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
            if (ErrorChecker.notError(eth))
                camera.setVirtualMode(true);
            updateCameraMode();
            repaintSystemTree();
            break;
        }
        case AssistantNotificationEvent.SELECT_REAL_CAMERA:
            // The Boolean payload picks the source as in the file camera case; when the toggle is
            // already off, a true payload still runs the action with the button as source.
            if (cameraModeButton_.isSelected()) {
                cameraModeButton_.setSelected(false);
                if (((Boolean)event.getData()).booleanValue())
                    cameraModeAction_.actionPerformed(new ActionEvent(cameraModeButton_,0,null));
                else
                    cameraModeAction_.actionPerformed(new ActionEvent(this,0,null));
                eth = new ErrorTypeHolder();
                Camera camera = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
                if (ErrorChecker.notError(eth))
                    camera.setVirtualMode(false);
            } else if (((Boolean)event.getData()).booleanValue()) {
                cameraModeAction_.actionPerformed(new ActionEvent(cameraModeButton_,0,null));
            }
            repaintSystemTree();
            break;
        case AssistantNotificationEvent.SELECT_FILE_MANAGER_PROMPT:
            selectFileManagerNode();
            break;
        case AssistantNotificationEvent.SELECT_GENERAL_SETTINGS_PROMPT:
            selectGeneralNode();
            break;
        case AssistantNotificationEvent.SELECT_DISPLAY_MODE_PROMPT:
            // Clicks the main toolbar's run button as if the user had.
            vpm_.toolBar_.runButton_.doClick();
            break;
        case AssistantNotificationEvent.SELECT_CONNECT_PROMPT:
            // The connect click is queued for later, so it runs after this notification has
            // finished dispatching.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
				public void run() {
                    vpm_.toolBar_.connectButton_.doClick();                
                }
            });
            break;
        case VPMNotificationEvent.DISCONNECTED_FROM_DEVICE:
            enablePerMode(communicator_.getMode());            
            // A disconnect also drops every image in the history.
            imageHistory_.clearHistory();
            break;            
        case VPMNotificationEvent.CONNECTED_TO_DEVICE: {
            // On connect: sync the camera toggle, poll rate, palette and tool tree; close an open
            // palette without face-lift; size and enable the history unless a 3D camera's output
            // setting reads 2 or 0; reattach the table header; and size the progress bar from the
            // device's allowed tool weight.
            VisionDevice1 device = (VisionDevice1)event.getData();
            updateCameraMode();
            updatePollRate();
            toolPalette_.update(device);
            populateToolTree(device);
            if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
                if (vpm_.getUserPreferences().getToolPaletteOpen()) {
                    // Closing through updateToolPaletteState also stores ToolPaletteOpen as false,
                    // through the palette action.
                    updateToolPaletteState(false);
                }
            }
            int imageMax = vpm_.getUserPreferences().getImageHistoryMaximum();
            imageHistory_.setImageMax(imageMax);
            imageHistory_.setHistoryEnabled(true);
            Camera connectedCamera = 
                vpm_.getCommunicator().getVisionDevice().getVisionDeviceManager().getCamera(eth);
            if ((ErrorChecker.isOK(eth)) && ConsoleUtils.getInstance().is3DDevice(connectedCamera)) {
                WTInteger pointCloudOn = connectedCamera.getOutput3D(eth);
                if ((ErrorChecker.isOK(eth)) && ((pointCloudOn.getVal() == 2) ||
                    (pointCloudOn.getVal() == 0)))
                    imageHistory_.setHistoryEnabled(false);
            }
            JTableHeader tableHeader = communicator_.getSummaryPanel().getTableHeader();
            // The table header is put back as the header split pane's bottom component, which
            // showSummaryTable may have cleared.
            headerSplitPane_.setBottomComponent(tableHeader);
            VisionDeviceInfo info = null;
            info = device.getVisionDeviceManager().getVisionDeviceInfo(eth);
            if (!ErrorChecker.isCommError(eth) && (null != info)) {
                maxToolCapacity_ = info.getAllowedTotalToolWeight();
                // Zero capacity removes the progress panel; a nonzero one adds it at the bottom of
                // the shared component.
                if (maxToolCapacity_ == 0) 
                    sharedComponent_.remove(taskProgressPanel_);
                else
                    sharedComponent_.add(taskProgressPanel_,BorderLayout.SOUTH);
            } else {
                // On a communication error the capacity becomes 0 but the panel is left where it
                // was.
                maxToolCapacity_ = 0;
            }
            taskProgressBar_.setMaximum(maxToolCapacity_);
            break;
        } 
        case VPMNotificationEvent.MODE_CHANGED: {
            // Caches the new mode and closes the palette in mode 3. Modes 3 and 10 also look up
            // the selected program's pass/fail port and rearm the one-shot warning, checking it
            // non-modally.
            mode_ = ((Integer)event.getData()).intValue();
            if (!ConsoleUtils.getInstance().isFaceLiftOn())
                if ((mode_ == 3) && toolPaletteButton_.isSelected())
                    updateToolPaletteState(false);
            enablePerMode(mode_);
            if ((mode_ == 3) || (mode_ == 10)) {
                partFailStatusPortPath_ = null;
                oneshotOnlineErrorMessage_ = false;
                ArrayList<Task1> allImageInTasks = communicator_.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
                VisionProgram1 prog = communicator_.getSelectedVisionProgram();
                if (null != prog) {
                    String progName = prog.getName();
                    for (int t = 0; t < allImageInTasks.size(); t++) {
                        if (progName.equals(allImageInTasks.get(t).getVisionProgram().getName())) {
                            updatePassFailPortPath(allImageInTasks.get(t));
                            break;
                        }
                    }
                    checkPassFailPortPath(false);
                }
                showImageHistoryStatus_ = null != partFailStatusPortPath_;
            }
            break;
        }
        case VPMNotificationEvent.BEGIN_PATCHING_MODE:
            beginPatching();
            break;
        // Every end-of-patching event, and the two promoting end events below, restore normal
        // colors and selection models through commonEndPatching.
        case VPMNotificationEvent.END_PATCHING_MODE:
        case VPMNotificationEvent.END_PATCHING_DESTINATION_MODE:
        case VPMNotificationEvent.END_TRAINABLE_TOOL_PATCHING_MODE:
        case VPMNotificationEvent.END_RESETABLE_TOOL_PATCHING_MODE:
        case VPMNotificationEvent.END_LOADABLE_DATA_TOOL_PATCHING_MODE:
        case VPMNotificationEvent.END_EXECUTE_METHOD_PATCHING_MODE:
            commonEndPatching();
            break;
        case VPMNotificationEvent.BEGIN_PATCHING_DESTINATION_MODE:
            beginPatchingDest();
            break;   
        case VPMNotificationEvent.BEGIN_PROMOTING_INPUT_MODE:
            beginPromotingInput();
            break;   
        case VPMNotificationEvent.END_PROMOTING_INPUT_MODE:
            endPromotingInput();
            break;   
        case VPMNotificationEvent.BEGIN_PROMOTING_OUTPUT_MODE:
            beginPromotingOutput();
            break;   
        case VPMNotificationEvent.END_PROMOTING_OUTPUT_MODE:
            endPromotingOutput();
            break;             
        case VPMNotificationEvent.BEGIN_TRAINABLE_TOOL_PATCHING_MODE:
            beginTrainableToolPatching();
            break;
        case VPMNotificationEvent.BEGIN_RESETABLE_TOOL_PATCHING_MODE:
            beginResetableToolPatching();
            break;
        case VPMNotificationEvent.TASK_TREE_SELECTION_CHANGED:
            // Remembered so advanceTask can refresh the selected runnable after a run.
            selectedElement_ = (Element)event.getData();
            break;
        case VPMNotificationEvent.TASK_TREE_PROGRAM_SELECTED: {
            VisionProgram1 program = (VisionProgram1)event.getData();
            // A protected program hides the empty-task prompt.
            passwordProtected_ = program.isPasswordProtected();
            if (passwordProtected_)
                taskTreePrompt_.setVisible(false);
            enablePerMode(communicator_.getMode());
            break;
        }     
        case VPMNotificationEvent.TASK_TREE_TASK_SELECTED: {
            Task1 task = (Task1)event.getData();
            VisionProgram1 program = task.getVisionProgram();
            passwordProtected_ = program.isPasswordProtected();
            if (!passwordProtected_) 
                taskTreePrompt_.setVisible(task.getToolList().length < 1);
            enablePerMode(communicator_.getMode());
            break;
        }           
        case VPMNotificationEvent.TASK_TREE_TOOL_SELECTED: {
            Tool1 tool = (Tool1)event.getData();
            taskTreePrompt_.setVisible(false);
            break;
        }   
        case VPMNotificationEvent.TAB_CHANGED: 
            // Every tab change reapplies enablement, since many rules depend on tabOnTop_.
            tabOnTop_ = ((Integer)event.getData()).intValue();
            enablePerMode(communicator_.getMode());
            break;
        case VPMNotificationEvent.SUMMARY_COLUMNS_RESIZED:
            repaint();
            break;                   
        case VPMNotificationEvent.TOOL_PALETTE_CHANGED: {
            VisionDevice1 device = (VisionDevice1)event.getData();
            toolPalette_.update(device);
            populateToolTree(device);
            break;
        }  
        case VPMNotificationEvent.PASSWORD_ENTERED: {
            passwordProtected_ = false;
            // The mode to apply comes in the extra data; the task tree is then reselected at row
            // 1.
            int mode = ((Integer)event.getExtraData()).intValue();
            enablePerMode(mode);
            clearAndSelectTaskNode();
            break;
        } 
        case VPMNotificationEvent.POLLING_PAUSED_CHANGE: {
            Boolean paused = (Boolean)event.getData();
            // Keeps the pause button in step with pauses started elsewhere.
            pauseSummaryButton_.setSelected(paused.booleanValue());
            repaintTaskTree();
            break;
        }   
        case VPMNotificationEvent.NEW_PROGRAM_CREATED: 
            // Open the tool palette if it is closed
            if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
                if (!toolPaletteButton_.isSelected()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int dividerLocation = vpm_.splitPane_.getDividerLocation();
                                if (dividerLocation <= 400)
                                    vpm_.splitPane_.setDividerLocation(400);
                                updateToolPaletteState(true);
                            } catch (Exception e) {
                                // Ignored
                            }
                        }
                    });     
                }
            }
            // A new program starts with no tools, so the prompt shows and the progress bar resets
            // to 0.
            taskTreePrompt_.setVisible(true);
            updateProgressBar(0);
            break;
        case VPMNotificationEvent.TOOL_ADDED_TO_TASK: 
        case VPMNotificationEvent.TOOLS_ADDED_TO_TASK: 
            // New tools refresh the weight bar, hide the prompt and resize the tree area.
            postProcessNewTool();
            taskTreePrompt_.setVisible(false);
            updateTaskScrollPaneSize();
            break;
        case VPMNotificationEvent.TOOL_PROPERTY_EDITED:
        case VPMNotificationEvent.SETUP_EDITING_OCCURED:
            repaintTaskTree();
            break;
        case VPMNotificationEvent.STARTING_LIVE_IMAGES:
            // Events fired by this pane's own live action are skipped, since that action already
            // did the work. Others mirror a start: mode 11, button selected, system tree off, and
            // the action's saved selection cleared.
            if (!(event.getSource() instanceof TaskLiveAction_)) {
                communicator_.setMode(11);
                enablePerMode(communicator_.getMode());
                taskLiveButton_.setSelected(true);
                systemTree_.setEnabled(false);
                taskLiveAction_.reset();
            }
            break;
        case VPMNotificationEvent.ENDING_LIVE_IMAGES:
            // Mirrors a stop fired elsewhere: system tree on, button off, mode 0, summary redrawn
            // and enablement reapplied.
            if (!(event.getSource() instanceof TaskLiveAction_)) {
                systemTree_.setEnabled(true);
                taskLiveButton_.setSelected(false);
                communicator_.setMode(0);
                updateSummaryTable();
                enablePerMode(communicator_.getMode());
                taskLiveAction_.reset();
            }
            break;            
        case VPMNotificationEvent.TASK_TREE_MODEL_SELECTED: {
            // Swaps in the task tree model carried in the extra data and forces the tree to lay
            // out again.
            TaskTreeModel treemodel = (TaskTreeModel)event.getExtraData();
            taskTree_.setModel(treemodel);
            repaintTaskTree();
            break;
        }     
        case VPMNotificationEvent.BEGIN_LOADABLE_DATA_TOOL_PATCHING_MODE:
            beginLoadableDataToolPatching();
            break;
        case VPMNotificationEvent.BEGIN_EXECUTE_METHOD_PATCHING_MODE:
            beginExecuteMethodPatching();
            break;
        case VPMNotificationEvent.VPM_INSTANCE_EXITING: {
            // Tears the pane down; destruct removes this listener, so no further events arrive.
            destruct();
            break;
        }
        default:
            break;
        }
    } 

    private void resizeButtons(boolean small) {
        // Every toolbar button becomes 37 by 35 pixels, or 29 by 27 with small icons; the history
        // arrows and the drop menu button get half the width (18 or 14). Separators get 6 pixels
        // of width at the button height.
        int width = 37;
        int height = 35;
        if (small) {
            width = 29;
            height = 27;
        }
        
        Component[] allComps = null;
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            allComps = toolBarButtonPanel_.getComponents();
        } else {
            allComps = toolBar_.getComponents();
        }
        for (int i=0; i<allComps.length; i++) {
            if (allComps[i] instanceof JToolBar.Separator) {
                ((JToolBar.Separator)allComps[i]).setSeparatorSize(new Dimension(6,height));
            }
        }        
        
        pauseSummaryButton_.setPreferredSize(new Dimension(width,height));
        resetSummaryButton_.setPreferredSize(new Dimension(width,height));
        taskPlayButton_.setPreferredSize(new Dimension(width,height));
        autoTriggerButton_.setPreferredSize(new Dimension(width,height));
        taskAdvanceButton_.setPreferredSize(new Dimension(width,height));
        taskRunOnceButton_.setPreferredSize(new Dimension(width,height));
        taskLiveButton_.setPreferredSize(new Dimension(width,height));
        imageHistoryBackButton_.setPreferredSize(new Dimension(width/2,height));
        imageHistoryForwardButton_.setPreferredSize(new Dimension(width/2,height));
        imageHistoryListButton_.setPreferredSize(new Dimension(width,height));   
        cameraModeButton_.setPreferredSize(new Dimension(width,height));
        if (!ConsoleUtils.getInstance().isFaceLiftOn())      
            toolPaletteButton_.setPreferredSize(new Dimension(width,height));
        else
            onlineButton_.setPreferredSize(new Dimension(width,height));
        toolBarDropMenuButton_.setPreferredSize(new Dimension(width/2,height));    
    }
    
    private void updateHistoryButtons() {
        // In mode 10 all three history buttons are off. Otherwise back needs a previous image,
        // forward a next one, and the list button either.
        if (communicator_.getMode() == 10) {
            imageHistoryBackButton_.setEnabled(false);
            imageHistoryForwardButton_.setEnabled(false);    
            imageHistoryListButton_.setEnabled(false); 
        } else {
            imageHistoryBackButton_.setEnabled(imageHistory_.isPreviousAvailable());
            imageHistoryForwardButton_.setEnabled(imageHistory_.isNextAvailable());
            imageHistoryListButton_.setEnabled(
                imageHistory_.isNextAvailable() || imageHistory_.isPreviousAvailable());
        }    
    }
    
    private void enablePerMode(int mode) {
        // Maps a mode number to its enablement routine; any other mode leaves everything as it is.
        switch (mode) {
        case 0:
            setToNormalMode();
            break;
        case 2:
            setToViewMode(false);
            break;
        case 3:
            setToViewMode(true);
            break;
        case 10:
            setToPlayMode();
            break;
        case 11:
            setToLiveMode();
            break;
        case 13:
            setToDisconnected();        
            break;
        default:
            break;
        }
    }

    /**
     * Marker component for the '+' tab. Selecting a tab holding it asks the communicator for a new
     * task instead of showing the tab.
     */
    public class AddTaskComponent_ extends JComponent
    {
    }

    private void updateCameraMode()
    {
        // Sets the camera toggle from the camera: selected when the camera is virtual, with the
        // action run with this pane as source so only icon and tooltip change. If the camera
        // cannot be fetched nothing changes.
        boolean virtualEnabled = false;
        ErrorTypeHolder eth = new ErrorTypeHolder();
        Camera camera=communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
        if (ErrorChecker.notError(eth))
        {
            virtualEnabled=ConsoleUtils.getInstance().isVirtualCamera(camera);
            cameraModeButton_.setSelected(virtualEnabled);
            cameraModeAction_.actionPerformed(new ActionEvent(this, 0, null));
            isCameraConnected_ = true;
            String name = camera.getConnectedCameraModel(eth);

            // The camera counts as connected unless its model name fails to read or starts with
            // 'No DSL', 'No CameraLink' or 'No camera'.
            if (ErrorChecker.isError(eth) || name.startsWith( "No DSL") || name.startsWith("No CameraLink") || name.startsWith("No camera"))
			{
				isCameraConnected_ = false;
			}
            boolean secureAuthorized = true;
            int securityLevel = vpm_.getConnectedSecurityLevel();
            if ((securityLevel == 2) || (securityLevel == 1) || (securityLevel == 0))//if not authorized
                secureAuthorized = false;

            // The toggle is disabled for a virtual camera on an emulator, with no connected
            // camera, or at security levels 0 to 2.
            if ((virtualEnabled && communicator_.getVisionDevice().isEmulator()) || !isCameraConnected_ || secureAuthorized == false)
            {
                cameraModeButton_.setEnabled(false);
            }
            else if (isCameraConnected_)
            {
                cameraModeButton_.setEnabled(true);
            }
        }
    }

    private void setToDisconnected()
    {
        // Removes every tab, then disables every button and tree. Play is stopped through its
        // action first so the trigger thread ends.
        removeAll();
        showSummaryTable(false);
		
        if(taskPlayButton_.isSelected()){
            taskPlayButton_.setSelected(false);
            taskPlayAction_.actionPerformed(null);
        }
        taskPlayButton_.setEnabled(false);
        autoTriggerButton_.setEnabled(false);
        taskAdvanceButton_.setEnabled(false);
        taskRunOnceButton_.setEnabled(false);
        taskLiveButton_.setEnabled(false);
        imageHistoryBackButton_.setEnabled(false);
        imageHistoryForwardButton_.setEnabled(false);
        imageHistoryListButton_.setEnabled(false);
        toolTree_.setEnabled(false);
        taskTree_.setEnabled(false);
        systemTree_.setEnabled(false);
        // Without face-lift the palette is also closed, and its ToolPaletteOpen preference set to
        // false.
        if(!ConsoleUtils.getInstance().isFaceLiftOn()){
            toolPaletteButton_.setEnabled(false);
			
            if ( toolPaletteButton_.isSelected() )
            {
                toolPaletteButton_.setSelected(false);
                vpm_.getUserPreferences().setToolPaletteOpen(false);
            }
        }
        pauseSummaryButton_.setEnabled(false);
        resetSummaryButton_.setEnabled(false);
        cameraModeButton_.setEnabled(false);
    }
	private void checkAutoTriggerState()
    {
        // Only mode 3 can enable auto trigger. It needs at least one program, a reachable camera
        // with auto trigger when online off, a trigger edge type of 3 or 4, and a security level
        // other than 0 or 1. In every other mode the button is disabled and unselected.
        int mode = vpm_.getCommunicator().getMode();

        if (mode == 3)
        {
            boolean triggering = false;
            boolean enableAuto = false;
            boolean successful = true;

            if (communicator_.getVisionPrograms().length>0)//determine whether to enable button
            {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                Camera camera=communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);
                if (ErrorChecker.notError(eth) && (camera != null))
                {
                    boolean onlineTriggering = camera.getAutoTriggerWhenOnline(eth);
                    if (ErrorChecker.notError(eth))
                    {
                        triggering = camera.isAutoTriggering(eth);
                        if (ErrorChecker.isError(eth))
                            triggering = false;

                        if (!onlineTriggering)
                        {
                            CameraTriggerEdgeType type = camera.getCameraTriggerEdgeType(eth);
                            if (ErrorChecker.notError(eth) && (type.value()== 3 || type.value()== 4))
                            {
                                enableAuto = true;
                            }
                        }

                    }
                    else
                        successful = false;
                }
                else
                    successful = false;
            }

            boolean secureAuthorized = true;
            int securityLevel = vpm_.getConnectedSecurityLevel();
            if ((securityLevel == 1) || (securityLevel == 0))//if not authorized
                secureAuthorized = false;

            autoTriggerButton_.setEnabled(enableAuto && secureAuthorized);
            // The selected state mirrors whether the camera is auto triggering, even when the
            // button is disabled.
            autoTriggerButton_.setSelected(triggering);
        }
        else
        {
            autoTriggerButton_.setEnabled(false);
            autoTriggerButton_.setSelected(false);
        }
    }
    private void disableForSystemTab()
    {
        // Restricts the controls when the settings tab is all there is: trigger, history and
        // summary buttons off, and the palette closed and disabled without face-lift. Live and
        // camera buttons keep their state.
        autoTriggerButton_.setEnabled(false);
        taskPlayButton_.setEnabled(false);
        taskAdvanceButton_.setEnabled(false);
        taskRunOnceButton_.setEnabled(false);
        imageHistoryBackButton_.setEnabled(false);
        imageHistoryForwardButton_.setEnabled(false);
        imageHistoryListButton_.setEnabled(false);
        pauseSummaryButton_.setEnabled(false);
        resetSummaryButton_.setEnabled(false);
        if(!ConsoleUtils.getInstance().isFaceLiftOn()){
            if(toolPaletteButton_.isSelected()){
                toolPaletteButton_.setSelected(false);
                vpm_.getUserPreferences().setToolPaletteOpen(false);
            }
            toolPaletteButton_.setEnabled(false);
        }
    }

	private void commonBegin(){
		// Shared start of patching and promoting: remembers and hides the summary, disables every
		// button and the tool tree, keeps the task tree enabled and disables the '+' tab.
		summaryWasShowing_ = showSummaryTable(false);
        autoTriggerButton_.setEnabled(false);
        taskPlayButton_.setEnabled(false);
        taskAdvanceButton_.setEnabled(false);
        taskRunOnceButton_.setEnabled(false);
        taskLiveButton_.setEnabled(false);
        imageHistoryBackButton_.setEnabled(false);
        imageHistoryForwardButton_.setEnabled(false);
        imageHistoryListButton_.setEnabled(false);
        cameraModeButton_.setEnabled(false);
        pauseSummaryButton_.setEnabled(false);
        resetSummaryButton_.setEnabled(false);
        if(!ConsoleUtils.getInstance().isFaceLiftOn()){
            toolPaletteButton_.setEnabled(false);
        }
        toolTree_.setEnabled(false);
		taskTree_.setEnabled(true);
				
		//disable + tab
		int count = getTabCount();
		for (int i = 0; i < count; i++)
		{
			Component comp = getComponentAt(i);
			if (comp instanceof AddTaskComponent_)
			{
				setEnabledAt(i,false);
				break;
			}
		}
		// The tree area is resized because hiding the summary changes the sizing rules.
		updateTaskScrollPaneSize();
	}

    //this method disables everything in the tabbedPane except the taskTree
	private void commonBeginPatching()
	{
		commonBegin();
		// The tabbed pane itself stays enabled for patching, unlike promoting, which disables it.
		setEnabled(true);
	}

    //this method disables everything in the tabbedPane including the
    //the taskTree
    private void commonBeginPromoting()
    {
        commonBegin();
        // Promoting recolors the task tree and its renderers; the system tree keeps its own
        // background.
        currentNonSelectionBackColor_ = PROMOTING_COLOR;

        treeCellRenderer_.setBackgroundNonSelectionColor(PROMOTING_COLOR);
        systemTreeCellRenderer_.setBackgroundNonSelectionColor(PROMOTING_COLOR);
        taskTree_.setBackground(PROMOTING_COLOR);
        taskTreePanel_.setBackground(PROMOTING_COLOR);
        setEnabled(false);
    }

    private void beginPromotingInput()
    {
        // Both promoting modes swap the task tree onto the communicator's promoting selection
        // model for that direction.
        commonBeginPromoting();
        TreeSelectionModel promotingInputTreeSelectionModel
                = communicator_.getPromotingInputTaskTreeSelectionModel();
        taskTree_.setSelectionModel(promotingInputTreeSelectionModel);
    }
    private void endPromotingInput()
    {
        commonEndPatching();
    }
    private void beginPromotingOutput()
    {
        commonBeginPromoting();
        TreeSelectionModel promotingOutputTreeSelectionModel
                = communicator_.getPromotingOutputTaskTreeSelectionModel();
        taskTree_.setSelectionModel(promotingOutputTreeSelectionModel);
    }
    private void endPromotingOutput()
    {
        commonEndPatching();
    }
    private void commonEndPatching()
	{
		// enable everything.
		showSummaryTable(summaryWasShowing_);

        // Reverses commonBegin and the color changes: restores the summary, re-enables the buttons
        // (pause stays off), enables the camera toggle only off an emulator with a connected
        // camera above security level 2, resets every background and renderer to white, and gives
        // both trees their normal selection models back.
        checkAutoTriggerState();//set autotrigger button to correct state

		taskPlayButton_.setEnabled(true);
		taskAdvanceButton_.setEnabled(true);
		taskRunOnceButton_.setEnabled(true);
		taskLiveButton_.setEnabled(true);
                imageHistoryBackButton_.setEnabled(imageHistory_.isPreviousAvailable());
                imageHistoryForwardButton_.setEnabled(imageHistory_.isNextAvailable());
                imageHistoryListButton_.setEnabled(imageHistory_.isNextAvailable() || imageHistory_.isPreviousAvailable());
        int securityLevel = vpm_.getConnectedSecurityLevel();
        boolean secureAuthorized = !((securityLevel == 2) || (securityLevel == 1) || (securityLevel == 0));
        cameraModeButton_.setEnabled(!communicator_.getVisionDevice().isEmulator() && isCameraConnected_ && secureAuthorized);
		pauseSummaryButton_.setEnabled(false);
		resetSummaryButton_.setEnabled(true);
                if(!ConsoleUtils.getInstance().isFaceLiftOn()){
                    toolPaletteButton_.setEnabled(true);
                }
		toolTree_.setEnabled(true);
		
		currentNonSelectionBackColor_ = Color.WHITE;

		treeCellRenderer_.setBackgroundNonSelectionColor(Color.WHITE);
		systemTreeCellRenderer_.setBackgroundNonSelectionColor(Color.WHITE);
		
		taskTree_.setBackground(Color.WHITE);
		taskTreePanel_.setBackground(Color.WHITE);

		systemTree_.setBackground(Color.WHITE);
		systemPanel_.setBackground(Color.WHITE);

		
		// set selection model back to normal model
		Communicator.TaskTreeSelectionModel selectionModel 
			= communicator_.getTaskTreeSelectionModel();
		taskTree_.setSelectionModel(selectionModel);
		
		Communicator.TaskTreeSelectionModel systemSelectionModel 
			= communicator_.getSystemTreeSelectionModel();
		systemTree_.setSelectionModel(systemSelectionModel);

		
		//enable + tab if not in password mode
		int count = getTabCount();
		for (int i = 0; i < count; i++)
		{
			Component comp = getComponentAt(i);
			if (comp instanceof AddTaskComponent_)
			{
				// The '+' tab is re-enabled unless the program is protected.
				setEnabledAt(i,!passwordProtected_);
				break;
			}
		}
		updateTaskScrollPaneSize();				
		// The lead path of the restored normal model is selected again, so the tree shows a
		// selection after the temporary model is removed.
		reselectCurrentTreePath();
	}
	
	void reselectCurrentTreePath(){
		
		// Selects the task tree row for the lead path of its normal selection model. The first
		// pass matches node references; the second repeats that test and, if a row fails it,
		// accepts that row anyway when both it and the lead are device rows or both are program
		// rows. Nothing changes when there is no lead or no row matches.
		Communicator.TaskTreeSelectionModel selectionModel 
			= communicator_.getTaskTreeSelectionModel();
		TreePath leadpath = selectionModel.getLeadSelectionPath();	
		if(leadpath != null){
			TaskTreeModel.Node leadNode = (TaskTreeModel.Node)leadpath.getLastPathComponent();
			int count  = taskTree_.getRowCount();
			for(int i =0 ; i<count; i++){
				TaskTreeModel.Node node = (TaskTreeModel.Node)taskTree_.getPathForRow(i).getLastPathComponent();
				if(node.referenceIsEqual(leadNode)){
					taskTree_.setSelectionRow(i);
					return;
				}
			}
			for(int i =0 ; i<count; i++){
				TreePath path = taskTree_.getPathForRow(i);
				TaskTreeModel.Node node = (TaskTreeModel.Node)path.getLastPathComponent();
				if(node.referenceIsEqual(leadNode)){
					taskTree_.setSelectionRow(i);
					return;
				}
				
				ElementReference leadRef = leadNode.getReference();
				ElementReference ref = node.getReference();
				if(leadRef instanceof SystemTreeModel.VisionDeviceTreeElementReference_
					&& ref instanceof SystemTreeModel.VisionDeviceTreeElementReference_)
				{
					taskTree_.setSelectionRow(i);
					return;
				}
				if(leadRef instanceof TaskTreeModel.VisionProgramTreeElementReference_
					&& ref instanceof TaskTreeModel.VisionProgramTreeElementReference_)
				{
					taskTree_.setSelectionRow(i);
					return;
				}	
			}
		}
	}

	private void beginPatching()
	{
		// Colors both trees with the patching color and gives each its patching selection model,
		// which decides which rows can be picked.
		commonBeginPatching();
		currentNonSelectionBackColor_ = PATCHING_COLOR;

		// very important to do ensure that the patching color will  
		// remain when selection changes.
		treeCellRenderer_.setBackgroundNonSelectionColor(PATCHING_COLOR);
		systemTreeCellRenderer_.setBackgroundNonSelectionColor(PATCHING_COLOR);
		
		TreeSelectionModel patchingTreeSelectionModel 
			= communicator_.getPatchingTaskTreeSelectionModel();
		taskTree_.setSelectionModel(patchingTreeSelectionModel);
		taskTree_.setBackground(PATCHING_COLOR);
		taskTreePanel_.setBackground(PATCHING_COLOR);
		
		TreeSelectionModel patchingSystemTreeSelectionModel 
			= communicator_.getPatchingSystemTreeSelectionModel();
		systemTree_.setSelectionModel(patchingSystemTreeSelectionModel);
		systemTree_.setBackground(PATCHING_COLOR);
		systemPanel_.setBackground(PATCHING_COLOR);
		
	}
	
	private void beginPatchingDest()
	{
		// Same as beginPatching but with the destination color and the destination selection
		// models.
		commonBeginPatching();
		currentNonSelectionBackColor_ = PATCHING_DESTINATION_COLOR;

		// very important to do ensure that the patching color will  
		// remain when selection changes.
		treeCellRenderer_.setBackgroundNonSelectionColor(PATCHING_DESTINATION_COLOR);
		systemTreeCellRenderer_.setBackgroundNonSelectionColor(PATCHING_DESTINATION_COLOR);

		TreeSelectionModel patchingDestinationTreeSelectionModel 
			= communicator_.getPatchingDestinationTaskTreeSelectionModel();

		taskTree_.setSelectionModel(patchingDestinationTreeSelectionModel);
		taskTree_.setBackground(PATCHING_DESTINATION_COLOR);
		taskTreePanel_.setBackground(PATCHING_DESTINATION_COLOR);
		
		TreeSelectionModel patchingDestinationSystemTreeSelectionModel 
			= communicator_.getPatchingDestinationSystemTreeSelectionModel();

		systemTree_.setSelectionModel(patchingDestinationSystemTreeSelectionModel);
		systemTree_.setBackground(PATCHING_DESTINATION_COLOR);
		systemPanel_.setBackground(PATCHING_DESTINATION_COLOR);
	}

	private void beginResetableToolPatching()
	{
		// Colors both trees but swaps only the task tree's selection model; the system tree keeps
		// its current one.
		commonBeginPatching();
		currentNonSelectionBackColor_ = RESETABLE_TOOL_PATCHING_COLOR;
		
		// very important to do ensure that the patching color will  
		// remain when selection changes.
		treeCellRenderer_.setBackgroundNonSelectionColor(RESETABLE_TOOL_PATCHING_COLOR);
		systemTreeCellRenderer_.setBackgroundNonSelectionColor(RESETABLE_TOOL_PATCHING_COLOR);
		
		TreeSelectionModel resetableToolTreeSelectionModel 
			= communicator_.getResetableToolTaskTreeSelectionModel();
			
		taskTree_.setSelectionModel(resetableToolTreeSelectionModel);
		taskTree_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);
		taskTreePanel_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);

		systemTree_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);
		systemPanel_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);
		
	}


	private void beginExecuteMethodPatching()
	{
		// Uses the resetable color and swaps only the task tree onto the execute-method selection
		// model.
		commonBeginPatching();
		currentNonSelectionBackColor_ = RESETABLE_TOOL_PATCHING_COLOR;
		
		// very important to do ensure that the patching color will  
		// remain when selection changes.
		treeCellRenderer_.setBackgroundNonSelectionColor(RESETABLE_TOOL_PATCHING_COLOR);
		systemTreeCellRenderer_.setBackgroundNonSelectionColor(RESETABLE_TOOL_PATCHING_COLOR);
		
		TreeSelectionModel selectionModel 
			= communicator_.getExecuteMethodTaskTreeSelectionModel();
			
		taskTree_.setSelectionModel(selectionModel);
		taskTree_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);
		taskTreePanel_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);

		systemTree_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);
		systemPanel_.setBackground(RESETABLE_TOOL_PATCHING_COLOR);
		
	}
	
	private void beginTrainableToolPatching()
	{
		// Trainable tool patching: the task tree gets the trainable selection model and both trees
		// get the color.
		commonBeginPatching();
		currentNonSelectionBackColor_ = TRAINABLE_TOOL_PATCHING_COLOR;
		
		// very important to do ensure that the patching color will  
		// remain when selection changes.
		treeCellRenderer_.setBackgroundNonSelectionColor(TRAINABLE_TOOL_PATCHING_COLOR);
		systemTreeCellRenderer_.setBackgroundNonSelectionColor(TRAINABLE_TOOL_PATCHING_COLOR);
		
		TreeSelectionModel trainableToolTreeSelectionModel 
			= communicator_.getTrainableToolTaskTreeSelectionModel();
			
		taskTree_.setSelectionModel(trainableToolTreeSelectionModel);
		taskTree_.setBackground(TRAINABLE_TOOL_PATCHING_COLOR);
		taskTreePanel_.setBackground(TRAINABLE_TOOL_PATCHING_COLOR);
		
		systemTree_.setBackground(TRAINABLE_TOOL_PATCHING_COLOR);
		systemPanel_.setBackground(TRAINABLE_TOOL_PATCHING_COLOR);
		
	}
	
	private void beginLoadableDataToolPatching()
	{
		// Loadable data tool patching: the task tree gets the loadable selection model and both
		// trees get the color.
		commonBeginPatching();
		currentNonSelectionBackColor_ = LOADABLE_DATA_TOOL_PATCHING_COLOR;
		
		// very important to do ensure that the patching color will  
		// remain when selection changes.
		treeCellRenderer_.setBackgroundNonSelectionColor(LOADABLE_DATA_TOOL_PATCHING_COLOR);
		systemTreeCellRenderer_.setBackgroundNonSelectionColor(LOADABLE_DATA_TOOL_PATCHING_COLOR);
		
		TreeSelectionModel loadableDataToolTreeSelectionModel 
			= communicator_.getLoadableDataToolTaskTreeSelectionModel();
			
		taskTree_.setSelectionModel(loadableDataToolTreeSelectionModel);
		taskTree_.setBackground(LOADABLE_DATA_TOOL_PATCHING_COLOR);
		taskTreePanel_.setBackground(LOADABLE_DATA_TOOL_PATCHING_COLOR);

		systemTree_.setBackground(LOADABLE_DATA_TOOL_PATCHING_COLOR);
		systemPanel_.setBackground(LOADABLE_DATA_TOOL_PATCHING_COLOR);
		
	}


    private void setToViewMode(boolean pReadOnly) {
        // Enablement for mode 2 (pReadOnly false) and mode 3 (pReadOnly true). A device without
        // locking privileges makes the user a supervisor, which blocks live images, modification
        // and task control.
        VisionDevice1 device = communicator_.getVisionDevice();

        boolean deviceEnabled = false;
        if (device != null) {
            deviceEnabled = true;
        }

        boolean aSupervisor = false;

        // hasLockingPrivileges is only called when the device exists, thanks to the short-circuit
        // &&.
        if ((deviceEnabled) && (!(device.hasLockingPrivileges()))) {
            aSupervisor = true;
        }
        boolean liveImageAllowed = !aSupervisor;

        int securityLevel = vpm_.getConnectedSecurityLevel();

        boolean vppModificationAllowed = !aSupervisor;

        // When not read only, security levels 0 to 2 block modification and levels 0 to 1 block
        // live images.
        if (!pReadOnly) {
            if (securityLevel == 2 ||
                    securityLevel == 1 ||
                    securityLevel == 0) {
                vppModificationAllowed = false;
            }
        }

        if (!pReadOnly) {
            if (securityLevel == 1 ||
                    securityLevel == 0) {
                liveImageAllowed = false;
            }
        }

        // Read only, or tabOnTop_ 1 with no programs, blocks live images.
        if ((pReadOnly) || ((tabOnTop_ == 1) &&
                (communicator_.getVisionPrograms().length == 0))) {
            liveImageAllowed = false;
        }


        boolean taskControlAllowed = !aSupervisor;
        // With the summary tab off top, task control also needs tabOnTop_ other than 0, not tab 1
        // in read-only mode, and at least one program.
        if ((!VpmFrame.getVpmFrame().isSummaryTabOnTop()) && ((tabOnTop_ == 0) ||
                                                            (tabOnTop_ == 1 &&
                                                             pReadOnly) ||
                                                            (communicator_.
                getVisionPrograms().length ==
                0))) {
            taskControlAllowed = false;
        }

        setEnabled(true);
        showSummaryTable(true);


        // Play is stopped through its action whenever the button may be disabled below, so the
        // trigger thread does not keep running.
        if (tabOnTop_ == 0) {
            // Make sure the play button is not selected if it is not even available
            if (taskPlayButton_.isSelected()) {
                taskPlayButton_.setSelected(false);
                taskPlayAction_.actionPerformed(null);
            }
        }
        else if ((tabOnTop_ == 1) && (taskPlayButton_.isSelected()) &&
                 (pReadOnly)) {
            taskPlayButton_.setSelected(false);
            taskPlayAction_.actionPerformed(null);
        }

        checkAutoTriggerState();


        taskPlayButton_.setEnabled(taskControlAllowed && vppModificationAllowed && deviceEnabled);
        taskAdvanceButton_.setEnabled(taskControlAllowed && vppModificationAllowed && deviceEnabled);
        taskRunOnceButton_.setEnabled(taskControlAllowed && vppModificationAllowed && deviceEnabled);
        taskLiveButton_.setEnabled(deviceEnabled && liveImageAllowed);
        imageHistoryBackButton_.setEnabled(taskControlAllowed && vppModificationAllowed && deviceEnabled &&
                                           imageHistory_.isPreviousAvailable());
        imageHistoryForwardButton_.setEnabled(taskControlAllowed && vppModificationAllowed && deviceEnabled &&
                                              imageHistory_.isNextAvailable());
        imageHistoryListButton_.setEnabled(taskControlAllowed && vppModificationAllowed &&
                                              deviceEnabled &&
                                              (imageHistory_.isNextAvailable() ||
                                               imageHistory_.isPreviousAvailable()));
        cameraModeButton_.setEnabled(!pReadOnly && vppModificationAllowed &&
                                  deviceEnabled && !communicator_.getVisionDevice().isEmulator() &&
                                  isCameraConnected_);
        toolTree_.setEnabled(false);
        taskTree_.setEnabled(true);
        systemTree_.setEnabled(true); 
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            toolPaletteButton_.setEnabled(false);
            if (!vppModificationAllowed && toolPaletteButton_.isSelected()) {
            toolPaletteButton_.setSelected(false);

            vpm_.getUserPreferences().setToolPaletteOpen(false);
            }
        }
        // Read only, not protected or on tab 1, and with programs: polling starts and pause and
        // reset are enabled. Otherwise a selected pause is cleared through its action and both are
        // disabled.
        if (pReadOnly && ( (passwordProtected_ == false) || (tabOnTop_ == 1)) &&
            (communicator_.getVisionPrograms().length != 0)) {


            startupSummaryTablePolling();

            pauseSummaryButton_.setEnabled(true);
            resetSummaryButton_.setEnabled(true);

        }
        else {
            if (pauseSummaryButton_.isSelected()) {
                pauseSummaryButton_.setSelected(false);
                pauseSummaryAction_.actionPerformed(null);
            }
            pauseSummaryButton_.setEnabled(false);
            resetSummaryButton_.setEnabled(false);
        }

        // disable the "addtask" interval
        int count = getTabCount();
        // Every tab is enabled except the '+' tab, so no task can be added in view mode.
        for (int i = 0; i < count; ++i) {
            if (getComponentAt(i) instanceof AddTaskComponent_) {
                setEnabledAt(i, false);
            }
            else {
                setEnabledAt(i, true);
            }
        }
        
        
        // Without face-lift the tab list buttons of the current look and feel become available.
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                tabListButton_.setAvailable(true);
                gotoFirstTabButton_.setAvailable(true);
            } else {
                tabListNoBorderButton_.setAvailable(true);
                gotoFirstTabNoBorderButton_.setAvailable(true);
            }
        }
    }


    private void setToPlayMode() {

        // Mode 10: play, advance, run once, live, pause and reset are enabled; auto trigger,
        // history, the camera toggle and the tool tree are disabled.
        setEnabled(true);
        showSummaryTable(true);


        autoTriggerButton_.setEnabled(false);
        taskPlayButton_.setEnabled(true);
        taskAdvanceButton_.setEnabled(true);
        taskRunOnceButton_.setEnabled(true);
        taskLiveButton_.setEnabled(true);
        imageHistoryBackButton_.setEnabled(false);
        imageHistoryForwardButton_.setEnabled(false);
        imageHistoryListButton_.setEnabled(false);
        cameraModeButton_.setEnabled(false);
        pauseSummaryButton_.setEnabled(true);
        resetSummaryButton_.setEnabled(true);
        toolTree_.setEnabled(false);
        
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
        taskTree_.setEnabled(true);
        systemTree_.setEnabled(true);        
               
        // On the vpm's tab 0 without face-lift the palette is closed and disabled.
        if (vpm_.getSelectedTab() == 0) {
            if (toolPaletteButton_.isSelected()) {
                toolPaletteButton_.setSelected(false);

                vpm_.getUserPreferences().setToolPaletteOpen(false);
            }
            toolPaletteButton_.setEnabled(false);
        }
        }
        else {
            taskTree_.setEnabled(true);
            systemTree_.setEnabled(true);  

        }
        // disable the "addtask" interval
        int count = getTabCount();
        // The '+' tab is disabled so no task can be added while play runs.
        for (int i = 0; i < count; ++i) {
            if (getComponentAt(i) instanceof AddTaskComponent_) {
                setEnabledAt(i, false);
                break;
            }
        }
    }


    private void setToLiveMode() {

        // Mode 11: everything except the live button is disabled, including the pane, every tab
        // and the tab list buttons.
        setEnabled(false);
        showSummaryTable(false);


        autoTriggerButton_.setEnabled(false);
        taskPlayButton_.setEnabled(false);
        taskAdvanceButton_.setEnabled(false);
        taskRunOnceButton_.setEnabled(false);
        imageHistoryBackButton_.setEnabled(false);
        imageHistoryForwardButton_.setEnabled(false);
        imageHistoryListButton_.setEnabled(false);
        taskLiveButton_.setEnabled(true);
        cameraModeButton_.setEnabled(false);
        pauseSummaryButton_.setEnabled(false);
        resetSummaryButton_.setEnabled(false);
        toolTree_.setEnabled(false);
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
        taskTree_.setEnabled(false);
        systemTree_.setEnabled(false);       
        } 
        else {
            taskTree_.setEnabled(false);
            systemTree_.setEnabled(false);              
        }

        // disable all tabs
        int count = getTabCount();
        for (int i = 0; i < count; ++i) {
            setEnabledAt(i, false);
        }       
        
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
        if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
            tabListButton_.setAvailable(false);
            gotoFirstTabButton_.setAvailable(false);
        } else {
            tabListNoBorderButton_.setAvailable(false);
            gotoFirstTabNoBorderButton_.setAvailable(false);
        }
        // turn off the toolpalette
        if (toolPaletteButton_.isSelected()) {
            toolPaletteButton_.setSelected(false);

            vpm_.getUserPreferences().setToolPaletteOpen(false);
        }

        toolPaletteButton_.setEnabled(false);
        }
    }

    protected void setToNormalMode() {
        // Mode 0: task tabs enabled, the '+' tab only when the program is not protected, and the
        // tab list buttons available.
        boolean vppModificationAllowed = true;
        boolean liveImageAllowed = true;

        int securityLevel = vpm_.getConnectedSecurityLevel();



        int tabCount = getTabCount();

        for (int i = 0; i < tabCount; i++) {
            setEnabledAt(i, true);
            if (getComponentAt(i) instanceof AddTaskComponent_) {
                setEnabledAt(i, !passwordProtected_);
            }
        }
        
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
        if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
            tabListButton_.setAvailable(true);
            gotoFirstTabButton_.setAvailable(true);
        } else {
            tabListNoBorderButton_.setAvailable(true);
            gotoFirstTabNoBorderButton_.setAvailable(true);
        }
        }

        // Security levels 0 to 2 block modification and levels 0 to 1 block live images.
        if (securityLevel == 2 ||
                securityLevel == 1 ||
                securityLevel == 0) {
            vppModificationAllowed = false;
        }

        if (securityLevel == 1 ||
                securityLevel == 0) {
            liveImageAllowed = false;
        }

        int numberOfPrograms = communicator_.getVisionPrograms().length;


        // With programs, no tabs and modification allowed, a '+' tab is added. insertTab selects
        // the first tab added, and addingInterval_ keeps that selection from triggering
        // addNewTask.
        if (( numberOfPrograms > 0) && (tabCount == 0) && (vppModificationAllowed)) {
            addingInterval_ = true;
            JComponent component = new AddTaskComponent_();
            addTab("+", null, component,
                   Localizer.getString("Add_Task_Button_Hint"));
            setBackgroundAt(0, VPM.unselectedTabColor_);
            addingInterval_ = false;
        }
        else if ((numberOfPrograms == 0) && (tabCount == 2)) {
            // With no programs and two tabs, the tab at index 1 is removed and the first one
            // selected.
            remove(1);
            setSelectedIndex(0);
        }

        setEnabled(true);
        showSummaryTable(true);

        boolean enabledState = true;
        // Task buttons need a task in the list and, while tabOnTop_ is 0, an unprotected program.
        if (tabOnTop_ == 0) {
            enabledState = !passwordProtected_;
        }
        if (taskListModel_.getSize() < 1) {
            enabledState = false;
        }

        // Normal mode never polls; the timer stops and the communicator is told polling is off.
        pollSummaryTimer_.stop();
        communicator_.setPollingSummaryState(false);

        checkAutoTriggerState();

        taskPlayButton_.setEnabled(enabledState && vppModificationAllowed);
        taskAdvanceButton_.setEnabled(enabledState && vppModificationAllowed);
        taskRunOnceButton_.setEnabled(enabledState && vppModificationAllowed);
        imageHistoryBackButton_.setEnabled(enabledState && vppModificationAllowed &&
                                           imageHistory_.isPreviousAvailable());
        imageHistoryForwardButton_.setEnabled(enabledState && vppModificationAllowed &&
                                              imageHistory_.isNextAvailable());
        imageHistoryListButton_.setEnabled(enabledState && vppModificationAllowed &&
                                              (imageHistory_.isNextAvailable() ||
                                               imageHistory_.isPreviousAvailable()));
        taskLiveButton_.setEnabled(liveImageAllowed);
        cameraModeButton_.setEnabled(vppModificationAllowed &&
                                  communicator_.getVisionDevice() != null &&
                                  !communicator_.getVisionDevice().isEmulator() &&
                                  isCameraConnected_);


        // A selected pause is cleared through its action before the button is disabled, so polling
        // is not left paused.
        if (pauseSummaryButton_.isSelected()) {
            pauseSummaryButton_.setSelected(false);
            pauseSummaryAction_.actionPerformed(null);
        }
        pauseSummaryButton_.setEnabled(false);

        resetSummaryButton_.setEnabled(enabledState);
        if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
        toolPaletteButton_.setEnabled(vppModificationAllowed);
        if (!vppModificationAllowed && toolPaletteButton_.isSelected()) {
            toolPaletteButton_.setSelected(false);

            vpm_.getUserPreferences().setToolPaletteOpen(false);
        }
        }
        toolTree_.setEnabled(true);
        taskTree_.setEnabled(true);
        systemTree_.setEnabled(true);  

        // With no vision programs, restrict the controls for the system tab.
        if (numberOfPrograms == 0) {
            disableForSystemTab();
        }

    }

    
    
    private void disableAll() {
        // Stops polling, ends play and live capture if they run, then disables every button, tree
        // and the '+' tab. Unlike endPlayMode it does not change the communicator mode.
        pollSummaryTimer_.stop();

        if (taskPlayButton_.isSelected()) {
            taskPlayButton_.setSelected(false);
            taskPlayAction_.actionPerformed(null);
            communicator_.setPollingPaused(false);
            // The changing-play-mode flag brackets the polling reset that follows the play stop.
            communicator_.setChangingPlayMode(true);
            pauseSummaryButton_.setSelected(false);
            communicator_.setPollingSummaryState(false);
            communicator_.setChangingPlayMode(false);
        }
        autoTriggerButton_.setEnabled(false);
        taskAdvanceButton_.setSelected(false);
        taskRunOnceButton_.setSelected(false);
        imageHistoryBackButton_.setEnabled(false);
        imageHistoryForwardButton_.setEnabled(false);
        imageHistoryListButton_.setEnabled(false);
        if (taskLiveButton_.isSelected()) {
            taskLiveButton_.setSelected(false);
            // The live capture thread is shut down so it stops grabbing images.
            if (liveImageAcq_ != null) {
                liveImageAcq_.shutDown();
                liveImageAcq_ = null;
            }
        }

        taskPlayButton_.setEnabled(false);
        taskAdvanceButton_.setEnabled(false);
        taskRunOnceButton_.setEnabled(false);
        imageHistoryForwardButton_.setEnabled(false);
        imageHistoryBackButton_.setEnabled(false);
        imageHistoryListButton_.setEnabled(false);
        taskLiveButton_.setEnabled(false);
        cameraModeButton_.setEnabled(false);
        pauseSummaryButton_.setEnabled(false);
        resetSummaryButton_.setEnabled(false);
        toolTree_.setEnabled(false);
        taskTree_.setEnabled(false);
        systemTree_.setEnabled(false);
        
        

        int count = getTabCount();
        for (int i = 0; i < count; ++i) {
            if (getComponentAt(i) instanceof AddTaskComponent_) {
                setEnabledAt(i, false);
                break;
            }
        }
    }    

    
    

    JPanel switchedToRuntimeFromTask() {

        // Moves the runtime subset of buttons (auto trigger, play, advance, run once, live and the
        // history arrows) into the emptied strip and returns it for the caller to place. The
        // camera toggle, pause and reset are left out, and the buttons are enabled only when at
        // least one program exists.
        toolBarPanel_.remove(toolBarButtonPanel_);
        toolBarButtonPanel_.removeAll();
        toolBarButtonPanel_.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        
    
        boolean enabled = true;

        if (communicator_.getVisionPrograms().length == 0)
            enabled = false;

        checkAutoTriggerState();
        taskPlayButton_.setEnabled(enabled);
        taskAdvanceButton_.setEnabled(enabled);
        taskRunOnceButton_.setEnabled(enabled);
        imageHistoryForwardButton_.setEnabled(enabled && imageHistory_.isNextAvailable());
        imageHistoryBackButton_.setEnabled(enabled && imageHistory_.isPreviousAvailable());
        imageHistoryListButton_.setEnabled(enabled && (imageHistory_.isPreviousAvailable() || imageHistory_.isNextAvailable()));
        taskLiveButton_.setEnabled(enabled);


        toolBarButtonPanel_.add(autoTriggerButton_);
        toolBarButtonPanel_.add(taskPlayButton_);
        toolBarButtonPanel_.add(taskAdvanceButton_);
        toolBarButtonPanel_.add(taskRunOnceButton_);
        toolBarButtonPanel_.add(taskLiveButton_);

        JToolBar.Separator sep = new JToolBar.Separator();
        sep.setOrientation(SwingConstants.VERTICAL);
        toolBarButtonPanel_.add(sep);

        toolBarButtonPanel_.add(imageHistoryBackButton_);
        toolBarButtonPanel_.add(imageHistoryListButton_);      
        toolBarButtonPanel_.add(imageHistoryForwardButton_);        

        sep = new JToolBar.Separator();
        sep.setOrientation(SwingConstants.VERTICAL);
        toolBarButtonPanel_.add(sep);

        resizeButtons(Settings.getSettings().getUseSmallIcons());
        
        return toolBarButtonPanel_;
                
    }

    JToolBar switchedToRuntimeToolBarFromTask() {

        // Face-lift version of the runtime toolbar: the drop-down layout's list of buttons not
        // shown is cleared with the toolbar's children, then the online button and runtime buttons
        // are added back and the toolbar returned.
        toolBarPanel_.remove(toolBar_);
        toolBarDropDownLayout_.getButtonsNotShown().clear();
        toolBar_.removeAll();
        toolBar_.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        boolean enabled = true;

        if (communicator_.getVisionPrograms().length == 0)
            enabled = false;

        checkAutoTriggerState();
        taskPlayButton_.setEnabled(enabled);
        taskAdvanceButton_.setEnabled(enabled);
        taskRunOnceButton_.setEnabled(enabled);
        imageHistoryForwardButton_.setEnabled(enabled && imageHistory_.isNextAvailable());
        imageHistoryBackButton_.setEnabled(enabled && imageHistory_.isPreviousAvailable());
        imageHistoryListButton_.setEnabled(enabled && (imageHistory_.isPreviousAvailable() || imageHistory_.isNextAvailable()));
        taskLiveButton_.setEnabled(enabled);

        toolBar_.add(onlineButton_);

        JToolBar.Separator sep = new JToolBar.Separator();
        sep.setOrientation(SwingConstants.VERTICAL);


        toolBar_.add(autoTriggerButton_);
        toolBar_.add(taskPlayButton_);
        toolBar_.add(taskAdvanceButton_);
        toolBar_.add(taskRunOnceButton_);
        toolBar_.add(taskLiveButton_);

        JToolBar.Separator sep2 = new JToolBar.Separator();
           sep2.setOrientation(SwingConstants.VERTICAL);
           toolBar_.add(sep2);


        toolBar_.add(imageHistoryBackButton_);
        toolBar_.add(imageHistoryListButton_);
        toolBar_.add(imageHistoryForwardButton_);
        resizeButtons(Settings.getSettings().getUseSmallIcons());
        
        return toolBar_;
    }

    void switchedFromRuntimeToTask() {

        // Rebuilds the full task toolbar strip, adding back the camera toggle, pause and reset,
        // with buttons enabled when a device exists. At security levels 0 to 2 the system task is
        // selected. The palette reopens if the preference says it was open.
        toolBarButtonPanel_.removeAll();
        toolBarButtonPanel_.setBorder(new EmptyBorder(1, 1, 1, 1));

        boolean enabled = true;

        if (communicator_.getVisionDevice() == null)
            enabled = false;

        cameraModeButton_.setEnabled(enabled && !communicator_.getVisionDevice().isEmulator() && isCameraConnected_);                
        checkAutoTriggerState();
        taskPlayButton_.setEnabled(enabled);
        taskAdvanceButton_.setEnabled(enabled);
        taskRunOnceButton_.setEnabled(enabled);
        taskLiveButton_.setEnabled(enabled);
        imageHistoryForwardButton_.setEnabled(enabled && imageHistory_.isNextAvailable());
        imageHistoryBackButton_.setEnabled(enabled && imageHistory_.isPreviousAvailable());
        imageHistoryListButton_.setEnabled(enabled && (imageHistory_.isPreviousAvailable() || imageHistory_.isNextAvailable()));

        // At the restricted security levels, switch to the system task.
        if (enabled) {
            int securityLevel = vpm_.getConnectedSecurityLevel();
            if (securityLevel == 2 ||
            securityLevel == 1 ||
                    securityLevel == 0) {
                communicator_.selectSystemTask();
            }
        }

        toolBarButtonPanel_.add(cameraModeButton_);
        toolBarButtonPanel_.add(autoTriggerButton_);
        toolBarButtonPanel_.add(taskPlayButton_);
        toolBarButtonPanel_.add(taskAdvanceButton_);
        toolBarButtonPanel_.add(taskRunOnceButton_);
        toolBarButtonPanel_.add(taskLiveButton_);

        JToolBar.Separator sep = new JToolBar.Separator();
        sep.setOrientation(SwingConstants.VERTICAL);
        toolBarButtonPanel_.add(sep);

        toolBarButtonPanel_.add(imageHistoryBackButton_);
        toolBarButtonPanel_.add(imageHistoryListButton_);
        toolBarButtonPanel_.add(imageHistoryForwardButton_);

        sep = new JToolBar.Separator();
        sep.setOrientation(SwingConstants.VERTICAL);
        toolBarButtonPanel_.add(sep);

        toolBarButtonPanel_.add(pauseSummaryButton_);
        toolBarButtonPanel_.add(resetSummaryButton_);


        toolBarPanel_.add(toolBarButtonPanel_, BorderLayout.CENTER);


        // reopen the tool palette if the user preferences say it was open
        if (vpm_.getUserPreferences().getToolPaletteOpen()) {
            updateToolPaletteState(true);
        }

        // Unless mode_ is 3, a TASK_TREE_HEIGHT_CHANGED notification is queued so the tree area
        // resizes after the toolbar has been laid out; the event's source is the anonymous
        // Runnable.
        if (mode_ != 3) {
            // fire the notification from the event dispatch thread
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Notifier.get().fireNotification(new VPMNotificationEvent(VPMNotificationEvent.TASK_TREE_HEIGHT_CHANGED, this));
                }
                catch (Exception e) {
                    // notification failures are ignored
                }
            }
        };

        SwingUtilities.invokeLater(runnable);
        }

        resizeButtons(Settings.getSettings().getUseSmallIcons());



    }

	/**
	 * Tab component that holds the shared system scroll pane.
	 */
	private class SystemComponent_ extends JComponent
	{ 
		/**
		 * Tab component for the settings tab, holding the system scroll pane.
		 */
		private BorderLayout layout_ = new BorderLayout(0, 0);
		private JComponent systemScrollPane_;
		
		private SystemComponent_(JComponent sharedComponent)
		{
			setLayout(layout_);
			systemScrollPane_ = sharedComponent;
		}
		
		public void setVisible(boolean isVisible) {
			// The system scroll pane is added again each time the tab becomes visible; adding a
			// component first removes it from any parent it had.
			if(isVisible) add(systemScrollPane_, BorderLayout.CENTER);
            super.setVisible(isVisible);
		}
	}
	
	/**
	 * Tab component for a task. It takes the shared component at creation, and stateChanged adds
	 * it again when this tab is selected, since only one tab can hold it.
	 */
	private class TaskComponent_ extends JComponent
	{ 
		private TaskComponent_(JComponent sharedComponent)
		{
			setLayout(new BorderLayout(0, 0));
			add(sharedComponent, BorderLayout.CENTER);			
		}
	}
	
	void switchedFromRuntimeToolBarToTask()
	{
		// Face-lift twin of switchedFromRuntimeToTask: empties the toolbar, sets enablement and
		// the system task, adds the online button and every group with separators, queues the
		// height notification and puts the toolbar back into toolBarPanel_.
		toolBarDropDownLayout_.getButtonsNotShown().clear();
		toolBar_.removeAll();
		boolean enabled = communicator_.getVisionDevice() != null;

		cameraModeButton_.setEnabled(enabled && !communicator_.getVisionDevice().isEmulator() && isCameraConnected_);
		checkAutoTriggerState();
		taskPlayButton_.setEnabled(enabled);
		taskAdvanceButton_.setEnabled(enabled);
		taskRunOnceButton_.setEnabled(enabled);
		taskLiveButton_.setEnabled(enabled);
		imageHistoryForwardButton_.setEnabled(enabled && imageHistory_.isNextAvailable());
		imageHistoryBackButton_.setEnabled(enabled && imageHistory_.isPreviousAvailable());
		imageHistoryListButton_.setEnabled(enabled && (imageHistory_.isPreviousAvailable() || imageHistory_.isNextAvailable()));
		
		// Select the system task for security levels 0, 1 and 2
		if (enabled) {
			int securityLevel = vpm_.getConnectedSecurityLevel(); 
			if (securityLevel == 2 || securityLevel == 1 || securityLevel == 0)
			{
				communicator_.selectSystemTask();
			}
		}

		toolBar_.add(onlineButton_);

		//add separator between offline toggle and buttons
		JToolBar.Separator sep = new JToolBar.Separator();
		sep.setOrientation(JSeparator.VERTICAL);
		toolBar_.add(sep);

		toolBar_.add(cameraModeButton_);
		toolBar_.add(autoTriggerButton_);
		toolBar_.add(taskPlayButton_);
		toolBar_.add(taskAdvanceButton_);
		toolBar_.add(taskRunOnceButton_);
		toolBar_.add(taskLiveButton_);

		//add separator between runtime buttons and history buttons
		sep = new JToolBar.Separator();
		sep.setOrientation(JSeparator.VERTICAL);
		toolBar_.add(sep);

		toolBar_.add(imageHistoryBackButton_);
		toolBar_.add(imageHistoryListButton_);
		toolBar_.add(imageHistoryForwardButton_);

		//add separator between history buttons and summary buttons
		sep = new JToolBar.Separator();
		sep.setOrientation(JSeparator.VERTICAL);
		toolBar_.add(sep);
		
		toolBar_.add(pauseSummaryButton_);
		toolBar_.add(resetSummaryButton_);

        SwingUtilities.invokeLater(new Runnable() {

			public void run()
			{
				try
				{
					Notifier.get().fireNotification(new VPMNotificationEvent(VPMNotificationEvent.TASK_TREE_HEIGHT_CHANGED, this));
				}
				catch (Exception e)
				{
				}
			}

        });

		resizeButtons(Settings.getSettings().getUseSmallIcons());
		toolBarPanel_.add(toolBar_);
	}
    

    /**
     * Checks for the context menu on both press and release, since platforms differ on which one
     * is the popup trigger.
     */
    private class TaskTreeMouseListener_
    extends MouseAdapter
    {
        public void mousePressed( MouseEvent e )
        {
            taskTreeMaybeShowPopup( e );
            
        } // TaskTreeMouseListener_.mousePressed
        
        
        public void mouseReleased( MouseEvent e )
        {
            taskTreeMaybeShowPopup( e );
            
        } // TaskTreeMouseListener_.mouseReleased
    
    } // end class TaskTreeMouseListener_

	/**
	 * A right-click on an unselected row selects that row first, so the cut/copy/paste/delete menu
	 * acts on what was clicked; a click on a selected row keeps a multi-row selection.
	 * getClosestPathForLocation returns the nearest row even below the last one.
	 */
	private void taskTreeMaybeShowPopup(MouseEvent e)
	{
		if(e.isPopupTrigger())
		{	
			taskTree_.requestFocusInWindow();
			int x = e.getX();
			int y = e.getY();
			TreePath path = taskTree_.getClosestPathForLocation(x, y);
			if( path != null && !taskTree_.isPathSelected( path ) ) {
				//We right clicked, if we didn't click on a selected path, reselect the one
				//we right clicked on
				taskTree_.setSelectionPath(path);
			}

			path = taskTree_.getSelectionPath();
			if (path != null)
			{
				ToolBar toolbar = vpm_.getToolBar();
				JPopupMenu menu = toolbar.createCutCopyPasteDeleteMenu();
				menu.show(taskTree_, x, y);
			}
		}
	}

	/**
	 * Toggling root visibility makes JTree rebuild its row cache and repaint, which picks up
	 * changed node heights and labels.
	 */
	void repaintTaskTree()
	{	

		taskTree_.setRootVisible(true);
		taskTree_.setRootVisible(false);
	}

	private void repaintSystemTree( )
	{
		systemTree_.setRootVisible(true);
		systemTree_.setRootVisible(false);
	}

	void showStatusLinkWarningPrompt(boolean modal) {
		// Shows at most one warning at a time. The check box switches the image history type to 2
		// while checked and back to the type read when the dialog opened when unchecked; OK clears
		// the guard and disposes the dialog.
		if (!warningPromptDisplayed_) {
			final int currentType = vpm_.getUserPreferences().getImageHistoryType();
			warningPromptDisplayed_ = true;
			warningDialog_ = new JDialog(VpmFrame.getVpmFrame(), Localizer.getString("Warning_Title"), modal);          

			JPanel messagePanel = new JPanel();
			messagePanel.setBorder(new EmptyBorder(0, 0, 10, 0));
			messagePanel.setLayout(new BorderLayout());
			messagePanel.setPreferredSize(new Dimension(400, 170));

			final JTextArea infoLabel = new JTextArea(Localizer.getString("Save_Image_Pass_Fail_Link_Warning"));
			infoLabel.setLineWrap(true);
			infoLabel.setWrapStyleWord(true);
		    infoLabel.setBackground(warningDialog_.getBackground());
			infoLabel.setFont(vpm_.getFont());
			infoLabel.setBorder(new EmptyBorder(20, 20, 5, 20));
			infoLabel.setEditable(false);
			messagePanel.add(infoLabel, BorderLayout.NORTH);

			final JCheckBox promptCheck = new JCheckBox(Localizer.getString("Save_Image_To_Memory_Pass_Fail_Link_Checkbox_Label"));
			promptCheck.setBorder(new EmptyBorder(0, 20, 0, 20));
			promptCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (promptCheck.isSelected()) {
						vpm_.getUserPreferences().setImageHistoryType(2);
					} else {
						vpm_.getUserPreferences().setImageHistoryType(currentType);
					}
				}
			});
			messagePanel.add(promptCheck, BorderLayout.CENTER);

			JPanel buttonPanel = new JPanel();
			((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
			messagePanel.add(buttonPanel, BorderLayout.SOUTH);

			JButton okButton = new JButton(Localizer.getString("OK"));
			okButton.setPreferredSize(new Dimension(70,25));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					warningPromptDisplayed_ = false;
					warningDialog_.dispose();
				}        	  
			});
			buttonPanel.add(okButton);           

			infoLabel.setFont(okButton.getFont());
			warningDialog_.getContentPane().add(messagePanel);
			warningDialog_.getLayeredPane().setLayer(warningDialog_, JLayeredPane.MODAL_LAYER.intValue());
			warningDialog_.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			warningDialog_.pack();
			warningDialog_.setLocationRelativeTo(VpmFrame.getVpmFrame());
			warningDialog_.setVisible(true);
			Graphics g = warningDialog_.getGraphics();
			if (g != null) {
				warningDialog_.paint(g);
			}
			okButton.requestFocusInWindow();
			okButton.requestFocus();			
		}
	}

	/**
	 * This method is called when the timer fires.  Polls the summary data
	 * only while in summary mode.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// The timer is the only source this handler acts on.
		if (!(e.getSource() == pollSummaryTimer_))
		{
			return;
		}
		
		// Summary polling only refreshes in mode 3; ticks in other modes do nothing.
		if (!(mode_ == 3)) return;//If not in summary mode, don't poll batchrefresh here.
		
		updateAsync();
	}
	
	/**
	 * This method redraws the summary table if its batch refresh data changed.
	 */
	void updateSummaryTable() {
		// Redraws only when the panel reports changed data; exceptions are printed and not passed
		// to callers.
		try {
			boolean changed = communicator_.getSummaryPanel().updateBatchRefreshData();
			if (changed) {
				communicator_.redrawSummaryTable();
			}
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	/**
	 * This method refreshes the summary data or the run display asynchronously,
	 * depending on which tab is on top.
	 */
	private void updateAsync()
	{
		// Protected programs refresh only while tabOnTop_ is 1.
		if (passwordProtected_ && tabOnTop_ != 1) {
			return;
		}
		int selectedTab = vpm_.getSelectedTab();
		// On the vpm's tab 0 without the summary tab on top, the summary panel refreshes only when
		// a task tab, index above 0, is selected. On tab 1 or with the summary tab on top, the run
		// display refreshes with both flags true.
		if (selectedTab == 0 && !vpm_.isSummaryTabOnTop()) {
			if (getSelectedIndex() > 0) {
				communicator_.getSummaryPanel().refreshDataAsync(this);
			}
		}
		else if (selectedTab == 1 || vpm_.isSummaryTabOnTop()) {
			RunPanel runPanel = vpm_.getDisplayPanel();
			runPanel.getDataAndUpdateDisplayAsync(true, true);
		}
	}

	/**
	 * This method handles adding the image to the image history.
	 * @param image The image to be added.
	 * @param status The status of the image.
	 */
	void addToImageHistory(WTImage image, int status) {
		// A status of 0 turns the list's pass/fail icons off.
		imageHistory_.addImage(image, status);
		showImageHistoryStatus_ = status != 0;
	}

	/**
	 * This method implements the Tool Tree selection listener. It re-broadcasts
	 * the selected tool.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		// Get tree path and test if non null.
		TreePath path = toolTree_.getSelectionPath();
		// Only ToolType leaves stay selected. A group header is deselected at once and a null
		// selection broadcast; clearSelection fires this method again with no path, which does
		// nothing.
		if (path != null)
		{
			// Get last node (i.e. the selected one).
			Object comp = path.getLastPathComponent();

			// Get associated element.
			if (comp != null)
			{
				// Get user object.
				Object object = ((DefaultMutableTreeNode) comp).getUserObject();

				if( object instanceof ToolType ) {				
					// Send selected Tool element notice.
					Notifier.get().fireNotification(VPMNotificationEvent.TOOLBOX_SELECTION_CHANGED, this, object);
				}
				else {
					toolTree_.clearSelection();
					Notifier.get().fireNotification(VPMNotificationEvent.TOOLBOX_SELECTION_CHANGED, this, null);
				} 
			}
		}
	}
	
	
	public void stateChanged(ChangeEvent event)
	{	
		// Runs on every tab selection change: paints the selected tab with 'control' and the
		// others with the unselected color, moves the shared panel into a selected task tab and
		// refreshes the summary on the vpm's tab 0. Ignored while convertTab rearranges tabs.
		if (rearrangingTasks_)
			return;
		
		//Set the background color of the selected tab to gray.			
		int selectedIndex = getSelectedIndex();
		int tabCount = getTabCount();
		for (int i = 0; i < tabCount; i++)
			setBackgroundAt(i, VPM.unselectedTabColor_);
		if (selectedIndex >= 0 && selectedIndex < tabCount)
		{
			setBackgroundAt(selectedIndex, UIManager.getColor("control"));

			int mode = communicator_.getMode();
			
			// Get the currently selected component.  Retrieve the shared component and add it to the selected component.
			Component selectedComponent = getSelectedComponent();
			if (selectedComponent instanceof TaskComponent_)
			{
				TaskComponent_ taskComponent = (TaskComponent_) selectedComponent;
				taskComponent.add(sharedComponent_, BorderLayout.CENTER);
				int newSelectedTab = vpm_.getSelectedTab();	

				if (newSelectedTab == 0) {
					// Summary data and the communicator refresh only outside mode 11, patching
					// modes and a paused poll.
					if (!(mode == 11) && !Communicator.isPatchingMode(mode) && !communicator_.isPollingPaused()){	
						updateSummaryTable();
					    communicator_.update();
					}
					updateTaskScrollPaneSize();
				}
			}
			// Patching modes hide the summary table.
			if (Communicator.isPatchingMode(mode)) {
				showSummaryTable(false);
			}
		}
	}
	
	public void setSelectedIndex(int index)
	{
		// Selecting the '+' tab asks the communicator to add a task instead of showing that tab.
		// While addingInterval_ is set every request is dropped, including the selection
		// JTabbedPane makes while inserting tabs.
		if (!addingInterval_)
		{
			if (getComponentAt(index) instanceof AddTaskComponent_)
				communicator_.addNewTask();
			else				
				super.setSelectedIndex(index);
		}
	}
	
	private boolean updatePollRate()	{
		// Returns whether the rate changed; callers use only the side effect.
		int newPollRate = vpm_.getUserPreferences().getSummaryUpdateRate();
		if(pollRate_ != newPollRate) {
			pollRate_ = newPollRate;
			return true;
		}
		return false;
	}
	
	private void startupSummaryTablePolling() {
		// Replaces the timer so the current pollRate_ applies. The old one is stopped first, and
		// the new one starts only when pause is not selected.
		pollSummaryTimer_.stop();
		pollSummaryTimer_ = new Timer(pollRate_, this);
		if (!pauseSummaryButton_.isSelected())
		{
			communicator_.setPollingSummaryState(true);
			pollSummaryTimer_.start();
		}
	}
	
	/**
	 * Shows/hides the summary table.
	 * @param show true-show; false-hide
	 */
	private boolean showSummaryTable(boolean show)
	{
		// Returns whether the table was showing before the call, which commonBegin saves. Hiding
		// saves the drag-tracked divider location for the next show; showing when already shown
		// only resyncs both dividers, the header one later on the event queue.
		boolean previousState = summarySplitPane_.getRightComponent() != null;//showing=non null
                    
		if (show && !previousState)		{	
			summarySplitPane_.setRightComponent( communicator_.getSummaryPanel() );
			summarySplitPane_.setDividerLocation( summarySplitPaneDividerNotShown_ );
			summarySplitPane_.setDividerSize( 1 );
			
    		headerSplitPane_.setBottomComponent(communicator_.getSummaryPanel().getTableHeader());
    		headerSplitPane_.setDividerLocation( summarySplitPaneDividerNotShown_ );
    		headerSplitPane_.setDividerSize( 1 );
    		
    		repaint();
		}
		else if (!show && previousState) {
			summarySplitPaneDividerNotShown_ = summarySplitPaneDivider_;
			summarySplitPane_.setRightComponent( null );		
			headerSplitPane_.setBottomComponent(null);
		}
		else if( show ) 
		{
			summarySplitPane_.setDividerLocation( summarySplitPaneDivider_ );
			summarySplitPane_.setDividerSize(1);

			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					headerSplitPane_.setDividerLocation(summarySplitPaneDivider_);
					headerSplitPane_.setDividerSize(1);
				}
			});
		}
		return previousState;
	}
	
	/**
	 * This method records whether the IMPACT node is highlighted.
	 */
	protected void showIMPACTPrompt(boolean visible)
	{
		// The vision device row reads this flag when it is rendered.
		impactNodeHighlighted_ = visible;
	}

	/**
	 * This method selects the camera node.
	 */
	protected void selectCameraNode()
	{
		// Finds the node whose element name equals the localized 'Camera' text by depth-first
		// search from the root and selects its row; nothing happens when no node has that name.
		TaskTreeModel treeModel = systemTree_.getModel();
		ElementTreeModel.Node node = (ElementTreeModel.Node) treeModel.getRoot();
		ElementTreeModel.Node toolNode = findNodeByName(node, Localizer.getString("Camera"));
		if (toolNode != null)
		{
			TreeNode[] nodes = new TreeNode[1];
			nodes[0] = toolNode;
			TreePath path = new TreePath( nodes );

			int row = ((FrameworkTreeUI)systemTree_.getUI()).getRowForComponent(path);
			systemTree_.setSelectionRow(row);
		}
	}

	/**
	 * This method selects the File Camera Configuration node.
	 */
	protected void selectFileCameraNode()
	{
		// Selects the node named by the localized 'File_Camera' text. The selection is cleared
		// first, so selecting the row that was already selected still reports a change.
		TaskTreeModel treeModel = systemTree_.getModel();
		ElementTreeModel.Node node = (ElementTreeModel.Node) treeModel.getRoot();

		if( node == null )
		{
			return;
		}

		ElementTreeModel.Node toolNode = findNodeByName(node, Localizer.getString("File_Camera"));
		if (toolNode != null)
		{
			TreeNode[] nodes = new TreeNode[1];
			nodes[0] = toolNode;
			TreePath path = new TreePath( nodes );

			int row = ((FrameworkTreeUI)systemTree_.getUI()).getRowForComponent(path);
			systemTree_.clearSelection();
			systemTree_.setSelectionRow(row);
		}
	}

	/**
	 * This method selects a system node.
	 *
	 * @param toolNode Describes the node to select.
	 */
	protected void selectSystemNode(ElementTreeModel.Node toolNode)
	{
		// Reselects a remembered system node by its element name and its parent's name. A row the
		// normal system selection model cannot select falls back to row 0.
		systemTree_.clearSelection();
		if (toolNode != null)
		{
			ElementReference nodeRef = toolNode.getReference();

			if( nodeRef.getElement() != null )
			{			
				String toolName = nodeRef.getElement().getName();
				String parentName = "";
				ElementReference parentRef = nodeRef.getParent();
				if (parentRef != null)
				{
					parentName = parentRef.getElement().getName();
				}

				TaskTreeModel treeModel = systemTree_.getModel();
				ElementTreeModel.Node node = (ElementTreeModel.Node) treeModel.getRoot();
				ElementTreeModel.Node foundNode = findToolNode(treeModel, node, toolName, parentName);

				if (foundNode != null)
				{
					TreeNode[] nodes = new TreeNode[1];
					nodes[0] = foundNode;
					TreePath path = new TreePath( nodes );
	
					selectRow_ = ((FrameworkTreeUI)systemTree_.getUI()).getRowForComponent(path);
					if (!communicator_.getSystemTreeSelectionModel().isSelectable(systemTree_.getPathForRow(selectRow_)))
						selectRow_ = 0;
					systemTree_.setSelectionRow(selectRow_);
				}
			}
		}

	}
	
	/**
	 * This method selects the program node.
	 */
	protected void selectProgramNode()
	{		
		// Selects row 0 when the tree has rows and toggles root visibility to force a repaint; the
		// renderer calls this later for a protected program shown with nothing selected.
		taskTree_.clearSelection();
		int count = taskTree_.getRowCount();
		if( count > 0 )
			taskTree_.addSelectionRow(0);
		
		// Toggle root visibility to force the tree to repaint.
		taskTree_.setRootVisible(true);
		taskTree_.setRootVisible(false);
	}

	/**
	 * This method selects the File Manager node.
	 */
	protected void selectFileManagerNode()
	{
		// Selects the node named by the localized 'File_Manager' text, if the system tree has one.
		TaskTreeModel treeModel = systemTree_.getModel();
		ElementTreeModel.Node node = (ElementTreeModel.Node) treeModel.getRoot();
		ElementTreeModel.Node toolNode = findNodeByName(node, Localizer.getString("File_Manager"));
		if (toolNode != null)
		{
			TreeNode[] nodes = new TreeNode[1];
			nodes[0] = toolNode;
			TreePath path = new TreePath( nodes );

			int row = ((FrameworkTreeUI)systemTree_.getUI()).getRowForComponent(path);
			systemTree_.setSelectionRow(row);
		}
	}

	/**
	 * This method selects the General System node.
	 */
	protected void selectGeneralNode()
	{
		// Selects the node named by the localized 'General' text, if the system tree has one.
		TaskTreeModel treeModel = systemTree_.getModel();
		ElementTreeModel.Node node = (ElementTreeModel.Node) treeModel.getRoot();
		ElementTreeModel.Node toolNode = findNodeByName(node, Localizer.getString("General"));
		if (toolNode != null)
		{
			TreeNode[] nodes = new TreeNode[1];
			nodes[0] = toolNode;
			TreePath path = new TreePath( nodes );

			int row = ((FrameworkTreeUI)systemTree_.getUI()).getRowForComponent(path);
			systemTree_.setSelectionRow(row);
		}
	}

	/**
	 * This method clears the task tree selection and selects row 1.
	 */
	void clearAndSelectTaskNode() {
		// Skipped during convertTab; exceptions are printed rather than passed on.
		if (rearrangingTasks_) {
			return;
		}
		try {
			taskTree_.clearSelection();
			taskTree_.setSelectionRow(1);
		}
		catch( Exception e){
			System.out.println(e.toString());
		}
	}

	/**
	 * This method selects row 1 of the task tree if nothing is selected.
	 */
	void selectTaskNodeIfNothingSelected()
	{
		// Protected programs keep an empty selection.
		if (!passwordProtected_ && taskTree_.getSelectionCount() == 0) {
			taskTree_.setSelectionRow(1);
		}
	}

	/**
	 * This method selects a task node.
	 *
	 * @param toolNode Describes the tool node to select.
	 */
	private void selectToolNode(ElementTreeModel.Node toolNode)
	{
		// Finds the task tree node with the same tool and parent names through findToolNode and
		// selects its row; protected programs leave the selection cleared.
		taskTree_.clearSelection();
		if (!passwordProtected_ && toolNode != null)
		{
			ElementReference nodeRef = toolNode.getReference();
			String toolName = nodeRef.getElement().getName();
			String parentName = "";
			ElementReference parentRef = nodeRef.getParent();
			if (parentRef != null)
				{
				parentName = parentRef.getElement().getName();
			}

			TaskTreeModel treeModel = taskTree_.getModel();
			ElementTreeModel.Node node = (ElementTreeModel.Node) treeModel.getRoot();
			ElementTreeModel.Node foundNode = findToolNode(treeModel, node, toolName, parentName);
			if (foundNode != null)
			{
				TreeNode[] nodes = new TreeNode[1];
				nodes[0] = foundNode;
				TreePath path = new TreePath( nodes );
				int row = ((FrameworkTreeUI)taskTree_.getUI()).getRowForComponent(path);
				taskTree_.setSelectionRow(row);
			}
		}
	}

	/**
	 * This method inserts the settings tab in front and selects it.
	 */
	void createSystemNode( )
	{
		//add system node
		JComponent component = new SystemComponent_(systemScrollPane_);
		// The settings tab goes in at index 0, so each task k then sits at tab k + 1.
		insertTab(Localizer.getString("Settings"), null, component, Localizer.getString("System_Tab_Hint"), 0);//add system tab
		setBackgroundAt(0, VPM.unselectedTabColor_);
		setSelectedIndex(0);
	}

	/**
	 *  Selects the first row of the system tree.
	 */
	void selectSystemNode() {
		// Makes row 0 the selection when nothing is selected or the first selected row is not 0;
		// exceptions are printed.
		try {
			if (systemTree_.getRowCount() > 0) {
				if (systemTree_.getSelectionCount() == 0) {
					systemTree_.setSelectionRow(0);	
				}
				else {
					int[] rows = systemTree_.getSelectionRows();
					if (rows == null || rows[0] != 0) {
						systemTree_.clearSelection();	
						systemTree_.addSelectionRow(0);	
					}
				}
			}
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	static ElementTreeModel.Node findNodeByName(ElementTreeModel.Node node, String name)
	{
		// Depth-first search in child order that tests a node before its children and returns the
		// first node whose element name equals name; null when none matches or node is null.
		ElementTreeModel.Node foundNode = null;
		if (node != null)
		{
			Element element = node.getReference ().getElement ();
			if (element.getName ().equals (name))
			{
				// found it
				foundNode = node;
			}
			else
			{
				int count = node.getChildCount ();
				for (int i = 0; i < count; ++i)
				{
					ElementTreeModel.Node childNode = (ElementTreeModel.Node)node.getChildAt (i);
					foundNode = findNodeByName (childNode, name);
					if (foundNode != null)
					{
						// found it
						break;
					}
				}
			}
		}
		return foundNode;
	} // findNodeByName

	private ElementTreeModel.Node findToolNode(TaskTreeModel model, ElementTreeModel.Node node, String toolName, String parentTool)
	{
		// Depth-first search for a node named toolName whose parent in the model path is named
		// parentTool or 'Root'. A name match with the wrong parent keeps searching its children.
		// Example: looking for 'ToolA' under 'GroupB' skips a 'ToolA' under any other parent. A
		// node without a reference or element ends its branch with null.
		ElementTreeModel.Node toolNode = null;
		ElementReference ref = node.getReference ();
		if (ref == null)
		{
			return null;
		}
		Element element = ref.getElement ();
		if (element == null)
		{
			return null;
		}
		boolean continueSearch = true;
		if (element.getName().equals(toolName))
		{
			TreeNode [] nodes = model.getPathToRoot (node);
			// A path of length 1 is the root itself, which has no parent to compare.
			if (nodes.length > 1)
			{
				int parentIndex = nodes.length - 2;
				ElementTreeModel.Node checknode = (ElementTreeModel.Node)nodes[parentIndex];
				String name = checknode.getReference ().getElement ().getName ();
				if (name.equals(parentTool) || name.equals("Root"))
				{
					toolNode = node;
					continueSearch = false;
				}
			}
		}

		if (continueSearch)
		{
			int count = node.getChildCount ();
			for (int i = 0; i < count; ++i)
			{
				ElementTreeModel.Node childNode = (ElementTreeModel.Node)node.getChildAt (i);
				toolNode = findToolNode (model, childNode, toolName, parentTool);
				if (toolNode != null)
				{
					// found it
					break;
				}
			}
		}
		return toolNode;
	} // findToolNode

	void refresh (int split)
	{
		// Passes the new width or divider position to the tool tree and toggles root visibility to
		// force a relayout.
		toolTree_.setSplitLocation(split);
		toolTree_.repaint();
		// Toggle root visibility to force the tree to lay out again
		toolTree_.setRootVisible(true);
		toolTree_.setRootVisible(false);
	} // refresh

	private void updateTaskScrollPaneSize()
	{
		// Resizes both scroll views to their trees' real heights after pending GUI work. Calls
		// made while one is queued are dropped, and the flag clears in finally even if sizing
		// throws, so later calls can queue again.
		if (updateQueued_)
			return;

		updateQueued_ = true;
		// Coalesce repeated requests: only one update is queued at a time and
		// it runs after the pending GUI work has completed
		SwingUtilities.invokeLater (new Runnable ()
		{
			@Override
			public void run ()
			{
				try
				{
    				Dimension dim = systemScrollPane_.getViewport ().getViewSize ();

    				FrameworkTreeUI ui = (FrameworkTreeUI)systemTree_.getUI ();

    				int treeHeight = (ui.getTreeHeight ());

    				dim.height = treeHeight;
    				// The system panel is 5 pixels wider than the tree's preferred width and as
    				// tall as the UI's tree height.
    				dim.width = systemTree_.getPreferredSize ().width + 5;

    				systemPanel_.setPreferredSize (dim);

    				systemScrollPane_.revalidate ();
    				systemScrollPane_.repaint ();
    				repaintSystemTree();

    				int tabCount = getTabCount();

    				// The task area is sized only when there is more than one tab.
    				if (tabCount > 1)
    				{
        				dim = taskTreeScrollPane_.getViewport ().getViewSize ();

        				ui = (FrameworkTreeUI)taskTree_.getUI ();

        				treeHeight = (ui.getTreeHeight ());

        				boolean summaryVisible = (summarySplitPane_.getRightComponent ()) != null;

        				// Check whether the taskTreeHeader_ label is displayed,
        				// so its height can be added to the tree height
						Component comps[] = taskTreeOutterPanel_.getComponents();
						boolean headerVisible = false;
						for (int i=0; i<comps.length; i++)
						{
							if (comps[i] == taskTreeHeader_)
							{
								headerVisible = true;
								break;
							}
						}

        				// A zero tree height leaves the viewport's current height. With the
        				// summary or header shown, the header label's height is added. Example: a
        				// tree 480 high and a 20-pixel header give 500.
        				if (treeHeight > 0)
        				{
        					if (!summaryVisible && !headerVisible)
        					{
        						dim.height = treeHeight;
        					}
        					else
        					{
        						dim.height = treeHeight + taskTreeHeader_.getHeight();
        					}
        				}

        				// With the summary shown, the width is the divider position plus the
        				// summary panel's width. Example: divider 200 and panel 600 give 800.
        				if (summaryVisible)
        				{
        					SummaryPanel summaryPanel = communicator_.getSummaryPanel();
        					dim.width = summarySplitPaneDivider_ + summaryPanel.getWidth();
        				}
        				else
        				{
        					dim.width = taskTree_.getPreferredSize ().width + 5;
        				}

        				summarySplitPane_.setPreferredSize (dim);

       					taskTreeScrollPane_.revalidate ();
       					taskTreeScrollPane_.repaint ();

        				repaintTaskTree();

	    				Dimension taskDim = taskTreeScrollPane_.getViewport ().getViewSize ();
	    				Dimension headerDim = summaryHeaderScrollPane_.getViewport ().getViewSize ();

	    				int headerNewWidth = taskDim.width;
	    				if (taskTreeScrollPane_.getVerticalScrollBar ().isShowing())
	    				{
	    					// Include the width of the vertical scrollbar
	    					headerNewWidth += taskTreeScrollPane_.getVerticalScrollBar ().getSize ().width;
	    				}

	    				// The header strip is resized exactly as the horizontal scroll listener
	    				// does, including the vertical scroll bar's width.
	    				headerSplitPane_.setPreferredSize(new Dimension(headerNewWidth, headerDim.height));

	    				// Catch the horizontal scrolling and mirror in the header scrollbar
	    				Rectangle viewrect = taskTreeScrollPane_.getViewport ().getViewRect ();

	    				int y = summaryHeaderScrollPane_.getVisibleRect ().y;
						summaryHeaderScrollPane_.getViewport ().setViewPosition (new Point (viewrect.x, y));
    				}
				}
				finally
				{
					updateQueued_ = false;
				}
			}
		});
	} // updateTaskScrollPaneSize

	/**
	 * Scrolls the task view to the lead row of the normal selection model after two rounds of
	 * queued GUI work.
	 */
	private void scrollSelectionToVisible ()
	{
		// Queued twice so the scrolling runs after the pending GUI work
		SwingUtilities.invokeLater (new Runnable ()
        {
			@Override
			public void run ()
			{
				SwingUtilities.invokeLater (new Runnable ()
        		{
					@Override
					public void run ()
					{
		                Communicator.TaskTreeSelectionModel taskTreeSelectionModel = communicator_.getTaskTreeSelectionModel ();

		        		TreePath leadSelectionPath = taskTreeSelectionModel.getLeadSelectionPath ();
		        		if (leadSelectionPath != null)
		        		{
		        			// We only need to change the vertical component.  Check if it is in view.
		        			Rectangle treerect = taskTree_.getPathBounds (leadSelectionPath);
		        			if (treerect != null)
		        			{
		        				Rectangle viewrect = taskTreeScrollPane_.getViewport ().getViewRect ();

		        				// With small icons, keep 5 pixels of room at the bottom of the view
		        				int offset = 0;
		        				if (Settings.getSettings ().getUseSmallIcons ())
		        				{
		        					offset = 5;
		        				}

		        				// Scrolls only when the lead row's top is above the view or its
		        				// bottom, plus the 5-pixel small-icon margin, is below it, and
		        				// then puts the row at the top. Example: a view from y 0 to 300
		        				// and a row at y 290 with height 16 give 306 > 300, so the view
		        				// moves to y 290.
		        				if ( (treerect.y < viewrect.y) || (treerect.y + treerect.height + offset > (viewrect.y + viewrect.height)))
		        				{
		        					taskTreeScrollPane_.getViewport ().setViewPosition (new Point (viewrect.x, treerect.y));
		        					taskTreeScrollPane_.revalidate ();
		        					taskTreeScrollPane_.repaint ();
		        				}
		        			}
		        		}
					}
        		});
			}
        });
	} // scrollSelectionToVisible

	boolean canDropToolType (ToolType toolType, JTree.DropLocation dropLocation)
	{
		// Decides a palette drop on the task tree: onto a container element; onto a node whose
		// parent is a container or a port of a switch tool; between children when the next child's
		// parent is a container; or past the last child. Any exception means no drop.
		boolean canDrop = false;
		try
		{
			int childIndex = dropLocation.getChildIndex();
			TreePath path = dropLocation.getPath();
			if (path != null)
			{
				Object comp = path.getLastPathComponent();
				if (comp instanceof TaskTreeModel.Node)
				{
					TaskTreeModel.Node node = (TaskTreeModel.Node)comp;
					ElementReference reference = node.getReference();
					Element element = reference.getElement();
					if (element instanceof ChildToolMutable)
					{
						canDrop = true;
					}
					else if (childIndex < 0)
					{
						// Dropped on a node: its parent must accept child tools
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable)
						{
							canDrop = true;
						}
						else if (parentElement instanceof Port1 && ((Port1.Reference)parentElement.getReference()).getOwner().getElement() instanceof SwitchTool)
						{
							canDrop = true;
						}
					}
					else if (childIndex >= 0)
					{
						// Dropped between children
						int length = node.getChildCount();
						if (childIndex < length)
						{
							TaskTreeModel.Node betweenNode = (TaskTreeModel.Node)node.getChildAt(childIndex);
							reference = betweenNode.getReference();
							ElementReference parentReference = reference.getParent();
							Element parentElement = parentReference.getElement();
							if (parentElement instanceof ChildToolMutable)
							{
								canDrop = true;
							}
						}
						else
						{
							canDrop = true;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure means the drop is not allowed
		}
		return canDrop;
	} // canDropToolType

	public void postProcessNewTool ()
	{
		ErrorTypeHolder eth = new ErrorTypeHolder();
		// A nonzero error value shows 0 on the bar.
		int totalToolWeight = (int)vpm_.getCommunicator().getVisionDevice().getTaskManager().getTotalToolWeight(eth);
		if (eth.value.value() != 0)
		{
			totalToolWeight = 0;
		}
		updateProgressBar(totalToolWeight);
	} // postProcessNewTool

	private void updateProgressBar (int value)
	{
		// Red above 90% of capacity, yellow above 75%, green otherwise, with the truncated
		// percentage as the label. Example: capacity 50 and weight 40 give 40 > 37.5 but not > 45,
		// so yellow and 80%.
		taskProgressBar_.setValue(value);
		if (value > maxToolCapacity_ * 0.9)
		{
			taskProgressBar_.setForeground(Color.RED);
		}
		else if (value > maxToolCapacity_ * 0.75)
		{
			taskProgressBar_.setForeground(Color.YELLOW);
		}
		else
		{
			taskProgressBar_.setForeground(Color.GREEN);
		}
		double percentFull = (double)value / maxToolCapacity_ * 100.0;
		int percentInt = (int)percentFull;
		progressLabel_.setText(new Integer(percentInt).toString() + "%");
	} // updateProgressBar

	boolean dropToolType (ToolType toolType, JTree.DropLocation dropLocation)
	{
		// Adds a palette tool at a drop location, following canDropToolType. Dropped on a node,
		// that element is passed as addAfter, and the tool goes into it when it is a container,
		// else into its parent or the matching case node of a switch port. Dropped before a child,
		// that child is addBefore. Dropped past the end, the tool is appended into the last child
		// when it is a container, else into the node.
		if (!canDropToolType(toolType, dropLocation))
		{
			return false;
		}
		boolean success = false;
		TreePath path = dropLocation.getPath();
		int childIndex = dropLocation.getChildIndex();
		if (path != null)
		{
			Object comp = path.getLastPathComponent();
			if (comp instanceof TaskTreeModel.Node)
			{
				TaskTreeModel.Node node = (TaskTreeModel.Node)comp;
				ChildToolMutable addTo = null;
				ElementReference reference = null;
				Element addAfter = null;
				Element addBefore = null;
				if (childIndex < 0)
				{
					reference = node.getReference();
					addAfter = reference.getElement();
					if (addAfter instanceof ChildToolMutable)
					{
						addTo = (ChildToolMutable)addAfter;
					}
					else
					{
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable)
						{
							addTo = (ChildToolMutable)parentElement;
						}
						else if (parentElement instanceof Port1 && ((Port1.Reference)parentElement.getReference()).getOwner().getElement() instanceof SwitchTool)
						{
							// A port of a switch tool: add into the matching case node
							SwitchTool tool = (SwitchTool)((Port1.Reference)parentElement.getReference()).getOwner().getElement();
							CaseNode caseNode = tool.getCaseNode(parentElement.getName());
							addTo = caseNode;
						}
					}
				}
				else
				{
					int length = node.getChildCount();
					if (childIndex < length)
					{
						TaskTreeModel.Node betweenNode = (TaskTreeModel.Node)node.getChildAt(childIndex);
						reference = betweenNode.getReference();
						addBefore = reference.getElement();
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable)
						{
							addTo = (ChildToolMutable)parentElement;
						}
						else if (parentElement instanceof Port1 && node.getReference() instanceof CaseNode.Reference)
						{
							addTo = ((CaseNode.Reference)node.getReference()).getNode();
						}
					}
					else
					{
						// Dropped after the last child: append to the last child when it is a
						// container, else append to this node
						Element lastElement = null;
						if (length > 0)
						{
							TaskTreeModel.Node taskNode = (TaskTreeModel.Node)node.getChildAt(length - 1);
							reference = taskNode.getReference();
							lastElement = reference.getElement();
						}
						if (lastElement instanceof ChildToolMutable)
						{
							addTo = (ChildToolMutable)lastElement;
						}
						else if (node.getReference().getElement() instanceof ChildToolMutable)
						{
							addTo = (ChildToolMutable)node.getReference().getElement();
						}
					}
				}

				if (addTo != null)
				{
					StringBuilder sb = new StringBuilder(Localizer.getString("Adding_Tool_Message"));
					sb.append(" ");
					sb.append(toolType.getLocalizedName());
					sb.append("...");
					PointerInfo pi = MouseInfo.getPointerInfo();
					Point loc = pi.getLocation();
					// A small undecorated dialog at the pointer shows progress; it is painted
					// straight away, since the add runs on this thread before the event queue
					// could paint it.
					JDialog dialog = createAddingDialog(sb.toString(), toolType.getIcon(), loc);
					Graphics g = dialog.getGraphics();
					if (g != null)
					{
						dialog.paint(g);
					}

					Runnable1.Reference toolReference = null;
					try
					{
						if (addBefore != null)
						{
							toolReference = addTo.insertChildTool(toolType, addBefore.getReference());
						}
						else if (addAfter != null)
						{
							toolReference = addTo.addChildTool(toolType, addAfter.getReference());
						}
						else
						{
							toolReference = addTo.appendChildTool(toolType);
						}
					}
					catch (Exception e)
					{
						// Error 77: the task's tool capacity is reached
						if (e instanceof VDIException && ((VDIException)e).getErrorType().value() == 77)
						{
							JOptionPane.showMessageDialog(vpm_, Localizer.getString("Task_Tool_Capacity_Reached_Error"),
								Localizer.getString("Task_Tool_Capacity_Reached_ErrorTitle"), 0);
						}
					}

					if (toolReference != null)
					{
						Task1 task = toolReference.getTask();
						Notifier notifier = Notifier.get();
						// ABOUT_TO_ADD goes out before auto patches are created.
						notifier.fireNotification(new VPMNotificationEvent(VPMNotificationEvent.ABOUT_TO_ADD_TOOL_TO_TASK, this));
						Settings settings = Settings.getSettings();
						boolean images = settings.getAutoPatchImages();
						boolean origins = settings.getAutoPatchOrigins();
						if (images || origins)
						{
							// Auto patches are made when either the image or origin setting is on.
							task.createAutoPatches(toolReference, images, origins);
						}
						// The palette selection is read before the recently used group is rebuilt,
						// since the rebuild replaces the tool tree's model; it is then selected
						// again.
						TreePath selPath = toolTree_.getAnchorSelectionPath();
						toolPalette_.addToRecentlyUsed(toolType.getName());
						populateRecentlyUsedTools(selPath);
						dialog.dispose();
						notifier.fireNotification(new VPMNotificationEvent(VPMNotificationEvent.TOOL_ADDED_TO_TASK, this, toolReference, task));
						postProcessNewTool();

						// Find the row of the new tool and select it
						String findToolName = toolReference.getElement().getName();
						boolean done = false;
						int findIndex = 0;
						TreePath newToolPath = null;
						// If the new tool is not visible as a row in the task tree, no path is
						// found and the selection is cleared.
						while (!done)
						{
							// getNextMatch matches by prefix, so a tool whose name starts with the
							// new tool's name can match first; the loop restarts from the row
							// after each such match until the exact name is found or the rows
							// run out.
							TreePath matchPath = (findIndex < taskTree_.getRowCount()) ? taskTree_.getNextMatch(findToolName, findIndex, Position.Bias.Forward) : null;
							if (matchPath == null)
							{
								done = true;
							}
							else
							{
								TaskTreeModel.Node matchedNode = (TaskTreeModel.Node)matchPath.getLastPathComponent();
								int matchRow = taskTree_.getRowForPath(matchPath);
								if (findToolName.equals(matchedNode.getReference().getElement().getName()))
								{
									newToolPath = matchPath;
									done = true;
								}
								else if (matchRow < findIndex)
								{
									// The search wrapped around to earlier rows
									done = true;
								}
								else
								{
									findIndex = matchRow + 1;
								}
							}
						}
						// When no row matched, newToolPath is null and the selection is cleared.
						taskTree_.setSelectionPath(newToolPath);
						updateTaskScrollPaneSize();
						scrollSelectionToVisible();
						taskTreePrompt_.setVisible(false);
						success = true;
					}
					else
					{
						// A failed add still disposes the progress dialog.
						dialog.dispose();
					}
				}
			}
		}
		taskTree_.requestFocusInWindow();
		return success;
	} // dropToolType

	private void populateRecentlyUsedTools(final TreePath selPath)
	{
		// Rebuilds the Recently Used branch, taken as the root's first child, from the group's
		// entries matched by name against the device's tools. Resetting the model redraws the
		// tree, and the saved selection is expanded and selected again.
		VisionDevice1 visionDevice = communicator_.getVisionDevice();
		if (visionDevice != null)
		{
			ToolType tools[] = ToolSet.getAvailableTools(visionDevice);
			PaletteOrder order = toolPalette_.getPaletteOrder ();
			Vector groups = order.getGroups();
			PaletteGroup group;
			String titles[];
			for (int i=0; i<groups.size(); i++)	// Find the Recently Used group
			{
				group = (PaletteGroup)groups.get(i);
				if (group.getGroupName().equals(Localizer.getString("Tool_Palette_Recently_Used")))
				{
					DefaultTreeModel model = (DefaultTreeModel)toolTree_.getModel();
					if (model != null)
					{
						DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)(model.getRoot());
						DefaultMutableTreeNode recentyUsedNode = (DefaultMutableTreeNode)rootNode.getFirstChild();
						recentyUsedNode.removeAllChildren();
						titles = group.getEntries();
						for (int c=0; c<titles.length; c++)
						{
							for (int b=0; b<tools.length; b++)
							{
								if (tools[b].getName().equals(titles[c]))
								{
									DefaultMutableTreeNode entry = new DefaultMutableTreeNode(titles[c]);
									entry.setUserObject(tools[b]);
		
									recentyUsedNode.add(entry);
									break;
								}
							}
						}
		
						toolTree_.setModel(new DefaultTreeModel(rootNode));
						if (selPath != null)
						{
							toolTree_.expandPath(selPath.getParentPath());
							toolTree_.setSelectionPath(selPath);
						}
					}
					return;
				}
			}
		}
	} // populateRecentlyUsedTools
	
	private void populateToolTree(VisionDevice1 visionDevice)
	{
		// Builds the palette tree from the palette order: one header per group holding its entries
		// matched by name to the device's available tools. Groups with no matches are left out,
		// except Recently Used.
		if (visionDevice != null)
		{
			ToolType tools[] = ToolSet.getAvailableTools(visionDevice);
			PaletteOrder order = toolPalette_.getPaletteOrder ();
			DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
			Vector groups = order.getGroups();
			PaletteGroup group;
			String titles[];
			for (int i=0; i<groups.size(); i++)
			{
				group = (PaletteGroup)groups.get(i);
				DefaultMutableTreeNode groupHeader = new DefaultMutableTreeNode(group.getGroupName());
				titles = group.getEntries();
				boolean addedEntry = false;
				for (int c=0; c<titles.length; c++)
				{
					for (int b=0; b<tools.length; b++)
					{
						if (tools[b].getName().equals(titles[c]))
						{
							DefaultMutableTreeNode entry = new DefaultMutableTreeNode(titles[c]);
							entry.setUserObject(tools[b]);

							// When Beta is off, the Advanced OCR reader is
							// not added for P-series or Zanardi devices
							if ((group.getGroupName().equals(Localizer.getString("Tool_Palette_Readers"))) &&
								(titles[c].equals("Advanced OCR"))
								&& (!ConsoleUtils.getInstance().isBetaOn()))
							{
								if (!ConsoleUtils.getInstance().isPSeriesDevice(visionDevice.getVisionDeviceManager()) &&
									!ConsoleUtils.getInstance().isZanardiDevice(visionDevice.getVisionDeviceManager()))
								{
									groupHeader.add(entry);
									addedEntry = true;
								}
							}
							else {
								groupHeader.add(entry);
								addedEntry = true;
							}
							break;
						}
					}
					
				}
				// The nonlocalized group name is compared, so this holds in every language.
				if (addedEntry || (group.getNonLocalizedGroupName().equals("Recently Used")))		// Recently Used is added even when empty
					rootNode.add(groupHeader);
			}

			toolTree_.setModel(new DefaultTreeModel(rootNode));
			TreePath rootPath = new TreePath (rootNode);
			toolTree_.expandPath(rootPath);
		}
	} // populateToolTree

	/**
	 * This method is only for dropping a new tool type onto the tasks tree. For moving or
	 * copying an existing tool from one location to another, dropMoveToolsBuffer and
	 * dropCopyToolsBuffer are used. If the drop was successful, true is returned.
	 */
	boolean dropToolType(ToolType toolType, TreePath path) {
		// With childIndex fixed at -1 the tool goes after the path's element, into it when it is a
		// container, else into its parent. There is no drop check, progress dialog or capacity
		// message here, and exceptions from the add reach the caller.
		boolean success = false;
		int childIndex = -1;

		if (path != null) {

			Object comp = path.getLastPathComponent();
			if (comp instanceof TaskTreeModel.Node) {
				TaskTreeModel.Node node = (TaskTreeModel.Node) comp;
				ChildToolMutable addTo = null;
				ElementReference reference;
				Element addAfter = null;
				Element addBefore = null;

				if (childIndex < 0) {
					reference = node.getReference();
					addAfter = reference.getElement();
					if (addAfter instanceof ChildToolMutable) {
						addTo = (ChildToolMutable) addAfter;
					} else {
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) parentElement;
						}
					}
				} else {
					int length = node.getChildCount();
					if (childIndex < length) {
						TaskTreeModel.Node betweenNode = (TaskTreeModel.Node) node
								.getChildAt(childIndex);
						reference = betweenNode.getReference();
						addBefore = reference.getElement();
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) parentElement;
						}
					} else {
						TaskTreeModel.Node taskNode = (TaskTreeModel.Node) node
								.getChildAt(length - 1);
						reference = taskNode.getReference();
						addTo = (ChildToolMutable) reference.getElement();
					}
				}
				if (addTo != null) {
					final Runnable1.Reference toolReference;
					if (addBefore != null) {
						toolReference = addTo.insertChildTool(toolType, addBefore.getReference());

					} else if (addAfter != null) {
						toolReference = addTo.addChildTool(toolType, addAfter.getReference());

					} else {
						toolReference = addTo.appendChildTool(toolType);
					}
					final Task1 task = toolReference.getTask();

					Settings settings = Settings.getSettings();
					final boolean images = settings.getAutoPatchImages();
					final boolean origins = settings.getAutoPatchOrigins();
					if (images || origins) {
						task.createAutoPatches(toolReference, images, origins);
					}

					TreePath selPath = toolTree_.getAnchorSelectionPath();
					toolPalette_.addToRecentlyUsed(toolType.getName());
					populateRecentlyUsedTools(selPath);

					final Notifier notifier = Notifier.get();
					notifier.fireNotification(new VPMNotificationEvent(VPMNotificationEvent.TOOL_ADDED_TO_TASK,
							this, toolReference, task));

					postProcessNewTool();

					String findToolName = toolReference.getElement().getName();
					boolean done = false;
					int findIndex = 0;
					TreePath newToolPath = null;
					// Loops until a row whose element name equals the new tool's name exactly,
					// since getNextMatch matches by row text prefix; each miss restarts the search
					// one row past the miss, and the search ends without a selection when no
					// later row matches.
					while (!done) {
						TreePath matchPath = (findIndex < taskTree_.getRowCount()) ? taskTree_.getNextMatch(findToolName, findIndex,
								javax.swing.text.Position.Bias.Forward) : null;
						if (matchPath == null || taskTree_.getRowForPath(matchPath) < findIndex) {
							break;
						}
						TaskTreeModel.Node matchedNode = (TaskTreeModel.Node) matchPath
								.getLastPathComponent();
						if (findToolName.equals(matchedNode.getReference().getElement().getName())) {
							newToolPath = matchPath;
							done = true;
						} else {
							// Search only the rest of tree, not entire tree again.
							findIndex = taskTree_.getRowForPath(matchPath) + 1;
						}
					}
					taskTree_.setSelectionPath(newToolPath);

					updateTaskScrollPaneSize();
					scrollSelectionToVisible();
					taskTreePrompt_.setVisible(false);
					success = true;
				}
			}
		}
		return success;
	}

	boolean canDropToolsBuffer(ToolsStringBuffer.StringBuffers toolsBuffer,
			JTree.DropLocation dropLocation, boolean isMoving) {
		// The same placement rules as canDropToolType without the switch-port case, and only in
		// mode 0. For a move, a drop is refused when any runnable on the drop path has the name of
		// a top-level moved tool. Example: moving 'GroupB' onto a port under 'GroupB' is refused,
		// so a tool cannot be moved into itself.
		boolean canDrop = false;
		try {
			int childIndex = dropLocation.getChildIndex();
			TreePath path = dropLocation.getPath();
			if (path != null && communicator_.getMode() == 0) {
				Object comp = path.getLastPathComponent();

				if (comp instanceof TaskTreeModel.Node) {
					TaskTreeModel.Node node = (TaskTreeModel.Node) comp;
					ElementReference reference = node.getReference();
					Element element = reference.getElement();

					if (element instanceof ChildToolMutable) {
						canDrop = true;
					} else if (childIndex < 0) {
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable) {
							canDrop = true;
						}
					} else if (childIndex >= 0) {
						int length = node.getChildCount();
						if (childIndex < length) {
							TaskTreeModel.Node betweenNode = (TaskTreeModel.Node) node
									.getChildAt(childIndex);
							reference = betweenNode.getReference();
							ElementReference parentReference = reference.getParent();
							Element parentElement = parentReference.getElement();
							if (parentElement instanceof ChildToolMutable) {
								canDrop = true;
							}
						} else {
							canDrop = true;
						}
					}

					if (canDrop && isMoving) {
						// Now check that the tools buffer is not being moved underneath itself.
						String[] moveTools = toolsBuffer.getTopLevelNames();
						Object[] dropPathList = path.getPath();
						for (int p = 0; p < dropPathList.length; p++) {
							if (((TaskTreeModel.Node) dropPathList[p])
									.getReference() instanceof Runnable1.Reference) {
								String dropPathToolName = ((Runnable1.Reference) ((TaskTreeModel.Node) dropPathList[p])
										.getReference()).getName();
								for (int t = 0; t < moveTools.length; t++) {
									if (dropPathToolName.equals(moveTools[t])) {
										canDrop = false;
										break;
									}
								}
								if (!canDrop) {
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception leaves canDrop as it was when thrown, which is false until a rule
			// matched.
			;
		}
		return canDrop;
	}

	boolean dropCopyToolsBuffer(ToolsStringBuffer.StringBuffers toolsBuffer,
			JTree.DropLocation dropLocation) {
		// Copies the buffer after an anchor: on a node, after it, inside it for a container or
		// else in its parent; in the gap before child k > 0, after child k - 1; at index 0, the
		// parent's reference is used; past the end, into the last child, after its own last child
		// when it has one.
		if (!canDropToolsBuffer(toolsBuffer, dropLocation, false)) {
			return false;
		}
		boolean success = false;
		TreePath path = dropLocation.getPath();
		int childIndex = dropLocation.getChildIndex();

		if (path != null) {
			Object comp = path.getLastPathComponent();
			if (comp instanceof TaskTreeModel.Node) {
				TaskTreeModel.Node node = (TaskTreeModel.Node) comp;
				ChildToolMutable addTo = null;
				ElementReference reference = null;
				Element addAfter = null;

				TaskTreeModel.Node taskNode = null;
				if (childIndex < 0) {
					reference = node.getReference();
					addAfter = reference.getElement();
					if (addAfter instanceof ChildToolMutable) {
						addTo = (ChildToolMutable) addAfter;
					} else {
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) parentElement;
						}
					}
				} else {
					int length = node.getChildCount();
					// A gap at k > 0 inserts after the child above it.
					if (childIndex < length && childIndex > 0) {
						TaskTreeModel.Node betweenNode = (TaskTreeModel.Node) node
								.getChildAt(childIndex - 1);
						reference = betweenNode.getReference();
						addAfter = reference.getElement();
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) parentElement;
						}
					} else if (childIndex == 0) {
						TaskTreeModel.Node betweenNode = (TaskTreeModel.Node) node
								.getChildAt(childIndex);
						// At index 0 the reference becomes the parent of the first child.
						reference = betweenNode.getReference().getParent();
						Element parentElement = reference.getElement();
						if (parentElement instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) parentElement;
						}
					} else {
						taskNode = (TaskTreeModel.Node) node.getChildAt(length - 1);
						reference = taskNode.getReference();
						addTo = (ChildToolMutable) reference.getElement();
					}
				}

				if (addTo != null) {
					PointerInfo pi = MouseInfo.getPointerInfo();
					Point loc = pi.getLocation();
					JDialog dialog = createAddingDialog(
							Localizer.getString("Copying_Tool_Message"), null, loc);
					Graphics g = dialog.getGraphics();
					if (g != null) {
						dialog.paint(g);
					}
					if (addAfter == null && taskNode != null && taskNode.getChildCount() > 0) {
						int length = taskNode.getChildCount();
						TaskTreeModel.Node lastNode = (TaskTreeModel.Node) taskNode
								.getChildAt(length - 1);
						reference = lastNode.getReference();
						addAfter = reference.getElement();
					}

					Notifier notifier = Notifier.get();

					Settings settings = Settings.getSettings();
					Task1 task = null;
					// The task comes from the reference's type; runnable, node and group node
					// references each supply it.
					if (reference instanceof Runnable1.Reference) {
						task = ((Runnable1.Reference) reference).getTask();
					} else if (reference instanceof Node1.Reference) {
						task = ((Node1.Reference) reference).getTask();
					} else if (reference instanceof GroupTool.NodeReference) {
						task = ((GroupTool.NodeReference) reference).getTask();
					}

					try {
						task.insertTools(toolsBuffer, reference, settings.getAutoPatchImages(),
								settings.getAutoPatchOrigins());
					} finally {
						dialog.dispose();
					}

					notifier.fireNotification(VPMNotificationEvent.TOOLS_ADDED_TO_TASK, this, task);

					postProcessNewTool();

					updateTaskScrollPaneSize();
					scrollSelectionToVisible();
					taskTreePrompt_.setVisible(false);
					success = true;
				}
			}
		}
		taskTree_.requestFocusInWindow();
		return success;
	}

	boolean dropMoveToolsBuffer(ToolsStringBuffer.StringBuffers toolsBuffer,
			JTree.DropLocation dropLocation) {
		// Moves the buffer before an anchor found from the drop location, or appends at the end;
		// task.canMoveTools must approve before anything changes. Afterwards the VDI cache is
		// refreshed for the task, the property table updated and the moved tools reselected by
		// name.
		if (!canDropToolsBuffer(toolsBuffer, dropLocation, true)) {
			return false;
		}
		boolean success = false;
		TreePath path = dropLocation.getPath();
		int childIndex = dropLocation.getChildIndex();

		if (path != null) {
			Object comp = path.getLastPathComponent();
			if (comp instanceof TaskTreeModel.Node) {
				TaskTreeModel.Node node = (TaskTreeModel.Node) comp;
				ChildToolMutable addTo = null;
				ElementReference reference = null;
				Element addBefore = null;
				Element lastEleMoved = null;
				boolean append = false;

				TaskTreeModel.Node taskNode = null;
				if (childIndex < 0) {
					// This node is either one previous in the child list, or the parent of that
					// node.
					reference = node.getReference();
					// Dropping on a container makes its first child the anchor, and dropping on a
					// leaf makes its next sibling the anchor; with no such child the move appends.
					addBefore = reference.getElement();
					int nextNodeIndex = -1;
					TaskTreeModel.Node parentNode = null;
					if (addBefore instanceof ChildToolMutable) {
						nextNodeIndex = 0;
						parentNode = node;
					} else {
						nextNodeIndex = node.getParent().getIndex(node) + 1;
						parentNode = (TaskTreeModel.Node) node.getParent();
					}
					if (parentNode.getChildCount() > nextNodeIndex) {
						TaskTreeModel.Node nextNode = (TaskTreeModel.Node) parentNode
								.getChildAt(nextNodeIndex);
						reference = nextNode.getReference();
						addBefore = reference.getElement();
					} else {
						// Append to the end of the list for the node this is dropped into.
						append = true;
					}

					if (addBefore instanceof ChildToolMutable) {
						addTo = (ChildToolMutable) addBefore;
					} else if (!append) {
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						if (parentElement instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) parentElement;
						}
					}
				} else {
					int length = node.getChildCount();
					// For a gap at k > 0 the child above is passed as lastEleMoved and child k
					// becomes the anchor; a gap after the last child appends.
					if (childIndex < length && childIndex > 0) {
						TaskTreeModel.Node betweenNode = (TaskTreeModel.Node) node
								.getChildAt(childIndex - 1);
						reference = betweenNode.getReference();
						addBefore = reference.getElement();
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						int nextNodeIndex = node.getIndex(betweenNode) + 1;
						if (node.getChildCount() > nextNodeIndex) {
							TaskTreeModel.Node nextNode = (TaskTreeModel.Node) node
									.getChildAt(nextNodeIndex);
							reference = nextNode.getReference();
							lastEleMoved = addBefore;
							addBefore = reference.getElement();
						} else {
							append = true;
						}
						if (parentElement instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) parentElement;
						}
					} else if (childIndex == 0) {
						TaskTreeModel.Node betweenNode = (TaskTreeModel.Node) node
								.getChildAt(childIndex);
						reference = betweenNode.getReference();
						addBefore = reference.getElement();
						ElementReference parentReference = reference.getParent();
						Element parentElement = parentReference.getElement();
						addTo = (ChildToolMutable) parentElement;
					} else {
						// Past the last child: its own last child becomes lastEleMoved, and the
						// move appends into it when it is a container.
						TaskTreeModel.Node dropAfterNode = (TaskTreeModel.Node) node
								.getChildAt(length - 1);
						reference = dropAfterNode.getReference();
						int count = dropAfterNode.getChildCount();
						if (count > 0) {
							TreeNode nodeAt = dropAfterNode.getChildAt(count - 1);
							ElementReference ref = ((TaskTreeModel.Node) nodeAt).getReference();
							lastEleMoved = ref.getElement();
						}
						Element ele = reference.getElement();
						if (ele instanceof ChildToolMutable) {
							addTo = (ChildToolMutable) ele;
						}
						append = true;
					}
				}

				if (addTo != null || append) {

					if (addBefore == null && taskNode != null) {
						int length = taskNode.getChildCount();
						TaskTreeModel.Node lastNode = (TaskTreeModel.Node) taskNode
								.getChildAt(length - 1);
						reference = lastNode.getReference();
						addBefore = reference.getElement();
					}
					Task1 task = null;
					if (reference instanceof Runnable1.Reference) {
						task = ((Runnable1.Reference) reference).getTask();
					} else if (reference instanceof Node1.Reference) {
						task = ((Node1.Reference) reference).getTask();
					} else if (reference instanceof GroupTool.NodeReference) {
						task = ((GroupTool.NodeReference) reference).getTask();
					} else {
						// An anchor reference of any other type refuses the drop.
						return false;
					}

					if (task.canMoveTools(toolsBuffer, lastEleMoved, reference, append)) {
						PointerInfo pi = MouseInfo.getPointerInfo();
						Point loc = pi.getLocation();
						JDialog dialog = createAddingDialog(
								Localizer.getString("Moving_Tool_Message"), null, loc);
						Graphics g = dialog.getGraphics();
						if (g != null) {
							dialog.paint(g);
						}

						try {
							task.moveTools(toolsBuffer, reference, append);
						} finally {
							dialog.dispose();
						}

						VDICache.getVDICache();
						VDICache.refreshTree(task.getReference());

						communicator_.updatePropertyTableModel(true);
						Notifier notifier = Notifier.get();
						notifier.fireNotification(VPMNotificationEvent.TOOLS_ADDED_TO_TASK, this, task);

						postProcessNewTool();

						updateTaskScrollPaneSize();
						// Each moved tool is found again by exact name, restarting the prefix
						// search after each near miss, and the found paths become the selection.
						if (selectedPathsForToolsBuffer_ != null) {
							TreePath[] movedPaths = new TreePath[selectedPathsForToolsBuffer_.length];
							for (int i = 0; i < selectedPathsForToolsBuffer_.length; i++) {
								TaskTreeModel.Node movedNode = (TaskTreeModel.Node) selectedPathsForToolsBuffer_[i]
										.getLastPathComponent();
								String findToolName = movedNode.getReference().getElement()
										.getName();
								boolean done = false;
								int findIndex = 0;
								while (!done) {
									TreePath matchPath = (findIndex < taskTree_.getRowCount()) ? taskTree_.getNextMatch(findToolName,
											findIndex,
											javax.swing.text.Position.Bias.Forward) : null;
									if (matchPath == null || taskTree_.getRowForPath(matchPath) < findIndex) {
										break;
									}
									TaskTreeModel.Node matchedNode = (TaskTreeModel.Node) matchPath
											.getLastPathComponent();
									if (findToolName
											.equals(matchedNode.getReference().getElement()
													.getName())) {
										movedPaths[i] = matchPath;
										done = true;
									} else {
										// Search only the rest of tree, not entire tree again.
										findIndex = taskTree_.getRowForPath(matchPath) + 1;
									}
								}

							}
							taskTree_.setSelectionPaths(movedPaths);
							scrollSelectionToVisible();
						}
					}
					// A move that canMoveTools refused still reports success here, though nothing
					// moved.
					taskTreePrompt_.setVisible(false);
					success = true;
				}
			}
		}
		taskTree_.requestFocusInWindow();
		return success;
	}

	ToolsStringBuffer createToolsBuffer() {
		ToolsStringBuffer toolsBuffer = new ToolsStringBuffer();
		Communicator.TaskTreeSelectionModel taskTreeSelectionModel = communicator_
				.getTaskTreeSelectionModel();
		// The selection is kept for reselecting after a move, and the tools are added in the order
		// of their index under their parent. Example: selected children at indices 3, 0 and 2 are
		// added as 0, 2, 3. Only runnable references go into the buffer.
		selectedPathsForToolsBuffer_ = taskTreeSelectionModel.getSelectionPaths();
		if (selectedPathsForToolsBuffer_ != null) {
			Cursor noWaitCursor = this.getCursor();
			try {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				Hashtable<Integer, TaskTreeModel.Node> nodeOrder = new Hashtable<Integer, TaskTreeModel.Node>();
				for (int i = 0; i < selectedPathsForToolsBuffer_.length; i++) {
					TaskTreeModel.Node node = (TaskTreeModel.Node) selectedPathsForToolsBuffer_[i]
							.getLastPathComponent();
					int childIndex = node.getParent().getIndex(node);
					nodeOrder.put(new Integer(childIndex), node);
				}
				Integer[] keys = nodeOrder.keySet().toArray(new Integer[0]);
				// The array returned is not ordered.
				Arrays.sort(keys);
				for (int i = 0; i < keys.length; i++) {
					TaskTreeModel.Node node = nodeOrder.get(keys[i]);
					ElementReference reference = node.getReference();
					if (reference instanceof Runnable1.Reference) {
						toolsBuffer.addTool((Runnable1.Reference) reference);
					}
				}

			} finally {
				this.setCursor(noWaitCursor);
			}
		}
		return toolsBuffer;
	}

	private JDialog createAddingDialog(String title, ImageIcon icon, Point loc) {
		// Undecorated, non-resizable window at loc showing the title and icon: a bevelled label
		// with the 3D look and feel, a button otherwise. It is shown before returning, and the
		// caller disposes it.
		final JDialog dialog = new JDialog();
		if (common.ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			JLabel label = new JLabel(title, icon, SwingConstants.CENTER);
			Border outsideBorder = BorderFactory.createRaisedBevelBorder();
			Border insideBorder = BorderFactory.createEmptyBorder(5, 10, 5, 10);
			label.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));
			dialog.getContentPane().add(label);
		} else {
			JButton dialogButton = new JButton(title, icon);
			dialogButton.setMargin(new Insets(5, 10, 5, 10));
			dialog.getContentPane().add(dialogButton);
		}
		dialog.getLayeredPane().setLayer(dialog, JLayeredPane.MODAL_LAYER.intValue());
		dialog.setResizable(false);
		dialog.setUndecorated(true);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setLocation(loc);
		dialog.setVisible(true);
		return dialog;
	}

	private boolean isBackgroundCondensedMode(final Color backgroundColor) {
		// True unless the color is one of the patching or promoting colors, compared by identity;
		// the condensed row highlighting applies only when this is true.
		boolean condensedColor = false;
		if (backgroundColor == PATCHING_COLOR || backgroundColor == PATCHING_DESTINATION_COLOR
				|| backgroundColor == PROMOTING_COLOR
				|| backgroundColor == RESETABLE_TOOL_PATCHING_COLOR
				|| backgroundColor == TRAINABLE_TOOL_PATCHING_COLOR
				|| backgroundColor == LOADABLE_DATA_TOOL_PATCHING_COLOR) {
			condensedColor = false;
		} else {
			condensedColor = true;
		}
		return condensedColor;
	}

	private boolean updatePassFailPortPath(Task1 task) {
		// Takes the task chunk's valid pass/fail port name; a task without a chunk clears the path
		// and returns false.
		Task1.TaskChunk taskChunk = task.getTaskChunk();
		if (null != taskChunk) {
			partFailStatusPortPath_ = taskChunk.getValidPartFailPortFullname();
			return true;
		}
		partFailStatusPortPath_ = null;
		return false;
	}


    /************************************************************************
     * 
     *                            ElementListener_
     * 
     ************************************************************************/
    private class ElementListener_ implements ElementListener
    {

        /**
         * Only expanded I/O state changes are acted on; the other element events are ignored.
         */
        public void nameChanged(ElementEvent event) 
        {
        }

        public void childAdded(ElementEvent event) 
        {
        }

        public void childRemoved(ElementEvent event) 
        {
        }

        public void propertyAdded(ElementEvent event) 
        {
        }

        public void propertyRemoved(ElementEvent event) 
        {
        }

        public void methodAdded(ElementEvent event) 
        {
        }

        public void methodRemoved(ElementEvent event) 
        {
        }

        public void expandedIOStateChanged(ElementEvent event) 
        {
            // A runnable whose expanded I/O changed refreshes its ports, and the height
            // notification then resizes the tree area.
            Element ele = event.getSource();
            
            if ( ele instanceof Runnable1 )
            {
                ( (Runnable1)ele ).refreshRunnableAndPorts();
            }
            
            Notifier.get().fireNotification( new VPMNotificationEvent( VPMNotificationEvent.TASK_TREE_HEIGHT_CHANGED, this ) );
        }
    } // end class ElementListener_

    private class TaskListDataAdapter_ implements ListDataListener
    {

        ///////////////////////////////////////////////////////////////////////
        //                      ListDataListener methods.                    //
        ///////////////////////////////////////////////////////////////////////

        // Fired after tasks have been changed.
        public void contentsChanged(ListDataEvent lde)
        {
            // Renames tabs i + 1 for each changed model index i; ignored during convertTab.
            if (rearrangingTasks_) return;
            Communicator.TaskListModel tlm = (Communicator.TaskListModel)lde.getSource();
            int end = lde.getIndex1();
            for (int i = lde.getIndex0(); i <= end; i++)
            {
                Object obj = tlm.getElementAt(i);
                setTitleAt(i + 1, obj.toString());
            }
        }

       // Fired after tasks have been added.
        public void intervalAdded(ListDataEvent lde)
        {
            // Inserts a TaskComponent_ tab at i + 1 for each added model index i, sharing the one
            // shared component.
            if (rearrangingTasks_) return;
            Communicator.TaskListModel tlm = (Communicator.TaskListModel)lde.getSource();
            int end = lde.getIndex1();
            for (int i = lde.getIndex0(); i <= end; i++)
            {
                Object obj = tlm.getElementAt(i);
                String name = obj.toString();
                JComponent taskComponent = new TaskComponent_(sharedComponent_);
                insertTab(name, null, taskComponent, null, i + 1);
                setBackgroundAt(i + 1, VPM.unselectedTabColor_);
            }

            // After a real insert, not one made while the '+' tab is being created, a '+' tab is
            // appended if none exists; count is the tab index the new '+' tab gets.
            if (!addingInterval_)
            {
                addingInterval_ = true;
                // This is removed when the users does not have develop privileges
                int count = getTabCount();
                boolean addTaskExist = false;
                for(int i=0; i < count; i++){
                    Component tc  = getComponentAt(i);
                    if(tc instanceof AddTaskComponent_ ) {
                        addTaskExist = true;
                        break;
                    }
                }   
                if( !addTaskExist) {                                  
                        JComponent addTaskComponent = new AddTaskComponent_ ();
                        addTab("+", null,
                               addTaskComponent, Localizer.getString("Add_Task_Button_Hint"));
                        setBackgroundAt(count, VPM.unselectedTabColor_);
                }
                addingInterval_ = false;
            }

        }

        // Fired after tasks have been removed.
        public void intervalRemoved(ListDataEvent lde)
        {
            // Model indices shift by one for the settings tab. An index0 of -1 maps to tab 0 and
            // clears every tab, toggling the layout policy to reset the tab layout; otherwise tabs
            // are removed from the high end down, so lower indices stay valid.
            if (rearrangingTasks_) return;

            final Communicator.TaskListModel tlm = (Communicator.TaskListModel)lde.getSource();
            int from = lde.getIndex0() + 1;
            int to = lde.getIndex1() + 1;
            if (from == 0 && from != to)
            {
                removeAll();
                // Reset the tab layout after removing all tabs.
                setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
                setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            } else
            {
                for (int i = to; i >= from; i--) {
                    if (i < getTabCount()) {
                        removeTabAt(i);
                    }
                }
            }

            int count = getTabCount();

            // get connected security level
            int securityLevel = vpm_.getConnectedSecurityLevel();
            boolean runOnlyMode = false;
            // At security levels 0 to 2 the user is run-only and the '+' tab is removed.
            if( securityLevel == 2 ||
                securityLevel == 1 ||
                securityLevel == 0)
            {
                runOnlyMode = true;

                // remove AddTab in Run only mode.
                for(int i=0; i<count; i++){
                    Component tc  = getComponentAt(i);
                    if( tc instanceof AddTaskComponent_ ) {
                        remove(i);
                        count = count - 1;
                    }
                }
            }

            int selectedTab = getSelectedIndex();

            // Recolors the remaining tabs with the selected one in 'control'.
            Color normalColor = UIManager.getColor("control");
            for (int i = 0; i < count; i++) {
                setBackgroundAt(i, (i == selectedTab) ? normalColor : VPM.unselectedTabColor_);
            }

            // With a device: when a non-library program is loaded and the user is not run-only, a
            // '+' tab is ensured. With none, any '+' tab is removed, the system-tab restrictions
            // are applied later, and the task list selection is moved to 0 later.
            if (!addingInterval_ && communicator_.getVisionDevice() != null)
            {
                addingInterval_ = true;
                // This is removed when the users does not have develop privileges
                boolean programLoaded = false;
                VisionProgram1.Reference  refArray[] = communicator_.getVisionDevice().getProgramReferences();
                for(int i=0; i<refArray.length; i++)
                {
                    VisionProgram1 vp = refArray[i].getVisionProgram();
                    if (!vp.isLibrary())
                    {
                        programLoaded = true;
                        break;
                    }
                }

                if(programLoaded) {
                    boolean addTaskExist = false;
                    for(int i=0; i < count; i++){
                        Component tc  = getComponentAt(i);
                        if(tc instanceof AddTaskComponent_ ) {
                            addTaskExist = true;
                        }
                    }

                    if( !runOnlyMode &&  !addTaskExist) {
                            JComponent addTaskComponent = new AddTaskComponent_ ();
                            addTab("+", null,
                                   addTaskComponent, Localizer.getString("Add_Task_Button_Hint"));
                            setBackgroundAt(count, VPM.unselectedTabColor_);
                    }
                }
                else  {
                    for(int i = 0; i< count; i++) {
                        Component tc  = getComponentAt(i);
                        if (tc instanceof AddTaskComponent_)
                        removeTabAt(i);
                    }
                     SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                disableForSystemTab();
                            }
                            catch (Exception e) { /* ignore the execution errors */ }
                        }
                    });

                    // Select the first entry of the task list later.
                    if ( count > 0){
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                if (tlm.getSelectedIndex() != 0)
                                    tlm.setSelectedIndex(0);
                            }
                            catch (Exception e) { /* ignore the execution errors */ }
                        }
                    });

                    }
                }
                addingInterval_ = false;
            }
        }
    }

    private class UseSmallIconsChangeListener_ implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            // Swaps the prompt icons and button sizes, then resets each tree's renderer, which
            // makes the tree recompute its row sizes. The table header and both dividers are
            // restored afterwards.
            if(((Boolean)e.getNewValue()).booleanValue()){
                toolboxPrompt_.setIcon(smallInfoIcon_);
                taskTreePrompt_.setIcon(smallInfoTaskIcon_);
                resizeButtons(true);
            }else{
                toolboxPrompt_.setIcon(infoIcon_);
                taskTreePrompt_.setIcon(infoTaskIcon_);
                resizeButtons(false);
            }

            // Force the task tree to get updated.
            taskTree_.setCellRenderer(null);
            taskTree_.setCellRenderer(treeCellRenderer_);

            Rectangle r = taskTree_.getVisibleRect();
            taskTree_.repaint(r);

            // Now to the system tree
            systemTree_.setCellRenderer(null);
            systemTree_.setCellRenderer(systemTreeCellRenderer_);
            r = systemTree_.getVisibleRect();
            systemTree_.repaint(r);

            // repaint the tool tree.
            toolTree_.forceRepaint();
            updateTaskScrollPaneSize();

            JTableHeader header = communicator_.getSummaryPanel().getTableHeader();
            headerSplitPane_.setRightComponent(header);

            summarySplitPane_.setDividerLocation(summarySplitPaneDivider_);
            headerSplitPane_.setDividerLocation(summarySplitPaneDivider_);
            communicator_.getSummaryPanel().getTableHeader().resizeAndRepaint();
        }
    }

    private class ImageHistoryChangeListener_ implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            // A new maximum is passed to the history and the buttons refreshed.
            if (e.getPropertyName().equals("ImageHistoryMaximum"))
            {
                int imageMax = vpm_.getUserPreferences().getImageHistoryMaximum();
                imageHistory_.setImageMax(imageMax);
                updateHistoryButtons();
            }
            else if (e.getPropertyName().equals("ImageHistoryType") ||
                     e.getPropertyName().equals("AutoImageSavingTypeChanged"))
            {
                // Only a filtering history type needs the pass/fail link.
                boolean checkStatus = false;
                // A history type, or auto-saving type, other than 2 filters by status and so needs
                // a pass/fail link. When the selected program's image-in task has none, a plain
                // warning dialog is shown.
                if (e.getPropertyName().equals("ImageHistoryType") &&
                    ((Integer)e.getNewValue()).intValue() != 2)
                    checkStatus = true;
                else if (e.getPropertyName().equals("AutoImageSavingTypeChanged") &&
                         ((Integer)e.getNewValue()).intValue() != 2)
                    checkStatus = true;

                if (checkStatus)
                {
                    ArrayList<Task1> tasks = communicator_.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
                    if (communicator_.getSelectedVisionProgram() != null)
                    {
                        String progName = communicator_.getSelectedVisionProgram().getName();
                        for (int t = 0; t < tasks.size(); t++)
                        {
                            if (progName.equals(tasks.get(t).getVisionProgram().getName()))
                            {
                                updatePassFailPortPath(tasks.get(t));
                                break;
                            }
                        }
                        if (partFailStatusPortPath_ == null)
                        {
                            JOptionPane.showMessageDialog(vpm_.getUserPreferences(),
                                    Localizer.getString("Save_Image_Pass_Fail_Link_Warning"),
                                    Localizer.getString("Warning_Title"), JOptionPane.PLAIN_MESSAGE);
                        }
                        return;
                    }
                }
            }
        }
    }

    /*
    *	Returns the saved pass/fail status of port/path
    * NONE       0
    *	PASS       1
    *	FAIL       2
    *
    * If no portpath exists or the value cannot be read, NONE is returned.
    */
    private int getPassFailStatusFromPort()
    {
        // Reads the port as a boolean with a one-command batch; true gives 1, false 2, and a read
        // error or no path leaves 0.
        int passFail = 0;
        // Now check the value of the port path
        if (null != partFailStatusPortPath_)
        {
            VisionDevice1 visionDevice = communicator_.getVisionDevice();
            BatchCommand bc = new BatchCommand();
            bc.addGetDataCommand(partFailStatusPortPath_, DataType.kBoolean);
            visionDevice.executeCommands(bc);
            ErrorTypeHolder eth = new ErrorTypeHolder();
            WTBoolean  vot = (WTBoolean)bc.getData(partFailStatusPortPath_, DataType.kBoolean, 1, eth);
            if (ErrorChecker.notError(eth))
            {
                passFail =  vot.getVal() ? 1 : 2;
            }
        }

        return passFail;
    }

    /*
     * checkPassFailPortPath
    * Shows the status link warning once when no pass/fail port path is set
    * and the image history is filtered by status.
    */

    private boolean checkPassFailPortPath(boolean interactive)
    {
        int imgHistMode = vpm_.getUserPreferences().getImageHistoryType();

        // Shows the warning only when no link exists, the history type is not 2 and it has not
        // been shown since the last rearm; interactive becomes the dialog's modal flag.
        if( null==partFailStatusPortPath_ && (imgHistMode != 2) && !(oneshotOnlineErrorMessage_) ){
            oneshotOnlineErrorMessage_ = true;
            showStatusLinkWarningPrompt(interactive);
        }
        return false;
    }

    /*
    * advanceTask
    * Runs the IMAGE_IN tasks in order and saves the images in the history.
    */
    private void advanceTask(boolean takeNewSnap, int index, WTImage _image)
    {
        try
        {
            // With no image-in tasks nothing runs. Any exception is printed to standard error.
            ArrayList<Task1> tasks = communicator_.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
            int numTask = tasks.size();
            if (numTask < 1) return; // should not happen they need an IMAGE_IN tasks

            WTImage pic = null;

            // A new snap is pushed to every image-in task from the first one; without a snap the
            // passed image is used, or else the first task's current image.
            if( takeNewSnap )
            {
                pic = tasks.get(0).snapAndPush(tasks, true);
                if( null == pic )   // probably not connected or failed
                {
                    return;
                }
            } else if (_image != null)
            {
                pic = _image;
            } else {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                pic = tasks.get(0).getVdcommActualTool().getImageData("Image", eth );
            }
            if (pic == null) return;

            // only when the camera or summary tab is on top
            if (vpm_.isMyCameraTabOnTop() || vpm_.isSummaryTabOnTop())
            {
                String selectedTaskProgramName = communicator_.getSelectedVisionProgram().getName();
                int idx = 0;

                // Every image-in task runs; idx ends at the last task of the selected program, or
                // 0 if none belongs to it.
                for (int t =0 ; t < numTask; t++)
                {
                    tasks.get(t).runPlay();
                    String vprogname= tasks.get(t).getVisionProgram().getName();
                    if (selectedTaskProgramName.equals(vprogname))
                        idx=t;  // save in this case,  else will use the first one
                }

                // update the screen
                if (selectedElement_ instanceof Runnable1)
                    ((Runnable1)selectedElement_).refreshRunnableAndPorts();

                // Outside play mode and play mode transitions, the pass/fail path is taken from
                // the selected program's task and the warning is rearmed.
                if (communicator_.getMode() != 10 && ! communicator_.isChangingPlayMode() )
                {
                    updatePassFailPortPath(tasks.get(idx));
                    oneshotOnlineErrorMessage_ = false;  // changing port path allows it to pop up anew
                }

                // A new snap checks the link, with a modal warning outside mode 10.
                if(takeNewSnap)
                    checkPassFailPortPath(communicator_.getMode() != 10);

                // put your image pass fail into the history.
                int imgHistMode = vpm_.getUserPreferences().getImageHistoryType();

                int passFailStatus = getPassFailStatusFromPort();
                // status is 0 when no port path is defined

                showImageHistoryStatus_ = (null != partFailStatusPortPath_) ? true:false;

                // A new snap is added to the history by the same type and status rules as
                // initializeImageHistory. A rerun only updates an entry's status, by list index
                // when fetched from the history and otherwise by image number; for a rerun, a
                // missing link does not by itself qualify.
                if (takeNewSnap)
                {
                    if( (imgHistMode == 2) ||
                        (imgHistMode == 0 && passFailStatus == 2) ||
                        (imgHistMode == 1 && passFailStatus == 1) ||
                        (null == partFailStatusPortPath_))
                        {
                            imageHistory_.addImage(pic, passFailStatus);
                            updateHistoryButtons();
                        }
                }
                else // we only did advance tasks
                {

                    // update the status of the image already in the history


                    if( (imgHistMode == 2) ||
                        (imgHistMode == 0 && passFailStatus == 2) ||
                        (imgHistMode == 1 && passFailStatus == 1) )
                    {
                        if (index >= 0)
                            imageHistory_.setImageStatusByIndex(index, passFailStatus);
                        else
                            imageHistory_.setImageStatusByNumber(pic.getImageNum(), passFailStatus);
                    }
                }
            }
        } catch (Exception ex) {
            System.err.println(ex.toString());
        }
    }

   /**
    * Renders rows of both the task and system trees: picks icons by reference type and icon size,
    * labels ports with their patch source or runtime value, colors condensed rows with the summary
    * row color and reports row heights that line up with summary rows. One instance serves each
    * tree, and fields keep state from the last row rendered.
    */
   private class TreeCellRenderer_ extends DefaultTreeCellRenderer {
      private Icon generalIcon_;
      private Icon inputIcon_;
      private Icon outputIcon_;
      private Icon methodIcon_;
      private Icon branchIcon_;
      private Icon branchIconSmall_;
      private Icon caseIcon_;
      private Icon caseIconSmall_;
      private ImageIcon visionDeviceIcon_;
      private ImageIcon smallVisionDeviceIcon_;
      private int preferredHeight_;
      private String visionDeviceString_;
      private TaskTreeModel.Node node_;
      private Component nodeLabel_;
      /**
       * Blank spacer placed between the vision device label and the system prompt.
       */
      private JLabel spaceLabel_ = new JLabel("          ");
      private JLabel systemPromptText_ = new JLabel(Localizer.getString("Vision_System_Initial_Prompt") + "   ");

      private TreeCellRenderer_() {
         generalIcon_ = new GeneralPropertyIcon(true);
         inputIcon_ = new InputPropertyIcon(true);
         outputIcon_ = new OutputPropertyIcon(true);
         methodIcon_ = new MethodIcon(true);
         visionDeviceIcon_ = OEMResources.getImageIcon("VisionDeviceIcon");

         Image image = visionDeviceIcon_.getImage();

         smallVisionDeviceIcon_ = new ImageIcon(image.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH));
         image = Localizer.getImageIcon("zaltavio/images/BranchNode.png").getImage();
         branchIcon_ = new ImageIcon(image.getScaledInstance(32, 32, java.awt.Image.SCALE_SMOOTH));
         branchIconSmall_ = new ImageIcon(image.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH));
         image = Localizer.getImageIcon("zaltavio/images/CaseNode.png").getImage();
         caseIcon_ = new ImageIcon(image.getScaledInstance(32, 32, java.awt.Image.SCALE_SMOOTH));
         caseIconSmall_ = new ImageIcon(image.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH));
         visionDeviceString_ = Localizer.getString("Vision_Device");
         systemPromptText_.setBorder(new EmptyBorder(0, 0, 0, 0));
         systemPromptText_.setOpaque(true);
         systemPromptText_.setBackground(Color.WHITE);
      }

      @Override
      public int getHeight() {
         int height;

         // Selected rows report the icon height, 16 or 32; others report the label's own height.
         if (selected) { //Selected nodes take the icon height
            Settings settings = Settings.getSettings();

            if (settings.getUseSmallIcons()) {
               height = 16;
            } else {
               height = 32;
            }
         } else {
            height = super.getHeight();
         }
         return height;
      }

      @Override
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean hasFocus) {
         // By default the label itself is returned; the vision device row returns a panel wrapping
         // it.
         nodeLabel_ = this; //Default - just render this label
         setOpaque(false);
         setBorder(new EmptyBorder(0, 0, 0, 0));
         super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, isLeaf, row, hasFocus);
         setForeground(Color.BLACK);
         node_ = (TaskTreeModel.Node) value;
         Settings settings = Settings.getSettings();
         boolean smallIcons = settings.getUseSmallIcons();
         SummaryPanel summaryPanel = communicator_.getSummaryPanel();
         TaskTreeModel taskTreeModel = taskTree_.getModel();
         Color summaryBackgroundColor;

         // Row colors come from the summary panel for the row's port name, except for negative
         // rows, a missing model or mode 11, where the tree's background is used.
         if (row < 0 || taskTreeModel == null || communicator_.getMode() == 11) {
            summaryBackgroundColor = tree.getBackground();
         } else {
            summaryBackgroundColor = summaryPanel.getRowBackgroundColor(taskTreeModel.getPortNameForRow(row));
         }
         // The node height follows the icon size and is read back by the line painters in
         // condensed mode.
         node_.setNodeHeight(smallIcons ? 16 : 32);

         // A node whose load threw is shown in red with the exception text, and its stack trace is
         // printed.
         Throwable thrown = node_.getThrown();

         if (thrown == null) {
            setDisabledIcon(null);

            ElementReference reference = node_.getReference();

            if (reference instanceof SystemTreeModel.VisionDeviceTreeElementReference_) {
               setText(visionDeviceString_);
               setIcon(smallIcons ? smallVisionDeviceIcon_ : visionDeviceIcon_);
               // A fresh ImpactNodePrompt_ panel wraps the label on each render, with the spacer
               // and prompt added when impactNodeHighlighted_ is set.
               nodeLabel_ = new ImpactNodePrompt_();
               ((JPanel)nodeLabel_).setBorder(new EmptyBorder(-5, -5, -5, -5));
               ((JPanel)nodeLabel_).setBackground(Color.WHITE);
               ((JPanel)nodeLabel_).setLayout(new FlowLayout(FlowLayout.LEFT));
               ((JPanel)nodeLabel_).add(this);

               if (impactNodeHighlighted_) {
                  systemPromptText_.setIcon(smallIcons ? smallInfoTipIcon_ : infoTipIcon_);
                  ((JPanel)nodeLabel_).add(spaceLabel_);
                  ((JPanel)nodeLabel_).add(systemPromptText_);
               }
               else {
                  setBackgroundNonSelectionColor(currentNonSelectionBackColor_);
                  ((JPanel)nodeLabel_).setBackground(currentNonSelectionBackColor_);
               }
            } else if (reference instanceof TaskTreeModel.VisionProgramTreeElementReference_) {
               setIcon(smallIcons ? smallVisionProgramIcon_ : visionProgramIcon_);

               TaskTreeModel.VisionProgramTreeElement element = (TaskTreeModel.VisionProgramTreeElement) reference.getElement();

               // Rendering a protected program row also sets the pane's passwordProtected_, and
               // with nothing selected the program row is selected later on the event queue.
               if (element.isPasswordProtected()) {
                  passwordProtected_ = true;
                  StringBuilder sb = new StringBuilder(getText());
                  sb.append(" ");
                  sb.append(Localizer.getString("Password_Protected_Display"));
                  setText(sb.toString());

                  if ((taskTree_.getSelectionCount() == 0) || (taskTree_.getSelectionRows() == null)) {
                     SwingUtilities.invokeLater(new Runnable() {

                              @Override
                              public void run() {
                                 try {
                                    selectProgramNode();
                                 }
                                 catch (Exception ignored) {}
                              }
                        });
                  }
               }
            } else if (reference instanceof Runnable1.Reference) {
               Runnable1 runnable = (Runnable1) ((Runnable1.Reference) reference).getElement();
               ToolType toolType = runnable.getType();

               setIcon(smallIcons ? toolType.getSmallIcon() : toolType.getIcon());
               if (!(runnable instanceof SystemObject)) {
                  // Condensed rows of non-system tools get the summary row color, or the selected
                  // color, unless a patching or promoting color is active.
                  if (((ElementTreeModel)tree.getModel()).isCondensedMode()) {
                     if (isBackgroundCondensedMode(treeCellRenderer_.getBackgroundNonSelectionColor())) {
                        if (isSelected) {
                           setBackground(SELECTED_PROPERTY_BACKGROUND_COLOR);
                        }
                        else if (summaryBackgroundColor != null) {
                           setOpaque(true);
                           setBackground(summaryBackgroundColor);
                        }
                        node_.setHighlightColor(summaryBackgroundColor);
                        node_.setIconWidth(getIcon().getIconWidth());

                        int bottom = 0;

                        // Expanded output ports below a tool are drawn in the row's bottom border,
                        // icon height times port count. Example: a 32-pixel icon with 3 ports
                        // gives 96 pixels.
                        if ((node_.getExpandedIOState() == 2) && (node_.getNumOutputPortsExpanded() > 0)) {
                           bottom = getIcon().getIconHeight() * node_.getNumOutputPortsExpanded();
                        }
                        setBorder(new EmptyBorder(0, 0, bottom, 0));
                     }
                  }
               }
               else {
                  Communicator.TaskTreeSelectionModel systemSelectionModel = communicator_.getSystemTreeSelectionModel();

                  setEnabled(systemSelectionModel.isSelectable(node_));
               }
               setBackgroundNonSelectionColor(currentNonSelectionBackColor_);
            }
            else {
               setIcon(null);
            }

            if (reference instanceof VDISimpleMethodReference) {
               setIcon(methodIcon_);
            } else if (reference instanceof PropertyNodeReference) {
               if (reference.getParent() instanceof Runnable1.Reference) {
                  Runnable1 runnableTool = ((Runnable1.Reference)reference.getParent()).getRunnable();
                  Icon branchIcon;

                  // Ports of branch, multi-branch, pass/fail and switch tools get the branch icon,
                  // or the case icon for switch tools, with the same condensed coloring as tools.
                  if ((runnableTool instanceof MultiBranchTool) || (runnableTool instanceof BranchTool1) || (runnableTool instanceof PassFailTool) || (runnableTool instanceof SwitchTool)) {
                     branchIcon = smallIcons ? branchIconSmall_ : branchIcon_;
                     if (runnableTool instanceof SwitchTool) {
                        branchIcon = smallIcons ? caseIconSmall_ : caseIcon_;
                     }
                     setIcon(branchIcon);

                     if ((((ElementTreeModel)tree.getModel()).isCondensedMode()) && (isBackgroundCondensedMode(treeCellRenderer_.getBackgroundNonSelectionColor()))) {
                        if (isSelected) {
                           setBackground(SELECTED_PROPERTY_BACKGROUND_COLOR);
                        }
                        else if (summaryBackgroundColor != null) {
                           setOpaque(true);
                           setBackground(summaryBackgroundColor);
                        }
                        node_.setHighlightColor(summaryBackgroundColor);
                        node_.setIconWidth(branchIcon.getIconWidth());

                        int bottom = 0;

                        if ((node_.getExpandedIOState() == 2) && (node_.getNumOutputPortsExpanded() > 0)) {
                           bottom = branchIcon.getIconHeight() * node_.getNumOutputPortsExpanded();
                        }
                        setBorder(new EmptyBorder(0, 0, bottom, 0));
                     }
                  }
               }
            } else if (reference instanceof PropertyReference) {
               PropertyReference propReference = (PropertyReference) reference;
               Property frProperty = propReference.getProperty();
               setBackgroundNonSelectionColor(currentNonSelectionBackColor_);

               if (frProperty instanceof VDIAbstractProperty) {
                  VDIAbstractProperty property = (VDIAbstractProperty) frProperty;
                  String localizedName = property.getLocalizedName();

                  setText(localizedName);
               }

               if (reference instanceof Port1.Reference) {
                  Port1.Reference portReference = (Port1.Reference) reference;
                  Port1 port = portReference.getPort();
                  setIcon(port.isInput() ? inputIcon_ : outputIcon_);

                  StringBuilder sb = new StringBuilder(portReference.getLocalizedName());

                  // Patched ports show their source in brackets in PATCH_COLOR; others show the
                  // node text from the '=' onward. Example: node text 'Threshold = 128' adds ' =
                  // 128'.
                  if (node_.isPatched()) {
                     sb.append(" [");
                     sb.append(node_.getLocalizedPatchSource());
                     sb.append("]");
                     setForeground(PATCH_COLOR);
                  } else { //If node not patched, show runtime value
                     String fullValue = node_.toString();
                     int equalsIndex = fullValue.indexOf("=");

                     if (equalsIndex != -1) {
                        sb.append(" ");
                        sb.append(fullValue.substring(equalsIndex));
                     }
                  }
                  setText(sb.toString());
               } else {
                  if (node_.isDestinationPatched()) {
                     setForeground(PATCHED_DESTINATION_COLOR);
                  }
                  setIcon(generalIcon_);
               }
            } else if (reference instanceof Node1.Reference) {
               if (reference.getParent() instanceof Runnable1.Reference) {
                  Runnable1 runnableTool = ((Runnable1.Reference) reference.getParent()).getRunnable();
                  Icon branchIcon;

                  if ((runnableTool instanceof MultiBranchTool) || (runnableTool instanceof BranchTool1) || (runnableTool instanceof PassFailTool) || (runnableTool instanceof SwitchTool)) {
                     branchIcon = smallIcons ? branchIconSmall_ : branchIcon_;
                     if (runnableTool instanceof SwitchTool) {
                        branchIcon = smallIcons ? caseIconSmall_ : caseIcon_;
                     }
                     setIcon(branchIcon);

                     if ((((ElementTreeModel)tree.getModel()).isCondensedMode()) && (isBackgroundCondensedMode(treeCellRenderer_.getBackgroundNonSelectionColor()))) {
                        if (isSelected) {
                           setBackground(SELECTED_PROPERTY_BACKGROUND_COLOR);
                        }
                        else if (summaryBackgroundColor != null) {
                           setOpaque(true);
                           setBackground(summaryBackgroundColor);
                        }
                        node_.setHighlightColor(summaryBackgroundColor);
                        node_.setIconWidth(branchIcon.getIconWidth());

                        int bottom = 0;

                        if ((node_.getExpandedIOState() == 2) && (node_.getNumOutputPortsExpanded() > 0)) {
                           bottom = branchIcon.getIconHeight() * node_.getNumOutputPortsExpanded();
                        }
                        setBorder(new EmptyBorder(0, 0, bottom, 0));
                     }
                  }
               }
            } else if (reference instanceof GroupTool.NodeReference) {
               Icon branchIcon = smallIcons ? branchIconSmall_ : branchIcon_;
               setIcon(branchIcon);

               if (((ElementTreeModel)tree.getModel()).isCondensedMode()) {
                  if (isBackgroundCondensedMode(treeCellRenderer_.getBackgroundNonSelectionColor())) {
                     if (isSelected) {
                        setBackground(SELECTED_PROPERTY_BACKGROUND_COLOR);
                     }
                     else if (summaryBackgroundColor != null) {
                        setOpaque(true);
                        setBackground(summaryBackgroundColor);
                     }
                     node_.setHighlightColor(summaryBackgroundColor);
                     node_.setIconWidth(branchIcon.getIconWidth());

                     int bottom = 0;

                     if ((node_.getExpandedIOState() == 2) && (node_.getNumOutputPortsExpanded() > 0)) {
                        bottom = branchIcon.getIconHeight() * node_.getNumOutputPortsExpanded();
                     }
                     setBorder(new EmptyBorder(0, 0, bottom, 0));
                  }
               }
            }
            Communicator.TaskTreeSelectionModel treeSelectionModel = (Communicator.TaskTreeSelectionModel) tree.getSelectionModel();

            // Rows the tree's selection model cannot select, and every row while polling is
            // paused, are drawn disabled.
            setEnabled(treeSelectionModel.isSelectable(node_) && (!communicator_.isPollingPaused()));

            Dimension preferredSize = super.getPreferredSize();

            preferredHeight_ = preferredSize.height;

            int expandState = node_.getExpandedIOState();

            // Expanded I/O state 0 adds 12 pixels to the stored height.
            if (expandState == 0) { //Nodes in expanded I/O state 0 get extra height
               preferredHeight_ = preferredSize.height + 12;
            }
            setVerticalAlignment(SwingConstants.TOP);
         } else {
            setForeground(Color.RED);
            setText(thrown.toString());
            thrown.printStackTrace();
         }
         return nodeLabel_;
      }

      @Override
      public Dimension getPreferredSize() { //Icon height when the summary pane is shown and no bottom border is set, else the stored height
         // When a task tab is selected, the summary is shown and no bottom border is set, rows
         // take the icon height so they line up with summary rows; otherwise the height stored
         // during rendering is used. getSelectedIndex here is the pane's, since a label has no
         // such method.
         Dimension preferredSize = super.getPreferredSize();
         Border border = getBorder();

         if ((getSelectedIndex() != 0) && ((summarySplitPane_.getRightComponent() != null) && ((border == null) || (((EmptyBorder)border).getBorderInsets().bottom <= 0)))) {
            Settings settings = Settings.getSettings();

            if (settings.getUseSmallIcons()) {
               preferredSize.height = 16;
            } else {
               preferredSize.height = 32;
            }
         }
         else {
            preferredSize.height = preferredHeight_;
         }
         return preferredSize;
      }

      private class ImpactNodePrompt_ extends JPanel {
         @Override
         public Dimension getPreferredSize() { //Icon height when the summary pane is shown and no bottom border is set, else the renderer's stored height
            Dimension preferredSize = super.getPreferredSize();
            Border border = getBorder();
            Settings settings = Settings.getSettings();

            if ((summarySplitPane_.getRightComponent() != null) && ((border == null) || (((EmptyBorder)border).getBorderInsets().bottom <= 0))) {
               if (settings.getUseSmallIcons()) {
                  preferredSize.height = 16;
               } else {
                  preferredSize.height = 32;
               }
            }
            else {
               preferredSize.height = preferredHeight_;
            }
            return preferredSize;
         }

      }

   }

   /**
    * Selected means file camera. Only a JToggleButton source switches the camera; any other source
    * just updates the icon and tooltip, which lets callers sync the button without touching the
    * camera.
    */
   private class CameraModeAction_ extends ToolBar.BaseAction {

      CameraModeAction_() {
         super(Localizer.getImageIcon(Localizer.IMAGE_ICON_CAMERA_MODE), Localizer.getImageIcon(Localizer.IMAGE_ICON_FILE_CAMERA_MODE), Localizer.getString("File_Camera_Button_Hint"), Localizer.getString("Camera_Button_Hint"));
         putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Camera_Button_Hint"));
      }

      @Override
      protected void iconSizeChanged() {
         // The icon shown after a size change follows the button's selection.
         if (cameraModeButton_.isSelected()) {
            setSelectedIcon();
         }
         else {
            setIcon();
         }
         return;
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         setIcon();
         if (cameraModeButton_.isSelected()) {
            setSelectedIcon();
            cameraModeButton_.setToolTipText(Localizer.getString("File_Camera_Button_Hint"));
            if (e.getSource() instanceof JToggleButton) { //Only switch the camera when fired by the toggle button
               selectCamera(false);
            }
         }
         else {
            setIcon();
            cameraModeButton_.setToolTipText(Localizer.getString("Camera_Button_Hint"));
            if (e.getSource() instanceof JToggleButton) { //Only switch the camera when fired by the toggle button
               selectCamera(true);
            }
         }
      }

      private void selectCamera(boolean realCamera) {
         ErrorTypeHolder eth = new ErrorTypeHolder();
         // Sets virtual mode to the opposite of realCamera and, on the settings tab, moves the
         // system tree to the matching node. A selection already on that object type is cleared
         // first, so selecting the node again reports a change.
         Camera camera = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);

         if (ErrorChecker.notError(eth)) {
            camera.setVirtualMode(!realCamera);

            if (getSelectedIndex() == 0) {
               if (realCamera) {
                  if (communicator_.getSystemTreeLeadSelection() instanceof CameraSystemObject) {
                     systemTree_.clearSelection();
                  }
                  selectCameraNode();
               }
               else {
                  if (communicator_.getSystemTreeLeadSelection() instanceof FileCameraSystemObject) {
                     systemTree_.clearSelection();
                  }
                  selectFileCameraNode();
               }
               repaintSystemTree();
            }
         }
      }
   }

   /**
    * Selected: stops the timer and marks polling paused. Unselected: unpauses, redraws the summary
    * once, and restarts polling only when the button is enabled.
    */
   private class PauseSummaryAction_ extends ToolBar.BaseAction {

      PauseSummaryAction_() {
         super(Localizer.getImageIcon(Localizer.IMAGE_ICON_SUMMARY_STOP));
         putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Pause_Summary_Button_Hint"));
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         setIcon();
         if (pauseSummaryButton_.isSelected()) {
            pollSummaryTimer_.stop();
            communicator_.setPollingSummaryState(false);
            communicator_.setPollingPaused(true);
         }
         else {
            communicator_.setPollingPaused(false);
            updateSummaryTable();
            if (pauseSummaryButton_.isEnabled()) {
               startupSummaryTablePolling();
            }
         }
      }
   }

  /**
   * Selected: enters mode 10 and starts a new continuous trigger thread with the current display
   * and detail components, bracketed by the changing-play-mode flag. Unselected: endPlayMode.
   * Nothing happens without a device.
   */
  private class TaskPlayAction_ extends ToolBar.BaseAction {
    TaskPlayAction_() {
      super(Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_PLAY_START));
      putValue(SHORT_DESCRIPTION, Localizer.getString("Continuous_Trigger_Button_Hint"));
      Image img = largeIcon_.getImage();
      // The play icon is scaled to 24 by 24 large and 16 by 16 small.
      largeIcon_ = new ImageIcon(img.getScaledInstance(24,
                                 24, Image.SCALE_SMOOTH));
      smallIcon_ = new ImageIcon(img.getScaledInstance(16,
                                 16, Image.SCALE_SMOOTH));
    }

    public void actionPerformed(ActionEvent e) {
      setIcon();
      VisionDevice1 device = communicator_.getVisionDevice();
      if (device != null) {
        if (taskPlayButton_.isSelected()) {
          communicator_.setChangingPlayMode(true);
          oneshotOnlineErrorMessage_ = false;
          pollSummaryTimer_.stop();
          pauseSummaryButton_.setSelected(false);
          communicator_.setPollingPaused(false);
          communicator_.setMode(10);
          continuousTriggerThread_ = new ContinuousTriggerThread_(vpm_.getDisplayPanel(), vpm_.getDetailComponent());
          continuousTriggerThread_.start();
          communicator_.setChangingPlayMode(false);
        } else {
          endPlayMode();
        }
      }
    }
  } // end class TaskPlayAction_

  // INNER CLASSES
  private class TaskAdvanceAction_ extends ToolBar.BaseAction {
    /**
     * Stops play and unpauses the summary through their own actions, snaps and runs with
     * advanceTask(true, -1, null), updates the visible view with thumbnails, and broadcasts
     * TASK_RAN with true.
     */
    TaskAdvanceAction_() {
      super(Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_ADVANCE));
      putValue(SHORT_DESCRIPTION, Localizer.getString("Single_Trigger_Button_Hint"));
    }

    public void actionPerformed(ActionEvent e) {
      if (taskPlayButton_.isSelected()) {
        taskPlayButton_.setSelected(false);
        taskPlayAction_.actionPerformed(null);
      }
      if (pauseSummaryButton_.isSelected()) {
        pauseSummaryButton_.setSelected(false);
        pauseSummaryAction_.actionPerformed(null);
      }
      advanceTask(true, -1, null);
      updateAfterTaskAdvanced(true);
      Notifier.get().fireNotification(new VPMNotificationEvent(VPMNotificationEvent.TASK_RAN, this, new Boolean(true)));
    }
  }

  private class TaskRunOnceAction_ extends ToolBar.BaseAction {
    /**
     * Same as the advance action but without a new snap, so the tasks rerun on the current image,
     * and TASK_RAN carries false.
     */
    TaskRunOnceAction_() {
      super(Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_RUN_ONCE));
      putValue(SHORT_DESCRIPTION, Localizer.getString("Run_Once_Button_Hint"));
    }

    public void actionPerformed(ActionEvent e) {
      if (taskPlayButton_.isSelected()) {
        taskPlayButton_.setSelected(false);
        taskPlayAction_.actionPerformed(null);
      }
      if (pauseSummaryButton_.isSelected()) {
        pauseSummaryButton_.setSelected(false);
        pauseSummaryAction_.actionPerformed(null);
      }
      advanceTask(false, -1, null);
      updateAfterTaskAdvanced(false);
      Notifier.get().fireNotification(new VPMNotificationEvent(VPMNotificationEvent.TASK_RAN, this, new Boolean(false)));
    }
  }

  /**
   * Respond to the event that a task has been advanced.
   */
  private void updateAfterTaskAdvanced(final boolean updateThumbnails) {
    // On the design tab only the camera tab's view refreshes; on tab 1 or with the summary tab,
    // the run display refreshes synchronously; anywhere else the trigger handshake flag is
    // released.
    int selectedTab = vpm_.getSelectedTab();
    boolean isSummarySelected = vpm_.isSummaryTabOnTop();
    if (selectedTab == 0 && !isSummarySelected) {
      if (vpm_.isMyCameraTabOnTop()) {
        updateDesignTabAfterTaskAdvance();
      }
    } else if ( (selectedTab == 1) || isSummarySelected) {
      vpm_.getDisplayPanel().getDataAndUpdateDisplaySync(updateThumbnails);
    } else {
      // Neither the design tab nor the display or summary tab.
      setDisplayingTriggerData(false);
    }
  }

  private void updateDesignTabAfterTaskAdvance() {
    // Runs on the event thread directly or queues itself there, since the continuous trigger
    // thread also calls it.
    if (SwingUtilities.isEventDispatchThread()) {
      updateDesignTabAfterTaskAdvanceNow();
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          updateDesignTabAfterTaskAdvanceNow();
        }
      });
    }
  }

  private void updateDesignTabAfterTaskAdvanceNow() {
    // The model and summary refresh are skipped while paused, but the image check always runs and
    // the handshake flag is always released, so the trigger thread can go on.
    if (!pauseSummaryButton_.isSelected()) {
      communicator_.updatePropertyTableModel(false);
      updateSummaryTable();
      repaintTaskTree();
    }
    vpm_.getDetailComponent().checkForChangedImage();
    setDisplayingTriggerData(false);
  }

  private void showTaskDropDownMenu(JButton taskDropDownButton, MouseEvent e) {
    // Rebuilds the popup with one item per tab in tab order. The '+' tab becomes '+' plus the
    // localized Add_Task text with a top separator line, disabled unless the device is locked by
    // us.
    taskListPopUpMenu_.removeAll();
    int tabCount = getTabCount();

    for (int i = 0; i < tabCount; i++) {
      boolean isEnabled = true;
      String title = getTitleAt(i);
      if (title.equals("+")) {
        title = "+ " + Localizer.getString("Add_Task");
        if (!communicator_.getVisionDevice().isLockedByUs()) {
          isEnabled = false;
        }
      }
      JMenuItem taskMenuItem_ = new JMenuItem(title);
      if (taskMenuItem_.getText().equals("+ " + Localizer.getString("Add_Task"))) {

        taskMenuItem_.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY));
        taskMenuItem_.setBorderPainted(true);
      }
      taskMenuItem_.setEnabled(isEnabled);

      taskMenuItem_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // A picked item's position among the menu's items equals its tab index; the tab is
          // selected later and the tab layout recalculated, so the scrolling tab area shows it.
          int submenuCount = taskListPopUpMenu_.getSubElements().length;
          for (int i = 0; i < submenuCount; i++) {
            if (taskListPopUpMenu_.getSubElements()[i] == e.getSource()) {
              final int selectTab = i;
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  try {
                    setSelectedIndex(selectTab);
                    validate();
                    BasicTabbedPaneUI.TabbedPaneLayout layout = (BasicTabbedPaneUI.TabbedPaneLayout) getLayout();
                    layout.calculateLayoutInfo();
                    // Send notification
                    fireStateChanged();
                  } catch (Exception e) {}
                }
              });
              break;
            }
          }
        }
      });
      taskListPopUpMenu_.add(taskMenuItem_);
    }

    taskListPopUpMenu_.show(taskDropDownButton, e.getX(), e.getY());
  }

  private void handleGoToFirstTask() {
    // Selects tab 0, then navigates to the next enabled tab in the run, stopping at 0 if the
    // search comes round to it.
    setSelectedIndex(0);

    int tabCount = getTabCount();
    int newSelectedIndex = tasksTabbedPaneUI_.getNextTabIndexInRun(tabCount, 0);

    // Skip disabled tabs
    while (newSelectedIndex != 0 && !isEnabledAt(newSelectedIndex)) {
      newSelectedIndex = tasksTabbedPaneUI_.getNextTabIndexInRun(tabCount, newSelectedIndex);
    }
    tasksTabbedPaneUI_.navigateTo(newSelectedIndex);
  }

  /**
   * Starting on the design tab: records the selected task tab, lead row and node, switches to the
   * system task and the camera or file camera node, keeps an open threshold dialog visible,
   * disables the system tree and announces the start. On tab 1 or with the summary tab, a
   * LiveImageAcq_ thread feeds the ROI editors instead. Stopping reverses these steps.
   */
  private class TaskLiveAction_ extends ToolBar.BaseAction {

    /**
     * Selection saved when live starts on the design tab; reset clears it.
     */
    ElementTreeModel.Node lastSelectedNode_ = null;
    int lastSelectedTab_ = -1;
    int lastSelectedIndex_ = -1;

    TaskLiveAction_() {
      super(Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_LIVE));
      putValue(SHORT_DESCRIPTION, Localizer.getString("Live_Image_Button_Hint"));
    }

    void reset() {
      lastSelectedNode_ = null;
      lastSelectedTab_ = -1;
      lastSelectedIndex_ = -1;
    }

    public void actionPerformed(ActionEvent pae) {
      int selectedTab = vpm_.getSelectedTab();
      boolean isSummarySelected = vpm_.isSummaryTabOnTop();
      if (taskLiveButton_.isSelected()) { // Start live images
        if (taskPlayButton_.isSelected()) {
          // Keep Continuous Trigger button in sync
          taskPlayButton_.setSelected(false);
          taskPlayAction_.actionPerformed(null);
        }
        if (pauseSummaryButton_.isSelected()) {
          pauseSummaryButton_.setSelected(false);
          pauseSummaryAction_.actionPerformed(null);
        }
        communicator_.setMode(11);
        if ( (selectedTab == 0) && !isSummarySelected) {
          boolean removeAndReplaceDialog = Threshold.getInstance().isVisible();
          TreePath lastSelectedPath = null;
          lastSelectedTab_ = communicator_.getCurrentTaskListModel().getSelectedIndex();
          if (lastSelectedTab_ != 0) { // Not the system tab.
            lastSelectedIndex_ = communicator_.getTaskTreeSelectionModel().getLeadSelectionRow();
            lastSelectedPath = communicator_.getTaskTreeSelectionModel().getLeadSelectionPath();
            communicator_.selectSystemTask();
          } else { // System Tab
            lastSelectedIndex_ = communicator_.getSystemTreeSelectionModel().getLeadSelectionRow();
            lastSelectedPath = communicator_.getSystemTreeSelectionModel().getLeadSelectionPath();
          }
          if (lastSelectedPath != null) {
            lastSelectedNode_ = (ElementTreeModel.Node) lastSelectedPath.getLastPathComponent();
          } else {
            lastSelectedNode_ = null;
          }

          if (cameraModeButton_.isSelected()) {
            selectFileCameraNode();
          } else {
            selectCameraNode();
          }

          if (removeAndReplaceDialog) {
            Threshold.getInstance().setVisible(true);
            vpm_.getDetailComponent().refreshThreshold();
          }

          systemTree_.setEnabled(false);
          Notifier.get().fireNotification(new VPMNotificationEvent(VPMNotificationEvent.STARTING_LIVE_IMAGES, this));
        } else if ( (selectedTab == 1) || isSummarySelected) {
          liveImageAcq_ = new LiveImageAcq_();
          ROIEditor[] editors = vpm_.getCurrentROIEditors();
          liveImageAcq_.setEditors(editors);
          liveImageAcq_.start();
        }
      } else { // Stop live images
        if (liveImageAcq_ != null) {
          liveImageAcq_.shutDown();
          liveImageAcq_ = null;
        }

        if ( (selectedTab == 0) && !isSummarySelected) {
          boolean removeAndReplaceDialog = false;

          if (Threshold.getInstance().isVisible() == true) {
            removeAndReplaceDialog = true;

          }

          Notifier.get().fireNotification(new VPMNotificationEvent(VPMNotificationEvent.ENDING_LIVE_IMAGES, this));

          if (lastSelectedTab_ > 0) { // Not the system tab.
            communicator_.getCurrentTaskListModel().setSelectedIndex(lastSelectedTab_);
          }
          // Live mode returns to whatever mode was active before it.
          communicator_.setMode(communicator_.getPreviousMode());

          if (lastSelectedNode_ != null) {
            if (lastSelectedTab_ > 0) { // Not the system tab.
              selectToolNode(lastSelectedNode_);
            } else {
              // On the settings tab the saved node is reselected only when the current lead
              // differs.
              ElementTreeModel.Node currNode = (ElementTreeModel.Node) communicator_.getSystemTreeSelectionModel().getLeadSelectionPath().getLastPathComponent();
              if (currNode != lastSelectedNode_) {
                selectSystemNode(lastSelectedNode_);
              }
            }
          }
          if (removeAndReplaceDialog == true) {
            Threshold.getInstance().setVisible(true);
            vpm_.getDetailComponent().refreshThreshold();
          }

          systemTree_.setEnabled(true);
          updateSummaryTable();
        } else if ( (selectedTab == 1) || isSummarySelected) {
          // On tab 1 or with the summary tab, stopping returns to mode 2.
          communicator_.setMode(2);
        }
      }
    }
  }

  /**
   * Steps one image forward through fetchImageHistory(true); its icons are scaled to half width
   * like the back arrow's.
   */
  private class ImageHistoryForwardAction_ extends ToolBar.BaseAction {
    ImageHistoryForwardAction_() {
      super(Localizer.getImageIcon("zaltavio/images/historyForwardSmall.png"));
      putValue(SHORT_DESCRIPTION, Localizer.getString("Image_History_Forward_Button_Hint"));
      Image img = largeIcon_.getImage();
      largeIcon_ = new ImageIcon(img.getScaledInstance(12,
                                 24, Image.SCALE_SMOOTH));
      smallIcon_ = new ImageIcon(img.getScaledInstance(8,
                                 16, Image.SCALE_SMOOTH));
      setIcon();
    }

    public void actionPerformed(ActionEvent e) {
      fetchImageHistory(true);
    }
  } // end class ImageHistoryForwardAction_

    /************************************************************************
     * 
     *                              TaskTree_
     * 
     ************************************************************************/
    private class TaskTree_ extends JTree
    {
        /**
         * Task UI for a tree with a transfer handler, system UI otherwise; both install the
         * element listener.
         */
        TaskTreeFrameworkTreeUI_         treeUI_;
        ElementListener_                  elementListener_;
        TaskTreeMouseListener_            taskTreeMouseListener_;
        
        /**
         * JTree used for both the task and system trees. The constructor puts custom colors and
         * icons into UIManager so the framework UI picks them up when installed, then restores the
         * previous icons; the three selection colors are set without saving the previous values,
         * so they stay.
         */
        TaskTree_( TaskTreeModel treeModel, TaskTreeTransferHandler xferHandler )
        {
            super( treeModel );
            
            setName( "TaskTree" );

            Color       selectionBackground, selectionForeground, selectionBorderColor;
            Icon        expandedIcon, collapsedIcon, leafIcon;
            Icon        ellipsisShortIcon, ellipsisTallIcon;
            Object      previousExpandedIcon, previousCollapsedIcon, previousOpenIcon, previousClosedIcon,
                        previousLeafIcon, previousEllipseShortIcon, previousEllipseTallIcon;
            
            // Override the selection color to the non-rude
            selectionBackground = new Color( 127, 127, 255 );
            selectionForeground = Color.WHITE;
            selectionBorderColor   = new Color( 63, 63, 127 );
            
            expandedIcon      = new TreeNodeIcon( true );
            collapsedIcon     = new TreeNodeIcon( false );
            
            Icon openIcon = new BlankIcon();
            Icon closedIcon = new BlankIcon();
            leafIcon       = new BlankIcon();
            ellipsisShortIcon = new EllipsisShortIcon( true );
            ellipsisTallIcon  = new EllipsisTallIcon( true );
            
            UIManager.put( "Tree.selectionForeground", selectionForeground );
            UIManager.put( "Tree.selectionBackground", selectionBackground );
            UIManager.put( "Tree.selectionBorderColor", selectionBorderColor );
            previousExpandedIcon = UIManager.put( "Tree.expandedIcon", expandedIcon );
            previousCollapsedIcon = UIManager.put( "Tree.collapsedIcon", collapsedIcon );
            previousOpenIcon = UIManager.put( "Tree.openIcon", openIcon );
            previousClosedIcon = UIManager.put( "Tree.closedIcon", closedIcon );
            previousLeafIcon = UIManager.put( "Tree.leafIcon", leafIcon );
            previousEllipseShortIcon = UIManager.put( "Tree.ellipsisShortIcon", ellipsisShortIcon );
            previousEllipseTallIcon  = UIManager.put( "Tree.ellipsisTallIcon", ellipsisTallIcon );
            
            // A transfer handler marks the task tree, which gets the task UI, drop mode, drag
            // support and the context menu listener.
            if ( xferHandler != null )
            {
                treeUI_ = new TaskTreeFrameworkTreeUI_();
            }
            else
            {
                treeUI_ = new SystemTreeFrameworkTreeUI_();
            }
            elementListener_ = new ElementListener_();
            treeUI_.addElementListener( elementListener_ );            
            setUI( treeUI_ );
            
	    	if ( xferHandler != null )
	    	{
		        setDropMode( DropMode.ON_OR_INSERT );
		    	setTransferHandler( xferHandler );
		    	setDragEnabled( true );
		        
		    	taskTreeMouseListener_ = new TaskTreeMouseListener_();
		    	addMouseListener( taskTreeMouseListener_ );
	    	}

            UIManager.put( "Tree.expandedIcon", previousExpandedIcon );
            UIManager.put( "Tree.collapsedIcon", previousCollapsedIcon );
            UIManager.put( "Tree.openIcon", previousOpenIcon );
            UIManager.put( "Tree.closedIcon", previousClosedIcon );
            UIManager.put( "Tree.leafIcon", previousLeafIcon );
            UIManager.put( "Tree.ellipsisShortIcon", previousEllipseShortIcon );
            UIManager.put( "Tree.ellipsisTallIcon", previousEllipseTallIcon );
            
        } // TaskTree_.TaskTree_()
        
        
        /**
         * Only FrameworkTreeUI is accepted, so look-and-feel updates cannot replace the tree UI.
         */
        public void setUI( TreeUI ui )
        {
            if ( ui instanceof FrameworkTreeUI )
            {
                super.setUI( ui );
            }
            
        } // TaskTree_.setUI
        
        
        void destruct()
        {
            // Only the task tree has the context menu listener to remove.
            if ( taskTreeMouseListener_ != null )
            {
                removeMouseListener( taskTreeMouseListener_ );
                taskTreeMouseListener_ = null;
            }
            
            treeUI_.removeElementListener( elementListener_ );
            treeUI_ = null;
            
            elementListener_ = null;
            
            setTransferHandler( null );
            
        } // TaskTree_.destruct
        

        public TaskTreeModel getModel()
        {
            // Both trees are built with TaskTreeModel, and the system tree model is used through
            // the same type, so the cast is kept in one place.
            return (TaskTreeModel)super.getModel();
        }
        
        
        protected void firePropertyChange( String propertyName, Object oldValue, Object newValue )
        {
            // Exceptions thrown by dropLocation listeners during a drag are caught and dropped;
            // all other properties are passed on normally.
            if ( propertyName.equals( "dropLocation" ) )
            {
                try
                {
                    super.firePropertyChange( propertyName, oldValue, newValue );
                }
                catch ( Exception e )
                {
                    
                }
            }
            else
            {
                super.firePropertyChange( propertyName, oldValue, newValue );
            }
        }

    } // end class TaskTree_
    
    
    /************************************************************************
     * 
     *                             TaskTreeHeader_
     * 
     ************************************************************************/
    private class TaskTreeHeader_ extends JLabel
    {
        TaskTreeHeader_()
        {
            // Blank label above the task tree: a raised bevel drawn one pixel wider on the right
            // without face-lift, an empty border with it. Two extra pixels of height leave room
            // for the bevel.
            if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            // This is a 3D border with only a raised bevel.
            BevelBorder border = new BevelBorder( BevelBorder.RAISED )
            {
                protected void paintRaisedBevel( Component c, Graphics g, int x, int y, int width, int height )
                {
                    super.paintRaisedBevel( c, g, x, y, width + 1, height );
                    
                } // border.paintRaisedBevel
            };
            setBorder( border );
            setBackground( UIManager.getColor( "control" ) );
            }
            else {
            	EmptyBorder border = new EmptyBorder(0,0,0,0);
            	setBorder(border);
            }
            setText( "  " );
            setOpaque( true );
            Dimension dim = getPreferredSize();
            dim.height += 2; // Leave room for the raised bevel.
            setPreferredSize( dim );
        
        } // TaskTreeHeader_.TaskTreeHeader_()
    
    } // end class TaskTreeHeader_
    
    
    /************************************************************************
     * 
     *                              SummarySplitPaneUI_ 
     * 
     ************************************************************************/
    private class SummarySplitPaneUI_ extends BasicSplitPaneUI
    {
        /**
         * Kept so SplitPaneMouseInputHandler_ and paintRow can reach the divider.
         */
        SummarySplitPaneDivider_ divider_;
        
        public BasicSplitPaneDivider createDefaultDivider()
        {
            divider_ = new SummarySplitPaneDivider_( this );
            return divider_;
            
        } // createDefaultDivider
        
    } // end class SummarySplitPaneUI_
    
    
    /************************************************************************
     * 
     *                           SummarySplitPaneDivider_ 
     * 
     ************************************************************************/
    private class SummarySplitPaneDivider_
    extends BasicSplitPaneDivider
    {
        /**
         * Ignores ordinary cursor changes, so the divider never shows the split cursor; the
         * two-argument form lets this class's own mouse handler set it.
         */
        SummarySplitPaneDivider_( SummarySplitPaneUI_ ui )
        {
            super( ui );
            
        } // SummarySplitPaneDivider_.SummarySplitPaneDivider_
        
        
        public void setCursor( Cursor pCursor )
        {
            // Noop
            
        } // SummarySplitPaneDivider_.setCursor


        public void setCursor( Cursor pCursor, boolean called_by_setUI )
        {
            if ( called_by_setUI ) super.setCursor( pCursor );
            
        } // SummarySplitPaneDivider_.setCursor

        
        public void paint( Graphics g )
        {
            // Paints the column border down to the task tree panel's height instead of the
            // divider's own height.
            SummarySplitPaneBorder_ border;
            UIDefaults              table;
            
            table = UIManager.getLookAndFeelDefaults();
            border = new SummarySplitPaneBorder_( 
                    table.getColor("SplitPane.highlight"), table.getColor( "SplitPane.darkShadow" ) );
            
            if ( border != null )
            {
                Dimension size = getSize();
                border.paintBorder( splitPane, g, 0, 0, size.width, taskTreePanel_.getHeight(), taskTree_, taskTreeHeader_ );
            }
            
        } // SummarySplitPaneDivider_.paint

    } // end class SummarySplitPaneDivider_
    

    /************************************************************************
     * 
     *                           SummarySplitPaneBorder_ 
     * 
     ************************************************************************/
    private class SummarySplitPaneBorder_
    extends BasicBorders.SplitPaneBorder
    {
        /**
         * Paints the divider area: a rectangle in the pane's background over the table height, a
         * white one from there down, then shadow lines along the tops of both children, highlight
         * lines along their bottoms and the right child's right edge.
         */
        SummarySplitPaneBorder_( Color highlight, Color shadow )
        {
            super( highlight, shadow );
            
        } // SummarySplitPaneBorder_.SummarySplitPaneBorder_
        
        
        public void paintBorder( Component c, Graphics g, int x, int y, int width, int height, JTree taskTree, JLabel taskTreeHeader_unused )
        {
            JSplitPane  splitPane;
            Component   child;
            int         tableHeight;

            splitPane = (JSplitPane)c;
            child = splitPane.getLeftComponent();
            
            g.setColor( c.getBackground() );
            tableHeight = communicator_.getSummaryPanel().getTableHeight();
            g.drawRect( x, y, width - 1, tableHeight );
            
            g.setColor( Color.WHITE );
            g.drawRect( x, tableHeight, width - 1, height - 1 );
            
            if(splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ) {
                if ( child != null  ) {
                    Rectangle cBounds = child.getBounds();
                    g.setColor( shadow );
                    g.drawLine( 0, 0, cBounds.width + 1, 0 );
                    g.setColor( highlight );
                    g.drawLine( 1, cBounds.height + 1,
                                cBounds.width + 1, cBounds.height + 1 );
                }
                child = splitPane.getRightComponent();
                if ( child != null ) {
                    Rectangle cBounds = child.getBounds();
                    int maxX = cBounds.x + cBounds.width;
                    int maxY = cBounds.y + cBounds.height;
    
                    g.setColor( shadow );
                    g.drawLine( cBounds.x - 1, 0,
                                maxX, 0 );
    
                    g.setColor( highlight );
                    g.drawLine( cBounds.x,     maxY,
                                maxX,     maxY );
                    g.drawLine( maxX,     0,
                                maxX,     maxY + 1 );
                }
            }
        }
    } // end class SummarySplitPaneBorder_

    
    /************************************************************************
     * 
     *                            ToolPaletteAction_
     * 
     ************************************************************************/
    private class ToolPaletteAction_ extends ToolBar.BaseAction
    {
        /**
         * Stores the button's selection in the ToolPaletteOpen preference and updates the tooltip;
         * updateToolPaletteState drives it too.
         */
        ToolPaletteAction_()
        {
            super( Localizer.getImageIcon( "zaltavio/images/openToolPalette.png" ) );
            putValue( Action.SHORT_DESCRIPTION, Localizer.getString( "Show_Tools_Button_Hint" ) );
            
            // This is a resized copy of the super class's large and small icons.
            Image image = largeIcon_.getImage();
            largeIcon_ = new ImageIcon( image.getScaledInstance( 24, 24, Image.SCALE_SMOOTH ) );
            smallIcon_ = new ImageIcon( image.getScaledInstance( 16, 16, Image.SCALE_SMOOTH ) );
            
        } // ToolPaletteAction_.ToolPaletteAction_()
        
        
        protected void iconSizeChanged()
        {
            setIcon();
            
        } // ToolPaletteAction_.iconSizeChanged

        
        public void actionPerformed( ActionEvent event )
        {
            boolean selected = toolPaletteButton_.isSelected();
            toolPaletteButton_.setToolTipText( selected ?
                    Localizer.getString( "Hide_Tools_Button_Hint" ) : Localizer.getString( "Show_Tools_Button_Hint" ) );
            vpm_.getUserPreferences().setToolPaletteOpen( selected );

        } // ToolPaletteAction_.actionPerformed()
        
    } // end class ToolPaletteAction_
    
    

    /************************************************************************
     * 
     *                           ImageHistoryListAction_
     * 
     ************************************************************************/
    private class ImageHistoryListAction_ extends ToolBar.BaseAction
    {
        /**
         * History list popup, rebuilt on each click; passed and failed icons are used only when
         * status is shown.
         */
        private JPopupMenu  imageHistoryListMenu_;
        private ImageIcon     passedIcon_, failedIcon_;
        
        ImageHistoryListAction_()
        {
            super( Localizer.getImageIcon( Localizer.IMAGE_ICON_HISTORY_LIST ) );
            putValue( Action.SHORT_DESCRIPTION, Localizer.getString( "Image_History_List_Button_Hint" ) );

            // This is a resized copy of the super class's large and small icons.
            Image image = largeIcon_.getImage();
            largeIcon_ = new ImageIcon( image.getScaledInstance( 12, 24, Image.SCALE_SMOOTH ) );
            smallIcon_ = new ImageIcon( image.getScaledInstance( 8, 16, Image.SCALE_SMOOTH ) );
            setIcon();
            
            imageHistoryListMenu_ = new JPopupMenu();
            imageHistoryListMenu_.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.RAISED ) );
            
            passedIcon_ = Localizer.getImageIcon( "zaltavio/images/imagePassed.png" );
            failedIcon_ = Localizer.getImageIcon( "zaltavio/images/imageFailed.png" );
            
        } // ImageHistoryListAction_.ImageHistoryListAction_()
        
        
        public void actionPerformed( ActionEvent event )
        {
            WTImage         image;
            String          name;
            JMenuItem       progMenuItem;
            Point           loc;
            Dimension       dim;
            int             index;
            
            // Lists history images by the text after the last '/' in their names. Example:
            // 'images/run/img7.bmp' is shown as 'img7.bmp'.
            imageHistoryListMenu_.removeAll();
            for ( int i = 0; i < imageHistory_.getImageList().size(); i++ )
            {
                image = imageHistory_.getImageList().get( i );
                index = image.getImageName().lastIndexOf( "/" );
                name = image.getImageName().substring( index + 1 );
                progMenuItem = new JMenuItem( name );
                if ( showImageHistoryStatus_ )
                {
                    // 1 = passed, 2 = failed
                    if ( imageHistory_.getImageStatus( i ) == 1 )
                    {
                        progMenuItem.setIcon( passedIcon_ );
                    }
                    else if ( imageHistory_.getImageStatus( i ) == 2 )
                    {
                        progMenuItem.setIcon( failedIcon_ );
                    }
                }
                if ( ConsoleUtils.getInstance().isUsing3DLookAndFeel() )
                {
                    progMenuItem.setBorder( new EmptyBorder( new Insets( 3, -10, 3, 3 ) ) );
                }
                // The list index travels in the action command, so the listener can fetch that
                // exact entry.
                progMenuItem.setActionCommand( Integer.toString( i ) );
                progMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e) 
                        {
                            int i = Integer.parseInt(e.getActionCommand());
                            fetchImageHistory(false, i);
                        }
                    });
                imageHistoryListMenu_.add( progMenuItem );
            }
            loc = null;
            // The popup goes at the mouse position in this pane's toolbar, or in the main toolbar
            // when that one shows, falling back to the middle of the list button.
            if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
	            loc = toolBarButtonPanel_.getMousePosition();
            }
            else {
            	loc = toolBar_.getMousePosition();
            }
            // When the main VPM toolbar is visible its mouse position wins, falling back to the
            // drop-menu button's location within that toolbar if the mouse is outside it.
            if(vpm_.getToolBar().isShowing()) {
            	loc = vpm_.getToolBar().getMousePosition();
            	if(loc == null) {
            		if(vpm_.getToolBar().toolBarDropMenuButton_.isShowing()) {
            			loc = SwingUtilities.convertPoint( vpm_.getToolBar().toolBarDropMenuButton_, 0, 0, vpm_.getToolBar() );
            		}
            	}
            }
            if ( loc == null )
            {
                loc = imageHistoryListButton_.getLocation();
                dim = imageHistoryListButton_.getSize();
                loc.x += dim.width / 2;
                loc.y += dim.height / 2;
            }
            if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
	            if ( toolBarButtonPanel_.isShowing() )
	            {
	                imageHistoryListMenu_.show( toolBarButtonPanel_, loc.x, loc.y );
	            }
	            else if ( vpm_.getToolBar().isShowing() ) {
	            	imageHistoryListMenu_.show( vpm_.getToolBar(), loc.x, loc.y );
	            }
	            else
	            {
	                imageHistoryListMenu_.show( vpm_, loc.x, loc.y );
	            }
            }
            else {
            	if(toolBar_.isShowing()) {
            		imageHistoryListMenu_.show( toolBar_, loc.x, loc.y );
            	}
            	else if(vpm_.getToolBar().isShowing()){
            		imageHistoryListMenu_.show(vpm_.getToolBar(), loc.x, loc.y);
            	}
            	else {
            		imageHistoryListMenu_.show( vpm_, loc.x, loc.y );
            	}
            }
            
        } // ImageHistoryListAction_.actionPerformed

    } // end class ImageHistoryListAction_
	
	/**
	 * Lets the user drag the tree/summary split from the header: a 10-pixel band around the header
	 * label's right edge shows the resize cursor, a press there starts the drag, drags move the
	 * divider to the mouse x and release ends it. Example: a header 200 wide shows the cursor for
	 * x from 196 to 204.
	 */
	private class SplitPaneMouseInputHandler_ implements MouseInputListener 
	{ 
		private Cursor regCursor_;
		private SummaryPanel summaryPanel_;
		SummarySplitPaneDivider_ divider_;
		SplitPaneMouseInputHandler_() 
		{  
			regCursor_ = taskTreeHeader_.getCursor();
			summaryPanel_ = communicator_.getSummaryPanel();
			// The divider comes from the body split pane's UI, so that pane must already have a
			// SummarySplitPaneUI_; the constructor sets it before building this handler.
			divider_ = ((SummarySplitPaneUI_)(summarySplitPane_.getUI())).divider_;
		}	
		void destruct()
		{
			summaryPanel_ = null;
			regCursor_ = null;
			divider_ = null;
		}
		public void mouseClicked(MouseEvent e) 	{	}	
		public void mousePressed(MouseEvent e)	
		{ 
			if (taskTreeHeader_.getCursor() == resizeCursor_) 
			{
				draggingSummarySplitter_ = true;
				// Moving the divider while dragging sends a divider event, which the location
				// listener copies to the header split pane.
				summarySplitPane_.setDividerLocation(e.getX());
			}
		}		
		public void mouseMoved(MouseEvent e)	
		{ 
			int x = e.getX();
			int width = taskTreeHeader_.getWidth();
			if ((e.getY() < taskTreeHeader_.getHeight()) && ((x < width+5) && (x > width-5)))
			{
				taskTreeHeader_.setCursor(resizeCursor_);
			}	
			else
			{       
				taskTreeHeader_.setCursor(regCursor_);
				divider_.setCursor(regCursor_, true);
				summaryPanel_.setCursor(regCursor_);
			}        
		}
		public void mouseDragged(MouseEvent e)	
		{ 
			if (draggingSummarySplitter_)
			{
				summarySplitPane_.setDividerLocation(e.getX());
				if (e.getY() < taskTreeHeader_.getHeight())
				{
					taskTreeHeader_.setCursor(resizeCursor_);
					summaryPanel_.setCursor(resizeCursor_);
					divider_.setCursor(resizeCursor_, true);
				}
				else
				{
					taskTreeHeader_.setCursor(regCursor_);
					summaryPanel_.setCursor(regCursor_);
					divider_.setCursor(regCursor_, true);
				}
			}
		}
		public void mouseReleased(MouseEvent e)	
		{ 
			draggingSummarySplitter_ = false;
			summaryPanel_.setCursor(regCursor_);
			divider_.setCursor(regCursor_, true);			
		}
		public void mouseEntered(MouseEvent e)	
		{ 
			if (draggingSummarySplitter_)
			{
				if (e.getY() < taskTreeHeader_.getHeight())
				{
					taskTreeHeader_.setCursor(resizeCursor_);
					summaryPanel_.setCursor(resizeCursor_);
					divider_.setCursor(resizeCursor_, true);
				}
				else
				{
					taskTreeHeader_.setCursor(regCursor_);
					summaryPanel_.setCursor(regCursor_);
					divider_.setCursor(regCursor_, true);
				}
			}
		}
		public void mouseExited(MouseEvent e)	
		{ 
			if (draggingSummarySplitter_)
			{
				if (e.getY() < taskTreeHeader_.getHeight())
				{
					taskTreeHeader_.setCursor(resizeCursor_);
					summaryPanel_.setCursor(resizeCursor_);
					divider_.setCursor(resizeCursor_, true);
				}
				else
				{
					taskTreeHeader_.setCursor(regCursor_);
					summaryPanel_.setCursor(regCursor_);
					divider_.setCursor(regCursor_, true);
				}
			}
		}
	}
	
	/**
	 * A click anywhere on the palette title strip closes the palette.
	 */
	private class ToolTreeHeaderMouseInputHandler_ implements MouseInputListener 
	{ 
		public void mouseClicked(MouseEvent e)
		{
			updateToolPaletteState(false);  //click on tool tree header, update to tool icon/text
		}
		public void mousePressed(MouseEvent e)	{ }
		public void mouseMoved(MouseEvent e)	{}
		public void mouseDragged(MouseEvent e)	{ }
		public void mouseReleased(MouseEvent e)	{}
		public void mouseEntered(MouseEvent e)	{}
		public void mouseExited(MouseEvent e)	{}
	}
	
	/**
	 * Expansion rules and row painting shared by the task tree and, through its subclass, the
	 * system tree.
	 */
	private class TaskTreeFrameworkTreeUI_ extends FrameworkTreeUI
	{		
		protected void toggleExpandState(TreePath path)
		{
			// Normal task tree: any node toggles. Normal system tree: only selectable nodes, or
			// the Camera node while the file camera is on. Condensed mode: only nodes with
			// expanded output ports or children.
			Object nodeObject = path.getLastPathComponent();
			if (!communicator_.isSystemTabSelected() && !(taskTree_.getModel().isCondensedMode()) )
				super.toggleExpandState(path);
			else if( communicator_.isSystemTabSelected() && !(systemTree_.getModel().isCondensedMode()) )			
			{
				boolean isCameraNode = false;
				if( nodeObject instanceof TaskTreeModel.Node )
				{
					TaskTreeModel.Node node = (TaskTreeModel.Node)nodeObject;
					if(node.toString().equals( Localizer.getString("Camera")))
						isCameraNode = true;				
				}
				if( (communicator_.getSystemTreeSelectionModel().isSelectable(path)) ||
						(cameraModeButton_.isSelected() && isCameraNode))
					super.toggleExpandState(path);				
			}
			else
			{
				//Do not allow expanding condensed nodes since they are already fully expanded
				if( nodeObject instanceof TaskTreeModel.Node )
				{
					TaskTreeModel.Node node = (TaskTreeModel.Node)nodeObject;
					if(node.getNumOutputPortsExpanded() > 0 || !(node.isLeaf()))
						super.toggleExpandState(path); 							
				}
			}
		}
			
		protected void paintRow(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) 
		{			
			// leadIndex stays -1, so rows are always rendered without focus.
			int leadIndex = -1;
			Component component = currentCellRenderer.getTreeCellRendererComponent(tree,
					path.getLastPathComponent(),
					tree.isRowSelected(row),
					isExpanded, isLeaf,
					row, (leadIndex == row)
			);
			int height = bounds.height;
			// In condensed mode the row and 1000 pixels past it are filled with the node's
			// highlight color, so the summary color runs under the table. The last row is drawn
			// one pixel shorter, with a control-colored line below it and the summary divider
			// painted again over the fill.
			if (((ElementTreeModel)tree.getModel()).isCondensedMode())
			{	
				ElementTreeModel.Node leadNode = (ElementTreeModel.Node)path.getLastPathComponent();
				Color highlightColor = leadNode.getHighlightColor();
				if (highlightColor != null)
				{
					Color oldColor = g.getColor();
					Rectangle handleBounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
					g.setColor(highlightColor);
					if (row == taskTree_.getRowCount()-1 && isBackgroundCondensedMode(treeCellRenderer_.getBackgroundNonSelectionColor())) // ToolTree bug
						height--; //Solves "two pixel line between Tool tree area and Doc Note/To Do Editor when Doc Note/To Do tabs on top" bug
					g.fillRect(handleBounds.x, handleBounds.y, handleBounds.width+1000, handleBounds.height);
					g.setColor(oldColor);
				}
				if (row == taskTree_.getRowCount()-1 && isBackgroundCondensedMode(treeCellRenderer_.getBackgroundNonSelectionColor())) // ToolTree bug
				{
					Color oldColor = g.getColor();
					g.setColor(UIManager.getColor("control"));
					g.drawLine(0, bounds.y+bounds.height, bounds.x+bounds.width+1000, bounds.y+bounds.height);
					g.setColor(oldColor);
					//painting divider after filling the offset regions with highlight color.
					((SummarySplitPaneUI_)summarySplitPane_.getUI()).getDivider().paint(g);
				}
			}
			// With large icons, rows without an icon get 8 pixels of top padding.
			if (!Settings.getSettings().getUseSmallIcons() && component instanceof TreeCellRenderer_)
			{
				if (((TreeCellRenderer_)component).getIcon() == null)
					((TreeCellRenderer_)component).setBorder(new EmptyBorder(8, 0, 0, 0));
					
			}
			rendererPane.paintComponent(g, component, tree, bounds.x, bounds.y, bounds.width, height, true);
		}
		
	   /* Method overiden to paint horizontal lines with the exact offsets seen in the 
	    * regular non-condensed mode. 
	    */
	    protected void paintHorizontalLine(Graphics g, JComponent c, int y, int left, int right)
	    {
	    	// For a condensed node with N expanded output ports in state 2, the line moves up by
	    	// half the node height per port. Example: height 32 and 3 ports move it 48 pixels up.
	    	int currY = y;
	    	if(c instanceof JTree)
	    	{
	    		JTree jtree = (JTree)c;
				TreePath path = getClosestPathForLocation(jtree,  right, y);		
	    		ElementTreeModel.Node node = (ElementTreeModel.Node)path.getLastPathComponent();	    		
	    		ElementTreeModel model = (ElementTreeModel)jtree.getModel();
	    		boolean condensedMode = model.isCondensedMode();
	    		// Handle computation for Expanded IO non-leaf Nodes in CC Mode Only 
	    		if(condensedMode && node.getNumOutputPortsExpanded() > 0 && node.getExpandedIOState() == 2)
	    		{
	    			currY = y - (node.getNodeHeight()/2)*(node.getNumOutputPortsExpanded());
	    		}
	    	}
	    	g.drawLine(left, currY, right, currY);
	    }

		/*
		 Method overiden to paint vertical lines along the LeftEdge of the Tree.
		This method has been modified to paint the Expanded IO Lines at an additional offset of 
		node.NodeHeight()/2
		 */
	    protected void paintVerticalLine(Graphics g, JComponent c, int x, int top, int bottom) 
	    {
	    	// Condensed nodes with expanded outputs paint their own shorter lines; all other nodes
	    	// fall through to the standard painting.
	    	boolean alreadyPainted = false;
	    	if(c instanceof JTree)
	    	{
		    	JTree jtree = (JTree)c;
		    	TreePath path = getClosestPathForLocation(jtree, x , top);		    		    
		    	ElementTreeModel.Node node = (ElementTreeModel.Node)path.getLastPathComponent();
		    	ElementTreeModel model = (ElementTreeModel)jtree.getModel();
		    	boolean condensedMode = model.isCondensedMode();
		    	// Handle painting of Expanded IO Last Children 		    	
		    	if(condensedMode && node.getNumOutputPortsExpanded() > 0 && node.getExpandedIOState() == 2)
		    	{
		    		boolean lastChild = false;
		    		TreePath parentPath = path.getParentPath();
		    		if(parentPath != null)
		    		{
		    			TreePath lastChildPath = getLastChildPath(parentPath);		    			
		    			if(lastChildPath.equals(path))
		    				lastChild = true;
		    		}
		    		if(lastChild)
		    		{
		    			g.drawLine(x, top, x, top+node.getNodeHeight()/2);
		    			alreadyPainted = true;
		    		}
		    	}
		    	// Handle painting of vertical line from last child node of a non-leaf node which 
		    	// also has its Expanded IO set to "Data Out"		    	
		    	else if(condensedMode)
		    	{
		    		TreePath parentPath = path.getParentPath();
		    		if(parentPath != null)
		    		{
		    			TreePath lastChildPath = getLastChildPath(parentPath);
		    			if(lastChildPath != null)
		    			{
			    			ElementTreeModel.Node lastnode = (ElementTreeModel.Node)lastChildPath.getLastPathComponent();
				    		if(lastnode.getNumOutputPortsExpanded() > 0 && lastnode.getExpandedIOState() == 2)		    			
				    		{			    			
				    			Rectangle lastPathBounds = ((JTree)c).getPathBounds(lastChildPath);				    			
				    			//Left Line painted till the next Rectangle is found		
				    			g.drawLine(x, top, x, lastPathBounds.y+lastnode.getNodeHeight()/2);
				    			alreadyPainted = true;
				    		}		    			
		    			}		    			
		    			
		    		}
		    	}		    	
	    	}
	    	// paint normally for all other nodes
	    	if(!alreadyPainted)
	    		super.paintVerticalLine(g,c,x,top,bottom);
	    }
		
	    protected void selectPathForEvent(TreePath path, MouseEvent event) 
	    { 
	    	// With face-lift, mousePressedSelection_ is true only while a mouse press is being
	    	// turned into a selection.
	    	if (!ConsoleUtils.getInstance().isFaceLiftOn())
	    		super.selectPathForEvent(path, event);
	    	else
	    	{
	    		int id = event.getID();
	    		if (id == MouseEvent.MOUSE_PRESSED)
	    			mousePressedSelection_ = true;
	    		super.selectPathForEvent(path, event);
	    		mousePressedSelection_ = false;
	    	}	    	
	    }
	}
	
	/**
	 * System tree variant: skips the row being edited and has no last-row adjustments.
	 */
	private class SystemTreeFrameworkTreeUI_ extends TaskTreeFrameworkTreeUI_
	{
		private SystemTreeFrameworkTreeUI_()
		{
			super();
		}
		
		protected void paintRow(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row,
				boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf)
		{
			if( editingComponent != null && editingRow == row )
	            return;
			int leadIndex = -1;
			Component component = currentCellRenderer.getTreeCellRendererComponent(tree,
					path.getLastPathComponent(),
					tree.isRowSelected(row),
					isExpanded, isLeaf,					
					row, (leadIndex == row)
			);			

			if (((ElementTreeModel)tree.getModel()).isCondensedMode())
			{
				ElementTreeModel.Node leadNode = (ElementTreeModel.Node)path.getLastPathComponent();
				Color highlightColor = leadNode.getHighlightColor();				
				if (highlightColor != null)
				{
					Color oldColor = g.getColor();
					Rectangle handleBounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
					g.setColor(highlightColor);
					g.fillRect(handleBounds.x, handleBounds.y, handleBounds.width+1000, handleBounds.height);
					g.setColor(oldColor);

				}
			}
			if (!Settings.getSettings().getUseSmallIcons() && component instanceof TreeCellRenderer_)
			{
				if (((TreeCellRenderer_)component).getIcon() == null)
					((TreeCellRenderer_)component).setBorder(new EmptyBorder(8, 0, 0, 0));
			}			
			rendererPane.paintComponent(g, component, tree, bounds.x, bounds.y, bounds.width, bounds.height, true);

		}
	}
	
	/**
	 * Background thread that captures camera images every 5 ms and pushes them into the ROI
	 * editors on the event thread, hiding visible ROIs while it runs. start does nothing without a
	 * camera, and a failed capture or any exception ends the loop.
	 */
	private class LiveImageAcq_ extends Thread
	{
		private int deadTime_ = 5;
		private boolean alive_;
		private ROIEditor editors_[];
		private Vector<BaseROI> rois_ = new Vector<BaseROI>();
		private Camera camera_ = null;

		LiveImageAcq_()
		{
			ErrorTypeHolder eth = new ErrorTypeHolder();
			camera_ = communicator_.getVisionDevice().getVisionDeviceManager().getCamera(eth);	
		}

		void setEditors(ROIEditor editors[])
		{
			editors_ = editors;
		}

		public void start()
		{
			if (camera_ != null)
			{
				alive_ = true;
				// setEditors must run before start, which reads editors_.
				for (int i=0; i<editors_.length; i++)
				{
					if ( editors_[i] != null)
			    	{
						BaseROI roiList[] = editors_[i].getROIs();
						for (int r=0; r<roiList.length; r++)
						{
				    		if (roiList[r].isVisible())
				    		{
				    			roiList[r].setVisible(false);
				    			rois_.add(roiList[r]);
				    		}
						}
			    	}
				}
				// A daemon thread does not keep the JVM alive on exit.
				setDaemon(true);
				setPriority(Thread.MAX_PRIORITY);
				super.start();
			}
		}

		void shutDown()
		{
			// Stops the loop without waiting for the thread, shows the ROIs it hid, and on tab 1
			// pushes a fresh image through the image-in tasks and refreshes the display
			// synchronously.
			alive_ = false;
			int size = rois_.size();
			for (int i=0; i<size; i++)
				rois_.get(i).setVisible(true);
			if (1 == vpm_.getSelectedTab())
			{	//reset the image In tasks after the end of live image processing
				ArrayList<Task1> allImageInTasks = communicator_.getAllTasks(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
				int numTasks = allImageInTasks.size();
				if (numTasks > 0)
					allImageInTasks.get(0).snapAndPush(allImageInTasks, false); //simulates an image In event for all image In tasks, and updates post-processing images
				vpm_.getDisplayPanel().getDataAndUpdateDisplaySync(false);
			}
		}

		public void run()
		{
			try
			{
				while (alive_)
				{
					sleep(deadTime_);
					takePicture();
				}
			}
			catch (Exception e) {}
		}

		private void takePicture()
		{
			try
			{
				if (camera_ != null)
				{
			    	final ErrorTypeHolder eth = new ErrorTypeHolder();
			    	final WTImage wtImage = camera_.captureImage(eth);
			    	if (ErrorChecker.notError(eth) && wtImage != null)
			    	{
			    		if (vpm_.isMyCameraTabOnTop() || vpm_.isSummaryTabOnTop())
			    		{
			    			// invokeAndWait makes the next capture wait until the editors have the
			    			// current image.
			    			SwingUtilities.invokeAndWait
					    	(
					    		new Runnable()
						    	{
					    			public void run()
					    			{
										for (int i=0; i<editors_.length; i++)
											if (editors_[i] != null) editors_[i].setImage(wtImage);
					    			}
						    	}
					    	);
						}
			    	}
			    	else
			    	{
			    		alive_ = false;
			    	}
				}
			}
			catch (Exception ex)
			{
				alive_ = false;
			}
		}
	}
	
	/**
	 * Arrow button used as a tab scroll button with the 3D look and feel; its click opens the task
	 * list or goes to the first task, depending on which field holds it.
	 */
	private class TabListButton_ extends BasicArrowButton implements UIResource, SwingConstants, MouseListener 
	{
		private boolean available_;
		
		TabListButton_(int direction)
		{
			super(	direction,
					UIManager.getColor("TabbedPane.selected"),
					UIManager.getColor("TabbedPane.shadow"),
					UIManager.getColor("TabbedPane.darkShadow"),
					UIManager.getColor("TabbedPane.highlight") );
			addMouseListener(this);
			available_ = true;
		}
		
		void destruct()
		{
			removeMouseListener(this);
		}
		
		void setAvailable(boolean available)
		{
			available_ = available;
		}
		
		boolean isAvailable()
		{
			//following color means a particular type of button is currently in Promote mode.
			return available_ && currentNonSelectionBackColor_ != PROMOTING_COLOR; 
		}
		
		//Interface MouseListener
		public void	mouseExited(MouseEvent e) {	}
		public void mousePressed(MouseEvent e)	{ }
		public void mouseEntered(MouseEvent e)	{ }
		public void mouseReleased(MouseEvent e)	{ }
		public void mouseClicked(MouseEvent e)
		{
			if (e.getSource() == tabListButton_ && tabListButton_.isAvailable())
				showTaskDropDownMenu(tabListButton_, e);
			else if (e.getSource() == gotoFirstTabButton_ && gotoFirstTabButton_.isAvailable())
				handleGoToFirstTask();
		}
	}

  /**
   * Icon button version of the tab scroll buttons, used outside the 3D look and feel: a 12-pixel
   * icon pointing down or left on a 16-pixel button.
   */
  private class TabListNoBorderButton_ extends JButton implements UIResource,
  SwingConstants, MouseListener {
    private boolean available_;
    int direction_;

    TabListNoBorderButton_(int direction) {
      direction_ = direction;
      addMouseListener(this);
      available_ = true;
      if (direction == SOUTH) {
        ImageIcon imageIcon = Localizer.getImageIcon("zaltavio/images/taskListDown.png");
        Image image = imageIcon.getImage();
        setIcon(new ImageIcon(image.getScaledInstance(12, 12, Image.SCALE_SMOOTH)));
      }
      else {
        ImageIcon imageIcon = Localizer.getImageIcon("zaltavio/images/taskListLeft.png");
        Image image = imageIcon.getImage();
        setIcon(new ImageIcon(image.getScaledInstance(12, 12, Image.SCALE_SMOOTH)));
      }
      setPreferredSize(new Dimension(16, 16));
      setFocusPainted(false);
    }

    void destruct() {
      removeMouseListener(this);
    }

    void setAvailable(boolean available) {
      available_ = available;
    }

    // Not available while the tabs show the promoting color.
    boolean isAvailable() {
      // Available only when set so and the trees are not showing the promoting color.
      return available_ && currentNonSelectionBackColor_ != PROMOTING_COLOR;
    }

    public void mouseExited(MouseEvent e) {}

    /**
     * MouseListener interface method.
     */
    public void mousePressed(MouseEvent e) {}

    /**
     * MouseListener interface method.
     */
    public void mouseEntered(MouseEvent e) {}

    /**
     * MouseListener interface method.
     */
    public void mouseReleased(MouseEvent e) {}

    /**
     * MouseListener interface method.
     */
    public void mouseClicked(MouseEvent e) {
      if (e.getSource() == tabListNoBorderButton_ &&
          tabListNoBorderButton_.isAvailable()) {
        showTaskDropDownMenu(tabListNoBorderButton_, e);
      }
      else if (e.getSource() == gotoFirstTabNoBorderButton_ &&
          gotoFirstTabNoBorderButton_.isAvailable()) {
        handleGoToFirstTask();
      }
    }
  }

  /**
   * UI delegate that highlights the rollover tab and supplies the task
   * list and go-to-first-task buttons as its scroll buttons.
   */
  private class TasksTabbedPaneUI_ extends BasicTabbedPaneUI {
    /**
     * Tab under the mouse, or -1; paintTabBackground highlights it.
     */
    int myRolloverTabIndex_ = -1;

    protected void setRolloverTab(int index) {
      // Repaints the pane when the rollover moves onto an unselected tab.
      super.setRolloverTab(index);
      myRolloverTabIndex_ = index;

      if (myRolloverTabIndex_ != -1 &&
          myRolloverTabIndex_ != getSelectedIndex()) {
        repaint();
      }
    }

    protected void paintTabBackground(Graphics g, int tabPlacement,
                                      int tabIndex, int x, int y, int w, int h, boolean isSelected)  {
      // Temporarily sets TabbedPane.selected to white and reinstalls defaults so the selected tab
      // paints white, gives this tab a light blue background on rollover or the default otherwise,
      // paints, then restores the saved color.
      if(defaultTabBackground_ == null) {
        defaultTabBackground_ = getBackground();
      }
      Color savedSelectedColor = UIManager.getColor("TabbedPane.selected");
      UIManager.put("TabbedPane.selected", Color.WHITE);
      installDefaults();

      // if highlighted, change the background color
      if(!isSelected && myRolloverTabIndex_ == tabIndex) {
        setBackgroundAt(tabIndex, new Color(216, 234, 249));
      }
      else {
        setBackgroundAt(tabIndex, defaultTabBackground_);
      }
      super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
      UIManager.put("TabbedPane.selected", savedSelectedColor);
    }


    void destruct() {
      if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
        if (tabListButton_ != null) {
          tabListButton_.destruct();
          tabListButton_ = null;
        }
        if (gotoFirstTabButton_ != null) {
          gotoFirstTabButton_.destruct();
          gotoFirstTabButton_ = null;
        }
      }
      else {
        if (tabListNoBorderButton_ != null) {
          tabListNoBorderButton_.destruct();
          tabListNoBorderButton_ = null;
        }
        if (gotoFirstTabNoBorderButton_ != null) {
          gotoFirstTabNoBorderButton_.destruct();
          gotoFirstTabNoBorderButton_ = null;
        }
      }
    }

    protected JButton createScrollButton(int direction) {
      // EAST gets the task list button and other directions the go-to-first button. With the 3D
      // look and feel these are arrow buttons kept disabled but painted as enabled, otherwise icon
      // buttons; earlier 3D buttons are destructed before being replaced.
      if (direction == EAST) {
        if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
          if (tabListButton_ != null) {
            tabListButton_.destruct();
          }
          tabListButton_ = new TabListButton_(SOUTH) {
            void setAvailable(boolean available) {
              tabListButton_.available_ = available;
            }

            // setEnabled always passes false, so the UI cannot enable the scroll button; clicks
            // are handled by the button's own mouse listener rather than by its action.
            public void setEnabled(boolean b) {
              super.setEnabled(false);
            }
            public void paintTriangle(Graphics g, int tabLeft, int tabTop, int tabWidth, int direction, boolean isEnabled) {
              super.paintTriangle(g, tabLeft, tabTop, tabWidth, direction, true);
            }
          };
          tabListButton_.setToolTipText(Localizer.getString("Display_Task_List"));
          tabListButton_.setName("TabList");
          return tabListButton_;
        }
        else {
          tabListNoBorderButton_ = new TabListNoBorderButton_(SOUTH) {
            void setAvailable(boolean available) {
              tabListNoBorderButton_.available_ = available;
            }
          };
          tabListNoBorderButton_.setToolTipText(Localizer.getString("Display_Task_List"));
          tabListNoBorderButton_.setName("TabList");
          return tabListNoBorderButton_;
        }
      }
      else {
        if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
          if (gotoFirstTabButton_ != null) {
            gotoFirstTabButton_.destruct();
          }
          gotoFirstTabButton_ = new TabListButton_(WEST) {
            void setAvailable(boolean available) {
              gotoFirstTabButton_.available_ = available;
            }

            public void setEnabled(boolean b) {
              super.setEnabled(false);
            }
            // Draws a filled left-pointing triangle plus a bar one pixel to its left. Example:
            // height 8 gives mid 3, with column i drawn from 3 - i to 3 + i for i from 0 to 7.
            public void paintTriangle(Graphics g, int tabLeft, int tabTop, int height, int direction, boolean isEnabled) {
              Color oldColor = g.getColor();
              int mid, i;

              height = Math.max(height, 2);

              mid = (height / 2) - 1;

              g.translate(tabLeft, tabTop);
              g.setColor(darkShadow);

              for (i = 0; i < height; i++) {
                g.drawLine(i, mid-i, i, mid+i);
              }

              g.drawLine(-1, mid-height+1, -1, height);

              g.translate(-tabLeft, -tabTop);
              g.setColor(oldColor);
            }
          };
          gotoFirstTabButton_.setToolTipText(Localizer.getString("Select_First_Task"));
          gotoFirstTabButton_.setName("TabList");
          return gotoFirstTabButton_;
        }
        else {
          gotoFirstTabNoBorderButton_ = new TabListNoBorderButton_(WEST) {
            void setAvailable(boolean available) {
              gotoFirstTabNoBorderButton_.available_ = available;
            }
          };
          gotoFirstTabNoBorderButton_.setToolTipText(Localizer.getString("Select_First_Task"));
          gotoFirstTabNoBorderButton_.setName("TabList");
          return gotoFirstTabNoBorderButton_;
        }
      }
    }

    /**
     * Exposes the protected method so handleGoToFirstTask can step through tabs.
     */
    protected int getNextTabIndexInRun(int tabPlacement, int currentIndex) {
      return super.getNextTabIndexInRun(tabPlacement, currentIndex);
    }

    /**
     * Method to allow us to navigate to a tab easily.
     */
    void navigateTo(int index) {
      tabPane.setSelectedIndex(index);
    }
  }


  /**
   * Play mode loop: unless paused, each pass snaps and runs on the event thread, waits until the
   * previous update has been displayed, hands off a new one, then sleeps pollRate_ / 10 ms.
   * Example: a poll rate of 500 gives 50 ms between passes.
   */
  private class ContinuousTriggerThread_ extends Thread {
    RunPanel runPanel_;
    DetailComponent detailComponent_;
    boolean keepRunning_;

    ContinuousTriggerThread_(RunPanel runPanel, DetailComponent detailComponent) {
      runPanel_ = runPanel;
      detailComponent_ = detailComponent;
      keepRunning_ = true;
      // A daemon thread does not keep the JVM alive on exit.
      this.setDaemon(true);
    }

    synchronized void stopRunning() {
      keepRunning_ = false;
    }

    synchronized boolean keepRunning() {
      return keepRunning_;
    }

    public void run() {
      try {
        while(keepRunning()) {
          // While paused the loop only sleeps.
          if (!isContinuousTriggersPaused()) {
            try {
              // invokeAndWait keeps advanceTask on the event thread and blocks this thread until
              // it has finished; its exceptions are dropped.
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                  advanceTask(true, -1, null);
                }
              });
            }
            catch (Exception e) { }
            int tab = vpm_.getSelectedTab();
            boolean summaryTab = vpm_.isSummaryTabOnTop();
            if (tab == 0 &&
                !summaryTab) {
              if (vpm_.isMyCameraTabOnTop()) {
                // Waits in 1 ms steps until the previous trigger data is no longer being
                // displayed, so updates never overlap; a stop request during the wait returns at
                // once, after the play-mode reset.
                while(isDisplayingTriggerData()) {
                  if (!keepRunning()) {
                    communicator_.setChangingPlayMode(false);
                    return;
                  }
                  sleep(1);
                }
                setDisplayingTriggerData(true);
                updateDesignTabAfterTaskAdvance();
              }
            }
            else if (tab == 1 ||
                summaryTab) {
              // Data is fetched on this thread before the wait; only the display update is gated
              // by the handshake.
              RunPanel.ResultsDataAndTab results = runPanel_.getData(true);
              while(isDisplayingTriggerData()) {
                if (!keepRunning()) {
                  communicator_.setChangingPlayMode(false);
                  return;
                }
                sleep(1);
              }
              setDisplayingTriggerData(true);
              runPanel_.updateDisplay(results, false);
            }
          }
          // Reached on every pass, paused or not, so a stop request is seen within one sleep.
          sleep(pollRate_/10);
        }
        // Reached when the loop ends through stopRunning (a stop inside a wait resets the play
        // mode there); an interrupt leaves the play mode unchanged.
        communicator_.setChangingPlayMode(false);
      }
      catch (InterruptedException ie) {
        return;
      }
    }
  }
}
