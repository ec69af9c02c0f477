package vdi;

import java.util.LinkedHashMap;
import java.util.Map;

import vdcomm.ToolClassInfo;
import vdm.ErrorTypeHolder;

/**
 * The tools a device offers (its tool set), as the device lists its tool classes. It is read when
 * the device is connected (initializeToolSet) and again after a reset.
 */
public class ToolSet
{
	private final VisionDevice1 device_;
	private Map<Integer, ToolType> types_;

	ToolSet(VisionDevice1 device)
	{
		device_ = device;
	}

	/**
	 * The tool types the device offers, in the device's order.
	 */
	public static ToolType[] getAvailableTools(VisionDevice1 device)
	{
		ToolSet toolSet = device.getToolSet();
		try
		{
			toolSet.initializeToolSet();
		}
		catch (VDIException exception)
		{
			return new ToolType[0];
		}
		synchronized (toolSet)
		{
			return toolSet.types_.values().toArray(new ToolType[toolSet.types_.size()]);
		}
	}

	/**
	 * Reads the device's tool set, unless it was read already.
	 * 
	 * @throws VDIException when the device gives no tool set this program can use
	 */
	synchronized void initializeToolSet() throws VDIException
	{
		// Once read, the set is cached until reset.
		if (types_ != null)
			return;
		ErrorTypeHolder eh = new ErrorTypeHolder();
		ToolClassInfo[] classes = device_.getTaskManager().getToolClasses(eh);
		device_.check(eh);
		// An empty list counts as unusable, so types_ stays null and the next call tries again.
		if ((classes == null) || (classes.length == 0))
			throw new VDIException(Localizer.getString("Toolsets_Incompatible_Message"));
		// LinkedHashMap keeps the device's order. If a type value repeats, the later name wins but
		// keeps the first position.
		Map<Integer, ToolType> types = new LinkedHashMap<Integer, ToolType>();
		for (int i = 0; i < classes.length; i++)
			types.put(Integer.valueOf(classes[i].getType().value()),
					new ToolType(classes[i].getType(), classes[i].getName()));
		// The map is assigned only once it is complete, so a failure part way leaves no partial
		// set.
		types_ = types;
	}

	/**
	 * The tool type of a device type: the tool set's entry, else one named after the device type
	 * (a task or a kind the tool set does not list).
	 */
	synchronized ToolType getToolType(vdm.ToolType type)
	{
		try
		{
			initializeToolSet();
		}
		catch (VDIException exception)
		{
			// not listed then
		}
		ToolType toolType = (types_ != null) ? types_.get(Integer.valueOf(type.value())) : null;
		if (toolType == null)
		{
			// For example, a type whose toString is "kGroupTool" gets the name "GroupTool".
			String name = type.toString();
			if (name.startsWith("k"))
				name = name.substring(1);
			toolType = new ToolType(type, name);
		}
		return toolType;
	}

	synchronized void reset()
	{
		// The next call to initializeToolSet reads the device again.
		types_ = null;
	}
}
