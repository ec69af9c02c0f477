/*
 * Builds the setup interface for a code reader tool and keeps it in step with the tool's ports. A
 * card panel holds a general card, a region of interest and training card, a pass/fail filter
 * card, a grades card (not on the lite licence) and a display card. Most cards hide the image ROIs
 * on entry, run the tool and read output ports back into labels and tables. Pass/fail filters are
 * FilterItem rows in FilterTableModel, read from and written back to eight parallel list ports
 * that must stay equal in length. eventOccurred reacts to image, origin and region changes, and
 * the setup chunk saves the selected card and information ordinal.
 */
package zenriria;

import common.ConsoleUtils;

import framework.PropertyReference;
import java.awt.Color;
import javax.swing.JLabel;

import roieditor.ListROI;
import roieditor.RectangleROI;
import vdcomm.WTOrigin;
import vdcomm.WTRect;

import vdi.Port1;
import vdi.Tool1;
import vdi.VTRectangle;

import vdm.DataType;
import com.borland.jbcl.layout.VerticalFlowLayout;
import java.util.ArrayList;
import java.util.Hashtable;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import vdcomm.WTImage;
import vdi.Runnable1;
import vdi.VTImage;
import vdi.VTOrigin;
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
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import vdi.ResetableTrainableTool;
import java.awt.BorderLayout;
import javax.swing.Box;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableColumn;
import vdcomm.WTBoolean;
import vdi.VTBoolean;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import java.awt.Component;
import java.awt.Point;
import javax.swing.JFrame;
import vdcomm.WTIntegerList;
import vdcomm.WTStringList;
import vdi.VTIntegerList;
import vdi.VTStringList;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import vdcomm.WTRealList;
import vdi.ToolSetupChunk;
import vdi.VTRealList;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import javax.swing.DefaultCellEditor;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;
import vdcomm.WTBooleanList;
import vdi.VTBooleanList;
import java.util.EventObject;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import common.DisplayModalMessage;
import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/*
 * Setup logic for the code reader tool: its port tables, the verification list, and the
 * handling of setup events and the region of interest.
 */
public class CodeReaderSetup extends BaseToolSetup
{	

	/**
	 * Code count at which checkMaxCodesFound shows its warning when either of the two device-kind
	 * checks in ConsoleUtils matches the tool's device manager. The check uses >=, so exactly this
	 * many entries in the code ROI list already triggers the message.
	 */
	private static final int MAX_FOUND_CODES_SMART_CAMERA = 30;
	/**
	 * Warning threshold for every other device. It is paired with the
	 * "Code_Reader_Setup_Max_Codes_150_Warning" text, so that string has to change along with this
	 * value.
	 */
	private static final int MAX_FOUND_CODES_PC = 150;

    /* Panels for the tabs */
	private CodeReaderROIPanel roiPanel_;
	/**
	 * The pass/fail card. FilterDialog, the cell editors and the grades path all reach the filter
	 * table, the model and the code stats through this field. It is assigned in
	 * CodeReaderSetupPanel.createPanels, so none of those may run before that point.
	 */
	private CodeReaderPassFailPanel passFailPanel_;

    /**
     * Modal dialog that adds one filter row or edits the selected one. handleOKButton validates
     * the fields in a fixed order and, on success, writes straight into the pass/fail panel's
     * FilterTableModel. The ports are not touched here: after setVisible returns, the caller
     * checks isModified, then writes every port and reruns the tool.
     */
    public class FilterDialog extends JDialog
    {
        /**
         * Parses and range-checks the text fields in handleOKButton. Each call gets the localized
         * error title, so a rejected value is reported against that dialog heading.
         */
        ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
        /**
         * Passed to the code type combo, which reads its entries from the tool's "Code Type Enum"
         * property.
         */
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
        /**
         * True for Add and false for Edit. It decides whether OK inserts a new FilterItem after
         * the selected row or changes the selected row in place.
         */
        private boolean addFilter_;
        /**
         * Row selected in the filter table when the dialog was built, or -1 if none. In add mode
         * the new row goes to currRow_ + 1, so with no selection it becomes row 0, and with row 2
         * selected it becomes row 3.
         */
        private int currRow_;
        /**
         * The last accepted minimum string length, used as the fallback when parsing the field.
         * Its accepted range is minStringLengthMin_ to minStringLengthMax_, which is 0 to 3116.
         */
        private int minStringLengthCurrValue_ = 0;
        private int minStringLengthMin_ = 0;
        private int minStringLengthMax_ = 3116;
        /**
         * The last accepted maximum string length. The range check uses maxStringLengthMin_ + 1 as
         * its lower bound, so the accepted values run from 1 to 3116.
         */
        private int maxStringLengthCurrValue_ = 3116;
        private int maxStringLengthMin_ = 0;
        private int maxStringLengthMax_ = 3116;
        /**
         * Default minimum count for a new filter. handleOKButton accepts 1 up to the entered
         * maximum.
         */
        private int minCountCurrValue_ = 1;
        /**
         * Replaced in the constructor by the upper bound of the "Number of Codes to Train" field,
         * so a new filter's maximum count starts at that bound.
         */
        private int maxCountCurrValue_ = 1;
        /**
         * Set only after OK has stored a filter. Cancel, Escape and any validation failure leave
         * it false, and the caller then skips the port write and the tool run.
         */
        private boolean modified_;

