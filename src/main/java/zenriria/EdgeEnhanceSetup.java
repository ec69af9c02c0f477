/*
 * Builds the setup screen for an edge-enhancement tool and keeps its ports and its displays in
 * step. EdgeEnhanceSetup reads and writes the tool's setup chunk on entry and exit, and reacts to
 * port events by rerunning the tool and refreshing ROIs. EdgeEnhanceSetupPanel owns a card panel
 * with four cards: general, ROI, settings and display. The ROI and settings cards swap the input
 * image panel and the output image panel inside the shared outerImagePanel_. Edits to the Shape
 * List ROI are written to its port and the tool is rerun. Each settings check box writes its
 * property, reruns the tool and redraws the output image.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.Floatable;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import roieditor.ShapeListROI;

import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTOrigin;
import vdi.VTShapeList;

/**
 * Setup controller for the tool; its inner card classes reach its toolInstance_, setupPanel_ and
 * setupNotifier_ fields directly, so they all act on one tool instance and one setup panel.
 */
public class EdgeEnhanceSetup extends BaseToolSetup
{
    /**
     * ROI card; assigned while EdgeEnhanceSetupPanel.createPanels runs, so it stays null until the
     * setup panel has been built.
     */
    private ROIPanel roiPanel_;
    /**
     * Settings card with the edge-direction check boxes; built alongside roiPanel_ in
     * createPanels.
     */
    private SettingsPanel settingsPanel_;

    /**
     * The setup panel builds every card in its own constructor, so the cards exist before the
     * super constructor's caller can enter the setup.
     */
    protected EdgeEnhanceSetup(
        Tool1 tool,
        SetupNotifier setupNotifier )
    {
        super( tool, setupNotifier );
        setupPanel_ = new EdgeEnhanceSetupPanel( tool, setupNotifier );
    }

    /**
     * Returns its argument unchanged; the display panel passes a freshly created tool output
     * through here.
     */
    static ToolSetupSupport.ToolOutput getToolOutput( ToolSetupSupport.ToolOutput toolOutput )
    {
        ToolSetupSupport.ToolOutputPort port = null;
        return toolOutput;
    }

    // Called when the ToolSetup is entered.  This overrides the method
    // in BaseToolSetup.
    void enterToolSetup()
    {
        // A fresh chunk is filled from the tool each time, so the ordinal restored below is the
        // one saved by the last exitToolSetup.
        toolSetupChunk_ = new ToolSetupChunk();
        ((Tool1) toolInstance_).readToolSetupChunk( toolSetupChunk_ );

        // Without a valid input image the ROI and settings cards stay disabled and both the setup
        // and info panels are forced to ordinal 0 instead of the saved one.
        boolean validImage = isValidImageInPort();
        ((EdgeEnhanceSetupPanel) setupPanel_).enableRadioButtons( validImage );
        if ( validImage )
        {
            ((EdgeEnhanceSetupPanel) setupPanel_).setSetupOrdinal( toolSetupChunk_.getSetupOrdinal() );
        }
        else
        {
            ((EdgeEnhanceSetupPanel) setupPanel_).setSetupOrdinal( 0 );
            ((BaseInfoPanel) infoPanel_).setInfoOrdinal( 0 );
        }

        // The base entry runs after the ordinal is chosen, so it sees the card that will be on
        // top.
        super.enterToolSetup();
    }

    // Called when the ToolSetup is exited.  This overrides the method
    // in BaseToolSetup.
    void exitToolSetup()
    {
        // write the ToolSetup state information
        super.exitToolSetup();
        // Saves whichever card is selected at exit, so the next enterToolSetup can reopen the same
        // card when an image is present.
        toolSetupChunk_.setSetupOrdinal( ((EdgeEnhanceSetupPanel) setupPanel_).getSetupOrdinal() );
        ((Tool1) toolInstance_).writeToolSetupChunk( toolSetupChunk_ );
    }

