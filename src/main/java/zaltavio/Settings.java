/*
 * Keeps the application's user preferences in one lazily created shared object, loads them from an
 * XML file written with java.beans.XMLEncoder, and rewrites that whole file whenever a value
 * changes. The constructor sets defaults, reads stored values by position in the layout that
 * matches the stored version number, applies overrides from ConsoleUtils and from a memory text
 * file, and then saves at once in the current layout. Each setter stores its value and calls
 * notifyAndSave, which fires a PropertyChangeEvent under the matching name constant and writes the
 * file only on a real change. The inner SettingsPanel_ is the Swing form that editSettings fills
 * from these fields and saveSettings copies back through the same setters.
 */
package zaltavio;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.Controller;
import common.DisplayModalMessage;
import common.OEMResources;
import common.StaticInfo;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/** 
 * Settings used to configure the application.
 */
public class Settings
{
   /* Property identifiers used to notify clients of settings changes. */
   public static final String AUTO_PATCH_IMAGES = "AutoPatchImages";
   public static final String AUTO_UPDATE_PATCHES = "AutoUpdatePatches";
   public static final String USE_SMALL_ICONS = "UseSmallIcons";
   public static final String BROWSE_PATH = "BrowsePath";
   public static final String SAVE_COMPRESSED_FILES = "SaveCompressedFiles";
   public static final String SHOW_DEBUG_LOG = "ShowDebugLog";
   public static final String SHOW_ROIEDITOR_TOOLTIPS = "ShowROIEditorToolTips";
   public static final String
      AUTO_PATCH_ORIGINS = "AutoPatchOrigins";
   public static final String USE_CUSTOM_FONT = "UseCustomFont";
   public static final String USE_CUSTOM_FONT_SIZE = "UseCustomFontSize";
   public static final String MANUAL_SAVE_IMAGE_PATH = "ManualSaveImagePath";
   public static final String FLOATING_DISPLAY_DIM = "FloatingDisplayDim";
   public static final String FLOATING_DISPLAY_LOCATION = "FloatingDisplayLocation";
   public static final String RECONNECT_IPADDRESSES = "ReconnectIPAddresses";
   public static final String SUMMARY_TAB_WIDTH = "SummaryTabWidth";
   public static final String SUMMARY_TAB_HEIGHT = "SummaryTabHeight";
   public static final String SHOW_CAMERA_TABS = "ShowCameraTabs";
   public static final String SHOW_SUMMARY_TAB_ROIS = "ShowSummaryTabROIs";
   public static final String SUMMARY_TAB_AUTO_FIT_WINDOW = "SummaryTabAutoFitWindow";
   public static final String OSK_ENABLED = "OSKEnabled";
   public static final String OSK_TEXT_PATH = "OSKTextPath";
   public static final String OSK_NUMERIC_PATH = "OSKNumericPath";
   public static final String PROGRAM_MEMORY_SIZE = "ProgramMemorySize";
   public static final String DISPLAY_EMULATOR_TIMEOUT = "DisplayEmulatorTimeout";

   /* Possible Auto Image Saving options. */
   public static final int AUTO_IMAGE_SAVING_FAILED = 0;
   /**
    * PASSED and ALL, together with FAILED above, are the codes the panel's type radio buttons hand
    * to setAutoImageSavingType; FAILED is also the fallback branch in every switch over these
    * codes.
    */
   public static final int AUTO_IMAGE_SAVING_PASSED = 1;
   public static final int AUTO_IMAGE_SAVING_ALL = 2;

   /* Tab indexes. */
   public static final int DESIGN_TAB_INDEX = 0;
   /**
    * DISPLAY_TAB_INDEX is compared with each connected VPM's selected tab when the panel decides
    * whether to include the on-screen keyboard controls.
    */
   public static final int DISPLAY_TAB_INDEX = 1;
   public static final int UTILITIES_TAB_INDEX = 2;

   /**
    * Written as the first object of every saved file. The constructor's switch needs a case for
    * this number, because a number with no case is read back as all defaults.
    */
   private static final int CURRENT_VERSION = 2;

   /**
    * Single shared instance. getSettings creates it on its first call and returns the same object
    * afterwards.
    */
   private static Settings settings_;

   /**
    * Delivers change events only to listeners registered for the named property. It is created
    * before anything in the object can fire an event.
    */
   private PropertyChangeSupport propertyChangeSupport_;
   /**
    * Version found at the start of the loaded file, or -1 when no file or no readable version was
    * found. It is not updated when the constructor rewrites the file in the current layout.
    */
   private Integer version_;
   private Boolean autoPatchImages_;
   private Boolean autoUpdatePatches_;
   private Boolean useSmallIcons_;
   private String browsePath_;
   private Boolean saveCompressedFiles_;
   private Boolean showDebugLog_;
   private Boolean showROIEditorToolTips_;
   private Boolean autoPatchOrigins_;
   private Boolean customFont_;
   private Integer customFontSize_;
   private String programMemorySize_;
   /**
    * These flags record that a restart warning has already been shown, so changing several font or
    * memory values in one dialog session shows each warning at most once. editSettings clears both
    * flags when the dialog opens.
    */
   private boolean displayedFontChangePrompt_;
   private boolean displayedMemorySizeChangePrompt_;
   private String manualSaveImagePath_;
   private Dimension floatingDisplayDim_;
   private Point floatingDisplayLocation_;
   private ArrayList<String> reconnectIPAddresses_;
   private Integer summaryTabWidth_;
   private Integer summaryTabHeight_;
   private Boolean showCameraTabs_;
   private Boolean showSummaryTabROIs_;
   /**
    * Plain boolean with no line in the constructor's default block, so it starts false until the
    * file or the ConsoleUtils registry value sets it. It is boxed to Boolean when written and
    * read.
    */
   private boolean useOSKApplication_;
   private String oskPathForText_;
   private String oskPathForNumeric_;
   /**
    * Set only through setUseLargeSystemFont and never written to the file. While it is true,
    * getUseCustomFont reports true and getUseCustomFontSize takes the size from the look and feel.
    */
   private boolean useLargeSystemFont_;
   private int largeSystemFontPercent_;
   /**
    * Bounds in megabytes for the panel's program memory range check. The constructor replaces the
    * 1200 initializer with the result of calcMaxProgramMemory before anything reads it, so only
    * the 400 lower bound is fixed here.
    */
   private int minMemorySize_ = 400;
   private int maxMemorySize_ = 1200;
   private Boolean summaryTabAutoFitWindow_;
   private Boolean displayEmulatorTimeout_;
   
   /**
    * Private constructor
    */
   private Settings()
   {
      // The maximum value for program memory is based on the ammount of RAM on the system.
      maxMemorySize_ = calcMaxProgramMemory();
      
      propertyChangeSupport_ = new PropertyChangeSupport(this);

      XMLDecoder decoder = null;

      // A null file name, which getFileName returns when the settings path cannot be obtained,
      // leaves decoder null. Every readNextObject call then returns its default, and the version
      // read below becomes -1.
      String fileName = getFileName();
      if (fileName != null)
      {
         File file = new File(fileName);
         // A missing file, as on a first start, also leaves decoder null, so all values keep the
         // defaults set below.
         if (file.exists())
         {
            try
            {
               FileInputStream inputStream = new FileInputStream(file);
               // The decoder takes over this stream, and decoder.close() after the reads closes
               // both.
               decoder = new XMLDecoder(inputStream);
            }
            catch (FileNotFoundException e)
            {
            }
         }
      }

      // Determine the default VPM Image and Template paths.
      Controller controller = VpmFrame.getVpmFrame().getController();
      // The controller is fetched outside any try block, so VpmFrame must already supply a frame
      // with a controller when getSettings is first called.
      String defaultBrowsePath = "C:\\";
      // The default browse path falls back to C:\\ if getRootPath or the resource lookup throws.
      // Otherwise the root and the resource value are joined with a slash, so a root of D:/app and
      // a value of T gives D:/app/T.
      try
      {
         defaultBrowsePath = controller.getRootPath() + "/" + OEMResources.getString("Default_VPM_Template_Path");
      }
      catch (Exception e)
      {
      }
      // The default manual image save path follows the same fallback rule, using its own resource
      // key.
      String defaultImageSavePath = "C:\\";
      try
      {
         defaultImageSavePath = controller.getRootPath() + "/" + OEMResources.getString("Default_VPM_Image_Path");
      }
      catch (Exception e)
      {
      }

      /* Initialize defaults before loading since we might not read everything
         if the version number is changed or have a partial entry. */
      autoPatchImages_ = new Boolean(true);
      autoUpdatePatches_ = new Boolean(true);
      useSmallIcons_ = new Boolean(false);
      browsePath_ = defaultBrowsePath;
      saveCompressedFiles_ = new Boolean(true);
      showDebugLog_ = new Boolean(false);
      showROIEditorToolTips_ = new Boolean(false);
      autoPatchOrigins_ = new Boolean(true);
      customFont_ = new Boolean(false);
      customFontSize_ = new Integer(11);
      manualSaveImagePath_ = defaultImageSavePath;
      floatingDisplayDim_ = new Dimension(0, 0);
      floatingDisplayLocation_ = new Point(0, 0);
      reconnectIPAddresses_ = new ArrayList<String>();
      summaryTabWidth_ = new Integer(0);
      summaryTabHeight_ = new Integer(0);
      showCameraTabs_ = new Boolean(true);
      showSummaryTabROIs_ = new Boolean(false);
      summaryTabAutoFitWindow_ = new Boolean(true);
      // The keyboard paths start from the ConsoleUtils defaults. Both the file values and
      // setDefaultOSKValues may still replace them further down.
      oskPathForText_ = ConsoleUtils.getInstance().getDefaultOSKTextApplication();
      oskPathForNumeric_ = ConsoleUtils.getInstance().getDefaultOSKNumericApplication();
      // Default heap option. The panel parses this form by removing -Xmx and the trailing m, so
      // the memory field shows 800.
      programMemorySize_ = new String("-Xmx800m");
      displayEmulatorTimeout_ = new Boolean(true);

      // With no decoder, or with a first entry that is not an Integer, this yields -1. Execution
      // then reaches the default branch, and every value set above is kept.
      version_ = ((Integer)readNextObject(decoder, Integer.class, new Integer(-1))).intValue();
      switch(version_)
      {
         // Version 1 files are positional. The skips stand for entries this class no longer keeps
         // and must stay in exactly this count and order, 44 entries after the version, or every
         // later read lands on the wrong entry. Reconnect addresses, summary-tab sizes and the
         // keyboard settings have no slot in this layout and keep their defaults. A read that
         // meets an entry of the wrong type keeps the default rather than failing.
         case 1:
            // Version 1 files hold entries that are no longer used; those are skipped.
            skipNextObject(decoder);

            autoPatchImages_ = (Boolean)readNextObject(decoder, Boolean.class, autoPatchImages_);
            autoUpdatePatches_ = (Boolean)readNextObject(decoder, Boolean.class, autoUpdatePatches_);

            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);

            useSmallIcons_ = (Boolean)readNextObject(decoder, Boolean.class, useSmallIcons_);
            browsePath_ = (String)readNextObject(decoder, String.class, browsePath_);

            skipNextObject(decoder);
            skipNextObject(decoder);

            saveCompressedFiles_ = (Boolean)readNextObject(decoder, Boolean.class, saveCompressedFiles_);

            skipNextObject(decoder);
            
            showDebugLog_ = (Boolean)readNextObject(decoder, Boolean.class, showDebugLog_);
            showROIEditorToolTips_ = (Boolean)readNextObject(decoder, Boolean.class, showROIEditorToolTips_);

            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);

