package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.FloatableListener;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import vdi.Runnable1;

/**
 * This class implements the GUI of the Pattern Sorting tool.
 *
 */

public class PatternSortingSetup1 extends BaseToolSetup
    implements FloatableListener
{

    public class SortingPassFailPanel extends JPanel implements iToolSetupCard
    {
        // Pass/Fail section
        private PassFailLabel passFailStatus_;
        private JPanel passFailSection_;

        // Pattern Filter section
        private JPanel patternFilterSection_;

        // Detect Patterns section
        private JPanel patternDetectSection_;

        private PatchableCheckBox enableMinScore_;
        private PatchableCheckBox enableMinMatchedFraction_;
        private PatchableCheckBox enableMinMatchConfidence_;

        private PatchableRealTextField minScoreValue_;
        private PatchableRealTextField minMatchedFractionValue_;
        private PatchableRealTextField minMatchConfidenceValue_;
        private PatchableIntegerTextField minMatchedPointsValue_;

        private IntegerLabel findTotalActual_;
        private PatchableComboBox searchSpeedCombo_;

        private PatchableCheckBox displayPointsCheck_;
        private PatchableCheckBox displayAllPointsCheck_;
        private PatchableCheckBox displayFailedCheck_;
        private JLabel retrainPrompt_;

        private PatchableCheckBox enableColorCheck_;
        private PatchableCheckBox enableColorMatchFilter_;
        private PatchableRealTextField minColorMatchValue_;

        /**
         * Hand out the tool instance to all the controls wrt patchable
         * functionality.
         * @param toolInstance the tool instance
         */
        @Override
		public void setToolInstance(Runnable1 toolInstance)
        {
            // Every patchable control needs the instance before it is used; any control created
            // later has to be added here, or it will keep no tool instance.
            passFailStatus_.setToolInstance(toolInstance);

            enableMinScore_.setToolInstance(toolInstance);
            enableMinMatchedFraction_.setToolInstance(toolInstance);
            enableMinMatchConfidence_.setToolInstance(toolInstance);
            minScoreValue_.setToolInstance(toolInstance);
            minMatchedFractionValue_.setToolInstance(toolInstance);
            minMatchConfidenceValue_.setToolInstance(toolInstance);
            minMatchedPointsValue_.setToolInstance(toolInstance);
            enableColorCheck_.setToolInstance(toolInstance);
            enableColorMatchFilter_.setToolInstance(toolInstance);
            minColorMatchValue_.setToolInstance(toolInstance);

            searchSpeedCombo_.setToolInstance(toolInstance);
            findTotalActual_.setToolInstance(toolInstance);
            displayPointsCheck_.setToolInstance(toolInstance);
            displayAllPointsCheck_.setToolInstance(toolInstance);
            displayFailedCheck_.setToolInstance(toolInstance);
        }

        /**
         * Builds the sections of this card and lays them out vertically.
         */
        private void createPanels()
        {
            // The Pass/Fail panel must be built first because it creates passFailStatus_ and
            // retrainPrompt_, which setToolInstance uses later.
            passFailSection_ = createPassFailStatusPanel();
            patternFilterSection_ = createPatternFilterPanel();
            patternDetectSection_ = createDetectPatternsPanel();

            JPanel gridPanel = new JPanel( new GridBagLayout() );

            // The left inset of minus 1 shifts the filter section one pixel left so its edge lines
            // up with the Pass/Fail row above.
            gridPanel.add( patternFilterSection_,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(0, -1, 0, 0), 0, 0) );
            // The detect section spans two grid rows beside the filter section, leaving room for a
            // second left-hand entry without moving this column.
            gridPanel.add( patternDetectSection_,
                new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 0, 0), 0, 0) );

            this.add(passFailSection_);
            this.add( gridPanel );
            // Negative border insets pull this card outward by 5 pixels top and bottom and 2 on
            // the left, cancelling padding that nested panels and layouts add; only the right side
            // gets real padding.
            this.setBorder( new EmptyBorder(-5, -2, -5, 6) );
            // Alignment 0 is assumed to be top alignment; with a vertical gap of 0 the Pass/Fail
            // row and the grid stack with no space between them.
            this.setLayout( new VerticalFlowLayout() );
            ((VerticalFlowLayout)this.getLayout() ).setAlignment( 0 );
            ((VerticalFlowLayout)this.getLayout() ).setVgap(0);
        }

        /**
         * This method creates the Pass Fail Status panel on top of the
         * Pattern Sorting Tool Setup dialog.
         * @return JPanel containing the status information.
         */
        private JPanel createPassFailStatusPanel()
        {
            JLabel passFailLabel = new JLabel( Localizer.getString( "Pass/Fail" ) );
            passFailLabel.setBackground( BaseSetupPanel.BACKGROUND_COLOR );
            passFailLabel.setToolTipText(
                Localizer.getString( "Pattern_Sorting_Setup_Pass_Fail_Tooltip"));

            // Takes toolInstance_ as it stands when this method runs; setToolInstance later hands
            // the current instance to the label again, so the label is not left holding a stale
            // value.
            passFailStatus_ = new PassFailLabel( toolInstance_, "Found Match" );
            passFailStatus_.setBackground( BaseSetupPanel.BACKGROUND_COLOR );

            retrainPrompt_ =
                    new JLabel( Localizer.getString("Pattern_Sorting_Setup_Retrain_Prompt") );
            retrainPrompt_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);


            if( !ToolSetupSupport.useSystemFont() )
            {
                passFailLabel.setFont( BaseSetupPanel.PLAIN_FONT );
                passFailStatus_.setFont( BaseSetupPanel.PLAIN_FONT );
                retrainPrompt_.setFont( BaseSetupPanel.PLAIN_FONT );
                // Without the system font the status label is held to 40x20; system fonts render
                // larger, so the other branch widens it to 60x22 to keep the status text from
                // being clipped.
                passFailStatus_.setPreferredSize( new Dimension( 40, 20 ) );
            }
            else
            {
                passFailStatus_.setPreferredSize( new Dimension( 60, 22 ) );
            }

            JPanel gridPanel = new JPanel( new GridBagLayout() );
            if( !ToolSetupSupport.useSystemFont() )
            {
                // The bottom inset flips sign with the font choice: minus 5 tightens the gap under
                // the row for the smaller plain font, while plus 5 adds room for taller
                // system-font text.
                gridPanel.setBorder( new EmptyBorder( 0, 0, -5, 0 ) );
            }
            else
            {
                gridPanel.setBorder( new EmptyBorder( 0, 0, 5, 0 ) );
            }

            gridPanel.add( passFailLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0) );
            gridPanel.add( passFailStatus_,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 0), 0, 0) );
            gridPanel.add( retrainPrompt_,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0) );


            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout( new FlowLayout(FlowLayout.LEFT) );
            passFailPanel.add( gridPanel );
            // The negative top and bottom insets offset the vertical gaps that the FlowLayout adds
            // around the row, so the Pass/Fail line sits close to the sections below it.
            passFailPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
            return passFailPanel;
        }
    }
}
