package zenriria;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import vdi.Port1;
import vdi.StringBuilderTool;
import vdi.VDIValueType;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;

/**
 * StringBuilderSetup creates the setup panel for a StringBuilderTool object.
 */
public class StringBuilderSetup extends BaseToolSetup {
    /** The tool instance being set up */
    protected StringBuilderTool stringBuilderToolInstance_;
    /** Standard height for all rows of the input table */
    protected int tableRowHeight_ = 18;
    /** Width of the button columns in the table rows */
    static int BUTTON_WIDTH = 17;

    /** Darkish blue for cell focus borders */
    static Color TABLE_SEL_BORDER_COLOR = new Color(63, 63, 127);

    /**
	 * Internal class to support edit/delete Input Ports.
	 */
    class StringBuilderSetupPanel extends BaseSetupPanel {
        private FormatConfigPanel formatConfigPanel_;
        InputPortTable inputPortTable_;
        InputPortTableModel inputPortTableModel_;

        /**
         * Editor for datatype dropdown.
         */
        private class TypeComboBoxEditor extends DefaultCellEditor {

            TypeComboBoxEditor(JComboBox combo) {
                super(combo);
                setClickCountToStart(1);
            }

            public boolean isCellEditable(EventObject anEvent) {
                return true;
            }

            public Component getTableCellEditorComponent(JTable table, Object value,
                                                         boolean isSelected, int row, int column) {
                JComboBox editor =
                    (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row,
                                                                 column);
                if (isSelected) {
                    editor.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,
                                                                                                       1),
                                                                        BorderFactory.createEmptyBorder(0,
                                                                                                        0,
                                                                                                        0,
                                                                                                        0)));
                } else {
                    editor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                }
                return editor;
            }


        }

        /**
         * Works with TypeComboBoxEditor to edit "type" column
         */
        private class TypeRowEditor implements TableCellEditor, ActionListener {
            private TableCellEditor editor_;

            private InputPortTable table_;
            private int currRow_;
            private DefaultCellEditor defaultEd_;

            TypeRowEditor(InputPortTable table) {
                table_ = table;
                currRow_ = -1;
                defaultEd_ = new DefaultCellEditor(new JTextField());
                defaultEd_.setClickCountToStart(1);
            }


            public Component getTableCellEditorComponent(JTable table, Object value,
                                                         boolean isSelected, int row, int column) {
                // Delegates to the combo editor built by the last selectEditor call; before any
                // cell has been checked for editability there is no editor, and null is returned.
                return (null != editor_) ?
                    editor_.getTableCellEditorComponent(table, value, isSelected, row,
                                                        column) : null;
            }


            public Object getCellEditorValue() {
                return (null != editor_) ? editor_.getCellEditorValue() : null;
            }


            public boolean stopCellEditing() {
                return (null != editor_) ? editor_.stopCellEditing() : true;
            }


            public void cancelCellEditing() {
                if (null != editor_) {
                    editor_.cancelCellEditing();
                }
            }


            /**
             * A fresh combo box editor is built for the target row on every call, so the dropdown
             * always lists the legal values and current value of that row's port.
             */
            public boolean isCellEditable(EventObject anEvent) {
                selectEditor(anEvent);

                if (anEvent instanceof MouseEvent) {
                    // Mouse-moved events always count as editable without asking the delegate, so
                    // hovering over the cell does not turn the edit attempt down.
                    if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
                        return true;
                    } else {
                        return editor_.isCellEditable(anEvent);
                    }
                } else {
                    return editor_.isCellEditable(anEvent);
                }
            }


            public void addCellEditorListener(CellEditorListener l) {
                if (null != editor_) {
                    editor_.addCellEditorListener(l);
                }
            }


            public void removeCellEditorListener(CellEditorListener l) {
                if (null != editor_) {
                    editor_.removeCellEditorListener(l);
                }
            }


            public boolean shouldSelectCell(EventObject anEvent) {
                if (null == editor_) {
                    // The event is cast to MouseEvent here, so a non-mouse event reaching this
                    // branch throws ClassCastException instead of picking a row from the selection
                    // anchor.
                    selectEditor((MouseEvent)anEvent);
                }

                return editor_.shouldSelectCell(anEvent);
            }

            /**
             * This method is notified when the type value in the combo-box is selected
             * by the user. The new datatype is set on the port of the current row.
             */
            public void actionPerformed(ActionEvent event) {
                Object source = event.getSource();
                if (source instanceof JComboBox) {
                    JComboBox comboBox = (JComboBox)source;
                    try {
                        // The port is looked up by the row saved in selectEditor, so this handler
                        // relies on selectEditor having run for the row whose combo fired the
                        // event.
                        InputPort port =
                            ((InputPortTableModel)table_.getModel()).getPort(currRow_);
                        port.setDataType((String)comboBox.getSelectedItem());
                        // Rerunning the tool rebuilds the rows, so the selection is restored by
                        // index afterwards and the port is looked up again. The reference taken
                        // before the run cannot be reused for the format panel.
                        runAndUpdate(true);
                        table_.getSelectionModel().setSelectionInterval(currRow_, currRow_);
                        port =
                                ((InputPortTableModel)table_.getModel()).getPort(currRow_);
                        formatConfigPanel_.portSelected(port);
                    } catch (Exception ex) {
                    }
                }
            }


            private JComboBox getTypeComboBox(InputPort port) {
                JComboBox typeComboBox =
                    new JComboBox(port.dataType_.getLegalValues());

                if (!ToolSetupSupport.useSystemFont()) {
                    typeComboBox.setFont(PLAIN_FONT);
                }
                typeComboBox.setSelectedItem(port.dataType_.get());
                return typeComboBox;
            }


            private void selectEditor(EventObject e) {
                int row;
                if (e instanceof MouseEvent) {
                    // A mouse event chooses the row under the pointer; keyboard and other events
                    // fall back to the anchor of the selection model. That anchor can be -1 when
                    // nothing is selected.
                    row = table_.rowAtPoint(((MouseEvent)e).getPoint());
                } else {
                    row = table_.getSelectionModel().getAnchorSelectionIndex();
                }

                currRow_ = row;
                InputPort port =
                    ((InputPortTableModel)table_.getModel()).getPort(currRow_);

                JComboBox cb = getTypeComboBox(port);
                // The combo box reports the user's choice back to this editor, and actionPerformed
                // applies it to the port of currRow_.
                cb.addActionListener(this);
                editor_ = new TypeComboBoxEditor(cb);
            }


        }

        /**
         * Renderer for combo-box in type column.
         */
        private class TypeRowRenderer implements TableCellRenderer {
            public Component getTableCellRendererComponent(JTable table, Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus, int row,
                                                           int column) {

                // A new combo box is built on every paint, so the rendered cell always shows the
                // port's current legal values.
                InputPort port = inputPortTableModel_.getPort(row);
                JComboBox component =
                    new JComboBox(port.dataType_.getLegalValues());

                if (!ToolSetupSupport.useSystemFont()) {
                    component.setFont(PLAIN_FONT);
                }
                // The value is turned into a string to match the combo items; a null cell value
                // would throw here.
                component.setSelectedItem(value.toString());
                return component;
            }


        }

        /**
         * Table of the input ports.
         */
        private class InputPortTable extends JTable {
            private DeleteRowEditor deleteLinkButtonEditor_;
            private DeleteRowRenderer deleteLinkButtonRenderer_;
            private DeleteRowEditor deletePortButtonEditor_;
            private DeleteRowRenderer deletePortButtonRenderer_;
            private LinkRowEditor addLinkButtonEditor_;
            private LinkRowRenderer addLinkButtonRenderer_;
            private TypeRowEditor typeRowEditor_;
            private TypeRowRenderer typeRowRenderer_;

            private boolean isLinking_;
            private int NAME_COL_MIN_WIDTH = 70;
            private int TYPE_COL_MIN_WIDTH = 85;
            private int VALUE_COL_MIN_WIDTH = 214;
            private ValueRowEditor nameEditor_;
            private ValueRowEditor valueEditor_;


            InputPortTable(TableModel model, DynamicInputsPanel setupPanel) {
                super(model);

                getTableHeader().setReorderingAllowed(false);
                if (!ToolSetupSupport.useSystemFont()) {
                    getTableHeader().setFont(PLAIN_FONT);
                }

                setCellSelectionEnabled(false);
                setRowSelectionAllowed(true);
                setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                setRowHeight(tableRowHeight_);

                // Here we set up the Groupings

                ColumnGroup nameGroup =
                    new ColumnGroup(Localizer.getString("Name_Column_Label"));
                nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
                ColumnGroup typeGroup = new ColumnGroup(Localizer.getString("Type"));
                ColumnGroup linkGroup = new ColumnGroup(Localizer.getString("Link"));
                ColumnGroup valueGroup =
                    new ColumnGroup(Localizer.getString("Value_Column_Label"));
                valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

                GroupableTableHeader header =
                    (GroupableTableHeader)getTableHeader();

                // The header reports the column to resize in the event id
                header.addActionEventListener(new ActionListener() {
                        @Override()
                        public void actionPerformed(ActionEvent e) {
                            // The header event carries the column to resize in its id and has no
                            // action command; events that do carry a command are ignored. Ids 0
                            // and 1 both resize the name column because the delete-port button
                            // column belongs to the name group, and 3 and 4 (the link buttons) do
                            // nothing.
                            if (e.getActionCommand() == null) {
                                switch (e.getID()) {
                                case 0:
                                case 1:
                                    resizeNameColumn();
                                    break;
                                case 2:
                                    resizeTypeColumn();
                                    break;
                                case 5:
                                    resizeValueColumn();
                                    break;
                                }
                            }
                        }
                    });
                // Build up the Editors and Renderers

                deleteLinkButtonEditor_ = new DeleteRowEditor(this, true);
                deleteLinkButtonRenderer_ = new DeleteRowRenderer(true);
                deletePortButtonEditor_ = new DeleteRowEditor(this, false);
                deletePortButtonRenderer_ = new DeleteRowRenderer(false);
                addLinkButtonEditor_ = new LinkRowEditor(this);
                addLinkButtonRenderer_ = new LinkRowRenderer();
                typeRowEditor_ = new TypeRowEditor(this);
                typeRowRenderer_ = new TypeRowRenderer();

                // Assign each cell an editor and renderer

                TableColumnModel tcm = getColumnModel();
                TableColumn column = tcm.getColumn(0);
                column.setCellRenderer(deletePortButtonRenderer_);
                column.setCellEditor(deletePortButtonEditor_);
                column.setPreferredWidth(BUTTON_WIDTH);
                column.setHeaderRenderer(nameGroup.getHeaderRenderer());
                column.setResizable(false);
                // Every column's header value is cleared so that only the group header renderers
                // supply header text.
                column.setHeaderValue(null);

                column = tcm.getColumn(1);
                column.setCellRenderer(new TextCellRenderer());
                nameEditor_ = new ValueRowEditor(this);
                column.setCellEditor(nameEditor_);
                column.setPreferredWidth(NAME_COL_MIN_WIDTH);
                column.setHeaderRenderer(nameGroup.getHeaderRenderer());
                column.setHeaderValue(null);

                column = tcm.getColumn(2);
                column.setCellRenderer(typeRowRenderer_);
                column.setCellEditor(typeRowEditor_);

                column.setPreferredWidth(TYPE_COL_MIN_WIDTH);
                // The type column uses the name group's header renderer even though it is later
                // added to typeGroup. This matches columns 0 and 1.
                column.setHeaderRenderer(nameGroup.getHeaderRenderer());
                column.setHeaderValue(null);

                column = tcm.getColumn(3);
                column.setCellRenderer(deleteLinkButtonRenderer_);
                column.setCellEditor(deleteLinkButtonEditor_);
                column.setPreferredWidth(BUTTON_WIDTH);
                column.setHeaderRenderer(valueGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                column.setResizable(false);

                column = tcm.getColumn(4);
                column.setCellRenderer(addLinkButtonRenderer_);
                column.setCellEditor(addLinkButtonEditor_);
                column.setPreferredWidth(BUTTON_WIDTH);
                column.setHeaderRenderer(valueGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                column.setResizable(false);

                column = tcm.getColumn(5);
                column.setCellRenderer(new TextCellRenderer());
                valueEditor_ = new ValueRowEditor(this);
                column.setCellEditor(valueEditor_);
                column.setPreferredWidth(VALUE_COL_MIN_WIDTH);
                column.setHeaderRenderer(valueGroup.getHeaderRenderer());
                column.setHeaderValue(null);

                // Build up the groups on cell editors/renderers

                nameGroup.add(tcm.getColumn(0));
                nameGroup.add(tcm.getColumn(1));
                typeGroup.add(tcm.getColumn(2));
                linkGroup.add(tcm.getColumn(3));
                linkGroup.add(tcm.getColumn(4));
                valueGroup.add(tcm.getColumn(5));

                // Bolt on the headers

                header.addColumnGroup(nameGroup);
                header.addColumnGroup(typeGroup);
                header.addColumnGroup(linkGroup);
                header.addColumnGroup(valueGroup);
                header.revalidate();
            }

            // Try to make sure the value row editors finish properly, then
            // clear any selected row and put the focus in the inputs table

            private void finishUp() {
                try {
                    // Pending text in the value and name editors is committed first. A failure in
                    // either one is ignored so that the selection reset below still runs.
                    valueEditor_.textEd_.processLastEdit();
                } catch (Exception ex) {
                }
                try {
                    nameEditor_.textEd_.processLastEdit();
                } catch (Exception ex) {
                }
                // Selects cell (0, 0) and starts editing it, which moves focus off the value and
                // name editors.
                changeSelection(0, 0, false, false);
                requestFocusInWindow();
                editCellAt(0, 0);
            }


            public void changeSelection(int rowIndex, int columnIndex,
                                        boolean toggle, boolean extend) {

                // While a link is being made, selection changes are dropped so the row being
                // linked stays selected.
                if (!isLinking_) {
                    super.changeSelection(rowIndex, columnIndex, toggle, extend);
                }
            }

            private void resizeNameColumn() {
                int count = getRowCount();
                if (count < 1) {
                    return;
                }

                FontMetrics fm = this.getFontMetrics(getFont());
                // The width starts from the header label plus 10 pixels of padding, and each name
                // adds 15. For example, a 60-pixel name gives 75, which replaces a start of 50. An
                // empty table keeps its current width.
                int maxColWidth =
                    fm.stringWidth(Localizer.getString("Name_Column_Label")) +
                    10;

                for (int i = 0; i < count; i++) {
                    InputPort port =
                        ((InputPortTableModel)getModel()).getPort(i);
                    String value = port.getName();
                    if (value != null) {
                        int valueWidth = 15 + fm.stringWidth(value);
                        if (valueWidth > maxColWidth) {
                            maxColWidth = valueWidth;
                        }
                    }
                }
                TableColumn nameColumn = getColumnModel().getColumn(1);
                nameColumn.setPreferredWidth(maxColWidth);
                repaint();
            }

            private void resizeTypeColumn() {
                int count = getRowCount();
                if (count < 1) {
                    return;
                }

                FontMetrics fm = this.getFontMetrics(getFont());
                int maxColWidth =
                    fm.stringWidth(Localizer.getString("Type_Column_Label")) +
                    10;

                for (int i = 0; i < count; i++) {
                    InputPort port =
                        ((InputPortTableModel)getModel()).getPort(i);
                    // The displayed type is the localized name, so the measurement matches the
                    // text shown. The extra 25 pixels leave room for the combo box arrow.
                    String value =
                        VDIValueType.getTypeFor(port.getDataType()).getLocalizedName();
                    if (value != null) {
                        int valueWidth = 25 + fm.stringWidth(value);
                        if (valueWidth > maxColWidth) {
                            maxColWidth = valueWidth;
                        }
                    }
                }
                TableColumn nameColumn = getColumnModel().getColumn(2);
                nameColumn.setPreferredWidth(maxColWidth);
                repaint();
            }

            private void resizeValueColumn() {
                int count = getRowCount();
                if (count < 1) {
                    return;
                }

                FontMetrics fm = this.getFontMetrics(getFont());
                int maxColWidth =
                    fm.stringWidth(Localizer.getString("Value_Column_Label")) +
                    20;

                for (int i = 0; i < count; i++) {
                    InputPort port =
                        ((InputPortTableModel)getModel()).getPort(i);
                    String value = port.getDisplayValue();
                    if (value != null) {
                        int valueWidth = fm.stringWidth(value);
                        // Unlinked ports whose data type value is 3 get 40 extra pixels.
                        if (port.getDataType().value() == 3 &&
                            !port.isLinked()) {
                            valueWidth += 40;
                        }
                        if (valueWidth > maxColWidth) {
                            maxColWidth = valueWidth;
                        }
                    }
                }
                TableColumn valueColumn = getColumnModel().getColumn(5);
                valueColumn.setPreferredWidth(maxColWidth);
                repaint();
            }

            @Override()
            protected JTableHeader createDefaultTableHeader() {
                return new GroupableTableHeader(columnModel);
            }

            /**
             * Removes the currently selected input port.
             */
            private void removeInputPort() {
                int selRow = getSelectedRow();
                if (selRow < 0) {
                    // don't go until something is selected
                    return;
                }

                // The port is demoted before its row is removed from the model. If either step
                // throws, an error message is shown and the selection is left as it was.
                Port1 port1 =
                    inputPortTableModel_.getPort(selRow).getPort1();
                try {
                    port1.demote();
                    inputPortTableModel_.removePort(selRow);
                    runAndUpdate(true);
                    int count = inputPortTableModel_.getRowCount();
                    // After the removal the selection moves to the row now at the same index, or
                    // to the new last row. It is cleared when the table becomes empty.
                    if (selRow >= count) {
                        selRow = count - 1;
                    }
                    if (selRow >= 0) {
                        getSelectionModel().setSelectionInterval(selRow, selRow);
                    } else {
                        getSelectionModel().clearSelection();
                    }
                } catch (Exception ex) {
                    displayErrorMessage(Localizer.getString("Send_Msg_Setup_Delete_Input_Error"));
                }
            }

            /**
             * Creates a new input port and selects it.
             */
            private void addInputPort() {
                try {
                    String insertBeforeName = "";

                    int maxRow = (inputPortTableModel_.getRowCount() - 1);
                    int selRow = getSelectedRow();
                    int selCol = getSelectedColumn();

                    // Any open cell edit is cancelled before the port list changes, so a stale
                    // edit cannot be written to a row that has moved.
                    if (selRow >= 0 && selCol >= 0) {
                        TableCellEditor ed = getCellEditor(selRow, selCol);
                        if (null != ed) {
                            ed.cancelCellEditing();
                        }
                    }

                    // The new port goes below the selected row. For example, with rows 0 to 3 and
                    // row 1 selected, it is placed before row 2 and takes index 2. An empty
                    // insert-before name appends at the end, and that index is then maxRow + 1.
                    // With no selection, selRow is -1, so the port goes before row 0.
                    int insB4Row = selRow + 1;
                    if (insB4Row > maxRow) {
                        insB4Row = -1;
                    }
                    if (insB4Row >= 0) {
                        InputPort insertBefore =
                            inputPortTableModel_.getPort(insB4Row);
                        insertBeforeName = insertBefore.getName();
                    } else {
                        insB4Row = maxRow + 1;
                    }

                    stringBuilderToolInstance_.addNewInPort(insertBeforeName);
                    runAndUpdate(true);

                    getSelectionModel().setSelectionInterval(insB4Row, insB4Row);
                    inputPortTable_.scrollRectToVisible(inputPortTable_.getCellRect(insB4Row,
                                                                             0,
                                                                             true));
                } catch (Exception ex) {
                }
            }


            /**
             * Moves the currently selected input port by one row, in the
             * given direction.
             */
            private void moveSelectedInput(boolean moveDown) {
                try {
                    int maxRow = (inputPortTableModel_.getRowCount() - 1);
                    int selRow = getSelectedRow();
                    int selCol = getSelectedColumn();

                    if (selRow >= 0 && selCol >= 0) {
                        TableCellEditor ed = getCellEditor(selRow, selCol);
                        if (null != ed) {
                            ed.cancelCellEditing();
                        }
                    }

                    int newSelRow = moveDown ? (selRow + 1) : (selRow -1);
                    // Moving down inserts before the row two below, because the moved port leaves
                    // its own slot. For example, row 1 moving down goes before row 3 and ends at
                    // index 2. Past the end, the empty name means append.
                    int insB4Row = moveDown ? (selRow + 2) : (selRow -1);
                    if (insB4Row > maxRow) {
                        insB4Row = -1;
                    }

                    InputPort portToMove =
                        inputPortTableModel_.getPort(selRow);
                    String toMoveName = portToMove.getName();
                    String insertBeforeName = "";

                    if (insB4Row >= 0) {
                        InputPort insertBefore =
                            inputPortTableModel_.getPort(insB4Row);
                        insertBeforeName = insertBefore.getName();
                    }

                    stringBuilderToolInstance_.moveInport(toMoveName,
                                                          insertBeforeName);
                    runAndUpdate(true);

                    // If the move goes past either end, the port lookup or this selection throws,
                    // and the exception is ignored.
                    inputPortTable_.setRowSelectionInterval(newSelRow,
                                                            newSelRow);
                    inputPortTable_.scrollRectToVisible(inputPortTable_.getCellRect(newSelRow,
                                                                             0,
                                                                             true));
                } catch (Exception ex) {
                }
                repaint();
            }

            /**
             * Initializes the selection state of the table. Row 0 is
             * selected, unless the table is empty, in which case nothing
             * is selected.
             */
            private void initializeSelection() {
                if (inputPortTableModel_.getRowCount() > 0) {
                    getSelectionModel().setSelectionInterval(0, 0);
                } else {
                    getSelectionModel().clearSelection();
                }
            }

            /**
             * Removes a connection from a row.
             */
            private void removeLink() {
                int currRow = getSelectedRow();
                // This looks up the selected row without checking it. With no selection, getPort
                // receives -1 before the try block.
                InputPort inputport =
                    ((InputPortTableModel)getModel()).getPort(currRow);
                try {
                    String propName = inputport.portName_;
                    Port1 port1 = inputport.getPort1();

                    // Clearing the patch source drops the link. The refresh and the notification
                    // then tell listeners that this property's connection changed.
                    port1.setPatchSource(null);
                    toolInstance_.refreshRunnableAndPorts();
                    setupNotifier_.fireNotification(2,
                                                    toolInstance_,
                                                    propName,
                                                    inputport.getDataType());
                } catch (Exception ex) {
                    StringBuilderSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                }
                repaint();
            }

            private boolean isLinking() {
                return isLinking_;
            }

            private void setLinking(boolean linking) {
                isLinking_ = linking;
            }


        }

        /**
         * Static Inputs Panel.
         */
        private class StaticInputsPanel extends JPanel implements iToolSetupCard {
            private JButton testButton_;
            private JLabel leadingTextLabel_;
            private PatchableExtendedStringTextField leadingText_;
            private JButton leadingTextCharButton_;
            private JLabel trailingTextLabel_;
            private PatchableExtendedStringTextField trailingText_;
            private JButton trailingTextCharButton_;
            private JLabel terminatorLabel_;
            private PatchableComboBox terminatorCombo_;
            private JRadioButton stdDelimRB_;
            private JRadioButton nonStdDelimRB_;
            private PatchableStringComboBox stdDelimCombo_;
            private PatchableExtendedStringTextField nonStdDelimText_;
            private JButton nonStdDelimTextCharButton_;
            private boolean writeEnabled_;

            private JPanel fixedTextPanel_;

            private JPanel passFailPanel_;

        }


    }
}
