package vdi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import framework.Element;
import framework.ElementReference;
import framework.MethodReference;
import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;
import framework.ValueType;
import vdcomm.ErrorChecker;
import vdcomm.Tool;
import vdm.DataType;
import vdm.ErrorTypeHolder;

/**
 * A switch tool: it runs the tools of the case whose value matches its condition ("Switch
 * Condition"), or those of the default case. Each case is an input of the case data type (the
 * inputs after the tool's own first four), holding the case's value; the children of the tool
 * are its cases (CaseNode), the default case last. The data type of the condition and the cases
 * is the tool's "Data Type" property.
 */
public class SwitchTool extends Tool1
{
	/**
	 * The "Data Type" property: the type of the condition and the case values.
	 */
	public class DataTypeProperty extends VDIAbstractProperty
	{
		DataTypeProperty()
		{
			super(SwitchTool.this.getReference(), DATA_TYPE);
		}

		public ValueType getType()
		{
			return VDIValueType.getTypeFor(DataType.kUnknownType);
		}

		public boolean isGettable()
		{
			return true;
		}

		public boolean isSettable()
		{
			return true;
		}

		/**
		 * The data type (a VDIValueType, which takes another of the legal case types by name).
		 */
		public Element getValue() throws NotGettableException
		{
			// Without the condition port there is no type to report, so the property is not
			// gettable.
			Port1 condition = getPort(CONDITION);
			if (condition == null)
				throw new NotGettableException(DATA_TYPE);
			return new DataTypeValue(condition.getDataType(), getLegalCaseDataTypes());
		}

		public void setValue(Element value) throws NotSettableException
		{
			try
			{
				// The value must be a DataTypeValue. Any other Element fails the cast with a
				// ClassCastException, not a NotSettableException.
				setValueDataType(((DataTypeValue)value).getDataType());
			}
			catch (VDIException exception)
			{
				throw new NotSettableException(exception.getMessage());
			}
		}

		/**
		 * Gives the condition and every case the type.
		 */
		public void setValueDataType(DataType type) throws VDIException
		{
			// check throws on the first port the device refuses. The ports after it then keep
			// their old type.
			Port1[] cases = getCasePorts();
			device_.check(tool_.setPortType(CONDITION, type));
			for (int i = 0; i < cases.length; i++)
				device_.check(tool_.setPortType(cases[i].getName(), type));
			// One notification covers the condition and all cases, and it is named by the
			// condition.
			portsChanged(VDINotificationEvent.PORT_CHANGED, CONDITION);
		}
	}

	/**
	 * A data type as the value of the Data Type property.
	 */
	public static class DataTypeValue extends VDIMutableValueType implements Element
	{
		/**
		 * An Element with no reference, children, properties or methods. Its name and text are
		 * both the type's name.
		 */
		DataTypeValue(DataType type, DataType[] legal)
		{
			super(type, legal);
		}

		public void refresh(boolean deviceStateChanged)
		{
		}

		public ElementReference getReference()
		{
			return null;
		}

		public String getName()
		{
			return get();
		}

		public String toString()
		{
			return get();
		}

		public int getChildCount()
		{
			return 0;
		}

		public int indexOfChild(String name)
		{
			return -1;
		}

		public ElementReference getChild(int index) throws IndexOutOfBoundsException
		{
			throw new IndexOutOfBoundsException();
		}

		public ElementReference getChild(String name) throws IllegalArgumentException
		{
			throw new IllegalArgumentException(name);
		}

		public String[] getChildren()
		{
			return new String[0];
		}

		public ElementReference[] getChildReferences()
		{
			return new ElementReference[0];
		}

		public int getPropertyCount()
		{
			return 0;
		}

		public int indexOfProperty(String name)
		{
			return -1;
		}

		public PropertyReference getProperty(int index) throws IndexOutOfBoundsException
		{
			throw new IndexOutOfBoundsException();
		}

		public PropertyReference getProperty(String name) throws IllegalArgumentException
		{
			throw new IllegalArgumentException(name);
		}

		public String[] getProperties()
		{
			return new String[0];
		}

		public PropertyReference[] getPropertyReferences()
		{
			return new PropertyReference[0];
		}

		public int getMethodCount()
		{
			return 0;
		}

		public int getExecutableMethodCount()
		{
			return 0;
		}

		public int indexOfMethod(String name)
		{
			return -1;
		}

