/*
 * Builds a Swing panel for choosing a date format, date delimiter, time format, time delimiter and
 * sub-second decimal places, and turns those choices into a pattern of %-codes such as "%Y-%m-%d
 * %H:%M:%S". Data moves two ways. setFormatString parses an existing pattern and sets the controls
 * to match. Any change to a control rebuilds the pattern in updateFormatStringAndRun, hands it to
 * the tool instance together with the stored port name, and then calls runAndUpdate. The
 * settingFormatString_ flag keeps the listeners quiet while the controls are being set from code,
 * and every method relies on the same fixed combo-box index order.
 */
package zenriria;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import vdi.StringBuilderTool;

public class StringBuilderSetup extends BaseToolSetup
{
    /**
     * Receives each rebuilt format string in updateFormatStringAndRun, so it must be non-null
     * before any control event reaches that method.
     */
    protected StringBuilderTool stringBuilderToolInstance_;

    class StringBuilderSetupPanel extends BaseSetupPanel {

        private class FormatConfigPanel extends JPanel
        {

            private class DateTimeFormatPanel extends JPanel implements ActionListener, ChangeListener 
            {

                /**
                 * True while setFormatString is moving the controls; both listeners return at once
                 * while it is set, so selections made from code neither rebuild nor resend the
                 * pattern.
                 */
                boolean settingFormatString_;
                /**
                 * Port name from the latest setFormatString call, sent back with every rebuilt
                 * pattern; it is stored even when that call then rejects the pattern.
                 */
                String portName_;
                JLabel dateLabel_;
                JComboBox dateFmtCombo_;
                /**
                 * These arrays only hold display labels; the other methods work from the selected
                 * index, so each array's order must match the index switches and constants below.
                 */
                String dateFmtTypes_[];
                JLabel dateDelimLabel_;
                JComboBox dateDelimCombo_;
                String dateDelimTypes_[];
                JLabel timeLabel_;
                JComboBox timeFmtCombo_;
                String timeFmtTypes_[];
                JLabel timeDelimLabel_;
                JComboBox timeDelimCombo_;
                String timeDelimTypes_[];
                JCheckBox showSubSecondCB_;
                JSpinner decPlacesSpinner_;
                
                /**
                 * Separators written into the date and time templates; updateFormatStringAndRun
                 * swaps each for the delimiter the user picked.
                 */
                private final CharSequence DEFAULT_DATE_ELEMENT_SEPARATOR = "/";
                private final CharSequence DEFAULT_TIME_ELEMENT_SEPARATOR = ":";        
                /**
                 * Each "None" constant is that option's position in its array: 7 date formats put
                 * None at 6, 5 date delimiters at 4, 3 time formats at 2 and 4 time delimiters at
                 * 3, so adding or moving an option means updating these.
                 */
                private final int DATE_FORMAT_INDEX_NONE = 6;
                private final int DATE_DELIM_INDEX_NONE = 4;
                private final int TIME_FORMAT_INDEX_NONE = 2;
                private final int TIME_DELIM_INDEX_NONE = 3;
                /**
                 * Decimal places run from 1 to 6 with a default of 3; these also set the spinner
                 * model's bounds, so the spinner can never hold 0.
                 */
                private final int DEFAULT_DECIMAL_PLACES = 3;
                private final int MIN_DECIMAL_PLACES = 1;
                private final int MAX_DECIMAL_PLACES = 6; 
                
                /**
                 * Creates the controls, makes this panel the listener of each one, sizes them for
                 * the chosen font mode and lays them out as a date column and a time column.
                 */
                private DateTimeFormatPanel()
                {
                    setLayout(new GridBagLayout());
                    Font borderPlainFont = getFont();
                    // With the system font turned off, the title border uses PLAIN_FONT as every
                    // control below does.
                    if (!ToolSetupSupport.useSystemFont()) {
                        borderPlainFont = PLAIN_FONT;
                    }
                    CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                            Localizer.getString("StringBuilderSetup_ConfigDateTime_Label"),
                            TitledBorder.LEFT,
                            TitledBorder.TOP,
                            borderPlainFont, Color.BLACK),
                            new EmptyBorder(0, 0, 0, 0));
                    setBorder( border );

