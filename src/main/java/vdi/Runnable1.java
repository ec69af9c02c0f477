package vdi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import framework.ElementReference;
import framework.MethodReference;
import framework.PropertyReference;
import vdcomm.ErrorChecker;
import vdcomm.PortDescription;
import vdcomm.Tool;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * An element that runs on the device: a task, a tool, a system object or a vision program. Its
 * properties are its ports (inputs first, then outputs, as the device lists them) followed by any
 * properties of its own; its methods start with Run. It keeps, on the device with itself, the
 * chunks the views store there: which ports and actions the run display shows (PortChunk,
 * ToolActionChunk).
 */
public abstract class Runnable1 extends VDIAbstractElement
{
	/**
	 * The reference of a runnable. Its parent is the element holding it: the program for a task,
	 * the task, a switch case port or a group for a tool, the device for a system object.
	 */
	public static class Reference extends VDIReference
	{
		public Reference(ElementReference parent, String name, Runnable1 runnable)
		{
			super(parent, name, runnable);
		}

		public Runnable1 getRunnable()
		{
			return (Runnable1)getElement();
		}

		/**
		 * The task the runnable is in (a task's own is itself).
		 */
		public Task1 getTask()
		{
			return getRunnable().getTask();
		}
	}

	/**
	 * A patch (link) of the runnable: an input that takes its value from a source port.
	 */
	public static class Patch
	{
		private final Port1 source_;
		private final Port1 destination_;

		Patch(Port1 source, Port1 destination)
		{
			source_ = source;
			destination_ = destination;
		}

		public Port1 getSourcePort()
		{
			return source_;
		}

		public Port1 getDestinationPort()
		{
			return destination_;
		}
	}

	/**
	 * What the run display shows of the runnable's ports: per port whether it is shown, its
	 * label, whether an input is shown read-only, whether its region is drawn on the run display
	 * image and whether it is shown on the summary. Every change is stored on the device at once.
	 */
	public class PortChunk
	{
		private final Map<String, String[]> ports_ = new LinkedHashMap<String, String[]>();

		// entry fields
		private static final int SHOW = 0;
		private static final int LABEL = 1;
		private static final int READ_ONLY = 2;
		private static final int ROI = 3;
		private static final int SUMMARY = 4;

		PortChunk(String text)
		{
			for (String line : lines(text))
			{
				// The -1 limit keeps trailing empty fields, so a line with an empty last field
				// still has six parts.
				String[] fields = line.split("\t", -1);
				// Lines without exactly six fields are dropped. The next store leaves them out.
				if (fields.length == 6)
					ports_.put(fields[0], new String[] {fields[1], fields[2], fields[3], fields[4], fields[5]});
			}
		}

		public synchronized boolean containsPort(String port)
		{
			return ports_.containsKey(port);
		}

		/**
		 * Adds a port, not shown, labelled with its localized name.
		 */
		public synchronized void addPort(String port)
		{
			if (!ports_.containsKey(port))
			{
				// Default entry: hidden, localized name as label, every flag false.
				ports_.put(port, new String[] {"false", Localizer.getString(port), "false", "false", "false"});
				store();
			}
		}

		/**
		 * The names of the ports the chunk holds.
		 */
		public synchronized ArrayList<String> getPorts()
		{
			return new ArrayList<String>(ports_.keySet());
		}

		/**
		 * Drops the ports that are in neither list (null lists count as empty).
		 */
		public synchronized void cleanupPorts(PortDescription[] inputs, PortDescription[] outputs)
		{
			ArrayList<String> names = new ArrayList<String>();
			for (PortDescription[] list : new PortDescription[][] {inputs, outputs})
				if (list != null)
					for (int i = 0; i < list.length; i++)
						names.add(list[i].getName());
			// retainAll is true only when something was dropped. Otherwise nothing is written.
			if (ports_.keySet().retainAll(names))
				store();
		}

		public synchronized void clearAllShowOnRunDisplay()
		{
			for (String[] entry : ports_.values())
				entry[SHOW] = "false";
			store();
		}

		public boolean isShowOnRunDisplay(String port)
		{
			// A port the chunk does not hold reads as not shown.
			return flag(port, SHOW);
		}

		public void setShowOnRunDisplay(String port, boolean show)
		{
			set(port, SHOW, String.valueOf(show));
		}

