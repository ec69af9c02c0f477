package vdi.swing;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import framework.Element;
import framework.PropertyReference;
import vdi.Localizer;
import vdi.Task1;

/**
 * Table model of the properties of one element, one row (a Property) per property, followed by
 * the rows of the parts of its value that the property has as properties of its own. The element
 * is requested and read at the next synchronize(): when the rows stay the same only the rows whose
 * shown value or link changed are reported as updated; otherwise all rows are replaced. The filter
 * picks inputs (with the properties that are not ports) and outputs. Columns: the property's icon,
 * its name, its value and its link.
 */
public class PropertyTableModel extends AbstractTableModel
{
	static final int ICON_COLUMN = 0;
	static final int NAME_COLUMN = 1;
	static final int VALUE_COLUMN = 2;
	static final int LINK_COLUMN = 3;
	/**
	 * The order must match the column constants, since a column number indexes this array. The
	 * icon column's empty key gives an empty header.
	 */
	private static final String[] COLUMN_KEYS = {"", "Name", "Value", "Link"};

	static final int FILTER_INPUTS = 1;
	static final int FILTER_OUTPUTS = 2;

	private boolean specifyColumns_;
	private Element requestedElement_;
	private Element element_;
	/**
	 * By default both inputs and outputs are shown; 0 would show no rows at all.
	 */
	private int filter_ = FILTER_INPUTS | FILTER_OUTPUTS;
	private Property[] properties_ = new Property[0];
	// the value and link text each row showed when last read
	private String[] texts_ = new String[0];
	/**
	 * Set by refresh() so the next synchronize() reports every row as updated. It is cleared by
	 * any synchronize() that gets past reading.
	 */
	private boolean refreshNeeded_;
	private PropertyTable table_;

	public PropertyTableModel()
	{
		this(false);
	}

	/**
	 * @param specifyColumns whether the columns have names (a table header to show)
	 */
	public PropertyTableModel(boolean specifyColumns)
	{
		specifyColumns_ = specifyColumns;
	}

	boolean isSpecifyingColumns()
	{
		return specifyColumns_;
	}

	/**
	 * The element whose properties are read at the next synchronize(); null for none.
	 */
	public void setRequestedElement(Element element)
	{
		requestedElement_ = element;
	}

	/**
	 * The element whose properties are shown now.
	 */
	public Element getElement()
	{
		return element_;
	}

	public boolean isOnTask()
	{
		return element_ instanceof Task1;
	}

	/**
	 * @param filter FILTER_INPUTS (inputs and other properties) and/or FILTER_OUTPUTS
	 */
	public void setFilter(int filter)
	{
		filter_ = filter;
	}

	public void setTable(PropertyTable table)
	{
		table_ = table;
	}

	public PropertyTable getTable()
	{
		return table_;
	}

	public int getRowCount()
	{
		return properties_.length;
	}

	public int getColumnCount()
	{
		return COLUMN_KEYS.length;
	}

	public String getColumnName(int column)
	{
		// An empty key is never looked up, so the icon column's header stays blank.
		if (!specifyColumns_ || COLUMN_KEYS[column].isEmpty())
			return "";
		return Localizer.getString(COLUMN_KEYS[column]);
	}

	/**
	 * The row's Property, in every column; the table's renderers show its parts.
	 */
	public Object getValueAt(int row, int column)
	{
		return getProperty(row);
	}

	public Property getProperty(int row)
	{
		// Any row out of range, such as -1 from a point outside the rows, gives null instead of
		// throwing.
		return ((row >= 0) && (row < properties_.length)) ? properties_[row] : null;
	}

	/**
	 * The row of an element's own property of that name, or -1.
	 */
	public int indexOf(String name)
	{
		for (int i = 0; i < properties_.length; i++)
		{
			// Only rows without a parent match, so a part of a value with the same name is passed
			// over.
			if ((properties_[i].getParent() == null) && properties_[i].getName().equals(name))
				return i;
		}
		return -1;
	}

	/**
	 * The row showing a property (one read before counts too), or -1.
	 */
	public int indexOf(Property property)
	{
		for (int i = 0; i < properties_.length; i++)
		{
			if (properties_[i].equals(property))
				return i;
		}
		return -1;
	}

	/**
	 * Values are edited when they can be written, are text, and the input is not patched; links
	 * can be chosen for inputs and link properties.
	 */
	public boolean isCellEditable(int row, int column)
	{
		Property property = getProperty(row);
		if (property == null)
			return false;
		// While a row's link is being chosen, and while a port is patched, its value cannot be
		// typed.
		if (column == VALUE_COLUMN)
			return !property.isPatching() && property.isTextEditable() && !(property.isPort() && property.isPatched());
		if (column == LINK_COLUMN)
			return property.getLinkKind() != Property.LINK_NONE;
		return false;
	}

