/*
 * Builds and runs the main application window, which hosts one VPM per vision device plus a
 * summary panel, and routes menus, keys, window focus and wait messages to them. The constructor
 * picks one of two layouts from ConsoleUtils.isFaceLiftOn(). When it is false, VPMs are tabs in
 * cameraTabPane_ and are held in cameraTabList_ in tab order, ahead of the Summary and + tabs.
 * When it is true, VPMs are DeviceItem entries in devices_, currDevice_ indexes the one shown in
 * cameraPanel_, and a menu bar, toolbar, status bar and docking perspectives take the place of
 * tabs. Both paths gather devices from the saved reconnect list or the selector and pass them to
 * connectToDevices, and most later methods branch on the same test.
 */
package zaltavio;

import common.ConsoleUtils;
import common.Controller;
import common.Floatable;
import common.FloatablePanel;
import common.HideableTabbedPane;
import common.NoOptionRootPaneUI;
import common.NotificationEvent;
import common.Notifier;
import common.OEMResources;
import common.StaticInfo;
import common.Threshold;
import common.impactfinder.DeviceDescription;
import common.impactfinder.DeviceSelector;

import de.javasoft.plaf.synthetica.SyntheticaLogoRenderer;
import de.javasoft.swing.JYDockingPort;
import de.javasoft.swing.JYDockingView;
import de.javasoft.swing.jydocking.DockingEvent;
import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;
import de.javasoft.swing.jydocking.IDockableAcceptor;
import de.javasoft.swing.jydocking.IPerspectiveListener;
import de.javasoft.swing.jydocking.IPerspectiveManager;
import de.javasoft.swing.jydocking.Perspective;
import de.javasoft.swing.jydocking.PerspectiveManager;
import de.javasoft.swing.plaf.jydocking.DefaultMinimizeAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vdi.PackageConstants;
import vdi.VisionDevice1;

/**
 * Registers itself as four kinds of listener. Tab selection changes arrive in stateChanged, and
 * mouse releases on VPM and summary toolbars open the right-click popup. Settings property changes
 * arrive in propertyChange, and the one-shot wait timer calls actionPerformed. There are two
 * parallel stores of VPMs, cameraTabList_ and devices_, and each method uses only the one that
 * belongs to the layout the isFaceLiftOn() test selects.
 */
