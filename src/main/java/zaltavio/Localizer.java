/*
 * Resolves user-interface text and icon resources for the zaltavio package. String keys declared
 * as constants are translated through a ResourceBundle that is loaded lazily, and image path
 * constants are turned into Swing icons loaded from the system classpath. Settings live in static
 * fields that init sets and that getLocale and getString read. If init is never called, getString
 * falls back to the default locale and returns marker strings for missing keys without logging.
 * Exceptions from a lookup are caught and turned into a "!key!" marker, with an optional log line
 * or error dialog.
 */
package zaltavio;

import common.ConsoleUtils;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Holds static members only, and the private constructor blocks instances, so every caller shares
 * one configuration.
 */
public class Localizer{
    
    // The resource string bundle
    private static final String BUNDLE_NAME = "vpm.Impact";
    /**
     * Cached bundle. It stays null until init supplies one or getString loads BUNDLE_NAME for
     * getLocale(). Once set it is reused, so later text lookups never reload it for another
     * locale.
     */
    private static ResourceBundle resourceBundle_  = null;
    /**
     * Null means not yet resolved, and getLocale replaces it with the JVM default on first use.
     */
    private static Locale locale_ = null;
    /**
     * Verbose mode enables the error dialog for general load failures. Logging missing keys also
     * needs errLogName_ to be non-null.
     */
    private static boolean verboseErrors_ = false;
    /**
     * Path of the file that missing keys are appended to. It is only used when verbose mode is
     * also on.
     */
    private static String errLogName_ = null;
    
    // Private to avoid instantiation
    private Localizer() {}
    
    /**
     * Overwrites all four settings without checks. A null bundle makes the next getString load
     * BUNDLE_NAME itself, and a null locale defers to the JVM default. Calling init again replaces
     * earlier values but never switches the image paths back.
     */
    public static void init(ResourceBundle bundle, 
                            Locale locale,
                            boolean verbose,
                            String logName)
    {
        resourceBundle_ = bundle;
        locale_ = locale;
        verboseErrors_ = verbose;
        errLogName_ = logName;
        
        // When this check is true, the eleven non-final IMAGE_ICON fields are pointed at their
        // "New" artwork, and the final fields keep their paths. Code that reads these fields
        // before init gets the default artwork, so init must run first.
        if (common.ConsoleUtils.getInstance().isFaceLiftOn())
        {
            IMAGE_ICON_AUTO_TRIGGER   = "zaltavio/images/autoTriggerButtonNew.png";
            IMAGE_ICON_CAMERA_MODE    = "zaltavio/images/cameraModeNew.png";
            IMAGE_ICON_FILE_CAMERA_MODE = "zaltavio/images/fileCameraNew.png";
            IMAGE_ICON_HISTORY_LIST   = "zaltavio/images/historyListNew.png";
            IMAGE_ICON_TASK_LIVE      = "zaltavio/images/liveButtonNew.png";
            IMAGE_ICON_SUMMARY_RESET  = "zaltavio/images/summaryResetNew.png";
            IMAGE_ICON_SUMMARY_STOP   = "zaltavio/images/summaryStopNew.png";
            IMAGE_ICON_TASK_ADVANCE   = "zaltavio/images/taskAdvanceNew.png";
            IMAGE_ICON_TASK_PLAY_START = "zaltavio/images/taskPlayStartNew.png";
            IMAGE_ICON_TASK_RUN_ONCE   = "zaltavio/images/taskRunOnceNew.png";
            IMAGE_ICON_SHOW_ROIS   = "zaltavio/images/showROIsNew.png";
        }
    }
    
    /**
     * getLocale
     *
     * @return Locale, the default locale if none was set
     */
    final static Locale getLocale()
    {
        // Caches the default on first use, so later calls keep returning the same Locale even if
        // the JVM default changes afterwards.
        if (locale_ == null)
            locale_ = Locale.getDefault();
        return locale_;
    }
    
