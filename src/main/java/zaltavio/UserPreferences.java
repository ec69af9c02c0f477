/*
 * Holds the application's user preferences as boxed fields, shows the editable subset in a Swing
 * settings panel, and stores the whole set in an XML file kept per connected device.
 * readPreferences fills the fields from that file through readNextObject, with a default for each
 * field, and writePreferences writes them back in the same fixed order; writing stays off until a
 * read has found a file name. updateControls pushes the fields into the controls, the focus and
 * action handlers check edited text and copy it back into the fields, and savePreferences commits
 * everything, writes the file and fires property changes. The errorDisplayed_ flag is shared by
 * the handlers so that a dialog one of them opens does not start the same checks again. Notifier
 * events write the file on disconnect and tear the object down on exit.
 */
package zaltavio;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.Controller;
import common.DisplayModalMessage;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import roieditor.ROIEditor;

import vdcomm.Camera;
import vdcomm.WTInteger;

import vdi.VisionDevice1;

import vdm.ErrorTypeHolder;

// This class stores the user preferences.
public class UserPreferences extends JPanel implements NotificationListener
{      
   /**
    * Owner passed to the constructor; it supplies the controller for the settings and root paths,
    * filters notifications and parents the device-folder prompt. destruct sets it to null, after
    * which getFileName returns null and nothing more is read or written.
    */
   private VPM vpm_;
   /**
    * Address given to setConnection with every ':' turned into '_', used as the settings folder
    * name. It is null until set, and while it is null getFileName yields no file. The path
    * handlers turn each '_' into '.' before matching it against image paths.
    */
   private String connectedIPAddress_;
   /**
    * Guard shared by the text handlers. It is set while a warning or error dialog is pending, so
    * the focus loss that the dialog causes does not run the same checks a second time. It is
    * cleared when the dialog is answered. Other classes read and reset it through isErrorDisplayed
    * and clearErrorDisplayed.
    */
   private boolean errorDisplayed_; 
   /**
    * destruct sets this to null; handleRolloverLimit and handleImageHistoryMax call through it.
    */
   private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
   /**
    * Becomes true once readPreferences has resolved a file name. Until then writePreferences does
    * nothing, so setters called earlier change only memory and cannot overwrite a stored file with
    * the constructor defaults.
    */
   private boolean initialReadPreferences_;
   
   // User Preferences settings
   private Integer version_;
   private Integer summaryUpdateRate_;
   private Boolean autoImageSavingEnabled_;
   private Integer autoImageSavingType_;
   /**
    * Snapshot taken by backup and restored by cancel; savePreferences also passes it as the old
    * value when it fires the saving-type change.
    */
   private Integer initialAutoImageSavingType_;
   private String autoImageSavingPath_;
   /**
    * Set only when a directory is picked through Browse. It is the old value of the path change
    * fired by savePreferences and may still be null at that point, in which case the change always
    * fires.
    */
   private String prevAutoImageSavingPath_;
   private String autoImageSavingFailedBaseName_;
   /**
    * Name that was active before the last mode switch or name edit; it is the old value of the
    * base-name change fired by savePreferences.
    */
   private String prevAutoImageSavingBaseName_;
   /**
    * Counterpart for the second name field, which edits the failed-image name in the
    * all-with-status mode.
    */
   private String prevAutoImageSavingBaseName2_;
   private String autoImageSavingPassedBaseName_;
   private String autoImageSavingAllBaseName_;
   private Integer autoImageSavingRolloverLimit_;
   /**
    * Updated by handleRolloverLimit only when the parsed limit differs from the stored one.
    */
   private Integer prevAutoImageSavingRolloverLimit_;   
   private Boolean toolPaletteOpen_;
   private Double mainSplitterLocation_;
   private Double detailsSplitterLocation_;
   private Double toolsSplitterLocation_;
   private Integer toolSetupSplitterLocation_;
   private Integer runCountsColWidth_;
   private Integer failCountsColWidth_;
   private Integer processTimeColWidth_;
   private Integer totalTimeColWidth_;
   private Integer failCauseColWidth_;
   private Double zoomAsDouble_;
   private Integer displayTabToolColWidth_;
   private Integer displayTabLabelColWidth_;
   private Integer displayTabValueColWidth_;
   private Integer displayTabControlColWidth_;
   private Double displayTabSplitterLocation_;
   private Integer lastTabOnTop_;
   private Color thresholdPseudoColor_;
   private Integer imageHistoryMax_;
   /**
    * Snapshots of the history settings taken by backup and restored by cancel; savePreferences
    * passes the maximum as the old value of its change event.
    */
   private Integer initialImageHistoryMax_;
   private Integer imageHistoryType_;
   private Integer initialImageHistoryType_;
   private boolean is3DDevice_;
   
   /**
    * Device handed to readPreferences. updateControls asks its camera whether the image history
    * controls can be used, and skips that check entirely while this is null.
    */
   private VisionDevice1 visionDevice_;
   /**
    * Path text for which the device-folder prompt or the missing-folder warning was last shown.
    * handlePathChange skips all its checks while the field holds exactly this text, and
    * updateControls resets it to null so they run again.
    */
   private String pathWarningWasDisplayed_;

   private JPanel summaryUpdateRatePanel_;
   private JSlider summaryUpdateRateSlider_;
   private JSlider talkTimeoutSlider_;
   private JCheckBox enableImageSaveCB_;
   private JLabel typeLabel_;
   private JRadioButton failedRB_;
   private JRadioButton passedRB_;
   private JRadioButton allRB_;
   private JRadioButton allPassedFailedRB_;
   private JLabel pathLabel_;
   private JTextField pathText_;
   private JButton browseButton_;
   private JLabel baseNameLabel_;
   private JLabel baseName2Label_;
   private JTextField baseNameText_;
   private JTextField baseName2Text_;
   private JTextField baseName2TextInvisible_;
   private JLabel rolloverLabel_;
   private JTextField rolloverText_;
   /**
    * Talk timeout in milliseconds as taken from its slider, so normally within 1000 to 30000.
    */
   private Integer talkTimeoutMs_;
   /**
    * Previous timeout, kept only so savePreferences can fire the change with both values.
    */
   private Integer prevTalkTimeoutMs_;
   private JTextField maxImageHistoryText_;
   private JLabel maxLabel_;
   private JLabel imageHistoryDisabledLabel_;
   private JLabel historyTypeLabel_;
   private JRadioButton historyFailedRB_;
   private JRadioButton historyPassedRB_;
   private JRadioButton historyAllRB_;
   private boolean imageHistoryEnabled_ = true;
   
   /**
    * Grid that holds the path, name and rollover rows; showSecondaryImageName swaps components in
    * its cell (1,2), so it is kept as a field.
    */
   JPanel pathPanel_;

   // XML Decoder file Version number
   private static final int CURRENT_VERSION = 1;
   
   // Name of the User Preference file
   private static final String USER_PREFS_FILE_NAME = "UserPreferences.xml";
   
   // User Preferences properties
   static final String AUTO_IMAGE_SAVING_TYPE = "AutoImageSavingType";
   /**
    * Fired with a null old value by the enable checkbox and by updateControls, which makes notify
    * always pass it on; the radio buttons fire it with the previous mode.
    */
   static final String AUTO_IMAGE_SAVING_TYPE_CHANGED = "AutoImageSavingTypeChanged";
   static final String AUTO_IMAGE_SAVING_PATH = "AutoImageSavingPath";
   static final String AUTO_IMAGE_SAVING_BASENAME = "AutoImageSavingBaseName";      
   static final String AUTO_IMAGE_SAVING_ROLLOVER_LIMIT = "AutoImageSavingRolloverLimit";
   /**
    * Key of the talk timeout change; the value is in milliseconds.
    */
   static final String TALK_TIMEOUT_MS = "TalkTimeoutMilliSeconds";
      
   /**
    * Save modes as kept in autoImageSavingType_ and written to the file as plain ints, so these
    * numbers are part of the stored format. 3 is both the constructor default and the read
    * fallback.
    */
   public static final int AUTO_IMAGE_SAVING_FAILED = 0;
   public static final int AUTO_IMAGE_SAVING_PASSED = 1;
   public static final int AUTO_IMAGE_SAVING_ALL = 2;
   public static final int AUTO_IMAGE_SAVE_ALL_WITH_STATUS = 3;
   public static final String TOOL_PALETTE_OPEN = "ToolPaletteOpen";
   static final String MAIN_SPLITTER_LOCATION = "MainSplitterLocation";
   static final String DETAILS_SPLITTER_LOCATION = "DetailsSplitterLocation";
   static final String TOOLS_SPLITTER_LOCATION = "ToolsSplitterLocation";
   static final String TOOLS_SETUP_SPLITTER_LOCATION = "ToolSetupSplitterLocation";
   static final String RUN_COUNTS_COL_WIDTH = "RunCountsColWidth";
   static final String FAIL_COUNTS_COL_WIDTH = "FailCountsColWidth";
   static final String PROCESS_TIME_COL_WIDTH = "ProcessTimeColWidth";
   static final String TOTAL_TIME_COL_WIDTH = "TotalTimeColWidth";
   static final String FAIL_CAUSE_COL_WIDTH = "FailCauseColWidth";
   static final String SUMMARY_UPDATE_RATE = "SummaryUpdateRate";
   static final String ZOOMASDOUBLE = "ZoomAsDouble";
   static final String DISPLAY_TAB_SPLITTER_LOCATION = "DisplayTabSplitterLocation";   
   static final String DISPLAY_TAB_TOOL_COL_WIDTH = "DisplayTabToolColWidth";
   static final String DISPLAY_TAB_LABEL_COL_WIDTH = "DisplayTabLabelColWidth";
   static final String DISPLAY_TAB_VALUE_COL_WIDTH = "DisplayTabValueColWidth";
   static final String DISPLAY_TAB_CONTROL_COL_WIDTH = "DisplayTabControlColWidth";
   static final String LAST_TAB_ON_TOP = "LastTabOnTop";
   static final String THRESHOLD_PSEUDOCOLOR = "ThresholdPseudoColor";
   static final String IMAGE_HISTORY_MAXIMUM = "ImageHistoryMaximum";   
   /**
    * History modes kept in imageHistoryType_; the radio-button switches show any other number as
    * All.
    */
   public static final int IMAGE_HISTORY_FAILED = 0;
   public static final int IMAGE_HISTORY_PASSED = 1;
   public static final int IMAGE_HISTORY_ALL = 2;
   static final String IMAGE_HISTORY_TYPE = "ImageHistoryType";   

