package vdi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import framework.Element;
import framework.ElementReference;
import framework.NotEnabledException;
import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.Task;
import vdcomm.Tool;
import vdcomm.WTImage;
import vdm.DataType;
import vdm.ErrorTypeHolder;

/**
 * A task of a vision program: it runs its tools in order when its trigger event happens (Image In:
 * a new image from the camera, which the task holds in its "Image" port). Its children are its
 * tools; a switch case or a group holds tools of the task too, so each tool keeps (with itself, on
 * the device) the container it is in: "" for the task, "Switch/Case" for a case, "Group" for a
 * group. The tools of a container are in the task's run order.
 */
public class Task1 extends Runnable1 implements ChildToolMutable, Deleteable
{
	/**
	 * The reference of a task; its parent is the program's reference.
	 */
	public static class Reference extends Runnable1.Reference
	{
		Reference(ElementReference parent, String name, Task1 task)
		{
			super(parent, name, task);
		}

		public Task1 getTask()
		{
			return (Task1)getElement();
		}

		public VisionProgram1 getVisionProgram()
		{
			return getTask().getVisionProgram();
		}
	}

	/**
	 * A text and whether it is valid.
	 */
	public static class StringAndBoolean
	{
		private final String string_;
		private final boolean boolean_;

		StringAndBoolean(String string, boolean b)
		{
			string_ = string;
			boolean_ = b;
		}

		public String getString()
		{
			return string_;
		}

		public boolean getBoolean()
		{
			return boolean_;
		}
	}

	/**
	 * What the task keeps for the run display: the port that says whether a part failed, and
	 * whether the display draws a border for it (for fails only, or pass and fail). Every change
	 * is stored on the device at once.
	 */
	public class TaskChunk
	{
		private String partFailPort_ = "";
		private boolean showBorder_;
		private boolean showFailBorder_;

		TaskChunk(String text)
		{
			// The limit -1 keeps trailing empty fields, so an empty port address still gives three
			// fields. Any other count, such as the single field from an empty chunk, leaves no
			// port and no borders. parseBoolean gives false for anything but "true".
			String[] fields = text.split("\t", -1);
			if (fields.length == 3)
			{
				partFailPort_ = fields[0];
				showBorder_ = Boolean.parseBoolean(fields[1]);
				showFailBorder_ = Boolean.parseBoolean(fields[2]);
			}
		}

		/**
		 * Sets the part fail port (null for none).
		 */
		public void setPartFailPort(VTPortAddress port)
		{
			// null clears the port to "", the stored form of "none".
			partFailPort_ = (port != null) ? port.getPortAddress() : "";
			store();
		}

		/**
		 * The part fail port's address ("" for none) and whether the port still exists.
		 */
		public StringAndBoolean getPartFailPortFullnameAndValid()
		{
			// An address counts as valid only while it is non-empty and still resolves to a port
			// on the device.
			boolean valid = (partFailPort_.length() > 0)
					&& (Port1.Reference.getReferenceFor(device_, new VTPortAddress(partFailPort_)) != null);
			return new StringAndBoolean(partFailPort_, valid);
		}

		/**
		 * The part fail port's address, or null when there is none or it no longer exists.
		 */
		public String getValidPartFailPortFullname()
		{
			StringAndBoolean port = getPartFailPortFullnameAndValid();
			return port.getBoolean() ? port.getString() : null;
		}

		public boolean getPartFailShowBorder()
		{
			return showBorder_;
		}

		public void setPartFailShowBorder(boolean show)
		{
			showBorder_ = show;
			store();
		}

		public boolean getPartFailShowFailBorder()
		{
			return showFailBorder_;
		}

		public void setPartFailShowFailBorder(boolean show)
		{
			showFailBorder_ = show;
			store();
		}

		private void store()
		{
			// This is the format the constructor parses: three tab-separated fields with the
			// address first.
			writeChunk(TASK_CHUNK, partFailPort_ + "\t" + showBorder_ + "\t" + showFailBorder_);
		}
	}

	/**
	 * Takes an image with the camera into the task and runs it.
	 */
	public class SnapMethod extends VDIAbstractMethod
	{
		public SnapMethod()
		{
			super(Task1.this.getReference(), "Snap");
		}

		/**
		 * Only a task triggered by new images takes them.
		 */
		public boolean isEnabled()
		{
			return getTriggerEvent().equals(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);
		}

