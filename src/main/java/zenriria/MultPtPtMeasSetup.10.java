package zenriria;
import framework.PropertyReference;
import java.awt.Color;
import java.util.Vector;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import vdcomm.WTBooleanList;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTTolerance;
import vdcomm.WTToleranceList;

import vdi.Port1;
import vdi.VTBooleanList;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTTolerance;
import vdi.VTToleranceList;

public class MultPtPtMeasSetup extends BaseToolSetup
{
    static Color TABLE_GRID_COLOR = UIManager.getColor("control");

    private MPPMPassFailPanel passFailPanel_;

    public class MeasurementTable extends JTable
    {
        private MeasurementCellRenderer cellRenderer_;
        private MeasurementCellEditor cellEditor_;
        
        //Column ids
        static final int MEASUREMENT_COL = 0;
        static final int SF_COL = 1;
        static final int MINUS_COL = 2;
        static final int NOM_COL = 3;
        static final int PLUS_COL = 4;
        static final int ACTUAL_COL = 5;

        //Column size(s)
        static final int MEASUREMENT_COL_WIDTH = 30;
        static final int SF_COL_WIDTH = 60;
        static final int MINUS_COL_WIDTH = 60;
        static final int NOM_COL_WIDTH = 60;
        static final int PLUS_COL_WIDTH = 60;
        static final int ACTUAL_COL_WIDTH = 80;

