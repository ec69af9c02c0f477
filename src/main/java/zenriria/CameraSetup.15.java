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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import roieditor.NotificationListener;

public class CameraSetup extends BaseToolSetup
{
    private JComboBox illuminatorModeCB_;
    private Vector<String> illuminatorModeTypes_;

    private JSlider shutterSliderIll_;

    public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener
    {
        private boolean ignoreShutterSliderChange_;
        private Font borderPlainFont_;
        private JTextField shutterOpenTimeTextIll_;
        private JLabel shutterTimeLabelIll_;
        private JLabel shutterMaxPromptIll_;
        private JLabel modelNameIll_;
        private JLabel numChainsIll_;
        private JRadioButton peripheralIllRB_;
        private JRadioButton centralIllRB_;
        private JCheckBox leftLedCB_;
        private JCheckBox rightLedCB_;
        private JCheckBox topLedCB_;
        private JCheckBox bottomLedCB_;
        private JPanel ledPeripheralPanel_;
        private JPanel ledCentralPanel_;
        private JCheckBox topLeftLedCB_;
        private JCheckBox topRightLedCB_;
        private JCheckBox bottomLeftLedCB_;
        private JCheckBox bottomRightLedCB_;
        private JPanel lightingPanel_;

        // The Illuminator tab
        private JPanel createIlluminatorTab()
        {
            // Outer panel
            JPanel illPanel = new JPanel();
            illPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            // Negative insets pull the content outward past the panel edge to tighten the spacing
            // that FlowLayout adds around it.
            illPanel.setBorder(new EmptyBorder(5, -5, 5, -5));

            // Top two panels - left column, right column
            JPanel leftPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            leftPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            JPanel rightPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            rightPanel.setBorder(new EmptyBorder(-5, -5, 0, -5));
            illPanel.add(leftPanel);
            illPanel.add(rightPanel);

            // Add mode panel to the left column
            JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JLabel modeLabel = new JLabel(Localizer.getString("Illuminator_Mode") + ":");
            // The order of these entries fixes each mode's index in the combo box: disabled is 0,
            // normal is 1 and power is 2. Reordering them changes which index each mode has.
            illuminatorModeTypes_ = new Vector<String>();
            illuminatorModeTypes_.add(Localizer.getString("Illuminator_Disabled_Mode"));
            illuminatorModeTypes_.add(Localizer.getString("Illuminator_Normal_Mode"));
            illuminatorModeTypes_.add(Localizer.getString("Illuminator_Power_Mode"));
            illuminatorModeCB_ = new JComboBox(illuminatorModeTypes_);
            illuminatorModeCB_.setToolTipText(Localizer.getString("Illuminator_Mode_Tooltip"));
            // This fires on every selection change, including selections set from code.
            illuminatorModeCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorMode();
                }
            });
            modePanel.add(modeLabel);
            modePanel.add(illuminatorModeCB_);
            leftPanel.add(modePanel);

            // Add shutter slider for illuminator
            if (!ToolSetupSupport.useSystemFont())
            {
                shutterSliderIll_.setPreferredSize(new Dimension(195, 38));
            }
            else
            {
                shutterSliderIll_.setPreferredSize(new Dimension(275, 50));
            }
            shutterSliderIll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                shutterSliderIll_.setFont(BaseSetupPanel.PLAIN_FONT);
            shutterSliderIll_.setToolTipText(Localizer.getString("Camera_Setup_Shutter_Slider_TT"));
            // Integer division, so the spacing truncates. A 0 to 300 range gives ticks at 0, 100,
            // 200 and 300, but a 0 to 100 range gives a spacing of 33 and ticks at 0, 33, 66 and
            // 99, with the last tick short of the maximum.
            shutterSliderIll_.setMajorTickSpacing((shutterSliderIll_.getMaximum() - shutterSliderIll_.getMinimum()) / 3);
            // The three label intervals match the three tick intervals set above.
            createSliderLabels(shutterSliderIll_, 3);
            shutterSliderIll_.setPaintLabels(true);
            shutterSliderIll_.setPaintTicks(true);
            shutterSliderIll_.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // The flag lets code move the slider without running the handler. Otherwise a
                    // programmatic update would be handled as if the user had dragged it.
                    if (!ignoreShutterSliderChange_)
                    {
                        handleShutterSliderIll();
                    }
                }
            });
            JPanel shutterPanel = new JPanel();
            shutterPanel.setLayout(new BorderLayout());
            // With the system font the shutter title uses whatever borderPlainFont_ already holds.
            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            CompoundBorder shutterBorder = BorderFactory.createCompoundBorder(BorderFactory
                    .createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Shutter"),
                            TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.BLACK), new EmptyBorder(-3,
                            0, 0, 0));
            shutterPanel.setBorder(shutterBorder);
            shutterPanel.add(shutterSliderIll_, BorderLayout.NORTH);
            JPanel openPanel = new JPanel();
            openPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            openPanel.setBorder(new EmptyBorder(0, -5, -2, -2));
            shutterTimeLabelIll_ = new JLabel(Localizer.getString("Shutter_Open_Time") + ":");
            // Label for max shutter time
            shutterMaxPromptIll_ = new JLabel(Localizer.getString("Illuminator_Shutter_Prompt"));
            // The prompt is drawn in the label's background colour, so it takes up its layout
            // space but cannot be read until its foreground is changed.
            shutterMaxPromptIll_.setForeground(shutterTimeLabelIll_.getBackground());
            shutterOpenTimeTextIll_ = new JTextField("0.0");
            shutterOpenTimeTextIll_.setToolTipText(Localizer.getString("Camera_Setup_Shutter_Value_TT"));
            shutterOpenTimeTextIll_.setHorizontalAlignment(SwingConstants.RIGHT);
            if (!ToolSetupSupport.useSystemFont())
            {
                shutterTimeLabelIll_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterMaxPromptIll_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterOpenTimeTextIll_.setFont(BaseSetupPanel.PLAIN_FONT);
                // The field widths are fixed so the value has room without the row reflowing: 47
                // pixels with the plain font and 67 with the system font.
                shutterOpenTimeTextIll_.setPreferredSize(new Dimension(47, 20));
            }
            else
            {
                shutterOpenTimeTextIll_.setPreferredSize(new Dimension(67, 20));
            }
            // The text is committed both when focus leaves the field and when Enter is pressed.
            // Pressing Enter and then tabbing away runs the handler twice, so it must tolerate
            // repeated calls with the same value.
            shutterOpenTimeTextIll_.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    handleShutterTextIll();
                }
            });
            shutterOpenTimeTextIll_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    handleShutterTextIll();
                }
            });
            openPanel.add(shutterTimeLabelIll_);
            openPanel.add(shutterOpenTimeTextIll_);
            shutterPanel.add(openPanel, BorderLayout.CENTER);
            shutterPanel.add(shutterMaxPromptIll_, BorderLayout.SOUTH);
            leftPanel.add(shutterPanel);
            // Add filler to make column taller
            JPanel fillerPanel = new JPanel();
            fillerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            fillerPanel.setPreferredSize(new Dimension(80, 40));
            leftPanel.add(fillerPanel);

            // Model panel.
            // Short description of illuminator
            Font borderFont = this.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;
            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                            Localizer.getString("Illuminator_Model"), TitledBorder.LEFT, TitledBorder.TOP, borderFont,
                            Color.BLACK), new EmptyBorder(-5, 0, -5, -5));
            JPanel modelPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            modelPanel.setBorder(border);
            JPanel modelNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            modelNamePanel.setBorder(new EmptyBorder(-2, -5, 0, 0));
            JPanel chainsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            chainsPanel.setBorder(new EmptyBorder(-5, -5, 0, 0));
            modelPanel.add(modelNamePanel);
            modelPanel.add(chainsPanel);
            JLabel nameLabel = new JLabel(Localizer.getString("Illuminator_Name") + ":");
            modelNameIll_ = new JLabel();
            modelNameIll_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            modelNameIll_.setToolTipText(Localizer.getString("Illuminator_Model_Tooltip"));
            modelNamePanel.add(nameLabel);
            modelNamePanel.add(modelNameIll_);
            JLabel numChainsLabel = new JLabel(Localizer.getString("Illuminator_Number_Of_Chains") + ":");
            numChainsIll_ = new JLabel();
            numChainsIll_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            numChainsIll_.setToolTipText(Localizer.getString("Illuminator_Number_Of_Chains_Tooltip"));
            chainsPanel.add(numChainsLabel);
            chainsPanel.add(numChainsIll_);

            // Lighting panel.
            // How chains are used for lighting
            CompoundBorder chainsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    Localizer.getString("Illuminator_Lighting_Chains"), TitledBorder.LEFT, TitledBorder.TOP, borderFont,
                    Color.BLACK), new EmptyBorder(-5, 0, -5, -5));
            lightingPanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            lightingPanel_.setBorder(chainsBorder);
            JPanel enabledPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            ((FlowLayout) enabledPanel.getLayout()).setHgap(0);
            enabledPanel.setBorder(new EmptyBorder(-5, 0, -5, -5));
            lightingPanel_.add(enabledPanel);

            // Enabled settings
            JLabel chainsEnabledLabel = new JLabel(Localizer.getString("Illuminator_Chains_Enabled") + ":");
            chainsEnabledLabel.setToolTipText(Localizer.getString("Illuminator_Chains_Enabled_Tooltip"));
            // The right padding separates the label from the first radio button, since the row has
            // no gap of its own.
            chainsEnabledLabel.setBorder(new EmptyBorder(0, 0, 0, 5));
            peripheralIllRB_ = new JRadioButton(Localizer.getString("Illuminator_Peripheral"));
            centralIllRB_ = new JRadioButton(Localizer.getString("Illuminator_Central"));
            peripheralIllRB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorInternalLightingChainsEnabled();
                }
            });
            centralIllRB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorInternalLightingChainsEnabled();
                }
            });
            // The group makes peripheral and central mutually exclusive, so only one can be
            // selected at a time. Both buttons report through the same setter.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(peripheralIllRB_);
            buttonGroup.add(centralIllRB_);
            enabledPanel.add(chainsEnabledLabel);
            enabledPanel.add(peripheralIllRB_);
            enabledPanel.add(centralIllRB_);
            JLabel ledEnabledLabel = new JLabel(Localizer.getString("Illuminator_LEDs_Enabled") + ":");
            lightingPanel_.add(ledEnabledLabel);

            // Peripheral panel
            ledPeripheralPanel_ = new JPanel(new GridBagLayout());
            // In the peripheral layout left, right, top and bottom drive the first to fourth LED
            // chains in that order. The central checkboxes reuse the same four chain setters.
            leftLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Left"));
            leftLedCB_.setToolTipText(Localizer.getString("Illuminator_Left_Tooltip"));
            leftLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorFirstLEDChainEnabled();
                }
            });
            rightLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Right"));
            rightLedCB_.setToolTipText(Localizer.getString("Illuminator_Right_Tooltip"));
            rightLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorSecondLEDChainEnabled();
                }
            });
            topLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Top"));
            topLedCB_.setToolTipText(Localizer.getString("Illuminator_Top_Tooltip"));
            topLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorThirdLEDChainEnabled();
                }
            });
            bottomLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Bottom"));
            bottomLedCB_.setToolTipText(Localizer.getString("Illuminator_Bottom_Tooltip"));
            bottomLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorFourthLEDChainEnabled();
                }
            });
            // The 25 pixel right inset on column 0 separates the two checkbox columns, and column
            // 1 keeps only 5 pixels. The central grid uses the same spacing.
            ledPeripheralPanel_
                    .add(leftLedCB_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 25), 0, 0));
            ledPeripheralPanel_
                    .add(rightLedCB_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            ledPeripheralPanel_
                    .add(topLedCB_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 25), 0, 0));
            ledPeripheralPanel_
                    .add(bottomLedCB_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

            // Central panel
            ledCentralPanel_ = new JPanel(new GridBagLayout());
            // In the central layout the corners map to chains out of reading order: top left is
            // the first chain, top right the third, bottom left the fourth and bottom right the
            // second. Each chain is also driven by one checkbox in the peripheral layout. Keep the
            // pairings in step when changing either grid.
            topLeftLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Top_Left"));
            topLeftLedCB_.setToolTipText(Localizer.getString("Illuminator_Top_Left_Tooltip"));
            topLeftLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorFirstLEDChainEnabled();
                }
            });
            topRightLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Top_Right"));
            topRightLedCB_.setToolTipText(Localizer.getString("Illuminator_Top_Right_Tooltip"));
            topRightLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorThirdLEDChainEnabled();
                }
            });
            bottomLeftLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Bottom_Left"));
            bottomLeftLedCB_.setToolTipText(Localizer.getString("Illuminator_Bottom_Left_Tooltip"));
            bottomLeftLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorFourthLEDChainEnabled();
                }
            });
            bottomRightLedCB_ = new JCheckBox(Localizer.getString("Illuminator_Bottom_Right"));
            bottomRightLedCB_.setToolTipText(Localizer.getString("Illuminator_Bottom_Right_Tooltip"));
            bottomRightLedCB_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setIlluminatorSecondLEDChainEnabled();
                }
            });
            ledCentralPanel_.add(topLeftLedCB_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 25), 0, 0));
            ledCentralPanel_.add(topRightLedCB_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            ledCentralPanel_.add(bottomLeftLedCB_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 25), 0, 0));
            ledCentralPanel_.add(bottomRightLedCB_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            // Only the central grid is placed in the lighting panel here.
            lightingPanel_.add(ledCentralPanel_);
            // Add both panels in right column
            rightPanel.add(modelPanel);
            rightPanel.add(lightingPanel_);

            if (!ToolSetupSupport.useSystemFont())
            {
                modeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                illuminatorModeCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterOpenTimeTextIll_.setFont(BaseSetupPanel.PLAIN_FONT);
                shutterTimeLabelIll_.setFont(BaseSetupPanel.PLAIN_FONT);
                nameLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                modelNameIll_.setFont(BaseSetupPanel.PLAIN_FONT);
                numChainsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                numChainsIll_.setFont(BaseSetupPanel.PLAIN_FONT);
                // These fixed sizes are tuned to the plain font. With the system font the larger
                // 300 pixel panels in the else branch are used instead.
                illuminatorModeCB_.setPreferredSize(new Dimension(120, 20));
                // Make sure the panels are big enough.
                modelPanel.setPreferredSize(new Dimension(215, 70));
                lightingPanel_.setPreferredSize(new Dimension(215, 113));
                chainsEnabledLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                peripheralIllRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                centralIllRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                ledEnabledLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                leftLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                rightLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                topLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                bottomLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                topLeftLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                topRightLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                bottomLeftLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                bottomRightLedCB_.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            else
            {
                modelPanel.setPreferredSize(new Dimension(300, 100));
                lightingPanel_.setPreferredSize(new Dimension(300, 150));
            }
            return illPanel;
        }
    }
}
