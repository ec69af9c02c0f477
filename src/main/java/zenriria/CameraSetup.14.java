/*
 * Builds the USB tab of a camera setup screen, where the user picks an assignable camera and a
 * camera type for the current camera. The listeners share the initializing_ flag: code that
 * changes a combo itself sets the flag, and the combo listeners then ignore the events that change
 * raises. Choosing a type calls setCameraType on the camera while a wait display is shown, then
 * turns the returned error into a modal message. Afterwards the camera combo and refresh button
 * are enabled only when the camera's connection is assignable, and in that case the camera list is
 * reloaded.
 */
package zenriria;

import common.ConsoleUtils;
import common.DisplayModalMessage;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import roieditor.NotificationListener;

import vdcomm.Camera;
import vdi.VisionDevice1;
import vdi.WaitDisplayView;
import vdm.CameraType;
import vdm.ErrorType;

public class CameraSetup extends BaseToolSetup {
  // Data
  Camera camera_;
  VisionDevice1 visionDevice_;
  private JComboBox assignableCameraCombo_;
  private JButton usbCameraRefresh_;
  /**
   * One availability flag per entry of assignableCameraCombo_, in the same order. The camera
   * listener reads it at the selected index, so it must hold an entry for every combo item.
   */
  private ArrayList<Boolean> assignableCamerasAvailable_ = new ArrayList<Boolean>();
  private JComboBox cameraTypeCombo_;
  /**
   * One enable flag per camera type entry. The type listener trusts it only when its length equals
   * the combo's item count.
   */
  private boolean[] cameraTypeEnabled_;
  /**
   * Index of the last accepted camera type. It is passed to CameraType.from_int, and it is put
   * back into the combo when a choice is rejected.
   */
  private int cameraType_;

