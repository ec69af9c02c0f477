/*
 * Builds the setup screens for a code-reading tool: a setup panel holding an image panel with port
 * ROIs, plus a card panel with general, ROI, pass/fail, grades (left out on the lite license
 * level) and display cards. The setup panel constructor creates all cards and ROIs. Entering the
 * panel or receiving a new image enables the ROI, pass/fail and grades cards only while the input
 * port holds a valid image; otherwise it falls back to the general card. Selecting a code in a
 * list ROI sends its index to the pass/fail or grades card, depending on which card is selected.
 * Editing the region rectangle writes it back to the tool's port.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import roieditor.ListROI;
import roieditor.RectangleROI;
import vdcomm.WTImage;
import vdcomm.WTOrigin;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTImage;
import vdi.VTOrigin;

public class CodeReaderSetup extends BaseToolSetup {
	private CodeReaderROIPanel roiPanel_;
	private CodeReaderPassFailPanel passFailPanel_;
	private CodeReaderGradesPanel gradesPanel_;
	
	/**
	 * True only while the card panel's exitPanel runs inside CodeReaderSetupPanel.exitPanel.
	 */
	boolean exitingSetup_;
	
	
	public class CodeReaderSetupPanel extends BaseSetupPanel {
		
	    private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
	    String roiButtonLabel_ = "Code_Reader_Setup_ROIRB_Label";
	    String passFailButtonLabel_ = "Code_Reader_Setup_PassFailRB_Label";
	    String gradesButtonLabel_ = "Code_Reader_Setup_GradesRB_Label";
	    
	    /**
	     * True during construction, during enterPanel, and while imageChanged enables cards and
	     * refreshes ROIs.
	     */
	    boolean initializing_;
	    
		/**
		 * Maps port name to ROI color and is handed to the display card; it holds three entries,
		 * because "Code ROI List" is added to the image panel but not recorded here.
		 */
		private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

	    CodeReaderDisplayPanel displayPanel_;
		Boolean usePassFailColors_ = false;

	    public CodeReaderSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
	        super(tool, setupNotifier);
	        
	        initializing_ = true;
	        createPanels(tool);
	        initializing_ = false;
	    }
	    
	    @Override
	    public void enterPanel() {
	    	initializing_ = true;

	    	super.enterPanel();

	        showImageValues();
	        cardPanel_.enterPanel();

			// Without a valid image the ROI, pass/fail and grades cards are disabled and the
			// general card is forced to the front.
			boolean imageOK = CodeReaderSetup.this.isValidImageInPort();
			if (!imageOK) {
				CodeReaderSetup.this.setupPanel_.imagePanel_.updateROIs();
				enableRadioButtons(false);
				cardPanel_.doClick(generalRadioButtonLabel_);
			} else {
				enableRadioButtons(true);
			}

			// newTool_ is cleared only when the default region is actually displayed, so a failed
			// attempt is retried on the next entry.
			if (newTool_) {
				try {
					String portName = "Region of Interest";
					if (CodeReaderSetup.this.setupPanel_.displayDefaultROI(portName, CodeReaderSetup.this)) {
						newTool_ = false;
					}
				} catch (Exception ex) {
					CodeReaderSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}

	    	initializing_ = false;
	    }
	    
		@Override
	    public void exitPanel() {
	    	super.exitPanel();
	    	exitingSetup_ = true;
	    	
	    	cardPanel_.exitPanel();
	    	exitingSetup_ = false;
	    	
	    	setupNotifier_.fireNotification(4, this);
	    }
	    
		@Override
	    public void imageChanged() {
	    	super.imageChanged();
	    }
	    
		@Override
	    public void imageChanged(int toolExecutionState) {
	    	super.imageChanged(toolExecutionState);
	    	
				// With a valid image, the port's image is pushed to the image panel before the
				// cards are enabled and the ROIs redrawn; an exception in that block skips those
				// steps, but the card panel is still told about the image change.
				boolean imageOK = CodeReaderSetup.this.isValidImageInPort();
				if (imageOK) {
		    		try {
		    			String imagePortName = "Input Image";
		    			PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
		    			Port1 imagePort = (Port1)imagePropRef.getProperty();
		    			
						VTImage vtImage = (VTImage)imagePort.getValue();
						WTImage wtImage = (WTImage)vtImage.getAsWTBase();
						imagePanel_.updateImage(wtImage);
						
					    initializing_ = true;
						cardPanel_.enablePanel(roiButtonLabel_, true);
						cardPanel_.enablePanel(passFailButtonLabel_, true);
						cardPanel_.enablePanel(gradesButtonLabel_, true);
						imagePanel_.updateROIs();
					    initializing_ = false;
		    		}
		    		catch (Exception ex) {}
					
					cardPanel_.imageChanged(toolExecutionState);
				} else {
					cardPanel_.enablePanel(roiButtonLabel_, false);
					cardPanel_.enablePanel(passFailButtonLabel_, false);
					cardPanel_.enablePanel(gradesButtonLabel_, false);
					cardPanel_.doClick(generalRadioButtonLabel_);
				}
	    }
		    
		    @Override
			protected void setToolInstance(Runnable1 tool) {
				super.setToolInstance(tool);
				// Filters are cleared before the cards receive the new instance, so entries built
				// for the previous tool instance are not kept.
				passFailPanel_.filterTableModel_.filters_.clear();
				cardPanel_.setToolInstance(tool);
			}
		    
 	    
			/**
			 * Returns true only when a "Tool Origin" port exists and its origin is not all zero:
			 * (0,0) at angle 0 gives false, while (0,0) at angle 5 gives true. A missing port
			 * gives false, and any exception is shown as an error and also gives false.
			 */
			public boolean showToolOriginValue() {
				boolean showToolOrigin = false;
				
		    	try {
		    		String originPortName = "Tool Origin";
				
		    		PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
		    		if (originPropRef != null) {
		    			Port1 originPort = (Port1)originPropRef.getProperty();
		    			
		    			VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
		    			WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
		    			if (wtOrigin.getPoint().getX() != 0 
		        			|| wtOrigin.getPoint().getY() != 0 
		        			|| wtOrigin.getAngle() != 0) {
			    		    showToolOrigin = true;  			    		    	
			    		}
		    		}
		    	} catch (Exception ex) {
		    		displayErrorMessage(ex.getMessage());
		    	}
		    	
				return showToolOrigin;
		    }
		    
 	    
 	    /**
 	     * Registers four port ROIs on the image panel, each with a color; only "Region of
 	     * Interest" is registered with true as the second argument and gets a tooltip.
 	     */
 	    private void createROIs() {
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			setupROIs_.put("Tool Origin", Color.RED);
			
			imagePanel_.addROIPortName("Region of Interest", true, Color.ORANGE);
			setupROIs_.put("Region of Interest", Color.ORANGE);
			
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Region of Interest");
			if (portROI != null) {
				portROI.setToolTipText(Localizer.getString("Code_Reader_Setup_ROI_Tooltip"));
			}
			
			imagePanel_.addROIPortName("Filtered Code ROI List", false, Color.RED);
			setupROIs_.put("Filtered Code ROI List", Color.RED);
			
			imagePanel_.addROIPortName("Code ROI List", false, Color.BLUE);
		}

		void setSetupOrdinal(int ordinal) {
			cardPanel_.setTopCard(ordinal);
		}

		int getSetupOrdinal() {
			return cardPanel_.getSelectedOrdinal();
		}

		/**
		 * Order matters here: the image panel and its ROIs must exist before the general pane,
		 * which receives imagePanel_.
		 */
		private void createPanels(Runnable1 tool) {
	        CodeReaderSetup.this.infoPanel_ = new InfoPanel(tool, setupNotifier_, 		 
	        		"Code_Reader_Setup_Information1", "images/CodeReaderInfo.png", "Code_Reader_Setup_Information2", null);
	        
	        imagePanel_ = new BaseImagePanel(tool, setupNotifier_) {
				@Override
				protected void listROISelectStatusChange(BaseImagePanel.PortROI portROI, int index) {
					// displayIndex keeps the selected index only when it is non-negative and
					// getROIs(1) holds exactly one element; for index 3 with two elements, -1 is
					// passed on.
					if (portROI.getPortName().equals("Code ROI List")) {
						if (CodeReaderSetupPanel.this.getSetupOrdinal() == 2) { // pass fail panel
							int displayIndex = -1;
							if (index >= 0 && (((ListROI)portROI.getROI()).getROIs(1)).length == 1)
								displayIndex = index;
							
							passFailPanel_.readCurrentCodeStats(displayIndex);
							// Both readers receive the same index, so the current-code stats and
							// the first grades row describe one code.
							passFailPanel_.readGrades(displayIndex, CodeReaderSetup.verificationPortTable_[0][0], CodeReaderSetup.verificationPortTable_[0][1]); // read first row always
						} else if (CodeReaderSetupPanel.this.getSetupOrdinal() == 3) { // grades panel 
							int displayIndex = -1;
							if (index >= 0 && (((ListROI)portROI.getROI()).getROIs(1)).length == 1)
								displayIndex = index;
							
							gradesPanel_.readCurrentCodeStats(displayIndex);
							// The grades table is emptied first, so with no single code selected
							// it stays empty; otherwise it is refilled with one readGrades call
							// per row of verificationPortTable_.
							gradesPanel_.verificationModel_.removeAll();
							if (displayIndex >= 0) {
								for (int i = 0; i < CodeReaderSetup.verificationPortTable_.length; i++) {
									gradesPanel_.readGrades(displayIndex, CodeReaderSetup.verificationPortTable_[i][0], CodeReaderSetup.verificationPortTable_[i][1]); // read all rows if code selected
								}
							}
							gradesPanel_.verificationModel_.fireTableDataChanged();
							
							SwingUtilities.invokeLater(new Runnable() { // toggle visibility to repaint the table
								@Override
								public void run() {
									gradesPanel_.verificationTable_.setVisible(false); 
									gradesPanel_.verificationTable_.setVisible(true);
								}
							});
						}
					} else if (portROI.getPortName().equals("Filtered Code ROI List") && CodeReaderSetupPanel.this.getSetupOrdinal() == 2) { // pass fail panel
						int displayIndex = -1;
						if (index >= 0 && (((ListROI)portROI.getROI()).getROIs(1)).length == 1)
							displayIndex = index;
						
						passFailPanel_.readFilteredCodeStats(displayIndex);
					}
					
					// Rechecked after every selection change while the pass/fail card is selected:
					// Add is enabled only when the output string field has text.
					if (CodeReaderSetupPanel.this.getSetupOrdinal() == 2) { // pass fail panel
						if (passFailPanel_.outputStringValue_.getText().isEmpty()) {
							passFailPanel_.addButton_.setEnabled(false);
						} else {
							passFailPanel_.addButton_.setEnabled(true);
						}
					}
				}

				// Only edits to the "Region of Interest" rectangle are handled; the ROI is redrawn
				// only when the write to the port reports success, and exceptions are shown as
				// error messages.
				@Override
				protected void roiChanged(BaseImagePanel.PortROI portROI) {
					// Update region of interest port
					if (portROI.getPortName().equals("Region of Interest")) {
						try {
							RectangleROI roi = (RectangleROI)portROI.getROI();
							if (CodeReaderSetup.this.writeRegionOfInterestROItoPort(roi))
								CodeReaderSetup.this.setupPanel_.imagePanel_.updateROI("Region of Interest");
						}
						catch (Exception ex) {
							CodeReaderSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
						}
					} 
				}
			};
			createROIs();
			
	        // The general card is added first, so it is the card that enterPanel and imageChanged
	        // fall back to by its label.
	        BaseGeneralPane generalPane = new CodeReaderGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
	        cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");
	        
	        roiPanel_ = new CodeReaderROIPanel(tool, this);
	        cardPanel_.addPanel(roiPanel_, roiButtonLabel_, "Code_Reader_Setup_ROIRB_Tooltip");
	        
	        passFailPanel_ = new CodeReaderPassFailPanel(tool, this);
	        cardPanel_.addPanel(passFailPanel_, passFailButtonLabel_, "Code_Reader_Setup_PassFailRB_Tooltip");
	        
			// By this point the ROI card's constructor has assigned setupPanel_ to this panel, so
			// the license check reads this panel's level; at the lite level no grades card is
			// created and gradesPanel_ stays null.
			if (CodeReaderSetup.this.setupPanel_.deviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
	        	gradesPanel_ = new CodeReaderGradesPanel(tool, this);
	        	cardPanel_.addPanel(gradesPanel_, gradesButtonLabel_, "Code_Reader_Setup_GradesRB_Tooltip");
	        }
	        
	        displayPanel_ = new CodeReaderDisplayPanel(tool, this);
			// Replaces the empty map that the display card's constructor installed with this
			// panel's port-to-color map.
			displayPanel_.setSetupROIs(setupROIs_);
	        cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");
	        
	        addPanelUpperHalf();
	        addPanelLowerHalf();
	    }
	    
	    protected void enableRadioButtons(boolean enableState) {
	    	cardPanel_.enablePanel(roiButtonLabel_, enableState);
			cardPanel_.enablePanel(passFailButtonLabel_, enableState);
			cardPanel_.enablePanel(gradesButtonLabel_, enableState);
	    }

	}

	
	public class CodeReaderGeneralPanel extends BaseGeneralPane implements iToolSetupCard {
	    CodeReaderGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, boolean inputImageExists, BaseImagePanel imagePanel) {
	    	super(toolInstance, setupNotifier, inputImageExists, imagePanel);
	    }
	    
	    @Override
		public void enterPanel() {
	    	super.enterPanel();
		}
	    
	    /**
	     * Hides every active port ROI, then shows only the tool origin, if that port was
	     * registered.
	     */
	    @Override
		public void enterCardPanel() {
			BaseImagePanel.PortROI portROI = null;
			for (int i=0; i<imagePanel_.activeROIPorts_.size(); i++) {
				portROI = imagePanel_.activeROIPorts_.get(i);
				portROI.setVisible(false);
			}
			
			portROI = imagePanel_.getPortROI("Tool Origin");
			if (portROI != null)
				portROI.setVisible(true);
		}
	    
		@Override
		public void exitCardPanel() {
			super.exitCardPanel();
		}
	}


	
	public class CodeReaderDisplayPanel extends BaseDisplayPane implements iToolSetupCard {
		private boolean displaySetupInitialized_ = false;
		
		public CodeReaderDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel) {
			super(setupPanel);
			
			toolInstance_ = toolInstance;
			// The tool output is created before the empty ROI map is set, so the display starts
			// with output data but no setup ROI colors.
			super.setToolOutput(CodeReaderSetup.getToolOutput(ToolSetupSupport.createToolOutput(152)));
			setSetupROIs(new Hashtable<String, Color>());
			setBorder(new EmptyBorder(-5,-2,0,7));
		}
		
		@Override
		public void enterPanel() {
			// The flag is reset right before it is tested, so the table is rebuilt on every entry;
			// afterward it stays true, which lets imageChanged refresh values only after the first
			// entry.
			displaySetupInitialized_ = false;
			
			if (!displaySetupInitialized_) {
				updateTable(toolInstance_);
				displaySetupInitialized_ = true;
			}
		}
		
		@Override
		public void exitPanel() {
		}
	    
	    @Override
		public void enterCardPanel() {
			BaseImagePanel.PortROI portROI = null;
			for (int i=0; i<setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
				portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
				portROI.setVisible(false);
			}
			
			// The watermark is hidden and the tool is run before port values are read, so the
			// display shows fresh outputs; exceptions from either call are ignored and the stored
			// port values are used.
			try {
				setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
				toolInstance_.run(); 
			} catch (Exception ex) {}
			
			updatePortValues(); //Retrieve values from ports
			updateROIs(setupPanel_.toolExecutionState_); //Show ROIs on imagePanel
		}
	    
	    @Override
		public void exitCardPanel() {
		}
	    
	    @Override
		public void imageChanged(int toolExecutionState) {
	    	// Before the first enterPanel, image changes do not touch ports or ROIs.
	    	if (displaySetupInitialized_) {
				updatePortValues();
				updateROIs(toolExecutionState);
			}
		}
		
		@Override
		public void setToolInstance(Runnable1 toolInstance) {
			toolInstance_ = toolInstance;
		}
	}

	
	public class CodeReaderROIPanel extends JPanel implements iToolSetupCard {
		private JLabel maxCodesWarningText_;
		private PatchableAutoComboBox trainModeCombo_;
		private PatchableAutoComboBox trainTypeCombo_;
		private PatchableAutoComboBox codeQualityCombo_;
		private JLabel codeQualityLabel_;
		private JLabel enabledISOIECLabel_;
		private JLabel enabledISOIECValue_;
		private JButton trainButton_;
		private JButton resetButton_;
		
		private CodeTypeTableModel code1DModel_;
		private JTable code1DTable_;
		private JScrollPane code1DScrollPane_;
		
		private PatchableAutoComboBox postalCodeCombo_;
		private PatchableCheckBox codeVerifModeCheck_;
		private PatchableIntegerTextField numCodesValue_;
		private ArrayList<Integer> enabledFilterIndexes_ = new ArrayList<Integer>();

		private PatchableIntegerTextField lookForMaxValue_;
		private JButton setMaxButton_;
		
		private boolean initializing_;
		
		/**
		 * Assigns the outer setupPanel_ before building widgets; CodeReaderSetupPanel.createPanels
		 * reads the license level through that field right after this constructor returns.
		 */
		public CodeReaderROIPanel(Runnable1 tool, CodeReaderSetupPanel setupPanel) {
			CodeReaderSetup.this.setupPanel_ = setupPanel;
			createPanels();
		}
		
		private void createPanels() {
			JPanel roiPanel = new JPanel(new VerticalFlowLayout(0));
			((VerticalFlowLayout)roiPanel.getLayout()).setVgap(0);
			
			JPanel warningPanel = createWarningPanel();
			JPanel detectPanel = createTrainPanel();
			JPanel oneTwoControlsPanel = create1D2DCodesPanel();
			
			roiPanel.add(warningPanel);
			roiPanel.add(detectPanel);
			roiPanel.add(oneTwoControlsPanel);
			roiPanel.setBorder(new EmptyBorder(0,-5,0,5));
			
			setBorder(new EmptyBorder(-7,0,0,2));
			setLayout(new VerticalFlowLayout(0));
			add(roiPanel);
			// Starts hidden and is only seen once the card panel shows it.
			setVisible(false);
		}
		
		/**
		 * The outer border's large left inset moves the warning text to the right in the card.
		 */
		private JPanel createWarningPanel() {
			JPanel outterPanel = new JPanel(new VerticalFlowLayout(0));
			outterPanel.setBorder(new EmptyBorder(-5,132,-5,0));
			
			// A single space instead of empty text keeps the label at full line height, so the
			// layout does not shift when a warning appears.
			maxCodesWarningText_ = new JLabel(" ");
			maxCodesWarningText_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			maxCodesWarningText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
			// The plain font is applied only when the system font is not in use.
			if (!ToolSetupSupport.useSystemFont()) {
				maxCodesWarningText_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			outterPanel.add(maxCodesWarningText_);
			
			return outterPanel;
		}
	}
}
