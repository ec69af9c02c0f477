/*
 * Builds the Swing panels that edit printf-style format strings for a StringBuilderTool port: an
 * integer panel, a subclass of it that adds a list delimiter, and a real-number panel. Each panel
 * works in two directions. setFormatString parses an existing string into checkbox, spinner and
 * combo states, and updateFormatStringAndRun rebuilds a string from those controls, passes it to
 * stringBuilderToolInstance_ under the stored port name, then calls runAndUpdate. User edits reach
 * the rebuild through listener callbacks. Each panel's settingFormatString_ flag mutes those
 * callbacks while its controls are being filled from a string.
 */
package zenriria;

import java.awt.BorderLayout;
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

public class StringBuilderSetup extends BaseToolSetup {

    /**
     * Tool that receives every rebuilt format string; the inner panels write to it through
     * setFormatString(portName_, ...), keyed by the port name they last loaded.
     */
    protected StringBuilderTool stringBuilderToolInstance_;

    // **************************************************************************
    // * CLASS StringBuilderSetupPanel
    // **************************************************************************
    class StringBuilderSetupPanel extends BaseSetupPanel {


        private class FormatConfigPanel extends JPanel {


            private class IntegerFormatPanel extends JPanel implements ActionListener, ChangeListener {


                /**
                 * Pad-width bounds for the spinner model; with these values DEFAULT_INT_PAD_WIDTH
                 * works out to 1 + (32 - 1) / 4 = 1 + 7 = 8.
                 */
                static final int MIN_INT_PAD_WIDTH = 1;

                static final int MAX_INT_PAD_WIDTH = 32;

                static final int DEFAULT_INT_PAD_WIDTH = MIN_INT_PAD_WIDTH
                        + (MAX_INT_PAD_WIDTH - MIN_INT_PAD_WIDTH) / 4;


                /**
                 * True while setFormatString is pushing parsed values into the controls. The
                 * action and change listeners check it so that programmatic setValue and
                 * setSelectedIndex calls do not write a format string back to the tool.
                 */
                boolean settingFormatString_;

                /**
                 * Port whose format this panel edits; only setFormatString assigns it, so
                 * updateFormatStringAndRun always targets the port that was loaded most recently.
                 */
                String portName_;


                JCheckBox padOutputCB_;

                JSpinner minPadSpinner_;

                JLabel padTypeLabel_;

                /**
                 * Combo index order matters: updateFormatStringAndRun maps index 0 to a "0" flag,
                 * index 2 to a "-" flag and index 1 to no flag, and setFormatString selects the
                 * same indices when it parses those flags.
                 */
                JComboBox padTypeCombo_;
                String[] padTypes_;

                // ---------------------------------------------------------------------
                // Class Integer Format Panel - Constructor (default)
                // ---------------------------------------------------------------------
                private IntegerFormatPanel() {
                    // Uses the localized integer title as the titled-border text; the list
                    // subclass calls the other constructor with its own title.
                    this(Localizer.getString("StringBuilderSetup_ConfigInt_Label"));
                }

