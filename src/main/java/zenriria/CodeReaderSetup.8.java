package zenriria;

import common.ConsoleUtils;

import framework.PropertyReference;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import vdcomm.WTBoolean;

import vdi.Port1;
import vdi.VTBoolean;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;

public class CodeReaderSetup extends BaseToolSetup 
{

    /** 
     * These define the column numbers in the filter table. 
     */
    int enableColNum_ = 0;
    int codeTypeColNum_ = 1;
    int matchColNum_ = 2;
    int minStringLenColNum_ = 3;
    int maxStringLenColNum_ = 4;
    int gradeColNum_ = 5;
    int minCountColNum_ = 6;
    int maxCountColNum_ = 7;
    int actualCountColNum_ = 8;

    /** This is the selected table row color. */
    public static Color TABLE_SEL_BACKGROUND_COLOR = new Color(0x7f,0x7f,0xff);
    /** This is the filter table row height in pixels. */
    public static int TABLE_ROW_HEIGHT = 18;

    /**
     * This is a checkbox editor for the enable column of the code type table. Each toggle writes
     * the new state straight to the matching port.
     */
    class TypeCellEditor extends DefaultCellEditor implements ActionListener
    {

        /** Table we are editing for. */
        private JTable table_;
        /** The current row being edited. */
        private int editingRow_;

        /**
         * Constructs the type cell editor.
         */
        TypeCellEditor()
        {
            // The checkbox passed to the superclass is not the one shown. A new checkbox is built
            // for each edit in getTableCellEditorComponent.
            super(new JCheckBox());
            // Editing starts on the first click, so one click toggles the checkbox.
            setClickCountToStart(1);
        }

        /**
         * Returns the component that is used to edit the specified cell with the 
         * specified value.
         * @param table the JTable that is asking the editor to edit; can be null 
         * @param value the value of the cell to be edited; can be null 
         * @param isSelected true if the cell is to be rendered with highlighting 
         * @param row the row of the cell being edited
         * @param column the column of the cell being edited
         * @return the component for editing.
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, 
                Object value, boolean isSelected, int row, int column) 
        {
            JComponent comp = null;
            table_ = table;
            editingRow_ = row;
            // The table's model must be a CodeTypeTableModel, or this cast throws.
            CodeReaderSetup.TypeItem item = 
                    ((CodeReaderSetup.CodeTypeTableModel)(table.getModel())).getTypeItem(row);

            // Only column 0 gets an editor component. Any other column returns null, so its cells
            // cannot be edited through this editor.
            if (column == 0) {
                comp = new JCheckBox();
                ((JCheckBox)comp).addActionListener(this);
                comp.setOpaque(true);
                comp.setForeground(Color.BLACK);
                comp.setBackground(Color.WHITE);
                ((JCheckBox)comp).setSelected(item.getPortState());
                ((JCheckBox)comp).setEnabled(!(item.isLinked()));
            }

            return comp;
        }

        /**
         * This is when the editor is done and a new value has been provided.
         */
        @Override
        public void actionPerformed(ActionEvent event)
        {
            Component comp = (Component) event.getSource();
            
            if (comp instanceof JCheckBox) {
                CodeReaderSetup.TypeItem item = 
                        ((CodeReaderSetup.CodeTypeTableModel)(table_.getModel())).getTypeItem(editingRow_);
                // The item state is updated before the port write. If the write fails, the table
                // still shows the new state while the port keeps the old one.
                item.setPortState(((JCheckBox)comp).isSelected());
                try {
                    PropertyReference propRef = toolInstance_.getProperty(item.portName_);
                    // If the property cannot be found, the port write is skipped without any error
                    // message.
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        WTBoolean wtBool = new WTBoolean(item.state_);
                        VTBoolean vtBoolean = new VTBoolean(wtBool);
                        port.setValue(vtBoolean);
                    }
                } catch (Exception e) {
                    setupPanel_.displayErrorMessage(
                            Localizer.getString("Code_Reader_Setup_Port_Write_Error")
                            + " " + item.portName_);
                }
            }
            
