package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;

/**
 * Setup for the load-data tool, with three cards: general, setup and display. The selected card's
 * ordinal and the info panel's ordinal are saved in the tool setup chunk and restored from it.
 */
public class LoadDataSetup extends BaseToolSetup
{
    public LoadDataSetup( Tool1 tool, SetupNotifier setupNotifier )
    {
        super( tool, setupNotifier );

        // This is a text description panel.
        infoPanel_ = new InfoPanel( tool, setupNotifier, "Load_Data_Setup_Information", null, "Load_Data_Setup_Info_Note_Text", null );

        // Create the Setup Panel.
        setupPanel_ = new LoadDataSetupPanel( tool, setupNotifier );
    }

    /**
     * Returns its argument unchanged. The constructor passes the result of createToolOutput
     * through it before building the display pane.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
    {
        return toolOutput;
    }

    /**
     * Handles notifications from the caller.
     * @param event Information about what the caller is telling us.
     */
    @Override
    public void eventOccurred( SetupEvent event )
    {
        // Only event types 22 and 23 are handled here, and both refresh the link panel. Every
        // other type goes to the base class.
        boolean handled = true;
        switch( event.getType() )
        {
            case 22:
            case 23:
                try
                {
                    // The cast holds because the constructor assigns a LoadDataSetupPanel to
                    // setupPanel_.
                    LoadDataSetupPanel loadDataSetupPanel = (LoadDataSetupPanel) setupPanel_;
                    loadDataSetupPanel.updatePanel();
                }
                catch (Exception e)
                {
                    // Refresh failures are ignored.
                }
                break;
            default:
                handled = false;
                break;
        }

        if( !handled )
        {
            // Pass unrecognized notifications to the base class.
            super.eventOccurred( event );
        }
    }