                // ---------------------------------------------------------------------
                // Class Integer Format Panel - Constructor (alternate)
                // ---------------------------------------------------------------------
                private IntegerFormatPanel(String borderText) {
                    super();

                    setLayout(new BorderLayout());

                    // Create compound border with titled border (emboss style)
                    //
                    Font borderPlainFont = getFont();
                    // Without the system font, the plain font is used for the border title and,
                    // further down, for every control.
                    if (!ToolSetupSupport.useSystemFont()) {
                        borderPlainFont = PLAIN_FONT;
                    } //endif

                    CompoundBorder border = BorderFactory.createCompoundBorder(
                            BorderFactory.createTitledBorder(
                                    BorderFactory.createEtchedBorder(),
                                    borderText,
                                    TitledBorder.LEFT,
                                    TitledBorder.TOP,
                                    borderPlainFont,
                                    Color.BLACK),
                            new EmptyBorder(0,0,0,0));
                    setBorder(border);

                    // Each control gets this panel as its listener, so checkbox clicks, combo
                    // selections and spinner steps all arrive at actionPerformed or stateChanged.
                    padOutputCB_   = new JCheckBox(Localizer.getString("StringBuilderSetup_Minimum_Length"));
                    padOutputCB_.addActionListener(this);
                    minPadSpinner_ = new JSpinner(new SpinnerNumberModel(DEFAULT_INT_PAD_WIDTH, MIN_INT_PAD_WIDTH, MAX_INT_PAD_WIDTH, 1));
                    minPadSpinner_.addChangeListener(this);
                    padTypeLabel_   = new JLabel(Localizer.getString("StringBuilderSetup_Pad_With") + ":");
                    padTypes_   = new String[] {Localizer.getString("StringBuilderSetup_Leading_Zeros"), Localizer.getString("StringBuilderSetup_Leading_Spaces"), Localizer.getString("StringBuilderSetup_Trailing_Spaces")};
                    padTypeCombo_   = new JComboBox(padTypes_);
                    padTypeCombo_.addActionListener(this);
                    
                    // Two sizing modes. With the plain font, the panel width is fixed at 200 and
                    // the controls get fixed 20-pixel heights. With the system font, the controls
                    // are only widened and keep their natural heights.
                    if (!ToolSetupSupport.useSystemFont()) {
                        setPreferredSize(new Dimension(200, getPreferredSize().height));
                        padOutputCB_.setFont(PLAIN_FONT);
                        minPadSpinner_.setFont(PLAIN_FONT);
                        padTypeLabel_.setFont(PLAIN_FONT);
                        padTypeCombo_.setFont(PLAIN_FONT);

                        padOutputCB_.setPreferredSize(new Dimension(95,20));
                        minPadSpinner_.setPreferredSize(new Dimension(40,20));
                        padTypeCombo_.setPreferredSize(new Dimension(95,20));
                    } else {
                        padOutputCB_.setPreferredSize(new Dimension(135,padOutputCB_.getPreferredSize().height));
                        minPadSpinner_.setPreferredSize(new Dimension(65,minPadSpinner_.getPreferredSize().height));
                        padTypeCombo_.setPreferredSize(new Dimension(135,padTypeCombo_.getPreferredSize().height));
                    } //endif

                    JPanel contentsWest = new JPanel();
                    contentsWest.setLayout(new GridBagLayout());
                    contentsWest.setBorder(new EmptyBorder(0,0,0,0));

                    // Row 0 of contentsWest holds the checkbox beside the width spinner; row 1
                    // holds the "Pad with" label beside the combo. The whole block sits in
                    // BorderLayout.WEST so that a subclass can fill EAST.
                    JPanel padPanel = new JPanel(new GridBagLayout());
                    padPanel.add(padOutputCB_,
                            new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
                    padPanel.add(minPadSpinner_,
                            new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
                    
                    JPanel padTypePanel = new JPanel(new GridBagLayout());
                    padTypePanel.add(padTypeLabel_,
                            new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
                    padTypePanel.add(padTypeCombo_,
                            new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,
                            GridBagConstraints.NONE,new Insets(0,5,5,0),0,0));

                    contentsWest.add(padPanel,
                            new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,
                            GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
                    contentsWest.add(padTypePanel,
                            new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,
                            GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));

                    // WEST keeps the controls left-aligned at their preferred size;
                    // IntegerListFormatPanel later adds its delimiter panel at EAST.
                    add(contentsWest, BorderLayout.WEST);
                }

                // ---------------------------------------------------------------------------------
                // Class Integer Format Panel - setFormatString method
                // ---------------------------------------------------------------------------------
                void setFormatString(String portName, String formatStr) {
                    // Saving and restoring the previous flag value, rather than clearing it at the
                    // end, keeps the flag true when the list subclass calls this method while its
                    // own override already holds the flag.
                    boolean prev = settingFormatString_;
                    settingFormatString_ = true;

                    portName_ = portName;

                    boolean pad = false;

                    boolean padWzero = false;

                    boolean padWspace = false;

                    boolean padWspaceRight = false;

                    int padWidth = 0;

                    // Takes the text between the first "%" and the first "d" as the flags and
                    // width. Example "%05d": subStr "05" starts with "0", so padWzero is set,
                    // subStr becomes "5", padWidth 5 and index 0 is selected. "%-8d" gives index 2
                    // with width 8. "%8d" gives index 1. "%d" leaves subStr empty, so parseInt
                    // fails, the width stays 0 and padding is off.
                    int begIndex = formatStr.indexOf("%");
                    int endIndex = formatStr.indexOf("d");
                    if ((begIndex>=0) && (endIndex>0) && (begIndex<endIndex)) {
                        String subStr = formatStr.substring(begIndex+1,endIndex);

                        // The flag character is skipped by re-cutting from begIndex+2, one
                        // character past the "%" and the flag.
                        if (subStr.startsWith("-")) {
                            padWspaceRight = true;

                            subStr = formatStr.substring(begIndex+2,endIndex);
                        } else
                        if (subStr.startsWith("0")) {
                            padWzero = true;

                            subStr = formatStr.substring(begIndex+2,endIndex);
                        } //endif
                        // A width that does not parse is ignored and leaves padWidth at 0, which
                        // the next check treats as no padding.
                        try {
                            Integer iPad = Integer.parseInt(subStr);
                            padWidth = iPad;
                        } catch (NumberFormatException nfe) {
                        } //endtry
                        if (padWidth > 0) {
                            pad = true;
                                                        
                            // A positive width with neither "-" nor "0" means plain leading
                            // spaces, combo index 1.
                            if (!padWspaceRight && !padWzero) {
                                padWspace = true;
                            } //endif
                        } //endif
                    } //endif
                
                    // setSelected does not fire an ActionEvent, so processFixedWidthCB is called
                    // directly to enable or disable the spinner, label and combo to match.
                    padOutputCB_.setSelected(pad);
                    processFixedWidthCB();

                    // This setValue fires a ChangeEvent, and the setSelectedIndex calls below fire
                    // ActionEvents; both are ignored because settingFormatString_ is true. When
                    // padding is off, the width written here is 0.
                    minPadSpinner_.setValue(padWidth);
                    
                    // At most one of padWzero, padWspace and padWspaceRight is true after parsing,
                    // so at most one of these selections runs. If padding is off, the combo keeps
                    // its previous selection.
                    if (padWzero) {
                        padTypeCombo_.setSelectedIndex(0);
                    }
                    
                    if (padWspace) {
                        padTypeCombo_.setSelectedIndex(1);
                    }

                    if (padWspaceRight) {
                        padTypeCombo_.setSelectedIndex(2);
                    }

                    settingFormatString_ = prev;
                }

                // ---------------------------------------------------------------------------------
                // Class Integer Format Panel - updateFormatStringAndRun method
                // ---------------------------------------------------------------------------------
                void updateFormatStringAndRun() {

                    // Builds "%" + optional flag + optional width + "d". With padding on and width
                    // 8: index 0 gives "%08d", index 1 gives "%8d" and index 2 gives "%-8d". With
                    // padding off the result is "%d", whatever the combo and spinner show.
                    StringBuilder sb = new StringBuilder("%");
                    
                    if (padOutputCB_.isSelected()) {

                        // Index 1, leading spaces, needs no flag character, so it has no case and
                        // falls through to the width alone.
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0: {
                                sb.append("0");
                                }
                                break;
                            case 2: {
                                sb.append("-");
                                }
                                break;
                        } //endswitch

                        // The spinner value is cast straight to int, which relies on the spinner
                        // model holding Integer values.
                        sb.append(Integer.toString((int)minPadSpinner_.getValue()));

                    } //endif

                    sb.append("d");
                    
                    // The tool is updated before runAndUpdate is called, so that call sees the new
                    // format.
                    stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
                    runAndUpdate();
                }

                // ---------------------------------------------------------------------------------
                // Class Integer Format Panel - actionPerformed implementation
                // ---------------------------------------------------------------------------------
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Drops events raised by setFormatString filling the controls; only user
                    // actions should rebuild the format.
                    if (settingFormatString_) {
                        return;
                    } //endif

                    // Toggling the checkbox first updates which controls are enabled, then
                    // rebuilds, so unchecking produces "%d".
                    if (e.getSource()==padOutputCB_) {

                        processFixedWidthCB();
                        updateFormatStringAndRun();

                    } else
                    if ((e.getSource()==padTypeCombo_) && padOutputCB_.isSelected()) {

                        updateFormatStringAndRun();

                    } //endif
                }

