package vdi;

import java.util.LinkedHashMap;
import java.util.Map;

import framework.Element;
import framework.ElementReference;
import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;
import framework.ValueType;
import vdcomm.ErrorChecker;
import vdcomm.InspectionApp;
import vdcomm.Task;
import vdcomm.Tool;
import vdm.ErrorTypeHolder;

/**
 * A vision program loaded on the device: its tasks (the children) and the file it is saved to
 * (its "File Name" property). A program may be protected by a view-lock password, which hides its
 * tasks until the password is given (clearPasswordProtected). A program loaded from a ".tool" file
 * is a tool library. Running a program runs its tasks in order.
 */
public class VisionProgram1 extends Runnable1
{
	/**
	 * The reference of a loaded program; its parent is the device's reference.
	 */
	public static class Reference extends Runnable1.Reference
	{
		Reference(ElementReference parent, String name, VisionProgram1 program)
		{
			super(parent, name, program);
		}

		public VisionProgram1 getVisionProgram()
		{
			return (VisionProgram1)getElement();
		}
	}

	/**
	 * The program's "File Name" property: the name of the file (in the device's program folder)
	 * it is saved to.
	 */
	public class FileNameProperty_ extends VDIAbstractProperty
	{
		FileNameProperty_()
		{
			super(VisionProgram1.this.getReference(), "File Name");
		}

		public ValueType getType()
		{
			return VDIValueType.getTypeFor(vdm.DataType.kString);
		}

		public boolean isGettable()
		{
			return true;
		}

		public boolean isSettable()
		{
			// The file name cannot be changed while the program's tasks are hidden by its
			// password.
			return !isPasswordProtected();
		}

		public VTFilename getVTFilenameValue()
		{
			return new VTFilename(getFileName().get());
		}

		public Element getValue() throws NotGettableException
		{
			return getVTFilenameValue();
		}

		public void setValue(Element value) throws NotSettableException
		{
			setFileName((VTFilename)value);
		}
	}

	// client data keys
	private static final String PASSWORD = "ViewLockPassword";

	private final InspectionApp app_;
	/**
	 * Insertion order is the device's task order; getTaskReference(int) and moveTaskReference
	 * index into it.
	 */
	private final Map<String, Task1.Reference> tasks_ = new LinkedHashMap<String, Task1.Reference>();
	/**
	 * False makes the next getTaskReferences read the list from the device again.
	 */
	private boolean tasksRead_;
	private VTFilename fileName_;
	/** Whether fileName_ was set by setFileName rather than read from the device. */
	private boolean fileNameSet_;
	private boolean unsavedChanges_;
	private boolean unlocked_;
	private int selectedTaskIndex_;
	private FileNameProperty_ fileNameProperty_;

	VisionProgram1(VisionDevice1 device, InspectionApp app)
	{
		super(device);
		app_ = app;
		ErrorTypeHolder eh = new ErrorTypeHolder();
		setReference(new Reference(device.getReference(), app.getName(eh), this));
	}

	public Reference getReference()
	{
		return (Reference)reference_;
	}

	public VisionProgram1 getVisionProgram()
	{
		return this;
	}

	public Task1 getTask()
	{
		return null;
	}

	/**
	 * A program is not a device tool; it has none.
	 */
	public Tool getVdcommActualTool()
	{
		return null;
	}

	public InspectionApp getInspectionApp()
	{
		return app_;
	}

	/**
	 * A program is of no device tool type: its type, with no device type, only names it ("Vision Program").
	 */
	public ToolType getType()
	{
		return new ToolType(null, "Vision Program");
	}

	public String getFullName()
	{
		return getName();
	}

	public String getVdcommRunFullToolName()
	{
		return getName();
	}

	public void setName(String name) throws VDIException
	{
		// Keeping the same name returns before checkName, which would otherwise find this program
		// holding the name already.
		if (name.equals(getName()))
			return;
		checkName(name);
		// The device is renamed first; if check throws, the program list and the reference keep
		// the old name.
		device_.check(app_.setName(name));
		device_.programsChanged();
		getReference().setName(name);
		VDINotificationEvent.fire(VDINotificationEvent.NAME_CHANGED, this, this, name);
	}

	protected boolean isNameTaken(String name)
	{
		return device_.getProgramReference(name) != null;
	}

	/**
	 * Runs the program's tasks in order.
	 */
	public void run() throws VDIException
	{
		Task1.Reference[] tasks = getTaskReferences();
		for (int i = 0; i < tasks.length; i++)
			tasks[i].getTask().run();
	}

