package zenriria;

import common.ConsoleUtils;
import common.DisplayModalMessage;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import vdi.Tool1;

public class CodeReaderSetup extends BaseToolSetup
{
    /* Panels for the tabs */
    private CodeReaderROIPanel roiPanel_;
    private CodeReaderPassFailPanel passFailPanel_;

    /**
     * Modal dialog for adding or editing one row of the pass/fail filter table; the addFilter flag
     * chooses between inserting a new FilterItem and updating the selected one in place.
     */
    public class FilterDialog extends JDialog
    {
        ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
        private Tool1 tool_;
        private JButton okButton_ = new JButton(Localizer.getString("OK"));
        private JButton cancelButton_ = new JButton(Localizer.getString("Cancel"));
        private JPanel generalSection_;
        private PatchableAutoComboBox typeCombo_;
        private JTextField matchStringValue_;
        private JTextField minStringLengthValue_;
        private JTextField maxStringLengthValue_;
        private JComboBox gradeCombo_;
        private JTextField minCountValue_;
        private JTextField maxCountValue_;
        private boolean addFilter_;
        private int currRow_;
        /**
         * String length limits are accepted in 0..3116 for the minimum and 1..3116 for the
         * maximum, the latter using maxStringLengthMin_ + 1.
         */
        private int minStringLengthCurrValue_ = 0;
        private int minStringLengthMin_ = 0;
        private int minStringLengthMax_ = 3116;
        private int maxStringLengthCurrValue_ = 3116;
        private int maxStringLengthMin_ = 0;
        private int maxStringLengthMax_ = 3116;
        /**
         * Count values start at 1; the maximum is overwritten from the ROI panel in the
         * constructor.
         */
        private int minCountCurrValue_ = 1;
        private int maxCountCurrValue_ = 1;
        private boolean modified_;

        public FilterDialog(JFrame frame, Tool1 tool, boolean addFilter, String typeFound, String outputString,
                int length)
        {
            // The dialog is modal, so the caller blocks until it is closed and can then ask
            // isModified().
            super(frame, true);
            tool_ = tool;
            addFilter_ = addFilter;
            setResizable(false);
            enableEvents(AWTEvent.WINDOW_EVENT_MASK);
            String title = "";
            if (addFilter)
            {
                title = Localizer.getString("Code_Reader_Setup_Add_Filter_Title");
            }
            else
            {
                title = Localizer.getString("Code_Reader_Setup_Edit_Filter_Title");
            }
            setTitle(title);
            getContentPane().setLayout(new BorderLayout());

            JPanel mainPanel = new JPanel();
            CompoundBorder mainborder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createLoweredBevelBorder(), "", TitledBorder.LEFT, TitledBorder.TOP, mainPanel.getFont(), Color.BLACK),
                    new EmptyBorder(10, 10, 0, 10));
            mainPanel.setBorder(mainborder);
            mainPanel.setLayout(new BorderLayout());

            generalSection_ = new JPanel();
            generalSection_.setLayout(new GridBagLayout());
            mainPanel.add(generalSection_, BorderLayout.CENTER);

            /* Code type */
            JLabel typeLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Code_Type_Col") + ":");
            typeCombo_ = new PatchableAutoComboBox(tool_, "Code Type Enum");
            // A failed refresh is reported but does not stop the dialog from being built; the code
            // type combo may then be empty and getSelectedItem() may return null.
            try
            {
                typeCombo_.refresh();
            }
            catch (Exception e)
            {
                CodeReaderSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
            }
            // The fixed size is only applied with the default font, so the combo can size itself
            // to the system font.
            if (!ToolSetupSupport.useSystemFont())
                typeCombo_.setPreferredSize(new Dimension(235, 22));
            typeCombo_.setToolTipText(Localizer.getString("Code_Reader_Setup_Code_Type_Col_Tooltip"));

            /* Match string */
            JLabel matchLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Match_Col") + ":");
            // An empty output string is shown as the "*" match string.
            matchStringValue_ = new JTextField(outputString.length() > 0 ? outputString : "*");
            matchStringValue_.setPreferredSize(new Dimension(235, 22));
            matchStringValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Match_String_Col_Tooltip"));

            /* String length limits */
            JLabel minStringLengthLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Min_String_Length") + ":");
            minStringLengthValue_ = new JTextField(Integer.toString(minStringLengthCurrValue_));
            minStringLengthValue_.setPreferredSize(new Dimension(70, 22));
            minStringLengthValue_.setHorizontalAlignment(JTextField.RIGHT);
            minStringLengthValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Match_String_Min_Col_Tooltip"));

