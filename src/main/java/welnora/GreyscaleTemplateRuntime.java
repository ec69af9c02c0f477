/*
 * Builds a read-only runtime summary panel for a greyscale template tool. It shows the input image
 * with overlays for the tool origin, template model, defect and non-defect blob lists and shape
 * list, plus the blob-analysis limits, the blob sizes found and a pass/fail label. The outer class
 * describes the tool's twelve ports in getToolOutput and builds the inner panel. Values reach the
 * panel in two ways: imageChanged passes a Hashtable keyed by fullToolName_ plus a port name,
 * while enterPanel passes null so each getter reads the current value straight from the tool
 * instance's port property. Overlays must be registered in createROIs before the getters can find
 * them by port name.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.BlobListROI;
import roieditor.GreyScaleTemplateModelROI;
import roieditor.ShapeListROI;

import vdcomm.WTBlobList;
import vdcomm.WTBoolean;
import vdcomm.WTGreyScaleTemplateModel;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTReal;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 *  Greyscale Template Tool Run-time panel
 */
public class GreyscaleTemplateRuntime extends BaseToolRuntime {
  
	/**
	 * Hands both arguments to the base runtime, then builds the summary panel that does all of the
	 * display work.
	 */
	public GreyscaleTemplateRuntime(Tool1 toolInstance, SetupNotifier resultsNotifier) {
		super(toolInstance, resultsNotifier);

		// The inner panel is a non-static inner class, so it is created here, where an enclosing
		// GreyscaleTemplateRuntime instance exists, and kept in the inherited runtimePanel_ field.
		runtimePanel_ = new GreyscaleTemplateSummaryPanel(toolInstance, resultsNotifier);
	}
  
	/**
	 * Describes the tool's ports in the order they are added; the trailing index comments count
	 * that order from 0 to 11. The summary panel calls this again to seed its toolRuntimePorts_.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput() {
		// create the ToolOutput
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(96);
    
		// These port name strings are repeated as literals in the getters, in createROIs and in
		// enterCardPanel, so renaming a port here means changing every matching literal as well.
		toolOutput.addPort("Input Image", DataType.kImage, false);                          // 0
		toolOutput.addPort("Tool Origin", DataType.kOrigin, false);                         // 1
		toolOutput.addPort("Blob Sizes In Tolerance", DataType.kBoolean, false);            // 2
		toolOutput.addPort("Grey Scale Template Model", DataType.kGreyScaleTemplateModel, false);   // 3
		toolOutput.addPort("Maximum Blob Size Found", DataType.kReal, false);	            // 4
		toolOutput.addPort("Total Blob Size Found", DataType.kReal, false);				    // 5
		toolOutput.addPort("Perform Blob Analysis", DataType.kBoolean, false);              // 6
		toolOutput.addPort("Defect Blob List", DataType.kBlobList, false);                  // 7
		toolOutput.addPort("Non-Defect Blob List", DataType.kBlobList, false);              // 8
		toolOutput.addPort("Shape List", DataType.kShapeList, false);                       // 9
		toolOutput.addPort("Maximum Allowable Blob Size", DataType.kReal,false);            // 10
		toolOutput.addPort("Maximum Allowable Total Blob Size", DataType.kReal, false);     // 11

		return toolOutput;
	}
  
	//----------------------------------------------------------------------------
    //----------------------------------------------------------------------------
	//           Greyscale Template Tool Run-time Summary panel class
	//   for informing user of tool state and updating tool parameters
	// ---------------------------------------------------------------------------
	class GreyscaleTemplateSummaryPanel extends BaseRuntimePanel {
    
		private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
		/**
		 * Set to true for the length of construction and of enterPanel, and false otherwise.
		 */
		private boolean initializing_;
		/**
		 * Selects the card behaviour in enterPanel and enterCardPanel. Only ordinal 0, the tool
		 * card, does any work, and 0 is the default until setSetupOrdinal is called.
		 */
		private int ordinal_;

