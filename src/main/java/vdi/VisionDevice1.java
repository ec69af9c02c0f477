package vdi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.OEMResources;
import framework.ElementReference;
import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
import vdcomm.FileManager;
import vdcomm.IOManager;
import vdcomm.InspectionApp;
import vdcomm.LogonManager;
import vdcomm.Orb;
import vdcomm.TaskManager;
import vdcomm.Tool;
import vdcomm.UserSession;
import vdcomm.VisionDeviceManager;
import vdcomm.WTBase;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.UserType;

/**
 * A connected vision device as the program sees it, through one user session: its vision
 * programs (the children), its system objects, whether it is online and who holds its lock (the
 * session editing it), and the program files in its file store. It tells the views of changes
 * through VDINotificationEvents (ONLINE, OFFLINE, LOCK_STATE, APP_OPENED, APP_CLOSED, APP_SAVED).
 */
public class VisionDevice1 extends VDIAbstractElement
{
	/**
	 * The reference of a connected device, one per address (VisionDeviceInterface1). The device
	 * element is made by the first getVisionDevice with a user session.
	 */
	public static class Reference implements ElementReference, VDICache.VDICacheElement
	{
		private final String vdmAddress_;
		/**
		 * Guarded by this Reference's lock. It stays null until a read succeeds and after dispose.
		 */
		private VisionDevice1 device_;

		Reference(String vdmAddress)
		{
			vdmAddress_ = vdmAddress;
		}

		/**
		 * The device, read through a user session on first use.
		 * 
		 * @param readPrograms true to read the loaded programs now
		 * @param initializeToolSet true to read the device's tool set now
		 * @throws VDIException when the device cannot be read or its tool set does not suit
		 */
		public synchronized VisionDevice1 getVisionDevice(UserSession session, boolean readPrograms,
				boolean initializeToolSet) throws VDIException
		{
			// The check and the creation happen under the lock, so concurrent callers make only
			// one device. Once the device exists, later sessions and flags are ignored.
			if (device_ == null)
			{
				VisionDevice1 device = new VisionDevice1(this, session);
				if (initializeToolSet)
					device.getToolSet().initializeToolSet();
				if (readPrograms)
					device.getProgramReferences();
				// Stored only after the tool set and programs were read. If a read throws, device_
				// stays null and the next call tries again. The synchronized getVisionDevice()
				// never sees a half-read device.
				device_ = device;
			}
			return device_;
		}

		/**
		 * The device, or null before it was read.
		 */
		public synchronized VisionDevice1 getVisionDevice()
		{
			return device_;
		}

		public framework.Element getElement()
		{
			return getVisionDevice();
		}

		public ElementReference getParent()
		{
			return null;
		}

		public String getName()
		{
			VisionDevice1 device = getVisionDevice();
			// Until the device is read, its address stands as its name.
			return (device != null) ? device.getName() : vdmAddress_;
		}

		public String getVdmAddress()
		{
			return vdmAddress_;
		}

		public void refresh(boolean deviceStateChanged)
		{
			VisionDevice1 device = getVisionDevice();
			if (device != null)
				device.refresh(deviceStateChanged);
		}

		public VDICache.VDICacheElement[] getChildren()
		{
			return VDICache.getChildren(getVisionDevice());
		}

		/** Logs the device's session off (it gives up the device's lock) and drops the device. */
		synchronized void dispose()
		{
			// The session logs off before the device is dropped, so the lock is given up.
			if (device_ != null)
				device_.getUserSession().logoff();
			device_ = null;
		}

		public String toString()
		{
			return "VisionDevice " + vdmAddress_;
		}
	}

	/**
	 * What the device's programs look like at one moment; two states are equal while nothing
	 * was added, removed, renamed or loaded and the device stayed online or offline.
	 */
	public static class DeviceState
	{
		private final int programState_;
		private final boolean online_;
		private final List<String> programs_;