            // Editing always stops after a click, so the renderer shows the result again.
            fireEditingStopped();
        }
         
        /**
         * Returns the value contained in the editor.
         */
        @Override
        public Object getCellEditorValue() 
        {
            // This editor returns no value. The port write happens in actionPerformed, so any
            // setValueAt call the table makes receives null.
            return null;
        }

   }
    
    
    /**
     * This class is the table model for the set of verification items.
     */
    public static class VerificationTableModel extends AbstractTableModel
    {
        /** This is the table this model is for. */
        private JTable table_;
        /** This is the data in the table. */
        private Vector<VerificationItem> data_;

        /**
         * Constructs the verification table model.
         */
        public VerificationTableModel() 
        {
            this(new Vector<VerificationItem>());
        }

        /**
         * Constructs the verification table model.
         * @param data the data to set for the table.
         */
        public VerificationTableModel(Vector<VerificationItem> data)
        {
            setData(data);
        }

        /**
         * Sets the table object that is using this model.
         * @param table the table object that is using this model.
         */
        public void setTable(JTable table) 
        {
            table_ = table;
        }

        /**
         * Gets the table object that is using this model.
         * @return the table object that is using this model.
         */
        public JTable getTable() 
        {
            return table_;
        }
    
        /**
         * Gets the value to be place in the table cell.
         * @param row the row of the cell desired.
         * @param col the column of the cell desired.
         * @return the object value representing the contents for the specified cell.
         */
        @Override
        public Object getValueAt(int row, int col)
        {
            Object value = null;
            VerificationItem item = getVerificationItem(row);
            // Column 0 is the grade and column 1 is the display name. Any other column yields
            // null.
            if (col == 0) {
                value = item.getPortGrade();
            } else if (col == 1) {
                value = item.getPortDisplayName();
            }
            return value;
        }

        /**
         * Gets the verification item for the specified row.
         * @param row the row to get the verification item from.
         */
        public VerificationItem getVerificationItem(int row)
        {
            return data_.get(row);
        }

        /**
         * Determines if the cell at <code>[row, col]</code> is editable.
         * @param row the row index of the cell being queried.
         * @param col column index of the cell being queried.
         */
        public boolean isCellEditable(int row, int col) 
        {
            // The verification table is read-only.
            return false;
        }
    
        /**
         * Gets the number of rows in the table display.
         * @return the number of rows in the table display.
         */
        public int getRowCount() 
        {
            // A null data vector counts as an empty table. The other accessors, however, would
            // throw on null.
            if (data_ == null) {
                return 0;
            } else {
                return data_.size();
            }
        }

        /**
         * Gets the number of columns in the table display.
         * @return the number of columns in the table display.
         */
        public int getColumnCount() 
        {
            return 2;
        }
    
        /**
         * Sets the displayed data for the table.
         * @param data the data to set for the table.
         */
        public void setData(Vector<VerificationItem> data)
        {
            data_ = data;
        }
    
        /**
         * Adds a row to the table display.
         * @param item the verification item to add to the table.
         */
        public void appendData(VerificationItem item)
        {
            data_.add(item);
        }
    
        /**
         * Removes all items in the table.
         */
        public void removeAll()
        {
            data_.removeAllElements();
        }
    
        /**
         * Gets the data for the table.
         * @return the data for the table.
         */
        public Vector<VerificationItem> getData()
        {
            return data_;
        }
    
    }

    /**
     * This class renders the verification cells in the table.
     */
    static class VerificationCellRenderer extends DefaultTableCellRenderer
    {

        /**
         * Constructs the verification cell renderer.
         */
        public VerificationCellRenderer()
        {
            super();
        }

        /**
         * Returns the table cell renderer.
         * @param table the JTable that is asking this renderer to render.
         * @param value the value of the cell being rendered. 
         * @param isSelected true if the cell is to be rendered with the selection highlighted
         * @param hasFocus if true, render cell appropriately. 
         * @param row the row of the cell being rendered. 
         * @param column the column of the cell being rendered.
         * @return the component used for drawing the cell.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, column);

            VerificationItem item = ((VerificationTableModel)(table.getModel())).getVerificationItem(row);

            // Every column other than 0 shows the display name. The leading space pads the text
            // away from the cell border.
            if (column == 0) {
                ((JLabel)comp).setText(" " + item.getPortGrade());
            } else {
                ((JLabel)comp).setText(" " + item.getPortDisplayName());
            }
            
            comp.setOpaque(true);
            comp.setForeground(Color.BLACK);
            comp.setBackground(Color.WHITE);
            // The panel's plain font is only applied when the system font is not in use.
            if (!ToolSetupSupport.useSystemFont()) {
                comp.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            // Handle cell rendering for selected rows.
            if (isSelected) {
                // Selected rows use the selection color with white text. This overrides the black
                // on white set just above.
                comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                comp.setForeground(Color.WHITE);
            }

            return comp;
        }

    }

    /**
     * This class is the verification item data class.
     */
    public static class VerificationItem
    {
        /** This is the port name. */
        private String portName_;
        /** This is the port display name. */
        private String portDisplayName_;
        /** This is the grade. */
        private String grade_;

        /**
         * Constructs a verification item.
         * @param portName the port name.
         * @param portDisplayName the port display name.
         * @param grade the grade.
         */
        public VerificationItem(String portName, String portDisplayName, String grade)
        {
            portName_ = portName;
            portDisplayName_ = portDisplayName;
            grade_ = grade;
        }

        /**
         * Get the port name.
         */
        public String getPortName()
        {
            return portName_;
        }

        /**
         * Get the port display name.
         */
        public String getPortDisplayName()
        {
            return portDisplayName_;
        }

        /**
         * Gets the grade.
         */
        public String getPortGrade()
        {
            return grade_;
        }
    }

    /**
     * This class is the code type item data class.
     */
    public class TypeItem
    {
        /** This is the port name. */
        private String portName_;
        /** This is the port display name. */
        private String portDisplayName_;
        /** This is the port state. */
        private boolean state_;

        /**
         * Constructs a code type item.
         * @param portName the port name.
         * @param portDisplayName the port display name.
         * @param state the port state.
         */
        public TypeItem(String portName, String portDisplayName, boolean state)
        {
            portName_ = portName;
            portDisplayName_ = portDisplayName;
            state_ = state;
        }

        /**
         * Get the port name.
         */
        public String getPortName()
        {
            return portName_;
        }

        /**
         * Get the port display name.
         */
        public String getPortDisplayName()
        {
            return portDisplayName_;
        }

        /**
         * Gets the port state.
         */
        public boolean getPortState()
        {
            return state_;
        }

        /**
         * Sets the port state.
         * @param state the port state.
         */
        public void setPortState(boolean state)
        {
            state_ = state;
        }

        /**
         * Gets whether the port is patched or not.
         * @return whether the port is patched or not.
         */
        public boolean isLinked()
        {
            boolean linked = false;
            // This assumes the port name exists among the tool instance's properties and holds a
            // Port1. Otherwise the lookup or the cast fails.
            int indexOfPort = toolInstance_.indexOfProperty(portName_);
            Port1 port = (Port1)(toolInstance_.getProperty(indexOfPort).getProperty());
            linked = port.isPatched();
            return linked;
        }
    }

    /**
     * This is the filter table for the code reader filters.
     */
    class FilterTable extends JTable implements MouseListener, MouseMotionListener
    {
        /** This is the owner setup panel. */
        CodeReaderSetupPanel owningSetupPanel_;
        /** This is the checkbox editor for the filter row enable data column. */
        private EnableRowEditor enableFilterEditor_;
        /** This is the checkbox renderer for the filter row enable data column. */
        private EnableRowRenderer enableFilterRenderer_;
        /** this is the minimum 'Enable' column size. */
        private int ENABLE_COL_MIN_WIDTH = 22;
        /** this is the minimum 'Code Type' column size. */
        private int CODE_TYPE_COL_MIN_WIDTH = 73;
        /** this is the minimum 'Match' column size. */
        private int MATCH_COL_MIN_WIDTH = 66;
        /** this is the minimum 'Min String Len' column size. */
        private int MIN_STRING_LEN_COL_MIN_WIDTH = 45;
        /** this is the minimum 'Max String Len' column size. */
        private int MAX_STRING_LEN_COL_MIN_WIDTH = 48;
        /** this is the minimum 'Min Grade' column size. */
        private int GRADE_COL_MIN_WIDTH = 39;
        /** this is the minimum 'Min Count' column size. */
        private int MIN_COUNT_COL_MIN_WIDTH = 35;
        /** this is the minimum 'Max Count' column size. */
        private int MAX_COUNT_COL_MIN_WIDTH = 38;
        /** this is the minimum 'Actual Count' column size. */
        private int ACTUAL_COUNT_COL_MIN_WIDTH = 35;
        /** This is the current cell editor. */
        TableCellEditor currentCellEd_;

        /**
         * Constructs the filter table.
         * @param model the table model to use.
         * @param setupPanel the owning setup panel.
         */
        public FilterTable(TableModel model, CodeReaderSetupPanel setupPanel)
        {
            super(model);

            // The lite license drops the grade column, so every column after the string-length
            // columns moves left by one. The grade index is set to -1 so that no column event ID
            // matches it.
            if (setupPanel_.deviceLicenseLevel_ == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
                enableColNum_ = 0;
                codeTypeColNum_ = 1;
                matchColNum_ = 2;
                minStringLenColNum_ = 3;
                maxStringLenColNum_ = 4;
                // A grade index of -1 is only safe because every later use of gradeColNum_ sits
                // behind a license check. Calling tcm.getColumn(-1) would throw.
                gradeColNum_ = -1;
                minCountColNum_ = 5;
                maxCountColNum_ = 6;
                actualCountColNum_ = 7;
            }

            owningSetupPanel_ = setupPanel;
            // Column reordering is disabled because the column index fields are fixed positions.
            // Moving columns would break the resize handler and the editors.
            getTableHeader().setReorderingAllowed(false);
            if (!ToolSetupSupport.useSystemFont()) {
                getTableHeader().setFont(BaseSetupPanel.PLAIN_FONT);
            }
            setCellSelectionEnabled(false);
            setRowSelectionAllowed(true);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Auto-resize is off, so each column keeps its preferred width and the resize handler
            // controls widths directly.
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            setRowHeight(TABLE_ROW_HEIGHT);
            addMouseListener(this);
            addMouseMotionListener(this);

            // Groups the columns.
            ColumnGroup typeGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Code_Type_Col"));
            typeGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Code_Type_Col_Tooltip"));
            ColumnGroup matchGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Match_Col"));
            matchGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Match_String_Col_Tooltip"));
            ColumnGroup stringMinLenGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Min_Length"));
            stringMinLenGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Match_String_Min_Col_Tooltip"));
            ColumnGroup stringMaxLenGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Max_Length"));
            stringMaxLenGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Match_String_Max_Col_Tooltip"));
            ColumnGroup gradeGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Min_Grade_Col"));
            gradeGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Min_Grade_Col_Tooltip"));
            ColumnGroup minCountGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Min_Count_Col"));
            minCountGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Min_Count_Col_Tooltip"));
            ColumnGroup maxCountGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Max_Count_Col"));
            maxCountGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Max_Count_Col_Tooltip"));
            ColumnGroup actCountGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Actual_Count_Col"));
            actCountGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Actual_Count_Col_Tooltip"));

            // Add a listener to the header so that the width can be adjusted.
            GroupableTableHeader header = (GroupableTableHeader)(getTableHeader());
            header.addActionEventListener(new ActionListener() {
                public void actionPerformed(ActionEvent e){
                    // Only events with a null action command are treated as resize requests.
                    // Events that carry a command are ignored.
                    if (e.getActionCommand() == null) {
                        // The event ID is taken as a column index. A click on either the enable
                        // column or the code type column resizes the code type column, because the
                        // two columns share one header group.
                        if ((e.getID() != enableColNum_) && (e.getID() != codeTypeColNum_)) {
                            if (e.getID() == matchColNum_) {
                                resizeColumn(matchColNum_, MATCH_COL_MIN_WIDTH);
                            } else if (e.getID() == minStringLenColNum_) {
                                resizeColumn(minStringLenColNum_, MIN_STRING_LEN_COL_MIN_WIDTH);
                            } else if (e.getID() == maxStringLenColNum_) {
                                resizeColumn(maxStringLenColNum_, MAX_STRING_LEN_COL_MIN_WIDTH);
                            } else if (e.getID() == gradeColNum_) {
                                resizeColumn(gradeColNum_, GRADE_COL_MIN_WIDTH);
                            } else if (e.getID() == minCountColNum_) {
                                resizeColumn(minCountColNum_, MIN_COUNT_COL_MIN_WIDTH);
                            } else if (e.getID() == maxCountColNum_) {
                                resizeColumn(maxCountColNum_, MAX_COUNT_COL_MIN_WIDTH);
                            } else if (e.getID() == actualCountColNum_) {
                                resizeColumn(actualCountColNum_, ACTUAL_COUNT_COL_MIN_WIDTH);
                            }
                        } else {
                            resizeColumn(codeTypeColNum_, CODE_TYPE_COL_MIN_WIDTH);
                        }
                    }
                }
            });

            // Create the column renderers
            enableFilterEditor_ = new CodeReaderSetup.EnableRowEditor();
            enableFilterRenderer_ = new CodeReaderSetup.EnableRowRenderer();
            TableColumnModel tcm = getColumnModel();

            // Set the 'Enable' column attributes
            TableColumn column = tcm.getColumn(enableColNum_);
            column.setCellRenderer(enableFilterRenderer_);
            column.setCellEditor(enableFilterEditor_);
            column.setPreferredWidth(ENABLE_COL_MIN_WIDTH);
            // The enable column uses the code type group's header renderer, so the two columns
            // appear under one heading.
            column.setHeaderRenderer(typeGroup.getHeaderRenderer());
            // The enable column is fixed at its checkbox width. The header resize handler also
            // redirects any resize of this column to the code type column.
            column.setResizable(false);
            // Each header value is cleared because the column group renderer draws the header
            // text. The ungrouped title would otherwise show as well.
            column.setHeaderValue(null);

            // Set the 'Code Type' column attributes
            column = tcm.getColumn(codeTypeColNum_);
            column.setCellRenderer(new TextCellRenderer());
            if (!ToolSetupSupport.useSystemFont()) {
                // With the lite license there is no grade column, so the code type column also
                // takes the grade column's width. For example, 73 + 39 gives a preferred width of
                // 112 pixels.
                if (setupPanel_.deviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
                    column.setPreferredWidth(CODE_TYPE_COL_MIN_WIDTH);
                } else {
                    column.setPreferredWidth(CODE_TYPE_COL_MIN_WIDTH + GRADE_COL_MIN_WIDTH);
                }
            }
            ((DefaultTableCellRenderer)(typeGroup.getHeaderRenderer())).setHorizontalAlignment(JTextField.CENTER);
            column.setHeaderRenderer(typeGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // Set the 'Match' column attributes
            column = tcm.getColumn(matchColNum_);
            column.setCellRenderer(new TextCellRenderer());
            if (!ToolSetupSupport.useSystemFont()) {
                column.setPreferredWidth(MATCH_COL_MIN_WIDTH);
            }
            ((DefaultTableCellRenderer)(matchGroup.getHeaderRenderer())).setHorizontalAlignment(JTextField.CENTER);
            column.setHeaderRenderer(matchGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // Set the 'Min String Len' column attributes
            column = tcm.getColumn(minStringLenColNum_);
            column.setCellRenderer(new TextCellRenderer());
            if (!ToolSetupSupport.useSystemFont()) {
                column.setPreferredWidth(MIN_STRING_LEN_COL_MIN_WIDTH);
            }
            ((DefaultTableCellRenderer)(stringMinLenGroup.getHeaderRenderer())).setHorizontalAlignment(JTextField.CENTER);
            column.setHeaderRenderer(stringMinLenGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // Set the 'Max String Len' column attributes
            column = tcm.getColumn(maxStringLenColNum_);
            column.setCellRenderer(new TextCellRenderer());
            if (!ToolSetupSupport.useSystemFont()) {
                column.setPreferredWidth(MAX_STRING_LEN_COL_MIN_WIDTH);
            }
            ((DefaultTableCellRenderer)(stringMaxLenGroup.getHeaderRenderer())).setHorizontalAlignment(JTextField.CENTER);
            column.setHeaderRenderer(stringMaxLenGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // The grade column is only configured, grouped and added to the header when it exists.
            // Here that means any license other than lite.
            if (setupPanel_.deviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
                
                // Set the 'Min Grade' column attributes
                column = tcm.getColumn(gradeColNum_);
                column.setCellRenderer(new TextCellRenderer());
                if (!ToolSetupSupport.useSystemFont()) {
                    column.setPreferredWidth(GRADE_COL_MIN_WIDTH);
                }
                ((DefaultTableCellRenderer)(gradeGroup.getHeaderRenderer())).setHorizontalAlignment(JTextField.CENTER);
                column.setHeaderRenderer(gradeGroup.getHeaderRenderer());
                column.setHeaderValue(null);
            }

            // Set the 'Min Count' column attributes
            column = tcm.getColumn(minCountColNum_);
            column.setCellRenderer(new TextCellRenderer());
            if (!ToolSetupSupport.useSystemFont()) {
                column.setPreferredWidth(MIN_COUNT_COL_MIN_WIDTH);
            }
            ((DefaultTableCellRenderer)(minCountGroup.getHeaderRenderer())).setHorizontalAlignment(JTextField.CENTER);
            column.setHeaderRenderer(minCountGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // Set the 'Max Count' column attributes
            column = tcm.getColumn(maxCountColNum_);
            column.setCellRenderer(new TextCellRenderer());
            if (!ToolSetupSupport.useSystemFont()) {
                column.setPreferredWidth(MAX_COUNT_COL_MIN_WIDTH);
            }
            ((DefaultTableCellRenderer)(maxCountGroup.getHeaderRenderer())).setHorizontalAlignment(JTextField.CENTER);
            column.setHeaderRenderer(maxCountGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // Set the 'Actual Count' column attributes
            column = tcm.getColumn(actualCountColNum_);
            column.setCellRenderer(new TextCellRenderer());
            if (!ToolSetupSupport.useSystemFont()) {
                column.setPreferredWidth(ACTUAL_COUNT_COL_MIN_WIDTH);
            }
            column.setHeaderRenderer(actCountGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // Connects the subcells to the column groups.
            typeGroup.add(tcm.getColumn(enableColNum_));
            typeGroup.add(tcm.getColumn(codeTypeColNum_));
            matchGroup.add(tcm.getColumn(matchColNum_));
            stringMinLenGroup.add(tcm.getColumn(minStringLenColNum_));
            stringMaxLenGroup.add(tcm.getColumn(maxStringLenColNum_));
            if (setupPanel_.deviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
                gradeGroup.add(tcm.getColumn(gradeColNum_));
            }
            minCountGroup.add(tcm.getColumn(minCountColNum_));
            maxCountGroup.add(tcm.getColumn(maxCountColNum_));
            actCountGroup.add(tcm.getColumn(actualCountColNum_));

            // Connects the column groups to the header.
            header.addColumnGroup(typeGroup);
            header.addColumnGroup(matchGroup);
            header.addColumnGroup(stringMinLenGroup);
            header.addColumnGroup(stringMaxLenGroup);
            if (setupPanel_.deviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
                header.addColumnGroup(gradeGroup);
            }
            header.addColumnGroup(minCountGroup);
            header.addColumnGroup(maxCountGroup);
            header.addColumnGroup(actCountGroup);
            // The header is revalidated so that it lays out the newly added column groups.
            header.revalidate();
        }

        /**
         * Resize the column if the contents are too wide.
         * @param col the column number.
         * @param minWidth the minimum column width.
         */
        private void resizeColumn(int col, int minWidth)
        {
            // The column index must be valid for the current column model. With the lite license
            // the indices are already shifted.
            TableColumn column = getColumnModel().getColumn(col);
            // The width is first reset to its minimum, so the column can shrink again when long
            // values are gone. After that it only grows, to fit the widest row.
            column.setPreferredWidth(minWidth);
            // Cell text is measured with the header font, not the cell font. The result only
            // matches what is drawn when the two fonts are alike.
            FontMetrics fm = getFontMetrics(getTableHeader().getFont());
            int currColWidth = minWidth;
            int size = getRowCount();

            for (int i = 0; i < size; i++) {
                // This assumes the model is a FilterTableModel with one filter per row. Any other
                // model throws a ClassCastException here.
                FilterItem item = ((FilterTableModel)getModel()).getFilter(i);
                String value = item.getDisplayString(col);
                // The 10 pixels are padding added to the measured text width. For example, text 50
                // pixels wide needs a 60 pixel column.
                int valueWidth = 10;
                if (value != null) {
                    valueWidth += fm.stringWidth(value);
                }
                if (valueWidth > currColWidth) {
                    column.setPreferredWidth(valueWidth);
                    currColWidth = valueWidth;
                }
            }
            repaint();
        }

        /**
         * Create a table header instance.
         */
        @Override
        protected JTableHeader createDefaultTableHeader() 
        {
            // The grouped header is required. The constructor casts getTableHeader() to
            // GroupableTableHeader to attach the column groups.
            return new GroupableTableHeader(columnModel);
        }

        /**
         * This is not used.
         */
        public void mousePressed(MouseEvent e) 
        {
        }

        /**
         * This is not used.
         */
        public void mouseClicked(MouseEvent e) 
        {
        }

        /**
         * This is not used.
         */
        public void mouseReleased(MouseEvent e) 
        {
        }

        public void mouseEntered(MouseEvent e) 
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        public void mouseMoved(MouseEvent e)
        {
            // The hover-to-edit behavior only applies when the 3D look and feel is not in use.
            if (!(ConsoleUtils.getInstance().isUsing3DLookAndFeel())) {
                Point hit = e.getPoint();
                int hitColumn = columnAtPoint(hit);
                int hitRow = rowAtPoint(hit);

                // When the 3D look and feel is not in use, hovering over an enable cell starts
                // editing it at once. A single click then toggles the checkbox without a first
                // click to enter edit mode.
                TableCellEditor cellEd = getCellEditor(hitRow, hitColumn);

                // Moving off an enable cell cancels the hover edit. The rendered checkbox is then
                // shown again instead of the editor.
                if ((cellEd != null) && (cellEd instanceof EnableRowEditor)) {
                    currentCellEd_ = cellEd;
                    editCellAt(hitRow, hitColumn, e);
                } else if (currentCellEd_ != null) {
                    ((DefaultCellEditor)currentCellEd_).cancelCellEditing();
                    currentCellEd_ = null;
                }
            }
        }

        public void mouseDragged(MouseEvent e)
        {
        }

    }
}
