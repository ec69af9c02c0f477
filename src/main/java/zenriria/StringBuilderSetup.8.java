package zenriria;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import vdi.StringBuilderTool;

public class StringBuilderSetup extends BaseToolSetup {

    protected StringBuilderTool stringBuilderToolInstance_;

    class StringBuilderSetupPanel extends BaseSetupPanel {


        private class FormatConfigPanel extends JPanel {

            private class RectFormatPanel extends PointFormatPanel {

                private RectFormatPanel() {
                    super(Localizer.getString("StringBuilderSetup_ConfigRect_Label"));
                    compoundConfigPanel_.setElementLabel(Localizer.getString("StringBuilderSetup_Rect_Group_Delim_Label"));
                }

                @Override
                void updateFormatStringAndRun() {
                    // Every field here uses the same numeric spec: with padding on and pad type
                    // index 0, a min pad of 6 and 2 decimals give "%06.2f". Any other pad type
                    // gives "%6.2f", and padding off gives "%.2f". The opening bracket is written
                    // three times in total: the builder's initial contents plus the two appends
                    // below.
                    StringBuilder sb = new StringBuilder(openBracket_);
                    sb.append(openBracket_);
                    sb.append(openBracket_);
                    sb.append("%");
                    // The pad width is only emitted when padding is on, so the decimal-places
                    // spinner alone controls the spec otherwise.
                    if (padOutputCB_.isSelected()) {
                        // Only index 0 adds the zero flag. Every other index falls through to
                        // plain width padding, so new pad types need a case here.
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    // The same element separator is used inside each bracket pair and between
                    // pairs, so changing it affects both levels.
                    sb.append(elementSep_);         // This is the optional (additional) element separator.
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    // The close bracket is derived from the open bracket, so the two always come
                    // from the same combo selection.
                    sb.append(getCloseBracket(openBracket_));
                    sb.append(elementSep_);
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(getCloseBracket(openBracket_));
                    sb.append(elementSep_);

                    // The second pair opens here with the same field layout as the first pair, so
                    // edits to one pair's spec must be repeated in the other to keep them alike.
                    sb.append(openBracket_);
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(elementSep_);         // This is the optional (additional) element separator.
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(getCloseBracket(openBracket_));
                    sb.append(elementSep_);

                    // This "%s" is the one string slot in the format. The tool fills it at run
                    // time, and it sits after the last separator, inside the outer close bracket.
                    sb.append("%s");
                    // This is the end of the outer wrapper.
                    sb.append(getCloseBracket(openBracket_));
                    // The format string is stored for this port before running, so the run and the
                    // preview below use the new format.
                    stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
                    runAndUpdate();
                }
            }

            private class OriginListFormatPanel extends PointListFormatPanel {

                private OriginListFormatPanel() {
                    super(Localizer.getString("StringBuilderSetup_ConfigOriginList_Label"));
                    compoundConfigPanel_.setElementLabel(Localizer.getString("StringBuilderSetup_Origin_Group_Delim_Label"));
                }

                @Override
                void updateFormatStringAndRun() {
                    // This format starts with the list delimiter, then a literal "%" before the
                    // brackets, unlike the single-rect format. An empty delimiter leaves the "%"
                    // at the very start.
                    StringBuilder sb = new StringBuilder(listDelimiter_);
                    sb.append("%");
                    sb.append(openBracket_);
                    sb.append(openBracket_);
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(elementSep_);         // This is the optional (additional) element separator.
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    // Only one close bracket is appended here, against the two open brackets
                    // appended above.
                    sb.append(getCloseBracket(openBracket_));
                    stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
                    runAndUpdate();
                }
            }

            private class RectListFormatPanel extends PointListFormatPanel {

                private RectListFormatPanel() {
                    super(Localizer.getString("StringBuilderSetup_ConfigRectList_Label"));
                    compoundConfigPanel_.setElementLabel(Localizer.getString("StringBuilderSetup_Rect_Group_Delim_Label"));
                }

                @Override
                void updateFormatStringAndRun() {
                    // The list form begins with the list delimiter and a "%", then three open
                    // brackets. The rest repeats the two bracketed pairs used by the single-rect
                    // format.
                    StringBuilder sb = new StringBuilder(listDelimiter_);
                    sb.append("%");
                    sb.append(openBracket_);
                    sb.append(openBracket_);
                    sb.append(openBracket_);
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(elementSep_);         // This is the optional (additional) element separator.
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(getCloseBracket(openBracket_));

                    // The separator goes between the two pairs as well as inside each pair, so an
                    // empty separator runs the pairs together.
                    sb.append(elementSep_);
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(getCloseBracket(openBracket_));

                    sb.append(elementSep_);

                    sb.append(openBracket_);
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(elementSep_);         // This is the optional (additional) element separator.
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(getCloseBracket(openBracket_));

                    sb.append(elementSep_);

                    // The single "%s" slot comes last, before the closing wrapper bracket.
                    sb.append("%s");

                    // Now have to close the wrapper brackets.
                    sb.append(getCloseBracket(openBracket_));

                    stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
                    runAndUpdate();
                }
            }

            /**
             * This panel holds the bracket and delimiter combos for compound values. It reports
             * user choices through the listener and can be set back from stored values with
             * setBracketType and setElementDelimiter.
             */
            private class CompoundDatatypeConfigPanel extends JPanel {

                private CompoundDatatypeConfigPanelListener listener_;

                private JLabel bracketTypeLabel_;
                private String[] bracketTypes_;
                private JComboBox bracketTypeCombo_;

                private JLabel delimTypeLabel_;
                private String[] delimDisplayValues_;
                private String[] delimValues_;
                private JComboBox stdDelimCombo_;

