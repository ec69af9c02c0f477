package zenriria;

import common.ConsoleUtils;
import common.DisplayModalMessage;
import framework.PropertyReference;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import roieditor.BaseROI;
import roieditor.LineListROI;
import vdcomm.WTPointList;

import vdi.Port1;
import vdi.Tool1;
import vdi.VTBase;
import vdi.VTInteger;
import vdi.VTIntegerList;
import vdi.VTList;
import vdi.VTPointList;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTTolerance;
import vdi.VTToleranceList;

import vdm.DataType;
import com.borland.jbcl.layout.VerticalFlowLayout;
import framework.NotGettableException;
import framework.NotSettableException;
import java.util.Hashtable;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import vdcomm.WTInteger;
import vdcomm.WTIntegerList;
import vdcomm.WTPoint;
import vdcomm.WTRealList;
import vdcomm.WTTolerance;
import vdcomm.WTToleranceList;
import vdi.Runnable1;
import vdm.ErrorTypeHolder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import vdcomm.WTBooleanList;
import vdcomm.WTReal;
import vdi.VTBooleanList;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import vdi.ToolSetupChunk;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTOrigin;
import vdm.ErrorType;
import common.SelectedEvent;
import common.SelectedEventListener;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JOptionPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import roieditor.ListROI;
import roieditor.PolypointROI;
import vdi.VTPortAddress;
import java.awt.BorderLayout;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.Box;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.EventObject;
import javax.swing.table.TableCellEditor;

// Setup for the multiple point-to-point measurement tool: setup lifecycle, event handling,
// and writing of pairing, distance type, scale factor and tolerance data to tool ports.
public class MultPtPtMeasSetup extends BaseToolSetup {

    /**
     * Background for selected rows in both the measurement table and the pairing table; the
     * renderers also switch the text to white on top of it.
     */
    static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
    /**
     * Look-and-feel "control" colour used for the grid, the table backgrounds and the backgrounds
     * of read-only cells, so a cell painted in it reads as not editable.
     */
    static Color TABLE_GRID_COLOR = UIManager.getColor("control");

    /**
     * Pass/fail card, assigned by MPPMSetupPanel.createPanels; the measurement table, its cell
     * editor and the tolerance fields reach it through this field, so it must be set before any of
     * them resize columns or commit an edit.
     */
    private MPPMPassFailPanel passFailPanel_;

  /**
   * One row of the pass/fail measurement table: the scale factor, the three tolerance values and
   * the measured actual distance, plus the Swing components that show them. The same text fields
   * serve as renderer and editor, so whatever text was last put into a field is what the table
   * paints.
   */
  public class Measurement
  {
    /**
     * Whether this measurement's entry in "In Tolerance List" was true; it stays false unless a
     * table refresh finds a state list whose length matches the row count.
     */
    private boolean passed_;
    private double scaleFactor_;
    private double minus_;
    private double nominal_;
    private double plus_;
    private double actual_;
    /**
     * Patch state of "Scale Factor List" when the row was built; a patched list makes the scale
     * factor cell read-only and grey.
     */
    private boolean sfPatched_;
    /**
     * Patch state of "Tolerance List" when the row was built; it controls the three tolerance
     * columns together.
     */
    private boolean tolPatched_;
    /**
     * Editable fields for the four user values and a label for the actual value, created once per
     * Measurement and reused for every paint and edit of that row.
     */
    private JTextField scaleFactorText_;
    private JTextField minusText_;
    private JTextField nominalText_;
    private JTextField plusText_;
    private JLabel actualText_;
    /**
     * Shared parser and range checker for the decimal text typed into the fields.
     */
    private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

    /**
     * Four-decimal pattern passed to the parser and range check for scale factors, and also for
     * the nominal value in setNominal.
     */
    final static String LOCAL_SF_PATTERN = "##0.0000";
    /**
     * Two-decimal pattern used for the minus and plus tolerances.
     */
    final static String LOCAL_TOL_PATTERN = "##0.00";

    /**
     * Stores the raw values and builds each field's text through setupPanel_.formatReal, so the
     * row shows the setup panel's number format from the start.
     */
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
      // Centre all five components so that their text lines up with the centred header labels
      // above the table.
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