        /**
         * typeFound, outputString and length come from the code currently shown on the pass/fail
         * card and only pre-fill add mode. Edit mode ignores them and loads the selected row
         * instead.
         */
        public FilterDialog(JFrame frame, Tool1 tool, boolean addFilter, String typeFound, String outputString,
                int length)
        {
            // Modal, so setVisible(true) blocks until the dialog closes. That lets handleAddFilter
            // and handleEditFilter read isModified right after it returns.
            super(frame, true);
            tool_ = tool;
            addFilter_ = addFilter;
            setResizable(false);
            // Window events are enabled so the dialog's own window-event processing receives
            // closing events as well as the Escape binding below.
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
            // The combo lists its entries from the tool. If refresh throws, the error goes to the
            // setup panel's message area and the dialog still opens with whatever the combo holds.
            typeCombo_ = new PatchableAutoComboBox(tool_, "Code Type Enum");
            try
            {
                typeCombo_.refresh();
            }
            catch (Exception e)
            {
                CodeReaderSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
            }
            // The fixed size applies only when the custom plain font is used. With the system font
            // the combo keeps its natural size.
            if (!ToolSetupSupport.useSystemFont())
                typeCombo_.setPreferredSize(new Dimension(235, 22));
            typeCombo_.setToolTipText(Localizer.getString("Code_Reader_Setup_Code_Type_Col_Tooltip"));

            /* Match string */
            JLabel matchLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Match_Col") + ":");
            // Starts as "*" when no code string is available. Add mode overwrites this text below,
            // and edit mode replaces it with the row's match string.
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
            // The entry order is part of the data format. Index 0 is Any and indexes 1 to 4 are A
            // to D, which the constructor and handleOKButton map to stored grades 0 and 4 down to
            // 1.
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
            // The bound is a double and the cast truncates it. For example, a bound of 30.0 gives
            // a default maximum count of 30. The same bound caps the maximum count in
            // handleOKButton.
            maxCountCurrValue_ = (int) CodeReaderSetup.this.roiPanel_.numCodesValue_.maxValue_;
            maxCountValue_ = new JTextField(Integer.toString(maxCountCurrValue_));
            maxCountValue_.setPreferredSize(new Dimension(70, 22));
            maxCountValue_.setHorizontalAlignment(JTextField.RIGHT);
            maxCountValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Max_Count_Col_Tooltip"));

            // Labels go in grid column 0 and editors in column 1. Each field pair has its own row
            // (0 to 6), and the bottom inset of 10 spaces the rows apart.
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
                // On the lite licence this row is skipped and grid row 4 stays empty. The combo
                // still exists, so in edit mode the stored grade is loaded into it and written
                // back unchanged.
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
            // The button row spans both grid columns at row 7, and its top inset of 20 separates
            // it from the last field.
            generalSection_.add(buttonPanel,
                    new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
            buttonPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            // OK leaves the dialog open whenever a validation step fails. handleOKButton disposes
            // it only after a filter has been stored.
            okButton_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    FilterDialog.this.handleOKButton();
                }
            });
            // Cancel disposes without setting modified_, so the caller neither writes ports nor
            // reruns the tool.
            cancelButton_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    FilterDialog.this.dispose();
                }
            });
            // OK comes before Cancel in the flow layout.
            buttonPanel.add(okButton_);
            buttonPanel.add(cancelButton_);

            // Escape closes the dialog
            KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            Action escapeAction = new AbstractAction()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    FilterDialog.this.dispose();
                }
            };
            // The binding uses WHEN_ANCESTOR_OF_FOCUSED_COMPONENT on the root pane, so Escape
            // works whichever field has focus. Like Cancel, it leaves modified_ false.
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "ESCAPE");
            getRootPane().getActionMap().put("ESCAPE", escapeAction);

            // The main panel fills the content pane. Its titled border has an empty title, so only
            // the lowered bevel and the padding show.
            getContentPane().add(mainPanel, BorderLayout.CENTER);

            // The selection is read before the mode branches. Add mode uses it as the insert
            // position and edit mode uses it as the row to load and change.
            currRow_ = CodeReaderSetup.this.passFailPanel_.filterTable_.getSelectedRow();
            // In add mode, a positive length sets the match string to the decoded text and both
            // length limits to that length. A 12-character code therefore gives min 12 and max 12.
            // With no length, the match string becomes "*" and the limits keep their defaults of 0
            // and 3116.
            if (addFilter)
            {
                typeCombo_.setSelectedItem(typeFound);
                if (length > 0)
                {
                    matchStringValue_.setText(outputString);
                    maxStringLengthCurrValue_ = length;
                    minStringLengthCurrValue_ = length;
                }
                else
                {
                    matchStringValue_.setText("*");
                }
                minStringLengthValue_.setText(Integer.toString(minStringLengthCurrValue_));
                maxStringLengthValue_.setText(Integer.toString(maxStringLengthCurrValue_));
            }
            else if (currRow_ >= 0 && currRow_ < CodeReaderSetup.this.passFailPanel_.filterTableModel_.getRowCount())
            {
                // The FilterItem is the model's own object. handleOKButton later changes this same
                // instance in edit mode.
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
                // The count limits are loaded after the grade so that each text field shows the
                // row's values instead of the defaults set earlier.
                minCountCurrValue_ = item.minCount_;
                minCountValue_.setText(Integer.toString(minCountCurrValue_));
                maxCountCurrValue_ = item.maxCount_;
                maxCountValue_.setText(Integer.toString(maxCountCurrValue_));
            }
            // pack runs after every field is filled, so getPreferredSize, which the caller uses to
            // centre the dialog, reflects the final layout.
            pack();
        }

        /**
         * Runs a chain of checks: minimum length, maximum length, then the count pair, and finally
         * it stores the filter. Each stage runs only if the previous one set successful. A failed
         * stage leaves the dialog open and keeps the earlier accepted values in the *CurrValue_
         * fields.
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
                // The accepted value is written back into the field so the text matches exactly
                // what will be stored.
                minStringLengthCurrValue_ = val.intValue();
                minStringLengthValue_.setText(Integer.toString(minStringLengthCurrValue_));
                successful = true;
            }

            /* Maximum string length */
            if (successful)
            {
                successful = false;
                // The maximum length is checked independently of the minimum, against 1 to 3116.
                val = consoleUtils_.formatTextToInteger(Localizer.getString("Code_Reader_Setup_Filter_Error_Title"),
                        maxStringLengthValue_, new Integer(maxStringLengthCurrValue_));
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
                // The cap is read again at OK time, so it follows the current bound of the "Number
                // of Codes to Train" field rather than the bound seen when the dialog opened.
                int maxCountMax = (int) CodeReaderSetup.this.roiPanel_.numCodesValue_.maxValue_;
                Number minVal = consoleUtils_.formatTextToInteger(Localizer.getString("Code_Reader_Setup_Filter_Error_Title"),
                        minCountValue_, new Integer(minCountCurrValue_));
                Number maxVal = consoleUtils_.formatTextToInteger(Localizer.getString("Code_Reader_Setup_Filter_Error_Title"),
                        maxCountValue_, new Integer(maxCountCurrValue_));
                // Both count texts must parse before any count check runs. If either is null,
                // successful stays false and the dialog stays open.
                if (minVal != null && maxVal != null)
                {
                    // A maximum of zero or less is rejected first, with a modal message tied to
                    // the maximum field. The message shows the last accepted maximum, formatted
                    // for the current locale.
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
                        // The minimum must lie between 1 and the entered maximum. With max 5, a
                        // min of 0 fails and a min of 2 passes.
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
                            // The maximum must lie between the accepted minimum and the field
                            // bound. For example, with min 3 and a bound of 30, a max of 40 fails
                            // and a max of 10 passes.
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
                // Stays -1 only if neither branch runs. Both branches set it, so the row that was
                // added or edited is selected again afterwards.
                int selectRow = -1;
                if (addFilter_)
                {
                    // New filters start enabled. The string, grade and count values come from the
                    // validated fields, not from the raw text.
                    FilterItem item = new FilterItem(true, (String) typeCombo_.getSelectedItem(),
                            matchStringValue_.getText(), minStringLengthCurrValue_, maxStringLengthCurrValue_, minGrade,
                            minCountCurrValue_, maxCountCurrValue_);
                    // Inserting at currRow_ + 1 places the row just below the selection. With
                    // currRow_ at -1 it lands at index 0.
                    CodeReaderSetup.this.passFailPanel_.filterTableModel_.addFilter(currRow_ + 1, item);
                    selectRow = currRow_ + 1;
                }
                else
                {
                    // Edit mode changes the model's FilterItem in place, so no copy has to be put
                    // back into the list.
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
                // Firing a whole-table change makes JTable clear its selection, which is why the
                // row is selected again below.
                CodeReaderSetup.this.passFailPanel_.filterTableModel_.fireTableDataChanged();
                CodeReaderSetup.this.passFailPanel_.revalidate();
                CodeReaderSetup.this.passFailPanel_.repaint();
                if (selectRow >= 0)
                {
                    CodeReaderSetup.this.passFailPanel_.filterTable_.setRowSelectionInterval(selectRow, selectRow);
                }
                CodeReaderSetup.this.passFailPanel_.filterTable_.revalidate();
                CodeReaderSetup.this.passFailPanel_.filterTable_.repaint();
                // Only the in-memory model has changed at this point. The caller writes the ports
                // and reruns the tool when it sees this flag.
                modified_ = true;
            }
            if (successful)
            {
                // The dialog closes only on success. Any failed check leaves the user in the
                // dialog to correct the field.
                dispose();
            }
        }

        /**
         * Read by the pass/fail panel after the modal dialog returns, to decide whether to write
         * the ports and run the tool again.
         */
        public boolean isModified()
        {
            return modified_;
        }
    }

	/**
	 * A class defining the class to be used as user data for a <code>CodeTypeTableModel</code>
	 */
	public class TypeItem
	{
        /** This is the port name. */
        private String portName_;
        /** This is the port display name. */
        private String portDisplayName_;
        /** This is the port state. */
        private boolean state_;

		/**
		 * Construct a <code>TypeItem</code>
		 * @param portName the portname of this type
		 * @param portDisplayName the display name
		 * @param state the initial state
		 */
		public TypeItem(String portName, String portDisplayName, boolean state) 
		{
			// portName_ is the tool property name used for port lookups, and portDisplayName_ is
			// the localized text shown in the table.
			portName_ = portName;
			portDisplayName_ = portDisplayName;
			state_ = state;
		}

		/**
		 * Get the portname 
		 * @return the portname
		 */
		public String getPortName()
		{
			return portName_;
		}

		/**
		 * Get the port display name
		 * @return the port display name
		 */
		public String getPortDisplayName()
		{
			return portDisplayName_;
		}

		/**
		 * Get the state of the type item
		 * @return the state of the type item
		 */
		public boolean getPortState()
		{
			return state_;
		}

		/**
		 * Set the state of the type item
		 * @param state the state of the type item
		 */
		public void setPortState(boolean state)
		{
			// Changes only the cached state. TypeCellEditor writes the matching boolean port
			// separately.
			state_ = state;
		}

        /**
         * Returns true if the port is patched to an input
         * @return boolean
         */
        public boolean isLinked()
        {
            // The port is looked up by name on every call, so the result follows the current
            // patching. A patched port gets its value from elsewhere, and the renderer and editor
            // then disable the check box.
            int indexOfPort = toolInstance_.indexOfProperty(portName_);
            Port1 port = (Port1) toolInstance_.getProperty(indexOfPort).
            getProperty();
            return port.isPatched();
        }
    }

    /**
     * This is the filter table for the code reader filters.
     */
    class FilterTable extends JTable implements MouseListener, MouseMotionListener
    {
        /** This is the owner setup panel. */
        CodeReaderSetupPanel owningSetupPanel_;
        /** This is the checkbox editor for the filter row enable data column. */
        private EnableRowEditor enableFilterEditor_;
        /** This is the checkbox renderer for the filter row enable data column. */
        private EnableRowRenderer enableFilterRenderer_;
        /** this is the minimum 'Enable' column size. */
        private int ENABLE_COL_MIN_WIDTH = 22;
        /** this is the minimum 'Code Type' column size. */
        private int CODE_TYPE_COL_MIN_WIDTH = 73;
        /** this is the minimum 'Match' column size. */
        private int MATCH_COL_MIN_WIDTH = 66;
        /** this is the minimum 'Min String Len' column size. */
        private int MIN_STRING_LEN_COL_MIN_WIDTH = 45;
        /** this is the minimum 'Max String Len' column size. */
        private int MAX_STRING_LEN_COL_MIN_WIDTH = 48;
        /** this is the minimum 'Min Grade' column size. */
        private int GRADE_COL_MIN_WIDTH = 39;
        /** this is the minimum 'Min Count' column size. */
        private int MIN_COUNT_COL_MIN_WIDTH = 35;
        /** this is the minimum 'Max Count' column size. */
        private int MAX_COUNT_COL_MIN_WIDTH = 38;
        /** this is the minimum 'Actual Count' column size. */
        private int ACTUAL_COUNT_COL_MIN_WIDTH = 35;
        /** This is the current cell editor. */
        TableCellEditor currentCellEd_;

        /**
         * Constructs the filter table.
         * @param model the table model to use.
         * @param setupPanel the owning setup panel.
         */
        public FilterTable(TableModel model, CodeReaderSetupPanel setupPanel)
        {
            // The model must already be a FilterTableModel. resizeColumn and the renderers cast
            // getModel() to it.
            super(model);

            // On the lite licence this rewrites the outer class's shared column index fields.
            // Grade becomes -1 and the later columns shift down by one, for example min count from
            // 6 to 5. TextCellRenderer and FilterItem.getDisplayString read these same fields, so
            // they shift too.
            if (setupPanel_.deviceLicenseLevel_ == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
                enableColNum_ = 0;
                codeTypeColNum_ = 1;
                matchColNum_ = 2;
                minStringLenColNum_ = 3;
                maxStringLenColNum_ = 4;
                gradeColNum_ = -1;
                minCountColNum_ = 5;
                maxCountColNum_ = 6;
                actualCountColNum_ = 7;
            }

            owningSetupPanel_ = setupPanel;
            // Column reordering is off because every renderer compares model column numbers with
            // the index fields. A moved column would be drawn with the wrong data.
            getTableHeader().setReorderingAllowed(false);
            if (!ToolSetupSupport.useSystemFont()) {
                getTableHeader().setFont(BaseSetupPanel.PLAIN_FONT);
            }
            // Clicks select whole rows, and only one filter at a time, which the Edit and Delete
            // handlers depend on.
            setCellSelectionEnabled(false);
            setRowSelectionAllowed(true);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // With auto-resize off, the preferred widths set below and in resizeColumn are kept,
            // and the scroll pane scrolls sideways when the columns are wider than the view.
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            setRowHeight(TABLE_ROW_HEIGHT);
            // The table listens to its own mouse events. Only mouseMoved does anything; the other
            // handlers are empty.
            addMouseListener(this);
            addMouseMotionListener(this);

            // Groups the columns.
            ColumnGroup typeGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Code_Type_Col"));
            typeGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Code_Type_Col_Tooltip"));
            ColumnGroup matchGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Match_Col"));
            matchGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Match_String_Col_Tooltip"));
            ColumnGroup stringMinLenGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Min_Length"));
            stringMinLenGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Match_String_Min_Col_Tooltip"));
            ColumnGroup stringMaxLenGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Max_Length"));
            stringMaxLenGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Match_String_Max_Col_Tooltip"));
            ColumnGroup gradeGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Min_Grade_Col"));
            gradeGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Min_Grade_Col_Tooltip"));
            ColumnGroup minCountGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Min_Count_Col"));
            minCountGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Min_Count_Col_Tooltip"));
            ColumnGroup maxCountGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Max_Count_Col"));
            maxCountGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Max_Count_Col_Tooltip"));
            ColumnGroup actCountGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Actual_Count_Col"));
            actCountGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Actual_Count_Col_Tooltip"));

            // Add a listener to the header so that the width can be adjusted.
            GroupableTableHeader header = (GroupableTableHeader)(getTableHeader());
            // The header reports a column through the event ID, with a null action command. A
            // click on the enable or code type column resizes the code type column, because those
            // two share one header group.
            header.addActionEventListener(new ActionListener() {
                public void actionPerformed(ActionEvent e){
                    if (e.getActionCommand() == null) {
                        if ((e.getID() != enableColNum_) && (e.getID() != codeTypeColNum_)) {
                            if (e.getID() == matchColNum_) {
                                resizeColumn(matchColNum_, MATCH_COL_MIN_WIDTH);
                            } else if (e.getID() == minStringLenColNum_) {
                                resizeColumn(minStringLenColNum_, MIN_STRING_LEN_COL_MIN_WIDTH);
                            } else if (e.getID() == maxStringLenColNum_) {
                                resizeColumn(maxStringLenColNum_, MAX_STRING_LEN_COL_MIN_WIDTH);
                            } else if (e.getID() == gradeColNum_) {
                                resizeColumn(gradeColNum_, GRADE_COL_MIN_WIDTH);
                            } else if (e.getID() == minCountColNum_) {
                                resizeColumn(minCountColNum_, MIN_COUNT_COL_MIN_WIDTH);
                            } else if (e.getID() == maxCountColNum_) {
                                resizeColumn(maxCountColNum_, MAX_COUNT_COL_MIN_WIDTH);
                            } else if (e.getID() == actualCountColNum_) {
                                resizeColumn(actualCountColNum_, ACTUAL_COUNT_COL_MIN_WIDTH);
                            }
                        } else {
                            resizeColumn(codeTypeColNum_, CODE_TYPE_COL_MIN_WIDTH);
                        }
                    }
                }
            });

            // Create the column renderers
            enableFilterEditor_ = new CodeReaderSetup.EnableRowEditor();
            enableFilterRenderer_ = new CodeReaderSetup.EnableRowRenderer();
            TableColumnModel tcm = getColumnModel();

            // Set the 'Enable' column attributes
            TableColumn column = tcm.getColumn(enableColNum_);
            column.setCellRenderer(enableFilterRenderer_);
            column.setCellEditor(enableFilterEditor_);
            column.setPreferredWidth(ENABLE_COL_MIN_WIDTH);
            column.setHeaderRenderer(typeGroup.getHeaderRenderer());
            column.setResizable(false);
            // A null header value leaves the heading text to the column group, so the column does
            // not draw its own title.
            column.setHeaderValue(null);

            // Set the 'Code Type' column attributes
            column = tcm.getColumn(codeTypeColNum_);
            column.setCellRenderer(new TextCellRenderer());
            if (!ToolSetupSupport.useSystemFont()) {
                // Without the grade column on the lite licence, the code type column takes the
                // spare width: 73 + 39 = 112 pixels.
                if (setupPanel_.deviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
                    column.setPreferredWidth(CODE_TYPE_COL_MIN_WIDTH);
                } else {
                    column.setPreferredWidth(CODE_TYPE_COL_MIN_WIDTH + GRADE_COL_MIN_WIDTH);
                }
            }
            ((DefaultTableCellRenderer)(typeGroup.getHeaderRenderer())).setHorizontalAlignment(JTextField.CENTER);
            column.setHeaderRenderer(typeGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // Set the 'Match' column attributes
            column = tcm.getColumn(matchColNum_);
            column.setCellRenderer(new TextCellRenderer());
            if (!ToolSetupSupport.useSystemFont()) {
                column.setPreferredWidth(MATCH_COL_MIN_WIDTH);
            }
            ((DefaultTableCellRenderer)(matchGroup.getHeaderRenderer())).setHorizontalAlignment(JTextField.CENTER);
            column.setHeaderRenderer(matchGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // Set the 'Min String Len' column attributes
            column = tcm.getColumn(minStringLenColNum_);
            column.setCellRenderer(new TextCellRenderer());
            if (!ToolSetupSupport.useSystemFont()) {
                column.setPreferredWidth(MIN_STRING_LEN_COL_MIN_WIDTH);
            }
            ((DefaultTableCellRenderer)(stringMinLenGroup.getHeaderRenderer())).setHorizontalAlignment(JTextField.CENTER);
            column.setHeaderRenderer(stringMinLenGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // Set the 'Max String Len' column attributes
            column = tcm.getColumn(maxStringLenColNum_);
            column.setCellRenderer(new TextCellRenderer());
            if (!ToolSetupSupport.useSystemFont()) {
                column.setPreferredWidth(MAX_STRING_LEN_COL_MIN_WIDTH);
            }
            ((DefaultTableCellRenderer)(stringMaxLenGroup.getHeaderRenderer())).setHorizontalAlignment(JTextField.CENTER);
            column.setHeaderRenderer(stringMaxLenGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // Skipped on lite because gradeColNum_ is -1 there, and getColumn(-1) would fail.
            if (setupPanel_.deviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
                
                // Set the 'Min Grade' column attributes
                column = tcm.getColumn(gradeColNum_);
                column.setCellRenderer(new TextCellRenderer());
                if (!ToolSetupSupport.useSystemFont()) {
                    column.setPreferredWidth(GRADE_COL_MIN_WIDTH);
                }
                ((DefaultTableCellRenderer)(gradeGroup.getHeaderRenderer())).setHorizontalAlignment(JTextField.CENTER);
                column.setHeaderRenderer(gradeGroup.getHeaderRenderer());
                column.setHeaderValue(null);
            }

            // Set the 'Min Count' column attributes
            column = tcm.getColumn(minCountColNum_);
            column.setCellRenderer(new TextCellRenderer());
            if (!ToolSetupSupport.useSystemFont()) {
                column.setPreferredWidth(MIN_COUNT_COL_MIN_WIDTH);
            }
            ((DefaultTableCellRenderer)(minCountGroup.getHeaderRenderer())).setHorizontalAlignment(JTextField.CENTER);
            column.setHeaderRenderer(minCountGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // Set the 'Max Count' column attributes
            column = tcm.getColumn(maxCountColNum_);
            column.setCellRenderer(new TextCellRenderer());
            if (!ToolSetupSupport.useSystemFont()) {
                column.setPreferredWidth(MAX_COUNT_COL_MIN_WIDTH);
            }
            ((DefaultTableCellRenderer)(maxCountGroup.getHeaderRenderer())).setHorizontalAlignment(JTextField.CENTER);
            column.setHeaderRenderer(maxCountGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // Set the 'Actual Count' column attributes
            column = tcm.getColumn(actualCountColNum_);
            column.setCellRenderer(new TextCellRenderer());
            if (!ToolSetupSupport.useSystemFont()) {
                column.setPreferredWidth(ACTUAL_COUNT_COL_MIN_WIDTH);
            }
            // The actual count heading keeps the group renderer's default alignment. The other
            // headings are centred explicitly.
            column.setHeaderRenderer(actCountGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // Connects the subcells to the column groups.
            typeGroup.add(tcm.getColumn(enableColNum_));
            typeGroup.add(tcm.getColumn(codeTypeColNum_));
            matchGroup.add(tcm.getColumn(matchColNum_));
            stringMinLenGroup.add(tcm.getColumn(minStringLenColNum_));
            stringMaxLenGroup.add(tcm.getColumn(maxStringLenColNum_));
            if (setupPanel_.deviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
                gradeGroup.add(tcm.getColumn(gradeColNum_));
            }
            minCountGroup.add(tcm.getColumn(minCountColNum_));
            maxCountGroup.add(tcm.getColumn(maxCountColNum_));
            actCountGroup.add(tcm.getColumn(actualCountColNum_));

            // Connects the column groups to the header.
            header.addColumnGroup(typeGroup);
            header.addColumnGroup(matchGroup);
            header.addColumnGroup(stringMinLenGroup);
            header.addColumnGroup(stringMaxLenGroup);
            if (setupPanel_.deviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
                header.addColumnGroup(gradeGroup);
            }
            header.addColumnGroup(minCountGroup);
            header.addColumnGroup(maxCountGroup);
            header.addColumnGroup(actCountGroup);
            // The header is revalidated so the new column groups are laid out and painted.
            header.revalidate();
        }

        /**
         * Resize the column if the contents are too wide.
         * @param col the column number.
         * @param minWidth the minimum column width.
         */
        private void resizeColumn(int col, int minWidth)
        {
            // The column is reset to minWidth, then widened to the widest cell text plus 10
            // pixels, measured with the header font. For example, with a minimum of 66 and a
            // widest value of 80 pixels, the column ends at 90.
            TableColumn column = getColumnModel().getColumn(col);
            column.setPreferredWidth(minWidth);
            FontMetrics fm = getFontMetrics(getTableHeader().getFont());
            int currColWidth = minWidth;
            int size = getRowCount();

            for (int i = 0; i < size; i++) {
                FilterItem item = ((FilterTableModel)getModel()).getFilter(i);
                String value = item.getDisplayString(col);
                int valueWidth = 10;
                if (value != null) {
                    valueWidth += fm.stringWidth(value);
                }
                if (valueWidth > currColWidth) {
                    column.setPreferredWidth(valueWidth);
                    currColWidth = valueWidth;
                }
            }
            repaint();
        }

        /**
         * Create a table header instance.
         */
        @Override
        protected JTableHeader createDefaultTableHeader() 
        {
            // JTable's constructor calls this factory, so the header is always a
            // GroupableTableHeader. The constructor's cast and its addColumnGroup calls depend on
            // that.
            return new GroupableTableHeader(columnModel);
        }

        /**
         * This is not used.
         */
        public void mousePressed(MouseEvent e) 
        {
        }

        /**
         * This is not used.
         */
        public void mouseClicked(MouseEvent e) 
        {
        }

        /**
         * This is not used.
         */
        public void mouseReleased(MouseEvent e) 
        {
        }

        public void mouseEntered(MouseEvent e) 
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        /**
         * Outside the 3D look and feel, hovering over a cell with an EnableRowEditor starts
         * editing there, so the live check box answers the first click. Moving over any other cell
         * cancels the stored editor.
         */
        public void mouseMoved(MouseEvent e)
        {
            if (!(ConsoleUtils.getInstance().isUsing3DLookAndFeel())) {
                Point hit = e.getPoint();
                int hitColumn = columnAtPoint(hit);
                int hitRow = rowAtPoint(hit);

                TableCellEditor cellEd = getCellEditor(hitRow, hitColumn);

                if ((cellEd != null) && (cellEd instanceof EnableRowEditor)) {
                    currentCellEd_ = cellEd;
                    // The mouse-moved event is passed on so that EnableRowEditor.isCellEditable
                    // accepts it and editing starts without a click.
                    editCellAt(hitRow, hitColumn, e);
                } else if (currentCellEd_ != null) {
                    ((DefaultCellEditor)currentCellEd_).cancelCellEditing();
                    currentCellEd_ = null;
                }
            }
        }

        public void mouseDragged(MouseEvent e)
        {
        }

    }

	/**
	 * Supporting class for custom cell rendering of tool selection table.
	 */
	class TypeCellRenderer extends DefaultTableCellRenderer 
	{
		/**
		 * The default constructor
		 */
		public TypeCellRenderer() {}
	
		/**
		 *	Renders the state check box and the display name columns.
		 */
		public Component getTableCellRendererComponent(JTable table, 
						Object value,
						boolean isSelected, 
						boolean hasFocus, 
						int row, 
						int column) 
		{
			// ----- call the DefaultTableCellRenderer implementation to
			// ----- get the cell's component
			JComponent comp = 
				(JComponent)super.getTableCellRendererComponent(table, value, isSelected , hasFocus, row, column);

			// ----- get the item at the row in question
			CodeTypeTableModel model = (CodeTypeTableModel)table.getModel();
			// Every call looks up the row's TypeItem, so the check box and the label always show
			// the cached port state, not the value argument.
			TypeItem item = model.getTypeItem(row);

			// ----- item state column is a check box
			if (column == 0) 
			{
				// A new check box is built on every paint of column 0, replacing the label that
				// the base renderer returned.
				comp = new JCheckBox();
				comp.setOpaque(true);
				comp.setForeground(Color.BLACK);
				comp.setBackground(Color.WHITE);
		
				((JCheckBox)comp).setSelected(item.getPortState());
				// The check box is disabled when the type's port is patched, matching what
				// TypeCellEditor allows.
				boolean bLinked = item.isLinked();
				((JCheckBox)comp).setEnabled(!bLinked);
			}
	        else if (column == 1) 
	        {
	          ((JLabel)comp).setText(item.getPortDisplayName());                   
	          comp.setOpaque(true);
	          comp.setForeground(Color.BLACK);
	          comp.setBackground(Color.WHITE);
	          
	          if (!ToolSetupSupport.useSystemFont())
	          {
	        	  comp.setFont(BaseSetupPanel.PLAIN_FONT);
	          }

	          // A selected row gets the shared selection colours. An unselected row whose port is
	          // patched shows its name in the patch colour.
	          if (isSelected)
	          {
	            comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
	            comp.setForeground(Color.WHITE);
	          }
	          else if (item.isLinked())
	          {
	        	  comp.setForeground(BaseSetupPanel.PATCH_COLOR);
	          }
	        }

	        return comp;
	    }
	}
	/**
	 * Stays null on the lite licence because createPanels does not build this card.
	 * listROISelectStatusChange checks for null before using it.
	 */
	private CodeReaderGradesPanel gradesPanel_;

	/**
	 * Lets only one deferred length-mismatch message be queued at a time. The queued task clears
	 * the flag after showing the message.
	 */
	boolean errorDisplayed_;
	/**
	 * True while CodeReaderSetupPanel.exitPanel tells the cards to exit. During that time the
	 * FilterTableModel write methods skip their error messages.
	 */
	boolean exitingSetup_;

	/**
	 * This class implements the table model for the filter table.
	 */
	class FilterTableModel extends AbstractTableModel {
		/**
		 * filters_ holds the rows in the same index order as the port lists. Index i of every list
		 * describes row i.
		 */
		private FilterTable     table_;
		private ArrayList<FilterItem> filters_ = new ArrayList<FilterItem>();

		public FilterTableModel() {
		}

		/**
		 * Clears the rows, then reads all eight list ports. If any read returns null, or the
		 * lengths differ, the model is left empty. Otherwise one FilterItem is built per index.
		 * For example, an enable list of 3 and a code type list of 2 count as a mismatch, and no
		 * rows are built.
		 */
		public void refresh() {
			filters_.clear();

			// Each getter shows its own read error and returns null on failure. A null return is
			// what makes this method stop early.
			boolean[] enableList = getEnablePort();
			String[] codeTypeList = getCodeTypePort();
			String[] matchCodeList = getMatchCodePort();
			int[]      minStringLengthList = getMinStringLengthPort();
			int[]      maxStringLengthList = getMaxStringLengthPort();
			int[]      minOverallGradeList = getMinOverallGradePort();
			int[]      minNumCodesList = getMinNumCodesPort();
			int[]      maxNumCodesList = getMaxNumCodesPort();

			// The enable list sets the expected length that every other list is compared with.
			int listSize = 0;

			if (enableList != null)
				listSize = enableList.length;

			if ((enableList == null) || (codeTypeList == null) || (matchCodeList == null) || (minStringLengthList == null) ||
				(maxStringLengthList == null) || (minOverallGradeList == null) || (minNumCodesList == null) || (maxNumCodesList == null))
				return;

			if ( ((codeTypeList.length != listSize)) || (matchCodeList.length != listSize) ||
				 (minStringLengthList.length != listSize)  || (maxStringLengthList.length != listSize) ||
				 (minOverallGradeList.length != listSize) ||
				 (minNumCodesList.length != listSize)      || (maxNumCodesList.length != listSize))
			{
				if (!errorDisplayed_)
				{
					errorDisplayed_ = true;
					// The message is shown later on the event thread, and the panel is then
					// invalidated and repainted.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Display the error and fix display issues
							setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_List_Length_Error"));
							setupPanel_.invalidate();
							setupPanel_.repaint();
							errorDisplayed_ = false;
						}
				 	 });
				}
			}
			else
			{
				for (int i = 0; i < enableList.length; i++) {
					FilterItem item = new FilterItem(enableList[i], codeTypeList[i], matchCodeList[i], minStringLengthList[i], maxStringLengthList[i],
							minOverallGradeList[i], minNumCodesList[i], maxNumCodesList[i]);
					// Each insert lands at index i, which is the current list size, so the rows
					// keep the port order.
					addFilter(i, item);
				}
			}
		}

		/**
		 * Writes the eight lists in a fixed order and stops at the first failure. Ports written
		 * before the failure keep their new values. Callers run the tool only when this returns
		 * true, except handleAddFilter, which does not check it.
		 */
		public boolean refreshPorts() {
			boolean successful = false;

			successful = setEnablePort();

		    if (successful)
		    	successful = setCodeTypePort();

		    if (successful)
		    	successful = setMatchCodePort();

		    if (successful)
		    	successful = setMinStringLengthPort();

		    if (successful)
		    	successful = setMaxStringLengthPort();

		    if (successful)
		    	successful = setMinOverallGradePort();

		    if (successful)
		    	successful = setMinNumCodesPort();

		    if (successful)
		    	successful = setMaxNumCodesPort();

		    return successful;
		}

		public void setTable(FilterTable table) {
			table_ = table;
		}

		public FilterTable getTable() {
			return table_;
		}

		/**
		 * ArrayList.get throws for a row outside 0 to size-1. Callers check the row first.
		 */
		public FilterItem getFilter(int row) {
			return filters_.get(row);
		}

		/**
		 * The renderers read FilterItem fields directly and do not use this value for the text
		 * they display.
		 */
		@Override
		public Object getValueAt(int row, int col) {
			Object value = null;
			switch (col) {
				case 0:
					value = filters_.get(row).enabled_;
					break;
				case 1:
					value = filters_.get(row).codeType_;
					break;
				case 2:
					value = filters_.get(row).matchString_;
					break;
				case 3: // minimum grade (not shown for the lite license)
					if (setupPanel_.deviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
						value = filters_.get(row).minGrade_;
					break;
				case 4:
					value = filters_.get(row).minCount_;
					break;
				case 5:
					value = filters_.get(row).maxCount_;
					break;
				case 6:
					value = filters_.get(row).actualCount_;
					break;
			}
			return value;
		}

		public boolean isCellEditable(int row, int col) {
			boolean editable = false;

			switch (col) {
				case 0:
				case 7:
					editable = true;

			}
			return editable;
		}

		/**
		 * The row count follows the in-memory list, not the ports, until refresh runs again.
		 */
		public int getRowCount() {
			return filters_.size();
		}

		/**
		 * The count must cover every column index the FilterTable constructor asks the column
		 * model for: actualCountColNum_ is 7 on lite and 8 otherwise.
		 */
		public int getColumnCount() {
			// the lite license has no Min Grade column
			if (setupPanel_.deviceLicenseLevel_ == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
				return 8;
			else
				return 9;
		}

		public void removeFilter(int index) {
			filters_.remove(index);
		}

		public void addFilter(int index, FilterItem item) {
			filters_.add(index, item);
		}

		/**
		 * Changes only the in-memory row. setEnablePort or refreshPorts must follow for the tool
		 * to see it.
		 */
		public void setEnable(int index, boolean enable) {
			filters_.get(index).enabled_ = enable;
		}

		public boolean getEnable(int index) {
			return filters_.get(index).enabled_;
		}

		public void setCodeType(int index, String type) {
			filters_.get(index).codeType_ = type;
		}

		public void setMatchCode(int index, String match) {
			filters_.get(index).matchString_ = match;
		}

		public void setMinStringLength(int index, int min) {
			filters_.get(index).minStringLength_ = min;
		}

		public void setMaxStringLength(int index, int max) {
			filters_.get(index).maxStringLength_ = max;
		}

		public void setMinOverallGrade(int index, int min) {
			filters_.get(index).minGrade_ = min;
		}

		public void setMinNumCodes(int index, int min) {
			filters_.get(index).minCount_ = min;
		}

		public void setMaxNumCodes(int index, int max) {
			filters_.get(index).maxCount_ = max;
		}

		/**************************************************************************************
		 ************************  PRIVATE METHODS ******************************************
		 **************************************************************************************/
		private boolean setEnablePort() {
			// Copies every row's enabled flag into a boolean array, wraps it in the WT and VT list
			// types, and sets the port. A missing property or any exception gives false. The error
			// is shown unless the setup is exiting.
			boolean success = true;
			boolean[] list = new boolean[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = filters_.get(i).enabled_;
			}

			try {
				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Enable List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTBooleanList wtList = new WTBooleanList(list);
					VTBooleanList vtList = new VTBooleanList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Enable List");

			return success;
		}

		/**
		 * Reads the enable list port and unwraps it to a plain array. A missing property, a value
		 * of another type, or any exception gives null, and the read error is shown with the port
		 * name.
		 */
		private boolean[] getEnablePort(){

			boolean success = true;
			boolean[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Enable List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTBooleanList vtList = (VTBooleanList)port.getValue();
					WTBooleanList wtList = vtList.getAsWTBooleanList();
					list = wtList.getList();

				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success){
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Enable List");
				list = null;
			}
			return list;
		}

		/**
		 * Writes the code type string of each row in row order. The strings are the combo entries
		 * from the tool's code type list.
		 */
		private boolean setCodeTypePort() {
			boolean success = true;
			String[] list = new String[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = filters_.get(i).codeType_;
			}

			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Code Type List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTStringList wtList = new WTStringList(list);
					VTStringList vtList = new VTStringList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Code Type List");

			return success;
		}
		/**
		 * Returns the stored code type strings, or null with an error if the port cannot be read
		 * as a string list.
		 */
		private String[] getCodeTypePort(){

			boolean success = true;
			String[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Code Type List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTStringList vtList = (VTStringList)port.getValue();
					WTStringList wtList = vtList.getAsWTStringList();
					list = wtList.getList();
				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success)
			{
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Code Type List");
				list = null;
			}

			return list;
		}
		/**
		 * Writes each row's match string, which defaults to "*" in FilterDialog when no code text
		 * is known.
		 */
		private boolean setMatchCodePort() {
			boolean success = true;
			String[] list = new String[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = filters_.get(i).matchString_;
			}

			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Match Code List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTStringList wtList = new WTStringList(list);
					VTStringList vtList = new VTStringList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Match Code List");

			return success;
		}
		/**
		 * Reads the match strings. A failure returns null, and refresh then leaves the model
		 * empty.
		 */
		private String[] getMatchCodePort(){

			boolean success = true;
			String[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Match Code List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTStringList vtList = (VTStringList)port.getValue();
					WTStringList wtList = vtList.getAsWTStringList();
					list = wtList.getList();
				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success)
			{
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Match Code List");
				list = null;
			}

			return list;
		}

		/**
		 * Writes the minimum string lengths, which FilterDialog keeps within 0 to 3116.
		 */
		private boolean setMinStringLengthPort() {
			boolean success = true;
			int[] list = new int[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = filters_.get(i).minStringLength_;
			}

			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Min String Length List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTIntegerList wtList = new WTIntegerList(list);
					VTIntegerList vtList = new VTIntegerList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Min String Length List");

			return success;
		}
		/**
		 * Reads the minimum string lengths as an int array, or null on failure.
		 */
		private int[] getMinStringLengthPort(){

			boolean success = true;
			int[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Min String Length List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					WTIntegerList wtList = vtList.getAsWTIntegerList();
					list = wtList.getList();
				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success)
			{
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Min String Length List");
				list = null;
			}

			return list;
		}

		/**
		 * Writes the maximum string lengths, which FilterDialog keeps within 1 to 3116.
		 */
		private boolean setMaxStringLengthPort() {
			boolean success = true;
			int[] list = new int[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = filters_.get(i).maxStringLength_;
			}

			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Max String Length List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTIntegerList wtList = new WTIntegerList(list);
					VTIntegerList vtList = new VTIntegerList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Max String Length List");

			return success;
		}
		/**
		 * Reads the maximum string lengths as an int array, or null on failure.
		 */
		private int[] getMaxStringLengthPort(){

			boolean success = true;
			int[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Max String Length List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					WTIntegerList wtList = vtList.getAsWTIntegerList();
					list = wtList.getList();
				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success)
			{
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Max String Length List");
				list = null;
			}

			return list;

		}

		/**
		 * Writes the grade numbers: 0 means Any and 4 down to 1 mean A to D, as FilterDialog maps
		 * them from its combo.
		 */
		private boolean setMinOverallGradePort() {
			boolean success = true;
			int[] list = new int[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = filters_.get(i).minGrade_;
			}

			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Min Overall Grade List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTIntegerList wtList = new WTIntegerList(list);
					VTIntegerList vtList = new VTIntegerList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Min Overall Grade List");

			return success;
		}
		/**
		 * Reads the grade numbers. Any value outside 1 to 4 is shown as "Any".
		 */
		private int[] getMinOverallGradePort(){

			boolean success = true;
			int[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Min Overall Grade List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					WTIntegerList wtList = vtList.getAsWTIntegerList();
					list = wtList.getList();
				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success)
			{
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Min Overall Grade List");
				list = null;
			}

			return list;
		}

		/**
		 * Writes each row's minimum count. FilterDialog keeps it at 1 or more and no higher than
		 * the maximum.
		 */
		private boolean setMinNumCodesPort() {
			boolean success = true;
			int[] list = new int[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = filters_.get(i).minCount_;
			}

			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Min Number of Codes List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTIntegerList wtList = new WTIntegerList(list);
					VTIntegerList vtList = new VTIntegerList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Min Number of Codes List");

			return success;
		}
		/**
		 * Reads the minimum counts, or null on failure.
		 */
		private int[] getMinNumCodesPort(){

			boolean success = true;
			int[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Min Number of Codes List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					WTIntegerList wtList = vtList.getAsWTIntegerList();
					list = wtList.getList();
				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success)
			{
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Min Number of Codes List");
				list = null;
			}

			return list;
		}

		/**
		 * Writes each row's maximum count. FilterDialog caps it at the bound of the "Number of
		 * Codes to Train" field.
		 */
		private boolean setMaxNumCodesPort() {
			boolean success = true;
			int[] list = new int[filters_.size()];

			for (int i = 0; i < filters_.size(); i++) {
				list[i] = filters_.get(i).maxCount_;
			}

			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Max Number of Codes List");
				if (propRef != null)
				{
					Port1 port = ((Port1)(propRef.getProperty()));
					WTIntegerList wtList = new WTIntegerList(list);
					VTIntegerList vtList = new VTIntegerList(wtList);
					port.setValue(vtList);
				}
				else
					success = false;

			}
			catch (Exception e){
				success = false;
			}

			if (!success && !exitingSetup_)
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Write_Error") + " Pass Fail Max Number of Codes List");

			return success;
		}
		/**
		 * Reads the maximum counts, or null on failure.
		 */
		private int[] getMaxNumCodesPort(){

			boolean success = true;
			int[] list = null;
			try {

				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Max Number of Codes List");
				if (propRef != null)
				{
					Port1  port = ((Port1)(propRef.getProperty()));
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					WTIntegerList wtList = vtList.getAsWTIntegerList();
					list = wtList.getList();
				}
				else
					success = false;
			}
			catch (Exception e){
				success = false;
			}

			if (!success)
			{
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Max Number of Codes List");
				list = null;
			}

			return list;
		}
	}

	/**
	 * The outer setup panel. It builds the image panel with its ROIs and the cards, switches cards
	 * by their label keys, and reacts to image changes by enabling or disabling every card except
	 * general and display.
	 */
	public class CodeReaderSetupPanel extends BaseSetupPanel {
		
	    /**
	     * These label keys are both the card button text and the card identifiers that enablePanel
	     * and doClick look up, so the same key must be used everywhere.
	     */
	    private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
	    String roiButtonLabel_ = "Code_Reader_Setup_ROIRB_Label";
	    String passFailButtonLabel_ = "Code_Reader_Setup_PassFailRB_Label";
	    String gradesButtonLabel_ = "Code_Reader_Setup_GradesRB_Label";
	    
	    /**
	     * True while the panel is built or entered. The pass/fail card checks it to skip its "not
	     * trained" error during that time.
	     */
	    boolean initializing_;
	    
		/**
		 * Maps port names to ROI colours for the display card. The code ROI list is not put in
		 * this map.
		 */
		private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

	    CodeReaderDisplayPanel displayPanel_;
		Boolean usePassFailColors_ = false;

	    /**
	     * initializing_ is raised around createPanels so the cards can tell construction apart
	     * from user actions.
	     */
	    public CodeReaderSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
	        super(tool, setupNotifier);
	        
	        initializing_ = true;
	        createPanels(tool);
	        initializing_ = false;
	    }
	    
	    @Override
	    public void enterPanel() {
	    	// Raised for the whole entry sequence and lowered at the end, so card code that runs
	    	// during entry sees it set.
	    	initializing_ = true;

	    	super.enterPanel();

	        showImageValues();
	        cardPanel_.enterPanel();

			boolean imageOK = CodeReaderSetup.this.isValidImageInPort();
			// Without a valid input image, the ROIs are refreshed, the training, pass/fail and
			// grades cards are disabled, and the general card is forced to the front.
			if (!imageOK) {
				CodeReaderSetup.this.setupPanel_.imagePanel_.updateROIs();
				enableRadioButtons(false);
				cardPanel_.doClick(generalRadioButtonLabel_);
			} else {
				enableRadioButtons(true);
			}

			// A default region of interest is drawn once for a new tool. The flag is cleared only
			// when displayDefaultROI reports success, so a failed attempt is tried again on the
			// next entry.
			if (newTool_) {
				try {
					String portName = "Region of Interest";
					if (CodeReaderSetup.this.setupPanel_.displayDefaultROI(portName, CodeReaderSetup.this)) {
						newTool_ = false;
					}
				} catch (Exception ex) {
					CodeReaderSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}

	    	initializing_ = false;
	    }
	    
		@Override
	    public void exitPanel() {
	    	// exitingSetup_ is held true while the cards exit, so port write failures during that
	    	// time, such as the ROI card restoring filters, raise no messages. The notification is
	    	// sent after the cards have exited.
	    	super.exitPanel();
	    	exitingSetup_ = true;
	    	
	    	cardPanel_.exitPanel();
	    	exitingSetup_ = false;
	    	
	    	setupNotifier_.fireNotification(4, this);
	    }
	    
		@Override
	    public void imageChanged() {
	    	super.imageChanged();
	    }
	    
		@Override
	    public void imageChanged(int toolExecutionState) {
	    	// With a valid image, the image is shown, the three tool cards are enabled and the
	    	// ROIs are reloaded under initializing_. An exception in that block is swallowed, and
	    	// the current card is still told about the change. Without a valid image, those cards
	    	// are disabled and the general card is shown.
	    	super.imageChanged(toolExecutionState);
	    	
				boolean imageOK = CodeReaderSetup.this.isValidImageInPort();
				if (imageOK) {
		    		try {
		    			String imagePortName = "Input Image";
		    			PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
		    			Port1 imagePort = (Port1)imagePropRef.getProperty();
		    			
						VTImage vtImage = (VTImage)imagePort.getValue();
						WTImage wtImage = (WTImage)vtImage.getAsWTBase();
						imagePanel_.updateImage(wtImage);
						
					    initializing_ = true;
						cardPanel_.enablePanel(roiButtonLabel_, true);
						cardPanel_.enablePanel(passFailButtonLabel_, true);
						cardPanel_.enablePanel(gradesButtonLabel_, true);
						imagePanel_.updateROIs();
					    initializing_ = false;
		    		}
		    		catch (Exception ex) {}
					
					cardPanel_.imageChanged(toolExecutionState);
				} else {
					cardPanel_.enablePanel(roiButtonLabel_, false);
					cardPanel_.enablePanel(passFailButtonLabel_, false);
					cardPanel_.enablePanel(gradesButtonLabel_, false);
					cardPanel_.doClick(generalRadioButtonLabel_);
				}
	    }
		    
		    @Override
			protected void setToolInstance(Runnable1 tool) {
				// The old tool's filter rows are dropped so they cannot be written to the new
				// tool's ports. They are rebuilt from the ports on the next refresh.
				super.setToolInstance(tool);
				passFailPanel_.filterTableModel_.filters_.clear();
				cardPanel_.setToolInstance(tool);
			}
		    
 	    
			/**
			 * Returns true when the origin moves or rotates anything: (0,0,0) hides the origin ROI
			 * and (0,0,5) shows it. If the port cannot be read, the error is shown and false is
			 * returned.
			 */
			public boolean showToolOriginValue() {
				boolean showToolOrigin = false;
				
		    	try {
		    		String originPortName = "Tool Origin";
				
		    		PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
		    		if (originPropRef != null) {
		    			Port1 originPort = (Port1)originPropRef.getProperty();
		    			
		    			VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
		    			WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
		    			if (wtOrigin.getPoint().getX() != 0 
		        			|| wtOrigin.getPoint().getY() != 0 
		        			|| wtOrigin.getAngle() != 0) {
			    		    showToolOrigin = true;  			    		    	
			    		}
		    		}
		    	} catch (Exception ex) {
		    		displayErrorMessage(ex.getMessage());
		    	}
		    	
				return showToolOrigin;
		    }
		    
 	    
 	    /**
 	     * Registers four port ROIs with the image panel. Only "Region of Interest" is passed true,
 	     * and roiChanged writes only that one back to its port.
 	     */
 	    private void createROIs() {
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			setupROIs_.put("Tool Origin", Color.RED);
			
			imagePanel_.addROIPortName("Region of Interest", true, Color.ORANGE);
			setupROIs_.put("Region of Interest", Color.ORANGE);
			
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Region of Interest");
			if (portROI != null) {
				portROI.setToolTipText(Localizer.getString("Code_Reader_Setup_ROI_Tooltip"));
			}
			
			imagePanel_.addROIPortName("Filtered Code ROI List", false, Color.RED);
			setupROIs_.put("Filtered Code ROI List", Color.RED);
			
			imagePanel_.addROIPortName("Code ROI List", false, Color.BLUE);
		}

		/**
		 * The ordinals follow the order of addPanel in createPanels: 0 general, 1 ROI, 2
		 * pass/fail, 3 grades when present, then display.
		 */
		void setSetupOrdinal(int ordinal) {
			cardPanel_.setTopCard(ordinal);
		}

		int getSetupOrdinal() {
			return cardPanel_.getSelectedOrdinal();
		}

		/**
		 * The cards must be added in this order, because listROISelectStatusChange tests ordinals
		 * 2 and 3 and the setup chunk saves an ordinal.
		 */
		private void createPanels(Runnable1 tool) {
	        CodeReaderSetup.this.infoPanel_ = new InfoPanel(tool, setupNotifier_, 		 
	        		"Code_Reader_Setup_Information1", "images/CodeReaderInfo.png", "Code_Reader_Setup_Information2", null);
	        
	        // The overridden hooks send code selection to the pass/fail or grades card, and send
	        // edits of the region of interest to its port.
	        imagePanel_ = new BaseImagePanel(tool, setupNotifier_) {
				@Override
				protected void listROISelectStatusChange(BaseImagePanel.PortROI portROI, int index) {
					// A code's stats are shown only when index is non-negative and getROIs(1)
					// holds exactly one entry. In every other case -1 is passed, which clears the
					// fields.
					if (portROI.getPortName().equals("Code ROI List")) {
						if (CodeReaderSetupPanel.this.getSetupOrdinal() == 2) { // pass fail panel
							int displayIndex = -1;
							if (index >= 0 && (((ListROI)portROI.getROI()).getROIs(1)).length == 1)
								displayIndex = index;
							
							passFailPanel_.readCurrentCodeStats(displayIndex);
							passFailPanel_.readGrades(displayIndex, CodeReaderSetup.verificationPortTable_[0][0], CodeReaderSetup.verificationPortTable_[0][1]); // read first row always
						} else if (gradesPanel_ != null && CodeReaderSetupPanel.this.getSetupOrdinal() == 3) { // grades panel 
							int displayIndex = -1;
							if (index >= 0 && (((ListROI)portROI.getROI()).getROIs(1)).length == 1)
								displayIndex = index;
							
							gradesPanel_.readCurrentCodeStats(displayIndex);
							// The grade rows are cleared first. Then one row per verification port
							// with a non-empty grade is appended for the chosen code, or none when
							// no single code is chosen.
							gradesPanel_.verificationModel_.removeAll();
							if (displayIndex >= 0) {
								for (int i = 0; i < CodeReaderSetup.verificationPortTable_.length; i++) {
									gradesPanel_.readGrades(displayIndex, CodeReaderSetup.verificationPortTable_[i][0], CodeReaderSetup.verificationPortTable_[i][1]); // read all rows if code selected
								}
							}
							gradesPanel_.verificationModel_.fireTableDataChanged();
							
							SwingUtilities.invokeLater(new Runnable() { // toggle visibility to repaint the table
								@Override
								public void run() {
									gradesPanel_.verificationTable_.setVisible(false); 
									gradesPanel_.verificationTable_.setVisible(true);
								}
							});
						}
					} else if (portROI.getPortName().equals("Filtered Code ROI List") && CodeReaderSetupPanel.this.getSetupOrdinal() == 2) { // pass fail panel
						int displayIndex = -1;
						if (index >= 0 && (((ListROI)portROI.getROI()).getROIs(1)).length == 1)
							displayIndex = index;
						
						passFailPanel_.readFilteredCodeStats(displayIndex);
					}
					
					// The Add button needs a decoded output string, because the add dialog is
					// pre-filled from it.
					if (CodeReaderSetupPanel.this.getSetupOrdinal() == 2) { // pass fail panel
						if (passFailPanel_.outputStringValue_.getText().isEmpty()) {
							passFailPanel_.addButton_.setEnabled(false);
						} else {
							passFailPanel_.addButton_.setEnabled(true);
						}
					}
				}

				@Override
				protected void roiChanged(BaseImagePanel.PortROI portROI) {
					// Update region of interest port
					if (portROI.getPortName().equals("Region of Interest")) {
						try {
							RectangleROI roi = (RectangleROI)portROI.getROI();
							if (CodeReaderSetup.this.writeRegionOfInterestROItoPort(roi))
								CodeReaderSetup.this.setupPanel_.imagePanel_.updateROI("Region of Interest");
						}
						catch (Exception ex) {
							CodeReaderSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
						}
					} 
				}
			};
			createROIs();
			
	        // The general card gets the image panel and true for the input-image flag.
	        BaseGeneralPane generalPane = new CodeReaderGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
	        cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");
	        
	        roiPanel_ = new CodeReaderROIPanel(tool, this);
	        cardPanel_.addPanel(roiPanel_, roiButtonLabel_, "Code_Reader_Setup_ROIRB_Tooltip");
	        
	        passFailPanel_ = new CodeReaderPassFailPanel(tool, this);
	        cardPanel_.addPanel(passFailPanel_, passFailButtonLabel_, "Code_Reader_Setup_PassFailRB_Tooltip");
	        
			// The grades card is not built on the lite licence. On lite the display card therefore
			// takes ordinal 3, which is why the ordinal-3 branch also checks gradesPanel_ for
			// null.
			if (CodeReaderSetup.this.setupPanel_.deviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
	        	gradesPanel_ = new CodeReaderGradesPanel(tool, this);
	        	cardPanel_.addPanel(gradesPanel_, gradesButtonLabel_, "Code_Reader_Setup_GradesRB_Tooltip");
	        }
	        
	        displayPanel_ = new CodeReaderDisplayPanel(tool, this);
			// Passes the port-to-colour map filled by createROIs, replacing the empty map the
			// display card set for itself.
			displayPanel_.setSetupROIs(setupROIs_);
	        cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");
	        
	        addPanelUpperHalf();
	        addPanelLowerHalf();
	    }
	    
	    /**
	     * Only the three cards that need an image are switched. The general and display cards stay
	     * available.
	     */
	    protected void enableRadioButtons(boolean enableState) {
	    	cardPanel_.enablePanel(roiButtonLabel_, enableState);
			cardPanel_.enablePanel(passFailButtonLabel_, enableState);
			cardPanel_.enablePanel(gradesButtonLabel_, enableState);
	    }

	}

	/**
	 * The first card. Apart from the ROI handling in enterCardPanel, it behaves exactly as
	 * BaseGeneralPane.
	 */
	public class CodeReaderGeneralPanel extends BaseGeneralPane implements iToolSetupCard {
	    CodeReaderGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, boolean inputImageExists, BaseImagePanel imagePanel) {
	    	super(toolInstance, setupNotifier, inputImageExists, imagePanel);
	    }
	    
	    @Override
		public void enterPanel() {
	    	super.enterPanel();
		}
	    
	    @Override
		public void enterCardPanel() {
			// Every ROI is hidden, then only the tool origin is shown, whatever its value.
			BaseImagePanel.PortROI portROI = null;
			for (int i=0; i<imagePanel_.activeROIPorts_.size(); i++) {
				portROI = imagePanel_.activeROIPorts_.get(i);
				portROI.setVisible(false);
			}
			
			portROI = imagePanel_.getPortROI("Tool Origin");
			if (portROI != null)
				portROI.setVisible(true);
		}
	    
		@Override
		public void exitCardPanel() {
			super.exitCardPanel();
		}
	}

	/**
	 * Card listing the tool outputs declared in getToolOutput. Each time the card is entered it
	 * runs the tool and shows the resulting port values and ROIs.
	 */
	public class CodeReaderDisplayPanel extends BaseDisplayPane implements iToolSetupCard {
		private boolean displaySetupInitialized_ = false;
		
		public CodeReaderDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel) {
			super(setupPanel);
			
			toolInstance_ = toolInstance;
			// The output list passed to the base pane comes from getToolOutput.
			super.setToolOutput(CodeReaderSetup.getToolOutput(ToolSetupSupport.createToolOutput(152)));
			setSetupROIs(new Hashtable<String, Color>());
			setBorder(new EmptyBorder(-5,-2,0,7));
		}
		
		@Override
		public void enterPanel() {
			// The flag is cleared on every entry, so the table is always rebuilt here. Once set,
			// it lets imageChanged refresh the values.
			displaySetupInitialized_ = false;
			
			if (!displaySetupInitialized_) {
				updateTable(toolInstance_);
				displaySetupInitialized_ = true;
			}
		}
		
		@Override
		public void exitPanel() {
		}
	    
	    @Override
		public void enterCardPanel() {
			BaseImagePanel.PortROI portROI = null;
			for (int i=0; i<setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
				portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
				portROI.setVisible(false);
			}
			
			// The tool is run so the shown outputs are current. A failed run is ignored here, and
			// the port values are read as they stand.
			try {
				setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
				toolInstance_.run(); 
			} catch (Exception ex) {}
			
			updatePortValues(); //Retrieve values from ports
			updateROIs(setupPanel_.toolExecutionState_); //Show ROIs on imagePanel
		}
	    
	    @Override
		public void exitCardPanel() {
		}
	    
	    @Override
		public void imageChanged(int toolExecutionState) {
	    	// Before the first entry has built the table, image changes are ignored.
	    	if (displaySetupInitialized_) {
				updatePortValues();
				updateROIs(toolExecutionState);
			}
		}
		
		@Override
		public void setToolInstance(Runnable1 toolInstance) {
			toolInstance_ = toolInstance;
		}
	}

  /**
   * Panel holding the code reader ROI and training controls.
   */
  public class CodeReaderROIPanel extends JPanel implements iToolSetupCard
  {
		/**
		 * Shows the too-many-codes warning, or a single space when no warning applies.
		 */
		private JLabel maxCodesWarningText_;
		private PatchableAutoComboBox trainModeCombo_;
		private PatchableAutoComboBox trainTypeCombo_;
		private PatchableAutoComboBox codeQualityCombo_;
		private JLabel codeQualityLabel_;
		private JLabel enabledISOIECLabel_;
		private JLabel enabledISOIECValue_;
		private JButton trainButton_;
		private JButton resetButton_;
		
		/**
		 * One row per code1DPortTable_ entry whose port exists and holds a value. It is rebuilt in
		 * readToolInputs.
		 */
		private CodeTypeTableModel code1DModel_;
    // Code tables
    private JTable code1DTable_;
		private JScrollPane code1DScrollPane_;
		
		private PatchableAutoComboBox postalCodeCombo_;
    // Train/Maintain code quality mode
    private PatchableCheckBox codeVerifModeCheck_;
    // Number to train
    private PatchableIntegerTextField numCodesValue_;
		/**
		 * Indexes of the filters this card disabled on entry. exitCardPanel turns exactly these
		 * back on.
		 */
		private ArrayList<Integer> enabledFilterIndexes_ = new ArrayList<Integer>();

    // Look for max
    private PatchableIntegerTextField lookForMaxValue_;
		private JButton setMaxButton_;
		
		/**
		 * True while readToolInputs refreshes the controls, so the look-for-max action listener
		 * does not write or run during a refresh.
		 */
		private boolean initializing_;

        /**
         * Builds the code types box, holding the type table and the postal combo, on the left and
         * the maximum codes box on the right, in one grid row.
         */
        private JPanel create1D2DCodesPanel()
        {
            JPanel gridPanel = new JPanel();

            gridPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            gridPanel.setLayout(new GridBagLayout());

            JPanel leftPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.
            TOP));
            ( (VerticalFlowLayout) leftPanel.getLayout()).setVgap(0);

            Font borderFont = leftPanel.getFont();
            if(!ToolSetupSupport.useSystemFont())
            {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }
            CompoundBorder outerBorder = BorderFactory.createCompoundBorder(BorderFactory.
                createTitledBorder(
                BorderFactory.
                createEtchedBorder(),
                Localizer.getString(
                "Code_Reader_Setup_Code_Types_Label"),
                TitledBorder.LEFT,
                TitledBorder.TOP,
                borderFont, Color.BLACK),
                new EmptyBorder( -3, -3, 0, -2));
            leftPanel.setBorder(outerBorder);

            JPanel onePanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.
            TOP));
            ( (VerticalFlowLayout) onePanel.getLayout()).setVgap(1);

            JPanel codePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            ( (FlowLayout) codePanel.getLayout()).setHgap(0);
            codePanel.setBorder(new EmptyBorder( -5, -5, -5, -5));
            leftPanel.add(codePanel);

            codePanel.add(onePanel);

            // The type table shares the model that readToolInputs fills and that the renderer and
            // editor read back.
            code1DModel_ = new CodeTypeTableModel();
            JLabel code1DLabel = new JLabel(Localizer.getString(
                "Code_Reader_Setup_1D_Code_Label") + ":");
            code1DTable_ = new JTable(code1DModel_);
            code1DTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            // Both columns use the same renderer and editor. The model allows edits only in column
            // 0, the check box.
            code1DTable_.getColumnModel().getColumn(0).setCellRenderer(new TypeCellRenderer());
            code1DTable_.getColumnModel().getColumn(1).setCellRenderer(new TypeCellRenderer());

            code1DTable_.getColumnModel().getColumn(0).setCellEditor(new TypeCellEditor());
            code1DTable_.getColumnModel().getColumn(1).setCellEditor(new TypeCellEditor());

            code1DTable_.getColumnModel().getColumn(0).setPreferredWidth(22);
            code1DTable_.getColumnModel().getColumn(1).setPreferredWidth(173);

            // No header is shown. The border title and the label above the table name it.
            code1DTable_.setTableHeader(null);

            JLabel code2DLabel = new JLabel(Localizer.getString(
                "Code_Reader_Setup_2D_Code_Label") + ":");
            code1DScrollPane_ = new JScrollPane(code1DTable_);

            code1DScrollPane_.setHorizontalScrollBarPolicy(JScrollPane.
                HORIZONTAL_SCROLLBAR_AS_NEEDED);
            code1DScrollPane_.setVerticalScrollBarPolicy(JScrollPane.
                VERTICAL_SCROLLBAR_AS_NEEDED);
            code1DTable_.setToolTipText(Localizer.getString(
                "Code_Reader_Setup_Type_1D_List_Tooltip"));

            CompoundBorder scrollBorderCode1 = BorderFactory.createCompoundBorder(BorderFactory.
                createTitledBorder(
                BorderFactory.
                createBevelBorder(BevelBorder.
                LOWERED),
                "", TitledBorder.LEFT,
                TitledBorder.TOP,
                BaseSetupPanel.PLAIN_FONT, Color.BLACK),
                new EmptyBorder(0, 0, 0, 0));

            JPanel tableCode1ScrollPanel = new JPanel(new BorderLayout());

            tableCode1ScrollPanel.setBorder(scrollBorderCode1);
            // A white viewport keeps the area below the last row the same colour as the cells.
            code1DScrollPane_.getViewport().setBackground(Color.WHITE);
            tableCode1ScrollPanel.add(code1DScrollPane_, BorderLayout.CENTER);

            onePanel.add(code1DLabel);
            onePanel.add(tableCode1ScrollPanel);

            if (!ToolSetupSupport.useSystemFont())
            {
                code1DLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                code2DLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                tableCode1ScrollPanel.setPreferredSize(new Dimension(248, 90));
            }
            else
            {
                tableCode1ScrollPanel.setPreferredSize(new Dimension(350, 120));
            }

            createPostalCodesPanel(leftPanel);

            JPanel maxCodes = createMaxCodesPanel();

            gridPanel.add(leftPanel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

            gridPanel.add(maxCodes,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

            return gridPanel;
        }

        private void createPostalCodesPanel(JPanel outterPanel)
        {
            JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            comboPanel.setBorder(new EmptyBorder( -5, -5, 0, -5));
            JLabel postalLabel = new JLabel(Localizer.getString(
                "Code_Reader_Setup_Postal_Code_Label") + ":");
            postalCodeCombo_ = new PatchableAutoComboBox(toolInstance_,
                "Postal Codes");
            postalCodeCombo_.setToolTipText(Localizer.getString(
                "Code_Reader_Setup_Type_Postal_List_Tooltip"));
            comboPanel.add(postalCodeCombo_);
            // A user change is written to the device. inRefresh() is true while the combo reloads
            // from the tool, which stops that reload from writing back.
            postalCodeCombo_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!postalCodeCombo_.inRefresh())
                    {
                        try
                        {
                            postalCodeCombo_.writeToDevice();
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            if (!ToolSetupSupport.useSystemFont())
            {
                postalLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                postalCodeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                postalCodeCombo_.setPreferredSize(new Dimension(240, 20));
                comboPanel.setPreferredSize(new Dimension(244, 26));
            }
            else
            {
                comboPanel.setPreferredSize(new Dimension(400, 40));
            }

            outterPanel.add(Box.createVerticalStrut(5));
            outterPanel.add(postalLabel);
            outterPanel.add(comboPanel);
        }

        /**
         * Called both on Enter and on focus loss, so the same value can be written twice.
         */
        private void handleNumberOfCodes()
        {
            try
            {
                numCodesValue_.writeToDevice();
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Writes the limit, runs the tool, then reloads the inputs and ROIs so the code list
         * reflects the new maximum. Errors from the write or the run are shown, and the reload
         * still happens.
         */
        private void handleLookForMax()
        {
            try
            {
                lookForMaxValue_.writeToDevice();
                ((ResetableTrainableTool)toolInstance_).run();
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

            readToolInputs();
            setupPanel_.imagePanel_.updateROIs();
            updateROIs(true);

            // Hiding and showing the type table on the next event cycle forces it to repaint after
            // its model was rebuilt.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    CodeReaderSetup.this.roiPanel_.code1DTable_.setVisible(false);
                    CodeReaderSetup.this.roiPanel_.code1DTable_.setVisible(true);
                }
            });
        }

        /**
         * Resizes a particular column's width properly based on the column's
         * name and the values contained in row entries.
         * @param table JTable to resize
         * @param model CodeTypeTableModel which is the table's data model
         * @param minWidth int column's minimum width
         */
        void resizeNameColumn(JTable table, CodeTypeTableModel model,
            int minWidth)
        {
            // The column is reset to minWidth, then grown to the widest display name plus 5
            // pixels. For example, with a minimum of 140 and a name measuring 150 pixels, the
            // column becomes 155.
            TableColumn column = table.getColumnModel().getColumn(1);

            column.setPreferredWidth(minWidth);

            int numData = model.getRowCount();
            int currColWidth = minWidth;
            Font currentFont = table.getFont();

            if (!ToolSetupSupport.useSystemFont())
            {
                currentFont = BaseSetupPanel.PLAIN_FONT;
            }

            // Start from minWidth and widen the column whenever an entry
            // needs more room than the current width.
            for (int i = 0; i < numData; i++)
            {
                String value = model.getTypeItem(i).getPortDisplayName();
                int valueWidth = getFontMetrics(currentFont).stringWidth(value) +
                    5;

                if (valueWidth > currColWidth)
                {
                    column.setPreferredWidth(valueWidth);
                    currColWidth = valueWidth;
                }
            }
        }

        /**
         * Reading the inputs on panel entry means the controls show the tool's values before this
         * card is chosen.
         */
        public void enterPanel()
        {
            readToolInputs();
        }

        public void exitPanel()
        {
        }

        /**
         * Every enabled filter is turned off in the ports before the tool runs, so this card sees
         * the codes found with no filter active. The disabled indexes are remembered so
         * exitCardPanel can restore them.
         */
        public void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;

            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size();
                 i++)
            {
                portROI = setupPanel_.imagePanel_.
                    activeROIPorts_.get(i);
                portROI.setVisible(false);
            }

            // The rows are refreshed from the ports first, so the enabled flags reflect the tool's
            // current state.
            passFailPanel_.filterTableModel_.refresh();
            enabledFilterIndexes_.clear();

            for (int i = 0; i < passFailPanel_.filterTableModel_.filters_.size();
                 i++)
            {
                if ( passFailPanel_.filterTableModel_.filters_.get(i).enabled_)
                {
                    enabledFilterIndexes_.add(new Integer(i));
                    passFailPanel_.filterTableModel_.setEnable(i, false);
                }
            }

            // The tool runs only if all eight lists were written. Otherwise the card shows what it
            // last read.
            boolean successful = passFailPanel_.filterTableModel_.refreshPorts();

            if (successful)
            {
                try
                {
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    toolInstance_.run();
                }
                catch (Exception ex)
                {
                    // A run failure goes to the handler that deals with a region of interest lying
                    // off the image.
                    setupPanel_.checkForROIOffImage(ex, "Region of Interest",
                        CodeReaderSetup.this, false, 0, true);
                }

                try
                {
                    readToolInputs();
                }
                catch (Exception e)
                {
                    setupPanel_.displayErrorMessage(e.getMessage());
                }

                setupPanel_.imagePanel_.updateROIs();
                updateROIs(true);

                // The warning is updated after the ROIs are reloaded, because it counts the
                // entries in the code ROI list.
                checkMaxCodesFound(maxCodesWarningText_);
            }
        }

        /**
         * Indexes that no longer exist are skipped. The list is cleared only on the next entry,
         * then all lists are written back.
         */
        public void exitCardPanel()
        {
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

            for (int i = 0; i < enabledFilterIndexes_.size(); i++)
            {
                int filterIndex = enabledFilterIndexes_.get(i).
                    intValue();
                if (filterIndex < passFailPanel_.filterTableModel_.filters_.size())
                {
                    passFailPanel_.filterTableModel_.setEnable(filterIndex, true);
                }
            }
            passFailPanel_.filterTableModel_.refreshPorts();
            updateROIs(false);
        }

        public void imageChanged(int toolExecutionState)
        {
            try
            {
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
            }
            catch (Exception ex)
            {
                setupPanel_.checkForROIOffImage(ex, "Region of Interest",
                    CodeReaderSetup.this, false, 0, true);
            }

            setupPanel_.imagePanel_.updateROIs();

            // After an image change, the code count can cross the threshold, so the warning is
            // checked again.
            checkMaxCodesFound(maxCodesWarningText_);
        }

        /**
         * Every patchable control is rebound, so later refreshes and writes reach the new tool.
         */
        public void setToolInstance(Runnable1 toolInstance)
        {
            trainModeCombo_.setToolInstance(toolInstance);
            trainTypeCombo_.setToolInstance(toolInstance);
            postalCodeCombo_.setToolInstance(toolInstance);
            codeVerifModeCheck_.setToolInstance(toolInstance);
            numCodesValue_.setToolInstance(toolInstance);
            codeQualityCombo_.setToolInstance(toolInstance);
            lookForMaxValue_.setToolInstance(toolInstance);
        }

        /**
         * Reloads every control from the tool and rebuilds the type table. The code quality combo
         * and the ISO labels are shown only while verification mode is on. Any failure shows its
         * message and still clears initializing_.
         */
        private void readToolInputs()
        {
            initializing_ = true;

            try
            {
                trainModeCombo_.refresh();
                trainTypeCombo_.refresh();
                postalCodeCombo_.refresh();
                codeVerifModeCheck_.refresh();
                numCodesValue_.refresh();
                codeQualityCombo_.refresh();
                // The rows are cleared before the table is filled again, so a repeat read does not
                // duplicate types.
                code1DModel_.removeAll();

                for (int i = 0; i < code1DPortTable_.length; i++)
                {
                    readCode1DTypes(code1DPortTable_[i][0],
                        code1DPortTable_[i][1]);
                }

                // 140 pixels is the narrowest the name column may be.
                resizeNameColumn(code1DTable_, code1DModel_, 140);

                codeQualityCombo_.setVisible(codeVerifModeCheck_.isSelected());
                enabledISOIECLabel_.setVisible(codeVerifModeCheck_.isSelected());
                enabledISOIECValue_.setVisible(codeVerifModeCheck_.isSelected());

                lookForMaxValue_.refresh();

                // For the second train type, code verification is switched
                // off and its check box disabled; otherwise it stays enabled
                if (trainTypeCombo_.getSelectedIndex() == 1)
                {
                    if (codeVerifModeCheck_.isSelected())
                    {
                        codeVerifModeCheck_.doClick();
                        codeQualityCombo_.setVisible(codeVerifModeCheck_.
                            isSelected());
                        enabledISOIECLabel_.setVisible(codeVerifModeCheck_.
                            isSelected());
                        enabledISOIECValue_.setVisible(codeVerifModeCheck_.
                            isSelected());
                    }
                    codeVerifModeCheck_.setEnabled(false);
                }
                else
                {
                    codeVerifModeCheck_.setEnabled(true);
                }
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

            initializing_ = false;
        }

        /**
         * A missing property or a null value adds no row. Read failures are reported with the port
         * name.
         */
        private void readCode1DTypes(String portname, String displayName)
        {
            try
            {
                PropertyReference propRef = toolInstance_.getProperty(portname);

                if (propRef != null)
                {
                    Port1 port = (Port1) propRef.getProperty();
                    VTBoolean vtBoolean = (VTBoolean) port.getValue();
                    WTBoolean wtBool = (WTBoolean) vtBoolean.
                        getAsWTBase();

                    if (wtBool != null)
                    {
                        boolean state = wtBool.getVal();
                        code1DModel_.appendData(new TypeItem(portname,
                            displayName, state));
                    }
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(Localizer.getString(
                    "Code_Reader_Setup_Port_Error") +
                    " " + portname);
            }
        }

        private void readCode2DTypes(String portname, String displayName)
        {
            try
            {
                PropertyReference propRef = toolInstance_.getProperty(portname);

                if (propRef != null)
                {
                    Port1 port = (Port1) propRef.getProperty();
                    VTBoolean vtBoolean = (VTBoolean) port.getValue();
                    WTBoolean wtBool = (WTBoolean) vtBoolean.
                        getAsWTBase();

                    if (wtBool != null)
                    {
                        wtBool.getVal();
                    }
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(Localizer.getString(
                    "Code_Reader_Setup_Port_Error") +
                    " " + portname);
            }
        }

        /**
         * Shows the origin only when it moves or rotates anything. The region of interest is made
         * visible, editable and active in the editor when bShow is true. The code ROI list is
         * drawn blue and left unselected.
         */
        public void updateROIs(boolean bShow)
        {
            BaseImagePanel.PortROI portROI = null;

            portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
            {
                portROI.setVisible(((CodeReaderSetupPanel)setupPanel_).showToolOriginValue());
            }

            portROI = setupPanel_.imagePanel_.getPortROI("Region of Interest");
            if (portROI != null)
            {
                portROI.setVisible(bShow);
                portROI.setEditable(bShow);

                if (bShow)
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveRectROI( (RectangleROI)
                        portROI.getROI());
                }
                else
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveRectROI(null);
                }
                // Selecting the rectangle together with making it editable shows its handles while
                // this card is active.
                portROI.getROI().setSelected(bShow);
            }

            portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");
            if (portROI != null)
            {
                portROI.setVisible(bShow);
                portROI.setColor(Color.BLUE);
                ( (ListROI) portROI.getROI()).setSelected(false);
            }
        }

    /**
     * Create the panel for training
     */
    private JPanel createTrainPanel()
    {
      // Panel for Train Input
      JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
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
      // The combo is bound to the "Train Mode" property. The train button treats index 0 as single
      // mode.
      trainModeCombo_ = new PatchableAutoComboBox(toolInstance_, "Train Mode");
      trainModeCombo_.setToolTipText(Localizer.getString("Code_Reader_Setup_Mode_Tooltip"));
      // Saves the current value of the field
      trainModeCombo_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The inRefresh guard keeps readToolInputs from writing the refreshed value straight
          // back.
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
      // The combo is bound to "Train Type". Index 1 disables verification mode, here and in
      // readToolInputs.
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
              // Selecting index 1 clicks verification off if it was on, then disables the check
              // box. Any other type re-enables it.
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
      // Trains the tool with a wait cursor. The finally block always restores the cursor.
      trainButton_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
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

          // After training, the inputs, the ROIs and the warning are reloaded so they reflect the
          // trained state.
          readToolInputs();

          setupPanel_.imagePanel_.updateROIs();
          CodeReaderSetup.this.checkMaxCodesFound(maxCodesWarningText_);

          // If single mode, then set look for max to the number of codes trained
          if (trainModeCombo_.getSelectedIndex() == 0)
          {
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");
            if (portROI != null)
            {
              int numCodesTrained = ((ListROI)portROI.getROI()).getROIs(0).length;
              try
              {
                // If no code was trained, the limit stays at its bound. For example, training 3
                // codes sets the limit to 3.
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

      enabledISOIECLabel_ = new JLabel(Localizer.getString("Code_Reader_Setup_ISO_IEC_15416_Enabled") + ":");
      enabledISOIECValue_ = new JLabel(Localizer.getString("Enabled"));
      enabledISOIECValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_ISO_IEC_15416_Enabled_Tooltip"));
      enabledISOIECValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
      // Code quality combo
      codeQualityLabel_ = new JLabel(Localizer.getString("Code_Reader_Setup_Code_Quality_Standards") + ":");
      // Bound to the "2D Code Quality Verification Type" property. It is visible only while
      // verification mode is on.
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

      // Writes the verification flag, then shows or hides the quality combo and the ISO labels to
      // match it.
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
      // Edits are written both on Enter and when focus leaves the field.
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
      // Resets the tool, unlocks the look-for-max field and sets it to its bound, then runs the
      // tool. A failure in any of these goes to the off-image handler, and the inputs and ROIs are
      // reloaded afterwards.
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

      // The verification row is added only for licences other than lite. On lite the controls
      // exist but are never shown.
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
      // A single column holding the look-for-max field and, below it, the button that sets the
      // field to its bound.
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
      // Enter applies the limit only outside readToolInputs.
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

        // Focus loss applies the limit without checking initializing_.
        public void focusLost(FocusEvent e)
        {
          handleLookForMax();
        }
      });

      // set to max button
      setMaxButton_ = new JButton(Localizer.getString("Code_Reader_Setup_Set_To_Device_Maximum"));
      setMaxButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Set_To_Device_Maximum_Tooltip"));
      // Writes the field's bound as the limit, runs the tool, and reloads the card as the reset
      // button does.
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
      gridPanel.add(setMaxButton_, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
      outterPanel.add(gridPanel);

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
		
		/**
		 * The outer setupPanel_ is assigned here, before CodeReaderSetup's own constructor sets
		 * it. createTrainPanel and the later cards read it while they are being built.
		 */
		public CodeReaderROIPanel(Runnable1 tool, CodeReaderSetupPanel setupPanel) {
			CodeReaderSetup.this.setupPanel_ = setupPanel;
			createPanels();
		}
		
		/**
		 * The order is warning row, training box, then the code types row. The card starts hidden
		 * and the card panel shows it.
		 */
		private void createPanels() {
			JPanel roiPanel = new JPanel(new VerticalFlowLayout(0));
			((VerticalFlowLayout)roiPanel.getLayout()).setVgap(0);
			
			JPanel warningPanel = createWarningPanel();
			JPanel detectPanel = createTrainPanel();
			JPanel oneTwoControlsPanel = create1D2DCodesPanel();
			
			roiPanel.add(warningPanel);
			roiPanel.add(detectPanel);
			roiPanel.add(oneTwoControlsPanel);
			roiPanel.setBorder(new EmptyBorder(0,-5,0,5));
			
			setBorder(new EmptyBorder(-7,0,0,2));
			setLayout(new VerticalFlowLayout(0));
			add(roiPanel);
			setVisible(false);
		}
		
		private JPanel createWarningPanel() {
			JPanel outterPanel = new JPanel(new VerticalFlowLayout(0));
			// The left inset of 132 indents the warning text within the card.
			outterPanel.setBorder(new EmptyBorder(-5,132,-5,0));
			
			maxCodesWarningText_ = new JLabel(" ");
			maxCodesWarningText_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			maxCodesWarningText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
			if (!ToolSetupSupport.useSystemFont()) {
				maxCodesWarningText_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			outterPanel.add(maxCodesWarningText_);
			
			return outterPanel;
		}
	}

	//
    public class CodeReaderPassFailPanel extends JPanel implements
        iToolSetupCard
    {
        /**
         * The pass/fail field bound to the tool's "Passed" output, refreshed at the start of
         * readToolOutputs.
         */
        private PassFailLabel passFailStatus_;
        private JLabel maxCodesWarningText_;
        private JLabel typeFoundValue_;
        /**
         * Shows the decoded text of the chosen code. Its emptiness decides whether the Add button
         * is enabled.
         */
        private JTextField outputStringValue_;
        private JLabel stringLengthValue_;
        private JLabel modSizeLabel_;
        private JLabel moduleSizeValue_;
        private JLabel symSizeValue_;
        private JLabel symSizeLabel_;
        private JLabel overallGradeValue_;
		// filters
		private FilterTable filterTable_;
        private FilterTableModel filterTableModel_;
        private JScrollPane filterTableScrollPane_;
        private JButton enableAllButton_;
        private JButton disableAllButton_;
        private JButton addButton_;
        private JButton editButton_;
        private JButton deleteButton_;

		/* Read a bunch of outputs from the current tool, and update output values.
		 */
		private void  readToolOutputs() {
			
			try {
		
				passFailStatus_.refresh();
				
				// if we have a selected code, check its value, if not automatically select
				// the first code (if there is one).

				int lastCodeListIndexSelected = -1;
				int lastFilteredCodeListIndexSelected = -1;
				BaseImagePanel.PortROI portCodeListROI = setupPanel_.imagePanel_.getPortROI( "Code ROI List" );
				if ( portCodeListROI != null ) { 
					lastCodeListIndexSelected = ((ListROI)portCodeListROI.getROI()).getIndexLastSelected();
				}

				BaseImagePanel.PortROI portFilteredCodeListROI = setupPanel_.imagePanel_.getPortROI( "Filtered Code ROI List" );
				if ( portFilteredCodeListROI != null ) { 
					lastFilteredCodeListIndexSelected = ((ListROI)portFilteredCodeListROI.getROI()).getIndexLastSelected();
				}
				
				// The ROIs are reloaded only after the last selected indexes were read, because
				// the reload replaces the lists.
				setupPanel_.imagePanel_.updateROIs();

				updateROIs(true);
				
				boolean needToSelect = true;
				
				// An index is kept only if it is still in range. For example, an earlier index of
				// 4 with only 3 codes now falls back to the first code.
				if ( lastCodeListIndexSelected >= 0 &&
					( ((ListROI)portCodeListROI.getROI()).getROIs(0).length > lastCodeListIndexSelected )) { 
					// see if we still have found any new codes and keep that one selected
					needToSelect = false;
					((ListROI)portFilteredCodeListROI.getROI()).setIndexLastSelected(-1);
					
					((ListROI)portCodeListROI.getROI()).getROIs(0)[lastCodeListIndexSelected].setSelected( false );
					((ListROI)portCodeListROI.getROI()).getROIs(0)[lastCodeListIndexSelected].setSelected( true );
					passFailPanel_.readCurrentCodeStats( lastCodeListIndexSelected );
					
				} else if ( lastFilteredCodeListIndexSelected >= 0 &&
					( ((ListROI)portFilteredCodeListROI.getROI()).getROIs(0).length > lastFilteredCodeListIndexSelected )) { 
					// see if we still have found any new codes and keep that one selected
					needToSelect = false;
					((ListROI)portCodeListROI.getROI()).setIndexLastSelected(-1);
					
					((ListROI)portFilteredCodeListROI.getROI()).getROIs(0)[lastFilteredCodeListIndexSelected].setSelected( false );
					((ListROI)portFilteredCodeListROI.getROI()).getROIs(0)[lastFilteredCodeListIndexSelected].setSelected( true );
					passFailPanel_.readFilteredCodeStats( lastFilteredCodeListIndexSelected );
				}
				
				// The add button state is updated only on this path, after a code has been chosen
				// by default.
				if ( needToSelect ) {
					if (((ListROI)portCodeListROI.getROI()).getROIs(0).length >= 1) { 
						// select the first code in the code list
						((ListROI)portCodeListROI.getROI()).getROIs(0)[0].setSelected( false );
						((ListROI)portCodeListROI.getROI()).getROIs(0)[0].setSelected( true );
						passFailPanel_.readCurrentCodeStats(0);
						
					} else if ( ((ListROI)portFilteredCodeListROI.getROI()).getROIs(0).length >= 1) { 
						((ListROI)portFilteredCodeListROI.getROI()).getROIs(0)[0].setSelected( false );
						((ListROI)portFilteredCodeListROI.getROI()).getROIs(0)[0].setSelected( true );
						passFailPanel_.readFilteredCodeStats(0);
						
					}	else {
						// none in either list, set defaults
						portCodeListROI.getROI().setSelected( false );
		
						passFailPanel_.readCurrentCodeStats(-1);
						passFailPanel_.readFilteredCodeStats(-1);
					}
					
					// add button should not be enabled when there is no output string 
					if( passFailPanel_.outputStringValue_.getText().isEmpty() ) { 
						passFailPanel_.addButton_.setEnabled(false);
					} else {
						passFailPanel_.addButton_.setEnabled(true);
					}
				}
				
				updateFilterOutputs(); 
				

			} catch ( Exception ex) {
				setupPanel_.displayErrorMessage( ex.getMessage() );
			}
		}

		// Update ROIs
		// Updates the ROI display for the tool origin, region of interest and code pass/fail ROIs
		public void updateROIs ( boolean bShow ) {
			
			BaseImagePanel.PortROI portROI = null;
			portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
			if ( portROI != null ) {
				portROI.setVisible( ((CodeReaderSetupPanel)setupPanel_).showToolOriginValue() ); 
			}
			portROI = setupPanel_.imagePanel_.getPortROI("Region of Interest");
			if (portROI != null) {
				portROI.setVisible( bShow );
			}
			
			portROI = setupPanel_.imagePanel_.getPortROI( "Code ROI List" );
			if (portROI != null) {

				portROI.setVisible( bShow );
				portROI.getROI().setSelectable( bShow );
				portROI.setColor( BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR );
				((ListROI)portROI.getROI()).setSingleSelection(true);
			} 
			
			portROI = setupPanel_.imagePanel_.getPortROI( "Filtered Code ROI List" );
			if (portROI != null) { 
				portROI.setVisible( bShow );
				portROI.getROI().setSelectable( bShow );
				((ListROI)portROI.getROI()).setSingleSelection(true);
			} 
		}

		/**
		 * Every row's actual count is first set to 0, so rows with no entry in the port show 0.
		 * The counts are then copied by index. If the port has more entries than there are rows,
		 * getFilter throws, and the error is shown.
		 */
		private void updateFilterOutputs() {
			
			try {
	
				// get current found codes counts
	
				// init actualCount to zero for all items.
				
				int [ ] actualCountList;	
				PropertyReference propRef;
				Port1 port;
				VTIntegerList vtList;
				WTIntegerList wtList;
	
				for ( int i =0; i < filterTableModel_.getRowCount(); i++) {
	
					FilterItem item = filterTableModel_.getFilter(i);
	
					item.setActualCount(0);
				}
				
				propRef = toolInstance_.getProperty("Pass Fail Number of Found Codes List");
				if ( propRef != null ) {
					port = (Port1)propRef.getProperty();
					vtList = (VTIntegerList) port.getValue();
					wtList = (WTIntegerList) vtList.getAsWTBase();		
					if (  wtList != null ) {
						actualCountList = wtList.getList();
						FilterItem item;
						for (int i =0; i< actualCountList.length; i++) {
							item = filterTableModel_.getFilter(i);
							item.setActualCount( actualCountList[i] );			
						}
					}
				}
			} catch ( Exception ex) { 
				setupPanel_.displayErrorMessage( Localizer.getString("Code_Reader_Setup_Verification_Table_Error") + 
						" Pass Fail Number of Found Codes List" ); //not localized
			}
		}

		/**
		 * Sets only the overall grade label. An empty grade shows "Not available", and an index
		 * beyond the list leaves the label unchanged.
		 */
		private void readGrades( int codeIndex, String portname, String displayName) {

			// overall grade
			if ( codeIndex >= 0 ) { 

				try {
					PropertyReference propRef = toolInstance_.getProperty( portname);
					if ( propRef != null ) {
						Port1 port = (Port1)propRef.getProperty();	
						VTStringList vtList = (VTStringList) port.getValue();
						WTStringList wtList = (WTStringList) vtList.getAsWTBase();		
						if ( wtList != null &&  wtList.length() > codeIndex ) {
							String grade = wtList.getList()[codeIndex];

							overallGradeValue_.setText(grade);

							if  ( grade.isEmpty() ) {
								overallGradeValue_.setText( Localizer.getString("Not_Available") );
							}
						}
					}
				} catch ( Exception ex) { 
					setupPanel_.displayErrorMessage( Localizer.getString("Code_Reader_Setup_Verification_Table_Error")+ " "+ portname );
				}
			} else {

				overallGradeValue_.setText( Localizer.getString("Not_Available") );
			}
		}

		/**
		 * Fills the shared current* fields that handleAddFilter uses to pre-fill a new filter.
		 * Module size 0 hides its field. An empty symbol size hides its field too.
		 */
		void readCurrentCodeStats( int index ) {

			if (index >= 0) {
				
				currentTypeFoundString_ = passFailPanel_.readStringCodeStats(index, "Code Type Found List" );
				typeFoundValue_.setText( currentTypeFoundString_ );
				
				currentCodeOutputString_ = passFailPanel_.readStringCodeStats(index, "Output String List" );
				outputStringValue_.setText( currentCodeOutputString_ );
				
				currentCodeOutputStringLength_= passFailPanel_.readIntegerCodeStats(index, "String Length List", stringLengthValue_);

				//  module size and symbol size panels related (hidden for 1D codes)
				currentModuleSize_= passFailPanel_.readIntegerCodeStats(index, "Modules Size (pixels) List", moduleSizeValue_);
				// readIntegerCodeStats returns -1 on a failed read, and -1 is not 0, so the module
				// size field stays visible in that case.
				moduleSizeValue_.setVisible( currentModuleSize_!= 0 );
				modSizeLabel_.setVisible( currentModuleSize_!= 0 );

				current2DCodeSize_= passFailPanel_.readStringCodeStats(index, "2D Code Size List" );
				symSizeValue_.setText( current2DCodeSize_ );			
				symSizeValue_.setVisible( current2DCodeSize_.length() > 0 );
				symSizeLabel_.setVisible( current2DCodeSize_.length() > 0 );

			} else {

				typeFoundValue_.setText("");
				outputStringValue_.setText("");
				stringLengthValue_.setText("");
				moduleSizeValue_.setText("");

				symSizeValue_.setText("");
				symSizeValue_.setVisible( false );	
				symSizeLabel_.setVisible( false );			

				overallGradeValue_.setText("");
			}
		}

		/**
		 * Reads the same stats from the filtered ports. The symbol size is set to empty, so its
		 * field is always hidden for filtered codes.
		 */
		void readFilteredCodeStats( int index ) {

			if (index >= 0) {
				
				currentTypeFoundString_ = passFailPanel_.readStringCodeStats(index, "Filtered Code Type Found List" );
				typeFoundValue_.setText( currentTypeFoundString_ );
				
				currentCodeOutputString_ = passFailPanel_.readStringCodeStats(index, "Filtered Output String List" );
				outputStringValue_.setText( currentCodeOutputString_ );
				
				currentCodeOutputStringLength_= passFailPanel_.readIntegerCodeStats(index, "Filtered String Length List", stringLengthValue_);

				//  module size and symbol size panels related (hidden for 1D codes)
				currentModuleSize_= passFailPanel_.readIntegerCodeStats(index, "Filtered Modules Size (pixels) List", moduleSizeValue_);
				moduleSizeValue_.setVisible( currentModuleSize_!= 0 );
				modSizeLabel_.setVisible( currentModuleSize_!= 0 );

				current2DCodeSize_ = "";
				symSizeValue_.setText( current2DCodeSize_ );			
				symSizeValue_.setVisible( current2DCodeSize_.length() > 0 );
				symSizeLabel_.setVisible( current2DCodeSize_.length() > 0 );

			} else {
				
				typeFoundValue_.setText("");
				outputStringValue_.setText("");
				stringLengthValue_.setText("");
				moduleSizeValue_.setText("");

				symSizeValue_.setText("");
				symSizeValue_.setVisible( false );	
				symSizeLabel_.setVisible( false );			

				overallGradeValue_.setText("");
			}
		}

		/**
		 * Returns "" when the property is missing, the list is null or shorter than codeIndex + 1,
		 * or the read fails.
		 */
		private String readStringCodeStats(int codeIndex, String portname){

			String statString = "";

			try {
				PropertyReference propRef = toolInstance_.getProperty(portname);
				if ( propRef != null ) {
					Port1 port = (Port1)propRef.getProperty();	
					VTStringList vtList = (VTStringList) port.getValue();
					WTStringList wtList = (WTStringList) vtList.getAsWTBase();		
					if (  wtList != null && wtList.length() > codeIndex) {
						statString = wtList.getList()[codeIndex];	
					}
				}

			} catch ( Exception ex) { 
				setupPanel_.displayErrorMessage( Localizer.getString("Code_Reader_Setup_Port_Error") 
						+ " " + portname );
			}
			return statString;

		}

		/**
		 * Returns -1 and leaves the field unchanged when the value cannot be read. On success the
		 * field shows the value in decimal.
		 */
		private int readIntegerCodeStats(int codeIndex, String portname, JLabel displayField){

			int value = -1;

			try {
				PropertyReference propRef = toolInstance_.getProperty(portname);
				if ( propRef != null ) {
					Port1 port = (Port1)propRef.getProperty();	
					VTIntegerList vtList = (VTIntegerList) port.getValue();
					WTIntegerList wtList = (WTIntegerList) vtList.getAsWTBase();		
					if (  wtList != null && wtList.length() > codeIndex) {
						value = wtList.getList()[codeIndex];
						displayField.setText( Integer.toString(value) );
					} 
				}
			} catch ( Exception ex) { 
				setupPanel_.displayErrorMessage( Localizer.getString("Code_Reader_Setup_Port_Error")
						+ " " + portname );
			}
			return value;
		}

		/**
		 * The add dialog is pre-filled from the code shown last. The tool is run again and the
		 * outputs re-read only if the dialog stored a filter.
		 */
		private void handleAddFilter() {
			FilterDialog dlg = new FilterDialog(getFrame(),(Tool1)toolInstance_, true,
					currentTypeFoundString_, currentCodeOutputString_, currentCodeOutputStringLength_);
			
			// place the dialog in the center of the main window
			Dimension dlgSize = dlg.getPreferredSize();
			Dimension frmSize = getFrame().getSize();
			Point loc = getLocation();
			dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
					(frmSize.height - dlgSize.height) / 2 + loc.y);
			dlg.setVisible(true);
			
			if (dlg.isModified() ) {
				filterTableModel_.refreshPorts();
				// rerun tool with new filter values
				try {
					toolInstance_.run();
				} catch (Exception ex) {
					setupPanel_.checkForROIOffImage( ex, "Region of Interest", CodeReaderSetup.this, false, 0, true );
				}	
				readToolOutputs();
			}
		}

/////////////////////////////////////////////////////////////////////////////////////			
		private void handleEditFilter() {
			// Edit mode ignores the pre-fill arguments and loads the selected row.
			FilterDialog dlg = new FilterDialog(getFrame(),(Tool1)toolInstance_, false, "", "", 0);
		
			// place the dialog in the center of the main window
			Dimension dlgSize = dlg.getPreferredSize();
			Dimension frmSize = getFrame().getSize();
			Point loc = getLocation();
			dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
							(frmSize.height - dlgSize.height) / 2 + loc.y);
			dlg.setVisible(true);
			if (dlg.isModified() ) { 
				// rerun tool with modified filter values
				boolean successful = filterTableModel_.refreshPorts();
				if (successful) {
					try {
						toolInstance_.run();
					} catch (Exception ex) {				
						setupPanel_.checkForROIOffImage( ex, "Region of Interest", CodeReaderSetup.this, false, 0, true );
					}
					readToolOutputs();
				}
			}
		}

/////////////////////////////////////////////////////////////////////////////////			
		private void handleDeleteFilter() {
			// Deletes the selected row, writes the ports and runs the tool again, then selects a
			// neighbour. For example, deleting row 2 of 4 selects row 1, and deleting row 0 of 3
			// selects the new row 0.
			int currRow = passFailPanel_.filterTable_.getSelectedRow();
			
			if (currRow >= 0) {
				passFailPanel_.filterTableModel_.removeFilter(currRow);	
							
				boolean successful = passFailPanel_.filterTableModel_.refreshPorts();
				if (successful) {
	
					try {
						toolInstance_.run();
					} catch (Exception ex) {
						setupPanel_.checkForROIOffImage( ex, "Region of Interest", CodeReaderSetup.this, false, 0, true );
					}
					readToolOutputs();
				}
				// Refresh table
				passFailPanel_.filterTableModel_.fireTableDataChanged();
				passFailPanel_.revalidate();
				passFailPanel_.repaint();
			
				// select a row next to the deleted one
				if ( currRow-1>= 0 && 
					currRow-1 < passFailPanel_.filterTableModel_.getRowCount() ) {
					passFailPanel_.filterTable_.setRowSelectionInterval( currRow-1,currRow-1);
					
				} else if ( currRow < passFailPanel_.filterTableModel_.getRowCount() ) {
					passFailPanel_.filterTable_.setRowSelectionInterval( currRow,currRow);
					
				}
				
				// On the next event cycle the table repaints. When it is empty, every button
				// except Add is disabled.
				SwingUtilities.invokeLater( new Runnable() {
					@Override
					public void run () {
						passFailPanel_.filterTable_.revalidate();
						passFailPanel_.filterTable_.repaint();
						
						if ( passFailPanel_.filterTableModel_.getRowCount() == 0 ) {
							deleteButton_.setEnabled( false );
							editButton_.setEnabled( false );
							enableAllButton_.setEnabled( false );
							disableAllButton_.setEnabled( false );
						}
					}
				});
				
			}
		}

		/**
		 * Sets every row to enable, writes only the enable list, runs the tool, and refreshes the
		 * outputs and the table.
		 */
		private void handleEnableAll( boolean enable) {
			
			FilterTableModel model = (FilterTableModel)filterTable_.getModel();
			
			for (int i = 0; i < model.getRowCount(); ++i) {
				model.setEnable(i, enable);
			}
			
			model.setEnablePort();
			
			// rerun tool with modified filter values
			try {
				toolInstance_.run();
			} catch (Exception ex) {
				setupPanel_.checkForROIOffImage( ex, "Region of Interest", CodeReaderSetup.this, false, 0, true );
			}
			passFailPanel_.readToolOutputs();
			
			// Any check box editor still open is stopped, so it cannot write its old value after
			// the bulk change.
			if (passFailPanel_.filterTable_.getCellEditor() != null) {
				passFailPanel_.filterTable_.getCellEditor().stopCellEditing();
			}
			passFailPanel_.filterTableModel_.fireTableDataChanged();

			SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
					// toggle visibility to force the check box cells to redraw
					passFailPanel_.filterTable_.setVisible(false);
					passFailPanel_.filterTable_.setVisible(true);
				}
			});
		}

		/**
		 * Walks up the component parents and returns null when the panel is not inside a JFrame.
		 */
		private JFrame getFrame() {
			// Search the parent hierarchy to find the containing JFrame
			JFrame frame = null;
			for (Component c = this; c != null; c = c.getParent()) {
				if (c instanceof JFrame) {
					frame = (JFrame)c;
					break;
				}
			}
			return frame;
		}

    	/**
    	 * The grid puts the output string in row 0, type and symbol size in row 1, length and
    	 * module size in row 2, and the overall grade in row 3.
    	 */
    	private JPanel createCodeStats()
		{
    		JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    		Font borderFont = outterPanel.getFont();
    		
    		if (!ToolSetupSupport.useSystemFont())
    			borderFont = BaseSetupPanel.BOLD_FONT;
    		
    		CompoundBorder border = BorderFactory.createCompoundBorder(
    				BorderFactory.createTitledBorder(
    						BorderFactory.createEtchedBorder(),
                    		Localizer.getString("Code_Reader_Setup_Code_Stats_Section"), 
                    		TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
					new EmptyBorder(-5, -3, -5, -2));
    		
    		outterPanel.setBorder(border);
    		
    		JLabel typeFoundLabel = new JLabel (Localizer.getString("Code_Reader_Setup_Type_Found") + ":");
    		typeFoundValue_ = new JLabel("");
    		typeFoundValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Type_Found_Tooltip"));
    		typeFoundValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
    		
    		JLabel outStringLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Output_String") + ":");
    		outputStringValue_ = new JTextField();
    		outputStringValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Output_String_Tooltip"));
    		outputStringValue_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		outputStringValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
    		// Read-only and borderless, so it looks like a label but lets the user select and copy
    		// the decoded text.
    		outputStringValue_.setEditable(false);
    		outputStringValue_.setHorizontalAlignment(JTextField.LEFT);
    		outputStringValue_.setBorder(new EmptyBorder(0,0,0,0));
    		
    		JLabel stringLengthLabel = new JLabel(Localizer.getString("Code_Reader_Setup_String_Length") + ":"); 
    		stringLengthValue_ = new JLabel("0");
    		stringLengthValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Num_Chars_Tooltip"));
    		stringLengthValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
    		
    		modSizeLabel_ = new JLabel(Localizer.getString("Code_Reader_Setup_Module_Size") + ":"); 
    		moduleSizeValue_ = new JLabel("0");
    		moduleSizeValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Module_Size_Tooltip"));
    		moduleSizeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
    		
    		symSizeLabel_ = new JLabel(Localizer.getString("Code_Reader_Setup_Symbol_Size") + ":"); 
    		symSizeValue_ = new JLabel("0 x 0");
    		symSizeValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Symbol_Size_Tooltip"));
    		symSizeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
    			
    		if (!ToolSetupSupport.useSystemFont())
    		{
        		typeFoundLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        		typeFoundValue_.setFont(BaseSetupPanel.PLAIN_FONT);
        		typeFoundValue_.setPreferredSize(new Dimension(195, 16));
        		
        		outStringLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        		outputStringValue_.setFont(BaseSetupPanel.PLAIN_FONT);
        		outputStringValue_.setPreferredSize(new Dimension(350, 16));
        		
        		stringLengthLabel.setFont(BaseSetupPanel.PLAIN_FONT);
        		stringLengthValue_.setFont(BaseSetupPanel.PLAIN_FONT);
        		stringLengthValue_.setPreferredSize(new Dimension(45, 16));
        		
        		modSizeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
        		moduleSizeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
        		moduleSizeValue_.setPreferredSize(new Dimension(45, 16));
        		
        		symSizeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
        		symSizeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
        		symSizeValue_.setPreferredSize(new Dimension(45, 16));
    		}
    		else
    		{
        		typeFoundValue_.setPreferredSize(new Dimension(300, 22));
        		outputStringValue_.setPreferredSize(new Dimension(550, 22));
        		stringLengthValue_.setPreferredSize(new Dimension(50, 22));
        		moduleSizeValue_.setPreferredSize(new Dimension(60, 22));
        		symSizeValue_.setPreferredSize(new Dimension(60, 22));
    		}
    		
    		// Verification section.
    		JPanel verificationPanel = createVerificationPanel();
    				
    		// Layout the code section of this panel.
    		JPanel gridPanel = new JPanel();
    		gridPanel.setLayout(new GridBagLayout());

    		gridPanel.add(outStringLabel, 
    			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    	
    		gridPanel.add(outputStringValue_, 
        	    new GridBagConstraints(1, 0, 6, 1, 0.0, 0.0, 
       		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    		
    		gridPanel.add(typeFoundLabel, 
    			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    	
    		gridPanel.add(typeFoundValue_, 
        	    new GridBagConstraints(1, 1, 4, 1, 0.0, 0.0, 
       		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

    		gridPanel.add(symSizeLabel_, 
        	    new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, 
       		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    		   
    		gridPanel.add(symSizeValue_, 
          	    new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, 
         		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

   		
    		gridPanel.add(stringLengthLabel,
            	    new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, 
           		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    	
    		gridPanel.add(stringLengthValue_, 
         	    new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, 
        		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    		    			      	 
    		gridPanel.add(modSizeLabel_, 
         	    new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0, 
        		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    	
    		gridPanel.add(moduleSizeValue_, 
       		    new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0, 
        		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    		
    		gridPanel.add(verificationPanel, 
    				new GridBagConstraints(0, 3, 7, 1, 0.0, 0.0, 
							GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    		
        	outterPanel.add(gridPanel);
        	
        	return outterPanel;
		}

    	/**
    	 * Holds the overall grade label. Its placeholder text is replaced by the first call to
    	 * readGrades or to one of the stats readers.
    	 */
    	private JPanel createVerificationPanel()
    	{
    		JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    		outerPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
    		
    		JLabel gradeLabel = new JLabel(Localizer.getString("Overall_Grade") + ":");
    		overallGradeValue_ = new JLabel("xxxx");
    		overallGradeValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Verification_Table_Tooltip"));
    		overallGradeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
    	
    		if (!ToolSetupSupport.useSystemFont())
    		{
    			gradeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
    			overallGradeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
    		}
    		
    		JPanel gridPanel = new JPanel();
    		gridPanel.setLayout(new GridBagLayout());

    		gridPanel.add(gradeLabel, 
    			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
    	
    		gridPanel.add(overallGradeValue_, 
        	    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
       		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    		
    		outerPanel.add(gridPanel);
    		
    		return outerPanel;
    	}

    	/**
    	 * Builds the button row above the filter table. It creates the model and the table and
    	 * links them to each other. A selection listener updates the buttons once each selection
    	 * change has finished.
    	 */
    	private JPanel createFiltersPanel()
		{
    		// add stuff to button panel
    		JPanel buttonPanel = new JPanel();
    		buttonPanel.setLayout(new GridBagLayout());
    		
    		enableAllButton_ = new JButton(Localizer.getString("Code_Reader_Setup_Enable_All"));
    		enableAllButton_.setMargin(new Insets(3, 3, 3, 3));
    		enableAllButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Enable_All_Tooltip"));
    		enableAllButton_.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){handleEnableAll(true);}});
   
    		disableAllButton_ = new JButton(Localizer.getString("Code_Reader_Setup_Disable_All"));
    		disableAllButton_.setMargin(new Insets(3, 3, 3, 3));
    		disableAllButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Disable_All_Tooltip"));
    		disableAllButton_.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){handleEnableAll(false);}});
    		
    		addButton_ = new JButton(Localizer.getString("Add"));
    		addButton_.setMargin(new Insets(3, 3, 3, 3));
    		addButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Add_Tooltip"));
    		addButton_.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e) {CodeReaderPassFailPanel.this.handleAddFilter();}});	
    		
    		editButton_ = new JButton(Localizer.getString("Edit"));
    		editButton_.setMargin(new Insets(3, 3, 3, 3));
    		editButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Edit_Tooltip"));
    		editButton_.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e) {CodeReaderPassFailPanel.this.handleEditFilter();}});
     		
    		deleteButton_ = new JButton(Localizer.getString("Delete"));
    		deleteButton_.setMargin(new Insets(3, 3, 3, 3));
    		deleteButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Delete_Tooltip"));
    		deleteButton_.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e) {CodeReaderPassFailPanel.this.handleDeleteFilter();}});
    		
    		buttonPanel.add(enableAllButton_, 
            	    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
           		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 4, 0), 0, 0));
    		
    		buttonPanel.add(disableAllButton_, 
            	    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
           		       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 4, 0), 0, 0));
    		
    		// The left inset of 110 separates Add, Edit and Delete from the enable and disable
    		// buttons.
    		buttonPanel.add(addButton_, 
	    			new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 110, 4, 0), 0, 0));
    	 		    	  	
    		buttonPanel.add(editButton_, 
	    			new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 4, 0), 0, 0));

    		buttonPanel.add(deleteButton_, 
	    			new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 4, 0), 0, 0));
   			
    		// The model must exist before FilterTable, whose constructor reads column count and
    		// columns from it.
    		filterTableModel_ = new FilterTableModel();
    		filterTable_ = new FilterTable(filterTableModel_, (CodeReaderSetupPanel)setupPanel_);
    		filterTableModel_.setTable(filterTable_);
    		filterTableScrollPane_ = new JScrollPane(filterTable_);

    		JPanel outerPanel = new JPanel(new BorderLayout());
    		
    		Font borderFont = outerPanel.getFont();
    		
    		if (!ToolSetupSupport.useSystemFont())
    			borderFont = BaseSetupPanel.BOLD_FONT;
    		
    		CompoundBorder border = BorderFactory.createCompoundBorder(
    				BorderFactory.createTitledBorder(
    						BorderFactory.createEtchedBorder(),
                    		Localizer.getString("Code_Reader_Setup_Filters_Tab"), 
                    		TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
					new EmptyBorder(-3, 3, 3, 3));

    		outerPanel.setBorder(border);
    		
    		// enable/disable buttons
    		filterTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) 
				{
					if (!e.getValueIsAdjusting())
						updateButtonEnabledStates(false);
				}});
    		
    		if (!ToolSetupSupport.useSystemFont())
    		{
        		outerPanel.setPreferredSize(new Dimension(300, 129));
        		
        		enableAllButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        		disableAllButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        		addButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        		editButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        		deleteButton_.setFont(BaseSetupPanel.PLAIN_FONT);
        		
        		enableAllButton_.setPreferredSize(new Dimension(59, 20));
        		disableAllButton_.setPreferredSize(new Dimension(59, 20));
        		addButton_.setPreferredSize(new Dimension(59, 20));
        		editButton_.setPreferredSize(new Dimension(59, 20));
        		deleteButton_.setPreferredSize(new Dimension(59, 20));
    		}
    		else
    		{
        		outerPanel.setPreferredSize(new Dimension(400, 229));
    		}

    		outerPanel.add(buttonPanel, BorderLayout.NORTH);
    		outerPanel.add(filterTableScrollPane_, BorderLayout.CENTER);
    		
    		return outerPanel;
		}

		/**
		 * Reading the filter rows on panel entry makes the table and the buttons ready before this
		 * card is shown.
		 */
		public void enterPanel() 
		{      
			readToolInputs();
		}

		/**
		 * Clears the code selection when the setup panel is left.
		 */
		public void exitPanel() 
		{
			BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");

			if (portROI != null)
			{
				portROI.getROI().setSelected(false);
			}
		}

		/**
		 * Hides all ROIs, runs the tool, reads the outputs, then checks for training. Training
		 * counts as present if any code type is enabled or the postal combo is past index 0. The
		 * warning label is updated last.
		 */
		public void enterCardPanel() 
		{
			BaseImagePanel.PortROI portROI = null;
		
			for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) 
			{
				portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
				
				portROI.setVisible(false);
			}
		
			try 
			{
				setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
			
				toolInstance_.run();
			} 
			catch (Exception ex) 
			{
				setupPanel_.checkForROIOffImage(ex, "Region of Interest", CodeReaderSetup.this, false, 0, true);
			}
		
			readToolOutputs();
		
			// Check if any codes have been trained.
			if(!((CodeReaderSetupPanel)setupPanel_).initializing_) 
			{
				boolean foundCode = false;
			
				// First check the code type model.
				for(int i=0; i < roiPanel_.code1DModel_.getRowCount(); i++) 
				{
					if(roiPanel_.code1DModel_.getTypeItem(i).state_)  
					{
						foundCode = true;	
					
						break;
					}
				}
			
				if(!foundCode) 
				{
					if(roiPanel_.postalCodeCombo_.getSelectedIndex() != 0) 
					{
						foundCode = true;
					}
				}
			
				if(!foundCode) 
				{
					setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Not_Trained_Error"));
				}
			}
		
			// Checks and shows warning if more codes found than user cares about.
			checkMaxCodesFound(maxCodesWarningText_);
	} // end of enterCardPanel method

	/**
	 * Hides the code ROIs and the region of interest when another card is chosen.
	 */
	public void exitCardPanel() 
	{
		setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
    	updateROIs(false);
	}

   		/**
   		 * A single code becomes the active ROI. Otherwise the selection and the stats are cleared.
   		 * readToolOutputs then selects again using its own rules.
   		 */
   		public void imageChanged(int toolExecutionState) 
   		{
    		int index;

    		try 
    		{
    			setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
    		} 
    		catch (Exception ex) 
    		{
    			setupPanel_.checkForROIOffImage(ex, "Region of Interest", CodeReaderSetup.this, false, 0, true);
    		}

	    	setupPanel_.imagePanel_.updateROIs();
	
	    	BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");
	
	    	if (portROI != null) 
	    	{
	    		index = -1;
			
	    		// A single ROI in the list becomes the active, selected one.
	    		if (((ListROI)portROI.getROI()).getROIs(0).length == 1) 
	    		{
	    			setupPanel_.imagePanel_.roiEditor_.setActiveROI(((ListROI)portROI.getROI()).getROIs(0)[0]);
	    			((ListROI)portROI.getROI()).getROIs(0)[0].setSelected(false);
				
	    			((ListROI)portROI.getROI()).getROIs(0)[0].setSelected(true);
			
	    			index = 0;
	    		} 
	    		else 
	    		{
	    			portROI.getROI().setSelected(false);
	    			readCurrentCodeStats(index);
	    		}
	    	}
		
	    	readToolOutputs();
	    	updateROIs(true);

	    	checkMaxCodesFound(maxCodesWarningText_);
    		
    		SwingUtilities.invokeLater(new Runnable() 
    		{
    			public void run() 
    			{
    				passFailPanel_.filterTable_.revalidate();
    				passFailPanel_.filterTable_.repaint();
    			}
    		});
   		} // end of imageChanged method

		/**
		 * Only the pass/fail status is bound to a tool. The other fields read through
		 * toolInstance_ on every call.
		 */
		public void setToolInstance(Runnable1 toolInstance)
		{
			passFailStatus_.setToolInstance(toolInstance);
		}

   		/**
   		 * Patching is checked on row 0, but both checks look only at the shared ports, so row 0
   		 * stands for all rows. A patched enable port blocks add, delete and the bulk buttons.
   		 * Patched option ports block add, edit and delete.
   		 */
   		private void updateButtonEnabledStates(boolean selectItem)
   		{
			boolean emptyTable = true;
			boolean filterSelected = true;
			boolean enabledPortLinked = false;
			boolean filterOptionsLinked = false;	

			if (filterTable_.getRowCount() > 0)
			{
				emptyTable = false;
			}

			if (selectItem && !emptyTable)
			{
				CodeReaderSetup.this.passFailPanel_.filterTable_.setRowSelectionInterval(0, 0);
			}

			if (filterTable_.getSelectedRow() < 0)
			{
				filterSelected = false;
			}
			
			if (!emptyTable)
			{
				enabledPortLinked = filterTableModel_.getFilter(0).isEnableListPortLinked();
				filterOptionsLinked = filterTableModel_.getFilter(0).isPassFailListPortsLinked();
			}

			addButton_.setEnabled(!enabledPortLinked && !filterOptionsLinked);
			editButton_.setEnabled(filterSelected && !filterOptionsLinked);
			deleteButton_.setEnabled(filterSelected && !enabledPortLinked && !filterOptionsLinked);
			enableAllButton_.setEnabled(!emptyTable && !enabledPortLinked);
			disableAllButton_.setEnabled(!emptyTable && !enabledPortLinked);
   		}

		/**
		 * The selection is cleared before refresh, so no stale row stays selected.
		 * updateButtonEnabledStates(true) then selects row 0 if the table has any rows.
		 */
		private void readToolInputs()
		{
			try 
			{
				filterTable_.clearSelection();
				filterTableModel_.refresh();
				filterTable_.revalidate();
				filterTable_.repaint();	

				updateButtonEnabledStates(true);
			}
			catch (Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}

        /**
         * The outer setupPanel_ is assigned before createPanels, because FilterTable's constructor
         * reads the licence level through it.
         */
        public CodeReaderPassFailPanel(Runnable1 tool, CodeReaderSetupPanel setupPanel)
        {
            setupPanel_ = setupPanel;

            createPanels();
        }

        /**
         * The order is status row, code stats, then filters. The card starts hidden until the card
         * panel shows it.
         */
        private void createPanels()
        {
            JPanel passFailPanel = createPassFailPanel();
            JPanel codeStatsPanel = createCodeStats();
            JPanel filtersPanel = createFiltersPanel();

            setBorder(new EmptyBorder( -7, 0, 0, 7));
            setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            ( (VerticalFlowLayout) getLayout()).setVgap(0);
            add(passFailPanel);
            add(codeStatsPanel);
            add(filtersPanel);
            setVisible(false);
        }

        /**
         * One row holding the "Pass/Fail" label, the status field and the too-many-codes warning,
         * set 35 pixels to the right.
         */
        private JPanel createPassFailPanel()
        {
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));

            passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
            {
                passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            passFailLabel.setToolTipText(Localizer.getString(
                "Code_Reader_Setup_Pass_Fail_Tooltip"));

            passFailStatus_ = new PassFailLabel(toolInstance_, "Passed");
            passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

            if (!ToolSetupSupport.useSystemFont())
            {
                passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
                passFailStatus_.setPreferredSize(new Dimension(50, 18));
            }

            maxCodesWarningText_ = new JLabel(" ");
            maxCodesWarningText_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            maxCodesWarningText_.setForeground(BaseSetupPanel.
                DISPLAY_VALUE_COLOR);
            if (!ToolSetupSupport.useSystemFont())
            {
                maxCodesWarningText_.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            // panel to contain passFailPanel (End Result)
            JPanel passFailOuterPanel = new JPanel();

            passFailOuterPanel.setLayout(new BorderLayout());

            JPanel passFailPanel = new JPanel();

            passFailPanel.setLayout(new GridBagLayout());
            passFailPanel.setBorder(new EmptyBorder(3, 5, 3, 5));
            passFailPanel.add(passFailLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
            passFailPanel.add(passFailStatus_,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));

            passFailPanel.add(maxCodesWarningText_,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 35, 0, 0), 0, 0));
            
            passFailOuterPanel.add(passFailPanel, BorderLayout.WEST);
            passFailOuterPanel.setBorder( new EmptyBorder(0,-2,-3,0));

            return passFailOuterPanel;
        }
    } // end of class CodeReaderPassFailPanel	
	
	// current reading values
	// type found, data string, string length, modSize //2D
	String currentTypeFoundString_;
	/**
	 * Set by the pass/fail stats readers and read by handleAddFilter. The grades card's readers do
	 * not change them.
	 */
	String currentCodeOutputString_;
	int currentCodeOutputStringLength_;
	int currentModuleSize_;
	String current2DCodeSize_;

	/**
	 * Selection background shared by the type, verification and filter renderers.
	 */
	public static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
	/**
	 * Each row pairs a tool property name with its localized display text. The row order here is
	 * the order of the type table.
	 */
	final String[][] code1DPortTable_ =
	{
			{"Codabar",Localizer.getString("Codabar")},
			{"Code 39",Localizer.getString("Code_39")},
			{"Code 39 Full ASCII",Localizer.getString("Code_39_Full_ASCII")},
			{"Code 32",Localizer.getString("Code_32")},
			{"Code 93",Localizer.getString("Code_93")},
			{"Code 128",Localizer.getString("Code_128")},
			{"DotCode",Localizer.getString("DotCode")},
			{"GS1 128",Localizer.getString("GS1_128")},
			{"GS1 Databar",Localizer.getString("GS1_Databar")},
			{"GS1 Databar Stacked",Localizer.getString("GS1_Databar_Stacked")},
			{"GS1 Databar Limited",Localizer.getString("GS1_Databar_Limited")},
			{"GS1 Databar Expanded",Localizer.getString("GS1_Databar_Expanded")},
			{"GS1 Databar Expanded Stacked",Localizer.getString("GS1_Databar_Expanded_Stacked")},
			{"Interleaved 2 of 5",Localizer.getString("Interleaved_2_of_5")},
			{"Standard 2 of 5",Localizer.getString("Standard_2_of_5")},
			{"MSI",Localizer.getString("MSI")},
			{"Matrix 2 of 5",Localizer.getString("Matrix_2_of_5")},
			{"EAN/UPC",Localizer.getString("EAN/UPC")},
			{"EAN/UPC Add On 2/5",Localizer.getString("EAN/UPC_Add_On_2/5")},
			{"Pharmacode (one-track)",Localizer.getString("Pharmacode_(one-track)")},
			{"PDF417",Localizer.getString("PDF417")},
			{"MicroPDF",Localizer.getString("MicroPDF")},
			{"Composite Codes",Localizer.getString("Composite_Codes")},
			{"Datamatrix ECC200, GS1 Datamatrix ECC200",Localizer.getString("Datamatrix_ECC200,_GS1_Datamatrix_ECC200")},
			{"QR Codes",Localizer.getString("QR_Codes")},
			{"Micro QR",Localizer.getString("Micro_QR")},
			{"Aztec",Localizer.getString("Aztec")},
			{"Maxicode",Localizer.getString("Maxicode")}
	};

	/**
	 * Row 0 is the overall grade, which the pass/fail card reads for its single label. The grades
	 * card reads every row and adds one table row per non-empty grade.
	 */
	public static final String[][] verificationPortTable_ =
	{
		{"Overall Grade",Localizer.getString("Overall_Grade")},
		{"ISO/IEC 15416 Decode Grade",Localizer.getString("ISO/IEC_15416_Decode_Grade")},
		{"ISO/IEC 15416 Symbol Contrast Grade",Localizer.getString("ISO/IEC_15416_Symbol_Contrast_Grade")},
		{"ISO/IEC 15416 Minimum Reflectance Grade",Localizer.getString("ISO/IEC_15416_Minimum_Reflectance_Grade")},
		{"ISO/IEC 15416 Minimum Edge Contrast Grade",Localizer.getString("ISO/IEC_15416_Minimum_Edge_Contrast_Grade")},
		{"ISO/IEC 15416 Modulation Grade",Localizer.getString("ISO/IEC_15416_Modulation_Grade")},
		{"ISO/IEC 15416 Defects Grade",Localizer.getString("ISO/IEC_15416_Defects_Grade")},
		{"ISO/IEC 15416 Decodability Grade",Localizer.getString("ISO/IEC_15416_Decodability_Grade")},
		{"AIM DPM Decode Grade",Localizer.getString("AIM_DPM_Decode_Grade")},
		{"AIM DPM Cell Contrast Grade",Localizer.getString("AIM_DPM_Cell_Contrast_Grade")},
		{"AIM DPM Unused Error Correction Grade",Localizer.getString("AIM_DPM_Unused_Error_Correction_Grade")},
		{"AIM DPM Axial Non Uniformity Grade",Localizer.getString("AIM_DPM_Axial_Non_Uniformity_Grade")},
		{"AIM DPM Fixed Pattern Damage Grade",Localizer.getString("AIM_DPM_Fixed_Pattern_Damage_Grade")},
		{"AIM DPM GRID Non Uniformity Grade",Localizer.getString("AIM_DPM_GRID_Non_Uniformity_Grade")},
		{"AIM DPM Cell Modulation Grade",Localizer.getString("AIM_DPM_Cell_Modulation_Grade")},
		{"AIM DPM Min Reflectance Grade",Localizer.getString("AIM_DPM_Min_Reflectance_Grade")},
		{"ISO/IEC 15415 Decode Grade",Localizer.getString("ISO/IEC_15415_Decode_Grade")},
		{"ISO/IEC 15415 Contrast Grade",Localizer.getString("ISO/IEC_15415_Contrast_Grade")},
		{"ISO/IEC 15415 Unused Error Correction Grade",Localizer.getString("ISO/IEC_15415_Unused_Error_Correction_Grade")},
		{"ISO/IEC 15415 Axial Non Uniformity Grade",Localizer.getString("ISO/IEC_15415_Axial_Non_Uniformity_Grade")},
		{"ISO/IEC 15415 Fixed Pattern Damage Grade",Localizer.getString("ISO/IEC_15415_Fixed_Pattern_Damage_Grade")},
		{"ISO/IEC 15415 GRID Non Uniformity Grade",Localizer.getString("ISO/IEC_15415_GRID_Non_Uniformity_Grade")},
		{"ISO/IEC 15415 Modulation Grade",Localizer.getString("ISO/IEC_15415_Modulation_Grade")}
	};


	public static int BUTTON_WIDTH = 17;
    /** This is the filter table row height in pixels. */
	public static int TABLE_ROW_HEIGHT = 18;

    /**
     * Editor for the code type check boxes. A click writes the new state straight to that type's
     * boolean port, bypassing the table model.
     */
    class TypeCellEditor extends DefaultCellEditor implements ActionListener
    {

        /** Table we are editing for. */
        private JTable table_;
        /** The current row being edited. */
        private int editingRow_;

        /**
         * Constructs the type cell editor.
         */
        TypeCellEditor()
        {
            // The base class needs a component, but getTableCellEditorComponent returns a check
            // box of its own built for each edit.
            super(new JCheckBox());
            // One click is enough, so a check box toggles on the first click.
            setClickCountToStart(1);
        }

        /**
         * Returns the component that is used to edit the specified cell with the 
         * specified value.
         * @param table the JTable that is asking the editor to edit; can be null 
         * @param value the value of the cell to be edited; can be null 
         * @param isSelected true if the cell is to be rendered with highlighting 
         * @param row the row of the cell being edited
         * @param column the column of the cell being edited
         * @return the component for editing.
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, 
                Object value, boolean isSelected, int row, int column) 
        {
            // Only column 0 gets an editor component. Any other column returns null.
            JComponent comp = null;
            table_ = table;
            editingRow_ = row;
            CodeReaderSetup.TypeItem item = 
                    ((CodeReaderSetup.CodeTypeTableModel)(table.getModel())).getTypeItem(row);

            if (column == 0) {
                comp = new JCheckBox();
                ((JCheckBox)comp).addActionListener(this);
                comp.setOpaque(true);
                comp.setForeground(Color.BLACK);
                comp.setBackground(Color.WHITE);
                ((JCheckBox)comp).setSelected(item.getPortState());
                ((JCheckBox)comp).setEnabled(!(item.isLinked()));
            }

            return comp;
        }

        /**
         * This is when the editor is done and a new value has been provided.
         */
        @Override
        public void actionPerformed(ActionEvent event)
        {
            // The cached state is updated first, then the port is written with the new state. A
            // failed write shows the port name.
            Component comp = (Component) event.getSource();
            
            if (comp instanceof JCheckBox) {
                CodeReaderSetup.TypeItem item = 
                        ((CodeReaderSetup.CodeTypeTableModel)(table_.getModel())).getTypeItem(editingRow_);
                item.setPortState(((JCheckBox)comp).isSelected());
                try {
                    PropertyReference propRef = toolInstance_.getProperty(item.portName_);
                    if (propRef != null) {
                        Port1 port = (Port1) propRef.getProperty();
                        WTBoolean wtBool = new WTBoolean(item.state_);
                        VTBoolean vtBoolean = new VTBoolean(wtBool);
                        port.setValue(vtBoolean);
                    }
                } catch (Exception e) {
                    setupPanel_.displayErrorMessage(
                            Localizer.getString("Code_Reader_Setup_Port_Write_Error")
                            + " " + item.portName_);
                }
            }
            
            // Stopping the edit makes JTable call the model's setValueAt with the null value
            // below. AbstractTableModel leaves that method empty, so the port write above is the
            // only change.
            fireEditingStopped();
        }
         
        /**
         * Returns the value contained in the editor.
         */
        @Override
        public Object getCellEditorValue() 
        {
            return null;
        }

   }

    /**
     * This class is the table model for the set of verification items.
     */
    public static class VerificationTableModel extends AbstractTableModel
    {
        /** This is the table this model is for. */
        private JTable table_;
        /** This is the data in the table. */
        private Vector<VerificationItem> data_;

        /**
         * Constructs the verification table model.
         */
        public VerificationTableModel() 
        {
            this(new Vector<VerificationItem>());
        }

        /**
         * Constructs the verification table model.
         * @param data the data to set for the table.
         */
        public VerificationTableModel(Vector<VerificationItem> data)
        {
            setData(data);
        }

        /**
         * Sets the table object that is using this model.
         * @param table the table object that is using this model.
         */
        public void setTable(JTable table) 
        {
            table_ = table;
        }

        /**
         * Gets the table object that is using this model.
         * @return the table object that is using this model.
         */
        public JTable getTable() 
        {
            return table_;
        }
    
        /**
         * Gets the value to be place in the table cell.
         * @param row the row of the cell desired.
         * @param col the column of the cell desired.
         * @return the object value representing the contents for the specified cell.
         */
        @Override
        public Object getValueAt(int row, int col)
        {
            Object value = null;
            VerificationItem item = getVerificationItem(row);
            if (col == 0) {
                value = item.getPortGrade();
            } else if (col == 1) {
                value = item.getPortDisplayName();
            }
            return value;
        }

        /**
         * Gets the verification item for the specified row.
         * @param row the row to get the verification item from.
         */
        public VerificationItem getVerificationItem(int row)
        {
            // Vector.get throws for a row outside the data, so callers must stay within
            // getRowCount.
            return data_.get(row);
        }

        /**
         * Determines if the cell at <code>[row, col]</code> is editable.
         * @param row the row index of the cell being queried.
         * @param col column index of the cell being queried.
         */
        public boolean isCellEditable(int row, int col) 
        {
            return false;
        }
    
        /**
         * Gets the number of rows in the table display.
         * @return the number of rows in the table display.
         */
        public int getRowCount() 
        {
            if (data_ == null) {
                return 0;
            } else {
                return data_.size();
            }
        }

        /**
         * Gets the number of columns in the table display.
         * @return the number of columns in the table display.
         */
        public int getColumnCount() 
        {
            return 2;
        }
    
        /**
         * Sets the displayed data for the table.
         * @param data the data to set for the table.
         */
        public void setData(Vector<VerificationItem> data)
        {
            data_ = data;
        }
    
        /**
         * Adds a row to the table display.
         * @param item the verification item to add to the table.
         */
        public void appendData(VerificationItem item)
        {
            data_.add(item);
        }
    
        /**
         * Removes all items in the table.
         */
        public void removeAll()
        {
            data_.removeAllElements();
        }
    
        /**
         * Gets the data for the table.
         * @return the data for the table.
         */
        public Vector<VerificationItem> getData()
        {
            return data_;
        }
    
    }

    /**
     * This class renders the verification cells in the table.
     */
    static class VerificationCellRenderer extends DefaultTableCellRenderer
    {

        /**
         * Constructs the verification cell renderer.
         */
        public VerificationCellRenderer()
        {
            super();
        }

        /**
         * Returns the table cell renderer.
         * @param table the JTable that is asking this renderer to render.
         * @param value the value of the cell being rendered. 
         * @param isSelected true if the cell is to be rendered with the selection highlighted
         * @param hasFocus if true, render cell appropriately. 
         * @param row the row of the cell being rendered. 
         * @param column the column of the cell being rendered.
         * @return the component used for drawing the cell.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, column);

            VerificationItem item = ((VerificationTableModel)(table.getModel())).getVerificationItem(row);

            if (column == 0) {
                ((JLabel)comp).setText(" " + item.getPortGrade());
            } else {
                ((JLabel)comp).setText(" " + item.getPortDisplayName());
            }
            
            comp.setOpaque(true);
            comp.setForeground(Color.BLACK);
            comp.setBackground(Color.WHITE);
            if (!ToolSetupSupport.useSystemFont()) {
                comp.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            // Handle cell rendering for selected rows.
            if (isSelected) {
                comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                comp.setForeground(Color.WHITE);
            }

            return comp;
        }

    }
	
	public static Color TABLE_FOREGROUND_COLOR = Color.BLACK;
	public static Color TABLE_EDIT_BACKGROUND_COLOR = Color.WHITE;
	public static Color TABLE_BACKGROUND_COLOR = Color.WHITE;
	public static Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
	public static Color TABLE_SEL_BORDER_COLOR = new Color(63, 63, 127);

	/**
	 * Column positions for the full licence. The FilterTable constructor overwrites them for lite.
	 * The renderers and getDisplayString compare against these fields, not against fixed numbers.
	 */
	int enableColNum_ = 0;
	int codeTypeColNum_ = 1;
	int matchColNum_ = 2;
	int minStringLenColNum_ = 3;
	int maxStringLenColNum_ = 4;
	/**
	 * On lite this becomes -1, which matches no real column, so the grade is never drawn or
	 * resized there.
	 */
	int gradeColNum_ = 5;
	int minCountColNum_ = 6;
	int maxCountColNum_ = 7;
	int actualCountColNum_ = 8;

	/**
	 * One filter row. The first eight fields match the eight list ports at the same index.
	 * actualCount_ is filled from the "Pass Fail Number of Found Codes List" port and is never
	 * written back.
	 */
	class FilterItem 
	{
		boolean enabled_;
		String codeType_;
		String matchString_;
		int minStringLength_;
		int maxStringLength_;
		int minGrade_;
		int minCount_;
		int maxCount_;
		/**
		 * Starts at 0, the int default. updateFilterOutputs sets it after each tool run.
		 */
		int actualCount_;
		
		public FilterItem(boolean enabled, String codeType, String match, int minLength, int maxLength, int minGrade, int minCount, int maxCount)
		{
			enabled_ = enabled;
			codeType_ = codeType;
			matchString_ = match;
			minStringLength_ = minLength;
			maxStringLength_ = maxLength;
			minGrade_ = minGrade;
			minCount_ = minCount;
			maxCount_ = maxCount;
		}
		
		public void setEnabled(boolean enabled)
		{
			enabled_ = enabled;
		}

		public boolean isEnabled()
		{
			return enabled_;
		}
		
		public String getCodeType()
		{
			return codeType_;
		}
		
		public void setCodeType(String type)
		{
			codeType_ = type;
		}

		public String getMatchString()
		{
			return matchString_;
		}
		
		public void setMatchString(String match)
		{
			matchString_ = match;
		}

		public int getMinStringLength()
		{
			return minStringLength_;
		}
		
		public void setMinStringLength(int length)
		{
			minStringLength_ = length;
		}

		public int getMaxStringLength()
		{
			return maxStringLength_;
		}
		
		public void setMaxStringLength(int length)
		{
			maxStringLength_ = length;
		}
		
		public int getMinGrade()
		{
				return minGrade_;
		}
		
		public void setMinGrade(int grade)
		{
			minGrade_ = grade;
		}
		
		/**
		 * Maps 4 to A, 3 to B, 2 to C and 1 to D, and every other value, such as 0, to "Any". This
		 * is the reverse of FilterDialog's combo mapping.
		 */
		public String getMinGradeString()
		{
			String grade = "Any";
			switch(minGrade_)
			{
				case 1:
					grade = "D";
					break;
				case 2:
					grade = "C";
					break;
				case 3:
					grade = "B";
					break;
				case 4:
					grade = "A";
					break;
				default:
					grade = "Any";
			}
			return grade;
		}

		public int getMinCount()
		{
			return minCount_;
		}
		
		public void setMinCount(int count)
		{
			minCount_ = count;
		}

		public int getMaxCount()
		{
			return maxCount_;
		}
		
		public void setMaxCount(int count)
		{
			maxCount_ = count;
		}

		public int getActualCount()
		{
			return actualCount_;
		}
		
		public void setActualCount(int count)
		{
			actualCount_ = count;
		}
		/**
		 * Returns the text resizeColumn measures for a column. The enable column and any unmatched
		 * column give "".
		 */
		public String getDisplayString(int col)
		{
			String displayString = "";
			if(col == codeTypeColNum_)
			{
				displayString = codeType_;
			}
			else if(col == matchColNum_)
			{
				displayString = matchString_;
			}
			else if(col == minStringLenColNum_)
			{
				displayString = Integer.toString(minStringLength_);
			}
			else if(col == maxStringLenColNum_)
			{
				displayString = Integer.toString(maxStringLength_);
			}
			else if(col == gradeColNum_)
			{
				displayString = getMinGradeString();
			}
			else if(col == minCountColNum_)
			{
				displayString = Integer.toString(minCount_);
			}
			else if(col == maxCountColNum_)
			{
				displayString = Integer.toString(maxCount_);
			}
			else if(col == actualCountColNum_)
			{
				displayString = Integer.toString(actualCount_);
			}
			return displayString;
		}
		/**
		 * Checks only the tool's enable list port, so every row returns the same result.
		 */
		public boolean isEnableListPortLinked()
		{
	    	int indexOfPort = toolInstance_.indexOfProperty("Pass Fail Enable List");
	    	Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
	    	return port.isPatched();			
		}
		
		/**
		 * Tests the seven option ports in turn and stops at the first patched one. The enable list
		 * port is not part of this check.
		 */
		public boolean isPassFailListPortsLinked()
		{
			boolean isPatched = false;
	    	int indexOfPort = toolInstance_.indexOfProperty("Pass Fail Code Type List");
	    	Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
	    	isPatched = port.isPatched();			
	    	if(!isPatched)
	    	{
		    	indexOfPort = toolInstance_.indexOfProperty("Pass Fail Match Code List");
		    	port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
		    	isPatched = port.isPatched();			    		
	    	}
	    	if(!isPatched)
	    	{
		    	indexOfPort = toolInstance_.indexOfProperty("Pass Fail Min String Length List");
		    	port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
		    	isPatched = port.isPatched();			    		
	    	}
	    	if(!isPatched)
	    	{
		    	indexOfPort = toolInstance_.indexOfProperty("Pass Fail Max String Length List");
		    	port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
		    	isPatched = port.isPatched();			    		
	    	}
	    	if(!isPatched)
	    	{
		    	indexOfPort = toolInstance_.indexOfProperty("Pass Fail Min Overall Grade List");
		    	port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
		    	isPatched = port.isPatched();			    		
	    	}
	    	if(!isPatched)
	    	{
		    	indexOfPort = toolInstance_.indexOfProperty("Pass Fail Min Number of Codes List");
		    	port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
		    	isPatched = port.isPatched();			    		
	    	}
	    	if(!isPatched)
	    	{
		    	indexOfPort = toolInstance_.indexOfProperty("Pass Fail Max Number of Codes List");
		    	port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
		    	isPatched = port.isPatched();			    		
	    	}

	   	
	    	return isPatched;			
		}
	}

	/**
	 * Editor for the filter enable check box. A single panel and check box are reused for every
	 * row. A toggle writes the enable list, runs the tool and refreshes the card.
	 */
	class EnableRowEditor extends DefaultCellEditor implements ActionListener 
	{
		private JPanel checkPanel_;
		private JCheckBox checkBox_;
		private FilterTable filterTable_;
		/**
		 * The row being edited, or -1 when none. actionPerformed ignores events while it is -1.
		 */
		private int editingCheckRow_ = -1;
		
		EnableRowEditor ()
		{
			super(new JCheckBox());
			checkPanel_ = new JPanel();
			checkBox_ = new JCheckBox();

			setClickCountToStart(1);
			checkPanel_.setBackground(TABLE_BACKGROUND_COLOR);
			checkPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));
			((FlowLayout)checkPanel_.getLayout()).setAlignment(FlowLayout.CENTER);
			checkBox_.addActionListener(this);
			checkBox_.setHorizontalAlignment(JCheckBox.CENTER);
			checkBox_.setOpaque(false);
			checkPanel_.add(checkBox_);
		}
		
	    /**
	     * Only column 0 of a FilterTable gets the editor. The check box shows the row's flag and
	     * is disabled when the enable port is patched.
	     */
	    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
	    {
			Component component = null;
			if((table instanceof FilterTable)&&(column == 0))
			{
				filterTable_ =(FilterTable)table;
				FilterTableModel model = (FilterTableModel)filterTable_.getModel();
				FilterItem item = model.getFilter(row);
				checkBox_.setSelected(item.isEnabled());
				checkBox_.setEnabled(!item.isEnableListPortLinked());
				component = checkPanel_;
				editingCheckRow_ = row;
			}
			return component;
	    }

	    public Object getCellEditorValue() 
	    {
	    	return null;
	    }
	    
		public boolean isCellEditable(EventObject anEvent)
		{
			if(anEvent instanceof MouseEvent) 
			{
				// mouse-moved events always start editing
				if(((MouseEvent)anEvent).getID() == 503)
				{
					return true;
				}
				else
				{
					return super.isCellEditable(anEvent);
				}
			} 
			else 
			{
				return super.isCellEditable(anEvent);
			}				
		}
		
	    /**
	     * Writes only the enable list port, then runs the tool again and reads the outputs. The
	     * table data change clears the selection, so the edited row is selected again.
	     */
	    public void actionPerformed (ActionEvent event)
	    {
			Object source = event.getSource();
			if(source instanceof JCheckBox)
			{
				boolean selected = ((JCheckBox)source).isSelected();
				if (editingCheckRow_ >= 0)
				{
					FilterTableModel model = (FilterTableModel)filterTable_.getModel();
					model.setEnable(editingCheckRow_, selected);
					model.setEnablePort();
					try
					{
						toolInstance_.run();
					}
					catch(Exception ex)
					{
						setupPanel_.checkForROIOffImage(ex, "Region of Interest", CodeReaderSetup.this, false, 0, true);
					}
					passFailPanel_.readToolOutputs();
					passFailPanel_.filterTableModel_.fireTableDataChanged();
					passFailPanel_.revalidate();
					passFailPanel_.repaint();
					passFailPanel_.filterTable_.setRowSelectionInterval(editingCheckRow_, editingCheckRow_);					
					passFailPanel_.filterTable_.revalidate();
					passFailPanel_.filterTable_.repaint();
					// Cleared so that a later check box event without a new edit does not change
					// this row.
					editingCheckRow_ = -1;
				}
				fireEditingStopped();
			}
	    }
	}

	/**
	 * Draws the enable column as a centred check box inside a reused panel. A new check box is
	 * built on every paint.
	 */
	class EnableRowRenderer extends DefaultTableCellRenderer 
	{
		private JPanel checkPanel_;
		private FilterTable filterTable_;

		public EnableRowRenderer () 
		{
			super();
			checkPanel_ = new JPanel();
			checkPanel_.setBackground(TABLE_BACKGROUND_COLOR);
			checkPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));
			((FlowLayout)checkPanel_.getLayout()).setAlignment(FlowLayout.CENTER);
		}

		public Component getTableCellRendererComponent (JTable table, Object value,	boolean isSelected, boolean hasFocus, int row, int column) 
		{
			JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The view column is converted to a model column before the check for column 0.
			column = table.convertColumnIndexToModel(column);			
			
			if(table instanceof FilterTable)
			{
				filterTable_ = (FilterTable) table;
				FilterTableModel model = (FilterTableModel)filterTable_.getModel();
				
				// Rows beyond the model fall back to the base renderer's label.
				if(model.getRowCount() > 0 && model.getRowCount() > row)
				{
					FilterItem item = model.getFilter(row);
					
					comp.setForeground(Color.black);
	
					if(column == 0)
					{
						checkPanel_.removeAll();
						JCheckBox checkBox = new JCheckBox("");
						checkBox.setHorizontalAlignment(JCheckBox.CENTER);
						checkBox.setOpaque(false);
						checkBox.setSelected(item.isEnabled());
						checkBox.setEnabled(!item.isEnableListPortLinked());
						checkPanel_.add(checkBox);
						checkPanel_.setToolTipText(Localizer.getString("Code_Reader_Setup_Enable_Filter_Tooltip"));
						comp = checkPanel_;
					}
				}
			}
			return comp;
		}
	}

	/**
	 * Draws every text column of the filter table as one label inside a panel, choosing the text
	 * by comparing the column with the shared index fields.
	 */
	class TextCellRenderer extends JPanel implements TableCellRenderer 
	{
		private JLabel label_;

		public TextCellRenderer ()
		{
			super();
			this.setLayout(new BorderLayout());
			label_ = new JLabel();
			label_.setHorizontalAlignment(SwingConstants.LEFT);
			label_.setOpaque(true);
		}
		
		/**
		 * The table argument is not used. This behaves the same as the no-argument constructor.
		 */
		public TextCellRenderer (FilterTable table)
		{
			this();
		}
		
		public void setTable(FilterTable table)
		{
		}
		
		public Component getTableCellRendererComponent(JTable table,
													   Object value,
													   boolean isSelected,
													   boolean hasFocus,
													   int row,
													   int column)
		{
			FilterTableModel model = (FilterTableModel)table.getModel();
			FilterItem filter = model.getFilter(row);

			this.removeAll();
			label_.setBorder(new EmptyBorder(0,3,0,0));
			label_.setHorizontalAlignment(SwingConstants.RIGHT);
			// This second border replaces the one set two lines earlier, so the label has 2 pixels
			// of padding on each side.
			label_.setBorder(new EmptyBorder(0,2,0,2));
			
			if (isSelected) 
			{
				label_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
				label_.setForeground(TABLE_SEL_FOREGROUND_COLOR);
				this.setBorder(BorderFactory.createCompoundBorder(					
						BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
			} 
			else
			{
				this.setBorder(new EmptyBorder(0,0,0,0));
				label_.setBackground(TABLE_BACKGROUND_COLOR );
				label_.setForeground(TABLE_FOREGROUND_COLOR);
			}

			if(column == enableColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(" ");
			}
			else if(column == codeTypeColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(filter.getCodeType());
			}
			else if(column == matchColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(filter.getMatchString());
			}
			else if(column == minStringLenColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(Integer.toString(filter.getMinStringLength()));
			}
			else if(column == maxStringLenColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(Integer.toString(filter.getMaxStringLength()));
			}
			else if(column == gradeColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				String grade = "Any";
				switch(filter.getMinGrade())
				{
					case 1:
						grade = "D";
						break;
					case 2:
						grade = "C";
						break;
					case 3:
						grade = "B";
						break;
					case 4:
						grade = "A";
						break;
					default:
						grade = "Any";
				}
				label_.setText(grade);
			}
			else if(column == minCountColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(Integer.toString(filter.getMinCount()));
			}
			else if(column == maxCountColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(Integer.toString(filter.getMaxCount()));
			}
			else if(column == actualCountColNum_)
			{
				this.add(label_, BorderLayout.CENTER);
				label_.setText(Integer.toString(filter.getActualCount()));
				// An enabled row whose actual count falls outside min to max is drawn in the fail
				// colour. For example, min 1, max 2 and actual 3 fails. Disabled rows use the
				// plain colour.
				Color textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
				if (!filter.isEnabled())
				{
					textColor = TABLE_FOREGROUND_COLOR;
				}
				else if(filter.getActualCount() < filter.getMinCount() || filter.getActualCount() > filter.getMaxCount())
				{
					textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
				}
				label_.setForeground(textColor);
				label_.setBackground(TABLE_BACKGROUND_COLOR);
			}

			// Patched option ports colour every column except actual count in the patch colour,
			// overriding the selection colour.
			if(column != actualCountColNum_ && filter.isPassFailListPortsLinked())
			{
				label_.setForeground(BaseSetupPanel.PATCH_COLOR);
			}

			label_.setEnabled(true);
	        if (!ToolSetupSupport.useSystemFont())
	        {
	        	label_.setFont(BaseSetupPanel.PLAIN_FONT);
	        }
			return this;
		}
	}

	/**
	 * Renders header cells. With the 3D look and feel it paints itself. Otherwise it borrows the
	 * header's default renderer and removes the border for null values.
	 */
	class ColHeaderRenderer extends DefaultTableCellRenderer 
	{
		public ColHeaderRenderer ()
		{
			super();
		}

		public Component getTableCellRendererComponent(JTable table,Object val, boolean selected, boolean hasFocus,int row, int column)
		{
			JTableHeader header = table.getTableHeader();
			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
			{
				if (header != null) 
				{
		            setForeground(header.getForeground());
		            setBackground(header.getBackground());
		            setFont(header.getFont());
		        }
				setHorizontalAlignment(JLabel.CENTER);
				setText((val == null) ? "" : val.toString());
				if (val == null)
				{
					setBorder(new EmptyBorder(0,0,0,0));
				}
				else
				{
					setBorder(UIManager.getBorder("TableHeader.cellBorder"));
				}
				
		        return this;
			}
			else
			{
				if(header != null)
				{
					 Component comp = header.getDefaultRenderer().getTableCellRendererComponent(table, val, selected, hasFocus, row, column);
					 if (val == null)
					 {
						 ((DefaultTableCellRenderer)comp).setBorder(new EmptyBorder(0,0,0,0));
						 ((DefaultTableCellRenderer)comp).getInsets(new Insets(0,0,0,0));
					 }
					 return comp;
				}
				else
				{
					// A table with no header gets a temporary GroupableTableHeader, used only to
					// get its default renderer for this cell.
					header = new GroupableTableHeader(table.getColumnModel());
					 Component comp = header.getDefaultRenderer().getTableCellRendererComponent(table, val, selected, hasFocus, row, column);
			            
			        setText((val == null) ? "" : val.toString());
					if (val == null)
					{
						((DefaultTableCellRenderer)comp).setBorder(new EmptyBorder(0,0,0,0));
					}
					else
					{
						setBorder(UIManager.getBorder("TableHeader.cellBorder"));
					}
				
			        return comp;
				}
			}
		}
	}

	/**
	 * With this false, readGrades never appends the measured value suffix.
	 */
	boolean GRADE_DIAGNOSTICS_ON = false;

	/**
	 * Base inner class for the Grade Results of a Code.
	 * Contains a table to display a list of the grades of the results.
	 */
	public class CodeReaderGradesPanel extends JPanel implements iToolSetupCard
	{
      	private VerificationTableModel verificationModel_;
      	private JTable verificationTable_;
      	private JScrollPane verificationScrollPane_;
		private JLabel typeFoundValue_;
		private JTextField outputStringValue_;

		/**
		 * Construct the CodeReaderGradesPanel
		 * @param tool the tool instance
		 * @param setupPanel the parent setup panel
		 */
        public CodeReaderGradesPanel(Runnable1 tool, CodeReaderSetup.CodeReaderSetupPanel setupPanel)
        {
			// Uses the outer setupPanel_, which the ROI panel set earlier in construction, for the
			// ROI lookups below.
			setupPanel_ = setupPanel;
			createPanels();
        }

        /**
          * initialize our components
          */
        private void createPanels() 
        {
			// Builds a code stats box and a verification table box, stacked with no vertical gap,
			// and starts hidden.
			JPanel statsPanel = createCodeStats();
			JPanel verificationPanel  = createVerificationPanel();

			// ----- create the border for the panel    	
			setBorder(new EmptyBorder(0, -1, 0, 7));

         	// ----- create the layout manager for the panel
			setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			((VerticalFlowLayout)getLayout()).setVgap(0);

			add(statsPanel);
			add(verificationPanel);

			setVisible(false);
        }

		/** 
		 * Method to create and return a panel containing the code stats labels. 
		 * @return the panel 
		 */  
		private JPanel createCodeStats() 
		{
			JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

         	Font borderFont = outterPanel.getFont();
	        if (!ToolSetupSupport.useSystemFont())
	        {
	           borderFont = BaseSetupPanel.BOLD_FONT;
	        }

         	CompoundBorder border = BorderFactory.createCompoundBorder(
         				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Code_Reader_Setup_Code_Stats_Section"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
         				new EmptyBorder(-7, -3, -5, -2));

			outterPanel.setBorder(border);

			// create labels to hold stats for current checkbox selected
         	JLabel typeFoundLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Type_Found") + ":");
         	typeFoundValue_ = new JLabel("");
         	typeFoundValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Type_Found_Tooltip"));
         	typeFoundValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);

      	 	JLabel outStringLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Output_String") + ":");
         	outputStringValue_ = new JTextField();
         	outputStringValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Output_String_Tooltip"));
         	outputStringValue_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         	outputStringValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
         	outputStringValue_.setEditable(false);
         	outputStringValue_.setHorizontalAlignment(JTextField.LEFT);
         	outputStringValue_.setBorder(new EmptyBorder(0, 0, 0, 0));

	        if (!ToolSetupSupport.useSystemFont())
	        {
	          // if ALT Font is being used, make all edit fields small font
	          typeFoundLabel.setFont(BaseSetupPanel.PLAIN_FONT);
	          typeFoundValue_.setFont(BaseSetupPanel.PLAIN_FONT);
	          typeFoundValue_.setPreferredSize(new Dimension(195, 16));
	          outStringLabel.setFont(BaseSetupPanel.PLAIN_FONT);
	          outputStringValue_.setFont(BaseSetupPanel.PLAIN_FONT);
	          outputStringValue_.setPreferredSize(new Dimension(350, 16));
	        }
	        else
	        {
        	  typeFoundValue_.setPreferredSize(new Dimension(300, 22));
        	  outputStringValue_.setPreferredSize(new Dimension(550, 22));
	        }
			JPanel gridPanel = new JPanel();
			gridPanel.setLayout(new GridBagLayout());

			gridPanel.add(outStringLabel, 	new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			gridPanel.add(outputStringValue_, 	new GridBagConstraints(1, 0, 6, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			gridPanel.add(typeFoundLabel, 	new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			gridPanel.add(typeFoundValue_, 	new GridBagConstraints(1, 1, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			outterPanel.add(gridPanel);

			return outterPanel;
		}

		/** 
		 * Method to create and return a panel containing the verification table. 
		 * @return the panel 
		 */  
		private JPanel createVerificationPanel() 
		{
	        JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	        
	        Font borderFont = outerPanel.getFont();
	        if (!ToolSetupSupport.useSystemFont())
	        {
	           borderFont = BaseSetupPanel.BOLD_FONT;
	        }

         	CompoundBorder border = BorderFactory.createCompoundBorder(
         				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Code_Reader_Setup_Code_Verification_Section"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
         				new EmptyBorder(0, -3, 0, -2));
	        outerPanel.setBorder(border);

	        // The model starts empty. listROISelectStatusChange and readCurrentCodeStats fill it
	        // and clear it.
	        verificationModel_ = new VerificationTableModel();
	        verificationTable_ = new JTable(verificationModel_);
	        verificationTable_.getColumnModel().getColumn(0).setCellRenderer(new VerificationCellRenderer());
	        verificationTable_.getColumnModel().getColumn(1).setCellRenderer(new VerificationCellRenderer());
	        verificationTable_.getColumnModel().getColumn(0).setPreferredWidth(18);
	        verificationTable_.getColumnModel().getColumn(1).setPreferredWidth(305);
	        verificationTable_.setTableHeader(null);
	        // Rows are 20 pixels high. The table has no header, and its border frames it instead.
	        verificationTable_.setRowHeight(20);

	        verificationScrollPane_ = new JScrollPane(verificationTable_);
	        verificationTable_.setToolTipText(Localizer.getString("Code_Reader_Setup_Verification_Table_Tooltip"));

	        CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
				"", TitledBorder.LEFT, TitledBorder.TOP, BaseSetupPanel.PLAIN_FONT, Color.BLACK),
				new EmptyBorder(-5, -5, -5, -5));
			JPanel tableScrollPanel = new JPanel(new BorderLayout());
			tableScrollPanel.setBorder(scrollBorder);
			verificationScrollPane_.getViewport().setBackground(Color.WHITE);
			tableScrollPanel.add(verificationScrollPane_, BorderLayout.CENTER);
			tableScrollPanel.setPreferredSize(new Dimension(415, 150));
			
			JPanel gridPanel = new JPanel();
			gridPanel.setLayout(new GridBagLayout());

			gridPanel.add(tableScrollPanel, new GridBagConstraints(0,0, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0,0));
			outerPanel.add(gridPanel);

			return outerPanel;
		}

		/**
		 * Method called when the panel is entered
		 */
		public void enterPanel()
		{
		}

		/**
		 * Method called when the panel is exited
		 */
		public void exitPanel()
		{
		    BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");
		    if (portROI != null)
		    {
		      portROI.getROI().setSelected(false);
		    }
		}

		/**
		 * Method called when the card panel is entered
		 */
		public void enterCardPanel()
		{
		    // Hides every ROI, runs the tool, then reloads the outputs, which selects the first
		    // code.
		    BaseImagePanel.PortROI portROI = null;
		    // This card has no ROI.  Hide all others.
		    for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
		    {
		      portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
		      portROI.setVisible(false);
		    }

			try {
			    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
			    toolInstance_.run();
			}
			catch (Exception ex)
			{
			      setupPanel_.checkForROIOffImage(ex, "Region of Interest", CodeReaderSetup.this, false, 0, true);
			}

			// read and display the tool outputs
			readToolOutputs();

		}

		/**
		 * Method called when the card panel is exited
		 */
		public void exitCardPanel()
		{
		    // The remembered selection is reset so the pass/fail card does not reselect a code
		    // chosen here.
		    BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");
		    if (portROI != null)
		    {
		      ((ListROI)portROI.getROI()).setIndexLastSelected(-1);
		    }
		    
		    updateROIs(false);
		}
		
		/**
		 * Method called when the image is changed and set for us
		 * to update our panel with tool values.
		 */
		public void imageChanged(int toolExecutionState)
		{
		    BaseImagePanel.PortROI portROI = null;
		    
		    //reset all to false so we can trigger the first item to be chosen
		    //we need the item selected in order to be able to map to the correct table item
		    
     	  	try {
			    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
     	  	}
     	  	catch (Exception ex)
     	  	{
     	  	      setupPanel_.checkForROIOffImage(ex, "Region of Interest", CodeReaderSetup.this, false, 0, true);
     	  	}

			setupPanel_.imagePanel_.updateROIs();

		    portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");
		    if (portROI != null)
		    {
		        int index = -1;
		        
		        // A single code becomes the active ROI and is toggled to selected. Otherwise the
		        // selection and the stats are cleared.
		        if (((ListROI)portROI.getROI()).getROIs(0).length == 1)
		        {
	            	setupPanel_.imagePanel_.roiEditor_.setActiveROI(((ListROI)portROI.getROI()).getROIs(0)[0]);
		        	((ListROI)portROI.getROI()).getROIs(0)[0].setSelected(false);  //set to false to be able to trigger selectionChanged()
		        	((ListROI)portROI.getROI()).getROIs(0)[0].setSelected(true);
		        	index = 0;
		        }
		        else
		        {
		        	portROI.getROI().setSelected(false);
		        	
		        	readCurrentCodeStats(index);
		        }
		    }
		    
		    // read and display the tool outputs
			readToolOutputs();

			updateROIs(true);
		}
		
		/**
		 * Method set the tool instance for this panel
		 * @param toolInstance the tool instance
		 */
		public void setToolInstance(Runnable1 toolInstance)
		{
		}

		/**
		 * Method to update the visibilty of the graphical ROIs
		 */
		public void updateROIs(boolean bShow) 
        {
        	// Shows the origin only when it moves or rotates anything. The region of interest and
        	// the code ROI list follow bShow, and the list is made selectable and drawn in the
        	// pass colour.
        	BaseImagePanel.PortROI portROI = null;
        	
        	// Update origin ROI
			portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
			if (portROI != null)
			{
				portROI.setVisible(((CodeReaderSetup.CodeReaderSetupPanel)setupPanel_).showToolOriginValue());
			}

	          // General ROI
	          portROI = setupPanel_.imagePanel_.getPortROI("Region of Interest");
	          if (portROI != null)
	          {
	            portROI.setVisible(bShow);
	          }
          
	          // Code ROI List
	          portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");
	          if (portROI != null)
	          {
	            portROI.setVisible(bShow);
	            portROI.getROI().setSelectable(bShow);
	            portROI.setColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
	          }
        }

		/**
		 * Method to read in the output values.
		 */
		private void readToolOutputs() 
		{
			// Refreshes the pass state and clears the grade table when no code was found. After
			// the ROIs are reloaded, the first code is toggled to selected so the selection
			// handler runs for it, and its type and text are shown.
			try
			{
				passFailPanel_.passFailStatus_.refresh();

				// If no code ROIs are present, set verification list to empty
				BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");

	            if (portROI != null)            
	 				if (((ListROI)portROI.getROI()).getROIs(0).length == 0)
		    		{
						verificationModel_.removeAll();
	            		verificationModel_.fireTableDataChanged();
	            	}

		          // Hiding and showing the table on the next event cycle forces it to repaint
		          // after its model changed.
		          SwingUtilities.invokeLater(new Runnable()
		          {
		            public void run()
		            {
		      		  verificationTable_.setVisible(false);
		      		  verificationTable_.setVisible(true);
		            }
		          });
			
	            setupPanel_.imagePanel_.updateROIs();
         
           	  	updateROIs(true);

	  		    portROI = setupPanel_.imagePanel_.getPortROI("Code ROI List");
	
	            if (portROI != null)            
				{
	            	int index = -1;
	            	
	  				// always select first roi item upon update of tool output
	        		if (((ListROI)portROI.getROI()).getROIs(0).length >= 1)  
	        		{
	        			((ListROI)portROI.getROI()).getROIs(0)[0].setSelected(false); //have to set false in order for selectedChanged() to be called
	        			((ListROI)portROI.getROI()).getROIs(0)[0].setSelected(true);	
			        	index = 0;
	        		}
	        		else
	  				{
			        	portROI.getROI().setSelected(false);
	  				}
	  				
		        	readCurrentCodeStats(index);
	            }
			} 
			catch (Exception ex) 
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}		

		/**
		 * Method to update the code stats values of the selected code
		 * @param codeIndexIn the index of the desired code, negative if none is selected
		 */		
		void readCurrentCodeStats(int codeIndexIn) 
		{
			if (codeIndexIn < 0)  //nothing currently selected
			{
				typeFoundValue_.setText(" ");
				outputStringValue_.setText(" ");

				gradesPanel_.verificationModel_.removeAll();					
				gradesPanel_.verificationModel_.fireTableDataChanged();
				
				  SwingUtilities.invokeLater(new Runnable()
				  {
					public void run()
					{
				  		gradesPanel_.verificationTable_.setVisible(false);
				  		gradesPanel_.verificationTable_.setVisible(true);
					}
				  });

				return;
			}

			// read the 'type found' value from Params port
			typeFoundValue_.setText(passFailPanel_.readStringCodeStats(codeIndexIn, "Code Type Found List"));

			// read the 'output string' value from Params port
			outputStringValue_.setText(passFailPanel_.readStringCodeStats(codeIndexIn, "Output String List"));
		}

		/**
		 * Method to read a grade and update the grade table with user friendly info
		 * @param codeIndex index to codegrade
		 * @param portName input grade name
		 * @param displayName user friendly display name
		 */
		private void readGrades(int codeIndex, String portName, String displayName)
		{
			try
			{
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
	
					VTStringList vtList = (VTStringList)port.getValue();
					WTStringList wtList = (WTStringList)vtList.getAsWTBase();
	
		 			if ((wtList != null) && (wtList.length() > 0))
					{
						String codeGrade = wtList.getList()[codeIndex];
						String iso_value = "";
			            
						// retrieve the measured ISO values if grade diagnostics are enabled
						if (GRADE_DIAGNOSTICS_ON && portName.startsWith("ISO"))
						{
							double value;
							// The measured value's port is normally the grade port name plus "
							// Value". This one grade port is matched to its value port by name
							// instead.
							if (portName.equals("ISO/IEC 15415 Fixed Pattern Damage Grade"))
								propRef = toolInstance_.getProperty("ISO/IEC 15415 Fixed Pattern Damage Value");
							else
								propRef = toolInstance_.getProperty(portName + " Value");
			
							if (propRef != null)
							{
								port = (Port1)propRef.getProperty();
								VTRealList vtRealList = (VTRealList)port.getValue();
								WTRealList wtRealList = (WTRealList)vtRealList.getAsWTBase();
								if ((wtRealList != null) && (wtRealList.length() > 0))
								{
				        			DecimalFormat decimalFormatter = (DecimalFormat)DecimalFormat.getNumberInstance(Locale.getDefault());
					        		decimalFormatter.applyPattern("0.0##");

					        		//grade value is the measured value when calculating grade
									value = wtRealList.getList()[codeIndex];
									iso_value = " (" + decimalFormatter.format(value) + ")";
								}
							}
						}
			            //update the grade table with the grade value
						if(!codeGrade.isEmpty())
							verificationModel_.appendData(new VerificationItem(portName, displayName, codeGrade + iso_value));
					} 		
				}
			}
			catch (Exception e)
			{
				setupPanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Verification_Table_Error") + " " + portName);
			}
		}
	
	}

	/**
	 * Inner class for the ToolSetupChunk to support extra chunk params
	 */
	public class ToolSetupChunk_ extends ToolSetupChunk 
	{
	    /**
	     * The index of information currently displayed in the information panel
	     */
	    protected int	infoOrdinal_ = 0;

	    /**
	     * Flag to look for maximum supported number of codes
	     */
	    protected boolean lookForMaxCodes_ = false;
	    
		/**
		 * Return the Setup Chunk String of this tool
		 * @return the String representation of the Setup Chunk
		 */
		public String getChunkString() 
		{
			// Appends the information ordinal and the flag to the base chunk. For example, a base
			// "X" with ordinal 2 and false gives "X:2:false". create reads them back in that
			// order.
			String chunkString = super.getChunkString();

			// Information ordinal
			Integer infoOrdinal = new Integer(infoOrdinal_);
			// Max Code flag
			Boolean lookForMaxCodes = new Boolean(lookForMaxCodes_);

			String customChunkString = chunkString + ":" + 
										infoOrdinal.toString() + ":" + 
										lookForMaxCodes.toString();
			
			return customChunkString;
			}
			
		/**
		 * Create the Setup Chunk information
		 * @param chunkString the input String representation of the Setup Chunk
		 */
		protected void create(String chunkString) 
		{
			// The extra tokens are read only when the base parse left a tokenizer and reported
			// version 1. Other versions keep the defaults 0 and false.
			super.create(chunkString);

			if ((strTok_ == null) || (version_ != 1))
			{
				return;
			}
			
			if (strTok_.hasMoreTokens())
			{
				// A token that is not a number throws NumberFormatException out of create.
				Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
				infoOrdinal_ = setupOrdinal.intValue();
			}
			
			if (strTok_.hasMoreTokens())
			{
				// Boolean(String) is true only for "true", ignoring case. Any other token gives
				// false.
				Boolean pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
				lookForMaxCodes_ = pseudocolorEnabled.booleanValue();
			}
		}
		
		/**
		 * Method to obtain the information ordinal
		 * @return the information ordinal
		 */
		int getInfoOrdinal()
		{
			return(infoOrdinal_);
		}
		
		/**
		 * Method to set the information ordinal
		 * @param ordinal
		 */
		void setInfoOrdinal(int ordinal)
		{
			infoOrdinal_ = ordinal;
		}

		/**
		 * Method to obtain the look for maximum codes flag
		 * @return the look for maximum codes flag
		 */
		public boolean getLookForMaxCodes()
		{
			return lookForMaxCodes_;
		}

		/**
		 * Method to set the look for maximum codes flag
		 * @param look
		 */
		void setLookForMaxCodes(boolean look)
		{
			lookForMaxCodes_ = look;
		}

	}

	/**
	 * A <code>JTable</code> model for displaying tool settings, etc.
	 */
	public class CodeTypeTableModel extends AbstractTableModel 
	{
		private JTable table_;
		private Vector<TypeItem> data_;

		/**
		 * Construct an empty <code>CodeTypeTableModel</code>
		 */
		public CodeTypeTableModel()
		{
	      this(new Vector<TypeItem>());
		}

		/**
		 * Construct an <code>CodeTypeTableModel</code> with the given data vector
		 * @param input the input data vector
		 */
		public CodeTypeTableModel(Vector<TypeItem> input)
		{
			setData(input);
		}

		/**
		 * Set the reference to the table that this model is used by
		 * @param table the <code>JTable</code> 
		 */
		public void setTable(JTable table) 
		{
			table_ = table;
		}

		/**
		 * Get the reference to the table that this model is used by
		 * @return the <code>JTable</code>
		 */
		public JTable getTable() 
		{
			return table_;
		}

		/**
		 * Get the value of the desired row/column position
		 * @param row the desired row
		 * @param col the desired column
		 * @return the value of the row/column position
		 */
		public Object getValueAt(int row, int col) 
		{
			Object value = null;

			// ----- first, get the item in question
			TypeItem item = getTypeItem(row);

			// ----- next, determine what to return. Column 0 holds
			// ----- the state flag, column 1 the display name.
			if (col == 0)
			{
				// ----- get the state flag
				value = item.getPortState();
			}
	      else if (col == 1)
	      {
	        value = item.getPortDisplayName();
	      }

			return value;
		}

		/**
		 * Get the value of the desired row 
		 * @param row the desired row
		 * @return the <code>TypeItem</code>
		 */
		public TypeItem getTypeItem(int row) 
		{
			// Vector.get throws for a row outside the data.
			return data_.get(row); 
		}

		/**
		 * Whether the specified row/column position is editable
		 * @param row the desired row
		 * @param col the desired column
		 * @return true if row/column is editable, false otherwise
		 */
		public boolean isCellEditable(int row, int col) 
		{
			// Only the check box column is editable, so TypeCellEditor receives clicks there and
			// nowhere else.
			boolean editable = false;

			if (col == 0) 
			{
				editable = true;
			}

			return editable;
		}

		/**
		 * Indicate the number of rows in the table
		 * @return the number of rows
		 */
		public int getRowCount() 
		{
			if (data_ == null)
	      {
				return 0;
			}

			return data_.size();
		}

		/**
		 * Indicate the number of columns in the table
		 * @return number of columns
		 */
		public int getColumnCount() 
		{
			return 2;
		}

		/**
		 * Set the table's data
		 * @param data
		 */
		public void setData(Vector<TypeItem> data)
		{
			data_ = data; 
		}

		/**
		 * Method to add to the data
		 * @param item the <code>TypeItem</code> to add
		 */
		public void appendData(TypeItem item)
		{
			data_.add(item);
		}

		/**
		 * Clears all the data
		 */
		public void removeAll()
		{
			data_.removeAllElements();
		}
		
		/**
		 * Get the table's data vector
		 * @return the data vector
		 */
		public Vector<TypeItem> getData()
		{
			return data_;
		}
	}
    
    /**
     * Building the setup panel builds every card. The card constructors assign setupPanel_ before
     * this line does.
     */
    protected CodeReaderSetup(Tool1 tool, SetupNotifier notifier)
	{
		super(tool, notifier);
		setupPanel_ = new CodeReaderSetupPanel(tool, notifier);
	}

    /**
     * Static factories, so code outside this class can build the verification model, renderer and
     * rows without an outer instance.
     */
    public static VerificationTableModel getVerificationTableModel()
    {
        return new VerificationTableModel();
    }

    public static VerificationCellRenderer getVerificationCellRenderer()
    {
        return new VerificationCellRenderer();
    }

    public static VerificationItem getVerificationItem(String portname, String displayName, String grade)
    {
        return new VerificationItem(portname, displayName, grade);
    }

	/**
	 * One grade row. The grade text may carry the measured value suffix added by readGrades.
	 */
	public static class VerificationItem
	{
	    private String portName_;
	    private String portDisplayName_;
        /** This is the grade. */
	    private String grade_;
	    
        /**
         * Constructs a verification item.
         * @param portName the port name.
         * @param portDisplayName the port display name.
         * @param grade the grade.
         */
	    public VerificationItem(String portName, String portDisplayName, String grade)
	    {
	        portName_ = portName;
	        portDisplayName_ = portDisplayName;
	        grade_ = grade;
	    }
	    
        /**
         * Get the port name.
         */
	    public String getPortName()
	    {
	        return portName_;
	    }

        /**
         * Get the port display name.
         */
	    public String getPortDisplayName()
	    {
	        return portDisplayName_;
	    }

        /**
         * Gets the grade.
         */
	    public String getPortGrade()
	    {
	        return grade_;
	    }
	}

	/**
	 * Declares four outputs: the Passed success port, the code ROI list in the passing colour
	 * whether the tool passes or fails, the output string, and the filtered code ROI list in the
	 * failing colour either way.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		ToolSetupSupport.ToolOutputPort port = null;

		toolOutput.addPort("Passed", DataType.kBoolean, false);
		toolOutput.setHasSuccessPort( true);

		port = toolOutput.addPort("Code ROI List", DataType.kRectList, true, 2);
		port.setPassColor( ToolSetupSupport.PASSING_ROI_COLOR);
		port.setFailColor( ToolSetupSupport.PASSING_ROI_COLOR);

		toolOutput.addPort("Output String", DataType.kString, false);

		port = toolOutput.addPort("Filtered Code ROI List", DataType.kRectList, true, 3);
		port.setPassColor( ToolSetupSupport.FAILING_ROI_COLOR);
		port.setFailColor( ToolSetupSupport.FAILING_ROI_COLOR);
		return toolOutput;
	}


	@Override
	void enterToolSetup()
	{
		// A fresh chunk is filled from the tool. Without a valid image, both ordinals fall back to
		// 0 so setup opens on the first card.
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1)toolInstance_).readToolSetupChunk( toolSetupChunk_);
		
		boolean validImage = isValidImageInPort();
		((CodeReaderSetupPanel)setupPanel_).enableRadioButtons(validImage);
		if (validImage != false)
		{
			((CodeReaderSetupPanel)setupPanel_).setSetupOrdinal( toolSetupChunk_.getSetupOrdinal());
			((BaseInfoPanel)infoPanel_).setInfoOrdinal( ((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
		}
		else
		{
			((CodeReaderSetupPanel)setupPanel_).setSetupOrdinal(0);
			((BaseInfoPanel)infoPanel_).setInfoOrdinal(0);
		}
		super.enterToolSetup();
	}

	@Override
	void exitToolSetup()
	{
		// The base class runs first. Then the current card and information ordinal are stored and
		// the chunk is written to the tool.
		super.exitToolSetup();
		toolSetupChunk_.setSetupOrdinal( ((CodeReaderSetupPanel)setupPanel_).getSetupOrdinal());
		((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal( ((BaseInfoPanel)infoPanel_).getInfoOrdinal());
		
		((Tool1)toolInstance_).writeToolSetupChunk( toolSetupChunk_);
	}

	/**
	 * Event types 1 and 2 act on the input image and tool origin ports, and type 6 carries a new
	 * origin. Any event left unhandled, including types 1 and 2 for other ports, goes to the base
	 * class.
	 */
	@Override
	public void eventOccurred(SetupEvent event)
	{
		CodeReaderSetupPanel setupPanel = (CodeReaderSetupPanel)setupPanel_;
		boolean handled = false;

		switch (event.getType())
		{
		case 1:
		{
			String portName = (String)(event.getData());
			if( portName.equals("Input Image"))
			{
				boolean imageOK = isValidImageInPort();
				// When a valid image arrives, the whole panel is entered again and the image cards
				// are enabled.
				if (imageOK != false)
				{
					((CodeReaderSetupPanel)setupPanel_).enterPanel();
					setupPanel.enableRadioButtons(true);
				}
				handled = true;
			}
			else if (portName.equals("Tool Origin"))
			{
				try
				{
					toolInstance_.run();
				}
				catch( Exception ex)
				{
					setupPanel_.checkForROIOffImage( ex,"Region of Interest",  this, false, 0, true);
				}
				setupPanel.imagePanel_.updateROIs();
				handled = true;
			}
			break;
		}

		case 2:
		{
			String portName = (String)(event.getData());
			if( portName.equals("Input Image"))
			{
				boolean imageOK = isValidImageInPort();
				// When the image is no longer valid, the image cards are disabled. A valid image
				// needs no action here.
				if (imageOK == false)
					setupPanel.enableRadioButtons(false);
				handled = true;
			}
			else if (portName.equals("Tool Origin"))
			{
				try
				{
					toolInstance_.run();
				}
				catch( Exception ex)
				{
					setupPanel_.checkForROIOffImage( ex,"Region of Interest",  this, false, 0, true);
				}
				setupPanel.imagePanel_.updateROIs();
				handled = true;
			}
			break;
		}

		case 6:
		{
			// The region of interest is moved relative to the new origin and written, unless its
			// port is patched.
			WTOrigin wtOrigin = (WTOrigin)event.getData();
			BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI( "Region of Interest");
			if( portROI != null)
			{
				int indexOfPort = toolInstance_.indexOfProperty( portROI.getPortName());
				Port1 port = (Port1)((toolInstance_.getProperty( indexOfPort)).getProperty());
				if( port.isPatched() == false)
				{
					RectangleROI roi = (RectangleROI)portROI.getROI();
					if (roi != null)
					{
						roi.makeRelativeTo( wtOrigin );
						writeRegionOfInterestROItoPort( roi);
					}
				}
			}
			handled = true;
			break;
		}

		default:
			break;
		}

		if( !handled)
			super.eventOccurred( event);
	}

	/**
	 * Writes the rectangle's extents to the "Region of Interest" port. It returns false for a null
	 * ROI, a missing property or any exception, and shows no message, so each caller decides how
	 * to report.
	 */
	boolean writeRegionOfInterestROItoPort( RectangleROI roi)
	{
		boolean success = true;
		try
		{
			if( roi != null)
			{
				PropertyReference propRef = toolInstance_.getProperty( "Region of Interest");
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTRect wtRect = roi.getRectExtents();
					VTRectangle vtRect = new VTRectangle( wtRect);
					port.setValue( vtRect);
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch( Exception e)
		{
			success = false;
		}
		return success;
	}

    /**
     * Shows a warning when the code ROI list has reached the device limit: 30 when either
     * device-kind check matches, 150 otherwise. For example, 30 codes on such a device warns and
     * 29 does not. With no warning the label holds a single space.
     */
    protected void checkMaxCodesFound(JLabel warningLabel)
    {
        boolean maxFound = false;
        int maxFoundValue = MAX_FOUND_CODES_PC;
        
        if (ConsoleUtils.getInstance().isZanardiDevice(toolInstance_.getVisionDevice().getVisionDeviceManager()) || 
            ConsoleUtils.getInstance().isPSeriesDevice(toolInstance_.getVisionDevice().getVisionDeviceManager()))
        {
            maxFoundValue = MAX_FOUND_CODES_SMART_CAMERA;
        }
        
        BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI( "Code ROI List");
        if( portROI != null)
        {
            if(((ListROI)portROI.getROI()).getROIs(0).length >= maxFoundValue)
            {
                maxFound = true;
            }
        }
        
        if(maxFound)
        {
            if (maxFoundValue == MAX_FOUND_CODES_SMART_CAMERA)
            {
                warningLabel.setText(Localizer.getString("Code_Reader_Setup_Max_Codes_Warning"));
            }
            else
                warningLabel.setText(Localizer.getString("Code_Reader_Setup_Max_Codes_150_Warning"));
        }
        else
            warningLabel.setText(" ");
    }

}