		DeviceState(int programState, boolean online, List<String> programs)
		{
			programState_ = programState;
			online_ = online;
			// The list is kept as given, not copied.
			programs_ = programs;
		}

		public boolean equals(Object object)
		{
			if (!(object instanceof DeviceState))
				return false;
			DeviceState state = (DeviceState)object;
			return (programState_ == state.programState_) && (online_ == state.online_)
					&& programs_.equals(state.programs_);
		}

		public int hashCode()
		{
			// Built from the program state alone. This stays consistent with equals, since equal
			// states share it.
			return programState_;
		}
	}

	/** The folder of the device's file store that holds program files. */
	static final String PROGRAM_FOLDER = "/cf/";
	/** The extension of tool library programs. */
	static final String LIBRARY_EXTENSION = "tool";

	private final Reference reference_;
	private final UserSession session_;
	private final VisionDeviceManager manager_;
	private final TaskManager taskManager_;
	private LogonManager logonManager_;
	private String name_;
	/**
	 * LinkedHashMap keeps the programs in the device's order.
	 */
	private final Map<String, VisionProgram1.Reference> programs_ = new LinkedHashMap<String, VisionProgram1.Reference>();
	private boolean programsRead_;
	private ElementReference[] systemObjects_;
	private final ToolSet toolSet_ = new ToolSet(this);
	private WaitDisplayView waitDisplayView_;
	private int talkTimeoutMs_;
	private int allowedConsecutiveTimeouts_;
	private boolean stupidFlag_;

	/**
	 * Each manager comes from the one before it, so a failed read throws VDIException, naming the
	 * address, before the next step.
	 */
	VisionDevice1(Reference reference, UserSession session) throws VDIException
	{
		reference_ = reference;
		session_ = session;
		ErrorTypeHolder eh = new ErrorTypeHolder();
		manager_ = session.getVisionDeviceManager(eh);
		checkRead(eh);
		taskManager_ = manager_.getTaskManager(eh);
		checkRead(eh);
		logonManager_ = Orb.getLogonManager(reference.getVdmAddress(), eh);
	}

	private void checkRead(ErrorTypeHolder eh) throws VDIException
	{
		if (ErrorChecker.isError(eh))
			throw new VDIException(eh.value, Localizer.getString("Device_Read_Error") + " " + getVdmAddress());
	}

	public Reference getReference()
	{
		return reference_;
	}

	/**
	 * The device's name, as its logon manager gives it.
	 */
	public synchronized String getName()
	{
		// The name is read once and kept only on success. After a failure the host address is
		// shown and the read is tried again next time.
		if ((name_ == null) && (logonManager_ != null))
		{
			ErrorTypeHolder eh = new ErrorTypeHolder();
			String name = logonManager_.getName(eh);
			if (ErrorChecker.isOK(eh))
				name_ = name;
		}
		return (name_ != null) ? name_ : getIPAddress();
	}

	public void setLogonManager(LogonManager logonManager)
	{
		logonManager_ = logonManager;
		// Clearing the name makes the next getName ask the new logon manager.
		name_ = null;
	}

	public LogonManager getLogonManager()
	{
		return logonManager_;
	}

	public UserSession getUserSession()
	{
		return session_;
	}

	public VisionDeviceManager getVisionDeviceManager()
	{
		return manager_;
	}

	public TaskManager getTaskManager()
	{
		return taskManager_;
	}

	/**
	 * The device's address, "host:port".
	 */
	public String getVdmAddress()
	{
		return reference_.getVdmAddress();
	}

	/**
	 * The device's host address.
	 */
	public String getIPAddress()
	{
		return Orb.hostOf(getVdmAddress());
	}

	/**
	 * Whether the device is the local emulator (the address set as emulator.address, loopback by
	 * default).
	 */
	public boolean isEmulator()
	{
		return getIPAddress().equalsIgnoreCase(System.getProperty(Orb.EMULATOR_ADDRESS_PROPERTY, "127.0.0.1").trim());
	}

