/*
 * Builds the runtime summary view for an image conversion tool: a fixed list of output ports (the
 * converted image, a pass flag, and each conversion setting) and a panel that shows those values
 * without letting them be edited. The constructor creates the summary panel. The panel takes its
 * port list from getToolOutput and lays out a pass/fail row above a pixel-range group and a depth,
 * invert and invalid-pixel group. Values reach the widgets by two paths. enterPanel reads each
 * port from the tool instance, while imageChanged reads them from a hashtable keyed by the full
 * tool name followed by the port name. Both paths end in readToolInputs and readToolOutputs, and
 * failures are shown through displayErrorMessage instead of being thrown.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.RangeScrollBar;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTImage;
import vdcomm.WTRange1D;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTImage;
import vdi.VTRange1D;

import vdm.DataType;

import zenriria.PatchableCheckBox;
import zenriria.PatchableComboBox;
import zenriria.PatchableRealTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

public class ImageConversionRuntime extends BaseToolRuntime 
{
    /**
     * The summary panel is stored in runtimePanel_ here, so the range getters can later take the
     * tool name from runtimePanel_ and get this same panel.
     */
    public ImageConversionRuntime(Tool1 tool, SetupNotifier setupNotifier)
    {
		super(tool, setupNotifier);
		runtimePanel_ = new ImageConversionSummaryPanel(tool, setupNotifier);
    }

    /**
     * The port names added here must match the strings the panel uses elsewhere: the widgets bind
     * to "Passed", "Conversion Mode", "Target Pixel Depth", "Invert" and "Value For Invalid
     * Pixels", and the panel looks up "Output Image", "Input Range" and "Target Range" by name.
     */
    static ToolSetupSupport.ToolOutput getToolOutput()
    {	
		// A fixed type value is passed here, whereas ImageOnlyRuntime takes the value from the
		// tool it is given.
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(183);

		toolOutput.addPort("Output Image", DataType.kImage, false);
		toolOutput.addPort("Passed", DataType.kBoolean, false);
		toolOutput.addPort("Conversion Mode", DataType.kInteger, false);
		toolOutput.addPort("Input Range", DataType.kRange1D, false);
		toolOutput.addPort("Target Range", DataType.kRange1D, false);
		toolOutput.addPort("Target Pixel Depth", DataType.kInteger, false);
		toolOutput.addPort("Invert", DataType.kBoolean, false);
		toolOutput.addPort("Value For Invalid Pixels", DataType.kReal, false);
		toolOutput.setHasSuccessPort(true);
		return toolOutput;
    }

    ///////////////////////////////////////////////////////////
    // ImageConversionSummaryPanel 	
    ///////////////////////////////////////////////////////////
    public  class ImageConversionSummaryPanel extends BaseRuntimePanel
	{
		private zenriria.PassFailLabel passFailStatus_;
		/**
		 * Starts as an empty vector and is replaced in createPixelRangePanel. The order of its
		 * entries is the order in which the combo box lists the modes.
		 */
		private Vector conversionModes_ = new Vector(); 
		private PatchableComboBox conversionModesCB_;	
		/**
		 * The two range bars are not patchable widgets. They are filled only by getInputRange and
		 * getTargetRange, and setToolInstance does not rebind them.
		 */
		private RangeScrollBar inputRangeScroll_;
		private RangeScrollBar targetRangeScroll_;
		private Vector depths_ = new Vector(); 
		private PatchableComboBox depthsCB_; 
		private PatchableCheckBox invertCB_;		
		private PatchableRealTextField invalidPixels_;			      

		/**
		 * The port list is set before createPanels runs. Every widget field stays null until
		 * createPanels has run, and setToolInstance and the refresh calls dereference those
		 * fields.
		 */
		public ImageConversionSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier)
		{
	    	super(tool, setupNotifier);
	    	toolRuntimePorts_ = ImageConversionRuntime.getToolOutput();
	    	createPanels();
		}	
	
		/**
		 * Shows the current output image from the tool instance and then refreshes every setting.
		 * A missing port property skips the image quietly, but a cast failure or a null port value
		 * raises an exception, and the handler reports it as an error message.
		 */
		public void enterPanel()
		{
	    	super.enterPanel();
    		try
    		{
				/// Get the image        
				
				String imagePortName = "Output Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				
				if (imagePropRef != null)
				{
					Port1 imagePort = (Port1)imagePropRef.getProperty();	
					VTImage vtImage = (VTImage)imagePort.getValue();		
					WTImage wtImage = (WTImage)vtImage.getAsWTBase();		
				    imagePanel_.updateImage(wtImage);
				} 
			}
			catch(Exception ex)
			{       
				displayErrorMessage(ex.getMessage());
			}
			
			// A null table makes each refresh and both range getters read straight from the tool
			// instance instead of from a table of port values.
			readToolInputs(null);
			readToolOutputs(null);      
		}
	
		/**
		 * Rebinds every patchable widget and the image panel to the new tool, so later refresh
		 * calls read that tool's ports. The range bars need no binding because their getters go
		 * through toolInstance_.
		 */
		public void setToolInstance(Runnable1 toolInstance)
		{
	    	super.setToolInstance(toolInstance);
	    	imagePanel_.setToolInstance(toolInstance);
	    	passFailStatus_.setToolInstance(toolInstance);
	    	conversionModesCB_.setToolInstance(toolInstance);
	    	depthsCB_.setToolInstance(toolInstance);
	    	invertCB_.setToolInstance(toolInstance);
	    	invalidPixels_.setToolInstance(toolInstance);
		}
	
		/**
		 * A single try block covers all six reads, so an exception from an earlier refresh skips
		 * the ones after it. The two range getters catch their own exceptions, so a failure inside
		 * them does not stop the depth, invert and invalid-pixel refreshes.
		 */
		private void readToolInputs(Hashtable portValues)
		{
	    	try
	    	{
	    		conversionModesCB_.refresh(portValues);
	    		getInputRange(portValues);
	    		getTargetRange(portValues);    		
	    		depthsCB_.refresh(portValues);
	    		invertCB_.refresh(portValues);
	    		invalidPixels_.refresh(portValues);	 
	    	}
	    	catch (Exception e)
	    	{
				displayErrorMessage(e.getMessage());  
	    	}
		}
	
		/**
		 * Only the pass/fail label reflects a computed output. The other output ports echo
		 * settings and are shown by readToolInputs.
		 */
		private void readToolOutputs(Hashtable portValues)
		{
	    	try
	    	{
				passFailStatus_.refresh(portValues); 
	    	}
	    	catch (Exception e)
	    	{
				displayErrorMessage(e.getMessage());  
	    	}
		}
	
		/**
		 * Returns true only when the table holds an image under this tool's output key. The
		 * settings are refreshed from the same table whether or not the image was present.
		 * portValues must not be null here, because get is called on it outside any try block.
		 */
		public boolean imageChanged(Hashtable portValues)
		{ 
	    	boolean imageOK = false; 
	    	
	    	String imagePortName = "Output Image";
	    	// The key is the full tool name with "Output Image" appended, the same scheme the
	    	// range getters use for their ports.
	    	WTImage wtImage = (WTImage)portValues.get(fullToolName_ + imagePortName);
	    	
	    	if (wtImage != null)
	    	{
				imagePanel_.updateImage(wtImage);
				imageOK = true;
	    	} 
			
			readToolInputs(portValues);
			readToolOutputs(portValues);
	    	
	    	return imageOK;
		}
	
		/**
		 * The settings panel goes into lowerHalf_ only after the base class has added both halves.
		 */
		private void createPanels()
		{
	    	addPanelUpperHalf();
	    	addPanelLowerHalf();
	    	
	    	JPanel lowerPanel = createLowerPanels();
	    	lowerHalf_.add(lowerPanel);	    	
		} 	
	
		/**
		 * Stacks the pass/fail row above a grid. The grid holds the range group in row 0 and the
		 * depth group in row 1. Both span two columns, stay at their preferred width (NONE) and
		 * are left-aligned with a 5-pixel top gap.
		 */
		private JPanel createLowerPanels()
		{
	    	
	    	JPanel settingsPanel = new JPanel(new VerticalFlowLayout(0));
	    	((VerticalFlowLayout)settingsPanel.getLayout()).setVgap(0);
	    	
	    	// Pass Fail status
	    	JPanel passFailSection = createPassFailStatusPanel();
	    	
	    	// other common parameters
	    	JPanel rangePanel = createPixelRangePanel();
	    	JPanel lowerPanel = createPixelLowerPanel();
	    	JPanel gridPanel = new JPanel(new GridBagLayout());
	    	gridPanel.add(rangePanel, new GridBagConstraints(0, 0, 2, 1, 1.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
	    	gridPanel.add(lowerPanel, new GridBagConstraints(0, 1, 2, 1, 1.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
	    			    	      	
	    	settingsPanel.add(passFailSection);  
	    	settingsPanel.add(gridPanel);   	 	    	
	    	// The negative insets shift the whole stack up 1 pixel and left 2 pixels inside its
	    	// parent.
	    	settingsPanel.setBorder(new EmptyBorder(-1,-2,0,0));	
	    	
	    	return settingsPanel;
		} 	
	
		/**
		 * The label and status sit side by side in a grid with a 5-pixel gap. The grid is wrapped
		 * in a left-aligned flow panel whose negative border removes the flow layout's vertical
		 * padding.
		 */
		private JPanel createPassFailStatusPanel()
		{
		 	// Create the components
		 	
		 	JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
		 	passFailLabel.setBackground(BACKGROUND_COLOR);
		 	passFailLabel.setToolTipText(Localizer.getString("Image_Conv_Setup_Pass_Fail_Tooltip"));
		 	
		 	// Bound to the "Passed" port. It is refreshed only through readToolOutputs.
		 	passFailStatus_ = new zenriria.PassFailLabel(toolInstance_, "Passed");
		 	passFailStatus_.setBackground(BACKGROUND_COLOR);
		 	// With the fixed plain font the status box is 40x20. With the system font it gets
		 	// 60x22 to leave room for larger text.
		 	if(ToolSetupSupport.useSystemFont() == false)
		 	{
		 		passFailLabel.setFont(PLAIN_FONT);
		 		passFailStatus_.setFont(PLAIN_FONT);
		 		passFailStatus_.setPreferredSize(new Dimension(40,20));  
		 	}
		 	else
		 	{
		 		passFailStatus_.setPreferredSize(new Dimension(60,22));	        		
		 	}
		 	  	
		 	// Style the components
		 	
		 	JPanel gridPanel = new JPanel(new GridBagLayout());
		 	// The bottom inset is -5 with the plain font and 5 with the system font.
		 	if(ToolSetupSupport.useSystemFont() == false)
		 	{       		
		 		gridPanel.setBorder(new EmptyBorder(0,0,-5,0));
		 	}
		 	else
		 	{
		 		gridPanel.setBorder(new EmptyBorder(0,0,5,0));	        		
		 	}	
	    	    	      	
		 	// Add the components
		 	
		 	gridPanel.add(passFailLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		 			,GridBagConstraints.WEST, GridBagConstraints.NONE,
		 			new Insets(0, 0, 0, 0), 0, 0));
		 	
		 	gridPanel.add(passFailStatus_,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		 			,GridBagConstraints.WEST, GridBagConstraints.NONE,
		 			new Insets(0, 5, 0, 0), 0, 0));
		 	
		 	JPanel passFailPanel = new JPanel();
		 	passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));    		
		 	passFailPanel.add(gridPanel);	    	    		

		 	passFailPanel.setBorder(new EmptyBorder(-5,-3,-5,0));
		 	    	    		
		 	return(passFailPanel);    	    	
		 }    	
	
		/**
		 * Titled borders use BOLD_FONT unless the system font is in use, in which case they use
		 * the panel's own font. The mode row spans both columns of row 0. Input and target ranges
		 * share row 1 with 10 pixels of space below them.
		 */
		private JPanel createPixelRangePanel()
		{
		
		 	Font borderFont = getFont();
		 	if(ToolSetupSupport.useSystemFont() == false)
		 	{
		 		borderFont = BOLD_FONT;
		 	}
		 	
		 	JPanel gridPanel = new JPanel(new GridBagLayout());
		 	// The inner empty border is negative, which trims 3 pixels top and bottom and 2 pixels
		 	// on each side from the space the titled border leaves.
		 	CompoundBorder border1 = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		 			Localizer.getString("Image_Conv_Setup_Pixel_Range"),TitledBorder.LEFT,TitledBorder.TOP,borderFont,Color.BLACK),
		 			new EmptyBorder(-3,-2,-3,-2));     		
	    
		 	gridPanel.setBorder(border1);	    			 	

		 	JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		 	modePanel.setBorder(new EmptyBorder(0,0,0,0));
		 	
		 	// Conversion mode
		 	JLabel modeLabel = new JLabel(Localizer.getString("Image_Conv_Setup_Conv_Mode") + ":");
		 	conversionModes_ = new Vector();
		 	conversionModes_.add(Localizer.getString("Min-Max_Range"));  	
		 	conversionModes_.add(Localizer.getString("Fixed_Range"));          	
		 	conversionModesCB_ = new PatchableComboBox(toolInstance_,"Conversion Mode",conversionModes_);  
		 	conversionModesCB_.setToolTipText(Localizer.getString("Image_Conv_Setup_Conv_Mode_TT"));
		 	// Disabled, like every setting widget in this panel, so the summary shows the mode but
		 	// cannot change it.
		 	conversionModesCB_.setEnabled(false);
		 	modePanel.add(modeLabel);
		 	modePanel.add(conversionModesCB_);		
		 	
		 	// Input range
		 	
		 	JPanel rangePanel = new JPanel(new BorderLayout());
		 	CompoundBorder border2 = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		 			Localizer.getString("Image_Conv_Setup_Input_Range"),TitledBorder.LEFT,TitledBorder.TOP,borderFont,Color.BLACK),
		 			new EmptyBorder(0,0,0,0));	        
		 	rangePanel.setBorder(border2);
		 	
		 	inputRangeScroll_ = new RangeScrollBar();
		 	inputRangeScroll_.setToolTipText(Localizer.getString("Image_Conv_Setup_Input_Range_TT"));  	
		 	// Both bars are set to precision 1, disabled, and given a white track.
		 	inputRangeScroll_.setPrecision(1);
		 	inputRangeScroll_.setBackground(BACKGROUND_COLOR);
		 	inputRangeScroll_.setTrackBackground(Color.WHITE);  
		 	inputRangeScroll_.setEnabled(false);
		 	rangePanel.add(inputRangeScroll_,BorderLayout.CENTER);
		 	
		 	// Target range
		 	
		 	JPanel rangePanel2 = new JPanel(new BorderLayout());
		 	CompoundBorder border3 = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		 			Localizer.getString("Image_Conv_Setup_Target_Range"),TitledBorder.LEFT,TitledBorder.TOP,borderFont,Color.BLACK),
		 			new EmptyBorder(0,0,0,0));	        
		 	rangePanel2.setBorder(border3);
		 	
		 	targetRangeScroll_ = new RangeScrollBar();
		 	targetRangeScroll_.setToolTipText(Localizer.getString("Image_Conv_Setup_Target_Range_TT"));  	
		 	targetRangeScroll_.setPrecision(1);
		 	targetRangeScroll_.setBackground(BACKGROUND_COLOR);
		 	targetRangeScroll_.setTrackBackground(Color.WHITE);  
		 	targetRangeScroll_.setEnabled(false);
		 	rangePanel2.add(targetRangeScroll_,BorderLayout.CENTER);
		 	
		 	gridPanel.add(modePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
	             ,GridBagConstraints.WEST, GridBagConstraints.NONE,
       		     new Insets(0, 0, 0, 0), 0, 0));
		 	
		 	gridPanel.add(rangePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
		    	     new Insets(0, 6, 10, 0), 0, 0)); 
		 	
		 	gridPanel.add(rangePanel2, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
		    	     new Insets(0, 10, 10, 6), 0, 0));
		 	
		 	// The plain-font branch uses smaller preferred sizes: the combo is 100x20 and the bars
		 	// 195x50. The system-font branch uses 130x25 and 195x60.
		 	if(!ToolSetupSupport.useSystemFont())
		 	{
		 		modeLabel.setFont(PLAIN_FONT);
		 		conversionModesCB_.setFont(PLAIN_FONT);
		 		inputRangeScroll_.setTextFont(PLAIN_FONT);
		 		targetRangeScroll_.setTextFont(PLAIN_FONT);		 		
		 		conversionModesCB_.setPreferredSize(new Dimension(100,20));  
		 		inputRangeScroll_.setPreferredSize(new Dimension(195,50));
		 		targetRangeScroll_.setPreferredSize(new Dimension(195,50));		 		
		 	}
		 	else
		 	{
		 		conversionModesCB_.setPreferredSize(new Dimension(130,25));
		 		inputRangeScroll_.setPreferredSize(new Dimension(195,60));
		 		targetRangeScroll_.setPreferredSize(new Dimension(195,60));		 			        		
		 	}
		 	
		 	return(gridPanel);	    		    		
		} 	
	
		/**
		 * Row 0 holds the depth label and combo, then the invert box, pushed 75 pixels further
		 * right. Row 1 holds the invalid-pixel label and field. Each cell has a 5-pixel left and
		 * bottom inset.
		 */
		private JPanel createPixelLowerPanel()
		{	    
		 	JPanel gridPanel = new JPanel(new GridBagLayout());
		
		 	JLabel depthLabel = new JLabel(Localizer.getString("Image_Conv_Setup_Target_Pixel_Depth") + ":");
		 	depths_ = new Vector();
		 	// As with the conversion modes, list order decides where each depth appears in the
		 	// combo box.
		 	depths_.add(Localizer.getString("8-bit"));  	
		 	depths_.add(Localizer.getString("16-bit"));          	
		 	depthsCB_ = new PatchableComboBox(toolInstance_,"Target Pixel Depth",depths_);  
		 	depthsCB_.setToolTipText(Localizer.getString("Image_Conv_Setup_Target_Pixel_Depth_TT"));
		 	depthsCB_.setEnabled(false);
		 	
		 	invertCB_ = new PatchableCheckBox(Localizer.getString("Image_Conv_Setup_Invert"),toolInstance_,"Invert");  
		 	invertCB_.setToolTipText(Localizer.getString("Image_Conv_Setup_Invert_TT"));
		 	invertCB_.setEnabled(false);
		 	
		 	JLabel invalidLabel = new JLabel(Localizer.getString("Image_Conv_Setup_Invalid_Pixel_Value") + ":");
		 	invalidPixels_ = new PatchableRealTextField(toolInstance_,"Value For Invalid Pixels");
		 	// Displays the invalid-pixel value with at least one integer digit and exactly two
		 	// decimals.
		 	invalidPixels_.setMatchPattern("##0.00");
		 	invalidPixels_.setToolTipText(Localizer.getString("Image_Conv_Setup_Invalid_Pixel_ValueTT"));
		 	invalidPixels_.setEnabled(false);
		 	
		 	gridPanel.add(depthLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
		    		,GridBagConstraints.WEST, GridBagConstraints.NONE,
		                new Insets(0, 5, 5, 0), 0, 0));

		 	gridPanel.add(depthsCB_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
		    		,GridBagConstraints.WEST, GridBagConstraints.NONE,
		                new Insets(0, 5, 5, 0), 0, 0));	        
			
		 	gridPanel.add(invertCB_, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
		    		,GridBagConstraints.WEST, GridBagConstraints.NONE,
		                new Insets(0, 75, 5, 0), 0, 0));	        	        
			
		 	gridPanel.add(invalidLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
		    		,GridBagConstraints.WEST, GridBagConstraints.NONE,
		                new Insets(0, 5, 5, 0), 0, 0));	        

		 	gridPanel.add(invalidPixels_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
		    		,GridBagConstraints.WEST, GridBagConstraints.NONE,
		                new Insets(0, 5, 5, 0), 0, 0));	        

		 	if(!ToolSetupSupport.useSystemFont())
		 	{
		 		depthLabel.setFont(PLAIN_FONT);
		 		depthsCB_.setFont(PLAIN_FONT);	        		
		 		invertCB_.setFont(PLAIN_FONT);
		 		invalidLabel.setFont(PLAIN_FONT);
		 		invalidPixels_.setFont(PLAIN_FONT);
		 		depthsCB_.setPreferredSize(new Dimension(60,20));
		 		invalidPixels_.setPreferredSize(new Dimension(60,20));
		 	}
		 	else
		 	{
		 		depthsCB_.setPreferredSize(new Dimension(80,22));	
		 		invalidPixels_.setPreferredSize(new Dimension(80,22));	

		 	}
		 	
		 	return(gridPanel);	    		    		
		} 	
	
		/**
		 * Reads the range from the tool's "Input Range" property when portValues is null, and
		 * otherwise from the table under the panel's full name plus "Input Range". If no range is
		 * found, the bar keeps its previous values. Any exception is caught and reported here, so
		 * readToolInputs continues.
		 */
		private void getInputRange(Hashtable portValues)
		{
			WTRange1D wtLevel = null;    	
	    	try
	    	{    		
	    		if (portValues == null)     		
	    		{  				
					String portName = "Input Range";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();	
						VTRange1D vtLevels = (VTRange1D)port.getValue();		
						wtLevel = (WTRange1D)vtLevels.getAsWTBase();	
			    	}   

	    		}
	    		else
	    		{
	    			// runtimePanel_ holds this panel once the outer constructor has run, so the
	    			// prefix is the same fullToolName_ that imageChanged uses.
	    			wtLevel = (WTRange1D)portValues.get(ImageConversionRuntime.this.runtimePanel_.fullToolName_ + "Input Range");	    			
	    		}
	    		
	    		if(wtLevel != null)
	    		{
	    			// The range's start and end become the bar's minimum and maximum. The scroll
	    			// limits are always reset to 0 and 100, whatever range was read.
	    			inputRangeScroll_.setRangeMode(0);
	    			inputRangeScroll_.setMinRange(wtLevel.getStart());
	    			inputRangeScroll_.setMaxRange(wtLevel.getEnd());
		        	inputRangeScroll_.setRangeScrollMin(0.0);
		        	inputRangeScroll_.setRangeScrollMax(100.0);	    			
	    		}

	    	}    
	    	catch(Exception e)
	    	{
				displayErrorMessage(e.getMessage());
	    	}	          
	    } 
	
		/**
		 * Works the same way as getInputRange, but uses the "Target Range" port and the target
		 * bar.
		 */
		private void getTargetRange(Hashtable portValues)
		{
			WTRange1D wtLevel = null;    	
	    	try
	    	{    		
	    		if (portValues == null)     		
	    		{  				
					String portName = "Target Range";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();	
						VTRange1D vtLevels = (VTRange1D)port.getValue();		
						wtLevel = (WTRange1D)vtLevels.getAsWTBase();	
			    	}   

	    		}
	    		else
	    		{
	    			wtLevel = (WTRange1D)portValues.get(ImageConversionRuntime.this.runtimePanel_.fullToolName_ + "Target Range");	    			
	    		}
	    		
	    		if(wtLevel != null)
	    		{
	    			targetRangeScroll_.setRangeMode(0);
	    			targetRangeScroll_.setMinRange(wtLevel.getStart());
	    			targetRangeScroll_.setMaxRange(wtLevel.getEnd());
		        	targetRangeScroll_.setRangeScrollMin(0.0);
		        	targetRangeScroll_.setRangeScrollMax(100.0);	    			
	    		}

	    	}    
	    	catch(Exception e)
	    	{
				displayErrorMessage(e.getMessage());
	    	}	          
	    } 	
	}	
}
