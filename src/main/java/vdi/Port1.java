package vdi;

import framework.Element;
import framework.ElementReference;
import framework.NotGettableException;
import framework.NotSettableException;
import framework.Property;
import framework.PropertyReference;
import vdcomm.ErrorChecker;
import vdcomm.PortDescription;
import vdcomm.Tool;
import vdcomm.WTBase;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * A port of a runnable on the device: an input or output holding a value of one data type. Its
 * value is read from and written to the device's tool port each time (values are VT* wrappers of
 * the device's WT* values). An input may be patched: it then takes its value from a source port,
 * whose address ("Program.Task.Tool:Port") the device keeps.
 */
public class Port1 extends VDIAbstractProperty
{
	/**
	 * The reference of a port; its owner is the runnable's reference.
	 */
	public static class Reference extends PropertyReference implements VDICache.VDICacheElement
	{
		private final Port1 port_;

		Reference(Port1 port)
		{
			port_ = port;
		}

		public Port1 getPort()
		{
			return port_;
		}

		public Property getProperty()
		{
			return port_;
		}

		public ElementReference getOwner()
		{
			return port_.getRunnable().getReference();
		}

		public String getName()
		{
			return port_.getName();
		}

		public String getLocalizedName()
		{
			return port_.getLocalizedName();
		}

		public void refresh(boolean deviceStateChanged)
		{
			port_.refresh(deviceStateChanged);
		}

		/**
		 * A port keeps no elements below it (the model has no sub-ports).
		 */
		public VDICache.VDICacheElement[] getChildren()
		{
			return VDICache.NO_ELEMENTS;
		}

		public boolean equals(Object object)
		{
			if (object == this)
				return true;
			if (!(object instanceof Reference))
				return false;
			Reference reference = (Reference)object;
			// References are equal when they name the same port of the same owner, even when they
			// wrap different Port1 objects.
			return port_.getName().equals(reference.port_.getName()) && getOwner().equals(reference.getOwner());
		}

		public int hashCode()
		{
			// Hashing by name alone agrees with equals, which compares the name too; same-named
			// ports on different runnables share a hash.
			return port_.getName().hashCode();
		}

		public String toString()
		{
			return port_.getName();
		}

		/**
		 * The reference of the port at an address ("Program.Task.Tool:Port" or
		 * "Program.Task:Port") on a device, or null when the device has no such port.
		 */
		public static Reference getReferenceFor(VisionDevice1 device, VTPortAddress address)
		{
			if ((device == null) || (address == null))
				return null;
			String text = address.getPortAddress();
			// The last colon splits the runnable from the port: "Prog.Main.Blob:Count" gives the
			// names Prog, Main and Blob and the port "Count".
			int colon = text.lastIndexOf(':');
			if (colon < 0)
				return null;
			// split takes a regular expression, so the dot is escaped.
			String[] names = text.substring(0, colon).split("\\.");
			// A program and a task are required; with only those two names, the address is a task
			// port.
			if (names.length < 2)
				return null;
			VisionProgram1.Reference program = device.getProgramReference(names[0]);
			if (program == null)
				return null;
			Task1.Reference task = program.getVisionProgram().getTaskReference(names[1]);
			if (task == null)
				return null;
			Runnable1 runnable = task.getTask();
			// Names after the third are ignored.
			if (names.length > 2)
			{
				Runnable1.Reference tool = task.getTask().findTool(names[2]);
				if (tool == null)
					return null;
				runnable = tool.getRunnable();
			}
			Port1 port = runnable.getPort(text.substring(colon + 1));
			return (port != null) ? port.getReference() : null;
		}
	}

	private final Runnable1 runnable_;
	private DataType type_;
	private boolean input_;
	private final boolean subPort_;
	private final Reference reference_;

	Port1(Runnable1 runnable, String name, DataType type, boolean input)
	{
		super(null, name);
		runnable_ = runnable;
		type_ = type;
		input_ = input;
		// Always false: ports are made only for the device's own ports.
		subPort_ = false;
		reference_ = new Reference(this);
	}

	public Reference getReference()
	{
		return reference_;
	}

	public ElementReference getOwner()
	{
		return runnable_.getReference();
	}

	public Runnable1 getRunnable()
	{
		return runnable_;
	}

	public VDIValueType getType()
	{
		return VDIValueType.getTypeFor(type_);
	}

	public DataType getDataType()
	{
		return type_;
	}

	public boolean isInput()
	{
		return input_;
	}

	/**
	 * Whether the port is a part of another port's value (the model makes ports only for the
	 * device's own ports, which are not).
	 */
	public boolean isSubPort()
	{
		return subPort_;
	}

	public boolean isGettable()
	{
		return true;
	}

	/**
	 * Inputs are written by the user; outputs only by the device's runs.
	 */
	public boolean isSettable()
	{
		return input_;
	}

