/*
 * Shows the connected vision device's system log in a table, with buttons to refresh it from the
 * device or clear it there. The outer class holds the state its inner classes share: device
 * manager, access level, settings paths, the table and the column widths. The summary panel drives
 * the cycle: on entry it restores a per-device XML settings bean, copies its path and widths into
 * the outer fields, works out the user's access level, then has GeneralPanel apply widths, load
 * rows and set button states. On exit it writes the live widths back into the bean and saves it.
 * setToolInstance must run before enterPanel, or connVDManager_ stays null and no rows load.
 */
package welnora;

import common.ConsoleUtils;
import common.Controller;
import common.impactfinder.DeviceDescription;

import console.LogEvent;
import console.LogViewerPanel;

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
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import vdcomm.SystemLogManager;
import vdcomm.VisionDeviceManager;

import vdi.Runnable1;
import vdi.SystemObject;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.UserType;

import zenriria.DefaultBeanPersistenceDelegate;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

public class LogViewerRuntime extends BaseToolRuntime
{
  /**
   * Settings bean holding the archive path and column widths; it is the object written to and read
   * from the XML file, and a successful restore replaces it with the decoded instance.
   */
  private LogViewerPanel logViewerConsolePanel_;
  /**
   * Null until setToolInstance runs; enterPanel, initPanel and getNewData skip their device
   * queries while it is null.
   */
  VisionDeviceManager connVDManager_;
  /**
   * Stays -1 unless security is on and the user type is 0 through 4; updateUISecurityStates
   * disables clearing only at levels 0 and 1.
   */
  private int accessLevel_;
  private String rootPath_;
  /**
   * Either the controller's settings path or that path plus a per-device subfolder; null when the
   * controller calls throw, which turns off both loading and saving settings.
   */
  private String settingsPath_;
  Controller controller_;
  private boolean securityEnabled_;
  /**
   * Created by GeneralPanel.createPanels and also used by SysLogTableModel.getNewData to move the
   * selection after loading.
   */
  JTable sysLogTable_;
  /**
   * Shown in the read-only file field; when nothing was restored it is built from rootPath_ in
   * initPanel.
   */
  private String sysLogFilePath_;
  /**
   * Default widths used when the table is first built; enterPanel overwrites them from the
   * settings bean, and column listeners update them whenever the user drags a column edge.
   */
  private int eventColWidth_ = 335;
  private int timeColWidth_ = 140;
  /**
   * Starts with a slash because it is appended directly to settingsPath_.
   */
  private static final String LOG_VIEWER_XML_FILE = "/LogViewer.xml";

  protected LogViewerRuntime( SystemObject sysObj, SetupNotifier setupNotifier )
  {
    super( sysObj, setupNotifier );
    // A default bean exists from the start, so enterPanel can read widths and a path even when no
    // settings file is restored.
    logViewerConsolePanel_ = new LogViewerPanel();
    runtimePanel_ = new LogViewerSummaryPanel( sysObj, setupNotifier );
    runtimePanel_.setNoImageIsValid( true );
  }

  /**
   * The tab shown for this tool; it hosts GeneralPanel and owns loading and saving the settings
   * file around panel entry and exit.
   */
  class LogViewerSummaryPanel extends BaseRuntimePanel
  {
    private JPanel     lowerHalf_;
    GeneralPanel generalPanel_;

    public LogViewerSummaryPanel( SystemObject sysObj, SetupNotifier setupNotifier )
    {
      super( sysObj, setupNotifier );
      createPanels();
      setName(Localizer.getString("Runtime_Panel_Summary"));
    }

    protected void setToolInstance( Runnable1 tool )
    {
      // Call base class first
      super.setToolInstance( tool );
      // Assumes the tool instance is a SystemObject; the cached manager is what every later device
      // query uses.
      connVDManager_ = ((SystemObject)toolInstance_)
        .getVisionDevice().getVisionDeviceManager();
    }

