package vdi.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import framework.Element;
import framework.StringValue;
import vdi.Localizer;

/**
 * Shows the properties of a PropertyTableModel and lets the user edit them: a row shows the
 * property's icon (input, output or other), its name, its value (a patched input shows its source
 * in brackets) and, for what can be linked, a link button and a remove button. Values are edited
 * as text, or chosen from their legal values, by the ValueRowEditor. The listeners are told of an
 * edited value and of the link buttons (start or cancel choosing the link, remove it) through
 * PropertyTableEvents.
 */
public class PropertyTable extends JTable
{
	public static final Color TABLE_SEL_BACKGROUND_COLOR = new Color(184, 207, 229);
	private static final Color PATCH_COLOR = Color.BLUE;
	private static final int ICON_COLUMN_WIDTH = 20;
	private static final int LINK_COLUMN_WIDTH = 52;
	private static final int INDENT = 12;

	private ArrayList<PropertyTableEventListener> listeners_ = new ArrayList<PropertyTableEventListener>();
	private ValueRowEditor valueEditor_;
	private Renderer_ renderer_ = new Renderer_();
	private LinkCell_ linkRenderer_ = new LinkCell_();
	private LinkEditor_ linkEditor_ = new LinkEditor_();

	public PropertyTable(PropertyTableModel model)
	{
		super(model);
		valueEditor_ = new ValueRowEditor(this);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setSelectionBackground(TABLE_SEL_BACKGROUND_COLOR);
		setSelectionForeground(Color.BLACK);
		setRowHeight(20);
		// This JTable client property ends an edit when focus leaves the table.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// The header is shown only when the model specifies columns. Otherwise the table has none.
		if (model.isSpecifyingColumns())
			getTableHeader().setReorderingAllowed(false);
		else
			setTableHeader(null);
		// Setting the minimum, maximum and preferred width to the same value fixes these columns'
		// widths.
		fixWidth(getColumnModel().getColumn(PropertyTableModel.ICON_COLUMN), ICON_COLUMN_WIDTH);
		fixWidth(getColumnModel().getColumn(PropertyTableModel.LINK_COLUMN), LINK_COLUMN_WIDTH);
	}

	private static void fixWidth(TableColumn column, int width)
	{
		column.setMinWidth(width);
		column.setMaxWidth(width);
		column.setPreferredWidth(width);
	}

	public PropertyTableModel getModel()
	{
		TableModel model = super.getModel();
		// This returns null when some other model has been set.
		return (model instanceof PropertyTableModel) ? (PropertyTableModel)model : null;
	}

	public void addPropertyTableEventListener(PropertyTableEventListener listener)
	{
		listeners_.add(listener);
	}

	public void removeListener(PropertyTableEventListener listener)
	{
		listeners_.remove(listener);
	}

