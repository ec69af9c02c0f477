/*
 * Builds the setup tab of a log viewer tool: a table showing a vision device's system log, buttons
 * to refresh or clear that log, and a row for archiving it to a text file. The outer class holds
 * the state its three inner classes share: the connected device and its manager, the user's access
 * level, the archive path and the two column widths. LogViewerSetupPanel runs the lifecycle. On
 * entry, enterPanel loads saved settings from an XML file in a per-device settings folder, reads
 * the access level and fills GeneralPanel; on exit, exitPanel copies the path and widths back and
 * writes the XML file. GeneralPanel builds the controls and sets their enabled state from security
 * and access level, while SysLogTableModel fetches, parses, clears and saves the log entries.
 * Notifications that the device shut down, started up or was unassigned disable the controls,
 * re-enable them or drop the device references.
 */
package zenriria;

import common.ConsoleUtils;
import common.Controller;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.impactfinder.DeviceDescription;

import console.LogEvent;
import console.LogViewerPanel;
import console.TxtFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.ExceptionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;

import vdcomm.SystemLogManager;
import vdcomm.VisionDeviceManager;

import vdi.Runnable1;
import vdi.SystemObject;
import vdi.VisionDevice1;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.UserType;

public class LogViewerSetup extends BaseToolSetup 
{
    /**
     * Settings holder that is persisted by XML encoding. A successful unserialize replaces it with
     * the decoded instance, so enterPanel reads the path and widths from it only after
     * unserialize, and exitPanel writes them into it before serialize.
     */
    private LogViewerPanel logViewerConsolePanel_;  // application instance

    /**
     * Set by setToolInstance and cleared on disconnect or unassignment; while null, the methods
     * that talk to the device skip that work.
     */
    VisionDevice1 visionDevice_;
    VisionDeviceManager connVDManager_;
    private int accessLevel_; // current user's access level
    /**
     * rootPath_ is the base for the default archive path. settingsPath_ is the folder holding the
     * XML settings file; when it is null, settings are neither read nor written.
     */
    private String rootPath_;
    private String settingsPath_;
    Controller controller_;
    private boolean securityEnabled_;
    
    /**
     * Created by GeneralPanel but held by the outer class so SysLogTableModel can scroll it while
     * loading entries.
     */
    JTable sysLogTable_;
    /**
     * Archive file path shown in the path field; it round-trips through logViewerConsolePanel_ so
     * it carries over between visits.
     */
    private String sysLogFilePath_;
    /**
     * Preferred widths of the event and time columns. These defaults apply when the table is first
     * built; enterPanel replaces them with saved values, and column listeners update them when the
     * user resizes.
     */
    private int eventColWidth_ = 335;
    private int timeColWidth_ = 140;

    // file access
    private static final String LOG_VIEWER_XML_FILE = "/LogViewer.xml";

    /**
     * Create a tool setup panel
     */
    protected LogViewerSetup(SystemObject sysObj, SetupNotifier setupNotifier) 
    {
        super(sysObj, setupNotifier);
        
        // The settings holder is created before the setup panel, so a default exists even when no
        // saved file is ever read.
        logViewerConsolePanel_ = new LogViewerPanel();
        setupPanel_ = new LogViewerSetupPanel(sysObj, setupNotifier);
    }

    void abandonToolSetup()
    {
    	super.abandonToolSetup();
        // Unregisters the setup panel from the global notifier so an abandoned setup stops
        // reacting to device events; exitPanel also removes it, and doing it here covers an
        // abandon without a normal exit.
        Notifier.get().removeListener((LogViewerSetupPanel) setupPanel_);
    }

    void disconnectToolSetup()
    {
    	super.disconnectToolSetup();
    	// these may be null if the connection dropped
    	// so check before using them
    	visionDevice_ = null;
    	// With both references null, getNewData, clear, reenableControls and initPanel take their
    	// no-device branches.
    	connVDManager_ = null;
    }

    /**
     * Setup panel that listens for device notifications between enterPanel and exitPanel, and
     * loads and saves the viewer settings around each visit.
     */
    public class LogViewerSetupPanel  extends BaseSetupPanel implements NotificationListener
    {
        private JPanel lowerHalf_;

        GeneralPanel generalPanel_;

        public LogViewerSetupPanel(SystemObject sysObj, SetupNotifier setupNotifier) 
        {
            super(sysObj, setupNotifier);
            
            setName(Localizer.getString("Tool_Setup_Setup")); // Setup Panel label.
            createPanels();
        }
        
		/**
		 * True only when a device is connected and its IP address equals the given one, so
		 * notifications about other devices are ignored.
		 */
		private boolean myIPAddress(String address)
		{
			if (visionDevice_ != null && address.equals(visionDevice_.getIPAddress()))
				return true;
			else
				return false;
		}

