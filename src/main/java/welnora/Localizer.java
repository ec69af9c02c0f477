package welnora;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/** This class provides methods to get localized (translated) strings
 *
 */
public class Localizer
{
	// Name of the bundle containing all the resources.
	private static final String	BUNDLE_NAME = "zenriria.Resources";
	/**
	 * This is loaded lazily by getString when init was not called or was given null. It stays null
	 * after a failed load, so the next call tries again.
	 */
	private static ResourceBundle resourceBundle_;
	private static Locale locale_;
	private static boolean verboseErrors_;
	private static String errLogName_;
	
	private Localizer() {}
	
	public static void init( ResourceBundle bundle, Locale locale, boolean verboseErrors, String errLogName )
	{
		resourceBundle_ = bundle;
		locale_ = locale;
		verboseErrors_ = verboseErrors;
		errLogName_ = errLogName;
	}
	
    static final Locale getLocale() 
    {
    	if (locale_ == null)
    	{
    		// The default locale is captured once and reused after that.
    		locale_ = Locale.getDefault();
    	}
		return locale_;
    } 
   
	// try to load the resource bundle, and return the string corresponding to the key
	static final String getString(String key)
	{
	    try
	    {
	    	if (resourceBundle_ == null)
	    	{
	    		resourceBundle_ = ResourceBundle.getBundle(BUNDLE_NAME, getLocale());
	    	}
    		// A missing bundle also throws MissingResourceException, so it is logged and marked
    		// the same way as a missing key.
    		return resourceBundle_.getString(key);
	    }
	    catch (MissingResourceException mre)
	    {
    		if (verboseErrors_)
    		{
    	    	if (errLogName_ != null)
    	    	{
	    			// One line per miss, for example "zenriria.Resources: Keep_Lines\r\n".
	    			String error = BUNDLE_NAME + ": " + key + "\r\n";
	    			try
	    			{
		    			File logFile = new File(errLogName_);
		    			// The log is opened in append mode for each miss, and write failures are
		    			// ignored.
		    			FileWriter writer = new FileWriter(logFile, true);
		    			writer.write(error);
		    			writer.flush();
		    			writer.close();
	    			}
	    			catch (Exception e){}
    	    	}
    		}
    		// The key is wrapped in "!" so untranslated text stands out in the interface, for
    		// example "!Keep_Lines!".
    		return "!" + key + "!";
	    }
		catch (Exception ex)
		{
    		if (verboseErrors_)
    		{
    			JOptionPane.showMessageDialog(null, key, "Error Loading ResourceBundle - " + BUNDLE_NAME, JOptionPane.ERROR_MESSAGE);
    		}
			return "!" + key + "!";
		}
	}

}
