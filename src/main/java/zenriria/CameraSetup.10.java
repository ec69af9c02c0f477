/*
 * Builds the General tab of a camera setup card as nested Swing panels, with the shutter, optional
 * HDR shutter, gain and power-over-Ethernet controls in a grid column on the left, and the
 * Advanced toggle, strobe trigger, strobe pulse length and offset controls in a column on the
 * right. The four sliders belong to the enclosing CameraSetup. createGeneralTab only styles them
 * and wires them, so they must already exist with their ranges set. Every control sends its edits
 * to a handle... method. Each text field commits on Enter and on focus loss. The Advanced toggle
 * shows or hides the extra panels, and the realCameraMode_ and isZanardi_ flags decide which of
 * them appear.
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
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import roieditor.NotificationListener;

/**
 * Holds the four sliders that the inner options panel configures, and the device flags that its
 * visibility rules read.
 */
public class CameraSetup extends BaseToolSetup {
    /**
     * The gain, offset, HDR-shutter and shutter sliders are never constructed in createGeneralTab,
     * only sized, labeled and given listeners, so each must be non-null with its minimum and
     * maximum already set before that method runs.
     */
    private JSlider gainSlider_;

    private JSlider offsetSlider_;
    private JSlider shutterHDRSlider_;

    private JSlider shutterSlider_;

    private boolean realCameraMode_;   // true when the camera setup tool works with an actual device
    private boolean isZanardi_;		   // true when the active device is a Zanardi

    /**
     * As a non-static inner class it reads the enclosing CameraSetup's sliders and flags directly.
     * The layout and visibility code below depends on that access.
     */
    public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener {
        private JPanel generalTabPanel_;
        private JPanel generalLeftGridPanel_;
        private JPanel generalRightPanel_;
        private JPanel gainPanel_;
        private JPanel offsetPanel_;
        private JPanel hdrPanel_;

        private JTextField shutterOpenTimeText_;
        private JLabel shutterTimeLabel_;

        private JLabel shutterMaxPrompt_;
        private JTextField shutterHDROpenTimeText_;
        private JPanel shutterHDRPanel_;

        private JLabel shutterHDRTimeLabel_;
        /**
         * While true, changes from both the shutter slider and the HDR shutter slider are dropped
         * before they reach their handlers. Nothing in createGeneralTab sets it.
         */
        private boolean ignoreShutterSliderChange_;
        private JTextField gainPercentText_;
        private JLabel gainPercentLabel_;

        private JLabel offsetLevelLabel_;
        private JTextField offsetLevelText_;
        private JCheckBox enablePOECheckbox_;

        private JLabel strobeLabel1_;
        private JTextField strobeText1_;
        /**
         * Its selected state is the single switch for the advanced controls. It is read when the
         * tab is built and again each time the button is pressed.
         */
        private JToggleButton advanceButton_;
        private JComboBox<String> strobeTriggerCombo_;
        private JLabel strobeTrigLabel_;
        /**
         * Its enabled state, not its checked state, decides whether the HDR panels become visible
         * when Advanced is pressed.
         */
        private JCheckBox hdrShutterCB_;

        // Other UI element design variables
        private Font borderPlainFont_;

        // Strobe pulse length values
        private int strobe1Duration_;
        /**
         * These bounds are read at event time and passed with strobe1Duration_ to handleStrobe as
         * plain int copies, so the handler gets the values current when the event fires.
         */
        private int strobe1Min_;
        private int strobe1Max_;

        /**
         * Builds the whole General tab into generalTabPanel_ and hooks every control to its
         * handler. It assumes the outer sliders exist and that setupPanel_ is a CameraSetupPanel
         * by the time the Advanced button is first pressed. The order of steps matters in two
         * places. advanceButton_ must be created before strobeTriggerCombo_'s initial visibility
         * is computed from it. The panels it hides must be created before the final visibility
         * block.
         */
        private void createGeneralTab() {
            // General tab panel creation
            generalTabPanel_ = new JPanel();
            generalTabPanel_.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            // Negative empty-border insets pull the content outward past the panel edge, which
            // removes the padding the nested layouts would otherwise add. The same trick recurs
            // throughout the method.
            generalTabPanel_.setBorder(new EmptyBorder(-5,-5,-5,-5));

            // Center panel holds the left grid panel and the right side panel
            JPanel centerPanel = new JPanel();
            // Left-aligned flow keeps the two columns side by side at their preferred widths
            // instead of stretching them.
            centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            centerPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));

