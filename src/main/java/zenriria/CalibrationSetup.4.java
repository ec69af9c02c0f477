/*
 * Builds the calibration-target card of a tool setup screen. The user enters the target pitch,
 * picks one of three target patterns, and chooses a grey level threshold type, a feature size
 * filter and a fixed threshold range; the card also shows calibration and reprojection error
 * results. CalibratePanel keeps each control in a field so its other methods can read and refresh
 * them, and createTargetPanel creates, wires and lays them out in one pass. Each listener either
 * forwards the edit to a handler method of the panel or writes the control's value to the device.
 * The threshold, size, area and range-scroll listeners do nothing while initializing_ is set, and
 * they show exceptions through setupPanel_.displayErrorMessage instead of letting them escape the
 * Swing event.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.RangeScrollBar;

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
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Tool setup whose CalibratePanel card reads toolInstance_ and setupPanel_ without declaring them.
 * toolInstance_ is passed to each patchable control, and setupPanel_ reports the errors those
 * controls raise.
 */
public class CalibrationSetup extends BaseToolSetup {

    /**
     * Card holding the calibration target controls. As a non-static inner class it reaches the
     * enclosing setup's fields directly. Its listeners test initializing_ or initializingTarget_
     * before acting, so code that sets the controls' values can keep those changes from being
     * handled as user edits.
     */
    public class CalibratePanel extends JPanel implements iToolSetupCard
    {
        // Initializing state
        private boolean initializing_;

        // flag to see if calibration target panel is initializing
        private boolean initializingTarget_;

        // font used for the titled borders
        Font borderPlainFont_;

        /**
         * Pitch label and field. The field commits through handleTargetPitch both when it loses
         * focus and when Enter is pressed.
         */
        private JLabel targetPitchLabel_;
        private PatchableRealTextField targetPitchText_;

        /**
         * The three pattern radios share patternGroup_, so selecting one clears the other two.
         * Each radio sits next to a picture label showing its pattern.
         */
        private JLabel patternLabel_;
        private JRadioButton hexRadio_;
        private JRadioButton gridRadio_;
        private JRadioButton checkerboardRadio_;
        private ButtonGroup patternGroup_;
        private JLabel hexPatternImage_;
        private JLabel gridPatternImage_;
        private JLabel checkerboardPatternImage_;
        private ImageIcon hexImage_;
        private ImageIcon gridImage_;
        private ImageIcon checkerboardImage_;

        /**
         * Result displays only: each value label starts as "None" and is not editable by the user.
         */
        private JLabel calibErrorTargetLabel_;
        private JLabel calibErrorTargetValue_;
        private JLabel avReprojErrorValue_;
        private JLabel maxReprojErrorValue_;
        /**
         * Placed in column 3 of the error grid, spanning the rows of the average and maximum
         * reprojection values.
         */
        private IndicatorLight errorTargetIndicatorLight_;


        // grey level threshold
        private JLabel greyLevelThresholdLabel_;
        /**
         * Threshold type selector. Selecting index 3 enables fixedThresholdRangeScroll_, and any
         * other index disables it.
         */
        private PatchableAutoComboBox greyLevelThresholdCB_;

        //feature filter settings
        private JLabel featureSizeRangeMinLabel_;
        /**
         * The start and end text fields of this object go into featureRangePanel as separate
         * components, each with its own min or max handler.
         */
        private PatchableRealRangeFields areaRange_;
        private JLabel featureSizeRangeMaxLabel_;
        /**
         * Grouped with customSizeRB_ in a local ButtonGroup, so exactly one size mode can be
         * selected; a change to either calls setEnableAreaFilter.
         */
        private JRadioButton autodetectSizeRB_;
        private JRadioButton customSizeRB_;

        /**
         * Range slider from 0.0 to 100.0 with precision 1, shown inside fixedThresholdRangePanel_
         * under a titled etched border.
         */
        private RangeScrollBar fixedThresholdRangeScroll_;
        private JPanel fixedThresholdRangePanel_;

        /**
         * Titled "feature settings" panel holding the threshold type, size mode, area range and
         * threshold range controls.
         */
        private JPanel thresholdPanel_;

