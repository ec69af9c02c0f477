package vdi;

import vdcomm.Tool;

/**
 * A PROFINET IO write tool: it writes its inputs as PROFINET IO data, each port at its offset in the data of the station.
 */
public class ProfinetIOWriteTool extends PortEditingTool
{
	/**
	 * Client data key kept with the tool on the device.
	 */
	private static final String STATION_NAME = "StationName";

	ProfinetIOWriteTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	public String addNewInPort() throws VDIException
	{
		// Only inputs are added here. They are named "Input 1", "Input 2"... and go at the end.
		return addUserPort("Input", true, null);
	}

	/**
	 * The name of the PROFINET station the data belongs to.
	 */
	public String getStationName()
	{
		return readChunk(STATION_NAME);
	}

	public void setStationName(String stationName)
	{
		// Tabs and line ends become spaces before storing.
		writeChunk(STATION_NAME, clean(stationName));
	}
}