		// Parameter port values
		private JCheckBox blobAnalysisCheck_;
		/**
		 * The two limit fields are display-only: each matching getter fills in the value and then
		 * disables the field.
		 */
		private JTextField maxBlobsText_;
		private JTextField maxTotalText_;
		/**
		 * These labels start at "0", or "Failed" for the pass/fail label, until getFoundBlobSizes
		 * finds a value for them.
		 */
		private JLabel actualBlobsText_;
		private JLabel actualTotalText_;
		private JLabel passedText_;
    
		// default 1 digit in the fraction for min/max
		private int precision_ = 1;
		/**
		 * Set in the constructor to 10 raised to precision_. With the default precision of 1 it is
		 * 10.0.
		 */
		private double precisionMultipler_;
    
		// argument bounds
		private double blobMaxSize_ = 0.0;
		/**
		 * The bounds stay at 0.0 in this class. blobMaxSize_ alone is updated, by
		 * getMaxAllowedBlobSize.
		 */
		private double minBlobMaxSize_ = 0.0;
		private double maxBlobMaxSize_ = 0.0;
    
		/**
		 * Updated by getMaxAllowedTotalBlobSize each time the total-size limit is read.
		 */
		private double totalMaxSize_ = 0.0;
		private double minTotalMaxSize_ = 0.0;
		private double maxTotalMaxSize_ = 0.0;
    
		// message formatters
		private final static String MIN_SIZE_PATTERN = "#####0";
    
