/*
 * Gives a shape find tool five model operations as method objects, plus six public calls that each
 * pass one operation name to execute. addMethods appends the five method objects after the
 * inherited ones.
 */
package vdi;

import java.util.ArrayList;

import vdcomm.Tool;

/**
 * A shape find tool: it finds trained shape models in an image. Its model operations are methods of its own.
 */
public class ShapeFindTool extends TrainableTool1
{
	/**
	 * The first string is the method's shown name; the second matches the name that
	 * saveReferenceImage passes to execute.
	 */
	public class SaveReferenceImageMethod extends OperationMethod
	{
		public SaveReferenceImageMethod()
		{
			super("Save Reference Image", "SaveReferenceImage");
		}
	}

	public class PushToTrainingImagePortMethod extends OperationMethod
	{
		public PushToTrainingImagePortMethod()
		{
			super("Push To Training Image Port", "PushToTrainingImagePort");
		}
	}

	public class RetrainFromContoursMethod extends OperationMethod
	{
		public RetrainFromContoursMethod()
		{
			super("Retrain From Contours", "RetrainFromContours");
		}
	}

	public class DeleteAllModelsMethod extends OperationMethod
	{
		public DeleteAllModelsMethod()
		{
			super("Delete All Models", "DeleteAllModels");
		}
	}

	public class DeleteSelectedModelsMethod extends OperationMethod
	{
		public DeleteSelectedModelsMethod()
		{
			super("Delete Selected Models", "DeleteSelectedModels");
		}
	}

	ShapeFindTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	protected void addMethods(ArrayList<VDIAbstractMethod> methods)
	{
		// The inherited methods are added first, so these five follow them in the list.
		super.addMethods(methods);
		methods.add(new SaveReferenceImageMethod());
		methods.add(new PushToTrainingImagePortMethod());
		methods.add(new RetrainFromContoursMethod());
		methods.add(new DeleteAllModelsMethod());
		// RestoreModelParameters gets no method object here; it is reached only through
		// restoreModelParameters below.
		methods.add(new DeleteSelectedModelsMethod());
	}

	public void saveReferenceImage() throws VDIException
	{
		execute("SaveReferenceImage");
	}

	public void pushToTrainingImagePort() throws VDIException
	{
		execute("PushToTrainingImagePort");
	}

	public void retrainFromContours() throws VDIException
	{
		execute("RetrainFromContours");
	}

	public void deleteAllModels() throws VDIException
	{
		execute("DeleteAllModels");
	}

	public void deleteSelectedModels() throws VDIException
	{
		execute("DeleteSelectedModels");
	}

	/**
	 * Unlike the other five operations, this one is listed in addMethods by no method object.
	 */
	public void restoreModelParameters() throws VDIException
	{
		execute("RestoreModelParameters");
	}
}