        /**
		 * Reacts to shutdown, start-up and unassignment of the vision device
		 * this panel is connected to.
		 */
		public void notification(NotificationEvent event) 
        {
			// For the three handled types the event data is cast to a String IP address; other
			// types are ignored without touching the data.
			int id = event.getType();
			
			switch (id)
			{
			case 1: // vision device shut down
				if (myIPAddress((String) event.getData()))
					generalPanel_.disableAllControls();
				break;

			case 2: // vision device starting up
				if (myIPAddress((String) event.getData()))
					generalPanel_.reenableControls();
				break;
				
			case 3: // active vision device unassigned
				if (myIPAddress((String) event.getData()))
				{
					// Dropping the tool and device references makes later refreshes and clears
					// skip the device; the buttons are not disabled here.
					toolInstance_ = null;
					visionDevice_ = null;
					connVDManager_ = null;
					accessLevel_ = 0; // no users defined
				}
				break;
				
			default:
				break;
			}
		}


        /**
         * Set the tool instance to be the explicitly given instance.
         */
        protected void setToolInstance(Runnable1 tool)
        {
            // The base class stores the tool first, so toolInstance_ below already reflects the
            // argument. A non-null tool is expected to have a vision device, because its manager
            // is read without a null check.
            super.setToolInstance(tool);
            if (toolInstance_ == null)
            {
            	visionDevice_ = null;
            	connVDManager_ = null;
            }
            else
            {
            	visionDevice_ = toolInstance_.getVisionDevice();
            	connVDManager_ = visionDevice_.getVisionDeviceManager();
            }
        }

        /**
         * Called from the parent class whenever the the setup panel is entred.
         *
         */
        public void enterPanel(Controller controller, DeviceDescription deviceDescription)
        {
        	// Registering here and removing in exitPanel limits notifications to the time the
        	// panel is shown.
        	Notifier.get().addListener(this);
        	controller_ = controller;
            try
            {
            	rootPath_ = controller.getRootPath();
            	settingsPath_ = controller.getSettingsPath();
            	if (deviceDescription != null)
            	{
            		// Each device gets its own settings subfolder named from its IP address and
            		// HTTP port, with the colon replaced by an underscore; for example "host:80"
            		// becomes "host_80".
            		String connectedIPAddress = deviceDescription.getIpAddrAndHttpPort().replace(':', '_');
                	settingsPath_ = settingsPath_ + "/" + connectedIPAddress;
            	}
            }
            catch (Exception e)
            {
            	// Any failure getting the paths turns off both loading and saving of settings, and
            	// also the default archive path.
            	rootPath_ = null;
            	settingsPath_ = null;
            }
            	
            // Must run before the path and widths are read from logViewerConsolePanel_ below,
            // because a successful load replaces that object.
            if (settingsPath_ != null)
            	unserialize();
            super.enterPanel();
            
            if (connVDManager_ != null)
            {
			    ErrorTypeHolder errType = new ErrorTypeHolder();
			    // A failed security query is treated as security disabled.
			    securityEnabled_ = connVDManager_.isSecurityEnabled(errType);
 				if (errType.value != ErrorType.kOk)
 					securityEnabled_ = false;
			    // Stays -1 when security is off or the user type is outside 0 to 4;
			    // updateUISecurityStates treats -1 like any level above 1 and enables every
			    // control.
			    accessLevel_ = -1;
				if (securityEnabled_)
				{
					// The user type comes from the tool's own device through a SystemObject cast;
					// errType is reused here and not checked after this call.
					UserType userType = ((SystemObject) toolInstance_).getVisionDevice() // must cast
					    .getUserSession().getType(errType);
					if (userType.value() == 4)
					{
						accessLevel_ = 4;
					}
					else if (userType.value() == 3)
					{
						accessLevel_ = 3;
					}
					else if (userType.value() == 2)
					{
						accessLevel_ = 2;
					}
					else if (userType.value() == 1)
					{
						accessLevel_ = 1;
					}
					else if (userType.value() == 0)
					{
						accessLevel_ = 0;
					}
				}
			}
			
			// Read after unserialize so saved values override the field defaults; initPanel then
			// applies the widths to the table.
			sysLogFilePath_ = logViewerConsolePanel_.getSysLogFilePath();
			eventColWidth_ = logViewerConsolePanel_.getEventColWidth();
			timeColWidth_ = logViewerConsolePanel_.getTimeColWidth();
            // initPanel relies on the accessLevel_ set above, so it must run after the security
            // check.
            generalPanel_.initPanel();
            generalPanel_.enterPanel();  // always do this
        }