		protected void executeImpl() throws VDIException
		{
			snap();
		}
	}

	// client data keys
	static final String TASK_CHUNK = "TaskChunk";
	static final String CONTAINER = "Container";
	private static final String FLAVOR = "Flavor";
	private static final String COMPOSITE_TOOL_GROUP = "CompositeToolGroup";
	private static final String COMPOSITE_TOOL_NAME = "CompositeToolName";
	/** The port of an Image In task that holds the image. */
	static final String IMAGE_PORT = "Image";

	private final VisionProgram1 program_;
	private final Task task_;
	/**
	 * The cache of tool references, in run order. Its entries keep their identity across re-reads.
	 */
	private final Map<String, Runnable1.Reference> tools_ = new LinkedHashMap<String, Runnable1.Reference>();
	private boolean toolsRead_;
	private TaskChunk taskChunk_;

	Task1(VisionDevice1 device, VisionProgram1 program, Task task, String name)
	{
		super(device);
		program_ = program;
		task_ = task;
		setReference(new Reference(program.getReference(), name, this));
	}

	public Reference getReference()
	{
		return (Reference)reference_;
	}

	public VisionProgram1 getVisionProgram()
	{
		return program_;
	}

	public Task1 getTask()
	{
		return this;
	}

	public Task getVdcommActualTool()
	{
		return task_;
	}

	protected boolean isNameTaken(String name)
	{
		return program_.getTaskReference(name) != null;
	}

	public void setName(String name) throws VDIException
	{
		super.setName(name);
		program_.tasksChanged();
	}

	protected void addMethods(ArrayList<VDIAbstractMethod> methods)
	{
		super.addMethods(methods);
		methods.add(new SnapMethod());
	}

	// TRIGGER

