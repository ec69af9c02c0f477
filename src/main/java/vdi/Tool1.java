package vdi;

import java.util.ArrayList;
import java.util.Collections;

import framework.ElementReference;
import vdcomm.ErrorChecker;
import vdcomm.Tool;
import vdm.ErrorTypeHolder;

/**
 * A tool of a task. Its ports are the device tool's; it keeps its setup chunk (what its setup
 * panel last showed) with itself on the device, and the container it is in (the task, a switch
 * case or a group). Its methods: Run, Update Patches (run the tools its inputs are patched from),
 * Update And Run. The kind of element a device tool gets follows its tool type (create).
 */
public class Tool1 extends Runnable1 implements Deleteable
{
	/**
	 * The reference of a tool: its parent is the element of the container the tool is in.
	 */
	static class ToolReference extends Runnable1.Reference
	{
		/**
		 * The parent is not fixed at construction; getParent works it out on each call, so it
		 * follows container changes.
		 */
		ToolReference(String name, Tool1 tool)
		{
			super(null, name, tool);
		}

		public ElementReference getParent()
		{
			Tool1 tool = (Tool1)getRunnable();
			// The parent is looked up from the container key as it is now, so a moved or renamed
			// container is reflected without rebuilding the reference.
			return tool.task_.getContainerReference(tool.getContainer());
		}
	}

	/**
	 * Runs the tools the tool's inputs are patched from, so that the inputs get fresh values.
	 */
	public class UpdatePatchesMethod extends VDIAbstractMethod
	{
		public UpdatePatchesMethod()
		{
			super(Tool1.this.getReference(), "Update Patches");
		}

		protected void executeImpl() throws VDIException
		{
			updatePatches();
		}
	}

	/**
	 * Updates the patches, then runs the tool.
	 */
	public class UpdateAndRunMethod extends VDIAbstractMethod
	{
		public UpdateAndRunMethod()
		{
			super(Tool1.this.getReference(), "Update And Run");
		}

		protected void executeImpl() throws VDIException
		{
			updatePatches();
			run();
		}
	}

	/**
	 * A method that runs one of the tool's named operations on the device.
	 */
	public class OperationMethod extends VDIAbstractMethod
	{
		private final String operation_;

		public OperationMethod(String name, String operation)
		{
			super(Tool1.this.getReference(), name);
			operation_ = operation;
		}

		protected void executeImpl() throws VDIException
		{
			Tool1.this.execute(operation_);
		}
	}

	protected final Task1 task_;
	protected final Tool tool_;
	private String container_;