	/**
	 * The port's value, read from the device.
	 */
	public VTBase getValue() throws NotGettableException
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		// Every read goes to the device; the port caches no value.
		WTBase value = tool().getAnyData(name_, type_, eh);
		if (ErrorChecker.isError(eh) || (value == null))
			throw new NotGettableException(name_ + ": " + runnable_.getVisionDevice().getErrorText(eh.value));
		// Only integer ports get enum names with their value; other types pass null.
		return VTBase.createFromWTBase(value, null, (type_ == DataType.kInteger) ? tool().getEnumNames(name_, eh) : null);
	}

	/**
	 * Writes a value (a VT* of the port's type) to the device and tells the views.
	 */
	public void setValue(Element value) throws NotSettableException
	{
		setValue(value, true);
	}

	/**
	 * Writes a value to the device; notify false writes it without telling the views (a
	 * PORT_WRITTEN notification).
	 */
	public void setValue(Element value, boolean notify) throws NotSettableException
	{
		// The value must be a VTBase, or the cast throws before anything is written.
		ErrorType et = tool().setData(name_, type_, ((VTBase)value).getAsWTBase());
		if (ErrorChecker.isError(et))
			throw new NotSettableException(name_ + ": " + runnable_.getVisionDevice().getErrorText(et));
		if (notify)
			VDINotificationEvent.fire(VDINotificationEvent.PORT_WRITTEN, runnable_, runnable_, name_);
	}

	/**
	 * The port's value as a short text.
	 */
	public String getSummaryValue() throws NotGettableException
	{
		Element value = getValue();
		return (value != null) ? value.toString() : "";
	}

	// PATCHES

	/**
	 * Whether the input takes its value from a source port.
	 */
	public boolean isPatched()
	{
		// input_ is tested first, so asking an output causes no device query.
		return input_ && (getPatchSource().getPortAddress().length() > 0);
	}

	/**
	 * The address of the input's source port; an empty address when it is not patched.
	 */
	public VTPortAddress getPatchSource()
	{
		String source = "";
		if (input_)
		{
			ErrorTypeHolder eh = new ErrorTypeHolder();
			String patch = tool().getPatch(name_, eh);
			// A read error or a null patch counts as unpatched, and the address stays empty.
			if (ErrorChecker.isOK(eh) && (patch != null))
				source = patch;
		}
		return new VTPortAddress(source, runnable_.getVisionDevice());
	}

	/**
	 * Patches the input to a source port, or removes its patch (null).
	 */
	public void setPatchSource(Reference source) throws VDIException
	{
		if (!input_)
			throw new VDIException(Localizer.getString("Patch_Output_Error"));
		String address = "";
		if (source != null)
		{
			Port1 port = source.getPort();
			// The source must have exactly the input's data type; no conversion is offered.
			if (port.getDataType() != type_)
				throw new VDIException(Localizer.getString("Patch_Type_Mismatch_Error"));
			address = port.getPortAddress();
		}
		// An empty address removes the patch on the device.
		runnable_.getVisionDevice().check(tool().setPatch(name_, address));
		// PATCH_CHANGED fires only after the device's answer has passed check.
		VDINotificationEvent.fire(VDINotificationEvent.PATCH_CHANGED, runnable_, runnable_, name_);
		runnable_.fireChanged();
	}

	/**
	 * The port's address on the device, "Program.Task.Tool:Port".
	 */
	public String getPortAddress()
	{
		// Example: port "Count" of a runnable with full name "Prog.Main.Blob" gives
		// "Prog.Main.Blob:Count", the form getReferenceFor parses.
		return runnable_.getFullName() + ":" + name_;
	}

	/**
	 * The port's address as a value (it names the port by its localized name).
	 */
	public VTPortAddress getVTPortAddress()
	{
		return new VTPortAddress(this);
	}

	/**
	 * Removes the port from its runnable: a port the user added (or a task port made by
	 * promoting a tool's port).
	 */
	public void demote() throws VDIException
	{
		// Order: the runnable hears of the removal first, then the device removes the port. The
		// user port list and PORT_REMOVED follow only after the device's answer has passed check.
		runnable_.portRemoving(name_);
		runnable_.getVisionDevice().check(tool().removePort(name_));
		runnable_.userPortChanged(name_, null);
		runnable_.portsChanged(VDINotificationEvent.PORT_REMOVED, name_);
	}

	/**
	 * Whether the port was added to its runnable by the user or by promoting a tool's port (so
	 * that it can be demoted).
	 */
	public boolean isPromoted()
	{
		// Matched by name in the runnable's user port list.
		return runnable_.getUserPorts().contains(name_);
	}

	/**
	 * Reads the port's type and direction again from the device.
	 */
	public void refresh(boolean deviceStateChanged)
	{
		if (!deviceStateChanged)
			return;
		ErrorTypeHolder eh = new ErrorTypeHolder();
		// Inputs are searched first; the first port with this name decides the type and direction.
		for (boolean input : new boolean[] {true, false})
		{
			PortDescription[] ports = input ? tool().getInputs(eh) : tool().getOutputs(eh);
			// A port found on neither side keeps its old type and direction.
			if (ErrorChecker.isOK(eh))
				for (int i = 0; i < ports.length; i++)
					if (ports[i].getName().equals(name_))
					{
						type_ = ports[i].getType();
						input_ = input;
						return;
					}
		}
	}

	/**
	 * Whether another port element stands for the same device port as this one.
	 */
	boolean sameAs(Port1 port)
	{
		// The same device port means the same name, type and direction; the runnable is not
		// compared.
		return name_.equals(port.name_) && (type_ == port.type_) && (input_ == port.input_);
	}

	private Tool tool()
	{
		// The device tool is asked of the runnable on each call and is not kept in the port.
		return runnable_.getVdcommActualTool();
	}
}
