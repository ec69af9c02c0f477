/*
 * Creates the dockable views of the main frame, each wrapping one of a fixed set of shared static
 * panels, and lays them out in four default perspectives. The DevicePerspectiveFactory constructor
 * names each panel and creates one view per identifier constant through createView, which adds the
 * view's actions and wraps the panel in a content pane. getPerspective then picks a layout from
 * the requested persistent id and builds it by looking views up in DockingManager by those same
 * identifiers. Design and display layouts are keyed per device by appending the current IP
 * address, while summary and no-connection layouts use fixed ids.
 */
package zaltavio;

import de.javasoft.swing.JYDockingView;
import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;
import de.javasoft.swing.jydocking.IDockableAcceptor;
import de.javasoft.swing.jydocking.IPerspectiveFactory;
import de.javasoft.swing.jydocking.Perspective;
import de.javasoft.swing.plaf.jydocking.DefaultFloatAction;
import de.javasoft.swing.plaf.jydocking.DefaultMaximizeAction;
import de.javasoft.swing.plaf.jydocking.DefaultMinimizeAction;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/******************************************************************************
 * This class creates the dockable Views of the VpmFrame and provides the
 * perspective factory that lays them out.
 * 
 ******************************************************************************/
public class DeviceFactory 
{
	//View identifiers
	public static final String 		NO_CONNECTION_VIEW		= "no-connection-view";
	public static final String 		TASK_VIEW				= "task-view";
	public static final String		DISPLAY_VIEW			= "display-view";
	public static final String		DISPLAY_RUN_VIEW		= "display-run-view";
	public static final String		PROPERTIES_VIEW			= "properties-view";
	public static final String 		TOOLBOX_VIEW			= "toolbox-view";
	public static final String 		TABLE_VIEW				= "table-view";
	public static final String 		CHART_VIEW				= "chart-view";
	public static final String 		THUMBNAIL_VIEW			= "thumbnail-view";
	public static final String 		SUMMARY_TOOLBAR_VIEW	= "toolbar-view-summary";
	public static final String 		SUMMARY_PANEl_1_VIEW	= "summary-panel1-view";
	public static final String 		SUMMARY_PANEl_2_VIEW	= "summary-panel2-view";
	public static final String 		SUMMARY_PANEl_3_VIEW	= "summary-panel3-view";
	public static final String 		SUMMARY_PANEl_4_VIEW	= "summary-panel4-view";	

	
	/**
	 * Static, so every factory instance names and wraps these same panel objects rather than
	 * creating its own.
	 */
	static JPanel noConnPanel_		= new JPanel(new BorderLayout());
	static JPanel displayPanel_		= new JPanel(new BorderLayout());
	static JPanel taskPanel_		= new JPanel(new BorderLayout());
	static JPanel propsPanel_		= new JPanel(new BorderLayout());
	static JPanel toolPanel_		= new JPanel(new BorderLayout());
	static JPanel displayRunPanel_	= new JPanel(new BorderLayout());
	static JPanel tablePanel_		= new JPanel(new BorderLayout());
	static JPanel chartPanel_		= new JPanel(new BorderLayout());
	static JPanel thumbPanel_		= new JPanel(new BorderLayout());
	
	static JPanel summaryToolbarPanel_ = new JPanel(new BorderLayout());
	static JPanel summaryPanel1_	= new JPanel(new BorderLayout());
	static JPanel summaryPanel2_	= new JPanel(new BorderLayout());
	static JPanel summaryPanel3_	= new JPanel(new BorderLayout());
	static JPanel summaryPanel4_	= new JPanel(new BorderLayout());

