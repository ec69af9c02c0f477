/*
 * Supports the camera setup screen of a BaseToolSetup with Swing helper classes.
 * PixelLineCellEditor checks numbers typed into the pixel-line table, writes them to its model and
 * moves the pixel-line ROI to the first two table points. ROIEditorNotificationListener_ answers
 * ROI editor events: it stores and returns imagePath_, switches raw pixel mode while keeping the
 * zoom, and restores the entered-points row selection. The two combo renderers gray out entries
 * marked as unavailable or disabled, and ButtonBar_ lays out radio buttons that act as one
 * exclusive group. CameraComboBoxRenderer_ reads assignableCamerasAvailable_ by list index, so
 * that list must have an entry for every combo item it renders.
 */
package zenriria;

import common.ConsoleUtils;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.io.File;
import java.util.ArrayList;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import roieditor.NotificationListener;
import vdcomm.WTPoint;
import vdi.swing.PropertyTable;
import vdm.ErrorTypeHolder;

public class CameraSetup extends BaseToolSetup {
    // need to save image path
    // just in case ROI editor
    // asks for it
    String imagePath_;
    
    /**
     * One flag per camera combo entry, looked up by list index in CameraComboBoxRenderer_; a
     * shorter list makes get throw IndexOutOfBoundsException when a later entry is drawn.
     */
    private ArrayList<Boolean> assignableCamerasAvailable_ = new ArrayList<Boolean>();

    //============================================
    // * CLASS TO PROVIDE CELL EDITING FOR PIXEL LINE TABLE
    // * This class provides the editor for editing points in
    // * the calibration panel table.
    //============================================
    private class PixelLineCellEditor extends DefaultCellEditor {
        
        /**
         * The same field passed to super, so textField_ and the inherited editorComponent are one
         * component.
         */
        private transient JTextField textField_;
        private transient ConsoleUtils consoleUtils_;
        /**
         * Stays null when the system font is used, and the field then keeps its default font.
         */
        private transient Font font_;
        
        // attributes to keep track of a cell getting edited
        private transient Object value_;
        /**
         * Set in getTableCellEditorComponent and read in fireEditingStopped to tell the model
         * which cell to update.
         */
        private transient int row_;
        private transient int col_;
        
        /**
         * Copies read by the deferred error runnable, so a new edit that overwrites value_, row_
         * and col_ first cannot change the cell it restores.
         */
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
        
