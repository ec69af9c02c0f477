/*
 * Builds and manages a four-column runtime table of tool icon, port label, port value and control,
 * and decides which of its cells may be edited. RuntimeTable sets up its columns in one of two
 * ways, chosen by the ConsoleUtils face-lift flag. With the flag off, the model gets four columns
 * from the panel's vectors and the header is a GroupableTableHeader that raises action events.
 * With the flag on, the model supplies the columns and a standard header reports mouse presses. In
 * both ways the column widths live in fields shared by listeners and the auto-fit code, and every
 * width change is written to the user preferences. Editing permission depends on the communicator
 * mode, locking privileges and lock state, and all editable cells share one RuntimeCellEditor.
 */
package zaltavio;
import common.ConsoleUtils;
import common.NotificationListener;
import common.TalkCallback;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;

/**
 * RunPanel is the class responsible for displaying the Run Tab Panel of the VPM.
 * Shows tools and table of vision tool and vision tool parameter info.
 */
public class RunPanel extends JSplitPane implements NotificationListener, TalkCallback
{
    /**
     * Supplies the user preferences that the width listeners write to and the communicator that
     * getCellEditor queries; it is dereferenced without a null check in both places.
     */
    private VPM vpm_;

    /**
     * Single editor instance returned by getCellEditor for every editable cell and also installed
     * through setCellEditor in buildTable; cells that may not be edited get null instead.
     */
    private RuntimeCellEditor cellEditor_;
    /**
     * Data for the Tool column when the table is built with the face-lift flag off; it is passed
     * straight to the model's addColumn.
     */
    private Vector<ImageIcon> toolIcons_;
    /**
     * Data for the Label column in the non-face-lift build, in the same way as toolIcons_.
     */
    private Vector<String> portNames_;

    /**
     * Data for the Value column in the non-face-lift build.
     */
    private Vector<String> currentValues_;
    /**
     * Data for the Control column in the non-face-lift build.
     */
    private Vector<JComponent> controls_;

    /**
     * The width (in pixels) of the leftmost column, which displays the tool icon.
     * Kept updated on interactive resizing.
     */
    private int toolColCurrWidth_ = 30;

    /**
     * The width (in pixels) of the column displaying port names.
     * Kept updated on interactive resizing.
     */
    private int labelColCurrWidth_ = 140;

    /**
     * The width (in pixels) of the column displaying port values.
     * Kept updated on interactive resizing.
     */
    private int valueColCurrWidth_ = 160;

    /**
     * The width (in pixels) of the column displaying the control used to read/write port values.
     * Kept updated on interactive resizing.
     */
    private int controlColCurrWidth_ = 65;

    /**
     * Created and wired up in the RuntimeCellEditor constructor, with that editor as its focus,
     * action and mouse listener; it stays null until an editor has been constructed.
     */
    private JTextField textField_;

    /**
     * Table for the runtime rows, which columns are addressed by fixed index in every method: 0
     * tool, 1 label, 2 value, 3 control.
     */
    class RuntimeTable extends JTable
    {
        /**
         * One renderer serves every cell, because getCellRenderer ignores the row and column.
         */
        private RuntimeCellRenderer renderer_;
        /**
         * Kept so that the face-lift mouse listener can map a press point to a column index.
         */
        private JTableHeader tableHeader_;