    /* Settings are restored from a file when the panel is entered and saved
    * to it when the panel is exited.
    */
    public void enterPanel( Controller controller, DeviceDescription deviceDescription )
    {
      // Cache the Controller
      controller_ = controller;

      // Any exception from the controller calls clears both paths, so settings are then neither
      // read nor written. With a device, the colon in host:port is replaced by an underscore,
      // giving a folder name such as host_port under the settings path.
      try
      {
        rootPath_ = controller.getRootPath();
        settingsPath_ = controller.getSettingsPath();
        if ( deviceDescription != null )
        {
          String connectedIPAddress = deviceDescription.getIpAddrAndHttpPort().replace(':','_');
          settingsPath_ = settingsPath_ + "/" + connectedIPAddress;
        }
      }
      catch (Exception e)
      {
        rootPath_ = null;
        settingsPath_ = null;
      }

      // Must come before the reads below, because a restore replaces logViewerConsolePanel_ and so
      // changes the values they fetch.
      if (settingsPath_ != null)
      {
        unserialize();
      }
      // Call the parent panel method
      super.enterPanel();

      sysLogFilePath_ = logViewerConsolePanel_.getSysLogFilePath();
      eventColWidth_ = logViewerConsolePanel_.getEventColWidth();
      timeColWidth_ = logViewerConsolePanel_.getTimeColWidth();

      // A failed security query counts as security off, which later leaves the clear button
      // enabled.
      if (connVDManager_ != null)
      {
        ErrorTypeHolder errType = new ErrorTypeHolder();
        securityEnabled_ = connVDManager_.isSecurityEnabled(errType);
        if (errType.value != ErrorType.kOk)
        {
          securityEnabled_ = false;
        }
        // User types 0 to 4 map one to one onto access levels; any other type leaves -1, which
        // updateUISecurityStates treats as unrestricted. The error holder from getType is not
        // rechecked, so the mapping uses whatever type is returned.
        accessLevel_ = -1;
        if (securityEnabled_)
        {
          // Map the logged in user's type to the access level
          UserType userType = ((SystemObject)toolInstance_).getVisionDevice().getUserSession().getType(errType);
          if (userType.value() == 4)
          {
            accessLevel_ = 4;
          }
          else
          if (userType.value() == 3)
          {
            accessLevel_ = 3;
          }
          else
          if (userType.value() == 2)
          {
            accessLevel_ = 2;
          }
          else
          if (userType.value() == 1)
          {
            accessLevel_ = 1;
          }
          else
          if (userType.value() == 0)
          {
            accessLevel_ = 0;
          }
        }
      }
      // Runs after the fields above are set, so the table picks up the restored widths and file
      // path.
      generalPanel_.initPanel();
      generalPanel_.enterPanel();
    }

    public void exitPanel()
    {
      // Call the parent panel method
      super.exitPanel();

      generalPanel_.exitPanel();

      // The widths are tracked live by the column listeners; copying them into the bean here is
      // what makes a resize survive to the next session.
      logViewerConsolePanel_.setEventColWidth(eventColWidth_);
      logViewerConsolePanel_.setTimeColWidth(timeColWidth_);

      if (settingsPath_ != null)
      {
        serialize();
      }
    }

    /**
     * GeneralPanel has to exist first, because createLowerHalf adds it to the layout.
     */
    private void createPanels()
    {
      generalPanel_ = new GeneralPanel();

      // Create the areas
      lowerHalf_ = createLowerHalf();
      
      // Lay out the panel
      setLayout( new BorderLayout() );
      add( lowerHalf_, BorderLayout.CENTER );

      // Add some outside borders
      setBorder( new EmptyBorder( 0, -5, 0, 0 ) );
    }

    private JPanel createLowerHalf()
    {
      // Create a panel to hold General and Setup panels
      JPanel lowerHalf = new JPanel()
      {
        // Ignores the requested position and height: the panel is always placed at 5,5 and is 595
        // pixels tall with the tool font (width less 10) or 745 with the system font (full width).
        public void setBounds( int x, int y, int width, int height )
        {
          if (!ToolSetupSupport.useSystemFont())
          {
            super.setBounds( 5, 5, width - 10, 595 );
          }
          else
          {
            super.setBounds( 5, 5, width, 745 );
          }
        }
      };

      // Lay out the area
      lowerHalf.setLayout( new BorderLayout() );
      lowerHalf.add( generalPanel_, BorderLayout.CENTER );

      // Add some outside borders
      lowerHalf.setBorder( new EmptyBorder( -5, -5, -5, -5 ) );

      return lowerHalf;
    }

