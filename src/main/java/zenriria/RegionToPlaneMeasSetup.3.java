package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import vdi.TrainableTool1;

/**
 * Setup panel for the Region to Plane Measurement Tool
 */
public class RegionToPlaneMeasSetup extends BaseToolSetup 
{
  /**
   * A selectable tolerance type with its display text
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
     * Returns the tolerance type code (UNIFORM, NOMINAL or TOLERANCE_LIST), not a circle type.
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
     * The combo box shows this text for each entry.
     */
    public String toString() 
    {
      return text_;
    }

    /**
     * Returns true if the type is the uniform tolerance type
     */
    public boolean isUniformToleranceType() 
    {
      return type_ == UNIFORM;
    }

    /**
     * Returns true if the type is the nominal list type
     */
    public boolean isNominalListType() 
    {
      return type_ == NOMINAL;
    }
    
    /**
     * Returns true if the type is the tolerance list type
     */
    public boolean isToleranceListType() 
    {
      return type_ == TOLERANCE_LIST;
    }
  }

  /**
   * These values are the type codes held by ToleranceType and tested by its is...Type methods.
   * They are public and not final, so changing one at run time changes what those tests match.
   */
  public static int UNIFORM = 0;
  public static int NOMINAL = 1;
  public static int TOLERANCE_LIST = 2;

  RegionROIPassFailPanel roiPassFailPanel_;
  
  /**
   * The main panel for the pass/fail results and the tolerance table.
   * It has statistical data and train controls in the tolerance panel
   */
  public class RegionROIPassFailPanel extends JPanel implements iToolSetupCard 
  {
    PassFailLabel passFailStatus_;
    PatchableIntegerTextField totalFailedStatus_;
    PatchableIntegerTextField totalPassedStatus_;
    PatchableIntegerTextField totalAllowedToFailStatus_;
    
    ToleranceFields tolerancePanel_;
    PatchableComboBox toleranceTypeCB_;
    Vector<ToleranceType> toleranceTypes_;

    private JButton trainButton_;
    PatchableAutoComboBox dataTypeCombo_;
    
    private RegionsTable resultsTable_;
    
    /**
     * Creates the pass/fail status panel that is found above the tolerance fields
     * 
     * @return the pass/fail status panel
     */
    private JPanel createPassFailStatusPanel()
    {
      JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
      passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
      // Each status field is bound to a named tool output through toolInstance_; the name string
      // must match the tool's output name exactly.
      passFailStatus_ = new PassFailLabel(toolInstance_, "Passed");
      passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
      passFailStatus_.setHorizontalAlignment(SwingConstants.LEFT);
      
      JLabel failedLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Failed_Regions") + ":");
      totalFailedStatus_ = new PatchableIntegerTextField(toolInstance_, 
                                                       "Output Number Of Failed Regions");
      totalFailedStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
      totalFailedStatus_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
      totalFailedStatus_.setHorizontalAlignment(SwingConstants.LEFT);
      totalFailedStatus_.setEditable(false);
      totalFailedStatus_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Failed_Regions_TT"));
      totalFailedStatus_.setBorder(new EmptyBorder(0, 0, 0, 0));
      
      JLabel passedLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Total_Passed_Regions") + ":");
      totalPassedStatus_ = new PatchableIntegerTextField(toolInstance_, 
                                                       "Output Number Of Passed Regions");
      totalPassedStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
      totalPassedStatus_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
      totalPassedStatus_.setHorizontalAlignment(SwingConstants.LEFT);
      totalPassedStatus_.setEditable(false);
      totalPassedStatus_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Total_Passed_Regions_TT"));
      totalPassedStatus_.setBorder(new EmptyBorder(0, 0, 0, 0));
      
      JLabel allowedToFailLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Allowed_Fail") + ":");
      totalAllowedToFailStatus_ = new PatchableIntegerTextField(toolInstance_, 
                                                                "Number Of Regions Allowed To Fail");
      totalAllowedToFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
      totalAllowedToFailStatus_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
      totalAllowedToFailStatus_.setHorizontalAlignment(SwingConstants.LEFT);
      totalAllowedToFailStatus_.setEditable(false);
      totalAllowedToFailStatus_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Allowed_To_Fail_Display_Tooltip"));
      totalAllowedToFailStatus_.setBorder(new EmptyBorder(0, 0, 0, 0));
      

      // The fixed plain font is paired with narrower preferred widths; with the system font the
      // widths are larger so the values fit.
      if (ToolSetupSupport.useSystemFont() == false)
      {
        passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
        failedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        totalFailedStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
        passedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        totalPassedStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
        allowedToFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        totalAllowedToFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);

        passFailStatus_.setPreferredSize(new Dimension(50, 20));
        totalFailedStatus_.setPreferredSize(new Dimension(35, 20));
        totalPassedStatus_.setPreferredSize(new Dimension(35, 20));
        totalAllowedToFailStatus_.setPreferredSize(new Dimension(35, 20));
      }
      else
      {
        passFailStatus_.setPreferredSize(new Dimension(70, 20));
        totalFailedStatus_.setPreferredSize(new Dimension(50, 20));
        totalPassedStatus_.setPreferredSize(new Dimension(50, 20));
        totalAllowedToFailStatus_.setPreferredSize(new Dimension(50, 20));
      }
      
      JPanel gridPanel = new JPanel(new GridBagLayout());
      gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(failedLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 36, 0, 0), 0, 0));
      gridPanel.add(totalFailedStatus_, new GridBagConstraints(3, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(passedLabel, new GridBagConstraints(4, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
      gridPanel.add(totalPassedStatus_, new GridBagConstraints(5, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(allowedToFailLabel, new GridBagConstraints(6, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
      gridPanel.add(totalAllowedToFailStatus_, new GridBagConstraints(7, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

      JPanel passFailPanel = new JPanel();
      passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      passFailPanel.add(gridPanel);
      // Negative insets pull the row closer to its neighbours than the FlowLayout gaps would
      // allow.
      passFailPanel.setBorder(new EmptyBorder(-5, -1, -5, 0));
      
      return passFailPanel;
    }
    
    /**
     * Creates the tolerance fields panel
     * 
     * @return the tolerance fields panel
     */
    private JPanel createTolerancePanel() 
    {
      JPanel outerSection = new JPanel();
      outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
      ((VerticalFlowLayout) outerSection.getLayout()).setAlignment(VerticalFlowLayout.TOP);
      ((VerticalFlowLayout) outerSection.getLayout()).setVgap(0);
      
      // The title font is the panel's own font unless the fixed font set is in use, in which case
      // the bold setup font is used and the section gets a fixed 440x72 size.
      Font borderFont = getFont();
      if (ToolSetupSupport.useSystemFont() == false)
      {
        borderFont = BaseSetupPanel.BOLD_FONT;
        outerSection.setPreferredSize(new Dimension(440,72));  
      }
      CompoundBorder border = BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
              Localizer.getString("Tolerances"),
              TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), 
              new EmptyBorder(-5, -7, 0, -5));
      outerSection.setBorder(border);
      
      JLabel typeLabel = new JLabel(Localizer.getString("Type")+":");
      typeLabel.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Type_TT"));
      
      // The order of insertion sets the order in the combo: uniform, nominal values, tolerance
      // list.
      toleranceTypes_ = new Vector<ToleranceType>();
      toleranceTypes_.add(new ToleranceType(UNIFORM, Localizer.getString("Region_Plane_Meas_Setup_Uniform_Tol")));
      toleranceTypes_.add(new ToleranceType(NOMINAL, Localizer.getString("Region_Plane_Meas_Setup_Nom_Values")));
      toleranceTypes_.add(new ToleranceType(TOLERANCE_LIST, Localizer.getString("Region_Plane_Meas_Setup_Tol_List")));
      toleranceTypeCB_ = new PatchableComboBox(toolInstance_, "Tolerance Type", toleranceTypes_);
      toleranceTypeCB_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            // Programmatic updates to the combo fire this listener too; skipping them while the
            // combo is refreshing keeps a refresh from writing the value back and retraining.
            if(toleranceTypeCB_.inRefresh() == false)
            {
              // Any edit still open in the results table is committed first, so the tool is
              // written and trained with the value the user typed rather than losing it.
              if (roiPassFailPanel_.resultsTable_.getCellEditor() != null)
                roiPassFailPanel_.resultsTable_.getCellEditor().stopCellEditing();
              toleranceTypeCB_.writeToDevice();
              
              // The train state is read after the new tolerance type has been written, because
              // whether training is possible depends on the type just selected.
              boolean trainEnabled =  tolerancePanel_.canTrain();
              try
              {
                // The tool is retrained and run only when the new type allows training; otherwise
                // only the outputs and controls are refreshed below.
                if (trainEnabled)
                {
                  setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                  ((TrainableTool1)toolInstance_).updateAndTrain();
                  runTool();
                }
              }
              catch (Exception ex)
              {
                // A failure in training or running is passed to the off-image region check instead
                // of stopping the handler, so the outputs, fields and train button below are still
                // refreshed.
                setupPanel_.checkForROIOffImage(ex, "Input Regions",
                  RegionToPlaneMeasSetup.this,false,0,true);
              }
              
              readToolOutputs();
              tolerancePanel_.refresh();
              // The train button follows the train state of the current tolerance type, so it is
              // disabled for types that cannot train.
              trainButton_.setEnabled(trainEnabled);
              
              updateROIs(true);
              // Hiding and showing the table on a later event pass forces it to lay out and
              // repaint after the region and column changes made in this handler.
              SwingUtilities.invokeLater(new Runnable()
              {
                public void run()
                {
                  resultsTable_.setVisible(false);
                  resultsTable_.setVisible(true);
                }
              });
            }     
          }
          catch (Exception ex)
          {
            // Any other failure, including one while writing the type to the device, is shown to
            // the user as a message instead of being thrown out of the listener.
            setupPanel_.displayErrorMessage(ex.getMessage());
          }
        }
      });
      
      JLabel dataLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Statistical_Data_Type")+":");
      dataTypeCombo_ = new PatchableAutoComboBox(toolInstance_, "Statistical Data To Use");
      dataTypeCombo_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Statistical_Data_Type_TT"));
      dataTypeCombo_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Events fired while the combo is being refreshed are ignored, so loading the current
          // setting does not write it back and retrain.
          if (dataTypeCombo_.inRefresh() == false)
          {
            try
            {
              // The order here matters: the chosen data type is written, the table column is
              // updated, and then the tool is trained and run so the outputs reflect the new
              // statistic.
              dataTypeCombo_.writeToDevice();
              updateDataColumn();
              ((TrainableTool1)toolInstance_).updateAndTrain();
              
              runTool();
              readToolOutputs();
              tolerancePanel_.refresh();
            }
            catch (Exception ex)
            {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
        }
      });
    
      trainButton_ = new JButton(Localizer.getString("Train"));
      trainButton_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Train_Tooltip"));
      trainButton_.setMargin(new Insets(5, 5, 5, 5));
      trainButton_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Any open table edit is committed before training, so a value still being typed is
          // included.
          if (roiPassFailPanel_.resultsTable_.getCellEditor() != null)
            roiPassFailPanel_.resultsTable_.getCellEditor().stopCellEditing();
          try
          {
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
            ((TrainableTool1)toolInstance_).updateAndTrain();
            runTool();
          }
          catch (Exception ex)
          {
            // A training or run failure goes to the off-image region check; the outputs, fields,
            // regions and selection below are still refreshed after it.
            setupPanel_.checkForROIOffImage(ex, "Input Regions",
              RegionToPlaneMeasSetup.this,false,0,true);
          }
          readToolOutputs();
          tolerancePanel_.refresh();
          updateROIs(true);
          // The region selection is applied again after the regions are redrawn, so the highlight
          // matches the newly trained results.
          handleROISelection();
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              resultsTable_.setVisible(false);
              resultsTable_.setVisible(true);
            }
          });
        }
      });
      
      JPanel gridPanel = new JPanel(new GridBagLayout());
      gridPanel.add(typeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
      gridPanel.add(toleranceTypeCB_, new GridBagConstraints(1, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 0, 0), 0, 0));
      gridPanel.add(dataLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 7, 0, 0), 0, 0));
      gridPanel.add(dataTypeCombo_, new GridBagConstraints(3, 0, 1, 1, 0, 0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 0, 0), 0, 0));
      gridPanel.add(trainButton_, new GridBagConstraints(4, 0, 1, 1, 0, 0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 9, 0, 0), 0, 0));
      // The tolerance fields must exist before any combo or button event fires, because every
      // listener above calls tolerancePanel_.
      tolerancePanel_ = new ToleranceFields(toolInstance_);
      
      outerSection.add(gridPanel);
      outerSection.add(tolerancePanel_);
      
      if (ToolSetupSupport.useSystemFont() == false)
      {
        typeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        toleranceTypeCB_.setFont(BaseSetupPanel.PLAIN_FONT);
        toleranceTypeCB_.setPreferredSize(new Dimension(204, 20));
        trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        setupPanel_.setSizes(trainButton_, new Dimension(50, 22));
        
        dataLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        dataTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
        dataTypeCombo_.setPreferredSize(new Dimension(105, 20));
      }
      else
      {
        // Only the width is fixed here; the height is kept from the combo's own preferred size
        // under the system font.
        dataTypeCombo_.setPreferredSize(new Dimension(155, dataTypeCombo_.getPreferredSize().height));
      }
         
      return outerSection;
    }
  }
}
