/*
 * Supplies the Swing cell renderers and editors for a table of input ports: button cells that
 * remove a port, remove its link or toggle linking, plus combo-box cells. ButtonPanelRenderer lays
 * its buttons out right to left in fixed slots, and DeleteRowEditor and LinkRowEditor rebuild such
 * a panel for each edit and hand it to a single ButtonPanelEditor that routes button clicks to the
 * InputPortTable. DeleteRowRenderer draws the same panels for cells that are not being edited. The
 * outer field linkingRow_ is shared state: ButtonPanelEditor sets it when linking starts and,
 * while the table is linking, refuses to edit any other row. The delegating editors have no inner
 * editor until isCellEditable or shouldSelectCell has called selectEditor, so that call must come
 * before the others.
 */
package zenriria;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import common.ConsoleUtils;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Holds the button names, sizes and colours shared by every renderer and editor below.
 */
public class StringBuilderSetup extends BaseToolSetup {

	/**
	 * Row whose port started linking; it is written in ButtonPanelEditor.actionPerformed and
	 * compared against the edited row while the table is linking.
	 */
	private int linkingRow_;

	/**
	 * Height in pixels of each button panel and of each button slot in it.
	 */
	protected int tableRowHeight_ = 18;

	/**
	 * Renderers and editors build separate button instances, so buttons are recognised by these
	 * names through getName() and not by identity.
	 */
	static String REMOVE_PORT_BUTTON = "RemovePortButton";

	static String REMOVE_LINK_BUTTON = "RemoveLinkButton";

	static String LINK_PORT_BUTTON = "LinkPortButton";

	/**
	 * Width in pixels of one button slot; a panel width divided by this gives its number of slots.
	 */
	static int BUTTON_WIDTH = 17;

	static Color TABLE_BACKGROUND_COLOR = Color.WHITE;

