package zaltavio;
import common.ConsoleUtils;
import common.DropDownLayout;
import common.NotificationListener;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import vdi.VisionProgram1;
import vdi.swing.DebugLogComponent;

public class ToolBar extends JPanel implements NotificationListener, ClipboardOwner, 
											    PropertyChangeListener {
	
	protected VPM vpm_;								//parent frame
	protected String buildVersion_;	//build version shown in the about box
	protected PrintProgram printProgram_; //helper for printing VPM programs and settings files
	protected DebugLogComponent debugLogComponent_;	// Debug Log window(component)
	protected int lastAccessLevel_ = 4;	//last VPM access level the user selected
	protected int mode_;	// current VPM mode
	
	protected JButton toolBarDropMenuButton_;	// Displays menu of all buttons not being displayed when tapered layout in use
	
	protected JToggleButton runButton_;
	
	// Flag used to determine if the F1 key used for displaying help for this instruction row or using VPM help bookmark
	private boolean f1ButtonClicked_;
		
	//Used to have VPM point to the appropriate help page
	private HelpLookup helpLookup_;
	
	/** for printing */
	protected class PrintAction_ extends BaseAction{
		private JPopupMenu printPopUpMenu_;
		private ImageIcon printIcon_;					//Allow separate icons on the print menu 
		private ImageIcon printPreviewIcon_;	//Allow separate icons on the print menu 
		private ImageIcon printTextIcon_;			//Allow separate icons on the print menu 
		
		private JMenuItem printMenuItem_;
		private JMenuItem printPreviewMenuItem_;
		private JMenuItem printTextMenuItem_;
		private JMenuItem printSettingsFileItem_;
		private JMenuItem printSettingsFilePreviewItem_;

		public PrintAction_(){
			super(Localizer.getImageIcon("zaltavio/images/print.png"));
			putValue(AbstractAction.SHORT_DESCRIPTION, Localizer.getString("Print_Options_Button_Hint"));
			
			//Setup all the different icons that will show
			printIcon_ = Localizer.getImageIcon("zaltavio/images/print.png");
			printPreviewIcon_ = Localizer.getImageIcon("zaltavio/images/printPreview.png");
			printTextIcon_ = Localizer.getImageIcon("zaltavio/images/printText.png");
			//normal icons are way too big to use in menu... create scaled icons
			Image image = printIcon_.getImage();     
			// Each icon is replaced by a 16x16 copy; the full-size images are only kept while
			// scaling.
			printIcon_ = new ImageIcon(image.getScaledInstance(16,16, java.awt.Image.SCALE_SMOOTH));
			image = printPreviewIcon_.getImage();     
			printPreviewIcon_ = new ImageIcon(image.getScaledInstance(16,16, java.awt.Image.SCALE_SMOOTH));
			image = printTextIcon_.getImage();     
			printTextIcon_ = new ImageIcon(image.getScaledInstance(16,16, java.awt.Image.SCALE_SMOOTH));
			
			//Pop-up menu of print options
			printPopUpMenu_ = new JPopupMenu();
			printMenuItem_ = new JMenuItem(Localizer.getString("Print"));
			printMenuItem_.setIcon(printIcon_);
			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				// The negative left inset pulls the menu item content 15 pixels left under the 3D
				// look and feel; other looks keep their default border.
				printMenuItem_.setBorder(new EmptyBorder(new Insets(0, -15, 3, 0)));
			}
			printMenuItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					printProgram_.print(vpm_,false); //not a preview
				}
			});
			printPreviewMenuItem_ = new JMenuItem(Localizer.getString("Print_Preview"));
			printPreviewMenuItem_.setIcon(printPreviewIcon_);
			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				printPreviewMenuItem_.setBorder(new EmptyBorder(new Insets(0, -15, 3, 0)));
			}			
			printPreviewMenuItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					printProgram_.print(vpm_,true); //this is a preview
				}
			});
			printTextMenuItem_ = new JMenuItem(Localizer.getString("Print_to_Text_File"));
			printTextMenuItem_.setIcon(printTextIcon_);
			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				printTextMenuItem_.setBorder(new EmptyBorder(new Insets(0, -15, 3, 0)));
			}
			printTextMenuItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					printProgram_.printTextFile(vpm_);
				}
			});
			
			printSettingsFileItem_ = new JMenuItem(Localizer.getString("Print_Settings_Files"));
			printSettingsFileItem_.setIcon(printIcon_);
			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				printSettingsFileItem_.setBorder(new EmptyBorder(new Insets(0, -15, 3, 0)));
			}
			printSettingsFileItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					printProgram_.printImpactSettings(vpm_,false); //not a preview
				}
			});
			
			printSettingsFilePreviewItem_ = new JMenuItem(Localizer.getString("Print_Settings_Files_Preview"));
			printSettingsFilePreviewItem_.setIcon(printPreviewIcon_);
			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				printSettingsFilePreviewItem_.setBorder(new EmptyBorder(new Insets(0, -15, 3, 0)));
			}			
			printSettingsFilePreviewItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					printProgram_.printImpactSettings(vpm_,true); //this is a preview
				}
			});
		}
		
		/**
		 * Shows the print options allowed by the current mode, access level and password protection of the project.
		 */
		public void actionPerformed(ActionEvent event) {
			// Evaluated before removeAll so the settings-file entries are decided from the current
			// state before the menu is rebuilt.
			boolean addSettingsPrintOption = addSettingsPrintOptions();
			// The popup is rebuilt on every click so the options always match the current mode,
			// access level and selected project; stale items from a previous click are discarded
			// first.
			printPopUpMenu_.removeAll();	
			
			boolean regPrintingAuthorized = true;
			// In modes 0 and 2, regular program printing requires access level 3 or higher; with
			// the default level of 4 it is allowed until the user selects a lower level.
			if((mode_ == 2 ||  mode_ == 0) && lastAccessLevel_ < 3) {
				regPrintingAuthorized = false;
			}
			//if project opened is password protected.. then none of the other regular project options allowed (only option that will work is "configuration" options
			VisionProgram1 visionProgram = vpm_.getCommunicator().getSelectedVisionProgram();
			// A password protected program blocks regular printing on every task tab except the
			// first (index 0); the settings-file options are not affected by this check.
			if ( visionProgram != null && visionProgram.isPasswordProtected()
					&& vpm_.getTasksTabbedPane().getSelectedIndex() != 0) {
							regPrintingAuthorized = false;
			}
				
			if(regPrintingAuthorized) {

				printPopUpMenu_.add(printMenuItem_);
				printPopUpMenu_.add(printPreviewMenuItem_);
				printPopUpMenu_.add(printTextMenuItem_);
			}
			if(addSettingsPrintOption) {
				// The separator is only added when regular items precede it, so the menu never
				// starts with a separator.
				if(regPrintingAuthorized) {
					printPopUpMenu_.addSeparator();
				}
				printPopUpMenu_.add(printSettingsFileItem_);
				printPopUpMenu_.add(printSettingsFilePreviewItem_);
			}
						
			//show the menu at the mouse position on the toolbar, or at the taper drop down button
			if(getMousePosition() != null) {
				printPopUpMenu_.show(ToolBar.this, (int)getMousePosition().x, (int)getMousePosition().y);  
				
			}
			//if this is under tapered layout... then given print buttons aren't visible on main toolbar.. check if drop down has them visible
			else if(vpm_.getToolBar().isShowing()) {
				Point loc = vpm_.getToolBar().getMousePosition();
				if(loc == null && vpm_.getToolBar().toolBarDropMenuButton_.isShowing()) {
					loc = SwingUtilities.convertPoint(vpm_.getToolBar().toolBarDropMenuButton_, 0, 0, ToolBar.this);
					printPopUpMenu_.show(ToolBar.this, (int)loc.x, (int)loc.y);
				}
			}
		}
	}//PrintAction_
	
	/** for editing preferences */
	protected class VPMPrefsAction_ extends BaseAction {
		public VPMPrefsAction_(){
			super(new ImageIcon(Localizer.getImageIcon("zaltavio/images/VPMPrefs.png").getImage().getScaledInstance(24,24, java.awt.Image.SCALE_SMOOTH)));  
			this.putValue(AbstractAction.SHORT_DESCRIPTION, Localizer.getString("Program_Preferences"));
		}

		public void actionPerformed(ActionEvent event) {
			Settings settings = Settings.getSettings();
			settings.editSettings(vpm_);
		}
	}
	/**
	 * displays the VPM settings dialog
	 */
	protected class SettingsAction_ extends BaseAction {
		public SettingsAction_() {
			super(new ImageIcon(Localizer.getImageIcon("zaltavio/images/settings.png").getImage().getScaledInstance(24,24, java.awt.Image.SCALE_SMOOTH)));
			this.putValue(AbstractAction.SHORT_DESCRIPTION, Localizer.getString("Settings_Button_Hint"));
			
		}
		public void actionPerformed(ActionEvent event) {
			UserPreferences userPreferences = vpm_.getUserPreferences();
			userPreferences.updateControls();
			UserPreferencesDialog_ userPrefsDialog = new UserPreferencesDialog_(userPreferences);
			userPrefsDialog.setVisible(true);
		}
	}
	
	/**
	 * display VPM help
	 */
	protected class HelpAction_ extends BaseAction {
		public HelpAction_() {
			super(Localizer.getImageIcon("zaltavio/images/help.png"));
			this.putValue(AbstractAction.SHORT_DESCRIPTION, Localizer.getString("Help_Button_Hint"));
		}
			
		/**
		 * Launches the main help window in its own thread (fire and forget).
		 */
		public void actionPerformed(ActionEvent event) {
			// Only failures while creating or starting the thread reach this handler; exceptions
			// thrown by the help lookup itself happen on the new thread and are not shown in this
			// dialog.
			try {
				Thread t = new Thread(new Runnable() {								
					public void run()  {
						// The flag is read and cleared on the help thread, so an F1 request shows
						// the bookmarked page once and later clicks fall back to the first help
						// page.
						if (f1ButtonClicked_) {
							helpLookup_.goToBookmark();
							f1ButtonClicked_ = false;
						}
						else {
							helpLookup_.goToFirstPage();
						}	
					}
				});
				t.start();
			} catch (Exception e) {
				String helpMissingTitle = Localizer.getString("Help_Missing_Title");
				JOptionPane.showMessageDialog(null, e.getMessage(), helpMissingTitle,
				    JOptionPane.ERROR_MESSAGE);
			}
		}
		
	}
	
	/**
     * display VPM Info box
     */
	protected class InfoAction_ extends BaseAction {
		public InfoAction_() {
			super(Localizer.getImageIcon("zaltavio/images/info.png"));
			this.putValue(AbstractAction.SHORT_DESCRIPTION, Localizer.getString("About_ToolTip"));
		}
		public void actionPerformed(ActionEvent event) {
			final VpmFrame vpmFrame = VpmFrame.getVpmFrame();
			VPMAboutBox dlg = new VPMAboutBox(vpmFrame, vpmFrame.getSplashPath(),
					vpmFrame.getResourceBundleRevisions(), buildVersion_);
			Dimension dlgSize = dlg.getPreferredSize();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centres the about box on the whole screen, e.g. a 400x300 dialog on a 1920x1080
			// screen goes to (760, 390).
			dlg.setLocation((screenSize.width - dlgSize.width) / 2,
					(screenSize.height - dlgSize.height) / 2);
			dlg.setVisible(true);
		}
	}
	
	/** Toggle button for the run action */
	protected class RunButton_ extends JToggleButton{
		RunAction_ runAction_;
		
		public RunButton_(RunAction_ runAction) 	{
			super(runAction);
			runAction_ = runAction;
		}
		
		public void setSelected(boolean bSelected) {
			super.setSelected(bSelected);
		}
	}
	
	/** for switching modes */
	protected class RunAction_ extends BaseAction{
		
		public RunAction_(){
			super(Localizer.getImageIcon("zaltavio/images/runmode.png"),
					Localizer.getImageIcon("zaltavio/images/stopDisplayMode.png"),
					Localizer.getString("Enter_Design_Mode_Tooltip"),
					Localizer.getString("Enter_Display_Mode_Tooltip"));

			// Called from the constructor, when runButton_ is normally still null, so only the
			// base icon update takes effect here.
			setIcon();
		}
		
		/** Insure that we use the correct icon both after changing styles and after changing highlight state */
		public void setIcon(){
			super.setIcon();
			//the run button may not exist yet
			if(runButton_ != null) {
			    Settings settings = Settings.getSettings();
			    ImageIcon smallRunIcon = new ImageIcon(Localizer.getImageIcon("zaltavio/images/runmode.png").getImage().getScaledInstance(16,16, java.awt.Image.SCALE_SMOOTH));
			    ImageIcon smallStopRunIcon = new ImageIcon(Localizer.getImageIcon("zaltavio/images/stopDisplayMode.png").getImage().getScaledInstance(16,16, java.awt.Image.SCALE_SMOOTH));
    
			    // The selected icon is the stop image, so the button shows stop while display mode
			    // is active and run otherwise.
			    if (settings.getUseSmallIcons()) {
			       runButton_.setSelectedIcon(smallStopRunIcon);
			       runButton_.setIcon(smallRunIcon);
			    } else {
			       runButton_.setSelectedIcon(Localizer.getImageIcon("zaltavio/images/stopDisplayMode.png"));
			       runButton_.setIcon(Localizer.getImageIcon("zaltavio/images/runmode.png"));
			    }
			}
		}	

		public void actionPerformed(ActionEvent event){

			// The toggle state has already flipped when the action fires, so selected means the
			// user just entered display mode.
			boolean buttonSelected = runButton_.isSelected();
			
			if (buttonSelected) {
				// button has just been pushed and the icon will automatically change
				// no need to call super.setIcon here.
				
				if (selectedToolTip_ != null) this.putValue(AbstractAction.SHORT_DESCRIPTION, selectedToolTip_);
								
				vpm_.selectDisplayTab();			
				//update the runtime pane after the tab switch has been processed
				SwingUtilities.invokeLater(new Runnable() {
		            public void run() {
		            	vpm_.runtimePane_.updatePerLoadedPrograms();
		            }
		        });
			} else {
				// button has just been released and the icon will automatically change
				// no need to call super.setIcon here.	
				if (unselectedToolTip_ != null) this.putValue(AbstractAction.SHORT_DESCRIPTION, unselectedToolTip_);
	
				vpm_.selectDesignTab();
			}
		}
	}

  /**
   * Runnable that performs the Action when run.
   */
  private class RunLater_ implements Runnable {
  	/** The action to perform. */
	private AbstractAction action_;
	/** @param action the Action to perform. */
	RunLater_(AbstractAction action) {
	    // Rejects null at construction so run() never has to check.
	    if (action == null)
	      throw new NullPointerException();
	    action_ = action;
	}

	public void run() {
      // The event id is 0 and the command null; the wrapped action must not depend on either.
      ActionEvent event = new ActionEvent(action_, 0, null);
      action_.actionPerformed(event);        
    }
  }

	/** This is the listener for the Show Debug Log property */
	private class ShowDebugLogChangeListener_ implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
          final Settings settings = Settings.getSettings();
          if(settings.getShowDebugLog()){
        	  // The log window is created once and reused; on later changes only its vision device
        	  // is refreshed.
        	  if(debugLogComponent_ == null) {
              debugLogComponent_ = new DebugLogComponent(VpmFrame.getVpmFrame());
              debugLogComponent_.addWindowListener(new DebugLogComponentWindowListener_());
              debugLogComponent_.setVisionDevice(vpm_.getCommunicator().getVisionDevice());
              debugLogComponent_.setVisible(true);
           } else {
              debugLogComponent_.setVisionDevice(vpm_.getCommunicator().getVisionDevice());
           }
          } 
          else if(debugLogComponent_ != null){
            // The device is detached before dispose and the field cleared so the next enable
            // creates a new window.
            debugLogComponent_.setVisionDevice(null);
            debugLogComponent_.dispose();
            debugLogComponent_ = null;
          }
		}
	}
	
	/** This is the Window listener for the Debug Log */
	private class DebugLogComponentWindowListener_ extends WindowAdapter {
		public void windowClosing(WindowEvent event) {
         // Clearing the field first keeps the settings change from disposing the window that is
         // already closing.
         debugLogComponent_ = null;
         // Keeps the stored preference in step with the user closing the window directly.
         Settings.getSettings().setShowDebugLog(false);
		}
	}

	static class ToolBarDropMenuAction_ extends BaseAction {
		private JPopupMenu toolBarDropMenu_;
		private DropDownLayout dropDownLayout_;
		private JButton dropMenuButton_;
		
		ToolBarDropMenuAction_(DropDownLayout dropDownLayout, JButton dropMenuButton) {
			super(Localizer.getImageIcon("zaltavio/images/toolbarDropDown.png"));
			this.putValue(AbstractAction.SHORT_DESCRIPTION, Localizer.getString("Show_Tools_Button_Hint"));
			largeIcon_ = Localizer.getImageIcon("zaltavio/images/toolbarDropDown.png");
			smallIcon_ = Localizer.getImageIcon("zaltavio/images/toolbarDropDownSmall.png");
			setIcon();
			toolBarDropMenu_ = new JPopupMenu();
			toolBarDropMenu_.setBorder(BorderFactory.createEtchedBorder(0));
			this.dropDownLayout_ = dropDownLayout;
			dropMenuButton_ = dropMenuButton;
		}
		
		public void actionPerformed(ActionEvent parm1) {
			//make sure clear any old entries out
			toolBarDropMenu_.removeAll();
			
			//sort buttons in order they are not being displayed... 
			ArrayList sortList = new ArrayList();
			// Keys are layout position numbers; a Hashtable gives no order, so they are sorted to
			// list hidden buttons in toolbar order.
			Hashtable<Integer,Component> buttonsNotShown = dropDownLayout_.getButtonsNotShown();
			Enumeration<Integer> buttonsKeys = buttonsNotShown.keys();
			
			while(buttonsKeys.hasMoreElements()) {
				Integer buttonNum = buttonsKeys.nextElement();
				sortList.add(buttonNum.intValue());
			}
			Collections.sort(sortList);
			
			//now add all buttons not being displayed
			//Create menu items using tool button's tooltip and image
			for(int i=0;i<sortList.size();i++) {
				Component comp = buttonsNotShown.get(sortList.get(i));
				AbstractButton button = null;
				
				// A hidden entry may be a nested JToolBar; only its first component is used, and
				// only if it is a button.
				if(comp instanceof javax.swing.JToolBar) {
					Component[] comps = ((javax.swing.JToolBar)comp).getComponents();
					if(comps.length>0 && comps[0] instanceof AbstractButton) {
						button = (AbstractButton)comps[0];
					}
				}
				else if(comp instanceof AbstractButton)
						button = (AbstractButton)comp;
				
				if(button!=null) {
					// Create new menu entry 
					JMenuItem progMenuItem = new JMenuItem(button.getToolTipText(),button.getIcon());
					// The position number is stored as the action command so the click handler can
					// look the button up again.
					progMenuItem.setActionCommand(sortList.get(i).toString());  //distinct menu number
					progMenuItem.setEnabled(button.isEnabled());
					
					// When menu entry selected run the button action
					progMenuItem.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// The button is looked up again at click time because the layout may
							// have changed while the menu was open; if the position is no longer
							// hidden, nothing happens.
							Integer i = Integer.parseInt(e.getActionCommand()); // Get index number as integer
							
							Hashtable<Integer,Component> buttonsNotShown = dropDownLayout_.getButtonsNotShown();
							// Note call the button from the index number because the menu and layout may have been rearranged by user
							if(buttonsNotShown.containsKey(i)) {
								Component comp = buttonsNotShown.get(i);
								AbstractButton button = null;
								
								if(comp instanceof javax.swing.JToolBar) {
									Component[] comps = ((javax.swing.JToolBar)comp).getComponents();
									if(comps.length>0 && comps[0] instanceof AbstractButton) {
										button = (AbstractButton)comps[0];
									}
								}
								else if(comp instanceof AbstractButton)
										button = (AbstractButton)comp;
								
								if(button!=null) {
									button.doClick();
								}
							}
						}
					});
					toolBarDropMenu_.add(progMenuItem);
				}
			}
			
			//show the menu at the mouse position, or at the middle of the drop menu button
			Point loc = VpmFrame.getVpmFrame().getMousePosition();
			// With no mouse position over the frame, the menu opens at the centre of the drop-down
			// button, e.g. a 24x24 button at (100, 5) gives (112, 17).
			if(loc==null) {
				loc = this.dropMenuButton_.getLocation();
				Dimension dim = this.dropMenuButton_.getSize();
				loc.x = loc.x + dim.width/2;
				loc.y = loc.y + dim.height/2;
			}
				
			
			toolBarDropMenu_.show(VpmFrame.getVpmFrame(), (int)loc.x, (int)loc.y);
			
		}
	 }
}//ToolBar