            JLabel maxStringLengthLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Max_String_Length") + ":");
            maxStringLengthValue_ = new JTextField(Integer.toString(maxStringLengthCurrValue_));
            maxStringLengthValue_.setPreferredSize(new Dimension(70, 22));
            maxStringLengthValue_.setHorizontalAlignment(JTextField.RIGHT);
            maxStringLengthValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Match_String_Max_Col_Tooltip"));

            /* Minimum grade */
            JLabel gradeLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Min_Grade_Label") + ":");
            gradeCombo_ = new JComboBox<>();
            gradeCombo_.addItem("Any");
            gradeCombo_.addItem("A");
            gradeCombo_.addItem("B");
            gradeCombo_.addItem("C");
            gradeCombo_.addItem("D");
            gradeCombo_.setSelectedIndex(0);
            gradeCombo_.setPreferredSize(new Dimension(70, 22));
            gradeCombo_.setToolTipText(Localizer.getString("Code_Reader_Setup_Min_Grade_Col_Tooltip"));

            /* Count limits */
            JLabel minCountLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Min_Count_Label") + ":");
            minCountValue_ = new JTextField(Integer.toString(minCountCurrValue_));
            minCountValue_.setPreferredSize(new Dimension(70, 22));
            minCountValue_.setHorizontalAlignment(JTextField.RIGHT);
            minCountValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Min_Count_Col_Tooltip"));

            JLabel maxCountLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Max_Count_Label") + ":");
            // The default maximum count is the ROI panel's highest allowed number of codes, and
            // the same value caps the maximum in handleOKButton.
            maxCountCurrValue_ = (int) CodeReaderSetup.this.roiPanel_.numCodesValue_.maxValue_;
            maxCountValue_ = new JTextField(Integer.toString(maxCountCurrValue_));
            maxCountValue_.setPreferredSize(new Dimension(70, 22));
            maxCountValue_.setHorizontalAlignment(JTextField.RIGHT);
            maxCountValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Max_Count_Col_Tooltip"));