        /**
         * Expects a model with at least 6 columns, because columns 0 to 5 are configured by index.
         * The order must match the *_COL ids and getValueAt in the model.
         */
        public MeasurementTable(TableModel model)
        {
            super(model);

            cellRenderer_ = new MeasurementCellRenderer();
            cellEditor_ = new MeasurementCellEditor();

            getTableHeader().setReorderingAllowed(false);
            // The header is hidden because the column titles are drawn by the separate header
            // table in the pass/fail panel.
            getTableHeader().setVisible(false);
            setCellSelectionEnabled(false);
            setGridColor(TABLE_GRID_COLOR);

            TableColumnModel myColumnModel = getColumnModel();

            setRowHeight(22);
            setRowSelectionAllowed(true);
            setBackground(TABLE_GRID_COLOR);
            setDoubleBuffered(false);
            setAutoResizeMode(AUTO_RESIZE_OFF);

            //Set up the columns.

            TableColumn column = myColumnModel.getColumn(0);
            column.setCellRenderer(cellRenderer_);
            // The row-number column gets no editor. Together with isCellEditable this keeps it
            // read-only.
            column.setCellEditor(null);
            column.setPreferredWidth(MEASUREMENT_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

            column = myColumnModel.getColumn(1);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth(SF_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

            column = myColumnModel.getColumn(2);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth(MINUS_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

            column = myColumnModel.getColumn(3);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth(NOM_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

            column = myColumnModel.getColumn(4);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth(PLUS_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

            column = myColumnModel.getColumn(5);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth(ACTUAL_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);
        }

        /**
         * Widens each column to fit its header label plus 10 pixels of padding, but never narrower
         * than the column's default. Each width is applied to both this table and the header table
         * so their columns line up. Returns the sum of the widths. For example, labels 20, 70, 40,
         * 40, 40 and 50 pixels wide give 30+80+60+60+60+80 = 370.
         */
        public int resizeColumns(JLabel measHeader, JLabel sfHeader, JLabel minusHeader, JLabel nomHeader, JLabel plusHeader, JLabel actualHeader)
        {
            int totalWidth = 0;
            int valueWidth = 0;

            // The label text is measured with this table's font, not the label's own font.
            valueWidth = getFontMetrics(getFont()).stringWidth(measHeader.getText()) + 10;

            if (valueWidth < MEASUREMENT_COL_WIDTH)
                valueWidth = MEASUREMENT_COL_WIDTH;

            passFailPanel_.measHeaderTable_.getColumnModel().getColumn(0).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;
            getColumnModel().getColumn(0).setPreferredWidth(valueWidth);

            valueWidth = getFontMetrics(getFont()).stringWidth(sfHeader.getText()) + 10;

            if (valueWidth < SF_COL_WIDTH)
                valueWidth = SF_COL_WIDTH;

            passFailPanel_.measHeaderTable_.getColumnModel().getColumn(1).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;
            getColumnModel().getColumn(1).setPreferredWidth(valueWidth);

            valueWidth = getFontMetrics(getFont()).stringWidth(minusHeader.getText()) + 10;

            if (valueWidth < MINUS_COL_WIDTH)
                valueWidth = MINUS_COL_WIDTH;

            passFailPanel_.measHeaderTable_.getColumnModel().getColumn(2).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;
            getColumnModel().getColumn(2).setPreferredWidth(valueWidth);

            valueWidth = getFontMetrics(getFont()).stringWidth(nomHeader.getText()) + 10;

            if (valueWidth < NOM_COL_WIDTH)
                valueWidth = NOM_COL_WIDTH;

            passFailPanel_.measHeaderTable_.getColumnModel().getColumn(3).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;
            getColumnModel().getColumn(3).setPreferredWidth(valueWidth);

            valueWidth = getFontMetrics(getFont()).stringWidth(plusHeader.getText()) + 10;

            if (valueWidth < PLUS_COL_WIDTH)
                valueWidth = PLUS_COL_WIDTH;

            passFailPanel_.measHeaderTable_.getColumnModel().getColumn(4).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;
            getColumnModel().getColumn(4).setPreferredWidth(valueWidth);

            valueWidth = getFontMetrics(getFont()).stringWidth(actualHeader.getText()) + 10;

            if (valueWidth < ACTUAL_COL_WIDTH)
                valueWidth = ACTUAL_COL_WIDTH;

            passFailPanel_.measHeaderTable_.getColumnModel().getColumn(5).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;
            getColumnModel().getColumn(5).setPreferredWidth(valueWidth);

            repaint();

            return totalWidth;
        }

        /**
         * Rebuilds every row from the tool's ports. Missing scale factor or tolerance entries are
         * filled from the single-value ports, and in that case the completed lists are written
         * back to their ports.
         */
        public void refresh()
        {
            PropertyReference propRef =null;
            WTToleranceList wtTolList = null;
            WTTolerance wtTol = null;
            WTReal wtScaleFactor = null;
            WTRealList wtSFList = null;
            boolean newTolList = false;
            boolean newSFList = false;
            boolean tolPatched = false;
            boolean sfPatched = false;

            ((MeasurementTableModel)getModel()).removeAll();

            try
            {
                //Get the tolerance list
                propRef = toolInstance_.getProperty("Tolerance List");

                //Get the tolerance List
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTToleranceList vtList = (VTToleranceList)port.getValue();
                    wtTolList = (WTToleranceList)vtList.getAsWTBase();
                    // A patched port makes the matching cells read-only; see isCellEditable in the
                    // model.
                    tolPatched = port.isPatched();
                }

                //Get the single tolerance
                propRef = toolInstance_.getProperty("Tolerance");

                //Get the Tolerance
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTTolerance vtTol = (VTTolerance)port.getValue();
                    wtTol = (WTTolerance)vtTol.getAsWTBase();
                }

                //Get the scale factor
                propRef = toolInstance_.getProperty("Scale Factor");

                //Get the Scale Factor
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTReal vtValue = (VTReal)port.getValue();
                    wtScaleFactor = (WTReal)vtValue.getAsWTBase();
                }
                //Get the scale factor list
                propRef = toolInstance_.getProperty("Scale Factor List");

                //Get the Scale Factor List
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRealList vtList = (VTRealList)port.getValue();
                    wtSFList = (WTRealList)vtList.getAsWTBase();
                    sfPatched = port.isPatched();
                }

                //Get the Measurements List.
                propRef = toolInstance_.getProperty("Distance List");

                //Spool through the measurements building them into the table
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRealList vtList = (VTRealList)port.getValue();
                    WTRealList wtList = (WTRealList)vtList.getAsWTBase();
                    double list[] = wtList.getList();
                    double actual;
                    double scaleFactor;
                    double minus;
                    double nominal;
                    double plus;
                    Measurement meas;
                    
                    for (int i=0; i<list.length; i++)
                    {
                        actual = list[i];
                        // These values are reset for every row, so a row with no list entry and no
                        // single value shows zeros, not the previous row's numbers.
                        scaleFactor = 0;
                        minus = 0;
                        nominal = 0;
                        plus = 0;

                        // The per-index list entry wins. The single "Scale Factor" value fills
                        // only the rows past the end of the list, or every row when no list port
                        // exists. Any row filled this way marks the list for rewrite.
                        if (wtSFList != null && i < wtSFList.length())
                            scaleFactor = wtSFList.getList()[i];
                        else if (wtScaleFactor != null)
                        {
                            scaleFactor = wtScaleFactor.getVal();
                            newSFList = true;
                        }
                        
                        // A scale factor list longer than the distance list is also rewritten.
                        // This trims it to one entry per measurement, even when every index had
                        // its own value.
                        if (wtSFList != null && list.length < wtSFList.length())
                            newSFList = true;
                            
                        // Tolerance follows the same precedence as the scale factor: a list entry
                        // first, then the single "Tolerance". For example, with 3 distances and a
                        // 1-entry list, rows 2 and 3 take the single tolerance and newTolList is
                        // set.
                        if (wtTolList != null && i < wtTolList.length())
                        {
                            minus = wtTolList.getList()[i].getMinusTol();
                            nominal = wtTolList.getList()[i].getNominal();
                            plus = wtTolList.getList()[i].getPlusTol();
                        }
                        else if (wtTol != null)
                        {
                            minus = wtTol.getMinusTol();
                            nominal = wtTol.getNominal();
                            plus = wtTol.getPlusTol();
                            newTolList = true;
                        }
                        
                        // A tolerance list longer than the distance list is rewritten the same
                        // way, so that afterwards it has exactly one entry per measurement.
                        if (wtTolList != null && list.length < wtTolList.length())
                            newTolList = true;
                            
                        meas = new Measurement(scaleFactor, minus, nominal, plus, actual);
                        meas.setSFPatched(sfPatched);
                        meas.setTolerancePatched(tolPatched);

                        ((MeasurementTableModel)getModel()).appendData(meas);
                    }

                    if (newSFList)
                    {
                        // The rebuilt rows are the source for the rewritten list, so the rows must
                        // all be appended before this write.
                        writeSFListToPort(((MeasurementTableModel)getModel()).data_);
                    }

                    if (newTolList)
                    {
                        writeToleranceListToPort(((MeasurementTableModel)getModel()).data_);
                    }
                    
                    // The table is invalidated and repainted only after a default was written
                    // back, and on a later event-thread turn, so the repaint happens after the
                    // port writes have finished.
                    if (newSFList || newTolList)
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                MeasurementTable.this.invalidate();
                                MeasurementTable.this.repaint();
                            }
                        });
                    }