    public void eventOccurred(
        SetupEvent event )
    {
        // Any event type or port name not handled below falls through to the base class's
        // eventOccurred.
        boolean handled = false;
        EdgeEnhanceSetupPanel setupPanel = (EdgeEnhanceSetupPanel) setupPanel_;
        String portName;

        switch (event.getType())
        {
            // Type 1 and type 2 events carry the port name as their data.
            case 1:
                portName = (String) event.getData();

                // A valid image re-enters the panel and enables the ROI and settings cards; an
                // invalid one leaves them as they were.
                if (portName.equals( "Input Image" ))
                {
                    boolean imageOK = isValidImageInPort();

                    if (imageOK)
                    {
                        setupPanel.enterPanel();
                        setupPanel.enableRadioButtons( true );
                    }
                    handled = true;
                }
                else if (portName.equals( "Tool Origin" ))
                {
                    try
                    {
                        // A change on the Tool Origin port reruns the tool so the ROIs can be
                        // redrawn against the new origin.
                        toolInstance_.run();
                        setupPanel.imagePanel_.updateROIs();
                    }
                    catch (Exception e) {  }
                    handled = true;
                }
                break;

            // Type 2 on the input image only disables the cards, when the port no longer holds a
            // valid image; it never enables them.
            case 2:
                portName = (String) event.getData();

                if (portName.equals( "Input Image" ))
                {
                    boolean imageOK = isValidImageInPort();

                    if (!imageOK)
                    {
                        setupPanel.enableRadioButtons( false );
                    }
                    handled = true;
                }
                else if (portName.equals( "Tool Origin" ))
                {
                    try
                    {
                        toolInstance_.run();
                        setupPanel.imagePanel_.updateROIs();
                    }
                    catch (Exception e) {  }
                    handled = true;
                }
                break;

            // Type 6 carries a WTOrigin; the Shape List ROI is re-expressed relative to it and
            // written back to the port.
            case 6:
                WTOrigin wtOrigin = (WTOrigin) event.getData();
                BaseImagePanel.PortROI portROI = setupPanel.imagePanel_
                											.getPortROI("Shape List");
                if (portROI != null)
                {
                    // Only make relative if the shape list port is not patched
                    int indexOfPort = toolInstance_
                    		.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_
                    		.getProperty(indexOfPort).getProperty();
                    
                    // The port is found by the ROI's own port name, so this check and the write
                    // below act on the same Shape List property.
                    if (!port.isPatched())
                    {
                        ShapeListROI roi = (ShapeListROI) portROI.getROI();
                        if (roi != null)
                        {
                            // An empty shape list is neither moved nor written, so the port is not
                            // overwritten with an empty list.
                            if (roi.getShapeList().length() > 0)
                            {
                                roi.makeRelativeTo( wtOrigin );
                                writeShapeROItoPort( roi );
                            }
                        }
                    }
                }
                handled = true;
                break;
        }
        if (!handled)
            super.eventOccurred( event );
    }

    /**
     * Converts the ROI's WTShapeList to a VTShapeList and sets it on the Shape List port; returns
     * false for a null ROI, a missing port or any exception, and true only after the value has
     * been set.
     */
    boolean writeShapeROItoPort( ShapeListROI roi )
    {
        boolean success = true;
        try
        {
            if (roi != null)
            {
                String portName;
                portName = "Shape List";
                PropertyReference propRef = toolInstance_.getProperty( portName );
                if (propRef != null)
                {
                    Port1 port = (Port1) propRef.getProperty();
                    WTShapeList wtList = roi.getShapeList();
                    // The port takes the VT form, so the editor's WT list is wrapped before it is
                    // set.
                    VTShapeList vtList = new VTShapeList( wtList );
                    port.setValue( vtList );
                }
                else
                {
                    success = false;
                }
            }
            else
            {
                success = false;
            }
        }
        catch (Exception e)
        {
            success = false;
        }
        return success;
    }

    /**
     * Top-level setup panel; its constructor builds the info panel, both image panels, the four
     * cards and the ROI port registrations in one pass.
     */
    public class EdgeEnhanceSetupPanel extends BaseSetupPanel
    {
        /**
         * These strings are the card keys: they are passed to addPanel, and later to enablePanel
         * and doClick to find the same cards.
         */
        private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
        String roiButtonLabel_ = "Edge_Enhance_Setup_ROI_RB_Label";
        String settingsButtonLabel_ = "Edge_Enhance_Setup_Settings_RB_Label";
        private BaseImagePanel outputImagePanel_;
        /**
         * Maps each registered ROI port name to its drawing colour; the display card receives this
         * same table.
         */
        private Hashtable<String,Color> setupROIs_ = new Hashtable<String,Color>();
        EdgeEnhanceDisplayPanel displayPanel_;

        public EdgeEnhanceSetupPanel(
            Tool1 tool,
            SetupNotifier setupNotifier )
        {
            super( tool, setupNotifier );
            setName( Localizer.getString( "Tool_Setup_Setup" ) );
            createPanels();
        }

        /**
         * Once the tool exists, the display card loads its default display settings from it.
         */
        public void toolCreated()
        {
            super.toolCreated();
            displayPanel_.setDefaults( toolInstance_ );
        }

        /**
         * Entering the panel refreshes the cards and the image values before the default ROI is
         * placed for a new tool.
         */
        public void enterPanel()
        {
            super.enterPanel();
            cardPanel_.enterPanel();
            showImageValues();
            boolean imageOK = EdgeEnhanceSetup.this.isValidImageInPort();

            // For a new tool, the default Shape List ROI is shown once; newTool_ is cleared only
            // when displayDefaultROI reports success, so a failed attempt is retried on the next
            // entry.
            if (newTool_)
            {
                try
                {
                    String portName = "Shape List";
                    // On success the watermark is hidden and the tool runs once, so the first
                    // output matches the default ROI.
                    if (setupPanel_.displayDefaultROI( portName, EdgeEnhanceSetup.this ))
                    {
                        newTool_ = false;
                        imagePanel_.roiEditor_.setWatermarkVisible( false );
                        toolInstance_.run();
                    }
                }
                catch (Exception ex)
                {
                    setupPanel_.displayErrorMessage( ex.getMessage() );
                }
            }
            // Without a valid image the panel falls back to the general card, because the ROI and
            // settings cards are disabled.
            if (!imageOK)
            {
                setupPanel_.imagePanel_.updateROIs();
                enableRadioButtons( false );
                cardPanel_.doClick( generalRadioButtonLabel_ );
            }
            else
            {
                enableRadioButtons( true );
            }
        }