public class VpmFrame extends JFrame implements ChangeListener, MouseListener, PropertyChangeListener, ActionListener
{
	// constructors
	public VpmFrame
	(
			Controller controller, 
			boolean disableWindowOptions, 
			String logoPath, 
			String bannerPath, 
			String splashPath, 
			boolean disableExitIcon, 
			String buildVersion
	)
	{
		// Runs before the layout is chosen, so both branches see the package constants
		// initialised.
		PackageConstants.init();
      // false builds the tabbed layout and true builds the docking layout with a menu bar. Later
      // methods repeat this test and touch only the objects their branch built, so they expect it
      // to give the same answer it gives here.
      if (!ConsoleUtils.getInstance().isFaceLiftOn())
      {
		   // Stored first so that static callers reached during the rest of construction already
		   // get this frame from getVpmFrame().
		   vpmFrame_ = this;
		
		   this.setName("VpmFrame");
		
		   errorHandler_ = ErrorHandler.get();
		   splashPath_ = splashPath;
		   bannerPath_ = bannerPath;
		   disableExitIcon_ = disableExitIcon;
		   buildVersion_ = buildVersion;
		
		   StaticInfo.get().setApplicationFrame(this);
		   
		   // obtain file lock
		   String flName = "filelock";
		   try
		   {
			   // Opens a file named filelock in the working directory, creating it if needed, and
			   // tries a non-blocking exclusive lock on it. FileChannel.tryLock returns null when
			   // another program already holds the lock. fileLock_ is therefore null in that case,
			   // and also when opening fails, because both exceptions are swallowed and
			   // construction carries on either way.
			   fileLock_ = (new FileOutputStream(System.getProperty("user.dir") +
					   "/" + flName)).getChannel().tryLock();
		   }
		   catch (FileNotFoundException e1)
		   {
		   }
		   catch (IOException e1)
		   {
		   }
		
		   // A null controller throws here, after the static frame reference, StaticInfo
		   // registration and the lock attempt have already happened.
		   if (controller == null) throw new NullPointerException();
		   controller_ = controller;
		   // The title text comes from OEM resources; in this layout setTitle passes it straight
		   // to the frame.
		   appTitle_ = OEMResources.getString("VPMAppTitle");
		
		   this.setTitle(appTitle_);
		
		   ArrayList<Image> imageList = new ArrayList<Image>();
		   // With a logo path the window gets exactly one icon: that file, or the bundled blank
		   // image when the path is not an existing regular file. Without a logo path, seven OEM
		   // icons from 256 down to the base size are supplied, so the platform can pick the best
		   // fit wherever it shows an icon.
		   if (logoPath != null)
		   {
			   // fall back to a blank image when the logo file is missing
			   File imageFile = new File(logoPath);
			   ImageIcon imageIcon;
			   if (imageFile.isFile()) imageIcon = new ImageIcon(logoPath);
			   else imageIcon = new ImageIcon(getClass().getResource("images/blank.gif"));
			   imageList.add(imageIcon.getImage());
		   }
		   else
		   {
			   ImageIcon imageIcon = OEMResources.getImageIcon("VPMprogramIcon256");
			   imageList.add(imageIcon.getImage());
			   imageIcon = OEMResources.getImageIcon("VPMprogramIcon128");
			   imageList.add(imageIcon.getImage());
			   imageIcon = OEMResources.getImageIcon("VPMprogramIcon96");
			   imageList.add(imageIcon.getImage());
			   imageIcon = OEMResources.getImageIcon("VPMprogramIcon72");
			   imageList.add(imageIcon.getImage());
			   imageIcon = OEMResources.getImageIcon("VPMprogramIcon64");
			   imageList.add(imageIcon.getImage());
			   imageIcon = OEMResources.getImageIcon("VPMprogramIcon48");
			   imageList.add(imageIcon.getImage());
			   imageIcon = OEMResources.getImageIcon("VPMprogramIcon");
			   imageList.add(imageIcon.getImage());
		   }
		   // The same icon list goes to the three floating-window singletons so that they match
		   // the main frame.
		   this.setIconImages(imageList);
		   Floatable.getInstance().setIconImages(imageList);
		   FloatablePanel.getInstance().setIconImages(imageList);
		   Threshold.getInstance().setIconImages(imageList);
		   
		   ConsoleUtils.getInstance().isMProcessor();
		   // Runs ahead of the device search and selector calls further down in the constructor.
		   DeviceSelector.initialize();
		   
		   // The tab pane calls stateChanged on this frame for every selection change, including
		   // changes caused by inserts during setup. addingCamera_, set below, keeps those early
		   // events from starting the add-device flow.
		   cameraTabPane_ = new HideableTabbedPane(JTabbedPane.TOP);
		   cameraTabPane_.setName("CameraTabPane");
		   cameraTabPane_.addChangeListener(this);
		   cameraTabPane_.setFocusable(false);
		   Container contentPane = this.getContentPane();
		   contentPane.setLayout(new BorderLayout());
		   contentPane.add(cameraTabPane_,BorderLayout.CENTER);
		   
		   // Fills the usable screen area reported by the graphics environment, which excludes
		   // areas such as a taskbar, rather than the full screen size.
		   Rectangle maximumWindowBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();		   
		   setBounds(maximumWindowBounds);
		
		   // setUndecorated works only while the frame is not yet displayable, so this block must
		   // stay ahead of setVisible. If anything here throws, the message is printed and
		   // construction continues.
		   if (disableWindowOptions)
		   {
			   try
			   {
				   setUndecorated(true);
				   getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
				   getRootPane().setUI(new NoOptionRootPaneUI());
			   }
			   catch (Exception ex)
			   {
				   System.out.println("Error undecorating frame: " + ex.getMessage());
			   }
		   }
		
		   // Applied before any tab or VPM exists, so their components pick up the UIManager fonts
		   // set there.
		   setSystemFont();
		   StaticInfo.get().setAutoUpdateLinks(Settings.getSettings().getAutoUpdatePatches());
		   // Tab visibility comes from Settings. The two listener registrations route later
		   // changes to ShowCameraTabs and UseSmallIcons into propertyChange.
		   showCameraTabs_ = Settings.getSettings().getShowCameraTabs();
		   cameraTabPane_.setTabsHidden(!showCameraTabs_);
		   Settings.getSettings().addPropertyChangeListener("ShowCameraTabs", this);
		   Settings.getSettings().addPropertyChangeListener("UseSmallIcons", this);
		
		   calcMinimumSize();
		   
		   // The summary panel's toolbar areas also forward mouse releases here, so the
		   // right-click popup works over them too.
		   multipleDisplayPanel_ = new MultipleDisplayPanel();
		   multipleDisplayPanel_.getToolBarPanel().addMouseListener(this);
		   multipleDisplayPanel_.getToolBarButtonPanel().addMouseListener(this);
		
		   // create the initial tabs
		   boolean useCustomFont = Settings.getSettings().getUseCustomFont();
		   // Only the tab titles get the custom size here; setSystemFont has already placed it in
		   // the UIManager defaults.
		   if (useCustomFont)
		   {
			   Font currentFont = new Font("Dialog", Font.PLAIN, Settings.getSettings().getUseCustomFontSize());
			   cameraTabPane_.setFont(currentFont);
		   }
		   // While this is true, stateChanged skips updateTabStates and the add-device flow, which
		   // the tab inserts below would otherwise set off.
		   addingCamera_ = true;
		   int firstIndex = 0;
		   addVPMComponent_ = new AddVPMComponent_();
		   // The + tab's content is the AddVPMComponent_ instance, which stateChanged recognises
		   // by identity to start adding a device. The + tab sits at index 0 only until the first
		   // VPM tab is inserted in front of it.
		   cameraTabPane_.addTab(" + ", null, addVPMComponent_, Localizer.getString("Add_Device"));
		   cameraTabPane_.setBackgroundAt(firstIndex,VPM.unselectedTabColor_);	 
		
		   // These are the addresses saved at the last exit. An empty list means the user is asked
		   // to choose devices instead.
		   reconnectIPs_ = Settings.getSettings().getReconnectIPAddresses();
		
		   // Must come before the hideTabsMenuItem_ use further down, because this call creates
		   // that item.
		   createRightClickPopup();
		   cameraTabPane_.setBorder(new EmptyBorder(0,0,0,0));
		
		   // create new VPM and remove Not Connected title on tab
		   VPM vpm = createVPM();
		   // The first VPM goes in at index 0 with a Not Connected header. connectToDevices later
		   // gives it a device because its description is still null.
		   cameraTabList_.add(vpm);
		   cameraTabPane_.insertTab("", null, vpm, "", firstIndex);
		   cameraTabPane_.setTabComponentAt(firstIndex, new TabRenderer_("  " + Localizer.getString("Not_Connected") + "  "));
		   cameraTabPane_.setSelectedIndex(firstIndex);
		
		   // Inserted at cameraTabList_.size(), here 1, so the order becomes [VPM, Summary, +],
		   // and getTabCount()-2 then names the Summary tab. connectToDevices and stateChanged
		   // both rely on this layout of camera tabs first and the Summary and + tabs last.
		   cameraTabPane_.insertTab("  " + Localizer.getString("Summary_Tab") + "  ", null, multipleDisplayPanel_, "", cameraTabList_.size());
		   cameraTabPane_.setBackgroundAt(cameraTabPane_.getTabCount()-2,VPM.unselectedTabColor_);
		
		   // Shown before connecting, so the selector and wait dialog have a visible owner while
		   // devices are being searched for.
		   setVisible(true);
		
		   // The headers were built after the pane was told to hide its tabs, so each TabRenderer_
		   // is hidden here too and the popup item is relabelled to offer showing them.
		   if (!showCameraTabs_) 
		   {
			   for (int i = 0; i < cameraTabPane_.getTabCount(); ++i)
			   {
				   if (cameraTabPane_.getTabComponentAt(i) instanceof TabRenderer_)
				   {
					   ((TabRenderer_)cameraTabPane_.getTabComponentAt(i)).setVisible(showCameraTabs_);
				   }
			   }
			   hideTabsMenuItem_.setText(Localizer.getString("Show_Camera_Tabs"));
		   }
		   
		   // Paints the content now, before the blocking selector or search below.
		   contentPane.paint(contentPane.getGraphics()); 
		   DeviceDescription[] deviceDescriptions = null;
		   // With no saved addresses, the user picks devices. With saved addresses, the code
		   // searches for them under a wait message and then rebuilds the result in the saved
		   // order.
		   if (reconnectIPs_.isEmpty())
		   {
			   deviceDescriptions = DeviceSelector.showDeviceSelections(this, true, false, true, true);
		   }
		   else
		   {
			   showWaitDisplay(true);
			   deviceDescriptions = DeviceSelector.findAndStartDevices(reconnectIPs_);
			   showWaitDisplay(false);
			   // make the device order here be the same as reconnectIPs_ order
			   ArrayList<DeviceDescription> orderedDeviceDescriptions = new ArrayList<DeviceDescription>();
			   // Each saved address yields exactly one entry: the found description whose
			   // address-and-port string matches, or, when the search missed it, a new
			   // DeviceDescription built from the address alone. For saved [A, B] where only B
			   // answered, the result is [new A, found B], so VPMs are handed devices in the saved
			   // order and an absent device still gets a connection attempt.
			   Iterator<String> iter = reconnectIPs_.iterator();
			   ArrayList<String> notFound = new ArrayList<String>();
			   while (iter.hasNext())
			   {
				   String addr = iter.next();
				   boolean found = false;
				   for (int d = 0; d < deviceDescriptions.length; ++d)
				   {
					   if (deviceDescriptions[d].getIpAddrAndHttpPort().equals(addr))
					   {
						   orderedDeviceDescriptions.add(deviceDescriptions[d]);
						   found = true;
						   break;
					   }
				   }
				   if (!found)
				   {
					   notFound.add(addr);
					   // create the previous device
					   DeviceDescription dd = new DeviceDescription(addr);
					   orderedDeviceDescriptions.add(dd);
				   }
			   }
			   if (orderedDeviceDescriptions.size() > 0)
			   {
				   deviceDescriptions = new DeviceDescription[orderedDeviceDescriptions.size()];
				   deviceDescriptions = orderedDeviceDescriptions.toArray(deviceDescriptions);
			   }
			   else deviceDescriptions = null; // no devices to connect to, this will be handled in connectToDevices()
		   }

		   // leaveNonConnectedTabs is true, so if nothing was chosen the initial Not Connected tab
		   // stays rather than being deleted.
		   connectToDevices(deviceDescriptions, true);
		   // Only from this point does a tab change run updateTabStates, and only now can the +
		   // tab start adding a device.
		   addingCamera_ = false;
		   // The summary panel re-lays itself out on window resizes only while it is the selected
		   // view.
		   this.addComponentListener(new ComponentAdapter()
		   {
			   public void componentResized(ComponentEvent e) 
			   {
				   if (isSummaryTabOnTop()) multipleDisplayPanel_.windowResized();
			   }
		   });
		
		   // Escape is bound at the root pane for any focused descendant and passed to the VPM of
		   // the selected tab. Because VPM tabs come first, a selected index below
		   // cameraTabList_.size() is always a VPM; on the Summary or + tab the key does nothing.
		   // Only the tabbed layout installs this binding.
		   KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		   Action escapeAction = new AbstractAction()
		   {
			   public void actionPerformed(ActionEvent e)
			   {
				   if (cameraTabPane_.getSelectedIndex() < cameraTabList_.size())
				   {
					   VPM currVPM = cameraTabList_.get(cameraTabPane_.getSelectedIndex());
					   currVPM.handleVPMEscapeKey();
				   }
			   }
		   };
		   this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "ESCAPE");
		   this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
	   }
      else
      {
         // Docking layout: it repeats the shared setup of the tabbed branch, but keeps VPMs in
         // devices_ and shows them one at a time in cameraPanel_.
         vpmFrame_ = this;
         
   		errorHandler_ = ErrorHandler.get();
   		splashPath_ = splashPath;
   		bannerPath_ = bannerPath;
   		disableExitIcon_ = disableExitIcon;
   		buildVersion_ = buildVersion;
   	
   		StaticInfo.get().setApplicationFrame(this);
   		
   		// devices_ is created only in this layout; currDevice_ starts at -1, meaning no device is
   		// shown.
   		devices_ = new ArrayList<DeviceItem>();
   		
   		// obtain file lock
   		String flName = "filelock";
   		try
   		{
   		   // Same non-blocking lock attempt as the tabbed branch; fileLock_ stays null on any
   		   // failure, or when another program holds the lock.
   		   fileLock_ = (new FileOutputStream(
   		      System.getProperty("user.dir") + "/" + flName)).getChannel().tryLock();
   		}
   		catch (FileNotFoundException e1)
   		{
   		}
   		catch (IOException e1)
   		{
   		}
   		
   		if (controller == null)
   		{
   	  	   throw new NullPointerException();
   		}
   		controller_ = controller;

         // panel shown while no device is connected
         noConnectionPanel_ = new JPanel();
         // Two centred prompt labels in rows 0 and 1 of a grid. The panel is shown through
         // DeviceFactory while no device is connected.
         noConnectionPanel_.setLayout(new GridBagLayout());
         noConnectionPanel_.setBorder(new EmptyBorder(50,0,0,0));
         JLabel prompt1 = new JLabel(Localizer.getString("No_Connection_Setup_Prompt1"));
         prompt1.setHorizontalAlignment(JLabel.CENTER);
         JLabel prompt2 = new JLabel(Localizer.getString("No_Connection_Setup_Prompt2"));
         prompt2.setHorizontalAlignment(JLabel.CENTER);
         noConnectionPanel_.add(prompt1, new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.CENTER,
               GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
         noConnectionPanel_.add(prompt2, new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.CENTER,
               GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
         
   		// Order matters here. createMenuBar calls setTitle before the status label exists, so that
   		// early title is dropped. createStatusBar must therefore run before the setTitle below, so
   		// the app title lands in the status label.
   		this.setLayout(new BorderLayout());
   		createMenuBar();
   		ConsoleUtils.getInstance().isMProcessor();
   		DeviceSelector.initialize();
   		
      	// cameraPanel_ holds the single VPM on show. processDesignMode, processDisplayMode,
      	// selectCameraTab and handleDeviceDelete swap its content.
      	cameraPanel_ = new JPanel();
       	cameraPanel_.setLayout(new BorderLayout());
      	Container contentPane = this.getContentPane();
      	contentPane.setLayout(new BorderLayout());
      	// createContentPane builds contentPanel_, so it must run before the add on the next line.
      	createContentPane();
      	contentPane.add(contentPanel_,BorderLayout.CENTER);
      	// The toolbar goes to NORTH and the status bar to SOUTH of the content pane, around
      	// contentPanel_ in CENTER.
      	createToolBar();
      	createStatusBar();
   		appTitle_ = OEMResources.getString("VPMAppTitle");
   		
   		this.setTitle(appTitle_);
   		
   		// The perspective factory and storage key must be in place before any perspective loads,
   		// starting two lines down.
   		setupDockingPanelPersistance();
   		
   		// The prompt panel is put into DeviceFactory's holder before the no-connection perspective
   		// that displays it is loaded.
   		DeviceFactory.noConnPanel_.add(noConnectionPanel_);
   		loadNoConnectionPerspective();
   	
   		Rectangle maximumWindowBounds = 
   		   GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
   		
   		setBounds(maximumWindowBounds);
   	
   		if (disableWindowOptions)
   		{
   			try
   			{
   				setUndecorated(true);
   				getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
   				getRootPane().setUI(new NoOptionRootPaneUI());
   			}
   			catch (Exception ex)
   			{
   				System.out.println("Error undecorating frame: " + ex.getMessage());
   			}
   		}
   	
   		// This layout listens only to UseSmallIcons; it has no camera tabs whose visibility could
   		// change.
   		Settings.getSettings().addPropertyChangeListener("UseSmallIcons", this);
   	
   		calcMinimumSize();
   	
   		multipleDisplayPanel_ = new MultipleDisplayPanel();
   		multipleDisplayPanel_.getToolBarPanel().addMouseListener(this);
   		// This layout listens on the summary toolbar itself rather than on its button panel, as
   		// the tabbed layout does.
   		multipleDisplayPanel_.getToolBar().addMouseListener(this);
   	
   		// Keeps addDevice from running while the startup connection is in progress.
   		addingCamera_ = true;
   	   
   	   reconnectIPs_ = Settings.getSettings().getReconnectIPAddresses();
      	// Shown and painted before the blocking selector or search, as in the tabbed branch.
      	setVisible(true);
      	contentPane.paint(contentPane.getGraphics());
      	
      	DeviceDescription[] deviceDescriptions = null;
      	if (reconnectIPs_.isEmpty())
      	{
      	   deviceDescriptions = DeviceSelector.showDeviceSelections(this, true, false, true, true);
      	}
      	else
      	{
      		showWaitDisplay(true);
      		deviceDescriptions = DeviceSelector.findAndStartDevices(reconnectIPs_);
      		showWaitDisplay(false);
      		// make the device order here be the same as reconnectIPs_ order
      		ArrayList<DeviceDescription> orderedDeviceDescriptions = new ArrayList<DeviceDescription>();
      		// Same reordering as the tabbed branch: one entry per saved address, in saved order,
      		// with a bare DeviceDescription for any address the search did not return.
      		Iterator<String> iter = reconnectIPs_.iterator();
      		ArrayList<String> notFound = new ArrayList<String>();
      		while (iter.hasNext())
      		{
      			String addr = iter.next();
      			boolean found = false;
      			for (int d = 0; d < deviceDescriptions.length; ++d)
      			{
      				if (deviceDescriptions[d].getIpAddrAndHttpPort().equals(addr))
      				{
      					orderedDeviceDescriptions.add(deviceDescriptions[d]);
      					found = true;
      					break;
      				}
      			}
      			if (!found)
      			{
      				notFound.add(addr);
      				// create the previous device
      				DeviceDescription dd = new DeviceDescription(addr);
      				orderedDeviceDescriptions.add(dd);
      			}
      		}
      		if (orderedDeviceDescriptions.size() > 0)
      		{
      			deviceDescriptions = new DeviceDescription[orderedDeviceDescriptions.size()];
      			deviceDescriptions = orderedDeviceDescriptions.toArray(deviceDescriptions);
      		}
      		else deviceDescriptions = null; // no devices to connect to, this will be handled in connectToDevices()
      	}
      	
      	// Hands over the result. With null, every unconnected VPM is deleted; either way, the
      	// Devices menu ends with a separator and the Connect item.
      	connectToDevices(deviceDescriptions,true);
      	addingCamera_ = false;
      	// Same summary resize hook as the tabbed branch; this layout installs no Escape binding.
      	this.addComponentListener(new ComponentAdapter()
      	{
      		public void componentResized(ComponentEvent e)
      		{
      			if (isSummaryTabOnTop()) multipleDisplayPanel_.windowResized();
      		}
      	});
      }
	}
	
	/**
	 * Leaves the frame unset: no static reference, no components and only the field initialisers.
	 * The other methods here expect the main constructor to have run.
	 */
	public VpmFrame()
	{
	}
	
	//Create the content pane
   private void createContentPane() 
   {
      // Enables floating of dockables globally, then docks a workspace view into a single port.
      // That view has no title bar and does not paint its content background, and the port fills
      // contentPanel_ inside a 5-pixel margin. initializing_ is true only while this method runs.
      DockingManager.setFloatingEnabled(true);

      workspaceView_ = createMainView(WORKSPACE_VIEW, "", "WorkspaceTab");
      
      JYDockingPort viewport = new JYDockingPort();
      viewport.dock(workspaceView_);
      workspaceView_.setTitlebar(null);
      workspaceView_.setPaintContentPaneBackground(false);
      initializing_ = true;

      contentPanel_ = new JPanel(new BorderLayout(0, 0));
      contentPanel_.setBorder(new EmptyBorder(5,5,5,5));
      
      contentPanel_.add(viewport, BorderLayout.CENTER);
      initializing_ = false;
   }

   /**
    * Builds an empty main view with the given ID, title and tab text, with a BorderLayout content
    * panel, and marks its CENTER territory as blocked.
    */
   public JYDockingView  createMainView(String name, String title, String tabText) {
      //create view 
      JYDockingView view = new JYDockingView(name, title, tabText);

      JPanel p = new JPanel(new BorderLayout());

      view.setContentPane(p);

      view.setTerritoryBlocked("CENTER", true);
      return view;
   }
   
   /**
    * Wraps comp in a BorderLayout panel inside a new view. The view rejects dockables offered for
    * its CENTER region, accepts every other region and carries the library's default minimize
    * action. Each offer is printed with the dockable's ID.
    */
   public JYDockingView  createView(String name, String title, String tabText, JComponent comp) {
      //create view 
      JYDockingView view = new JYDockingView(name, title, tabText) {
		@Override
		public void dockingCompleted(DockingEvent evt) {
			IDockable dockable = evt.getDockable();
		}        
      };
      
      view.setDockableAcceptor(new IDockableAcceptor(){
		@Override
		public boolean acceptDockable(IDockable dockable, String region) {
         System.out.println("acceptDockable(): " + dockable.getID());
         if(region.equals("CENTER")) return false;
         return true;
		}
	  });

      //customize the default minimize-action      
      DefaultMinimizeAction minView = new DefaultMinimizeAction(view);
      view.addAction(minView);
      
      JPanel p = new JPanel(new BorderLayout());
      
      p.add(comp);
      
      view.setContentPane(p);

      return view;
   }
   
   /**
    * Reloads the current perspective's variant for the device on show. The name is the current
    * perspective name followed by the device IP, for example DefaultDisplayPersistentPerspectives
    * plus <ip>; with no device the suffix is empty. If loading throws, the plain design
    * perspective loads with restore set to true. updatePerspectives then refills the views with
    * this device's components.
    */
   public void loadDevicePerspective()
   {
      String currDevice = this.getCurrentIPAddress();
      try
      {
         PerspectiveManager.loadPerspective(
               DockingManager.getPerspectiveManager().getCurrentPerspective().getName()+currDevice,
               VpmFrame.getVpmFrame(), false);
      }
      catch(Exception ex)
      {
         PerspectiveManager.loadPerspective(
               DEFAULT_DESIGN_PERSPECTIVE,
               VpmFrame.getVpmFrame(), true);
      }
      updatePerspectives();
   }
   
   /**
    * Same pattern as loadDevicePerspective, but the name is always the design name plus the device
    * IP. restore is passed through, and on failure the plain design perspective loads with restore
    * set.
    */
   public void loadDesignPerspective(boolean restore)
   {
      String currDevice = this.getCurrentIPAddress();
      try
      {
         PerspectiveManager.loadPerspective(
               DEFAULT_DESIGN_PERSPECTIVE+currDevice,
               VpmFrame.getVpmFrame(), restore);
      }
      catch(Exception ex)
      {
         PerspectiveManager.loadPerspective(
               DEFAULT_DESIGN_PERSPECTIVE,
               VpmFrame.getVpmFrame(), true);
      }
      updatePerspectives();
   }
   
   /**
    * Display counterpart of loadDesignPerspective: the design name is replaced by the display
    * name, with the same fallback to the plain name.
    */
   public void loadDisplayPerspective(boolean restore)
   {
      String currDevice = this.getCurrentIPAddress();
      try
      {
         PerspectiveManager.loadPerspective(
               DEFAULT_DISPLAY_PERSPECTIVE+currDevice,
               VpmFrame.getVpmFrame(), restore);
      }
      catch(Exception ex)
      {
         PerspectiveManager.loadPerspective(
               DEFAULT_DISPLAY_PERSPECTIVE,
               VpmFrame.getVpmFrame(), true);
      }
      updatePerspectives();
   }
   
   /**
    * Loads the shared no-connection perspective without an IP suffix. Unlike the device loaders,
    * it skips updatePerspectives, which would index devices_ with currDevice_.
    */
   public void loadNoConnectionPerspective()
   {
      try
      {
         PerspectiveManager.loadPerspective(
               DEFAULT_NO_CONNECTION_PERSPECTIVE,
              VpmFrame.getVpmFrame(), false);
      }
      catch(Exception ex) 
      {
         PerspectiveManager.loadPerspective("DefaultNoConnectionPersistentPerspectives",
               VpmFrame.getVpmFrame(), false);
      }
   }
   
   /**
    * Loads the shared summary perspective; updatePerspectives then fills the summary toolbar and
    * panel views from multipleDisplayPanel_.
    */
   public void loadSummaryPerspective()
   {
      try
      {
         PerspectiveManager.loadPerspective(
               DEFAULT_SUMMARY_PERSPECTIVE,
              VpmFrame.getVpmFrame(), false);
      }
      catch(Exception ex) 
      {
         PerspectiveManager.loadPerspective("DefaultSummaryPersistentPerspectives",
               VpmFrame.getVpmFrame(), false);
      }
      updatePerspectives();
   }
   
   /**
    * Writes every perspective held by the manager to the storage named by dockingPersistenceKey_,
    * not only the display one. Any failure prints a line and is otherwise ignored.
    */
   public void saveDisplayPerspective()
   {
      try
      {
         IPerspectiveManager pm = DockingManager.getPerspectiveManager();
         pm.storePerspectives(VpmFrame.getVpmFrame(), getVpmFrame().dockingPersistenceKey_);
      }
      catch(Exception ex) 
      {
         System.out.println("can't store");
      }
   }
   
   /**
    * Undocks every dockable whose ID starts with summary, then removes each perspective whose ID
    * starts with summary after detaching its listeners. The Summary menu action calls this before
    * refreshing the summary panel and loading the summary perspective again.
    */
   public void clearSummaryPerspectives()
   {
      for(String id: DockingManager.getDockableIDs())
      {
         System.out.println("dockable: " + id);
         if(id.startsWith("summary"))
         {
            DockingManager.undock(id);
         }
      }
      
      IPerspectiveManager pm = DockingManager.getPerspectiveManager();
      for(Perspective p: pm.getPerspectives())
      {
         System.out.println("Perspective: " + p.getID());
         if(p.getID().startsWith("summary"))
         {
            List<IPerspectiveListener> listeners = p.getPerspectiveListeners();
            for(int i=0; i<listeners.size(); i++)
            {
               p.removePerspectiveListener(listeners.get(i));
            }
            pm.removePerspective(p); 
         }
      }
   }
   
   public void clearDesignPerspectives(String ipAddr)
   {
   }
   
   /**
    * Fills each view of the current perspective with its matching component, chosen by dockable
    * ID. Device views take parts of the VPM at currDevice_; summary views take the summary toolbar
    * and up to four camera displays. Each holder panel is emptied first. A Swing component has
    * only one parent, so adding it here also takes it out of any other holder. currDevice_ must be
    * valid whenever a device view is in the perspective.
    */
   void updatePerspectives()
   {
      IPerspectiveManager pm = DockingManager.getPerspectiveManager();
      IDockable[] dockables = pm.getCurrentPerspective().getModel().getDockables();
      
      System.out.println("updatePerspectives to: " + currDevice_);
      for(int i=0; i<dockables.length;i++)
      {
         if(dockables[i].getID().equals("task-view"))
         {
            DeviceFactory.taskPanel_.removeAll();
            DeviceFactory.taskPanel_.add(devices_.get(currDevice_).getVPM().overviewComponent_);
            System.out.println("    task-view");
         }
         else if(dockables[i].getID().equals("display-view"))
         {
            DeviceFactory.displayPanel_.removeAll();
            DeviceFactory.displayPanel_.add(devices_.get(currDevice_).getVPM().detailComponent_.topPanel_);
            System.out.println("    display-view");
         }
         else if(dockables[i].getID().equals("properties-view"))
         {
            DeviceFactory.propsPanel_.removeAll();
            DeviceFactory.propsPanel_.add(devices_.get(currDevice_).getVPM().detailComponent_.bottomPanel_);
            System.out.println("    properties-view");
         }
         else if(dockables[i].getID().equals("toolbox-view"))
         {
            DeviceFactory.toolPanel_.removeAll();
            DeviceFactory.toolPanel_.add(devices_.get(currDevice_).getVPM().tasksTabbedPane_.getToolPalettePanel());
            System.out.println("    toolbox-view");
         }
         else if(dockables[i].getID().equals("display-run-view"))
         {
            DeviceFactory.displayRunPanel_.removeAll();
            DeviceFactory.displayRunPanel_.add(devices_.get(currDevice_).getVPM().runtimePane_.getDisplayPanel());
            System.out.println("    display-run-view");
         }
         else if(dockables[i].getID().equals("table-view"))
         {
            DeviceFactory.tablePanel_.removeAll();
            DeviceFactory.tablePanel_.add(devices_.get(currDevice_).getVPM().runtimePane_.getTablePanel());
            System.out.println("    table-view");
         }
         else if(dockables[i].getID().equals("chart-view"))
         {
            DeviceFactory.chartPanel_.removeAll();
            DeviceFactory.chartPanel_.add(devices_.get(currDevice_).getVPM().runtimePane_.getChartPanel());
            System.out.println("    chart-view");
         }
         else if(dockables[i].getID().equals("thumbnail-view"))
         {
            DeviceFactory.thumbPanel_.removeAll();
            DeviceFactory.thumbPanel_.add(devices_.get(currDevice_).getVPM().runtimePane_.getThumbnailPanel());
            System.out.println("    thumbnail-view");
         }
         else if(dockables[i].getID().equals("toolbar-view-summary"))
         {
            DeviceFactory.summaryToolbarPanel_.removeAll();
            DeviceFactory.summaryToolbarPanel_.add(multipleDisplayPanel_.getToolBar());
            System.out.println("    toolbar-view-summary");
         }
         else if(dockables[i].getID().equals("summary-panel1-view"))
         {
            // With too few camera displays, summary panels 1 and 2 are removed from the
            // perspective model. For example, with one display, panel 1 shows display 0 and the
            // panel 2 view is dropped. Panels 3 and 4 are only filled when enough displays exist.
            if(multipleDisplayPanel_.cameraDisplayList_.size()>0)
            { 
               DeviceFactory.summaryPanel1_.removeAll();
               DeviceFactory.summaryPanel1_.add(multipleDisplayPanel_.cameraDisplayList_.get(0));
               System.out.println("    summary-panel1-view");
            }
            else
            {
               pm.getCurrentPerspective().getModel().remove(dockables[i].getID());
            }
         }
         else if(dockables[i].getID().equals("summary-panel2-view"))
         {
            if(multipleDisplayPanel_.cameraDisplayList_.size()>1)
            {
               DeviceFactory.summaryPanel2_.removeAll();
               DeviceFactory.summaryPanel2_.add(multipleDisplayPanel_.cameraDisplayList_.get(1));
               System.out.println("    summary-panel2-view");
            }
            else
            {
               pm.getCurrentPerspective().getModel().remove(dockables[i].getID());
            }
         }
         else if(dockables[i].getID().equals("summary-panel3-view"))
         {
            if(multipleDisplayPanel_.cameraDisplayList_.size()>2)
            {
               DeviceFactory.summaryPanel3_.removeAll();
               DeviceFactory.summaryPanel3_.add(multipleDisplayPanel_.cameraDisplayList_.get(2));
               System.out.println("    summary-panel3-view");
            }
         }
         else if(dockables[i].getID().equals("summary-panel4-view"))
         {
            if(multipleDisplayPanel_.cameraDisplayList_.size()>3)
            {
               DeviceFactory.summaryPanel4_.removeAll();
               DeviceFactory.summaryPanel4_.add(multipleDisplayPanel_.cameraDisplayList_.get(3));
               System.out.println("    summary-panel4-view");
            }
         }
      }
   }
   
   public void clearDisplayPerspectives(String ipAddr)
   {
   }
   
	/**
	 * In the docking layout the title goes to the status bar label, and calls made before
	 * createStatusBar has run are ignored. The tabbed layout sets the real frame title.
	 */
	@Override
	public void setTitle(String title)
	{
	   if (ConsoleUtils.getInstance().isFaceLiftOn())
	   {
	      if (appStatus_ != null)
	      {
	         appStatus_.setText(title);
	      }
	   }
	   else
	   {
	      super.setTitle(title);
	   }
	}
	
   /**
    * Builds the menu bar that only the docking layout uses. Most items act on the VPM at
    * currDevice_ through its toolbar and do nothing while the summary view is on top. They index
    * devices_ directly, so currDevice_ must be a valid index when they are clicked;
    * updateConnectionStatus(false) disables their menus.
    */
   private void createMenuBar()
   {
      menuBar_ = new JMenuBar();

      //Create All Main Menus 
      fileMenu_=new JMenu("File");
      // partsListMenu_ is built but not added to the bar here; configureForMode swaps it with
      // programsMenu_ at position 3.
      programsMenu_=new JMenu("Programs");
      partsListMenu_=new JMenu("Parts List");
      viewMenu_=new JMenu("View");
      devicesMenu_=new JMenu("Devices");
      templateMenu_=new JMenu("Template");
      editMenu_=new JMenu("Edit");
      printMenu_=new JMenu("Print");
      prefMenu_=new JMenu("Preferences");
      helpMenu_=new JMenu("Help");
      
      //Add Main Menus 
      menuBar_.add(fileMenu_);
      // The add order fixes the positions. configureForMode inserts at index 3, which is where
      // Programs sits after File, Edit and Devices.
      menuBar_.add(editMenu_);
      menuBar_.add(devicesMenu_);
      menuBar_.add(programsMenu_);
      menuBar_.add(viewMenu_);
      menuBar_.add(templateMenu_);
      menuBar_.add(prefMenu_);
      menuBar_.add(helpMenu_);
      
      addDeviceAction_ = new JMenuItem(Localizer.getString("Connect"));
      addDeviceAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            addDevice();
         } 
      });
      
      // fill the programs menu from the current device when the mouse enters it
      programsMenu_.addMouseListener(new MouseListener(){

         @Override
         public void mouseClicked(MouseEvent e) {}

         @Override
         public void mouseEntered(MouseEvent e)
         {
            // The Programs menu is refilled from the device on show each time the mouse enters it.
            // It is hidden while the toolbar rebuilds it and shown again afterwards. On the
            // summary view nothing happens, and the refill is skipped while no device is shown.
            if(!isSummaryTabOnTop())
            {  
               programsMenu_.setVisible(false);
               if (currDevice_ >= 0)
                  devices_.get(currDevice_).getVPM().getToolBar().clickedSelectProgram(programsMenu_);
               programsMenu_.setVisible(true);
            }
         }
         
         @Override
         public void mouseExited(MouseEvent e) {}

         @Override
         public void mouseReleased(MouseEvent e) {}
         
         @Override
         public void mousePressed(MouseEvent e) {}
      });
     
      // File items pass each click to the matching toolbar action of the VPM at currDevice_.
      newAction_ = new JMenuItem("New");
      newAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if(!isSummaryTabOnTop())
               devices_.get(currDevice_).getVPM().getToolBar().clickedNewButton();
         }
      });

      loadAction_ = new JMenuItem("Load");
      loadAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if(!isSummaryTabOnTop())
               devices_.get(currDevice_).getVPM().getToolBar().clickedLoadProgramButton();
         }
      });
      
      unloadAction_ = new JMenuItem("Unload");
      unloadAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if(!isSummaryTabOnTop())
               devices_.get(currDevice_).getVPM().getToolBar().clickedCloseProgramButton();
         }
      });
      
      saveAction_ = new JMenuItem("Save");
      saveAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if(!isSummaryTabOnTop())
               devices_.get(currDevice_).getVPM().getToolBar().clickedSaveProgramButton();
         }
      });
      
      saveAsAction_ = new JMenuItem("Save As");
      saveAsAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if(!isSummaryTabOnTop())
               devices_.get(currDevice_).getVPM().getToolBar().clickedSaveAsProgramButton();
         }
      });
      
      // Print, Print Preview and Print to Text File all hand the current VPM to its toolbar's
      // printProgram_. Print passes false and Print Preview passes true.
      printAction_ = new JMenuItem("Print");
      printAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if(!isSummaryTabOnTop())
               devices_.get(currDevice_).getVPM().getToolBar().printProgram_.print(devices_.get(currDevice_).getVPM(), false);
         }
      });
      previewAction_ = new JMenuItem("Print Preview");
      previewAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if(!isSummaryTabOnTop())
               devices_.get(currDevice_).getVPM().getToolBar().printProgram_.print(devices_.get(currDevice_).getVPM(), true);
         }
      });
      textAction_ = new JMenuItem("Print to Text File");
      textAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if(!isSummaryTabOnTop())
               devices_.get(currDevice_).getVPM().getToolBar().printProgram_.printTextFile(devices_.get(currDevice_).getVPM());
         }
      });
      
      printMenu_.add(printAction_);
      printMenu_.add(previewAction_);
      printMenu_.add(textAction_);
      
      fileMenu_.add(newAction_);
      fileMenu_.add(loadAction_);
      fileMenu_.add(unloadAction_);
      fileMenu_.add(saveAction_);
      fileMenu_.add(saveAsAction_);
      fileMenu_.add(printMenu_);

      // A 12x12 check mark scaled from the Apply image. It marks the active View item (Design,
      // Display or Summary) and the device on show in the Devices menu.
      checkIcon_ = new ImageIcon(Localizer.getImageIcon(
            "zaltavio/images/Apply.png").getImage().
            getScaledInstance(12, 12, Image.SCALE_SMOOTH));
      
      // Design starts with the check mark; the process methods move it between items.
      designAction_ = new JMenuItem("Design");
      designAction_.setIcon(checkIcon_);
      displayAction_ = new JMenuItem("Display");
      viewMenu_.add(designAction_);
      summaryAction_ = new JMenuItem("Summary");

      // onSummaryPanel_ is read before processDesignMode clears it, so the design perspective
      // reloads only when leaving the summary view. Switching from Display to Design loads no
      // perspective.
      designAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            boolean loadDesignPerspective = false;
            if(onSummaryPanel_)
               loadDesignPerspective = true;
            processDesignMode();
            if(loadDesignPerspective)
            {
               loadDesignPerspective(false);
            }
         }
      });
      
      viewMenu_.add(displayAction_);
      
      // Mirror of the Design action: the display perspective reloads only when coming from the
      // summary view.
      displayAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            boolean loadDisplayPerspective = false;
            if(onSummaryPanel_)
               loadDisplayPerspective = true;
            processDisplayMode();
            if(loadDisplayPerspective)
            {
               loadDisplayPerspective(false);
            }
         }
      });

      viewMenu_.add(summaryAction_);
      // Moves the check mark to Summary, resets the title and calls killOSKApp on the current
      // VPM's display panel. Continuous triggers on every device are paused around the summary
      // refresh and resumed before the summary perspective loads. All of this runs under one wait
      // message that is shown and hidden as a pair. currDevice_ must be valid.
      summaryAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            onSummaryPanel_ = true;
            displayAction_.setIcon(null);
            designAction_.setIcon(null);
            summaryAction_.setIcon(checkIcon_);
            VpmFrame.this.setTitle(appTitle_);
            devices_.get(currDevice_).getVPM().getDisplayPanel().killOSKApp();
            // pause continuous poll if necessary
            VpmFrame.this.showWaitDisplay(true);
            for (int i=0; i < devices_.size(); i++)
            {
               devices_.get(i).getVPM().getTasksTabbedPane().pauseContinuousTriggers(true);
            }
            clearSummaryPerspectives();
            multipleDisplayPanel_.refresh(false);
            // resume continuous poll if necessary
            for (int i=0; i < devices_.size(); i++)
            {
               devices_.get(i).getVPM().getTasksTabbedPane().pauseContinuousTriggers(false);
            }
            loadSummaryPerspective();
            VpmFrame.this.showWaitDisplay(false);
         }
      });

      // Template items follow the same pattern as the File items, going through the current
      // device's toolbar.
      addAction_ = new JMenuItem("Add");
      addAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if(!isSummaryTabOnTop())
               devices_.get(currDevice_).getVPM().getToolBar().clickedLoadTemplateButton();
         }
      });
      
      saveTempAction_ = new JMenuItem("Save");
      saveTempAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if(!isSummaryTabOnTop())
               devices_.get(currDevice_).getVPM().getToolBar().clickedSaveTemplateButton();
         }
      });
      
      templateMenu_.add(addAction_);
      templateMenu_.add(saveTempAction_);
      
      cutAction_ = new JMenuItem("Cut");
      cutAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if(!isSummaryTabOnTop())
               devices_.get(currDevice_).getVPM().getToolBar().clickedCutButton();
         }
      });
      
      copyAction_ = new JMenuItem("Copy");
      copyAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if(!isSummaryTabOnTop())
               devices_.get(currDevice_).getVPM().getToolBar().clickedCopyButton();
         }
      });
      
      pasteAction_ = new JMenuItem("Paste");
      pasteAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if(!isSummaryTabOnTop())
               devices_.get(currDevice_).getVPM().getToolBar().clickedPasteButton();
         }
      });
      
      deleteAction_ = new JMenuItem("Delete");
      deleteAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if(!isSummaryTabOnTop())
               devices_.get(currDevice_).getVPM().getToolBar().clickedDeleteButton();
         }
      });
      
      editMenu_.add(cutAction_);
      editMenu_.add(copyAction_);
      editMenu_.add(pasteAction_);
      editMenu_.add(deleteAction_);
      
      // VPM preferences open the Settings editor with this frame as parent. Camera preferences go
      // to the current device, or to the summary panel when it is on top.
      vpmPrefsAction_ = new JMenuItem("VPM");
      vpmPrefsAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            Settings settings = Settings.getSettings();
            settings.editSettings(VpmFrame.this);
         }
      });   
      
      cameraPrefsAction_ = new JMenuItem("Camera");
      cameraPrefsAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if(!isSummaryTabOnTop())
               devices_.get(currDevice_).getVPM().getToolBar().clickedCameraPrefsButton();
            else
               multipleDisplayPanel_.clickedCameraPrefsButton();
         }
      });

      designLayoutDefaultsAction_ = new JMenuItem("Restore Layout");
      // Restore Layout reloads the default for the visible view with restore set. For the summary
      // view, the load, refresh, validate and repaint run once now and again later from the event
      // queue. Otherwise design or display is chosen by whether whichTabOnTop() returns 0 for the
      // VPM at currDevice_.
      designLayoutDefaultsAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            
            if(isSummaryTabOnTop()){
               PerspectiveManager.loadPerspective(DEFAULT_SUMMARY_PERSPECTIVE,
                     VpmFrame.getVpmFrame(), true);
               refreshMultipleDisplayPanel(false);
               multipleDisplayPanel_.validate();
               multipleDisplayPanel_.repaint();
               SwingUtilities.invokeLater(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     PerspectiveManager.loadPerspective(DEFAULT_SUMMARY_PERSPECTIVE,
                           VpmFrame.getVpmFrame(), true);
                     refreshMultipleDisplayPanel(false);
                     multipleDisplayPanel_.validate();
                     multipleDisplayPanel_.repaint();
                  }});
            }
            else if (devices_.get(currDevice_).getVPM().whichTabOnTop()==0){
               loadDesignPerspective(true);
            }
            else
            {
               loadDisplayPerspective(true);
            }
         }
      });   
      
      // Save Layout stores every perspective through saveDisplayPerspective, including the design
      // and summary ones.
      storeLayoutsAction_ = new JMenuItem("Save Layout");
      storeLayoutsAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e){
            saveDisplayPerspective();
         }
      });
      
      prefMenu_.add(vpmPrefsAction_);
      prefMenu_.add(cameraPrefsAction_);
      prefMenu_.add(designLayoutDefaultsAction_);
      prefMenu_.add(storeLayoutsAction_);
      
      // Opens a PDF located relative to the working directory through the Windows command
      // interpreter. An exception from starting the process is shown in an error dialog titled
      // with the Help_Missing_Title string.
      helpAction_ = new JMenuItem("Help");
      helpAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            try
            {
               Runtime.getRuntime().exec("cmd /c start ..\\Documentation\\impact_ref.pdf");
            }
            catch (Exception ex)
            {
               String helpMissingTitle = Localizer.getString("Help_Missing_Title");
               JOptionPane.showMessageDialog(null, ex.getMessage(),helpMissingTitle, JOptionPane.ERROR_MESSAGE);
            }
         }
      });
      
      // Centres the About box on the frame: x = (frame width - dialog width) / 2 + frame x. A
      // 1200-wide frame at x 0 and a 400-wide dialog give x 400; y is worked out the same way.
      aboutAction_ = new JMenuItem("About VPM");
      aboutAction_.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            VPMAboutBox dlg = new VPMAboutBox(VpmFrame.this, VpmFrame.this.getSplashPath(),	
                  VpmFrame.this.getResourceBundleRevisions(), VpmFrame.this.buildVersion_);
            Dimension dlgSize = dlg.getPreferredSize();
            Dimension frmSize = VpmFrame.this.getSize();
            Point loc = VpmFrame.this.getLocation();
            dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
            dlg.setVisible(true);
         }
      });
      
      helpMenu_.add(helpAction_);
      helpMenu_.add(aboutAction_);
       
      // The client properties ask the look and feel to draw the menu bar inline in the title pane.
      // The blank title set here goes nowhere, because appStatus_ does not exist yet.
      this.setName("LargeTitlePane"); 
      this.setTitle("  ");
      this.setIconImage(null);
      getRootPane().putClientProperty("Synthetica.logoRenderer.titlePaneOnly",true) ;
      getRootPane().putClientProperty("Synthetica.logoRenderer.respectButtons",true);
      getRootPane().putClientProperty("Synthetica.rootPane.titlePane.layoutStyle", "INLINEMENU");    
      getRootPane().putClientProperty("Synthetica.rootPane.titlePane.showMenuBarInTitlePane",true);
      this.setJMenuBar(menuBar_);
   }
   
   /**
    * Builds a toolbar with five 40x40 buttons flowing left on the west side and the banner image
    * on the east side, and adds it to the frame's NORTH. Negative insets in the empty borders pull
    * the toolbar and the button row past their normal edges.
    */
   public void createToolBar()
   {
      de.javasoft.swing.ToolBar toolBar = new de.javasoft.swing.ToolBar();
      JLabel banner = new JLabel();
      ImageIcon bannerImage = new ImageIcon(getClass().getResource("images/Toolbar/bannerIcon.png"));
      banner.setIcon(bannerImage);
      banner.setBorder(new EmptyBorder(0,0,0,10));
      toolBar.setLayout(new BorderLayout());
      this.add(toolBar,BorderLayout.NORTH);
      
      // Create the ImageIcons to be used for the buttons      
      ImageIcon connectButtonImage_ = new ImageIcon(getClass().getResource("images/Toolbar/connectIcon.png"));
      ImageIcon newButtonImage_ = new ImageIcon(getClass().getResource("images/Toolbar/newIcon.png"));
      ImageIcon openButtonImage_ = new ImageIcon(getClass().getResource("images/Toolbar/openIcon.png"));
      ImageIcon saveButtonImage_ = new ImageIcon(getClass().getResource("images/Toolbar/saveIcon.png"));
      ImageIcon saveAsButtonImage_ = new ImageIcon(getClass().getResource("images/Toolbar/saveAsIcon.png"));
      
      // Create the Buttons that will be placed in the toolbar panel
      JToggleButton connectButton_ = new JToggleButton();
      connectButton_.setPreferredSize(new Dimension(40,40));
      connectButton_.setName("ConnectButton");
      connectButton_.setIcon(connectButtonImage_);
      connectButton_.setToolTipText(Localizer.getString("Connect_Button_Hint"));
           
      JButton newButton_ = new JButton();
      newButton_.setPreferredSize(new Dimension(40,40));
      newButton_.setIcon(newButtonImage_);
      newButton_.setName("NewButton");
      newButton_.setToolTipText(Localizer.getString("New_Application_ToolTip"));
      
      JButton openButton_ = new JButton();
      openButton_.setPreferredSize(new Dimension(40,40));
      openButton_.setName("OpenButton");
      openButton_.setIcon(openButtonImage_);
      openButton_.setToolTipText(Localizer.getString("Open_Application_ToolTip"));
      
      JButton saveButton_ = new JButton();
      saveButton_.setPreferredSize(new Dimension(40,40));
      saveButton_.setName("SaveButton");
      saveButton_.setIcon(saveButtonImage_);
      saveButton_.setToolTipText(Localizer.getString("Save_Application_ToolTip"));
      
      JButton saveAsButton_ = new JButton();
      saveAsButton_.setPreferredSize(new Dimension(40,40));
      saveAsButton_.setName("SaveAsButton");
      saveAsButton_.setIcon(saveAsButtonImage_);
      saveAsButton_.setToolTipText(Localizer.getString("Save_Application_As_ToolTip"));

      // Create a Flow Layout for the buttons - this will keep the all of the buttons next to each other
      JPanel toolBarHolder = new JPanel(new FlowLayout());      
      ((FlowLayout)toolBarHolder.getLayout()).setAlignment(FlowLayout.LEFT);
      ((FlowLayout)toolBarHolder.getLayout()).setHgap(5);
      toolBarHolder.add(connectButton_);
      toolBarHolder.add(newButton_);
      toolBarHolder.add(openButton_);
      toolBarHolder.add(saveButton_);
      toolBarHolder.add(saveAsButton_);
      
      toolBarHolder.setOpaque(false);
      
      toolBarHolder.setBorder(new EmptyBorder(10,0,0,-5));
      
      toolBar.add(banner,BorderLayout.EAST);
      toolBar.add(toolBarHolder,BorderLayout.WEST);
      toolBar.setBorder(new EmptyBorder(-5,0,-5,-10));
   }

   /**
    * Adds a dark status strip to the frame's SOUTH. appStatus_ is created here and receives every
    * later setTitle call in the docking layout.
    */
   public void createStatusBar()
   {
      JPanel statusPanel = new JPanel(new FlowLayout());      
      ((FlowLayout)statusPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      statusPanel.setBorder(new EmptyBorder(0,0,0,0));
      statusPanel.setBackground(new Color(35,0,130));
      this.add(statusPanel,BorderLayout.SOUTH);
      
      // Create the App Status Label Text
      appStatus_ = new JLabel();
      appStatus_.setForeground(new Color(133,159,236));
      statusPanel.add(appStatus_);
   }
   
	/**
	 * Enables or disables every menu that needs a device, plus the Camera preferences item.
	 * Devices, Preferences and Help stay usable, so the user can still connect or change settings.
	 */
	public void updateConnectionStatus(boolean connected)
	{
	   fileMenu_.setEnabled(connected);
			programsMenu_.setEnabled(connected);
			viewMenu_.setEnabled(connected);
			templateMenu_.setEnabled(connected);
			editMenu_.setEnabled(connected);
			printMenu_.setEnabled(connected);
			
			cameraPrefsAction_.setEnabled(connected);
	}
	
	/**
	 * The View menu stays enabled while at least one of Design or Display is enabled. Design off
	 * with Display on keeps it enabled; both off disables it.
	 */
	public void enableDesignMode(boolean enable)
	{
	   designAction_.setEnabled(enable);		
		if (!designAction_.isEnabled() && !displayAction_.isEnabled()) viewMenu_.setEnabled(false);
		else viewMenu_.setEnabled(true);
	}
	
	public void enableDisplayMode(boolean enable)
	{

      displayAction_.setEnabled(enable);		
      if (!designAction_.isEnabled() && !displayAction_.isEnabled()) viewMenu_.setEnabled(false);
      else viewMenu_.setEnabled(true);
	}
	
	/**
	 * Sets only the Design item's selected flag; no action runs, unlike switchToDesignMode.
	 */
	public void selectDesignMode()
	{
	   designAction_.setSelected(true);
	}
	
	/**
	 * doClick runs the Design item's action listeners at once, as a user click would, including
	 * any perspective reload.
	 */
	public void switchToDesignMode()
	{
	   designAction_.doClick();
	}
	
	public void updateOnlineState(VPM vpm)
	{
	}
	
	/**
	 * Design mode shows Programs at position 3 and enables File, Template, Edit and Print. Any
	 * other mode puts Parts List at position 3 and disables those four. Removing before adding
	 * keeps only one of the two menus in the bar.
	 */
	void configureForMode(boolean designMode)
	{
	   // programs menu in design mode, parts list menu otherwise
		if (designMode)
		{
			menuBar_.remove(partsListMenu_);
			menuBar_.add(programsMenu_,3);
		}
		else
		{
			menuBar_.remove(programsMenu_);
			menuBar_.add(partsListMenu_,3);
		}

		fileMenu_.setEnabled(designMode);
		templateMenu_.setEnabled(designMode);
		editMenu_.setEnabled(designMode);
		printMenu_.setEnabled(designMode);
	}
	
	/**
	 * Summary view: disables every menu tied to a single device's program and leaves View,
	 * Devices, Preferences and Help as they were.
	 */
	void configureMenuItemsForSummaryView()
	{
      fileMenu_.setEnabled(false);
      programsMenu_.setEnabled(false);
      partsListMenu_.setEnabled(false);
      templateMenu_.setEnabled(false);
      editMenu_.setEnabled(false);
      printMenu_.setEnabled(false);
	}
	
	JMenu getPartsListMenu(){ return partsListMenu_; }
	
	JMenuItem getNewMenuItem(){ return newAction_; }
	
	JMenuItem getLoadMenuItem(){ return loadAction_; }
	
	JMenuItem getUnloadMenuItem(){ return unloadAction_; }
	
	JMenuItem getSaveMenuItem(){ return saveAction_; }
	
	JMenuItem getSaveAsMenuItem(){ return saveAsAction_; }
	
	JMenuItem getAddTemplateMenuItem(){ return addAction_; }
	
	JMenuItem getSaveTemplateMenuItem(){ return saveTempAction_; }
	
	JMenuItem getCutMenuItem(){ return cutAction_; }
	
	JMenuItem getCopyMenuItem(){ return copyAction_; }
	
	JMenuItem getPasteMenuItem(){ return pasteAction_; }	
	
	JMenuItem getDeleteMenuItem(){ return deleteAction_; }
	
	// printing options
	
	JMenuItem getPrintMenuItem(){ return printAction_; }
	
	JMenuItem getPrintPreviewMenuItem(){ return previewAction_; }
	
	JMenuItem getPrintTextMenuItem(){ return textAction_; }
	
	// preferences
	JMenuItem getVPMPrefsMenuItem(){ return vpmPrefsAction_; } 
	
	JMenuItem getCameraPrefsMenuItem(){ return cameraPrefsAction_; }
	
	JMenuItem getDesignLayoutDefaultsMenuItem(){ return designLayoutDefaultsAction_; }
	
	JMenuItem getDisplayLayoutDefaultsMenuItem(){ return displayLayoutDefaultsAction_; }
	
	// help and about
	JMenuItem getHelpMenuItem(){ return helpAction_; }
	
	JMenuItem getAboutMenuItem(){ return aboutAction_; }
	
	JMenu getProgramsMenu(){ return programsMenu_; }
	
	/**
	 * Reads the bare IP of the device on show from devices_. With no device it returns an empty
	 * string, which leaves perspective names without a suffix.
	 */
	String getCurrentIPAddress()
	{
		if (currDevice_ >= 0)
		{
		   return devices_.get(currDevice_).getVPM().currentDeviceDescription_.getIpAddrOnly();
		}
		else return "";
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	//--------------------------------------------------------------------------

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// The frame listens on VPM toolbars and the summary toolbar, so a platform popup-trigger
		// release over any of them opens the popup.
		if (e.isPopupTrigger())
		{
			popUpMenu_.show(this, e.getX(), e.getY());
		}
	}

	//--------------------------------------------------------------------------

	@Override
	public void mouseClicked(MouseEvent e)
	{	
	}

	//--------------------------------------------------------------------------

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	//--------------------------------------------------------------------------

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	//--------------------------------------------------------------------------

	protected void createRightClickPopup()
	{
		// Each icon is scaled to 16x16 from a bundled image. The item order is show/hide tabs, a
		// separator, then preferences, help and about.
		Image image = Localizer.getImageIcon("zaltavio/images/info.png").getImage();
		ImageIcon smallIcon = new ImageIcon(image.getScaledInstance(SMALL_ICON_WIDTH,
				SMALL_ICON_HEIGHT, Image.SCALE_SMOOTH));		
		aboutMenuItem_ = new JMenuItem(Localizer.getString("About_ToolTip"),smallIcon);
		
		image = Localizer.getImageIcon("zaltavio/images/help.png").getImage();
		smallIcon = new ImageIcon(image.getScaledInstance(SMALL_ICON_WIDTH,
				SMALL_ICON_HEIGHT, Image.SCALE_SMOOTH));		
		helpMenuItem_ = new JMenuItem(Localizer.getString("Help_Button_Hint"),smallIcon);
		
		image = Localizer.getImageIcon("zaltavio/images/VPMPrefs.png").getImage();
		smallIcon = new ImageIcon(image.getScaledInstance(SMALL_ICON_WIDTH,
				SMALL_ICON_HEIGHT, Image.SCALE_SMOOTH));		
		preferencesMenuItem_ = new JMenuItem(Localizer.getString("Edit_Preferences_ToolTip"),smallIcon);
		
		image = Localizer.getImageIcon("zaltavio/images/cpmapp.gif").getImage();
		smallIcon = new ImageIcon(image.getScaledInstance(SMALL_ICON_WIDTH,
				SMALL_ICON_HEIGHT, Image.SCALE_SMOOTH));		
		hideTabsMenuItem_ = new JMenuItem(Localizer.getString("Hide_Camera_Tabs"),smallIcon);

		popUpMenu_.add(hideTabsMenuItem_);
		popUpMenu_.addSeparator();
		popUpMenu_.add(preferencesMenuItem_);
		popUpMenu_.add(helpMenuItem_);
		popUpMenu_.add(aboutMenuItem_);

		// Flips showCameraTabs_ through handleShowCameraTabs first, so the value saved to Settings
		// is the new one.
		hideTabsMenuItem_.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				handleShowCameraTabs(!showCameraTabs_);
				Settings.getSettings().setShowCameraTabs(showCameraTabs_);
			}
		} );

		aboutMenuItem_.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
			   // Centred on the frame with the same arithmetic as the About menu item.
			   VPMAboutBox dlg = new VPMAboutBox(vpmFrame_, vpmFrame_.getSplashPath(),	
			         vpmFrame_.getResourceBundleRevisions(), VpmFrame.this.buildVersion_);
			   	Dimension dlgSize = dlg.getPreferredSize();
			   	Dimension frmSize = VpmFrame.this.getSize();
				Point loc = VpmFrame.this.getLocation();
				dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
				dlg.setVisible(true);
			}
		} );
		
		helpMenuItem_.addActionListener( new ActionListener() 
		{
			public void actionPerformed(ActionEvent event)
			{
				try
				{
				   // The help file path comes from OEM resources and is opened through the Windows
				   // command interpreter; a failure to start shows an error dialog.
				   StringBuilder sb = new StringBuilder("cmd /c start ");
				   sb.append(OEMResources.getString("Help_File_Path"));
					Runtime.getRuntime().exec(sb.toString());
				}
				catch (Exception e)
				{
					String helpMissingTitle = Localizer.getString("Help_Missing_Title");
					JOptionPane.showMessageDialog(null, e.getMessage(), helpMissingTitle, JOptionPane.ERROR_MESSAGE);
				}				
			}
		} );
		
		preferencesMenuItem_.addActionListener( new ActionListener() 
		{
			public void actionPerformed(ActionEvent event)
			{
				Settings settings = Settings.getSettings();
				// The preferences dialog gets the tab pane as parent in the tabbed layout and
				// cameraPanel_ in the docking layout.
				if (!ConsoleUtils.getInstance().isFaceLiftOn())
				{
				   settings.editSettings(cameraTabPane_);
				}
				else
				{
				 	settings.editSettings(cameraPanel_);
				}
			}
		} );

	}

	//--------------------------------------------------------------------------

	protected void handleShowCameraTabs(boolean show)
	{
	   // Tabbed layout only. Hides or shows the tab strip and every TabRenderer_ header, has each
	   // VPM re-lay itself out through componentResized, and switches the popup item's text to the
	   // opposite action. Showing the tabs also reapplies close-button and enabled states through
	   // updateTabStates.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		showCameraTabs_ = show;
   		cameraTabPane_.setTabsHidden(!showCameraTabs_);
   		for (int i = 0; i < cameraTabPane_.getTabCount(); ++i) 
   		{
   		   if (cameraTabPane_.getTabComponentAt(i) instanceof TabRenderer_)
   		   {
   		      ((TabRenderer_)cameraTabPane_.getTabComponentAt(i)).setVisible(showCameraTabs_);
   		   }
   		}
   		// reset vpm component sizes
   		Iterator<VPM> iter = cameraTabList_.iterator();
   		while (iter.hasNext())
   		{
   			VPM vpm = iter.next();
   			vpm.componentResized(null);
   		}
   		if (showCameraTabs_)
   		{
   			hideTabsMenuItem_.setText(Localizer.getString("Hide_Camera_Tabs"));
   			updateTabStates();
   		}
   		else
   		{
   			hideTabsMenuItem_.setText(Localizer.getString("Show_Camera_Tabs"));
   		}
   		vpmFrame_.validate();
   		vpmFrame_.repaint();
   	}
	}

	//--------------------------------------------------------------------------

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// ShowCameraTabs is read again from Settings rather than from the event. UseSmallIcons
		// only changes the minimum window size.
		if (event.getPropertyName().equals("ShowCameraTabs"))
		{
			boolean show = Settings.getSettings().getShowCameraTabs();
			handleShowCameraTabs(show);
		}
		else if (event.getPropertyName().equals("UseSmallIcons"))
		{
			calcMinimumSize();
		}
	}

	//--------------------------------------------------------------------------

	protected void calcMinimumSize()
	{
		// The minimum window size is 410x410 with small icons and 450x450 otherwise.
		if (Settings.getSettings().getUseSmallIcons())
		{
			setMinimumSize(new Dimension(410, 410));
		}
		else setMinimumSize(new Dimension(450, 450));
	}

	//--------------------------------------------------------------------------

	protected void setSystemFont()
	{
		// Without a custom font, a theme label font other than 11 points is recorded in Settings
		// as a large system font, with its size as a truncated percentage of 11: 13 gives 118 and
		// 9 gives 81. The applied font is the custom size, or otherwise the theme size raised to
		// at least 10. Every UIManager key below receives that same plain Dialog font.
		boolean useCustomFont = Settings.getSettings().getUseCustomFont();
      Font currentFont = (Font)UIManager.get("Label.font");
		if (!useCustomFont && currentFont.getSize() != DEFAULT_SYSTEM_FONT_SIZE)
		{
			Settings.getSettings().setUseLargeSystemFont();
			int largePercent = (int)(((double)(currentFont.getSize()) / (double)DEFAULT_SYSTEM_FONT_SIZE) * 100);
			Settings.getSettings().setLargeSystemFontPercent(largePercent);
		}
		
		if (useCustomFont)
		{
		   currentFont = new Font("Dialog", Font.PLAIN, Settings.getSettings().getUseCustomFontSize());
		}
		else
		{
			int defaultSize = currentFont.getSize(); // font from the applied theme
			if (defaultSize < DEFAULT_SYSTEM_FONT_SIZE - 1) defaultSize = DEFAULT_SYSTEM_FONT_SIZE-1;
			currentFont = new Font("Dialog", Font.PLAIN, defaultSize);
		}
		UIManager.put("TextPane.font", currentFont);
		UIManager.put("ToggleButton.font", currentFont);
		UIManager.put("Panel.font", currentFont);
		UIManager.put("PopupMent.font", currentFont);
		UIManager.put("OptionPane.font", currentFont);
		UIManager.put("Label.font", currentFont);
		UIManager.put("Tree.font", currentFont);
		UIManager.put("ScrollPane.font", currentFont);
		UIManager.put("TextField.font", currentFont);
		UIManager.put("Viewport.font", currentFont);
		UIManager.put("MenuBar.font", currentFont);
		UIManager.put("FormattedTextField.font", currentFont);
		UIManager.put("TableHeader.font", currentFont);
		UIManager.put("ToolTip.font", currentFont);
		UIManager.put("PasswordField.font", currentFont);
		UIManager.put("Table.font", currentFont);
		UIManager.put("TabbedPane.font", currentFont);
		UIManager.put("ProgressBar.font", currentFont);
		UIManager.put("CheckBoxMenuItem.font", currentFont);
		UIManager.put("ColorChooser.font", currentFont);
		UIManager.put("Button.font", currentFont);
		UIManager.put("TextArea.font", currentFont);
		UIManager.put("Spinner.font", currentFont);
		UIManager.put("RadioButton.font", currentFont);
		UIManager.put("TitledBorder.font", currentFont);
		UIManager.put("EditorPane.font", currentFont);
		UIManager.put("RadioButtonMenuItem.font", currentFont);
		UIManager.put("ToolBar.font", currentFont);
		UIManager.put("MenuItem.font", currentFont);
		UIManager.put("CheckBox.font", currentFont);
		UIManager.put("Menu.font", currentFont);
		UIManager.put("ComboBox.font", currentFont);
		UIManager.put("List.font", currentFont);
		UIManager.put("OptionPane.buttonFont", currentFont);
		UIManager.put("OptionPane.messageFont", currentFont);
	}
	
	/**
	 * Hands the given devices to VPMs. Devices already held by some VPM (compared with equals) are
	 * dropped, free VPMs take the rest in order, and each leftover device gets a new VPM. For
	 * example, with [VPM1 on d1, VPM2 free] and [d1, d2, d3], d1 is dropped, VPM2 connects to d2
	 * and a new VPM connects to d3. A null array, or in the tabbed layout an empty one, removes
	 * free VPMs instead.
	 */
	public void connectToDevices(DeviceDescription[] deviceDescriptions, boolean leaveNonConnectedTabs)
	{
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		if (deviceDescriptions != null && deviceDescriptions.length > 0)
   		{
   			// create a copy we can modify as we delegate devices to tabs
   			ArrayList<DeviceDescription> devices = new ArrayList<DeviceDescription>(deviceDescriptions.length);
   			for (int i = 0; i < deviceDescriptions.length; ++i)
   			{
   				devices.add(deviceDescriptions[i]);
   			}
   			
   			ArrayList<VPM> unconnectedVPMs = new ArrayList<VPM>();
   			int numTabs = cameraTabList_.size();
   			for (int i = 0; i < numTabs; ++i)
   			{
   				VPM vpmTab = cameraTabList_.get(i);
   				DeviceDescription vpmTabDeviceDesc = vpmTab.getCurrentDeviceDescription();
   				if (vpmTabDeviceDesc == null) unconnectedVPMs.add(vpmTab);
   				else
   				{
   					Iterator<DeviceDescription> iter = devices.iterator();
   					while (iter.hasNext())
   					{
   						DeviceDescription selectedDD = iter.next();
   						if (vpmTabDeviceDesc.equals(selectedDD))
   						{
   							iter.remove();
   						}
   					}
   				}
   			}
   			
   			DeviceDescription[] remainingDevices = new DeviceDescription[devices.size()]; 
   			remainingDevices = devices.toArray(remainingDevices);
   			numTabs = unconnectedVPMs.size();
   			for (int i = 0; i < numTabs; ++i)
   			{
   				// When there are more free VPMs than remaining devices, the extra VPMs stay
   				// unconnected.
   				if (remainingDevices.length > i)
   				{
   					unconnectedVPMs.get(i).getToolBar().performConnect(remainingDevices[i]);
   				}
   			}
   			
   			// Each extra device gets a tab at getTabCount()-2, just before Summary and +; with
   			// [VPM, Summary, +] the first new tab lands at index 1. The placeholder JPanel is
   			// replaced by the VPM once it exists, and selecting each new tab fires stateChanged
   			// for it.
   			if (remainingDevices.length > numTabs)
   			{
   				for (int i = numTabs; i < remainingDevices.length; ++i)
   				{
   					int offset = 2; // the + tab and the Summary tab
   					int insertIndex = cameraTabPane_.getTabCount()-offset;
   					cameraTabPane_.insertTab("", null, new JPanel(), "", insertIndex);
   					cameraTabPane_.setTabComponentAt(insertIndex, new TabRenderer_("  " + Localizer.getString("Not_Connected") + "  "));
   					cameraTabPane_.setSelectedIndex(insertIndex);

   					// create new VPM and remove Not Connected title on tab
   					VPM vpm = createVPM();
   					cameraTabList_.add(vpm);
   					cameraTabPane_.setComponentAt(insertIndex,vpm);	
   					cameraTabPane_.setBackgroundAt(insertIndex,VPM.unselectedTabColor_);
   					vpm.getToolBar().performConnect(remainingDevices[i]);
   				}
   			}
   		}
   		else // no devices selected
   		{
   			// Walks the tabs from the end, so a deletion does not shift tabs still to be visited.
   			// A free VPM is kept when it is the only one or when leaveNonConnectedTabs is set, and
   			// keeping the only one also announces CONNECTION_CANCELLED. Otherwise
   			// handleCameraTabDelete removes it through exitVPM(true).
   			for (int i = cameraTabPane_.getTabCount()-1; i >= 0; --i)
   			{
   				if ((cameraTabPane_.getComponentAt(i) instanceof VPM))
   				{
   					if (((VPM)cameraTabPane_.getComponentAt(i)).getCurrentDeviceDescription() == null)
   					{
   						if (cameraTabList_.size() == 1 || leaveNonConnectedTabs)
   						{
   							// keep the tab and just clean up its connection resources
   							((VPM)cameraTabPane_.getComponentAt(i)).getToolBar().abandonConnection();
   							if (cameraTabList_.size() == 1)
   							{
   								Notifier.get().fireNotification(VPMNotificationEvent.CONNECTION_CANCELLED, this);
   								updateTabStates();
   							}
   						}
   						else
   						{
   							handleCameraTabDelete(i);
   						}
   					}
   				}
   			}
   		}
   	}
	   else
	   {
	      // Docking layout: only null counts as nothing chosen; an empty array connects nothing
	      // and removes nothing.
	      if (deviceDescriptions != null)
	      {
	         // create a copy we can modify as we delegate devices to tabs
	         ArrayList<DeviceDescription> devices = new ArrayList<DeviceDescription>(deviceDescriptions.length);
	         for (int i = 0; i < deviceDescriptions.length; ++i)
	         {
	            devices.add(deviceDescriptions[i]);
	         }
	         
	         ArrayList<VPM> unconnectedVPMs = new ArrayList<VPM>();
	         for (int i = 0; i < devices_.size(); ++i)
	         {
	            VPM vpmItem = devices_.get(i).getVPM();
	            DeviceDescription vpmTabDeviceDesc = vpmItem.getCurrentDeviceDescription();
	            if (vpmTabDeviceDesc == null) unconnectedVPMs.add(vpmItem);
	            else
	            {
	               Iterator<DeviceDescription> iter = devices.iterator();
	               while (iter.hasNext())
	               {
	                  DeviceDescription selectedDD = iter.next();
	                  if (vpmTabDeviceDesc.equals(selectedDD))
	                  {
	                     iter.remove();
	                  }
	               }
	            }
	         }
	         
            DeviceDescription[] remainingDevices = new DeviceDescription[devices.size()]; 
            remainingDevices = devices.toArray(remainingDevices);
            int numDevices = unconnectedVPMs.size();
            for (int i = 0; i < numDevices; ++i)
            {
               if (remainingDevices.length > i)
               {
                  unconnectedVPMs.get(i).getToolBar().performConnect(remainingDevices[i]);
               }
            }
            
            if (remainingDevices.length > numDevices)
            {
               for (int i = numDevices; i < remainingDevices.length; ++i)
               {
                     // A new device is keyed by its index string, for example "2", until
                     // setCameraTabName renames it to the device name. It also gets a Not
                     // Connected entry in the Devices menu at that position.
                     VPM vpm = createVPM();
                     
                     String tempTag = new Integer(i).toString();
                     DeviceItem deviceItem = new DeviceItem(tempTag,vpm);
                     devices_.add(deviceItem);
                     JMenu item = new JMenu(Localizer.getString("Not_Connected"));
                     devicesMenu_.insert(item,i);
                     
                     vpm.getToolBar().performConnect(remainingDevices[i]);
               }
            }    
	      }
	      else // no devices selected
	      {
	         // Backwards, so a deletion does not shift entries not yet checked. Every free device
	         // is deleted; there is no exception for the only one and no leaveNonConnectedTabs
	         // check.
	         for (int i = devices_.size()-1; i >= 0; --i)
	         {
	            if (devices_.get(i).getVPM().getCurrentDeviceDescription() == null)
	            {
	               handleDeviceDelete(i);
	            }
	         }
	      }
	      // Both docking paths end by appending a separator and the Connect item to the Devices
	      // menu.
	      devicesMenu_.addSeparator();
	      devicesMenu_.add(addDeviceAction_);
	   }
	}

	//--------------------------------------------------------------------------
	
	@Override
	public void stateChanged(ChangeEvent e)
	{
	   // Tabbed layout only. Records the previous and new selected index, repaints every tab
	   // background, closes the Threshold window, and then acts on the kind of tab selected. The +
	   // tab starts adding a device, a VPM tab notifies listeners with the new and previous VPMs,
	   // and the Summary tab closes floating windows and refreshes the summary.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		prevTab_ = lastCameraTab_;
   		
   		lastCameraTab_ = cameraTabPane_.getSelectedIndex();
   		int count = cameraTabPane_.getTabCount();
   		for (int i = 0; i < count; i++) // Draw background
   		{
   			cameraTabPane_.setBackgroundAt(i,unselectedTabColor_);
   		}
   		cameraTabPane_.setBackgroundAt(lastCameraTab_,UIManager.getColor("control"));
   		// Skipped while addingCamera_ is set, so setup inserts do not reapply tab states partway
   		// through.
   		if (!addingCamera_) updateTabStates();
   	
   		boolean onSummaryTab = false;
   		boolean onAddTab = false;
   		if (lastCameraTab_ >= 0)
   		{
   			Component comp = cameraTabPane_.getSelectedComponent();
   			if (comp == multipleDisplayPanel_) onSummaryTab = true;
   			else if (comp == addVPMComponent_) onAddTab = true;
   		}
   	
   		// close the threshold dialog before changing tabs
   		if (Threshold.getInstance().isVisible()) Threshold.getInstance().closeFloat();
   	
   		// Starting an add needs the + tab selected and no add or removal in progress.
   		// addingCamera_ blocks re-entry from the selection events that the inserts below cause.
   		if (!addingCamera_ && !removingCamera_ && onAddTab)
   		{
   			addingCamera_ = true;
   			if (prevTab_ >= 0 && cameraTabList_.size() > prevTab_)
   			{
   				VPM lastVPM = cameraTabList_.get(prevTab_);
   				lastVPM.getDisplayPanel().killOSKApp();	
   			}
   			int offset = 1;
   			// With + at index n, the placeholder goes in at n-1, just before Summary.
   			// JTabbedPane.insertTab moves the selection along with the selected + tab, which
   			// re-enters this method and sets lastCameraTab_ to n+1. The header index
   			// lastCameraTab_-2 therefore names the new placeholder.
   			cameraTabPane_.insertTab("", null, new JPanel(), "", lastCameraTab_-offset);
   			cameraTabPane_.setTabComponentAt(lastCameraTab_-(offset+1), new TabRenderer_("  " + Localizer.getString("Not_Connected") + "  "));
   		
   			// Runs later from the event queue. Selecting the placeholder re-enters this method and
   			// sets lastCameraTab_ to its index, so setComponentAt then puts the new VPM into that
   			// tab. If the user chooses nothing, connectToDevices with leaveNonConnectedTabs false
   			// deletes the new tab again, unless it is the only VPM.
   			SwingUtilities.invokeLater(new Runnable()
   			{
   				public void run()
   				{
   					int offset = 2;
   					cameraTabPane_.setSelectedIndex(lastCameraTab_-offset);
   				
   					// create new VPM and remove Not Connected title on tab
   					VPM vpm = createVPM();
   					cameraTabList_.add(vpm);
   					cameraTabPane_.setComponentAt(lastCameraTab_,vpm);	
   					cameraTabPane_.setBackgroundAt(cameraTabPane_.getTabCount()-1,VPM.unselectedTabColor_);
   					VPM lastVPM = null;
   					offset = 0;
   					if (cameraTabList_.size() > lastCameraTab_-offset) lastVPM = cameraTabList_.get(lastCameraTab_-offset);					
   					Notifier.get().fireNotification(new NotificationEvent(10, this, vpm, lastVPM));
   
   					updateTabStates();
   				
   					// allow user to select device
   					DeviceDescription[] deviceDescriptions = DeviceSelector.showDeviceSelections(getVpmFrame(), true, false, true, true);
   					connectToDevices(deviceDescriptions,false);
   				}
   			});
   			addingCamera_ = false;
   		}
   		else if (!onSummaryTab && !onAddTab)
   		{
   			// On a VPM tab, its title text is refreshed and an event with code 10 carries the new
   			// and previous VPMs. killOSKApp runs on the previous VPM when the previous tab was a
   			// VPM tab.
   			if (cameraTabList_.size() > lastCameraTab_)
   			{
   				VPM newVPM = cameraTabList_.get(lastCameraTab_);
   				newVPM.updateTitleText();
   				VPM lastVPM = null;
   				if (prevTab_ >= 0 && cameraTabList_.size() > prevTab_)
   				{	
   					lastVPM = cameraTabList_.get(prevTab_);
   					lastVPM.getDisplayPanel().killOSKApp();
   				}
   				Notifier.get().fireNotification(new NotificationEvent(10, this, newVPM, lastVPM));
   			}
   		}
   		else if (onSummaryTab && !removingCamera_)
   		{
   			// Summary tab, unless it was reached because a tab is being removed. Closes the
   			// floating windows, resets the title, sends the code-10 event with a null new VPM, and
   			// refreshes the summary with every VPM's continuous triggers paused, under one paired
   			// wait message.
   			Floatable floatable = Floatable.getInstance();
   			if (floatable.isVisible()) Floatable.getInstance().closeFloat();
   			FloatablePanel floatablePanel = FloatablePanel.getInstance();
   			if (floatablePanel.isVisible()) FloatablePanel.getInstance().closeFloat();
   			setTitle(appTitle_);
   			VPM lastVPM = null;
   			VPM newVPM = null;
   			if (prevTab_ >= 0 && cameraTabList_.size() > prevTab_)
   			{
   				lastVPM = cameraTabList_.get(prevTab_);
   				lastVPM.getDisplayPanel().killOSKApp();
   			}
   			showWaitDisplay(true);
   			Notifier.get().fireNotification(new NotificationEvent(10, this, newVPM, lastVPM));
   			// pause continuous poll if necessary
   			for (int i=0; i < cameraTabList_.size(); i++)
      		{
      			cameraTabList_.get(i).getTasksTabbedPane().pauseContinuousTriggers(true);
      		}
      		multipleDisplayPanel_.refresh(false);
      		// resume continuous poll if necessary
      		for (int i=0; i < cameraTabList_.size(); i++)
      		{
      			cameraTabList_.get(i).getTasksTabbedPane().pauseContinuousTriggers(false);
      		}
      		showWaitDisplay(false);
   		}
	   }
	}
	
	/**
	 * Refreshes the enabled state of every tab, then shows the first tab's close button only when
	 * more than one VPM exists, so the last camera tab can never be closed from its header. Tab 0
	 * is always a VPM tab here, so its header is a TabRenderer_.
	 */
	protected void updateTabStates()
	{
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		checkAllCameraModes();
   		if (cameraTabList_.size() == 1 && cameraTabPane_.getTabCount() > 1)
   		{
   			((TabRenderer_)cameraTabPane_.getTabComponentAt(0)).getCloseButton().setVisible(false);
   		}
   		else if (cameraTabPane_.getTabCount() > 1)
   		{
   			((TabRenderer_)cameraTabPane_.getTabComponentAt(0)).getCloseButton().setVisible(true);
   		}
   	}
	}
	
	//--------------------------------------------------------------------------

	public static VpmFrame getVpmFrame()
	{
		// Returns the last frame built by the main constructor; it is null before that, and the
		// no-argument constructor does not set it.
		return vpmFrame_;
	}
	
	//--------------------------------------------------------------------------
	
	String getSplashPath()
	{
		return splashPath_;
	}
	
	//--------------------------------------------------------------------------
	
	boolean isExitIconDisabled()
	{
		return disableExitIcon_;
	}
	
	//--------------------------------------------------------------------------
	
	public void checkAllCameraModes()
	{
	   // Tabbed layout: counts connected VPMs and notes whether any is in mode 11 or in a patching
	   // or promoting mode. Summary is enabled only with at least one connection and none in mode
	   // 11. While any device patches or promotes, every tab except the selected one is disabled.
	   // A VPM tab's close button is disabled in mode 10 and enabled again once its previous mode
	   // was 10.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		boolean anyLiveImageMode = false;
         boolean anyPatchingMode = false;
         int connected = 0;
         try
         {
   			for (int i = 0; i < cameraTabList_.size(); i++)
   			{
   				if (cameraTabList_.get(i).getCurrentDeviceDescription() != null)
   				{
   					++connected;
   					int mode = cameraTabList_.get(i).getCommunicator().getMode();
   					if (mode == 11) anyLiveImageMode = true;
   					else if (Communicator.isPatchingMode(mode) || Communicator.isPromotingMode(mode)) anyPatchingMode = true;
   				}
   			}
   		
   			// disable summary tab unless there are more than 0 connections
   			int summaryTabIndex = -1;
   			for (int i = 0; i < cameraTabPane_.getTabCount(); i++)
   			{
   				// The Summary tab is found by component identity rather than by position.
   				if (cameraTabPane_.getComponentAt(i) == multipleDisplayPanel_)
   				{
   					summaryTabIndex = i;
   					break;
   				}
   			}
   			if (summaryTabIndex >= 0)
   			{
   				if (connected > 0 && !anyLiveImageMode) cameraTabPane_.setEnabledAt(summaryTabIndex, true);
      			else cameraTabPane_.setEnabledAt(summaryTabIndex, false);
   			}
   		
   			for (int i = 0; i < cameraTabPane_.getTabCount(); i++)
   			{
   				if (cameraTabPane_.getSelectedIndex() != i)
   				{
   					cameraTabPane_.setEnabledAt(i, !anyPatchingMode);
      				if (cameraTabPane_.getTabComponentAt(i) instanceof TabRenderer_)
      				{
      					((TabRenderer_)cameraTabPane_.getTabComponentAt(i)).setEnabled(!anyPatchingMode);
      				}
   				}
   				if (cameraTabPane_.getTabComponentAt(i) instanceof TabRenderer_)
   				{
   					if (i < cameraTabList_.size() && cameraTabList_.get(i).getCommunicator().getMode() == 10)
   					{
   						((TabRenderer_)cameraTabPane_.getTabComponentAt(i)).closeButton_.setEnabled(false);
   					}
   					else if (i < cameraTabList_.size() && cameraTabList_.get(i).getCommunicator().getPreviousMode() == 10)
   					{
   						((TabRenderer_)cameraTabPane_.getTabComponentAt(i)).closeButton_.setEnabled(true);
   					}
   				}
   			}
         }
         catch (NullPointerException e)
         {
         }
	   }
	   else
	   {
         boolean anyLiveImageMode = false;
         boolean anyPatchingMode = false;
         int connected = 0;
         try
         {
            for (int i = 0; i < devices_.size(); i++)
            {
               if (devices_.get(i).getVPM().getCurrentDeviceDescription() != null)
               {
                  ++connected;
                  int mode = devices_.get(i).getVPM().getCommunicator().getMode();
                  if (mode == 11) anyLiveImageMode = true;
                  else if (Communicator.isPatchingMode(mode) || Communicator.isPromotingMode(mode)) anyPatchingMode = true;
               }
            }
            
         }
         catch (NullPointerException e)
         {
         }
	   }
	}
	
	//--------------------------------------------------------------------------
	
	void playAllContinuousTriggers(boolean play)
	{
	   // Stopping affects only connected devices in mode 10. Starting affects connected devices
	   // that are unlocked or for which isLockedByUs is true, whatever their mode. A paired wait
	   // message covers the whole loop.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		showWaitDisplay(true);
   		for (int i = 0; i < cameraTabList_.size(); i++)
   		{
   			if (cameraTabList_.get(i).getCurrentDeviceDescription() != null)
   			{
   				if (!play && cameraTabList_.get(i).getCommunicator().getMode() == 10)
   					cameraTabList_.get(i).getTasksTabbedPane().playContinousTriggers(false);
   				else
   				{
   					if (play)
   					{
   						// skip devices locked by another VPM
   						VisionDevice1 device = cameraTabList_.get(i).getCommunicator().getVisionDevice();
   						if (device.isLockedByUs() || !device.isLocked())
   						{
   							cameraTabList_.get(i).getTasksTabbedPane().playContinousTriggers(true);
   						}
   					}
   				}
   			}
   		}
   		showWaitDisplay(false);
	   }
	   else
	   {
         showWaitDisplay(true);
         for (int i = 0; i < devices_.size(); i++)
         {
            if (devices_.get(i).getVPM().getCurrentDeviceDescription() != null)
            {
               if (!play && devices_.get(i).getVPM().getCommunicator().getMode() == 10)
                  devices_.get(i).getVPM().getTasksTabbedPane().playContinousTriggers(false);
               else
               {
                  if (play)
                  {
                     // skip devices locked by another VPM
                     VisionDevice1 device = devices_.get(i).getVPM().getCommunicator().getVisionDevice();
                     if (device.isLockedByUs() || !device.isLocked())
                     {
                        devices_.get(i).getVPM().getTasksTabbedPane().playContinousTriggers(true);
                     }
                  }
               }
            }
         }
         showWaitDisplay(false);
	   }
	}
	
	//------------------------------------------------------------------------
	
	void triggerAllCameras()
	{
	   // Triggers every VPM in the active list, connected or not.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		for (int i=0; i < cameraTabList_.size(); i++)
   			cameraTabList_.get(i).getTasksTabbedPane().triggerCamera();
	   }
	   else
	   {
         for (int i=0; i < devices_.size(); i++)
            devices_.get(i).getVPM().getTasksTabbedPane().triggerCamera();
	   }
	}
	
	//------------------------------------------------------------------------
	
	void runAllOnSameImage()
	{
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		for (int i=0; i < cameraTabList_.size(); i++)
   			cameraTabList_.get(i).getTasksTabbedPane().runOnSameImage();
	   }
	   else
	   {
	      for (int i=0; i < devices_.size(); i++)
	         devices_.get(i).getVPM().getTasksTabbedPane().runOnSameImage();
	   }
	}
	
	//------------------------------------------------------------------------
	
	void imageHistoryPreviousAllCameras()
	{
	   // Passes false to fetch the previous history image on every VPM; imageHistoryNextAllCameras
	   // passes true.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		for (int i=0; i < cameraTabList_.size(); i++)
   			cameraTabList_.get(i).getTasksTabbedPane().fetchImageHistory(false);
	   }
	   else
	   {
         for (int i=0; i < devices_.size(); i++)
            devices_.get(i).getVPM().getTasksTabbedPane().fetchImageHistory(false);
	   }
	}
	
	//------------------------------------------------------------------------
	
	boolean areAnyPreviousHistoryImagesAvailable()
	{
	   // Stops at the first VPM with an earlier history image; an empty list gives false.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		boolean anyPrevAvailable = false;
   		for (int i=0; i < cameraTabList_.size(); i++)
   		{
   			anyPrevAvailable = cameraTabList_.get(i).getTasksTabbedPane().isPreviousImageHistoryAvailable();
   			if (anyPrevAvailable) break;
   		}
   		return anyPrevAvailable;
	   }
	   else
	   {
         boolean anyPrevAvailable = false;
         for (int i=0; i < devices_.size(); i++)
         {
            anyPrevAvailable = devices_.get(i).getVPM().getTasksTabbedPane().isPreviousImageHistoryAvailable();
            if (anyPrevAvailable) break;
         }
         return anyPrevAvailable;
	   }
	}
	
	//------------------------------------------------------------------------
	
	void imageHistoryNextAllCameras()
	{
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		for (int i=0; i < cameraTabList_.size(); i++)
   			cameraTabList_.get(i).getTasksTabbedPane().fetchImageHistory(true);
	   }
	   else
	   {
         for (int i=0; i < devices_.size(); i++)
            devices_.get(i).getVPM().getTasksTabbedPane().fetchImageHistory(true);
	   }
	}
	
	//------------------------------------------------------------------------
	
	boolean areAnyNextHistoryImagesAvailable()
	{
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		boolean anyNextAvailable = false;
   		for (int i=0; i < cameraTabList_.size(); i++)
   		{
   			anyNextAvailable = cameraTabList_.get(i).getTasksTabbedPane().isNextImageHistoryAvailable();
   			if (anyNextAvailable) break;
   		}
   		return anyNextAvailable;
	   }
	   else
	   {
         boolean anyNextAvailable = false;
         for (int i=0; i < devices_.size(); i++)
         {
            anyNextAvailable = devices_.get(i).getVPM().getTasksTabbedPane().isNextImageHistoryAvailable();
            if (anyNextAvailable) break;
         }
         return anyNextAvailable;
	   }
	}
	
	//------------------------------------------------------------------------
	
	void setLiveImages(boolean live)
	{
	   // In the tabbed layout, live mode disables every tab and header, and leaving it enables
	   // them again. Then each connected VPM switches live images, except devices that are locked
	   // and not by us.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		int numTabs = cameraTabPane_.getTabCount();
   		for (int i = 0; i < numTabs; ++i)
   		{
   			cameraTabPane_.setEnabledAt(i, !live);
   			if (cameraTabPane_.getTabComponentAt(i) instanceof TabRenderer_)
   			{
   				((TabRenderer_)cameraTabPane_.getTabComponentAt(i)).setEnabled(!live);
   			}
   		}
	   }
		ArrayList<VPM> vpms = getConnectedVPMs();
		Iterator<VPM> iter = vpms.iterator();
		while (iter.hasNext())
		{
			VPM vpm = iter.next();
			// skip devices locked by another VPM
			if (!vpm.getCommunicator().getVisionDevice().isLockedByUs()
				&& vpm.getCommunicator().getVisionDevice().isLocked()) continue;
			vpm.getTasksTabbedPane().setLiveImages(live);
		}
	}
	
	//------------------------------------------------------------------------
	
	ArrayList<VPM> getConnectedVPMs()
	{
	   // Builds a new list of the VPMs whose device description is set, in list order, on every
	   // call.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		ArrayList<VPM> allVPMs = new ArrayList<VPM>();
   		for (int i=0; i < cameraTabList_.size(); i++)
   		{
   			if (cameraTabList_.get(i).getCurrentDeviceDescription() != null)
   				allVPMs.add(cameraTabList_.get(i));
   		}
   		return allVPMs;
	   }
	   else
	   {
         ArrayList<VPM> allVPMs = new ArrayList<VPM>();
         for (int i=0; i < devices_.size(); i++)
         {
            if (devices_.get(i).getVPM().getCurrentDeviceDescription() != null)
               allVPMs.add(devices_.get(i).getVPM());
         }
         return allVPMs;
	   }
	}
	
	//------------------------------------------------------------------------
	
	boolean isCameraTabOnTop(VPM vpm)
	{
	   // Docking layout: true only for the device on show, and only while the summary view is not
	   // on top.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		boolean onTop = false;
   		if (cameraTabPane_.getSelectedComponent() == vpm) onTop = true;
   		return onTop;
	   }
	   else
	   {
         boolean onTop = false;
         if(!onSummaryPanel_)
         {
            if(currDevice_>=0 && devices_.get(currDevice_).getVPM() == vpm)
               onTop = true;
         }
         return onTop;
	   }
	}
	//------------------------------------------------------------------------
	
	boolean isSummaryTabOnTop()
	{
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		boolean onTop = false;
   		if (cameraTabPane_.getSelectedComponent() == multipleDisplayPanel_) onTop = true;
   		return onTop;
	   }
	   return onSummaryPanel_;
	}
	
	//------------------------------------------------------------------------
	
	boolean isWaitMessageBeingShown()
	{
	   // False before the first wait request and after the dialog is disposed, since the field is
	   // null at those times.
	   if (waitDialog_ == null) return false;
	   return waitDialog_.isVisible();
	}
	
	//------------------------------------------------------------------------
	
	protected void setCameraOnlineState(VPM vpm, boolean online)
	{
		multipleDisplayPanel_.setCameraOnlineState(vpm, online);
	}
	
	//------------------------------------------------------------------------
	
	protected void setCameraTabName(VPM vpm, String name, boolean select, boolean exists)
	{
	   // Tabbed layout: gives the VPM's tab a new header and optionally selects it. The summary
	   // follows the name: the Not_Connected name removes the VPM's display, and any other name
	   // adds one unless exists is true. Reapplying the hidden state afterwards also hides the
	   // header just built.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		int numTabs = cameraTabPane_.getTabCount();
   		for (int i = 0; i < numTabs; ++i)
   		{
   			if (cameraTabPane_.getComponentAt(i) == vpm)
   			{
   				cameraTabPane_.setTabComponentAt(i,new TabRenderer_("  " + name + "  "));
   		
   				if (select)
   				{
   					cameraTabPane_.setSelectedIndex(i);
   				}
   		
   				if (!name.equals(Localizer.getString("Not_Connected")))
   				{
   					if(!exists) multipleDisplayPanel_.addCameraDisplay(vpm);
   				}
   				else
   				{
   					multipleDisplayPanel_.removeCameraDisplay(vpm);
   				}
   				break;
   			}
   		}
   		updateTabStates();
   		
   		if (!showCameraTabs_) // handle show camera tabs and update all vpms with existing state
   		{
   			handleShowCameraTabs(showCameraTabs_);
   		}
	   }
	   else
	   {
	      // Docking layout: rebuilds the whole Devices menu from devices_, renaming the VPM's
	      // entry to its device name once it has a description. Summary membership follows the
	      // same Not_Connected rule, and select switches to the VPM when its entry is reached.
	      int numDevices = devices_.size();
	      
         devicesMenu_.removeAll();

	      for (int i = 0; i < numDevices; ++i)
         {
            if (devices_.get(i).getVPM() == vpm)
            {
               if (vpm.getCurrentDeviceDescription() != null)
                  devices_.get(i).setCardTag(vpm.getCurrentDeviceDescription().getName());

               if (!name.equals(Localizer.getString("Not_Connected")))
               {
                  if(!exists) multipleDisplayPanel_.addCameraDisplay(vpm);
               }
               else
               {
                  multipleDisplayPanel_.removeCameraDisplay(vpm);
               }
            }
            
            JMenu item = new JMenu(devices_.get(i).getCardTag());
            devicesMenu_.add(item);
            item.add(devices_.get(i).getDisconnectMenu());
            item.addMouseListener(new DeviceMenuListener());
            
            if(devices_.get(i).getVPM()==vpm && select)
               selectCameraTab(vpm);
         }
         
         devicesMenu_.addSeparator();
         devicesMenu_.add(addDeviceAction_);

         checkAllCameraModes();
	   }
	}
   
   /**
    * Attached to each device submenu. Pressing one switches to that device under a wait message,
    * then clears the menu selection path so the open menus close.
    */
   class DeviceMenuListener implements MouseListener
   {
      @Override
      public void mouseEntered(MouseEvent e)
      {
      }

      @Override
      public void mouseExited(MouseEvent e)
      {
      }

      @Override
      public void mouseReleased(MouseEvent e)
      {
      }

      @Override
      public void mousePressed(MouseEvent e)
      {
         JMenu menuItem = (JMenu)e.getComponent();
         showWaitDisplay(true);
         switchDevices(menuItem,false);
         showWaitDisplay(false);
         // clear the selection so the menu will disappear
         MenuSelectionManager.defaultManager().clearSelectedPath();
      }

      @Override
      public void mouseClicked(MouseEvent e)
      {
      }
   }
   
   /**
    * Finds the device whose card tag equals the menu text: with duplicate tags the first one wins,
    * and an unknown text does nothing. A menu that carries an icon belongs to the device on show,
    * so it is ignored unless the summary view is on top. The switch and the design or display
    * perspective load run later on the event queue. onDelete skips killOSKApp for the device at
    * currDevice_.
    */
   void switchDevices(JMenu menuItem, boolean onDelete)
   {
      int deviceIndex = -1;
      int prevDevice = currDevice_;
      
      if(menuItem.getIcon() != null && !onSummaryPanel_)
         return;
      
      for(int i =0; i < devices_.size(); i++)
      {
         if(devices_.get(i).getCardTag().equals(menuItem.getText()))
         {
            deviceIndex = i;
            break;
         }
      }
      
      if(deviceIndex >= 0)
      {
         checkAllCameraModes();
         
         if (Threshold.getInstance().isVisible()) Threshold.getInstance().closeFloat();
         
         if(!onDelete && prevDevice >= 0 && devices_.size() > prevDevice)
         {
            VPM lastVPM = devices_.get(prevDevice).getVPM();
            lastVPM.getDisplayPanel().killOSKApp();
         }

         final int selectedDevice= deviceIndex;
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               devices_.get(selectedDevice).getVPM().updateTitleText();
               selectCameraTab(devices_.get(selectedDevice).getVPM());
               configureForMode(devices_.get(selectedDevice).getVPM().isOnDesignTab());
               if(devices_.get(selectedDevice).getVPM().isOnDesignTab())
               {
                  loadDesignPerspective(false);
               }
               else
               {
                  loadDisplayPerspective(false);
               }
            }
         });
      }
   }

   /**
    * Index-based switch: runs at once and loads no perspective; a negative index does nothing.
    */
   void switchDevices(int newDeviceIndex)
   {
      int prevDevice = currDevice_;
      
      if(newDeviceIndex>=0)
      {
         checkAllCameraModes();
         
         if (Threshold.getInstance().isVisible()) Threshold.getInstance().closeFloat();
         
         if(prevDevice >= 0 && devices_.size() > prevDevice)
         {
            VPM lastVPM = devices_.get(prevDevice).getVPM();
            lastVPM.getDisplayPanel().killOSKApp();
         }
                  
         devices_.get(newDeviceIndex).getVPM().updateTitleText();
         selectCameraTab(devices_.get(newDeviceIndex).getVPM());
         configureForMode(devices_.get(newDeviceIndex).getVPM().isOnDesignTab());
      }
   }

	//------------------------------------------------------------------------
   
   Controller getController() {
    	   
   		return controller_;
   	}
	
	//------------------------------------------------------------------------
   	
   	void refreshMultipleDisplayPanel(boolean updateCameras)
   	{
   		if (isSummaryTabOnTop())
   		{
   			multipleDisplayPanel_.refresh(updateCameras);
   		}
   	}
   	
   	//--------------------------------------------------------------------
   	
   	protected void deviceNameChanged(VPM vpm, String name)
   	{
   		// exists is true, so a renamed device is not added to the summary a second time.
   		setCameraTabName(vpm, name, false, true);
   		multipleDisplayPanel_.updateDeviceName(vpm);
   	}
   	
   	//--------------------------------------------------------------------
   	
   	protected void updateEmulatorElapsedTime(VPM vpm)
   	{
   		multipleDisplayPanel_.updateEmulatorElapsedTime(vpm);
   	}
   	
   	//--------------------------------------------------------------------
   	
   	public void setResourceBundleRevisions(int[] revs)
   	{
   		// Entries 0, 1 and 2 go to the three revision fields in declaration order; an array
   		// shorter than three throws ArrayIndexOutOfBoundsException.
   		resourceBundleRevNumber_ = revs[0];
   		resourceBundleTranslationRevNumber_ = revs[1];
   		internalResourceBundleRevNumber_ = revs[2];
   	}
   	
   	//--------------------------------------------------------------------
   	
   	int[] getResourceBundleRevisions()
   	{
   		// Returns a fresh array in the same order setResourceBundleRevisions reads.
   		return new int[] { resourceBundleRevNumber_, 
   				resourceBundleTranslationRevNumber_,
   				internalResourceBundleRevNumber_ };
   	}	
   	
   	//--------------------------------------------------------------------
   	
   	@Override
   	public void actionPerformed(ActionEvent e)
   	{
   		// turn the wait message off
   		showWaitDisplay(false);
   	}
   	
   	//--------------------------------------------------------------------
   	
   	public void showWaitDisplay(boolean wait)
   	{
   		// Default-message form with no time limit.
   		showWaitDisplay(wait, Localizer.getString("Wait_Message"));
   	}
   		
   	//--------------------------------------------------------------------
   	
   	public void showWaitDisplay(boolean wait, String msg)
   	{
   		showWaitDisplay(wait, msg, -1);
   	}
   	
   	//--------------------------------------------------------------------
   	
   	public void showWaitDisplay(boolean wait, String msg, int duration)
   	{
   		// Each wait true adds one request and each wait false removes one. For example, show,
   		// show, hide leaves the dialog up with a count of 1, and the next hide disposes it; an
   		// extra hide is clamped back to 0. A show while the dialog exists only changes its text.
   		if (wait)
   		{
            ++waitRequestCount_;
   			if (waitRequestCount_ > 0)
   			{
   				if (waitDialog_ == null)
   				{
   					// Non-modal, so the caller keeps running. Both a label and a button are always
   					// built; the label is used under the 3D look and feel and the button
   					// otherwise.
   					waitDialog_ = new JDialog(this, false);
   					if (ConsoleUtils.getInstance().isFaceLiftOn())
   					   waitDialog_.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
   					{
   						waitDialogButton_ = new JButton(msg);
   						waitDialogButton_.setMargin(new Insets(5, 10, 5, 10));
   						waitDialogButton_.setBackground(Color.ORANGE);
   					}
      				{
      					waitDialogLabel_ = new JLabel(msg, SwingConstants.CENTER);
      					Border outsideBorder = BorderFactory.createRaisedBevelBorder();
      					Border insideBorder = BorderFactory.createEmptyBorder(5, 10, 5, 10);
      					waitDialogLabel_.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));
      					waitDialogLabel_.setBackground(Color.ORANGE);
      				}
      				if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
      				{
      					waitDialog_.getContentPane().add(waitDialogLabel_);
      				}
      				else
      				{
      					waitDialog_.getContentPane().add(waitDialogButton_);
      				}
   					waitDialog_.getLayeredPane().setLayer(waitDialog_, JLayeredPane.MODAL_LAYER.intValue());
   					waitDialog_.setResizable(false);
   					if (!ConsoleUtils.getInstance().isFaceLiftOn())
   					   waitDialog_.setUndecorated(true); // prevent users from closing / maximizing it   					
   					waitDialog_.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE); 
   					waitDialog_.pack();
   					waitDialog_.setLocationRelativeTo(this);
   					// The dialog is painted at once rather than waiting for a repaint event. The
   					// frame's cursor is saved before switching to the wait cursor, so the hide
   					// path can restore it.
   					waitDialog_.setVisible(true);
   					Graphics g = waitDialog_.getGraphics();
   		    	    if (g != null) waitDialog_.paint(g);
   					noWaitCursor_ = this.getCursor();
   					this.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
   				}
   				else
   				{
   					String prev = waitDialogLabel_.getText();
   					if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
   					{
   						waitDialogLabel_.setText(msg);
   					}
   					else
   					{
   						waitDialogButton_.setText(msg);
   					}
   					// The dialog is re-packed only when the new message is longer than the label's
   					// current text, so a shorter message keeps the larger size.
   					if (prev.length() < msg.length())
   					{
   						waitDialog_.pack();
   					}
   					if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
   					{
   						waitDialogLabel_.paintImmediately(waitDialogLabel_.getBounds());
   					}
   					else
   					{
   						waitDialogButton_.paintImmediately(waitDialogButton_.getBounds());
   					}
   				}
   				// A positive duration starts a one-shot timer whose tick calls actionPerformed,
   				// which removes one request. A timed show therefore needs no hide of its own from
   				// the caller.
   				if (duration > 0)
   				{
   					// turn the wait message off
   					Timer t = new Timer(duration, this);
   					t.setRepeats(false);
   					t.start();
   				}		
   			}		
   		}
   		else
   		{
   		   --waitRequestCount_;
   			if (waitRequestCount_ < 1)
   			{
   			   waitRequestCount_ = 0;
   				if (waitDialog_ != null)
   				{	
   					// The saved cursor comes back only if the frame still shows the wait cursor.
   					// If the saved cursor was itself a wait cursor, the default cursor is used
   					// instead.
   					Cursor currentCursor = this.getCursor();
   					if (currentCursor.getType() == java.awt.Cursor.WAIT_CURSOR)
   					{
   						if (noWaitCursor_.getType() != java.awt.Cursor.WAIT_CURSOR)
   						{
   							this.setCursor(noWaitCursor_);
   						}
   						else
   						{
   							this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   						}
   					}
      	    		waitDialog_.setVisible(false);
      	    		waitDialog_.dispose();
      		    	waitDialog_ = null;
      				waitDialogLabel_ = null;
      				waitDialogButton_ = null; 
   				}
   			}
   		}	
   	}

   	//--------------------------------------------------------------------
   	
   	public void destroyWaitDisplay()
   	{
   	   // Drops every outstanding request at once, unlike showWaitDisplay(false), and disposes the
   	   // dialog with the same cursor handling.
   	   waitRequestCount_ = 0;
         if (waitDialog_ != null)
         {  
            Cursor currentCursor = this.getCursor();
            if (currentCursor.getType() == java.awt.Cursor.WAIT_CURSOR)
            {
               if (noWaitCursor_.getType() != java.awt.Cursor.WAIT_CURSOR)
               {
                  this.setCursor(noWaitCursor_);
               }
               else
               {
                  this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               }
            }
            waitDialog_.setVisible(false);
            waitDialog_.dispose();
            waitDialog_ = null;
            waitDialogLabel_ = null;
            waitDialogButton_ = null; 
         }
   	}
   	
   	//--------------------------------------------------------------------
   	
   	@Override
   	protected void processWindowEvent(WindowEvent event)
   	{
   		// The handled cases do not call super, so registered WindowListeners never receive them
   		// and the default close operation is not applied. Closing ends the program only through
   		// exitAllCameras. Every other event type goes to JFrame as usual.
   		switch (event.getID())
   		{
   			case WindowEvent.WINDOW_OPENED:
   				if (event.getComponent() instanceof Window)
   				{
   					setExtendedState(6);
   				}
   				break;
   				
   			case WindowEvent.WINDOW_CLOSING:
   				exitAllCameras();
   				break;
   				
   			case WindowEvent.WINDOW_ACTIVATED:
   			case WindowEvent.WINDOW_GAINED_FOCUS:
   				// popupWasDisplayed_ is set when a modal dialog appeared while floating windows
   				// were up. On return, the frame toggles always-on-top to come to the front and the
   				// floating windows lose always-on-top; then all three singletons get setOnTop.
   				if (popupWasDisplayed_)
   				{
   					popupWasDisplayed_ = false;
   					System.out.println("clearing pop up flag");
   					this.setAlwaysOnTop(true);
   					this.setAlwaysOnTop(false);
   					if (Floatable.getInstance().isVisible()) Floatable.getInstance().setAlwaysOnTop(false);	
   					if (FloatablePanel.getInstance().isVisible()) FloatablePanel.getInstance().setAlwaysOnTop(false);
   					if (Threshold.getInstance().isVisible()) Threshold.getInstance().setAlwaysOnTop(false);
   				}
   				Floatable.getInstance().setOnTop();
   				FloatablePanel.getInstance().setOnTop();
   				Threshold.getInstance().setOnTop();
   				// Focus returning from the locked-device dialog, or from an untitled dialog when
   				// this frame is the event source, does not run processVPMFocusChange.
   				boolean processFocus = true;
   				if (event.getOppositeWindow() != null && event.getOppositeWindow() instanceof JDialog)
   				{
   					String title = ((JDialog)event.getOppositeWindow()).getTitle();
   					if (title != null && title.equals(Localizer.getString("Locked_Device_Title")))
   					{
   						processFocus = false;
   					}
   					else if (title == null && event.getSource() == this)
   					{
   						// an untitled dialog handed focus back, so don't switch devices
   						processFocus = false;
   					}
   				}
   				
   				if (processFocus) processVPMFocusChange();
   				break;
   		
   			case WindowEvent.WINDOW_DEACTIVATED:
   				Window oppWindow = event.getOppositeWindow();
   				// When focus goes to another application, each visible floating window loses
   				// always-on-top and moves behind.
   				if (oppWindow == null)
   				{
   					// focus left the application, so move the floating windows behind it
   					if (Floatable.getInstance().isVisible())
   					{
   						Floatable.getInstance().setAlwaysOnTop(false);
   						Floatable.getInstance().toBack();
   					}
   				
   					if (FloatablePanel.getInstance().isVisible())
   					{
   						FloatablePanel.getInstance().setAlwaysOnTop(false);
   						FloatablePanel.getInstance().toBack();
   					}
   					
   					if (Threshold.getInstance().isVisible())
   					{
   						Threshold.getInstance().setAlwaysOnTop(false);
   						Threshold.getInstance().toBack();
   					}
   				}
   				else if (!(oppWindow instanceof Floatable) && !(oppWindow instanceof Threshold) && !(oppWindow instanceof FloatablePanel))
   				{
   					// When focus goes to another of this program's windows while a floating window
   					// is up, a modal dialog is recorded for the activation handler. The floating
   					// windows are kept up, and the new window is made always-on-top so it is not
   					// covered by them.
   					if (Floatable.getInstance().isVisible() || Threshold.getInstance().isVisible()
   							|| FloatablePanel.getInstance().isVisible())
   					{
   						if (oppWindow instanceof JDialog)
   						{
   							JDialog dialog = (JDialog)oppWindow;
   							if (dialog.isModal()) popupWasDisplayed_ = true;
   						}
   						if (Floatable.getInstance().isVisible()) Floatable.getInstance().setOnTop();
   						if (FloatablePanel.getInstance().isVisible()) FloatablePanel.getInstance().setOnTop();
   						if (Threshold.getInstance().isVisible()) Threshold.getInstance().setOnTop();
   						
   						oppWindow.setAlwaysOnTop(true);
   					}
   				}
   				// focus moved to one of the floating windows
   				else if (oppWindow instanceof FloatablePanel)
   				{
   					// When focus moves into a floating window, that window is put on top if it is
   					// not already; Floatable also checks its own isOnTop flag.
   					boolean ontop = FloatablePanel.getInstance().isAlwaysOnTop();
   					if (!ontop)FloatablePanel.getInstance().setOnTop();
   				}
   				else if (oppWindow instanceof Floatable)
   				{
   					boolean ontop = Floatable.getInstance().isAlwaysOnTop();
   					if (!ontop && !Floatable.getInstance().isOnTop()) Floatable.getInstance().setOnTop();
   				}
   				else if (oppWindow instanceof Threshold)
   				{
   					boolean ontop = Threshold.getInstance().isAlwaysOnTop();
   					if (!ontop) Threshold.getInstance().setOnTop();
   				}
   				break;
   		
   			default:
   				super.processWindowEvent(event);
   				break;
   		}
   	}
   	
   	//--------------------------------------------------------------------
   	
   	protected void processVPMFocusChange()
   	{
   	   // Tabbed layout only. When the selected tab is a VPM whose whichTabOnTop() is 0 and whose
   	   // device is not locked, its toolbar is reconfigured with configureForVPM(true).
   	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
   	   {
      		int selIndex = cameraTabPane_.getSelectedIndex();
      		if (selIndex < 0) return;
      		if (selIndex < cameraTabList_.size())
      		{
      			VPM currVPM = cameraTabList_.get(selIndex);
      		
      			if (currVPM.getCommunicator() != null)
      			{	   	
      				VisionDevice1 device = currVPM.getCommunicator().getVisionDevice();
      			
      				// See if the design tab is being displayed
      				if (device != null && currVPM.whichTabOnTop() == 0)
      				{
      					boolean lockDevice = false;
      					if (!device.isLocked())
      					{
      						lockDevice = true;
      					}

      					if (lockDevice)
      					{
      						currVPM.getToolBar().configureForVPM(true);
      					}
      				}
      			}
      		}
   	   }
   	}
   	
   	//--------------------------------------------------------------------
	
	void exitAllCameras()
	{
	   // Shutdown runs the same way in both layouts. Every VPM must agree to disconnect, or the
	   // method returns with nothing changed. The connected address-and-port list is compared with
	   // the saved reconnect list, and a changed, non-empty list prompts Yes, No or Cancel. Then
	   // live mode ends and each VPM exits. Only if every exit succeeds is the list saved and the
	   // process ended with status 0.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		boolean canceled = false;
   		boolean saveNewList = true; 
   		Iterator<VPM> iter = cameraTabList_.iterator();
   		while (iter.hasNext())
   		{
   			boolean disconnected = iter.next().getToolBar().prepareForDisconnect();
   			if (!disconnected)
   			{
   				return;
   			}
   		}
   		
   		// construct a list of connected ip addresses
   		ArrayList<String> connectedIPs = new ArrayList<String>();
   		for (int i = 0; i < cameraTabList_.size(); i++)
   		{
   			if (cameraTabList_.get(i).getCurrentDeviceDescription() != null) 
   				connectedIPs.add(cameraTabList_.get(i).getCurrentDeviceDescription().getIpAddrAndHttpPort());
   		}
   		
   		// prompt to save to RECONNECT list
   		boolean different = false;
   		// The lists differ when their sizes differ or a saved address is missing from the
   		// connected list. Order is ignored, so saved [A, B] against connected [B, A] asks nothing.
   		if (reconnectIPs_.size() == connectedIPs.size())
   		{
   			for (int i = 0; i < reconnectIPs_.size(); i++)
   			{
   				if (!connectedIPs.contains(reconnectIPs_.get(i)))
   				{
   					different = true;
   					break;
   				}
   			}
   		}
   		else different = true;
   		
   		// With no connections there is no prompt, and the empty list saved below clears the
   		// reconnect list.
   		if (different && connectedIPs.size() > 0)
   		{
   			StringBuilder sb = new StringBuilder();
   			if (connectedIPs.size() == 1)
   			{
   				sb.append(Localizer.getString("Reconnect_Single_Exit_Prompt1"));
   				sb.append("\n\n");
   				DeviceDescription desc = getDescriptionForIPAddress(connectedIPs.get(0));
   				if (desc != null)
   				{
   					sb.append(desc.getName());
   					sb.append(" (");
   					sb.append(connectedIPs.get(0));
   					if (isIPAddressEmulator(connectedIPs.get(0)))
   					{
   						sb.append(" - ");
   						sb.append(Localizer.getString("Local_Emulator"));
   					}
   					sb.append(")\n");
   				}
   				sb.append("\n");
   				sb.append(Localizer.getString("Reconnect_Single_Exit_Prompt2"));
   				sb.append("\n\n");
   			}
   			else
   			{
   				sb.append(Localizer.getString("Reconnect_Multiple_Exit_Prompt1"));
   				sb.append("\n\n");
   				for (int i = 0; i < connectedIPs.size(); ++i)
   				{
   					DeviceDescription desc = getDescriptionForIPAddress(connectedIPs.get(i));
   					if (desc != null)
   					{
   						sb.append(desc.getName());
   						sb.append(" (");
   						sb.append(connectedIPs.get(i));
   						if (isIPAddressEmulator(connectedIPs.get(i)))
   						{
   							sb.append(" - ");
   							sb.append(Localizer.getString("Local_Emulator"));
   						}
   						sb.append(")\n");
   					}
   				}
   				sb.append("\n");
   				sb.append(Localizer.getString("Reconnect_Multiple_Exit_Prompt2"));
   				sb.append("\n\n");
   			}
   			String appName = OEMResources.getString("VPMAppTitle");
   			// Cancel aborts the exit, and No exits but saves an empty list. Yes, and closing the
   			// dialog (CLOSED_OPTION), save the connected list.
   			int response = JOptionPane.showConfirmDialog(this, sb.toString(), appName,
   					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
   			if (response == JOptionPane.CANCEL_OPTION)
   			{
   				canceled = true;
   			}
   			else if (response == JOptionPane.NO_OPTION)
   			{
   				saveNewList = false;
   			}
   		}
   		
   		if (!canceled)
   		{
   			if (multipleDisplayPanel_ != null && multipleDisplayPanel_.endLiveMode())
   			{
   				setLiveImages(false);
   			}
   	
   			// Every VPM is asked to exit, even after one refuses. Any refusal keeps the program
   			// running, but VPMs that already exited stay exited.
   			for (int i = 0; i < cameraTabList_.size(); i++)
   			{
   				boolean disconnected = cameraTabList_.get(i).exitVPM(false);
   				if (!disconnected)
   				{
   					canceled = true;
   				}
   			}
   			
   			if (!canceled)
   			{
   				// System.exit ends the JVM here, so nothing the caller does after this call runs.
   				if (!saveNewList) connectedIPs.clear();
   				Settings.getSettings().setReconnectIPAddresses(connectedIPs);
   				System.exit(0);
   			}
   		}
   	}
	   else
	   {
	      IPerspectiveManager pm = DockingManager.getPerspectiveManager();
	      boolean canceled = false;
	      boolean saveNewList = true; 
	      
	      // Same sequence as the tabbed branch, run over devices_.
	      Iterator<DeviceItem> iter = devices_.iterator();
	      while (iter.hasNext())
	      {
	         boolean disconnected = iter.next().getVPM().getToolBar().prepareForDisconnect();
	         if (!disconnected)
	         {
	            return;
	         }
	      }
         
         // construct a list of connected ip addresses
         ArrayList<String> connectedIPs = new ArrayList<String>();
         for (int i = 0; i < devices_.size(); i++)
         {
            if (devices_.get(i).getVPM().getCurrentDeviceDescription() != null) 
               connectedIPs.add(devices_.get(i).getVPM().getCurrentDeviceDescription().getIpAddrAndHttpPort());
         }
         
         // prompt to save to RECONNECT list
         boolean different = false;
         if (reconnectIPs_.size() == connectedIPs.size())
         {
            for (int i = 0; i < reconnectIPs_.size(); i++)
            {
               if (!connectedIPs.contains(reconnectIPs_.get(i)))
               {
                  different = true;
                  break;
               }
            }
         }
         else different = true;
         
         if (different && connectedIPs.size() > 0)
         {
            StringBuilder sb = new StringBuilder();
            if (connectedIPs.size() == 1)
            {
               sb.append(Localizer.getString("Reconnect_Single_Exit_Prompt1"));
               sb.append("\n\n");
               DeviceDescription desc = getDescriptionForIPAddress(connectedIPs.get(0));
               if (desc != null)
               {
                  sb.append(desc.getName());
                  sb.append(" (");
                  sb.append(connectedIPs.get(0));
                  if (isIPAddressEmulator(connectedIPs.get(0)))
                  {
                     sb.append(" - ");
                     sb.append(Localizer.getString("Local_Emulator"));
                  }
                  sb.append(")\n");
               }
               sb.append("\n");
               sb.append(Localizer.getString("Reconnect_Single_Exit_Prompt2"));
               sb.append("\n\n");
            }
            else
            {
               sb.append(Localizer.getString("Reconnect_Multiple_Exit_Prompt1"));
               sb.append("\n\n");
               for (int i = 0; i < connectedIPs.size(); ++i)
               {
                  DeviceDescription desc = getDescriptionForIPAddress(connectedIPs.get(i));
                  if (desc != null)
                  {
                     sb.append(desc.getName());
                     sb.append(" (");
                     sb.append(connectedIPs.get(i));
                     if (isIPAddressEmulator(connectedIPs.get(i)))
                     {
                        sb.append(" - ");
                        sb.append(Localizer.getString("Local_Emulator"));
                     }
                     sb.append(")\n");
                  }
               }
               sb.append("\n");
               sb.append(Localizer.getString("Reconnect_Multiple_Exit_Prompt2"));
               sb.append("\n\n");
            }
            String appName = OEMResources.getString("VPMAppTitle");
            int response = JOptionPane.showConfirmDialog(this, sb.toString(), appName,
                  JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (response == JOptionPane.CANCEL_OPTION)
            {
               canceled = true;
            }
            else if (response == JOptionPane.NO_OPTION)
            {
               saveNewList = false;
            }
         }
         
         if (!canceled)
         {
   			if (multipleDisplayPanel_ != null && multipleDisplayPanel_.endLiveMode())
   			{
   				setLiveImages(false);
   			}
   	
   			for (int i = 0; i < devices_.size(); i++)
   			{
   				boolean disconnected = devices_.get(i).getVPM().exitVPM(false);
   				if (!disconnected)
   				{
   					canceled = true;
   				}
   			}
   			
   			if (!canceled)
   			{
   				if (!saveNewList) connectedIPs.clear();
   				Settings.getSettings().setReconnectIPAddresses(connectedIPs);
   				System.exit(0);
   			}
         }
	   }
	}
	
	//--------------------------------------------------------------------
	
	protected VPM createVPM()
	{
		// Every new VPM's toolbar and toolbar panel report mouse releases here for the popup. In
		// the docking layout the first VPM created also restores the stored perspectives;
		// dockingPersistanceSetup_ keeps that to a single restore.
		VPM vpm = new VPM(controller_, appTitle_, bannerPath_, false, buildVersion_);
		vpm.getToolBarPanel().addMouseListener(this);
		vpm.getToolBar().addMouseListener(this);
	   if (ConsoleUtils.getInstance().isFaceLiftOn() && !dockingPersistanceSetup_)
      {
	      // restore the stored docking perspectives once
	      DockingManager.getPerspectiveManager().restorePerspectives(this, true);
	      dockingPersistanceSetup_ = true;
      }
		return vpm;
	}
	
   void setupDockingPanelPersistance()
   {
      // Sets the factory that builds views for stored perspectives and the storage key; any
      // exception is ignored.
      IPerspectiveManager pm = DockingManager.getPerspectiveManager();
      try
      {
         pm.setFactory(new DeviceFactory.DevicePerspectiveFactory());
         pm.setPersistenceKey(dockingPersistenceKey_);
      }
      catch(Exception e){}
   }
	
	//--------------------------------------------------------------------

	DeviceDescription getDescriptionForIPAddress(String ipAddress)
	{
	   // Returns the description of the first VPM whose address-and-port string equals ipAddress,
	   // or null; unconnected VPMs are skipped.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		DeviceDescription foundDesc = null;
   		for (int i = 0; i < cameraTabList_.size(); ++i)
   		{
   			if (cameraTabList_.get(i).getCurrentDeviceDescription() != null && 
   					cameraTabList_.get(i).getCurrentDeviceDescription().getIpAddrAndHttpPort().equals(ipAddress))
   			{
   				foundDesc = cameraTabList_.get(i).getCurrentDeviceDescription();
   				break;
   			}
   		}
   		return foundDesc;
	   }
	   else
	   {
         DeviceDescription foundDesc = null;
         for (int i = 0; i < devices_.size(); ++i)
         {
            if (devices_.get(i).getVPM().getCurrentDeviceDescription() != null && 
                  devices_.get(i).getVPM().getCurrentDeviceDescription().getIpAddrAndHttpPort().equals(ipAddress))
            {
               foundDesc = devices_.get(i).getVPM().getCurrentDeviceDescription();
               break;
            }
         }
         return foundDesc;
	   }
	}
	
	//--------------------------------------------------------------------
	
	boolean isIPAddressEmulator(String ipAddress)
	{
	   // Returns false both for a real device and for an address that no VPM is connected to.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		boolean emulator = false;
   		for (int i = 0; i < cameraTabList_.size(); ++i)
   		{
   			if (cameraTabList_.get(i).getCurrentDeviceDescription() != null && 
   					cameraTabList_.get(i).getCurrentDeviceDescription().getIpAddrAndHttpPort().equals(ipAddress))
   			{
   				emulator = cameraTabList_.get(i).getCommunicator().getVisionDevice().isEmulator();
   				break;
   			}
   		}
   		return emulator;
	   }
	   else
	   {
         boolean emulator = false;
         for (int i = 0; i < devices_.size(); ++i)
         {
            if (devices_.get(i).getVPM().getCurrentDeviceDescription() != null && 
                  devices_.get(i).getVPM().getCurrentDeviceDescription().getIpAddrAndHttpPort().equals(ipAddress))
            {
               emulator = devices_.get(i).getVPM().getCommunicator().getVisionDevice().isEmulator();
               break;
            }
         }
         return emulator;
	   }
	}
	
	//--------------------------------------------------------------------
	
	void selectCameraDisplayTab(VPM vpm)
	{
	   // In the tabbed layout, list index i is also tab index i because VPM tabs come first. In
	   // both layouts the VPM then shows its display tab, and a TAB_CHANGED event carries 1 and 0.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		for (int i = 0; i < cameraTabList_.size(); ++i)
   		{
   			if (cameraTabList_.get(i) == vpm)
   			{
   				cameraTabPane_.setSelectedIndex(i);
   				cameraTabList_.get(i).selectDisplayTab();
   				Notifier.get().fireNotification(
   					new NotificationEvent(VPMNotificationEvent.TAB_CHANGED, 
   					this, new Integer(1), new Integer(0)));
   				break;
   			}
   		}
	   }
	   else
	   {
         for (int i = 0; i < devices_.size(); ++i)
         {
            if (devices_.get(i).getVPM() == vpm)
            {
               // A different device goes through switchDevices. The device already on show only
               // leaves the summary view, by putting its VPM back into cameraPanel_.
               if(currDevice_!=i)
               {
                  switchDevices(i);
                  displayAction_.setIcon(checkIcon_);
                  designAction_.setIcon(null);
                  summaryAction_.setIcon(null);
               }
               else
               {
                  displayAction_.setIcon(checkIcon_);
                  designAction_.setIcon(null);
                  summaryAction_.setIcon(null);
                  if(onSummaryPanel_)
                  {
                     cameraPanel_.removeAll();
                     cameraPanel_.add(devices_.get(currDevice_).getVPM(),BorderLayout.CENTER);
                     onSummaryPanel_ = false;
                  }
               }
               
               devices_.get(i).getVPM().selectDisplayTab();
               Notifier.get().fireNotification(
                  new NotificationEvent(VPMNotificationEvent.TAB_CHANGED, 
                  this, new Integer(1), new Integer(0)));
               break;
            }
         }
	   }
	}
	
	//--------------------------------------------------------------------
	
   void updateCurrDevice(VPM vpm)
   {
      // Takes the last matching index; with no match currDevice_ is left unchanged.
      for (int i = 0; i < devices_.size(); ++i)
      {
         if (devices_.get(i).getVPM() == vpm)
         {
            currDevice_ = i;
         }
      }     
   }
   
	//--------------------------------------------------------------------
	
	void selectCameraTab(VPM vpm)
	{
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		for (int i = 0; i < cameraTabList_.size(); ++i)
   		{
   			if (cameraTabList_.get(i) == vpm)
   			{
   				cameraTabPane_.setSelectedIndex(i);
   				break;
   			}
   		}
	   }
	   else
	   {
	      // Docking layout: clears every device menu check, then sets currDevice_ and the panel
	      // content for the matching VPM and checks its entry. Only devices that have a menu entry
	      // at their index are considered. Then modes are rechecked, Threshold closes, the
	      // previous VPM gets killOSKApp, design or display handling follows the VPM's tab, and a
	      // code-10 event carries the new and previous VPMs.
	      int prevDevice = currDevice_;
	      for (int i = 0; i < devices_.size(); ++i)
         {
	         if(devicesMenu_.getItemCount()>i)
	         {
   	         devicesMenu_.getItem(i).setIcon(null);
               if (devices_.get(i).getVPM() == vpm)
               {
                  currDevice_ = i;
                  cameraPanel_.removeAll();
                  cameraPanel_.add(devices_.get(i).getVPM(),BorderLayout.CENTER);
                  
                  devicesMenu_.getItem(i).setIcon(checkIcon_);
               }
	         }
         }
	      
         checkAllCameraModes();
         if (Threshold.getInstance().isVisible()) Threshold.getInstance().closeFloat(); 
         VPM lastVPM = null;
         VPM newVPM = devices_.get(currDevice_).getVPM();
         if (prevDevice >= 0 && devices_.size() > prevDevice)
         {
            lastVPM = devices_.get(prevDevice).getVPM();
            if(lastVPM.getDisplayPanel()!=null)
               lastVPM.getDisplayPanel().killOSKApp();
         }
         
         if(devices_.get(currDevice_).getVPM().isOnDesignTab())
         {
            processDesignMode();
         }
         else
         {
            processDisplayMode();
            // Calls back into selectCameraDisplayTab, which finds currDevice_ already matching and
            // only sets icons and the display tab.
            selectCameraDisplayTab(devices_.get(currDevice_).getVPM());
         }
         
         devices_.get(currDevice_).getVPM().updateTitleText();
         Notifier.get().fireNotification(new NotificationEvent(10, this, newVPM, lastVPM));
	   }
	}
	
	
	//--------------------------------------------------------------------
	
	void goHomeOnFirstDevice()
	{
	   // Selects the first VPM and runs its go-home action; with no VPMs nothing happens.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
   		if (cameraTabList_.size() > 0)
   		{
   			cameraTabPane_.setSelectedIndex(0);
   			cameraTabList_.get(0).toolBar_.performGoHome();
   		}
	   }
	   else
	   {
         if (devices_.size() > 0)
         {
            selectCameraTab(devices_.get(0).getVPM());
            devices_.get(0).getVPM().toolBar_.performGoHome();
         }
	   }
	}
	
	//--------------------------------------------------------------------
	
   private void processDesignMode()
   {
      // Moves the check mark to Design and puts the VPM on show back into cameraPanel_ when
      // leaving the summary. The VPM switches to its design tab, with a TAB_CHANGED 0, 1 event,
      // only if it was not already there. currDevice_ must be valid.
      displayAction_.setIcon(null);
      designAction_.setIcon(checkIcon_);
      summaryAction_.setIcon(null);

      if(onSummaryPanel_)
      {
         cameraPanel_.removeAll();
         cameraPanel_.add(devices_.get(currDevice_).getVPM(),BorderLayout.CENTER);
      }
      onSummaryPanel_ = false;

      if(!devices_.get(currDevice_).getVPM().isOnDesignTab())
      {
         devices_.get(currDevice_).getVPM().selectDesignTab();
         Notifier.get().fireNotification(
            new NotificationEvent(VPMNotificationEvent.TAB_CHANGED, 
            this, new Integer(0), new Integer(1)));
      }
   }

   //--------------------------------------------------------------------
   
   private void processDisplayMode()
   {
      // Display counterpart of processDesignMode: the VPM switches to its display tab, with a
      // TAB_CHANGED 1, 0 event, only if it was on its design tab.
      displayAction_.setIcon(checkIcon_);
      designAction_.setIcon(null);
      summaryAction_.setIcon(null);

      if(onSummaryPanel_)
      {
         cameraPanel_.removeAll();
         cameraPanel_.add(devices_.get(currDevice_).getVPM(),BorderLayout.CENTER);
      }
      onSummaryPanel_ = false;
      
      if(devices_.get(currDevice_).getVPM().isOnDesignTab())
      {
         devices_.get(currDevice_).getVPM().selectDisplayTab();
         Notifier.get().fireNotification(
            new NotificationEvent(VPMNotificationEvent.TAB_CHANGED, 
            this, new Integer(1), new Integer(0)));
      }
   }   
   
    //--------------------------------------------------------------------
   
   // deletes the currently selected camera tab
	void handleCameraTabDelete()
	{
	   // The docking layout does nothing here; it removes devices through handleDeviceDelete.
	   if (!ConsoleUtils.getInstance().isFaceLiftOn())
	   {
		   handleCameraTabDelete(cameraTabPane_.getSelectedIndex());
	   }
	}
	
	//--------------------------------------------------------------------
	
	void handleCameraTabDelete(int index)
	{
		// The VPM is detached from this frame's mouse handling and ends play mode before
		// exitVPM(true). A refusal reattaches the listeners and keeps the tab. On success,
		// removingCamera_ makes stateChanged skip its add-device and summary handling for the
		// events removeTabAt causes.
		VPM removeVPM = cameraTabList_.get(index);
		removeVPM.getToolBar().removeMouseListener(this);
		removeVPM.getToolBarPanel().removeMouseListener(this);
		removeVPM.getTasksTabbedPane().endPlayMode();
		if (removeVPM.exitVPM(true)) // selected a Yes
		{
			removingCamera_ = true;
			// never remove the final tab
			if (cameraTabList_.size() > 1)
			{
				cameraTabList_.remove(index);
				cameraTabPane_.removeTabAt(index);
			}
			// The summary display is removed in both cases, so a last VPM that keeps its tab still
			// leaves the summary.
			if (multipleDisplayPanel_ != null) multipleDisplayPanel_.removeCameraDisplay(removeVPM);
			removingCamera_ = false;
			
			// Deleting index 0 keeps the selection at 0 when the next VPM has moved there.
			// Otherwise the tab to the left is chosen; for example, deleting tab 2 selects tab 1.
			if (index == 0 && 
					cameraTabPane_.getComponentAt(0) != addVPMComponent_ && 
					cameraTabPane_.getComponentAt(0) != multipleDisplayPanel_) 
			{
				// deleting 0 tab so select 0 tab
				cameraTabPane_.setSelectedIndex(0);
			}
			else cameraTabPane_.setSelectedIndex(index-1); // select the tab to the left
		}
		else
		{
			// exitVPM failed, so add the mouse listeners back
			removeVPM.getToolBar().addMouseListener(this);
			removeVPM.getToolBarPanel().addMouseListener(this);
		}
	}
	

	//------------------------------------------------------------------------

	void handleDeviceDelete(int index)
	{
         // Docking layout removal: the VPM is detached, ends play mode and gets killOSKApp before
         // exitVPM(true). A refusal reattaches its listeners.
         VPM removeVPM = devices_.get(index).getVPM();
         removeVPM.getToolBar().removeMouseListener(this);
         removeVPM.getToolBarPanel().removeMouseListener(this);
         removeVPM.getTasksTabbedPane().endPlayMode();
         if (index >= 0 && devices_.size() > index)
         {
            devices_.get(index).getVPM().getDisplayPanel().killOSKApp();  
         }
         
         if (removeVPM.exitVPM(true)) // selected a Yes
         {
            removingCamera_ = true;
            VPM currVPM = currDevice_ >= 0 ? devices_.get(currDevice_).getVPM() : null;
            
            int selectedTask = 0;
            boolean resetCurrDeviceIndex = false;
            // Deleting the device on show moves currDevice_ to 0, or to -1 when it was the last
            // device. Deleting another device first remembers the VPM on show and its selected
            // task. Removing an earlier entry shifts indexes, so currDevice_ is recomputed later
            // through selectCameraTab.
            if(index == currDevice_)
            {
               if(devices_.size()>1)
               {
                  currDevice_ = 0;
               }else
               {
                  currDevice_ = -1;
               }
            }
            else if (currVPM != null)
            {
               selectedTask = currVPM.getCommunicator().getCurrentTaskListModel().getSelectedIndex();
               resetCurrDeviceIndex = true;
               cameraPanel_.removeAll();
            }
            
            devices_.remove(index); 
            
            // The Devices menu is rebuilt from the remaining devices, which keeps menu positions
            // equal to devices_ indexes.
            devicesMenu_.removeAll();
            for (int i = 0; i < devices_.size(); ++i)
            {
               JMenu item = new JMenu(devices_.get(i).getCardTag());
               devicesMenu_.add(item);
               item.add(devices_.get(i).getDisconnectMenu());
               item.addMouseListener(new DeviceMenuListener());
            }
            devicesMenu_.addSeparator();
            devicesMenu_.add(addDeviceAction_);

            // If the device on show was deleted and others remain, the first menu entry is
            // switched to with onDelete set and gets the check mark. If none remain, the
            // no-connection perspective loads and the device menus are disabled.
            if(currDevice_ >= 0)
            {
               if(!resetCurrDeviceIndex)
               {
                  switchDevices((JMenu)devicesMenu_.getMenuComponent(0),true);
                  devicesMenu_.getItem(currDevice_).setIcon(checkIcon_);
               }
            }
            else
            {
               cameraPanel_.removeAll();
               loadNoConnectionPerspective();
               updateConnectionStatus(false);
            }
            
            // The remembered VPM is selected again by identity, which resets currDevice_, and its
            // task selection is cleared and set back to the remembered index.
            if(resetCurrDeviceIndex)
            {
               selectCameraTab(currVPM);
               currVPM.getCommunicator().getCurrentTaskListModel().clearSelection();
               currVPM.getCommunicator().getCurrentTaskListModel().setSelectedIndex(selectedTask);
            }

            multipleDisplayPanel_.removeCameraDisplay(removeVPM);
            removingCamera_ = false;
         }
         else
         {
            // exitVPM failed, so add the mouse listeners back
            removeVPM.getToolBar().addMouseListener(this);
            removeVPM.getToolBarPanel().addMouseListener(this);
         }
	}
	

	void addDevice()
   {
      // Closes Threshold, then, unless an add or removal is in progress, queues the add. A new VPM
      // keyed by its index string ("2" when two devices exist) goes into devices_, cameraPanel_
      // and the Devices menu, the selector opens, and the result goes to connectToDevices.
      // Cancelling gives null, which deletes every unconnected device, the new one included.
      if (Threshold.getInstance().isVisible()) Threshold.getInstance().closeFloat(); 
      if (!addingCamera_ && !removingCamera_)
      {
         addingCamera_ = true;
         if (currDevice_ >= 0 && devices_.size() > currDevice_)
         {
            devices_.get(currDevice_).getVPM().getDisplayPanel().killOSKApp();   
         }
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
                  VPM vpm = createVPM();
                  
                  int insertIndex = devices_.size();
                  
                  String tempTag = new Integer(insertIndex).toString();
                  DeviceItem deviceItem = new DeviceItem(tempTag,vpm);
                  devices_.add(deviceItem);
                  
                  cameraPanel_.add(vpm, BorderLayout.CENTER);
                  JMenu item = new JMenu(Localizer.getString("Not_Connected"));
                  devicesMenu_.insert(item,insertIndex);
                  item.addActionListener(new ActionListener()
                  {
                     @Override
                     public void actionPerformed(ActionEvent e)
                     {
                        System.out.println("device selected: " + e.paramString());
                     }
                  });
                  
                  checkAllCameraModes();
                  DeviceDescription[] deviceDescriptions = DeviceSelector.showDeviceSelections(getVpmFrame(), true, false, true, true);
                  connectToDevices(deviceDescriptions,true);
            }
         });
         addingCamera_ = false;
      }     
   }
   
   /**
    * Pairs a VPM with the text of its Devices menu entry. The tag starts as an index string and
    * becomes the device name in setCameraTabName; switchDevices finds devices by comparing tags
    * with menu text.
    */
   public class DeviceItem
   {
      private String cardTag_;
      private VPM myVPM_;
      private JMenuItem disconnectAction_;
      
      DeviceItem(String cardTag, VPM vpm)
      {
         cardTag_ = cardTag;
         myVPM_ = vpm;
         disconnectAction_ = new JMenuItem("Disconnect");
         // The device's current index is looked up by VPM identity at click time, because earlier
         // deletions shift positions. The removal itself runs later on the event queue.
         disconnectAction_.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e)
            {
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     for (int i = 0; i < devices_.size(); ++i)
                     {
                        if (devices_.get(i).getVPM() == myVPM_)
                        {
                           handleDeviceDelete(i);
                           break;
                        }
                     }
                     
                  }
               });
              
            }} );
      }
      
      public String getCardTag()
      {
         return cardTag_;
      }
      
      public void setCardTag(String cardTag)
      {
         cardTag_ = cardTag;
      }
      
      public VPM getVPM()
      {
         return myVPM_;
      }
      
      public JMenuItem getDisconnectMenu()
      {
         return disconnectAction_;
      }
   }
   
   //--------------------------------------------------------------------
   
   // camera tab header with a title label and a close button
	protected class TabRenderer_ extends JPanel
	{	
		protected JLabel label_;
		protected JButton closeButton_;
		protected Border buttonBorder_;
		protected ImageIcon deleteIcon_;
		
		/**
		 * Builds a transparent header holding the title and an 8x8 close icon. The button's
		 * original border is kept in buttonBorder_, so hovering can bring it back under the 3D
		 * look and feel. Both the action listener and the mouse listener close a tab only when
		 * this header belongs to the selected tab.
		 */
		public TabRenderer_(String title)
		{
			setBorder(new EmptyBorder(0, -3, -1, -1));
			label_ = new JLabel(title);
			
			closeButton_ = new JButton("");
			buttonBorder_ = closeButton_.getBorder();
			closeButton_.setBorder(new EmptyBorder(0, 4, 0, 4));
			closeButton_.setMargin(new Insets(1, 1, 1, 1));
			
			
			deleteIcon_ = new ImageIcon(Localizer.getImageIcon(
			      "zaltavio/images/delete.png").getImage().
			      getScaledInstance(8, 8, Image.SCALE_SMOOTH));
			closeButton_.setIcon(deleteIcon_);
			// Using the same icon as the disabled icon keeps the close mark unchanged while the
			// button is disabled. setEnabled(false) clears it, so the look and feel derives a
			// greyed version from the normal icon.
			closeButton_.setDisabledIcon(deleteIcon_);
			
			this.setLayout(new BorderLayout());
			this.add(label_, BorderLayout.CENTER);
			this.add(closeButton_, BorderLayout.EAST);
			
			setOpaque(false);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
			{
				closeButton_.setContentAreaFilled(false);
			}
			closeButton_.setOpaque(false);
			closeButton_.setFocusPainted(false);	
			
			closeButton_.addMouseListener(new CloseMouseListener_());		
			closeButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					int index = cameraTabPane_.getSelectedIndex();
					if (cameraTabPane_.getTabComponentAt(index) != null)
					{	
						JButton currentCloseButton = ((TabRenderer_)cameraTabPane_.getTabComponentAt(index)).getCloseButton();						
						if (currentCloseButton == closeButton_)
						{			
							handleCameraTabDelete();
						}
					}
				}
			});
		}
		
		@Override
		public void setEnabled(boolean enabled)
		{
			label_.setEnabled(enabled);
			
			if (enabled) closeButton_.setDisabledIcon(deleteIcon_);
			else closeButton_.setDisabledIcon(null);
			closeButton_.setEnabled(enabled);
		}
		
		/**
		 * Hides only the label and the button; the panel's own visibility is left as it was.
		 */
		@Override
		public void setVisible(boolean visible)
		{
			label_.setVisible(visible);
			closeButton_.setVisible(visible);
		}
		
		JButton getCloseButton()
		{
			return closeButton_;
		}
		
		protected class CloseMouseListener_ extends MouseAdapter
		{	
			CloseMouseListener_()
			{
			}
			
			/**
			 * A disabled button does nothing. Clicking the selected tab's button closes that tab.
			 * When this button is not the selected tab's, the tab that owns this header is
			 * selected instead.
			 */
			public void mouseClicked(MouseEvent e)
			{	
				if (closeButton_.isEnabled() == false) return;
				
				boolean closed = false;
				int index = cameraTabPane_.getSelectedIndex();
				if (cameraTabPane_.getTabComponentAt(index) != null)
				{	
					JButton currentCloseButton = ((TabRenderer_)cameraTabPane_.getTabComponentAt(index)).getCloseButton();
					
					if (currentCloseButton == closeButton_)
					{			
						handleCameraTabDelete();
						closed = true;
					}
				}
				
				if (!closed) // clicking the label will select the vpm
				{
					for (int i = 0; i < cameraTabPane_.getTabCount(); ++i)
					{
						if (cameraTabPane_.getTabComponentAt(i) == TabRenderer_.this)
						{
							cameraTabPane_.setSelectedIndex(i);
							break;
						}
					}
				}
			}
			
			/**
			 * Hovering over the selected tab's enabled button brings back its border or content
			 * fill. Hovering over another tab's button disables it, so it cannot close a tab that
			 * is not selected.
			 */
			public void mouseEntered(MouseEvent me) 
			{
				int index = cameraTabPane_.getSelectedIndex();
				if (cameraTabPane_.getTabComponentAt(index) != null)
				{	
					JButton currentCloseButton = ((TabRenderer_)cameraTabPane_.getTabComponentAt(index)).getCloseButton();
					
					if (currentCloseButton == closeButton_ && closeButton_.isEnabled())
					{			
						if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
						{
							closeButton_.setBorder(buttonBorder_);
						}
						else
						{
							closeButton_.setContentAreaFilled(true);
						}
					}
					else closeButton_.setEnabled(false);
				}
			}
			
			public void mouseExited(MouseEvent me)
			{
				// Leaving the selected tab's button removes the hover look again. Leaving another
				// tab's button enables it again, unless the selected tab's device is patching or
				// promoting.
				int index = cameraTabPane_.getSelectedIndex();
				if (cameraTabPane_.getTabComponentAt(index) != null)
				{
					// don't enable the button while the device is patching or promoting
					int mode = cameraTabList_.get(index).getCommunicator().getMode();
					
					JButton currentCloseButton = ((TabRenderer_)cameraTabPane_.getTabComponentAt(index)).getCloseButton();
					
					if (currentCloseButton == closeButton_)
					{			
						if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
						{
							closeButton_.setBorder(new EmptyBorder(0, 4, 0, 4));
						}
						else
						{
							closeButton_.setContentAreaFilled(false);
						}
					}
					else if (!Communicator.isPatchingMode(mode) && !Communicator.isPromotingMode(mode))
					{
						closeButton_.setEnabled(true);
					}
					else closeButton_.setEnabled(false);
				}
			} 
		}
	}

	/**
	 * Empty marker component used as the + tab's content. stateChanged and handleCameraTabDelete
	 * compare tab components against the single instance in addVPMComponent_.
	 */
	protected class AddVPMComponent_ extends JComponent
	{
	}
	
	//--------------------------------------------------------------------
	
