/*
 * Builds the Swing controls for an advanced pattern-find setup: the inner train panel assembles a
 * rotation and scaling section and a sub-sampling level section, each wrapped in a titled border.
 * The angle-range fields, the sub-sampling mode combo and the sub-sampling slider all follow one
 * pattern: write the control's value to the tool, cast the tool instance to Tool1 to run its
 * patches, then re-read outputs through trainPanel_. On failure, passFailPanel_ decides whether
 * the exception means an untrained model; if so outputs are re-read anyway, otherwise the message
 * is shown. The initializing_ flag gates the combo and field listeners.
 */
package zenriria;
import common.FloatableListener;
import common.ShapeFindModelEventListener;
import java.awt.Color;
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
import java.util.Hashtable;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import vdi.Tool1;

/**
 * Class to host the advanced basic pattern find setup panel
 */
public class AdvPatternFindSetup  extends BaseToolSetup
                                        implements FloatableListener, ShapeFindModelEventListener
{

    /**
     * Listeners call readToolOutputs through this outer field rather than through the inner
     * instance, so it must already refer to the train panel before any control fires an event, or
     * the listener throws a NullPointerException.
     */
    private PatternFindTrainPanel trainPanel_;
    /**
     * Every catch block in the train panel's listeners calls checkForUntrainedModel on this field,
     * so it must be non-null before any write to the tool can fail.
     */
    private PatternFindPassFailPanel passFailPanel_;
    /**
     * Holds the same three localized scaling strings, in the same order, as the items added to
     * scalingCombo_, so an index means the same choice in both; it stays null until
     * createPatternSearchPanel runs, and any new scaling item must be added to both.
     */
    private String[] scalingComboItems_;

    ////////////////////////////////////////////////////////////////////////////
    // Panel that is used to setup the pattern train inputs
    ////////////////////////////////////////////////////////////////////////////
    public class PatternFindTrainPanel extends JPanel
                                            implements iToolSetupCard
    {
        /**
         * While true, the rotation, range, scaling and mode listeners return without touching the
         * tool; the slider listener does not read this flag and relies on the slider's own
         * inRefresh check instead.
         */
        private boolean initializing_;
        private PatchableAutoComboBox rotationCombo_;
        private JComboBox scalingCombo_;
        private JLabel rangeStartLabel_;
        private JLabel rangeEndLabel_;
        private PatchableRealRangeFields rangeText_;
        private PatchableAutoComboBox subSamplingLevelModeCB_;
        private PatchableIntegerSlider subSamplingLevelSlider_;

        /**
         * Returns a left-aligned wrapper holding the orange titled rotation and scaling section;
         * it also assigns rotationCombo_, rangeText_, scalingCombo_, the range labels and
         * scalingComboItems_, so those fields are null until it is called.
         */
        private JPanel createPatternSearchPanel()
        {
            JPanel outterSearchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // Negative insets pull the titled panel outward by 5 pixels on each side, cancelling
            // the default 5-pixel gaps that FlowLayout places around its child.
            outterSearchPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

            JPanel searchPanel = new JPanel();
            searchPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            // The panel's own font is the default; the fixed bold font replaces it only when the
            // system font is off, and the same check gates every fixed font and pixel size below.
            Font borderFont = searchPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;

            searchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE),
                                                                    Localizer.getString("Pattern_Find_Setup_Train_Section"),
                                                                    TitledBorder.LEFT,
                                                                    TitledBorder.TOP,
                                                                    borderFont,
                                                                    Color.BLACK));

            // The fixed 230 by 110 size is only applied alongside the fixed fonts; with the system
            // font the section sizes itself from its contents.
            if (!ToolSetupSupport.useSystemFont())
                searchPanel.setPreferredSize(new Dimension(230, 110));
            outterSearchPanel.add(searchPanel);

            JPanel innerGridPanel = new JPanel(new GridBagLayout());
            searchPanel.add(innerGridPanel);


            // add the rotation angle range drop down selection
            JLabel rotationLabel = new JLabel(Localizer.getString("Pattern_Find_Setup_Rotation_Label"));
            if (!ToolSetupSupport.useSystemFont())
                rotationLabel.setFont(BaseSetupPanel.PLAIN_FONT);

            // add the enhanced rotation angle drop down box
            rotationCombo_ = new PatchableAutoComboBox(toolInstance_, "Angle Range Pattern");
            if (!ToolSetupSupport.useSystemFont())
                rotationCombo_.setPreferredSize(new Dimension(148, 18));

            if (!ToolSetupSupport.useSystemFont())
                rotationCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
            rotationCombo_.setToolTipText(Localizer.getString("Pattern_Setup_Rotation_Tooltip"));
            // Applies the chosen angle pattern first and then handleRotationType, in that order,
            // and only when the change does not happen while initializing.
            rotationCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        setAnglePattern();
                        handleRotationType();
                    }
                }
            });

            // add the rotation range start/stop labels
            rangeStartLabel_ = new JLabel(Localizer.getString("Start") + ":");
            rangeEndLabel_ = new JLabel(Localizer.getString("End") + ":");

            // add the rotation range fields
            rangeText_ = new PatchableRealRangeFields(toolInstance_, "Angle Range",
                                                            Localizer.getString("Pattern_Find_Setup_Rotation_Range_Error"));
            rangeText_.setHorizontalAlignment(SwingConstants.RIGHT);
            rangeText_.setPattern("###0");
            rangeText_.getStartTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Range_Start_Tooltip"));
            rangeText_.getEndTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Range_End_Tooltip"));

            // With fixed fonts both range fields get a fixed 24 by 18 size; with the system font
            // they are 34 wide and take their height from the range control's preferred height, so
            // they follow the font's height.
            if (!ToolSetupSupport.useSystemFont()) {
                rangeText_.getStartTextField().setPreferredSize(new Dimension(24, 18));
                rangeText_.getEndTextField().setPreferredSize(new Dimension(24, 18));
            }
            else {
                rangeText_.getStartTextField().setPreferredSize(new Dimension(34, rangeText_.getPreferedSize().height));
                rangeText_.getEndTextField().setPreferredSize(new Dimension(34, rangeText_.getPreferedSize().height));
            }

            if (!ToolSetupSupport.useSystemFont()) {
                rangeStartLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeEndLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeText_.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            // An action event commits the start/end values: write them to the tool, run patches,
            // then refresh outputs; an exception that checkForUntrainedModel accepts still leads
            // to a refresh instead of an error message.
            rangeText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        try {
                            rangeText_.writeToDevice();
                            ((Tool1) toolInstance_).runPatches();
                            trainPanel_.readToolOutputs(false);
                        }
                        catch (Exception ex) {
                            if (!passFailPanel_.checkForUntrainedModel(ex))
                                setupPanel_.displayErrorMessage(ex.getMessage());
                            else
                                trainPanel_.readToolOutputs(false);
                        }
                    }
                }
            });

            // Leaving a field repeats the same write, patch and refresh sequence, so a value typed
            // without an action event is still committed; an action followed by a focus change
            // therefore writes twice.
            rangeText_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                    if (!initializing_) {
                        try {
                            rangeText_.writeToDevice();
                            ((Tool1) toolInstance_).runPatches();
                            trainPanel_.readToolOutputs(false);
                        }
                        catch (Exception ex) {
                           if (!passFailPanel_.checkForUntrainedModel(ex))
                                setupPanel_.displayErrorMessage(ex.getMessage());
                            else
                                trainPanel_.readToolOutputs(false);
                        }
                    }
                }
            });

            JLabel scalingLabel = new JLabel(Localizer.getString("Pattern_Find_Setup_Scaling_Label") + ":");
            if (!ToolSetupSupport.useSystemFont())
                scalingLabel.setFont(BaseSetupPanel.PLAIN_FONT);

            // add the scaling range combo box selection
            scalingCombo_ = new JComboBox();
            scalingCombo_.addItem(Localizer.getString("Pattern_Find_Setup_No_Scaling"));
            scalingCombo_.addItem(Localizer.getString("Pattern_Find_Setup_Slight_Scaling"));
            scalingCombo_.addItem(Localizer.getString("Pattern_Find_Setup_Large_Scaling"));

            // Filled with the same keys and order as the three addItem calls above, so index 0 is
            // no scaling, 1 slight and 2 large in both places.
            scalingComboItems_ = new String[3];
            scalingComboItems_[0] = Localizer.getString("Pattern_Find_Setup_No_Scaling");
            scalingComboItems_[1] = Localizer.getString("Pattern_Find_Setup_Slight_Scaling");
            scalingComboItems_[2] = Localizer.getString("Pattern_Find_Setup_Large_Scaling");

            if (!ToolSetupSupport.useSystemFont())
                scalingCombo_.setPreferredSize(new Dimension(145, 18));

            if (!ToolSetupSupport.useSystemFont())
                scalingCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
            scalingCombo_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Scaling_Tooltip"));
            // Scaling changes go straight to setScalingPattern with true, skipped while
            // initializing; unlike the range fields this listener has no catch block of its own.
            scalingCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        setScalingPattern(true);
                    }
                }
            });

            //layout the pattern find panel
            innerGridPanel.add(rotationLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            innerGridPanel.add(rotationCombo_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
            innerGridPanel.add(rangeStartLabel_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            innerGridPanel.add(rangeEndLabel_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            innerGridPanel.add(rangeText_.getStartTextField(), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));
            innerGridPanel.add(rangeText_.getEndTextField(), new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 7, 0, 0), 0, 0));
            innerGridPanel.add(scalingLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
            innerGridPanel.add(scalingCombo_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));


            return outterSearchPanel;
        }


        // add the sub-sampling level selections
        private JPanel createSubSamplingLevelPanel()
        {

            // Same negative-inset wrapper as the search section, but centered, around the etched
            // sub-sampling section.
            JPanel outterOptLevelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            outterOptLevelPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

            JPanel optLevelPanel = new JPanel(new GridBagLayout());
            Font borderFont = optLevelPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;
            // The inner EmptyBorder has zero insets, so the compound border adds no space beyond
            // the titled etched border.
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                                                        Localizer.getString("Adv_Pattern_Find_Setup_SubSampling_Level"),
                                                                                                        TitledBorder.LEFT,
                                                                                                        TitledBorder.TOP,
                                                                                                        borderFont,
                                                                                                        Color.BLACK),
                                                                       new EmptyBorder(0, 0, 0, 0));
            optLevelPanel.setBorder(border);
            outterOptLevelPanel.add(optLevelPanel);

            JLabel modeLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Mode") + ":");
            // Mode combo bound to the train subsampling level mode; its selection at index 1 is
            // what allows the slider to stay enabled.
            subSamplingLevelModeCB_ = new PatchableAutoComboBox(toolInstance_, "Train Subsampling Level Mode");
            subSamplingLevelModeCB_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_SubSampling_Level_Mode_TT"));

            subSamplingLevelModeCB_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!initializing_) {
                        try {
                            subSamplingLevelModeCB_.writeToDevice();
                            subSamplingLevelSlider_.refresh();
                            // The slider is refreshed from the tool first, then its enabled state
                            // is ANDed with the mode test, so this line can only disable it, never
                            // enable it; for example enabled with index 0 becomes disabled, while
                            // disabled with index 1 stays disabled.
                            subSamplingLevelSlider_.setEnabled(subSamplingLevelSlider_.isEnabled() && (subSamplingLevelModeCB_.getSelectedIndex() == 1));
                            ((Tool1) toolInstance_).runPatches();
                            trainPanel_.readToolOutputs(false);
                        }
                        catch (Exception ex) {
                            if (!passFailPanel_.checkForUntrainedModel(ex))
                                setupPanel_.displayErrorMessage(ex.getMessage());
                            else
                                trainPanel_.readToolOutputs(false);
                        }
                    }
                }
            });

            // Range is 1 to 10 with a tick at every step; because it is inverted, a horizontal
            // slider draws 10 at the left end and 1 at the right.
            subSamplingLevelSlider_ = new PatchableIntegerSlider(toolInstance_, "Train Subsampling Level");
            subSamplingLevelSlider_.setMajorTickSpacing(1);
            subSamplingLevelSlider_.setMinimum(1);
            subSamplingLevelSlider_.setInverted(true);
            subSamplingLevelSlider_.setMaximum(10);
            subSamplingLevelSlider_.setPaintLabels(true);
            subSamplingLevelSlider_.setPaintTicks(true);
            subSamplingLevelSlider_.addChangeListener(new ChangeListener()
            {

                // Only the final value is written: events while the user is still dragging are
                // skipped, and so are events raised while the slider refreshes itself from the
                // tool, which keeps a refresh from writing the same value back.
                public void stateChanged(ChangeEvent e)
                {
                    try {
                        if (!subSamplingLevelSlider_.getValueIsAdjusting() && !subSamplingLevelSlider_.inRefresh()) {
                            subSamplingLevelSlider_.writeToDevice();
                            ((Tool1) toolInstance_).runPatches();
                            trainPanel_.readToolOutputs(false);
                        }
                    }
                    catch (Exception ex) {
                        if (!passFailPanel_.checkForUntrainedModel(ex))
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        else
                            trainPanel_.readToolOutputs(false);
                    }
                }
            });

            // Only the two ends are labeled, 1 as robustness and 10 as speed, which with the
            // inverted slider puts speed on the left and robustness on the right; the empty labels
            // at 2 through 9 leave those ticks without text.
            Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(10);
            JLabel speedLabel = new JLabel(Localizer.getString("Speed"));
            JLabel robustnessLabel = new JLabel(Localizer.getString("Robustness"));
            if (!ToolSetupSupport.useSystemFont()) {
                speedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                robustnessLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            labelTable.put(1, robustnessLabel);
            labelTable.put(2, new JLabel(""));
            labelTable.put(3, new JLabel(""));
            labelTable.put(4, new JLabel(""));
            labelTable.put(5, new JLabel(""));
            labelTable.put(6, new JLabel(""));
            labelTable.put(7, new JLabel(""));
            labelTable.put(8, new JLabel(""));
            labelTable.put(9, new JLabel(""));
            labelTable.put(10, speedLabel);
            subSamplingLevelSlider_.setLabelTable(labelTable);
            // With tick spacing 1, snapping keeps the released value on a whole step from 1 to 10.
            subSamplingLevelSlider_.setSnapToTicks(true);
            subSamplingLevelSlider_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_SubSampling_Level_TT"));
            if (!ToolSetupSupport.useSystemFont())
                subSamplingLevelSlider_.setBorder(new EmptyBorder(0, 0, 0, 0));
            // A non-opaque slider lets the etched panel's background show through behind it.
            subSamplingLevelSlider_.setOpaque(false);
            optLevelPanel.add(modeLabel,
                                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            optLevelPanel.add(subSamplingLevelModeCB_,
                                        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            optLevelPanel.add(subSamplingLevelSlider_,
                                        new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

            // Fixed fonts pair with a 210 by 50 slider and an 80 by 20 mode combo; the system font
            // gets slightly larger sizes, 220 by 50 and 100 by 22, for the wider text.
            if (!ToolSetupSupport.useSystemFont()) {
                subSamplingLevelSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
                modeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                subSamplingLevelModeCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                subSamplingLevelSlider_.setPreferredSize(new Dimension(210, 50));
                subSamplingLevelModeCB_.setPreferredSize(new Dimension(80, 20));
            }
            else {
                subSamplingLevelSlider_.setPreferredSize(new Dimension(220, 50));
                subSamplingLevelModeCB_.setPreferredSize(new Dimension(100, 22));
            }

            // Returns the wrapper; the slider and mode combo fields are assigned here and stay
            // null until this method runs.
            return outterOptLevelPanel;
        }

    }
}
