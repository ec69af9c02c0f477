/*
 * Polls a connected vision device at a chosen interval and charts its memory use as a scrolling
 * history of 100 thin vertical bars, with one extra bar for the buffered image count. The connect
 * button lets the user pick a device, then hands the connection to ConnectIP, whose action
 * callback fetches the device manager and camera, scales the bars to the device's RAM maximum,
 * enables the interval buttons and starts the timer. Each timer tick calls updateDisplay, which
 * shifts the history left and appends the newest reading. The timer, session, manager and camera
 * fields are shared by these handlers, and updateDisplay relies on the callback having set the
 * manager and camera before the timer starts.
 */
package dalrelor;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import common.ConnectIP;
import common.GeneralFrame;
import common.impactfinder.DeviceDescription;
import common.impactfinder.DeviceSelector;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import vdcomm.Camera;
import vdcomm.UserSession;
import vdcomm.VisionDeviceManager;
import vdcomm.WTInteger;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class DalreLorFrame extends GeneralFrame
{
  JPanel contentPane;
  XYLayout xYLayout1 = new XYLayout();
  /**
   * Number of history bars, one sample each, so at the one-second interval the chart spans the
   * last 100 seconds and at the minute interval the last 100 minutes.
   */
  static final int barCount_ = 100;
  JProgressBar barArray_[] = new JProgressBar[barCount_];
  JPanel progressBarPanel = new JPanel();
  XYLayout xYLayout2 = new XYLayout();
  Timer timer_ = null;
  UserSession userSession_ = null;
  VisionDeviceManager visionDeviceManager_ = null;
  Camera camera_ = null;
  
  /**
   * One error holder is shared by every device call, and each call overwrites its value, so the
   * status must be read right after the call that set it.
   */
  ErrorTypeHolder eh = new ErrorTypeHolder();
  ErrorType err;
  JSlider maxSlider = new JSlider();
  JRadioButton secondRadioButton = new JRadioButton();
  JRadioButton minuteRadioButton = new JRadioButton();
  JRadioButton hourRadioButton = new JRadioButton();
  JButton clearButton = new JButton();
  private JButton jConnectButton = new JButton();

  private boolean currentlyConnected = false;
  private String ipAddress_;
  JProgressBar imageBufProgressBar = new JProgressBar();
  /**
   * Highest buffered image count seen since the connection was made or Clear was last pressed.
   */
  int maxBufsUsed_ = 0;
  JLabel imageBufLabel = new JLabel();
  JLabel noteLabel = new JLabel("Note: Available memory value not updated when device is online.");

  public DalreLorFrame() {
    super("IMPACT Memory Meter");
    // Enabling window events lets this frame receive them even when no window listener is
    // registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // Any failure while building the UI is printed and swallowed, so the frame can still open
    // partly built.
    try { jbInit(); } catch(Exception e) { e.printStackTrace(); }
  }


  private void jbInit() throws Exception {
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(xYLayout1);
    contentPane.setSize(new Dimension(724, 310));
    this.setSize(new Dimension(724, 390));
    this.setTitle("Memory Meter");
    progressBarPanel.setBorder(BorderFactory.createEtchedBorder());
    progressBarPanel.setLayout(xYLayout2);
    
    maxSlider.setOrientation(JSlider.VERTICAL);
    // A minimum of 1 keeps the bar maximum above zero when the slider is dragged to its low end.
    maxSlider.setMinimum(1);
    maxSlider.setValue(100);
    maxSlider.setPaintTicks(true);
    // The new maximum is applied on mouse release rather than on every value change, so the 100
    // bars are rescaled once per drag.
    maxSlider.addMouseListener(new MouseAdapter() {
          public void mouseReleased(MouseEvent e) {
            maxSlider_mouseReleased(e);
          }
    });
    // The interval buttons stay disabled until a connection succeeds, because their handlers
    // restart timer_, which would then poll device handles that are still null.
    secondRadioButton.setEnabled(false);
    // Second is preselected to match the timer's initial 1000 ms delay.
    secondRadioButton.setSelected(true);
    secondRadioButton.setText("Second");
    secondRadioButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            secondRadioButton_actionPerformed(e);
          }
    });
    minuteRadioButton.setEnabled(false);
    minuteRadioButton.setText("Minute");
    minuteRadioButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            minuteRadioButton_actionPerformed(e);
          }
    });
    hourRadioButton.setEnabled(false);
    hourRadioButton.setText("Hour");
    hourRadioButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            hourRadioButton_actionPerformed(e);
          }
    });
    clearButton.setText("Clear");
    clearButton.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            clearButton_actionPerformed(e);
          }
    });

    jConnectButton.setText("Connect...");
    jConnectButton.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jConnectButton_actionPerformed(e);
          }
    });
    imageBufLabel.setText("Image Buffers");
    contentPane.add(progressBarPanel, new XYConstraints(38, 49, 505, 203));
    contentPane.add(maxSlider, new XYConstraints(8, 44, 28, 213));
    contentPane.add(hourRadioButton, new XYConstraints(395, 13, -1, -1));
    contentPane.add(secondRadioButton, new XYConstraints(258, 13, -1, -1));
    contentPane.add(minuteRadioButton, new XYConstraints(329, 13, -1, -1));
    contentPane.add(clearButton, new XYConstraints(197, 258, -1, 21));
    contentPane.add(jConnectButton, new XYConstraints(42, 12, 113, 23));
    contentPane.add(imageBufLabel, new XYConstraints(40, 275, 114, 22));
    contentPane.add(imageBufProgressBar, new XYConstraints(38, 297, 405, 21));
    contentPane.add(noteLabel, new XYConstraints(38, 325, 505, 21));

    imageBufProgressBar.setStringPainted(true);
    imageBufProgressBar.setString(" 0 of 0 (max used 0) ");

    // Bars are 4 pixels wide and placed edge to edge, so bar i sits at x = 4*i and the 100 bars
    // span 400 of the panel's 505 pixels.
    int width = 4;
    int newXPos = 0;
    for (int i = 0; i < barCount_; i++) {
      barArray_[i] = new JProgressBar();
      barArray_[i].setOrientation(JProgressBar.VERTICAL);
      barArray_[i].setBorderPainted(false);
      barArray_[i].setBorder(null);
      barArray_[i].setStringPainted(true);
      barArray_[i].setString("");
      progressBarPanel.add(barArray_[i], new XYConstraints(newXPos, 0, width, 200));
      newXPos += width;
    }
    // The timer is created but not started here; the connect callback starts it. A Swing Timer
    // fires on the event thread, so updateDisplay can update the bars directly.
    timer_ = new Timer(1000, new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            updateDisplay();
          }
    });
  }

  private void updateDisplay() {
    // shift the history one bar to the left
    for (int i = 0; i < barCount_ - 1; i++) {
      barArray_[i].setValue(barArray_[i + 1].getValue());
    }
    // check the memory level
    WTInteger availRam = visionDeviceManager_.getAvailableRam(eh);
    // During polling a bad status only prints a console line, whereas the connect path shows a
    // dialog.
    if (eh.value != ErrorType.kOk) {
      System.out.println("Bad status on visionDeviceManager_.getAvailableRam!");
    }
    // The newest bar shows RAM in use as maximum minus available. For example, a maximum of 64000
    // with 16000 available plots 48000.
    barArray_[barCount_ - 1].setValue(availRam.getMax() - availRam.getVal());

    WTInteger availBufs = camera_.getBufferedImageCount(eh);
    if (eh.value != ErrorType.kOk) {
      System.out.println("Bad status on camera_.getBufferedImageCount!");
    }
    // Running peak: readings of 3, 7 and 5 leave maxBufsUsed_ at 7.
    if (maxBufsUsed_ < availBufs.getVal()) {
      maxBufsUsed_ = availBufs.getVal();
    }
    imageBufProgressBar.setString(" " + availBufs.getVal() + " of "
                                  + availBufs.getMax() + " (max used " + maxBufsUsed_ + ") ");
    imageBufProgressBar.setValue(availBufs.getVal());
  }

  /**
   * Zeroes the whole history so readings from an earlier device do not mix with those of a new
   * connection.
   */
  private void clearMeter() {
    for (int i = 0; i < barCount_; i++) {
      barArray_[i].setValue(0);
    }
  }

  /**
   * Polling stops before the logoff so that a later tick cannot run against a session that has
   * ended.
   */
  protected void windowClose() {
    if (timer_ != null && timer_.isRunning()) {
      timer_.stop();
    }
    if (userSession_ != null) {
      userSession_.logoff();
    }
    userSession_ = null;
    visionDeviceManager_ = null;
    camera_ = null;
  }

  /**
   * Lowering the maximum zooms the chart in. The bar's range model clamps any value above the new
   * maximum, so those bars show full and stay clamped even if the maximum is raised again.
   */
  void maxSlider_mouseReleased(MouseEvent e) {
    int newMax = maxSlider.getValue();
    for (int i = 0; i < barCount_; i++) {
      barArray_[i].setMaximum(newMax);
    }
  }

  /**
   * The radio buttons are not in a ButtonGroup, so each handler clears the other two itself.
   * Stopping and restarting the timer makes the new delay count from now.
   */
  void secondRadioButton_actionPerformed(ActionEvent e) {
    secondRadioButton.setSelected(true);
    minuteRadioButton.setSelected(false);
    hourRadioButton.setSelected(false);
    timer_.stop();
    timer_.setDelay(1000);
    timer_.start();
  }

  void minuteRadioButton_actionPerformed(ActionEvent e) {
    secondRadioButton.setSelected(false);
    minuteRadioButton.setSelected(true);
    hourRadioButton.setSelected(false);
    timer_.stop();
    // 60000 ms gives one sample per minute.
    timer_.setDelay(60000);
    timer_.start();
  }

  void hourRadioButton_actionPerformed(ActionEvent e) {
    secondRadioButton.setSelected(false);
    minuteRadioButton.setSelected(false);
    hourRadioButton.setSelected(true);
    timer_.stop();
    // 3600000 ms gives one sample per hour.
    timer_.setDelay(3600000);
    timer_.start();
  }

  /**
   * Zeroes the history as clearMeter does and also resets the buffer peak; the buffer bar's own
   * text changes only at the next tick.
   */
  void clearButton_actionPerformed(ActionEvent e) {
    for (int i = 0; i < barCount_; i++) {
      barArray_[i].setValue(0);
    }
    maxBufsUsed_ = 0;
  }

  /**
   * An existing connection is torn down only after a device is chosen, so cancelling the selector
   * leaves the current session polling.
   */
  void jConnectButton_actionPerformed(ActionEvent e) {
    DeviceDescription device = DeviceSelector.showDeviceSelection(this, jConnectButton);
    if (device != null) {
      if (currentlyConnected) {
        secondRadioButton.setEnabled(false);
        minuteRadioButton.setEnabled(false);
        hourRadioButton.setEnabled(false);
        timer_.stop();
        userSession_.logoff();
        userSession_ = null;
        visionDeviceManager_ = null;
        camera_ = null;
        currentlyConnected = false;
      }
      ipAddress_ = device.getIpAddrAndHttpPort();
      if (ipAddress_ != null) {
        // The connection starts in a later event-thread task, and ConnectIP reports the outcome
        // through its action listener rather than a return value.
        SwingUtilities.invokeLater(new Runnable() {

          public void run() {
            ConnectIP connectIP = new ConnectIP(DalreLorFrame.this, ipAddress_, "User", "",
                                                Locale.getDefault());
            connectIP.addActionListener(new java.awt.event.ActionListener() {

              public void actionPerformed(ActionEvent e) {
                attemptConnectionConnected_actionPerformed(e);
              }
            });
            connectIP.start();
          }
        });
      }
    }
  }

  /**
   * Runs when ConnectIP finishes; the event source is that ConnectIP, which holds the result and
   * the session.
   */
  private void attemptConnectionConnected_actionPerformed(ActionEvent e) {
    ConnectIP connectIP = (ConnectIP) e.getSource();
    if (connectIP.isConnected()) {
      userSession_ = connectIP.getUserSession();
      currentlyConnected = true;

      visionDeviceManager_ = userSession_.getVisionDeviceManager(eh);
      if (eh.value != ErrorType.kOk) {
        JOptionPane.showMessageDialog(this, "Bad status on userSession_.getVisionDeviceManager!",
                                      "Unknown Error", JOptionPane.ERROR_MESSAGE);
      }

      // Each bad status raises a dialog, but execution continues on to the next call.
      camera_ = visionDeviceManager_.getCamera(eh);

      if (eh.value != ErrorType.kOk) {
        JOptionPane.showMessageDialog(this,
                                      "Bad status on visionDeviceManager_.getCamera!", "Unknown Error",
                                      JOptionPane.ERROR_MESSAGE);
      }

      WTInteger availBufs = camera_.getBufferedImageCount(eh);
      if (eh.value != ErrorType.kOk) {
        JOptionPane.showMessageDialog(this,
                                      "Bad status on camera_.getBufferedImageCount!",
                                      "Unknown Error", JOptionPane.ERROR_MESSAGE);
      }

      WTInteger availRam = visionDeviceManager_.getAvailableRam(eh);
      if (eh.value != ErrorType.kOk) {
        JOptionPane.showMessageDialog(this,
                                      "Bad status on visionDeviceManager_.getAvailableRam!",
                                      "Unknown Error", JOptionPane.ERROR_MESSAGE);
      }
      // The bars and slider are scaled to the device's total RAM, so fully used memory fills a
      // bar.
      for (int i = 0; i < barCount_; i++) {
        barArray_[i].setMaximum(availRam.getMax());
      }
      maxSlider.setMaximum(availRam.getMax());
      maxSlider.setValue(availRam.getMax());
      secondRadioButton.setEnabled(true);
      minuteRadioButton.setEnabled(true);
      hourRadioButton.setEnabled(true);
      clearMeter();
      // The buffer bar's maximum is the camera's buffer capacity, set once per connection.
      imageBufProgressBar.setMaximum(availBufs.getMax());
      timer_.start();
    } else {
      userSession_ = null;
      currentlyConnected = false;
    }
  }

  /**
   * Builds the message from the explanation followed by each exception in the cause chain, one per
   * line. An exception wrapping one cause gives three lines: the explanation, the outer exception
   * and its cause.
   */
  private void handleException(Exception exp, String explanation) {
    exp.printStackTrace();
    StringBuffer msg = new StringBuffer(explanation + "\n");
    Throwable cause = exp;
    msg.append(cause.toString());
    while ((cause = cause.getCause()) != null) {
      msg.append("\n" + cause.toString());
    }
    JOptionPane.showMessageDialog(this, msg.toString(), "Unknown Error",
                                  JOptionPane.ERROR_MESSAGE);
  }
}
