/*
 * Builds two Swing panels for setting up a trainable code reading tool: one for training, holding
 * the mode and type combos, the Train and Reset buttons, the code quality verification controls
 * and the number of codes to train, and one for the maximum number of codes to process. Each
 * control is created with toolInstance_ and a tool input name, and its listener calls
 * writeToDevice, passing failures to setupPanel_. The Train, Reset and Set To Maximum actions call
 * the tool (updateAndTrain, reset, run), then call readToolInputs and refresh the ROIs and the
 * code table. The two panels share fields: the Train and Reset listeners in the training panel use
 * lookForMaxValue_, which createMaxCodesPanel creates, so both panels must be built before those
 * buttons can be clicked.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import java.awt.Color;
import java.awt.Cursor;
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
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.ListROI;
import vdi.ResetableTrainableTool;

/**
 * Setup for the code reader tool. Builds the panels for training, code quality
 * verification, the number of codes to train and the maximum codes to process.
 */
public class CodeReaderSetup extends BaseToolSetup
{
  /**
   * The deferred table refresh in every action reaches the code table through this outer field,
   * not through the inner panel's own reference, so it must point to the live panel before any
   * button fires.
   */
  private CodeReaderROIPanel roiPanel_;

  /**
   * Panel holding the code reader ROI and training controls.
   */
  public class CodeReaderROIPanel extends JPanel implements iToolSetupCard
  {
    /**
     * Handed to checkMaxCodesFound after each training run.
     */
    private JLabel maxCodesWarningText_;
    /**
     * The Train button treats index 0 as single mode.
     */
    private PatchableAutoComboBox trainModeCombo_;
    /**
     * Selecting index 1 clears code verification and disables its checkbox.
     */
    private PatchableAutoComboBox trainTypeCombo_;
    /**
     * Shown only while the verification checkbox is selected, as are the ISO/IEC label and value.
     */
    private PatchableAutoComboBox codeQualityCombo_;
    private JLabel codeQualityLabel_;
    private JLabel enabledISOIECLabel_;
    private JLabel enabledISOIECValue_;
    private JButton trainButton_;
    private JButton resetButton_;
    // Code tables
    private JTable code1DTable_;
    // Train/Maintain code quality mode
    private PatchableCheckBox codeVerifModeCheck_;
    // Number to train
    private PatchableIntegerTextField numCodesValue_;
    // Look for max
    private PatchableIntegerTextField lookForMaxValue_;
    private JButton setMaxButton_;
    /**
     * Suppresses handleLookForMax only for action events on lookForMaxValue_; the focus-loss
     * listener calls it regardless.
     */
    private boolean initializing_;

    /**
     * Create the panel for training
     */
    private JPanel createTrainPanel()
    {
      // Panel for Train Input
      JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      // The border title uses the panel's default font unless system fonts are turned off, in
      // which case it is bold.
      Font borderFont = outterPanel.getFont();
      if (!ToolSetupSupport.useSystemFont())
        borderFont = BaseSetupPanel.BOLD_FONT;
      CompoundBorder border = BorderFactory.createCompoundBorder(
          BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE),
                            Localizer.getString("Tool_Setup_TrainRB_Label"), TitledBorder.LEFT,
                            TitledBorder.TOP,
                            borderFont,
                            Color.BLACK),
          new EmptyBorder(-7,-5,-5,-5));
      outterPanel.setBorder(border);

