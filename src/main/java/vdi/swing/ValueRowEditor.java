package vdi.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import framework.Element;
import vdi.Localizer;
import vdi.VTBoolean;
import vdi.VTEnumeratedInteger;
import vdi.VTTriggerEvent;

/**
 * Edits the value column of a property table: a value with legal values (true/false, named
 * integers, trigger events) is chosen from a combo box, which ends the edit on the choice; any
 * other value is typed into a text field, ended by Enter or by leaving the table. A choice starts
 * on one click, typing on two. With refresh on (each edit turns it on) the table's listeners are
 * told of the edited value when it is written.
 */
public class ValueRowEditor extends AbstractCellEditor implements TableCellEditor
{
	private PropertyTable table_;
	private JTextField textField_ = new JTextField();
	private JComboBox<String> comboBox_ = new JComboBox<String>();
	private JComponent editor_ = textField_;
	private boolean refreshEnabled_ = true;
	// true while the combo box is being filled
	private boolean loading_;

	ValueRowEditor(PropertyTable table)
	{
		table_ = table;
		textField_.setBorder(null);
		textField_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				stopCellEditing();
			}
		});
		comboBox_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// setModel and setSelectedItem fire action events while the box is filled.
				// loading_ keeps those events from ending the edit. A late event while the text
				// field is editing is also ignored.
				if (!loading_ && (editor_ == comboBox_))
					stopCellEditing();
			}
		});
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// Each new edit turns refresh back on, whatever processLastEdit or setRefreshEnabled set
		// before.
		refreshEnabled_ = true;
		Element element = (value instanceof Property) ? ((Property)value).getValue() : null;
		String text = PropertyTable.textOf(element);
		String[] legalValues = legalValuesOf(element);
		if (legalValues != null)
		{
			loading_ = true;
			comboBox_.setModel(new DefaultComboBoxModel<String>(legalValues));
			comboBox_.setSelectedItem(text);
			loading_ = false;
			editor_ = comboBox_;
		}
		else
		{
			textField_.setText(text);
			editor_ = textField_;
		}
		// The editor takes the table's font, so the edited value looks like the rendered one.
		editor_.setFont(table.getFont());
		return editor_;
	}

	public Object getCellEditorValue()
	{
		return (editor_ == comboBox_) ? comboBox_.getSelectedItem() : textField_.getText();
	}

	public boolean isCellEditable(EventObject event)
	{
		if (event instanceof MouseEvent)
		{
			MouseEvent mouseEvent = (MouseEvent)event;
			// A click outside the rows gives row -1 and so no property, which then needs two
			// clicks.
			int row = table_.rowAtPoint(mouseEvent.getPoint());
			Property property = table_.getModel().getProperty(row);
			int clicks = ((property != null) && (legalValuesOf(property.getValue()) != null)) ? 1 : 2;
			return mouseEvent.getClickCount() >= clicks;
		}
		// Edits not started by the mouse, such as a key press, begin at once.
		return true;
	}

	/**
	 * Ends an edit in progress by writing what was entered.
	 * 
	 * @param refresh whether the table's listeners are told of the written value
	 */
	public void processLastEdit(boolean refresh)
	{
		// This only acts while this editor is the table's current editor; otherwise nothing is
		// written.
		if (table_.isEditing() && (table_.getCellEditor() == this))
		{
			// Refresh is set just before stopping, so the write that stopCellEditing causes sees
			// this value.
			refreshEnabled_ = refresh;
			stopCellEditing();
		}
	}

	/**
	 * Whether the table's listeners are told of values written from now on, until the next edit
	 * starts.
	 */
	public void setRefreshEnabled(boolean enabled)
	{
		refreshEnabled_ = enabled;
	}

	boolean isRefreshEnabled()
	{
		return refreshEnabled_;
	}

	/**
	 * The names a value is chosen from, or null when it is typed.
	 */
	private static String[] legalValuesOf(Element value)
	{
		if (value instanceof VTBoolean)
			return new String[] {Localizer.getString("True"), Localizer.getString("False")};
		if (value instanceof VTEnumeratedInteger)
			return ((VTEnumeratedInteger)value).getLegalValues();
		if (value instanceof VTTriggerEvent)
			return ((VTTriggerEvent)value).getLegalValues();
		return null;
	}
}
