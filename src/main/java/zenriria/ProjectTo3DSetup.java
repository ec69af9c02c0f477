package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.Floatable;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import roieditor.PolypointROI;
import roieditor.Viewer3DInputHandler;

import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTPoint3D;
import vdcomm.WTPointList;
import vdcomm.WTPointList3D;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTOrigin;
import vdi.VTPoint;
import vdi.VTPoint3D;
import vdi.VTPointList;
import vdi.VTPointList3D;

import vdm.DataType;

import viewer3d.Shape3DVTK;
import viewer3d.ShapesFactory;

public class ProjectTo3DSetup extends BaseToolSetup {

	public class ProjectTo3DSetupPanel  extends BaseSetupPanel {

		private boolean initializing_;
		private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
        String settingsButtonLabel_ = "Project_3D_Setup_SettingsRB_Label";
		
		// list of ports that have associated ROIs.
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();		
		
		Project3DDisplayPanel displayPanel_;
		
        public ProjectTo3DSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
        	super(tool, setupNotifier);
        	// Raised while panels are built, and lowered once construction finishes.
        	initializing_ = true;
        	createPanels();
        	initializing_ = false;
        }

        public void enterPanel() {
        	// Make sure base class is called.
        	super.enterPanel();

        	initializing_ = true;
        	
        	// Save the current view mode so it survives the image panel update.
        	int imageDisplayMode = currImageMode_;
        	
        	// Update the image panel.
        	showImageValues();
        	
        	// restore the image display mode
        	currImageMode_ = imageDisplayMode;
        	
        	// Only clears the new-tool flag; nothing else is done for a new tool here.
        	if (newTool_) {
	        	newTool_ = false;
        	}
        		
            // call enterPanel method of right-side panels
        	cardPanel_.enterPanel();
        	
        	// Enable/diasble tabs based on if input image is valid.
        	boolean imageOK = ProjectTo3DSetup.this.isValidImageInPort();
        	// Without a valid 3D input image the Settings pane is disabled and the General pane is
        	// forced to the front.
        	if (!imageOK) {
        		// force make General pane visible if there is no valid input image
        		setupPanel_.imagePanel_.updateROIs(); 
        		enableRadioButtons(false); 
    			cardPanel_.doClick(generalRadioButtonLabel_);
         	} else {
         		enableRadioButtons(true); 
        	}
        	
            // Only needed when the image canvas is not visible.
            if (!imagePanel_.getROIEditor().isDisplayCanvasVisible()) {
            	// defer the ROI Editor calls to the event thread
            	SwingUtilities.invokeLater(new Runnable() {
            		public void run() { 
            			// Ordinal 0 is the General pane, where 3D shapes stay hidden.
            			if (cardPanel_.getSelectedOrdinal() == 0) {
        	        		// turn on 3D Shapes flag to forcibly hide 3D shapes (Show on Image is OFF).
            	            imagePanel_.roiEditor_.setForceHide3DShapes(true);
            			}            		
            			
                        // Restore the saved image view mode.
                        imagePanel_.roiEditor_.setImageViewMode(currImageMode_);
            		}
            	});
            }
            
            initializing_ = false;
        }
        
        public void exitPanel() {
        	// call base class.
        	super.exitPanel();
            
        	// notify sub-panel that it has been exited.
        	cardPanel_.exitPanel();
        	// 4: exit tool setup notification
        	setupNotifier_.fireNotification(4, this);        	
        }
        
        /**
         * Updates the UI to match current values from the hardware device
         */
        protected void showImageValues() {
            try {
                super.showImageValues();
                
            	setupPanel_.imagePanel_.roiEditor_.setCurrentToolName(toolInstance_.getName());
                
                setupPanel_.imagePanel_.roiEditor_.refresh3DShapes();
            } catch (IllegalArgumentException iae) {
            	// ignored.
            	return;
            } catch (Exception ex) {
                // There was an error on at least one value, isolate it
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Returns true only when the Tool Origin port exists and holds a nonzero X, Y or angle;
         * any failure reports an error and returns false.
         */
        public boolean showToolOriginValue() {
        	boolean showToolOrigin = false;
        	
            try {
            	// Determine if Tool Origin port has non-default value.  If not,
            	// the Tool Origin ROI will not be displayed.  By default the Tool Origin ROI is hidden.
                
                // retrieve the tool origin port 
                String originPortName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
                if (originPropRef != null) {
	                Port1 originPort = (Port1)originPropRef.getProperty();
	                VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
	                // If the origin port value is null this throws, and the error is shown through
	                // the catch below.
	                WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();
	                if (wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 || wtOrigin.getAngle() != 0.0) {
	                	// Tool Origin port has non-default value, so the Tool Origin ROI should be displayed.
	                	showToolOrigin = true;
	                }
                }
            } catch (Exception ex) {
                // There was an error on at least one value, isolate it
                displayErrorMessage(ex.getMessage());
            }
            
            return showToolOrigin;
        }

    	/**
    	 * called by Setup dialog to indicate new image is available from device.
    	 */
    	public void imageChanged() {
    		super.imageChanged();
        }

        /**
         * called by Setup dialog to indicate a new image available.
         */
    	public void imageChanged(int toolExecutionState) {
    		super.imageChanged(toolExecutionState);
    		
    		// if there is a valid image in the setup input image, enable appropriate ROIs etc. and 
    		// update the card panels.
    		boolean imageOK = ProjectTo3DSetup.this.isValidImageInPort();
    		if (imageOK) {
    			try {
		            showImageValues();
	
	                initializing_ = true;
	                enableRadioButtons(true);
	
	                imagePanel_.updateROIs();
	                
	                // turn off 3D Shapes so they don't show before Run button is pressed.
	            	if (cardPanel_.getSelectedOrdinal() == 0) {
	            		imagePanel_.roiEditor_.remove3DShapes();
	            	}
	                
	                initializing_ = false;
    			} catch (Exception e) {
    			}
            	cardPanel_.imageChanged(toolExecutionState);
            } else {
            	// no valid image so make General pane visible without displaying error message.
        		enableRadioButtons(false); 
    			cardPanel_.doClick(generalRadioButtonLabel_);
        	}
        }
        
        /**
         * sets tool instance on relevant UI
         * used when a new tool instance is created via Edit Config
         */
        protected void setToolInstance(Runnable1 tool) {
            super.setToolInstance(tool);
            cardPanel_.setToolInstance(tool);
        }

        // Create all ROI names and set visiblity
        private void createROIs() {
           	// The Tool Origin ROI is registered hidden, while Input Pixels is shown; setupROIs_
           	// records both ports for the Display pane.
           	imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED);
            
           	imagePanel_.addROIPortName("Input Pixels", true, Color.ORANGE);
            setupROIs_.put("Input Pixels", Color.ORANGE);
        }
        
        private void create3DShapes() {
            // Without an image there is no device address to attach the 3D shape to, so nothing is
            // created.
            if (imagePanel_.getROIEditor().getImage() != null) {
            	// create 3D point list
            	String portPointListName = "Output 3D Points";
                PropertyReference pointListPropRef = toolInstance_.getProperty(portPointListName);
            	// 171: Project To 3D tool type
            	Shape3DVTK lpsList = ShapesFactory.GetFactory().GetShapeForTool(171, (Port1)pointListPropRef.getProperty(), ToolSetupSupport.PASSING_ROI_COLOR, ToolSetupSupport.NON_STATUS_MODEL_COLOR);
            	
            	imagePanel_.getROIEditor().setCurrentToolName(toolInstance_.getName());
                String deviceIP = imagePanel_.getROIEditor().getImage().getIpAddr();
        		Viewer3DInputHandler.AddShape(deviceIP, toolInstance_.getName(), portPointListName, lpsList);
            }
        }
        
        void setSetupOrdinal(int ordinal) {
        	cardPanel_.setTopCard(ordinal);
        }

        int getSetupOrdinal() {
        	return cardPanel_.getSelectedOrdinal();
        }        
        
        // Create all panels & UI
        private void createPanels() {
            // create info panel
            ProjectTo3DSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "Project_3D_Setup_Info_Tab_1", "images/ProjectTo3DInfo.png", "Project_3D_Setup_Info_Tab_2", null);

            // create image panel
            imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);
            createROIs();
            
