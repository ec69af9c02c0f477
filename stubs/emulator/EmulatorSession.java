// Device stand-in: a user's session on the emulator. The session is also the device manager it
// gives, so that after logoff its parts can no longer be reached through it (kNotAuthorized).
package emulator;

import java.util.List;

import vdcomm.Camera;
import vdcomm.FileManager;
import vdcomm.IOManager;
import vdcomm.Orb;
import vdcomm.SystemLogManager;
import vdcomm.TaskManager;
import vdcomm.Tool;
import vdcomm.UserSession;
import vdcomm.VisionDeviceInfo;
import vdcomm.VisionDeviceManager;
import vdcomm.WTInteger;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.UserType;

class EmulatorSession implements UserSession, VisionDeviceManager, Orb.Endpoint
{
	/** Access level needed, when security is enabled, to change device settings. */
	static final int SETTINGS_LEVEL = 3;

	final EmulatorDevice device_;
	final String userID_;
	final int level_;
	private final EmulatorTaskManager taskManager_;
	private volatile boolean open_ = true;

	EmulatorSession(EmulatorDevice device, String userID, int level)
	{
		device_ = device;
		userID_ = userID;
		level_ = level;
		taskManager_ = new EmulatorTaskManager(device, this);
	}

	/** Sets eh for a call through this session: kOk while it is open. */
	private boolean open(ErrorTypeHolder eh)
	{
		eh.value = open_ ? ErrorType.kOk : ErrorType.kNotAuthorized;
		return open_;
	}

	private <T> T part(T part, ErrorTypeHolder eh)
	{
		return open(eh) ? part : null;
	}

	public String getVdmAddress()
	{
		return device_.vdmAddress_;
	}

	// UserSession

	public VisionDeviceManager getVisionDeviceManager(ErrorTypeHolder eh)
	{
		return part(this, eh);
	}

	public UserType getType(ErrorTypeHolder eh)
	{
		return open(eh) ? UserType.from_int(level_) : null;
	}

	public void logoff()
	{
		if (open_)
		{
			open_ = false;
			taskManager_.sessionEnded();
			device_.sessionEnded(this);
		}
	}

	// VisionDeviceManager

	public Camera getCamera(ErrorTypeHolder eh)
	{
		return part(device_.camera_, eh);
	}

	public TaskManager getTaskManager(ErrorTypeHolder eh)
	{
		return part(taskManager_, eh);
	}

	public FileManager getFileManager(ErrorTypeHolder eh)
	{
		return part(device_.files_, eh);
	}

	public IOManager getIOManager(ErrorTypeHolder eh)
	{
		return part(device_.io_, eh);
	}

	public SystemLogManager getSystemLogManager(ErrorTypeHolder eh)
	{
		return part(device_.log_, eh);
	}

	public VisionDeviceInfo getVisionDeviceInfo(ErrorTypeHolder eh)
	{
		return part(new VisionDeviceInfo("EMULATOR", device_.licenseLevel_, 0), eh);
	}

	public Tool[] getSystemObjects(ErrorTypeHolder eh)
	{
		List<EmulatorTask> objects = device_.programs_.system_.tasks();
		return part(objects.toArray(new Tool[objects.size()]), eh);
	}

	/** The memory of the Java VM the emulator runs in. */
	public WTInteger getAvailableRam(ErrorTypeHolder eh)
	{
		Runtime rt = Runtime.getRuntime();
		int max = (int) (rt.maxMemory() / 1024);
		int free = (int) ((rt.maxMemory() - rt.totalMemory() + rt.freeMemory()) / 1024);
		return part(new WTInteger(free, 0, max), eh);
	}

	public boolean isSecurityEnabled(ErrorTypeHolder eh)
	{
		return open(eh) && device_.security_;
	}

	public ErrorType saveSettings(String path)
	{
		if (!open_ || (device_.security_ && level_ < SETTINGS_LEVEL))
		{
			return ErrorType.kNotAuthorized;
		}
		return device_.saveSettings(path);
	}

	/** "kObjectDoesNotExist" reads "Object does not exist". */
	public String getErrString(ErrorType error)
	{
		String name = String.valueOf(error);
		if (name.startsWith("k"))
		{
			name = name.substring(1);
		}
		String text = name.replaceAll("([a-z0-9])([A-Z])", "$1 $2").toLowerCase();
		return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}

	/** The emulator has no Camera Link frame grabber. */
	public boolean canUseCameraLink(ErrorTypeHolder eh)
	{
		open(eh);
		return false;
	}

	public boolean isMulticoreProcessingEnabled(ErrorTypeHolder eh)
	{
		return open(eh) && Runtime.getRuntime().availableProcessors() > 1;
	}

	public boolean isPointCloudTransferEnabled(ErrorTypeHolder eh)
	{
		return open(eh) && Boolean.parseBoolean(
			device_.settings_.getProperty("Point Cloud Transfer", "false"));
	}

	public ErrorType enablePointCloudTransfer(boolean enable)
	{
		if (!open_)
		{
			return ErrorType.kNotAuthorized;
		}
		device_.settings_.setProperty("Point Cloud Transfer", Boolean.toString(enable));
		return ErrorType.kOk;
	}
}
