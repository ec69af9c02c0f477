package zenriria;
import common.ConsoleUtils;

import framework.PropertyReference;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import roieditor.PolypointROI;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTPoint;
import vdcomm.WTPointList;

import vdi.CalibrationTool;
import vdi.Port1;
import vdi.ToolSetupChunk;
import vdi.VTPointList;

/** 
 * The CalibrationSetup calss is the setup class for the <code>CalibrationTool</code> class. It is a childe of
 * the <code>BaseToolSetup</code> class. It manages the mapping between the image display space in the setup GUI
 * and the RW space in the setup GUI.
 *
 */
public class CalibrationSetup extends BaseToolSetup 
{  
    /**
     * Class to manage custuom chunk string for the Setup. Mostly does what the inherited bas class constructors do, except
     * additionally reads and writes an info ordinal.
     */
    public class ToolSetupChunk_ extends ToolSetupChunk
    {
        protected int infoOrdinal_ = 0;
          
        /**
         * Method to create a the chunk string from the tool setup data.
         * 
         * @return The compressed string representing the setup chunk
         */
        public String getChunkString()
        {
            String chunkString = super.getChunkString();
            Integer infoOrdinal = new Integer(infoOrdinal_);
            // The ordinal is appended as the last colon-separated field, after everything the base
            // class writes, so create must read it after super.create has consumed the base
            // fields.
            String customChunkString = chunkString+":"+infoOrdinal.toString();
            return customChunkString;        
        }
        
        /**
         * Method to create tool setup data from a chunk string.
         * 
         * @param chunkString - String representing tool setup chunk
         */
        protected void create(String chunkString)
        {
          super.create(chunkString);

          // The ordinal is read only for version 1 chunks that still have a token after the base
          // fields; any other chunk leaves infoOrdinal_ at 0. A non-numeric token throws
          // NumberFormatException out of create.
          if ((strTok_ != null) && (version_ == 1) && strTok_.hasMoreTokens())
          {
            Integer setupOrdinal = new Integer((strTok_.nextToken()).trim());
            infoOrdinal_ = setupOrdinal.intValue();
          } 
        }

        int getInfoOrdinal()
        {
            return infoOrdinal_;
        }

        void setInfoOrdinal(int ordinal)
        {
            infoOrdinal_ = ordinal;
        }        
    }
         
    public class CalibratePanel extends JPanel implements iToolSetupCard
    {
        // A flag to indicate that initialization ia in progress and not get the documentModified event.
        private boolean initializing_;

        //Components for the pixelLinePanel_
        private JTable pixelLineTable_;
        private PixelLineCellEditor pixelLineCellEditor_;
        private boolean rwPointsAppended_;

        private PolypointROI generatedPointsROI_;

        // Components for the enteredPointsPanel_
        private JTable enteredPointsTable_;
        private EnteredPointsTableModel enteredPointsTableModel_;
        private EnteredPointsCellEditor enteredPointsCellEditor_;
        private JButton deleteEnteredPointButton_;
        private JButton addPointButton_;

        private int currentSelectedImagePtIndex_ = -1;
       
        /**
         * The method to react to the "Use Defaults Button.
         * 
         */
        private void handleSetToDefaults()
        {
            // If the enteredPointsTable is in editing mode than stop it.
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }

            // If the pixelLineTable is in editing mode than stop it.
            if (pixelLineTable_.isEditing())
            {
                pixelLineCellEditor_.fireEditingStopped();
            }

            // Defaults drop any appended rows, so mode 2 X and Y cells go back to grey.
            rwPointsAppended_ = false;

            ((CalibrationTool)toolInstance_).Reset();
            // The tool is reset before the table is reloaded so readToolInputs and readToolOutputs
            // see the default values.
            setRawPixelMode(true);
            
            enteredPointsTable_.clearSelection();
            enteredPointsTableModel_.clearTable();
            readToolInputs();
            readToolOutputs();
            updateROIs(true);

            // Toggle the visibility of the table to refresh it.
            enteredPointsTable_.setVisible(false);
            enteredPointsTable_.setVisible(true);        
            
            handleReorderButtonState(-1);

