/*
 * Builds part of a camera calibration setup screen. It switches the calibration controls on or off
 * from the access level and camera mode, and it holds the point tables that go with them. Each
 * entered calibration point is a row that pairs an image point with a real-world point. The cell
 * editor parses typed text and writes the number back through the model's update overload. On bad
 * input it reopens the cell and shows an error dialog. The renderer and the model both read the
 * calibPanel_'s rwPointsAppended_ flag, so image columns are shaded when and only when they cannot
 * be edited. Pixel line points live in a separate three-column model.
 */
package zenriria;

import common.ConsoleUtils;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import roieditor.LineROI;
import roieditor.NotificationListener;
import vdcomm.WTPoint;
import vdcomm.WTPointList;

public class CameraSetup extends BaseToolSetup
{
    /**
     * Compared with 0 and 1 in updateUISecurityStates; either value locks every calibration
     * control while security is enabled.
     */
    private int accessLevel_;
    /**
     * When false, the unlocked path leaves the snap and live buttons and the toolbar buttons as
     * they were instead of enabling them.
     */
    private boolean realCameraMode_;
    JButton snapButton_;
    JToggleButton liveButton_;
    JButton setDefaultsButton_;

    /**
     * Calibration card whose controls are gated as a group by updateUISecurityStates.
     */
    public class CalibPanel extends JPanel implements iToolSetupCard, NotificationListener
    {
          // image calibration panel components

        private JButton calibButton_;
        private JButton loadImageButton_;
        private JLabel targetPitchLabel_; 
        private JTextField targetPitchText_; 
        private JLabel patternLabel_;
        private JRadioButton hexRadio_;
        private JRadioButton gridRadio_;
        private JRadioButton checkerboardRadio_;
        private JComboBox greyLevelThresholdCB_;
        private JLabel featureSizeRangeMinLabel_;
        private JTextField featureSizeRangeMin_;
        private JLabel featureSizeRangeMaxLabel_;
        private JTextField featureSizeRangeMax_;
        private JRadioButton autodetectSizeRB_;
        private JRadioButton customSizeRB_;
        private JLabel unitsPPManLabel_;
        private JTextField unitsPPText_;
        /**
         * Rows come from enteredPointsTableModel_, one per image and real-world point pair.
         */
        private JTable enteredPointsTable_;  // table for entered calibration points
        private JScrollPane enteredPointsScroll_;  // scroll pane for entered calibration points table
        private EnteredPointsTableModel enteredPointsTableModel_;
        private JButton appendEnteredPointButton_;
        private JButton deleteEnteredPointButton_;
        private JButton generatePointsButton_;
        private JButton addPointButton_;
        private JComboBox featurePointTypeCombo_;
        private JTable pixelLineTable_;
        private JScrollPane pixelLineScroll_; 
        /**
         * May be null; both branches of updateUISecurityStates check it before changing its
         * selectability.
         */
        private LineROI pixelLineROI_;
        private JLabel targetLengthLabel_;
        private JTextField targetLengthText_;