	/**
	 * Writes an edited value (its text) to the row's property; a failure is left in the
	 * property's error message.
	 */
	public void setValueAt(Object value, int row, int column)
	{
		Property property = getProperty(row);
		if ((column == VALUE_COLUMN) && (property != null) && (value != null))
		{
			property.setValueText(value.toString());
			// The row is reported updated whether or not the write succeeded, so an error message
			// left on the property is shown too.
			fireTableRowsUpdated(row, row);
		}
	}

	/**
	 * Removes all rows; the next synchronize() reads them again.
	 */
	public void clear()
	{
		int count = properties_.length;
		properties_ = new Property[0];
		texts_ = new String[0];
		// With no rows there is no range to report, so nothing is fired.
		if (count > 0)
			fireTableRowsDeleted(0, count - 1);
	}

	/**
	 * Reads the requested element again from the device; the next synchronize() reports all its
	 * rows as updated.
	 */
	public void refresh()
	{
		if (requestedElement_ != null)
		{
			try
			{
				// A failed read is only printed; refreshNeeded_ is still set below.
				requestedElement_.refresh(true);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
		refreshNeeded_ = true;
	}

	/**
	 * Reads the properties of the requested element and brings the rows up to date.
	 */
	public void synchronize()
	{
		Element element = requestedElement_;
		Property[] properties;
		String[] texts;
		// If any read here fails, nothing changes: rows, element_ and refreshNeeded_ stay as they
		// were.
		try
		{
			ArrayList<Property> list = new ArrayList<Property>();
			if (element != null)
				addProperties(list, element.getPropertyReferences(), null);
			properties = list.toArray(new Property[list.size()]);
			texts = new String[properties.length];
			for (int i = 0; i < properties.length; i++)
				texts[i] = textOf(properties[i]);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			return;
		}

		// The rows count as the same only for the same element object with equal properties, in
		// the same order.
		boolean sameRows = (element == element_) && (properties.length == properties_.length);
		for (int i = 0; i < properties.length && sameRows; i++)
			sameRows = properties[i].equals(properties_[i]);
		element_ = element;
		if (sameRows)
		{
			boolean all = refreshNeeded_;
			refreshNeeded_ = false;
			for (int i = 0; i < properties.length; i++)
			{
				if (all || !texts[i].equals(texts_[i]))
				{
					// texts_ is kept and changed in place, so the next comparison is against what
					// was last reported.
					texts_[i] = texts[i];
					fireTableRowsUpdated(i, i);
				}
			}
			return;
		}
		refreshNeeded_ = false;
		// a patch being chosen stays marked on the new rows
		for (int i = 0; i < properties.length; i++)
		{
			// This must run before clear(), because indexOf searches the old rows that clear()
			// empties.
			int old = indexOf(properties[i]);
			if (old >= 0)
				properties[i].setPatching(properties_[old].isPatching());
		}
		// Listeners see all old rows deleted first, then all new rows inserted.
		clear();
		properties_ = properties;
		texts_ = texts;
		if (properties.length > 0)
			fireTableRowsInserted(0, properties.length - 1);
	}

	/**
	 * Ends the choosing of a link: the row that was choosing is no longer marked, and the table's
	 * listeners are told the link is complete.
	 */
	public void completePatch()
	{
		for (int i = 0; i < properties_.length; i++)
		{
			if (properties_[i].isPatching())
			{
				properties_[i].setPatching(false);
				fireTableRowsUpdated(i, i);
				// The table is null until setTable(), and then only the row is repainted.
				if (table_ != null)
					table_.firePropertyTableEvent(PropertyTableEvent.LINK_COMPLETED, i);
			}
		}
	}

	private void addProperties(ArrayList<Property> list, PropertyReference[] references, Property parent)
	{
		for (int i = 0; i < references.length; i++)
		{
			Property property = new Property(references[i], parent);
			// The filter applies only to the element's own properties. The parts of a shown
			// property are always kept.
			if ((parent == null) && !isShown(property))
				continue;
			list.add(property);
			// Depth first, each property's parts follow it at once. For example, A with parts a1
			// and a2, then B, gives the rows A, a1, a2, B.
			addProperties(list, property.getFrameworkProperty().getPropertyReferences(), property);
		}
	}

	private boolean isShown(Property property)
	{
		// Only output ports need FILTER_OUTPUTS. Inputs and properties that are not ports need
		// FILTER_INPUTS.
		if (property.isPort() && !property.isInput())
			return (filter_ & FILTER_OUTPUTS) != 0;
		return (filter_ & FILTER_INPUTS) != 0;
	}

	private static String textOf(Property property)
	{
		Element value = property.getValue();
		// The newline keeps value and link apart, so a change in either one makes the text differ.
		// A null value reads "null".
		return String.valueOf(value) + "\n" + property.getLinkText();
	}
}