            // Update the delete point button
            deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);
            
            // Update the current calibration and calibration error values
            WTCalibrationInfo calibInfo = fetchCalibInfo();
            updateCurrCalibDisplay(calibInfo);
            updateCalibErrorDisplay(true);

            addPointButton_.setEnabled(false);
        }

        /**
         * Process a selection of a list point in the image panel. If the point exists in the entered points table,
         * its row gets selected. If not, the table selection is cleared and the "Add point" button is enabled.
         * 
         * @param point - the point selected by the user on the image.
         * @param rwPoints - true to search the RW points, false to search the image points.
         */
        private void processPointSelection(WTPoint point, boolean rwPoints)
        {
            boolean found = false;
            WTPoint[] list = null;

            if (rwPoints)
            {
                list = enteredPointsTableModel_.getRWPointList().getList();
            }
            else
            {
                list = enteredPointsTableModel_.getImagePointList().getList();
            }

            for (int i = 0; i < list.length; ++i)
            {
                if (point.equals(list[i]))
                {
                    // initializing_ is raised around the programmatic selection so selection
                    // listeners can tell it apart from a user edit; it must be cleared again on
                    // every path.
                    initializing_ = true;
                    enteredPointsTable_.setRowSelectionInterval(i, i);
                    enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
                    found = true;
                    initializing_ = false;
                    break;
                }
            }

            //If the point is not found in the Entered Points List than clear the selection in the table so its clear 
            //that something else is selected. Also disable the buttons 
            if (!found)
            {
                initializing_ = true;
                enteredPointsTable_.clearSelection();
                handleReorderButtonState(-1); 
                initializing_ = false;
            }

            // The add button is enabled only when the picked point is not yet in the entered
            // points table, so a point cannot be added twice from the image.
            addPointButton_.setEnabled(!found);

        }

        /**
         * Handle the user click on the "Add point" button.
         */
        private void handleAddPointButton()
        {
            // If the entered points table is under an active edit the stop it
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }

            // -1 means no generated image point is selected; the add button then does nothing.
            if (currentSelectedImagePtIndex_ != -1)
            {
                initializing_ = true;

                WTPointList list = generatedPointsROI_.getPointListExtents();
                WTPoint addPoint = list.getList()[currentSelectedImagePtIndex_];
                // The new row goes at the end with a zero real world point, and keeps the
                // generated point index so the row can be tied back to its source point.
                enteredPointsTableModel_.setValueAt(enteredPointsTableModel_.getRowCount(), addPoint, new WTPoint(0.0, 0.0), currentSelectedImagePtIndex_);
                // The model has already grown by one, so getRowCount() - 1 is the row just added.
                enteredPointsTable_.setRowSelectionInterval(enteredPointsTableModel_.getRowCount() - 1, enteredPointsTableModel_.getRowCount() - 1);
                enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
                initializing_ = false;

                //Update the delete point button
                deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);

                //Update the image points
                setImagePointsFromTable();
                setRealWorldPointsFromTable();

                addPointButton_.setEnabled(false);

                handleReorderButtonState(enteredPointsTableModel_.getRowCount() - 1);

            }
        }

        /**
         * Method to handle the two arrow buttons.
         * 
         * @param moveUp - true if the selected point is to be moved up and false if the selected point is to be moved down.
         */
        private void handlePointReorder(boolean moveUp)
        {
            // If the entered points table is under an active edit the stop it
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }

            // The caller is expected to allow moving up only when selectedRow > 0 and moving down
            // only when it is below the last row; otherwise the new selection index falls outside
            // the table.
            int selectedRow = enteredPointsTable_.getSelectedRow();

            if (moveUp)
            {
                enteredPointsTableModel_.moveDataUp(selectedRow);
                enteredPointsTable_.setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
            }
            else
            {
                enteredPointsTableModel_.moveDataDown(selectedRow);
                enteredPointsTable_.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
            }

            enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));

            //Update the image points
            setImagePointsFromTable();
            // Only image points are rewritten here; the real world points follow the rows through
            // the model's own move.
            updateROIs(true);
        }

        /*
         * Get the various point from the parameter list one at a time. Append them to the table.
         */
        private void fetchRWCPoints()
        {
            // Both lists start empty so a missing property or a failed read still leaves a usable
            // zero-length array.
            WTPoint imagePoints[] = new WTPoint[0];
            WTPoint rwPoints[] = new WTPoint[0];

            try
            {
                PropertyReference propRef = toolInstance_.getProperty("Image Points");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTPointList vtList = (VTPointList)port.getValue();
                    WTPointList wtList = vtList.getAsWTPointList();

                    imagePoints = wtList.getList();
                    if (imagePoints == null)
                    {
                        imagePoints = new WTPoint[0];
                    }
                }
            }
            catch (Exception ex)
            {
                //Catch the exception if any and display its message
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

            try
            {
                PropertyReference propRef = toolInstance_.getProperty("Real World Points");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTPointList vtList = (VTPointList)port.getValue();
                    WTPointList wtList = vtList.getAsWTPointList();

                    rwPoints = wtList.getList();
                    if (rwPoints == null)
                    {
                        rwPoints = new WTPoint[0];
                    }
                }
            }
            catch (Exception ex)
            {
                //Catch the exception if any and display its message
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

            // Pad the shorter list with default points so both lists have the same length
            if (imagePoints.length != rwPoints.length)
            {
                if (imagePoints.length > rwPoints.length)
                {
                    ArrayList<WTPoint> updatedRWPoints = new ArrayList<WTPoint>();

                    for (int i = 0; i < imagePoints.length; ++i)
                    {
                        if (i < rwPoints.length)
                        {
                            updatedRWPoints.add(rwPoints[i]);
                        }
                        else
                        {
                            updatedRWPoints.add(new WTPoint());
                        }
                    }

                    // toArray allocates a new array here, since the list is longer than the passed
                    // array.
                    rwPoints = updatedRWPoints.toArray(rwPoints);
                }
                else
                {
                    ArrayList<WTPoint> updatedImagePoints = new ArrayList<WTPoint>();

                    for (int i = 0; i < rwPoints.length; ++i)
                    {
                        if (i < imagePoints.length)
                        {
                            updatedImagePoints.add(imagePoints[i]);
                        }
                        else
                        {
                            updatedImagePoints.add(new WTPoint());
                        }
                    }

                    imagePoints = updatedImagePoints.toArray(imagePoints);
                }
            }

            // After padding both arrays are the same length, so either length gives the row count.
            int numPoints = rwPoints.length; //Since the length of the two list is the same I will just use the rwPoint length
            for (int i = 0; i < numPoints; ++i)
            {
                enteredPointsTableModel_.setValueAt(i, imagePoints[i], rwPoints[i]);
            }

            // The first row is selected when there is data so the reorder buttons reflect a real
            // selection; -1 disables them.
            if (imagePoints.length > 0)
            {
                enteredPointsTable_.setRowSelectionInterval(0, 0);
                enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
                handleReorderButtonState(0);
            }
            else
            {
                handleReorderButtonState(-1);
            }
        }

        /**
         * The method to respond to a user action of pressing the "append points" button. A new row is appended to the 
         * Entered Points table. The new rows X and Y values are both set to zero.
         * 
         */
        private void handleAppendEnteredPoint()
        {
            // If the entered points table is under an active edit the stop it
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }

            enteredPointsTableModel_.setValueAt(enteredPointsTableModel_.getRowCount(), new WTPoint(0.0, 0.0), new WTPoint(0.0, 0.0));
            enteredPointsTable_.setRowSelectionInterval(enteredPointsTableModel_.getRowCount() - 1, enteredPointsTableModel_.getRowCount() - 1);
            enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));

            //Update the delete point button
            deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);

            //Update the image points
            setImagePointsFromTable();
            setRealWorldPointsFromTable();

            updateROIs(true);

            // Marks that rows were appended, which the renderer uses to show the X and Y cells as
            // editable white in mode 2.
            rwPointsAppended_ = true;
        }

        private void handleDeleteEnteredPoint()
        {
            // If the entered points table is under an active edit the stop it
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }

            int[] selectedPoints = enteredPointsTable_.getSelectedRows();

            // The lead index is read before deletion so a nearby row can be reselected afterwards.
            int leadSelection = enteredPointsTable_.getSelectionModel().getLeadSelectionIndex();

            if (selectedPoints.length > 0)
            {
                Object[] options = { Localizer.getString( "Yes") , Localizer.getString("No")};
                JOptionPane pane = new JOptionPane(Localizer.getString( "Calib_Setup_Delete_Point_Question"),
                        JOptionPane.QUESTION_MESSAGE, -1, null, options, options[0]);
                JDialog dialog = pane.createDialog(new Frame(), Localizer.getString("Warning"));
                dialog.setVisible(true);
                Object selectedValue = pane.getValue();

                // Only an explicit Yes deletes; closing the dialog leaves getValue as something
                // other than options[0].
                if (options[0].equals(selectedValue))
                {
                    enteredPointsTableModel_.deletePoints(selectedPoints);

                    // Pick the row to select next based on the position of the lead selection index.
                    int newlySelectedPoint = -1;
                    // If the lead was the last row, after deletion it equals the row count, so the
                    // new last row is chosen. For example deleting row 4 of 5 leaves 4 rows, and
                    // row 3 is selected.
                    if (leadSelection == enteredPointsTableModel_.getRowCount())
                    {
                        // Lead index is past the end -- use the last row
                        newlySelectedPoint = enteredPointsTableModel_.getRowCount()-1;
                    }
                    else if (leadSelection < enteredPointsTableModel_.getRowCount())
                    {
                        newlySelectedPoint = leadSelection;
                    }
                    else if (enteredPointsTableModel_.getRowCount() > 0)
                    {
                        // Any row is acceptable, so may as well set it to 0.
                        newlySelectedPoint = 0;
                    }
                    // Else no rows are left, so don't set the selection.


                    if (newlySelectedPoint >= 0)
                    {
                        enteredPointsTable_.setRowSelectionInterval(newlySelectedPoint,newlySelectedPoint);
                    }

                    deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);
                    enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));

                    //Update the image points
                    setImagePointsFromTable();
                    setRealWorldPointsFromTable();
                }
            }
            
            // The ROIs and layout are refreshed even when the user answered No or nothing was
            // selected.
            setupPanel_.imagePanel_.updateROIs();
            validate();
            repaint(); 
        }
    }     

    /**
     *  Model that controls the contents of pixelLineTable_.
     */
    public class PixelLineTableModel extends AbstractTableModel
    {
        private String[] columnNames_ = new String[3];
        private ArrayList data_ = new ArrayList();  // List of WTPoint
        
        //Defines for colomn ids.
        private static final int VERTEX = 0;
        private static final int X_COL  = 1;
        private static final int Y_COL  = 2;

        PixelLineTableModel()
        {
            columnNames_[0] = Localizer.getString("Pt");
            columnNames_[1] = Localizer.getString("X");
            columnNames_[2] = Localizer.getString("Y");
        }

        public void clearTable()
        {
            data_.clear();
        }
        
        public String getColumnName(int col)
        {
            return columnNames_[col];
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // The vertex column is a 1-based row label, so only X and Y can be edited.
            if (columnIndex != VERTEX)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        /**
         * Insert a point at the given row of the table
         * 
         * @param row - The row to be populated
         * @param point - The value to populate.
         */
        void setValueAt(int row, WTPoint point)
        {
            // This inserts rather than replaces: rows at and after row shift down.
            data_.add(row, point);
            fireTableRowsInserted(row, row);
        }

        /**
         * Update the value at the given row, column
         * 
         * @param row - The row to be updated
         * @param col - The column to be updated
         * @param value
         *            - the value to update the column to
         */
        void setValueAt(int row, int col, double value)
        {   
            // The stored point is changed in place; set only keeps the same reference.
            WTPoint point = (WTPoint)data_.get(row);
            
            if(col == X_COL)
            {
                point.setX(value);
            }
            else if(col == Y_COL)
            {
                point.setY(value);
            }
            
            data_.set(row, point);
            fireTableRowsUpdated(row, row);
        }

        public Object getValueAt(int row, int col)
        {
            String value = null;
                       
            if(col == VERTEX)
            {
                // Vertices are shown 1-based.
                value = Integer.toString(row + 1);
            }
            else if (col == X_COL)
            {
                value = BaseSetupPanel.formatReal(((WTPoint)data_.get(row)).getX(), "###0.000000");
            }
            else if (col == Y_COL)
            {              
                value = BaseSetupPanel.formatReal(((WTPoint)data_.get(row)).getY(), "###0.000000");
            }
            return value;
        }

        public int getRowCount()
        {
            return data_.size();
        }
        
        public int getColumnCount()
        {
            return columnNames_.length;
        }
        
        /**
         * Get a PointList representation of the pointset that accurately reflects the current contents of the table.
         * 
         * @return A WTPointList with the correct points found in this table.
         */
        public WTPointList getPointList()
        {
            WTPoint[] points = new WTPoint[data_.size()];
            for (int i = 0; i < points.length; i++)
            {
                // Copies are returned so callers cannot change the points held by the table.
                points[i] = new WTPoint(((WTPoint)data_.get(i)).getX(),
                        ((WTPoint)data_.get(i)).getY());
            }
            WTPointList pointList = new WTPointList(points);
            return pointList;
        }
    }   
    
    /**
     * Cell editor to only allow numeric values to be put into the cell.
     */
    private class PixelLineCellEditor extends DefaultCellEditor
    {
        private transient JTextField textField_;
        private transient ConsoleUtils consoleUtils_;
        private transient Font font_;
        private transient Object value_;
        private transient int row_;
        private transient int col_;

        private transient Object prevValue_;
        private transient int prevRow_;
        private transient int prevCol_;
        
        public PixelLineCellEditor(JTextField tf)
        {
            super(tf);
            textField_ = tf;
            consoleUtils_ = ConsoleUtils.getInstance();

            if (!ToolSetupSupport.useSystemFont())
            {
                font_ = new Font("Dialog", Font.PLAIN, 9);
            }
        }

        // Override fireEditingStopped to verify the number in the cell before storing it in the table model and
        // updating the pixel line ROI. Invalid entries show an error dialog and reopen the cell for editing.
        protected void fireEditingStopped()
        {
            boolean successful = true;
            String value = ((JTextField)editorComponent).getText().trim();                       
            // A localized infinity string is rejected here, since it could parse as a number but
            // cannot be a pixel coordinate.
            if (value.equals(Localizer.getString("Infinity")) 
                    || value.equals("-"+ Localizer.getString("Infinity")))
            {
                successful = false;
            }
            else
            {
                Number newVal = consoleUtils_.getNumberFromText(value, false);
                if (newVal == null)
                {
                    successful = false;
                }
                else
                {
                    ((JTextField)editorComponent).setText(BaseSetupPanel.formatReal(newVal.doubleValue(), 
                            "###0.000000"));
                    
                    // Store the value in the model.
                    ((CalibrateSetupPanel)setupPanel_).calibPanel_.pixelLineTableModel_.setValueAt(row_, col_, newVal.doubleValue());

                    // Update the ROI from the end points now held in the model.
                    WTPoint[] points = ((CalibrateSetupPanel)setupPanel_).calibPanel_.pixelLineTableModel_.getPointList().getList();
                    ((CalibrateSetupPanel)setupPanel_).calibPanel_.initializing_ = true;
                    ((CalibrateSetupPanel)setupPanel_).calibPanel_.pixelLineROI_.setEndPoints(new Line2D.Double(points[0].getX(), points[0].getY(), 
                            points[1].getX(), points[1].getY()));
                    ((CalibrateSetupPanel)setupPanel_).calibPanel_.initializing_ = false;
                    ((CalibrateSetupPanel)setupPanel_).calibPanel_.setTwoPoints();
                }
            }
            // Editing was not successful, will continue editing for this cell after the dialog is displayed.
            if (!successful)
            {
                // The row, column and old value are copied because row_, col_ and value_ are
                // overwritten when the next edit starts, before the deferred code runs.
                prevValue_ = value_;
                prevRow_ = row_;
                prevCol_ = col_;

                // Reopen the cell and show the error dialog later on the event thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run() 
                    {
                        // The cell is reopened only when it had a non-empty value before this
                        // edit.
                        if ((prevValue_ != null) && (prevValue_.toString().length() > 0))
                        {
                            ((CalibrateSetupPanel)setupPanel_).calibPanel_.pixelLineTableModel_.fireTableCellUpdated(prevRow_, prevCol_);
                            ((CalibrateSetupPanel)setupPanel_).calibPanel_.pixelLineTable_.editCellAt(prevRow_, prevCol_);
                        }
                        Object[] options = {"OK"};
                        JOptionPane pane = new JOptionPane(Localizer.getString("Table2_Control_Invalid_Value_Error"),
                                                            JOptionPane.ERROR_MESSAGE,
                                                            JOptionPane.YES_NO_OPTION,
                                                            null,
                                                            options,
                                                            options[0]);
                        JDialog dialog = pane.createDialog(null, Localizer.getString("Table2_Control_Entry_Error"));
                        dialog.setVisible(true);                        
                    }
               });
            }
            // Editing always ends here, even on invalid input; a bad value is dealt with by the
            // deferred re-edit and is never stored in the model.
            super.fireEditingStopped();
        }

        
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            value_ = value;
            row_ = row;
            col_ = column;
            textField_.setHorizontalAlignment(JTextField.RIGHT);
            
            if(font_ != null)
            {
                textField_.setFont(font_);
            }
            
            textField_.setBackground(Color.WHITE);
            // value must not be null, since toString is called on it directly.
            textField_.setText(value.toString());
            return textField_;
        }        
    }

    /**
     * Custom cell renderer to apply a greyish background color to the first column.
     */
    private class PointListCellRenderer extends JLabel
        implements TableCellRenderer
    {
        // Member data
        private transient Border noFocusBorder_;
        private transient Font font_;
        private transient Font boldFont_;
        private transient Color grayBackground_;
        
        public PointListCellRenderer()
        {
            noFocusBorder_ = new EmptyBorder(1, 2, 1, 2);
            setOpaque(true);
            setBorder(noFocusBorder_);
            if (!ToolSetupSupport.useSystemFont())
            {
                font_ = new Font("Dialog", Font.PLAIN, 9);
                boldFont_ = new Font("Dialog", Font.BOLD, 9);
            }
            // The label's default background at construction time is kept as the grey used for the
            // vertex column.
            grayBackground_ = getBackground();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column)
        {
            setBorder(noFocusBorder_);
            setEnabled(table.isEnabled());
            if (column == 0)
            {
                setHorizontalAlignment(JLabel.CENTER);
                
                if(boldFont_ != null)
                {
                    setFont(boldFont_);
                }
                setBackground(grayBackground_);
                setForeground(Color.BLACK);
            }
            else
            {
                setHorizontalAlignment(JLabel.RIGHT);
                
                if(font_ != null)
                {
                    setFont(font_);
                }
                
                if(isSelected)
                {
                    setBackground(table.getSelectionBackground());
                    setForeground(table.getSelectionForeground());
                }
                //In mode 2 the X and Y cells are grey unless points were appended
                else if(((CalibrateSetupPanel)setupPanel_).calibPanel_.modeCombo_.getSelectedIndex() == 2)
                {
                    if (column == 1 || column == 2) // X and Y columns
                    {                        
                        if(((CalibrateSetupPanel)setupPanel_).calibPanel_.rwPointsAppended_)
                        {
                            setBackground(Color.WHITE);
                            setForeground(Color.BLACK);
                        }
                        else
                        {
                            setBackground(UIManager.getColor("InternalFrame.borderLight"));
                            setForeground(Color.BLACK);
                        }
                    }
                    else
                    {
                        setBackground(Color.WHITE);
                        setForeground(Color.BLACK);
                    }
                }
                else
                {
                    setBackground(Color.WHITE);
                    setForeground(Color.BLACK);
                }
            }

            // value must not be null, since toString is called on it directly.
            setText(value.toString());
            return this;
        }
    }

}