    /**
     * Looks up a localized string; spaces in the key are replaced by underscores.
     * 
     * @return java.lang.String, or "!key!" if it cannot be found
     * @param key java.lang.String
     */
    public final static String getString(String key) 
    {
        // A null key returns null rather than a marker, so callers passing null must handle a null
        // result.
        if (key == null)
            return null;
        
        StringBuilder convertedKey = new StringBuilder(key);

        // The loop below runs while a space is found after the first character, replacing it and
        // searching again from the start. For example, "Save As" finds index 4 and becomes
        // "Save_As", then indexOf returns -1 and the loop stops.
        int index = convertedKey.indexOf(" ");

        while (index > 0)
        {
            convertedKey.replace(index, index + 1, "_");
            index = convertedKey.indexOf(" ");
        }
    
        key = convertedKey.toString();
        
        try 
        {
            // Loads the bundle lazily when init gave none, using getLocale, so the locale is fixed
            // at first use. If the bundle itself cannot be found, getBundle throws
            // MissingResourceException. The first catch then returns the marker, and the field
            // stays null so the load is retried on the next call.
            if (resourceBundle_ == null)
                resourceBundle_ = ResourceBundle.getBundle(BUNDLE_NAME, getLocale());
               
            // An unknown key raises MissingResourceException, handled by the first catch. A value
            // that is not a String raises ClassCastException, which falls to the general catch.
            return resourceBundle_.getString(key);
        }
        catch (MissingResourceException mre) 
        {
            // Logging needs both verbose mode and a log path. Otherwise the miss shows only as the
            // returned marker.
            if (verboseErrors_ && errLogName_ != null)
            {
                // Each miss is one line such as "vpm.Impact: Save_As" followed by CRLF, and it
                // records the converted key rather than the caller's.
                String error = "vpm.Impact: " + key + "\r\n";

                try
                {
                    File logFile = new File(errLogName_);
                    // The true flag appends, so earlier entries are kept. The file is opened and
                    // closed again for every miss rather than held open.
                    FileWriter writer = new FileWriter(logFile, true);

                    writer.write(error);
                    writer.flush();
                    writer.close();
                }
                catch (Exception ex){}
            }
            
            // The marker wraps the converted key, so a missing "Save As" returns "!Save_As!". This
            // makes a gap show in the interface as visible text instead of a blank.
            return "!" + key + "!";
        }  
        catch(Exception ex)
        {
            // For other exceptions, such as a non-String value, verbose mode shows a modal dialog
            // naming the key. showMessageDialog blocks the calling thread until the user dismisses
            // it, and this path writes no log line.
            if (verboseErrors_)
                JOptionPane.showMessageDialog(null, key, "Error Loading ResourceBundle - vpm.Impact", JOptionPane.ERROR_MESSAGE);
            
            return "!" + key + "!";
        }
    }
    
    /**
     * Takes a classpath-relative path, normally one of the IMAGE_ICON constants, and resolves it
     * through the system class loader. Images must therefore be on the application classpath.
     */
    public static ImageIcon getImageIcon(String key)
    {
        URL url = ClassLoader.getSystemResource(key);
        
        // A missing resource fails as an unchecked exception whose cause is a
        // FileNotFoundException carrying the path, so callers need no throws clause.
        if (url == null)
            throw new RuntimeException(new java.io.FileNotFoundException(key));

        // Toolkit.createImage can return before the pixels are loaded. The ImageIcon constructor
        // then waits for loading through a MediaTracker, so the icon reports its real size.
        Image image = Toolkit.getDefaultToolkit().createImage(url);
        
        return new ImageIcon(image);
    }
    