		/**
		 * Shows (or hides) several ports on the run display.
		 */
		public synchronized void setShowOnRunDisplay(List<String> ports, boolean show)
		{
			for (String port : ports)
			{
				// addPort creates any missing entry, so the get below never returns null.
				addPort(port);
				ports_.get(port)[SHOW] = String.valueOf(show);
			}
			// The chunk is written once after all ports are set.
			store();
		}

		/**
		 * The label of a port on the run display; its localized name when none was set.
		 */
		public synchronized String getRunDisplayLabel(String port)
		{
			String[] entry = ports_.get(port);
			return (entry != null) ? entry[LABEL] : Localizer.getString(port);
		}

		public void setRunDisplayLabel(String port, String label)
		{
			set(port, LABEL, label);
		}

		public boolean isReadOnlyInputOnDisplay(String port)
		{
			return flag(port, READ_ONLY);
		}

		public void setReadOnlyInputOnDisplay(String port, boolean readOnly)
		{
			set(port, READ_ONLY, String.valueOf(readOnly));
		}

		public boolean isDisplayROIOnRunDisplayImage(String port)
		{
			return flag(port, ROI);
		}

		public void setDisplayROIOnRunDisplayImage(String port, boolean display)
		{
			set(port, ROI, String.valueOf(display));
		}

		public boolean isDisplayedOnSummary(String port)
		{
			return flag(port, SUMMARY);
		}

		public void setDisplayedOnSummary(String port, boolean displayed)
		{
			set(port, SUMMARY, String.valueOf(displayed));
		}

		private synchronized boolean flag(String port, int field)
		{
			String[] entry = ports_.get(port);
			// An unknown port, or a field that is not "true", reads as false.
			return (entry != null) && Boolean.parseBoolean(entry[field]);
		}

		/**
		 * Sets a field of a port, adding the port when the chunk does not hold it yet.
		 */
		private synchronized void set(String port, int field, String value)
		{
			addPort(port);
			// clean keeps tabs and line ends out of the field, so they cannot split the stored
			// line.
			ports_.get(port)[field] = clean(value);
			store();
		}

