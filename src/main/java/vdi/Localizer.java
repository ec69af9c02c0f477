package vdi;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Static holder for the string bundle and the locale used by the vdi package (names of tools,
 * ports, value types and the element model's messages). It has the same contract as the other
 * packages' Localizers: init supplies the bundle, getString looks a key up and gives "!key!" for
 * a key it cannot find. It is never instantiated.
 */
public class Localizer {

    // The resource string bundle, loaded on first use when init has not supplied one
    private static final String BUNDLE_NAME = "common.Impact";
    private static ResourceBundle resourceBundle_ = null;
    private static Locale locale_ = null;
    /** Missing keys are appended to the log only when this is true and errLogName_ is set. */
    private static boolean verboseErrors_ = false;
    private static String errLogName_ = null;

    // Private to avoid instantiation
    private Localizer() {}

    /**
     * Overwrites all four settings, including with null. A null bundle makes getString load
     * BUNDLE_NAME on first use with the given locale, or the default locale if that is null too.
     */
    public static void init(ResourceBundle bundle, Locale locale, boolean verbose, String logName)
    {
        resourceBundle_ = bundle;
        locale_ = locale;
        verboseErrors_ = verbose;
        errLogName_ = logName;
    }

    /**
     * @return the locale given to init, else the default locale (kept from then on)
     */
    static Locale getLocale()
    {
        if (locale_ == null)
            locale_ = Locale.getDefault();
        return locale_;
    }

    /**
     * Looks up a localized string; spaces in the key are replaced by underscores.
     *
     * @return the text, or "!key!" if it cannot be found (null for a null key)
     */
    public static String getString(String key)
    {
        if (key == null)
            return null;
        // Example: "Out Of Range Error" is looked up as "Out_Of_Range_Error", and a miss returns
        // "!Out_Of_Range_Error!".
        key = key.replace(' ', '_');
        try
        {
            if (resourceBundle_ == null)
                resourceBundle_ = ResourceBundle.getBundle(BUNDLE_NAME, getLocale());
            return resourceBundle_.getString(key);
        }
        catch (MissingResourceException mre)
        {
            // One CRLF-terminated line is appended per miss; a write failure is ignored.
            if (verboseErrors_ && errLogName_ != null)
            {
                try
                {
                    // true opens the log for appending, so misses from every run collect in one
                    // file.
                    FileWriter writer = new FileWriter(new File(errLogName_), true);
                    writer.write("vdi: " + key + "\r\n");
                    writer.close();
                }
                catch (Exception ex) {}
            }
            return "!" + key + "!";
        }
        catch (Exception ex)
        {
            // Other failures end here. A bundle that cannot be found raises
            // MissingResourceException and is treated as a missed key above. The bundle stays null
            // in both cases, so the next lookup tries to load it again.
            if (verboseErrors_)
                JOptionPane.showMessageDialog(null, key, "Error Loading ResourceBundle - " + BUNDLE_NAME,
                                              JOptionPane.ERROR_MESSAGE);
            return "!" + key + "!";
        }
    }
}
