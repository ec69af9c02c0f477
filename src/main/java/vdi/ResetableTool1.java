package vdi;

import java.util.ArrayList;

import vdcomm.Tool;

/**
 * A tool whose results add up over runs (counts, archives, files read) and can be set back: its
 * methods add Reset.
 */
public class ResetableTool1 extends Tool1
{
	public class ResetMethod extends VDIAbstractMethod
	{
		public ResetMethod()
		{
			// The method's reference belongs to the enclosing tool.
			super(ResetableTool1.this.getReference(), "Reset");
		}

		protected void executeImpl() throws VDIException
		{
			reset();
		}
	}

	ResetableTool1(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	protected void addMethods(ArrayList<VDIAbstractMethod> methods)
	{
		super.addMethods(methods);
		// Reset is added after the base methods, so it follows Run in the method bar.
		methods.add(new ResetMethod());
	}

	public void reset() throws VDIException
	{
		// Runs the device's own Reset on the tool.
		execute("Reset");
	}
}
