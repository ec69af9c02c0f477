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

public class StringBuilderSetup extends BaseToolSetup {

	protected StringBuilderTool stringBuilderToolInstance_;

	class StringBuilderSetupPanel extends BaseSetupPanel {

		private class FormatConfigPanel extends JPanel {

			// Edits the format string of a point port: two real values, optionally bracketed and separated.
			private class PointFormatPanel extends JPanel
				implements ActionListener, ChangeListener, CompoundDatatypeConfigPanelListener {

				/**
				 * These bounds also limit the spinner models; the parsed widths and places are
				 * assumed to fall inside them.
				 */
				static final int MIN_REAL_PAD_WIDTH = 1;
				static final int MAX_REAL_PAD_WIDTH = 32;
				static final int DEFAULT_REAL_PAD_WIDTH = 8;

				static final int MIN_PLACES = 0;
				static final int MAX_PLACES = 32;
				static final int DEFAULT_PLACES = 4;

				boolean settingFormatString_;

				String portName_;
				String openBracket_;
				String elementSep_;

				JCheckBox padOutputCB_;

				JLabel decimalPlacesLabel_;
				JSpinner decimalPlacesSpinner_;

				JSpinner minPadSpinner_;
				JLabel padTypeLabel_;
				JComboBox padTypeCombo_;
				String[] padTypes_;

				CompoundDatatypeConfigPanel compoundConfigPanel_;

				private PointFormatPanel() {
					this( Localizer.getString("StringBuilderSetup_ConfigPoint_Label") );
				}

				private PointFormatPanel(String borderText) {
					this.setLayout( new GridBagLayout() );

					Font borderPlainFont = this.getFont();
					if ( !ToolSetupSupport.useSystemFont() ) {
						borderPlainFont = BaseSetupPanel.PLAIN_FONT;
					}
					CompoundBorder border = BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), borderText,
								TitledBorder.LEFT, TitledBorder.TOP,
								borderPlainFont, Color.black),
							new EmptyBorder(0, 0, 0, 0));
					this.setBorder(border);

					padOutputCB_ = new JCheckBox( Localizer.getString("StringBuilderSetup_Minimum_Length") );
					padOutputCB_.addActionListener(this);

					decimalPlacesLabel_ = new JLabel( Localizer.getString("StringBuilderSetup_Decimal_Places")
							+ ":" );
					decimalPlacesSpinner_ = new JSpinner( new SpinnerNumberModel(DEFAULT_PLACES, MIN_PLACES,
							MAX_PLACES, 1) );
					decimalPlacesSpinner_.addChangeListener(this);

					minPadSpinner_ = new JSpinner( new SpinnerNumberModel(DEFAULT_REAL_PAD_WIDTH,
							MIN_REAL_PAD_WIDTH, MAX_REAL_PAD_WIDTH, 1) );
					minPadSpinner_.addChangeListener(this);

					padTypeLabel_ = new JLabel( Localizer.getString("StringBuilderSetup_Pad_With") + ":" );
					padTypes_ = new String[] {
						Localizer.getString("StringBuilderSetup_Leading_Zeros"),
						Localizer.getString("StringBuilderSetup_Leading_Spaces") };
					padTypeCombo_ = new JComboBox<>(padTypes_);
					padTypeCombo_.addActionListener(this);

					if ( !ToolSetupSupport.useSystemFont() ) {
						this.setPreferredSize( new Dimension(200, this.getPreferredSize().height) );
						padOutputCB_.setFont(BaseSetupPanel.PLAIN_FONT);
						decimalPlacesLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
						decimalPlacesSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
						minPadSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
						padTypeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
						padTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);

						padOutputCB_.setPreferredSize( new Dimension(95, 20) );
						decimalPlacesSpinner_.setPreferredSize( new Dimension(35, 20) );
						minPadSpinner_.setPreferredSize( new Dimension(35, 20) );
						padTypeCombo_.setPreferredSize( new Dimension(95, 20) );
					}
					else {
						padOutputCB_.setPreferredSize( new Dimension(135,
								padOutputCB_.getPreferredSize().height));
						decimalPlacesSpinner_.setPreferredSize( new Dimension(65,
								decimalPlacesSpinner_.getPreferredSize().height));
						minPadSpinner_.setPreferredSize( new Dimension(65,
								minPadSpinner_.getPreferredSize().height));
						padTypeCombo_.setPreferredSize( new Dimension(135,
								padTypeCombo_.getPreferredSize().height));
					}

					JPanel contentsWest = new JPanel();
					contentsWest.setLayout( new GridBagLayout() );
					contentsWest.setBorder( new EmptyBorder(0, 0, 0, 0) );