  // Screen
  public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener {
    /** Internal initialization */
    boolean initializing_;

    /**
     * Index of the last available camera the user picked. As an int field it starts at 0 until a
     * pick is accepted.
     */
    private int lastSelectedAssignableCamera_;

    private JPanel createUSBTab() {
      /* USB camera tab */
      JPanel usbPanel = new JPanel();

      usbPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      usbPanel.setBorder(new EmptyBorder(10, 0, -1, 0));

      JLabel selectLabel = new JLabel(Localizer.getString("Camera_Setup_Select_Camera") + ":");
      JLabel selectPrompt = new JLabel(Localizer.getString("Camera_Setup_Select_Camera_Prompt"));

      assignableCameraCombo_ = new JComboBox();
      assignableCameraCombo_.setRenderer(new CameraComboBoxRenderer_());
      assignableCameraCombo_.setToolTipText(Localizer.getString("Camera_Setup_Select_Camera_TT"));

      assignableCameraCombo_.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // A negative index means nothing is selected. That happens, for example, while the combo
          // is empty.
          if (!initializing_ && (assignableCameraCombo_.getSelectedIndex() >= 0)) {
            if (assignableCamerasAvailable_.get(assignableCameraCombo_.getSelectedIndex())) {
              lastSelectedAssignableCamera_ = assignableCameraCombo_.getSelectedIndex();
              // The handler is queued on the event thread, so it runs after the current selection
              // event has finished dispatching.
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  handleAssignableCameraCombo();
                }
              });
            } else {
              // An unavailable entry cannot stay selected: the combo reverts to the last accepted
              // index. The reverting call is made with the flag set, so this listener ignores the
              // event it raises.
              initializing_ = true;
              assignableCameraCombo_.setSelectedIndex(lastSelectedAssignableCamera_);
              initializing_ = false;
            }
          }
        }
      });

      usbCameraRefresh_ = new JButton(Localizer.getString("Camera_Setup_USB_Camera_Refresh"));
      usbCameraRefresh_.setToolTipText(Localizer.getString("Camera_Setup_USB_Camera_Refresh_TT"));

      usbCameraRefresh_.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          if (!initializing_) {
            Cursor prevCursor = getCursor();

            // If a wait cursor is already showing, prevCursor is cleared so the finally block
            // leaves the cursor alone. A cursor is restored only when this handler replaced it.
            if (prevCursor == Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)) {
              prevCursor = null;
            } else {
              setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }

            try {
              // The flag stays set while the list is refilled. Selection events fired by the
              // refill therefore skip the camera listener and leave lastSelectedAssignableCamera_
              // unchanged.
              initializing_ = true;
              getAssignableCameras();
              initializing_ = false;
            } finally {
              if (null != prevCursor)
                setCursor(prevCursor);
            }
          }
        }
      });

      JLabel typeLabel = new JLabel(Localizer.getString("Camera_Setup_Camera_Type") + ":");
      cameraTypeCombo_ = new JComboBox();
      cameraTypeCombo_.setRenderer(new EnabledComboBoxRenderer_());
      cameraTypeCombo_.setToolTipText(Localizer.getString("Camera_Setup_Camera_Type_TT"));

      cameraTypeCombo_.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Nothing happens until a camera is attached, so early type events are dropped.
          if (!initializing_ && camera_ != null) {
            // A choice is accepted only when the flags exist, match the item count and are true at
            // the selected index. With 5 flags and 5 items, picking index 3 whose flag is true is
            // accepted. With 4 flags and 5 items, every pick falls to the else branch.
            if ((cameraTypeEnabled_ != null) && (cameraTypeEnabled_.length == cameraTypeCombo_.getItemCount()) && cameraTypeEnabled_[cameraTypeCombo_.getSelectedIndex()]) {
              cameraType_ = cameraTypeCombo_.getSelectedIndex();

              // The wait display is shown before setCameraType and hidden once it returns,
              // whatever error it reports.
              WaitDisplayView viewer = visionDevice_.getWaitDisplayView();
              viewer.showWaitDisplay(true);

              ErrorType error = camera_.setCameraType(CameraType.from_int(cameraType_));

              viewer.showWaitDisplay(false);

              // SDK version mismatches and missing SDK libraries each get their own text, except
              // the Basler ToF mismatch, which shows the missing-library message. Any other error
              // besides kOk gets the generic set-type message. kOk shows nothing.
              if (error == ErrorType.kSmartRaySDKVersionMissmatch) {
                DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Setup_SmartRay_SDK_Missmatch"), Localizer.getString("Error_Title"));
                message.start();
              } else if (error == ErrorType.kEnsensoSDKVersionMissmatch) {
                DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Setup_Ensenso_SDK_Missmatch"), Localizer.getString("Error_Title"));
                message.start();
              } else if (error == ErrorType.kBaslerToFSDKVersionMissmatch) {
                DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Setup_Missing_Library"), Localizer.getString("Error_Title"));
                message.start();
              } else if (error == ErrorType.kSmartRaySDKMissingDll) {
                DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Setup_SmartRay_SDK_Missing"), Localizer.getString("Error_Title"));
                message.start();
              } else if (error == ErrorType.kEnsensoSDKMissingDll) {
                DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Setup_Ensenso_SDK_Missing"), Localizer.getString("Error_Title"));
                message.start();
              } else if (error == ErrorType.kBaslerToFSDKMissingDll) {
                DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Setup_BaslerToF_SDK_Missing"), Localizer.getString("Error_Title"));
                message.start();
              } else if (error != ErrorType.kOk) {
                DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Set_Camera_Type_Error_Message"), Localizer.getString("Error_Title"));
                message.start();
              }
            } else {
              // A rejected choice puts the combo back to the last accepted type. This call is made
              // without setting initializing_, so the event it raises comes back into this
              // listener.
              cameraTypeCombo_.setSelectedIndex(cameraType_);
            }

            // This check runs after both accepted and rejected type choices, because the type can
            // decide whether the connection is assignable.
            boolean usbConnectionTabEnabled = ConsoleUtils.getInstance().isCameraConnectionAssignable(camera_);

            if (usbConnectionTabEnabled) {
              assignableCameraCombo_.setEnabled(true);
              usbCameraRefresh_.setEnabled(true);
              initializing_ = true;
              // The list is reloaded under the flag for the same reason as in the refresh handler.
              getAssignableCameras();
              initializing_ = false;
            } else {
              assignableCameraCombo_.setEnabled(false);
              usbCameraRefresh_.setEnabled(false);
            }
          }
        }
      });

      // Without the system font, every label and combo uses the plain font and the combos take a
      // compact 230x20 size. The refresh button is set to 80x20. With the system font, only the
      // combos are sized, to 360x22, and the button keeps its default size.
      if (!ToolSetupSupport.useSystemFont()) {
        selectLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        selectPrompt.setFont(BaseSetupPanel.PLAIN_FONT);
        assignableCameraCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
        typeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        cameraTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
        assignableCameraCombo_.setPreferredSize(new Dimension(230, 20));
        usbCameraRefresh_.setFont(BaseSetupPanel.PLAIN_FONT);
        usbCameraRefresh_.setPreferredSize(new Dimension(80, 20));
        cameraTypeCombo_.setPreferredSize(new Dimension(230, 20));
      } else {
        assignableCameraCombo_.setPreferredSize(new Dimension(360, 22));
        cameraTypeCombo_.setPreferredSize(new Dimension(360, 22));
      }

      // The grid has three columns: label, control and refresh button. Row 0 holds only the
      // prompt, above the camera combo. Row 1 is the camera label, combo and refresh button. Row 2
      // is the type label and combo, set 15 pixels lower.
      JPanel selectionGridPanel = new JPanel(new GridBagLayout());

      usbPanel.add(selectionGridPanel, "West");
      selectionGridPanel.add(selectPrompt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 3, 0), 0, 0));
      selectionGridPanel.add(selectLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 3, 0), 0, 0));
      selectionGridPanel.add(assignableCameraCombo_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 3, 0), 0, 0));
      // The wider 15-pixel left inset sets the refresh button apart from the combo next to it.
      selectionGridPanel.add(usbCameraRefresh_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 3, 0), 0, 0));
      selectionGridPanel.add(typeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 3, 0), 0, 0));
      selectionGridPanel.add(cameraTypeCombo_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 3, 0), 0, 0));
      return usbPanel;
    }

  }
}