	/**
	 * The number of connections the program has open to this device.
	 */
	public int getNumberOfConnections()
	{
		return VisionDeviceInterface1.getVisionDeviceInterface().getConnectionCount(reference_);
	}

	// ERRORS

	/**
	 * The device's text for an error status.
	 */
	public String getErrString(ErrorType error)
	{
		return manager_.getErrString(error);
	}

	String getErrorText(ErrorType error)
	{
		String text = (error != null) ? getErrString(error) : null;
		// When the device gives no text, the status's own string is used, or "null" for no status.
		return (text != null) ? text : String.valueOf(error);
	}

	/**
	 * @throws VDIException with the device's text when the status is not kOk
	 */
	void check(ErrorType error) throws VDIException
	{
		if (ErrorChecker.isError(error))
			throw new VDIException(error, getErrorText(error));
	}

	void check(ErrorTypeHolder eh) throws VDIException
	{
		check(eh.value);
	}

	// ONLINE AND LOCK

	public boolean isOnline()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		boolean online = taskManager_.isOnline(eh);
		// A failed query counts as offline.
		return ErrorChecker.isOK(eh) && online;
	}

	/**
	 * Takes the device online (its tasks run on their trigger events) or offline.
	 */
	public void setOnline(boolean online) throws VDIException
	{
		check(taskManager_.setOnline(online));
		// check throws first on failure, so the notice fires only after a successful change.
		VDINotificationEvent.fire(online ? VDINotificationEvent.ONLINE : VDINotificationEvent.OFFLINE, this, this, null);
	}

	/**
	 * Whether a session holds the device's lock (is editing it).
	 */
	public boolean isLocked()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		boolean locked = taskManager_.isLocked(eh);
		// A failed query counts as unlocked.
		return ErrorChecker.isOK(eh) && locked;
	}

	/**
	 * Whether this program's session holds the device's lock.
	 */
	public boolean isLockedByUs()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		boolean locked = taskManager_.isLockedByCaller(eh);
		return ErrorChecker.isOK(eh) && locked;
	}

	/**
	 * Takes or releases the device's lock.
	 * 
	 * @return whether this program's session holds the lock afterwards
	 */
	public boolean setLocked(boolean locked)
	{
		// The result of the call is not used. The return value below is read from the device
		// afterwards.
		taskManager_.setLocked(locked);
		// the notice (LOCK_STATE) comes after the call, as a device's does: the caller sets its
		// mode from the result first, and the notice tells the lock as it stands when delivered
		javax.swing.SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				VDINotificationEvent.fire(VDINotificationEvent.LOCK_STATE, VisionDevice1.this,
						Boolean.valueOf(isLocked()), Boolean.valueOf(isLockedByUs()));
			}
		});
		return isLockedByUs();
	}

	/**
	 * Whether the session's user may lock (edit) the device: always without security, else an
	 * engineer or administrator.
	 */
	public boolean hasLockingPrivileges()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		boolean security = manager_.isSecurityEnabled(eh);
		// With security off, locking is always allowed. Otherwise a user needs at least
		// kEngineerUser, which relies on the order of the UserType values.
		if (ErrorChecker.isOK(eh) && !security)
			return true;
		UserType type = session_.getType(eh);
		return ErrorChecker.isOK(eh) && (type.value() >= UserType.kEngineerUser.value());
	}

	// PROGRAMS

	/**
	 * The references of the loaded programs; the device's list is read on first use and after a
	 * refresh, keeping the references of programs still loaded.
	 */
	public synchronized VisionProgram1.Reference[] getProgramReferences()
	{
		if (!programsRead_)
		{
			ErrorTypeHolder eh = new ErrorTypeHolder();
			// If this read fails, programsRead_ stays false: the old references are returned and
			// the next call retries.
			String[] names = taskManager_.getInspectionApps(eh);
			if (ErrorChecker.isOK(eh))
			{
				// Drops the references of programs no longer loaded. Kept references are reused,
				// so their elements stay the same objects. The map is then rebuilt in the device's
				// order.
				programs_.keySet().retainAll(Arrays.asList(names));
				Map<String, VisionProgram1.Reference> programs = new LinkedHashMap<String, VisionProgram1.Reference>();
				for (int i = 0; i < names.length; i++)
				{
					VisionProgram1.Reference reference = programs_.get(names[i]);
					if (reference == null)
						reference = makeProgramReference(names[i]);
					// A program whose app cannot be read is left out until the next re-read.
					if (reference != null)
						programs.put(names[i], reference);
				}
				programs_.clear();
				programs_.putAll(programs);
				programsRead_ = true;
			}
		}
		return programs_.values().toArray(new VisionProgram1.Reference[programs_.size()]);
	}

	private VisionProgram1.Reference makeProgramReference(String name)
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		InspectionApp app = taskManager_.getInspectionApp(name, eh);
		if (ErrorChecker.isError(eh))
			return null;
		return new VisionProgram1(this, app).getReference();
	}

	public ElementReference[] getChildReferences()
	{
		return getProgramReferences();
	}

	/**
	 * The reference of the loaded program of a name, or null.
	 */
	public synchronized VisionProgram1.Reference getProgramReference(String name)
	{
		getProgramReferences();
		// The list is refreshed first. A null name gives null.
		return (name != null) ? programs_.get(name) : null;
	}

	/**
	 * Makes a new program on the device, with its first task ("Task1").
	 */
	public VisionProgram1.Reference createNewVisionProgram(String name) throws VDIException
	{
		// A duplicate name throws before anything is made on the device.
		if (getProgramReference(name) != null)
			throw new VDIException(Localizer.getString("Duplicate_Name"));
		ErrorTypeHolder eh = new ErrorTypeHolder();
		InspectionApp app = taskManager_.createInspectionApp(name, eh);
		check(eh);
		// the first task is made quietly, and the program is announced (APP_OPENED) after the
		// caller has set it up, as a device's notice comes after the call that made the program
		app.createTask("Task1", eh);
		check(eh);
		// Must come before the lookup, or the new program would not be read into the list.
		programsChanged();
		VisionProgram1.Reference reference = getProgramReference(name);
		final String programName = name;
		javax.swing.SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				VDINotificationEvent.fire(VDINotificationEvent.APP_OPENED, VisionDevice1.this, VisionDevice1.this, programName);
			}
		});
		return reference;
	}

	/**
	 * Loads a program file of the device's program folder.
	 * 
	 * @throws VDIException with the localized text "Duplicate_Name" when a program of the file's
	 *             program name is loaded already
	 */
	public VisionProgram1.Reference loadVisionProgram(VTFilename fileName) throws VDIException
	{
		// The file name is relative to the program folder: "p1" becomes "/cf/p1".
		String path = PROGRAM_FOLDER + fileName.get();
		ErrorTypeHolder eh = new ErrorTypeHolder();
		String programName = taskManager_.getInspectionAppName(path, eh);
		check(eh);
		// The program name is read from the file first, so a duplicate is refused before loading.
		if (getProgramReference(programName) != null)
			throw new VDIException(Localizer.getString("Duplicate_Name"));
		InspectionApp app = taskManager_.loadInspectionApp(path, eh);
		check(eh);
		// The notice and the lookup use the name the loaded app reports.
		String name = app.getName(eh);
		check(eh);
		programsChanged();
		VDINotificationEvent.fire(VDINotificationEvent.APP_OPENED, this, this, name);
		return getProgramReference(name);
	}

	/**
	 * Closes (unloads) a program.
	 */
	public void removeProgram(String name) throws VDIException
	{
		// On failure check throws, so the list and the views are left as they were.
		check(taskManager_.removeInspectionApp(name));
		programsChanged();
		VDINotificationEvent.fire(VDINotificationEvent.APP_CLOSED, this, this, name);
	}

	public void removeProgram(VisionProgram1.Reference reference) throws VDIException
	{
		removeProgram(reference.getName());
	}

	/**
	 * The programs were changed through this model: read the list again.
	 */
	synchronized void programsChanged()
	{
		programsRead_ = false;
	}

	/**
	 * The program shown in the parts list: the first loaded program that is neither a library
	 * nor hidden (a name starting with '~'); null when there is none.
	 */
	public String getDisplayListProgramName()
	{
		VisionProgram1.Reference[] programs = getProgramReferences();
		for (int i = 0; i < programs.length; i++)
		{
			VisionProgram1 program = programs[i].getVisionProgram();
			// The device's program order decides which program counts as first.
			if (!program.isLibrary() && !program.getName().startsWith("~"))
				return program.getName();
		}
		return null;
	}

	/**
	 * The file the program shown in the parts list was loaded from, or null when there is no such
	 * program or it has no file.
	 */
	public String isDisplayListProgramLoaded()
	{
		return getAppFilename(getDisplayListProgramName());
	}

	/**
	 * The file (in the program folder) a loaded program was loaded from or saved to, or null.
	 */
	public String getAppFilename(String programName)
	{
		VisionProgram1.Reference reference = getProgramReference(programName);
		if (reference == null)
			return null;
		String fileName = reference.getVisionProgram().getFileName().get();
		// An empty file name means the program has no file.
		return (fileName.length() > 0) ? fileName : null;
	}

	/**
	 * The program files in the device's program folder.
	 */
	public String[] getVisionProgramFileList()
	{
		ArrayList<String> files = new ArrayList<String>();
		ErrorTypeHolder eh = new ErrorTypeHolder();
		FileManager fileManager = manager_.getFileManager(eh);
		// readDir is skipped when the file manager cannot be had. Any error gives an empty array,
		// not an exception.
		String[] names = ErrorChecker.isOK(eh) ? fileManager.readDir(PROGRAM_FOLDER, eh) : null;
		if (ErrorChecker.isOK(eh) && (names != null))
		{
			// Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
			// add would throw.
			List<String> extensions = new ArrayList<String>(Arrays.asList(OEMResources.getStringArray("VPM_File_Extensions")));
			extensions.add(LIBRARY_EXTENSION);
			for (int i = 0; i < names.length; i++)
			{
				int dot = names[i].lastIndexOf('.');
				// dot > 0 skips names without a dot and names that start with one. The extension
				// is lowercased before matching, so "A.TOOL" matches "tool", and configured
				// extensions must be lower case.
				if ((dot > 0) && extensions.contains(names[i].substring(dot + 1).toLowerCase()))
					files.add(names[i]);
			}
		}
		return files.toArray(new String[files.size()]);
	}

	/**
	 * The program files with the names of the programs they hold.
	 */
	public VTVisionProgramFileList getVisionProgramFiles()
	{
		String[] names = getVisionProgramFileList();
		ArrayList<VTVisionProgramFile> files = new ArrayList<VTVisionProgramFile>();
		ErrorTypeHolder eh = new ErrorTypeHolder();
		for (int i = 0; i < names.length; i++)
		{
			String programName = taskManager_.getInspectionAppName(PROGRAM_FOLDER + names[i], eh);
			// Files whose program name cannot be read are left out.
			if (ErrorChecker.isOK(eh))
				files.add(new VTVisionProgramFile(names[i], programName));
		}
		return new VTVisionProgramFileList(files.toArray(new VTVisionProgramFile[files.size()]));
	}

	/**
	 * The program files that hold the program of a name (the parts the program can be loaded
	 * from).
	 */
	public String[] getInspectionAppFiles(String programName)
	{
		VTVisionProgramFileList files = getVisionProgramFiles();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < files.getListCount(); i++)
		{
			VTVisionProgramFile file = files.getProgramFileListElement(i);
			// An exact, case-sensitive match of the program name.
			if (file.getProgramName().get().equals(programName))
				names.add(file.getFileName().get());
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * The program files the device loads when it starts that are not in its file store.
	 */
	public String[] getMissingAppsToLoadOnStartup()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		String[] startup = taskManager_.getStartupApps(eh);
		// An error or no list means nothing is reported missing.
		if (ErrorChecker.isError(eh) || (startup == null))
			return new String[0];
		List<String> files = Arrays.asList(getVisionProgramFileList());
		ArrayList<String> missing = new ArrayList<String>();
		for (int i = 0; i < startup.length; i++)
			if (!files.contains(startup[i].substring(startup[i].lastIndexOf('/') + 1)))
				missing.add(startup[i]);
		return missing.toArray(new String[missing.size()]);
	}

	/**
	 * Takes the missing files off the device's startup list.
	 */
	public void removeMissingAppsToLoadOnStartup()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		String[] startup = taskManager_.getStartupApps(eh);
		check(eh);
		ArrayList<String> kept = new ArrayList<String>(Arrays.asList(startup));
		// removeAll drops every copy of a missing entry. The remaining entries keep their order.
		kept.removeAll(Arrays.asList(getMissingAppsToLoadOnStartup()));
		check(taskManager_.setStartupApps(kept.toArray(new String[kept.size()])));
	}

	/**
	 * A number the device changes with every change of its programs.
	 */
	public int getProgramState(ErrorTypeHolder eh)
	{
		return taskManager_.getProgramState(eh);
	}

	public int getProgramState()
	{
		// Errors are ignored here. Use the overload with a holder to see them.
		return getProgramState(new ErrorTypeHolder());
	}

	public DeviceState getDeviceState()
	{
		ArrayList<String> names = new ArrayList<String>();
		VisionProgram1.Reference[] programs = getProgramReferences();
		for (int i = 0; i < programs.length; i++)
			names.add(programs[i].getName());
		// Names are in the device's order, so a change of order also makes two states differ.
		return new DeviceState(getProgramState(), isOnline(), names);
	}

	/**
	 * Reads the loaded programs again, with their tasks, tools and ports, so that every patch is
	 * seen as the device now holds it.
	 */
	public void refreshPatches()
	{
		// Forces a fresh program list first, so programs loaded elsewhere are included before each
		// tree is refreshed.
		programsChanged();
		VisionProgram1.Reference[] programs = getProgramReferences();
		for (int i = 0; i < programs.length; i++)
			VDICache.refreshTree(programs[i]);
	}

	/**
	 * Runs a batch of data commands on the device, between two inspections so that all the
	 * batch's results belong to the same one; the results are in the batch.
	 */
	public ErrorType executeCommands(BatchCommand batch)
	{
		return taskManager_.executeCommands(batch, true);
	}

	// DISCRETE I/O

	private IOManager getIOManager(ErrorTypeHolder eh)
	{
		return manager_.getIOManager(eh);
	}

	/**
	 * The number of discrete inputs the device has (0 when it cannot tell).
	 */
	public int getInputsAvailable()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		IOManager io = getIOManager(eh);
		// The count is read only after the manager was had. Either failure gives 0.
		int count = ErrorChecker.isOK(eh) ? io.getInputCount(eh) : 0;
		return ErrorChecker.isOK(eh) ? count : 0;
	}

	public int getOutputsAvailable()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		IOManager io = getIOManager(eh);
		int count = ErrorChecker.isOK(eh) ? io.getOutputCount(eh) : 0;
		return ErrorChecker.isOK(eh) ? count : 0;
	}

	/**
	 * The states of the discrete inputs, bit i for input i+1 (0 when they cannot be read).
	 */
	public int readInputs()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		IOManager io = getIOManager(eh);
		int states = ErrorChecker.isOK(eh) ? io.readInputs(eh) : 0;
		// A value of 5 (binary 101) means inputs 1 and 3 are on.
		return ErrorChecker.isOK(eh) ? states : 0;
	}

	public int readOutputs()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		IOManager io = getIOManager(eh);
		// Either failure gives 0, the same as all outputs off.
		int states = ErrorChecker.isOK(eh) ? io.readOutputs(eh) : 0;
		return ErrorChecker.isOK(eh) ? states : 0;
	}

	// SYSTEM OBJECTS

	/**
	 * The references of the device's system objects (the camera, the file manager, the system
	 * log...), in the device's order.
	 */
	public synchronized ElementReference[] getSystemObjects()
	{
		// Re-read every time while the flag is set. On an error an empty array is returned and the
		// cached references are kept.
		if ((systemObjects_ == null) || stupidFlag_)
		{
			ErrorTypeHolder eh = new ErrorTypeHolder();
			Tool[] tools = manager_.getSystemObjects(eh);
			if (ErrorChecker.isError(eh))
				return new ElementReference[0];
			ElementReference[] references = new ElementReference[tools.length];
			for (int i = 0; i < tools.length; i++)
			{
				String name = tools[i].getName(eh);
				references[i] = null;
				// References of objects whose names were seen before are reused, so views keep the
				// same elements. Only new names get a new SystemObject.
				if (systemObjects_ != null)
					for (int j = 0; j < systemObjects_.length; j++)
						if (systemObjects_[j].getName().equals(name))
							references[i] = systemObjects_[j];
				if (references[i] == null)
					references[i] = SystemObject.create(this, tools[i], name).getReference();
			}
			systemObjects_ = references;
		}
		return systemObjects_;
	}

	/**
	 * While set, the system objects are read again from the device each time they are asked for
	 * (a view sets it for the time it synchronizes with the device).
	 */
	public boolean stupidFlag()
	{
		return stupidFlag_;
	}

	public void stupidFlag(boolean flag)
	{
		stupidFlag_ = flag;
	}

	// TOOL SET

	ToolSet getToolSet()
	{
		return toolSet_;
	}

	/**
	 * Forgets the device's tool set, so that it is read again when next needed.
	 */
	public void resetToolSet()
	{
		toolSet_.reset();
	}

	// DATA

	/**
	 * A value of a device tool, read by its path: a port name, possibly followed by the parts of
	 * the port's value, e.g. "Output Blob List.element[2].shape.boundingRect".
	 */
	public WTBase getBaseData(Tool tool, String path, DataType type) throws VDIException
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		WTBase value = tool.getAnyData(path, type, eh);
		check(eh);
		return value;
	}

	// VIEW AND TIMING

	public void setWaitDisplayView(WaitDisplayView view)
	{
		waitDisplayView_ = view;
	}

	public WaitDisplayView getWaitDisplayView()
	{
		return waitDisplayView_;
	}

	/**
	 * The time allowed for one call to the device (kept for the connection; the local device
	 * stand-in answers at once).
	 */
	public void setTalkTimeoutMs(int timeoutMs)
	{
		talkTimeoutMs_ = timeoutMs;
	}

	/**
	 * The number of calls in a row that may time out before the views are told.
	 */
	public void setAllowedConsecutiveTimeouts(int count)
	{
		allowedConsecutiveTimeouts_ = count;
	}

	/**
	 * Reads the device again: deviceStateChanged re-reads its programs and system objects.
	 */
	public void refresh(boolean deviceStateChanged)
	{
		// false changes nothing.
		if (deviceStateChanged)
		{
			// Both fields are cleared under the device's lock, which getProgramReferences and
			// getName also take.
			synchronized (this)
			{
				programsRead_ = false;
				name_ = null;
			}
		}
	}
}