    /**
     * The file holds an Integer version followed by the bean. Only version 1 replaces the bean;
     * any other version shows a warning and keeps the current values. A missing file or a decode
     * exception is swallowed, so defaults stay in effect.
     */
    private void unserialize()
    {
      XMLDecoder decoder;
      FileInputStream fstream = null;
      File settingsDir = new File( settingsPath_ );
      if (settingsDir.exists())
      {
        try
        {
          fstream = new FileInputStream(settingsPath_ + LOG_VIEWER_XML_FILE);
          ExceptionListener el = new ExceptionListener()
          {
            public void exceptionThrown(Exception exception)
            {
              ConsoleUtils.viewError(exception, "Error reading file");
            }
          };
          // With an exception listener, problems inside the XML are reported in a dialog rather
          // than thrown, and reading can continue past them.
          decoder = new XMLDecoder(new BufferedInputStream(fstream), this, el);
          Integer version = (Integer)decoder.readObject();
          if (version.intValue() == 1)
          {
            logViewerConsolePanel_ = (LogViewerPanel)decoder.readObject();
          }
          else
          {
            Exception ex = new Exception( "Incorrect file version: " + version.toString() + " Using default values." );
            ConsoleUtils.viewError(ex, "Warning");
          }
          decoder.close();
        }
        catch (Exception e)
        {
          // File may not exist. Do nothing.
        }
      }
    }

