package vdi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The success port of each tool type that has one: the boolean output that says whether the
 * tool passed, which views show as the tool's state instead of a row of its own. Read from the
 * resource vdi/ToolSuccessPorts.properties (tool type value = port name).
 */
public class ToolSuccessPorts
{
	private static ToolSuccessPorts instance_;

	private final Hashtable<String, String> ports_ = new Hashtable<String, String>();

	private ToolSuccessPorts()
	{
		Properties properties = new Properties();
		InputStream in = ToolSuccessPorts.class.getResourceAsStream("ToolSuccessPorts.properties");
		if (in != null)
		{
			try
			{
				properties.load(in);
				in.close();
			}
			catch (IOException exception)
			{
				// no success ports then
			}
		}
		// Copied into a Hashtable of Strings. A missing or unreadable resource leaves the map
		// empty, so no tool type has a success port.
		for (String key : properties.stringPropertyNames())
			ports_.put(key, properties.getProperty(key));
	}

	public static synchronized ToolSuccessPorts getInstance()
	{
		// Synchronized so that callers racing on the first call build only one instance.
		if (instance_ == null)
			instance_ = new ToolSuccessPorts();
		return instance_;
	}

	/**
	 * Tool type value (as text) to success port name.
	 */
	public Hashtable<String, String> getToolSuccessPorts()
	{
		// Returns the map itself, so a change made by one caller is seen by all of them.
		return ports_;
	}
}
