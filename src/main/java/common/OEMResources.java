package common;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Static holder for the OEM bundle (oem.OEMResourceBundle): product titles, file names and
 * extensions, help file paths and the classpath paths of the product images. It is given the
 * bundle once by init at startup and is never instantiated.
 */
public class OEMResources {

    /** The bundle version this program was written for; init compares it with the bundle's. */
    private static final String OEM_RESOURCE_VERSION = "1";
    /**
     * A bundle without this key yields "!OEM_Resource_Version!", so init returns false instead of
     * throwing.
     */
    private static final String VERSION_KEY = "OEM_Resource_Version";

    private static ResourceBundle resourceBundle_ = null;
    private static boolean verboseErrors_ = false;
    private static String errLogName_ = null;

    private OEMResources() {}

    /**
     * Keeps the bundle and the error settings for later lookups.
     *
     * @return true if the bundle's OEM_Resource_Version matches the version this program expects
     */
    public static boolean init(ResourceBundle bundle, boolean verbose, String errLogName)
    {
        resourceBundle_ = bundle;
        verboseErrors_ = verbose;
        errLogName_ = errLogName;
        // trim lets the bundle value carry surrounding blanks.
        return OEM_RESOURCE_VERSION.equals(getString(VERSION_KEY).trim());
    }

    /**
     * @return the OEM text for key, or "!key!" if there is none
     */
    public static String getString(String key)
    {
        try
        {
            // Loads the default bundle lazily when getString runs before init; a later init
            // replaces it.
            if (resourceBundle_ == null)
                resourceBundle_ = ResourceBundle.getBundle("oem.OEMResourceBundle");
            return resourceBundle_.getString(key);
        }
        catch (MissingResourceException mre)
        {
            if (verboseErrors_ && errLogName_ != null)
            {
                try
                {
                    // Appends one line per missing key. Errors while logging are ignored, so the
                    // lookup still returns the marker.
                    FileWriter writer = new FileWriter(new File(errLogName_), true);
                    writer.write("oem.OEMResourceBundle: " + key + "\r\n");
                    writer.close();
                }
                catch (Exception ex) {}
            }
            // The marker shows up in the interface instead of an exception, e.g. "!Help_File!".
            return "!" + key + "!";
        }
    }

    /**
     * The value of key is a comma-separated list, e.g. "vpp,vpt"; blanks around items are
     * dropped.
     */
    public static String[] getStringArray(String key)
    {
        // A value without commas gives one item. A missing key gives the single item "!key!".
        // String.split drops trailing empty items, so "vpp," gives one item.
        String[] items = getString(key).split(",");
        for (int i = 0; i < items.length; i++)
            items[i] = items[i].trim();
        return items;
    }

    /**
     * The value of key is the classpath path of an image, e.g. "oem/images/icon.png".
     * A missing image throws an unchecked exception wrapping FileNotFoundException.
     */
    public static ImageIcon getImageIcon(String key)
    {
        String path = getString(key);
        // Resolved by the class loader, so the path has no leading slash.
        URL url = OEMResources.class.getClassLoader().getResource(path);
        if (url == null)
            throw new RuntimeException(new java.io.FileNotFoundException(path));
        return new ImageIcon(url);
    }
}
