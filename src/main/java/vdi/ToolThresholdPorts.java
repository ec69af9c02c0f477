package vdi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Where the tools of a type keep their threshold settings (the histogram and line profile views
 * read and write them): the names of the threshold ports and the values of their enumerated
 * settings. Read from the resource vdi/ToolThresholdPorts.properties, one "type.field=value" line
 * per setting of a tool type value; lists are comma-separated, and the per-region ports
 * "region port:threshold port" pairs separated by commas.
 */
public class ToolThresholdPorts
{
	/**
	 * The threshold settings of one tool type.
	 */
	public class ThresholdItem
	{
		private final String prefix_;

		ThresholdItem(int type)
		{
			// All keys of this type start with this prefix. Type value 12 gives "12.".
			prefix_ = type + ".";
		}

		private String get(String field)
		{
			return properties_.getProperty(prefix_ + field);
		}

		private int getInt(String field)
		{
			String value = get(field);
			// Gives -1 when the field is absent. Text that is not a number throws
			// NumberFormatException.
			return (value != null) ? Integer.parseInt(value.trim()) : -1;
		}

		private ArrayList<Integer> getInts(String field)
		{
			ArrayList<Integer> list = new ArrayList<Integer>();
			String value = get(field);
			if (value != null)
				for (String item : value.split(","))
					if (item.trim().length() > 0)
						list.add(Integer.valueOf(item.trim()));
			return list;
		}

		private Hashtable<String, String> getMap(String field)
		{
			Hashtable<String, String> map = new Hashtable<String, String>();
			String value = get(field);
			if (value != null)
				for (String pair : value.split(","))
				{
					int colon = pair.indexOf(':');
					// A pair with no colon, or with nothing before it, is dropped. "Region 1 : T1,
					// Region 2:T2" gives {Region 1=T1, Region 2=T2}. A repeated region name keeps
					// the last port.
					if (colon > 0)
						map.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
				}
			return map;
		}

		public String getThresholdTypePort()
		{
			return get("thresholdTypePort");
		}

		public String getThresholdRangeUsedPort()
		{
			return get("thresholdRangeUsedPort");
		}

		public String getThresholdMinPercentPort()
		{
			return get("thresholdMinPercentPort");
		}

		public String getThresholdMaxPercentPort()
		{
			return get("thresholdMaxPercentPort");
		}

		public String getFixedGreyLevelThresholdPort()
		{
			return get("fixedGreyLevelThresholdPort");
		}

		public String getFixedGradientThresholdPort()
		{
			return get("fixedGradientThresholdPort");
		}

		public String getFindIntensityTypePort()
		{
			return get("findIntensityTypePort");
		}

		public String getEdgeDetectionPort()
		{
			return get("edgeDetectionPort");
		}

		/**
		 * Region port name to threshold port name, for tools with a threshold per region.
		 */
		public Hashtable<String, String> getMultipleThresholdPorts()
		{
			return getMap("multipleThresholdPorts");
		}

		public Hashtable<String, String> getMultipleFindIntensityTypePorts()
		{
			return getMap("multipleFindIntensityTypePorts");
		}

		public Hashtable<String, String> getLineProfileThresholdModePorts()
		{
			return getMap("lineProfileThresholdModePorts");
		}

		/** The find intensity values that look for dark objects. */
		public ArrayList<Integer> getDarkEnumIndexes()
		{
			return getInts("darkEnumIndexes");
		}

		public ArrayList<Integer> getBrightEnumIndexes()
		{
			return getInts("brightEnumIndexes");
		}

		/** The threshold type values that threshold automatically. */
		public ArrayList<Integer> getAutoThresholdTypeEnumIndexes()
		{
			return getInts("autoThresholdTypeEnumIndexes");
		}

		/** The threshold type value of a fixed threshold centred on the range; -1 for none. */
		public int getCenterFixedThresholdEnumIndex()
		{
			return getInt("centerFixedThresholdEnumIndex");
		}

		/** The edge detection value of gradient detection; -1 for none. */
		public int getGradientEdgeDetectionEnumIndex()
		{
			return getInt("gradientEdgeDetectionEnumIndex");
		}

		/** The line profile threshold mode value of a fixed threshold; -1 for none. */
		public int getLineProfileFixedThresholdModeEnumIndex()
		{
			return getInt("lineProfileFixedThresholdModeEnumIndex");
		}

		/** Whether an arc region's profile is radial by default. */
		public boolean getRadialProfile()
		{
			// Gives false for an absent field and for any text but "true" (in any case). The same
			// holds for ignoreHistogramIntensity.
			return Boolean.parseBoolean(get("radialProfile"));
		}

		/** Whether the histogram does not set the tool's intensity setting. */
		public boolean ignoreHistogramIntensity()
		{
			return Boolean.parseBoolean(get("ignoreHistogramIntensity"));
		}

		/**
		 * The names of all the threshold ports.
		 */
		public ArrayList<String> getAllPortNames()
		{
			ArrayList<String> names = new ArrayList<String>();
			for (String key : properties_.stringPropertyNames())
			{
				// A key with another type's prefix is skipped.
				if (!key.startsWith(prefix_))
					continue;
				String field = key.substring(prefix_.length());
				// A field's kind is read from its name. "...Port" holds one port name. "...Ports"
				// is a region-to-port map, and only its values (the threshold ports) are added.
				// Other fields are settings, not ports. The order follows the property set, not
				// the file.
				if (field.endsWith("Port"))
					names.add(get(field));
				else if (field.endsWith("Ports"))
					names.addAll(getMap(field).values());
			}
			return names;
		}
	}

	private static ToolThresholdPorts instance_;

	private final Properties properties_ = new Properties();

	private ToolThresholdPorts()
	{
		InputStream in = ToolThresholdPorts.class.getResourceAsStream("ToolThresholdPorts.properties");
		if (in != null)
		{
			try
			{
				// A missing or unreadable resource leaves the properties empty, so
				// getToolThresholdItem gives null for every type.
				properties_.load(in);
				in.close();
			}
			catch (IOException exception)
			{
				// no threshold items then
			}
		}
	}

	/**
	 * Synchronized so that only one instance is built.
	 */
	public static synchronized ToolThresholdPorts getInstance()
	{
		if (instance_ == null)
			instance_ = new ToolThresholdPorts();
		return instance_;
	}

	/**
	 * The threshold settings of a tool type, or null when its tools have none.
	 */
	public ThresholdItem getToolThresholdItem(ToolType type)
	{
		if (type == null)
			return null;
		// A type has settings when any key starts with its value and a dot. Value 12 matches
		// "12.edgeDetectionPort" but not "120.edgeDetectionPort".
		int value = type.getType().value();
		for (String key : properties_.stringPropertyNames())
			if (key.startsWith(value + "."))
				return new ThresholdItem(value);
		return null;
	}
}
