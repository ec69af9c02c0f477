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

/**
 * Base tool setup for a string builder tool. The nested panels translate between a per-port format
 * string on stringBuilderToolInstance_ and the setup controls, in both directions.
 */
public class StringBuilderSetup extends BaseToolSetup {
	protected StringBuilderTool stringBuilderToolInstance_;
	
	class StringBuilderSetupPanel extends BaseSetupPanel {
		private class FormatConfigPanel extends JPanel {
			/**
			 * Real-list variant. A format string here is the item delimiter, then "%%", then the
			 * item format. Example: delimiter ";", zero padding of width 6 and 2 decimals gives
			 * ";%%06.2f".
			 */
			private class RealListFormatPanel extends RealFormatPanel implements ListItemDelimPanelListener {
				String listDelimiter_;
				private ListItemDelimPanel listDelimPanel_;
				private RealListFormatPanel() {
					super(Localizer.getString("StringBuilderSetup_ConfigRealList_Label"));
					listDelimPanel_ = new ListItemDelimPanel(this);
					add(listDelimPanel_, "East");
				}
				
				@Override
				void setFormatString(String portName, String formatStr) {
					// Save and restore the flag rather than clearing it, because the inherited
					// setFormatString sets it again. The listeners must stay muted until this
					// outermost call returns.
					boolean prev = settingFormatString_;
					settingFormatString_ = true;
					int begIndex = formatStr.indexOf("%");
					// A '%' at index 0 means there is no delimiter. Otherwise everything before
					// the first '%' is the delimiter, and that '%' is dropped along with it.
					// Example: ";%%06.2f" gives delimiter ";" and rest "%06.2f".
					if (begIndex > 0) {  // found item delimiter before formatter
						listDelimiter_ = formatStr.substring(0, begIndex);
						formatStr = formatStr.substring(begIndex+1);
					} else {
						listDelimiter_ = "";
					}
					// Update the delimiter control while the flag is set, so its change callback
					// does not write the format back.
					listDelimPanel_.setListDelimiter(listDelimiter_);
					super.setFormatString(portName, formatStr);  // handle individual item format string
					settingFormatString_ = prev;
				}
				
				@Override
				void updateFormatStringAndRun() {
					// This potentially sets both the item delimiter and item formatting
					StringBuilder sb = new StringBuilder(listDelimiter_);
					// The first '%' separates the delimiter and is stripped again by
					// setFormatString. The second '%' starts the item format.
					sb.append("%");
					sb.append("%");
					if (padOutputCB_.isSelected()) {  // conditionally tack on additional formatting
						// Index 0 selects the "0" flag, so padding uses zeros. Any other index
						// adds no flag.
						switch (padTypeCombo_.getSelectedIndex()) {
						case 0: sb.append("0"); break;
						}
						sb.append(Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()));
					}
					sb.append(".");
					sb.append(Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()));
					sb.append("f");
					stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
					runAndUpdate();
				}
				
				@Override
				public void listDelimiterChange(String delimiter) {
					// Ignore delimiter echoes caused by setFormatString filling in the controls.
					if (settingFormatString_)   return;               // setting controls reactivates the change listener
					listDelimiter_ = delimiter;                  // get the latest delimiter
					updateFormatStringAndRun();
				}
			}
			/**
			 * Edits one "%[-][width][.clip]s" item format. Width comes from the pad controls and
			 * clip from the limit controls. Combo index 0 means leading spaces and index 1 means
			 * trailing spaces.
			 */
			private class StringFormatPanel extends JPanel implements ActionListener, ChangeListener {
				// Limits on [List]String formatting:
				static final int MIN_STRING_PAD_WIDTH = 1;        // minimum
				static final int MAX_STRING_PAD_WIDTH = 32;       // maximum
				static final int DEFAULT_STRING_PAD_WIDTH = 8;    // default
				static final int MIN_CLIP = 1;                    // minimum clip length
				static final int MAX_CLIP = 128;                  // maximum
				static final int DEFAULT_CLIP = 32;               // default
				/**
				 * True while controls are being filled from a format string. The listeners check
				 * it so that programmatic changes are not written back to the tool.
				 */
				boolean settingFormatString_;
				String portName_;
			
