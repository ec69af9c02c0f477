/*
 * Provides a drag-and-drop tabbed pane of tasks whose UI delegate replaces the two scroll buttons
 * with a task-list button and a go-to-first-task button, choosing bordered or borderless variants
 * by whether the 3D look and feel is in use. The delegate tints the rollover tab and briefly
 * overrides the UIManager selected-tab color while painting. The borderless buttons read the
 * shared non-selection back color and ignore clicks while it is the promoting color. A daemon
 * thread repeatedly advances the task on the event thread, then refreshes the design tab or the
 * run panel, until stopRunning is called.
 */
package zaltavio;

import common.ConsoleUtils;
import common.DnDTabbedPane;
import common.NotificationListener;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class TasksTabbedPane extends DnDTabbedPane
  implements TreeSelectionListener, ChangeListener, ActionListener,
  NotificationListener, MouseListener {

  /**
   * Compared by reference in isAvailable, so only this exact instance stored in
   * currentNonSelectionBackColor_ blocks the buttons; a new Color with the same values would not.
   */
  private static final Color PROMOTING_COLOR = new Color(255, 192, 128);

  /**
   * The trigger thread sleeps pollRate_/10 ms per loop, so 500 gives 50 ms, and any value below 10
   * gives a zero-length sleep.
   */
  protected int pollRate_;
  protected VPM vpm_;
  protected Communicator communicator_;

  // The task list and go-to-first-task buttons
  private TabListButton_ tabListButton_;
  private TabListButton_ gotoFirstTabButton_;
  private TabListNoBorderButton_ tabListNoBorderButton_;
  private TabListNoBorderButton_ gotoFirstTabNoBorderButton_;

  /**
   * Starts as white; isAvailable reads it on every click to decide whether the borderless buttons
   * respond.
   */
  private Color currentNonSelectionBackColor_ = Color.WHITE;

  /**
   * Filled lazily on the first tab paint from the pane's background, then used to reset every tab
   * that is not highlighted.
   */
  Color defaultTabBackground_;

  /**
   * Borderless variant used when the 3D look and feel is off: a 16x16 button with a 12x12 scaled
   * arrow icon that handles its own clicks.
   */
  private class TabListNoBorderButton_ extends JButton implements UIResource,
  SwingConstants, MouseListener {
    private boolean available_;
    int direction_;

    TabListNoBorderButton_(int direction) {
      direction_ = direction;
      // Registering itself means destruct must be called to drop this listener when the button is
      // replaced.
      addMouseListener(this);
      available_ = true;
      // SOUTH selects the down-arrow icon for the task list; every other direction gets the
      // left-arrow icon.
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
      // Both buttons share this handler, so it matches the event source against the current
      // fields; a click on a button no longer held in either field does nothing.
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
     * -1 means no tab is under the mouse.
     */
    int myRolloverTabIndex_ = -1;

    protected void setRolloverTab(int index) {
      super.setRolloverTab(index);
      myRolloverTabIndex_ = index;

      // Repaints only when the mouse is over a tab that is not selected; moving onto the selected
      // tab or off all tabs (-1) triggers no repaint here.
      if (myRolloverTabIndex_ != -1 &&
          myRolloverTabIndex_ != getSelectedIndex()) {
        repaint();
      }
    }

    protected void paintTabBackground(Graphics g, int tabPlacement,
                                      int tabIndex, int x, int y, int w, int h, boolean isSelected)  {
      if(defaultTabBackground_ == null) {
        defaultTabBackground_ = getBackground();
      }
      // Saves the global selected-tab color, forces white and reinstalls defaults so this delegate
      // picks it up, then restores the global value after painting so other tabbed panes are
      // unaffected.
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
      // The current look-and-feel flag decides which pair is released, so it must match the flag
      // used when createScrollButton built them; each released field is set to null.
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

    /**
     * EAST yields the task-list button and any other direction the go-to-first-task button;
     * bordered variants destruct a previous instance before replacing it, while borderless ones
     * simply overwrite the field.
     */
    protected JButton createScrollButton(int direction) {
      if (direction == EAST) {
        if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
          if (tabListButton_ != null) {
            tabListButton_.destruct();
          }
          // setEnabled always passes false, yet paintTriangle paints as if enabled, so the arrow
          // stays drawn normally however Swing toggles the scroll button.
          tabListButton_ = new TabListButton_(SOUTH) {
            void setAvailable(boolean available) {
              tabListButton_.available_ = available;
            }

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
            public void paintTriangle(Graphics g, int tabLeft, int tabTop, int height, int direction, boolean isEnabled) {
              Color oldColor = g.getColor();
              int mid, i;

              // Draws a left-pointing triangle plus a bar on its left. For height 8: mid is 3,
              // columns x=0..7 span from mid-i to mid+i, widening from a point, and the bar at
              // x=-1 runs from y=-4 to y=8.
              height = Math.max(height, 2);

              mid = (height / 2) - 1;

              // Coordinates below are relative to the tab origin; the translate back and the color
              // restore leave the Graphics as it was received.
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

    protected int getNextTabIndexInRun(int tabPlacement, int currentIndex) {
      return super.getNextTabIndexInRun(tabPlacement, currentIndex);
    }

    /**
     * Method to allow us to navigate to a tab easily.
     */
    void navigateTo(int index) {
      // Selects through the owning pane, so the pane's usual change handling runs; an index
      // outside the tab range makes JTabbedPane throw IndexOutOfBoundsException.
      tabPane.setSelectedIndex(index);
    }
  }


  /**
   * Layered pane whose layout makes every child fill the whole pane.
   */
  private class FilledLayeredPane_ extends JLayeredPane {
    public void doLayout() {
      // Holding the tree lock keeps the child list from changing while each child is stretched to
      // fill the pane.
      synchronized(getTreeLock()) {
        int w = getWidth();
        int h = getHeight();
        for (Component c : getComponents()) {
          c.setBounds(0, 0, w, h);
        }
      }
    }
  }


  /**
   * Daemon worker for continuous triggers: each pass advances the task, waits for earlier trigger
   * data to finish displaying, then shows the new data.
   */
  private class ContinuousTriggerThread_ extends Thread {
    RunPanel runPanel_;
    DetailComponent detailComponent_;
    boolean keepRunning_;

    ContinuousTriggerThread_(RunPanel runPanel, DetailComponent detailComponent) {
      runPanel_ = runPanel;
      detailComponent_ = detailComponent;
      keepRunning_ = true;
      this.setDaemon(true);
    }

    /**
     * Synchronized so a stop request made on another thread is seen by the loop's keepRunning
     * checks.
     */
    synchronized void stopRunning() {
      keepRunning_ = false;
    }

    synchronized boolean keepRunning() {
      return keepRunning_;
    }

    public void run() {
      try {
        while(keepRunning()) {
          if (!isContinuousTriggersPaused()) {
            try {
              // invokeAndWait blocks until the advance finishes on the event thread; any exception
              // is swallowed so the loop keeps polling.
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                  advanceTask(true, -1, null);
                }
              });
            }
            catch (Exception e) { }
            // Tab 0 without the summary tab refreshes the design tab, but only when the camera tab
            // is on top; tab 1 or the summary tab refreshes the run panel; any other tab only
            // sleeps.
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
                // Raised before the update so the next pass waits until it is cleared.
                setDisplayingTriggerData(true);
                updateDesignTabAfterTaskAdvance();
              }
            }
            else if (tab == 1 ||
                summaryTab) {
              // Results are fetched before the wait, so they reflect the state right after this
              // advance, not after the earlier display completes.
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
          // Skipped-work passes, such as while triggers are paused, still sleep here, so pausing
          // does not spin.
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