	public VTTriggerEvent getTriggerEvent()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		String[] events = task_.getTriggerEventList(eh);
		// A device error gives an empty event list.
		return new VTTriggerEvent(ErrorChecker.isOK(eh) ? events : new String[0]);
	}

	public void setTriggerEvent(VTTriggerEvent event) throws VDIException
	{
		device_.check(task_.setTriggerEventList(event.getEventList()));
		fireChanged();
	}

	// RUNNING

	/**
	 * Runs the task once, as in play mode.
	 */
	public void runPlay() throws VDIException
	{
		run();
	}

	/**
	 * Takes an image with the camera into the task's Image port and runs the task.
	 */
	public void snap() throws VDIException
	{
		ArrayList<Task1> tasks = new ArrayList<Task1>();
		tasks.add(this);
		// null means no image came from the camera. A device refusal to take the image throws
		// instead.
		if (snapAndPush(tasks, false) == null)
			throw new VDIException(Localizer.getString("Snap_Error"));
	}

	/**
	 * Takes one image with the camera and puts it into the Image port of each task given.
	 * 
	 * @param pushOnly true to only put the image in, false to run the tasks too (as an Image In
	 *            event does)
	 * @return the image, or null when the camera gave none
	 */
	public WTImage snapAndPush(ArrayList<Task1> tasks, boolean pushOnly) throws VDIException
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		Camera camera = device_.getVisionDeviceManager().getCamera(eh);
		// A camera that cannot be reached or gives no image returns null instead of throwing.
		if (ErrorChecker.isError(eh))
			return null;
		WTImage image = camera.captureImage(eh);
		if (ErrorChecker.isError(eh) || (image == null))
			return null;
		// Every task gets the image before any of them runs, so all tasks run on the same image.
		for (Task1 task : tasks)
			device_.check(task.task_.setImageData(IMAGE_PORT, image));
		if (!pushOnly)
			for (Task1 task : tasks)
				task.run();
		return image;
	}

	// TOOLS

	/**
	 * The references of all the task's tools, in run order, read from the device on first use
	 * and after a refresh (keeping those of tools still there).
	 */
	synchronized Runnable1.Reference[] getAllTools()
	{
		// The tool list is read again only after toolsChanged or a device state refresh.
		if (!toolsRead_)
		{
			ErrorTypeHolder eh = new ErrorTypeHolder();
			String[] names = task_.getTools(eh);
			// On a device error the old list is kept and toolsRead_ stays false, so the next call
			// tries again.
			if (ErrorChecker.isOK(eh))
			{
				Map<String, Runnable1.Reference> tools = new LinkedHashMap<String, Runnable1.Reference>();
				for (int i = 0; i < names.length; i++)
				{
					// Known tools keep their reference, but their container is read again because
					// it may have changed on the device.
					Runnable1.Reference reference = tools_.get(names[i]);
					if (reference == null)
					{
						Tool tool = task_.getTool(names[i], eh);
						if (ErrorChecker.isError(eh))
							continue;
						reference = Tool1.create(device_, this, tool, names[i]).getReference();
					}
					else
						((Tool1)reference.getRunnable()).readContainer();
					tools.put(names[i], reference);
				}
				// Tools no longer on the device are dropped here.
				tools_.clear();
				tools_.putAll(tools);
				toolsRead_ = true;
			}
		}
		return tools_.values().toArray(new Runnable1.Reference[tools_.size()]);
	}

	synchronized void toolsChanged()
	{
		toolsRead_ = false;
	}

	/**
	 * Keeps a renamed tool's reference under its new name, in its place.
	 */
	synchronized void toolRenamed(String oldName, String newName)
	{
		// The map is rebuilt so the renamed tool keeps its run-order place. A plain re-put would
		// move it to the end.
		Map<String, Runnable1.Reference> tools = new LinkedHashMap<String, Runnable1.Reference>();
		for (Map.Entry<String, Runnable1.Reference> entry : tools_.entrySet())
			tools.put(entry.getKey().equals(oldName) ? newName : entry.getKey(), entry.getValue());
		tools_.clear();
		tools_.putAll(tools);
	}

	/**
	 * The reference of the task's tool of a name (wherever it is in the task), or null.
	 */
	public synchronized Runnable1.Reference findTool(String name)
	{
		getAllTools();
		return tools_.get(name);
	}

	/**
	 * The references of the tools in a container, in run order.
	 */
	Runnable1.Reference[] getToolReferences(String container)
	{
		Runnable1.Reference[] tools = getAllTools();
		ArrayList<Runnable1.Reference> list = new ArrayList<Runnable1.Reference>();
		for (int i = 0; i < tools.length; i++)
			if (((Tool1)tools[i].getRunnable()).getContainer().equals(container))
				list.add(tools[i]);
		return list.toArray(new Runnable1.Reference[list.size()]);
	}

	/**
	 * The task's own tools (those not in a case or group).
	 */
	public ElementReference[] getChildReferences()
	{
		return getToolReferences("");
	}

	public ElementReference[] getToolList()
	{
		return getChildReferences();
	}

	/**
	 * The elements below the references given, with themselves, in tree order: tools, the cases
	 * of switch tools and the tools in those.
	 */
	public VDIAbstractElement[] getAllToolsAndNodes(ElementReference[] references)
	{
		ArrayList<VDIAbstractElement> elements = new ArrayList<VDIAbstractElement>();
		addAll(elements, references);
		return elements.toArray(new VDIAbstractElement[elements.size()]);
	}

	private void addAll(ArrayList<VDIAbstractElement> elements, ElementReference[] references)
	{
		for (int i = 0; i < references.length; i++)
		{
			Element element = references[i].getElement();
			if (element instanceof VDIAbstractElement)
				elements.add((VDIAbstractElement)element);
			// Each element comes before its children, so the result is in tree order.
			addAll(elements, element.getChildReferences());
		}
	}

	/**
	 * The reference of the element a container key names: the task, a case of a switch tool, or
	 * a group tool; null when it is gone.
	 */
	ElementReference getContainerReference(String container)
	{
		if (container.length() == 0)
			return getReference();
		// The key splits at the first slash: "Switch1/Case 1" is switch Switch1 and its case "Case
		// 1", while "Group1" names the group tool.
		int slash = container.indexOf('/');
		Runnable1.Reference owner = findTool((slash < 0) ? container : container.substring(0, slash));
		if ((owner == null) || (slash < 0))
			return owner;
		if (!(owner.getRunnable() instanceof SwitchTool))
			return null;
		CaseNode node = ((SwitchTool)owner.getRunnable()).getCaseNode(container.substring(slash + 1));
		return (node != null) ? node.getReference() : null;
	}

	/**
	 * The container key of the element a reference addresses, or null when it holds no tools.
	 */
	static String getContainerKey(ElementReference reference)
	{
		Element element = reference.getElement();
		if (element instanceof Task1)
			return "";
		if (element instanceof CaseNode)
			return ((CaseNode)element).getContainerKey();
		if (element instanceof GroupTool)
			return element.getName();
		// A switch's case input gives the same key as its case, so either one can address the
		// case.
		if ((element instanceof Port1) && (((Port1)element).getRunnable() instanceof SwitchTool))
			return ((Port1)element).getRunnable().getName() + "/" + element.getName();
		return null;
	}

	/**
	 * Whether a tool is below another (in one of its cases or in the group it is).
	 */
	boolean isBelow(Tool1 tool, String owner)
	{
		// The walk goes up through the containers, so nesting of any depth counts. For example, a
		// tool in Group1, with Group1 in "Switch1/Case 1", is below Switch1. A container naming a
		// missing tool ends the walk with false.
		String container = tool.getContainer();
		while (container.length() > 0)
		{
			int slash = container.indexOf('/');
			String name = (slash < 0) ? container : container.substring(0, slash);
			if (name.equals(owner))
				return true;
			Runnable1.Reference reference = findTool(name);
			if (reference == null)
				return false;
			container = ((Tool1)reference.getRunnable()).getContainer();
		}
		return false;
	}

	/**
	 * The names of a tool and the tools below it, in run order.
	 */
	List<String> getSubtree(String name)
	{
		ArrayList<String> names = new ArrayList<String>();
		Runnable1.Reference[] tools = getAllTools();
		for (int i = 0; i < tools.length; i++)
			if (tools[i].getName().equals(name) || isBelow((Tool1)tools[i].getRunnable(), name))
				names.add(tools[i].getName());
		return names;
	}

	private List<String> getToolNames()
	{
		return new ArrayList<String>(Arrays.asList(namesOf(getAllTools())));
	}

	// ADDING TOOLS

	public Runnable1.Reference appendChildTool(ToolType toolType) throws VDIException
	{
		return addTool(toolType, "", null, true);
	}

	public Runnable1.Reference addChildTool(ToolType toolType, ElementReference after) throws VDIException
	{
		return addTool(toolType, "", after, true);
	}

	public Runnable1.Reference insertChildTool(ToolType toolType, ElementReference before) throws VDIException
	{
		return addTool(toolType, "", before, false);
	}

	/**
	 * Adds a new tool of a type to a container, next to a tool of the container (after or before
	 * it, with what is below it), or as the container's last tool when the anchor is not one of
	 * its tools.
	 */
	Runnable1.Reference addTool(ToolType toolType, String container, ElementReference anchor, boolean after)
			throws VDIException
	{
		Runnable1.Reference reference = null;
		// TRUE opens an add. The finally block closes it with FALSE and the new reference, or with
		// null on failure.
		VDINotificationEvent.fire(VDINotificationEvent.RUNNABLE_ADDED_OR_DELETED, this, Boolean.TRUE, null);
		try
		{
			// The position is taken before the new tool exists, so it counts only the tools
			// already there.
			int index = getInsertIndex(container, anchor, after);
			String name = getNewToolName(toolType.getName());
			ErrorTypeHolder eh = new ErrorTypeHolder();
			Tool tool = task_.createTool(toolType.getType(), name, eh);
			device_.check(eh);
			device_.check(tool.setClientData(CONTAINER, container));
			// -1 leaves the new tool where createTool put it.
			if (index >= 0)
				device_.check(task_.moveTool(name, index));
			// The cache is invalidated so findTool re-reads it and sees the new tool.
			toolsChanged();
			reference = findTool(name);
		}
		finally
		{
			VDINotificationEvent.fire(VDINotificationEvent.RUNNABLE_ADDED_OR_DELETED, this, Boolean.FALSE, reference);
		}
		// TOOLS_CHANGED fires only when the add succeeded.
		VDINotificationEvent.fire(VDINotificationEvent.TOOLS_CHANGED, this, this, null);
		return reference;
	}

	/**
	 * Where in the run order a tool goes next to an anchor tool of a container; -1 for the end.
	 */
	private int getInsertIndex(String container, ElementReference anchor, boolean after)
	{
		// An anchor that is not a tool of this task in the same container means the end.
		if (!(anchor instanceof Runnable1.Reference) || !(((Runnable1.Reference)anchor).getRunnable() instanceof Tool1))
			return -1;
		Tool1 tool = (Tool1)((Runnable1.Reference)anchor).getRunnable();
		if ((tool.getTask() != this) || !tool.getContainer().equals(container))
			return -1;
		List<String> names = getToolNames();
		if (!after)
			return names.indexOf(tool.getName());
		// "After" means past the anchor's whole subtree. For example, with run order A, S, B, C, D
		// and B and C in S's cases, adding after S gives index 4. Past the last tool the result is
		// -1.
		List<String> subtree = getSubtree(tool.getName());
		int index = names.indexOf(subtree.get(subtree.size() - 1)) + 1;
		return (index < names.size()) ? index : -1;
	}

	/**
	 * The first free name of the task made of a base (its letters and digits) and a number.
	 */
	String getNewToolName(String base)
	{
		StringBuilder sb = new StringBuilder();
		// Only letters and digits are kept, so "Shape Find" gives "ShapeFind1", then "ShapeFind2"
		// when that is taken.
		for (int i = 0; i < base.length(); i++)
			if (Character.isLetterOrDigit(base.charAt(i)))
				sb.append(base.charAt(i));
		String name;
		int n = 1;
		do
		{
			name = sb.toString() + n++;
		}
		while (findTool(name) != null);
		return name;
	}

	/**
	 * Patches the inputs of a new tool to the closest earlier source of the same type: its image
	 * inputs to the last image before it (a tool's output, or the task's Image), its origin
	 * inputs to the last origin output before it.
	 */
	public void createAutoPatches(Runnable1.Reference toolReference, boolean images, boolean origins)
	{
		Runnable1 runnable = toolReference.getRunnable();
		List<String> names = getToolNames();
		int index = names.indexOf(runnable.getName());
		Port1[] ports = runnable.getPorts();
		for (int i = 0; i < ports.length; i++)
		{
			DataType type = ports[i].getDataType();
			boolean image = (type == DataType.kImage) || (type == DataType.kGenericImage);
			// Outputs, inputs already patched and types not asked for are left alone.
			if (!ports[i].isInput() || ports[i].isPatched() || !((images && image) || (origins && (type == DataType.kOrigin))))
				continue;
			Port1 source = null;
			// The search goes back from the tool's own place to the nearest earlier tool with an
			// output of exactly this type. If the tool is not in the list, index is -1 and no tool
			// is searched.
			for (int t = index - 1; (t >= 0) && (source == null); t--)
				source = findOutput(findTool(names.get(t)).getRunnable(), type);
			if ((source == null) && image)
				source = getPort(IMAGE_PORT);
			// The types must be equal, so the task's Image port is used only when its type matches
			// the input's.
			if ((source != null) && (source.getDataType() == type))
			{
				try
				{
					ports[i].setPatchSource(source.getReference());
				}
				catch (VDIException exception)
				{
					// the input stays unpatched
				}
			}
		}
	}

	private static Port1 findOutput(Runnable1 runnable, DataType type)
	{
		Port1[] ports = runnable.getPorts();
		for (int i = ports.length - 1; i >= 0; i--)
			if (!ports[i].isInput() && (ports[i].getDataType() == type))
				return ports[i];
		return null;
	}

	// DELETING

	/**
	 * Deletes the task from its program.
	 */
	public void delete() throws VDIException
	{
		program_.removeTask(this);
	}

	/**
	 * Deletes tools with all below them.
	 */
	void removeTools(List<String> names) throws VDIException
	{
		// The subtrees are merged without duplicates, because one named tool may be below another.
		ArrayList<String> all = new ArrayList<String>();
		for (String name : names)
			for (String below : getSubtree(name))
				if (!all.contains(below))
					all.add(below);
		VDINotificationEvent.fire(VDINotificationEvent.RUNNABLE_ADDED_OR_DELETED, this, Boolean.TRUE, null);
		try
		{
			// Tools are removed last to first, so each tool's contained tools go before it.
			for (int i = all.size() - 1; i >= 0; i--)
				device_.check(task_.removeTool(all.get(i)));
		}
		finally
		{
			// The cache is dropped even if the device refused partway, so a partly done delete is
			// read back.
			toolsChanged();
			VDINotificationEvent.fire(VDINotificationEvent.RUNNABLE_ADDED_OR_DELETED, this, Boolean.FALSE, null);
		}
		VDINotificationEvent.fire(VDINotificationEvent.TOOLS_CHANGED, this, this, null);
	}

	// MOVING, COPYING AND PASTING

	/**
	 * Whether the buffer's tools can be moved to a place in this task: they are this task's,
	 * and the place is not one of them or below them.
	 */
	public boolean canMoveTools(ToolsStringBuffer.StringBuffers buffer, Element lastMoved, ElementReference reference,
			boolean append)
	{
		String[] names = buffer.getTopLevelNames();
		// The buffer must come from this task, which is checked by the task's full name.
		if (!getFullName().equals(buffer.getTaskName()))
			return false;
		for (int i = 0; i < names.length; i++)
		{
			if (findTool(names[i]) == null)
				return false;
			// The walk goes up from the target, so the target may be neither a moved tool nor
			// anything below one.
			for (ElementReference r = reference; r != null; r = r.getParent())
				if ((r instanceof Runnable1.Reference) && r.getName().equals(names[i]))
					return false;
		}
		return true;
	}

	/**
	 * Moves the buffer's tools (with what is below them): before the tool a reference addresses,
	 * in its container; or, appending, to the end of the container the reference addresses (or of
	 * the one it is in).
	 */
	public void moveTools(ToolsStringBuffer.StringBuffers buffer, ElementReference reference, boolean append)
			throws VDIException
	{
		// When appending, the reference's own container is used. When it holds no tools, or when
		// not appending, the container it sits in is used.
		String container = append ? getContainerKey(reference) : null;
		if (container == null)
			container = getContainerKey(reference.getParent());
		if (container == null)
			throw new VDIException(Localizer.getString("Move_Tools_Error"));
		String[] moved = buffer.getTopLevelNames();
		List<String> order = getToolNames();
		List<String> block = new ArrayList<String>();
		for (int i = 0; i < moved.length; i++)
			for (String name : getSubtree(moved[i]))
				if (!block.contains(name))
					block.add(name);
		// The moved block goes back in before the reference or at the very end. For example,
		// moving B before D in A, B, C, D gives A, C, B, D.
		order.removeAll(block);
		int index = order.size();
		if (!append && (reference instanceof Runnable1.Reference) && order.contains(reference.getName()))
			index = order.indexOf(reference.getName());
		order.addAll(index, block);
		for (int i = 0; i < moved.length; i++)
			device_.check(findTool(moved[i]).getRunnable().getVdcommActualTool().setClientData(CONTAINER, container));
		// Every tool's place is sent again, so the device order equals the list.
		for (int i = 0; i < order.size(); i++)
			device_.check(task_.moveTool(order.get(i), i));
		toolsChanged();
		VDINotificationEvent.fire(VDINotificationEvent.TOOLS_CHANGED, this, this, null);
	}

	/**
	 * Adds copies of the buffer's tools after the tool a reference addresses (in its container),
	 * or at the end of the container it addresses; they get new names where theirs are taken, and
	 * auto patches as asked.
	 */
	public void insertTools(ToolsBuffer.XMLBuffers buffer, ElementReference reference, boolean images, boolean origins)
			throws VDIException
	{
		String[] names = buffer.getNames();
		String[] texts = buffer.getTexts();
		String[] containers = buffer.getContainers();
		if ((names == null) || (names.length == 0) || (texts == null) || (containers == null))
			throw new VDIException("invalid file");
		String container = getContainerKey(reference);
		ElementReference anchor = null;
		if (container == null)
		{
			container = getContainerKey(reference.getParent());
			anchor = reference;
		}
		if (container == null)
			throw new VDIException(Localizer.getString("Paste_Tools_Error"));
		int index = getInsertIndex(container, anchor, true);
		Map<String, String> renamed = new LinkedHashMap<String, String>();
		ArrayList<Runnable1.Reference> topLevel = new ArrayList<Runnable1.Reference>();
		VDINotificationEvent.fire(VDINotificationEvent.RUNNABLE_ADDED_OR_DELETED, this, Boolean.TRUE, null);
		try
		{
			for (int i = 0; i < names.length; i++)
			{
				// A name clash drops trailing digits and takes the first free number, so "Blob3"
				// becomes "Blob1" or the next free one.
				String name = (findTool(names[i]) == null) ? names[i] : getNewToolName(names[i].replaceAll("[0-9]+$", ""));
				renamed.put(names[i], name);
				ErrorTypeHolder eh = new ErrorTypeHolder();
				Tool tool = task_.importTool(texts[i], name, eh);
				device_.check(eh);
				String own = container;
				if (containers[i].length() > 0)
				{
					// Buffer keys name buffered owners and are mapped through their new names:
					// "Switch1/Case 1" becomes "Switch2/Case 1" if Switch1 was renamed. An owner
					// must come before the tools it holds in the buffer.
					int slash = containers[i].indexOf('/');
					String owner = (slash < 0) ? containers[i] : containers[i].substring(0, slash);
					own = renamed.get(owner) + ((slash < 0) ? "" : containers[i].substring(slash));
				}
				device_.check(tool.setClientData(CONTAINER, own));
				// index++ keeps the copies in buffer order.
				if (index >= 0)
					device_.check(task_.moveTool(name, index++));
				toolsChanged();
				// Only the top-level copies are reported and auto patched. The tools inside them
				// keep their buffered patches.
				if (containers[i].length() == 0)
					topLevel.add(findTool(name));
			}
		}
		finally
		{
			VDINotificationEvent.fire(VDINotificationEvent.RUNNABLE_ADDED_OR_DELETED, this, Boolean.FALSE,
					topLevel.isEmpty() ? null : topLevel.get(0));
		}
		if (images || origins)
			for (Runnable1.Reference tool : topLevel)
				createAutoPatches(tool, images, origins);
		VDINotificationEvent.fire(VDINotificationEvent.TOOLS_CHANGED, this, this, null);
	}

	// PORTS

	/**
	 * Makes a tool's port a port of the task: for an input, a new task input that the tool's
	 * input is patched to; for an output, a new task output patched to the tool's output.
	 * 
	 * @throws NotEnabledException when the port is not a tool's port of this task or the device
	 *             refuses
	 */
	public void promotePort(Port1 port, boolean input) throws NotEnabledException
	{
		Runnable1 tool = port.getRunnable();
		// The port must belong to a tool of this task, not to the task itself, and its direction
		// must match.
		if ((tool.getTask() != this) || (tool == this) || (port.isInput() != input))
			throw new NotEnabledException(port.getLocalizedName());
		String base = tool.getName() + " " + port.getName();
		String name = base;
		// Clashes get a number: "Tool1 Image", then "Tool1 Image 2", "Tool1 Image 3".
		for (int n = 2; getPort(name) != null; n++)
			name = base + " " + n;
		try
		{
			addUserPortNamed(name, port.getDataType(), input);
			// For an input, the tool's input takes the new task input as its source. For an
			// output, the task output is patched from the tool's output.
			if (input)
				port.setPatchSource(getPort(name).getReference());
			else
				device_.check(task_.setPatch(name, port.getPortAddress()));
		}
		catch (VDIException exception)
		{
			throw new NotEnabledException(exception.getMessage());
		}
	}

	// CHUNKS

	public synchronized TaskChunk getTaskChunk()
	{
		// The chunk is read once. A device state refresh drops it so that it is read again.
		if (taskChunk_ == null)
			taskChunk_ = new TaskChunk(readChunk(TASK_CHUNK));
		return taskChunk_;
	}

	/**
	 * What the task is in a tool library: 2 a composite tool, 5 a SmartLink, 0 a plain task.
	 */
	public int getFlavor()
	{
		try
		{
			// Surrounding whitespace is ignored. An empty or non-numeric chunk counts as 0.
			return Integer.parseInt(readChunk(FLAVOR).trim());
		}
		catch (NumberFormatException exception)
		{
			return 0;
		}
	}

	/**
	 * The tool palette group of a composite tool task ("" for its library's).
	 */
	public String getCompositeToolGroup()
	{
		return readChunk(COMPOSITE_TOOL_GROUP);
	}

	/**
	 * The name a composite tool task has in the tool palette (the task's name when none is kept).
	 */
	public String getCompositeToolName()
	{
		String name = readChunk(COMPOSITE_TOOL_NAME);
		return (name.length() > 0) ? name : getName();
	}

	public void refresh(boolean deviceStateChanged)
	{
		super.refresh(deviceStateChanged);
		// Only a device state change drops the tool cache and the task chunk.
		if (deviceStateChanged)
		{
			synchronized (this)
			{
				toolsRead_ = false;
				taskChunk_ = null;
			}
		}
	}
}