		/**
		 * The whole chunk is rewritten each time. Example line:
		 * "Score\ttrue\tScore\tfalse\tfalse\ttrue".
		 */
		private synchronized void store()
		{
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String[]> entry : ports_.entrySet())
			{
				sb.append(entry.getKey());
				for (String field : entry.getValue())
					sb.append('\t').append(field);
				sb.append('\n');
			}
			writeChunk(PORT_CHUNK, sb.toString());
		}
	}

	/**
	 * What the run display shows of the runnable's actions (its methods, such as Train or Reset):
	 * per action whether it is shown and its label. Every change is stored on the device at once.
	 */
	public class ToolActionChunk
	{
		private final Map<String, String[]> actions_ = new LinkedHashMap<String, String[]>();

		ToolActionChunk(String text)
		{
			for (String line : lines(text))
			{
				String[] fields = line.split("\t", -1);
				// Lines without exactly name, shown flag and label are dropped.
				if (fields.length == 3)
					actions_.put(fields[0], new String[] {fields[1], fields[2]});
			}
		}

		public synchronized boolean containsAction(String action)
		{
			return actions_.containsKey(action);
		}

		/**
		 * Adds an action, not shown, labelled with its localized name.
		 */
		public synchronized void addAction(String action)
		{
			if (!actions_.containsKey(action))
			{
				actions_.put(action, new String[] {"false", Localizer.getString(action)});
				store();
			}
		}

		public synchronized String[] getActions()
		{
			return actions_.keySet().toArray(new String[actions_.size()]);
		}

		public synchronized void clearAllShowOnRunDisplay()
		{
			for (String[] entry : actions_.values())
				entry[0] = "false";
			store();
		}

		public synchronized boolean isShowOnRunDisplay(String action)
		{
			String[] entry = actions_.get(action);
			return (entry != null) && Boolean.parseBoolean(entry[0]);
		}

		public synchronized void setShowOnRunDisplay(String action, boolean show)
		{
			addAction(action);
			actions_.get(action)[0] = String.valueOf(show);
			store();
		}

		/**
		 * Shows (or hides) several actions on the run display.
		 */
		public synchronized void setShowOnRunDisplay(List<String> actions, boolean show)
		{
			for (String action : actions)
			{
				addAction(action);
				actions_.get(action)[0] = String.valueOf(show);
			}
			store();
		}

		/**
		 * The label of an action on the run display; its localized name when none was set.
		 */
		public synchronized String getRunDisplayLabel(String action)
		{
			String[] entry = actions_.get(action);
			return (entry != null) ? entry[1] : Localizer.getString(action);
		}

		public synchronized void setRunDisplayLabel(String action, String label)
		{
			addAction(action);
			actions_.get(action)[1] = clean(label);
			store();
		}

		/**
		 * Not synchronized itself. Every caller shown is a synchronized method of this chunk.
		 */
		private void store()
		{
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String[]> entry : actions_.entrySet())
				sb.append(entry.getKey()).append('\t').append(entry.getValue()[0]).append('\t')
						.append(entry.getValue()[1]).append('\n');
			writeChunk(ACTION_CHUNK, sb.toString());
		}
	}

	/**
	 * Runs the runnable once.
	 */
	public class RunMethod extends VDIAbstractMethod
	{
		public RunMethod()
		{
			super(Runnable1.this.getReference(), "Run");
		}

		protected void executeImpl() throws VDIException
		{
			run();
		}
	}

	// client data keys of the chunks
	static final String PORT_CHUNK = "PortChunk";
	static final String ACTION_CHUNK = "ToolActionChunk";
	static final String SETUP_CHUNK = "ToolSetupChunk";
	static final String USER_PORTS = "UserPorts";

	protected final VisionDevice1 device_;
	protected Reference reference_;
	private Port1[] ports_;
	private MethodReference[] methods_;
	private PortChunk portChunk_;
	private ToolActionChunk actionChunk_;

	protected Runnable1(VisionDevice1 device)
	{
		device_ = device;
	}

	/**
	 * Called by the holder right after construction with the runnable's reference.
	 */
	void setReference(Reference reference)
	{
		// getName and getReference need this set first; getName throws NullPointerException while
		// it is null.
		reference_ = reference;
	}

	public Reference getReference()
	{
		return reference_;
	}

	public String getName()
	{
		return reference_.getName();
	}

	public VisionDevice1 getVisionDevice()
	{
		return device_;
	}

	/**
	 * The program the runnable is in (a program's own is itself), null for a system object.
	 */
	public abstract VisionProgram1 getVisionProgram();

	/**
	 * The task the runnable is in (a task's own is itself), null for a program or system object.
	 */
	public abstract Task1 getTask();

	/**
	 * The device object of the runnable (a tool or task), null for a program.
	 */
	public abstract Tool getVdcommActualTool();

	/**
	 * The kind of the runnable, from the device's tool set.
	 */
	public ToolType getType()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		vdcomm.ToolClassInfo info = getVdcommActualTool().getToolInfo(eh);
		// Null when the device cannot describe the tool.
		if (ErrorChecker.isError(eh))
			return null;
		return device_.getToolSet().getToolType(info.getType());
	}

	/**
	 * The device's full name of the runnable: "Program.Task.Tool" for a tool, "Program.Task" for
	 * a task.
	 */
	public String getFullName()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		String name = getVdcommActualTool().getFullName(eh);
		// Falls back to the short name when the device cannot give the full one.
		return ErrorChecker.isOK(eh) ? name : getName();
	}

	/**
	 * The full name of the device tool that runs when the runnable runs.
	 */
	public String getVdcommRunFullToolName() throws VDIException
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		String name = getVdcommActualTool().getFullName(eh);
		// Unlike getFullName, a device error throws here.
		device_.check(eh);
		return name;
	}

	/**
	 * Renames the runnable on the device.
	 */
	public void setName(String name) throws VDIException
	{
		// Renaming to the current name does nothing and fires no event.
		if (name.equals(getName()))
			return;
		checkName(name);
		// The device renames first. The reference and the views change only if it accepted.
		device_.check(getVdcommActualTool().setName(name));
		reference_.setName(name);
		VDINotificationEvent.fire(VDINotificationEvent.NAME_CHANGED, this, this, name);
		fireChanged();
	}

	/**
	 * Checks that a name may be given to the runnable: not empty, without the characters that
	 * separate the parts of a port address ('.', ':'), and not that of another runnable beside it.
	 */
	public void checkName(String name) throws VDIException
	{
		if ((name == null) || (name.trim().length() == 0))
			throw new VDIException(Localizer.getString("Name_Empty_Error"));
		// '.' and ':' separate the parts of a port address, so names may not hold them.
		if ((name.indexOf('.') >= 0) || (name.indexOf(':') >= 0))
			throw new VDIException(Localizer.getString("Name_Illegal_Characters_Error"));
		// A runnable's own name never counts as taken.
		if (!name.equals(getName()) && isNameTaken(name))
			throw new VDIException(Localizer.getString("Duplicate_Name"));
	}

	/**
	 * Whether another runnable beside this one has the name.
	 */
	protected abstract boolean isNameTaken(String name);

	/**
	 * Runs the runnable once on the device; an inspection-done notification follows.
	 */
	public void run() throws VDIException
	{
		device_.check(getVdcommActualTool().run());
		// Fired only after the device reported the run done without error.
		VDINotificationEvent.fire(VDINotificationEvent.NOTIFY_DONE, device_, this, null);
	}

	// PORTS

	/**
	 * The runnable's ports, read from the device when first asked for and after a refresh. A port
	 * that is still there keeps its element.
	 */
	public synchronized Port1[] getPorts()
	{
		// Read once and cached. refresh clears the cache.
		if (ports_ == null)
		{
			Tool tool = getVdcommActualTool();
			// A runnable with no device object (a program) has no ports.
			if (tool == null)
				ports_ = new Port1[0];
			else
			{
				ArrayList<Port1> ports = new ArrayList<Port1>();
				ErrorTypeHolder eh = new ErrorTypeHolder();
				PortDescription[] inputs = tool.getInputs(eh);
				// Inputs come first, then outputs. movePort and getPortOffset rely on this order.
				// A failed read of either leaves that half out.
				if (ErrorChecker.isOK(eh))
					for (int i = 0; i < inputs.length; i++)
						ports.add(new Port1(this, inputs[i].getName(), inputs[i].getType(), true));
				PortDescription[] outputs = tool.getOutputs(eh);
				if (ErrorChecker.isOK(eh))
					for (int i = 0; i < outputs.length; i++)
						ports.add(new Port1(this, outputs[i].getName(), outputs[i].getType(), false));
				ports_ = ports.toArray(new Port1[ports.size()]);
			}
		}
		return ports_;
	}

	/**
	 * The port of a name, or null.
	 */
	public Port1 getPort(String name)
	{
		Port1[] ports = getPorts();
		for (int i = 0; i < ports.length; i++)
			if (ports[i].getName().equals(name))
				return ports[i];
		return null;
	}

	/**
	 * The reference of the port of a name, or null when the runnable has no such port.
	 */
	public PropertyReference getPropertyReferenceForPort(String portName)
	{
		Port1 port = getPort(portName);
		return (port != null) ? port.getReference() : null;
	}

	public PropertyReference[] getPropertyReferences()
	{
		Port1[] ports = getPorts();
		PropertyReference[] own = getOwnPropertyReferences();
		// Ports come first, then the runnable's own properties, in that order.
		PropertyReference[] references = new PropertyReference[ports.length + own.length];
		for (int i = 0; i < ports.length; i++)
			references[i] = ports[i].getReference();
		System.arraycopy(own, 0, references, ports.length, own.length);
		return references;
	}

	/**
	 * The properties the runnable has besides its ports.
	 */
	protected PropertyReference[] getOwnPropertyReferences()
	{
		return new PropertyReference[0];
	}

	/**
	 * The runnable's inputs of a type (as the device describes them).
	 */
	public ArrayList<PortDescription> getAllInputPortsOfThisType(VDIValueType type)
	{
		return getAllInputPortsOfThisType(type, false);
	}

	/**
	 * The runnable's inputs of a type; with unpatchedOnly, those that hold a value of their own
	 * (not patched).
	 */
	public ArrayList<PortDescription> getAllInputPortsOfThisType(VDIValueType type, boolean unpatchedOnly)
	{
		ArrayList<PortDescription> list = new ArrayList<PortDescription>();
		Port1[] ports = getPorts();
		for (int i = 0; i < ports.length; i++)
			if (ports[i].isInput() && (ports[i].getDataType() == type.getDataType())
					&& !(unpatchedOnly && ports[i].isPatched()))
				list.add(new PortDescription(ports[i].getName(), ports[i].getDataType()));
		return list;
	}

	/**
	 * The runnable's outputs of a type (as the device describes them).
	 */
	public ArrayList<PortDescription> getAllOutputPortsOfThisType(VDIValueType type)
	{
		ArrayList<PortDescription> list = new ArrayList<PortDescription>();
		Port1[] ports = getPorts();
		for (int i = 0; i < ports.length; i++)
			if (!ports[i].isInput() && (ports[i].getDataType() == type.getDataType()))
				list.add(new PortDescription(ports[i].getName(), ports[i].getDataType()));
		return list;
	}

	/**
	 * The patches into the runnable's inputs whose source port the model can find.
	 */
	public Patch[] getAllPatches()
	{
		ArrayList<Patch> patches = new ArrayList<Patch>();
		Port1[] ports = getPorts();
		for (int i = 0; i < ports.length; i++)
		{
			if (!ports[i].isInput() || !ports[i].isPatched())
				continue;
			Port1.Reference source = Port1.Reference.getReferenceFor(device_, ports[i].getPatchSource());
			// A patch whose source port cannot be resolved is left out.
			if (source != null)
				patches.add(new Patch(source.getPort(), ports[i]));
		}
		return patches.toArray(new Patch[patches.size()]);
	}

	/**
	 * The names of the ports added to the runnable by the user (or by promoting a tool's port),
	 * kept with the runnable on the device.
	 */
	List<String> getUserPorts()
	{
		// The fixed-size list from Arrays.asList is copied so callers can add and remove.
		return new ArrayList<String>(Arrays.asList(lines(readChunk(USER_PORTS))));
	}

	private void setUserPorts(List<String> ports)
	{
		StringBuilder sb = new StringBuilder();
		for (String port : ports)
			sb.append(port).append('\n');
		writeChunk(USER_PORTS, sb.toString());
	}

	/**
	 * Adds a port of a type, named with a base and the first free number ("Input 1").
	 * 
	 * @return its name
	 */
	String addUserPort(String base, DataType type, boolean input) throws VDIException
	{
		String name;
		// Every port of either direction is checked. With "Input 1" and "Input 3" present, the new
		// name is "Input 2".
		int n = 1;
		do
		{
			name = base + " " + n++;
		}
		while (getPort(name) != null);
		addUserPortNamed(name, type, input);
		return name;
	}

	void addUserPortNamed(String name, DataType type, boolean input) throws VDIException
	{
		// The device adds first. The user list changes only if it accepted.
		device_.check(getVdcommActualTool().addPort(name, type, input));
		List<String> ports = getUserPorts();
		ports.add(name);
		setUserPorts(ports);
		portsChanged(VDINotificationEvent.PORT_ADDED, name);
	}

	/**
	 * A user port was renamed (oldName) or removed (newName null).
	 */
	void userPortChanged(String oldName, String newName)
	{
		List<String> ports = getUserPorts();
		int index = ports.indexOf(oldName);
		// A port that is not a user port is left as it is.
		if (index < 0)
			return;
		if (newName != null)
			ports.set(index, newName);
		else
			ports.remove(index);
		setUserPorts(ports);
	}

	/**
	 * Tells the views that the runnable changed: RUNNABLE_CHANGED for a runnable of a program
	 * (its program then has unsaved changes), SYSTEM_OBJECT_CHANGED for a system object.
	 */
	void fireChanged()
	{
		// Only system objects have no program.
		if (getVisionProgram() != null)
			VDINotificationEvent.fire(VDINotificationEvent.RUNNABLE_CHANGED, this, this, null);
		else
			VDINotificationEvent.fire(VDINotificationEvent.SYSTEM_OBJECT_CHANGED, this, this, null);
	}

	/**
	 * Called before one of the runnable's ports is removed (a switch tool drops the tools of a
	 * case whose input the client removes).
	 */
	void portRemoving(String portName) throws VDIException
	{
	}

	/**
	 * Reads the ports again and tells the views that one changed.
	 */
	void portsChanged(int type, String portName)
	{
		// Ports are read again before the event fires, so listeners see the new list.
		refresh(true);
		VDINotificationEvent.fire(type, this, this, portName);
		fireChanged();
	}

	// METHODS

	public synchronized MethodReference[] getMethodReferences()
	{
		// Built once. addMethods runs only on the first call.
		if (methods_ == null)
		{
			ArrayList<VDIAbstractMethod> methods = new ArrayList<VDIAbstractMethod>();
			addMethods(methods);
			methods_ = new MethodReference[methods.size()];
			for (int i = 0; i < methods_.length; i++)
				methods_[i] = (MethodReference)methods.get(i).getReference();
		}
		return methods_;
	}

	/**
	 * Adds the runnable's methods, in the order a method bar shows them.
	 */
	protected void addMethods(ArrayList<VDIAbstractMethod> methods)
	{
		// Run is always first. Subclasses call super first and add their methods after it.
		methods.add(new RunMethod());
	}

	// CHUNKS

	public synchronized PortChunk getPortChunk()
	{
		// Cached until refresh clears it. The next call reads it again from the device.
		if (portChunk_ == null)
			portChunk_ = new PortChunk(readChunk(PORT_CHUNK));
		return portChunk_;
	}

	public synchronized ToolActionChunk getToolActionChunk()
	{
		if (actionChunk_ == null)
			actionChunk_ = new ToolActionChunk(readChunk(ACTION_CHUNK));
		return actionChunk_;
	}

	/**
	 * Fills a setup chunk with what was stored with the runnable (a chunk never stored keeps its
	 * defaults).
	 */
	public void readToolSetupChunk(ToolSetupChunk chunk)
	{
		String text = readChunk(SETUP_CHUNK);
		// An empty chunk means never stored, so the setup chunk keeps its defaults.
		if (text.length() > 0)
			chunk.create(text);
	}

	/**
	 * Stores a setup chunk with the runnable on the device.
	 */
	public void writeToolSetupChunk(ToolSetupChunk chunk)
	{
		writeChunk(SETUP_CHUNK, chunk.getChunkString());
	}

	/**
	 * Text kept with the runnable on the device under a key; "" when none is kept.
	 */
	String readChunk(String key)
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		String text = getVdcommActualTool().getClientData(key, eh);
		// "" on a device error or a null answer.
		return (ErrorChecker.isOK(eh) && (text != null)) ? text : "";
	}

	void writeChunk(String key, String text)
	{
		ErrorType et = getVdcommActualTool().setClientData(key, text);
		// A write the device refuses is ignored, and no change is announced.
		if (ErrorChecker.isOK(et))
			fireChanged();
	}

	// STATE

	/**
	 * Reads the runnable again: its ports (keeping those still there) and chunks.
	 */
	public void refresh(boolean deviceStateChanged)
	{
		if (deviceStateChanged)
		{
			synchronized (this)
			{
				// Ports still present (sameAs) keep their old Port1 object, so elements already
				// handed out stay the ones in the list.
				Port1[] old = ports_;
				ports_ = null;
				Port1[] ports = getPorts();
				if (old != null)
					for (int i = 0; i < ports.length; i++)
						for (int j = 0; j < old.length; j++)
							if (old[j].sameAs(ports[i]))
								ports[i] = old[j];
				// Chunks are read again from the device on next access.
				portChunk_ = null;
				actionChunk_ = null;
			}
		}
	}

	/**
	 * Reads the runnable and its ports again from the device.
	 */
	public void refreshElement()
	{
		refresh(true);
	}

	/**
	 * Reads the runnable and its ports again from the device, as after a run that may have
	 * changed them.
	 */
	public void refreshRunnableAndPorts()
	{
		refresh(true);
	}

	/**
	 * Whether a 3D view of the runnable's images is possible: it has 3D point ports, or its images
	 * come from a 3D camera.
	 */
	public boolean is3DImageViewEnabled()
	{
		Port1[] ports = getPorts();
		for (int i = 0; i < ports.length; i++)
			if (ports[i].getDataType() == DataType.kPointList3D)
				return true;
		return false;
	}

	/**
	 * Whether the runnable branches: it runs its tools in branches, cases or loops.
	 */
	public boolean isBranchingType()
	{
		return (this instanceof BranchTool1) || (this instanceof MultiBranchTool) || (this instanceof PassFailTool)
				|| (this instanceof SwitchTool) || (this instanceof CountedLoopTool1) || (this instanceof ListLoopTool1);
	}

	/**
	 * Whether the runnable groups tools.
	 */
	public boolean isGroupType()
	{
		return this instanceof GroupTool;
	}

	static String[] lines(String text)
	{
		// "".split("\n") would give one empty line, so empty text gives no lines.
		return (text.length() == 0) ? new String[0] : text.split("\n");
	}

	/**
	 * Text that may be stored in a chunk field: no tabs or line ends.
	 */
	static String clean(String text)
	{
		// Null becomes "". Tabs and line ends would break the tab- and line-separated chunk
		// format.
		return (text == null) ? "" : text.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
	}
}