	protected Tool1(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device);
		task_ = task;
		tool_ = tool;
		setReference(new ToolReference(name, this));
		readContainer();
	}

	/**
	 * The element of a device tool, of the kind its tool type calls for.
	 */
	static Tool1 create(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		vdcomm.ToolClassInfo info = tool.getToolInfo(eh);
		// If the device cannot give the tool's class info, the type is -1, which matches no case
		// and yields a plain Tool1.
		int type = ErrorChecker.isOK(eh) ? info.getType().value() : -1;
		switch (type)
		{
			case vdm.ToolType._kAdaptiveTemplateTool:
			case vdm.ToolType._kAverageIntensityTool:
			case vdm.ToolType._kBarcodeTool:
			case vdm.ToolType._kCCMTool:
			case vdm.ToolType._kCircleGaugeTool:
			case vdm.ToolType._kColorBlobTool:
			case vdm.ToolType._kColorCheckerTool:
			case vdm.ToolType._kContourPatternFindTool:
			case vdm.ToolType._kContourPatternFindTool2:
			case vdm.ToolType._kCorrelationPatternFindTool:
			case vdm.ToolType._kGreyscaleTemplateTool:
			case vdm.ToolType._kLineFindTool:
			case vdm.ToolType._kLineGaugeDatumTool:
			case vdm.ToolType._kLineGaugeDualROITool:
			case vdm.ToolType._kLineGaugeTool:
			case vdm.ToolType._kOCRTool:
			case vdm.ToolType._kOriginTool:
			case vdm.ToolType._kOriginTool2:
			case vdm.ToolType._kPatternFindTool:
			case vdm.ToolType._kPlaneFittingTool:
			case vdm.ToolType._kPtToLineMeasTool:
			case vdm.ToolType._kPtToPtMeasTool:
			case vdm.ToolType._kRegionToPlaneMeasTool:
			case vdm.ToolType._kVirtualCamera3DTool:
				return new TrainableTool1(device, task, tool, name);
			case vdm.ToolType._kImageArchivingTool:
			case vdm.ToolType._kFileReaderTool:
				return new ResetableTool1(device, task, tool, name);
			case vdm.ToolType._kCodeReaderTool:
				return new ResetableTrainableTool(device, task, tool, name);
			case vdm.ToolType._kPassFailTool:
				return new PassFailTool(device, task, tool, name);
			case vdm.ToolType._kSwitchTool:
				return new SwitchTool(device, task, tool, name);
			case vdm.ToolType._kStringBuilderTool:
				return new StringBuilderTool(device, task, tool, name);
			case vdm.ToolType._kEtherNetIPDataTool:
				return new EthernetIPDataTool(device, task, tool, name);
			case vdm.ToolType._kEtherNetIPMessageTool:
				return new EthernetIPMessageTool(device, task, tool, name);
			case vdm.ToolType._kEtherNetIPReadTool:
				return new EthernetIPReadAssemblyTool(device, task, tool, name);
			case vdm.ToolType._kEtherNetIPWriteTool:
				return new EthernetIPWriteAssemblyTool(device, task, tool, name);
			case vdm.ToolType._kProfinetIOReadTool:
				return new ProfinetIOReadTool(device, task, tool, name);
			case vdm.ToolType._kProfinetIOWriteTool:
				return new ProfinetIOWriteTool(device, task, tool, name);
			case vdm.ToolType._kWaitIMPACTMsgTool:
				return new ImpactWaitForMessageTool(device, task, tool, name);
			case vdm.ToolType._kSendIMPACTMsgTool:
				return new ImpactSendMessageTool(device, task, tool, name);
			case vdm.ToolType._kPatternSortingTool:
				return new PatternSortingTool(device, task, tool, name);
			case vdm.ToolType._kPatternSortingTool1:
				return new PatternSortingTool1(device, task, tool, name);
			case vdm.ToolType._kAdvPatternFindTool:
				return new ShapeFindTool(device, task, tool, name);
			case vdm.ToolType._kOCRTool2:
				return new OcrTool3(device, task, tool, name);
			case vdm.ToolType._kHOG_OCRTool:
				return new HogOcrTool(device, task, tool, name);
			case vdm.ToolType._kCalibrationTool:
				return new CalibrationTool(device, task, tool, name);
			case vdm.ToolType._kApplyCalibrationTool:
				return new ApplyCalibrationTool(device, task, tool, name);
			case vdm.ToolType._kListEditTool:
				return new ListEditTool1(device, task, tool, name);
			case vdm.ToolType._kDataTool:
				return new DataTool1(device, task, tool, name);
			case vdm.ToolType._kMultiDataTool:
				return new MultiDataTool2(device, task, tool, name);
			case vdm.ToolType._kRawTool:
				return new RawTool1(device, task, tool, name);
			case vdm.ToolType._kGroupTool:
				return new GroupTool(device, task, tool, name);
			case vdm.ToolType._kBranchTool:
				return new BranchTool1(device, task, tool, name);
			case vdm.ToolType._kMultiBranchTool:
				return new MultiBranchTool(device, task, tool, name);
			case vdm.ToolType._kCountedLoopTool:
				return new CountedLoopTool1(device, task, tool, name);
			case vdm.ToolType._kListLoopTool:
				return new ListLoopTool1(device, task, tool, name);
			// Any type not listed above, including one this program does not know, still gets a
			// generic element with Run and the patch methods.
			default:
				return new Tool1(device, task, tool, name);
		}
	}

	public VisionProgram1 getVisionProgram()
	{
		return task_.getVisionProgram();
	}

	public Task1 getTask()
	{
		return task_;
	}

	public Tool getVdcommActualTool()
	{
		return tool_;
	}

	/**
	 * The full name of the device tool the tool is built on (the tool itself).
	 */
	public String getVdcommBaseToolFullName()
	{
		return getFullName();
	}

	protected boolean isNameTaken(String name)
	{
		return task_.findTool(name) != null;
	}

	/**
	 * Renames the tool; the tools in its cases or group follow it.
	 */
	public void setName(String name) throws VDIException
	{
		String oldName = getName();
		// Renaming to the same name does nothing: no device writes and no rename notice.
		if (name.equals(oldName))
			return;
		// The tool list is taken before the rename, so the loop sees the same set of tools the
		// task held under the old name.
		ElementReference[] below = task_.getAllTools();
		super.setName(name);
		for (int i = 0; i < below.length; i++)
		{
			Tool1 tool = (Tool1)below[i].getElement();
			String container = tool.getContainer();
			// The "/" check keeps a rename of "Sw" from touching a container "Sw2". For example,
			// renaming "Switch" to "Sel" turns "Switch" into "Sel" and "Switch/Case1" into
			// "Sel/Case1".
			if (container.equals(oldName) || container.startsWith(oldName + "/"))
				tool.setContainer(name + container.substring(oldName.length()));
		}
		// The task is told only after every nested tool's container key has been rewritten.
		task_.toolRenamed(oldName, name);
	}

	protected void addMethods(ArrayList<VDIAbstractMethod> methods)
	{
		super.addMethods(methods);
		methods.add(new UpdatePatchesMethod());
		methods.add(new UpdateAndRunMethod());
	}

	// CONTAINER

	/**
	 * The key of the container the tool is in: "" for its task, "Switch/Case" for a case of a
	 * switch tool, "Group" for a group tool.
	 */
	public synchronized String getContainer()
	{
		return container_;
	}

	synchronized void readContainer()
	{
		container_ = readChunk(Task1.CONTAINER);
	}

	void setContainer(String container) throws VDIException
	{
		// The device is written first. If check throws, the cached key keeps its old value, so the
		// cache never shows a container the device rejected.
		device_.check(tool_.setClientData(Task1.CONTAINER, container));
		// Only the field assignment is under the lock; the device call runs outside it, so a slow
		// device write does not block getContainer.
		synchronized (this)
		{
			container_ = container;
		}
	}

	/**
	 * Deletes the tool, with the tools in its cases or group.
	 */
	public void delete() throws VDIException
	{
		// Listeners hear of the deletion before the tools are removed. The task removes by name,
		// which also takes the tools nested in this tool's cases or group.
		VDINotificationEvent.fire(VDINotificationEvent.BEFORE_DELETE, this, Boolean.TRUE, null);
		task_.removeTools(Collections.singletonList(getName()));
	}

	// KIND

	public boolean isToolTrainable()
	{
		return this instanceof TrainableTool1;
	}

	public boolean isToolResetable()
	{
		// Both resetable kinds made by create are counted here; isToolTrainable checks
		// TrainableTool1 alone.
		return (this instanceof ResetableTool1) || (this instanceof ResetableTrainableTool);
	}

	/**
	 * Whether the tool loads data (a database, a font library, a calibration) that a Load Data
	 * tool can have it load.
	 */
	public boolean isToolDataLoadable()
	{
		return false;
	}

	// RUNNING

	/**
	 * Runs the tools the tool's inputs are patched from (the task itself is not run).
	 */
	public void updatePatches() throws VDIException
	{
		Patch[] patches = getAllPatches();
		ArrayList<Runnable1> sources = new ArrayList<Runnable1>();
		for (int i = 0; i < patches.length; i++)
		{
			Runnable1 source = patches[i].getSourcePort().getRunnable();
			// Each source tool runs once, even when it feeds several inputs. Sources that are not
			// tools, such as the task, are skipped.
			if ((source instanceof Tool1) && !sources.contains(source))
				sources.add(source);
		}
		// Sources run in the order their first patch appears.
		for (Runnable1 source : sources)
			source.run();
	}

	/**
	 * Updates the patches and runs the tool; a failure is left in the tool's status on the
	 * device, which the views show.
	 */
	public void runPatches()
	{
		try
		{
			updatePatches();
			run();
		}
		catch (VDIException exception)
		{
			// the device keeps the failed tool's error
		}
	}

	/**
	 * Runs the task the tool is in, so that the tools after it see its new results.
	 */
	public void runAll() throws VDIException
	{
		task_.run();
	}

	/**
	 * Runs a named operation of the tool on the device ("Train", "Reset", ...).
	 */
	void execute(String method) throws VDIException
	{
		device_.check(tool_.executeMethod(method));
		// Listeners are told only when the device reports success; on failure check throws first.
		fireChanged();
	}

	/**
	 * Runs a named operation of the tool that takes an argument (a file path...).
	 */
	void execute(String method, String argument) throws VDIException
	{
		device_.check(tool_.executeMethod(method, argument));
		fireChanged();
	}

	public void refresh(boolean deviceStateChanged)
	{
		super.refresh(deviceStateChanged);
		// The container is re-read only when the device state changed, since the device holds the
		// key in the tool's client data.
		if (deviceStateChanged)
			readContainer();
	}
}