	static class DevicePerspectiveFactory implements IPerspectiveFactory
	{
		/**
		 * Panel names are set before any view is built, and the views this creates are discarded
		 * here; the perspective builders find them again through DockingManager.getDockable using
		 * the identifier constants.
		 */
		public DevicePerspectiveFactory()
		{
			//Set Panel names in order to keep track of Devices
			noConnPanel_.setName("noConnectionPanel");
			displayPanel_.setName("displayPanel");
			taskPanel_.setName("taskPanel");
			propsPanel_.setName("propsPanel");
			toolPanel_.setName("toolPanel");
			displayRunPanel_.setName("displayRunPanel");
			tablePanel_.setName("tablePanel");
			chartPanel_.setName("chartPanel");
			thumbPanel_.setName("thumbPanel");
			
			summaryToolbarPanel_.setName("summaryToolbarPanel");
			summaryPanel1_.setName("summaryPanel1");
			summaryPanel2_.setName("summaryPanel2");
			summaryPanel3_.setName("summaryPanel3");
			summaryPanel4_.setName("summaryPanel4");
			
			// The no-connection view gets empty title and tab text; initView also skips its
			// maximize, minimize, double-click and acceptor setup because of its identifier.
			createView(NO_CONNECTION_VIEW, "", "", noConnPanel_);
			createView(TASK_VIEW, "Task View", "Task", taskPanel_);
			createView(DISPLAY_VIEW, "Display View", "Display", displayPanel_);
			createView(PROPERTIES_VIEW, "Properties View", "Properties", propsPanel_);
			createView(TOOLBOX_VIEW, "Toolbox View", "Toolbox", toolPanel_);
			createView(DISPLAY_RUN_VIEW, "Display Run View", "Display", displayRunPanel_);
			createView(TABLE_VIEW, "Table View", "Table", tablePanel_);
			createView(CHART_VIEW, "Chart View", "Chart", chartPanel_);
			createView(THUMBNAIL_VIEW, "Thumbnail View", "Thumbnail", thumbPanel_);
			
			createView(SUMMARY_TOOLBAR_VIEW, "Summary Toolbar View", "Toolbar", summaryToolbarPanel_);
			createView(SUMMARY_PANEl_1_VIEW, "Summary Panel1 View", "Panel 1", summaryPanel1_);
			createView(SUMMARY_PANEl_2_VIEW, "Summary Panel2 View", "Panel 2", summaryPanel2_);
			createView(SUMMARY_PANEl_3_VIEW, "Summary Panel3 View", "Panel 3", summaryPanel3_);
			createView(SUMMARY_PANEl_4_VIEW, "Summary Panel4 View", "Panel 4", summaryPanel4_);
		}

		/**
		 * For a current device address X, the design id that matches is
		 * "DefaultDesignPersistentPerspectivesX", so a design or display id saved under another
		 * device's address falls through to null.
		 */
		public Perspective getPerspective(String persistentId)
		{
			String devID = VpmFrame.getVpmFrame().getCurrentIPAddress();
			
			if (("DefaultDesignPersistentPerspectives" + devID).equals(persistentId))
			{
				return createDesignPerspective(persistentId);
			}
			else if (("DefaultDisplayPersistentPerspectives" + devID).equals(persistentId))
			{
				return createDisplayPerspective(persistentId);
			}
			else if ("DefaultSummaryPersistentPerspectives".equals(persistentId))
			{
				return createSummaryPerspective(persistentId);
			}
			else if ("DefaultNoConnectionPersistentPerspectives".equals(persistentId))
			{
				return createNoConnectionPerspective(persistentId);
			}
			// Returning null means the requested id matched none of the four known layouts.
			return null;
		}
		
		private Perspective createDesignPerspective(String id)
		{
			// The perspective keeps the full, possibly device-suffixed id, paired with the base
			// name without the suffix.
			Perspective perspective = new Perspective(id, "DefaultDesignPersistentPerspectives");
			JYDockingView taskView = (JYDockingView)DockingManager.getDockable(TASK_VIEW);
			JYDockingView displayView = (JYDockingView)DockingManager.getDockable(DISPLAY_VIEW);
			
			perspective.add(taskView);
			// Each add docks a view beside one already in the perspective, with the float as the
			// split proportion; display must be added before properties, because properties is
			// docked against displayView.
			perspective.add(DockingManager.getDockable(DISPLAY_VIEW), taskView, "EAST", 0.56f);
			perspective.add(DockingManager.getDockable(PROPERTIES_VIEW), displayView, "SOUTH", 0.6f);
			perspective.add(DockingManager.getDockable(TOOLBOX_VIEW), taskView, "WEST", 0.14f);
			return perspective;
		}
		
		private Perspective createDisplayPerspective(String id)
		{
			Perspective perspective = new Perspective(id, "DefaultDisplayPersistentPerspectives");
			JYDockingView displayView = (JYDockingView)DockingManager.getDockable(DISPLAY_RUN_VIEW);
			JYDockingView tableView = (JYDockingView)DockingManager.getDockable(TABLE_VIEW);
			
			perspective.add(displayView);
			// The table view is added before the chart, which is docked relative to it.
			perspective.add(DockingManager.getDockable(TABLE_VIEW), displayView, "WEST", 0.31f);
			// The chart is docked south of the table, so the table must already be in the
			// perspective.
			perspective.add(DockingManager.getDockable(CHART_VIEW), tableView, "SOUTH", 0.67f);
			// The thumbnail is docked relative to the run display, not the table, so it takes its
			// own split of the display area.
			perspective.add(DockingManager.getDockable(THUMBNAIL_VIEW), displayView, "SOUTH", 0.77f);
			return perspective;
		}
		
