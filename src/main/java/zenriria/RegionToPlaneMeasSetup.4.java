package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class RegionToPlaneMeasSetup extends BaseToolSetup
{
  static Color TABLE_GRID_COLOR = UIManager.getColor("control");
  
  public class RegionROIPassFailPanel extends JPanel implements iToolSetupCard
  {
    
    ToleranceFields tolerancePanel_;
    PatchableIntegerTextField regionInvalidPoints_;
    private JLabel numHeader_ = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Region_Num"));
    private JLabel inTolHeader_ = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_In_Tol"));
    private JLabel validHeader_ = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Valid_Region"));
    private JLabel minusHeader_ = new JLabel(Localizer.getString("Minus"));
    private JLabel nomHeader_ = new JLabel(Localizer.getString("Nominal"));
    private JLabel plusHeader_ = new JLabel(Localizer.getString("Plus"));
    private JLabel percValidPointsHeader_ = new JLabel(Localizer.getString("Valid_Points"));
    private JLabel dataHeader_ = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Median_Distance"));

    private JPanel regionsTablePanel_;
    private JPanel regionsTableScrollPanel_;
    private ResultsTableModel regionsTableModel_;
    private RegionsTable resultsTable_;
    private JScrollPane regionsTableScrollPane_; // results table
    
    private JPanel regionsTableHeaderPanel_;
    private JTable regionsHeaderTable_;
    
    private boolean resultsTableHasFocus_;
    private PatchableIntegerTextField allowedText_;
    private IntegerLabel actualText_;
    
    private boolean selectingROIs_;
  
    /**
     * Builds the Regions section: max invalid points, allowed failures and the actual failure
     * count, in one row.
     */
    private JPanel createRegionsPanel()
    {
      JPanel regionPanel = new JPanel();
      Font borderFont = getFont();
      if (!ToolSetupSupport.useSystemFont())
      {
        borderFont = BaseSetupPanel.BOLD_FONT;
      }
      
      ((FlowLayout)(regionPanel.getLayout())).setAlignment(FlowLayout.LEFT);
      // Negative insets in the inner EmptyBorder pull the content toward the titled border,
      // tightening the layout; the same trick is used on the other panels below.
      CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Localizer.getString("Region_Plane_Meas_Setup_Regions_Section"),TitledBorder.LEFT,TitledBorder.TOP,borderFont,Color.black),new EmptyBorder(-5,-2,-3,0));
      regionPanel.setBorder(border);
  
      JLabel invalidLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Max_Invalid_3D_Points") + ":");
      // The string names the device value this field is bound to, so it must match that name
      // exactly.
      regionInvalidPoints_ = new PatchableIntegerTextField(toolInstance_,"Max Percentage Of Invalid 3D Points In A Region");
      regionInvalidPoints_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Max_Invalid_3D_Points_TT"));
      regionInvalidPoints_.setHorizontalAlignment(JTextField.RIGHT);
      regionInvalidPoints_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setRegionInvalidPoints();
        }
      });
      regionInvalidPoints_.addFocusListener(new FocusListener()
      {
        public void focusGained(FocusEvent e)
        {
        
        }
  
        public void focusLost(FocusEvent e)
        {
          setRegionInvalidPoints();
        }
      });
  
      JLabel allowedLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Allowed_Fail") + ":");
      JLabel actualLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Acutally_Failed") + ":");
  
      // Writing the value to the device and rerunning the tool on both Enter and focus loss keeps
      // the failed-region count in actualText_ current; errors are shown to the user instead of
      // being thrown.
      allowedText_ = new PatchableIntegerTextField(toolInstance_,"Number Of Regions Allowed To Fail");
      allowedText_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Allowed_To_Fail_Tooltip"));
      allowedText_.setPreferredSize(new Dimension(45, 20));
      allowedText_.setHorizontalAlignment(JTextField.RIGHT);
      allowedText_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            allowedText_.writeToDevice();
            runTool();
          }
          catch (Exception ex)
          {
            setupPanel_.displayErrorMessage(ex.getMessage());
          }
        }
      });
      allowedText_.addFocusListener(new FocusListener()
      {
        public void focusGained(FocusEvent e)
        {
        
        }
  
        public void focusLost(FocusEvent e)
        {
          try
          {
            allowedText_.writeToDevice();
            runTool();
          }
          catch (Exception ex)
          {
            setupPanel_.displayErrorMessage(ex.getMessage());
          }
        }
      });
      
  
      // Read-only display of the tool output; it is refreshed when the tool runs.
      actualText_ = new IntegerLabel(toolInstance_,"Output Number Of Regions Not In Tolerance");
      actualText_.setHorizontalAlignment(JTextField.RIGHT);
      actualText_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Actual_Failed_Tooltip"));
  
      JPanel gridPanel = new JPanel(new GridBagLayout());
      regionPanel.add(gridPanel);
  
      // Grid columns place the allowed-fail field first (0 and 1), the invalid-points label
      // spanning 2 and 3 with its field at 4, then the actual count at 5 and 6.
      gridPanel.add(invalidLabel, new GridBagConstraints(2, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      gridPanel.add(regionInvalidPoints_, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(allowedLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      gridPanel.add(allowedText_, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(actualLabel, new GridBagConstraints(5, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      gridPanel.add(actualText_, new GridBagConstraints(6, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      
      if (!ToolSetupSupport.useSystemFont())
      {
        invalidLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        regionInvalidPoints_.setFont(BaseSetupPanel.PLAIN_FONT);
        allowedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        allowedText_.setFont(BaseSetupPanel.PLAIN_FONT);
        actualText_.setFont(BaseSetupPanel.PLAIN_FONT);
        // The field is narrower with the plain font so it fits the smaller text; with the system
        // font it matches allowedText_ at 45 pixels.
        regionInvalidPoints_.setPreferredSize(new Dimension(35, 20));
      }
      else
      {
        regionInvalidPoints_.setPreferredSize(new Dimension(45, 20));
      }
  
      return regionPanel;
      
    }
    
    /**
     * Builds the Results section: a fixed one-row header table above a scrolling table of regions,
     * whose selection drives the tolerance fields.
     */
    private JPanel createResultsPanel()
    {
      JPanel resultsPanel = new JPanel();
      Font borderFont = getFont();
      if (!ToolSetupSupport.useSystemFont())
      {
        borderFont = BaseSetupPanel.BOLD_FONT;
      }
      
      ((FlowLayout)(resultsPanel.getLayout())).setAlignment(FlowLayout.LEFT);
      CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Localizer.getString("Region_Plane_Meas_Setup_Results_Section"),TitledBorder.LEFT,TitledBorder.TOP,borderFont,Color.black),new EmptyBorder(-5,-5,0,-5));
      resultsPanel.setBorder(border);
  
      regionsTablePanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
      resultsPanel.add(regionsTablePanel_);
      
      ((VerticalFlowLayout)(regionsTablePanel_.getLayout())).setVgap(0);
      
      JPanel outterTablePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      outterTablePanel.setBorder(new EmptyBorder(-5,-5,-5,0));
  
      regionsTableHeaderPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
      regionsTableHeaderPanel_.setBorder(new EmptyBorder(-5,-5,-7,-5));
      
      numHeader_.setHorizontalAlignment(JLabel.CENTER);
      inTolHeader_.setHorizontalAlignment(JLabel.CENTER);
      validHeader_.setHorizontalAlignment(JLabel.CENTER);
      minusHeader_.setHorizontalAlignment(JLabel.CENTER);
      nomHeader_.setHorizontalAlignment(JLabel.CENTER);
      plusHeader_.setHorizontalAlignment(JLabel.CENTER);
      percValidPointsHeader_.setHorizontalAlignment(JLabel.CENTER);
      dataHeader_.setHorizontalAlignment(JLabel.CENTER);
      
      numHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Region_Num_TT"));
      inTolHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_In_Tol_TT"));
      validHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Valid_Region_TT"));
      minusHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Tol_Minus_Tooltip"));
      nomHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Tol_Nominal_Tooltip"));
      plusHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Plus_Tooltip"));
      percValidPointsHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Perc_Valid_Points_Tooltip"));
      dataHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Median_Distance_TT"));
      
      final int numColumns = 8;
      
      // The real table header is hidden and this one-row table acts as the header, so its column
      // widths must stay in step with the widths of RegionsTable for the labels to line up.
      regionsHeaderTable_ = new JTable(1, numColumns);
      regionsHeaderTable_.getTableHeader().setVisible(false);
      regionsHeaderTable_.setCellSelectionEnabled(false);
      regionsHeaderTable_.setGridColor(TABLE_GRID_COLOR);
      regionsHeaderTable_.setRowSelectionAllowed(false);
      regionsHeaderTable_.setBackground(TABLE_GRID_COLOR);
      regionsHeaderTable_.setDoubleBuffered(false);
      regionsHeaderTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      regionsHeaderTable_.setCellEditor(null);
      // The model is replaced to make every header cell read-only; the JTable(1, numColumns) model
      // created above is discarded.
      regionsHeaderTable_.setModel(new DefaultTableModel(1, numColumns)
      {
        public boolean isCellEditable(int row, int column)
        {
          return false;
        }
      });
      // The column order here must match both the renderer below and the column order of
      // ResultsTableModel, or headers will sit over the wrong data; note median distance is column
      // 6 and valid points column 7.
      regionsHeaderTable_.getModel().setValueAt(numHeader_, 0, 0);
      regionsHeaderTable_.getModel().setValueAt(inTolHeader_, 0, 1);
      regionsHeaderTable_.getModel().setValueAt(validHeader_, 0, 2);
      regionsHeaderTable_.getModel().setValueAt(minusHeader_, 0, 3);
      regionsHeaderTable_.getModel().setValueAt(nomHeader_, 0, 4);
      regionsHeaderTable_.getModel().setValueAt(plusHeader_, 0, 5);
      regionsHeaderTable_.getModel().setValueAt(dataHeader_, 0, 6);
      regionsHeaderTable_.getModel().setValueAt(percValidPointsHeader_, 0, 7);
      
      // Renders each header cell as its header label
      DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer()
      {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
          // The superclass call is kept for its side effects, but its component is discarded;
          // every column 0 to 7 returns the shared header label instead, so the JLabel values
          // stored in the model are never drawn directly.
          JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          if (column == 0)
          {
            comp = numHeader_;
          }
          else if (column == 1)
          {
            comp = inTolHeader_;
          }
          else if (column == 2)
          {
            comp = validHeader_;
          }
          else if (column == 3)
          {
            comp = minusHeader_;
          }
          else if (column == 4)
          {
            comp = nomHeader_;
          }
          else if (column == 5)
          {
            comp = plusHeader_;
          }
          else if (column == 6)
          {
            comp = dataHeader_;
          }
          else if (column == 7)
          {
            comp = percValidPointsHeader_;
          }
          return comp;
        }
      };
      
      for (int i = 0; i < numColumns; i++)
      {
        TableColumn column = regionsHeaderTable_.getColumnModel().getColumn(i);
        column.setCellRenderer(cellRenderer);
        column.setCellEditor(null);
        // Columns are fixed-size because resizing one here would not resize the matching column in
        // the results table.
        column.setResizable(false);
        column.setHeaderValue(null);
        
        // Widths in pixels; the three tolerance columns and the two data columns share 70 each,
        // for a total of 40 + 35 + 35 + 5 * 70 = 460.
        if(i == 0)
          column.setPreferredWidth(40);
        else if(i == 1)
          column.setPreferredWidth(35);
        else if(i == 2)
          column.setPreferredWidth(35);
        else if(i == 3)
          column.setPreferredWidth(70);
        else if(i == 4)
          column.setPreferredWidth(70);
        else if(i == 5)
          column.setPreferredWidth(70);
        else if(i == 6)
          column.setPreferredWidth(70);
        else if(i == 7)
          column.setPreferredWidth(70);
      }
      regionsTableHeaderPanel_.add(regionsHeaderTable_);
      outterTablePanel.add(regionsTableHeaderPanel_);
      
      regionsTableScrollPanel_ = new JPanel(new BorderLayout());
      
      // The table starts empty and is filled later through the model.
      Vector<Region> initPairs = new Vector<Region>();
      regionsTableModel_ = new ResultsTableModel(initPairs);
      resultsTable_ = new RegionsTable(regionsTableModel_);
      // The model is given its table after construction because the table needs the model first.
      regionsTableModel_.setTable(resultsTable_);
      regionsTableScrollPane_ = new JScrollPane(resultsTable_);
      CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),"",TitledBorder.LEFT,TitledBorder.TOP,BaseSetupPanel.PLAIN_FONT,Color.black),new EmptyBorder(0,0,0,-2));
      regionsTableScrollPanel_.setBorder(scrollBorder);
      regionsTableScrollPane_.setBorder(new EmptyBorder(-5,0,0,0));
      regionsTableScrollPane_.getViewport().setBackground(TABLE_GRID_COLOR);  
      regionsTableScrollPanel_.add(regionsTableScrollPane_,"Center");
      
      resultsTable_.addFocusListener(new FocusListener()
      {
        public void focusGained(FocusEvent e)
        {
          resultsTableHasFocus_ = true;
        }
        
        public void focusLost(FocusEvent e)
        {
          resultsTableHasFocus_ = false;
        }
      });
      
      // Shows the tolerances of the selected region; a multiple selection clears them
      resultsTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          // Any selection change counts as the table having focus, even when it comes from code
          // instead of a mouse or key event.
          resultsTableHasFocus_ = true;
          // The selectingROIs_ guard keeps selection changes made while ROIs are being selected
          // programmatically from overwriting the tolerance fields; adjusting events are skipped
          // so only the final selection is acted on, and an empty table is ignored.
          if (!selectingROIs_ && !e.getValueIsAdjusting() && regionsTableModel_.data_.size() > 0)
          {
            int[] selected = resultsTable_.getSelectedRows();
            if (selected.length == 0)
            {
              // An empty selection is replaced by row 0, so with any rows present one region's
              // tolerances are always shown; this re-fires the listener, which then takes the
              // single-row branch.
              resultsTable_.getSelectionModel().addSelectionInterval(0, 0);
            }
            // Re-read after the forced selection above, since the first array may be empty.
            selected = resultsTable_.getSelectedRows();
            if (selected.length > 1)
            {
              // With several rows selected the regions may have different tolerances, so NaN
              // blanks the fields instead of showing one region's values as if shared.
              tolerancePanel_.enterMinusText_.setValue(Double.NaN);
              tolerancePanel_.enterNominalText_.setValue(Double.NaN);
              tolerancePanel_.enterPlusText_.setValue(Double.NaN);
            }
            else if (resultsTable_.getSelectedRow() >= 0)
            {
              Region result = null;
              // The selected row can be past the end of the model if rows were removed; the last
              // row is then shown in its place.
              if (resultsTable_.getSelectedRow() < regionsTableModel_.getRowCount())
              {
                result = ((ResultsTableModel)resultsTable_.getModel()).getResult(resultsTable_.getSelectedRow());
              }
              else if (regionsTableModel_.getRowCount() > 0)
              {
                result = ((ResultsTableModel)resultsTable_.getModel()).getResult(regionsTableModel_.getRowCount() - 1);
              }
              if (result != null)
              {
                tolerancePanel_.enterMinusText_.setValue(result.minus_);
                tolerancePanel_.enterNominalText_.setValue(result.nominal_);
                tolerancePanel_.enterPlusText_.setValue(result.plus_);
              }
            }
          }
        }
      });
      
      // Called before the panels are added so the scroll area has its size when laid out.
      setTableSize();
      
      regionsTablePanel_.add(outterTablePanel);
      regionsTablePanel_.add(regionsTableScrollPanel_);
      
      if (!ToolSetupSupport.useSystemFont())
      {
        regionsTablePanel_.setBorder(new EmptyBorder(0,-5,0,-5));
        numHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        inTolHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        validHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        minusHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        nomHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        plusHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        dataHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        percValidPointsHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
      }
      else
      {
        regionsTablePanel_.setBorder(new EmptyBorder(0,-5,0,0));
      }
      
      return resultsPanel;
    }
    
  }
  
}