				JCheckBox padOutputCB_;
				JCheckBox clipIncomingCB_;
				JLabel clipInputLabel_;
				JSpinner clipInputSpinner_;
				JLabel minPadLabel_;
				JSpinner minPadSpinner_;
				JLabel padTypeLabel_;
				JComboBox<String> padTypeCombo_;
				String[] padTypes_ = {Localizer.getString("StringBuilderSetup_Leading_Spaces"),
						Localizer.getString("StringBuilderSetup_Trailing_Spaces")};
			
				StringFormatPanel() {
					this(Localizer.getString("StringBuilderSetup_ConfigString_Label"));
				}
				
				StringFormatPanel(String borderTitle) {
					setLayout(new GridBagLayout());
					Font borderPlainFont = getFont();
					if (!ToolSetupSupport.useSystemFont()) {
						borderPlainFont = BaseSetupPanel.PLAIN_FONT;
					}
					// Titled etched border around an empty border
					CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(),
							borderTitle,
							TitledBorder.LEFT,
							TitledBorder.TOP,
							borderPlainFont,
							Color.BLACK),
							new EmptyBorder(0, 0, 0, 0));
					setBorder(border);
					padOutputCB_ = new JCheckBox(Localizer.getString("StringBuilderSetup_Pad_Output"));
					padOutputCB_.setToolTipText(Localizer.getString("StringBuilderSetup_Pad_Output_ToolTip"));
					padOutputCB_.addActionListener(this);
					
					clipIncomingCB_ = new JCheckBox(Localizer.getString("StringBuilderSetup_Limit_Input"));
					clipIncomingCB_.setToolTipText(Localizer.getString("StringBuilderSetup_Limit_Input_ToolTip"));
					clipIncomingCB_.addActionListener(this);
					clipInputLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Maximum_Length")+":");
					clipInputSpinner_ = new JSpinner(new SpinnerNumberModel(DEFAULT_CLIP, MIN_CLIP, MAX_CLIP, 1));
					clipInputSpinner_.addChangeListener(this);
					
					minPadLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Minimum_Length")+":");
					minPadSpinner_ = new JSpinner(new SpinnerNumberModel(DEFAULT_STRING_PAD_WIDTH,
							MIN_STRING_PAD_WIDTH,
							MAX_STRING_PAD_WIDTH,
							1));
					minPadSpinner_.addChangeListener(this);
					padTypeLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Pad_With")+":");
					padTypeCombo_ = new JComboBox<String>(padTypes_);
					padTypeCombo_.addActionListener(this);
					// With the plain setup font, fixed pixel sizes are used. With the system font,
					// only widths are fixed and heights follow the font.
					if (!ToolSetupSupport.useSystemFont()) {
						// Fixed sizes for the plain setup font
						setPreferredSize(new Dimension(200, getPreferredSize().height));
						padOutputCB_.setFont(BaseSetupPanel.PLAIN_FONT);
						clipIncomingCB_.setFont(BaseSetupPanel.PLAIN_FONT);
						clipInputLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
						clipInputSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
						minPadLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
						minPadSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
						padTypeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
						padTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
						padOutputCB_.setPreferredSize(new Dimension(125, 20));
						clipIncomingCB_.setPreferredSize(new Dimension(125, 20));
						clipInputSpinner_.setPreferredSize(new Dimension(40, 20));
						minPadSpinner_.setPreferredSize(new Dimension(40, 20));
						padTypeCombo_.setPreferredSize(new Dimension(95, 20));
					} else {
						padOutputCB_.setPreferredSize(new Dimension(135, padOutputCB_.getPreferredSize().height));
						clipIncomingCB_.setPreferredSize(new Dimension(135, clipIncomingCB_.getPreferredSize().height));
						clipInputSpinner_.setPreferredSize(new Dimension(65, clipInputSpinner_.getPreferredSize().height));
						minPadSpinner_.setPreferredSize(new Dimension(65, minPadSpinner_.getPreferredSize().height));
						padTypeCombo_.setPreferredSize(new Dimension(135, padTypeCombo_.getPreferredSize().height));
					}
					
