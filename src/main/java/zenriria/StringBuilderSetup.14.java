/*
 * Builds the setup screen for a string-building tool: an inputs card that shows the tool's leading
 * text, trailing text, terminator and input delimiter, a display card, and a general card. The
 * inputs card reads its values from the tool instance. The "Input Delimiter" port value becomes
 * either a standard-delimiter combo choice or custom text. The Test button runs the tool and
 * refreshes the screen through the outer setup panel. The display card starts from
 * stringBuilderToolInstance_ and fills its table on first entry, then again on each card entry or
 * image change.
 */
package zenriria;
import framework.PropertyReference;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.StringBuilderTool;
import vdi.VTString;

public class StringBuilderSetup extends BaseToolSetup
{
  /**
   * Tool instance being set up; the display card copies it when constructed and uses it for its
   * first table fill.
   */
  protected StringBuilderTool stringBuilderToolInstance_;
  
  class StringBuilderSetupPanel extends BaseSetupPanel
  {
    /**
     * Shared across cards so the display card's one-time table fill in enterPanel happens only
     * once per setup panel.
     */
    private boolean displaySetupInitialized_;

    private class StaticInputsPanel extends JPanel implements iToolSetupCard
    {
      private JButton testButton_;
      private PatchableExtendedStringTextField leadingText_;
      private PatchableExtendedStringTextField trailingText_;
      private PatchableComboBox terminatorCombo_;
      private JRadioButton stdDelimRB_;
      private JRadioButton nonStdDelimRB_;
      private PatchableStringComboBox stdDelimCombo_;
      private PatchableExtendedStringTextField nonStdDelimText_;
      private JButton nonStdDelimTextCharButton_;

      private void createTestButton()
      {
        testButton_ = new JButton(Localizer.getString("Test"));

        testButton_.setToolTipText(Localizer.getString("Image_Archiving_Setup_Test_Button_Tooltip"));

        // A click runs the tool through the enclosing panel and refreshes its contents.
        testButton_.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            StringBuilderSetupPanel.this.runAndUpdate();
          }
        });

        // The plain font and fixed preferred size apply only when the system font is not in use.
        if (!ToolSetupSupport.useSystemFont())
        {
          testButton_.setFont(BaseSetupPanel.PLAIN_FONT);

          testButton_.setPreferredSize(new Dimension(85, 25));
        }
      }

      private void readToolInputs()
      {
        // Any exception from the port lookup or the casts below is shown through the setup panel's
        // error message instead of propagating.
        try
        {
          leadingText_.refresh();
          trailingText_.refresh();
          terminatorCombo_.refresh();

          PropertyReference propRef = StringBuilderSetupPanel.this.toolInstance_.getPropertyReferenceForPort("Input Delimiter");

          // With no "Input Delimiter" port reference, the delimiter controls keep whatever state
          // they had.
          if (propRef != null)
          {
            // Expects the port value to be a VTString wrapping a WTString; any other type throws
            // ClassCastException, which the catch below reports.
            Port1 port = (Port1)propRef.getProperty();

            VTString vtString = (VTString)port.getValue();

            WTString wtString = (WTString)vtString.getAsWTBase();

            String str = wtString.getStr();

            // Select the matching standard delimiter entry, otherwise show the value as custom text
            if (str.equals(""))
            {
              stdDelimRB_.setSelected(true);

              if (stdDelimCombo_.getSelectedIndex() != 0)
                stdDelimCombo_.setSelectedIndex(0);

              nonStdDelimText_.setText(null);
            }
            else if (str.equals(","))
            {
              stdDelimRB_.setSelected(true);

              // Standard delimiters map to fixed combo indices in this order: empty, comma, space,
              // tab, semicolon, underscore. For example "," selects index 1 and clears the custom
              // text; the index is written only when it differs.
              if (stdDelimCombo_.getSelectedIndex() != 1)
                stdDelimCombo_.setSelectedIndex(1);

              nonStdDelimText_.setText(null);
            }
            else if (str.equals(" "))
            {
              stdDelimRB_.setSelected(true);

              if (stdDelimCombo_.getSelectedIndex() != 2)
                stdDelimCombo_.setSelectedIndex(2);

              nonStdDelimText_.setText(null);
            }
            else if (str.equals("\t"))
            {
              stdDelimRB_.setSelected(true);

              if (stdDelimCombo_.getSelectedIndex() != 3)
                stdDelimCombo_.setSelectedIndex(3);

              nonStdDelimText_.setText(null);
            }
            else if (str.equals(";"))
            {
              stdDelimRB_.setSelected(true);

              if (stdDelimCombo_.getSelectedIndex() != 4)
                stdDelimCombo_.setSelectedIndex(4);

              nonStdDelimText_.setText(null);
            }
            else if (str.equals("_"))
            {
              stdDelimRB_.setSelected(true);

              if (stdDelimCombo_.getSelectedIndex() != 5)
                stdDelimCombo_.setSelectedIndex(5);

              nonStdDelimText_.setText(null);
            }
            else
            {
              // Any other value, e.g. "|", selects the custom radio button, puts the string in the
              // text field and clears the combo with index -1.
              nonStdDelimRB_.setSelected(true);

              nonStdDelimText_.setText(str);

              stdDelimCombo_.setSelectedIndex(-1);
            }

            // Enables only the controls tied to the selected radio button, so the combo and the
            // custom field with its character button follow the chosen delimiter source.
            stdDelimCombo_.setEnabled(stdDelimRB_.isSelected());
            nonStdDelimText_.setEnabled(nonStdDelimRB_.isSelected());
            nonStdDelimTextCharButton_.setEnabled(nonStdDelimRB_.isSelected());

          }
        }
        catch (Exception ex)
        {
          StringBuilderSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
        }
      }

      private void readToolOutputs()
      {
        // Outputs are not read field by field; the outer panel's update is called with false.
        StringBuilderSetupPanel.this.update(false);
      }
    }

    private class DisplayPanel extends BaseDisplayPane implements iToolSetupCard
    {
      DisplayPanel(BaseSetupPanel setupPanel)
      {
        super(setupPanel);
        // Starts from the setup's tool instance; setToolInstance can replace it later.
        toolInstance_ = StringBuilderSetup.this.stringBuilderToolInstance_;

        setToolOutput(StringBuilderSetup.getToolOutput(ToolSetupSupport.createToolOutput(166)));

        setBorder(new EmptyBorder(-9, -2, 0, 7));
      }

      public void enterPanel()
      {
        if (!StringBuilderSetupPanel.this.displaySetupInitialized_)
        {
          updateTable(StringBuilderSetup.this.stringBuilderToolInstance_);

          StringBuilderSetupPanel.this.displaySetupInitialized_ = true;
        }
      }

      public void exitPanel()
      {
      }

      public void enterCardPanel()
      {
        // Port values are refreshed before the table is rebuilt, so the table reflects the current
        // values.
        updatePortValues();
        updateTable(toolInstance_);
      }

      public void exitCardPanel()
      {
      }

      /**
       * The execution state is ignored; every image change refreshes the ports and the table the
       * same way.
       */
      public void imageChanged(int toolExecutionState)
      {
        updatePortValues();
        updateTable(toolInstance_);
      }

      public void setToolInstance(Runnable1 toolInstance)
      {
        toolInstance_ = toolInstance;
      }
    }
  }
  
  class GeneralPanel extends BaseGeneralPane implements iToolSetupCard
  {
    GeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, BaseImagePanel imagePanel)
    {
      // Passes false for the base pane's boolean option.
      super(toolInstance, setupNotifier, false, imagePanel);
    }
  }
}
