/*
 * Draws and edits the rows of a regions results table, where each row is a Region result taken
 * from the table model. The renderer shows the row index, pass/fail icons, the minus/nominal/plus
 * limits, one statistic and the percent of valid points, reusing one set of components for every
 * cell. The editor hands out each region's own spinner for columns 3 to 5 and listens for change
 * and focus events. When a value changes it is written into the region, copied to the tolerance
 * panel and sent to the device according to the selected tolerance type, and then the tool is
 * rerun. The renderer and the editor both read roiPassFailPanel_.
 */
package zenriria;

import common.ConsoleUtils;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.Locale;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
public class RegionToPlaneMeasSetup extends BaseToolSetup {

	/**
	 * Both inner classes use this panel's combos and tolerance panel without a null check, so it
	 * must be set before limit or statistic cells are painted or edited.
	 */
	RegionROIPassFailPanel roiPassFailPanel_;

  /**
   * The look-and-feel "control" colour is the background for unselected cells, and it also
   * overrides the background of limit cells that cannot be edited.
   */
  static Color TABLE_GRID_COLOR = UIManager.getColor("control");
  public static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127,127,255);

  /**
   * Pairs one of the int codes declared below with its display text; toString returns that text,
   * so the object can be shown directly as a combo box item.
   */
  public static class ToleranceType {
    String text_;
    int type_;
    public ToleranceType(int type, String text) {
      type_ = type;
      text_ = text;
    }
    /**
     * Returns the int code passed to the constructor.
     */
    public int getCircleType() {
      return type_;
    }
    public String getText() {
      return text_;
    }
    public String toString() {
      return text_;
    }
    public boolean isUniformToleranceType() {
    	return type_ == RegionToPlaneMeasSetup.UNIFORM;
    }
    public boolean isNominalListType() {
    	return type_ == RegionToPlaneMeasSetup.NOMINAL;
    }
    public boolean isToleranceListType() {
    	return type_ == RegionToPlaneMeasSetup.TOLERANCE_LIST;
    }
  }

  /**
   * These are mutable statics, so the isX checks in ToleranceType compare against whatever values
   * they hold at call time.
   */
  public static int UNIFORM = 0;
  public static int NOMINAL = 1;
  public static int TOLERANCE_LIST = 2;

  class RegionCellRenderer extends DefaultTableCellRenderer {

  	private NumberFormat numberFormatter_;
  	private JTextField valueDisplay_;
  	private JLabel ledTrueDisplay_;
  	private JLabel ledFalseDisplay_;
		private JLabel numDisplay_;

  	public RegionCellRenderer() {
  		super();
  		// Uses the default locale, so large row indices may get grouping separators, for example
  		// 1234 may show as "1,234".
  		numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());
  		valueDisplay_ = new JTextField();
  		valueDisplay_.setOpaque(false);
  		valueDisplay_.setForeground(Color.BLACK);
  		valueDisplay_.setEditable(false);
  		ledTrueDisplay_ = new JLabel();
  		ledFalseDisplay_ = new JLabel();
			numDisplay_ = new JLabel(); // numbers

  		// Both icons are scaled to 12x12 so they fit a table row; the same two labels are shared
  		// by every icon cell, so each render call must reset their opacity and background.
  		Class renderClass = this.getClass();
  		ImageIcon pass = new ImageIcon(renderClass.getResource("images/Online24.gif"));
  		ImageIcon fail = new ImageIcon(renderClass.getResource("images/Failed24.png"));
  		ImageIcon passIcon = new ImageIcon(pass.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
  		ImageIcon failIcon = new ImageIcon(fail.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
  		ledTrueDisplay_.setIcon(passIcon);
  		ledTrueDisplay_.setHorizontalAlignment(JLabel.CENTER);
  		ledFalseDisplay_.setIcon(failIcon);
  		ledFalseDisplay_.setHorizontalAlignment(JLabel.CENTER);
			numDisplay_.setHorizontalAlignment(JLabel.CENTER);

  		if (!ToolSetupSupport.useSystemFont()) {
  			valueDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
  			numDisplay_.setFont(BaseSetupPanel.PLAIN_FONT);
  		}
  	}

    public Component getTableCellRendererComponent (JTable table, Object value,
    		boolean isSelected, boolean hasFocus, int row, int column) {
    	// The super call's component is returned only when the table is not a RegionsTable;
    	// otherwise one of this renderer's reused components replaces it.
    	JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // Only the column is converted from view to model; the row is used as is, so getResult(row)
      // relies on the view's row order matching the model's.
      column = table.convertColumnIndexToModel(column);
      // Reset on every call because the column 0 branch sets this shared field to centred, and
      // later text cells would otherwise keep that alignment.
      valueDisplay_.setHorizontalAlignment(JTextField.RIGHT);
      if (table instanceof RegionsTable) {
      	Region region = ((ResultsTableModel) table.getModel()).getResult(row);
      	// Column 0 shows the zero-based row index, so the first row shows 0.
      	if (column == 0) {
					valueDisplay_.setHorizontalAlignment(JTextField.CENTER);
					((JLabel) (comp = numDisplay_)).setText(numberFormatter_.format(row));
					((JLabel) comp).setOpaque(true);
					if (isSelected) {
						((JLabel) comp).setBackground(TABLE_SEL_BACKGROUND_COLOR);
					}
					else {
						((JLabel) comp).setBackground(TABLE_GRID_COLOR);
					}
      	}
      	else if (column == 1) {
      		// The in-tolerance flag picks which shared label, pass or fail, is returned.
      		comp = region.isInTolerance() ? ledTrueDisplay_ : ledFalseDisplay_;
      		((JLabel) comp).setOpaque(true);
      		if (isSelected) {
      			((JLabel) comp).setBackground(TABLE_SEL_BACKGROUND_COLOR);
      		}
      		else {
      			((JLabel) comp).setBackground(TABLE_GRID_COLOR);
      		}
      	}
      	else if (column == 2) {
      		// Same pattern as column 1, but driven by the region's valid flag.
      		comp = region.isValid() ? ledTrueDisplay_ : ledFalseDisplay_;
      		((JLabel) comp).setOpaque(true);
      		if (isSelected) {
      			((JLabel) comp).setBackground(TABLE_SEL_BACKGROUND_COLOR);
      		}
      		else {
      			((JLabel) comp).setBackground(TABLE_GRID_COLOR);
      		}
      	}
      	else {
      		// Columns 3 and above share this one text field, so each branch overwrites its text
      		// and colours.
      		comp = valueDisplay_;
      		((JTextField) comp).setOpaque(true);
      		if (isSelected) {
      			((JTextField) comp).setBackground(TABLE_SEL_BACKGROUND_COLOR);
      		}
      		else {
      			((JTextField) comp).setBackground(TABLE_GRID_COLOR);
      		}
      		// Background is set in order: white, then the selection colour, then the patched-state
      		// update, then the grid colour if the cell is not editable and not selected, so an
      		// unselected read-only cell loses any patched colouring.
      		if (column == 3) {
						((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getMinus(), "##0.0000"));
  					comp.setOpaque(true);
  					comp.setForeground(Color.BLACK);
      			comp.setBackground(Color.WHITE);
      			if (isSelected) {
      				comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
      				comp.setForeground(Color.WHITE);
      			}
      			// check for patched line color
      			if (((ToleranceType) (roiPassFailPanel_.toleranceTypeCB_.getSelectedItem())).isToleranceListType()) {
      				setupPanel_.updatePatchedState(comp, region.isTolerancePatched());
      			}
            if (!((ResultsTableModel) table.getModel()).isCellEditable(row, column) && !isSelected) {
        			comp.setBackground(TABLE_GRID_COLOR);
      			}

					}
      		else if (column == 4) {
						((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getNominal(), "##0.0000"));
  					comp.setOpaque(true);
  					comp.setForeground(Color.BLACK);
      			comp.setBackground(Color.WHITE);
      			if (isSelected) {
      				comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
      				comp.setForeground(Color.WHITE);
      			}
      			// check for patched line color
      			if (!((ToleranceType) (roiPassFailPanel_.toleranceTypeCB_.getSelectedItem())).isUniformToleranceType()) {
      				setupPanel_.updatePatchedState(comp, region.isTolerancePatched());
      			}
            if (!((ResultsTableModel) table.getModel()).isCellEditable(row, column) && !isSelected) {
        			comp.setBackground(TABLE_GRID_COLOR);
      			}
      		}
      		else if (column == 5) {
						((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getPlus(), "##0.0000"));
  					comp.setOpaque(true);
  					comp.setForeground(Color.BLACK);
    				comp.setBackground(Color.WHITE);
      			if (isSelected) {
      				comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
      				comp.setForeground(Color.WHITE);
      			}
      			// check for patched line color
      			if (((ToleranceType) (roiPassFailPanel_.toleranceTypeCB_.getSelectedItem())).isToleranceListType()) {
      				setupPanel_.updatePatchedState(comp, region.isTolerancePatched());
      			}
            if (!((ResultsTableModel) table.getModel()).isCellEditable(row, column) && !isSelected) {
        			comp.setBackground(TABLE_GRID_COLOR);
      			}
      		}
      	 	else if (column == 6) {
						// Indices 0 to 4 pick min, max, mean, median or standard deviation; any
						// other index leaves the text from whichever cell was drawn before.
						switch (roiPassFailPanel_.dataTypeCombo_.getSelectedIndex()) {
							case 0:
								((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getMin(), "##0.0000"));
								break;
							case 1:
								((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getMax(), "##0.0000"));
								break;
							case 2:
								((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getMean(), "##0.0000"));
								break;
							case 3:
								((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getMedian(), "##0.0000"));
								break;
							case 4:
								((JTextField) comp).setText(BaseSetupPanel.formatReal(region.getStdDev(), "##0.0000"));
								break;
							default:
								break;
						}
      		}
      		else if (column == 7) {
      			((JTextField) comp).setText(String.valueOf(region.getPercValidPoints()) + " %");
      		}
      	}
      }
      return comp;
    }
  }

  /**
   * Keeps the current and previous spinner and row for each limit column, so a focus loss that
   * arrives after the table has moved to another cell still writes to the row that spinner
   * belonged to.
   */
  class RegionCellEditor extends DefaultCellEditor implements ChangeListener, FocusListener {

  	private int editingRow_;
  	private int editingRowPrev_;
  	private int editingCol_;
  	private RegionsTable table_;
  	private JComponent minusComp_;
  	private JComponent nomComp_;
  	private JComponent plusComp_;
  	private JComponent minusCompPrev_;
  	private JComponent nomCompPrev_;
  	private JComponent plusCompPrev_;
  	private ConsoleUtils consoleUtils_;

  	RegionCellEditor() {
  		// The text field given to super is never returned, because each cell's component comes
  		// from its Region; a single click starts editing.
  		super(new JTextField());
  		consoleUtils_ = ConsoleUtils.getInstance();
  		// -1 means no cell has been edited yet, and updateValue ignores rows below 0.
  		editingRow_ = -1;
  		editingRowPrev_ = -1;
  		editingCol_ = -1;
    	this.setClickCountToStart(1);
  	}

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int row, int column) {

      JComponent comp = null;
      if (table instanceof RegionsTable) {
      	// The current state is copied to the previous fields before being overwritten, which is
      	// what lets focusLost handle the spinner that just lost focus.
      	editingRowPrev_ = editingRow_;
      	editingRow_ = row;
      	editingCol_ = column;
      	table_ = (RegionsTable) table;
      	minusCompPrev_ = minusComp_;
      	nomCompPrev_ = nomComp_;
      	plusCompPrev_ = plusComp_;
      	Region region = ((ResultsTableModel) table.getModel()).getResult(row);
      	if (column == 3) {
      		// The region's own spinner is the editor component; removing and then re-adding the
      		// listeners keeps exactly one registration when the same spinner is edited again.
      		comp = region.getMinusText();
      		comp.setOpaque(true);
      		comp.setBackground(Color.WHITE);
      		comp.setForeground(Color.BLACK);
      		((JSpinner) comp).removeChangeListener(this);
      		((JSpinner) comp).removeFocusListener(this);
      		((JSpinner) comp).addChangeListener(this);
      		((JSpinner) comp).addFocusListener(this);
      		minusComp_ = comp;
      	}
      	else if (column == 4) {
      		comp = region.getNominalText();
      		comp.setOpaque(true);
      		comp.setBackground(Color.WHITE);
      		comp.setForeground(Color.BLACK);
      		((JSpinner) comp).removeChangeListener(this);
      		((JSpinner) comp).removeFocusListener(this);
      		((JSpinner) comp).addChangeListener(this);
      		((JSpinner) comp).addFocusListener(this);
      		nomComp_ = comp;
      	}
      	else if (column == 5) {
      		comp = region.getPlusText();
      		comp.setOpaque(true);
      		comp.setBackground(Color.WHITE);
      		comp.setForeground(Color.BLACK);
      		((JSpinner) comp).removeChangeListener(this);
      		((JSpinner) comp).removeFocusListener(this);
      		((JSpinner) comp).addChangeListener(this);
      		((JSpinner) comp).addFocusListener(this);
      		plusComp_ = comp;
      	}
      }
      // Columns other than 3 to 5, and tables that are not a RegionsTable, get null.
      return comp;
    }

    public void focusGained(FocusEvent e) {}
    /**
     * The previous spinners are checked before the current ones; focus lost by any other component
     * just stops editing.
     */
    public void focusLost(FocusEvent event) {
    	Component comp = (Component) event.getSource();
    	if (comp == minusCompPrev_) {
  			updateValue(minusCompPrev_, editingRowPrev_, 3);
    	}
    	else if (comp == minusComp_) {
     		updateValue(minusComp_, editingRow_, 3);
    	}
    	else if (comp == nomCompPrev_) {
  			updateValue(nomCompPrev_, editingRowPrev_, 4);
    	}
    	else if (comp == nomComp_) {
     		updateValue(nomComp_, editingRow_, 4);
    	}
    	else if (comp == plusCompPrev_) {
  			updateValue(plusCompPrev_, editingRowPrev_, 5);
    	}
    	else if (comp == plusComp_) {
     		updateValue(plusComp_, editingRow_, 5);
    	}
    	else {
    		this.fireEditingStopped();
    	}
    }

    /**
     * A row below 0 means no cell has been edited yet. The cast assumes the spinner holds a
     * Double.
     */
    private void updateValue(Component comp, int row, int col) {
      if (row >= 0) {
        Double val = (Double) (((JSpinner) comp).getValue());
    		// NaN is the placeholder set after a multi-row edit, so it is never written to a
    		// region or the device.
    		if (val.isNaN())
    			return;
    		if (col == 3) {
          ((ResultsTableModel) table_.getModel()).getResult(row).setMinus(val);
          // Copies the value into the tolerance panel's entry spinner before the write, then picks
          // the uniform, nominal-minus or tolerance-list write according to the selected type.
          roiPassFailPanel_.tolerancePanel_.enterMinusText_.setValue(val.doubleValue());
          ToleranceType tolType = (ToleranceType) roiPassFailPanel_.toleranceTypeCB_.getSelectedItem();
	        if (tolType.isUniformToleranceType())
	        	roiPassFailPanel_.tolerancePanel_.writeUniformToDevice();
	        else if (tolType.isNominalListType())
	        	roiPassFailPanel_.tolerancePanel_.writeNominalMinusToDevice();
	        else
	        	roiPassFailPanel_.tolerancePanel_.writeToleranceListToDevice();
          if (table_.getSelectedRowCount() > 1) {
            // for a multiple row selection where the users enters a single minus value,
            // the entered value applies to all selected rows so we set the JSpinner to the default NAN value
            roiPassFailPanel_.tolerancePanel_.enterMinusText_.setValue(Double.NaN);
          }
    		}
    		else if (col == 4) {
          ((ResultsTableModel) table_.getModel()).getResult(row).setNominal(val);
          // Same sequence as for minus, but the nominal-list mode writes the whole nominal list.
          roiPassFailPanel_.tolerancePanel_.enterNominalText_.setValue(val);
          ToleranceType tolType = (ToleranceType) roiPassFailPanel_.toleranceTypeCB_.getSelectedItem();
	        if (tolType.isUniformToleranceType())
	        	roiPassFailPanel_.tolerancePanel_.writeUniformToDevice();
	        else if (tolType.isNominalListType())
	        	roiPassFailPanel_.tolerancePanel_.writeNominalListToDevice();
	        else
	        	roiPassFailPanel_.tolerancePanel_.writeToleranceListToDevice();
          if (table_.getSelectedRowCount() > 1) {
            // for a multiple row selection where the users enters a single nominal value,
            // the entered value applies to all selected rows so we set the JSpinner to the default NAN value
            roiPassFailPanel_.tolerancePanel_.enterNominalText_.setValue(Double.NaN);
          }
    		}
    		else if (col == 5) {
          ((ResultsTableModel) table_.getModel()).getResult(row).setPlus(val);
          // Same sequence again; in nominal-list mode only the plus value is written.
          roiPassFailPanel_.tolerancePanel_.enterPlusText_.setValue(val);
          ToleranceType tolType = (ToleranceType) roiPassFailPanel_.toleranceTypeCB_.getSelectedItem();
	        if (tolType.isUniformToleranceType())
	        	roiPassFailPanel_.tolerancePanel_.writeUniformToDevice();
	        else if (tolType.isNominalListType())
	        	roiPassFailPanel_.tolerancePanel_.writeNominalPlusToDevice();
	        else
	        	roiPassFailPanel_.tolerancePanel_.writeToleranceListToDevice();
          if (table_.getSelectedRowCount() > 1) {
            // for a multiple row selection where the users enters a single plus value,
            // the entered value applies to all selected rows so we set the JSpinner to the default NAN value
            roiPassFailPanel_.tolerancePanel_.enterPlusText_.setValue(Double.NaN);
          }
    		}
      	// Runs after any column's write so that the pass/fail flags and statistics shown in the
      	// table are refreshed from the tool.
      	runTool();
      	roiPassFailPanel_.readToolOutputs();
      }
    }

    // called when the JSpinner has changed its own data model
    // and the change is to be propagated to the editor's model.
    public void stateChanged(ChangeEvent event) {
    	// Only the current spinners are written here, but editing is stopped on every change, so
    	// each spinner step commits and ends the edit.
    	Component comp = (Component) event.getSource();
    	if (comp == minusComp_) {
  			updateValue(minusComp_, editingRow_, 3);
    	}
    	else if (comp == nomComp_) {
     		updateValue(nomComp_, editingRow_, 4);
    	}
    	else if (comp == plusComp_) {
     		updateValue(plusComp_, editingRow_, 5);
    	}
    	this.fireEditingStopped();
    }

    /**
     * Values have already gone straight into the Region in updateValue, so null is what the table
     * receives when editing stops.
     */
    public Object getCellEditorValue() {
      return null;
    }
  }

}