	static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);

	static Color TABLE_SEL_BORDER_COLOR = new Color(63, 63, 127);

	static String BLANK_BUTTON = "BlankButton";

	class StringBuilderSetupPanel extends BaseSetupPanel {

		/**
		 * private class ButtonPanelRenderer extends JPanel implements
		 * TableCellRenderer
		 * 
		 * A button panel is a panel with a series of buttons that can be set inside
		 * a cell.
		 */
		private class ButtonPanelRenderer extends JPanel implements
				TableCellRenderer {
			private AbstractButton[] buttons_;

			/**
			 * Each button is added to this panel; a Swing component has only one parent, so adding
			 * it here takes it out of any panel it was in before.
			 */
			ButtonPanelRenderer(AbstractButton[]  buttons,
					 int width) {
				ComponentOrientation orientation = ComponentOrientation.RIGHT_TO_LEFT;
				this.setComponentOrientation(orientation);
				int height = tableRowHeight_;
				XYLayout layout = new XYLayout(width, height);
				this.setLayout(layout);
				this.setSize(width, height);
				buttons_ = new AbstractButton[buttons.length];
				// Index of the rightmost slot, which is filled first: width 17 gives 17/17-1 = 0,
				// so one button at x=0; width 51 gives 2, placing three buttons at x=34, 17 and 0.
				int buttonPlace = (width / BUTTON_WIDTH) - 1;
				for (int i = 0; i < buttons.length; i++) {
					buttons_[i] = buttons[i];
					buttons_[i].setFocusPainted(false);
					this.add(buttons_[i], new XYConstraints(buttonPlace
							* BUTTON_WIDTH, 0, BUTTON_WIDTH, tableRowHeight_));
					// Each pass overwrites the panel tooltip, so the panel ends up with the
					// tooltip of the last button in the array.
					this.setToolTipText(buttons_[i].getToolTipText());
					buttonPlace = buttonPlace - 1;
				}
				setOpaque(true);
			}

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

				if (isSelected) {
					for (int i = 0; i < buttons_.length; i++) {
						if (buttons_[i].getName().equals(BLANK_BUTTON)) {
							buttons_[i]
									.setBackground(TABLE_SEL_BACKGROUND_COLOR);
							buttons_[i].setContentAreaFilled(false);
							buttons_[i].setOpaque(true);
							setBorder(BorderFactory.createCompoundBorder(
									BorderFactory.createLineBorder(
											TABLE_SEL_BORDER_COLOR, 1), BorderFactory
											.createEmptyBorder(0, 0, 0, 0)));
						} else if (buttons_[i].getName().equals(LINK_PORT_BUTTON)) {
							// The link toggle is drawn pressed exactly when the row's port reports
							// that it is linking.
							InputPort port = ((InputPortTableModel) table
									.getModel()).getPort(row);
							buttons_[i].setSelected(port.isLinking());
							buttons_[i]
									.setBackground(TABLE_SEL_BACKGROUND_COLOR);
						}
					}
				} else {
					for (int i = 0; i < buttons_.length; i++) {
						if (buttons_[i].getName().equals(BLANK_BUTTON)) {
							buttons_[i].setBackground(TABLE_BACKGROUND_COLOR);
							buttons_[i].setContentAreaFilled(false);
							buttons_[i].setOpaque(true);
							setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
						} else if (buttons_[i].getName().equals(LINK_PORT_BUTTON)) {
							InputPort port = ((InputPortTableModel) table
									.getModel()).getPort(row);
							buttons_[i].setSelected(port.isLinking());
						}
					}
					setBackground(TABLE_BACKGROUND_COLOR);
				}

				// This border replaces every border set in the loops above, so the final border
				// depends only on the look and feel and not on selection.
				if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
					setBorder(BorderFactory.createCompoundBorder(BorderFactory
							.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
							BorderFactory.createEmptyBorder(0, 0, 0, 0)));
				} else {
					setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				}

				return this;
			}

			private AbstractButton[] getButtons() {
				return buttons_;
			}
		}

		/**
		 * private class ButtonPanelEditor extends DefaultCellEditor implements
		 * ActionListener
		 * 
		 * The button panel editor allows interaction with the button panel. It is
		 * used in tables to edit the contents of a cell.
		 */
		private class ButtonPanelEditor extends DefaultCellEditor implements
				ActionListener {
			/**
			 * Panel whose buttons this editor currently listens to; it is swapped by replacePanel.
			 */
			private ButtonPanelRenderer panel_;

			/**
			 * One flag per panel button, set when that button fires and cleared in
			 * getCellEditorValue.
			 */
			private boolean[] isPushed_;

			private InputPortTable table_;

			/**
			 * Row last handed to getTableCellEditorComponent, or -1 before the first edit; used to
			 * restore the selection when a click has cleared it.
			 */
			private int lastRowSelected_;

			ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel,
					InputPortTable table) {
				super(checkBox);
				panel_ = panel;
				table_ = table;
				lastRowSelected_ = -1;
				// A single click starts editing, so one click on a cell reaches its button.
				setClickCountToStart(1);
				AbstractButton[] buttons = panel_.getButtons();
				isPushed_ = new boolean[buttons.length];
				for (int i = 0; i < buttons.length; i++) {
					buttons[i].addActionListener(this);
					isPushed_[i] = false;
				}
			}

			/**
			 * Moves this editor's listener from the old panel's buttons to the new one's; the
			 * editors reuse the same button objects, so without the removal each rebuild would add
			 * another listener and one click would run the action several times.
			 */
			private void replacePanel(ButtonPanelRenderer panel) {
				AbstractButton[] buttons = panel_.getButtons();
				for (int i = 0; i < buttons.length; i++) {
					buttons[i].removeActionListener(this);
				}
				panel_ = panel;
				buttons = panel_.getButtons();
				isPushed_ = new boolean[buttons.length];
				for (int i = 0; i < buttons.length; i++) {
					buttons[i].addActionListener(this);
					isPushed_[i] = false;
				}
			}

			public Component getTableCellEditorComponent(JTable table,
					Object value, boolean isSelected, int row, int column) {
				// While the table is linking, only the row that started linking can be edited; any
				// other row gets a null component.
				if (table_.isLinking_) {
					if (row != linkingRow_) {
						return null;
					}
				}
				lastRowSelected_ = row;
				AbstractButton[] buttons = panel_.getButtons();
				if (isSelected) {
					// Editing forces the selection to this row so the button actions below work on
					// it.
					table.getSelectionModel().setSelectionInterval(row, row);
					for (int i = 0; i < buttons.length; i++) {
						if (buttons[i].getName().equals(BLANK_BUTTON)) {
							buttons[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
							buttons[i].setContentAreaFilled(false);
							buttons[i].setOpaque(true);
						}
					}
					if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
						panel_.setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
								BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					} else {
						panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					}
					panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
				} else {
					for (int i = 0; i < buttons.length; i++) {
						if (buttons[i].getName().equals(BLANK_BUTTON)) {
							buttons[i].setBackground(TABLE_BACKGROUND_COLOR);
							buttons[i].setContentAreaFilled(false);
							buttons[i].setOpaque(true);
						}
					}
					if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
						panel_.setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
								BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					} else {
						panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					}
					panel_.setBackground(TABLE_BACKGROUND_COLOR);
				}
				return panel_;
			}

			/**
			 * Clears every pushed flag, then returns the panel's last button whether or not it was
			 * the one pushed; with an empty panel it returns null.
			 */
			public Object getCellEditorValue() {
				AbstractButton pushed = null;
				for (int i = 0; i < isPushed_.length; i++) {
					isPushed_[i] = false;
				}
				if (isPushed_.length > 0) {
					pushed = panel_.getButtons()[isPushed_.length - 1];
				}
				return pushed;
			}

			public void actionPerformed(ActionEvent e) {
				String buttonName = ((AbstractButton) e.getSource()).getName();
				AbstractButton[] buttons = panel_.getButtons();
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i].getName().equals(buttonName)) {
						isPushed_[i] = true;
					}
				}
				// A click can leave the table with no selected row; reselecting the last edited
				// row keeps the remove and link actions pointed at it.
				if (table_.getSelectedRow() == -1) {
					table_.getSelectionModel().setSelectionInterval(
							lastRowSelected_, lastRowSelected_);
				}
				if (buttonName.equals(REMOVE_PORT_BUTTON)) {
					// Removing is ignored while a link is in progress.
					if (!table_.isLinking_) {
						table_.removeInputPort();
					}
				} else if (buttonName.equals(REMOVE_LINK_BUTTON)) {
					if (!table_.isLinking_) {
						table_.removeLink();
					}
				} else if (buttonName.equals(LINK_PORT_BUTTON)) {
					int selectedRow = table_.getSelectedRow();
					InputPort port = ((InputPortTableModel) table_.getModel())
							.getPort(selectedRow);
					// In the link panel the toggle is the only button, at index 0, and was just
					// flagged above; so a click on a port already linking ends linking, and any
					// other click starts linking on the selected row and records it in
					// linkingRow_.
					if (port.isLinking() && isPushed_[0]) {
						port.setLinking(false);
						table_.setLinking(false);
					} else {
						linkingRow_ = selectedRow;
						port.setLinking(true);
						table_.setLinking(true);
					}
					handleLink();
				}
				// Ends the edit so the table takes the value and repaints the cell with its
				// renderer.
				fireEditingStopped();
			}
		}

		/**
		 * private class ComboBoxEditor extends DefaultCellEditor
		 * 
		 * A combo box editor for a table
		 */
		private class ComboBoxEditor extends DefaultCellEditor {
			/**
			 * Editing starts on one click instead of the default count.
			 */
			ComboBoxEditor(JComboBox combo) {
				super(combo);
				setClickCountToStart(1);
			}

			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column) {
				JComboBox editor = (JComboBox) super.getTableCellEditorComponent(
						table, value, isSelected, row, column);

				return editor;
			}
		}

		/**
		 * private class ComboBoxRenderer extends JComboBox implements
		 * TableCellRenderer
		 * 
		 * A normal combo box renderer class
		 */
		private class ComboBoxRenderer extends JComboBox implements TableCellRenderer {
			/**
			 * Options are fixed when the renderer is built; the plain panel font is used unless
			 * the system font is chosen.
			 */
			ComboBoxRenderer( Vector options) {
				super(options);
				if ( !ToolSetupSupport.useSystemFont() ) {
					this.setFont(BaseSetupPanel.PLAIN_FONT);
				}
			}

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				// Shows the option whose string equals the cell value's string form, so the value
				// must not be null.
				getModel().setSelectedItem(value.toString());
				return this;
			}
		}

		/**
		 * Editor for a column holding a button that removes the port or its link.
		 */
		private class DeleteRowEditor implements TableCellEditor {
			private InputPortTable table_;

			private TableCellEditor editor_;

			private JButton removeButton_ = new JButton();

			private JButton blank_ = new JButton();

			private AbstractButton[] valueEdButtons_ = new AbstractButton[1];

			private boolean deleteLink_;

			DeleteRowEditor(InputPortTable table, boolean deleteLink) {
				// The model stays armed while the button is held down, so releasing it after
				// dragging off the button still fires its action.
				DefaultButtonModel model = new DefaultButtonModel() {
					// Keep the button armed while it is still pressed
					public void setArmed(boolean b) {
						boolean armed = b;
						if (!b && this.isPressed()) {
							armed = true;
						}
						super.setArmed(armed);
					}
				};

				table_ = table;
				deleteLink_ = deleteLink;
				removeButton_.setModel(model);
				// The icon is looked up relative to this class's package.
				Class clas = this.getClass();
				ImageIcon removeIcon = new ImageIcon(clas
						.getResource("images/RemovePort.png"));
				removeButton_.setIcon(removeIcon);
				removeButton_.setMargin(new Insets(0, 0, 0, 0));
				// One class serves two columns: with deleteLink the button removes the port's
				// link, otherwise it removes the port itself.
				if (deleteLink_) {
					removeButton_.setName(REMOVE_LINK_BUTTON);
					removeButton_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Link_TT"));
				} else {
					removeButton_.setName(REMOVE_PORT_BUTTON);
					removeButton_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Port_TT"));
				}
				removeButton_.setBackground(TABLE_BACKGROUND_COLOR);
				blank_.setName(BLANK_BUTTON);
				blank_.setBackground(TABLE_BACKGROUND_COLOR);
				blank_.setContentAreaFilled(false);
				blank_.setOpaque(true);
				blank_.setBorder(new EmptyBorder(0, 0, 0, 0));
			}

			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column) {
				return editor_.getTableCellEditorComponent(table, value, isSelected,
						row, column);
			}

			public Object getCellEditorValue() {
				return editor_.getCellEditorValue();
			}

			public boolean stopCellEditing() {
				return editor_.stopCellEditing();
			}

			public void cancelCellEditing() {
				editor_.cancelCellEditing();
			}

			/**
			 * Rebuilds the panel for the row under the event before answering; a MOUSE_MOVED event
			 * is always treated as editable, other events go to the inner editor.
			 */
			public boolean isCellEditable(EventObject anEvent) {
				selectEditor(anEvent);
				if (anEvent instanceof MouseEvent) {
					if (((MouseEvent) anEvent).getID() == MouseEvent.MOUSE_MOVED) {
						return true;
					} else {
						return editor_.isCellEditable(anEvent);
					}
				} else {
					return editor_.isCellEditable(anEvent);
				}
			}

			public void addCellEditorListener(CellEditorListener l) {
				editor_.addCellEditorListener(l);
			}

			public void removeCellEditorListener(CellEditorListener l) {
				editor_.removeCellEditorListener(l);
			}

			/**
			 * Builds the inner editor on first use when no earlier isCellEditable call has done
			 * so.
			 */
			public boolean shouldSelectCell(EventObject anEvent) {
				if (editor_ == null) {
					selectEditor((MouseEvent) anEvent);
				}
				return editor_.shouldSelectCell(anEvent);
			}

			private void selectEditor(EventObject anEvent) {
				int row;
				if (anEvent instanceof MouseEvent) {
					row = table_.rowAtPoint(((MouseEvent) anEvent).getPoint());
				} else {
					// Events without a position use the selection anchor as the row.
					row = table_.getSelectionModel().getAnchorSelectionIndex();
				}

				Vector buttonsEd = new Vector();
				if (deleteLink_) {
					// In the link column only a linked port gets the remove button; an unlinked
					// port gets the blank placeholder in the same slot.
					if (((InputPortTableModel) table_.getModel()).getPort(row).isLinked()) {
						buttonsEd.insertElementAt(removeButton_, 0);
					} else {
						buttonsEd.insertElementAt(blank_, 0);
					}
				} else {
					buttonsEd.insertElementAt(removeButton_, 0);
				}
				// The vector holds exactly one button and the array has one slot, so toArray
				// reuses this array and overwrites its single entry.
				valueEdButtons_ = (AbstractButton[]) buttonsEd.toArray(valueEdButtons_);

				// A width of one BUTTON_WIDTH gives a single slot at x=0.
				ButtonPanelRenderer valueButtonEdPanel = new ButtonPanelRenderer(
						valueEdButtons_, BUTTON_WIDTH);

				// One ButtonPanelEditor is kept per column editor; later calls only swap its
				// panel, so listeners registered through addCellEditorListener stay attached.
				if (editor_ == null) {
					editor_ = new ButtonPanelEditor(new JCheckBox(),
							valueButtonEdPanel, table_);
				} else {
					((ButtonPanelEditor) editor_).replacePanel(valueButtonEdPanel);
				}
			}
		}

		/**
		 * Draws the remove-port or remove-link cell, picking the button per row the same way
		 * DeleteRowEditor does.
		 */
		private class DeleteRowRenderer implements TableCellRenderer {
			private JButton removeButton_ = new JButton();

			private AbstractButton[] valueButtons_ = new AbstractButton[1];

			private JButton blank_ = new JButton();

			private boolean deleteLink_;

			private JComponent renderer_;

			DeleteRowRenderer(boolean deleteLink) {
				deleteLink_ = deleteLink;
				Class clas = this.getClass();
				ImageIcon removeIcon = new ImageIcon(clas
						.getResource("images/RemovePort.png"));
				removeButton_.setIcon(removeIcon);
				removeButton_.setBackground(TABLE_BACKGROUND_COLOR);
				removeButton_.setMargin(new Insets(0, 0, 0, 0));
				if (deleteLink_) {
					removeButton_.setName(REMOVE_LINK_BUTTON);
				} else {
					removeButton_.setName(REMOVE_PORT_BUTTON);
				}
				blank_ = new JButton();
				blank_.setName(BLANK_BUTTON);
				blank_.setBackground(TABLE_BACKGROUND_COLOR);
				blank_.setContentAreaFilled(false);
				blank_.setOpaque(true);
				blank_.setBorder(new EmptyBorder(0, 0, 0, 0));
			}

			/**
			 * A new panel is built on every paint, so the drawn button always matches the port's
			 * current linked state.
			 */
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				InputPortTableModel model = (InputPortTableModel) table.getModel();
				InputPort port = model.getPort(row);
				Vector buttons = new Vector();
				if (deleteLink_) {
					if (port.isLinked()) {
						buttons.insertElementAt(removeButton_, 0);
					} else {
						buttons.insertElementAt(blank_, 0);
					}
				} else {
					buttons.insertElementAt(removeButton_, 0);
				}
				valueButtons_ = (AbstractButton[]) buttons.toArray(valueButtons_);

				ButtonPanelRenderer valueButtonPanel = new ButtonPanelRenderer(
						valueButtons_, BUTTON_WIDTH);

				renderer_ = (JComponent) valueButtonPanel
						.getTableCellRendererComponent(table, value, isSelected,
								hasFocus, row, column);

				return renderer_;

			}
		}

		/**
		 * Same delegation as DeleteRowEditor, but every row gets the one link toggle, whose clicks
		 * start or end linking in ButtonPanelEditor.actionPerformed.
		 */
		private class LinkRowEditor implements TableCellEditor {
			private InputPortTable table_;

			private TableCellEditor editor_;

			private JToggleButton linkButton_ = new JToggleButton();

			private AbstractButton[] linkEdButtons_ = new AbstractButton[1];

			LinkRowEditor(InputPortTable table) {
				DefaultButtonModel model = new DefaultButtonModel() {

					public void setArmed(boolean b) {
						boolean armed = b;
						if (!b && this.isPressed()) {
							armed = true;
						}
						super.setArmed(armed);
					}
				};

				table_ = table;
				linkButton_.setModel(model);
				Class clas = this.getClass();
				ImageIcon removeIcon = new ImageIcon(clas
						.getResource("images/Link.png"));
				linkButton_.setIcon(removeIcon);
				linkButton_.setMargin(new Insets(0, 0, 0, 0));
				linkButton_.setName(LINK_PORT_BUTTON);
				linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
				linkButton_.setToolTipText(Localizer.getString("Switch_Setup_Add_Link_TT"));
			}

			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column) {
				return editor_.getTableCellEditorComponent(table, value, isSelected,
						row, column);
			}

			public Object getCellEditorValue() {
				return editor_.getCellEditorValue();
			}

			public boolean stopCellEditing() {
				return editor_.stopCellEditing();
			}

			public void cancelCellEditing() {
				editor_.cancelCellEditing();
			}

			/**
			 * Each check rebuilds the panel around the shared toggle; a MOUSE_MOVED event is
			 * always reported as editable.
			 */
			public boolean isCellEditable(EventObject anEvent) {
				selectEditor(anEvent);
				if (anEvent instanceof MouseEvent) {
					if (((MouseEvent) anEvent).getID() == MouseEvent.MOUSE_MOVED) {
						return true;
					} else {
						return editor_.isCellEditable(anEvent);
					}
				} else {
					return editor_.isCellEditable(anEvent);
				}
			}

			public void addCellEditorListener(CellEditorListener l) {
				editor_.addCellEditorListener(l);
			}

			public void removeCellEditorListener(CellEditorListener l) {
				editor_.removeCellEditorListener(l);
			}

			public boolean shouldSelectCell(EventObject anEvent) {
				if (editor_ == null) {
					selectEditor((MouseEvent) anEvent);
				}
				return editor_.shouldSelectCell(anEvent);
			}

			/**
			 * The event is not used: the panel always holds just the link toggle.
			 */
			private void selectEditor(EventObject anEvent) {
				Vector buttonsEd = new Vector();
				buttonsEd.insertElementAt(linkButton_, 0);
				linkEdButtons_ = (AbstractButton[]) buttonsEd.toArray(linkEdButtons_);

				ButtonPanelRenderer valueButtonEdPanel = new ButtonPanelRenderer(
						linkEdButtons_, BUTTON_WIDTH);

				if (editor_ == null) {
					editor_ = new ButtonPanelEditor(new JCheckBox(),
							valueButtonEdPanel, table_);
				} else {
					((ButtonPanelEditor) editor_).replacePanel(valueButtonEdPanel);
				}
			}
		}
	}
}
