package vdi;

import java.util.ArrayList;

import vdcomm.Tool;

/**
 * A trainable tool whose results add up over runs and can be set back (a code reader): its
 * methods add Reset to those of a trainable tool.
 */
public class ResetableTrainableTool extends TrainableTool1
{
	public class ResetMethod extends VDIAbstractMethod
	{
		public ResetMethod()
		{
			// The method's reference belongs to the enclosing tool.
			super(ResetableTrainableTool.this.getReference(), "Reset");
		}

		protected void executeImpl() throws VDIException
		{
			reset();
		}
	}

	ResetableTrainableTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	protected void addMethods(ArrayList<VDIAbstractMethod> methods)
	{
		super.addMethods(methods);
		// Reset is added after the trainable tool's methods, so it comes last in the method bar.
		methods.add(new ResetMethod());
	}

	public void reset() throws VDIException
	{
		// Runs the device's own Reset on the tool.
		execute("Reset");
	}
}
