package vdi;

import java.util.ArrayList;

import vdcomm.ErrorChecker;
import vdcomm.Tool;
import vdm.ErrorTypeHolder;

/**
 * A system object of the device (the system, the camera, the file manager, the system log, the
 * servers the device runs): a runnable with ports that belongs to no program. Its reference's
 * parent is the device's. Its name is shown localized.
 */
public class SystemObject extends Runnable1
{
	protected final Tool tool_;

	SystemObject(VisionDevice1 device, Tool tool, String name)
	{
		super(device);
		tool_ = tool;
		// The parent of the reference is the device's reference, not a program's or a task's.
		setReference(new Runnable1.Reference(device.getReference(), name, this));
	}

	/**
	 * The element of a system object, of the kind its tool type calls for.
	 */
	static SystemObject create(VisionDevice1 device, Tool tool, String name)
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		vdcomm.ToolClassInfo info = tool.getToolInfo(eh);
		// If the tool info cannot be read, -1 matches no case and a plain SystemObject is made.
		int type = ErrorChecker.isOK(eh) ? info.getType().value() : -1;
		switch (type)
		{
			case vdm.ToolType._kCameraSystemObject:
				return new CameraSystemObject(device, tool, name);
			case vdm.ToolType._kFileCameraSystemObject:
				return new FileCameraSystemObject(device, tool, name);
			case vdm.ToolType._kFileManagerSystemObject:
				return new FileManagerSystemObject(device, tool, name);
			case vdm.ToolType._kSystemLogManagerSystemObject:
				return new SystemLogManagerSystemObject(device, tool, name);
			case vdm.ToolType._kModbusServerSystemObject:
				return new ModbusServerSystemObject(device, tool, name);
			case vdm.ToolType._kOPCDataAccessSystemObject:
				return new OPCDataAccessSystemObject(device, tool, name);
			case vdm.ToolType._kAbPc3ServerSystemObject:
				return new AbPc3ServerSystemObject(device, tool, name);
			default:
				return new SystemObject(device, tool, name);
		}
	}

	/**
	 * The name as the user reads it.
	 */
	public String getName()
	{
		// This form is for display only. Use getNonLocalizedName to address the object on the
		// device.
		return Localizer.getString(getNonLocalizedName());
	}

	/**
	 * The device's name of the system object.
	 */
	public String getNonLocalizedName()
	{
		return getReference().getName();
	}

	public VisionProgram1 getVisionProgram()
	{
		return null;
	}

	public Task1 getTask()
	{
		return null;
	}

	public Tool getVdcommActualTool()
	{
		return tool_;
	}

	/**
	 * System objects keep their names.
	 */
	protected boolean isNameTaken(String name)
	{
		return true;
	}

	/**
	 * A system object is set up rather than run: it has no Run method.
	 */
	protected void addMethods(ArrayList<VDIAbstractMethod> methods)
	{
	}

	/**
	 * Runs a named operation of the system object on the device.
	 */
	void execute(String operation) throws VDIException
	{
		// check throws on a device refusal, so the change notification fires only after a
		// successful run.
		device_.check(tool_.executeMethod(operation));
		VDINotificationEvent.fire(VDINotificationEvent.SYSTEM_OBJECT_CHANGED, this, this, null);
	}

	/**
	 * A method that runs one of the system object's named operations on the device.
	 */
	public class OperationMethod extends VDIAbstractMethod
	{
		private final String operation_;

		public OperationMethod(String name, String operation)
		{
			// The method hangs under the system object's own reference.
			super(SystemObject.this.getReference(), name);
			operation_ = operation;
		}

		protected void executeImpl() throws VDIException
		{
			SystemObject.this.execute(operation_);
		}
	}
}