                // ---------------------------------------------------------------------------------
                // Class Integer Format Panel - stateChanged implementation
                // ---------------------------------------------------------------------------------
                @Override
                public void stateChanged(ChangeEvent e) {
                    // Spinner steps always rebuild, even while the checkbox is off; the output
                    // then stays "%d".
                    if (!settingFormatString_) {
                        updateFormatStringAndRun();
                    }
                }

                // ---------------------------------------------------------------------------------
                // Class Integer Format Panel - processFixedWidthCB method
                // ---------------------------------------------------------------------------------
                private void processFixedWidthCB() {
                    // Enables or disables the width spinner, label and combo together to follow
                    // the checkbox, and acts only when the enabled state actually changes.
                    if (padOutputCB_.isSelected()) {
                        if (!minPadSpinner_.isEnabled()) {
                            minPadSpinner_.setEnabled(true);

                            // A width below 1 is replaced by the default of 8 when padding is
                            // switched on; setFormatString can leave 0 in the spinner when the
                            // loaded string has no width.
                            if ((int)minPadSpinner_.getValue() < 1) {
                                minPadSpinner_.setValue(IntegerFormatPanel.DEFAULT_INT_PAD_WIDTH);
                            } //endif

                            padTypeLabel_.setEnabled(true);
                            padTypeCombo_.setEnabled(true);
                        } //endif
                    } else {
                        if (minPadSpinner_.isEnabled()) {
                            minPadSpinner_.setEnabled(false);
                            padTypeLabel_.setEnabled(false);
                            padTypeCombo_.setEnabled(false);
                        } //endif
                    } //endif
                }

            } // CLASS IntegerFormatPanel
            

