package vdi;

import java.util.ArrayList;

import vdcomm.Tool;

/**
 * A tool that is trained before it runs (a model, a reference, a calibration of its measures).
 * Its methods add Train and Update And Train.
 */
public class TrainableTool1 extends Tool1
{
	public class TrainMethod extends VDIAbstractMethod
	{
		public TrainMethod()
		{
			// "Train" is localized for the method bar, and indexOfMethod also finds the method by
			// this name.
			super(TrainableTool1.this.getReference(), "Train");
		}

		protected void executeImpl() throws VDIException
		{
			train();
		}
	}

	/**
	 * Updates the patches, then trains the tool.
	 */
	public class UpdateAndTrainMethod extends VDIAbstractMethod
	{
		public UpdateAndTrainMethod()
		{
			super(TrainableTool1.this.getReference(), "Update And Train");
		}

		protected void executeImpl() throws VDIException
		{
			updateAndTrain();
		}
	}

	TrainableTool1(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	protected void addMethods(ArrayList<VDIAbstractMethod> methods)
	{
		super.addMethods(methods);
		// Appended after Tool1's methods, so these two come last.
		methods.add(new TrainMethod());
		methods.add(new UpdateAndTrainMethod());
	}

	public void train() throws VDIException
	{
		execute("Train");
	}

	public void updateAndTrain() throws VDIException
	{
		// Patches are updated before training. If updatePatches throws, train is not run.
		updatePatches();
		train();
	}
}
