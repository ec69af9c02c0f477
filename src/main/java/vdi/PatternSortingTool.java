package vdi;

import vdcomm.Tool;

/**
 * A pattern sorting tool that keeps its database in the device's database manager: images are
 * added to the database, and the manager is run on the device.
 */
public class PatternSortingTool extends TrainableTool1
{
	PatternSortingTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	/**
	 * Its database can be loaded by a Load Data tool.
	 */
	public boolean isToolDataLoadable()
	{
		return true;
	}

	/**
	 * Adds the current image to the pattern database.
	 */
	public void addImage() throws VDIException
	{
		// The device's answer goes through check before the views are told of the change.
		device_.check(((vdcomm.PatternSortingTool)tool_).addImage());
		fireChanged();
	}

	/**
	 * Runs the device's database manager; returns when it is closed.
	 */
	public void runDatabaseManager() throws VDIException
	{
		// The call blocks until the manager is closed, so the calling thread waits that long.
		device_.check(((vdcomm.PatternSortingTool)tool_).runManager());
		fireChanged();
	}

	public void loadDatabase() throws VDIException
	{
		execute("LoadDatabase");
	}
}
