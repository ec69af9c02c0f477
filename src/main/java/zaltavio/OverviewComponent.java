/*
 * Builds the main task view: a task toolbar above the tasks tabbed pane, either placed directly in
 * the centre (face-lift mode) or as the right side of a horizontal split pane whose left side
 * switches between the tool palette panel and a narrow sidebar holding a wrench button. The
 * "ToolPaletteOpen" user preference drives that switch through ToolPaletteOpenListener, while
 * SplitPaneDividerLocationListener writes the divider position back to the preferences as a
 * fraction of screen width. Notifier events re-apply the palette layout when a device connects,
 * and tear everything down through destruct when the instance exits. The face-lift flag is checked
 * separately in the constructor, destruct, createToolPaletteSidebar, notification and the palette
 * listener, so the teardown branch matches the build branch only while the flag keeps its value.
 */
package zaltavio;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.NoBorderButtonUI;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MouseInputListener;

/**
 * Implements NotificationListener so that Notifier can deliver events to notification() once the
 * VPM constructor registers the instance.
 */
public class OverviewComponent extends JComponent implements NotificationListener {
    
	protected VPM vpm_;
    protected LayoutManager layout_;
    protected TasksTabbedPane tasksTabbedPane_;
    protected JPanel taskToolBarPanel_;
    protected JSplitPane splitPane_;
    protected JPanel toolPalettePanel_;
    protected ToolPaletteOpenListener toolPaletteOpenListener_;
    protected SplitPaneDividerLocationListener splitPaneDividerLocationListener_;
    /**
     * Shown in the split pane's left side while the palette preference is closed; it stays null
     * until createToolPaletteSidebar runs.
     */
    protected JPanel toolPaletteSidebar_;
    protected JButton pinToolPaletteButton_;
    
    /**
     * Pixel cap on the divider when the closed-palette sidebar is shown on device connection,
     * slightly wider than the 20-pixel sidebar button.
     */
    private static int MIN_CLOSED_TOOLBOX_WIDTH = 22;
    
    //-------------------------------------------------------------------------
    // public no arguments constructor
    //-------------------------------------------------------------------------
    
    public OverviewComponent ()
    {
        
    }
   
    //-------------------------------------------------------------------------
    // constructor that takes VPM as it's argument
    //-------------------------------------------------------------------------
    