                private CompoundDatatypeConfigPanel(CompoundDatatypeConfigPanelListener listener) {
                    listener_ = listener;
                    setLayout(new GridBagLayout());
                    setBorder(new EmptyBorder(0, 0, 0, 0));

                    bracketTypeLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Grouping_Bracket") + ":");
                    // Index 0 is the localized "None" entry. Indexes 1 to 4 must stay in the order
                    // that setBracketType maps them by first character.
                    bracketTypes_ = new String[]{Localizer.getString("None"), "( )", "{ }", "[ ]", "< >"};
                    bracketTypeCombo_ = new JComboBox(bracketTypes_);
                    bracketTypeCombo_.setToolTipText(Localizer.getString("StringBuilderSetup_Grouping_Bracket_ToolTip"));

                    delimTypeLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Point_Group_Delim_Label") + ":");
                    delimDisplayValues_ = new String[]{Localizer.getString("None"), Localizer.getString("Comma"),
                        Localizer.getString("Space"), Localizer.getString("Colon"), Localizer.getString("Semicolon"),
                        Localizer.getString("Underscore")};
                    // These values line up index by index with delimDisplayValues_. Index 0
                    // ("None") maps to the empty string, and both arrays must be kept the same
                    // length and order.
                    delimValues_ = new String[]{"", ",", " ", ":", ";", "_"};
                    stdDelimCombo_ = new JComboBox(delimDisplayValues_);
                    stdDelimCombo_.setToolTipText(Localizer.getString("StringBuilderSetup_Point_Group_Delim_Label_ToolTip"));
                    // With the plain font the combos get fixed pixel sizes. With the system font
                    // only the width is fixed, and the height keeps the look-and-feel's preferred
                    // value.
                    if (!ToolSetupSupport.useSystemFont()) {
                        bracketTypeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                        bracketTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                        delimTypeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                        stdDelimCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                        bracketTypeCombo_.setPreferredSize(new Dimension(50, 20));
                        stdDelimCombo_.setPreferredSize(new Dimension(74, 20));
                    } else {
                        bracketTypeCombo_.setPreferredSize(new Dimension(75, bracketTypeCombo_.getPreferredSize().height));
                        stdDelimCombo_.setPreferredSize(new Dimension(110, stdDelimCombo_.getPreferredSize().height));
                    }
                    bracketTypeCombo_.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // "None" (index 0) is sent as an empty string. Other choices send the
                            // display text itself, such as "( )", so the listener receives the
                            // pair with its space rather than a single character.
                            String value = "";
                            // An index of -1 (no selection) also falls into the empty-string case
                            // here.
                            if (bracketTypeCombo_.getSelectedIndex() > 0) {
                                value = (String) bracketTypeCombo_.getSelectedItem();
                            }
                            listener_.bracketMarkerChange(value);
                        }
                    });
                    stdDelimCombo_.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // The selected index is used directly to look up delimValues_. A
                            // selection of -1, which setElementDelimiter can set, would make this
                            // lookup throw.
                            String value = delimValues_[stdDelimCombo_.getSelectedIndex()];
                            listener_.itemDelimiterChange(value);
                        }
                    });
                    add(bracketTypeLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    add(bracketTypeCombo_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
                    JPanel delPanel = new JPanel(new GridBagLayout());
                    delPanel.add(delimTypeLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                    delPanel.add(stdDelimCombo_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                    // The delimiter label and combo share a sub-panel spanning both columns, so
                    // the delimiter row does not take its column widths from the bracket row
                    // above.
                    add(delPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                }

                /**
                 * Callers pass the text without the colon, because the colon is added here to
                 * match the other labels.
                 */
                private void setElementLabel(String text) {
                    delimTypeLabel_.setText(text + ":");
                }

                /**
                 * Only the first character is checked, so "(" and "( )" both select index 1. A
                 * null argument throws on length(). An empty string selects "None", and any
                 * unrecognised bracket clears the selection with -1.
                 */
                private void setBracketType(String bracket) {
                    if (bracket.length() < 1) {
                        bracketTypeCombo_.setSelectedIndex(0);
                    } else if (bracket.startsWith("(")) {
                        bracketTypeCombo_.setSelectedIndex(1);
                    } else if (bracket.startsWith("{")) {
                        bracketTypeCombo_.setSelectedIndex(2);
                    } else if (bracket.startsWith("[")) {
                        bracketTypeCombo_.setSelectedIndex(3);
                    } else if (bracket.startsWith("<")) {
                        bracketTypeCombo_.setSelectedIndex(4);
                    } else {
                        bracketTypeCombo_.setSelectedIndex(-1);
                    }
                }

                /**
                 * Matching is exact against delimValues_, so an empty string selects "None". A
                 * null argument throws on equals(). Any delimiter not in the list, including
                 * multi-character ones, clears the selection with -1.
                 */
                private void setElementDelimiter(String delimiter) {
                    if (delimiter.equals(delimValues_[0])) {
                        stdDelimCombo_.setSelectedIndex(0);
                    } else if (delimiter.equals(delimValues_[1])) {
                        stdDelimCombo_.setSelectedIndex(1);
                    } else if (delimiter.equals(delimValues_[2])) {
                        stdDelimCombo_.setSelectedIndex(2);
                    } else if (delimiter.equals(delimValues_[3])) {
                        stdDelimCombo_.setSelectedIndex(3);
                    } else if (delimiter.equals(delimValues_[4])) {
                        stdDelimCombo_.setSelectedIndex(4);
                    } else if (delimiter.equals(delimValues_[5])) {
                        stdDelimCombo_.setSelectedIndex(5);
                    } else {
                        stdDelimCombo_.setSelectedIndex(-1);
                    }
                }
            }

        }

    }
}
