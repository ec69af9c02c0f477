package vdi;

import java.util.ArrayList;

import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.Tool;
import vdcomm.WTImage;
import vdm.ErrorTypeHolder;

/**
 * The device's camera as a system object: its settings are its ports; it keeps the image last
 * snapped (so a setup can show it again), and its methods take images and run the camera's
 * trigger and calibration.
 */
public class CameraSystemObject extends SystemObject
{
	/**
	 * Like the three method classes below, it only supplies two names to OperationMethod: a spaced
	 * display name and a joined operation name.
	 */
	public class StartAutoTriggerMethod extends OperationMethod
	{
		public StartAutoTriggerMethod()
		{
			super("Start Auto Trigger", "StartAutoTrigger");
		}
	}

	public class StopAutoTriggerMethod extends OperationMethod
	{
		public StopAutoTriggerMethod()
		{
			super("Stop Auto Trigger", "StopAutoTrigger");
		}
	}

	public class CalibrateMethod extends OperationMethod
	{
		public CalibrateMethod()
		{
			super("Calibrate", "Calibrate");
		}
	}

	public class GeneratePointsMethod extends OperationMethod
	{
		public GeneratePointsMethod()
		{
			super("Generate Points", "GeneratePoints");
		}
	}

	/**
	 * Takes an image with the camera; it becomes the snapped image.
	 */
	public class SnapImageMethod extends VDIAbstractMethod
	{
		public SnapImageMethod()
		{
			super(CameraSystemObject.this.getReference(), "Snap Image");
		}

		protected void executeImpl() throws VDIException
		{
			// Each device call reports through eh, and check is called right after it, so an error
			// is handled before the camera or image is used.
			ErrorTypeHolder eh = new ErrorTypeHolder();
			Camera camera = device_.getVisionDeviceManager().getCamera(eh);
			device_.check(eh);
			WTImage image = camera.captureImage(eh);
			device_.check(eh);
			// The image is stored before the refresh is fired, so views reacting to the notice
			// read the new image.
			setSnappedImage(image);
			fireSystemObjectRefersh();
		}
	}

	private VTImage snappedImage_;

	CameraSystemObject(VisionDevice1 device, Tool tool, String name)
	{
		super(device, tool, name);
	}

	protected void addMethods(ArrayList<VDIAbstractMethod> methods)
	{
		methods.add(new StartAutoTriggerMethod());
		methods.add(new StopAutoTriggerMethod());
		methods.add(new CalibrateMethod());
		methods.add(new GeneratePointsMethod());
		methods.add(new SnapImageMethod());
	}

	/**
	 * The image last snapped, or null.
	 */
	public synchronized VTImage getSnappedImage()
	{
		return snappedImage_;
	}

	public synchronized void setSnappedImage(WTImage image)
	{
		// The device image is wrapped in a new VTImage; a null image clears the snapped image.
		snappedImage_ = (image != null) ? new VTImage(image) : null;
	}

	/**
	 * Tells the views that the camera's settings changed.
	 */
	public void fireSystemObjectRefersh()
	{
		VDINotificationEvent.fire(VDINotificationEvent.SYSTEM_OBJECT_CHANGED, this, this, null);
	}

	/**
	 * A 3D camera gives images that can be viewed in 3D.
	 */
	public boolean is3DImageViewEnabled()
	{
		// Any error in reaching the camera or in asking it counts as not 3D; no device error is
		// reported from here.
		ErrorTypeHolder eh = new ErrorTypeHolder();
		Camera camera = device_.getVisionDeviceManager().getCamera(eh);
		if (ErrorChecker.isError(eh))
			return false;
		boolean is3D = camera.is3DDevice(eh);
		// is3D is trusted only when the holder reports no error from the query.
		return ErrorChecker.isOK(eh) && is3D;
	}
}
