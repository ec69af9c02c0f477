package vdi;

import vdcomm.Tool;

/**
 * A PROFINET IO read tool: it reads PROFINET IO data into its outputs, each port at its offset in the data of the station.
 */
public class ProfinetIOReadTool extends PortEditingTool
{
	/**
	 * Client data key kept with the tool on the device.
	 */
	private static final String STATION_NAME = "StationName";

	ProfinetIOReadTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	public String addNewOutPort() throws VDIException
	{
		// Only outputs are added here. They are named "Output 1", "Output 2"... and go at the end.
		return addUserPort("Output", false, null);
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
