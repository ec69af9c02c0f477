/*
 * Finds the help-file bookmark that fits what the user is pointing at or working on, and opens the
 * help viewer at that bookmark. The constructor picks one help file from the license level and
 * feature flags, gets a viewer for it, and registers with the notifier. goToBookmark asks
 * getBookmark for a topic. getBookmark first tests the Swing component under the mouse, then its
 * parent and grandparent. If none of those match, it falls back to the current tab and selection,
 * and passes tool type names through mapToolBookMark. Notifications can also open fixed dialog
 * topics, and an exit notification unregisters the listener.
 */
package zaltavio;

import common.ConsoleUtils;
import common.HelpViewer;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.OEMResources;

import framework.Element;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import roieditor.DisplayCanvas;
import roieditor.ROIToolBar;

import vdi.Task1;
import vdi.Tool1;
import vdi.ToolType;
import vdi.swing.GroupableTableHeader;
import vdi.swing.PatchBrowserPanel;
import vdi.swing.PropertyTable;

/* This class looks up the bookmark in the help file depending on the current state of the program */

public class HelpLookup implements NotificationListener 
{
	/**
	 * Used to check whether the design tab is showing, to query the communicator for selections,
	 * and to filter incoming notifications.
	 */
	private VPM vpm_;
	/**
	 * Set once in the constructor from the chosen help file path; every navigation, including
	 * notification-driven ones, goes through this viewer.
	 */
	private HelpViewer helpViewer_;
	
	// Bookmarks for main areas and dialogs
	private static String DISPLAY_AREAS_BOOKMARK = "Display Areas";
	private static String DISPLAY_AREA_TOOLBAR_BOOKMARK = "Display Area Toolbar";
	private static String DISPLAY_AREA_3D_BOOKMARK = "3D Image Viewer (3D only)";
	private static String INPUT_IMAGE_DISPLAY_AREA_BOOKMARK ="Input Image Display Area";
	private static String LINK_SUMMARY_BOOKMARK = "Link Summary - Tools";
	private static String MAIN_TOOLBAR_BOOKMARK = "Main Toolbar VPM";
	private static String PROPERTIES_TAB_BOOKMARK = "Properties Tab";
	private static String SELECT_CAMERA_BOOKMARK = "Select Camera";
	/**
	 * Holds the same text as SETTINGS_TREE_BOOKMARK, so the settings tab and a vision device node
	 * in the system tree both open the "Settings Tab" topic.
	 */
	private static String SETTINGS_TAB_SELECTED_BOOKMARK = "Settings Tab";
	private static String SETTINGS_TREE_BOOKMARK = "Settings Tab";
	private static String SUMMARY_TAB_BOOKMARK = "Summary Tab";
	/**
	 * Chosen when the pointer is on or past the last tab of the camera tab pane, which getBookmark
	 * treats as the add tab.
	 */
	private static String ADD_VISION_DEVICE_TAB_BOOKMARK = "Add Vision Device tab";
	private static String SUMMARY_TABLE_BOOKMARK = "Summary Table";
	private static String TASK_TABS_BOOKMARK = "Task Tabs";
	private static String TASK_TREE_BOOKMARK = "Task Tree";
	private static String TOOL_AND_TASK_TEST_BUTTONS_BOOKMARK = "Tool and Task Test Buttons";
	private static String TOOLBOX_BOOKMARK = "Toolbox";
	private static String VISION_PROGRAM_LOAD_BOOKMARK = "Filtered Vision Programs";
	private static String VPM_LINKING_BOOKMARK = "VPM Linking";
	
	// Initiating & enabling VPM bookmarks
	private static String CONNECT_VISION_DEVICE_BOOKMARK = "Connect to a Vision Device";
	private static String ONLINE_OFFLINE_BOOKMARK = "Online/Offline";
	
	// Program toolbar bookmarks
	private static String NEW_BOOKMARK = "New";
	private static String LOAD_BOOKMARK = "Load";
	private static String UNLOAD_BOOKMARK = "Unload";
	private static String SELECT_PROGRAM_BOOKMARK = "Select Program VPM";
	private static String SAVE_BOOKMARK = "Save";
	private static String SAVE_AS_BOOKMARK = "Save As";
	