            // detect setup dialog's view mode changed events so we can restore view mode on tab change.
            imagePanel_.roiEditor_.addPropertyChangeListener("imageViewMode", new PropertyChangeListener() {
	 			public void propertyChange(PropertyChangeEvent e){
	 				currImageMode_ = (Integer)e.getNewValue();
	 			}
	 		});
            
            // create General pane
            BaseGeneralPane generalPane = new Project3DGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
            // The panels are added in order, so their ordinals are General 0, Settings 1 and
            // Display 2; the saved setup ordinal depends on this order.
            cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");
            
            // create Project 3D Settings pane
            settingsPanel_ = new Project3DSettingsPanel(this);
            cardPanel_.addPanel(settingsPanel_, settingsButtonLabel_, "Project_3D_Setup_ROI_RB_Tooltip");

            // create Display pane
            displayPanel_ = new Project3DDisplayPanel(toolInstance_, this);
            displayPanel_.setSetupROIs(setupROIs_);
            cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");
            
            addPanelUpperHalf();
            addPanelLowerHalf();
        }
        
        protected void enableRadioButtons(boolean enableState) {        
            // Only the Settings pane is enabled or disabled; the General and Display panes stay
            // available.
            cardPanel_.enablePanel(settingsButtonLabel_, enableState);
        }        
    }

	private Project3DSettingsPanel settingsPanel_;
	static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
	static Color TABLE_GRID_COLOR = UIManager.getColor("control");

	// image view mode restored when switching panes
	private int currImageMode_ = 0;
    
    protected ProjectTo3DSetup(Tool1 tool, SetupNotifier setupNotifier) {
    	super(tool, setupNotifier);

    	// Set the panel
        setupPanel_ = new ProjectTo3DSetupPanel(tool, setupNotifier);                
    }
    
	/*
	 * Add name and direction, datatype and mandatory flag for each port used by ProjectTo3D
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
		// Neither port is mandatory.
		toolOutput.addPort("Input Pixels", DataType.kPointList, false);
		toolOutput.addPort("Output 3D Points", DataType.kPointList3D, false);
		return toolOutput;
	}

	/**
	 * Called to check that the Input Image port holds a 3D image with point cloud data.
	 */
	protected boolean isValidImageInPort() {
		boolean validImage = false;
		
		// When having no image is valid, the 3D check is skipped entirely.
		if (noImageIsValid_) {
			return true;
		}
		
		try {
			// get a reference to the "Input Image" port.
			// check if Input Image is 3D
			String imagePortName = "Input Image";
			PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
			Port1 imagePort = (Port1) imagePropRef.getProperty(); 
			VTImage vtImage = (VTImage) imagePort.getValue();
			// Only a 3D image that carries point cloud data counts as valid; a null image or any
			// exception leaves the result false.
			WTImage wtImage = (WTImage) vtImage.getAsWTBase();
			if (wtImage != null) {
				if (wtImage.is3DImageWithPtCloudData()) {					
					// input image is 3D
					validImage = true;
				} 
			}
		} catch (Exception ex) {
            // Errors are shown in a modal dialog, and the method then returns false.
            JOptionPane.showMessageDialog(setupPanel_,
                    ex.getMessage(),
                    Localizer.getString("Setup_Error_Title"),
                    JOptionPane.ERROR_MESSAGE);
		}
		
		return validImage;
	}

	/**
	 * Called to indicate setup Dialog is being entered.
	 */
	void enterToolSetup() {
		// A fresh chunk is read on every entry, so any saved pane and info ordinals are restored
		// from the tool.
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);
		
		
		boolean imageOK = isValidImageInPort();
		((ProjectTo3DSetupPanel) setupPanel_).enableRadioButtons(imageOK);
		// The saved pane is restored only with a valid image; otherwise the General pane (ordinal
		// 0) is forced.
		if (imageOK) {
			((ProjectTo3DSetupPanel) setupPanel_).setSetupOrdinal(((ToolSetupChunk_) toolSetupChunk_).getSetupOrdinal());
		} else {
			// force make General pane visible if there is no valid input image
			setupPanel_.displayErrorMessage("3D input image required for this tool");
			((ProjectTo3DSetupPanel) setupPanel_).setSetupOrdinal(0);
		}
        ((BaseInfoPanel) infoPanel_).setInfoOrdinal(((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal());

		// Called last, so the base class sees the ordinals restored above.
		super.enterToolSetup();
	}
	
	/*
	 * Called to indicate setup Dialog is being exited.
	 */
	void exitToolSetup() {
		super.exitToolSetup();
		
		// Saved after the base exit so the chunk stores the pane that was showing when the dialog
		// closed.
		toolSetupChunk_.setSetupOrdinal(((ProjectTo3DSetupPanel) setupPanel_).getSetupOrdinal());
        ((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel) infoPanel_).getInfoOrdinal());
		((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}
    
	public class ToolSetupChunk_ extends ToolSetupChunk {
        protected int infoOrdinal_ = 0;

        public String getChunkString()
        {
            // Append the info panel ordinal to the base chunk string
            String chunkString = super.getChunkString();        	
            
            Integer infoOrdinal = new Integer(infoOrdinal_);
            // Appends the info ordinal as one extra colon-separated field, for example base string
            // plus ":2".
            String customChunkString = chunkString + ":" + infoOrdinal.toString();
            
            return customChunkString;
        }

        protected void create(String chunkString)
        {
            // Parse the base chunk data
        	super.create(chunkString);

        	if (strTok_ != null)
        	{
	        	// The extra field is read only for chunk version 1; other versions keep the info
	        	// ordinal at 0.
	        	if (version_ == 1) {
		        	// Get remaining tokens of any info panel ordinal number
		            if (strTok_.hasMoreTokens()) {
		            	// A token that is not an integer throws NumberFormatException.
		            	Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
		            	infoOrdinal_ = setupOrdinal.intValue();
		            }
	        	}
        	}
        }
        
        int getInfoOrdinal() {
        	return infoOrdinal_;
        }

        void setInfoOrdinal(int ordinal) {
        	infoOrdinal_ = ordinal;
        }        
	}
	
	// Process events.
	public void eventOccurred(SetupEvent event) {
		ProjectTo3DSetupPanel setupPanel = (ProjectTo3DSetupPanel)setupPanel_;
		boolean handled = false;

		switch (event.getType()) 
		{
		case 1: // link source changed
		{
			String portName = (String)event.getData();
			
			if (portName.equals("Input Image"))
			{
				// The input image port had changed.
				handleInputImageFormat();
			} else if (portName.equals("Tool Origin")) {
				// Update Tool Origin ROI and dependent data translations.
				if (((VTPointList)settingsPanel_.inputPixelsLinkPanel_.getPortVTValue()).getListCount() > 0) {
					try {
						// run the tool
						runTool(false);
						
						// update all ROIs
						setupPanel.imagePanel_.updateROIs();
					} catch (Exception ex) {
					}
				}
				handled = true;
            } else if (portName.equals("Input Pixels")) {
				// recalculate Output 3D Points and update output port.
				try {
					// run the tool
					runTool(true);
				} catch (Exception ex) {
				}

				// Show the Input Pixels ROI.
				settingsPanel_.updateROIs(true);
				
                // update ROI values on Settings pane
				settingsPanel_.readToolInputs();
                settingsPanel_.readToolOutputs();
                setupPanel_.showImageValues();
                					
				handled = true;
			} 
			break;
		}
			
		case 2: // link source being changed
		{
			String portName = (String)event.getData();
			
			if (portName.equals("Input Image"))
			{
				// make sure input image port is still valid.
				if (!isValidImageInPort()) {
					// disable the Settings pane for an invalid input image
					setupPanel.enableRadioButtons(false);
				}
				handled = true;
			} else if (portName.equals("Tool Origin")) {
				// Update Tool Origin ROI and dependent data translations.
				if (((VTPointList)settingsPanel_.inputPixelsLinkPanel_.getPortVTValue()).getListCount() > 0) {
					try {
						// run the tool
						runTool(false);
						
						// update all ROIs
						setupPanel.imagePanel_.updateROIs();
					} catch (Exception ex) {
					}
				}
				handled = true;
            }
		}	
		break;
	
		case 6: { // ROI changed
			// User has changed the ROI via the Setup dialog. Write back to port.
			WTOrigin wtOrigin = (WTOrigin)event.getData();
			BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Input Pixels");
			
			if (portROI != null) {
	        	// if Input Pixels port is not patched, update port value with ROI changes.
	            int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
	            Port1 inputPixelsPort = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
	            
	            // A patched port takes its value from its link, so edits to the ROI are written
	            // back only when the port is unpatched.
	            if (inputPixelsPort.isPatched() == false) {						
					// retrieve the updated ROI
					PolypointROI roi = (PolypointROI) portROI.getROI();

					if (roi != null) {
						// make the point list relative to the current origin.
						roi.makeRelativeTo(wtOrigin);
						
						writeInputPixelROItoPort(roi);
					}
	            }					
			}
			handled = true;
			break;
		}
		}
		
		if (!handled)
		{
			super.eventOccurred(event);
		}
	}
	
	void runTool(boolean runLinks) throws Exception {
		Cursor noWaitCursor = null;
		// Only the first caller switches to the wait cursor, so nested calls do not save the wait
		// cursor as the one to restore.
		if (settingsPanel_.getCursor().getType() != Cursor.WAIT_CURSOR) {
			noWaitCursor = settingsPanel_.getCursor();
            settingsPanel_.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));			
		}
		
		try {
	        // The tool runs only when Input Pixels is patched; otherwise this method only toggles
	        // the cursor.
	        if (settingsPanel_.inputPixelsLinkPanel_.isPatched_) {
	        	if (runLinks) {
					// run the tool together with its link sources.
					((Tool1) toolInstance_).runAll();	
	        	} else {
	        		// call tool's normal run method (ignores the link sources).
	        		toolInstance_.run();
	        	}
	        }
	        if (noWaitCursor != null) {
	        	settingsPanel_.setCursor(noWaitCursor);
	        }
		} catch (Exception ex) {
			// The cursor is restored on both paths before the exception is rethrown.
			if (noWaitCursor != null) {
	        	settingsPanel_.setCursor(noWaitCursor);
	        }
    		// rethrow exception to caller
			throw ex;
		}
	}
	
	/**
	 * Returns false when the ROI is null, the port is missing or writing fails; it never throws.
	 */
	boolean writeInputPixelROItoPort(PolypointROI roi) {
		boolean success = true;
		
		try {
		
			if (roi != null) {
				PropertyReference propRef = toolInstance_.getProperty("Input Pixels");
				
				if (propRef != null) {
					Port1 port =  (Port1)propRef.getProperty();
					
					// The port receives the ROI's extent points.
					WTPointList wtList = roi.getPointListExtents();
					VTPointList vtList = new VTPointList(wtList);
					port.setValue(vtList);
				} else {
					success = false;
				}
			} else {
				success = false;
			}
		} catch (Exception ex) {
			// return false.
			success = false;
		}
		
		return success;
	}

	private void handleInputImageFormat() {
		ProjectTo3DSetupPanel setupPanel = (ProjectTo3DSetupPanel) setupPanel_;
		
		// if there is a valid image in the setup input image, enable appropriate ROIs etc.
		boolean imageOK = isValidImageInPort();
		if (imageOK) {
        	// Reentering the panel refreshes the image values and the ROIs for the new input.
        	setupPanel.enterPanel();
      		setupPanel.enableRadioButtons(true);
		} else {
			// disable the Settings pane if there is no valid input image
			setupPanel.displayErrorMessage("3D input image required for this tool");
    		setupPanel.enableRadioButtons(false);
		}
	}
	
	/**
	 * A panel to set the General parameters of the tool
	 */
	public class Project3DGeneralPanel extends BaseGeneralPane implements iToolSetupCard {        
		
		Project3DGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, boolean inputImageExists, BaseImagePanel imagePanel) {
			super(toolInstance, setupNotifier, inputImageExists, imagePanel);
		}
		
        public void enterPanel() {
            super.enterPanel();
        }
        
        /**
         * Put this panel in the state required for this card
         */
        public void enterCardPanel() {
        	BaseImagePanel.PortROI portROI = null;
        	
        	// Hide all visible ROIs; the Tool Origin ROI is shown again below.
            for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++) {
        		portROI = imagePanel_.activeROIPorts_.get(i);
            	portROI.setVisible(false);
            }

        	// turn on 3D Shapes flag to forcibly hide 3D shapes (Show on Image is OFF).
            imagePanel_.roiEditor_.setForceHide3DShapes(true);
            
            // Make sure that view is still in correct mode in case it was changed on another tab.
            imagePanel_.roiEditor_.setImageViewMode(currImageMode_);
            
            // Active ROI only becomes locked on the run panel
            imagePanel_.roiEditor_.setActiveListROILocked(false);
            
            portROI = imagePanel_.getPortROI("Tool Origin");
            if (portROI != null) {
        		portROI.setVisible(true);
        	}
        }
        
        /**
         * Put this panel in the state required to leave this card
         */
        public void exitCardPanel() {
        	super.exitCardPanel();
        }
    }
	
	/**
	 * A panel to set the Tool Setup parameters
	 */
	public class Project3DSettingsPanel extends JPanel implements iToolSetupCard {

        private LinkPanel inputPixelsLinkPanel_;
        private PatchableIntegerTextField windowRadiusValue_;
        
        private JLabel numHeader_ = new JLabel(Localizer.getString("Project_3D_Setup_Output_Index"));
        private JLabel point2DHeader_ = new JLabel(Localizer.getString("Project_3D_Setup_Output_2D_Point"));
        private JLabel point3DHeader_ = new JLabel(Localizer.getString("Project_3D_Setup_Output_3D_Point"));
        private JPanel outputTablePanel_; 
        private JPanel outputTableScrollPanel_;
        private OutputTableModel outputTableModel_;
        private OutputTable outputTable_;
        private JScrollPane outputTableScrollPane_;
        private int outputTableWidthDelta_ = 0; // will be a negative number only for systems with scroll bar
        private JPanel outputTableHeaderPanel_;
        private JTable outputHeaderTable_;
                
        public Project3DSettingsPanel(ProjectTo3DSetupPanel setupPanel) {
        	// Replaces the outer class's setupPanel_ with the panel being constructed.
        	ProjectTo3DSetup.this.setupPanel_ = setupPanel;
            
            createPanels();
        }

        public void enterPanel() {
        	readToolInputs();
            readToolOutputs();		
		}
		
		public void exitPanel() {
		}
		
        /**
         * Put this panel in the state required for this card
         */
        public void enterCardPanel() {
        	try {
        		// hide, then show the ROIs used by this pane.
        		updateROIs(false);
        		updateROIs(true);
                
        		// run the tool to recalculate the output points.
        		runTool(true);
        		
        		readToolInputs();
                readToolOutputs();
                
                // force ROI Editor to be visible if it is not visible
    			Floatable floatable = Floatable.getInstance();
    			if (floatable.isVisible()) {
    				if (floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_) {
    	    			setupPanel_.imagePanel_.floatSelf();
    				}
    			}
            	setupPanel_.imagePanel_.roiEditor_.setForceHide3DShapes(false);            
                setupPanel_.imagePanel_.roiEditor_.setImageViewMode(currImageMode_);
        	} catch (Exception ex) {
        		// Errors are handled only when Input Pixels is patched; otherwise they are
        		// ignored.
        		if (inputPixelsLinkPanel_.isPatched_) {
	        		// Checked first, so a non-3D image is reported before the ROI bounds check.
	        		if (ex.getMessage().contains("3D input image required for this tool"))
	        		{
	        			// the input image is not a 3D point cloud image
	        			setupPanel_.displayErrorMessage(ex.getMessage());
	        		}
	        		// determine if ROI is outside image bounds
	        		else if (((VTPointList)inputPixelsLinkPanel_.getPortVTValue()).getListCount() > 0) {
		       			setupPanel_.checkForROIOffImage(ex, "Input Pixels", ProjectTo3DSetup.this, false, 2);        				
	        		}
	        		else if (ex.getMessage().contains("Tool Input List Is Missing")) {
	       				readToolInputs();
	                    readToolOutputs();
	        			setupPanel_.imagePanel_.updateROIs();
	                	
	                	// indicate tool error using message box
	       				SwingUtilities.invokeLater(new Runnable() {
	       					public void run() {
	       						setupPanel_.displayErrorMessage(ex.getMessage());
	       					}
	       				});
	        			
	        			return;
	        		} 
        		}
        	}
        }

        /**
         * Put this panel in the state required to leave this card
         */
        public void exitCardPanel() {
        	// stop any link operation in progress
        	if (inputPixelsLinkPanel_.isLinking()) {
        		// Stops any link operation still in progress so it does not continue after the
        		// pane is left.
        		inputPixelsLinkPanel_.quitLinking();
        	}

        	// Hide all visible ROIs.
            updateROIs(false);
        }
                
        public void imageChanged(int toolExecutionState) {
    		readToolInputs();
            readToolOutputs();
        }

        /**
         * sets tool instance on relevant UI
         * used when a new tool instance is created via Edit Config
         */
        public void setToolInstance(Runnable1 toolInstance) {
            inputPixelsLinkPanel_.setToolInstance(toolInstance);
            windowRadiusValue_.setToolInstance(toolInstance);
        }
        
        // Create all panels & UI
        private void createPanels() {
            JPanel notePanel = createInputPixels();
            JPanel radiusPanel = createWindowRadius();
            JPanel outputPanel = createOutputTable();
           
            JPanel outerSection = new JPanel();
            outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            
            outerSection.add(notePanel);
            outerSection.add(radiusPanel);
            outerSection.add(outputPanel);
            
            add(outerSection);
            // Negative insets pull the content closer to the pane's edges.
            setBorder(new EmptyBorder(-5, -3, -5, 0));
            ((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);  
        }
        
        private JPanel createInputPixels() {
        	JPanel linkPanel = new JPanel();
        	linkPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        	
            // use the panel's own font unless the system font is not used.
	        Font borderPlainFont = linkPanel.getFont();
	        if (!ToolSetupSupport.useSystemFont())
	        {
	        	borderPlainFont = BaseSetupPanel.BOLD_FONT;
            
                linkPanel.setPreferredSize(new Dimension(441, 55));
	        }

	        CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(
	        		BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
	        				Localizer.getString("Project_3D_Setup_Input_Pixels"),
	                        TitledBorder.LEFT, 
	                        TitledBorder.TOP, 
	                        borderPlainFont, 
	                        Color.BLACK),
				new EmptyBorder(-5, 0, 0, 0));
        	linkPanel.setBorder(optionsBorder);
        	linkPanel.setToolTipText(Localizer.getString("Project_3D_Setup_Input_Pixels_Tooltip"));
        	
        	// create Link panel for linking  to the Input Pixels port.
			inputPixelsLinkPanel_ = new LinkPanel(toolInstance_, setupNotifier_,
					"Input Pixels", true);
			linkPanel.add(inputPixelsLinkPanel_);

            return linkPanel;
        }
        
        private JPanel createWindowRadius() {
        	JPanel radiusPanel = new JPanel();
        	radiusPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        	radiusPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

        	JLabel radiusLabel = new JLabel(Localizer.getString("Project_3D_Setup_Window_Radius") + ":");
       		windowRadiusValue_ = new PatchableIntegerTextField(toolInstance_, "Window Radius");
       		windowRadiusValue_.setToolTipText(Localizer.getString("Project_3D_Setup_Window_Radius_Tooltip"));
       		windowRadiusValue_.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
					try {
						handleWindowRadiusValue();
					} catch (Exception ex) {
						// display error message.
			            setupPanel_.displayErrorMessage(ex.getMessage());
					}
	            }
	        });
       		// Losing focus commits the value just as pressing Enter does.
       		windowRadiusValue_.addFocusListener(new FocusListener() {
       			public void focusLost(FocusEvent e) {
       				handleWindowRadiusValue();
       			}
       			public void focusGained(FocusEvent e) {
       			}
       		});
            
            radiusPanel.add(radiusLabel);
            radiusPanel.add(windowRadiusValue_);
	        if (!ToolSetupSupport.useSystemFont()) {
	            radiusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
	            windowRadiusValue_.setFont(BaseSetupPanel.PLAIN_FONT);
	            windowRadiusValue_.setPreferredSize(new Dimension(50, 20));
	        }
	        else
	        	windowRadiusValue_.setPreferredSize(new Dimension(70,22));

            return radiusPanel;
        }
        
        private void handleWindowRadiusValue() {
        	// check if window radius value is valid.  If it is, then change the value
        	// on the device
        	Number val = ConsoleUtils.getInstance().formatTextToInteger(Localizer.getString("Project_3D_Setup_Window_Radius"), windowRadiusValue_, new Integer(windowRadiusValue_.getIntegerValue()));
        	// A null value means the text could not be parsed, and the value is not written.
        	if (val != null) {
        		// Writes only when the value is between the field's minimum and maximum.
        		if (ConsoleUtils.getInstance().isIntegerTextInRange(Localizer.getString("Project_3D_Setup_Window_Radius"), val, windowRadiusValue_, windowRadiusValue_.getIntegerValue(),  (int)windowRadiusValue_.minValue_, (int)windowRadiusValue_.maxValue_))
    			{
			        try {
			            windowRadiusValue_.writeToDevice();
			            
			            // run the tool to update the output value and update
						// output table
						runTool(false);
						// Reads the outputs after the run so the table reflects the new radius.
						readToolOutputs();
			            setupPanel_.showImageValues();
			        }
     	            catch (Exception ex) {
     	            	// display error message.
				        setupPanel_.displayErrorMessage(ex.getMessage());
     	            }
    			}
        	}
        }
        
        private JPanel createOutputTable() {
        	// create the outer panel
        	JPanel outputPanel = new JPanel();
        	outputPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        	outputPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
        	
            // use the panel's own font unless the system font is not used.
	        Font borderPlainFont = outputPanel.getFont();
	        if (!ToolSetupSupport.useSystemFont())
	        {
	        	borderPlainFont = BaseSetupPanel.BOLD_FONT;

	        	outputPanel.setPreferredSize(new Dimension(441, 175));
	        } else {
            	outputPanel.setPreferredSize(new Dimension(520, 220));
	        }
	        
	        CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(
	        		BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
	        				Localizer.getString("Project_3D_Setup_Output_3D_Points"),
	                        TitledBorder.LEFT, 
	                        TitledBorder.TOP, 
	                        borderPlainFont, 
	                        Color.BLACK),
				new EmptyBorder(-5, 0, 0, 0));
        	outputPanel.setBorder(optionsBorder);
        	outputPanel.setToolTipText(Localizer.getString("Project_3D_Setup_Output_3D_Points_Tooltip"));
        	
        	// create the table panel
        	outputTablePanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
        	outputPanel.add(outputTablePanel_);

        	// Lower layout's vertical gap to reduce gap between table header and scrollable section of
        	// the output table.
        	((VerticalFlowLayout) outputTablePanel_.getLayout()).setVgap(0);
            
            if (!ToolSetupSupport.useSystemFont()) {
	        	outputTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 5));
	        } else {
	        	outputTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 0));
	        }
        	
        	// create a panel to hold the header table panel and a panel for the 
        	// scrollable section.
        	JPanel outterTablePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        	outterTablePanel.setBorder(new EmptyBorder(-5, -5, -4, 0));
        	
        	// create panel for table headers.
        	outputTableHeaderPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
        	outputTableHeaderPanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));
        	
	        if (!ToolSetupSupport.useSystemFont()) {
	        	numHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
	        	point2DHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
	        	point3DHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
	         }
	        numHeader_.setHorizontalAlignment(JLabel.CENTER);
	        point2DHeader_.setHorizontalAlignment(JLabel.CENTER);
	        point3DHeader_.setHorizontalAlignment(JLabel.CENTER);
	        
	        // create a table to contain the header components.
	        outputHeaderTable_ = new JTable(1, 5);  // three header columns plus two blank columns.
	        outputHeaderTable_.getTableHeader().setVisible(false);
	        outputHeaderTable_.setCellSelectionEnabled(false);
	        outputHeaderTable_.setGridColor(TABLE_GRID_COLOR);
	        outputHeaderTable_.setRowSelectionAllowed(false);
	        outputHeaderTable_.setBackground(TABLE_GRID_COLOR);
	        outputHeaderTable_.setDoubleBuffered(false);
	        outputHeaderTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	        
	        // initialize the table's contents with the header JLabel components. 
	        outputHeaderTable_.getModel().setValueAt(numHeader_, 0, 0);
	        outputHeaderTable_.getModel().setValueAt(point2DHeader_, 0, 1);
	        outputHeaderTable_.getModel().setValueAt(point3DHeader_, 0, 2);
	        
	        // define header cell's table model and cellrenderer.  Note that the header components are 
	        // always visible and never editable.                          
	        outputHeaderTable_.setCellEditor(null);
	        // Replaces the model that holds the header labels, so the labels stored above are not
	        // kept; the cell renderer below supplies the header labels by column index instead.
	        outputHeaderTable_.setModel(new DefaultTableModel(1, 5) {
				public boolean isCellEditable(int row, int column) { return false; }
			});
	        
	        // override method to explicitly set header component value for each table cell.
	        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
				// Columns 3 and 4 fall through and keep the default empty renderer component.
				public Component getTableCellRendererComponent(JTable table, Object value, 
						boolean isSelected,	boolean hasFocus, int row, int column) {
				    JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					
					if (column == OutputTable.INDEX_COL) {
						comp = numHeader_;
					} else if (column == OutputTable.POINT_2D_COL) {
						comp = point2DHeader_;
					}  else if (column == OutputTable.POINT_3D_COL) {
						comp = point3DHeader_;
					} 
					
					return comp;  
				}
			};  
	 
	        // define each header table columns cell renderer
            // set the column attributes
            for (int i = 0; i < 5; i++) {
	         	TableColumn column = outputHeaderTable_.getColumnModel().getColumn(i);
	         	column.setCellRenderer(cellRenderer);
	        	column.setCellEditor(null);
	        	column.setResizable(false);
	        	column.setHeaderValue(null);     

	        	if (i == 0) {
	        		column.setPreferredWidth(OutputTable.INDEX_COL_WIDTH);
	        	} else if (i == 1) {
	        		column.setPreferredWidth(OutputTable.POINT_2D_COL_WIDTH);
	        	} else if (i == 2) {
	        		column.setPreferredWidth(OutputTable.POINT_3D_COL_WIDTH);
	            }
            }
	        
	        // populate the output headers panel and add it to the output table panel
	        outputTableHeaderPanel_.add(outputHeaderTable_);
	        outterTablePanel.add(outputTableHeaderPanel_);
	        
	        // create the scrollable output table panel 
	        outputTableScrollPanel_ = new JPanel(new BorderLayout());

	        // create and initialize the output table and its model.
			Vector initPairs = new Vector();
			outputTableModel_ = new OutputTableModel(initPairs);
	        outputTable_ = new OutputTable(outputTableModel_);
			outputTableModel_.setTable(outputTable_);	        
	        
	        // put the output table in the corresponding scroll pane
	        outputTableScrollPane_ = new JScrollPane(outputTable_);
	        
			CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
							"",
							TitledBorder.LEFT, 
							TitledBorder.TOP, 
							BaseSetupPanel.PLAIN_FONT, 
							Color.BLACK),
					new EmptyBorder(0, 0, 0, 0));
			outputTableScrollPanel_.setBorder(scrollBorder);

	        outputTableScrollPane_.setBorder(new EmptyBorder(-5,0,0,0));
	        outputTableScrollPane_.getViewport().setBackground(TABLE_GRID_COLOR);
	        
	        // add the scrollpane to the scrollable table panel.
	        outputTableScrollPanel_.add(outputTableScrollPane_, BorderLayout.CENTER);

	        // set these panels to the correct sizes
	        setTableSize();	        
	        
	        // add the panel containing the table header panel & scrollable output table
	        // panel.
	        outputTablePanel_.add(outterTablePanel);
	        outputTablePanel_.add(outputTableScrollPanel_);
	        
        	return outputPanel;
        }
        
        private void setTableSize() {
	        // set the panel to the correct size.  All columns are placed with proper size so they
        	// fit on the scroll table
	        if (!ToolSetupSupport.useSystemFont()) {
	        	outputTablePanel_.setPreferredSize(new Dimension(280, 150));
	        	outputTableScrollPanel_.setPreferredSize(new Dimension(200, 130));
	        } else {
	        	outputTablePanel_.setPreferredSize(new Dimension(350, 170));
	        	outputTableScrollPanel_.setPreferredSize(new Dimension(100, 135));
	        }

	        // Schedule a job for the event-dispatching thread 
	        // after layout has been calculated to be executed.
	        SwingUtilities.invokeLater(new Runnable() {
	            public void run() {		            	
	            	// resize all header and table columns relative to the header widths.
	    	        if (outputTableScrollPane_.getVerticalScrollBar().isVisible()) {
	    	        	// reduce width a couple of pixels.
	    	        	outputTableWidthDelta_ = -2;
	    	        } else {
	    	        	// adjust table preferred widths to include width of scroll bar plus border.
	    	        	outputTableWidthDelta_ = 17;	    
	    	        }
	            	
	            	// Runs after layout so the scroll bar visibility and font metrics reflect the
	            	// real display; the returned width is the sum of the three data column widths.
	            	int totalWidth = outputTable_.resizeColumns(numHeader_, point2DHeader_,point3DHeader_);
	            	
	            	if (!ToolSetupSupport.useSystemFont()) {
	        			outputTablePanel_.setPreferredSize(new Dimension(totalWidth + 25, 150));
	            		outputTableScrollPanel_.setPreferredSize(new Dimension(totalWidth, 130));
	    	        	outputTablePanel_.setBorder(new EmptyBorder(0, -5, -5, 0 + outputTableWidthDelta_));
	            	} else {
	        			outputTablePanel_.setPreferredSize(new Dimension(totalWidth + 50, 190));
	            		outputTableScrollPanel_.setPreferredSize(new Dimension(totalWidth, 160));
	        			outputTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 0 + outputTableWidthDelta_));
	            	}
	            	
	            	// redraw the output table.
	            	outputTable_.setVisible(false);
	            	outputTable_.setVisible(true);
	            }  
	        });
        }

        private void refreshTable() {
        	// refresh the output table data items.  Must build table so items
        	// display the relationship between the 2D points to the associated
        	// 3D point.  Start by defining local variables.
        	String portNameInputPixels = "Input Pixels";
        	String portName3DPoints = "Output 3D Points";
    		
            // delete any existing output items in the table
            outputTableModel_.removeAll();
            
            try {
				// First collect the 2D points from the input list and the 3D points 
            	// from the output list.
				PropertyReference propRef = null;
				Port1 port = null;

                propRef = toolInstance_.getProperty(portNameInputPixels);
                port = (Port1) propRef.getProperty();
                VTPointList vtPointList = (VTPointList) port.getValue();
                // The 2D points come from Input Pixels and the 3D points from Output 3D Points; a
                // missing port or a null value ends in the catch.
                WTPoint wtPoint2D[] = ((WTPointList)vtPointList.getAsWTBase()).getList();
                                
                propRef = toolInstance_.getProperty(portName3DPoints);
                port = (Port1) propRef.getProperty();
                VTPointList3D vtPointList3D = (VTPointList3D) port.getValue();
                WTPoint3D wtPoint3D[] = ((WTPointList3D)vtPointList3D.getAsWTBase()).getList();

                // A step of 0 means the lists cannot be paired (3D list longer than 2D, or 3D list
                // empty while 2D is not), and the table is left empty.
                int step = 0;	// number of point 2D values per point 3D value.
                
                // determine relationship between two point lists.
                if (wtPoint2D.length == wtPoint3D.length) {
                	// Equal lengths, including two empty lists, pair the points one to one; two
                	// empty lists simply produce no rows.
                	step = 1;
                } else if (wtPoint3D.length > 0 && wtPoint2D.length > wtPoint3D.length) {
                    // When the 2D list is longer than the 3D list, each 3D point is paired with
                    // every step-th 2D point; e.g. 10 pixels and 3 points give step 3, pairing 2D
                    // indexes 0, 3 and 6. Integer truncation drops any remainder pixels at the
                    // end.
                    step = (int) ((double)wtPoint2D.length/(double)wtPoint3D.length);
                }
                
                // generate the list of OutputItems, each of which contains a 
                // corresponding pair of VTPoint and VTPoint3D
                if (step > 0) {
                    // ii never passes the 2D list: with step 1 both lists have the same length,
                    // and with a larger step the last index is (3D length - 1) * step, which stays
                    // below the 2D length.
                    for (int i = 0, ii=0; i < wtPoint3D.length; i++, ii += step) {
                    	// create one output item and store it in the table.
                    	OutputItem item = new OutputItem(wtPoint2D[ii], wtPoint3D[i]);
                        
                    	// store the item in the table.
                    	((OutputTableModel)outputTable_.getModel()).appendData(item);
    					
                    }
                }
                
    			// Schedule a job for the event-dispatching thread 
    			// after layout has been calculated to be executed.
    			SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                	// now that data is in, redraw the table
	            	outputTable_.setVisible(false);
	            	outputTable_.setVisible(true);
                }
    			});
				
			} catch (Exception ex) {			
		        setupPanel_.displayErrorMessage(ex.getMessage());
			}
        }
        
        private void readToolInputs() {
            try {
                inputPixelsLinkPanel_.refresh();
                windowRadiusValue_.refresh();
            }
            catch (Exception ex) {
                // There was an error on at least one value
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }
                
        private void readToolOutputs() {
            try {
            	// The table is refreshed before the 3D shape is recreated from the same output
            	// port.
            	refreshTable();            	

            	((ProjectTo3DSetupPanel) setupPanel_ ).create3DShapes();
            }
            catch (Exception ex) {
                // There was an error on at least one value
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }
        public void updateROIs(boolean bShow) {
        	BaseImagePanel.PortROI portROI = null;
        	// Hiding affects only ROIs that exist; showing covers Tool Origin (based on its value)
        	// and Input Pixels.
        	if (!bShow) {
	        	for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
	        		portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
	            	if (portROI.getROI() != null) { 
	            		portROI.setVisible(false);
	            	}
	            }
        	} else {
        		// if Tool Origin port has non-default value
        		portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
        		if (portROI != null) {
	        		portROI.setVisible(((ProjectTo3DSetupPanel)setupPanel_).showToolOriginValue());
        		}
        		
        		try {
        			portROI = setupPanel_.imagePanel_.getPortROI("Input Pixels");
                	setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                	portROI.setVisible(true);
                	
                	// make sure ROI is valid (detect ROI offscreen & correct the relative origin)
	                if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI())) {
	                	// Called when the Input Pixels ROI extents lie outside the image.
	                	setupPanel_.roiOffImage("Input Pixels", ProjectTo3DSetup.this, 1);
	                }
        		} catch (Exception e) {
        			//indicate the ROI error
                    setupPanel_.displayErrorMessage(e.getMessage());
        		}
        	}
        }
	}

	/**
	 * A panel to display results
	 */
	public class Project3DDisplayPanel extends BaseDisplayPane implements iToolSetupCard {
		
        private boolean displaySetupInitialized_ = false; 
		
        public Project3DDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel) {
        	super(setupPanel);

			toolInstance_ = toolInstance;
            // 171: Project To 3D tool type
            super.setToolOutput(ProjectTo3DSetup.getToolOutput(ToolSetupSupport.createToolOutput(171)));
            // Starts with an empty ROI map; the setup panel later supplies its own map.
            setSetupROIs(new Hashtable());

            // tighten the border around the display table.
            setBorder(new EmptyBorder(-5,-2,0,7));
        }
		
        public void enterPanel() {
        	// Update the values on the display panel
	        displaySetupInitialized_ = false;
	        if (!displaySetupInitialized_) {
	        	updateTable(toolInstance_);
	        	displaySetupInitialized_ = true;
	        }
        }
        
		public void exitPanel() {
		}

        /**
         * Put this panel in the state required for this card
         */
        public void enterCardPanel() {
        	BaseImagePanel.PortROI portROI = null;

        	// Hide ALL visible ROIs, including Tool Origin ROI.
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
        		portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
            	portROI.setVisible(false);
            }
            
            // Update the values on the display panel
            updatePortValues();
            updateROIs(setupPanel_.toolExecutionState_);
        	
        	// turn off 3D Shapes flag 
            setupPanel_.imagePanel_.roiEditor_.setForceHide3DShapes(false);
            
            // Make sure that view is still in correct mode in case it changed on another tab.
            setupPanel_.imagePanel_.roiEditor_.setImageViewMode(currImageMode_);
        }
        
        /**
         * Put this panel in the state required to leave this card
         */
        public void exitCardPanel() {
        }
        
		public void imageChanged() {
        }

		public void imageChanged(int toolExecutionState) {
            // If new image, then table parameters need to be reset.
            if (displaySetupInitialized_) 
            {
                updatePortValues();
	            updateROIs(toolExecutionState);
            }
		}

		public void setToolInstance(Runnable1 toolInstance) {
            toolInstance_ = toolInstance;
		}
	}
	
	class OutputCellRenderer extends DefaultTableCellRenderer {
		private NumberFormat numberFormatter_;
				    
		public OutputCellRenderer() {
			super();
			// Row indexes are formatted with the default locale's number format.
			numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());
		}
	
	 	public Component getTableCellRendererComponent (JTable table,
	 			Object value,
	 			boolean isSelected,
	 			boolean hasFocus,
	 			int row,
	 			int column ) {
	 		
			JComponent comp = (JComponent) super.getTableCellRendererComponent (table, value,
			        isSelected, hasFocus, row, column );
		
			// convert the view column index to the model column index
			column = table.convertColumnIndexToModel(column);
			
			if (table instanceof OutputTable) {
				// The 2D and 3D cells return the labels stored in each OutputItem instead of the
				// renderer component, so their colors persist on that item's labels.
				OutputItem result = ((OutputTableModel)table.getModel()).getOutputItem(row);
				
				if (column == OutputTable.INDEX_COL) {
					comp.setOpaque(true);
					comp.setForeground(Color.black);
					((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
					((JLabel)comp).setText(numberFormatter_.format(row));
					((JLabel)comp).setBackground(TABLE_GRID_COLOR);
		            if (!ToolSetupSupport.useSystemFont()) {
						comp.setFont(BaseSetupPanel.PLAIN_FONT);
					}
					if (isSelected) {
						comp.setBorder(BorderFactory.createLineBorder(TABLE_GRID_COLOR, 1));
						comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
						comp.setForeground(Color.white);
					}			
				} else if (column == OutputTable.POINT_2D_COL) {
					comp = result.point2DText_;
					comp.setOpaque(true);
					comp.setForeground(Color.black);
					comp.setBackground(Color.WHITE);
					if (isSelected) {
						comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
						comp.setForeground(Color.white);
					}
		            // isCellEditable always returns false, so unselected point cells are always
		            // drawn with the grid color, overriding the white set just above.
		            if (! ((OutputTableModel)table.getModel()).isCellEditable(row,column) && !isSelected) {
		                comp.setBackground( TABLE_GRID_COLOR );
		            }
				} else if (column == OutputTable.POINT_3D_COL) {
					comp = result.point3DText_;
					comp.setOpaque(true);
					comp.setForeground(Color.black);
					comp.setBackground(Color.WHITE);
					if (isSelected) {
						comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
						comp.setForeground(Color.white);
					}
		            if (! ((OutputTableModel)table.getModel()).isCellEditable(row,column) && !isSelected) {
		                comp.setBackground( TABLE_GRID_COLOR );
		            }
				}	
			}
		
			return comp;  
	 	}	
	}
	
	public class OutputTable extends JTable
	{
		private OutputCellRenderer cellRenderer_;

	    static final int INDEX_COL = 0;
	    static final int POINT_2D_COL = 1;
	    static final int POINT_3D_COL = 2;
	    static final int INDEX_COL_WIDTH = 50;
	    static final int POINT_2D_COL_WIDTH = 135;
	    static final int POINT_3D_COL_WIDTH = 215;

	    public OutputTable (TableModel model) {
	        super(model);

			cellRenderer_ = new OutputCellRenderer();

			getTableHeader().setReorderingAllowed(false );
			getTableHeader().setVisible(false);
	        setCellSelectionEnabled(false);
	        setGridColor(TABLE_GRID_COLOR);

	        TableColumnModel myColumnModel = getColumnModel();
	            
			setRowHeight(22);
	        setBackground(TABLE_GRID_COLOR);
	        setDoubleBuffered(false);
	        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    
	        // set the column attributes
	        TableColumn column = myColumnModel.getColumn(INDEX_COL);
	        column.setCellRenderer(cellRenderer_);
	        column.setCellEditor(null);
	        column.setPreferredWidth(INDEX_COL_WIDTH);
	        column.setResizable(false);
	        column.setHeaderValue(null);          

	        column = myColumnModel.getColumn(POINT_2D_COL);
	        column.setCellRenderer(cellRenderer_);
	        column.setCellEditor(null);
	        column.setPreferredWidth(POINT_2D_COL_WIDTH);
	        column.setResizable(false);
	        column.setHeaderValue(null);   

	        column = myColumnModel.getColumn(POINT_3D_COL);
	        column.setCellRenderer(cellRenderer_);
	        column.setCellEditor(null);
	        column.setPreferredWidth(POINT_3D_COL_WIDTH);
	        column.setResizable(false);
	        column.setHeaderValue(null);   
	    }
	    
	    /**
	     * Returns the sum of the three column widths; the two blank header columns are not
	     * counted.
	     */
	    public int resizeColumns(JLabel indexHeader, JLabel point2DHeader, JLabel point3DHeader) {
	    	int totalWidth = 0;
	    	
	    	//Get column width chosen based on locale string width & calculated string width
	    	int valueWidth = getFontMetrics(getFont()).stringWidth(indexHeader.getText()) + 10;
	    	if (valueWidth < OutputTable.INDEX_COL_WIDTH) {
	    		valueWidth = OutputTable.INDEX_COL_WIDTH;
	    	}
	    	// The header table and the data table are separate JTables, so every width is set on
	    	// both to keep their columns aligned.
	    	ProjectTo3DSetup.this.settingsPanel_.outputHeaderTable_.getColumnModel().getColumn(INDEX_COL).setPreferredWidth(valueWidth);

	    	totalWidth += valueWidth;
	    	
	    	// make existing table column the same size as the header
	    	getColumnModel().getColumn(INDEX_COL).setPreferredWidth(valueWidth);
	    	
	    	valueWidth = getFontMetrics(getFont()).stringWidth(point2DHeader.getText()) + 10;
	    	if (valueWidth < OutputTable.POINT_2D_COL_WIDTH) {
	    		valueWidth = OutputTable.POINT_2D_COL_WIDTH;
	    	}
	    	// With the system font, the point columns get 20 extra pixels beyond the computed
	    	// width.
	    	if (ToolSetupSupport.useSystemFont())
	    		valueWidth += 20;
	    	
	    	ProjectTo3DSetup.this.settingsPanel_.outputHeaderTable_.getColumnModel().getColumn(POINT_2D_COL).setPreferredWidth(valueWidth);
	    	totalWidth += valueWidth;
	    	
	    	// make existing table column the same size as the header
	    	getColumnModel().getColumn(POINT_2D_COL).setPreferredWidth(valueWidth);
	    	
	    	valueWidth = getFontMetrics(getFont()).stringWidth(point3DHeader.getText()) + 10;
	    	if (valueWidth < OutputTable.POINT_3D_COL_WIDTH) {
	    		valueWidth = OutputTable.POINT_3D_COL_WIDTH;
	    	}
	    	if (ToolSetupSupport.useSystemFont())
	    		valueWidth += 20;
	    	ProjectTo3DSetup.this.settingsPanel_.outputHeaderTable_.getColumnModel().getColumn(POINT_3D_COL).setPreferredWidth(valueWidth);

	    	totalWidth += valueWidth;
	    	
	    	getColumnModel().getColumn(POINT_3D_COL).setPreferredWidth(valueWidth);
	    	
	    	repaint();
	    	
	    	return totalWidth;
	    }
	    
	    /**
		 * forces the component to be refreshed and displayed.
		 */
		public void refresh() {
			repaint();
		}
	}
	
	public class OutputTableModel extends AbstractTableModel {
        
        private OutputTable table_;
		private Vector<OutputItem> data_;
		
		public OutputTableModel() {
			this (new Vector<OutputItem>());
		}
		
		public OutputTableModel(Vector<OutputItem> data) {
			// The vector is used as given, not copied.
			setData(data);
		}
		
		public void setTable(OutputTable table) {
			table_ = table;
		}
		
		public OutputTable getTable() {
			return table_;
		}
		
		public Object getValueAt(int row, int col) {
			Object value = null;
			// Called only for its side effect: an out-of-range row throws here before any value is
			// returned.
			getOutputItem( row );
			
			if (col == OutputTable.INDEX_COL) {
				// The model reports a 1-based row number, but the renderer shows the 0-based view
				// row for the index column.
				value = row+1;
			} 
			
			return value;
		}
		
		public OutputItem getOutputItem(int row) {
			return data_.get(row);
		}
		
		public boolean isCellEditable(int row, int col) {
	        boolean editable = false;
	        
			return editable;
	    }
		
		public int getRowCount() { 
			// A null vector counts as an empty table.
			if (data_ == null) {
				return 0;
			} else	return data_.size(); 
		}
	
		public int getColumnCount() { return 3; }
		
		public void setData(Vector<OutputItem> data) {
			data_ = data;
		}
		
		/**
		 * Appends to the shared data vector without firing a table model event; callers toggle the
		 * table's visibility to force a redraw.
		 */
		public void appendData(OutputItem meas) {
			data_.add(meas);
		}
		public void removeAll() {
			data_.removeAllElements();
		}
		public void remove(int index) {
			data_.remove(index);
		}
		
		public Vector<OutputItem> getData() {
			return data_;
		}
	}
		
	
	public class OutputItem
	{
	    private WTPoint point2D_;
	    private WTPoint3D point3D_;
		private JLabel point2DText_;
		private JLabel point3DText_;
		private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
		
		/**
		 * The point text labels are built once here; the table renders these labels directly.
		 */
		public OutputItem(WTPoint point2D, WTPoint3D point3D) {
			point2D_ = point2D;
			point3D_ = point3D;
			point2DText_ = new JLabel(new VTPoint(point2D_).get());
			point3DText_ = new JLabel(new VTPoint3D(point3D_).get());
			
		    if (!ToolSetupSupport.useSystemFont()) {
		    	point2DText_.setFont(BaseSetupPanel.PLAIN_FONT);
		    	point3DText_.setFont(BaseSetupPanel.PLAIN_FONT);
		    }
		    point2DText_.setHorizontalAlignment(JLabel.CENTER);
		    point3DText_.setHorizontalAlignment(JLabel.CENTER);
		}

		/**
		 * returns the label showing the 2D point's value.
		 */
		public JLabel getPoint2DText() {
			return point2DText_;
		}
		
	    public void setPoint2DText(WTPoint point2D) {
	        // The label is rebuilt from the stored point2D_, not from the argument.
	        point2DText_.setText(new VTPoint(point2D_).get());		
	    }

		public JLabel getPoint3DText() {
			return point3DText_;
		}
		
	    public void setPoint3DText(WTPoint3D point3D) {
	        // The label is rebuilt from the stored point3D_, not from the argument.
	        point3DText_.setText(new VTPoint3D(point3D_).get());		
	    }
	}
}