	// TASKS

	/**
	 * The references of the program's tasks, read from the device on first use and after a
	 * refresh (keeping those of tasks still there).
	 */
	public synchronized Task1.Reference[] getTaskReferences()
	{
		if (!tasksRead_)
		{
			ErrorTypeHolder eh = new ErrorTypeHolder();
			String[] names = app_.getTasks(eh);
			// On an error, tasks_ and tasksRead_ stay as they were, so the next call tries the
			// read again.
			if (ErrorChecker.isOK(eh))
			{
				Map<String, Task1.Reference> tasks = new LinkedHashMap<String, Task1.Reference>();
				for (int i = 0; i < names.length; i++)
				{
					// References of tasks that are still on the device are reused, so holders of a
					// reference keep the same object across a refresh.
					Task1.Reference reference = tasks_.get(names[i]);
					if (reference == null)
					{
						Task task = app_.getTask(names[i], eh);
						// A task that cannot be read is left out; the others are still listed.
						if (ErrorChecker.isError(eh))
							continue;
						reference = new Task1(device_, this, task, names[i]).getReference();
					}
					tasks.put(names[i], reference);
				}
				// Tasks no longer on the device are dropped here.
				tasks_.clear();
				tasks_.putAll(tasks);
				tasksRead_ = true;
			}
		}
		// Returns a new array, so callers cannot change tasks_ through it.
		return tasks_.values().toArray(new Task1.Reference[tasks_.size()]);
	}

	/**
	 * A password protected program shows no tasks.
	 */
	public ElementReference[] getChildReferences()
	{
		// An empty array, not null, so callers can always iterate it.
		return isPasswordProtected() ? new ElementReference[0] : getTaskReferences();
	}

	public Task1.Reference getTaskReference(int index)
	{
		return getTaskReferences()[index];
	}

	/**
	 * The reference of the task of a name, or null.
	 */
	public synchronized Task1.Reference getTaskReference(String name)
	{
		getTaskReferences();
		return tasks_.get(name);
	}

	synchronized void tasksChanged()
	{
		tasksRead_ = false;
	}

	/**
	 * Adds a new task ("Task1", "Task2", ...: the first free name) at the end of the program.
	 */
	public Task1.Reference addChildTask() throws VDIException
	{
		String name;
		// Starts at the task count plus one and steps up past names in use. With Task1 and Task3
		// present, n starts at 3; Task3 is taken, so the new task is Task4.
		int n = getTaskReferences().length + 1;
		do
		{
			name = "Task" + n++;
		}
		while (getTaskReference(name) != null);
		ErrorTypeHolder eh = new ErrorTypeHolder();
		app_.createTask(name, eh);
		device_.check(eh);
		// The new task is found only after this forces a re-read; if that read fails, null is
		// returned.
		tasksChanged();
		VDINotificationEvent.fire(VDINotificationEvent.TASKS_CHANGED, this, this, name);
		return getTaskReference(name);
	}

	/**
	 * Moves the task at one index to another.
	 * 
	 * @return false when the device refused
	 */
	public boolean moveTaskReference(int from, int to)
	{
		Task1.Reference[] tasks = getTaskReferences();
		// Indices out of range are refused without asking the device.
		if ((from < 0) || (from >= tasks.length) || (to < 0) || (to >= tasks.length))
			return false;
		if (ErrorChecker.isError(app_.moveTask(tasks[from].getName(), to)))
			return false;
		tasksChanged();
		VDINotificationEvent.fire(VDINotificationEvent.TASKS_CHANGED, this, this, null);
		return true;
	}

	/**
	 * Deletes a task of the program.
	 */
	void removeTask(Task1 task) throws VDIException
	{
		device_.check(app_.removeTask(task.getName()));
		tasksChanged();
		VDINotificationEvent.fire(VDINotificationEvent.TASKS_CHANGED, this, this, null);
	}

	/**
	 * The index of the task the views showed last for the program.
	 */
	public int getSelectedTaskIndex()
	{
		return selectedTaskIndex_;
	}

	public void setSelectedTaskIndex(int index)
	{
		selectedTaskIndex_ = index;
	}

	// FILE

	/**
	 * The name of the program's file in the device's program folder; empty when it has none.
	 */
	public synchronized VTFilename getFileName()
	{
		if (fileName_ == null)
		{
			ErrorTypeHolder eh = new ErrorTypeHolder();
			String path = app_.getFileName(eh);
			if (ErrorChecker.isError(eh) || (path == null))
				path = "";
			// Only the part after the last '/' is kept: "dir/name.ext" gives "name.ext". With no
			// '/', lastIndexOf gives -1 and the whole path stays.
			fileName_ = new VTFilename(path.substring(path.lastIndexOf('/') + 1));
		}
		return fileName_;
	}