        /**
         * Creates and wires every control, sets fonts and preferred sizes according to
         * ToolSetupSupport.useSystemFont(), and then assembles the containers. The result is an
         * outer panel with one titled settings panel. Inside it, a four-row GridBag stacks the
         * pitch row, the pattern panel, the threshold panel and the error panel. Each call assigns
         * new components to the fields, so calling it twice replaces the controls the other
         * methods refer to.
         */
        private JPanel createTargetPanel()
        {
            JPanel calibPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            // Negative insets give the content 5 pixels more room on every side than the panel's
            // bounds, offsetting the gaps the layouts put around it.
            calibPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            // Under the small-font look the titled borders use the bold font. Otherwise this
            // method leaves borderPlainFont_ as it is, and a TitledBorder given a null font uses
            // the look-and-feel's default title font.
            if (!ToolSetupSupport.useSystemFont())
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;

            // titled border with a negative empty inner border for the settings panel
            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createBevelBorder(BevelBorder.RAISED),
                            Localizer.getString("Calib_Setup_Settings"), TitledBorder.LEFT,
                            TitledBorder.TOP, borderPlainFont_, Color.black),
                    new EmptyBorder(-3, -3, 0, 0));
            settingsPanel.setBorder(border);


            // start grid panel
            JPanel gridPanel = new JPanel(new GridBagLayout());
            // Same -5 trick as calibPanel, so the grid is not padded inside the settings panel's
            // FlowLayout gaps.
            gridPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            settingsPanel.add(gridPanel);

            // create target pitch and pattern

