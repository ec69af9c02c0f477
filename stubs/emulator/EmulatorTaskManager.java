// Device stand-in: the programs loaded on the emulator and their running, as one session sees
// them (the device's lock is held by a session). Besides the programs made or loaded by the
// client there is the system program "Vision System", whose tasks are the device's system
// objects: "System" holds the device's own values (e.g. "Vision System.System:CPU
// Temperature"), then "Camera", "File Camera", "File Manager" and "System Log". It is reached
// by name and by batch commands but is not listed among the programs.
package emulator;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vdcomm.BatchCommand;
import vdcomm.InspectionApp;
import vdcomm.Orb;
import vdcomm.TaskManager;
import vdcomm.ToolClassInfo;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ToolType;

class EmulatorTaskManager implements TaskManager, Orb.Endpoint
{
	static final String SYSTEM_PROGRAM = "Vision System";
	static final String[] SYSTEM_OBJECTS = {"System", "Camera", "File Camera", "File Manager", "System Log"};
	/** The tool types the system objects report, in the order of SYSTEM_OBJECTS. */
	static final ToolType[] SYSTEM_OBJECT_TYPES = {ToolType.kSystemObject, ToolType.kCameraSystemObject,
		ToolType.kFileCameraSystemObject, ToolType.kFileManagerSystemObject, ToolType.kSystemLogManagerSystemObject};
	/** The tool type the emulator gives its tasks; it is not among the tool classes. */
	static final ToolType TASK_TYPE = ToolType.kTask;
	/**
	 * The names of the tool classes (as the tool palette shows them) that are not their type's
	 * name spelled out (kBlobTool: "Blob"), by type value.
	 */
	private static final Map<Integer, String> CLASS_NAMES = new LinkedHashMap<Integer, String>();
	static
	{
		CLASS_NAMES.put(ToolType._kPtToLineMeasTool, "Point to Line Measurement");
		CLASS_NAMES.put(ToolType._kPtToPtMeasTool, "Point to Point Measurement");
		CLASS_NAMES.put(ToolType._kMultPtPtMeasTool, "Multiple Point to Point Measurements");
		CLASS_NAMES.put(ToolType._kMultipleROIContrastTool, "Contrast - Multiple ROI");
		CLASS_NAMES.put(ToolType._kTCPIPOutTool, "TCP/IP Out");
		CLASS_NAMES.put(ToolType._kLineGaugeDatumTool, "Line Gauge Datum Line");
		CLASS_NAMES.put(ToolType._kEtherNetIPDataTool, "EtherNet/IP Data");
		CLASS_NAMES.put(ToolType._kEtherNetIPMessageTool, "EtherNet/IP Message");
		CLASS_NAMES.put(ToolType._kEtherNetIPReadTool, "EtherNet/IP Read Assembly");
		CLASS_NAMES.put(ToolType._kEtherNetIPWriteTool, "EtherNet/IP Write Assembly");
		CLASS_NAMES.put(ToolType._kEdgeEnhanceTool, "Edge Enhancement");
		CLASS_NAMES.put(ToolType._kWaitIMPACTMsgTool, "Wait For Message");
		CLASS_NAMES.put(ToolType._kSendIMPACTMsgTool, "Send Message");
		CLASS_NAMES.put(ToolType._kPatternSortingTool1, "Pattern Sorting 1");
		CLASS_NAMES.put(ToolType._kPlaneFittingTool, "Plane Fitting 3D");
		CLASS_NAMES.put(ToolType._kRegionToPlaneMeasTool, "Region to Plane Measurements 3D");
		CLASS_NAMES.put(ToolType._kProfinetIOReadTool, "ProfinetIO Read");
		CLASS_NAMES.put(ToolType._kProfinetIOWriteTool, "ProfinetIO Write");
		CLASS_NAMES.put(ToolType._kProjectTo3DTool, "Project To 3D");
		CLASS_NAMES.put(ToolType._kVirtualCamera3DTool, "Virtual Camera 3D");
		CLASS_NAMES.put(ToolType._kHoleFilling3DTool, "Gap Fill 3D");
		CLASS_NAMES.put(ToolType._kROIFindTool, "ROI Find 1");
		CLASS_NAMES.put(ToolType._kHOG_OCRTool, "Advanced OCR");
		CLASS_NAMES.put(ToolType._kOCRTool2, "OCR3");
	}
	/** Weight of one tool in getTotalToolWeight. */
	static final double TOOL_WEIGHT = 1.0;