        /**
         * Casts the model to RuntimeTableModel or RuntimeDisplayTableModel according to the
         * face-lift flag, so the model must match the flag or the cast throws. Both branches size
         * the columns from the stored widths, add width listeners that persist changes, and hook
         * header clicks to resizeColumn. They differ only in header type, column creation and row
         * height.
         */
        private void buildTable()
        {
            // Adds columns 0 to 3 in this order, and every later getColumn(index) call depends on
            // that order.
            if (! ConsoleUtils.getInstance().isFaceLiftOn())
            {
                RuntimeTableModel tableModel = (RuntimeTableModel)getModel();
                tableModel.addColumn(Localizer.getString("Tool"), toolIcons_);
                tableModel.addColumn(Localizer.getString("Label"), portNames_);
                tableModel.addColumn(Localizer.getString("Value"), currentValues_);
                tableModel.addColumn(Localizer.getString("Control"), controls_);

                // Column reordering is disabled because the listeners and resizeColumn refer to
                // columns by their fixed model position.
                getTableHeader().setReorderingAllowed(false);

                setCellSelectionEnabled(false);
                setColumnSelectionAllowed(false);
			    setGridColor(UIManager.getColor("control"));

                // With automatic resizing off, JTable keeps the preferred widths as set rather
                // than spreading them across the viewport, so the stored widths match what is
                // drawn.
                setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				// The row height is 22 pixels without the 3D look and feel and 20 pixels with it.
				if (! ConsoleUtils.getInstance().isUsing3DLookAndFeel())
                    setRowHeight(22);
				else
					setRowHeight(20);

                // The widths are applied before the listeners below are added, so these four calls
                // do not echo back into the user preferences.
                TableColumnModel cm = getColumnModel();
                cm.getColumn(0).setPreferredWidth(toolColCurrWidth_);
                cm.getColumn(1).setPreferredWidth(labelColCurrWidth_);
                cm.getColumn(2).setPreferredWidth(valueColCurrWidth_);
                cm.getColumn(3).setPreferredWidth(controlColCurrWidth_);

                // Each column gets its own single-member group. The localized title goes to the
                // group, and the column's own header value is cleared.
                ColumnGroup toolGroup = new ColumnGroup(null, Localizer.getString("Tool"));
                toolGroup.setHeaderBackgroundColor(UIManager.getColor("control"));
                TableColumn tc = cm.getColumn(0);
                tc.setHeaderRenderer(toolGroup.getHeaderRenderer());
                tc.setHeaderValue(null);
                toolGroup.add(tc);
                // TableColumn fires the bound property "preferredWidth" from setPreferredWidth.
                // That includes the calls made by resizeColumn, so an auto-fit also reaches this
                // listener and is persisted.
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            toolColCurrWidth_ = getColumnModel().getColumn(0).getPreferredWidth();
                            vpm_.getUserPreferences().setDisplayTabToolColWidth(toolColCurrWidth_);
                        }
                    }
                });

                // Same group-and-listener setup as the tool column, applied to the label column.
                ColumnGroup portGroup = new ColumnGroup(null, Localizer.getString("Label"));
                portGroup.setHeaderBackgroundColor(UIManager.getColor("control"));
                tc = cm.getColumn(1);
                tc.setHeaderRenderer(portGroup.getHeaderRenderer());
                tc.setHeaderValue(null);
                portGroup.add(tc);
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            labelColCurrWidth_ = getColumnModel().getColumn(1).getPreferredWidth();
                            vpm_.getUserPreferences().setDisplayTabLabelColWidth(labelColCurrWidth_);
                        }
                    }
                });

                // Same setup for the value column. Its listener also calls
                // updateControlDisplaySizes with (true, false).
                ColumnGroup valueGroup = new ColumnGroup(null, Localizer.getString("Value"));
                valueGroup.setHeaderBackgroundColor(UIManager.getColor("control"));
                tc = cm.getColumn(2);
                tc.setHeaderRenderer(valueGroup.getHeaderRenderer());
                tc.setHeaderValue(null);
                valueGroup.add(tc);
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            valueColCurrWidth_ = getColumnModel().getColumn(2).getPreferredWidth();
                            // The value column passes (true, false), while the control column
                            // listener passes (false, true).
                            updateControlDisplaySizes(true, false);
                            vpm_.getUserPreferences().setDisplayTabValueColWidth(valueColCurrWidth_);
                        }
                    }
                });

                // Same setup for the control column. Its listener additionally calls
                // updateControlDisplaySizes(false, true) and repaints.
                ColumnGroup controlGroup = new ColumnGroup(null, Localizer.getString("Control"));
                controlGroup.setHeaderBackgroundColor(UIManager.getColor("control"));
                tc = cm.getColumn(3);
                tc.setHeaderRenderer(controlGroup.getHeaderRenderer());
                tc.setHeaderValue(null);
                controlGroup.add(tc);
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            controlColCurrWidth_ = getColumnModel().getColumn(3).getPreferredWidth();
                            updateControlDisplaySizes(false, true);
                            // Repaints the table after the control column width changes, on top of
                            // the control size update.
                            repaint();
                            vpm_.getUserPreferences().setDisplayTabControlColWidth(controlColCurrWidth_);
                        }
                    }
                });

                // This cast holds because createDefaultTableHeader returns a GroupableTableHeader
                // under the same face-lift-off condition.
                GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
                header.addColumnGroup(toolGroup);
                header.addColumnGroup(portGroup);
                header.addColumnGroup(valueGroup);
                header.addColumnGroup(controlGroup);
                header.revalidate();
                // Only events with a null action command are handled, and the event ID selects the
                // column: 1 label, 2 value, 3 control. ID 0 and any other ID are ignored, so the
                // tool column is never auto-fitted from here.
                header.addActionEventListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (e.getActionCommand() == null)
                        {
                            switch (e.getID())
                            {
                                case 1:
                                    // Resize the port name column so the widest string in the column
                                    // is displayed without being clipped.
                                    resizeColumn(1, 50);
                                    // Update the stored col width to the newly resized value
                                    labelColCurrWidth_ = getColumnModel().getColumn(1).getPreferredWidth();
                                    // The width listener on column 1 has already stored and
                                    // persisted the new width when resizeColumn set it, so this
                                    // assignment writes the same value again.
                                    break;

                                case 2:
                                    // Resize the port value column so the widest string in the column
                                    // is displayed without being clipped.
                                    resizeColumn(2, 50);
                                    // Update the stored col width to the newly resized value
                                    valueColCurrWidth_ = getColumnModel().getColumn(2).getPreferredWidth();
                                    // Keeps the control sizing in step with the new value column
                                    // width, as the column listener does.
                                    updateControlDisplaySizes(true, false);
                                    break;

                                case 3:
                                    // Resize the control column so the widest string in the column
                                    // is displayed without being clipped.
                                    resizeColumn(3, 50);
                                    // Update the stored col width to the newly resized value
                                    controlColCurrWidth_ = getColumnModel().getColumn(3).getPreferredWidth();
                                    // Passes the control-column flag pair, as the column 3
                                    // listener does.
                                    updateControlDisplaySizes(false, true);
                                    break;
                            }
                        }
                    }
                });
                setCellEditor(cellEditor_);
            }
            else
            {
                // No columns are added in this branch, so the RuntimeDisplayTableModel must
                // already expose at least four columns or the getColumn calls below throw.
                RuntimeDisplayTableModel tableModel = (RuntimeDisplayTableModel)getModel();

                getTableHeader().setReorderingAllowed(false);

                setCellSelectionEnabled(false);
                setColumnSelectionAllowed(false);
			    setGridColor(UIManager.getColor("control"));

                setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                // This branch uses a fixed row height of 22 pixels and does not check the 3D look
                // and feel.
                setRowHeight(22);

                TableColumnModel cm = getColumnModel();
                cm.getColumn(0).setPreferredWidth(toolColCurrWidth_);
                cm.getColumn(1).setPreferredWidth(labelColCurrWidth_);
                cm.getColumn(2).setPreferredWidth(valueColCurrWidth_);
                cm.getColumn(3).setPreferredWidth(controlColCurrWidth_);

                // These columns have no ColumnGroup, but their width listeners behave exactly like
                // those in the other branch.
                TableColumn tc = cm.getColumn(0);
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            toolColCurrWidth_ = getColumnModel().getColumn(0).getPreferredWidth();
                            vpm_.getUserPreferences().setDisplayTabToolColWidth(toolColCurrWidth_);
                        }
                    }
                });

                tc = cm.getColumn(1);
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            labelColCurrWidth_ = getColumnModel().getColumn(1).getPreferredWidth();
                            vpm_.getUserPreferences().setDisplayTabLabelColWidth(labelColCurrWidth_);
                        }
                    }
                });

                tc = cm.getColumn(2);
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            valueColCurrWidth_ = getColumnModel().getColumn(2).getPreferredWidth();
                            updateControlDisplaySizes(true, false);
                            vpm_.getUserPreferences().setDisplayTabValueColWidth(valueColCurrWidth_);
                        }
                    }
                });

                tc = cm.getColumn(3);
                tc.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if (evt.getPropertyName().equals("preferredWidth"))
                        {
                            controlColCurrWidth_ = getColumnModel().getColumn(3).getPreferredWidth();
                            updateControlDisplaySizes(false, true);
                            repaint();
                            vpm_.getUserPreferences().setDisplayTabControlColWidth(controlColCurrWidth_);
                        }
                    }
                });

                // The default header raises no action events, so this branch listens for mouse
                // presses on the header instead.
                tableHeader_ = getTableHeader();
                tableHeader_.addMouseListener(new MouseListener()
                {
                    public void mouseEntered(MouseEvent e){}
                    public void mouseExited(MouseEvent e){}
                    public void mouseReleased(MouseEvent e){}
                    public void mouseClicked(MouseEvent e){}

                    // columnAtPoint returns -1 for a point outside any column, and a press on
                    // column 0 is also ignored. Only columns 1 to 3 are auto-fitted.
                    public void mousePressed(MouseEvent e)
                    {
                        int column = tableHeader_.columnAtPoint(e.getPoint());

                        switch (column)
                        {
                            case 1:
                                // Pressing on the port name column heading resizes the column so the
                                // widest string in the column is displayed without being clipped.
                                resizeColumn(1, 50);
                                // Update the stored col width to the newly resized value
                                labelColCurrWidth_ = getColumnModel().getColumn(1).getPreferredWidth();
                                break;

                            case 2:
                                // Pressing on the port value column heading resizes the column so the
                                // widest string in the column is displayed without being clipped.
                                resizeColumn(2, 50);
                                // Update the stored col width to the newly resized value
                                valueColCurrWidth_ = getColumnModel().getColumn(2).getPreferredWidth();
                                updateControlDisplaySizes(true, false);
                                break;

                            case 3:
                                // Pressing on the control column heading resizes the column so the
                                // widest string in the column is displayed without being clipped.
                                resizeColumn(3, 50);
                                // Update the stored col width to the newly resized value
                                controlColCurrWidth_ = getColumnModel().getColumn(3).getPreferredWidth();
                                // Same control sizing follow-up as in the grouped-header branch.
                                updateControlDisplaySizes(false, true);
                                break;
                        }
                    }

                });
                setCellEditor(cellEditor_);
            }
        }

        /**
         * Automatically resize the column width according to the width of the widest string in the column.
         *
         * @param col the column to be resized
         * @param minWidth The minimum allowed column width
         */
        void resizeColumn(int col, int minWidth)
        {
            // Shrinks the column to minWidth first, so the fit can make it narrower as well as
            // wider. Each step fires the width listener.
            TableColumn tc = getColumnModel().getColumn(col);
            tc.setPreferredWidth(minWidth);
            String value;
            // Indexed by table row; it is read only for value-column rows that are enumerations,
            // so it must hold an item for every such row.
            Vector<RuntimeItem> runtimeItems = getRuntimeItems();
            RuntimeTableModel model;
            RuntimeDisplayTableModel displayModel;
            int numData = 0;

            // Both branches run the same fitting loop and differ only in which model type supplies
            // getRowCount and getStringAt.
            if (! ConsoleUtils.getInstance().isFaceLiftOn())
            {
                model = (RuntimeTableModel)getModel();
                numData = model.getRowCount();
                int currColWidth = minWidth;

                for (int i = 0; i < numData; i++)
                {
                    // A row with a null string is skipped and leaves the width unchanged.
                    value = model.getStringAt(i, col);

                    if (value != null)
                    {
                        // Create extra space so it displays correctly
                        int valueWidth = getFontMetrics(getFont()).stringWidth(value) + 10;
                        // Reserve 10 extra pixels for the control column.
                        if (col == 3)
                            valueWidth += 10;
                        else if (col == 2 && runtimeItems.get(i).isEnumeration())
                        {
                        	// Make the value column wide enough to display the current value of an enumeration
							String enumString = (String)((JComboBox)runtimeItems.get(i).getControl()).getSelectedItem();
							valueWidth = getFontMetrics(getFont()).stringWidth(enumString);
							valueWidth += 25;
                        }

                        // Keeps the running maximum. With minWidth 50 and widths 58, 40 and 90,
                        // the column ends at 90 after being set to 58 and then 90.
                        if (valueWidth > currColWidth)
                        {
                            tc.setPreferredWidth(valueWidth);
                            currColWidth = valueWidth;
                        }
                    } // if (value != null)
                } // for
            }
            else
            {
                // Same loop as above, reading from the face-lift display model.
                displayModel = (RuntimeDisplayTableModel)getModel();
                numData = displayModel.getRowCount();
                int currColWidth = minWidth;

                for (int i = 0; i < numData; i++)
                {
                    value = displayModel.getStringAt(i, col);

                    if (value != null)
                    {
                        // Create extra space so it displays correctly
                        int valueWidth = getFontMetrics(getFont()).stringWidth(value) + 10;
                        // Reserve 10 extra pixels for the control column.
                        if (col == 3)
                            valueWidth += 10;
                        else if (col == 2 && runtimeItems.get(i).isEnumeration())
                        {
                            // Make the value column wide enough to display the current value of an enumeration
							String enumString = (String)((JComboBox)runtimeItems.get(i).getControl()).getSelectedItem();
							valueWidth = getFontMetrics(getFont()).stringWidth(enumString);
							valueWidth += 25;
                        }

                        if (valueWidth > currColWidth)
                        {
                            tc.setPreferredWidth(valueWidth);
                            currColWidth = valueWidth;
                        }
                    } // if (value != null)
                } // for
            }
            // Redraws the table once all the row widths have been measured.
            repaint();
        }

        /**
         * Called by JTable.
         */
        protected JTableHeader createDefaultTableHeader()
        {
            // JTable calls this while it is being constructed, so the face-lift flag must already
            // have the value that buildTable will later see; otherwise the GroupableTableHeader
            // cast in buildTable fails.
            if (! ConsoleUtils.getInstance().isFaceLiftOn())
            {
                GroupableTableHeader header = new GroupableTableHeader(columnModel);
                return header;
            }
            else
                return super.createDefaultTableHeader();
        }

        /**
        * @see javax.swing.JTable#getCellRenderer
        */
        public TableCellRenderer getCellRenderer(int row, int column)
        {
            // Ignores row and column and always returns the same renderer.
            return renderer_;
        }

        /**
         * Control whether the specified cell in the model is editable or not.
         */
        public TableCellEditor getCellEditor(int row, int column)
        {
            // Decides editing per cell. readOnly means no locking privileges, and
            // enablePortEditing means the device is unlocked. Column 1 never gets an editor. The
            // row must index into getRuntimeItems. Example: in mode 5 with the device unlocked,
            // column 3 is edited; in mode 11, neither column 2 nor column 3 is ever edited.
            TableCellEditor editor = null;
            Vector<RuntimeItem> runtimeItems = getRuntimeItems();
            RuntimeItem runtimeItem = runtimeItems.get(row);
            int mode = vpm_.getCommunicator().getMode();
            boolean readOnly = ! vpm_.getCommunicator().getVisionDevice().hasLockingPrivileges();
            boolean enablePortEditing = ! vpm_.getCommunicator().getVisionDevice().isLocked();
            // Tool icons are editable only with locking privileges and outside modes 10, 3 and 11.
            if (! readOnly && column == 0 && mode != 10 && mode != 3 && mode != 11)
                editor = cellEditor_;
            else if (enablePortEditing && column == 2 && runtimeItem.isValueEditable() && mode != 11)
                editor = cellEditor_;
            else if (column == 3)
            {
                // When the device is unlocked in any mode except 10 and 11, every control cell is
                // editable. The else branch below therefore covers mode 10, and locked devices in
                // modes other than 11.
                if (enablePortEditing && mode != 10 && mode != 11)
                    editor = cellEditor_;
                else if (mode == 11)
                    editor = null;
                else
                {
                    // Checkboxes follow port editing; other toggle buttons stay editable.
                    JComponent control = runtimeItem.getControl();

                    // JCheckBox is a subclass of JToggleButton, so check boxes are excluded from
                    // the next test. Without that, a check box on a locked device would become
                    // editable.
                    if (enablePortEditing && control instanceof JCheckBox)
                        editor = cellEditor_;
                    else if (control instanceof JToggleButton && ! (control instanceof JCheckBox))
                        editor = cellEditor_;
                    else if (enablePortEditing && control instanceof JButton)
                    {
                        // Only some buttons stay editable here
                        String actualPortName = runtimeItem.getActualPortName();
                        // In mode 10 with the device unlocked, only buttons whose actual port name
                        // is "Run Counts", "Reset", "Run" or "Train" get the editor. A null name
                        // or any other name leaves the editor null.
                        if (actualPortName != null)
                        {
                            if (actualPortName.equals("Run Counts"))
                                editor = cellEditor_;
                            else if (actualPortName.equals("Reset"))
                                editor = cellEditor_;
                            else if (actualPortName.equals("Run") ||
                                     actualPortName.equals("Train"))
                                editor = cellEditor_;
                        }
                    }
                }
            }
            return editor;
        }
    } // class RuntimeTable extends JTable

    /**
     * Shared editor for every editable cell; it also serves as the listener for the shared text
     * field.
     */
    class RuntimeCellEditor extends DefaultCellEditor implements ActionListener, FocusListener, KeyListener, MouseListener
    {
        private JPanel controlPanel_;
        private JCheckBox checkBox_;
        private int editingRow_;
        private int editingCol_;
        private int editingValueRow_;
        private String prevEditTextValue_;
        private int prevEditTextRow_;
        private Border normalBorder_;

        RuntimeCellEditor()
        {
            // DefaultCellEditor requires an editor component, and a check box is supplied. With a
            // click count of 1, a single click starts editing.
            super(new JCheckBox());
            setClickCountToStart(1);
            controlPanel_ = new JPanel();
            checkBox_ = new JCheckBox();
            // -1 marks that no row, column or value row is being edited.
            editingRow_ = -1;
            editingCol_ = -1;
            editingValueRow_ = -1;

            // This assigns the enclosing panel's field, so each editor that is constructed
            // replaces the panel's text field.
            textField_ = new JTextField();
            // Stores the text field's initial border in normalBorder_.
            normalBorder_ = textField_.getBorder();

            // The JPanel's default FlowLayout leaves a 5-pixel vertical gap. The -5 top and bottom
            // insets cancel that gap, so the centred check box fits in a 20 or 22 pixel row.
            controlPanel_.setBackground(Color.WHITE);
            controlPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));

            ((FlowLayout)controlPanel_.getLayout()).setAlignment(FlowLayout.CENTER);
            checkBox_.setHorizontalAlignment(JCheckBox.CENTER);
            checkBox_.setBackground(Color.WHITE);
            controlPanel_.add(checkBox_);

            // The editor registers itself for focus, Enter-key action and mouse events on the text
            // field.
            textField_.addFocusListener(this);
            textField_.addActionListener(this);
            textField_.addMouseListener(this);
        }
    } // class RuntimeCellEditor extends DefaultCellEditor
}