            // create target pitch
            targetPitchLabel_ = new JLabel(Localizer.getString("Target_Pitch") + ":");
            // The match pattern has four integer places and six digits after the decimal point.
            targetPitchText_ = new PatchableRealTextField(toolInstance_, "Target Pitch");
            targetPitchText_.setMatchPattern("###0.000000");
            targetPitchText_.setToolTipText(Localizer.getString("Camera_Setup_Target_Pitch_TT"));
            targetPitchText_.setHorizontalAlignment(JTextField.RIGHT);
            // Both focus loss and Enter run handleTargetPitch, so tabbing away and pressing Enter
            // commit the same way. Pressing Enter and then leaving the field runs it twice.
            // Neither listener checks initializing_.
            targetPitchText_.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e)
                {
                    handleTargetPitch();
                }
            });

            targetPitchText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    handleTargetPitch();
                }
            });

            // create pattern
            patternLabel_ = new JLabel(Localizer.getString("Target_Pattern") + ":");
            hexRadio_ = new JRadioButton(Localizer.getString("Circles_Hexagon"));
            hexRadio_.setToolTipText(Localizer.getString("Camera_Setup_Circles_Hexagon_TT"));
            // Hex selects calibration mode 0. The error display is refreshed first, with true
            // passed unless initializingTarget_ is set, and only then is the mode changed. These
            // pattern listeners ignore initializing_.
            hexRadio_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    updateCalibErrorDisplay(!initializingTarget_);
                    setCalibrationMode(0);
                }
            });

            gridRadio_ = new JRadioButton(Localizer.getString("Circles_Grid"));
            gridRadio_.setToolTipText(Localizer.getString("Camera_Setup_Circles_Grid_TT"));
            // Grid selects calibration mode 1, after the same error-display refresh as the hex
            // radio.
            gridRadio_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    updateCalibErrorDisplay(!initializingTarget_);
                    setCalibrationMode(1);
                }
            });

            checkerboardRadio_ = new JRadioButton(Localizer.getString("Checkerboard"));
            checkerboardRadio_.setToolTipText(Localizer.getString("Camera_Setup_Checkerboard_TT"));
            // Checkerboard selects calibration mode 2, after the same error-display refresh as the
            // other two radios.
            checkerboardRadio_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    updateCalibErrorDisplay(!initializingTarget_);
                    setCalibrationMode(2);
                }
            });

            patternGroup_ = new ButtonGroup();
            patternGroup_.add(hexRadio_);
            patternGroup_.add(gridRadio_);
            patternGroup_.add(checkerboardRadio_);
            // A relative name passed to getResource resolves against CameraSetup's package, so the
            // images must be in an images folder beside that class.
            hexImage_ = new ImageIcon(CameraSetup.class.getResource("images/HexPattern.png"));
            gridImage_ = new ImageIcon(CameraSetup.class.getResource("images/GridPattern.png"));
            checkerboardImage_ = new ImageIcon(CameraSetup.class.getResource("images/CheckerboardPattern.png"));
            hexPatternImage_ = new JLabel();
            hexPatternImage_.setOpaque(false);
            hexPatternImage_.setIcon(hexImage_);
            gridPatternImage_ = new JLabel();
            gridPatternImage_.setOpaque(false);
            gridPatternImage_.setIcon(gridImage_);
            checkerboardPatternImage_ = new JLabel();
            checkerboardPatternImage_.setOpaque(false);
            checkerboardPatternImage_.setIcon(checkerboardImage_);


            // create calibration error
            calibErrorTargetLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");
            // Shows "None" with the calibration-unknown tooltip until a result is set elsewhere.
            calibErrorTargetValue_ = new JLabel("None");
            calibErrorTargetValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            calibErrorTargetValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_CalUnknown_TT"));

            // create average reprojection error
            JLabel avReprojErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error") + ":");
            avReprojErrorValue_ = new JLabel("None");
            avReprojErrorValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            avReprojErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Av_Reproj_Error_TT"));

            // create max reprojection error
            JLabel maxReprojErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error") + ":");
            maxReprojErrorValue_ = new JLabel("None");
            maxReprojErrorValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            maxReprojErrorValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Max_Reproj_Error_TT"));

            // create calibration data and threshold type/setting panels

            // create feature setting panel

            // create grey level threshold type
            greyLevelThresholdLabel_ = new JLabel(Localizer.getString("Grey_Level_Threshold_Type") + ":");
            // Each change is written to the device at once, provided the panel is not
            // initializing.
            greyLevelThresholdCB_ = new PatchableAutoComboBox(toolInstance_, "Grey Level Threshold Type");
            greyLevelThresholdCB_.setToolTipText(Localizer.getString("Camera_Setup_Grey_Level_Threshold_Type_TT"));
            greyLevelThresholdCB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent de)
                {
                    if (!initializing_)
                    {
                        try
                        {
                            // The device write comes before the scroll toggle. If writeToDevice
                            // throws, the catch skips the toggle, so the slider keeps its previous
                            // enabled state and the message is shown instead.
                            greyLevelThresholdCB_.writeToDevice();

                            // enable the threshold range scroll bar only when the fixed threshold type (index 3) is selected
                            if (greyLevelThresholdCB_.getSelectedIndex() == 3)
                            {
                                fixedThresholdRangeScroll_.setEnabled(true);
                             }
                            else
                            {
                                fixedThresholdRangeScroll_.setEnabled(false);
                            }
                        }
                        catch(Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            // auto detect size selection box
            JLabel sizeLabel = new JLabel(Localizer.getString("Size") + ":");
            autodetectSizeRB_ = new JRadioButton(Localizer.getString("Camera_Setup_Autodetect_Size"));
            autodetectSizeRB_.setToolTipText(Localizer.getString("Camera_Setup_Autodetect_Size_TT"));
            // Autodetect and custom both go to setEnableAreaFilter, which reads the current radio
            // state itself, so the two listeners can be identical.
            autodetectSizeRB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if (!initializing_)
                    {
                        setEnableAreaFilter();
                    }
                }
            });


            // custom size selection box
            customSizeRB_ = new JRadioButton(Localizer.getString("Camera_Setup_Custom_Size"));
            customSizeRB_.setToolTipText(Localizer.getString("Camera_Setup_Custom_Size_TT"));
            customSizeRB_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if (!initializing_)
                    {
                        setEnableAreaFilter();
                    }
                }
            });

            ButtonGroup size = new ButtonGroup();
            size.add(autodetectSizeRB_);
            size.add(customSizeRB_);

            // create range min and max labels
            featureSizeRangeMinLabel_ = new JLabel(Localizer.getString("Min") + ":");
            featureSizeRangeMaxLabel_ = new JLabel(Localizer.getString("Max") + ":");

            areaRange_ = new PatchableRealRangeFields(toolInstance_, "Area Range");
            areaRange_.setHorizontalAlignment(JTextField.RIGHT);
            areaRange_.getStartTextField().setToolTipText(Localizer.getString("Camera_Setup_Area_Range_Min_TT"));
            areaRange_.getEndTextField().setToolTipText(Localizer.getString("Camera_Setup_Area_Range_Max_TT"));

            // Enter in the minimum field commits the lower bound through
            // handleFeatureSizeRangeMin; its exceptions become an on-screen message.
            areaRange_.getStartTextField().addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!initializing_)
                    {
                        try
                        {
                            handleFeatureSizeRangeMin();
                        }
                        catch(Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            // Focus loss commits the minimum as Enter does. focusGained has an empty body because
            // FocusListener requires both methods.
            areaRange_.getStartTextField().addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e)
                {

                }
                public void focusLost(FocusEvent e)
                {
                    if (!initializing_)
                    {
                        try
                        {
                            handleFeatureSizeRangeMin();
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            // Enter in the maximum field commits the upper bound through
            // handleFeatureSizeRangeMax; its exceptions are shown the same way.
            areaRange_.getEndTextField().addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!initializing_)
                    {
                        try
                        {
                            handleFeatureSizeRangeMax();
                        }
                        catch(Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            // Focus loss on the maximum field commits through the same handler, so the value is
            // applied however the user leaves the field.
            areaRange_.getEndTextField().addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e)
                {

                }
                public void focusLost(FocusEvent e)
                {
                    if (!initializing_)
                    {
                        try
                        {
                            handleFeatureSizeRangeMax();
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            // One row of min label, start field, a 3-pixel strut, max label and end field, so the
            // two bounds read left to right.
            JPanel featureRangePanel = new JPanel(new FlowLayout(
                    FlowLayout.LEFT));
            featureRangePanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            featureRangePanel.add(featureSizeRangeMinLabel_);
            featureRangePanel.add(areaRange_.getStartTextField());
            featureRangePanel.add(Box.createHorizontalStrut(3));
            featureRangePanel.add(featureSizeRangeMaxLabel_);
            featureRangePanel.add(areaRange_.getEndTextField());

            fixedThresholdRangePanel_ = new JPanel();
            fixedThresholdRangePanel_.setLayout(new BorderLayout());
            fixedThresholdRangePanel_.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), Localizer.getString("Threshold_Range"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont_, Color.black));
            fixedThresholdRangePanel_.setToolTipText(Localizer.getString("Threshold_Range_Tooltip"));
            // The slider covers 0.0 to 100.0; a string constraint of "Center" is accepted by
            // BorderLayout as its center position.
            fixedThresholdRangeScroll_ = new RangeScrollBar();
            fixedThresholdRangeScroll_.setPrecision(1);
            fixedThresholdRangeScroll_.setBorder(new EmptyBorder(-5, 0, 0, 0));
            fixedThresholdRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            fixedThresholdRangeScroll_.setTrackBackground(Color.white);
            fixedThresholdRangeScroll_.setRangeScrollMin(0.0);
            fixedThresholdRangeScroll_.setRangeScrollMax(100.0);

            fixedThresholdRangePanel_.add(fixedThresholdRangeScroll_, "Center");

            // add handler
            fixedThresholdRangeScroll_.addAdjustmentListener(new AdjustmentListener() {
                public void adjustmentValueChanged(AdjustmentEvent adjustmentEvent)
                {
                    // Dragging the slider fires many adjustment events with getValueIsAdjusting
                    // true. Only the final event, when the drag is released, calls
                    // setThresholdRange, so a drag from 20 to 40 writes the range once rather than
                    // at each step.
                    if (!initializing_ && !fixedThresholdRangeScroll_.getValueIsAdjusting())
                        setThresholdRange();
                }
            });


            // create threshold panel
            thresholdPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            CompoundBorder featureBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                            Localizer.getString("Camera_Setup_Feature_Settings"), TitledBorder.LEFT,
                            TitledBorder.TOP, borderPlainFont_, Color.black),
                    new EmptyBorder(-3, -3, 0, 0));
            thresholdPanel_.setBorder(featureBorder);
            // A fixed preferred size is used only under the small font. Under the system font the
            // panel takes its natural size.
            if (!ToolSetupSupport.useSystemFont())
                thresholdPanel_.setPreferredSize(new Dimension(247, 215));

            // start threshold panel grid
            JPanel thresholdGridPanel = new JPanel(new GridBagLayout());
            thresholdGridPanel.setBorder(new EmptyBorder(-2, -2, 0, -2));
            thresholdPanel_.add(thresholdGridPanel);

            // place everything into the threshold panel grid
            thresholdGridPanel.add(greyLevelThresholdLabel_, new GridBagConstraints(
                    0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 4, 5), 0, 0));

            // The combo spans all three columns, one row below its label, and its 15-pixel left
            // inset indents it under the label.
            thresholdGridPanel.add(greyLevelThresholdCB_, new GridBagConstraints(
                    0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 15, 4, 5), 0, 0));

            // The size label is in column 0 of row 2, and the two size radios are stacked in
            // column 1 on rows 2 and 3.
            thresholdGridPanel.add(sizeLabel, new GridBagConstraints(
                    0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 4, 0), 0, 0));

            thresholdGridPanel.add(autodetectSizeRB_, new GridBagConstraints(
                    1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

            thresholdGridPanel.add(customSizeRB_, new GridBagConstraints(
                    1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

            // The area range row sits in column 2 of row 4. Its -55 left inset pulls it back
            // leftward to sit under the radio column instead of starting past it.
            thresholdGridPanel.add(featureRangePanel, new GridBagConstraints(
                    2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, -55, 0, 5), 0, 0));

            // The threshold range panel takes row 5 across all three columns, below the size
            // controls.
            thresholdGridPanel.add(fixedThresholdRangePanel_,
                    new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 5, 0, 5), 0, 0));

            // Small-font look: each control and label gets PLAIN_FONT, and widths are narrowed to
            // fit the fixed 247 by 215 threshold panel.
            if (!ToolSetupSupport.useSystemFont())
            {
                // set small font
                targetPitchLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                targetPitchText_.setFont(BaseSetupPanel.PLAIN_FONT);
                
                patternLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                hexRadio_.setFont(BaseSetupPanel.PLAIN_FONT);
                gridRadio_.setFont(BaseSetupPanel.PLAIN_FONT);
                checkerboardRadio_.setFont(BaseSetupPanel.PLAIN_FONT);

                calibErrorTargetLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibErrorTargetValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                avReprojErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                avReprojErrorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                maxReprojErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                maxReprojErrorValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                
                greyLevelThresholdLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                greyLevelThresholdCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                
                featureSizeRangeMinLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                featureSizeRangeMaxLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                areaRange_.getStartTextField().setFont(BaseSetupPanel.PLAIN_FONT);
                areaRange_.getEndTextField().setFont(BaseSetupPanel.PLAIN_FONT);
                sizeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                autodetectSizeRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                customSizeRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                fixedThresholdRangeScroll_.setTextFont(BaseSetupPanel.PLAIN_FONT);

                // set small font preferred sizes
                targetPitchText_.setPreferredSize(new Dimension(67, 20));
                // Only the width is fixed at 53; the height is kept from the label's own preferred
                // size at this point, which already reflects PLAIN_FONT.
                avReprojErrorValue_.setPreferredSize(new Dimension(53, avReprojErrorValue_.getPreferredSize().height));
                maxReprojErrorValue_.setPreferredSize(new Dimension(53, maxReprojErrorValue_.getPreferredSize().height));
                greyLevelThresholdCB_.setPreferredSize(new Dimension(190, greyLevelThresholdCB_.getPreferredSize().height));
                areaRange_.getStartTextField().setPreferredSize(new Dimension(57, 20));
                areaRange_.getEndTextField().setPreferredSize(new Dimension(57, 20));
                // The slider is sized only in this branch; under the system font it keeps its own
                // preferred size.
                fixedThresholdRangeScroll_.setPreferredSize(new Dimension(175, 50));
            }
            else
            {
                // set large font preferred sizes
                targetPitchText_.setPreferredSize(new Dimension(97, 20));
                // System font branch: wider fields (97, 83, 300, 80) hold the larger text, and
                // heights are fixed at 20 or 22 instead of being taken from the component.
                avReprojErrorValue_.setPreferredSize(new Dimension(83, 20));
                maxReprojErrorValue_.setPreferredSize(new Dimension(83, 20));
                greyLevelThresholdCB_.setPreferredSize(new Dimension(300, 22));
                areaRange_.getStartTextField().setPreferredSize(new Dimension(80, 22));
                areaRange_.getEndTextField().setPreferredSize(new Dimension(80, 22));
            }

            // create extra panels
            JPanel patternPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            // The pattern panel is titled with a lowered bevel; its -3 top inset pulls the grid up
            // toward the title.
            CompoundBorder patternBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createLoweredBevelBorder(),
                            Localizer.getString("Camera_Setup_Calib_Pattern"), TitledBorder.LEFT,
                            TitledBorder.TOP, borderPlainFont_, Color.black),
                    new EmptyBorder(-3, 0, 0, 0));
            patternPanel.setBorder(patternBorder);

            JPanel patternGridPanel = new JPanel(new GridBagLayout());
            patternGridPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
            patternPanel.add(patternGridPanel);

            JPanel checkerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            JPanel checkerGridPanel = new JPanel(new GridBagLayout());
            checkerGridPanel.setBorder(new EmptyBorder(0, -5, 0, -5));
            checkerPanel.add(checkerGridPanel);

            // error panel
            JPanel errorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // The error panel gets a fixed 369 by 80 size only under the system font, the opposite
            // condition from the threshold panel's fixed size.
            if (ToolSetupSupport.useSystemFont())
                errorPanel.setPreferredSize(new Dimension(369, 80));

            JPanel errorGridPanel = new JPanel(new GridBagLayout());
            errorGridPanel.setBorder(new EmptyBorder(-2, -2, 0, -2));
            errorPanel.add(errorGridPanel);
            // This EmptyBorder is set after the child grid is added; it adds 3 pixels on top and
            // shifts the content 4 pixels to the left.
            errorPanel.setBorder(new EmptyBorder(3, -4, 0, 0));

            // add calibration error
            errorTargetIndicatorLight_ = new IndicatorLight();

            // Error grid: the calibration error label and value are on row 0, with the value
            // spanning columns 1 to 3. The two reprojection rows use a two-column label and a
            // value in column 2.
            errorGridPanel.add(calibErrorTargetLabel_, new GridBagConstraints(
                    0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));

            errorGridPanel.add(calibErrorTargetValue_, new GridBagConstraints(
                    1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));

            errorGridPanel.add(avReprojErrorLabel, new GridBagConstraints(
                    0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));

            errorGridPanel.add(avReprojErrorValue_, new GridBagConstraints(
                    2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 4, 5), 0, 0));

            errorGridPanel.add(maxReprojErrorLabel, new GridBagConstraints(
                    0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

            errorGridPanel.add(maxReprojErrorValue_, new GridBagConstraints(
                    2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

            // The indicator light is in column 3 with a height of two rows, beside both
            // reprojection values and under the wide calibration error value.
            errorGridPanel.add(errorTargetIndicatorLight_,
                    new GridBagConstraints(3, 1, 1, 2, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 5, 0, 5), 0, 0));


            // place everything into the pattern panel grid
            patternGridPanel.add(hexPatternImage_, new GridBagConstraints(
                    0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));

            // Pattern grid: hex and checkerboard are on row 0 with their pictures to the left.
            // Grid is on row 1 under hex, and checkerPanel fills the two cells under checkerboard.
            patternGridPanel.add(hexRadio_, new GridBagConstraints(
                    1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 0, 5, 5), 0, 0));

            patternGridPanel.add(checkerboardPatternImage_, new GridBagConstraints(
                    2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));

            patternGridPanel.add(checkerboardRadio_, new GridBagConstraints(
                    3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 0, 5, 5), 0, 0));

            patternGridPanel.add(gridPatternImage_, new GridBagConstraints(
                    0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 5), 0, 0));

            patternGridPanel.add(gridRadio_, new GridBagConstraints(
                    1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 5), 0, 0));

            patternGridPanel.add(checkerPanel, new GridBagConstraints(
                    2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));


            // place everything into the calibrate settings grid panel
            gridPanel.add(targetPitchLabel_, new GridBagConstraints(0, 0, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 10, 0, 5), 0, 0));

            // Row 0 of the settings grid is the pitch label and field; the rows below span three
            // columns so they can be wider than this pair.
            gridPanel.add(targetPitchText_, new GridBagConstraints(1, 0, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 5), 0, 0));

            // Pattern panel in row 1, threshold panel in row 2 and error panel in row 3, all
            // anchored west with no fill.
            gridPanel.add(patternPanel, new GridBagConstraints(0, 1, 3, 1, 0.0,
                    0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 5), 0, 0));

            gridPanel.add(thresholdPanel_, new GridBagConstraints(0, 2, 3, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));


            // The error panel is the last row and the only one with a 5-pixel bottom inset, which
            // keeps it off the settings panel's bevel.
            gridPanel.add(errorPanel, new GridBagConstraints(0, 3, 3, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 5, 5), 0, 0));

            // Add everything to the top level target panel
            calibPanel.add(settingsPanel);

            // Holds the settings panel as its only child, so every control is reached through
            // settingsPanel and its grids.
            return calibPanel;
        }

    }

}