	// Templates toolbar bookmarks
	private static String ADD_TEMPLATE_BOOKMARK = "Add a Template";
	private static String SAVE_TEMPLATE_BOOKMARK = "Save a Template";
	
	// Edit toolbar bookmarks
	private static String CUT_BOOKMARK = "Cut";
	private static String COPY_BOOKMARK = "Copy";
	private static String PASTE_BOOKMARK = "Paste";
	private static String DELETE_SELECTED_ITEMS_BOOKMARK = "Delete Selected Items";
	
	// Settings toolbar bookmarks
	private static String PRINT_OPTIONS_BOOKMARK = "Print Options";
	private static String PROGRAM_PREFERENCES_BOOKMARK = "Program Preferences";
	private static String CAMERA_PREFERENCES_BOOKMARK = "Camera Preferences";
	
	// Help toolbar bookmarks
	private static String HELP_BOOKMARK = "Help";
	private static String ABOUT_VPM_BOOKMARK = "About VPM";
	
	// Run toolbar bookmarks
	private static String FILE_CAMERA_OR_CAMERA_BOOKMARK = "File Camera or Camera";
	private static String AUTO_TRIGGER_BOOKMARK = "Start/Stop Auto-Trigger";
	private static String CONTINUOUS_TRIGGERS_BOOKMARK = "Start/Stop Continuous Trigger";
	private static String TRIGGER_ONCE_BOOKMARK = "Trigger Once";
	private static String RUN_ONCE_BOOKMARK = "Run Once on Current Image";
	private static String LIVE_IMAGES_BOOKMARK = "Live Images";
	private static String IMAGE_HISTORY_BOOKMARK = "Image History";
	private static String PAUSE_SUMMARY_TABLE_BOOKMARK = "Pause Summary Table";
	private static String RESET_RUN_COUNTS_BOOKMARK = "Reset Run Counts";
	private static String SHOW_TOOLS_BOOKMARK = "Show Tools";
	private static String DISPLAY_TASK_LIST_BOOKMARK = "Display Task List";
	
	// Task toolbar bookmarks
	private static String NEW_TASK_BOOKMARK = "New Task";
	
	// Tool bookmarks
	private static String ORIGIN_TOOL_BOOKMARK = "Origin Tool";
	private static String DISPLAY_MODE_BOOKMARK = "Display Mode";
	
	// Miscellaneous
	private static String GO_HOME_BOOKMARK = "Home";
	
	// Further tool bookmarks
	private static String OCR_TOOL_BOOKMARK = "OCR";
	private static String ETHERNET_IP_DATA_TOOL_BOOKMARK = "EtherNet/IP Explicit Data";
	private static String ETHERNET_IP_MESSAGE_TOOL_BOOKMARK = "EtherNet/IP Explicit Message";
	private static String ETHERNET_IP_READ_ASSEMBLY_TOOL_BOOKMARK = "EtherNet/IP Read Implicit Assembly";
	private static String ETHERNET_IP_WRITE_ASSEMBLY_TOOL_BOOKMARK = "EtherNet/IP Write Implicit Assembly";
	
	private static String PATTERN_SORTING_TOOL_BOOKMARK = "Pattern Sort";
	private static String ROI_FIND_TOOL_BOOKMARK = "ROI Find";
	private static String DATA_ARCHIVING_TOOL_BOOKMARK = "Data Archive";

	private static String STRING_BUILD_BOOKMARK = "String Build";

	private static String IMAGE_ARCHIVE_BOOKMARK = "Image Archive";
	private static String CODE_READ_BOOKMARK = "Code Read";

	private static String LIST_SORT_BOOKMARK = "List Sort";

	private static String EVENT_SCHEDULE_BOOKMARK = "Event Schedule";

	private static String IMAGE_CONVERT_BOOKMARK = "Image Convert";
	private static String PLANE_FIT_3D_BOOKMARK = "Plane Fit 3D";

	private static String STRING_PARSE_BOOKMARK = "String Parse";
	