                    dateLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Date_Format") + ":");
                    // Index order here gives the dateFmtIndex values: 0 and 1 year first, 2 and 3
                    // day first, 4 and 5 month first, each pair two-digit year then four-digit
                    // year, and 6 None.
                    dateFmtTypes_ = new String[] {
                        Localizer.getString("yymmdd"),
                        Localizer.getString("yyyymmdd"),
                        Localizer.getString("ddmmyy"),
                        Localizer.getString("ddmmyyyy"),
                        Localizer.getString("mmddyy"),
                        Localizer.getString("mmddyyyy"),                    
                        Localizer.getString("None")
                    };
                    dateFmtCombo_ = new JComboBox(dateFmtTypes_);
                    dateFmtCombo_.addActionListener(this);

                    dateDelimLabel_ = new JLabel(Localizer.getString("Delimiter") + ":");
                    // Order matches getDateDelimIndex and getDateElementSeparator: 0 "/", 1 "-", 2
                    // ".", 3 space, 4 None.
                    dateDelimTypes_ = new String[] {
                        "/",
                        "-",
                        ".",
                        Localizer.getString("Space"),
                        Localizer.getString("None")
                    };
                    dateDelimCombo_ = new JComboBox(dateDelimTypes_);
                    dateDelimCombo_.addActionListener(this);

                    timeLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Time_Format") + ":");
                    // Order matches parseTimeFmt and getTimeFormatString: 0 is 24-hour (%H), 1 is
                    // 12-hour (%I), 2 None.
                    timeFmtTypes_ = new String[] {
                        Localizer.getString("hhmmss_24hr"),
                        Localizer.getString("hhmmss_12hr"),
                        Localizer.getString("None")
                    };
                    timeFmtCombo_ = new JComboBox(timeFmtTypes_);
                    timeFmtCombo_.addActionListener(this);

                    timeDelimLabel_ = new JLabel(Localizer.getString("Delimiter") + ":");
                    // Order matches getTimeDelimIndex and getTimeElementSeparator: 0 ":", 1 ".", 2
                    // space, 3 None.
                    timeDelimTypes_ = new String[] {
                        ":",
                        ".",
                        Localizer.getString("Space"),
                        Localizer.getString("None")
                    };
                    timeDelimCombo_ = new JComboBox(timeDelimTypes_);
                    timeDelimCombo_.addActionListener(this);
                    
                    // The checkbox turns on the %N sub-second field, and the spinner gives its
                    // single digit; the spinner starts at the default of 3.
                    showSubSecondCB_ = new JCheckBox(Localizer.getString("StringBuilderSetup_Decimal_Places") + ":");
                    showSubSecondCB_.addActionListener(this);
                    decPlacesSpinner_ = new JSpinner(new SpinnerNumberModel(DEFAULT_DECIMAL_PLACES, 
                            MIN_DECIMAL_PLACES, MAX_DECIMAL_PLACES, 1));
                    decPlacesSpinner_.addChangeListener(this);
                    
