/*
 * Builds and drives the setup screen for an image conversion tool. The outer setup reads the saved
 * card ordinal when setup opens and writes it back when setup closes. It also reacts to link and
 * tool-origin events by rerunning the tool and redrawing ROIs. The inner setup panel creates the
 * info panel, an input image panel with two ROI ports, a separate output image panel, and four
 * cards: general, ROI, settings and display. The ROI and settings cards are enabled only while the
 * "Input Image" port holds a valid image. Edits on the ROI and settings cards are written to the
 * tool's ports, after which the tool is run and its outputs are refreshed; the settings card also
 * swaps the output image panel in place of the input one while it is on top.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.Floatable;
import common.FloatablePanel;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.ShapeListROI;

import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTRange1D;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTOrigin;
import vdi.VTRange1D;
import vdi.VTShapeList;

import vdm.DataType;

public class ImageConversionSetup extends BaseToolSetup 
{
	public static final String VALUE_PATTERN = "##0.00";
	
	/**
	 * The base constructor stores the tool and notifier first, because createPanels in the panel
	 * constructor reads them. setupPanel_ then holds the subclass that the rest of this class
	 * casts back to ImageConversionSetupPanel.
	 */
	protected ImageConversionSetup(Tool1 toolInstance, SetupNotifier setupNotifier)
	{
		super(toolInstance, setupNotifier);
		
		setupPanel_ = new ImageConversionSetupPanel(toolInstance, setupNotifier);
	}

	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		ToolSetupSupport.ToolOutputPort port = null;
		toolOutput.addPort("Output Image", DataType.kImage, false);
		toolOutput.setHasSuccessPort(true);
		
		return toolOutput;
	}
	
	/**
	 * The setup chunk is read from the tool first so that its saved ordinal can choose the
	 * starting card. Without a valid input image, the card and the info panel are both forced to
	 * ordinal 0 and the saved choice is ignored. The base enterToolSetup runs last, after the card
	 * has been chosen.
	 */
	void enterToolSetup()
	{
		toolSetupChunk_ = new ToolSetupChunk();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
		
		boolean validImage = isValidImageInPort();
		((ImageConversionSetupPanel)setupPanel_).enableRadioButtons(validImage);
		
		if(validImage)
			((ImageConversionSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		else
		{
			((ImageConversionSetupPanel)setupPanel_).setSetupOrdinal(0);
			((BaseInfoPanel)infoPanel_).setInfoOrdinal(0);
		}		

		super.enterToolSetup();
	}
	
	/**
	 * Base exit runs first. The currently selected card ordinal is then stored and written to the
	 * tool, so the next enterToolSetup reopens the same card. This depends on enterToolSetup
	 * having created toolSetupChunk_ earlier.
	 */
	void exitToolSetup()
	{
		super.exitToolSetup();
		
		toolSetupChunk_.setSetupOrdinal(((ImageConversionSetupPanel)setupPanel_).getSetupOrdinal());
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}	
	
	/**
	 * The handled flag routes every event this method does not consume to the base class. That
	 * includes links on other ports and every event type other than 1, 2 and 6.
	 */
	public void eventOccurred(SetupEvent event)
	{
		int type = event.getType();
		ImageConversionSetupPanel setupPanel = (ImageConversionSetupPanel)setupPanel_;
		boolean handled = false;
		
		switch(type)
		{
			case 1:  // link created
				// For link events the event data is the name of the linked port. An input image
				// link enters the panel only when the image is valid, but the radio buttons are
				// switched either way.
				String portName = (String)event.getData();
				if(portName.equals("Input Image"))
				{
					boolean imageOK = isValidImageInPort();				
					
					if(imageOK)
					{
						 setupPanel.enterPanel();
					}
					setupPanel.enableRadioButtons(imageOK);
					handled = true;
				}
				else
				{
					if(portName.equals("Tool Origin"))
					{
						// The tool is rerun before updateROIs so that the origin port already
						// holds its new value when the ROIs are drawn against it.
						toolInstance_.run();
						setupPanel.imagePanel_.updateROIs();  //update ROIs when we have a new tool origin
						handled = true;
					}
				}
				break;
				
			case 2:  // link deleted
				portName = (String)event.getData();
				if(portName.equals("Input Image"))
				{
					setupPanel.enableRadioButtons(isValidImageInPort());
					handled = true;
				}
				else
				{
					if(portName.equals("Tool Origin"))
					{
						toolInstance_.run();
						setupPanel.imagePanel_.updateROIs();  //update ROIs when the tool origin changes
						handled = true;
					}
				}		
				break;
				
			case 6:  // tool origin updated
				// Only an unpatched shape list port is rewritten, because a linked port takes its
				// value from upstream. The drawn ROI is re-based on the new origin and then
				// written back through writeInputShapeListROItoPort.
				WTOrigin wtOrigin = (WTOrigin)event.getData();
				BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Input Shape List");
				if(portROI != null)
				{
					// Looks the port up by index here, while writeInputShapeListROItoPort looks it
					// up by name; both reach the same "Input Shape List" port.
					int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
					Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty(); 
					if(!port.isPatched())
					{
						ShapeListROI roi = (ShapeListROI)portROI.getROI();
						if(roi != null)
						{
							roi.makeRelativeTo(wtOrigin);
							writeInputShapeListROItoPort(roi);
						}
					}
				}
				handled = true;
				break;
		}
		if(!handled)
			super.eventOccurred(event);
	}
	
	boolean writeInputShapeListROItoPort(ShapeListROI roi) 
	{
		boolean success = true;
		
		try
		{
			if(roi != null)
			{
				String portName = "Input Shape List";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTShapeList wtList = roi.getShapeList();
					VTShapeList vtList = new VTShapeList(wtList);
					port.setValue(vtList);
					setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
					if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi)) {
						setupPanel_.roiOffImage(portName, this, 1);
					}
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
		catch(Exception e)
		{
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Card container for this tool. The label fields are localization keys that are used both when
	 * adding each card and, later, as the names for enabling or clicking it.
	 */
	class ImageConversionSetupPanel extends BaseSetupPanel
	{
    	/**
    	 * Key under which the general card is added and by which it is clicked whenever no valid
    	 * image is present.
    	 */
    	private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";

		String roiButtonLabel_ = "Image_Conv_Setup_ROI_SetupRB_Label";
		String settingsButtonLabel_ = "Image_Conv_Setup_Settings_SetupRB_Label";
		private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();
		
		BaseGeneralPane generalPanel_;
		ImageConversionDisplayPanel displayPanel_;
		ImageConversionROIPanel roiPanel_;
		ImageConversionSettingsPanel settingsPanel_;
    	
		private BaseImagePanel outputImagePanel_;
		
		/**
		 * createPanels uses cardPanel_, which no code shown here assigns, so it must already exist
		 * when the base constructor returns.
		 */
		public ImageConversionSetupPanel(Tool1 toolInstance, SetupNotifier setupNotifier)
		{
			super(toolInstance, setupNotifier);
			
			createPanels();
		}
		
		 /**
		  * After the base and card panel enter, a missing image redraws the ROIs, disables the ROI
		  * and settings cards and clicks the general card. This keeps the user from staying on a
		  * card that has just been disabled.
		  */
		 public void enterPanel() 
		 {
			 super.enterPanel();
			 
			 cardPanel_.enterPanel();
			 
			 showImageValues();
			 boolean imageOK = ImageConversionSetup.this.isValidImageInPort();

			 if (!imageOK) 
			 {
				 ImageConversionSetup.this.setupPanel_.imagePanel_.updateROIs();  //update ROIs when no image is available
				 enableRadioButtons(false);
				 cardPanel_.doClick(generalRadioButtonLabel_);
			 }
			 else 
			 {
				 enableRadioButtons(true);
			 }
		 }  
		 
		 public void exitPanel() 
		 {
			 super.exitPanel();
			 
			 cardPanel_.exitPanel();
			 setupNotifier_.fireNotification(4, this);
		 }
		 
		 /**
		  * With a valid image, the input image is pushed to the image panel, the cards are enabled
		  * and the ROIs are redrawn. An exception while reading the port is swallowed so that
		  * cardPanel_.imageChanged still runs. A null image skips only the panel update. Without a
		  * valid image, the same fallback as in enterPanel applies.
		  */
		 public void imageChanged(int toolExecutionState) 
		 {
			 super.imageChanged(toolExecutionState);
			 
			 boolean imageOK = ImageConversionSetup.this.isValidImageInPort();
			 if (imageOK) 
			 {
				 try 
				 {
					 String imagePortName = "Input Image";
					 PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					 Port1 imagePort = (Port1)imagePropRef.getProperty();
					 VTImage vtImage = (VTImage)imagePort.getValue();
					 WTImage wtImage = (WTImage)vtImage.getAsWTBase();
					 if (wtImage != null)
					 {
						 imagePanel_.updateImage(wtImage);
						 enableRadioButtons(true);
						 imagePanel_.updateROIs();  //update ROIs when an image becomes available
					 }
				 }
				 catch(Exception e)
				 {
				 }
				 
				 cardPanel_.imageChanged(toolExecutionState);
			 }
			 else 
			 {
				 enableRadioButtons(false);
				 cardPanel_.doClick(generalRadioButtonLabel_);
			 }
		 }  
		 
		 /**
		  * Forwards the new instance to the output image panel and to every card through the card
		  * panel. It needs createPanels to have run, because outputImagePanel_ is used without a
		  * null check.
		  */
		 protected void setToolInstance(Runnable1 toolInstance)
		 {
		 	super.setToolInstance(toolInstance);
		 	
			outputImagePanel_.setToolInstance(toolInstance);
			cardPanel_.setToolInstance(toolInstance);
		 }
		 
		 /**
		  * True only when the origin port holds a non-zero x, y or angle. For example, origin (0,
		  * 0) at angle 0 gives false and the red origin ROI stays hidden, while (12.5, 0) gives
		  * true. A missing port gives false. An exception shows its message and also gives false.
		  */
		 public boolean showToolOriginValue() 
		 {
			 boolean showToolOrigin = false;
			 try 
			 {
				 String originPortName = "Tool Origin";
				 PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
				 if (originPropRef != null) 
				 {
					 Port1 originPort = (Port1)originPropRef.getProperty();
					 VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
					 WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
					 if (wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 || wtOrigin.getAngle() != 0.0)
						 showToolOrigin = true;
				 }	         
			 } 
			 catch(Exception ex) 
			 {
				 displayErrorMessage(ex.getMessage());
			 }
			 return showToolOrigin;
		 }
		 
		 /**
		  * Registers both ROI ports on the input image panel and records the same colors in
		  * setupROIs_ for the display card. The tooltip is set only if the shape list port was
		  * found.
		  */
		 private void createROIs()
		 {
			 imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			 setupROIs_.put("Tool Origin", Color.RED);  //for ROI & Display setups
			 
			 imagePanel_.addROIPortName("Input Shape List", true, Color.ORANGE);
			 setupROIs_.put("Input Shape List", Color.ORANGE);  //for ROI & Display setups
			 
			 BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Input Shape List");
			 if(portROI != null)
				 portROI.setToolTipText(Localizer.getString("Image_Conv_Setup_ROI_Tooltip"));
		 }
		 
		 /**
		  * Passes the ordinal straight to the card panel; enterToolSetup calls this with the saved
		  * ordinal or with 0.
		  */
		 void setSetupOrdinal(int ordinal)
		 {
			 cardPanel_.setTopCard(ordinal);
		 }		 
		 	
		 int getSetupOrdinal()
		 {
		 	return cardPanel_.getSelectedOrdinal();
		 }
		 
		 /**
		  * Order matters: imagePanel_ must exist before createROIs registers ports on it and
		  * before the general pane receives it. The cards must all be added before the upper and
		  * lower halves are laid out.
		  */
		 private void createPanels()
		 {
			 ImageConversionSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "Image_Conv_Setup_Info_1", "images/imageConvInfo.png", "Image_Conv_Setup_Info_2", null);
			 
			 imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_) 
			 {
				// Only edits to the shape list ROI are acted on. A successful write reruns the
				// tool and redraws the ROIs, and any exception is passed to checkForROIOffImage.
				// Changes to the origin ROI are ignored here.
				protected void roiChanged(BaseImagePanel.PortROI portROI) {
					if(portROI.getPortName().equals("Input Shape List"))
					{
						try
						{
							ShapeListROI roi = (ShapeListROI)portROI.getROI();
							if(writeInputShapeListROItoPort(roi))
							{
								toolInstance_.run();
								ImageConversionSetupPanel.this.imagePanel_.updateROIs();
							}
						}
						catch(Exception e)
						{
							ImageConversionSetupPanel.this.checkForROIOffImage(e, "Input Shape List", ImageConversionSetup.this);
						}
					}
				}
			};
			
			// Kept apart from imagePanel_, and shown only while the settings card is on top, which
			// swaps it into outerImagePanel_.
			outputImagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);  //used to display the Output Image
			outputImagePanel_.roiEditor_.setImageNameVisible(true);
			outputImagePanel_.setPreferredSize(new Dimension(436, 321));
			 
			 createROIs();
			 
			 generalPanel_ = new BaseGeneralPane(toolInstance_, setupNotifier_, true, imagePanel_);
			 cardPanel_.addPanel(generalPanel_, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");
			 
			 roiPanel_ = new ImageConversionROIPanel(toolInstance_, this);
			 cardPanel_.addPanel(roiPanel_, roiButtonLabel_, "Image_Conv_Setup_ROIRB_Tooltip");
			 
			 settingsPanel_ = new ImageConversionSettingsPanel(toolInstance_, this);
			 cardPanel_.addPanel(settingsPanel_, settingsButtonLabel_, "Image_Conv_Setup_SettingsRB_Tooltip");
			 
			// Set skeleton data for ports in Display Panel.
			 displayPanel_ = new ImageConversionDisplayPanel(toolInstance_, this);
			 displayPanel_.setSetupROIs(setupROIs_);
			 cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");
			 
			 addPanelUpperHalf();
			 addPanelLowerHalf();
		 }
		 
		 /**
		  * Switches only the ROI and settings cards; the general and display cards stay enabled
		  * whatever the image state.
		  */
		 protected void enableRadioButtons(boolean enableState)
		 {
			cardPanel_.enablePanel(roiButtonLabel_, enableState);
			cardPanel_.enablePanel(settingsButtonLabel_, enableState);
		}
	}	
		
	 /**
	  * Display card listing the tool's ports. Its constructor builds the port description from
	  * getToolOutput and starts with an empty ROI color table, which createPanels then replaces
	  * with setupROIs_.
	  */
	 public class ImageConversionDisplayPanel extends BaseDisplayPane implements iToolSetupCard  
	{
		private boolean displaySetupInitialized_ = false;
		
		public ImageConversionDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
		{
			super(setupPanel);
			
			toolInstance_ = toolInstance;
			
			// Initialize the table with tool inputs/outputs.
    		super.setToolOutput(ImageConversionSetup.getToolOutput(ToolSetupSupport.createToolOutput(183)));
    		setSetupROIs(new Hashtable<String, Color>());
    		setBorder(new EmptyBorder(-5, -2, 0, 7));
		}
		 
		public void updatePortValues() 
		{
			super.updatePortValues();
		}
		
		public void enterPanel() 
		{
			// Because the flag is cleared just before the check, updateTable runs on every entry.
			// Setting the flag afterwards is what lets imageChanged refresh values.
			displaySetupInitialized_ = false;
			if (!displaySetupInitialized_) 
			{
				updateTable(toolInstance_);
				displaySetupInitialized_ = true;
			}
		}
		
		public void exitPanel() 
		{
			// don't need to do anything
		}
		
		/**
		 * All active ROIs are hidden first, so that the base updateROIs shows only the ones this
		 * card selects. If the floating panel is visible and holds some other editor, this image
		 * panel floats itself so the floating window follows the card.
		 */
		public void enterCardPanel() 
		{
			// First, hide all ROIs.
			BaseImagePanel.PortROI portROI = null;
			for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) 
			{
				portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
				portROI.setVisible(false);
			}
			
			// Update values of all ports
			updatePortValues();
			
			// Update selected ROIs
			updateROIs(setupPanel_.toolExecutionState_);
			setupPanel_.imagePanel_.updateROIs();
			setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
			  
			 FloatablePanel floatable = FloatablePanel.getInstance();
			 if(floatable.isVisible() && floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)
				 setupPanel_.imagePanel_.floatSelf();
		}
		
		public void exitCardPanel() 
		{
			// don't need to do anything
		}
		
		public void updateROIs(int toolExecutionState) 
		{
			super.updateROIs(toolExecutionState);
		}
		
		/**
		 * Values and ROIs are refreshed only after enterPanel has built the table; the watermark
		 * is hidden in every case.
		 */
		public void imageChanged(int toolExecutionState) 
		{
			// update port values and ROI locations when image is changed
			if(displaySetupInitialized_)
			{
				updatePortValues();
				updateROIs(toolExecutionState);
			}
			setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
		}
		
		public void setToolInstance(Runnable1 toolInstance)
		{
			toolInstance_ = toolInstance;
		}
	}
	
	/**
	 * Card for drawing the "Input Shape List" ROI. For a new tool it tries to place a default ROI
	 * on first entry.
	 */
	public class ImageConversionROIPanel extends JPanel implements iToolSetupCard
	{
		Font  borderPlainFont_;
	    
		boolean initializing_;
		
		public ImageConversionROIPanel(Runnable1 tool, ImageConversionSetupPanel setupPanel) 
		{
			setupPanel_ = setupPanel;
			createPanels();
		}

		 private void createPanels() 
		 {
		 }

		// iToolSetupCard Interface methods.
	
		public void enterPanel() 
		{
	    	initializing_ = true;
		   
	   	 	readToolOutputs();
	   	 	readToolInputs();

	   	 	// newTool_ is cleared only when displayDefaultROI reports success, so a failed attempt
	   	 	// is retried on the next entry. The ROI redraw and the tool run happen either way.
	   	 	if(setupPanel_.newTool_)
	   	 	{
   	 			try 
	   	 		{
   	 				String portName = "Input Shape List";
   	 				if(setupPanel_.displayDefaultROI(portName, ImageConversionSetup.this))
   	 	            {
   	 					setupPanel_.newTool_ = false;
   	 	            }
   	 				setupPanel_.imagePanel_.updateROI(portName);
   	 				toolInstance_.run();
   	 			}
   	 			catch(Exception ex)
   	 			{
   	 				setupPanel_.displayErrorMessage(ex.getMessage());
   	 			}
	   	 	}
	   	 	
	   	 	initializing_ = false;
	    }
	         
		public void exitPanel() 
	    {
			// don't need to do anything
	    }

		/**
		 * Hides every active ROI and then shows only what this card needs. The shape list becomes
		 * editable and locked as the active list ROI, so the editor's list edits go to it.
		 */
		public void enterCardPanel() 
		{
			// First, hide all ROIs.
			BaseImagePanel.PortROI portROI = null;
			for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) 
			{
				portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
				portROI.setVisible(false);
			}
	       
			// Update values of all ports
			readToolInputs();
			readToolOutputs();
			
			// Update selected ROIs
			updateROIs(true);
			setupPanel_.imagePanel_.updateROIs();
		}
		
		public void exitCardPanel() 
		{
			updateROIs(false);

			setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
			setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
		}
	
		public void imageChanged(int toolExecutionState) 
		{
	    }
	    
		public void setToolInstance(Runnable1 toolInstance) 
	    {
			toolInstance_ = toolInstance;
	    }
		
		private void readToolInputs() 
		{
		}
	    
		private void readToolOutputs() 
		{
		}
	    
		/**
		 * The origin ROI is shown only when show is true and the origin is not the identity. The
		 * visibility and editability of the shape list follow show. Any exception in the extents
		 * check is shown as an error message rather than thrown.
		 */
		private void updateROIs(boolean show) 
		{
			BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
			if (portROI != null) 
			{
				if (show) 
				{
					portROI.setVisible(((ImageConversionSetupPanel)setupPanel_).showToolOriginValue());
				}
				else 
				{
					portROI.setVisible(false);
				}
			}
	     	
			portROI = setupPanel_.imagePanel_.getPortROI("Input Shape List");
			if(portROI != null) 
			{
				portROI.setVisible(show);
				portROI.setEditable(show);
	            
				ShapeListROI listROI = (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Input Shape List"); 
	          	setupPanel_.imagePanel_.roiEditor_.setActiveListROI(listROI); 
	          	setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
			}
	     	
			try 
			{
				setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
				if(!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))  //ROI mapping error
				{
					setupPanel_.roiOffImage("Input Shape List", ImageConversionSetup.this, 1);
	         	}
			}
			catch(Exception e) 
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}	
	    }
	}
	
	 /**
	  * Settings card that binds its controls to the "Conversion Mode", "Input Range", "Target
	  * Range", "Target Pixel Depth", "Invert" and "Value For Invalid Pixels" ports. Each edit
	  * writes its port, runs the tool and refreshes the pass/fail label and the output image.
	  */
	 public class ImageConversionSettingsPanel extends JPanel implements iToolSetupCard  
	{
	    Font borderPlainFont_;
	    
	    /**
	     * Raised while getInputRange or getTargetRange load port values into the scroll bars, so
	     * that the adjustment listeners skip writing back.
	     */
	    boolean initializing_;

	    private PassFailLabel passFailStatus_;
		private JPanel passFailSection_;
		
	    /**
	     * Holds the localized mode names in a fixed order, Min-Max first and Fixed second;
	     * getInputRange compares the selected item against the same localized Fixed string.
	     */
	    private Vector conversionModes_ = new Vector();
	    private PatchableComboBox conversionModesCB_;
        private RangeScrollBar inputRangeScroll_;
        private RangeScrollBar targetRangeScroll_;
	    private Vector depths_ = new Vector();
        private PatchableComboBox depthsCB_;
        private PatchableCheckBox invertCB_;
        private PatchableRealTextField invalidPixels_;

		   public ImageConversionSettingsPanel(Runnable1 tool, ImageConversionSetupPanel setupPanel) 
		    {
		   	 // As in the ROI card, this assigns the enclosing setup's setupPanel_ field, which
		   	 // every method here reads and casts.
		   	 setupPanel_ = setupPanel;
		   		 createPanels();
		    }

		    private void createPanels() 
		    {		
		    	// Pass/fail row first, then a grid whose row 0 is the pixel range block and whose
		    	// row 1 holds depth, invert and invalid-value controls; all stack in a
		    	// left-aligned vertical flow with no gap.
		    	passFailSection_ = createPassFailStatusPanel();
		    	JPanel rangePanel = createPixelRangePanel();
		    	JPanel lowerPanel = createPixelLowerPanel();
		    	
		    	JPanel gridPanel = new JPanel(new GridBagLayout());
		    	gridPanel.add(rangePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				     																	  GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		    	gridPanel.add(lowerPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				     																     GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		    	add(passFailSection_);
		    	add(gridPanel);
		    	this.setBorder(new EmptyBorder(-5, -2, -5, 6));
		    	this.setLayout(new VerticalFlowLayout());
		    	((VerticalFlowLayout)getLayout()).setAlignment(0);
		    	((VerticalFlowLayout)getLayout()).setVgap(0);
		    }
		    
		    /**
		     * Label and live pass/fail status sit side by side. Fonts and sizes change depending
		     * on whether the system font is used.
		     */
		    private JPanel createPassFailStatusPanel() 
		    {
		    	JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
		    	passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);		    	
		    	passFailLabel.setToolTipText(Localizer.getString("Image_Conv_Setup_Pass_Fail_Tooltip"));
		    	
		    	passFailStatus_	= new PassFailLabel(toolInstance_, "Passed");
		    	passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		    	
				if (!ToolSetupSupport.useSystemFont()) 
				{
					passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
					passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
					passFailStatus_.setPreferredSize(new Dimension(40, 20));
				} 
				else 
				{
					passFailStatus_.setPreferredSize(new Dimension(60, 22));
				}

		    	JPanel gridPanel = new JPanel(new GridBagLayout());
				if (!ToolSetupSupport.useSystemFont()) 
				{
					gridPanel.setBorder(new EmptyBorder(0, 0, -5, 0));
				} 
				else 
				{
					gridPanel.setBorder(new EmptyBorder(0, 0, 5, 0)); 
				}		    	
		    	
		    	gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
		    																		    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		    	gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
		    																			GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		    	JPanel passFailPanel = new JPanel();
		    	passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		    	passFailPanel.add(gridPanel);
		    	
		    	passFailPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
	 
		    	return passFailPanel;
		    }
		    
		    /**
		     * Titled block with the mode combo spanning row 0, and the input and target range
		     * scroll bars side by side in row 1.
		     */
		    private JPanel createPixelRangePanel() 
		    {
		    	Font borderFont = this.getFont();
				if (!ToolSetupSupport.useSystemFont()) 
				{
					borderFont = BaseSetupPanel.BOLD_FONT;
				}
				
		    	JPanel gridPanel = new JPanel(new GridBagLayout());
		    	CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
					   	       											Localizer.getString("Image_Conv_Setup_Pixel_Range"), 
					   	       											TitledBorder.LEFT,
					   	       											TitledBorder.TOP, 
					   	       											borderFont, 
					   	       											Color.BLACK), new EmptyBorder(-3, -2, -3, -2));
		    	gridPanel.setBorder(border);
		    	
		    	JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		    	modePanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		    	
		    	JLabel modeLabel = new JLabel(Localizer.getString("Image_Conv_Setup_Conv_Mode") + ":");
		    	conversionModes_ = new Vector();
		    	conversionModes_.add(Localizer.getString("Min-Max_Range"));
		    	conversionModes_.add(Localizer.getString("Fixed_Range"));
		    	conversionModesCB_ = new PatchableComboBox(toolInstance_, "Conversion Mode", conversionModes_);
		    	conversionModesCB_.setToolTipText(Localizer.getString("Image_Conv_Setup_Conv_Mode_TT"));
		    	conversionModesCB_.addActionListener(new ActionListener() 
		    	{
					public void actionPerformed(ActionEvent e) 
					{
						try 
						{
							// The mode is written first, so that getInputRange sees the new
							// selection and enables the input range only in Fixed mode. Only then
							// is the tool run and its outputs reread.
							conversionModesCB_.writeToDevice();
							getInputRange();
							toolInstance_.run();
							readToolOutputs();
						} 
						catch (Exception ex) 
						{
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
					}
		    	});
		    	
		    	modePanel.add(modeLabel);
		    	modePanel.add(conversionModesCB_);
		    	
		    	JPanel inputPanel = new JPanel(new BorderLayout());
		    	CompoundBorder inputBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
												   	       											Localizer.getString("Image_Conv_Setup_Input_Range"), 
												   	       											TitledBorder.LEFT,
												   	       											TitledBorder.TOP, 
												   	       											borderFont, 
												   	       											Color.BLACK), new EmptyBorder(0, 0, 0, 0));
		    	inputPanel.setBorder(inputBorder);		    	
		    	
		    	inputRangeScroll_ = new RangeScrollBar();
		    	inputRangeScroll_.setToolTipText(Localizer.getString("Image_Conv_Setup_Input_Range_TT"));
		    	inputRangeScroll_.setPrecision(1);
		    	inputRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		    	inputRangeScroll_.setTrackBackground(Color.white);
		    	inputRangeScroll_.addAdjustmentListener(new AdjustmentListener() 
		    	{
					public void adjustmentValueChanged(AdjustmentEvent e) 
					{
		    			// The adjustment listeners fire whenever the scroll bar is changed,
		    			// including when getInputRange or getTargetRange load values from the
		    			// ports; the initializing_ flag keeps those loads from writing back and
		    			// rerunning the tool. getInputRange and getTargetRange set it while they
		    			// load values into the scroll bars.
		    			if(!initializing_)
		    			{
		    				 // setInputRange already runs the tool and rereads the outputs; these
		    				 // two lines do both again after it returns.
		    				 setInputRange();
		    				 toolInstance_.run();						
		    				 readToolOutputs();
		    			}
					}
		    	});
		    	inputPanel.add(inputRangeScroll_, BorderLayout.CENTER);

		    	JPanel targetPanel = new JPanel(new BorderLayout());
		    	CompoundBorder targetBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
												   	       											Localizer.getString("Image_Conv_Setup_Target_Range"), 
												   	       											TitledBorder.LEFT,
												   	       											TitledBorder.TOP, 
												   	       											borderFont, 
												   	       											Color.BLACK), new EmptyBorder(0, 0, 0, 0));
		    	targetPanel.setBorder(targetBorder);		    	
		    	
		    	targetRangeScroll_ = new RangeScrollBar();
		    	targetRangeScroll_.setToolTipText(Localizer.getString("Image_Conv_Setup_Target_Range_TT"));
		    	targetRangeScroll_.setPrecision(1);
		    	targetRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);	
		    	targetRangeScroll_.setTrackBackground(Color.white);
		    	targetRangeScroll_.addAdjustmentListener(new AdjustmentListener() 
		    	{
					public void adjustmentValueChanged(AdjustmentEvent e) 
					{
		    			// Same guard as the input range: loads from getTargetRange must not write
		    			// the target range back.
		    			if(!initializing_)
		    			{
		    				 setTargetRange();
		    				 toolInstance_.run();						
		    				 readToolOutputs();
		    			}
					}
		    	});
		    	targetPanel.add(targetRangeScroll_, BorderLayout.CENTER);
		    	
		    	gridPanel.add(modePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
													     																  GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		    	gridPanel.add(inputPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
		     																  		 GridBagConstraints.NONE, new Insets(0, 6, 10, 0), 0, 0));
		    	gridPanel.add(targetPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
		   																  			  GridBagConstraints.NONE, new Insets(0, 10, 10, 6), 0, 0));
				
				if (!ToolSetupSupport.useSystemFont()) 
				{
					modeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
					conversionModesCB_.setFont(BaseSetupPanel.PLAIN_FONT);
					inputRangeScroll_.setTextFont(BaseSetupPanel.PLAIN_FONT);
					targetRangeScroll_.setTextFont(BaseSetupPanel.PLAIN_FONT);
					conversionModesCB_.setPreferredSize(new Dimension(100, 20));
					inputRangeScroll_.setPreferredSize(new Dimension(195, 50));
					targetRangeScroll_.setPreferredSize(new Dimension(195, 50));
				} 
				else
				{
					conversionModesCB_.setPreferredSize(new Dimension(130, 25));
					inputRangeScroll_.setPreferredSize(new Dimension(195, 60));
					targetRangeScroll_.setPreferredSize(new Dimension(195, 60));
				}
		    	
		    	return gridPanel;
		    }
		    
		    private JPanel createPixelLowerPanel() 
		    {
				JPanel gridPanel = new JPanel(new GridBagLayout());
				
		    	JLabel depthLabel = new JLabel(Localizer.getString("Image_Conv_Setup_Target_Pixel_Depth") + ":");
		    	depths_ = new Vector();
		    	depths_.add(Localizer.getString("8-bit"));
		    	depths_.add(Localizer.getString("16-bit"));
		    	// Depth choices are the localized 8-bit and 16-bit strings, bound to the "Target
		    	// Pixel Depth" port.
		    	depthsCB_ = new PatchableComboBox(toolInstance_, "Target Pixel Depth", depths_);
		    	depthsCB_.setToolTipText(Localizer.getString("Image_Conv_Setup_Target_Pixel_Depth_TT"));
		    	depthsCB_.addActionListener(new ActionListener() 
		    	{
					public void actionPerformed(ActionEvent e) 
					{
						try 
						{
							depthsCB_.writeToDevice();
							toolInstance_.run();
							readToolOutputs();
						} 
						catch (Exception ex) 
						{
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
					}
		    	});
		    	
		    	invertCB_ = new PatchableCheckBox(Localizer.getString("Image_Conv_Setup_Invert"), toolInstance_, "Invert");
		    	invertCB_.setToolTipText(Localizer.getString("Image_Conv_Setup_Invert_TT"));
		    	invertCB_.addActionListener(new ActionListener() 
		    	{
					public void actionPerformed(ActionEvent e) 
					{
						try 
						{
							invertCB_.writeToDevice();
							toolInstance_.run();
							readToolOutputs();
						} 
						catch (Exception ex) 
						{
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
					}
		    	});

		    	JLabel invalidLabel = new JLabel(Localizer.getString("Image_Conv_Setup_Invalid_Pixel_Value") + ":");
		    	invalidPixels_  = new PatchableRealTextField(toolInstance_, "Value For Invalid Pixels");
		    	invalidPixels_.setMatchPattern(VALUE_PATTERN);
		    	invalidPixels_.setToolTipText(Localizer.getString("Image_Conv_Setup_Invalid_Pixel_ValueTT"));
		    	invalidPixels_.addActionListener(new ActionListener() 
		    	{
					public void actionPerformed(ActionEvent e) 
					{
						try 
						{
							// The tool is rerun only when writeToDevice changed what getValue
							// reports; otherwise the write happens without a run.
							double prevValue = invalidPixels_.getValue();
							invalidPixels_.writeToDevice();
							if(prevValue != invalidPixels_.getValue())
							{
								toolInstance_.run();
								readToolOutputs();
							}
						} 
						catch (Exception ex) 
						{
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
					}
		    	});
		    	invalidPixels_.addFocusListener(new FocusListener()
		    	{

					public void focusGained(FocusEvent e) 
					{
					}

					// Losing focus commits the field the same way Enter does, so a value typed
					// without pressing Enter still reaches the port.
					public void focusLost(FocusEvent e) 
					{
						try 
						{
							double prevValue = invalidPixels_.getValue();
							invalidPixels_.writeToDevice();
							if(prevValue != invalidPixels_.getValue())
							{
								toolInstance_.run();
								readToolOutputs();
							}
						} 
						catch (Exception ex) 
						{
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
					}
		    	});
		    	
		    	gridPanel.add(depthLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
												     																 GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));  
		    	gridPanel.add(depthsCB_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
												     																GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));  
		    	gridPanel.add(invertCB_, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
												    																GridBagConstraints.NONE, new Insets(0, 75, 5, 0), 0, 0));  
		    	gridPanel.add(invalidLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			     																				 GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));  
		    	gridPanel.add(invalidPixels_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			     																			 GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));  
				
				if (!ToolSetupSupport.useSystemFont()) 
				{
					depthLabel.setFont(BaseSetupPanel.PLAIN_FONT);
					depthsCB_.setFont(BaseSetupPanel.PLAIN_FONT);
					invertCB_.setFont(BaseSetupPanel.PLAIN_FONT);
					invalidLabel.setFont(BaseSetupPanel.PLAIN_FONT);
					invalidPixels_.setFont(BaseSetupPanel.PLAIN_FONT);
					depthsCB_.setPreferredSize(new Dimension(60, 20));
					invalidPixels_.setPreferredSize(new Dimension(60, 20));
				} 
				else
				{
					depthsCB_.setPreferredSize(new Dimension(80, 22));
					invalidPixels_.setPreferredSize(new Dimension(80, 22));
				}

		    	return gridPanel;
		    }

			/**
			 * Loads the port's start and end into the scroll bar with initializing_ raised, so the
			 * listener does not write them straight back. The scroll track limits are always set
			 * to 0 and 100. A patched port is marked through updatePatchedState; an unpatched one
			 * is enabled only while Fixed mode is selected.
			 */
			private void getInputRange() 
			{
				try 
				{
					String portName = "Input Range";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if(propRef != null) 
					{
						Port1 port = (Port1)propRef.getProperty();
						
						VTRange1D vtLevels = (VTRange1D)port.getValue();
						WTRange1D wtLevel = (WTRange1D)vtLevels.getAsWTBase();

						initializing_ = true;
						inputRangeScroll_.setRangeMode(0);
						inputRangeScroll_.setMinRange(wtLevel.getStart());
						inputRangeScroll_.setMaxRange(wtLevel.getEnd());
						inputRangeScroll_.setRangeScrollMin(0.0);
						inputRangeScroll_.setRangeScrollMax(100.0);
						initializing_ = false;
						
			        	setupPanel_.updatePatchedState(inputRangeScroll_, port.isPatched());  
			        	if(!port.isPatched())
			        	{
							inputRangeScroll_.setEnabled(conversionModesCB_.getSelectedItem().equals(Localizer.getString("Fixed_Range")));
						}
					}				
				} 
				catch (Exception e) 
				{
					setupPanel_.displayErrorMessage(e.getMessage());
				}
			}
			
			/**
			 * Writes the scroll bar's current handles to the port as a new range. For example,
			 * handles at 20.0 and 180.0 become WTRange1D(20.0, 180.0). It then runs the tool and
			 * rereads outputs itself.
			 */
			private void setInputRange() 
			{
				try 
				{
					String portName = "Input Range";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if(propRef != null) 
					{
						Port1 port = (Port1)propRef.getProperty();

						double start = 0.0;
						double end = 0.0;
						
						start = inputRangeScroll_.getMinRange();
						end = inputRangeScroll_.getMaxRange();
						
						WTRange1D range;
						range = new WTRange1D(start, end);
						port.setValue(new VTRange1D(range));

						toolInstance_.run();
						readToolOutputs();
					}				
				} 
				catch (Exception e) 
				{
					setupPanel_.displayErrorMessage(e.getMessage());
				}
			}
			
			/**
			 * Same load as getInputRange, except that an unpatched target range is enabled
			 * regardless of the conversion mode.
			 */
			private void getTargetRange() 
			{
				try 
				{
					String portName = "Target Range";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if(propRef != null) 
					{
						Port1 port = (Port1)propRef.getProperty();
						
						VTRange1D vtLevels = (VTRange1D)port.getValue();
						WTRange1D wtLevel = (WTRange1D)vtLevels.getAsWTBase();
						
						initializing_ = true;
						targetRangeScroll_.setRangeMode(0);
						targetRangeScroll_.setMinRange(wtLevel.getStart());
						targetRangeScroll_.setMaxRange(wtLevel.getEnd());
						targetRangeScroll_.setRangeScrollMin(0.0);
						targetRangeScroll_.setRangeScrollMax(100.0);
						initializing_ = false;
						
	                	setupPanel_.updatePatchedState(targetRangeScroll_, port.isPatched());  
						if(!port.isPatched())
							targetRangeScroll_.setEnabled(true);
					}				
				} 
				catch (Exception e) 
				{
					setupPanel_.displayErrorMessage(e.getMessage());
				}
			}
			
			/**
			 * Mirror of setInputRange for the "Target Range" port, including its own tool run and
			 * output refresh.
			 */
			private void setTargetRange() 
			{
				try 
				{
					String portName = "Target Range";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if(propRef != null) 
					{
						Port1 port = (Port1)propRef.getProperty();

						double start = 0.0;
						double end = 0.0;
						
						start = targetRangeScroll_.getMinRange();
						end = targetRangeScroll_.getMaxRange();
						
						WTRange1D range;
						range = new WTRange1D(start, end);
						port.setValue(new VTRange1D(range));

						toolInstance_.run();
						readToolOutputs();
					}				
				} 
				catch (Exception e) 
				{
					setupPanel_.displayErrorMessage(e.getMessage());
				}
			}
			
		    public void enterPanel() 
		    {
		   	 	// no operation
		    }
		         
		    public void exitPanel() 
		    {
		   	 	// no operation
		    }
					
			public void enterCardPanel() 
			{
				// Releases the shape list lock left by the ROI card, so that editor actions do not
				// reach that ROI while this card shows the output image.
				setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
				setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
				
				/* show the Output Image Panel while in the Settings setup */
				setupPanel_.outerImagePanel_.remove(setupPanel_.imagePanel_);
				setupPanel_.outerImagePanel_.add(((ImageConversionSetupPanel)setupPanel_).outputImagePanel_);
				setupPanel_.upperHalf_.validate();
				setupPanel_.upperHalf_.repaint();
				
		    	// Inputs are read before outputs, so that the controls reflect the port values the
		    	// last run used.
		    	readToolInputs();
		    	readToolOutputs();
				
				Floatable floatable = Floatable.getInstance();
				if(floatable.isVisible() && floatable.getPanel() != ((ImageConversionSetupPanel)setupPanel_).outputImagePanel_.roiEditor_)	
					((ImageConversionSetupPanel)setupPanel_).outputImagePanel_.floatSelf();
		    }
	
		    /**
		     * Reverses the enterCardPanel swap so other cards find imagePanel_ in place.
		     * Notification 14 passes the input editor, and the floating panel follows the input
		     * image panel again.
		     */
		    public void exitCardPanel() 
		    {
				/* show the Input Image Panel again */
				setupPanel_.outerImagePanel_.remove(((ImageConversionSetupPanel)setupPanel_).outputImagePanel_);
				setupPanel_.outerImagePanel_.add(setupPanel_.imagePanel_);
				
				Floatable floatable = Floatable.getInstance();
				if(floatable.isVisible() && floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)	
					setupPanel_.imagePanel_.floatSelf();
				
				setupNotifier_.fireNotification(14, this, setupPanel_.imagePanel_.roiEditor_);
				setupPanel_.upperHalf_.validate();
				setupPanel_.upperHalf_.repaint();
		    }
		
		    /**
		     * Only the output image is refreshed here; the input image is handled by the setup
		     * panel's imageChanged.
		     */
		    public void imageChanged(int toolExecutionState) 
		    {
	        	showOutputImageValues();
		    }
			    
		    /**
		     * Rebinds every port-bound control to the new tool. toolInstance_ resolves to the
		     * enclosing setup's field, so this also changes it for the outer class.
		     */
		    public void setToolInstance(Runnable1 toolInstance) 
		    {
		    	toolInstance_ = toolInstance;
		    	passFailStatus_.setToolInstance(toolInstance_);
		    	conversionModesCB_.setToolInstance(toolInstance_);
		    	depthsCB_.setToolInstance(toolInstance_);
		    	invertCB_.setToolInstance(toolInstance_);
		    	invalidPixels_.setToolInstance(toolInstance_);
		    }    
		    
		    private void readToolInputs() 
		    {
		    	try
		    	{
		    		 // The conversion mode is refreshed before getInputRange, because that method
		    		 // reads the selected mode to decide whether the input range is enabled.
		    		 conversionModesCB_.refresh();
		    		 getInputRange();
		    		 getTargetRange();
		    		 depthsCB_.refresh();
		    		 invertCB_.refresh();
		    		 invalidPixels_.refresh();
		       	}
		    	catch (Exception ex)
		    	{
		    		setupPanel_.displayErrorMessage(ex.getMessage());
		    	}
		   }
		    
		    private void readToolOutputs() 
		    {
		    	try
		    	{
		    		passFailStatus_.refresh();
		    		showOutputImageValues();
		    	}
		    	catch (Exception ex)
		    	{
		    		setupPanel_.displayErrorMessage(ex.getMessage());
		    	}
		    }	
	
		    /**
		     * Any failure, such as a missing port, a null value or a failed cast, clears the
		     * output panel with null and shows the exception's message.
		     */
		    private void showOutputImageValues() 
		    {
		    	try 
		    	{
		    		String imagePortName = "Output Image";
		    		PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
		    		Port1 imagePort = (Port1)imagePropRef.getProperty();
		    		VTImage vtImage = (VTImage)imagePort.getValue();    		
		    		WTImage wtImage = (WTImage)vtImage.getAsWTBase();
	       	   	
		    		((ImageConversionSetupPanel)setupPanel_).outputImagePanel_.updateImage(wtImage);
		    	} 
		    	catch(Exception ex) 
		    	{
		    		((ImageConversionSetupPanel)setupPanel_).outputImagePanel_.updateImage(null);
		    		((ImageConversionSetupPanel)setupPanel_).displayErrorMessage(ex.getMessage());
		    	}
		    }	
		    
		}
	}
