package zenriria;

import framework.PropertyReference;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

import roieditor.RectangleListROI;

import vdcomm.WTImage;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;

/**
 * Two-card setup with general and display cards. The caller supplies the display output
 * description.
 */
public class MinimalSetup extends BaseToolSetup
{
    private ToolSetupSupport.ToolOutput toolOutput_;

    public MinimalSetup( Tool1 tool, SetupNotifier setupNotifier, ToolSetupSupport.ToolOutput toolOutput )
    {
        super( tool, setupNotifier );
        // Must be assigned before the panel is created, because the panel's constructor reads
        // toolOutput_.
        toolOutput_ = toolOutput;
        // Create the Setup Panel.
        setupPanel_ = new MinimalSetupPanel( tool, setupNotifier );
    }

    /**
     * Adds the chunks that represent the tool setup.
     */
    @Override
    void enterToolSetup()
    {
        // Set up and read the ToolSetupChunk.
        toolSetupChunk_ = new ToolSetupChunk();
            ((Tool1) toolInstance_).readToolSetupChunk( toolSetupChunk_ );
            // Pass the setup ordinal to the soon-to-be-activated Setup Panel.
            ((MinimalSetupPanel) setupPanel_).setSetupOrdinal( toolSetupChunk_.getSetupOrdinal() );

        // Here the chunk is read and the ordinal handed to the panel before the base class enters.
        super.enterToolSetup();
    }

    /**
     * Adds tool-specific settings to the file that is being saved.
     */
    @Override
    void exitToolSetup()
    {
        // The base class exits first. The ordinal is then copied and the chunk written.
        super.exitToolSetup();
        // Pass the setup ordinal from the Setup Panel.
        toolSetupChunk_.setSetupOrdinal( ((MinimalSetupPanel) setupPanel_).getSetupOrdinal() );
        //Now write the ToolSetupChunk.
        ((Tool1) toolInstance_).writeToolSetupChunk( toolSetupChunk_ );
    }

    public class MinimalSetupPanel extends BaseSetupPanel implements ActionListener
    {
        private boolean displaySetupInitialized_;    // Allow display setup table reset
        private JToggleButton generalRB_;
        private JToggleButton displayRB_;   // Setup button for setting display options.
        private String generalTag_;
        private String displayTag_;     // Card panel name.
        /**
         * 0 is the general card and 1 the display card. Other values leave the card unchanged in
         * enterPanel.
         */
        private int ordinal_;

        // Common panel shared by tool setups.
        private BaseGeneralPane generalPane_;
        /**
         * Set by showImageValues. It is false when the "Input Image" port holds a VTImage, and
         * true when there is no such property or the lookup throws IllegalArgumentException.
         */
        private boolean taskImageUsed_;

        private BaseDisplayPane displayPanel_;

        /**
         * Constructor.
         * @param tool The tool instance.
         */
        MinimalSetupPanel( Tool1 tool, SetupNotifier setupNotifier )
        {
            super( tool, setupNotifier, false );
            // Add the Action Listener for the Button Bar.
            buttonBar_.addActionListener( this );
            this.generalRB_ = this.buttonBar_.addButton( Localizer.getString("General"), Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
            this.displayRB_ = this.buttonBar_.addButton( Localizer.getString("Display"), Localizer.getString("Setup_DisplayRB_Tooltip"));
            // Create the shared image panel.
            this.imagePanel_ = new BaseImagePanel( tool, setupNotifier );

            // Add the image panel to the Setup Panel.
            addPanelUpperHalf();

            // Strings for card panel selection.
            this.generalTag_ = new String( "general" );

            this.displayTag_ = new String( "display" );

            // Add the card panel to the Setup Panel.
            addPanelLowerHalf();

            // Create the tabbed pane for general information about the tool.
            generalPane_ = new BaseGeneralPane( this.toolInstance_, setupNotifier, false, imagePanel_, true, false );

            // Relies on toolOutput_ having been set in the outer constructor before this panel is
            // built.
            displayPanel_ = new BaseDisplayPane( this, MinimalSetup.this.toolOutput_ );

            // Add all of the card panels to the card layout.
            this.lowerHalf_.add( generalPane_, generalTag_ );
            this.lowerHalf_.add( displayPanel_, displayTag_ );
        }

        //this is similar to the LoadDataSetup
        @Override
        public void toolCreated()
        {
           super.toolCreated();
           displayPanel_.setDefaults(toolInstance_);
        }

        /**
         * Listen for changes in the selected RadioButton on the ButtonBar.
         * @param event Information about the action that occurred.
         */
        @Override
        public void actionPerformed( ActionEvent event )
        {
            Object source = event.getSource();
            if( source == this.generalRB_ )
            {
                // Both helpers switch on ordinal_. The old card must be exited before the ordinal
                // changes, and the new one entered after.
                exitCardPanel();
                this.ordinal_ = 0;
                enterCardPanel();

                this.cardlayout_.show( lowerHalf_, generalTag_ );
            }
            else if( source == this.displayRB_ )
            {
                exitCardPanel();
                this.ordinal_ = 1;
                enterCardPanel();
                this.cardlayout_.show( lowerHalf_, displayTag_ );
            }
        }

        /**
         * called when entering the panel to setup the ROIs
         */
        private void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;
            switch (this.ordinal_)
            {
                case 0:
                    // The general card hides every active ROI overlay.
                    for (int i = 0 ; i < imagePanel_.activeROIPorts_.size() ; i++)
                    {
                        portROI = imagePanel_.activeROIPorts_.get(i);
                        portROI.setVisible(false); //turn off image overlays for other ROI ports

                        //if this is a RectangleListROI, need to also make it invisible so that it not shown on the toolbox screen
                        if (portROI.getROI() instanceof RectangleListROI)
                        {
                            ((RectangleListROI) portROI.getROI()).originalSetVisible(false);
                        }
                    }
                    break;
                case 1:
                    // The table is built once per panel entry. Port values and ROIs are refreshed
                    // on every visit.
                    if (!displaySetupInitialized_)
                    {
                        displayPanel_.updateTable( toolInstance_ );
                        displaySetupInitialized_ = true;
                    }
                    displayPanel_.updatePortValues();
                    displayPanel_.updateROIs(toolExecutionState_);
                    imagePanel_.updateROIs();
                    break;
                default:
                    break;
            }
        }