                    // Two sizing paths. With PLAIN_FONT every control gets a fixed 20-pixel height
                    // and the panel is 200 wide; with the system font only widths are fixed, and
                    // each control keeps its own preferred height.
                    if (!ToolSetupSupport.useSystemFont()) {
                        setPreferredSize(new Dimension(200, getPreferredSize().height));
                        
                        dateLabel_.setFont(PLAIN_FONT);
                        dateFmtCombo_.setFont(PLAIN_FONT);
                        dateDelimLabel_.setFont(PLAIN_FONT);
                        dateDelimCombo_.setFont(PLAIN_FONT);
                        timeLabel_.setFont(PLAIN_FONT);
                        timeFmtCombo_.setFont(PLAIN_FONT);
                        timeDelimLabel_.setFont(PLAIN_FONT);
                        timeDelimCombo_.setFont(PLAIN_FONT);
                        showSubSecondCB_.setFont(PLAIN_FONT);
                        decPlacesSpinner_.setFont(PLAIN_FONT);
                        
                        dateFmtCombo_.setPreferredSize(new Dimension(70, 20));
                        dateDelimCombo_.setPreferredSize(new Dimension(55, 20));
                        timeLabel_.setPreferredSize(new Dimension(65, 20));
                        timeFmtCombo_.setPreferredSize(new Dimension(90, 20));
                        timeDelimLabel_.setPreferredSize(new Dimension(65, 20));
                        timeDelimCombo_.setPreferredSize(new Dimension(55, 20));
                        showSubSecondCB_.setPreferredSize(new Dimension(95, 20));
                        decPlacesSpinner_.setPreferredSize(new Dimension(40, 20));
                        
                    } else {
                        dateLabel_.setPreferredSize(new Dimension(95, dateLabel_.getPreferredSize().height));
                        dateFmtCombo_.setPreferredSize(new Dimension(150, dateFmtCombo_.getPreferredSize().height));
                        dateDelimLabel_.setPreferredSize(new Dimension(95, dateDelimLabel_.getPreferredSize().height));
                        dateDelimCombo_.setPreferredSize(new Dimension(95, dateDelimCombo_.getPreferredSize().height));
                        timeLabel_.setPreferredSize(new Dimension(95, timeLabel_.getPreferredSize().height));
                        timeFmtCombo_.setPreferredSize(new Dimension(135, timeFmtCombo_.getPreferredSize().height));
                        timeDelimLabel_.setPreferredSize(new Dimension(95, timeDelimLabel_.getPreferredSize().height));
                        timeDelimCombo_.setPreferredSize(new Dimension(95, timeDelimCombo_.getPreferredSize().height));
                        decPlacesSpinner_.setPreferredSize(new Dimension(50, decPlacesSpinner_.getPreferredSize().height));
                    }
                    