        /**
         * The active list ROI is unlocked before it is cleared, so the editor is left with no
         * locked selection after the panel closes.
         */
        public void exitPanel()
        {
            super.exitPanel();
            imagePanel_.roiEditor_.setActiveListROILocked( false );
            imagePanel_.roiEditor_.setActiveListROI( null );

            cardPanel_.exitPanel();
            // Tells listeners with notification code 4 that this panel has been exited.
            setupNotifier_.fireNotification( 4, this );
        }

        /**
         * Reloads the input image from its port into the image panel, then passes the change on to
         * the card panel, so the selected card refreshes its own view.
         */
        public void imageChanged( int toolExecutionState )
        {
            super.imageChanged( toolExecutionState );
            boolean imageOK = EdgeEnhanceSetup.this.isValidImageInPort();
            // The image is read in its VT form from the Input Image port and converted to a
            // WTImage for the image panel.
            if (imageOK)
            {
                try
                {
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty( imagePortName );
                    Port1 imagePort = (Port1) imagePropRef.getProperty();
                    VTImage vtImage = (VTImage) imagePort.getValue();
                    WTImage wtImage = (WTImage) vtImage.getAsWTBase();
                    imagePanel_.updateImage( wtImage );
                    enableRadioButtons( true );
                    imagePanel_.updateROIs();
                }
                catch (Exception e) { }
                // Runs even when the image load above throws, so the cards still receive the
                // change.
                cardPanel_.imageChanged( toolExecutionState );
            }
            else
            {
                // A lost image disables the ROI and settings cards and jumps to the general card,
                // so a disabled card is not left on top.
                enableRadioButtons( false );
                cardPanel_.doClick( generalRadioButtonLabel_ );
            }
        }

        /**
         * Passes the new tool on to the card panel and the output image panel, which are not
         * reached by the base implementation.
         */
        protected void setToolInstance(
            Runnable1 tool )
        {
            super.setToolInstance( tool );
            cardPanel_.setToolInstance( tool );
            outputImagePanel_.setToolInstance( tool );
        }

        /**
         * Returns true when the tool origin differs from the default in x, y or angle; for example
         * an origin at (0,0) with angle 0 returns false and its ROI stays hidden, while (12,0)
         * returns true. Any failure shows the message and returns false.
         */
        public boolean showToolOriginValue()
        {
            boolean showToolOrigin = false;
            try
            {
                String originPortName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty( originPortName );
                if (originPropRef != null)
                {
                    Port1 originPort = (Port1) originPropRef.getProperty();
                    VTOrigin vtOrigin = (VTOrigin) originPort.getValue();
                    WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();

                    if ((wtOrigin.getPoint().getX() != 0)
                        || (wtOrigin.getPoint().getY() != 0)
                        || (wtOrigin.getAngle() != 0))
                    {
                        showToolOrigin = true;
                    }
                }
            }
            catch (Exception ex)
            {
                displayErrorMessage( ex.getMessage() );
            }
            return showToolOrigin;
        }

        /**
         * Registers the Tool Origin port in red and the Shape List port in orange on the image
         * panel, and records the same port-to-colour pairs in setupROIs_ for the display card.
         */
        private void createROIs()
        {
            imagePanel_.addROIPortName( "Tool Origin", false, Color.RED );
            setupROIs_.put( "Tool Origin", Color.RED );

            // The tooltip is attached only after registration, because getPortROI finds the port
            // only once addROIPortName has added it.
            imagePanel_.addROIPortName( "Shape List", true, Color.ORANGE );
            setupROIs_.put( "Shape List", Color.ORANGE );
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI( "Shape List" );
            if (portROI != null)
            {
                portROI.setToolTipText( Localizer.getString( "Edge_Enhance_Setup_ROI_Tooltip" ) );
            }
        }

        /**
         * Selects the card with this ordinal; used by enterToolSetup with the saved ordinal or
         * with 0.
         */
        void setSetupOrdinal(
            int ordinal )
        {
            cardPanel_.setTopCard( ordinal );
        }

        int getSetupOrdinal()
        {
            return cardPanel_.getSelectedOrdinal();
        }

