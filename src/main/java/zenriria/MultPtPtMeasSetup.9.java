/*
 * Shows and edits a list of point pairs as a four-column Swing table: a pair number, two point
 * indexes and a measurement type for each pair. PointTableModel holds a Vector of Pair objects,
 * and each Pair owns its own two text fields and its combo box. PointCellRenderer draws a cell
 * with those Pair widgets, and PointCellEditor hands the same widgets out for editing, so the
 * widget that is drawn and the widget that is edited are one object. Changes reach the data only
 * through the editor's action and focus listeners, which call updateValue to set the Pair, push
 * the whole vector out, run the tool and reselect the row. The flag initMeasTypeComboRenderer_ is
 * shared by the renderer and the editor so that combo events raised while rendering are not taken
 * as user edits.
 */
package zenriria;

import common.ConsoleUtils;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;
import java.util.EventObject;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The inner classes are not static, so every table, model, Pair, renderer and editor is tied to an
 * instance of this class. Through it they reach setupPanel_, runTool and the write methods, and
 * the renderer and editor share initMeasTypeComboRenderer_.
 */
public class MultPtPtMeasSetup extends BaseToolSetup
{
    static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127,
            127, 255);
   
    /**
     * Read once from the current look and feel when the class loads. It serves as the grid colour,
     * the table background, the pair-number column background and the background of point cells
     * that cannot be edited.
     */
    static Color TABLE_GRID_COLOR = UIManager.getColor("control");
    
    /**
     * Field initMeasTypeComboRenderer_
     */
    private boolean initMeasTypeComboRenderer_;

    //--------------------------------------------------------------
    /**
     * PointTable
     * 
     * Defines a table that requires points to be entered in order to make
     * selections.
     * 
     */
    public class PointTable extends JTable implements MouseMotionListener
    {

        /**
         * Field cellRenderer_
         */
        private PointCellRenderer cellRenderer_;
        
        /**
         * Field cellEditor_
         */
        private PointCellEditor cellEditor_;
        
        /**
         * Field PAIR_COL
         */
        final static int PAIR_COL = 0;
        
        /**
         * Field PT_1_COL
         */
        final static int PT_1_COL = 1;
        
        /**
         * Field PT_2_COL
         */
        final static int PT_2_COL = 2;
        
        /**
         * Field MEAS_COL
         */
        final static int MEAS_COL = 3;

        /**
         * Field PAIR_COL_WIDTH
         */
        final static int PAIR_COL_WIDTH = 40;
        
        /**
         * Field PT_1_COL_WIDTH
         */
        final static int PT_1_COL_WIDTH = 40;
        
        /**
         * Field PT_2_COL_WIDTH
         */
        final static int PT_2_COL_WIDTH = 40;
        
        /**
         * Field MEAS_COL_WIDTH
         */
        final static int MEAS_COL_WIDTH = 100;

        //--------------------------------------------------------------------------
        /**
         * PointTable
         * @param model
         * 
         */
        public PointTable(TableModel model)
        {
            // JTable(TableModel) creates columns from getColumnCount, which returns 4, so
            // getColumn with PAIR_COL to MEAS_COL (0 to 3) below finds a column for each index.
            super(model);
            
            // Create the point cell renderer.
            cellRenderer_ = new PointCellRenderer();
            
            // Create the point cell editor.
            cellEditor_ = new PointCellEditor();

            // Turn off column reordering.
            this.getTableHeader().setReorderingAllowed(false);
            // This table's own header is hidden, and resizeColumns keeps the widths of
            // pairHeaderTable_ on the setup panel in step with these columns.
            this.getTableHeader().setVisible(false);
            
            // Set cell selection to false
            this.setCellSelectionEnabled(false);
            
            // The grid colour is the same as the background set below, so grid lines blend into
            // the unfilled parts of the table.
            this.setGridColor(TABLE_GRID_COLOR);

            // Get the column model for the table.
            TableColumnModel myColumnModel = this.getColumnModel();

            // Define the row height, row selection characteristics, and row
            // resizing characteristics for the control.
            this.setRowHeight(22);
            // Cell selection is off but row selection is on, so a selection covers a whole row.
            // The renderer paints selected rows with TABLE_SEL_BACKGROUND_COLOR, and updateValue
            // reselects the row it changed.
            this.setRowSelectionAllowed(true);
            this.setBackground(TABLE_GRID_COLOR);
            this.setDoubleBuffered(false);

            // With auto-resize off, the preferred widths set here and in resizeColumns are used as
            // they are, and no column stretches to fill spare space.
            this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            // Add this table as mouse motion listener
            this.addMouseMotionListener(this);
            
            // Get the first column.
            TableColumn column = myColumnModel.getColumn(PAIR_COL);

            // Set some basic characteristics.
            column.setCellRenderer(cellRenderer_);
            // With no column editor, JTable falls back to its default editor for the column class,
            // which is not a PointCellEditor, so mouseMoved never starts hover editing here. The
            // model also reports this column as never editable.
            column.setCellEditor(null);
            // The 40-pixel width is also the floor that resizeColumns applies to this column.
            column.setPreferredWidth(PAIR_COL_WIDTH);
            // Widths come only from code, so the user cannot drag a column edge.
            column.setResizable(false);
            column.setHeaderValue(null);

            // Get the second column.
            column = myColumnModel.getColumn(PT_1_COL);
            // Set some basic characteristics.
            column.setCellRenderer(cellRenderer_);
            // One PointCellEditor instance serves both point columns and the measurement column.
            // Its fields therefore track whichever of these cells was edited last, in any column.
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth(PT_1_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

            // Get the third column.
            column = myColumnModel.getColumn(PT_2_COL);
            // Set some basic characteristics.
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth(PT_2_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

            // Get the fourth column.
            column = myColumnModel.getColumn(MEAS_COL);
            // Set some basic characteristics.
            column.setCellRenderer(cellRenderer_);
            // The measurement column gets the wider 100-pixel minimum because it holds the combo
            // box rather than a number.
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth(MEAS_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

        }

        /**
         * mouseDragged method
         */
        public void mouseDragged(MouseEvent e)
        {

        }

        /**
         * mouseMoved method
         */
        public void mouseMoved(MouseEvent e)
        {
            // If not using 3D L&F, go into edit mode
            if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            {
            // Hover editing runs only outside the 3D look and feel. Moving the mouse over an
            // editable cell swaps the drawn widget for the live Pair widget without a click.
            Point hit = e.getPoint();
            int hitColumn = this.columnAtPoint(hit);
            int hitRow = this.rowAtPoint(hit);
            // Only PT_1_COL, PT_2_COL and MEAS_COL carry a PointCellEditor, so only those columns
            // react to hovering.
            TableCellEditor cellEd = this.getCellEditor(hitRow, hitColumn);
            if (cellEd != null && cellEd instanceof PointCellEditor)
            {
                // The MOUSE_MOVED event is passed on as the trigger.
                // PointCellEditor.isCellEditable accepts that event type, and the model's
                // isCellEditable decides the rest.
                this.editCellAt(hitRow, hitColumn, e);
            }
            }
        }

        /**
         * resizeColumns method
         * 
         * @return int
         */
        public int resizeColumns(JLabel pairHeader, JLabel point1Header,
                JLabel point2Header, JLabel measHeader)
        {
            // Each column's width is the header label text measured in this table's font plus 10
            // pixels, raised to that column's minimum constant. Example: a 24-pixel "Pair" text
            // gives 34, which is raised to 40; a 130-pixel measurement label gives 140, which
            // stays above 100.
            int valueWidth;
            // Sums the four chosen widths. Continuing the example, 40 + 40 + 40 + 140 = 260.
            int totalWidth = 0;
            
            valueWidth = this.getFontMetrics(this.getFont())
                                  .stringWidth(pairHeader.getText()) + 10;
           if (valueWidth < PAIR_COL_WIDTH)
               valueWidth = PAIR_COL_WIDTH;
           ((MPPMSetupPanel)setupPanel_).pointsPanel_.pairHeaderTable_.
                   getColumnModel().getColumn(PAIR_COL).setPreferredWidth(valueWidth);
           // The same width goes to pairHeaderTable_ and to this table, so the header columns line
           // up with the data columns.
           totalWidth += valueWidth;
           this.getColumnModel().getColumn(PAIR_COL).setPreferredWidth(valueWidth);
            
           valueWidth = this.getFontMetrics(this.getFont())
                                 .stringWidth(point1Header.getText()) + 10;
           if (valueWidth < PT_1_COL_WIDTH)
               valueWidth = PT_1_COL_WIDTH;
           ((MPPMSetupPanel)setupPanel_).pointsPanel_.pairHeaderTable_.
                   getColumnModel().getColumn(PT_1_COL).setPreferredWidth(valueWidth);
           totalWidth += valueWidth;
           // The same floor-and-mirror steps are repeated for the first point column with its own
           // 40-pixel minimum.
           this.getColumnModel().getColumn(PT_1_COL).setPreferredWidth(valueWidth);
           
           valueWidth = this.getFontMetrics(this.getFont())
                                 .stringWidth(point2Header.getText()) + 10;
           if (valueWidth < PT_2_COL_WIDTH)
               valueWidth = PT_2_COL_WIDTH;
           ((MPPMSetupPanel)setupPanel_).pointsPanel_.pairHeaderTable_.
                   getColumnModel().getColumn(PT_2_COL).setPreferredWidth(valueWidth);
           totalWidth += valueWidth;
           this.getColumnModel().getColumn(PT_2_COL).setPreferredWidth(valueWidth);

           valueWidth = this.getFontMetrics(this.getFont())
                                 .stringWidth(measHeader.getText()) + 10;
           // The measurement column uses its own 100-pixel floor, so a short label still leaves
           // room for the combo box.
           if (valueWidth < MEAS_COL_WIDTH)
               valueWidth = MEAS_COL_WIDTH;
           ((MPPMSetupPanel)setupPanel_).pointsPanel_.pairHeaderTable_.
                   getColumnModel().getColumn(MEAS_COL).setPreferredWidth(valueWidth);
           totalWidth += valueWidth;
           this.getColumnModel().getColumn(MEAS_COL).setPreferredWidth(valueWidth);
           
           // Repaints so the new preferred widths show at once.
           this.repaint();
            // With auto-resize off, this sum is the total width the four columns occupy.
            return totalWidth;
        }
    }

    //--------------------------------------------------------------
    /**
     * PointTableModel
     * 
     */
    public class PointTableModel extends AbstractTableModel
    {
        //-----------------------------------------------------------------------------------
        /**
         * Field table_
         */
        private PointTable table_;
        
        /**
         * Field data_
         */
        private Vector<Pair> data_;

        //-----------------------------------------------------------------------------------
        /**
         * PointTableModel
         * 
         */
        public PointTableModel()
        {
            // Starts from an empty Vector rather than null, so appendData, insertPair and
            // removeAll can be called right away.
            this(new Vector<Pair>());
        }

        //-----------------------------------------------------------------------------------
        /**
         * PointTableModel
         * @param data
         * 
         */
        public PointTableModel(Vector<Pair> data)
        {
            // The given vector is stored as the same object, so later changes made through this
            // model show in the caller's vector and the reverse. A null vector gives zero rows.
            this.setData(data);
        }

        //-----------------------------------------------------------------------------------
        /**
         * @param table
         */
        public void setTable(PointTable table)
        {
            this.table_ = table;
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * @return the table
         */
        public PointTable getTable()
        {
            return table_;
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * getValueAt
         * @param row
         * @param col
         * @return Object
         */
        public Object getValueAt(int row, int col)
        {
            Object value = null;
            Pair pair  = this.getPair(row);
            if (col == PointTable.PAIR_COL)
            {
                // The pair number is worked out from the row and not stored. Row 0 shows 1, and
                // numbers stay in sequence after pairs are inserted or removed.
                value = Integer.valueOf(row + 1);
            }
            else if (col == PointTable.PT_1_COL)
            {
                // The remaining columns box the Pair's ints. The renderer draws from the Pair's
                // own widgets, so these values are only passed to the base renderer.
                value = Integer.valueOf(pair.getPoint1());
            }
            else if (col == PointTable.PT_2_COL)
            {
                value = Integer.valueOf(pair.getPoint2());
            }
            else if (col == PointTable.MEAS_COL)
            {
                value = Integer.valueOf(pair.getMeasurementType());
            }
            // A column index outside 0 to 3 gives null. Because getPair runs first, an
            // out-of-range row throws even for the pair-number column.
            return value;
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * getPair
         * @param row
         * @return Pair
         */
        public Pair getPair(int row)
        {
            // Vector.get throws ArrayIndexOutOfBoundsException for a row outside 0 to size - 1.
            return data_.get(row);
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * isCellEditable
         * @param row
         * @param col
         * @return boolean
         */
        public boolean isCellEditable(int row, int col)
        {
            boolean editable = false;
            Pair pair  = this.getPair(row);
            // A point cell can be edited only when its indexes are not patched and the pairing
            // type group has index 1 selected. The renderer uses the same test to give the cell a
            // white background.
            if (col == PointTable.PT_1_COL || col == PointTable.PT_2_COL)
            {
                if (pair.isIndexesPatched())
                {
                    editable = false;
                }
                else
                {
                    if (((MPPMSetupPanel)setupPanel_).pointsPanel_.pairingTypeGroup_.
                            getSelectedIndex() == 1)
                    {
                        editable = true;
                    }
                }
            }
            else if (col == PointTable.MEAS_COL)
            {
                // The measurement type can be edited unless the pair's distance type is patched.
                // The pair-number column and any other column stay read-only.
                if (pair.isDistanceTypePatched())
                {
                    editable = false;
                }
                else
                {
                    editable = true;
                }
            }
            return editable;
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * getRowCount
         * @return int
         */
        public int getRowCount()
        {
            // Covers a model built with setData(null), where the table still asks for a row count.
            if (data_ == null)
            {
                return 0;
            }
            return data_.size();
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * getColumnCount
         * @return int
         */
        public int getColumnCount()
        {
            // Fixed at four, matching PAIR_COL through MEAS_COL.
            return 4;
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * setData
         * @param data
         */
        public void setData(Vector<Pair> data)
        {
            this.data_ = data;
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * appendData
         * @param pair
         */
        public void appendData(Pair pair)
        {
            // None of the changing methods here fire table model events. The JTable learns of row
            // changes only through separate notification or a later repaint.
            this.data_.add(pair);
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * insertPair
         * @param pair
         * @param index
         */
        public void insertPair(Pair pair, int index)
        {
            // Vector.add(index, pair) shifts later pairs down by one, and their shown pair numbers
            // rise with them. The index must be in 0 to size.
            this.data_.add(index, pair);
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * removePair
         * @param index
         */
        public void removePair(int index)
        {
            // Later pairs shift up, so their pair numbers drop by one.
            this.data_.remove(index);
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * removeAll
         * 
         */
        public void removeAll()
        {
            // Empties the same vector in place, so any other holder of it also sees it empty.
            this.data_.removeAllElements();
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * getData
         * @return Vector
         */
        public Vector<Pair> getData()
        {
            // Returns the model's own vector, not a copy. updateValue passes this vector to the
            // write methods.
            return this.data_;
        }
    }

    //-----------------------------------------------------------------------------------
    /**
     * Pair
     * 
     * Defines the information stored when two points are paired in the Multiple
     * Point-Point tool.
     * 
     */
    public class Pair
    {
        /**
         * Field point1_
         */
        private int point1_;
        
        /**
         * Field point2_
         */
        private int point2_;
        
        /**
         * Field measType_
         */
        private int measType_;
        
        /**
         * Field point1Text_
         */
        private JTextField point1Text_;
        
        /**
         * Field point2Text_
         */
        private JTextField point2Text_;
        
        /**
         * Field measTypeCombo_
         */
        private JComboBox measTypeCombo_;
        
        /**
         * Field indexesPatched_
         */
        private boolean indexesPatched_;
        
        /**
         * Field distanceTypePatched_
         */
        private boolean distanceTypePatched_;
        
        /**
         * Field numberFormatter_
         */
        private NumberFormat numberFormatter_ = NumberFormat
                .getNumberInstance(Locale.getDefault());
        
        /**
         * Pair
         * @param pt1
         * @param pt2
         * @param type
         */
        public Pair(int pt1, int pt2, int type)
        {
            point1_ = pt1;
            point2_ = pt2;
            measType_ = type;
            
            // Every Pair creates its own widgets, which are used for both rendering and editing
            // its row. Point numbers are formatted in the default locale, so with grouping, for
            // example, 1234 appears as "1,234" in a US locale.
            point1Text_ = new JTextField(numberFormatter_.format(point1_));
            point2Text_ = new JTextField(numberFormatter_.format(point2_));
            // The combo items are added in a fixed order at indexes 0, 1 and 2. measType_ is used
            // directly as the combo index, so it must lie in that range or be -1.
            measTypeCombo_ = new JComboBox();
            this.measTypeCombo_.addItem(Localizer.getString("Euclidean"));
            this.measTypeCombo_.addItem(Localizer.getString("AbsoluteX"));
            this.measTypeCombo_.addItem(Localizer.getString("AbsoluteY"));

            // If not using a custom font, ensure it is set to the Tool tab font
            if (!ToolSetupSupport.useSystemFont())
            {
                point1Text_.setFont(BaseSetupPanel.PLAIN_FONT);
                point2Text_.setFont(BaseSetupPanel.PLAIN_FONT);
                measTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);   
            }
            // Centres the numbers in the text fields used as point cells.
            point1Text_.setHorizontalAlignment(SwingConstants.CENTER);
            point2Text_.setHorizontalAlignment(SwingConstants.CENTER);
            
            // Must come after the items are added, because setSelectedIndex rejects an index at or
            // above the item count.
            setType(measType_);
           
        }

        // Few accessor methods and a method to set the measurement type (used
        // by the renderer and editor).
        /**
         * @return
         */
        public int getPoint1()
        {
            return point1_;
        }

        /**
         * @param pt
         */
        public void setPoint1(int pt)
        {
            // Keeps the stored int and the visible text in step. updateValue depends on this after
            // it parses user input.
            this.point1_ = pt;
            point1Text_.setText(numberFormatter_.format(point1_));
        }

        /**
         * @return the text field for point 1
         */
        public JTextField getPoint1Text()
        {
            // The returned field is the widget that is both drawn and edited for this cell, so
            // changes to its colours carry into both roles.
            return point1Text_;
        }

        /**
         * @return
         */
        public int getPoint2()
        {
            return point2_;
        }

        /**
         * @param pt
         */
        public void setPoint2(int pt)
        {
            this.point2_ = pt;
            point2Text_.setText(numberFormatter_.format(point2_));
        }

        /**
         * @return the text field for point 2
         */
        public JTextField getPoint2Text()
        {
            return point2Text_;
        }

        /**
         * @return
         */
        public int getMeasurementType()
        {
            return measType_;
        }
        
        /**
         * @return the measurement type combo
         */
        public JComboBox getMeasurementTypeCombo()
        {
            // The same combo is drawn by the renderer and edited through the editor.
            return measTypeCombo_;
        }

        // Sets the measurement type and updates the combo box used by the
        // measurement type editor.
        /**
         * @param type
         */
        public void setType(int type)
        {
            // Selecting on the combo notifies its action listeners. Those include the
            // PointCellEditor once this row's combo has been edited, which is why the renderer
            // sets initMeasTypeComboRenderer_ while it adjusts the combo.
            this.measType_ = type;
            this.measTypeCombo_.setSelectedIndex(measType_);
        }

        /**
         * Set Method for indexesPatched
         * 
         * @param patched
         */
        public void setIndexesPatched(boolean patched)
        {
            // A patched index makes both point cells read-only in the model, grey in the renderer,
            // and is passed to setupPanel_.updatePatchedState.
            this.indexesPatched_ = patched;
        }

        /**
         * Get Method for indexesPatched
         * 
         * @return
         */
        public boolean isIndexesPatched()
        {
            return indexesPatched_;
        }

        /**
         * Set Method for distanceTypePatched
         * 
         * @param patched
         */
        public void setDistanceTypePatched(boolean patched)
        {
            // A patched distance type makes the measurement cell read-only and is passed to
            // updatePatchedStateCombo by the renderer.
            this.distanceTypePatched_ = patched;
        }

        /**
         * Get Method for distanceTypePatched
         * 
         * @return
         */
        public boolean isDistanceTypePatched()
        {
            return distanceTypePatched_;
        }
    }

    /**
     * PointCellRenderer
     * 
     * Defines how the data in cells will be rendered. Note that it always uses
     * the text fields and combo boxes to render.
     * 
     */
    class PointCellRenderer extends DefaultTableCellRenderer
    {
        /**
         * Field numberFormatter_
         */
        private NumberFormat numberFormatter_ = NumberFormat
                .getNumberInstance(Locale.getDefault());
        
        /**
         * PointCellRenderer
         * 
         */
        public PointCellRenderer()
        {
        }

        // Get the component that is rendered based on the value passed. This
        // essentially checks the column to see if it is a point or measurement
        // selection and delegates to the pair for rendering.
        /**
         * getTableCellRendererComponent
         * 
         * @param table
         * @param value
         * @param isSelected
         * @param hasFocus
         * @param row
         * @param column
         * @return Component
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column)
        {
            // Get the basic component details (cell is checked for selection).
            JComponent comp = (JComponent) super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            // Comparisons below use model column indexes, so they would stay correct even if view
            // columns were moved. Reordering is turned off in PointTable anyway.
            column = table.convertColumnIndexToModel(column);

            // Other tables keep the plain label that the superclass prepared.
            if (table instanceof MultPtPtMeasSetup.PointTable)
            {
                // The table's model must be a PointTableModel, or this cast throws.
                Pair pair = ((PointTableModel) table.getModel()).getPair(row);

                if (column == PointTable.PAIR_COL)
                {
                    // The pair-number column keeps the superclass label. Its white background is
                    // then replaced by TABLE_GRID_COLOR just below.
                    comp.setOpaque(true);
                    comp.setForeground(Color.BLACK);
                    comp.setBackground(Color.WHITE);
                    ((JLabel) comp).setHorizontalAlignment(SwingConstants.CENTER);
                    ((JLabel) comp).setText(numberFormatter_.format(row + 1));
                    ((JLabel) comp).setBackground(TABLE_GRID_COLOR);
                    
                    // If not using a custom font, ensure it is set to the Tool tab font
                    if (!ToolSetupSupport.useSystemFont()) 
                        comp.setFont(BaseSetupPanel.PLAIN_FONT);
                    
                    // A selected row gets a grid-coloured border and the selection colours on the
                    // pair-number label.
                    if (isSelected)
                    {
                        comp.setBorder(BorderFactory.createLineBorder(
                                TABLE_GRID_COLOR, 1));
                        comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        comp.setForeground(Color.WHITE);
                    }
                }
                else if (column == PointTable.PT_1_COL)
                {
                    // If the selection type is manual on the tool, then
                    // it is OK for th user to enter or changes these points.
                    comp = pair.getPoint1Text();
                    // Returns the Pair's own text field instead of the label. It is white only
                    // under the same rule the model uses for editability, and grey otherwise.
                    comp.setOpaque(true);
                    comp.setForeground(Color.BLACK);
                    if (((MPPMSetupPanel) setupPanel_).pointsPanel_.pairingTypeGroup_
                            .getSelectedIndex() == 1
                            && !pair.isIndexesPatched())
                    {
                        comp.setBackground(Color.WHITE);
                    }
                    else
                    {
                        comp.setBackground(TABLE_GRID_COLOR);
                    }
                    // Selection colours take priority over the editable or read-only background.
                    if (isSelected)
                    {
                        comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        comp.setForeground(Color.WHITE);
                    }
                    // Runs after the colours are set, so nothing it changes on comp is overwritten
                    // in this method.
                    setupPanel_.updatePatchedState(comp, pair.isIndexesPatched());
                }
                else if (column == PointTable.PT_2_COL)
                {
                    comp = pair.getPoint2Text();
                    comp.setOpaque(true);
                    comp.setForeground(Color.BLACK);
                    if (((MPPMSetupPanel) setupPanel_).pointsPanel_.pairingTypeGroup_
                            .getSelectedIndex() == 1
                            && !pair.isIndexesPatched())
                    {
                        comp.setBackground(Color.WHITE);
                    }
                    else
                    {
                        comp.setBackground(TABLE_GRID_COLOR);
                    }
                    if (isSelected)
                    {
                        comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        comp.setForeground(Color.WHITE);
                    }
                    // Same order as the first point column: colours first, then the patched-state
                    // update.
                    setupPanel_.updatePatchedState(comp, pair.isIndexesPatched());
                }
                else if (column == PointTable.MEAS_COL)
                {
                    // The measurement type combo is disabled while linking.
                    comp = pair.getMeasurementTypeCombo();
                    comp.setOpaque(true);
                    comp.setForeground(Color.BLACK);
                    comp.setBackground(Color.WHITE);
                    if (isSelected)
                    {
                        comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        comp.setForeground(Color.WHITE);
                    }
                    // The combo is shown disabled while the link panel reports linking.
                    comp.setEnabled(!((MPPMSetupPanel) setupPanel_).pointsPanel_.linkPanel_
                            .isLinking());
                    // The flag is true only for the duration of updatePatchedStateCombo. Any
                    // action events the combo fires during that call are then ignored by
                    // PointCellEditor.actionPerformed instead of being saved as edits.
                    initMeasTypeComboRenderer_ = true;
                    setupPanel_.updatePatchedStateCombo(comp, pair.isDistanceTypePatched(), 
                            pair.measType_, 
                            ((MPPMSetupPanel) setupPanel_).pointsPanel_.measTypeComboItems_);
                    initMeasTypeComboRenderer_ = false;
                }

            }

            // For a column outside the four known indexes, this is the superclass label.
            return comp;
        }

    }

    /**
     * PointCellEditor
     * 
     * This cell editor allows the external specification of the points that are
     * involved in a selection and the measurement method to use in that
     * particular selection.
     * 
     */
    class PointCellEditor extends DefaultCellEditor implements ActionListener, FocusListener
    {
        /**
         * Field editingRow_
         */
        private int editingRow_ = -1;
        
        /**
         * Field editingRowPrev_
         */
        private int editingRowPrev_ = -1;
        
        /**
         * Field table_
         */
        private PointTable table_;
        
        /**
         * Field pt1Comp_
         */
        private JComponent pt1Comp_;
        
        /**
         * Field pt2Comp_
         */
        private JComponent pt2Comp_;
        
        /**
         * Field pt1CompPrev_
         */
        private JComponent pt1CompPrev_;
        
        /**
         * Field pt2CompPrev_
         */
        private JComponent pt2CompPrev_;
        
        /**
         * Field measComp_
         */
        private JComponent measComp_;
        //-----------------------------------------------------------------------------------
        /**
         * PointCellEditor
         * 
         */
        PointCellEditor()
        {
            // DefaultCellEditor needs a component, but this text field is never returned.
            // getTableCellEditorComponent hands out the Pair's widgets instead.
            super(new JTextField());
            // Mouse events other than MOUSE_MOVED go through the superclass click-count check, so
            // one click is enough to start editing.
            this.setClickCountToStart(1);
        }

        //-----------------------------------------------------------------------------------
        /**
         * getTableCellEditorComponent
         * @param table
         * @param value
         * @param isSelected
         * @param row
         * @param column
         * @return Component
         */
        public Component getTableCellEditorComponent(final JTable table,
                Object value, boolean isSelected, final int row,
                final int column)
        {
            // The component to be returned.
            JComponent comp = null;

            // Returns null for tables other than PointTable, so only this table can be edited this
            // way.
            if (table instanceof MultPtPtMeasSetup.PointTable)
            {
                // Saves the previous row and point fields before replacing them. Example: while
                // row 2's first point is being edited, hovering to row 5 sets editingRowPrev_ to 2
                // and pt1CompPrev_ to row 2's field. When that field loses focus, focusLost
                // commits the value to row 2, not row 5.
                this.editingRowPrev_ = editingRow_;
                this.editingRow_ = row;
                pt1CompPrev_ = pt1Comp_;
                pt2CompPrev_ = pt2Comp_;
                this.table_ = (PointTable) table;

                Pair pair = ((PointTableModel) table.getModel()).getPair(row);

                if (column == PointTable.PT_1_COL)
                {
                    // Listeners are removed before they are added, so a field edited many times
                    // holds this editor only once. Each Enter or focus loss then triggers one
                    // update.
                    comp = pair.getPoint1Text();
                    comp.setOpaque(true);
                    comp.setBackground(Color.WHITE);
                    comp.setForeground(Color.BLACK);
                    ((JTextField) comp).removeActionListener(this);
                    ((JTextField) comp).removeFocusListener(this);
                    ((JTextField) comp).addActionListener(this);
                    ((JTextField) comp).addFocusListener(this);
                    pt1Comp_ = comp; 
                }
                else if (column == PointTable.PT_2_COL)
                {
                    comp = pair.getPoint2Text();
                    comp.setOpaque(true);
                    comp.setBackground(Color.WHITE);
                    comp.setForeground(Color.BLACK);
                    ((JTextField) comp).removeActionListener(this);
                    ((JTextField) comp).removeFocusListener(this);
                    ((JTextField) comp).addActionListener(this);
                    ((JTextField) comp).addFocusListener(this);
                    pt2Comp_ = comp; 
                }
                else if (column == PointTable.MEAS_COL)
                {
                    // The combo registers only an action listener. Its changes are committed on
                    // selection, not on focus loss.
                    comp = pair.getMeasurementTypeCombo();
                    comp.setOpaque(false);
                    comp.setBackground(Color.WHITE);
                    comp.setForeground(Color.BLACK);
                    ((JComboBox) comp).removeActionListener(this);
                    ((JComboBox) comp).addActionListener(this);
                    measComp_ = comp; 
                }
            }

            // Null for the pair-number column or any unknown column.
            return comp;
        }

        //-----------------------------------------------------------------------------------
        /**
         * focusGained
         * @param e
         */
        public void focusGained(FocusEvent e)
        {
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * focusLost
         * @param event
         */
        public void focusLost(FocusEvent event)
        {
            // Only the fields saved as previous commit on focus loss, and they write to
            // editingRowPrev_. This keeps a value from landing in a row that was opened for
            // editing after it.
            Component comp = (Component)event.getSource();
            if (comp == pt1CompPrev_)
            {
                updateValue(pt1CompPrev_, editingRowPrev_, PointTable.PT_1_COL);
            }
            else if (comp == pt2CompPrev_)
            {
                updateValue(pt2CompPrev_, editingRowPrev_, PointTable.PT_2_COL);
            }
            
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * actionPerformed
         * @param event
         */
        public void actionPerformed(ActionEvent event)
        {
            // Ignores events fired while the renderer adjusts a combo. Without this, drawing a row
            // could save its measurement type and run the tool.
            if (!initMeasTypeComboRenderer_)
            {
                Component comp = (Component)event.getSource();
                if (comp == pt1Comp_)
                {
                    // Enter in a point field or a selection in the combo commits to the row
                    // currently being edited.
                    updateValue(pt1Comp_, editingRow_, PointTable.PT_1_COL);
                }
                else if (comp == pt2Comp_)
                {
                    updateValue(pt2Comp_, editingRow_, PointTable.PT_2_COL);
                }
                else if (comp == measComp_)
                {
                    updateValue(measComp_, editingRow_, PointTable.MEAS_COL);
                }
                // Editing ends after any accepted action event, even one from a source matched by
                // none of the branches above.
                fireEditingStopped();
            }
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * updateValue
         * @param comp
         * @param row
         * @param col
         */
        private void updateValue(Component comp, int row, int col)
        {
            // editingRow_ and editingRowPrev_ start at -1, so nothing is written before a first
            // edit, or for a focus loss with no earlier edit.
            if (row >= 0)
            {
                if (col == PointTable.PT_1_COL)
                {
                    // handlePointEntry receives the field and the pair's current point, and its
                    // returned int becomes the new point. setPoint1 then rewrites the field text
                    // to match.
                    int newPoint = handlePointEntry((JTextField)comp, 
                            ((PointTableModel)table_.getModel()).getPair(row).point1_);
                    ((PointTableModel)table_.getModel()).getPair(row).setPoint1(newPoint);
                    // After every point change, the whole pair vector is written, not just the
                    // changed pair.
                    writePairingIndexesToPort(((PointTableModel)table_.getModel()).data_);
                }
                else if (col == PointTable.PT_2_COL)
                {
                    int newPoint = handlePointEntry((JTextField)comp, 
                            ((PointTableModel)table_.getModel()).getPair(row).point2_);
                    ((PointTableModel)table_.getModel()).getPair(row).setPoint2(newPoint);
                    writePairingIndexesToPort(((PointTableModel)table_.getModel()).data_);
                }
                else if (col == PointTable.MEAS_COL)
                {
                    ((PointTableModel)table_.getModel()).getPair(row)
                    .setType(((JComboBox)comp).getSelectedIndex());
                    // A measurement change writes the distance types for all pairs, using the
                    // combo index as the type.
                    writeDistanceTypesToPort(((PointTableModel)table_.getModel()).data_);
                }
                // The tool runs again after each committed change.
                runTool();
                table_.clearSelection();
                // Reselects the changed row so it keeps the selection colours.
                table_.getSelectionModel().setSelectionInterval(row, row);
            }
        }

        //-----------------------------------------------------------------------------------
        /**
         * getCellEditorValue
         * @return Object
         */
        public Object getCellEditorValue()
        {
            // Returns null because values are already written through the Pair setters. When
            // JTable stops editing, it passes this null to setValueAt, which AbstractTableModel
            // leaves as a no-op.
            return null;
        }

        //-----------------------------------------------------------------------------------
        public boolean isCellEditable(EventObject anEvent)
        {
            if (anEvent instanceof MouseEvent)
            {
                // Mouse moves always start editing, which is what allows the hover editing from
                // mouseMoved. Other mouse events fall back to the single-click rule.
                if (((MouseEvent) anEvent).getID() == MouseEvent.MOUSE_MOVED)
                    return true;
                else
                    return (super.isCellEditable(anEvent));
            }
            else
                return (super.isCellEditable(anEvent));
        }

    }

}
