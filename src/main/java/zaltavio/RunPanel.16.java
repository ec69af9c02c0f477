/*
 * A split pane that hosts a table editor for runtime items, where each edit component is chosen by
 * column and item kind. Column 0 gets an icon button, column 2 gets the shared value text field or
 * an enumeration combo, and column 3 gets the item's own control. Controls are wrapped in one
 * reused panel. The editor remembers which row the text field was loaded for and, when editing
 * moves to another row, writes that text back through updateValue before reloading the field.
 */
package zaltavio;
import common.ConsoleUtils;
import common.NotificationListener;
import common.TalkCallback;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class RunPanel extends JSplitPane implements NotificationListener, TalkCallback {

	/**
	 * Shared by every value cell: each time a column-2 cell is shown, the editor rewrites its
	 * text, tooltip, border and editability, so its contents belong to the row in
	 * editingValueRow_.
	 */
	private JTextField textField_;

	/**
	 * Custom cell editor
	 */
	class RuntimeCellEditor extends DefaultCellEditor implements ActionListener,
		FocusListener, KeyListener, MouseListener {

		/**
		 * One wrapper panel reused for every control cell; it is cleared with removeAll before
		 * each use so a control from an earlier cell does not stay inside it.
		 */
		private JPanel controlPanel_;
		private int editingRow_;
		private int editingCol_;
		/**
		 * Row whose value the text field holds; it is only set when the field is editable, and it
		 * is compared with the next edited row to decide whether to flush text.
		 */
		private int editingValueRow_;

		/**
		 * Snapshot of the field's text and row, taken before the field is reloaded and when
		 * editing stops; null and -1 mean no editable text was pending.
		 */
		private String prevEditTextValue_;
		private int prevEditTextRow_;

		private Border normalBorder_;

		/**
		 * Returns null when the table is not a RuntimeTable, or when the column is not 0, 2 or 3.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

			Component component = null;

			if (table instanceof RuntimeTable) {

				Vector<RuntimeItem> runtimeItems = getRuntimeItems();

				// save the value of the last edited row when editing moves to another row
				if (editingValueRow_ >= 0 &&
					editingValueRow_ != row) {

					// For example, after editing row 4 and then clicking row 7, row 4 receives the
					// typed text before the field shows row 7's value.
					updateValue(editingValueRow_, textField_.getText());
				}

				// controls are wrapped in a panel
				if (column == 0) {

					RuntimeItem runtimeItem = (RuntimeItem)runtimeItems.get(row);
					JButton iconButton = new JButton();
					iconButton.setText("");
					iconButton.setBorder(new EmptyBorder(0, 3, 0, 3));

					Image image = null;
					if (runtimeItem.getIcon() != null) {

						image = runtimeItem.getIcon().getImage();
					}
					if (image != null) {
						// The 3D look and feel keeps the icon's own size; otherwise a 20x20 icon
						// is drawn at 16x16 inside the 22x22 button set below.
						if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
							iconButton.setIcon(new ImageIcon(image.
								getScaledInstance(
								runtimeItem.getIcon().getIconWidth(),
								runtimeItem.getIcon().getIconHeight(),
								Image.
								SCALE_SMOOTH)));
						}
						else {
							iconButton.setIcon(new ImageIcon(image.
								getScaledInstance(
								runtimeItem.getIcon().getIconWidth() - 4,
								runtimeItem.getIcon().getIconHeight() - 4,
								Image.
								SCALE_SMOOTH)));
						}
					}
					if (runtimeItem.getIcon() == null) {

						// no icon defined: unfilled, disabled button
	    				iconButton.setContentAreaFilled(false);
						iconButton.setOpaque(true);
						iconButton.setEnabled(false);
					}
					else if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {

						iconButton.setPreferredSize(new Dimension(22,22));
					}

					iconButton.setBackground(TABLE_BACKGROUND_COLOR);
					// Not focusable, so pressing it does not pull keyboard focus out of the table.
					iconButton.setFocusable(false);

					// wrap the control in a panel
					controlPanel_.removeAll();
					controlPanel_.add(iconButton);
					controlPanel_.setBackground(TABLE_BACKGROUND_COLOR);
					component = controlPanel_;

					iconButton.addActionListener(this);

					editingRow_ = row;
					editingCol_ = column;
				}
				else if (column == 2) {

					RuntimeItem runtimeItem = (RuntimeItem)runtimeItems.get(row);
					if (!runtimeItem.isEnumeration()) {
						prevEditTextValue_ = null;
						prevEditTextRow_ = -1;
						// Keep the text that was editable before the field is overwritten with
						// this row's value.
						if (textField_.isEditable()) {
							prevEditTextValue_ = textField_.getText();
							prevEditTextRow_ = editingValueRow_;
						}
						textField_.setText(runtimeItem.getValueString());
						textField_.setToolTipText(runtimeItem.getValueToolTip());
						textField_.setEditable(runtimeItem.isValueEditable() &&
							!runtimeItem.isReadOnlyInput() && !runtimeItem.isPatched());
						if (textField_.isEditable()) {
							textField_.setBorder(normalBorder_);
							editingRow_ = row;
							editingCol_ = column;
							editingValueRow_ = row;
						}
						else {

							textField_.setBorder(new EmptyBorder(0, 3, 0, 3));
						}
						component = textField_;
						component.setBackground(Color.WHITE);
						component.setForeground(Color.BLACK);
					}
					else {

						editingRow_ = row;
						editingCol_ = column;
					}

					if (runtimeItem.isOutput()) {

						component.setBackground(TABLE_BACKGROUND_COLOR);
					}
					else {

						if (runtimeItem.isEnumeration()) {

							JComponent control = runtimeItem.getControl();
							controlPanel_.removeAll();
							if (control instanceof JComboBox) {

								JComboBox jc = (JComboBox)control;
								if (!runtimeItem.isReadOnlyInput() && !runtimeItem.isPatched()) {

									// The combo is reused across calls, so removing the listener
									// before adding it keeps exactly one registration and one
									// action event per selection.
									jc.removeActionListener(this);

									controlPanel_.add(jc);
									component = controlPanel_;

									jc.addActionListener(this);

									if (runtimeItem.isReadOnlyInput()) {

										control.setBackground(TABLE_BACKGROUND_COLOR);
									}
								}
								else {

									// Read-only or patched enumerations are shown as non-editable
									// text holding the combo's selected item.
									String enumText = (String)((JComboBox)control).getSelectedItem();
									textField_.setText(enumText);
									textField_.setEditable(false);
									textField_.setBorder(new EmptyBorder(0, 3, 0, 3));
									component = textField_;
									if (!runtimeItem.isPatched()) {

										component.setBackground(TABLE_BACKGROUND_COLOR);
									}
								}
							}
							else {

								((JLabel)component).setText("");
								((JLabel)component).setIcon(null);
							}
						}
						else if (runtimeItem.isReadOnlyInput()) {

							component.setBackground(TABLE_BACKGROUND_COLOR);
						}
						if (runtimeItem.isPatched()) {

							// Patched values are drawn in PATCH_COLOR, replacing the black
							// foreground set above.
							component.setForeground(PATCH_COLOR);
						}
					}
				}
				else if (column == 3) {

					RuntimeItem runtimeItem = (RuntimeItem)runtimeItems.get(row);
					if (!runtimeItem.isEnumeration()) {

						JComponent control = runtimeItem.getControl();
						// wrap the control in a panel
						controlPanel_.removeAll();
						if (control != null) {

							controlPanel_.add(control);
							component = controlPanel_;

							if (control instanceof AbstractButton) {

								((AbstractButton)control).removeActionListener(this);
								((AbstractButton)control).addActionListener(this);
							}
						}
					}
					// Component stays null for enumerations and for items without a control, which
					// leaves the cell empty.
					if (component != null) {

						component.setBackground(TABLE_BACKGROUND_COLOR);
					}

					editingRow_ = row;
					editingCol_ = column;
				}
			}

			return component;
		}

		/**
		 * Always returns null; its only effect is to record the pending text in the same way as
		 * when the field is reloaded.
		 */
		public Object getCellEditorValue() {

			prevEditTextValue_ = null;
			prevEditTextRow_ = -1;
			if (textField_.isEditable()) {
				prevEditTextValue_ = textField_.getText();
				prevEditTextRow_ = editingValueRow_;
			}

			return null;
		}

   		public boolean isCellEditable(EventObject anEvent) {

			if (anEvent instanceof MouseEvent) {

				// mouse-moved event
				if ( (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)) {

					return true;
				}
				else {

					return super.isCellEditable(anEvent);
				}
			}
			else {

				return super.isCellEditable(anEvent);
			}
        }

	}

	/**
	 * Computed once, when the class is initialised.
	 */
	static Color TABLE_BACKGROUND_COLOR = getCellBackgroundColor();
	static final Color PATCH_COLOR = new Color(95, 95, 191);
}