	/** The programs of a device, shared by its sessions. */
	static class Programs
	{
		final EmulatorProgram system_;
		final Map<String, EmulatorProgram> loaded_ = new LinkedHashMap<String, EmulatorProgram>();
		volatile boolean online_ = false;
		EmulatorSession lockHolder_ = null;
		int state_ = 0;

		Programs(EmulatorDevice device)
		{
			system_ = new EmulatorProgram(device, SYSTEM_PROGRAM);
			for (int i = 0; i < SYSTEM_OBJECTS.length; i++)
			{
				system_.createTask(SYSTEM_OBJECTS[i], SYSTEM_OBJECT_TYPES[i], new ErrorTypeHolder());
			}
		}
	}

	private final EmulatorDevice device_;
	private final Programs programs_;
	/** The session this task manager serves; null for the device's own use. */
	private final EmulatorSession session_;

	EmulatorTaskManager(EmulatorDevice device, EmulatorSession session)
	{
		device_ = device;
		programs_ = device.programs_;
		session_ = session;
	}

	/** Every value of DataType, in order. */
	static List<DataType> allDataTypes()
	{
		List<DataType> types = new ArrayList<DataType>();
		for (int i = 0; i < 1024; i++)
		{
			try
			{
				types.add(DataType.from_int(i));
			}
			catch (RuntimeException e)
			{
				// no data type has this value
			}
		}
		return types;
	}

	public String getVdmAddress()
	{
		return device_.vdmAddress_;
	}

	/** A tool class's name: from CLASS_NAMES, else the type's name spelled out. */
	static String toolClassName(ToolType type)
	{
		if (type == TASK_TYPE)
		{
			return "Task";
		}
		String name = CLASS_NAMES.get(type.value());
		if (name == null)
		{
			name = type.toString().substring(1).replaceAll("Tool(\\d*)$", " $1").trim()
				.replaceAll("([a-z0-9])([A-Z])", "$1 $2").replaceAll("([A-Z]+)([A-Z][a-z])", "$1 $2");
		}
		return name;
	}

	/** The emulator offers every tool type but those of tasks and system objects. */
	public ToolClassInfo[] getToolClasses(ErrorTypeHolder eh)
	{
		List<ToolClassInfo> classes = new ArrayList<ToolClassInfo>();
		for (int i = 0; i < 1024; i++)
		{
			try
			{
				ToolType type = ToolType.from_int(i);
				if (type != TASK_TYPE && !type.toString().endsWith("SystemObject"))
				{
					classes.add(new ToolClassInfo(type, toolClassName(type)));
				}
			}
			catch (RuntimeException e)
			{
				// no tool type has this value
			}
		}
		return EmulatorTool.ok(classes.toArray(new ToolClassInfo[classes.size()]), eh);
	}

	/** The loaded programs with the system program, first. */
	List<EmulatorProgram> programs()
	{
		synchronized (programs_)
		{
			List<EmulatorProgram> all = new ArrayList<EmulatorProgram>();
			all.add(programs_.system_);
			all.addAll(programs_.loaded_.values());
			return all;
		}
	}

	/** The tasks of all programs. */
	List<EmulatorTask> tasks()
	{
		List<EmulatorTask> tasks = new ArrayList<EmulatorTask>();
		for (EmulatorProgram p : programs())
		{
			tasks.addAll(p.tasks());
		}
		return tasks;
	}

	/** The tool or task with a full name, "Program.Task" or "Program.Task.Tool". */
	EmulatorTool findTool(String fullName)
	{
		for (EmulatorTask task : tasks())
		{
			EmulatorTool tool = task.findTool(fullName);
			if (tool != null)
			{
				return tool;
			}
		}
		return null;
	}