   // IP address path placeholder. When saving user preferences to disk we'll
   // replace the actual IP address with this placeholder. This will allow us
   // to apply the user preferences to different platforms and have the image
   //saving path point to the correct platform's image save path.
   public static final String IP_ADDRESS_PATH_PLACEHOLDER = "<IP ADDRESS>";

   /**
    * Constructor
    */
   public UserPreferences(VPM vpm)
   {
      // Builds every control, wires each listener to the handlers further down, lays the panels
      // out, and finally sets the same defaults that readPreferences falls back to. The object is
      // registered with the Notifier before any file has been read, so a disconnect can arrive
      // early; writePreferences ignores it until initialReadPreferences_ is set.
      vpm_ = vpm;
      
      // Register for event notifications
      Notifier.get().addListener(this);
      
      // Create Settings panel
      setLayout(new VerticalFlowLayout(0,0,0,true,false));

      //summaryUpdate rate slider
      summaryUpdateRateSlider_ = new JSlider(50, 1000);
      summaryUpdateRateSlider_.setPreferredSize(new Dimension(181, 50));
      // With a range of 50 to 1000, a spacing of 95 gives (1000 - 50) / 95 = 10 intervals, so 11
      // ticks are drawn.
      summaryUpdateRateSlider_.setMajorTickSpacing(95); 
      summaryUpdateRateSlider_.setPaintLabels(true);
      summaryUpdateRateSlider_.setPaintTicks(true);
      // Inverted, so the larger value 1000 sits at the left end under Slower and 50 at the right
      // end under Faster.
      summaryUpdateRateSlider_.setInverted(true);
      // The table holds only the two end values, so the ticks in between stay unlabeled.
      Hashtable labelTable = new Hashtable(6);      
      JLabel slower = new JLabel(Localizer.getString("Slower"));
      JLabel faster = new JLabel(Localizer.getString("Faster"));
      labelTable.put( new Integer( 1000 ), slower );
      labelTable.put( new Integer( 50 ), faster );      
      summaryUpdateRateSlider_.setLabelTable( labelTable );

      //talkTimeout slider
      talkTimeoutSlider_ = new JSlider(1000, 30000, 1000);
      // Range 1000 to 30000 ms starting at 1000; a spacing of 2900 gives 29000 / 2900 = 10
      // intervals, with Shorter at 1000 and Longer at 30000. Unlike the rate slider this one is
      // not inverted.
      talkTimeoutSlider_.setPreferredSize(new Dimension(181, 50));
      talkTimeoutSlider_.setMajorTickSpacing(2900); 
      talkTimeoutSlider_.setPaintLabels(true);
      talkTimeoutSlider_.setPaintTicks(true);
      JLabel longer = new JLabel(Localizer.getString("Longer"));
      JLabel shorter = new JLabel(Localizer.getString("Shorter"));
      Hashtable labelTable2 = new Hashtable(6);
      labelTable2.put( new Integer( 30000 ), longer );
      labelTable2.put( new Integer( 1000 ), shorter );
      talkTimeoutSlider_.setLabelTable( labelTable2 );
              
      JPanel rateOuterPanel = new JPanel();
      ((FlowLayout)rateOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      // The negative insets offset the default 5-pixel FlowLayout gaps of the nested panel, so the
      // titled group sits flush with its neighbours.
      rateOuterPanel.setBorder(new EmptyBorder(-5,-5,-5,0));      
      summaryUpdateRatePanel_ = new JPanel();
      ((FlowLayout)summaryUpdateRatePanel_.getLayout()).setAlignment(FlowLayout.LEFT);
      summaryUpdateRatePanel_.setBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
            Localizer.getString("Settings_Summary_Update_Rate_Label")));
      rateOuterPanel.add(summaryUpdateRatePanel_);
      // Index -1 appends the slider at the end of the panel.
      summaryUpdateRatePanel_.add(summaryUpdateRateSlider_, -1);
      
      JPanel timeoutOuterPanel = new JPanel();
      ((FlowLayout)timeoutOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      timeoutOuterPanel.setBorder(new EmptyBorder(-5,-5,-5,0));
      JPanel talkTimeoutPanel_ = new JPanel();
      ((FlowLayout)talkTimeoutPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
      talkTimeoutPanel_.setBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
            Localizer.getString("Settings_Update_Timeout_Label")));
      timeoutOuterPanel.add(talkTimeoutPanel_);
      talkTimeoutPanel_.add(talkTimeoutSlider_, -1);

