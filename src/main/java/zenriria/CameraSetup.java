package zenriria;

import common.ConsoleUtils;
import common.Controller;
import common.NotificationEvent;
import common.Notifier;
import common.impactfinder.DeviceDescription;

import console.CameraSetupInfo;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import roieditor.NotificationListener;

import vdcomm.Camera;
import vdcomm.IOManager;
import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;

import vdi.CameraSystemObject;
import vdi.Runnable1;
import vdi.SystemObject;
import vdi.VTImage;
import vdi.VisionDevice1;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.UserType;
import com.borland.jbcl.layout.VerticalFlowLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.EventObject;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.border.EmptyBorder;
import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import roieditor.LineROI;
import roieditor.RectangleROI;
import vdcomm.WTTolerance;
import roieditor.UnitConversion;
import vdcomm.ScanArea;
import common.DisplayModalMessage;
import java.awt.Cursor;
import javax.swing.SpinnerNumberModel;
import vdcomm.ErrorFunnel;
import vdcomm.WTInteger;
import vdm.CameraType;
import org.omg.CORBA.BooleanHolder;
import roieditor.CalibImage;
import vdcomm.ScanAreaLimits;
import vdcomm.VDComm;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTRect;
import vdcomm.WTSize;
import vdm.LineScanAcqTypesHolder;
import vdm.LineTriggerTypesHolder;
import vdm.WTIntegerHolder;
import java.awt.GridBagConstraints;
import vdcomm.WTRange1D;
import vdi.VDINotificationEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;
import javax.swing.SwingConstants;
import vdi.WaitDisplayView;
import javax.swing.border.EtchedBorder;
import javax.swing.JFormattedTextField;
import javax.swing.border.BevelBorder;
import javax.swing.text.NumberFormatter;
import vdcomm.ErrorChecker;
import vdm.DataType;
import vdcomm.WTShape;
import vdcomm.WTShapeList;
import vdm.LineScanAcqTypes;
import vdm.LineTriggerTypes;
import vdm.CameraTriggerEdgeType;
import common.RangeScrollBar;
import java.awt.geom.Line2D;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import roieditor.PolypointROI;
import roieditor.ShapeListROI;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import vdcomm.WTLineSegment;
import vdcomm.WTPointList;
import common.SelectedEvent;
import common.SelectedEventListener;
import roieditor.BaseROI;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.Image;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import vdm.WTDateAndTime;
import common.PngFileFilter;
import common.WTImageFilePreview;
import java.awt.Frame;
import javax.swing.JFileChooser;
import java.awt.Component;
import javax.swing.DefaultCellEditor;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import vdi.swing.PropertyTable;

/**
 * <b>CameraSetup Panel</b><br>
 * Top level panel for displaying data and setting user interfaces for
 * setting camera parameters.
 *
 */
public class CameraSetup extends BaseToolSetup
{
    // Members

	ConsoleUtils		consoleUtils_ = ConsoleUtils.getInstance();
	ImageAcquire		imageAcquire_;
	CameraSystemObject	cameraObject_;
	/**
	 * This is shared by every card. All the setters above go through it and assume it is not null
	 * by the time a user changes a control.
	 */
	Camera				camera_;
	VisionDevice1		visionDevice_;
	VisionDeviceManager	connVDManager_;
	TaskManager			taskManager_;
	IOManager			ioManager_;
	private int			accessLevel_;
	private String		settingsPath_;
	private CameraSetupInfo setupInfo_;
    // need to save image path
    // just in case ROI editor
    // asks for it
	String				imagePath_;
    // True to enable security access.
	private boolean		securityEnabled_;
	private ROIEditorNotificationListener_ roiEdNotificationListener_;
	private boolean		realCameraMode_;
    // Flag used to re-initialize the white balance ROI.
    
	private boolean		initWhiteBalanceROI_;
	private boolean		isZanardi_;
	private boolean		isPSeries_;
	private JPanel		lineScanPanel_;
    /**
     * Set while an error message is displayed, so that the next value change is not handled again.
     **/
	private boolean		errorDisplayed_ = false;
	private WTCalibrationInfo prevActualCalibInfo_;
	private boolean		snappedImage_;

    // Camera controls
	JButton				snapButton_;
	JToggleButton		liveButton_;

	/**
	 * One row of the entered points table: an image point, its real-world point, and the index of
	 * the image point in the ROI point list.
	 */
	private class EnteredPointItem
	{
    WTPoint imagePoint_, rwPoint_;
		/**
		 * -1 means the row is not tied to an ROI point; see valueChanged, which then searches the
		 * ROI list for the point.
		 */
		int pointIndex_;

		public EnteredPointItem( WTPoint imagePoint, WTPoint rwPoint, int pointIndex )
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

		/**
		 * The setters change the held WTPoint objects themselves, so any other holder of the same
		 * objects sees the change.
		 */
		public void setImageX( double x )
		{
			imagePoint_.setX( x );
		}

		public void setImageY( double y )
		{
			imagePoint_.setY( y );
		}

		public void setRWX( double x )
		{
			rwPoint_.setX( x );
		}

		public void setRWY( double y )
		{
			rwPoint_.setY( y );
		}
  }

    /**
     * Text editor for the coordinate cells. It keeps the row, column and starting value it was
     * opened with, so fireEditingStopped knows where to write.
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
         * Validates the edited text before the edit is committed. On failure the bad cell and the
         * error dialog are deferred with invokeLater so they run after the table has finished
         * ending this edit; doing it inline would reopen the editor while the stop is still in
         * progress.
         */
        protected void fireEditingStopped()
        {
            boolean successful = true;

            String value = ((JTextField)editorComponent).getText().trim();

            // A localized infinity, with or without a leading minus, is rejected even if the
            // number parser would accept it, so no infinite coordinate reaches the model.
            if ((value.equals(Localizer.getString("Infinity"))) ||
                (value.equals("-" + Localizer.getString("Infinity"))))
            {
                successful = false;
            }
            else
            {
                // A null result means the text did not parse as a number, for example an empty
                // cell or stray letters.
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
            // The failing row, column and value are copied into separate fields because the
            // deferred runnable runs later, after the editor may already have been given another
            // cell.
            if( !successful )
            {
                prevValue_ = value_;
                prevRow_ = row_;
                prevCol_ = col_;

                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // The cell is only refreshed and reopened for editing when there was a
                        // non-empty original value to return to.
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

            // Always called, on success or failure, so the table leaves edit mode either way; on
            // failure the model keeps its old value, since setValueAt was not called.
            super.fireEditingStopped();
        }

        /**
         * Records which cell is being edited; fireEditingStopped depends on these fields being set
         * here first.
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
     * Holds the pixel line points as raw WTPoint objects. Column 0 shows the one-based row number;
     * X and Y are shown with six decimals.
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
         * Returns copies, so changes to the returned list do not reach the table data.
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
	JLabel				imageSourceLabel_;
	JLabel				framesSecLabel_;
	JLabel				framesSecValue_;
	JLabel				sourceText_;
	JButton				setDefaultsButton_;
	private JSlider		shutterSlider_;
	private JSlider		shutterHDRSlider_;
	private JSlider		gainSlider_;
	private JSlider		offsetSlider_;
	private NumberFormat numberFormatter_;
	private JLabel		imageModeMsg_;
	JLabel				maxScanRateLabel_;
	JLabel				maxScanRateValue_;
	JLabel				currScanRateLabel_;
	JLabel				currScanRateValue_;
	JLabel				extTriggerRateLabel_;
	JLabel				extTriggerRateValue_;
	private JComboBox	assignableCameraCombo_;
	private JButton		usbCameraRefresh_;
	private ArrayList<Boolean> assignableCamerasAvailable_ = new ArrayList<>();

    //============================================
    // * CLASS TO PROVIDE CELL EDITING FOR PIXEL LINE TABLE
    // * This class provides the editor for editing points in
    // * the calibration panel table.
    //============================================
    private class PixelLineCellEditor extends DefaultCellEditor {
        
        private transient JTextField textField_;
        private transient ConsoleUtils consoleUtils_;
        private transient Font font_;
        
        // attributes to keep track of a cell getting edited
        private transient Object value_;
        private transient int row_;
        private transient int col_;
        
        private transient Object prevValue_;
        private transient int prevRow_;
        private transient int prevCol_;
        
        public PixelLineCellEditor(JTextField tf){
            super(tf);
            textField_ = tf;
            consoleUtils_ = ConsoleUtils.getInstance();
            if (!ToolSetupSupport.useSystemFont()) {
                font_ = new Font("Dialog", Font.PLAIN, 9);
            }
        }
        
        protected void fireEditingStopped(){
            boolean successful = true;
            
            String value = ((JTextField)editorComponent).getText().trim();
            
            // check to see if we have an infinite value
            if (value.equals(Localizer.getString("Infinity")) || 
                    value.equals("-" + Localizer.getString("Infinity"))) {
                successful = false;
            }
            else {
                Number newVal = consoleUtils_.getNumberFromText(value, false);
                if ( newVal == null ){
                    successful = false;
                }
                else {
                    ((JTextField)editorComponent).setText(BaseSetupPanel.formatReal(newVal.doubleValue(), "###0.000000"));
                    ((CameraSetupPanel)setupPanel_).calibPanel_.pixelLineTableModel_.
                            setValueAt(row_, col_, newVal.doubleValue());
                    // The ROI line is rebuilt from the first two points of the list, so the point
                    // list must hold at least two entries when a valid value is committed.
                    WTPoint[] points = ((CameraSetupPanel)setupPanel_).calibPanel_.pixelLineTableModel_.getPointList().getList();
                    
                    
                    ((CameraSetupPanel)setupPanel_).calibPanel_.pixelLineROI_.setEndPoints(new Line2D.Double(
                        points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY()));
                }
                
            }
            
            if (!successful) {
                //prepare to restore the old value
                prevValue_ = value_;
                prevRow_ = row_;
                prevCol_ = col_;
                
                // put up an error dialog and select the cell that has the error in edit mode
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        
                        // The cell is re-opened only when there was a non-empty previous value;
                        // otherwise only the error dialog is shown.
                        if(prevValue_ != null && prevValue_.toString().length() > 0){
                            //restore old value on screen
                            ((CameraSetupPanel)setupPanel_).calibPanel_.pixelLineTableModel_.
                                    fireTableCellUpdated(prevRow_, prevCol_);
                            
                            // reopen the cell for editing
                            ((CameraSetupPanel)setupPanel_).calibPanel_.pixelLineTable_.
                                    editCellAt(prevRow_, prevCol_);
                            
                        }
                        
                        Object[] options = {"OK"};
                        JOptionPane pane = new JOptionPane(Localizer.getString("Table2_Control_Invalid_Value_Error"),
                                JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(null, Localizer.getString("Table2_Control_Entry_Error"));
                        dialog.setVisible(true);

                    }
                });
            }
            
            // Runs for rejected values as well, so the editor always closes and the rejected entry
            // is not written to the model.
            super.fireEditingStopped();
        }
        
        public Component getTableCellEditorComponent(final JTable table, final Object value,
                final boolean isSelected, final int row, final int column){
            
            value_ = value;
            row_ = row;
            col_ = column;
            
            textField_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (font_ != null) {
                textField_.setFont(font_);
            }
            textField_.setBackground(Color.WHITE);
            
            
            textField_.setText(value.toString());
            return textField_;
        }
        
        
    }

    /** Filter class that accepts only CameraCalibration*.xml files
     */
    public class CalibFileFilter
            extends FileFilter {
        public CalibFileFilter() {
            
        }
        
        // overridden method
        public synchronized boolean accept(final File f) {
            // Directories are never accepted; a file must have the xml extension and a name
            // starting with CameraCalibration.
            boolean acceptable = false;
            if (!f.isDirectory()) {
                String extension = ConsoleUtils.getExtension(f);
                if (extension != null && extension.equals("xml") && f.getName().
                        startsWith("CameraCalibration"))
                    acceptable = true;
            }
            
            return acceptable;
        }
        
        
        /** * Describes the filter's description
         */
        public String getDescription() {
            return "Camera Calibraion XML File (CameraCalibration*.xml)";
        }
        
        
    }

    class ROIEditorNotificationListener_
            implements NotificationListener {
        ROIEditorNotificationListener_() {
        }
        
        public void notification(roieditor.NotificationEvent event) {
            
            switch (event.getType()) {
                // The ROI editor passes mutable StringBuffers; their contents are replaced in
                // place so the editor reads back the stored image path and "false".
                case 29:
                    
                    // return the path for the ROI editor
                    // to fetch the image from if asked
                    if (imagePath_ != null) {
                        StringBuffer data_ = (StringBuffer)event.getData();
                        
                        int dataLength = data_.length();
                        data_.replace(0, dataLength, imagePath_);
                    }
                    
                    StringBuffer extraData_ = (StringBuffer)event.getExtraData();
                    int extraDataLength = extraData_.length();
                    
                    extraData_.replace(0, extraDataLength, "false");
                    
                    break;
                case 30:
                    // Stores the path the ROI editor reports, so it can be handed back when case
                    // 29 asks for it.
                    imagePath_ = (String)event.getData();
                    break;
                    
                case 41: {
                    
                    new ErrorTypeHolder();
                    // get zoom so that we can reset it later
                    double prevZoom = setupPanel_.imagePanel_.roiEditor_.getZoom();
                    
                    // use raw pixel mode when the units are pixels
                    int units = ((Integer)event.getData()).intValue();
                    // A units value of 1 selects raw pixel mode; every other value turns it off.
                    if (units == 1) {
                        setRawPixelMode(true);
                    }
                    else {
                        setRawPixelMode(false);
                    }

                    // reset zoom
                    setupPanel_.imagePanel_.roiEditor_.setZoom(prevZoom);
                    ((CameraSetupPanel)getSetupPanel()).calibPanel_.displayROIs();
                    
                    // make the same row selection as before in the points table
                    int currRow = ((CameraSetupPanel)setupPanel_).calibPanel_.
                            enteredPointsTable_.getSelectedRow();
                    // Reselection is skipped when nothing was selected or the table is empty,
                    // since setRowSelectionInterval needs a valid row.
                    if(currRow >= 0 && ((CameraSetupPanel)setupPanel_).calibPanel_.enteredPointsTableModel_.getRowCount() > 0){
                        ((CameraSetupPanel)setupPanel_).calibPanel_.enteredPointsTable_.
                                clearSelection();
                        ((CameraSetupPanel)setupPanel_).calibPanel_.enteredPointsTable_.
                                setRowSelectionInterval(currRow, currRow);
                    }
                    
                    
                    break;}
                default:
            }
        }
    }

    /*======================================
     *     CAMERA COMBO BOX RENDERER_
     * Overrides the getListCellRendererComponent method to ensure that
     * the hilight color is correct.
     *======================================*/
    private class CameraComboBoxRenderer_ extends JLabel implements ListCellRenderer {
        
        public CameraComboBoxRenderer_() {
            super();
            setHorizontalAlignment(JLabel.LEFT);
            setVerticalAlignment(JLabel.CENTER);
        }

        public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            // A fresh label is built on each call rather than reusing this renderer, so colors set
            // for one item never carry over to the next.
            JLabel comp = new JLabel();
            comp.setHorizontalAlignment(JLabel.LEFT);
            comp.setVerticalAlignment(JLabel.CENTER);
            comp.setBorder(new EmptyBorder(2, 0, 2, 0));
            // Index is negative for the closed combo box display; that label stays non-opaque and
            // keeps its default colors.
            if( index >= 0 ) comp.setOpaque(true);
            
            //if the value is selected,
            //set the foreground and background color appropriately
            if (isSelected) {
                if( index >= 0 ) {
                    // assignableCamerasAvailable_ must have an entry for every combo index, or get
                    // throws IndexOutOfBoundsException.
                    if( assignableCamerasAvailable_.get(index).booleanValue() )  {
                        comp.setBackground(PropertyTable.TABLE_SEL_BACKGROUND_COLOR);
                        comp.setForeground( Color.WHITE);
                    }
                    else {
                        
                        // A selected camera that cannot be assigned keeps a white background and
                        // gray text, so it does not look like a valid choice.
                        comp.setForeground(Color.GRAY);
                        comp.setBackground(Color.WHITE);
                    }
                }
            }
            else {
                comp.setBackground(Color.WHITE);
                
                // gray out cameras that are not available for assignment
                if( index >= 0 ) {
                    if( assignableCamerasAvailable_.get(index).booleanValue() )
                        comp.setForeground(Color.BLACK);
                    else
                        comp.setForeground(Color.GRAY);
                }
                
            }
            
            //set the comp label to be the 'value'
            if( value != null)
                comp.setText(value.toString());
            else
                comp.setText(null);
            
            // always put our font on the menu item
            if (!ToolSetupSupport.useSystemFont()) {
                comp.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            return comp;
        }
    }

    /*=========================
     *  INNER CLASS BUTTON BAR_
     * Create a Jpanel that contains radio buttons and behaves like a button bar.
     *=========================*/
    public class ButtonBar_ extends JPanel {
        private ImageIcon iconSelected_;
        private ButtonGroup buttonGroup_;
        private int buttonCount_;
        
        public ButtonBar_() {
            ((java.awt.FlowLayout)getLayout()).setHgap(10);
            ((java.awt.FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
            // Negative insets pull the radio buttons closer to the panel edges than the FlowLayout
            // gaps alone would.
            setBorder(new EmptyBorder(-5, -10, -6, 0));
            ImageIcon unscaledIcon = new ImageIcon(getClass().getResource("images/nextBreadcrumb.png"));
            // The breadcrumb icon is scaled to 14 by 14 pixels; the resource must exist next to
            // this class, or ImageIcon gets a null URL.
            iconSelected_ = new ImageIcon(unscaledIcon.getImage().getScaledInstance(14, 14, Image.SCALE_SMOOTH));
            buttonGroup_ = new ButtonGroup();
        }
        
        
        
        // Returns the Button.
        public JToggleButton addButton(String label, String tooltip, String name) {
            JRadioButton button = new JRadioButton(label);
            add(button);
            button.setName(name);
            button.setToolTipText(tooltip);
            if (!ToolSetupSupport.useSystemFont()) {
                button.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            // Every button joins a single ButtonGroup, so only one button in the bar can be
            // selected at a time.
            buttonGroup_.add(button);
            buttonCount_++;
            return button;
        }
        
        public ButtonGroup getButtonGroup() {
            return buttonGroup_;
        }
    }

    /**
     * <code>EnabledComboBoxRenderer_</code> is a subclass of BasicComboBoxRenderer
     * that shows disabled items in a gray color.
     *
     */
    public class EnabledComboBoxRenderer_ extends BasicComboBoxRenderer {
        private boolean[] enabledItems_;
        private Color disabledColor = Color.GRAY;
        
        /**
         * The array is stored as given; indexes past its end or a null array count as enabled.
         */
        public void setEnabledItems(boolean[] enabled) {
            enabledItems_ = enabled;
        }
        
        public Component getListCellRendererComponent(JList list,
                Object value, int index, boolean isSelected, boolean cellHasFocus) {
            
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Index below zero means the closed combo box display, which is left non-opaque so the
            // combo box background shows through.
            if( index < 0 )
                ((JComponent) c).setOpaque(false);
            else
                ((JComponent) c).setOpaque(true);
            if (index >= 0 && enabledItems_ != null && enabledItems_.length > index &&
                    !enabledItems_[index]) {
                if (isSelected) {
                    // A disabled item keeps the plain combo background even when selected, so it
                    // never shows the selection highlight.
                    c.setBackground(UIManager.getColor("ComboBox.background"));
                }
                else {
                    c.setBackground(super.getBackground());
                }
                c.setForeground(disabledColor);
            }
            else {
                if (isSelected) {
                    c.setBackground(PropertyTable.TABLE_SEL_BACKGROUND_COLOR);
                }
                else {
                    c.setBackground(super.getBackground());
                }
                c.setForeground(super.getForeground());
            }
            
            return c;
            
        }
    }
	private JComboBox	cameraTypeCombo_;
	private boolean[]	cameraTypeEnabled_;
	private int			cameraType_;
	private JComboBox	illuminatorModeCB_;
	private Vector<String> illuminatorModeTypes_;
	private JSlider		shutterSliderIll_;
	private int			numberOfChains_;
    // 3D Sensor
	private JSlider		stereoAccuracySlider_;
	private JSlider		stereoConfidenceSlider_;

	protected CameraSetup(SystemObject sysObj, SetupNotifier setupNotifier)
	{
		super(sysObj, setupNotifier);
		cameraObject_ = (CameraSystemObject)sysObj;
		roiEdNotificationListener_ = new ROIEditorNotificationListener_();

		setupInfo_ = new CameraSetupInfo();
		setupPanel_ = new CameraSetupPanel(sysObj, setupNotifier);
	}

	@Override
	protected void setToolInstance(Runnable1 obj)
	{
		super.setToolInstance(obj);
		cameraObject_ = (CameraSystemObject)obj;
	}

	@Override
	void enterToolSetup()
	{
		super.enterToolSetup();
		// Without a real camera there is nothing to acquire, so the editor keeps whatever image it
		// has.
		if (realCameraMode_)
		{ // Perform only if there is a camera assigned.
			{
				// Reuses an existing acquirer; one is built only when none exists and a device
				// manager is connected.
				if (imageAcquire_ == null && connVDManager_ != null)
				{
					imageAcquire_ = new ImageAcquire(connVDManager_,
							((CameraSetupPanel)setupPanel_).imagePanel_.roiEditor_, this);

					// A stored calibration is handed on so a rebuilt acquirer keeps the
					// calibration already read.
					if (prevActualCalibInfo_ != null)
						imageAcquire_.setActualCalibrationInfo(prevActualCalibInfo_);

					imageAcquire_.addCameraDownListener((CameraSetupPanel)setupPanel_);
					camera_ = imageAcquire_.getCamera();
				}
			}
			WTImage currTaskImage = null;
			{
				if( imageAcquire_ != null )
					currTaskImage = imageAcquire_.getImageFromTaskPort();
			}
			if (currTaskImage != null)
			{
				if (setupPanel_.cardPanel_.getSelectedOrdinal() == setupInfo_.getSetupOrdinal() )
				{
					{
						// On the setup card the task image is shown uncalibrated in pixel units,
						// and the other cards show it with its own calibration.
						currTaskImage.setCalInfo(new WTCalibrationInfo());
						setupPanel_.imagePanel_.roiEditor_.setImage(currTaskImage, true);
						setupPanel_.imagePanel_.roiEditor_.setDisplayUnits(1);
					}
				}
				else
				{
					setupPanel_.imagePanel_.roiEditor_.setImage(currTaskImage);
				}

				// The camera object keeps the latest task image so a later entry with no task
				// image can still show it.
				cameraObject_.setSnappedImage(currTaskImage);
			}
			else
			{
				if( imageAcquire_ != null )
				{

					VTImage vtimage = cameraObject_.getSnappedImage();
					if( vtimage != null )
						imageAcquire_.updateDisplay(vtimage.getAsWTImage());
				}
			}
		}		
	}

	@Override
	void exitToolSetup()
	{
		((CameraSetupPanel)setupPanel_).exitSetup();
		super.exitToolSetup();
	}

	@Override
	void abandonToolSetup()
	{
		super.abandonToolSetup();
		Notifier.get().removeListener((CameraSetupPanel)setupPanel_);
	}

	@Override
	void disconnectToolSetup()
	{
		super.disconnectToolSetup();
		visionDevice_ = null;
		connVDManager_ = null;
		taskManager_ = null;
		ioManager_ = null;
		cameraObject_ = null;
		camera_ = null;
	}

	void setRawPixelMode(boolean raw)
	{
		// switch calibration off
		// get image calibration information
		if( imageAcquire_ == null )
			return;
		imageAcquire_.setRawPixelMode(raw);
		WTImage wtImage = setupPanel_.imagePanel_.roiEditor_.getImage();
		if(wtImage != null)
		{
			if(raw)
			{
				// in raw pixel mode the image gets an empty calibration
				WTCalibrationInfo calInfo = new WTCalibrationInfo();
				wtImage.setCalInfo(calInfo);
			}
			else
			{
				// if not raw_pixel mode then load up the actual calib info
				WTCalibrationInfo calInfo = imageAcquire_.getActualCalibrationInfo();
				if(calInfo != null)
				{
					wtImage.setCalInfo(calInfo);
				}
				else
				{
					// no stored calibration yet, so ask the camera for it
					ErrorTypeHolder eh = new ErrorTypeHolder();
					// Runs only when no calibration is stored yet; it needs camera_ to be set, and
					// a failed call leaves the image with its old calibration.
					calInfo = camera_.getCalibrationInfo(eh);
					if(eh.value.equals(ErrorType.kOk))
					{
						imageAcquire_.setActualCalibrationInfo(calInfo);
						wtImage.setCalInfo(calInfo);
					}
				}
			}
			// Listeners may veto this notification; when vetoed, the calibration on the image is
			// still changed but the display is not refreshed.
			NotificationEvent askEvent = new NotificationEvent(9, this);
			Notifier.get().fireNotification(askEvent);
			if(!askEvent.isVetoed())
			{
				// Clearing to an empty image first forces the editor to reload when the same image
				// object comes back with a new calibration; setting the same object again might
				// not refresh.
				setupPanel_.imagePanel_.roiEditor_.setImage(new WTImage(), false);
				setupPanel_.imagePanel_.roiEditor_.setImage(wtImage, true);
				// Raw mode shows pixel units (1), and calibrated mode shows display units 0,
				// matching the calibration just put on the image.
				if(raw)
				{
					setupPanel_.imagePanel_.roiEditor_.setDisplayUnits(1);
				}
				else
				{
					setupPanel_.imagePanel_.roiEditor_.setDisplayUnits(0);
				}
			}
		}
	}

	private void createSliderLabels(JSlider slider, int numSpaces)
	{
		// The capacity holds one label per step plus the two end labels, with slack.
		Hashtable labelTable = new Hashtable(numSpaces + 1 + numSpaces/2);
		// Integer division: for min 0, max 100 and 3 spaces, incr is 33, so labels fall at 0, 33,
		// 66 and 100, and the last step may be wider than the others.
		int incr = (slider.getMaximum() - slider.getMinimum())/numSpaces;

		Integer val = new Integer(slider.getMinimum());
		String amountOut = numberFormatter_.format(val);
		JLabel label = new JLabel(amountOut);
		if( !ToolSetupSupport.useSystemFont() )
			label.setFont(BaseSetupPanel.PLAIN_FONT);
		labelTable.put(val, label);
		// Starts at 1 and stops before numSpaces because the minimum and maximum get their own
		// labels, so they land exactly on the ends.
		for (int i=1; i<numSpaces; i++)
		{
			val = new Integer(slider.getMinimum() + i*incr);
			amountOut = numberFormatter_.format(val);
			label = new JLabel(amountOut);
			if( !ToolSetupSupport.useSystemFont() )
				label.setFont(BaseSetupPanel.PLAIN_FONT);
			labelTable.put(val, label);
		}

		val = new Integer(slider.getMaximum());
		amountOut = numberFormatter_.format(val);
		label = new JLabel(amountOut);
		if( !ToolSetupSupport.useSystemFont() )
			label.setFont(BaseSetupPanel.PLAIN_FONT);
		labelTable.put(val, label);

		slider.setLabelTable(labelTable);
	}

	public JTextArea getCameraPrintSummaryInfo()
	{
		JTextArea textArea = null;
		textArea = new JTextArea(10, 30);
		((CameraSetupPanel)setupPanel_).optionsSetupPanel_.getPrintSummaryInfo(textArea);
		return textArea;
	}

	public JTextArea getCalibPrintSummaryInfo()
	{
		JTextArea textArea = null;
		textArea = new JTextArea(10, 30);
		((CameraSetupPanel)setupPanel_).calibPanel_.getPrintSummaryInfo(textArea);
		return textArea;
	}

	public void updateFramePerSecond()
	{
		((CameraSetupPanel)setupPanel_).optionsSetupPanel_.updateFramePerSecond();
	}

	public void updateTriangSensorData()
	{
		((CameraSetupPanel)setupPanel_).optionsSetupPanel_.updateTriangSensorData();
	}

 //------------------------------------------------------------------------
	public class CameraSetupPanel extends BaseSetupPanel implements CameraDownListener, common.NotificationListener
	{
		private String setupRadioButtonKey_ = "Tool_Setup_Setup";
		private String calibRadioButtonKey_ = "Calibration";

		JPanel buttonPanel_;
		JPanel threeDSensorPanel_;

		OptionsSetupPanel optionsSetupPanel_;
		CalibPanel calibPanel_;

        private void handleSnapButton(ActionEvent e)
        {
            if (calibPanel_.enteredPointsTable_.isEditing())
            {
                calibPanel_.enteredPointsCellEditor_.fireEditingStopped();
            }
            if (calibPanel_.pixelLineTable_.isEditing())
            {
                calibPanel_.pixelLineCellEditor_.fireEditingStopped();
            }
            liveButton_.setSelected(false);
            optionsSetupPanel_.recomputeButton_.setEnabled(false);
            setupNotifier_.fireNotification(8, this);
            if (cardPanel_.getSelectedOrdinal() == 0 && optionsSetupPanel_.whiteBalanceAvailable_
                    && initWhiteBalanceROI_)
            {
                optionsSetupPanel_.autoWhiteBalanceROI_.setVisible(false);
            }
            if (imageAcquire_.isContinuous())
            {
                imageAcquire_.setContinuous(false);
            }
            else
            {
                imageAcquire_.singleSnap();
            }
            snappedImage_ = true;
            if (!setupPanel_.getROIEditor().isThresholdMenuEnabled())
            {
                // Toolbar button mask.
                int buttons = -1073741824;
                setupPanel_.getROIEditor().getToolbar().setButtonsVisible(buttons);
                setupPanel_.getROIEditor().enableThresholdMenu(true);
            }
            if (cardPanel_.getSelectedOrdinal() == 0)
            {
                optionsSetupPanel_.adjustPartialScanROI();
                if (optionsSetupPanel_.whiteBalanceAvailable_)
                {
                    optionsSetupPanel_.autoBalanceButton_.setEnabled(true);
                    optionsSetupPanel_.adjustAutoWhiteBalanceROI();
                    if (optionsSetupPanel_.tabbedPane_.getSelectedIndex() == 3)
                    {
                        if (securityEnabled_ && (!securityEnabled_ || accessLevel_ < 2))
                            optionsSetupPanel_.autoWhiteBalanceROI_.setVisible(false);
                        else
                            optionsSetupPanel_.autoWhiteBalanceROI_.setVisible(true);
                    }
                }
            }
            else
            {
                if (calibPanel_.enteredPointsTable_.getModel().getRowCount() > 0)
                {
                    // Warn that the calibration image points no longer match the new image.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Object[] options = {Localizer.getString("OK")};
                            JOptionPane pane = new JOptionPane(Localizer.getString("Calibration_Image_Points_Changed"),
                                    JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(CameraSetupPanel.this,
                                    Localizer.getString("Warning_Title"));
                            dialog.setVisible(true);
                        }
                    });
                }
                calibPanel_.displayROIs();
                if (accessLevel_ != 0 && accessLevel_ != 1)
                {
                    calibPanel_.calibButton_.setEnabled(true);
                    calibPanel_.loadImageButton_.setEnabled(true);
                }
                else
                {
                    calibPanel_.calibButton_.setEnabled(false);
                    calibPanel_.loadImageButton_.setEnabled(false);
                }
            }
            optionsSetupPanel_.fetchFramesPerSecond();
            optionsSetupPanel_.updateDepthMarkers();
            optionsSetupPanel_.fetchTriangSensorData();
        }

        private void handleLiveButton()
        {
            if (liveButton_.isSelected())
            {
                if (calibPanel_.enteredPointsTable_.isEditing())
                {
                    calibPanel_.enteredPointsCellEditor_.fireEditingStopped();
                }
                if (calibPanel_.pixelLineTable_.isEditing())
                {
                    calibPanel_.pixelLineCellEditor_.fireEditingStopped();
                }
                if (!setupPanel_.getROIEditor().isThresholdMenuEnabled())
                {
                    // Toolbar button mask.
                    int buttons = -1073741824;
                    setupPanel_.getROIEditor().getToolbar().setButtonsVisible(buttons);
                    setupPanel_.getROIEditor().enableThresholdMenu(true);
                }
                imageAcquire_.setVisionDeviceManager(toolInstance_.getVisionDevice().getVisionDeviceManager());
                imageAcquire_.setContinuous(true);
                if (cardPanel_.getSelectedOrdinal() == 0)
                {
                    if (optionsSetupPanel_.whiteBalanceAvailable_)
                    {
                        optionsSetupPanel_.autoBalanceButton_.setEnabled(false);
                    }
                }
                else
                {
                    calibPanel_.calibButton_.setEnabled(false);
                    calibPanel_.loadImageButton_.setEnabled(false);
                    if (calibPanel_.calibTabbedPane_.getSelectedIndex() != 0)
                    {
                        calibPanel_.clearROIs();
                    }
                }
                optionsSetupPanel_.recomputeButton_.setEnabled(false);
            }
            else
            {
                imageAcquire_.setContinuous(false);
                if (cardPanel_.getSelectedOrdinal() == 0)
                {
                    if (optionsSetupPanel_.whiteBalanceAvailable_)
                    {
                        optionsSetupPanel_.autoBalanceButton_.setEnabled(true);
                        optionsSetupPanel_.adjustAutoWhiteBalanceROI();
                    }
                }
                else if (accessLevel_ != 0 && accessLevel_ != 1)
                {
                    calibPanel_.calibButton_.setEnabled(true);
                    calibPanel_.loadImageButton_.setEnabled(true);
                }
                else
                {
                    calibPanel_.calibButton_.setEnabled(false);
                    calibPanel_.loadImageButton_.setEnabled(false);
                }
                optionsSetupPanel_.fetchFramesPerSecond();
                optionsSetupPanel_.fetchTriangSensorData();
            }
        }

        private void unserialize()
        {
            FileInputStream fstream = null;
            File settingsDir = new File(settingsPath_);
            if (settingsDir.exists())
            {
                File file = new File(settingsPath_ + "/CameraSetupInfo.xml");
                if (file.exists())
                {
                    try
                    {
                        fstream = new FileInputStream(file);
                        ExceptionListener el = new ExceptionListener()
                        {
                            @Override
                            public void exceptionThrown(Exception exception)
                            {
                                ConsoleUtils.viewError(exception,
                                        Localizer.getString("Camera_Setup_Title") + " "
                                        + Localizer.getString("Exception"));
                            }
                        };
                        XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(fstream), this, el);
                        Integer version = (Integer) decoder.readObject();
                        if (version.intValue() == 1)
                        {
                            setupInfo_ = (CameraSetupInfo) decoder.readObject();
                        }
                        else
                        {
                            Exception ex = new Exception(Localizer.getString("Unserialize_Version_Error") + " "
                                    + version.toString());
                            ConsoleUtils.viewError(ex, Localizer.getString("Warning_Title"));
                        }
                        decoder.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void serialize()
        {
            boolean successful = true;
            File settingsDir = new File(settingsPath_);
            if (!settingsDir.exists())
            {
                successful = settingsDir.mkdir();
            }
            if (successful)
            {
                FileOutputStream fstream = null;
                try
                {
                    fstream = new FileOutputStream(settingsPath_ + "/CameraSetupInfo.xml");
                    XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(fstream));
                    DefaultBeanPersistenceDelegate dBeanPD = new DefaultBeanPersistenceDelegate();
                    encoder.setPersistenceDelegate(setupInfo_.getClass(), dBeanPD);
                    encoder.setExceptionListener(new ExceptionListener()
                    {
                        @Override
                        public void exceptionThrown(Exception exception)
                        {
                            ConsoleUtils.viewError(exception,
                                    Localizer.getString("Camera_Setup_Title") + " " + Localizer.getString("Exception"));
                        }
                    });
                    // Format version, followed by the setup info.
                    encoder.writeObject(1);
                    encoder.writeObject(setupInfo_);
                    encoder.flush();
                    encoder.close();
                }
                catch (Exception e)
                {
                    ConsoleUtils.viewError(e,
                            Localizer.getString("Serialize_Error ") + settingsPath_ + "/CameraSetupInfo.xml");
                }
            }
        }

	/**
	 * Both cards append their own summary to the one text area, options first and then
	 * calibration.
	 */
	public JTextArea getPrintSummaryInfo()
	{
	    JTextArea textArea = null;
		textArea = new JTextArea(10,30);
		optionsSetupPanel_.getPrintSummaryInfo(textArea);
		calibPanel_.getPrintSummaryInfo(textArea);
    	return textArea;
	}

    /**
     * Called when the camera goes down: the Live toggle is cleared without calling
     * handleLiveButton, and listeners get the same live-off notification (8) used elsewhere.
     */
    public void cameraDown(EventObject event)
    {
      liveButton_.setSelected(false);
      setupNotifier_.fireNotification(8, this);
    }

    /**
     * Sets the toggle and then applies it through the same handler the button uses, so the result
     * matches a click, but no live on/off notification is fired.
     */
    public void setLiveMode(boolean value) {
      liveButton_.setSelected(value);
      handleLiveButton();
    }

    /**
     * The base layout is discarded and rebuilt as a vertical stack: buttons, 3D sensor rates, then
     * the card panel. The buttons and 3D sensor panel must already exist, so this runs after
     * createButtonPanel and createThreeDSensorPanel.
     */
    protected void addPanelLowerHalf()
    {
      super.addPanelLowerHalf();

      lowerHalf_.removeAll();
      lowerHalf_.setLayout(new VerticalFlowLayout(0));
      lowerHalf_.add(buttonPanel_);
      lowerHalf_.add(threeDSensorPanel_);

      JPanel holderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      // Negative insets pull the card panel up and left so it lines up with the rows above.
      holderPanel.setBorder(new EmptyBorder(-5, -5, 0, 0));
      holderPanel.add(cardPanel_);
      lowerHalf_.add(holderPanel);

    }

    /**
     * Builds the whole panel. The sliders and cards must exist before addPanelUpperHalf and
     * addPanelLowerHalf lay them out, and doClick runs last so the Setup card is the one shown at
     * start.
     */
    private void createPanels()
    {
      imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);
      imagePanel_.roiEditor_.addNotificationListener(roiEdNotificationListener_);

      // Shutter sliders span 0 to 900000, gain 50 to 400, offset 0 to 255, and the stereo sliders
      // 0 to 100.
      shutterSlider_ = new JSlider(0, 900000);
      SetupSliderUI shutterUI = new SetupSliderUI(shutterSlider_);
      shutterSlider_.setUI(shutterUI);

      shutterHDRSlider_ = new JSlider(0, 900000);
      SetupSliderUI shutterHDRUI = new SetupSliderUI(shutterHDRSlider_);
      shutterHDRSlider_.setUI(shutterHDRUI);

      gainSlider_ = new JSlider(50, 400);
      SetupSliderUI gainUI = new SetupSliderUI(gainSlider_);
      gainSlider_.setUI(gainUI);

      offsetSlider_ = new JSlider(0, 255);
      SetupSliderUI offsetUI = new SetupSliderUI(offsetSlider_);
      offsetSlider_.setUI(offsetUI);

      shutterSliderIll_ = new JSlider(0, 900000);
      SetupSliderUI shutterUIIll = new SetupSliderUI(shutterSliderIll_);
      shutterSliderIll_.setUI(shutterUIIll);

      stereoAccuracySlider_ = new JSlider(0, 100);
      SetupSliderUI stereoAccuracyUI = new SetupSliderUI(stereoAccuracySlider_);
      stereoAccuracySlider_.setUI(stereoAccuracyUI);

      stereoConfidenceSlider_ = new JSlider(0, 100);
      SetupSliderUI stereoConfidenceUI = new SetupSliderUI(stereoConfidenceSlider_);
      stereoConfidenceSlider_.setUI(stereoConfidenceUI);

      cardPanel_ = new ToolSetupCardPanel();

      optionsSetupPanel_ = new OptionsSetupPanel(this);
      // The options card starts hidden; the doClick at the end of createPanels selects and shows
      // it.
      optionsSetupPanel_.setVisible(false);
      cardPanel_.addPanel(optionsSetupPanel_, setupRadioButtonKey_, "Camera_Setup_Setup_RB_Tooltip");

      calibPanel_ = new CalibPanel();
      cardPanel_.addPanel(calibPanel_, calibRadioButtonKey_, "Camera_Setup_Calib_RB_Tooltip");

      addPanelUpperHalf();

      upperPanelBox_.add(Box.createHorizontalStrut(90));
      imageModeMsg_ = new JLabel();
      imageModeMsg_.setBackground(Color.blue);
      imageModeMsg_.setFont(new Font("Dialog", 1, 11));
      imageModeMsg_.setForeground(Color.white);
      imageModeMsg_.setOpaque(true);
      imageModeMsg_.setHorizontalAlignment(JLabel.RIGHT);
      imageModeMsg_.setVisible(false);
      imageModeMsg_.setPreferredSize(new Dimension(278, 14));
      upperPanelBox_.add(imageModeMsg_);

      createButtonPanel();
      createThreeDSensorPanel();

      addPanelLowerHalf();

      cardPanel_.doClick(setupRadioButtonKey_);
    }

    private void createThreeDSensorPanel() {
      threeDSensorPanel_ = new JPanel();
      // Each rate group is spaced 40 pixels apart; the matching negative left border cancels the
      // leading gap so the first group sits flush left.
      int spaceOffset = 40;
      FlowLayout layout = new FlowLayout(FlowLayout.LEFT, spaceOffset, 0);
      threeDSensorPanel_.setLayout(layout);
      threeDSensorPanel_.setBorder(new EmptyBorder(-5, -spaceOffset, 0, 0));

      JPanel maxScanContainer = new JPanel();
      ((FlowLayout)maxScanContainer.getLayout()).setAlignment(FlowLayout.LEFT);
      maxScanRateLabel_ = new JLabel(Localizer.getString("Max_Scan_Rate") + ":");
      if (!ToolSetupSupport.useSystemFont()) {
        maxScanRateLabel_.setFont(PLAIN_FONT);
      }
      // The rate values start at "0" and are shown in the patch colour so they stand apart from
      // their labels.
      maxScanRateValue_ = new JLabel("0");
      if (!ToolSetupSupport.useSystemFont()) {
        maxScanRateValue_.setFont(PLAIN_FONT);
        maxScanRateValue_.setPreferredSize(new Dimension(35, 20));
      }
      maxScanRateValue_.setForeground(PATCH_COLOR);
      maxScanContainer.add(maxScanRateLabel_);
      maxScanContainer.add(maxScanRateValue_);
      maxScanContainer.setToolTipText(Localizer.getString("Max_Scan_Rate_TT"));

      JPanel currScanContainer = new JPanel();
      ((FlowLayout)currScanContainer.getLayout()).setAlignment(FlowLayout.LEFT);
      currScanRateLabel_ = new JLabel(Localizer.getString("Curr_Scan_Rate") + ":");
      if (!ToolSetupSupport.useSystemFont()) {
        currScanRateLabel_.setFont(PLAIN_FONT);
      }
      currScanRateValue_ = new JLabel("0");
      if (!ToolSetupSupport.useSystemFont()) {
        currScanRateValue_.setFont(PLAIN_FONT);
        currScanRateValue_.setPreferredSize(new Dimension(35, 20));
      }
      currScanRateValue_.setForeground(PATCH_COLOR);
      currScanContainer.add(currScanRateLabel_);
      currScanContainer.add(currScanRateValue_);
      currScanContainer.setToolTipText(Localizer.getString("Curr_Scan_Rate_TT"));

      JPanel extTriggerContainer = new JPanel();
      ((FlowLayout)extTriggerContainer.getLayout()).setAlignment(FlowLayout.LEFT);
      extTriggerRateLabel_ = new JLabel(Localizer.getString("Ext_Trigger_Rate") + ":");
      if (!ToolSetupSupport.useSystemFont()) {
        extTriggerRateLabel_.setFont(PLAIN_FONT);
      }
      extTriggerRateValue_ = new JLabel("0");
      if (!ToolSetupSupport.useSystemFont()) {
        extTriggerRateValue_.setFont(PLAIN_FONT);
        extTriggerRateValue_.setPreferredSize(new Dimension(35, 20));
      }
      extTriggerRateValue_.setForeground(PATCH_COLOR);
      extTriggerContainer.add(extTriggerRateLabel_);
      extTriggerContainer.add(extTriggerRateValue_);
      extTriggerContainer.setToolTipText(Localizer.getString("Ext_Trigger_Rate_TT"));

      threeDSensorPanel_.add(maxScanContainer);
      threeDSensorPanel_.add(currScanContainer);
      threeDSensorPanel_.add(extTriggerContainer);
    }

    private void createButtonPanel()
    {
      buttonPanel_ = new JPanel();
      ((FlowLayout)buttonPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
      // The negative side insets tighten the button row against the panel edges.
      buttonPanel_.setBorder(new EmptyBorder(0, -3, 0, -5));

      snapButton_ = new JButton(Localizer.getString("Snap"));
      snapButton_.setToolTipText(Localizer.getString("Camera_Setup_Snap_TT"));
      
      if (!ToolSetupSupport.useSystemFont()) {
	    snapButton_.setMargin(new Insets(1, 1, 1, 1));
	    snapButton_.setPreferredSize(new Dimension(47, 20));
        snapButton_.setFont(PLAIN_FONT);
      }
      snapButton_.addActionListener(new ActionListener() {
                                                   public void actionPerformed(ActionEvent e) {
                                                     handleSnapButton(e);
                                                   }
                                                 }
        );

      liveButton_ = new JToggleButton(Localizer.getString("Live"));
      liveButton_.setToolTipText(Localizer.getString("Camera_Setup_Live_TT"));
      if (!ToolSetupSupport.useSystemFont()) {
	    liveButton_.setMargin(new Insets(1, 1, 1, 1));
	    liveButton_.setPreferredSize(new Dimension(47, 20));
        liveButton_.setFont(PLAIN_FONT);
      }
      liveButton_.addActionListener(new ActionListener() {
                                                   public void actionPerformed(ActionEvent e) {
                                                     handleLiveButton();
                                                     // The toggle state is applied by handleLiveButton
                                                     // first; notification 7 then announces live on and 8
                                                     // announces live off.
                                                     if (liveButton_.isSelected()) {
                                                        setupNotifier_.fireNotification(7, this);
                                                     } else {
                                                        setupNotifier_.fireNotification(8, this);
                                                     }
                                                   }
                                                 }
        );

      imageSourceLabel_ = new JLabel(Localizer.getString("Image_Source") + ":");
      if (!ToolSetupSupport.useSystemFont()) {
        imageSourceLabel_.setPreferredSize(new Dimension(62, 20));
        imageSourceLabel_.setFont(PLAIN_FONT);
      }
      framesSecLabel_ = new JLabel(Localizer.getString("Frames_Per_Sec") + ":");
      if (!ToolSetupSupport.useSystemFont()) {
        framesSecLabel_.setPreferredSize(new Dimension(54, 20));
        framesSecLabel_.setFont(PLAIN_FONT);
      }
      framesSecValue_ = new JLabel("0.0");
      framesSecValue_.setToolTipText(Localizer.getString("Camera_Setup_Frame_Sec_TT"));
      if (!ToolSetupSupport.useSystemFont()) {
        framesSecValue_.setFont(PLAIN_FONT);
        framesSecValue_.setPreferredSize(new Dimension(35, 20));
      }
      framesSecValue_.setForeground(PATCH_COLOR);

      sourceText_ = new JLabel();
      sourceText_.setToolTipText(Localizer.getString("Camera_Setup_Image_Source_TT"));
      if (!ToolSetupSupport.useSystemFont()) {
        sourceText_.setFont(PLAIN_FONT);
        sourceText_.setPreferredSize(new Dimension(78, 20));
      }
      sourceText_.setForeground(PATCH_COLOR);

      setDefaultsButton_ = new JButton(Localizer.getString("Set_To_Defaults"));
      setDefaultsButton_.setToolTipText(Localizer.getString("Camera_Setup_Set_Defaults_TT"));
      if (!ToolSetupSupport.useSystemFont()) {
        setDefaultsButton_.setFont(PLAIN_FONT);
        setDefaultsButton_.setPreferredSize(new Dimension(76, 20));
	    setDefaultsButton_.setMargin(new Insets(1, 1, 1, 1));
      }
      setDefaultsButton_.addActionListener(new ActionListener() {
                                                  public void actionPerformed(ActionEvent e) {
                                                    // Ordinal 0 is the Setup card, added first in
                                                    // createPanels; any other selection is taken to be
                                                    // the Calibration card.
                                                    if (((CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal() == 0) {
                                                      optionsSetupPanel_.handleSetDefaults();
                                                    }
                                                    else {
                                                      calibPanel_.handleSetToDefaults();
                                                    }
                                                  }
                                                }
        );

      buttonPanel_.add(snapButton_);
      buttonPanel_.add(liveButton_);
      buttonPanel_.add(imageSourceLabel_);
      buttonPanel_.add(sourceText_);
      buttonPanel_.add(framesSecLabel_);
      buttonPanel_.add(framesSecValue_);
      buttonPanel_.add(setDefaultsButton_);
    }

    /**
     * Leaves the camera setup panel: stops image acquisition, ends live mode, saves camera
     * settings when on a real camera, persists panel state, and unregisters from the Notifier. The
     * order matters: the snapped image and calibration are taken from imageAcquire_ before it is
     * shut down.
     */
    public void exitPanel()
    {
      if( imageAcquire_ != null )
      {
        cameraObject_.setSnappedImage( imageAcquire_.getWTImage() );

        prevActualCalibInfo_ = imageAcquire_.getActualCalibrationInfo();

        // When the vision device is offline, the snapped-image flag is passed so shutDown can
        // decide what to keep; when online, the plain shutDown is used. The image and actual
        // calibration are captured before shutdown, and imageAcquire_ is cleared afterwards, so a
        // second exitPanel skips this block.
        if ( ((SystemObject)toolInstance_).getVisionDevice().isOnline() )
        {
          imageAcquire_.shutDown();
        }
        else
        {
          imageAcquire_.shutDown( snappedImage_ );
        }

        imageAcquire_ = null;
      }

      if (baseDisplayPane_ != null && baseDisplayPane_.cellEditor_!= null)
      {
        // if the setup panel is being exited while we are editing the caption cell,
        // then we need to manually call the focusLost method
        baseDisplayPane_.cellEditor_.focusLost( new FocusEvent(this, 0));
      }

      panelEntered_ = false;
      cardPanel_.exitPanel();
      // Live mode is ended here with the same notification code (8) that the Live button sends
      // when toggled off, so listeners see live acquisition stop even if the user never pressed
      // the button.
      if( liveButton_.isSelected() )
      {
        liveButton_.setSelected(false);
        setupNotifier_.fireNotification(8, this);
      }

      // Store a copy of the settings XML file.
      if (connVDManager_ != null && realCameraMode_)
      {
        boolean online = false;
        ErrorTypeHolder eh = new ErrorTypeHolder();
        TaskManager taskMgr = connVDManager_.getTaskManager(eh);
        // If the task manager cannot be obtained, online stays false, so the settings save below
        // is still attempted.
        if( eh.value.equals(ErrorType.kOk) )
          online = taskMgr.isOnline(eh);

        if (!online)
        {
          // Settings are saved to the device only while it is not online. A kNotAuthorized result
          // is treated as expected and raises no dialog; every other non-kOk result shows a modal
          // error, which blocks the rest of exitPanel until dismissed.
          eh.value = connVDManager_.saveSettings("/cf/settings.xml");
          if (!eh.value.equals(ErrorType.kOk) && !eh.value.equals(ErrorType.kNotAuthorized))
          {
            Object options[] = { Localizer.getString("OK") };
            JOptionPane pane = new JOptionPane(Localizer.getString("Save_Camera_Settings_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
            dialog.setVisible(true);
         }
        }
      }
      // The selected card ordinal is stored on every exit, but the setup info is written out only
      // when a settings path exists.
      setupInfo_.setSetupOrdinal( cardPanel_.getSelectedOrdinal() );

      if (settingsPath_ != null)
      {
        setupInfo_.setImagePath( imagePath_ );
        serialize();
      }

      cameraObject_.fireSystemObjectRefersh();

      if( imagePanel_!=null && imagePanel_.roiEditor_ != null)
      {
        // reset the pData cache to force a reload of the ROIEditor renderings
        imagePanel_.roiEditor_.resetPDataCache(true);
      }
      setupNotifier_.fireNotification(4, this);

      // Unregister the setup panel from the Notifier
      common.Notifier.get().removeListener(this);

      // A fresh holder is used here because the one from the settings save above is scoped to that
      // block and may hold a failure code.
      ErrorTypeHolder eh = new ErrorTypeHolder();
      // Laser profile mode is switched off on exit only when the task manager does not report
      // online; if the task manager lookup fails, online stays false and the mode is still turned
      // off. The button in the options panel is reset only when the camera accepts the change.
      if(camera_.is3DDevice(eh) && camera_.isTriangulationSensor(eh)) {
        boolean online = false;
        TaskManager taskMgr = connVDManager_.getTaskManager(eh);
        if(eh.value.equals(ErrorType.kOk))
          online = taskMgr.isOnline(eh);
        boolean isLaserModeActive = camera_.getEnableLaserProfileMode(eh);
        if(isLaserModeActive)
          ((CameraSetupPanel)setupPanel_).optionsSetupPanel_.initLaserModeButton();
        if(!online && camera_.getEnableLaserProfileMode(eh)) {
          ErrorType e = camera_.setEnableLaserProfileMode(false);
          if(e == ErrorType.kOk) {
            ((CameraSetupPanel)setupPanel_).optionsSetupPanel_.disableLaserProfileMode();
          }
        }
      }
    }

		public CameraSetupPanel(SystemObject sysObj, SetupNotifier setupNotifier)
		{
			super(sysObj, setupNotifier);
			numberFormatter_ = NumberFormat.getNumberInstance(Localizer.getLocale());
			createPanels();
			getROIEditor().getToolbar().setButtonsInvisible(-1073741824);
			getROIEditor().enableThresholdMenu(false);
		}

		private boolean myIPAddress(String address)
		{
			if( visionDevice_ != null )
			{
				String mainAddress = address;
				if( address.indexOf(":") != -1 )
					mainAddress = address.substring(0,address.indexOf(":"));
				String deviceAddress = visionDevice_.getIPAddress();
				if( deviceAddress.indexOf(":") != -1 )
					deviceAddress = deviceAddress.substring(0,deviceAddress.indexOf(":"));
				if( mainAddress.equals(deviceAddress) )
					return true;
			}
			return false;
		}

		/**
		 * Reacts to device notifications addressed to this panel's vision device.
		 * @param event
		 */
		@Override
		public void notification(NotificationEvent event)
		{
			int id = event.getType();
			switch( id )
			{
			case 1:
				// Notifications carry the device address in their data; each case acts only when
				// it names this panel's device.
				if( myIPAddress((String)event.getData() ))
				{
					if( imageAcquire_ != null ) {
						// Stops continuous acquisition and greys out controls until a later event
						// turns them back on.
						imageAcquire_.setContinuous(false);
					}
					optionsSetupPanel_.disableAllControls(true);
					calibPanel_.disableAllControls();
				}
				break;

			case 2:
				if( myIPAddress((String)event.getData() ))
				{
					if( imageAcquire_ != null ) {
						// Builds a fresh acquirer for the device that came back, so a handle from
						// before the outage is not reused.
						imageAcquire_.shutDown();
					}
					imageAcquire_ = new ImageAcquire(connVDManager_, imagePanel_.roiEditor_, CameraSetup.this);
					if(prevActualCalibInfo_ != null)
						imageAcquire_.setActualCalibrationInfo(prevActualCalibInfo_);
					imageAcquire_.addCameraDownListener(this);
					camera_ = imageAcquire_.getCamera();
					optionsSetupPanel_.reenableControls();
					calibPanel_.reenableControls();
				}
				break;

			case 3:
				if( myIPAddress((String)event.getData()) )
				{
					// Drops every link to the device; the access level falls back to 0.
					toolInstance_ = null;
					visionDevice_ = null;
					connVDManager_ = null;
					accessLevel_ = 0;
				}
				break;

			case 11:
				// the ROI editor may not exist yet
				if( myIPAddress((String)event.getData()) )
				{
					if (imagePanel_!=null)
					{
						if (imagePanel_.roiEditor_!=null)
						{
							imagePanel_.roiEditor_.resetPDataCache(true);
							imagePanel_.roiEditor_.setImage(new WTImage());		}
					}
				}
				break;
			case 12 :
				if( myIPAddress((String)event.getData()) )
				{
					// Shuts the acquirer down and discards it; enterToolSetup or enterPanel build
					// a new one when needed.
					if( imageAcquire_!=null )
					{
						imageAcquire_.shutDown(true);
						imageAcquire_ = null;
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		protected void setToolInstance(Runnable1 tool)
		{
			super.setToolInstance(tool);
			cameraObject_ = (CameraSystemObject)tool;
			getCamera();
			cardPanel_.setToolInstance(tool);
		}

		/**
		 * Connects to the tool's vision device and sets up image acquisition.
		 */
		private void getCamera()
		{
			// Device fields are cleared or reloaded from the tool first, so the code below sees
			// the current tool.
			if( toolInstance_ == null )
			{ // No tool, so no device
				visionDevice_ = null;
				connVDManager_ = null;
			}
			else
			{
				visionDevice_ = toolInstance_.getVisionDevice();
				connVDManager_ = visionDevice_.getVisionDeviceManager();
			}

			// Any acquirer for the previous tool is shut down before a new one is built.
			if(imageAcquire_ != null)
			{
				imageAcquire_.shutDown();
				imageAcquire_ = null;
			}

			if (connVDManager_ != null)
			{
				ErrorTypeHolder err = new ErrorTypeHolder();
				camera_ = connVDManager_.getCamera(err);
				if (err.value == ErrorType.kOk)
				{
					boolean virtualEnabled = ConsoleUtils.getInstance().isVirtualCamera(camera_);
					realCameraMode_ = !virtualEnabled;
					// Camera model and status are only read when the device is not online; in that
					// case "CameraNotPluggedInACameraPort" switches the panel to file-camera mode.
					if(!((SystemObject)toolInstance_).getVisionDevice().isOnline())
					{
						String model = camera_.getConnectedCameraModel(err);
						sourceText_.setText(model);
						if(err.value == ErrorType.kOk)
						{
							String[] camStat = camera_.getCameraStatus(err);
							// An empty status array leaves the controls as they were.
							if(camStat.length != 0)
							{
								if(camStat[0].equals("CameraNotPluggedInACameraPort"))
								{
									realCameraMode_ = false;
									optionsSetupPanel_.disableAllControls(false);
									sourceText_.setText(Localizer.getString("File_Camera"));

								}
								else
								{
									optionsSetupPanel_.enableAllControls();
								}
								optionsSetupPanel_.reenableControls();
							}
						}
					}
				}
				isZanardi_ = consoleUtils_.isZanardiDevice(connVDManager_);
				isPSeries_ = consoleUtils_.isPSeriesDevice(connVDManager_);
				imageAcquire_ = new ImageAcquire(connVDManager_, imagePanel_.roiEditor_, CameraSetup.this);
				if(prevActualCalibInfo_ != null)
					imageAcquire_.setActualCalibrationInfo(prevActualCalibInfo_);
				imageAcquire_.addCameraDownListener(this);
				camera_ = imageAcquire_.getCamera();
				// If getCamera failed above, err still holds that error, because this call reuses
				// the same holder.
				ioManager_ = connVDManager_.getIOManager(err);
			}
			else
			{
				ioManager_ = null;
			}
		}

		/**
		 * Method enterPanel. This is called before the SetupDialog appears.
		 * It initializes all the parameters for this panel.
		 */
		@Override
		public void enterPanel(Controller controller, DeviceDescription deviceDescription)
		{
			// The listener added here is removed in abandonToolSetup.
			Notifier.get().addListener(this);
			// Load previous settings
			try
			{
				// Any failure while building the path turns off loading of saved settings, and
				// entry goes on without them.
				settingsPath_ = controller.getSettingsPath();

				if(deviceDescription != null)
				{
					String connectedIPAddress = deviceDescription.getIpAddrAndHttpPort().replace(':', '_');
					settingsPath_ += ("/"+connectedIPAddress);
				}
			}
			catch (Exception e)
			{
				settingsPath_ = null;
			}

			if(settingsPath_ != null)
				unserialize();
			super.enterPanel();
			if(connVDManager_ != null)
			{
				imagePanel_.roiEditor_.setEnable3DView(toolInstance_.is3DImageViewEnabled());
				ErrorTypeHolder err = new ErrorTypeHolder();
				boolean virtualEnabled = ConsoleUtils.getInstance().isVirtualCamera(connVDManager_);
				realCameraMode_ = !virtualEnabled;
				// Both queries share one holder, so an error from the status call can be
				// overwritten by the model call.
				String[] camStat = camera_.getCameraStatus(err);
				String model = camera_.getConnectedCameraModel(err);
				if(!toolInstance_.getVisionDevice().isOnline())
				{
					sourceText_.setText(model);
					if(camStat.length != 0)
					{
						if(camStat[0].equals("CameraNotPluggedInACameraPort"))
						{
							realCameraMode_ = false;
							optionsSetupPanel_.disableAllControls(false);
							sourceText_.setText(Localizer.getString("File_Camera"));
						}
						else
						{
							optionsSetupPanel_.enableAllControls();
						}
						optionsSetupPanel_.reenableControls();
					}
				}
				// create the image acquirer only if none exists yet
				if (imageAcquire_ == null)
					{
					imageAcquire_ = new ImageAcquire(connVDManager_, imagePanel_.roiEditor_, CameraSetup.this);
					if(prevActualCalibInfo_ != null)
						imageAcquire_.setActualCalibrationInfo(prevActualCalibInfo_);
					imageAcquire_.addCameraDownListener(this);
				}
				camera_ = imageAcquire_.getCamera();
				// show the last snapped image
				VTImage vtimage = cameraObject_.getSnappedImage();
				if( vtimage != null )
					imageAcquire_.updateDisplay(vtimage.getAsWTImage());
				// Reset on every entry, so a snap from an earlier session does not count.
				snappedImage_ = false;
				if(!realCameraMode_)
				{
					imagePanel_.roiEditor_.setImage(new WTImage());
				}
				// If the security query fails, security is treated as off.
				ErrorTypeHolder errType = new ErrorTypeHolder();
				securityEnabled_ = connVDManager_.isSecurityEnabled(errType);
				if(errType.value != ErrorType.kOk)
					securityEnabled_ = false;
				// -1 means no user level applies; only user types 0 to 4 are mapped, and other
				// types keep -1.
				accessLevel_ = -1;
				if(securityEnabled_)
				{
					UserType userType = toolInstance_.getVisionDevice().getUserSession().getType(errType);
					switch(userType.value())
					{
						case 0:accessLevel_ = 0; break;
						case 1:accessLevel_ = 1; break;
						case 2:accessLevel_ = 2; break;
						case 3:accessLevel_ = 3; break;
						case 4:accessLevel_ = 4; break;
						default: break;
					}
				}
			}
			// Uses toolInstance_ and camera_ even when no device manager is connected, so both
			// must be set before entry.
			if(!toolInstance_.getVisionDevice().isOnline())
			{
				optionsSetupPanel_.initPanel();
				calibPanel_.initPanel();
			}

			cardPanel_.setTopCard(setupInfo_.getSetupOrdinal());
			cardPanel_.enterPanel();

			ErrorTypeHolder eh = new ErrorTypeHolder();
			// Triangulation 3D sensors cannot use laser profile mode, so it is switched off.
			if (camera_.is3DDevice(eh) && camera_.isTriangulationSensor(eh))
				((CameraSetupPanel)setupPanel_).optionsSetupPanel_.disableLaserProfileMode();
		}

		/**
		 * Clears the displayed image when leaving setup.
		 */
		public void exitSetup()
		{
			if( imagePanel_ != null )
				imagePanel_.updateImage(null);
		}

	}

    //-------------------------------------------------------------------------
    // The Options setup panel.
    //-------------------------------------------------------------------------

    @SuppressWarnings("serial")
    public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener
    {
        boolean initializing_; // prevent event generation during

        // initialization (really just
        // combo boxes)

        CameraSetupPanel cameraSetupPanel_;

        // Tabbed Camera options.
        /**
         * The Camera options tab pane.
         **/
        private JTabbedPane tabbedPane_;
        private JPanel generalTabPanel_;
        private JPanel generalLeftGridPanel_;
        private JPanel generalRightPanel_;
        private JPanel gainPanel_;
        private JPanel offsetPanel_;
        private JPanel hdrPanel_;

        // Tab 1. General
        // Exposure
        private JTextField shutterOpenTimeText_;
        private JLabel shutterTimeLabel_;
        private JLabel shutterMaxPrompt_;
        // HDR
        private JTextField shutterHDROpenTimeText_;
        private JPanel shutterHDRPanel_;
        private JLabel shutterHDRTimeLabel_;
        private boolean ignoreShutterSliderChange_;
        // Gain
        private JTextField gainPercentText_;
        private JLabel gainPercentLabel_;
        private boolean gainAvailable_;
        // Offset
        private JLabel offsetLevelLabel_;
        private JTextField offsetLevelText_;
        private boolean offsetAvailable_;

        // Misc
        private JCheckBox enablePOECheckbox_;

        // Strobe
        private JLabel strobeLabel1_;
        private JTextField strobeText1_;
        private JToggleButton advanceButton_;
        private JComboBox strobeTriggerCombo_;

        // HDR Trigger Strobe
        private JLabel strobeTrigLabel_;
        private JCheckBox hdrShutterCB_;

        // Partial Scan ROI
        private JLabel leftScanLabel_;
        private JLabel rightScanLabel_;
        private JLabel topScanLabel_;
        private JLabel bottomScanLabel_;
        private JTextField leftScanText_;
        private JTextField rightScanText_;
        private JTextField topScanText_;
        private JTextField bottomScanText_;
        private JLabel pointCloudTransferNote_;
        private JLabel overlapLabel_;
        /**
         * Fixed index: tab 4 holds the line-scan settings and is enabled whenever line scan is
         * available or no real camera is in use, so simulated setups can still reach it.
         */
        private JTextField overlapText_;

        // Auto White Balance
        private JLabel redGainLabel_;
        private JLabel blueGainLabel_;
        private JLabel greenGainLabel_;
        private JLabel gainLabel_;
        private JTextField redGainText_;
        private JTextField blueGainText_;
        private JLabel gainText_;
        private JLabel greenGainText_;
        private JButton autoBalanceButton_;
        private boolean whiteBalanceAvailable_;
	// Current colour gains and their limits
	private int redGain_;
        private int redGainMin_;
        private int redGainMax_;
        private int blueGain_;
        private int blueGainMin_;
        private int blueGainMax_;
        private RectangleROI autoWhiteBalanceROI_;
        private double roiWhiteBalanceScaleFactor_ = -1.0;

        // Line Scan
        /**
         * The Trigger tab components
         **/

        // line scan camera check
        private boolean lineScanAvailable_;
        private int lineTriggerType_;
        private int lineScanAcqType_;
        private int preDividerValue_;
        private int preDividerMin_;
        private int preDividerMax_;
        private int multiplierValue_;
        private int multiplierMin_;
        private int multiplierMax_;
        private int postDividerValue_;
        private int postDividerMin_;
        private int postDividerMax_;
        private boolean lineTerminationSet_;
        private JComboBox acqModeCombo_;
        private boolean[] acqModeEnabled_;
        private boolean[] lineTriggerEnabled_;
        private JComboBox lineTriggerCombo_;
        private JTextField preDividerText_;
        private JTextField multiplierText_;
        private JTextField postDividerText_;
        private JCheckBox lineTerminationCheck_;
        private JTextField triggerPeriodText_;
        private JTextField shutterRateText_;

        private int triggerPeriodValue_;
        private int triggerPeriodMin_;
        private int triggerPeriodMax_;

        // Other UI element design variables
        private Font borderPlainFont_;

        // create tab: White Balance
        private JPanel createColorTab () {
            JPanel colorTabPanel = new JPanel ();
            colorTabPanel.setLayout (new VerticalFlowLayout (VerticalFlowLayout.TOP));
            // The negative top and bottom insets pull the content outward by one pixel, tightening
            // the space around the stacked sections.
            colorTabPanel.setBorder (new EmptyBorder (-1, 0, -1, 0));

            JPanel upperSection = new JPanel ();
            upperSection.setLayout (new FlowLayout (FlowLayout.LEFT));
            // The negative insets cancel most of FlowLayout's default 5-pixel gaps, so the white
            // balance box sits flush with the tab edge.
            upperSection.setBorder (new EmptyBorder (-5, -5, -5, -5));

            // White balance panel
            JPanel whitePanel = new JPanel ();
            whitePanel.setLayout (new BorderLayout ());
            // Only the custom-font path sets the title font. With the system font the field stays
            // null, and a TitledBorder given a null font falls back to the look-and-feel's default
            // title font. The line scan tab's borders reuse this field, so that tab gets the same
            // title font.
            if (!ToolSetupSupport.useSystemFont()) borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            CompoundBorder whiteBorder = BorderFactory.createCompoundBorder (BorderFactory.createTitledBorder (
                BorderFactory.createEtchedBorder (),
                Localizer.getString ("White_Balance"), TitledBorder.LEFT, TitledBorder.TOP,
                borderPlainFont_,
                Color.BLACK),
                new EmptyBorder (-3, 0, 0, 0));
            whitePanel.setBorder (whiteBorder);
            upperSection.add (whitePanel);


            JPanel whiteGridPanel = new JPanel (new GridBagLayout ());
            whitePanel.add (whiteGridPanel, BorderLayout.CENTER);
            redGainLabel_ = new JLabel (Localizer.getString ("Red_Gain") + ":");
            blueGainLabel_ = new JLabel (Localizer.getString ("Blue_Gain") + ":");
            greenGainLabel_ = new JLabel (Localizer.getString ("Green_Gain") + ":");
            gainLabel_ = new JLabel (Localizer.getString ("Gain") + ":");

            redGainText_ = new JTextField ();
            redGainText_.setToolTipText (Localizer.getString ("Camera_Setup_Red_Gain_TT"));
            // Losing focus and pressing Enter both commit the value, so an edit is applied even
            // when the user tabs or clicks away without pressing Enter.
            redGainText_.addFocusListener (new FocusAdapter () {
                public void focusLost (FocusEvent e) {
                    handleRedGain ();
                }
            });
            redGainText_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleRedGain ();
                }
            });
            blueGainText_ = new JTextField ();
            blueGainText_.setToolTipText (Localizer.getString ("Camera_Setup_Blue_Gain_TT"));
            blueGainText_.addFocusListener (new FocusAdapter () {
                public void focusLost (FocusEvent e) {
                    handleBlueGain ();
                }
            });
            blueGainText_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleBlueGain ();
                }
            });
            // Green gain and overall gain are JLabels, not text fields, so they are display-only
            // and have no commit listeners. They start at "100" and "0" until real values are
            // written into them.
            greenGainText_ = new JLabel ("100");
            gainText_ = new JLabel ("0");

            redGainText_.setHorizontalAlignment (SwingConstants.RIGHT);
            blueGainText_.setHorizontalAlignment (SwingConstants.RIGHT);
            greenGainText_.setHorizontalAlignment (SwingConstants.RIGHT);
            // The patch color marks these two values as shown rather than typed, setting them
            // apart from the editable red and blue fields.
            greenGainText_.setForeground (BaseSetupPanel.PATCH_COLOR);
            gainText_.setHorizontalAlignment (SwingConstants.RIGHT);
            gainText_.setForeground (BaseSetupPanel.PATCH_COLOR);

            autoBalanceButton_ = new JButton (Localizer.getString ("Auto"));
            autoBalanceButton_.setToolTipText (Localizer.getString ("Camera_Setup_Auto_Bal_TT"));
            autoBalanceButton_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleAutoBalance ();
                }
            });

            // The custom-font path uses narrower fields (44 px) and a fixed-width button. The
            // system-font path widens the fields to 67 px, because the platform font can be larger
            // and would otherwise clip the numbers.
            if (!ToolSetupSupport.useSystemFont()) {
                redGainLabel_.setFont (BaseSetupPanel.PLAIN_FONT);
                blueGainLabel_.setFont (BaseSetupPanel.PLAIN_FONT);
                greenGainLabel_.setFont (BaseSetupPanel.PLAIN_FONT);
                gainLabel_.setFont (BaseSetupPanel.PLAIN_FONT);

                redGainText_.setFont (BaseSetupPanel.PLAIN_FONT);
                blueGainText_.setFont (BaseSetupPanel.PLAIN_FONT);
                greenGainText_.setFont (BaseSetupPanel.PLAIN_FONT);
                gainText_.setFont (BaseSetupPanel.PLAIN_FONT);
                redGainText_.setPreferredSize (new Dimension (44, 20));
                blueGainText_.setPreferredSize (new Dimension (44, 20));
                greenGainText_.setPreferredSize (new Dimension (44, 20));
                gainText_.setPreferredSize (new Dimension (44, 20));
                autoBalanceButton_.setFont (BaseSetupPanel.PLAIN_FONT);
                autoBalanceButton_.setPreferredSize (new Dimension (76, 20));
            } else {
                redGainText_.setPreferredSize (new Dimension (67, 20));
                blueGainText_.setPreferredSize (new Dimension (67, 20));
                greenGainText_.setPreferredSize (new Dimension (67, 20));
                gainText_.setPreferredSize (new Dimension (67, 20));
            }

            // add all to white panel using layout managers layout
            whiteGridPanel.add (redGainLabel_, new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 5), 0, 0));
            whiteGridPanel.add (blueGainLabel_, new GridBagConstraints (0, 1, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 5), 0, 0));
            whiteGridPanel.add (greenGainLabel_, new GridBagConstraints (0, 2, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 5), 0, 0));
            whiteGridPanel.add (gainLabel_, new GridBagConstraints (0, 3, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 5), 0, 0));

            // The 30-pixel right inset on the value column leaves room between the values and the
            // Auto button in column 2.
            whiteGridPanel.add (redGainText_, new GridBagConstraints (1, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 30), 0, 0));
            whiteGridPanel.add (blueGainText_, new GridBagConstraints (1, 1, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 30), 0, 0));
            whiteGridPanel.add (greenGainText_, new GridBagConstraints (1, 2, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 30), 0, 0));
            whiteGridPanel.add (gainText_, new GridBagConstraints (1, 3, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 30), 0, 0));

            // The Auto button occupies only row 0, beside red gain. Its left inset is 0 because
            // the value column's right inset already supplies the spacing.
            whiteGridPanel.add (autoBalanceButton_, new GridBagConstraints (2, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 0, 3, 5), 0, 0));

            // Add extra space on right
            JPanel upperRightSection = new JPanel ();
            upperRightSection.setLayout (new FlowLayout (FlowLayout.RIGHT));
            upperRightSection.setBorder (new EmptyBorder (-5, -5, -5, -5));
            // This fixed-size filler reserves the right part of the row so the white balance box
            // keeps its left position. The system-font size is larger to match the wider fields in
            // that mode.
            if (!ToolSetupSupport.useSystemFont()) {
                upperRightSection.setPreferredSize (new Dimension (182, 96));
            } else {
                upperRightSection.setPreferredSize (new Dimension (293, 116));
            }
            // Empty inner panel on the right
            JPanel upperButtonSection = new JPanel ();
            upperButtonSection.setLayout (new FlowLayout (FlowLayout.RIGHT));
            upperButtonSection.setBorder (new EmptyBorder (-5, -5, -5, -5));
            upperRightSection.add (upperButtonSection);

            upperSection.add (upperRightSection);

            colorTabPanel.add (upperSection);

            return colorTabPanel;
        }

        // create tab: Line Scan
        private JPanel createLineScanTab () {
            JPanel lineScanTabPanel = new JPanel ();
            lineScanTabPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
            // The negative bottom inset trims FlowLayout's default bottom gap.
            lineScanTabPanel.setBorder (new EmptyBorder (10, 10, -1, 0));

            // Upper: Overall up and left
            JPanel upperLeftSection = new JPanel ();
            upperLeftSection.setLayout (new VerticalFlowLayout (VerticalFlowLayout.TOP));
            upperLeftSection.setBorder (new EmptyBorder (-2, 0, -5, -5));

            // The fixed size applies only with the custom font. With the system font the section
            // takes the size its contents ask for.
            if (!ToolSetupSupport.useSystemFont())
                upperLeftSection.setPreferredSize (new Dimension (422, 195));

            lineScanTabPanel.add (upperLeftSection);

            // Upper: Acquisition mode
            JPanel acqModePanel = new JPanel ();
            acqModePanel.setLayout (new FlowLayout (FlowLayout.LEFT));
            JLabel acqModeLabel = new JLabel (Localizer.getString ("Acquisition_Mode") + ":");

            acqModeCombo_ = new JComboBox();
            // Every combo here uses the same renderer class, so drawing of each entry is decided
            // in one place.
            acqModeCombo_.setRenderer (new EnabledComboBoxRenderer_ ());
            acqModeCombo_.setToolTipText (Localizer.getString ("Acquisition_Mode_Tooltip"));
            // This listener is added before any items exist. Items added later fire action events,
            // so the handler must cope with calls made while the combo is being filled.
            acqModeCombo_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleAcqModeCombo();
                }
            });

            acqModePanel.add (acqModeLabel);
            acqModePanel.add (acqModeCombo_);

            upperLeftSection.add (acqModePanel);

            // Upper: line trigger
            JPanel lineTriggerOuterPanel = new JPanel ();
            lineTriggerOuterPanel.setLayout (new FlowLayout (FlowLayout.LEFT));

            CompoundBorder trigBorder = BorderFactory.createCompoundBorder (BorderFactory.createTitledBorder (
                BorderFactory.createEtchedBorder (),
                Localizer.getString ("Line_Trigger"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_,
                Color.BLACK),
                new EmptyBorder (-3, -5, 0, -5));
            lineTriggerOuterPanel.setBorder (trigBorder);

            // Left side of line trigger panel: type, termination, trigger period and shutter time
            JPanel lineTriggerLeftPanel = new JPanel ();
            lineTriggerLeftPanel.setLayout (new VerticalFlowLayout (VerticalFlowLayout.TOP));
            lineTriggerLeftPanel.setBorder (new EmptyBorder (-5, 0, 38, 15));
            lineTriggerOuterPanel.add (lineTriggerLeftPanel);

            // Right side of line trigger panel: frequency converter
            JPanel lineTriggerRightPanel = new JPanel ();
            lineTriggerRightPanel.setLayout (new VerticalFlowLayout (VerticalFlowLayout.TOP));
            lineTriggerRightPanel.setBorder (new EmptyBorder (-5, -5, -5, -5));
            lineTriggerOuterPanel.add (lineTriggerRightPanel);

            // Line trigger type
            JPanel lineTriggerPanel = new JPanel ();
            lineTriggerPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
            lineScanTabPanel.setBorder (new EmptyBorder (0, -5, -5, -5));

            JLabel lineTriggerLabel = new JLabel (Localizer.getString ("Type") + ":");
            lineTriggerCombo_ = new JComboBox ();
            lineTriggerCombo_.setRenderer (new EnabledComboBoxRenderer_ ());
            // The same reentry rule as the acquisition mode combo applies to this handler: filling
            // the combo fires it.
            lineTriggerCombo_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleLineTriggerTypeCombo ();
                }
            });

            lineTriggerPanel.add (lineTriggerLabel);
            lineTriggerPanel.add (lineTriggerCombo_);

            lineTriggerLeftPanel.add (lineTriggerPanel);

            upperLeftSection.add (lineTriggerOuterPanel);

            // Upper: Input termination
            lineTerminationCheck_ = new JCheckBox (Localizer.getString ("Input_Termination"));
            lineTerminationCheck_.setToolTipText (Localizer.getString ("Input_Termination_Tooltip"));
            lineTerminationCheck_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleInputTerminationCheck ();
                }
            });

            lineTriggerLeftPanel.add (lineTerminationCheck_);

            // Middle: Trigger period
            JPanel triggerPanel = new JPanel ();
            triggerPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
            triggerPanel.setBorder (new EmptyBorder (-5,-5, -5, -5));

            JLabel triggerRateLabel = new JLabel (
                Localizer.getString ("Camera_Setup_Trigger_Period") + ":");
            triggerPeriodText_ = new JTextField ();
            triggerPeriodText_.setHorizontalAlignment (SwingConstants.RIGHT);

            triggerPanel.add (triggerRateLabel);
            triggerPanel.add (triggerPeriodText_);

            // As with the gain fields, both focus loss and Enter commit the trigger period. One
            // edit followed by Enter and then a focus change runs the handler twice, so it has to
            // tolerate repeats.
            triggerPeriodText_.addFocusListener (new FocusAdapter () {
                public void focusLost (FocusEvent e) {
                    System.out.println("focusLost calling handleTriggerPeriodText()");
                    handleTriggerPeriodText();
                }
            });
            triggerPeriodText_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    System.out.println("actionPerformed calling handleTriggerPeriodText()");
                    handleTriggerPeriodText();
                }
            });

            // Bottom: Shutter open time
            JPanel shutterPanel = new JPanel ();
            shutterPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
            shutterPanel.setBorder (new EmptyBorder (-5,-5, -5, -5));
            JLabel shutterRateLabel = new JLabel (
                Localizer.getString ("Camera_Setup_Shutter_Open_Time") + ":");
            // Shutter open time is read-only. Its border is reduced to padding and its background
            // and foreground match the panel, so it reads as a displayed result rather than an
            // input.
            shutterRateText_ = new JTextField ();
            shutterRateText_.setEditable (false);
            shutterRateText_.setBorder (new EmptyBorder (0, 2, 0, 2));
            shutterRateText_.setBackground (BaseSetupPanel.BACKGROUND_COLOR);
            shutterRateText_.setForeground (BaseSetupPanel.DISPLAY_VALUE_COLOR);

            shutterPanel.add (shutterRateLabel);
            shutterPanel.add (shutterRateText_);

            // add two panels above to lineTriggerLeftPanel Panel
            lineTriggerLeftPanel.setBorder (new EmptyBorder (-5, 0, 0, 15));
            lineTriggerLeftPanel.add (triggerPanel);
            lineTriggerLeftPanel.add (shutterPanel);

            JPanel freqConverterPanel = new JPanel ();
            freqConverterPanel.setLayout (new BorderLayout ());

            lineTriggerRightPanel.add (freqConverterPanel);

            // The same rule as in the color tab applies: the field is set only for the custom font
            // and is otherwise left as before.
            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            CompoundBorder freqBorder = BorderFactory.createCompoundBorder (BorderFactory.createTitledBorder (
                BorderFactory.createEtchedBorder (),
                Localizer.getString ("Frequency_Converter"),
                TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK),
                new EmptyBorder (-3, 0, 0, 0));
            freqConverterPanel.setBorder (freqBorder);

            JPanel freqGridPanel = new JPanel ();
            freqGridPanel.setLayout (new GridBagLayout ());
            // Placing the grid at WEST keeps the divider fields left-aligned instead of centred
            // when the border panel is wider than the grid.
            freqConverterPanel.add (freqGridPanel, BorderLayout.WEST);

            // Frequency converter labels
            JLabel preDividerLabel = new JLabel (Localizer.getString ("Pre_Divider") + ":");
            JLabel multiplierLabel = new JLabel (Localizer.getString ("Multiplier") + ":");
            JLabel postDividerLabel = new JLabel (Localizer.getString ("Post_Divider") + ":");

            preDividerText_ = new JTextField ();
            preDividerText_.setHorizontalAlignment (SwingConstants.RIGHT);
            preDividerText_.setToolTipText (Localizer.getString ("Pre_Divider_Tooltip"));
            // Each frequency converter field commits on focus loss and on Enter, the same rule the
            // gain fields follow.
            preDividerText_.addFocusListener (new FocusAdapter () {
                public void focusLost (FocusEvent e) {
                    handleLineScanPreDividerText ();
                }
            });
            preDividerText_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleLineScanPreDividerText ();
                }
            });

            multiplierText_ = new JTextField ();
            multiplierText_.setHorizontalAlignment (SwingConstants.RIGHT);
            multiplierText_.setToolTipText (Localizer.getString ("Multiplier_Tooltip"));
            multiplierText_.addFocusListener (new FocusAdapter () {
                public void focusLost (FocusEvent e) {
                    handleLineScanMultiplierText ();
                }
            });
            multiplierText_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleLineScanMultiplierText ();
                }
            });

            postDividerText_ = new JTextField ();
            postDividerText_.setHorizontalAlignment (SwingConstants.RIGHT);
            postDividerText_.setToolTipText (Localizer.getString ("Post_Divider_Tooltip"));
            postDividerText_.addFocusListener (new FocusAdapter () {
                public void focusLost (FocusEvent e) {
                    handleLineScanPostDividerText ();
                }
            });
            postDividerText_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleLineScanPostDividerText ();
                }
            });

            // The custom font gets compact fixed widths (50 px fields). The system font needs
            // wider controls (70 px fields, wider combos) so the text is not clipped. All heights
            // stay at 20 px in both modes.
            if (!ToolSetupSupport.useSystemFont()) {
                lineTriggerCombo_.setFont (BaseSetupPanel.PLAIN_FONT);
                lineTriggerLabel.setFont (BaseSetupPanel.PLAIN_FONT);
                preDividerLabel.setFont (BaseSetupPanel.PLAIN_FONT);
                multiplierLabel.setFont (BaseSetupPanel.PLAIN_FONT);
                postDividerLabel.setFont (BaseSetupPanel.PLAIN_FONT);

                preDividerText_.setFont (BaseSetupPanel.PLAIN_FONT);
                multiplierText_.setFont (BaseSetupPanel.PLAIN_FONT);
                postDividerText_.setFont (BaseSetupPanel.PLAIN_FONT);
                lineTerminationCheck_.setFont (BaseSetupPanel.PLAIN_FONT);
                acqModeLabel.setFont (BaseSetupPanel.PLAIN_FONT);
                acqModeCombo_.setFont (BaseSetupPanel.PLAIN_FONT);
                triggerRateLabel.setFont (BaseSetupPanel.PLAIN_FONT);
                triggerPeriodText_.setFont (BaseSetupPanel.PLAIN_FONT);
                shutterRateLabel.setFont (BaseSetupPanel.PLAIN_FONT);
                shutterRateText_.setFont (BaseSetupPanel.PLAIN_FONT);

                acqModeCombo_.setPreferredSize (new Dimension (190, 20));
                lineTriggerCombo_.setPreferredSize (new Dimension (150, 20));
                preDividerText_.setPreferredSize (new Dimension (50, 20));
                multiplierText_.setPreferredSize (new Dimension (50, 20));
                postDividerText_.setPreferredSize (new Dimension (50, 20));
                triggerPeriodText_.setPreferredSize (new Dimension (50, 20));
                shutterRateText_.setPreferredSize (new Dimension (50, 20));
            } else {
                acqModeCombo_.setPreferredSize (new Dimension (300, 20));
                lineTriggerCombo_.setPreferredSize (new Dimension (200, 20));
                preDividerText_.setPreferredSize (new Dimension (70, 20));
                multiplierText_.setPreferredSize (new Dimension (70, 20));
                postDividerText_.setPreferredSize (new Dimension (70, 20));
                triggerPeriodText_.setPreferredSize (new Dimension (70, 20));
                shutterRateText_.setPreferredSize (new Dimension (70, 20));
            }


            // add all to frequency converter panel using layout managers layout
            freqGridPanel.add (preDividerLabel, new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 5), 0, 0));
            freqGridPanel.add (multiplierLabel, new GridBagConstraints (0, 1, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 5), 0, 0));
            freqGridPanel.add (postDividerLabel, new GridBagConstraints (0, 2, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 8, 5), 0, 0));

            // The 15-pixel right inset keeps the fields clear of the etched border on the right.
            freqGridPanel.add (preDividerText_, new GridBagConstraints (1, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 15), 0, 0));
            freqGridPanel.add (multiplierText_, new GridBagConstraints (1, 1, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 15), 0, 0));
            freqGridPanel.add (postDividerText_, new GridBagConstraints (1, 2, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 8, 15), 0, 0));

            return lineScanTabPanel;
        }

        /**************************************************************************
         * Create a JPanel with setup items for partial scan.
         *
         * @return A JPanel with partial scan input items.
         *************************************************************************/
        private JPanel createPartialScanTab(
        )
        {
            JPanel partialScanTabPanel = new JPanel();
            // 0 = lay the components out from the top
            partialScanTabPanel.setLayout(new VerticalFlowLayout(0));
            // Negative top and bottom insets shrink the space the vertical flow layout leaves
            // above the first and below the last section; left and right stay untouched.
            partialScanTabPanel.setBorder(new EmptyBorder(-1, 0, -1, 0));

            //--------------------------------------------------
            // put the items targeted for the top of the panel
            // together in a panel
            //--------------------------------------------------
            JPanel upperSection = new JPanel();
            upperSection.setLayout(new FlowLayout(FlowLayout.LEFT));
            // The negative insets pull the section outward by 5 pixels on every side, offsetting
            // the FlowLayout's default gaps so the titled scan box sits close to the tab edges.
            upperSection.setBorder(new EmptyBorder(-5, -5, -5, -5));

            JPanel scanPanel = new JPanel();
            scanPanel.setLayout(new BorderLayout());
            // borderPlainFont_ is only assigned here, so when the system font is in use it keeps
            // whatever value it already holds and the titled border is built with that font
            // instead of the bold one.
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            }
            // The inner EmptyBorder with a top of -3 pulls the grid up under the title text, which
            // would otherwise leave a visible gap below the caption.
            CompoundBorder scanBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                Localizer.getString("Partial_Scan"), TitledBorder.LEFT, TitledBorder.TOP,
                borderPlainFont_, Color.BLACK),
                new EmptyBorder(-3, 0, 0, 0));
            scanPanel.setBorder(scanBorder);
            if (!ToolSetupSupport.useSystemFont())
            {
                // A fixed 280 by 90 size is applied only with the application fonts, whose metrics
                // are known; with system fonts the panel is left to size itself so larger glyphs
                // are not clipped.
                scanPanel.setPreferredSize(new Dimension(280, 90));
            }

            //--------------------------------------------------
            // Put all the components in the JPanel.
            //--------------------------------------------------
            JPanel scanGridPanel = new JPanel(new GridBagLayout());

            //----- Partial viewing window values
            leftScanLabel_ = new JLabel(Localizer.getString("Left_Edge") + ":");
            rightScanLabel_ = new JLabel(Localizer.getString("Right_Edge") + ":");
            topScanLabel_ = new JLabel(Localizer.getString("Top_Edge") + ":");
            bottomScanLabel_ = new JLabel(Localizer.getString("Bottom_Edge") + ":");
            leftScanText_ = new JTextField();
            leftScanText_.setToolTipText(Localizer.getString("Camera_Setup_Scan_Left_TT"));
            // Each edge field commits its value both when focus leaves it and when Enter is
            // pressed, so the handler can run twice for a single edit and has to tolerate being
            // called repeatedly with the same text.
            leftScanText_.addFocusListener(new FocusAdapter()
            {
                public void focusLost(FocusEvent event)
                {
                    handleLeftScan();
                }
            });
            leftScanText_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleLeftScan();
                }
            });
            rightScanText_ = new JTextField();
            rightScanText_.setToolTipText(Localizer.getString("Camera_Setup_Scan_Right_TT"));
            rightScanText_.addFocusListener(new FocusAdapter()
            {
                public void focusLost(FocusEvent event)
                {
                    handleRightScan();
                }
            });
            rightScanText_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleRightScan();
                }
            });
            topScanText_ = new JTextField();
            topScanText_.setToolTipText(Localizer.getString("Camera_Setup_Scan_Top_TT"));
            topScanText_.addFocusListener(new FocusAdapter()
            {
                public void focusLost(FocusEvent event)
                {
                    handleTopScan();
                }
            });
            topScanText_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleTopScan();
                }
            });
            bottomScanText_ = new JTextField();
            bottomScanText_.setToolTipText(Localizer.getString("Camera_Setup_Scan_Bottom_TT"));
            bottomScanText_.addFocusListener(new FocusAdapter()
            {
                public void focusLost(FocusEvent event)
                {
                    handleBottomScan();
                }
            });
            bottomScanText_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleBottomScan();
                }
            });
            // Right alignment keeps the digits of the four edge values lined up in their columns.
            leftScanText_.setHorizontalAlignment(JTextField.RIGHT);
            rightScanText_.setHorizontalAlignment(JTextField.RIGHT);
            topScanText_.setHorizontalAlignment(JTextField.RIGHT);
            bottomScanText_.setHorizontalAlignment(JTextField.RIGHT);
            pointCloudTransferNote_ = new JLabel(Localizer.getString("Set_Partial_Scan_Oversize_Message"));
            pointCloudTransferNote_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            // The oversize note starts hidden and is shown elsewhere; its grid row is still
            // reserved, so hiding it only collapses the row while the rest of the layout stays
            // put.
            pointCloudTransferNote_.setVisible(false);
            overlapLabel_ = new JLabel(Localizer.getString("Scan_Lines_to_Overlap") + ":");
            overlapText_ = new JTextField();
            overlapText_.setToolTipText(Localizer.getString("Scan_Lines_to_Overlap_ToolTip"));
            // The overlap field follows the same commit-on-focus-loss and commit-on-Enter rule as
            // the edge fields.
            overlapText_.addFocusListener(new FocusAdapter()
            {
                public void focusLost(FocusEvent event)
                {
                    handleScanLineOverlap();
                }
            });
            overlapText_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleScanLineOverlap();
                }
            });
            overlapText_.setHorizontalAlignment(JTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
            {
                leftScanLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                rightScanLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                topScanLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                bottomScanLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                leftScanText_.setFont(BaseSetupPanel.PLAIN_FONT);
                rightScanText_.setFont(BaseSetupPanel.PLAIN_FONT);
                topScanText_.setFont(BaseSetupPanel.PLAIN_FONT);
                bottomScanText_.setFont(BaseSetupPanel.PLAIN_FONT);
                overlapLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                overlapText_.setFont(BaseSetupPanel.PLAIN_FONT);
                pointCloudTransferNote_.setFont(BaseSetupPanel.PLAIN_FONT);
                // With the application fonts the fields are 44 pixels wide; with system fonts they
                // widen to 67 pixels to fit the larger default text. The height is 20 in both
                // cases.
                leftScanText_.setPreferredSize(new Dimension(44, 20));
                rightScanText_.setPreferredSize(new Dimension(44, 20));
                topScanText_.setPreferredSize(new Dimension(44, 20));
                bottomScanText_.setPreferredSize(new Dimension(44, 20));
                overlapText_.setPreferredSize(new Dimension(44, 20));
            }
            else
            {
                leftScanText_.setPreferredSize(new Dimension(67, 20));
                rightScanText_.setPreferredSize(new Dimension(67, 20));
                topScanText_.setPreferredSize(new Dimension(67, 20));
                bottomScanText_.setPreferredSize(new Dimension(67, 20));
                overlapText_.setPreferredSize(new Dimension(67, 20));
            }

            //--------------------------------------------------
            //----- Add the components to the scan grid panel.
            //--------------------------------------------------
            scanGridPanel.add(leftScanLabel_, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 0, 0), 0, 0));
            // The 25-pixel right inset on column 1 separates the left and right fields from the
            // top and bottom labels in column 2.
            scanGridPanel.add(leftScanText_, new GridBagConstraints(
                1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 25), 0, 0));
            // The grid is two columns of label and field pairs: left and right edges in columns 0
            // and 1, top and bottom edges in columns 2 and 3, with row 0 holding left and top and
            // row 1 holding right and bottom.
            scanGridPanel.add(topScanLabel_, new GridBagConstraints(
                2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 0, 0), 0, 0));
            scanGridPanel.add(topScanText_, new GridBagConstraints(
                3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
            scanGridPanel.add(rightScanLabel_, new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 0, 0), 0, 0));
            scanGridPanel.add(rightScanText_, new GridBagConstraints(
                1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 25), 0, 0));
            scanGridPanel.add(bottomScanLabel_, new GridBagConstraints(
                2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 0, 0), 0, 0));
            scanGridPanel.add(bottomScanText_, new GridBagConstraints(
                3, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
            // The note spans all four columns in row 2 so its message can run the full width of
            // the grid.
            scanGridPanel.add(pointCloudTransferNote_, new GridBagConstraints(
                0, 2, 4, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));

            //--------------------------------------------------
            // Add the grid panel to the scan panel and add
            // scan panel to the upper panel.
            //--------------------------------------------------
            scanPanel.add(scanGridPanel);
            upperSection.add(scanPanel);

            //--------------------------------------------------
            // add the scan line overlap
            //--------------------------------------------------
            partialScanTabPanel.add(upperSection);
            // The overlap controls live outside the titled scan box, in their own left-aligned row
            // below it, so they are not counted in the box's fixed preferred size.
            JPanel overlapSection = new JPanel();
            overlapSection.setLayout(new FlowLayout(FlowLayout.LEFT));
            overlapSection.add(overlapLabel_);
            overlapSection.add(overlapText_);
            partialScanTabPanel.add(overlapSection);

            return partialScanTabPanel;
        }


        // Partial scan edges
        private RectangleROI partScanROI_;
        private int leftEdge_, leftEdgeMin_, leftEdgeMax_;
        private int rightEdge_, rightEdgeMin_, rightEdgeMax_;
        private int topEdge_, topEdgeMin_, topEdgeMax_;
        private int bottomEdge_, bottomEdgeMin_, bottomEdgeMax_;

        private int scanOverlap_;
        private int scanOverlapMin_;
        private int scanOverlapMax_;

        private boolean restoredDefaults_;
        private int widthIncr_, heightIncr_, leftEdgeIncr_, topEdgeIncr_;

        /**
         * Rebuilds both line-scan combos from the camera's enum names, then loads the current
         * trigger settings and their min/max limits. On any camera error a dialog is shown and
         * lineScanAvailable_ stays false, which leaves tab 4 disabled when a real camera is used.
         */
        private void fetchLineScan() {
            lineScanAvailable_ = false;
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean canSet = camera_.canSetLineTrigger(eh);
                if (eh.value.equals(ErrorType.kOk) && canSet) {
                    // The items are cleared before repopulating, so a camera that has no names
                    // leaves the combo empty rather than holding the previous camera's entries.
                    acqModeCombo_.removeAllItems();
                    acqModeEnabled_ = null;
                    String[] acqNames = camera_.getEnumNames("Line Scan Acquisition Type", eh);
                    if (acqNames != null)
                        System.out.println("get camera port: Line Scan Acquisition Type num aqu mode names: " + acqNames.length);
                    if (eh.value.equals(ErrorType.kOk) && acqNames != null) {
                        for (int i = 0; i < acqNames.length; i++) {
                            acqModeCombo_.addItem(acqNames[i]);
                        }
                        // The enable flags come in the same order as the names, and the renderer
                        // greys out each item whose flag is false. This is only applied when the
                        // flags were read without error.
                        acqModeEnabled_ = camera_.getEnumEnableFlags("Line Scan Acquisition Type", eh);
                        if (acqModeEnabled_ != null)
                            System.out.println("get camera port: Line Scan Acquisition Type num aqu mode enabled: " + acqModeEnabled_.length);
                        if (eh.value.equals(ErrorType.kOk))
                            ((EnabledComboBoxRenderer_)acqModeCombo_.getRenderer()).setEnabledItems(acqModeEnabled_);
                        else {
                            Object[] options = { Localizer.getString("OK") };
                            JOptionPane pane = new JOptionPane(Localizer.getString("Get_Acquistion_Modes_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                    } else {
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane = new JOptionPane(Localizer.getString("Get_Acquistion_Modes_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    }

                    lineTriggerCombo_.removeAllItems();
                    lineTriggerEnabled_ = null;
                    // The same ErrorTypeHolder is reused here, so eh reflects only the most recent
                    // camera call.
                    String[] triggerNames = camera_.getEnumNames("Line Trigger Type", eh);
                    if (triggerNames != null)
                        System.out.println("get camera port: Line Trigger Type num trigger names: " + triggerNames.length);
                    if (eh.value.equals(ErrorType.kOk) && triggerNames != null) {
                        for (int i = 0; i < triggerNames.length; i++) {
                            lineTriggerCombo_.addItem(triggerNames[i]);
                        }
                        lineTriggerEnabled_ = camera_.getEnumEnableFlags("Line Trigger Type", eh);
                        if (lineTriggerEnabled_ != null)
                            System.out.println("get camera port: Line Trigger Type num trigger enabled: " + lineTriggerEnabled_.length);
                        if (eh.value.equals(ErrorType.kOk))
                            ((EnabledComboBoxRenderer_)lineTriggerCombo_.getRenderer()).setEnabledItems(lineTriggerEnabled_);
                        else {
                            Object[] options = { Localizer.getString("OK") };
                            JOptionPane pane = new JOptionPane(Localizer.getString("Get_Line_Scan_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                    }

                    LineTriggerTypesHolder lineTriggerType = new LineTriggerTypesHolder();
                    LineScanAcqTypesHolder lineScanAcqType = new LineScanAcqTypesHolder();
                    BooleanHolder inputTerm = new BooleanHolder();
                    WTIntegerHolder preDivider = new WTIntegerHolder();
                    WTIntegerHolder multiplier = new WTIntegerHolder();
                    WTIntegerHolder postDivider = new WTIntegerHolder();

                    // One call returns every trigger setting through holders. The divider and
                    // multiplier holders each carry a value together with its min and max, and
                    // later input checks rely on those bounds.
                    ErrorType err = camera_.getLineTrigger(lineTriggerType, inputTerm, preDivider, multiplier, postDivider, lineScanAcqType);

                    if (err.equals(ErrorType.kOk)) {
                        System.out.println("camera_.getLineTrigger()");
                        lineTriggerType_ = lineTriggerType.value.value();
                        System.out.println("lineTriggerType_: " + lineTriggerType.value.toString() + " index: " + lineTriggerType_);
                        lineScanAcqType_ = lineScanAcqType.value.value();
                        lineTerminationSet_ = inputTerm.value;
                        preDividerValue_ = preDivider.value.val;
                        preDividerMin_ = preDivider.value.min;
                        preDividerMax_ = preDivider.value.max;
                        multiplierValue_ = multiplier.value.val;
                        multiplierMin_ = multiplier.value.min;
                        multiplierMax_ = multiplier.value.max;
                        postDividerValue_ = postDivider.value.val;
                        postDividerMin_ = postDivider.value.min;
                        postDividerMax_ = postDivider.value.max;

                        // The camera's enum value doubles as the combo index. The bounds check
                        // stops setSelectedIndex from throwing when the camera reports a value
                        // beyond the names it listed.
                        if (acqModeCombo_.getItemCount() > lineScanAcqType_)
                            acqModeCombo_.setSelectedIndex(lineScanAcqType_);
                        if (lineTriggerCombo_.getItemCount() > lineTriggerType_)
                            lineTriggerCombo_.setSelectedIndex(lineTriggerType_);
                        preDividerText_.setText(numberFormatter_.format(preDividerValue_));
                        multiplierText_.setText(numberFormatter_.format(multiplierValue_));
                        postDividerText_.setText(numberFormatter_.format(postDividerValue_));
                        lineTerminationCheck_.setSelected(lineTerminationSet_);
                        // Index 3 is the only trigger type that makes the trigger period field
                        // editable. This fixed index must stay in step with the order of the
                        // camera's trigger names.
                        triggerPeriodText_.setEnabled(lineTriggerCombo_.getSelectedIndex() == 3);

                        System.out.println("fetchTriggerPeriod()");
                        // The trigger period is read after the selection is made, so the field
                        // shows the camera's value even while it is disabled.
                        fetchTriggerPeriod();
                        lineScanAvailable_ = true;

                        // On a 3D triangulation sensor the multiplier and post-divider are locked,
                        // and only the pre-divider stays editable.
                        if (ConsoleUtils.getInstance().is3DDevice(camera_)) {
                            boolean isSensor = camera_.isTriangulationSensor(eh);
                            if (eh.value.equals(ErrorType.kOk) && isSensor) {
                                multiplierText_.setEnabled(false);
                                postDividerText_.setEnabled(false);
                            }
                        }
                    } else {
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane = new JOptionPane(Localizer.getString("Get_Line_Scan_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    }
                }
            }

            // Tab 4 is enabled when line scan is available or when no real camera is in use.
            tabbedPane_.setEnabledAt(4, lineScanAvailable_ || !realCameraMode_);
        }

        /**
         * Copies the camera's trigger period and its limits into the fields. When the read fails,
         * the previous values and text are left as they were.
         */
        private void fetchTriggerPeriod() {
            System.out.println("fetchTriggerPeriod()");
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                WTInteger period = camera_.getTriggerPeriod(eh);
                // This logs the period before eh is checked, so it assumes getTriggerPeriod
                // returns a non-null WTInteger even when the call fails.
                System.out.println("    camera_.getTriggerPeriod - min: " +  period.getMin() + " value: " + period.getVal() + " max: " + period.getMax());
                if (eh.value.equals(ErrorType.kOk)) {
                    triggerPeriodValue_ = period.getVal();
                    triggerPeriodMin_ = period.getMin();
                    triggerPeriodMax_ = period.getMax();
                    System.out.println("    vdm.ErrorType.kOk Trigger Period - min: " + triggerPeriodMin_ + " value: " + triggerPeriodValue_ + " max: " + triggerPeriodMax_);
                    triggerPeriodText_.setText(numberFormatter_.format(triggerPeriodValue_));
                }
            }
        }

        /**
         * White balance counts as available only when the red gain reads without error, its max is
         * above zero, and the blue gain also reads without error. A red max of zero means the
         * camera has no white balance, and no error is shown in that case.
         */
        private void fetchWhiteBalance() {
            whiteBalanceAvailable_ = false;
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                WTInteger wtInt = camera_.getRedGain(eh);
                if (eh.value.equals(ErrorType.kOk)) {
                    if (wtInt.getMax() > 0) {
                        whiteBalanceAvailable_ = true;

                        redGainMin_ = wtInt.getMin();
                        redGainMax_ = wtInt.getMax();
                        redGain_ = wtInt.getVal();
                        redGainText_.setText(numberFormatter_.format(redGain_));

                        wtInt = camera_.getBlueGain(eh);
                        if (eh.value.equals(ErrorType.kOk)) {
                            blueGainMin_ = wtInt.getMin();
                            blueGainMax_ = wtInt.getMax();
                            blueGain_ = wtInt.getVal();
                            blueGainText_.setText(numberFormatter_.format(blueGain_));
                        } else {
                            whiteBalanceAvailable_ = false;
                            Object[] options = { Localizer.getString("OK") };
                            JOptionPane pane = new JOptionPane(Localizer.getString("Get_Blue_Gain_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                    }
                } else {
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane = new JOptionPane(Localizer.getString("Get_Red_Gain_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            }

            // Tab 3 holds white balance and follows the same rule as the line-scan tab: it stays
            // reachable when no real camera is in use.
            tabbedPane_.setEnabledAt(3, whiteBalanceAvailable_ || !realCameraMode_);

            // The gain label on the white-balance tab mirrors the gain percent text.
            if (gainAvailable_)
                gainText_.setText(gainPercentText_.getText());

            // The ROI is hidden before it is repositioned. adjustAutoWhiteBalanceROI only moves it
            // while initWhiteBalanceROI_ is set.
            if (autoWhiteBalanceROI_ != null && whiteBalanceAvailable_) {
                autoWhiteBalanceROI_.setVisible(false);
                adjustAutoWhiteBalanceROI();
            }
        }

        /**
         * Places the auto white balance ROI in the middle of the image, sized to 40% of the image's width and height.
         */
        private void adjustAutoWhiteBalanceROI() {
            // This does nothing unless calibration info, an image acquirer, and a real image
            // larger than 1x1 are all present.
            ErrorTypeHolder eh = new ErrorTypeHolder();
            WTCalibrationInfo calibInfo = camera_.getCalibrationInfo(eh);
            if (eh.value.equals(ErrorType.kOk)) {
                double currentUPP = calibInfo.getUnitsPerPixel();

                if (imageAcquire_ != null) {
                    WTImage wtImage = imageAcquire_.getWTImage();
                    if (wtImage != null) {
                        if (!wtImage.isOneByOne()) {
                            if (initWhiteBalanceROI_) {
                                // snap again when the scale factor changed or the defaults were restored
                                if (roiWhiteBalanceScaleFactor_ != currentUPP || restoredDefaults_) {
                                    // snap with the same unit conversion so the editor's ROI works properly
                                    // (snap here must happen before fetching the image size).
                                    imageAcquire_.singleSnap();
                                }

                                CalibImage image = setupPanel_.imagePanel_.roiEditor_.getCalibImage();
                                int width = image.getWidth();
                                int height = image.getHeight();

                                // For example, a 640x480 image gives an ROI at (192, 144) in
                                // pixels, sized 256x192. That pixel rectangle is then converted to
                                // real-world units.
                                if (width > 1 && height > 1) { // ensure that the image has an actual size
                                    // now place the actual roi, in real world coordinates (only once)
                                    WTOrigin wtOrigin = new WTOrigin(new WTPoint(0.30 * width, 0.30 * height), 0.0);
                                    WTSize wtSize = new WTSize(0.40 * width, 0.40 * height);
                                    WTRect wtRect = new WTRect(wtOrigin, wtSize);
                                    // The rectangle is converted in place from pixels to
                                    // real-world coordinates, because the ROI setters work in
                                    // calibrated units.
                                    VDComm.PelToRWC(calibInfo, wtRect);

                                    autoWhiteBalanceROI_.setX(wtRect.getOrg().getPoint().getX());
                                    autoWhiteBalanceROI_.setY(wtRect.getOrg().getPoint().getY());
                                    autoWhiteBalanceROI_.setWidth(wtRect.getSize().getWidth());
                                    autoWhiteBalanceROI_.setHeight(wtRect.getSize().getHeight());

                                    // The scale is recorded and the init flag cleared, so later
                                    // calls leave a user-moved ROI alone until a new init is
                                    // requested.
                                    roiWhiteBalanceScaleFactor_ = currentUPP;
                                    initWhiteBalanceROI_ = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Sets the partial-scan ROI to cover the whole image, starting at the origin. Because it
         * is converted with toUnits, width and height are in real-world units, not pixels.
         */
        private void adjustPartialScanROI(){
            WTImage wtImage = imageAcquire_.getWTImage();

            if (wtImage != null) {
                UnitConversion uc = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();

                partScanROI_.setX(0.0);
                partScanROI_.setY(0.0);

                // RWC are used so width and height must be converted.
                partScanROI_.setWidth(uc.toUnits(wtImage.getWidth() - 1));
                partScanROI_.setHeight(uc.toUnits(wtImage.getHeight() - 1));
            }
        }

        /**
         * Every edge field starts disabled. They are enabled only for a real camera whose limits
         * allow a range, while values and bounds are loaded even in simulation.
         */
        private void fetchPartialScan() {
            bottomScanText_.setEnabled(false);
            bottomScanLabel_.setEnabled(false);
            topScanText_.setEnabled(false);
            topScanLabel_.setEnabled(false);
            leftScanText_.setEnabled(false);
            leftScanLabel_.setEnabled(false);
            rightScanText_.setEnabled(false);
            rightScanLabel_.setEnabled(false);
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                ScanAreaLimits sal = camera_.getScanAreaLimits(eh);
                if (eh.value.equals(ErrorType.kOk)) {
                    ScanArea area = camera_.getScanArea(eh);
                    if (eh.value.equals(ErrorType.kOk)) {

                        if (realCameraMode_) {
                            if (sal.getMinHeight() != sal.getMaxHeight()) {
                                bottomScanText_.setEnabled(true);
                                bottomScanLabel_.setEnabled(true);
                            }

                            // The top row can only be edited when the camera allows a top row
                            // other than 1.
                            if (sal.getMaxTopRow() != 1) {
                                topScanText_.setEnabled(true);
                                topScanLabel_.setEnabled(true);
                            }


                            // This runs only for a real camera, before the edge fields are filled
                            // in from the area.
                            calculateTotalImageBytes(area, false);

                        }

                        // Rows and columns are 1-based and inclusive. The bottom edge is the top
                        // row plus the height minus 1.
                        topEdgeMin_ = 1;
                        topEdge_ = area.getTopRow();
                        topScanText_.setText(numberFormatter_.format(topEdge_));

                        // The bottom edge must stay at least the minimum height below the top
                        // edge. For example, with top 1 and minHeight 8, bottomEdgeMin_ is 8.
                        bottomEdgeMin_ = topEdge_ + sal.getMinHeight() - 1;
                        bottomEdgeMax_ = sal.getMaxHeight();
                        bottomEdge_ = area.getTopRow() + area.getHeight() - 1;
                        bottomScanText_.setText(numberFormatter_.format(bottomEdge_));
                        // This mirrors the rule above: the top edge may rise no higher than the
                        // minimum height above the current bottom edge. For example, with bottom
                        // 480 and minHeight 8, topEdgeMax_ is 473.
                        topEdgeMax_ = bottomEdge_ - sal.getMinHeight() + 1;

                        if (sal.getMinWidth() != sal.getMaxWidth()) {

                            if (realCameraMode_) {
                                rightScanText_.setEnabled(true);
                                leftScanText_.setEnabled(true);
                                leftScanLabel_.setEnabled(true);
                                rightScanLabel_.setEnabled(true);
                            }
                        }

                        leftEdgeMin_ = 1;
                        leftEdge_ = area.getLeftCol();
                        leftScanText_.setText(numberFormatter_.format(leftEdge_));
                        // These column bounds follow the same inclusive rule as the rows. For
                        // example, with left 1, width 640 and minWidth 16, right is 640,
                        // rightEdgeMin_ is 16 and leftEdgeMax_ is 625.
                        rightEdgeMin_ = leftEdge_ + sal.getMinWidth() - 1;
                        rightEdgeMax_ = sal.getMaxWidth();
                        rightEdge_ = area.getLeftCol() + area.getWidth() - 1;
                        rightScanText_.setText(numberFormatter_.format(rightEdge_));
                        leftEdgeMax_ = rightEdge_ - sal.getMinWidth() + 1;

                        // These increments are the steps that edited edge and size values must
                        // snap to.
                        widthIncr_ = sal.getMinWidthIncr();
                        heightIncr_ = sal.getMinHeightIncr();
                        leftEdgeIncr_ = sal.getMinLeftColIncr();
                        topEdgeIncr_ = sal.getMinTopRowIncr();

                        if (partScanROI_ != null) {
                            // The ROI is shown only when the bottom edge is the only editable
                            // edge, since the ROI is anchored at the origin and covers the full
                            // image.
                            if (bottomScanText_.isEnabled() && !topScanText_.isEnabled() && !rightScanText_.isEnabled() && !leftScanText_.isEnabled()) {
                                // when only the bottom scan enabled makes roi visible and set it selectable..
                                partScanROI_.setVisible(true);
                                partScanROI_.setSelectable(true);
                            } else {
                                partScanROI_.setVisible(false);
                                partScanROI_.setSelectable(false);
                            }
                        }
                    }
                }
            }
        }

        /**
         * The overlap field is editable only when the camera reports a max above zero. A failed
         * read leaves the field disabled with its old text.
         */
        private void fetchScanLinesOverlap() {
            overlapText_.setEnabled(false);
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                WTInteger lines = new WTInteger();
                // This uses the generic getData call with a named parameter instead of a dedicated
                // getter, filling the supplied WTInteger in place.
                eh.value = camera_.getData("Scan Lines to Overlap", lines);
                if (eh.value == ErrorType.kOk && lines != null) {
                    scanOverlap_ = lines.getVal();
                    scanOverlapMin_ = lines.getMin();
                    scanOverlapMax_ = lines.getMax();
                    overlapText_.setText(numberFormatter_.format(scanOverlap_));
                    if (scanOverlapMax_ > 0)
                        overlapText_.setEnabled(true);
                }
            }
        }

        private int gain_;
        private int shutter_;
        private int shutterHDR_;
        private int grayLevels_;
        // Strobe pulse length values
        private int strobe1Duration_;
        private int strobe2Duration_;
        private int strobe3Duration_;

        private int strobe1Min_;
        private int strobe1Max_;

        /**
         * Builds the General tab, wiring each slider, its value field and its panel. The four
         * sliders must already exist and have their final min and max set before this runs, since
         * tick spacing and labels are derived from those bounds here.
         */
        private void createGeneralTab() {
            // General tab panel creation
            generalTabPanel_ = new JPanel();
            generalTabPanel_.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            generalTabPanel_.setBorder(new EmptyBorder(-5,-5,-5,-5));

            // Center panel holds the left grid panel and the right side panel
            JPanel centerPanel = new JPanel();
            centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            centerPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));

            // Left Grid panel holds the shutter, HDR, gain and POE controls
            generalLeftGridPanel_ = new JPanel();
            generalLeftGridPanel_.setLayout(new GridBagLayout());
            generalLeftGridPanel_.setBorder(new EmptyBorder(-1,-3,5,-3));

            // Right side panel is the Advanced button, Strobe pulse length and Offset panels
            generalRightPanel_ = new JPanel();
            generalRightPanel_.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            generalRightPanel_.setBorder(new EmptyBorder(-1,-3,5,0));

            generalTabPanel_.add(centerPanel);
            centerPanel.add(generalLeftGridPanel_);
            centerPanel.add(generalRightPanel_);

            // Shutter slider UI controls
            if (!ToolSetupSupport.useSystemFont()) {
                shutterSlider_.setPreferredSize(new Dimension(195,38));
            }
            else {
                shutterSlider_.setPreferredSize(new Dimension(275,50));
            }
            shutterSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) shutterSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            shutterSlider_.setToolTipText(Localizer.getString("Camera_Setup_Shutter_Slider_TT"));
            // Major ticks split the range into three equal parts; for a range of 0 to 300 the
            // spacing is 100. Integer division drops any remainder, so a range smaller than 3
            // gives a spacing of 0.
            shutterSlider_.setMajorTickSpacing((shutterSlider_.getMaximum() - shutterSlider_.getMinimum()) / 3);
            createSliderLabels(shutterSlider_, 3);
            shutterSlider_.setPaintLabels(true);
            shutterSlider_.setPaintTicks(true);
            shutterSlider_.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // While ignoreShutterSliderChange_ is set, programmatic updates to the slider
                    // are not fed back into handleShutterSlider, so setting the slider from the
                    // text field does not trigger a second update.
                    if (!ignoreShutterSliderChange_) handleShutterSlider();
                }
            });

            // Shutter panel UI controls
            JPanel shutterPanel = new JPanel();
            shutterPanel.setLayout(new BorderLayout());
            // borderPlainFont_ is assigned only when the system font is off. With the system font
            // on it keeps whatever value it already had, which the titled border then uses.
            if (!ToolSetupSupport.useSystemFont()) borderPlainFont_ = BaseSetupPanel.BOLD_FONT;

            CompoundBorder cb =
                 BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Shutter"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderPlainFont_,
                        Color.BLACK),
                    new EmptyBorder(-3,0,0,0));
            shutterPanel.setBorder(cb);
            shutterPanel.add(shutterSlider_, BorderLayout.NORTH);

            // Panel with entry box for the slider
            JPanel openPanel = new JPanel();
            openPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            openPanel.setBorder(new EmptyBorder(0,-5,-2,-2));
            shutterTimeLabel_ = new JLabel(Localizer.getString("Shutter_Open_Time") + ":");
            shutterMaxPrompt_ = new JLabel(Localizer.getString("Illuminator_Shutter_Prompt"));
            // Painting the prompt in its own background colour keeps it invisible while it still
            // reserves its height in the layout, so the panel does not resize when the prompt is
            // shown later.
            shutterMaxPrompt_.setForeground(shutterMaxPrompt_.getBackground()); // Leave space but don't show anything yet
            shutterOpenTimeText_ = new JTextField("0.0");
            shutterOpenTimeText_.setToolTipText(Localizer.getString("Camera_Setup_Shutter_Value_TT"));
            shutterOpenTimeText_.setHorizontalAlignment(JTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont()) {
                shutterTimeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterMaxPrompt_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterOpenTimeText_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterOpenTimeText_.setPreferredSize(new Dimension(47,20));
            }
            else {
                shutterOpenTimeText_.setPreferredSize(new Dimension(67,20));
            }
            shutterOpenTimeText_.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    handleShutterText();
                }
            });
             shutterOpenTimeText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleShutterText();
                }
            });
            openPanel.add(shutterTimeLabel_);
            openPanel.add(shutterOpenTimeText_);
            shutterPanel.add(openPanel, BorderLayout.CENTER);
            shutterPanel.add(shutterMaxPrompt_, BorderLayout.SOUTH);

            // Advanced button panel, Strobe pulse length and trigger adjustment panels
            JPanel upperRightSection = new JPanel();
            upperRightSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));

            // Advanced button section
            JPanel upperButtonSection = new JPanel();
            upperButtonSection.setLayout(new FlowLayout(FlowLayout.LEFT));
            upperButtonSection.setBorder(new EmptyBorder(0,-5,-5,-2));
            advanceButton_ = new JToggleButton(Localizer.getString("Advanced"));
            advanceButton_.setToolTipText(Localizer.getString("Camera_Setup_Advanced_TT"));
            if (!ToolSetupSupport.useSystemFont()) {
                advanceButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                advanceButton_.setPreferredSize(new Dimension(66,20));
                advanceButton_.setMargin(new Insets(1,1,1,1));
                upperRightSection.setBorder(new EmptyBorder(0,-5,-3,-5));
            }
            else
                upperRightSection.setBorder(new EmptyBorder(0,-5,8,-5));
            advanceButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The visibility changes are deferred until the toggle button's own event has
                    // finished, so isSelected() already reflects the new state when these lines
                    // read it.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // The strobe trigger controls are shown only in advanced mode and
                            // never for a Zanardi device. This mirrors the initial setting made
                            // when the combo box is created.
                            strobeTriggerCombo_.setVisible(advanceButton_.isSelected() && !isZanardi_);
                            strobeTrigLabel_.setVisible(advanceButton_.isSelected() && !isZanardi_);
                            offsetPanel_.setVisible(advanceButton_.isSelected());
                            enablePOECheckbox_.setVisible(advanceButton_.isSelected());
                            gainPanel_.setVisible(advanceButton_.isSelected());

                            // in the real camera mode the HDR panels follow the HDR checkbox's enabled state
                            if (realCameraMode_) {
                                // Both HDR panels depend on the checkbox's enabled state, so
                                // anything that disables hdrShutterCB_ also hides them the next
                                // time the Advanced button is toggled.
                                hdrPanel_.setVisible(advanceButton_.isSelected() && hdrShutterCB_.isEnabled());
                                shutterHDRPanel_.setVisible(advanceButton_.isSelected() && hdrShutterCB_.isEnabled());
                            }
                            else {
                                hdrPanel_.setVisible(advanceButton_.isSelected() && hdrShutterCB_.isEnabled());
                                shutterHDRPanel_.setVisible(advanceButton_.isSelected() && hdrShutterCB_.isEnabled());

                                // Outside the real camera mode the HDR controls are left disabled.
                                hdrShutterCB_.setEnabled(false);
                                shutterHDRPanel_.setEnabled(false);
                            }
                            // The right column is given the left grid's height so both columns
                            // line up after panels appear or disappear. It keeps its own preferred
                            // width.
                            generalRightPanel_.setPreferredSize(new Dimension(generalRightPanel_.getPreferredSize().width,
                                                                              generalLeftGridPanel_.getPreferredSize().height));

                            ((CameraSetupPanel)setupPanel_).validate();
                            ((CameraSetupPanel)setupPanel_).repaint();
                            // Focus is returned to the toggle button so it is not left on a
                            // control that has just been hidden.
                            advanceButton_.grabFocus();
                        }
                    });
                }
            });
            upperButtonSection.add(advanceButton_);
            strobeTrigLabel_ = new JLabel(Localizer.getString("Strobe_Trigger") + ":");
            strobeTriggerCombo_ = new JComboBox<String>();
            strobeTriggerCombo_.setToolTipText(Localizer.getString("Strobe_Trigger_ToolTip"));
            // The listener is added before the items, so each addItem call that changes the
            // selection can trigger handleStrobeTriggerCombo while the panel is still being built.
            strobeTriggerCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleStrobeTriggerCombo();
                }
            });
            strobeTriggerCombo_.addItem(Localizer.getString("Rising"));
            strobeTriggerCombo_.addItem(Localizer.getString("Falling"));
            // The initial visibility uses the same rule as the Advanced button handler: advanced
            // mode and not a Zanardi device.
            strobeTriggerCombo_.setVisible(advanceButton_.isSelected() && !isZanardi_);
            strobeTrigLabel_.setVisible(advanceButton_.isSelected() && !isZanardi_);
            upperButtonSection.add(Box.createHorizontalStrut(5));
            upperButtonSection.add(strobeTrigLabel_);
            upperButtonSection.add(strobeTriggerCombo_);

            // Strobe Pulse length panel
            JPanel strobePanel = new JPanel();
            strobePanel.setLayout(new BorderLayout());
            if (!ToolSetupSupport.useSystemFont()) borderPlainFont_ = BaseSetupPanel.BOLD_FONT;

            cb = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Strobe_Pulse_Length_Title"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderPlainFont_,
                        Color.BLACK),
                    new EmptyBorder(0,0,7,5));
            strobePanel.setBorder(cb);

            // Strobe pulse length entry controls
            JPanel strobeGridPanel = new JPanel(new GridBagLayout());

            strobeLabel1_ = new JLabel(Localizer.getString("Strobe_Pulse_Length") + ":");
            strobeText1_ = new JTextField("0.0");
            strobeText1_.setToolTipText(Localizer.getString("Camera_Setup_Strobe1_TT"));
            strobeText1_.setHorizontalAlignment(JTextField.RIGHT);
            strobeText1_.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    // The duration, min and max are read when the event fires, not when the
                    // listener is created, so later updates to these fields are picked up.
                    // handleStrobe receives them by value and cannot change these fields through
                    // its parameters.
                    handleStrobe(1, strobeText1_, strobe1Duration_, strobe1Min_, strobe1Max_);
                }
            });
            strobeText1_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleStrobe(1, strobeText1_, strobe1Duration_, strobe1Min_, strobe1Max_);
                }
            });
            if (!ToolSetupSupport.useSystemFont()) {
                strobeTrigLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                strobeLabel1_.setFont(BaseSetupPanel.PLAIN_FONT);
                strobeText1_.setFont(BaseSetupPanel.PLAIN_FONT);
                strobeText1_.setPreferredSize(new Dimension(44,20));
                strobeTriggerCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                strobeTriggerCombo_.setPreferredSize(new Dimension(61,20));
            }
            else {
                strobeText1_.setPreferredSize(new Dimension(67,20));
                strobeTriggerCombo_.setPreferredSize(new Dimension(81,20));
            }
            // The label sits in column 0 and the text field in column 1. The 20-pixel right inset
            // keeps the field away from the panel border.
            strobeGridPanel.add(strobeLabel1_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
            strobeGridPanel.add(strobeText1_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 3, 20), 0, 0));
            strobePanel.add(strobeGridPanel);

            // Add the panels to the appropriate parents
            upperRightSection.add(upperButtonSection);
            upperRightSection.add(strobePanel);

            // Gain slider UI controls
            if (!ToolSetupSupport.useSystemFont()) {
                gainSlider_.setPreferredSize(new Dimension(195,38));
            }
            else {
                gainSlider_.setPreferredSize(new Dimension(275,50));
            }
            gainSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            gainSlider_.setToolTipText(Localizer.getString("Camera_Setup_Gain_Slider_TT"));

            if (!ToolSetupSupport.useSystemFont()) gainSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            gainSlider_.setMajorTickSpacing((gainSlider_.getMaximum() - gainSlider_.getMinimum()) / 3);
            createSliderLabels(gainSlider_, 3);
            gainSlider_.setPaintLabels(true);
            gainSlider_.setPaintTicks(true);
            // Unlike the shutter sliders, the gain listener is not guarded by
            // ignoreShutterSliderChange_, so calling setValue on this slider always runs
            // handleGainSlider.
            gainSlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    handleGainSlider();
                }
            });

            // Gain Panel controls
            gainPanel_ = new JPanel();
            gainPanel_.setLayout(new BorderLayout());
            if (!ToolSetupSupport.useSystemFont()) borderPlainFont_ = BaseSetupPanel.BOLD_FONT;

            cb = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Gain"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderPlainFont_,
                        Color.BLACK),
                    new EmptyBorder(-3,0,0,0));
            gainPanel_.setBorder(cb);
            gainPanel_.add(gainSlider_, BorderLayout.CENTER);

            // Percent entry panel controls
            JPanel percentPanel = new JPanel();
            percentPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            percentPanel.setBorder(new EmptyBorder(0,-5,-2,-2));
            gainPercentLabel_ = new JLabel(Localizer.getString("Value") + ":");
            gainPercentText_ = new JTextField("0.0");
            gainPercentText_.setToolTipText(Localizer.getString("Camera_Setup_Gain_Value_TT"));
            gainPercentText_.setHorizontalAlignment(JTextField.RIGHT);

            if (!ToolSetupSupport.useSystemFont()) {
                gainPercentLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                gainPercentText_.setFont(BaseSetupPanel.PLAIN_FONT);
                gainPercentText_.setPreferredSize(new Dimension(47,20));
            }
            else {
                gainPercentText_.setPreferredSize(new Dimension(67,20));
            }
            gainPercentText_.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    handleGainText();
                }
            });
             gainPercentText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleGainText();
                }
            });
            percentPanel.add(gainPercentLabel_);
            percentPanel.add(gainPercentText_);
            gainPanel_.add(percentPanel, BorderLayout.SOUTH);

            // Offset slider UI controls
            if (!ToolSetupSupport.useSystemFont()) {
                offsetSlider_.setPreferredSize(new Dimension(195,38));
            }
            else {
                offsetSlider_.setPreferredSize(new Dimension(275,50));
            }
            offsetSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            offsetSlider_.setToolTipText(Localizer.getString("Camera_Setup_Offset_Slider_TT"));

            if (!ToolSetupSupport.useSystemFont()) offsetSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            offsetSlider_.setMajorTickSpacing((offsetSlider_.getMaximum() - offsetSlider_.getMinimum()) / 3);
            createSliderLabels(offsetSlider_, 3);
            offsetSlider_.setPaintLabels(true);
            offsetSlider_.setPaintTicks(true);
            // The offset slider has no guard flag either, so setting its value from code always
            // calls handleOffsetSlider.
            offsetSlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    handleOffsetSlider();
                }
            });

            // Offset Panel UI controls
            offsetPanel_ = new JPanel();
            offsetPanel_.setLayout(new BorderLayout());
            if (!ToolSetupSupport.useSystemFont()) borderPlainFont_ = BaseSetupPanel.BOLD_FONT;

            cb = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Offset"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderPlainFont_,
                        Color.BLACK),
                    new EmptyBorder(-3,0,0,0));
            offsetPanel_.setBorder(cb);
            offsetPanel_.add(offsetSlider_, BorderLayout.CENTER);

            // Level panel controls
            JPanel offsetValuePanel = new JPanel();
            offsetValuePanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            offsetValuePanel.setBorder(new EmptyBorder(0,-5,-2,-4));
            offsetLevelLabel_ = new JLabel(Localizer.getString("Gray_Levels") + ":");
            offsetLevelText_ = new JTextField("0.0");
            offsetLevelText_.setToolTipText(Localizer.getString("Camera_Setup_Offset_Value_TT"));
            offsetLevelText_.setHorizontalAlignment(JTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont()) {
                offsetLevelLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                offsetLevelText_.setFont(BaseSetupPanel.PLAIN_FONT);
                offsetLevelText_.setPreferredSize(new Dimension(47,20));
            }
            else {
                offsetLevelText_.setPreferredSize(new Dimension(67,20));
            }
            offsetLevelText_.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    handleOffsetText();
                }
            });
            offsetLevelText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleOffsetText();
                }
            });
            offsetValuePanel.add(offsetLevelLabel_);
            offsetValuePanel.add(offsetLevelText_);
            offsetPanel_.add(offsetValuePanel, BorderLayout.SOUTH);

            // Create panel for the HDR enable checkbox; it starts hidden.
            hdrPanel_ = new JPanel();
            hdrPanel_.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            hdrPanel_.setBorder(new EmptyBorder(-5,-5,-5,-5));

            // Create checkbox for enabling HDR mode
            hdrShutterCB_ = new JCheckBox(Localizer.getString("Camera_Setup_HDR_Shutter_CheckBox"));
            hdrShutterCB_.setToolTipText(Localizer.getString("Camera_Setup_HDR_Shutter_CheckBox_TT"));
            if (!ToolSetupSupport.useSystemFont())
                hdrShutterCB_.setFont(BaseSetupPanel.PLAIN_FONT);
            hdrShutterCB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleShutterHDREnabled();
                }
            });
            hdrPanel_.add(hdrShutterCB_);

            // Shutter HDR slider UI controls
            if (!ToolSetupSupport.useSystemFont()) {
                shutterHDRSlider_.setPreferredSize(new Dimension(195,38));
            }
            else {
                shutterHDRSlider_.setPreferredSize(new Dimension(275,50));
            }
            shutterHDRSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) shutterHDRSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            shutterHDRSlider_.setToolTipText(Localizer.getString("Camera_Setup_HDR_Shutter_Slider_TT"));
            shutterHDRSlider_.setMajorTickSpacing((shutterHDRSlider_.getMaximum() - shutterHDRSlider_.getMinimum()) / 3);
            createSliderLabels(shutterHDRSlider_, 3);
            shutterHDRSlider_.setPaintLabels(true);
            shutterHDRSlider_.setPaintTicks(true);
            shutterHDRSlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // The HDR shutter slider uses the same guard flag as the main shutter slider,
                    // so one flag suppresses feedback from both.
                    if (!ignoreShutterSliderChange_) handleShutterHDRSlider();
                }
            });

            // Shutter HDR panel UI controls
            shutterHDRPanel_ = new JPanel();
            shutterHDRPanel_.setLayout(new BorderLayout());
            if (!ToolSetupSupport.useSystemFont()) borderPlainFont_ = BaseSetupPanel.BOLD_FONT;

            cb = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Camera_Setup_HDR_Shutter_Section"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderPlainFont_,
                        Color.BLACK),
                    new EmptyBorder(-3,0,0,0));
            shutterHDRPanel_.setBorder(cb);
            shutterHDRPanel_.add(shutterHDRSlider_, BorderLayout.NORTH);

            // Panel with entry box for the HDR shutter slider
            JPanel openHDRPanel = new JPanel();
            openHDRPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            openHDRPanel.setBorder(new EmptyBorder(0,-5,-2,-2));
            shutterHDRTimeLabel_ = new JLabel(Localizer.getString("Shutter_Open_Time") + ":");
            shutterHDROpenTimeText_ = new JTextField("0.0");
            shutterHDROpenTimeText_.setToolTipText(Localizer.getString("Camera_Setup_HDR_Shutter_Open_Time_TT"));
            shutterHDROpenTimeText_.setHorizontalAlignment(JTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont()) {
                shutterHDRTimeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterHDROpenTimeText_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterHDROpenTimeText_.setPreferredSize(new Dimension(47,20));
            }
            else {
                shutterHDROpenTimeText_.setPreferredSize(new Dimension(67,20));
            }
            shutterHDROpenTimeText_.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    handleShutterHDRText();
                }
            });
            shutterHDROpenTimeText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleShutterHDRText();
                }
            });
            openHDRPanel.add(shutterHDRTimeLabel_);
            openHDRPanel.add(shutterHDROpenTimeText_);
            shutterHDRPanel_.add(openHDRPanel, BorderLayout.CENTER);

            // Enable POE checkbox
            enablePOECheckbox_ = new JCheckBox(Localizer.getString("Camera_Setup_POE_CheckBox"));
            enablePOECheckbox_.setToolTipText(Localizer.getString("Camera_Setup_POE_CheckBox_TT"));
            if (!ToolSetupSupport.useSystemFont())
                enablePOECheckbox_.setFont(BaseSetupPanel.PLAIN_FONT);
            enablePOECheckbox_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleEnablePOE();
                }
            });

            // Adjust component visibility for initial (non-advanced mode) display
            offsetPanel_.setVisible(advanceButton_.isSelected());
            enablePOECheckbox_.setVisible(advanceButton_.isSelected());
            gainPanel_.setVisible(advanceButton_.isSelected());
            hdrPanel_.setVisible(false);
            shutterHDRPanel_.setVisible(false);

            // Place the components on the panel in a sub-panel
            JPanel advLeftPanel = new JPanel();
            advLeftPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            advLeftPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
            advLeftPanel.add(hdrPanel_);
            advLeftPanel.add(shutterHDRPanel_);
            advLeftPanel.add(gainPanel_);

            // Place the components on the panel
            generalLeftGridPanel_.add(shutterPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
            generalLeftGridPanel_.add(advLeftPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
            // A weightx of 1.0 on the POE row, with WEST anchoring, keeps the checkbox
            // left-aligned as the grid widens.
            generalLeftGridPanel_.add(enablePOECheckbox_, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

            // Order matters in this vertical flow. The Advanced button and strobe section sit
            // above the offset panel, and the offset panel is hidden when not in advanced mode.
            generalRightPanel_.add(upperRightSection);
            generalRightPanel_.add(offsetPanel_);
        }
        private int strobe2Min_;
        private int strobe2Max_;
        private int strobe3Min_;
        private int strobe3Max_;

        // Trigger Radio buttons
        private JRadioButton fallingRadioTrig_;
        private JRadioButton risingRadioTrig_;
        private JLabel triggerOnLabel_;
        private JRadioButton bothRadioTrig_;
        private JRadioButton autotriggerRadio_;
        private JRadioButton periodicRadio_;

        private ButtonGroup triggerRadioGroup_;

        private JTextField autotriggerDelay_;
        private JTextField periodicDelay_;
        private JCheckBox autotriggerOnlineCB_;

        private int taskAutoTriggerDelay_;
        private int periodicAutoTriggerDelay_;
        /**
         * Limits for the task auto-trigger delay field, checked before writing to the camera.
         */
        private int autoTriggerDelayMin_ = 1;
        private int autoTriggerDelayMax_ = 100;
        /**
         * Limits for the periodic auto-trigger delay field.
         */
        private int periodicAutoTriggerDelayMin_ = 5;
        private int periodicAutoTriggerDelayMax_ = 60000;

        private static final String PART_SCAN_ROI = "Partial Scan ROI";
        private static final String WHITE_BALANCE_ROI = "White Balance ROI";
        private static final String DEPTH_RANGE_NEAR_ROI = "Depth Range Near ROI";
        private static final String DEPTH_RANGE_CENTER_ROI = "Depth Range Center ROI";
        private static final String DEPTH_RANGE_FAR_ROI = "Depth Range Far ROI";

        private static final int STROBE_1 = 1;
        private static final int STROBE_2 = 2;
        private static final int STROBE_3 = 3;

        //Time based trigger debounce filter
        private JLabel offsetLabel_;
        private JLabel offsetTimeLabel_;
        // trigger debounce time
        private JTextField triggerTimeText_;
        // input timer variables
        private int triggerDebounceTime_ = 0;
        private int triggerDebounceTimeMin_ = 0;
        /**
         * These default limits are replaced by the device's own limits, or zeroed, by
         * retrieveInputEventInfo.
         */
        private int triggerDebounceTimeMax_ = 6500000;
        // hold off time variables
        private int triggerDebounceHold_ = 0;
        private int triggerDebounceHoldMin_ = 0;
        private int triggerDebounceHoldMax_ = 6500000;
		// Image Input Queue Panel Variables
		private JLabel			sizeLabel_;
        // queue size components
        private JTextField sizeText_;
        private int queueSize_ = 1; // Queue Size

		private JPanel createTriggerTab()
		{
			// Outer Panel
			JPanel triggerTabPanel = new JPanel();
			triggerTabPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			// The -1 offsets below are to set the titled border closer to the parent border
			triggerTabPanel.setBorder( new EmptyBorder( -1, -3, -1, -3) );
			
			//
			// Main Trigger Edge and Auto Trigger Panel
			//
			JPanel triggersSection = new JPanel();
			triggersSection.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			CompoundBorder triggersborder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(), 
					Localizer.getString( "Trigger_On_Label" ),
					TitledBorder.LEFT, 
					TitledBorder.TOP, 
					borderPlainFont_ ,
					Color.BLACK ),
				new EmptyBorder( -7, 0, 0, 0 ) );
			triggersSection.setBorder( triggersborder );
			
			// Set size to fit text and buttons nicely
			if ( !ToolSetupSupport.useSystemFont() )
				triggersSection.setPreferredSize( new Dimension( 290, 170 ) );
			else
				triggersSection.setPreferredSize( new Dimension( 440, 220 ) );
					
			// Add to parent panel
			triggerTabPanel.add( triggersSection );

			// Create and add a panel with a grid bag manager for the controls so they can be placed neatly
			// and automatically move around appropriately if text does not fit in default language.
			JPanel triggersGridPanel = new JPanel( new GridBagLayout() );
			triggersGridPanel.setBorder( new EmptyBorder( -5, -5, 0, 5 ) );
			triggersSection.add( triggersGridPanel );

			// Create radio buttons for selecting trigger edge.
			fallingRadioTrig_ = new JRadioButton( Localizer.getString( "Falling_Edge_RadioButton" ) );
			fallingRadioTrig_.setToolTipText( Localizer.getString("System_Setup_Camera_Trigger_Falling_Edge_TT") );
			fallingRadioTrig_.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Every trigger radio button calls the same handler. A new button added to the
					// group needs this listener too, or choosing it will not update the trigger
					// mode.
					setTriggerOn();
				}
			});
			
			risingRadioTrig_ = new JRadioButton( Localizer.getString( "Rising_Edge_RadioButton" ) );
			risingRadioTrig_.setToolTipText( Localizer.getString("System_Setup_Camera_Trigger_Rising_Edge_TT") );
			risingRadioTrig_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setTriggerOn();
				}
			});
			
			bothRadioTrig_ = new JRadioButton( Localizer.getString( "Both_Edges_RadioButton" ) );
			bothRadioTrig_.setToolTipText( Localizer.getString("System_Setup_Camera_Trigger_Both_Edges_TT") );
			bothRadioTrig_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setTriggerOn();
				}
			});

			autotriggerRadio_ = new JRadioButton( 
				Localizer.getString( "System_Setup_Camera_Trigger_Autotrigger" ) );
			autotriggerRadio_.setToolTipText( Localizer.getString("System_Setup_Camera_Trigger_Autotrigger_TT") );
			autotriggerRadio_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setTriggerOn();
				}
			});
			
			JLabel autoDelayLabel = new JLabel( 
				Localizer.getString( "System_Setup_Camera_Trigger_Delay_Milliseconds" )+":");
			// The preferred size is set later appropriately.
			autotriggerDelay_ = new JTextField( "1000" );
			autotriggerDelay_.setHorizontalAlignment( SwingConstants.RIGHT );
			// Starts disabled; it only takes input once the autotrigger mode is selected. The
			// "1000" default is in milliseconds, as the label says.
			autotriggerDelay_.setEnabled( false );
			autotriggerDelay_.setToolTipText( Localizer.getString("System_Setup_Camera_Trigger_Autotrigger_Delay_TT") );

			// Apply the entered delay when focus is lost or Enter is pressed.
			autotriggerDelay_.addFocusListener(	new FocusAdapter()
			{
				public void focusLost( FocusEvent e )
				{
					setTaskAutoTriggerDelay();
				}
			});
			autotriggerDelay_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setTaskAutoTriggerDelay();
				}
			});
			
			periodicRadio_ = new JRadioButton( 
				Localizer.getString( "System_Setup_Camera_Trigger_Periodic" ) );
			periodicRadio_.setToolTipText( Localizer.getString("System_Setup_Camera_Trigger_Periodic_TT") );
			periodicRadio_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setTriggerOn();
				}
			});
			
			JLabel periodicDelayLabel = new JLabel( 
				Localizer.getString( "System_Setup_Camera_Trigger_Delay_Milliseconds" )+":");
			// The preferred size is set later appropriately.
			periodicDelay_ = new JTextField( "1000" );
			periodicDelay_.setHorizontalAlignment( SwingConstants.RIGHT );
			// Starts disabled like the autotrigger delay and holds its own "1000" ms default, so
			// the two modes keep separate delays.
			periodicDelay_.setEnabled( false );
			periodicDelay_.setToolTipText( Localizer.getString("System_Setup_Camera_Trigger_Periodic_Delay_TT") );

			// Apply the entered delay when focus is lost or Enter is pressed.
			periodicDelay_.addFocusListener( new FocusAdapter()
			{
				public void focusLost( FocusEvent e )
				{
					setPeriodicAutoTriggerDelay();
				}
			});
			periodicDelay_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setPeriodicAutoTriggerDelay();
				}
			});


			// Make the radio buttons a group so only one can be selected at a time.
			triggerRadioGroup_ = new ButtonGroup();
			triggerRadioGroup_.add( risingRadioTrig_ );
			triggerRadioGroup_.add( fallingRadioTrig_ );
			triggerRadioGroup_.add( bothRadioTrig_ );
			triggerRadioGroup_.add( periodicRadio_ );
			triggerRadioGroup_.add( autotriggerRadio_ );
			
			autotriggerOnlineCB_ = new JCheckBox(
				Localizer.getString("System_Setup_Camera_Trigger_Autotrigger_When_Online"));
			// Starts disabled along with the delay fields, since it only applies to autotrigger.
			autotriggerOnlineCB_.setEnabled( false );
			autotriggerOnlineCB_.setToolTipText( 
				Localizer.getString("System_Setup_Camera_Trigger_Autotrigger_When_Online_TT") );
			autotriggerOnlineCB_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setAutoTriggerWhenOnline();
				}
			});			

			// Use grid bag constraints for all the dialog's items to ease translation between languages.
			if ( !ToolSetupSupport.useSystemFont() )
			{
				fallingRadioTrig_.setFont ( BaseSetupPanel.PLAIN_FONT );
				risingRadioTrig_.setFont ( BaseSetupPanel.PLAIN_FONT );
				bothRadioTrig_.setFont ( BaseSetupPanel.PLAIN_FONT );
				autotriggerRadio_.setFont ( BaseSetupPanel.PLAIN_FONT );
				periodicRadio_.setFont ( BaseSetupPanel.PLAIN_FONT );
				autoDelayLabel.setFont ( BaseSetupPanel.PLAIN_FONT );
				periodicDelayLabel.setFont ( BaseSetupPanel.PLAIN_FONT );
				autotriggerDelay_.setFont ( BaseSetupPanel.PLAIN_FONT );
				periodicDelay_.setFont ( BaseSetupPanel.PLAIN_FONT );
				autotriggerOnlineCB_.setFont ( BaseSetupPanel.PLAIN_FONT );
				// These widths are sized for short numeric entries at this font. Longer values
				// will scroll inside the field instead of widening it.
				autotriggerOnlineCB_.setPreferredSize( new Dimension( 190, 20 ) );
				autotriggerDelay_.setPreferredSize( new Dimension( 40, 20 ) );
				periodicDelay_.setPreferredSize( new Dimension( 40, 20 ) );
			}
			else
			{
				autotriggerOnlineCB_.setPreferredSize( new Dimension( 250, 20 ) );
				autotriggerDelay_.setPreferredSize( new Dimension( 80, 20 ) );
				periodicDelay_.setPreferredSize( new Dimension( 80, 20 ) );
			}
			// Column 0 holds the radio buttons. Columns 1 and 2 hold the delay label and field on
			// the periodic row (3) and the autotrigger row (4).
			triggersGridPanel.add( risingRadioTrig_, new GridBagConstraints( 0, 0, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 3, 5, 0, 0 ), 0, 0 ) );
			triggersGridPanel.add( fallingRadioTrig_, new GridBagConstraints( 0, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 3, 5, 0, 0 ), 0, 0 ) );
			triggersGridPanel.add( bothRadioTrig_, new GridBagConstraints( 0, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 3, 5, 0, 0 ), 0, 0 ) );
			triggersGridPanel.add( periodicRadio_, new GridBagConstraints( 0, 3, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 3, 5, 0, 5 ), 0, 0 ) );
			// The negative top and bottom insets pull the label and field up into the height of
			// the radio row, so that row does not grow taller than the rows of bare radio buttons.
			triggersGridPanel.add( periodicDelayLabel, new GridBagConstraints( 1, 3, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( -3, 10, -3, 0 ), 0, 0 ) );
			triggersGridPanel.add( periodicDelay_, new GridBagConstraints( 2, 3, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( -3, 5, -3, 0 ), 0, 0 ) );
			triggersGridPanel.add( autotriggerRadio_, new GridBagConstraints( 0, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 3, 5, 0, 5 ), 0, 0 ) );
			triggersGridPanel.add( autoDelayLabel, new GridBagConstraints( 1, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( -3, 10, -3, 0 ), 0, 0 ) );
			triggersGridPanel.add( autotriggerDelay_, new GridBagConstraints( 2, 4, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( -3, 5, -3, 0 ), 0, 0 ) );
			// Spans two columns so the longer localized checkbox text does not widen column 0 and
			// push the delay fields to the right.
			triggersGridPanel.add( autotriggerOnlineCB_, new GridBagConstraints( 0, 5, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 8, 0, 0, 5 ), 0, 0 ) );


			//
			// Input Debounce Panel
			//
			JPanel inputSection = new JPanel();
			inputSection.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			CompoundBorder inputborder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), 
					Localizer.getString("Trigger_Input_Debounce"),
					TitledBorder.LEFT, 
					TitledBorder.TOP, 
					borderPlainFont_ ,
					Color.BLACK ),
				new EmptyBorder( 0, 0, 0, 0 ) );
			inputSection.setBorder( inputborder );
			
			// Set size to fit text and buttons nicely
			if ( !ToolSetupSupport.useSystemFont() )
				inputSection.setPreferredSize( new Dimension( 133, 70 ) );
			else
				inputSection.setPreferredSize( new Dimension( 200, 100 ) );
					
			// Create and add a panel with a grid bag manager for the controls so they can be placed neatly
			// and automatically move around appropriately if text does not fit in default language.
			JPanel inputGridPanel = new JPanel( new GridBagLayout() );
			inputGridPanel.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
			inputSection.add( inputGridPanel );

			JPanel debouncePanel = new JPanel();
			// Stacks the debounce section and the image queue section vertically in one column
			// beside the trigger section.
			debouncePanel.setLayout( new VerticalFlowLayout( 0 ) );
			// The -5 offsets below are to set the titled borders closer to the parent border
			debouncePanel.setBorder( new EmptyBorder( -5, -5, -5, -5) );
			debouncePanel.add( inputSection );
			
			// Add to parent panel
			triggerTabPanel.add( debouncePanel );
			
			// Add controls
			offsetLabel_ = new JLabel( Localizer.getString( "Delay" ) );
			offsetTimeLabel_ = new JLabel( Localizer.getString( "Microseconds" ) + ":" );
			triggerTimeText_ = new JTextField();
			triggerTimeText_.setToolTipText( Localizer.getString("System_Setup_Input_Debounce_Trigger_Delay_TT"));
			triggerTimeText_.addFocusListener(	new FocusAdapter()
			{
				public void focusLost( FocusEvent e )
				{
					// The current value is passed in together with the bounds each time. That
					// happens on focus loss and again on Enter, so one edit can be applied twice.
					setDebounceTime( triggerTimeText_, 
						new Integer( triggerDebounceTime_ ),
						triggerDebounceTimeMin_,
						triggerDebounceTimeMax_ );
				}
			});
			triggerTimeText_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setDebounceTime( triggerTimeText_, 
						new Integer( triggerDebounceTime_ ),
						triggerDebounceTimeMin_,
						triggerDebounceTimeMax_ );
				}
			});
			triggerTimeText_.setHorizontalAlignment( SwingConstants.RIGHT );			
			if ( !ToolSetupSupport.useSystemFont() )
			{
				offsetLabel_.setFont ( BaseSetupPanel.PLAIN_FONT );
				offsetTimeLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
				triggerTimeText_.setFont ( BaseSetupPanel.PLAIN_FONT );
			
				// Sized for the largest value, 6500000, at this font; it grows to 67 under the
				// system font.
				triggerTimeText_.setPreferredSize( new Dimension( 37, 20 ) );
			}
			else
				triggerTimeText_.setPreferredSize( new Dimension( 67, 20 ) );
				
			// Use grid bag constraints for all the dialog's items to ease translation between languages.
			inputGridPanel.add( offsetLabel_, new GridBagConstraints( 0, 0, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
			inputGridPanel.add( offsetTimeLabel_, new GridBagConstraints( 0, 1, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 2, 0, 0, 0 ), 0, 0 ) );
			// Spans rows 0 and 1 so one field sits beside both the "Delay" and the "Microseconds"
			// labels. The extra top inset centers it between them.
			inputGridPanel.add( triggerTimeText_, new GridBagConstraints( 1, 0, 1, 2,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 7, 5, 0, 0 ), 0, 0 ) );
			
			
			//
			// Image Input Queue Panel
			//
			JPanel imageQueueSection = new JPanel();
			imageQueueSection.setLayout( new FlowLayout( FlowLayout.LEFT ) );
			CompoundBorder imageQueueBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), 
					Localizer.getString("Image_Input_Queue"),
					TitledBorder.LEFT, 
					TitledBorder.TOP, 
					borderPlainFont_ ,
					Color.BLACK ),
				new EmptyBorder( 0, 0, 0, 0 ) );
			imageQueueSection.setBorder( imageQueueBorder );
			
			// Set size to fit text and buttons nicely
			if ( !ToolSetupSupport.useSystemFont() )
				imageQueueSection.setPreferredSize( new Dimension ( 133, 70 ) );
			else
				imageQueueSection.setPreferredSize( new Dimension( 200, 100 ) );
					
			// Create and add a panel with a grid bag manager for the controls so they can be placed neatly
			// and automatically move around appropriately if text does not fit in default language.
			JPanel imageQueuePanel = new JPanel( new GridBagLayout() );
			imageQueuePanel.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
			imageQueueSection.add( imageQueuePanel );
			
			// Add below the debounce section
			debouncePanel.add( imageQueueSection );
			
			// Add controls
			sizeLabel_ = new JLabel( Localizer.getString( "Size" ) + ":" );
			sizeText_ = new JTextField();
			sizeText_.addFocusListener(	new FocusAdapter()
			{
				public void focusLost( FocusEvent e )
				{
					// Same pattern as the debounce field: the current size and both bounds are
					// passed on focus loss and again on Enter.
					setImageQueueSize( sizeText_, 
						new Integer( queueSize_ ),
						queueSizeMin_,
						queueSizeMax_ );
				}
			});
			sizeText_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					setImageQueueSize( sizeText_, 
						new Integer( queueSize_ ),
						queueSizeMin_,
						queueSizeMax_ );
				}
			});
			sizeText_.setHorizontalAlignment( SwingConstants.RIGHT );			
			if ( !ToolSetupSupport.useSystemFont() )
			{
				sizeLabel_.setFont ( BaseSetupPanel.PLAIN_FONT );
				sizeText_.setFont ( BaseSetupPanel.PLAIN_FONT );
				sizeText_.setPreferredSize( new Dimension( 37, 20 ) );
			}
			else
				sizeText_.setPreferredSize( new Dimension( 67, 20 ) );
				
			// Use grid bag constraints for all the dialog's items to ease translation between languages.
			imageQueuePanel.add( sizeLabel_, new GridBagConstraints( 0, 0, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
			// Uses the same two-row span and 7-pixel top inset as the debounce field, so both
			// sections line up even though this one has a single label.
			imageQueuePanel.add( sizeText_, new GridBagConstraints( 1, 0, 1, 2,
				0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 7, 5, 0, 0 ), 0, 0 ) );
			
			// Only the layout is built here. The text fields start empty or at their defaults
			// until values are loaded elsewhere.
			return triggerTabPanel;
		}
        /**
         * These defaults are replaced by the device's limits, or zeroed, by
         * retrieveImageQueueSizeInfo.
         */
        private int queueSizeMin_ = 1;
        private int queueSizeMax_ = 100;

    /**
     * Index of the last selection that passed the availability check; an unavailable choice is
     * reset to this index.
     */
    private int lastSelectedAssignableCamera_;

        /**
         * Get the current camera trigger on state from vdm.
         **/
        private void getTriggerOn() {
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder ();
                boolean successful = true;

                CameraTriggerEdgeType type = camera_.getCameraTriggerEdgeType(eh);
                if (eh.value == ErrorType.kOk) {
                    // The case values follow the trigger edge type numbering: 0 is rising, 1 is
                    // falling, 2 is both, 3 is periodic and 4 is auto trigger. Any other value is
                    // reported as a read failure.
                    switch (type.value()) {
                        case 0:
                            risingRadioTrig_.setSelected(true);
                            autotriggerDelay_.setEnabled(false);
                            periodicDelay_.setEnabled(false);
                            autotriggerOnlineCB_.setEnabled(false);
                            break;
                        case 1:
                            fallingRadioTrig_.setSelected(true);
                            autotriggerDelay_.setEnabled(false);
                            periodicDelay_.setEnabled(false);
                            autotriggerOnlineCB_.setEnabled(false);
                            break;
                        case 2:
                            bothRadioTrig_.setSelected(true);
                            autotriggerDelay_.setEnabled(false);
                            periodicDelay_.setEnabled(false);
                            autotriggerOnlineCB_.setEnabled(false);
                            break;
                        case 3:
                            periodicRadio_.setSelected(true);
                            autotriggerDelay_.setEnabled(false);
                            periodicDelay_.setEnabled(true);
                            autotriggerOnlineCB_.setEnabled(true);
                            break;
                        case 4:
                            autotriggerRadio_.setSelected(true);
                            autotriggerDelay_.setEnabled(true);
                            periodicDelay_.setEnabled(false);
                            autotriggerOnlineCB_.setEnabled(true);
                            break;
                        default:
                            successful = false;
                            break;
                    }

                    // A virtual camera gets every trigger choice enabled, whatever mode was read
                    // back. It then writes the current selection back and returns before the
                    // line-scan and 3D restrictions are applied.
                    if (camera_ != null && ConsoleUtils.getInstance().isVirtualCamera(camera_)) {
                        bothRadioTrig_.setEnabled(true);
                        autotriggerOnlineCB_.setEnabled(true);
                        autotriggerDelay_.setEnabled(true);
                        autotriggerRadio_.setEnabled(true);
                        periodicRadio_.setEnabled(true);
                        setTriggerOn();
                        return;
                    }

                    // Line-scan cameras are forced onto rising edge, and the periodic and
                    // auto-trigger controls are switched off. Nothing is written back to the
                    // camera here unless the 3D branch below runs.
                    if (lineScanAvailable_) {
                        periodicRadio_.setSelected(false);
                        risingRadioTrig_.setSelected(true);
                        periodicRadio_.setEnabled(false);
                        periodicDelay_.setEnabled(false);
                        autotriggerRadio_.setSelected(false);
                        autotriggerRadio_.setEnabled(false);
                        autotriggerDelay_.setEnabled(false);
                        autotriggerOnlineCB_.setSelected(false);
                        autotriggerOnlineCB_.setEnabled(false);
                    }
                    if (camera_ != null && ConsoleUtils.getInstance().is3DDevice(camera_)) {
                        eh = new ErrorTypeHolder();
                        boolean[] enableFlagsFrameTriggers = camera_.getEnumEnableFlags("Camera Trigger Edge Type", eh);
                        // The flags array is indexed by the trigger edge type value, so entry 2 is
                        // both edges, 3 is periodic and 4 is auto trigger. The length check only
                        // guarantees one element, so a shorter array would fail on these indexes.
                        if (eh.value == ErrorType.kOk && enableFlagsFrameTriggers.length > 0) {
                            bothRadioTrig_.setEnabled(enableFlagsFrameTriggers[2]);
                        }

                        if (eh.value == ErrorType.kOk && enableFlagsFrameTriggers.length > 0) {

                            // When the device no longer allows the selected periodic or auto mode,
                            // that radio is cleared. The auto-trigger-when-online box is cleared
                            // too, so the two settings stay consistent.
                            if (! enableFlagsFrameTriggers[3] && periodicRadio_.isSelected()) { // 3 is periodic
                                periodicRadio_.setSelected(false);
                                if (autotriggerOnlineCB_.isSelected()) {
                                    autotriggerOnlineCB_.setSelected(false);
                                    setAutoTriggerWhenOnline();
                                }
                            }
                            if (! enableFlagsFrameTriggers[4] && autotriggerRadio_.isSelected()) { // 4 is auto trigger
                                autotriggerRadio_.setSelected(false);
                                if (autotriggerOnlineCB_.isSelected()) {
                                    autotriggerOnlineCB_.setSelected(false);
                                    setAutoTriggerWhenOnline();
                                }
                            }
                            // Writes the adjusted selection back. If every radio ended up cleared,
                            // setTriggerOn falls back to both-edge.
                            setTriggerOn();
                        }
                    }
                } else {
                    successful = false;
                }
                if (! successful) {
                    // The error dialog is posted to the event queue instead of being shown inline.
                    // This lets the panel finish updating before the modal dialog blocks.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            Object[] options = {Localizer.getString("OK")};
                            JOptionPane pane = new JOptionPane(
                                    Localizer.getString("Trigger_Option_Get_Error_Message"),
                                    JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
                                    null, options, options[0]);
                            JDialog dialog = pane.createDialog(OptionsSetupPanel.this,
                                    Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                    });
                }
            }
        }

        /**
         * Sets the vdm camera trigger on from the appropriate radio button.
         **/
        private void setTriggerOn() {
            boolean successful = false;
            if (camera_ != null) {
                // Both-edge is the default used when no radio is selected.
                CameraTriggerEdgeType type = CameraTriggerEdgeType.kCameraTriggerBothEdge;
                if (risingRadioTrig_.isSelected()) {
                    type = CameraTriggerEdgeType.kCameraTriggerRisingEdge;
                    autotriggerDelay_.setEnabled(false);
                    periodicDelay_.setEnabled(false);
                    autotriggerOnlineCB_.setEnabled(false);
                } else if (fallingRadioTrig_.isSelected()) {
                    type = CameraTriggerEdgeType.kCameraTriggerFallingEdge;
                    autotriggerDelay_.setEnabled(false);
                    periodicDelay_.setEnabled(false);
                    autotriggerOnlineCB_.setEnabled(false);
                } else if (bothRadioTrig_.isSelected()) {
                    type = CameraTriggerEdgeType.kCameraTriggerBothEdge;
                    autotriggerDelay_.setEnabled(false);
                    periodicDelay_.setEnabled(false);
                    autotriggerOnlineCB_.setEnabled(false);
                } else if (autotriggerRadio_.isSelected()) {
                    type = CameraTriggerEdgeType.kTaskAutoTrigger;
                    autotriggerDelay_.setEnabled(true);
                    periodicDelay_.setEnabled(false);
                    autotriggerOnlineCB_.setEnabled(true);
                } else if (periodicRadio_.isSelected()) {
                    type = CameraTriggerEdgeType.kPeriodicAutoTrigger;
                    autotriggerDelay_.setEnabled(false);
                    periodicDelay_.setEnabled(true);
                    autotriggerOnlineCB_.setEnabled(true);
                }
                ErrorType err = camera_.setCameraTriggerEdgeType(type);
                if (err == ErrorType.kOk) {
                    successful = true;
                }
            }
            // A null camera_ also counts as a failure and shows the set-error dialog.
            if (! successful) {
                Object[] options = {Localizer.getString("OK")};
                JOptionPane pane = new JOptionPane(
                        Localizer.getString("Trigger_Option_Set_Error_Message"),
                        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
                        null, options, options[0]);
                JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                dialog.setVisible(true);
            }
        }

        /**
         * Gets the task auto trigger delay from vdm.
         **/
        private void getTaskAutoTriggerDelay() {
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                int delay = camera_.getTaskAutoTriggerRate(eh);
                if (eh.value == ErrorType.kOk) {
                    taskAutoTriggerDelay_ = delay;
                    autotriggerDelay_.setText(numberFormatter_.format(delay));
                }
            }
        }

        /**
         * Set the vdm task auto trigger delay value from the delay value text field.
         **/
        private void setTaskAutoTriggerDelay() {
            // A field change caused by restoring the previous text after an error should not be
            // treated as a new edit. While the flag is set, the next call only clears it.
            if (! errorDisplayed_) {
                if (camera_ != null) {
                    Integer prevVal = new Integer(taskAutoTriggerDelay_);
                    Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"),
                            autotriggerDelay_, prevVal);
                    // Writing to the device happens only for a parsed value that differs from the
                    // last accepted one. Range checking is done by isIntegerTextInRange, here 1 to
                    // 100.
                    if (val != null && val.intValue() != prevVal.intValue()) {
                        if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val,
                                autotriggerDelay_, prevVal.intValue(), autoTriggerDelayMin_, autoTriggerDelayMax_)) {
                            // The accepted value is reformatted before the device write, so the
                            // field shows the normalized number even if the write later fails and
                            // the text is reverted.
                            autotriggerDelay_.setText(numberFormatter_.format(val.intValue()));
                            boolean successful = false;
                            ErrorType err = camera_.setTaskAutoTriggerRate(val.intValue());
                            if (err.value() == 0) {
                                successful = true;
                            }
                            if (successful) {
                                taskAutoTriggerDelay_ = val.intValue();
                            }
                            else {
                                // The flag is set before the text is restored, so the change event
                                // caused by the restore is ignored. It is cleared again when the
                                // modal message is dismissed.
                                errorDisplayed_ = true;
                                autotriggerDelay_.setText(numberFormatter_.format(prevVal.intValue()));
                                DisplayModalMessage message = new DisplayModalMessage(
                                        Localizer.getString("Auto_Trigger_Delay_Error_Message"),
                                        Localizer.getString("Error_Title"));
                                message.addActionListener (new ActionListener() {
                                    public void actionPerformed (ActionEvent e) {
                                        errorDisplayed_ = false;
                                    }
                                });
                                message.start();
                            }
                        }
                    }
                }
            }
            else {
                errorDisplayed_ = false;
            }
        }

        /**
         * Gets the periodic auto trigger delay from vdm.
         **/
        private void getPeriodicAutoTriggerDelay() {
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                int delay = camera_.getAutoTriggerRate(eh);
                if (eh.value == ErrorType.kOk) {
                    periodicAutoTriggerDelay_ = delay;
                    periodicDelay_.setText(numberFormatter_.format(delay));
                }
            }
        }

        /**
         * Set the vdm periodic auto trigger delay value from the delay value text field.
         **/
        private void setPeriodicAutoTriggerDelay() {
            if (! errorDisplayed_) {
                if (camera_ != null) {
                    Integer prevVal = new Integer(periodicAutoTriggerDelay_);
                    Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"),
                            periodicDelay_, prevVal);
                    // The same guard and rollback pattern as for the task auto-trigger delay, with
                    // a range of 5 to 60000.
                    if (val != null && val.intValue() != prevVal.intValue()) {
                        if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val,
                                periodicDelay_, prevVal.intValue(), periodicAutoTriggerDelayMin_, periodicAutoTriggerDelayMax_)) {
                            periodicDelay_.setText(numberFormatter_.format(val.intValue()));
                            boolean successful = false;
                            ErrorType err = camera_.setAutoTriggerRate(val.intValue());
                            if (err.value() == 0) {
                                successful = true;
                            }
                            if (successful) {
                                periodicAutoTriggerDelay_ = val.intValue();
                            }
                            else {
                                errorDisplayed_ = true;
                                periodicDelay_.setText(numberFormatter_.format(prevVal.intValue()));
                                DisplayModalMessage message = new DisplayModalMessage(
                                        Localizer.getString("Periodic_Trigger_Delay_Error_Message"),
                                        Localizer.getString("Error_Title"));
                                message.addActionListener (new ActionListener() {
                                    public void actionPerformed (ActionEvent e) {
                                        errorDisplayed_ = false;
                                    }
                                });
                                message.start();
                            }
                        }
                    }
                }
            }
            else {
                errorDisplayed_ = false;
            }
        }

        /**
         * Retrieve the current input event info.
         *
         * @return true if the info was retrieved
         **/
        private boolean retrieveInputEventInfo() {
            boolean successful = true;
            if (ioManager_ != null) {
                ErrorTypeHolder timerDebounceEH = new ErrorTypeHolder();
                WTIntegerHolder timerDebounceDelay = new WTIntegerHolder();
                WTIntegerHolder timerDebounceHoldOff = new WTIntegerHolder();
                // Debounce settings are read for event 3. The same event number is used when
                // writing in setDebounceTime.
                timerDebounceEH.value = ioManager_.getEventDebounce(3,
                        timerDebounceDelay, timerDebounceHoldOff);

                if (timerDebounceEH.value == ErrorType.kOk) {
                    // set debounce delay parameters
                    triggerDebounceTime_ = timerDebounceDelay.value.val;
                    triggerDebounceTimeMin_ = timerDebounceDelay.value.min;
                    triggerDebounceTimeMax_ = timerDebounceDelay.value.max;

                    // set debounce hold off parameters
                    triggerDebounceHold_ = timerDebounceHoldOff.value.val;
                    triggerDebounceHoldMin_ = timerDebounceHoldOff.value.min;
                    triggerDebounceHoldMax_ = timerDebounceHoldOff.value.max;
                }
                else {
                    triggerDebounceTime_ = 0;
                    triggerDebounceTimeMin_ = 0;
                    triggerDebounceTimeMax_ = 0;
                    triggerDebounceHold_ = 0;
                    triggerDebounceHoldMin_ = 0;
                    triggerDebounceHoldMax_ = 0;
                    successful = false;
                }
                triggerTimeText_.setText(numberFormatter_.format(triggerDebounceTime_));
            }
            else {
                successful = false;
            }
            return successful;
        }

        /**
         * Retrieves the current image input queue size.
         *
         * @return true if the queue size was retrieved
         **/
        private boolean retrieveImageQueueSizeInfo() {
            boolean successful = true;
            // The guard checks ioManager_, but the read goes through camera_. That means camera_
            // must not be null whenever ioManager_ is set.
            if (ioManager_ != null) {
                ErrorTypeHolder queueSizeEH = new ErrorTypeHolder();
                WTInteger queueSize = new WTInteger();
                queueSizeEH.value = camera_.getData("Image Input Queue Size", queueSize);

                if (queueSizeEH.value == ErrorType.kOk) {
                    // set queue size parameters
                    queueSize_ = queueSize.getVal();
                    queueSizeMin_ = queueSize.getMin();
                    queueSizeMax_ = queueSize.getMax();
                }
                else {
                    queueSize_ = 0;
                    queueSizeMin_ = 0;
                    queueSizeMax_ = 0;
                    successful = false;
                }
                sizeText_.setText(numberFormatter_.format(queueSize_));
            }
            else {
                successful = false;
            }
            return successful;
        }

        /**
         * Retrieves the current assignable cameras and sets as appropriate.
         **/
        private void getAssignableCameras() {
            assignableCamerasAvailable_.clear();
            assignableCameraCombo_.removeAllItems();

            ErrorTypeHolder eth = new ErrorTypeHolder();
            boolean succesful = true;
            camera_.getAllCameraInfo(eth);
            // The same holder is reused for each call. Folding each result into succesful keeps an
            // earlier failure from being hidden by a later success.
            succesful = (eth.value == ErrorType.kOk) && succesful;

            String[] cameraModelNames = camera_.getCameraModelNames(eth);
            succesful = (eth.value == ErrorType.kOk) && succesful;

            String[] cameraSerialNumbers = camera_.getCameraSerials(eth);
            succesful = (eth.value == ErrorType.kOk) && succesful;

            String[] cameraStatus = camera_.getCameraStatus(eth);
            succesful = (eth.value == ErrorType.kOk) && succesful;

            int assignedCamera = camera_.getAssignedCameraIndex(eth);
            succesful = (eth.value == ErrorType.kOk) && succesful;

            // This first flag belongs to the "no camera" entry added next. It is true only while
            // some camera is assigned, so that choosing "no camera" counts as a real change.
            if (assignedCamera < 0) {
                assignableCamerasAvailable_.add(new Boolean(false));
            }
            else {
                assignableCamerasAvailable_.add(new Boolean(true));
            }
            assignableCameraCombo_.addItem(Localizer.getString("Camera_Setup_Assignable_Cameras_NoCamera_TT"));
            // The camera rows are added only when every query succeeded and the three arrays have
            // equal lengths. Otherwise the combo holds only the "no camera" entry.
            if (succesful && (cameraModelNames.length == cameraSerialNumbers.length) &&
                    (cameraSerialNumbers.length == cameraStatus.length)) {
                for (int i = 0; i < cameraModelNames.length; i++) {
                    // The camera that is already assigned, and any camera whose status text is not
                    // exactly "OK", are marked unavailable. This keeps assignableCamerasAvailable_
                    // parallel to the combo entries, one flag per item.
                    if ((assignedCamera == i) || (! cameraStatus[i].equals("OK"))) {
                        assignableCamerasAvailable_.add(new Boolean(false));
                    }
                    else {
                        assignableCamerasAvailable_.add(new Boolean(true));
                    }

                    String camName = cameraModelNames[i] + ", " +
                            cameraSerialNumbers[i] + ": ";
                    if (assignedCamera == i) {
                        if (cameraStatus[i].equals("OK")) {
                            camName += Localizer.getString("Camera_Setup_Assignable_Cameras_Camera_Assigned_TT");
                        }
                        else if (cameraStatus[i].equals("CameraNotPluggedInACameraPort")) {
                            camName += cameraStatus[i];
                        }
                        else {
                            camName += Localizer.getString("Camera_Setup_Assignable_Cameras_TryAssign_TT") +
                                    " (" + cameraStatus[i] + ")";
                        }
                    }
                    else {
                        camName += cameraStatus[i];
                    }
                    assignableCameraCombo_.addItem(camName);
                }
            }
            // With no camera assigned, the Assign Camera tab is brought forward and "no camera" is
            // selected. lastSelectedAssignableCamera_ records the entry the combo was last set to.
            if (assignedCamera < 0) {
                tabbedPane_.setSelectedIndex(assignCameraTabIndex_);
                assignableCameraCombo_.setSelectedIndex(0);
                lastSelectedAssignableCamera_ = 0;
            }
            else {
                // Only reached when assignedCamera is non-negative. This indexes cameraStatus
                // directly, so it assumes the assigned index is within the status array even when
                // the length check above failed or a getter reported an error.
                if (cameraStatus[assignedCamera].equals("OK")) {
                    // Combo entries are shifted by one because entry 0 is the "no camera" item.
                    // For example, assigned camera 2 is entry 3.
                    assignableCameraCombo_.setSelectedIndex(assignedCamera + 1);
                    lastSelectedAssignableCamera_ = assignedCamera + 1;
                }
                else {
                    assignableCameraCombo_.setSelectedIndex(0);
                    lastSelectedAssignableCamera_ = 0;
                }
            }
        }

        /**
         * Set the vdm timer debounce time using the value from the value text field
         **/
        private void setDebounceTime(JTextField source, Integer prevVal, int min, int max) {
            // Only triggerTimeText_ is written to the device. Any other source field leaves
            // successful false, and its text is reverted with an error shown.
            if (! errorDisplayed_) {
                Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"), source, prevVal);

                if (val != null && val.intValue() != prevVal.intValue()) {
                    if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val, source,
                            prevVal.intValue(), min, max)) {
                        source.setText(numberFormatter_.format(val.intValue()));
                        boolean successful = false;
                        if (ioManager_ != null) {
                            ErrorType err = ErrorType.kFailed;
                            if (source == triggerTimeText_) {
                                // The current hold-off value is sent along unchanged, so only the
                                // delay is modified.
                                err = ioManager_.setEventDebounce(3, val.intValue(), triggerDebounceHold_);
                                if (err == ErrorType.kOk) {
                                    triggerDebounceTime_ = val.intValue();
                                    successful = true;
                                }
                            }
                        }
                        else {
                            successful = false;
                        }

                        if (! successful) {
                            errorDisplayed_ = true;
                            source.setText(numberFormatter_.format(prevVal.intValue()));
                            DisplayModalMessage message = new DisplayModalMessage(
                                    Localizer.getString("Set_Debounce_Delay_Error_Message"),
                                    Localizer.getString("Error_Title"));
                            message.addActionListener (new ActionListener() {
                                public void actionPerformed (ActionEvent e) {
                                    errorDisplayed_ = false;
                                }
                            });
                            message.start();
                        }
                    }
                }
            }
            else {
                errorDisplayed_ = false;
            }
        }

        /**
         * Sets the image input queue size to the value from the value text field
         **/
        private void setImageQueueSize(JTextField source, Integer prevVal, int min, int max) {
            if (! errorDisplayed_) {
                Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"), source, prevVal);

                if (val != null && val.intValue() != prevVal.intValue()) {
                    if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val, source,
                            prevVal.intValue(), min, max)) {
                        source.setText(numberFormatter_.format(val.intValue()));
                        boolean successful = false;

                        ErrorType err = ErrorType.kFailed;
                        // The valid range passed in is sent along with the value, as the minimum
                        // and maximum of the WTInteger.
                        if (source == sizeText_) {
                            WTInteger qSize = new WTInteger();
                            qSize.setVal(val.intValue());
                            qSize.setMin(min);
                            qSize.setMax(max);
                            err = camera_.setData("Image Input Queue Size", DataType.kInteger, qSize);
                            if (err == ErrorType.kOk) {
                                queueSize_ = val.intValue();
                                successful = true;
                            }
                        }

                        // A failed write, or a source other than sizeText_, restores the previous
                        // text. The modal message then clears errorDisplayed_ when it is
                        // dismissed.
                        if (! successful) {
                            errorDisplayed_ = true;
                            source.setText(numberFormatter_.format(prevVal.intValue()));
                            DisplayModalMessage message = new DisplayModalMessage(
                                    Localizer.getString("Set_Queue_Size_Error_Message"),
                                    Localizer.getString("Error_Title"));
                            message.addActionListener (new ActionListener() {
                                public void actionPerformed (ActionEvent e) {
                                    errorDisplayed_ = false;
                                }
                            });
                            message.start();
                        }
                    }
                }
            }
            else {
                errorDisplayed_ = false;
            }
        }

    /**
     * Builds the USB tab holding the assignable camera selector, its refresh button and the camera
     * type selector.
     */
    private JPanel createUSBTab() {
      /* USB camera tab */
      JPanel usbPanel = new JPanel();

      usbPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      usbPanel.setBorder(new EmptyBorder(10, 0, -1, 0));

      JLabel selectLabel = new JLabel(Localizer.getString("Camera_Setup_Select_Camera") + ":");
      JLabel selectPrompt = new JLabel(Localizer.getString("Camera_Setup_Select_Camera_Prompt"));

      assignableCameraCombo_ = new JComboBox();
      assignableCameraCombo_.setRenderer(new CameraComboBoxRenderer_());
      assignableCameraCombo_.setToolTipText(Localizer.getString("Camera_Setup_Select_Camera_TT"));

      assignableCameraCombo_.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          if (!initializing_ && (assignableCameraCombo_.getSelectedIndex() >= 0)) {
            if (assignableCamerasAvailable_.get(assignableCameraCombo_.getSelectedIndex())) {
              // The handler is deferred to a later pass of the event queue, so the combo finishes
              // its own selection processing before the camera assignment runs.
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  handleAssignableCameraCombo();
                }
              });
            } else {
              // An unavailable entry cannot stay selected: the combo reverts to the last accepted
              // index. The reverting call fires this listener again, and that index passes the
              // availability check, so the cycle ends after one step.
              assignableCameraCombo_.setSelectedIndex(lastSelectedAssignableCamera_);
            }
          }
        }
      });

      usbCameraRefresh_ = new JButton(Localizer.getString("Camera_Setup_USB_Camera_Refresh"));
      usbCameraRefresh_.setToolTipText(Localizer.getString("Camera_Setup_USB_Camera_Refresh_TT"));

      usbCameraRefresh_.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          if (!initializing_) {
            Cursor prevCursor = getCursor();

            // If a wait cursor is already showing, an outer operation owns it, so this handler
            // neither sets nor restores the cursor and leaves that to the owner.
            if (prevCursor == Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)) {
              prevCursor = null;
            } else {
              setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }

            try {
              // The flag suppresses the combo listeners while the list is repopulated, so
              // selection events raised by the refill are ignored. It is cleared only on a normal
              // return; if the refresh throws, it stays set and the listeners keep ignoring
              // events.
              initializing_ = true;
              getAssignableCameras();
              initializing_ = false;
            } finally {
              // The cursor is restored even when the refresh throws.
              if (null != prevCursor)
                setCursor(prevCursor);
            }
          }
        }
      });

      JLabel typeLabel = new JLabel(Localizer.getString("Camera_Setup_Camera_Type") + ":");
      cameraTypeCombo_ = new JComboBox();
      cameraTypeCombo_.setRenderer(new EnabledComboBoxRenderer_());
      cameraTypeCombo_.setToolTipText(Localizer.getString("Camera_Setup_Camera_Type_TT"));

      cameraTypeCombo_.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          if (!initializing_ && camera_ != null) {
            // The bounds check keeps the lookup from failing when the enabled flags and the combo
            // items differ in count, for example while the list is being rebuilt; any failed check
            // restores the previous type instead of applying the pick.
            if ((cameraTypeEnabled_ != null) && (cameraTypeEnabled_.length == cameraTypeCombo_.getItemCount()) && cameraTypeEnabled_[cameraTypeCombo_.getSelectedIndex()]) {
              cameraType_ = cameraTypeCombo_.getSelectedIndex();

              // The wait display is shown only for the duration of the camera type change.
              WaitDisplayView viewer = visionDevice_.getWaitDisplayView();
              viewer.showWaitDisplay(true);

              // The type index is passed straight to the camera, so the combo items must follow
              // the integer order that CameraType.from_int expects.
              ErrorType error = camera_.setCameraType(CameraType.from_int(cameraType_));

              viewer.showWaitDisplay(false);

              // Missing-library and version mismatch errors get their own message, checked before
              // the catch-all error message.
              if (error == ErrorType.kSmartRaySDKVersionMissmatch) {
                DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Setup_SmartRay_SDK_Missmatch"), Localizer.getString("Error_Title"));
                message.start();
              } else if (error == ErrorType.kEnsensoSDKVersionMissmatch) {
                DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Setup_Ensenso_SDK_Missmatch"), Localizer.getString("Error_Title"));
                message.start();
              } else if (error == ErrorType.kBaslerToFSDKVersionMissmatch) {
                DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Setup_Missing_Library"), Localizer.getString("Error_Title"));
                message.start();
              } else if (error == ErrorType.kSmartRaySDKMissingDll) {
                DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Setup_SmartRay_SDK_Missing"), Localizer.getString("Error_Title"));
                message.start();
              } else if (error == ErrorType.kEnsensoSDKMissingDll) {
                DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Setup_Ensenso_SDK_Missing"), Localizer.getString("Error_Title"));
                message.start();
              } else if (error == ErrorType.kBaslerToFSDKMissingDll) {
                DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Setup_BaslerToF_SDK_Missing"), Localizer.getString("Error_Title"));
                message.start();
              } else if (error != ErrorType.kOk) {
                DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Set_Camera_Type_Error_Message"), Localizer.getString("Error_Title"));
                message.start();
              }
            } else {
              cameraTypeCombo_.setSelectedIndex(cameraType_);
            }

            // This runs after every type change, whether applied or reverted. The assignable
            // camera controls follow the current camera, and the list is reloaded only when its
            // connection can be assigned.
            boolean usbConnectionTabEnabled = ConsoleUtils.getInstance().isCameraConnectionAssignable(camera_);

            if (usbConnectionTabEnabled) {
              assignableCameraCombo_.setEnabled(true);
              usbCameraRefresh_.setEnabled(true);
              initializing_ = true;
              getAssignableCameras();
              initializing_ = false;
            } else {
              assignableCameraCombo_.setEnabled(false);
              usbCameraRefresh_.setEnabled(false);
            }
          }
        }
      });

      if (!ToolSetupSupport.useSystemFont()) {
        selectLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        selectPrompt.setFont(BaseSetupPanel.PLAIN_FONT);
        assignableCameraCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
        typeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        cameraTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
        // Without the system font, the smaller plain font uses the compact 20 pixel heights; the
        // system font branch uses 360 by 22 so its larger text fits.
        assignableCameraCombo_.setPreferredSize(new Dimension(230, 20));
        usbCameraRefresh_.setFont(BaseSetupPanel.PLAIN_FONT);
        usbCameraRefresh_.setPreferredSize(new Dimension(80, 20));
        cameraTypeCombo_.setPreferredSize(new Dimension(230, 20));
      } else {
        assignableCameraCombo_.setPreferredSize(new Dimension(360, 22));
        cameraTypeCombo_.setPreferredSize(new Dimension(360, 22));
      }

      JPanel selectionGridPanel = new JPanel(new GridBagLayout());

      usbPanel.add(selectionGridPanel, "West");
      // Row 0 puts the prompt above the combo column, row 1 holds the selection controls with the
      // refresh button, and row 2 holds the type controls, set apart by a 15 pixel top inset.
      selectionGridPanel.add(selectPrompt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 3, 0), 0, 0));
      selectionGridPanel.add(selectLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 3, 0), 0, 0));
      selectionGridPanel.add(assignableCameraCombo_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 3, 0), 0, 0));
      selectionGridPanel.add(usbCameraRefresh_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 3, 0), 0, 0));
      selectionGridPanel.add(typeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 3, 0), 0, 0));
      selectionGridPanel.add(cameraTypeCombo_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 3, 0), 0, 0));
      return usbPanel;
    }

        //Illuminator Items
        private boolean illuminatorAvailable_;
        // Illuminator Console Tab Fields
        private JTextField    shutterOpenTimeTextIll_;
        private JLabel shutterTimeLabelIll_;
        private boolean shutterAvailableIll_;
        private JLabel shutterMaxPromptIll_;
        private JLabel modelNameIll_;
        private JLabel numChainsIll_;
        private JRadioButton peripheralIllRB_;
        private JRadioButton centralIllRB_;
        private JCheckBox leftLedCB_;
        private JCheckBox rightLedCB_;
        private JCheckBox topLedCB_;
        private JCheckBox bottomLedCB_;
        private JPanel ledPeripheralPanel_;
        private JPanel ledCentralPanel_;

        private JCheckBox topLeftLedCB_;
        private JCheckBox topRightLedCB_;
        private JCheckBox bottomLeftLedCB_;
        private JCheckBox bottomRightLedCB_;

        private JPanel lightingPanel_;

        //Illuminator Console Tab Routines
        private void getIlluminatorMode()  {
            if (camera_ != null)  {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                WTInteger mode = camera_.getInternalIlluminatorMode(eth);
                if (eth.value == ErrorType.kOk)  {
                    int m = mode.getVal();
                    illuminatorModeCB_.setSelectedIndex(m);
                    // Strobes are fetched before the control state is applied, so the state
                    // handling sees current strobe values.
                    fetchStrobes();
                    handleIlluminatorModeState();
                }
                else  {
                    // Error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Lighting_Mode_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }

        /**
         * Applies the combo box index directly as the camera's illuminator mode, so the combo
         * items must stay in the same order as the camera's mode numbers.
         */
        private void  setIlluminatorMode()  {
            if (!initializing_ && camera_ != null)  {
                int mode = illuminatorModeCB_.getSelectedIndex();
                ErrorType eh = camera_.setInternalIlluminatorMode(mode);
                if (eh.value() == 0)  {
                    handleIlluminatorModeState();
                    // initializing_ is raised while the dependent values are reread after a mode
                    // change. This stops the listeners fired by those updates from sending the
                    // values straight back to the camera. The saved value is restored afterwards
                    // rather than cleared, in case the caller was already initializing.
                    boolean old_initializing = initializing_;
                    initializing_ = true;

                    // The shutter, frame rate, triangulation and strobe settings are all
                    // refetched, because changing the illuminator mode can alter them on the
                    // camera side.
                    fetchShutterForAll();
                    fetchFramesPerSecond();
                    fetchTriangSensorData();
                    fetchStrobes();
                    initializing_ = old_initializing;
                }
                else  {
                    //Display error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Set_Lighting_Mode_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }

        /**
         * Index 0 of the mode combo disables every illuminator control. Any other index enables
         * the shutter controls, and the chain and LED controls only when more than one chain is
         * reported. With 0 or 1 chains, the chain selection and LED checkboxes stay greyed out.
         */
        private void  handleIlluminatorModeState()  {
            if (illuminatorModeCB_.getSelectedIndex() == 0) {
                // disable gadgets
                shutterSliderIll_.setEnabled(false);
                shutterOpenTimeTextIll_.setEnabled(false);
                peripheralIllRB_.setEnabled(false);
                centralIllRB_.setEnabled(false);
                leftLedCB_.setEnabled(false);
                rightLedCB_.setEnabled(false);
                topLedCB_.setEnabled(false);
                bottomLedCB_.setEnabled(false);
                topLeftLedCB_.setEnabled(false);
                topRightLedCB_.setEnabled(false);
                bottomLeftLedCB_.setEnabled(false);
                bottomRightLedCB_.setEnabled(false);
            }
            else  {
                // enable gadgets
                boolean available = (numberOfChains_ > 1) ? true: false;
                shutterSliderIll_.setEnabled(true);
                shutterOpenTimeTextIll_.setEnabled(true);
                peripheralIllRB_.setEnabled(available);
                centralIllRB_.setEnabled(available);
                leftLedCB_.setEnabled(available);
                rightLedCB_.setEnabled(available);
                topLedCB_.setEnabled(available);
                bottomLedCB_.setEnabled(available);
                topLeftLedCB_.setEnabled(available);
                topRightLedCB_.setEnabled(available);
                bottomLeftLedCB_.setEnabled(available);
                bottomRightLedCB_.setEnabled(available);
            }
            // Called in every branch, so the shutter slider's dependent state follows the enable
            // state just set.
            handleShutterSliderIll();
        }

        private void  getIlluminatorInfo()  {
            if (camera_ != null)  {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                String info = camera_.getInternalIlluminatorInfo(eth);
                if (eth.value == ErrorType.kOk)  {
                    modelNameIll_.setText(info);
                }
                else  {
                    // Error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Info_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }

        private void  getIlluminatorNumChains()  {
            if (camera_ != null)  {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                WTInteger WTnum = camera_.getNumberOfChains(eh);
                // numberOfChains_ is reset to 0 before the query. If the query fails, a previous
                // count does not survive, and handleIlluminatorModeState treats the chain controls
                // as unavailable the next time it runs.
                numberOfChains_ = 0;
                if (eh.value == ErrorType.kOk)  {
                    numberOfChains_ = WTnum.getVal();
                    numChainsIll_.setText(new Integer(numberOfChains_).toString());
                    // The mode state is reapplied because the enable rule for chain controls
                    // depends on the chain count just read.
                    handleIlluminatorModeState();
                }
                else  {
                    // Error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Num_Chains_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }

        /**
         * The camera reports 0 for peripheral and any other value for central, which matches the
         * 0/1 encoding used when setting. Unlike the setter, this method does not validate or
         * repaint the panel itself.
         */
        private void  getIlluminatorInternalLightingChainsEnabled()  {
            if (camera_ != null)  {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                WTInteger chains = camera_.getChainsEnable(eth);
                if (eth.value == ErrorType.kOk)  {
                    int mode = chains.getVal();
                    if (mode == 0)  {
                        peripheralIllRB_.setSelected(true);
                        // remove panel for central illumination, add one for peripheral illumination.
                        lightingPanel_.remove(ledCentralPanel_);
                        lightingPanel_.add(ledPeripheralPanel_);
                    }
                    else  {
                        centralIllRB_.setSelected(true);
                        // remove panel for peripheral illumination, add one for central illumination.
                        lightingPanel_.remove(ledPeripheralPanel_);
                        lightingPanel_.add(ledCentralPanel_);
                    }
                }
                else  {
                    // Error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Lighting_Chains_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }

        /**
         * Sends the peripheral or central choice to the camera. On success it swaps the visible
         * LED panel and then rereads all four chain states, because the camera may report
         * different chain enables after the mode change.
         */
        private void  setIlluminatorInternalLightingChainsEnabled()  {
            if (!initializing_ && camera_ != null)  {
                int mode = 0; // 0 selects peripheral, 1 central
                if (centralIllRB_.isSelected()) mode = 1;
                
                ErrorType eh = camera_.setChainsEnable(mode);
                if (eh.value() == 0)  {
                    if (centralIllRB_.isSelected())  {
                        // remove peripheral, add central
                        lightingPanel_.remove(ledPeripheralPanel_);
                        lightingPanel_.add(ledCentralPanel_);
                    } else   {
                        // remove central, add peripheral
                        lightingPanel_.remove(ledCentralPanel_);
                        lightingPanel_.add(ledPeripheralPanel_);
                    }
                   
                    // The four gets run after the panel swap and before validate. Both checkbox
                    // sets are refreshed, so whichever panel is now showing matches the camera.
                    getIlluminatorFirstLEDChainEnabled();
                    getIlluminatorSecondLEDChainEnabled();
                    getIlluminatorThirdLEDChainEnabled();
                    getIlluminatorFourthLEDChainEnabled();
                    
                    // A Swing container needs validate after a child is added or removed, or it
                    // keeps the old layout. The repaint then draws the swapped panel.
                    lightingPanel_.validate();
                    lightingPanel_.repaint();
                }
                else  {
                    //Display error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Set_Lighting_Chains_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }

        /**
         * Reads chain one from the camera and writes it to both checkboxes that stand for it, left
         * and top left. This keeps the peripheral and central panels in step, so switching panels
         * later shows the right state.
         */
        private void  getIlluminatorFirstLEDChainEnabled()  {
            if (camera_ != null)  {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                boolean led = camera_.getFirstLedChainEnable(eth);
                if (eth.value == ErrorType.kOk)  {
                    leftLedCB_.setSelected(led);
                    topLeftLedCB_.setSelected(led);
                }
                else  {
                    // Error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_First_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }

        private void  setIlluminatorFirstLEDChainEnabled()  {
            // Each LED chain set call acts on one of two checkbox pairs. In peripheral mode it
            // reads the side checkbox (left here), and in central mode it reads the corner
            // checkbox mapped to the same chain (top left here). The checkbox in the hidden panel
            // is ignored.
            if (!initializing_ && camera_ != null)  {
                boolean selected = false;
                //use left or top left depending on if peripheral or central mode enabled
                if (peripheralIllRB_.isSelected()) {
                    selected = leftLedCB_.isSelected();
                }
                else  {
                    selected = topLeftLedCB_.isSelected();
                }
                ErrorType eh = camera_.setFirstLedChainEnable(selected);
                if (eh.value() != 0)  {
                    //Display error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Set_First_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }

         /**
          * Chain two is shown by the right checkbox in peripheral mode and by the bottom right
          * checkbox in central mode. Both are updated together.
          */
         private void  getIlluminatorSecondLEDChainEnabled()  {
            if (camera_ != null)  {
                 ErrorTypeHolder eth = new ErrorTypeHolder();
                 boolean led = camera_.getSecondLedChainEnable(eth);
                 if (eth.value == ErrorType.kOk)  {
                     rightLedCB_.setSelected(led);
                     bottomRightLedCB_.setSelected(led);
                 }
                 else  {
                     // Error message
                     errorDisplayed_ = true;
                     DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Second_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                     message.addActionListener(new ActionListener()  {
                         public void actionPerformed(ActionEvent e)
                         {
                             errorDisplayed_ = false;
                         }
                     });
                     message.start();
                 }
            }
        }

         private void  setIlluminatorSecondLEDChainEnabled()  {
             if (!initializing_ && camera_ != null)  {
                 boolean selected = false;
                 if (peripheralIllRB_.isSelected()) {
                     //use right or bottom right depending on if peripheral or central mode enabled
                     selected = rightLedCB_.isSelected();
                 }
                 else  {
                     selected = bottomRightLedCB_.isSelected();
                 }
                 ErrorType eh = camera_.setSecondLedChainEnable(selected);
                 if (eh.value() != 0)  {
                     //Display error message
                     errorDisplayed_ = true;
                     DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Set_Second_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                     message.addActionListener(new ActionListener()  {
                         public void actionPerformed(ActionEvent e)
                         {
                             errorDisplayed_ = false;
                         }
                     });
                     message.start();
                 }
             }
        }

         /**
          * Chain three is shown by top in peripheral mode and by top right in central mode. Both
          * checkboxes are updated from the single camera value.
          */
         private void  getIlluminatorThirdLEDChainEnabled()  {
             if (camera_ != null)  {
                 ErrorTypeHolder eth = new ErrorTypeHolder();
                 boolean led = camera_.getThirdLedChainEnable(eth);
                 if (eth.value == ErrorType.kOk)  {
                     topLedCB_.setSelected(led);
                     topRightLedCB_.setSelected(led);
                 }
                 else  {
                     // Error message
                     errorDisplayed_ = true;
                     DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Third_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                     message.addActionListener(new ActionListener()  {
                         public void actionPerformed(ActionEvent e)
                         {
                             errorDisplayed_ = false;
                         }
                     });
                     message.start();
                 }
             }
         }

         private void  setIlluminatorThirdLEDChainEnabled()  {
             // Skipped while initializing_ is set, so that selection changes made while loading
             // camera values do not write back to the camera.
             if (!initializing_ && camera_ != null)  {
                 boolean selected = false;
                 if (peripheralIllRB_.isSelected()) {
                     selected = topLedCB_.isSelected();
                 }
                 else  {
                     selected = topRightLedCB_.isSelected();
                 }
                 ErrorType eh = camera_.setThirdLedChainEnable(selected);
                 if (eh.value() != 0)  {
                     //Display error message
                     errorDisplayed_ = true;
                     DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Set_Third_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                     message.addActionListener(new ActionListener()  {
                         public void actionPerformed(ActionEvent e)
                         {
                             errorDisplayed_ = false;
                         }
                     });
                     message.start();
                 }
             }
         }

         /**
          * Chain four is shown by bottom in peripheral mode and by bottom left in central mode.
          * Both are updated together.
          */
         private void  getIlluminatorFourthLEDChainEnabled()  {
             if (camera_ != null)  {
                 ErrorTypeHolder eth = new ErrorTypeHolder();
                 boolean led = camera_.getFourthLedChainEnable(eth);
                 if (eth.value == ErrorType.kOk)  {
                     bottomLedCB_.setSelected(led);
                     bottomLeftLedCB_.setSelected(led);
                 }
                 else  {
                     // Error message
                     errorDisplayed_ = true;
                     DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Fourth_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                     message.addActionListener(new ActionListener()  {
                         public void actionPerformed(ActionEvent e)
                         {
                             errorDisplayed_ = false;
                         }
                     });
                     message.start();
                 }
             }
         }

         private void  setIlluminatorFourthLEDChainEnabled()  {
             if (!initializing_ && camera_ != null)  {
                 boolean selected = false;
                 if (peripheralIllRB_.isSelected()) {
                     selected = bottomLedCB_.isSelected();
                 }
                 else  {
                     selected = bottomLeftLedCB_.isSelected();
                 }
                 ErrorType eh = camera_.setFourthLedChainEnable(selected);
                 if (eh.value() != 0)  {
                     //Display error message
                     errorDisplayed_ = true;
                     DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Set_Fourth_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                     message.addActionListener(new ActionListener()  {
                         public void actionPerformed(ActionEvent e)
                         {
                             errorDisplayed_ = false;
                         }
                     });
                     message.start();
                 }
             }
         }

        // The Illuminator tab
        private JPanel createIlluminatorTab()
        {
            // Outer panel
            JPanel illPanel = new JPanel();
            illPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            // Negative insets pull the content outward past the panel edge to tighten the spacing
            // that FlowLayout adds around it.
            illPanel.setBorder(new EmptyBorder(5, -5, 5, -5));

            // Top two panels - left column, right column
            JPanel leftPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            leftPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            JPanel rightPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            rightPanel.setBorder(new EmptyBorder(-5, -5, 0, -5));
            illPanel.add(leftPanel);
            illPanel.add(rightPanel);

            // Add mode panel to the left column
            JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JLabel modeLabel = new JLabel(Localizer.getString("Illuminator_Mode") + ":");
            // The order of these entries fixes each mode's index in the combo box: disabled is 0,
            // normal is 1 and power is 2. Reordering them changes which index each mode has.
            illuminatorModeTypes_ = new Vector<String>();
            illuminatorModeTypes_.add(Localizer.getString("Illuminator_Disabled_Mode"));
            illuminatorModeTypes_.add(Localizer.getString("Illuminator_Normal_Mode"));
            illuminatorModeTypes_.add(Localizer.getString("Illuminator_Power_Mode"));
            illuminatorModeCB_ = new JComboBox(illuminatorModeTypes_);
            illuminatorModeCB_.setToolTipText(Localizer.getString("Illuminator_Mode_Tooltip"));
            // This fires on every selection change, including selections set from code.
            illuminatorModeCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorMode();
                }
            });
            modePanel.add(modeLabel);
            modePanel.add(illuminatorModeCB_);
            leftPanel.add(modePanel);

            // Add shutter slider for illuminator
            if (!ToolSetupSupport.useSystemFont())
            {
                shutterSliderIll_.setPreferredSize(new Dimension(195, 38));
            }
            else
            {
                shutterSliderIll_.setPreferredSize(new Dimension(275, 50));
            }
            shutterSliderIll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                shutterSliderIll_.setFont(BaseSetupPanel.PLAIN_FONT);
            shutterSliderIll_.setToolTipText(Localizer.getString("Camera_Setup_Shutter_Slider_TT"));
            // Integer division, so the spacing truncates. A 0 to 300 range gives ticks at 0, 100,
            // 200 and 300, but a 0 to 100 range gives a spacing of 33 and ticks at 0, 33, 66 and
            // 99, with the last tick short of the maximum.
            shutterSliderIll_.setMajorTickSpacing((shutterSliderIll_.getMaximum() - shutterSliderIll_.getMinimum()) / 3);
            // The three label intervals match the three tick intervals set above.
            createSliderLabels(shutterSliderIll_, 3);
            shutterSliderIll_.setPaintLabels(true);
            shutterSliderIll_.setPaintTicks(true);
            shutterSliderIll_.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // The flag lets code move the slider without running the handler. Otherwise a
                    // programmatic update would be handled as if the user had dragged it.
                    if (!ignoreShutterSliderChange_)
                    {
                        handleShutterSliderIll();
                    }
                }
            });
            JPanel shutterPanel = new JPanel();
            shutterPanel.setLayout(new BorderLayout());
            // With the system font the shutter title uses whatever borderPlainFont_ already holds.
            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            CompoundBorder shutterBorder = BorderFactory.createCompoundBorder(BorderFactory
                    .createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Shutter"),
                            TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK), new EmptyBorder(-3,
                            0, 0, 0));
            shutterPanel.setBorder(shutterBorder);
            shutterPanel.add(shutterSliderIll_, BorderLayout.NORTH);
            JPanel openPanel = new JPanel();
            openPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            openPanel.setBorder(new EmptyBorder(0, -5, -2, -2));
            shutterTimeLabelIll_ = new JLabel(Localizer.getString("Shutter_Open_Time") + ":");
            // Label for max shutter time
            shutterMaxPromptIll_ = new JLabel(Localizer.getString("Illuminator_Shutter_Prompt"));
            // The prompt is drawn in the label's background colour, so it takes up its layout
            // space but cannot be read until its foreground is changed.
            shutterMaxPromptIll_.setForeground(shutterTimeLabelIll_.getBackground());
            shutterOpenTimeTextIll_ = new JTextField("0.0");
            shutterOpenTimeTextIll_.setToolTipText(Localizer.getString("Camera_Setup_Shutter_Value_TT"));
            shutterOpenTimeTextIll_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
            {
                shutterTimeLabelIll_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterMaxPromptIll_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterOpenTimeTextIll_.setFont(BaseSetupPanel.PLAIN_FONT);
                // The field widths are fixed so the value has room without the row reflowing: 47
                // pixels with the plain font and 67 with the system font.
                shutterOpenTimeTextIll_.setPreferredSize(new Dimension(47, 20));
            }
            else
            {
                shutterOpenTimeTextIll_.setPreferredSize(new Dimension(67, 20));
            }
            // The text is committed both when focus leaves the field and when Enter is pressed.
            // Pressing Enter and then tabbing away runs the handler twice, so it must tolerate
            // repeated calls with the same value.
            shutterOpenTimeTextIll_.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    handleShutterTextIll();
                }
            });
            shutterOpenTimeTextIll_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    handleShutterTextIll();
                }
            });
            openPanel.add(shutterTimeLabelIll_);
            openPanel.add(shutterOpenTimeTextIll_);
            shutterPanel.add(openPanel, BorderLayout.CENTER);
            shutterPanel.add(shutterMaxPromptIll_, BorderLayout.SOUTH);
            leftPanel.add(shutterPanel);
            // Add filler to make column taller
            JPanel fillerPanel = new JPanel();
            fillerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            fillerPanel.setPreferredSize(new Dimension(80, 40));
            leftPanel.add(fillerPanel);

            // Model panel.
            // Short description of illuminator
            Font borderFont = this.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;
            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                            Localizer.getString("Illuminator_Model"), TitledBorder.LEFT, TitledBorder.TOP, borderFont,
                            Color.BLACK), new EmptyBorder(-5, 0, -5, -5));
            JPanel modelPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            modelPanel.setBorder(border);
            JPanel modelNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            modelNamePanel.setBorder(new EmptyBorder(-2, -5, 0, 0));
            JPanel chainsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            chainsPanel.setBorder(new EmptyBorder(-5, -5, 0, 0));
            modelPanel.add(modelNamePanel);
            modelPanel.add(chainsPanel);
            JLabel nameLabel = new JLabel(Localizer.getString("Illuminator_Name") + ":");
            modelNameIll_ = new JLabel();
            modelNameIll_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            modelNameIll_.setToolTipText(Localizer.getString("Illuminator_Model_Tooltip"));
            modelNamePanel.add(nameLabel);
            modelNamePanel.add(modelNameIll_);
            JLabel numChainsLabel = new JLabel(Localizer.getString("Illuminator_Number_Of_Chains") + ":");
            numChainsIll_ = new JLabel();
            numChainsIll_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            numChainsIll_.setToolTipText(Localizer.getString("Illuminator_Number_Of_Chains_Tooltip"));
            chainsPanel.add(numChainsLabel);
            chainsPanel.add(numChainsIll_);

            // Lighting panel.
            // How chains are used for lighting
            CompoundBorder chainsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Illuminator_Lighting_Chains"), TitledBorder.LEFT, TitledBorder.TOP, borderFont,
                    Color.BLACK), new EmptyBorder(-5, 0, -5, -5));
            lightingPanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            lightingPanel_.setBorder(chainsBorder);
            JPanel enabledPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            ((FlowLayout) enabledPanel.getLayout()).setHgap(0);
            enabledPanel.setBorder(new EmptyBorder(-5, 0, -5, -5));
            lightingPanel_.add(enabledPanel);

            // Enabled settings
            JLabel chainsEnabledLabel = new JLabel(Localizer.getString("Illuminator_Chains_Enabled") + ":");
            chainsEnabledLabel.setToolTipText(Localizer.getString("Illuminator_Chains_Enabled_Tooltip"));
            // The right padding separates the label from the first radio button, since the row has
            // no gap of its own.
            chainsEnabledLabel.setBorder(new EmptyBorder(0, 0, 0, 5));
            peripheralIllRB_ = new JRadioButton(Localizer.getString("Illuminator_Peripheral"));
            centralIllRB_ = new JRadioButton(Localizer.getString("Illuminator_Central"));
            peripheralIllRB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorInternalLightingChainsEnabled();
                }
            });
            centralIllRB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorInternalLightingChainsEnabled();
                }
            });
            // The group makes peripheral and central mutually exclusive, so only one can be
            // selected at a time. Both buttons report through the same setter.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(peripheralIllRB_);
            buttonGroup.add(centralIllRB_);
            enabledPanel.add(chainsEnabledLabel);
            enabledPanel.add(peripheralIllRB_);
            enabledPanel.add(centralIllRB_);
            JLabel ledEnabledLabel = new JLabel(Localizer.getString("Illuminator_LEDs_Enabled") + ":");
            lightingPanel_.add(ledEnabledLabel);

            // Peripheral panel
            ledPeripheralPanel_ = new JPanel(new GridBagLayout());
            // In the peripheral layout left, right, top and bottom drive the first to fourth LED
            // chains in that order. The central checkboxes reuse the same four chain setters.
            leftLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Left"));
            leftLedCB_.setToolTipText(Localizer.getString("Illuminator_Left_Tooltip"));
            leftLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorFirstLEDChainEnabled();
                }
            });
            rightLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Right"));
            rightLedCB_.setToolTipText(Localizer.getString("Illuminator_Right_Tooltip"));
            rightLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorSecondLEDChainEnabled();
                }
            });
            topLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Top"));
            topLedCB_.setToolTipText(Localizer.getString("Illuminator_Top_Tooltip"));
            topLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorThirdLEDChainEnabled();
                }
            });
            bottomLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Bottom"));
            bottomLedCB_.setToolTipText(Localizer.getString("Illuminator_Bottom_Tooltip"));
            bottomLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorFourthLEDChainEnabled();
                }
            });
            // The 25 pixel right inset on column 0 separates the two checkbox columns, and column
            // 1 keeps only 5 pixels. The central grid uses the same spacing.
            ledPeripheralPanel_
                    .add(leftLedCB_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 25), 0, 0));
            ledPeripheralPanel_
                    .add(rightLedCB_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            ledPeripheralPanel_
                    .add(topLedCB_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 25), 0, 0));
            ledPeripheralPanel_
                    .add(bottomLedCB_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

            // Central panel
            ledCentralPanel_ = new JPanel(new GridBagLayout());
            // In the central layout the corners map to chains out of reading order: top left is
            // the first chain, top right the third, bottom left the fourth and bottom right the
            // second. Each chain is also driven by one checkbox in the peripheral layout. Keep the
            // pairings in step when changing either grid.
            topLeftLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Top_Left"));
            topLeftLedCB_.setToolTipText(Localizer.getString("Illuminator_Top_Left_Tooltip"));
            topLeftLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorFirstLEDChainEnabled();
                }
            });
            topRightLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Top_Right"));
            topRightLedCB_.setToolTipText(Localizer.getString("Illuminator_Top_Right_Tooltip"));
            topRightLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorThirdLEDChainEnabled();
                }
            });
            bottomLeftLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Bottom_Left"));
            bottomLeftLedCB_.setToolTipText(Localizer.getString("Illuminator_Bottom_Left_Tooltip"));
            bottomLeftLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorFourthLEDChainEnabled();
                }
            });
            bottomRightLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Bottom_Right"));
            bottomRightLedCB_.setToolTipText(Localizer.getString("Illuminator_Bottom_Right_Tooltip"));
            bottomRightLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorSecondLEDChainEnabled();
                }
            });
            ledCentralPanel_.add(topLeftLedCB_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 25), 0, 0));
            ledCentralPanel_.add(topRightLedCB_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            ledCentralPanel_.add(bottomLeftLedCB_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 25), 0, 0));
            ledCentralPanel_.add(bottomRightLedCB_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            // Only the central grid is placed in the lighting panel here.
            lightingPanel_.add(ledCentralPanel_);
            // Add both panels in right column
            rightPanel.add(modelPanel);
            rightPanel.add(lightingPanel_);

            if (!ToolSetupSupport.useSystemFont())
            {
                modeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                illuminatorModeCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterOpenTimeTextIll_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterTimeLabelIll_.setFont(BaseSetupPanel.PLAIN_FONT);
                nameLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                modelNameIll_.setFont(BaseSetupPanel.PLAIN_FONT);
                numChainsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                numChainsIll_.setFont(BaseSetupPanel.PLAIN_FONT);
                // These fixed sizes are tuned to the plain font. With the system font the larger
                // 300 pixel panels in the else branch are used instead.
                illuminatorModeCB_.setPreferredSize(new Dimension(120, 20));
                // Make sure the panels are big enough.
                modelPanel.setPreferredSize(new Dimension(215, 70));
                lightingPanel_.setPreferredSize(new Dimension(215, 113));
                chainsEnabledLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                peripheralIllRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                centralIllRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                ledEnabledLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                leftLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                rightLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                topLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                bottomLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                topLeftLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                topRightLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                bottomLeftLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                bottomRightLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            else
            {
                modelPanel.setPreferredSize(new Dimension(300, 100));
                lightingPanel_.setPreferredSize(new Dimension(300, 150));
            }
            return illPanel;
        }

        // 3D tab items
        private boolean threeDAvailable_;
        private boolean threeDStereoAvailable_;
        /** 3D depth range configuration entry labels */
        private JLabel nearDepthEntryLabel_;
        private JLabel centerDepthEntryLabel_;
        private JLabel farDepthEntryLabel_;
        private JLabel currentRangeLabel_;
    // Depth limits display.
    private JLabel currentRangeValue_;
        private JLabel limitRangeLabel_;
        private JLabel limitRangeValue_;
    // Depth entry boxes.
    private JTextField nearDepthEntryValue_;
        private JTextField centerDepthEntryValue_;
        private JTextField farDepthEntryValue_;
        /** SmartRay Range entry labels */
        private JLabel originRangeLabel_;
        private JLabel originRangeValue_;
        private JLabel heightRangeLabel_;
        private JLabel heightRangeValue_;

        private boolean ignoreSpinnersSmartRay_ = false;

        private CompoundBorder rangeDepthBorderSmartRay_;
        private JPanel rangeDepthPanelSmartRay_;

        private JPanel imgYRoiSmartRayPanel_;
        private JSpinner yOriginSpinner_;
        private JSpinner heightSpinner_;
        private JLabel enableYRoiLabel_;

        private WTTolerance previousDepthRange_;

    // Stereo matching section.
    private JPanel stereoMatchingPanel_;
    // 3D Tab fields
        private JComboBox        stereoWindowSize_;
        private JTextField stereoAccuracyValue_;
        private JTextField stereoConfidenceValue_;
        private int stereoAccuracy_;
        private int stereoConfidence_;

        private JPanel button3DPanel_;
        private JPanel acqMode3DPanel_;
        private JRadioButton laserImageButton_;
        private JToggleButton laserProfile3DMode_;
        private JButton recomputeButton_;
        private JButton resetButton_;

        private JComboBox output3D_;

	/**
	 * Ensure the offset level text is within the valid range when the
	 * user changes it.
	 */
	private void handleOffsetText() {

		// Restrict field to the correct number of digits
		Number val = consoleUtils_.formatTextToInteger(
        				Localizer.getString("Camera_Setup_Title"),
        			 	offsetLevelText_, new Integer(offsetSlider_.getValue()));
		if (val != null) {

			// If the value is valid (I.e., in bounds), update the slider.
			//
			if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),val,
							               offsetLevelText_, offsetSlider_.getValue(),
							               offsetSlider_.getMinimum(), offsetSlider_.getMaximum())) {

				// The slider is updated only for text that parses and is within the slider's own
				// limits. Otherwise the field is left to ConsoleUtils.
				offsetSlider_.setValue(val.intValue());
			}
		}
	}

	/**
	 * Handles pressing of the "Restore Defaults" button.
	 */
	private void handleSetDefaults() {

		if (camera_ != null) {
			
			//
			// Stop image acquisition 
			//
			liveButton_.setSelected(false);
			// Live view must be stopped before the device defaults are applied. The button, the
			// listeners and continuous acquisition are all turned off in that order.
			setupNotifier_.fireNotification(8, this);
			imageAcquire_.setContinuous(false);

			//Set the device the it's default values
			ErrorType err = camera_.setDefaults(); 

			// If we're initializing a 3D triangulation sensor
			ErrorTypeHolder sensorErrorHolder = new ErrorTypeHolder();
			// Only a 3D triangulation sensor has a laser mode button to re-initialise after a
			// defaults reset.
			if ( camera_.is3DDevice(sensorErrorHolder) && camera_.isTriangulationSensor(sensorErrorHolder))
			{
				((CameraSetupPanel)setupPanel_).optionsSetupPanel_.initLaserModeButton();
			}
			try {
				//Pause for 100ms
				Thread.sleep(100L);
			}
			catch (Exception e) {}

			if (err != ErrorType.kOk) {

				Object[] options = {Localizer.getString("OK")};

				JOptionPane pane = new JOptionPane(
						                      Localizer.getString("Restore_Defaults_Error_Message"),
											  JOptionPane.ERROR_MESSAGE,
											  JOptionPane.DEFAULT_OPTION,
											  null,
											  options,      // the titles of buttons
											  options[0]);  // default button title

				JDialog dialog = pane.createDialog(
		                   this,
                           Localizer.getString("Error_Title"));

			    dialog.setVisible(true);
			}
			else {

				//Reset the overlap to 0
				ErrorTypeHolder errorHolder = new ErrorTypeHolder();
				WTInteger lines =  new WTInteger();
				// Restoring defaults also forces the overlap back to 0, within the current overlap
				// limits.
				lines.setVal(0);
				lines.setMin(scanOverlapMin_);
				lines.setMax(scanOverlapMax_);
				errorHolder.value = camera_.setData("Scan Lines to Overlap", DataType.kInteger, lines);
				if (errorHolder.value != ErrorType.kOk) {
					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(
							Localizer.getString("Restore_Defaults_Error_Message"),
							JOptionPane.ERROR_MESSAGE,
							JOptionPane.DEFAULT_OPTION,
							null,
							options,      // the titles of buttons
							options[0]);  // default button title

					JDialog dialog = pane.createDialog(
							this,
							Localizer.getString("Error_Title"));

					dialog.setVisible(true);
				}

				// Refresh the panel on the event dispatch thread, keeping the selected tab
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						restoredDefaults_ = true;
						int currentTab = tabbedPane_.getSelectedIndex();
						initPanel();
						restoredDefaults_ = false;
						tabbedPane_.setSelectedIndex(currentTab);
					}});
			}
		} // camera non null
	}

    /**
     * Handles changing of the leftScan edge for the partial scan feature.
     */
    private void handleLeftScan() {

    	int oldVal = leftEdge_;
        Number val = consoleUtils_.formatTextToInteger(
    				     Localizer.getString("Camera_Setup_Title"),
    				     leftScanText_, new Integer(leftEdge_));

        if (val != null) {

			// Check to see if the left scan edge is within range
			if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),val,
											   leftScanText_, leftEdge_, leftEdgeMin_, leftEdgeMax_)) {

				//All the edges must be related to the width increment
				if (Math.IEEEremainder(rightEdge_ - val.doubleValue() + 1, widthIncr_) != 0) {
					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(
            					           Localizer.getString("Width_Increment_Error_Message") + " " +
							               widthIncr_,
							               JOptionPane.ERROR_MESSAGE,
							               JOptionPane.DEFAULT_OPTION,
							               null,
							               options,      // the titles of buttons
							               options[0]);  // default button title

					JDialog dialog = pane.createDialog(
					                   this,
					                   Localizer.getString("Error_Title"));

					dialog.setVisible(true);

					//Revert to the old value
					leftEdge_  = oldVal;
					// Focus is pulled back only if this panel owns it, so a rejected entry does
					// not steal focus from another window.
					if (isFocusOwner()) leftScanText_.requestFocus();
				}
				else if (Math.IEEEremainder(val.doubleValue() - leftEdgeMin_, leftEdgeIncr_) != 0) {

					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(
										   Localizer.getString("Left_Edge_Increment_Error_Message") + " " +
										   leftEdgeIncr_,
										   JOptionPane.ERROR_MESSAGE,
										   JOptionPane.DEFAULT_OPTION,
										   null,
										   options,      // the titles of buttons
										   options[0]);  // default button title

					JDialog dialog = pane.createDialog(
					                     this,
										 Localizer.getString("Error_Title"));

					dialog.setVisible(true);

					//Revert to the old value
					leftEdge_  = oldVal;
					if (isFocusOwner())  leftScanText_.requestFocus();
				}
				else {
					// Store the edge before calling updatePartialScan, which builds the new
					// ScanArea from the fields. If the device rejects it, the old value is put
					// back below.
					leftEdge_ = val.intValue();

					//Try to update the scan area
					if (updatePartialScan() == false) {

						// The update failed
						//Revert to the old value
						leftEdge_  = oldVal;
						if (isFocusOwner()) leftScanText_.requestFocus();
					}
					else {

						// Update Left edge of ROI
						UnitConversion unitConversion = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();
						// The ROI is kept in display units. It changes only after the device
						// accepts the scan area, so the ROI never shows a rejected area.
						partScanROI_.setX(unitConversion.toUnits(leftEdge_));

						// If the left scan edge are changing the right edge values will also change
						partScanROI_.setWidth(unitConversion.toUnits(rightEdge_ - leftEdge_));
					}
				}
			}
        }
    }

    /**
     * Handles changing of the right scan edge for the partial scan feature.
     */
    private void handleRightScan() {

    	int oldVal = rightEdge_;
        Number val = consoleUtils_.formatTextToInteger(
    				     Localizer.getString("Camera_Setup_Title"),
    				     rightScanText_, new Integer(rightEdge_));

        if (val != null) {

			// Check to see if the right scan edge is within range
			if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),val,
											   rightScanText_, rightEdge_, rightEdgeMin_, rightEdgeMax_)) {

				//All the edges must be related to the width increment
				if (Math.IEEEremainder(val.doubleValue() - leftEdge_ + 1, widthIncr_) != 0) {
					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(
            					           Localizer.getString("Width_Increment_Error_Message") + " " +
									   widthIncr_,
							               JOptionPane.ERROR_MESSAGE,
							               JOptionPane.DEFAULT_OPTION,
							               null,
							               options,      // the titles of buttons
							               options[0]);  // default button title

					JDialog dialog = pane.createDialog(
					                   this,
					                   Localizer.getString("Error_Title"));

					dialog.setVisible(true);

					//Revert to the old value
					rightEdge_  = oldVal;
					if (isFocusOwner()) rightScanText_.requestFocus();
				}
				else {
					rightEdge_ = val.intValue();

					//Try to update the scan area
					if (updatePartialScan() == false) {

						// The update failed
						//Revert to the old value
						rightEdge_  = oldVal;
						if (isFocusOwner()) rightScanText_.requestFocus();
					}
					else {

						// Update the ROI width
						UnitConversion unitConversion = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();
						partScanROI_.setWidth(unitConversion.toUnits(rightEdge_ - leftEdge_));
					}
				}
			}
        }
    }

    /**
     * Handles changing of the topScan edge for the partial scan feature.
     */
    private void handleTopScan() {

    	int oldVal = topEdge_;
        Number val = consoleUtils_.formatTextToInteger(
    				     Localizer.getString("Camera_Setup_Title"),
    				     topScanText_, new Integer(topEdge_));

        if (val != null) {

			// Check to see if the top scan edge is within range
			if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),val,
											   topScanText_, topEdge_, topEdgeMin_, topEdgeMax_)) {

				//All the edges must be related to the height increment
				if (Math.IEEEremainder(bottomEdge_ - val.doubleValue() + 1, heightIncr_) != 0) {
					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(
            					           Localizer.getString("Height_Increment_Error_Message") + " " +
										   heightIncr_,
							               JOptionPane.ERROR_MESSAGE,
							               JOptionPane.DEFAULT_OPTION,
							               null,
							               options,      // the titles of buttons
							               options[0]);  // default button title

					JDialog dialog = pane.createDialog(
					                   this,
					                   Localizer.getString("Error_Title"));

					dialog.setVisible(true);

					//Revert to the old value
					topEdge_  = oldVal;
					if (isFocusOwner()) topScanText_.requestFocus();
				}
				else if (Math.IEEEremainder(val.doubleValue() - topEdgeMin_, topEdgeIncr_) != 0) {

					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(
										   Localizer.getString("Top_Edge_Increment_Error_Message") + " " +
										   topEdgeIncr_,
										   JOptionPane.ERROR_MESSAGE,
										   JOptionPane.DEFAULT_OPTION,
										   null,
										   options,      // the titles of buttons
										   options[0]);  // default button title

					JDialog dialog = pane.createDialog(
										 this,
										 Localizer.getString("Error_Title"));

					dialog.setVisible(true);

					//Revert to the old value
					topEdge_  = oldVal;
					if (isFocusOwner())  topScanText_.requestFocus();
				}
				else {
				    topEdge_ = val.intValue();

					//Try to update the scan area
					if (updatePartialScan() == false) {

						// The update failed
						//Revert to the old value
						topEdge_  = oldVal;
						if (isFocusOwner()) topScanText_.requestFocus();
					}
					else {

						// Update the scan height
						UnitConversion unitConversion = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();
						partScanROI_.setY(unitConversion.toUnits(topEdge_));

						// If the top scan edge changes the bottom edge value will also change
						partScanROI_.setHeight(unitConversion.toUnits(bottomEdge_ - topEdge_));
					}
				}
			}
        }
    }

    /**
     * Handles changing of the bottomScan edge for the partial scan feature.
     */
    private void handleBottomScan() {


    	int oldVal = bottomEdge_;
        Number val = consoleUtils_.formatTextToInteger(
    				     Localizer.getString("Camera_Setup_Title"),
    				     bottomScanText_, new Integer(bottomEdge_));

        if (val != null) {

			// Check to see if the bottom scan edge is within range
			if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),val,
											   bottomScanText_, bottomEdge_, bottomEdgeMin_, bottomEdgeMax_)) {

				//All the 'bottom' edge must be related to the height increment
				if (Math.IEEEremainder(val.doubleValue() - topEdge_ + 1, heightIncr_) != 0) {
					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(
            					           Localizer.getString("Height_Increment_Error_Message") + " " +
									   heightIncr_,
							               JOptionPane.ERROR_MESSAGE,
							               JOptionPane.DEFAULT_OPTION,
							               null,
							               options,      // the titles of buttons
							               options[0]);  // default button title

					JDialog dialog = pane.createDialog(
					                   this,
					                   Localizer.getString("Error_Title"));

					dialog.setVisible(true);

					//Revert to the old value
					bottomEdge_  = oldVal;
					if (isFocusOwner()) bottomScanText_.requestFocus();

				}
				else {
					bottomEdge_ = val.intValue();

					//Try to update the scan area
					if (updatePartialScan() == false) {

						// The update failed
						//Revert to the old value
						bottomEdge_  = oldVal;
						if (isFocusOwner()) bottomScanText_.requestFocus();
					}
					else {

						// Update the ROI height
						UnitConversion unitConversion = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();
						partScanROI_.setHeight(unitConversion.toUnits(bottomEdge_ - topEdge_));
					}
				}
			}
        }
    }

    /**
     * Handles changing of the number of scan lines to overlap.
     */
    private void handleScanLineOverlap() {

    	boolean successful = false;
    	int oldVal = scanOverlap_;

        Number val = consoleUtils_.formatTextToInteger(
		                       Localizer.getString("Camera_Setup_Title"),
				               overlapText_, new Integer(scanOverlap_));

		if (val != null) {

			if (consoleUtils_.isIntegerTextInRange(
				            Localizer.getString("Camera_Setup_Title"),val,
							overlapText_, scanOverlap_, scanOverlapMin_, scanOverlapMax_ ))  {

				//Attampt to change the setting
				ErrorTypeHolder errorHolder = new ErrorTypeHolder();
				WTInteger lines =  new WTInteger();
				lines.setVal(val.intValue());
				lines.setMin(scanOverlapMin_);
				lines.setMax(scanOverlapMax_);
				// scanOverlap_ changes only after the device accepts the value. Any other outcome,
				// including bad text, leaves the old value in place.
				errorHolder.value = camera_.setData("Scan Lines to Overlap", DataType.kInteger, lines);

				if (errorHolder.value == ErrorType.kOk) {
					//update value to reflect the change
					scanOverlap_ = val.intValue();
					successful = true;
				}
			}
		}

		// This runs for parse failures, out-of-range values and device errors alike, and returns
		// focus to the field.
		if (successful == false) {
			//Restore old value
			scanOverlap_ = oldVal;
			if (isFocusOwner()) overlapText_.requestFocus();
		}
    }

    /**
     * Enables or disables the point-cloud transfer depending on whether the
     * 3D data for the given scan area fits in the device's maximum image size.
     */
    private void calculateTotalImageBytes(ScanArea area, boolean displayErrorDialog) {
	    // The note is hidden first, so it also stays hidden when there is no area or no 3D device.
	    pointCloudTransferNote_.setVisible(false);
    	if (area != null && threeDAvailable_) {
    		int imageSize = area.getWidth() * area.getHeight();
    		int numOfBytesPerPixel = 0;
    		int out3DPortIdx = output3D_.getSelectedIndex();

    		// Output index 0 or 2 sends Z (2 bytes) plus a point cloud (3 × 4 bytes), 14 bytes per
    		// pixel. Index 2 adds 1 byte of colour, making 15. Any other index leaves 0 bytes, so
    		// transfer is always enabled.
    		if (out3DPortIdx == 0 || out3DPortIdx == 2)
    		{
    		    numOfBytesPerPixel = 2;  // 2 bytes for Z
    		    numOfBytesPerPixel += 3*4;  // 12 bytes for point-cloud
    		}

    		if (out3DPortIdx == 2)
    		{
    			numOfBytesPerPixel = numOfBytesPerPixel + 1;  // 1 bytes for a colour
    		}
    		
		    Object[] options = {Localizer.getString("OK")};

    		// Area is  2D pixels

	        long totalSizeInBytes = imageSize * numOfBytesPerPixel;

	        // Get max available size for free usage
            ErrorTypeHolder errorHolder = new ErrorTypeHolder();
	        int maxSize = camera_.getMaxImageSize(errorHolder).getVal();
	        ErrorType error;

	        // Check for images size limit to send point-cloud data
			if (errorHolder.value.equals(ErrorType.kOk) && totalSizeInBytes > maxSize)
			{
				if (displayErrorDialog)
				{
					//Show oversize warning
					JOptionPane pane = new JOptionPane(
							Localizer.getString("Set_Partial_Scan_Oversize_Message"),
							JOptionPane.WARNING_MESSAGE,
							JOptionPane.DEFAULT_OPTION,
							null,
							options,      // the titles of buttons
							options[0]);  // default button title

					JDialog dialog = pane.createDialog(
							this,
							Localizer.getString("Error_Title"));

					dialog.setVisible(true);
				}

				pointCloudTransferNote_.setVisible(true);
				error = visionDevice_.getVisionDeviceManager().enablePointCloudTransfer(false);
			}
			else
			{
				pointCloudTransferNote_.setVisible(false);
				error = visionDevice_.getVisionDeviceManager().enablePointCloudTransfer(true);
			}

			if (ErrorChecker.isError(error))
			{
				JOptionPane errorpane = new JOptionPane(
						Localizer.getString("Enable_3D_Point_Cloud_Transfer_Error"),
						JOptionPane.ERROR_MESSAGE,
						JOptionPane.DEFAULT_OPTION,
						null,
						options,      // the titles of buttons
						options[0]);  // default button title

				JDialog errordialog = errorpane.createDialog(
						this,
						Localizer.getString("Error_Title"));

				errordialog.setVisible(true);
	        }
    	}
    }

    /**
     * Helper method.  Update the partial scan when the user changes the scan edges
     */
    private boolean updatePartialScan() {

    	boolean successful = false;

    	if (camera_ != null) {

			// Edges are inclusive pixel indices, so each size needs +1. For example, left 0 and
			// right 639 give a width of 640.
			ScanArea area =  new ScanArea(leftEdge_, topEdge_,
					rightEdge_-leftEdge_+1, bottomEdge_-topEdge_ +1);

    		// The size check runs before setScanArea and shows its warning dialog here. It may
    		// turn point-cloud transfer on or off even if the device then rejects the area.
    		calculateTotalImageBytes(area, true);

			ErrorType err = camera_.setScanArea(area);

			if (err.equals(ErrorType.kOk)) {

				// Update the frames per second as that will also change 
				fetchFramesPerSecond();
				
				// Update the Triangulation sensor data
				fetchTriangSensorData();

				// Update the UI members that are effected by the Scan Area 
				fetchPartialScan();
				
				// Force the white balance region of interest to re-init
				initWhiteBalanceROI_ = true;

				successful = true;
			}
			else if (err != ErrorType.kCommFailure) {
				// Not sure what failed
				Object[] options = {Localizer.getString("OK")};

				JOptionPane pane = new JOptionPane(
						                      Localizer.getString("Set_Partial_Scan_Error_Message"),
											  JOptionPane.ERROR_MESSAGE,
											  JOptionPane.DEFAULT_OPTION,
											  null,
											  options,      // the titles of buttons
											  options[0]);  // default button title

				JDialog dialog = pane.createDialog(
		                                        this,
					                           Localizer.getString("Error_Title"));

			    dialog.setVisible(true);
			}
    	}

    	return successful;

    }

    /**
     * Ensure the red gain text is within the valid range when the
     * user changes it.
     */
    private void handleRedGain() {
    	
    	int prevVal = redGain_;
    	boolean failed = false;
        Number val = consoleUtils_.formatTextToInteger(
        				     Localizer.getString("Camera_Setup_Title"),
	    				     redGainText_, new Integer(prevVal));

		if (val != null) {

			// If the value is valid then pass the new level onto the device
			if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),val,
											   redGainText_, prevVal, redGainMin_, redGainMax_)) {

				// The field shows the new gain straight away. It is reverted on any device error.
				redGain_ = val.intValue();
				redGainText_.setText(Integer.toString(redGain_));
				ErrorType err = camera_.setRedGain(redGain_);
				
				// A device error shows a message. A communication failure restores the gain
				// without a message.
				if (err != ErrorType.kOk && err != ErrorType.kCommFailure) {
					//Something failed. Restore to last value
					failed = true;
					DisplayModalMessage message = new DisplayModalMessage(
                            Localizer.getString("Set_Red_Gain_Error_Message"),
                            Localizer.getString("Error_Title"));
					message.start();
				}
				else if (err != ErrorType.kOk) {
					// Communication failure, restore without a message
					failed = true;
				}
				
				// The text is reset too, so the field always matches redGain_.
				if (failed) {
					redGain_ = prevVal;
					redGainText_.setText(Integer.toString(redGain_));
				}
			}
		}
    }

    /**
     * Ensure the blue gain text is within the valid range when the
     * user changes it.
     */
    private void handleBlueGain() {
    	
    	int prevVal = blueGain_;
    	boolean failed = false;
        Number val = consoleUtils_.formatTextToInteger(
        				     Localizer.getString("Camera_Setup_Title"),
	    				     blueGainText_, new Integer(prevVal));

        if (val != null) {

			// If the value is valid then pass the new level onto the device
			if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),val,
											   blueGainText_, prevVal, blueGainMin_, blueGainMax_)) {

				// The field shows the new gain straight away. It is reverted on any device error.
				blueGain_ = val.intValue();
				blueGainText_.setText(Integer.toString(blueGain_));
				ErrorType err = camera_.setBlueGain(blueGain_);
				
				// A device error shows a message. A communication failure restores the gain
				// without a message.
				if (err != ErrorType.kOk && err != ErrorType.kCommFailure) {
					//Something failed. Restore to last value
					failed = true;
					DisplayModalMessage message = new DisplayModalMessage(
                            Localizer.getString("Set_Blue_Gain_Error_Message"),
                            Localizer.getString("Error_Title"));
					message.start();
				}
				else if (err != ErrorType.kOk) {
					// Communication failure, restore without a message
					failed = true;
				}
				
				// The text is reset too, so the field always matches blueGain_.
				if (failed) {
					blueGain_ = prevVal;
					blueGainText_.setText(Integer.toString(blueGain_));
				}
			}
        }
    }

		public void disableLaserProfileMode()
		{
			if (laserProfile3DMode_.isSelected())
			{
				WaitDisplayView viewer = visionDevice_.getWaitDisplayView();
				String waitMsg = "Please wait, switching to 3D mode...";
				viewer.showWaitDisplay(true, waitMsg);
				ErrorType err;
				
				err = camera_.setEnableLaserProfileMode(false);
				// The wait display is hidden before any error dialog is shown, so the message is
				// not covered by it.
				viewer.showWaitDisplay(false);
	
				if (err.value() != 0) 
				{
					String errorString = Localizer.getString("Camera_Setup_3D_Set_Laser_Profile_Mode_Error");
					DisplayModalMessage message = new DisplayModalMessage(errorString, Localizer.getString("Error_Title"));
					message.start();
				}

				// either error or not, we need to reset the toggle button to non-3D
				laserProfile3DMode_.setSelected(false);
				laserProfile3DMode_.setText(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode"));
				laserProfile3DMode_.setToolTipText(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode_TT"));
	
				output3D_.setEnabled(true);
				// Re-enable the laser-image button only when the 3D output selection is not index
				// 0 or 3.
				int idx = output3D_.getSelectedIndex();
				if(idx != 0 && idx != 3){
					laserImageButton_.setEnabled(true);
				}
				// Leaving laser profile mode changes acquisition, so frame rate, scan rates,
				// partial scan and depth markers are re-read from the camera.
				fetchFramesPerSecond();
				fetchTriangSensorData();
				fetchPartialScan();
				updateDepthMarkers();
			}
		}

		public void initLaserModeButton()
		{
			laserProfile3DMode_.setText(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode"));
			laserProfile3DMode_.setToolTipText(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode_TT"));
			
			updateDepthMarkers(); 
		}

		private void handleAssignableCameraCombo()
		{
			// If the cursor is already the wait cursor, an outer caller owns it; prevCursor is
			// nulled so the finally block leaves it for that caller to restore.
			Cursor prevCursor = getCursor();
			
			if (prevCursor == Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
			{
				prevCursor = null;
			}
			else
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}

			try
			{
				String cameraSerial = "None";
				String cameraInfo = (String) assignableCameraCombo_.getSelectedItem();
				// The "no camera" entry connects with the serial "None"; any other entry is parsed
				// for its serial.
				if (!cameraInfo.equals(Localizer.getString("Camera_Setup_USB_Camera_NoCamera_TT")))
				{
					// the serial number sits between the first comma and the first colon
					int commaIndex = cameraInfo.indexOf(",");
					int colonIndex = cameraInfo.indexOf(":");
					if (commaIndex != -1)
					{
						// Assumes a colon follows the comma; if the colon is missing or comes
						// first, substring throws. Example: "Cam, 12345: info" yields "12345".
						cameraSerial = cameraInfo.substring(commaIndex+1, colonIndex);
						cameraSerial = cameraSerial.trim();
					}
				}
				ErrorType err = camera_.connectCamera(cameraSerial);
				if (err != ErrorType.kOk)
				{
					DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Access_Error_Message"), Localizer.getString("Error_Title"));
					message.start();
				}

				lastSelectedAssignableCamera_ = assignableCameraCombo_.getSelectedIndex();
				// initializing_ suppresses the combo and slider handlers while
				// getAssignableCameras() repopulates the controls, so no values are written back
				// to the camera.
				initializing_ = true;
		
				getAssignableCameras();			
				
				initializing_ = false;
				
				// enable the 3D view if the tool allows it
				cameraSetupPanel_.imagePanel_.roiEditor_.setEnable3DView(toolInstance_.is3DImageViewEnabled());
			}
			finally
			{
				if (null != prevCursor)
				{
					setCursor(prevCursor);
				}
			}
		}

		/**
		 * The min and max parameters are not used; the range check always uses strobe1Min_ and
		 * strobe1Max_.
		 */
		private synchronized void handleStrobe(int strobe, JTextField textField, int duration, int min, int max)
		{
			int prevVal = duration;

			boolean failed = false;

			// Returns prevVal on unparsable or out-of-range input, so the camera is written only
			// when the entered value actually differs.
			duration = handleStrobeTextEntry(textField, prevVal, strobe1Min_, strobe1Max_);

			// If the value changed....
			if (duration != prevVal)
			{
				ErrorType err = camera_.setStrobeDuration(strobe, duration);
				textField.setText(numberFormatter_.format(duration));

				// A communication failure counts as failed but shows no dialog; any other error
				// also shows one. Either way the field and strobe1Duration_ go back to the
				// previous value.
				if (err == ErrorType.kOk || err == ErrorType.kCommFailure)
				{
					if (err != ErrorType.kOk)
						failed = true;
				}
				else
				{
					failed = true;
					String errorString = Localizer.getString("Set_Strobe_Error_Message");
					DisplayModalMessage message = new DisplayModalMessage(errorString, Localizer.getString("Error_Title"));
					message.start();
				}	
				
				if (failed)
				{
					strobe1Duration_ = prevVal;
					textField.setText(numberFormatter_.format(strobe1Duration_));
				}
				else
				{
					strobe1Duration_ = duration;
				}
			}
		}

		private synchronized void handleStrobeTriggerCombo()
		{
			// Skipped while initializing_ so filling the combo does not write polarities to the
			// device.
			if (!initializing_)
			{
				ErrorTypeHolder eh = new ErrorTypeHolder();
				IOManager ioMgr = connVDManager_.getIOManager(eh);
				if (eh.value.equals(ErrorType.kOk)){
					int strobePol = 0;
					// Index 0 sets polarity 0; any other selection writes the same value 7 for all
					// strobes.
					if (strobeTriggerCombo_.getSelectedIndex() != 0){
						strobePol = 7;
					}

					ErrorType err = ioMgr.setStrobePolarities(strobePol);
					// An IOManager lookup that fails is ignored silently; only a failed write is
					// reported.
					if (err.value() != 0) 
					{
						setupPanel_.displayErrorMessage(Localizer.getString("Strobe_Trigger_Error"));
					}
				}	
			}
		}

		/**
		 * Returns prevVal unless the text parses as an integer and lies within min..max; on
		 * success the field is rewritten in plain integer form.
		 */
		private int handleStrobeTextEntry(JTextField source, int prevVal, int min, int max)
		{
			Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"), 
					source, new Integer(prevVal));
			int result = prevVal;
			if (val != null)
			{
				if(consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val, 
						source, prevVal, min, max))
				{
					result = val.intValue();
					source.setText(Integer.toString(result));  
				}
			}
			return result;
		}

		private void handleShutterSlider()
		{
			// The text field follows the slider on every move, but the camera is written only once
			// dragging ends and not during initialization.
			String amountOut = numberFormatter_.format(shutterSlider_.getValue());
			shutterOpenTimeText_.setText(amountOut);
			if (!shutterSlider_.getValueIsAdjusting())
			{
				if (!initializing_)
				{
					ErrorType err = camera_.setShutterSpeed(shutterSlider_.getValue());
					if (err == ErrorType.kOk)
					{
						// shutter_ is updated only on success, and the dependent read-backs run
						// because shutter changes frame rate, shutter values and scan rates.
						shutter_ = shutterSlider_.getValue();
						fetchFramesPerSecond();
						fetchShutterForAll();
						fetchTriangSensorData();
						System.out.println("handleShutterSlider()");
						if (lineScanAvailable_)
							fetchTriggerPeriod();						
					}
					else
					{
						// Communication failures are reported elsewhere, so only other errors get
						// a dialog here.
						if (err != ErrorType.kCommFailure)
						{
							String errorString = Localizer.getString("Set_Shutter_Error_Message");
							Object[] options = {Localizer.getString("OK")};
							JOptionPane pane = new JOptionPane(errorString, 
									JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
									options, options[0]);
							JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
							dialog.setVisible(true);
						}					
						if (isFocusOwner()) shutterOpenTimeText_.requestFocus();
					}
				}
			}
		}

		/**
		 * Same flow as handleShutterSlider, but for the illumination shutter slider; both write
		 * the same camera shutter and shutter_.
		 */
		private void handleShutterSliderIll() {
			String amountOut = numberFormatter_.format(shutterSliderIll_.getValue());
			shutterOpenTimeTextIll_.setText(amountOut);
			if (!shutterSliderIll_.getValueIsAdjusting())
			{
				if (!initializing_)
				{
					ErrorType err = camera_.setShutterSpeed(shutterSliderIll_.getValue());
					if (err == ErrorType.kOk)
					{
						shutter_ = shutterSliderIll_.getValue();
						fetchFramesPerSecond();
						fetchShutterForAll();
						fetchTriangSensorData();
						if (lineScanAvailable_)
							fetchTriggerPeriod();						
					}
					else
					{
						if (err != ErrorType.kCommFailure)
						{
							String errorString = Localizer.getString("Set_Shutter_Error_Message");
							Object[] options = {Localizer.getString("OK")};
							JOptionPane pane = new JOptionPane(errorString, 
									JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
									options, options[0]);
							JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
							dialog.setVisible(true);
						}					
						if (isFocusOwner()) shutterOpenTimeTextIll_.requestFocus();
					}
				}
			}
		}

		private void handleShutterText()
		{
			Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"), 
			shutterOpenTimeText_, new Integer(shutterSlider_.getValue()));

			if (val != null)
			{
				String extraMsg = "";
				// With line scan and trigger mode index 3, the range message gets an extra
				// trigger-period note.
				if (lineScanAvailable_)
				{
					if (lineTriggerCombo_.getSelectedIndex() == 3)
					{
						extraMsg = Localizer.getString("Trigger_Period_Range_Error");
					}	

				}	
				if(consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val, 
					shutterOpenTimeText_, shutterSlider_.getValue(), shutterSlider_.getMinimum(), 
					shutterSlider_.getMaximum(), extraMsg))
				{
				  // Setting the slider fires handleShutterSlider, which performs the camera write.
				  shutterSlider_.setValue(val.intValue());
				}
			}
		}

		private void handleShutterTextIll()
		{
			Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"), 
			shutterOpenTimeTextIll_, new Integer(shutterSliderIll_.getValue()));

			if (val != null)
			{
				String extraMsg = "";
				if (lineScanAvailable_)
				{
					if (lineTriggerCombo_.getSelectedIndex() == 3)
					{
						extraMsg = Localizer.getString("Trigger_Period_Range_Error");
					}	

				}	
				if(consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val, 
					shutterOpenTimeTextIll_, shutterSliderIll_.getValue(), shutterSliderIll_.getMinimum(), 
					shutterSliderIll_.getMaximum(), extraMsg))
				{
				  shutterSliderIll_.setValue(val.intValue());
				}
			}
		}

		private void handleShutterHDREnabled()
		{
			if(!initializing_){
				System.out.println("handleShutterHDREnabled()");
				// The HDR controls are disabled before the write and re-enabled only if it
				// succeeds, so a failed toggle leaves them disabled.
				shutterHDRSlider_.setEnabled(false);
				shutterHDROpenTimeText_.setEnabled(false);
				shutterHDRTimeLabel_.setEnabled(false);
				ErrorType err = camera_.setEnableHDRMode(hdrShutterCB_.isSelected());
				System.out.println("called camera_.setEnableHDRMode(): " + hdrShutterCB_.isSelected());
				if (err != ErrorType.kOk)
				{
					if (err != ErrorType.kCommFailure)
					{
						String errorString = Localizer.getString("Camera_Setup_HDR_Shutter_Enable_Error");
						Object[] options = {Localizer.getString("OK")};
						JOptionPane pane = new JOptionPane(errorString, 
								JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
								options, options[0]);

						JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
						dialog.setVisible(true);
					}					
				}
				else
				{
					System.out.println("OK called camera_.setEnableHDRMode(): " + hdrShutterCB_.isSelected());
					shutterHDRSlider_.setEnabled(hdrShutterCB_.isSelected());
					shutterHDROpenTimeText_.setEnabled(hdrShutterCB_.isSelected());
					shutterHDRTimeLabel_.setEnabled(hdrShutterCB_.isSelected());
					fetchHDRShutter();
					fetchShutterForAll();
					fetchFramesPerSecond();
					fetchTriangSensorData();
				}
			}
		}

		private void handleShutterHDRSlider()
		{
			String amountOut = numberFormatter_.format(shutterHDRSlider_.getValue());
			shutterHDROpenTimeText_.setText(amountOut);
			if (!shutterHDRSlider_.getValueIsAdjusting())
			{
				if (!initializing_)
				{
					ErrorType err = camera_.setSecondShutterSpeed(shutterHDRSlider_.getValue());
					if (err == ErrorType.kOk)
					{
						shutterHDR_ = shutterHDRSlider_.getValue();
						fetchShutterForAll();
						if (lineScanAvailable_)
							fetchTriggerPeriod();						
						// The frame rate is re-read only after the shutter read-backs, since the
						// second shutter affects acquisition time.
						fetchFramesPerSecond();
						fetchTriangSensorData();
					}
					else
					{
						if (err != ErrorType.kCommFailure)
						{
							String errorString = Localizer.getString("Camera_Setup_HDR_Shutter_Write_Error");

							Object[] options = {Localizer.getString("OK")};
							JOptionPane pane = new JOptionPane(errorString, 
									JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
									options, options[0]);
							JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
							dialog.setVisible(true);
						}					
						if (isFocusOwner()) shutterHDROpenTimeText_.requestFocus();
					}
				}
			}
		}

		private void handleShutterHDRText()
		{
			Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"), 
					shutterHDROpenTimeText_, new Integer(shutterHDRSlider_.getValue()));
			if (val != null)
			{
				String extraMsg = "";
				if (lineScanAvailable_)
				{
					if (lineTriggerCombo_.getSelectedIndex() == 3)
					{
						extraMsg = Localizer.getString("Trigger_Period_Range_Error");
					}	

				}	
				if(consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val, 
						shutterHDROpenTimeText_, shutterHDRSlider_.getValue(), 
						shutterHDRSlider_.getMinimum(), shutterHDRSlider_.getMaximum(), 
						extraMsg))
				{
					shutterHDRSlider_.setValue(val.intValue());
				}
			}
		}

		private void fetchFramesPerSecond()
		{
			if(camera_ != null)
			{
				ErrorTypeHolder eh = new ErrorTypeHolder(); 
				double acqTime = camera_.getAcquisitionTime(eh);
				System.out.println("    fetchFramesPerSecond: " + acqTime);
				// Frame rate is 1/acquisition time; for example 0.02 s shows 50. A failed read or
				// a non-positive time shows 0 instead of dividing by zero.
				if (eh.value.equals(ErrorType.kOk) && acqTime > 0)
					framesSecValue_.setText(numberFormatter_.format(1/acqTime));
				else
					framesSecValue_.setText(numberFormatter_.format(0.0));
			}
		}

		private void fetchTriangSensorData()
		{
			// Don't fetch the data when there is no camera
			if(camera_ == null)
				return;
			
			// First we'll check, if this is a triangulation sensor or not
			ErrorTypeHolder eh = new ErrorTypeHolder();
			boolean isTriangSensor = camera_.isTriangulationSensor(eh);
			
			// Returns early for non-triangulation sensors or a failed query, leaving the scan-rate
			// labels unchanged.
			if(!isTriangSensor || !eh.value.equals(ErrorType.kOk))
			{
				return;
			}
			// If it is a triangulation sensor, we will read all the parameters from
			// VisionDevice.
			int maxScanRate = camera_.getMaximumScanRate(eh);
			if (eh.value.equals(ErrorType.kOk))
				maxScanRateValue_.setText(numberFormatter_.format(maxScanRate));
			else
				maxScanRateValue_.setText("NaN");
			
			int currScanRate = camera_.getCurrentScanRate(eh);
			if (eh.value.equals(ErrorType.kOk))
				currScanRateValue_.setText(numberFormatter_.format(currScanRate));
			else
				currScanRateValue_.setText("NaN");
			
			int extTriggerRate = camera_.getExternalTriggerRate(eh);
			if (eh.value.equals(ErrorType.kOk))
				extTriggerRateValue_.setText(numberFormatter_.format(extTriggerRate));
			else
				extTriggerRateValue_.setText("NaN");
		}

		private void updateTriangSensorData()
		{
			// Deferred to the event thread because it updates Swing labels and may be called from
			// other threads.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					fetchTriangSensorData();
				}
			});
		}

		public void updateFramePerSecond()
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					fetchFramesPerSecond();
				}
			});
		}

		private void handleEnablePOE()
		{
			if (!initializing_)
			{
				// POE errors, including communication failures, always show a dialog, unlike the
				// shutter and gain handlers.
				ErrorType err = camera_.setEnablePOEMode(enablePOECheckbox_.isSelected());
				if (err != ErrorType.kOk)
				{
					String errorString = Localizer.getString("Camera_Setup_POE_Set_Enable_Error");
					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(errorString, 
							JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
							options, options[0]);
					
					JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
					dialog.setVisible(true);
				}
			}
		}

		private void handleGainSlider()
		{
			String amountOut = numberFormatter_.format(gainSlider_.getValue());
			gainPercentText_.setText(amountOut);
			// When gain is available, a second label mirrors the percent text.
			if (gainAvailable_)
				gainText_.setText(gainPercentText_.getText());
		    
			if (!gainSlider_.getValueIsAdjusting())
			{
				if (!initializing_)
				{
					ErrorType err = camera_.setGain(gainSlider_.getValue());
					if (err == ErrorType.kOk)
					{
						gain_ = gainSlider_.getValue();
						fetchFramesPerSecond();
						fetchTriangSensorData();

					}
					else
					{
						if (err != ErrorType.kCommFailure)
						{
							String errorString = Localizer.getString("Set_Gain_Error_Message");
							Object[] options = {Localizer.getString("OK")};
							JOptionPane pane = new JOptionPane(errorString, 
									JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
									options, options[0]);
							JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
							dialog.setVisible(true);
						}					
						if (isFocusOwner()) gainPercentText_.requestFocus();
					}
				}
			}
		}

		private void handleGainText()
		{
			Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"), 
					gainPercentText_, new Integer(gainSlider_.getValue()));

			if (val != null)
			{
				if(consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val, 
						gainPercentText_, gainSlider_.getValue(), gainSlider_.getMinimum(), 
						gainSlider_.getMaximum()))
				{
					// The slider's change handler performs the write to the camera.
					gainSlider_.setValue(val.intValue());
				}
			}
		}

		private void handleOffsetSlider()
		{
		    String amountOut = numberFormatter_.format(offsetSlider_.getValue());
		    offsetLevelText_.setText(amountOut);
		    if (!offsetSlider_.getValueIsAdjusting())
		    {
		    	if (!initializing_)
		    	{
		    		ErrorType err = camera_.setOffset(offsetSlider_.getValue());
		    		if (err == ErrorType.kOk)
		    		{
		    			// The offset value is stored in grayLevels_; no dependent values are
		    			// re-read after it.
		    			grayLevels_ = offsetSlider_.getValue();
		    		}
		    		else
		    		{
		    			if (err != ErrorType.kCommFailure)
		    			{
		    				String errorString = Localizer.getString("Gray_Level_Offset_Error_Message");
		    				Object[] options = {Localizer.getString("OK")};
		    				JOptionPane pane = new JOptionPane(errorString, 
		    						JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, 
		    						options, options[0]);
		    				JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
		    				dialog.setVisible(true);
		    			}					
		    			if (isFocusOwner()) offsetLevelText_.requestFocus();
		    		}
		    	}
		    }
		}
        static final private int THREE_D_ACCURACY = 0;
        static final private int THREE_D_CONFIDENCE = 1;

        private JToggleButton projectorButton_;

        private CompoundBorder rangeDepthBorder_;
        private JPanel rangeDepthPanel_;

        // Check box enabling Flex view
        private JCheckBox enableFlexCheckbox_;
        // Components to handle Flex image pairs spinner
        private JLabel labelFlexSpinner_;
        private JSpinner flexImagePairsSpinner_;

        private void handleAutoBalance() {
            if (camera_ != null) {
                
                ErrorTypeHolder eh = new ErrorTypeHolder();
                WTCalibrationInfo calibInfo = camera_.getCalibrationInfo(eh);
                // Auto white balance needs both a current image and calibration info; if either is
                // missing the user gets the generic auto white balance error and nothing is sent
                // to the camera.
                if ((imageAcquire_.getWTImage() != null) && (eh.value.equals(ErrorType.kOk))) {
                    // Only set the text of the color gains if we were able to get new values
                    boolean updateColors = true;
                    calibInfo.getImageToPixel();
                    WTShape[] shapes = new WTShape[1];
                    WTRect wtRect = autoWhiteBalanceROI_.getRectExtents();
                    shapes[0] = wtRect;
                    WTShapeList shapeList = new WTShapeList(shapes);
                    ErrorType error = camera_.autoWhiteBalance(shapeList);
                    // A communication failure is left without a dialog here; it still skips the
                    // gain refresh below, because updateColors is cleared in the next branch.
                    if ((error != ErrorType.kOk) && (error != ErrorType.kCommFailure)) {
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane =
                            new JOptionPane(connVDManager_.getErrString(error), JOptionPane.ERROR_MESSAGE,
                                            JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    } else if (error != ErrorType.kOk) {
                        // Don't update the colors if the auto white balance didn't work
                        updateColors = false;
                    } else {
                        // take a picture now, so we can see the white balanced result
                        imageAcquire_.singleSnap();
                        // The partial scan region is adjusted only after the new snapshot, so it
                        // follows the white balanced image.
                        adjustPartialScanROI();                        
                    }
                    if (updateColors) {
                        WTInteger wtInt = camera_.getRedGain(eh);
                        if (eh.value.equals(ErrorType.kOk)) {
                            // A maximum of zero or less is taken to mean the camera has no
                            // adjustable red gain, so neither gain is read back and the text
                            // fields keep their old values.
                            if (wtInt.getMax() > 0) {
                                redGainMin_ = wtInt.getMin();
                                redGainMax_ = wtInt.getMax();
                                redGain_ = wtInt.getVal();
                                redGainText_.setText(numberFormatter_.format(redGain_));
                                // Blue gain is read only after red gain succeeded, so a red gain
                                // failure shows just the red error and leaves blue untouched.
                                wtInt = camera_.getBlueGain(eh);
                                if (eh.value.equals(ErrorType.kOk)) {
                                    blueGainMin_ = wtInt.getMin();
                                    blueGainMax_ = wtInt.getMax();
                                    blueGain_ = wtInt.getVal();
                                    blueGainText_.setText(numberFormatter_.format(blueGain_));
                                } else {
                                    Object[] options = { Localizer.getString("OK") };
                                    JOptionPane pane =
                                        new JOptionPane(Localizer.getString("Get_Blue_Gain_Error_Message"),
                                                        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                                                        options, options[0]);
                                    JDialog dialog =
                                        pane.createDialog(this, Localizer.getString("Error_Title"));
                                    dialog.setVisible(true);
                                }
                            }
                        } else {
                            Object[] options = { Localizer.getString("OK") };
                            JOptionPane pane =
                                new JOptionPane(Localizer.getString("Get_Red_Gain_Error_Message"),
                                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options,
                                                options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                    }
                } else {
                    // No image or no camera calibration available, so we can't do an auto white balance
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane =
                        new JOptionPane(Localizer.getString("Auto_White_Balance_Error_Message"),
                                        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options,
                                        options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            }
        }

        /** Change handler for line scan acquisition mode. */
        void handleAcqModeCombo() {
            if (!initializing_ && camera_ != null) {
                // Only indexes flagged true in acqModeEnabled_ are accepted, and only when the
                // flag array matches the combo's item count; any other selection is undone by
                // reselecting lineScanAcqType_, which also guards the index lookup against a stale
                // array.
                if ((acqModeEnabled_ != null) &&
                    (acqModeEnabled_.length == acqModeCombo_.getItemCount()) &&
                    acqModeEnabled_[acqModeCombo_.getSelectedIndex()]) {
                    lineScanAcqType_ = acqModeCombo_.getSelectedIndex();
                    setLineScan(true);
                } else {
                    // Reselecting fires this handler again, and it ends here or in the accept
                    // branch without changing state, so a rejected choice leaves lineScanAcqType_
                    // as it was.
                    acqModeCombo_.setSelectedIndex(lineScanAcqType_);
                }
            }
        }

        /** Change handler for line scan trigger type. */
        void handleLineTriggerTypeCombo() {
            if (!initializing_ && camera_ != null) {
                lineTriggerType_ = lineTriggerCombo_.getSelectedIndex();
                setLineScan(true);
            }
        }

        /** Change handler for line scan termination check box. */
        void handleInputTerminationCheck() {
            if (!initializing_ && camera_ != null) {
                lineTerminationSet_ = lineTerminationCheck_.isSelected();
                setLineScan(true);
            }
        }

        /** Change handler for line scan predivider text field. */
        void handleLineScanPreDividerText() {
            int prevVal = preDividerValue_;
            Number val;
            boolean failed = false;
            val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"),
                                                preDividerText_, new Integer(prevVal));
            // A null result or an out of range value leaves preDividerValue_ unchanged and sends
            // nothing to the camera.
            if ((val != null) &&
                consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val,
                                               preDividerText_, prevVal, preDividerMin_,
                                               preDividerMax_)) {
                preDividerValue_ = val.intValue();
                preDividerText_.setText(Integer.toString(preDividerValue_));
                // The new value is stored before setLineScan because setLineScan reads all the
                // line scan fields; setLineScan is called with false so only the modal message
                // below is shown, not a second dialog.
                if (!setLineScan(false)) {
                    failed = true;
                    DisplayModalMessage message =
                        new DisplayModalMessage(Localizer.getString("Set_Line_Scan_Error_Message"),
                                                Localizer.getString("Error_Title"));
                    message.start();
                }
                // On failure the field and text go back to prevVal, so the panel keeps showing
                // what the camera last accepted.
                if (failed) {
                    // set value back to previous, since error occurred
                    preDividerValue_ = prevVal;
                    preDividerText_.setText(Integer.toString(preDividerValue_));
                }
            }
        }

        /** Change handler for line scan multiplier text field. */
        void handleLineScanMultiplierText() {
            int prevVal = multiplierValue_;
            Number val;
            boolean failed = false;
            val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"),
                                                multiplierText_, new Integer(prevVal));
            if ((val != null) &&
                consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val,
                                               multiplierText_, prevVal, multiplierMin_,
                                               multiplierMax_)) {
                multiplierValue_ = val.intValue();
                multiplierText_.setText(Integer.toString(multiplierValue_));
                if (!setLineScan(false)) {
                    failed = true;
                    DisplayModalMessage message =
                        new DisplayModalMessage(Localizer.getString("Set_Line_Scan_Error_Message"),
                                                Localizer.getString("Error_Title"));
                    message.start();
                }
                if (failed) {
                    // set value back to previous, since error occurred
                    multiplierValue_ = prevVal;
                    multiplierText_.setText(Integer.toString(multiplierValue_));
                }
            }
        }

        /** Change handler for line scan postdivider value text field. */
        void handleLineScanPostDividerText() {
            int prevVal = postDividerValue_;
            Number val;
            boolean failed = false;
            val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"),
                                                postDividerText_, new Integer(prevVal));
            if ((val != null) &&
                consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val,
                                               postDividerText_, prevVal, postDividerMin_,
                                               postDividerMax_)) {
                postDividerValue_ = val.intValue();
                postDividerText_.setText(Integer.toString(postDividerValue_));
                if (!setLineScan(false)) {
                    failed = true;
                    DisplayModalMessage message =
                        new DisplayModalMessage(Localizer.getString("Set_Line_Scan_Error_Message"),
                                                Localizer.getString("Error_Title"));
                    message.start();
                }
                if (failed) {
                    // set value back to previous, since error occurred
                    postDividerValue_ = prevVal;
                    postDividerText_.setText(Integer.toString(postDividerValue_));
                }
            }
        }

        /** Change handler for trigger period text field. */
        private void handleTriggerPeriodText() {
            int prevVal = triggerPeriodValue_;
            Number val;
            boolean failed = false;
            val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Setup_Title"),
                                                triggerPeriodText_, new Integer(prevVal));
            if ((val != null) &&
                consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"), val,
                                               triggerPeriodText_, prevVal,
                                               triggerPeriodMin_, triggerPeriodMax_,
                                               Localizer.getString("Trigger_Period_Range_Error"))) {
                // An unchanged value is not sent again, which avoids a camera call and the
                // refetches that follow it.
                if (val.intValue() != triggerPeriodValue_) {
                    triggerPeriodValue_ = val.intValue();
                    triggerPeriodText_.setText(Integer.toString(triggerPeriodValue_));                  
                    System.out.println("camera_.setTriggerPeriod(): " + triggerPeriodValue_);
                    ErrorType err = camera_.setTriggerPeriod(triggerPeriodValue_);
                    if (err == ErrorType.kOk) {  
                        System.out.println("    successful camera_.setTriggerPeriod(): " + triggerPeriodValue_);
                        // A new trigger period changes derived camera values, so shutter, frame
                        // rate, triangulation sensor data and HDR shutter are all refetched, and
                        // only after the camera accepts the period.
                        fetchShutterForAll();
                        fetchFramesPerSecond();
                        fetchTriangSensorData();
                        fetchHDRShutter();
                    } else {
                        failed = true;
                        DisplayModalMessage message =
                            new DisplayModalMessage(Localizer.getString("Trigger_Period_Set_Error"),
                                                    Localizer.getString("Error_Title"));
                        message.start();
                    }
                    if (failed) {
                        // set value back to previous, since error occurred
                        triggerPeriodValue_ = prevVal;
                        System.out.println("    failed camera_.setTriggerPeriod(): " + triggerPeriodValue_);
                        triggerPeriodText_.setText(Integer.toString(triggerPeriodValue_));
                    }  
                }
            }
        }

        /** Enable Flex Spinner and Flex Spinner's components */
        void setEnabledFlexSpinner(boolean value) {
            // The spinner's own setEnabled does not reach its editor's text field, so that field
            // is enabled separately.
            JFormattedTextField spinText = ((JSpinner.DefaultEditor)
                                        flexImagePairsSpinner_.getEditor()).
                                            getTextField();
            spinText.setEnabled(value);
            labelFlexSpinner_.setEnabled(value);
            flexImagePairsSpinner_.setEnabled(value);
        }

        /** Retrieve current boolean value for Enable Flex CheckBox and eventually revert change */
        void rollBackEnableFlex() {
            ErrorTypeHolder eh = new ErrorTypeHolder();
            boolean enableValue = camera_.getEnableFlexView(eh);
            if (eh.value.equals(ErrorType.kOk)) {
                enableFlexCheckbox_.setSelected(enableValue);
            }
        }

        /** Enables or disables Flex view on the camera from the check box. */
        void handleEnableFlex() throws Exception {
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean flexSupported = camera_.supportsFlexView(eh);
                if (!eh.value.equals(ErrorType.kOk)) {
                    throw new Exception("Error retrieving information about Flex for this camera");
                }
                // If Flex is supported, apply the check box state to the camera
                if (flexSupported) {
                    boolean flexCheckboxState = enableFlexCheckbox_.isSelected();
                    // The spinner follows the check box before the camera call, so a failure here
                    // leaves the spinner state matching the box, not the camera; callers can use
                    // rollBackEnableFlex to resync.
                    setEnabledFlexSpinner(flexCheckboxState);
                    ErrorType etype = camera_.setEnableFlexView(flexCheckboxState);
                    if (!etype.equals(ErrorType.kOk)) 
                        throw new Exception("Error: Unable to enable Flex view for this camera");
                    // Frames per second is refetched because enabling Flex view changes the
                    // camera's frame rate.
                    fetchFramesPerSecond();
                }                       
            } 
        }

        /** To roll back initial Flex AutoShifting value */
        void rollBackImagePairsSpinnerFlex() {
            ErrorTypeHolder eh = new ErrorTypeHolder();
            WTInteger autoshiftValue = camera_.getFlexViewAutoshifting(eh);
            if (eh.value.equals(ErrorType.kOk))
                flexImagePairsSpinner_.setValue(autoshiftValue.getVal());
        }

        /** Change handler for the Number of Image Pairs Flex Spinner 
         * 
         *  Checks the spinner value against the allowed range and sets it on the camera.
         */
        void handleEnsensoImagePairsFlex() throws Exception {
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean flexSupported = camera_.supportsFlexView(eh);
                if (!eh.value.equals(ErrorType.kOk)) {
                    throw new Exception("Error retrieving information about Flex for this camera");
                }
                if (flexSupported) {
                    // The spinner value is checked against the camera's current autoshifting min
                    // and max, not against the spinner model, before it is sent.
                    int pairsNumber = (Integer) flexImagePairsSpinner_.getValue();
                    WTInteger currAutoShifting = getFlexViewAutoshifting();
                    if ( (pairsNumber < currAutoShifting.getMin()) || 
                        (pairsNumber > currAutoShifting.getMax()) ) {
                        // The message-format placeholders are stripped to plain text and replaced
                        // with the numbers; for min 2 and max 8, "{0, number, integer}" becomes
                        // "2" and "{1, number, integer}" becomes "8".
                        String errorMessage = Localizer.getString("Int_Range_Error_Message")
                                        .replaceAll("\\{", "")
                                        .replaceAll("}", "");
                        errorMessage = errorMessage.replace("0, number, integer", 
                            String.valueOf(currAutoShifting.getMin()))
                            .replaceAll("1, number, integer", 
                            String.valueOf(currAutoShifting.getMax()));
                        throw new Exception(errorMessage);
                    }
                    ErrorType etype = camera_.setFlexViewAutoshifting(pairsNumber);
                    if (!etype.equals(ErrorType.kOk)) {
                        throw new Exception("Error: Unable to set the numer of "
                            + "image pairs to be acquired for this camera");
                    }    
                    fetchFramesPerSecond();
                }
            }
        }

        /**
         * Returns null when there is no camera or Flex is unsupported; callers that read min and
         * max must only call it where Flex support was already confirmed.
         */
        WTInteger getFlexViewAutoshifting() throws Exception {
            WTInteger result = null;
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean flexSupported = camera_.supportsFlexView(eh);
                if (!eh.value.equals(ErrorType.kOk)) 
                    throw new Exception("Error retrieving information about Flex for this camera");              
                if (flexSupported) {
                    result = camera_.getFlexViewAutoshifting(eh);
                    if(!eh.value.equals(ErrorType.kOk))
                        throw new Exception("Impossible to retrieve the current flex"
                            + " autoshifting value");                  
                }
            }
            return result;
        }

        /** Tell the camera to use currently set line scan stuff. */
        boolean setLineScan(boolean showErrorMessage) {
            boolean successful = true;
            LineTriggerTypes lineTriggerType = LineTriggerTypes.from_int(lineTriggerType_);
            LineScanAcqTypes lineScanAcqType = LineScanAcqTypes.from_int(lineScanAcqType_);
            System.out.println("setLineScan triggerType: " + lineTriggerType.toString() + " scanAcqType_: " + lineScanAcqType.toString());
            ErrorType error =
                    camera_.setLineTrigger(lineTriggerType, lineTerminationSet_, preDividerValue_,
                                       multiplierValue_, postDividerValue_, lineScanAcqType);
            // A communication failure counts as success here: no dialog, true is returned and the
            // follow-up fetches still run.
            if ((error != ErrorType.kOk) && (error != ErrorType.kCommFailure)) {
                System.out.println("Error on camera_.setLineTrigger(): " + error.toString());
                if (showErrorMessage) {
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane =
                        new JOptionPane(Localizer.getString("Set_Line_Scan_Error_Message"),
                                        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options,
                                        options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
                successful = false;
            } else {    
                System.out.println("Successful camera_.setLineTrigger()");
                // Trigger period is editable only for trigger type index 3
                triggerPeriodText_.setEnabled(lineTriggerCombo_.getSelectedIndex() == 3);
                // For trigger type 3 the trigger period is fetched from the camera
                if(lineTriggerType_ == 3) {
                    System.out.println("setLineScan() fetchTriggerPeriod");
                    fetchTriggerPeriod();
                }
                System.out.println("setLineScan() fetchShutterForAll");
                // Shutter values depend on the line scan settings, so they are refetched after
                // every accepted change.
                fetchShutterForAll();           

            }
            return successful;
        }

        private void getAutoTriggerWhenOnline() {
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean on = camera_.getAutoTriggerWhenOnline(eh);
                if (eh.value == ErrorType.kOk) {
                    // If line scan is available, the auto-trigger state is not shown in the check box
                    if (!lineScanAvailable_) {
                        autotriggerOnlineCB_.setSelected(on);
                    }
                } else {
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane =
                        new JOptionPane(Localizer.getString("Auto_Trigger_Online_Get_Error_Message"),
                                        JOptionPane.ERROR_MESSAGE,
                                        JOptionPane.DEFAULT_OPTION,
                                        null,
                                        options,
                                        options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            }
        }

        private void setAutoTriggerWhenOnline() {
            if (camera_ != null) {
                new ErrorTypeHolder();
                ErrorType err =
                    camera_.setAutoTriggerWhenOnline(autotriggerOnlineCB_.isSelected());
                // Any non-zero error value, including a communication failure, shows the dialog,
                // unlike the line scan and white balance paths, which ignore communication
                // failures.
                if (err.value() != 0) {
                    Object[] options = { Localizer.getString("OK") };
                    JOptionPane pane =
                        new JOptionPane(Localizer.getString("Auto_Trigger_Online_Get_Error_Message"),
                                        JOptionPane.ERROR_MESSAGE,
                                        JOptionPane.DEFAULT_OPTION,
                                        null,
                                        options,
                                        options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            }
        }
        private CompoundBorder flexPanelBorder_;
        private JPanel flexPanel_;

        //ToF filter items
        private boolean fetchingTof_;
        private JCheckBox enableToFSpatialFilter_;
        private JCheckBox enableToFTemporalFilter_;
        private JSpinner outlierToleranceToF_;
        private JSpinner confidenceThresholdToF_;

        private void handleToFTemporalFilter() {
            if(!isTofCamera())
                return;
            
            try {
                ErrorType err = camera_.setEnableTemporalFilter(enableToFTemporalFilter_.isSelected());
                if(err.value() != 0)
                    throw(new Exception("Can't set any value to ToF temporal filter"));
            }
            catch (Exception e) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                setupPanel_.displayErrorMessage(e.getMessage());
                // On failure the checkbox is reset to the value read back from the camera, so the
                // UI does not show a setting the device rejected. The read's own error code in eh
                // is not checked.
                boolean currValue = camera_.getEnableTemporalFilter(eh);
                enableToFTemporalFilter_.setSelected(currValue);
            }
        }

        private void handleToFOutlierTolerance() {
            if(!isTofCamera())
                return;
            
            try {
                // The spinner model is expected to hold Integer values; any other Number type
                // makes this cast throw, which lands in the rollback path.
                ErrorType err = camera_.setToFOutliersTolerance((Integer)outlierToleranceToF_.getValue());
                if(err.value() != 0)
                    throw(new Exception("Can't set any value to ToF outlier tolerance"));
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
                ErrorTypeHolder eh = new ErrorTypeHolder();
                // Restores the spinner to the camera's current tolerance after a rejected or
                // failed write. If this read also fails, whatever getVal returns is shown.
                int currOutTol = camera_.getToFOutliersTolerance(eh).getVal();
                outlierToleranceToF_.setValue(currOutTol);
            }
        }

        private void handleToFConfidenceThreshold() {
            if(!isTofCamera())
                return;
            
            try {
                ErrorType err = camera_.setToFConfidenceThreshold((Integer)confidenceThresholdToF_.getValue());
                if(err.value() != 0)
                    throw(new Exception("Can't set any value to ToF confidence threshold"));
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
                ErrorTypeHolder eh = new ErrorTypeHolder();
                // Same rollback as the outlier tolerance: the spinner is set to the threshold the
                // camera reports after a failed write.
                int currConfThresh = camera_.getToFConfidenceThreshold(eh).getVal();
                confidenceThresholdToF_.setValue(currConfThresh);
            }
        }

        private void fetchFlex() {
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean supportsFlex = camera_.supportsFlexView(eh);
                // The error code from supportsFlexView is overwritten with kOk, so the else branch
                // that hides the flex controls is never reached from here.
                eh.value = ErrorType.kOk; // supportsFlex() skip OK value check
                if (eh.value.equals(ErrorType.kOk)) {                    
                    flexPanel_.setEnabled(supportsFlex);
                    flexPanel_.setVisible(supportsFlex);
                    
                    boolean flexEnabled = camera_.getEnableFlexView(eh);
                    if (eh.value.equals(ErrorType.kOk) ) {
                        enableFlexCheckbox_.setSelected(flexEnabled);
                    }
                    enableFlexCheckbox_.setEnabled(supportsFlex);
                    enableFlexCheckbox_.setVisible(supportsFlex);
                    flexImagePairsSpinner_.setVisible(supportsFlex);
                    
                    try {
                        // Any exception here skips the spinner update but still runs the finally
                        // block.
                        WTInteger imagePairsNumber = getFlexViewAutoshifting();
                        flexImagePairsSpinner_.setValue(imagePairsNumber.getVal());
                    }
                    catch(Exception e) {
                        return;
                    }
                    finally {
                        // Runs even when reading the image-pair count throws. With no real camera
                        // attached, the flex controls are forced visible regardless of what the
                        // camera reports.
                        if(!realCameraMode_) {
                            flexPanel_.setVisible(true);
                            enableFlexCheckbox_.setVisible(true);
                            flexImagePairsSpinner_.setVisible(true);
                        }
                        // The spinner's enabled state follows the checkbox on every path through
                        // the try, including the early return from the catch.
                        setEnabledFlexSpinner(enableFlexCheckbox_.isSelected());
                    }
                    
                } else {
                    enableFlexCheckbox_.setEnabled(false);
                    enableFlexCheckbox_.setVisible(false);
                    setEnabledFlexSpinner(false);
                    flexImagePairsSpinner_.setVisible(false);
                    
                }
            }
        }

        private void fetchPOEEnabled() {
            // The POE checkbox starts disabled. It is enabled only when the camera reports support
            // without error.
            enablePOECheckbox_.setEnabled(false);
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean supportsPOE = camera_.SupportsPOEMode(eh);
                if (eh.value.equals(ErrorType.kOk) ) {
                    enablePOECheckbox_.setEnabled(supportsPOE);
                    // The enabled state is read only when POE is supported. A read error then
                    // shows a modal dialog and leaves the selection unchanged.
                    if(supportsPOE) {
                        boolean enablePOE = camera_.getEnablePOEMode(eh);
                        if (eh.value.equals(ErrorType.kOk) ) {
                            enablePOECheckbox_.setSelected(enablePOE);
                        }
                        else {
                            Object options[] = { Localizer.getString("OK")};
                            JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_POE_Get_Enable_Error"),
                                    JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                    }
                }
                else {
                    Object options[] = { Localizer.getString("OK")};
                    JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_POE_Support_Error"),
                            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            }
        }

        private void fetchOffset() {
            // Every offset control starts disabled and marked unavailable, so a missing camera or
            // a failed read leaves them that way.
            offsetSlider_.setEnabled(false);
            offsetLevelText_.setEnabled(false);
            offsetLevelLabel_.setEnabled(false);
            offsetAvailable_ = false;
            
            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                WTInteger i = camera_.getOffset(eh);
                System.out.println("fetchOffset() then calls camera_.getOffset() Error: " + eh.value + " value: " + i.getVal() + " min: " + i.getMin() + " max: " + i.getMax());
                
                // If error occurred or if range is equal to 0, offset is not supported
                if(eh.value.equals(ErrorType.kOk) && i.getMax() - i.getMin() > 0) {
                    // Availability is recorded even in simulated mode; only the enabling of the
                    // controls depends on realCameraMode_.
                    offsetAvailable_ = true;
                    
                    if(realCameraMode_) {
                        // Real camera, enable UI
                        offsetSlider_.setEnabled(true);
                        offsetLevelText_.setEnabled(true);
                        offsetLevelLabel_.setEnabled(true);
                    }

                    // Maximum is set before minimum. Swing's JSlider adjusts the other bounds to
                    // keep min <= value <= max, so the order of these calls decides which
                    // intermediate values are clamped.
                    offsetSlider_.setMaximum(i.getMax());
                    offsetSlider_.setMinimum(i.getMin());
                    grayLevels_ = i.getVal();
                    offsetSlider_.setValue(grayLevels_);
                    // The tick spacing is a third of the range, using integer division. For min 0
                    // and max 255, this gives 85. A range of 1 or 2 gives a spacing of 0.
                    offsetSlider_.setMajorTickSpacing( (offsetSlider_.getMaximum() - offsetSlider_.getMinimum()) / 3);
                    createSliderLabels(offsetSlider_, 3);
                    offsetLevelText_.setText(numberFormatter_.format(offsetSlider_.getValue()));
                }
                else {
                    // With no usable offset, the slider collapses to 0..0 and the text shows 0.
                    offsetSlider_.setMaximum(0);
                    offsetSlider_.setMinimum(0);
                    grayLevels_ = 0;
                    offsetSlider_.setValue(grayLevels_);
                    offsetLevelText_.setText(numberFormatter_.format(offsetSlider_.getValue()));
                }
            }
        }

        private void fetchShutterForAll() {
            // Raised before any slider range or value is touched, because setMaximum, setMinimum
            // and setValue each fire change events that the listener would otherwise treat as user
            // edits. It is cleared only at the end, so an exception in between leaves it set.
            ignoreShutterSliderChange_ = true; // Must be set at this point. Otherwise shutter min/max change triggers the slider listener.
            
            shutterSlider_.setEnabled(false);
            shutterOpenTimeText_.setEnabled(false);
            shutterTimeLabel_.setEnabled(false);
            
            shutterSliderIll_.setEnabled(false);
            shutterOpenTimeTextIll_.setEnabled(false);
            shutterTimeLabelIll_.setEnabled(false);
            shutterRateText_.setEnabled(false);
            
            if(camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                WTInteger i = camera_.getShutterSpeed(eh);
                // If error occurred or if range is equal to 0, exposure is not supported
                if ( eh.value.equals(ErrorType.kOk) && (i.getMax() - i.getMin()) > 0 ) {
                    
                    // Real camera, enable UI
                    if(realCameraMode_) {
                        shutterSlider_.setEnabled(true);
                        shutterOpenTimeText_.setEnabled(true);
                        shutterTimeLabel_.setEnabled(true);
                        
                        // The illuminator shutter controls are enabled only when the illuminator
                        // mode is not index 0.
                        if(illuminatorModeCB_.getSelectedIndex() != 0) {
                            shutterSliderIll_.setEnabled(true);
                            shutterOpenTimeTextIll_.setEnabled(true);
                            shutterTimeLabelIll_.setEnabled(true);
                        }
                        
                        shutterRateText_.setEnabled(true);
                    }
                    
                    System.out.println("Shutter Speed - min: " + i.getMin() + " value: " + i.getVal() + " max: " + i.getMax());
                    shutter_ = i.getVal();
                    shutterSlider_.setMaximum(i.getMax());
                    shutterSlider_.setMinimum(i.getMin());
                    shutterSlider_.setValue(shutter_);
                    shutterSlider_.setMajorTickSpacing((shutterSlider_.getMaximum() - shutterSlider_.getMinimum()) / 3);
                    createSliderLabels(shutterSlider_, 3);
                    shutterOpenTimeText_.setText(numberFormatter_.format(shutterSlider_.getValue()));
                    // The illuminator slider gets the same range and value as the main shutter
                    // slider.
                    shutterSliderIll_.setMaximum(i.getMax());
                    shutterSliderIll_.setMinimum(i.getMin());
                    shutterSliderIll_.setValue(shutter_);
                    shutterSliderIll_.setMajorTickSpacing((shutterSliderIll_.getMaximum() - shutterSliderIll_.getMinimum()) / 3);
                    createSliderLabels(shutterSliderIll_, 3);
                    shutterOpenTimeTextIll_.setText(numberFormatter_.format(shutterSliderIll_.getValue()));
                    // The rate text starts at the first shutter value. For a 3D device with HDR
                    // enabled, it is replaced below by the second shutter speed.
                    shutterRateText_.setText(numberFormatter_.format(shutter_));
                    
                    // Check HDR camera
                    if((ConsoleUtils.getInstance()).is3DDevice(camera_)) {
                        boolean hasHDRMode = camera_.supportsHDRMode(eh);
                        if ( eh.value.equals(ErrorType.kOk) && hasHDRMode) {
                            boolean isHDRModeEnabled = camera_.getEnableHDRMode(eh);
                            if ( eh.value.equals(ErrorType.kOk) && isHDRModeEnabled) {
                                // The error code from this read is not checked before its value is
                                // shown.
                                WTInteger intValShutter = camera_.getSecondShutterSpeed(eh);
                                int secondShutter = intValShutter.getVal();
                                shutterRateText_.setText(numberFormatter_.format(secondShutter));
                            }
                        }
                    }
                    
                    // The max-shutter prompts turn red only when the illuminator slider is at its
                    // maximum and an illuminator mode other than index 0 is selected. Otherwise
                    // they are painted in the label's background colour, which hides them.
                    if( (shutterSliderIll_.getValue() == shutterSliderIll_.getMaximum()) && illuminatorModeCB_.getSelectedIndex() != 0 ) {
                        shutterMaxPromptIll_.setForeground(Color.red);
                        shutterMaxPrompt_.setForeground(Color.red);
                    }
                    else {
                        shutterMaxPromptIll_.setForeground(shutterTimeLabelIll_.getBackground());
                        shutterMaxPrompt_.setForeground(shutterTimeLabelIll_.getBackground());
                    }
                }
                else {
                    shutter_ = 0;
                    shutterSlider_.setMaximum(0);
                    shutterSlider_.setMinimum(0);
                    shutterSlider_.setValue(shutter_);
                    shutterOpenTimeText_.setText(numberFormatter_.format(shutterSlider_.getValue()));
                    
                    shutterSliderIll_.setMaximum(0);
                    shutterSliderIll_.setMinimum(0);
                    shutterSliderIll_.setValue(shutter_);
                    shutterOpenTimeTextIll_.setText(numberFormatter_.format(shutterSliderIll_.getValue()));
                    shutterRateText_.setText(numberFormatter_.format(shutter_));
                }
            }
            
            ignoreShutterSliderChange_ = false;
        }

        private void fetchHDRShutter() {
            // Same reason as in fetchShutterForAll: slider bound changes below must not reach the
            // shutter listener.
            ignoreShutterSliderChange_ = true; // Must be set at this point. Otherwise shutter min/max change triggers the slider listener.
            
            hdrShutterCB_.setEnabled(false);
            shutterHDRSlider_.setEnabled(false);
            shutterHDROpenTimeText_.setEnabled(false);
            shutterHDRTimeLabel_.setEnabled(false);

            // The default range is 0..0 at value 0. It is replaced only by a successfully read
            // second shutter with a nonzero range, so any other outcome collapses the HDR slider.
            WTInteger shutterSpeed = new WTInteger(0, 0, 0);

            // 3D device, get second shutter speed
            if (camera_ != null && (ConsoleUtils.getInstance()).is3DDevice(camera_)) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean hasHDRMode = camera_.supportsHDRMode(eh);
                if ( eh.value.equals(ErrorType.kOk) && hasHDRMode) {
                    // The HDR checkbox is user-editable only with a real camera, but it is still
                    // shown as supported in simulated mode.
                    hdrShutterCB_.setEnabled(realCameraMode_);
                    WTInteger speed = camera_.getSecondShutterSpeed(eh);
                    System.out.println("fetchHDRShutter() then calls camera_.getSecondShutterSpeed() value: " + speed.getVal() + " min: " + speed.getMin() + " max: " + speed.getMax());
                    if ( eh.value.equals(ErrorType.kOk) && speed.getMax() - speed.getMin() > 0 ) {
                        shutterSpeed = speed;
                    }
                    else if (!eh.value.equals(ErrorType.kOk)) {
                        Object options[] = { Localizer.getString("OK")};
                        JOptionPane pane = new JOptionPane(Localizer.getString("Get_Second_Shutter_Speed_Error_Message"),
                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    }
                    
                    boolean enableHDRMode = camera_.getEnableHDRMode(eh);
                    // The checkbox takes the returned value even if the read failed. The error
                    // check only follows afterwards.
                    hdrShutterCB_.setSelected(enableHDRMode);
                    System.out.println("fetchHDRShutter() then calls camera_.getEnableHDRMode(): " + enableHDRMode);
                    if ( eh.value.equals(ErrorType.kOk) && enableHDRMode ) {
                        System.out.println("fetchHDRShutter() valid range");
                        if(realCameraMode_) {
                            System.out.println("fetchHDRShutter() realCameraMode_, enable shutterHDRSlider_");
                            shutterHDRSlider_.setEnabled(true);
                            shutterHDROpenTimeText_.setEnabled(true);
                            shutterHDRTimeLabel_.setEnabled(true);
                        }
                    }
                    else if (!eh.value.equals(ErrorType.kOk)) {
                        Object options[] = { Localizer.getString("OK")};
                        JOptionPane pane = new JOptionPane(Localizer.getString("Get_HDR_Enabled_Mode_Error_Message"),
                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    }
                }
                else if (!eh.value.equals(ErrorType.kOk)) {
                    Object options[] = { Localizer.getString("OK")};
                    JOptionPane pane = new JOptionPane(Localizer.getString("Get_HDR_Mode_Error_Message"),
                            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }
            }
            
            // This runs for every device, including non-3D devices and when camera_ is null, so
            // the HDR slider always ends up in a consistent, possibly empty, range.
            shutterHDR_ = shutterSpeed.getVal();
            shutterHDRSlider_.setMaximum(shutterSpeed.getMax());
            shutterHDRSlider_.setMinimum(shutterSpeed.getMin());
            shutterHDRSlider_.setValue(shutterHDR_);
            shutterHDRSlider_.setMajorTickSpacing((shutterHDRSlider_.getMaximum() - shutterHDRSlider_.getMinimum()) / 3);
            createSliderLabels(shutterHDRSlider_, 3);
            shutterHDROpenTimeText_.setText(numberFormatter_.format(shutterHDRSlider_.getValue()));
            
            ignoreShutterSliderChange_ = false;
        }

        private void fetchStrobes() {
            ErrorTypeHolder eh = new ErrorTypeHolder();
            strobeText1_.setEnabled(false);
            strobeText1_.setText("");
            // The strobe text is cleared and disabled first, so it stays empty when there is no
            // camera or the read fails.
            if (camera_ != null) {
                WTInteger i = camera_.getStrobeDuration(1, eh);
                if (eh.value.equals(ErrorType.kOk)) {
                    strobe1Duration_ = i.getVal();
                    strobe1Min_ = i.getMin();
                    strobe1Max_ = i.getMax();
                    if(realCameraMode_) {
                        // Real camera, enable UI
                        if(strobe1Max_ - strobe1Min_ > 0) {
                            strobeText1_.setEnabled(true);
                            strobeLabel1_.setEnabled(true);
                        }
                    }
                    strobeText1_.setText(numberFormatter_.format(strobe1Duration_));
                }
            }
            
            // This runs even when camera_ is null. connVDManager_ must be non-null here.
            IOManager ioMgr = connVDManager_.getIOManager(eh);
            if (eh.value.equals(ErrorType.kOk)) {
                WTInteger strobePol = ioMgr.getStrobePolarities(eh);
                if (eh.value.equals(ErrorType.kOk)) {
                    // A polarity value of 0 selects the first trigger entry; any nonzero value
                    // selects the second.
                    if(strobePol.getVal() == 0)
                        strobeTriggerCombo_.setSelectedIndex(0);
                    else
                        strobeTriggerCombo_.setSelectedIndex(1);
                }
            }
            
            // Triangulation sensors keep the strobe trigger combo disabled
            if((ConsoleUtils.getInstance()).is3DDevice(camera_)) {
                boolean isSensor = camera_.isTriangulationSensor(eh);
                if ( eh.value.equals(ErrorType.kOk) && isSensor) {
                    strobeTriggerCombo_.setEnabled(false);
                }
            }
        }
        private JPanel panelToF_;

        /**
         * Enable/disable all the widgets
         */
        private void initPanel() {
            // Show WaitCursor
            Cursor prevCursor = this.getCursor();
            // If the wait cursor is already showing, an outer caller owns it; prevCursor is
            // cleared so the finally block leaves the cursor for that caller to restore.
            if (prevCursor == Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)) {
                prevCursor = null;
            } else {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }

            try {
                // If this is a full license level make sure Line Scan has been added.
                if (setupPanel_.deviceLicenseLevel_ == ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL) {
                    // The Line Scan tab is inserted at position 4, so the tabs after it move up by
                    // one; the three index fields below must track that shift or setEnabledAt
                    // would target the wrong tab.
                    tabbedPane_.add(lineScanPanel_, 4);
                    tabbedPane_.setTitleAt(4, Localizer.getString("Line_Scan"));
                    assignCameraTabIndex_ = 5;
                    illuminatorTabIndex_ = 6;
                    threeDTabIndex_ = 7;
                }
                // Remove Line Scan from basic license level
                else {
                    tabbedPane_.remove(lineScanPanel_);
                    // Without Line Scan the later tabs sit one position lower, so each index is
                    // one less than in the full-license branch.
                    assignCameraTabIndex_ = 4;
                    illuminatorTabIndex_ = 5;
                    threeDTabIndex_ = 6;
                }

                // Enable all the widgets
                if (realCameraMode_) {
                    enableAllControls();
                }
                // Disable all except the connections panel in Remote Mode
                else {
                    disableAllControls(false);
                }

                // Enable/disable connections panel
                boolean usbConnectionTabEnabled = ConsoleUtils.getInstance().isCameraConnectionAssignable(camera_);
                // The assign-camera tab is always enabled here; usbConnectionTabEnabled only
                // decides, further down, whether the combo and refresh button inside it are
                // usable.
                tabbedPane_.setEnabledAt(assignCameraTabIndex_, true);

                // The advanced button toggles some controls
                strobeTriggerCombo_.setVisible(advanceButton_.isSelected() &&
                        !isZanardi_);
                strobeTrigLabel_.setVisible(advanceButton_.isSelected() &&
                        !isZanardi_);

                // Get the camera if necessary
                if ((camera_ == null) && (setupPanel_.toolInstance_ != null)) {
                    ((CameraSetupPanel) setupPanel_).getCamera();
                }

                // Set before any control is filled from the device so that listeners can ignore
                // the change events those writes fire; it is cleared only at the end of the try
                // block, so an exception leaves it true.
                initializing_ = true;

                // Initialize controls
                if (camera_ != null) {
                    if (realCameraMode_) {
                        // initializing partial scan roi
                        if (partScanROI_ == null) {
                            partScanROI_ = new RectangleROI();
                            partScanROI_.setColor(Color.yellow);
                            partScanROI_.setMovable(true);
                            partScanROI_.setSelectable(true);
                            partScanROI_.setSizable(true);
                            partScanROI_.setName("Partial Scan ROI");
                            partScanROI_.getNotifier().addListener(this);
                            setupPanel_.imagePanel_.roiEditor_.addROI(partScanROI_);
                        }
                        // initializing auto-white balance roi
                        if (autoWhiteBalanceROI_ == null) {
                            autoWhiteBalanceROI_ = new RectangleROI();
                            autoWhiteBalanceROI_.setColor(new Color(128, 0, 128));
                            autoWhiteBalanceROI_.setMovable(true);
                            autoWhiteBalanceROI_.setSelectable(true);
                            autoWhiteBalanceROI_.setSizable(true);
                            autoWhiteBalanceROI_.setName("White Balance ROI");
                            autoWhiteBalanceROI_.getNotifier().addListener(this);
                            autoWhiteBalanceROI_.setToolTipText(Localizer.getString("Auto_White_Balance_ROI_Tooltip"));
                            setupPanel_.imagePanel_.roiEditor_.addROI(autoWhiteBalanceROI_);
                        }
                        initWhiteBalanceROI_ = true;

                        // Get the Illuminator data if we have it
                        illuminatorAvailable_ = false;
                        ErrorTypeHolder eth = new ErrorTypeHolder();
                        boolean present = camera_.IsInternalIlluminatorPresent(eth);
                        boolean available = present && isPSeries_;

                        if (eth.value == ErrorType.kOk) {
                            // Set all the controls
                            illuminatorModeCB_.setEnabled(available);

                            shutterSliderIll_.setEnabled(available);
                            shutterOpenTimeTextIll_.setEnabled(available);

                            peripheralIllRB_.setEnabled(available);
                            centralIllRB_.setEnabled(available);

                            leftLedCB_.setEnabled(available);
                            rightLedCB_.setEnabled(available);
                            topLedCB_.setEnabled(available);
                            bottomLedCB_.setEnabled(available);
                            topLeftLedCB_.setEnabled(available);
                            topRightLedCB_.setEnabled(available);
                            bottomLeftLedCB_.setEnabled(available);
                            bottomRightLedCB_.setEnabled(available);

                            // Connected to camera.  Set up illuminator.
                            if (available) {
                                getIlluminatorMode();
                                getIlluminatorInfo();
                                getIlluminatorNumChains();
                                getIlluminatorInternalLightingChainsEnabled();
                                getIlluminatorFirstLEDChainEnabled();
                                getIlluminatorSecondLEDChainEnabled();
                                getIlluminatorThirdLEDChainEnabled();
                                getIlluminatorFourthLEDChainEnabled();
                            }

                            // Turn off the illuminator by setting the mode to 0 (Lighting Off)
                            if (isPSeries_ && !present) {
                                boolean setMode;
                                if (securityEnabled_ == false ||
                                        (accessLevel_ == 4 || accessLevel_ == 3)) {
                                    setMode = true;
                                } else {
                                    setMode = false;
                                }

                                if (setMode) {
                                    ErrorType eh2 = camera_.setInternalIlluminatorMode(0);
                                    if (eh2.value() != 0) {
                                        // errorDisplayed_ stays true until the user dismisses the
                                        // message, when the listener clears it.
                                        errorDisplayed_ = true;
                                        DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Set_Lighting_Mode_Error_Message"),
                                                Localizer.getString("Error_Title"));
                                        message.addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent e) {
                                                errorDisplayed_ = false;
                                            }
                                        });
                                        message.start();
                                    }
                                }
                            }
                        } else {
                            available = false;
                            errorDisplayed_ = true;
                            DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Num_Chains_Error_Message"),
                                    Localizer.getString("Error_Title"));
                            message.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    errorDisplayed_ = false;
                                }
                            });
                            message.start();
                        }
                        tabbedPane_.setEnabledAt(illuminatorTabIndex_, available);
                    } else {
                        // In file mode there is no device to query, so the illuminator tab and the
                        // projector button are always offered.
                        tabbedPane_.setEnabledAt(illuminatorTabIndex_, true);
                        projectorButton_.setVisible(true);
                    }

                    fetchCameraTypeAndModel();
                    fetchFramesPerSecond();
                    fetchTriangSensorData();
                    fetchPOEEnabled();

                    // get the latest info from device
                    fetchGain();
                    fetchOffset();
                    fetchStrobes();
                    fetchShutterForAll();
                    fetchHDRShutter();
                    fetchPartialScan();
                    fetchWhiteBalance();
                    fetchLineScan();
                    fetchScanLinesOverlap();
                    getTriggerOn();
                    getTaskAutoTriggerDelay();
                    getPeriodicAutoTriggerDelay();
                    getAutoTriggerWhenOnline();
                    fetch3D();

                    // Enable the 3D tab if 3D View is on
                    if (consoleUtils_.is3DViewOn()) {
                        // With 3D View on, the 3D tab is enabled when the device reports 3D
                        // support, and always in file mode.
                        tabbedPane_.setEnabledAt(threeDTabIndex_, (threeDAvailable_ || !realCameraMode_));
                    }

                    // Show the partial scan roi even if the tab is not active
                    if (realCameraMode_) {
                        // The partial scan ROI is placed at the origin and sized from the edge
                        // values read by fetchPartialScan, converted to editor units; for example,
                        // edges 0 and 640 give a width of 640 pixels.
                        UnitConversion uc = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();

                        partScanROI_.setX(uc.toUnits(0));
                        partScanROI_.setY(uc.toUnits(0));

                        partScanROI_.setWidth(uc.toUnits(rightEdge_ - leftEdge_));
                        partScanROI_.setHeight(uc.toUnits(bottomEdge_ - topEdge_));
                    }

                    if (ioManager_ != null) {
                        retrieveInputEventInfo();
                    }

                    // Display the image queue size
                    retrieveImageQueueSizeInfo();

                    // Enable/disable controls based on the access level
                    updateUISecurityStates(securityEnabled_);

                    // Disable trigger time settings if no debounce range is available
                    if (triggerTimeText_.isEnabled() &&
                    	(triggerDebounceTimeMin_ == 0 && triggerDebounceTimeMax_ == 0)) {
			            triggerTimeText_.setEnabled(false);
  		    }
	      } else {
                    // Disable all but the connections panel if we didn't get a camera
                    updateUISecurityStates(false);

                    // Without a camera, ioManager_ is cleared so later code does not use a manager
                    // for a missing device.
                    ErrorFunnel.funnelError(this, new Exception("error getting camera in Camera Setup"), "error getting camera in Camera Setup");
                    ioManager_ = null;
                }

                // Always show the first tab when opening console
                tabbedPane_.setSelectedIndex(0);

                // Assignable Camera Tab
                if (usbConnectionTabEnabled) {
                    assignableCameraCombo_.setEnabled(true);
                    usbCameraRefresh_.setEnabled(true);
                    getAssignableCameras();
                } else {
                    assignableCameraCombo_.setEnabled(false);
                    usbCameraRefresh_.setEnabled(false);
                }

                // initializing done
                initializing_ = false;
            }
            finally {
                // Restore cursor
                if ((null != prevCursor)) {
                    setCursor(prevCursor);
                }
            }
        }

        /**
         * Get the camera type and model number.
         */
        private void fetchCameraTypeAndModel() {
            // Always true, so a real camera always gets its model read from the device.
            boolean usingDSLType = true;

            if (camera_ != null) {
                if (partScanROI_ != null) {
                    partScanROI_.setVisible(true);
                    partScanROI_.setSelectable(true);
                }

                ErrorTypeHolder eh = new ErrorTypeHolder();
                String model;

                // Connected to a file
                if (!realCameraMode_) {
                    sourceText_.setText(Localizer.getString("File_Camera"));
                }
                // Connected to a real camera
                else {
                    if (usingDSLType) {
                        model = camera_.getConnectedCameraModel(eh);

                        if (eh.value.equals(ErrorType.kOk)) {
                            try {
                                // A model string containing "No" is not shown in the source label,
                                // which keeps its previous text.
                                int index = model.indexOf("No");

                                if (index == -1) {
                                    sourceText_.setText(model);
                                }
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }


                String[] typeNames;

                //get Camera Types
                cameraTypeCombo_.removeAllItems();
                cameraTypeEnabled_ = null;

                typeNames = camera_.getEnumNames("Camera Type", eh);
                if (typeNames != null)
                    System.out.println("get camera port: Camera Type num camera type names: " + typeNames.length);

                // A failed read or a null name list shows a blocking error dialog and leaves the
                // combo empty, with no enable flags.
                if ((!eh.value.equals(ErrorType.kOk)) ||
                (typeNames == null)) {
                    Object[] options = { Localizer.getString("OK") };

                    JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Get_Camera_Types_Error_Message"),
                    JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);

                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));

                    dialog.setVisible(true);
                }
                else {

                    boolean isBetaOn = ConsoleUtils.getInstance().isBetaOn();
                    int NItems;

                    NItems = typeNames.length;

                    for (int i=0; i < NItems; i++) {
                        cameraTypeCombo_.addItem(typeNames[i]);
                    }

                    // The enable flags are indexed the same way as the names added above; the
                    // renderer uses them to grey out types that cannot be chosen.
                    cameraTypeEnabled_ = camera_.getEnumEnableFlags("Camera Type", eh);
                    if (cameraTypeEnabled_ != null)
                        System.out.println("get camera port: Camera Type num camera types enabled: " + cameraTypeEnabled_.length);
                    if (!eh.value.equals(ErrorType.kOk)) {
                        Object[] options = { Localizer.getString("OK") };

                        JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Get_Camera_Types_Error_Message"),
                        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);

                        JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));

                        dialog.setVisible(true);
                    }
                    else {
                        // When beta is off, types the device marks as beta-only are disabled; a
                        // failed beta query for an index leaves that type's flag unchanged.
                        if (!isBetaOn) {
                            // Disable camera types that are beta-only devices
                            for (int i=0; i <NItems; i++) {
                                boolean isBeta = camera_.isOnlyBetaDevice(i, eh);
                                if ((eh.value.equals(ErrorType.kOk)) && isBeta)
                                    cameraTypeEnabled_[i] = false;
                            }
                        }

                        ((EnabledComboBoxRenderer_)cameraTypeCombo_.getRenderer()).setEnabledItems(cameraTypeEnabled_);

                        CameraType type = camera_.getCameraType(eh);
                        if (eh.value.equals(ErrorType.kOk)) {
                            // The camera type value is used directly as the combo index, so the
                            // device's enum order must match the name order; out-of-range values
                            // leave the selection unchanged.
                            cameraType_ = type.value();
                            // write that index
                            if (cameraType_ >= 0 && cameraType_ < cameraTypeCombo_.getItemCount())
                                cameraTypeCombo_.setSelectedIndex(cameraType_);
                        }
                    }
                }
            }
        }

        /**
         * Get the gain info and the input value.
         */
        private void fetchGain() {
            // Assume not available until the camera reports a gain range.
            gainSlider_.setEnabled(false);
            gainPercentText_.setEnabled(false);
            gainPercentLabel_.setEnabled(false);

            gainAvailable_ = false;

            if (camera_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                WTInteger i = camera_.getGain(eh);

                System.out.println("fetchGain() then calls camera_.getGain()" + " Error: " + eh.value + " value: " + i.getVal() + " min: " + i.getMin() + " max: " + i.getMax());
                // Gain counts as available only if the read succeeds and max is greater than min;
                // a zero-width range is treated the same as a failed read.
                if (eh.value.equals(ErrorType.kOk) && ((i.getMax() - i.getMin()) > 0)) {
                    // If the Gain is available then set the slider range and its value
                    gainAvailable_ = true;

                    // In file mode the range and value are still loaded, but the controls stay
                    // disabled.
                    if (realCameraMode_) {
                        gainSlider_.setEnabled(true);
                        gainPercentText_.setEnabled(true);
                        gainPercentLabel_.setEnabled(true);
                    }

                    gainSlider_.setMinimum(i.getMin());
                    gainSlider_.setMaximum(i.getMax());
                    gain_ = i.getVal();
                    gainSlider_.setValue(gain_);
                    // One major tick spans the whole range, so only the end points get labels; for
                    // example, a range of 0 to 100 gives a spacing of 100.
                    gainSlider_.setMajorTickSpacing(gainSlider_.getMaximum() - gainSlider_.getMinimum());
                    createSliderLabels(gainSlider_, 1);

                    gainPercentText_.setText(numberFormatter_.format(gainSlider_.getValue()));
                } else {
                    // Display the gain slider value as zero if the Gain range is not available.
                    gainSlider_.setMaximum(0);
                    gainSlider_.setMinimum(0);
                    gain_ = 0;
                    gainSlider_.setValue(gain_);

                    gainPercentText_.setText(numberFormatter_.format(gainSlider_.getValue()));
                }
            }
        }

        private boolean isTofCamera()
	{
            if (camera_ == null)
                return false;

            boolean isTof;
            ErrorTypeHolder eh = new ErrorTypeHolder();

            // The device's answer counts only if the error holder reports success.
            isTof = (camera_.getCameraType(eh) == CameraType.k3DBaslerToFCameraType);

            return isTof && eh.value.equals(ErrorType.kOk);
        }

        private void fetchToF()
        {
            // Get ToF filters values
            if (camera_ != null) {
                try {
                    // Marks that the ToF controls are being filled from the device so their
                    // listeners can skip writing back; the finally block clears it even when a
                    // read throws.
                    fetchingTof_ = true;

                    ErrorTypeHolder eh = new ErrorTypeHolder();

                    boolean isTof = isTofCamera();
                    // In file mode the ToF controls stay visible but disabled, so the layout still
                    // shows them.
                    boolean showControls = isTof || !realCameraMode_;
                    // Indicate if ToF controls are active
                    panelToF_.setEnabled(isTof);
                    panelToF_.setVisible(showControls);
                    enableToFSpatialFilter_.setEnabled(isTof);
                    enableToFSpatialFilter_.setVisible(showControls);
                    enableToFTemporalFilter_.setEnabled(isTof);
                    enableToFTemporalFilter_.setVisible(showControls);
                    outlierToleranceToF_.setEnabled(isTof);
                    outlierToleranceToF_.setVisible(showControls);
                    confidenceThresholdToF_.setEnabled(isTof);
                    confidenceThresholdToF_.setVisible(showControls);

                    if (isTof) {
                        // Fetch ToF spatial filter
                        boolean enabledSpatialFilter = camera_.getEnableSpatialFilter(eh);
                        if (eh.value.equals(ErrorType.kOk))
                            enableToFSpatialFilter_.setSelected(enabledSpatialFilter);

                        // Fetch ToF temporal filter
                        boolean enabledTemporalFilter = camera_.getEnableTemporalFilter(eh);
                        if (eh.value.equals(ErrorType.kOk))
			    enableToFTemporalFilter_.setSelected(enabledTemporalFilter);

                        //Fetch ToF Outlier Tolerance
                        WTInteger outliersTol = camera_.getToFOutliersTolerance(eh);
                        if (eh.value.equals(ErrorType.kOk)) {
                            int outlierToleranceMin = outliersTol.getMin();
                            int outlierToleranceValue = outliersTol.getVal();
                            int outlierToleranceMax = outliersTol.getMax();

                            // Update the spinner range
                                ((SpinnerNumberModel) outlierToleranceToF_.getModel()).setMinimum(outlierToleranceMin);
                                ((SpinnerNumberModel) outlierToleranceToF_.getModel()).setMaximum(outlierToleranceMax);
                            outlierToleranceToF_.setValue(outlierToleranceValue);
                        }

                        //Fetch ToF Confidence Threshold
                        WTInteger threshConf = camera_.getToFConfidenceThreshold(eh);
                        if (eh.value.equals(ErrorType.kOk)) {
                            int confidenceThreshMin = threshConf.getMin();
                            int confidenceThreshValue = threshConf.getVal();
                            int confidenceThreshMax = threshConf.getMax();

                            // Update the spinner range
                                ((SpinnerNumberModel) confidenceThresholdToF_.getModel()).setMinimum(confidenceThreshMin);
                                ((SpinnerNumberModel) confidenceThresholdToF_.getModel()).setMaximum(confidenceThreshMax);
                            confidenceThresholdToF_.setValue(confidenceThreshValue);
                        }
                    }
                }
                finally {
                    fetchingTof_ = false;
                }
            }
        }

        /**
         * Only a ToF camera accepts this setting; for any other camera the checkbox change is
         * ignored.
         */
        private void handleToFSpatialFilter() {
            // do nothing if camera isn't a ToF camera
            if (!isTofCamera())
                return;

            try {
                ErrorType eh = camera_.setEnableSpatialFilter(enableToFSpatialFilter_.isSelected());
                if (eh.value() != 0)
                    throw new Exception("Can't set any value to ToF spatial filter");

            } catch (Exception exc) {
                // On failure the checkbox is reset to the value the camera reports, so the UI
                // matches the device.
                ErrorTypeHolder eh = new ErrorTypeHolder();
                setupPanel_.displayErrorMessage(exc.getMessage());
                boolean currValue = camera_.getEnableSpatialFilter(eh);
                enableToFSpatialFilter_.setSelected(currValue);
            }
        }
        private Border borderToF_;

        private boolean converting_;

    // True if any parameter has changed since the last recompute.
    private boolean parameterChanged3D_;

        /**
         * Shared handler for the two stereo matching sliders: type 0 sets the minimum correlation
         * score and type 1 the minimum contrast. The text field is updated on every move, but the
         * camera is written only once the drag ends, when getValueIsAdjusting is false.
         */
        private void handle3DStereoMatchingSlider(int type,JSlider slider, JTextField entryField, int value)
        {
            String amountOut = numberFormatter_.format( slider.getValue());
            entryField.setText(amountOut);
            if (!slider.getValueIsAdjusting())
            {
                if (!initializing_)
                {
                     String errMessage = "";
                     // err stays null for any type other than 0 or 1. That case falls into the
                     // error branch and shows an empty message.
                     ErrorType err = null;
                     switch(type)
                     {
                     case 0: // CORRSCORE
                        errMessage = Localizer.getString("Camera_Setup_3D_Accuracy_Error");
                        err = camera_.setStereoMinCorrScore(slider.getValue());
                        break;
                     case 1: //CONFIDENCE
                          errMessage = Localizer.getString("Camera_Setup_3D_Confidence_Error");
                        err = camera_.setStereoMinContrast(slider.getValue());
                        break; 
                     }

                    if (err != null && err == ErrorType.kOk) 
                    {
                        // value is a by-value parameter, so this assignment has no effect outside
                        // the method.
                        value = slider.getValue();
                        // A successful change marks the 3D data as stale and enables the recompute
                        // button. The flag is only ever set here, never cleared.
                        parameterChanged3D_ = true;
                        recomputeButton_.setEnabled(parameterChanged3D_);
                    }
                    else  {
                        // Communication failures show no dialog here; other failures show a modal
                        // error.
                        if (err != ErrorType.kCommFailure) {
                            Object[] options = {Localizer.getString("OK")};
                            JOptionPane pane = new JOptionPane(errMessage, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                        if (isFocusOwner()) {
                            entryField.requestFocus();
                        }
                    }
                }
            }
        }

        /**
         * Validates the typed text as an integer within the slider's range before moving the
         * slider. Setting the slider then fires its change handling, which sends the value to the
         * camera.
         */
        private void handle3DStereoMatchingText(JSlider slider, JTextField entryField)
        {
            Number val = consoleUtils_.formatTextToInteger( Localizer.getString("Camera_Setup_Title"),  entryField, new Integer(slider.getValue()));
            if (val != null)
            {
                // converting_ suppresses text-to-slider updates while it is set, so programmatic
                // text changes do not feed back into the slider.
                if (!converting_)
                {
                    if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),  val,  entryField, slider.getValue(), slider.getMinimum(), slider.getMaximum()))
                        slider.setValue(val.intValue());
                }
            }
        }

        /**
         * The combo box index is sent directly as the correlation window size code, so the item
         * order must match the camera's encoding.
         */
        private void handle3DStereoMatchingCorrelation()
        {
            int index = stereoWindowSize_.getSelectedIndex();
            ErrorType err = camera_.setStereoCorrWindowsSize(index);
            // A communication failure is treated like success here. It shows no message and still
            // marks the 3D parameters as changed.
            if (err != ErrorType.kOk && err != ErrorType.kCommFailure)
            {               
                 DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Setup_3D_Correlation_Size_Error"), Localizer.getString("Error_Title"));
                 message.start();
            }
            else
            {
                parameterChanged3D_ = true;
                recomputeButton_.setEnabled(parameterChanged3D_);
            }
        }

        /**
         * Build the 3D tab with the options, depth, acquisition, Flex, ToF and
         * stereo matching controls.
         *
         * @return JPanel - Panel containing configuration options.
         */
        private JPanel create3DTab()
        {
            // Negative empty-border insets pull the tab's content toward the panel edges.
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new VerticalFlowLayout(0));
            mainPanel.setBorder(new EmptyBorder(-5,-5,0,-5));

            Font borderFont = getFont();
            if (ToolSetupSupport.useSystemFont() == false)
            {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            
            JPanel outerPanel = new JPanel(new GridBagLayout());
            mainPanel.add(outerPanel);

            JPanel leftPanel = new JPanel(new GridBagLayout());
            leftPanel.setBorder(new EmptyBorder(0, 2, 0, 0));
            JPanel rightPanel = new JPanel(new VerticalFlowLayout(0));
            rightPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
        
            // The left column takes weight 1.0 and so receives all extra space. The right column
            // has zero weight, stays at its preferred size and is anchored to the top.
            outerPanel.add(leftPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                    0, 3, 0, 0), 0, 0));
            outerPanel.add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(
                    0, 0, 0, 5), 0, 0));

            
            acqMode3DPanel_ = new JPanel(new FlowLayout());
            ((FlowLayout)acqMode3DPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
            
            CompoundBorder acqBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Camera_Setup_Acquisition"), TitledBorder.LEFT, TitledBorder.TOP,
                        borderFont, Color.BLACK), new EmptyBorder(0,0,0,0));
            
            acqMode3DPanel_.setBorder(acqBorder);
           
            JPanel acqPanel = new JPanel(new GridBagLayout());
            acqMode3DPanel_.add(acqPanel);
            // laserProfileMode button
            laserProfile3DMode_ = new JToggleButton(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode"));
            laserProfile3DMode_.setToolTipText(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode_TT"));
            laserProfile3DMode_.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Listeners also fire while the panel is being filled from the camera;
                        // initializing_ keeps those programmatic changes from being sent back to
                        // the device.
                        if(!initializing_)
                        {
                            // Live acquisition is stopped before the mode switch. The live button
                            // is cleared and listeners are notified first, then continuous
                            // acquisition is turned off, so the UI never shows live mode while it
                            // is stopping.
                            if (imageAcquire_.isContinuous())
                            {
                                liveButton_.setSelected(false);
                                setupNotifier_.fireNotification(8, this);
                                imageAcquire_.setContinuous(false);
                            }
                            
                            // The button text and tooltip always name the action the next click
                            // will take. The Y ROI spinners can only be edited in laser profile
                            // mode; outside it, enableYRoiLabel_ shows the hint on how to enable
                            // them.
                            if (laserProfile3DMode_.isSelected()) 
                            {
                                laserProfile3DMode_.setText(Localizer.getString("Camera_Setup_3D_Exit_Laser_Profile_Mode"));
                                laserProfile3DMode_.setToolTipText(Localizer.getString("Camera_Setup_3D_Exit_Laser_Profile_Mode_TT"));
                                yOriginSpinner_.setEnabled(true);
                                heightSpinner_.setEnabled(true);
                                enableYRoiLabel_.setText(" ");
                            } 
                            else 
                            {
                                laserProfile3DMode_.setText(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode"));
                                laserProfile3DMode_.setToolTipText(Localizer.getString("Camera_Setup_3D_Enter_Laser_Profile_Mode_TT"));
                                yOriginSpinner_.setEnabled(false);
                                heightSpinner_.setEnabled(false);
                                enableYRoiLabel_.setText(Localizer.getString("Camera_Setup_3D_Y_ROI_Enable_Label"));
                            }
                            
                            // In laser profile mode the laser image button is always disabled.
                            // When leaving that mode it is re-enabled only for output indices
                            // other than 0 and 3; for those two indices it keeps its current
                            // state.
                            if (laserProfile3DMode_.isSelected()) 
                            {
                                laserImageButton_.setEnabled(false);
                            } 
                            else
                            {
                                int idx = output3D_.getSelectedIndex();
                                // Laser line thickness can't be enabled when output is off (0) or ROI (3).
                                if (idx != 0 && idx != 3)
                                   laserImageButton_.setEnabled(true);
                            }
                            
                            // While laser profile mode is active, the 3D output choice is locked.
                            output3D_.setEnabled(!laserProfile3DMode_.isSelected());

                            String waitMsg;
                           
                            // The wait display stays up for the whole blocking mode switch. It is
                            // hidden before any error dialog opens, so the two never overlap.
                            WaitDisplayView viewer = visionDevice_.getWaitDisplayView();
                            if (laserProfile3DMode_.isSelected())
                            {
                                waitMsg = "Please wait, switching to 2D mode...";
                            }
                            else 
                            {
                                waitMsg = "Please wait, switching to 3D mode...";
                            }
                             
                            viewer.showWaitDisplay(true, waitMsg);
                                
                            ErrorType err = camera_.setEnableLaserProfileMode(laserProfile3DMode_.isSelected());
                            viewer.showWaitDisplay(false);
                            
                            // A nonzero result only shows a message; the toggle keeps the state
                            // the user picked.
                            if(err.value()!=0) 
                            {
                                DisplayModalMessage message = new DisplayModalMessage(
                                    Localizer.getString("Camera_Setup_3D_Set_Laser_Profile_Mode_Error"),
                                    Localizer.getString("Error_Title"));
                                
                                message.start();
                            }
                            // Frame rate, triangulation sensor data and partial scan are read
                            // again from the camera after every switch, whether it succeeded or
                            // failed. After that the depth markers are redrawn from the newly
                            // fetched values.
                            fetchFramesPerSecond();
                            
                            fetchTriangSensorData();
                            fetchPartialScan();
                            
                            updateDepthMarkers();
                        }
                    }
                });
            


            // Flex view panel
            flexPanel_ = new JPanel(new VerticalFlowLayout(0));
            flexPanelBorder_ = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Camera_Setup_3D_Flex_Panel_MM"), TitledBorder.LEFT, TitledBorder.TOP,
                        borderFont, Color.BLACK), new EmptyBorder(-5,0,5,39));
            flexPanel_.setBorder(flexPanelBorder_);
            flexPanel_.setToolTipText(Localizer.getString("Camera_Setup_3D_Flex_Panel_TT"));

            // check box
            enableFlexCheckbox_ = new JCheckBox(Localizer.getString("Camera_Setup_3D_Flex_CheckBox_MM"));
            enableFlexCheckbox_.setToolTipText(Localizer.getString("Camera_Setup_3D_Flex_CheckBox_TT"));
            // spinner
            flexImagePairsSpinner_ = new JSpinner();
            flexImagePairsSpinner_.setToolTipText(Localizer.getString("Camera_Setup_3D_Flex_Image_Pairs_Spinner_TT"));
            //Spinner label
            labelFlexSpinner_ = new JLabel(Localizer.getString("Camera_Setup_3D_Flex_Image_Pairs_Spinner_MM"));
            JPanel spinnerPanel = new JPanel();
            spinnerPanel.setLayout(new FlowLayout());
            spinnerPanel.add(labelFlexSpinner_);
            spinnerPanel.add(flexImagePairsSpinner_);
            flexPanel_.add(enableFlexCheckbox_);
            flexPanel_.add(spinnerPanel);
            
            if (ToolSetupSupport.useSystemFont() == false)
            {
                enableFlexCheckbox_.setFont(BaseSetupPanel.PLAIN_FONT);
                flexImagePairsSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
                labelFlexSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
            }            
            // check box
            enableFlexCheckbox_.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {                        
                            // Any exception from the Flex handler rolls the checkbox back and
                            // shows the exception text as an error dialog.
                            try
                            {
                               handleEnableFlex();
                            }
                            catch(Exception ex)
                            {
                               rollBackEnableFlex();
                               DisplayModalMessage message = new DisplayModalMessage(ex.getMessage(), Localizer.getString("Error_Title"));
                               message.start();
                            }
                     }});
            
            // spinner model
            flexImagePairsSpinner_.setModel(new SpinnerNumberModel(2, 0, 1000, 1));
            flexImagePairsSpinner_.setEditor(new JSpinner.NumberEditor(flexImagePairsSpinner_, "0"));
            JFormattedTextField spinText = ((JSpinner.DefaultEditor)flexImagePairsSpinner_.getEditor()).getTextField();
            spinText.setDisabledTextColor(Color.GRAY);
            ((NumberFormatter)spinText.getFormatter()).setAllowsInvalid(false);

            // spinner listener
            flexImagePairsSpinner_.addChangeListener(new ChangeListener()
            {
                public void stateChanged (ChangeEvent e)
                {                    
                    // If the image pairs update throws, the spinner is rolled back and the
                    // exception text is shown. The rollback may fire stateChanged again.
                    try 
                    {
                       handleEnsensoImagePairsFlex();
                    }
                    catch (Exception ex)
                    {
                       rollBackImagePairsSpinnerFlex();
                       DisplayModalMessage message = new DisplayModalMessage(ex.getMessage(), Localizer.getString("Error_Title"));
                       message.start();
                    }
                }
            });

            // ToF panel
            fetchingTof_ = false;
            panelToF_ = new JPanel(new VerticalFlowLayout(0));
            borderToF_ = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Camera_Setup_3D_TOF_Panel"), TitledBorder.LEFT, TitledBorder.TOP,
                        borderFont, Color.BLACK), new EmptyBorder(-5,0,5,34));
            panelToF_.setBorder(borderToF_);
            panelToF_.setToolTipText(Localizer.getString("Camera_Setup_3D_TOF_Panel_TT"));

            // Spatial and temporal filter checkboxes
            JPanel filtersPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            enableToFSpatialFilter_ = new JCheckBox(Localizer.getString("Camera_Setup_3D_TOF_Spatial"));
            enableToFSpatialFilter_.setToolTipText(Localizer.getString("Camera_Setup_3D_TOF_Spatial_TT"));
            enableToFSpatialFilter_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {  
                    // Guard against writing a value that is only being displayed during a ToF
                    // fetch.
                    if (fetchingTof_)
                    {
                        return;
                    }                    
                    handleToFSpatialFilter();  
                }
            });

            enableToFTemporalFilter_ = new JCheckBox(Localizer.getString("Camera_Setup_3D_TOF_Temporal"));
            enableToFTemporalFilter_.setToolTipText(Localizer.getString("Camera_Setup_3D_TOF_Temporal_TT"));
            enableToFTemporalFilter_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {                      
                    if (fetchingTof_)
                    {
                        return;
                    }
                    handleToFTemporalFilter(); 
                }
            });
            filtersPanel.add(enableToFSpatialFilter_);
            filtersPanel.add(enableToFTemporalFilter_);
            
            // Outlier tolerance spinner
            JPanel outTolToFPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            outTolToFPanel.setToolTipText(Localizer.getString("Camera_Setup_3D_TOF_Outliers_TT"));
            JLabel outTolToFlabel = new JLabel(Localizer.getString("Camera_Setup_3D_TOF_Outliers") + ":");
            outlierToleranceToF_ = new JSpinner();
            // Outlier tolerance accepts 0 to 65536 in steps of 1 and starts at 6000 until the
            // camera value is fetched.
            outlierToleranceToF_.setModel(new SpinnerNumberModel(6000,0,65536,1));
            outlierToleranceToF_.setEditor(new JSpinner.NumberEditor(outlierToleranceToF_, "0"));                                                                                    
            JFormattedTextField spinTextOutliersToF = ((JSpinner.DefaultEditor)outlierToleranceToF_.getEditor()).getTextField();
            spinTextOutliersToF.setDisabledTextColor(Color.GRAY);
            ((NumberFormatter)spinTextOutliersToF.getFormatter()).setAllowsInvalid(false);
                                                                                    
            outlierToleranceToF_.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    if (fetchingTof_)
                    {
                        return;
                    }
                    handleToFOutlierTolerance();
                }
            });
            outTolToFPanel.add(outTolToFlabel);
            outTolToFPanel.add(outlierToleranceToF_);

            // Confidence threshold spinner
            JPanel confThreshPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            confThreshPanel.setToolTipText(Localizer.getString("Camera_Setup_3D_TOF_Confidence_TT"));
            JLabel confThreshToFlabel = new JLabel(Localizer.getString("Camera_Setup_3D_TOF_Confidence")+":");
            confidenceThresholdToF_ = new JSpinner();                                                                                    
            // Confidence threshold accepts 0 to 65536 and starts at 2048 until the camera value is
            // fetched.
            confidenceThresholdToF_.setModel(new SpinnerNumberModel(2048,0,65536,1));
            confidenceThresholdToF_.setEditor(new JSpinner.NumberEditor(confidenceThresholdToF_, "0"));                                                                                    
            JFormattedTextField spinTextConfidenceToF = ((JSpinner.DefaultEditor)confidenceThresholdToF_.getEditor()).getTextField();
            spinTextConfidenceToF.setDisabledTextColor(Color.GRAY);
            ((NumberFormatter)spinTextConfidenceToF.getFormatter()).setAllowsInvalid(false);                                                                             

            confidenceThresholdToF_.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    if (fetchingTof_)
                    {
                        return;
                    }
                    handleToFConfidenceThreshold();
                }
                
            });
            confThreshPanel.add(confThreshToFlabel);
            confThreshPanel.add(confidenceThresholdToF_);
            
            if (ToolSetupSupport.useSystemFont() == false)
            {
                panelToF_.setFont(BaseSetupPanel.PLAIN_FONT);
                enableToFSpatialFilter_.setFont(BaseSetupPanel.PLAIN_FONT);
                enableToFTemporalFilter_.setFont(BaseSetupPanel.PLAIN_FONT);
                outTolToFlabel.setFont(BaseSetupPanel.PLAIN_FONT);
                confThreshToFlabel.setFont(BaseSetupPanel.PLAIN_FONT);
                outlierToleranceToF_.setFont(BaseSetupPanel.PLAIN_FONT);
                confidenceThresholdToF_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            
            panelToF_.add(filtersPanel);
            panelToF_.add(outTolToFPanel);
            panelToF_.add(confThreshPanel);
            
            // Laser line thickness image radio button
            laserImageButton_ = new JRadioButton(Localizer.getString("Laser_Image_RadioButton"));
            laserImageButton_.setToolTipText(Localizer.getString("Laser_Image_TT"));
            laserImageButton_.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        
                        if(!initializing_)
                        {
                            // As with laser profile mode, live acquisition is stopped before the
                            // acquisition image type changes. Unlike that handler, no notification
                            // is fired here.
                            if (imageAcquire_.isContinuous()) {
                               
                                liveButton_.setSelected(false);
                                imageAcquire_.setContinuous(false);
                            }
                            
                            boolean lltImageEnable = laserImageButton_.isSelected();
                            
                            // The radio button's selection is sent as is. On a nonzero result only
                            // a message is shown and the button keeps its state.
                            ErrorType err = camera_.setEnableLaserLineThicknessImage(lltImageEnable);
                            
                            if(err.value()!=0) {
                                
                                DisplayModalMessage message = new DisplayModalMessage(
                                    Localizer.getString("Camera_Setup_3D_Set_Image_Acq_Mode_Error"),
                                    Localizer.getString("Error_Title"));
                                
                                message.start();
                            }
     
                        }
                        
                    }
                });
            
   
            // Acquisition grid: the laser image button sits in column 1 of row 0. The laser
            // profile toggle goes on row 1 and spans both columns.
            acqPanel.add(laserImageButton_,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0,
                    0));

            acqPanel.add(laserProfile3DMode_,
                new GridBagConstraints(0,1,2,1,0.0,0.0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5,0,0,0),0,0));

            
            // Button panel
            button3DPanel_ = new JPanel(new GridBagLayout()); 
            button3DPanel_.setBorder(new EmptyBorder(3,2,3,0));
            // Button panel items
            recomputeButton_ = new JButton(Localizer.getString("Camera_Setup_3D_Recompute"));
            recomputeButton_.setToolTipText(Localizer.getString("Camera_Setup_3D_Recompute_TT"));
            
            recomputeButton_.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                      
                        // recompute3D reports its status through the holder and returns the image
                        // to display.
                        ErrorTypeHolder err = new ErrorTypeHolder();
                        
                        WTImage wtImage = camera_.recompute3D(err);
                        
                        // An error dialog appears when the status is neither kOk nor
                        // kCommFailure, or when no image came back. Otherwise the else
                        // branch treats the recompute as successful.
                        if( (err.value != ErrorType.kOk &&
                            err.value != ErrorType.kCommFailure) || 
                            wtImage == null)
                        {
                            DisplayModalMessage message = new DisplayModalMessage(
                                Localizer.getString("Camera_Setup_3D_Recompute_Error"),
                                Localizer.getString("Error_Title"));
                            message.start();
                        }
                        else
                        {
                            // The recompute button is enabled only while parameterChanged3D_ is
                            // true, that is, while 3D parameters have changed since the last
                            // recompute.
                            parameterChanged3D_ = false;
                            recomputeButton_.setEnabled(parameterChanged3D_);
                            // The returned image replaces the one in the ROI editor of the image
                            // panel.
                            setupPanel_.imagePanel_.roiEditor_.setImage(wtImage);   // display image on image panel
                        }
                        
                    }
                });
            
            resetButton_ = new JButton(Localizer.getString("Camera_Setup_3D_Reset"));
            resetButton_.setToolTipText(Localizer.getString("Camera_Setup_3D_Reset_TT"));

            
            resetButton_.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                     
                        ErrorType err = camera_.setDefaults3D();

                        
                        // kCommFailure is treated like success here, as in the other 3D handlers,
                        // so no dialog appears for it.
                        if(err!=ErrorType.kOk && err!=ErrorType.kCommFailure) {
                            
                            DisplayModalMessage message = new DisplayModalMessage(
                                Localizer.getString("Camera_Setup_3D_Reset_Error"),
                                Localizer.getString("Error_Title"));
                            
                            message.start();
                        }
                        else
                        {
                            // After a reset the controls are reloaded from the camera first. Then
                            // the parameters are marked changed so the user can recompute with the
                            // defaults.
                            fetch3D();
                            parameterChanged3D_ = true;
                            recomputeButton_.setEnabled(parameterChanged3D_);
                        }
                        
                    }
                });
            
            button3DPanel_.add( recomputeButton_,
                new GridBagConstraints(0,0,1,1,0.0,0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, 
                    new Insets(0,0,0,0),
                    0,0));
            button3DPanel_.add( resetButton_,
                new GridBagConstraints(1,0,1,1,0.0,0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, 
                    new Insets(0,40,0,0),
                    0,0));

            // Options panel
            JPanel optionsPanel = new JPanel(new GridBagLayout());
            CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Localizer.getString("Camera_Setup_3D_Options_Section"),
                TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(5, 9, 5, 9));
            optionsPanel.setBorder(optionsBorder);
            
            // Options panel items
            output3D_ = new JComboBox();
            // EnabledComboBoxRenderer_ is used for drawing the output list.
            output3D_.setRenderer(new EnabledComboBoxRenderer_());
            output3D_.setToolTipText(Localizer.getString("Camera_Setup_3D_Output_3D_TT"));
            output3D_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {  
 
                    // getSelectedIndex() is -1 when nothing is selected; that case and
                    // initialization are ignored.
                    if(!initializing_ && output3D_.getSelectedIndex() >= 0)
                    {
                        int index = output3D_.getSelectedIndex();
                        
                        // The combo index itself is sent as the 3D output value, so the item order
                        // must match the device's numbering.
                        ErrorType err = camera_.setOutput3D(index);
   
                        if (err!=ErrorType.kOk && err!=ErrorType.kCommFailure) {
                            
                            DisplayModalMessage message = new DisplayModalMessage(
                                Localizer.getString("Camera_Setup_3D_Output_3D_Error"),
                                Localizer.getString("Error_Title"));
                            
                            message.start();
                        }
                        else
                        {
                            parameterChanged3D_ = true;
                            recomputeButton_.setEnabled(parameterChanged3D_);
 
                            ErrorTypeHolder eh = new ErrorTypeHolder();
                            // The laser image button is adjusted only when the query succeeds and
                            // reports a triangulation sensor. For other cameras its state is left
                            // alone.
                            boolean isSensor = camera_.isTriangulationSensor(eh);
                            if (eh.value.equals(ErrorType.kOk) && isSensor)
                            {
                                // Laser line thickness can't be enabled when output is off (0) or ROI (3).
                                if (index == 3 ||  index == 0)
                                   laserImageButton_.setEnabled(false);
                               else   
                                  laserImageButton_.setEnabled(true);
                            }
                        }
                        
                        // Show the ROI editor panel only when output index 2 is selected
                        Notifier.get().fireNotification(new VDINotificationEvent(136, CameraSetup.this, (index==2 ? true : false)));
                    }
                }
            });       
            
            projectorButton_ = new JToggleButton(Localizer.getString("Camera_Setup_3D_Projector_Off"));
            projectorButton_.setToolTipText(Localizer.getString("Camera_Setup_3D_Projector_Off_TT"));

            projectorButton_.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
     
                        // The new selection is sent as is. On failure the message is chosen by the
                        // state that was attempted, and the toggle is put back to its previous
                        // state.
                        ErrorType err = camera_.setProjectorEnabled(projectorButton_.isSelected());
                        
                        if (err!=ErrorType.kOk && err!=ErrorType.kCommFailure) {
                            
                            DisplayModalMessage message = new DisplayModalMessage(
                                Localizer.getString("Camera_Setup_3D_Projector_Off_Error"),
                                Localizer.getString("Error_Title"));
                            
                            if (projectorButton_.isSelected())
                            {
                                message = new DisplayModalMessage(
                                    Localizer.getString("Camera_Setup_3D_Projector_On_Error"),
                                    Localizer.getString("Error_Title"));
                                
                                projectorButton_.setSelected(false);
                            }
                            else
                            {
                                projectorButton_.setSelected(true);
                            }
                                
                            message.start();
                            
                        }   
                        
                        // Text and tooltip are set after any rollback, so the label always matches
                        // the toggle's final state.
                        if ( projectorButton_.isSelected())
                        {
                            projectorButton_.setText(Localizer.getString("Camera_Setup_3D_Projector_On"));   
                            projectorButton_.setToolTipText(Localizer.getString("Camera_Setup_3D_Projector_On_TT"));

                        }
                        else
                        {
                            projectorButton_.setText(Localizer.getString("Camera_Setup_3D_Projector_Off"));
                            projectorButton_.setToolTipText(Localizer.getString("Camera_Setup_3D_Projector_Off_TT"));                        
                        }       
                    }
                });
            
            
           
            optionsPanel.add( output3D_,
                new GridBagConstraints(0,0,1,1,0.0,0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, 
                    new Insets(0,0,0,0),
                    0,0));

            optionsPanel.add( projectorButton_,
                new GridBagConstraints(0,1,1,1,0.0,0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, 
                    new Insets(5,0,0,0),
                    0,0));
            
            
            
            // SmartRay depth panel
            ignoreSpinnersSmartRay_ = false;
            rangeDepthPanelSmartRay_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            rangeDepthBorderSmartRay_ = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Camera_Setup_3D_Depth_SmartRay"), TitledBorder.LEFT, TitledBorder.TOP,
                        borderFont, Color.BLACK), new EmptyBorder(-5,0,5,0));
            rangeDepthPanelSmartRay_.setBorder(rangeDepthBorderSmartRay_);
            rangeDepthPanelSmartRay_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_TT"));
            
            JPanel rangeSmartRayPanel = new JPanel(new VerticalFlowLayout());
            ((VerticalFlowLayout)rangeSmartRayPanel.getLayout()).setAlignment(0);
            Border rangeSmartRayBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                    Localizer.getString("Camera_Setup_3D_Depth_Ranges"), TitledBorder.LEFT, TitledBorder.TOP, 
                     borderFont,Color.BLACK),new EmptyBorder(0,0,0,0));
            rangeSmartRayPanel.setBorder(rangeSmartRayBorder);

            // Range panel items for SmartRay
            // range labels
            originRangeLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Y_Origin_SmartRay") + ":");
            // "(0, 0)" is only shown until real ranges are fetched from the camera.
            originRangeValue_ = new JLabel("(0, 0)");
            originRangeValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_Range_Origin_TT"));
            originRangeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            originRangeValue_.setBorder(new EmptyBorder(0,20,0,0));

            heightRangeLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Y_Height_SmartRay") + ":"); 
            heightRangeValue_ = new JLabel("(0, 0)"); 
            heightRangeValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_Range_Height_TT"));
            heightRangeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            heightRangeValue_.setBorder(new EmptyBorder(0,20,0,0));

            rangeSmartRayPanel.add(originRangeLabel_);
            rangeSmartRayPanel.add(originRangeValue_);
            rangeSmartRayPanel.add(heightRangeLabel_);
            rangeSmartRayPanel.add(heightRangeValue_);
            
            // Y ROI panel
            imgYRoiSmartRayPanel_ = new JPanel(new GridBagLayout());
            Border imgYRoiSmartRayBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                    Localizer.getString("Camera_Setup_3D_Img_Y_ROI_SmartRay"), TitledBorder.LEFT, TitledBorder.TOP, 
                     borderFont, Color.BLACK),new EmptyBorder(0,0,0,0));
            imgYRoiSmartRayPanel_.setBorder(imgYRoiSmartRayBorder);
            // Y Roi Spinners
            JLabel yOriginLabel = new JLabel(Localizer.getString("Camera_Setup_3D_Y_Origin_SmartRay") + ":");
            JLabel heightSmartRayLabel = new JLabel(Localizer.getString("Camera_Setup_3D_Y_Height_SmartRay") + ":");  
            yOriginSpinner_ = new JSpinner();
            // Both Y ROI spinners start at 0 with a range of 0 to 100. The actual limits are
            // applied later from camera data.
            yOriginSpinner_.setModel(new SpinnerNumberModel(0,0,100,1));
            yOriginSpinner_.setEditor(new IntegerSpinnerEditor(yOriginSpinner_, "0"));

            JFormattedTextField yOriginText = ((JSpinner.DefaultEditor)yOriginSpinner_.getEditor()).getTextField();
            yOriginText.setDisabledTextColor(Color.GRAY); 
            ((NumberFormatter)yOriginText.getFormatter()).setAllowsInvalid(true);

            
            yOriginSpinner_.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {              
                       // Origin changes only go through the SmartRay handler; only height changes
                       // also refresh the ROI limits control.
                       handleSmartRaySpinners();
                }
            });

            heightSpinner_ = new JSpinner();
            heightSpinner_.setModel(new SpinnerNumberModel(0,0,100,1));
            heightSpinner_.setEditor(new IntegerSpinnerEditor(heightSpinner_, "0"));
            JFormattedTextField heightText = ((JSpinner.DefaultEditor)heightSpinner_.getEditor()).getTextField();
            heightText.setDisabledTextColor(Color.GRAY);
            ((NumberFormatter)heightText.getFormatter()).setAllowsInvalid(true);
                                            
            heightSpinner_.addChangeListener(new ChangeListener()
            {
                
                public void stateChanged(ChangeEvent e)
                {
                    // The spinners are handled first and the limits updated afterwards, so the
                    // limits reflect the new height.
                    handleSmartRaySpinners();
                    updateImgRoiLimitsControl();
                }
            });
            
            
            // The enable hint is shown while laser profile mode is off; the profile toggle
            // replaces it with a blank.
            enableYRoiLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Y_ROI_Enable_Label"));
            imgYRoiSmartRayPanel_.add(yOriginLabel,
                    new GridBagConstraints(0,0,1,1,0.0,0.0,
                            GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(8,5,1,0),0,0));

            imgYRoiSmartRayPanel_.add(yOriginSpinner_,
                    new GridBagConstraints(1,0,1,1,0.0,0.0,
                            GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,8,1,5),0,0));
                    
            imgYRoiSmartRayPanel_.add(heightSmartRayLabel,
                    new GridBagConstraints(0,1,1,1,0.0,0.0,
                            GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,5,1,0),0,0));
                    
            imgYRoiSmartRayPanel_.add(heightSpinner_,
                    new GridBagConstraints(1,1,1,1,0.0,0.0,
                            GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,8,1,5),0,0));
            
            imgYRoiSmartRayPanel_.add(enableYRoiLabel_,
                    new GridBagConstraints(0,2,2,1,0.0,0.0,
                            GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(6,5,6,0),0,0));
            
            // Add panels to main 
            rangeDepthPanelSmartRay_.add(imgYRoiSmartRayPanel_);
            rangeDepthPanelSmartRay_.add(rangeSmartRayPanel);   

            // Depth panel
            rangeDepthPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            rangeDepthBorder_ = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Camera_Setup_3D_Depth_MM"), TitledBorder.LEFT, TitledBorder.TOP,
                        borderFont, Color.BLACK), new EmptyBorder(-5,0,5,0));
            rangeDepthPanel_.setBorder(rangeDepthBorder_);
            rangeDepthPanel_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_TT"));
            
            // Depth panel items
            JPanel depthEntryPanel = new JPanel(new GridBagLayout());
            Border depthBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createBevelBorder(BevelBorder.LOWERED), Localizer.getString("Camera_Setup_3D_Depth_Distances"),
                TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(0, 0, 0, 0));
            depthEntryPanel.setBorder(depthBorder);
            
            // Depth Entry panel items
            nearDepthEntryLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Depth_Near") + ":");
            centerDepthEntryLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Depth_Center") + ":");           
            farDepthEntryLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Depth_Far") + ":");
            nearDepthEntryValue_ = new JTextField();
            nearDepthEntryValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_Near_TT"));
            nearDepthEntryValue_.setHorizontalAlignment(JTextField.RIGHT);
            // Each depth field commits on both focus loss and Enter. Pressing Enter and then
            // leaving the field therefore calls set3DDepth twice, so it must tolerate repeated
            // calls with the same values.
            nearDepthEntryValue_.addFocusListener(new FocusAdapter()
            {

                
                public void focusLost(FocusEvent e)
                {
                    set3DDepth();
                }
            });
            nearDepthEntryValue_.addActionListener(new ActionListener()
            {  
               
                public void actionPerformed(ActionEvent e)
                {
                    set3DDepth();
                }
            });
            centerDepthEntryValue_ = new JTextField();
            centerDepthEntryValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_Center_TT"));
            centerDepthEntryValue_.setHorizontalAlignment(JTextField.RIGHT);
            centerDepthEntryValue_.addFocusListener(new FocusAdapter()
            {
              
                public void focusLost(FocusEvent e)
                {
                    set3DDepth();
                }
            });
            centerDepthEntryValue_.addActionListener(new ActionListener()
            {                
              
                public void actionPerformed(ActionEvent e)
                {
                    set3DDepth();                                      
                }
            });
            farDepthEntryValue_ = new JTextField();
            farDepthEntryValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_Far_TT"));
            farDepthEntryValue_.setHorizontalAlignment(JTextField.RIGHT);
            farDepthEntryValue_.addFocusListener(new FocusAdapter()
            {                
                
                public void focusLost(FocusEvent e)
                {
                    set3DDepth();                                               
                }
            });
            farDepthEntryValue_.addActionListener(new ActionListener()
            {                
              
                public void actionPerformed(ActionEvent e)
                {
                    set3DDepth();                                                
                }
            });
            depthEntryPanel.add(nearDepthEntryLabel_, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 5, 1, 0), 0,
                    0));            
            depthEntryPanel.add(nearDepthEntryValue_,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 1, 5), 0,
                    0));            
            depthEntryPanel.add(centerDepthEntryLabel_, 
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 5, 1, 0), 0,
                    0));            
            depthEntryPanel.add(centerDepthEntryValue_,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 1, 5), 0,
                    0));
            depthEntryPanel.add(farDepthEntryLabel_, 
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 5, 5, 0), 0,
                    0));            
            depthEntryPanel.add(farDepthEntryValue_,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 5, 5), 0,
                    0));
            
            // Range panel items
            JPanel rangesPanel = new JPanel(new VerticalFlowLayout());
            ((VerticalFlowLayout)rangesPanel.getLayout()).setAlignment(0);
            Border rangeBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createBevelBorder(BevelBorder.LOWERED), Localizer.getString("Camera_Setup_3D_Depth_Ranges"),
                TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(0, 0, 0, 0));
            rangesPanel.setBorder(rangeBorder);

            currentRangeLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Depth_Current") + ":");           
            limitRangeLabel_ = new JLabel(Localizer.getString("Camera_Setup_3D_Depth_Range_Limits") + ":");
            // Current and limit range labels start empty and are filled when depth data is
            // fetched.
            currentRangeValue_ = new JLabel(); 
            currentRangeValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_Range_Current_TT"));
            currentRangeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            currentRangeValue_.setBorder(new EmptyBorder(0,20,0,0));
            
            limitRangeValue_ = new JLabel();
            limitRangeValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Depth_Range_Limist_TT"));
            limitRangeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            limitRangeValue_.setBorder(new EmptyBorder(0,20,0,0));

            rangesPanel.add(currentRangeLabel_); 
            rangesPanel.add(currentRangeValue_);
            rangesPanel.add(limitRangeLabel_);
            rangesPanel.add(limitRangeValue_);
            
            rangeDepthPanel_.add(depthEntryPanel);
            rangeDepthPanel_.add(rangesPanel);   
        
            // Left column order: options, depth, SmartRay depth, acquisition, Flex, ToF, buttons,
            // in rows 0 to 6. Each spans two columns.
            leftPanel.add(optionsPanel,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
                    0));
            
            leftPanel.add(rangeDepthPanel_,
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0,
                    0));
            
            leftPanel.add(rangeDepthPanelSmartRay_,
                new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0,
                    0));
            
            leftPanel.add(acqMode3DPanel_,
                new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0,
                    0));

            leftPanel.add(flexPanel_,
                    new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                            3, 0, 0, 0), 0, 0));         
            
            // ToF panel
             leftPanel.add(panelToF_,
                 new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                                 3, 0, 0, 0), 0, 0));         
                        
            leftPanel.add(button3DPanel_,
                new GridBagConstraints(0,6,2,1,0.0,0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,0,0,0),0,0)); 
                
            // Stereo matching panel
            stereoMatchingPanel_ = new JPanel(new GridBagLayout());
            CompoundBorder stereoBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                Localizer.getString("Camera_Setup_3D_Stereo_Matching"), TitledBorder.LEFT, TitledBorder.TOP,
                        borderFont, Color.BLACK), new EmptyBorder(-5,-5,0,-3));
            stereoMatchingPanel_.setBorder(stereoBorder);
            rightPanel.add(stereoMatchingPanel_);

            // Stereo matching panel items
            JPanel windowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            windowPanel.setBorder(new EmptyBorder(0,0,0,0));
            JLabel windowSizeLabel = new JLabel(Localizer.getString("Camera_Setup_3D_Correlation_Size") + ":");
            stereoWindowSize_ = new JComboBox();
            stereoWindowSize_.setToolTipText(Localizer.getString("Camera_Setup_3D_Correlation_Size_TT"));
            stereoWindowSize_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {                                        
                    // Combo events during initialization or with no selection are ignored, as for
                    // output3D_.
                    if (!initializing_ && stereoWindowSize_.getSelectedIndex() >= 0)
                        handle3DStereoMatchingCorrelation();
                }
            });
            windowPanel.add(windowSizeLabel);
            windowPanel.add(stereoWindowSize_);
            
            // Accuracy and confidence are each set through a text field and a slider
            JLabel stereoAccuracyLabel = new JLabel(Localizer.getString("Camera_Setup_3D_Accuracy") + ":");
            JLabel stereoConfidenceLabel = new JLabel(Localizer.getString("Camera_Setup_3D_Confidence") + ":");
            
            // Both text fields start at "100" until camera values are loaded.
            stereoAccuracyValue_ = new JTextField("100");
            stereoAccuracyValue_.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    // Focus loss and Enter both apply the typed text through the same handler,
                    // which also receives the slider paired with the field.
                    handle3DStereoMatchingText(stereoAccuracySlider_, stereoAccuracyValue_);
                }
            });
            stereoAccuracyValue_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    handle3DStereoMatchingText(stereoAccuracySlider_, stereoAccuracyValue_);
                }
            });
            stereoConfidenceValue_ = new JTextField("100");
            stereoConfidenceValue_.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    handle3DStereoMatchingText(stereoConfidenceSlider_, stereoConfidenceValue_);
                }
            });
            stereoConfidenceValue_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    handle3DStereoMatchingText(stereoConfidenceSlider_, stereoConfidenceValue_);
                }
            });

            stereoAccuracyValue_.setHorizontalAlignment(JTextField.RIGHT);
            stereoConfidenceValue_.setHorizontalAlignment(JTextField.RIGHT);
            stereoAccuracyValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Accuracy_TT"));
            stereoConfidenceValue_.setToolTipText(Localizer.getString("Camera_Setup_3D_Confidence_TT"));
 
            // Accuracy Slider
            stereoAccuracySlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            stereoAccuracySlider_.setToolTipText(Localizer.getString("Camera_Setup_3D_Accuracy_TT"));
            // Major ticks every 20, with labels generated in steps of 5 by createSliderLabels.
            stereoAccuracySlider_.setMajorTickSpacing(20);
            createSliderLabels(stereoAccuracySlider_, 5);
            stereoAccuracySlider_.setPaintLabels(true);
            stereoAccuracySlider_.setPaintTicks(true);
            stereoAccuracySlider_.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // The first argument picks the parameter: 0 for accuracy, 1 for confidence.
                    // stereoAccuracy_ is passed by value, so the handler sees the stored value as
                    // of this event.
                    handle3DStereoMatchingSlider(0, stereoAccuracySlider_, stereoAccuracyValue_, stereoAccuracy_);
                }
            });
            
            // Confidence Slider
            stereoConfidenceSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            stereoConfidenceSlider_.setToolTipText(Localizer.getString("Camera_Setup_3D_Confidence_TT"));
            stereoConfidenceSlider_.setMajorTickSpacing(20);
            createSliderLabels(stereoConfidenceSlider_, 5);
            stereoConfidenceSlider_.setPaintLabels(true);
            stereoConfidenceSlider_.setPaintTicks(true);
            stereoConfidenceSlider_.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // Same handler as accuracy, with index 1 and the confidence fields.
                    handle3DStereoMatchingSlider(1, stereoConfidenceSlider_, stereoConfidenceValue_, stereoConfidence_);
                }
            }); 
            
            stereoMatchingPanel_.add(windowPanel,
                new GridBagConstraints(0,0,2,1,0.0,0.0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,3,0),0,0));
            
            stereoMatchingPanel_.add(stereoAccuracyLabel,
                new GridBagConstraints(0,1,1,1,0.0,0.0,
                    GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(10,5,0,0),0,0));
            
            stereoMatchingPanel_.add(stereoAccuracyValue_,
                new GridBagConstraints(0,2,1,1,0.0,0.0,
                    GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
            
            stereoMatchingPanel_.add(stereoAccuracySlider_,
                new GridBagConstraints(1,1,1,2,0.0,0.0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(8,5,0,0),0,0));

            stereoMatchingPanel_.add(stereoConfidenceLabel,
                new GridBagConstraints(0,3,1,1,0.0,0.0,
                    GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(10,5,0,0),0,0));

            stereoMatchingPanel_.add(stereoConfidenceValue_,
                new GridBagConstraints(0,4,1,1,0.0,0.0,
                    GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));

            stereoMatchingPanel_.add(stereoConfidenceSlider_,
                new GridBagConstraints(1,3,1,2,0.0,0.0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(8,5,0,0),0,0));
            
            // Without the system font, the whole tab switches to the plain font and compact fixed
            // sizes. The other branch uses larger sizes.
            if (ToolSetupSupport.useSystemFont() == false) 
            {
                // Set fonts and compact sizes for all items of this tab
                rightPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
                output3D_.setFont(BaseSetupPanel.PLAIN_FONT);
                projectorButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                recomputeButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                recomputeButton_.setMargin(new Insets(0,3,0,3));
                resetButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                resetButton_.setMargin(new Insets(0,3,0,3));
                nearDepthEntryLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                centerDepthEntryLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                farDepthEntryLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                nearDepthEntryValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                centerDepthEntryValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                farDepthEntryValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                currentRangeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                limitRangeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                currentRangeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                limitRangeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                windowSizeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                stereoWindowSize_.setFont(BaseSetupPanel.PLAIN_FONT);
                stereoAccuracyLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                stereoConfidenceLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                stereoAccuracyValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                stereoConfidenceValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                stereoAccuracySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
                stereoConfidenceSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
                laserImageButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                laserProfile3DMode_.setFont(BaseSetupPanel.PLAIN_FONT);
                
                output3D_.setPreferredSize(new Dimension(200,20));
                projectorButton_.setPreferredSize(new Dimension(96,20));
                recomputeButton_.setPreferredSize(new Dimension(80,20));
                resetButton_.setPreferredSize(new Dimension(105,20));
                stereoMatchingPanel_.setPreferredSize(new Dimension(190,163));
                rangeDepthPanel_.setPreferredSize(new Dimension(230,123));
                rangesPanel.setPreferredSize(new Dimension(105,97));
                nearDepthEntryValue_.setPreferredSize(new Dimension(37,20));
                centerDepthEntryValue_.setPreferredSize(new Dimension(37,20));
                farDepthEntryValue_.setPreferredSize(new Dimension(37,20));
                rangeSmartRayPanel.setPreferredSize(new Dimension(86,95));
                yOriginSpinner_.setPreferredSize(new Dimension(50,20));
                heightSpinner_.setPreferredSize(new Dimension(50,20));
                stereoWindowSize_.setPreferredSize(new Dimension(60,20));
                stereoAccuracyValue_.setPreferredSize(new Dimension(25,20));
                stereoConfidenceValue_.setPreferredSize(new Dimension(25,20));
                stereoAccuracySlider_.setPreferredSize(new Dimension(115,40));
                stereoConfidenceSlider_.setPreferredSize(new Dimension(115,40));
                laserProfile3DMode_.setPreferredSize(new Dimension(110,20));
                
                // Only the width is fixed at 230; the height keeps the layout's computed preferred
                // height.
                acqMode3DPanel_.setPreferredSize(new Dimension(230, acqMode3DPanel_.getPreferredSize().height));
      
                rangeSmartRayPanel.setFont(BaseSetupPanel.PLAIN_FONT);
                imgYRoiSmartRayPanel_.setFont(BaseSetupPanel.PLAIN_FONT);
                yOriginLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                heightSmartRayLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                enableYRoiLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                originRangeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                originRangeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                heightRangeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                heightRangeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeDepthPanelSmartRay_.setFont(BaseSetupPanel.PLAIN_FONT);
                yOriginSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
                heightSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
                
            } 
            else 
            {
                output3D_.setPreferredSize(new Dimension(300,25));
                // With the system font, the stereo panel border is replaced to get a 10 pixel
                // inner margin instead of the compact negative one.
                stereoMatchingPanel_.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Camera_Setup_3D_Stereo_Matching"), TitledBorder.LEFT, TitledBorder.TOP,
                        borderFont, Color.BLACK), new EmptyBorder(10, 10, 10, 10)));
                nearDepthEntryValue_.setPreferredSize(new Dimension(80,20));
                centerDepthEntryValue_.setPreferredSize(new Dimension(80,20));
                farDepthEntryValue_.setPreferredSize(new Dimension(80,20));
                stereoWindowSize_.setPreferredSize(new Dimension(75,20));
                stereoAccuracyValue_.setPreferredSize(new Dimension(45,20));
                stereoConfidenceValue_.setPreferredSize(new Dimension(45,20));
                stereoAccuracySlider_.setPreferredSize(new Dimension(200,60));
                stereoConfidenceSlider_.setPreferredSize(new Dimension(200,60));
                // With the system font, the profile button is widened to 180 but keeps its natural
                // height.
                laserProfile3DMode_.setPreferredSize(new Dimension(180,laserProfile3DMode_.getPreferredSize().height));    
                rangesPanel.setPreferredSize(new Dimension(135,140));
            }  
            return mainPanel;
        }

    private void fetch3D() {
      ErrorTypeHolder eh = new ErrorTypeHolder();

      // Nothing is fetched, and 3D controls stay as they were, until a camera is assigned.
      if (CameraSetup.this.camera_ != null) { // If there is no camera yet, there is nothing to do.
        // First, determine whether this camera is for 3D.
        this.threeDAvailable_ = ConsoleUtils.getInstance().is3DDevice(CameraSetup.this.camera_);

        if (this.threeDAvailable_) { // If this camera supports 3D, do the thing; else don't.
        	
          // Fetch depth-related controls.
          this.fetch3DDepth();

          // Fetch Output3D combobox.
          WTInteger index = CameraSetup.this.camera_.getOutput3D(eh);
          // A negative index is handled like a fetch error and shows a dialog instead of filling
          // the combo box.
          if (eh.value.equals(ErrorType.kOk) && index.getVal() >= 0) { // No error and the index is valid
            // Clear the combo box and update the selection.
            this.output3D_.removeAllItems();
            String[] names = CameraSetup.this.camera_.getEnumNames("3D Output", eh);
            boolean[] enableFlags = CameraSetup.this.camera_.getEnumEnableFlags("3D Output", eh);
            ((EnabledComboBoxRenderer_)this.output3D_.getRenderer()).setEnabledItems(enableFlags);
            for (int i = 0; i < names.length; ++i) {
              this.output3D_.addItem(names[i]);
            }
						// An index past the name list leaves the combo box with no explicit
						// selection instead of throwing.
						if (index.getVal() < names.length) {
							this.output3D_.setSelectedIndex(index.getVal());
						}

	          boolean isSensor = CameraSetup.this.camera_.isTriangulationSensor(eh);
	          if (eh.value.equals(ErrorType.kOk) && isSensor) {
	            // On a triangulation sensor the laser image button is enabled only when the 3D
	            // output index is neither 0 nor 3.
	            if (index.getVal() == 3) {
	              laserImageButton_.setEnabled(false);
	            } else {
	              if (index.getVal() == 0) {
		              laserImageButton_.setEnabled(false);
	              } else {
		              laserImageButton_.setEnabled(true);
	              }
	            }
            }
						
						fetchFlex();	// Fetch parameters with Flex system mods.
						fetchToF();	// Fetch parameters with ToF system mods.
            
          } else { // There was an error fetching the output 3D item.
            // the get operation failed, let the user know
            Object[] options = new Object[] {Localizer.getString("OK")};
            JOptionPane op = new JOptionPane(
                Localizer.getString("Camera_Setup_3D_Output_3D_Get_Error"),
                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                options, options[0]);
            JDialog dialog = op.createDialog(this, Localizer.getString("Error_Title"));
            dialog.setVisible(true);
          }

          // Notify listeners whether the 3D output index is 2.
          Notifier.get().fireNotification(new VDINotificationEvent(
              136,
              CameraSetup.this, Boolean.valueOf(index.getVal() == 2)));

          // Set up the projector control.
          boolean projectorAvailability = CameraSetup.this.camera_.supportsProjector(eh);
          if (!eh.value.equals(ErrorType.kOk)) {
            projectorAvailability = false;
            // the get operation failed, let the user know
            DisplayModalMessage m = new DisplayModalMessage(
                Localizer.getString("Camera_Setup_3D_Projector_Availability_Error"),
                Localizer.getString("Error_Title"));
            m.start();
          }
          this.projectorButton_.setVisible(projectorAvailability);
          // The projector is available, get its state.
          if (projectorAvailability) {
            boolean projectorOn = CameraSetup.this.camera_.isProjectorEnabled(eh);
            // On a state fetch failure projectorOn is still applied to the button as returned.
            if (!eh.value.equals(ErrorType.kOk)) {
              projectorAvailability = false;
              // the get operation failed, let the user know
              DisplayModalMessage m = new DisplayModalMessage(
                  Localizer.getString("Camera_Setup_3D_Projector_State_Error"),
                  Localizer.getString("Error_Title"));
              m.start();
            }
            this.projectorButton_.setSelected(projectorOn);
            // Set the projector control text.
            if (this.projectorButton_.isSelected()) {
              this.projectorButton_.setText(Localizer.getString("Camera_Setup_3D_Projector_On"));
              this.projectorButton_.setToolTipText(Localizer.getString("Camera_Setup_3D_Projector_On_TT"));
            } else {
              this.projectorButton_.setText(Localizer.getString("Camera_Setup_3D_Projector_Off"));
              this.projectorButton_.setToolTipText(Localizer.getString("Camera_Setup_3D_Projector_Off_TT"));
            }
          }

          // Fetch imaging Acq Mode for 3D
          this.fetch3DLaserImageEnableStatus();
          
          // Set up the Recompute 3D control.
          boolean recompute3DAvailability = CameraSetup.this.camera_.supportsRecompute3D(eh);
          if (!eh.value.equals(ErrorType.kOk)) {
            recompute3DAvailability = false;
            // the get operation failed, let the user know
            DisplayModalMessage m = new DisplayModalMessage(
                Localizer.getString("Camera_Setup_3D_Recompute_Availability_Error"),
                Localizer.getString("Error_Title"));
            m.start();
          }
          // The panel is rebuilt on every fetch, so buttons added earlier are not duplicated.
          this.button3DPanel_.removeAll();
          if (recompute3DAvailability) {    // Recompute 3D control and reset depth limits
            this.button3DPanel_.add(recomputeButton_, new GridBagConstraints(
                0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.button3DPanel_.add(resetButton_, new GridBagConstraints(
                  1, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
                  GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
          } else {  // Reset depth limits control only
            this.button3DPanel_.add(resetButton_, new GridBagConstraints(
                  1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                  GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
          }

          // Set up the stereo matching controls.
          this.threeDStereoAvailable_ = CameraSetup.this.camera_.
              supportsStereoMatching(eh);
          // A failed availability query hides the stereo section, so its values are not fetched.
          if (!eh.value.equals(ErrorType.kOk)) {
            Object[] options = new Object[] {Localizer.getString("OK")};
            JOptionPane op = new JOptionPane(
                Localizer.getString("Camera_Setup_3D_Stereo_Availability_Error"),
                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                options, options[0]);
            JDialog dialog = op.createDialog(this, Localizer.getString("Error_Title"));
            dialog.setVisible(true);
            this.threeDStereoAvailable_ = false;
          }
          this.stereoMatchingPanel_.setVisible(this.threeDStereoAvailable_);

          // Fetch the stereo matching property values.
          if (this.threeDStereoAvailable_) {
            index = CameraSetup.this.camera_.getStereoCorrWindowsSize(eh);
            if (eh.value.equals(ErrorType.kOk) && index.getVal() >= 0) { // No error and the index is valid
              // Clear the combo box and update the selection.
              this.stereoWindowSize_.removeAllItems();
              String[] names = CameraSetup.this.camera_.getEnumNames(
                  "Stereo Matching Correlation Window Size", eh);
              for (int i = 0; i < names.length; ++i) {
                this.stereoWindowSize_.addItem(names[i]);
              }
							if (index.getVal() < names.length) {
	              this.stereoWindowSize_.setSelectedIndex(index.getVal());
							}
            } else { // There was an error fetching the correlation size item.
              // the get operation failed, let the user know
              Object[] options = new Object[] {Localizer.getString("OK")};
              JOptionPane op = new JOptionPane(
                  Localizer.getString("Camera_Setup_3D_Correlation_Size_Get_Error"),
                  JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                  options, options[0]);
              JDialog dialog = op.createDialog(this, Localizer.getString("Error_Title"));
              dialog.setVisible(true);
            }
            
            // Each fetch reuses eh, so the value check in fetch3DStereoMatching sees the result of
            // the call just before it.
            WTInteger accuracy = CameraSetup.this.camera_.getStereoMinCorrScore(eh);
            this.fetch3DStereoMatching(eh, accuracy, CameraSetup.this.stereoAccuracySlider_, this.stereoAccuracyValue_, this.stereoAccuracy_, 
            		Localizer.getString("Camera_Setup_3D_Accuracy_Get_Error"));
            WTInteger confidence = CameraSetup.this.camera_.getStereoMinContrast(eh);
            this.fetch3DStereoMatching(eh, confidence, CameraSetup.this.stereoConfidenceSlider_, this.stereoConfidenceValue_, this.stereoConfidence_, 
            		Localizer.getString("Camera_Setup_3D_Confidence_Get_Error"));
            
          }

          // Clear the parameter change flag.
          this.parameterChanged3D_ = false;

          // Enable/disable Recompute button.
          this.recomputeButton_.setEnabled(this.parameterChanged3D_);
        }
      }
    }

    /**
     * The value parameter is a copy, so assigning it never updates stereoAccuracy_ or
     * stereoConfidence_; only the slider and text field carry the fetched value out of this
     * method.
     */
    private void fetch3DStereoMatching(ErrorTypeHolder eh, WTInteger i, JSlider slider, JTextField textField, int value, String errMsg) {

			// A range whose max equals min is treated like a failed fetch: the slider collapses to
			// 0..0, shows 0 and an error dialog appears. Controls stay enabled only in real camera
			// mode.
			if (eh.value.equals(ErrorType.kOk) && (i.getMax() - i.getMin() > 0)) {
				slider.setEnabled(realCameraMode_);
				textField.setEnabled(realCameraMode_);
				slider.setMaximum(i.getMax());
				slider.setMinimum(i.getMin());
				value = i.getVal();
				slider.setValue(value);
				// Tick spacing is one fifth of the span, for example min 0 and max 100 gives ticks
				// every 20. The span is over 0 here, so a span under 5 yields spacing 0.
				slider.setMajorTickSpacing((slider.getMaximum() - slider.getMinimum()) / 5);
				CameraSetup.this.createSliderLabels(slider, 5);
				textField.setText(numberFormatter_.format(slider.getValue()));
			} else {
				// Maximum is set before minimum so the slider never holds a minimum above its
				// maximum during the change.
				slider.setMaximum(0);
				slider.setMinimum(0);
				value = 0;
				slider.setValue(value);
				textField.setText(numberFormatter_.format(slider.getValue()));
				// the get operation failed, let the user know
				Object[] options = new Object[] {Localizer.getString("OK")};
				JOptionPane op = new JOptionPane(errMsg,
				  JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
				  options, options[0]);
				JDialog dialog = op.createDialog(this, Localizer.getString("Error_Title"));
				dialog.setVisible(true);
			}
    }

    /**
    * This method fetches 3D ranges for the near, center, and far values and the limits. 
    */
    private void fetch3DDepth() {
      boolean successful = false; // Flag that tracks the state of the operations.
      ErrorTypeHolder eh = new ErrorTypeHolder();
      
      // A failed query counts as not a triangulation sensor, so errors fall through to the generic
      // near/center/far depth path.
      boolean isTriang = CameraSetup.this.camera_.isTriangulationSensor(eh);
      isTriang = isTriang && (eh.value.equals(ErrorType.kOk));
      if(!isTriang) {
        // Fetch the near/center/far range depth.
        WTTolerance drange = CameraSetup.this.camera_.getDepthRange(eh);
        if (eh.value.equals(ErrorType.kOk) && drange != null) { // No error and the depth range is not null
        	ErrorTypeHolder eh1 = new ErrorTypeHolder();
        	// Triangulation sensors show depths as doubles, others truncate to int for display.
        	if(CameraSetup.this.camera_.isTriangulationSensor(eh1)) {
        		nearDepthEntryValue_.setText(Double.toString((double)(drange.getMinusTol())));
        		centerDepthEntryValue_.setText(Double.toString((double)(drange.getNominal())));
        		farDepthEntryValue_.setText(Double.toString((double)(drange.getPlusTol())));	
        	} else {
        		nearDepthEntryValue_.setText(Integer.toString((int)(drange.getMinusTol())));
        		centerDepthEntryValue_.setText(Integer.toString((int)(drange.getNominal())));
        		farDepthEntryValue_.setText(Integer.toString((int)(drange.getPlusTol())));
        	}
          // Remember the last depth range.
        	previousDepthRange_ = drange;

          // fetch the depth range Limits
          WTRange1D rangeLimits = CameraSetup.this.camera_.getDepthRangeLimits(eh);
          if (eh.value.equals(ErrorType.kOk) && rangeLimits != null) { // No error and the depth range is not null.
          	// Compute the starting and ending range values.
          	double currStart = (double)(drange.getNominal()-drange.getMinusTol());
          	double currEnd = (double)(drange.getNominal()+drange.getPlusTol());
          	
          	// Set the range limits values.
          	if(CameraSetup.this.camera_.isTriangulationSensor(eh1)) {
	            limitRangeValue_.setText("(" + Double.toString(rangeLimits.getStart()) + // The start of the range
	                ", " + Double.toString(rangeLimits.getEnd()) + ")");         // The end of the range
	            currentRangeValue_.setText("(" + Double.toString(currStart) + // The start of the range
	                    ", " + Double.toString(currEnd) + ")");         // The end of the range
          	} else {
          		limitRangeValue_.setText("(" + Integer.toString((int)(rangeLimits.getStart())) + // The start of the range
                    ", " + Integer.toString((int)(rangeLimits.getEnd())) + ")");         // The end of the range
                currentRangeValue_.setText("(" + Integer.toString((int)(currStart)) + // The start of the range
                        ", " + Integer.toString((int)(currEnd)) + ")");         // The end of the range
          	}
            successful = true;
          }

          // Update the depth slider markers.
          updateDepthMarkers();
        } else if (eh.value.equals(ErrorType.kObjectDoesNotExist)) {
          successful = true;
        }
        // The dialog also appears when the depth range was read but its limits could not be.
        if (!successful) {
          // the get operation failed, let the user know
          Object[] options = new Object[] {Localizer.getString("OK")};
          JOptionPane op = new JOptionPane(
              Localizer.getString("Camera_Setup_3D_Depth_Get_Error"),
              JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
              options, options[0]);
          JDialog dialog = op.createDialog(this, Localizer.getString("Error_Title"));
          dialog.setVisible(true);
        }
       
        this.rangeDepthPanel_.setVisible(true);
        this.originRangeLabel_.setVisible(false);
        this.originRangeValue_.setVisible(false);
        this.heightRangeLabel_.setVisible(false);
        this.heightRangeValue_.setVisible(false);
        this.rangeDepthPanelSmartRay_.setVisible(false);
        this.yOriginSpinner_.setVisible(false);
        this.heightSpinner_.setVisible(false);
      } else {
      	// Spinner updates below are programmatic; the flag stops handleSmartRaySpinners from
      	// sending them back to the camera until it is cleared at the end.
      	this.ignoreSpinnersSmartRay_ = true;
      	this.rangeDepthPanel_.setVisible(false);
        this.originRangeLabel_.setVisible(true);
        this.originRangeValue_.setVisible(true);
        this.heightRangeLabel_.setVisible(true);
        this.heightRangeValue_.setVisible(true);
        this.rangeDepthPanelSmartRay_.setVisible(true);
        this.yOriginSpinner_.setVisible(true);
        this.heightSpinner_.setVisible(true);

        if(this.laserProfile3DMode_.isSelected() == false) {
        	this.enableYRoiLabel_.setText(Localizer.getString("Camera_Setup_3D_Y_ROI_Enable_Label"));	
        } else {
        	this.enableYRoiLabel_.setText(" ");
        }
                
        WTRange1D imgRoi = CameraSetup.this.camera_.getYROI(eh);
        if(eh.value.equals(ErrorType.kOk)) { // No error occured
        	this.yOriginSpinner_.setValue((int)imgRoi.getStart());
        	this.heightSpinner_.setValue((int)imgRoi.getEnd());
        }
        WTInteger spinnerStep = CameraSetup.this.camera_.getStepYROI(eh);
        if(eh.value.equals(ErrorType.kOk)) { // No error occured
        	((SpinnerNumberModel)this.yOriginSpinner_.getModel()).setStepSize(spinnerStep.getVal());
        	((SpinnerNumberModel)this.heightSpinner_.getModel()).setStepSize(spinnerStep.getVal());
        }
        updateImgRoiLimitsControl();
        
        boolean isSelectedProfileMode = CameraSetup.this.camera_.getEnableLaserProfileMode(eh);
        if(eh.value.equals(ErrorType.kOk)) { // No error occured
        	this.laserProfile3DMode_.setSelected(isSelectedProfileMode);
        	this.yOriginSpinner_.setEnabled(isSelectedProfileMode);
        	this.heightSpinner_.setEnabled(isSelectedProfileMode);
        }
        
      	this.ignoreSpinnersSmartRay_ = false;
      }
    }

    /**
    * This method fetches the ROI range limits. 
    */
    private void updateImgRoiLimitsControl() {

      ErrorTypeHolder eh = new ErrorTypeHolder();
      
      boolean isTriangulationSensor = CameraSetup.this.camera_.isTriangulationSensor(eh);
      isTriangulationSensor = isTriangulationSensor && (eh.value.equals(ErrorType.kOk));
    	
      if(isTriangulationSensor) {
        WTRange1D imgRoiLimits = CameraSetup.this.camera_.getYROILimits(eh);
        if(eh.value.equals(ErrorType.kOk)) { // Get the image ROI limits successfully
        	// The origin may move from 0 up to the limit span, for example limits 100 to 600 allow
        	// origins 0 to 500, while the height spinner uses the raw limits.
        	int originMax = (int)(imgRoiLimits.getEnd() - imgRoiLimits.getStart());
        	((SpinnerNumberModel)this.yOriginSpinner_.getModel()).setMinimum(0);
        	((SpinnerNumberModel)this.yOriginSpinner_.getModel()).setMaximum(originMax);
        	
        	((SpinnerNumberModel)this.heightSpinner_.getModel()).setMinimum((int)imgRoiLimits.getStart());
        	((SpinnerNumberModel)this.heightSpinner_.getModel()).setMaximum((int)imgRoiLimits.getEnd());
        	
        	this.originRangeValue_.setText("(0, " + originMax + ")");
        	this.heightRangeValue_.setText("(" + (int)imgRoiLimits.getStart() + ", " + (int)imgRoiLimits.getEnd() + ")");
        }
      }
    }

    /**
    * This handles the SmartRay YRoi spinners when the events changed. 
    */
    private void handleSmartRaySpinners() {
      // Set while the fetch code fills the spinners, so programmatic changes do not write back to
      // the camera.
      if (this.ignoreSpinnersSmartRay_) return;
      
      ErrorTypeHolder eh = new ErrorTypeHolder();
      
      boolean isTriangulationSensor = CameraSetup.this.camera_.isTriangulationSensor(eh);
      isTriangulationSensor = isTriangulationSensor && (eh.value.equals(ErrorType.kOk));
      
      if(!isTriangulationSensor) {
      	return;
      }
      // The spinners hold Integer values; the casts depend on the models built for them.
      int originValue = (Integer)yOriginSpinner_.getValue();
      int heightValue = (Integer)heightSpinner_.getValue();
      
			WTInteger spinnerStep = CameraSetup.this.camera_.getStepYROI(eh);
      if(eh.value.equals(ErrorType.kOk)) { // No error occured
      	int spinnerStepBase = spinnerStep.getVal();
      	// The remainder is always smaller than the step, so this test never passes and values are
      	// always rounded down to a step multiple. With step 8 and origin 21, remainder 5 gives
      	// origin 16.
      	int originRemainder = originValue % spinnerStepBase;
      	if(originRemainder != 0) {
          if(originRemainder >= spinnerStep.getVal()) {
        	  originValue += originRemainder;
          } else {
        	  originValue -= originRemainder;
          }
      	  // The guard is raised around setValue so the spinner change event does not re-enter this
      	  // method and write the ROI twice.
      	  this.ignoreSpinnersSmartRay_ = true;
        	yOriginSpinner_.setValue(originValue);	
      	  this.ignoreSpinnersSmartRay_ = false;
        }
      	int heightRemainder = heightValue % spinnerStepBase;
      	if(heightRemainder != 0) {
          if(heightRemainder >= spinnerStep.getVal()) {
          	heightValue += heightRemainder;
          } else {
          	heightValue -= heightRemainder;
          }
      	  this.ignoreSpinnersSmartRay_ = true;
          heightSpinner_.setValue(heightValue);
      	  this.ignoreSpinnersSmartRay_ = false;
        }
      }
    	
      // The ROI is written even when the step fetch failed, in which case the unrounded spinner
      // values go to the camera.
      WTRange1D newYRoi = new WTRange1D();
      newYRoi.setStart(originValue);
      newYRoi.setEnd(heightValue);
      CameraSetup.this.camera_.setYROI(newYRoi.getWireType());
      
      // Capture the Image ROI change if there is any.
      boolean isLaserModeActive = CameraSetup.this.camera_.getEnableLaserProfileMode(eh);
      if (eh.value == ErrorType.kOk) {
        if (isLaserModeActive) { // Laser Mode Enabled
        	// A single snap shows the new ROI at once only when acquisition is not already
        	// continuous and laser profile mode is on.
        	if(imageAcquire_.isContinuous() == false) {
            imageAcquire_.singleSnap();        		
        	}
        }
      }
      // Limits are read again after the write so the spinner bounds and range labels follow
      // whatever the camera now reports.
      updateImgRoiLimitsControl();
    }

	/**
	* This method fetches 3D laser image acquisition mode for laser profile or laser line thickness.
	*/

    private void fetch3DLaserImageEnableStatus() {

      boolean successful = false; // Flag that tracks the state of the operations.
      
      ErrorTypeHolder eh = new ErrorTypeHolder();

      // Fetch enable 3D laser thickness image property value
    	this.acqMode3DPanel_.setVisible(false); // Disable Imaging Acq Mode for 3D section

      boolean isSensor = CameraSetup.this.camera_.isTriangulationSensor(eh);
      System.out.println("fetch3DImageAcquisitionMode(), isTriangulationSensor: " + isSensor);
  
      if (eh.value.equals(ErrorType.kOk) && isSensor) {
      	
        boolean lltImageEnable = CameraSetup.this.camera_.getEnableLaserLineThicknessImage(eh);
        System.out.println("fetch3DLaserImageEnableStatus(),getEnableLaserLineThicknessImage error type: " + eh.value);
        if (eh.value.equals(ErrorType.kOk)) {
        	this.acqMode3DPanel_.setVisible(true); 
        	this.laserImageButton_.setSelected(lltImageEnable);
        	boolean laserMode = CameraSetup.this.camera_.getEnableLaserProfileMode(eh);
        	if (!eh.value.equals(ErrorType.kOk)) {
        		laserMode = false;
          // the get operation failed, let the user know
          Object[] options = new Object[] {Localizer.getString("OK")};
          JOptionPane op = new JOptionPane(
              Localizer.getString("Camera_Setup_3D_Get_Laser_Profile_Mode_Error"),
            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
            options, options[0]);
          JDialog dialog = op.createDialog(this, Localizer.getString("Error_Title"));
          dialog.setVisible(true);
        	}
        	this.laserProfile3DMode_.setSelected(laserMode); 
        	// In laser profile mode the 3D output choice is locked.
        	if(laserMode == false) {
        		this.output3D_.setEnabled(true);
        	} else {
        		this.output3D_.setEnabled(false);
        	}

          successful = true;
        } else if (eh.value.equals(ErrorType.kObjectDoesNotExist)) {
          successful = true;
        }
        if (!successful) {
          // the get operation failed, let the user know
          Object[] options = new Object[] {Localizer.getString("OK")};
          JOptionPane op = new JOptionPane(
              Localizer.getString("Camera_Setup_3D_Get_Image_Acq_Mode_Error"),
            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
            options, options[0]);
          JDialog dialog = op.createDialog(this, Localizer.getString("Error_Title"));
          dialog.setVisible(true);
        }
      }
    }
        private LineROI depthRangeNearROI_;

    private void set3DDepth() {
      boolean successful = false;
      ErrorTypeHolder eh = new ErrorTypeHolder();

      String errorMessage = Localizer.getString("Camera_Setup_3D_Depth_Set_Error");
      // The three depth fields are parsed independently; if any of them is not a number, nothing
      // is sent to the camera and the generic depth error dialog is shown.
      Number minusVal = consoleUtils_.getNumberFromText(nearDepthEntryValue_.getText(), false);
      Number nomVal = consoleUtils_.getNumberFromText(centerDepthEntryValue_.getText(), false);
      Number plusVal = consoleUtils_.getNumberFromText(farDepthEntryValue_.getText(), false);
      if (minusVal != null && nomVal != null && plusVal != null) {
        // WTTolerance takes its values as (plus, minus, nominal), so the far field goes in as the
        // plus tolerance, the near field as the minus tolerance and the center field as the
        // nominal value.
        WTTolerance wtTol = new WTTolerance(plusVal.doubleValue(),
            minusVal.doubleValue(), nomVal.doubleValue());
        eh.value = camera_.setDepthRange(wtTol.getWireType());
        // converting_ stays true only while the entered values are sent to the camera and read
        // back, so code that reacts to the depth fields can tell these programmatic edits from
        // user typing. It is cleared at the end of this block whether the set succeeded or failed.
        converting_ = true;
        if (eh.value == ErrorType.kOk) {
          // The depth range is read back after a successful set, so the fields show what the
          // camera actually holds rather than what was typed.
          fetch3DDepth();

          boolean isTriangSensor = camera_.isTriangulationSensor(eh);
          if (eh.value == ErrorType.kOk && isTriangSensor) {

            boolean isLaserModeActive = camera_.getEnableLaserProfileMode(eh);
            // In continuous acquisition the next live frame already reflects the change, so a
            // single snap is taken only when acquisition is stopped.
            if (eh.value == ErrorType.kOk && isLaserModeActive && !imageAcquire_.isContinuous()) {
              // Acquire a single image after the parameter change
              imageAcquire_.singleSnap();
            }

            fetchTriangSensorData();
          }
          successful = true;
        } else {
          // Try to revert on Fail
          ErrorTypeHolder eh1 = new ErrorTypeHolder();
          // On failure the fields are restored from previousDepthRange_. Triangulation sensors
          // keep fractional depths, while other devices show them truncated to whole numbers; for
          // example, 12.7 is shown as 12.
          if (camera_.isTriangulationSensor(eh1)) {
            nearDepthEntryValue_.setText(Double.toString(previousDepthRange_.getMinusTol()));
            centerDepthEntryValue_.setText(Double.toString(previousDepthRange_.getNominal()));
            farDepthEntryValue_.setText(Double.toString(previousDepthRange_.getPlusTol()));
          } else {
            nearDepthEntryValue_.setText(Integer.toString((int)previousDepthRange_.getMinusTol()));
            centerDepthEntryValue_.setText(Integer.toString((int)previousDepthRange_.getNominal()));
            farDepthEntryValue_.setText(Integer.toString((int)previousDepthRange_.getPlusTol()));
          }
          // Only an out-of-range result gets its own message; every other error code shows the
          // generic depth error.
          if (eh.value == ErrorType.kOutOfRange) {
            errorMessage = Localizer.getString("Camera_Setup_3D_Depth_Set_Range_Error");
          }
          successful = false;
        }
        converting_ = false;
      }
      // report the failure
      if (!successful) {
        Object[] options = {Localizer.getString("OK")};
        JOptionPane pane = new JOptionPane(errorMessage,
            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
            options, options[0]);
        JDialog dialog = pane.createDialog(this,
            Localizer.getString("Error_Title"));
        dialog.setVisible(true);
      } else { // set flag to recompute depth
        // A successful change enables the recompute button and leaves parameterChanged3D_ set
        // until something else clears it.
        parameterChanged3D_ = true;
        recomputeButton_.setEnabled(parameterChanged3D_);
      }
    }

    /**
     * Rebuilds the near, center and far depth lines on the image. All three are hidden first, so
     * they stay hidden when the camera is not a 3D device, is not a triangulation sensor, or laser
     * mode is off.
     */
    private void updateDepthMarkers() {
      // make sure that it is clear and needs to be if we are switching laser mode
      if (depthRangeNearROI_ != null) {
        depthRangeNearROI_.setVisible(false);
      }

      if (depthRangeCenterROI_ != null) {
        depthRangeCenterROI_.setVisible(false);
      }

      if (depthRangeFarROI_ != null) {
        depthRangeFarROI_.setVisible(false);
      }

      if (camera_ != null && ConsoleUtils.getInstance().is3DDevice(camera_)) {
        ErrorTypeHolder eh = new ErrorTypeHolder();
        boolean isSensor = camera_.isTriangulationSensor(eh);
        // Both queries share one error holder, so the check below only sees the status of the last
        // call.
        boolean laserModeEnabled = camera_.getEnableLaserProfileMode(eh);

        // display depth range markers if the mode is active and it is a triangulation sensor
        if (eh.value.equals(ErrorType.kOk) && isSensor) {
          // Each marker is created lazily and then reused. Later calls only add it to or remove it
          // from the ROI editor and update its end points.
          if (depthRangeNearROI_ == null) {
            depthRangeNearROI_ = new LineROI();
            depthRangeNearROI_.setColor(Color.CYAN);
            depthRangeNearROI_.setMovable(false);
            depthRangeNearROI_.setSelectable(true);
            depthRangeNearROI_.setToolTipText(
                Localizer.getString("Near_Depth_Marker_TT"));
            depthRangeNearROI_.setSizable(false);
            depthRangeNearROI_.setArrowVisible(false);
            // Markers cannot be moved or resized; they are selectable only so their tooltip can be
            // shown.
            depthRangeNearROI_.setName("Depth Range Near ROI");
          }

          if (laserModeEnabled) {
            depthRangeNearROI_.setVisible(true);
            setupPanel_.imagePanel_.roiEditor_.addROI(depthRangeNearROI_);
          } else {
            depthRangeNearROI_.setVisible(false);
            setupPanel_.imagePanel_.roiEditor_.removeROI(depthRangeNearROI_);
          }

          if (depthRangeCenterROI_ == null) {
            depthRangeCenterROI_ = new LineROI();
            depthRangeCenterROI_.setColor(Color.GREEN);
            depthRangeCenterROI_.setMovable(false);
            depthRangeCenterROI_.setSelectable(true);
            depthRangeCenterROI_.setToolTipText(
                Localizer.getString("Center_Depth_Marker_TT"));
            depthRangeCenterROI_.setSizable(false);
            depthRangeCenterROI_.setArrowVisible(false);
            depthRangeCenterROI_.setName("Depth Range Center ROI");
          }

          if (laserModeEnabled) {
            depthRangeCenterROI_.setVisible(true);
            setupPanel_.imagePanel_.roiEditor_.addROI(depthRangeCenterROI_);
          } else {
            depthRangeCenterROI_.setVisible(false);
            setupPanel_.imagePanel_.roiEditor_.removeROI(depthRangeCenterROI_);
          }

          if (depthRangeFarROI_ == null) {
            depthRangeFarROI_ = new LineROI();
            depthRangeFarROI_.setColor(Color.ORANGE);
            depthRangeFarROI_.setMovable(false);
            depthRangeFarROI_.setSelectable(true);
            depthRangeFarROI_.setToolTipText(
                Localizer.getString("Far_Depth_Marker_TT"));
            depthRangeFarROI_.setSizable(false);
            depthRangeFarROI_.setArrowVisible(false);
            depthRangeFarROI_.setName("Depth Range Far ROI");
          }

          if (laserModeEnabled) {
            depthRangeFarROI_.setVisible(true);
            setupPanel_.imagePanel_.roiEditor_.addROI(depthRangeFarROI_);
          } else {
            depthRangeFarROI_.setVisible(false);
            setupPanel_.imagePanel_.roiEditor_.removeROI(depthRangeFarROI_);
          }

          // update the depth markers
          int leftEdge = 0, width = 0;
          ScanArea area = camera_.getScanArea(eh);
          if (eh.value.equals(ErrorType.kOk) && area != null) {
            // The markers span the scan area horizontally. getLeftCol appears to be one-based
            // while image x starts at 0; for example, left column 1 with width 640 gives a line
            // from x=0 to x=640. If the scan area cannot be read, the edge and width stay 0.
            leftEdge = area.getLeftCol() - 1;
            width = area.getWidth();
          }

          if (area != null && laserModeEnabled) {
            // Near and far are both fetched before any marker is placed, so the far row is fetched
            // while the holder still reflects the near query. The check before the far marker
            // actually tests the status of the center query.
            WTInteger near = camera_.getRowPixelCoordinateNearDepth(eh);
            WTInteger far = camera_.getRowPixelCoordinateFarDepth(eh);
            if (eh.value.equals(ErrorType.kOk)) {
              depthRangeNearROI_.setEndPoints(new Line2D.Double(leftEdge, near.getVal(), leftEdge + width, near.getVal()));
            } else {
              Object[] options = {Localizer.getString("OK")};
              JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Error_Row_Pixel_Coordinate_Near_Depth_Error"),
                  JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                  options, options[0]);
              JDialog dialog = pane.createDialog(this,
                  Localizer.getString("Error_Title"));
              dialog.setVisible(true);
            }

            WTInteger center = camera_.getRowPixelCoordinateCenterDepth(eh);
            if (eh.value.equals(ErrorType.kOk)) {
              depthRangeCenterROI_.setEndPoints(new Line2D.Double(leftEdge, center.getVal(), leftEdge + width, center.getVal()));
            } else {
              Object[] options = {Localizer.getString("OK")};
              JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Error_Row_Pixel_Coordinate_Center_Depth_Error"),
                  JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                  options, options[0]);
              JDialog dialog = pane.createDialog(this,
                  Localizer.getString("Error_Title"));
              dialog.setVisible(true);
            }

            if (eh.value.equals(ErrorType.kOk)) {
              depthRangeFarROI_.setEndPoints(new Line2D.Double(leftEdge, far.getVal(), leftEdge + width, far.getVal()));
            } else {
              Object[] options = {Localizer.getString("OK")};
              JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Error_Row_Pixel_Coordinate_Far_Depth_Error"),
                  JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                  options, options[0]);
              JDialog dialog = pane.createDialog(this,
                  Localizer.getString("Error_Title"));
              dialog.setVisible(true);
            }

            // Setting the end points makes the markers show again only when tab index 7 is
            // selected in the options tab pane.
            if (tabbedPane_.getSelectedIndex() == 7) {
              depthRangeNearROI_.setVisible(true);
              depthRangeCenterROI_.setVisible(true);
              depthRangeFarROI_.setVisible(true);
            }
          }
        }
      }
    }
        private LineROI depthRangeCenterROI_;
        private LineROI depthRangeFarROI_;

        /**
         * Appends a summary of the camera settings to the text area.
         * @param textArea
         */
        public void getPrintSummaryInfo(JTextArea textArea)
        {
            // Builds the panel first so the gain, offset, shutter and edge fields read below hold
            // values before they are printed.
            initPanel();

            textArea.append(Localizer.getString("Camera_Setup_Title") + "\n");
            textArea.append(
                "\t"
                    + Localizer.getString("Camera_Model")
                    + ": "
                    + CameraSetup.this.sourceText_.getText()
                    + "\n");
            // gain_, grayLevels_ and shutter_ are the stored values, not the current text of the
            // matching edit fields.
            textArea.append("\t" + Localizer.getString("Gain") + " " + Localizer.getString("Percent") + ": " + gain_ + "\n");
            textArea.append("\t" + Localizer.getString("Offset") + " " + Localizer.getString("Gray_Levels") + ": " + grayLevels_ + "\n");
            textArea.append(
                "\t"
                    + Localizer.getString("Shutter")
                    + " "
                    + Localizer.getString("Shutter_Open_Time")
                    + ": "
                    + shutter_
                    + "\n");
            textArea.append(
                "\t"
                    + Localizer.getString("Frames_per_Second")
                    + ": "
                    + CameraSetup.this.framesSecValue_.getText()
                    + "\n");
            textArea.append(" \n");
            textArea.append(Localizer.getString("Camera_Trigger_RadioButton") + "\n");
            // The checks run in the order both edges, rising, falling, autotrigger, periodic, and
            // the first selected button decides the text. If none is selected, this label line
            // gets no value and the blank line appended next ends it.
            textArea.append("\t" + Localizer.getString("Trigger_On_Label") + ": ");
            if (bothRadioTrig_.isSelected())
            {
                textArea.append(Localizer.getString("Both_Edges_RadioButton") + "\n");
            }
            else if (risingRadioTrig_.isSelected())
            {
                textArea.append(Localizer.getString("Rising_Edge_RadioButton") + "\n");
            }
            else if (fallingRadioTrig_.isSelected())
            {
                textArea.append(Localizer.getString("Falling_Edge_RadioButton") + "\n");
            }
            else if (autotriggerRadio_.isSelected())
            {
                textArea.append(Localizer.getString("System_Setup_Camera_Trigger_Autotrigger") + "\n");
            }
            else if (periodicRadio_.isSelected())
            {
                textArea.append(Localizer.getString("System_Setup_Camera_Trigger_Periodic") + "\n");
            }
            textArea.append("\n");
            // Edges are printed as stored ints, so a partial scan edited but not yet applied may
            // differ from what is shown.
            textArea.append(Localizer.getString("Partial_Scan") + "\n");
            textArea.append("\t" + Localizer.getString("Left_Edge") + ": " + leftEdge_ + "\n");
            textArea.append("\t" + Localizer.getString("Right_Edge") + ": " + rightEdge_ + "\n");
            textArea.append("\t" + Localizer.getString("Top_Edge") + ": " + topEdge_ + "\n");
            textArea.append("\t" + Localizer.getString("Bottom_Edge") + ": " + bottomEdge_ + "\n");
            textArea.append(" \n");
            textArea.append(Localizer.getString("Strobe_Pulse_Length") + "\n");
            textArea.append("\t" + Localizer.getString("Strobe_1") + ": " + strobeText1_.getText() + "\n");
            textArea.append(" \n");
        }

        /**
		 * Set the settings control enable state according to current security policy and access level. </p> 
		 * @param securityEnabled : if the security policy is enabled or not. 
		 */
        private void updateUISecurityStates(boolean securityEnabled)
        {
            // Set when the full lockout runs, so the access level 2 and real camera handling that
            // follows is skipped. A locked-down user never gets Snap/Live or the ROI buttons back
            // from this method.
            boolean done = false;
            // Levels 0 and 1 lose every control on all tabs, including the 3D ones. These fields
            // must already exist even when the 3D tab is not shown, which is why createTabbedPane
            // always builds that tab.
            if (securityEnabled && (accessLevel_ == 0 || accessLevel_ == 1))
            {
                // disable all the fields
                // disable all the Snap/Live buttons
                snapButton_.setEnabled(false);
                liveButton_.setEnabled(false);
                // hide ROI editor tool buttons
                setupPanel_.imagePanel_.roiEditor_.getToolbar().setButtonsInvisible(50331648);
                // camera source
                sourceText_.setEnabled(false);
                cameraTypeCombo_.setEnabled(false);
                assignableCameraCombo_.setEnabled(false);
                usbCameraRefresh_.setEnabled(false);
                // gain, offset and shutter
                gainSlider_.setEnabled(false);
                gainPercentText_.setEnabled(false);
                offsetSlider_.setEnabled(false);
                offsetLevelText_.setEnabled(false);
                shutterSlider_.setEnabled(false);
                shutterOpenTimeText_.setEnabled(false);
                shutterHDRSlider_.setEnabled(false);
                shutterHDROpenTimeText_
                    .setEnabled(false);
                shutterSliderIll_
                    .setEnabled(false);
                shutterOpenTimeTextIll_
                    .setEnabled(false);
                // scan fields
                leftScanText_.setEnabled(false);
                rightScanText_.setEnabled(false);
                topScanText_.setEnabled(false);
                bottomScanText_.setEnabled(false);
                overlapText_.setEnabled(false);
                setDefaultsButton_.setEnabled(false);
                // Strobe pulse
                strobeText1_.setEnabled(false);
                // triggers
                fallingRadioTrig_.setEnabled(false);
                risingRadioTrig_.setEnabled(false);
                bothRadioTrig_.setEnabled(false);
                autotriggerRadio_.setEnabled(false);
                periodicRadio_.setEnabled(false);
                autotriggerDelay_.setEnabled(false);
                periodicDelay_.setEnabled(false);
                autotriggerOnlineCB_.setEnabled(false);
                triggerTimeText_.setEnabled(false);
                // Illuminator tab
                illuminatorModeCB_.setEnabled(false);
                shutterSliderIll_.setEnabled(false);
                shutterOpenTimeTextIll_.setEnabled(false);
                peripheralIllRB_.setEnabled(false);
                centralIllRB_.setEnabled(false);
                leftLedCB_.setEnabled(false);
                rightLedCB_.setEnabled(false);
                topLedCB_.setEnabled(false);
                bottomLedCB_.setEnabled(false);
                topLeftLedCB_.setEnabled(false);
                topRightLedCB_.setEnabled(false);
                bottomLeftLedCB_.setEnabled(false);
                bottomRightLedCB_.setEnabled(false);
                // Color
                redGainText_.setEnabled(false);
                blueGainText_.setEnabled(false);
                gainText_.setEnabled(false);
                greenGainText_.setEnabled(false);
                autoBalanceButton_.setEnabled(false);
                // 3D
                stereoAccuracySlider_.setEnabled(false);
                stereoConfidenceSlider_.setEnabled(false);
                nearDepthEntryValue_.setEnabled(false);
                centerDepthEntryValue_.setEnabled(false);
                farDepthEntryValue_.setEnabled(false);
                stereoWindowSize_.setEnabled(false);
                stereoAccuracyValue_.setEnabled(false);
                stereoConfidenceValue_.setEnabled(false);
                button3DPanel_.setEnabled(false);
                laserProfile3DMode_.setEnabled(false);
                recomputeButton_.setEnabled(false);
                resetButton_.setEnabled(false);
                output3D_.setEnabled(false);
                projectorButton_.setEnabled(false);
                enableFlexCheckbox_.setEnabled(false);
                flexImagePairsSpinner_.setEnabled(false);
                done = true;
            }
            if (!done)
            {
                // Level 2 keeps gain, shutter, scan and color editable but locks the camera
                // source, every trigger option and the camera selection controls. Levels above 2,
                // or security off, re-enable only the source text here. Anything disabled earlier
                // stays as it was unless other code enables it.
                if (securityEnabled && accessLevel_ == 2)
                {
                    // access level 2: lock camera source and trigger settings
                    sourceText_.setEnabled(false);
                    triggerTimeText_.setEnabled(false);
                    fallingRadioTrig_.setEnabled(
                        false);
                    risingRadioTrig_.setEnabled(
                        false);
                    bothRadioTrig_.setEnabled(false);
                    autotriggerRadio_.setEnabled(
                        false);
                    periodicRadio_.setEnabled(
                        false);
                    autotriggerDelay_.setEnabled(
                        false);
                    periodicDelay_.setEnabled(
                        false);
                    autotriggerOnlineCB_.setEnabled(
                        false);
                    assignableCameraCombo_.setEnabled(
                        false);
                    usbCameraRefresh_.setEnabled(false);
                    cameraTypeCombo_.setEnabled(
                        false);
                }
                else
                {
                    sourceText_.setEnabled(true);
                }
                // Outside real camera mode, Snap/Live, the ROI buttons and Set Defaults keep their
                // previous state rather than being forced on.
                if (realCameraMode_)
                {
                    // enable all the Snap/Live buttons
                    snapButton_.setEnabled(true);
                    liveButton_.setEnabled(true);
                    // show ROI editor tool buttons
                    setupPanel_.imagePanel_.roiEditor_.getToolbar().setButtonsVisible(50331648);
                    // set default
                    setDefaultsButton_.setEnabled(true);
                }
            }
        }

        /**
		 * Create OptionsSetupPanel</p> 
		 */
        private void createPanels()
        {
            this.tabbedPane_ = createTabbedPane();
            this.tabbedPane_.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    // Starts false so the white balance ROI is hidden on every tab except Color.
                    boolean showROI = false;
                    // tab 7 is the 3D tab
                    if (tabbedPane_.getSelectedIndex() == 7)
                    {
                        // Saves the view mode before switching to 3D so it can be restored on
                        // leaving. If the 3D tab is never selected, prevViewMode_ keeps its
                        // initial -1, and the switch below does nothing.
                        CameraSetup.this.prevViewMode_ =
                            setupPanel_.imagePanel_.roiEditor_.getImageViewMode().getValue();
                        setupPanel_.imagePanel_.roiEditor_.getToolbar().select3DImageMode();
                        // The depth range ROIs may not have been created yet, so each one is null
                        // checked before it is shown.
                        if (OptionsSetupPanel.this.depthRangeNearROI_ != null)
                        {
                            OptionsSetupPanel.this.depthRangeNearROI_.setVisible(true);
                        }
                        if (OptionsSetupPanel.this.depthRangeCenterROI_ != null)
                        {
                            OptionsSetupPanel.this.depthRangeCenterROI_.setVisible(true);
                        }
                        if (OptionsSetupPanel.this.depthRangeFarROI_ != null)
                        {
                            OptionsSetupPanel.this.depthRangeFarROI_.setVisible(true);
                        }
                    }
                    else
                    {
                        // leaving the 3D view: restore the previous view mode
                        if (setupPanel_.imagePanel_.roiEditor_.getImageViewMode().getValue()
                            == 2)
                        {
                            // Only saved modes 0 and 1 are restored. Any other value leaves the
                            // current mode unchanged.
                            switch (CameraSetup.this.prevViewMode_)
                            {
                                case 0:
                                    setupPanel_.imagePanel_.roiEditor_.getToolbar().selectDepthImageMode();
                                    break;

                                case 1:
                                    setupPanel_.imagePanel_.roiEditor_.getToolbar()
                                        .selectIntensityImageMode(true);
                                    break;

                                default:
                                    break;
                            }
                        }
                        // Runs on every switch to a non-3D tab, not only when leaving tab 7.
                        // Hiding an already hidden ROI is harmless.
                        if (OptionsSetupPanel.this.depthRangeNearROI_ != null)
                        {
                            OptionsSetupPanel.this.depthRangeNearROI_.setVisible(false);
                        }
                        if (OptionsSetupPanel.this.depthRangeCenterROI_ != null)
                        {
                            OptionsSetupPanel.this.depthRangeCenterROI_.setVisible(false);
                        }
                        if (OptionsSetupPanel.this.depthRangeFarROI_ != null)
                        {
                            OptionsSetupPanel.this.depthRangeFarROI_.setVisible(false);
                        }
                    }
                    // tab 3 is the color tab
                    if (tabbedPane_.getSelectedIndex() == 3
                        && whiteBalanceAvailable_)
                    {
                        showROI = true;
                    }
                    if (OptionsSetupPanel.this.autoWhiteBalanceROI_ != null)
                    {
                        // The white balance ROI can be shown only with security off or at access
                        // level 2 or above. Lower levels always get it hidden, matching the Color
                        // controls disabled in updateUISecurityStates.
                        if (!securityEnabled_
                            || (
                                securityEnabled_
                                    && accessLevel_ >= 2))
                        {
                            OptionsSetupPanel.this.autoWhiteBalanceROI_.setVisible(showROI);
                        }
                        else
                        {
                            OptionsSetupPanel.this.autoWhiteBalanceROI_.setVisible(false);
                        }
                    }
                    ((CameraSetupPanel) CameraSetup.this.setupPanel_).validate();
                    ((CameraSetupPanel) CameraSetup.this.setupPanel_).repaint();
                }
            });

            // The tabbed pane is built before the listener fires, and the listener reads
            // tabbedPane_, so the field must be assigned before any tab change.
            this.add(this.tabbedPane_);

            // The negative top inset pulls the tabs up by 5 pixels.
            setBorder(new EmptyBorder(-5, 0, 0, 0));
            // set layout
            setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout) getLayout()).setAlignment(0);
        }

        /**
		 * Create tabbed pane for OptionSetupPanel</p> 
		 * @return the tabbed pane with all camera setup tabs
		 */
        private JTabbedPane createTabbedPane()
        {
            // initialize tab panels
            JTabbedPane tabbedPane = new JTabbedPane();
            // general tab
            createGeneralTab();
            // Partial Scan
            JPanel partialScanPanel = createPartialScanTab();
            // color
            JPanel colorPanel = createColorTab();
            // frame Trigger tab
            JPanel triggerPanel = createTriggerTab();
            // line scan
            lineScanPanel_ = createLineScanTab();
            // The USB tab is shown as the Connect tab.
            JPanel usbPanel = createUSBTab();
            // illuminator
            JPanel illuminatorPanel = createIlluminatorTab();
            // 3D Stereo
            JPanel threeDPanel = create3DTab();
            // set fonts
            if (!ToolSetupSupport.useSystemFont())
            {
                tabbedPane.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            // create tabs
            tabbedPane.add(Localizer.getString("Tool_Setup_General"), this.generalTabPanel_);
            tabbedPane.add(Localizer.getString("Frame_Trigger"), triggerPanel);
            tabbedPane.add(Localizer.getString("Partial_Scan"), partialScanPanel);
            tabbedPane.add(Localizer.getString("Color"), colorPanel);
            tabbedPane.add(Localizer.getString("Line_Scan"), lineScanPanel_);
            tabbedPane.add(Localizer.getString("Camera_Setup_Connect"), usbPanel);
            tabbedPane.add(Localizer.getString("Illuminator"), illuminatorPanel);
            // The 3D tab is added last, so the other tabs keep indices 0 to 6 whether or not it is
            // present.
            if (consoleUtils_.is3DViewOn())
            {
                tabbedPane.add(Localizer.getString("Camera_Setup_3D_Tab"), threeDPanel);
            }
            return tabbedPane;
        }

        @Override
        public void exitCardPanel() {

            // The ROIs are created lazily, so each one may still be null when the card is left.
            // Hiding them keeps overlays of this card off the shared image panel.
            if (autoWhiteBalanceROI_ != null) {
                autoWhiteBalanceROI_.setVisible(false);
            }
            if (depthRangeNearROI_ != null) {
                depthRangeNearROI_.setVisible(false);
            }
            if (depthRangeCenterROI_ != null) {
                depthRangeCenterROI_.setVisible(false);
            }
            if (depthRangeFarROI_ != null) {
                depthRangeFarROI_.setVisible(false);
            }
        }

        @Override
        public void setToolInstance(Runnable1 sysObj) {
        }

        @Override
        public void imageChanged(int toolExecutionState_) {
        }

        /*---------------------------------------------------------
         * NotificationListener methods
         ---------------------------------------------------------*/
        /**
         * Receive NotificationEvent events from the RectangleROI object used
         * to define the partial scan area.
         */
        @Override
        public void notification(roieditor.NotificationEvent event) {
            switch (event.getType()) {
                // Only events of type 6 and 7 carry a RectangleROI in getData(); the cast relies
                // on that, and every other type is ignored.
                case 6:
                case 7: {
                        RectangleROI roi = (RectangleROI) event.getData();
                        // Other rectangle ROIs on the panel, such as the white balance ROI, raise
                        // the same events and are filtered out here.
                        if (roi == partScanROI_) {
                            int newLeftEdge = -1;
                            int newRightEdge = -1;
                            int newTopEdge = -1;
                            int newBottomEdge = -1;
                            int leftEdge = 0;
                            int rightEdge = 0;
                            int topEdge = 0;
                            int bottomEdge = 0;
                            boolean changed = false;

                            UnitConversion uc = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();
                            ErrorTypeHolder eh = new ErrorTypeHolder();
                            // The current scan area is read from the camera so that the ROI
                            // offsets, which are relative, can be turned into absolute edges. If
                            // the read fails, all edges stay 0 and the offsets are treated as
                            // absolute.
                            ScanArea area = camera_.getScanArea(eh);
                            if (eh.value.equals(ErrorType.kOk)) {
                                leftEdge = area.getLeftCol();
                                // The right and bottom edges are inclusive, so for a left column
                                // of 8 and a width of 640 the right edge is 647.
                                rightEdge = leftEdge + area.getWidth() - 1;
                                topEdge = area.getTopRow();
                                bottomEdge = topEdge + area.getHeight() - 1;
                            }

                            // A zero X offset means the left side was not moved, so this block is
                            // skipped and leftEdge keeps the camera value.
                            if (roi.getX() != 0.0) {
                                if (!leftScanText_.isEnabled()
                                        || (roi.getX() + uc.toUnits(leftEdge)) < uc.toUnits(leftEdgeMin_)
                                        || (roi.getX() + uc.toUnits(leftEdge) > uc.toUnits(leftEdgeMax_))) {
                                    // A drag outside the allowed range, or while the field is
                                    // disabled, snaps the ROI back to offset zero, which leaves
                                    // the left edge at the camera's current value.
                                    roi.setX(0.0);
                                } else {
                                    // roi.getX() is an offset from the current left edge in
                                    // display units, so it is converted to pixels and added to
                                    // leftEdge to give an absolute column.
                                    newLeftEdge = uc.toPixels(roi.getX()) + leftEdge;
                                    // Math.IEEEremainder is zero exactly when newLeftEdge is a
                                    // multiple of widthIncr_; a nonzero result means the edge must
                                    // be moved onto the next allowed column.
                                    if (Math.IEEEremainder(newLeftEdge, widthIncr_) != 0.0) {
                                        // The edge moves by one column on each pass until it
                                        // reaches the next allowed column. With widthIncr_ = 4
                                        // and a start of 5 the candidates are 6, 7, 8,
                                        // and 8 is kept.
                                        for (int i = 1; i <= widthIncr_; i++) {
                                            newLeftEdge = newLeftEdge + 1;
                                            if (Math.IEEEremainder(newLeftEdge, widthIncr_) == 0.0) {
                                                // The clamp compares against leftEdgeMax_, since
                                                // newLeftEdge is already an absolute column.
                                                if (newLeftEdge > leftEdgeMax_) {
                                                    newLeftEdge = leftEdgeMax_;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    leftScanText_.setText(numberFormatter_.format(newLeftEdge));
                                    leftEdge = newLeftEdge;
                                    changed = true;
                                }
                            }
                            // Width check: the ROI's width is relative to the current left edge
                            // and spans rightEdge - leftEdge + widthIncr_ pixels, so an unchanged
                            // width means the right edge was not dragged.
                            if (roi.getWidth() != uc.toUnits(rightEdge - leftEdge + widthIncr_)) {
                                if (!rightScanText_.isEnabled()
                                        || (roi.getWidth() + uc.toUnits(leftEdge)) < uc.toUnits(rightEdgeMin_)
                                        || (roi.getWidth() + uc.toUnits(leftEdge)) > uc.toUnits(rightEdgeMax_)) {
                                    // Out-of-range or disabled: restore the ROI to the width
                                    // implied by the current edges so the displayed rectangle
                                    // matches the scan area.
                                    roi.setWidth(uc.toUnits(rightEdge - leftEdge + widthIncr_));
                                } else {
                                    // The new right edge is the converted ROI width added to the
                                    // left edge, which may already have been updated by the
                                    // left-edge step above; that step must run first for this sum
                                    // to be consistent.
                                    newRightEdge = uc.toPixels(roi.getWidth()) + leftEdge;
                                    if (Math.IEEEremainder(newRightEdge, widthIncr_) != 0.0) {
                                        for (int i = 1; i <= widthIncr_; i++) {
                                            newRightEdge = newRightEdge + 1;
                                            if (Math.IEEEremainder(newRightEdge, widthIncr_) == 0.0) {
                                                // Unlike the left edge, the right edge is clamped
                                                // directly to rightEdgeMax_ because it is already an
                                                // absolute column.
                                                if (newRightEdge > rightEdgeMax_) {
                                                    newRightEdge = rightEdgeMax_;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    rightScanText_.setText(numberFormatter_.format(newRightEdge));
                                    rightEdge = newRightEdge;
                                    changed = true;
                                }
                            }
                            // Vertical handling mirrors the horizontal steps, using heightIncr_ as
                            // the row step and topEdgeMin_/topEdgeMax_ as limits.
                            if (roi.getY() != 0.0) {
                                if (!topScanText_.isEnabled()
                                        || (roi.getY() + uc.toUnits(topEdge)) < uc.toUnits(topEdgeMin_)
                                        || (roi.getY() + uc.toUnits(topEdge) > uc.toUnits(topEdgeMax_))) {
                                    roi.setY(0.0);
                                } else {
                                    newTopEdge = uc.toPixels(roi.getY()) + topEdge;
                                    if (Math.IEEEremainder(newTopEdge, heightIncr_) != 0.0) {
                                        for (int i = 1; i <= heightIncr_; i++) {
                                            newTopEdge = newTopEdge + 1;
                                            if (Math.IEEEremainder(newTopEdge, heightIncr_) == 0.0) {
                                                // As with the left edge, the clamp uses the
                                                // absolute maximum topEdgeMax_.
                                                if (newTopEdge > topEdgeMax_) {
                                                    newTopEdge = topEdgeMax_;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    topScanText_.setText(numberFormatter_.format(newTopEdge));
                                    topEdge = newTopEdge;
                                    changed = true;
                                }
                            }
                            // The bottom edge differs from the right edge: values outside
                            // bottomEdgeMin_ or bottomEdgeMax_ are pinned to that limit and
                            // accepted, instead of the ROI being restored.
                            if (roi.getHeight() != uc.toUnits(bottomEdge - topEdge + heightIncr_)) {
                                if (!bottomScanText_.isEnabled()) {
                                    roi.setHeight(uc.toUnits(bottomEdge - topEdge + heightIncr_));
                                } else if ((roi.getHeight() + uc.toUnits(topEdge)) < uc.toUnits(bottomEdgeMin_)) {
                                    // The limit is converted as an absolute height here, while the
                                    // comparison adds topEdge, so the resulting ROI height and
                                    // bottomEdge are both set to bottomEdgeMin_.
                                    roi.setHeight(uc.toUnits(bottomEdgeMin_));
                                    bottomEdge = bottomEdgeMin_;
                                    bottomScanText_.setText(numberFormatter_.format(bottomEdge));
                                    changed = true;
                                } else if (roi.getHeight() + uc.toUnits(topEdge) > uc.toUnits(bottomEdgeMax_)) {
                                    roi.setHeight(uc.toUnits(bottomEdgeMax_));
                                    bottomEdge = bottomEdgeMax_;
                                    bottomScanText_.setText(numberFormatter_.format(bottomEdge));
                                    changed = true;
                                } else {
                                    // The new bottom row is the ROI height in pixels added to
                                    // topEdge, which may already reflect the top-edge step above.
                                    newBottomEdge = uc.toPixels(roi.getHeight()) + topEdge;
                                    if (Math.IEEEremainder(newBottomEdge, heightIncr_) != 0.0) {
                                        for (int i = 1; i <= heightIncr_; i++) {
                                            newBottomEdge = newBottomEdge + 1;
                                            if (Math.IEEEremainder(newBottomEdge, heightIncr_) == 0.0) {
                                                if (newBottomEdge > bottomEdgeMax_) {
                                                    newBottomEdge = bottomEdgeMax_;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    bottomScanText_.setText(numberFormatter_.format(newBottomEdge));
                                    bottomEdge = newBottomEdge;
                                    changed = true;
                                }
                            }

                            // The stored edges and the camera scan area are only updated when at
                            // least one side was accepted; a drag that was only snapped back
                            // changes nothing on the camera.
                            if (changed) {
                                leftEdge_ = leftEdge;
                                rightEdge_ = rightEdge;
                                topEdge_ = topEdge;
                                bottomEdge_ = bottomEdge;
                                updatePartialScan();
                            }
                        }
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * commFailure decides whether the trigger controls are also disabled. Without a
         * communication failure they stay usable so the trigger mode can still be changed.
         */
        private void disableAllControls(boolean commFailure) {
            snapButton_.setEnabled(false);
            liveButton_.setEnabled(false);
            // advanceButton_ and cameraTypeCombo_ are left enabled here, while enableAllControls
            // turns them on; the two methods are not exact mirrors.
            setDefaultsButton_.setEnabled(false);
            gainSlider_.setEnabled(false);
            gainPercentText_.setEnabled(false);
            offsetSlider_.setEnabled(false);
            offsetLevelText_.setEnabled(false);
            shutterSlider_.setEnabled(false);
            shutterOpenTimeText_.setEnabled(false);
            shutterHDRSlider_.setEnabled(false);
            shutterHDROpenTimeText_.setEnabled(false);
            shutterSliderIll_.setEnabled(false);
            shutterOpenTimeTextIll_.setEnabled(false);
            strobeText1_.setEnabled(false);
            strobeTriggerCombo_.setEnabled(false);
            hdrShutterCB_.setEnabled(false);
            leftScanText_.setEnabled(false);
            rightScanText_.setEnabled(false);
            topScanText_.setEnabled(false);
            bottomScanText_.setEnabled(false);
            overlapText_.setEnabled(false);

            redGainText_.setEnabled(false);
            blueGainText_.setEnabled(false);
            gainText_.setEnabled(false);
            greenGainText_.setEnabled(false);
            autoBalanceButton_.setEnabled(false);
            if (commFailure) {
                risingRadioTrig_.setEnabled(false);
                fallingRadioTrig_.setEnabled(false);
                bothRadioTrig_.setEnabled(false);
                autotriggerRadio_.setEnabled(false);
                periodicRadio_.setEnabled(false);
                triggerTimeText_.setEnabled(false);
                periodicDelay_.setEnabled(false);
                autotriggerOnlineCB_.setEnabled(false);
            }
            assignableCameraCombo_.setEnabled(false);
            usbCameraRefresh_.setEnabled(false);
            illuminatorModeCB_.setEnabled(false);
            peripheralIllRB_.setEnabled(false);
            centralIllRB_.setEnabled(false);
            leftLedCB_.setEnabled(false);
            rightLedCB_.setEnabled(false);
            topLedCB_.setEnabled(false);
            bottomLedCB_.setEnabled(false);
            topLeftLedCB_.setEnabled(false);
            topRightLedCB_.setEnabled(false);
            bottomLeftLedCB_.setEnabled(false);
            bottomRightLedCB_.setEnabled(false);

            acqModeCombo_.setEnabled(false);
            lineTriggerCombo_.setEnabled(false);
            lineTerminationCheck_.setEnabled(false);
            preDividerText_.setEnabled(false);
            multiplierText_.setEnabled(false);
            postDividerText_.setEnabled(false);
            // triggerPeriodText_, periodicDelay_ and autotriggerOnlineCB_ are disabled here but
            // not re-enabled by enableAllControls, so their state has to come from elsewhere.
            triggerPeriodText_.setEnabled(false);
            shutterRateText_.setEnabled(false);
            stereoAccuracySlider_.setEnabled(false);
            stereoConfidenceSlider_.setEnabled(false);
            nearDepthEntryValue_.setEnabled(false);
            centerDepthEntryValue_.setEnabled(false);
            farDepthEntryValue_.setEnabled(false);
            stereoWindowSize_.setEnabled(false);
            stereoAccuracyValue_.setEnabled(false);
            stereoConfidenceValue_.setEnabled(false);
            button3DPanel_.setEnabled(false);
            laserImageButton_.setEnabled(false);
            laserProfile3DMode_.setEnabled(false);
            recomputeButton_.setEnabled(false);
            resetButton_.setEnabled(false);
            output3D_.setEnabled(false);
            projectorButton_.setEnabled(false);

             enableFlexCheckbox_.setEnabled(false);
        flexImagePairsSpinner_.setEnabled(false);        
            enableToFSpatialFilter_.setEnabled(false);
            enableToFTemporalFilter_.setEnabled(false);
            outlierToleranceToF_.setEnabled(false);
            confidenceThresholdToF_.setEnabled(false);
            yOriginSpinner_.setEnabled(false);
            heightSpinner_.setEnabled(false);

        }

        /**
         * Re-enable all controls.
         */
        private void enableAllControls() {
            snapButton_.setEnabled(true);
            liveButton_.setEnabled(true);
            setDefaultsButton_.setEnabled(true);
            gainSlider_.setEnabled(true);
            gainPercentText_.setEnabled(true);
            offsetSlider_.setEnabled(true);
            offsetLevelText_.setEnabled(true);
            shutterSlider_.setEnabled(true);
            shutterOpenTimeText_.setEnabled(true);
            shutterHDRSlider_.setEnabled(true);
            System.out.println("enableAllControls()");
            shutterHDROpenTimeText_.setEnabled(true);
            shutterSliderIll_.setEnabled(true);
            shutterOpenTimeTextIll_.setEnabled(true);
            strobeText1_.setEnabled(true);
            strobeTriggerCombo_.setEnabled(true);
            advanceButton_.setEnabled(true);
            hdrShutterCB_.setEnabled(true);
            leftScanText_.setEnabled(true);
            rightScanText_.setEnabled(true);
            topScanText_.setEnabled(true);
            bottomScanText_.setEnabled(true);
            overlapText_.setEnabled(true);

            redGainText_.setEnabled(true);
            blueGainText_.setEnabled(true);
            gainText_.setEnabled(true);
            greenGainText_.setEnabled(true);
            autoBalanceButton_.setEnabled(true);

            risingRadioTrig_.setEnabled(true);
            fallingRadioTrig_.setEnabled(true);
            bothRadioTrig_.setEnabled(true);
            autotriggerRadio_.setEnabled(true);
            periodicRadio_.setEnabled(true);
            triggerTimeText_.setEnabled(true);

            assignableCameraCombo_.setEnabled(true);
            usbCameraRefresh_.setEnabled(true);
            cameraTypeCombo_.setEnabled(true);
            illuminatorModeCB_.setEnabled(true);
            peripheralIllRB_.setEnabled(true);
            centralIllRB_.setEnabled(true);
            leftLedCB_.setEnabled(true);
            rightLedCB_.setEnabled(true);
            topLedCB_.setEnabled(true);
            bottomLedCB_.setEnabled(true);
            topLeftLedCB_.setEnabled(true);
            topRightLedCB_.setEnabled(true);
            bottomLeftLedCB_.setEnabled(true);
            bottomRightLedCB_.setEnabled(true);

            acqModeCombo_.setEnabled(true);
            lineTriggerCombo_.setEnabled(true);
            lineTerminationCheck_.setEnabled(true);
            preDividerText_.setEnabled(true);
            multiplierText_.setEnabled(true);
            postDividerText_.setEnabled(true);
            shutterRateText_.setEnabled(true);
            stereoAccuracySlider_.setEnabled(true);
            stereoConfidenceSlider_.setEnabled(true);
            nearDepthEntryValue_.setEnabled(true);
            centerDepthEntryValue_.setEnabled(true);
            farDepthEntryValue_.setEnabled(true);
            stereoWindowSize_.setEnabled(true);
            stereoAccuracyValue_.setEnabled(true);
            stereoConfidenceValue_.setEnabled(true);
            button3DPanel_.setEnabled(true);
            laserImageButton_.setEnabled(true);
            laserProfile3DMode_.setEnabled(true);
            recomputeButton_.setEnabled(true);
            resetButton_.setEnabled(true);
            output3D_.setEnabled(true);
            projectorButton_.setEnabled(true);

        enableFlexCheckbox_.setEnabled(true);
        flexImagePairsSpinner_.setEnabled(true);
            enableToFSpatialFilter_.setEnabled(true);
            enableToFTemporalFilter_.setEnabled(true);
            outlierToleranceToF_.setEnabled(true);
            confidenceThresholdToF_.setEnabled(true);
            originRangeLabel_.setEnabled(true);
            originRangeValue_.setEnabled(true);
            heightRangeLabel_.setEnabled(true);
            heightRangeValue_.setEnabled(true);
            rangeDepthPanelSmartRay_.setEnabled(true);
            yOriginSpinner_.setEnabled(true);
            heightSpinner_.setEnabled(true);

        }

        /**
         * Re-enable the controls by reinitializing the panel.
         */
        private void reenableControls() {
           initPanel();
        }

        // End of OptionsSetupPanel widget definitions.

        private static final int TIME_BASED_TRIGGER_TYPE = 3;

        public OptionsSetupPanel(CameraSetupPanel cameraSetupPanel)
        {
            initializing_ = true;
            cameraSetupPanel_ = cameraSetupPanel;
            createPanels();
            initializing_ = false;
        }


        public void enterPanel(){
            // do nothing
        }

        public void exitPanel(){
            // do nothing
        }

        public void enterCardPanel()
        {
            if (setupPanel_ != null)
            {
                snapButton_.setVisible(true);
                liveButton_.setVisible(true);
                imageSourceLabel_.setVisible(true);
                sourceText_.setVisible(true);
                framesSecLabel_.setVisible(true);
                framesSecValue_.setVisible(true);
                ErrorTypeHolder eh = new ErrorTypeHolder();
                boolean triangulationSensor = camera_.isTriangulationSensor(eh);
                triangulationSensor = triangulationSensor && eh.value.equals(ErrorType.kOk);
                ((CameraSetupPanel)setupPanel_).threeDSensorPanel_.setVisible((!realCameraMode_) || triangulationSensor);

                setupPanel_.getROIEditor().showToolbarFileSaveButtons(true);
                // Remove all ROI's left over from Calibration wizard
                if (((CameraSetupPanel)setupPanel_).calibPanel_ != null) ((CameraSetupPanel)setupPanel_).calibPanel_.clearROIs();
            }
            if (tabbedPane_.getSelectedIndex() == 3 && whiteBalanceAvailable_)
            {
                adjustAutoWhiteBalanceROI();
                if (securityEnabled_ && (!securityEnabled_ || accessLevel_ < 2))
                    autoWhiteBalanceROI_.setVisible(false);
                else
                    autoWhiteBalanceROI_.setVisible(true);
            }

            // Set defaults needs access level 2 or higher when security is enabled.
            if (securityEnabled_ && (!securityEnabled_ || accessLevel_ < 2))
                setDefaultsButton_.setEnabled(false);
            else
                setDefaultsButton_.setEnabled(realCameraMode_);
            updateDepthMarkers();
        }
    } // end class OptionsSetupPanel

    /**
     * Calibration card. Listeners check initializing_ so that filling the widgets from the camera
     * does not write the same values back to it.
     */
    public class CalibPanel extends JPanel implements iToolSetupCard, NotificationListener
	{
    	/**
    	 * Builds the "target settings" panel: target pitch, calibration pattern choice, feature
    	 * settings and calibration error readouts. Every field it assigns must exist before the
    	 * listeners fire, so call it once before any of these widgets are used.
    	 */
    	private JPanel createFromTargetPanel()
    	{
			// Calib From Target Panel
			
			JPanel calibFromTargetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// borderPlainFont_ is only set here when the application font is not the system font.
			// Otherwise it stays null, and the titled borders below use the look-and-feel default
			// font.
			if(!ToolSetupSupport.useSystemFont())
				borderPlainFont_ = BaseSetupPanel.BOLD_FONT;;
			// The negative EmptyBorder insets pull the contents up and left, into the space the
			// titled bevel border reserves.
			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), Localizer.getString("Target_Settings"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK),
		             new EmptyBorder(-3, -3, 0, 0));
			calibFromTargetPanel.setBorder(border);
			JPanel gridPanel = new JPanel( new GridBagLayout() );
			gridPanel.setBorder( new EmptyBorder(-5,-5,-5,-5) );
			calibFromTargetPanel.add(gridPanel);
			
			// The text field starts as "0.0" so that it matches this cached value until the camera
			// values are loaded.
			targetPitch_ = 0.0;
            targetPitchLabel_ = new JLabel(Localizer.getString("Target_Pitch") + ":");
			targetPitchText_ = new JTextField("0.0");
			targetPitchText_.setToolTipText(Localizer.getString("Camera_Setup_Target_Pitch_TT"));
			targetPitchText_.setHorizontalAlignment(SwingConstants.RIGHT);
			// Losing focus and pressing Enter both commit the pitch. The value is applied even
			// when the user tabs away without pressing Enter.
			targetPitchText_.addFocusListener( new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					handleTargetPitch();
				}
			} );
			targetPitchText_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleTargetPitch();
				}
			});
            
            patternLabel_ = new JLabel(Localizer.getString("Target_Pattern") + ":");
            hexRadio_ = new JRadioButton(Localizer.getString("Circles_Hexagon"));
            hexRadio_.setToolTipText(Localizer.getString("Camera_Setup_Circles_Hexagon_TT"));
            // All three pattern buttons go to one handler, which reads the button group state, not
            // which button raised the event.
            hexRadio_.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handlePatternSelection();
                }
            });
            
            gridRadio_ = new JRadioButton(Localizer.getString("Circles_Grid"));
            gridRadio_.setToolTipText(Localizer.getString("Camera_Setup_Circles_Grid_TT"));
            gridRadio_.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handlePatternSelection();
                }
			});
            
            checkerboardRadio_ = new JRadioButton(Localizer.getString("Checkerboard"));
            checkerboardRadio_.setToolTipText(Localizer.getString("Camera_Setup_Checkerboard_TT"));
            checkerboardRadio_.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handlePatternSelection();
                }
            });
       		            
            // Putting the buttons in one group keeps at most one pattern selected. Before any
            // button is chosen, none is selected.
            patternGroup_ = new ButtonGroup();
            patternGroup_.add(hexRadio_);
            patternGroup_.add(gridRadio_);
            patternGroup_.add(checkerboardRadio_);
            		    	        
            // getResource returns null if the image is missing from the classpath next to
            // CameraSetup. Then ImageIcon fails here, while the panel is being built.
            hexImage_ = 		new ImageIcon(CameraSetup.class.getResource("images/HexPattern.png"));
            gridImage_ = 		new ImageIcon(CameraSetup.class.getResource("images/GridPattern.png"));
            checkerboardImage_ = 	new ImageIcon(CameraSetup.class.getResource("images/CheckerboardPattern.png"));
            
    		hexPatternImage_ = new JLabel();
    		hexPatternImage_.setOpaque(false);
    		hexPatternImage_.setIcon(hexImage_);
    		gridPatternImage_ = new JLabel();
    		gridPatternImage_.setOpaque(false);
    		gridPatternImage_.setIcon(gridImage_);
    		checkerboardPatternImage_ = new JLabel();
    		checkerboardPatternImage_.setOpaque(false);
    		checkerboardPatternImage_.setIcon(checkerboardImage_);
            
	        
            calibErrorTargetLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");
			// "None" is shown until a calibration result is loaded. The tooltip describes the
			// state where the calibration is unknown.
			calibErrorTargetValue_ = new JLabel("None");
			calibErrorTargetValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
			calibErrorTargetValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_CalUnknown_TT"));
	        
            JLabel avReprojErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error") + ":");
			avReprojErrorValue_ = new JLabel("None");
			avReprojErrorValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
			avReprojErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error_TT"));
	        
            JLabel maxReprojErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error") + ":");
			maxReprojErrorValue_ = new JLabel("None");
			maxReprojErrorValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
			maxReprojErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error_TT"));
			
	        // Feature Settings Group
	        
			greyLevelThresholdLabel_ = new JLabel(Localizer.getString("Grey_Level_Threshold_Type") + ":");
			greyLevelThresholdCB_ = new JComboBox();
			greyLevelThresholdCB_.setToolTipText(Localizer.getString("Camera_Setup_Grey_Level_Threshold_Type_TT"));
	        // The listener is added before the items. If the first addItem selects index 0 and
	        // fires it, the initializing_ check has to hold it back; otherwise that first
	        // selection is written to the camera.
	        greyLevelThresholdCB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(!initializing_)
					{
	                    // The index is sent to the camera as the threshold type code. The order of
	                    // the addItem calls below therefore fixes the codes: 0 bright, 1 dark, 2
	                    // autodetect contrast, 3 fixed range.
	                    int type = greyLevelThresholdCB_.getSelectedIndex();
	                    ErrorType err = camera_.SetGreyLevelThresholdType(type);
						if(ErrorChecker.isError(err))
						{
							Object[] options = { Localizer.getString("OK") };
							JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Grey_Level_Threshold_Type_Write_Error"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
							JDialog dialog = pane.createDialog(CalibPanel.this, Localizer.getString("Calibrate"));
							dialog.setVisible(true);
						}
						
	                    // Only type 3, the fixed threshold range, uses the manual range bar. It is
	                    // enabled only when that type is chosen, even if the camera rejected the
	                    // write.
	                    if(type == 3)
	                    {
	        	        	fixedThresholdRangeScroll_.setEnabled(true);
	                    }
	                    else
	                    {
	        	        	fixedThresholdRangeScroll_.setEnabled(false);
	                    }
					}
				}
			});
			
			// Do not reorder these items without also changing the codes the camera expects and
			// the type == 3 test above.
			greyLevelThresholdCB_.addItem(Localizer.getString("Autothreshold_Contrasting_Bright_Pixels"));	    	        
			greyLevelThresholdCB_.addItem(Localizer.getString("Autothreshold_Contrasting_Dark_Pixels"));	    	        
			greyLevelThresholdCB_.addItem(Localizer.getString("Camera_Setup_Autodetect_Contrast"));	    	        
			greyLevelThresholdCB_.addItem(Localizer.getString("Camera_Setup_Fixed_Threshold_Range"));

			JLabel sizeLabel = new JLabel(Localizer.getString("Size") + ":");
			autodetectSizeRB_ = new JRadioButton(Localizer.getString("Camera_Setup_Autodetect_Size"));
			autodetectSizeRB_.setToolTipText(Localizer.getString("Camera_Setup_Autodetect_Size_TT"));
			autodetectSizeRB_.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent e)
    			{
    				if(initializing_) return;
    				// The area filter is on exactly when the custom size is chosen. This is why
    				// this listener sends the negation of the autodetect state.
    				ErrorType err = camera_.SetAreaFilter(!autodetectSizeRB_.isSelected());
    				if(ErrorChecker.isError(err))
    				{
    					Object[] options = { Localizer.getString("OK") };
    					JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Area_Range_Enabled_Write_Error"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
    					JDialog dialog = pane.createDialog(CalibPanel.this, Localizer.getString("Calibrate"));
    					dialog.setVisible(true);
    				}
    				// The range fields depend on the radio state, not on whether the camera
    				// accepted the write. So they follow the selection even after an error.
    				featureSizeRangeMinLabel_.setEnabled(customSizeRB_.isSelected());
    				featureSizeRangeMaxLabel_.setEnabled(customSizeRB_.isSelected());
    				featureSizeRangeMin_.setEnabled(customSizeRB_.isSelected());
    				featureSizeRangeMax_.setEnabled(customSizeRB_.isSelected());
    			}
    		});
			// This mirrors the autodetect listener. Both end in the same enable state, so the
			// filter flag and the field states stay consistent whichever button the user clicks.
			customSizeRB_ = new JRadioButton(Localizer.getString("Camera_Setup_Custom_Size"));
			customSizeRB_.setToolTipText(Localizer.getString("Camera_Setup_Custom_Size_TT"));
			customSizeRB_.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent e)
    			{
    				// The radio listeners refer to featureSizeRangeMin_ and related fields created
    				// further down. They only work because a click cannot happen before this
    				// method returns.
    				if(initializing_) return;
    				ErrorType err = camera_.SetAreaFilter(customSizeRB_.isSelected());
    				if(ErrorChecker.isError(err))
    				{
    					Object[] options = { Localizer.getString("OK") };
    					JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Area_Range_Enabled_Write_Error"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
    					JDialog dialog = pane.createDialog(CalibPanel.this, Localizer.getString("Calibrate"));
    					dialog.setVisible(true);
    				}
    				featureSizeRangeMinLabel_.setEnabled(customSizeRB_.isSelected());
    				featureSizeRangeMaxLabel_.setEnabled(customSizeRB_.isSelected());
    				featureSizeRangeMin_.setEnabled(customSizeRB_.isSelected());
    				featureSizeRangeMax_.setEnabled(customSizeRB_.isSelected());
    			}
    		});
			ButtonGroup size = new ButtonGroup();
			size.add(autodetectSizeRB_);
			size.add(customSizeRB_);	        
                                 
            featureSizeRangeMinLabel_ = new JLabel(Localizer.getString("Min") + ":");
			featureSizeRangeMin_ = new JTextField();
			featureSizeRangeMin_.setHorizontalAlignment(SwingConstants.RIGHT);
			featureSizeRangeMin_.setToolTipText(Localizer.getString("Camera_Setup_Area_Range_Min_TT"));
			// As with the pitch, the min and max sizes are committed both on focus loss and on
			// Enter.
			featureSizeRangeMin_.addFocusListener( new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					handleFeatureSizeRangeMin();
				}
			} );
			featureSizeRangeMin_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleFeatureSizeRangeMin();
				}
			});

            featureSizeRangeMaxLabel_ = new JLabel(Localizer.getString("Max") + ":");
 			featureSizeRangeMax_ = new JTextField();
			featureSizeRangeMax_.setHorizontalAlignment(SwingConstants.RIGHT);
			featureSizeRangeMax_.setToolTipText(Localizer.getString("Camera_Setup_Area_Range_Max_TT"));
			featureSizeRangeMax_.addFocusListener( new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					handleFeatureSizeRangeMax();
				}
			} );
			featureSizeRangeMax_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleFeatureSizeRangeMax();
				}
			});

			JPanel featureRangePanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
			featureRangePanel.setBorder( new EmptyBorder(0,0,0,0) );
			featureRangePanel.add(featureSizeRangeMinLabel_);
			featureRangePanel.add(featureSizeRangeMin_);
			featureRangePanel.add(Box.createHorizontalStrut(3));
			featureRangePanel.add(featureSizeRangeMaxLabel_);
			featureRangePanel.add(featureSizeRangeMax_);

			fixedThresholdRangePanel_ = new JPanel();
			fixedThresholdRangePanel_.setLayout(new BorderLayout());
			fixedThresholdRangePanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Threshold_Range"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK ));
			fixedThresholdRangePanel_.setToolTipText(Localizer.getString("Threshold_Range_Tooltip"));
			fixedThresholdRangeScroll_ = new RangeScrollBar();
			// One decimal place on a 0.0 to 100.0 scale. For example, a drag can give the range
			// 12.5 to 80.0.
			fixedThresholdRangeScroll_.setPrecision(1);
			fixedThresholdRangeScroll_.setBorder( new EmptyBorder(-5,0,0,0) );
			fixedThresholdRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			fixedThresholdRangeScroll_.setTrackBackground(Color.WHITE);
			fixedThresholdRangeScroll_.setRangeScrollMin(0.0);
			fixedThresholdRangeScroll_.setRangeScrollMax(100.0);
			fixedThresholdRangePanel_.add(fixedThresholdRangeScroll_, BorderLayout.CENTER);
			fixedThresholdRangeScroll_.addAdjustmentListener(new AdjustmentListener()
		    {
	    		public void adjustmentValueChanged(AdjustmentEvent e)
	    		{
	    			// Writes happen only once a drag is released. While getValueIsAdjusting() is
	    			// true, intermediate positions are skipped, so the camera gets one write per
	    			// drag.
	    			if(initializing_ || fixedThresholdRangeScroll_.getValueIsAdjusting()) return;
	    			// The two thumb positions become one range value that is sent in a single
	    			// call, so the min and max never reach the camera separately.
	    			WTRange1D wtRange = new WTRange1D( fixedThresholdRangeScroll_.getMinRange(), fixedThresholdRangeScroll_.getMaxRange());
	        		ErrorType err = camera_.SetManualGreyLevelThreshold(wtRange.getWireType());
	    			if(ErrorChecker.isError(err))
	    			{
		    			Object[] options = { Localizer.getString("OK") };
		    			JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Grey_Level_Threshold_Write_Error"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
		    			// This dialog is titled "Error_Title", unlike the other write-failure
		    			// dialogs here, which use "Calibrate".
		    			JDialog dialog = pane.createDialog(CalibPanel.this, Localizer.getString("Error_Title"));
		    			dialog.setVisible(true);
	    			}
	    		}	        		
			});

			JPanel thresholdPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
			CompoundBorder featureBorder = BorderFactory.createCompoundBorder(
		            BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), Localizer.getString("Camera_Setup_Feature_Settings"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK),
		            new EmptyBorder(-3, -3, 0, 0));
			thresholdPanel.setBorder(featureBorder);
			// A fixed size is only forced with the application font. With the system font the
			// panel takes its preferred size, so larger system fonts are not clipped.
			if(!ToolSetupSupport.useSystemFont())
				thresholdPanel.setPreferredSize(new Dimension(247, 215));
			JPanel thresholdGridPanel = new JPanel( new GridBagLayout() );
			thresholdGridPanel.setBorder( new EmptyBorder(-2,-2,0,-2) );
			thresholdPanel.add(thresholdGridPanel);
			thresholdGridPanel.add(greyLevelThresholdLabel_, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 4, 5), 0, 0));
			thresholdGridPanel.add(greyLevelThresholdCB_, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 4, 5), 0, 0));
			thresholdGridPanel.add(sizeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 4, 0), 0, 0));
			thresholdGridPanel.add(autodetectSizeRB_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			thresholdGridPanel.add(customSizeRB_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			// The -55 left inset shifts the min/max row left under the size radio buttons, into
			// the column span the label column leaves.
			thresholdGridPanel.add(featureRangePanel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -55, 0, 5), 0, 0));
			thresholdGridPanel.add(fixedThresholdRangePanel_, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			
            // Adjust Font and size
            
            if(!ToolSetupSupport.useSystemFont())
            {
	            targetPitchLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
	            targetPitchText_.setFont(BaseSetupPanel.PLAIN_FONT);
	            patternLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
	            hexRadio_.setFont(BaseSetupPanel.PLAIN_FONT);
	            gridRadio_.setFont(BaseSetupPanel.PLAIN_FONT);
	            checkerboardRadio_.setFont(BaseSetupPanel.PLAIN_FONT);
	            calibErrorTargetLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
	            calibErrorTargetValue_.setFont(BaseSetupPanel.PLAIN_FONT);
	            avReprojErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
	            avReprojErrorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
	            maxReprojErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
	            maxReprojErrorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
    			greyLevelThresholdLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
    			greyLevelThresholdCB_.setFont( BaseSetupPanel.PLAIN_FONT );
    			featureSizeRangeMinLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
    			featureSizeRangeMaxLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
    			featureSizeRangeMin_.setFont( BaseSetupPanel.PLAIN_FONT );
    			featureSizeRangeMax_.setFont( BaseSetupPanel.PLAIN_FONT );
    			sizeLabel.setFont( BaseSetupPanel.PLAIN_FONT );
    			autodetectSizeRB_.setFont( BaseSetupPanel.PLAIN_FONT );
    			customSizeRB_.setFont( BaseSetupPanel.PLAIN_FONT );
    			fixedThresholdRangeScroll_.setTextFont( BaseSetupPanel.PLAIN_FONT );
    			
    			targetPitchText_.setPreferredSize( new Dimension(67,20));
    			// Only the width is fixed. The height comes from the current preferred height,
    			// which already reflects the font set above.
    			avReprojErrorValue_.setPreferredSize( new Dimension(53,avReprojErrorValue_.getPreferredSize().height ));
    			maxReprojErrorValue_.setPreferredSize( new Dimension(53,maxReprojErrorValue_.getPreferredSize().height ));
    			greyLevelThresholdCB_.setPreferredSize( new Dimension(190,greyLevelThresholdCB_.getPreferredSize().height ));
    			featureSizeRangeMin_.setPreferredSize( new Dimension(57,20));
    			featureSizeRangeMax_.setPreferredSize( new Dimension(57,20));
    	        fixedThresholdRangeScroll_.setPreferredSize( new Dimension(175,50));
    	    }
            else
            {
            	// With the system font every control gets wider fixed sizes, because the system
            	// font is assumed to be larger.
            	targetPitchText_.setPreferredSize( new Dimension(97,20));
            	avReprojErrorValue_.setPreferredSize( new Dimension(83,20));
            	maxReprojErrorValue_.setPreferredSize( new Dimension(83,20));
            	greyLevelThresholdCB_.setPreferredSize( new Dimension(300,22));
            	featureSizeRangeMin_.setPreferredSize( new Dimension(80,22));
            	featureSizeRangeMax_.setPreferredSize( new Dimension(80,22));
            }

	        // Calibration Pattern Panel
	        
			JPanel patternPanel = new JPanel(new VerticalFlowLayout(FlowLayout.LEFT));
			CompoundBorder patternBorder = BorderFactory.createCompoundBorder(
		            BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), Localizer.getString("Camera_Setup_Calib_Pattern"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK),
		            new EmptyBorder(-3, 0, 0, 0));
			patternPanel.setBorder(patternBorder);
			JPanel patternGridPanel = new JPanel( new GridBagLayout() );
			patternGridPanel.setBorder( new EmptyBorder(-5,-5,-5,-5) );
			patternPanel.add(patternGridPanel);
			JPanel checkerPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
			JPanel checkerGridPanel = new JPanel( new GridBagLayout() );
			checkerGridPanel.setBorder( new EmptyBorder(0,-5,0,-5) );
			checkerPanel.add(checkerGridPanel);
			
			JPanel errorPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
			// Unlike the threshold panel, the error panel is sized only when the system font is in
			// use.
			if(ToolSetupSupport.useSystemFont())
				errorPanel.setPreferredSize( new Dimension(369,80));
			JPanel errorGridPanel = new JPanel( new GridBagLayout() );
			errorGridPanel.setBorder( new EmptyBorder(-2,-2,0,-2) );
			errorPanel.add(errorGridPanel);
			errorPanel.setBorder(new EmptyBorder(3,-4,0,0));
			errorTargetIndicatorLight_ = new IndicatorLight();
			errorGridPanel.add(calibErrorTargetLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
			errorGridPanel.add(calibErrorTargetValue_, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
			errorGridPanel.add(avReprojErrorLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
			errorGridPanel.add(avReprojErrorValue_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));
			errorGridPanel.add(maxReprojErrorLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			errorGridPanel.add(maxReprojErrorValue_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			// The indicator light spans the average and maximum error rows (gridheight 2) in
			// column 3, next to their values.
			errorGridPanel.add(errorTargetIndicatorLight_, new GridBagConstraints(3, 1, 1, 2, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

			patternGridPanel.add(hexPatternImage_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			patternGridPanel.add(hexRadio_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
			patternGridPanel.add(checkerboardPatternImage_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			patternGridPanel.add(checkerboardRadio_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
			patternGridPanel.add(gridPatternImage_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			patternGridPanel.add(gridRadio_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			// checkerPanel and its grid stay empty here. They keep the cell to the right of the
			// grid image, across columns 2 to 3.
			patternGridPanel.add(checkerPanel, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			// Add Misc Panel
			
			gridPanel.add( targetPitchLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
			gridPanel.add( targetPitchText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			// The sections stack in one column in this order: pitch, pattern, feature settings,
			// calibration errors.
			gridPanel.add( patternPanel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			gridPanel.add( thresholdPanel, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			gridPanel.add( errorPanel, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

			return calibFromTargetPanel;
    	}

    /**
     * initializing_ is true only while the constructor builds the panels, so listeners that fire
     * during construction can be ignored.
     */
    boolean initializing_;
    private Font borderPlainFont_;

    // Components
    /*******************************************************************
    Calib Button
    *******************************************************************/
    private JButton calibButton_;
    private JButton loadImageButton_;
    /*******************************************************************
    Calib Tabbed Pane
    *******************************************************************/
    JTabbedPane calibTabbedPane_;
        // The previous calibration type (the index of the calibration tab used), -1 if none.
        // It helps to switch ROIs on and off during calibration.
        
        int previousCalibType_ = -1;

    // Calib From Target Tab Components
    JPanel calibFromTargetPanel_;
    private JPanel calibFromPointsPanel_;
    private JPanel calibPixelSizePanel_;
    private JPanel calibPixelSizeSettingsPanel_;
    private JPanel calibManualSettingsPanel_;

    /*******************************************************************
    Camera Feature Tab
    *******************************************************************/
    private JRadioButton calibPixelSettingsRB_;
    private JRadioButton calibManualSettingsRB_;

    private JLabel lensDistortLabel_;
    private JLabel lensDistortDisplay_;
    private JLabel unitsPPCurrLabel_;
    private JLabel unitsPPDisplay_;
    private JLabel originLabel_;
    private JLabel originDisplay_;
        //display of loaded calibration info
        private double scaleFactor_;//pixel size
    private JLabel perspectiveLabel_;
    private JLabel perspectiveDisplay_;
    private JLabel dxSxLabel_;
    private JLabel dxSxDisplay_;
    private JLabel calibModeLabel_;
    private JLabel calibModeDisplay_;
    private JLabel calibTimeLabel_;
    private JLabel calibTimeDisplay_;
    private ShapeListROI shapeListROI_;
    private WTShapeList wtShapeList_;

    // Pxl Size only panel components
        /**
         * This is the last pitch value applied. The text field can differ from it until
         * handleTargetPitch runs.
         */
    private double targetPitch_;
    private JLabel targetPitchLabel_;
    private JTextField targetPitchText_;
    private JLabel patternLabel_;
    private JRadioButton hexRadio_, gridRadio_, checkerboardRadio_;
    private ButtonGroup patternGroup_;
    private JLabel hexPatternImage_, gridPatternImage_, checkerboardPatternImage_;
    private ImageIcon hexImage_, gridImage_, checkerboardImage_;
        // Calibration accuracy item on Calibrate on Target tab
        private JLabel calibErrorTargetLabel_;
    private JLabel calibErrorTargetValue_;
    private JLabel avReprojErrorValue_;
    private JLabel maxReprojErrorValue_;
    private IndicatorLight errorTargetIndicatorLight_;

    // Pt. Coord. button components
    private JLabel calibErrorPixelSizeLabel_;
    private JLabel calibErrorPixelSizeValue_;
    private JLabel calibErrorManualValue_;
        // Calibration accuracy item on Calibrate on Points tab

        private JLabel calibErrorPointsLabel_;
    private JLabel calibErrorPointsValue_;
    private JLabel avReprojPointsErrorValue_;
    private JLabel maxReprojPointsErrorValue_;
    private IndicatorLight errorPointsIndicatorLight_;

    // Checker Board and Target Dot Feature panel components
    private JLabel greyLevelThresholdLabel_;
    private JComboBox greyLevelThresholdCB_;
    private JLabel featureSizeRangeMinLabel_;
        // Feature size range controls
        
        private JTextField featureSizeRangeMin_;
    private JLabel featureSizeRangeMaxLabel_;
    private JTextField featureSizeRangeMax_;
    private int featureSizeRangeMinValue_, featureSizeRangeMaxValue_;
    private JRadioButton autodetectSizeRB_;
    private JRadioButton customSizeRB_;
    private RangeScrollBar fixedThresholdRangeScroll_;
    private JPanel fixedThresholdRangePanel_;

    // From Points components
    private JLabel unitsPPManLabel_;
        //fields for calibration based on entered pixel/real world units
        private JTextField unitsPPText_;
        /**
         * Manual units-per-pixel value, seeded from scaleFactor_ whenever Manual is selected.
         */
        private double enteredUnitsPP_;

        /**
         * Keeps the two settings panels, the camera's calibration mode and the ROI display in step
         * with the selected radio button.
         */
        private void handlePixelSizeOption()
        {
            // Exactly one of the two settings panels is visible at a time, because both are driven
            // by the same isSelected() result.
            calibPixelSizeSettingsPanel_.setVisible(calibPixelSettingsRB_.isSelected());
            calibManualSettingsPanel_.setVisible(!calibPixelSettingsRB_.isSelected());
            // If switching to "Manual" mode auto-populate
            // the "Manual" settings with the current scale factor.
            if (calibManualSettingsRB_.isSelected())
            {
                // Seeds the manual field with the current scale so switching modes doesn't change
                // the scale by itself. For example, 0.25 is shown as "0.250000".
                enteredUnitsPP_ = scaleFactor_;
                unitsPPText_.setText(BaseSetupPanel.formatReal(
                        enteredUnitsPP_, "###0.000000"));
            }
            // Mode codes match the labels in updateCurrCalibDisplay: 5 is "Two points" (pixel
            // size) and 4 is "Manual". Changing these numbers changes how the mode is reported
            // there.
            if (calibPixelSettingsRB_.isSelected())
                camera_.setCalibrationMode(5);
            else
                camera_.setCalibrationMode(4);
            // Reset the ROIs to reflect the current calibration mode.
            displayROIs();
        }

        /**
         * Creates and returns the panel found on the right side
         * of the Camera Setup tool.
         */
        private JPanel createRightPanel()
        {
            JPanel rightPanel = new JPanel();
            rightPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)rightPanel.getLayout()).
                    setAlignment(0);
            // Negative insets pull the content outward, reducing the space the layout would
            // otherwise leave at the edges.
            rightPanel.setBorder(new EmptyBorder(-5, -2, -5, -5));
            // Fixed pixel sizes are used only with the built-in fonts. With the system font,
            // components size themselves.
            if (! ToolSetupSupport.useSystemFont())
                rightPanel.setPreferredSize(new Dimension(169, 428));

            // The Load Image and Calibrate buttons.
            loadImageButton_ = new JButton(Localizer.getString("Load_Image_Button_Label"));
            loadImageButton_.setToolTipText(Localizer.getString(
                    "Camera_Setup_Load_Image_TT"));
            loadImageButton_.setMargin(new Insets(1, 1, 1, 1));
            loadImageButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    handleLoadImage();
                }
            });
            calibButton_ = new JButton(Localizer.getString("Calibrate"));
            calibButton_.setToolTipText(Localizer.getString(
                    "Camera_Setup_Calibrate_Button_TT"));
            calibButton_.setMargin(new Insets(1, 1, 1, 1));
            calibButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    handleCalibrate();
                }
            });
            JPanel buttonPanel = new JPanel(new BorderLayout());
            buttonPanel.setBorder(new EmptyBorder(17, 0, 5, 0));
            // Calibrate sits on the left and Load Image on the right.
            buttonPanel.add(loadImageButton_, BorderLayout.EAST);
            buttonPanel.add(calibButton_, BorderLayout.WEST);

            // The right panel holds the Current Calibration panel.
            JPanel calibInfoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // borderPlainFont_ is assigned only here. With the system font it keeps whatever value
            // it already had, and the titled border uses that value.
            if (! ToolSetupSupport.useSystemFont())
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    Localizer.getString("Current_Calibration"),
                    TitledBorder.LEFT, TitledBorder.TOP,
                    borderPlainFont_, Color.black),
                    new EmptyBorder(-3, -3, 0, 5));
                calibInfoPanel.setBorder(border);
            if (! ToolSetupSupport.useSystemFont())
                calibInfoPanel.setPreferredSize(new Dimension(185, 193));
            // The grid is placed inside a FlowLayout panel so it keeps its preferred size instead
            // of stretching to the titled border.
            JPanel gridPanel = new JPanel(new GridBagLayout());
            calibInfoPanel.add(gridPanel);
            lensDistortLabel_ = new JLabel(
                    Localizer.getString("Lens_Distortion")+":");
            lensDistortDisplay_ = new JLabel(
                    Localizer.getString("Disabled"));
            lensDistortDisplay_.setToolTipText(Localizer.getString(
                    "Camera_Setup_Lens_Distortion_TT"));
            lensDistortDisplay_.setForeground(Color.blue);
            lensDistortDisplay_.setHorizontalAlignment(JLabel.RIGHT);
            unitsPPCurrLabel_ = new JLabel(
                    Localizer.getString("Camera_Setup_Calib_Scale_Pixel_Size")+":");
            // Placeholder text, replaced when updateCurrCalibDisplay runs.
            unitsPPDisplay_ = new JLabel("1.00000");
            unitsPPDisplay_.setToolTipText(Localizer.getString(
                    "Camera_Setup_UPP_TT"));
            unitsPPDisplay_.setForeground(Color.blue);
            unitsPPDisplay_.setHorizontalAlignment(JLabel.RIGHT);
            perspectiveLabel_ = new JLabel(
                    Localizer.getString("Camera_Setup_Calib_Perspective")+":");
            perspectiveDisplay_ = new JLabel(
                    Localizer.getString("Disabled"));
            perspectiveDisplay_.setToolTipText(Localizer.getString(
                    "Camera_Setup_Calib_Perspective_TT"));
            perspectiveDisplay_.setForeground(Color.blue);
            perspectiveDisplay_.setHorizontalAlignment(JLabel.RIGHT);
            dxSxLabel_ = new JLabel(
                    Localizer.getString("Camera_Setup_Calib_Dx_Sx_Handedness")+":");
            dxSxDisplay_ = new JLabel(
                    Localizer.getString("Right_Handed"));
            dxSxDisplay_.setToolTipText(Localizer.getString(
                    "Camera_Setup_Calib_Dx_Sx_Handedness_Tooltip"));
            dxSxDisplay_.setForeground(Color.blue);
            dxSxDisplay_.setHorizontalAlignment(JLabel.RIGHT);
            originLabel_ = new JLabel(
                    Localizer.getString("Camera_Setup_Calib_RW_Origin")+":");
            originDisplay_ = new JLabel("");
            originDisplay_.setToolTipText(Localizer.getString(
                    "Camera_Setup_RW_Origin_Enabled_TT"));
            originDisplay_.setForeground(Color.blue);
            originDisplay_.setHorizontalAlignment(JLabel.RIGHT);
            calibModeLabel_ = new JLabel(
                    Localizer.getString("Camera_Setup_Calib_Mode")+":");
            calibModeDisplay_ = new JLabel(Localizer.getString("Manual"));
            calibModeDisplay_.setToolTipText(Localizer.getString(
                    "Camera_Setup_Calib_Mode_TT"));
            calibModeDisplay_.setForeground(Color.blue);
            calibModeDisplay_.setHorizontalAlignment(JLabel.RIGHT);
            calibTimeLabel_ = new JLabel(
                    Localizer.getString("Camera_Setup_Calib_Time")+":");
            calibTimeDisplay_ = new JLabel(Localizer.getString("Manual"));
            calibTimeDisplay_.setToolTipText(Localizer.getString(
                    "Camera_Setup_Calib_Time_TT"));
            calibTimeDisplay_.setForeground(Color.blue);
            calibTimeDisplay_.setHorizontalAlignment(JLabel.RIGHT);
            if (! ToolSetupSupport.useSystemFont())
            {
                lensDistortLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                lensDistortDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                unitsPPCurrLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                unitsPPDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                originLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                originDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                loadImageButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                perspectiveLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                perspectiveDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                dxSxLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                dxSxDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibModeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibModeDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibTimeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibTimeDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
                // These sizes are sized to fit the 185x193 calibration panel set above. Widening a
                // value label may push the grid past that width.
                loadImageButton_.setPreferredSize(new Dimension(75, 20));
                calibButton_.setPreferredSize(new Dimension(75, 20));
                lensDistortDisplay_.setPreferredSize(new Dimension(40, 18));
                unitsPPDisplay_.setPreferredSize(new Dimension(60, 18));
                originDisplay_.setPreferredSize(new Dimension(40, 18));
                perspectiveDisplay_.setPreferredSize(new Dimension(40, 18));
                dxSxDisplay_.setPreferredSize(new Dimension(60, 18));
                calibModeDisplay_.setPreferredSize(new Dimension(100, 18));
                calibTimeDisplay_.setPreferredSize(new Dimension(120, 18));
            }
            else
            {
                // The system-font sizes are larger to fit glyphs of unknown metrics.
                lensDistortDisplay_.setPreferredSize(new Dimension(100, 22));
                unitsPPDisplay_.setPreferredSize(new Dimension(100, 22));
                originDisplay_.setPreferredSize(new Dimension(100, 22));
                perspectiveDisplay_.setPreferredSize(new Dimension(100, 22));
                dxSxDisplay_.setPreferredSize(new Dimension(100, 22));
                calibModeDisplay_.setPreferredSize(new Dimension(150, 22));
                calibTimeDisplay_.setPreferredSize(new Dimension(180, 22));
                calibButton_.setMargin(new Insets(5, 5, 5, 5));
                loadImageButton_.setMargin(new Insets(5, 5, 5, 5));
            }
            // The grid has four columns. Labels anchor WEST and values anchor EAST, and most rows
            // split the columns two and two.
            gridPanel.add(lensDistortLabel_, new GridBagConstraints(0, 0, 2, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            gridPanel.add(lensDistortDisplay_, new GridBagConstraints(2, 0, 2, 1,
                    0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPanel.add(unitsPPCurrLabel_, new GridBagConstraints(0, 1, 2, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            // The negative left inset lets the wider number overlap into the label columns so the
            // row doesn't widen the grid.
            gridPanel.add(unitsPPDisplay_, new GridBagConstraints(2, 1, 2, 1,
                    0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, -20, 0, 0), 0, 0));
            // Perspective uses a three-column label and a one-column value, presumably because the
            // label text is longer.
            gridPanel.add(perspectiveLabel_, new GridBagConstraints(0, 2, 3, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(perspectiveDisplay_, new GridBagConstraints(3, 2, 1, 1,
                    0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridPanel.add(originLabel_, new GridBagConstraints(0, 3, 2, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(originDisplay_, new GridBagConstraints(2, 3, 2, 1,
                    0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridPanel.add(dxSxLabel_, new GridBagConstraints(0, 4, 2, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            // Like the units row, this row uses a negative left inset to fit the longer handedness
            // text.
            gridPanel.add(dxSxDisplay_, new GridBagConstraints(2, 4, 2, 1,
                    0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, -15, 0, 0), 0, 0));
            // The mode and time rows use a one-column label so their longer values can span three
            // columns.
            gridPanel.add(calibModeLabel_, new GridBagConstraints(0, 5, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(calibModeDisplay_, new GridBagConstraints(1, 5, 3, 1,
                    0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            gridPanel.add(calibTimeLabel_, new GridBagConstraints(0, 6, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            gridPanel.add(calibTimeDisplay_, new GridBagConstraints(1, 6, 3, 1,
                    0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            rightPanel.add(calibInfoPanel);
            rightPanel.add(buttonPanel);
            return rightPanel;
        }

        /**
         * Refreshes the Current Calibration labels from calibInfo. A null calibInfo blanks every
         * value label.
         */
        private void updateCurrCalibDisplay(WTCalibrationInfo calibInfo)
        {
            if (calibInfo != null)
            {
                if (calibInfo.isLensDistortionCorrected())
                    lensDistortDisplay_.setText(
                            Localizer.getString("Enabled"));
                else
                    lensDistortDisplay_.setText(
                            Localizer.getString("Disabled"));
                unitsPPDisplay_.setText(BaseSetupPanel.formatReal(
                        calibInfo.getUnitsPerPixel(), "###0.000000"));
                double H[] = calibInfo.getIdealToRWCHomography();
                // Perspective counts as disabled only when H is exactly the 3x3 identity in
                // row-major order. Any nonzero off-diagonal entry, however small, shows Enabled.
                if (H[0] == 1.0 && H[1] == 0.0 && H[2] == 0.0 &&
                        H[3] == 0.0 && H [4] == 1.0 && H[5] == 0.0 &&
                        H[6] == 0.0 && H [7] == 0.0 && H[8] == 1.0)
                    perspectiveDisplay_.setText(
                        Localizer.getString("Disabled"));
                else
                    perspectiveDisplay_.setText(
                        Localizer.getString("Enabled"));
                // The origin counts as unused when x, y and angle are all within 0.1 of zero. For
                // example, (0.05, -0.02, 0.0) shows Disabled, while an x of 0.1 shows Enabled.
                double tolerance = 0.1;
                WTOrigin origin = calibInfo.getPixelToRealWorld();
                // A null origin falls through to the else branch, so it shows Enabled.
                if (origin != null &&
                        Math.abs(origin.getPoint().getX()) < tolerance &&
                        Math.abs(origin.getPoint().getY()) < tolerance &&
                        Math.abs(origin.getAngle()) < tolerance)
                    originDisplay_.setText(Localizer.getString("Disabled"));
                else
                    originDisplay_.setText(Localizer.getString("Enabled"));
                // A reflected Y axis is reported as right-handed and an unreflected one as
                // left-handed.
                dxSxDisplay_.setText(Localizer.getString(
                        calibInfo.getRealWorldYReflected() ?
                        "Right_Handed" : "Left_Handed"));
                int mode = calibInfo.getCalibrationMode();
                String modeText = "";
                // Codes outside 0 to 5 leave the mode label empty rather than failing.
                switch (mode) {
                case 0:
                    modeText = Localizer.getString("Circles_Hexagon");
                    break;
                case 1:
                    modeText = Localizer.getString("Circles_Grid");
                    break;
                case 2:
                    modeText = Localizer.getString("Checkerboard");
                    break;
                case 3:
                    modeText = Localizer.getString("Real_World_Coordinates");
                    break;
                case 4:
                    modeText = Localizer.getString("Calib_Setup_Manual");
                    break;
                case 5:
                    modeText = Localizer.getString("Calib_Setup_Two_Points");
                    break;
                default:
                    break;
                }
                calibModeDisplay_.setText(modeText);
                // The calibration time stamp is interpreted as GMT.
                DateFormat dateFormat = DateFormat.getDateTimeInstance(
                        DateFormat.MEDIUM, DateFormat.MEDIUM, Localizer.getLocale());
                WTDateAndTime dateTime = calibInfo.getTimeStamp();
                // Zero offset, so the stored fields are read as GMT and then formatted for the
                // localizer's locale.
                SimpleTimeZone tz = new SimpleTimeZone(0, "GMT");
                Calendar calendar = Calendar.getInstance(tz, Localizer.getLocale());
                // A year of 0 marks a missing time stamp, which shows as an empty label instead of
                // a formatted date.
                if (dateTime.year != 0)
                {
                    // The fields are passed to Calendar.set unchanged, so month follows Calendar's
                    // numbering: 0 is January.
                    calendar.set(dateTime.year, dateTime.month, dateTime.monthDay,
                            dateTime.hour, dateTime.minute, dateTime.second);
                    calibTimeDisplay_.setText(dateFormat.format(calendar.getTime()));
                }
                else
                    calibTimeDisplay_.setText("");
            }
            else
            {
            	// Blanking the labels keeps stale values from a previous camera from being shown
            	// when no calibration exists.
            	unitsPPDisplay_.setText("");
            	originDisplay_.setText("");
            	lensDistortDisplay_.setText("");
            	perspectiveDisplay_.setText("");
            	dxSxDisplay_.setText("");
            	calibModeDisplay_.setText("");
            	calibTimeDisplay_.setText("");
            }
        }
    /*******************************************************************
    Real World Feature Tab
    *******************************************************************/
    private ShapeListROI shapeListRWCROI_;
    private WTShapeList wtShapeListRWC_;

    // Point Calibration Entries
    private JTable enteredPointsTable_;
    private JScrollPane enteredPointsScroll_;
    private EnteredPointsTableModel enteredPointsTableModel_;
    private EnteredPointsCellEditor enteredPointsCellEditor_;
        // Pixel/Distance Calibration Dlg controls

        private double realWorldPixelLength_;
    private JPanel fromPointsGridPanel_;
    private JButton appendEnteredPointButton_;
    private JButton deleteEnteredPointButton_;
    private JButton moveUpButton_;
    private JButton moveDownButton_;
    private ImageIcon upArrow_, downArrow_;
    private JLabel reorderLabel_;
    private JButton generatePointsButton_;

    // Pixel Distance components
    private JButton addPointButton_;
    private JComboBox featurePointTypeCombo_;
        //fields for calibration based on PixelLine
        private JTable pixelLineTable_;
    private JScrollPane pixelLineScroll_;
    private PixelLineTableModel pixelLineTableModel_;
    private PixelLineCellEditor pixelLineCellEditor_;

        /**
         * The tab panels must exist before createCalibTabbedPane adds them as tabs, and the target
         * panel must already be assigned to calibFromTargetPanel_.
         */
        private void createPanels()
        {
            createPixelSizePanel();
            calibFromTargetPanel_ = createFromTargetPanel();
            createFromPointsPanel();

            createCalibTabbedPane();
            JPanel lowerPanel = createLowerPanel();
            JPanel outerSection = new JPanel();
            outerSection.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout) outerSection.getLayout()).setAlignment(0);
            ((VerticalFlowLayout) outerSection.getLayout()).setVgap(1);
            // Negative insets pull the content outward to trim the default spacing around the
            // lower panel.
            outerSection.setBorder(new EmptyBorder(-2, -5, -2, -5));
            // The font is read before outerSection is added to this panel, so it is the panel's
            // own default font.
            borderPlainFont_ = outerSection.getFont();
            outerSection.add(lowerPanel);

            add(outerSection);
            setBorder(new EmptyBorder(-5, 0, -5, 0));
            ((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
        }

        private void createCalibTabbedPane()
        {
            calibTabbedPane_ = new JTabbedPane();
            if (!ToolSetupSupport.useSystemFont()) calibTabbedPane_.setFont(BaseSetupPanel.PLAIN_FONT);
            //create tabs in right order
            calibTabbedPane_.add(Localizer.getString("Calibrate_Pixel_Size_Only"), calibPixelSizePanel_);
            calibTabbedPane_.add(Localizer.getString("Camera_Setup_Calibrate_From_Target"), calibFromTargetPanel_);
            calibTabbedPane_.add(Localizer.getString("Camera_Setup_Calibrate_Real_World_Units"), calibFromPointsPanel_);
            // Every branch does nothing while initializing_ is set, so tab selections made during
            // setup leave the camera calibration and ROI display untouched.
            calibTabbedPane_.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    ErrorTypeHolder eh = new ErrorTypeHolder();
                    switch (calibTabbedPane_.getSelectedIndex())
                    {
                        case 0:
                            if (!initializing_)
                            {
                                // An open edit in the points table is committed before the tab
                                // switch, so a half-typed value is not lost when that table is
                                // hidden.
                                if (enteredPointsTable_.isEditing())
                                    enteredPointsCellEditor_.fireEditingStopped();

                                displayROIs();
                                clearShapeListROI();
                                clearShapeListRWCROI();

                                updateCurrCalibDisplay(camera_.getCalibrationInfo(eh));
                                // Switching to the pixel size tab resets the entered
                                // units-per-pixel to the scale factor of the loaded calibration,
                                // discarding any earlier unsaved entry.
                                enteredUnitsPP_ = scaleFactor_;
                                unitsPPText_.setText(BaseSetupPanel.formatReal(enteredUnitsPP_, "###0.000000"));
                                handlePixelSizeOption();
                            }
                            break;

                        case 1:
                            if (!initializing_)
                            {
                                if (enteredPointsTable_.isEditing())
                                    enteredPointsCellEditor_.fireEditingStopped();

                                // Both tables are committed here, because this tab can be reached
                                // from either of the other two.
                                if (pixelLineTable_.isEditing())
                                    pixelLineCellEditor_.fireEditingStopped();

                                // Only the shape list ROI stays visible on the target tab; the
                                // plain ROIs and the real-world ROI shapes are cleared.
                                clearROIs();
                                clearShapeListRWCROI();
                                displayShapeListROI();

                                updateCurrCalibDisplay(camera_.getCalibrationInfo(eh));
                                handlePatternSelection();
                            }
                            break;

                        case 2:
                            if (!initializing_)
                            {
                                if (pixelLineTable_.isEditing())
                                    pixelLineCellEditor_.fireEditingStopped();

                                updateCurrCalibDisplay(camera_.getCalibrationInfo(eh));
                                // Delete is enabled only when at least one entered point exists,
                                // so it is never offered on an empty table.
                                deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);
                                displayROIs();
                                clearShapeListROI();
                                displayShapeListRWCROI();

                                // Only this tab sets a calibration mode directly; the other two
                                // tabs leave that to their option handlers.
                                camera_.setCalibrationMode(3);
                            }
                            break;
                    }
                }
            });
            // Runs after the listener is attached, so if the selection changes it fires
            // stateChanged; any real work there is skipped only while initializing_ is set.
            calibTabbedPane_.setSelectedIndex(0);
            // The preferred size depends on the font choice, with the larger size used for the
            // system font.
            if (!ToolSetupSupport.useSystemFont()) calibTabbedPane_.setPreferredSize(new Dimension(272, 430));
            else calibTabbedPane_.setPreferredSize(new Dimension(399, 560));
        }

        private JPanel createLowerPanel()
        {
            JPanel lowerPanel = new JPanel();
            ((FlowLayout) lowerPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            ((FlowLayout) lowerPanel.getLayout()).setHgap(0);
            lowerPanel.setBorder(new EmptyBorder(-4, 0, -5, 0));
            JPanel rightPanel = createRightPanel();
            lowerPanel.add(calibTabbedPane_);
            lowerPanel.add(rightPanel);

            return lowerPanel;
        }
    // Points ROI
    private LineROI pixelLineROI_;

        /**
         * Clears every error and reprojection field on all calibration tabs, then refills them
         * from the camera unless initialize is true or there is no camera. Passing true leaves the
         * tabs blank and both indicator lights hidden.
         */
        private void updateCalibErrorDisplay(boolean initialize) {
            
            avReprojErrorValue_.setText("");
            maxReprojErrorValue_.setText("");
            avReprojPointsErrorValue_.setText("");
            maxReprojPointsErrorValue_.setText("");
            
            calibErrorTargetValue_.setText("");
            calibErrorPixelSizeValue_.setText("");
            calibErrorManualValue_.setText("");
            calibErrorPointsValue_.setText("");
            errorTargetIndicatorLight_.setVisible(false);
            errorPointsIndicatorLight_.setVisible(false);

            String errorLabel = Localizer.getString("Camera_Setup_Calibration_Error") + ":";
            
            // Get the error code and show it
            
            if( !initialize && camera_ != null) {
                ErrorTypeHolder errorHolder = new ErrorTypeHolder();

                boolean calibratedTimeStamp = true;
                WTCalibrationInfo calibInfo = camera_.getCalibrationInfo(errorHolder);
                // A timestamp year of 0 is taken to mean no calibration has been stored. It only
                // counts when the info read succeeded.
                if( errorHolder.value.equals(ErrorType.kOk) && calibInfo.getTimeStamp().year == 0 )
                    calibratedTimeStamp = false;

                int calibError = camera_.getCalibrationErrorCode(errorHolder);
                boolean calibErrorExists = true;
                if( calibError == 0 )
                    calibErrorExists = false;
                // Nothing is filled in if a read failed, or if there is neither a stored
                // calibration nor an error code. The fields then stay blank from the reset above.
                if( errorHolder.value != ErrorType.kOk || (calibratedTimeStamp == false && calibErrorExists == false) ) {
                    return;
                }

                // Max. reprojection error
                double error = camera_.getMaxReprojectionError(errorHolder);
                if( errorHolder.value == ErrorType.kOk ){
                    maxReprojErrorValue_.setText( consoleUtils_.formatDecimalToText(error, "###0.00") );
                    maxReprojPointsErrorValue_.setText( consoleUtils_.formatDecimalToText(error, "###0.00") );
                }
                
                // RMS reprojection error

                double lightError = 0.0;
                double avgError = camera_.getRmsReprojectionError(errorHolder);
                if( errorHolder.value == ErrorType.kOk ) {
                    avReprojErrorValue_.setText( consoleUtils_.formatDecimalToText(avgError, "###0.00") );
                    avReprojPointsErrorValue_.setText( consoleUtils_.formatDecimalToText(avgError, "###0.00") );

                    lightError = avgError;
                    // Clamps the light input to 0..5 px. A negative average, one above 5, or any
                    // nonzero error code all count as the worst case of 5.0.
                    if( lightError < 0.0 || lightError > 5.0 || calibError != 0 )
                        lightError = 5.0;
                    // Indicator light hue: greenish for zero error, red for errors >= 5 px or a calibration error.
                    double errorVal = 5.0 - lightError;
                    // Worked example: an average error of 1.0 px gives errorVal 4.0 and hue about
                    // 0.178. Zero error gives about 0.222, and 5.0 or worse gives hue 0.
                    double errorHue = errorVal * 0.04444444444444444;
                    errorTargetIndicatorLight_.setHSBShading(errorHue, 100, 100);
                    errorPointsIndicatorLight_.setHSBShading(errorHue, 100, 100);

                    errorTargetIndicatorLight_.setVisible(true);
                    errorPointsIndicatorLight_.setVisible(true);
                }else {
                    // When the RMS error can't be read, both lights show solid red instead of a
                    // hue.
                    errorTargetIndicatorLight_.setShading(255,0,0);
                    errorPointsIndicatorLight_.setShading(255,0,0);
                    errorTargetIndicatorLight_.setVisible(true);
                    errorPointsIndicatorLight_.setVisible(true);
                }

                String errorMsg = "";
                String errorTT = "";
                switch( calibError ) {
                    case 0:
                        // Tab 0 (pixel size) shows the plain "None" text. The other tabs relabel
                        // the field and rate the RMS error instead.
                        if( calibTabbedPane_.getSelectedIndex() == 0 ) {
                            errorMsg = Localizer.getString("None");
                            errorTT = Localizer.getString("Camera_Setup_Calibration_Error_None_TT");
                        } else {
                            errorTT = null;
                            errorLabel = Localizer.getString("Calibration") + ":";
                            // Ratings use the clamped value, so 5.0 here means the average was
                            // above 5 or negative. An average of exactly -1.0 gets no text at all.
                            if( lightError < 0.5 )
                                errorMsg = Localizer.getString("Camera_Setup_Calibration_Execellent");
                            else if( lightError < 1.5 )
                                errorMsg = Localizer.getString("Camera_Setup_Calibration_Good");
                            else if( lightError < 3.0 )
                                errorMsg = Localizer.getString("Camera_Setup_Calibration_Fair");
                            else if( lightError < 5.0 )
                                errorMsg = Localizer.getString("Camera_Setup_Calibration_Poor");
                            else if( avgError != -1.0 )
                                errorMsg = Localizer.getString("Camera_Setup_Calibration_Very_Poor");
                            else
                                errorMsg = "";
                        }
                        break;
                    // Codes 1 to 9 map one-to-one to a message and tooltip. Any other nonzero code
                    // leaves both empty.
                    case 1:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Unknown");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalUnknown_TT");
                        break;
                    case 2:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_No_Image");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalNoImage_TT");
                        break;
                    case 3:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Target_Not_Found");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalTargetNotFound_TT");
                        break;
                    case 4:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Too_Few_Points");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalTooFewPoints_TT");
                        break;
                    case 5:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Points_List_Mismatch");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalPointListsDoNotMatch_TT");
                        break;
                    case 6:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Invalid_Length");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalInvalidLength_TT");
                        break;
                    case 7:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Intrinsics_Estimation_Failed");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalIntrinsicsEstimationFailed_TT");
                        break;
                    case 8:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Real_World_Estimation_Failed");
                        errorTT = Localizer.getString("Camera_Setup_Calibration_Error_CalRealWorldEstimationFailed_TT");
                        break;
                    case 9:
                        errorMsg = Localizer.getString("Camera_Setup_Calib_Error_Collinear_Points_Failed");
                        errorTT = Localizer.getString("Camera_Setup_Calib_Error_Collinear_Points_Failed_TT");
                        break;
                }
                
                // The same label, message and tooltip go to every tab, so switching tabs needs no
                // refresh.
                calibErrorPointsLabel_.setText(errorLabel);
                calibErrorTargetLabel_.setText(errorLabel);
                calibErrorPixelSizeLabel_.setText(errorLabel);

                calibErrorTargetValue_.setText(errorMsg);
                calibErrorPixelSizeValue_.setText(errorMsg);
                calibErrorPointsValue_.setText(errorMsg);
                calibErrorManualValue_.setText(errorMsg);

                calibErrorTargetValue_.setToolTipText(errorTT);
                calibErrorPixelSizeValue_.setToolTipText(errorTT);
                calibErrorPointsValue_.setToolTipText(errorTT);
                calibErrorManualValue_.setToolTipText(errorTT);
            }
        }

        // Function to handle the minimum feature size
        
        private void handleFeatureSizeRangeMin() {
            // Validates the typed minimum and, if it passes, writes the whole range to the camera.
            // An invalid entry leaves prevVal in place.
            int prevVal = featureSizeRangeMinValue_;  // Remember so we can restore
            Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Calibration_Tab"),
                    featureSizeRangeMin_, new Integer(prevVal));
            
            if( val != null ) {
                if( consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Calibration_Tab"),
                        val, featureSizeRangeMin_, prevVal, 0, featureSizeRangeMaxValue_ - 1) ) {
                    featureSizeRangeMinValue_ = val.intValue();
                    featureSizeRangeMin_.setText(Integer.toString(featureSizeRangeMinValue_));
                    
                    // Both ends are always sent together, using the stored maximum as it stands.
                    WTRange1D wtRange = new WTRange1D(featureSizeRangeMinValue_, featureSizeRangeMaxValue_ );
                    ErrorType err = camera_.SetAreaRange(wtRange.getWireType());

                    if( ErrorChecker.isError(err) ) {
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Area_Range_Write_Error"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
                        dialog.setVisible(true);
                    }
                }
            }
        }

        // Function to handle the maximum feature size
        
        private void handleFeatureSizeRangeMax() {
            // Counterpart of the minimum handler. The lower bound of min+1 keeps max strictly
            // above min, and the top is open up to Integer.MAX_VALUE.
            int prevVal = featureSizeRangeMaxValue_;  // Remember so we can restore
            Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Camera_Calibration_Tab"),
                    featureSizeRangeMax_, new Integer(prevVal));
            
            if( val != null ) {
                if( consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Calibration_Tab"),
                        val, featureSizeRangeMax_, prevVal, featureSizeRangeMinValue_ + 1, Integer.MAX_VALUE) ) {
                    featureSizeRangeMaxValue_ = val.intValue();
                    featureSizeRangeMax_.setText(Integer.toString(featureSizeRangeMaxValue_));
                    
                    WTRange1D wtRange = new WTRange1D(featureSizeRangeMinValue_, featureSizeRangeMaxValue_ );
                    ErrorType err = camera_.SetAreaRange(wtRange.getWireType());

                    if( ErrorChecker.isError(err) ) {
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane = new JOptionPane(Localizer.getString("Camera_Setup_Area_Range_Write_Error"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
                        dialog.setVisible(true);
                    }
                }
            }
        }

        // Function to handle the pattern type selection
        
        private void handlePatternSelection() {
            // The radio buttons map to camera calibration modes: hex 0, grid 1, checkerboard 2.
            if( hexRadio_.isSelected() ) {
                camera_.setCalibrationMode(0);
            }
            else if( gridRadio_.isSelected() ) {
                camera_.setCalibrationMode(1);
            }
            else if( checkerboardRadio_.isSelected() ) {
                camera_.setCalibrationMode(2);
            }
            
            // The error display is not touched while the panel is still initializing. Otherwise it
            // is blanked, because the shown error belongs to the old pattern.
            if( ! initializing_ )
                updateCalibErrorDisplay(true);
        }

        // Function to handle the target pitch parameter

        private void handleTargetPitch() {
            // The pitch is accepted only in 1.0e-6..9999.9999 and is redisplayed with six
            // decimals. Rejected input keeps prevVal.
            double prevVal = targetPitch_;  // Remember so we can restore
            Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Camera_Calibration_Tab"),
                    targetPitchText_, new Double(prevVal), "###0.000000");
            
            if( val != null ) {
                if( consoleUtils_.isDecimalTextInRange(Localizer.getString("Camera_Calibration_Tab"),
                        val, targetPitchText_, prevVal, 1.0e-6, 9999.9999, "###0.000000") ) {
                    targetPitch_ = val.doubleValue();
                    targetPitchText_.setText( BaseSetupPanel.formatReal(targetPitch_, "###0.000000") );
                }
            }
            
            // The displays are refreshed only when the stored value actually changed, so
            // re-entering the same value does nothing.
            if( targetPitch_ != prevVal ) {
                updateCurrCalibDisplay(null);
                updateCalibErrorDisplay(true);
            }

        }

        // Function to handle the units per pixel parameter

        private void handleUnitsPP() {
            // Same rules as the target pitch: range 1.0e-6..9999.9999 and six decimals, with
            // prevVal kept on rejection.
            double prevVal = enteredUnitsPP_;  // Remember so we can restore
            Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Camera_Calibration_Tab"),
                    unitsPPText_, new Double(prevVal), "###0.000000");
            
            if( val != null ) {
                if( consoleUtils_.isDecimalTextInRange(Localizer.getString("Camera_Calibration_Tab"),
                        val, unitsPPText_, prevVal, 1.0e-6, 9999.9999, "###0.000000") ) {
                    enteredUnitsPP_ = val.doubleValue();
                    unitsPPText_.setText( BaseSetupPanel.formatReal(enteredUnitsPP_, "###0.000000") );
                }
            }
            
            if( enteredUnitsPP_ != prevVal ) {
                updateCurrCalibDisplay(null);
                updateCalibErrorDisplay(true);
            }
        }

        /**
         * Performs the calibration chosen by the selected calibration tab and saves it.
         */
        
        private void handleCalibrate() {
            // Put the cursor into the wait state until we finish
            
            Cursor noWaitCursor = getCursor();
            // The wait cursor is undone in the finally block, so it is restored even when a
            // calibration step throws.
            setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
            
            try {

                boolean successful = false;
                WTCalibrationInfo calibInfo = null;
                
                // Force any editing in the points tables to stop and save the updates
                
                if( enteredPointsTable_.isEditing() )
                    enteredPointsCellEditor_.fireEditingStopped();
                
                if( pixelLineTable_.isEditing() )
                    pixelLineCellEditor_.fireEditingStopped();
                
                if( camera_ != null ) {
                    try {
                        ErrorTypeHolder errorHolder = new ErrorTypeHolder();

                        // If un-calibrating fails, we can't continue
                        
                        errorHolder.value = camera_.setImagePointListIsCalibrated(false);
                        if( ! errorHolder.value.equals(ErrorType.kOk) ) {
                            Object[] options = { Localizer.getString("OK") };
                            JOptionPane pane = new JOptionPane(Localizer.getString("Image_Point_List_State_Calibration_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                        
                        else if( calibTabbedPane_.getSelectedIndex() == 1 ) {
                            // Perform the calibration on the target in the image.
                            
                            previousCalibType_ = 1;
                            
                            // Checkerboard uses its own call. Hex and grid share the circle call,
                            // told apart by the hex flag.
                            if( checkerboardRadio_.isSelected() )
                                errorHolder.value = camera_.calibrateOnImageWithCheckerboard(setupPanel_.imagePanel_.roiEditor_.getImage(), targetPitch_, new WTOrigin() );
                            else
                                errorHolder.value = camera_.calibrateOnImageWithCircles(setupPanel_.imagePanel_.roiEditor_.getImage(), targetPitch_, new WTOrigin(), hexRadio_.isSelected() );
                            
                            if( ! errorHolder.value.equals(ErrorType.kOk) ) {
                                // Device errors are turned into a RuntimeException, which the
                                // catch below shows as a dialog. The remaining steps of this
                                // branch are skipped.
                                throw new RuntimeException(visionDevice_.getErrString(errorHolder.value));
                            }
                            calibInfo = camera_.getCalibrationInfo(errorHolder);

                            if( errorHolder.value.equals(ErrorType.kOk) ) {
                                // Record the scale factor and pass the calibration on to image acquisition
                                
                                scaleFactor_ = calibInfo.getUnitsPerPixel();
                                if( imageAcquire_ != null )
                                    imageAcquire_.setActualCalibrationInfo(calibInfo);
                                successful = true;
                            }
                            if( ! successful ) {
                                Object[] options = { Localizer.getString("OK") };
                                JOptionPane pane = new JOptionPane(Localizer.getString("Calibration_Read_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                                JDialog dialog = pane.createDialog(this, Localizer.getString("Calibrate"));
                                dialog.setVisible(true);
                            }
                            else {
                                // The calibration is saved only after it has succeeded and been
                                // displayed. A save failure shows a message but does not undo the
                                // calibration.
                                updateCurrCalibDisplay(calibInfo);

                                // Save the calibration

                                errorHolder.value = camera_.saveCalibration("/cf/CameraCalibration.xml", true);
                                if( ! errorHolder.value.equals(ErrorType.kOk) ) {
                                    // Saving the calibration failed.
                                    
                                    Object[] options = { Localizer.getString("OK") };
                                    JOptionPane pane = new JOptionPane(Localizer.getString("Save_Calibration_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                                    dialog.setVisible(true);
                                }
                            }
                        }
                        
                        else if( calibTabbedPane_.getSelectedIndex() == 2 ) {
                            // Perform the calibration by entered points.
                            
                            previousCalibType_ = 2;
                            
                            // Call Vision device to perform the point calibration
                            
                            errorHolder.value = camera_.calibrateWithPoints(
                                    setupPanel_.imagePanel_.roiEditor_.getImage(),
                                    enteredPointsTableModel_.getImagePointList(),
                                    enteredPointsTableModel_.getRWPointList(),
                                    new WTOrigin() );
                            
                            // A rejected point set, for example mismatched image and world lists,
                            // throws and goes to the catch.
                            if( ! errorHolder.value.equals(ErrorType.kOk) ) {
                                // Re-calibration by points list failed
                                
                                throw new RuntimeException(visionDevice_.getErrString(errorHolder.value));
                            }
                            calibInfo = camera_.getCalibrationInfo(errorHolder);

                            if( errorHolder.value.equals(ErrorType.kOk) ) {
                                // Record the scale factor and pass the calibration on to image acquisition
                                
                                scaleFactor_ = calibInfo.getUnitsPerPixel();
                                if( imageAcquire_ != null )
                                    imageAcquire_.setActualCalibrationInfo(calibInfo);
                                successful = true;
                                updateCurrCalibDisplay(calibInfo);
                            }
                            if( successful ) {
                                // Save the calibration

                                errorHolder.value = camera_.saveCalibration("/cf/CameraCalibration.xml", true);
                                if( ! errorHolder.value.equals(ErrorType.kOk) ) {
                                    // Saving the calibration failed.
                                    
                                    Object[] options = { Localizer.getString("OK") };
                                    JOptionPane pane = new JOptionPane(Localizer.getString("Save_Calibration_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                                    dialog.setVisible(true);
                                }
                            }
                        }
                        
                        else {
                            // Perform the calibration by entered pixel size.
                            
                            previousCalibType_ = 0;
                            
                            // Chooses between a measured line and the typed units-per-pixel value.
                            // The line's two end points come from the line ROI currently on the
                            // image.
                            if( calibPixelSettingsRB_.isSelected() ) {
                                // Use the pixel/World point calibration
                                // First get the line end points
                                WTLineSegment wtSeg = pixelLineROI_.getLineExtents();
                                
                                errorHolder.value = camera_.calibrateWithRWLength(realWorldPixelLength_, wtSeg.getStartPt(),
                                        wtSeg.getEndPt() );
                                }
                            else {
                                // Call Vision device to perform the manual entry calibration
                                // and just use the units per pixel value
                                errorHolder.value = camera_.calibrateWithPixelSize(enteredUnitsPP_);
                            }
                            // A failure from either pixel-size path is reported the same way,
                            // through the catch below.
                            if( ! errorHolder.value.equals(ErrorType.kOk) ) {
                                // Re-calibration by pixel size failed
                                
                                throw new RuntimeException(visionDevice_.getErrString(errorHolder.value));
                            }
                            calibInfo = camera_.getCalibrationInfo(errorHolder);

                            if( errorHolder.value.equals(ErrorType.kOk) ) {
                                // Record the scale factor and pass the calibration on to image acquisition
                                
                                scaleFactor_ = calibInfo.getUnitsPerPixel();
                                if( imageAcquire_ != null )
                                    imageAcquire_.setActualCalibrationInfo(calibInfo);
                                updateCurrCalibDisplay(calibInfo);
                                successful = true;
                            }
                            if( successful ) {
                                // Save the calibration

                                errorHolder.value = camera_.saveCalibration("/cf/CameraCalibration.xml", true);
                                if( ! errorHolder.value.equals(ErrorType.kOk) ) {
                                    // Saving the calibration failed.
                                    
                                    Object[] options = { Localizer.getString("OK") };
                                    JOptionPane pane = new JOptionPane(Localizer.getString("Save_Calibration_Error_Message"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                                    JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                                    dialog.setVisible(true);
                                }
                            }
                        }
                        
                        // After every method that gets this far, the white balance ROI is flagged
                        // for re-initialization, the error display is reloaded, and the ROIs are
                        // redrawn. These steps are skipped when an exception is thrown.
                        initWhiteBalanceROI_ = true;
                        updateCalibErrorDisplay(false);
                        displayROIs();
                    }
                    catch( RuntimeException e ) {
                        // The exception message is the device error string built above, shown to
                        // the user as is.
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane = new JOptionPane(e.getMessage(), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    }
                }
            }
            finally {
                // Restore the cursor back to the state it was before
                setCursor(noWaitCursor);
            }
        }
    private JLabel targetLengthLabel_;
    private JTextField targetLengthText_;

        /**
         * Enables or disables every calibration control for the current access level. When
         * security is on and the access level is 0 or 1, everything is locked read-only; in every
         * other case, including security off, the controls are turned back on.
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
                    // Selections are cleared so that no highlighted row can still be acted on
                    // while the table is disabled.
                    enteredPointsTable_.clearSelection();
                    pixelLineTable_.setEnabled(false);
                    pixelLineScroll_.setEnabled(false);
                    pixelLineTable_.clearSelection();
                    // The pixel line ROI may not exist yet, so it is null-checked in both
                    // branches.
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
                // Snap, live and the toolbar buttons are only turned back on for a real camera;
                // otherwise they keep their current state.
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
                // Delete only makes sense when there is at least one entered point.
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
                // The add-point button depends on further state, so its own helper decides rather
                // than forcing it on.
                setAddPointEnabledState();

                greyLevelThresholdCB_.setEnabled(true);

                // The min and max size fields only apply when a custom size is chosen; with
                // autodetect they stay disabled even at full access.
                featureSizeRangeMinLabel_.setEnabled(customSizeRB_.isSelected());
                featureSizeRangeMaxLabel_.setEnabled(customSizeRB_.isSelected());
                featureSizeRangeMin_.setEnabled(customSizeRB_.isSelected());
                featureSizeRangeMax_.setEnabled(customSizeRB_.isSelected());                      
                autodetectSizeRB_.setEnabled(true);
                customSizeRB_.setEnabled(true);
            }
        }

        @Override
        public void notification(roieditor.NotificationEvent event) {
            switch(event.getType()) {
                // Event types 6, 7 and 9 are the ROI change notifications this panel reacts to;
                // the open tab decides which ROI is read back. Tab 0 holds the pixel line, tab 1
                // the calibration shape list, any other tab the real-world shape list.
                case 6 :
                case 7 :
                case 9 :
                if (calibTabbedPane_.getSelectedIndex() == 0) {
                    WTLineSegment extents = pixelLineROI_.getLineExtents();
                    WTPoint start = extents.getStartPt();
                    WTPoint end = extents.getEndPt();

                    // Only rows 0 and 1 exist in the pixel line table (start and end point); any
                    // other selection, including -1 for none, is reset to row 0 so the reselect
                    // after clearTable stays in range.
                    int selectedRow = pixelLineTable_.getSelectedRow();
                    if (selectedRow > 1 || selectedRow < 0)
                        selectedRow = 0;

                    // The table is cleared and refilled from the ROI's current extents, so the two
                    // rows always mirror the line drawn in the image.
                    pixelLineTableModel_.clearTable();
                    pixelLineTableModel_.setValueAt(0, start);
                    pixelLineTableModel_.setValueAt(1, end);
                    // Resetting the viewport view makes the refilled table show again in its
                    // scroll pane.
                    pixelLineScroll_.getViewport().setView(pixelLineTable_);
                    pixelLineTable_.setRowSelectionInterval(selectedRow, selectedRow);
                    displayROIs();
                } else if (calibTabbedPane_.getSelectedIndex() == 1) {
                    // The edited shape list is sent to the camera straight away, so a failed set
                    // leaves the camera and the editor out of step until the next change.
                    wtShapeList_ = shapeListROI_.getShapeList();

                    ErrorType errorType = camera_.SetShapeList(wtShapeList_.getWireType());
                    if(ErrorChecker.isError(errorType)) {
                        // errorDisplayed_ stays true while the modal error message is open and is
                        // cleared by the message's action listener when it is dismissed.
                        errorDisplayed_ = true;
                        DisplayModalMessage message = new DisplayModalMessage(
                        Localizer.getString("Set_Calibration_Shape_List_Error"),
                        Localizer.getString("Error_Title"));
                        message.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                errorDisplayed_ = false;
                            }
                        });
                        message.start();
                    }
                    break;
                }
                else {
                    wtShapeListRWC_ = shapeListRWCROI_.getShapeList();

                    ErrorType errorType = camera_.SetShapeListRWC(wtShapeListRWC_.getWireType());
                    if(ErrorChecker.isError(errorType)) {
                        errorDisplayed_ = true;
                        DisplayModalMessage message = new DisplayModalMessage(
                        Localizer.getString("Set_Calibration_Shape_List_Error"),
                        Localizer.getString("Error_Title"));
                        message.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                errorDisplayed_ = false;
                            }
                        });
                        message.start();
                    }
                }
                break;
            }
        }

        private void enableAllControls() {
            snapButton_.setEnabled(true);
            liveButton_.setEnabled(true);

            loadImageButton_.setEnabled(true);
            targetPitchLabel_.setEnabled(true);

            targetPitchText_.setEnabled(true);

            patternLabel_.setEnabled(true);
            hexRadio_.setEnabled(true);
            gridRadio_.setEnabled(true);
            checkerboardRadio_.setEnabled(true);

            calibButton_.setEnabled(true);

            enteredPointsScroll_.setEnabled(true);
            targetLengthLabel_.setEnabled(true);
            targetLengthText_.setEnabled(true);

            appendEnteredPointButton_.setEnabled(true);
            deleteEnteredPointButton_.setEnabled(true);
            enteredPointsTable_.setEnabled(true);

            pixelLineTable_.setEnabled(true);
            pixelLineScroll_.setEnabled(true);

            unitsPPManLabel_.setEnabled(true);

            unitsPPText_.setEnabled(true);

            generatePointsButton_.setEnabled(true);
            addPointButton_.setEnabled(true);
            featurePointTypeCombo_.setEnabled(true);
        }

        /**
         * Unlike enableAllControls, this also turns off the move up and move down buttons; their
         * enabled state is otherwise set through handleReorderButtonState.
         */
        private void disableAllControls() {
            snapButton_.setEnabled(false);
            liveButton_.setEnabled(false);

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

            pixelLineTable_.setEnabled(false);
            pixelLineScroll_.setEnabled(false);

            moveUpButton_.setEnabled(false);
            moveDownButton_.setEnabled(false);

            unitsPPManLabel_.setEnabled(false);

            unitsPPText_.setEnabled(false);

            generatePointsButton_.setEnabled(false);
            addPointButton_.setEnabled(false);
            featurePointTypeCombo_.setEnabled(false);
        }

        /**
         * Re-enabling simply rebuilds the panel, so it also refetches all calibration data from
         * the camera.
         */
        private void reenableControls() {
            initPanel();
        }

       /**
        * Rebuilds the whole panel from the camera's stored calibration state. Controls are enabled
        * only in real camera mode. initializing_ is true for the whole refresh so handlers can
        * tell programmatic updates from user input. Each fetch that fails falls back to an empty
        * or zero value and shows its own modal error, so one failure does not stop the rest of the
        * refresh.
        */
       private void initPanel() {
            if (realCameraMode_)
                enableAllControls();
            else
                disableAllControls();
            initializing_ = true;

            // Asks the setup panel for the camera when none is held yet and a tool instance
            // exists; every camera fetch below is skipped if camera_ is still null.
            if ((camera_ == null) && (setupPanel_.toolInstance_ != null))
                ((CameraSetupPanel)setupPanel_).getCamera();

            updateCurrCalibDisplay(null);
            updateCalibErrorDisplay(false);

            // Old points and ROIs are cleared before refetching so stale entries never mix with
            // the camera's values.
            enteredPointsTableModel_.clearTable();
            clearROIs();

            imagePath_ = setupInfo_.getImagePath();
            if (camera_ != null) {
                // Show the calibration image when no image is loaded
               if (((CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal() == 1) {
                   // A null or 1x1 image counts as no image loaded. On a fetch error an empty
                   // WTImage is shown; otherwise the image gets a default WTCalibrationInfo before
                   // display.
                   if ((setupPanel_.imagePanel_.roiEditor_.getImage() == null) || (setupPanel_.imagePanel_.roiEditor_.getImage().isOneByOne())) {
                       ErrorTypeHolder eh = new ErrorTypeHolder();
                       WTImage image = camera_.getCalibrationImage(eh);
                       if (ErrorChecker.isError(eh))
                           image = new WTImage();
                       else
                           image.setCalInfo(new WTCalibrationInfo());

                       setupPanel_.imagePanel_.roiEditor_.setImage(image);
                       setupPanel_.imagePanel_.roiEditor_.setDisplayUnits(1);
                       // A zoom of -1.0 is passed so the editor picks its own zoom for the new
                       // image.
                       setupPanel_.imagePanel_.roiEditor_.setZoom(-1.0);
                   }
               }

               // Get Calibration Mode
               ErrorTypeHolder errorType = new ErrorTypeHolder();
               // Stays -1 when the mode fetch fails, which routes the switch below to its default
               // branch.
               int mode = -1;
               WTInteger wtMode = camera_.getCalibrationMode(errorType);
               if (ErrorChecker.isOK(errorType))
                   mode = wtMode.getVal();
               else {
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_Mode_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }
               // Maps the camera's calibration mode onto the tab and radio selection: 0 to 2 pick
               // the pattern on tab 1, 3 picks tab 2, 4 and 5 pick manual or pixel settings on tab
               // 0. Any other value, including the -1 left by a failed fetch, falls back to tab 0
               // with manual settings.
               switch (mode) {
                   case 0 :
                       calibTabbedPane_.setSelectedIndex(1);
                       hexRadio_.setSelected(true);
                   break;
                   case 1 :
                       calibTabbedPane_.setSelectedIndex(1);
                       gridRadio_.setSelected(true);
                   break;
                   case 2 :
                       calibTabbedPane_.setSelectedIndex(1);
                       checkerboardRadio_.setSelected(true);
                   break;
                   case 3 :
                       calibTabbedPane_.setSelectedIndex(2);
                   break;
                   case 4 :
                       calibTabbedPane_.setSelectedIndex(0);
                       calibManualSettingsRB_.setSelected(true);
                       handlePixelSizeOption();
                   break;
                   case 5 :
                       calibTabbedPane_.setSelectedIndex(0);
                       calibPixelSettingsRB_.setSelected(true);
                       handlePixelSizeOption();
                   break;
                   default :
                       calibTabbedPane_.setSelectedIndex(0);
                       calibManualSettingsRB_.setSelected(true);
                       handlePixelSizeOption();
                   break;
               }

               // Fetch Shape List
               wtShapeList_ = camera_.GetShapeList(errorType);
               if (ErrorChecker.isError(errorType)) {
                   wtShapeList_ = new WTShapeList();
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_Shape_List_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }

               // Fetch Shape List RWC
               wtShapeListRWC_ = camera_.GetShapeListRWC(errorType);
               if (ErrorChecker.isError(errorType)) {
                   wtShapeListRWC_ = new WTShapeList();
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_Shape_List_RWC_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }

               // Fetch Target Pitch
               targetPitch_ = camera_.getTargetPitch(errorType);
               if (ErrorChecker.isError(errorType)) {
                   targetPitch_ = 0.0;
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_Target_Pitch_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }
               targetPitchText_.setText(BaseSetupPanel.formatReal(targetPitch_, "###0.000000"));


               // Fetch Two Points
               WTPointList twoPoints = camera_.getTwoPoints(errorType);
               if (ErrorChecker.isError(errorType)) {
                   setDefaultPixelLine();
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_Two_Points_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }
               else {
                    WTPoint[] points = twoPoints.getList();

                    // A point list that is missing or does not have exactly two points is treated
                    // like a failed fetch: the default pixel line is used and the table is filled
                    // from that ROI's extents.
                    if (points == null || points.length != 2) {
                        setDefaultPixelLine();

                        if (pixelLineROI_ != null) {
                            WTLineSegment extents = pixelLineROI_.getLineExtents();
                            WTPoint start = extents.getStartPt();
                            WTPoint end = extents.getEndPt();

                            int selectedRow = pixelLineTable_.getSelectedRow();
                            if (selectedRow > 1 || selectedRow < 0)
                                selectedRow = 0;

                            pixelLineTableModel_.clearTable();
                            pixelLineTableModel_.setValueAt(0, start);
                            pixelLineTableModel_.setValueAt(1, end);
                            pixelLineScroll_.getViewport().setView(pixelLineTable_);
                            pixelLineTable_.setRowSelectionInterval(selectedRow, selectedRow);
                        }
                    } else {
                        pixelLineTableModel_.clearTable();

                        for (int i = 0; i < points.length; i++) {
                            pixelLineTableModel_.setValueAt(i, points[i]);
                       }

                       Point2D startPt = new Point2D.Double(points[0].getX(), points[0].getY());
                       Point2D endPt = new Point2D.Double(points[1].getX(), points[1].getY());

                       // The line ROI is created and registered only once; later refreshes move
                       // its end points so the listener and editor registration are not repeated.
                       if (pixelLineROI_ == null) {
                           pixelLineROI_ = new LineROI(startPt, endPt, 1.0, Color.YELLOW);
                           // Registering this panel as listener routes later edits of the line
                           // back through notification().
                           pixelLineROI_.getNotifier().addListener(this);
                           setupPanel_.imagePanel_.roiEditor_.addROI(pixelLineROI_);
                       }
                       else {
                           pixelLineROI_.setEndPoints(new Line2D.Double(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY()));
                       }
                   }
               }

               // Fetch Real World Length
               realWorldPixelLength_ = camera_.getRealWorldLength(errorType);
               if (ErrorChecker.isError(errorType)) {
                   realWorldPixelLength_ = 0.0;
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_Real_World_Length_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }
               targetLengthText_.setText(BaseSetupPanel.formatReal(realWorldPixelLength_, "###0.000000"));

               // Fetch Calibration Points
               WTPoint[] imagePoints = new WTPoint[0];
               WTPoint[] rwPoints = new WTPoint[0];

               WTPointList wtImagePointList = camera_.getImagePoints(errorType);
               if (ErrorChecker.isOK(errorType)) {
                   imagePoints = wtImagePointList.getList();
                   if (imagePoints == null)
                       imagePoints = new WTPoint[0];
               }
               else {
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_Image_Points_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }

               WTPointList wtRWPointList = camera_.getRWCPoints(errorType);
               if (ErrorChecker.isOK(errorType)) {
                   rwPoints = wtRWPointList.getList();
                   if (rwPoints == null)
                       rwPoints = new WTPoint[0];
               }
               else {
                   errorDisplayed_ = true;
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Fetch_Calibration_RW_Points_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }

               // Pads the shorter of the image and real-world point arrays with default WTPoints
               // so both have the same length; the table loop below indexes both arrays by the
               // same row. Example: 3 image points and 1 real-world point give 3 rows, with rows 1
               // and 2 holding default real-world points.
               if (imagePoints.length != rwPoints.length) {
                   if (imagePoints.length > rwPoints.length) {
                       ArrayList<WTPoint> updatedRWPoints = new ArrayList<WTPoint>();
                       for (int i = 0; i < imagePoints.length; i++) {
                           if (i < rwPoints.length)
                               updatedRWPoints.add(rwPoints[i]);
                           else
                               updatedRWPoints.add(new WTPoint());
                       }
                       // toArray with a shorter array as argument returns a new array sized to the
                       // list, so rwPoints grows to imagePoints.length here.
                       rwPoints = updatedRWPoints.toArray(rwPoints);
                   }
                   else {
                       ArrayList<WTPoint> updatedImagePoints = new ArrayList<WTPoint>();
                       for (int i = 0; i < rwPoints.length; i++) {
                           if (i < imagePoints.length)
                               updatedImagePoints.add(imagePoints[i]);
                           else
                               updatedImagePoints.add(new WTPoint());
                       }
                       imagePoints = updatedImagePoints.toArray(imagePoints);
                   }
               }

               // After padding both arrays have the same length, so either length can bound the
               // loop.
               int numPoints = rwPoints.length;
               for (int i = 0; i < numPoints; i++) {
                   enteredPointsTableModel_.setValueAt(i, imagePoints[i], rwPoints[i]);
               }
               // Selecting row 0 only when there are rows; setRowSelectionInterval on an empty
               // table would fail, so an empty list leaves reorder buttons in the no-selection
               // state (-1).
               if (imagePoints.length > 0) {
                   enteredPointsTable_.setRowSelectionInterval(0, 0);
                   enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
                   handleReorderButtonState(0);
               } else
                   handleReorderButtonState(-1);

               // Fetch Calibration Info
               WTCalibrationInfo calibInfo = camera_.getCalibrationInfo(errorType);
               // The calibration info fetch shows no message on failure; scale factor, display and
               // units-per-pixel text then keep their earlier values.
               if ((errorType.value == ErrorType.kOk)) {
                   scaleFactor_ = calibInfo.getUnitsPerPixel();

                   updateCurrCalibDisplay(calibInfo);

                   // The manual units-per-pixel entry is seeded from the camera's current scale
                   // factor.
                   enteredUnitsPP_ = scaleFactor_;
                   unitsPPText_.setText(BaseSetupPanel.formatReal(enteredUnitsPP_, "###0.000000"));
               }

               // Get Feature Point Type
               WTInteger type = camera_.getFeaturePointType(errorType);
               if (ErrorChecker.isOK(errorType))
                   featurePointTypeCombo_.setSelectedIndex(type.getVal());
               else {
                   // Unlike the other fetch errors, errorDisplayed_ is not set to true here,
                   // though the listener still clears it on dismiss.
                   DisplayModalMessage message = new DisplayModalMessage(
                   Localizer.getString("Camera_Setup_Feature_Point_Type__Get_Error"),
                   Localizer.getString("Error_Title"));
                   message.addActionListener(new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           errorDisplayed_ = false;
                       }
                   });
                   message.start();
               }

               // Get Feature Settings
               getFeatureSettings();
            }
            // Deleting is possible only when at least one entered point row exists; this runs even
            // with no camera, when the table was cleared above.
            deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);
            // Live grab is always shown as off after a refresh.
            liveButton_.setSelected(false);

            if (realCameraMode_) {
                // Display ROIs
               if (((CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal() == 1) {
                   // Only tabs 0 and 2 show ROIs on the image; the shape list tab clears them.
                   // Outside real camera mode ROIs are left as cleared at the start.
                   switch (calibTabbedPane_.getSelectedIndex()) {
                       case 0 :
                       case 2 : displayROIs();
                       break;

                       default : clearROIs();
                   }
               }
               else
                   clearROIs();
            }

            // Security states are applied last so they override the blanket enable or disable done
            // at the top.
            updateUISecurityStates(securityEnabled_);
            initializing_ = false;
        }

		// ROIs for the image and real-world points to be displayed when "Generate Points"
		// is executed.
		private PolypointROI imagePointsROI_;
    private PolypointROI rwPointsROI_;

		// ------------------------------------------------------------------------------
		private void createFromPointsPanel()
		// ------------------------------------------------------------------------------
		{
			calibFromPointsPanel_ = new JPanel();
			calibFromPointsPanel_.setLayout( new BorderLayout() );

			// borderPlainFont_ stays null when the system font is used, so the titled border keeps
			// its default font.
			if( !ToolSetupSupport.useSystemFont() )
			{
				borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
			}

			CompoundBorder border = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder( 
					BorderFactory.createBevelBorder( BevelBorder.RAISED ),
					Localizer.getString( "Camera_Setup_Calib_RW_Point_Label" ), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.black ),					 
					new EmptyBorder( 0, 0, 0, 0 ) );

			calibFromPointsPanel_.setBorder( border );

			if( !ToolSetupSupport.useSystemFont() )
			{
				calibFromPointsPanel_.setPreferredSize( new Dimension( 266, 178) );
			}
			else
			{
				calibFromPointsPanel_.setPreferredSize( new Dimension( 277, 210) );
			}

			// Children are stacked top to bottom with no gap; the negative border insets pull them
			// toward the panel edges to fit the fixed preferred size.
			fromPointsGridPanel_ = new JPanel( new VerticalFlowLayout( 0 ) );
			( (VerticalFlowLayout)fromPointsGridPanel_.getLayout() ).setVgap( 0 );
			fromPointsGridPanel_.setBorder( new EmptyBorder( 0, -2, -5, -2 ) );

			calibFromPointsPanel_.add( fromPointsGridPanel_, BorderLayout.CENTER );

			JPanel labelPanel = new JPanel( new GridBagLayout() );
			labelPanel.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );

			generatePointsButton_ = new JButton( Localizer.getString( "Camera_Setup_Generate_Points_Button" ) );
			generatePointsButton_.setToolTipText( Localizer.getString( "Camera_Setup_Generate_Points_TT" ) );
			generatePointsButton_.setMargin( new Insets( 1, 3, 1, 3 ) );

			generatePointsButton_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					handleGeneratePointsButton();
				}
			} );

			// The selected item index is passed to the camera as the feature point type
			featurePointTypeCombo_ = new JComboBox();
			featurePointTypeCombo_.setToolTipText( Localizer.getString( "Camera_Setup_Detection_Mode" ) );
			featurePointTypeCombo_.addActionListener( new java.awt.event.ActionListener()
			{ 
				@Override
				public void actionPerformed( java.awt.event.ActionEvent e )
				{
					handleFeaturePointTypeCombo();
				}
			} );

			// The order of these items matters because the selected index is sent to the camera: 0
			// = Centroids, 1 = Corners.
			featurePointTypeCombo_.addItem( Localizer.getString( "Centroids" ) );
			featurePointTypeCombo_.addItem( Localizer.getString( "Corners" ) );

			addPointButton_ = new JButton( Localizer.getString( "Camera_Setup_Add_Point_Button" ) );
			addPointButton_.setToolTipText( Localizer.getString( "Camera_Setup_Add_Point_Button_TT" ) );
			addPointButton_.setMargin( new Insets( 1, 3, 1, 3 ) );
			addPointButton_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					handleAddPointButton();
				}
			} );			
			labelPanel.add( generatePointsButton_, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 5, 0), 0, 0 ) );
			labelPanel.add( featurePointTypeCombo_, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 7, 5, 7), 0, 0 ) );
			labelPanel.add( addPointButton_, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 5, 0), 0, 0 ) );

			enteredPointsTableModel_ = new EnteredPointsTableModel();

			// Add empty blank rows to the table
			for( int i = 0; i < 5; i++ )
			{
				enteredPointsTableModel_.setValueAt( i, new WTPoint( 0.0, 0.0 ), new WTPoint( 0.0, 0.0 ) );
			} 

			// valueChanged is overridden so that a change to the table selection moves the ROI
			// highlight to the matching point.
			enteredPointsTable_ = new JTable( enteredPointsTableModel_ )
			{	
				/**
				 * If the selected row changes via GUI then the selection needs to update the displayed ROI to 
				 * highlight the corresponding point.
				 */
				public void valueChanged( ListSelectionEvent e )
				{
					// Selection events fired while the panel is being filled, or while the user is
					// still dragging a selection, are ignored, so the ROI is updated only once per
					// final selection.
					if( !initializing_ && !e.getValueIsAdjusting() )
					{
						// Highlight point on ROI corresponding to the entered points table selection.
						PolypointROI currROIList = imagePointsROI_;
						// Display units of 0 mean the editor shows real-world coordinates, so the
						// real-world ROI is highlighted instead of the image ROI.
						if( setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0 )
						{
							currROIList = rwPointsROI_;
						}
						
						int selectedRow = enteredPointsTable_.getSelectedRow();

						// The selected row must be valid both in the ROI point list and in the
						// table model; rows past the end of either, or no selection (-1), leave
						// the ROI untouched.
						if( currROIList != null &&
							selectedRow >= 0 &&
							selectedRow < currROIList.getPointListExtents().length() && 
							selectedRow < enteredPointsTableModel_.getRowCount() )
						{
							// The ROI is hidden while its selected point changes and shown again
							// afterwards, so the highlight is drawn once at its new index.
							currROIList.hide();

							// Make sure point matches that of the ROI list
							EnteredPointItem item = enteredPointsTableModel_.getValueAt( selectedRow );
							
							WTPoint tablePt = item.getImagePoint();
							if( setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0 )
							{
								tablePt = item.getRWPoint();
							}
							// The stored index is trusted only if it is set (not -1), lies inside
							// the ROI list, and the point at that index still equals the table
							// point; otherwise the index is found by searching.
							if( item.getImagePointIndex() == -1 ||  
								currROIList.getPointListExtents().getList().length <= item.getImagePointIndex() ||
								!tablePt.equals( currROIList.getPointListExtents().getList()[ item.getImagePointIndex() ] ) )
							{
								// Point not at its stored index - search the ROI list for the matching point
								int roiIndex = -1;
								// A linear search for the first ROI point equal to the table
								// point; if two ROI points are equal, the lower index wins.
								WTPoint[] imagePoints = currROIList.getPointListExtents().getList();
								for( int i = 0; i < imagePoints.length; i++ )
								{
									WTPoint itemPoint = item.getImagePoint();
									if( setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0 )
									{
										itemPoint = item.getRWPoint();
									}

									if( imagePoints[i].equals( itemPoint ) )
									{
										roiIndex = i;
										break;
									}
								}
								// If no ROI point matches, roiIndex stays -1 and is passed on as
								// the selected point.
								currROIList.setSelectedPoint( roiIndex );
								currROIList.highlightSelectedPoint();
							}
							else
							{
								// Everything still matches - show corresponding highlighted ROI point
								currROIList.setSelectedPoint( item.getImagePointIndex() );
								currROIList.highlightSelectedPoint();
							}

							// The ROI itself is left unselected, so only the single point is
							// highlighted.
							currROIList.setSelected( false );
							currROIList.show();
						}

						// Runs for every settled selection change, including an invalid row, so
						// the reorder buttons follow the current selection.
						handleReorderButtonState( selectedRow );
					}

					// The base handler must still run to keep JTable's own selection painting
					// correct.
					super.valueChanged( e );
				}
			};

			enteredPointsTable_.setToolTipText( Localizer.getString( "Camera_Setup_Entered_Points_TT" ) );
			enteredPointsTable_.setShowHorizontalLines( true );
			enteredPointsTable_.setShowVerticalLines( true );
			enteredPointsTable_.setRowSelectionAllowed( true );
			enteredPointsTable_.getTableHeader().setReorderingAllowed( false ); // Cannot move columns
			enteredPointsTable_.setDefaultRenderer( Object.class, new PointListCellRenderer() );
			enteredPointsTable_.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );

			// The cast assumes the header's default renderer is a JLabel, which holds for the
			// standard Swing header renderer.
			TableCellRenderer rend = enteredPointsTable_.getTableHeader().getDefaultRenderer();
			JLabel headerLabel = ( JLabel )rend; 
			headerLabel.setHorizontalAlignment( SwingConstants.CENTER ); // center the column names
			if( !ToolSetupSupport.useSystemFont() )
			{
				enteredPointsTable_.getTableHeader().setFont( new Font( "Dialog", Font.BOLD, 9 ) );
			}
			else
			{
				enteredPointsTable_.getTableHeader().setFont( new Font( "Dialog", Font.BOLD, enteredPointsTable_.getFont().getSize() ) );
				enteredPointsTable_.setRowHeight( 22 );
			}

			enteredPointsCellEditor_ = new EnteredPointsCellEditor( new JTextField() );
			enteredPointsTable_.setDefaultEditor( Object.class, enteredPointsCellEditor_ ); 

			// Row 0 is selected before single selection mode is set; with only one row selected,
			// the mode change keeps that row.
			enteredPointsTable_.setRowSelectionInterval( 0, 0 );    
			enteredPointsTable_.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

			TableColumnModel enteredColModel = enteredPointsTable_.getColumnModel();
			// Set the column width
			for( int i = 0; i < enteredColModel.getColumnCount(); i++ )
			{
				if( i == 0 )
				{
					if( !ToolSetupSupport.useSystemFont() )
					{
						enteredColModel.getColumn( i ).setPreferredWidth( 25 );
					}
					else
					{
						enteredColModel.getColumn( i ).setPreferredWidth( 40 );
					}
				}
				else
				{
					if( !ToolSetupSupport.useSystemFont() )
					{
						enteredColModel.getColumn( i ).setPreferredWidth( 51 );
					}
					else
					{
						enteredColModel.getColumn( i ).setPreferredWidth( 79 );
					}
				}
			}

			enteredPointsScroll_ = new JScrollPane();

			enteredPointsScroll_.getViewport().add( enteredPointsTable_, null );
			// Automatically scroll when cursor is dragged.
			enteredPointsScroll_.getViewport().setAutoscrolls( true );
			if( !ToolSetupSupport.useSystemFont() )
			{
				enteredPointsScroll_.setPreferredSize( new Dimension( 248, 108 ) );
			}
			else
			{
				enteredPointsScroll_.setPreferredSize( new Dimension( 340, 147 ) );
			}

			appendEnteredPointButton_ = new JButton( Localizer.getString("Append") );
			appendEnteredPointButton_.setToolTipText( Localizer.getString( "Camera_Setup_RW_Append_TT" ) );
			appendEnteredPointButton_.setMargin( new Insets( 1, 1, 1, 1 ) );
			appendEnteredPointButton_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					handleAppendEnteredPoint();
				}
			} );

			deleteEnteredPointButton_ = new JButton( Localizer.getString( "Delete" ) );
			deleteEnteredPointButton_.setToolTipText( Localizer.getString( "Camera_Setup_RW_Delete_TT" ) );
			deleteEnteredPointButton_.setMargin( new Insets( 1, 1, 1, 1 ) );
			deleteEnteredPointButton_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					handleDeleteEnteredPoint();
				}
			} );

			JPanel errorPanel = new JPanel( new FlowLayout( FlowLayout.LEFT) );

			JPanel errorGridPanel = new JPanel( new GridBagLayout() );
			errorGridPanel.setBorder( new EmptyBorder( -2, -2, 0, -2 ) );
			errorPanel.add( errorGridPanel );

			errorPanel.setBorder( new EmptyBorder( -5, -5, 0, 0 ) );

			errorPointsIndicatorLight_ = new IndicatorLight();

			calibErrorPointsLabel_ = new JLabel( Localizer.getString( "Camera_Setup_Calibration_Error" ) + ":" );

			calibErrorPointsValue_ = new JLabel( "None" );
			calibErrorPointsValue_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
			calibErrorPointsValue_.setToolTipText( Localizer.getString( "Camera_Setup_Calibration_Error_None_TT" ) );

			JLabel avReprojPointsErrorLabel = new JLabel( Localizer.getString( "Camera_Setup_Calibration_Av_Reproj_Error" ) + ":" );
			
			avReprojPointsErrorValue_ = new JLabel( "None" );
			avReprojPointsErrorValue_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
			avReprojPointsErrorValue_.setToolTipText( Localizer.getString( "Camera_Setup_Calibration_Av_Reproj_Error_TT" ) );

			JLabel maxReprojPointsErrorLabel = new JLabel( Localizer.getString( "Camera_Setup_Calibration_Max_Reproj_Error" ) + ":" );
			
			maxReprojPointsErrorValue_ = new JLabel( "None" );
			maxReprojPointsErrorValue_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
			maxReprojPointsErrorValue_.setToolTipText( Localizer.getString( "Camera_Setup_Calibration_Max_Reproj_Error_TT" ) );

			// Add controls to the grid
			errorGridPanel.add( calibErrorPointsLabel_, new GridBagConstraints( 0, 0, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 4, 5 ), 0, 0 ) );
			// The calibration error value spans 3 grid columns, so a long text does not widen
			// column 1, which the reprojection values share with their labels.
			errorGridPanel.add( calibErrorPointsValue_, new GridBagConstraints( 1, 0, 3, 1, 
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 4, 5 ), 0, 0 ) );
			errorGridPanel.add( avReprojPointsErrorLabel, new GridBagConstraints( 0, 1, 2, 1, 
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 4, 5 ), 0, 0 ) );
			errorGridPanel.add( avReprojPointsErrorValue_, new GridBagConstraints( 2, 1, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 4, 5 ), 0, 0 ) );
			errorGridPanel.add( maxReprojPointsErrorLabel, new GridBagConstraints( 0, 2, 2, 1, 
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ) );
			errorGridPanel.add( maxReprojPointsErrorValue_, new GridBagConstraints( 2, 2, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ) );
			// The indicator light sits in column 3 and spans the average and maximum reprojection
			// rows.
			errorGridPanel.add( errorPointsIndicatorLight_, new GridBagConstraints( 3, 1, 1, 2,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ) );

			JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.LEFT) );
			buttonPanel.setBorder( new EmptyBorder( -3, -5, 0, 0 ) );


			reorderLabel_ = new JLabel( Localizer.getString( "Reorder_Label" ) + ":" );

			// Both arrows are scaled to 20x20 so they fit inside the 24x24 reorder buttons.
			ImageIcon icon = new ImageIcon( CameraSetup.class.getResource( "images/up_arrow.gif" ) );
			upArrow_ = new ImageIcon( icon.getImage().getScaledInstance( 20, 20, Image.SCALE_SMOOTH ) );
			icon = new ImageIcon( CameraSetup.class.getResource( "images/down_arrow.gif" ) );
			downArrow_ = new ImageIcon( icon.getImage().getScaledInstance( 20, 20, Image.SCALE_SMOOTH ) );

			moveUpButton_ = new JButton();
			moveUpButton_.setToolTipText( Localizer.getString( "Camera_Setup_Reorder_Up_Button_TT" ) );			
			moveUpButton_.setIcon( upArrow_ );
			moveUpButton_.setPreferredSize( new Dimension( 24, 24 ) );
			moveUpButton_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					handlePointReorder( true );
				}
			} );

			moveDownButton_ = new JButton();
			moveDownButton_.setToolTipText( Localizer.getString( "Camera_Setup_Reorder_Down_Button_TT" ) );			
			moveDownButton_.setIcon( downArrow_ );
			moveDownButton_.setPreferredSize( new Dimension( 24, 24 ) );
			moveDownButton_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					handlePointReorder( false );
				}
			} );

			// Add controls to the buttonPanel
			buttonPanel.add( appendEnteredPointButton_ );
			buttonPanel.add( deleteEnteredPointButton_ );			
			buttonPanel.add( Box.createHorizontalStrut( 33 ) ); // Create space between delete and reorder
			buttonPanel.add( reorderLabel_ );
			buttonPanel.add( moveUpButton_ );
			buttonPanel.add( moveDownButton_ );

			if( !ToolSetupSupport.useSystemFont() )
			{
				calibErrorPointsLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
				calibErrorPointsValue_.setFont( BaseSetupPanel.PLAIN_FONT );
				avReprojPointsErrorLabel.setFont( BaseSetupPanel.PLAIN_FONT );
				avReprojPointsErrorValue_.setFont( BaseSetupPanel.PLAIN_FONT ); 
				maxReprojPointsErrorLabel.setFont( BaseSetupPanel.PLAIN_FONT );
				maxReprojPointsErrorValue_.setFont( BaseSetupPanel.PLAIN_FONT );
				appendEnteredPointButton_.setFont( BaseSetupPanel.PLAIN_FONT );
				deleteEnteredPointButton_.setFont( BaseSetupPanel.PLAIN_FONT );
				reorderLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
				generatePointsButton_.setFont( BaseSetupPanel.PLAIN_FONT );
				featurePointTypeCombo_.setFont( BaseSetupPanel.PLAIN_FONT );
				addPointButton_.setFont( BaseSetupPanel.PLAIN_FONT );

				appendEnteredPointButton_.setPreferredSize( new Dimension( 53, 20 ) );
				deleteEnteredPointButton_.setPreferredSize( new Dimension( 53, 20 ) );
				generatePointsButton_.setPreferredSize( new Dimension( 83, 20 ) );
				featurePointTypeCombo_.setPreferredSize( new Dimension( 65, 20 ) );
				addPointButton_.setPreferredSize( new Dimension( 83, 20 ) );

				// Make fields the same size line up
				avReprojPointsErrorValue_.setPreferredSize( new Dimension( 53, avReprojPointsErrorValue_.getPreferredSize().height ) );
				maxReprojPointsErrorValue_.setPreferredSize( new Dimension( 53, maxReprojPointsErrorValue_.getPreferredSize().height ) );
			}
			else // use system font
			{
				appendEnteredPointButton_.setMargin( new Insets( 5, 5, 5, 5 ) );
				deleteEnteredPointButton_.setMargin( new Insets( 5, 5, 5, 5 ) );

				// Make fields the same size line up
				avReprojPointsErrorValue_.setPreferredSize( new Dimension( 83, 20 ) );
				maxReprojPointsErrorValue_.setPreferredSize( new Dimension( 83, 20 ) );

				featurePointTypeCombo_.setPreferredSize( new Dimension( 85, 20 ) );
			}

			enteredPointsTable_.setToolTipText( Localizer.getString( "Camera_Setup_RW_Entered_Points_TT" ) );

			fromPointsGridPanel_.add( labelPanel );
			fromPointsGridPanel_.add( enteredPointsScroll_ );
			fromPointsGridPanel_.add( buttonPanel );
			fromPointsGridPanel_.add( errorPanel );

			// This array is filled with zero points but never used after this method returns.
			WTPoint[] rwPoints = new WTPoint[3];

			for( int i = 0; i < 3; i++ )
			{
				rwPoints[i] = new WTPoint( 0.0, 0.0 );
			}
		}

		/**
		 * Handle a change to the feature point type.
		 * Commits the feature point type to the camera and shows an error dialog if that fails.
		 */
		private void handleFeaturePointTypeCombo()
		// -------------------------------------------------------------------------------------------------------------
		{
			if( !initializing_ )
			{
				// The selected index goes straight to the camera as the feature point type; this
				// relies on the item order above.
				ErrorType err = camera_.setFeaturePointType( featurePointTypeCombo_.getSelectedIndex() ); 
				if( ErrorChecker.isError( err ) )
				{
					Object[] options = { Localizer.getString( "OK" ) };
					JOptionPane pane = new JOptionPane( Localizer.getString( "Camera_Setup_Feature_Point_Type_Error" ),
						JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[ 0 ] );

					// The dialog is modal, so this handler blocks until the user closes it.
					JDialog dialog = pane.createDialog( this, Localizer.getString( "Error_Title" ) );
					dialog.setVisible( true );	
				}
			}
		}

		// The currently selected point on the image
		private int currentSelectedImagePtIndex_ = -1;

// ---------------------------------------------------------------------------------------

		// This method is called when the Generate_Points button is clicked.  It asks the
		// camera to find the calibration points in the current image, overlays the points
		// onto the image in the image panel and puts the found points into the entered
		// points table.
		private void handleGeneratePointsButton()
		{
			// If the table is in editing mode, "stop" the editing.
			if (enteredPointsTable_.isEditing())
				enteredPointsCellEditor_.fireEditingStopped();

			// Switch the calibration UI to raw pixel mode.
			setRawPixelMode(true);

			// Generate the points by calling the method in vdcomm.Camera.
			if (setupPanel_.imagePanel_.roiEditor_.getImage() != null)
			{
				// findCalibrationPoints needs an image, which is why the call sits inside the
				// null-image check above.
				ErrorType err = camera_.findCalibrationPoints(setupPanel_.imagePanel_.roiEditor_.getImage());

				if (ErrorChecker.isOK(err))
				{
					// Assuming everything went well, "place" the points into the table.
					displayROIs();
					// The table model is read after displayROIs, so the filtering works on
					// whatever the model holds at this point.
					WTPointList wtImagePointList = enteredPointsTableModel_.getImagePointList();
					WTPoint[] imagePoints = wtImagePointList.getList();
					WTPointList wtRWPointList = enteredPointsTableModel_.getRWPointList();
					WTPoint[] rwPoints = wtRWPointList.getList();

					// Keep only the rows that are not entirely zero.
					ArrayList<WTPoint> updatedImagePoints = new ArrayList<WTPoint>();
					ArrayList<WTPoint> updatedRWPoints = new ArrayList<WTPoint>();
					for (int i = 0; i < rwPoints.length; i++) 
					{
						// Keep a row when any of its four coordinates is non-zero, so only rows
						// that are all-zero in both image and real-world space are dropped. The
						// loop runs over the real-world list and indexes the image list with the
						// same i, so it needs the image list to be at least as long.
						if (rwPoints[i].getX() != 0 || rwPoints[i].getY() != 0 || imagePoints[i].getX() != 0 || imagePoints[i].getY() != 0) 
						{
							updatedImagePoints.add(imagePoints[i]);
							updatedRWPoints.add(rwPoints[i]);
						}
					}
					// Rebuild the table from the compacted lists so the kept rows sit at indexes
					// 0..n-1 with no gaps. For example, if rows 0, 2 and 3 survive, they become
					// rows 0, 1 and 2.
					enteredPointsTableModel_.clearTable();

					for (int i = 0; i < updatedImagePoints.size(); i++)
					{
						enteredPointsTableModel_.setValueAt(i, updatedImagePoints.get(i), updatedRWPoints.get(i));
					}

					// The camera gets both lists only after the table has been rebuilt, so it
					// receives the compacted points rather than the raw ones.
					camera_.setImagePoints(enteredPointsTableModel_.getImagePointList());
					camera_.setRWCPoints(enteredPointsTableModel_.getRWPointList());

					// Set the "delete point" button state depending on if there are any points
					// or not.
					deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);
					// Select and scroll only when rows remain. setRowSelectionInterval(0, 0) on an
					// empty table would have no row to select.
					if (enteredPointsTableModel_.getRowCount() > 0)
					{
						// Select the first row in the table and set the button state.
						enteredPointsTable_.setRowSelectionInterval(0, 0);
						// Scroll so the selected first row is visible even if the table was
						// scrolled elsewhere before.
						enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
						handleReorderButtonState(0);

						// Hide the real-world points.
						if (rwPointsROI_ != null)
							rwPointsROI_.setVisible(false);
					}
				}
				else
				{
					String msg = Localizer.getString("Camera_Setup_Generate_Points_Centroids_Error");
					// Combo index 1 picks the corners error text. Any other index keeps the
					// centroids text.
					if (featurePointTypeCombo_.getSelectedIndex() == 1)
						msg = Localizer.getString("Camera_Setup_Generate_Points_Corners_Error");
					Object[] options = {Localizer.getString("OK")};
					JOptionPane pane = new JOptionPane(msg, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, /*icon*/ null, options, options[0]);
					JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
					dialog.setVisible(true);
					// Clear out the points list in the camera.
					camera_.setImagePoints(new WTPointList(new vdm.WTPointList(true, new vdm.WTPoint[0])));
					camera_.setRWCPoints(new WTPointList(new vdm.WTPointList(true, new vdm.WTPoint[0])));
					// Now redisplay the overlay ROIs.
					displayROIs();
				}
			}
			else
			{
				Object[] options = {Localizer.getString("OK")};
				JOptionPane pane = new JOptionPane(Localizer.getString("No_Image"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, /*icon*/ null, options, options[0]);
				JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
				dialog.setVisible(true);
			}
		}

		// This method is used to set the enable state of the "Add Pt" button when the ROI
		// selection state is changed.
		private void setAddPointEnabledState()
		{
			// With no ROI, or an ROI with no points, nothing can be added, so the button is
			// disabled.
			if (imagePointsROI_ != null && imagePointsROI_.getPointListExtents().length() > 0)
			{
				WTPointList list = imagePointsROI_.getPointListExtents();
				// The index is stored before it is checked against the list. handleAddPointButton
				// later reads it back to know which image point to add.
				currentSelectedImagePtIndex_ = imagePointsROI_.getSelectedPoint();
				if (imagePointsROI_.getSelectedPoint() >= 0)
				{
					// The ROI's selection can point past the end of the current point list, so the
					// index is checked before the array is read.
					if (imagePointsROI_.getSelectedPoint() < list.getList().length)
						processPointSelection(list.getList()[imagePointsROI_.getSelectedPoint()], false);
					else
					{
						// The selected point is no longer available in the image point list.
						// If this is the case, make sure we "de-select" the point and turn
						// off the Add Point button.
						imagePointsROI_.setSelectedPoint(-1);
						// Redraw the ROI so the cleared selection shows on the image.
						imagePointsROI_.highlightSelectedPoint(); // Causes it to be redrawn.
						addPointButton_.setEnabled(false);
					}

				}
				else
					addPointButton_.setEnabled(false);
			}
			else
				addPointButton_.setEnabled(false);
		}

		/**
		 * Appends the image point currently selected on the ROI as a new table row, then selects
		 * that row and passes the updated lists to the camera. It does nothing when no point is
		 * selected (index -1).
		 */
		private void handleAddPointButton()
		{
			// If the table is in editing mode, "stop" the editing.
			if (enteredPointsTable_.isEditing())
				enteredPointsCellEditor_.fireEditingStopped();
			
			// Add a row to the entered points table if point is selected on the image.
			if (currentSelectedImagePtIndex_ != -1)
			{
				// The flag stays raised while the row is added and selected from code, and is
				// lowered as soon as that is done.
				initializing_ = true;
				// Add a new row to the points list.  Use the image point as the
				// enteredPoint (x,y).  Use (0,0) as RW (x,y) until the user enters
				// the correct RW point.
				WTPointList list = imagePointsROI_.getPointListExtents();
				WTPoint addPoint = list.getList()[currentSelectedImagePtIndex_];
				// The new row goes at index getRowCount(), so it is appended. Its real-world value
				// is (0,0) until the user types one, and the ROI point index is stored with it.
				enteredPointsTableModel_.setValueAt(enteredPointsTableModel_.getRowCount(), addPoint, new WTPoint(0.0, 0.0), currentSelectedImagePtIndex_);
				// Scroll to the new point in the table.
				enteredPointsTable_.setRowSelectionInterval(enteredPointsTableModel_.getRowCount()-1, enteredPointsTableModel_.getRowCount()-1);
				enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
				initializing_ = false;
				// The "Delete point (x)" button should only be enabled if at least one point is in
				// the list.
				deleteEnteredPointButton_.setEnabled(enteredPointsTableModel_.getRowCount() > 0);

				camera_.setImagePoints(enteredPointsTableModel_.getImagePointList());
				camera_.setRWCPoints(enteredPointsTableModel_.getRWPointList());
				
				// After an add, the button stays off until another point is selected on the image.
				addPointButton_.setEnabled(false);
				// The new row is the last one, so the reorder buttons are set for the last row.
				handleReorderButtonState(enteredPointsTableModel_.getRowCount()-1);
			}
		}

		// This method calls the moveDataUp or moveDataDown method on the data model of the
		// camera calibration entered points table.
		private void handlePointReorder(boolean moveUp)
		{
			// If the table is in editing mode, "stop" the editing.
			if (enteredPointsTable_.isEditing())
				enteredPointsCellEditor_.fireEditingStopped();

			// Move the point in the selected row up or down the list.
			int selectedRow = enteredPointsTable_.getSelectedRow();
			// The selection follows the moved row, up one or down one. Callers rely on
			// handleReorderButtonState having disabled the move that would go past either end of
			// the table.
			if (moveUp)
			{
				enteredPointsTableModel_.moveDataUp(selectedRow);
				enteredPointsTable_.setRowSelectionInterval(selectedRow-1, selectedRow-1);
			}
			else
			{
				enteredPointsTableModel_.moveDataDown(selectedRow);
				enteredPointsTable_.setRowSelectionInterval(selectedRow+1, selectedRow+1);
			}
			// Scroll the table if needed to make sure the selected row is visible.
			enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
			// Finally, update the point list in the camera.
			camera_.setImagePoints(enteredPointsTableModel_.getImagePointList());
			// Redraw the overlays so the point order on the image matches the table.
			displayROIs();
		}

		// This method sets the enable state of the point reorder buttons based on the
		// selected table row and the access level.
		private void handleReorderButtonState(int selectedRow)
		{
			// No row selected, or access level 0 or 1, turns off both reorder buttons whatever the
			// row position.
			if (selectedRow == -1 || accessLevel_ == 0 || accessLevel_ == 1)
			{
				moveUpButton_.setEnabled(false);
				moveDownButton_.setEnabled(false);
			}
			else if (selectedRow == 0)
			{
				moveUpButton_.setEnabled(false);
				moveDownButton_.setEnabled(true);
			}
			else if (selectedRow == enteredPointsTable_.getRowCount()-1)
			{
				moveDownButton_.setEnabled(false);
				moveUpButton_.setEnabled(true);
			}
			else
			{
				moveUpButton_.setEnabled(true);
				moveDownButton_.setEnabled(true);
			}
		}

        /**
         * Builds the pixel-size card, which holds a two-points panel and a manual units-per-pixel
         * panel. The radio buttons switch between them, and only one of the two panels is visible
         * at a time.
         */
        private void createPixelSizePanel()
        {
        	// Child panel.
			calibPixelSizePanel_ = new JPanel();
			calibPixelSizePanel_.setLayout(new VerticalFlowLayout(0));
			if (!ToolSetupSupport.useSystemFont())
	        	calibPixelSizePanel_.setPreferredSize(new Dimension(266, 178));
			else
				calibPixelSizePanel_.setPreferredSize(new Dimension(366, 250));

			calibPixelSizeSettingsPanel_ = new JPanel();
			calibPixelSizeSettingsPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
			// borderPlainFont_ is set only when the system font is not in use. Otherwise it stays
			// unassigned, and the titled borders fall back to their default font.
			if (!ToolSetupSupport.useSystemFont())
				borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
			CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), Localizer.getString("Camera_Setup_Two_Points_Settings"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK), new EmptyBorder(0,0,0,0));
			calibPixelSizeSettingsPanel_.setBorder(border);
			if (!ToolSetupSupport.useSystemFont())
				calibPixelSizeSettingsPanel_.setPreferredSize(new Dimension(246, 175));
			else
				calibPixelSizeSettingsPanel_.setPreferredSize(new Dimension(366, 200));

			// Use GridBag layout for various controls to allow for location of items
			// to be lined up correctly when the window is resized.
			JPanel gridPanel = new JPanel(new GridBagLayout());
			calibPixelSizeSettingsPanel_.add(gridPanel);

			calibManualSettingsPanel_ = new JPanel();
			calibManualSettingsPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
			border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), Localizer.getString("Manual_Settings_Label"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK), new EmptyBorder(0,0,0,0));
			calibManualSettingsPanel_.setBorder(border);
			if (!ToolSetupSupport.useSystemFont())
				calibManualSettingsPanel_.setPreferredSize(new Dimension(246, 175));
			else
				calibManualSettingsPanel_.setPreferredSize(new Dimension(366, 200));
			
			JPanel optionsPanel = new JPanel();
			optionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			// Negative insets pull the radio buttons closer to the neighbouring panels.
			optionsPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
			ButtonGroup optionsGroup = new ButtonGroup();
			calibPixelSettingsRB_ = new JRadioButton(Localizer.getString("Camera_Setup_Two_Points"));
			calibPixelSettingsRB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { handlePixelSizeOption(); }
			});
			calibManualSettingsRB_ = new JRadioButton(Localizer.getString("Manual"));
			calibManualSettingsRB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { handlePixelSizeOption(); }
			});
			optionsGroup.add(calibPixelSettingsRB_);
			optionsGroup.add(calibManualSettingsRB_);
			// Two-points mode is the default, so the manual panel starts hidden (see below).
			calibPixelSettingsRB_.setSelected(true);
            optionsPanel.add(calibPixelSettingsRB_);
            optionsPanel.add(calibManualSettingsRB_);
            
			calibPixelSizePanel_.add(optionsPanel);
			calibPixelSizePanel_.add(calibPixelSizeSettingsPanel_);
			calibPixelSizePanel_.add(calibManualSettingsPanel_);
			calibManualSettingsPanel_.setVisible(false);

			JPanel gridManualPanel = new JPanel(new GridBagLayout());
			calibManualSettingsPanel_.add(gridManualPanel, BorderLayout.NORTH);
			unitsPPManLabel_ = new JLabel(Localizer.getString("Units_per_Pixel") + ":");
			unitsPPText_ = new JTextField();
			unitsPPText_.setToolTipText(Localizer.getString("Camera_Setup_Manual_UPP_TT"));
			unitsPPText_.setHorizontalAlignment(SwingConstants.RIGHT);
			// Both losing focus and pressing Enter apply the value, so an edit takes effect
			// whichever way the user leaves the field.
			unitsPPText_.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					handleUnitsPP();
				}
			});
			unitsPPText_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { handleUnitsPP(); }
			});
			
			// Create the label used to display the calibration error in manual mode.  It's
			// always set to "none".
			JLabel calibManualErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");
			// Manual mode has no computed calibration error, so this label stays at "None".
			calibErrorManualValue_ = new JLabel("None");
			calibErrorManualValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
			calibErrorManualValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_None_TT"));
			
			gridManualPanel.add(unitsPPManLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,0,5,5), 0, 0));
			if (!ToolSetupSupport.useSystemFont())
				gridManualPanel.add(unitsPPText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,8,5,67), 0, 0));
			else
				gridManualPanel.add(unitsPPText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
			gridManualPanel.add(calibManualErrorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,0,5,5), 0, 0));
			gridManualPanel.add(calibErrorManualValue_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,8,5,5), 0, 0));

			targetLengthLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Target_Length") + ":");
			// The target length starts at 1.000000.
			targetLengthText_ = new JTextField("1.000000");
			targetLengthText_.setToolTipText(Localizer.getString("Camera_Setup_RW_Length_TT"));
			targetLengthText_.setHorizontalAlignment(SwingConstants.RIGHT);
			// As with units per pixel, losing focus and pressing Enter both apply the length.
			targetLengthText_.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					handleRealWorldLength();
				}
			});
			targetLengthText_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { handleRealWorldLength(); }
			});

			// The pixel-line table always has exactly two rows, the two end points of the target
			// line, and both start at (0,0).
			pixelLineTableModel_ = new PixelLineTableModel();
			pixelLineTableModel_.setValueAt(0, new WTPoint(0.0, 0.0));
			pixelLineTableModel_.setValueAt(1, new WTPoint(0.0, 0.0));
			pixelLineTable_ = new JTable(pixelLineTableModel_);
			pixelLineTable_.setToolTipText(Localizer.getString("Camera_Setup_Line_Points_TT"));
			pixelLineTable_.setShowHorizontalLines(true);
			pixelLineTable_.setShowVerticalLines(true);
			pixelLineTable_.setRowSelectionAllowed(true);
			pixelLineTable_.getTableHeader().setReorderingAllowed(false);
			pixelLineTable_.setDefaultRenderer(Object.class, new PointListCellRenderer());
			pixelLineTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		    pixelLineTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 10));
			pixelLineCellEditor_ = new PixelLineCellEditor(new JTextField());
			pixelLineTable_.setDefaultEditor(Object.class, pixelLineCellEditor_);
			// Row 0 can be selected here only because the two rows were filled in before the table
			// was created.
			pixelLineTable_.setRowSelectionInterval(0, 0);
			TableCellRenderer rend = pixelLineTable_.getTableHeader().getDefaultRenderer();
			// The header's default renderer is a JLabel, so the cast lets the header text be
			// centred.
			JLabel headerLabel = (JLabel)rend;
			headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
			if (!ToolSetupSupport.useSystemFont())
			{
				pixelLineTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 9));
			}
			else
			{
				pixelLineTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, pixelLineTable_.getFont().getSize()));
				// Taller rows fit the larger system font.
				pixelLineTable_.setRowHeight(22);
			}
			pixelLineScroll_ = new JScrollPane();
			pixelLineScroll_.getViewport().add(pixelLineTable_, null);
			pixelLineScroll_.getViewport().setAutoscrolls(true);
			// Now set the preferred widths of the columns; the first column is narrower.
			TableColumnModel colmodel = pixelLineTable_.getColumnModel();
			// Column 0 is narrower than the coordinate columns. The widths are 25 against 60 with
			// the fixed font, and 45 against 95 with the system font.
			for (int i=0; i<colmodel.getColumnCount(); i++)
			{
				if (i ==0)
				{
					if (!ToolSetupSupport.useSystemFont())
						colmodel.getColumn(i).setPreferredWidth(25);
					else
						colmodel.getColumn(i).setPreferredWidth(45);				
					
				}
				else if (!ToolSetupSupport.useSystemFont())
					colmodel.getColumn(i).setPreferredWidth(60);
				else
					colmodel.getColumn(i).setPreferredWidth(95);
			}

			// Create the label used to display the calibration error in two-points mode.
			calibErrorPixelSizeLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");
			calibErrorPixelSizeValue_ = new JLabel("None");
			calibErrorPixelSizeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
			calibErrorPixelSizeValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_None_TT"));
			
			// If we're not using the system font to display text, make sure the controls
			// have the right font and size.
	        if (!ToolSetupSupport.useSystemFont())
	        {
				unitsPPManLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				unitsPPText_.setFont(BaseSetupPanel.PLAIN_FONT);
				unitsPPText_.setPreferredSize(new Dimension(67, 20));
				calibPixelSettingsRB_.setFont(BaseSetupPanel.PLAIN_FONT);
				calibManualSettingsRB_.setFont(BaseSetupPanel.PLAIN_FONT);
				// The 3D look and feel gets a shorter scroll pane than the other look and feels.
				if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
				    pixelLineScroll_.setPreferredSize(new Dimension(149, 55));
				else
					pixelLineScroll_.setPreferredSize(new Dimension(149, 60));
				targetLengthLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				targetLengthText_.setFont(BaseSetupPanel.PLAIN_FONT);
				calibErrorPixelSizeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
				calibErrorPixelSizeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				calibManualErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				calibErrorManualValue_.setFont(BaseSetupPanel.PLAIN_FONT);

				targetLengthText_.setPreferredSize(new Dimension(62, 20));
	        }
	        else
	        {
				unitsPPText_.setPreferredSize(new Dimension(97, 20));
				
				if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
				    pixelLineScroll_.setPreferredSize(new Dimension(219, 55));
				else
					pixelLineScroll_.setPreferredSize(new Dimension(250, 85));

				targetLengthText_.setPreferredSize(new Dimension(102, 20));
	        }

			// The real-world length of the calibration linear target entry control and label.
			gridPanel.add(targetLengthLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,2,5,5), 0, 0));
			gridPanel.add(targetLengthText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,2,5,5), 0, 0));

			// The pixel-line table.  This table allows the user to select the points
			// that define the target line's pixel-line.
			if (!ToolSetupSupport.useSystemFont())
		        gridPanel.add(pixelLineScroll_, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,2,0,85), 0, 0));
			else
		        gridPanel.add(pixelLineScroll_, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,2,0,35), 0, 0));

			// The "Calibration Error" label and value.
			gridPanel.add(calibErrorPixelSizeLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15,2,0,5), 0, 0));
			gridPanel.add(calibErrorPixelSizeValue_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15,2,0,5), 0, 0));
        }

    /**
     * Each camera setting is read separately. A failed read shows its own error dialog, leaves its
     * controls as they were, and the rest are still read.
     */
    void getFeatureSettings() {
      ErrorTypeHolder eh = new ErrorTypeHolder();

      // The fixed range is disabled first, so it stays off when the threshold type cannot be read.
      fixedThresholdRangeScroll_.setEnabled(false);

      WTInteger type = camera_.GetGreyLevelThresholdType(eh);
      if (ErrorChecker.isOK(eh)) {
        greyLevelThresholdCB_.setSelectedIndex(type.getVal());
        // the fixed range applies only to the manual threshold type
        if (type.getVal() == 3) {
          fixedThresholdRangeScroll_.setEnabled(true);
        }
      }
      else {
        Object[] options = {Localizer.getString("OK")};
        JOptionPane p = new JOptionPane(Localizer.getString("Camera_Setup_Grey_Level_Threshold_Type_Error"),
                                        JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION,null,options,
                                        options[0]);
        JDialog d = p.createDialog(this,Localizer.getString("Calibrate"));
        d.setVisible(true);

      }

      boolean enabled = camera_.IsAreaRangeEnabled(eh);
      if (ErrorChecker.isOK(eh)) {
        customSizeRB_.setSelected(enabled);
        autodetectSizeRB_.setSelected(!enabled);
        featureSizeRangeMinLabel_.setEnabled(enabled);
        featureSizeRangeMin_.setEnabled(enabled);
        featureSizeRangeMaxLabel_.setEnabled(enabled);
        featureSizeRangeMax_.setEnabled(enabled);
      }
      else {
          Object[] options = {Localizer.getString("OK")};
          JOptionPane p = new JOptionPane(Localizer.getString("Camera_Setup_Area_Range_Enabled_Error"),
                                          JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION,null,options,
                                          options[0]);
          JDialog d = p.createDialog(this,Localizer.getString("Calibrate"));
          d.setVisible(true);
      }

      WTRange1D wtRange = camera_.GetAreaRange(eh);
      if(ErrorChecker.isOK(eh)) {
        // The range ends are cast to int, so fractional areas are truncated toward zero.
        featureSizeRangeMinValue_ = (int)wtRange.getWireType().start;
        featureSizeRangeMaxValue_ = (int)wtRange.getWireType().end;
        featureSizeRangeMin_.setText(Integer.toString(featureSizeRangeMinValue_));
        featureSizeRangeMax_.setText(Integer.toString(featureSizeRangeMaxValue_));
      }
      else {
        Object[] options = {Localizer.getString("OK")};
        JOptionPane p = new JOptionPane(Localizer.getString("Camera_Setup_Area_Range_Enabled_Error"),
                                        JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION,null,options,
                                        options[0]);
        JDialog d = p.createDialog(this,Localizer.getString("Calibrate"));
        d.setVisible(true);
      }

      WTRange1D wtThresholdRange = camera_.GetManualGreyLevelThreshold(eh);
      // A null range with no error is shown as a read error as well.
      if (ErrorChecker.isOK(eh) &&  wtThresholdRange != null) {
        fixedThresholdRangeScroll_.setMinRange(wtThresholdRange.getStart());
        fixedThresholdRangeScroll_.setMaxRange(wtThresholdRange.getEnd());
      }
      else {
        Object[] options = {Localizer.getString("OK")};
        JOptionPane p = new JOptionPane(Localizer.getString("Camera_Setup_Grey_Level_Threshold_Read_Error"),
                                        JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION,null,options,
                                        options[0]);
        JDialog d = p.createDialog(this,Localizer.getString("Calibrate"));
        d.setVisible(true);
      }
    }

    /**
     * Removes the point and line ROIs from the editor but keeps the objects, so displayROIs can
     * re-add and reuse them.
     */
    void clearROIs() {
      if(pixelLineROI_ != null)
        setupPanel_.imagePanel_.roiEditor_.removeROI(pixelLineROI_);

      if(imagePointsROI_ != null) {
        setupPanel_.imagePanel_.roiEditor_.removeROI(imagePointsROI_);
      }

      if(rwPointsROI_ != null) {
        setupPanel_.imagePanel_.roiEditor_.removeROI(rwPointsROI_);
      }
    }

    /**
     * Unlocks and clears the editor's active list ROI along with hiding this one. The RWC variant
     * below does the same, so either call drops whichever list is active.
     */
    private void clearShapeListROI(){
      if (shapeListROI_ != null){
        shapeListROI_.setVisible(false);
        setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
        setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
      }
    }

    private void clearShapeListRWCROI(){
      if(shapeListRWCROI_ != null){
        shapeListRWCROI_.setVisible(false);
        setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
        setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
      }
    }

    private void displayShapeListROI(){
      if(shapeListROI_ != null)
        shapeListROI_.setVisible(false);
      // Shape lists are shown only on card 1 and on the tab they belong to (1 for camera features,
      // 2 for real world). The old ROI is hidden first, so leaving the tab leaves it hidden.
      if(((CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal()==1){
        if(calibTabbedPane_.getSelectedIndex() == 1) {
          if(wtShapeList_== null){
            wtShapeList_ = new WTShapeList();
          }
          // The ROI is made and registered once; later calls only point it at the current shape
          // list.
          if(shapeListROI_ == null){
            shapeListROI_ = new ShapeListROI(wtShapeList_);
            shapeListROI_.setColor(Color.CYAN);
            shapeListROI_.getNotifier().addListener(this);
            setupPanel_.imagePanel_.roiEditor_.addROI(shapeListROI_);
          }
          else
            shapeListROI_.setShapeList(wtShapeList_);
          shapeListROI_.setVisible(true);
          setupPanel_.imagePanel_.roiEditor_.setActiveListROI(shapeListROI_);
        }
      }
    }

    private void displayShapeListRWCROI(){
      if(shapeListRWCROI_ != null)
        shapeListRWCROI_.setVisible(false);
      if(((CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal()==1){
        if(calibTabbedPane_.getSelectedIndex() == 2) {
          if(wtShapeListRWC_== null){
            wtShapeListRWC_ = new WTShapeList();
          }
          if(shapeListRWCROI_ == null){
            shapeListRWCROI_ = new ShapeListROI(wtShapeListRWC_);
            shapeListRWCROI_.setColor(Color.CYAN);
            shapeListRWCROI_.getNotifier().addListener(this);
            setupPanel_.imagePanel_.roiEditor_.addROI(shapeListRWCROI_);
          }
          else
            shapeListRWCROI_.setShapeList(wtShapeListRWC_);

          shapeListRWCROI_.setVisible(true);
          setupPanel_.imagePanel_.roiEditor_.setActiveListROI(shapeListRWCROI_);
        }
      }
    }

    // displays the calibration ROIs for the selected tab
    private void displayROIs() {
      // check if image available
      CalibImage image=null;
      if( imageAcquire_!=null)
        image = imageAcquire_.getImage();
      else {
        image = setupPanel_.imagePanel_.roiEditor_.getCalibImage();
        // A calibration image of height 1 or less counts as no image; the rest of this method then
        // takes the no-image branch.
        if(image.getHeight() <= 1 ) {
          image = null;
        }
      }
      if (image != null) {
        ErrorTypeHolder eh = new ErrorTypeHolder();

        WTCalibrationInfo calInfo = camera_.getCalibrationInfo(eh);
        // On a read error the user is told, and empty calibration info is used so the method can
        // go on.
        if (ErrorChecker.isReturnedError(eh)) {
          Object[] options = {Localizer.getString("OK")};
          JOptionPane p = new JOptionPane(Localizer.
                                          getString("Calibration_Read_Error_Message"),
                                          JOptionPane.ERROR_MESSAGE,
                                          JOptionPane.DEFAULT_OPTION, null,
                                          options,
                                          options[0]);
          JDialog d = p.createDialog(this, Localizer.getString("Calibrate"));
          d.setVisible(true);
          calInfo = new WTCalibrationInfo();
        }

        // All point ROIs are removed first and then re-added only for the current tab and display
        // units, so the ROIs of a previous tab never stay on screen.
        if (pixelLineROI_ != null)
          setupPanel_.imagePanel_.roiEditor_.removeROI(pixelLineROI_);

        if (imagePointsROI_!= null) {
          setupPanel_.imagePanel_.roiEditor_.removeROI(imagePointsROI_);
        }

        if (rwPointsROI_!= null) {
          setupPanel_.imagePanel_.roiEditor_.removeROI(rwPointsROI_);
        }

        if (((CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal()==1) {

          // Test to see if subpanel for Feature Info is selected.
          if( calibTabbedPane_.getSelectedIndex() == 1 || calibTabbedPane_.getSelectedIndex() == 2) {
            WTPointList wtPointList = null;
            if (calibTabbedPane_.getSelectedIndex() == 2)
              wtPointList  = camera_.getImagePoints(eh);
            else
              wtPointList  = camera_.getTargetImagePoints(eh);

            // Image points are shown only when the editor displays in unit 1, and real-world
            // points only in unit 0, so at most one of the two point ROIs is added per call.
            if (ErrorChecker.isOK(eh) && setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 1) {
              if(imagePointsROI_ == null) {
                // The first point is preselected when the image point ROI is first created.
                currentSelectedImagePtIndex_ = 0;
                imagePointsROI_ = new PolypointROI();
                imagePointsROI_.setColor(Color.RED);
                imagePointsROI_.setToolTipText(Localizer.getString("Image_Points"));
                imagePointsROI_.setSelectable(true);

                imagePointsROI_.addSelectedEventListener(new SelectedEventListener() {
                  // After the clicked point is handled, the editor's active ROI is put back, so
                  // selecting a point does not take over the ROI being edited.
                  public void selected(SelectedEvent e){
                    BaseROI activeROI = setupPanel_.imagePanel_.getROIEditor().getActiveROI();
                    PolypointROI selectedROI = (PolypointROI) e.getSource();
                    selectedROI.hide();
                    selectedROI.highlightSelectedPoint();
                    selectedROI.show();
                    WTPointList list = selectedROI.getPointListExtents();
                    currentSelectedImagePtIndex_ = selectedROI.getSelectedPoint();
                    // The selected point index must be valid in the ROI's current point list; a
                    // table row is looked up by matching coordinates, not by index.
                    processPointSelection(list.getList()[selectedROI.getSelectedPoint()],false);
                    selectedROI.setSelected(false);
                    setupPanel_.imagePanel_.getROIEditor().setActiveROI(activeROI);
                  }
                });

              } else {
                // An existing ROI is hidden before it is added again, so it is not drawn with its
                // old point list while the new one is set.
                imagePointsROI_.setVisible(false);
              }
              setupPanel_.imagePanel_.roiEditor_.addROI(imagePointsROI_);
              imagePointsROI_.setPointListExtents(wtPointList);
              // Points can be picked only on tab 2. On tab 1 the ROI shows the target points for
              // display only.
              imagePointsROI_.setSelectable(calibTabbedPane_.getSelectedIndex() == 2);
              imagePointsROI_.setVisible(true);

              // update the index for each imagePoint row in the table
              if (enteredPointsTableModel_.getRowCount() == wtPointList.length()) {
                for (int i = 0;
                     i < enteredPointsTableModel_.getRowCount(); i++) {
                  WTPoint itemPoint = enteredPointsTableModel_.getValueAt(i).
                      getImagePoint();

                  for (int r = 0; r < wtPointList.length(); r++) {
                    WTPoint roiPoint = wtPointList.getList()[r];

                    if (roiPoint.equals(itemPoint)) {
                      enteredPointsTableModel_.getValueAt(i).pointIndex_ = r;
                      break;
                    }
                  }

                }
              }
            }

            if (calibTabbedPane_.getSelectedIndex() == 2)
              wtPointList  = camera_.getRWCPoints(eh);
            else
              wtPointList  = camera_.getTargetRWCPoints(eh);

            if (ErrorChecker.isOK(eh) && setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0) {

              if(rwPointsROI_ == null) {
                rwPointsROI_ = new PolypointROI();
                rwPointsROI_.setColor(Color.ORANGE);
                rwPointsROI_.setToolTipText(Localizer.getString("Real_World_Points"));
                rwPointsROI_.setSelectable(true);

                rwPointsROI_.addSelectedEventListener(new SelectedEventListener() {
                  public void selected(SelectedEvent e){
                    BaseROI activeROI = setupPanel_.imagePanel_.getROIEditor().getActiveROI();
                    PolypointROI selectedROI = (PolypointROI) e.getSource();
                    selectedROI.hide();
                    selectedROI.highlightSelectedPoint();
                    selectedROI.show();
                    WTPointList list = selectedROI.getPointListExtents();
                    currentSelectedImagePtIndex_ = selectedROI.getSelectedPoint();
                    // Same as the image-point handler, but matches against the real-world column
                    // of the table.
                    processPointSelection(list.getList()[selectedROI.getSelectedPoint()],true);
                    selectedROI.setSelected(false);
                    setupPanel_.imagePanel_.getROIEditor().setActiveROI(activeROI);
                  }
                });

              } else {
                rwPointsROI_.setVisible(false);
              }
              setupPanel_.imagePanel_.roiEditor_.addROI(rwPointsROI_);
              rwPointsROI_.setPointListExtents(wtPointList);
              rwPointsROI_.setSelectable(calibTabbedPane_.getSelectedIndex() == 2);
              rwPointsROI_.setVisible(true);
            }

            // highlight the point of the selected table row
            int selectedRow = enteredPointsTable_.getSelectedRow();
            PolypointROI currROIList = imagePointsROI_;
            if (setupPanel_.imagePanel_.roiEditor_.getDisplayUnits() == 0)
              currROIList = rwPointsROI_;
            if (currROIList != null &&
                ( selectedRow >= 0 && selectedRow < currROIList.getPointListExtents().length()) &&
                ( selectedRow < enteredPointsTableModel_.getRowCount())) {
              currROIList.hide();
              EnteredPointItem item = enteredPointsTableModel_.getValueAt(selectedRow);
              if (item.getImagePointIndex() != -1) {
                currROIList.setSelectedPoint(item.getImagePointIndex());
                currROIList.highlightSelectedPoint();
              } else {
                currROIList.setSelectedPoint(-1);
                currROIList.highlightSelectedPoint();
              }
              currROIList.setSelected(false);
              currROIList.show();
            }
          }
          else if( calibTabbedPane_.getSelectedIndex() == 0 ) {
            if (calibPixelSettingsRB_.isSelected()) {
              if (pixelLineROI_ == null) {
                Point2D.Double points[] = setDefaultPixelLine();

                if(points != null && points.length == 2) {
                  pixelLineTableModel_.clearTable();
                  for (int i = 0; i < points.length; i++) {
                    pixelLineTableModel_.setValueAt(i,
                        new WTPoint(points[i].getX(), points[i].getY()));
                  }

                  setupPanel_.imagePanel_.roiEditor_.addROI(pixelLineROI_);
                }
              }else {
                WTPoint[] points = pixelLineTableModel_.getPointList().getList();
                // A two-point table of all zeros means the line was made without an image; it is
                // rebuilt from the current image size before being shown.
                if(points.length == 2 &&(points[0].getX()== 0 && points[0].getY()== 0 &&
                                         points[1].getX()== 0 && points[1].getY()== 0)) {
                  Point2D.Double pointss[] = setDefaultPixelLine();
                  if (pointss != null && pointss.length == 2) {
                    pixelLineTableModel_.clearTable();
                    for (int i = 0; i < pointss.length; i++) {
                      pixelLineTableModel_.setValueAt(i,
                          new WTPoint(pointss[i].getX(), pointss[i].getY()));
                    }
                    setupPanel_.imagePanel_.roiEditor_.addROI(pixelLineROI_);
                  }

                }else {
                  setupPanel_.imagePanel_.roiEditor_.addROI(pixelLineROI_);
                }
              }

            }
          }


        }
      }else {
        // With no image the default line is stored in the table as (0,0) points but not added to
        // the editor.
        if( calibTabbedPane_.getSelectedIndex() == 0 && calibPixelSettingsRB_.isSelected()) {
          Point2D.Double points[] = setDefaultPixelLine();
          if(points != null && points.length == 2) {
            pixelLineTableModel_.clearTable();
            for (int i = 0; i < points.length; i++) {
              pixelLineTableModel_.setValueAt(i,
                                              new WTPoint(points[i].getX(),
                  points[i].getY()));
            }
          }
        }

      }
      // Calibration needs a still image and access level 2 or higher; levels 0 and 1 and live mode
      // always disable the button.
      if( setupPanel_.imagePanel_.roiEditor_.getImage()!= null &&!liveButton_.isSelected()){
        if( accessLevel_ == 0 || accessLevel_ == 1 )
          calibButton_.setEnabled(false);
        else
          calibButton_.setEnabled(true);
      }
      else
        calibButton_.setEnabled(false);

    }

    private void processPointSelection(WTPoint point, boolean rwPoints){
      boolean found = false;
      WTPoint[] list = null;
      if(rwPoints)
        list = enteredPointsTableModel_.getRWPointList().getList();
      else
        list = enteredPointsTableModel_.getImagePointList().getList();

      for(int i=0; i<list.length; i++) {
        if(point.equals(list[i])) {
          // initializing_ stays set while the selection is changed from code; it is cleared before
          // returning.
          initializing_ = true;
          enteredPointsTable_.setRowSelectionInterval(i, i);
          enteredPointsTable_.scrollRectToVisible(new Rectangle(enteredPointsTable_.getCellRect(enteredPointsTable_.getSelectedRow(), 0, true)));
          found = true;
          initializing_ = false;
          break;
        }
      }

      // When no entered row holds the clicked point, the selection is cleared and a new point may
      // be added; when a row matches, adding is disabled.
      if( !found ) {
        initializing_ = true;
        enteredPointsTable_.clearSelection();
        handleReorderButtonState(-1);
        initializing_ = false;
      }
      addPointButton_.setEnabled(!found);
    }

    private Point2D.Double[]setDefaultPixelLine() {
      Point2D.Double[] points = null;
      // Fallback sizes are only overwritten when an image is usable; the no-image branch uses
      // fixed (0,0) points and never reads them.
      double currImageWidth = 760;
      double currImageHeight = 480;
      CalibImage image=null;
      if( imageAcquire_!=null)
        image = imageAcquire_.getImage();
      else {
        image = setupPanel_.imagePanel_.roiEditor_.getCalibImage();
        if(image!= null && image.getHeight() <= 1 ) {
          image = null;
        }
      }
      points = new Point2D.Double[2];
      // With no usable image both end points are (0,0); displayROIs treats a two-point all-zero
      // table as "no line yet" and retries the default here.
      if (image != null && image.getHeight() > 1) {
        currImageWidth = image.getWidth();
        currImageHeight = image.getHeight();

        // The default line is horizontal at mid-height, from 30% to 40% of the width; for a
        // 640x480 image that is (192,240) to (256,240).
        points[0] = new Point2D.Double(currImageWidth * .3, currImageHeight * .5);
        points[1] = new Point2D.Double(currImageWidth * .4, currImageHeight * .5);
      }
      else {
        points[0] = new Point2D.Double(0,0);
        points[1] = new Point2D.Double(0,0);
      }

     // Always replaces pixelLineROI_ with a new line, even when it holds (0,0) ends, so callers
     // must add it to the editor after this returns. The panel listens to it for edits.
     pixelLineROI_ = new LineROI(points[0], points[1], 1.0, Color.YELLOW);
     pixelLineROI_.getNotifier().addListener(this);

      return points;
    }
    private boolean rwPointsAppended_;

        //----------------------------------------------------------------------
        private void handleAppendEnteredPoint()
        {
            // Any edit in progress is committed first so the appended row is added to a model that
            // already holds the typed value, and the point lists pushed to the camera include it.
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }

            // Passing the current row count as the row index appends a new row whose image and
            // real-world points both start at (0, 0).
            enteredPointsTableModel_.setValueAt(
                enteredPointsTableModel_.getRowCount(),
                new WTPoint(
                    0.0,
                    0.0),
                new WTPoint(
                    0.0,
                    0.0));
            // The new row is always the last one, so row count minus one selects it; the model has
            // at least one row at this point.
            enteredPointsTable_.setRowSelectionInterval(
                enteredPointsTableModel_.getRowCount() - 1,
                enteredPointsTableModel_.getRowCount() - 1);
            enteredPointsTable_.scrollRectToVisible(new Rectangle(
                enteredPointsTable_.getCellRect(
                    enteredPointsTable_.getSelectedRow(), 0, true)));
            deleteEnteredPointButton_.setEnabled(
                enteredPointsTableModel_.getRowCount() > 0);

            // The camera receives both lists from the table on every change, so its image points
            // and real-world points stay in step with the table row by row.
            camera_.setImagePoints(enteredPointsTableModel_.getImagePointList());
            camera_.setRWCPoints(enteredPointsTableModel_.getRWPointList());
            // re-display the image to add the ROI marker also
            displayROIs();
            // Records that real-world points were added since the last reset; handleSetToDefaults
            // clears it again.
            rwPointsAppended_ = true;
        }

        //----------------------------------------------------------------------
        private void handleDeleteEnteredPoint()
        {
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }

            // getSelectedRow returns -1 with no selection, in which case nothing is deleted and no
            // dialog is shown.
            int selectedPoint = enteredPointsTable_.getSelectedRow();
            if (selectedPoint != -1)
            {
                // Columns 3 and 4 are read as strings and shown in the confirmation text as the
                // point's coordinates.
                String x = (String)enteredPointsTableModel_.getValueAt(
                    selectedPoint,
                    3);
                String y = (String)enteredPointsTableModel_.getValueAt(
                    selectedPoint,
                    4);

                // Confirm user action.
                Object[] options =
                {
                    Localizer.getString("Yes"), Localizer.getString("No")
                };
                JOptionPane pane = new JOptionPane(
                        Localizer.getString(
                            "Delete_Point_Question")
                            + " (" + x + ", " + y + ")?",
                        JOptionPane.QUESTION_MESSAGE,
                        JOptionPane.DEFAULT_OPTION,
                        null,
                        options,
                        options[0]);
                JDialog dialog = pane.createDialog(
                    new Frame(),
                    Localizer.getString("Warning"));
                dialog.setVisible(true);
                // The value is the chosen option object, or something else when the dialog is
                // closed, so only an explicit "Yes" deletes the point.
                Object selectedValue = pane.getValue();
                if (options[0].equals(selectedValue))
                {
                    enteredPointsTableModel_.deletePoint(selectedPoint);
                    // After deletePoint the old index equals the new row count only when the last
                    // row was removed, so selection steps back one row; on an emptied table it
                    // becomes -1 and no row is selected.
                    if (selectedPoint == enteredPointsTableModel_.getRowCount())
                    {
                        selectedPoint--;
                    }

                    if (selectedPoint >= 0)
                    {
                        enteredPointsTable_.setRowSelectionInterval(
                            selectedPoint,
                            selectedPoint);
                    }
                    deleteEnteredPointButton_.setEnabled(
                        enteredPointsTableModel_.getRowCount() > 0);
                    // After the last row is deleted getSelectedRow is -1; the cell rectangle for
                    // that row is then empty and scrolling does nothing.
                    enteredPointsTable_.scrollRectToVisible(new Rectangle(
                        enteredPointsTable_.getCellRect(
                            enteredPointsTable_.getSelectedRow(),
                            0,
                            true)));

                    // The camera point lists are resent only after a confirmed delete; cancelling
                    // leaves the camera unchanged.
                    camera_.setImagePoints(enteredPointsTableModel_.getImagePointList());
                    camera_.setRWCPoints(enteredPointsTableModel_.getRWPointList());
                }
            }
        }

        //----------------------------------------------------------------------
        private void handleRealWorldLength()
        {
            // The previous value is passed to the parser and the range check so the text field can
            // be restored to it when the input is rejected.
            double prevVal = realWorldPixelLength_;

            // A null result means the text did not parse as a number, and the stored length is
            // left unchanged.
            Number val =
                consoleUtils_.formatTextToDecimal(
                    Localizer.getString("Camera_Calibration_Tab"),
                    targetLengthText_,
                    new Double(prevVal),
                    "###0.000000");

            // Make sure it's a valid number.
            if (val != null)
            {
                // Make sure it's in a valid range.
                if (consoleUtils_.isDecimalTextInRange(
                    Localizer.getString("Camera_Calibration_Tab"),
                    val,
                    targetLengthText_,
                    prevVal,
                    0.000001,
                    9999.9999,
                    "###0.000000"))
                {
                    realWorldPixelLength_ = val.doubleValue();
                    // The text is rewritten in the fixed six-decimal format, so an entry of 2.5
                    // shows as 2.500000.
                    targetLengthText_.setText(BaseSetupPanel.formatReal(
                        realWorldPixelLength_,
                        "###0.000000"));
                }
            }
        }

        //----------------------------------------------------------------------
        private void handleLoadImage()
        {
            // Stop current cell editing regardless of whether focus
            // was lost or not, so that any dangling edited values
            // aren't ignored.
            if (enteredPointsTable_.isEditing())
            {
                enteredPointsCellEditor_.fireEditingStopped();
            }
            // Both tables are committed because loading an image redraws the ROIs that are built
            // from the table contents.
            if (pixelLineTable_.isEditing())
            {
                pixelLineCellEditor_.fireEditingStopped();
            }

            // The chooser opens in the last directory used for a successful load, or the default
            // directory the first time.
            JFileChooser fileChooser = null;

            // Make sure the most recently used directory
            // becomes the directory displayed.
            if (imagePath_ != null)
            {
                fileChooser = new JFileChooser(imagePath_);
            }
            else
            {
                fileChooser = new JFileChooser();
            }

            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.addChoosableFileFilter(new PngFileFilter());
            fileChooser.setDialogTitle(Localizer.getString("Load_Image_Button_Label"));
            fileChooser.setMultiSelectionEnabled(false);
            fileChooser.setAccessory(new WTImageFilePreview(fileChooser));
            int returnVal = fileChooser.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                File selectedFile =
                    fileChooser.getSelectedFile();

                try
                {
                    WTImage               wtImage;

                    // A loaded file gets a fresh default calibration, so its measurements are not
                    // taken from any earlier calibration.
                    wtImage
                        = WTImage.createFromFile(selectedFile.getAbsolutePath());

                    // Setup default calibration on the loaded image
                    wtImage.setCalInfo(new WTCalibrationInfo());

                    setupPanel_.imagePanel_.roiEditor_.setImage(wtImage);
                    setupPanel_.imagePanel_.roiEditor_.setImageNameTitle(selectedFile.getAbsolutePath());
                    // Display units are set after the image so the editor shows the new image in
                    // the units chosen here.
                    setupPanel_.imagePanel_.roiEditor_.setDisplayUnits(1);

                    // Save the path for next time.
                    imagePath_ = fileChooser.getCurrentDirectory().getAbsolutePath();

                    if (wtImage != null)
                    {
                        // A file image is not a snapped camera image, so this flag is cleared
                        // before the display updates.
                        snappedImage_ = false;

                        // Tabs 0 and 2 show ROI markers on the image; every other tab clears them.
                        if (calibTabbedPane_.getSelectedIndex() == 2
                            || calibTabbedPane_.getSelectedIndex() == 0)
                        {
                            displayROIs();
                        }
                        else if (calibTabbedPane_.getSelectedIndex() != 0)
                        {
                            clearROIs();
                        }

                        updateCalibErrorDisplay(true);                    // Clear error display
                    }
                }
                catch (Exception ex)
                {
                    // Give error message.
                    Object[] options =
                    {
                        Localizer.getString("OK")
                    };
                    JOptionPane pane = new JOptionPane(
                            Localizer.getString(
                                "Load_Image_Error_Message"),
                            JOptionPane.ERROR_MESSAGE,
                            JOptionPane.DEFAULT_OPTION,
                            null,
                            options,
                            options[0]);
                    JDialog dialog = pane.createDialog(
                        this,
                        Localizer.getString("Error_Title"));
                    dialog.setVisible(true);
                }

                // This check runs even when loading failed, so the button reflects whatever image
                // the editor holds. Access levels 0 and 1 never enable calibration, and live mode
                // always disables it.
                if ((setupPanel_.imagePanel_.roiEditor_.getImage() != null)
                    && !liveButton_.isSelected())
                {
                    if (accessLevel_ == 0
                        || accessLevel_ == 1)
                    {
                        calibButton_.setEnabled(false);
                    }
                    else
                    {
                        calibButton_.setEnabled(true);
                    }
                }
                else // No image loaded, or live mode is on
                {
                    calibButton_.setEnabled(false);
                }
            }
        }

        //----------------------------------------------------------------------
        void handleSetToDefaults()
        {
            // Stop current cell editing regardless of whether focus
            // was lost or not, so that any dangling edited values
            // aren't ignored.
            if (enteredPointsTable_.isEditing())
            {
                // Edits are committed before the tables are cleared so an unfinished edit cannot
                // write a value back into the emptied table.
                enteredPointsCellEditor_.fireEditingStopped();
            }
            if (pixelLineTable_.isEditing())
            {
                pixelLineCellEditor_.fireEditingStopped();
            }

            rwPointsAppended_ = false;
            // The camera is reset first so that the calibration info read back below already holds
            // the default values.
            camera_.setDefaultCalibration();

            // Switch back to "raw" pixel mode
            CameraSetup.this.setRawPixelMode(true);

            // Clear out the camera post-stream processing calibration
            // info, since it is no longer valid
            imageAcquire_.setActualCalibrationInfo(
                new WTCalibrationInfo());

            // Force the entered points table to clear
            enteredPointsTable_.clearSelection();
            enteredPointsTableModel_.clearTable();
            displayROIs();
            // Hiding and showing the table again forces it to repaint after clearTable.
            enteredPointsTable_.setVisible(false);
            enteredPointsTable_.setVisible(true);

            // -1 means no row is selected, so the reorder buttons are updated for an empty
            // selection.
            handleReorderButtonState(-1);
            deleteEnteredPointButton_.setEnabled(
                enteredPointsTableModel_.getRowCount() > 0);

            ErrorTypeHolder eh = new ErrorTypeHolder();
            WTCalibrationInfo calibInfo = camera_.getCalibrationInfo(eh);
            // The scale and calibration displays are refreshed only when the read succeeded;
            // otherwise they keep their previous values.
            if (eh.value.equals(ErrorType.kOk))
            {
                // Redisplay calibration info.
                scaleFactor_
                    = calibInfo.getUnitsPerPixel();
                // The manual units-per-pixel entry starts from the camera's default scale factor.
                enteredUnitsPP_ = scaleFactor_;
                unitsPPText_.setText(BaseSetupPanel.formatReal(
                    enteredUnitsPP_,
                    "###0.000000"));
                updateCurrCalibDisplay(calibInfo);
                initWhiteBalanceROI_ = true;

                if (calibTabbedPane_.getSelectedIndex() != 0)
                {
                    clearROIs();
                }

                updateCalibErrorDisplay(true);
            }
            // The add-point button stays disabled after a reset whatever the outcome of the reads
            // below.
            addPointButton_.setEnabled(false);

            // The same holder is reused for each following read, so each error check sees only the
            // call just before it.
            targetPitch_ = (double)camera_.getTargetPitch(eh);
            if (ErrorChecker.isError(eh))
            {
                // On a read error the pitch shows as zero and a non-blocking message is displayed;
                // errorDisplayed_ stays true until the message is acknowledged.
                targetPitch_ = 0.0f;
                errorDisplayed_
                    = true;
                DisplayModalMessage message
                    = new DisplayModalMessage(Localizer.getString(
                        "Fetch_Calibration_Target_Pitch_Error"),
                        Localizer.getString(
                            "Error_Title"));
                message.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        errorDisplayed_
                            = false;
                    }
                });
                message.start();
            }
            targetPitchText_.setText(BaseSetupPanel.formatReal(
                targetPitch_,
                "###0.000000"));

            // Same pattern as the pitch: a failed read shows zero and raises a message.
            realWorldPixelLength_ = camera_.getRealWorldLength(eh);
            if (ErrorChecker.isError(eh))
            {
                realWorldPixelLength_
                    = 0.0f;
                errorDisplayed_
                    = true;
                    DisplayModalMessage message
                    = new DisplayModalMessage(Localizer.getString(
                        "Fetch_Calibration_Real_World_Length_Error"),
                        Localizer.getString(
                            "Error_Title"));
                message.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        errorDisplayed_
                            = false;
                    }
                });
                message.start();
            }
            targetLengthText_.setText(BaseSetupPanel.formatReal(
                realWorldPixelLength_,
                "###0.000000"));

            // On success the returned type is used directly as the combo index, so type values
            // must match the combo's item order.
            WTInteger type = camera_.getFeaturePointType(eh);
            if (ErrorChecker.isOK(eh))
            {
                featurePointTypeCombo_.setSelectedIndex(type.getVal());
            }
            else
            {
                // Unlike the reads above, this path does not set errorDisplayed_ before showing
                // the message, though its listener still clears it.
                DisplayModalMessage message
                    = new DisplayModalMessage(Localizer.getString(
                        "Camera_Setup_Feature_Point_Type__Get_Error"),
                        Localizer.getString(
                            "Error_Title"));
                message.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        errorDisplayed_
                            = false;
                    }
                });
                message.start();
            }
        }

        //----------------------------------------------------------------------
        public void getPrintSummaryInfo (JTextArea textArea_)
        {
            // initPanel runs first so the labels read below hold current values when the summary
            // is printed.
            initPanel();

            //source info might not be filled if user was at options card prior to print
            if (sourceText_.getText() .isEmpty())
            {
                ((CameraSetupPanel)setupPanel_)
                    . optionsSetupPanel_.fetchCameraTypeAndModel();
            }

            ErrorTypeHolder eh = new ErrorTypeHolder();

            textArea_.append(Localizer.getString("Camera_Calibration")
                             + "\n");
            textArea_.append("\t"
                             + Localizer.getString("Camera_Model")
                             + ": "
                             + sourceText_.getText()
                             + "\n");
            textArea_.append(" \n");

            //current
            textArea_.append("\n");
            WTCalibrationInfo calibInfo = null;
            // updateCurrCalibDisplay is called even when the read failed, and the units-per-pixel
            // line below uses calibInfo whatever the error state.
            calibInfo = camera_.getCalibrationInfo(eh);

            updateCurrCalibDisplay(calibInfo);

            textArea_.append(Localizer.getString("Current_Calibration")
                            +"\n");
            textArea_.append("\t"
                             + Localizer.getString("Lens_Distortion")
                             + ": ");
            // When the calibration read fails the lens distortion line is left with no value after
            // its label.
            if (eh.value.equals(ErrorType.kOk))
            {
                if (calibInfo.getDistortionFlag())
                {
                    textArea_.append(Localizer.getString("Enabled"));
                }
                else
                {
                    textArea_.append(Localizer.getString("Disabled"));
                }
            }
            textArea_.append("\n");
            textArea_.append("\t"
                             + Localizer.getString(
                                 "Camera_Setup_Calib_Scale_Pixel_Size")
                             + ": "
                             + consoleUtils_.formatDecimalToText(
                                 calibInfo.getUnitsPerPixel(),
                                 "###0.000000")
                             + "\n");
            textArea_.append("\t"
                             + Localizer.getString(
                                 "Camera_Setup_Calib_Perspective")
                             + ": "
                             + perspectiveDisplay_.getText()
                             + "\n");
            textArea_.append("\t"
                             + Localizer.getString("Camera_Setup_Calib_RW_Origin")
                             + ": "
                             + originDisplay_.getText()
                             + "\n");
            textArea_.append("\t"
                             + Localizer.getString(
                                 "Camera_Setup_Calib_Dx_Sx_Handedness")
                             + ": "
                             + dxSxDisplay_.getText()
                             + "\n");
            textArea_.append("\t"
                             + Localizer.getString("Camera_Setup_Calib_Mode")
                             + ": "
                             + calibModeDisplay_.getText()
                             + "\n");
            textArea_.append(" \n");

            //two points
            textArea_.append("\n");
            textArea_.append(Localizer.getString("Camera_Setup_Two_Points_Settings")
                            +"\n");
            textArea_.append("\t"
                             + Localizer.getString("Line_Point_Label")
                             + ":\n");

            // The two-point section prints the pixel line table as it is now, not values read back
            // from the camera.
            WTPoint[] linePoints = pixelLineTableModel_.getPointList().getList();
            for (int i = 0; i < linePoints.length; i++)
            {
                textArea_.append("\t  "
                    + consoleUtils_.formatDecimalToText(
                        linePoints[i].getX(),
                        "###0.000000")
                    + ", "
                    + consoleUtils_.formatDecimalToText(
                        linePoints[i].getY(),
                        "###0.000000")
                    + "\n");
            }
            textArea_.append("\t"
                             + Localizer.getString("Camera_Setup_Calib_Target_Length")
                             + ": "
                             +consoleUtils_.formatDecimalToText(
                                 realWorldPixelLength_,
                                 "###0.000000")
                             + "\n");
            textArea_.append(" \n");

            //manual calibration settings
            textArea_.append("\n");
            textArea_.append(Localizer.getString("Manual_Settings_Label")
                             +"\n");
            textArea_.append("\t"
                             +Localizer.getString("Units_per_Pixel")
                             + ": "
                             +unitsPPText_.getText()
                             + "\n");

            textArea_.append(" \n");

            //target settings
            textArea_.append("\n");
            textArea_.append(Localizer.getString("Target_Settings")
                             +"\n");
            textArea_.append("\t"
                             + Localizer.getString("Target_Pitch")
                             + ": "
                             +consoleUtils_.formatDecimalToText(
                                 targetPitch_,
                                 "###0.000000")
                             + "\n" );
            textArea_.append("\t"
                             + Localizer.getString("Target_Pattern")
                             + ": ");

            // The pattern is printed only when the calibration mode label matches one of the three
            // target types; any other mode prints "Not available".
            if (calibModeDisplay_.getText().equals(
                    Localizer.getString("Camera_Setup_Calib_Hexagon_Target"))
                || calibModeDisplay_.getText().equals(
                    Localizer.getString("Camera_Setup_Calib_Grid_Target")
                    ) || calibModeDisplay_.getText().equals(
                        Localizer.getString("Camera_Setup_Calib_Checkerboard_Target")
                        ) )
            {
                textArea_.append(calibModeDisplay_.getText() + "\n");
            }
            else
            {
                textArea_.append(Localizer.getString("Not_Available")+"\n");
            }
            textArea_.append(" \n");


            if (camera_ != null)
            {
                WTPoint[] imagePoints = null;
                WTPoint[] rwPoints = null;
                // Each list is kept only if its own read succeeded; when either read fails the
                // whole point table for this section is skipped.
                WTPointList wtImagePoints = camera_.getTargetImagePoints(eh);
                if (ErrorChecker.isOK(eh))
                {
                    imagePoints = wtImagePoints.getList();
                }
                WTPointList wtRWPoints = camera_.getTargetRWCPoints(eh);
                if (ErrorChecker.isOK(eh))
                {
                    rwPoints = wtRWPoints.getList();
                }

                if (imagePoints != null
                    && rwPoints != null)
                {
                    // Rows run to the longer of the two lists, and a side with fewer points is
                    // left blank on the extra rows.
                    int numPoints = imagePoints.length;
                    if (rwPoints.length > imagePoints.length)
                    {
                        numPoints = rwPoints.length;
                    }
                    textArea_.append( "\t\t  "
                        + Localizer.getString("Target_Image_Points")
                        + "\t  "
                        + Localizer.getString("Target_Real_World_Points")
                        + "\n" );
                    for (int i = 0; i < numPoints; i++)
                    {
                        textArea_.append(
                            "\t  "
                            + Localizer.getString("Pt")
                            + ": "
                            + Integer.toString(i + 1) );
                        if (i < imagePoints.length)
                        {
                            textArea_.append(
                                "\t  "
                                    + consoleUtils_.formatDecimalToText(
                                        imagePoints[i].getX(),
                                        "###0.000000")
                                    + ", "
                                    + consoleUtils_.formatDecimalToText(
                                        imagePoints[i].getY(),
                                        "###0.000000"));
                        }
                        if (i < rwPoints.length)
                        {
                            textArea_.append(
                                "\t  "
                                    + consoleUtils_.formatDecimalToText(
                                        rwPoints[i].getX(),
                                        "###0.000000")
                                    + ", "
                                    + consoleUtils_.formatDecimalToText(
                                        rwPoints[i].getY(),
                                        "###0.000000"));
                        }
                        textArea_.append(" \n");
                    }
                }
            }

            textArea_.append(" \n");

            //entered calibration points
            textArea_.append("\n");
            textArea_.append(Localizer.getString("Camera_Setup_Calibrate_Real_World_Units")
                            +"\n");
            if (camera_ != null)
            {
                WTPoint[] imagePoints = null;
                WTPoint[] rwPoints = null;
                // Same layout as the target points, but using the points entered in the table and
                // sent to the camera.
                WTPointList wtImagePoints = camera_.getImagePoints(eh);
                if (ErrorChecker.isOK(eh))
                {
                    imagePoints = wtImagePoints.getList();
                }
                WTPointList wtRWPoints = camera_.getRWCPoints(eh);
                if (ErrorChecker.isOK(eh))
                {
                    rwPoints = wtRWPoints.getList();
                }

                if (imagePoints != null
                    && rwPoints != null)
                {
                    int numPoints = imagePoints.length;
                    if (rwPoints.length > imagePoints.length)
                    {
                        numPoints = rwPoints.length;
                    }

                    textArea_.append( "\t\t  "
                        + Localizer.getString("Image_Points")
                        + "\t\t  "
                        + Localizer.getString("Real_World_Points")
                        + "\n" );
                    for (int i = 0; i < numPoints; i++)
                    {
                        textArea_.append(
                            "\t  "
                            + Localizer.getString("Pt")
                            + ": "
                            + Integer.toString(i + 1) );
                        if (i < imagePoints.length)
                        {
                            textArea_.append(
                                "\t  "
                                    + consoleUtils_.formatDecimalToText(
                                        imagePoints[i].getX(),
                                        "###0.000000")
                                    + ", "
                                    + consoleUtils_.formatDecimalToText(
                                        imagePoints[i].getY(),
                                        "###0.000000"));
                        }
                        if (i < rwPoints.length)
                        {
                            textArea_.append(
                                "\t  "
                                    + consoleUtils_.formatDecimalToText(
                                        rwPoints[i].getX(),
                                        "###0.000000")
                                    + ", "
                                    + consoleUtils_.formatDecimalToText(
                                        rwPoints[i].getY(),
                                        "###0.000000"));
                        }
                        textArea_.append(" \n");
                    }
                }
            }
        } //getPrintSummaryInfo


    // Constants
    private static final String SF_VALUE_PATTERN = "###0.000000";
    private static final String PITCH_VALUE_PATTERN = "###0.000000";
    private static final String ORIGIN_VALUE_PATTERN = "###0.0";
    /**
     * Pitch and scale factor entries must fall inside these inclusive-looking bounds, and both are
     * shown with six decimals.
     */
    private static final double PITCH_VALUE_MIN = 1.0E-06;
    private static final double PITCH_VALUE_MAX = 9999.9999;
    private static final double SF_VALUE_MIN = 1.0E-06;
    private static final double SF_VALUE_MAX = 9999.9999;
    private static final String VD_CAMERA_CALIB_FILE = "/cf/CameraCalibration.xml";

    /**
     * These constants are indices into calibTabbedPane_, so they must follow the order in which
     * its tabs are added.
     */
    private static final int PIXEL_SIZE_ONLY_TAB = 0;
    private static final int TARGET_TAB = 1;
    private static final int RW_COORDINATES_TAB = 2;

    /*
     * CameraSetup.CalibPanel ctor
     */
    public CalibPanel() {
      initializing_ = true;

      //  create panels used to define camera calibration input
      createPanels();

      initializing_ = false;
    }

    public void enterPanel() {
    }

    public void exitPanel() {
    }

    /**
     * Called when the calibration card is shown. It hides the live image controls and the 3D
     * sensor panel, shows the calibration image if none is displayed yet, and switches the image
     * display to raw pixel units.
     */
    public void enterCardPanel() {
      if (((CameraSetupPanel)setupPanel_) != null) {
        snapButton_.setVisible(false);
        liveButton_.setVisible(false);
        imageSourceLabel_.setVisible(false);
        sourceText_.setVisible(false);
        framesSecLabel_.setVisible(false);
        framesSecValue_.setVisible(false);
        ((CameraSetupPanel)setupPanel_).threeDSensorPanel_.setVisible(false);
      }

      // First mark that there is no imported real world point data
      rwPointsAppended_ = false;
      appendEnteredPointButton_.setEnabled(true);

      // when no image is shown yet, display the calibration image
      if (camera_ != null &&
          (setupPanel_.imagePanel_.roiEditor_.getImage() == null ||
           setupPanel_.imagePanel_.roiEditor_.getImage().isOneByOne())) {

        //at this point camera_ is set, so update image display
        WTImage image;
        ErrorTypeHolder eh = new ErrorTypeHolder();
        image = camera_.getCalibrationImage(eh);
        if (ErrorChecker.isError(eh)) {
          // If the calibration image cannot be fetched, an empty WTImage is shown instead. Only a
          // successfully fetched image gets fresh calibration info, so it is displayed
          // uncalibrated.
          image = new WTImage(); // replace the image with a dummy image to avoid application from crashing
        } else {
          image.setCalInfo(new WTCalibrationInfo());
        }

        setupPanel_.imagePanel_.roiEditor_.setImage(image);
        setupPanel_.imagePanel_.roiEditor_.setDisplayUnits(1);
        // Display units are set to 1 and zoom to -1.0; these values are passed to the ROI editor
        // as they stand.
        setupPanel_.imagePanel_.roiEditor_.setZoom(-1.0);
      }

      setRawPixelMode(true);

      if (setupPanel_ != null) {
        setupPanel_.getROIEditor().showToolbarFileSaveButtons(false);
        setupPanel_.imagePanel_.roiEditor_.getToolbar().setUnitDisplayButtonVisible(true);
      }

      // only display ROIs and shapeList ROIs if we are in Calib and in the appropriate tab
      if (((CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal() == 1 &&
          (calibTabbedPane_.getSelectedIndex() == PIXEL_SIZE_ONLY_TAB || calibTabbedPane_.getSelectedIndex() == RW_COORDINATES_TAB)) {
        displayROIs();
      } else {
        clearROIs();
      }

      if (calibTabbedPane_.getSelectedIndex() == TARGET_TAB) {
        displayShapeListROI();
      } else if (calibTabbedPane_.getSelectedIndex() == RW_COORDINATES_TAB) {
        displayShapeListRWCROI();
      } else {
        clearShapeListROI();
        clearShapeListRWCROI();
      }

      if (((CameraSetupPanel)setupPanel_).cardPanel_.getSelectedOrdinal() == 1) { //CAL card
        addPointButton_.setEnabled(false);

      }
      // This condition reduces to securityEnabled_ && accessLevel_ < 2. Below level 2, defaults
      // and image loading are disabled; otherwise loading is allowed only while live acquisition
      // is off.
      if (securityEnabled_ == true &&
          (securityEnabled_ == false || (securityEnabled_ == true && accessLevel_ < 2))) {
        setDefaultsButton_.setEnabled(false);
        loadImageButton_.setEnabled(false);
      } else {
        loadImageButton_.setEnabled(!liveButton_.isSelected());
        setDefaultsButton_.setEnabled(true);
      }

      ((CameraSetupPanel)setupPanel_).validate();
      ((CameraSetupPanel)setupPanel_).repaint();
    }

    /**
     * Pending cell edits are committed before leaving the card, so a half-typed value is not lost.
     * The display is then put back in normal units and the file-save toolbar buttons are restored.
     */
    public void exitCardPanel() {
      // cleanup stuff from the new tabs...stop editing the tables
      if (enteredPointsTable_.isEditing()) {
        enteredPointsCellEditor_.fireEditingStopped();
      }
      if (pixelLineTable_.isEditing()) {
        pixelLineCellEditor_.fireEditingStopped();
      }

      setRawPixelMode(false);

      if (setupPanel_ != null) {
        setupPanel_.getROIEditor().showToolbarFileSaveButtons(true);
        setupPanel_.imagePanel_.roiEditor_.getToolbar().setUnitDisplayButtonVisible(false);
      }

      clearShapeListROI();
      clearShapeListRWCROI();
    }

    public void setToolInstance(Runnable1 sysObj) {
    }

    public void imageChanged(int toolExecutionState) {
    }

  } // end calib card panel

    /**
     * Renders calibration point cells. Column 0, the point number, is bold, centred and keeps the
     * label's default background like a header. Value columns are right-aligned.
     */
    private class PointListCellRenderer extends JLabel implements TableCellRenderer
    {
        private transient Border noFocusBorder_;
        private transient Font font_;
        private transient Font boldFont_;
        private transient Color grayBackground_;

        public PointListCellRenderer()
        {
            super();
            noFocusBorder_ = new EmptyBorder(1, 2, 1, 2);
            setOpaque(true);
            setBorder(noFocusBorder_);

            if (!ToolSetupSupport.useSystemFont())
            {
                font_ = new Font("Dialog", Font.PLAIN, 9);
                boldFont_ = new Font("Dialog", Font.BOLD, 9);
            }

            // Keeps the label's default background before any cell changes it, so column 0 can be
            // reset to it on every call; a renderer is reused for all cells.
            grayBackground_ = getBackground();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Border, font and colours are reset on every call because one label instance paints
            // every cell, and settings from the previous cell would otherwise carry over.
            setBorder(noFocusBorder_);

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

            // The value must not be null; the models here always return a string for columns 0 to
            // 4.
            setText(value.toString());

            return this;
        }
    }

    /**
     * Holds the entered calibration points, one row per pair of image point and real-world point.
     * Column 0 shows the one-based row number and is not stored.
     */
    private class EnteredPointsTableModel extends AbstractTableModel
    {
        private String[] columnNames_;
        private ArrayList<EnteredPointItem> data_;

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
            data_.clear();
        }

          // Removes the specified point from the table model.
        public void deletePoint(int index)
        {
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
            // A point index of -1 marks a row that was not created from a numbered image point;
            // the overload below supplies a real index.
            EnteredPointItem item = new EnteredPointItem(imagePoint, rwPoint, -1);
            data_.add(row, item);

            fireTableRowsInserted(row, row);
        }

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
            String value = null;

            if (col == VERTEX)
            {
                // Row numbers are shown starting at 1, so row 0 displays as "1".
                value = Integer.toString(row + 1);
            }
            else if(col == X_COL)
            {
                // Shown with three decimals, for example 12.34567 displays as "12.346". The editor
                // writes six decimals back, so the stored value keeps more precision than is
                // shown.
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
         * Moves the image coordinates at index up one row, while the real-world coordinates and
         * point index stay with their rows, which re-pairs image points with real-world points.
         * Index must be at least 1. For example, image points A,B,C with index 2 become A,C,B. The
         * table is not notified here, so the caller must fire a repaint or change event.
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

            for (int i = 0; i < data_.size(); i++)
            {
                data_.get(i).setImageX(pointsArray.get(i).getX());
                data_.get(i).setImageY(pointsArray.get(i).getY());
            }
        }

        /**
         * Moves the image coordinates at index down one row, the mirror of moveDataUp. Index must
         * be less than getRowCount() - 1, or the insert past the end fails. Real-world coordinates
         * stay with their rows, and no table event is fired here.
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
         * Returns new WTPoint copies, so callers may change the list without altering the table
         * rows.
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

	private static final String VD_SETTINGS_FILE = "/cf/settings.xml";
	private static final String POLY_VALUE_PATTERN = "###0.000"; // the pattern to format poly value
	private static final String REAL_WORLD_PATTERN = "###0.000000";
	private static final String SETUP_INFO_XML_FILE = "/CameraSetupInfo.xml";

	private static final int GENERAL_TAB =0;
	private static final int TRIGGER_TAB =1;
	private static final int PARTIAL_SCAN_TAB =2;
	private static final int COLOR_TAB =3;
	private static final int SCAN_LINE_TAB =4;
	private static final int USB_TAB = 5;
	private static final int ILLUMINATOR_TAB = 6;
	private static final int THREE_D_TAB = 7;

	/**
	 * These start equal to the fixed tab constants.
	 */
	private int assignCameraTabIndex_ = 5;
	private int illuminatorTabIndex_ = 6;
	private int threeDTabIndex_ = 7;
	private int prevViewMode_ = -1;

	private static final String DEPTH_VALUE_PATTERN = "###0.0000"; // the pattern to format depth value
	private static final String ERROR_PIXEL_VALUE_PATTERN = "###0.00";
}