    /**
     * Adds the chunks that represent the tool setup of LoadDataSetup.
     */
    @Override
    void enterToolSetup()
    {
        // The base class runs first. The chunk is then read and its ordinals are handed to both
        // panels before they are entered. The chunk is created as a ToolSetupChunk_ so that
        // exitToolSetup can cast it to store the info ordinal.
        super.enterToolSetup();

        // Set up and read the ToolSetupChunk.
        toolSetupChunk_ = new ToolSetupChunk_();
        ((Tool1) toolInstance_).readToolSetupChunk( toolSetupChunk_ );

        // Pass the setup ordinal to the soon-to-be-activated Setup Panel.
        ((LoadDataSetupPanel) setupPanel_).setSetupOrdinal( toolSetupChunk_.getSetupOrdinal() );

        // Pass the info ordinal to the soon-to-be-activated Info Panel.
        ((BaseInfoPanel) infoPanel_).setInfoOrdinal( ((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal() );
    }

    /**
     * Adds tool-specific settings to the file that is being saved.
     */
    @Override
    void exitToolSetup()
    {
        // This must follow enterToolSetup, which creates the ToolSetupChunk_ that the cast below
        // relies on. The ordinals are copied in first, then the chunk is written, so the saved
        // chunk holds the current selections.
        super.exitToolSetup();

        // Pass the setup ordinal from the Setup Panel.
        toolSetupChunk_.setSetupOrdinal( ((LoadDataSetupPanel) setupPanel_).getSetupOrdinal() );

        // Pass the info ordinal from the Info Panel.
        ((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal( ((BaseInfoPanel) infoPanel_).getInfoOrdinal() );

        // Now write the ToolSetupChunk.
        ((Tool1) toolInstance_).writeToolSetupChunk( toolSetupChunk_ );
    }

    /**
     * The panel for this setup.
     * The upper half contains the input image.
     * The lower half contains card panels for the different categories of setup info.
     */
    class LoadDataSetupPanel extends BaseSetupPanel implements ActionListener
    {
        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
        
        private boolean displaySetupInitialized_;   //true if the display panel has be updated the first time since the panel was entered
        
        /**
         * 0 is the general card, 1 the setup card and 2 the display card. enterPanel ignores any
         * other value and leaves the current card showing.
         */
        private int ordinal_;
        private JToggleButton generalRB_;
        private JToggleButton setupRB_;
        private JToggleButton displayRB_; // Setup button for setting display options.
        private String generalTag_;
        private String setupTag_;
        private String displayTag_; // Card panel name.

        private BaseGeneralPane generalPane_;

        private BaseDisplayPane displayPanel_;

        private LoadDataLinkPanel linkPanel_;

        /**
         * Constructor.
         */
        LoadDataSetupPanel( Tool1 tool, SetupNotifier setupNotifier )
        {
            super( tool, setupNotifier, false );

            // Add the Action Listener for the Button Bar.
            buttonBar_.addActionListener( this );

            // Add buttons to the Button Bar.
            generalRB_ = buttonBar_.addButton( Localizer.getString( "General" ), Localizer.getString( "Tool_Setup_GeneralRB_No_Image_Tooltip" ) );
            setupRB_ = buttonBar_.addButton( Localizer.getString( "Tool_Setup_Setup" ), Localizer.getString( "Tool_Setup_Setup" ) );
            displayRB_ = buttonBar_.addButton( Localizer.getString( "Display" ), Localizer.getString( "Setup_DisplayRB_Tooltip" ) );

            // Create the shared image panel.
            imagePanel_ = new BaseImagePanel( tool, setupNotifier );
            // Add the image panel to the Setup Panel.
            addPanelUpperHalf();

            // Strings for card panel selection.
            generalTag_ = new String( "general" );
            // These tags must match the names used in lowerHalf_.add and cardlayout_.show.
            // Otherwise show() silently does nothing.
            setupTag_ = new String( "setup" );
            displayTag_ = new String( "display" );
            // Add the card panel to the Setup Panel.
            addPanelLowerHalf();

            // Create the tabbed pane for general information about the tool.
            generalPane_ = new BaseGeneralPane( toolInstance_, setupNotifier, false, imagePanel_ );

            ToolSetupSupport.ToolOutput toolOutput = getToolOutput(ToolSetupSupport.createToolOutput(182));
            displayPanel_ = new BaseDisplayPane( this, toolOutput );

            // Create the Link panel.
            JPanel outerSetupPanel = new JPanel();
                ((FlowLayout) outerSetupPanel.getLayout()).setAlignment(FlowLayout.LEFT);
                // Negative insets shrink the gap around the nested panel so it sits closer to the
                // card edges.
                outerSetupPanel.setBorder( new EmptyBorder( -5, -6, -5, -5 ) );
            JPanel setupPanel = new JPanel();
                setupPanel.setLayout( new VerticalFlowLayout() );
                ((VerticalFlowLayout) setupPanel.getLayout()).setAlignment(0);
                setupPanel.setBorder( new EmptyBorder( -5, 0, 0, 0) );
                outerSetupPanel.add(setupPanel);

                JPanel buttonPanel = new JPanel();
                buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
                // Fixed sizes apply only when the system font is off. With the system font, the
                // layout computes the sizes.
                if ( !ToolSetupSupport.useSystemFont() )
                {
                    buttonPanel.setPreferredSize( new Dimension(441, 25) );
                }
                setupPanel.add(buttonPanel);

                    JButton runButton = new JButton(Localizer.getString("Run"));
                    runButton.setToolTipText(Localizer.getString("StringBuilderSetup_RunPB_ToolTip"));
                    if (!ToolSetupSupport.useSystemFont()) {
                        runButton.setFont(PLAIN_FONT);
                        runButton.setPreferredSize(new Dimension(58,21));
                    } else {
                        runButton.setPreferredSize(new Dimension(60,25));
                    }
                    runButton.addActionListener(new java.awt.event.ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            runTool();
                        }
                    });
                    // With the plain font, the 380-pixel strut plus the 58-pixel button takes 438
                    // pixels. That fits the 441-pixel preferred width and places the button at the
                    // right edge.
                    buttonPanel.add(Box.createHorizontalStrut(380));
                    buttonPanel.add(runButton);

                JPanel toolToLoadDataPanel = new JPanel();
                    ( (FlowLayout) toolToLoadDataPanel.getLayout()).setAlignment( FlowLayout.LEFT );
                    Font borderFont = toolToLoadDataPanel.getFont();

                    if ( !ToolSetupSupport.useSystemFont() )
                    {
                        borderFont = BOLD_FONT;
                    }

                    // The title uses BOLD_FONT unless the system font is in use, in which case it
                    // keeps the panel's own font.
                    CompoundBorder delayBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Load_Data_Setup_Options_BorderTitle"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder( 5, -5, 0, -5) );
                    toolToLoadDataPanel.setBorder( delayBorder );

                    if ( !ToolSetupSupport.useSystemFont() )
                    {
                        toolToLoadDataPanel.setPreferredSize( new Dimension( 441, 65 ) );
                    }

                linkPanel_ = new LoadDataLinkPanel( tool, setupNotifier, "Tool To Load Data", false );
                if ( !ToolSetupSupport.useSystemFont() )
                {
                    linkPanel_.setBorder( new EmptyBorder( -5, -5, -5, -5 ) );
                }
                toolToLoadDataPanel.add(linkPanel_);
                // Refreshed once here so the link panel shows its current state before the panel
                // is first entered.
                linkPanel_.refresh();
            setupPanel.add( toolToLoadDataPanel );

            // Add all of the card panels to the card layout.
            lowerHalf_.add( generalPane_, generalTag_ );
            lowerHalf_.add( outerSetupPanel, setupTag_ );
            lowerHalf_.add( displayPanel_, displayTag_ );
        }

        /**
         * Called from eventOccurred for events 22 and 23, and again on every enterPanel.
         */
        public void updatePanel()
        {
            linkPanel_.refresh();
        }

        /**
         * Applies the display defaults once the tool has been created.
         */
        @Override
        public void toolCreated()
        {
           super.toolCreated();
           // Display defaults are applied only after the base class has handled the new tool.
           displayPanel_.setDefaults(toolInstance_);
        }

        /**
         * Use to set the ordinal that represents the last selected setup option.
         * @param ordinal Ordinal for the selected setup option.
         */
        void setSetupOrdinal( int ordinal )
        {
            ordinal_ = ordinal;
        }

        /**
         * Used to obtain the ordinal that represents the last selected setup option.
         * @return Ordinal for the selected setup option.
         */
        int getSetupOrdinal()
        {
            return ordinal_;
        }

         @Override
        protected void setToolInstance(Runnable1 tool)
        {
            super.setToolInstance(tool);
            generalPane_.setToolInstance(tool);
            // Keeps the general pane and link panel on the same tool instance as this panel.
            linkPanel_.setToolInstance(tool);
        }

        /**
         * Listen for changes in the selected RadioButton on the ButtonBar.
         * @param event Information about the action that occurred.
         */
        public void actionPerformed( ActionEvent event )
        {
            // Each button records its ordinal so exitToolSetup saves the last selected card.
            Object source = event.getSource();
            if( source == generalRB_ )
            {
                ordinal_ = 0;
                cardlayout_.show( lowerHalf_, generalTag_ );
            }
            else if( source == setupRB_ )
            {
                ordinal_ = 1;
                cardlayout_.show( lowerHalf_, setupTag_ );
            }
            else if( source == displayRB_ )
            {
                ordinal_ = 2;
                // The display table is rebuilt only on the first display visit after each
                // enterPanel. Port values are refreshed on every visit.
                if (!displaySetupInitialized_)
                {
                    displayPanel_.updateTable( toolInstance_ );
                    displaySetupInitialized_ = true;
                }
                displayPanel_.updatePortValues();
                cardlayout_.show( lowerHalf_, displayTag_ );
            }
        }

        /**
         * Runs the tool to use its output to update the output display panel
         */
        private void runTool()
        {
            try
            {
                toolInstance_.run();
            }
            catch (Exception e)
            {
                LoadDataSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Updates the Image Panel and lower half based on which button the user selects.
         */
        @Override
        public void enterPanel()
        {
            super.enterPanel();

            // Cleared here so the first switch to the display card after entering rebuilds the
            // table.
            displaySetupInitialized_ = false;
            showImageValues();

            //without this call, when only the displaySetup panel of LoadDataSetupPanel is used, the display panel does not have the component info
            LoadDataSetupPanel loadDataSetupPanel = (LoadDataSetupPanel)LoadDataSetup.this.setupPanel_;
            loadDataSetupPanel.updatePanel();

            generalPane_.enterPanel();

            // doClick fires actionPerformed, which records the ordinal, shows the card and
            // initializes the display table when needed.
            switch( ordinal_ )
            {
                case 0:
                {
                    generalRB_.doClick();
                    break;
                }
                case 1:
                {
                    setupRB_.doClick();
                    break;
                }
                case 2:
                {
                    displayRB_.doClick();
                    break;
                }
                default:
                {
                    break;
                }
            }
        }

        /**
         * Performs tasks when the user leaves the panel.
         */
        @Override
        public void exitPanel()
        {
            super.exitPanel();

            // Stop generalPane work.
            generalPane_.exitPanel();

            // Fired only after both the base class and the general pane have exited.
            setupNotifier_.fireNotification( 4, this );
        }

        /**
         * Show the values for the image in the left subpanel.
         */
        @Override
        protected void showImageValues()
        {
            super.findImageValues();
        }
    }

    /**
     * Contains information in addition to that saved in the base class.
     * - The info ordinal.
     */
    public class ToolSetupChunk_  extends ToolSetupChunk
    {
        /**
         * Stays 0 when the saved chunk carries no info ordinal.
         */
        protected int infoOrdinal_ = 0;

        /**
         * Returns the base chunk string with the info ordinal appended.
         * @return String containing the data from this ToolSetupChunk.
         */
        @Override
        public String getChunkString()
        {
            // Appends the info ordinal after a colon. For example, a base string "abc" with
            // ordinal 2 gives "abc:2".
            String chunkString = super.getChunkString();

            Integer infoOrdinal = new Integer( infoOrdinal_ );
            chunkString += ":" + infoOrdinal.toString();
            return( chunkString );
        }

        /**
         * Initializes components from String.
         * @param chunkString String containing data for this ToolSetupChunk.
         */
        @Override
        protected void create( String chunkString )
        {
            super.create( chunkString );

            // A null tokenizer leaves infoOrdinal_ at its current value.
            if( strTok_ != null )
            {
                // Only version 1 chunks carry the extra token. Other versions keep the default.
                if ( version_ == 1 )
                {
                    if( strTok_.hasMoreTokens() )
                    {
                        // The token is trimmed before parsing. A non-numeric token throws
                        // NumberFormatException out of create.
                        Integer setupOrdinal = new Integer( strTok_.nextToken().trim() );
                        infoOrdinal_ = setupOrdinal.intValue();
                    }
                }
            }
        }

        int getInfoOrdinal()
        {
            return( infoOrdinal_ );
        }

        void setInfoOrdinal( int ordinal )
        {
            infoOrdinal_ = ordinal;
        }
    }
}