					JPanel contentsWest = new JPanel();  // Clipping setup
					contentsWest.setLayout(new GridBagLayout());
					contentsWest.setBorder(new EmptyBorder(0, 0, 0, 0));
					contentsWest.add(clipIncomingCB_,
							new GridBagConstraints( 0,                                   //  int gridx
									0,                                   //  int gridy
									2,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,0,5,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					contentsWest.add(clipInputLabel_,
							new GridBagConstraints( 0,                                   //  int gridx
									1,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,0,5,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					contentsWest.add(clipInputSpinner_,
							new GridBagConstraints( 1,                                   //  int gridx
									1,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,5,5,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					
					// The clipping group is column 0 and the padding group is column 1. The list
					// subclass adds its delimiter panel in column 2.
					add(contentsWest,
							new GridBagConstraints( 0,                                   //  int gridx
									0,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									1,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.WEST,             //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,0,0,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					
					JPanel contentsCenter = new JPanel();  // Padding setup
					contentsCenter.setLayout(new GridBagLayout());
					contentsCenter.setBorder(new EmptyBorder(0, 0, 0, 0));
					contentsCenter.add(padOutputCB_,
							new GridBagConstraints( 0,                                   //  int gridx
									0,                                   //  int gridy
									2,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,0,5,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					contentsCenter.add(minPadLabel_,
							new GridBagConstraints( 0,                                   //  int gridx
									1,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,0,5,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					contentsCenter.add(minPadSpinner_,
							new GridBagConstraints( 1,                                   //  int gridx
									1,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,5,5,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					JPanel padPanel = new JPanel(new GridBagLayout());
					padPanel.add(padTypeLabel_,
							new GridBagConstraints( 0,                                   //  int gridx
									0,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,0,0,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					padPanel.add(padTypeCombo_,
							new GridBagConstraints( 1,                                   //  int gridx
									0,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,5,0,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					contentsCenter.add(padPanel,
							new GridBagConstraints( 0,                                   //  int gridx
									2,                                   //  int gridy
									2,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,0,5,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
			
					add(contentsCenter,
							new GridBagConstraints( 1,                                   //  int gridx
									0,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									1,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.WEST,             //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,20,0,0),                //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
				}
			
				/**
				 * Parses the text between the first '%' and the first 's'. Example: "%-8.32s"
				 * gives trailing spaces, pad width 8 and clip 32. "%12s" gives leading spaces with
				 * width 12. Numbers that do not parse are left at 0, which reads as "off".
				 */
				void setFormatString(String portName, String formatStr) {
					boolean prev = settingFormatString_;
					settingFormatString_ = true;
					// Stored so later control edits write back to the same port.
					portName_ = portName;
					boolean pad = false;           // is output being padded?
					boolean padWLspace = false;    // is output padded with leading spaces?
					boolean padWTspace = false;    // is output padded with trailing spaces?
					int padWidth = 0;              // > 0 means output is padded
					int clipLength = 0;            // > 0 limits length of input items
					int begIndex = formatStr.indexOf("%");
					int endIndex = formatStr.indexOf("s");
					// If there is no '%', no 's', or the 's' comes first, all controls are set to
					// the unpadded and unclipped state.
					if ((begIndex >= 0) && (endIndex > 0) && (begIndex < endIndex)) {
						String subStr = formatStr.substring(begIndex+1, endIndex);
						if (subStr.startsWith("-")) {
							padWTspace = true;
							// Re-slice from the original string so the '-' is dropped from subStr.
							subStr = formatStr.substring(begIndex+2, endIndex);
						}
						int decIndex = subStr.indexOf(".");
						if (decIndex >= 0) {
							String decStr = subStr.substring(decIndex+1);
							// The text before '.' is the pad width and the text after it is the
							// clip length. Either side may be empty, as in "%.5s", and then stays
							// 0.
							String padStr = subStr.substring(0, decIndex);
							try {
								Integer tmp = Integer.parseInt(decStr);
								clipLength = tmp.intValue();
							} catch (NumberFormatException nfe) {}
							try {
								Integer tmp = Integer.parseInt(padStr);
								padWidth = tmp.intValue();
							} catch (NumberFormatException nfe) {}
						} else {
							try {
								Integer tmp = Integer.parseInt(subStr);   // no '.' means it's just padding
								padWidth = tmp.intValue();
							} catch (NumberFormatException nfe) {}
						}
						if (padWidth > 0) {
							// Ignore zero-width pad (will deselect 'Pad output')
							pad = true;
							// A positive width with no '-' means right-justified output, that is,
							// leading spaces.
							if (!padWTspace)   padWLspace = true;
						}
					}
					clipIncomingCB_.setSelected(clipLength > 0);
					clipInputSpinner_.setEnabled(clipLength > 0);
					clipInputSpinner_.setValue(clipLength);
					padOutputCB_.setSelected(pad);
					// This runs before the width is set: enabling the pad controls may put in the
					// default width, and the parsed width must then replace it.
					processFixedWidthCB();
					minPadSpinner_.setValue(padWidth);
					// When neither flag is set, the combo keeps its current selection.
					if (padWLspace)   padTypeCombo_.setSelectedIndex(0);
					if (padWTspace)   padTypeCombo_.setSelectedIndex(1);
					settingFormatString_ = prev;
				}
			
				void updateFormatStringAndRun() {
					// Builds the format back from the controls, as the reverse of setFormatString.
					// Example: pad checked with trailing spaces, width 8, and clip 32 gives
					// "%-8.32s".
					StringBuilder sb = new StringBuilder("%");
					if (padOutputCB_.isSelected()) {
						// Index 0, leading spaces, needs no flag because right-justification is
						// the default for %s.
						switch (padTypeCombo_.getSelectedIndex()) {
						case 1: sb.append("-"); break;
						}
						sb.append(Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()));
					}
					if (clipIncomingCB_.isSelected()) {
						sb.append(".");
						sb.append(Integer.toString(((Integer)clipInputSpinner_.getValue()).intValue()));
					}
					sb.append("s");
					stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
					runAndUpdate();
				}
			
				@Override
				public void actionPerformed(ActionEvent ae) {
					// API override. Get notified when the user interacts with one of these panel's controls.
					if (settingFormatString_)   return;               // setting controls reactivates the change listener
					Object source = ae.getSource();
					if (source == padOutputCB_) {
						processFixedWidthCB();
						updateFormatStringAndRun();
					}
					else if (source == clipIncomingCB_) {
						processClipIncomingCB();
						updateFormatStringAndRun();
					}
					else if (source == padTypeCombo_) {
						// Only interested if pad output is selected
						if (padOutputCB_.isSelected())
							updateFormatStringAndRun();
					}
				}
			
				@Override
				public void stateChanged(ChangeEvent ce) {
					// API override. Get notified when the user interacts with one of these panel's controls.
					if (settingFormatString_)   return;               // setting controls reactivates the change listener
					updateFormatStringAndRun();
				}
			
				/**
				 * Enables or disables the pad width and pad type controls to match the checkbox.
				 * State is changed only on a real transition. When padding is switched on, a width
				 * below 1 is replaced by DEFAULT_STRING_PAD_WIDTH, since 0 would mean no padding.
				 */
				private void processFixedWidthCB() {
					if (padOutputCB_.isSelected()) {
						if (!minPadSpinner_.isEnabled()) {
							minPadLabel_.setEnabled(true);
							minPadSpinner_.setEnabled(true);
							if (((Integer)minPadSpinner_.getValue()).intValue() < 1)
								minPadSpinner_.setValue(Integer.valueOf(DEFAULT_STRING_PAD_WIDTH));
							padTypeLabel_.setEnabled(true);
							padTypeCombo_.setEnabled(true);
						}
					} else {
						if (minPadSpinner_.isEnabled()) {  // disable the padding controls
							minPadLabel_.setEnabled(false);
							minPadSpinner_.setEnabled(false);
							padTypeLabel_.setEnabled(false);
							padTypeCombo_.setEnabled(false);
						}
					}
				}
			
				/**
				 * Same pattern for clipping. A stored clip of 0, which setFormatString uses for
				 * "not clipped", becomes DEFAULT_CLIP when clipping is switched on.
				 */
				private void processClipIncomingCB() {
					if (clipIncomingCB_.isSelected()) {
						if (!clipInputSpinner_.isEnabled()) {
							clipInputLabel_.setEnabled(true);
							clipInputSpinner_.setEnabled(true);
							Integer i = (Integer)clipInputSpinner_.getValue();
							if (i.intValue() < 1)
								clipInputSpinner_.setValue(Integer.valueOf(DEFAULT_CLIP));
						}
					} else {
						if (clipInputSpinner_.isEnabled()) {  // disable the clipping controls
							clipInputLabel_.setEnabled(false);
							clipInputSpinner_.setEnabled(false);
						}
					}
				}
			}
			/**
			 * String-list variant. The format is delimiter + "%%" + item format, for example ",
			 * %%-8.32s", so the delimiter panel and the inherited string controls share one
			 * string.
			 */
			private class StringListFormatPanel extends StringFormatPanel implements ListItemDelimPanelListener {
				private String listDelimiter_;
				private ListItemDelimPanel listDelimPanel_;
				private StringListFormatPanel() {
					super(Localizer.getString("StringBuilderSetup_ConfigStringList_Label"));
					listDelimPanel_ = new ListItemDelimPanel(this);
					add(listDelimPanel_,
							new GridBagConstraints( 2,                                   //  int gridx
									0,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									1,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.WEST,             //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,20,0,0),                //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
				}
				@Override
				void setFormatString(String portName, String formatStr) {
					// Restore the previous flag instead of clearing it, because
					// super.setFormatString also toggles it and the listeners must stay muted
					// until this call finishes.
					boolean prev = settingFormatString_;
					settingFormatString_ = true;
					int begIndex = formatStr.indexOf("%");
					// Only a '%' after index 0 marks a delimiter. Example: ", %%-8.32s" gives
					// delimiter ", " and passes "%-8.32s" to the parent parser.
					if (begIndex > 0) {  // found item delimiter before formatter
						listDelimiter_ = formatStr.substring(0, begIndex);
						formatStr = formatStr.substring(begIndex+1);
					} else
						listDelimiter_ = "";
					listDelimPanel_.setListDelimiter(listDelimiter_);     // get the user control in sync
					super.setFormatString(portName, formatStr);           // set the remaining StringFormatPanel controls
					settingFormatString_ = prev;
				}
				@Override
				void updateFormatStringAndRun() {
					// This potentially sets both the item delimiter and item formatting
					StringBuilder sb = new StringBuilder(listDelimiter_);    // expect possibly empty delimiter
					// the first '%' follows the delimiter and is dropped again by setFormatString
					sb.append("%");
					// This '%' begins the item format that the parent panel parses.
					sb.append("%");
					if (padOutputCB_.isSelected()) {  // conditionally tack on additional formatting
						switch (padTypeCombo_.getSelectedIndex()) {
						case 1: sb.append("-"); break;     // only trailing requested
						}
						sb.append(Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()));
					}
					if (clipIncomingCB_.isSelected()) {
						sb.append(".");
						sb.append(Integer.toString(((Integer)clipInputSpinner_.getValue()).intValue()));
					}
					sb.append("s");
					stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
					runAndUpdate();
				}
				@Override
				public void listDelimiterChange(String delimiter) {
					// Ignore callbacks triggered while setFormatString updates the delimiter
					// control.
					if (settingFormatString_)   return;               // setting controls reactivates the change listener
					listDelimiter_ = delimiter;                  // get the latest delimiter
					updateFormatStringAndRun();
				}
			}
		}
	}
}
