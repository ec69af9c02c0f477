package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.ConsoleUtils;
import common.FloatableListener;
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
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class PatternSortingSetup1 extends BaseToolSetup implements FloatableListener
{
    protected boolean displayOutputOriginState_;
    boolean colorImageDisplayed_;
    
    /**
     * A combo box entry pairing a speed type code with its localized label. toString returns the
     * label, so the combo shows the text directly.
     */
    public static class SearchSpeed
    {
        String text_;
        int type_;
        public SearchSpeed(int type, String text)
        {
            type_ = type;
            text_ = text;
        }
        
        public int getSpeedType()
        {
            return type_;
        }
        
        public String getText()
        {
            return text_;
        }
        
        /**
         * Returns text
         * @return  String
         */
        @Override
        public String toString()
        {
            return text_;
        }
        
        public boolean isFavorAccuracy()
        {
            return type_ == ACCURACY;
        }

        public boolean isBalance()
        {
            return type_ == BALANCE;
        }

        public boolean isFavorSpeed()
        {
            return type_ == SPEED;
        }        
    }
    
    /**
     * Speed type codes stored in SearchSpeed.type_. They are public, mutable statics; the is*
     * tests compare against their current values.
     */
    public static int ACCURACY = 0;
    public static int BALANCE = 1;
    public static int SPEED = 2;
    
    public class SortingPassFailPanel extends JPanel implements iToolSetupCard
    {
        boolean initializing_;

        private JPanel searchSection_;
        private JPanel outputSection_;
        private PatchableCheckBox enableMinScore_;
        private PatchableCheckBox enableMinMatchedFraction_;
        private PatchableCheckBox enableMinMatchConfidence_;
        private JLabel numToFindLabel_;
        private JLabel totalNumLabel_;
        private PatchableRealTextField minScoreValue_;
        private PatchableRealTextField minMatchedFractionValue_;
        private PatchableRealTextField minMatchConfidenceValue_;
        private PatchableIntegerTextField minMatchedPointsValue_;
        private JTextField numToFindValue_;
        private JTextField totalNumValue_;
        private JCheckBox numToFindAll_;
        private JCheckBox totalNumAll_;
                
        private JLabel perPatternActual_;
        private IntegerLabel findTotalActual_;
        
        private PatchableComboBox searchSpeedCombo_;
        Vector<SearchSpeed> searchSpeedTypes_;
        
        
        private PatchableCheckBox displayPointsCheck_;
        private PatchableCheckBox displayAllPointsCheck_;
        private PatchableCheckBox displayFailedCheck_;
        private JCheckBox displayOriginCheck_;

        private PatchableCheckBox enableColorCheck_;    
        private PatchableCheckBox enableColorMatchFilter_;    
        private PatchableRealTextField minColorMatchValue_;
        private JLabel minColorMatchActual_;

        /**
         * Create the pattern detection panel together with the search and output sections
         * @return JPanel
         */
        private JPanel createDetectPatternsPanel()
        {
            JPanel rightPanel = new JPanel(new VerticalFlowLayout(0));
            // Negative insets pull the stacked sections outward, tightening the margins around the
            // pattern detection, search and output panels.
            rightPanel.setBorder(new EmptyBorder(-2, -5, 0, -5));
            // Compress the vertical spacing between panels.
            ((VerticalFlowLayout)rightPanel.getLayout()).setVgap(0);

            JPanel detectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            rightPanel.add(detectPanel);

            // Handle display based on platform/look & feel
            Font borderFont = getFont();
            // Fixed fonts and pixel sizes are applied only when the system font is not used;
            // otherwise the look and feel sizes the controls, and only the widths of the number
            // fields are set.
            if (ToolSetupSupport.useSystemFont() == false)
                borderFont = BaseSetupPanel.BOLD_FONT;
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), Localizer.getString("Pattern_Sorting_Setup_Pattern_Detection"), TitledBorder.LEFT,
                TitledBorder.TOP, borderFont, Color.BLACK), 
                new EmptyBorder(0, -2, -5, -2));
            detectPanel.setBorder(border);
            if (ToolSetupSupport.useSystemFont() == false)
                detectPanel.setPreferredSize(new Dimension(216, 112));

            JLabel numberLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Number"));
            JLabel actualLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Actual"));
            numToFindLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Num_Find_Per_Pattern") + ":");
            totalNumLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Total_Num_Find") + ":");
            
            numToFindValue_ = new JTextField();
            numToFindValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Num_Find_Per_Pattern_Tooltip"));
            numToFindValue_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Enter and focus loss both commit the typed number, so a value is stored even
                    // if the user just tabs away. The argument true marks the write as coming from
                    // the text field rather than from the "find all" checkbox.
                    if (initializing_ == false)
                        writeFindAllPerPattern(true);
                }
            });
            numToFindValue_.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {    
                }
                public void focusLost(FocusEvent e)
                {
                    if (initializing_ == false)
                        writeFindAllPerPattern(true);
                }
            });
            
            totalNumValue_ = new JTextField();
            totalNumValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Total_Num_Find_Tooltip"));
            totalNumValue_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The total count is written only when no console error is showing. A
                    // focus-lost event can fire while an error from an earlier write is on screen,
                    // and writing again would repeat the failing write.
                    if (initializing_ == false && ConsoleUtils.getInstance().isErrorDisplayed() == false)
                        writeFindTotal(true);
                }
            });
            totalNumValue_.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {    
                }
                public void focusLost(FocusEvent e)
                {
                    // Same check as the action listener: a focus loss caused by the error display
                    // must not write the total a second time.
                    if (initializing_ == false && ConsoleUtils.getInstance().isErrorDisplayed() == false)
                        writeFindTotal(true);
                }
            });

            JLabel findAllLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Find_All"));
            numToFindAll_ = new JCheckBox("");
            numToFindAll_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Find_All_Tooltip"));
            numToFindAll_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (initializing_ == false)
                    {                    
                        // Passing false marks the write as coming from the "find all" checkbox
                        // rather than from the typed number.
                        writeFindAllPerPattern(false);
                    }
                }
            });
            
            totalNumAll_ = new JCheckBox("");
            totalNumAll_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Find_All_Tooltip"));
            totalNumAll_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Toggling "find all" for the total is held back while an error is displayed,
                    // matching the text field listeners.
                    if (initializing_ == false && ConsoleUtils.getInstance().isErrorDisplayed() == false)
                    {
                        writeFindTotal(false);
                    }
                }
            });
            
            perPatternActual_ = new JLabel();
            // Unlike the per-pattern actual, which is a plain label, the found total is bound to a
            // tool output by name.
            findTotalActual_ = new IntegerLabel(toolInstance_, "Output Number Found Total");

            perPatternActual_.setHorizontalAlignment(JTextField.RIGHT);
            perPatternActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);                        

            findTotalActual_.setHorizontalAlignment(JTextField.RIGHT);
            findTotalActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);                        
            
            if (ToolSetupSupport.useSystemFont() == false)
            {
                numToFindLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                totalNumLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                numToFindValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                totalNumValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                numToFindValue_.setPreferredSize(new Dimension(25, 20));
                totalNumValue_.setPreferredSize(new Dimension(25, 20));
                findAllLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                numToFindAll_.setFont(BaseSetupPanel.PLAIN_FONT);
                totalNumAll_.setFont(BaseSetupPanel.PLAIN_FONT);
                numberLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                perPatternActual_.setFont(BaseSetupPanel.PLAIN_FONT);
                findTotalActual_.setFont(BaseSetupPanel.PLAIN_FONT);
                perPatternActual_.setPreferredSize(new Dimension(25, 20));
                findTotalActual_.setPreferredSize(new Dimension(25, 20));
            }
            else 
            {
                numToFindValue_.setPreferredSize(new Dimension(60, 22));
                totalNumValue_.setPreferredSize(new Dimension(60, 22));
                perPatternActual_.setPreferredSize(new Dimension(60, 20));
                findTotalActual_.setPreferredSize(new Dimension(60, 20));
            }
            JPanel gridPanel = new JPanel(new GridBagLayout());
            detectPanel.add(gridPanel);
            // Row 0 holds the column headers. Rows 1 and 2 hold the per-pattern and total settings
            // in the columns label, number, actual and find all.
            gridPanel.add(numberLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 3, 0), 0, 0));
            gridPanel.add(actualLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 3, 0), 0, 0));
            gridPanel.add(findAllLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 3, 0), 0, 0));

            gridPanel.add(numToFindLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPanel.add(totalNumLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));

            gridPanel.add(numToFindValue_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            gridPanel.add(totalNumValue_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));

            gridPanel.add(perPatternActual_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            gridPanel.add(findTotalActual_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));

            gridPanel.add(numToFindAll_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            gridPanel.add(totalNumAll_, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));

            searchSection_ = createSearchPanel();
            rightPanel.add(searchSection_);
                          
            outputSection_ = createOutputsPanel();
            rightPanel.add(outputSection_);
            
            return rightPanel;
        }

        /**
         * Builds the output display section. Three of its checkboxes are device-backed and rerun
         * the tool when toggled; the origin checkbox only affects the local ROI display.
         */
        private JPanel createOutputsPanel()
        {
            JPanel outputsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            
            // Handle display based on platform/look & feel
            Font borderFont = getFont();
            if (ToolSetupSupport.useSystemFont() == false)
                borderFont = BaseSetupPanel.BOLD_FONT;
            CompoundBorder outputsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), Localizer.getString("Pattern_Sorting_Setup_Pattern_Outputs"), TitledBorder.LEFT,
                    TitledBorder.TOP, borderFont, Color.BLACK), 
                    new EmptyBorder(0, -2, -5, -2));
            outputsPanel.setBorder(outputsBorder);
            if (ToolSetupSupport.useSystemFont() == false)
                outputsPanel.setPreferredSize(new Dimension(216, 103));

            
            displayPointsCheck_ = new PatchableCheckBox(Localizer.getString("Pattern_Sorting_Setup_Display_Matched_Points"), toolInstance_, "Show Output Matched Points");
            displayPointsCheck_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Display_Matched_Points_Tooltip"));
            displayPointsCheck_.setBorder( new EmptyBorder(0,0,0,0) );
            displayPointsCheck_.addActionListener(new ActionListener()
            {               
                public void actionPerformed(ActionEvent e)
                {               
                    if (initializing_ == false)
                    {
                        try
                        {                
                            // Write the new setting first, then run the tool so that the outputs
                            // read back reflect it. Any failure in the three steps goes to the
                            // setup panel's error display.
                            displayPointsCheck_.writeToDevice();
                            runTool();
                            readToolOutputs();
                        }
                        catch (Exception ex) 
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });            
                        
            displayAllPointsCheck_ = new PatchableCheckBox(Localizer.getString("Pattern_Sorting_Setup_Display_All_Points"), toolInstance_, "Show Output Display Points");
            displayAllPointsCheck_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Display_All_Points_Tooltip"));
            displayAllPointsCheck_.setBorder( new EmptyBorder(0,0,0,0) );
            displayAllPointsCheck_.addActionListener(new ActionListener()
            {               
                public void actionPerformed(ActionEvent e)
                {               
                    if (initializing_ == false)
                    {
                        try
                        {                
                            displayAllPointsCheck_.writeToDevice();
                            runTool();
                            readToolOutputs();
                        }
                        catch (Exception ex) 
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });            
            
            displayFailedCheck_ = new PatchableCheckBox(Localizer.getString("Pattern_Sorting_Setup_Display_Failed_Matches"), toolInstance_, "Show Failing Output Bounding Box List");
            displayFailedCheck_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Display_Failed_Matches_Tooltip"));
            displayFailedCheck_.setBorder( new EmptyBorder(0,0,0,0) );
            displayFailedCheck_.addActionListener(new ActionListener()
            {               
                public void actionPerformed(ActionEvent e)
                {               
                    if (initializing_ == false)
                    {
                        try
                        {                
                            displayFailedCheck_.writeToDevice();
                            runTool();
                            readToolOutputs();
                        }
                        catch (Exception ex) 
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });            
            
            displayOriginCheck_ = new JCheckBox(Localizer.getString("Pattern_Sorting_Setup_Display_Output_Origin"));
            displayOriginCheck_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Display_Output_Origin_Tooltip"));
            displayOriginCheck_.setBorder( new EmptyBorder(0,0,0,0) );
            displayOriginCheck_.addActionListener(new ActionListener()
            {               
                public void actionPerformed(ActionEvent e)
                {               
                    if (initializing_ == false)
                    {
                        // The origin display is kept locally and only redraws the ROIs; unlike the
                        // other output checkboxes, it does not write to the device or rerun the
                        // tool.
                        displayOutputOriginState_ = displayOriginCheck_.isSelected();
                        updateROIs(true, true);
                    }
                }
            });            
            
            if (ToolSetupSupport.useSystemFont() == false)
            {
                displayPointsCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
                displayAllPointsCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
                displayFailedCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
                displayOriginCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            JPanel gridPanel = new JPanel(new GridBagLayout());
            outputsPanel.add(gridPanel);
            gridPanel.add(displayPointsCheck_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
            gridPanel.add(displayAllPointsCheck_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));
            gridPanel.add(displayFailedCheck_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));
            gridPanel.add(displayOriginCheck_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));

            return outputsPanel;
        }
        
        /**
         * Builds the search speed row. searchSpeedTypes_ is created here and handed to the combo
         * box.
         */
        private JPanel createSearchPanel()
        {
            JPanel searchPanel = new JPanel(new FlowLayout());
            searchPanel.setBorder(new EmptyBorder(6, -2, 0, 0));
            ((FlowLayout)searchPanel.getLayout()).setAlignment(FlowLayout.LEFT);
           
            JLabel speedLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Search_Speed") + ":");
            searchPanel.add(speedLabel);
            
            searchSpeedTypes_ = new Vector<SearchSpeed>();
            // The list order matches the type constants, 0, 1 and 2, so a type value is also its
            // index in the combo list.
            searchSpeedTypes_.add(new SearchSpeed(ACCURACY, Localizer.getString("Pattern_Sorting_Setup_Favor_Accuracy")));
            searchSpeedTypes_.add(new SearchSpeed(BALANCE, Localizer.getString("Pattern_Sorting_Setup_Balance_Speed_And_Accuracy")));
            searchSpeedTypes_.add(new SearchSpeed(SPEED, Localizer.getString("Pattern_Sorting_Setup_Favor_Speed")));
            
            searchSpeedCombo_ = new PatchableComboBox(toolInstance_, "Search Speed", searchSpeedTypes_);
            searchSpeedCombo_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Search_Speed_Tooltip"));
            searchSpeedCombo_.addActionListener(new ActionListener()
            {               
                public void actionPerformed(ActionEvent e)
                {               
                    if (initializing_ == false)
                    {
                        try
                        {                
                            // The order is write, run, read, as for the output checkboxes, so the
                            // displayed results match the newly chosen speed.
                            searchSpeedCombo_.writeToDevice();
                            runTool();
                            readToolOutputs();
                        }
                        catch (Exception ex) 
                        {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });
            
            searchPanel.add(searchSpeedCombo_);
            
            if (ToolSetupSupport.useSystemFont() == false)
            {
                speedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                searchSpeedCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                searchSpeedCombo_.setPreferredSize(new Dimension(172, 20));
            }
            
            return searchPanel;
        }

        /**
         * Loads every control from the tool's current inputs and then applies the enable rules. A
         * failure is reported through the setup panel rather than thrown.
         */
        private void readToolInputs()
        {
            try
            {
                // Clamp off all the edits we're refreshing
                initializing_ = true;

                enableMinScore_.refresh();
                enableMinMatchedFraction_.refresh();
                enableMinMatchConfidence_.refresh();
               
                // Called between the enable checkboxes and their value fields, after the
                // checkboxes have been refreshed from the device.
                readIndMatchScoreStatus(false);
                
                minScoreValue_.refresh();
                minMatchedFractionValue_.refresh();
                minMatchConfidenceValue_.refresh();
                minMatchedPointsValue_.refresh();
                
                // Adjust color controls
                enableColorCheck_.refresh();
                enableColorMatchFilter_.refresh();

                if (colorImageDisplayed_)
                {
                    enableColorCheck_.setEnabled(true);
                    // The match filter can be edited only when color is on and the filter is not
                    // patched. The minimum value further requires the filter itself to be
                    // selected.
                    enableColorMatchFilter_.setEnabled(enableColorCheck_.isSelected() && enableColorMatchFilter_.isPatched() == false);
                    minColorMatchValue_.setEnabled(enableColorMatchFilter_.isSelected() && minColorMatchValue_.isPatched() == false);

                    // Turning color off also clears the match filter selection so the two never
                    // show an inconsistent pair. This is done after the enable states above were
                    // computed from the old selection.
                    if (enableColorCheck_.isSelected() == false)
                        enableColorMatchFilter_.setSelected(false);
                }
                else
                {
                    // Without a color image every color control is disabled and cleared, including
                    // the actual-value text, so no stale color result is left on screen.
                    enableColorCheck_.setEnabled(false);
                    enableColorMatchFilter_.setEnabled(false);
                    minColorMatchValue_.setEnabled(false);
                    enableColorCheck_.setSelected(false);
                    enableColorMatchFilter_.setSelected(false);
                    minColorMatchActual_.setText("");
                }

                // Refreshed after the color branch, and its enabled state is set again below from
                // the final filter selection, which the branch above may have just cleared.
                minColorMatchValue_.refresh();
                
                // Limit values are editable only when their filter is selected and they are not patched
                minScoreValue_.setEnabled(enableMinScore_.isSelected() && minScoreValue_.isPatched() == false);
                minMatchedFractionValue_.setEnabled(enableMinMatchedFraction_.isSelected() && minMatchedFractionValue_.isPatched() == false);
                minMatchConfidenceValue_.setEnabled(enableMinMatchConfidence_.isSelected() && minMatchConfidenceValue_.isPatched() == false);
                // Repeats the color branch's rule so the final enabled state reflects the filter
                // selection after any clearing.
                minColorMatchValue_.setEnabled(enableColorMatchFilter_.isSelected() && minColorMatchValue_.isPatched() == false);
                                
                readFindAllPerPattern();
                readFindTotal();
                
                searchSpeedCombo_.refresh();
                
                displayPointsCheck_.refresh();
                displayAllPointsCheck_.refresh();
                displayFailedCheck_.refresh();
                // The origin checkbox is not a patchable control; its state lives only in
                // displayOutputOriginState_, so it is restored from that field rather than
                // refreshed from the device.
                displayOriginCheck_.setSelected(displayOutputOriginState_);

                initializing_ = false;
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }
    }
}
