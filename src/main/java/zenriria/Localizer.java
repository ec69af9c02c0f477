package zenriria;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Static lookup of UI strings. A lookup never throws: a failed lookup returns the key wrapped in
 * exclamation marks, so "Run" becomes "!Run!".
 */
public class Localizer {
    private static final String BUNDLE_NAME = "zenriria.Resources"; //$NON-NLS-1$

    private static ResourceBundle resourceBundle_;
    private static Locale locale_;
    private static boolean verboseErrors_;
    private static String errLogName_;

    private Localizer() {
    }

    /**
     * Setup the Localizer to use a different ResourceBundle.
     *
     * Not required. Only initialize this class if you want to use a different ResourceBundle
     * than the default. The default is to load the resource bundle "BUNDLE_NAME" in the
     * current Locale on demand.
     *
     * @param bundle  the ResourceBundle to use for locating resource values.
     * @param locale  the Locale to use with the ResourceBundle.
     * @param verboseErrors - show dialog or write to log if the key cannot be found in ResourceBundle
     * @param errLogName - if dialogs are not allowed, log the errors to this file
     */
    public static void init(ResourceBundle bundle, Locale locale,boolean verboseErrors,String errLogName) {
        resourceBundle_ = bundle;
        locale_ = locale;
        verboseErrors_ = verboseErrors;
        errLogName_ = errLogName;
    }

    /**
     * Falls back to the JVM default locale on first use and caches it. Later changes to the
     * default therefore have no effect.
     */
    static final Locale getLocale() {
    	if (locale_ == null) {
    		locale_ = Locale.getDefault();
    	}
    	return (locale_);
    }

    static final String getString(String key) {
    	try {
                // The bundle is loaded on first lookup unless init supplied one.
                if ( resourceBundle_ == null )
                {
                    resourceBundle_ = ResourceBundle.getBundle(BUNDLE_NAME, getLocale());
                }
		return resourceBundle_.getString(key);
	} catch (MissingResourceException mre) {
		// getBundle also throws MissingResourceException, so a missing bundle is logged the same
		// way as a missing key. Nothing is logged unless verbose errors are on and a log file name
		// is set.
		if (verboseErrors_ && errLogName_ != null) {
			String error = BUNDLE_NAME + ": " + key + "\r\n";
			try {
				File logFile = new File(errLogName_);
				FileWriter writer = new FileWriter(logFile,true); //append key
				writer.write(error);
				writer.flush();
				writer.close();
			} catch (Exception e) {
				//nothing much to do about failure here
			}
		}
		return '!' + key + '!';
    	} catch (Exception ex) {
		// Any other failure shows a dialog, but only when verbose errors are on.
		if (verboseErrors_) {
			JOptionPane.showMessageDialog(null, key, "Error Loading ResourceBundle - " + BUNDLE_NAME, JOptionPane.ERROR_MESSAGE);
		}
    		return '!' + key + '!';
    	}
    }
}
