/*
 * Builds the setup card for a string-building tool. The card stacks a pass/fail row, a "Fixed
 * Text" box (leading text, trailing text, terminator) and an "Input Delimiter" box, then adds two
 * output panels owned by the enclosing panel. Each editable widget is bound to
 * stringBuilderToolInstance_. An edit flows through the widget's writeToDevice and then
 * runAndUpdate(false), and failures go to setupPanel_.displayErrorMessage, except after the "..."
 * character dialogs, where they are dropped. enterCardPanel sets writeEnabled_ and exitCardPanel
 * clears it; only the delimiter controls check that flag before writing.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.CharEntryDialog;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import vdi.Runnable1;
import vdi.StringBuilderTool;

public class StringBuilderSetup extends BaseToolSetup {
 /**
  * Tool instance handed to every patchable widget when it is constructed, so it must be set before
  * a StaticInputsPanel is built; setToolInstance rebinds the widgets later without changing this
  * field.
  */
 protected StringBuilderTool stringBuilderToolInstance_;

 class StringBuilderSetupPanel extends BaseSetupPanel
  {
    /**
     * Status label placed in the pass/fail row; createPassFailPanel adds it as is, so it must
     * already exist when a StaticInputsPanel is constructed.
     */
    private PassFailLabel staticPassFailStatus_;
    /**
     * Owned by the enclosing panel, not by the static card. Both createPanels and enterCardPanel
     * add it directly, so it must be non-null by then.
     */
    private JPanel outputPanel_;
    private JPanel outputHeaderPanel_;

    /**
     * Card holding the fixed inputs of the tool; the card container drives it through the
     * iToolSetupCard enter/exit and imageChanged callbacks.
     */
    private class StaticInputsPanel extends JPanel
      implements iToolSetupCard {

      private JLabel leadingTextLabel_;
      private PatchableExtendedStringTextField leadingText_;
      private JButton leadingTextCharButton_;
      private JLabel trailingTextLabel_;
      private PatchableExtendedStringTextField trailingText_;
      private JButton trailingTextCharButton_;
      private JLabel terminatorLabel_;
      private PatchableComboBox terminatorCombo_;
      private JRadioButton stdDelimRB_;
      private JRadioButton nonStdDelimRB_;
      private PatchableStringComboBox stdDelimCombo_;
      private PatchableExtendedStringTextField nonStdDelimText_;
      private JButton nonStdDelimTextCharButton_;
      /**
       * False until enterCardPanel runs and false again after exitCardPanel, so the delimiter
       * radios, combo and custom field write nothing while the card is inactive. The leading,
       * trailing and terminator handlers ignore this flag.
       */
      private boolean writeEnabled_;
      /**
       * Built once in createPanels and re-added on every enterCardPanel, together with
       * passFailPanel_.
       */
      private JPanel fixedTextPanel_;
      private JPanel passFailPanel_;

      StaticInputsPanel()
      {
        super();
        // Stacks the child panels top to bottom with no vertical gap; the order of add calls fixes
        // their order on screen.
        setLayout(new VerticalFlowLayout());
        ((VerticalFlowLayout)
         getLayout()).setAlignment(0);
        ((VerticalFlowLayout)
         getLayout()).setVgap(0);
        // With the custom font the card is nudged one pixel left through a negative inset; with
        // the system font the default border stays.
        if (!ToolSetupSupport.useSystemFont()) {
          setBorder(new EmptyBorder(1, -1, 0, 0));
        }
        // Widgets and sub-panels are all created here, so every field above is non-null once the
        // constructor returns.
        createPanels();
      }

      /**
       * Refreshes only the input widgets; enterCardPanel and imageChanged also refresh outputs.
       */
      public void enterPanel() { readToolInputs(); }
      public void exitPanel() { }
      public void enterCardPanel()
      {
        // Clearing and re-adding the four panels in the createPanels order restores outputPanel_
        // and outputHeaderPanel_ to this card if they were placed in another container meanwhile,
        // since a Swing component has only one parent.
        removeAll();
        add(passFailPanel_);
        add(fixedTextPanel_);
        add(outputPanel_);
        add(outputHeaderPanel_);
        readToolInputs();
        readToolOutputs();
        // Set only after the reads, so any delimiter-control events fired while the widgets are
        // refreshed are ignored instead of written back.
        writeEnabled_ = true;
      }
      public void exitCardPanel()
      {
        writeEnabled_ = false;
      }
      /**
       * toolExecutionState is not consulted; every image change rereads both inputs and outputs.
       */
      public void imageChanged(int toolExecutionState) {
        readToolInputs();
        readToolOutputs();
      }
      /**
       * Rebinds the five editable widgets only; labels, radio buttons and "..." buttons hold no
       * tool binding.
       */
      public void setToolInstance(Runnable1 toolInstance) {
        leadingText_.setToolInstance(toolInstance);
        trailingText_.setToolInstance(toolInstance);
        terminatorCombo_.setToolInstance(toolInstance);
        stdDelimCombo_.setToolInstance(toolInstance);
        nonStdDelimText_.setToolInstance(toolInstance);
      }

      /**
       * createPassFailPanel must run before the adds because it fills passFailPanel_, and
       * createFixedTextPanel creates every input widget used later by readToolInputs.
       */
      private void createPanels() {
        createPassFailPanel();
        fixedTextPanel_ = createFixedTextPanel();
        createTestButton();
        add(passFailPanel_);
        add(fixedTextPanel_);
        add(outputPanel_);
        add(outputHeaderPanel_);
      }

      /**
       * Left-aligned row with a localized "Pass/Fail" caption followed by staticPassFailStatus_;
       * the negative insets pull the row two pixels up and left.
       */
      private void createPassFailPanel() {
        passFailPanel_ = new JPanel();
        passFailPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
        passFailPanel_.setBorder(new EmptyBorder(-2, -2, 0, 0));
        JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
        if (!ToolSetupSupport.useSystemFont()) {
          passFailLabel.setFont(PLAIN_FONT);
        }
        passFailPanel_.add(passFailLabel);
        passFailPanel_.add(staticPassFailStatus_);
      }

      /**
       * Returns a panel with two titled GridBag boxes, Fixed Text on the west and Input Delimiter
       * on the east. It creates every input widget, attaches its listeners, places it in the grid
       * and sizes it for the font mode in use.
       */
      private JPanel createFixedTextPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        // Border titles use the panel's own font under the system font, otherwise PLAIN_FONT.
        Font borderPlainFont = panel.getFont();
        if (!ToolSetupSupport.useSystemFont()) {
          borderPlainFont = PLAIN_FONT;
        }

        if (!ToolSetupSupport.useSystemFont()) {
          // A fixed 440 x 111 size is set only with the custom font; with the system font the
          // layout computes the size.
          panel.setPreferredSize(new Dimension(440, 111));
        }

        JPanel contentsWest = new JPanel();
        contentsWest.setLayout(new GridBagLayout());
        // Etched titled border outside, with an empty border inside that pulls the grid two pixels
        // up and adds five pixels left and right.
        CompoundBorder westBorder = javax.swing.BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                             "Fixed Text", TitledBorder.LEFT,
                                             TitledBorder.TOP,
                                             borderPlainFont, Color.BLACK),
            new EmptyBorder(-2, 5, 0, 5));
        contentsWest.setBorder(westBorder);
        panel.add(contentsWest, "West");

        JPanel contentsEast = new JPanel();
        contentsEast.setLayout(new GridBagLayout());
        CompoundBorder eastBorder = javax.swing.BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                             "Input Delimiter", TitledBorder.LEFT,
                                             TitledBorder.TOP,
                                             borderPlainFont, Color.BLACK),
            new EmptyBorder(-2, 5, 0, 5));
        contentsEast.setBorder(eastBorder);
        panel.add(contentsEast, "East");

        leadingTextLabel_ = new JLabel(Localizer.getString("Leading_Text") +
                                       ":");
        // Bound to the tool property named "Leading Text"; the trailing, terminator and delimiter
        // widgets follow the same pattern with their own names.
        leadingText_ = new PatchableExtendedStringTextField(
            stringBuilderToolInstance_, "Leading Text");
        leadingText_.setToolTipText(
            Localizer.getString("StringBuilderSetup_Leading_Text_ToolTip"));
        // Losing focus writes the field and reruns the tool. Pressing Enter does the same through
        // the action listener, so Enter followed by a focus change writes and reruns twice.
        leadingText_.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) { }

          public void focusLost(FocusEvent e) {
            try {
              leadingText_.writeToDevice();
              runAndUpdate(false);
            } catch (Exception ex) {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
        });
        leadingText_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {
              leadingText_.writeToDevice();
              runAndUpdate(false);
            } catch (Exception ex) {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
        });

        // Opens the character table for this field. Once setVisible returns, the field is written
        // and the tool rerun. Exceptions here are swallowed, so unlike the field's own listeners
        // no error message appears.
        leadingTextCharButton_ = new JButton("...");
        leadingTextCharButton_.setToolTipText(Localizer.getString("ASCII_Table_ToolTip"));
        leadingTextCharButton_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            CharEntryDialog dlg = new CharEntryDialog(leadingText_);
            dlg.setVisible(true);
            try {
              leadingText_.writeToDevice();
              runAndUpdate(false);
            }
            catch(Exception ex) {
            }
          }
        });

        trailingTextLabel_ = new JLabel(Localizer.getString("Trailing_Text") +
                                        ":");
        trailingText_ = new PatchableExtendedStringTextField(
            stringBuilderToolInstance_,
            "Trailing Text");
        trailingText_.setToolTipText(Localizer.getString("StringBuilderSetup_Trailing_Text_ToolTip"));
        trailingText_.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) { }

          public void focusLost(FocusEvent e) {
            try {
              trailingText_.writeToDevice();
              runAndUpdate(false);
            } catch (Exception ex) {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
        });
        trailingText_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {
              trailingText_.writeToDevice();
              runAndUpdate(false);
            }
            catch (Exception ex) {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
        });

        trailingTextCharButton_ = new JButton("...");
        trailingTextCharButton_.setToolTipText(Localizer.getString("ASCII_Table_ToolTip"));
        trailingTextCharButton_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            CharEntryDialog dlg = new CharEntryDialog(trailingText_);
            dlg.setVisible(true);
            try {
              trailingText_.writeToDevice();
              runAndUpdate(false);
            }
            catch(Exception ex) {
            }
          }
        });

        terminatorLabel_ = new JLabel(Localizer.getString("Terminator") + ":");
        // Entries appear in the combo in this order: None, carriage return, line feed, then both.
        Vector<String> fmts = new Vector<String>();
        fmts.add(Localizer.getString("None"));
        fmts.add(Localizer.getString("Carriage_Return"));
        fmts.add(Localizer.getString("Line_Feed"));
        fmts.add(Localizer.getString("Carriage_Return_And_Line_Feed"));
        terminatorCombo_ = new PatchableComboBox(
          stringBuilderToolInstance_, "Terminator", fmts);
        terminatorCombo_.setToolTipText(Localizer.getString("Terminator_ToolTip"));
        terminatorCombo_.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(ActionEvent e) {
              // Events raised while the combo is being refreshed from the tool are skipped, so a
              // refresh does not write the value straight back. This handler does not check
              // writeEnabled_.
              if (terminatorCombo_.inRefresh()) return;
              try {
                terminatorCombo_.writeToDevice();
                runAndUpdate(false);
              } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
          }
        });

        // Parallel arrays kept in step by position: entry 3, Tab, lines up with "\t", and entry 0,
        // None, with the empty string. Both must keep the same length and order.
        String[] displayValues = {Localizer.getString("None"),
                Localizer.getString("Comma"), Localizer.getString("Space"),
                Localizer.getString("Tab"), Localizer.getString("Semicolon"),
                Localizer.getString("Underscore")};
        String[] portValues = {"", ",", " ", "\t", ";", "_"};

        stdDelimCombo_ = new PatchableStringComboBox(stringBuilderToolInstance_,
                                                     "Input Delimiter", displayValues, portValues);
        stdDelimCombo_.setToolTipText(
            Localizer.getString(
                "StringBuilderSetup_Input_Delimiter_Tooltip"));
        stdDelimCombo_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (stdDelimCombo_.inRefresh()) {
              return;
            }
            // Writes only while the card is active and the standard choice is selected; otherwise
            // a selection change, such as the -1 set by the Custom radio, writes nothing.
            if (writeEnabled_ && stdDelimRB_.isSelected()) {
              try {
                stdDelimCombo_.writeToDevice();
                runAndUpdate(false);
              }
              catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });

        // Bound to the same "Input Delimiter" property as stdDelimCombo_; the selected radio
        // button decides which of the two may write.
        nonStdDelimText_ = new PatchableExtendedStringTextField(
            stringBuilderToolInstance_, "Input Delimiter");
        nonStdDelimText_.setToolTipText(
            Localizer.getString("StringBuilderSetup_Input_Delimiter_Tooltip"));
        nonStdDelimText_.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) { }

          public void focusLost(FocusEvent e) {
            // Same guard as the combo: focus loss or Enter writes the custom text only while the
            // card is active and Custom is selected.
            if (writeEnabled_ && nonStdDelimRB_.isSelected()) {
              try {
                nonStdDelimText_.writeToDevice();
                runAndUpdate(false);
              }
              catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });
        nonStdDelimText_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (writeEnabled_ && nonStdDelimRB_.isSelected()) {
              try {
                nonStdDelimText_.writeToDevice();
                runAndUpdate(false);
              }
              catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });

        stdDelimRB_ = new JRadioButton(Localizer.getString("Standard"));
        stdDelimRB_.setToolTipText(Localizer.getString(
            "StringBuilderSetup_Standard_Delimiter_Tooltip"));
        // Switching to Standard empties and disables the custom field and its button, then enables
        // the combo and selects entry 0 (None). This handler calls no writeToDevice itself; any
        // write comes from the combo's own listener.
        stdDelimRB_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (writeEnabled_ && stdDelimRB_.isSelected()) {
              try {
                nonStdDelimText_.setText("");
                nonStdDelimText_.setEnabled(false);
                nonStdDelimTextCharButton_.setEnabled(false);
                stdDelimCombo_.setEnabled(true);
                stdDelimCombo_.setSelectedIndex(0);
              }
              catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });

        nonStdDelimRB_ = new JRadioButton(Localizer.getString("Custom"));
        nonStdDelimRB_.setToolTipText(Localizer.getString(
            "StringBuilderSetup_Custom_Delimiter_Tooltip"));
        // Switching to Custom enables the text field and its button and clears and disables the
        // combo. Nothing is written until the custom text is entered and committed.
        nonStdDelimRB_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (writeEnabled_ && nonStdDelimRB_.isSelected()) {
              try {
                nonStdDelimText_.setEnabled(true);
                nonStdDelimTextCharButton_.setEnabled(true);
                stdDelimCombo_.setSelectedIndex( -1);
                stdDelimCombo_.setEnabled(false);
              }
              catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });

        nonStdDelimTextCharButton_ = new JButton("...");
        nonStdDelimTextCharButton_.setToolTipText(Localizer.getString("ASCII_Table_ToolTip"));
        // The character table always opens, but the result is written and the tool rerun only
        // under the same guard as the custom field. Exceptions are swallowed.
        nonStdDelimTextCharButton_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            CharEntryDialog dlg = new CharEntryDialog(nonStdDelimText_);
            dlg.setVisible(true);

            if (writeEnabled_ && nonStdDelimRB_.isSelected()) {
              try {
                nonStdDelimText_.writeToDevice();
                runAndUpdate(false);
              } catch (Exception ex) {
              }
            }
          }
        });

        // Makes Standard and Custom mutually exclusive; nothing here selects either one initially.
        ButtonGroup group = new ButtonGroup();
        group.add(stdDelimRB_);
        group.add(nonStdDelimRB_);

        // West grid rows 1 to 3 hold a label in column 0, the editor in column 1 and a "..."
        // button in column 2; the terminator combo spans columns 1 and 2 instead of having a
        // button.
        contentsWest.add(leadingTextLabel_,
                         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 1, 5, 0), 0, 0));
        contentsWest.add(leadingText_,
                         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 5, 5, 0), 0, 0));
        contentsWest.add(leadingTextCharButton_,
                         new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 3, 0, 0), 0, 0));

        contentsWest.add(trailingTextLabel_,
                         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 1, 5, 0), 0, 0));
        contentsWest.add(trailingText_,
                         new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 5, 5, 0), 0, 0));
        contentsWest.add(trailingTextCharButton_,
                         new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 3, 0, 0), 0, 0));

        contentsWest.add(terminatorLabel_,
                         new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 1, 5, 0), 0, 0));
        contentsWest.add(terminatorCombo_,
                         new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 5, 5, 0), 0, 0));

        // East grid puts the radios in column 2. The standard combo spans columns 3 and 4 on row
        // 2, lining up with the custom field and its button in columns 3 and 4 on row 3.
        contentsEast.add(stdDelimRB_,
                         new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 10, 5, 0), 0, 0));
        contentsEast.add(nonStdDelimRB_,
                         new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 10, 5, 0), 0, 0));
        contentsEast.add(stdDelimCombo_,
                         new GridBagConstraints(3, 2, 2, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 1, 5, 0), 0, 0));
        contentsEast.add(nonStdDelimText_,
                           new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.LINE_START,
                                                  GridBagConstraints.NONE,
                                                  new Insets(3, 1, 5, 0), 0, 0));
        contentsEast.add(nonStdDelimTextCharButton_,
                           new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.LINE_START,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 3, 0, 0), 0, 0));
        // With the custom font every control gets a fixed 20-pixel height. Otherwise only widths
        // are set and each height keeps the look-and-feel preferred height, with each "..." button
        // taking its text field's height.
        if (!ToolSetupSupport.useSystemFont()) {
          leadingTextLabel_.setFont(PLAIN_FONT);
          leadingText_.setFont(PLAIN_FONT);
          leadingText_.setPreferredSize(new Dimension(140, 20));
          leadingTextCharButton_.setPreferredSize(new Dimension(20, 20));
          trailingTextLabel_.setFont(PLAIN_FONT);
          trailingText_.setFont(PLAIN_FONT);
          trailingText_.setPreferredSize(new Dimension(140, 20));
          trailingTextCharButton_.setPreferredSize(new Dimension(20, 20));
          terminatorLabel_.setFont(PLAIN_FONT);
          terminatorCombo_.setFont(PLAIN_FONT);
          terminatorCombo_.setPreferredSize(new Dimension(170, 20));
          stdDelimRB_.setFont(PLAIN_FONT);
          nonStdDelimRB_.setFont(PLAIN_FONT);
          stdDelimCombo_.setFont(PLAIN_FONT);
          stdDelimCombo_.setPreferredSize(new Dimension(80, 20));
          stdDelimCombo_.setMinimumSize(new Dimension(80, 20));
          nonStdDelimText_.setFont(PLAIN_FONT);
          nonStdDelimText_.setPreferredSize(new Dimension(80, 20));
          nonStdDelimTextCharButton_.setPreferredSize(new Dimension(20, 20));
        } else {
          leadingText_.setPreferredSize(new Dimension(140,
              leadingText_.getPreferredSize().height));
          leadingTextCharButton_.setPreferredSize(new Dimension(20,
              leadingText_.getPreferredSize().height));
          trailingText_.setPreferredSize(new Dimension(140,
              trailingText_.getPreferredSize().height));
          trailingTextCharButton_.setPreferredSize(new Dimension(20,
              trailingText_.getPreferredSize().height));
          terminatorCombo_.setPreferredSize(new Dimension(230,
              terminatorCombo_.getPreferredSize().height));
          stdDelimCombo_.setPreferredSize(new Dimension(110,
              stdDelimCombo_.getPreferredSize().height));
          nonStdDelimText_.setPreferredSize(new Dimension(80,
              nonStdDelimText_.getPreferredSize().height));
          nonStdDelimTextCharButton_.setPreferredSize(new Dimension(20,
              nonStdDelimText_.getPreferredSize().height));
        }

        // The caller stores this panel in fixedTextPanel_ so that enterCardPanel can re-add it.
        return panel;
      }

    } // StaticInputsPanel
  } // StringBuilderSetupPanel
} // StringBuilderSetup