        /**
         * Called from the parent class whenever the the setup panel is exited.
         *
         */
        public void exitPanel()
        {
            // The widths and path below are copied into the holder before serialize writes it, so
            // this order must be kept.
            super.exitPanel();
            generalPanel_.exitPanel();
            
			logViewerConsolePanel_.setSysLogFilePath(sysLogFilePath_);
			logViewerConsolePanel_.setEventColWidth(eventColWidth_);
			logViewerConsolePanel_.setTimeColWidth(timeColWidth_);
			if (settingsPath_ != null)
            	serialize();
            // Sends notification 4 through the setup notifier with this panel as its argument,
            // after the settings have been saved.
            setupNotifier_.fireNotification(4, this);
            Notifier.get().removeListener(this);
        }

		public JTextArea getPrintSummaryInfo()
		{
			JTextArea textArea = null;
			return textArea;
		}
        
        private void createPanels() 
        {
            // The general panel fills the whole setup panel.
            generalPanel_ = new GeneralPanel();
            add(generalPanel_, BorderLayout.CENTER);
            setBorder(new EmptyBorder(0, 0, 0, 0));
        }
        
        private void unserialize()
        {
			FileInputStream fstream = null;
			// Nothing is read if the settings folder is missing. If the folder exists but the XML
			// file does not, opening it throws, the error is printed, and the defaults stay in
			// place.
			File settingsDir = new File(settingsPath_);
			if (settingsDir.exists())
			{
				try
				{
					fstream = new FileInputStream(settingsPath_ + LOG_VIEWER_XML_FILE);

					// Decoder errors are printed and decoding continues rather than stopping at
					// the first error.
					ExceptionListener el = new ExceptionListener()
					{
						public void exceptionThrown(Exception exception)
						{
							System.out.println(exception.toString());
						}
					};
					XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(fstream), this, el);
					// The file begins with the version number written by serialize. Only version 1
					// is accepted, so the constant must change in both methods together.
					Integer version = (Integer) decoder.readObject();
					if (version.intValue() == 1)
					{
						// Replaces the settings holder outright, so the previous instance and its
						// values are discarded.
						logViewerConsolePanel_ = (LogViewerPanel) decoder.readObject();
					}
					else // if not correct version, don't use old file
					{
						// something wrong with the file
						System.out.println("Using LogViewer default values. Wrong version in file: " + version.toString());
					}
					decoder.close();
				} catch (Exception e)
				{
					// Any failure here, including a first object that is not an Integer, leaves
					// the current holder unchanged.
					System.out.println(e.toString());
				}
			}
        }
        