        /**
         * Sets every calibration control to one of two states. The locked state applies when
         * security is enabled and accessLevel_ is 0 or 1; in every other case, including security
         * disabled, the controls are unlocked. The done flag makes sure only one of the two
         * branches runs.
         */
        private void updateUISecurityStates(boolean securityEnabled)
        {
            boolean done = false;
            if( securityEnabled )
            {
                if( accessLevel_ == 0 || accessLevel_ == 1 )
                {
                    // Make all entry field controls insensitive and gray
                    setupPanel_.imagePanel_.roiEditor_.getToolbar().setButtonsInvisible(50331648);

                    snapButton_.setEnabled(false);
                    liveButton_.setEnabled(false);
                    setDefaultsButton_.setEnabled(false);

                    loadImageButton_.setEnabled(false);

                    targetPitchLabel_.setEnabled(false);
                    targetPitchText_.setEnabled(false);

                    patternLabel_.setEnabled(false);
                    hexRadio_.setEnabled(false);
                    gridRadio_.setEnabled(false);
                    checkerboardRadio_.setEnabled(false);

                    calibButton_.setEnabled(false);

                    enteredPointsScroll_.setEnabled(false);

                    targetLengthLabel_.setEnabled(false);
                    targetLengthText_.setEnabled(false);

                    appendEnteredPointButton_.setEnabled(false);
                    deleteEnteredPointButton_.setEnabled(false);
                    enteredPointsTable_.setEnabled(false);
                    // Selections are cleared so that no highlighted row is left in a table the
                    // user can no longer edit.
                    enteredPointsTable_.clearSelection();
                    pixelLineTable_.setEnabled(false);
                    pixelLineScroll_.setEnabled(false);
                    pixelLineTable_.clearSelection();
                    // The line ROI may not exist yet, so it is only made unselectable when
                    // present.
                    if( pixelLineROI_ != null )
                        pixelLineROI_.setSelectable(false);

                    unitsPPManLabel_.setEnabled(false);
                    unitsPPText_.setEnabled(false);
                    generatePointsButton_.setEnabled(false);
                     
                    featurePointTypeCombo_.setEnabled(false);
                    addPointButton_.setEnabled(false);

                    greyLevelThresholdCB_.setEnabled(false);

                    featureSizeRangeMinLabel_.setEnabled(false);
                    featureSizeRangeMaxLabel_.setEnabled(false);
                    featureSizeRangeMin_.setEnabled(false);
                    featureSizeRangeMax_.setEnabled(false);
                    autodetectSizeRB_.setEnabled(false);
                    customSizeRB_.setEnabled(false);
                    done = true;
                }
            }
            if( !done )
            {
                // Snap and live only make sense with a real camera; in other modes they and the
                // toolbar buttons keep their current state.
                if( realCameraMode_ )
                {
                    snapButton_.setEnabled(true);
                    liveButton_.setEnabled(true);

                    setupPanel_.imagePanel_.roiEditor_.getToolbar().setButtonsVisible(50331648);
                }
                setDefaultsButton_.setEnabled(true);
                loadImageButton_.setEnabled(true);
             
                targetPitchLabel_.setEnabled(true);
                targetPitchText_.setEnabled(true); 

                patternLabel_.setEnabled(true);
                hexRadio_.setEnabled(true);
                gridRadio_.setEnabled(true);
                checkerboardRadio_.setEnabled(true);

                calibButton_.setEnabled(true);

                appendEnteredPointButton_.setEnabled(true);
                // Delete is enabled only when the table has at least one row, so an empty table
                // gives nothing to delete.
                deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);
                enteredPointsScroll_.setEnabled(true);

                targetLengthLabel_.setEnabled(true);
                targetLengthText_.setEnabled(true);
                enteredPointsTable_.setEnabled(true); 
                pixelLineTable_.setEnabled(true); 
                pixelLineScroll_.setEnabled(true);
                if( pixelLineROI_ != null )
                    pixelLineROI_.setSelectable(true);

                unitsPPManLabel_.setEnabled(true);
                unitsPPText_.setEnabled(true);
                generatePointsButton_.setEnabled(true);

                featurePointTypeCombo_.setEnabled(true);
                // The add button's state depends on further conditions, so it is left to that
                // helper rather than set to true here.
                setAddPointEnabledState();

                greyLevelThresholdCB_.setEnabled(true);

                // The min and max size fields follow the custom-size radio button; with autodetect
                // selected they stay disabled even when unlocked.
                featureSizeRangeMinLabel_.setEnabled(customSizeRB_.isSelected());
                featureSizeRangeMaxLabel_.setEnabled(customSizeRB_.isSelected());
                featureSizeRangeMin_.setEnabled(customSizeRB_.isSelected());
                featureSizeRangeMax_.setEnabled(customSizeRB_.isSelected());                      
                autodetectSizeRB_.setEnabled(true);
                customSizeRB_.setEnabled(true);
            }
        }
    }

    /**
     * Draws cells of the point tables as labels. The row-number column is centred, bold and gray,
     * and the value columns are right-aligned and coloured by selection and tab state.
     */
    private class PointListCellRenderer extends JLabel implements TableCellRenderer
    {
        private transient Border noFocusBorder_;
        private transient Font font_;
        private transient Font boldFont_;
        /**
         * Captured from the label's own default background in the constructor and reused for the
         * row-number column.
         */
        private transient Color grayBackground_;

        public PointListCellRenderer()
        {
            super();
            noFocusBorder_ = new EmptyBorder(1, 2, 1, 2);
            setOpaque(true);
            setBorder(noFocusBorder_);

            // When the system font is in use the fonts stay null, and rendering then keeps the
            // label's default font.
            if (!ToolSetupSupport.useSystemFont())
            {
                font_ = new Font("Dialog", Font.PLAIN, 9);
                boldFont_ = new Font("Dialog", Font.BOLD, 9);
            }

            grayBackground_ = getBackground();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            setBorder(noFocusBorder_);

            // Mirrors the table's enabled state, so a table disabled by updateUISecurityStates
            // shows its text greyed out.
            setEnabled(table.isEnabled());

            if (column == 0)
            {
                setHorizontalAlignment(JLabel.CENTER);

                if( boldFont_ != null )
                    setFont(boldFont_);

                setBackground(grayBackground_);
                setForeground(Color.black);
                
            }
            else
            {
                setHorizontalAlignment(JLabel.RIGHT);

                if (font_ != null)
                    setFont(font_);

                if (isSelected)
                {
                    setBackground(table.getSelectionBackground());
                    setForeground(table.getSelectionForeground());
                }
                else if( ((CameraSetupPanel)setupPanel_).calibPanel_.calibTabbedPane_.getSelectedIndex() == 2 )
                {   
                    if (column == 1 || column == 2)
                    {
                        // Image X and Y cells are white while rwPointsAppended_ is set and
                        // otherwise drawn in the light border colour. This matches isCellEditable,
                        // which allows editing of columns 1 and 2 only when that flag is set.
                        if( ((CameraSetupPanel)setupPanel_).calibPanel_.rwPointsAppended_ )
                        {
                            setBackground(Color.WHITE);
                            setForeground(Color.black);
                        }
                        else
                        {
                            setBackground(UIManager.getColor("InternalFrame.borderLight"));
                            setForeground(Color.black);
                        }
                    }
                    else
                    {
                        setBackground(Color.WHITE);
                        setForeground(Color.black);
                    }
                }
                else
                {
                    setBackground(Color.WHITE);
                    setForeground(Color.black);
                }
            }

            setText(value.toString());

            return this;
        }
    }


    /**
     * Table model for calibration points with five columns: row number, image X and Y, and
     * real-world X and Y. Each row is backed by one EnteredPointItem.
     */
    private class EnteredPointsTableModel extends AbstractTableModel
    {
        private String[] columnNames_;
        private ArrayList<EnteredPointItem> data_;

        /**
         * Column indexes used by getValueAt and by the update overload of setValueAt; they match
         * the order of columnNames_.
         */
        private static final int VERTEX  = 0;
        private static final int X_COL   = 1;
        private static final int Y_COL   = 2;
        private static final int RW_X_COL   = 3;
        private static final int RW_Y_COL   = 4;

        EnteredPointsTableModel()
        {
            columnNames_ = new String[5];
            data_ = new ArrayList<EnteredPointItem>();

            columnNames_[0] = Localizer.getString("Pt");
            columnNames_[1] = Localizer.getString("Camera_Setup_Calib_Image_X");
            columnNames_[2] = Localizer.getString("Camera_Setup_Calib_Image_Y");
            columnNames_[3] = Localizer.getString("Camera_Setup_Calib_RW_X");
            columnNames_[4] = Localizer.getString("Camera_Setup_Calib_RW_Y");
        }

          // Removes all calibration points from the table model.
        public void clearTable()
        {
            // No table event is fired here.
            data_.clear();
        }

          // Removes the specified point from the table model.
        public void deletePoint(int index)
        {
            // The index must be a valid row, 0 to size minus 1, or ArrayList throws
            // IndexOutOfBoundsException.
            data_.remove(index);

            fireTableRowsDeleted(index, index);
        }

          // AbstractTableModel Method
        public String getColumnName(int col)
        {
            return columnNames_[col];
        }

          // AbstractTableModel Method
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Column 0 shows row numbers and is never editable. The real-world columns 3 and 4 can
            // always be edited. The image columns 1 and 2 can be edited only after the real-world
            // points have been appended.
            if( columnIndex != 0 )
            {
                if( columnIndex == 3 || columnIndex == 4 )  // RW X or Y column
                    return true;

                if( ((CameraSetupPanel)setupPanel_).calibPanel_.rwPointsAppended_ )
                    return true;
            }
            return false;
        }

          // Inserts a new row at the given position
        void setValueAt(int row, WTPoint imagePoint, WTPoint rwPoint)
        {
            EnteredPointItem item = new EnteredPointItem(imagePoint, rwPoint, -1);
            data_.add(row, item);

            fireTableRowsInserted(row, row);
        }

        /**
         * Same insertion as the overload above, but it records the caller's point index in the
         * item.
         */
        void setValueAt(int row, WTPoint imagePoint, WTPoint rwPoint, int index)
        {
            EnteredPointItem item = new EnteredPointItem(imagePoint, rwPoint, index);
            data_.add(row, item);

            fireTableRowsInserted(row, row);
        }

          // Updates one coordinate of an existing row
        void setValueAt(int row, int col, double value)
        {
            EnteredPointItem item = data_.get(row);

            if (col == X_COL)
            {
                item.setImageX(value);
            }
            else if(col == Y_COL)
            {
                item.setImageY(value);
            }
            else if( col == RW_X_COL )
            {
                item.setRWX(value);
            }
            else if( col == RW_Y_COL )
            {
                item.setRWY(value);
            }
            data_.set(row, item);

            fireTableRowsUpdated(row, row);
        }

          // AbstractTableModel Method
        public Object getValueAt(int row, int col)
        {
            // Coordinates are shown with three decimals, and the row number is one-based; for
            // example row 0 shows "1". Columns outside 0 to 4 give null.
            String value = null;

            if (col == VERTEX)
            {
                value = Integer.toString(row + 1);
            }
            else if(col == X_COL)
            {
                value = BaseSetupPanel.formatReal(data_.get(row).getImagePoint().getX(), "###0.000");
            }
            else if(col == Y_COL)
            {
                value = BaseSetupPanel.formatReal(data_.get(row).getImagePoint().getY(), "###0.000");
            }
            else if(col == RW_X_COL)
            {
                value = BaseSetupPanel.formatReal(data_.get(row).getRWPoint().getX(), "###0.000");
            }
            else if( col == RW_Y_COL )
            {
                value = BaseSetupPanel.formatReal(data_.get(row).getRWPoint().getY(), "###0.000");
            }
            return value;
        }

        /**
         * Returns the stored item itself, so changes made to it through its setters show up in
         * this model.
         */
        public EnteredPointItem getValueAt(int row)
        {
            return data_.get(row);
        }

          // AbstractTableModel Method
        public int getRowCount()
        {
            return data_.size();
        }

          // AbstractTableModel Method
        public int getColumnCount()
        {
            return columnNames_.length;
        }

        /**
         * Moves only the image coordinates up one row. The real-world points and point indexes
         * stay with their rows. Example: image points A, B, C with index 2 become A, C, B. An
         * index of 0 makes add(-1) throw IndexOutOfBoundsException.
         */
        public void moveDataUp(int index)
        {
             //Generate ArrayList of WTPoints
            WTPointList pointList = getImagePointList();
            WTPoint[] currImagePoints = pointList.getList();

            ArrayList<WTPoint> pointsArray = new ArrayList<WTPoint>();
            for (int i = 0; i < currImagePoints.length; i++)
            {
                pointsArray.add(currImagePoints[i]);
            }

              // Move the image point at the given index up one position.
            WTPoint movePoint = pointsArray.remove(index);
            pointsArray.add(index-1, movePoint);

            // Copies each coordinate into the existing row objects instead of replacing the items,
            // which keeps every row's real-world point and point index in place.
            for (int i = 0; i < data_.size(); i++)
            {
                data_.get(i).setImageX(pointsArray.get(i).getX());
                data_.get(i).setImageY(pointsArray.get(i).getY());
            }
        }

        /**
         * Mirror of moveDataUp: the image point at the index moves one row down. The index must be
         * below size minus 1, or add(index+1) throws IndexOutOfBoundsException.
         */
        public void moveDataDown(int index)
        {
             // Generate ArrayList of WTPoints
            WTPointList pointList = getImagePointList();
            WTPoint[] currImagePoints = pointList.getList();

            ArrayList<WTPoint> pointsArray = new ArrayList<WTPoint>();
            for (int i = 0; i < currImagePoints.length; i++)
            {
                pointsArray.add(currImagePoints[i]);
            }

             // Move the image point at the given index down one position.
            WTPoint movePoint = pointsArray.remove(index);
            pointsArray.add(index+1, movePoint);

            for (int i = 0; i < data_.size(); i++)
            {
                data_.get(i).setImageX(pointsArray.get(i).getX());
                data_.get(i).setImageY(pointsArray.get(i).getY());
            }
        }

        /**
         * Builds new WTPoint objects from the stored coordinates, so callers can change the
         * returned list without touching the model. An empty table gives an empty list.
         */
        public WTPointList getImagePointList()
        {
            WTPoint[] points = new WTPoint[data_.size()];
            
            for (int i = 0; i < points.length; i++)
            {
                points[i] = new WTPoint(data_.get(i).getImagePoint().getX(), data_.get(i).getImagePoint().getY());
            }

            WTPointList pointList = new WTPointList(points);
            return pointList;
        }

        /**
         * Same copy scheme as getImagePointList, applied to the real-world points.
         */
        public WTPointList getRWPointList()
        {
            WTPoint[] points = new WTPoint[data_.size()];
            
            for (int i = 0; i < points.length; i++)
            {
                points[i] = new WTPoint(data_.get(i).getRWPoint().getX(), data_.get(i).getRWPoint().getY());
            }

            WTPointList pointList = new WTPointList(points);
            return pointList;
        }
    }

    /**
     * One table row. The constructor keeps the given WTPoint references as they are, so the
     * setters change those same objects.
     */
    private class EnteredPointItem
    {
        WTPoint imagePoint_;
        WTPoint rwPoint_;
        /**
         * -1 when the row was inserted through the overload that takes no index.
         */
        int pointIndex_;

        public EnteredPointItem(WTPoint imagePoint, WTPoint rwPoint, int pointIndex)
        {
            imagePoint_ = imagePoint;
            rwPoint_ = rwPoint;
            pointIndex_ = pointIndex;
        }

        public WTPoint getImagePoint()
        {
            return imagePoint_;
        }

        public WTPoint getRWPoint()
        {
            return rwPoint_;
        }

        public int getImagePointIndex()
        {
            return pointIndex_;
        }

        public void setImageX(double x)
        {
            imagePoint_.setX(x);
        }

        public void setImageY(double y)
        {
            imagePoint_.setY(y);
        }

        public void setRWX(double x)
        {
            rwPoint_.setX(x);
        }

        public void setRWY(double y)
        {
            rwPoint_.setY(y);
        }
    }

    /**
     * Text cell editor for the entered points table. It keeps the row, column and value of the
     * cell being edited so that the parsed number can be written back to the model when editing
     * stops.
     */
    private class EnteredPointsCellEditor extends DefaultCellEditor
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

        public EnteredPointsCellEditor(JTextField tf)
        {
            super(tf);
            textField_ = tf;

            consoleUtils_ = ConsoleUtils.getInstance();

            if (!ToolSetupSupport.useSystemFont())
            {
                font_ = new Font("Dialog", Font.PLAIN, 9);
            }
        }

        /**
         * Runs when an edit is committed. Valid numeric text is reformatted to six decimals and
         * stored through the model's update overload. Invalid text triggers a deferred error. The
         * superclass call at the end runs in both cases, so the editor always closes first and is
         * reopened later if the text was invalid.
         */
        protected void fireEditingStopped()
        {
            boolean successful = true;

            String value = ((JTextField)editorComponent).getText().trim();

            // The localized infinity text, with or without a leading minus, is refused before
            // parsing is tried.
            if ((value.equals(Localizer.getString("Infinity"))) ||
                (value.equals("-" + Localizer.getString("Infinity"))))
            {
                successful = false;
            }
            else
            {
                // A null result means the text could not be read as a number.
                Number newVal = consoleUtils_.getNumberFromText(value, false);
                if( newVal == null )
                {
                    successful = false;
                }
                else // if valid
                {
                    ((JTextField)editorComponent).setText(BaseSetupPanel.formatReal(newVal.doubleValue(), "###0.000000"));
                    ((CameraSetupPanel)setupPanel_).calibPanel_.enteredPointsTableModel_.setValueAt(row_, col_, newVal.doubleValue());
                }
            }
            if( !successful )
            {
                // The current row, column and value are copied into separate fields before the
                // deferred task is queued, because getTableCellEditorComponent overwrites value_,
                // row_ and col_ when another cell starts editing.
                prevValue_ = value_;
                prevRow_ = row_;
                prevCol_ = col_;

                // Deferred until after the superclass has stopped editing, so that editCellAt can
                // reopen the cell that held the bad value.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // The cell is only reopened when it had a non-empty starting value; the
                        // error dialog is shown either way.
                        if (prevValue_ != null && prevValue_.toString().length() > 0)
                        {
                            ((CameraSetupPanel)setupPanel_).calibPanel_.enteredPointsTableModel_.fireTableCellUpdated(prevRow_, prevCol_);
                            ((CameraSetupPanel)setupPanel_).calibPanel_.enteredPointsTable_.editCellAt(prevRow_, prevCol_);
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

            super.fireEditingStopped();
        }

        /**
         * Stores the cell's position and value for use in fireEditingStopped, then loads the
         * current text into the shared field.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            value_ = value;
            row_ = row;
            col_ = column;
            textField_.setHorizontalAlignment(JTextField.RIGHT);

            if (font_ != null)
                textField_.setFont(font_);

            textField_.setBackground(Color.WHITE);
            textField_.setText(value.toString());

            return textField_;
        }
    }

    /**
     * Table model for the points of the pixel line, with a row number and the X and Y columns.
     * Rows are stored as WTPoint objects in an untyped list.
     */
    private class PixelLineTableModel extends AbstractTableModel
    {
        private String[] columnNames_;
        private ArrayList data_;

        private static final int VERTEX  = 0;
        private static final int X_COL   = 1;
        private static final int Y_COL   = 2;

        PixelLineTableModel()
        {
            columnNames_ = new String[3];
            data_ = new ArrayList();

            columnNames_[0] = Localizer.getString("Pt");
            columnNames_[1] = Localizer.getString("X");
            columnNames_[2] = Localizer.getString("Y");
        }

          // Removes all points from the table model.
        public void clearTable()
        {
            // No table event is fired here.
            data_.clear();
        }

          // AbstractTableModel Method
        public String getColumnName(int col)
        {
            return columnNames_[col];
        }

          // AbstractTableModel Method
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Every column except the row number can be edited.
            if( columnIndex != 0 )
                return true;

            return false;
        }

          // Inserts a new row at the given position
        void setValueAt(int row, WTPoint point)
        {
            data_.add(row, point);
            fireTableRowsInserted(row, row);
        }

          // Updates one coordinate of an existing row
        void setValueAt(int row, int col, double value)
        {
            WTPoint point = (WTPoint)data_.get(row);

            if( col == X_COL )
                point.setX(value);
            else if( col == Y_COL )
                point.setY(value);

            data_.set(row, point);

            fireTableRowsUpdated(row, row);
        }

          // AbstractTableModel Method
        public Object getValueAt(int row, int col)
        {
            String value = null;

            // Shows six decimals, unlike the three used by the entered points table; the row
            // number is one-based.
            if( col == VERTEX )
                value = Integer.toString(row + 1);
            else if( col == X_COL )
                value = BaseSetupPanel.formatReal(((WTPoint)data_.get(row)).getX(), "###0.000000");
            else if( col == Y_COL )
                value = BaseSetupPanel.formatReal(((WTPoint)data_.get(row)).getY(), "###0.000000");

            return value;
        }

          // AbstractTableModel Method
        public int getRowCount()
        {
            return data_.size();
        }

          // AbstractTableModel Method
        public int getColumnCount()
        {
            return columnNames_.length;
        }

        /**
         * Returns copies of the stored points, so the caller's list is independent of the table's
         * rows.
         */
        public WTPointList getPointList()
        {
            WTPoint[] points = new WTPoint[data_.size()];
            
            for( int i = 0 ;i < points.length; i++)
            {
                points[i] = new WTPoint(((WTPoint)data_.get(i)).getX(), ((WTPoint)data_.get(i)).getY());
            }

            WTPointList pointList = new WTPointList(points);
            return pointList;
        }
    }

}