	/**
	 * Points the links ("Program.Task.Tool:Port") that name a renamed program, task or tool, by
	 * its full name, at its new full name.
	 */
	void renameLinks(String oldName, String newName)
	{
		for (EmulatorTask task : tasks())
		{
			List<EmulatorTool> tools = task.tools();
			tools.add(task);
			for (EmulatorTool tool : tools)
			{
				synchronized (tool)
				{
					for (Map.Entry<String, String> patch : tool.patches_.entrySet())
					{
						String address = patch.getValue();
						if (address.startsWith(oldName + ".") || address.startsWith(oldName + ":"))
						{
							patch.setValue(newName + address.substring(oldName.length()));
						}
					}
				}
			}
		}
	}

	/** Counts a change of the loaded programs. */
	void changed()
	{
		synchronized (programs_)
		{
			programs_.state_++;
		}
	}

	boolean isLoaded(String name)
	{
		synchronized (programs_)
		{
			return programs_.loaded_.containsKey(name) || SYSTEM_PROGRAM.equals(name);
		}
	}

	/** Gives a loaded program a new name. */
	ErrorType rename(EmulatorProgram p, String name)
	{
		synchronized (programs_)
		{
			if (isLoaded(name) || programs_.loaded_.get(p.name_) != p)
			{
				return ErrorType.kFailed;
			}
			Map<String, EmulatorProgram> renamed = new LinkedHashMap<String, EmulatorProgram>();
			for (EmulatorProgram q : programs_.loaded_.values())
			{
				renamed.put((q == p) ? name : q.name_, q);
			}
			renameLinks(p.name_, name);
			p.name_ = name;
			programs_.loaded_.clear();
			programs_.loaded_.putAll(renamed);
			programs_.state_++;
			return ErrorType.kOk;
		}
	}

	public String[] getInspectionApps(ErrorTypeHolder eh)
	{
		synchronized (programs_)
		{
			return EmulatorTool.ok(programs_.loaded_.keySet().toArray(new String[0]), eh);
		}
	}

	public InspectionApp getInspectionApp(String name, ErrorTypeHolder eh)
	{
		synchronized (programs_)
		{
			EmulatorProgram p = SYSTEM_PROGRAM.equals(name) ? programs_.system_ : programs_.loaded_.get(name);
			eh.value = (p != null) ? ErrorType.kOk : ErrorType.kObjectDoesNotExist;
			return p;
		}
	}

	private InspectionApp add(EmulatorProgram p, ErrorTypeHolder eh)
	{
		synchronized (programs_)
		{
			if (isLoaded(p.name_))
			{
				eh.value = ErrorType.kFailed;
				return null;
			}
			programs_.loaded_.put(p.name_, p);
			programs_.state_++;
		}
		device_.log_.add("Program " + p.name_ + " opened");
		return EmulatorTool.ok(p, eh);
	}

	public InspectionApp createInspectionApp(String name, ErrorTypeHolder eh)
	{
		return add(new EmulatorProgram(device_, name), eh);
	}

	public ErrorType removeInspectionApp(String name)
	{
		synchronized (programs_)
		{
			if (programs_.loaded_.remove(name) == null)
			{
				return ErrorType.kObjectDoesNotExist;
			}
			programs_.state_++;
		}
		device_.log_.add("Program " + name + " closed");
		return ErrorType.kOk;
	}

	public String getInspectionAppName(String path, ErrorTypeHolder eh)
	{
		File f = device_.filePath(path);
		String name = (f != null) ? EmulatorProgram.nameInFile(f) : null;
		eh.value = (name != null) ? ErrorType.kOk : ErrorType.kENOENT;
		return name;
	}

	public InspectionApp loadInspectionApp(String path, ErrorTypeHolder eh)
	{
		File f = device_.filePath(path);
		EmulatorProgram p = (f != null) ? EmulatorProgram.load(device_, f, path) : null;
		if (p == null)
		{
			eh.value = ErrorType.kENOENT;
			return null;
		}
		return add(p, eh);
	}

	public String[] getStartupApps(ErrorTypeHolder eh)
	{
		String list = device_.settings_.getProperty("Startup Apps", "");
		return EmulatorTool.ok(list.isEmpty() ? new String[0] : list.split("\n"), eh);
	}

	public ErrorType setStartupApps(String[] paths)
	{
		device_.settings_.setProperty("Startup Apps", String.join("\n", paths));
		return ErrorType.kOk;
	}