      JPanel rateAndTimeoutPanel = new JPanel();
      ((FlowLayout)rateAndTimeoutPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      rateAndTimeoutPanel.setBorder(new EmptyBorder(-5,-5,-5,0));
      rateAndTimeoutPanel.add(rateOuterPanel);
      rateAndTimeoutPanel.add(talkTimeoutPanel_);
      this.add(rateAndTimeoutPanel);

      JPanel historyOuterPanel = new JPanel();
      historyOuterPanel.setLayout(new BorderLayout());
      JPanel historyPanel = new JPanel();
      JPanel historyBorderPanel = new JPanel();
      ((FlowLayout)historyBorderPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      historyBorderPanel.setBorder(new EmptyBorder(0,0,0,0));
      historyBorderPanel.add(historyPanel);
      historyPanel.setBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
            Localizer.getString("In_PC_Memory")));
      // History settings take the north of the bordered history frame; the save-to-file group is
      // put in its center further down, so both appear under the Auto Image History title.
      historyOuterPanel.add(historyBorderPanel, "North");
      ((FlowLayout)historyPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      
      historyOuterPanel.setBorder(
            BorderFactory.createTitledBorder(
                  BorderFactory.createLoweredBevelBorder(), 
                  Localizer.getString("Auto_Image_History")));
      maxLabel_ = new JLabel(Localizer.getString("Image_History_Max_Images") + ":");
      // The note is visible from the start; only updateControls, when it has a device, hides or
      // shows it.
      imageHistoryDisabledLabel_ = new JLabel(Localizer.getString("Image_History_Disabled_Note"));
      maxImageHistoryText_ = new JTextField();
      maxImageHistoryText_.setToolTipText(Localizer.getString("Image_History_Max_Images_Tooltip"));
      maxImageHistoryText_.setPreferredSize(new Dimension(40, 20));
      maxImageHistoryText_.setHorizontalAlignment(JTextField.RIGHT);
      // Leaving the field and pressing Enter both validate and store the maximum, so an edit is
      // taken even if the user never presses Enter.
      maxImageHistoryText_.addFocusListener(new FocusListener()
      {
         public void focusGained(FocusEvent e)
         {
         }

         public void focusLost(FocusEvent e)
         {  
            handleImageHistoryMax();
         }
      });
      maxImageHistoryText_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {                        
            handleImageHistoryMax();
         }
      });
      
      JPanel historyTypePanel = new JPanel();
      historyTypePanel.setLayout(new GridBagLayout());
      historyPanel.add(historyTypePanel);      
      historyTypeLabel_ = new JLabel(Localizer.getString("Type") + ":");
      historyFailedRB_ = new JRadioButton(Localizer.getString("Failed"));
      historyFailedRB_.setBorder(new EmptyBorder(0,5,0,0));
      // Each history button keeps the old type before replacing it, so the change can be fired
      // with both values.
      historyFailedRB_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            Integer prev = imageHistoryType_;
            imageHistoryType_ = new Integer(UserPreferences.IMAGE_HISTORY_FAILED);
            UserPreferences.this.notify(IMAGE_HISTORY_TYPE, prev, imageHistoryType_);
         }
      });      
      historyPassedRB_ = new JRadioButton(Localizer.getString("Passed"));
      historyPassedRB_.setBorder(new EmptyBorder(0,5,0,0));
      historyPassedRB_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            Integer prev = imageHistoryType_;
            imageHistoryType_ = new Integer(UserPreferences.IMAGE_HISTORY_PASSED);
            UserPreferences.this.notify(IMAGE_HISTORY_TYPE, prev, imageHistoryType_);
         }
      });
      historyAllRB_ = new JRadioButton(Localizer.getString("All"));
      historyAllRB_.setBorder(new EmptyBorder(0,5,0,0));
      historyAllRB_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            imageHistoryType_ = new Integer(UserPreferences.IMAGE_HISTORY_ALL);
         }
      });
      // One group keeps the three history choices mutually exclusive.
      ButtonGroup typeGroup = new ButtonGroup();
      typeGroup.add(historyFailedRB_);
      typeGroup.add(historyPassedRB_);
      typeGroup.add(historyAllRB_);
      // Grid: label in column 0, the three choices stacked in column 1 rows 0 to 2, the maximum
      // label and field in columns 2 and 3 of row 0, and the disabled note on row 3 across three
      // columns.
      historyTypePanel.add(historyTypeLabel_, 
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 5, 0, 0), 0, 0));
      historyTypePanel.add(historyFailedRB_, 
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 5, 0, 0), 0, 0));
      historyTypePanel.add(historyPassedRB_, 
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 5, 0, 0), 0, 0));
      historyTypePanel.add(historyAllRB_,
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 5, 0, 0), 0, 0));
      historyTypePanel.add(maxLabel_, 
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 35, 0, 0), 0, 0));
      historyTypePanel.add(maxImageHistoryText_, 
            new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 5, 0, 10), 0, 0));
      historyTypePanel.add(imageHistoryDisabledLabel_, 
            new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 5, 0, 5), 0, 0));      
      this.add(historyOuterPanel);
      
      // Panel for image save
      JPanel saveOuterPanel = new JPanel();
      ((FlowLayout)saveOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      saveOuterPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
      JPanel saveImagePanel = new JPanel();
      saveImagePanel.setLayout(new VerticalFlowLayout());
      ((VerticalFlowLayout)saveImagePanel.getLayout()).setAlignment(0);
      saveImagePanel.setBorder(
            BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(), Localizer.getString("Save_To_File")));
      saveOuterPanel.add(saveImagePanel);

      // Enable panel
      JPanel enablePanel = new JPanel();
      ((FlowLayout)enablePanel.getLayout()).setAlignment(FlowLayout.LEFT);
      enablePanel.setBorder(new EmptyBorder(-8,-5,-8,-5));
      saveImagePanel.add(enablePanel);
      enableImageSaveCB_ = new JCheckBox(Localizer.getString("Enable"));
      // Toggling the checkbox enables or disables all save controls; when it turns on, the mode
      // change is fired with a null old value so listeners always hear the current mode.
      enableImageSaveCB_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            enableSave();
            
            if (enableImageSaveCB_.isSelected())
               UserPreferences.this.notify(UserPreferences.AUTO_IMAGE_SAVING_TYPE_CHANGED, null, autoImageSavingType_ );  
         }
      });
      enablePanel.add(enableImageSaveCB_);

      // Type panel
      JPanel typeOuterPanel = new JPanel();
      ((FlowLayout)typeOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      typeOuterPanel.setBorder(new EmptyBorder(-8,-5,-5,0));
      saveImagePanel.add(typeOuterPanel);    
      JPanel typePanel = new JPanel();
      typePanel.setLayout(new GridBagLayout());
      typeOuterPanel.add(typePanel);
      typeLabel_ = new JLabel(Localizer.getString("Type") + ":");
      failedRB_ = new JRadioButton(Localizer.getString("Failed"));
      failedRB_.setBorder(new EmptyBorder(0,5,0,0));
      // The old mode is read first because setAutoImageSavingType overwrites autoImageSavingType_.
      failedRB_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            Integer prev = autoImageSavingType_;
            setAutoImageSavingType(AUTO_IMAGE_SAVING_FAILED);
            UserPreferences.this.notify(UserPreferences.AUTO_IMAGE_SAVING_TYPE_CHANGED, prev,
               autoImageSavingType_);            
         }
      });
      passedRB_ = new JRadioButton(Localizer.getString("Passed"));
      passedRB_.setBorder(new EmptyBorder(0,5,0,0));
      passedRB_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            Integer prev = autoImageSavingType_;
            setAutoImageSavingType(AUTO_IMAGE_SAVING_PASSED);
            UserPreferences.this.notify(UserPreferences.AUTO_IMAGE_SAVING_TYPE_CHANGED, prev,
               autoImageSavingType_);
         }
      });
      allRB_ = new JRadioButton(Localizer.getString("All"));
      allRB_.setBorder(new EmptyBorder(0,5,0,0));
      allRB_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            setAutoImageSavingType(AUTO_IMAGE_SAVING_ALL);
         }
      });
      allPassedFailedRB_ = new JRadioButton(Localizer.getString("All_With_Status"));
      allPassedFailedRB_.setBorder(new EmptyBorder(0,5,0,0));
      allPassedFailedRB_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            Integer prev = autoImageSavingType_;
            setAutoImageSavingType(AUTO_IMAGE_SAVE_ALL_WITH_STATUS);
            UserPreferences.this.notify(UserPreferences.AUTO_IMAGE_SAVING_TYPE_CHANGED, prev,
               autoImageSavingType_);
         }
      });
      // One group keeps the four save-to-file modes mutually exclusive.
      ButtonGroup historyTypeGroup = new ButtonGroup();
      historyTypeGroup.add(failedRB_);
      historyTypeGroup.add(passedRB_);
      historyTypeGroup.add(allRB_);
      historyTypeGroup.add(allPassedFailedRB_);
      // Failed and Passed go in column 1 rows 0 and 1; All and All With Status go in column 2 rows
      // 0 and 1 with a wider left inset.
      typePanel.add(typeLabel_, new GridBagConstraints(
            0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 5, 0, 0), 0, 0));
      typePanel.add(failedRB_, new GridBagConstraints(
            1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 5, 0, 0), 0, 0));
      typePanel.add(passedRB_, new GridBagConstraints(
            1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 5, 0, 0), 0, 0));
      typePanel.add(allRB_, new GridBagConstraints(
            2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 15, 0, 0), 0, 0));
      typePanel.add(allPassedFailedRB_, new GridBagConstraints(
            2, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 15, 0, 0), 0, 0));
  
      // Path panel
      pathPanel_ = new JPanel();
      pathPanel_.setLayout(new GridBagLayout());
      saveImagePanel.add(pathPanel_);
      browseButton_ = new JButton(Localizer.getString("Browse"));
      // Browse opens a directory chooser and rewrites the path text so the device address is
      // replaced by the placeholder.
      browseButton_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            handlePathBrowse();
         }
      });
      pathLabel_ = new JLabel(Localizer.getString("Path") + ":");
      pathText_ = new JTextField();
      pathText_.setPreferredSize(new Dimension(270, 25));
      // Focus loss and Enter both run the path check; errorDisplayed_ and pathWarningWasDisplayed_
      // keep the two triggers from showing the same dialog twice.
      pathText_.addFocusListener(new FocusListener()
      {
         public void focusGained(FocusEvent e)
         {
         }

         public void focusLost(FocusEvent e)
         {
            handlePathChange();
         }
      });
      pathText_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {                        
            handlePathChange();
         }
      });
      
      baseNameLabel_ = new JLabel(Localizer.getString("Name") + ":");
      baseNameText_ = new JTextField();
      baseNameText_.setPreferredSize(new Dimension(120, 25));

      // Edits here are only checked for a valid file name; the text reaches the stored names
      // through the no-argument handleBaseNameChange, which savePreferences calls.
      baseNameText_.addFocusListener(new FocusListener()
      {
         public void focusGained(FocusEvent e)
         {
         }

         public void focusLost(FocusEvent e)
         {
            if (!handleBaseNameChange(baseNameText_))
               ;
         }
      });
      baseNameText_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {                        
            if (!handleBaseNameChange(baseNameText_))
               ;
         }
      });

      
      rolloverLabel_ = new JLabel(Localizer.getString("Rollover_At") + ":");
      rolloverText_ = new JTextField();
      rolloverText_.setPreferredSize(new Dimension(60, 25));
      rolloverText_.setHorizontalAlignment(JTextField.RIGHT);
      // The rollover limit is parsed and range-checked on focus loss or Enter, and stored at once
      // when it changes.
      rolloverText_.addFocusListener(new FocusListener()
      {
         public void focusGained(FocusEvent e)
         {
         }

         public void focusLost(FocusEvent e)
         {
            handleRolloverLimit();
         }
      });
      rolloverText_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {                        
            handleRolloverLimit();
         }
      });
            
      // Add secondary image name to be used with AUTO_IMAGE_SAVE_ALL_WITH_STATUS option
      baseName2Label_ = new JLabel(Localizer.getString("Failed_Name") + ":");
      baseName2Text_ = new JTextField(); 
      baseName2Text_.setPreferredSize(new Dimension(120, 25));      
      // Second name field, shown only in the all-with-status mode, where it edits the failed-image
      // name.
      baseName2Text_.addFocusListener(new FocusListener()
      {
         public void focusGained(FocusEvent e)
         {
         }

         public void focusLost(FocusEvent e)
         {
            if (!handleBaseNameChange(baseName2Text_))
               ;
         }
      });
      baseName2Text_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {                        
            if (!handleBaseNameChange(baseName2Text_))
               ;
         }
      });      
      // Create an invisible field that occupies the exact same screen real estate as the baseName2Text_.
      // This field is used to replace the baseName2Text_ when the secondary name is hidden, so we don't have
      // the GUI moving around.
      baseName2TextInvisible_ = new JTextField();
      // Same preferred size as the real second field, so swapping them leaves the row height
      // unchanged; it is transparent with an empty border, so nothing is drawn in its place.
      baseName2TextInvisible_.setPreferredSize(new Dimension(120, 25));      
      baseName2TextInvisible_.setBorder(new EmptyBorder(5, 5, 5, 5));
      baseName2TextInvisible_.setOpaque(false);
      
      // Path label, text and Browse button share one left-aligned row that spans all four grid
      // columns of the path panel.
      JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      topPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
      topPanel.add(pathLabel_);
      topPanel.add(pathText_);
      topPanel.add(browseButton_);
      pathPanel_.add(topPanel, new GridBagConstraints(
         0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
         new Insets(5,5,0,0), 0, 0));
     pathPanel_.add(baseNameLabel_, new GridBagConstraints(
         0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
         new Insets(10,5,0,0), 0, 0));
     pathPanel_.add(baseNameText_, new GridBagConstraints(
         1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
         new Insets(10,7,0,0), 0, 0));
     pathPanel_.add(rolloverLabel_, new GridBagConstraints(
         2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
         new Insets(10,29,0,0), 0, 0));
     pathPanel_.add(rolloverText_, new GridBagConstraints(
         3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
         new Insets(10,7,0,0), 0, 0));
     pathPanel_.add(baseName2Label_, new GridBagConstraints(
         0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
         new Insets(10,5,0,0), 0, 0));
     // The real second name field starts in cell (1,2); the first setAutoImageSavingType call
     // swaps in the invisible field unless the mode is all-with-status.
     pathPanel_.add(baseName2Text_, new GridBagConstraints(
         1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
         new Insets(10,7,0,0), 0, 0));
     
      // The save-to-file group goes in the center of the history frame, below the history
      // settings.
      historyOuterPanel.add(saveOuterPanel, "Center");
      
      // Set Default Values                       
      summaryUpdateRate_ = new Integer(50);
      // These values match the fallbacks in readPreferences, so a fresh object and a missing file
      // give the same settings; autoImageSavingType_ 3 is AUTO_IMAGE_SAVE_ALL_WITH_STATUS. The
      // path stays empty until a read supplies the default built from the controller root.
      talkTimeoutMs_ = new Integer(2000);
      autoImageSavingEnabled_ = new Boolean(false);
      autoImageSavingType_ = new Integer(3);
      autoImageSavingPath_ = "";
      autoImageSavingFailedBaseName_ = Localizer.getString("Failed_Image");
      autoImageSavingPassedBaseName_ = Localizer.getString("Passed_Image");
      autoImageSavingAllBaseName_ = Localizer.getString("Image");
      autoImageSavingRolloverLimit_ = new Integer(100);
      toolPaletteOpen_ = new Boolean(false);
      mainSplitterLocation_ = new Double(-1.0);
      detailsSplitterLocation_ = new Double(0.5);
      toolsSplitterLocation_ = new Double(.12);
      toolSetupSplitterLocation_ = new Integer(-1);
      runCountsColWidth_ = new Integer(70);
      failCountsColWidth_ = new Integer(70);
      processTimeColWidth_ = new Integer(70);
      failCauseColWidth_ = new Integer(70);
      zoomAsDouble_ = new Double(1.0);
      displayTabSplitterLocation_ = new Double(0.4);
      displayTabLabelColWidth_ = new Integer(140);
      displayTabValueColWidth_ = new Integer(160);
      displayTabControlColWidth_ = new Integer(65);
      displayTabToolColWidth_ = new Integer(30); 
      lastTabOnTop_ = new Integer(0);
      totalTimeColWidth_ = new Integer(70);
      // Same constant that readPreferences uses as its fallback for the pseudo color.
      thresholdPseudoColor_ = ROIEditor.DEFAULT_PSEUDOCOLOR_COLOR;
      imageHistoryMax_ = new Integer(10);
      imageHistoryType_ = new Integer(IMAGE_HISTORY_ALL);            
   }
   
   /**
    * Unregisters from the Notifier and drops the owner and console references; called when the VPM
    * instance exits. After this getFileName returns null, so no further reads or writes happen.
    */
   void destruct()
   {
      Notifier.get().removeListener(this);
      vpm_ = null;
      consoleUtils_ = null;
   }
   
   /**
    * Reacts only to events the owner accepts. A disconnect writes the preferences while
    * connectedIPAddress_ still names that device's folder, and instance exit tears this object
    * down; other event types are ignored.
    */
   public void notification(NotificationEvent event)
   {
      if (!vpm_.qualifyNotification(event))
         return;

      int id = event.getType();
      
      switch (id)
      {
         case VPMNotificationEvent.DISCONNECTED_FROM_DEVICE:
            writePreferences();
            break;
         case VPMNotificationEvent.VPM_INSTANCE_EXITING:
            destruct();
            break;
         default:
            break;
      }
   }

   /**
    * Sets the connected device IP address
    * @param ipAddress
    */
   public void setConnection(String ipAddress)
   {
      connectedIPAddress_ = ipAddress;
      
      if (connectedIPAddress_ != null)
         connectedIPAddress_ =  connectedIPAddress_.replace(':', '_');      
   }
   
   /**
    * Add all preferences that is savable to disk
    */
   public void savePreferences()
   {
      // Store the current preferences
      Integer prevSummaryUpdateRate = summaryUpdateRate_;
      // Commits the dialog in three stages: slider values and text fields are copied into the
      // fields, the file is written once, and only then are the changes fired, so listeners see
      // what is on disk. A handler that rejects its text leaves that field at its old value and
      // may open a dialog.
      summaryUpdateRate_ = new Integer(summaryUpdateRateSlider_.getValue());
      
      //talk timeout
      prevTalkTimeoutMs_ = talkTimeoutMs_;
      talkTimeoutMs_ = new Integer(talkTimeoutSlider_.getValue());
      autoImageSavingEnabled_ = new Boolean(enableImageSaveCB_.isSelected());
      // The path and name handlers return at once while errorDisplayed_ is set, so a pending error
      // keeps their fields unchanged in this save.
      handlePathChange();
      handleBaseNameChange();    
      handleRolloverLimit();
      handleImageHistoryMax();
      
      // Save the current preferences to disk
      writePreferences();
      
      // Notify UI
      notify(UserPreferences.AUTO_IMAGE_SAVING_PATH, prevAutoImageSavingPath_,
            autoImageSavingPath_);
      // Old values come from the backup snapshot; if backup was never called they are null and
      // notify fires whenever the new value is non-null.
      notify(UserPreferences.AUTO_IMAGE_SAVING_TYPE, initialAutoImageSavingType_,
            autoImageSavingType_);
      notify(UserPreferences.AUTO_IMAGE_SAVING_BASENAME, prevAutoImageSavingBaseName_,
            autoImageSavingFailedBaseName_);
      notify(UserPreferences.AUTO_IMAGE_SAVING_ROLLOVER_LIMIT, 
            prevAutoImageSavingRolloverLimit_, autoImageSavingRolloverLimit_);
      notify(UserPreferences.TALK_TIMEOUT_MS, prevTalkTimeoutMs_, talkTimeoutMs_);
      notify(UserPreferences.SUMMARY_UPDATE_RATE, prevSummaryUpdateRate, summaryUpdateRate_);
      notify(UserPreferences.IMAGE_HISTORY_MAXIMUM, initialImageHistoryMax_, imageHistoryMax_);
   }
   
    /**
     * Read in the user preferences from disk
     * @param visionDevice
     * @return true once the preferences have been read
     */
   public boolean readPreferences(VisionDevice1 visionDevice)
   {
      // Remembers the device for updateControls, opens the file if it exists, and reads every
      // field in the order writePreferences writes them; a missing, short or mistyped file falls
      // back to defaults field by field. With no file name nothing is read and the result is
      // whatever initialReadPreferences_ already held, false on a first call.
      visionDevice_ = visionDevice;
      
      XMLDecoder decoder = null;
      String fileName = getFileName();
      if(fileName != null)
      {
         File file = new File(fileName);
         // A missing file leaves decoder null, which makes every readNextObject call below return
         // its default.
         if (file.exists())
         {
            try 
            {
               FileInputStream inputStream = new FileInputStream(file);
               decoder =  new XMLDecoder(inputStream);
            }
            catch (FileNotFoundException e) {}
         }
         
         // Default Auto Image Save path
         Controller controller = vpm_.getController();
         // Used only if getRootPath throws; otherwise the default becomes the controller root plus
         // /Images/ and the placeholder, e.g. R/Images/<IP ADDRESS> for a root R.
         String defaultImageSavePath = "C:/Sample Vendor/Impact/Applications/Root/" +
                                       "Images<IP ADDRESS>";
         try
         {
            defaultImageSavePath =  
                  controller.getRootPath() + "/Images/" + IP_ADDRESS_PATH_PLACEHOLDER;
         }
         catch (Exception e) {}
         
         // Read in each preference      
         version_ = (Integer) readNextObject(decoder, Integer.class, new Integer(CURRENT_VERSION));
         // The order of these thirty reads is the file format: it must match writePreferences
         // entry for entry. New entries go at the end, so an older, shorter file still lines up
         // and its missing tail takes defaults.
         summaryUpdateRate_ = (Integer) readNextObject(decoder, Integer.class, new Integer(50));
         talkTimeoutMs_ = (Integer) readNextObject(decoder, Integer.class, new Integer(2000));
         autoImageSavingEnabled_ = (Boolean) readNextObject(decoder, Boolean.class, new Boolean(false));             
         autoImageSavingType_ = (Integer) readNextObject(decoder, Integer.class, new Integer(3));
         autoImageSavingPath_ = (String) readNextObject(decoder, String.class, defaultImageSavePath);         
         autoImageSavingFailedBaseName_ = (String) readNextObject(decoder, String.class, Localizer.getString("Failed_Image"));
         autoImageSavingPassedBaseName_ = (String) readNextObject(decoder, String.class, Localizer.getString("Passed_Image"));
         autoImageSavingAllBaseName_ = (String) readNextObject(decoder, String.class, Localizer.getString("Image"));
         autoImageSavingRolloverLimit_ = (Integer) readNextObject(decoder, Integer.class, new Integer(100));   
         toolPaletteOpen_ = (Boolean) readNextObject(decoder, Boolean.class, new Boolean(false));      
         mainSplitterLocation_ = (Double) readNextObject(decoder, Double.class, new Double(-1.0));
         detailsSplitterLocation_ = (Double) readNextObject(decoder, Double.class, new Double(0.5));
         toolsSplitterLocation_ = (Double) readNextObject(decoder, Double.class, new Double(.12));
         runCountsColWidth_ = (Integer) readNextObject(decoder, Integer.class, new Integer(70));
         processTimeColWidth_ = (Integer) readNextObject(decoder, Integer.class, new Integer(70));
         failCauseColWidth_ = (Integer) readNextObject(decoder, Integer.class, new Integer(70));
         zoomAsDouble_ = (Double) readNextObject(decoder, Double.class, new Double(1.0));
         displayTabSplitterLocation_ = (Double) readNextObject(decoder, Double.class, new Double(0.4));
         displayTabLabelColWidth_ = (Integer) readNextObject(decoder, Integer.class, new Integer(140));
         displayTabValueColWidth_ = (Integer) readNextObject(decoder, Integer.class, new Integer(160));
         displayTabControlColWidth_ = (Integer) readNextObject(decoder, Integer.class, new Integer(65));
         displayTabToolColWidth_ = (Integer) readNextObject(decoder, Integer.class, new Integer(30));
         lastTabOnTop_ = (Integer) readNextObject(decoder, Integer.class, new Integer(0)); 
         totalTimeColWidth_ = (Integer) readNextObject(decoder, Integer.class, new Integer(70));
         thresholdPseudoColor_ = (Color)readNextObject(decoder, Color.class, ROIEditor.DEFAULT_PSEUDOCOLOR_COLOR);
         imageHistoryMax_ = (Integer) readNextObject(decoder, Integer.class, new Integer(10));
         imageHistoryType_ = (Integer) readNextObject(decoder, Integer.class, new Integer(IMAGE_HISTORY_ALL)); 
         failCountsColWidth_ = (Integer) readNextObject(decoder, Integer.class, new Integer(70));   
         toolSetupSplitterLocation_ = (Integer) readNextObject(decoder, Integer.class, new Integer(-1));   
         
         // From here on writePreferences may overwrite the file, even if the read fell back to
         // defaults for every field.
         initialReadPreferences_ = true;
         
         // Ensure the path ends in <IP ADDRESS> since if the user changes the 
         // path via the "Browse" button "<IP ADDRESS>" will not be automatically
         // appended to the path.
         if (!autoImageSavingPath_.contains(IP_ADDRESS_PATH_PLACEHOLDER))
            autoImageSavingPath_ = autoImageSavingPath_ + "/" + IP_ADDRESS_PATH_PLACEHOLDER;   
      }
      
      return initialReadPreferences_;
   }   

   //*************************************************************************/
   //** Getters and Setters for User Preferences                             */
   //*************************************************************************/

   int getVersion()
   {      
      // version_ is set only by readPreferences, so calling this earlier unboxes null and throws
      // NullPointerException.
      return version_.intValue();
   }
   
   boolean getAutoImageSavingEnabled()
   {      
      return autoImageSavingEnabled_.booleanValue();
   }
   
   int getAutoImageSavingType()
   {
      return autoImageSavingType_.intValue();
   }

   String getAutoImageSavingPath()
   {
      return autoImageSavingPath_;
   }

   String getAutoImageSavingBaseName()
   {
      // autoImageSavingType_ is unboxed, so it must be set; the constructor sets it to 3.
      String base = autoImageSavingFailedBaseName_;
      
      switch (autoImageSavingType_.intValue())
      {
         case AUTO_IMAGE_SAVING_FAILED:
            base = autoImageSavingFailedBaseName_;
            break;
         case AUTO_IMAGE_SAVING_PASSED:
            base = autoImageSavingPassedBaseName_;
            break;
         case AUTO_IMAGE_SAVING_ALL:
            base = autoImageSavingAllBaseName_;
            break;
         case AUTO_IMAGE_SAVE_ALL_WITH_STATUS:
            base = autoImageSavingAllBaseName_;
         default:
            base = autoImageSavingFailedBaseName_;
      }
      
      return base;
   }
   
   String getAutoImageSavingFailedBaseName()
   {
      return autoImageSavingFailedBaseName_;
   }

   String getAutoImageSavingPassedBaseName()
   {
      return autoImageSavingPassedBaseName_;
   }

   String getAutoImageSavingAllBaseName()
   {
      return autoImageSavingAllBaseName_;
   }

   int getAutoImageSavingRolloverLimit()
   {
      return autoImageSavingRolloverLimit_.intValue();
   }
   
   //talk timeout
   int getTalkTimeoutMs()
   {      
      return talkTimeoutMs_.intValue();
   }
   
   int getSummaryUpdateRate()
   {      
      return summaryUpdateRate_.intValue();
   }
   
   boolean getToolPaletteOpen()
   {
      return toolPaletteOpen_.booleanValue();
   }
   
   public void setToolPaletteOpen(boolean open)
   {
      // Like every layout setter below: keep the old value, store the new one, rewrite the whole
      // file, then fire the change only if the value differs. The file is rewritten on each call,
      // even when nothing changed.
      Boolean oldValue = toolPaletteOpen_;
      toolPaletteOpen_ = new Boolean(open);
      writePreferences();      
      notify(UserPreferences.TOOL_PALETTE_OPEN, oldValue, toolPaletteOpen_);      
   }
   
   double getMainSplitterLocation()
   {
      return mainSplitterLocation_.doubleValue();
   }
   
   void setMainSplitterLocation(double splitterLocation)
   {
      Double oldValue = mainSplitterLocation_;
      mainSplitterLocation_ = new Double(splitterLocation);
      writePreferences();      
      notify(UserPreferences.MAIN_SPLITTER_LOCATION, oldValue, mainSplitterLocation_);      
   }
   
   double getDetailsSplitterLocation()
   {
      return detailsSplitterLocation_.doubleValue();
   }
   
   void setDetailsSplitterLocation(double splitterLocation)
   {
      Double oldValue = detailsSplitterLocation_;
      detailsSplitterLocation_ = new Double(splitterLocation);
      writePreferences();      
      notify(UserPreferences.DETAILS_SPLITTER_LOCATION, oldValue, detailsSplitterLocation_);      
   }
   
   double getToolsSplitterLocation()
   {
      return toolsSplitterLocation_.doubleValue();
   }
   
   void setToolsSplitterLocation(double splitterLocation)
   {
      Double oldValue = toolsSplitterLocation_;
      toolsSplitterLocation_ = new Double(splitterLocation);
      writePreferences();      
      notify(UserPreferences.TOOLS_SPLITTER_LOCATION, oldValue, toolsSplitterLocation_);      
   }
   
   int getToolSetupSplitterLocation()
   {
      // Auto-unboxes the stored Integer.
      return toolSetupSplitterLocation_;
   }
   
   void setToolSetupSplitterLocation(int splitterLocation)
   {
      Integer oldValue = toolSetupSplitterLocation_;
      toolSetupSplitterLocation_ = new Integer(splitterLocation);
      writePreferences();      
      notify(UserPreferences.TOOLS_SETUP_SPLITTER_LOCATION, oldValue, toolSetupSplitterLocation_);      
   }
   
   int getRunCountsColWidth()
   {
      return runCountsColWidth_.intValue();
   }
   
   void setRunCountsColWidth(int width)
   {
      Integer oldValue = runCountsColWidth_;
      runCountsColWidth_ = new Integer(width);
      writePreferences();      
      notify(UserPreferences.RUN_COUNTS_COL_WIDTH, oldValue, runCountsColWidth_);      
   }
   
   int getFailCountsColWidth()
   {
      return failCountsColWidth_.intValue();
   }
   
   void setFailCountsColWidth(int width)
   {
      Integer oldValue = failCountsColWidth_;
      failCountsColWidth_ = new Integer(width);
      writePreferences();      
      notify(UserPreferences.FAIL_COUNTS_COL_WIDTH, oldValue, failCountsColWidth_);      
   }
   
   int getProcessTimeColWidth()
   {
      return processTimeColWidth_.intValue();
   }
   
   void setProcessTimeColWidth(int width)
   {
      Integer oldValue = processTimeColWidth_;
      processTimeColWidth_ = new Integer(width);
      writePreferences();      
      notify(UserPreferences.PROCESS_TIME_COL_WIDTH, oldValue, processTimeColWidth_);      
   }
   
   int getTotalTimeColWidth()
   {
      return totalTimeColWidth_.intValue();
   }
   
   void setTotalTimeColWidth(int width)
   {
      Integer oldValue = totalTimeColWidth_;
      totalTimeColWidth_ = new Integer(width);
      writePreferences();      
      notify(UserPreferences.TOTAL_TIME_COL_WIDTH, oldValue, totalTimeColWidth_);      
   }
   
   int getFailCauseColWidth()
   {
      return failCauseColWidth_.intValue();
   }
   
   void setFailCauseColWidth(int width)
   {
      Integer oldValue = failCauseColWidth_;
      failCauseColWidth_ = new Integer(width);
      writePreferences();      
      notify(UserPreferences.FAIL_CAUSE_COL_WIDTH, oldValue, failCauseColWidth_);      
   }
   
   double getZoomAsDouble()
   {
      return zoomAsDouble_.doubleValue();
   }
   
   void setZoomAsDouble(double zoom)
   {
      Double oldValue = zoomAsDouble_;
      zoomAsDouble_ = new Double(zoom);
      writePreferences();      
      notify(UserPreferences.ZOOMASDOUBLE, oldValue, zoomAsDouble_);      
   }
   
   double getDisplayTabSplitterLocation()
   {
      return displayTabSplitterLocation_.doubleValue();
   }
   
   void setDisplayTabSplitterLocation(double splitterLocation)
   {
      Double oldValue = displayTabSplitterLocation_;
      displayTabSplitterLocation_ = new Double(splitterLocation);
      writePreferences();      
      notify(UserPreferences.DISPLAY_TAB_SPLITTER_LOCATION, oldValue, displayTabSplitterLocation_);      
   }
   
   int getDisplayTabLabelColWidth()
   {
      return displayTabLabelColWidth_.intValue();
   }
   
   void setDisplayTabLabelColWidth(int width)
   {
      Integer oldValue = displayTabLabelColWidth_;
      displayTabLabelColWidth_ = new Integer(width);
      writePreferences();      
      notify(UserPreferences.DISPLAY_TAB_LABEL_COL_WIDTH, oldValue, displayTabLabelColWidth_);      
   }
   
   int getDisplayTabValueColWidth()
   {
      return displayTabValueColWidth_.intValue();
   }
   
   void setDisplayTabValueColWidth(int width)
   {
      Integer oldValue = displayTabValueColWidth_;
      displayTabValueColWidth_ = new Integer(width);
      writePreferences();      
      notify(UserPreferences.DISPLAY_TAB_VALUE_COL_WIDTH, oldValue, displayTabValueColWidth_);      
   }
   
   int getDisplayTabControlColWidth()
   {
      return displayTabControlColWidth_.intValue();
   }
   
   void setDisplayTabControlColWidth(int width)
   {
      Integer oldValue = displayTabControlColWidth_;
      displayTabControlColWidth_ = new Integer(width);
      writePreferences();      
      notify(UserPreferences.DISPLAY_TAB_CONTROL_COL_WIDTH, oldValue, displayTabControlColWidth_);      
   }
   
   int getDisplayTabToolColWidth()
   {
      return displayTabToolColWidth_.intValue();
   }
   
   void setDisplayTabToolColWidth(int width)
   {
      Integer oldValue = displayTabToolColWidth_;
      displayTabToolColWidth_ = new Integer(width);
      writePreferences();      
      notify(UserPreferences.DISPLAY_TAB_TOOL_COL_WIDTH, oldValue, displayTabToolColWidth_);      
   }
   
   int getLastTabOnTop()
   {
      return lastTabOnTop_.intValue();
   }
   
   void setLastTabOnTop(int index)
   {
      Integer oldValue = lastTabOnTop_;
      lastTabOnTop_ = new Integer(index);
      writePreferences();      
      notify(UserPreferences.LAST_TAB_ON_TOP, oldValue, lastTabOnTop_);      
   }

   Color getThresholdPseudoColor()
   {
      return thresholdPseudoColor_;
   }
   
   void setThresholdPseudoColor(Color color)
   {
      Color oldValue = thresholdPseudoColor_;
      // The color must be non-null, because notify calls equals on the new value.
      thresholdPseudoColor_ = color;
      writePreferences();      
      notify(UserPreferences.THRESHOLD_PSEUDOCOLOR, oldValue, thresholdPseudoColor_);      
   }
   
   public void setImageHistoryEnabled(boolean enabled)
   {
      imageHistoryEnabled_ = enabled;
   }
   
   int getImageHistoryMaximum()
   {
      return imageHistoryMax_.intValue();
   }
   
   public void setImageHistoryMaximum(int max)
   {
      // Unlike the layout setters this neither writes the file nor fires a change; the value is
      // persisted by the next write from any setter, a disconnect or savePreferences.
      imageHistoryMax_ = new Integer(max);
   }
   
   int getImageHistoryType()
   {
      return imageHistoryType_.intValue();
   }
   
   public void setImageHistoryType(int type)
   {
      // Also syncs the history radio buttons: any type other than 0 or 1 selects All while the
      // stored number stays as given. The file is rewritten, but no change is fired.
      imageHistoryType_ = new Integer(type);
      
      // Update the type radio buttons
      switch (type)
      {
         case IMAGE_HISTORY_FAILED:
            historyFailedRB_.setSelected(true);
            break;
         case IMAGE_HISTORY_PASSED:
            historyPassedRB_.setSelected(true);
            break;
         case IMAGE_HISTORY_ALL:
         default:
            historyAllRB_.setSelected(true);
            break;
      }
      writePreferences();
   }

   //*************************************************************************/
   //*************************************************************************/
   //*************************************************************************/
   
   /**
    * This method allows classes to listen for property changes. This allows 
    * classes to react to changes that they otherwise wouldn't be notified on.
    * For Example, if the AutoImageSaveType changes (like it does when 
    * readPreferences is called) all listeners that are interested in that 
    * change will be notified.
    */
   private void notify(String propertyId, Object oldValue, Object newValue)
   {
      // The new value must be non-null since equals is called on it; a null old value therefore
      // always fires, which callers use to force an event. firePropertyChange itself also drops
      // pairs of equal non-null values.
      if(!newValue.equals(oldValue))
      {
         firePropertyChange(propertyId, oldValue, newValue);
      }
   }
   
   void backup()
   {
      // Taken before the dialog is edited. cancel restores exactly these three fields and
      // savePreferences uses them as old values; names, path and other settings are not part of
      // the snapshot.
      initialImageHistoryType_ = imageHistoryType_;
      initialImageHistoryMax_ = imageHistoryMax_;      
      initialAutoImageSavingType_ = autoImageSavingType_;
   }
   
   void cancel()
   {
      // Controls are not touched here; updateControls is what pushes the fields back into them.
      imageHistoryType_ = initialImageHistoryType_;
      imageHistoryMax_ = initialImageHistoryMax_;
      autoImageSavingType_ = initialAutoImageSavingType_;
   }
   
   public void updateControls()
   {
      // Clearing this lets handlePathChange prompt or warn again for the current path.
      pathWarningWasDisplayed_ = null;
      
      summaryUpdateRateSlider_.setValue(summaryUpdateRate_.intValue());
      talkTimeoutSlider_.setValue(talkTimeoutMs_.intValue());      
      enableImageSaveCB_.setSelected(autoImageSavingEnabled_.booleanValue());
      // enableSave runs before the path check because handlePathChange warns about a missing or
      // badly formed path only when the checkbox is selected.
      enableSave();        
      pathText_.setText(autoImageSavingPath_);      
      handlePathChange();      
      // Selects the mode button and loads the matching names into the text fields, swapping the
      // second name field in or out; setSelected does not fire the buttons' action listeners.
      setAutoImageSavingType(autoImageSavingType_.intValue());
      
      // Delay the firing of this property change noticication until all the
      // current AWT event are processes. This ensures all listeners are ready.
      if (enableImageSaveCB_.isSelected())
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
                 UserPreferences.this.notify(UserPreferences.AUTO_IMAGE_SAVING_TYPE_CHANGED, null,
                       autoImageSavingType_);
            }
         });
      
      rolloverText_.setText(autoImageSavingRolloverLimit_.toString());   
      // The number fields show the stored values; their handlers parse them back on focus loss,
      // Enter or save.
      maxImageHistoryText_.setText(imageHistoryMax_.toString());
      
      // Update the type radio buttons
      switch (imageHistoryType_)
      {
         case IMAGE_HISTORY_FAILED:
            historyFailedRB_.setSelected(true);
            break;
         case IMAGE_HISTORY_PASSED:
            historyPassedRB_.setSelected(true);
            break;
         case IMAGE_HISTORY_ALL:
         default:
            historyAllRB_.setSelected(true);
            break;
      }      
      // History controls stay enabled unless a 3D or virtual camera is used with the 3D view on;
      // then they are disabled when reading the 3D output fails or returns 0 or 2. An error
      // getting the camera leaves them enabled. Without a device their state is left as it was.
      if (visionDevice_ != null)
      {
         boolean historyEnabled = true;
         ErrorTypeHolder eth = new ErrorTypeHolder();
         is3DDevice_ = false;
         
         Camera camera = visionDevice_.getVisionDeviceManager().getCamera(eth);
         // A 0 in the error holder is treated as success throughout this block.
         if (eth.value.value() == 0)
         {
            if (ConsoleUtils.getInstance().is3DViewOn() && 
                  (ConsoleUtils.getInstance().is3DDevice(camera) ||
                   ConsoleUtils.getInstance().isVirtualCamera(camera)))
            {
               is3DDevice_ = true;
               
               boolean enable3DPointCloudTransfer = 
                  visionDevice_.getVisionDeviceManager().isPointCloudTransferEnabled(eth);
               if (eth.value.value() != 0)
                  enable3DPointCloudTransfer = false;
               
               WTInteger pointCloudCalcOn = camera.getOutput3D(eth);
               
               if (eth.value.value() != 0)
                  historyEnabled = false;
               else
               {
                  // Values 0 and 2 disable history; any other value enables it.
                  if ((pointCloudCalcOn.getVal() != 2) &&
                      (pointCloudCalcOn.getVal() != 0))
                  {
                     historyEnabled = true;
                  }
                  else
                     historyEnabled = false;
               }
            }
         }
            
         // The disabled note appears exactly when the history controls are greyed out.
         imageHistoryDisabledLabel_.setVisible(!historyEnabled);
         maxLabel_.setEnabled(historyEnabled);
         historyTypeLabel_.setEnabled(historyEnabled);
         historyFailedRB_.setEnabled(historyEnabled);
         historyPassedRB_.setEnabled(historyEnabled);
         historyAllRB_.setEnabled(historyEnabled);
         maxImageHistoryText_.setEnabled(historyEnabled);
      }
   }

   /**
    * Writes the user profile to disk
    */ 
   private void writePreferences()
   {
      // Writes all thirty values in a fixed order with no field names, so position alone
      // identifies each one when readPreferences reads them back. Nothing is written before a read
      // has resolved a file name or when no address is set.
      if (initialReadPreferences_)
      {
         String fileName = getFileName();
         
         if(fileName != null)
         {
            try 
            {
               // Opening the stream truncates any existing file; if it cannot be opened the write
               // is skipped without a message.
               FileOutputStream outputStream = new FileOutputStream(fileName);
               XMLEncoder encoder = new XMLEncoder(outputStream);
               encoder.writeObject(version_);
               encoder.writeObject(summaryUpdateRate_);
               encoder.writeObject(talkTimeoutMs_);
               encoder.writeObject(autoImageSavingEnabled_);
               encoder.writeObject(autoImageSavingType_);
               encoder.writeObject(autoImageSavingPath_);
               encoder.writeObject(autoImageSavingFailedBaseName_);
               encoder.writeObject(autoImageSavingPassedBaseName_);
               encoder.writeObject(autoImageSavingAllBaseName_);
               encoder.writeObject(autoImageSavingRolloverLimit_);
               encoder.writeObject(toolPaletteOpen_);
               encoder.writeObject(mainSplitterLocation_);
               encoder.writeObject(detailsSplitterLocation_);
               encoder.writeObject(toolsSplitterLocation_);
               encoder.writeObject(runCountsColWidth_);
               encoder.writeObject(processTimeColWidth_);
               encoder.writeObject(failCauseColWidth_);
               encoder.writeObject(zoomAsDouble_);
               encoder.writeObject(displayTabSplitterLocation_);
               encoder.writeObject(displayTabLabelColWidth_);
               encoder.writeObject(displayTabValueColWidth_);
               encoder.writeObject(displayTabControlColWidth_);
               encoder.writeObject(displayTabToolColWidth_);
               encoder.writeObject(lastTabOnTop_);
               encoder.writeObject(totalTimeColWidth_);
               encoder.writeObject(thresholdPseudoColor_);
               encoder.writeObject(imageHistoryMax_);
               encoder.writeObject(imageHistoryType_);
               encoder.writeObject(failCountsColWidth_);
               encoder.writeObject(toolSetupSplitterLocation_);
               // Closing finishes the XML document and closes the underlying stream.
               encoder.close();
            }
            catch (FileNotFoundException e) {}
         }
      }
   }

   /**
    * Returns the path of the user preferences file for the connected device,
    * creating the settings directory if needed. If that directory can't be
    * created, a path under the current directory is used and the user is warned.
    */
   private String getFileName()
   {
      if (vpm_ == null)
         return null;
      
      String settingsPath = null;
      String fileName = null;
      try
      {
         Controller controller = vpm_.getController();
         if (connectedIPAddress_ != null)
         {
            settingsPath = controller.getSettingsPath() + "/" + connectedIPAddress_;
            fileName = settingsPath + "/" + USER_PREFS_FILE_NAME;
            
            File settingsDir = new File(settingsPath);
            if (!settingsDir.exists())
            {
               // If the folder cannot be created, the file name is rebuilt under the process's
               // working directory instead.
               if (!settingsDir.mkdirs())
               {
                  String currDirPath = System.getProperty("user.dir");
                  fileName = currDirPath + "Root/Settings/" + connectedIPAddress_ + "/" + USER_PREFS_FILE_NAME;
                  
                  File currDir = new File(currDirPath);
                  if (!currDir.exists())
                  {
                     currDir.mkdirs();
                     JOptionPane.showMessageDialog(
                           VpmFrame.getVpmFrame(), 
                           controller.getSettingsPath() + " " + Localizer.getString("User_Preferences_Path_Error") +
                           " " + currDirPath,
                           Localizer.getString("Settings_Dialog_Title"),
                           JOptionPane.WARNING_MESSAGE);
                  }
               }
            }
         }
      }
      catch (IOException e) {}
      
      return fileName;
   }
   
   /**
    * Gets the next expected type of object from the XMLDecoder. If the type is not correct
    * then the default value is returned.
    * 
    * @param decoder - The XMLDecoder to read from
    * @param type - The expected type to read
    * @param defaultObject - The default object to return.
    * @return the object read, or defaultObject
    */
   private Object readNextObject(XMLDecoder decoder, Class type, Object defaultObject)
   {
      // cast only checks the type and throws ClassCastException on a mismatch; the object has
      // still been consumed, so later reads stay aligned with the file. Reading past the last
      // stored object also throws, so a shorter file yields defaults for the trailing fields. A
      // stored null also returns the default.
      Object readObject = null;
      
      if(decoder != null)
      {
         try
         {
            readObject = decoder.readObject();
            type.cast(readObject);
         }
         catch (Exception e)
         {
            // Failures are printed and swallowed, never passed to the caller.
            System.out.println(e.toString());
            readObject = null;
         }
      }

      return (null != readObject) ? readObject : defaultObject;
   }
   
   /**
    * Enables or disables the "Save to File" controls.
    */
   void enableSave()
   {
      // Every save-to-file control follows the checkbox; the history controls are not affected.
      boolean enable = enableImageSaveCB_.isSelected();
      
      typeLabel_.setEnabled(enable);
      failedRB_.setEnabled(enable);
      passedRB_.setEnabled(enable);
      allRB_.setEnabled(enable);
      allPassedFailedRB_.setEnabled(enable);
      pathLabel_.setEnabled(enable);
      pathText_.setEnabled(enable);
      browseButton_.setEnabled(enable);
      baseNameLabel_.setEnabled(enable);
      baseNameText_.setEnabled(enable);
      rolloverLabel_.setEnabled(enable);
      rolloverText_.setEnabled(enable);
      baseName2Label_.setEnabled(enable);
      baseName2Text_.setEnabled(enable);
   }
   
   /**
    * Sets the radio button based on type and updates the name appropriately
    * @param type The type of the image name to display
    */
   void setAutoImageSavingType(int type)
   {
      // First hide the secondary image name text field
      showSecondaryImageName(false);
      
      // Remembers the name of the mode being left, before the type field is overwritten below; in
      // the all-with-status mode both names are kept. Unboxing requires autoImageSavingType_ to be
      // set.
      switch (autoImageSavingType_)
      {
         case AUTO_IMAGE_SAVING_FAILED:
            prevAutoImageSavingBaseName_ = autoImageSavingFailedBaseName_;
            break;
         case AUTO_IMAGE_SAVING_PASSED:
            prevAutoImageSavingBaseName_ = autoImageSavingPassedBaseName_;
            break;
         case AUTO_IMAGE_SAVING_ALL:
            prevAutoImageSavingBaseName_ = autoImageSavingAllBaseName_;
            break;
         case AUTO_IMAGE_SAVE_ALL_WITH_STATUS:
            prevAutoImageSavingBaseName_ = autoImageSavingPassedBaseName_;
            prevAutoImageSavingBaseName2_ = autoImageSavingFailedBaseName_;
            break;
         default:
            prevAutoImageSavingBaseName_ = autoImageSavingFailedBaseName_;
      }
      
      autoImageSavingType_ = new Integer(type);
      // Each mode selects its button and loads the name it edits; in all-with-status the first
      // field edits the passed-image name and the second the failed-image name. Any unknown number
      // is shown as Failed but stored as given.
      switch (type)
      {
         case AUTO_IMAGE_SAVING_FAILED:
            failedRB_.setSelected(true);
            baseNameText_.setText(autoImageSavingFailedBaseName_);
            baseNameLabel_.setText(Localizer.getString("Failed_Name") + ":");            
            break;
         case AUTO_IMAGE_SAVING_PASSED:
            passedRB_.setSelected(true);
            baseNameText_.setText(autoImageSavingPassedBaseName_);
            baseNameLabel_.setText(Localizer.getString("Passed_Name") + ":");
            break;
         case AUTO_IMAGE_SAVING_ALL:
            allRB_.setSelected(true);
            baseNameText_.setText(autoImageSavingAllBaseName_);
            baseNameLabel_.setText(Localizer.getString("Name") + ":");
            break;
         case AUTO_IMAGE_SAVE_ALL_WITH_STATUS:
            allPassedFailedRB_.setSelected(true);
            showSecondaryImageName(true);
            baseNameText_.setText(autoImageSavingPassedBaseName_);
            baseNameLabel_.setText(Localizer.getString("Passed_Name") + ":");
            break;
         default:
            failedRB_.setSelected(true);
            baseNameText_.setText(autoImageSavingFailedBaseName_);
            baseNameLabel_.setText(Localizer.getString("Failed_Name") + ":");
      }
   }
   
   /**
    * Show/hide in the secondary image name from the screen
    * @param makeVisible
    */
   private void showSecondaryImageName(boolean makeVisible)
   {
      // Both branches put a component in the same grid cell (1,2) with the same constraints, so
      // the rows do not shift. Removing a component that is not in the panel has no effect, so
      // repeated calls with the same argument do no harm.
      if (makeVisible)
      {
         // The second field is refilled from the stored failed-image name each time it is shown,
         // discarding unsaved text.
         baseName2Text_.setText(autoImageSavingFailedBaseName_);
         pathPanel_.remove(baseName2TextInvisible_);
         pathPanel_.add(baseName2Text_, new GridBagConstraints(
               1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
               new Insets(10,7,0,0), 0, 0));
         baseName2Label_.setVisible(true);
         pathPanel_.repaint();
      }
      else
      {
         pathPanel_.remove(baseName2Text_);
         pathPanel_.add(baseName2TextInvisible_, new GridBagConstraints(
               1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
               new Insets(10,7,0,0), 0, 0));
         baseName2Label_.setVisible(false);
         pathPanel_.repaint();
      }      
   }

   /** 
    * @return true if an error was displayed stopping processing, false otherwise.
    */
   boolean isErrorDisplayed()
   {
      return errorDisplayed_;
   }
   
   /**
    * Clears the error displayed flag.
    */
   void clearErrorDisplayed()
   {
      errorDisplayed_ = false;
   }
   
   /**
    * Checks the base name field to ensure there aren't any bad characters
    * @param textfield
    */
   boolean handleBaseNameChange(JTextField textfield)
   {
      // Returns false for text that isValidFilename rejects. The name offered back depends on the
      // mode and, in all-with-status, on the field: the second field maps to the failed name, the
      // first to the passed name. Only one message is open at a time; an invalid check while one
      // is showing clears the flag instead of opening another.
      boolean successful = true;
      
      if (!ConsoleUtils.isValidFilename(textfield.getText()))
      {
         successful = false;
         String prevValue = "";
            
         switch (autoImageSavingType_)
         {
            case AUTO_IMAGE_SAVING_FAILED:
               prevValue = autoImageSavingFailedBaseName_;
               break;
            case AUTO_IMAGE_SAVING_PASSED:
               prevValue = autoImageSavingPassedBaseName_;
               break;
            case AUTO_IMAGE_SAVING_ALL:
               prevValue = autoImageSavingAllBaseName_;
               break;
            case AUTO_IMAGE_SAVE_ALL_WITH_STATUS:
               if (textfield == baseName2Text_)               
                  prevValue = autoImageSavingFailedBaseName_;
               else
                  prevValue = autoImageSavingPassedBaseName_;
               break;
            default:
               prevValue = autoImageSavingFailedBaseName_;
         }

         if (!errorDisplayed_)
         {
            errorDisplayed_ = true;
            // The message is given the field and the previous name; its listener clears
            // errorDisplayed_ when it is answered.
            DisplayModalMessage message = new DisplayModalMessage(textfield, prevValue, 
                  "'" + textfield.getText() + "' " + Localizer.getString("Auto_Image_Saving_Bad_File_Name_Message"),
                  Localizer.getString("Error_Title"));
            message.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  errorDisplayed_ = false;
               }
              });
            message.start();
         }
         else
            errorDisplayed_ = false;
      }
      
      return successful;
   }

   /**
    * Gets the image save path and display the "Browse" dialog to the user
    */
   void handlePathBrowse()
   {
      // Skipped while another dialog is pending.
      if (!errorDisplayed_)
      {      
         String basePath = pathText_.getText();
         
         // Convert the stored IP address back to its dotted form
         String ipAddress = connectedIPAddress_;
         if (ipAddress != null)
            ipAddress = ipAddress.replaceAll("_", ".");
         
         if (pathText_.getText().contains(IP_ADDRESS_PATH_PLACEHOLDER))
            basePath = basePath.replaceAll(IP_ADDRESS_PATH_PLACEHOLDER, ipAddress);
         
         // Display the "Browse" dialog
         JFileChooser fileChooser = new javax.swing.JFileChooser(basePath);
         fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
         // Modal; cancelling leaves the text and stored path unchanged.
         int returnVal = fileChooser.showOpenDialog(this);
         if (returnVal == JFileChooser.APPROVE_OPTION)
         {
            String selectedDir = fileChooser.getSelectedFile().getAbsolutePath();
            prevAutoImageSavingPath_ = autoImageSavingPath_;
            basePath = selectedDir;
            
            // Remove the ip address section of the path and replace with 
            // "<IP ADDRESS>" so that we can reapply these user preferences
            // on different platforms
            if (basePath.contains(ipAddress))
            {
               int index = basePath.lastIndexOf(ipAddress);
               basePath = basePath.substring(0, index);
               
               basePath = basePath + IP_ADDRESS_PATH_PLACEHOLDER;
            }
            
            pathText_.setText(basePath);
            // Runs the normal path check on the rewritten text; a chosen path without the address
            // gets the placeholder appended there.
            handlePathChange(false);
         }
      }
   }
   
   /**
    * Gets the image save path and display a warning message to the user if the 
    * path doesn't exists
    */
   void handlePathChange()
   {
      handlePathChange(true);
   }
   
   /**
    * Gets the image save path and display a warning message to the user if the 
    * path doesn't exists
    * @param appendDeviceFolder 
    */
   void handlePathChange(boolean appendDeviceFolder)
   {      
      // Normalises the path text so it refers to a device folder, then checks the resolved path
      // and stores the text in autoImageSavingPath_ once it is accepted. Nothing happens while a
      // dialog is pending or while the text is the one already warned about.
      if (!errorDisplayed_)
      {
         // Only handle the path change if the user hasn't been prompted to add 
         // a device folder to the path
         if ((pathWarningWasDisplayed_ == null) ||
             (!pathWarningWasDisplayed_.equals(pathText_.getText())))
         {            
           
            String basePath = pathText_.getText();
            
            // Convert the stored IP address back to its dotted form
            String ipAddress = connectedIPAddress_;
            if (ipAddress != null)
               ipAddress = ipAddress.replaceAll("_", ".");
            
            // Check to see if the path has "<IP ADDRESS>" or an actual IP address in it
            if (!pathText_.getText().contains(IP_ADDRESS_PATH_PLACEHOLDER) && 
                !pathText_.getText().contains(ipAddress))
            {
               // Example: D:/Imgs becomes D:/Imgs/<IP ADDRESS>; the stored text keeps the
               // placeholder, never the address.
               basePath = basePath + "/" + IP_ADDRESS_PATH_PLACEHOLDER;
               pathText_.setText(basePath);
            }
            else if ((pathText_.getText().contains(ipAddress)) && (!errorDisplayed_))
            {
               // Text that already holds the real address gets a Yes/No prompt, with No as the
               // default button.
               errorDisplayed_ = true;
         
               // Ask the user if they want to append "<IP Address>" to the path
               Object[] options = { Localizer.getString("Yes"), Localizer.getString("No") };
               JOptionPane pane = new JOptionPane(Localizer.getString("Path") + ": " + pathText_.getText() + 
                     " " + Localizer.getString("Auto_Image_Saving_Path_Multiple_Device_Folders_Prompt"),
                     JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[1]);
                                    
               //Create a dialog and set it visible
               JDialog prompt = pane.createDialog(vpm_, Localizer.getString("Auto_Save_Image"));
               // The dialog is modal, so getValue below holds the choice; closing the window
               // leaves no choice and is handled like Yes.
               prompt.setVisible(true);
               
               Object selectedValue = pane.getValue();
               
               if (options[1].equals(selectedValue)) 
               {
                  // No removes the placeholder segment, so the text keeps only the literal
                  // address.
                  basePath = basePath.replaceAll("/" + IP_ADDRESS_PATH_PLACEHOLDER, "");
                  pathText_.setText(basePath);                  
               }
               else if (!pathText_.getText().contains(IP_ADDRESS_PATH_PLACEHOLDER))
               {
                  basePath = basePath + "/" + IP_ADDRESS_PATH_PLACEHOLDER;
                  pathText_.setText(basePath);
               }               
               
               errorDisplayed_ = false;
               // Records the answered text so the same prompt is not shown again for it.
               pathWarningWasDisplayed_ = basePath;
            }
            
            // Replace "<IP ADDRESS>" with the ipAddress for the path checking
            if (basePath.contains(IP_ADDRESS_PATH_PLACEHOLDER))
               basePath = basePath.replaceAll(IP_ADDRESS_PATH_PLACEHOLDER, ipAddress);
            
            // Check if the we have a good path
            if (ConsoleUtils.isGoodPath(basePath))
            {
               File directory = new File(basePath);
               if ((directory != null) && (directory.exists()))
                  autoImageSavingPath_ = pathText_.getText();
               else
               {
                  // Show the warning asynchronously; the path is accepted once the user presses OK.
                  if (enableImageSaveCB_.isSelected())
                  {
                     // With saving disabled a missing folder is neither reported nor stored, and
                     // autoImageSavingPath_ keeps its old value.
                     errorDisplayed_ = true;
                     SwingUtilities.invokeLater(new Runnable()
                     {
                        public void run()
                        {
                           Object[] options = { Localizer.getString("OK") };
                           JOptionPane pane = new JOptionPane(Localizer.getString("Auto_Image_Saving_Path_Non_Existing_Error") +
                                 " " + pathText_.getText(),
                                 JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                                                
                           //Create a dialog and set it visible
                           JDialog dialog = pane.createDialog(null, Localizer.getString("Warning_Title"));   
                           dialog.setVisible(true);
                           errorDisplayed_ = false;
                           
                           // The text is stored once the warning is dismissed, even though the
                           // folder still does not exist.
                           autoImageSavingPath_ = pathText_.getText();
                           pathWarningWasDisplayed_ = autoImageSavingPath_;
                        }
                     });
                  }
               }
            }
            else
            {
               if (enableImageSaveCB_.isSelected())
               {
                  errorDisplayed_ = true;
                  // A badly formed path with saving enabled gets an error message given the field
                  // and the last accepted path, and the text is not stored; with saving disabled
                  // such text is ignored.
                  DisplayModalMessage message = new DisplayModalMessage(pathText_, autoImageSavingPath_, 
                        Localizer.getString("Auto_Image_Saving_Path_Format_Error") + " " + pathText_.getText(),
                        Localizer.getString("Settings_Error"));
                  message.addActionListener(new ActionListener()
                  {
                     public void actionPerformed(ActionEvent e)
                     {
                        errorDisplayed_ = false;
                     }
                    });
                  message.start();               
               }
            }
         }
      }
   }

   /**
    * Gets the Base Name field and sets the label accordingly.
    */
   public void handleBaseNameChange()
   {      
      // Copies the name text into the stored name for the current mode after validation, keeping
      // the previous name for the change fired by savePreferences; invalid text leaves the stored
      // name as it was. Does nothing while a dialog is pending.
      if (!errorDisplayed_)
      {
         switch (autoImageSavingType_)
         {
            case AUTO_IMAGE_SAVING_FAILED:
               if (handleBaseNameChange(baseNameText_))
               {
                  prevAutoImageSavingBaseName_ = autoImageSavingFailedBaseName_;
                  autoImageSavingFailedBaseName_ = baseNameText_.getText();
               }
               break;
            case AUTO_IMAGE_SAVING_PASSED:
               if (handleBaseNameChange(baseNameText_))
               {
                  prevAutoImageSavingBaseName_ = autoImageSavingPassedBaseName_;
                  autoImageSavingPassedBaseName_ = baseNameText_.getText();
               }
               break;
            case AUTO_IMAGE_SAVING_ALL:
               if (handleBaseNameChange(baseNameText_))
               {
                  prevAutoImageSavingBaseName_ = autoImageSavingAllBaseName_;
                  autoImageSavingAllBaseName_ = baseNameText_.getText();
               }
               break;
            case AUTO_IMAGE_SAVE_ALL_WITH_STATUS:
               if (handleBaseNameChange(baseNameText_))
               {
                  prevAutoImageSavingBaseName_ = autoImageSavingPassedBaseName_;
                  autoImageSavingPassedBaseName_ = baseNameText_.getText();
               }
               // The second field is checked even when the first fails, so the two names are
               // stored independently.
               if (handleBaseNameChange(baseName2Text_))
               {
                  prevAutoImageSavingBaseName2_ = autoImageSavingFailedBaseName_;
                  autoImageSavingFailedBaseName_ = baseName2Text_.getText();
               }
               break;
            default:
               prevAutoImageSavingBaseName_ = autoImageSavingFailedBaseName_;
               autoImageSavingFailedBaseName_ = baseNameText_.getText();
         }
      }
   }
   
   /**
    * Set #of images to rollover at 
    */
   public void handleRolloverLimit()
   {       
      // formatTextToInteger gets the field and the current limit; a null result means the text
      // could not be parsed and marks an error as pending.
      Number val = consoleUtils_.formatTextToInteger(
            Localizer.getString("Settings_Dialog_Title"),  
            rolloverText_, 
            autoImageSavingRolloverLimit_,
            Localizer.getString("Rollover_At_Error"));

      if (val != null)
      {
         // Allowed range is 1 to Integer.MAX_VALUE; an out-of-range value leaves the limit
         // unchanged and marks an error as pending.
         if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Settings_Dialog_Title"), val, 
                  rolloverText_, autoImageSavingRolloverLimit_.intValue(), 1,
                  Integer.MAX_VALUE, Localizer.getString("Rollover_At_Error")))
         {
            // Do we have a parameter change
            if (val.intValue() != autoImageSavingRolloverLimit_.intValue())
            {
               // The field is rewritten from the parsed number, so it shows the plain integer that
               // was stored.
               rolloverText_.setText(Integer.toString(val.intValue()));
               prevAutoImageSavingRolloverLimit_ = autoImageSavingRolloverLimit_;
               autoImageSavingRolloverLimit_ = new Integer(val.intValue());
            }
         }
         else
            errorDisplayed_ = true;
      }
      else if (val == null)
         errorDisplayed_ = true;
   }

   /**
    * Set max number of images to store in history 
    */
   public void handleImageHistoryMax()
   {       
      // Same flow as the rollover limit, except that the 1 to 20 range is checked only when the
      // number differs from the stored maximum. With a maximum of 10, entering 25 fails the check
      // and sets errorDisplayed_, while entering 10 again passes without any check.
      Number val = consoleUtils_.formatTextToInteger(
            Localizer.getString("Settings_Dialog_Title"),  
            maxImageHistoryText_, 
            imageHistoryMax_,
            Localizer.getString("Image_History_Max_Images_Error"));

      if (val != null)
      {
         // Do we have a parameter change
         if (val.intValue() != imageHistoryMax_.intValue())
         {
            if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Settings_Dialog_Title"), val, 
                  maxImageHistoryText_, imageHistoryMax_.intValue(), 1,
                  20, Localizer.getString("Image_History_Max_Images_Error")))
            {
               imageHistoryMax_ = new Integer(val.intValue());
               // The field is rewritten from the stored Integer, so it shows the plain number that
               // was accepted.
               maxImageHistoryText_.setText(imageHistoryMax_.toString());
            }
            else
               errorDisplayed_ = true;
         }
      }
      else if (val == null)
         errorDisplayed_ = true;
   }
}
