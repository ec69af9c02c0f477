/*
 * Shows a read-only runtime summary for a linear morphology open tool. A static list declares six
 * output ports: the output image, an iteration count and four line-direction flags. The inner
 * summary panel copies their values into an image view, a slider and four check boxes. Values come
 * either from a polled Hashtable keyed by fullToolName_ plus the port name (imageChanged), or
 * straight from the tool instance's ports when the panel is entered (enterPanel passes null).
 * After each update every parameter control is disabled, so the panel displays values but never
 * edits them.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

// This class is to show and update tool settings at run-time.
public class LinearMorphologyOpenRuntime extends BaseToolRuntime
{
    //-----------------------------------------------------------------------------
    // Constructor
    //-----------------------------------------------------------------------------
    public LinearMorphologyOpenRuntime(     Tool1       tool,
                                            SetupNotifier notifier )
    {
        // The summary panel is a non-static inner class, so it can only be built once this runtime
        // exists. It is stored in the runtimePanel_ field inherited from BaseToolRuntime.
        super( tool, notifier );
        runtimePanel_ = new LinearMorphologyOpenSummaryPanel(tool, notifier);
    }

    //-----------------------------------------------------------------------------
    // Provide the full list of tool outputs
    //-----------------------------------------------------------------------------
    static ToolSetupSupport.ToolOutput  getToolOutput()
    {
        // The port name strings added below must match, character for character, the names the
        // summary panel looks up with getProperty and in the polled Hashtable. Renaming a port
        // here without changing its getter leaves that control blank.
        ToolSetupSupport.ToolOutput     toolOutput = ToolSetupSupport.createToolOutput(119);

        toolOutput.addPort("Output Image"                , DataType.kImage  , false);
        toolOutput.addPort("Number of Iterations"        , DataType.kInteger, false);
        toolOutput.addPort("Keep 0 Degree Lines"         , DataType.kBoolean, false);
        toolOutput.addPort("Keep 45 Degree Lines"        , DataType.kBoolean, false);
        toolOutput.addPort("Keep 90 Degree Lines"        , DataType.kBoolean, false);
        toolOutput.addPort("Keep 135 Degree Lines"       , DataType.kBoolean, false);

        return ( toolOutput );
    }

    //-----------------------------------------------------------------------------
    // Inner Class for Summary Panel: provide tool summary in runtime mode
    //-----------------------------------------------------------------------------
    class LinearMorphologyOpenSummaryPanel extends BaseRuntimePanel
    {
        /**
         * True while the constructor or enterPanel is filling controls from port values, and false
         * once they finish.
         */
        private boolean					initializing_ = true;
        /**
         * Set through setSetupOrdinal. In enterPanel only ordinal 0 leads to enterCardPanel; any
         * other value skips it.
         */
        private int                     ordinal_;

        /**
         * Range 0 to 20, matching the clamp applied in getNumIterations.
         */
        private JSlider                 iterationsSlider_;
        private JCheckBox               degrees0Check_;
        private JCheckBox				degrees45Check_;
        private JCheckBox				degrees90Check_;
        private JCheckBox				degrees135Check_;

        LinearMorphologyOpenSummaryPanel(	Tool1			tool,
                                            SetupNotifier notifier )
        {
            super(tool, notifier);

            // Takes the same static port list the outer class publishes, so the panel and the
            // runtime agree on the six outputs.
            toolRuntimePorts_ = getToolOutput();

            // Add the panel to display image element
            addPanelUpperHalf();
            
            // Add the panel to display other properties
            addPanelLowerHalf();
            // Stacks the settings rows vertically; the single row added is iterOuterSection, which
            // holds both titled boxes side by side.
            JPanel settingsSection = new JPanel();
            settingsSection.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)settingsSection.getLayout()).setAlignment(0);

            JPanel iterOuterSection = new JPanel();
            // Negative insets pull the row 2 pixels up and 7 pixels left, tightening it against
            // the upper half.
            iterOuterSection.setBorder(new EmptyBorder(-2,-7,0,0));
            settingsSection.add(iterOuterSection);
            ((FlowLayout)iterOuterSection.getLayout()).setAlignment(0);

            JPanel iterSection = new JPanel();
            iterOuterSection.add(iterSection);
            ((FlowLayout)iterSection.getLayout()).setAlignment(0);
            
            // Both titled borders share this font: the panel's own font when the system font is in
            // use, otherwise PLAIN_FONT.
            Font borderPlainFont = iterOuterSection.getFont();
            if (!ToolSetupSupport.useSystemFont())
            	borderPlainFont = PLAIN_FONT;
            
            iterSection.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                       Localizer.getString("Morph_Number_Iterations"),
                                                       TitledBorder.LEFT,
                                                       TitledBorder.TOP,
                                                       borderPlainFont,
                                                       Color.BLACK));
            iterSection.setToolTipText(Localizer.getString("Morph_Number_Iterations_Tooltip"));
            // JSlider(0,20) starts at the midpoint, 10, until a port value replaces it.
            iterationsSlider_ = new JSlider(0,20);
            iterationsSlider_.setUI(new SetupSliderUI(iterationsSlider_));
            if (!ToolSetupSupport.useSystemFont())
            	iterationsSlider_.setPreferredSize(new Dimension(230,50));
            // Major spacing must be set before setPaintLabels(true). With spacing 2, JSlider then
            // builds a label table for 0, 2, …, 20 (eleven labels), which the font loop below
            // walks. Without the spacing, getLabelTable would return null and the loop would fail.
            iterationsSlider_.setMajorTickSpacing(2);
            iterationsSlider_.setPaintLabels(true);
            iterationsSlider_.setPaintTicks(true);
            if (!ToolSetupSupport.useSystemFont())
            {
            	// Apply the plain font to each slider label
            	Dictionary table = iterationsSlider_.getLabelTable();
            	Enumeration labels = table.elements();	
            	while (labels.hasMoreElements()) 
            	{
            		JLabel label = (JLabel)labels.nextElement();
            		label.setFont(PLAIN_FONT);
            	}
            }
            
            iterSection.add(iterationsSlider_);
            
            // Added to iterOuterSection rather than settingsSection, so the "Keep Lines" box sits
            // on the same row as the iterations box.
            JPanel keepSection = new JPanel();
            iterOuterSection.add(keepSection);
            keepSection.setLayout(new GridBagLayout());
            keepSection.setBorder( BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                    Localizer.getString("Keep_Lines"),
                                                                    TitledBorder.LEFT,
                                                                    TitledBorder.TOP,
                                                                    borderPlainFont,
                                                                    Color.BLACK));
            
			// Fixed size only with the plain font. With the system font the GridBagLayout sizes
			// the box from its check boxes.
			if (!ToolSetupSupport.useSystemFont())
				keepSection.setPreferredSize(new Dimension(183,84));
            degrees0Check_ = new JCheckBox(Localizer.getString("Setup_0_Degree"));
            degrees0Check_.setToolTipText(Localizer.getString("Morph_Setup_0_Degree_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            	degrees0Check_.setFont(PLAIN_FONT);
            degrees45Check_ = new JCheckBox(Localizer.getString("Setup_45_Degree"));
            degrees45Check_.setToolTipText(Localizer.getString("Morph_Setup_45_Degree_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            	degrees45Check_.setFont(PLAIN_FONT);
            degrees90Check_ = new JCheckBox(Localizer.getString("Setup_90_Degree"));
            degrees90Check_.setToolTipText(Localizer.getString("Morph_Setup_90_Degree_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            	degrees90Check_.setFont(PLAIN_FONT);
            degrees135Check_ = new JCheckBox(Localizer.getString("Setup_135_Degree"));
            degrees135Check_.setToolTipText(Localizer.getString("Morph_Setup_135_Degree_Tooltip"));
            if (!ToolSetupSupport.useSystemFont())
            	degrees135Check_.setFont(PLAIN_FONT);
            // Grid is two by two. Column 0 holds 0° at row 0 and 45° at row 1; column 1 holds 90°
            // over 135°. Top insets of -5 and 5 open a gap between rows, and the left inset of 16
            // spaces the columns.
            keepSection.add(degrees0Check_,
                              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(-5,-3,0,0), 0, 0));
            keepSection.add(degrees45Check_,
                              new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(5,-3,0,0), 0, 0));
            keepSection.add(degrees90Check_,
                              new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(-5,16,0,0), 0, 0));
            keepSection.add(degrees135Check_,
                              new GridBagConstraints(1,1,1,1,0.0,0.0,
                                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(5,16,0,0), 0, 0));
            
            // lowerHalf_ is inherited and is filled after addPanelLowerHalf runs above.
            lowerHalf_.add(settingsSection);
            
            initializing_ = false;
            
            
        }

        //-----------------------------------------------------------------------------
        // Display the image (or messages) on the information panel
        //-----------------------------------------------------------------------------
        public boolean imageChanged( Hashtable portValues )
        {
            // Returns true only when the polled map holds an output image. The five parameter
            // displays are refreshed either way.
            boolean imageOK = false;
            
            // Must match the port name in getToolOutput; the map key is fullToolName_ with this
            // name appended.
            String              imagePortName = "Output Image";
            
			// Update the image display with the output image
			WTImage wtImage = (WTImage)portValues.get(fullToolName_ + imagePortName);
			if (wtImage != null)
			{
			    imagePanel_.updateImage(wtImage);            
				imageOK = true;
		 	}
			
            // Passing the non-null map makes each getter read its polled entry instead of the live
            // port. A missing key leaves that control's value unchanged but still disabled.
            getNumIterations(portValues);
            get0DegreeLines(portValues);
            get45DegreeLines(portValues);
            get90DegreeLines(portValues);
            get135DegreeLines(portValues);
            
            return imageOK;
        }
        
		//-----------------------------------------------------------------------------
		// Override to set tool instance
		//-----------------------------------------------------------------------------
		protected void setToolInstance(Runnable1 tool)
		{
			// Forwards the instance to the image panel so it reads from the same tool as the
			// inherited toolInstance_ used by the getters.
			super.setToolInstance(tool);
			imagePanel_.setToolInstance(tool);
		}            

        //-----------------------------------------------------------------------------
        // Set/ Get the setup ordinal for the panel
        //-----------------------------------------------------------------------------
        void setSetupOrdinal(int ordinal) 
        { 
            ordinal_ = ordinal; 
        }
        
        int getSetupOrdinal() 
        { 
            return ordinal_; 
        }

        /**
         * Hides every port ROI overlay on the image panel. Neither switch branch shows one again,
         * so no ROI is drawn while this panel is entered.
         */
        private void enterCardPanel()
        {
            BaseImagePanel.PortROI portROI = null;

            imagePanel_.setAllPortROIsInvisible();
            switch (ordinal_)
            {
                case 0:
                    break;
                    
                default:
                    break;
            }
        }

        private void exitCardPanel()
        {
            switch (ordinal_)
            {
                case 0:
                    break;

                default:
                    break;
            }
        }
        
        /**
         * Both pause overloads have empty bodies, so pausing or resuming polling changes nothing
         * in this panel.
         */
        public void setPollingPaused(boolean pause)
        {}
        
        public void setPollingPaused( Hashtable portValues )
    	{
    	
    	}
        
        //-----------------------------------------------------------------------------
        // Enter panel
        //-----------------------------------------------------------------------------
        public void enterPanel()
        {
        	// Set before super.enterPanel and the reads below, and cleared only after the ordinal
        	// switch, so it stays true through the whole refresh.
        	initializing_ = true;
            super.enterPanel();
            
            // Show the output image
            showImageValues();

            // Parameter - user properties
            getNumIterations(null);
            // A null map makes each getter pull the value straight from the tool instance's port
            // rather than from polled data.
            get0DegreeLines(null);
            get45DegreeLines(null);
            get90DegreeLines(null);
            get135DegreeLines(null);
            
            // Only ordinal 0 enters the card panel and hides the ROIs; other ordinals leave the
            // image panel's ROIs as they were.
            switch (ordinal_)
            {
                 case 0:
                     enterCardPanel();
                    break;
                
                default:
                    break;
            }
            initializing_ = false;
        }

        //-----------------------------------------------------------------------------
        // Show the output image - image panel will display the images.
        //-----------------------------------------------------------------------------
        protected void showImageValues()
        {
            // Reads the image from the live port instead of a polled map. If the property is
            // absent, nothing is shown. Any failure on the way, such as a port value that is not a
            // VTImage, is caught and reported through displayErrorMessage rather than thrown to
            // the caller.
            try
            {
                String imagePortName = "Output Image";

                PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                if ( imagePropRef != null )
                {
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    WTImage wtImage = (WTImage)vtImage.getAsWTBase();
                    imagePanel_.updateImage(wtImage);
                }
            }
            catch ( Exception ex )
           {
                displayErrorMessage( ex.getMessage() );
            }
        }

        /**
         * Picks the source by two cases. A null map with an existing port reads the port's
         * VTInteger; a non-null map reads its entry under fullToolName_ plus the port name. A null
         * map without a port leaves the slider value unchanged. The patched flag comes from the
         * port when it exists and is false otherwise.
         */
        private void getNumIterations(Hashtable portValues)
        {
        	try
        	{
        		
        		String portName = "Number of Iterations";
        		//get port value and write it into component
        		WTInteger wtLevel = null;
        		Port1 port = null;
        		boolean portPatched = false;
        		PropertyReference propRef = toolInstance_.getProperty(portName);
        		if ( propRef != null )
        		{
        			port = (Port1)propRef.getProperty();
        			// The patched flag is read whichever source supplies the value, so a polled
        			// update still shows the port's current patch state.
        			portPatched = port.isPatched();
        		}

        			
        		if (portValues == null && port != null)
        		{
        			VTInteger vtLevel = (VTInteger)port.getValue();
        			wtLevel = (WTInteger)vtLevel.getAsWTBase();
        		}
        		else if (portValues != null)
        		{
        			wtLevel = (WTInteger)portValues.get(fullToolName_ + portName);
        		}
        			
        		if (wtLevel != null)
        		{
        			int number = wtLevel.getVal();
        			// Values over the slider maximum are cut to 20; for example 35 becomes 20 and
        			// 12 stays 12. Values below 0 reach setValue unchanged, and JSlider's default
        			// model raises them to its minimum of 0.
        			if (number > 20)
        				number = 20;
        			iterationsSlider_.setValue(number);
        			// Applied only when a value was found, so a missing map entry keeps the
        			// previous patched look as well as the previous value.
        			updatePatchedState(iterationsSlider_, portPatched);
        		}
    			// Disabled on every call, including when no value was found, so the slider stays
    			// display-only.
    			iterationsSlider_.setEnabled(false);
        	}
	        catch ( Exception ex )
	        {
	             // Any exception, such as a port value of another type failing the cast, is shown
	             // as a message and leaves the slider as it was.
	             displayErrorMessage( ex.getMessage() );
	        }
        }
        
        /**
         * Same source rules as getNumIterations, but for a boolean port driving the 0° check box.
         */
        private void get0DegreeLines(Hashtable portValues)
        {
            try
            {

                String portName = "Keep 0 Degree Lines";
                //get port value and write it into component
                WTBoolean wtKeep = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( propRef != null )
                {
                    port = (Port1)propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTBoolean vtKeep = (VTBoolean)port.getValue();
                    wtKeep = (WTBoolean)vtKeep.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtKeep = (WTBoolean)portValues.get(fullToolName_ + portName);
                }
           
                if (wtKeep != null)
                {
                    degrees0Check_.setSelected(wtKeep.getVal());
                    // The label passed is the localized check box text. If the key is missing,
                    // Localizer returns the key wrapped in exclamation marks, as
                    // "!Setup_0_Degree!".
                    updatePatchedState(degrees0Check_, portPatched, Localizer.getString("Setup_0_Degree"));
                }
                // Disabled even when no value was found, so the box never accepts user changes.
                degrees0Check_.setEnabled(false);
            }
            catch ( Exception ex )
           {
                displayErrorMessage( ex.getMessage() );
            }
        }
        
        /**
         * Mirrors get0DegreeLines for the 45° port and its check box.
         */
        private void get45DegreeLines(Hashtable portValues)
        {
            try
            {

                String portName = "Keep 45 Degree Lines";
                //get port value and write it into component
                WTBoolean wtKeep = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( propRef != null )
                {
                    port = (Port1)propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTBoolean vtKeep = (VTBoolean)port.getValue();
                    wtKeep = (WTBoolean)vtKeep.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtKeep = (WTBoolean)portValues.get(fullToolName_ + portName);
                }
           
                if (wtKeep != null)
                {
                    degrees45Check_.setSelected(wtKeep.getVal());
                    updatePatchedState(degrees45Check_, portPatched, Localizer.getString("Setup_45_Degree"));
                }
                degrees45Check_.setEnabled(false);
            }
            catch ( Exception ex )
           {
                displayErrorMessage( ex.getMessage() );
            }
        }
        
        /**
         * Mirrors get0DegreeLines for the 90° port and its check box.
         */
        private void get90DegreeLines(Hashtable portValues)
        {
            try
            {

                String portName = "Keep 90 Degree Lines";
                //get port value and write it into component
                WTBoolean wtKeep = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( propRef != null )
                {
                    port = (Port1)propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTBoolean vtKeep = (VTBoolean)port.getValue();
                    wtKeep = (WTBoolean)vtKeep.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtKeep = (WTBoolean)portValues.get(fullToolName_ + portName);
                }
           
                if (wtKeep != null)
                {
                    degrees90Check_.setSelected(wtKeep.getVal());
                    updatePatchedState(degrees90Check_, portPatched, Localizer.getString("Setup_90_Degree"));
                }
                degrees90Check_.setEnabled(false);
            }
            catch ( Exception ex )
           {
                displayErrorMessage( ex.getMessage() );
            }
        }
        
        /**
         * Mirrors get0DegreeLines for the 135° port and its check box.
         */
        private void get135DegreeLines(Hashtable portValues)
        {
            try
            {

                String portName = "Keep 135 Degree Lines";
                //get port value and write it into component
                WTBoolean wtKeep = null;
                Port1 port = null;
                boolean portPatched = false;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if ( propRef != null )
                {
                    port = (Port1)propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTBoolean vtKeep = (VTBoolean)port.getValue();
                    wtKeep = (WTBoolean)vtKeep.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtKeep = (WTBoolean)portValues.get(fullToolName_ + portName);
                }
           
                if (wtKeep != null)
                {
                    degrees135Check_.setSelected(wtKeep.getVal());
                    updatePatchedState(degrees135Check_, portPatched, Localizer.getString("Setup_135_Degree"));
                }
                // Like the other direction boxes, this one is left disabled whether or not the
                // read succeeded.
                degrees135Check_.setEnabled(false);
            }
            catch ( Exception ex )
           {
                displayErrorMessage( ex.getMessage() );
            }
        }

    }  // inner class LinearMorphologyOpenSummaryPanel

}  // end of class LinearMorphologyOpenRuntime