    /* String constants used in the application. */
    static final String STRING_PASS                  = "Pass";
    /**
     * Each STRING_ value is a bundle key to pass to getString, not display text. Because the keys
     * already use underscores, getString's space conversion leaves them unchanged.
     */
    static final String STRING_FAIL                  = "Fail";
    static final String STRING_TOTAL                 = "Total";
    static final String STRING_ADVANCED              = "File_Save_Advanced_Button";
    static final String STRING_ALL_PROPERTIES        = "Properties_Tab";
    static final String STRING_AUTO_PATCH_IMAGES_PROMPT = "Auto_Patch_Tool_Image_Checkbox";
    static final String STRING_AUTO_PATCH_ORIGINS_PROMPT = "Auto_Patch_Tool_Origin_Checkbox";
    static final String STRING_AUTO_TRIGGER_WHEN_ONLINE = "Auto_Trigger_Button_Hint";
    /**
     * Only spaces are converted by getString, so the hyphen in this key is looked up exactly as
     * written.
     */
    static final String STRING_AUTO_UPDATE_PATCHES_PROMPT = "Auto-update_Patches_Checkbox";
    static final String STRING_BASE_FILE_NAME        = "Untitled";
    static final String STRING_BASE_PROGRAM_NAME        = "Default_Program_Name"; 
    static final String STRING_BLANK_PASSWORD        = "Blank_Password_Error_Message";
    static final String STRING_BLANK_PASSWORD_TITLE  = "Blank_Password_Error_Title";
    static final String STRING_CAMERA_ERROR          = "Communications_Error_Message";
    static final String STRING_CONFIRM_PASSWORD      = "Confirm_Password_Label";
    static final String STRING_COUNTS                = "Counts_Label";
    static final String STRING_CREATING_NEW_PROGRAM  = "Adding_Task_Message";
    static final String STRING_DELETING              = "Deleting_Message";
    static final String STRING_DUPLICATE_NAME_ERROR  = "Duplicate_Program_Name_Error_Message";
    /**
     * This uses the generic error-title key, so it shows whatever text that shared bundle entry
     * holds.
     */
    static final String STRING_DUPLICATE_NAME_ERROR_TITLE  = "Error_Title";
    static final String STRING_ENTER_PASSWORD        = "Enter_Password_Prompt";
    /**
     * This is the only STRING_ key declared public; the rest are visible only inside the package.
     */
    public static final String STRING_EXCEPTION_TITLE       = "Error_Message_Title";
    static final String STRING_FASTER                = "Faster";
    static final String STRING_FILENAME_ERROR        = "Filename_Error_Title";
    static final String STRING_INCORRECT_PASSWORD    = "Incorrect_Password_Message";
    static final String STRING_INCORRECT_PASSWORD_TRY= "Password_Try_Again_Message";
    static final String STRING_INVALID_FILENAME      = "Bad_File_Name_Message";
    static final String STRING_INVALID_PROGRAM_NAME  = "Bad_Program_Name_Message";
    static final String STRING_LOAD                  = "Load";
    static final String STRING_LOADING_PROGRAM       = "Loading_Program_Message";
    static final String STRING_LOADING_TEMPLATE      = "Loading_Template_Message";
    static final String STRING_LOCK                  = "Lock_Action";
    static final String STRING_LOCKED_STATUS         = "Locked_Status_Display";
    static final String STRING_NEW_PROGRAM_FILE_CREATION_ERROR = "File_Create_Error_Message";
    static final String STRING_NEW_PROGRAM_FILE_NAME = "File_Name_Label";
    static final String STRING_NEW_PROGRAM_INSPECTION_FILE   = "Inspection_File_Label";
    static final String STRING_NEW_PROGRAM_SUPPORTING_FILE   = "Support_File_Label";
    static final String STRING_NEW_PROGRAM_PROG_NAME = "Program_Name_Label";
    static final String STRING_NEW_PROGRAM_PROG_LOADED_ERROR = "Program_Exists_Error_Message";
    static final String STRING_NEW_PROGRAM_RESERVED_ERROR = "Program_Reserved_Error_Message";
    static final String STRING_NEW_PROGRAM_PROMPT_TITLE = "New";
    static final String STRING_NO_PROGRAM            = "No_Program_Display";
    static final String STRING_OFFLINE_STATUS        = "Offline_Status_Display";
    static final String STRING_ONLINE                = "Online_Indicator";
    static final String STRING_ONLINE_TOOLTIP        = "Online_Tooltip";
    static final String STRING_LOCKED                = "Locked_Indicator";
    static final String STRING_ONLINE_STATUS         = "Online_Status_Display";
    static final String STRING_PASTING               = "Pasting_Message";
    static final String STRING_PASSWORD_ERROR        = "Password_Error_Title";
    static final String STRING_PASSWORDS_DONT_MATCH  = "Password_Error_Message";
    static final String STRING_PASSWORD_PROTECTED    = "Password_Protected_Display";
    static final String STRING_PATCH_BROWSER         = "Patch_Summary_Tab";
    static final String STRING_PORT_RUN_COUNT        = "Run_Count";
    static final String STRING_PORT_PASS_COUNT       = "Pass_Count";
    static final String STRING_PORT_FAIL_COUNT       = "Fail_Count";
    static final String STRING_PROMOTE_INPUT         = "Add_Input_Button_Label";
    static final String STRING_PROMOTE_OUTPUT        = "Add_Output_Button_Label";
    /**
     * Shares the key "Save_As" with STRING_SAVE_PROGRAM_AS, so both always resolve to the same
     * text. Editing that bundle entry changes both.
     */
    static final String STRING_SAVE_AS               = "Save_As";
    static final String STRING_RESET                 = "Reset_Button_Label";
    static final String STRING_SAVE_AS_EXISTS_PROMPT = "Save_Confimation_Message";
    static final String STRING_SAVE_COMPRESSED_FILES = "Save_As_Compressed_Checkbox";
    static final String STRING_SAVE_PROGRAM          = "Save";
    static final String STRING_SAVE_PROGRAM_AS       = "Save_As";
    static final String STRING_SAVE_PROMPT           = "Save_Program_Prompt";
    static final String STRING_SAVE_EXIT_ONLINE_PROMPT= "Save_Program_Exit_Online_Prompt";
    static final String STRING_SAVE_TEMPLATE         = "Save_Template_Button_Hint";
    static final String STRING_SAVE_TEMPLATE_DIALOG  = "Save_Template_Dialog_Title";
    static final String STRING_SAVE_WITH_PASSWORD_PROTECTION = "Save_With_Password_Checkbox";
    static final String STRING_SAVING_PROGRAM        = "Saving_Program_Message";
    static final String STRING_SAVING_TEMPLATE       = "Saving_Template_Message";
    static final String STRING_SELECT_FILENAME       = "Save_Program_As_Prompt";
    static final String STRING_SELECT_PROGRAM        = "Select_program";
    static final String STRING_SELECT_PROGRAM_TO_LOAD= "Open_Program_Prompt";
    static final String STRING_SETTINGS              = "Settings_Button_Hint";
    static final String STRING_SETTINGS_TITLE        = "Settings_Dialog_Title";
    static final String STRING_SHOW_ROIEDITOR_TOOLTIPS        = "ROIEditor_Tooltips_Checkbox";
    static final String STRING_SLOWER                = "Slower";
    static final String STRING_SMALL_FONT            = "Small_Font";
    static final String STRING_SMARTLINK             = "SmartLink";
    static final String STRING_SUMMARY_DISPLAY       = "Summary_Display_Label";
    static final String STRING_SUMMARY_FAIL_CAUSE    = "Summary_Abort_Cause_Label";
    static final String STRING_SUMMARY_FAIL_COUNTS   = "Summary_Fail_Counts_Label";
    static final String STRING_SUMMARY_OUTPUT_VALUES = "Summary_Data_Label";
    static final String STRING_SUMMARY_PROCESS_TIME  = "Summary_Process_Time_Label";
    static final String STRING_SUMMARY_RESET         = "Reset_Counts_Button_Hint";
    /**
     * Shares "Run_Counts_Label" with STRING_TASK_SETUP_RUN_COUNTS_ITEM, so the summary and task
     * setup labels cannot differ.
     */
    static final String STRING_SUMMARY_RUN_COUNTS    = "Run_Counts_Label";
    static final String STRING_SUMMARY_STOP          = "Pause_Summary_Button_Hint";
    static final String STRING_SUMMARY_UPDATE_RATE_MS= "Settings_Summary_Update_Rate_Label";  
    static final String STRING_UPDATE_TIMEOUT_LABEL  = "Settings_Update_Timeout_Label";
    static final String STRING_UPDATE_TIMEOUT_WARNING= "Settings_Update_Timeout_Warning";     
    static final String STRING_SHORTER               = "Shorter";
    static final String STRING_LONGER                = "Longer";
    static final String STRING_SYSTEM_FONT           = "System_Font";
    static final String STRING_TASK_ADVANCE          = "Single_Trigger_Button_Hint";
    static final String STRING_TASK_LIVE             = "Live_Image_Button_Hint";
    static final String STRING_TASK_PLAY_START       = "Continuous_Trigger_Button_Hint";
    static final String STRING_TASK_RUN_ONCE         = "Run_Once_Button_Hint";
    static final String STRING_TASK_SETUP_RUN_COUNTS_ITEM = "Run_Counts_Label";
    static final String STRING_TASK_SETUP_PROCESS_TIME_ITEM = "Process_Time_Label";
    static final String STRING_THRESHOLDING          = "Thresholding_Tab";
    static final String STRING_TOOL_SETUP_LAYOUT     = "Tool_Setup_Layout";
    static final String STRING_UPDATE_AND_RUN        = "Run";
    static final String STRING_UPDATE_AND_TRAIN      = "Train";
    static final String STRING_USE_SMALL_ICONS_PROMPT= "Use_Small_Icons_Checkbox";
    
    
    /**
     * The IMAGE_ICON_ values are classpath resource names for getImageIcon. Final ones are fixed,
     * while the non-final ones may be reassigned by init.
     */
    public static final String IMAGE_ICON_ADD_TOOL = "zaltavio/images/addTool.png";
    public static final String IMAGE_ICON_APPEND_TASK = "zaltavio/images/appendTask.png";
    /**
     * Left non-final so init can swap it for the "New" artwork. Reads made before init return this
     * default path.
     */
    public static String IMAGE_ICON_AUTO_TRIGGER   = "zaltavio/images/autoTriggerButton.png";
    public static final String IMAGE_ICON_BLANK            = "zaltavio/images/blank.gif";
    public static final String IMAGE_ICON_BRANCH_NODE      = "zaltavio/images/BranchNode.png";
    public static String IMAGE_ICON_CAMERA_MODE    = "zaltavio/images/cameraMode.png";
    public static final String IMAGE_ICON_CLOSE_PROGRAM   = "zaltavio/images/closeProgram.png";
    public static final String IMAGE_ICON_CLOSE_TOOL_PALETTE = "zaltavio/images/closeToolPalette.png";
    public static final String IMAGE_ICON_CONNECT          = "zaltavio/images/connected.png";
    public static final String IMAGE_ICON_DISCONNECT       = "zaltavio/images/disconnected.png";
    public static final String IMAGE_ICON_COPY             = "zaltavio/images/copy.png";
    public static final String IMAGE_ICON_CUT              = "zaltavio/images/cut.png";
    public static final String IMAGE_ICON_DELETE           = "zaltavio/images/delete.png";
    public static final String IMAGE_ICON_DEMOTE           = "zaltavio/images/RemovePort.png";
    public static final String IMAGE_ICON_EDIT             = "zaltavio/images/padlock.png";
    public static final String IMAGE_ICON_EXIT             = "zaltavio/images/exit.png";
    public static final String IMAGE_ICON_EXPAND_LIST      = "zaltavio/images/Expand.png";
    public static final String IMAGE_ICON_FAIL             = "zaltavio/images/sqred.gif";
    public static String IMAGE_ICON_FILE_CAMERA_MODE       = "zaltavio/images/fileCamera.png";
    public static final String IMAGE_ICON_GO_HOME          = "zaltavio/images/goHome.png";
    public static final String IMAGE_ICON_HELP             = "zaltavio/images/help.png";
    public static final String IMAGE_ICON_HISTORY_FORWARD  = "zaltavio/images/historyForwardSmall.png";
    public static final String IMAGE_ICON_HISTORY_BACK  = "zaltavio/images/historyBackSmall.png";
    public static String IMAGE_ICON_HISTORY_LIST           = "zaltavio/images/historyList.png";
    public static final String IMAGE_ICON_HORZ_LINE        = "zaltavio/images/horzLine.png";
    public static final String IMAGE_ICON_INFO             = "zaltavio/images/info.png";
    public static final String IMAGE_ICON_LED_FAILED       = "zaltavio/images/Failed24.png";
    public static final String IMAGE_ICON_LINK_INPUT       = "zaltavio/images/linkInput.png";
    public static final String IMAGE_ICON_LINK_OUTPUT      = "zaltavio/images/linkOutput.png";
    public static final String IMAGE_ICON_LOCKED           = "zaltavio/images/ledAmber.png";
    public static final String IMAGE_ICON_LOAD_PROGRAM     = "zaltavio/images/loadProgram.png";
    public static final String IMAGE_ICON_LOAD_TEMPLATE    = "zaltavio/images/openTemplate.png";
    public static final String IMAGE_ICON_MOVE_TOOL_UP     = "zaltavio/images/moveToolUp.png";
    public static final String IMAGE_ICON_MOVE_TOOL_DOWN   = "zaltavio/images/moveToolDown.png";
    public static final String IMAGE_ICON_NEW_PROGRAM      = "zaltavio/images/newProgram.png";
    public static final String IMAGE_ICON_OFFLINE_SWITCH   = "zaltavio/images/OfflineSwitch.png";
    public static final String IMAGE_ICON_ONLINE           = "zaltavio/images/online.png";
    public static final String IMAGE_ICON_ONLINE_SWITCH    = "zaltavio/images/OnlineSwitch.png";
    public static final String IMAGE_ICON_OFFLINE          = "zaltavio/images/offline.png";
    public static final String IMAGE_ICON_OPEN_TOOL_PALETTE = "zaltavio/images/openToolPalette.png";
    public static final String IMAGE_ICON_NO_IMAGE         = "zaltavio/images/NoImage.png";
    public static final String IMAGE_ICON_NOT_EDIT         = "zaltavio/images/Unlocked.png";
    public static final String IMAGE_ICON_PASS             = "zaltavio/images/sqgrn.gif";
    public static final String IMAGE_ICON_PATCH            = "zaltavio/images/Patch.png";
    public static final String IMAGE_ICON_PATCH_DESTINATION = "zaltavio/images/patchDestination.png";
    public static final String IMAGE_ICON_PASTE            = "zaltavio/images/paste.png";
    public static final String IMAGE_ICON_PRINT            = "zaltavio/images/print.png";
    public static final String IMAGE_ICON_PRINT_PREVIEW    = "zaltavio/images/printPreview.png";
    public static final String IMAGE_ICON_PRINT_TEXT    = "zaltavio/images/printText.png";
    public static final String IMAGE_ICON_PROGRAM          = "zaltavio/images/program.png";
    public static final String IMAGE_ICON_PROGRAM_VIEW     = "zaltavio/images/programMode.png";
    public static final String IMAGE_ICON_PUSH_PIN_UP      = "zaltavio/images/pushpinup.png";
    public static final String IMAGE_ICON_REMOVE_PATCH     = "zaltavio/images/RemovePatch.png";
    public static final String IMAGE_ICON_RUN_MODE         = "zaltavio/images/runmode.png";
    public static final String IMAGE_ICON_SAVE_PROGRAM     = "zaltavio/images/saveProgram.png";
    public static final String IMAGE_ICON_SAVE_PROGRAM_AS  = "zaltavio/images/saveProgramAs.png";
    public static final String IMAGE_ICON_SAVE_TEMPLATE    = "zaltavio/images/saveTemplate.png";
    public static final String IMAGE_ICON_SCROLL_LIST_DOWN = "zaltavio/images/scrollDown.png";
    public static final String IMAGE_ICON_SCROLL_LIST_UP   = "zaltavio/images/scrollUp.png";
    public static final String IMAGE_ICON_SELECT_PROGRAM   = "zaltavio/images/selectProgram.png";
    public static final String IMAGE_ICON_SETTINGS         = "zaltavio/images/settings.png";
    public static String IMAGE_ICON_SHOW_ROIS      = "zaltavio/images/showROIs.png";
    public static final String IMAGE_ICON_SPLASH           = "zaltavio/images/impact_vpm_splash.jpg";
    public static final String IMAGE_ICON_STOP_RUN_MODE    = "zaltavio/images/stopDisplayMode.png";
    public static final String IMAGE_ICON_SUMMARY_CURRENT  = "zaltavio/images/summaryCurrent.png";
    public static String IMAGE_ICON_SUMMARY_RESET   = "zaltavio/images/summaryReset.png";
    public static final String IMAGE_ICON_SUMMARY_START    = "zaltavio/images/summaryStart.png";
    public static String IMAGE_ICON_SUMMARY_STOP    = "zaltavio/images/summaryStop.png";
    public static final String IMAGE_ICON_TASK             = "zaltavio/images/task.png";
    public static String IMAGE_ICON_TASK_ADVANCE    = "zaltavio/images/taskAdvance.png";
    public static String IMAGE_ICON_TASK_LIVE       = "zaltavio/images/liveButton.png";
    public static String IMAGE_ICON_TASK_PLAY_START = "zaltavio/images/taskPlayStart.png";
    public static final String IMAGE_ICON_TASK_PLAY_STOP   = "zaltavio/images/taskPlayStop.png";
    public static String IMAGE_ICON_TASK_RUN_ONCE   = "zaltavio/images/taskRunOnce.png";
    public static final String IMAGE_ICON_TIP_INFO         = "zaltavio/images/tip_impact.png";
    public static final String IMAGE_ICON_TOOLPALETTE_HEADER = "zaltavio/images/wrench1.png";
    public static final String IMAGE_ICON_TOOLPALETTE_SIDEBAR = "zaltavio/images/wrench.png";
    public static final String IMAGE_ICON_VERTICAL_LINE    = "zaltavio/images/verticalLine.png";
    
    /**
     * Image icon for a system-monitored vision device.
     */
    static final String IMAGE_ICON_VISION_DEVICE = "zaltavio/images/VisionDevice.png";
}
