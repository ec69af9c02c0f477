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

/**
 * Tabbed pane for the task workspace. It acts as its own tree-selection, change, action,
 * notification and mouse listener, so one instance must be registered with each source it should
 * react to.
 */
public class TasksTabbedPane extends DnDTabbedPane
   implements TreeSelectionListener, ChangeListener, ActionListener, NotificationListener, MouseListener
{
   protected int pollRate_;
   protected VPM vpm_;
   protected Communicator communicator_;
   private Communicator.TaskListModel taskListModel_;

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

         // A notification is sent after the reset so that other listeners can pick up the cleared
         // counts.
         Notifier.get().fireNotification(new VDINotificationEvent(128, this));
      }
   }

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
      	
      	// Auto trigger is only changed when the camera lookup gave no error and returned a camera.
      	// Otherwise the toggle keeps the state the click gave it.
      	if(ErrorChecker.notError(eth) && (camera != null))
      	{
            if(autoTriggerButton_.isSelected())
            {
            	// Start auto trigger on the camera
            	err = camera.startAutoTrigger();
            	// A nonzero result means the camera did not start auto trigger. The toggle is
            	// cleared so that it does not show auto trigger as running.
            	if(err.value() != 0)
            		autoTriggerButton_.setSelected(false);
            }
            else
            	camera.stopAutoTrigger();
      	}
      }
   }
   
   private class ImageHistoryBackAction_ extends ToolBar.BaseAction
   {
      ImageHistoryBackAction_()
      {
         super(Localizer.getImageIcon("zaltavio/images/historyBackSmall.png"));
         putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Image_History_Back_Button_Hint"));

         // Scale the arrow down to narrow icons
         Image image = largeIcon_.getImage();
         largeIcon_ = new ImageIcon(image.getScaledInstance(12, 24, Image.SCALE_SMOOTH));
         smallIcon_ = new ImageIcon(image.getScaledInstance(SMALL_ICON_WIDTH / 2, SMALL_ICON_HEIGHT, Image.SCALE_SMOOTH));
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
      public void doLayout()
      {
         // Child bounds are set under the AWT tree lock, as Swing layout code does, so the
         // component list cannot change while it is walked.
         synchronized (getTreeLock())
         {
            int width = getWidth();
            int height = getHeight();
            // Every layer gets the full pane size, so overlaid children such as the tree and its
            // prompt always share the same area.
            for (Component c : getComponents())
               c.setBounds(0, 0, width, height);
         }
      }
   }
   

  class ToolPalettePanel_ extends JPanel
   {
      ToolPalettePanel_()
      {
         setLayout(new BorderLayout());
         if (!ConsoleUtils.getInstance().isFaceLiftOn())
            setBackground(Color.WHITE);
         setBorder(new EmptyBorder(0, 0, 0, 2));
      }

      public void setBounds(int x, int y, int width, int height)
      {
         // The palette is resized first, then refreshed to fit the new geometry.
         super.setBounds(x, y, width, height);
         Container parent = getParent();
         if (!ConsoleUtils.getInstance().isFaceLiftOn())
         {
            // Without face-lift the palette width follows the split pane divider, but only when
            // the parent is a JSplitPane.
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
   
    private class DropDownMenuChangeListener_ implements ChangeListener
   {
      public void stateChanged(ChangeEvent ce)
      {
         // Reset the mouse drag state
         vpm_.initMouseDrag();
      }
   }
 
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

   private class SummaryDividerLocationListener_ implements PropertyChangeListener
   {
      public void propertyChange(PropertyChangeEvent e)
      {
         // Only divider moves started by the user, by a splitter drag or a header click, are
         // copied to the header pane. Other moves are ignored, so the two panes cannot keep
         // resetting each other through this listener.
         if (draggingSummarySplitter_ || resizeColumnByHeaderClick_)
         {
            summarySplitPaneDivider_ = summarySplitPane_.getDividerLocation();
            // The header-click flag is a one-shot and is cleared at once. The drag flag stays set
            // until the drag itself clears it.
            resizeColumnByHeaderClick_ = false;
            // The summary divider position is saved before it is copied to the header pane, so the
            // header columns stay aligned with the summary split.
            headerSplitPane_.setDividerLocation(summarySplitPaneDivider_);
         }
      }
   }

   private static Cursor resizeCursor_ = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
   private static final int SMALL_ICON_WIDTH = 16;
   private static final int SMALL_ICON_HEIGHT = 16;
   private static final int LARGE_ICON_HEIGHT = 32;
   private static final int LARGE_ICON_WIDTH = 32;
   private static final Color PATCH_COLOR = new Color(95, 95, 191);
   private static final Color PATCHED_DESTINATION_COLOR = new Color(128, 64, 96);
   private static final Color PATCHING_COLOR = new Color(223, 223, 255);
   private static final Color PATCHING_DESTINATION_COLOR = new Color(255, 224, 240);
   private static final Color RESETABLE_TOOL_PATCHING_COLOR = new Color(246, 222, 116);
   /**
    * The resettable, trainable and loadable-data patching colours all share the same value, so
    * these tool kinds look the same while patching.
    */
   private static final Color TRAINABLE_TOOL_PATCHING_COLOR = new Color(246, 222, 116);
   private static final Color LOADABLE_DATA_TOOL_PATCHING_COLOR = new Color(246, 222, 116);
   private static final Color PROMOTING_COLOR = new Color(255, 192, 128);
   private static final Color SELECTED_PROPERTY_BACKGROUND_COLOR = new Color(223, 223, 255);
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
   private JPanel toolBarPanel_;
   private JPanel toolBarButtonPanel_;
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
   private JToggleButton onlineButton_;
   private JToggleButton cameraModeButton_;
   private ToolBar.ToolBarDropMenuAction_ toolBarDropMenuAction_;
   private JButton toolBarDropMenuButton_;
   private DropDownLayout toolBarDropDownLayout_;
   private CameraModeAction_ cameraModeAction_;
   private JToggleButton toolPaletteButton_;
   private ToolPaletteAction_ toolPaletteAction_;
   private JPanel sharedComponent_;
   private SummarySplitPane_ headerSplitPane_;
   private SummarySplitPane_ summarySplitPane_;
   /**
    * Both divider fields start at 200 pixels, used until a user drag or header click stores a new
    * location.
    */
   private int summarySplitPaneDivider_ = 200;
   private int summarySplitPaneDividerNotShown_ = 200;
   private Timer pollSummaryTimer_;
   boolean passwordProtected_;
   private LiveImageAcq_ liveImageAcq_;
   private TabListButton_ tabListButton_;
   private TabListButton_ gotoFirstTabButton_;
   private TabListNoBorderButton_ tabListNoBorderButton_;
   private TabListNoBorderButton_ gotoFirstTabNoBorderButton_;
   private JPopupMenu taskListPopUpMenu_;
   private LayoutManager taskListMenuLayout_;
   protected ToolPalette toolPalette_;
   private boolean summaryWasShowing_;
   private Element selectedElement_;
   private boolean addingInterval_;
   /**
    * -1 means no row is selected.
    */
   private int selectRow_ = -1;
   private boolean impactNodeHighlighted_;
   private Color currentNonSelectionBackColor_ = Color.WHITE;
   private JPanel taskTreeOutterPanel_;
   private boolean isCameraConnected_;
   boolean mousePressedSelection_;
   private boolean draggingSummarySplitter_;
   private TasksTabbedPaneUI_ tasksTabbedPaneUI_;
   private boolean resizeColumnByHeaderClick_;
   private boolean pauseContTriggersMode_;
   private boolean displayingTriggerData_;
   private int tabOnTop_;
   private ImageHistory imageHistory_;
   private boolean showImageHistoryStatus_;
   private String partFailStatusPortPath_;
   private boolean oneshotOnlineErrorMessage_;
   private boolean warningPromptDisplayed_;
   private JDialog warningDialog_;
   private TaskTreeTransferHandler taskTreeTransferHandler_;
   private SplitPaneMouseInputHandler_ splitPaneMouseInputHandler_;
   private TreePath[] selectedPathsForToolsBuffer_;
   private boolean updateQueued_;
   private ContinuousTriggerThread_ continuousTriggerThread_;
   private DropDownMenuChangeListener_ dropDownMenuChangeListener_;
   private TransferHandler tabTransferHandler_;
   private boolean rearrangingTasks_;
   private int mode_;
   private JButton unpinToolPaletteButton_;
   Color defaultTabBackground_;
   private JPanel taskProgressPanel_;
   private JProgressBar taskProgressBar_;
   private JLabel progressLabel_;
   private int maxToolCapacity_;
}
