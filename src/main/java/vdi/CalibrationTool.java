package vdi;

import java.util.ArrayList;

import vdcomm.Tool;

/**
 * A calibration tool: it computes a calibration from image points and real world points; the
 * calibration can be saved to and loaded from a file on the device and applied to the camera.
 */
public class CalibrationTool extends Tool1
{
	public class FindCalibrationPointsMethod extends OperationMethod
	{
		public FindCalibrationPointsMethod()
		{
			// The second name is the command sent to the device. It is the same one
			// FindCalibrationPointsMethod() passes to execute.
			super("Find Calibration Points", "FindCalibrationPoints");
		}
	}

	/**
	 * Saves the calibration to the file it was last saved to or loaded from.
	 */
	public class SaveCalibrationMethod extends OperationMethod
	{
		public SaveCalibrationMethod()
		{
			super("Save Calibration", "SaveCalibration");
		}
	}

	/**
	 * Loads the calibration again from the file it was last saved to or loaded from.
	 */
	public class LoadCalibrationMethod extends OperationMethod
	{
		public LoadCalibrationMethod()
		{
			super("Load Calibration", "LoadCalibration");
		}
	}

	public class ApplyCalibrationToCameraMethod extends OperationMethod
	{
		public ApplyCalibrationToCameraMethod()
		{
			super("Apply Calibration To Camera", "ApplyCalibrationToCamera");
		}
	}

	CalibrationTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	protected void addMethods(ArrayList<VDIAbstractMethod> methods)
	{
		// The base methods come first, then the four calibration operations in this order.
		super.addMethods(methods);
		methods.add(new FindCalibrationPointsMethod());
		methods.add(new SaveCalibrationMethod());
		methods.add(new LoadCalibrationMethod());
		methods.add(new ApplyCalibrationToCameraMethod());
	}

	/**
	 * Its calibration can be loaded by a Load Data tool.
	 */
	public boolean isToolDataLoadable()
	{
		// Always true for this tool.
		return true;
	}

	public void Calibrate() throws VDIException
	{
		execute("Calibrate");
	}

	public void Reset() throws VDIException
	{
		execute("Reset");
	}

	/**
	 * Named like the inner class above, but this is a method. It runs the same command directly.
	 */
	public void FindCalibrationPointsMethod() throws VDIException
	{
		execute("FindCalibrationPoints");
	}

	public void ApplyCalibrationToCameraMethod() throws VDIException
	{
		execute("ApplyCalibrationToCamera");
	}

	/**
	 * Loads a calibration file (a path on the device, e.g. "/cf/Calibration/x.cal").
	 */
	public void LoadCalibration_With_Filename(String path) throws VDIException
	{
		// The same command as Load Calibration, but given an explicit path instead of the last
		// file used.
		execute("LoadCalibration", path);
	}

	public void SaveCalibration_With_Filename(String path) throws VDIException
	{
		// The same command as Save Calibration, but given an explicit path on the device.
		execute("SaveCalibration", path);
	}
}