    /**
     * Puts the new value into the field as text and then parses that text back, with the current
     * scaleFactor_ as the fallback; scaleFactor_ only changes when the parse succeeds and the
     * value lies between 0 and positive infinity. For example setScaleFactor(1.25) stores 1.25,
     * while setScaleFactor(-1) leaves scaleFactor_ at its old value.
     */
    public void setScaleFactor(double sf)
    {
      scaleFactorText_.setText(setupPanel_.formatReal(sf));
      // The old scale factor is handed to the parser as the value to fall back on when the text
      // cannot be read.
      Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), scaleFactorText_, new Double(scaleFactor_), LOCAL_SF_PATTERN);
      if (val != null)
      {
        // Lower bound 0.0 with no upper bound, so any non-negative scale factor is accepted here.
        if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, scaleFactorText_, scaleFactor_, 0.0d, Double.POSITIVE_INFINITY, LOCAL_SF_PATTERN))
        {
          // Re-format the stored value so the field shows it in the panel's format rather than as
          // typed.
          scaleFactor_ = val.doubleValue();
          scaleFactorText_.setText(setupPanel_.formatReal(scaleFactor_));
        }
      }
    }

    public JTextField getMinusText()
    {
      return minusText_;
    }

    /**
     * Same text-then-parse sequence as setScaleFactor, but the range is unbounded, so negative
     * minus values are accepted by this setter.
     */
    public void setMinus(double minus)
    {
      minusText_.setText(setupPanel_.formatReal(minus));
      Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), minusText_, new Double(minus_), LOCAL_TOL_PATTERN);
      if (val != null)
      {
        if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, minusText_, minus_, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, LOCAL_TOL_PATTERN))
        {
          // minus_ is the value written to the tolerance list port by writeToleranceListToPort.
          minus_ = val.doubleValue();
          minusText_.setText(setupPanel_.formatReal(minus_));
        }
      }
    }

    public JTextField getNominalText()
    {
      return nominalText_;
    }

    /**
     * Same sequence with an unbounded range; the four-decimal scale factor pattern is used for the
     * nominal here.
     */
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

    /**
     * Same sequence for the plus tolerance, with an unbounded range and the two-decimal pattern.
     */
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

    /**
     * The actual distance comes from the tool's output list, so it is stored and shown without any
     * parsing or range check.
     */
    public void setActualText(double actual)
    {
      actual_ = actual;
      actualText_.setText(setupPanel_.formatReal(actual));
    }

    /**
     * Set from "In Tolerance List" by MeasurementTable.refresh and refreshDistances; the renderer
     * picks the pass or fail colour for the actual column from it.
     */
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
   * Editor shared by the value columns of MeasurementTable. Instead of a value object it hands out
   * the Measurement's own text field and commits straight into the Measurement, the port and the
   * tool when the user presses Enter or leaves the field. It remembers both the current and the
   * previous cell because a focus-lost event for one field can arrive after the table has already
   * asked for the editor of the next cell.
   */
  class MeasurementCellEditor extends DefaultCellEditor
                              implements ActionListener, FocusListener
  {
    // keep track of which cell is being edited, currently and previously
    private int editingRow_ = -1;
    /**
     * Row of the cell edited before the current one; focusLost commits against this row.
     */
    private int editingRowPrev_ = -1;
    /**
     * Column of the current cell, recorded with the row each time an editor component is
     * requested.
     */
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

    /**
     * One click starts editing, so a click on a value cell moves focus straight into its text
     * field.
     */
    MeasurementCellEditor()
    {
      super(new JTextField());
      setClickCountToStart(1);
    }

    /**
     * Shifts the current row and components into the previous slots, records the new row and
     * table, and returns the field for columns 1 to 4; any other column, including the actual
     * column, gets null.
     */
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row, int column)
    {
      JComponent comp = null;

      if (table instanceof MeasurementTable)
      {
        // The shift must happen before the new row is recorded, otherwise focusLost for the field
        // just left could no longer find the row that field belongs to.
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
          // Removing this editor as a listener before adding it again keeps a single registration
          // on the field, even though the same field object is handed out every time this cell is
          // edited.
          comp = meas.getScaleFactorText();
          comp.setOpaque(true);
          comp.setBackground(Color.WHITE);
          comp.setForeground(Color.BLACK);
          ((JTextField)comp).removeActionListener(this);
          ((JTextField)comp).removeFocusListener(this);
          ((JTextField)comp).addActionListener(this);
          ((JTextField)comp).addFocusListener(this);
          // Remembered so that actionPerformed can tell which column a field's Enter key belongs
          // to.
          sfComp_ = comp;
        }
        else if (column == 2)
        {
          comp = meas.getMinusText();
          comp.setOpaque(true);
          comp.setBackground(Color.WHITE);
          comp.setForeground(Color.BLACK);
          ((JTextField)comp).removeActionListener(this);
          ((JTextField)comp).removeFocusListener(this);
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
          ((JTextField)comp).removeActionListener(this);
          ((JTextField)comp).removeFocusListener(this);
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
          ((JTextField)comp).removeActionListener(this);
          ((JTextField)comp).removeFocusListener(this);
          ((JTextField)comp).addActionListener(this);
          ((JTextField)comp).addFocusListener(this);
          plusComp_ = comp;
        }
      }

      return comp;
    }

    /**
     * Focus gain carries no commit; all commits go through focusLost and actionPerformed.
     */
    public void focusGained(FocusEvent e)
    {
      // don't care, handled by focus lost
    }

    /**
     * Commits a field only when it matches one of the previous components, using the previous row;
     * a focus loss from a field that is only the current editor is not committed here and is left
     * to actionPerformed.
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
     * Commits one edited cell: reads the old value from the row's Measurement, parses the field
     * text with that value as fallback, range-checks it, and stores it through the Measurement
     * setter, which parses the formatted text once more. Whatever the parse result, the whole list
     * for that column is written to its port, the tool is run, and the table and ROIs are rebuilt
     * from the ports.
     */
    private void updateValue(Component comp, int row, int col)
    {
      // If the table didn't have an editor created on the last selection,
      // then 'row' will be -1 and there is nothing to commit
      if (row >= 0)
      {
        // Scale factor column: the accepted range is 0 to positive infinity.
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
          // The list is rebuilt from every row's scaleFactor_, so the port ends up with exactly
          // one entry per table row; three rows give a three-element list.
          MultPtPtMeasSetup.this.writeSFListToPort(((MeasurementTableModel)table_.getModel()).data_);
        }
        else if (col == 2)
        {
          double oldValue = ((MeasurementTableModel)table_.getModel()).getMeasurement(row).minus_;
          Double prevValue = new Double(oldValue);
          Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), (JTextField)comp, prevValue, Measurement.LOCAL_TOL_PATTERN);
          if (val != null)
          {
            // Minus column, checked here against a lower bound of 0.0 before being handed to
            // setMinus.
            if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, (JTextField)comp, oldValue, 0.0d, Double.POSITIVE_INFINITY, Measurement.LOCAL_TOL_PATTERN))
            {
              ((MeasurementTableModel)table_.getModel()).getMeasurement(row).setMinus(val.doubleValue());
              ((JTextField)comp).setText(setupPanel_.formatReal(val.doubleValue()));
            }
          }
          // Tolerance columns share one port, so each of them writes every row's minus, nominal
          // and plus together.
          MultPtPtMeasSetup.this.writeToleranceListToPort(((MeasurementTableModel)table_.getModel()).data_);
        }
        else if (col == 3)
        {
          double oldValue = ((MeasurementTableModel)table_.getModel()).getMeasurement(row).nominal_;
          Double prevValue = new Double(oldValue);
          Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), (JTextField)comp, prevValue, Measurement.LOCAL_TOL_PATTERN);
          if (val != null)
          {
            // Nominal column: no bound in either direction.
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
            // Plus column: lower bound 0.0.
            if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, (JTextField)comp, oldValue, 0.0d, Double.POSITIVE_INFINITY, Measurement.LOCAL_TOL_PATTERN))
            {
              ((MeasurementTableModel)table_.getModel()).getMeasurement(row).setPlus(val.doubleValue());
              ((JTextField)comp).setText(setupPanel_.formatReal(val.doubleValue()));
            }
          }
          MultPtPtMeasSetup.this.writeToleranceListToPort(((MeasurementTableModel)table_.getModel()).data_);
        }
        // The tool is run after the port write so that the distance and in-tolerance outputs read
        // by refresh below reflect the new values.
        runTool();
        // selectingMeas_ stops the pass/fail card's handleROISelection from scrolling the table
        // while the ROIs are reselected to match the table rows.
        passFailPanel_.selectingMeas_ = true;
        reselectROIs(table_);
        passFailPanel_.selectingMeas_ = false;
        // refresh replaces every Measurement with a new one built from the ports, so the text
        // field edited above is no longer the one shown in the table afterwards.
        table_.refresh();
        // Re-applies the in-tolerance states to the line segment ROIs, which a reselection alone
        // does not recolour.
        passFailPanel_.updateROIs();
        table_.invalidate();
        table_.repaint();
      }
    }

    /**
     * Enter in a field commits the current row for that field's column and then ends the edit, so
     * the table goes back to painting through the renderer.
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
     * Nothing is returned; the table never receives a value through setValueAt from this editor.
     */
    public Object getCellEditorValue()
    {
      // The edited values are committed directly to the Measurement objects,
      // so no value is handed back through the editor.
      return null;
    }
  }

  /**
   * Renderer for every MeasurementTable column: column 0 gets the default label showing the row
   * number, and the other columns return the Measurement's own components, recoloured for
   * selection, patch state and pass/fail.
   */
  class MeasurementCellRenderer extends DefaultTableCellRenderer
  {
    /**
     * Formats the one-based row number in the default locale.
     */
    private NumberFormat numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());

    public MeasurementCellRenderer()
    {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      // Start with the DefaultTableCellRenderer's functionality, then
      // override based on which column we're rendering.
      JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // The branches below compare model column indexes; column reordering is turned off, so view
      // and model indexes match.
      column = table.convertColumnIndexToModel(column);
      if (table instanceof MeasurementTable)
      {
        MeasurementTableModel model = (MeasurementTableModel)table.getModel();
        // The view row is used directly as the model row, which holds because the table has no
        // sorter.
        Measurement meas = model.getMeasurement(row);
        // Row-number column: row 0 shows "1", row 1 shows "2" and so on, on the grid colour unless
        // selected.
        if (column == 0)
        {
          comp.setOpaque(true);
          comp.setForeground(Color.BLACK);
          ((JLabel)comp).setHorizontalAlignment(SwingConstants.CENTER);
          ((JLabel)comp).setText(numberFormatter_.format(row + 1));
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
          // The selection colours are applied first, then the patch state may override the
          // background, but only for rows that are not selected.
          if (isSelected)
          {
            comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
            comp.setForeground(Color.WHITE);
          }
          // The setup panel marks the field according to whether the scale factor list is patched;
          // a patched, unselected cell is then greyed to show it is read-only.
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
          // The three tolerance columns follow the tolerance list's patch state together.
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
	  // Actual column: the label's text colour shows pass or fail, and when selected the pass/fail
	  // colour becomes the background with white text so the state stays visible.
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
    /**
     * These three fields extend the base setup chunk with the info card ordinal, the measurement
     * type for new pairs and the train distance; they keep 0, 0 and 0.0 when the saved chunk does
     * not carry them.
     */
    protected int infoOrdinal_ = 0;
    protected int measType_ = 0;
    protected double trainLength_ = 0.0;

    /**
     * Appends the three extra values to the base chunk string, separated by colons; with ordinal
     * 2, type 1 and length 12.5 the base string is followed by ":2:1:12.5".
     */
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
     * Lets the base class parse its own part, then, for chunk version 1 only, reads up to three
     * further tokens in the same order getChunkString wrote them; tokens that are missing leave
     * the defaults, and a token that is not a number makes the Integer or Double constructor throw
     * NumberFormatException out of this method.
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

    /**
     * Body of the pass/fail card's measurement table: six columns, no visible header (a separate
     * one-row header table sits above it), and rows rebuilt from the tool's ports by refresh and
     * refreshDistances.
     */
    public class MeasurementTable extends JTable
    {
        private MeasurementCellRenderer cellRenderer_;
        private MeasurementCellEditor cellEditor_;
        
        //Column ids
        static final int MEASUREMENT_COL = 0;
        /**
         * Model column indexes used when configuring the columns below.
         */
        static final int SF_COL = 1;
        static final int MINUS_COL = 2;
        static final int NOM_COL = 3;
        static final int PLUS_COL = 4;
        static final int ACTUAL_COL = 5;

        //Column size(s)
        static final int MEASUREMENT_COL_WIDTH = 30;
        /**
         * Minimum column widths in pixels; resizeColumns widens a column when its header text
         * needs more room.
         */
        static final int SF_COL_WIDTH = 60;
        static final int MINUS_COL_WIDTH = 60;
        static final int NOM_COL_WIDTH = 60;
        static final int PLUS_COL_WIDTH = 60;
        static final int ACTUAL_COL_WIDTH = 80;

        public MeasurementTable(TableModel model)
        {
            super(model);

            cellRenderer_ = new MeasurementCellRenderer();
            cellEditor_ = new MeasurementCellEditor();

            // The built-in header is hidden and cannot be reordered, so the header table above
            // must be kept at the same widths by resizeColumns.
            getTableHeader().setReorderingAllowed(false);
            getTableHeader().setVisible(false);
            // With cell selection off and row selection on, a click selects a whole row, which
            // maps to one line segment ROI.
            setCellSelectionEnabled(false);
            setGridColor(TABLE_GRID_COLOR);

            TableColumnModel myColumnModel = getColumnModel();

            setRowHeight(22);
            setRowSelectionAllowed(true);
            setBackground(TABLE_GRID_COLOR);
            setDoubleBuffered(false);
            // Auto-resize is off so the preferred widths set here and by resizeColumns are the
            // exact widths, matching the header table column for column.
            setAutoResizeMode(AUTO_RESIZE_OFF);

            //Set up the columns.

            TableColumn column = myColumnModel.getColumn(0);
            // The row-number column gets the renderer but no editor.
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            column.setPreferredWidth(MEASUREMENT_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

            // Columns 1 to 4 share one renderer and one editor instance; which value they show or
            // edit is chosen inside them by column index.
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

            // The actual column also gets the editor, but the model never reports it as editable,
            // so the editor is not used for it.
            column = myColumnModel.getColumn(5);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(cellEditor_);
            column.setPreferredWidth(ACTUAL_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);
        }

        /**
         * Sets each column to its header text width plus 10 pixels, but never below the default
         * width, on both the header table and this table, and returns the total. For example a
         * header 45 pixels wide gives 55, raised to the 60-pixel minimum, while a 70-pixel header
         * gives 80.
         */
        public int resizeColumns(JLabel measHeader, JLabel sfHeader, JLabel minusHeader, JLabel nomHeader, JLabel plusHeader, JLabel actualHeader)
        {
            int totalWidth = 0;
            int valueWidth = 0;

            valueWidth = getFontMetrics(getFont()).stringWidth(measHeader.getText()) + 10;

            if (valueWidth < MEASUREMENT_COL_WIDTH)
                valueWidth = MEASUREMENT_COL_WIDTH;

            // The header table of the pass/fail card gets the same width so its labels stay over
            // the right columns.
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

            // The total is used by the pass/fail card's setTableSize to size the panels around the
            // table.
            return totalWidth;
        }

        /**
         * Rebuilds the rows from the ports: one row per entry of "Distance List", taking each
         * row's scale factor and tolerance from the list ports by index and falling back to the
         * single "Scale Factor" and "Tolerance" values when a list is missing or too short. When a
         * fallback was used, or a list is longer than the distance list, that list is rewritten
         * from the new rows so its length matches. Finally the pass/fail states are copied from
         * "In Tolerance List" when its length equals the row count. Any exception is shown as an
         * error message.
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
                    // The patch state of the tolerance list is applied to every row built below.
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
                    // The patch state of the scale factor list is applied to every row built
                    // below.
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
                    
                    // Each value starts at 0 for every row, so a row with neither a list entry nor
                    // a single-value fallback shows and keeps 0.
                    for (int i=0; i<list.length; i++)
                    {
                        actual = list[i];
                        scaleFactor = 0;
                        minus = 0;
                        nominal = 0;
                        plus = 0;

                        // Example: with three distances, a scale factor list of [1.0, 2.0] and a
                        // single scale factor of 1.5, the rows get 1.0, 2.0 and 1.5, and the flag
                        // set here makes the list be rewritten as [1.0, 2.0, 1.5].
                        if (wtSFList != null && i < wtSFList.length())
                            scaleFactor = wtSFList.getList()[i];
                        else if (wtScaleFactor != null)
                        {
                            scaleFactor = wtScaleFactor.getVal();
                            newSFList = true;
                        }
                        
                        // A list longer than the distance list also triggers a rewrite, which
                        // trims it; a four-entry list with two distances is written back with two
                        // entries.
                        if (wtSFList != null && list.length < wtSFList.length())
                            newSFList = true;
                            
                        // Same selection for the tolerance: the list entry by index first,
                        // otherwise the single tolerance, which also marks the list for rewriting.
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
                        
                        if (wtTolList != null && list.length < wtTolList.length())
                            newTolList = true;
                            
                        meas = new Measurement(scaleFactor, minus, nominal, plus, actual);
                        meas.setSFPatched(sfPatched);
                        meas.setTolerancePatched(tolPatched);

                        ((MeasurementTableModel)getModel()).appendData(meas);
                    }

                    // Writes every row's scale factor, so the port list now has exactly one entry
                    // per distance.
                    if (newSFList)
                    {
                        writeSFListToPort(((MeasurementTableModel)getModel()).data_);
                    }

                    if (newTolList)
                    {
                        writeToleranceListToPort(((MeasurementTableModel)getModel()).data_);
                    }
                    
                    if (newSFList || newTolList)
                    {
                        // The repaint is queued behind the current event so it happens after the
                        // port writes have settled.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                MeasurementTable.this.invalidate();
                                MeasurementTable.this.repaint();
                            }
                        });
                    }

                    // The in-tolerance states are applied only when their count equals the row
                    // count; otherwise every row keeps passed_ false and is painted in the fail
                    // colour.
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

        /**
         * Same rebuild as refresh but without the single-value fallbacks and without writing to
         * any port: rows beyond a list's length get 0 for that value. It is used when the image
         * changes, where only the measured distances and states need to be reread.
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

    /**
     * Table model over a vector of Measurements; the renderer and editor take their components
     * from the Measurements, so the values returned here serve the JTable's generic calls rather
     * than what is painted.
     */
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
         * Column 0 returns the one-based row number and columns 1 to 5 the raw double values,
         * boxed; any other column returns null.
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
         * Only the scale factor and tolerance columns can be edited, and each only while its list
         * port was unpatched when the row was built; the row-number and actual columns never can.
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
         * A null vector counts as zero rows.
         */
        public int getRowCount() { if (data_ == null) return 0; return data_.size(); }
        public int getColumnCount() { return 6; }
        /**
         * The vector passed in is stored as is, so later appends and removals act on the caller's
         * vector.
         */
        public void setData(Vector<Measurement> data) { data_ = data; }
        public void appendData(Measurement meas) { data_.add(meas); }

        /**
         * No table-model event is fired here or in appendData, so callers repaint or invalidate
         * the table themselves.
         */
        public void removeAll() { data_.removeAllElements(); }

        public Vector<Measurement> getData() { return data_; }

    }
    /** Selected measurement indexes */
    private ArrayList selectedMeasurements_ = new ArrayList<>();
    /** Flag indicating whether ROIs are being ininialized */
    private boolean initROIs_;

    /**
     * Top-level setup panel for this tool. It builds the info panel, the image panel with its ROI
     * ports, and the card panel with the general, points, pass/fail and display cards, in that
     * order. On entry it turns on three list outputs so the cards have distances, states and
     * segments to show, and on exit it puts the saved enable values back.
     */
    public class MPPMSetupPanel extends BaseSetupPanel
    {
        /**
         * Localizer key of the general card's radio button; doClick with it shows the general card
         * when no valid image is present.
         */
        private String generalRadioButtonKey_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";

		/**
		 * True while the panel is being built, entered or refreshed; handlers read it to tell
		 * programmatic changes from user ones, and the cards' updateROIs use it to select the
		 * first measurement when none is selected.
		 */
		private boolean initializing_;

        /**
         * Port names and colours of the ROIs added in createROIs, handed to the display card; only
         * Tool Origin and Point List are put into it.
         */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

        String pointsButtonLabel_ = "MPPM_Setup_Points_RB_Label";
        String passFailButtonLabel_ = "Tool_Setup_PassFailRB_Label";

        MPPMPointsPanel pointsPanel_;
        MPPMDisplayPanel displayPanel_;
        Boolean usePassFailColors_ = false;
		/**
		 * Enable values of the three list outputs as found in enterPanel, kept so restoreOutputs
		 * can write them back.
		 */
		private boolean distanceListEnabled_;
		private boolean inToleranceListEnabled_;
		private boolean lineSegmentListEnabled_;
        /**
         * Measurement type chosen in the pair editor's combo; it is saved in the setup chunk and
         * given to appended and inserted pairs.
         */
        private int measurementType_ = 0;
        /**
         * Distance the user enters for training a scale factor; 0 makes the train button produce a
         * scale factor of 1.0.
         */
        double trainDistance_ = 0.0f;

		/**
		 * initializing_ stays true while the sub-panels are created, so listeners fired during
		 * construction treat their events as programmatic.
		 */
		public MPPMSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier);

            initializing_ = true;

			this.setName(Localizer.getString("Tool_Setup_Setup"));
			createPanels();

            initializing_ = false;
		}

		/**
		 * Prepares the setup for display: saves and turns on the three list outputs, runs the tool
		 * so they are filled, deselects the line segments, and enters the card panel. Without a
		 * valid image only the general card is reachable; for a new tool the pair table and
		 * tolerance fields are cleared and the general card is shown.
		 */
		public void enterPanel()
		{
            initializing_ = true;

			super.enterPanel();
			try
			{
				// Turn on the list outputs to allow measurement
				// selection; the previous settings are kept for restoreOutputs()
				String portName = "Enable Distance List Out";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				Port1 port = (Port1) propRef.getProperty();
				VTBoolean vtValue = (VTBoolean) port.getValue();
				WTBoolean wtValue = (WTBoolean) vtValue.getAsWTBase();
				// The old value is read before it is overwritten with true, so restoreOutputs can
				// later put it back.
				distanceListEnabled_ = wtValue.getVal();
				vtValue = new VTBoolean(true);
				port.setValue(vtValue);

				portName = "Enable In Tolerance List Out";
				propRef = toolInstance_.getProperty(portName);
				port = (Port1) propRef.getProperty();
				VTBoolean vtValue1 = (VTBoolean) port.getValue();
				WTBoolean wtValue1 = (WTBoolean) vtValue1.getAsWTBase();
				inToleranceListEnabled_ = wtValue1.getVal();
				vtValue1 = new VTBoolean(true);
				port.setValue(vtValue1);

				portName = "Enable Line Segment List Out";
				propRef = toolInstance_.getProperty(portName);
				port = (Port1) propRef.getProperty();
				VTBoolean vtValue2 = (VTBoolean) port.getValue();
				WTBoolean wtValue2 = (WTBoolean) vtValue2.getAsWTBase();
				lineSegmentListEnabled_ = wtValue2.getVal();
				vtValue2 = new VTBoolean(true);
				port.setValue(vtValue2);

				// Running here fills the distance, state and segment lists that the cards read as
				// they are entered.
				toolInstance_.run();
			}
			catch (Exception ex1)
			{
				// A failure whose message contains the localized "input list is missing or
				// unpatched" text is not shown, since a tool without its inputs patched yet is an
				// expected state here.
				if (ex1.getMessage().indexOf(Localizer.getString("Tool_Input_List_Is_Missing_or_Unpatched")) == -1)
				{
					displayErrorMessage(ex1.getMessage());
				}
			}

            // The segment ROI may not exist yet, hence the null check before deselecting it.
            LineListROI roi = (LineListROI) MultPtPtMeasSetup.this.setupPanel_.imagePanel_.getBaseROI("Line Segment List");
            if (roi != null)
            {
                roi.setSelected(false);
            }

			cardPanel_.enterPanel();

			showImageValues();
            // Without a valid input image the points and pass/fail cards are disabled and the
            // general card is forced to the front.
            boolean imageOK = MultPtPtMeasSetup.this.isValidImageInPort();
			if( !imageOK )
			{
            	enableRadioButtons(false);
            	cardPanel_.doClick(generalRadioButtonKey_);
			}

            // newTool_ is cleared after the first entry, so the reset below happens once per new
            // tool.
            if( newTool_ )
            {
            	pointsPanel_.tableModel_.removeAll();
				passFailPanel_.tolerancePanel_.reset();

            	cardPanel_.doClick(generalRadioButtonKey_);
                newTool_ = false;
            }

			initializing_ = false;

		}

		/**
		 * Unlocks and clears the image panel's active list ROI so ROI clicks no longer reach the
		 * cards, puts the list output enables back, and notifies the setup notifier.
		 */
		public void exitPanel()
		{

			super.exitPanel();

			imagePanel_.roiEditor_.setActiveListROILocked(false);
			imagePanel_.roiEditor_.setActiveListROI(null);

			restoreOutputs();
			cardPanel_.exitPanel();
			setupNotifier_.fireNotification(4, this);
		}

		/**
		 * Restores the list output enables saved in enterPanel(), so that the
		 * outputs turned on for this setup are set back to their previous state.
		 */
		private void restoreOutputs()
		{
			try
			{
				// The tool's name is requested only to find out whether the tool still answers;
				// the enables are rewritten only when the error holder comes back ok. An exception
				// on any port stops the remaining restores and is discarded.
				ErrorTypeHolder err = new ErrorTypeHolder();
				toolInstance_.getVdcommActualTool().getName(err);
				// Only restore while the tool can still be queried
				if( err.value == ErrorType.kOk )
				{
					String portName = "Enable Distance List Out";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					Port1 port = (Port1) propRef.getProperty();
					VTBoolean vtValue = new VTBoolean(distanceListEnabled_);
					port.setValue(vtValue);

					portName = "Enable In Tolerance List Out";
					propRef = toolInstance_.getProperty(portName);
					port = (Port1) propRef.getProperty();
					vtValue = new VTBoolean(inToleranceListEnabled_);
					port.setValue(vtValue);

					portName = "Enable Line Segment List Out";
					propRef = toolInstance_.getProperty(portName);
					port = (Port1) propRef.getProperty();
					vtValue = new VTBoolean(lineSegmentListEnabled_);
					port.setValue(vtValue);
					// Running after the restore makes the outputs match the restored enable
					// values.
					toolInstance_.run();
				}
			}
			catch( Exception ex1 )
			{
				// We shouldn't get here.
			}
		}

		public void imageChanged()
		{
    		super.imageChanged();
		}

		/**
		 * With a valid image, the new image is shown, the points and pass/fail cards are enabled
		 * and the ROIs rebuilt, then the card panel is told about the change. Exceptions during
		 * this are discarded. Without a valid image those two cards are disabled and the general
		 * card is shown.
		 */
		public void imageChanged(int toolExecutionState)
		{
    		super.imageChanged(toolExecutionState);
            boolean imageOK = MultPtPtMeasSetup.this.isValidImageInPort();

            if (imageOK)
            {
                try
                {
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1) imagePropRef.getProperty();
                    VTImage vtImage = (VTImage) imagePort.getValue();
                    WTImage wtImage = (WTImage) vtImage.getAsWTBase();

                    LineListROI roi = (LineListROI) MultPtPtMeasSetup.this.setupPanel_.imagePanel_.getBaseROI("Line Segment List");
                    if (roi != null)
                    {
                        roi.setSelected(false);
                    }

	                imagePanel_.updateImage(wtImage);

					// initializing_ is raised while the cards are enabled and the image panel's
					// ROIs are rebuilt, so handlers that check it treat these changes as
					// programmatic.
					initializing_ = true;

					cardPanel_.enablePanel(pointsButtonLabel_, true);
		            cardPanel_.enablePanel(passFailButtonLabel_, true);

					imagePanel_.updateROIs();

					initializing_ = false;
                }
                catch (Exception ex1)
                {
                }

                cardPanel_.imageChanged(toolExecutionState);
            }
            else
            {
	            cardPanel_.enablePanel(pointsButtonLabel_, false);
		        cardPanel_.enablePanel(passFailButtonLabel_, false);
				cardPanel_.doClick(generalRadioButtonKey_);
			}
		}

		protected void setToolInstance(Runnable1 tool)
		{
			super.setToolInstance(tool);
			cardPanel_.setToolInstance(tool);
		}

        /**
         * Set from the saved chunk in enterToolSetup and from the pair editor's combo when the
         * user picks a type.
         */
        void setMeasurementType(int type)
        {
            measurementType_ = type;
        }

        int getMeasurementType()
        {
            return measurementType_;
        }

        /**
         * Also puts the formatted value into the pass/fail card's train distance field, so the
         * pass/fail card must already exist when this is called.
         */
        void setTrainLength(double length)
        {
            trainDistance_ = length;
	        passFailPanel_.enterTrainDistanceText_.setText(MultPtPtMeasSetup.this.setupPanel_.formatReal(trainDistance_));
        }

        double getTrainLength()
        {
            return trainDistance_;
        }

    	/**
    	 * Returns true if the Tool Origin port holds a non-zero origin.
    	 */
        public boolean showToolOriginValue()
        {
            // Returns false when there is no "Tool Origin" property or reading it fails; an origin
            // of (0, 0) with angle 5 returns true, as does (3, 0) with angle 0.
            boolean showToolOrigin = false;
            try
            {
                // Determine if Tool Origin is specified (anything but
                // 0,0 x-y, and angle).
                String originPortName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
                if (originPropRef != null)
                {
                    Port1 originPort = (Port1) originPropRef.getProperty();
                    VTOrigin vtOrigin = (VTOrigin) originPort.getValue();
                    WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();
                    if (wtOrigin.getPoint().getX() != 0 || wtOrigin.getPoint().getY() != 0
                        || wtOrigin.getAngle() != 0)
                    {
                        showToolOrigin = true;
                    }
                }
            }
		    catch(Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
			return showToolOrigin;
		}

		/**
		 * When the point list has just been patched, the tool origin is checked against the point
		 * list's source and the user may be asked to restore it; in every case the points card is
		 * re-entered so its inputs and ROIs are reread.
		 */
		public void pointListPatched(boolean patched)
		{
			if (patched)
			{
				pointsPanel_.updateToolOrigin();
			}

			// Re-enter the points panel so the displayed point handles are refreshed
			pointsPanel_.enterCardPanel();
		}

		/**
		 * With pass/fail colours the segment list gets separate true-state and false-state
		 * colours; without them both its colours are cyan. The pass/fail card's updateROIs applies
		 * the in-tolerance states only when the false-state colour is the fail colour set here, so
		 * this must be called with true before that method runs.
		 */
		public void setROIPassFailState(Boolean usePassFailColors)
		{
			LineListROI listROI = (LineListROI) MultPtPtMeasSetup.this.setupPanel_.imagePanel_.getBaseROI("Line Segment List");
			if (listROI != null)
			{
				if (usePassFailColors)
				{
					listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
					listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
				}
				else
				{
					listROI.setColor(Color.CYAN);
					listROI.setFailColor(Color.CYAN);
				}
			}
		}

        /**
         * Registers the three ROI ports with their colours. The point list ROI gets the literal
         * tooltip text "%vertex%", and the segment list is registered without an entry in
         * setupROIs_.
         */
        private void createROIs()
        {
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED);

            imagePanel_.addROIPortName("Point List", false, Color.ORANGE);
            setupROIs_.put("Point List", Color.ORANGE);

            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Point List");
	        if( portROI != null )
				portROI.setToolTipText("%vertex%");

            imagePanel_.addROIPortName("Line Segment List", false, Color.CYAN);

            portROI = imagePanel_.getPortROI("Line Segment List");
	        if( portROI != null )
		        portROI.setToolTipText(Localizer.getString("MPPM_Setup_Line_Segment_Tooltip"));
        }

		/**
		 * The setup ordinal is the index of the front card; it is restored from and saved to the
		 * setup chunk.
		 */
		void setSetupOrdinal(int ordinal)
		{
			cardPanel_.setTopCard(ordinal);
		}

		int getSetupOrdinal()
		{
			return cardPanel_.getSelectedOrdinal();
		}

		/**
		 * Builds the info panel, an image panel whose list-ROI selection callback feeds both
		 * cards, the ROI ports and the four cards, then lays out the upper and lower halves.
		 */
		private void createPanels()
		{

			MultPtPtMeasSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "MPPM_Setup_Information", "images/MPPMInfoType.png", "MPPM_Setup_Notes", null);

			imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_)
			{
				// Called when a segment in the list ROI is selected or deselected; unless one of
				// the cards is itself changing the ROI selection, both cards resync their tables,
				// and each one returns early unless it is the card on top.
				protected void listROISelectStatusChange(BaseImagePanel.PortROI portROI, int index)
				{
					if (index >= 0)
					{
						if( !pointsPanel_.selectingROIs_ && !passFailPanel_.selectingROIs_)
						{
							pointsPanel_.handleROISelection();
							passFailPanel_.handleROISelection();
						}
					}
				}
			};


			createROIs();

			// Cards are added general, points, pass/fail, display, which fixes their order in the
			// card panel.
			cardPanel_ = new ToolSetupCardPanel();

			BaseGeneralPane generalPane_ = new MPPMGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
			cardPanel_.addPanel(generalPane_, generalRadioButtonKey_, "Tool_Setup_GeneralRB_Image_Tooltip");

			pointsPanel_ = new MPPMPointsPanel(toolInstance_, setupNotifier_, this);
			cardPanel_.addPanel(pointsPanel_, pointsButtonLabel_, "MPPM_Setup_PointsRB_Tooltip");

			// Stored in the outer field so the measurement table, its editor and the tolerance
			// fields can reach it.
			passFailPanel_ = new MPPMPassFailPanel(toolInstance_, this);
			cardPanel_.addPanel(passFailPanel_, passFailButtonLabel_, "Tool_Setup_PassFailRB_Tooltip");

			displayPanel_ = new MPPMDisplayPanel(toolInstance_, this);
			displayPanel_.setSetupROIs(setupROIs_);
			cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

			addPanelUpperHalf();
			addPanelLowerHalf();
		}

        /**
         * Enables or disables the points and pass/fail cards together; the general and display
         * cards stay available.
         */
        protected void enableRadioButtons(boolean enableState)
        {
            cardPanel_.enablePanel(pointsButtonLabel_, enableState);
            cardPanel_.enablePanel(passFailButtonLabel_, enableState);
		}

	}

    /**
     * Display card: shows the tool's output values and their ROIs, using the output description
     * built by getToolOutput.
     */
    public class MPPMDisplayPanel extends BaseDisplayPane implements iToolSetupCard
	{
		private boolean displaySetupInitialized_ = false;

		public MPPMDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
		{
			super( setupPanel );
			toolInstance_ = toolInstance;
			// getToolOutput adds this tool's output ports to the description created by
			// ToolSetupSupport.
			super.setToolOutput(MultPtPtMeasSetup.getToolOutput(ToolSetupSupport.createToolOutput( 51 )));

			setSetupROIs( new Hashtable() );

			setBorder(new EmptyBorder(-5, -2, 0, 7));

		}

        public void enterPanel()
        {
			// The flag is cleared just before the test, so updateTable runs on every entry;
			// setting it afterwards only allows imageChanged to update the card.
			displaySetupInitialized_ = false;
			if( !displaySetupInitialized_ )
				updateTable( toolInstance_ );

			displaySetupInitialized_ = true;
		}

        public void exitPanel()
        {
        }

		/**
		 * Hides every active ROI port before the display card shows the ROIs belonging to its own
		 * outputs.
		 */
		public void enterCardPanel()
		{
			BaseImagePanel.PortROI portROI = null;

            // Turn off previous patched ROIs
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
        	    portROI.setVisible(false);
            }

			updatePortValues();
            updateROIs(setupPanel_.toolExecutionState_);
		}

		/**
		 * Restores the selection state of the measurement ROIs from the
		 * selected measurements.
		 */
		public void exitCardPanel()
		{
			// initROIs_ makes both cards' handleROISelection return at once while the segment
			// selection is put back to match selectedMeasurements_. A segment is selected if its
			// index is in the list and deselected otherwise.
			MultPtPtMeasSetup.this.initROIs_ = true;
			LineListROI roi = (LineListROI) setupPanel_.imagePanel_.getBaseROI("Line Segment List");
			if (roi != null)
			{
				BaseROI[] rois = roi.getROIs(0);
				for (int i = 0; i < rois.length; i++)
				{
					boolean found = false;
					for (int s = 0; s < selectedMeasurements_.size(); s++)
					{
						int sel = ((Integer) selectedMeasurements_.get(s)).intValue();
						if (sel == i)
						{
							rois[i].setSelected(true);
							found = true;
							break;
						}
					}
					if (!found)
					{
						rois[i].setSelected(false);
					}
				}
			}
			MultPtPtMeasSetup.this.initROIs_ = false;
		}

		public void imageChanged()
		{
		}

		/**
		 * Updates only after the card has been entered once.
		 */
		public void imageChanged(int toolExecutionState)
		{
			if( displaySetupInitialized_ )
			{
				updatePortValues();
                updateROIs(toolExecutionState);
			}
		}

		public void setToolInstance(Runnable1 toolInstance)
		{
			toolInstance_ = toolInstance;
		}
	}

    /**
     * General card; entering it hides every active ROI and shows only the tool origin.
     */
    public class MPPMGeneralPanel extends BaseGeneralPane  implements iToolSetupCard
	{
        MPPMGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, boolean inputImageExists, BaseImagePanel imagePanel)
        {
            super(toolInstance, setupNotifier, inputImageExists, imagePanel);
        }

		public void enterPanel()
		{
			super.enterPanel();
		}

		public void enterCardPanel()
		{
			BaseImagePanel.PortROI portROI = null;

        	for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
			{
	            portROI = imagePanel_.activeROIPorts_.get(i);
    	        portROI.setVisible(false);
			}

        	// The list ROI is unlocked so that the segment list no longer holds the ROI editor's
        	// focus on this card.
        	imagePanel_.roiEditor_.setActiveListROILocked(false);

        	portROI = imagePanel_.getPortROI("Tool Origin");
			if (portROI != null)
			{
				portROI.setVisible(true);
			}
		}

   		public void exitCardPanel()
   		{
       		super.exitCardPanel();
  		}

	}
    /**
     * Set whenever the pairing table is resized; the pass/fail card checks it on entry to resize
     * its own table once and then clears it.
     */
    private boolean pointsTableResized_;
	
    /**
     * Points card: links the point list, chooses how pairs are formed, and edits the pairing
     * table, whose rows are written to "Pairing Indexes" and "Distance Type List". The pairing
     * table's rows line up one to one with the line segment ROIs, and selection in either one is
     * mirrored into the other through selectedMeasurements_.
     */
    public class MPPMPointsPanel extends JPanel implements iToolSetupCard {
    	private MPPMSetupPanel setupPanel_;
        // -- Point data --
        private LinkPanel linkPanel_;
        // -- Pairs data --
        private PatchablePairingTypeGroup pairingTypeGroup_;
        
        private JLabel point1Label_ = new JLabel(Localizer.getString("MPPM_Setup_Point_1"));
    	private JLabel point2Label_ = new JLabel(Localizer.getString("MPPM_Setup_Point_2"));
        private JLabel measTypeLabel_ = new JLabel(Localizer.getString("MPPM_Setup_Meas_Type"));
    	private JTextField point1Text_ = new JTextField();
    	private JTextField point2Text_ = new JTextField();
    	private JComboBox measTypeCombo_ = new JComboBox<String>();
    	private PointTable pointTable_;
    	private JButton deleteButton_ = new JButton(Localizer.getString("Delete"));
        private JButton appendButton_ = new JButton(Localizer.getString("Append"));
        private JButton insertBeforeButton_ = new JButton(Localizer.getString("Insert_Before"));

        private JLabel pairHeader_ = new JLabel(Localizer.getString( "MPPM_Setup_Pair" ));
        private JLabel point1Header_ = new JLabel(Localizer.getString( "MPPM_Setup_Point_1" ));
        private JLabel point2Header_ = new JLabel(Localizer.getString( "MPPM_Setup_Point_2" ));
        private JLabel measTypeHeader_ = new JLabel(Localizer.getString( "MPPM_Setup_Meas_Type" ));

        private JPanel fullTablePanel_;
        private JPanel tableScrollPanel_;
    	private JPanel buttonPanel_;
        private JTable pairHeaderTable_;
    	private JButton updateButton_ = new JButton(Localizer.getString("MPPM_Setup_Rebuild_Pairing_Table"));

		/**
		 * Makes sure only one selection listener is attached to the point list ROI, however many
		 * times updateROIs runs.
		 */
		private boolean selectedListenerAdded_;

        /**
         * Point indexes used for the next appended or inserted pair, set from the editor fields or
         * by clicking a point in the image.
         */
        private int point1_ = 0;
        private int point2_ = 0;
    	private PointTableModel tableModel_;

        private JPanel pairsPanel_;
        /**
         * Extra table height in pixels: 25 when pairs are generated from the point list (the
         * buttons are hidden), 0 when they are edited by hand.
         */
        private int tableHeightDelta_ = 0;
        /**
         * Extra right border: 17 while the vertical scroll bar is hidden, 0 while it shows.
         */
        private int tableWidthDelta_ = 0;

        private JScrollPane tableScrollPane_;

        /** Flag indicating that ROIs are being selected internally */
        private boolean selectingROIs_;
        /** Flag indicating that a pair (table row) is being selected internally */
        private boolean selectingPair_;
        /**
         * Row to select once the table has been updated after an insert or delete; read by the
         * Runnable queued for that.
         */
        private int currRow_;

        /**
         * Localized names of the measurement types; a type's number is its index here, 0 to 2.
         */
        private String[] measTypeComboItems_;
    	
    	/** Flag indicating that a input list is patched, so the rest of the lists are also patched */
    	private boolean listsPatched_;

    /**
     * Builds a one-row header table holding the four header labels, and below it the scrolling
     * pairing table whose selection listener keeps the pair editor fields and the segment ROIs in
     * step with the selected rows.
     */
    private JPanel createPairTablePanel()
    {
      JPanel outterTablePanel;
      JPanel pairTableHeaderPanel;
      DefaultTableCellRenderer cellRenderer;
      TableColumn column;

      fullTablePanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.
          TOP));
      ( (VerticalFlowLayout) fullTablePanel_.getLayout()).setVgap(0);
      if (!ToolSetupSupport.useSystemFont())
        fullTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 35));
      else
        fullTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 0));
      outterTablePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      outterTablePanel.setBorder(new EmptyBorder(0, -5, -5, 0));
      pairTableHeaderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      pairTableHeaderPanel.setBorder(new EmptyBorder( -5, -5, -5, -5));
      if (!ToolSetupSupport.useSystemFont())
      {
        pairHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        point1Header_.setFont(BaseSetupPanel.PLAIN_FONT);
        point2Header_.setFont(BaseSetupPanel.PLAIN_FONT);
        measTypeHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
      }
      pairHeader_.setHorizontalAlignment(SwingConstants.CENTER);
      point1Header_.setHorizontalAlignment(SwingConstants.CENTER);
      point2Header_.setHorizontalAlignment(SwingConstants.CENTER);
      measTypeHeader_.setHorizontalAlignment(SwingConstants.CENTER);
      // The header labels are supplied by the renderer below by column; the model values set here
      // are replaced together with the model a few lines later.
      pairHeaderTable_ = new JTable(1, 4);
      pairHeaderTable_.getTableHeader().setVisible(false);
      pairHeaderTable_.setCellSelectionEnabled(false);
      pairHeaderTable_.setGridColor(TABLE_GRID_COLOR);
      pairHeaderTable_.setRowSelectionAllowed(false);
      pairHeaderTable_.setBackground(TABLE_GRID_COLOR);
      pairHeaderTable_.setDoubleBuffered(false);
      pairHeaderTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      pairHeaderTable_.getModel().setValueAt(pairHeader_,
                                             0,
                                             0);
      pairHeaderTable_.getModel().setValueAt(point1Header_,
                                             0,
                                             1);
      pairHeaderTable_.getModel().setValueAt(point2Header_,
                                             0,
                                             2);
      pairHeaderTable_.getModel().setValueAt(measTypeHeader_,
                                             0,
                                             3);
      pairHeaderTable_.setCellEditor(null);
      // The replacement model keeps one row and four columns and refuses all edits.
      pairHeaderTable_.setModel(new DefaultTableModel(1, 4)
      {
        public boolean isCellEditable(int row, int column)
        {
          return false;
        }
      });

      cellRenderer = new DefaultTableCellRenderer()
      {
        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
        {
          JComponent comp = (JComponent) super.getTableCellRendererComponent(
              table, value, isSelected, hasFocus, row, column);

          if (column == 0)
            comp = pairHeader_;
          else if (column == 1)
            comp = point1Header_;
          else if (column == 2)
            comp = point2Header_;
          else if (column == 3)
            comp = measTypeHeader_;
          return comp;
        }
      };

      // Starting widths; setTableSize later widens them to fit the header text through
      // resizeColumns.
      for (int i = 0; i < pairHeaderTable_.getColumnCount(); i++)
      {
        column = pairHeaderTable_.getColumnModel().getColumn(i);
        column.setCellRenderer(cellRenderer);
        column.setCellEditor(null);
        column.setResizable(false);
        column.setHeaderValue(null);

        if (i == 0)
          column.setPreferredWidth(40);
        else if (i == 1)
          column.setPreferredWidth(40);
        else if (i == 2)
          column.setPreferredWidth(40);
        else if (i == 3)
          column.setPreferredWidth(100);
      }

      pairTableHeaderPanel.add(pairHeaderTable_);
      outterTablePanel.add(pairTableHeaderPanel);
      tableScrollPanel_ = new JPanel(new BorderLayout());
      Vector initPairs = new Vector();

      tableModel_ = new PointTableModel(initPairs);
      pointTable_ = new PointTable(tableModel_);
      pointTable_.getSelectionModel().addListSelectionListener(new
          ListSelectionListener()
      {

        // Ignored while the ROIs are being selected from code or while the selection is still
        // adjusting. Several selected rows blank the editor fields and disable append and insert;
        // a single row shows its points. Then every segment ROI is selected or deselected to match
        // the rows and selectedMeasurements_ is rebuilt.
        public void valueChanged(ListSelectionEvent e)
        {
          int[] selected;
          int i;
          int s;
          Pair pair;
          boolean multRowsSelected = false;
          LineListROI lineListROI;
          BaseROI[] rois;
          boolean selectState;
          if (!selectingROIs_ && !e.getValueIsAdjusting())
          {
            selected = pointTable_.getSelectedRows();
            if (selected.length > 1)
            {
              multRowsSelected = true;
              point1Text_.setText("");
              point2Text_.setText("");
            }
            else if (pointTable_.getSelectedRow() >= 0)
            {
              // A selected index at or beyond the row count falls back to the last row, and only
              // that row is used when selecting the ROIs below.
              if (pointTable_.getSelectedRow() < pointTable_.getRowCount())
              {
                pair = ( (PointTableModel) pointTable_.getModel()).getPair(pointTable_.
                    getSelectedRow());

                point1Text_.setText(setupPanel_.formatReal(pair.point1_));
                point2Text_.setText(setupPanel_.formatReal(pair.point2_));
              }
              else if (pointTable_.getRowCount() > 0)
              {
                selected = new int[1];
                selected[0] = pointTable_.getRowCount() - 1;
              }
            }

            // Append and insert need at most one selected row and unpatched lists.
            appendButton_.setEnabled(!multRowsSelected && !listsPatched_);
            insertBeforeButton_.setEnabled(!multRowsSelected && !listsPatched_);

            lineListROI = (LineListROI)setupPanel_.imagePanel_.getBaseROI("Line Segment List");
            if (lineListROI != null)
            {
              // Both flags stay up while the ROIs change, so the image panel's callback and
              // handleROISelection do not echo the change back into the table.
              selectingROIs_ = true;
              selectingPair_ = true;
              selectedMeasurements_.clear();
              rois = lineListROI.getROIs(0);
              for (i = 0; i < rois.length; i++)
              {
                selectState = false;
                for (s = 0; s < selected.length; s++)
                {
                  if (i == selected[s])
                  {
                    selectState = true;
                    break;
                  }
                }
                rois[i].setSelected(selectState);
                if (selectState)
                {
                  selectedMeasurements_.add(new Integer(i));
                }
              }
              selectingROIs_ = false;
              selectingPair_ = false;
            }
          }
        }
      });

      tableModel_.setTable(pointTable_);
      tableScrollPane_ = new JScrollPane(pointTable_);

      CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(
          BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(
          BevelBorder.LOWERED), "", TitledBorder.LEFT, TitledBorder.TOP,
                                           BaseSetupPanel.PLAIN_FONT, java.awt.Color.black),
          new EmptyBorder(0, 0, 0, 0));

      tableScrollPanel_.setBorder(scrollBorder);
      tableScrollPane_.setBorder(new EmptyBorder( -5, 0, 0, 0));
      tableScrollPane_.getViewport().setBackground(TABLE_GRID_COLOR);
      tableScrollPanel_.add(tableScrollPane_, BorderLayout.CENTER);
      // Size the panels once now and again after layout, when the scroll bar state and the font
      // metrics are known.
      setTableSize();

      fullTablePanel_.add(outterTablePanel);
      fullTablePanel_.add(tableScrollPanel_);
      return fullTablePanel_;
    }

    /**
     * Gives the panels a first size that depends on whether the system font is in use, then, after
     * pending events, checks the scroll bar, fits the columns to their headers and sizes the
     * panels again. With the system font and columns totalling 220 pixels, the outer panel becomes
     * 245 by 150 and the scroll panel 220 by 115.
     */
    private void setTableSize()
    {
      if (!ToolSetupSupport.useSystemFont())
      {
        fullTablePanel_.setPreferredSize(new Dimension(180,
            125 + tableHeightDelta_));
        tableScrollPanel_.setPreferredSize(new Dimension(100,
            105 + tableHeightDelta_));
      }
      else
      {
        fullTablePanel_.setPreferredSize(new Dimension(350,
            150 + tableHeightDelta_));
        tableScrollPanel_.setPreferredSize(new Dimension(100,
            115 + tableHeightDelta_));
      }
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          // Runs after layout, when the scroll bar visibility reflects the current row count.
          int totalWidth;
          // Keep room for the vertical scroll bar while it is hidden
          if (tableScrollPane_.getVerticalScrollBar().isVisible())
            tableWidthDelta_ = 0;
          else
            tableWidthDelta_ = 17;

          // Widens both the header table and the pairing table to the same column widths and
          // returns their total.
          totalWidth = pointTable_.resizeColumns(pairHeader_, point1Header_,
                                                 point2Header_,
                                                 measTypeHeader_);
          if (!ToolSetupSupport.useSystemFont())
          {
            fullTablePanel_.setPreferredSize(new Dimension(190,
                125 + tableHeightDelta_));
            tableScrollPanel_.setPreferredSize(new Dimension(110,
                100 + tableHeightDelta_));
            // Right border of 18 plus the delta: 35 pixels while the scroll bar is hidden and 18
            // while it shows.
            fullTablePanel_.setBorder(new EmptyBorder(0, -5, -5, 18 +
                tableWidthDelta_));
          }
          else
          {
            fullTablePanel_.setPreferredSize(new Dimension(totalWidth + 25,
                150));
            tableScrollPanel_.setPreferredSize(new Dimension(totalWidth,
                115));
            fullTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 0 +
                tableWidthDelta_));
          }
          fullTablePanel_.validate();
          fullTablePanel_.repaint();
        }
      });
    }

    /**
     * Appends a pair built from the editor's two point indexes and the combo's type, writes the
     * pairing indexes and distance types for all pairs, and runs the tool; selecting and showing
     * the new last row waits until the table has updated. The tolerance and scale factor lists are
     * not extended here.
     */
    private void handleAppendPair()
    {
      Pair pair;

      pointTable_.getSelectionModel().clearSelection();
      pair = new Pair(point1_, point2_, measTypeCombo_.getSelectedIndex());
      tableModel_.appendData(pair);
      // Toggling visibility forces the table to repaint its new row before it is selected and
      // scrolled into view.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          pointTable_.setVisible(false);
          pointTable_.setVisible(true);
          pointTable_.getSelectionModel().setSelectionInterval(tableModel_.
              getRowCount() - 1, tableModel_.getRowCount() - 1);
          pointTable_.scrollRectToVisible(pointTable_.getCellRect(tableModel_.
              getRowCount() - 1, tableModel_.getRowCount() - 1, true));
          setTableSize();
          pointsTableResized_ = true;
        }
      });
      // Both lists are written from all pairs; pairs (0,1) and (2,3) with types 0 and 2 give
      // pairing indexes [0, 1, 2, 3] and distance types [0, 2].
      writePairingIndexesToPort(tableModel_.data_);
      writeDistanceTypesToPort(tableModel_.data_);
      runTool();
      deleteButton_.setEnabled(!listsPatched_);
    }

    /**
     * Inserts a pair before the selected row when exactly one row is selected, and shifts the
     * tolerance and scale factor lists to match; the pairing index and distance type lists are
     * then rewritten and the tool run whether or not a pair was inserted.
     */
    private void handleInsertPair()
    {
      int rows[];
      Pair pair;

      rows = pointTable_.getSelectedRows();
      if (rows.length == 1)
      {
        pointTable_.getSelectionModel().clearSelection();
        currRow_ = rows[0];
        pair = new Pair(point1_, point2_, measTypeCombo_.getSelectedIndex());
        tableModel_.insertPair(pair, currRow_);
        // The tolerance and scale factor lists take a copy of the entry at the new pair's row, so
        // the pairs below keep their own.
        for (String listName : new String[] {"Tolerance List", "Scale Factor List"})
        {
          try
          {
            PropertyReference propRef = toolInstance_.getProperty(listName);
            if (propRef != null)
            {
              Port1 port = (Port1)propRef.getProperty();
              VTList vtList = (VTList)port.getValue();
              ArrayList<VTBase> below = new ArrayList<VTBase>();
              while (vtList.getListCount() > currRow_)
              {
                below.add((VTBase)vtList.getListElement(currRow_));
                vtList.removeListElement(currRow_);
              }
              if (!below.isEmpty())
                vtList.addListElement(below.get(0));
              for (VTBase element : below)
                vtList.addListElement(element);
              // The modified list is written back to the port it was read from.
              port.setValue(vtList);
            }
          }
          catch (Exception ex)
          {
            setupPanel_.displayErrorMessage(ex.getMessage());
          }
        }
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            pointTable_.setVisible(false);
            pointTable_.setVisible(true);
            pointTable_.getSelectionModel().setSelectionInterval(currRow_,
                currRow_);
            pointTable_.scrollRectToVisible(pointTable_.getCellRect(currRow_,
                currRow_, true));
            setTableSize();
            pointsTableResized_ = true;
          }
        });
      }
      writePairingIndexesToPort(tableModel_.data_);
      writeDistanceTypesToPort(tableModel_.data_);
      runTool();
      deleteButton_.setEnabled(!listsPatched_);
    }

    /**
     * Deletes the selected pairs, drops the matching entries from the tolerance and scale factor
     * lists, rewrites the pairing and type lists and runs the tool; afterwards the row just above
     * the last deleted one is selected.
     */
    private void handleDeletePair()
    {
     int rows[];

      rows = pointTable_.getSelectedRows();
      pointTable_.getSelectionModel().clearSelection();
      // Example: deleting rows 2 and 4 of six rows sets the row to select to 3; deleting row 0
      // leaves it at 0.
      currRow_ = 0;
      if (rows.length > 0 && rows[rows.length - 1] > 0)
        currRow_ = rows[rows.length - 1] - 1;

      // Removing from the highest index down keeps the lower indexes valid; for rows [1, 3], row 3
      // goes first and then row 1.
      for (int i = rows.length - 1; i >= 0; i--)
        tableModel_.removePair(rows[i]);
      // The deleted pairs' entries leave the tolerance and scale factor lists too, so each
      // remaining pair keeps its own.
      for (String listName : new String[] {"Tolerance List", "Scale Factor List"})
      {
        try
        {
          PropertyReference propRef = toolInstance_.getProperty(listName);
          if (propRef != null)
          {
            Port1 port = (Port1)propRef.getProperty();
            VTList vtList = (VTList)port.getValue();
            // Same high-to-low order for the port lists; indexes past a list's end are skipped.
            for (int i = rows.length - 1; i >= 0; i--)
              if (rows[i] < vtList.getListCount())
                vtList.removeListElement(rows[i]);
            port.setValue(vtList);
          }
        }
        catch (Exception ex)
        {
          setupPanel_.displayErrorMessage(ex.getMessage());
        }
      }

      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          pointTable_.setVisible(false);
          pointTable_.setVisible(true);
          if (tableModel_.getRowCount() > 0)
          {
            pointTable_.getSelectionModel().setSelectionInterval(currRow_,
                currRow_);
            pointTable_.scrollRectToVisible(pointTable_.getCellRect(currRow_,
                currRow_, true));
          }
          setTableSize();
          pointsTableResized_ = true;
        }
      });
      writePairingIndexesToPort(tableModel_.data_);
      writeDistanceTypesToPort(tableModel_.data_);
      runTool();
      // Nothing is left to delete once the table is empty.
      if (tableModel_.data_.size() == 0)
        deleteButton_.setEnabled(false);
      setupPanel_.imagePanel_.updateROIs();
    }

        /** This method is used to sync ROIs with table cells selection. */
        public void updateROIs()
        {
            // Shows the tool origin only when it is non-zero and the segment list only when the
            // point list has data, re-applies selectedMeasurements_ to the segment ROIs, pushes
            // that selection back into the pairing table, and makes the point list ROI clickable
            // with a single listener that feeds clicked point indexes into the focused editor
            // field.
            BaseImagePanel.PortROI portROI = null;

            portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
            {
                portROI.setVisible(setupPanel_.showToolOriginValue());
            }

            portROI = setupPanel_.imagePanel_.getPortROI("Line Segment List");
            if (portROI != null)
            {
                portROI.setVisible(isPointListData());
            }

            // -- Only selected line segments are painted --
            LineListROI roi = (LineListROI)setupPanel_.imagePanel_.getBaseROI("Line Segment List");
            if (roi != null)
            {
                roi.setArrowVisible(false);
                // Arrows are turned off so the segments are drawn as plain lines.
                BaseROI[] rois = roi.getROIs(0);
                // automatically select the first point when entering the MPPM
                if (setupPanel_.initializing_ == true && selectedMeasurements_.size() == 0 && rois.length > 0)
                {
                    // During initialization with nothing selected, the first measurement is
                    // selected so a segment is highlighted when the card first opens.
                    selectedMeasurements_.add(new Integer(0));
                }
                for (int i = 0; i < rois.length; i++)
                {
                    boolean found = false;
                    for (int s = 0; s < selectedMeasurements_.size(); s++)
                    {
                        int sel = ((Integer)selectedMeasurements_.get(s)).intValue();
                        if (sel == i)
                        {
                            rois[i].setSelected(true);
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                    {
                        rois[i].setSelected(false);
                    }
                }
                // Carries the segment selection over into the pairing table and the editor fields.
                handleROISelection();
            }

            // -- Prepare Point List ROI and PortROI --
            portROI = setupPanel_.imagePanel_.getPortROI("Point List");
            if (portROI != null && isPointListData())
            {
                portROI.setVisible(true);
                portROI.setToolTipText("%vertex%");
                PolypointROI ptroi = (PolypointROI)setupPanel_.imagePanel_.getBaseROI("Point List");
                if (ptroi != null)
                {
                    ptroi.setSelectable(true);
                    // The listener is added once; later calls only make the ROI selectable again.
                    if (!selectedListenerAdded_)
                    {
                        ptroi.addSelectedEventListener(new SelectedEventListener()
                        {
                            public void selected(SelectedEvent e)
                            {
                                // The ROI editor's active ROI is saved first and restored at the
                                // end, so clicking a point does not take the active role away from
                                // the segment list.
                                BaseROI activeROI = setupPanel_.imagePanel_.getROIEditor().getActiveROI();
                                PolypointROI selectedROI = (PolypointROI)e.getSource();
                                // -- Change highlighted point --
                                selectedROI.hide();
                                // Hides, re-highlights and shows the point ROI so the newly
                                // clicked point is the one drawn highlighted.
                                selectedROI.highlightSelectedPoint();
                                selectedROI.show();
                                // -- Process point selection --
                                processPointSelection(selectedROI.getSelectedPoint());
                                selectedROI.setSelected(false);
                                setupPanel_.imagePanel_.getROIEditor().setActiveROI(activeROI);
                            }
                        });
                        selectedListenerAdded_ = true;
                    }
                }
            }
            else if (portROI != null)
            {
                // Hide View Port ROI
                portROI.setVisible(false);
            }
        }

        /**
         * This method is used to check if tool origin value needs to be
         * restored
         */
        private void updateToolOrigin()
        {
            // Runs when the point list has been patched. If the patch source's port name does not
            // contain "RWC", the origin of the source tool is compared with this tool's origin,
            // and when they differ the user may patch this origin to the source's. If it does
            // contain "RWC" and this origin is not zero, the user may reset the origin to zero and
            // unpatch it.
            boolean showOriginPrompt = false;
            boolean setZeroOrigin = false;
            Port1 sourceOriginPort = null;

            try
            {
                String propName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty(propName);
                Port1 originPort = (Port1)originPropRef.getProperty();

                // -- Prepare Point Lists Ports --
                PropertyReference pointPropRef = toolInstance_.getProperty("Point List");
                Port1 pointPort = (Port1)pointPropRef.getProperty();

                // -- Check if coordinates are equal to Tool Origin, if not
                // ask user if Source Origin should be restored --
                if (pointPort.isPatched())
                {
                    // -- Input patch is other than live image --
                    if (pointPort.getPatchSource().getPortName().indexOf("RWC") == -1)
                    {
                        // The patch source's reference leads to the source port, and from it to
                        // the tool that owns it.
                        Port1 sourceToolPort = ((VTPortAddress)pointPort.getPatchSource().getReference().getElement()).getPort();
                        // -- Do not consider source if it does not contains Tool Origin property --
                        Runnable1 sourceToolInstance = sourceToolPort.getRunnable();
                        try
                        {
                            PropertyReference sourceOriginPropRef = sourceToolInstance.getProperty("Tool Origin");
                            sourceOriginPort = (Port1)sourceOriginPropRef.getProperty();
                            VTOrigin vtSourceOrigin = (VTOrigin)sourceOriginPort.getValue();
                            WTOrigin wtSourceOrigin = vtSourceOrigin.getAsWTOrigin();
                            VTOrigin vtToolOrigin = (VTOrigin)originPort.getValue();
                            WTOrigin wtToolOrigin = vtToolOrigin.getAsWTOrigin();
                            // A source tool without a Tool Origin property throws here and is
                            // skipped by the catch below, so no prompt appears.
                            if (!wtSourceOrigin.equals(wtToolOrigin))
                            {
                                showOriginPrompt = true;
                            }
                        }
                        catch (Exception e)
                        {
                            // Property does not exists, do nothing...
                        }
                    }
                    // -- Input patch is live image --
                    else
                    {
                        boolean isNotZero = setupPanel_.showToolOriginValue();
                        if (isNotZero)
                        {
                            showOriginPrompt = true;
                            setZeroOrigin = true;
                        }
                    }
                }

                // -- Display restore dialog if needed --
                if (showOriginPrompt)
                {
                    String msg = Localizer.getString("MPPM_Setup_Tool_Origin_Prompt");
                    int confirm = JOptionPane.showConfirmDialog(this, msg, Localizer.getString("Setup_Error_Title"), JOptionPane.YES_NO_OPTION);
                    if (confirm == JOptionPane.YES_OPTION)
                    {
                        if (setZeroOrigin)
                        {
                            // Answering yes in the zero case writes an origin of (0, 0) with angle
                            // 0 and removes the origin's patch.
                            WTOrigin wtOrigin = new WTOrigin(new WTPoint(0.0, 0.0), 0.0);
                            VTOrigin vtValue = new VTOrigin(wtOrigin);
                            originPort.setValue(vtValue);
                            originPort.setPatchSource(null);
                        }
                        else
                        {
                            // Otherwise the origin is patched to the source tool's origin port so
                            // it follows that tool.
                            Port1.Reference sourcePortReference = (Port1.Reference)sourceOriginPort.getReference();
                            originPort.setPatchSource(sourcePortReference);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * This method is associated with each ROI selection through pulldown
         * menu.
         * 
         * @param pointSelected
         *            index of the point selected by the user
         */
        private void processPointSelection(int pointSelected)
        {
            // Select appropriate text field
            if (point1Text_.hasFocus())
            {
                // Only the editor field that has focus takes the clicked point's index; when
                // neither field has focus the click changes nothing.
                point1Text_.setText(numberFormatter_.format(pointSelected));
                point1_ = pointSelected;
            }
            else if (point2Text_.hasFocus())
            {
                point2Text_.setText(numberFormatter_.format(pointSelected));
                point2_ = pointSelected;
            }
        }

        public void imageChanged()
        {}

        /** Setup panels housekeeping */
        public void imageChanged(int toolExecutionState)
        {
            // Selecting the ROIs from the pairing table is done with both flags raised, so the ROI
            // callbacks do not feed back into the table.
            selectingROIs_ = true;
            selectingPair_ = true;
            reselectROIs(pointTable_);
            selectingROIs_ = false;
            selectingPair_ = false;

            // -- Refresh measurement list --
            try
            {
                // Shows or hides the pairs panel and reruns the tool, then rereads the pairing
                // type, which rebuilds the pairing table.
                pointListExists(isPointListData());
                pairingTypeGroup_.refresh();
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

            updateROIs();
        }

        public void setToolInstance(Runnable1 toolInstance)
        {
            toolInstance_ = toolInstance;
            linkPanel_.setToolInstance(toolInstance);
        }

        /**
         * This method is used for reading and setting tool inputs.
         */
        private void readToolInputs()
        {
            // Rereads the linked point list, rebuilds the pairs, and sets the type combo, editor
            // fields and buttons from the patch states of "Distance Type List" and "Pairing
            // Indexes"; the buttons are disabled when either list is patched.
            try
            {
                // -- Refresh input ports data --
                linkPanel_.refresh();
                pointListExists(isPointListData());
                pairingTypeGroup_.refresh();

                // -- Load data into measurement type store --
                PropertyReference propRef = toolInstance_.getProperty("Distance Type List");
                if (propRef != null)
                {
                    // initializing_ is raised so the combo's listener ignores the selection made
                    // while its patched state is applied.
                    setupPanel_.initializing_ = true;
                    Port1 port = (Port1)propRef.getProperty();
                    // -- Save Item Combo status accordingly with the port patch state --
                    setupPanel_.updatePatchedStateCombo(measTypeCombo_, port.isPatched(), setupPanel_.measurementType_, measTypeComboItems_);
                    // The distance type list's patch state is recorded first; the pairing index
                    // list's state is OR'd into it below.
                    listsPatched_ = port.isPatched();
                    appendButton_.setEnabled(!port.isPatched());
                    insertBeforeButton_.setEnabled(!port.isPatched());
                    deleteButton_.setEnabled(!port.isPatched());
                    setupPanel_.initializing_ = false;
                }

                // -- Load data into Pairing Indexes --
                propRef = toolInstance_.getProperty("Pairing Indexes");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();

                    point1Text_.setEnabled(true);
                    point2Text_.setEnabled(true);

                    // -- Save text field status accordingly with the port patch state --
                    setupPanel_.updatePatchedState(point1Text_, port.isPatched());
                    setupPanel_.updatePatchedState(point2Text_, port.isPatched());

                    if (!listsPatched_)
                    {
                        listsPatched_ = port.isPatched();
                    }
                    appendButton_.setEnabled(!listsPatched_);
                    insertBeforeButton_.setEnabled(!listsPatched_);
                    deleteButton_.setEnabled(!listsPatched_);
                }
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Returns false when the point list exists but is null or empty, or when reading it
         * throws; a tool without a "Point List" property counts as having data.
         */
        private boolean isPointListData()
        {
            boolean dataExists = true;
            try
            {
                PropertyReference propRef = toolInstance_.getProperty("Point List");
                if (propRef != null)
                {
                    Port1 port = (Port1)propRef.getProperty();
                    VTPointList vtList = (VTPointList)port.getValue();

                    if (vtList.isNull() || vtList.getListCount() == 0)
                    {
                        dataExists = false;
                    }
                }
            }
            catch (Exception e)
            {
                dataExists = false;
            }
            return dataExists;
        }

        /**
         * Making the segment list the active list ROI lets clicks on segments select measurements;
         * passing false clears the active list ROI and turns selection off.
         */
        private void setSelectableMeasurements(boolean selectable)
        {
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Line Segment List");
            if (portROI != null)
            {
                if (selectable)
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((LineListROI)portROI.getROI());
                    ((ListROI)portROI.getROI()).setSelectable(true);
                }
                else
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                    ((ListROI)portROI.getROI()).setSelectable(false);
                }
            }
        }

        private void handleROISelection()
        {
            // Acts only when the card with ordinal 1 is on top and the ROIs are not being
            // initialized, rebuilding selectedMeasurements_ from the segment ROIs and selecting
            // the matching rows of the pairing table.
            if (setupPanel_.getSetupOrdinal() == 1 && !initROIs_)
            {
                // Syncronize ROIs and selected points in the list ROI
                selectingROIs_ = true;
                Integer lastIndex;
                LineListROI listROI = (LineListROI)setupPanel_.imagePanel_.getBaseROI("Line Segment List");
                if (listROI != null)
                {
                    BaseROI[] rois = listROI.getROIs(0);
                    selectedMeasurements_.clear();
                    for (int i = 0; i < rois.length; i++)
                    {
                        if (rois[i].isSelected())
                        {
                            selectedMeasurements_.add(new Integer(i));
                        }
                    }
                    // -- Refresh Pair table --
                    if (isPointListData())
                    {
                        pointTable_.clearSelection();
                        lastIndex = -1;
                        for (int i = 0; i < selectedMeasurements_.size(); i++)
                        {
                            lastIndex = (Integer)selectedMeasurements_.get(i);
                            // An index beyond the table selects row 0 instead; with three rows, a
                            // selected segment 5 selects row 0.
                            if (lastIndex.intValue() >= pointTable_.getRowCount())
                            {
                                lastIndex = 0;
                            }
                            if (pointTable_.getRowCount() > 0)
                            {
                                pointTable_.getSelectionModel().addSelectionInterval(lastIndex, lastIndex);
                            }
                        }
                        // The table scrolls to the last selected row only when the change did not
                        // start from the table itself.
                        if (!selectingPair_ && lastIndex.intValue() >= 0 && pointTable_.getRowCount() > 0)
                        {
                            pointTable_.scrollRectToVisible(pointTable_.getCellRect(lastIndex, 0, true));
                        }

                        // Several selected pairs have no single point pair to show, so the editor
                        // fields are blanked.
                        if (selectedMeasurements_.size() > 1)
                        {
                            // Association among selected measurements and
                            // pairing indexes undefined
                            point1Text_.setText("");
                            point2Text_.setText("");
                        }
                        else if (pointTable_.getSelectedRow() >= 0)
                        {
                            // -- Display pair index corresponding to the selected pair table --
                            Pair pair = ((PointTableModel)pointTable_.getModel()).getPair(pointTable_.getSelectedRow());
                            point1Text_.setText(setupPanel_.formatReal(pair.point1_));
                            point2Text_.setText(setupPanel_.formatReal(pair.point2_));
                        }
                        else if (selectedMeasurements_.size() == 0 && pairingTypeGroup_.getSelectedIndex() == 1)
                        {
                            point1_ = 0;
                            point2_ = 1;
                            point1Text_.setText(setupPanel_.formatReal(point1_));
                            point2Text_.setText(setupPanel_.formatReal(point2_));
                        }
                    }
                }
                selectingROIs_ = false;
            }
        }

        /**
         * Stacks the point list panel above the pairs panel; the card starts hidden.
         */
        private void createPanels(Runnable1 tool, SetupNotifier setupNotifier)
        {
            JPanel pointsPanel = createPointsPanel(tool, setupNotifier);
            pairsPanel_ = createPairsPanel(tool);

            // -- Add sub-panels to MPPM Points panel --
            this.setLayout(new VerticalFlowLayout(FlowLayout.LEFT));
            if (!ToolSetupSupport.useSystemFont())
            {
                ((VerticalFlowLayout)this.getLayout()).setVgap(-2);
            }
            this.setBorder(new EmptyBorder(-1, -2, -5, 6));
            this.add(pointsPanel);
            this.add(pairsPanel_);
            this.setVisible(false);
        }

        /**
         * A titled, orange-bordered panel around the LinkPanel that links the "Point List" input.
         */
        private JPanel createPointsPanel(Runnable1 tool, SetupNotifier setupNotifier)
        {
            JPanel pointsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // -- Create points panel template --
            Font borderFont = getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE),
                    Localizer.getString("MPPM_Setup_Point_List"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black), new EmptyBorder(-5, -2, -7, 0));
            if (!ToolSetupSupport.useSystemFont())
            {
                pointsPanel.setPreferredSize(new Dimension(440, 50));
            }
            pointsPanel.setBorder(border);
            linkPanel_ = new LinkPanel(tool, setupNotifier, "Point List");
            if (!ToolSetupSupport.useSystemFont())
            {
                linkPanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));
            }
            pointsPanel.add(linkPanel_);
            pointsPanel.setToolTipText(Localizer.getString("MPPM_Setup_Point_List_Tooltip"));
            return pointsPanel;
        }

        /**
         * Places the pairing type radio group on the left and, on the right, the pairs panel
         * holding the editor row, the buttons and the pairing table, all inside one grid-bag row.
         */
        private JPanel createPairsPanel(Runnable1 tool)
        {
            // -- Create measurement pairing type panel --
            JPanel typePanel = new JPanel(new VerticalFlowLayout(FlowLayout.LEFT));
            Font borderFont = getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            CompoundBorder typeBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("MPPM_Setup_Pairing_Types"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black), new EmptyBorder(-5, -2, -2, 0));
            if (!ToolSetupSupport.useSystemFont())
            {
                typePanel.setPreferredSize(new Dimension(150, 90));
            }
            typePanel.setBorder(typeBorder);
            typePanel.setToolTipText(Localizer.getString("MPPM_Setup_Pairing_Types_Tooltip"));

            // -- Create general pairs panel --
            JPanel pairsPanel = new JPanel(new VerticalFlowLayout(FlowLayout.LEFT));
            CompoundBorder pairsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.CYAN),
                    Localizer.getString("MPPM_Setup_Pairs"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black), new EmptyBorder(-5, -2, 0, 0));
            pairsPanel.setBorder(pairsBorder);
            if (!ToolSetupSupport.useSystemFont())
            {
                pairsPanel.setPreferredSize(new Dimension(291, 215));
            }

            JPanel gridPairsPanel = new JPanel();
            gridPairsPanel.setLayout(new GridBagLayout());
            gridPairsPanel.add(typePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPairsPanel.add(pairsPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPairsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

            JPanel pairsOutterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pairsOutterPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            pairsOutterPanel.add(gridPairsPanel);

            // -- Create pairing type group --
            pairingTypeGroup_ = new PatchablePairingTypeGroup(tool);
            typePanel.add(pairingTypeGroup_);
            // -- Create Pairs editor panel --
            JPanel editorPanel = createPairEditorPanel(tool);
            pairsPanel.add(editorPanel);
            // -- Create Pair table buttons panel --
            buttonPanel_ = createButtonPanel(tool);
            pairsPanel.add(buttonPanel_);
            // -- Create Pair table panel --
            JPanel tablePanel = createPairTablePanel();
            pairsPanel.add(tablePanel);

            return pairsOutterPanel;
        }

        /**
         * Builds the row that edits a pair: the two point numbers and the measurement type used
         * for new pairs, and the button that rebuilds the pairing table from the point list.
         */
        private JPanel createPairEditorPanel(Runnable1 tool)
        {
            // The editor row starts with the localized measurement type names and both point
            // fields showing their starting indexes.
            JPanel editorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            editorPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

            // The order of these names defines the type numbers stored in pairs and in "Distance
            // Type List": 0, 1 and 2.
            measTypeComboItems_ = new String[] {Localizer.getString("Euclidean"),
                                                Localizer.getString("AbsoluteX"),
                                                Localizer.getString("AbsoluteY")};
            for (int i = 0; i < measTypeComboItems_.length; i++)
            {
                measTypeCombo_.addItem(measTypeComboItems_[i]);
            }
            point1Text_.setHorizontalAlignment(SwingConstants.CENTER);
            point2Text_.setHorizontalAlignment(SwingConstants.CENTER);
            point1Text_.setText(numberFormatter_.format(point1_));
            point2Text_.setText(numberFormatter_.format(point2_));
            if (!ToolSetupSupport.useSystemFont())
            {
                point1Label_.setFont(BaseSetupPanel.PLAIN_FONT);
                point2Label_.setFont(BaseSetupPanel.PLAIN_FONT);
                measTypeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                point1Text_.setFont(BaseSetupPanel.PLAIN_FONT);
                point2Text_.setFont(BaseSetupPanel.PLAIN_FONT);
                measTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                updateButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                setupPanel_.setSizes(point1Text_, new Dimension(30, 20));
                setupPanel_.setSizes(point2Text_, new Dimension(30, 20));
                setupPanel_.setSizes(measTypeCombo_, new Dimension(80, 20));
            }
            else
            {
                point1Text_.setColumns(3);
                point2Text_.setColumns(3);
            }
            updateButton_.setMargin(new Insets(5, 5, 5, 5));
            updateButton_.setToolTipText(Localizer.getString("MPPM_Setup_Rebuild_Pairing_Table_Tooltip"));
            measTypeCombo_.setToolTipText(Localizer.getString("MPPM_Setup_Meas_Type_Tooltip"));

            // A point number is taken when Enter is pressed or the field is left; text that is not
            // a point number puts the last one back.
            ActionListener pointListener = new ActionListener()
            {
                // Enter in either field parses its text into the matching point index.
                public void actionPerformed(ActionEvent e)
                {
                    readPointText((JTextField)e.getSource());
                }
            };
            FocusListener pointFocusListener = new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                }

                public void focusLost(FocusEvent e)
                {
                    // Leaving a field commits its text just as Enter does.
                    readPointText((JTextField)e.getSource());
                }
            };
            point1Text_.addActionListener(pointListener);
            point1Text_.addFocusListener(pointFocusListener);
            point2Text_.addActionListener(pointListener);
            point2Text_.addFocusListener(pointFocusListener);

            // The chosen type is kept by the setup panel (and saved with the setup); appended and
            // inserted pairs take it.
            measTypeCombo_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Changes made while initializing, or with no item selected, are not stored.
                    if (!setupPanel_.initializing_ && measTypeCombo_.getSelectedIndex() >= 0)
                    {
                        setupPanel_.setMeasurementType(measTypeCombo_.getSelectedIndex());
                    }
                }
            });

            // Rebuilds the pairing table from the current pairing type, treating it as a fresh
            // rebuild rather than a refresh.
            updateButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        pairingTypeGroup_.updatePairsPanel(false);
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                }
            });

            editorPanel.add(point1Label_);
            editorPanel.add(point1Text_);
            editorPanel.add(point2Label_);
            editorPanel.add(point2Text_);
            editorPanel.add(measTypeLabel_);
            editorPanel.add(measTypeCombo_);
            editorPanel.add(updateButton_);
            return editorPanel;
        }

        /**
         * Stores the point number typed in one of the pair editor's fields.
         */
        private void readPointText(JTextField field)
        {
            // Starts from the field's current index and keeps it when the text is not a number or
            // is negative. For example "4" gives 4, "4.7" gives 4 because intValue drops the
            // fraction, and "abc" or "-2" keep the old index; no upper limit is checked here.
            int point = (field == point1Text_) ? point1_ : point2_;
            try
            {
                point = numberFormatter_.parse(field.getText().trim()).intValue();
                if (point < 0)
                {
                    point = (field == point1Text_) ? point1_ : point2_;
                }
            }
            catch (Exception ex)
            {
                // not a number: the last point number is shown again
            }
            if (field == point1Text_)
            {
                point1_ = point;
            }
            else
            {
                point2_ = point;
            }
            // The field always ends up showing the index that was kept, in the default locale's
            // format.
            field.setText(numberFormatter_.format(point));
        }

        /**
         * Builds the buttons that append a pair, insert one before the selected row and delete the
         * selected rows of the pairing table.
         */
        private JPanel createButtonPanel(Runnable1 tool)
        {
            // The three buttons share margins and font and get their tooltips by position in the
            // two arrays.
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttonPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            JButton[] buttons = {appendButton_, insertBeforeButton_, deleteButton_};
            String[] tooltips = {"MPPM_Setup_Append_Tooltip", "MPPM_Setup_Insert_Before_Tooltip",
                                 "MPPM_Setup_Delete_Tooltip"};
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i].setToolTipText(Localizer.getString(tooltips[i]));
                buttons[i].setMargin(new Insets(5, 5, 5, 5));
                if (!ToolSetupSupport.useSystemFont())
                {
                    buttons[i].setFont(BaseSetupPanel.PLAIN_FONT);
                }
                buttonPanel.add(buttons[i]);
            }
            appendButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleAppendPair();
                }
            });
            insertBeforeButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleInsertPair();
                }
            });
            deleteButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleDeletePair();
                }
            });
            // Nothing can be deleted until a pair exists.
            deleteButton_.setEnabled(false);
            return buttonPanel;
        }

        /**
         * Values 0, 1 and 2 are the same numbers getSelectedIndex returns and writeToDevice writes
         * to the "Pairing Type" port.
         */
        static final int PAIR_TYPE_1 = 0;
        static final int PAIR_TYPE_2 = 1;
        static final int PAIR_TYPE_3 = 2;

        /**
         * The setup panel is stored before the sub-panels are built, since building them reads it.
         */
        public MPPMPointsPanel(Runnable1 tool, SetupNotifier setupNotifier, MPPMSetupPanel setupPanel)
 		{
            setupPanel_ = setupPanel;
            createPanels(tool, setupNotifier);
		}

		public void enterPanel()
		{
		}

		public void exitPanel()
		{
		}

		/**
		 * Holds initROIs_ for the whole entry so ROI changes do not trigger handleROISelection,
		 * hides the other ROIs, rereads the inputs, sets plain segment colours, makes segments
		 * selectable, clears the selection when initializing, and shows this card's ROIs.
		 */
		public void enterCardPanel()
		{
            initROIs_ = true;

            BaseImagePanel.PortROI portROI = null;
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
		    {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
    	        portROI.setVisible(false);
		    }

            readToolInputs();

            setupPanel_.setROIPassFailState(false);
            setSelectableMeasurements(true);

			if( setupPanel_.initializing_ )
			{
				portROI = setupPanel_.imagePanel_.getPortROI("Line Segment List");
				if (portROI != null)
					portROI.getROI().setSelected(false);

                selectedMeasurements_.clear();
			}

            updateROIs();

            initROIs_ = false;
		}

		/**
		 * Segments stop being selectable and any linking in progress is ended, which also rereads
		 * the inputs.
		 */
		public void exitCardPanel()
		{
            setSelectableMeasurements(false);
            if( linkPanel_.isLinking() )
            {
                linkPanel_.quitLinking();
                setLinkingEnabledState( false );
            }
        }

        /**
         * While linking, pairing type, rebuild, type combo, buttons and point fields are all
         * disabled; ending linking rereads the inputs, which sets the buttons and fields again
         * from the patch states.
         */
        private void setLinkingEnabledState(boolean linking)
        {
            pairingTypeGroup_.enableButtons( !linking );
            updateButton_.setEnabled(!linking);
            measTypeCombo_.setEnabled(!linking);

            if( !linking )
            {
                readToolInputs();
            }
            else
            {
                appendButton_.setEnabled( false );
                insertBeforeButton_.setEnabled( false );
                deleteButton_.setEnabled( false );
                point1Text_.setEnabled( false );
                point2Text_.setEnabled( false );
            }
        }

        /**
         * The argument is whether the point list has data: with data the pairs panel shows and the
         * segment ROIs are selected from the pairing table, otherwise the pairs panel is hidden
         * and the ROIs are refreshed. The tool runs in either case.
         */
        public void pointListExists(boolean patched)
        {
	        pairsPanel_.setVisible(patched);

            LineListROI roi = (LineListROI) setupPanel_.imagePanel_.getBaseROI("Line Segment List");
            if (roi != null)
            {
                roi.setSelected(false);
            }

	        MultPtPtMeasSetup.this.runTool();

			if (patched)
			{
				MultPtPtMeasSetup.this.reselectROIs(setupPanel_.pointsPanel_.pointTable_);
			}
			else
            {
				updateROIs();
			}
		}
    	
	    /**
	     * Radio group mapped to the "Pairing Type" port: the first button is value 0, the second 1
	     * and the third 2. Choosing a button writes the value, runs the tool, rebuilds the pairing
	     * table and refreshes the ROIs.
	     */
	    public class PatchablePairingTypeGroup extends JPanel {
	    	private ButtonGroup typeGroup_ = new ButtonGroup();
	    	private JRadioButton pairType1_ = new JRadioButton(Localizer.getString("MPPM_Setup_Pairing_Type1"));
	    	private JRadioButton pairType2_ = new JRadioButton(Localizer.getString("MPPM_Setup_Pairing_Type2"));
	    	private JRadioButton pairType3_ = new JRadioButton(Localizer.getString("MPPM_Setup_Pairing_Type3"));
	    	
	    	/**
	    	 * Set by writeToDevice and by the hand-edited branch of updatePairsPanel; it makes
	    	 * updatePairsPanel reselect the segment ROIs once and then cleared.
	    	 */
	    	private boolean resetROIs_;
	    	
	    	/**
	    	 * Every read and write of the group goes through this port name.
	    	 */
	    	private String portName_ = "Pairing Type"; 
	    	
	    	PatchablePairingTypeGroup(Runnable1 toolInstance) {
	    		VerticalFlowLayout flowLayout = new VerticalFlowLayout(VerticalFlowLayout.TOP);
	            flowLayout.setVgap(0);
	    		setLayout(flowLayout);
	            setBorder(new EmptyBorder(-3, -5, -3, -5));
	            
	            typeGroup_.add(pairType1_);
	    		typeGroup_.add(pairType2_);
	    		typeGroup_.add(pairType3_);
	    		if (!ToolSetupSupport.useSystemFont()) {
		    		pairType1_.setFont(BaseSetupPanel.PLAIN_FONT);
		    		pairType2_.setFont(BaseSetupPanel.PLAIN_FONT);
		    		pairType3_.setFont(BaseSetupPanel.PLAIN_FONT);
	    		}
	    		
	    		// Buttons are shown in the order first, third, second, which differs from their
	    		// port values.
	    		add(pairType1_);
	    		add(pairType3_);
	    		add(pairType2_);
	    		
	    		// The port is written before the table is rebuilt, because updatePairsPanel reads
	    		// the lists the tool produces for the new pairing type.
	    		pairType1_.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
	                	try {
		                	writeToDevice();
		                	updatePairsPanel(false);
		                	updateROIs();
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
	                }
	            });
	    		pairType2_.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
	                	try {
	                		writeToDevice();
	                		updatePairsPanel(false);
	                		updateROIs();
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
	                }
	            });
	    		pairType3_.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
	                	try {
	                		writeToDevice();
	                		updatePairsPanel(false);
	                		updateROIs();
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
	                }
	            });
	    	}
	    	
	    	public void enableButtons(boolean enable) {
	    		pairType1_.setEnabled(enable);
	    		pairType2_.setEnabled(enable);
	    		pairType3_.setEnabled(enable);
	    	}
	    	
	    	/**
	    	 * Returns 1 or 2 for the second or third button and 0 otherwise, including when no
	    	 * button is selected.
	    	 */
	    	public int getSelectedIndex() {
	    		int index = 0;
	    		if (pairType2_.isSelected()) {
	    			index = 1;
	    		} else if (pairType3_.isSelected()) {
	    			index = 2;
	    		}
	    		return index;
	    	}
	    	
	    	/**
	    	 * Reads the port value and patch state and applies them with updateControl, which also
	    	 * refreshes the pairing table.
	    	 */
	    	public void refresh() throws NotGettableException {
	    		PropertyReference propRef = toolInstance_.getProperty(portName_);
	            if (propRef != null) {
	                Port1 port = (Port1)propRef.getProperty();
	                VTInteger vtLevel = (VTInteger)port.getValue();
	                WTInteger wtNum = (WTInteger)vtLevel.getAsWTBase();
	                
	                updateControl(wtNum.getVal(), port.isPatched());
	            }
	    	}
	    	
	    	/**
	    	 * Looks up the value in the given map under the tool's full name plus ":" plus the
	    	 * port name; without a map, or without an entry under that key, it reads the port
	    	 * instead.
	    	 */
	    	public void refresh(Hashtable portValues) throws NotGettableException {
		        if (portValues == null) {
		        	refresh();
		        } else {
	        		PropertyReference propRef = toolInstance_.getProperty(portName_);
	        		if (propRef != null) {
	        			Port1 port = (Port1)propRef.getProperty();
	        			ErrorTypeHolder eth = new ErrorTypeHolder();
	       				WTInteger wtNum = (WTInteger)portValues.get(
	       						toolInstance_.getVdcommActualTool().getFullName(eth) + ":" + portName_);
	       				if (wtNum == null) {
	       					refresh();
	       					return;
	       				}
	       				
	  	                updateControl(wtNum.getVal(), port.isPatched());
	        		}
		        }
	    	}
	    	
	    	/**
	    	 * Writes 0, 1 or 2 for the selected button into the value read from the port, writes
	    	 * it back and runs the tool.
	    	 */
	    	public void writeToDevice() 
				throws NotSettableException, ClassCastException, NotGettableException {
	    		
	    		resetROIs_ = true;
	    		PropertyReference propRef = toolInstance_.getProperty(portName_);
	            if (propRef != null) {
	                Port1 port = (Port1)propRef.getProperty();
	                VTInteger vtLevel = (VTInteger)port.getValue();
	                WTInteger wtNum = (WTInteger)vtLevel.getAsWTBase();
	                
	                if (pairType1_.isSelected()) {
	                	wtNum.setVal(0);
	                } else if (pairType2_.isSelected()) {
	                	wtNum.setVal(1);
	                } else if (pairType3_.isSelected()) {
	                	wtNum.setVal(2);
	                }
	                
	    	        port.setValue(new VTInteger(wtNum));
	            }
	            
	            boolean reportErrors = true;
	            if (pairType2_.isSelected()) {
					propRef = toolInstance_.getProperty("Pairing Indexes");
					if (propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
			            VTIntegerList vtList = (VTIntegerList)port.getValue();
			            WTIntegerList wtList = (WTIntegerList)vtList.getAsWTBase();
			            if (wtList.length() <= 1) {
			            	reportErrors = false;
			            }
					}
	            }
	            // The tool runs so the pairing-dependent outputs are recomputed before the table
	            // is rebuilt.
	            runTool();
	    	}
	    	
			/**
			 * With the second button, pairs are read two indexes at a time from "Pairing Indexes"
			 * and the editing controls are shown; with the others, pairs are generated from the
			 * point list and only the rebuild button is offered. Afterwards the type, tolerance
			 * and scale factor lists are matched to the row count and the ROIs and selection are
			 * refreshed.
			 */
			public void updatePairsPanel(boolean refreshed) throws NotGettableException {
	    		if (pairType2_.isSelected()) {
	    			tableModel_.removeAll();
	    			buttonPanel_.setVisible(true);
	    			point1Label_.setVisible(true);
		            point2Label_.setVisible(true);
		            point1Text_.setVisible(true);
		            point2Text_.setVisible(true);
		            measTypeCombo_.setToolTipText(Localizer.getString("MPPM_Setup_Meas_Type_New_Tooltip"));
		            updateButton_.setVisible(false);
		            
	    			PropertyReference propRef = toolInstance_.getProperty("Pairing Indexes");
					if (propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
			            VTIntegerList vtList = (VTIntegerList)port.getValue();
			            WTIntegerList wtList = (WTIntegerList)vtList.getAsWTBase();
						// Indexes are taken two at a time and an odd one left at the end is
						// dropped; [0, 2, 1, 3, 5] gives pairs (0,2) and (1,3).
						int[] list = wtList.getList();
						int i = 0;
						while (i < list.length) {
							int pt1 = list[i++];
							if (i < list.length) {
								int pt2 = list[i++];
								Pair pair = new Pair(pt1, pt2, 0);
								// A patched pairing index list makes the point cells of these rows
								// read-only.
								pair.setIndexesPatched(port.isPatched());
								tableModel_.appendData(pair);
							}
						}
					}
					
					// Brings the type, tolerance and scale factor lists to one entry per pair
					// before the tool runs.
					updateDistanceTypeList();
					updateToleranceList();
					updateScaleFactorList();
					
					LineListROI roi = (LineListROI)setupPanel_.imagePanel_.getBaseROI("Line Segment List");
		        	if (roi != null) {
		        		roi.setSelected(false);
		        	}
	
					runTool();
					// Set so the segment ROIs are reselected below from the rebuilt table.
					resetROIs_ = true;
					
					if (tableModel_.data_.size() > 0) {
				    	deleteButton_.setEnabled(!listsPatched_);
				    } else {
				    	deleteButton_.setEnabled(false);
				    }
					tableHeightDelta_ = 0;
	    			setTableSize();
	    			pointsTableResized_ = true;
					
	    		} else {
	    			buttonPanel_.setVisible(false);
	    			point1Label_.setVisible(false);
		            point2Label_.setVisible(false);
		            point1Text_.setVisible(false);
		            point2Text_.setVisible(false);
		            updateButton_.setVisible(true);
		            measTypeCombo_.setToolTipText(Localizer.getString("MPPM_Setup_Meas_Type_Tooltip"));
		            
		            // A refresh keeps generated rows already in the table; only a user-triggered
		            // rebuild or an empty table regenerates them.
		            if (!refreshed || tableModel_.data_.size() == 0) {
	            		tableModel_.removeAll();
	            		PropertyReference propRef = toolInstance_.getProperty("Point List");
						if (propRef != null) {
							Port1 port = (Port1)propRef.getProperty();
				            VTPointList vtList = (VTPointList)port.getValue();
				            WTPointList wtList = (WTPointList)vtList.getAsWTBase();
							WTPoint[] list = wtList.getList();
							int i = 0;
							// Separate pairs from five points give (0,1) and (2,3); the fifth
							// point is left unpaired.
							if (pairType1_.isSelected()) {
								// separate pairs: 0-1, 2-3, ...
								while (i < list.length) {
									int pt1 = i++;
									if (i < list.length) {
										int pt2 = i++;
										Pair pair = new Pair(pt1, pt2, 0);
										tableModel_.appendData(pair);
									}
								}
							} else {
								// chained pairs: 0-1, 1-2, ...
								while (i < list.length) {
									// Chained pairs share their end points, so four points give
									// (0,1), (1,2) and (2,3), one pair fewer than there are
									// points.
									int pt1 = i++;
									if (i < list.length) {
										int pt2 = i;
										tableModel_.appendData(new Pair(pt1, pt2, 0));
									}
								}
							}
						}
						
						updateDistanceTypeList();
						updateToleranceList();
						updateScaleFactorList();
						runTool();
		            }
		            
	            	// The button row is hidden in this mode, so the table gets 25 pixels more
	            	// height.
	            	tableHeightDelta_ = 25;
	    			setTableSize();
	    			pointsTableResized_ = true;
	    		}
	    		
	    		// initROIs_ stops handleROISelection while the ROIs are reselected from the new
	    		// table rows.
	    		if (resetROIs_) {
	            	initROIs_ = true;
	        		reselectROIs(pointTable_);
	        		initROIs_ = false;
	        		resetROIs_ = false;
	    		}
	    		
	        	// Remembers whether the caller was already initializing so that only a flag raised
	        	// here is lowered again; while it is up, updateROIs selects the first measurement
	        	// if none is selected.
	        	boolean isInit = false;
	    		if (setupPanel_.initializing_) {
	    			isInit = true;
	    		} else {
	    			setupPanel_.initializing_ = true;
	    		}
	        	updateROIs();
	        	if (!isInit) {
	        		setupPanel_.initializing_ = false;
	        	}
	        	
	        	// Toggle the table's visibility so its renderers refresh after layout.
	            SwingUtilities.invokeLater(new Runnable() {
	                // Runs after layout: toggling visibility repaints the table, and
	                // handleROISelection then selects the rows matching the segments.
	                public void run() {
	                	pointTable_.setVisible(false);
	                    pointTable_.setVisible(true);
	                    handleROISelection();
	                }
	            });
	    	}
			
			/**
			 * Copies the port's types onto the pairs by index; pairs past the list's end take the
			 * last listed type, or 0 when the list is empty. For example [0, 1] with four pairs
			 * gives 0, 1, 1, 1. The list is written back only when its length differed and the
			 * port is unpatched.
			 */
			private void updateDistanceTypeList() throws NotGettableException {
				PropertyReference propRef = toolInstance_.getProperty("Distance Type List");
				if (propRef != null) {
					Port1 port = (Port1)propRef.getProperty();
		            VTIntegerList vtList = (VTIntegerList)port.getValue();
		            WTIntegerList wtList = (WTIntegerList)vtList.getAsWTBase();
					int[] list = wtList.getList();
					boolean typeListChanged = false;
					if (list.length != tableModel_.getRowCount()) {
						typeListChanged = true;
					}
					for (int i = 0; i < tableModel_.getRowCount(); i++) {
						if (i < list.length) {
							Pair pair = tableModel_.getPair(i);
							pair.setType(list[i]);
							pair.setDistanceTypePatched(port.isPatched());
						} else {
							Pair pair = tableModel_.getPair(i);
							if (list.length > 0) {
								pair.setType(list[list.length - 1]);
							} else {
								pair.setType(0);
							}
							pair.setDistanceTypePatched(port.isPatched());
						}
					}
					
					if (typeListChanged && !port.isPatched()) {
						writeDistanceTypesToPort(tableModel_.data_);
					}
				}
			}
			
			/**
			 * When the list length differs from the pair count, builds a new list of that length:
			 * existing entries are kept by index, extra entries repeat the last one, and an empty
			 * list is padded with zero tolerances; a longer list is cut to the pair count.
			 */
			private void updateToleranceList() throws NotGettableException {
				try {
					PropertyReference propRef = toolInstance_.getProperty("Tolerance List");
					if (propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
			            VTToleranceList vtList = (VTToleranceList)port.getValue();
			            WTToleranceList wtList = (WTToleranceList)vtList.getAsWTBase();
						WTTolerance[] list = wtList.getList();
						if (list.length != tableModel_.getRowCount()) {
							VTToleranceList vtNewList = new VTToleranceList();
							for (int i = 0; i < tableModel_.getRowCount(); i++) {
								if (i < list.length) {
									VTTolerance tol = vtList.getToleranceListElement(i);
									vtNewList.addListElement(tol);
								} else {
									VTTolerance tol = null;
									if (list.length == 0) {
										tol = new VTTolerance(0.000, 0.000, 0.000);
									} else {
										tol = vtList.getToleranceListElement(list.length - 1);
									}
									vtNewList.addListElement(tol);
								}
							}
							port.setValue(vtNewList);
						}
					}
				} catch (Exception e) {
					setupPanel_.displayErrorMessage(e.getMessage());
				}
			}
			
			/**
			 * Same length matching for scale factors, with 1.0 as the padding value when the list
			 * is empty.
			 */
			private void updateScaleFactorList() throws NotGettableException {
				try {
					PropertyReference propRef = toolInstance_.getProperty("Scale Factor List");
					if (propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
			            VTRealList vtList = (VTRealList)port.getValue();
			            WTRealList wtList = (WTRealList)vtList.getAsWTBase();
						double[] list = wtList.getList();
						if (list.length != tableModel_.getRowCount()) {
							VTRealList vtNewList = new VTRealList();
							for (int i = 0; i < tableModel_.getRowCount(); i++) {
								if (i < list.length) {
									VTReal sf = vtList.getRealListElement(i);
									vtNewList.addListElement(sf);
								} else {
									VTReal tol = null;
									if (list.length == 0) {
										tol = new VTReal(1.000);
									} else {
										tol = vtList.getRealListElement(list.length - 1);
									}
									vtNewList.addListElement(tol);
								}
							}
							port.setValue(vtNewList);
						}
					}
				} catch (Exception e) {
					setupPanel_.displayErrorMessage(e.getMessage());
				}
			}
			
			/**
			 * Selects the button for the port value (other values leave the selection unchanged),
			 * disables all three buttons when the port is patched and colours their text through
			 * HTML, then refreshes the pairing table without regenerating existing rows.
			 */
			protected void updateControl(int index, boolean patched) {
				switch (index) {
		        case 0:
		            pairType1_.setSelected(true);
		            break;
		        case 1:
		        	pairType2_.setSelected(true);
		            break;
		        case 2:
		        	pairType3_.setSelected(true);
		            break;
		        default:
		            break;
		        }
				
				pairType1_.setEnabled(!patched);
                pairType2_.setEnabled(!patched);
                pairType3_.setEnabled(!patched);
		        
                if (patched) {
            		// Patched labels are wrapped in an HTML font tag with a fixed colour;
            		// unpatched labels go back to plain text.
            		pairType1_.setText("<html><P ALIGN=\"LEFT\"><font color=\"#5F5FBF\">" + 
							Localizer.getString("MPPM_Setup_Pairing_Type1") + "</font></P></html>");
            		pairType2_.setText("<html><P ALIGN=\"LEFT\"><font color=\"#5F5FBF\">" + 
							Localizer.getString("MPPM_Setup_Pairing_Type2") + "</font></P></html>");
            		pairType3_.setText("<html><P ALIGN=\"LEFT\"><font color=\"#5F5FBF\">" + 
							Localizer.getString("MPPM_Setup_Pairing_Type3") + "</font></P></html>");
                } else {
            		pairType1_.setText(Localizer.getString("MPPM_Setup_Pairing_Type1"));
            		pairType2_.setText(Localizer.getString("MPPM_Setup_Pairing_Type2"));
            		pairType3_.setText(Localizer.getString("MPPM_Setup_Pairing_Type3"));
                }
                
                try {
                	updatePairsPanel(true);
                } catch (Exception ex) {
                	setupPanel_.displayErrorMessage(ex.getMessage());
                }
			}
		}
    }
	    
	/**
	 * custom panel class for MultPtPtMeas Setup card 'Pass Fail'
	 */
	public class MPPMPassFailPanel extends JPanel implements iToolSetupCard {
    	/**
    	 * Pass/fail card: shows overall pass/fail and the selected measurement's length, trains or
    	 * resets scale factors, takes tolerance entries for the selected measurements, and lists
    	 * every measurement in a table whose rows track the segment ROIs.
    	 */
    	private MPPMSetupPanel setupPanel_;
    	
    	private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
    	
    	/**
    	 * Label bound to the tool's "All In Tolerance" output.
    	 */
    	PassFailLabel passFailStatus_;
    	private JLabel measLengthText_;
    	
    	/**
    	 * Package-visible so the setup panel's setTrainLength can put a loaded train distance into
    	 * it.
    	 */
    	JTextField enterTrainDistanceText_;
    	/**
    	 * Label showing the scale factor of the single selected measurement; it is blanked when
    	 * several are selected.
    	 */
    	private JLabel scaleFactorText_;
    	
    	private JButton trainButton_;
    	private JButton resetScaleFactorButton_;
    	
    	private double minTrainDistance_ = Double.NEGATIVE_INFINITY;
        private double maxTrainDistance_ = Double.POSITIVE_INFINITY;
    	
    	/**
    	 * Header labels shown in the separate header table and measured by resizeColumns.
    	 */
    	private JLabel numHeader_ = new JLabel(Localizer.getString("MPPM_Setup_Measurement_Header"));
    	private JLabel sfHeader_ = new JLabel(Localizer.getString("Scale_Factor"));
    	private JLabel minusHeader_ = new JLabel(Localizer.getString("Minus"));
    	private JLabel nominalHeader_ = new JLabel(Localizer.getString("Nominal"));
    	private JLabel plusHeader_ = new JLabel(Localizer.getString("Plus"));
    	private JLabel actualHeader_ = new JLabel(Localizer.getString("Actual"));
    	
    	private JPanel measTablePanel_;
    	private JPanel measTableScrollPanel_;
    	private MeasurementTableModel measTableModel_;
		private MeasurementTable measTable_;
		private JScrollPane measTableScrollPane_;
		/**
		 * Extra right border for the measurement table panel: 17 while the scroll bar is hidden,
		 * -2 while it shows.
		 */
		private int measTableWidthDelta_ = 0;
		
		private JPanel measTableHeaderPanel_;
		private JTable measHeaderTable_;
		
		/**
		 * Length and scale factor of the reference measurement, read by getDistance; the train
		 * button derives the unscaled length from them.
		 */
		private double selectedDistance_ = 0.000;
		private double selectedSF_ = 1.000;
		
		/**
		 * Raised while this card changes the selection itself, so its table's selection listener
		 * ignores the resulting events.
		 */
		private boolean selectingROIs_;
		
		private ToleranceFields tolerancePanel_;
		
		/**
		 * Raised while the table drives the ROI selection, so handleROISelection does not scroll
		 * the table.
		 */
		private boolean selectingMeas_;

        /*
         * (non-Javadoc)
         * 
         * @see zenriria.iToolSetupCard#enterCardPanel()
         */
        public void enterCardPanel() {
            // Hides the other ROIs, switches the segments to pass/fail colours before updateROIs
            // compares them, rereads the inputs and makes segments selectable. If the pairing
            // table was resized, this table is resized once after layout and again after a
            // repaint.
            BaseImagePanel.PortROI portROI = null;
            for (int i = 0; i < this.setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                portROI = this.setupPanel_.imagePanel_.activeROIPorts_
                        .get(i);
                portROI.setVisible(false);
            }
            // Must come before updateROIs, which applies the in-tolerance states only when the
            // false-state colour is the fail colour set here.
            this.setupPanel_.setROIPassFailState(true);
            this.readToolInputs();
            this.setSelectableMeasurements(true);
            updateROIs();
            if (pointsTableResized_ && !this.setupPanel_.initializing_) {
                pointsTableResized_ = false;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        MPPMPassFailPanel.this.setTableSize();
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                MPPMPassFailPanel.this.measTable_.setVisible(false);
                                MPPMPassFailPanel.this.measTable_.setVisible(true);
                                MPPMPassFailPanel.this.setTableSize();
                            }
                        });
                    }
                });
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see zenriria.iToolSetupCard#exitCardPanel()
         */
        public void exitCardPanel() {
            // Leaving the card puts back plain segment colours and stops segment selection.
            this.setupPanel_.setROIPassFailState(false);
            this.setSelectableMeasurements(false);
        }

        /**
         * Shows the origin when non-zero, the point list as read-only and the segment list with
         * its state colours, re-applies selectedMeasurements_ to the segments and then syncs the
         * table with them.
         */
        public void updateROIs() {
            BaseImagePanel.PortROI portROI = null;
            portROI = this.setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if (portROI != null) portROI.setVisible(this.setupPanel_.showToolOriginValue());
            portROI = this.setupPanel_.imagePanel_.getPortROI("Point List");
            if (portROI != null) {
                portROI.setVisible(true);
                portROI.setEditable(false);
            }
            portROI = this.setupPanel_.imagePanel_.getPortROI("Line Segment List");
            if (portROI != null) portROI.setVisible(true);
            LineListROI listROI = (LineListROI) this.setupPanel_.imagePanel_
                    .getBaseROI("Line Segment List");
            if (listROI != null) {
                listROI.setArrowVisible(false);
                listROI.setTrueStateVisible(true);
                listROI.setFalseStateVisible(true);

                Color falseStateColor = listROI.getFalseStateColor();
                // The colours are compared by identity, so the states are applied only when the
                // ROI holds the same Color object that setROIPassFailState(true) gave it.
                if (falseStateColor == MPPMSetupPanel.DISPLAY_VALUE_FAIL_COLOR) {
                    // update the statelist based on the contents of the
                    // In Tolerance List
                    try {
                        String listPortName = "In Tolerance List";
                        PropertyReference listPortRef = toolInstance_.getProperty(listPortName);
                        Port1 listPort = (Port1) listPortRef.getProperty();
                        VTBooleanList vtBooleanList = (VTBooleanList) listPort.getValue();
                        WTBooleanList wtBooleanList = (WTBooleanList) vtBooleanList
                                .getAsWTBase();
                        boolean[] tolList = wtBooleanList.getList();
                        boolean[] states;
                        states = listROI.getStateList();
                        // States from "In Tolerance List" replace the ROI's own only when both
                        // have one entry per segment; otherwise the ROI keeps its current states.
                        if (tolList.length == listROI.getLineList().length()) {
                            states = tolList; // only when the lengths are the
                                                // same
                        }
                        listROI.setStateList(states);
                    } catch (NotGettableException ex) {
                        Logger.getLogger(CCMSetup.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                BaseROI[] rois = listROI.getROIs(0);
                // During initialization with no selection, the first measurement is selected.
                if (this.setupPanel_.initializing_ && selectedMeasurements_.size() == 0
                        && rois.length > 0) selectedMeasurements_.add(new Integer(0));
                for (int i = 0; i < rois.length; i++) {
                    boolean found = false;
                    for (int s = 0; s < selectedMeasurements_.size(); s++) {
                        int sel = ((Integer) selectedMeasurements_.get(s)).intValue();
                        if (sel == i) {
                            rois[i].setSelected(true);
                            found = true;
                            break;
                        }
                    }
                    if (!found) rois[i].setSelected(false);
                }
                handleROISelection();
            }
        }

        /**
         * Same switch as the points card: the segment list becomes, or stops being, the active
         * selectable list ROI.
         */
        private void setSelectableMeasurements(boolean selectable) {
            BaseImagePanel.PortROI portROI = this.setupPanel_.imagePanel_
                    .getPortROI("Line Segment List");
            if (portROI != null) {
                if (selectable) {
                    this.setupPanel_.imagePanel_.roiEditor_
                            .setActiveListROI((LineListROI) portROI.getROI());
                    ((ListROI) portROI.getROI()).setSelectable(true);
                }
                else {
                    this.setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
                    ((ListROI) portROI.getROI()).setSelectable(false);
                }
            }
        }

        /**
         * Picks the only selected measurement, or the given index when several are selected, and
         * reads its distance and scale factor; nothing is read when no measurement applies. An
         * index past a list's end uses the first entry, and an empty list gives 0 for the distance
         * and 1 for the scale factor.
         */
        private void getDistance(int lastSelectedIndex) {
            int distanceIndex = -1;
            if (selectedMeasurements_.size() == 1)
                distanceIndex = ((Integer) selectedMeasurements_.get(0)).intValue();
            else if (selectedMeasurements_.size() > 1)
                distanceIndex = lastSelectedIndex;

            if (distanceIndex >= 0) {
                try {
                    String portName = "Distance List";
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTRealList vtDist = (VTRealList) port.getValue();
                        WTRealList wtDist = (WTRealList) vtDist.getAsWTBase();
                        double[] list = wtDist.getList();
                        this.selectedDistance_ = 0;
                        if (list.length > 0) {
                            if (distanceIndex < list.length)
                                this.selectedDistance_ = list[distanceIndex];
                            else
                                this.selectedDistance_ = list[0];
                        }
                        this.measLengthText_.setText(setupPanel_
                                .formatReal(this.selectedDistance_));
                        this.measLengthText_.setEnabled(true);
                        // The length label is marked according to whether the distance list is
                        // patched.
                        setupPanel_.updatePatchedState(this.measLengthText_, port.isPatched());
                    }
                    portName = "Scale Factor List";
                    propRef = toolInstance_.getProperty(portName);
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTRealList vtSF = (VTRealList) port.getValue();
                        WTRealList wtSF = (WTRealList) vtSF.getAsWTBase();
                        double[] list = wtSF.getList();
                        this.selectedSF_ = 1;
                        if (list.length > 0) {
                            if (distanceIndex < list.length)
                                this.selectedSF_ = list[distanceIndex];
                            else
                                this.selectedSF_ = list[0];
                        }

                    }
                }
                catch (Exception ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
        }

        private void handleROISelection() {
            // setup ordinal 2 is the pass/fail card
            if (this.setupPanel_.getSetupOrdinal() == 2 && !initROIs_) {
                selectingROIs_ = true;
                LineListROI listROI = (LineListROI) this.setupPanel_.imagePanel_
                        .getBaseROI("Line Segment List");
                if (listROI != null) {
                    BaseROI[] rois = listROI.getROIs(0);
                    selectedMeasurements_.clear();
                    boolean lastIndexSelectableAgain = false;
                    // The lead selection is read before the table selection is cleared below, so
                    // it can still serve as the reference measurement.
                    int lastSelectedIndex = measTable_.getSelectionModel().getLeadSelectionIndex();
                    for (int i = 0; i < rois.length; i++) {
                        if (rois[i].isSelected()) {
                            selectedMeasurements_.add(new Integer(i));
                            if (lastSelectedIndex == i) lastIndexSelectableAgain = true;
                        }
                    }
                    measTable_.clearSelection();
                    Integer lastIndex = -1;
                    for (int i = 0; i < selectedMeasurements_.size(); i++) {
                        lastIndex = ((Integer) selectedMeasurements_.get(i));
                        // An index past the table's rows selects row 0.
                        if (lastIndex.intValue() >= measTable_.getRowCount()) lastIndex = 0;
                        measTable_.getSelectionModel().addSelectionInterval(lastIndex, lastIndex);
                    }
                    // When the old lead row is no longer among the selected segments, the last
                    // selected one becomes the reference; with lead 4 and segments 1 and 2
                    // selected, the reference is 2.
                    if (!lastIndexSelectableAgain) lastSelectedIndex = lastIndex;

                    if (!selectingMeas_ && lastIndex >= 0)
                        measTable_.scrollRectToVisible(measTable_.getCellRect(lastIndex, 0, true));
                    // Several selected measurements share no single tolerance or scale factor, so
                    // the fields are blanked and only the length is shown.
                    if (selectedMeasurements_.size() > 1) {
                        tolerancePanel_.enterMinusText_.setText("");
                        tolerancePanel_.enterNominalText_.setText("");
                        tolerancePanel_.enterPlusText_.setText("");
                        this.scaleFactorText_.setText("");
                        getDistance(lastSelectedIndex);
                    }
                    else if (measTable_.getSelectedRow() >= 0) {
                        Measurement meas = ((MeasurementTableModel) measTable_.getModel())
                                .getMeasurement(measTable_.getSelectedRow());
                        tolerancePanel_.enterMinusText_.setText(setupPanel_
                                .formatReal(meas.minus_));
                        tolerancePanel_.enterNominalText_.setText(setupPanel_
                                .formatReal(meas.nominal_));
                        tolerancePanel_.enterPlusText_.setText(setupPanel_.formatReal(meas.plus_));
                        getDistance(lastSelectedIndex);
                        getScaleFactorList();
                    }
                }
                selectingROIs_ = false;
            }
        }

        public void imageChanged() {
        }

        /**
         * Rebuilds the table from the ports without writing any list back, then refreshes the
         * pass/fail label and the ROIs.
         */
        public void imageChanged(int toolExecutionState) {
            reselectROIs(measTable_);
            try {
                measTable_.refreshDistances();
                this.passFailStatus_.refresh();
                measTable_.repaint();
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
            updateROIs();
        }

        public void setToolInstance(Runnable1 toolInstance) {
            this.passFailStatus_.setToolInstance(toolInstance);
        }

        /**
         * Refreshes the status and the table, which may write the scale factor and tolerance lists
         * back to match the distance count, then shows the selected scale factor and distance. The
         * train and reset buttons are disabled when the scale factor list is patched, and the
         * tolerance fields are marked by the tolerance list's patch state.
         */
        private void readToolInputs() {
            try {
                this.passFailStatus_.refresh();
                this.measTable_.refresh();
                getScaleFactorList();
                getDistance(-1);
                PropertyReference propRef = toolInstance_.getProperty("Scale Factor List");
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    this.enterTrainDistanceText_.setEnabled(true);
                    setupPanel_.updatePatchedState(this.enterTrainDistanceText_, port.isPatched());
                    this.trainButton_.setEnabled(!port.isPatched());
                    this.resetScaleFactorButton_.setEnabled(!port.isPatched());
                }

                propRef = toolInstance_.getProperty("Tolerance List");
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    this.tolerancePanel_.enterMinusText_.setEnabled(true);
                    this.tolerancePanel_.enterNominalText_.setEnabled(true);
                    this.tolerancePanel_.enterPlusText_.setEnabled(true);
                    setupPanel_.updatePatchedState(this.tolerancePanel_.enterMinusText_, port
                            .isPatched());
                    setupPanel_.updatePatchedState(this.tolerancePanel_.enterNominalText_, port
                            .isPatched());
                    setupPanel_.updatePatchedState(this.tolerancePanel_.enterPlusText_, port
                            .isPatched());
                }
            }
            catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        private void readToolOutputs() {
        }

        /**
         * Works only with exactly one measurement selected; an index past the list's end uses the
         * first entry, and an empty list shows 1.
         */
        private void getScaleFactorList() {
            int sfIndex = 0;
            if (selectedMeasurements_.size() == 1)
                sfIndex = ((Integer) selectedMeasurements_.get(0)).intValue();
            else
                return;
            try {
                String portName = "Scale Factor List";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTRealList vtDist = (VTRealList) port.getValue();
                    WTRealList wtDist = (WTRealList) vtDist.getAsWTBase();
                    double[] list = wtDist.getList();
                    double sf = 1;
                    if (list != null && list.length > 0) {
                        if (sfIndex >= list.length) sfIndex = 0;
                        sf = list[sfIndex];
                    }
                    scaleFactorText_.setText(setupPanel_.formatReal(sf));
                    scaleFactorText_.setEnabled(true);
                }
            }
            catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Stacks the status row, the train/scale row, the tolerance fields and the measurement
         * table from top to bottom.
         */
        private void createPanels(Runnable1 toolInstance) {

            JPanel passFailStatusPanel = createPassFailStatusPanel(toolInstance);
            JPanel scaleFactorPanel = createScaleFactorPanel(toolInstance);

            tolerancePanel_ = new ToleranceFields(toolInstance);

            JPanel measurementsPanel = createMeasurementsPanel(toolInstance);

            this.add(passFailStatusPanel);
            this.add(scaleFactorPanel);
            this.add(tolerancePanel_);

            this.add(measurementsPanel);
            this.setBorder(new EmptyBorder(-5, -2, -5, 5));
            this.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            if (!ToolSetupSupport.useSystemFont())
                ((VerticalFlowLayout) this.getLayout()).setVgap(0);

        }

        /**
         * One row holding the pass/fail label and status, a 35-pixel gap, and the selected
         * measurement's length.
         */
        private JPanel createPassFailStatusPanel(Runnable1 toolInstance) {
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            passFailLabel.setToolTipText(Localizer.getString("MPPM_Setup_Pass_Fail_Status_Tooltip"));
            // The status label reads the "All In Tolerance" output of the tool.
            this.passFailStatus_ = new PassFailLabel(toolInstance, "All In Tolerance");
            this.passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) this.passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);

            JLabel measLengthLabel = new JLabel(Localizer
                    .getString("MPPM_Setup_Selected_Meas_Length_Label")
                    + ":");
            measLengthLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) measLengthLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            measLengthLabel.setToolTipText(Localizer.getString("MPPM_Setup_Meas_Length_Tooltip"));
            this.measLengthText_ = new JLabel("0");
            if (!ToolSetupSupport.useSystemFont()) this.measLengthText_.setFont(BaseSetupPanel.PLAIN_FONT);

            JPanel measStatsPanel = new JPanel();
            ((FlowLayout) measStatsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            measStatsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
            measStatsPanel.add(passFailLabel);
            measStatsPanel.add(this.passFailStatus_);
            measStatsPanel.add(Box.createHorizontalStrut(35));
            measStatsPanel.add(measLengthLabel);
            measStatsPanel.add(this.measLengthText_);

            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(measStatsPanel);
            passFailPanel.setBorder(new EmptyBorder(-2, -4, -5, 0));
            return passFailPanel;
        }
		/**
		 * True while the measurement table has focus, and set by its selection listener; the
		 * tolerance fields skip their focus-lost commit while it is true.
		 */
		private boolean measTableHasFocus_;

      /**
       * Same two-step sizing as the pairing table: a first size by font mode, then, after layout,
       * widths fitted to the headers and the panels sized to the total.
       */
      private void setTableSize() {
          if(!ToolSetupSupport.useSystemFont()) {
              measTablePanel_.setPreferredSize(new Dimension(280, 125));
              measTableScrollPanel_.setPreferredSize(new Dimension(208, 105));
          } else {
              measTablePanel_.setPreferredSize(new Dimension(350, 150));
              measTableScrollPanel_.setPreferredSize(new Dimension(100, 115));
          }

              SwingUtilities.invokeLater(new Runnable() { public void run() {
                  if(measTableScrollPane_.getVerticalScrollBar().isVisible())
                      measTableWidthDelta_ = -2;
                  else
                      measTableWidthDelta_ = 17;
                  int totalWidth = measTable_.resizeColumns(numHeader_, sfHeader_, minusHeader_, nominalHeader_, plusHeader_, actualHeader_);
                  if(!ToolSetupSupport.useSystemFont()) {
                      measTablePanel_.setPreferredSize(new Dimension(totalWidth+25, 120));
                      measTableScrollPanel_.setPreferredSize(new Dimension(totalWidth, 100));
                      measTablePanel_.setBorder(new EmptyBorder(0,-5,-5,0+measTableWidthDelta_));
                  } else {
                      measTablePanel_.setPreferredSize(new Dimension(totalWidth+25, 150));
                      measTableScrollPanel_.setPreferredSize(new Dimension(totalWidth, 115));
                      measTablePanel_.setBorder(new EmptyBorder(0,-5,0,0+measTableWidthDelta_));
                  }
              }});
      }

      /**
       * Parses the field with the current train distance as fallback and stores it only when it is
       * 0 or more; a negative entry leaves trainDistance_ unchanged.
       */
      private void setTrainDistance() {
          Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"),
                  enterTrainDistanceText_, new Double(setupPanel_.trainDistance_), "###0.0");
          if(val != null)
             if(consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val,enterTrainDistanceText_, setupPanel_.trainDistance_, 0, Double.POSITIVE_INFINITY, "###0.0")) {
                  setupPanel_.trainDistance_ = val.doubleValue();
                  enterTrainDistanceText_.setText(setupPanel_.formatReal(setupPanel_.trainDistance_));
             }

      }
      
      // fields to allow entry of allowable tolerance
      public class ToleranceFields extends JPanel {
    	  
          /**
           * Fallback values handed to the parser for the three fields; in this class only reset
           * assigns them.
           */
          double minus_ = 0.0;
          double nominal_ = 0.0;
          double plus_ = 0.0;

          JTextField enterMinusText_;
          JTextField enterNominalText_;
          JTextField enterPlusText_;

          protected Color disabledTextColor_;
          private boolean cachedEnableState;

          /**
           * Rows selected when a field gained focus or Enter was pressed; a commit applies to
           * these rows and then clears them, so a click that changes the table selection does not
           * redirect the entry.
           */
          private int[] selectedRowAtFocusGain_ = null;

          protected String matchPattern_ = "###0.#";
          protected String tolerancePattern_ = "###0.#";
          
          /**
           * Tool handle kept by this panel; setToolInstance replaces it.
           */
          Runnable1 toolInstance_; // hold execute tool
          
          String portName_;

          /**
           * Builds one titled row with minus, nominal and plus fields, each committing on Enter or
           * on focus loss.
           */
          public ToleranceFields(Runnable1 toolInstance) {
        	  
        	  toolInstance_ = toolInstance;

              setLayout(new VerticalFlowLayout());
              setBorder(new EmptyBorder(-5, -5, -3, -5));
              ((VerticalFlowLayout) getLayout()).setAlignment(0);

              JPanel enterTolPanel = new JPanel();
              Font borderFont = getFont();
              if (!ToolSetupSupport.useSystemFont()) {
                  borderFont = BaseSetupPanel.BOLD_FONT;
              }
              ((FlowLayout) enterTolPanel.getLayout()).setAlignment(FlowLayout.LEFT);
              CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Localizer.getString("MPPM_Setup_Tol_Meas_Prompt"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
                      new EmptyBorder(-5, -2, -3, 0));
              enterTolPanel.setBorder(border);
              add(enterTolPanel);


              // enter minus tolerance described as a distance
              JLabel enterMinusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Label"));
              if (!ToolSetupSupport.useSystemFont()) {
                  enterMinusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
              }
              enterMinusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Tooltip"));
              enterTolPanel.add(enterMinusLabel);

              enterMinusText_ = new JTextField();
              enterMinusText_.setText(setupPanel_.formatReal(0));
              enterMinusText_.setHorizontalAlignment(SwingConstants.RIGHT);
              if (!ToolSetupSupport.useSystemFont()) {
                  enterMinusText_.setFont(BaseSetupPanel.PLAIN_FONT);
              }

              if (!ToolSetupSupport.useSystemFont()) {
                  enterMinusText_.setPreferredSize(new Dimension(70, 20));
              } else {
                  enterMinusText_.setPreferredSize(new Dimension(70, enterMinusText_.getPreferredSize().height));
              }
              // Enter captures the rows selected at that moment before committing.
              enterMinusText_.addActionListener(new ActionListener() {

                  public void actionPerformed(ActionEvent e) {
                      selectedRowAtFocusGain_ = measTable_.getSelectedRows();
                      setMinusDistanceTolerance();
                  }
              });
              enterMinusText_.addFocusListener(new FocusListener() {

                  public void focusGained(FocusEvent e) {
                      // Focus gain clears the table-focus flag and captures the rows the entry
                      // will apply to.
                      measTableHasFocus_ = false;
                      selectedRowAtFocusGain_ = measTable_.getSelectedRows();
                  }

                  public void focusLost(FocusEvent e) {
                      // commit the change unless focus moved directly to the table
                      if (!measTableHasFocus_) {
                          setMinusDistanceTolerance();
                      }
                  }
              });
              enterTolPanel.add(enterMinusText_);

              enterTolPanel.add(Box.createHorizontalStrut(15));

              // enter nominal value described as a distance
              JLabel enterNominalLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Label"));
              if (!ToolSetupSupport.useSystemFont()) {
                  enterNominalLabel.setFont(BaseSetupPanel.PLAIN_FONT);
              }
              enterNominalLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Tooltip"));
              enterTolPanel.add(enterNominalLabel);

              enterNominalText_ = new JTextField();
              enterNominalText_.setText(setupPanel_.formatReal(0));
              enterNominalText_.setHorizontalAlignment(SwingConstants.RIGHT);
              if (!ToolSetupSupport.useSystemFont()) {
                  enterNominalText_.setFont(BaseSetupPanel.PLAIN_FONT);
              }

              if (!ToolSetupSupport.useSystemFont()) {
                  enterNominalText_.setPreferredSize(new Dimension(70, 20));
              } else {
                  enterNominalText_.setPreferredSize(new Dimension(70, enterNominalText_.getPreferredSize().height));
              }
              enterNominalText_.addActionListener(new ActionListener() {

                  public void actionPerformed(ActionEvent e) {
                      selectedRowAtFocusGain_ = measTable_.getSelectedRows();
                      setNominalDistanceTolerance();
                  }
              });
              enterNominalText_.addFocusListener(new FocusListener() {

                  public void focusGained(FocusEvent e) {
                      measTableHasFocus_ = false;
                      selectedRowAtFocusGain_ = measTable_.getSelectedRows();
                  }

                  public void focusLost(FocusEvent e) {
                      // commit the change unless focus moved directly to the table
                      if (!measTableHasFocus_) {
                          setNominalDistanceTolerance();
                      }
                  }
              });
              enterTolPanel.add(enterNominalText_);

              enterTolPanel.add(Box.createHorizontalStrut(15));

              // enter plus tolerance described as a distance
              JLabel enterPlusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Plus_Label"));
              if (!ToolSetupSupport.useSystemFont()) {
                  enterPlusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
              }
              enterPlusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Plus_Tooltip"));
              enterTolPanel.add(enterPlusLabel);

              enterPlusText_ = new JTextField();
              enterPlusText_.setText(setupPanel_.formatReal(0));
              enterPlusText_.setHorizontalAlignment(SwingConstants.RIGHT);
              if (!ToolSetupSupport.useSystemFont()) {
                  enterPlusText_.setFont(BaseSetupPanel.PLAIN_FONT);
              }

              if (!ToolSetupSupport.useSystemFont()) {
                  enterPlusText_.setPreferredSize(new Dimension(70, 20));
              } else {
                  enterPlusText_.setPreferredSize(new Dimension(70, enterPlusText_.getPreferredSize().height));
              }
              enterPlusText_.addActionListener(new ActionListener() {

                  public void actionPerformed(ActionEvent e) {
                      selectedRowAtFocusGain_ = measTable_.getSelectedRows();
                      setPlusDistanceTolerance();
                  }
              });
              enterPlusText_.addFocusListener(new FocusListener() {

                  public void focusGained(FocusEvent e) {
                      measTableHasFocus_ = false;
                      selectedRowAtFocusGain_ = measTable_.getSelectedRows();
                  }

                  public void focusLost(FocusEvent e) {
                      // commit the change unless focus moved directly to the table
                      if (!measTableHasFocus_) {
                          setPlusDistanceTolerance();
                      }
                  }
              });
              enterTolPanel.add(enterPlusText_);
          }
          
          public void setToolInstance(Runnable1 toolInstance) {
        	  toolInstance_ = toolInstance;
          }

          /**
           * Sets all three values and fields back to zero; used when a new tool is entered.
           */
          public void reset() {
              minus_ = 0.0;
              nominal_ = 0.0;
              plus_ = 0.0;
              enterMinusText_.setText(setupPanel_.formatReal(0));
              enterNominalText_.setText(setupPanel_.formatReal(0));
              enterPlusText_.setText(setupPanel_.formatReal(0));
          }

          // called when the user hits <Enter> in the text field or the field loses focus
          private void setMinusDistanceTolerance() {
              // if the entered text is empty, do nothing
              if (enterMinusText_.getText().isEmpty()) {
                  return;
              }
              // An empty field is skipped. Otherwise the text is parsed with a lower bound of 0
              // and the value is given to every captured row through Measurement.setMinus, which
              // parses the formatted value again.
              Double prevValue = new Double(minus_);
              Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"),
            		  	enterMinusText_, prevValue, "##0.00");
              if ((val != null) && (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"),
                      val, enterMinusText_, minus_, 0, Double.POSITIVE_INFINITY, "##0.00"))) {

                  // set the value on each selected measurement
                  int[] selRows = null;
                  // Without rows captured at focus gain, the current selection is used.
                  if (selectedRowAtFocusGain_ == null) {
                      selRows = measTable_.getSelectedRows();
                  }
                  else {
                      selRows = selectedRowAtFocusGain_;
                  }

                  for (int i = 0; i < selRows.length; i++) {
                      ((MeasurementTableModel) measTable_.getModel()).getMeasurement(selRows[i]).setMinus(val.doubleValue());
                  }

                  enterMinusText_.setText(setupPanel_.formatReal(val.doubleValue()));
              }

              // The list is written and the tool run even when the entry was rejected, so the
              // table is rebuilt from the unchanged values.
              writeToleranceListToPort(((MeasurementTableModel) measTable_.getModel()).data_);
              runTool();

              // clear the selected ROIs, and reselect the ROIs associated with the current selected table rows
              selectingMeas_ = true;
              // Reselecting with selectingMeas_ up keeps handleROISelection from scrolling the
              // table.
              reselectROIs(measTable_);
              selectingMeas_ = false;
              
              // refresh the measurement data in the pass fail table report
              measTable_.refresh();
              
              // when changing the tolerance causes a change in the color of a ROI, that change isn't
              // seen in the GUI when the ROIList is only reselected. The ROIs have to be retrieved again and reselected.
              passFailPanel_.updateROIs();
              
              measTable_.invalidate();
              measTable_.repaint();

              // get the pass fail status
              try {
                  passFailStatus_.refresh();
              } catch (Exception ex) {
                  setupPanel_.displayErrorMessage(ex.getMessage());
              }

              // Cleared so the next commit takes a fresh selection.
              selectedRowAtFocusGain_ = null;

          }

          // called when the user hits <Enter> in the text field or the field loses focus
          private void setNominalDistanceTolerance() {
              // if the entered text is empty, do nothing
              if (enterNominalText_.getText().isEmpty()) {
                  return;
              }
              // Nominal entries have no bounds; otherwise this follows the same steps as the minus
              // field.
              Double prevValue = new Double(nominal_);
              Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"),
            		  	enterNominalText_, prevValue, "##0.00");
              if ((val != null) && (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"),
                      val, enterNominalText_, nominal_, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, "##0.00"))) {

                  // set the value on each selected measurement
                  int[] selRows = null;
                  if (selectedRowAtFocusGain_ == null) {
                      selRows = measTable_.getSelectedRows();
                  }
                  else {
                      selRows = selectedRowAtFocusGain_;
                  }

                  for (int i = 0; i < selRows.length; i++) {
                      ((MeasurementTableModel) measTable_.getModel()).getMeasurement(selRows[i]).setNominal(val.doubleValue());
                  }


                  enterNominalText_.setText(setupPanel_.formatReal(val.doubleValue()));
              }

              writeToleranceListToPort(((MeasurementTableModel) measTable_.getModel()).data_);
              runTool();

              // clear the selected ROIs, and reselect the ROIs associated with the current selected table rows
              selectingMeas_ = true;
              reselectROIs(measTable_);
              selectingMeas_ = false;
              
              // refresh the measurement data in the pass fail table report
              measTable_.refresh();
              
              // when changing the tolerance causes a change in the color of a ROI, that change isn't
              // seen in the GUI when the ROIList is only reselected. The ROIs have to be retrieved again and reselected.
              passFailPanel_.updateROIs();
              
              measTable_.invalidate();
              measTable_.repaint();

              // get the pass fail status
              try {
                  passFailStatus_.refresh();
              } catch (Exception ex) {
                  setupPanel_.displayErrorMessage(ex.getMessage());
              }

              selectedRowAtFocusGain_ = null;
          }

          // called when the user hits <Enter> in the text field or the field loses focus
          private void setPlusDistanceTolerance() {
              // if the entered text is empty, do nothing
              if (enterPlusText_.getText().isEmpty()) {
                  return;
              }
              // Plus entries have a lower bound of 0; otherwise the same steps as the minus field.
              Double prevValue = new Double(plus_);
              Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"),
            		  	enterPlusText_, prevValue, "##0.00");
              if ((val != null) && (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"),
                      val, enterPlusText_, plus_, 0, Double.POSITIVE_INFINITY, "##0.00"))) {

                  // set the value on each selected measurement
                  int[] selRows = null;
                  if (selectedRowAtFocusGain_ == null) {
                      selRows = measTable_.getSelectedRows();
                  }
                  else {
                      selRows = selectedRowAtFocusGain_;
                  }

                  for (int i = 0; i < selRows.length; i++) {
                      ((MeasurementTableModel) measTable_.getModel()).getMeasurement(selRows[i]).setPlus(val.doubleValue());
                  }

                  enterPlusText_.setText(setupPanel_.formatReal(val.doubleValue()));
              }


              writeToleranceListToPort(((MeasurementTableModel) measTable_.getModel()).data_);
              runTool();

              // clear the selected ROIs, and reselect the ROIs associated with the current selected table rows
              selectingMeas_ = true;
              reselectROIs(measTable_);
              selectingMeas_ = false;
              
              // refresh the measurement data in the pass fail table report
              measTable_.refresh();
              
              // when changing the tolerance causes a change in the color of a ROI, that change isn't
              // seen in the GUI when the ROIList is only reselected. The ROIs have to be retrieved again and reselected.
              passFailPanel_.updateROIs();
              
              measTable_.invalidate();
              measTable_.repaint();

              // get the pass fail status
              try {
                  passFailStatus_.refresh();
              } catch (Exception ex) {
                  setupPanel_.displayErrorMessage(ex.getMessage());
              }

              selectedRowAtFocusGain_ = null;
          }

          public void refresh() throws NotGettableException {}

      }

      /**
       * One titled row with the train distance field, the scale factor label and the train and
       * reset buttons.
       */
      private JPanel createScaleFactorPanel(Runnable1 tool)
      {
         Font borderFont = this.getFont();
         if (!ToolSetupSupport.useSystemFont())
            borderFont = BaseSetupPanel.BOLD_FONT;
         
         JPanel trainScalePanel = new JPanel();
         ((FlowLayout)trainScalePanel.getLayout()).setAlignment(FlowLayout.LEFT);
         CompoundBorder border = BorderFactory.createCompoundBorder(
                                                                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                                                                    Localizer.getString("MPPM_Setup_Tol_Train_Scale_Prompt"),
                                                                    TitledBorder.LEFT,
                                                                    TitledBorder.TOP,
                                                                    borderFont, Color.BLACK),
                                                                    new EmptyBorder(-5, -2, -3, 0));
         trainScalePanel.setBorder(border);

           // train distance
         JLabel enterTrainDistanceLabel = new JLabel(Localizer.getString("MPPM_Setup_Tol_Train_Distance_Label") + ":");
         if (!ToolSetupSupport.useSystemFont())
           enterTrainDistanceLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         
         enterTrainDistanceLabel.setToolTipText(Localizer.getString("MPPM_Setup_Tol_Train_Distance_Tooltip"));

         trainScalePanel.add(enterTrainDistanceLabel); // distance label
         enterTrainDistanceText_ = new JTextField();
         enterTrainDistanceText_.setText(setupPanel_.formatReal(setupPanel_.trainDistance_));
         enterTrainDistanceText_.setHorizontalAlignment(SwingConstants.RIGHT);
         
         if (!ToolSetupSupport.useSystemFont())
            enterTrainDistanceText_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         if (!ToolSetupSupport.useSystemFont()){
            enterTrainDistanceText_.setPreferredSize(new Dimension(55, 20));
         } else
            enterTrainDistanceText_.setPreferredSize(new Dimension(55, enterTrainDistanceText_.getPreferredSize().height));
         
         // Enter and focus loss both commit the train distance.
         enterTrainDistanceText_.addActionListener(new ActionListener()
                                                   {
                                                      public void actionPerformed(ActionEvent e)
                                                      {
                                                         setTrainDistance();
                                                      }
                                                   });

         enterTrainDistanceText_.addFocusListener(new FocusListener()
                        {
                           public void focusGained(FocusEvent e)
                           {
                           }

                           public void focusLost(FocusEvent e)
                           {
                              setTrainDistance();
                           }
                        });
         trainScalePanel.add(enterTrainDistanceText_); // distance entry    

         trainScalePanel.add(Box.createHorizontalStrut(5));
         JLabel scaleFactorLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Label"));
         if (!ToolSetupSupport.useSystemFont())
            scaleFactorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         
         scaleFactorLabel.setToolTipText(Localizer.getString("MPPM_Setup_Tol_Scale_Factor_Tooltip"));

         trainScalePanel.add(scaleFactorLabel);
         scaleFactorText_ = new JLabel("0");
         if (!ToolSetupSupport.useSystemFont())
            scaleFactorText_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         if (!ToolSetupSupport.useSystemFont()){
            setupPanel_.setSizes(scaleFactorText_, new Dimension(55, 20));
         }
         trainScalePanel.add(scaleFactorText_);
         
         trainButton_ = new JButton(Localizer.getString("Train"));
         trainButton_.setToolTipText(Localizer.getString("MPPM_Setup_Train_Tooltip"));

         if (!ToolSetupSupport.useSystemFont())
            trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         trainButton_.setMargin(new Insets(5, 5, 5, 5));
         if (!ToolSetupSupport.useSystemFont())
            setupPanel_.setSizes(trainButton_, new Dimension(53, 20));
         
         trainButton_.addActionListener(new ActionListener()
                                        {
                                           public void actionPerformed(ActionEvent e)
                                           {                                              
                                              // The raw distance is the shown distance divided by
                                              // its current scale factor, and the new factor is
                                              // the train distance divided by that. Example: a
                                              // distance of 24.0 at scale factor 2.0 is 12.0
                                              // unscaled, and a train distance of 10.0 gives 10.0
                                              // / 12.0 = 0.8333. With no train distance the factor
                                              // is 1.0.
                                              double scaleFactor = 1.0;
                                              if (setupPanel_.trainDistance_ > 0.0) {
                                                 double unscaledDist = selectedDistance_ / selectedSF_;
                                                 scaleFactor = setupPanel_.trainDistance_/unscaledDist;
                                              }
                                                 scaleFactorText_.setText(setupPanel_.formatReal(scaleFactor));
                                                
                                                 // save scale factor to all selected measurements
                                                 int [] selRows = measTable_.getSelectedRows();
                                                 for (int i = 0; i < selRows.length; i++) {
                                                    ((MeasurementTableModel)measTable_.getModel()).getMeasurement(selRows[i]).setScaleFactor(scaleFactor);
                                                 }
                                                 
                                                 writeSFListToPort(((MeasurementTableModel)measTable_.getModel()).data_);
                                                 runTool();
                                                    
                                                 // reselect measurements in measurement table
                                                 selectingMeas_ = true;
                                                 // Reselecting with selectingMeas_ up keeps
                                                 // handleROISelection from scrolling while the table
                                                 // is rebuilt.
                                                 reselectROIs(measTable_);
                                                 selectingMeas_ = false;
                                                 measTable_.refresh();

                                                 passFailPanel_.updateROIs();
                                                 measTable_.invalidate();
                                                 measTable_.repaint();
                                                  
                                                 try {
                                                    passFailStatus_.refresh();
                                                 } catch (Exception ex) {
                                                    setupPanel_.displayErrorMessage(ex.getMessage());
                                                 } 
                                              }
                                        });
         trainScalePanel.add(trainButton_);


         resetScaleFactorButton_ = new JButton(Localizer.getString("Reset"));
         resetScaleFactorButton_.setToolTipText(Localizer.getString("MPPM_Setup_Reset_SF_Tooltip"));

         if (!ToolSetupSupport.useSystemFont())
            resetScaleFactorButton_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         resetScaleFactorButton_.setMargin(new Insets(5, 5, 5, 5));
         if (!ToolSetupSupport.useSystemFont())
            setupPanel_.setSizes(resetScaleFactorButton_, new Dimension(53, 20));

         resetScaleFactorButton_.addActionListener(new ActionListener()
                                                   {
                                                      public void actionPerformed(ActionEvent e)
                                                      {                                                         
                                                         // Resets the selected measurements to a scale factor
                                                         // of 1.0 and clears the train distance, then writes,
                                                         // runs and refreshes just as the train button does.
                                                         double scaleFactor = 1.0;
                                                         scaleFactorText_.setText(setupPanel_.formatReal(scaleFactor));
                                                         setupPanel_.trainDistance_ = 0.0;
                                                         enterTrainDistanceText_.setText(setupPanel_.formatReal(setupPanel_.trainDistance_));
                                              
                                                         // save scale factor to selected measurements in measurement table
                                                         int [] selRows = measTable_.getSelectedRows();
                                                         for (int i = 0; i < selRows.length; i++) {
                                                            ((MeasurementTableModel)measTable_.getModel()).getMeasurement(selRows[i]).setScaleFactor(scaleFactor);
                                                         }                                                         

                                                         writeSFListToPort(((MeasurementTableModel)measTable_.getModel()).data_);
                                                         runTool();
                                                            
                                                         // reselect measurements in measurement table
                                                         selectingMeas_ = true;
                                                         reselectROIs(measTable_);
                                                         selectingMeas_ = false;
                                                         measTable_.refresh();

                                                         passFailPanel_.updateROIs();
                                                         measTable_.invalidate();
                                                         measTable_.repaint();
                                                          
                                                         try {
                                                            passFailStatus_.refresh();
                                                         } catch (Exception ex) {
                                                            setupPanel_.displayErrorMessage(ex.getMessage());
                                                         }                                                            
                                                      }
                                                   });

         trainScalePanel.add(resetScaleFactorButton_);
         
         return trainScalePanel;
      }

      private JPanel createMeasurementsPanel(Runnable1 tool)
      {
         Font borderFont = this.getFont();
         if (!ToolSetupSupport.useSystemFont())
            borderFont = BaseSetupPanel.BOLD_FONT;
         
         // A titled panel holding the one-row header table above the scrolling measurement table.
         JPanel measTableOutterPanel = new JPanel();
         ((FlowLayout)measTableOutterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
         CompoundBorder border = BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
            Localizer.getString("MPPM_Setup_Measurements"),
            TitledBorder.LEFT,
            TitledBorder.TOP,
            borderFont, Color.BLACK),
            new EmptyBorder(-5,0,-5,-5));
         measTableOutterPanel.setBorder(border);
         
         measTablePanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
         measTableOutterPanel.add(measTablePanel_);
         ((VerticalFlowLayout)measTablePanel_.getLayout()).setVgap(0);
         if (!ToolSetupSupport.useSystemFont())
            measTablePanel_.setBorder(new EmptyBorder(0,-5,0,5));
         else
            measTablePanel_.setBorder(new EmptyBorder(0,-5,0,0));

         // panel to house the measurement header table
         JPanel outterTablePanel = new JPanel (new FlowLayout(FlowLayout.LEFT));
         outterTablePanel.setBorder(new EmptyBorder(-5,-5,-5,0));

         measTableHeaderPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
         measTableHeaderPanel_.setBorder(new EmptyBorder(-5,-5,-7,-5));
         
         if (!ToolSetupSupport.useSystemFont())
         {
            numHeader_.setFont(BaseSetupPanel.PLAIN_FONT); 
            sfHeader_.setFont(BaseSetupPanel.PLAIN_FONT);  
            minusHeader_.setFont(BaseSetupPanel.PLAIN_FONT);                                               
            nominalHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
            plusHeader_.setFont(BaseSetupPanel.PLAIN_FONT);                                               
            actualHeader_.setFont(BaseSetupPanel.PLAIN_FONT);                                               
         }
                  
         numHeader_.setHorizontalAlignment(SwingConstants.CENTER);  
         sfHeader_.setHorizontalAlignment(SwingConstants.CENTER);
         minusHeader_.setHorizontalAlignment(SwingConstants.CENTER);                                 
         nominalHeader_.setHorizontalAlignment(SwingConstants.CENTER);
         plusHeader_.setHorizontalAlignment(SwingConstants.CENTER);                                 
         actualHeader_.setHorizontalAlignment(SwingConstants.CENTER);                                 
                  
         // The header labels come from the renderer below by column; the values set here go away
         // with the model replaced after them.
         measHeaderTable_ = new JTable(1,6);
         measHeaderTable_.getTableHeader().setVisible(false);
         measHeaderTable_.setCellSelectionEnabled(false);
         measHeaderTable_.setGridColor(TABLE_GRID_COLOR);
         measHeaderTable_.setRowSelectionAllowed(false);
         measHeaderTable_.setBackground(TABLE_GRID_COLOR);
         measHeaderTable_.setDoubleBuffered(false);
         measHeaderTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
         measHeaderTable_.getModel().setValueAt(numHeader_,0,0);   
         measHeaderTable_.getModel().setValueAt(sfHeader_,0,1);
         measHeaderTable_.getModel().setValueAt(minusHeader_,0,2);
         measHeaderTable_.getModel().setValueAt(nominalHeader_,0,3);
         measHeaderTable_.getModel().setValueAt(plusHeader_,0,4);
         measHeaderTable_.getModel().setValueAt(actualHeader_,0,5);
         measHeaderTable_.setCellEditor(null);

         measHeaderTable_.setModel(new DefaultTableModel(1,6) 
         {
            public boolean isCellEditable(int row, int column) {
               return false;
            }
         });
         DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer(){
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
                           boolean hasFocus, int row, int column) {
               JComponent comp = (JComponent)super.getTableCellRendererComponent(
                         table, value, isSelected, hasFocus,
                         row, column);
               if (column == 0) {
                  comp = numHeader_;
               } else if (column == 1) {
                  comp = sfHeader_;
               } else if (column == 2) {
                  comp = minusHeader_;
               } else if (column == 3) {
                  comp = nominalHeader_;
               } else if (column == 4) {
                  comp = plusHeader_;
               } else if (column == 5) {
                  comp = actualHeader_;
               }
               return comp;
            }
         };
         // These widths are the same defaults the measurement table uses, so the two tables start
         // aligned.
         for (int i = 0; i < 6; i++){
            javax.swing.table.TableColumn column = measHeaderTable_.getColumnModel().getColumn(i);
            column.setCellRenderer(cellRenderer);
            column.setCellEditor(null);
            column.setResizable(false);
            column.setHeaderValue(null);               
            if (i == 0) {
               column.setPreferredWidth(30);
            } else if (i == 1) {
               column.setPreferredWidth(60);
            } else if (i == 2) {
               column.setPreferredWidth(60);
            } else if (i == 3) {
               column.setPreferredWidth(60);
            } else if (i == 4) {
               column.setPreferredWidth(60);
            } else if (i == 5) {
               column.setPreferredWidth(80);
            }
         }                  
               
         measTableHeaderPanel_.add(measHeaderTable_);    
         outterTablePanel.add(measTableHeaderPanel_);
         
         measTableScrollPanel_ = new JPanel (new BorderLayout());
      
         Vector initPairs = new Vector();
         measTableModel_ = new MeasurementTableModel(initPairs);
         measTable_ = new MeasurementTable(measTableModel_);
         // Records whether the table has focus, so the tolerance fields know not to commit when
         // focus moves into the table.
         measTable_.addFocusListener(new FocusListener()
                                      {
                                          public void focusGained(FocusEvent e) {
                                             measTableHasFocus_ = true;
                                          }
                                          public void focusLost(FocusEvent e) {
                                             measTableHasFocus_ = false;
                                          }                                         
                                      });

         measTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener()
         {
            public void valueChanged(ListSelectionEvent e)
            {
               // Any selection change counts as table focus, which keeps the tolerance fields from
               // committing on the focus loss that follows.
               measTableHasFocus_ = true;
               if (!selectingROIs_ && !e.getValueIsAdjusting()) {
                  
                  int[] selected = measTable_.getSelectedRows(); // Get indices of selected rows;
                  // An empty selection selects row 0, which notifies this listener again for that
                  // row before this call continues.
                  if (selected.length == 0) { // call select on row 0 if no row is selected
                     measTable_.getSelectionModel().addSelectionInterval(0,0);
                  } 
                  // fill tolerance fields from the selected measurement
                  selected = measTable_.getSelectedRows();
                  // Several rows blank the tolerance fields; a single row shows its minus, nominal
                  // and plus.
                  if (selected.length > 1) {
                     tolerancePanel_.enterMinusText_.setText("");
                     tolerancePanel_.enterNominalText_.setText("");
                     tolerancePanel_.enterPlusText_.setText("");
                  } else if ( measTable_.getSelectedRow() >= 0) {
                     Measurement meas = ((MeasurementTableModel) measTable_.getModel()).getMeasurement(measTable_.getSelectedRow());
                     tolerancePanel_.enterMinusText_.setText(setupPanel_.formatReal(meas.minus_));
                     tolerancePanel_.enterNominalText_.setText(setupPanel_.formatReal(meas.nominal_));
                     tolerancePanel_.enterPlusText_.setText(setupPanel_.formatReal(meas.plus_));
                  }
               
                  // process select state thru to image panel ROIs
                  LineListROI lineListROI = (LineListROI) setupPanel_.imagePanel_.getBaseROI("Line Segment List");
                  if (lineListROI != null) {
                     // The segment ROIs are set to match the selected rows and
                     // selectedMeasurements_ is rebuilt; handleROISelection then fills in the
                     // length and scale factor with the scroll suppressed.
                     selectingROIs_ = true;
                     selectingMeas_ = true;
                     selectedMeasurements_.clear();
                     BaseROI[] rois = lineListROI.getROIs(0);
                     for (int i = 0; i < rois.length; i++) {
                        boolean selectState = false;
                        for (int s = 0; s < selected.length; s++) {
                           if (i == selected[s]) {
                              selectState = true;
                              break;
                           }
                        }
                        rois[i].setSelected(selectState);
                        // add measurement to selected array of measurements
                        if (selectState) {
                           selectedMeasurements_.add(new Integer(i));
                        }
                     }
                     handleROISelection();
                     selectingROIs_ = false;
                     selectingMeas_ = false;
                  }
               }
            }
         });

         
         // The model keeps a reference to its table.
         measTableModel_.setTable(measTable_);

         measTableScrollPane_ = new JScrollPane(measTable_);

         CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
            "",
            TitledBorder.LEFT,
            TitledBorder.TOP,
            BaseSetupPanel.PLAIN_FONT, Color.BLACK),
            new EmptyBorder(0,0,0,0));            
         
         measTableScrollPanel_.setBorder(scrollBorder);
         measTableScrollPane_.setBorder(new EmptyBorder(-5,0,0,0));
         measTableScrollPane_.getViewport().setBackground(TABLE_GRID_COLOR);
         measTableScrollPanel_.add(measTableScrollPane_, BorderLayout.CENTER);
         setTableSize();
         
         measTablePanel_. add(outterTablePanel);
         measTablePanel_.add(measTableScrollPanel_);

         return measTableOutterPanel;         
      }
    	
    	private static final String LOCAL_TOLERANCE_PATTERN = "##0.0000";
        private static final String LOCAL_DISTANCE_PATTERN = "###0.0";
        private static final double DEFAULT_STEP_DISTANCE = 20.0;
    	
        /**
         * The setup panel is stored before the sub-panels are built, since building them reads it.
         */
        public MPPMPassFailPanel(Runnable1 tool, MPPMSetupPanel setupPanel) {
        	setupPanel_ = setupPanel;
            createPanels(tool);
        }
    	
    	/**
    	 * Entering rereads the inputs, which rebuilds the table from the ports.
    	 */
    	public void enterPanel() {
    		readToolInputs();
    		readToolOutputs();
    	}
    	
    	public void exitPanel() {
    	}
    }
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
            // The table shows pair number, point 1, point 2 and measurement type; columns 1 to 3
            // share one PointCellEditor, and the table listens to its own mouse motion so hovering
            // can start editing.
            super(model);
            
            // Create the point cell renderer.
            cellRenderer_ = new PointCellRenderer();
            
            // Create the point cell editor.
            cellEditor_ = new PointCellEditor();

            // Turn off column reordering.
            this.getTableHeader().setReorderingAllowed(false);
            // The built-in header is hidden; the header table above is kept at the same widths by
            // resizeColumns.
            this.getTableHeader().setVisible(false);
            
            // Set cell selection to false
            this.setCellSelectionEnabled(false);
            
            this.setGridColor(TABLE_GRID_COLOR);

            // Get the column model for the table.
            TableColumnModel myColumnModel = this.getColumnModel();

            // Define the row height, row selection characteristics, and row
            // resizing characteristics for the control.
            this.setRowHeight(22);
            this.setRowSelectionAllowed(true);
            this.setBackground(TABLE_GRID_COLOR);
            this.setDoubleBuffered(false);

            // With auto-resize off, the widths set by resizeColumns are the exact widths.
            this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            // Add this table as mouse motion listener
            this.addMouseMotionListener(this);
            
            // Get the first column.
            TableColumn column = myColumnModel.getColumn(PAIR_COL);

            // Set some basic characteristics.
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            column.setPreferredWidth(PAIR_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

            // Get the second column.
            column = myColumnModel.getColumn(PT_1_COL);
            // Set some basic characteristics.
            column.setCellRenderer(cellRenderer_);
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
            // Outside the 3D look and feel, moving the mouse over a cell whose editor is a
            // PointCellEditor starts editing it; editCellAt still checks the model, so only
            // editable cells open.
            Point hit = e.getPoint();
            int hitColumn = this.columnAtPoint(hit);
            int hitRow = this.rowAtPoint(hit);
            TableCellEditor cellEd = this.getCellEditor(hitRow, hitColumn);
            if (cellEd != null && cellEd instanceof PointCellEditor)
            {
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
            // Same rule as the measurement table: header text width plus 10, never below the
            // default, applied to both the header table and this table. A header 28 pixels wide
            // gives 38, raised to the 40-pixel minimum.
            int valueWidth;
            int totalWidth = 0;
            
            valueWidth = this.getFontMetrics(this.getFont())
                                  .stringWidth(pairHeader.getText()) + 10;
           if (valueWidth < PAIR_COL_WIDTH)
               valueWidth = PAIR_COL_WIDTH;
           ((MPPMSetupPanel)setupPanel_).pointsPanel_.pairHeaderTable_.
                   getColumnModel().getColumn(PAIR_COL).setPreferredWidth(valueWidth);
           totalWidth += valueWidth;
           this.getColumnModel().getColumn(PAIR_COL).setPreferredWidth(valueWidth);
            
           valueWidth = this.getFontMetrics(this.getFont())
                                 .stringWidth(point1Header.getText()) + 10;
           if (valueWidth < PT_1_COL_WIDTH)
               valueWidth = PT_1_COL_WIDTH;
           ((MPPMSetupPanel)setupPanel_).pointsPanel_.pairHeaderTable_.
                   getColumnModel().getColumn(PT_1_COL).setPreferredWidth(valueWidth);
           totalWidth += valueWidth;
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
           if (valueWidth < MEAS_COL_WIDTH)
               valueWidth = MEAS_COL_WIDTH;
           ((MPPMSetupPanel)setupPanel_).pointsPanel_.pairHeaderTable_.
                   getColumnModel().getColumn(MEAS_COL).setPreferredWidth(valueWidth);
           totalWidth += valueWidth;
           this.getColumnModel().getColumn(MEAS_COL).setPreferredWidth(valueWidth);
           
           this.repaint();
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
            // Starts with an empty vector of pairs.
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
            // The vector passed in is stored as is.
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
            // Column 0 is the one-based row number; the other columns return the pair's points and
            // type as Integers.
            Object value = null;
            Pair pair  = this.getPair(row);
            if (col == PointTable.PAIR_COL)
            {
                value = Integer.valueOf(row + 1);
            }
            else if (col == PointTable.PT_1_COL)
            {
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
            // Point columns can be edited only with the second pairing type and unpatched indexes;
            // the type column whenever the distance type list is unpatched; the pair number column
            // never.
            boolean editable = false;
            Pair pair  = this.getPair(row);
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
            // A null vector counts as zero rows.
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
            // Later pairs move down one row, which is why handleInsertPair also shifts the port
            // lists.
            this.data_.add(index, pair);
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * removePair
         * @param index
         */
        public void removePair(int index)
        {
            this.data_.remove(index);
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * removeAll
         * 
         */
        public void removeAll()
        {
            // No table-model event is fired; callers repaint the table themselves.
            this.data_.removeAllElements();
        }
        
        //-----------------------------------------------------------------------------------
        /**
         * getData
         * @return Vector
         */
        public Vector<Pair> getData()
        {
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
            // Each pair owns its own point fields and type combo, used both to paint and to edit
            // its row.
            point1_ = pt1;
            point2_ = pt2;
            measType_ = type;
            
            // Indexes are formatted in the default locale, so in an English locale 1200 shows as
            // "1,200".
            point1Text_ = new JTextField(numberFormatter_.format(point1_));
            point2Text_ = new JTextField(numberFormatter_.format(point2_));
            // Items are added in the same order as measTypeComboItems_, so a type number is its
            // combo index.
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
            point1Text_.setHorizontalAlignment(SwingConstants.CENTER);
            point2Text_.setHorizontalAlignment(SwingConstants.CENTER);
            
            // The type must be 0, 1 or 2, since JComboBox.setSelectedIndex throws
            // IllegalArgumentException for an index outside its items.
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
            // Keeps the field text in step with the stored index.
            this.point1_ = pt;
            point1Text_.setText(numberFormatter_.format(point1_));
        }

        /**
         * @return the text field for point 1
         */
        public JTextField getPoint1Text()
        {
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
            return measTypeCombo_;
        }

        // Sets the measurement type and updates the combo box used by the
        // measurement type editor.
        /**
         * @param type
         */
        public void setType(int type)
        {
            this.measType_ = type;
            // The combo's selection follows the type so the row paints the right name.
            this.measTypeCombo_.setSelectedIndex(measType_);
        }

        /**
         * Set Method for indexesPatched
         * 
         * @param patched
         */
        public void setIndexesPatched(boolean patched)
        {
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

            // Model column indexes are compared below; reordering is off, so they match the view.
            column = table.convertColumnIndexToModel(column);

            if (table instanceof MultPtPtMeasSetup.PointTable)
            {
                Pair pair = ((PointTableModel) table.getModel()).getPair(row);

                // Pair number column: a one-based number on the grid colour, or in the selection
                // colours when selected.
                if (column == PointTable.PAIR_COL)
                {
                    comp.setOpaque(true);
                    comp.setForeground(Color.BLACK);
                    comp.setBackground(Color.WHITE);
                    ((JLabel) comp).setHorizontalAlignment(SwingConstants.CENTER);
                    ((JLabel) comp).setText(numberFormatter_.format(row + 1));
                    ((JLabel) comp).setBackground(TABLE_GRID_COLOR);
                    
                    // If not using a custom font, ensure it is set to the Tool tab font
                    if (!ToolSetupSupport.useSystemFont()) 
                        comp.setFont(BaseSetupPanel.PLAIN_FONT);
                    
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
                    comp.setOpaque(true);
                    comp.setForeground(Color.BLACK);
                    // A white background marks an editable point cell (second pairing type and
                    // unpatched indexes); otherwise the grid colour marks it read-only.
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
                    setupPanel_.updatePatchedState(comp, pair.isIndexesPatched());
                }
                else if (column == PointTable.MEAS_COL)
                {
                    // The measurement type combo is disabled while linking.
                    comp = pair.getMeasurementTypeCombo();
                    // The combo is disabled while the point list is being linked.
                    comp.setOpaque(true);
                    comp.setForeground(Color.BLACK);
                    comp.setBackground(Color.WHITE);
                    if (isSelected)
                    {
                        comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        comp.setForeground(Color.WHITE);
                    }
                    comp.setEnabled(!((MPPMSetupPanel) setupPanel_).pointsPanel_.linkPanel_
                            .isLinking());
                    // The flag is up while the combo's patched state is applied, so any action
                    // event the combo fires then is ignored by PointCellEditor.actionPerformed.
                    initMeasTypeComboRenderer_ = true;
                    setupPanel_.updatePatchedStateCombo(comp, pair.isDistanceTypePatched(), 
                            pair.measType_, 
                            ((MPPMSetupPanel) setupPanel_).pointsPanel_.measTypeComboItems_);
                    initMeasTypeComboRenderer_ = false;
                }

            }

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
            // One click starts editing, matching the measurement table.
            super(new JTextField());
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

            // Same current and previous bookkeeping as the measurement editor for the point
            // fields; the type combo has no previous copy and commits only through its action
            // events.
            if (table instanceof MultPtPtMeasSetup.PointTable)
            {
                this.editingRowPrev_ = editingRow_;
                this.editingRow_ = row;
                pt1CompPrev_ = pt1Comp_;
                pt2CompPrev_ = pt2Comp_;
                this.table_ = (PointTable) table;

                Pair pair = ((PointTableModel) table.getModel()).getPair(row);

                if (column == PointTable.PT_1_COL)
                {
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
                    comp = pair.getMeasurementTypeCombo();
                    // The combo is left non-opaque while editing.
                    comp.setOpaque(false);
                    comp.setBackground(Color.WHITE);
                    comp.setForeground(Color.BLACK);
                    ((JComboBox) comp).removeActionListener(this);
                    ((JComboBox) comp).addActionListener(this);
                    measComp_ = comp; 
                }
            }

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
            // A point field that is remembered as the previous editor is committed to the previous
            // row when it loses focus.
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
            // Events raised while the renderer updates a combo are ignored; otherwise the source
            // component decides the column, and editing ends afterwards.
            if (!initMeasTypeComboRenderer_)
            {
                Component comp = (Component)event.getSource();
                if (comp == pt1Comp_)
                {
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
            // Point entries are checked against the point list length by handlePointEntry before
            // being stored; then the whole list for the column is written, the tool run, and the
            // edited row selected again.
            if (row >= 0)
            {
                if (col == PointTable.PT_1_COL)
                {
                    int newPoint = handlePointEntry((JTextField)comp, 
                            ((PointTableModel)table_.getModel()).getPair(row).point1_);
                    ((PointTableModel)table_.getModel()).getPair(row).setPoint1(newPoint);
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
                    writeDistanceTypesToPort(((PointTableModel)table_.getModel()).data_);
                }
                runTool();
                // Clearing and then selecting the row makes the selection listener resync the
                // segment ROIs with this row.
                table_.clearSelection();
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
            // Values are committed straight into the pair, so no value is returned to the table.
            return null;
        }

        //-----------------------------------------------------------------------------------
        public boolean isCellEditable(EventObject anEvent)
        {
            // Mouse-move events are accepted so PointTable.mouseMoved can open an editor by
            // hovering; any other event is decided by DefaultCellEditor.
            if (anEvent instanceof MouseEvent)
            {
                if (((MouseEvent) anEvent).getID() == MouseEvent.MOUSE_MOVED)
                    return true;
                else
                    return (super.isCellEditable(anEvent));
            }
            else
                return (super.isCellEditable(anEvent));
        }

    }

    /**
     * Building MPPMSetupPanel creates every card and stores the pass/fail card in passFailPanel_.
     */
    protected MultPtPtMeasSetup(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);

        setupPanel_ = new MPPMSetupPanel(tool, setupNotifier);
    }

    /**
     * Adds the "All In Tolerance" output and the "Line Segment List" output whose state list comes
     * from "In Tolerance List", the same list the pass/fail card uses to colour the segments, and
     * marks the tool as having a success port.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        ToolSetupSupport.ToolOutputPort port = null;

        toolOutput.addPort("All In Tolerance", DataType.kBoolean, false);

        port = toolOutput.addPort("Line Segment List", DataType.kLineSegmentList, true, 4);
        port.setStateListPort("In Tolerance List");

        toolOutput.setHasSuccessPort(true);

        return toolOutput;
    }

    @Override
    void enterToolSetup() {
        // The extended chunk is used so its extra fields are read along with the base ones.
        toolSetupChunk_ = new ToolSetupChunk_();

        ((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);

        // With a valid image the saved card and info ordinals are restored; without one both start
        // at 0 and the points and pass/fail cards are disabled.
        boolean isValidImage = isValidImageInPort();
        ((MPPMSetupPanel) setupPanel_).enableRadioButtons(isValidImage);

        if (isValidImage) {
            ((MPPMSetupPanel) setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
            ((BaseInfoPanel) this.infoPanel_).setInfoOrdinal(((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal());
        } else {
            ((MPPMSetupPanel) setupPanel_).setSetupOrdinal(0);
            ((BaseInfoPanel) this.infoPanel_).setInfoOrdinal(0);
        }

        ((MPPMSetupPanel) setupPanel_).setMeasurementType(((ToolSetupChunk_) toolSetupChunk_).getMeasurementType());

        ((MPPMSetupPanel) setupPanel_).setTrainLength(((ToolSetupChunk_) toolSetupChunk_).getTrainLength());

        // The panels are set from the chunk before the base class starts the setup.
        super.enterToolSetup();
    }

    @Override
    void exitToolSetup() {
        // The base class closes the setup first; the panel state is then copied into the chunk and
        // the chunk written to the tool.
        super.exitToolSetup();

        toolSetupChunk_.setSetupOrdinal(((MPPMSetupPanel) setupPanel_).getSetupOrdinal());

        ((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel) this.infoPanel_).getInfoOrdinal());
        ((ToolSetupChunk_) toolSetupChunk_).setMeasurementType(((MPPMSetupPanel) setupPanel_).getMeasurementType());
        ((ToolSetupChunk_) toolSetupChunk_).setTrainLength(((MPPMSetupPanel) setupPanel_).getTrainLength());

        ((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }

    // Handle setup event; pass it to the base class if not handled here
    @Override
    public void eventOccurred(SetupEvent event) {
        // Handles some events by type number and patch name and passes the rest to the base class.
        // Type 0 with "Point List" puts the points card into its linking state; type 1 re-enables
        // the cards for a valid image, rereads a newly patched point list, or reruns the tool for
        // the origin; type 2 disables the cards for an invalid image, reruns for the origin, or
        // handles an unpatched point list; type 6 is consumed with no action.
        MPPMSetupPanel setupPanel = (MPPMSetupPanel) setupPanel_;
        boolean eventHandled = false;

        switch (event.getType()) {
            case 0:
                String patchName = (String) event.getData();

                // The linking state disables the pairing controls until the link is completed.
                if (patchName.equals("Point List")) {
                    ((MPPMSetupPanel) this.setupPanel_).pointsPanel_.setLinkingEnabledState(true);
                    eventHandled = true;
                }

                break;

            case 1:
                patchName = (String) event.getData();
                // Only a valid image re-enables the cards, but the event counts as handled either
                // way.
                if (patchName.equals("Input Image")) {
                    boolean isValidImage = isValidImageInPort();
                    if (isValidImage) {
                        setupPanel.enableRadioButtons(true);
                    }
                    eventHandled = true;
                } else if (patchName.equals("Point List")) {
                    // The point list is treated as patched, the origin checked, and linking ended
                    // so the inputs are reread; an exception leaves the event unhandled, so it
                    // reaches the base class.
                    try {
                        ((MPPMSetupPanel) this.setupPanel_).pointListPatched(true);

                        ((MPPMSetupPanel) this.setupPanel_).pointsPanel_.setLinkingEnabledState(!true);
                        eventHandled = true;
                    } catch (Exception ex) {
                    }
                } else if (patchName.equals("Tool Origin")) {
                    try {
                        runTool();
                        eventHandled = true;
                    } catch (Exception ex) {
                    }
                }
                break;

            case 2:
                patchName = (String) event.getData();

                if (patchName.equals("Input Image")) {
                    boolean isValidImage = isValidImageInPort();
                    // Only an invalid image disables the cards.
                    if (!isValidImage) {
                        setupPanel.enableRadioButtons(false);
                    }
                    eventHandled = true;
                } else if (patchName.equals("Tool Origin")) {
                    runTool();
                    eventHandled = true;
                } else if (patchName.equals("Point List")) {
                    // The points card is re-entered without the origin check; an exception leaves
                    // the event unhandled.
                    try {
                        ((MPPMSetupPanel) this.setupPanel_).pointListPatched(false);

                        eventHandled = true;
                    } catch (Exception ex) {
                    }
                }
                break;

            case 6:
                eventHandled = true;
                break;

            default:
                break;
        }

        // Let base class process event if not handled
        if (!eventHandled) {
            super.eventOccurred(event);
        }
    }

    /**
     * Flattens the pairs into one integer list, point 1 then point 2 for each pair, and writes it;
     * returns false when the data is null, the port does not exist, or writing throws.
     */
    boolean writePairingIndexesToPort(Vector data) {
        boolean status = true;
        try {
            if (data != null) {
                String propertyName = "Pairing Indexes";
                PropertyReference propRef = toolInstance_.getProperty(propertyName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTIntegerList vtList = new VTIntegerList();
                    for (int i = 0; i < data.size(); i++) {
                        vtList.addListElement(new VTInteger(((Pair) data.get(i)).point1_));
                        vtList.addListElement(new VTInteger(((Pair) data.get(i)).point2_));
                    }
                    port.setValue(vtList);
                } else {
                    status = false;
                }
            } else {
                status = false;
            }
        } catch (Exception ex) {
            status = false;
        }
        return status;
    }

    /**
     * One integer per pair, the pair's measurement type, in table order.
     */
    boolean writeDistanceTypesToPort(Vector data) {
        boolean status = true;
        try {
            if (data != null) {
                String propertyName = "Distance Type List";
                PropertyReference propRef = toolInstance_.getProperty(propertyName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTIntegerList vtList = new VTIntegerList();
                    for (int i = 0; i < data.size(); i++) {
                        vtList.addListElement(new VTInteger(((Pair) data.get(i)).measType_));
                    }
                    port.setValue(vtList);
                } else {
                    status = false;
                }
            } else {
                status = false;
            }
        } catch (Exception ex) {
            status = false;
        }
        return status;
    }

    /**
     * One real per measurement, its scale factor, in table order.
     */
    boolean writeSFListToPort(Vector data) {
        boolean status = true;
        try {
            if (data != null) {
                String propertyName = "Scale Factor List";
                PropertyReference propRef = toolInstance_.getProperty(propertyName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTRealList vtList = new VTRealList();
                    for (int i = 0; i < data.size(); i++) {
                        vtList.addListElement(new VTReal(((Measurement) data.get(i)).scaleFactor_));
                    }
                    port.setValue(vtList);
                } else {
                    status = false;
                }
            } else {
                status = false;
            }
        } catch (Exception ex) {
            status = false;
        }
        return status;
    }

    /**
     * One tolerance per measurement, built from its plus, minus and nominal in that argument
     * order.
     */
    boolean writeToleranceListToPort(Vector data) {
        boolean status = true;
        try {
            if (data != null) {
                String propertyName = "Tolerance List";
                PropertyReference propRef = toolInstance_.getProperty(propertyName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTToleranceList vtList = new VTToleranceList();
                    for (int i = 0; i < data.size(); i++) {
                        VTTolerance tol = new VTTolerance(((Measurement) data.get(i)).plus_, ((Measurement) data.get(i)).minus_, ((Measurement) data.get(i)).nominal_);
                        vtList.addListElement(tol);
                    }
                    port.setValue(vtList);
                } else {
                    status = false;
                }
            } else {
                status = false;
            }
        } catch (Exception ex) {
            status = false;
        }
        return status;
    }

    /**
     * Selects segment ROI i exactly when table row i is selected; rows with no matching ROI are
     * ignored and ROIs past the last row are deselected.
     */
    public void reselectROIs(JTable table) {
        int[] selectedRows = table.getSelectedRows();

        // select only the ROIs whose index matches a selected row
        LineListROI lineListROI = (LineListROI) setupPanel_.imagePanel_.getBaseROI("Line Segment List");
        if (lineListROI != null) {
            BaseROI[] rois = lineListROI.getROIs(0);
            for (int i = 0; i < rois.length; i++) {
                boolean found = false;
                for (int j = 0; j < selectedRows.length; j++) {
                    if (i == selectedRows[j]) {
                        found = true;
                        break;
                    }
                }
                rois[i].setSelected(found);
            }
        }

    }

    /**
     * Runs the tool and its dependents, showing any error except the localized missing-input
     * message; the tool element and the ROIs are refreshed even when the run fails.
     */
    public void runTool() {
        try {
            ((Tool1) toolInstance_).runAll();
        } catch (Exception ex) {
            if (ex.getMessage().indexOf(Localizer.getString("Tool_Input_List_Is_Missing_or_Unpatched")) == -1) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }
        ((Tool1) toolInstance_).refreshElement();
        setupPanel_.imagePanel_.updateROIs();
    }

    // Parses the point index typed into the field. Returns it if it is within the
    // point list range; otherwise shows a range error (once at a time) and keeps the old point.
    public int handlePointEntry(JTextField ptField, int point) {
        Number val;
        // Keeps the old index unless the text parses and is below the point count. With four
        // points, "3" gives 3, while "4" keeps the old index and shows a range message; empty text
        // keeps it without any message.
        int newPoint = point;
        if (!ptField.getText().isEmpty()) {
            try {
                val = ConsoleUtils.getInstance().formatTextToInteger(Localizer.getString("Setup_Error_Title"),
                        ptField, new Integer(point));

                if (val != null) {
                    // need to check if number is in range of points
                    int numPoints = 0;
                    PropertyReference propRef = toolInstance_.getProperty("Point List");
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        VTPointList vtLevel = (VTPointList) port.getValue();
                        WTPointList wtPointList = (WTPointList) vtLevel.getAsWTBase();
                        numPoints = wtPointList.getList().length;
                    }

                    // Without a "Point List" property the count stays 0, so every entry is
                    // rejected.
                    if (val.intValue() < numPoints) {
                        newPoint = val.intValue();
                    } else {
                        // need to disregard the point selection since out of range
                        if (!errorDisplayed_) {
                            // errorDisplayed_ allows one range message at a time; it is cleared
                            // when that message reports its action.
                            errorDisplayed_ = true;
                            DisplayModalMessage message = new DisplayModalMessage(ptField, numberFormatter_.format(point),
                                    Localizer.getString("MPPM_Setup_Points_Range_Error"), Localizer.getString("Setup_Error_Title"));
                            message.addActionListener(new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    errorDisplayed_ = false;
                                }
                            });
                            message.start();
                        }
                    }
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        return newPoint;
    }

    /**
     * Default-locale formatter used by the points card and by handlePointEntry for point indexes.
     */
    private NumberFormat numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());

    /**
     * True while a point range message is showing.
     */
    private boolean errorDisplayed_;

}
