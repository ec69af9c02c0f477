/*
 * Builds the Swing layout for one setup card of an advanced pattern-find tool. The card has a
 * pass/fail status row, a titled match section, and position and model panels, all placed on one
 * outer GridBag grid. createPanels calls factory methods that create components, store them in
 * fields and return panels, then arranges those panels. Text fields send edits to handler methods
 * when Enter is pressed or focus is lost, and radio buttons call a handler when clicked. Fonts and
 * preferred sizes take one of two paths depending on ToolSetupSupport.useSystemFont().
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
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
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import vdi.Runnable1;

/**
 * Setup class for the advanced pattern-find tool; it builds on BaseToolSetup, listens for
 * floatable and shape-find model events, and holds the pass/fail card as an inner class so the
 * card can reach the outer instance's toolInstance_.
 */
public class AdvPatternFindSetup extends BaseToolSetup implements FloatableListener, ShapeFindModelEventListener
{
    /**
     * Inner, non-static card panel: every component it builds is bound to the enclosing setup's
     * tool instance, so it can only be created through an AdvPatternFindSetup object.
     */
    public class PatternFindPassFailPanel extends JPanel implements iToolSetupCard
    {
        // Displayed on the general panel.
        PassFailLabel              passFailStatus_;         // pass/fail status of last inspection run.

        private PatchableRealTextField minPassMatchText_; // minimum pass score field.
        /**
         * Set to true in the focus listener's focusGained; focusLost calls handleMinMatch only
         * while this is true, so a focus-lost event that comes before any focus gain does nothing.
         */
        boolean minPassMatchTextFocused_;

        /**
         * Global and per-model are exclusive choices through a ButtonGroup; both call
         * handleMinPassScoreButton, so that handler must read which one is selected.
         */
        private JRadioButton minPassGlobalRB_;
        private JRadioButton minPassPerModelRB_;
        /**
         * Opens the pass-scores dialog; it sits next to the per-model radio button in the pass
         * grid.
         */
        private JButton minPassEditButton_;
        
        /**
         * Read-only "Actual" value shown in column 2 of the match grid beside the min-pass label;
         * it is created with no text.
         */
        private JLabel actualMatchText_;

        // Max expect variables.
        private ButtonGroup  numFindGroup_;                   // which radio button would you like to use to select search parameter.
        /**
         * Together with findRangeMatches_ in numFindGroup_, so only one of the two can be
         * selected; both call handleNumFindRange.
         */
        private JRadioButton findAllMatches_;                 // find all matches parameter.
        private JRadioButton findRangeMatches_;               // find range of matches parameter.
        /**
         * Kept as a field, unlike the other sub-panels, so code beyond the builder can still reach
         * the row that holds the start and end count fields.
         */
        private JPanel       findRangePanel_;                 // panel holding the range components.
        private JLabel rangeFindStartLabel_;                   // starting range of num finds.
        private JLabel rangeFindEndLabel_;                   // ending range of num finds.
        /**
         * Holds a start and an end text field; the fields themselves, not this object, are added
         * to findRangePanel_.
         */
        PatchableRealRangeFields rangeFindText_;                    // fields for the range of num finds.
        /**
         * Same guard as minPassMatchTextFocused_: handleRangeMatch runs on focus loss only while
         * this is true.
         */
        boolean rangeFindTextFocused_;
        /**
         * Read-only actual-count value placed in column 2 on the same row as the range fields.
         */
        private JLabel   actualMaxMatchText_;
        
        /**
         * Read-only scale value in column 2 of the last match-grid row, right of the scale label.
         */
        private JLabel scalingActualText_;
        private PatchableRealTextField minSearchMatchText_;
        /**
         * Guard flag for minSearchMatchText_: focusGained sets it and focusLost calls
         * handleMinMatchFailing only when it is true.
         */
        boolean minSearchMatchTextFocused_;

