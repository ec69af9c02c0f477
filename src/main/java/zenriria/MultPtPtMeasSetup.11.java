package zenriria;

import common.ConsoleUtils;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import vdi.ToolSetupChunk;

public class MultPtPtMeasSetup extends BaseToolSetup
{
  static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
  static Color TABLE_GRID_COLOR = UIManager.getColor("control");

  private MPPMPassFailPanel passFailPanel_;

  /**
   * Holds one row of the table: scale factor, tolerance band, nominal, actual reading and pass
   * state. Each editable value has a text field, and that same component is returned both for
   * editing and for rendering its cell.
   */
  public class Measurement
  {
    private boolean passed_;
    private double scaleFactor_;
    private double minus_;
    private double nominal_;
    private double plus_;
    private double actual_;
    private boolean sfPatched_;
    private boolean tolPatched_;
    private JTextField scaleFactorText_;
    private JTextField minusText_;
    private JTextField nominalText_;
    private JTextField plusText_;
    private JLabel actualText_;
    private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

    /**
     * The scale factor is parsed to four decimal places and the tolerances to two.
     */
    final static String LOCAL_SF_PATTERN = "##0.0000";
    final static String LOCAL_TOL_PATTERN = "##0.00";

    public Measurement(double sf, double minus, double nominal, double plus, double actual)
    {
      scaleFactor_ = sf;
      minus_ = minus;
      nominal_ = nominal;
      plus_ = plus;
      actual_ = actual;
      scaleFactorText_ = new JTextField(setupPanel_.formatReal(scaleFactor_));
      minusText_ = new JTextField(setupPanel_.formatReal(minus_));
      nominalText_ = new JTextField(setupPanel_.formatReal(nominal_));
      plusText_ = new JTextField(setupPanel_.formatReal(plus_));
      actualText_ = new JLabel(setupPanel_.formatReal(actual_));

      // if using look&feel that expects system font, don't want to
      // override look&feel
      if (ToolSetupSupport.useSystemFont() == false)
      {
        scaleFactorText_.setFont(BaseSetupPanel.PLAIN_FONT);
        minusText_.setFont(BaseSetupPanel.PLAIN_FONT);
        nominalText_.setFont(BaseSetupPanel.PLAIN_FONT);
        plusText_.setFont(BaseSetupPanel.PLAIN_FONT);
        actualText_.setFont(BaseSetupPanel.PLAIN_FONT);
      }
      scaleFactorText_.setHorizontalAlignment(SwingConstants.CENTER);
      minusText_.setHorizontalAlignment(SwingConstants.CENTER);
      nominalText_.setHorizontalAlignment(SwingConstants.CENTER);
      plusText_.setHorizontalAlignment(SwingConstants.CENTER);
      actualText_.setHorizontalAlignment(SwingConstants.CENTER);
    }

    public JTextField getScaleFactorText()
    {
      return scaleFactorText_;
    }