            autoPatchOrigins_ = (Boolean)readNextObject(decoder, Boolean.class, autoPatchOrigins_);
            skipNextObject(decoder);
            customFont_ = (Boolean)readNextObject(decoder, Boolean.class, customFont_);
            
            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);

            customFontSize_ = (Integer)readNextObject(decoder, Integer.class, customFontSize_);

            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);
            skipNextObject(decoder);

            manualSaveImagePath_ = (String)readNextObject(decoder, String.class, manualSaveImagePath_);
            floatingDisplayDim_ = (Dimension)readNextObject(decoder, Dimension.class, floatingDisplayDim_);
            floatingDisplayLocation_ = (Point)readNextObject(decoder, Point.class, floatingDisplayLocation_);

            skipNextObject(decoder);

            break;

         // Version 2 reads its 24 entries in the same order that writeSettings writes them. A new
         // setting has to be appended at the same position in both places.
         case 2:
            autoPatchImages_ = (Boolean)readNextObject(decoder, Boolean.class, autoPatchImages_);
            autoUpdatePatches_ = (Boolean)readNextObject(decoder, Boolean.class, autoUpdatePatches_);
            useSmallIcons_ = (Boolean)readNextObject(decoder, Boolean.class, useSmallIcons_);
            browsePath_ = (String)readNextObject(decoder, String.class, browsePath_);
            saveCompressedFiles_ = (Boolean)readNextObject(decoder, Boolean.class, saveCompressedFiles_);
            showDebugLog_ = (Boolean)readNextObject(decoder, Boolean.class, showDebugLog_);
            showROIEditorToolTips_ = (Boolean)readNextObject(decoder, Boolean.class, showROIEditorToolTips_);
            autoPatchOrigins_ = (Boolean)readNextObject(decoder, Boolean.class, autoPatchOrigins_);
            customFont_ = (Boolean)readNextObject(decoder, Boolean.class, customFont_);
            customFontSize_ = (Integer)readNextObject(decoder, Integer.class, customFontSize_);
            manualSaveImagePath_ = (String)readNextObject(decoder, String.class, manualSaveImagePath_);
            floatingDisplayDim_ =
               (Dimension)readNextObject(decoder, Dimension.class, floatingDisplayDim_);
            floatingDisplayLocation_ = 
               (Point)readNextObject(decoder, Point.class, floatingDisplayLocation_);
            reconnectIPAddresses_ = 
               (ArrayList<String>)readNextObject(decoder, ArrayList.class, reconnectIPAddresses_);
            summaryTabWidth_ = (Integer)readNextObject(decoder, Integer.class, summaryTabWidth_);
            summaryTabHeight_ = (Integer)readNextObject(decoder, Integer.class, summaryTabHeight_);
            showCameraTabs_ = (Boolean)readNextObject(decoder, Boolean.class, showCameraTabs_);
            showSummaryTabROIs_ =
               (Boolean)readNextObject(decoder, Boolean.class, showSummaryTabROIs_);
            summaryTabAutoFitWindow_ =
               (Boolean)readNextObject(decoder, Boolean.class, summaryTabAutoFitWindow_);
            // The default passed here is the current false, boxed. An entry of another type
            // returns that default, and the result is unboxed back into the primitive field.
            useOSKApplication_ =
               (Boolean)readNextObject(decoder, Boolean.class, useOSKApplication_);
            // These defaults call ConsoleUtils again instead of using the fields, which hold the
            // same default paths at this point.
            oskPathForText_ =
               (String)readNextObject(decoder, String.class,
               ConsoleUtils.getInstance().getDefaultOSKTextApplication());
            oskPathForNumeric_ =
               (String)readNextObject(decoder, String.class,
               ConsoleUtils.getInstance().getDefaultOSKNumericApplication());
            programMemorySize_ =
               (String)readNextObject(decoder, String.class, programMemorySize_); 
            displayEmulatorTimeout_ = 
               (Boolean)readNextObject(decoder, Boolean.class, displayEmulatorTimeout_); 
            break;

         default:
            // Do nothing, everything will be default in this case.
            break;
      }

      // Closing the decoder also closes the file stream it was built on.
      if (decoder != null)
      {
         decoder.close();
      }

      // Order matters: registry overrides and the memory file come after the file values so they
      // win, and writeSettings then stores the merged result. The file is therefore rewritten in
      // the version 2 layout at every start whenever a file name is available.
      setDefaultOSKValues();
      updateProgramMemorySize();
      writeSettings();
   }
   
   /**
    * setDefaultOSKValues
    * 
    * Sets the default values for whether the virtual keyboard
    * settings are enabled and what their absolute paths are.
    */
   private void setDefaultOSKValues()
   {
      /* If the registry settings exist, then set the value from the registry. */
      String regValue = ConsoleUtils.getInstance().clearAutomaticOSKEnabledRegistry();
      // An empty string means no override. Any other string decides the setting through
      // Boolean.parseBoolean, which accepts only a case-insensitive true: TRUE gives true, while
      // yes or 1 gives false.
      if(!regValue.isEmpty())
      {
         boolean value = Boolean.parseBoolean(regValue);
         useOSKApplication_ = value;
      }
      // Any non-empty path returned replaces the text keyboard path from the file. The numeric
      // keyboard path below follows the same rule.
      regValue = ConsoleUtils.getInstance().clearOSKTextApplicationRegistry();
      if(!regValue.isEmpty())
      {
         oskPathForText_ = regValue;
      }
      regValue = ConsoleUtils.getInstance().clearOSKNumericApplicationRegistry();
      if(!regValue.isEmpty())
      {
         oskPathForNumeric_ = regValue;
      }
   }

   /**
    * updateProgramMemorySize
    * 
    * Reads the memory setting from VPMmemory.txt in the parent of the working directory,
    * uses it as the program memory size and deletes the file.
    */
   private void updateProgramMemorySize()
   {
      File memoryFile = null;

      // The file is looked for in the parent of the working directory, so a working directory of
      // /app/bin leads to /app/VPMmemory.txt.
      File cwd = new File(System.getProperty("user.dir"));
      if (cwd.exists())
      {
         try
         {
            memoryFile = new File(cwd.getParentFile().getCanonicalPath() + "/VPMmemory.txt");
            if (memoryFile != null && memoryFile.exists())
            {
               FileReader fileReader = new FileReader(memoryFile);
               BufferedReader bufferedReader = new BufferedReader(fileReader);
               String memoryText = bufferedReader.readLine();
               // Only the first line counts, and it must have the shape of a heap option:
               // -Xmx1024m is taken, while 1024 or -Xmx1g is ignored. A line equal to the current
               // value changes nothing.
               if ((memoryText != null) && memoryText.startsWith("-Xmx") &&
                  memoryText.endsWith("m") && !memoryText.equals(programMemorySize_))
               {
                  programMemorySize_ = memoryText;
               }
               fileReader.close();
            }
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
         finally
         {
            // The finally block deletes the file whether its line was accepted, rejected or
            // unreadable, so one memory file affects only one start.
            if (memoryFile != null)
            {
               memoryFile.delete();
            }
         }
      }
   }

   /**
    * Adds a property change listener with the specified parameters.
    * 
    * @param propertyName
    *        Requested property.
    * @param listener
    *        PropertyChangeListener object.
    */
   public void addPropertyChangeListener(String propertyName,
      PropertyChangeListener listener)
   {
      // A listener registered here receives events only for the given property name, and only when
      // notifyAndSave detects a changed value.
      propertyChangeSupport_.addPropertyChangeListener(propertyName, listener);
   }

   /**
    * Removes a property change listener.
    * @param propertyName
    *        Property associated with listener.
    * @param listener
    *        PropertyChangeListener object.
    */
   public void removePropertyChangeListener(String propertyName,
      PropertyChangeListener listener)
   {
      propertyChangeSupport_.removePropertyChangeListener(propertyName, listener);
   }


   /**
    * Returns the version #.
    * @return int
    */
   int getVersion()
   {
      // Returns the number read at startup (1, 2 or -1), not CURRENT_VERSION, even though the file
      // has been rewritten in the current layout since then.
      return version_.intValue();
   }

   /**
    * Returns whether to auto patch images.
    * @return boolean
    */
   boolean getAutoPatchImages()
   {
      return autoPatchImages_.booleanValue();
   }

   /**
   * Sets whether to auto patch images.
   * @param autoPatch
   *        True if auto patching images.
   */
   void setAutoPatchImages(boolean autoPatch)
   {
      Boolean oldValue = autoPatchImages_;
      autoPatchImages_ = new Boolean(autoPatch);
      // Every setter follows this pattern. The field is assigned before notifyAndSave, so a
      // listener that calls the getter already sees the new value, and an unchanged value fires no
      // event and writes nothing.
      notifyAndSave(AUTO_PATCH_IMAGES, oldValue, autoPatchImages_);
   }

   /**
    * Returns whether to auto patch origins.
    * @return boolean
    */
   boolean getAutoPatchOrigins()
   {
      return autoPatchOrigins_.booleanValue();
   }

   /**
    * Sets whether to auto patch origins.
    * @param autoPatch
    *        True if auto patching origins.
    */
   void setAutoPatchOrigins(boolean autoPatch)
   {
      Boolean oldValue = autoPatchOrigins_;
      autoPatchOrigins_ = new Boolean(autoPatch);
      notifyAndSave(AUTO_PATCH_ORIGINS, oldValue, autoPatchOrigins_);
   }

   /**
    * Returns whether to auto update patches.
    * @return boolean
    */
   boolean getAutoUpdatePatches()
   {
      return autoUpdatePatches_.booleanValue();
   }

   /**
   * Sets whether to auto update patches.
   * @param autoUpdate
   *        True if auto updating patches.
   */
   void setAutoUpdatePatches(boolean autoUpdate)
   {
      Boolean oldValue = autoUpdatePatches_;
      autoUpdatePatches_ = new Boolean(autoUpdate);
      // StaticInfo is updated on every call, even when the value is unchanged and no event or save
      // follows.
      StaticInfo.get().setAutoUpdateLinks(autoUpdatePatches_);
      notifyAndSave(AUTO_UPDATE_PATCHES, oldValue, autoUpdatePatches_);
   }
   
   /**
    * Returns whether to use custom font
    * @return boolean
    */
   boolean getUseCustomFont()
   {
      // A large system font makes this return true even when the stored custom-font flag is false.
      // The stored flag alone is what the file and the settings dialog use.
      return (customFont_.booleanValue() ||
         useLargeSystemFont_ );
   }

   /**
   * Sets whether to use custom font for components.
   * @param use
   *        True if using a custom font.
   */
   void setUseCustomFont(boolean use)
   {
      Boolean oldValue = customFont_;
      customFont_ = new Boolean(use);
      // The restart warning runs only on an actual change, and at most once per dialog session.
      // The font-size setter shares the same flag, so changing both the type and the size produces
      // one warning.
      if (oldValue.booleanValue() != use)
      {
         handleFontOption();
         displayedFontChangePrompt_ = true;
      }
      notifyAndSave(USE_CUSTOM_FONT, oldValue, customFont_);
   }

   /**
    * Returns the custom font size to use
    * @return int
    */
   int getUseCustomFontSize()
   {
      int fontSize = customFontSize_.intValue();
      
      if (useLargeSystemFont_)
      {
         // With a large system font, the size comes from the look and feel's Label.font, and the
         // stored custom size is ignored.
         fontSize = ((Font)UIManager.get("Label.font")).getSize();
      }

      return fontSize;
   }

   /**
   * Sets the custom font size to use for components.
   * @param size
   *        Custom font size.
   */
   void setUseCustomFontSize(int size)
   {
      Integer oldValue = customFontSize_;
      customFontSize_ = new Integer(size);
      if (oldValue.intValue() != size)
      {
         handleFontOption();
         displayedFontChangePrompt_ = true;
      }
      notifyAndSave(USE_CUSTOM_FONT_SIZE, oldValue, customFontSize_);
   }
   
   /**
    * One-way switch with no reset, no event and no save. It has to be called before a
    * SettingsPanel_ is built for the panel's percentage label to appear.
    */
   public void setUseLargeSystemFont()
   {
      useLargeSystemFont_ = true;
   }
   
   /**
    * Used only in the panel's default-font label text. For example, 125 shows as the localized
    * label followed by 125%.
    */
   public void setLargeSystemFontPercent(int percent)
   {
      largeSystemFontPercent_ = percent;
   }
   
   void handleFontOption()
   {
      // Shows the warning only while the session flag is false. The calling setter sets the flag
      // afterwards, so later font changes in the same session produce no dialog.
      if (!displayedFontChangePrompt_)
      {
         JOptionPane.showMessageDialog(VpmFrame.getVpmFrame(),
            Localizer.getString("Font_Change_Prompt"),
            Localizer.getString("Program_Preferences"),
            JOptionPane.WARNING_MESSAGE);
      }
   }

   /**
    * Returns the program memory size for VPM.
    * @return String
    */
   String getProgramMemorySize()
   {
      return programMemorySize_;
   }

   /**
   * Sets the program memory size for VPM.
   * @param size
   *        Program memory size, such as "-Xmx800m".
   */
   void setProgramMemorySize(String size)
   {
      String oldValue = programMemorySize_;
      programMemorySize_ = size;
      // The strings are compared as text. Going from -Xmx800m to -Xmx1024m shows the memory
      // warning, once per dialog session, and notifyAndSave then writes the file.
      if (!oldValue.equals(size))
      {
         handleProgramMemoryOption();
         displayedMemorySizeChangePrompt_ = true;
      }
      notifyAndSave(PROGRAM_MEMORY_SIZE, oldValue, programMemorySize_);
   }
   
   void handleProgramMemoryOption()
   {
      // Same once-per-session rule as the font warning, with its own flag, so a font change and a
      // memory change in one session each warn once.
      if (!displayedMemorySizeChangePrompt_)
      {
         JOptionPane.showMessageDialog(VpmFrame.getVpmFrame(),
            Localizer.getString("Program_Memory_Prompt"),
            Localizer.getString("Program_Preferences"),
            JOptionPane.WARNING_MESSAGE);
      }
   }

   /**
    * getUseSmallIcons
    * 
    * Returns true if small icons are in use.
    * @return boolean
    */
   public boolean getUseSmallIcons()
   {
      return useSmallIcons_.booleanValue();
   }

   /**
    * setUseSmallIcons
    * 
    * Sets whether to use small icons.
    * @param useSmallIcons
    *        True if using small icons.
    */
   void setUseSmallIcons(boolean useSmallIcons)
   {
      Boolean oldValue = useSmallIcons_;
      useSmallIcons_ = new Boolean(useSmallIcons);
      notifyAndSave(USE_SMALL_ICONS, oldValue, useSmallIcons_);
   }

   /**
    * getBrowsePath
    * 
    * Gets the browse path.
    * @return String
    */
   String getBrowsePath()
   {
      return browsePath_;
   }

   /**
    * Sets the browse path.
    * @param browsePath
    *        Browse path.
    */
   void setBrowsePath(String browsePath)
   {
      String oldValue = browsePath_;
      browsePath_ = browsePath;
      notifyAndSave(BROWSE_PATH, oldValue, browsePath_);
   }

   /**
    * Returns whether to save compressed files.
    * @return boolean
    */
   boolean getSaveCompressedFiles()
   {
      return saveCompressedFiles_.booleanValue();
   }

   /**
    * Sets whether to save compressed files.
    * @param saveCompressed
    *        True if saving compressed files.
    */
   void setSaveCompressedFiles(boolean saveCompressed)
   {
      Boolean oldValue = saveCompressedFiles_;
      saveCompressedFiles_ = new Boolean(saveCompressed);
      notifyAndSave(SAVE_COMPRESSED_FILES, oldValue, saveCompressedFiles_);
   }

   /**
    * getShowDebugLog
    * 
    * Returns true if showing debug log information.
    * @return boolean
    */
   boolean getShowDebugLog()
   {
      return showDebugLog_.booleanValue();
   }

   /**
    * setShowDebugLog
    * 
    * Sets whether to show debug log information.
    * @param showDebugLog
    *        True if displaying debug log information.
    */
   void setShowDebugLog(boolean showDebugLog)
   {
      Boolean oldValue = showDebugLog_;
      showDebugLog_ = new Boolean(showDebugLog);
      notifyAndSave(SHOW_DEBUG_LOG, oldValue, showDebugLog_);
   }

   /**
    * Returns true if displaying ROI Editor tool tips.
    * @return boolean
    */
   boolean getShowROIEditorToolTips()
   {
      return showROIEditorToolTips_.booleanValue();
   }

   /**
    * Sets whether to show ROI Editor tool tips.
    * @param show
    *        True if displaying ROI Editor tool tips.
    */
   void setShowROIEditorToolTips(boolean show)
   {
      Boolean oldValue = showROIEditorToolTips_;
      showROIEditorToolTips_ = new Boolean(show);
      notifyAndSave(SHOW_ROIEDITOR_TOOLTIPS, oldValue, showROIEditorToolTips_);
   }
   
   /**
    * Returns whether to display the emulator timeout.
    * @return boolean
    */
   boolean getDisplayEmulatorTimeout()
   {
      return displayEmulatorTimeout_.booleanValue();
   }

   /**
    * Sets whether to display the emulator timeout.
    * @param enable
    *        True if displaying the emulator timeout.
    */
   void setDisplayEmulatorTimeout(boolean enable)
   {
      Boolean oldValue = displayEmulatorTimeout_;
      displayEmulatorTimeout_ = new Boolean(enable);
      notifyAndSave(DISPLAY_EMULATOR_TIMEOUT, oldValue, displayEmulatorTimeout_);
   }

   /**
    * Returns the manual image save path.
    * @return String
    */
   String getManualSaveImagePath()
   {
      return manualSaveImagePath_;
   }

   /**
    * Sets the manual image save path.
    * @param path
    *        Manual image save path.
    */
   void setManualSaveImagePath(String path)
   {
      String oldValue = manualSaveImagePath_;
      manualSaveImagePath_ = path;
      notifyAndSave(MANUAL_SAVE_IMAGE_PATH, oldValue, manualSaveImagePath_);
   }

   /**
    * Returns the floating display dimension.
    * @return Dimension
    */
   public Dimension getFloatingDisplayDim()
   {
      // The stored Dimension object itself is returned. Changing it in place alters the setting
      // without an event, and the change reaches disk only when some later change writes the file.
      return floatingDisplayDim_;
   }

   /**
    * Sets the floating display dimension.
    * @param dim
    *        Floating display dimension.
    */
   void setFloatingDisplayDim(Dimension dim)
   {
      Dimension oldValue = floatingDisplayDim_;
      floatingDisplayDim_ = dim;
      notifyAndSave(FLOATING_DISPLAY_DIM, oldValue, floatingDisplayDim_);
   }

   /**
    * Returns the floating display location.
    * @return Point
    */
   public Point getFloatingDisplayLocation()
   {
      // As with the dimension, the stored Point is returned directly, and in-place edits fire no
      // event.
      return floatingDisplayLocation_;
   }

   /**
   * Sets the floating display location.
   * @param pt
   *        Floating display location.
   */
   void setFloatingDisplayLocation(Point pt)
   {
      Point oldValue = floatingDisplayLocation_;
      floatingDisplayLocation_ = pt;
      notifyAndSave(FLOATING_DISPLAY_LOCATION, oldValue, floatingDisplayLocation_);
   }

   /**
    * Returns the reconnect IP addresses.
    * @return ArrayList
    */
   public ArrayList getReconnectIPAddresses()
   {
      // The live list is returned, so in-place edits are not saved. Passing the same list back to
      // setReconnectIPAddresses does nothing either, because equals on the same object is true; a
      // changed list must be passed as a new object to be saved.
      return reconnectIPAddresses_;
   }

   /**
   * Sets the reconnect IP addresses.
   * @param list
   *        Reconnect IP addresses.
   */
   void setReconnectIPAddresses(ArrayList list)
   {
      ArrayList oldValue = reconnectIPAddresses_;
      reconnectIPAddresses_ = list;
      notifyAndSave(RECONNECT_IPADDRESSES, oldValue, reconnectIPAddresses_);
   }

   /**
    * Returns the summary tab width.
    * @return Integer
    */
   Integer getSummaryTabWidth()
   {
      // Returns the stored Integer. It is 0 when nothing has been saved, and also for files in the
      // version 1 layout, which have no slot for it.
      return summaryTabWidth_;
   }

   /**
    * Sets the summary tab width.
    * @param width
    *        Summary tab width.
    */
   void setSummaryTabWidth(Integer width)
   {
      Integer oldValue = summaryTabWidth_;
      summaryTabWidth_ = width;
      notifyAndSave(SUMMARY_TAB_WIDTH, oldValue, summaryTabWidth_);
   }

   /**
    * Returns the summary tab height.
    * @return Integer
    */
   Integer getSummaryTabHeight()
   {
      return summaryTabHeight_;
   }

   /**
    * Sets the summary tab height.
    * @param height
    *        Summary tab height.
    */
   void setSummaryTabHeight(Integer height)
   {
      Integer oldValue = summaryTabHeight_;
      summaryTabHeight_ = height;
      notifyAndSave(SUMMARY_TAB_HEIGHT, oldValue, summaryTabHeight_);
   }

   /**
    * Returns whether to show the camera tabs.
    * @return Boolean
    */
   Boolean getShowCameraTabs()
   {
      return showCameraTabs_;
   }

   /**
    * Sets whether to show camera tabs.
    * @param show
    *        Show camera tabs.
    */
   void setShowCameraTabs(Boolean show)
   {
      Boolean oldValue = showCameraTabs_;
      showCameraTabs_ = show;
      notifyAndSave(SHOW_CAMERA_TABS, oldValue, showCameraTabs_);
   }

   /**
    * Returns whether to show summary tab ROIs.
    * @return Boolean
    */
   Boolean getShowSummaryTabROIs()
   {
      return showSummaryTabROIs_;
   }

   /**
    * Sets whether to show summary tab ROIs.
    * @param show
    *        Show summary tab ROIs.
    */
   void setShowSummaryTabROIs(Boolean show)
   {
      Boolean oldValue = showSummaryTabROIs_;
      showSummaryTabROIs_ = show;
      notifyAndSave(SHOW_SUMMARY_TAB_ROIS, oldValue, showSummaryTabROIs_);
   }

   Boolean getSummaryTabAutoFitWindow()
   {
      return summaryTabAutoFitWindow_;
   }

   void setSummaryTabAutoFitWindow(Boolean auto)
   {
      Boolean oldValue = summaryTabAutoFitWindow_;
      summaryTabAutoFitWindow_ = auto;
      notifyAndSave(SUMMARY_TAB_AUTO_FIT_WINDOW, oldValue, summaryTabAutoFitWindow_);
   }
   
   /**
    * Sets whether to use the OSK application to display the On Screen Keyboard.
    * @param enable
    *        True if using the OSK application.
    */
   void setEnableOSK(boolean enable)
   {
      boolean oldValue = useOSKApplication_;
      useOSKApplication_ = enable;
      // ConsoleUtils is updated on every call, before the change check, so it follows the latest
      // value even when nothing is written to the file.
      ConsoleUtils.getInstance().setOSKEnabled(useOSKApplication_);
      notifyAndSave(OSK_ENABLED, oldValue, useOSKApplication_);
   }

   /**
    * Gets whether or not to use the OSK application to display the On Screen Keyboard.
    * @return
    *        True if using the OSK application.
    */
   boolean getEnableOSK()
   {
      return useOSKApplication_;
   }

   /**
    * Sets the OSK keyboard application path and filename for the Show Text Keyboard command.
    * @param path
    *        The absolute path of the OSK application.
    */
   void setOSKTextPath(String path)
   {
      String oldValue = oskPathForText_;
      oskPathForText_ = path;
      // The path is pushed to ConsoleUtils on every call. The numeric path setter below does the
      // same with its own ConsoleUtils call.
      ConsoleUtils.getInstance().setOSKTextApplication(oskPathForText_);
      notifyAndSave(OSK_TEXT_PATH, oldValue, oskPathForText_);
   }

   /**
    * Gets the OSK keyboard application path and filename for the Show Text Keyboard command.
    * @return
    *        The absolute path of the OSK application.
    */
   String getOSKTextPath()
   {
      return oskPathForText_;
   }
   /**
    * Sets the OSK keyboard application path and filename for the Show Numeric Keyboard command.
    * @param path
    *        The absolute path of the OSK application.
    */
   void setOSKNumericPath(String path)
   {
      String oldValue = oskPathForNumeric_;
      oskPathForNumeric_ = path;
      ConsoleUtils.getInstance().setOSKNumericApplication(oskPathForNumeric_);
      notifyAndSave(OSK_NUMERIC_PATH, oldValue, oskPathForNumeric_);
   }

   /**
    * Gets the OSK keyboard application path and filename for the Show Numeric Keyboard command.
    * @return
    *        The absolute path of the OSK application.
    */
   String getOSKNumericPath()
   {
      return oskPathForNumeric_;
   }

   /**
    * Displays the settings dialog.
    * @param container
    *        Container form which was requested to edit settings.
    */
   void editSettings(Container container)
   {
      /* Allow the change prompts to be shown again. */
      displayedFontChangePrompt_ = false;
      displayedMemorySizeChangePrompt_ = false;

      /* Create the settings panel initialized to the current settings. */
      SettingsPanel_ settingsPanel = new SettingsPanel_();
      // The panel is filled straight from the fields. The custom-font values here are the stored
      // ones, not the large-system-font results that the getters above return.
      settingsPanel.setAutoPatchImages(autoPatchImages_.booleanValue());
      settingsPanel.setAutoPatchOrigins(autoPatchOrigins_.booleanValue());
      settingsPanel.setAutoUpdatePatches(autoUpdatePatches_.booleanValue());
      settingsPanel.setUseSmallIcons(useSmallIcons_.booleanValue());
      // The setting is stored as show but displayed as hide, so it is inverted here and inverted
      // back in saveSettings.
      settingsPanel.setHideCameraTabs(!showCameraTabs_.booleanValue());
      settingsPanel.setSaveCompressedFiles(saveCompressedFiles_.booleanValue());
      settingsPanel.setShowDebugLog(showDebugLog_.booleanValue());
      settingsPanel.setShowROIEditorToolTips(showROIEditorToolTips_.booleanValue());
      settingsPanel.setUseCustomFont(customFont_.booleanValue());
      settingsPanel.setUseCustomFontSize(customFontSize_.intValue());
      settingsPanel.setEnableOSK(getEnableOSK());
      settingsPanel.setOSKNumericPath(getOSKNumericPath());
      settingsPanel.setOSKTextPath(getOSKTextPath());
      settingsPanel.setProgramMemorySize(programMemorySize_);
      // The stored Boolean is unboxed into the panel's boolean parameter.
      settingsPanel.setDisplayEmulatorTimeout(displayEmulatorTimeout_);

      /* Display the settings dialog box. */
      SettingsDialog_ settingsDialog = new SettingsDialog_(this, settingsPanel);
      settingsDialog.setVisible(true);
   }

   /**
    * Saves the current settings.
    * @param settingsPanel
    *        SettingsPanel_ containing current settings.
    */
   void saveSettings(SettingsPanel_ settingsPanel)
   {
      // Each setter runs its own change check, so only changed values fire events. Each change
      // also rewrites the whole file on its own, so up to fifteen writes can follow one save.
      setAutoPatchImages(settingsPanel.getAutoPatchImages());
      setAutoPatchOrigins(settingsPanel.getAutoPatchOrigins());
      setAutoUpdatePatches(settingsPanel.getAutoUpdatePatches());
      setUseSmallIcons(settingsPanel.getUseSmallIcons());
      setShowCameraTabs(!settingsPanel.getHideCameraTabs());
      setSaveCompressedFiles(settingsPanel.getSaveCompressedFiles());
      // The panel's getShowDebugLog returns false regardless of input, so this call sets the debug
      // log flag to false each time the dialog's values are saved.
      setShowDebugLog(settingsPanel.getShowDebugLog());
      setShowROIEditorToolTips(settingsPanel.getShowROIEditorToolTips());
      setUseCustomFont(settingsPanel.getUseCustomFont());
      setUseCustomFontSize(settingsPanel.getUseCustomFontSize());
      setEnableOSK(settingsPanel.getEnableOSK());
      setOSKNumericPath(settingsPanel.getOSKNumericPath());
      setOSKTextPath(settingsPanel.getOSKTextPath());
      // The panel returns the last memory string it accepted or was given. A field the user left
      // untouched therefore reproduces the current value, and no warning or save follows.
      setProgramMemorySize(settingsPanel.getProgramMemorySize());
      setDisplayEmulatorTimeout(settingsPanel.getDisplayEmulatorTimeout());
   }

   /**
    * Returns the shared Settings instance.
    * @return Settings
    */
   public static Settings getSettings()
   {
      // Creation loads and rewrites the file in the constructor. The keyboard values are then
      // pushed to ConsoleUtils once here, because the constructor sets the fields directly and
      // does not go through the setters that normally push them.
      if (settings_ == null)
      {
         settings_ = new Settings();
         ConsoleUtils.getInstance().setOSKEnabled(settings_.getEnableOSK());
         ConsoleUtils.getInstance().setOSKTextApplication(settings_.getOSKTextPath());
         ConsoleUtils.getInstance().setOSKNumericApplication(settings_.getOSKNumericPath());
      }
      return settings_;
   }

   /**
    * Notifies clients of updated property and saves all global settings.
    * 
    * @param propertyId
    *        Property that has changed.
    * @param oldValue
    *        Old value for property.
    * @param newValue
    *        New value for property.
    */
   private void notifyAndSave(String propertyId, Object oldValue, Object newValue)
   {
      // equals on the new value decides. An unchanged value skips both the event and the disk
      // write, and PropertyChangeSupport would also drop an event whose old and new values are
      // equal.
      if (!newValue.equals(oldValue))
      {
         propertyChangeSupport_.firePropertyChange(propertyId, oldValue, newValue);
         writeSettings();
      }
   }

   /**
    * Returns the settings file name.
    * @return String
    */
   private String getFileName()
   {
      String fileName = null;
      try
      {
         Controller controller = VpmFrame.getVpmFrame().getController();
         String settingsPath = controller.getSettingsPath();
         // When getSettingsPath throws IOException, the name stays null. The constructor then
         // skips loading, and writeSettings skips saving.
         fileName = settingsPath + "/" + OEMResources.getString("VPM_Pref_File");
      }
      catch (IOException e)
      {
      }
      return fileName;
   }

   /**
    * Reads the next object from the decoder.
    * @param decoder
    *        XMLDecoder to be read.
    * @param type
    *        Type expected for the object.
    * @param defaultObject
    *        Object to be returned if error occurs.
    * @return Object
    */
   private Object readNextObject(XMLDecoder decoder, Class type, Object defaultObject)
   {
      Object readObject = null;

      if (decoder != null)
      {
         try
         {
            // readObject throws once the stream is used up, and type.cast throws on a type
            // mismatch; its result is discarded, since it serves only as a check. In both cases,
            // and for a stored null, defaultObject is returned, so a short or damaged file falls
            // back to defaults one field at a time. For example, an Integer where Boolean.class is
            // expected prints the ClassCastException and keeps the default.
            readObject = decoder.readObject();
            type.cast(readObject);
         }
         catch (Exception e)
         {
            System.out.println(e.toString());
            readObject = null;
         }
      }
      return (null != readObject) ? readObject : defaultObject;
   }

   /**
   * Skips the next object in the decoder.
   * @param decoder
   *        XMLDecoder to be read.
   */
   private void skipNextObject(XMLDecoder decoder)
   {
      if (decoder != null)
      {
         try
         {
            // The entry's value is discarded. Any failure, including reading past the end, is
            // ignored, and the reads that follow then fall back to their defaults.
            decoder.readObject();
         }
         catch (Exception e)
         {}
      }
   }

   /**
    * Writes the settings to the settings file.
    */
   private void writeSettings()
   {
      // Open the file to hold the settings.
      String fileName = getFileName();
      if (fileName != null)
      {
         try
         {
            // FileOutputStream truncates the existing file, so each save replaces it with a
            // complete record: the version number followed by 24 values.
            FileOutputStream outputStream = new FileOutputStream(fileName);
            XMLEncoder encoder = new XMLEncoder(outputStream);

            /* Write the settings in the order they are read back. */
            encoder.writeObject(new Integer(CURRENT_VERSION));
            encoder.writeObject(autoPatchImages_);
            encoder.writeObject(autoUpdatePatches_);
            encoder.writeObject(useSmallIcons_);
            encoder.writeObject(browsePath_);
            encoder.writeObject(saveCompressedFiles_);
            encoder.writeObject(showDebugLog_);
            encoder.writeObject(showROIEditorToolTips_);
            encoder.writeObject(autoPatchOrigins_);
            encoder.writeObject(customFont_);
            encoder.writeObject(customFontSize_);
            encoder.writeObject(manualSaveImagePath_);
            encoder.writeObject(floatingDisplayDim_);
            encoder.writeObject(floatingDisplayLocation_);
            encoder.writeObject(reconnectIPAddresses_);
            encoder.writeObject(summaryTabWidth_);
            encoder.writeObject(summaryTabHeight_);
            encoder.writeObject(showCameraTabs_);
            encoder.writeObject(showSummaryTabROIs_);
            encoder.writeObject(summaryTabAutoFitWindow_);
            // The primitive is boxed to Boolean, which matches the Boolean.class read in the
            // constructor.
            encoder.writeObject(useOSKApplication_);
            encoder.writeObject(oskPathForText_);
            encoder.writeObject(oskPathForNumeric_);
            encoder.writeObject(programMemorySize_);
            encoder.writeObject(displayEmulatorTimeout_);
            // close flushes the encoder's XML and closes the stream. The file is complete only
            // after this call.
            encoder.close();
         }
         catch (FileNotFoundException e)
         {}
      }
   }
   
   /**
    * calcMaxProgramMemory
    * 
    * Tries to determine the amount of RAM on the system. The max program memory setting for VPM
    * is then limited to a number that is no greater than the amount of RAM on the system.
    * 
    * @return - An int for the amout of RAM of the system in MB
    */
   private int calcMaxProgramMemory()
   {
      // Fallback in megabytes, returned when the query throws or produces no usable line.
      int maxMemory = 1000;
      
      try
      {
         // Runs the system's wmic query as a child process. The loop skips empty lines and lines
         // starting with Total, parses the first remaining line as a byte count, and the method
         // waits for the process to exit before returning.
         Process p = 
           Runtime.getRuntime().exec("cmd /c wmic ComputerSystem get TotalPhysicalMemory");
         BufferedReader bri = 
           new BufferedReader(new InputStreamReader(p.getInputStream()));
         BufferedReader bre = 
           new BufferedReader(new InputStreamReader(p.getErrorStream()));
         String line;
         while ((line = bri.readLine()) != null) 
         {
            if (!line.isEmpty() && !line.startsWith("Total"))
            {
               Double totalBytes = new Double(line.trim());
               // The divisor gives decimal megabytes: 17179869184 bytes becomes 17179, which the
               // panel then uses as the upper bound of its memory range. Any exception on the way
               // leaves the fallback of 1000.
               maxMemory = (int)(totalBytes/1000000);
               break;
            }
         }
         bri.close();
         bre.close();
         p.waitFor();
      }
      catch (Exception err) 
      {
         err.printStackTrace();
      } 
      
      return maxMemory;
   }

   //***********************************************************************
   // Inner Class: SettingsPanel_
   //***********************************************************************
   class SettingsPanel_ extends JComponent
   {
      /**
       * Non-static inner class: it reads the outer object's large-font state and memory bounds, so
       * it can exist only through a Settings instance. Numeric fields keep validated copies in
       * memorySize_, fontSize_ and rolloverLimit_, and their getters return these copies rather
       * than the raw field text.
       */
      private VerticalFlowLayout layout_;
      private JCheckBox autoPatchImagesCheckBox_;
      private JCheckBox autoPatchOriginsCheckBox_;
      private JCheckBox autoUpdatePatchesCheckBox_;
      private JCheckBox useSmallIconsCheckBox_;
      private JCheckBox hideCameraTabsCheckBox_;
      private JCheckBox saveCompressedFilesCheckBox_;
      private JCheckBox showROIEditorToolTips_CheckBox_;
      private JCheckBox displayEmulatorTimeoutCheckBox_;

      private JTextField programMemoryValue_;
      /**
       * Last accepted memory size in megabytes and its -Xmx…m form. Both change only when
       * handleMemory accepts an entry or setProgramMemorySize is called.
       */
      private int memorySize_;
      private String memorySizeString_;
      private JRadioButton defaultFontRB_;
      private JRadioButton customFontRB_;
      private JTextField customFontText_;
      private int fontSize_;
      private JCheckBox enableImageSaveCB_;
      private JLabel typeLabel_;
      private JRadioButton failedRB_;
      private JRadioButton passedRB_;
      private JRadioButton allRB_;
      private JLabel pathLabel_;
      private JTextField pathText_;
      private JButton browseButton_;
      private JLabel baseNameLabel_;
      private JTextField baseNameText_;
      private JLabel rolloverLabel_;
      private JTextField rolloverText_;
      /**
       * One base name for each saving type. The single name field shows whichever name belongs to
       * the selected radio button.
       */
      private String failedBaseName_;
      private String passedBaseName_;
      private String allBaseName_;
      private int rolloverLimit_;
      private String imageSavePath_;
      private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
      /**
       * Raised when a check fails. While it is set, handlePathChange does nothing, so a path error
       * dialog is never added on top of another error. clearErrorDisplayed or the path error
       * dialog's action lowers it again.
       */
      private boolean errorDisplayed_;
      private JCheckBox enableOSK_;
      private JLabel oskTextAppPathLabel_;
      private JLabel oskNumericAppPathLabel_;
      private JTextField oskTextAppPathValue_;
      private JTextField oskNumericAppPathValue_;
      private JButton oskTextDefaultPath_;
      private JButton oskNumericDefaultPath_;

      /**
       * Constructor
       */
      SettingsPanel_()
      {
         layout_ = new VerticalFlowLayout(0, 0, 0, true, false);
         autoPatchImagesCheckBox_ =
            new JCheckBox(Localizer.getString("Auto_Patch_Tool_Image_Checkbox"));
         autoPatchOriginsCheckBox_ =
            new JCheckBox(Localizer.getString("Auto_Patch_Tool_Origin_Checkbox"));
         autoUpdatePatchesCheckBox_ =
            new JCheckBox(Localizer.getString("Auto-update_Patches_Checkbox"));
         useSmallIconsCheckBox_ = new JCheckBox(Localizer.getString("Use_Small_Icons_Checkbox"));
         hideCameraTabsCheckBox_ =
            new JCheckBox(Localizer.getString("Hide_Camera_Tabs"));
         saveCompressedFilesCheckBox_ =
            new JCheckBox(Localizer.getString("Save_As_Compressed_Checkbox"));
         showROIEditorToolTips_CheckBox_ =
            new JCheckBox(Localizer.getString("ROIEditor_Tooltips_Checkbox"));
         displayEmulatorTimeoutCheckBox_ = 
            new JCheckBox(Localizer.getString("Emulator_Elapsed_Timeout_Label"));
         
         // Program Memory
         programMemoryValue_ = new JTextField("800");
         programMemoryValue_.setHorizontalAlignment(SwingConstants.RIGHT);
         programMemoryValue_.setPreferredSize(new Dimension(40, 20));
         // Validation runs both on focus loss and on Enter, so a value is checked even when the
         // user tabs away without pressing Enter.
         programMemoryValue_.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) { }
            public void focusLost(FocusEvent e) { handleMemory(); } } );
         programMemoryValue_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { handleMemory(); } } );
         JLabel programMemoryLabel = new JLabel(Localizer.getString("Program_Memory") + ":");
         JPanel memoryPanel = new JPanel();
         // The negative left inset pulls the row 5 pixels left, offsetting the default 5-pixel gap
         // of the FlowLayout set below.
         memoryPanel.setBorder(new EmptyBorder(-2,-5,-5,0));
         memoryPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
         JPanel memoryGridPanel = new JPanel(new GridBagLayout());
         memoryPanel.add(memoryGridPanel);
         // Label in column 0 and field in column 1; the field's 5-pixel left inset separates the
         // two.
         memoryGridPanel.add(programMemoryLabel, new GridBagConstraints
            (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         memoryGridPanel.add(programMemoryValue_, new GridBagConstraints
            (1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                  
         // System font radio button group.
         JPanel systemFontOuterPanel = new JPanel();
         systemFontOuterPanel.setLayout(new VerticalFlowLayout());
         ((VerticalFlowLayout)(systemFontOuterPanel.getLayout())).setAlignment(0);
         systemFontOuterPanel.setBorder(new EmptyBorder(0,-5,0,0));
         JLabel fontPrompt = new JLabel(Localizer.getString("Font_Size") + ":");
         defaultFontRB_ = new JRadioButton(Localizer.getString("Default"));
         // Depends on setUseLargeSystemFont having been called earlier. The default button then
         // reads the localized text followed by the percentage, for example 125%.
         if (useLargeSystemFont_)
         {
            defaultFontRB_.setText(Localizer.getString("Default_System_Text_Size") +
                  " " + largeSystemFontPercent_ + "%");
         }
         defaultFontRB_.setBorder(new EmptyBorder(0,5,0,0));
         // Both font radio buttons call handleFontType, which enables the size field only while
         // Custom is selected.
         defaultFontRB_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { handleFontType(); } } );
         JPanel customFontOuterPanel = new JPanel();
         ((FlowLayout)customFontOuterPanel.getLayout()).
            setAlignment(FlowLayout.LEFT);
         customFontOuterPanel.setBorder(new EmptyBorder(-5,-5,-5,0));
         customFontRB_ = new JRadioButton(Localizer.getString("Custom"));
         customFontRB_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { handleFontType(); } } );
         customFontText_ = new JTextField();
         customFontText_.setPreferredSize(new Dimension(30, 20));
         customFontText_.setHorizontalAlignment(SwingConstants.RIGHT);
         customFontText_.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) { }
            public void focusLost(FocusEvent e) { handleFontSize(); } } );
         customFontText_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { handleFontSize(); } } );
         customFontOuterPanel.add(customFontRB_);
         customFontOuterPanel.add(customFontText_);
         systemFontOuterPanel.add(fontPrompt);
         systemFontOuterPanel.add(defaultFontRB_);
         systemFontOuterPanel.add(customFontOuterPanel);
         // The group keeps at most one of the two font choices selected, so selecting one
         // deselects the other.
         ButtonGroup fontGroup = new ButtonGroup();
         fontGroup.add(defaultFontRB_);
         fontGroup.add(customFontRB_);

         // Image saving outer & title panels.
         JPanel saveOuterPanel = new JPanel();
         ((FlowLayout)saveOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
         saveOuterPanel.setBorder(new EmptyBorder(0,-5,0,0));
         JPanel saveImagePanel = new JPanel();
         saveImagePanel.setLayout(new VerticalFlowLayout());
         ((VerticalFlowLayout)(saveImagePanel.getLayout())).setAlignment(0);
         saveImagePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
            Localizer.getString("Auto_Image_Saving_On_PC")));
         saveOuterPanel.add(saveImagePanel);
         
         // Layout margins.
         final int LEFT_MARGIN = 5;
         final int TOP_MARGIN = 0;
         final int BOTTOM_MARGIN = 0;
         final int COMPONENT_Y_MARGIN = 10;

         JPanel enablePanel = new JPanel();
         ((FlowLayout)enablePanel.getLayout()).setAlignment(FlowLayout.LEFT);
         enablePanel.setBorder(new EmptyBorder(-8,-5,-8,-5));
         saveImagePanel.add(enablePanel);
         enableImageSaveCB_ = new JCheckBox(Localizer.getString("Enable"));
         // Toggling the check box enables or disables every control of the image-saving group
         // through enableSave.
         enableImageSaveCB_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { enableSave(); } } );
         enablePanel.add(enableImageSaveCB_);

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
         failedRB_.addActionListener(new ActionListener() {
            // Each type button selects its type and loads that type's stored base name into the
            // shared name field.
            public void actionPerformed(ActionEvent e) { setAutoImageSavingType(AUTO_IMAGE_SAVING_FAILED); } } );
         passedRB_ = new JRadioButton(Localizer.getString("Passed"));
         passedRB_.setBorder(new EmptyBorder(0,5,0,0));
         passedRB_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { setAutoImageSavingType(AUTO_IMAGE_SAVING_PASSED); } } );
         allRB_ = new JRadioButton(Localizer.getString("All"));
         allRB_.setBorder(new EmptyBorder(0,5,0,0));
         allRB_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { setAutoImageSavingType(AUTO_IMAGE_SAVING_ALL); } } );
         ButtonGroup typeGroup = new ButtonGroup();
         typeGroup.add(failedRB_);
         typeGroup.add(passedRB_);
         typeGroup.add(allRB_);
         // The type label sits in column 0, row 0, and the three buttons stack in column 1, rows 0
         // to 2, with a 5-pixel top inset each.
         typePanel.add(typeLabel_, new GridBagConstraints
            (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(
            TOP_MARGIN + 5, LEFT_MARGIN,
            BOTTOM_MARGIN, 0), 0, 0));
         typePanel.add(failedRB_, new GridBagConstraints
            (1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(
            TOP_MARGIN + 5, LEFT_MARGIN,
            BOTTOM_MARGIN, 0), 0, 0));
         typePanel.add(passedRB_, new GridBagConstraints
            (1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(
            TOP_MARGIN + 5, LEFT_MARGIN,
            BOTTOM_MARGIN, 0), 0, 0));
         typePanel.add(allRB_, new GridBagConstraints
            (1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(
            TOP_MARGIN + 5, LEFT_MARGIN,
            BOTTOM_MARGIN, 0), 0, 0));

         JPanel pathPanel = new JPanel();
         pathPanel.setLayout(new GridBagLayout());
         saveImagePanel.add(pathPanel);
         browseButton_ = new JButton(Localizer.getString("Browse"));
         browseButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { handlePathBrowse(); } } );
         pathLabel_ = new JLabel(Localizer.getString("Path") + ":");
         pathText_ = new JTextField();
         pathText_.setPreferredSize(new Dimension(270, 25));
         // Like the other text fields, the path is checked on focus loss and on Enter, both
         // through handlePathChange.
         pathText_.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) { }
            public void focusLost(FocusEvent e) { handlePathChange(); } } );
         pathText_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { handlePathChange(); } } );
         baseNameLabel_ = new JLabel(Localizer.getString("Name") + ":");
         baseNameText_ = new JTextField();
         baseNameText_.setPreferredSize(new Dimension(120, 25));
         baseNameText_.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) { }
            public void focusLost(FocusEvent e) { handleBaseNameChange(); } } );
         baseNameText_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { handleBaseNameChange(); } } );
         rolloverLabel_ = new JLabel(Localizer.getString("Rollover_At") + ":");
         rolloverText_ = new JTextField();
         rolloverText_.setPreferredSize(new Dimension(60, 25));
         rolloverText_.setHorizontalAlignment(SwingConstants.RIGHT);
         rolloverText_.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) { }
            public void focusLost(FocusEvent e) { handleRolloverLimit(); } } );
         rolloverText_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { handleRolloverLimit(); } } );
         pathPanel.add(pathLabel_, new GridBagConstraints
            (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(
            TOP_MARGIN + 5, LEFT_MARGIN,
            BOTTOM_MARGIN, 0), 0, 0));
         // The path field spans columns 1 to 3, so the browse button in column 4 sits past the
         // name and rollover fields of the second row.
         pathPanel.add(pathText_, new GridBagConstraints
            (1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(
            TOP_MARGIN + 5, LEFT_MARGIN + 2,
            BOTTOM_MARGIN, 0), 0, 0));
         pathPanel.add(browseButton_, new GridBagConstraints
            (4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(
            TOP_MARGIN + 5, LEFT_MARGIN + 5,
            BOTTOM_MARGIN, 0), 0, 0));
         pathPanel.add(baseNameLabel_, new GridBagConstraints
            (0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(
            TOP_MARGIN + COMPONENT_Y_MARGIN, LEFT_MARGIN,
            BOTTOM_MARGIN, 0), 0, 0));
         pathPanel.add(baseNameText_, new GridBagConstraints
            (1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(
            TOP_MARGIN + COMPONENT_Y_MARGIN, LEFT_MARGIN + 2,
            BOTTOM_MARGIN, 0), 0, 0));
         // The extra 24 pixels of left inset separate the rollover label from the name field in
         // the same row.
         pathPanel.add(rolloverLabel_, new GridBagConstraints
            (2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(
            TOP_MARGIN + COMPONENT_Y_MARGIN, LEFT_MARGIN + 24,
            BOTTOM_MARGIN, 0), 0, 0));
         pathPanel.add(rolloverText_, new GridBagConstraints
            (3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(
            TOP_MARGIN + COMPONENT_Y_MARGIN, LEFT_MARGIN + 2,
            BOTTOM_MARGIN, 0), 0, 0));
                  
         enableOSK_ = new JCheckBox(Localizer.getString("Enable_On_Screen_Keyboard"));
         enableOSK_.addActionListener(new ActionListener() 
         {
            public void actionPerformed(ActionEvent e) { handleEnableOSK(); }
         } );
         
         JPanel pathsPanel = new JPanel(new GridBagLayout());    
         oskTextAppPathLabel_ = new JLabel(Localizer.getString("OSK_Text_Field_App_Path") + ":");
         oskTextAppPathValue_ = new JTextField();
         oskTextAppPathValue_.setPreferredSize(new Dimension(200,20));
         oskTextDefaultPath_ = new JButton(Localizer.getString("Set_To_Defaults"));
         oskTextDefaultPath_.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e) { handleOSKTextDefaultPath(); }
         } );

         oskNumericAppPathLabel_ = new JLabel(Localizer.getString("OSK_Numeric_Field_App_Path") + ":");
         oskNumericAppPathValue_ = new JTextField();
         oskNumericAppPathValue_.setPreferredSize(new Dimension(200,20));
         oskNumericDefaultPath_ = new JButton(Localizer.getString("Set_To_Defaults"));
         oskNumericDefaultPath_.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e) { handleOSKNumericDefaultPath(); }
         } );

         // A 23-pixel left inset indents both keyboard path rows from the panel edge. The second
         // row's 15-pixel bottom inset leaves space below the group.
         pathsPanel.add(oskTextAppPathLabel_, new GridBagConstraints
               (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(0, 23, 5, 0), 0, 0));
         pathsPanel.add(oskTextAppPathValue_, new GridBagConstraints
               (1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
         pathsPanel.add(oskTextDefaultPath_, new GridBagConstraints
               (2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
         
         pathsPanel.add(oskNumericAppPathLabel_, new GridBagConstraints
               (0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(0, 23, 15, 0), 0, 0));
         pathsPanel.add(oskNumericAppPathValue_, new GridBagConstraints
               (1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(0, 10, 15, 0), 0, 0));
         pathsPanel.add(oskNumericDefaultPath_, new GridBagConstraints
               (2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(0, 10, 15, 0), 0, 0));

         // Add all components to the panel.
         setLayout(layout_);

         add(autoPatchImagesCheckBox_);
         add(autoPatchOriginsCheckBox_);

         // Without the full license level, the auto-update and hide-camera-tabs boxes are not
         // added. They are still filled and read, so their values pass through saveSettings
         // unchanged.
         if (ConsoleUtils.getInstance().getVPMSoftwareLevel() == ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL)
         {
            add(autoUpdatePatchesCheckBox_);
         }
         
         add(useSmallIconsCheckBox_);
         
         if (ConsoleUtils.getInstance().getVPMSoftwareLevel() == ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL)
         {
            add(hideCameraTabsCheckBox_);
         }
         add(saveCompressedFilesCheckBox_);
         add(showROIEditorToolTips_CheckBox_);
         add(displayEmulatorTimeoutCheckBox_);
         add(memoryPanel);
         add(systemFontOuterPanel);
         
         // Only include the OSK settings when a connected VPM shows its display tab on top.
         boolean displayTab = false;
         // The keyboard rows appear when any connected VPM has its camera tab on top with the
         // display tab selected. With none, they are left out, but their controls still carry the
         // values from editSettings back to saveSettings.
         ArrayList<VPM> vpms = VpmFrame.getVpmFrame().getConnectedVPMs();
         for (int ii = 0; ii < vpms.size(); ii++)
         {
            VPM vpm = vpms.get(ii);
            if (vpm.isMyCameraTabOnTop() &&
                vpm.getSelectedTab() == Settings.DISPLAY_TAB_INDEX)
            {
               displayTab = true;
            }
         }
         if (displayTab)
         {
            add(enableOSK_);
            add(pathsPanel);
         }
      }
      
      boolean isErrorDisplayed()
      {
         // Lets callers check for a failed validation and reset it; clearing the flag re-enables
         // handlePathChange.
         return errorDisplayed_;
      }
      
      void clearErrorDisplayed()
      {
         errorDisplayed_ = false;
      }
      
      void handleMemory()
      {
         // A null result counts as a failed parse. The range check uses minMemorySize_ and the
         // detected system memory as bounds. On success, for example 1024, the text is rewritten,
         // memorySize_ becomes 1024 and the string becomes -Xmx1024m. On failure only
         // errorDisplayed_ is raised, and the last accepted values stay.
         Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Program_Preferences"),
            programMemoryValue_, new Integer(memorySize_));
         if (val != null)
         {
            if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Program_Preferences"),
               val, programMemoryValue_, memorySize_, minMemorySize_, maxMemorySize_))
            {
               programMemoryValue_.setText(Integer.toString(val.intValue()));
               memorySize_ = val.intValue();
               memorySizeString_ = "-Xmx" + val.toString() + "m";
            }
            else
            {
               errorDisplayed_ = true;
            }
         }
         else
         {
            errorDisplayed_ = true;
         }
      }
      
      void handleFontSize()
      {
         Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Program_Preferences"),
            customFontText_, new Integer(fontSize_));
         if (val != null)
         {
            // Font sizes from 6 to 14 are accepted. For example, 16 fails the check, raises
            // errorDisplayed_ and keeps the previous fontSize_, which getUseCustomFontSize keeps
            // returning.
            if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Program_Preferences"),
               val, customFontText_, fontSize_, 6, 14))
            {
               customFontText_.setText(Integer.toString(val.intValue()));
               fontSize_ = val.intValue();
            }
            else
            {
               errorDisplayed_ = true;
            }
         }
         else
         {
            errorDisplayed_ = true;
         }
      }
      
      void handleFontType()
      {
         customFontText_.setEnabled(customFontRB_.isSelected());
      }
      
      public void handleEnableOSK()
      {
         // All six keyboard path controls follow the check box, so the paths can be edited only
         // while the keyboard is enabled.
         oskTextAppPathLabel_.setEnabled(enableOSK_.isSelected());
         oskTextAppPathValue_.setEnabled(enableOSK_.isSelected());
         oskNumericAppPathLabel_.setEnabled(enableOSK_.isSelected());
         oskNumericAppPathValue_.setEnabled(enableOSK_.isSelected());
         oskTextDefaultPath_.setEnabled(enableOSK_.isSelected());
         oskNumericDefaultPath_.setEnabled(enableOSK_.isSelected());
      }

      public void handleOSKTextDefaultPath()
      {
         // Only the text field changes here. The outer setting changes when saveSettings reads the
         // field back.
         oskTextAppPathValue_.setText(ConsoleUtils.getInstance().getDefaultOSKTextApplication());
      }
      
      public void handleOSKNumericDefaultPath()
      {
         oskNumericAppPathValue_.setText(ConsoleUtils.getInstance().getDefaultOSKNumericApplication());
      }
            
      void enableSave()
      {
         // The eleven saving controls below all follow the enable check box; the check box itself
         // stays active.
         boolean enable = enableImageSaveCB_.isSelected();
         typeLabel_.setEnabled(enable);
         failedRB_.setEnabled(enable);
         passedRB_.setEnabled(enable);
         allRB_.setEnabled(enable);
         pathLabel_.setEnabled(enable);
         pathText_.setEnabled(enable);
         browseButton_.setEnabled(enable);
         baseNameLabel_.setEnabled(enable);
         baseNameText_.setEnabled(enable);
         rolloverLabel_.setEnabled(enable);
         rolloverText_.setEnabled(enable);
      }

      void handlePathBrowse()
      {
         // The chooser opens at the typed path and allows only directories. An approved choice is
         // written into the field and checked exactly as if it had been typed.
         JFileChooser fileChooser = new JFileChooser(pathText_.getText());
         fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
         int returnVal = fileChooser.showOpenDialog(this);
         if (returnVal == JFileChooser.APPROVE_OPTION)
         {
            String selectedDir = fileChooser.getSelectedFile().getAbsolutePath();
            pathText_.setText(selectedDir);
            handlePathChange();
         }
      }

      void handlePathChange()
      {
         // The whole check is skipped while an error is shown. A well-formed path to an existing
         // directory is stored. Otherwise the previous imageSavePath_ stays, and an error dialog
         // appears only when auto saving is enabled, with its action clearing errorDisplayed_
         // again.
         if (!errorDisplayed_)
         {
            if (ConsoleUtils.isGoodPath(pathText_.getText()))
            {
               File directory = new File(pathText_.getText());
               if ((directory != null) && (directory.exists()))
               {
                  imageSavePath_ = pathText_.getText();
               }
               else
               {
                  if (getAutoImageSavingEnabled())
                  {
                     errorDisplayed_ = true;
                     DisplayModalMessage message = new DisplayModalMessage(pathText_,
                        imageSavePath_, Localizer.getString("Auto_Image_Saving_Path_Non_Existing_Error"),
                        Localizer.getString("Settings_Error"));
                     message.addActionListener(new ActionListener()
                     {
                        public void actionPerformed(ActionEvent e) { errorDisplayed_ = false; }
                     } );
                     message.start();
                  }
               }
            }
            else
            {
               if (getAutoImageSavingEnabled())
               {
                  errorDisplayed_ = true;
                  DisplayModalMessage message = new DisplayModalMessage(pathText_,
                     imageSavePath_, Localizer.getString("Auto_Image_Saving_Path_Format_Error"),
                     Localizer.getString("Settings_Error"));
                  message.addActionListener(new ActionListener()
                  {
                     public void actionPerformed(ActionEvent e) { errorDisplayed_ = false; }
                  } );
                  message.start();
               }
            }
         }
      }

      public void handleBaseNameChange()
      {
         // The typed name is stored under whichever type is selected. With no type selected it
         // goes to the failed name, which matches the fallback in getAutoImageSavingType.
         switch (getAutoImageSavingType())
         {
            case AUTO_IMAGE_SAVING_FAILED:
               failedBaseName_ = baseNameText_.getText();
               break;

            case AUTO_IMAGE_SAVING_PASSED:
               passedBaseName_ = baseNameText_.getText();
               break;

            case AUTO_IMAGE_SAVING_ALL:
               allBaseName_ = baseNameText_.getText();
               break;

            default:
               failedBaseName_ = baseNameText_.getText();
               break;
         }
      }

      public void handleRolloverLimit()
      {
         Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Program_Preferences"),
            rolloverText_, new Integer(rolloverLimit_));
         if (val != null)
         {
            // The limit must be from 1 up to Integer.MAX_VALUE. Unlike the memory and font
            // handlers, a rejected value here leaves errorDisplayed_ unchanged.
            if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Program_Preferences"),
               val, rolloverText_, rolloverLimit_, 1, Integer.MAX_VALUE))
            {
               rolloverText_.setText(Integer.toString(val.intValue()));
               rolloverLimit_ = val.intValue();
            }
         }
      }

      void setAutoPatchImages(boolean autoPatch)
      {
         autoPatchImagesCheckBox_.setSelected(autoPatch);
      }

      boolean getAutoPatchImages()
      {
         return autoPatchImagesCheckBox_.isSelected();
      }

      void setAutoPatchOrigins(boolean autoPatch)
      {
         autoPatchOriginsCheckBox_.setSelected(autoPatch);
      }

      boolean getAutoPatchOrigins()
      {
         return autoPatchOriginsCheckBox_.isSelected();
      }

      void setAutoUpdatePatches(boolean autoUpdate)
      {
         autoUpdatePatchesCheckBox_.setSelected(autoUpdate);
      }

      boolean getAutoUpdatePatches()
      {
         return autoUpdatePatchesCheckBox_.isSelected();
      }

      void setUseSmallIcons(boolean useSmallIcons)
      {
         useSmallIconsCheckBox_.setSelected(useSmallIcons);
      }

      boolean getUseSmallIcons()
      {
         return useSmallIconsCheckBox_.isSelected();
      }

      void setHideCameraTabs(boolean hide)
      {
         hideCameraTabsCheckBox_.setSelected(hide);
      }

      boolean getHideCameraTabs()
      {
         return hideCameraTabsCheckBox_.isSelected();
      }

      void setSaveCompressedFiles(boolean saveCompressedFiles)
      {
         saveCompressedFilesCheckBox_.setSelected(saveCompressedFiles);
      }

      boolean getSaveCompressedFiles()
      {
         return saveCompressedFilesCheckBox_.isSelected();
      }
      
      void setPollWhenUnlocked(boolean pollWhenUnlocked) {  }
      boolean getPollWhenUnlocked()
      {
         return false;
      }

      /**
       * The value given is not kept, and the getter returns false, which is the value saveSettings
       * then passes to the outer setter.
       */
      void setShowDebugLog(boolean showDebugLog) {}
      boolean getShowDebugLog()
      {
         return false;
      }
      
      void setShowROIEditorToolTips(boolean show)
      {
         showROIEditorToolTips_CheckBox_.setSelected(show);
      }
      
      boolean getShowROIEditorToolTips()
      {
         return showROIEditorToolTips_CheckBox_.isSelected();
      } 
      
      void setDisplayEmulatorTimeout(boolean display)
      {
         displayEmulatorTimeoutCheckBox_.setSelected(display);
      }
      
      boolean getDisplayEmulatorTimeout()
      {
         return displayEmulatorTimeoutCheckBox_.isSelected();
      } 
     
      void setUseCustomFont(boolean use)
      {
         // Both radio buttons are set and the size field's enabled state is synced here, because
         // setSelected does not fire the buttons' action listeners.
         defaultFontRB_.setSelected(!use);
         customFontRB_.setSelected(use);
         customFontText_.setEnabled(customFontRB_.isSelected());
      }

      boolean getUseCustomFont()
      {
         return customFontRB_.isSelected();
      }

      void setUseCustomFontSize(int size)
      {
         fontSize_ = size;
         // The size is shown in the default locale's number format, while fontSize_ holds the
         // number that getUseCustomFontSize returns.
         NumberFormat numberFormatter = NumberFormat.getNumberInstance(Locale.getDefault());
         customFontText_.setText(numberFormatter.format(fontSize_));
      }

      int getUseCustomFontSize()
      {
         return fontSize_;
      }
      
      void setProgramMemorySize(String size)
      {
         memorySizeString_ = size;
         NumberFormat numberFormatter = NumberFormat.getNumberInstance(Locale.getDefault());
         // Only a value starting with -Xmx is parsed: -Xmx800m becomes 800m, then 800, and the
         // text between must be plain digits for new Integer to succeed. The number is locale
         // formatted, so 1200 may appear as 1,200. Any other string is stored in memorySizeString_
         // and returned as it is, and the field keeps its previous text.
         if (memorySizeString_.startsWith("-Xmx") )
         {
            String noPrefix = memorySizeString_.replaceFirst("-Xmx", "");
            String intString = noPrefix.replaceFirst("m", "");
            Integer finalInt = new Integer(intString);
            memorySize_ = finalInt.intValue();
            programMemoryValue_.setText(numberFormatter.format(memorySize_));
         }
      }

      String getProgramMemorySize()
      {
         return memorySizeString_;
      }
      
      boolean getAutoImageSavingEnabled()
      {
         return enableImageSaveCB_.isSelected();
      }

      void setAutoImageSavingEnabled(boolean enable)
      {
         enableImageSaveCB_.setSelected(enable);
         enableSave();
      }

      int getAutoImageSavingType()
      {
         // FAILED is returned when neither Passed nor All is selected, including before any button
         // has been selected.
         int type = AUTO_IMAGE_SAVING_FAILED;
         if (passedRB_.isSelected())
         {
            type = AUTO_IMAGE_SAVING_PASSED;
         }
         else if (allRB_.isSelected())
         {
            type = AUTO_IMAGE_SAVING_ALL;
         }
         return type;
      }

      void setAutoImageSavingType(int type)
      {
         // setSelected does not fire the buttons' actions, so this method both selects the button
         // and loads the base name. An unknown code behaves like FAILED.
         switch (type)
         {
            case AUTO_IMAGE_SAVING_FAILED:
               failedRB_.setSelected(true);
               baseNameText_.setText(failedBaseName_);
               break;

            case AUTO_IMAGE_SAVING_PASSED:
               passedRB_.setSelected(true);
               baseNameText_.setText(passedBaseName_);
               break;

            case AUTO_IMAGE_SAVING_ALL:
               allRB_.setSelected(true);
               baseNameText_.setText(allBaseName_);
               break;

            default:
               failedRB_.setSelected(true);
               baseNameText_.setText(failedBaseName_);
               break;
         }
      }

      String getAutoImageSavingPath()
      {
         return imageSavePath_;
      }

      void setAutoImageSavingPath(String path)
      {
         // Sets the text and the stored path together, without the existence and format checks
         // that handlePathChange applies.
         pathText_.setText(path);
         imageSavePath_ = path;
      }

      String getAutoImageSavingFailedBaseName()
      {
         return failedBaseName_;
      }

      void setAutoImageSavingFailedBaseName(String name)
      {
         failedBaseName_ = name;
      }

      String getAutoImageSavingPassedBaseName()
      {
         return passedBaseName_;
      }

      void setAutoImageSavingPassedBaseName(String name)
      {
         passedBaseName_ = name;
      }

      String getAutoImageSavingAllBaseName()
      {
         return allBaseName_;
      }

      void setAutoImageSavingAllBaseName(String name)
      {
         allBaseName_ = name;
      }

      int getAutoImageSavingRolloverLimit()
      {
         return rolloverLimit_;
      }

      void setAutoImageSavingRolloverLimit(int limit)
      {
         // Stored without a range check. The text is locale formatted, so 1000 may appear as
         // 1,000.
         rolloverLimit_ = limit;
         NumberFormat numberFormatter = NumberFormat.getNumberInstance(Locale.getDefault());
         rolloverText_.setText(numberFormatter.format(rolloverLimit_));
      }
      
      void setEnableOSK(boolean enable)
      {
         enableOSK_.setSelected(enable);
         // Calling handleEnableOSK keeps the six path controls in step with the check box, because
         // setSelected does not fire its action listener.
         handleEnableOSK();
      }
      
      boolean getEnableOSK()
      {
         return enableOSK_.isSelected();
      }
      
      void setOSKTextPath(String path)
      {
         oskTextAppPathValue_.setText(path);
      }
      
      String getOSKTextPath()
      {
         // Returns the raw field text. saveSettings passes it straight to the outer setter, which
         // stores it and pushes it to ConsoleUtils.
         return oskTextAppPathValue_.getText();
      }
      
      void setOSKNumericPath(String path)
      {
         oskNumericAppPathValue_.setText(path);
      }
      
      String getOSKNumericPath()
      {
         return oskNumericAppPathValue_.getText();
      }

   }
}