                    // The left column holds the date rows, with labels in grid column 0, combos in
                    // column 1 and a 5-pixel gap under each row.
                    JPanel contentsWest = new JPanel();
                    contentsWest.setLayout(new GridBagLayout());
                    contentsWest.setBorder(new EmptyBorder(0, 0, 0, 0));
                    contentsWest.add(dateLabel_, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    contentsWest.add(dateFmtCombo_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    contentsWest.add(dateDelimLabel_, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    contentsWest.add(dateDelimCombo_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

                    // The right column holds the time rows, plus the checkbox and spinner on row
                    // 2; the time combos get 5 extra pixels on the right.
                    JPanel contentsEast = new JPanel();
                    contentsEast.setLayout(new GridBagLayout());
                    contentsEast.setBorder(new EmptyBorder(0, 0, 0, 0));
                    contentsEast.add(timeLabel_, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    contentsEast.add(timeFmtCombo_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                    contentsEast.add(timeDelimLabel_, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    contentsEast.add(timeDelimCombo_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                    contentsEast.add(showSubSecondCB_, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    contentsEast.add(decPlacesSpinner_,
                            new GridBagConstraints(1, 2, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    
                    // Both columns have weightx 1, so spare width is split between them, and a
                    // 20-pixel right inset keeps the date column off the time column.
                    this.add(contentsWest, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 0, 5, 20), 0, 0));
                    this.add(contentsEast, new GridBagConstraints(1, 0, 1, 1, 1, 0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));                    
                }

                /**
                 * Maps the one character after the first date code to a combo index. Anything
                 * else, including the "%" of an undelimited pattern, gives None: "%y-%m-%d" yields
                 * "-" and 1, while "%y%m%d" yields "%" and 4.
                 */
                private int getDateDelimIndex(String c)
                {
                    if (c.equals("/")) {
                        return 0;
                    } else if (c.equals("-")) {
                        return 1;
                    } else if (c.equals(".")) {
                        return 2;
                    } else if (c.equals(" ")) {
                        return 3;
                    } else {
                        return DATE_DELIM_INDEX_NONE;
                    }
                }

                /**
                 * Same mapping for time: in "%H.%M.%S" the character "." gives 1, and "" or "%"
                 * gives None (3).
                 */
                private int getTimeDelimIndex(String c)
                {
                    if (c.equals(":")) {
                        return 0;
                    } else if (c.equals(".")) {
                        return 1;
                    } else if (c.equals(" ")) {
                        return 2;
                    } else {
                        return TIME_DELIM_INDEX_NONE;
                    }
                }

                /**
                 * Counts the '%' signs, which setFormatString uses as its count of format codes;
                 * for example "%I:%M:%S %p" gives 4.
                 */
                private int countOccur(String s, char c)
                {
                    char[] chars = s.toCharArray();
                    int count = 0;
                    for (int i = 0; i < chars.length; i++) {
                        if (chars[i] == c) {
                            count++;
                        }
                    }
                    return count;
                }

                /**
                 * Sets the four time controls from the time part of a pattern, starting from None,
                 * no separator, no sub-seconds and 3 places, then overwriting what it finds.
                 */
                private void parseTimeFmt(String formatStr)
                {
                    int timeFmtIndex = TIME_FORMAT_INDEX_NONE;
                    String timeSep = "";
                    boolean useDecimalPlaces = false;
                    int decPlaces = DEFAULT_DECIMAL_PLACES;
                    
                    // Drops the single space that setFormatString leaves between the date part and
                    // the time part.
                    if (formatStr.startsWith(" ")) {
                        formatStr = formatStr.substring(1);
                    }
                    /* NOTE. We treat %p on its own as <None> */
                    if (formatStr.length() > 5) { 
                        // The separator is the character straight after %H or %I, so "%H%M%S"
                        // yields "%", which maps to None. A pattern that starts with neither keeps
                        // format None and separator "".
                        if (formatStr.startsWith("%H")) {
                            timeFmtIndex = 0;
                            timeSep = formatStr.substring(2, 3);
                        } else if (formatStr.startsWith("%I")) {
                            timeFmtIndex = 1;
                            timeSep = formatStr.substring(2, 3);
                        }
                        // Only the single character after %N is read as the place count; "%N3"
                        // gives 3 and turns the checkbox on, while a non-digit leaves the default
                        // and the checkbox off. An index of 0 is not accepted.
                        int index = formatStr.indexOf("%N");
                        if (index > 0) {
                            String subStr = formatStr.substring(index + 2, index + 3);
                            try {
                                decPlaces = Integer.parseInt(subStr);
                                useDecimalPlaces = true;
                            } catch (NumberFormatException nfe) {                            
                            }                            
                        }
                    }
                    timeFmtCombo_.setSelectedIndex(timeFmtIndex);
                    timeDelimCombo_.setSelectedIndex(getTimeDelimIndex(timeSep));
                    showSubSecondCB_.setSelected(useDecimalPlaces);
                    decPlacesSpinner_.setValue(decPlaces);
                    // setSelected on the checkbox raises no ActionEvent, so the spinner's enabled
                    // state is synced here directly.
                    processShowSubSecondCB();
                }

                /**
                 * Sets every control from a pattern, saving the guard flag and restoring it
                 * afterwards so the combo and spinner events raised here are ignored. Patterns
                 * with fewer than 3 or more than 8 '%' codes leave the controls untouched. That
                 * range covers date-only ("%y/%m/%d", 3), time-only ("%H:%M:%S", 3) and the
                 * longest pattern, "%Y/%m/%d %I:%M:%S%N3 %p", which has 8.
                 */
                void setFormatString(String portName, String formatStr)
                {
                    boolean prev = settingFormatString_;
                    settingFormatString_ = true;
                    
                    // Recognises date formats starting with %y, %Y, %d or %m;
                    //  any other format is only checked for a time format
                    portName_ = portName;
                    int dateFmtIndex = DATE_FORMAT_INDEX_NONE;
                    int dateDelimIndex = DATE_DELIM_INDEX_NONE;
                    int numFormatFlags = countOccur(formatStr, '%');
                    if (numFormatFlags < 3 || numFormatFlags > 8) {
                        settingFormatString_ = prev;
                        return;
                    }
                    // A date part is 8 characters with a delimiter ("%y/%m/%d") or 6 without
                    // ("%y%m%d"), so the time part starts at 8 or 6. For "%Y-%m-%d %H:%M:%S" the
                    // delimiter is "-", and parseTimeFmt gets " %H:%M:%S".
                    if (formatStr.startsWith("%y")) {
                        dateFmtIndex = 0;
                        dateDelimIndex = getDateDelimIndex(formatStr.substring(2, 3));
                        if (dateDelimIndex == DATE_DELIM_INDEX_NONE) {
                            parseTimeFmt(formatStr.substring(6));
                        } else {
                            parseTimeFmt(formatStr.substring(8));
                        }
                    } else if (formatStr.startsWith("%Y")) {
                        dateFmtIndex = 1;
                        dateDelimIndex = getDateDelimIndex(formatStr.substring(2, 3));
                        if (dateDelimIndex == DATE_DELIM_INDEX_NONE) {
                            parseTimeFmt(formatStr.substring(6));
                        } else {
                            parseTimeFmt(formatStr.substring(8));
                        }
                    } else if (formatStr.startsWith("%d")) {
                        // For day-first patterns the first indexOf finds the month code and the
                        // second finds the year code; a lowercase 'y' after it means two-digit
                        // year (2), anything else four-digit (3). For example, "%d.%m.%Y" has its
                        // third '%' at 6 and 'Y' after it, giving 3.
                        int nextIndex = formatStr.indexOf("%", 2);
                        nextIndex = formatStr.indexOf("%", nextIndex + 1);
                        String nextTypeStr = formatStr.substring(nextIndex + 1, nextIndex + 2);
                        if (nextTypeStr.equals("y")) {
                            dateFmtIndex = 2;
                        } else {
                            dateFmtIndex = 3;
                        }
                        dateDelimIndex = getDateDelimIndex(formatStr.substring(2, 3));
                        if (dateDelimIndex == DATE_DELIM_INDEX_NONE) {
                            parseTimeFmt(formatStr.substring(6));
                        } else {
                            parseTimeFmt(formatStr.substring(8));
                        }
                    } else if (formatStr.startsWith("%m")) {
                        // Same search for month-first patterns: 'y' gives 4, anything else 5.
                        int nextIndex = formatStr.indexOf("%", 2);
                        nextIndex = formatStr.indexOf("%", nextIndex + 1);
                        String nextTypeStr = formatStr.substring(nextIndex + 1, nextIndex + 2);
                        if (nextTypeStr.equals("y")) {
                            dateFmtIndex = 4;
                        } else {
                            dateFmtIndex = 5;
                        }
                        dateDelimIndex = getDateDelimIndex(formatStr.substring(2, 3));
                        if (dateDelimIndex == DATE_DELIM_INDEX_NONE) {
                            parseTimeFmt(formatStr.substring(6));
                        } else {
                            parseTimeFmt(formatStr.substring(8));
                        }
                    } else {
                        // Date set to <None>, so check then for time format
                        parseTimeFmt(formatStr);
                    }
                    // The date combos are set after the time part is parsed and still under the
                    // guard flag, so neither call leads to a rebuild.
                    dateFmtCombo_.setSelectedIndex(dateFmtIndex);
                    dateDelimCombo_.setSelectedIndex(dateDelimIndex);
                    settingFormatString_ = prev;
                }

                /**
                 * The date templates always use "/", whatever delimiter is chosen; index 6 (None)
                 * or no selection gives "", which leaves the date out of the pattern.
                 */
                private String getDateFormatString()
                {
                    switch (dateFmtCombo_.getSelectedIndex()) {
                        case 0:
                            return "%y/%m/%d";
                        case 1:
                            return "%Y/%m/%d";
                        case 2:
                            return "%d/%m/%y";
                        case 3:
                            return "%d/%m/%Y";
                        case 4:
                            return "%m/%d/%y";
                        case 5:
                            return "%m/%d/%Y";
                        default:
                            return "";
                    }
                }

                /**
                 * None (4) gives "", which turns "%y/%m/%d" into the 6-character "%y%m%d" form
                 * that setFormatString expects.
                 */
                private CharSequence getDateElementSeparator()
                {
                    switch(dateDelimCombo_.getSelectedIndex()) {
                        case 0:
                            return "/";
                        case 1:                        	
                            return "-";
                        case 2:
                            return ".";
                        case 3:
                            return " ";
                        case 4: 
                        	return "";
                        default:
                            return "";
                    }
                }

                /**
                 * Builds the base template, then "%N" plus the spinner digit, then " %p" for
                 * 12-hour. For example, 12-hour with the checkbox on and 2 places gives
                 * "%I:%M:%S%N2 %p". The spinner value is cast to Integer because its model was
                 * built from int values.
                 */
                private String getTimeFormatString()
                {
                    StringBuilder sb = new StringBuilder();
                    int index = timeFmtCombo_.getSelectedIndex();
                    switch (index) {
                        case 0:
                            sb.append("%H:%M:%S");
                            break;
                        case 1:
                            sb.append("%I:%M:%S");
                            break;
                        default:
                            return "";
                    }
                    if (showSubSecondCB_.isSelected()) {
                        sb.append("%N");
                        sb.append(Integer.toString(((Integer)decPlacesSpinner_.getValue()).intValue()));
                    }
                    // The 12-hour format needs the AM/PM marker
                    if (1 == index) {
                        sb.append(" %p");
                    }
                    return sb.toString();
                }

                /**
                 * None (3) or no selection gives "", so the time codes end up run together, as in
                 * "%H%M%S".
                 */
                private CharSequence getTimeElementSeparator()
                {
                    switch (timeDelimCombo_.getSelectedIndex()) {
                        case 0:
                            return ":";
                        case 1:
                            return ".";
                        case 2:
                            return " ";
                        default:
                            return "";
                    }
                }

                /**
                 * Joins the date and time templates with one space only when both are non-empty,
                 * swapping in the chosen separators. For example, date index 1 with "-" and time
                 * index 0 with "." gives "%Y-%m-%d %H.%M.%S". When both are None, an empty string
                 * is still sent.
                 */
                void updateFormatStringAndRun()
                {
                    StringBuilder sb = new StringBuilder();
                    String dStr = getDateFormatString();
                    String tStr = getTimeFormatString();                    
                    if (dStr.length() > 0) {
                        dStr = dStr.replace(DEFAULT_DATE_ELEMENT_SEPARATOR, getDateElementSeparator());                        
                        sb.append(dStr);
                        if (tStr.length() > 0) {
                            sb.append(" ");                            
                        }
                    }
                    if (tStr.length() > 0) {
                        // Only ':' characters are replaced, so "%N2" and the space before "%p" are
                        // not affected by the time delimiter.
                        tStr = tStr.replace(DEFAULT_TIME_ELEMENT_SEPARATOR, getTimeElementSeparator());
                        sb.append(tStr);
                    }
                    // The tool gets the new pattern before runAndUpdate is called.
                    stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
                    runAndUpdate();
                }
                
                /**
                 * Keeps the spinner enabled only while the checkbox is ticked, and changes it only
                 * when its state actually differs.
                 */
                private void processShowSubSecondCB() 
                {
                    if (showSubSecondCB_.isSelected()) {
                        if (!decPlacesSpinner_.isEnabled()) {
                            decPlacesSpinner_.setEnabled(true);
                            // if value is below 1 reset to default.
                            if (((Integer)decPlacesSpinner_.getValue()).intValue() < 1) {
                                decPlacesSpinner_.setValue(DEFAULT_DECIMAL_PLACES);
                            }
                        }
                    } else {
                        if (decPlacesSpinner_.isEnabled()) {
                            decPlacesSpinner_.setEnabled(false);
                        }
                    }
                }
                               
                /**
                 * Ignored while setFormatString runs. A checkbox click first syncs the spinner and
                 * then rebuilds; a change in any of the four combos rebuilds straight away.
                 */
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    if (settingFormatString_) {
                        return;
                    }

                    Object src = e.getSource();
                    if (src == showSubSecondCB_) {
                        processShowSubSecondCB();
                    }
                    if (src == showSubSecondCB_
                            || src == dateFmtCombo_ || src == timeFmtCombo_
                            || src == dateDelimCombo_ || src == timeDelimCombo_) {
                        updateFormatStringAndRun();
                    }
                }
                
                /**
                 * Spinner changes rebuild only while the checkbox is ticked, because the place
                 * count is written into the pattern only then; the guard flag also hides the
                 * setValue call made by parseTimeFmt.
                 */
                @Override
                public void stateChanged(ChangeEvent e) 
                {
                    if (settingFormatString_) {
                        return;
                    }

                    if(showSubSecondCB_.isSelected() && e.getSource() == decPlacesSpinner_) {                        
                        // update on any change of the decimal places
                        updateFormatStringAndRun();
                    }
                }
            }

        }
    }
}