	public void firePropertyTableEvent(int type, int row)
	{
		PropertyTableEvent event = new PropertyTableEvent(this, type, row);
		// Listeners are copied first, so one may add or remove listeners during delivery.
		PropertyTableEventListener[] listeners = listeners_.toArray(new PropertyTableEventListener[listeners_.size()]);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].propertyTableChanged(event);
	}

	/**
	 * The property of the selected row, or null.
	 */
	public Property getSelectedProperty()
	{
		return getModel().getProperty(getSelectedRow());
	}

	/**
	 * The editor of the value column.
	 */
	public ValueRowEditor getRowValueEditor()
	{
		return valueEditor_;
	}

	public TableCellRenderer getCellRenderer(int row, int column)
	{
		// The model column is used, so renderers and editors follow a column wherever it is shown.
		return (convertColumnIndexToModel(column) == PropertyTableModel.LINK_COLUMN) ? linkRenderer_ : renderer_;
	}

	public TableCellEditor getCellEditor(int row, int column)
	{
		switch (convertColumnIndexToModel(column))
		{
			case PropertyTableModel.VALUE_COLUMN:
				return valueEditor_;
			case PropertyTableModel.LINK_COLUMN:
				return linkEditor_;
			default:
				return super.getCellEditor(row, column);
		}
	}

	/**
	 * Writes an edited value; a failure is shown to the user, a success told to the listeners
	 * unless the value editor's refresh is off.
	 */
	public void setValueAt(Object value, int row, int column)
	{
		// The model writes the value first, and the property's error message then tells whether
		// that write failed.
		super.setValueAt(value, row, column);
		final Property property = getModel().getProperty(row);
		if ((property == null) || (convertColumnIndexToModel(column) != PropertyTableModel.VALUE_COLUMN))
			return;
		if (property.getErrorMessage() != null)
		{
			// The dialog opens after the current event, so the edit finishes before a modal dialog
			// blocks.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					JOptionPane.showMessageDialog(PropertyTable.this, property.getErrorMessage(),
							property.getLocalizedName(), JOptionPane.ERROR_MESSAGE);
				}
			});
		}
		else if (valueEditor_.isRefreshEnabled())
			firePropertyTableEvent(PropertyTableEvent.VALUE_EDITED, row);
	}

	/**
	 * The text a value shows: a text value's text, else its string.
	 */
	static String textOf(Element value)
	{
		if (value == null)
			return "";
		return (value instanceof StringValue) ? ((StringValue)value).get() : value.toString();
	}

	/**
	 * Presses of a link button: starting to choose a link marks the row as choosing, and pressing
	 * again cancels; the remove button removes the link.
	 */
	private void linkPressed(int row, boolean remove)
	{
		Property property = getModel().getProperty(row);
		if (property == null)
			return;
		int kind = property.getLinkKind();
		int type;
		// The link kind indexes the event arrays, which follow Property.LINK_* order. LINK_NONE
		// maps to 0, and a new kind needs an entry in all three arrays.
		if (remove)
			type = REMOVE_TYPES[kind];
		else if (property.isPatching())
		{
			property.setPatching(false);
			type = CANCEL_TYPES[kind];
		}
		else
		{
			property.setPatching(true);
			type = START_TYPES[kind];
		}
		// The row is repainted first, so the link button shows its new pressed state before
		// listeners act.
		getModel().fireTableRowsUpdated(row, row);
		firePropertyTableEvent(type, row);
	}

	// event types by link kind (Property.LINK_*)
	private static final int[] START_TYPES = {0, PropertyTableEvent.PATCH_START, PropertyTableEvent.PUSH_DESTINATION_START,
			PropertyTableEvent.TRAINABLE_TOOL_START, PropertyTableEvent.RESETABLE_TOOL_START,
			PropertyTableEvent.LOADABLE_DATA_TOOL_START, PropertyTableEvent.EXECUTE_METHOD_START};
	private static final int[] CANCEL_TYPES = {0, PropertyTableEvent.PATCH_CANCEL, PropertyTableEvent.PUSH_DESTINATION_CANCEL,
			PropertyTableEvent.TRAINABLE_TOOL_CANCEL, PropertyTableEvent.RESETABLE_TOOL_CANCEL,
			PropertyTableEvent.LOADABLE_DATA_TOOL_CANCEL, PropertyTableEvent.EXECUTE_METHOD_CANCEL};
	private static final int[] REMOVE_TYPES = {0, PropertyTableEvent.PATCH_REMOVE, PropertyTableEvent.PUSH_DESTINATION_REMOVE,
			PropertyTableEvent.TRAINABLE_TOOL_REMOVE, PropertyTableEvent.RESETABLE_TOOL_REMOVE,
			PropertyTableEvent.LOADABLE_DATA_TOOL_REMOVE, PropertyTableEvent.EXECUTE_METHOD_REMOVE};

	/**
	 * Draws the icon, name and value columns.
	 */
	private class Renderer_ extends DefaultTableCellRenderer
	{
		private Icon generalIcon_ = new GeneralPropertyIcon(true);
		private Icon inputIcon_ = new InputPropertyIcon(true);
		private Icon outputIcon_ = new OutputPropertyIcon(true);

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			// The superclass is called with a null value so it sets only colours and border. The
			// text comes from the Property below.
			super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
			Property property = (Property)value;
			setIcon(null);
			setText("");
			setHorizontalAlignment(LEFT);
			setBorder(new EmptyBorder(0, 4, 0, 4));
			// This renderer is shared by all cells, so the blue of a patched row must be reset for
			// the next cell. Selected rows keep the selection foreground.
			if (!isSelected)
				setForeground(table.getForeground());
			if (property == null)
				return this;
			switch (convertColumnIndexToModel(column))
			{
				case PropertyTableModel.ICON_COLUMN:
					setHorizontalAlignment(CENTER);
					setIcon(!property.isPort() ? generalIcon_ : (property.isInput() ? inputIcon_ : outputIcon_));
					break;
				case PropertyTableModel.NAME_COLUMN:
					// Each ancestor adds 12 pixels of indent: a depth of 2 gives a left inset of 4
					// + 24 = 28.
					int depth = 0;
					for (Property parent = property.getParent(); parent != null; parent = parent.getParent())
						depth++;
					setBorder(new EmptyBorder(0, 4 + INDENT * depth, 0, 4));
					setText(property.getLocalizedName());
					break;
				case PropertyTableModel.VALUE_COLUMN:
					// Only patched ports show their source in brackets. Other linked properties
					// show their value as text.
					if (property.isPort() && property.isPatched())
					{
						setText("[" + property.getLinkText() + "]");
						setForeground(PATCH_COLOR);
					}
					else
						setText(textOf(property.getValue()));
					break;
			}
			return this;
		}
	}

	/**
	 * The link column's cell: a link button (pressed while the link is being chosen) and a remove
	 * button (enabled when there is a link).
	 */
	private class LinkCell_ extends JPanel implements TableCellRenderer
	{
		JToggleButton linkButton_ = new JToggleButton(new EllipsisShortIcon(true));
		JButton removeButton_ = new JButton("X");

		LinkCell_()
		{
			super(new FlowLayout(FlowLayout.LEFT, 2, 1));
			linkButton_.setMargin(new Insets(0, 0, 0, 0));
			removeButton_.setMargin(new Insets(0, 2, 0, 2));
			linkButton_.setToolTipText(Localizer.getString("Patch"));
			add(linkButton_);
			add(removeButton_);
		}

		/**
		 * Shows the row's property; false when it has nothing to link.
		 */
		boolean show(JTable table, Property property, boolean isSelected)
		{
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			int kind = (property != null) ? property.getLinkKind() : Property.LINK_NONE;
			linkButton_.setVisible(kind != Property.LINK_NONE);
			removeButton_.setVisible(kind != Property.LINK_NONE);
			if (kind == Property.LINK_NONE)
				return false;
			linkButton_.setName((kind == Property.LINK_PUSH_DESTINATION) ? "PushPatchButton" : "PatchButton");
			removeButton_.setName("RemovePatchButton");
			linkButton_.setSelected(property.isPatching());
			// The remove button is disabled while a link is being chosen.
			removeButton_.setEnabled(!property.isPatching() && property.isPatched());
			return true;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			show(table, (Property)value, isSelected);
			return this;
		}
	}

	/**
	 * The link cell as editor: the first click goes to its buttons.
	 */
	private class LinkEditor_ extends AbstractCellEditor implements TableCellEditor, ActionListener
	{
		/**
		 * The editor has its own cell, so its button listeners never attach to the shared
		 * renderer.
		 */
		private LinkCell_ cell_ = new LinkCell_();
		private int row_ = -1;

		LinkEditor_()
		{
			cell_.linkButton_.addActionListener(this);
			cell_.removeButton_.addActionListener(this);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			row_ = row;
			cell_.show(table, (Property)value, true);
			return cell_;
		}

		public Object getCellEditorValue()
		{
			return getModel().getProperty(row_);
		}

		public boolean isCellEditable(EventObject event)
		{
			// Editing starts on any event, so a single click reaches the buttons.
			return true;
		}

		public void actionPerformed(ActionEvent event)
		{
			// The row is read before editing is cancelled. Editing ends before linkPressed, so the
			// row update repaints the renderer cell, not the editor.
			int row = row_;
			boolean remove = (event.getSource() == cell_.removeButton_);
			cancelCellEditing();
			linkPressed(row, remove);
		}
	}
}