    public void setScaleFactor(double sf)
    {
      scaleFactorText_.setText(setupPanel_.formatReal(sf));
      Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), scaleFactorText_, new Double(scaleFactor_), LOCAL_SF_PATTERN);
      if (val != null)
      {
        if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, scaleFactorText_, scaleFactor_, 0.0d, Double.POSITIVE_INFINITY, LOCAL_SF_PATTERN))
        {
          scaleFactor_ = val.doubleValue();
          scaleFactorText_.setText(setupPanel_.formatReal(scaleFactor_));
        }
      }
    }

    public JTextField getMinusText()
    {
      return minusText_;
    }

    public void setMinus(double minus)
    {
      minusText_.setText(setupPanel_.formatReal(minus));
      Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), minusText_, new Double(minus_), LOCAL_TOL_PATTERN);
      if (val != null)
      {
        if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, minusText_, minus_, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, LOCAL_TOL_PATTERN))
        {
          minus_ = val.doubleValue();
          minusText_.setText(setupPanel_.formatReal(minus_));
        }
      }
    }

    public JTextField getNominalText()
    {
      return nominalText_;
    }

    public void setNominal(double nominal)
    {
      nominalText_.setText(setupPanel_.formatReal(nominal));
      Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), nominalText_, new Double(nominal_), LOCAL_SF_PATTERN);
      if (val != null)
      {
        if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, nominalText_, nominal_, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, LOCAL_SF_PATTERN))
        {
          nominal_ = val.doubleValue();
          nominalText_.setText(setupPanel_.formatReal(nominal_));
        }
      }
    }

    public JTextField getPlusText()
    {
      return plusText_;
    }

    public void setPlus(double plus)
    {
      plusText_.setText(setupPanel_.formatReal(plus));
      Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), plusText_, new Double(plus_), LOCAL_TOL_PATTERN);
      if (val != null)
      {
        if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, plusText_, plus_, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, LOCAL_TOL_PATTERN))
        {
          plus_ = val.doubleValue();
          plusText_.setText(setupPanel_.formatReal(plus_));
        }
      }
    }

    public JLabel getActualText()
    {
      return actualText_;
    }

    public void setActualText(double actual)
    {
      actual_ = actual;
      actualText_.setText(setupPanel_.formatReal(actual));
    }

    public void setPassedState(boolean passed)
    {
      passed_ = passed;
    }

    public boolean getPassedState()
    {
      return passed_;
    }

    public void setSFPatched(boolean patched)
    {
      sfPatched_ = patched;
    }

    public boolean isSFPatched()
    {
      return sfPatched_;
    }

    public void setTolerancePatched(boolean patched)
    {
      tolPatched_ = patched;
    }

    public boolean isTolerancePatched()
    {
      return tolPatched_;
    }
  }

  /**
   * Editing is handled through the Measurement's own text fields, and values are committed
   * straight into the model. The previous row and components are kept because a focus-lost event
   * can arrive after the table has already asked for an editor on the next cell.
   */
  class MeasurementCellEditor extends DefaultCellEditor
                              implements ActionListener, FocusListener
  {
    // keep track of which cell is being edited, currently and previously
    private int editingRow_ = -1;
    private int editingRowPrev_ = -1;
    private int editingCol_ = -1;
    // need access to the table when committing the changes
    private MeasurementTable table_;
    // keep track of which components are used for editing, currently and
    // previously, so that events can be matched to the right cell
    private JComponent sfComp_;
    private JComponent minusComp_;
    private JComponent nomComp_;
    private JComponent plusComp_;
    private JComponent sfCompPrev_;
    private JComponent minusCompPrev_;
    private JComponent nomCompPrev_;
    private JComponent plusCompPrev_;
    private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

    MeasurementCellEditor()
    {
      super(new JTextField());
      setClickCountToStart(1);
    }

    /**
     * Each call moves the current row and components into the "Prev" slots before recording the
     * new ones. focusLost relies on this to commit the cell that was just left.
     */
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row, int column)
    {
      JComponent comp = null;

      if (table instanceof MeasurementTable)
      {
        editingRowPrev_ = editingRow_;
        editingRow_ = row;
        editingCol_ = column;
        table_ = (MeasurementTable)table;
        sfCompPrev_ = sfComp_;
        minusCompPrev_ = minusComp_;
        nomCompPrev_ = nomComp_;
        plusCompPrev_ = plusComp_;
        MeasurementTableModel model = (MeasurementTableModel)table.getModel();
        Measurement meas = model.getMeasurement(row);

        if (column == 1)
        {
          comp = meas.getScaleFactorText();
          comp.setOpaque(true);
          comp.setBackground(Color.WHITE);
          comp.setForeground(Color.BLACK);
          ((JTextField)comp).addActionListener(this);
          ((JTextField)comp).addFocusListener(this);
          sfComp_ = comp;
        }
        else if (column == 2)
        {
          comp = meas.getMinusText();
          comp.setOpaque(true);
          comp.setBackground(Color.WHITE);
          comp.setForeground(Color.BLACK);
          ((JTextField)comp).addActionListener(this);
          ((JTextField)comp).addFocusListener(this);
          minusComp_ = comp;
        }
        else if (column == 3)
        {
          comp = meas.getNominalText();
          comp.setOpaque(true);
          comp.setBackground(Color.WHITE);
          comp.setForeground(Color.BLACK);
          ((JTextField)comp).addActionListener(this);
          ((JTextField)comp).addFocusListener(this);
          nomComp_ = comp;
        }
        else if (column == 4)
        {
          comp = meas.getPlusText();
          comp.setOpaque(true);
          comp.setBackground(Color.WHITE);
          comp.setForeground(Color.BLACK);
          ((JTextField)comp).addActionListener(this);
          ((JTextField)comp).addFocusListener(this);
          plusComp_ = comp;
        }
      }

      return comp;
    }

    public void focusGained(FocusEvent e)
    {
      // don't care, handled by focus lost
    }

    /**
     * Only the previous components are matched here. By the time focus leaves a field,
     * getTableCellEditorComponent has usually already moved that field into the Prev slots.
     */
    public void focusLost(FocusEvent event)
    {
      Component comp = (Component)event.getSource();
      // Check the source component of the focus lost event to determine which
      // text field was involved and update the row and column accordingly.
      if (comp == sfCompPrev_)
      {
        updateValue(sfCompPrev_, editingRowPrev_, 1);
      }
      else if (comp == minusCompPrev_)
      {
        updateValue(minusCompPrev_, editingRowPrev_, 2);
      }
      else if (comp == nomCompPrev_)
      {
        updateValue(nomCompPrev_, editingRowPrev_, 3);
      }
      else if (comp == plusCompPrev_)
      {
        updateValue(plusCompPrev_, editingRowPrev_, 4);
      }
    }

    /**
     * The range checks differ by column. The scale factor, minus and plus must be at least zero,
     * while the nominal may take any value.
     */
    private void updateValue(Component comp, int row, int col)
    {
      // If the table didn't have an editor created on the last selection,
      // then 'row' will be -1 and there is nothing to commit
      if (row >= 0)
      {
        if (col == 1)
        {
          double oldValue = ((MeasurementTableModel)table_.getModel()).getMeasurement(row).scaleFactor_;
          Double prevValue = new Double(oldValue);
          Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), (JTextField)comp, prevValue, Measurement.LOCAL_SF_PATTERN);
          if (val != null)
          {
            if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, (JTextField)comp, oldValue, 0.0d, Double.POSITIVE_INFINITY, Measurement.LOCAL_SF_PATTERN))
            {
              ((MeasurementTableModel)table_.getModel()).getMeasurement(row).setScaleFactor(val.doubleValue());
              ((JTextField)comp).setText(setupPanel_.formatReal(val.doubleValue()));
            }
          }
          // The whole scale factor list is sent even when parsing failed and nothing changed.
          MultPtPtMeasSetup.this.writeSFListToPort(((MeasurementTableModel)table_.getModel()).data_);
        }
        else if (col == 2)
        {
          double oldValue = ((MeasurementTableModel)table_.getModel()).getMeasurement(row).minus_;
          Double prevValue = new Double(oldValue);
          Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), (JTextField)comp, prevValue, Measurement.LOCAL_TOL_PATTERN);
          if (val != null)
          {
            if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, (JTextField)comp, oldValue, 0.0d, Double.POSITIVE_INFINITY, Measurement.LOCAL_TOL_PATTERN))
            {
              ((MeasurementTableModel)table_.getModel()).getMeasurement(row).setMinus(val.doubleValue());
              ((JTextField)comp).setText(setupPanel_.formatReal(val.doubleValue()));
            }
          }
          MultPtPtMeasSetup.this.writeToleranceListToPort(((MeasurementTableModel)table_.getModel()).data_);
        }
        else if (col == 3)
        {
          double oldValue = ((MeasurementTableModel)table_.getModel()).getMeasurement(row).nominal_;
          Double prevValue = new Double(oldValue);
          Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), (JTextField)comp, prevValue, Measurement.LOCAL_TOL_PATTERN);
          if (val != null)
          {
            if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, (JTextField)comp, oldValue, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Measurement.LOCAL_TOL_PATTERN))
            {
              ((MeasurementTableModel)table_.getModel()).getMeasurement(row).setNominal(val.doubleValue());
              ((JTextField)comp).setText(setupPanel_.formatReal(val.doubleValue()));
            }
          }
          MultPtPtMeasSetup.this.writeToleranceListToPort(((MeasurementTableModel)table_.getModel()).data_);
        }
        else if (col == 4)
        {
          double oldValue = ((MeasurementTableModel)table_.getModel()).getMeasurement(row).plus_;
          Double prevValue = new Double(oldValue);
          Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), (JTextField)comp, prevValue, Measurement.LOCAL_TOL_PATTERN);
          if (val != null)
          {
            if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, (JTextField)comp, oldValue, 0.0d, Double.POSITIVE_INFINITY, Measurement.LOCAL_TOL_PATTERN))
            {
              ((MeasurementTableModel)table_.getModel()).getMeasurement(row).setPlus(val.doubleValue());
              ((JTextField)comp).setText(setupPanel_.formatReal(val.doubleValue()));
            }
          }
          MultPtPtMeasSetup.this.writeToleranceListToPort(((MeasurementTableModel)table_.getModel()).data_);
        }
        // This order matters. The tool is re-run first so that pass states and actual values are
        // current. ROIs are then reselected with selectingMeas_ raised, and the flag is cleared
        // before the table and ROIs are redrawn.
        runTool();
        passFailPanel_.selectingMeas_ = true;
        reselectROIs(table_);
        passFailPanel_.selectingMeas_ = false;
        table_.refresh();
        passFailPanel_.updateROIs();
        table_.invalidate();
        table_.repaint();
      }
    }

    /**
     * Enter commits the field for the current row, and editing then stops whether or not the value
     * was accepted.
     */
    public void actionPerformed(ActionEvent event)
    {
      Component comp = (Component)event.getSource();
      // Commit the value of the text field that fired the action
      if (comp == sfComp_)
      {
        updateValue(sfComp_, editingRow_, 1);
      }
      else if (comp == minusComp_)
      {
        updateValue(minusComp_, editingRow_, 2);
      }
      else if (comp == nomComp_)
      {
        updateValue(nomComp_, editingRow_, 3);
      }
      else if (comp == plusComp_)
      {
        updateValue(plusComp_, editingRow_, 4);
      }
      fireEditingStopped();
    }

    /**
     * Returning null means JTable's setValueAt receives null. The model's own handling must
     * therefore ignore that value for the edited columns.
     */
    public Object getCellEditorValue()
    {
      // The edited values are committed directly to the Measurement objects,
      // so no value is handed back through the editor.
      return null;
    }
  }

  /**
   * Except for the row number column, these cells are drawn with the Measurement's live
   * components, so changing colours here also changes the editor's appearance.
   */
  class MeasurementCellRenderer extends DefaultTableCellRenderer
  {
    private NumberFormat numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());

    public MeasurementCellRenderer()
    {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      // Start with the DefaultTableCellRenderer's functionality, then
      // override based on which column we're rendering.
      JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // The row index is used as is and is not converted through the sorter. The column, however,
      // is mapped to the model index, so sorting or filtering rows would show the wrong
      // Measurement.
      column = table.convertColumnIndexToModel(column);
      if (table instanceof MeasurementTable)
      {
        MeasurementTableModel model = (MeasurementTableModel)table.getModel();
        Measurement meas = model.getMeasurement(row);
        if (column == 0)
        {
          comp.setOpaque(true);
          comp.setForeground(Color.BLACK);
          ((JLabel)comp).setHorizontalAlignment(SwingConstants.CENTER);
          ((JLabel)comp).setText(numberFormatter_.format(row));
          ((JLabel)comp).setBackground(TABLE_GRID_COLOR);
          if (ToolSetupSupport.useSystemFont() == false)
          {
            comp.setFont(BaseSetupPanel.PLAIN_FONT);
          }
          if (isSelected)
          {
            comp.setBorder(BorderFactory.createLineBorder(TABLE_GRID_COLOR, 1));
            comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
            comp.setForeground(Color.WHITE);
          }
        }
        else if (column == 1)
        {
          comp = meas.getScaleFactorText();
          comp.setOpaque(true);
          comp.setForeground(Color.BLACK);
          comp.setBackground(Color.WHITE);
          if (isSelected)
          {
            comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
            comp.setForeground(Color.WHITE);
          }
          // A patched value is drawn on the grid colour only when it is not selected, so the
          // selection highlight takes precedence.
          setupPanel_.updatePatchedState(comp, meas.isSFPatched());
          if ((meas.isSFPatched() == true) && (isSelected == false))
          {
            comp.setBackground(TABLE_GRID_COLOR);
          }
        }
        else if (column == 2)
        {
          comp = meas.getMinusText();
          comp.setOpaque(true);
          comp.setForeground(Color.BLACK);
          comp.setBackground(Color.WHITE);
          if (isSelected)
          {
            comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
            comp.setForeground(Color.WHITE);
          }
          setupPanel_.updatePatchedState(comp, meas.isTolerancePatched());
          if ((meas.isTolerancePatched() == true) && (isSelected == false))
          {
            comp.setBackground(TABLE_GRID_COLOR);
          }
        }
        else if (column == 3)
        {
          comp = meas.getNominalText();
          comp.setOpaque(true);
          comp.setForeground(Color.BLACK);
          comp.setBackground(Color.WHITE);
          if (isSelected)
          {
            comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
            comp.setForeground(Color.WHITE);
          }
          // The minus, nominal and plus columns share a single tolerance-patched flag.
          setupPanel_.updatePatchedState(comp, meas.isTolerancePatched());
          if ((meas.isTolerancePatched() == true) && (isSelected == false))
          {
            comp.setBackground(TABLE_GRID_COLOR);
          }
        }
        else if (column == 4)
        {
          comp = meas.getPlusText();
          comp.setOpaque(true);
          comp.setForeground(Color.BLACK);
          comp.setBackground(Color.WHITE);
          if (isSelected)
          {
            comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
            comp.setForeground(Color.WHITE);
          }
          setupPanel_.updatePatchedState(comp, meas.isTolerancePatched());
          if ((meas.isTolerancePatched() == true) && (isSelected == false))
          {
            comp.setBackground(TABLE_GRID_COLOR);
          }
        }
	else if (column == 5)
        {
	  comp = meas.getActualText();
          comp.setOpaque(true);
          if (meas.getPassedState() == true)
          {
            comp.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
          }
          else	//fail
          {
            comp.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
          }
          ((JLabel)comp).setHorizontalAlignment(SwingConstants.CENTER);
          ((JLabel)comp).setBackground(TABLE_GRID_COLOR);
          // When selected, the pass or fail colour moves from the text to the background so that
          // the white text stays readable.
          if (isSelected)
          {
            comp.setBorder(BorderFactory.createLineBorder(TABLE_GRID_COLOR, 1));
	    comp.setForeground(Color.WHITE);
 	    if (meas.getPassedState() == true)
	     comp.setBackground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
	    else
	     comp.setBackground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
          }
	}
      }
      return comp;
    }
  }

  /* Tool setup chunk including the 'local info' fields */
  public class ToolSetupChunk_ extends ToolSetupChunk
  {
    protected int infoOrdinal_ = 0;
    protected int measType_ = 0;
    protected double trainLength_ = 0.0;

    public String getChunkString()
    {
      String chunkString = super.getChunkString();
      Integer infoOrdinal = new Integer(infoOrdinal_);
      Integer type = new Integer(measType_);
      Double length = new Double(trainLength_);
      String customChunkString = chunkString + ":" + infoOrdinal.toString() +
                                              ":" + type.toString() +
                                              ":" + length.toString();
      return customChunkString;
    }

    /**
     * The extra fields are read only when the base chunk reports version 1. Each missing trailing
     * token leaves its default of 0. A token that is not a number throws NumberFormatException.
     */
    protected void create(String chunkString)
    {
      super.create(chunkString);
      if ((strTok_ != null) && (version_ == 1))
      {
        // need setup ordinal
        if (strTok_.hasMoreTokens())
        {
          Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
          infoOrdinal_ = setupOrdinal.intValue();
        }
        if (strTok_.hasMoreTokens())
        {
          Integer type = new Integer(strTok_.nextToken().trim());
          measType_ = type.intValue();
        }
        if (strTok_.hasMoreTokens())
        {
          Double length = new Double(strTok_.nextToken().trim());
          trainLength_ = length.doubleValue();
        }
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

    int getMeasurementType()
    {
      return measType_;
    }

    void setMeasurementType(int type)
    {
      measType_ = type;
    }

    double getTrainLength()
    {
      return trainLength_;
    }

    void setTrainLength(double length)
    {
      trainLength_ = length;
    }

  }
}
