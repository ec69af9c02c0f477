package zaltavio;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * The transfer handler of the task tabs. A task tab is moved by dragging it along the tab row
 * (see DnDTabbedPane); this handler lets such a drag start only while the pane can move its task
 * tabs. The tab row takes no drop of data.
 */
class TaskTabTransferHandler extends TransferHandler {

     private TasksTabbedPane tasksTabbedPane_;

     TaskTabTransferHandler(TasksTabbedPane tasksTabbedPane) {
          tasksTabbedPane_ = tasksTabbedPane;
     }

     /**
      * MOVE while the task tabs can be moved, else NONE.
      */
     @Override
     public int getSourceActions(JComponent c) {
          // Asked at the start of each drag, so the pane's current state applies; NONE keeps the
          // drag from starting.
          return tasksTabbedPane_.canMoveTaskTabs() ? MOVE : NONE;
     }
}
