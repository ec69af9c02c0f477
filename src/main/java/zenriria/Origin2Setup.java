package zenriria;

import common.RangeScrollBar;
import framework.NotSettableException;
import framework.PropertyReference;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import roieditor.LineROI;
import vdcomm.WTOrigin;
import vdcomm.WTWideLineSegment;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.TrainableTool1;
import vdi.VTInteger;
import vdi.VTWideLineSegment;

public class Origin2Setup extends BaseToolSetup
{
    
	protected Origin2Setup(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);
		
		infoPanel_ = new InfoPanel(tool, setupNotifier, "Origin_Setup_Information",
                                "images/OriginInfo.png",
								null, null);
		
		setupPanel_ = new OriginSetupPanel(tool, setupNotifier);
	}
	
	/**
	 * Success is added as a non-array port. The origin and the two line segments are added with an
	 * extra flag and a count of 2. The same port set is also used to build the display pane's tool
	 * output.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
        // Add general tool output ports here
        toolOutput.addPort("Success", vdm.DataType.kBoolean, false);
        toolOutput.addPort("Output Origin Relative To RWC", vdm.DataType.kOrigin, true, 2);
        toolOutput.addPort("Primary Line Segment", vdm.DataType.kLineSegment, true, 2);
        toolOutput.addPort("Perpendicular Line Segment", vdm.DataType.kLineSegment, true, 2);
        toolOutput.setHasSuccessPort(true);
        return toolOutput;
	}

     /**
      * Entering setup builds a new chunk on each entry and fills it from the tool. The ordinal is
      * restored onto the panel before the base enter runs, so the panel opens on the saved
      * ordinal.
      */
     void enterToolSetup() 
	{
		toolSetupChunk_ = new ToolSetupChunk_();
       ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
   
      ((OriginSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
      super.enterToolSetup();
   }
	
	void exitToolSetup()
	{
		super.exitToolSetup();
		toolSetupChunk_.setSetupOrdinal(((OriginSetupPanel)setupPanel_).getSetupOrdinal());
		
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}
    
    public void eventOccurred(SetupEvent event)
	{
		OriginSetupPanel setupPanel = (OriginSetupPanel)setupPanel_;
		boolean handled = false;
		
      int eventType = event.getType();

   	
   	switch (eventType)
   	{
   		case 1: // port patched
      		String portName = (String)event.getData();
   		   	   // The location and ROI buttons are enabled only after a valid image is in the port.
   		   	   // The event is marked handled even when the image is not valid.
   		   	   if(portName.equals("Input Image"))
                  {
                        boolean imageOK = isValidImageInPort();
                      if(imageOK)
                        {
                            setupPanel.enterPanel();
                            setupPanel.locationRB_.setEnabled(true);
                            setupPanel.roiSetupRB_.setEnabled(true);
                        }
                        handled = true;
                    }
                 else if(portName.equals("Tool Origin"))
                    {
                        // Any failure to train is swallowed here, so the ROIs below are redrawn
                        // even when training fails. The same holds on unpatch.
                        try
      	        {
            	        ((TrainableTool1)toolInstance_).train();
      	        }
      	        catch (Exception ex)
      	        {
      	        }
                        setupPanel.imagePanel_.updateROIs();
                               handled = true;
                      }
      	      break;
      	      
      	   case 2: // port unpatched
            	   portName = (String)event.getData();
      	   	   // Unpatching the image only disables the location and ROI buttons when no valid
      	   	   // image remains in the port. The event still counts as handled either way.
      	   	   if(portName.equals("Input Image"))
      	   	   {
       	   		   if(!isValidImageInPort())
                         {
                            setupPanel.locationRB_.setEnabled(false);
                            setupPanel.roiSetupRB_.setEnabled(false);
      	   		   }
      	   	       handled = true;
                 }
      	   	    else if(portName.equals("Tool Origin"))
                    {
                        try
      	        {
        	            ((TrainableTool1)toolInstance_).train();
      	        }
      	        catch (Exception ex)
      	        {
      	        }
                        setupPanel.imagePanel_.updateROIs();
                               handled = true;
                      }
      	      break;
      	      
      // Each of the three ROI ports is handled the same way. A patched port is left alone, since
      // its value comes from the patch. An unpatched port with a line has the line rebased onto
      // the new origin and then written back to its port.
      case 6: // tool origin changed: make the unpatched ROIs relative to the new origin
                   portName = "Primary ROI";
                BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI(portName);
               // The event data must be a WTOrigin, or this cast throws.
               WTOrigin wtOrigin = (WTOrigin)event.getData();
                if(portROI != null)
                {
                    // The property is looked up by the ROI's own port name. That name is assumed
                    // to match portName, which is used again when writing the line back.
                    int ord = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_.getProperty(ord).getProperty();
                    if(!port.isPatched())
                    {
                        LineROI line = (LineROI)portROI.getROI();
                        if(line != null)
                        {
                            line.makeRelativeTo(wtOrigin);
                            writeWideLineROItoPort(line, portName);
                        }
                    }
                }
                portName = "Secondary ROI";
                portROI = setupPanel.imagePanel_.getPortROI(portName);
                if(portROI != null)
                {
                    int ord = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_.getProperty(ord).getProperty();
                    if(!port.isPatched())
                    {
                        LineROI line = (LineROI)portROI.getROI();
                        if(line != null)
                        {
                            line.makeRelativeTo(wtOrigin);
                            writeWideLineROItoPort(line, portName);
                        }
                    }
                }
                portName = "Perpendicular ROI";
                portROI = setupPanel.imagePanel_.getPortROI(portName);
                if(portROI != null)
                {
                    int ord = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_.getProperty(ord).getProperty();
                    if(!port.isPatched())
                    {
                        LineROI line = (LineROI)portROI.getROI();
                        if(line != null)
                        {
                            line.makeRelativeTo(wtOrigin);
                            writeWideLineROItoPort(line, portName);
                        }
                    }
                }
                    handled = true;
                    break;
      	   	  
       		default:
			break;
      }
      
		// Events not handled above, including port events for other names, fall through to the
		// base class.
		if (!handled)
		{
			super.eventOccurred(event);
		}
	    }
   
    /**
     * Returns false when the line is null, when no property has portName, or when any exception is
     * thrown on the way, such as a failed cast or a rejected value. Otherwise it returns true.
     */
    boolean writeWideLineROItoPort(LineROI line, String portName)
{
    boolean success = true;
    try
    {
        if(line != null)
        {
            PropertyReference prop = toolInstance_.getProperty(portName);
            if(prop != null)
            {
                Port1 port = (Port1)prop.getProperty();
           
                WTWideLineSegment wtWideLineSegment = new WTWideLineSegment(line.getLineExtents(), line.getWidth());
                VTWideLineSegment value = new VTWideLineSegment(wtWideLineSegment);
                port.setValue(value);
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
    catch (Exception ex)
    {
        success = false;
    }
    return success;
} 



	
	
	class OriginSetupPanel extends BaseSetupPanel implements ActionListener
	{
		private boolean initializing_;
		private boolean displaySetupInitialized_;
        
		private int ordinal_;
		private JToggleButton generalRB_;
		private JToggleButton locationRB_;
		private JToggleButton roiSetupRB_;
		private JToggleButton displayRB_;
		private JPanel locationGraphicPanel_;
        private JScrollPane locationGraphicScroll_;
        private JRadioButton oneDirectionRadio_;
        private JRadioButton directionAngleRadio_;
        private JRadioButton twoDirectionsRadio_;
        private JRadioButton twoDirectionsAngleRadio_;
        private JRadioButton singleLineRadio_;
        private JRadioButton twoLinesRadio_;
        private JPanel relativeROIPositionPanel_;
		private PatchableAutoComboBox relativeROIPositionCombo_;
       
		private PatchableAutoComboBox subpixelMethodCombo_;
		private PatchableAutoComboBox subpixelPositionCombo_;
		
		private String generalTag_;
		private String locationTag_;
		private String roiSetupTag_;
		private String displayTag_;

		private JPanel roiSetupOuterPanel_;
		private JPanel subpixelPanel_;
		private BaseGeneralPane generalPane_;
		private int precision_ = 1;
		private double precisionMultipler_;
		private JTabbedPane roiTabbedPane_;
		private boolean enteringCardPanel_;
		private JLabel passedText_;
		private JLabel outputOriginToolText_;
		private JLabel outputOriginRWCText_;
		private JLabel outputRWCLabel_;
		private BaseDisplayPane displayPanel_;
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();
        private int lastTab_ = -1;
        Color unselectedTabColor_ = new Color(190, 190, 190);
        
        private boolean initPointSelection_;
        private boolean settingValue_;
        
        private Font borderPlainFont_;
        private boolean isLineActive_ = true;
        private boolean modChanged_ = false;
        
        private JRadioButton primBrightRB_;
        private JRadioButton primDarkRB_;
        private JLabel primFindObjLabel_;
        private JLabel primLineTypeLabel_;
        private JPanel primFindObjPanel_;
        private JPanel primCenteringPanel_;
        private PatchableAutoComboBox primLineTypesCombo_;
        private CenteringCombo primaryCenteringCombo_;
        private JToggleButton primaryROIPointNumberButton_;
        private JToggleButton primaryROICenteringPointNumberButton_;
        private PatchableIntegerTextField primaryROIPointNumberTextField_;
        private PatchableIntegerTextField primaryROICenteringPointNumberTextField_;
        private JPanel primarySensitivityOuterPanel_;
        private JPanel primThresholdSliderPanel_;
        private JPanel primSelectPointPanel_;
        private RangeScrollBar primThresholdRangeScroll_;
        private JCheckBox primaryAdjustableCheck_;
        private JSlider primSensitivitySlider_;
        private boolean selectedPrimListenerAdded_;
        private int selectedPrimEndpoint_;
        private int selectedPrimCenterpoint_;
        private int currPrimCenteringMethod_;
        
        private JRadioButton secBrightRB_;
        private JRadioButton secDarkRB_;
        private CenteringCombo secondaryCenteringCombo_;
        private JToggleButton secondaryROIPointNumberButton_;
        private JToggleButton secondaryROICenteringPointNumberButton_;
        private PatchableIntegerTextField secondaryROIPointNumberTextField_;
        private PatchableIntegerTextField secondaryROICenteringPointNumberTextField_;
        private JPanel secondarySensitivityOuterPanel_;
        private JPanel secThresholdSliderPanel_;
        private RangeScrollBar secThresholdRangeScroll_;
        private JCheckBox secondaryAdjustableCheck_;
        private JSlider secSensitivitySlider_;
        private PatchableCheckBox secUsesPrimaryCB_;
        private JLabel secObjectColorLabel_;
         private boolean selectedSecListenerAdded_;
        private int selectedSecEndpoint_;
        private int selectedSecCenterpoint_;
        private int currSecCenteringMethod_;
        
        private JRadioButton perpBrightRB_;
        private JRadioButton perpDarkRB_;
        private JLabel perpFindObjLabel_;
        private JLabel perpLineTypeLabel_;
        private JPanel perpFindObjPanel_;
        private JPanel perpCenteringPanel_;
        private PatchableAutoComboBox perpLineTypesCombo_;
        private CenteringCombo perpCenteringCombo_;
         private JToggleButton perpendicularROIPointNumberButton_;
        private JToggleButton perpendicularROICenteringPointNumberButton_;
        private PatchableIntegerTextField perpendicularROIPointNumberTextField_;
        private PatchableIntegerTextField perpendicularROICenteringPointNumberTextField_;
        private JPanel perpSensitivityOuterPanel_;
        private JPanel perpThresholdSliderPanel_;
        private JPanel perpSelectPointPanel_;
        private RangeScrollBar perpThresholdRangeScroll_;
        private JCheckBox perpAdjustableCheck_;
        private JSlider perpSensitivitySlider_;
        private PatchableCheckBox perpUsesPrimaryCB_;
        private boolean selectedPerpListenerAdded_;
        private int selectedPerpEndpoint_;
        private int selectedPerpCenterpoint_;
        private int currPerpCenteringMethod_;
        
        
        private boolean showNoEdgesError_ = false;
        private boolean selectingROI_;
        
        private static final int NO_NOISE_LEVEL = 0;
    private static final int LOW_NOISE_LEVEL = 1;
    private static final int MED_NOISE_LEVEL = 2;
    private static final int HIGH_NOISE_LEVEL = 3;
		
		OriginSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier, false);
      		// With precision 1 the multiplier is 10^1 = 10.
      		precisionMultipler_ = Math.pow(10.0, (double)precision_);
            // This flag stays true until the whole constructor has run, so listeners can tell
            // setup-time changes from user changes.
            initializing_ = true;
			buttonBar_.addActionListener(this);
			
			generalRB_ = buttonBar_.addButton(Localizer.getString("General"),
											  Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
			
			locationRB_ = buttonBar_.addButton(Localizer.getString("Origin_Setup_Location_Label"),
											  Localizer.getString("Origin_Setup_Location_Tooltip"));
         
            roiSetupRB_ = buttonBar_.addButton(Localizer.getString("Origin_Setup_PassFail_Label"),
											  Localizer.getString("Origin_Setup_PassFail_Tooltip"));
			
			displayRB_ = buttonBar_.addButton(Localizer.getString("Display"),
											  Localizer.getString("Setup_DisplayRB_Tooltip"));
               
              // Both roiChanged and roiSelected raise selectingROI_ while the matching set*ROI
              // call runs. This lets handlers triggered by that call tell ROI-driven updates apart
              // from other updates. Names other than the three ROI ports are ignored.
              imagePanel_ = new BaseImagePanel(tool, setupNotifier)
            {

               
                protected void roiChanged(BaseImagePanel.PortROI portROI)
                {
                    selectingROI_ = true;
                       if(portROI.getPortName().equals("Primary ROI"))
                            setPrimaryROI(portROI);
                        else if(portROI.getPortName().equals("Secondary ROI"))
                            setSecondaryROI(portROI);
                        else if(portROI.getPortName().equals("Perpendicular ROI"))
                            setPerpendicularROI(portROI);
                        selectingROI_ = false;
                }

                
                protected void roiSelected(BaseImagePanel.PortROI portROI)
                {
                    selectingROI_ = true;
                    if(portROI.getPortName().equals("Primary ROI"))
                        setPrimaryROI(portROI);
                    else if(portROI.getPortName().equals("Secondary ROI"))
                        setSecondaryROI(portROI);
                    else if(portROI.getPortName().equals("Perpendicular ROI"))
                        setPerpendicularROI(portROI);
                    selectingROI_ = false;
                }
            };
            
            // Upper half and ROIs are created before the lower half and its panes. The general
            // pane below is given imagePanel_, which must already exist by then.
            addPanelUpperHalf();
            createROIs();
            
            locationGraphicPanel_ = new JPanel();
            Class clas = getClass();
            ImageIcon icon = new ImageIcon(clas.getResource("images/Locate_NewOrigin.gif"));
            // Scales the location graphic to 680 by 354. Hint 4 is Image.SCALE_SMOOTH.
            ImageIcon reducedicon = new ImageIcon(icon.getImage().getScaledInstance(680, 354, 4));
            JLabel graphicHolder = new JLabel("");
            graphicHolder.setIcon(reducedicon);
            locationGraphicPanel_.add(graphicHolder);
            locationGraphicPanel_.setBackground(Color.BLACK);
            locationGraphicScroll_ = new JScrollPane(locationGraphicPanel_);
			
			// These tags are the card names under which each pane is added to lowerHalf_.
			// Switching cards must use the same strings.
			generalTag_ = new String("general");
			locationTag_ = new String("location");
			roiSetupTag_ = new String("setup");
			displayTag_ = new String("display");
            
            addPanelLowerHalf();

			generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true, imagePanel_);				
			generalPane_.setVisible(false);
			
			// Builds the tool output for id 146 with this tool's ports so the display pane lists
			// them.
			ToolSetupSupport.ToolOutput toolOutput = Origin2Setup.getToolOutput(ToolSetupSupport.createToolOutput(146));
			displayPanel_ = new BaseDisplayPane(this, toolOutput);
			
            displayPanel_.setSetupROIs(setupROIs_);
			JPanel locationPanel = createOriginTypePanel();

			roiSetupOuterPanel_ = createROIPanel();
			
			lowerHalf_.add(generalPane_, generalTag_);
			lowerHalf_.add(locationPanel, locationTag_);
			lowerHalf_.add(roiSetupOuterPanel_, roiSetupTag_);
			lowerHalf_.add(displayPanel_, displayTag_);
			
			initializing_ = false;
		}
		
		
		/**
		 * A combo box that writes the chosen index as a VTInteger straight to the named port.
		 */
		class CenteringCombo extends PatchableAutoComboBox
		{
		    private String myPortName_;
		
		    public CenteringCombo(Runnable1 toolInstance, String portName)
		    {
		        super(toolInstance, portName);
		        myPortName_ = portName;
		        // The plain font and fixed 240 by 20 size are applied only when the system font is
		        // not in use.
		        if (!ToolSetupSupport.useSystemFont())
		        {
		            setFont(BaseSetupPanel.PLAIN_FONT);
		            setPreferredSize(new Dimension(240, 20));
		        }
		    }
		    
		     /**
		      * Writes are skipped while the combo is refreshing, so filling it from the port does
		      * not echo the value back. Nothing is written when no property has this port name.
		      */
		     public void writeToDevice(int index) throws NotSettableException, ClassCastException
		    {
		        if (!inRefresh())
		        {
		            PropertyReference prop = OriginSetupPanel.this.toolInstance_.getProperty(myPortName_);
		            if (prop != null)
		            {
		                Port1 port = (Port1)prop.getProperty();
		                port.setValue(new VTInteger(index));
		            }
		        }
		    }

		}
		
	}
	
}