        /**
         * called when leaving a card panel; no card needs cleanup yet
         */
        private void exitCardPanel()
        {
            switch (this.ordinal_)
            {
                case 0:
                    break;
                case 1:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void imageChanged( int toolExecutionState )
        {
            super.imageChanged(toolExecutionState);

            // A task image is always treated as usable. Otherwise the port is checked and any
            // failure while loading its image is ignored. ROIs are refreshed only when the image
            // is usable and the display card is selected.
            boolean imageOK = false;
            if (this.taskImageUsed_)
            {
                this.getTaskImage();
                imageOK = true;
            }
            else
            {
                imageOK = MinimalSetup.this.isValidImageInPort();
                if (imageOK)
                {
                    try
                    {
                        String imagePortName = "Input Image";
                        PropertyReference imagePropRef = toolInstance_.getProperty( imagePortName );

                        Port1 imagePort = (Port1) imagePropRef.getProperty();

                        WTImage wtImage = null;

                        // A port value that is not a VTImage leaves the image panel unchanged.
                        if ( imagePort.getValue() instanceof VTImage )
                        {
                            VTImage vtImage = (VTImage) imagePort.getValue();

                            wtImage = (WTImage) vtImage.getAsWTBase();

                            imagePanel_.updateImage( wtImage );
                        }
                    }
                    catch ( Exception ex )
                    {
                    }
                }
            }

            if (imageOK)
            {
                switch (this.ordinal_)
                {
                    case 1:
                        displayPanel_.updatePortValues();
                        displayPanel_.updateROIs(toolExecutionState_);
                        imagePanel_.updateROIs();
                        break;
                    default:
                        break;
                }
            }
        }

         @Override
        protected void setToolInstance(Runnable1 tool)
        {
            super.setToolInstance(tool);
            this.generalPane_.setToolInstance(tool);
        }

        /**
         * Allows this panel to load the ordinal for the last radio button selected.
         * @param ordinal Ordinal for the last radio button selected.
         */
        void setSetupOrdinal( int ordinal )
        {
            this.ordinal_ = ordinal;
        }

        /**
         * Allows this panel to obtain the ordinal for the last radio button selected.
         * @return Ordinal for the last radio button selected.
         */
        int getSetupOrdinal()
        {
            return( this.ordinal_ );
        }

        //======================================= Inherited Methods ===============================

        /**
         * Updates information on the panel based on the user's most recent settings.
         */
        @Override
        public void enterPanel()
        {
            // Cleared before the doClick below, so entering the display card rebuilds the table.
            displaySetupInitialized_ = false;
            super.enterPanel();
            showImageValues();
            generalPane_.enterPanel();
            // doClick runs actionPerformed, which exits and re-enters the card for the saved
            // ordinal.
            switch( this.ordinal_ )
            {
                case 0:
                    this.generalRB_.doClick();
                    break;
                case 1:
                    this.displayRB_.doClick();
                    break;
                default:
                    break;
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
            try
            {
                String imagePortName = "Input Image";
                PropertyReference imagePropRef = toolInstance_.getProperty( imagePortName );
                // With no "Input Image" property, the task image is used instead.
                if( imagePropRef != null )
                {
                    Port1 imagePort = (Port1) imagePropRef.getProperty();

                    WTImage wtImage = null;

                    if( imagePort.getValue() instanceof VTImage )
                    {
                        VTImage vtImage = (VTImage) imagePort.getValue();

                        wtImage = (WTImage) vtImage.getAsWTBase();

                        imagePanel_.updateImage( wtImage );
                        this.taskImageUsed_ = false;
                    }
                }
                else
                {
                    this.taskImageUsed_ = true;
                    findImageValues();
                }
            }
            catch( IllegalArgumentException ex )
            {
                // Here the flag is set without calling findImageValues. imageChanged later fetches
                // the task image through getTaskImage.
                this.taskImageUsed_ = true;
            }
            catch( Exception ex )
            {
                // Other failures are shown to the user, and taskImageUsed_ keeps its previous
                // value.
                displayErrorMessage( ex.getMessage() );
            }
        }
    }
}
