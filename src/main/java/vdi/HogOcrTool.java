package vdi;

import java.util.ArrayList;

import vdcomm.Tool;

/**
 * An OCR tool that reads characters by their gradient histograms; it segments its training image into character boxes.
 */
public class HogOcrTool extends TrainableTool1
{
	public class AutoSegmentMethod extends OperationMethod
	{
		public AutoSegmentMethod()
		{
			super("Auto Segment", "AutoSegment");
		}
	}

	public class ReorderTrainCharBoxMethod extends OperationMethod
	{
		public ReorderTrainCharBoxMethod()
		{
			super("Reorder Train Char Box", "ReorderTrainCharBox");
		}
	}

	HogOcrTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	protected void addMethods(ArrayList<VDIAbstractMethod> methods)
	{
		// The inherited methods come first, then the two segmentation methods, and the list keeps
		// that order.
		super.addMethods(methods);
		methods.add(new AutoSegmentMethod());
		methods.add(new ReorderTrainCharBoxMethod());
	}
}