	/** Loads the startup programs, when the device starts. */
	void loadStartupApps()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		for (String path : getStartupApps(eh))
		{
			loadInspectionApp(path, eh);
			if (eh.value != ErrorType.kOk)
			{
				device_.log_.add("Startup program " + path + " not loaded (" + eh.value + ")");
			}
		}
	}

	public int getProgramState(ErrorTypeHolder eh)
	{
		synchronized (programs_)
		{
			return EmulatorTool.ok(programs_.state_, eh);
		}
	}

	public boolean isLocked(ErrorTypeHolder eh)
	{
		synchronized (programs_)
		{
			return EmulatorTool.ok(programs_.lockHolder_ != null, eh);
		}
	}

	public boolean isLockedByCaller(ErrorTypeHolder eh)
	{
		synchronized (programs_)
		{
			return EmulatorTool.ok(session_ != null && programs_.lockHolder_ == session_, eh);
		}
	}

	/** Without security any session may lock; with it, an engineer or administrator. */
	public ErrorType setLocked(boolean locked)
	{
		synchronized (programs_)
		{
			if (session_ == null || (programs_.lockHolder_ != null && programs_.lockHolder_ != session_)
				|| (locked && device_.security_ && session_.level_ < EmulatorSession.SETTINGS_LEVEL))
			{
				return ErrorType.kNotAuthorized;
			}
			programs_.lockHolder_ = locked ? session_ : null;
			return ErrorType.kOk;
		}
	}

	/** Releases the lock of a session that ends. */
	void sessionEnded()
	{
		synchronized (programs_)
		{
			if (programs_.lockHolder_ == session_)
			{
				programs_.lockHolder_ = null;
			}
		}
	}

	public boolean isOnline(ErrorTypeHolder eh)
	{
		return EmulatorTool.ok(programs_.online_, eh);
	}

	/** Going online starts the camera's auto trigger when it is set to trigger when online. */
	public ErrorType setOnline(boolean online)
	{
		programs_.online_ = online;
		device_.log_.add(online ? "Online" : "Offline");
		if (device_.camera_.getAutoTriggerWhenOnline(new ErrorTypeHolder()))
		{
			return online ? device_.camera_.startAutoTrigger() : device_.camera_.stopAutoTrigger();
		}
		return ErrorType.kOk;
	}

	/** The device runs one batch or inspection at a time, so a batch never splits one. */
	public ErrorType executeCommands(BatchCommand batch, boolean waitForInspection)
	{
		synchronized (device_)
		{
			return EmulatorBatch.execute(this, batch);
		}
	}

	/** Runs the Image In tasks on a new image, between batches. */
	void inspect(WTImage image)
	{
		synchronized (device_)
		{
			for (EmulatorTask task : tasks())
			{
				if (task.isImageIn())
				{
					task.setImageData("Image", image);
					task.run();
				}
			}
		}
	}

	public double getTotalToolWeight(ErrorTypeHolder eh)
	{
		double weight = 0;
		for (EmulatorProgram p : programs())
		{
			if (p != programs_.system_)
			{
				for (EmulatorTask task : p.tasks())
				{
					weight += TOOL_WEIGHT * task.tools().size();
				}
			}
		}
		return EmulatorTool.ok(weight, eh);
	}

	public ErrorType resetToolStats()
	{
		for (EmulatorTask task : tasks())
		{
			task.resetStats();
		}
		return ErrorType.kOk;
	}

	public WTInteger getEthernetEventPortNum(ErrorTypeHolder eh)
	{
		int port = Integer.parseInt(device_.settings_.getProperty("Ethernet Event Port", "5000"));
		return EmulatorTool.ok(new WTInteger(port, 1, 65535), eh);
	}

	public String getEmulatorRemainingTime(ErrorTypeHolder eh)
	{
		long left = device_.remainingMillis();
		if (left < 0)
		{
			return EmulatorTool.ok("0", eh);
		}
		long s = left / 1000;
		return EmulatorTool.ok(String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60), eh);
	}

	public boolean isEmulatorAboutToShutdown(ErrorTypeHolder eh)
	{
		long left = device_.remainingMillis();
		return EmulatorTool.ok(left >= 0 && left < 60000, eh);
	}

	public void resetEmulatorTimeout(ErrorTypeHolder eh)
	{
		device_.resetTimeout();
		eh.value = ErrorType.kOk;
	}
}