            // Left Grid panel holds the shutter, HDR, gain and POE controls
            generalLeftGridPanel_ = new JPanel();
            generalLeftGridPanel_.setLayout(new GridBagLayout());
            generalLeftGridPanel_.setBorder(new EmptyBorder(-1,-3,5,-3));

            // Right side panel is the Advanced button, Strobe pulse length and Offset panels
            generalRightPanel_ = new JPanel();
            generalRightPanel_.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            generalRightPanel_.setBorder(new EmptyBorder(-1,-3,5,0));

            // Adding the child panels while they are still empty is harmless, because Swing lays
            // out containers only when they are validated.
            generalTabPanel_.add(centerPanel);
            centerPanel.add(generalLeftGridPanel_);
            centerPanel.add(generalRightPanel_);

            // Shutter slider UI controls
            if (!ToolSetupSupport.useSystemFont()) {
                // With the application font the slider is 195 by 38. With the system font every
                // slider is made larger, 275 by 50, to fit the larger labels. The same pair of
                // sizes is repeated for the gain, offset and HDR sliders.
                shutterSlider_.setPreferredSize(new Dimension(195,38));
            }
            else {
                shutterSlider_.setPreferredSize(new Dimension(275,50));
            }
            shutterSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) shutterSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            shutterSlider_.setToolTipText(Localizer.getString("Camera_Setup_Shutter_Slider_TT"));
            // Integer division splits the range into three major intervals. For a range of 0 to
            // 300 the spacing is 100, giving ticks at 0, 100, 200 and 300. A range narrower than 3
            // yields a spacing of 0.
            shutterSlider_.setMajorTickSpacing((shutterSlider_.getMaximum() - shutterSlider_.getMinimum()) / 3);
            // The argument 3 matches the three tick intervals set just above, so labels and ticks
            // line up.
            createSliderLabels(shutterSlider_, 3);
            shutterSlider_.setPaintLabels(true);
            shutterSlider_.setPaintTicks(true);
            // A plain change listener fires on every intermediate value while the thumb is
            // dragged, so handleShutterSlider may be called many times per drag unless the ignore
            // flag is set.
            shutterSlider_.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!ignoreShutterSliderChange_) handleShutterSlider();
                }
            });

            // Shutter panel UI controls
            JPanel shutterPanel = new JPanel();
            shutterPanel.setLayout(new BorderLayout());
            // borderPlainFont_ is assigned only when the system font is not used. Otherwise it
            // stays null, and a TitledBorder with a null font draws its title in the look-and-feel
            // default font.
            if (!ToolSetupSupport.useSystemFont()) borderPlainFont_ = BaseSetupPanel.BOLD_FONT;

            // The outer etched titled border draws the frame. The inner empty border with a
            // negative top inset pulls the slider up under the title.
            CompoundBorder cb =
                 BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Shutter"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderPlainFont_,
                        Color.BLACK),
                    new EmptyBorder(-3,0,0,0));
            shutterPanel.setBorder(cb);
            shutterPanel.add(shutterSlider_, BorderLayout.NORTH);

            // Panel with entry box for the slider
            JPanel openPanel = new JPanel();
            openPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            openPanel.setBorder(new EmptyBorder(0,-5,-2,-2));
            shutterTimeLabel_ = new JLabel(Localizer.getString("Shutter_Open_Time") + ":");
            shutterMaxPrompt_ = new JLabel(Localizer.getString("Illuminator_Shutter_Prompt"));
            // Painting the prompt in its own background color keeps its text invisible while its
            // layout space stays reserved, so making it readable later does not resize the panel.
            shutterMaxPrompt_.setForeground(shutterMaxPrompt_.getBackground()); // Leave space but don't show anything yet
            shutterOpenTimeText_ = new JTextField("0.0");
            shutterOpenTimeText_.setToolTipText(Localizer.getString("Camera_Setup_Shutter_Value_TT"));
            shutterOpenTimeText_.setHorizontalAlignment(JTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont()) {
                shutterTimeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterMaxPrompt_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterOpenTimeText_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterOpenTimeText_.setPreferredSize(new Dimension(47,20));
            }
            else {
                shutterOpenTimeText_.setPreferredSize(new Dimension(67,20));
            }
            // Both focus loss and Enter call handleShutterText. A value confirmed with Enter and
            // then left by moving focus therefore reaches the handler twice.
            shutterOpenTimeText_.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    handleShutterText();
                }
            });
             // Enter in a JTextField fires an action event, so this commits the typed value
             // without requiring the user to leave the field.
             shutterOpenTimeText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleShutterText();
                }
            });
            openPanel.add(shutterTimeLabel_);
            openPanel.add(shutterOpenTimeText_);
            shutterPanel.add(openPanel, BorderLayout.CENTER);
            shutterPanel.add(shutterMaxPrompt_, BorderLayout.SOUTH);

            // Advanced button panel, Strobe pulse length and trigger adjustment panels
            JPanel upperRightSection = new JPanel();
            upperRightSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));

            // Advanced button section
            JPanel upperButtonSection = new JPanel();
            upperButtonSection.setLayout(new FlowLayout(FlowLayout.LEFT));
            upperButtonSection.setBorder(new EmptyBorder(0,-5,-5,-2));
            // A toggle rather than a push button, so its selected state persists and can be read
            // by the visibility rules.
            advanceButton_ = new JToggleButton(Localizer.getString("Advanced"));
            advanceButton_.setToolTipText(Localizer.getString("Camera_Setup_Advanced_TT"));
            if (!ToolSetupSupport.useSystemFont()) {
                advanceButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                advanceButton_.setPreferredSize(new Dimension(66,20));
                advanceButton_.setMargin(new Insets(1,1,1,1));
                upperRightSection.setBorder(new EmptyBorder(0,-5,-3,-5));
            }
            else
                upperRightSection.setBorder(new EmptyBorder(0,-5,8,-5));
            // Pressing the button toggles its selected state before this listener runs, so
            // isSelected() already reflects the new mode.
            advanceButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The visibility and layout changes are deferred to a later turn of the event
                    // queue, so they run after the current button event has finished processing.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // The strobe trigger controls appear only in advanced mode and never
                            // for a Zanardi device. For example, with Advanced selected on a
                            // Zanardi, the offset, gain and POE controls show but the trigger
                            // combo stays hidden.
                            strobeTriggerCombo_.setVisible(advanceButton_.isSelected() && !isZanardi_);
                            strobeTrigLabel_.setVisible(advanceButton_.isSelected() && !isZanardi_);
                            offsetPanel_.setVisible(advanceButton_.isSelected());
                            enablePOECheckbox_.setVisible(advanceButton_.isSelected());
                            gainPanel_.setVisible(advanceButton_.isSelected());

                            // in the real camera mode the HDR panels follow the HDR checkbox's enabled state
                            if (realCameraMode_) {
                                // With Advanced selected and the HDR checkbox enabled, both HDR
                                // panels show. If the checkbox is disabled they stay hidden even
                                // in advanced mode.
                                hdrPanel_.setVisible(advanceButton_.isSelected() && hdrShutterCB_.isEnabled());
                                shutterHDRPanel_.setVisible(advanceButton_.isSelected() && hdrShutterCB_.isEnabled());
                            }
                            else {
                                // The same visibility rule as the real-camera branch, computed
                                // from the checkbox's enabled state before it is disabled just
                                // below, so the result depends on the state earlier code left
                                // behind.
                                hdrPanel_.setVisible(advanceButton_.isSelected() && hdrShutterCB_.isEnabled());
                                shutterHDRPanel_.setVisible(advanceButton_.isSelected() && hdrShutterCB_.isEnabled());

                                // Outside the real camera mode the HDR controls are left disabled.
                                hdrShutterCB_.setEnabled(false);
                                shutterHDRPanel_.setEnabled(false);
                            }
                            // The right column is given the left grid's preferred height so both
                            // columns have the same height after panels appear or disappear.
                            generalRightPanel_.setPreferredSize(new Dimension(generalRightPanel_.getPreferredSize().width,
                                                                              generalLeftGridPanel_.getPreferredSize().height));

                            ((CameraSetupPanel)setupPanel_).validate();
                            ((CameraSetupPanel)setupPanel_).repaint();
                            // Focus is put back on the toggle after the relayout, so keyboard
                            // users stay on the control they just used.
                            advanceButton_.grabFocus();
                        }
                    });
                }
            });
            upperButtonSection.add(advanceButton_);
            strobeTrigLabel_ = new JLabel(Localizer.getString("Strobe_Trigger") + ":");
            strobeTriggerCombo_ = new JComboBox<String>();
            strobeTriggerCombo_.setToolTipText(Localizer.getString("Strobe_Trigger_ToolTip"));
            // The listener is attached before the items are added. Adding the first item to an
            // empty JComboBox selects it and fires an action event, so handleStrobeTriggerCombo
            // runs once here during construction with the first entry selected.
            strobeTriggerCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleStrobeTriggerCombo();
                }
            });
            // Item order gives the rising choice index 0 and the falling choice index 1, which is
            // what getSelectedIndex reports to any code reading the selection.
            strobeTriggerCombo_.addItem(Localizer.getString("Rising"));
            strobeTriggerCombo_.addItem(Localizer.getString("Falling"));
            // The initial visibility uses the same rule as the Advanced button handler, so the
            // first display agrees with what a later toggle would produce.
            strobeTriggerCombo_.setVisible(advanceButton_.isSelected() && !isZanardi_);
            strobeTrigLabel_.setVisible(advanceButton_.isSelected() && !isZanardi_);
            upperButtonSection.add(Box.createHorizontalStrut(5));
            upperButtonSection.add(strobeTrigLabel_);
            upperButtonSection.add(strobeTriggerCombo_);

            // Strobe Pulse length panel
            JPanel strobePanel = new JPanel();
            strobePanel.setLayout(new BorderLayout());
            // Repeats the same font assignment, so borderPlainFont_ has the same value for every
            // titled border whichever panel is built first.
            if (!ToolSetupSupport.useSystemFont()) borderPlainFont_ = BaseSetupPanel.BOLD_FONT;

            cb = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Strobe_Pulse_Length_Title"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderPlainFont_,
                        Color.BLACK),
                    new EmptyBorder(0,0,7,5));
            strobePanel.setBorder(cb);

            // Strobe pulse length entry controls
            JPanel strobeGridPanel = new JPanel(new GridBagLayout());

            strobeLabel1_ = new JLabel(Localizer.getString("Strobe_Pulse_Length") + ":");
            strobeText1_ = new JTextField("0.0");
            strobeText1_.setToolTipText(Localizer.getString("Camera_Setup_Strobe1_TT"));
            strobeText1_.setHorizontalAlignment(JTextField.RIGHT);
            strobeText1_.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    // The strobe number 1 and the field are passed along with the current duration
                    // and bounds, so a single handleStrobe can serve any strobe channel given its
                    // own text field and limits.
                    handleStrobe(1, strobeText1_, strobe1Duration_, strobe1Min_, strobe1Max_);
                }
            });
            strobeText1_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleStrobe(1, strobeText1_, strobe1Duration_, strobe1Min_, strobe1Max_);
                }
            });
            if (!ToolSetupSupport.useSystemFont()) {
                strobeTrigLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                strobeLabel1_.setFont(BaseSetupPanel.PLAIN_FONT);
                strobeText1_.setFont(BaseSetupPanel.PLAIN_FONT);
                strobeText1_.setPreferredSize(new Dimension(44,20));
                strobeTriggerCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                strobeTriggerCombo_.setPreferredSize(new Dimension(61,20));
            }
            else {
                strobeText1_.setPreferredSize(new Dimension(67,20));
                strobeTriggerCombo_.setPreferredSize(new Dimension(81,20));
            }
            // The label sits in column 0 and the entry in column 1 of a single row. The right
            // inset of 20 on the entry leaves a gap before the border's right edge.
            strobeGridPanel.add(strobeLabel1_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
            strobeGridPanel.add(strobeText1_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 3, 20), 0, 0));
            strobePanel.add(strobeGridPanel);

            // Add the panels to the appropriate parents
            upperRightSection.add(upperButtonSection);
            upperRightSection.add(strobePanel);

            // Gain slider UI controls
            if (!ToolSetupSupport.useSystemFont()) {
                // The gain slider gets the same size, color, font and tick treatment as the
                // shutter slider, so the stacked panels line up in the left column.
                gainSlider_.setPreferredSize(new Dimension(195,38));
            }
            else {
                gainSlider_.setPreferredSize(new Dimension(275,50));
            }
            gainSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            gainSlider_.setToolTipText(Localizer.getString("Camera_Setup_Gain_Slider_TT"));

            if (!ToolSetupSupport.useSystemFont()) gainSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            // Same one-third spacing rule as the shutter slider. A gain range of 0 to 90 gives
            // ticks every 30.
            gainSlider_.setMajorTickSpacing((gainSlider_.getMaximum() - gainSlider_.getMinimum()) / 3);
            createSliderLabels(gainSlider_, 3);
            gainSlider_.setPaintLabels(true);
            gainSlider_.setPaintTicks(true);
            gainSlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // Unlike the shutter sliders, gain changes are not gated by the ignore flag,
                    // so every value change, including programmatic ones, reaches
                    // handleGainSlider.
                    handleGainSlider();
                }
            });

            // Gain Panel controls
            gainPanel_ = new JPanel();
            gainPanel_.setLayout(new BorderLayout());
            if (!ToolSetupSupport.useSystemFont()) borderPlainFont_ = BaseSetupPanel.BOLD_FONT;

            cb = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Gain"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderPlainFont_,
                        Color.BLACK),
                    new EmptyBorder(-3,0,0,0));
            gainPanel_.setBorder(cb);
            gainPanel_.add(gainSlider_, BorderLayout.CENTER);

            // Percent entry panel controls
            JPanel percentPanel = new JPanel();
            percentPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            percentPanel.setBorder(new EmptyBorder(0,-5,-2,-2));
            gainPercentLabel_ = new JLabel(Localizer.getString("Value") + ":");
            gainPercentText_ = new JTextField("0.0");
            gainPercentText_.setToolTipText(Localizer.getString("Camera_Setup_Gain_Value_TT"));
            gainPercentText_.setHorizontalAlignment(JTextField.RIGHT);

            if (!ToolSetupSupport.useSystemFont()) {
                gainPercentLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                gainPercentText_.setFont(BaseSetupPanel.PLAIN_FONT);
                gainPercentText_.setPreferredSize(new Dimension(47,20));
            }
            else {
                gainPercentText_.setPreferredSize(new Dimension(67,20));
            }
            // The gain text commits on both focus loss and Enter, matching the shutter entry.
            gainPercentText_.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    handleGainText();
                }
            });
             gainPercentText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleGainText();
                }
            });
            percentPanel.add(gainPercentLabel_);
            percentPanel.add(gainPercentText_);
            gainPanel_.add(percentPanel, BorderLayout.SOUTH);

            // Offset slider UI controls
            if (!ToolSetupSupport.useSystemFont()) {
                offsetSlider_.setPreferredSize(new Dimension(195,38));
            }
            else {
                offsetSlider_.setPreferredSize(new Dimension(275,50));
            }
            offsetSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            offsetSlider_.setToolTipText(Localizer.getString("Camera_Setup_Offset_Slider_TT"));

            if (!ToolSetupSupport.useSystemFont()) offsetSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            // Same one-third tick rule for the offset slider.
            offsetSlider_.setMajorTickSpacing((offsetSlider_.getMaximum() - offsetSlider_.getMinimum()) / 3);
            createSliderLabels(offsetSlider_, 3);
            offsetSlider_.setPaintLabels(true);
            offsetSlider_.setPaintTicks(true);
            offsetSlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // Offset changes are likewise ungated, so any change to the slider's value
                    // calls handleOffsetSlider.
                    handleOffsetSlider();
                }
            });

            // Offset Panel UI controls
            offsetPanel_ = new JPanel();
            offsetPanel_.setLayout(new BorderLayout());
            if (!ToolSetupSupport.useSystemFont()) borderPlainFont_ = BaseSetupPanel.BOLD_FONT;

            cb = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Offset"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderPlainFont_,
                        Color.BLACK),
                    new EmptyBorder(-3,0,0,0));
            offsetPanel_.setBorder(cb);
            offsetPanel_.add(offsetSlider_, BorderLayout.CENTER);

            // Level panel controls
            JPanel offsetValuePanel = new JPanel();
            offsetValuePanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            offsetValuePanel.setBorder(new EmptyBorder(0,-5,-2,-4));
            offsetLevelLabel_ = new JLabel(Localizer.getString("Gray_Levels") + ":");
            offsetLevelText_ = new JTextField("0.0");
            offsetLevelText_.setToolTipText(Localizer.getString("Camera_Setup_Offset_Value_TT"));
            offsetLevelText_.setHorizontalAlignment(JTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont()) {
                offsetLevelLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                offsetLevelText_.setFont(BaseSetupPanel.PLAIN_FONT);
                offsetLevelText_.setPreferredSize(new Dimension(47,20));
            }
            else {
                offsetLevelText_.setPreferredSize(new Dimension(67,20));
            }
            offsetLevelText_.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    handleOffsetText();
                }
            });
            offsetLevelText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleOffsetText();
                }
            });
            offsetValuePanel.add(offsetLevelLabel_);
            offsetValuePanel.add(offsetLevelText_);
            offsetPanel_.add(offsetValuePanel, BorderLayout.SOUTH);

            // Create panel for the HDR enable checkbox; it starts hidden.
            hdrPanel_ = new JPanel();
            hdrPanel_.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            // The HDR checkbox panel is created visible, then hidden in the initial visibility
            // block below. It appears only through the Advanced button handler.
            hdrPanel_.setBorder(new EmptyBorder(-5,-5,-5,-5));

            // Create checkbox for enabling HDR mode
            hdrShutterCB_ = new JCheckBox(Localizer.getString("Camera_Setup_HDR_Shutter_CheckBox"));
            hdrShutterCB_.setToolTipText(Localizer.getString("Camera_Setup_HDR_Shutter_CheckBox_TT"));
            if (!ToolSetupSupport.useSystemFont())
                hdrShutterCB_.setFont(BaseSetupPanel.PLAIN_FONT);
            // An action listener fires on user clicks and on doClick, but not when code calls
            // setSelected, so programmatic changes to the checkbox do not reach
            // handleShutterHDREnabled.
            hdrShutterCB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleShutterHDREnabled();
                }
            });
            hdrPanel_.add(hdrShutterCB_);

            // Shutter HDR slider UI controls
            if (!ToolSetupSupport.useSystemFont()) {
                shutterHDRSlider_.setPreferredSize(new Dimension(195,38));
            }
            else {
                shutterHDRSlider_.setPreferredSize(new Dimension(275,50));
            }
            shutterHDRSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) shutterHDRSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            shutterHDRSlider_.setToolTipText(Localizer.getString("Camera_Setup_HDR_Shutter_Slider_TT"));
            // Same one-third tick rule as the main shutter slider, so the two shutter scales read
            // alike.
            shutterHDRSlider_.setMajorTickSpacing((shutterHDRSlider_.getMaximum() - shutterHDRSlider_.getMinimum()) / 3);
            createSliderLabels(shutterHDRSlider_, 3);
            shutterHDRSlider_.setPaintLabels(true);
            shutterHDRSlider_.setPaintTicks(true);
            shutterHDRSlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // Shares the ignore flag with the main shutter slider, so a single flag
                    // silences both shutter handlers at once.
                    if (!ignoreShutterSliderChange_) handleShutterHDRSlider();
                }
            });

            // Shutter HDR panel UI controls
            shutterHDRPanel_ = new JPanel();
            shutterHDRPanel_.setLayout(new BorderLayout());
            if (!ToolSetupSupport.useSystemFont()) borderPlainFont_ = BaseSetupPanel.BOLD_FONT;

            cb = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Camera_Setup_HDR_Shutter_Section"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderPlainFont_,
                        Color.BLACK),
                    new EmptyBorder(-3,0,0,0));
            shutterHDRPanel_.setBorder(cb);
            // The slider sits at the top and the open-time entry fills the center, matching the
            // main shutter panel's arrangement minus the hidden prompt row.
            shutterHDRPanel_.add(shutterHDRSlider_, BorderLayout.NORTH);

            // Panel with entry box for the HDR shutter slider
            JPanel openHDRPanel = new JPanel();
            openHDRPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            openHDRPanel.setBorder(new EmptyBorder(0,-5,-2,-2));
            shutterHDRTimeLabel_ = new JLabel(Localizer.getString("Shutter_Open_Time") + ":");
            shutterHDROpenTimeText_ = new JTextField("0.0");
            shutterHDROpenTimeText_.setToolTipText(Localizer.getString("Camera_Setup_HDR_Shutter_Open_Time_TT"));
            shutterHDROpenTimeText_.setHorizontalAlignment(JTextField.RIGHT);
            if (!ToolSetupSupport.useSystemFont()) {
                shutterHDRTimeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterHDROpenTimeText_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterHDROpenTimeText_.setPreferredSize(new Dimension(47,20));
            }
            else {
                shutterHDROpenTimeText_.setPreferredSize(new Dimension(67,20));
            }
            shutterHDROpenTimeText_.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    // The HDR open-time entry commits on focus loss and on Enter, like the other
                    // numeric fields.
                    handleShutterHDRText();
                }
            });
            shutterHDROpenTimeText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleShutterHDRText();
                }
            });
            openHDRPanel.add(shutterHDRTimeLabel_);
            openHDRPanel.add(shutterHDROpenTimeText_);
            shutterHDRPanel_.add(openHDRPanel, BorderLayout.CENTER);

            // Enable POE checkbox
            enablePOECheckbox_ = new JCheckBox(Localizer.getString("Camera_Setup_POE_CheckBox"));
            enablePOECheckbox_.setToolTipText(Localizer.getString("Camera_Setup_POE_CheckBox_TT"));
            if (!ToolSetupSupport.useSystemFont())
                enablePOECheckbox_.setFont(BaseSetupPanel.PLAIN_FONT);
            // Clicking the POE checkbox calls handleEnablePOE. Like the HDR checkbox, changes made
            // with setSelected do not fire it.
            enablePOECheckbox_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleEnablePOE();
                }
            });

            // Adjust component visibility for initial (non-advanced mode) display
            offsetPanel_.setVisible(advanceButton_.isSelected());
            // The POE checkbox and the gain panel follow the toggle's current state, so in
            // non-advanced mode only the shutter, strobe and Advanced controls are shown.
            enablePOECheckbox_.setVisible(advanceButton_.isSelected());
            gainPanel_.setVisible(advanceButton_.isSelected());
            // Both HDR panels start hidden regardless of the toggle. Only the Advanced handler,
            // after checking the HDR checkbox's enabled state, can reveal them.
            hdrPanel_.setVisible(false);
            shutterHDRPanel_.setVisible(false);

            // Place the components on the panel in a sub-panel
            JPanel advLeftPanel = new JPanel();
            // Stacks HDR enable, HDR shutter and gain vertically, so hiding any of them lets the
            // ones below move up instead of leaving a gap.
            advLeftPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            advLeftPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
            advLeftPanel.add(hdrPanel_);
            advLeftPanel.add(shutterHDRPanel_);
            advLeftPanel.add(gainPanel_);

            // Place the components on the panel
            generalLeftGridPanel_.add(shutterPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
            // Row 1 holds the HDR and gain stack centered horizontally at the top of its cell.
            // While all three panels are hidden it takes little height.
            generalLeftGridPanel_.add(advLeftPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
            // Row 2 holds the POE checkbox. It is the only component with horizontal weight, and
            // its WEST anchor keeps the box left-aligned with the panels above.
            generalLeftGridPanel_.add(enablePOECheckbox_, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

            // The right column puts the Advanced and strobe section above the offset panel, so
            // showing the offset panel extends the column downward. The Advanced handler's height
            // match keeps both columns even.
            generalRightPanel_.add(upperRightSection);
            generalRightPanel_.add(offsetPanel_);
        }

    }
}