		public MethodReference getMethod(int index) throws IndexOutOfBoundsException
		{
			throw new IndexOutOfBoundsException();
		}

		public MethodReference getMethod(String name) throws IllegalArgumentException
		{
			throw new IllegalArgumentException(name);
		}

		public String[] getMethods()
		{
			return new String[0];
		}

		public MethodReference[] getMethodReferences()
		{
			return new MethodReference[0];
		}

		public MethodReference[] getExecutableMethodReferences()
		{
			return new MethodReference[0];
		}
	}

	private static final String DATA_TYPE = "Data Type";
	private static final String CONDITION = "Switch Condition";
	/** The name of the default case. */
	static final String DEFAULT_CASE = "Default";
	/** The switch's own inputs come before the case inputs. */
	private static final int FIRST_CASE_INPUT = 4;

	/**
	 * Insertion order is the display order. getChildReferences rebuilds this map, so the order
	 * always follows the case inputs.
	 */
	private final Map<String, CaseNode> cases_ = new LinkedHashMap<String, CaseNode>();
	private DataTypeProperty dataTypeProperty_;
	/**
	 * Read only by portRemoving to decide whether a removed input's tools go with it.
	 */
	private boolean clientRemovingPort_;

	SwitchTool(VisionDevice1 device, Task1 task, Tool tool, String name)
	{
		super(device, task, tool, name);
	}

	/**
	 * The case inputs: the inputs after the switch's own first four.
	 */
	Port1[] getCasePorts()
	{
		// Outputs are not counted, so they may sit anywhere among the ports. With six inputs, the
		// post-increment makes the fifth and sixth (counts 4 and 5) the cases.
		ArrayList<Port1> cases = new ArrayList<Port1>();
		Port1[] ports = getPorts();
		int inputs = 0;
		for (int i = 0; i < ports.length; i++)
			if (ports[i].isInput() && (inputs++ >= FIRST_CASE_INPUT))
				cases.add(ports[i]);
		return cases.toArray(new Port1[cases.size()]);
	}

	/**
	 * The cases, in the order of their inputs, the default case last; a case keeps its element
	 * while its input is there.
	 */
	public synchronized ElementReference[] getChildReferences()
	{
		Port1[] ports = getCasePorts();
		Map<String, CaseNode> cases = new LinkedHashMap<String, CaseNode>();
		// The extra pass at i == ports.length adds the default case, so three case inputs give
		// four children.
		for (int i = 0; i <= ports.length; i++)
		{
			String name = (i < ports.length) ? ports[i].getName() : DEFAULT_CASE;
			CaseNode node = cases_.get(name);
			// An existing node is reused, so a case keeps its element while its input exists.
			// Nodes of inputs that are gone are dropped by the rebuild.
			cases.put(name, (node != null) ? node : new CaseNode(this, name));
		}
		cases_.clear();
		cases_.putAll(cases);
		ElementReference[] references = new ElementReference[cases_.size()];
		int i = 0;
		for (CaseNode node : cases_.values())
			references[i++] = node.getReference();
		return references;
	}

	/**
	 * The case of a name (a case input's, or the default case's), or null.
	 */
	public synchronized CaseNode getCaseNode(String name)
	{
		// Rebuilding first gives a newly added case input its node before the lookup.
		getChildReferences();
		return cases_.get(name);
	}

	public boolean isThisTheDefaultCase(String name)
	{
		return DEFAULT_CASE.equals(name);
	}

