package console;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static lookup of the console package's strings. init supplies the application's bundle; a key
 * it lacks is looked up in this package's own bundle (console/Resources.properties). A key found
 * in neither gives "!key!".
 */
public class Localizer {
    /**
     * The package's own bundle is looked up under this name. Missing keys are logged with it as a
     * prefix.
     */
    private static final String BUNDLE_NAME = "console.Resources";

    private static ResourceBundle resourceBundle_ = null;
    private static ResourceBundle ownBundle_ = null;
    private static Locale locale_ = null;
    /** Missing keys are appended to the log only when this is true and errLogName_ is set. */
    private static boolean verboseErrors_ = false;
    private static String errLogName_ = null;

    private Localizer() {}

    public static void init(ResourceBundle bundle, Locale locale, boolean verbose, String logName)
    {
        resourceBundle_ = bundle;
        locale_ = locale;
        verboseErrors_ = verbose;
        errLogName_ = logName;
    }

    static Locale getLocale()
    {
        // Without init, or after init with a null locale, the platform default is used and kept
        // from then on.
        if (locale_ == null)
            locale_ = Locale.getDefault();
        return locale_;
    }

    /**
     * @return the text for key (spaces in the key count as underscores), or "!key!"
     */
    static String getString(String key)
    {
        // Bundle keys use underscores, so "Text Files" and "Text_Files" find the same entry. A
        // null key throws NullPointerException here.
        key = key.replace(' ', '_');
        try
        {
            if (resourceBundle_ != null && resourceBundle_.containsKey(key))
                return resourceBundle_.getString(key);
            // Loaded once, at the first key the application bundle lacks, for the locale in force
            // then. A later init does not reload it.
            if (ownBundle_ == null)
                ownBundle_ = ResourceBundle.getBundle(BUNDLE_NAME, getLocale());
            return ownBundle_.getString(key);
        }
        catch (MissingResourceException mre)
        {
            if (verboseErrors_ && errLogName_ != null)
            {
                try
                {
                    FileWriter writer = new FileWriter(new File(errLogName_), true);
                    writer.write(BUNDLE_NAME + ": " + key + "\r\n");
                    writer.close();
                }
                catch (Exception ex) {}
            }
            return "!" + key + "!";
        }
    }
}
