/*
 * Drag-and-drop handler for the task tree that accepts two kinds of dropped data, a tool type and
 * a tools string buffer, and hands every decision and action to the owning TasksTabbedPane.
 * canImport considers only drops, reads the data in the first supported flavor and asks the pane
 * whether it fits the tree drop location; importData repeats that check, reads the data again and
 * performs the drop. As a drag source it offers copy or move and has the pane build the
 * transferable. destruct releases the pane reference, after which any path that reaches the pane
 * has no pane to call.
 */
package zaltavio;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import vdi.Runnable1;
import vdi.ToolType;
import vdi.ToolsStringBuffer;

class TaskTreeTransferHandler extends TransferHandler {

     /**
      * Flavor built from the ToolType class; wherever both flavors are supported, this one is
      * checked first.
      */
     DataFlavor vdiToolTypeFlavor_;
     /**
      * Flavor supplied by ToolsStringBuffer and exposed through getDataFlavor.
      */
     DataFlavor toolsBufferFlavor_;
     private TasksTabbedPane tasksTabbedPane_;

     TaskTreeTransferHandler(TasksTabbedPane tasksTabbedPane) {
          tasksTabbedPane_ = tasksTabbedPane;
          vdiToolTypeFlavor_ = new DataFlavor(ToolType.class, "vdiToolTypeFlavor");
          toolsBufferFlavor_ = ToolsStringBuffer.getDataFlavor();
     }

     DataFlavor getDataFlavor() {
          return toolsBufferFlavor_;
     }

     void destruct() {
          tasksTabbedPane_ = null;
     }

     @Override
     public boolean canImport(TransferHandler.TransferSupport support) {
          // Paste and any other non-drop import are always refused.
          if (support.isDrop()) {
               JTree.DropLocation dropLocation = (JTree.DropLocation)support.getDropLocation();
               Transferable transferable = support.getTransferable();
               // If both flavors are offered, the tool type wins and the buffer branch is never
               // reached.
               if (support.isDataFlavorSupported(vdiToolTypeFlavor_)) {
                    ToolType toolType;
                    // Any failure reading the data, including a failed cast, rejects the drop
                    // instead of propagating.
                    try {
                         toolType = (ToolType)transferable.getTransferData(vdiToolTypeFlavor_);
                    } catch (Exception e) {
                         return false;
                    }
                    return tasksTabbedPane_.canDropToolType(toolType, dropLocation);
               } else if (support.isDataFlavorSupported(toolsBufferFlavor_)) {
                    ToolsStringBuffer.StringBuffers data;
                    try {
                         data = (ToolsStringBuffer.StringBuffers)transferable.getTransferData(toolsBufferFlavor_);
                    } catch (Exception e) {
                         return false;
                    }
                    // Only an explicit COPY counts as a copy; MOVE or any other user action is
                    // treated as moving, so the pane can judge a move differently from a copy.
                    boolean isMoving = true;
                    if (support.getUserDropAction() == TransferHandler.COPY) {
                         isMoving = false;
                    }
                    return tasksTabbedPane_.canDropToolsBuffer(data, dropLocation, isMoving);
               }
          }
          return false;
     }

     @Override
     public boolean importData(TransferHandler.TransferSupport support) {
          // Rechecking covers callers that skip canImport and keeps the check and the performed
          // drop in agreement.
          if (!canImport(support)) {
               return false;
          }
          JTree.DropLocation dropLocation = (JTree.DropLocation)support.getDropLocation();
          Transferable transferable = support.getTransferable();

          if (support.isDataFlavorSupported(vdiToolTypeFlavor_)) {
               ToolType toolType;
               try {
                    toolType = (ToolType)transferable.getTransferData(vdiToolTypeFlavor_);
               } catch (Exception e) {
                    return false;
               }
               return tasksTabbedPane_.dropToolType(toolType, dropLocation);
          } else if (support.isDataFlavorSupported(toolsBufferFlavor_)) {
               ToolsStringBuffer.StringBuffers data;
               try {
                    data = (ToolsStringBuffer.StringBuffers)transferable.getTransferData(toolsBufferFlavor_);
               } catch (Exception e) {
                    return false;
               }
               // Same COPY test as in canImport, so the action checked and the action performed
               // match.
               if (support.getUserDropAction() == TransferHandler.COPY) {
                    return tasksTabbedPane_.dropCopyToolsBuffer(data, dropLocation);
               } else {
                    return tasksTabbedPane_.dropMoveToolsBuffer(data, dropLocation);
               }
          }
          return false;
     }

     @Override
     protected Transferable createTransferable(JComponent c) {
          // No selection gives a null path and a NullPointerException, and a foreign node gives a
          // ClassCastException; both land in the catch and return null, which offers nothing to
          // drag.
          try {
               JTree tree = (JTree)c;
               TreePath path = tree.getSelectionPath();
               TaskTreeModel.Node node = (TaskTreeModel.Node)path.getLastPathComponent();
               // Only nodes whose element is a Runnable1 can be dragged; the buffer itself is
               // built by the pane, not from this node.
               if (!(node.getReference().getElement() instanceof Runnable1))
                    return null;
               return tasksTabbedPane_.createToolsBuffer();
          } catch (Exception ex) {
               return null;
          }
     }

     Transferable createTransferable(ToolType toolType) {
          try {
               // A null tool type gives no transferable; otherwise the pane builds the buffer just
               // as for a tree drag.
               if (toolType == null)
                    return null;
               return tasksTabbedPane_.createToolsBuffer();
          } catch (Exception ex) {
               return null;
          }
     }

     @Override
     public int getSourceActions(JComponent c) {
          // Both actions are offered so the drop side can pick copy or move from the user's
          // gesture.
          return COPY_OR_MOVE;
     }
}