                    String listPortName = "In Tolerance List";
                    PropertyReference listPortRef = toolInstance_.getProperty(listPortName);
                    // The port lookup here is not null-checked. If the port is missing, the
                    // exception goes to the catch below, and the rows built so far are kept.
                    Port1 listPort = (Port1)listPortRef.getProperty();
                    VTBooleanList vtBooleanList = (VTBooleanList)listPort.getValue();
                    WTBooleanList wtBooleanList = (WTBooleanList)vtBooleanList.getAsWTBase();
                    
                    boolean tolList[] = wtBooleanList.getList();
                    MeasurementTableModel model = (MeasurementTableModel)getModel();
                    
                    // Pass/fail flags are applied only when the boolean list matches the row count
                    // one to one. On any length mismatch, no row gets a state from this refresh.
                    if (tolList.length == model.getRowCount())
                    {
                        for (int i=0; i<tolList.length; i++)                
                            model.getMeasurement(i).setPassedState(tolList[i]);
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure while reading ports ends the rebuild part way. The table keeps only
                // the rows appended before the failure, because removeAll already ran.
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Rebuilds the rows like refresh() but uses only the list ports. Rows beyond a list's end
         * get zeros, and nothing is written back to any port.
         */
        public void refreshDistances()
        {
            PropertyReference propRef =null;
            WTToleranceList wtTolList = null;
            WTTolerance wtTol = null;
            WTReal wtScaleFactor = null;
            WTRealList wtSFList = null;
            boolean tolPatched = false;
            boolean sfPatched = false;

            ((MeasurementTableModel)getModel()).removeAll();

            try
            {
                //Get the tolerance list
                propRef = toolInstance_.getProperty("Tolerance List");

                //Get the tolerance List
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTToleranceList vtList = (VTToleranceList)port.getValue();
                    wtTolList = (WTToleranceList)vtList.getAsWTBase();
                    tolPatched = port.isPatched();
                }

                //Get the scale factor list
                propRef = toolInstance_.getProperty("Scale Factor List");

                //Get the Scale Factor List
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRealList vtList = (VTRealList)port.getValue();
                    wtSFList = (WTRealList)vtList.getAsWTBase();
                    sfPatched = port.isPatched();
                }

                //Get the Measurements List.
                propRef = toolInstance_.getProperty("Distance List");

                //Spool through the measurements building them into the table
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTRealList vtList = (VTRealList)port.getValue();
                    WTRealList wtList = (WTRealList)vtList.getAsWTBase();
                    double list[] = wtList.getList();
                    double actual;
                    double scaleFactor;
                    double minus;
                    double nominal;
                    double plus;
                    Measurement meas;

                    for (int i=0; i<list.length; i++)
                    {
                        actual = list[i];
                        scaleFactor = 0;
                        minus = 0;
                        nominal = 0;
                        plus = 0;

                        // This has no fallback to a single value, so a short list leaves 0 in the
                        // later rows.
                        if (wtSFList != null && i < wtSFList.length())
                            scaleFactor = wtSFList.getList()[i];
                        if (wtTolList != null && i < wtTolList.length())
                        {
                            minus = wtTolList.getList()[i].getMinusTol();
                            nominal = wtTolList.getList()[i].getNominal();
                            plus = wtTolList.getList()[i].getPlusTol();
                        }

                        meas = new Measurement(scaleFactor, minus, nominal, plus, actual);
                        meas.setSFPatched(sfPatched);
                        meas.setTolerancePatched(tolPatched);

                        ((MeasurementTableModel)getModel()).appendData(meas);
                    }

                    String listPortName = "In Tolerance List";
                    PropertyReference listPortRef = toolInstance_.getProperty(listPortName);
                    Port1 listPort = (Port1)listPortRef.getProperty();
                    VTBooleanList vtBooleanList = (VTBooleanList)listPort.getValue();
                    WTBooleanList wtBooleanList = (WTBooleanList)vtBooleanList.getAsWTBase();

                    boolean tolList[] = wtBooleanList.getList();
                    MeasurementTableModel model = (MeasurementTableModel)getModel();

                    if (tolList.length == model.getRowCount())
                    {
                        for (int i=0; i<tolList.length; i++)
                            model.getMeasurement(i).setPassedState(tolList[i]);
                    }
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

    }