      // Train mode combo
      JLabel modeLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Mode_Label") + ":");
      // The second argument names the tool input that this combo reads and writes.
      trainModeCombo_ = new PatchableAutoComboBox(toolInstance_, "Train Mode");
      trainModeCombo_.setToolTipText(Localizer.getString("Code_Reader_Setup_Mode_Tooltip"));
      // Saves the current value of the field
      trainModeCombo_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // inRefresh is checked so that filling the combo from the tool does not write the same
          // value straight back.
          if (!trainModeCombo_.inRefresh())
          {
            try
            {
              trainModeCombo_.writeToDevice();
            }
            catch (Exception ex)
            {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
        }
      });

      // Train type combo
      JLabel typeLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Type_Label") + ":");
      trainTypeCombo_ = new PatchableAutoComboBox(toolInstance_, "Train Type");
      trainTypeCombo_.setToolTipText(Localizer.getString("Code_Reader_Setup_Type_Tooltip"));
      // Saves the current value of the field
      trainTypeCombo_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (!trainTypeCombo_.inRefresh())
          {
            try
            {
              trainTypeCombo_.writeToDevice();
              // When the type changes to index 1 and verification is on, doClick unchecks the box
              // and fires its listener, which writes the unchecked state. The box is then disabled
              // so it cannot be turned on again until another type is chosen.
              if (trainTypeCombo_.getSelectedIndex() == 1)
              {
                // Turn off code verification
                if (codeVerifModeCheck_.isSelected())
                {
                  codeVerifModeCheck_.doClick();
                  codeQualityCombo_.setVisible(codeVerifModeCheck_.isSelected());
                  enabledISOIECLabel_.setVisible(codeVerifModeCheck_.isSelected());
                  enabledISOIECValue_.setVisible(codeVerifModeCheck_.isSelected());
                }
                codeVerifModeCheck_.setEnabled(false);
              }
              else
                codeVerifModeCheck_.setEnabled(true);
            }
            catch (Exception ex)
            {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
        }
      });

      // Train button
      trainButton_ = new JButton(Localizer.getString("Tool_Setup_TrainRB_Label"));
      trainButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Train_Tooltip"));
      trainButton_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The cursor is saved first so that the finally block restores it even if training
          // throws.
          Cursor noWaitCursor = getCursor();
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

          int currMaxValue = (int)lookForMaxValue_.getValue();
          // If single mode, then update look for max value to max
          if (trainModeCombo_.getSelectedIndex() == 0)
          {
            try
            {
              double maxValue = lookForMaxValue_.maxValue_;
              lookForMaxValue_.setValue(maxValue, true);
              lookForMaxValue_.writeToDevice();
            }
            catch (Exception ex)
            {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }

          // Any training failure goes to checkForROIOffImage instead of stopping the handler, so
          // the inputs and ROIs below are still refreshed.
          try
          {
            ((ResetableTrainableTool)toolInstance_).updateAndTrain();
          }
          catch (Exception ex)
          {
            setupPanel_.checkForROIOffImage(ex, "Region of Interest",
                CodeReaderSetup.this, true, 0, true);
          }
          finally
          {
            setCursor(noWaitCursor);
          }

          // Rereads the tool inputs so the fields show the state after training.
          readToolInputs();

          setupPanel_.imagePanel_.updateROIs();
          CodeReaderSetup.this.checkMaxCodesFound(maxCodesWarningText_);

          // If single mode, then set look for max to the number of codes trained
          if (trainModeCombo_.getSelectedIndex() == 0)
          {
            // The trained count is the length of the first ROI list in the "Code ROI List" port
            // ROI. For example, 3 trained codes set look-for-max to 3 and write it. With 0 codes,
            // or no port ROI, the field keeps the maximum set before training.
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");
            if (portROI != null)
            {
              int numCodesTrained = ((ListROI)portROI.getROI()).getROIs(0).length;
              try
              {
                if (numCodesTrained >= 1)
                {
                  lookForMaxValue_.setValue(numCodesTrained, true);
                  lookForMaxValue_.writeToDevice();
                }
              }
              catch (Exception ex)
              {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }

          // Turn visibility off then on so the table updates properly
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              roiPanel_.code1DTable_.setVisible(false);
              roiPanel_.code1DTable_.setVisible(true);
            }
          });
        }
      });

      // Code Quality Panel
      JPanel codePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      codePanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

      // The ISO/IEC 15416 label and value share one visibility rule with the quality combo and
      // only hold display text; neither writes to the tool.
      enabledISOIECLabel_ = new JLabel(Localizer.getString("Code_Reader_Setup_ISO_IEC_15416_Enabled") + ":");
      enabledISOIECValue_ = new JLabel(Localizer.getString("Enabled"));
      enabledISOIECValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_ISO_IEC_15416_Enabled_Tooltip"));
      enabledISOIECValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
      // Code quality combo
      codeQualityLabel_ = new JLabel(Localizer.getString("Code_Reader_Setup_Code_Quality_Standards") + ":");
      codeQualityCombo_ = new PatchableAutoComboBox(toolInstance_, "2D Code Quality Verification Type");
      codeQualityCombo_.setToolTipText(Localizer.getString("Code_Reader_Setup_2D_Code_Quality_Type_Tooltip"));
      // Saves the current value of the field
      codeQualityCombo_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (!codeQualityCombo_.inRefresh())
          {
            try
            {
              codeQualityCombo_.writeToDevice();
            }
            catch (Exception ex)
            {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
        }
      });

      // Fixed sizes apply when system fonts are off. With system fonts, the combos get fixed sizes
      // only when the font is smaller than 10 points, and the enabled value always gets a wider
      // 70x22 box.
      if (!ToolSetupSupport.useSystemFont())
      {
        modeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        trainModeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
        trainModeCombo_.setPreferredSize(new Dimension(90, 20));

        typeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        trainTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
        trainTypeCombo_.setPreferredSize(new Dimension(120, 20));

        trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        trainButton_.setPreferredSize(new Dimension(65, 20));

        codeQualityLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
        codeQualityCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
        codeQualityCombo_.setPreferredSize(new Dimension(135, 20));

        enabledISOIECLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
        enabledISOIECValue_.setFont(BaseSetupPanel.PLAIN_FONT);
        enabledISOIECValue_.setPreferredSize(new Dimension(45, 20));
      }
      else
      {
        if (codeQualityCombo_.getFont().getSize() < 10)
        {
          trainModeCombo_.setPreferredSize(new Dimension(90, 20));
          trainTypeCombo_.setPreferredSize(new Dimension(120, 20));
          codeQualityCombo_.setPreferredSize(new Dimension(135, 20));
        }
        enabledISOIECValue_.setPreferredSize(new Dimension(70, 22));
      }

      // codeVerifModeCheck_ is created here, after the type combo's listener that refers to it.
      // This works because that listener only reads the field when an event fires.
      codeVerifModeCheck_ = new PatchableCheckBox(Localizer.getString("Code_Reader_Setup_Code_Verif_Mode"),
          toolInstance_, "Code Quality Verification");
      codeVerifModeCheck_.setToolTipText(Localizer.getString("Code_Reader_Setup_Code_Verif_Mode_Tooltip"));
      codeVerifModeCheck_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (!codeVerifModeCheck_.inRefresh())
          {
            try
            {
              // The write comes first, so if it throws, the quality controls keep their old
              // visibility.
              codeVerifModeCheck_.writeToDevice();
              codeQualityCombo_.setVisible(codeVerifModeCheck_.isSelected());
              enabledISOIECLabel_.setVisible(codeVerifModeCheck_.isSelected());
              enabledISOIECValue_.setVisible(codeVerifModeCheck_.isSelected());
            }
            catch (Exception ex)
            {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
        }
      });
      codePanel.add(codeVerifModeCheck_);
      codePanel.add(enabledISOIECLabel_);
      codePanel.add(enabledISOIECValue_);
      codePanel.add(codeQualityCombo_);

      // Number of codes to train
      JLabel numCodesLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Number_Of_Codes") + ":");
      numCodesValue_ = new PatchableIntegerTextField(toolInstance_, "Number of Codes to Train");
      numCodesValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Number_Of_Codes_Tooltip"));
      // Saves the current value of the field
      numCodesValue_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          handleNumberOfCodes();
        }
      });
      // Add a focus listener also to catch tabbing away from field or other control
      numCodesValue_.addFocusListener(new FocusListener()
      {
        public void focusGained(FocusEvent e)
        {}

        public void focusLost(FocusEvent e)
        {
          handleNumberOfCodes();
        }
      });

      resetButton_ = new JButton(Localizer.getString("Reset"));
      resetButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Reset_Tooltip"));
      // Reset runs in this order: reset the tool, unlock the look-for-max field and make its
      // background white, set the field to its maximum and write it, then run the tool. An
      // exception at any step skips the rest and goes to checkForROIOffImage.
      resetButton_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Force reset
          try
          {
            ((ResetableTrainableTool)toolInstance_).reset();
            lookForMaxValue_.setEditable(true);
            lookForMaxValue_.setEnabled(true);
            lookForMaxValue_.setBackground(Color.WHITE);
            double maxValue = lookForMaxValue_.maxValue_;
            lookForMaxValue_.setValue(maxValue, true);
            lookForMaxValue_.writeToDevice();
            ((ResetableTrainableTool)toolInstance_).run();
          }
          catch (Exception ex)
          {
            setupPanel_.checkForROIOffImage(ex, "Region of Interest",
                CodeReaderSetup.this, false, 0, true);
          }

          readToolInputs();
          setupPanel_.imagePanel_.updateROIs();
          // Besides the image panel refresh, the setup's own updateROIs(true) is called. Set To
          // Maximum repeats this refresh sequence.
          updateROIs(true);
          // Fix refresh problem
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              roiPanel_.code1DTable_.setVisible(false);
              roiPanel_.code1DTable_.setVisible(true);
            }
          });
        }
      });

      // Fixed fonts and sizes apply only when system fonts are off. With system fonts, only the
      // count field's size is fixed.
      if (!ToolSetupSupport.useSystemFont())
      {
        codeVerifModeCheck_.setFont(BaseSetupPanel.PLAIN_FONT);

        numCodesLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        numCodesValue_.setFont(BaseSetupPanel.PLAIN_FONT);
        numCodesValue_.setPreferredSize(new Dimension(25, 20));

        resetButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        resetButton_.setPreferredSize(new Dimension(65, 20));
      }
      else
      {
        numCodesValue_.setPreferredSize(new Dimension(40, 22));
      }

      // Row 0 holds the mode label and combo, the type label and combo, and the Train button at
      // column 5, leaving column 4 empty. Row 1 places the count label across columns 2 and 3, the
      // field in column 4 and Reset under Train.
      JPanel gridPanel = new JPanel();
      gridPanel.setBorder(new EmptyBorder(5,0,5,0));
      gridPanel.setLayout(new GridBagLayout());
      gridPanel.add(modeLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(trainModeCombo_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(typeLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
      gridPanel.add(trainTypeCombo_, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      gridPanel.add(trainButton_, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

      gridPanel.add(numCodesLabel, new GridBagConstraints(2, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 15, 5, 0), 0, 0));
      gridPanel.add(numCodesValue_, new GridBagConstraints(4, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 5, 0), 0, 0));
      gridPanel.add(resetButton_, new GridBagConstraints(5, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 20, 5, 0), 0, 0));

      // On a lite license the quality row is left out of the layout. Its controls are still
      // created, so the listeners that refer to them still work.
      if(setupPanel_.deviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
        gridPanel.add(codePanel, new GridBagConstraints(0, 2, 6, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
      outterPanel.add(gridPanel);

      return outterPanel;
    }

    /**
     * Create the panel for the maximum codes to process
     */
    private JPanel createMaxCodesPanel()
    {
      // A vertical flow layout with no vertical gap stacks the look-for-max grid under the titled
      // etched border.
      JPanel outterPanel = new JPanel(new VerticalFlowLayout(0));
      ((VerticalFlowLayout)outterPanel.getLayout()).setVgap(0);
      Font borderFont = outterPanel.getFont();
      if (!ToolSetupSupport.useSystemFont())
        borderFont = BaseSetupPanel.BOLD_FONT;
      CompoundBorder outerBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                     Localizer.getString("Code_Reader_Setup_Maximum_Codes_To_Process"), TitledBorder.LEFT, TitledBorder.TOP,
                     borderFont, Color.BLACK), new EmptyBorder(3, 0, 0, -5));
      outterPanel.setBorder(outerBorder);
      JLabel lookForMaxLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Look_For_Maximum")+":");
      lookForMaxValue_ = new PatchableIntegerTextField(toolInstance_, "Max Number of Codes to Process");
      lookForMaxValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Look_For_Maximum_Value_Tooltip"));
      lookForMaxValue_.setHorizontalAlignment(JTextField.RIGHT);
      lookForMaxValue_.setDisabledTextColor(Color.BLACK);
      // Enter is ignored while initializing_ is set. Focus loss, below, always calls
      // handleLookForMax.
      lookForMaxValue_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Skip while the field is being initialized
          if (!initializing_)
            handleLookForMax();
        }
      });
      // Add a listener in case of clicking on another control
      lookForMaxValue_.addFocusListener(new FocusListener()
      {
        public void focusGained(FocusEvent e)
        {}

        public void focusLost(FocusEvent e)
        {
          handleLookForMax();
        }
      });

      // set to max button
      setMaxButton_ = new JButton(Localizer.getString("Code_Reader_Setup_Set_To_Device_Maximum"));
      setMaxButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Set_To_Device_Maximum_Tooltip"));
      // Sets look-for-max to the field's maxValue_, writes it and runs the tool. Unlike Reset, it
      // does not reset training or unlock the field.
      setMaxButton_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            double maxValue = lookForMaxValue_.maxValue_;
            lookForMaxValue_.setValue(maxValue, true);
            lookForMaxValue_.writeToDevice();
            ((ResetableTrainableTool)toolInstance_).run();
          }
          catch (Exception ex)
          {
            setupPanel_.checkForROIOffImage(ex, "Region of Interest",
                CodeReaderSetup.this, false, 0, true);
          }

          readToolInputs();
          setupPanel_.imagePanel_.updateROIs();
          updateROIs(true);
          // Fix refresh problem
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              roiPanel_.code1DTable_.setVisible(false);
              roiPanel_.code1DTable_.setVisible(true);
            }
          });
        }
      });

      JPanel gridPanel = new JPanel();
      gridPanel.setBorder(new EmptyBorder(0,0,0,0));
      gridPanel.setLayout(new GridBagLayout());
      gridPanel.add(lookForMaxLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      gridPanel.add(lookForMaxValue_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
      // The button spans both columns under the label and field, and its weights of 1.0 take up
      // the spare space so the grid stays at the top left.
      gridPanel.add(setMaxButton_, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
      outterPanel.add(gridPanel);

      // Without system fonts the panel is held at 177x80. With system fonts it is held at 250x120,
      // and the field gets a wider 60x22 box.
      if (!ToolSetupSupport.useSystemFont())
      {
        lookForMaxLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        lookForMaxValue_.setFont(BaseSetupPanel.PLAIN_FONT);
        setMaxButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        lookForMaxValue_.setPreferredSize(new Dimension(30, 20));
        outterPanel.setPreferredSize(new Dimension(177, 80));
      }
      else
      {
        lookForMaxValue_.setPreferredSize(new Dimension(60, 22));
        outterPanel.setPreferredSize(new Dimension(250, 120));
      }
      return outterPanel;
    }

  }

}
