/*
 * Shows, in a summary panel, the result of a morphology tool's run: the output image, plus a
 * read-only view of the iteration count and the structuring shape. MorphologyErodeRuntime wraps
 * the tool and installs MorphologyErodeSummaryPanel as its runtime panel, and getToolOutput
 * describes the three ports the panel reads. Values arrive by two routes. enterPanel reads them
 * straight from the tool instance's ports. imageChanged takes them from a table keyed by the full
 * tool name plus the port name. Both routes end in getNumIterations and getMorphShape, which push
 * each value into the slider or the combo box.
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

public class MorphologyErodeRuntime extends BaseToolRuntime {

    public MorphologyErodeRuntime(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        // Stores the summary panel in the inherited runtimePanel_ field, so this runtime's panel
        // is the erode summary view.
        runtimePanel_ = new MorphologyErodeSummaryPanel(tool, setupNotifier );
    }

    /**
     * The port names given here must match the strings the panel looks up ("Output Image", "Number
     * of Iterations", "Morphology Shape"). Lookups go by name both in the tool instance and in the
     * port-value table.
     */
    static ToolSetupSupport.ToolOutput getToolOutput() {
        ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(75);
        toolOutput.addPort( "Output Image", DataType.kImage, false);
        toolOutput.addPort( "Number of Iterations", DataType.kInteger, false);
        toolOutput.addPort( "Morphology Shape", DataType.kInteger, false);
        return toolOutput;
    }

    /**
     * Puts the image area in the upper half and a settings section in the lower half. The
     * constructor lays out the widgets, and the get methods fill them with port values.
     */
    class MorphologyErodeSummaryPanel extends BaseRuntimePanel {

        /**
         * True while the constructor or enterPanel is setting widgets, false once each of them
         * finishes.
         */
        private boolean initializing_ = true;
        /**
         * Index of the setup page. The switches in enterPanel and enterCardPanel act only on 0.
         */
        private int ordinal_;
        private JSlider iterationsSlider_;
        private JComboBox shapeCombo_;
        /**
         * Holds the same two localized labels as the combo box, in the same order: square at index
         * 0, octagon at index 1.
         */
        private String[] shapeComboItems_;

        MorphologyErodeSummaryPanel( Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);

            // Uses the same port list that the outer class's getToolOutput builds.
            toolRuntimePorts_ = MorphologyErodeRuntime.getToolOutput();

            addPanelUpperHalf();
            // The settings section built below is added to lowerHalf_ at the end of the
            // constructor.
            addPanelLowerHalf();

            //--------------------------------------------------------
            // Settings display
            //--------------------------------------------------------
            JPanel settingsSection = new JPanel();
            settingsSection.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)settingsSection.getLayout() ).setAlignment(0);

            JPanel iterOuterSection = new JPanel();
            // The negative insets pull the iteration box 2 pixels up and 7 pixels left, past the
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

            // The 0 to 20 range matches the clamp applied in getNumIterations.
            iterationsSlider_ = new JSlider(0, 20);
            iterationsSlider_.setUI( new SetupSliderUI( iterationsSlider_));
            if ( ! ToolSetupSupport.useSystemFont() ) {
                iterationsSlider_.setPreferredSize( new Dimension( 230, 50 ) );
            }
            // The tick spacing is set before setPaintLabels(true), so Swing builds a standard
            // label table at 0, 2, ..., 20. The loop below reads that table and would get null
            // without it.
            iterationsSlider_.setMajorTickSpacing(2);
            iterationsSlider_.setPaintLabels(true);
            iterationsSlider_.setPaintTicks(true);
            if ( ! ToolSetupSupport.useSystemFont() ) {
                // Restyles each of the 11 generated labels with the plain font.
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
            // A negative left inset shifts the shape row 4 pixels left, as with the iteration box
            // above.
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
            // Square comes first and octagon second, which must stay the same as the order in
            // shapeComboItems_.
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
         * Reads values from portValues under keys of the form fullToolName_ plus the port name.
         * portValues must not be null, because get is called on it directly. Returns true only
         * when an image was found.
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

            // The settings are refreshed even when no image arrived in this update.
            getNumIterations( portValues );
            getMorphShape( portValues );
    
            return imageOK;
        }

        protected void setToolInstance(Runnable1 tool) {
            super.setToolInstance( tool );
            // Hands the same tool to the image panel, so the panel and its image view work on one
            // instance.
            imagePanel_.setToolInstance( tool );
        }

        void setSetupOrdinal(int ordinal)  {
            ordinal_ = ordinal;
        }

        int getSetupOrdinal()  {
            return ordinal_;
        } 

        /**
         * Hides every port ROI on the image panel. Page 0 then shows none, and any other page
         * returns at once.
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
         * Empty: pausing or resuming polling has no effect on this panel.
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
            // Passing null selects the branch that reads each value from the tool's port instead
            // of from a value table.
            getNumIterations( null );
            getMorphShape( null );

            //----------------------------------------------------------------------------
            // Enter the current page
            //----------------------------------------------------------------------------
            switch( ordinal_ ) {
                // Page 0 is the only page with an entry step.
                case 0: 
                    enterCardPanel(); 
                    break;
            }
            
            initializing_ = false;
        }

        protected void showImageValues() 
        {
            // Any failure here, such as a null value or a wrong type, is caught and shown as an
            // error message instead of propagating.
            try {
                String imagePortName = "Output Image";
                PropertyReference imagePropRef = toolInstance_.getProperty( imagePortName );
                // A null reference means the tool has no such port, and the image is left
                // unchanged.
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
         * With null portValues, reads the count from the tool's port. Otherwise it looks up
         * fullToolName_ plus the port name in the table. If neither yields a value, the slider
         * keeps its old position.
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
                    // Values above the slider's maximum are clamped, so 35 becomes 20. Negative
                    // values are clamped to 0 by the slider's model.
                    if ( number > 20 ) {
                        number = 20;
                    }
                    iterationsSlider_.setValue( number );
                    updatePatchedState( iterationsSlider_, portPatched );
                }
                
                // The slider ends disabled on every path that reaches this line, patched or not,
                // so it only displays the count.
                iterationsSlider_.setEnabled( false );

            } catch ( Exception ex ) {
                // A failed cast or a null value stops the update here and reports its message.
                displayErrorMessage( ex.getMessage() );
            }
        }

        /**
         * Picks the value source the same way as getNumIterations. The integer is passed, with the
         * combo's labels, to updatePatchedStateCombo.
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
                // The combo box is enabled only when the port is patched, and only then does it
                // get BACKGROUND_COLOR. An unpatched port leaves it disabled.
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