					contentsWest.add(decimalPlacesLabel_, new GridBagConstraints(0, 0,
						1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE,
						new Insets(3, 0, 5, 0), 0, 0 ));
					contentsWest.add(decimalPlacesSpinner_, new GridBagConstraints(1, 0,
						1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE,
						new Insets(3, 0, 5, 0), 0, 0 ));
					contentsWest.add(padOutputCB_, new GridBagConstraints(0, 1,
						1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 0), 0, 0 ));
					contentsWest.add(minPadSpinner_, new GridBagConstraints(1, 1,
						1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 0), 0, 0 ));

					JPanel padPanel = new JPanel(new GridBagLayout());
					padPanel.add(padTypeLabel_, new GridBagConstraints(0, 0,
						1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0 ));
					padPanel.add(padTypeCombo_, new GridBagConstraints(1, 0,
						1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 0), 0, 0 ));
					contentsWest.add(padPanel, new GridBagConstraints(0, 2,
						2, 1, 0.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 0), 0, 0 ));

					// This panel receives bracket and delimiter changes through the
					// CompoundDatatypeConfigPanelListener callbacks.
					compoundConfigPanel_ = new CompoundDatatypeConfigPanel(this);

					this.add(contentsWest, new GridBagConstraints(0, 0,
						1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0 ));
					this.add(compoundConfigPanel_, new GridBagConstraints(1, 0,
						1, 1, 0.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(0, 20, 0, 5), 0, 0 ));
				}

				// Parses an existing format string (e.g. "(%08.4f,%08.4f)") back into the controls.
				void setFormatString(String portName, String formatStr) {
					// Saved and restored rather than reset to false, so a caller that already
					// suppresses events stays suppressed after this returns.
					boolean prev = settingFormatString_;
					settingFormatString_ = true;

					portName_ = portName;
					openBracket_ = "";
					elementSep_ = "";

					boolean pad = false;
					boolean padWzero = false;
					boolean padWspace = false;
					// Used only when the string has no ".N" precision or it does not parse; it can
					// then differ from the spinner default of 4.
					int decimalPlaces = 6;
					int padWidth = 0;

					int begIndex = formatStr.indexOf("%");
					int endIndex = formatStr.indexOf("f");

					if ( begIndex > 0 ) {
						openBracket_ = formatStr.substring(0, begIndex);
					}

					// Only the first "%...f" is parsed; the second value is assumed to share its
					// padding and precision. Example: "(%08.4f,%08.4f)" gives bracket "(", zero
					// pad, width 8, 4 places, separator ",".
					if ( begIndex >= 0 && endIndex > 0 && begIndex < endIndex ) {
						String subStr = formatStr.substring(begIndex + 1, endIndex);
						if ( subStr.startsWith("0") ) {
							padWzero = true;
							// Skips the leading '0' flag, so "08.4" becomes "8.4" before width and
							// precision are split.
							subStr = formatStr.substring(begIndex + 2, endIndex);
						}

						int decIndex = subStr.indexOf(".");
						if ( decIndex >= 0 ) {
							String decStr = subStr.substring(decIndex + 1);
							String padStr = subStr.substring(0, decIndex);
							try {
								Integer tmp = Integer.parseInt(decStr);
								decimalPlaces = tmp;
							} catch (NumberFormatException e) {}
							try {
								Integer tmp = Integer.parseInt(padStr);
								padWidth = tmp;
							} catch (NumberFormatException e) {}
						}
						else {
							try {
								Integer tmp = Integer.parseInt(subStr);
								padWidth = tmp;
							} catch (NumberFormatException e) {}
						}

						// A width of 0 or one that does not parse means no padding, whatever flag
						// was present.
						if ( padWidth > 0 ) {
							pad = true;
							if ( !padWzero ) {
								padWspace = true;
							}
						}

						// The separator is whatever lies between the first 'f' and the next '%';
						// if there is no second '%', it stays empty.
						int sepIndex = formatStr.indexOf("%", endIndex);
						if ( sepIndex > 0 ) {
							elementSep_ = formatStr.substring(endIndex + 1, sepIndex);
						}
					}

					decimalPlacesSpinner_.setValue(decimalPlaces);

					padOutputCB_.setSelected(pad);
					// Must run before the width is set: when it enables the spinner it may reset a
					// width below 1 to the default, and the parsed width set next takes
					// precedence.
					processFixedWidthCB();
					minPadSpinner_.setValue(padWidth);

					// Combo index 0 means zeros and 1 means spaces, matching the order of
					// padTypes_. If neither flag is set, the combo keeps its previous choice.
					if ( padWzero ) {
						padTypeCombo_.setSelectedIndex(0);
					}
					if ( padWspace ) {
						padTypeCombo_.setSelectedIndex(1);
					}

					compoundConfigPanel_.setBracketType(openBracket_);
					compoundConfigPanel_.setElementDelimiter(elementSep_);

					settingFormatString_ = prev;
				}

				/**
				 * Returns the matching closer for the four paired brackets; any other marker
				 * closes with itself, for example "|" gives "|".
				 */
				String getCloseBracket(String openBracket) {
					if ( "".equals(openBracket) ) {
						return "";
					}
					else if ( "(".equals(openBracket) ) {
						return ")";
					}
					else if ( "[".equals(openBracket) ) {
						return "]";
					}
					else if ( "{".equals(openBracket) ) {
						return "}";
					}
					else if ( "<".equals(openBracket) ) {
						return ">";
					}
					else {
						return openBracket;
					}
				}

				void updateFormatStringAndRun() {
					StringBuilder sb = new StringBuilder(openBracket_);

					// Builds openBracket + two identical "%[0][width].<places>f" specifiers joined
					// by elementSep_ + close bracket. Example: "(" with zero padding, width 8 and
					// 4 places gives "(%08.4f,%08.4f)".
					sb.append("%");
					if ( padOutputCB_.isSelected() ) {
						// Only index 0 (zeros) adds a flag; space padding is the default
						// right-justification of a width with no flag.
						switch ( padTypeCombo_.getSelectedIndex() ) {
							case 0 :
								sb.append("0");
								break;
						}
						sb.append( Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()) );
					}
					sb.append( "." );
					sb.append( Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()) );
					sb.append( "f" );

					sb.append( elementSep_ );

					sb.append("%");
					if ( padOutputCB_.isSelected() ) {
						switch ( padTypeCombo_.getSelectedIndex() ) {
							case 0 :
								sb.append("0");
								break;
						}
						sb.append( Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()) );
					}
					sb.append( "." );
					sb.append( Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()) );
					sb.append( "f" );

					sb.append( getCloseBracket(openBracket_) );

					stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
					runAndUpdate();
				}

				public void bracketMarkerChange(String bracket) {
					// Only the first character is kept, so the close-bracket lookup always sees a
					// single character.
					if ( bracket.length() > 0 ) {
						openBracket_ = bracket.substring(0, 1);
					}
					else {
						openBracket_ = "";
					}
					updateFormatStringAndRun();
				}

				public void itemDelimiterChange(String delim) {
					// The element separator is limited to a single character, as the bracket is.
					if ( delim.length() > 0 ) {
						elementSep_ = delim.substring(0, 1);
					}
					else {
						elementSep_ = "";
					}
					updateFormatStringAndRun();
				}

				public void actionPerformed(ActionEvent e) {
					if ( settingFormatString_ ) {
						return;
					}

					// Toggling the checkbox must first enable or disable the width and pad
					// controls, so the rebuilt format matches what the user can edit.
					if ( e.getSource() == padOutputCB_ ) {
						processFixedWidthCB();
						updateFormatStringAndRun();
					}
					else if ( e.getSource() == padTypeCombo_ && padOutputCB_.isSelected() ) {
						updateFormatStringAndRun();
					}
				}

				public void stateChanged(ChangeEvent e) {
					if ( !settingFormatString_ ) {
						updateFormatStringAndRun();
					}
				}

				void processFixedWidthCB() {
					if ( padOutputCB_.isSelected() ) {
						if ( !minPadSpinner_.isEnabled() ) {
							minPadSpinner_.setEnabled(true);
							// A width below 1 would produce a meaningless format, so re-enabling
							// padding starts from the default width of 8.
							if ( ((Integer)minPadSpinner_.getValue()).intValue() < 1 ) {
								minPadSpinner_.setValue(DEFAULT_REAL_PAD_WIDTH);
							}
							padTypeLabel_.setEnabled(true);
							padTypeCombo_.setEnabled(true);
						}
					}
					else {
						if ( minPadSpinner_.isEnabled() ) {
							minPadSpinner_.setEnabled(false);
							padTypeLabel_.setEnabled(false);
							padTypeCombo_.setEnabled(false);
						}
					}
				}

			}

			private class PointListFormatPanel extends PointFormatPanel
				implements ListItemDelimPanelListener {

				String listDelimiter_;
				private ListItemDelimPanel listDelimPanel_;

				private PointListFormatPanel() {
					this( Localizer.getString("StringBuilderSetup_ConfigPointList_Label") );
				}

				private PointListFormatPanel(String borderText) {
					super(borderText);

					listDelimPanel_ = new ListItemDelimPanel(this);
					this.add(listDelimPanel_, new GridBagConstraints(2, 0,
						1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 20, 0, 0), 0, 0 ));
				}

				// The list delimiter precedes the first '%'; the rest is a point format.
				void setFormatString(String portName, String formatStr) {
					// Saves and restores the flag instead of clearing it, so the nested
					// super.setFormatString call does not end suppression early; while it is set,
					// control events do not rebuild the format.
					boolean prev = settingFormatString_;
					settingFormatString_ = true;

					// Expects "<listDelim>%<point format>": the delimiter and the '%' after it are
					// removed before the point format is parsed. If the string starts with '%',
					// nothing is removed.
					int begIndex = formatStr.indexOf("%");
					if ( begIndex > 0 ) {
						listDelimiter_ = formatStr.substring(0, begIndex);
						formatStr = formatStr.substring(begIndex + 1);
					}
					else {
						listDelimiter_ = "";
					}
					listDelimPanel_.setListDelimiter(listDelimiter_);
					super.setFormatString(portName, formatStr);

					settingFormatString_ = prev;
				}

				public void listDelimiterChange(String delimiter) {
					if ( !settingFormatString_ ) {
						listDelimiter_ = delimiter;
						updateFormatStringAndRun();
					}
				}

				void updateFormatStringAndRun() {
					// Mirrors setFormatString: list delimiter, then a literal '%', then the point
					// format. Example: delimiter ";" with "(" and 4 places gives ";%(%.4f,%.4f)".
					StringBuilder sb = new StringBuilder(listDelimiter_);

					sb.append("%");
					sb.append(openBracket_);
					sb.append("%");
					if ( padOutputCB_.isSelected() ) {
						switch ( padTypeCombo_.getSelectedIndex() ) {
							case 0 :
								sb.append("0");
								break;
						}
						sb.append( Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()) );
					}
					sb.append( "." );
					sb.append( Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()) );
					sb.append( "f" );

					sb.append( elementSep_ );

					sb.append("%");
					if ( padOutputCB_.isSelected() ) {
						switch ( padTypeCombo_.getSelectedIndex() ) {
							case 0 :
								sb.append("0");
								break;
						}
						sb.append( Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()) );
					}
					sb.append( "." );
					sb.append( Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()) );
					sb.append( "f" );

					sb.append( getCloseBracket(openBracket_) );

					stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
					runAndUpdate();
				}

			}

			private class OriginFormatPanel extends PointFormatPanel {

				private OriginFormatPanel() {
					super( Localizer.getString("StringBuilderSetup_ConfigOrigin_Label") );
					// Relabels the delimiter field because in the origin format it also separates
					// the inner point from the third value.
					compoundConfigPanel_.setElementLabel(
						Localizer.getString("StringBuilderSetup_Origin_Group_Delim_Label") );
				}

				// Origin format nests a bracketed point inside an outer bracket with a third value.
				void updateFormatStringAndRun() {
					// The open bracket is written twice, once for the outer group and once for the
					// inner point, so each close bracket below has a matching opener.
					StringBuilder sb = new StringBuilder(openBracket_);

					sb.append( openBracket_ );

					sb.append("%");
					if ( padOutputCB_.isSelected() ) {
						switch ( padTypeCombo_.getSelectedIndex() ) {
							case 0 :
								sb.append("0");
								break;
						}
						sb.append( Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()) );
					}
					sb.append( "." );
					sb.append( Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()) );
					sb.append( "f" );

					sb.append( elementSep_ );

					sb.append("%");
					if ( padOutputCB_.isSelected() ) {
						switch ( padTypeCombo_.getSelectedIndex() ) {
							case 0 :
								sb.append("0");
								break;
						}
						sb.append( Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()) );
					}
					sb.append( "." );
					sb.append( Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()) );
					sb.append( "f" );

					sb.append( getCloseBracket(openBracket_) );

					// The same separator joins the inner point to the third value, giving for
					// example "((%.4f,%.4f),%.4f)".
					sb.append( elementSep_ );

					sb.append("%");
					if ( padOutputCB_.isSelected() ) {
						switch ( padTypeCombo_.getSelectedIndex() ) {
							case 0 :
								sb.append("0");
								break;
						}
						sb.append( Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()) );
					}
					sb.append( "." );
					sb.append( Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()) );
					sb.append( "f" );

					sb.append( getCloseBracket(openBracket_) );

					stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
					runAndUpdate();
				}

			}

		}

	}

}