	/**
	 * Sets the file the program is saved to next.
	 */
	public synchronized void setFileName(VTFilename fileName)
	{
		fileName_ = new VTFilename(fileName.get());
		// Makes refreshImpl keep this name rather than read the device's.
		fileNameSet_ = true;
	}

	/**
	 * Saves the program to its file in the device's program folder.
	 * 
	 * @param plain true to save a plain file, false a compressed one
	 */
	public void save(boolean plain) throws VDIException
	{
		String fileName = getFileName().get();
		// getFileName gives "" when the device has no file name or its read failed; such a program
		// cannot be saved.
		if (fileName.length() == 0)
			throw new VDIException(Localizer.getString("File_Name_Empty_Error"));
		// The flag passed to the device means compressed, hence the negation.
		device_.check(app_.save(VisionDevice1.PROGRAM_FOLDER + fileName, !plain));
		// Cleared only after check returns.
		unsavedChanges_ = false;
		VDINotificationEvent.fire(VDINotificationEvent.APP_SAVED, device_, device_, new String[] {getName(), fileName});
	}

	public boolean hasUnsavedChanges()
	{
		return unsavedChanges_;
	}

	/**
	 * Marks the program as changed since it was last saved.
	 */
	public void setUnsavedChangesFlag()
	{
		unsavedChanges_ = true;
	}

	/**
	 * Whether the program is a tool library (loaded from a ".tool" file).
	 */
	public boolean isLibrary()
	{
		String fileName = getFileName().get();
		// The extension is matched regardless of case.
		return fileName.toLowerCase().endsWith("." + VisionDevice1.LIBRARY_EXTENSION);
	}

	/**
	 * The name of the library: the name of its file without the extension.
	 */
	public String getLibraryName()
	{
		String fileName = getFileName().get();
		int dot = fileName.lastIndexOf('.');
		// dot > 0 keeps a name whose only dot comes first whole; "Lib.tool" gives "Lib".
		return (dot > 0) ? fileName.substring(0, dot) : fileName;
	}

	// VIEW LOCK

	/**
	 * The program's view-lock password, "" when it has none.
	 */
	public String getViewLockPassword()
	{
		return readChunk(PASSWORD);
	}

	public void setViewLockedPassword(String password)
	{
		// null is stored as "", which reads back as no password.
		writeChunk(PASSWORD, (password != null) ? password : "");
	}

	/**
	 * Whether the program's tasks are hidden: it has a password that was not given in this
	 * session.
	 */
	public boolean isPasswordProtected()
	{
		// Once unlocked, the device is no longer asked; otherwise every call reads the password
		// from it.
		return !unlocked_ && (getViewLockPassword().length() > 0);
	}

	/**
	 * Shows the program's tasks for the rest of the session (the password was given).
	 */
	public void clearPasswordProtected()
	{
		unlocked_ = true;
	}

	// PROPERTIES

	protected synchronized PropertyReference[] getOwnPropertyReferences()
	{
		if (fileNameProperty_ == null)
			fileNameProperty_ = new FileNameProperty_();
		// Made on first use and kept, so every call hands out the same property reference.
		return new PropertyReference[] {(PropertyReference)fileNameProperty_.getReference()};
	}

	String readChunk(String key)
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		String text = app_.getClientData(key, eh);
		// A failed or empty read counts as "", so a device error shows as no password.
		return (ErrorChecker.isOK(eh) && (text != null)) ? text : "";
	}

	void writeChunk(String key, String text)
	{
		// The program is marked changed only when the device accepted the write.
		if (ErrorChecker.isOK(app_.setClientData(key, text)))
			setUnsavedChangesFlag();
	}

	/**
	 * Reads the program again; deviceStateChanged re-reads its tasks and file name.
	 */
	public void refreshImpl(boolean deviceStateChanged)
	{
		if (deviceStateChanged)
		{
			synchronized (this)
			{
				// The task list is re-read lazily, on the next getTaskReferences.
				tasksRead_ = false;
				// a file name set for the next save is not on the device yet, so it stays
				if (!fileNameSet_)
					fileName_ = null;
			}
		}
	}

	public void refresh(boolean deviceStateChanged)
	{
		super.refresh(deviceStateChanged);
		refreshImpl(deviceStateChanged);
	}

}
