package vdi.swing;

import java.awt.Color;
import java.text.ParseException;

import framework.Element;
import framework.ElementReference;
import framework.NotGettableException;
import framework.PropertyReference;
import framework.StringValue;
import vdi.DataTool1;
import vdi.Localizer;
import vdi.Port1;
import vdi.Runnable1;
import vdi.VDIAbstractProperty;
import vdi.VDISimpleMethodReference;
import vdi.VDIValueType;
import vdi.VTPortAddress;
import vdi.VTString;

/**
 * One row of a property table: a property of an element (or a part of a property's value, whose
 * parent is then the row of that property), read and written through its reference. Besides a
 * port's patch, a property may link to something chosen in the task tree: the tool a tool trains,
 * resets or loads data into, the method it executes (the property holds the chosen tool's or
 * method's name), or the port a value is pushed to (a port address).
 */
public class Property
{
	/**
	 * These link properties are recognised only by an exact match of the property's name.
	 */
	static final String TRAINABLE_TOOL_PROPERTY = "Tool To Train";
	static final String RESETABLE_TOOL_PROPERTY = "Tool To Reset";
	static final String LOADABLE_DATA_TOOL_PROPERTY = "Tool To Load Data";
	static final String EXECUTE_METHOD_PROPERTY = "Method To Execute";

	/**
	 * Inputs are orange, outputs green and other properties yellow.
	 */
	private static final Color INPUT_ROI_COLOR = new Color(255, 191, 95);
	private static final Color OUTPUT_ROI_COLOR = Color.GREEN;
	private static final Color GENERAL_ROI_COLOR = Color.YELLOW;

	private PropertyReference reference_;
	private Property parent_;
	private boolean patching_;
	private String errorMessage_;

	public Property(PropertyReference reference)
	{
		this(reference, null);
	}

	Property(PropertyReference reference, Property parent)
	{
		reference_ = reference;
		parent_ = parent;
	}

	public framework.Property getFrameworkProperty()
	{
		return reference_.getProperty();
	}

	/**
	 * The row of the property whose value this one is a part of; null for an element's own
	 * property.
	 */
	public Property getParent()
	{
		return parent_;
	}

	public String getName()
	{
		return reference_.getName();
	}

	public String getLocalizedName()
	{
		framework.Property property = getFrameworkProperty();
		if (property instanceof VDIAbstractProperty)
			return ((VDIAbstractProperty)property).getLocalizedName();
		return getName();
	}

	/**
	 * Whether the name is one the program has a translation for (user-given names are not).
	 */
	public boolean isNameLocalizable()
	{
		// A lookup result starting with "!" is taken to mean the name has no translation.
		return !Localizer.getString(getName()).startsWith("!");
	}

	public VDIValueType getType()
	{
		framework.ValueType type = getFrameworkProperty().getType();
		return (type instanceof VDIValueType) ? (VDIValueType)type : null;
	}

	/**
	 * The value, or null when it cannot be read.
	 */
	public Element getValue()
	{
		try
		{
			return reference_.getValue();
		}
		catch (NotGettableException exception)
		{
			return null;
		}
	}

	/**
	 * Writes the value; when that fails getErrorMessage() says why, otherwise it is null.
	 */
	public void setValue(Element value)
	{
		try
		{
			reference_.setValue(value);
			errorMessage_ = null;
		}
		catch (Exception exception)
		{
			// When the exception has no message its toString() is used, because a null error means
			// the write succeeded.
			errorMessage_ = (exception.getMessage() != null) ? exception.getMessage() : exception.toString();
		}
	}

	/**
	 * Whether the value is written as text: the property can be written and its value is text.
	 */
	boolean isTextEditable()
	{
		// An unreadable value is null and so not a StringValue, which makes the property not
		// text-editable.
		return getFrameworkProperty().isSettable() && (getValue() instanceof StringValue);
	}

	/**
	 * Writes the value given as text; a text that is no value of the property's type is an error.
	 */
	void setValueText(String text)
	{
		// The caller must have checked isTextEditable(), since the value is cast to StringValue.
		// The text is parsed into the value that was read, and that value is then written back.
		Element value = getValue();
		try
		{
			((StringValue)value).set(text);
		}
		catch (ParseException exception)
		{
			// Every parse failure is reported as an invalid number, and nothing is written.
			errorMessage_ = Localizer.getString("Invalid_Number_Error");
			return;
		}
		setValue(value);
	}

	/**
	 * Why the last write failed, or null.
	 */
	public String getErrorMessage()
	{
		return errorMessage_;
	}

	public boolean isPort()
	{
		return getFrameworkProperty() instanceof Port1;
	}

	public boolean isInput()
	{
		return isPort() && ((Port1)getFrameworkProperty()).isInput();
	}

	public boolean isPromoted()
	{
		return isPort() && ((Port1)getFrameworkProperty()).isPromoted();
	}

	/**
	 * Whether the property is a patched input or a link that is set.
	 */
	public boolean isPatched()
	{
		if (isPort())
			return ((Port1)getFrameworkProperty()).isPatched();
		// A link counts as set when its value's text is not empty. Links are removed by writing
		// "".
		if (getLinkKind() != LINK_NONE)
		{
			Element value = getValue();
			return (value != null) && (value.toString().length() > 0);
		}
		return false;
	}

