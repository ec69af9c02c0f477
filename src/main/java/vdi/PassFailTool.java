package vdi;

import java.util.ArrayList;
import java.util.Hashtable;

import vdcomm.Tool;
import vdm.DataType;

/**
 * A pass/fail tool: it combines boolean inputs (each patched to another tool's success port,
 * optionally inverted by its "Invert ..." input) into a pass or fail, and counts them. The inputs
 * are added by the user. It keeps with itself whether its results are charted.
 */
public class PassFailTool extends ResetableTool1
{
	/**
	 * Whether the run display charts the tool's results, and the chart's label. Every change is
	 * stored on the device at once.
	 */
	public class ChartChunk
	{
		private boolean displayChart_;
		private String chartLabel_ = "";

		ChartChunk(String text)
		{
			// The text is "flag<TAB>label", as in "true\tLine 1". -1 keeps an empty label as a
			// field. Any other field count leaves the chart off and the label empty.
			String[] fields = text.split("\t", -1);
			if (fields.length == 2)
			{
				// parseBoolean reads anything other than "true" (in any case) as false.
				displayChart_ = Boolean.parseBoolean(fields[0]);
				chartLabel_ = fields[1];
			}
		}

		public boolean getDisplayChart()
		{
			return displayChart_;
		}

		public void setDisplayChart(boolean display)
		{
			displayChart_ = display;
			store();
		}

		public String getChartLabel()
		{
			return chartLabel_;
		}

		public void setChartLabel(String label)
		{
			chartLabel_ = clean(label);
			store();
		}

		private void store()
		{
			// Each change is written at once. A tab in the label would give the text more than two
			// fields, and the next read would fall back to the defaults.
			writeChunk(CHART_CHUNK, displayChart_ + "\t" + chartLabel_);
		}
	}

	private static final String CHART_CHUNK = "ChartChunk";
	private static final String INVERT = "Invert ";

	private ChartChunk chartChunk_;

	PassFailTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	/**
	 * Adds a boolean input ("Input 1", ...) with its "Invert" input.
	 * 
	 * @return the input's name, or null when the device refused
	 */
	public String addInputPort()
	{
		try
		{
			String name = addUserPort("Input", DataType.kBoolean, true);
			// The invert input is named from the new input: "Input 2" gets "Invert Input 2".
			addUserPortNamed(INVERT + name, DataType.kBoolean, true);
			return name;
		}
		catch (VDIException exception)
		{
			return null;
		}
	}

	/**
	 * The success ports of the other tools of the task (as ToolSuccessPorts names them for
	 * their tool types).
	 */
	public ArrayList<Port1> getAvailableTaskSuccessPorts()
	{
		ArrayList<Port1> ports = new ArrayList<Port1>();
		Hashtable<String, String> successPorts = ToolSuccessPorts.getInstance().getToolSuccessPorts();
		Runnable1.Reference[] tools = task_.getAllTools();
		for (int i = 0; i < tools.length; i++)
		{
			Runnable1 tool = tools[i].getRunnable();
			ToolType type = tool.getType();
			// The tool skips itself and tools with no type.
			if ((tool == this) || (type == null))
				continue;
			// The table maps a type id to its success port name; a type missing from it
			// contributes no port.
			String portName = successPorts.get(type.getTypeId().toString());
			Port1 port = (portName != null) ? tool.getPort(portName) : null;
			if (port != null)
				ports.add(port);
		}
		return ports;
	}

	public synchronized ChartChunk getChartChunk()
	{
		// The chunk is read from the device once and kept until a device state change clears it.
		if (chartChunk_ == null)
			chartChunk_ = new ChartChunk(readChunk(CHART_CHUNK));
		return chartChunk_;
	}

	public void refresh(boolean deviceStateChanged)
	{
		super.refresh(deviceStateChanged);
		if (deviceStateChanged)
		{
			// Cleared under the same lock getChartChunk holds, so a reader gets either the old
			// chunk or a freshly read one.
			synchronized (this)
			{
				chartChunk_ = null;
			}
		}
	}
}
