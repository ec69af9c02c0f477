package zenriria;

import common.ConsoleUtils;
import java.awt.Color;
import java.util.Vector;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import vdi.ToolSetupChunk;
import vdi.VTTolerance;

/**
 *  Support for generating distances between regions and a defined plane
 */
public class RegionToPlaneMeasSetup extends BaseToolSetup {

    RegionROIPassFailPanel roiPassFailPanel_;
     
    // Color used for the table grid lines and background
    static Color TABLE_GRID_COLOR = UIManager.getColor("control");
    
    
    // Table used to display the measurement results for each region
    class RegionsTable extends JTable {

        // Renderer used to paint the cells
        private RegionCellRenderer cellRenderer_;
         
        // Cell editor used for the tolerance columns
        private RegionCellEditor cellEditor_;
        
        // These are used by the table columns
        static final int REGION_COL=0;
        static final int IN_TOL_COL=1;
        static final int VALID_COL=2;
        static final int MINUS_COL=3;
        static final int NOM_COL=4;
        static final int PLUS_COL=5;
        static final int DATA_COL=6;
        static final int PERC_COL=7;
        
        static final int REGION_COL_WIDTH=40;
        static final int IN_TOL_COL_WIDTH=35;
        static final int VALID_COL_WIDTH=35;
        static final int MINUS_COL_WIDTH=70;
        static final int NOM_COL_WIDTH=70;
        static final int PLUS_COL_WIDTH=70;
        static final int PERC_COL_WIDTH=70;
        static final int DATA_COL_WIDTH=70;
      
        
        /**
         * Column setup below assumes the model already reports eight columns, since getColumn
         * fails on a missing index.
         */
        public RegionsTable(TableModel model) {
            super(model);
            cellRenderer_=new RegionCellRenderer();
            
           
            // Register cell editor used to edit the tolerance columns
            cellEditor_=new RegionCellEditor();
              
            // Disable user control over header interaction
            getTableHeader().setReorderingAllowed(false);
             
            // Disable entire table header
            getTableHeader().setVisible(false);
           
            
            // Disable cell selection and allow entire rows to be selected. This approach allows
            // us to change the background color of any cell in a selected row
            setCellSelectionEnabled(false);
            
          
            // Set background color for table grid lines to match background
            setGridColor(TABLE_GRID_COLOR);
            
            // Set model property
            TableColumnModel myColumnModel = getColumnModel();

            // Set vertical row spacing. Make compressed.
            setRowHeight(22);

            // Enable row selection
            setRowSelectionAllowed(true);
                   
            // Set background color for table
            setBackground(TABLE_GRID_COLOR);
 
            // Disable double buffering
            setDoubleBuffered(false);
                       
            // Turn off automatic resizing so that the columns can be resized at runtime.
            setAutoResizeMode( AUTO_RESIZE_OFF );

            
            // Every column gets the shared renderer, fixed width and no header value; only minus,
            // nominal and plus get the editor.
            TableColumn column = null;
            
            // Number of the region: First column
            column = myColumnModel.getColumn(REGION_COL);
            column.setCellRenderer(cellRenderer_);
            // A null editor leaves the column with the table's default editor for its class.
            column.setCellEditor(null);
            column.setPreferredWidth( REGION_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
            
            // In tolerance column
            column = myColumnModel.getColumn(IN_TOL_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            column.setPreferredWidth( IN_TOL_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
    
            // Valid column
            column = myColumnModel.getColumn(VALID_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            column.setPreferredWidth( VALID_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
            
            // Minus column
            column = myColumnModel.getColumn(MINUS_COL);
            column.setCellRenderer(cellRenderer_);
             // Set custom cell editor for the column
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth( MINUS_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
           
            // Nominal column
            column = myColumnModel.getColumn(NOM_COL);
            column.setCellRenderer(cellRenderer_);
             // Set custom cell editor for the column
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth( NOM_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
      
            
            // Plus column
            column = myColumnModel.getColumn(PLUS_COL);
            column.setCellRenderer(cellRenderer_);
             // Set custom cell editor for the column
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth( PLUS_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
    
     
            // Median column
            column = myColumnModel.getColumn(DATA_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            column.setPreferredWidth( DATA_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
            
            // % column
            column = myColumnModel.getColumn(PERC_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            column.setPreferredWidth( PERC_COL_WIDTH );
            column.setResizable(false);
            column.setHeaderValue(null);
          
            
        }

        /**
         * Compute size of the columns according to the text each column is displaying
         * @param regionsHeaderTable
         * @param regHeader
         * @param inTolHeader
         * @param validHeader
         * @param minHeader
         * @param maxHeader
         * @param plusMinusHeader
         * @param percNumHeader
         * @param medianHeader
         * @return the total width of all columns
         */
        public int resizeColumns( JTable regionsHeaderTable, JLabel regHeader, 
                                    JLabel inTolHeader, JLabel validHeader,
                                    JLabel minHeader, JLabel maxHeader,           
                                    JLabel plusMinusHeader, JLabel percNumHeader,
                                    JLabel medianHeader ) {
            
            int totalWidth = 0;
            
            int valueWidth =0;
            
 
            // Resize Region col
            valueWidth = getFontMetrics(getFont()).stringWidth(regHeader.getText()) + 10;
            // Each column is as wide as its header text plus 10 pixels of padding, but never below
            // its default; for example a 52 pixel header in the region column gives 62, while a 20
            // pixel header gives the 40 minimum.
            if (valueWidth < REGION_COL_WIDTH) valueWidth = REGION_COL_WIDTH;
            // For systems using the system font then we gotta force the width of the column to be wider
            if (ToolSetupSupport.useSystemFont()) valueWidth = 70;
            // The header table and this table get the same width per column so their columns line
            // up.
            regionsHeaderTable.getColumnModel().getColumn(REGION_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(REGION_COL).setPreferredWidth(valueWidth);
            
           
            // Resize In Tolerance col
            valueWidth = getFontMetrics(getFont()).stringWidth(inTolHeader.getText())+ 10;
            // The semicolon on the next line ends this statement; the in tolerance column has no
            // system font override.
            if (valueWidth < IN_TOL_COL_WIDTH) valueWidth = IN_TOL_COL_WIDTH
                    ;
            regionsHeaderTable.getColumnModel().getColumn(IN_TOL_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(IN_TOL_COL).setPreferredWidth(valueWidth);
            
            // Resize Valid col
            valueWidth = getFontMetrics(getFont()).stringWidth(validHeader.getText())+ 10;
            if (valueWidth < VALID_COL_WIDTH) valueWidth = VALID_COL_WIDTH;
            regionsHeaderTable.getColumnModel().getColumn(VALID_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(VALID_COL).setPreferredWidth(valueWidth);
            
            // Resize Minus col
            valueWidth = getFontMetrics(getFont()).stringWidth(minHeader.getText())+ 10;
            if (valueWidth < MINUS_COL_WIDTH ) valueWidth = MINUS_COL_WIDTH;
            // For systems using the system font then we gotta force the width of the column to be wider
            if (ToolSetupSupport.useSystemFont()) valueWidth = 100;
            regionsHeaderTable.getColumnModel().getColumn(MINUS_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(MINUS_COL).setPreferredWidth( valueWidth );
           
            // Resize Nominal col
            valueWidth = getFontMetrics(getFont()).stringWidth(maxHeader.getText())+ 10;
            if (valueWidth < NOM_COL_WIDTH ) valueWidth = NOM_COL_WIDTH;
            // For systems using the system font then we gotta force the width of the column to be wider
            if (ToolSetupSupport.useSystemFont()) valueWidth = 100;
            regionsHeaderTable.getColumnModel().getColumn(NOM_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(NOM_COL).setPreferredWidth( valueWidth );
            
            // Resize Plus col
            valueWidth = getFontMetrics(getFont()).stringWidth(plusMinusHeader.getText())+ 10;
            if (valueWidth < PLUS_COL_WIDTH ) valueWidth = PLUS_COL_WIDTH;
            // For systems using the system font then we gotta force the width of the column to be wider
            if (ToolSetupSupport.useSystemFont()) valueWidth = 100;
            regionsHeaderTable.getColumnModel().getColumn(PLUS_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(PLUS_COL).setPreferredWidth( valueWidth );
            
            // Resize Median col
            valueWidth = getFontMetrics(getFont()).stringWidth(medianHeader.getText())+ 10;
            if (valueWidth < DATA_COL_WIDTH ) valueWidth = DATA_COL_WIDTH;
            // For systems using the system font then we gotta force the width of the column to be wider
            if (ToolSetupSupport.useSystemFont()) valueWidth = 100;
            regionsHeaderTable.getColumnModel().getColumn(DATA_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(DATA_COL).setPreferredWidth( valueWidth);
            
            // Resize Percent col
            valueWidth = getFontMetrics(getFont()).stringWidth(percNumHeader.getText())+ 10;
            if (valueWidth < PERC_COL_WIDTH ) valueWidth = PERC_COL_WIDTH;
            // For systems using the system font then we gotta force the width of the column to be wider
            if (ToolSetupSupport.useSystemFont()) valueWidth = 100;
            regionsHeaderTable.getColumnModel().getColumn(PERC_COL).setPreferredWidth(valueWidth);
            totalWidth+=valueWidth;
            getColumnModel().getColumn(PERC_COL).setPreferredWidth( valueWidth );

            // Force table to repaint
            repaint();
     
           // The sum of the eight widths, for example 40+35+35+70*5 = 460 when every default
           // applies and the system font is off.
           return totalWidth;
        }

    };
    
     
    
    
    // Adapts the region measurements to the table model
class ResultsTableModel extends AbstractTableModel
{
    private RegionsTable table_;
    private Vector<Region> data_;
   
    
    public ResultsTableModel ()
    {
        this(new Vector<Region>());
    }

    public ResultsTableModel (Vector<Region> data)
    {
        setData( data);
    }
    
    
    public void setTable(RegionsTable table) {
        table_ = table;
    }//end setTable
    
    
    public RegionsTable getTable() {
        return table_;
    }//end getTable
    
    public Object getValueAt(int row, int col)
    {
        Object value = null;
        // Rows are looked up before the column is checked, so a row index outside data_ throws
        // even for the region number column.
        Region reg = (Region) getResult(row);
       
        
        if (col == RegionsTable.REGION_COL) {
            // Region numbers shown to the user start at 1, so row 0 displays as 1.
            value = new Integer( row + 1);
        }
        // In Tolerance column
        else if (col == RegionsTable.IN_TOL_COL) {
            value = new Boolean( reg.isInTolerance() );
        }
        // Valid column
        else if (col == RegionsTable.VALID_COL) {
            value = new Boolean( reg.isValid() );
        }
        // Min col
        else if (col == RegionsTable.MINUS_COL) {
            // The minus column shows the region's min and the nominal column its max, not the
            // tolerance values held by minus_ and nominal_.
            value = new Double( reg.getMin() );
        }
        // Max col
        else if (col == RegionsTable.NOM_COL) {
            value = new Double( reg.getMax() );
        }
        // Mean col
        else if (col == RegionsTable.PLUS_COL) {
            // The plus column shows the region's mean, not the plus tolerance.
            value = new Double( reg.getMean() );
        }
        // Median col
        else if (col == RegionsTable.DATA_COL) {
            value = new Double( reg.getMedian() );
        }
        // Perc Valid col
        else if (col == RegionsTable.PERC_COL) {
            value = new Integer( reg.getPercValidPoints() );
        }
        
        // A column index outside 0..7 falls through every branch and yields null.
        return value;
    }
    
    public Region getResult( int row )
    {
        return data_.get( row );
    }

    public boolean isCellEditable(int row, int col)
    {
     

        // Editing is allowed by default, so a column added later stays editable unless it is
        // listed below.
        boolean editable = true;
        Region result = (Region)getResult(row);
        
        // Prohibit editing on columns other than:
        //    MINUS_COL, NOM_COL, PLUS_COL
        //    and only allow if "Nominal List" or "Tolerance List" type is selected
        if (col == RegionsTable.IN_TOL_COL ||
                col == RegionsTable.DATA_COL ||
                col == RegionsTable.REGION_COL ||
                col == RegionsTable.VALID_COL ||
                col == RegionsTable.PERC_COL   ) {
            
            // Prevent editing
            editable = false;
        }
        else {
            // See if user chose Uniform Tolerance choice
            ToleranceType type = (ToleranceType) roiPassFailPanel_.toleranceTypeCB_.getSelectedItem();
            // The selected item is cast without a null check, so an empty tolerance type combo
            // makes this throw for editable columns.
            if (type.isUniformToleranceType()) {
                // Prevent editing
                editable = false;
            }
            // See if user chose Nominal list type
            else if (type.isNominalListType()) {
                // Prevent editing minus and plus columns
                if (col == RegionsTable.MINUS_COL || 
                          col == RegionsTable.PLUS_COL) {
                                          // Prevent editing
                                          editable = false;
                    }
                // Prevent editing nominal column if the tolerance is patched
                else if (col == RegionsTable.NOM_COL) {
                    // Check if tolerance is known
                    if ( result.isTolerancePatched() ) {
                          // Prevent editing
                          editable = false;
                    }
                }
            }
            // See if Tolerance List choice is in place
            else {
                // Check if tolerance is known
                if ( result.isTolerancePatched() ) {
                    // Prevent editing
                    editable = false;
                }
            }
        }

        return editable;
    }
    
    public int getRowCount()
    {
        // A null data vector reads as an empty table, but appendData, removeAll and getResult
        // still dereference it and throw.
        if (data_ == null)
        {
            return 0;
        }

        return data_.size();
    }

    public int getColumnCount()
    {
        // Must stay one more than the highest column index in RegionsTable, PERC_COL, or the
        // constructor's getColumn calls fail.
        return 8;
    }



    public void setData(Vector<Region> data )
    {
        // The vector is held, not copied, so changes made by the caller show up in the table; no
        // table change event is fired here.
        data_ = data;
        
    }
    
    public void appendData( Region meas ) { 

        // No change event is fired, so the caller must notify the table before the new row is
        // painted.
        data_.add( meas );
    }
    
    public void removeAll() {
        data_.removeAllElements();
    }

    public Vector<Region> getData()
    {
        return data_;
    }
}
    
    
class Region extends Object
{
    private boolean inTol_;
    
    // True if the min, max, mean, etc had association with valid point data
    private boolean valid_;
    private double min_;
    private double max_;
    private double mean_;
    private double median_;
    private double stdDev_;

    
    private double minus_;
    private double nominal_;
    private double plus_;
    
    // Percentage of all process area points that were valid
     private int percValidPoints_;
    
    // Contains either model known tolerance or user entered tolerance
    private boolean tolPatched_;
    
    // Swing components used to edit the data, exposed through getters
    private JSpinner minusText_;
    private JSpinner nominalText_;
    private JSpinner plusText_;
     
    private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
    
    // Pattern used to display distances
    final static String LOCAL_DIST_PATTERN = "##0.0000";
    
    public Region( boolean inTol, boolean valid, double min, double max, 
                        double mean, double median, double stdDev, int percValidPoints   )
    {
      
         inTol_ = inTol;
         valid_ = valid;
         min_ = min;
         max_ = max;
         mean_ = mean;
         median_ = median;
         stdDev_ = stdDev;
         percValidPoints_ = percValidPoints;
        
        
        // minus_, nominal_ and plus_ have not been assigned yet, so the spinners start at 0.
        minusText_ = GetSpinner(0,Double.POSITIVE_INFINITY,SwingConstants.CENTER);
        // Minus and plus spinners accept only 0 and up, while the nominal spinner has no bound.
        minusText_.setValue( minus_ );
        
        nominalText_ = GetSpinner(Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY,SwingConstants.CENTER);
        nominalText_.setValue( nominal_ );
        
        plusText_ = GetSpinner(0,Double.POSITIVE_INFINITY,SwingConstants.CENTER);
        plusText_.setValue( plus_ );
        
        // For systems not using the system font then use smaller font
        if (!ToolSetupSupport.useSystemFont()) {
            minusText_.setFont( BaseSetupPanel.PLAIN_FONT );
            nominalText_.setFont( BaseSetupPanel.PLAIN_FONT );
            plusText_.setFont( BaseSetupPanel.PLAIN_FONT );
        }
    }
    
    public boolean isInTolerance() {
        return inTol_;
    }
    
    public boolean isValid() {
        return valid_;
    }
 
    public double getMin() {
        return min_;
    }
    
    public double getMax() {
        return max_;
    }
    
    public double getMean() {
        return mean_;
    }
    
    public double getMedian() {
        return median_;
    }
    
    public double getStdDev() {
        return stdDev_;
    }
    
    public int getPercValidPoints() {
        return percValidPoints_;
    }
    
 
    // Returns minus editable swing object
    public JSpinner getMinusText() {
        return minusText_;
    }
    
    // Returns minus value as a double
    public double getMinus() {
        return minus_;
    }
    // Let's set the minus value
    public void setMinus( double minus ) {
        
        // NaN is ignored so neither the spinner nor the stored value changes.
        if (Double.isNaN(minus)) {
            return;
        }
        // The stored value is read back from the spinner, so it holds whatever the spinner's model
        // accepted rather than the argument.
        minusText_.setValue(minus);
        
        // Obtain the value
        Double val = (Double)minusText_.getValue();
        minus_ = val.doubleValue();
    }
    
    // Returns nominal editable swing object
    public JSpinner getNominalText() {
        return nominalText_;
    }
    
    // Returns nominal value as a double
    public double getNominal() {
        return nominal_;
    }
    // Let's set the nominal value
    public void setNominal( double nominal ) {

         if (Double.isNaN(nominal)) {
            return;
        }
        
        nominalText_.setValue(nominal);
        
        // Obtain the value
        Double val = (Double)nominalText_.getValue();
        nominal_ = val.doubleValue();
    }
    
    
    // Returns plus editable swing object
    public JSpinner getPlusText() {
        return plusText_;
    }
    
    // Returns plus value as a double
    public double getPlus() {
        return plus_;
    }
    
    // Let's set the plus value
    public void setPlus( double plus ) {

        if (Double.isNaN(plus)) {
            return;
        }
         
        plusText_.setValue(plus);
        
        // Obtain the value
        Double val = (Double)plusText_.getValue();
        plus_ = val.doubleValue();
    }
    
       // Let's set whether the tolerance is patched
    public void setTolerancePatched( boolean patched ) {
        tolPatched_=patched;
    }
    
     // Returns whether the tolerance is patched
    public boolean isTolerancePatched() {
        return tolPatched_;
    }
}
    

    
   
    /**
     *  This class supports the adaptation of the tolerance type used by the
     *  roi. The choices are Uniform Tolerance, Nominal List and Tolerance List.
     */
    public static class ToleranceType
    {
        String text_;
        int type_;

        public ToleranceType(int type, String text)
        {
            type_ = type;
            text_ = text;
        }

        /**
         * Returns the tolerance type code passed to the constructor.
         */
        public int getCircleType()
        {
            return type_;
        }

        public String getText()
        {
            return text_;
        }

        /**
         * The text is what the tolerance type combo box displays.
         */
        public String toString()
        {
            return text_;
        }
       
        public boolean isUniformToleranceType() {
            // The code is compared against UNIFORM, NOMINAL and TOLERANCE_LIST, so a code matching
            // none of them fails all three checks.
            return ( type_ == UNIFORM );
        }
        
        public boolean isNominalListType() {
            return ( type_ == NOMINAL );
        }
        
        public boolean isToleranceListType() {
            return ( type_ == TOLERANCE_LIST );
        }
    }
   
 

    // Panel modified by the user to specify the desired plane tolerance        
public class  RegionROIPassFailPanel extends JPanel implements iToolSetupCard
{
  
  
    public class ToleranceFields extends JPanel
    {
        JSpinner enterMinusText_;
        JSpinner enterNominalText_;
        JSpinner enterPlusText_;
        
         
         
        /**
         * A null tolerance leaves the field values as they are but still updates whether they can
         * be edited.
         */
        private void updateToleranceList( VTTolerance vtTol, boolean patched ) {
            
            // Update the latest data        
            if (vtTol != null) {
                enterMinusText_.setValue( vtTol.getMinusTol().getAsDouble() );
                enterNominalText_.setValue( vtTol.getNominal().getAsDouble() );
                enterPlusText_.setValue( vtTol.getPlusTol().getAsDouble() );
            }
            
            // If tolerance is patched then we will not allow the user to modify the tolerance data
            if (patched) {
                // A patched tolerance locks all three fields together; an unpatched one unlocks
                // all three.
                enterMinusText_.setEnabled(false);
                enterNominalText_.setEnabled(false);
                enterPlusText_.setEnabled(false);
            }
            else { 
                enterMinusText_.setEnabled(true);
                enterNominalText_.setEnabled(true);
                enterPlusText_.setEnabled(true);
            }
        }
        
         
        
    }      


   

}

  public class ToolSetupChunk_ extends ToolSetupChunk
  {
    protected int infoOrdinal_ = 0;


    /**
     * Appends the info ordinal after a colon, for example a base string of "A:1" with ordinal 3
     * gives "A:1:3".
     */
    public String getChunkString() {
        String chunkString = super.getChunkString();
        Integer infoOrdinal = new Integer( infoOrdinal_ );
        String customChunkString = chunkString + ":" + 
                                infoOrdinal.toString();
        return customChunkString;
    }

    /**
     * Only version 1 strings carry the info ordinal as the next token; otherwise it stays at its
     * current value.
     */
    protected void create(String pTcs) {

        super.create( pTcs );
        if (strTok_ != null) {
            if (version_ == 1) {
                // The remaining token holds the info ordinal
                if (strTok_.hasMoreTokens())
                {
                    // A token that is not an integer throws NumberFormatException here.
                    Integer setupOrdinal = new Integer( strTok_.nextToken().trim() ); 
                     infoOrdinal_ = setupOrdinal.intValue();
                        
                }
            }
        }
    }

    int getInfoOrdinal() { return infoOrdinal_; }
    void setInfoOrdinal(int ordinal) { infoOrdinal_ = ordinal; }
  }

}
