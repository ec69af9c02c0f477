/*
 * Shows task and system trees in a drag-and-drop tabbed pane and draws each tree row through one
 * shared renderer that picks icon, text, colours, border and height from the kind of element
 * reference behind the node. The renderer's getTreeCellRendererComponent stores a preferred height
 * that its getPreferredSize and the ImpactNodePrompt_ panel later read, so a row's size depends on
 * the cell that was rendered last. Fields such as impactNodeHighlighted_ and
 * currentNonSelectionBackColor_ live on the pane and are read on every paint. Two toolbar actions
 * switch the camera between real and virtual mode and pause or resume polling of the summary table
 * through the communicator.
 */
package zaltavio;
import common.DnDTabbedPane;
import common.NotificationListener;
import common.OEMResources;
import framework.ElementReference;
import framework.Property;
import framework.PropertyNodeReference;
import framework.PropertyReference;
import framework.swing.ElementTreeModel;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import vdcomm.Camera;
import vdcomm.ErrorChecker;

import vdi.BranchTool1;
import vdi.CameraSystemObject;
import vdi.FileCameraSystemObject;
import vdi.GroupTool;
import vdi.MultiBranchTool;
import vdi.Node1;
import vdi.PassFailTool;
import vdi.Port1;
import vdi.Runnable1;
import vdi.SwitchTool;
import vdi.SystemObject;
import vdi.ToolType;
import vdi.VDIAbstractProperty;
import vdi.VDISimpleMethodReference;
import vdi.swing.GeneralPropertyIcon;
import vdi.swing.InputPropertyIcon;
import vdi.swing.OutputPropertyIcon;
import vdm.ErrorTypeHolder;

/**
 * Tasks and System tabbed panes for VPM Model
 */