		private Perspective createSummaryPerspective(String id)
		{
			Perspective perspective = new Perspective(id, "DefaultSummaryPersistentPerspectives");

			//Retrieve the summary toolbar and panels view from the DockManager
			JYDockingView toolbarView = (JYDockingView)DockingManager.getDockable(SUMMARY_TOOLBAR_VIEW);
			JYDockingView panel1View = (JYDockingView)DockingManager.getDockable(SUMMARY_PANEl_1_VIEW);
			JYDockingView panel2View = (JYDockingView)DockingManager.getDockable(SUMMARY_PANEl_2_VIEW);
			JYDockingView panel3View = (JYDockingView)DockingManager.getDockable(SUMMARY_PANEl_3_VIEW);
			JYDockingView panel4View = (JYDockingView)DockingManager.getDockable(SUMMARY_PANEl_4_VIEW);

			//Add summary toolbar as first panel in perspective
			perspective.add(toolbarView);

			// The layout depends on the number of connected devices when the perspective is built,
			// so a summary perspective built earlier does not follow later connects or
			// disconnects.
			int numDevices = VpmFrame.getVpmFrame().getConnectedVPMs().size();

			// Each case repeats the previous one and adds one panel: panel 1 below the toolbar,
			// panel 2 east of panel 1, panel 3 below panel 1 and panel 4 below panel 2, giving a
			// two-by-two grid for four devices.
			switch(numDevices)
			{
				case 1:
					perspective.add(panel1View, toolbarView, "SOUTH", 0.9f);
					break;

				case 2:
					perspective.add(panel1View, toolbarView, "SOUTH", 0.9f);
					perspective.add(panel2View, panel1View, "EAST", 0.5f);
					break;

				case 3:
					perspective.add(panel1View, toolbarView, "SOUTH", 0.9f);
					perspective.add(panel2View, panel1View, "EAST", 0.5f);
					perspective.add(panel3View, panel1View, "SOUTH", 0.5f);
					break;

				case 4:
					perspective.add(panel1View, toolbarView, "SOUTH", 0.9f);
					perspective.add(panel2View, panel1View, "EAST", 0.5f);
					perspective.add(panel3View, panel1View, "SOUTH", 0.5f);
					perspective.add(panel4View, panel2View, "SOUTH", 0.5f);
					break;
					
				// With zero or more than four devices only the toolbar view is placed.
				default:
					break;
			}
			return perspective;
		}
		
		private Perspective createNoConnectionPerspective(String id)
		{
			Perspective perspective = new Perspective(id, "DefaultNoConnectionPersistentPerspectives");
			JYDockingView view = (JYDockingView)DockingManager.getDockable(NO_CONNECTION_VIEW);
			
			perspective.add(view);
			return perspective;
		}
	} //end class DevicePerspectiveFactory
	
	//Method to create the Views of the VpmFrame
	public static JYDockingView createView(String name, String title, String tabText, JComponent comp)
	{
		// Callers in the factory constructor ignore the returned view, relying on DockingManager
		// lookup by name instead.
		JYDockingView view = new JYDockingView(name, title, tabText);
		
		initView(view, comp);
		return view;
	}
	
	private static void initView(JYDockingView view, JComponent comp)
	{
		// These literals repeat the values of NO_CONNECTION_VIEW, DISPLAY_VIEW and
		// DISPLAY_RUN_VIEW, so renaming a constant also needs the matching string changed here.
		if(!view.getID().equals("no-connection-view"))
		{
			view.addAction(new DefaultMaximizeAction(view));
			view.addAction(new DefaultMinimizeAction(view, 2));
			view.getTitlebar().addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent evt)
				{
					// A double click on the title bar toggles maximize; the cast assumes the title
					// bar's direct parent is the docking view itself.
					if(evt.getClickCount() == 2)
					{
						JYDockingView view = (JYDockingView)evt.getComponent().getParent();
						DockingManager.setMaximized(view, !DockingManager.isMaximized(view));
					}
				}
			});
			view.setDockableAcceptor(new IDockableAcceptor()
			{
				public boolean acceptDockable(IDockable dockable, String region)
				{
					System.out.println("acceptDockable(): " + dockable.getID());
					
					// Rejecting the CENTER region stops another view from being dropped into the
					// middle of this one, while drops on any other region are accepted; every
					// query is logged to standard output.
					if(region.equals("CENTER"))	return false;
					else						return true;
				}
			});
		}
		if(view.getID().equals("display-view") || view.getID().equals("display-run-view"))
		{
			// Only the two display views can be floated out of the docking layout.
			view.addAction(new DefaultFloatAction(view));
		}
		
		// The given component goes into the center of a fresh BorderLayout wrapper that becomes
		// the view's content pane.
		JPanel p = new JPanel(new BorderLayout());
			   p.add(comp);
		
		view.setContentPane(p);
	}

} //end class DeviceFactory