            /**
             * Integer panel whose format string can carry literal delimiter text before the "%".
             * The delimiter is edited in a ListItemDelimPanel placed at EAST, next to the
             * inherited controls at WEST.
             */
            private class IntegerListFormatPanel extends IntegerFormatPanel implements ListItemDelimPanelListener {


                /**
                 * Delimiter text placed before the "%" in the rebuilt string; it is an empty
                 * string when the loaded format starts with "%".
                 */
                String listDelimiter_;

                private ListItemDelimPanel listDelimPanel_;

                // ---------------------------------------------------------------------------------
                // Class Integer List Format Panel - Constructor
                // ---------------------------------------------------------------------------------
                private IntegerListFormatPanel() {
                    super(Localizer.getString("StringBuilderSetup_ConfigIntList_Label"));

                    // The delimiter panel gets this panel as its listener, so delimiter edits
                    // arrive at listDelimiterChange.
                    listDelimPanel_ = new ListItemDelimPanel(this);
                    add(listDelimPanel_, BorderLayout.EAST);
                }

                // ---------------------------------------------------------------------------------
                // Class Integer List Format Panel - setFormatString implementation
                // ---------------------------------------------------------------------------------
                @Override
                void setFormatString(String portName, String formatStr) {
                    // Holds the flag across both the delimiter update and the inherited parse, so
                    // that neither listDelimiterChange nor the control listeners write back during
                    // the load.
                    boolean prev = settingFormatString_;
                    settingFormatString_ = true;

                    // When the format starts with "%", begIndex is 0, so the delimiter becomes ""
                    // and the string goes to the inherited parser unchanged, for example "%05d". A
                    // format with no "%" also yields an empty delimiter.
                    int begIndex = formatStr.indexOf("%");
                    if (begIndex > 0) {
                        listDelimiter_ = formatStr.substring(0,begIndex);
                        formatStr = formatStr.substring(begIndex+1);
                    } else {
                        listDelimiter_ = "";
                    } //endif
                    // The delimiter panel is filled first; a callback it raises is ignored because
                    // the flag is already set.
                    listDelimPanel_.setListDelimiter(listDelimiter_);

                    // The inherited parse also stores portName_, which this override relies on for
                    // later writes.
                    super.setFormatString(portName, formatStr);

                    settingFormatString_ = prev;
                }