        /**
         * Trims the text, then rejects the localized infinity word (with or without a leading
         * minus) or text that ConsoleUtils cannot parse. A valid entry is shown again with six
         * decimals, e.g. "3.5" becomes "3.500000", stored at row_/col_, and the ROI line is
         * rebuilt from the table's points.
         */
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
                    // The line uses points[0] and points[1] as its two ends, so the point list
                    // needs at least two entries.
                    WTPoint[] points = ((CameraSetupPanel)setupPanel_).calibPanel_.pixelLineTableModel_.getPointList().getList();
                    
                    
                    ((CameraSetupPanel)setupPanel_).calibPanel_.pixelLineROI_.setEndPoints(new Line2D.Double(
                        points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY()));
                }
                
            }
            
            // On failure nothing is written to the model, so the cell's old value is still there
            // to be redrawn.
            if (!successful) {
                //prepare to restore the old value
                prevValue_ = value_;
                prevRow_ = row_;
                prevCol_ = col_;
                
                // put up an error dialog and select the cell that has the error in edit mode
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        
                        // Redraws and reopens the cell only when the value captured at edit start
                        // had non-empty text; the dialog is shown either way.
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
                        // createDialog builds a modal dialog, so setVisible blocks this event
                        // until the user presses OK.
                        JDialog dialog = pane.createDialog(null, Localizer.getString("Table2_Control_Entry_Error"));
                        dialog.setVisible(true);

                    }
                });
            }
            
            // Runs for valid and rejected input alike, so listeners are always told that editing
            // stopped.
            super.fireEditingStopped();
        }
        
        /**
         * Saves the value and cell position for fireEditingStopped, then styles the shared field
         * right-aligned on white.
         */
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
            
            
            // The field starts with the raw value text, not the six-decimal form used after a
            // valid edit.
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
            // Only a non-directory file whose extension is "xml" and whose name starts with
            // "CameraCalibration" passes; e.g. CameraCalibration1.xml is accepted and calib.xml is
            // not.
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
        
        /**
         * Handles events by type code; any code other than 29, 30 or 41 is ignored.
         */
        public void notification(roieditor.NotificationEvent event) {
            
            switch (event.getType()) {
                // The caller passes StringBuffers and reads the answer from them: data is
                // overwritten with imagePath_ only when a path is known, and extra data is always
                // set to "false".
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
                    // Saves the path so a later type-29 event can hand it back.
                    imagePath_ = (String)event.getData();
                    break;
                    
                // Data is an Integer unit code, and code 1 turns raw pixel mode on. The zoom is
                // read before the mode switch and written back after it, so the view keeps its
                // zoom.
                case 41: {
                    
                    new ErrorTypeHolder();
                    // get zoom so that we can reset it later
                    double prevZoom = setupPanel_.imagePanel_.roiEditor_.getZoom();
                    
                    // use raw pixel mode when the units are pixels
                    int units = ((Integer)event.getData()).intValue();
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
                    // Clears the row selected after displayROIs and selects it again as a single
                    // row, only when a row is selected and the table has rows.
                    if(currRow >= 0 && ((CameraSetupPanel)setupPanel_).calibPanel_.enteredPointsTableModel_.getRowCount() > 0){
                        ((CameraSetupPanel)setupPanel_).calibPanel_.enteredPointsTable_.
                                clearSelection();
                        ((CameraSetupPanel)setupPanel_).calibPanel_.enteredPointsTable_.
                                setRowSelectionInterval(currRow, currRow);
                    }
                    
                    
                    break;}
                // Event types not listed fall through here and leave the state unchanged.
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
        
        /**
         * These alignments apply to the renderer label itself, while every cell is drawn with a
         * new label.
         */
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
            // A new label for each call, so no colors or text carry over between cells.
            JLabel comp = new JLabel();
            comp.setHorizontalAlignment(JLabel.LEFT);
            comp.setVerticalAlignment(JLabel.CENTER);
            comp.setBorder(new EmptyBorder(2, 0, 2, 0));
            // Index -1 is the combo's own display area: the label stays non-opaque there and gets
            // no availability colors.
            if( index >= 0 ) comp.setOpaque(true);
            
            //if the value is selected,
            //set the foreground and background color appropriately
            if (isSelected) {
                if( index >= 0 ) {
                    // A selected, available camera gets the table highlight; an unavailable one
                    // stays gray on white, so it does not look selected.
                    if( assignableCamerasAvailable_.get(index).booleanValue() )  {
                        comp.setBackground(PropertyTable.TABLE_SEL_BACKGROUND_COLOR);
                        comp.setForeground( Color.WHITE);
                    }
                    else {
                        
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
                // Same plain font as the other setup widgets when the system font is not used.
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
        /**
         * The breadcrumb image, scaled smoothly to 14x14 pixels when the bar is built.
         */
        private ImageIcon iconSelected_;
        private ButtonGroup buttonGroup_;
        /**
         * Counts the buttons added through addButton.
         */
        private int buttonCount_;
        
        public ButtonBar_() {
            ((java.awt.FlowLayout)getLayout()).setHgap(10);
            ((java.awt.FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
            // Negative insets pull the buttons outward past the panel's edges, reducing the space
            // around them.
            setBorder(new EmptyBorder(-5, -10, -6, 0));
            // getResource looks up the image relative to this class's package.
            ImageIcon unscaledIcon = new ImageIcon(getClass().getResource("images/nextBreadcrumb.png"));
            iconSelected_ = new ImageIcon(unscaledIcon.getImage().getScaledInstance(14, 14, Image.SCALE_SMOOTH));
            buttonGroup_ = new ButtonGroup();
        }
        
        
        
        // Returns the Button.
        public JToggleButton addButton(String label, String tooltip, String name) {
            // Each button gets the name and tooltip passed in and joins the shared group, so
            // selecting one deselects the others.
            JRadioButton button = new JRadioButton(label);
            add(button);
            button.setName(name);
            button.setToolTipText(tooltip);
            if (!ToolSetupSupport.useSystemFont()) {
                button.setFont(BaseSetupPanel.PLAIN_FONT);
            }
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
        /**
         * Indexed by list position; when it is null or too short, an item is drawn as enabled,
         * e.g. with length 2, index 3 gets the normal colors.
         */
        private boolean[] enabledItems_;
        private Color disabledColor = Color.GRAY;
        
        public void setEnabledItems(boolean[] enabled) {
            enabledItems_ = enabled;
        }
        
        public Component getListCellRendererComponent(JList list,
                Object value, int index, boolean isSelected, boolean cellHasFocus) {
            
            // BasicComboBoxRenderer returns itself, so c is this renderer, and
            // super.getBackground() and super.getForeground() give the colors the base call just
            // set.
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // The combo's display area (index -1) is left transparent; list rows paint their own
            // background.
            if( index < 0 )
                ((JComponent) c).setOpaque(false);
            else
                ((JComponent) c).setOpaque(true);
            if (index >= 0 && enabledItems_ != null && enabledItems_.length > index &&
                    !enabledItems_[index]) {
                if (isSelected) {
                    // A disabled item under the selection gets the plain combo background, so it
                    // does not look selected.
                    c.setBackground(UIManager.getColor("ComboBox.background"));
                }
                else {
                    c.setBackground(super.getBackground());
                }
                c.setForeground(disabledColor);
            }
            else {
                if (isSelected) {
                    // Enabled selected items use the property table highlight rather than the base
                    // renderer's selection color.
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
    
}
