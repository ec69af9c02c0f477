/*
 * Gives a pattern sorting tool its database operations as operation methods, each naming a device
 * operation (for example "Add Pattern" runs "AddPattern"), and as direct calls that run the same
 * operations through execute. getImageByIndex combines two ports with one operation: it writes the
 * pattern index, runs GetImageToPort, then reads the image the device put into the input image
 * port.
 */
package vdi;

import java.util.ArrayList;

import vdcomm.Tool;

/**
 * A pattern sorting tool: it sorts parts by matching them against a database of trained patterns, which it keeps itself.
 */
public class PatternSortingTool1 extends TrainableTool1
{
	/**
	 * These must match the device tool's port names exactly; if either port is not found,
	 * getImageByIndex gives null without running anything.
	 */
	private static final String CURRENT_PATTERN_INDEX = "Current Pattern Index";
	private static final String INPUT_IMAGE = "Input Image";

	public class AddMethod extends OperationMethod
	{
		public AddMethod()
		{
			super("Add Pattern", "AddPattern");
		}
	}

	public class CreateMethod extends OperationMethod
	{
		public CreateMethod()
		{
			super("Create Database", "Create");
		}
	}

	public class DeleteAllMethod extends OperationMethod
	{
		public DeleteAllMethod()
		{
			super("Delete All Patterns", "DeleteAll");
		}
	}

	public class DeleteMethod extends OperationMethod
	{
		public DeleteMethod()
		{
			super("Delete Pattern", "DeletePattern");
		}
	}

	public class GetImageToPortMethod extends OperationMethod
	{
		public GetImageToPortMethod()
		{
			super("Get Image To Port", "GetImageToPort");
		}
	}

	public class LoadMethod extends OperationMethod
	{
		public LoadMethod()
		{
			super("Load Database", "Load");
		}
	}

	public class ReadMethod extends OperationMethod
	{
		public ReadMethod()
		{
			super("Read Database", "Read");
		}
	}

	public class StopMethod extends OperationMethod
	{
		public StopMethod()
		{
			super("Stop", "Stop");
		}
	}

	public class UpdateMethod extends OperationMethod
	{
		public UpdateMethod()
		{
			super("Update Pattern", "UpdatePattern");
		}
	}

	public class LoadSynchMethod extends OperationMethod
	{
		public LoadSynchMethod()
		{
			super("Load Database And Wait", "LoadSynch");
		}
	}

	public class RetrainSynchMethod extends OperationMethod
	{
		public RetrainSynchMethod()
		{
			super("Retrain And Wait", "RetrainSynch");
		}
	}

	PatternSortingTool1(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	protected void addMethods(ArrayList<VDIAbstractMethod> methods)
	{
		// The inherited trainable methods are added first, so they come ahead of this tool's
		// methods in the list.
		super.addMethods(methods);
		methods.add(new AddMethod());
		methods.add(new CreateMethod());
		methods.add(new DeleteAllMethod());
		methods.add(new DeleteMethod());
		methods.add(new GetImageToPortMethod());
		methods.add(new LoadMethod());
		methods.add(new ReadMethod());
		methods.add(new StopMethod());
		methods.add(new UpdateMethod());
		methods.add(new LoadSynchMethod());
		methods.add(new RetrainSynchMethod());
	}

	/**
	 * Each call runs the same operation name as its method object, so a change to one name must be
	 * made in both places.
	 */
	public void addPattern() throws VDIException
	{
		execute("AddPattern");
	}

	public void create() throws VDIException
	{
		execute("Create");
	}

	public void deleteAll() throws VDIException
	{
		execute("DeleteAll");
	}

	public void deletePattern() throws VDIException
	{
		execute("DeletePattern");
	}

	public void load() throws VDIException
	{
		execute("Load");
	}

	public void read() throws VDIException
	{
		execute("Read");
	}

	public void stop() throws VDIException
	{
		execute("Stop");
	}

	public void updatePattern() throws VDIException
	{
		execute("UpdatePattern");
	}

	/**
	 * Its database can be loaded by a Load Data tool.
	 */
	public boolean isToolDataLoadable()
	{
		return true;
	}

	/**
	 * The image of a pattern of the database: the tool puts it into its input image port
	 * (GetImageToPort with "Current Pattern Index" set).
	 * 
	 * @return the image, or null when the database has no pattern at that index
	 */
	public VTImage getImageByIndex(int index)
	{
		try
		{
			Port1 indexPort = getPort(CURRENT_PATTERN_INDEX);
			Port1 imagePort = getPort(INPUT_IMAGE);
			if ((indexPort == null) || (imagePort == null))
				return null;
			// Written with notify false, so the views get no PORT_WRITTEN notification. The index
			// stays set on the device after the call returns.
			indexPort.setValue(new VTInteger(index), false);
			execute("GetImageToPort");
			// The value comes back through the port's type wrapper; a non-image value throws
			// ClassCastException, which ends in null below.
			return (VTImage)imagePort.getValue();
		}
		catch (Exception exception)
		{
			// Any failure, whether in the write, the run, the read or the cast, gives null, so
			// callers cannot tell a missing pattern from a device error.
			return null;
		}
	}
}