public class TasksTabbedPane extends DnDTabbedPane implements TreeSelectionListener,
      ChangeListener,
      ActionListener,
      NotificationListener, MouseListener {
   /**
    * Foreground for port rows whose value comes from a patch; the patch source is appended in
    * brackets.
    */
   private static final Color PATCH_COLOR = new Color(95, 95, 191);
   /**
    * Foreground for non-port property rows whose node reports isDestinationPatched().
    */
   private static final Color PATCHED_DESTINATION_COLOR = new Color(128, 64, 96);
   /**
    * Background for selected tool, branch, case and group rows in condensed mode.
    */
   private static final Color SELECTED_PROPERTY_BACKGROUND_COLOR = new Color(223, 223, 255);

   /**
    * Supplies the mode, summary panel, selection models, polling flags and vision device to both
    * the renderer and the actions.
    */
   protected Communicator communicator_;

   /**
    * Program row icons: the full-size one normally, the small one when the small-icon setting is
    * on.
    */
   private ImageIcon visionProgramIcon_;
   private ImageIcon smallVisionProgramIcon_;
   /**
    * Info tip icons placed on the system prompt label while the vision device row is highlighted.
    */
   private ImageIcon smallInfoTipIcon_;
   private ImageIcon infoTipIcon_;
   /**
    * The renderer asks its model for the port name of a row to look up the summary colour, and
    * checks its selection before auto-selecting the program node.
    */
   private TaskTree_ taskTree_;
   private TreeCellRenderer_ treeCellRenderer_;
   /**
    * Cleared by the camera action before the camera or file camera node is reselected.
    */
   private TaskTree_ systemTree_;
   /**
    * Selected means summary polling is paused.
    */
   private JToggleButton pauseSummaryButton_;
   /**
    * Selected means the file (virtual) camera is in use.
    */
   private JToggleButton cameraModeButton_;
   /**
    * A non-null right component switches row heights to the fixed icon height in the
    * preferred-size methods.
    */
   private SummarySplitPane_ summarySplitPane_;
   private Timer pollSummaryTimer_;
   /**
    * Set to true when the renderer draws a password-protected program node.
    */
   boolean passwordProtected_;
   /**
    * When true, the vision device row shows the prompt text with an info tip; otherwise it takes
    * the current non-selection colour.
    */
   private boolean impactNodeHighlighted_;
   /**
    * Background applied to unselected rows; starts as white.
    */
   private Color currentNonSelectionBackColor_ = Color.WHITE;

   /**
    * One instance is reused for every row, so each call first resets opacity, border and
    * nodeLabel_. It returns either itself or, for the vision device row, a new panel that wraps
    * it.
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
      /**
       * Height from the last render, plus 12 for nodes in expanded I/O state 0; used whenever the
       * fixed icon height does not apply.
       */
      private int preferredHeight_;
      private String visionDeviceString_;
      private TaskTreeModel.Node node_;
      private Component nodeLabel_;
      /**
       * Gap placed between the device label and the prompt text.
       */
      private JLabel spaceLabel_ = new JLabel("          ");
      /**
       * Trailing spaces pad the prompt; it is added to the row only while impactNodeHighlighted_
       * is true.
       */
      private JLabel systemPromptText_ = new JLabel(Localizer.getString("Vision_System_Initial_Prompt") + "   ");

      /**
       * Loads every icon once, scaling the branch and case images to both 32 and 16 pixels so that
       * rendering only has to choose between them.
       */
      private TreeCellRenderer_() {
         generalIcon_ = new GeneralPropertyIcon(true);
         inputIcon_ = new InputPropertyIcon(true);
         outputIcon_ = new OutputPropertyIcon(true);
         methodIcon_ = new MethodIcon(true);
         visionDeviceIcon_ = OEMResources.getImageIcon("VisionDeviceIcon");

         // Only the small device icon is scaled; the full one is used as loaded.
         Image image = visionDeviceIcon_.getImage();

         smallVisionDeviceIcon_ = new ImageIcon(image.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH));
         image = Localizer.getImageIcon("zaltavio/images/BranchNode.png").getImage();
         branchIcon_ = new ImageIcon(image.getScaledInstance(32, 32, java.awt.Image.SCALE_SMOOTH));
         branchIconSmall_ = new ImageIcon(image.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH));
         image = Localizer.getImageIcon("zaltavio/images/CaseNode.png").getImage();
         caseIcon_ = new ImageIcon(image.getScaledInstance(32, 32, java.awt.Image.SCALE_SMOOTH));
         caseIconSmall_ = new ImageIcon(image.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH));
         visionDeviceString_ = Localizer.getString("Vision_Device");
         // A zero border and an opaque white background make the prompt blend into the white
         // device row.
         systemPromptText_.setBorder(new EmptyBorder(0, 0, 0, 0));
         systemPromptText_.setOpaque(true);
         systemPromptText_.setBackground(Color.WHITE);
      }

      /**
       * Selected rows report 16 or 32 from the small-icon setting whatever the label's own height;
       * unselected rows keep the label height.
       */
      @Override
      public int getHeight() {
         int height;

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
         // Reset on every call so that a panel built for an earlier device row is not returned for
         // this one.
         nodeLabel_ = this; //Default - just render this label
         setOpaque(false);
         setBorder(new EmptyBorder(0, 0, 0, 0));
         // Sets the text from the node's toString; later steps append to or replace this text.
         super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, isLeaf, row, hasFocus);
         setForeground(Color.BLACK);
         // Any value that is not a TaskTreeModel.Node throws ClassCastException here.
         node_ = (TaskTreeModel.Node) value;
         Settings settings = Settings.getSettings();
         boolean smallIcons = settings.getUseSmallIcons();
         SummaryPanel summaryPanel = communicator_.getSummaryPanel();
         TaskTreeModel taskTreeModel = taskTree_.getModel();
         Color summaryBackgroundColor;

         // Uses the tree background when the row is not a visible row, there is no model or the
         // mode is 11; otherwise uses the summary colour of this row's port, e.g. row 3 looks up
         // getPortNameForRow(3).
         if (row < 0 || taskTreeModel == null || communicator_.getMode() == 11) {
            summaryBackgroundColor = tree.getBackground();
         } else {
            summaryBackgroundColor = summaryPanel.getRowBackgroundColor(taskTreeModel.getPortNameForRow(row));
         }
         // Stores on the node the icon height in use: 16 for small icons, 32 otherwise.
         node_.setNodeHeight(smallIcons ? 16 : 32);

         // A node carrying a throwable skips all styling below and shows the error in red.
         Throwable thrown = node_.getThrown();

         if (thrown == null) {
            // With no explicit disabled icon, the label derives a greyed version from the current
            // icon when disabled.
            setDisabledIcon(null);

            ElementReference reference = node_.getReference();

            // The device label is placed inside a fresh FlowLayout panel; the negative border
            // cancels some of the layout's gaps around the label.
            if (reference instanceof SystemTreeModel.VisionDeviceTreeElementReference_) {
               setText(visionDeviceString_);
               setIcon(smallIcons ? smallVisionDeviceIcon_ : visionDeviceIcon_);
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

               // The suffix is appended to the default text. With nothing selected, selecting the
               // program node is deferred to the event queue so the selection does not change in
               // the middle of painting; any exception it throws is dropped.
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
               // The tool's type supplies both icon sizes.
               Runnable1 runnable = (Runnable1) ((Runnable1.Reference) reference).getElement();
               ToolType toolType = runnable.getType();

               setIcon(smallIcons ? toolType.getSmallIcon() : toolType.getIcon());
               // Tools other than system objects are styled for condensed mode; system objects are
               // instead enabled per the system tree's selection model.
               if (!(runnable instanceof SystemObject)) {
                  if (((ElementTreeModel)tree.getModel()).isCondensedMode()) {
                     // Selected rows take the selected colour; others become opaque in the summary
                     // colour. Highlight colour and icon width are stored on the node.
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

                        // Expanded output ports get room below the tool: in state 2 with a
                        // 32-pixel icon and 3 expanded outputs, the bottom border is 96.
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
               // Applies to every Runnable row, system object or not.
               setBackgroundNonSelectionColor(currentNonSelectionBackColor_);
            }
            else {
               // Unknown references get no icon here, though the checks below may still set one.
               setIcon(null);
            }

            // This second chain can override the icon set above, for example for method
            // references.
            if (reference instanceof VDISimpleMethodReference) {
               setIcon(methodIcon_);
            } else if (reference instanceof PropertyNodeReference) {
               // Property nodes are styled only under a multi-branch, branch, pass/fail or switch
               // tool; switch children get the case icon and the others the branch icon, with the
               // same condensed-mode sizing as tools.
               if (reference.getParent() instanceof Runnable1.Reference) {
                  Runnable1 runnableTool = ((Runnable1.Reference)reference.getParent()).getRunnable();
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
            } else if (reference instanceof PropertyReference) {
               PropertyReference propReference = (PropertyReference) reference;
               Property frProperty = propReference.getProperty();
               setBackgroundNonSelectionColor(currentNonSelectionBackColor_);

               // Only VDI properties replace the default text with their localized name.
               if (frProperty instanceof VDIAbstractProperty) {
                  VDIAbstractProperty property = (VDIAbstractProperty) frProperty;
                  String localizedName = property.getLocalizedName();

                  setText(localizedName);
               }

               // A port shows an input or output icon. Its text is the localized port name plus
               // either the patch source or the value part of the node text: a node text of
               // "Limit=42" for a port named Limit gives "Limit =42". A node text with no "="
               // shows the name only.
               if (reference instanceof Port1.Reference) {
                  Port1.Reference portReference = (Port1.Reference) reference;
                  Port1 port = portReference.getPort();
                  setIcon(port.isInput() ? inputIcon_ : outputIcon_);

                  StringBuilder sb = new StringBuilder(portReference.getLocalizedName());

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
                  // Non-port properties use the general icon and are coloured when a patch targets
                  // them.
                  if (node_.isDestinationPatched()) {
                     setForeground(PATCHED_DESTINATION_COLOR);
                  }
                  setIcon(generalIcon_);
               }
            } else if (reference instanceof Node1.Reference) {
               // Nodes get the branch or case treatment only under the same four branching tool
               // types as property nodes.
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
               // Group tool nodes always use the branch icon and size like tools in condensed
               // mode.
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
            // Rows are drawn disabled whenever polling is paused, as well as when the selection
            // model refuses the node.
            Communicator.TaskTreeSelectionModel treeSelectionModel = (Communicator.TaskTreeSelectionModel) tree.getSelectionModel();

            setEnabled(treeSelectionModel.isSelectable(node_) && (!communicator_.isPollingPaused()));

            // Reads the label's own size, not the overridden getPreferredSize, so the stored
            // height is the label's natural height; a label 32 high in state 0 stores 44.
            Dimension preferredSize = super.getPreferredSize();

            preferredHeight_ = preferredSize.height;

            int expandState = node_.getExpandedIOState();

            if (expandState == 0) { //Nodes in expanded I/O state 0 get extra height
               preferredHeight_ = preferredSize.height + 12;
            }
            // Keeps icon and text at the top when extra height or a bottom border enlarges the
            // row.
            setVerticalAlignment(SwingConstants.TOP);
         } else {
            // The error text replaces the row text, and the stack trace is printed each time the
            // row is rendered.
            setForeground(Color.RED);
            setText(thrown.toString());
            thrown.printStackTrace();
         }
         // Either this label or the vision device panel built above.
         return nodeLabel_;
      }

      @Override
      public Dimension getPreferredSize() { //Icon height when the summary pane is shown and no bottom border is set, else the stored height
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

      /**
       * Applies the renderer's height rule to the vision device panel, but without the tab check,
       * so it also takes effect on the first tab.
       */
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
    * Toggles between the real and the file camera; the two icons and hints match the two toggle
    * states.
    */
   private class CameraModeAction_ extends ToolBar.BaseAction {

      CameraModeAction_() {
         super(Localizer.getImageIcon(Localizer.IMAGE_ICON_CAMERA_MODE), Localizer.getImageIcon(Localizer.IMAGE_ICON_FILE_CAMERA_MODE), Localizer.getString("File_Camera_Button_Hint"), Localizer.getString("Camera_Button_Hint"));
         putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Camera_Button_Hint"));
      }

      @Override
      protected void iconSizeChanged() {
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

      /**
       * Does nothing if the device manager reports an error getting the camera. Otherwise it sets
       * virtual mode to the opposite of realCamera. On the first tab it clears the system
       * selection when its lead is the matching kind of camera object, then selects the node for
       * the chosen camera and repaints.
       */
      private void selectCamera(boolean realCamera) {
         ErrorTypeHolder eth = new ErrorTypeHolder();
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

   private class PauseSummaryAction_ extends ToolBar.BaseAction {

      PauseSummaryAction_() {
         super(Localizer.getImageIcon(Localizer.IMAGE_ICON_SUMMARY_STOP));
         putValue(Action.SHORT_DESCRIPTION, Localizer.getString("Pause_Summary_Button_Hint"));
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         setIcon();
         if (pauseSummaryButton_.isSelected()) {
            // The timer is stopped before the flags change so that no further poll runs while
            // paused.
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

}