	// Picks the help file for the current license level and registers for notifications
	public HelpLookup(VPM vpm)
	{
		vpm_ = vpm;
		// The default path stays in use unless a variant file is chosen below and that file
		// actually exists on disk.
		String temp = OEMResources.getString("Help_File_Path");
		if(ConsoleUtils.getInstance().getVPMSoftwareLevel() == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
		{
			String litehelptemp = OEMResources.getString("VPM_Lite_Help_File_Path");
			File helpfileToBeLoaded = new File(litehelptemp);
			// When the lite help file is missing, the empty branch keeps the default path, so lite
			// users still get a help file.
			if(helpfileToBeLoaded == null || !helpfileToBeLoaded.exists())
			{
			}
			else
				temp = litehelptemp;	
		}
		else
		{
			// The 3D check comes first. With both 3D and beta on, only the limited-release file is
			// tried, and the beta file is never considered, even if the limited-release file is
			// absent.
			if(ConsoleUtils.getInstance().is3DViewOn())
			{
				String limitedHelpName = OEMResources.getString("Help_File_Path_Limited_Release");
				if(new File(limitedHelpName).exists())
					temp = limitedHelpName;
			}
			else if(ConsoleUtils.getInstance().isBetaOn())
			{
				String betaHelpName = OEMResources.getString("Help_File_Path_Beta");
				if(new File(betaHelpName).exists())
					temp = betaHelpName;
			}		
		}
 		// The path is resolved once here; changing the license or flags later does not switch the
 		// help file.
 		helpViewer_ = ConsoleUtils.getInstance().getHelpViewer(temp);
 		// The listener stays registered until destruct runs on the instance-exiting notification.
 		Notifier.get().addListener(this);
	}

	void destruct()
	{
		// Called from notification when VPM_INSTANCE_EXITING arrives, so no further help events
		// reach this object.
		Notifier.get().removeListener(this);
	}
	
	public void goToBookmark()
	{
		// An empty result means no rule matched. For example, on the design tab with a task tab
		// selected, no tool selected, the selection not a Task1 and the pointer not on the task
		// tree, the result stays empty and the first page opens.
		String bookMark = getBookmark();
		if (bookMark.isEmpty())
			goToFirstPage();
		else
			helpViewer_.goToBookmark(bookMark);
	}
	
	public void goToFirstPage()
	{
		// An empty bookmark is passed straight to the viewer; goToBookmark routes every unmatched
		// lookup here.
		String bookMark = "";
		helpViewer_.goToBookmark(bookMark);
	}
		
	private String getBookmark()
	{
		// The bookmark starts empty, and done records whether a rule has already matched; every
		// later rule checks done so that the first match wins.
		String bookmark = "";
		VpmFrame frame = VpmFrame.getVpmFrame();
		// Null when the pointer is outside the frame; component then stays null and only the
		// state-based fallback below runs.
		Point screenLocation = frame.getMousePosition();
		Component component = null;
		boolean done = false;
		if(screenLocation != null)
		{
			// interrogate the UI components
			Point containerCoordinate = SwingUtilities.convertPoint(frame,screenLocation,frame.getContentPane());
			component = SwingUtilities.getDeepestComponentAt(frame.getContentPane(), containerCoordinate.x, containerCoordinate.y);
		}
		
		// get hold of the help bookmark
		if(component != null)
		{
			// The parent-based rules below the named-parent branch, for the method bar, tab
			// renderer, 3D viewer and ROI toolbar, run only when the parent has no name.
			if(component.getParent() != null)
			{
				if(component.getParent().getName() != null)
				{
					// The last tab of the camera pane is treated as the add tab. For example, if
					// it starts at x=300 and the pointer is at x=320 in tab coordinates, the
					// add-device topic is chosen; at x=120 the summary topic is chosen.
					if(component.getParent().getName().equals("CameraTabPane"))
					{
						JTabbedPane tabs = (JTabbedPane)component.getParent();
						Rectangle rect = tabs.getBoundsAt(tabs.getTabCount() -1);
						boolean addTab = false;
						// The point is converted from frame coordinates into the tab pane's
						// coordinates so it can be compared with the tab bounds.
						if(SwingUtilities.convertPoint(frame, screenLocation, tabs).x >= rect.x)
							addTab = true;
						if(addTab)
							bookmark = ADD_VISION_DEVICE_TAB_BOOKMARK;
						else
							bookmark = SUMMARY_TAB_BOOKMARK;
						done = true;
					}
					else if(component.getParent().getName().equals("TabbedPane.scrollableViewport"))
					{
						// With a scrolling tab layout, the tab sits inside a viewport, so the
						// tasks pane is the grandparent.
						if(component.getParent().getParent() instanceof TasksTabbedPane)
						{
							// While the system tab is selected, pointing at any tab gives the
							// settings topic.
							if(vpm_.getCommunicator().isSystemTabSelected())
								bookmark = SETTINGS_TAB_SELECTED_BOOKMARK;
							else
							{
								TasksTabbedPane tabs = (TasksTabbedPane)component.getParent().getParent();
								// Tab 0 is treated as settings and the last tab as the add tab.
								// For example, with settings spanning x 0..80 and the add tab
								// starting at 400, x=50 gives settings, x=420 gives new task, and
								// x=200 gives task tabs.
								Rectangle addTabsRect = tabs.getBoundsAt(tabs.getTabCount() -1);
								Rectangle settingsRect = tabs.getBoundsAt(0);
								Point tabsPoint = tabs.getMousePosition();
								if(tabsPoint.x >= addTabsRect.x)
									bookmark = NEW_TASK_BOOKMARK;
								else if((tabsPoint.x >= settingsRect.x) && (tabsPoint.x <= (settingsRect.x + settingsRect.width)))
									bookmark = SETTINGS_TAB_SELECTED_BOOKMARK;
								else
									bookmark = TASK_TABS_BOOKMARK;
							}
							done = true;
						}
					}
				}
				else if (component.getParent() instanceof VPMMethodBar)
				{
					bookmark = TOOL_AND_TASK_TEST_BUTTONS_BOOKMARK;
					done = true;
				}
				else if(!ConsoleUtils.getInstance().isFaceLiftOn() && component.getParent() instanceof VpmFrame.TabRenderer_)
				{
					bookmark = SELECT_CAMERA_BOOKMARK;
					done = true;
				}
				else if(!done && (component.getClass().getName() != null) && component.getClass().getName().contains("viewer3d."))
				{
					bookmark = DISPLAY_AREA_3D_BOOKMARK;
					done = true;
				}
				else if(component.getParent().getParent() != null)
				{
					// Only the ROIToolBar grandparent is handled here; other grandparents leave
					// done false.
					if(component.getParent().getParent() instanceof ROIToolBar)
					{
						bookmark = DISPLAY_AREA_TOOLBAR_BOOKMARK;
						done = true;
					}
				}
			}
			// If the header's table matches neither case, the else-if chain below is skipped
			// because this branch was taken, and the lookup falls through to the state-based
			// fallback.
			if(!done && component instanceof GroupableTableHeader)
			{
				if((((GroupableTableHeader)component).getTable() != null) && (((GroupableTableHeader)component).getTable() instanceof PatchBrowserPanel.BrowserTable))
				{
					bookmark = LINK_SUMMARY_BOOKMARK;
					done = true;
				}
				else if((((GroupableTableHeader)component).getTable() != null) && ((GroupableTableHeader)component).getTable().getName().equals("Summary Table"))
				{
					bookmark = SUMMARY_TABLE_BOOKMARK;
					done = true;
				}
			}
			else if(!done && (component instanceof PartsListComboBox))
			{
				bookmark = VISION_PROGRAM_LOAD_BOOKMARK;
				done = true;
			}
			else if(!done && (component instanceof PropertyTable))
			{
				bookmark = PROPERTIES_TAB_BOOKMARK;
				done = true;
			}
			else if(!done && (component instanceof PatchBrowserPanel.BrowserTable))
			{
				bookmark = LINK_SUMMARY_BOOKMARK;
				done = true;
			}
			else if(!done && component instanceof DisplayCanvas)
			{
				// A display canvas gives the input image topic on the design tab and the general
				// display area topic elsewhere.
				if(vpm_.isOnDesignTab())
					bookmark = INPUT_IMAGE_DISPLAY_AREA_BOOKMARK;
				else
					bookmark = DISPLAY_AREAS_BOOKMARK;
				done = true;
			}
			else if(!done && component instanceof PropertiesTabbedPane)
			{
				// Only the link browser page has a topic here; any other selected page leaves done
				// false so the fallback decides.
				if(((PropertiesTabbedPane)component).getSelectedComponent() instanceof PatchBrowserPanel)
				{
					bookmark = LINK_SUMMARY_BOOKMARK;
					done = true;
				}
			}			 
			else if(!done && component instanceof ToolTree)
			{
				// In the tool palette tree, the selected node's user object is treated as a
				// ToolType; with no selection, the general toolbox topic is used.
				TreePath tp = ((ToolTree)component).getSelectionModel().getSelectionPath();
				if(tp != null && tp.getLastPathComponent() != null)
				{
					ToolType type = (ToolType)((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
					bookmark = mapToolBookMark(type.getName());
				}
				else
					bookmark = TOOLBOX_BOOKMARK;
				done = true;
			}
			else if(!done && component.getName() != null)
			{
				// done is set first and reset to false in the final else, so an unrecognised name
				// falls through to the state-based fallback.
				done = true;
				String componentName = component.getName();
				if(componentName.equals("ToolPaletteButton"))
					bookmark = TOOLBOX_BOOKMARK;
				else if(componentName.equals("Summary Table"))
					bookmark = SUMMARY_TABLE_BOOKMARK;
				else if(componentName.equals("PatchButton") || componentName.equals("RemovePatchButton") || componentName.equals("PushPatchButton"))
					bookmark = VPM_LINKING_BOOKMARK;
				else if(componentName.equals("ConnectButton"))
					bookmark = CONNECT_VISION_DEVICE_BOOKMARK;
				else if(componentName.equals("OnlineButton"))
					bookmark = ONLINE_OFFLINE_BOOKMARK;
				else if(componentName.equals("GoHomeButton"))
					bookmark = GO_HOME_BOOKMARK;
				else if(componentName.equals("NewProgramButton"))
					bookmark = NEW_BOOKMARK;
				else if(componentName.equals("LoadProgramButton"))
					bookmark = LOAD_BOOKMARK;
				else if(componentName.equals("CloseProgramButton"))
					bookmark = UNLOAD_BOOKMARK;
				else if(componentName.equals("SelectProgramButton"))
					bookmark = SELECT_PROGRAM_BOOKMARK;
				else if(componentName.equals("SaveProgramButton"))
					bookmark = SAVE_BOOKMARK;
				else if(componentName.equals("SaveProgramAsButton"))
					bookmark = SAVE_AS_BOOKMARK;
				else if(componentName.equals("LoadTemplateButton"))
					bookmark = ADD_TEMPLATE_BOOKMARK;
				else if(componentName.equals("SaveTemplateButton"))
					bookmark = SAVE_TEMPLATE_BOOKMARK;
				else if(componentName.equals("CutButton"))
					bookmark = CUT_BOOKMARK;
				else if(componentName.equals("CopyButton"))
					bookmark = COPY_BOOKMARK;
				else if(componentName.equals("PasteButton"))
					bookmark = PASTE_BOOKMARK;
				else if(componentName.equals("DeleteButton"))
					bookmark = DELETE_SELECTED_ITEMS_BOOKMARK;
				else if(componentName.equals("RunButton"))
					bookmark = DISPLAY_MODE_BOOKMARK;
				else if(componentName.equals("PrintButton"))
					bookmark = PRINT_OPTIONS_BOOKMARK;
				else if(componentName.equals("VPMPrefsButton"))
					bookmark = PROGRAM_PREFERENCES_BOOKMARK;
				else if(componentName.equals("SettingsButton"))
					bookmark = CAMERA_PREFERENCES_BOOKMARK;
				else if(componentName.equals("HelpButton"))
					bookmark = HELP_BOOKMARK;
				else if(componentName.equals("InfoButton"))
					bookmark = ABOUT_VPM_BOOKMARK;
				else if(componentName.equals("CameraModeButton"))
					bookmark = FILE_CAMERA_OR_CAMERA_BOOKMARK;
				else if(componentName.equals("AutoTriggerButton"))
					bookmark = AUTO_TRIGGER_BOOKMARK;
				else if(componentName.equals("TaskPlayButton"))
					bookmark = CONTINUOUS_TRIGGERS_BOOKMARK;
				else if(componentName.equals("TaskAdvanceButton"))
					bookmark = TRIGGER_ONCE_BOOKMARK;
				else if(componentName.equals("TaskRunOnceButton"))
					bookmark = RUN_ONCE_BOOKMARK;
				else if(componentName.equals("TaskLiveButton"))
					bookmark = LIVE_IMAGES_BOOKMARK;
				else if(componentName.equals("ImageHistoryBackButton"))
					bookmark = IMAGE_HISTORY_BOOKMARK;
				else if(componentName.equals("ImageHistoryListButton"))
					bookmark = IMAGE_HISTORY_BOOKMARK;
				else if(componentName.equals("ImageHistoryForwardButton"))
					bookmark = IMAGE_HISTORY_BOOKMARK;
				else if(componentName.equals("PauseSummaryButton"))
					bookmark = PAUSE_SUMMARY_TABLE_BOOKMARK;
				else if(componentName.equals("ResetSummaryButton"))
					bookmark = RESET_RUN_COUNTS_BOOKMARK;
				else if(componentName.equals("ShowOptions"))
					bookmark = SHOW_TOOLS_BOOKMARK;
				else if(componentName.equals("TabList"))
					bookmark = DISPLAY_TASK_LIST_BOOKMARK;
				else if(componentName.equals("PatchBrowser"))
					bookmark = LINK_SUMMARY_BOOKMARK;
				else
					done = false;
			}
		}
		// Chooses a topic from the program's state rather than from the widget under the pointer.
		if(!done)
		{
			// got to get the bookmark ourselves
			if(vpm_.isOnDesignTab())
			{
				if(vpm_.getCommunicator().isTaskTabSelected())
				{
					// A selected tool wins over a selected task. Its type name goes through
					// mapToolBookMark, so an unmapped name becomes the bookmark unchanged.
					Tool1 tool = vpm_.getCommunicator().getSelectedTool();
					if(tool != null)
						bookmark = mapToolBookMark(tool.getType().getName());
					else
					{
						Object selected = vpm_.getCommunicator().getSelectedTaskOrTool();
						if(selected instanceof Task1)
						{
							bookmark = TASK_TREE_BOOKMARK;
							done = true;
						}
						else if(component != null && component.getName() != null && component.getName().equals("TaskTree"))
						{
							bookmark = TASK_TREE_BOOKMARK;
							done = true;
						}
					}
				}
				else
				{
					// On the system tab, the system tree's lead selection decides the topic; with
					// nothing selected, the bookmark stays empty and the first page opens.
					Element ele = vpm_.getCommunicator().getSystemTreeLeadSelection();
					if(ele != null)
					{
						// A vision device node uses the settings topic; any other element's own
						// name is used directly as the bookmark.
						if(ele instanceof SystemTreeModel.VisionDeviceTreeElement)
							bookmark = SETTINGS_TREE_BOOKMARK;
						else
							bookmark = ele.getName();
					}
				}
			}
			else
				bookmark = DISPLAY_AREAS_BOOKMARK;
		}
		return bookmark;
	}
	
	/**
	 * Renames the tool type names listed below to their help topic titles and returns every other
	 * name unchanged, so unlisted tools must have a topic titled exactly like the type name. For
	 * example, "Origin" becomes "Origin Tool" and "OCR3" becomes "OCR".
	 */
	private String mapToolBookMark(String name)
	{
		String bookmark = name;
		if(bookmark.equals("Origin"))
			bookmark = ORIGIN_TOOL_BOOKMARK;
		else if(bookmark.equals("OCR3"))
			bookmark = OCR_TOOL_BOOKMARK;
		else if(bookmark.equals("EtherNet/IP Data"))
			bookmark = ETHERNET_IP_DATA_TOOL_BOOKMARK;
		else if(bookmark.equals("EtherNet/IP Message"))
			bookmark = ETHERNET_IP_MESSAGE_TOOL_BOOKMARK;
		else if(bookmark.equals("EtherNet/IP Read Assembly"))
			bookmark = ETHERNET_IP_READ_ASSEMBLY_TOOL_BOOKMARK;
		else if(bookmark.equals("EtherNet/IP Write Assembly"))
			bookmark = ETHERNET_IP_WRITE_ASSEMBLY_TOOL_BOOKMARK;
		else if(bookmark.equals("Pattern Sorting 1"))
			bookmark = PATTERN_SORTING_TOOL_BOOKMARK;
		else if(bookmark.equals("ROI Find 1"))
			bookmark = ROI_FIND_TOOL_BOOKMARK;
		else if(bookmark.equals("Report Archive"))
			bookmark = DATA_ARCHIVING_TOOL_BOOKMARK;
		else if(bookmark.equals("String Builder"))
			bookmark = STRING_BUILD_BOOKMARK;
		else if(bookmark.equals("Image Archiving"))
			bookmark = IMAGE_ARCHIVE_BOOKMARK;
		else if(bookmark.equals("Code Reader"))
			bookmark = CODE_READ_BOOKMARK;
		else if(bookmark.equals("List Sorter"))
			bookmark = LIST_SORT_BOOKMARK;
		else if(bookmark.equals("Event Scheduler"))
			bookmark = EVENT_SCHEDULE_BOOKMARK;
		else if(bookmark.equals("Image Conversion"))
			bookmark = IMAGE_CONVERT_BOOKMARK;
		else if(bookmark.equals("Plane Fitting 3D"))
			bookmark = PLANE_FIT_3D_BOOKMARK;
		else if(bookmark.equals("String Parser"))
			bookmark = STRING_PARSE_BOOKMARK;
		
		return bookmark;
	}
	
	@Override
	public void notification(NotificationEvent event)
	{
		// Events that the VPM instance does not accept are ignored before their type is read.
		if (!vpm_.qualifyNotification(event))
			return;

		Object eventData = event.getData();
		int id = event.getType();
		switch (id)
		{
		// The event data is cast to a String naming the screen that asked for help.
		// "DeviceSelector" uses a literal topic rather than a constant, and names not listed here
		// open nothing.
		case 13:
			String helpString = (String)eventData;
			if(helpString.equals("DeviceSelector"))
				helpViewer_.goToBookmark("Choose a vision device or Emulator");
			else if(helpString.equals("MultipleDisplayPanel"))
				helpViewer_.goToBookmark(SUMMARY_TAB_BOOKMARK);
			else if(helpString.equals("ProgramPreferences"))
				helpViewer_.goToBookmark(PROGRAM_PREFERENCES_BOOKMARK);
			else if(helpString.equals("CameraPreferences"))
				helpViewer_.goToBookmark(CAMERA_PREFERENCES_BOOKMARK);
			else if(helpString.equals("NewProgramPrompt"))
				helpViewer_.goToBookmark(NEW_BOOKMARK);
			else if(helpString.equals("LoadProgram"))
				helpViewer_.goToBookmark(LOAD_BOOKMARK);
			else if(helpString.equals("SaveAs"))
				helpViewer_.goToBookmark(SAVE_AS_BOOKMARK);
			else if(helpString.equals("LoadTemplate"))
				helpViewer_.goToBookmark(ADD_TEMPLATE_BOOKMARK);
			else if(helpString.equals("SaveTemplate"))
				helpViewer_.goToBookmark(SAVE_TEMPLATE_BOOKMARK);
			else if(helpString.equals("PrintButton"))
				helpViewer_.goToBookmark(PRINT_OPTIONS_BOOKMARK);
			break;
		
		// Unregisters from the notifier so this object gets no events after the instance exits.
		case VPMNotificationEvent.VPM_INSTANCE_EXITING:
			destruct();
			break;
			
		default:
			break;
		}
	}

}