        /**
         * Order matters: imagePanel_ must exist before createROIs and before the general card
         * receives it, and outputImagePanel_ must exist before the settings card swaps it in.
         */
        private void createPanels()
        {
            // Create the Information Panel
            EdgeEnhanceSetup.this.infoPanel_ = new InfoPanel
                ( toolInstance_, setupNotifier_, "Edge_Enhance_Setup_Information", "images/EdgeEnhanceInfoDiagram.png", null, null );

            // Create the imagePanel_
            imagePanel_ = new BaseImagePanel( toolInstance_, setupNotifier_ )
            {
                // Only Shape List edits are acted on; each change is written to the port and, if
                // the write succeeds, the watermark is hidden and the tool reruns.
                protected void roiChanged( BaseImagePanel.PortROI portROI )
                {
                    if (portROI.getPortName().equals( "Shape List" ))
                    {
                        try
                        {
                            ShapeListROI roi = (ShapeListROI) portROI.getROI();
                            if (EdgeEnhanceSetup.this.writeShapeROItoPort( roi ))
                            {
                                EdgeEnhanceSetupPanel.this.imagePanel_.roiEditor_.setWatermarkVisible( false );
                                toolInstance_.run();
                            }
                        }
                        catch (Exception e)
                        {
                            // Exceptions from the write or the run are handed to
                            // checkForROIOffImage together with the port name.
                            EdgeEnhanceSetupPanel.this.checkForROIOffImage( e, "Shape List", EdgeEnhanceSetup.this );
                        }
                    }
                }
            };
            // ROIs are registered right after the input image panel is created, before any card
            // can ask for them.
            createROIs();

            // Second image panel, shown only while the settings card is on top, in place of the
            // input image panel.
            outputImagePanel_ = new BaseImagePanel( toolInstance_, setupNotifier_ );
            outputImagePanel_.roiEditor_.setImageNameVisible( true );
            outputImagePanel_.setPreferredSize( new Dimension( 436, 321 ) );

            // create the cardPanel
            cardPanel_ = new ToolSetupCardPanel();
            // The general card receives the input image panel so it can show the Tool Origin ROI
            // on it.
            BaseGeneralPane generalPane
                = new EdgeEnhanceGeneralPanel( toolInstance_, setupNotifier_, true, imagePanel_ );
            cardPanel_.addPanel( generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip" );

            roiPanel_ = new ROIPanel( toolInstance_, this );
            cardPanel_.addPanel( roiPanel_, roiButtonLabel_, "Edge_Enhance_Setup_ROI_RB_Tooltip" );

            settingsPanel_ = new SettingsPanel( toolInstance_, this );
            cardPanel_.addPanel( settingsPanel_, settingsButtonLabel_, "Edge_Enhance_Setup_SettingsRB_Tooltip" );

            // The shared setupROIs_ table replaces the empty table set in the display panel's
            // constructor.
            displayPanel_ = new EdgeEnhanceDisplayPanel( toolInstance_, this );
            displayPanel_.setSetupROIs( setupROIs_ );
            cardPanel_.addPanel
                ( displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip" );

            addPanelUpperHalf();
            addPanelLowerHalf();
        }

        /**
         * Only the ROI and settings cards are switched; the general and display cards stay enabled
         * whatever the image state.
         */
        protected void enableRadioButtons( boolean enableState )
        {
            cardPanel_.enablePanel( roiButtonLabel_, enableState );
            cardPanel_.enablePanel( settingsButtonLabel_, enableState );
        }
    }

    /**
     * General card; it shows only the Tool Origin ROI over the input image.
     */
    public class EdgeEnhanceGeneralPanel extends BaseGeneralPane
                                      implements iToolSetupCard
    {
        EdgeEnhanceGeneralPanel( Runnable1 toolInstance, SetupNotifier setupNotifier,
                              boolean inputImageExists, BaseImagePanel imagePanel )
        {
            super( toolInstance, setupNotifier, inputImageExists, imagePanel );
        }

        public void enterPanel()
        {
            super.enterPanel();
        }

        /**
         * Every active ROI is hidden first, so only the Tool Origin ROI is visible on this card.
         */
        public void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;

            // Remove other ROIs from the editor
            for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = imagePanel_.activeROIPorts_.get( i );
                portROI.setVisible( false );
            }
            imagePanel_.roiEditor_.setActiveListROILocked( false );
            // The Tool Origin ROI is made visible here whatever its value, unlike the ROI card,
            // which shows it only for a non-default origin.
            portROI = imagePanel_.getPortROI( "Tool Origin" );
            if (portROI != null)
            {
                portROI.setVisible( true );
            }
            EdgeEnhanceSetup.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false );
            // When the floating window is open but shows another panel, the input image panel
            // moves into it, so the floating view follows this card.
            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible()
                && floatable.getPanel() != imagePanel_.roiEditor_)
            {
                imagePanel_.floatSelf();
            }
        }

        public void exitCardPanel()
        {
            super.exitCardPanel();
        }

    }

    /**
     * Display card, listing the tool's display settings and the ROIs of the registered ports.
     */
    public class EdgeEnhanceDisplayPanel extends BaseDisplayPane
                                      implements iToolSetupCard
    {
        private boolean displaySetupInitialized_ = false;

        public EdgeEnhanceDisplayPanel( Runnable1 toolInstance,
                             BaseSetupPanel setupPanel )
        {
            super( setupPanel );
            toolInstance_ = toolInstance;

            // The output is created with code 122 and passed through getToolOutput unchanged.
            super.setToolOutput
                ( EdgeEnhanceSetup.getToolOutput
                ( ToolSetupSupport.createToolOutput
                ( 122 ) ) );

            // An empty table until createPanels sets the shared setupROIs_ map.
            setSetupROIs( new Hashtable<String,Color>() );
            setBorder( new EmptyBorder( -5, -2, 0, 7 ) );
        }

        /**
         * The flag is cleared first, so the table is rebuilt from the tool on every entry.
         */
        public void enterPanel()
        {
            // force a reinitialization each time panel is entered
            displaySetupInitialized_ = false;
            if (!displaySetupInitialized_)
            {
                updateTable( toolInstance_ );
                displaySetupInitialized_ = true;
            }
        }

        public void exitPanel() { }

        /**
         * Hides every active ROI, then lets the display logic decide visibility from the port
         * values and the current execution state.
         */
        public void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;

            // Remove other ROIs from the editor
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get( i );
                portROI.setVisible( false );
            }
            updatePortValues();
            updateROIs( setupPanel_.toolExecutionState_ );

            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible()
                && floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)
            {
                setupPanel_.imagePanel_.floatSelf();
            }
        }

        public void exitCardPanel()
        {
        }

        /**
         * Changes are ignored until enterPanel has built the table once.
         */
        public void imageChanged( int toolExecutionState )
        {
            if (displaySetupInitialized_)
            {
                updatePortValues();
                updateROIs( toolExecutionState );
            }
        }

        public void setToolInstance( Runnable1 toolInstance ) { toolInstance_ = toolInstance; }

    }

    /**
     * ROI card; it shows the Shape List ROI as the active, locked and editable list on the input
     * image panel.
     */
    public class ROIPanel extends JPanel
                         implements iToolSetupCard
    {
        private boolean initializing_;

        /**
         * Assigns the enclosing setup's setupPanel_, so that field already points at the setup
         * panel under construction before the outer constructor assigns the same object.
         */
        public ROIPanel( Runnable1 tool, EdgeEnhanceSetupPanel setupPanel )
        {
            setupPanel_ = setupPanel;
            createPanels();
        }

        /**
         * initializing_ is raised around the reads so code can tell a programmatic refresh from a
         * user action.
         */
        public void enterPanel()
        {
            initializing_ = true;
            toolInstance_.getVdcommActualTool();
            readToolOutputs();
            readToolInputs();
            initializing_ = false;
        }

        public void exitPanel() { }

        /**
         * Swaps the output image panel out of outerImagePanel_ and the input image panel in, then
         * validates and repaints upperHalf_ so the new layout shows.
         */
        public void enterCardPanel()
        {
            initializing_ = true;
            BaseImagePanel.PortROI portROI = null;

            // Remove other ROIs from the editor
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get( i );
                portROI.setVisible( false );
            }

            // Remove the output image master panel when not viewing output images
            ((EdgeEnhanceSetupPanel) setupPanel_).outerImagePanel_
                .remove( ((EdgeEnhanceSetupPanel) setupPanel_).outputImagePanel_ );

            ((EdgeEnhanceSetupPanel) setupPanel_).outerImagePanel_
                .add( setupPanel_.imagePanel_ );

            ((EdgeEnhanceSetupPanel) setupPanel_).upperHalf_.validate();
            ((EdgeEnhanceSetupPanel) setupPanel_).upperHalf_.repaint();

            // Reads run before the ROIs are shown, and the image panel's ROIs are refreshed last,
            // after visibility has been set.
            readToolInputs();
            readToolOutputs();
            updateROIs( true );
            setupPanel_.imagePanel_.updateROIs();

            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible()
                && floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)
            {
                setupPanel_.imagePanel_.floatSelf();
            }

            initializing_ = false;
        }

        /**
         * Hides the Shape List ROI and releases it from the editor, so the next card starts with
         * no active list.
         */
        public void exitCardPanel()
        {
            updateROIs( false );
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked( false );
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI( null );
        }

        /**
         * Keeps the Shape List ROI shown and editable after an image change.
         */
        public void imageChanged( int toolExecutionState )
        {
            setupPanel_.imagePanel_.updateROIs();
            updateROIs( true );
            readToolOutputs();
        }

        public void setToolInstance( Runnable1 toolInstance ) { }

        private void createPanels()
        {
            setBorder( new EmptyBorder( -5, -2, -5, 6 ) );
            setLayout( new VerticalFlowLayout() );
            ((VerticalFlowLayout) getLayout()).setAlignment( 0 );
            ((VerticalFlowLayout) getLayout()).setVgap( 0 );
        }

        /**
         * Sets ROI visibility for this card: the Tool Origin ROI follows showToolOriginValue, and
         * the Shape List ROI is shown and editable exactly when bShow is true.
         */
        public void updateROIs( boolean bShow )
        {
            // The active list is cleared first, so it is set again only when bShow is true.
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI( null );
            BaseImagePanel.PortROI portROI = null;
            portROI = setupPanel_.imagePanel_.getPortROI( "Tool Origin" );
            if (portROI != null)
            {
                portROI.setVisible( ((EdgeEnhanceSetupPanel) setupPanel_).showToolOriginValue() );
            }
            try
            {
                portROI = setupPanel_.imagePanel_.getPortROI( "Shape List" );
                setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false );
                portROI.setVisible( bShow );
                portROI.setEditable( bShow );
                // When shown, the Shape List ROI becomes the editor's active list and is locked,
                // so edits go to that ROI.
                if (bShow)
                {
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI( (ShapeListROI) portROI.getROI() );
                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked( true );

                    // If the ROI's extents are not valid for the current image, roiOffImage is
                    // called for the Shape List port with code 1.
                    if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid( portROI.getROI() ))
                    {
                        setupPanel_.roiOffImage( "Shape List", EdgeEnhanceSetup.this, 1 );
                    }
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage( e.getMessage() );
            }
        }

        private void readToolInputs()
        {
        }

        private void readToolOutputs()
        {
        }


    }

    /**
     * Settings card: four check boxes choose the edge directions to enhance and a fifth controls
     * the gradient-sign option; the card shows the output image.
     */
    public class SettingsPanel extends JPanel
                               implements iToolSetupCard
    {
        private boolean initializing_;
        /**
         * Each box is bound to a tool property by name and writes it directly through
         * writeToDevice.
         */
        private PatchableCheckBox degrees0Check_;
        private PatchableCheckBox degrees45Check_;
        private PatchableCheckBox degrees90Check_;
        private PatchableCheckBox degrees135Check_;
        private PatchableCheckBox showGradienCheck_;

        /**
         * Like ROIPanel, assigns the enclosing setupPanel_ during construction.
         */
        public SettingsPanel( Runnable1 tool, EdgeEnhanceSetupPanel setupPanel )
        {
            setupPanel_ = setupPanel;
            createPanels();
        }

        public void enterPanel()
        {
            initializing_ = true;
            readToolOutputs();
            readToolInputs();
            initializing_ = false;
        }

        public void exitPanel() { }

        /**
         * The mirror of ROIPanel.enterCardPanel: the input image panel is removed and the output
         * image panel is added in its place.
         */
        public void enterCardPanel()
        {
            initializing_ = true;
            BaseImagePanel.PortROI portROI = null;

            // Remove other ROIs from the editor
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = setupPanel_.imagePanel_.activeROIPorts_.get( i );
                portROI.setVisible( false );
            }

            // Remove the input image master panel when not viewing input images
            ((EdgeEnhanceSetupPanel) setupPanel_).outerImagePanel_.remove( setupPanel_.imagePanel_ );

            ((EdgeEnhanceSetupPanel) setupPanel_).outerImagePanel_
                .add( ((EdgeEnhanceSetupPanel) setupPanel_).outputImagePanel_ );

            ((EdgeEnhanceSetupPanel) setupPanel_).upperHalf_.validate();
            ((EdgeEnhanceSetupPanel) setupPanel_).upperHalf_.repaint();

            // The boxes are reread first so the gradient box's enabled state is right before the
            // output image is drawn.
            readToolInputs();
            readToolOutputs();
            // Passing true makes the tool run once if no output image exists yet.
            showOutputImageValues( true );
            setupPanel_.imagePanel_.updateROIs();

            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible()
                && floatable.getPanel() != ((EdgeEnhanceSetupPanel) setupPanel_).outputImagePanel_.roiEditor_)
            {
                ((EdgeEnhanceSetupPanel) setupPanel_).outputImagePanel_.floatSelf();
            }
            // Deferred to the event queue, so the notification with code 14 and the output editor
            // arrives after the current layout work has finished.
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    setupNotifier_.fireNotification
                        ( 14, this,
                        ((EdgeEnhanceSetupPanel) setupPanel_).outputImagePanel_.roiEditor_ );
                }
            } );
            initializing_ = false;
        }

        /**
         * Restores the input image panel and sends code 14 with the input editor at once, then
         * releases the active list ROI.
         */
        public void exitCardPanel()
        {
            ((EdgeEnhanceSetupPanel) setupPanel_).outerImagePanel_
                .remove( ((EdgeEnhanceSetupPanel) setupPanel_).outputImagePanel_ );

            ((EdgeEnhanceSetupPanel) setupPanel_).outerImagePanel_
                .add( ((EdgeEnhanceSetupPanel) setupPanel_).imagePanel_ );

            setupNotifier_.fireNotification
                ( 14, this,
                ((EdgeEnhanceSetupPanel) setupPanel_).imagePanel_.roiEditor_ );

            ((EdgeEnhanceSetupPanel) setupPanel_).upperHalf_.validate();
            ((EdgeEnhanceSetupPanel) setupPanel_).upperHalf_.repaint();

            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked( false );
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI( null );
        }

        /**
         * Redraws the output image without running the tool.
         */
        private void showOutputImageValues()
        {
            showOutputImageValues( false );
        }

        /**
         * Reads the Output Image port and shows it; when runOnNoImage is set and no image exists
         * yet, the tool runs once and the port is read again. Any failure blanks the panel and
         * shows the message.
         */
        private void showOutputImageValues( boolean runOnNoImage )
        {
            try
            {
                String imagePortName = "Output Image";
                PropertyReference imagePropRef = toolInstance_.getProperty( imagePortName );
                Port1 imagePort = (Port1) imagePropRef.getProperty();

                VTImage vtImage = (VTImage) imagePort.getValue();
                WTImage wtImage = (WTImage) vtImage.getAsWTBase();

                if ((runOnNoImage) && (wtImage == null))
                {
                    toolInstance_.run();

                    vtImage = (VTImage) imagePort.getValue();
                    wtImage = (WTImage) vtImage.getAsWTBase();
                }

                ((EdgeEnhanceSetupPanel) setupPanel_).outputImagePanel_.updateImage( wtImage );
            }
            catch (Exception ex)
            {
                ((EdgeEnhanceSetupPanel) setupPanel_).outputImagePanel_.updateImage( null );
                setupPanel_.displayErrorMessage( ex.getMessage() );
            }
        }

        /**
         * Redraws the output without running the tool, then refreshes the input ROIs and the
         * outputs.
         */
        public void imageChanged( int toolExecutionState )
        {
            showOutputImageValues();
            setupPanel_.imagePanel_.updateROIs();
            readToolOutputs();
        }

        /**
         * Rebinds the five check boxes, which read and write through the tool they hold.
         */
        public void setToolInstance( Runnable1 toolInstance )
        {
            degrees0Check_.setToolInstance( toolInstance );
            degrees45Check_.setToolInstance( toolInstance );
            degrees90Check_.setToolInstance( toolInstance );
            degrees135Check_.setToolInstance( toolInstance );
            showGradienCheck_.setToolInstance( toolInstance );
        }

        /**
         * The edges section is added before the border and layout are set on this card.
         */
        private void createPanels()
        {
            JPanel edgesPanel = createEdgesPanel();
            add( edgesPanel );

            setBorder( new EmptyBorder( 0, -2, -5, 6 ) );
            setLayout( new VerticalFlowLayout() );
            ((VerticalFlowLayout) getLayout()).setAlignment( 0 );
            ((VerticalFlowLayout) getLayout()).setVgap( 0 );
        }

        /**
         * Builds the titled "enhance edges" group: an outer vertical panel holds a left-aligned
         * flow panel with an etched title border, which holds a grid of the five check boxes.
         */
        private JPanel createEdgesPanel()
        {
            JPanel outerEdgesSection = new JPanel( new VerticalFlowLayout() );
            ((VerticalFlowLayout) outerEdgesSection.getLayout()).setAlignment( 0 );
            outerEdgesSection.setBorder( new EmptyBorder( -5, -5, -5, -5 ) );

            JPanel edgesSection = new JPanel();
            edgesSection.setLayout( new FlowLayout() );
            ((FlowLayout) edgesSection.getLayout()).setAlignment( 0 );
            Font borderPlainFont = edgesSection.getFont();
            // The component's default font is kept when the system font is in use; otherwise the
            // shared plain font is used for the border title.
            if ( !ToolSetupSupport.useSystemFont() )
                borderPlainFont = BaseSetupPanel.PLAIN_FONT;
            CompoundBorder border = BorderFactory.createCompoundBorder
                ( BorderFactory.createTitledBorder
                ( BorderFactory.createEtchedBorder(),
                Localizer.getString( "Edge_Enhance_Setup_Enhance_Edges" ),
                1, 2,
                borderPlainFont, Color.BLACK ),
                new EmptyBorder( -5, -5, -5, -5 ) );
                edgesSection.setBorder( border );
                outerEdgesSection.add( edgesSection );

            JPanel edgesGrid = new JPanel();
            edgesGrid.setBorder( new EmptyBorder( -5, -5, -5, -5 ) );
            edgesSection.add( edgesGrid );
            edgesGrid.setLayout( new GridBagLayout() );
            // A fixed preferred size of 310x54 is set only with the plain font; with the system
            // font the grid takes its natural size.
            if ( !ToolSetupSupport.useSystemFont() )
                edgesGrid.setPreferredSize( new Dimension( 310, 54 ) );

            // The third argument names the tool property this box reads and writes.
            degrees0Check_ = new PatchableCheckBox
                ( Localizer.getString( "Edge_Enhance_Setup_0_Degree" ), toolInstance_, "Enhance 0 Degree Edges" );
            degrees0Check_.setToolTipText( Localizer.getString( "Edge_Enhance_Setup_0_Degree_Tooltip" ) );
            if ( !ToolSetupSupport.useSystemFont() )
                degrees0Check_.setFont( BaseSetupPanel.PLAIN_FONT );
            degrees0Check_.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    // When inRefresh() is false, the new state is written to the tool, the tool
                    // reruns, the boxes are reread so the gradient box's enabled state follows the
                    // new count, and the output image is redrawn.
                    if (!degrees0Check_.inRefresh())
                    {
                        try
                        {
                            degrees0Check_.writeToDevice();
                            toolInstance_.run();
                            readToolInputs();
                            showOutputImageValues();
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.displayErrorMessage( ex.getMessage() );
                        }
                    }
                }
            } );

            degrees45Check_ = new PatchableCheckBox
                ( Localizer.getString( "Edge_Enhance_Setup_45_Degree" ), toolInstance_, "Enhance 45 Degree Edges" );
            degrees45Check_.setToolTipText( Localizer.getString( "Edge_Enhance_Setup_45_Degree_Tooltip" ) );
            if ( !ToolSetupSupport.useSystemFont() )
                degrees45Check_.setFont( BaseSetupPanel.PLAIN_FONT );
            degrees45Check_.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    if (!degrees45Check_.inRefresh())
                    {
                        try
                        {
                            degrees45Check_.writeToDevice();
                            toolInstance_.run();
                            readToolInputs();
                            showOutputImageValues();
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.displayErrorMessage( ex.getMessage() );
                        }
                    }
                }
            } );

            degrees90Check_ = new PatchableCheckBox
                ( Localizer.getString( "Edge_Enhance_Setup_90_Degree" ), toolInstance_, "Enhance 90 Degree Edges" );
            degrees90Check_.setToolTipText( Localizer.getString( "Edge_Enhance_Setup_90_Degree_Tooltip" ) );
            if ( !ToolSetupSupport.useSystemFont() )
                degrees90Check_.setFont( BaseSetupPanel.PLAIN_FONT );
            degrees90Check_.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    if (!degrees90Check_.inRefresh())
                    {
                        try
                        {
                            degrees90Check_.writeToDevice();
                            toolInstance_.run();
                            readToolInputs();
                            showOutputImageValues();
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.displayErrorMessage( ex.getMessage() );
                        }
                    }
                }
            } );

            degrees135Check_ = new PatchableCheckBox
                ( Localizer.getString( "Edge_Enhance_Setup_135_Degree" ), toolInstance_, "Enhance 135 Degree Edges" );
            degrees135Check_.setToolTipText( Localizer.getString( "Edge_Enhance_Setup_135_Degree_Tooltip" ) );
            if ( !ToolSetupSupport.useSystemFont() )
                degrees135Check_.setFont( BaseSetupPanel.PLAIN_FONT );
            degrees135Check_.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    if (!degrees135Check_.inRefresh())
                    {
                        try
                        {
                            degrees135Check_.writeToDevice();
                            toolInstance_.run();
                            readToolInputs();
                            showOutputImageValues();
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.displayErrorMessage( ex.getMessage() );
                        }
                    }
                }
            } );

            // The gradient-sign box is bound to its own property, and readToolInputs controls
            // whether it is enabled.
            showGradienCheck_ = new PatchableCheckBox
                ( Localizer.getString( "Edge_Enhance_Setup_Show_Gradient" ), toolInstance_, "Show Gradient Sign If Single Direction Enabled" );
            showGradienCheck_.setToolTipText( Localizer.getString( "Edge_Enhance_Setup_Show_Gradient_Tooltip" ) );
            if ( !ToolSetupSupport.useSystemFont() )
                showGradienCheck_.setFont( BaseSetupPanel.PLAIN_FONT );
            showGradienCheck_.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    if (!showGradienCheck_.inRefresh())
                    {
                        try
                        {
                            // The boxes are not reread here, because the gradient box's state does
                            // not change which boxes are enabled.
                            showGradienCheck_.writeToDevice();
                            toolInstance_.run();
                            showOutputImageValues();
                        }
                        catch (Exception ex)
                        {
                            setupPanel_.displayErrorMessage( ex.getMessage() );
                        }
                    }
                }
            } );

            // Populate the grid 
            edgesGrid.add( degrees0Check_, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0   // left
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( -5, -3, 0, 0 ), 0, 0 ) );
            // The direction boxes sit in a 2x2 grid: 0 and 45 degrees in column 0, 90 and 135 in
            // column 1, with a left inset of 16 separating the columns.
            edgesGrid.add( degrees45Check_, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0    // left
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, -3, 0, 0 ), 0, 0 ) );
            edgesGrid.add( degrees90Check_, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0   // right
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( -5, 16, 0, 0 ), 0, 0 ) );
            edgesGrid.add( degrees135Check_, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0    // right
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 16, 0, 0 ), 0, 0 ) );
            // The gradient box sits alone in column 2, row 0, beside the 90 degree box.
            edgesGrid.add( showGradienCheck_, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0   // right
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( -5, 16, 0, 0 ), 0, 0 ) );

            return outerEdgesSection;
        }

        // Refreshes the check boxes; the gradient sign option is only
        // available when exactly one edge direction is selected
        private void readToolInputs()
        {
            try
            {
                degrees0Check_.refresh();
                degrees45Check_.refresh();
                degrees90Check_.refresh();
                degrees135Check_.refresh();
                showGradienCheck_.refresh();

                // Counts the selected direction boxes after the refresh above, so the count
                // reflects the tool's current values.
                int numChecked = 0;
                if (degrees0Check_.isSelected())
                {
                    numChecked++;
                }
                if (degrees45Check_.isSelected())
                {
                    numChecked++;
                }
                if (degrees90Check_.isSelected())
                {
                    numChecked++;
                }
                if (degrees135Check_.isSelected())
                {
                    numChecked++;
                }


                // With exactly one direction selected the gradient box is enabled unless its port
                // is patched; for example 0 and 90 selected gives a count of 2 and the box is
                // disabled, while 45 alone enables it when unpatched.
                if (numChecked == 1)
                {
                    showGradienCheck_.setEnabled( !showGradienCheck_.isPatched() );
                }
                else
                {
                    showGradienCheck_.setEnabled( false );
                }

            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage( ex.getMessage() );
            }
        }

        private void readToolOutputs()
        {
        }


    }
}