        /**
         * The four create methods run first so that every field component exists before layout;
         * createEditScoresTable returns nothing and is called here only for its side effects.
         */
        private void createPanels(Runnable1 tool)
        {
            // Each create call returns a self-contained panel that is placed into the outer grid
            // below.
            JPanel passFailStatusPanel = createPassFailStatusPanel();
            JPanel matchPanel = createMatchPanel();
            JPanel positionPanel = createPositionPanel();
            JPanel modelPanel = createModelPanel();
            createEditScoresTable();

            // The outer grid places pass/fail at row 0 across two columns, match at column 0
            // spanning rows 1 and 2, position at column 1 row 2, and model at row 3 across both
            // columns with a 10-pixel top gap.
            JPanel outerSection = new JPanel();
            outerSection.setLayout(new GridBagLayout());
            outerSection.add(passFailStatusPanel,  new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,      GridBagConstraints.NONE,       new Insets(0, 1, 0, 0), 0, 0));
            // Gridheight 2 lets the match panel fill rows 1 and 2, and row 1 of column 1 stays
            // empty, so the position panel lines up with the lower half of the match panel.
            outerSection.add(matchPanel,           new GridBagConstraints(0, 1, 1, 2, 0.0, 1.0, GridBagConstraints.NORTH,     GridBagConstraints.NONE,       new Insets(0, 0, 0, 0), 0, 0));
            outerSection.add(positionPanel,        new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,       new Insets(0, 0, 0, 0), 0, 0));
            // Weightx 1.0 on this row alone means any extra width goes to the model row, while
            // fill NONE keeps the panel at its preferred size.
            outerSection.add(modelPanel,           new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH,     GridBagConstraints.NONE,       new Insets(10, 0, 0, 0), 0, 0));

            add(outerSection);

            // Negative insets on an EmptyBorder shrink the border area, pulling the content 5
            // pixels past the top and bottom edges and 2 pixels past the left.
            setBorder(new EmptyBorder(-5, -2, -5, 0));
            ((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
        }

        /**
         * Builds a label and a status value side by side on a two-cell GridBag row, wrapped in a
         * left-aligned FlowLayout panel.
         */
        private JPanel createPassFailStatusPanel()
        {
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);

            // Stored in passFailStatus_ so the status can be changed after construction; it starts
            // with the text "Passed".
            passFailStatus_ = new PassFailLabel(toolInstance_, "Passed");
            passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);

            JPanel gridPanel = new JPanel(new GridBagLayout());
            gridPanel.add(passFailLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // The 5-pixel left inset is the only gap between the caption and the status value.
            gridPanel.add(passFailStatus_,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(gridPanel);
            // Negative top, bottom and left border values cancel part of the FlowLayout's default
            // gaps around the status row.
            passFailPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

            return passFailPanel;
        }

        /**
         * Builds the titled match section: a min-search score, a min-pass score with global or
         * per-model choice, the number-to-find choice and range, and read-only actual values in
         * column 2. Components are created and wired first, fonts and sizes set next, then
         * everything is placed on the grid.
         */
        private JPanel createMatchPanel()
        {
            // VerticalFlowLayout from JBCL stacks its children top to bottom; the only child is
            // matchPanel, so this outer panel mostly supplies the negative border.
            JPanel matchOuterPanel = new JPanel();
            matchOuterPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)matchOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            matchOuterPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

            /********************************
             * Create the Match panel.
             ********************************/
            JPanel matchPanel = new JPanel();
            // Added before its layout and border are set; Swing applies those later settings when
            // the panel is laid out.
            matchOuterPanel.add(matchPanel);
            matchPanel.setLayout(new GridBagLayout());

            // Use the bold font for the border title unless the system font is used
            Font borderFont = matchPanel.getFont();
            // With the system font the title keeps the panel's own font; otherwise the shared bold
            // font is used for the border title.
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;

            // Set up the etched border with title information
            matchPanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    Localizer.getString("Pattern_Find_Setup_Match_Section"),
                    TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK));
                    
            // Each caption string comes from Localizer, and ":" is appended in code rather than
            // kept inside the localized text.
            JLabel minPassLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Min_Pass_Score") + ":");
            JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
            
            // minSearchScore
            JLabel minSearchMatchLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Min_Search_Score") + ":");
            minSearchMatchText_ = new PatchableRealTextField(toolInstance_,"Min Search Score");
            // The pattern uses DecimalFormat-style notation with an optional two-digit fraction,
            // unlike the whole-number pattern of the range fields.
            minSearchMatchText_.setMatchPattern("###0.##");
            minSearchMatchText_.setHorizontalAlignment(JTextField.CENTER);
            minSearchMatchText_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Min_Search_Score_TT"));
            // Enter in the field and loss of focus both lead to handleMinMatchFailing, so either
            // way of leaving the field commits the value.
            minSearchMatchText_.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleMinMatchFailing();
                }
            });
            minSearchMatchText_.addFocusListener(new java.awt.event.FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                    minSearchMatchTextFocused_ = true;
                }

                public void focusLost(FocusEvent e)
                {
                    if (minSearchMatchTextFocused_)
                        handleMinMatchFailing();
                }
            });

            // Min Pass Score Global handling
            minPassGlobalRB_ = new JRadioButton(Localizer.getString("Adv_Pattern_Find_Global") + ":");
            // Clicking either radio button calls the same handler; the ButtonGroup has already
            // updated the selection when the action event fires.
            minPassGlobalRB_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleMinPassScoreButton();
                }
            });

            // Min Pass Score Per-model handling
            minPassPerModelRB_ = new JRadioButton(Localizer.getString("Adv_Pattern_Find_Per_Model"));
            minPassPerModelRB_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleMinPassScoreButton();
                }
            });

            // The group is held only in a local variable; it keeps the two buttons mutually
            // exclusive through their button models after this method returns.
            ButtonGroup passGroup = new ButtonGroup();
            passGroup.add(minPassGlobalRB_);
            passGroup.add(minPassPerModelRB_);

            // Min Pass Score edit button
            minPassEditButton_ = new JButton(Localizer.getString("Menu_Edit"));
            minPassEditButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Min_Pass_Score_Edit_Tooltip"));
            // Uses the same anonymous-listener pattern as the radio buttons;
            // displayPassScoresDialog takes no event data.
            minPassEditButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    displayPassScoresDialog();
                }
            });

            // The editable min-pass field goes into passGridPanel next to the global radio button,
            // not into the main grid row that holds its caption.
            minPassMatchText_ = new PatchableRealTextField(toolInstance_, "Min Pass Score");
            minPassMatchText_.setMatchPattern("###0.##");
            minPassMatchText_.setHorizontalAlignment(JTextField.CENTER);
            minPassMatchText_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Min_Pass_Score_Tooltip"));
            // Enter and focus loss both route to handleMinMatch, matching the min-search field's
            // pair of triggers.
            minPassMatchText_.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleMinMatch();
                }
            });
            minPassMatchText_.addFocusListener(new java.awt.event.FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                    minPassMatchTextFocused_ = true;
                }

                public void focusLost(FocusEvent e)
                {
                    if (minPassMatchTextFocused_)
                        handleMinMatch();
                }
            });
            
            // Its text is set after construction, and its height is later copied from
            // minPassMatchText_ so the value sits level with the entry fields.
            actualMatchText_ = new JLabel();
            actualMatchText_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            actualMatchText_.setHorizontalAlignment(JTextField.CENTER);
            actualMatchText_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Min_Actual_Match_Tooltip"));
                     
            JLabel maxLabel = new JLabel(Localizer.getString("Pattern_Find_Setup_Number_To_Find") + ":");
                        
            // Two-by-two grid: global radio and min-pass field on row 0, per-model radio and edit
            // button on row 1, each with 5 pixels below.
            JPanel passGridPanel = new JPanel(new GridBagLayout());
            passGridPanel.add(minPassGlobalRB_,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            passGridPanel.add(minPassMatchText_,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            passGridPanel.add(minPassPerModelRB_,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            passGridPanel.add(minPassEditButton_,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

            /********************************
             * Create the Number To Find panel.
             ********************************/
            JPanel findRadioPanel = new JPanel();
            // The two choice buttons sit side by side; the -5 bottom border pulls the range row up
            // closer to them.
            findRadioPanel.setLayout(new FlowLayout());
            findRadioPanel.setBorder(new EmptyBorder(0,0,-5,0));

            // Put the radio buttons into a group
            numFindGroup_ = new ButtonGroup();
            // Neither button is selected here, so a number-to-find choice is shown only after
            // other code selects one.
            findAllMatches_ = new JRadioButton(Localizer.getString("Adv_Pattern_Find_Setup_All_Instances"));
            findAllMatches_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_All_Instances_TT"));
            findAllMatches_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleNumFindRange();
                }
            });
            // Either selection calls handleNumFindRange, which must check which button is now
            // selected.
            findRangeMatches_ = new JRadioButton(Localizer.getString("Pattern_Find_Setup_Range_Find"));
            findRangeMatches_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Range_Find_TT"));
            findRangeMatches_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleNumFindRange();
                }
            });

            numFindGroup_.add(findAllMatches_);
            numFindGroup_.add(findRangeMatches_);
            findRadioPanel.add(findAllMatches_);
            findRadioPanel.add(findRangeMatches_);

            /********************************
             * Create the Range Find panel.
             ********************************/
            findRangePanel_ = new JPanel();
            // The row holds start label, start field, a 5-pixel strut, end label and end field, in
            // that order.
            findRangePanel_.setLayout(new FlowLayout());
            findRangePanel_.setBorder(new EmptyBorder(0,0, 0,0));

            // Create the Range Find min label
            rangeFindStartLabel_ = new JLabel(Localizer.getString("Pattern_Find_Setup_Min_Find_Label") + ":");

            // Create the Range Find max label
            rangeFindEndLabel_ = new JLabel(Localizer.getString("Pattern_Find_Setup_Max_Find") + ":");

            // Create the Range Find fields
            rangeFindText_ = new PatchableRealRangeFields(toolInstance_,
                    "Number To Find Range",
                    Localizer.getString("Pattern_Find_Setup_Range_Find_Error"));

            rangeFindText_.setHorizontalAlignment(JTextField.CENTER);
            // Pattern with no fraction part, so the counts are whole numbers, unlike the
            // two-decimal score fields.
            rangeFindText_.setPattern("####0");
            rangeFindText_.getStartTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Min_Find_Entry_TT"));
            rangeFindText_.getEndTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Max_Find_Entry_TT"));

            // A single listener call covers both start and end fields through the range-fields
            // object, so handleRangeMatch runs for an edit to either one.
            rangeFindText_.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleRangeMatch();
                }
            });
            // Focus tracking also goes through the range-fields object, and rangeFindTextFocused_
            // gates handleRangeMatch the same way the score fields are gated.
            rangeFindText_.addFocusListener(new java.awt.event.FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                    rangeFindTextFocused_ = true;
                }

                public void focusLost(FocusEvent e)
                {
                    if (rangeFindTextFocused_)
                        handleRangeMatch();
                }
            });

            findRangePanel_.add(rangeFindStartLabel_);
            // The range-fields object is not itself a component here; its two text fields are
            // added one by one with labels between them.
            findRangePanel_.add(rangeFindText_.getStartTextField());
            findRangePanel_.add(Box.createHorizontalStrut(5)); // Spacer
            findRangePanel_.add(rangeFindEndLabel_);
            findRangePanel_.add(rangeFindText_.getEndTextField());

            // Uses DISPLAY_VALUE_COLOR as its text color, which sets it apart from the other
            // actual-value labels, which keep their default color.
            actualMaxMatchText_ = new JLabel();
            actualMaxMatchText_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            actualMaxMatchText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            actualMaxMatchText_.setBorder(new EmptyBorder(0,0,0,0));
            actualMaxMatchText_.setHorizontalAlignment(JTextField.CENTER);
            actualMaxMatchText_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Max_Actual_Match_Tooltip"));

            JLabel possibleLabel = new JLabel(Localizer.getString("Pattern_Find_Setup_Scale_Label") + ":");

            // Created with no text, like the other actual-value labels.
            scalingActualText_ = new JLabel();
            scalingActualText_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            scalingActualText_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Actual_Scale_Tooltip"));


            // Plain-font mode fixes every entry field and the actual-match label at 45 by 20
            // pixels; system-font mode keeps each computed height and widens only.
            if (!ToolSetupSupport.useSystemFont())
            {
                scalingActualText_.setFont(BaseSetupPanel.PLAIN_FONT);
                maxLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                minPassLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                possibleLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                actualMaxMatchText_.setFont(BaseSetupPanel.PLAIN_FONT);
                actualMatchText_.setFont(BaseSetupPanel.PLAIN_FONT);
                minPassMatchText_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeFindStartLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeFindEndLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                findAllMatches_.setFont(BaseSetupPanel.PLAIN_FONT);
                findRangeMatches_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeFindText_.getStartTextField().setFont(BaseSetupPanel.PLAIN_FONT);
                rangeFindText_.getEndTextField().setFont(BaseSetupPanel.PLAIN_FONT);
                minPassGlobalRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                minPassPerModelRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                minPassEditButton_.setFont(BaseSetupPanel.PLAIN_FONT);

                // Explicitly set the preferred sizes for the text inputs
                rangeFindText_.getStartTextField().setPreferredSize(new Dimension(45, 20));
                rangeFindText_.getEndTextField().setPreferredSize(new Dimension(45, 20));
                // The min-search caption and field get the plain font only in this branch,
                // alongside their fixed size.
                minSearchMatchLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                minSearchMatchText_.setFont(BaseSetupPanel.PLAIN_FONT);
                minSearchMatchText_.setPreferredSize(new Dimension(45, 20));
                minPassMatchText_.setPreferredSize(new Dimension(45, 20));
                actualMatchText_.setPreferredSize(new Dimension(45, 20));
            }
            else
            {
                // With the system font the range fields keep the height the range object reports
                // and are set to 55 pixels wide.
                rangeFindText_.getStartTextField().setPreferredSize(
                        new Dimension(55, rangeFindText_.getPreferedSize().height));
                rangeFindText_.getEndTextField().setPreferredSize(
                        new Dimension(55, rangeFindText_.getPreferedSize().height));
                        
                // Score entry fields get 65 pixels, wider than the 55 used for range fields and
                // the actual label.
                minSearchMatchText_.setPreferredSize(
                        new Dimension(65, minSearchMatchText_.getPreferredSize().height));
                minPassMatchText_.setPreferredSize(
                        new Dimension(65, minPassMatchText_.getPreferredSize().height));
                // The actual-match label borrows minPassMatchText_'s height, so a label with no
                // text still gets the same row height as an entry field.
                actualMatchText_.setPreferredSize(
                        new Dimension(55, minPassMatchText_.getPreferredSize().height));
            }

            // Column 2 is the "Actual" column: this header sits at row 0 above the actual values
            // at rows 2, 6 and 7.
            matchPanel.add(actualLabel,
                    new GridBagConstraints(2, 0,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 2, 10, 0), 0, 0));      
            // Row 1 puts the min-search caption in column 0 and its field in column 1, both with 5
            // pixels of left and bottom inset.
            matchPanel.add(minSearchMatchLabel,
                    new GridBagConstraints(0, 1,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 5, 5, 0), 0, 0));
             matchPanel.add(minSearchMatchText_,
                     new GridBagConstraints(1, 1,
                             1, 1,
                             0.0, 0.0,
                             GridBagConstraints.CENTER, GridBagConstraints.NONE,
                             new Insets(0, 5, 5, 0), 0, 0));      
            // Row 2 has only the min-pass caption and its actual value; the editable score field
            // sits in passGridPanel on row 3.
            matchPanel.add(minPassLabel,
                    new GridBagConstraints(0, 2,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 5, 5, 0), 0, 0));
            matchPanel.add(actualMatchText_,
                    new GridBagConstraints(2, 2,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 2, 5, 0), 0, 0));           
            // Spans columns 0 and 1 and is indented 10 pixels, setting the global and per-model
            // choices under the min-pass caption.
            matchPanel.add(passGridPanel,
                    new GridBagConstraints(0, 3,
                            2, 1,
                            0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 10, 0, 0), 0, 0));           
            // The 10-pixel top inset separates the number-to-find block from the score rows above
            // it.
            matchPanel.add(maxLabel,
                    new GridBagConstraints(0, 4,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(10, 5, 0, 0), 0, 0));
            matchPanel.add(findRadioPanel,
                    new GridBagConstraints(0, 5,
                            2, 1,
                            0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 5, 0, 0), 0, 0));
            // The range row spans two columns and is centered, with its actual count placed to its
            // right in column 2 on the same row.
            matchPanel.add(findRangePanel_,
                    new GridBagConstraints(0, 6,
                            2, 1,
                            0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 10, 5, 0), 0, 0));
            matchPanel.add(actualMaxMatchText_,
                    new GridBagConstraints(2, 6,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 2, 5, 0), 0, 0));
            // Anchored east in column 1 so the scale caption sits right next to its value in
            // column 2.
            matchPanel.add(possibleLabel,
                    new GridBagConstraints(1, 7,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.EAST, GridBagConstraints.NONE,
                            new Insets(10, 0, 5, 5), 0, 0));

            // The value on the last row uses the same 10-pixel top gap as its caption so the two
            // stay level.
            matchPanel.add(scalingActualText_,
                    new GridBagConstraints(2, 7,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(10, 2, 5, 0), 0, 0));           
            
            // The outer panel is returned, not matchPanel, so the caller gets the copy that
            // carries the negative border.
            return matchOuterPanel;
        }

    } // end class PatternFindPassFailPanel

} // end class AdvPatternFindSetup