	/**
	 * Whether a patch or link for this property is being chosen.
	 */
	public boolean isPatching()
	{
		return patching_;
	}

	public void setPatching(boolean patching)
	{
		patching_ = patching;
	}

	/**
	 * The tool (or task) the property belongs to, or null.
	 */
	public Runnable1 getRelatedTool()
	{
		if (isPort())
			return ((Port1)getFrameworkProperty()).getRunnable();
		ElementReference owner = reference_.getOwner();
		return (owner instanceof Runnable1.Reference) ? ((Runnable1.Reference)owner).getRunnable() : null;
	}

	/**
	 * The colour of the property's ROI: inputs orange, outputs green, other properties yellow.
	 */
	public Color getROIColor()
	{
		if (!isPort())
			return GENERAL_ROI_COLOR;
		return isInput() ? INPUT_ROI_COLOR : OUTPUT_ROI_COLOR;
	}

	// LINKS

	static final int LINK_NONE = 0;
	static final int LINK_PATCH = 1;
	static final int LINK_PUSH_DESTINATION = 2;
	static final int LINK_TRAINABLE_TOOL = 3;
	static final int LINK_RESETABLE_TOOL = 4;
	static final int LINK_LOADABLE_DATA_TOOL = 5;
	static final int LINK_EXECUTE_METHOD = 6;

	/**
	 * What the property links to: a patch source (inputs), a push destination (a port address) or
	 * a tool or method (the link properties by name).
	 */
	int getLinkKind()
	{
		// Output ports link to nothing and input ports always link to a patch source. The name
		// checks come before the port-address check.
		if (isPort())
			return isInput() ? LINK_PATCH : LINK_NONE;
		String name = getName();
		if (TRAINABLE_TOOL_PROPERTY.equals(name))
			return LINK_TRAINABLE_TOOL;
		if (RESETABLE_TOOL_PROPERTY.equals(name))
			return LINK_RESETABLE_TOOL;
		if (LOADABLE_DATA_TOOL_PROPERTY.equals(name))
			return LINK_LOADABLE_DATA_TOOL;
		if (EXECUTE_METHOD_PROPERTY.equals(name))
			return LINK_EXECUTE_METHOD;
		if (getValue() instanceof VTPortAddress)
			return LINK_PUSH_DESTINATION;
		return LINK_NONE;
	}

	/**
	 * The text shown for the link: the patch source's or push destination's address, or the name
	 * of the linked tool or method; "" when there is none.
	 */
	String getLinkText()
	{
		switch (getLinkKind())
		{
			case LINK_PATCH:
				return ((Port1)getFrameworkProperty()).getPatchSource().getLocalizedPortAddress();
			case LINK_PUSH_DESTINATION:
				return ((VTPortAddress)getValue()).getLocalizedPortAddress();
			case LINK_NONE:
				return "";
			default:
				Element value = getValue();
				return (value != null) ? value.toString() : "";
		}
	}

	/**
	 * Patches the input to a source port, or removes its patch (null).
	 */
	public void setPatchSource(Port1.Reference source)
	{
		try
		{
			((Port1)getFrameworkProperty()).setPatchSource(source);
			errorMessage_ = null;
		}
		catch (Exception exception)
		{
			errorMessage_ = exception.getMessage();
		}
	}

	/**
	 * The type of the ports a value may be pushed to: the type of the pushing data tool (null for
	 * another tool).
	 */
	public DataTool1.DataTypeValue getPushPatchType()
	{
		Runnable1 tool = getRelatedTool();
		return (tool instanceof DataTool1) ? ((DataTool1)tool).getDataType() : null;
	}

	public void setTrainableToolPatchSource(Runnable1.Reference source)
	{
		setLinkedTool(source);
	}

	public void setResetableToolPatchSource(Runnable1.Reference source)
	{
		setLinkedTool(source);
	}

	public void setLoadableDataToolPatchSource(Runnable1.Reference source)
	{
		setLinkedTool(source);
	}

	/**
	 * Links the method a tool executes ("Task.Tool:Method"), or removes the link (null).
	 */
	public void setExecuteMethodPatch(VDISimpleMethodReference method)
	{
		String name = "";
		if (method != null)
		{
			ElementReference owner = method.getOwner();
			if (owner instanceof Runnable1.Reference)
				name = ((Runnable1.Reference)owner).getRunnable().getFullName() + ":";
			name += method.getName();
		}
		setValue(new VTString(name));
	}

	/**
	 * Writes the full name of the linked tool, or "" to remove the link (null).
	 */
	private void setLinkedTool(Runnable1.Reference source)
	{
		setValue(new VTString((source != null) ? source.getRunnable().getFullName() : ""));
	}

	public boolean equals(Object object)
	{
		// Rows are equal when they have the same reference and equal parent chains. hashCode uses
		// the reference alone, which agrees with this.
		return (object instanceof Property) && reference_.equals(((Property)object).reference_)
				&& ((parent_ == null) ? (((Property)object).parent_ == null) : parent_.equals(((Property)object).parent_));
	}

	public int hashCode()
	{
		return reference_.hashCode();
	}
}