    public class MeasurementTableModel extends AbstractTableModel
    {
        private MeasurementTable table_;
        private Vector<Measurement> data_;

        public MeasurementTableModel()
        {
            this(new Vector<Measurement>());
        }

        public MeasurementTableModel(Vector<Measurement> data)
        {
            setData(data);
        }

        public void setTable(MeasurementTable table)
        {
            table_ = table;
        }

        public MeasurementTable getTable()
        {
            return table_;
        }

        /**
         * Column 0 shows the 1-based row number and is not stored in the Measurement. Any column
         * outside 0 to 5 returns null.
         */
        public Object getValueAt(int row, int col)
        {
            Object value = null;
            Measurement measurement = getMeasurement(row);

            if (col == 0)
                value = Integer.valueOf(row+1);
            else if (col == 1)
                value = measurement.scaleFactor_;
            else if (col == 2)
                value = measurement.minus_;
            else if (col == 3)
                value = measurement.nominal_;
            else if (col == 4)
                value = measurement.plus_;
            else if (col == 5)
                value = measurement.actual_;

            return value;
        }

        public Measurement getMeasurement(int row)
        {
            return data_.get(row);
        }

        /**
         * The scale factor column is editable only while its port is unpatched. The three
         * tolerance columns are editable only while the tolerance port is unpatched. Columns 0 and
         * 5 are never editable.
         */
        public boolean isCellEditable(int row, int col)
        {
            boolean editable = false;
            Measurement meas = getMeasurement(row);

            
            if (col == 1 && !meas.isSFPatched())
                editable = true;
            else if (col == 2 && !meas.isTolerancePatched())
                editable = true;
            else if (col == 3 && !meas.isTolerancePatched())
                editable = true;
            else if (col == 4 && !meas.isTolerancePatched())
                editable = true;

            return editable;
        }

        /**
         * A null data vector counts as zero rows here. appendData and removeAll, however, assume
         * that data_ is not null.
         */
        public int getRowCount() { if (data_ == null) return 0; return data_.size(); }
        public int getColumnCount() { return 6; }
        /**
         * The vector is kept by reference and not copied. Listeners are not notified here or in
         * appendData or removeAll.
         */
        public void setData(Vector<Measurement> data) { data_ = data; }
        public void appendData(Measurement meas) { data_.add(meas); }

        public void removeAll() { data_.removeAllElements(); }

        public Vector<Measurement> getData() { return data_; }

    }
}