                // ---------------------------------------------------------------------------------
                // Class Integer List Format Panel - updateFormatStringAndRun method
                // ---------------------------------------------------------------------------------
                @Override
                void updateFormatStringAndRun() {

                    // The rebuilt string starts with the current delimiter, and the inherited
                    // padding rules follow: index 0 adds "0", index 2 adds "-", and then the
                    // width.
                    StringBuilder sb = new StringBuilder(listDelimiter_);

                    sb.append("%");
                    
                    sb.append("%");
                    
                    if (padOutputCB_.isSelected()) {

                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0: {
                                sb.append("0");
                                }
                                break;
                            case 2: {
                                sb.append("-");
                                }
                                break;
                        } //endswitch

                        // The width is appended only while padding is checked, as in the integer
                        // panel.
                        sb.append(Integer.toString((int)minPadSpinner_.getValue()));

                    } //endif

                    sb.append("d");
                    
                    // The tool is updated before runAndUpdate, as in the base panel.
                    stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
                    runAndUpdate();
                }

                // ---------------------------------------------------------------------------------
                // Class Integer List Format Panel - listDelimiterChange implementation
                // ---------------------------------------------------------------------------------
                @Override
                public void listDelimiterChange(String delimiter) {
                    // Delimiter edits made during a load are ignored; otherwise the stored
                    // delimiter is replaced and the format rebuilt at once.
                    if (!settingFormatString_) {
                        listDelimiter_ = delimiter;
                        updateFormatStringAndRun();
                    } //endif
                }
                
            } // CLASS IntegerListFormatPanel
            

            /**
             * Panel for "%...f" real formats. It has the same pad checkbox, width spinner and
             * combo as the integer panel, plus a decimal-places spinner; the combo offers only
             * leading zeros or leading spaces.
             */
            private class RealFormatPanel extends JPanel implements ActionListener, ChangeListener {


                static final int MIN_REAL_PAD_WIDTH = 1;

                static final int MAX_REAL_PAD_WIDTH = 32;

                /**
                 * With these bounds the default pad width is 1 + 31 / 4 = 8.
                 */
                static final int DEFAULT_REAL_PAD_WIDTH = MIN_REAL_PAD_WIDTH
                        + (MAX_REAL_PAD_WIDTH - MIN_REAL_PAD_WIDTH) / 4;

                static final int MIN_PLACES = 0;

                static final int MAX_PLACES = 32;

                /**
                 * The default decimal places are 0 + 32 / 8 = 4; this is only the spinner's
                 * starting value, and setFormatString overwrites it.
                 */
                static final int DEFAULT_PLACES = MIN_PLACES + (MAX_PLACES - MIN_PLACES) / 8;


                /**
                 * Same role as in the integer panel: it mutes the listeners while setFormatString
                 * fills the controls.
                 */
                boolean settingFormatString_;

                String portName_;


                JCheckBox padOutputCB_;

                JLabel decimalPlacesLabel_;
                
                JSpinner decimalPlacesSpinner_;

                JSpinner minPadSpinner_;

                JLabel padTypeLabel_;

                JComboBox padTypeCombo_;
                String[] padTypes_;