            generalSection_.add(typeLabel,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
            generalSection_.add(typeCombo_,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
            generalSection_.add(matchLabel,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
            generalSection_.add(matchStringValue_,
                    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
            generalSection_.add(minStringLengthLabel,
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
            generalSection_.add(minStringLengthValue_,
                    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
            generalSection_.add(maxStringLengthLabel,
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
            generalSection_.add(maxStringLengthValue_,
                    new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
            // The grade filter is not offered on LITE devices
            if (CodeReaderSetup.this.setupPanel_.deviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
            {
                generalSection_.add(gradeLabel,
                        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
                generalSection_.add(gradeCombo_,
                        new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
            }
            generalSection_.add(minCountLabel,
                    new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
            generalSection_.add(minCountValue_,
                    new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
            generalSection_.add(maxCountLabel,
                    new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
            generalSection_.add(maxCountValue_,
                    new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));

            /* Buttons */
            JPanel buttonPanel = new JPanel();
            generalSection_.add(buttonPanel,
                    new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
            buttonPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            okButton_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    FilterDialog.this.handleOKButton();
                }
            });
            cancelButton_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    FilterDialog.this.dispose();
                }
            });
            buttonPanel.add(okButton_);
            buttonPanel.add(cancelButton_);

            // Escape closes the dialog
            KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // Escape and Cancel both dispose the dialog without storing anything.
            Action escapeAction = new AbstractAction()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    FilterDialog.this.dispose();
                }
            };
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "ESCAPE");
            getRootPane().getActionMap().put("ESCAPE", escapeAction);

            getContentPane().add(mainPanel, BorderLayout.CENTER);

            // The selected row is captured once here; in add mode it sets the insert position, in
            // edit mode it selects the filter to load and later update.
            currRow_ = CodeReaderSetup.this.passFailPanel_.filterTable_.getSelectedRow();
            if (addFilter)
            {
                typeCombo_.setSelectedItem(typeFound);
                // For a positive length the string found is used as the match string and both
                // length limits are pinned to it, e.g. a 12-character result gives min 12 and max
                // 12.
                if (length > 0)
                {
                    matchStringValue_.setText(outputString);
                    maxStringLengthCurrValue_ = length;
                    minStringLengthCurrValue_ = length;
                }
                else
                {
                    // A non-positive length falls back to the "*" match string and keeps the
                    // default limits 0..3116.
                    matchStringValue_.setText("*");
                }
                minStringLengthValue_.setText(Integer.toString(minStringLengthCurrValue_));
                maxStringLengthValue_.setText(Integer.toString(maxStringLengthCurrValue_));
            }
            else if (currRow_ >= 0 && currRow_ < CodeReaderSetup.this.passFailPanel_.filterTableModel_.getRowCount())
            {
                FilterItem item = CodeReaderSetup.this.passFailPanel_.filterTableModel_.getFilter(currRow_);
                typeCombo_.setSelectedItem(item.codeType_);
                matchStringValue_.setText(item.matchString_);
                minStringLengthCurrValue_ = item.minStringLength_;
                minStringLengthValue_.setText(Integer.toString(minStringLengthCurrValue_));
                maxStringLengthCurrValue_ = item.maxStringLength_;
                maxStringLengthValue_.setText(Integer.toString(maxStringLengthCurrValue_));
                // Grade value 4..1 maps to combo entries A..D, anything else to "Any"
                switch (item.minGrade_)
                {
                    case 1:
                        gradeCombo_.setSelectedIndex(4);
                        break;
                    case 2:
                        gradeCombo_.setSelectedIndex(3);
                        break;
                    case 3:
                        gradeCombo_.setSelectedIndex(2);
                        break;
                    case 4:
                        gradeCombo_.setSelectedIndex(1);
                        break;
                    default:
                        gradeCombo_.setSelectedIndex(0);
                        break;
                }
                minCountCurrValue_ = item.minCount_;
                minCountValue_.setText(Integer.toString(minCountCurrValue_));
                maxCountCurrValue_ = item.maxCount_;
                maxCountValue_.setText(Integer.toString(maxCountCurrValue_));
            }
            pack();
        }

        /**
         * Validates the fields in a fixed order (min length, max length, min count, max count) and
         * stops at the first failure, leaving the dialog open so the user can correct it; a field
         * is written back only when it passes, so earlier fields may already hold their new values
         * when a later one fails.
         */
        private void handleOKButton()
        {
            boolean successful = false;

            /* Minimum string length */
            Number val = consoleUtils_.formatTextToInteger(Localizer.getString("Code_Reader_Setup_Filter_Error_Title"),
                    minStringLengthValue_, new Integer(minStringLengthCurrValue_));
            if (val != null
                    && consoleUtils_.isIntegerTextInRange(Localizer.getString("Code_Reader_Setup_Filter_Error_Title"),
                    val, minStringLengthValue_, minStringLengthCurrValue_, minStringLengthMin_, minStringLengthMax_))
            {
                minStringLengthCurrValue_ = val.intValue();
                minStringLengthValue_.setText(Integer.toString(minStringLengthCurrValue_));
                successful = true;
            }

            /* Maximum string length */
            if (successful)
            {
                successful = false;
                val = consoleUtils_.formatTextToInteger(Localizer.getString("Code_Reader_Setup_Filter_Error_Title"),
                        maxStringLengthValue_, new Integer(maxStringLengthCurrValue_));
                // The maximum string length must be at least 1, one above maxStringLengthMin_; it
                // is not checked against the minimum length, so a filter with min length greater
                // than max length can be stored.
                if (val != null
                        && consoleUtils_.isIntegerTextInRange(Localizer.getString("Code_Reader_Setup_Filter_Error_Title"),
                        val, maxStringLengthValue_, maxStringLengthCurrValue_, maxStringLengthMin_ + 1,
                        maxStringLengthMax_))
                {
                    maxStringLengthCurrValue_ = val.intValue();
                    maxStringLengthValue_.setText(Integer.toString(maxStringLengthCurrValue_));
                    successful = true;
                }
            }

            /* Count limits */
            if (successful)
            {
                successful = false;
                // The upper bound is read again here rather than taken from construction time, so
                // a change of the ROI limit while the dialog is open is honoured.
                int maxCountMax = (int) CodeReaderSetup.this.roiPanel_.numCodesValue_.maxValue_;
                Number minVal = consoleUtils_.formatTextToInteger(Localizer.getString("Code_Reader_Setup_Filter_Error_Title"),
                        minCountValue_, new Integer(minCountCurrValue_));
                Number maxVal = consoleUtils_.formatTextToInteger(Localizer.getString("Code_Reader_Setup_Filter_Error_Title"),
                        maxCountValue_, new Integer(maxCountCurrValue_));
                // If either count field does not parse, successful stays false and nothing is
                // stored.
                if (minVal != null && maxVal != null)
                {
                    // A maximum count of zero or less is rejected before the ordering check; the
                    // message shows the last accepted maximum, not the typed value.
                    if (maxVal.intValue() <= 0)
                    {
                        NumberFormat numberFormatter = NumberFormat.getNumberInstance(Localizer.getLocale());
                        String amountOut = numberFormatter.format(maxCountCurrValue_);
                        DisplayModalMessage message = new DisplayModalMessage(maxCountValue_, amountOut,
                                Localizer.getString("Code_Reader_Setup_Max_Min_Error"),
                                Localizer.getString("Code_Reader_Setup_Filter_Error_Title"));
                        message.start();
                    }
                    else if (minVal.intValue() > maxVal.intValue())
                    {
                        NumberFormat numberFormatter = NumberFormat.getNumberInstance(Localizer.getLocale());
                        String amountOut = numberFormatter.format(minCountCurrValue_);
                        DisplayModalMessage message = new DisplayModalMessage(minCountValue_, amountOut,
                                Localizer.getString("Code_Reader_Setup_Filter_Range_Error"),
                                Localizer.getString("Code_Reader_Setup_Filter_Error_Title"));
                        message.start();
                    }
                    else
                    {
                        // The minimum count must lie in 1..typed maximum, so a minimum of 0 is
                        // refused even though the maximum check alone would allow it.
                        if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Code_Reader_Setup_Filter_Error_Title"),
                                minVal, minCountValue_, minCountCurrValue_, 1, maxVal.intValue()))
                        {
                            minCountCurrValue_ = minVal.intValue();
                            minCountValue_.setText(Integer.toString(minCountCurrValue_));
                            successful = true;
                        }
                        if (successful)
                        {
                            successful = false;
                            // The maximum count is bounded below by the just-accepted minimum and
                            // above by the ROI panel's code limit; with min 2 and a limit of 5, a
                            // typed maximum of 6 is rejected.
                            if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Code_Reader_Setup_Filter_Error_Title"),
                                    maxVal, maxCountValue_, maxCountCurrValue_, minCountCurrValue_, maxCountMax))
                            {
                                maxCountCurrValue_ = maxVal.intValue();
                                maxCountValue_.setText(Integer.toString(maxCountCurrValue_));
                                successful = true;
                            }
                        }
                    }
                }
            }

            /* Store the filter */
            if (successful)
            {
                // Combo entries A..D map to grade values 4..1, "Any" to 0
                int minGrade = 0;
                switch (gradeCombo_.getSelectedIndex())
                {
                    case 1:
                        minGrade = 4;
                        break;
                    case 2:
                        minGrade = 3;
                        break;
                    case 3:
                        minGrade = 2;
                        break;
                    case 4:
                        minGrade = 1;
                        break;
                    default:
                        break;
                }
                int selectRow = -1;
                if (addFilter_)
                {
                    FilterItem item = new FilterItem(true, (String) typeCombo_.getSelectedItem(),
                            matchStringValue_.getText(), minStringLengthCurrValue_, maxStringLengthCurrValue_, minGrade,
                            minCountCurrValue_, maxCountCurrValue_);
                    // The new filter is inserted directly below the selected row; with no
                    // selection currRow_ is -1, so it goes at index 0.
                    CodeReaderSetup.this.passFailPanel_.filterTableModel_.addFilter(currRow_ + 1, item);
                    selectRow = currRow_ + 1;
                }
                else
                {
                    // Edits the existing FilterItem in place; this relies on currRow_ still being
                    // a valid row, which the constructor checked only when the dialog opened.
                    FilterItem item = CodeReaderSetup.this.passFailPanel_.filterTableModel_.getFilter(currRow_);
                    item.codeType_ = (String) typeCombo_.getSelectedItem();
                    item.matchString_ = matchStringValue_.getText();
                    item.minStringLength_ = minStringLengthCurrValue_;
                    item.maxStringLength_ = maxStringLengthCurrValue_;
                    item.minGrade_ = minGrade;
                    item.minCount_ = minCountCurrValue_;
                    item.maxCount_ = maxCountCurrValue_;
                    selectRow = currRow_;
                }
                // A full data-changed event clears the table selection, which is why the affected
                // row is selected again afterwards.
                CodeReaderSetup.this.passFailPanel_.filterTableModel_.fireTableDataChanged();
                CodeReaderSetup.this.passFailPanel_.revalidate();
                CodeReaderSetup.this.passFailPanel_.repaint();
                if (selectRow >= 0)
                {
                    CodeReaderSetup.this.passFailPanel_.filterTable_.setRowSelectionInterval(selectRow, selectRow);
                }
                CodeReaderSetup.this.passFailPanel_.filterTable_.revalidate();
                CodeReaderSetup.this.passFailPanel_.filterTable_.repaint();
                // modified_ is set only after a filter was stored, so isModified() stays false on
                // Cancel, Escape or a failed validation.
                modified_ = true;
            }
            // Only a successful store closes the dialog.
            if (successful)
            {
                dispose();
            }
        }

        public boolean isModified()
        {
            return modified_;
        }
    }
}