	/**
	 * The data types the condition and cases may have.
	 */
	public DataType[] getLegalCaseDataTypes()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		DataType[] types = tool_.getSupportedTypes(eh);
		// A device error or a null array both give an empty list.
		return (ErrorChecker.isOK(eh) && (types != null)) ? types : new DataType[0];
	}

	/**
	 * Adds a case ("Case 1", ...) of the condition's type.
	 */
	public void addCase() throws VDIException
	{
		Port1 condition = getPort(CONDITION);
		// Without a condition port, a new case is an integer case.
		DataType type = (condition != null) ? condition.getDataType() : DataType.kInteger;
		addUserPort("Case", type, true);
		// TRUE marks a case added; removeCase fires FALSE.
		VDINotificationEvent.fire(VDINotificationEvent.CASE_CHANGED, this, Boolean.TRUE, null);
	}

	/**
	 * Whether a case may be removed: a boolean switch has exactly its true and false cases, any
	 * other keeps at least one.
	 */
	public boolean canRemoveACase()
	{
		Port1 condition = getPort(CONDITION);
		if ((condition != null) && (condition.getDataType() == DataType.kBoolean))
			return false;
		return getCasePorts().length > 1;
	}

	/**
	 * Set while the client removes a case's input (with demote): the case's tools are deleted
	 * with it.
	 */
	public void clientRemovingPort(boolean removing)
	{
		clientRemovingPort_ = removing;
	}

	void portRemoving(String portName) throws VDIException
	{
		if (clientRemovingPort_ && !isThisTheDefaultCase(portName) && (getCaseNode(portName) != null))
			removeCaseTools(portName);
	}

	/**
	 * Deletes a case with its tools.
	 */
	void removeCase(String name) throws VDIException
	{
		// The default case, a boolean switch's case and a last remaining case all get this same
		// message.
		if (isThisTheDefaultCase(name) || !canRemoveACase())
			throw new VDIException(Localizer.getString("Switch_Setup_Invalid_Delete_Boolean_Case"));
		// The case's tools are deleted before its input is removed, while the container key still
		// names it.
		removeCaseTools(name);
		device_.check(tool_.removePort(name));
		userPortChanged(name, null);
		portsChanged(VDINotificationEvent.PORT_REMOVED, name);
		VDINotificationEvent.fire(VDINotificationEvent.CASE_CHANGED, this, Boolean.FALSE, null);
	}

	private void removeCaseTools(String name) throws VDIException
	{
		// A case's container key is the switch's name, a slash and the case name, e.g.
		// "Switch1/Case 1".
		ElementReference[] tools = task_.getToolReferences(getName() + "/" + name);
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < tools.length; i++)
			names.add(tools[i].getName());
		if (!names.isEmpty())
			task_.removeTools(names);
	}

	/**
	 * Moves a case one place up or down among the cases.
	 */
	public void moveCaseNode(String name, boolean down) throws VDIException
	{
		Port1[] cases = getCasePorts();
		int index = -1;
		for (int i = 0; i < cases.length; i++)
			if (cases[i].getName().equals(name))
				index = i;
		// index stays -1 for an unknown name. Moving the first case up or the last case down is
		// refused as well.
		int to = down ? index + 1 : index - 1;
		if ((index < 0) || (to < 0) || (to >= cases.length))
			throw new VDIException(Localizer.getString("Move_Case_Error"));
		// The device position adds the switch's own four inputs, so moving a case to case place 1
		// asks for position 5.
		device_.check(tool_.movePort(name, FIRST_CASE_INPUT + to));
		portsChanged(VDINotificationEvent.PORT_CHANGED, name);
	}

	/**
	 * Renames a case; its tools follow it.
	 */
	public void renameCaseNode(String oldName, String newName) throws VDIException
	{
		// Renaming to the same name does nothing, which keeps it from failing as a duplicate.
		if (oldName.equals(newName))
			return;
		// The default name is reserved in both directions, and the new name must not belong to any
		// existing port.
		if (isThisTheDefaultCase(oldName) || isThisTheDefaultCase(newName) || (getPort(newName) != null))
			throw new VDIException(Localizer.getString("Duplicate_Name"));
		// The tools are gathered by the old container key and then given the new one, so they stay
		// in the renamed case.
		ElementReference[] tools = task_.getToolReferences(getName() + "/" + oldName);
		device_.check(tool_.setPortName(oldName, newName));
		for (int i = 0; i < tools.length; i++)
			((Tool1)tools[i].getElement()).setContainer(getName() + "/" + newName);
		synchronized (this)
		{
			// The node keeps its identity under the new name. Its place in the map is restored by
			// the next getChildReferences.
			CaseNode node = cases_.remove(oldName);
			if (node != null)
			{
				node.setName(newName);
				cases_.put(newName, node);
			}
		}
		userPortChanged(oldName, newName);
		portsChanged(VDINotificationEvent.PORT_CHANGED, newName);
	}

	protected synchronized PropertyReference[] getOwnPropertyReferences()
	{
		// The property element is made once and shared by every call.
		if (dataTypeProperty_ == null)
			dataTypeProperty_ = new DataTypeProperty();
		return new PropertyReference[] {(PropertyReference)dataTypeProperty_.getReference()};
	}
}