    public OverviewComponent (VPM v)
    {
        // Split-pane layout: the tool palette and the sidebar take turns in the left side of
        // splitPane_, and the tabbed pane stays on the right.
        if(!(ConsoleUtils.getInstance().isFaceLiftOn()))
        {
        	vpm_ = v;
            layout_ = new BorderLayout(0,0);
            setLayout (layout_);
            tasksTabbedPane_ = new TasksTabbedPane(vpm_);
            taskToolBarPanel_ = tasksTabbedPane_.getTaskToolBarPanel();
            add(taskToolBarPanel_, BorderLayout.NORTH); // add task toolbar to the north

            toolPalettePanel_ = tasksTabbedPane_.getToolPalettePanel();

            // while this is a bit of a hack, delegate to tasks tabbed pane to do as much work as possible
            splitPane_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, toolPalettePanel_, tasksTabbedPane_);
            add(splitPane_, BorderLayout.CENTER);
            splitPane_.setBorder(BorderFactory.createLoweredBevelBorder());

            // save new splitter location to the user preferences object when it changes
            splitPaneDividerLocationListener_ = new SplitPaneDividerLocationListener();
            
            // hide the divider
            splitPane_.setDividerSize(0);

            // start with the splitter at half the screen width
            double relativeSplitterLocation = 0.5;
            
            Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
            int splitterLocation = (int) (screenDim.width * relativeSplitterLocation);
            // Example: on a 1920-pixel-wide screen, 1920 * 0.5 gives a divider at 960 pixels.
            splitPane_.setDividerLocation(splitterLocation);

            // hide component in left of splitter
            splitPane_.setLeftComponent(null);

            // Registered after the divider is first set, so the initial setDividerLocation above
            // does not fire the listener. The listener only stores anything while the palette
            // preference is open.
            splitPane_.addPropertyChangeListener("dividerLocation", splitPaneDividerLocationListener_);

            // Registered before the sidebar exists; the listener only uses toolPaletteSidebar_
            // when a preference change fires, by which time createToolPaletteSidebar below has
            // filled it.
            toolPaletteOpenListener_ = new ToolPaletteOpenListener();
            vpm_.getUserPreferences().addPropertyChangeListener("ToolPaletteOpen", toolPaletteOpenListener_);

            // create a small panel to be placed in the left of split pane when toolPalette is closed
            createToolPaletteSidebar();

            // register for notifications
            Notifier.get().addListener(this);
        }
        else
        {
        	// Face-lift layout: no split pane is built, so splitPane_, toolPalettePanel_ and
        	// splitPaneDividerLocationListener_ stay null, and the tabbed pane fills the centre.
        	vpm_ = v;
            layout_ = new BorderLayout(0,0);
            setLayout (layout_);
            
            tasksTabbedPane_ = new TasksTabbedPane(vpm_);
            
            taskToolBarPanel_ = tasksTabbedPane_.getTaskToolBarPanel();
            add(taskToolBarPanel_, BorderLayout.NORTH); // add task toolbar to the north
            
            add(tasksTabbedPane_,BorderLayout.CENTER);
            
            // The repaint is queued on the event dispatch thread, so it runs after events already
            // waiting there, including layout of the components just added.
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    tasksTabbedPane_.getToolScrollPane().repaint();
                }
            });
            

            toolPaletteOpenListener_ = new ToolPaletteOpenListener();
            vpm_.getUserPreferences().addPropertyChangeListener("ToolPaletteOpen", toolPaletteOpenListener_);

            // create the small panel holding the tool palette button
            createToolPaletteSidebar();

            // register for notifications
            Notifier.get().addListener(this);
        }
    }
    
    //-------------------------------------------------------------------------
    // method that aids in unsubscribing from notifications
    //-------------------------------------------------------------------------
    
    void destruct()
    {
        // Each branch undoes what the matching constructor branch registered, removing listeners
        // while vpm_ and splitPane_ are still set. A second call throws NullPointerException,
        // because those fields are null afterwards.
        if(!(ConsoleUtils.getInstance().isFaceLiftOn()))
        {
        	Notifier.get().removeListener(this);
            remove(taskToolBarPanel_);
            setLayout(null);
            layout_ = null;
            splitPane_.removePropertyChangeListener("dividerLocation", splitPaneDividerLocationListener_);
            splitPaneDividerLocationListener_ = null;
            vpm_.getUserPreferences().removePropertyChangeListener("ToolPaletteOpen", toolPaletteOpenListener_);
            toolPaletteOpenListener_ = null;
            vpm_ = null;
            remove(splitPane_);
            // Detaches whatever the split pane still holds, such as the palette or sidebar and the
            // tabbed pane.
            splitPane_.removeAll();
            splitPane_ = null;
            tasksTabbedPane_ = null;
            toolPalettePanel_ = null;
        }
        else
        {
        	Notifier.get().removeListener(this);
            remove(taskToolBarPanel_);
            remove(tasksTabbedPane_);
            setLayout(null);
            layout_ = null;
            vpm_.getUserPreferences().removePropertyChangeListener("ToolPaletteOpen", toolPaletteOpenListener_);
            toolPaletteOpenListener_ = null;
            vpm_ = null;
            tasksTabbedPane_ = null;
        }
    }
    
    //-------------------------------------------------------------------------
    // creates the panel that contains the button to pin open the toolPalette
    //-------------------------------------------------------------------------
   
    protected void createToolPaletteSidebar ()
    {
        // The sidebar's only content is the pin button, and only outside face-lift mode.
        toolPaletteSidebar_ = new JPanel(new VerticalFlowLayout(0));
        toolPaletteSidebar_.setBorder(new EmptyBorder(-5, -5, -5, -5));

        pinToolPaletteButton_ = new JButton();
        pinToolPaletteButton_.setName("ToolPaletteButton");
        ImageIcon icon = Localizer.getImageIcon("zaltavio/images/wrench.png");
        // Minimum, maximum and preferred sizes are all 20 by 38, so layouts cannot stretch or
        // shrink the button.
        Dimension buttonDim = new Dimension(20, 38);
        toolPaletteSidebar_.setMinimumSize(new Dimension(20, 38));
        pinToolPaletteButton_.setIcon(icon);
        pinToolPaletteButton_.setMinimumSize(buttonDim);
        pinToolPaletteButton_.setMaximumSize(buttonDim);
        pinToolPaletteButton_.setPreferredSize(buttonDim);
        pinToolPaletteButton_.setToolTipText(Localizer.getString("Show_Tools_Button_Hint"));
        pinToolPaletteButton_.setFocusPainted(false);
        pinToolPaletteButton_.setBorder(new EmptyBorder(0,0,0,0));
        
        // Without the 3D look and feel the button is drawn by NoBorderButtonUI instead of the
        // current look and feel.
        if (!(ConsoleUtils.getInstance().isUsing3DLookAndFeel())){
            pinToolPaletteButton_.setUI(new NoBorderButtonUI());    
        }
        
        // In face-lift mode the button gets no listener and is never added, so the sidebar stays
        // empty and takes no clicks.
        if(!(ConsoleUtils.getInstance().isFaceLiftOn())){
            pinToolPaletteButton_.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed (ActionEvent e)
                {
                    // Same call as a click on the sidebar's own area through
                    // ToolSidebarMouseInputHandler_.
                    tasksTabbedPane_.updateToolPaletteState(true);
                }
            });
            toolPaletteSidebar_.add(pinToolPaletteButton_);
            toolPaletteSidebar_.addMouseListener(new ToolSidebarMouseInputHandler_());
        }
    }

    public TasksTabbedPane getTasksTabbedPane()
    {
        return tasksTabbedPane_;
    }

   /**
     * An object that waits for a notification and takes action based on
     * the type of the notification.
     * @param event
     */
    public void notification(NotificationEvent event) {
    	// Events that vpm_ rejects through qualifyNotification are dropped before their type is
    	// read.
    	if (!vpm_.qualifyNotification(event)) return;
    	int id = event.getType();
        switch (id) {
            // Only the split-pane layout reacts to a connection; in face-lift mode this case does
            // nothing.
            case VPMNotificationEvent.CONNECTED_TO_DEVICE: {
                if (!(ConsoleUtils.getInstance().isFaceLiftOn())){
                    if (!vpm_.getUserPreferences().getToolPaletteOpen()) {
                        splitPane_.setLeftComponent(toolPaletteSidebar_);
                        splitPane_.setDividerSize(0);
                        // The divider only ever shrinks here: 960 becomes 22, while 15 stays at
                        // 15.
                        if(splitPane_.getDividerLocation() > MIN_CLOSED_TOOLBOX_WIDTH){
                            splitPane_.setDividerLocation(MIN_CLOSED_TOOLBOX_WIDTH);
                        }
                        // Leaves the switch early so the open-palette lines below are skipped.
                        break;
                    }
                    splitPane_.setLeftComponent(toolPalettePanel_);
                    splitPane_.setDividerSize(4);
                    double relativeSplitterLocation = vpm_.getUserPreferences().getToolsSplitterLocation();
                    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                    int splitterLocation = (int) (screenDim.width * relativeSplitterLocation);
                    // Example: a stored fraction of 0.25 on a 1280-pixel screen puts the divider
                    // at 320. This call fires SplitPaneDividerLocationListener, which divides 320
                    // by 1280 and stores 0.25 back, so truncation can only nudge the stored value
                    // slightly.
                    splitPane_.setDividerLocation(splitterLocation);
                } 
            }
            break;
            // The last case, so it needs no break; destruct unregisters this listener among the
            // rest.
            case VPMNotificationEvent.VPM_INSTANCE_EXITING: {
                destruct();
            }
        }
    }

    JToolBar switchedToRuntimeToolBarFromTask() {
        return tasksTabbedPane_.switchedToRuntimeToolBarFromTask();
    }

    JPanel switchedToRuntimeFromTask() {
        return tasksTabbedPane_.switchedToRuntimeFromTask();
    }

    void switchedFromRuntimeToolBarToTask() {
        tasksTabbedPane_.switchedFromRuntimeToolBarToTask();
        // The toolbar panel is fetched again after the switch back, and adding it under NORTH puts
        // it back above the centre content.
        taskToolBarPanel_ = tasksTabbedPane_.getTaskToolBarPanel();
        add(taskToolBarPanel_, BorderLayout.NORTH);
    }

    void switchedFromRuntimeToTask() {
        tasksTabbedPane_.switchedFromRuntimeToTask();
    }
    
    //-------------------------------------------------------------------------------
    // The property event handler that handles when to show and hide the Tool Palette
    //-------------------------------------------------------------------------------
    
    public class ToolPaletteOpenListener implements PropertyChangeListener{
        /**
         * Reads the preference from vpm_ instead of the event's new value, so any change to
         * "ToolPaletteOpen" re-applies the current state.
         */
        public void propertyChange(PropertyChangeEvent event)
        {
            if(!(ConsoleUtils.getInstance().isFaceLiftOn()))
            {
                if(vpm_.getUserPreferences().getToolPaletteOpen())
                {
                    splitPane_.setLeftComponent(toolPalettePanel_);

                    double relativeSplitterLocation = vpm_.getUserPreferences().getToolsSplitterLocation();
                    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                    int splitterLocation = (int) (screenDim.width * relativeSplitterLocation);
                    // Example: 0.3 on a 1920-pixel screen puts the divider at 576; the divider
                    // listener then stores 576 / 1920 = 0.3 again.
                    splitPane_.setDividerLocation(splitterLocation);
                    splitPane_.setDividerSize(4);

                    // Deferred so the tool scroll pane repaints after the new left component has
                    // been laid out.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            tasksTabbedPane_.getToolScrollPane().repaint();
                        }
                    });
                }
                else
                { 
                    // Unlike the device-connected case, the divider location is not clamped here,
                    // so the sidebar keeps the previous palette width.
                    splitPane_.setLeftComponent(toolPaletteSidebar_);                   
                    splitPane_.setDividerSize(0);

                }
            }
            else
            {
                // In face-lift mode there is no split pane to rearrange, so opening the palette
                // only schedules a repaint and closing it does nothing.
                if(vpm_.getUserPreferences().getToolPaletteOpen())
                {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        tasksTabbedPane_.getToolScrollPane().repaint();
                    }
                });
                }
            }
        } 
    }
    
    //----------------------------------------------------------------------------------
    // this event is so you know what toolPaletteSize the user is currently using
    //----------------------------------------------------------------------------------
    
    public  class SplitPaneDividerLocationListener implements PropertyChangeListener {
        /**
         * Fires on every divider change, including the setDividerLocation calls made in this
         * class, and records nothing while the palette is closed.
         */
        public void propertyChange (PropertyChangeEvent event){
            if (vpm_.getUserPreferences().getToolPaletteOpen()){
                int dividerLocation = splitPane_.getDividerLocation();
                Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                // Example: a divider at 480 on a 1920-pixel screen stores 0.25.
                double toolDividerLocation = (double)dividerLocation / (double)screenDim.width;
                vpm_.getUserPreferences().setToolsSplitterLocation(toolDividerLocation);
                // Keeps the tabbed pane's toolbox prompt 10 pixels narrower than the palette: 480
                // gives a prompt 470 wide and 170 high.
                tasksTabbedPane_.toolboxPrompt_.setPreferredSize(new Dimension(dividerLocation - 10, 170));
            }
        }
    }

	/**
	 * Registered on the sidebar only outside face-lift mode; a click anywhere on the sidebar opens
	 * the palette, and every other mouse event is ignored.
	 */
	private class ToolSidebarMouseInputHandler_ implements MouseInputListener {

		public void mouseClicked(MouseEvent e) {
			tasksTabbedPane_.updateToolPaletteState(true);
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseMoved(MouseEvent e) {
		}

		public void mouseDragged(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	}// /class ToolSidebarMouseInputHandler_
	

}// /class