        private void serialize()
        {
            boolean successful;
            File settingsDir = new File(settingsPath_);
            // Only one folder level is created; if the parent of settingsPath_ is missing, mkdir
            // fails and nothing is written, with no message.
            if (settingsDir.exists())
            	successful = true;
            else
            	successful = settingsDir.mkdir();
            if (successful)
            {
				FileOutputStream fstream = null;
				try
				{
					fstream = new FileOutputStream(settingsPath_ + LOG_VIEWER_XML_FILE);
					XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(fstream));
					DefaultBeanPersistenceDelegate dBeanPD = new DefaultBeanPersistenceDelegate();
					encoder.getPersistenceDelegate(logViewerConsolePanel_.getClass());
					encoder.setPersistenceDelegate(logViewerConsolePanel_.getClass(), dBeanPD);
					// Encoder problems show an error dialog for each failure instead of aborting
					// the write.
					encoder.setExceptionListener(new ExceptionListener()
					{
						public void exceptionThrown(Exception exception)
						{
							ConsoleUtils.viewError(exception, Localizer.getString("Serialize_Error "));
						}
					});
					// VERSION controlled serialization - update version when public interface of any
					// serialized object changes !!
					encoder.writeObject(new Integer(1));
					// Written second, after the version number, matching the read order in
					// unserialize.
					encoder.writeObject(logViewerConsolePanel_);
					encoder.flush();
					encoder.close();
				} catch (Exception e)
				{
					// A failure to open or write the file shows an error that names the full path.
					ConsoleUtils.viewError(e, "Error writing file: " + settingsPath_ + LOG_VIEWER_XML_FILE);
				}
            }
        }
     }    
    
    /**
     * Panel holding the log table, the Clear and Refresh buttons, and the archive row. Most of its
     * state lives in outer-class fields so both panels share it.
     */
    public class GeneralPanel extends JPanel 
    {
        /**
         * True only while the constructor is building the controls.
         */
        boolean initializing_ = true;

        private Font borderPlainFont_;
        
        private SysLogTableModel sysLogModel_;
        private JScrollPane sysLogScroll_;
        private JButton refreshButton_;
        private JButton clearNowButton_;
        private JLabel saveFileLabel_;
        private JTextField saveFileName_;
        private JButton saveFileButton_;
        private JButton browseButton_;
        
        
        public GeneralPanel()
        {
            createPanels();
            initializing_ = false;
        }

        /**
         * Called from the parent class whenever the the setup panel is entred.
         *
         */
        public void enterPanel()
        {
        }

       /**
         * Called from the parent class whenever the the setup panel is exited.
         *
         */
        public void exitPanel()
        {
        }

      /**
         * Called from the parent class whenever this panel is entered. by the card layout.
         *
         */
        public void enterCardPanel()
        {
        }

       /**
         * Called from the parent class whenever the the setup panel is exited by the card layout.
         *
         */
        public void exitCardPanel() 
        {
        }

        public void setToolInstance(Runnable1 sysObj)
        {
        }

        public void imageChanged(int toolExecutionState)
        {
        }

        /**
         * Called from enterPanel on each entry. It reapplies the saved column widths, reloads the
         * log, fills in a default archive path and sets the button states.
         */
        private void initPanel()
        {
			sysLogTable_.getColumnModel().getColumn(0).setPreferredWidth(eventColWidth_);
			sysLogTable_.getColumnModel().getColumn(1).setPreferredWidth(timeColWidth_);
            sysLogModel_.getNewData();
            repaint();
            
            // A saved path wins. Otherwise the default is rootPath_ joined with a backslash and
            // the localized file name; with no root path, sysLogFilePath_ stays null.
            if (sysLogFilePath_ == null && rootPath_ != null)
                sysLogFilePath_ = new String(rootPath_ + "\\" + Localizer.getString("System_Log_File_Name"));
            saveFileName_.setText(sysLogFilePath_);
    
            if (connVDManager_ != null)
            {
			    ErrorTypeHolder errType = new ErrorTypeHolder();
			    boolean securityEnabled = connVDManager_.isSecurityEnabled(errType);
 				// A failed query counts as security disabled, as does having no device; either way
 				// every control is enabled.
 				if (errType.value != ErrorType.kOk)
				    securityEnabled = false;
			    updateUISecurityStates(securityEnabled);
            }
            else
            {
            	updateUISecurityStates(false);
            }
 
        }

		/**
		 * Used on device shutdown. Only reenableControls or a later initPanel turns these buttons
		 * back on.
		 */
		private void disableAllControls()
		{
			clearNowButton_.setEnabled(false);
			refreshButton_.setEnabled(false);
			saveFileButton_.setEnabled(false);
			browseButton_.setEnabled(false);
		}

		private void reenableControls()
		{
			// Nothing happens without a device, so buttons disabled at shutdown stay disabled
			// until the panel is entered again.
			if (connVDManager_ != null)
			{
			    ErrorTypeHolder errType = new ErrorTypeHolder();
			    boolean securityEnabled = connVDManager_.isSecurityEnabled(errType);
 				if (errType.value != ErrorType.kOk)
				    securityEnabled = false;
			    updateUISecurityStates(securityEnabled);
			    
	            // Reloads the entries so the table reflects the device's log after it starts up.
	            sysLogModel_.getNewData();
			}
 
 		}

 
        /**
         * Worked cases with security on: access level 0 disables Clear, Archive and Browse; level
         * 1 disables only Clear and leaves Archive and Browse in whatever state they already had.
         * With security off, or at any other level including -1, all three are enabled; Refresh is
         * always enabled.
         */
        private void updateUISecurityStates(boolean securityEnabled)
        {
            boolean done = false;
            
			// refresh button is always enabled
			refreshButton_.setEnabled(true);
          
			// if security is not enabled, enable the archive buttons,
			// otherwise test the accessLevel
			if (securityEnabled)
			{
				if (accessLevel_ == 0)
				{				    
					clearNowButton_.setEnabled(false);
					saveFileButton_.setEnabled(false);
					browseButton_.setEnabled(false);
					done = true;
				}

				if (accessLevel_ == 1)
				{
				    clearNowButton_.setEnabled(false);
					done = true;
				}
			}

			if (!done)
			{
			    clearNowButton_.setEnabled(true);
				saveFileButton_.setEnabled(true);
				browseButton_.setEnabled(true);
			}           
        }
        
        private void createPanels()
        {
            // The outer section holds the archive row at the top and the log section in the
            // centre; the log section puts Clear and Refresh above the scrolling table.
            JPanel outerSection = new  JPanel(new BorderLayout());
            CompoundBorder border = BorderFactory.createCompoundBorder(
                                            BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(), "", 
                                                                             TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK),
                                            new EmptyBorder(0, -5, 0, 0));
            outerSection.setBorder(border);
            borderPlainFont_ = outerSection.getFont();
			if (! ToolSetupSupport.useSystemFont())
				borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            setLayout(new BorderLayout());
            add(outerSection, BorderLayout.CENTER);
            
            JPanel logSection = new JPanel(new BorderLayout());
            CompoundBorder logborder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "", 
                                                     TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK),
                                     new EmptyBorder(0, 5, 0, 0));
			logSection.setBorder(logborder);
			sysLogModel_ = new SysLogTableModel();
			sysLogTable_ = new JTable(sysLogModel_);
			sysLogTable_.setToolTipText(Localizer.getString("System_Log_List_TT"));
			sysLogTable_.setShowHorizontalLines(true);
			sysLogTable_.setShowVerticalLines(false);
			sysLogTable_.setRowSelectionAllowed(true);
			// With auto-resize off, columns keep their set widths and the table scrolls sideways
			// instead of squeezing the columns.
			sysLogTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			sysLogTable_.getColumnModel().getColumn(0).setPreferredWidth(eventColWidth_);
			sysLogTable_.getColumnModel().getColumn(1).setPreferredWidth(timeColWidth_);
			// Tracks user resizing of the event column so exitPanel can save the width; the new
			// value of a "width" change is an Integer, so the unboxing cast holds.
			sysLogTable_.getColumnModel().getColumn(0).addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent e)
				{
					if (e.getPropertyName().equals("width"))
						eventColWidth_ = (Integer) e.getNewValue();
				}
			});

			// Same tracking for the time column, feeding timeColWidth_.
			sysLogTable_.getColumnModel().getColumn(1).addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent e)
				{
					if (e.getPropertyName().equals("width"))
						timeColWidth_ = (Integer) e.getNewValue();
				}
			});

            
			sysLogScroll_ = new JScrollPane(sysLogTable_);
			sysLogScroll_.getViewport().setBackground(Color.white);
            outerSection.add(logSection, BorderLayout.CENTER);
            logSection.add(sysLogScroll_, BorderLayout.CENTER);
 
            JPanel buttonSection = new JPanel();
            refreshButton_ = new JButton(Localizer.getString("Refresh_Button"));
            refreshButton_.setToolTipText(Localizer.getString("System_Log_Refresh_Button_TT"));
           refreshButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleRefresh();
                }
            });


            clearNowButton_ = new JButton(Localizer.getString("Clear_Log_Button"));
            clearNowButton_.setToolTipText(Localizer.getString("System_Log_Clear_Button_TT"));
            clearNowButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleClear();
                }
            });

			if (! ToolSetupSupport.useSystemFont())
			{
				refreshButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				clearNowButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				refreshButton_.setPreferredSize(new Dimension(70, 20));
				clearNowButton_.setPreferredSize(new Dimension(70, 20));
				sysLogTable_.getTableHeader().setFont(BaseSetupPanel.BOLD_FONT);
				sysLogTable_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			else
			{
				sysLogTable_.setRowHeight(22);
			}

			buttonSection.add(clearNowButton_);
            buttonSection.add(refreshButton_);
            logSection.add(buttonSection, BorderLayout.NORTH);
            JPanel archiveSection = new JPanel();
            archiveSection.setLayout(new BorderLayout());
            outerSection.add(archiveSection, BorderLayout.NORTH);
            JPanel archiveGridPanel = new JPanel(new GridBagLayout());
            archiveGridPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
            archiveSection.add(archiveGridPanel, BorderLayout.CENTER);
            archiveSection.setBorder(new EmptyBorder(5, 0, 5, 0));

			
            saveFileLabel_ = new JLabel(Localizer.getString("File")+":");
			saveFileName_ = new JTextField();
            saveFileName_.setToolTipText(Localizer.getString("System_Log_File_Path_TT"));
			// The path field is read-only; the path changes only through Browse, which validates
			// the new path.
			saveFileName_.setEditable(false);
            saveFileName_.setBorder(new EmptyBorder(0, 0, 0, 0));
			saveFileName_.setOpaque(false);
			saveFileName_.setForeground(BaseSetupPanel.PATCH_COLOR);

             
            saveFileButton_ = new JButton(Localizer.getString("Archive_System_Log_Button"));
            saveFileButton_.setToolTipText(Localizer.getString("System_Log_Archive_Button_TT"));
            saveFileButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleArchive(true);
                }
            });

            browseButton_ = new JButton(Localizer.getString("Browse")+"...");
            browseButton_.setToolTipText(Localizer.getString("System_Log_Browse_Button_TT"));
            browseButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleBrowse();
                }
            });

			if (! ToolSetupSupport.useSystemFont())
			{
				saveFileLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				saveFileName_.setFont(BaseSetupPanel.PLAIN_FONT);
				saveFileButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				browseButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				saveFileButton_.setPreferredSize(new Dimension(70, 20));
				browseButton_.setPreferredSize(new Dimension(70, 20));
				saveFileButton_.setMargin(new Insets(1, 1, 1, 1));
				browseButton_.setMargin(new Insets(1, 1, 1, 1));
				saveFileName_.setPreferredSize(new Dimension(253, 20));
			}
			else
			{
				saveFileName_.setPreferredSize(new Dimension(300, 20));
			}
            
            // All four archive controls sit in a single grid row, columns 0 to 3, left-aligned,
            // with small left insets between them.
            archiveGridPanel.add(saveFileButton_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            archiveGridPanel.add(saveFileLabel_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            archiveGridPanel.add(saveFileName_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            archiveGridPanel.add(browseButton_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
       }



         /**
          * Clears the device's log as well as the table, through the model.
          */
         void handleClear() 
        {
             sysLogModel_.clear();
             repaint();
        }
        
         void handleRefresh() 
        {
             sysLogModel_.getNewData();
             repaint();
        }
        
        /**
         * showWarnings controls both the overwrite question and the save-error dialog; with false,
         * an existing file is overwritten and errors are dropped.
         */
        private void handleArchive(boolean showWarnings)
        {
            boolean doSave = true;

            // check if file already exists - if so ask whether to overwrite it
            String pathname = saveFileName_.getText();
            File file = new File(pathname);
            // The file is written only if it does not exist yet or the user picks Yes; closing the
            // dialog leaves a value other than Yes, so nothing is saved.
            if (file.exists() && showWarnings)
            {
                Object[] options = {Localizer.getString("Yes"), Localizer.getString("No")};
                JOptionPane pane = new JOptionPane(Localizer.getString("Overwrite_Existing_File_Question"), 
                                                   JOptionPane.QUESTION_MESSAGE, 
                                                   JOptionPane.DEFAULT_OPTION, 
                                                   null,
                                                   options, 
                                                   options[0]);
                JDialog dialog = pane.createDialog(this,
                                                   Localizer.getString("Warning_Title"));
                dialog.setVisible(true);
                Object selectedValue = pane.getValue();
                if (!options[0].equals(selectedValue))
                {
                    doSave = false;
                }
            }

            if (doSave)
            {
                try
                {
                    // Failing to open the file, for example when its folder is missing, throws and
                    // leads to the error dialog; write errors inside PrintStream do not throw.
                    FileOutputStream fos = new FileOutputStream(file);
                    PrintStream aos = new PrintStream(fos);
                    // Passing a PrintStream selects the tab-separated text overload of save.
                    sysLogModel_.save(aos);
                    aos.close();
                    fos.close();
                } catch (Exception e)
                {
                    if (showWarnings)
                    {
                        // unable to create file, throw error
                        Object[] options = {Localizer.getString("OK")};
                        JOptionPane pane = new JOptionPane(Localizer.getString("File_Save_Error_Message"), 
                                                           JOptionPane.WARNING_MESSAGE, 
                                                           JOptionPane.DEFAULT_OPTION, 
                                                           null,
                                                           options, 
                                                           options[0]);
                        JDialog dialog = pane.createDialog(this,
                                                           Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    }
                }
            }
        }
        
        private void handleBrowse()
        {
                // open file chooser, and add filter for .txt. files
                JFileChooser fileChooser = new JFileChooser(saveFileName_.getText());
                FileFilter ff = new TxtFileFilter();
                fileChooser.addChoosableFileFilter(ff);

                int returnVal = fileChooser.showOpenDialog(this);
                if (returnVal == JFileChooser.APPROVE_OPTION) 
                {
                    File file = fileChooser.getSelectedFile();
                    String filename = file.getPath();
					// Three checks run in order: the path passes isGoodPath, its parent is an
					// existing folder, and its extension is txt. Each failure shows its own
					// warning and keeps the old path.
					if (ConsoleUtils.isGoodPath(filename))
					{
						File parentFile = file.getParentFile();
						if (parentFile.isDirectory())
						{
							String ext = ConsoleUtils.getExtension(filename);
							// Worked cases: "logs\sys" has no extension and becomes
							// "logs\sys.txt"; "logs\sys.log" has extension "log" and is rejected.
							if (null == ext) // no extension, add .txt
							{
								ext = "txt";
								filename = filename + ".txt";
							}
							if ("txt".equals(ext))
							{
								saveFileName_.setText(filename);
								// Also stored in the shared field so exitPanel saves it with the
								// settings.
								sysLogFilePath_ = filename;
							}
							else
							{
								// throw an error if not of type .txt file
								Object[] options = { Localizer.getString("OK") };
								JOptionPane pane = new JOptionPane(Localizer.getString("TXT_File_Extension_Error_Message"), JOptionPane.WARNING_MESSAGE,
										JOptionPane.DEFAULT_OPTION, null, options, options[0]);
								JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
								dialog.setVisible(true);
							}
						}
						else
						{
							Object[] options = { Localizer.getString("OK") };
							JOptionPane pane = new JOptionPane(Localizer.getString("No_Directory_Error_Message"), JOptionPane.WARNING_MESSAGE,
									JOptionPane.DEFAULT_OPTION, null, options, options[0]);
							JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
							dialog.setVisible(true);
						}
					}
					else
					{
						Object[] options = { Localizer.getString("OK") };
						JOptionPane pane = new JOptionPane(Localizer.getString("Bad_Path_Error_Message"), JOptionPane.WARNING_MESSAGE,
								JOptionPane.DEFAULT_OPTION, null, options, options[0]);
						JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
						dialog.setVisible(true);
					}
                }
        }
    }	
    
    /**
     * Table model over LogEvent rows with two columns, event name and time; it also talks to the
     * device to fetch and clear the log.
     */
    public class SysLogTableModel extends AbstractTableModel implements Cloneable
    {
        private String[] columnNames_ = new String[2];
        /**
         * Raw list of LogEvent objects; each row index maps directly to a list index.
         */
        private java.util.ArrayList data_ = new java.util.ArrayList();

        private final static int EVENT = 0;
        private final static int TIME = 1;
        
        SysLogTableModel()
        {
            columnNames_[0] = Localizer.getString("Event_Column_Label");
            columnNames_[1] = Localizer.getString("Time_Column_Label");
        }

        public int getRowCount() { return data_.size(); }
        public int getColumnCount() { return columnNames_.length; }
        public String getColumnName(int col) { return columnNames_[col]; }

        /**
         * Returns null for a null row or for a column other than EVENT or TIME.
         */
        public Object getValueAt(int row, int col)
        {
            String value = null;
            LogEvent e = (LogEvent) data_.get(row);
            if (e != null)
            {
                switch (col)
                {
                case EVENT:
                    value = e.getName();
                    break;
                case TIME:
                    value = e.getDate();
                    break;
                }
            }
            return value;
        }

        /**
         * Appends the event and fires an insert for just the new last row, so the table updates
         * one row at a time during a load.
         */
        private void addLogEvent(LogEvent event)
        {
            data_.add(event);
            int row = data_.size() - 1;
            fireTableRowsInserted(row, row);
        }
  
        
        /**
         * Replaces the rows with the device's current log; without a device the list is only
         * emptied.
         */
        private boolean getNewData()
        {
            boolean successful = true;

            // Cleared without a table event; the insert events from addLogEvent and the caller's
            // repaint then update the view.
            data_.clear();
            
            if (connVDManager_ != null)
            {
                SystemLogManager logMgr;
                String[] entries = null;
                // 200 is the request size used only when the log-size query fails after the log
                // manager was obtained.
                int count = 200;
                
                ErrorTypeHolder err = new ErrorTypeHolder();
                logMgr = connVDManager_.getSystemLogManager(err);
                
			    if (err.value == ErrorType.kOk)
			    {
				    int logSize = logMgr.getLogSize(err);
				    if (err.value == ErrorType.kOk)
				    	count = logSize;
                    // getLog runs even if getLogSize failed, using the fallback count and the same
                    // error holder.
                    entries = logMgr.getLog(count, err);
			    }

			    // This check also fails when the manager could not be obtained, so entries has
			    // been assigned by getLog whenever the loop below runs.
			    if (err.value == ErrorType.kOk)
			    {
			        Locale locale = Localizer.getLocale();			    
                    java.util.Calendar calendar = java.util.Calendar.getInstance(locale);
                    // One calendar and one formatter are reused for every entry, with month names
                    // taken from the localized locale.
                    java.text.SimpleDateFormat simpleFormat = new SimpleDateFormat("MMM d, yyyy hh:mm:ss:SSS a",
                            new java.text.DateFormatSymbols(locale));
                    // Entries are added from the last array element to the first, so the table
                    // order is the reverse of the array the device returns.
                    for (int i = entries.length - 1; i >= 0; i--)
                    {
                        try
                        {
                            String date; // parsed date, in long 16th of ms format

                            // Despite its name, this holds the position of the first comma. The
                            // text before it is the time stamp, expected as a prefix ending in
                            // "x", a hex high part, an underscore and a hex low part; the message
                            // starts two characters after the comma.
                            int space = entries[i].indexOf(",");
                            // Entries without a comma are skipped silently; entries with a comma
                            // but no "x" or underscore are printed as bad.
                            if (space != -1)
                            {
                                date = entries[i].substring(0, space);
 
                                int underscore = date.indexOf("_");
                                int x = date.indexOf("x");
                                
                                if (underscore != -1 && x != -1)
                                {
                                    // split off the two long values and combine into one
                                    String dateOne = date.substring(x + 1, underscore);
                                    // Worked example: "0x1A_2B, Motor fault" gives dateOne "1A"
                                    // and dateTwo "2B". Joined, they form hex 1A2B, which is 6699;
                                    // divided by 16 that is 418 ms after the epoch, and the
                                    // message is "Motor fault".
                                    String dateTwo = date.substring(underscore + 1, date.length());
                          
                                    // Integer.parseInt does NOT give us the full long value.
                                    long realDate = Long.parseLong(dateOne + dateTwo, 16);

                                    // now convert to Java date Long
                                    Long sixteenthMillisecs = new Long(realDate);
                                    // Integer division drops any fraction of a millisecond.
                                    long millisecs = sixteenthMillisecs / 16;
                                    calendar.setTimeInMillis(millisecs);
                                    addLogEvent(new LogEvent(this, entries[i].substring(space + 2), simpleFormat.format(calendar.getTime()), "null","null"));
                                }
                                else
                                {
                                    System.out.println("bad log entry: " + entries[i]);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // Any parse error, such as a non-hex digit or a value too large for a
                            // long, skips only that entry.
                            System.out.println("bad log entry: " + entries[i]);
                        }

                        // scroll to the last row, leaving nothing selected
                        sysLogTable_.changeSelection(sysLogTable_.getRowCount() -1, 0, false, false);
                        // Together with the changeSelection call above, this scrolls to the last
                        // row without leaving it selected; both run once for every entry.
                        sysLogTable_.clearSelection();
                    }
			    }
            }
            return successful;
        }
                 
        /**
         * Binary form: for each non-null event, byte 13 is written before each of name, date and
         * comment, and each string is written by writeUTF with its two-byte length prefix. Returns
         * false at the first IOException.
         */
        private boolean save(DataOutputStream dos)
        {
            int numRows = data_.size();
            
            try
            {
                for (int row = 0; row < numRows; row++)
                {
                    LogEvent e = (LogEvent) data_.get(row);
                    if (e != null)
                    {
                        dos.writeByte(13);
                        dos.writeUTF(e.getName());
                        dos.writeByte(13);
                        dos.writeUTF(e.getDate());
                        dos.writeByte(13);
                        dos.writeUTF(e.getComment());
                    }
                }
                return true;
            } catch (IOException e)
            {
                return false;
            }
        }
        
        /**
         * Text form: one line per event, written as date, tab, name, tab, then the comment, or a
         * single space when the comment is null or the string "null". Rows loaded by getNewData
         * carry "null" comments, so each of their lines ends in a space; the result is false if
         * the stream recorded an error.
         */
        private boolean save(PrintStream ps)
        {
            int numRows = data_.size();
            for (int row = 0; row < numRows; row++)
            {
                LogEvent e = (LogEvent) data_.get(row);
                if (e != null)
                { 
                    ps.print(e.getDate() + "\t"); 
                    ps.print(e.getName() + "\t");
                    
                    if (e.getComment() != null && ! e.getComment().equals("null"))
                    {
                        ps.println(e.getComment());
                    }
                    else
                    {
                        ps.println(" ");
                    }
                }
            }
            return !ps.checkError();
        }
        
        /**
         * Clears both the table and the device's log. A device failure other than a communication
         * failure shows a warning, and the table is emptied either way.
         */
        private void clear()
        {
            data_.clear();
			if (connVDManager_ != null)
			{
			    ErrorTypeHolder err = new ErrorTypeHolder();
			    SystemLogManager logMgr = connVDManager_.getSystemLogManager(err);
 				if (err.value == ErrorType.kOk)
				{
					err.value = logMgr.clear();
					if ( (err.value != ErrorType.kOk) && (err.value != ErrorType.kCommFailure) )
					{
						Object[] options = {Localizer.getString("OK")};
						JOptionPane pane = new JOptionPane(Localizer.getString("Clear_Log_Error_Message"), 
									           JOptionPane.WARNING_MESSAGE,
							                   JOptionPane.DEFAULT_OPTION,
							                   null,
							                   options,
							                   options[0]);
						// The model is not a component, so a new Frame serves as the dialog owner.
						JDialog dialog = pane.createDialog(new Frame(), Localizer.getString("Error_Title"));
						dialog.setVisible(true);
					}
				}
			}
			// Fired on every path, so the table drops all rows even when the device clear fails or
			// no device is connected.
			fireTableDataChanged();
        }
    }
}