    /**
     * Writes the same two-object layout that unserialize expects. mkdir creates only the last
     * folder level, so if a parent is missing it returns false and nothing is written.
     */
    private void serialize()
    {
      boolean successful = true;

      File settingsDir = new File( settingsPath_ );
      if (!settingsDir.exists())
      {
        successful = settingsDir.mkdir(); // make a directory for the Controller that is used with this tool
      }

      if (successful)
      {
        FileOutputStream fstream = null;
        try
        {
          // The following statement can throw unchecked exceptions
          fstream = new FileOutputStream(settingsPath_ + LOG_VIEWER_XML_FILE);
          XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(fstream));
          DefaultBeanPersistenceDelegate dBeanPD = new DefaultBeanPersistenceDelegate();
          encoder.getPersistenceDelegate(logViewerConsolePanel_.getClass());
          // Makes the encoder persist the bean's class through DefaultBeanPersistenceDelegate
          // rather than the encoder's default handling.
          encoder.setPersistenceDelegate(logViewerConsolePanel_.getClass(), dBeanPD);
          encoder.setExceptionListener(new ExceptionListener()
          {
            public void exceptionThrown(Exception exception)
            {
              ConsoleUtils.viewError(exception, "Utilities Exception");
            }
          });
          // The version marker goes first; unserialize checks it for the value 1 before it reads
          // the bean.
          encoder.writeObject(new Integer(1));

          encoder.writeObject(logViewerConsolePanel_);
          encoder.flush();
          encoder.close();
        }
        catch (Exception e)
        {
          // The caller of serialze() catches nothing, so any unchecked exceptions from
          // the statement above will crash the program.  Be sure to display an error message
          // or to throw an appropriate checked exception here.
          ConsoleUtils.viewError(e, "Error writing file: " + settingsPath_ + LOG_VIEWER_XML_FILE);
        }
      }
    }
  }

  /**
   * Content of the tab: an archive row above a scrolling log table that has clear and refresh
   * buttons. Its lifecycle hooks are empty, and the real setup happens in initPanel, which the
   * summary panel calls.
   */
  public class GeneralPanel extends JPanel
  {
    /**
     * True only while the constructor builds the components.
     */
    boolean initializing_ = true;

    /**
     * Set during createPanels to the section's font, or to the bold tool font when the system font
     * is not in use.
     */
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

    public void enterPanel()
    {
    }

    public void exitPanel()
    {
    }

    public void enterCardPanel()
    {
    }

    public void exitCardPanel()
    {
    }

    public void setToolInstance( Runnable1 sysObj )
    {
    }

    public void imageChanged( int toolExecutionState )
    {
    }

    /**
     * Re-applies the column widths because they may have changed through a restore since
     * construction, then reloads rows from the device. The default archive path joins rootPath_
     * and the localized file name with a backslash.
     */
    private void initPanel()
    {
      sysLogTable_.getColumnModel().getColumn(0).setPreferredWidth(eventColWidth_);
      sysLogTable_.getColumnModel().getColumn(1).setPreferredWidth(timeColWidth_);

      sysLogModel_.getNewData();
      repaint();

      if (sysLogFilePath_ == null && rootPath_ != null)
      {
        sysLogFilePath_ = new String(rootPath_ + "\\" + Localizer.getString("System_Log_File_Name"));
      }
      saveFileName_.setText(sysLogFilePath_);

      if (connVDManager_ != null)
      {
        ErrorTypeHolder errType = new ErrorTypeHolder();
        // Queries security again instead of reusing securityEnabled_; an error is treated as
        // disabled.
        boolean securityEnabled = connVDManager_.isSecurityEnabled(errType);
        if (errType.value != ErrorType.kOk)
        {
          securityEnabled = false;
        }
        updateUISecurityStates(securityEnabled);
      }
      else
      {
        updateUISecurityStates(false);
      }
    }

    // Disables all buttons on the panel
    private void disableAllControls()
    {
      // Disable objects on panel
      clearNowButton_.setEnabled(false);
      refreshButton_.setEnabled(false);
      saveFileButton_.setEnabled(false);
      browseButton_.setEnabled(false);
    }

    // Method to update security states
    private void updateUISecurityStates(boolean securityEnabled)
    {
      boolean done = false;

      // Refresh button is always enabled
      refreshButton_.setEnabled(true);

      // Enable/disable clear now button
      if (securityEnabled)
      {
        // Set on the inspection access level
        if (accessLevel_ == 0)
        {
          clearNowButton_.setEnabled(false);
          done = true;
        }

        // Set on the inspection access level
        if (accessLevel_ == 1)
        {
          clearNowButton_.setEnabled(false);
          done = true;
        }
      }

      // Enable the button
      if (!done)
      {
        clearNowButton_.setEnabled(true);
      }
    }

    /**
     * Layout: the archive row sits north in the outer section and the log section fills the
     * centre; inside it the buttons sit north of the scrolling table.
     */
    private void createPanels()
    {
      // Create the outer panels
      JPanel outerSection = new JPanel(new BorderLayout());
      CompoundBorder border = BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( BorderFactory.createRaisedBevelBorder(), "", TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK ), new EmptyBorder( 0, -5, 0, 0 ) );
      outerSection.setBorder( border );
      borderPlainFont_ = outerSection.getFont();
      if (!ToolSetupSupport.useSystemFont())
      {
        borderPlainFont_ = BaseRuntimePanel.BOLD_FONT;
      }
      setLayout( new BorderLayout() );
      add( outerSection, BorderLayout.CENTER );

      // Add System Log Table
      JPanel logSection = new JPanel( new BorderLayout() );
      CompoundBorder logborder = BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( BorderFactory.createLoweredBevelBorder(), "", TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK ), new EmptyBorder( 0, 5, 0, 0 ) );
      logSection.setBorder( logborder );
      
      sysLogModel_ = new SysLogTableModel();
      sysLogTable_ = new JTable( sysLogModel_ );
      sysLogTable_.setToolTipText(Localizer.getString("System_Log_List_TT"));
      sysLogTable_.setShowHorizontalLines( true );
      sysLogTable_.setShowVerticalLines( false );
      sysLogTable_.setRowSelectionAllowed( true );
      // With auto-resize off, the preferred widths hold as set and a wide table scrolls
      // horizontally instead of squeezing its columns.
      sysLogTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      sysLogTable_.getColumnModel().getColumn(0).setPreferredWidth(eventColWidth_);
      sysLogTable_.getColumnModel().getColumn(1).setPreferredWidth(timeColWidth_);
      // Keeps eventColWidth_ in step with the column's actual width, so exitPanel stores what the
      // user last dragged to.
      sysLogTable_.getColumnModel().getColumn(0).addPropertyChangeListener(new PropertyChangeListener()
      {
        public void propertyChange(PropertyChangeEvent e)
        {
          if (e.getPropertyName().equals("width"))
          {
            eventColWidth_ = (Integer)e.getNewValue();
          }
        }
      });
      // Keeps timeColWidth_ in step with the time column's width in the same way.
      sysLogTable_.getColumnModel().getColumn(1).addPropertyChangeListener(new PropertyChangeListener()
      {
        public void propertyChange(PropertyChangeEvent e)
        {
          if (e.getPropertyName().equals("width"))
          {
            timeColWidth_ = (Integer)e.getNewValue();
          }
        }
      });

      sysLogScroll_ = new JScrollPane( sysLogTable_ );
      sysLogScroll_.getViewport().setBackground( Color.white );
      outerSection.add( logSection, BorderLayout.CENTER );
      logSection.add( sysLogScroll_, BorderLayout.CENTER );

      JPanel buttonSection = new JPanel();
      refreshButton_ = new JButton(Localizer.getString("Refresh_Button"));
      refreshButton_.setToolTipText(Localizer.getString("System_Log_Refresh_Button_TT"));
      refreshButton_.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent e) { handleRefresh(); } });
      clearNowButton_ = new JButton(Localizer.getString("Clear_Log_Button"));
      clearNowButton_.setToolTipText(Localizer.getString("System_Log_Clear_Button_TT"));
      clearNowButton_.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent e) { handleClear(); } });
      // With the tool font, the buttons get a fixed 70 by 20 size and smaller fonts; with the
      // system font, rows are made 22 pixels tall instead.
      if (!ToolSetupSupport.useSystemFont())
      {
        refreshButton_.setFont(BaseRuntimePanel.PLAIN_FONT);
        clearNowButton_.setFont(BaseRuntimePanel.PLAIN_FONT);
        refreshButton_.setPreferredSize(new Dimension(70, 20));
        clearNowButton_.setPreferredSize(new Dimension(70, 20));
        sysLogTable_.getTableHeader().setFont(BaseRuntimePanel.BOLD_FONT);
        sysLogTable_.setFont(BaseRuntimePanel.PLAIN_FONT);
      }
      else
      {
        sysLogTable_.setRowHeight(22);
      }
      buttonSection.add(clearNowButton_);
      buttonSection.add(refreshButton_);

      logSection.add(buttonSection, BorderLayout.NORTH);

      // Save to File Section
      JPanel archiveSection = new JPanel();
      archiveSection.setLayout(new BorderLayout());
      outerSection.add( archiveSection, BorderLayout.NORTH );
      JPanel archiveGridPanel = new JPanel( new GridBagLayout() );
      archiveGridPanel.setBorder( new EmptyBorder( 5, 0, 0, 0 ) );
      archiveSection.add( archiveGridPanel, BorderLayout.CENTER );
      archiveSection.setBorder( new EmptyBorder( 5, 0, 5, 0 ) );
      saveFileLabel_ = new JLabel(Localizer.getString("File") + ":");
      saveFileName_ = new JTextField();
      saveFileName_.setToolTipText(Localizer.getString("System_Log_File_Path_TT"));
      saveFileName_.setEditable(false);
      saveFileName_.setBorder(new EmptyBorder(0, 0, 0, 0));
      saveFileName_.setOpaque(false);
      saveFileName_.setForeground(BaseRuntimePanel.PATCH_COLOR);
      saveFileButton_ = new JButton(Localizer.getString("Archive_System_Log_Button"));
      saveFileButton_.setToolTipText(Localizer.getString("System_Log_Archive_Button_TT"));
      browseButton_ = new JButton(Localizer.getString("Browse") + "...");
      browseButton_.setToolTipText(Localizer.getString("System_Log_Browse_Button_TT"));
      // Save and browse start disabled, and no listeners are attached to them here.
      saveFileButton_.setEnabled(false);
      browseButton_.setEnabled(false);
      if (!ToolSetupSupport.useSystemFont())
      {
        saveFileLabel_.setFont(BaseRuntimePanel.PLAIN_FONT);
        saveFileName_.setFont(BaseRuntimePanel.PLAIN_FONT);
        saveFileButton_.setFont(BaseRuntimePanel.PLAIN_FONT);
        browseButton_.setFont(BaseRuntimePanel.PLAIN_FONT);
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
      // All four archive controls share row 0, left-aligned, in the order button, label, path
      // field and browse button, with small left gaps between them.
      archiveGridPanel.add( saveFileButton_, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
      archiveGridPanel.add( saveFileLabel_, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 10, 0, 0 ), 0, 0 ) );
      archiveGridPanel.add( saveFileName_, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
      archiveGridPanel.add( browseButton_, new GridBagConstraints( 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 10, 0, 0 ), 0, 0 ) );
    }

    void handleClear()
    {
      // Clears both the rows shown and the log on the device.
      sysLogModel_.clear();
      repaint();
    }

    void handleRefresh()
    {
      sysLogModel_.getNewData();
      repaint();
    }
  }

  /**
   * Table model of LogEvent rows: column 0 shows the event name and column 1 the formatted time.
   */
  public class SysLogTableModel extends AbstractTableModel implements Cloneable
  {
    private String [] columnNames_     = new String[2];
    private ArrayList data_            = new ArrayList();

    private static final int EVENT = 0;
    private static final int TIME  = 1;

    SysLogTableModel()
    {
      columnNames_[EVENT]           = Localizer.getString("Event_Column_Label");
      columnNames_[TIME]            = Localizer.getString("Time_Column_Label");
    }

    public int getRowCount()
    {
      return data_.size();
    }

    public int getColumnCount()
    {
      return columnNames_.length;
    }

    public String getColumnName(int col)
    {
      return columnNames_[col];
    }

    public Object getValueAt(int row, int col)
    {
      String value = null;
      // A null element in the list produces null in both columns instead of failing.
      LogEvent e = (LogEvent)data_.get(row);
      if (e != null)
      {
        switch (col)
        {
        case EVENT: value = e.getName(); break;
        case TIME : value = e.getDate(); break;
        }
      }
      return value;
    }

    private void addLogEvent(LogEvent event)
    {
      // Fires an insert for just the new last row, so the table updates one row at a time while
      // loading.
      data_.add( event );
      int row = data_.size() - 1;
      fireTableRowsInserted( row, row );
    }

    /**
     * Rebuilds the rows from the device log, newest first. count starts at 200 and is kept when
     * the size query fails; getLog's own error code then decides whether any entries are parsed.
     * If the manager lookup fails, entries stays null, and the loop is skipped because the error
     * is still set.
     */
    private boolean getNewData()
    {
      boolean successful = true;

      data_.clear();

      if (connVDManager_ != null)
      {
        String[] entries = null;
        int count = 200;

        ErrorTypeHolder err = new ErrorTypeHolder();

        SystemLogManager logMgr = connVDManager_.getSystemLogManager(err);

        if (err.value == ErrorType.kOk)
        {
          int logSize = logMgr.getLogSize(err);

          if (err.value == ErrorType.kOk)
          {
            count = logSize;
          }
          entries = logMgr.getLog(count, err);
        }

        if (err.value == ErrorType.kOk)
        {
          Locale locale = Localizer.getLocale();
          Calendar calendar = Calendar.getInstance(locale);
          // Times are shown in the tool's locale with milliseconds, for example month, day, year,
          // then hh:mm:ss:SSS and AM or PM.
          SimpleDateFormat simpleFormat = new SimpleDateFormat("MMM d, yyyy hh:mm:ss:SSS a", new DateFormatSymbols(locale));
          // walk the entries from the last one back to the first
          for (int i = entries.length - 1; i >= 0; i--)
          {
            try
            {
              // An entry is a timestamp token up to the first comma, then the message starting two
              // characters later, which skips the comma and the character after it.
              int space = entries[i].indexOf(",");
              if (space != -1)
              {
                String date = entries[i].substring(0, space);

                int underscore = date.indexOf("_");
                int x = date.indexOf("x");
                if ((underscore != -1) && (x != -1))
                {
                  // The hex digits after the first x and after the underscore are joined and
                  // parsed in base 16. Example: token 0x1_0 gives 1 and 0, hex 10 is 16, and 16
                  // divided by 16 is 1 ms since the epoch. A token whose x follows the underscore
                  // makes substring throw, and the catch below reports it.
                  String dateOne = date.substring(x + 1, underscore);
                  String dateTwo = date.substring(underscore + 1, date.length());
                  long realDate = Long.parseLong(dateOne + dateTwo, 16);
                  Long sixteenthMillisecs = new Long(realDate);
                  // The value counts sixteenths of a millisecond; integer division drops any
                  // remainder.
                  long millisecs = sixteenthMillisecs / 16;
                  calendar.setTimeInMillis(millisecs);
                  // The remaining LogEvent arguments are passed as the literal text null, not as
                  // null references.
                  addLogEvent( new LogEvent( this, entries[i].substring(space + 2), simpleFormat.format( calendar.getTime() ), "null", "null" )  );
                }
                else
                {
                  System.out.println("bad log entry: " + entries[i]);
                }
              }
            }
            catch (Exception e)
            {
              System.out.println("bad log entry: " + entries[i]);
            }

            // Runs after every entry: it scrolls the table to its current last row and then leaves
            // no row selected.
            sysLogTable_.changeSelection( sysLogTable_.getRowCount() - 1, 0, false, false );
            sysLogTable_.clearSelection();
          }
        }
      }
      return successful;
    }

    /**
     * Writes three records per row, each a byte 13 followed by writeUTF's two-byte length and
     * modified UTF-8 text, for name, date and comment. It stops and returns false at the first
     * IOException.
     */
    private boolean save(DataOutputStream dos)
    {
      int numRows = data_.size();
      try
      {
        for( int row = 0; row < numRows; row++ )
        {
          LogEvent e = (LogEvent)data_.get(row);
          if( e != null )
          {
            dos.writeByte(13);
            dos.writeUTF( e.getName() );
            dos.writeByte(13);
            dos.writeUTF( e.getDate() );
            dos.writeByte(13);
            dos.writeUTF( e.getComment() );
          }
        }
        return true;
      }
      catch( IOException e )
      {
        return false;
      }
    }

    /**
     * Writes one tab-separated line per row. PrintStream does not throw IOException, so checkError
     * is the only way a write failure shows up here.
     */
    private boolean save(PrintStream ps)
    {
      int numRows = data_.size();
      for( int row = 0; row < numRows; row++ )
      {
        LogEvent e = (LogEvent)data_.get(row);
        if( e != null )
        {
          ps.print( e.getName()+"\t" );
          ps.print( e.getDate()+"\t" );
          ps.println( e.getComment() );
        }
      }
      return !ps.checkError();
    }

    private void clear()
    {
      // Local rows are dropped even if the device clear below fails or the manager lookup fails.
      data_.clear();

      ErrorTypeHolder err = new ErrorTypeHolder();
      SystemLogManager logMgr = connVDManager_.getSystemLogManager(err);

      if (err.value == ErrorType.kOk)
      {
        err.value = logMgr.clear();

        // A comm failure is passed over silently; any other error shows a warning dialog, which
        // blocks until the user presses OK because createDialog returns a modal dialog.
        if ((err.value != ErrorType.kOk) && (err.value != ErrorType.kCommFailure))
        {
          Object [] options = {Localizer.getString("OK")};

          JOptionPane pane = new JOptionPane(Localizer.getString("Clear_Log_Error_Message"),
                                             JOptionPane.WARNING_MESSAGE,
                                             JOptionPane.DEFAULT_OPTION,
                                             null, options, options[0]);

          JDialog dialog = pane.createDialog(new Frame(), Localizer.getString("Error_Title"));
          dialog.setVisible(true);
        }
      }

      // A single full-data change tells the table to drop every row at once.
      fireTableDataChanged();
    }
  }
}
