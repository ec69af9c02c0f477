/*
 * Builds the two Swing tab panels of a camera options card: a white balance tab and a line scan
 * tab. The white balance tab has red and blue gain inputs, fixed green and overall gain readouts
 * and an Auto button. The line scan tab has acquisition mode, line trigger type, input
 * termination, trigger period, a read-only shutter open time and a frequency converter with pre
 * divider, multiplier and post divider inputs. Each builder creates its widgets, keeps the ones it
 * must reach later in fields, wires each input to a handle method and nests flow, vertical flow
 * and grid bag panels. Fonts and preferred sizes come in two sets chosen by
 * ToolSetupSupport.useSystemFont(), and both builders read the shared borderPlainFont_, so the
 * titled border fonts depend on the order in which the builders run.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import roieditor.NotificationListener;

public class CameraSetup extends BaseToolSetup {

    /**
     * Card panel that owns the white balance and line scan widgets; as a non-static inner class
     * each instance can exist only with an enclosing CameraSetup, and it takes on the
     * iToolSetupCard and NotificationListener roles through the two interfaces it implements.
     */
    public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener {

		// color
		private JLabel redGainLabel_;
		private JLabel blueGainLabel_;
		private JLabel greenGainLabel_;
		private JLabel gainLabel_;
		/**
		 * Editable gain inputs; each commits through its handle method both when Enter is pressed
		 * and when it loses focus.
		 */
		private JTextField redGainText_;
		private JTextField blueGainText_;
		/**
		 * Despite the Text suffix, the overall and green gain values are plain labels created with
		 * the fixed values 0 and 100 and drawn in PATCH_COLOR, so the user cannot type into them.
		 */
		private JLabel gainText_;
		private JLabel greenGainText_;
		/**
		 * Runs handleAutoBalance when pressed.
		 */
		private JButton autoBalanceButton_;

		// line scan
		private JComboBox acqModeCombo_;
		/**
		 * Both combos are created with no items and draw entries through EnabledComboBoxRenderer_;
		 * a JComboBox fires its action listeners on any selection change, including one made from
		 * code, so their handlers also run when the selection is set programmatically.
		 */
		private JComboBox lineTriggerCombo_;
		private JTextField preDividerText_;
		private JTextField multiplierText_;
		private JTextField postDividerText_;
		private JCheckBox lineTerminationCheck_;
		/**
		 * The trigger period is an input, while the shutter rate field below is made read-only and
		 * only shows a value.
		 */
		private JTextField triggerPeriodText_;
		private JTextField shutterRateText_;

        /**
         * Font for the titled borders; it is set to BOLD_FONT only when the system font is not in
         * use and otherwise stays null, in which case TitledBorder uses its look-and-feel default
         * font; despite its name it holds the bold font.
         */
        private Font borderPlainFont_;

        // create tab: White Balance
        private JPanel createColorTab () {
            // Builds the White Balance tab as a top-aligned vertical stack with one left-flowing
            // row, holding the titled gain grid on the left and a sized blank spacer on the right.
            JPanel colorTabPanel = new JPanel ();
            colorTabPanel.setLayout (new VerticalFlowLayout (VerticalFlowLayout.TOP));
            // Negative EmptyBorder insets shrink the panel's margins below zero, so children may
            // extend past the usual edges and spacing tightens: -1 at top and bottom here, and -5
            // on every side of the row below.
            colorTabPanel.setBorder (new EmptyBorder (-1, 0, -1, 0));

            JPanel upperSection = new JPanel ();
            upperSection.setLayout (new FlowLayout (FlowLayout.LEFT));
            upperSection.setBorder (new EmptyBorder (-5, -5, -5, -5));

            // White balance panel
            JPanel whitePanel = new JPanel ();
            whitePanel.setLayout (new BorderLayout ());
            // Sets the shared title font; createLineScanTab reads the field before it sets it
            // again, so running this method first is what gives the Line Trigger border the bold
            // font as well.
            if (!ToolSetupSupport.useSystemFont()) borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            // Etched titled border, plus an inner empty border whose -3 top inset pulls the grid
            // up closer to the title.
            CompoundBorder whiteBorder = BorderFactory.createCompoundBorder (BorderFactory.createTitledBorder (
                BorderFactory.createEtchedBorder (),
                Localizer.getString ("White_Balance"), TitledBorder.LEFT, TitledBorder.TOP,
                borderPlainFont_,
                Color.BLACK),
                new EmptyBorder (-3, 0, 0, 0));
            whitePanel.setBorder (whiteBorder);
            upperSection.add (whitePanel);


            // Four-row grid: column 0 holds the labels, column 1 the values, and column 2 only the
            // Auto button in row 0 beside the red gain.
            JPanel whiteGridPanel = new JPanel (new GridBagLayout ());
            whitePanel.add (whiteGridPanel, BorderLayout.CENTER);
            redGainLabel_ = new JLabel (Localizer.getString ("Red_Gain") + ":");
            blueGainLabel_ = new JLabel (Localizer.getString ("Blue_Gain") + ":");
            greenGainLabel_ = new JLabel (Localizer.getString ("Green_Gain") + ":");
            gainLabel_ = new JLabel (Localizer.getString ("Gain") + ":");

            redGainText_ = new JTextField ();
            redGainText_.setToolTipText (Localizer.getString ("Camera_Setup_Red_Gain_TT"));
            // Listening for both focus loss and Enter commits the value however the user leaves
            // the field; pressing Enter and then tabbing away calls handleRedGain twice, so it
            // must tolerate a repeated call with unchanged text.
            redGainText_.addFocusListener (new FocusAdapter () {
                public void focusLost (FocusEvent e) {
                    handleRedGain ();
                }
            });
            redGainText_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleRedGain ();
                }
            });
            blueGainText_ = new JTextField ();
            blueGainText_.setToolTipText (Localizer.getString ("Camera_Setup_Blue_Gain_TT"));
            // Same two-way commit as the red gain, routed to handleBlueGain.
            blueGainText_.addFocusListener (new FocusAdapter () {
                public void focusLost (FocusEvent e) {
                    handleBlueGain ();
                }
            });
            blueGainText_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleBlueGain ();
                }
            });
            // Fixed values; nothing here updates these labels later.
            greenGainText_ = new JLabel ("100");
            gainText_ = new JLabel ("0");

            redGainText_.setHorizontalAlignment (SwingConstants.RIGHT);
            blueGainText_.setHorizontalAlignment (SwingConstants.RIGHT);
            greenGainText_.setHorizontalAlignment (SwingConstants.RIGHT);
            greenGainText_.setForeground (BaseSetupPanel.PATCH_COLOR);
            gainText_.setHorizontalAlignment (SwingConstants.RIGHT);
            gainText_.setForeground (BaseSetupPanel.PATCH_COLOR);

            autoBalanceButton_ = new JButton (Localizer.getString ("Auto"));
            autoBalanceButton_.setToolTipText (Localizer.getString ("Camera_Setup_Auto_Bal_TT"));
            autoBalanceButton_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleAutoBalance ();
                }
            });

            // Two size sets: with the fixed plain font the value boxes are 44 by 20 and the Auto
            // button 76 by 20; with the system font the boxes widen to 67 by 20 and the button
            // keeps its natural size.
            if (!ToolSetupSupport.useSystemFont()) {
                redGainLabel_.setFont (BaseSetupPanel.PLAIN_FONT);
                blueGainLabel_.setFont (BaseSetupPanel.PLAIN_FONT);
                greenGainLabel_.setFont (BaseSetupPanel.PLAIN_FONT);
                gainLabel_.setFont (BaseSetupPanel.PLAIN_FONT);

                redGainText_.setFont (BaseSetupPanel.PLAIN_FONT);
                blueGainText_.setFont (BaseSetupPanel.PLAIN_FONT);
                greenGainText_.setFont (BaseSetupPanel.PLAIN_FONT);
                gainText_.setFont (BaseSetupPanel.PLAIN_FONT);
                redGainText_.setPreferredSize (new Dimension (44, 20));
                blueGainText_.setPreferredSize (new Dimension (44, 20));
                greenGainText_.setPreferredSize (new Dimension (44, 20));
                gainText_.setPreferredSize (new Dimension (44, 20));
                autoBalanceButton_.setFont (BaseSetupPanel.PLAIN_FONT);
                autoBalanceButton_.setPreferredSize (new Dimension (76, 20));
            } else {
                redGainText_.setPreferredSize (new Dimension (67, 20));
                blueGainText_.setPreferredSize (new Dimension (67, 20));
                greenGainText_.setPreferredSize (new Dimension (67, 20));
                gainText_.setPreferredSize (new Dimension (67, 20));
            }

            // add all to white panel using layout managers layout
            whiteGridPanel.add (redGainLabel_, new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 5), 0, 0));
            // Every label row uses a 2-pixel top and 3-pixel bottom inset, so rows sit 5 pixels
            // apart.
            whiteGridPanel.add (blueGainLabel_, new GridBagConstraints (0, 1, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 5), 0, 0));
            whiteGridPanel.add (greenGainLabel_, new GridBagConstraints (0, 2, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 5), 0, 0));
            whiteGridPanel.add (gainLabel_, new GridBagConstraints (0, 3, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 5), 0, 0));

            // The 30-pixel right inset on every value cell keeps the column clear of the Auto
            // button in column 2.
            whiteGridPanel.add (redGainText_, new GridBagConstraints (1, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 30), 0, 0));
            whiteGridPanel.add (blueGainText_, new GridBagConstraints (1, 1, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 30), 0, 0));
            whiteGridPanel.add (greenGainText_, new GridBagConstraints (1, 2, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 30), 0, 0));
            whiteGridPanel.add (gainText_, new GridBagConstraints (1, 3, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 30), 0, 0));

            // Left inset 0 places the button directly after the red gain cell's 30-pixel gap; rows
            // 1 to 3 leave column 2 empty.
            whiteGridPanel.add (autoBalanceButton_, new GridBagConstraints (2, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 0, 3, 5), 0, 0));

            // Add extra space on right
            JPanel upperRightSection = new JPanel ();
            upperRightSection.setLayout (new FlowLayout (FlowLayout.RIGHT));
            upperRightSection.setBorder (new EmptyBorder (-5, -5, -5, -5));
            if (!ToolSetupSupport.useSystemFont()) {
                // The spacer's preferred size sets how much width the right side takes in the row:
                // 182 by 96 with the fixed font and 293 by 116 with the system font.
                upperRightSection.setPreferredSize (new Dimension (182, 96));
            } else {
                upperRightSection.setPreferredSize (new Dimension (293, 116));
            }
            // Empty inner panel on the right
            JPanel upperButtonSection = new JPanel ();
            // Inner panel holds no components; it only sits in the spacer.
            upperButtonSection.setLayout (new FlowLayout (FlowLayout.RIGHT));
            upperButtonSection.setBorder (new EmptyBorder (-5, -5, -5, -5));
            upperRightSection.add (upperButtonSection);

            upperSection.add (upperRightSection);

            colorTabPanel.add (upperSection);

            return colorTabPanel;
        }

        // create tab: Line Scan
        private JPanel createLineScanTab () {
            // Builds the Line Scan tab: an upper-left vertical stack with the acquisition mode row
            // and a titled Line Trigger panel, whose left column holds type, termination, trigger
            // period and shutter time and whose right column holds the titled Frequency Converter
            // grid.
            JPanel lineScanTabPanel = new JPanel ();
            lineScanTabPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
            lineScanTabPanel.setBorder (new EmptyBorder (10, 10, -1, 0));

            // Upper: Overall up and left
            JPanel upperLeftSection = new JPanel ();
            upperLeftSection.setLayout (new VerticalFlowLayout (VerticalFlowLayout.TOP));
            upperLeftSection.setBorder (new EmptyBorder (-2, 0, -5, -5));

            // Only the fixed-font layout pins this stack at 422 by 195; with the system font it
            // takes its natural size.
            if (!ToolSetupSupport.useSystemFont())
                upperLeftSection.setPreferredSize (new Dimension (422, 195));

            lineScanTabPanel.add (upperLeftSection);

            // Upper: Acquisition mode
            JPanel acqModePanel = new JPanel ();
            acqModePanel.setLayout (new FlowLayout (FlowLayout.LEFT));
            JLabel acqModeLabel = new JLabel (Localizer.getString ("Acquisition_Mode") + ":");

            acqModeCombo_ = new JComboBox();
            acqModeCombo_.setRenderer (new EnabledComboBoxRenderer_ ());
            acqModeCombo_.setToolTipText (Localizer.getString ("Acquisition_Mode_Tooltip"));
            // Calls handleAcqModeCombo on every selection change, whether made by the user or from
            // code.
            acqModeCombo_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleAcqModeCombo();
                }
            });

            acqModePanel.add (acqModeLabel);
            acqModePanel.add (acqModeCombo_);

            upperLeftSection.add (acqModePanel);

            // Upper: line trigger
            JPanel lineTriggerOuterPanel = new JPanel ();
            lineTriggerOuterPanel.setLayout (new FlowLayout (FlowLayout.LEFT));

            // Reads borderPlainFont_ as earlier code left it: bold if createColorTab already ran
            // without the system font, otherwise null and the default border font; this method
            // sets the field itself only further down, after this border exists.
            CompoundBorder trigBorder = BorderFactory.createCompoundBorder (BorderFactory.createTitledBorder (
                BorderFactory.createEtchedBorder (),
                Localizer.getString ("Line_Trigger"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_,
                Color.BLACK),
                new EmptyBorder (-3, -5, 0, -5));
            lineTriggerOuterPanel.setBorder (trigBorder);

            // Left side of line trigger panel: type, termination, trigger period and shutter time
            JPanel lineTriggerLeftPanel = new JPanel ();
            lineTriggerLeftPanel.setLayout (new VerticalFlowLayout (VerticalFlowLayout.TOP));
            // This border is replaced further down, before the tab is returned, by one whose
            // bottom inset is 0 rather than 38, so only the later insets take effect.
            lineTriggerLeftPanel.setBorder (new EmptyBorder (-5, 0, 38, 15));
            lineTriggerOuterPanel.add (lineTriggerLeftPanel);

            // Right side of line trigger panel: frequency converter
            JPanel lineTriggerRightPanel = new JPanel ();
            lineTriggerRightPanel.setLayout (new VerticalFlowLayout (VerticalFlowLayout.TOP));
            lineTriggerRightPanel.setBorder (new EmptyBorder (-5, -5, -5, -5));
            lineTriggerOuterPanel.add (lineTriggerRightPanel);

            // Line trigger type
            JPanel lineTriggerPanel = new JPanel ();
            lineTriggerPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
            // Sets the border of the whole tab rather than this row and replaces the one given at
            // creation, so the tab ends with insets of 0 at the top and -5 on the left, bottom and
            // right.
            lineScanTabPanel.setBorder (new EmptyBorder (0, -5, -5, -5));

            JLabel lineTriggerLabel = new JLabel (Localizer.getString ("Type") + ":");
            lineTriggerCombo_ = new JComboBox ();
            lineTriggerCombo_.setRenderer (new EnabledComboBoxRenderer_ ());
            // Calls handleLineTriggerTypeCombo on every selection change, including ones made from
            // code.
            lineTriggerCombo_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleLineTriggerTypeCombo ();
                }
            });

            lineTriggerPanel.add (lineTriggerLabel);
            lineTriggerPanel.add (lineTriggerCombo_);

            lineTriggerLeftPanel.add (lineTriggerPanel);

            upperLeftSection.add (lineTriggerOuterPanel);

            // Upper: Input termination
            lineTerminationCheck_ = new JCheckBox (Localizer.getString ("Input_Termination"));
            lineTerminationCheck_.setToolTipText (Localizer.getString ("Input_Termination_Tooltip"));
            // A JCheckBox fires ActionEvent when the user toggles it but not on setSelected from
            // code, so handleInputTerminationCheck runs only on user clicks.
            lineTerminationCheck_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleInputTerminationCheck ();
                }
            });

            lineTriggerLeftPanel.add (lineTerminationCheck_);

            // Middle: Trigger period
            JPanel triggerPanel = new JPanel ();
            triggerPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
            triggerPanel.setBorder (new EmptyBorder (-5,-5, -5, -5));

            JLabel triggerRateLabel = new JLabel (
                Localizer.getString ("Camera_Setup_Trigger_Period") + ":");
            triggerPeriodText_ = new JTextField ();
            triggerPeriodText_.setHorizontalAlignment (SwingConstants.RIGHT);

            triggerPanel.add (triggerRateLabel);
            triggerPanel.add (triggerPeriodText_);

            // Same focus-loss and Enter commit as the gain fields, so one edit can call
            // handleTriggerPeriodText twice; each path also writes a trace line to standard output
            // first.
            triggerPeriodText_.addFocusListener (new FocusAdapter () {
                public void focusLost (FocusEvent e) {
                    System.out.println("focusLost calling handleTriggerPeriodText()");
                    handleTriggerPeriodText();
                }
            });
            triggerPeriodText_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    System.out.println("actionPerformed calling handleTriggerPeriodText()");
                    handleTriggerPeriodText();
                }
            });

            // Bottom: Shutter open time
            JPanel shutterPanel = new JPanel ();
            shutterPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
            shutterPanel.setBorder (new EmptyBorder (-5,-5, -5, -5));
            JLabel shutterRateLabel = new JLabel (
                Localizer.getString ("Camera_Setup_Shutter_Open_Time") + ":");
            shutterRateText_ = new JTextField ();
            // Display-only field: not editable, its border cut down to 2-pixel side padding and
            // its background matched to BACKGROUND_COLOR, so it reads as a value rather than an
            // input.
            shutterRateText_.setEditable (false);
            shutterRateText_.setBorder (new EmptyBorder (0, 2, 0, 2));
            shutterRateText_.setBackground (BaseSetupPanel.BACKGROUND_COLOR);
            shutterRateText_.setForeground (BaseSetupPanel.DISPLAY_VALUE_COLOR);

            shutterPanel.add (shutterRateLabel);
            shutterPanel.add (shutterRateText_);

            // add two panels above to lineTriggerLeftPanel Panel
            lineTriggerLeftPanel.setBorder (new EmptyBorder (-5, 0, 0, 15));
            lineTriggerLeftPanel.add (triggerPanel);
            lineTriggerLeftPanel.add (shutterPanel);

            JPanel freqConverterPanel = new JPanel ();
            freqConverterPanel.setLayout (new BorderLayout ());

            lineTriggerRightPanel.add (freqConverterPanel);

            // Sets the shared title font only now, after the Line Trigger border above was built
            // with whatever value the field held then; from here on it stays bold unless the
            // system font is in use.
            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            CompoundBorder freqBorder = BorderFactory.createCompoundBorder (BorderFactory.createTitledBorder (
                BorderFactory.createEtchedBorder (),
                Localizer.getString ("Frequency_Converter"),
                TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK),
                new EmptyBorder (-3, 0, 0, 0));
            freqConverterPanel.setBorder (freqBorder);

            JPanel freqGridPanel = new JPanel ();
            freqGridPanel.setLayout (new GridBagLayout ());
            // Placing the grid at WEST keeps it at its natural width on the left instead of
            // stretching across the panel.
            freqConverterPanel.add (freqGridPanel, BorderLayout.WEST);

            // Frequency converter labels
            JLabel preDividerLabel = new JLabel (Localizer.getString ("Pre_Divider") + ":");
            JLabel multiplierLabel = new JLabel (Localizer.getString ("Multiplier") + ":");
            JLabel postDividerLabel = new JLabel (Localizer.getString ("Post_Divider") + ":");

            preDividerText_ = new JTextField ();
            preDividerText_.setHorizontalAlignment (SwingConstants.RIGHT);
            preDividerText_.setToolTipText (Localizer.getString ("Pre_Divider_Tooltip"));
            // Each divider and multiplier field commits through its own handler on both focus loss
            // and Enter, so each handler may run twice for one edit.
            preDividerText_.addFocusListener (new FocusAdapter () {
                public void focusLost (FocusEvent e) {
                    handleLineScanPreDividerText ();
                }
            });
            preDividerText_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleLineScanPreDividerText ();
                }
            });

            multiplierText_ = new JTextField ();
            multiplierText_.setHorizontalAlignment (SwingConstants.RIGHT);
            multiplierText_.setToolTipText (Localizer.getString ("Multiplier_Tooltip"));
            multiplierText_.addFocusListener (new FocusAdapter () {
                public void focusLost (FocusEvent e) {
                    handleLineScanMultiplierText ();
                }
            });
            multiplierText_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleLineScanMultiplierText ();
                }
            });

            postDividerText_ = new JTextField ();
            postDividerText_.setHorizontalAlignment (SwingConstants.RIGHT);
            postDividerText_.setToolTipText (Localizer.getString ("Post_Divider_Tooltip"));
            postDividerText_.addFocusListener (new FocusAdapter () {
                public void focusLost (FocusEvent e) {
                    handleLineScanPostDividerText ();
                }
            });
            postDividerText_.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    handleLineScanPostDividerText ();
                }
            });

            // Two size sets at height 20: fixed font gives combos of 190 and 150 and fields of 50;
            // system font widens them to 300, 200 and 70.
            if (!ToolSetupSupport.useSystemFont()) {
                lineTriggerCombo_.setFont (BaseSetupPanel.PLAIN_FONT);
                lineTriggerLabel.setFont (BaseSetupPanel.PLAIN_FONT);
                preDividerLabel.setFont (BaseSetupPanel.PLAIN_FONT);
                multiplierLabel.setFont (BaseSetupPanel.PLAIN_FONT);
                postDividerLabel.setFont (BaseSetupPanel.PLAIN_FONT);

                preDividerText_.setFont (BaseSetupPanel.PLAIN_FONT);
                multiplierText_.setFont (BaseSetupPanel.PLAIN_FONT);
                postDividerText_.setFont (BaseSetupPanel.PLAIN_FONT);
                lineTerminationCheck_.setFont (BaseSetupPanel.PLAIN_FONT);
                acqModeLabel.setFont (BaseSetupPanel.PLAIN_FONT);
                acqModeCombo_.setFont (BaseSetupPanel.PLAIN_FONT);
                triggerRateLabel.setFont (BaseSetupPanel.PLAIN_FONT);
                triggerPeriodText_.setFont (BaseSetupPanel.PLAIN_FONT);
                shutterRateLabel.setFont (BaseSetupPanel.PLAIN_FONT);
                shutterRateText_.setFont (BaseSetupPanel.PLAIN_FONT);

                acqModeCombo_.setPreferredSize (new Dimension (190, 20));
                lineTriggerCombo_.setPreferredSize (new Dimension (150, 20));
                preDividerText_.setPreferredSize (new Dimension (50, 20));
                multiplierText_.setPreferredSize (new Dimension (50, 20));
                postDividerText_.setPreferredSize (new Dimension (50, 20));
                triggerPeriodText_.setPreferredSize (new Dimension (50, 20));
                shutterRateText_.setPreferredSize (new Dimension (50, 20));
            } else {
                acqModeCombo_.setPreferredSize (new Dimension (300, 20));
                lineTriggerCombo_.setPreferredSize (new Dimension (200, 20));
                preDividerText_.setPreferredSize (new Dimension (70, 20));
                multiplierText_.setPreferredSize (new Dimension (70, 20));
                postDividerText_.setPreferredSize (new Dimension (70, 20));
                triggerPeriodText_.setPreferredSize (new Dimension (70, 20));
                shutterRateText_.setPreferredSize (new Dimension (70, 20));
            }


            // add all to frequency converter panel using layout managers layout
            freqGridPanel.add (preDividerLabel, new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 5), 0, 0));
            // Labels go in column 0 and fields in column 1, with a 15-pixel right inset on each
            // field.
            freqGridPanel.add (multiplierLabel, new GridBagConstraints (0, 1, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 5), 0, 0));
            // The last row's bottom inset is 8 instead of 3, leaving extra room below the post
            // divider before the border's edge.
            freqGridPanel.add (postDividerLabel, new GridBagConstraints (0, 2, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 8, 5), 0, 0));

            freqGridPanel.add (preDividerText_, new GridBagConstraints (1, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 15), 0, 0));
            freqGridPanel.add (multiplierText_, new GridBagConstraints (1, 1, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 3, 15), 0, 0));
            freqGridPanel.add (postDividerText_, new GridBagConstraints (1, 2, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 5, 8, 15), 0, 0));

            // Only the outer tab is returned; the nested panels are reached through it, and the
            // handlers reach the inputs through the fields set above.
            return lineScanTabPanel;
        }

    }

}
