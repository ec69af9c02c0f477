/*
 * Presents a morphology tool's results in a summary panel: the output image, plus a read-only view
 * of the iteration count and the structuring shape. MorphologyOpenRuntime installs
 * MorphologyOpenSummaryPanel as its runtime panel, and getToolOutput lists the three ports that
 * panel reads. enterPanel pulls each value directly from the tool instance's ports. imageChanged
 * pulls them from a table whose keys are the full tool name joined with the port name. Either way,
 * getNumIterations and getMorphShape place each value into the slider or the combo box.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTImage;
import vdcomm.WTInteger;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTImage;
import vdi.VTInteger;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

public class MorphologyOpenRuntime extends BaseToolRuntime {

    public MorphologyOpenRuntime(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        // The inherited runtimePanel_ field receives the open summary panel, which becomes this
        // runtime's panel.
        runtimePanel_ = new MorphologyOpenSummaryPanel(tool, setupNotifier );
    }

    /**
     * Each port name here has to equal the literal the panel uses for lookup, because values are
     * found by name both on the tool instance and in the port-value table.
     */
    static ToolSetupSupport.ToolOutput getToolOutput() {
        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(76);
        toolOutput.addPort( "Output Image", DataType.kImage, false);
        toolOutput.addPort( "Number of Iterations", DataType.kInteger, false);
        toolOutput.addPort( "Morphology Shape", DataType.kInteger, false);
        return toolOutput;
    }

    /**
     * Shows the image in the upper half and the settings in the lower half. The constructor builds
     * the widgets, and the get methods load them from ports.
     */
    class MorphologyOpenSummaryPanel extends BaseRuntimePanel {

        /**
         * Set while the constructor or enterPanel is updating widgets, and cleared when each of
         * them ends.
         */
        private boolean initializing_ = true;
        /**
         * Setup page index. The switches in enterPanel and enterCardPanel only react to 0.
         */
        private int ordinal_;
        private JSlider iterationsSlider_;
        private JComboBox shapeCombo_;
        /**
         * Repeats the combo box's two localized labels in the same order: square at index 0,
         * octagon at index 1.
         */
        private String[] shapeComboItems_;

        MorphologyOpenSummaryPanel( Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);

            // The same port list the outer class's getToolOutput returns.
            toolRuntimePorts_ = MorphologyOpenRuntime.getToolOutput();

            addPanelUpperHalf();
            // The settings section assembled below goes into lowerHalf_ at the end of the
            // constructor.
            addPanelLowerHalf();

            //--------------------------------------------------------
            // Settings display
            //--------------------------------------------------------
            JPanel settingsSection = new JPanel();
            settingsSection.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)settingsSection.getLayout() ).setAlignment(0);

            JPanel iterOuterSection = new JPanel();
            // The negative insets move the iteration box 2 pixels up and 7 pixels left, beyond the
            // panel's edge.
            iterOuterSection.setBorder(new EmptyBorder(-2, -7,0,0));
            settingsSection.add(iterOuterSection);
            ((FlowLayout)iterOuterSection.getLayout()).setAlignment( FlowLayout.LEFT );

            JPanel iterSection = new JPanel();
            iterOuterSection.add(iterSection);
            ((FlowLayout)iterSection.getLayout()).setAlignment( FlowLayout.LEFT );

            Font borderPlainFont = iterSection.getFont();
            if ( ! ToolSetupSupport.useSystemFont() ) {
                borderPlainFont = PLAIN_FONT;
            }
            
            iterSection.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), Localizer.getString( "Morph_Number_Iterations" ),
                    TitledBorder.LEFT, TitledBorder.TOP,
                    borderPlainFont, Color.BLACK));
            iterSection.setToolTipText( Localizer.getString("Morph_Number_Iterations_Tooltip") );

            // The 0 to 20 bounds match the clamp in getNumIterations.
            iterationsSlider_ = new JSlider(0, 20);
            iterationsSlider_.setUI( new SetupSliderUI( iterationsSlider_));
            if ( ! ToolSetupSupport.useSystemFont() ) {
                iterationsSlider_.setPreferredSize( new Dimension( 230, 50 ) );
            }
            // The tick spacing must come before setPaintLabels(true) so Swing creates a standard
            // label table at 0, 2, ..., 20. getLabelTable below would return null otherwise.
            iterationsSlider_.setMajorTickSpacing(2);
            iterationsSlider_.setPaintLabels(true);
            iterationsSlider_.setPaintTicks(true);
            if ( ! ToolSetupSupport.useSystemFont() ) {
                // Applies the plain font to each of the 11 generated labels.
                Dictionary table = iterationsSlider_.getLabelTable();
                Enumeration labels = table.elements();
                JLabel elem;
                while ( labels.hasMoreElements()) {
                    elem = (JLabel)labels.nextElement();
                    elem.setFont( PLAIN_FONT );
                }
            }
            iterSection.add( iterationsSlider_);

            JPanel shapeSection = new JPanel();
            // A negative left inset nudges the shape row 4 pixels left.
            shapeSection.setBorder(new EmptyBorder(0, -4,0,0));
            settingsSection.add(shapeSection);
            ((FlowLayout)shapeSection.getLayout()).setAlignment( FlowLayout.LEFT );

            JLabel shapeLabel = new JLabel( Localizer.getString("Morph_Setup_Shape_Label") );
            if ( ! ToolSetupSupport.useSystemFont() ) {
                shapeLabel.setFont( PLAIN_FONT );
            }
            shapeLabel.setToolTipText( Localizer.getString("Morph_Setup_Shape_Tooltip") );
            shapeSection.add( shapeLabel );

            Vector shapes = new Vector();
            shapes.add( Localizer.getString("Morph_Setup_Shape_Square") );
            shapes.add( Localizer.getString("Morph_Setup_Shape_Octagon") );
            // The entry order, square then octagon, has to agree with shapeComboItems_.
            shapeCombo_ = new JComboBox( shapes );
            if ( ! ToolSetupSupport.useSystemFont() ) {
                shapeCombo_.setPreferredSize( new Dimension( 125, 18 ) );
            }
            if ( ! ToolSetupSupport.useSystemFont() ) {
                shapeCombo_.setFont( PLAIN_FONT );
            }
            shapeComboItems_ = new String[2];
            shapeComboItems_[0] = Localizer.getString("Morph_Setup_Shape_Square");
            shapeComboItems_[1] = Localizer.getString("Morph_Setup_Shape_Octagon");
            shapeSection.add( shapeCombo_ );

            lowerHalf_.add( settingsSection );

            initializing_ = false;

        }

        /**
         * Looks up each value in portValues under fullToolName_ plus the port name. A null
         * portValues fails at the first get. The result is true only if an image was present.
         */
        public boolean imageChanged( java.util.Hashtable portValues )
        {
            boolean imageOK = false;

            String imagePortName = "Output Image";
            WTImage wtImage =  (WTImage)portValues.get( fullToolName_+imagePortName );
            if ( wtImage != null ) {
                imagePanel_.updateImage( wtImage );
                imageOK = true;
            }

            // The settings update even if the table held no image.
            getNumIterations( portValues );
            getMorphShape( portValues );
    
            return imageOK;
        }

        protected void setToolInstance(Runnable1 tool) {
            super.setToolInstance( tool );
            // The image panel is given the same tool, so both act on one instance.
            imagePanel_.setToolInstance( tool );
        }

        void setSetupOrdinal(int ordinal)  {
            ordinal_ = ordinal;
        }

        int getSetupOrdinal()  {
            return ordinal_;
        } 

        /**
         * Makes all port ROIs invisible on the image panel. Page 0 then displays none, and other
         * pages return immediately.
         */
        private void enterCardPanel()  {

            imagePanel_.setAllPortROIsInvisible();
            BaseImagePanel.PortROI portROI = null;
            switch( ordinal_ ) {
                case 0:
                    break;
                default:
                    return;
            }
        }
    
        private void exitCardPanel()  {
            switch( ordinal_ ) {
                case 0:
                    break;
                default:
                    return;
            }
        }
    
        /**
         * Empty: the pause flag is ignored by this panel.
         */
        public void setPollingPaused(boolean pause)
        {
        }

        public void setPollingPaused( java.util.Hashtable portValues )
        {
        }

        public void enterPanel()
        {
            initializing_ = true;
            super.enterPanel();

            //----------------------------------------------------------------------------
            // Update the image and settings
            //----------------------------------------------------------------------------
            showImageValues();
            // A null argument makes each getter read from the tool's own port rather than from a
            // table.
            getNumIterations( null );
            getMorphShape( null );

            //----------------------------------------------------------------------------
            // Enter the current page
            //----------------------------------------------------------------------------
            switch( ordinal_ ) {
                // Only page 0 has an entry action.
                case 0: 
                    enterCardPanel(); 
                    break;
            }
            
            initializing_ = false;
        }

        protected void showImageValues() 
        {
            // Errors such as a null value or an unexpected type are caught and shown through
            // displayErrorMessage.
            try {
                String imagePortName = "Output Image";
                PropertyReference imagePropRef = toolInstance_.getProperty( imagePortName );
                // With no such property on the tool, the displayed image stays as it was.
                if ( imagePropRef != null ) {
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                    imagePanel_.updateImage( wtImage );
                }
            } catch ( Exception ex ) {
                displayErrorMessage( ex.getMessage() );
            }

        }

        /**
         * Reads the count from the tool's port when portValues is null, and otherwise from the
         * table entry fullToolName_ plus the port name. When no value is found, the slider's
         * position is untouched.
         */
        private void getNumIterations( Hashtable portValues )
        {
            try {
                String portName = "Number of Iterations";
    
                WTInteger wtLevel = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty( portName );
                if ( propRef != null ) {
                    port = (Port1)propRef.getProperty();
                    portPatched = port.isPatched();
                }
    
                if ( portValues == null && port != null ) {
                    VTInteger vtLevel = (VTInteger)port.getValue();
                    wtLevel = (WTInteger)vtLevel.getAsWTBase();
                } else if ( portValues != null ) {
                    wtLevel =  (WTInteger)portValues.get( fullToolName_+portName );
                }
    
                if ( wtLevel != null ) {
                    int number = wtLevel.getVal();
                    // Counts beyond 20 are capped: 27 becomes 20. The slider's model raises
                    // negative values to 0.
                    if ( number > 20 ) {
                        number = 20;
                    }
                    iterationsSlider_.setValue( number );
                    updatePatchedState( iterationsSlider_, portPatched );
                }
                
                // Every path reaching this line leaves the slider disabled, whatever the patched
                // state, so it acts as a display only.
                iterationsSlider_.setEnabled( false );

            } catch ( Exception ex ) {
                // Failures such as a bad cast or a null value end the update here and show their
                // message.
                displayErrorMessage( ex.getMessage() );
            }
        }

        /**
         * Chooses its value source as getNumIterations does. It then gives updatePatchedStateCombo
         * the integer and the combo's labels.
         */
        private void getMorphShape( Hashtable portValues )
        {
            try {
                String portName = "Morphology Shape";
    
                WTInteger wtLevel = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty( portName );
                if ( propRef != null ) {
                    port = (Port1)propRef.getProperty();
                    portPatched = port.isPatched();
                }
    
                if ( portValues == null && port != null ) {
                    VTInteger vtLevel = (VTInteger)port.getValue();
                    wtLevel = (WTInteger)vtLevel.getAsWTBase();
                } else if ( portValues != null ) {
                    wtLevel =  (WTInteger)portValues.get( fullToolName_+portName );
                }
    
                if ( wtLevel != null ) {
                    updatePatchedStateCombo( shapeCombo_, portPatched, wtLevel.getVal(), shapeComboItems_ );
                }
                // Only a patched port enables the combo box and applies BACKGROUND_COLOR. An
                // unpatched port leaves it disabled.
                shapeCombo_.setEnabled( portPatched );
                if ( portPatched ) {
                    shapeCombo_.setBackground( BACKGROUND_COLOR );
                }

            } catch ( Exception ex ) {
                displayErrorMessage( ex.getMessage() );
            }
        }
    }
}