		/**
		 * Order matters here. The port description is set first, then the upper and lower halves
		 * are added. The overlays are registered next, and only after that is the blob analysis
		 * section built and appended to lowerHalf_.
		 */
		GreyscaleTemplateSummaryPanel(Tool1 toolInstance, SetupNotifier resultsNotifier) {
			super(toolInstance, resultsNotifier);
      
			// building panel
			initializing_ = true;
      
			// set default ToolOutput object (init with input port values)
			toolRuntimePorts_ = GreyscaleTemplateRuntime.getToolOutput();
      
			// set precision 
			precisionMultipler_ = Math.pow(10, precision_);
      
			// add panel for image and threshold values
			addPanelUpperHalf();
			// createROIs runs after both halves are added and uses imagePanel_, so it has to stay
			// below these two calls.
			addPanelLowerHalf();
      
			// add data sources for ROI's
			createROIs();
      
			// panel for holding analysis values and labels
			JPanel passedOuterPanel = new JPanel();
			passedOuterPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)passedOuterPanel.getLayout()).setAlignment(0);
			// Negative insets in an EmptyBorder pull the contents outward, which tightens the gaps
			// between the nested panels; the other negative borders below do the same.
			passedOuterPanel.setBorder(new EmptyBorder(-4, -5, -7, 0));
      
			JPanel passedPanel = new JPanel();	
			passedPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
			// passedPanel keeps JPanel's default FlowLayout, which is why it can be cast to
			// FlowLayout to left-align it. outerAnalysisSection and blobOuterPanel rely on the
			// same default.
			passedOuterPanel.add(passedPanel);
			((FlowLayout)passedPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      
			JLabel passedLabel = new JLabel(Localizer.getString("Pass/Fail"));
			// When the system font is not used, fixed plain or bold fonts and fixed preferred
			// sizes are applied. Otherwise the components keep their look-and-feel defaults and
			// their natural sizes.
			if (ToolSetupSupport.useSystemFont() == false) passedLabel.setFont(PLAIN_FONT);
      
			// The label starts as "Failed" in the fail colour, so the panel shows a failure until
			// a "Blob Sizes In Tolerance" value says otherwise.
			passedText_ = new JLabel(Localizer.getString("Failed"));
			if (ToolSetupSupport.useSystemFont() == false) passedText_.setFont(PLAIN_FONT);
			passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);

			passedPanel.add(passedLabel);
			passedPanel.add(passedText_);
      
			JPanel outerAnalysisSection = new JPanel();
			((FlowLayout)outerAnalysisSection.getLayout()).setAlignment(FlowLayout.LEFT);
			outerAnalysisSection.setBorder(new EmptyBorder(-2, -5, 0, -3));
      
			JPanel analysisSection = new JPanel();
			analysisSection.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)analysisSection.getLayout()).setAlignment(0);
			analysisSection.setBorder(new EmptyBorder(0, -2, 0, -5));
			outerAnalysisSection.add(analysisSection);
			// Nesting: outerAnalysisSection holds analysisSection, which stacks the pass/fail row
			// above blobOuterPanel. blobOuterPanel in turn holds the titled blobSection grid.
			analysisSection.add(passedOuterPanel);
      
			// layout for blob analysis section
			JPanel blobOuterPanel = new JPanel();
			((FlowLayout)blobOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			blobOuterPanel.setBorder(new EmptyBorder(-5, -5, 5, -5));
			if (ToolSetupSupport.useSystemFont() == false) blobOuterPanel.setPreferredSize(new Dimension(441, 95));
			analysisSection.add(blobOuterPanel);
      
			JPanel blobSection = new JPanel();
			// The titled border uses the panel's own font unless fixed fonts are in use, in which
			// case BOLD_FONT replaces it.
			Font borderFont = blobOuterPanel.getFont();
			if (ToolSetupSupport.useSystemFont() == false) borderFont = BOLD_FONT;
			blobSection.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Greyscale_Temp_Setup_Blob_Params_BorderTitle"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black));
			blobOuterPanel.add(blobSection);
			blobSection.setLayout(new GridBagLayout()); 
      
			// create runtime summary panel
			JLabel maxBlobLabel = new JLabel(Localizer.getString("Greyscale_Temp_Setup_MaxBlob_Size"));
			if (ToolSetupSupport.useSystemFont() == false) maxBlobLabel.setFont(PLAIN_FONT);
      
			JLabel actualBlobLabel = new JLabel(Localizer.getString("Actual"));
			if (ToolSetupSupport.useSystemFont() == false) actualBlobLabel.setFont(PLAIN_FONT);
      
			JLabel blobSizeLabel = new JLabel(Localizer.getString("Greyscale_Temp_Setup_Blob_Size"));
			if (ToolSetupSupport.useSystemFont() == false) blobSizeLabel.setFont(PLAIN_FONT);
			blobSizeLabel.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Blob_Size_Tooltip"));
      
			JLabel totalSizeLabel = new JLabel(Localizer.getString("Greyscale_Temp_Setup_Total_Blob_Size"));
			if (ToolSetupSupport.useSystemFont() == false) totalSizeLabel.setFont(PLAIN_FONT);
			totalSizeLabel.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Total_Blob_Size_Tooltip"));
      
			actualBlobsText_ = new JLabel("0");
			if (ToolSetupSupport.useSystemFont() == false) actualBlobsText_.setFont(PLAIN_FONT);
			actualBlobsText_.setHorizontalAlignment(SwingConstants.CENTER);
			if (ToolSetupSupport.useSystemFont() == false) actualBlobsText_.setPreferredSize(new Dimension(65, 18));
			actualBlobsText_.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Actual_Blob_Size_Tooltip")); 
      
			actualTotalText_ = new JLabel("0");
			if (ToolSetupSupport.useSystemFont() == false) actualTotalText_.setFont(PLAIN_FONT);
			actualTotalText_.setHorizontalAlignment(SwingConstants.CENTER);
			if (ToolSetupSupport.useSystemFont() == false) actualTotalText_.setPreferredSize(new Dimension(65, 18));
			actualTotalText_.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Actual_Total_Blob_Size_Tooltip"));
      
			blobAnalysisCheck_ = new JCheckBox(Localizer.getString("Greyscale_Temp_Setup_Blob_Analysis"));
			if (ToolSetupSupport.useSystemFont() == false) blobAnalysisCheck_.setFont(PLAIN_FONT);
			blobAnalysisCheck_.setToolTipText(Localizer.getString("Greyscale_Temp_Setup_Blob_Analysis_Tooltip")); 
      
			// The limit fields have no border and are not opaque, so the values look like plain
			// labels that line up with the actual-value labels beside them.
			maxBlobsText_ = new JTextField();
			maxBlobsText_.setHorizontalAlignment(SwingConstants.CENTER);
			if (ToolSetupSupport.useSystemFont() == false) maxBlobsText_.setPreferredSize(new Dimension(65, 18));
			if (ToolSetupSupport.useSystemFont() == false) maxBlobsText_.setFont(PLAIN_FONT);
			maxBlobsText_.setBorder(new EmptyBorder(0, 0, 0, 0));
			maxBlobsText_.setOpaque(false); 
			
			maxTotalText_ = new JTextField();
			maxTotalText_.setHorizontalAlignment(SwingConstants.CENTER);
			if (ToolSetupSupport.useSystemFont() == false) maxTotalText_.setPreferredSize(new Dimension(65, 18));
			if (ToolSetupSupport.useSystemFont() == false) maxTotalText_.setFont(PLAIN_FONT);
			maxTotalText_.setBorder(new EmptyBorder(0, 0, 0, 0));
			maxTotalText_.setOpaque(false); 
      
			// Grid layout of blobSection. Row 0 holds the checkbox in column 0 and the "max" and
			// "actual" headers in columns 2 and 3. Rows 1 and 2 hold the per-blob and total rows:
			// name label in column 1, limit field in column 2 and found value in column 3. The
			// 92-pixel right inset on column 3 is repeated in every row so the column edges line
			// up.
			blobSection.add(blobAnalysisCheck_, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,20,0,20),0,0));
			blobSection.add(maxBlobLabel, new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
			blobSection.add(actualBlobLabel, new GridBagConstraints(3,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,92),0,0));
			blobSection.add(blobSizeLabel, new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,5,10),0,0));
			blobSection.add(totalSizeLabel, new GridBagConstraints(1,2,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,8,10),0,0));
			blobSection.add(maxBlobsText_, new GridBagConstraints(2,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,5,10),0,0));
			blobSection.add(maxTotalText_, new GridBagConstraints(2,2,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,8,10),0,0));
			blobSection.add(actualBlobsText_, new GridBagConstraints(3,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,5,92),0,0));
			blobSection.add(actualTotalText_, new GridBagConstraints(3,2,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,8,92),0,0));
      
			// add outer blob analysis panel to Runtime summary card 0 panel
			lowerHalf_.add(outerAnalysisSection);

			// Construction is done, so the flag is cleared.
			initializing_ = false;   
		}
    
		/**
		 * Registers one overlay per graphic output port, each with its own colour. The getters and
		 * enterCardPanel look these up by the same names and skip the work when a lookup returns
		 * null.
		 */
		private void createROIs() {      
			// Origin
			imagePanel_.addROIPortName("Tool Origin", false, Color.red);
			imagePanel_.addROIPortName("Grey Scale Template Model", false, ToolSetupSupport.NON_STATUS_MODEL_COLOR);
			imagePanel_.addROIPortName("Defect Blob List", false, ToolSetupSupport.FAILING_ROI_COLOR);
			imagePanel_.addROIPortName("Non-Defect Blob List", false, ToolSetupSupport.NON_DEFECT_ROI_COLOR);
			imagePanel_.addROIPortName("Shape List", false, Color.orange);
		}

		/**
		 * The base class decides whether the new image is usable. Only then are the overlays
		 * refreshed, followed by the parameter displays and the found sizes, each read from the
		 * same portValues map. The base result is returned unchanged.
		 */
		public boolean imageChanged(Hashtable portValues) {
			boolean imageOK = super.imageChanged(portValues);
			if (imageOK) {
				getShapeList(portValues);
				getDefectBlobList(portValues);
				getNonDefectBlobList(portValues);
				getGreyscaleTemplateModel(portValues);
				getPerformBlobAnalysis(portValues);
				getMaxAllowedBlobSize(portValues);
				getMaxAllowedTotalBlobSize(portValues);
				getFoundBlobSizes(portValues);
			}
			return imageOK;
		}

		//---------------------------------------------------------------------------------
		// Set the tool instance and pass the reference to other objects that need it too
		//---------------------------------------------------------------------------------
		protected void setToolInstance(Runnable1 toolInstance) {
			// The image panel is given the same tool instance, so that its own property lookups
			// read from the tool this panel shows.
			super.setToolInstance(toolInstance);
			imagePanel_.setToolInstance(toolInstance);
		}

		//-----------------------------------------
		// Set/get setup card ordinal
		//-----------------------------------------
		void setSetupOrdinal(int ordinal) {
			// Takes effect the next time enterPanel runs, because that is where ordinal_ is read.
			ordinal_ = ordinal;
		}
		int getSetupOrdinal() { return ordinal_; }

		//-----------------------------------------
		// Make initial ROI configuration
		//-----------------------------------------
		private void enterCardPanel() {
			// All overlays are hidden first, so nothing left visible by another card shows
			// through. The tool card then turns its own overlays back on.
			BaseImagePanel.PortROI portROI = null;
			// remove all ROIs in case any are showing from leaving previous panel
			imagePanel_.setAllPortROIsInvisible();

			switch(ordinal_) {
			case 0: // Tool panel
        
				portROI = imagePanel_.getPortROI("Tool Origin");
				// The origin marker is shown only when showToolOriginValue allows it. The other
				// four overlays on this card are shown whenever they exist.
				if (portROI != null) portROI.setVisible(showToolOriginValue());
        
				portROI = imagePanel_.getPortROI("Shape List");
				if (portROI != null) portROI.setVisible(true);
        
				portROI = imagePanel_.getPortROI("Grey Scale Template Model");
				if (portROI != null) portROI.setVisible(true);
        
				portROI = imagePanel_.getPortROI("Defect Blob List");
				if (portROI != null) portROI.setVisible(true);
        
				portROI = imagePanel_.getPortROI("Non-Defect Blob List");
				if (portROI != null) portROI.setVisible(true);
        
				// update ROIs                    
				imagePanel_.updateROIs();
        
				// Passing null makes the found sizes and pass/fail label read from the tool's
				// ports rather than from an update map.
				getFoundBlobSizes(null);
        
				break;

			default:
				// nothing for now
				break;
			}
		}

		//-----------------------------------------
		// Clean-up panel when exiting a card
		//-----------------------------------------
		private void exitCardPanel() {
			switch(ordinal_) {
			default: 
				// nothing for now
				break;
			}
		}

		/**
		 * Both polling hooks do nothing in this panel.
		 */
		public void setPollingPaused(boolean isPaused) { } 
    
        public void setPollingPaused(Hashtable portValues) {}
    
		/**
		 * Refreshes everything from the tool's current port values on entry. The image comes
		 * first, then the three parameter displays with null maps. The card-specific overlay setup
		 * runs last and also refreshes the found sizes.
		 */
		public void enterPanel() {
			initializing_ = true;
      
			super.enterPanel();
			showImageValues();
			getPerformBlobAnalysis(null);
			getMaxAllowedBlobSize(null);
			getMaxAllowedTotalBlobSize(null);
      
			switch(ordinal_) {
			case 0: // Tool panel
				enterCardPanel();
				break;
			default:
				break;
			}

			initializing_ = false;
      
		}

		/**
		 * Reads the "Input Image" port, converts its value to the WT form and passes it to the
		 * image panel. A missing property skips the update. A null or wrongly typed value raises
		 * an exception, which is caught and shown through displayErrorMessage.
		 */
		protected void showImageValues() {
			try {
				// Show last image if available
				String imagePortName = "Input Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				if (imagePropRef != null) {
					Port1 imagePort = (Port1) imagePropRef.getProperty();
					VTImage vtImage = (VTImage) imagePort.getValue();
					WTImage wtImage = (WTImage) vtImage.getAsWTBase();
					imagePanel_.updateImage(wtImage);
				}
			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
		}
    
		/**
		 * With a null map nothing happens, unlike the parameter getters, which then fall back to
		 * the ports. The origin is applied before the list so the shapes are drawn relative to the
		 * current origin. If no origin is in the map, the overlay keeps the origin it had.
		 */
		private void getShapeList(Hashtable portValues) {
			if (portValues != null) {
				String portName = "Shape List";
				WTShapeList wtList = (WTShapeList) portValues.get(fullToolName_ + portName);
				if (wtList != null) {
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");
					if (portROI != null) {
						try {
							ShapeListROI listROI = (ShapeListROI) portROI.getROI();
              
							// update origin
							WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
							if (wtOrigin != null) listROI.setOrigin(wtOrigin);
              
							// set new shape list
							listROI.setShapeList(wtList);
						}
						catch(Exception e) {
							displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}
    
		/**
		 * Follows the same steps as getShapeList, but for the defect blob overlay. A cast failure,
		 * for example from an overlay of another type, is caught and shown as an error message.
		 */
		private void getDefectBlobList(Hashtable portValues) {      
			if (portValues != null) {
				String portName = "Defect Blob List";
				WTBlobList wtList = (WTBlobList) portValues.get(fullToolName_ + portName);
				if (wtList != null) {
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Defect Blob List");
					if (portROI != null) {
						try {
							BlobListROI listROI = (BlobListROI) portROI.getROI();
              
							// update origin
							WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
							if (wtOrigin != null) listROI.setOrigin(wtOrigin);
              
							// set the new blob list
							listROI.setBlobList(wtList);
						}
						catch(Exception e) {
							displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}

		/**
		 * Follows the same steps for the non-defect blob overlay, using the origin from the same
		 * update map.
		 */
		private void getNonDefectBlobList(Hashtable portValues) {
			if (portValues != null) {
				String portName = "Non-Defect Blob List";
				WTBlobList wtList = (WTBlobList) portValues.get(fullToolName_ + portName);
				if (wtList != null) {
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Non-Defect Blob List");
					if (portROI != null) {
						try {
							BlobListROI listROI = (BlobListROI) portROI.getROI();
              
							// update origin
							WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
							if (wtOrigin != null) listROI.setOrigin(wtOrigin);
              
							// set the new blob list
							listROI.setBlobList(wtList);
						}
						catch(Exception e) {
							displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}    
    
		/**
		 * Follows the same steps for the template model overlay. The model is passed whole to the
		 * overlay once the origin has been set.
		 */
		private void getGreyscaleTemplateModel(Hashtable portValues) {
			if (portValues != null) {
				String portName = "Grey Scale Template Model";
				WTGreyScaleTemplateModel wtModel = (WTGreyScaleTemplateModel) portValues.get(fullToolName_ + portName);
				if (wtModel != null) {
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Grey Scale Template Model");
					if (portROI != null) {
						try {
							GreyScaleTemplateModelROI modelROI = (GreyScaleTemplateModelROI) portROI.getROI();
              
							// update origin
							WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");
							if (wtOrigin != null) modelROI.setOrigin(wtOrigin);
              
							// set model
							modelROI.setGreyScaleTemplateModel(wtModel);
						}
						catch(Exception e) {
							displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}
    
		/**
		 * The patched state always comes from the tool's port property. The value comes from that
		 * port when portValues is null, and otherwise from the map. For example, a patched port
		 * holding true leaves the checkbox ticked and styled as patched. If no value is found, the
		 * checkbox keeps its earlier state.
		 */
		private void getPerformBlobAnalysis(Hashtable portValues) {
			try {
				String portName = "Perform Blob Analysis";      
				WTBoolean wtPerform = null;
				Port1 port = null;
				boolean portPatched = false;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1) propRef.getProperty();
					portPatched = port.isPatched();
				}
				if ((portValues == null) && (port != null)) {
					VTBoolean vtPerform = (VTBoolean) port.getValue();
					wtPerform = (WTBoolean) vtPerform.getAsWTBase();
				}
				else if (portValues != null) {
					wtPerform = (WTBoolean) portValues.get(fullToolName_ + portName);
				}
				if (wtPerform != null) {
					blobAnalysisCheck_.setSelected(wtPerform.getVal()); 
					updatePatchedState(blobAnalysisCheck_, portPatched, Localizer.getString("Greyscale_Temp_Setup_Blob_Analysis"));
				}				
				// The checkbox is disabled whether or not a value was found, which keeps this
				// runtime view read-only.
				blobAnalysisCheck_.setEnabled(false);
			} 
			catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
		}
    
		/**
		 * Uses the same two-source lookup as getPerformBlobAnalysis. A found value is stored in
		 * blobMaxSize_, shown through formatReal and styled according to the port's patched state.
		 */
		private void getMaxAllowedBlobSize(Hashtable portValues) {
			try {
				String portName = "Maximum Allowable Blob Size";      
				WTReal wtSize = null;
				Port1 port = null;
				boolean portPatched = false;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1) propRef.getProperty();
					portPatched = port.isPatched();
				}
				if ((portValues == null) && (port != null)) {
					VTReal vtSize = (VTReal) port.getValue();
					wtSize = (WTReal) vtSize.getAsWTBase();
				}
				else if (portValues != null) {
					wtSize = (WTReal) portValues.get(fullToolName_ + portName);
				}
				if (wtSize != null) {
					blobMaxSize_ = wtSize.getVal(); 
					maxBlobsText_.setText(formatReal(blobMaxSize_));
					updatePatchedState(maxBlobsText_, portPatched);
				}
				maxBlobsText_.setEnabled(false);
			} 
			catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
		}
    
		/**
		 * Does the same for the total-size limit, storing the value in totalMaxSize_ and
		 * displaying it in maxTotalText_.
		 */
		private void getMaxAllowedTotalBlobSize(Hashtable portValues) {
			try {
				String portName = "Maximum Allowable Total Blob Size";      
				WTReal wtSize = null;
				Port1 port = null;
				boolean portPatched = false;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1) propRef.getProperty();
					portPatched = port.isPatched();
				}
				if ((portValues == null) && (port != null)) {
					VTReal vtSize = (VTReal) port.getValue();
					wtSize = (WTReal) vtSize.getAsWTBase();
				}
				else if (portValues != null) {
					wtSize = (WTReal) portValues.get(fullToolName_ + portName);
				}
				if (wtSize != null) {
					totalMaxSize_ = wtSize.getVal(); 
					maxTotalText_.setText(formatReal(totalMaxSize_));
					updatePatchedState(maxTotalText_, portPatched);
				}
				maxTotalText_.setEnabled(false);
			} 
			catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
		}
    
		/**
		 * Three separate try blocks update the largest blob size, the total blob size and the
		 * pass/fail label, so an error in one does not stop the others. Unlike the parameter
		 * getters, this method does not look at the patched state.
		 */
		private void getFoundBlobSizes(Hashtable portValues) {
			try {
				String portName = "Maximum Blob Size Found";      
				WTReal wtSize = null;
				if (portValues == null) {
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null) {
						Port1 port = (Port1) propRef.getProperty();
						VTReal vtSize = (VTReal) port.getValue();
						wtSize = (WTReal) vtSize.getAsWTBase();
					}
				}
				else if (portValues != null) {
					// The else-if is reached only with a non-null map, and the value is looked up
					// under the tool-qualified key.
					wtSize = (WTReal) portValues.get(fullToolName_ + portName);
				}
				if (wtSize != null) actualBlobsText_.setText(formatReal(wtSize.getVal()));
			} 
			catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
      
			try {
				String portName = "Total Blob Size Found";    
				WTReal wtSize = null;
				if (portValues == null) {
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null) {
						Port1 port = (Port1) propRef.getProperty();
						VTReal vtSize = (VTReal) port.getValue();
						wtSize = (WTReal) vtSize.getAsWTBase();
					}
				}
				else if (portValues != null) {
					// An absent key gives null, and the label then keeps the value it last showed.
					wtSize = (WTReal) portValues.get(fullToolName_ + portName);
				}
				if (wtSize != null) actualTotalText_.setText(formatReal(wtSize.getVal()));
			} 
			catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
      
			try {
				String portName = "Blob Sizes In Tolerance";    
				WTBoolean wtPassed = null;
				if (portValues == null) {
					PropertyReference propRef = toolInstance_.getProperty(portName);
					if (propRef != null) {
						Port1 port = (Port1) propRef.getProperty();
						VTBoolean vtPassed = (VTBoolean) port.getValue();
						wtPassed = (WTBoolean) vtPassed.getAsWTBase();
					}
				}
				else if (portValues != null) {
					wtPassed = (WTBoolean) portValues.get(fullToolName_ + portName);
				}
				if (wtPassed != null) {
					// A value of true shows "Passed" in the pass colour, and false shows "Failed"
					// in the fail colour. With no value at all, the label is left as it was.
					if (wtPassed.getVal() == true) {
						passedText_.setText(Localizer.getString("Passed"));
						passedText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
					} else {
						passedText_.setText(Localizer.getString("Failed"));
						passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
					}
				}
			} 
			catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
		}
	} //----- GreyscaleTemplateSummaryPanel class
}