public class LogoRenderer extends JLabel implements SyntheticaLogoRenderer {
    /**
     * Returns the label itself as the renderer, whatever the root pane or window activity.
     */
    @Override
    public JComponent getRendererComponent (JRootPane root, boolean windowIsActive) {
        return this;
    }
}

   // docking window framework vars and constants
   protected static final String DOCKING_PREFS_FILE_NAME = "DockingPreferences.xml";
   /**
    * Storage key for docking perspectives: a fixed file path ending in DOCKING_PREFS_FILE_NAME.
    * setupDockingPanelPersistance installs it and saveDisplayPerspective writes to it.
    */
   protected String dockingPersistenceKey_ = "C:/"+DOCKING_PREFS_FILE_NAME;
   /**
    * Names of the built-in perspectives. Device variants append the device IP to the design and
    * display names.
    */
   public static final String DEFAULT_DESIGN_PERSPECTIVE = "DefaultDesignPersistentPerspectives";
   public static final String DEFAULT_DISPLAY_PERSPECTIVE = "DefaultDisplayPersistentPerspectives";
   public static final String DEFAULT_SUMMARY_PERSPECTIVE = "DefaultSummaryPersistentPerspectives";
   public static final String DEFAULT_NO_CONNECTION_PERSPECTIVE = "DefaultNoConnectionPersistentPerspectives";
   
   // main workspace view
   JYDockingView workspaceView_;
   /**
    * Set after the first VPM's creation has restored the stored perspectives, so that restore
    * happens only once.
    */
   boolean dockingPersistanceSetup_;
   // set while the content pane is being created
   boolean initializing_;
   private JLabel appStatus_;
   
	// Variable Declarations //
	protected static VpmFrame vpmFrame_;
	protected String buildVersion_;
	protected ErrorHandler errorHandler_;
	protected String splashPath_;
	protected String bannerPath_;
	protected boolean disableExitIcon_;
	/**
	 * Background for unselected tabs, applied in stateChanged; tab creation uses
	 * VPM.unselectedTabColor_ instead.
	 */
	static Color unselectedTabColor_ = new Color(190,190,190);
	protected HideableTabbedPane cameraTabPane_;
	protected Controller controller_;
	protected FileLock fileLock_;
	protected String appTitle_;
	protected int lastCameraTab_; // updated in the state change handler after the selected tab changes
	protected int resourceBundleRevNumber_;
	protected int resourceBundleTranslationRevNumber_;
	protected int internalResourceBundleRevNumber_;
	/**
	 * Stays at 0 or above, because a hide at 0 is clamped back to 0.
	 */
	protected int waitRequestCount_; // counts nested wait display requests
	protected Cursor noWaitCursor_;
	protected JDialog waitDialog_;
	protected JLabel waitDialogLabel_;
	protected JButton waitDialogButton_;
	/**
	 * addingCamera_ and removingCamera_ keep stateChanged and addDevice from re-entering while
	 * tabs or devices are being inserted or removed.
	 */
	protected boolean addingCamera_;
	protected boolean removingCamera_;
	/**
	 * In the tabbed layout, entry i is the VPM in tab i; VPM tabs always come before Summary and
	 * +.
	 */
	protected ArrayList<VPM> cameraTabList_ = new ArrayList<VPM>();
	protected int prevTab_ = -1; // the previously selected tab
	protected JPopupMenu popUpMenu_ = new JPopupMenu();
	protected JMenuItem aboutMenuItem_;
	protected JMenuItem helpMenuItem_;
	protected JMenuItem preferencesMenuItem_;
	protected JMenuItem hideTabsMenuItem_;
	/**
	 * Set on deactivation to a modal dialog while floating windows are visible, and cleared on the
	 * next activation.
	 */
	protected boolean popupWasDisplayed_;
	/**
	 * Mirrors the ShowCameraTabs setting once the tabbed constructor reads it.
	 */
	protected boolean showCameraTabs_ = true;
	protected MultipleDisplayPanel multipleDisplayPanel_;
	protected AddVPMComponent_ addVPMComponent_;
	/**
	 * Saved address-and-port strings in connection order, compared with the live connections on
	 * exit.
	 */
	protected ArrayList<String> reconnectIPs_;
	
	/**
	 * Docking layout only; index i matches entry i of the Devices menu after each rebuild.
	 */
	protected ArrayList<DeviceItem> devices_;
	protected JPanel cameraPanel_;
	/**
	 * Index into devices_ of the device on show, or -1 when none is shown.
	 */
	protected int currDevice_ = -1;
   protected ImageIcon checkIcon_;
   
	//menus 
   protected JMenuBar menuBar_;
   protected JMenu fileMenu_;
   protected JMenu programsMenu_;
   protected JMenu partsListMenu_;
   protected JMenu viewMenu_;
   protected JMenu devicesMenu_;
   protected JMenu templateMenu_;
   protected JMenu editMenu_;
   protected JMenu printMenu_;
   protected JMenu prefMenu_;
   protected JMenu helpMenu_;
   
   // menu actions
      // file menu
      protected JMenuItem newAction_;
      protected JMenuItem loadAction_;
      protected JMenuItem unloadAction_;
      protected JMenuItem saveAction_;
      protected JMenuItem saveAsAction_;
      // view menu
      protected JMenuItem designAction_;
      protected JMenuItem displayAction_;
      protected JMenuItem summaryAction_;
      // template menu
      protected JMenuItem addAction_;
      protected JMenuItem saveTempAction_;
      // edit menu
      protected JMenuItem cutAction_;
      protected JMenuItem copyAction_;
      protected JMenuItem pasteAction_;
      protected JMenuItem deleteAction_;
      //print menu
      protected JMenuItem printAction_;
      protected JMenuItem previewAction_;
      protected JMenuItem textAction_;
      //preferences menu
      protected JMenuItem vpmPrefsAction_;
      protected JMenuItem cameraPrefsAction_;
      protected JMenuItem designLayoutDefaultsAction_;
      protected JMenuItem designLayoutCurrentAction_;
      protected JMenuItem displayLayoutDefaultsAction_;
      protected JMenuItem storeLayoutsAction_;
      //help menu
      protected JMenuItem helpAction_;
      protected JMenuItem aboutAction_;
      //other actions
      protected JMenuItem disconnectAction_;
      protected JMenuItem addDeviceAction_;
      
	protected JPopupMenu cameraMenu_;

	protected JPanel noConnectionPanel_;
	
   protected boolean onSummaryPanel_; // denotes that the summary panel is on 
   
   protected JPanel contentPanel_;
   
   /**
    * Popup menu icon size in pixels.
    */
   static final int SMALL_ICON_WIDTH = 16;
   static final int SMALL_ICON_HEIGHT = 16;
   /**
    * Baseline point size for setSystemFont. A theme label font of any other size counts as a large
    * system font, and the applied size never drops below one less than this.
    */
   static final int DEFAULT_SYSTEM_FONT_SIZE = 11;
   
   
   /**
    * Dockable ID of the main workspace view built in createContentPane.
    */
   public static final String WORKSPACE_VIEW = "workspaceViewID";
}