                // ---------------------------------------------------------------------
                // Class Real Format Panel - Constructor (default)
                // ---------------------------------------------------------------------
                private RealFormatPanel() {
                    this(Localizer.getString("StringBuilderSetup_ConfigReal_Label"));
                }

                // ---------------------------------------------------------------------
                // Class Real Format Panel - Constructor (alternate)
                // ---------------------------------------------------------------------
                private RealFormatPanel(String borderText) {
                    super();

                    setLayout(new BorderLayout());

                    // Create compound border with titled border (emboss style)
                    //
                    Font borderPlainFont = getFont();
                    if (!ToolSetupSupport.useSystemFont()) {
                        borderPlainFont = PLAIN_FONT;
                    } //endif

                    CompoundBorder border = BorderFactory.createCompoundBorder(
                            BorderFactory.createTitledBorder(
                                    BorderFactory.createEtchedBorder(),
                                    borderText,
                                    TitledBorder.LEFT,
                                    TitledBorder.TOP,
                                    borderPlainFont,
                                    Color.BLACK),
                            new EmptyBorder(0,0,0,0));
                    setBorder(border);

                    padOutputCB_   = new JCheckBox(Localizer.getString("StringBuilderSetup_Minimum_Length"));
                    padOutputCB_.addActionListener(this);
                    decimalPlacesLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Decimal_Places") + ":");
                    decimalPlacesSpinner_ = new JSpinner(new SpinnerNumberModel(DEFAULT_PLACES, MIN_PLACES, MAX_PLACES, 1));
                    decimalPlacesSpinner_.addChangeListener(this);
                    minPadSpinner_ = new JSpinner(new SpinnerNumberModel(DEFAULT_REAL_PAD_WIDTH, MIN_REAL_PAD_WIDTH, MAX_REAL_PAD_WIDTH, 1));
                    minPadSpinner_.addChangeListener(this);
                    padTypeLabel_   = new JLabel(Localizer.getString("StringBuilderSetup_Pad_With") + ":");
                    // Only two pad types exist here, so index 0 means zeros and index 1 means
                    // spaces; there is no trailing-space option.
                    padTypes_   = new String[] {Localizer.getString("StringBuilderSetup_Leading_Zeros"), Localizer.getString("StringBuilderSetup_Leading_Spaces")};
                    padTypeCombo_   = new JComboBox(padTypes_);
                    padTypeCombo_.addActionListener(this);
                    
                    // Same two sizing modes as the integer panel; here the combo is widened to 140
                    // when the system font is used.
                    if (!ToolSetupSupport.useSystemFont()) {
                        setPreferredSize(new Dimension(200, getPreferredSize().height));
                        padOutputCB_.setFont(PLAIN_FONT);
                        decimalPlacesLabel_.setFont(PLAIN_FONT);
                        decimalPlacesSpinner_.setFont(PLAIN_FONT);
                        minPadSpinner_.setFont(PLAIN_FONT);
                        padTypeLabel_.setFont(PLAIN_FONT);
                        padTypeCombo_.setFont(PLAIN_FONT);

                        padOutputCB_.setPreferredSize(new Dimension(95,20));
                        decimalPlacesSpinner_.setPreferredSize(new Dimension(40,20));
                        minPadSpinner_.setPreferredSize(new Dimension(40,20));
                        padTypeCombo_.setPreferredSize(new Dimension(95,20));
                    } else {
                        padOutputCB_.setPreferredSize(new Dimension(135,padOutputCB_.getPreferredSize().height));
                        decimalPlacesSpinner_.setPreferredSize(new Dimension(65,decimalPlacesSpinner_.getPreferredSize().height));
                        minPadSpinner_.setPreferredSize(new Dimension(65,minPadSpinner_.getPreferredSize().height));
                        padTypeCombo_.setPreferredSize(new Dimension(140,padTypeCombo_.getPreferredSize().height));
                    } //endif

                    JPanel contentsWest = new JPanel();
                    contentsWest.setLayout(new GridBagLayout());
                    contentsWest.setBorder(new EmptyBorder(0,0,0,0));

                    // Grid row 0 holds the decimal-places label and spinner, and row 1 holds the
                    // pad checkbox and width spinner. Row 2 holds a sub-panel with the pad-type
                    // label and combo spanning both columns, so its second control is not forced
                    // into column 1.
                    contentsWest.add(decimalPlacesLabel_,
                            new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.LINE_START,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
                    contentsWest.add(decimalPlacesSpinner_,
                            new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.LINE_START,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
                    contentsWest.add(padOutputCB_,
                            new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.LINE_START,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
                    contentsWest.add(minPadSpinner_,
                            new GridBagConstraints(1,1,1,1,0,0,GridBagConstraints.LINE_START,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));

                    JPanel padPanel = new JPanel(new GridBagLayout());
                    padPanel.add(padTypeLabel_,
                            new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.LINE_START,
                            GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
                    padPanel.add(padTypeCombo_,
                            new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.LINE_START,
                            GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));

                    contentsWest.add(padPanel,
                            new GridBagConstraints(0,2,2,1,0,0,GridBagConstraints.LINE_START,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));

                    add(contentsWest, BorderLayout.WEST);
                }

                // ---------------------------------------------------------------------------------
                // Class Real Format Panel - setFormatString method
                // ---------------------------------------------------------------------------------
                void setFormatString(String portName, String formatStr) {
                    // Same save-and-restore of the flag as the integer panel, so nested or
                    // repeated loads leave it as it was.
                    boolean prev = settingFormatString_;
                    settingFormatString_ = true;

                    portName_ = portName;

                    boolean pad = false;

                    boolean padWzero = false;

                    boolean padWspace = false;

                    // Six places is the assumed precision when the string gives none; it matches
                    // the default precision of java.util.Formatter for %f.
                    int decimalPlaces = 6;

                    int padWidth = 0;

                    // Takes the text between the first "%" and the first "f". Example "%08.2f":
                    // the "0" flag sets padWzero, and the remaining "8.2" splits at "." into width
                    // 8 and places 2. "%.3f" gives places 3, but the width "" fails to parse, so
                    // padding stays off. "%f" has no ".", so the places stay 6 and the width 0.
                    int begIndex = formatStr.indexOf("%");
                    int endIndex = formatStr.indexOf("f");
                    if ((begIndex>=0) && (endIndex>0) && (begIndex<endIndex)) {
                        String subStr = formatStr.substring(begIndex+1,endIndex);

                        if (subStr.startsWith("0")) {
                            padWzero = true;

                            subStr = formatStr.substring(begIndex+2,endIndex);
                        } //endif

                        String decStr;
                        // With a ".", the text after it is the precision and the text before it is
                        // the width. Each part is parsed separately, so a bad width does not
                        // discard a valid precision.
                        int decIndex = subStr.indexOf(".");
                        if (decIndex >= 0) {
                            decStr = subStr.substring(decIndex+1);
                            String padStr = subStr.substring(0,decIndex);
                            try {
                                Integer tmp = Integer.parseInt(decStr);
                                decimalPlaces = tmp;
                            } catch (NumberFormatException nfe) {
                            } //endtry
                            try {
                                Integer tmp = Integer.parseInt(padStr);
                                padWidth = tmp;
                            } catch (NumberFormatException nfe) {
                            } //endtry
                        } else {
                            try {
                                Integer tmp = Integer.parseInt(subStr);
                                padWidth = tmp;
                            } catch (NumberFormatException nfe) {
                            } //endtry
                        } //endif

                        // A positive width without the "0" flag means leading spaces, combo index
                        // 1; there is no "-" handling in this panel.
                        if (padWidth > 0) {
                            pad = true;
                                                        
                            if (!padWzero) {
                                padWspace = true;
                            } //endif
                        } //endif
                    } //endif

                    // The decimal places are set before the checkbox and width. Every setValue
                    // here fires a ChangeEvent that the flag suppresses.
                    decimalPlacesSpinner_.setValue(decimalPlaces);                    
                    padOutputCB_.setSelected(pad);
                    processFixedWidthCB();

                    minPadSpinner_.setValue(padWidth);
                    
                    if (padWzero) {
                        padTypeCombo_.setSelectedIndex(0);
                    }
                    
                    if (padWspace) {
                        padTypeCombo_.setSelectedIndex(1);
                    }

                    settingFormatString_ = prev;
                }

                // ---------------------------------------------------------------------------------
                // Class Real Format Panel - updateFormatStringAndRun method
                // ---------------------------------------------------------------------------------
                void updateFormatStringAndRun() {

                    // Builds "%" + optional "0" + optional width + "." + places + "f". The
                    // precision is always written, so "%f" loaded with defaults is written back as
                    // "%.6f". Padding on with index 0, width 10 and 2 places gives "%010.2f";
                    // index 1 gives "%10.2f".
                    StringBuilder sb = new StringBuilder("%");
                    
                    if (padOutputCB_.isSelected()) {

                        // Only index 0 adds a flag; index 1, leading spaces, relies on the width
                        // alone.
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0: {
                                sb.append("0");
                                }
                                break;
                        } //endswitch

                        sb.append(Integer.toString((int)minPadSpinner_.getValue()));

                    } //endif

                    // The decimal point and places come after the optional width, whether or not
                    // padding is on.
                    sb.append(".");
                    
                    sb.append(Integer.toString((int)decimalPlacesSpinner_.getValue()));
                    
                    sb.append("f");
                    
                    // The tool is updated before runAndUpdate, as in the integer panels.
                    stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
                    runAndUpdate();
                }

                // ---------------------------------------------------------------------------------
                // Class Real Format Panel - actionPerformed implementation
                // ---------------------------------------------------------------------------------
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Events from the programmatic control updates in setFormatString stop here.
                    if (settingFormatString_) {
                        return;
                    } //endif

                    // A checkbox toggle updates which controls are enabled before rebuilding; a
                    // combo change counts only while padding is on.
                    if (e.getSource()==padOutputCB_) {

                        processFixedWidthCB();
                        updateFormatStringAndRun();

                    } else
                    if ((e.getSource()==padTypeCombo_) && padOutputCB_.isSelected()) {

                        updateFormatStringAndRun();

                    } //endif
                }

                // ---------------------------------------------------------------------------------
                // Class Real Format Panel - stateChanged implementation
                // ---------------------------------------------------------------------------------
                @Override
                public void stateChanged(ChangeEvent e) {
                    // Both spinners, decimal places and width, share this handler, so a step on
                    // either one rebuilds the format string.
                    if (!settingFormatString_) {
                        updateFormatStringAndRun();
                    }
                }

                // ---------------------------------------------------------------------------------
                // Class Real Format Panel - processFixedWidthCB method
                // ---------------------------------------------------------------------------------
                private void processFixedWidthCB() {
                    // Enables or disables the width spinner, pad label and combo together. The
                    // decimal-places spinner stays enabled in both states, because precision is
                    // written even without padding.
                    if (padOutputCB_.isSelected()) {
                        if (!minPadSpinner_.isEnabled()) {
                            minPadSpinner_.setEnabled(true);

                            // A width below 1, as left by loading a string without a width, is
                            // replaced by the default of 8 when padding is switched on.
                            if ((int)minPadSpinner_.getValue() < 1) {
                                minPadSpinner_.setValue(RealFormatPanel.DEFAULT_REAL_PAD_WIDTH);
                            } //endif

                            padTypeLabel_.setEnabled(true);
                            padTypeCombo_.setEnabled(true);
                        } //endif
                    } else {
                        if (minPadSpinner_.isEnabled()) {
                            minPadSpinner_.setEnabled(false);
                            padTypeLabel_.setEnabled(false);
                            padTypeCombo_.setEnabled(false);
                        } //endif
                    } //endif
                }

            } // CLASS RealFormatPanel
            

        } // CLASS FormatConfigPanel

    } // CLASS StringBuilderSetupPanel

}
