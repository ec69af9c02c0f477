/*
 * Builds the runtime summary view for a Data Matrix reading tool: a static table of the tool's
 * ports, and a Swing panel that shows the input image, overlay regions, pass/fail state, the
 * decoded string, threshold settings, the verify string, module size and symbol type. The outer
 * constructor passes the tool instance and notifier to its base class and installs the inner panel
 * as the runtime panel. On entry or when the image changes, the panel reads input ports first and
 * output ports second. Each read comes either from a supplied map of port values or, when the map
 * is null, live from the tool instance. Every control here is display-only: each one is disabled
 * when it is created or after each refresh. The threshold area switches between a fixed-threshold
 * slider and a threshold-used range bar, depending on the Threshold Method port.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.RangeScrollBar;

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
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.PolypointROI;
import roieditor.ShapeListROI;

import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPointList;
import vdcomm.WTReal;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTReal;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.IntegerLabel;
import zenriria.PatchableCheckBox;
import zenriria.PatchableRealSlider;
import zenriria.PatchableStringTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;
import zenriria.VPMStringLabel;

/**
 * Runtime side of the Data Matrix tool; its only job here is to own the summary panel built in the
 * constructor.
 */
public class DataMatrixRuntime extends BaseToolRuntime
{
	/**
	 * The base constructor runs first. The inner panel is then created with this object as its
	 * enclosing instance, so the panel can reach runtimePanel_ through DataMatrixRuntime.this.
	 */
	public DataMatrixRuntime(Tool1 toolInstance, SetupNotifier setupDialog)
	{
		super(toolInstance, setupDialog);
		
		//RuntimePanel is needed by ZenriRia
		runtimePanel_ = new DataMatrixSummaryPanel(toolInstance, setupDialog);
	}

	/**
	* get ToolOutputInfo for this tool
	*/
	static ToolSetupSupport.ToolOutput getToolOutput()
	{
		// A new table is built on every call. The literal argument is passed to ToolSetupSupport
		// unchanged.
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(130);

		String imagePortName = "Input Image";
		String originPortName = "Tool Origin";
		String symbolDecoded = "Successful Read";
		String symbolStringPortName = "Symbol String";
		String enableDiagnostics = "Enable Diagnostics";
		String symbolVerify = "Verify String";
		String moduleSizePortName = "Module Size In Pixels";
		String symbolWidth = "Symbol Width";
		String symbolHeight = "Symbol Height";
		String foundModules = "Found Modules";
		String symbolBoundary = "Symbol Boundary";
		String thresholdMethod = "Threshold Method";
		String greyThresholdPortName = "Fixed Threshold";
		String thresholdUsed = "Threshold Used";

		// Create the ports.  True => is a read only port
		toolOutput.addPort(imagePortName, DataType.kImage, false /* readOnly */);
		// Each port's data type must match the casts its readers use: Threshold Method is read as
		// WTInteger, Threshold Used as WTReal, Found Modules as WTPointList, Symbol Boundary as
		// WTShapeList. Every port here passes false, including result ports such as Successful
		// Read.
		toolOutput.addPort(originPortName, DataType.kOrigin, false /* readOnly */);
		toolOutput.addPort(symbolDecoded, DataType.kBoolean, false /* readOnly */);
		toolOutput.addPort(symbolStringPortName, DataType.kString, false /* readOnly */);
		toolOutput.addPort(symbolVerify, DataType.kString, false /* readOnly */);
		toolOutput.addPort(moduleSizePortName, DataType.kInteger, false /* readOnly */);
		toolOutput.addPort(symbolWidth, DataType.kInteger, false /* readOnly */);
		toolOutput.addPort(symbolHeight, DataType.kInteger, false /* readOnly */);
		toolOutput.addPort(enableDiagnostics, DataType.kBoolean, false /* readOnly */);
		toolOutput.addPort(foundModules, DataType.kPointList, false /* readOnly */);
		toolOutput.addPort(symbolBoundary, DataType.kShapeList, false /* readOnly */);
		toolOutput.addPort(thresholdMethod, DataType.kInteger, false /* readOnly */);
		toolOutput.addPort(greyThresholdPortName, DataType.kReal, false /* readOnly */);
		toolOutput.addPort(thresholdUsed, DataType.kReal, false /* readOnly */);

		return toolOutput;
	}

	//Runtime summary panel of the Data Matrix tool
	public class DataMatrixSummaryPanel extends BaseRuntimePanel
	{
		//Data Members
		PassFailLabel passFailStatus_;
		/**
		 * Its text after refresh decides the symbol type label: a "]d2" prefix selects the GS1
		 * wording.
		 */
		VPMStringLabel outputString_;
       	/**
       	 * Mirrors the Threshold Method port (selected when the port value is nonzero). It is never
       	 * left enabled for the user.
       	 */
       	private JCheckBox adjCheck_;
    	/**
    	 * Holds the fixed-threshold slider. getThresholdMethod places it in outerRoiSection_ only
    	 * when the method value is nonzero.
    	 */
    	private JPanel thresholdPanel_;
       	PatchableRealSlider greyThresholdSlider_;
    	/**
    	 * Starts empty. It holds exactly one of thresholdPanel_ or thresholdRangePanel_ once
    	 * getThresholdMethod has seen a method value.
    	 */
    	private JPanel outerRoiSection_;
		/**
		 * Shows the threshold actually used, on a 0 to 100 scale. It is fed by
		 * getThresholdRangeUsed, not by its own port binding.
		 */
		private RangeScrollBar thresholdRangeScroll_;
    	/**
    	 * Shown in place of the slider when the method value is 0.
    	 */
    	private JPanel thresholdRangePanel_;
		
		/**
		 * Equals 10 raised to the precision. Precision 1 gives 10.0.
		 */
		private double precisionMultipler_; // display precision for Grey Threshold Slider
		
		PatchableStringTextField verifyString_;
    	/**
    	 * Selected only when the module size reads exactly 4. Its state is set by readToolInputs,
    	 * never by the user.
    	 */
    	JCheckBox autoModuleSizeCB_;
       	PatchableIntegerTextField moduleSize_;
		/**
		 * Not placed in any container. Its refreshed text is used to compose symbolType_.
		 */
		IntegerLabel symbolWidth_;
		IntegerLabel symbolHeight_;
        /**
         * Its selection controls whether the Found Modules and Symbol Boundary overlays are
         * visible.
         */
        PatchableCheckBox enableDiagnostics_;
		/**
		 * Text is rebuilt on each output read, for example "<type text> 16 x 16".
		 */
		JLabel symbolType_;

		/**
		* Constructor
		*/
		public DataMatrixSummaryPanel(Runnable1 toolInstance, SetupNotifier setupNotifier)
		{
			// The port table is assigned right after the base constructor and before any control
			// is built.
			super(toolInstance, setupNotifier);
			toolRuntimePorts_ = getToolOutput();
			int precision_ = 1;
			// Math.pow(10.0, 1.0) = 10.0. The slider gets this value together with display
			// precision 1.
			precisionMultipler_ = Math.pow(10.0, (double)precision_);
			// The lower controls are built from the toolInstance_ field, not from this parameter.
			createPanels(toolInstance);
		}

		/**
		 * Order: base entry, then load the image if it is valid, then set the origin overlay's
		 * visibility, then read inputs and outputs with a null map, so every value comes live from
		 * the tool instance.
		 */
		public void enterPanel()
		{
			super.enterPanel();

			boolean imageOK = isValidImageInPort();
			if(imageOK)
			{
				try
				{
					// This name must match the image port declared in getToolOutput.
					String imagePortName = "Input Image";
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					if(imagePropRef != null)
					{
						// Chain of casts from property to Port1 to VTImage to WTImage. A wrong
						// type or a null value throws, which the catch turns into an on-screen
						// message.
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
			}

			BaseImagePanel.PortROI portROI = null;
			portROI = imagePanel_.getPortROI("Tool Origin");
			if(portROI != null)
			{
				// Origin visibility follows showToolOriginValue on every entry.
				portROI.setVisible(showToolOriginValue());
			}
			imagePanel_.updateROIs();

			//get all port values
			readToolInputs(null);
			// Inputs are read before outputs. The final overlay pass inside readToolOutputs then
			// sees the refreshed diagnostics checkbox.
			readToolOutputs(null);
		}

	   	/**
		* Set the tool instance into all controls that are using it
		* so they can get/set their port values
		* @param toolInstance tool instance
		*/
		public void setToolInstance(Runnable1 toolInstance)
		{
			// The base class is rebound first, then each port-bound control. symbolType_,
			// adjCheck_, autoModuleSizeCB_ and thresholdRangeScroll_ have no binding; they are
			// filled by this panel's own reads.
			super.setToolInstance(toolInstance);

			imagePanel_.setToolInstance(toolInstance);
			passFailStatus_.setToolInstance(toolInstance);
			outputString_.setToolInstance(toolInstance);
			greyThresholdSlider_.setToolInstance(toolInstance);
			verifyString_.setToolInstance(toolInstance);
			moduleSize_.setToolInstance(toolInstance);
			symbolWidth_.setToolInstance(toolInstance);
			symbolHeight_.setToolInstance(toolInstance);
			enableDiagnostics_.setToolInstance(toolInstance);
		}

		/**
		* Read the value of all ports to feed the gages
		*/
		private void readToolInputs(Hashtable portValues)
		{
			// One try covers every step. If one refresh throws, the remaining controls keep their
			// old values; for example, a failing verifyString_ refresh skips module size and
			// diagnostics.
			try
			{
				// Runs first, so the correct threshold panel is swapped in before the slider
				// refreshes.
				getThresholdMethod(portValues);
				greyThresholdSlider_.refresh(portValues);
				// Disabled again after refresh, so the slider stays read-only whatever refresh
				// changed.
				greyThresholdSlider_.setEnabled(false);
				verifyString_.refresh(portValues);
				moduleSize_.refresh(portValues);
				// The value is truncated to int. A size of 4 selects Automatic; any other size,
				// such as 6, clears it.
				if((int)(moduleSize_.getValue()) == 4)
					autoModuleSizeCB_.setSelected(true);
				else
					autoModuleSizeCB_.setSelected(false);
				enableDiagnostics_.refresh(portValues);
			}
			catch(Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Like readToolInputs, a single failure skips every later step, including the overlay
		 * updates.
		 */
		private void readToolOutputs(Hashtable portValues)
		{
			try
			{
				passFailStatus_.refresh(portValues);
				outputString_.refresh(portValues);
				getThresholdRangeUsed(portValues);
				symbolWidth_.refresh(portValues);
				symbolHeight_.refresh(portValues);
				// Width and height are refreshed just above, so the label uses current values. A
				// string such as "]d2..." gets the GS1 type text; anything else gets the plain
				// type text.
				if(outputString_.getText().startsWith("]d2"))
					symbolType_.setText(Localizer.getString("Data_Matrix_GS1_ECC_Type_")+ " " + symbolWidth_.getText()+" x " + symbolHeight_.getText());
				else
					symbolType_.setText(Localizer.getString("Data_Matrix_ECC_Type_")+ " " + symbolWidth_.getText()+" x " + symbolHeight_.getText());
				// Reaches the image panel through the enclosing runtime's runtimePanel_, which the
				// outer constructor set to an instance of this panel type. Visibility is updated
				// there before the geometry update below.
				DataMatrixRuntime.this.runtimePanel_.imagePanel_.updateROIs();
				// A null map triggers a visibility-only pass. A map updates overlay geometry from
				// the port values.
				updateROIs(portValues);
			}
			catch(Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}

		public boolean imageChanged(Hashtable portValues)
		{
			// The base class decides whether the new image is usable. Controls refresh only when
			// it is, and the base result is returned unchanged.
			boolean imageOK = super.imageChanged(portValues);

			if(imageOK)
			{
				readToolInputs(portValues);
				readToolOutputs(portValues);
			}

			return imageOK;
		}

		/**
		 * Sets visibility and editability only; it never touches geometry.
		 */
		public void updateROIs()
		{
			BaseImagePanel.PortROI portROI = null;
			portROI = imagePanel_.getPortROI("Tool Origin");
			if(portROI != null)
			{
				portROI.setVisible(showToolOriginValue());
			}

			// The search region is always shown and is locked against editing at runtime.
			portROI = imagePanel_.getPortROI("Find Shape List");
			if(portROI != null)
			{
				portROI.setVisible(true);
				portROI.setEditable(false); //runtime ONLY
			}
			portROI = imagePanel_.getPortROI("Found Modules");
			if(portROI != null)
			{
				// Uses the checkbox state from the last refresh. Both diagnostic overlays appear
				// or disappear together.
				portROI.setVisible(enableDiagnostics_.isSelected());
			}
			portROI = imagePanel_.getPortROI("Symbol Boundary");
			if(portROI != null)
			{
				portROI.setVisible(enableDiagnostics_.isSelected());
			}
	   	}

		/**
		* Update the ROIs when Load New image is done
		* @param portVals object holding the ports data
		*/
		public void updateROIs(Hashtable portVals)
		{
			// A null map has no geometry to apply, so only visibility is refreshed.
			if(portVals==null)
			{
				updateROIs();
			}
			else
			{
				String portName = "Found Modules";
				// Keys are fullToolName_ joined directly to the port name. A missing entry leaves
				// that overlay as it was.
				WTPointList wtPointList = (WTPointList)portVals.get(fullToolName_ + portName);
				if(wtPointList != null)
				{
					// The overlay registered under this same name in createROIs is expected to be
					// a PolypointROI.
					PolypointROI pointROI = (PolypointROI)imagePanel_.getBaseROI(portName);
					if(pointROI != null)
					{
						//update Origin too
						WTOrigin wtOrigin = (WTOrigin)portVals.get(fullToolName_ + "Tool Origin");
						// When no origin is in the map, the overlay keeps whatever origin it
						// already had. The points are applied either way.
						if(wtOrigin != null)
						{
							pointROI.setOrigin(wtOrigin);
						}

						pointROI.setPointListExtents(wtPointList);
					}
				}

				portName = "Symbol Boundary";
				// Same pattern as Found Modules: origin if present, then the shape list.
				WTShapeList wtShapeList = (WTShapeList)portVals.get(fullToolName_ + portName);
				if(wtShapeList != null)
				{
					ShapeListROI shapeListROI = (ShapeListROI)imagePanel_.getBaseROI(portName);
					if(shapeListROI != null)
					{
						//update Origin too
						WTOrigin wtOrigin = (WTOrigin)portVals.get(fullToolName_ + "Tool Origin");
						if(wtOrigin != null)
						{
							shapeListROI.setOrigin(wtOrigin);
						}

						shapeListROI.setShapeList(wtShapeList);
					}
				}

				portName = "Find Shape List";
				// Reuses wtShapeList. The Find Shape List region is updated in the same way as
				// Symbol Boundary.
				wtShapeList = (WTShapeList)portVals.get(fullToolName_ + portName);
				if(wtShapeList != null)
				{
					ShapeListROI shapeListROI = (ShapeListROI)imagePanel_.getBaseROI(portName);
					if(shapeListROI != null)
					{
						//update Origin too
						WTOrigin wtOrigin = (WTOrigin)portVals.get(fullToolName_ + "Tool Origin");
						if(wtOrigin != null)
						{
							shapeListROI.setOrigin(wtOrigin);
						}

						shapeListROI.setShapeList(wtShapeList);
					}
				}

			}
		}

		//Create individual panels
		private void createPanels(Runnable1 toolInstance)
		{
			//upperHalf_
			addPanelUpperHalf();

			//lowerHalf_
			addPanelLowerHalf();

			// The halves exist before overlays are registered. The lower controls are added
			// afterwards.
			createROIs();

			//lowerHalf_
			JPanel lowerPanel = createLowerPanels(toolInstance_);
			// The built controls go into the base class's lower half.
			lowerHalf_.add(lowerPanel);
		}

		private void createROIs()
		{
			// Registers four overlay names with their colours. These names must match the lookups
			// in both updateROIs methods.
			imagePanel_.addROIPortName("Tool Origin",false, Color.RED);
			imagePanel_.addROIPortName("Found Modules", false, Color.GREEN);
			imagePanel_.addROIPortName("Symbol Boundary", false, Color.CYAN);

			imagePanel_.addROIPortName("Find Shape List", false, Color.ORANGE);
		}

    	/**
    	 * Grid layout: the pass/fail block spans two columns in row 0, with the left and right
    	 * option panels side by side in row 1.
    	 */
    	private JPanel createLowerPanels(Runnable1 toolInstance)
		{
			JPanel lowerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			lowerPanel.setBorder(new EmptyBorder(-1,-2,-5,-5));


	    //Create the sub panels of the lower panel
        JPanel passFailStatusPanel = createPassFailStatusPanel(toolInstance);
        JPanel leftOptionPanel = createLeftOptionPanel(toolInstance);
        JPanel rightOptionPanel = createRightOptionPanel(toolInstance);

			JPanel outerSection = new JPanel();
			outerSection.setLayout(new GridBagLayout());
			outerSection.add(passFailStatusPanel,  new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 0), 0, 0));
			outerSection.add(leftOptionPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 0, 0), 0, 0));
			outerSection.add(rightOptionPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 57, 0), 0, 0));

			lowerPanel.add(outerSection);
			// Clears the summary panel's own border, not the border of lowerPanel.
			this.setBorder(new EmptyBorder(0,0,0,0));

			return(lowerPanel);
		}

		/**
		 * Pass/fail and read-string rows use gridy 0 and 3. GridBagLayout collapses the empty rows
		 * between them, so they sit one above the other, 5 pixels apart.
		 */
		private JPanel createPassFailStatusPanel(Runnable1 toolInstance)
		{
			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			passFailLabel.setBackground(BACKGROUND_COLOR);
			// The same rule is used throughout: when system fonts are off, PLAIN_FONT replaces the
			// default font.
			if(ToolSetupSupport.useSystemFont() == false)
			{
				passFailLabel.setFont(PLAIN_FONT);
			}
			// Bound to the Successful Read port.
			passFailStatus_ = new PassFailLabel(toolInstance, "Successful Read");
			passFailStatus_.setBackground(BACKGROUND_COLOR);
			if(ToolSetupSupport.useSystemFont() == false)
			{
				passFailStatus_.setFont(PLAIN_FONT);
			}
			JLabel readLabel = new JLabel(Localizer.getString("Data_Matrix_Output_String_Title")+":");
			readLabel.setBackground(BACKGROUND_COLOR);
			if(ToolSetupSupport.useSystemFont() == false)
			{
				readLabel.setFont(PLAIN_FONT);
			}
			// Bound to the Symbol String port. Its text drives the GS1 check in readToolOutputs.
			outputString_ = new VPMStringLabel(toolInstance, "Symbol String");
			outputString_.setBackground(BACKGROUND_COLOR);
			outputString_.setToolTipText(Localizer.getString("Data_Matrix_Output_String_Tooltip"));
			if(ToolSetupSupport.useSystemFont() == false)
			{
				outputString_.setFont(PLAIN_FONT);
			}
			JPanel gridPanel = new JPanel(new GridBagLayout());
			gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add(readLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			gridPanel.add(outputString_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

			JPanel passFailPanel = new JPanel();
			passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			passFailPanel.add(gridPanel);
			passFailPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

			return(passFailPanel);
		}

		/**
		* Creates the Left Options Panel holding the threshold
		* section and the verify string
		*/
		private JPanel createLeftOptionPanel(Runnable1 toolInstance)
		{
			// Stacks the region section on top and the verify-string box below it.
			JPanel leftPanel = new JPanel();
			leftPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			// Starts as the panel's default font and becomes PLAIN_FONT when system fonts are off.
			// All titled borders in this panel use it.
			Font borderPlainFont = leftPanel.getFont();
			leftPanel.setBorder(new EmptyBorder(0,-5,0,0));
			if(ToolSetupSupport.useSystemFont() == false)
			{
				borderPlainFont = PLAIN_FONT;
			}

			JPanel roiSection = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			// The preferred size depends on the font mode: 236x139 with PLAIN_FONT, 300x210 with
			// the system font.
			if(ToolSetupSupport.useSystemFont() == false)
			{
				borderPlainFont = PLAIN_FONT;
				roiSection.setPreferredSize(new Dimension(236,139));

			}
			else
			{
				roiSection.setPreferredSize(new Dimension(300, 210));
			}
			
    	    CompoundBorder roiBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(Color.ORANGE), Localizer.getString("Data_Matrix_Setup_Shape_List_ROI"),
				TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK), new EmptyBorder(0,0,0,0));
		    roiSection.setBorder(roiBorder);
        //add shape list roi section
        leftPanel.add(roiSection);

       	adjCheck_ = new JCheckBox(Localizer.getString("Adjustable_Threshold"));
		if(ToolSetupSupport.useSystemFont() == false)
			adjCheck_.setFont(PLAIN_FONT);
		adjCheck_.setToolTipText(Localizer.getString("Data_Matrix_Adjustable_Threshold_Tooltip"));
		// Disabled from creation. Only getThresholdMethod changes its selection.
		adjCheck_.setEnabled(false);
		roiSection.add(adjCheck_);

		// Added empty. One of the two threshold panels is placed in it later.
		outerRoiSection_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
		outerRoiSection_.setBorder(new EmptyBorder(0,-2,-5,-5));
		roiSection.add(outerRoiSection_);

		//add panel for threshold
		thresholdPanel_ = new JPanel();
		((FlowLayout)(thresholdPanel_.getLayout())).setAlignment(FlowLayout.LEFT);
		// Created here but not added. getThresholdMethod decides whether it is shown.
		thresholdPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Data_Matrix_Fixed_Threshold_Percent"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
		thresholdPanel_.setToolTipText(Localizer.getString("Data_Matrix_Threshold_Tooltip"));
		//grey threshold slider
		greyThresholdSlider_ = new PatchableRealSlider(toolInstance, "Fixed Threshold");
		greyThresholdSlider_.setPrecisionMultipler(precisionMultipler_);
		greyThresholdSlider_.setDisplayPrecision(1);
		greyThresholdSlider_.setEnabled(false);
		if(ToolSetupSupport.useSystemFont() == false)
			greyThresholdSlider_.setFont(PLAIN_FONT);
		if(ToolSetupSupport.useSystemFont() == false)
		{
			greyThresholdSlider_.setPreferredSize(new Dimension(190,45));
		}
		else
		{
			greyThresholdSlider_.setPreferredSize(new Dimension(225,50));
		}
		greyThresholdSlider_.setBackground(BACKGROUND_COLOR);
        // Ticks and labels every 20 units.
        greyThresholdSlider_.setMajorTickSpacing(20);
		greyThresholdSlider_.setPaintLabels(true);
        greyThresholdSlider_.setPaintTicks(true);
		thresholdPanel_.add(greyThresholdSlider_);

		//add panel for threshold Range Used
		thresholdRangePanel_ = new JPanel();
		((FlowLayout)(thresholdRangePanel_.getLayout())).setAlignment(FlowLayout.LEFT);
		thresholdRangePanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Threshold_Range_Used"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
		thresholdRangePanel_.setToolTipText(Localizer.getString("Data_Matrix_Threshold_Used_Tooltip"));
		//threshold range scroll bar
		thresholdRangeScroll_ = new RangeScrollBar();
		thresholdRangeScroll_.setPrecision(1);
		thresholdRangeScroll_.setBorder(new EmptyBorder(-5,0,0,0));
		if(ToolSetupSupport.useSystemFont() == false)
		{
			thresholdRangeScroll_.setPreferredSize(new Dimension(190,45));
		}
		if(ToolSetupSupport.useSystemFont() == false)
			thresholdRangeScroll_.setTextFont(PLAIN_FONT);
		thresholdRangeScroll_.setBackground(BACKGROUND_COLOR);
		thresholdRangeScroll_.setTrackBackground(Color.WHITE);
		// The scale runs from 0 to 100, to match the percentage threshold value.
		thresholdRangeScroll_.setRangeScrollMin(0.0);
	 	thresholdRangeScroll_.setRangeScrollMax(100.0);
		thresholdRangeScroll_.setEnabled(false);
		thresholdRangePanel_.add(thresholdRangeScroll_);

		JPanel verifyPanel = new JPanel();
		// Added to leftPanel before it is filled. Swing shows the children added afterwards.
		leftPanel.add(verifyPanel);
		verifyPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		verifyPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Data_Matrix_Verify_String"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
		// Bound to the Verify String port and shown read-only.
		verifyString_ = new PatchableStringTextField(toolInstance, "Verify String");
		verifyString_.setToolTipText(Localizer.getString("Data_Matrix_Verify_String_Tooltip"));
		if(ToolSetupSupport.useSystemFont() == false)
			verifyString_.setFont(PLAIN_FONT);
		verifyString_.setPreferredSize(new Dimension(154,20));
		verifyString_.setHorizontalAlignment(PatchableStringTextField.LEFT);
		verifyString_.setEnabled(false);
		verifyPanel.add(verifyString_);

		return leftPanel;
	}
	private JPanel createRightOptionPanel(Runnable1 toolInstance)
	{
		// Stacks the symbol type box above the module size box.
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
		Font borderPlainFont = rightPanel.getFont();
		rightPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
		if(ToolSetupSupport.useSystemFont() == false)
		{
			borderPlainFont = PLAIN_FONT;
		}

		JPanel outerSection = new JPanel();
		outerSection.setLayout(new FlowLayout(FlowLayout.LEFT));
		// Only the height changes with the font mode: 53 with PLAIN_FONT, 73 with the system font.
		if(ToolSetupSupport.useSystemFont() == false)
		{
			outerSection.setPreferredSize(new Dimension(199,53));
		}
		else
		{
			outerSection.setPreferredSize(new Dimension(199,73));
		}
		outerSection.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Data_Matrix_Symbol_Type"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
		symbolWidth_ = new IntegerLabel(toolInstance, "Symbol Width");
		symbolHeight_ = new IntegerLabel(toolInstance, "Symbol Height");
        // Placeholder text until the first output read replaces it with type and size.
        symbolType_ = new JLabel(Localizer.getString("Data_Matrix_ECC_Type_"));
        symbolType_.setForeground(Color.blue);

		// Not placed in any container in this method. It is kept for its selection, which drives
		// the diagnostic overlays.
		enableDiagnostics_ = new PatchableCheckBox(Localizer.getString("Data_Matrix_Enbable_Diag"), toolInstance, "Enable Diagnostics");

		if(ToolSetupSupport.useSystemFont() == false)
			symbolType_.setFont(PLAIN_FONT);
		symbolType_.setToolTipText(Localizer.getString("Data_Matrix_Symbol_Type_Tooltip"));
		outerSection.add(symbolType_);
		rightPanel.add(outerSection);
		JPanel modulePanel = new JPanel();
		rightPanel.add(modulePanel);
		modulePanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
		modulePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Data_Matrix_Module_Size"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
		autoModuleSizeCB_ = new JCheckBox(Localizer.getString("Data_Matrix_Automatic"));
		autoModuleSizeCB_.setBorder(new EmptyBorder(0,0,5,0));
		autoModuleSizeCB_.setToolTipText(Localizer.getString("Data_Matrix_Automatic_Tooltip"));
		// Reflects the module size only; readToolInputs selects it when the size is 4.
		autoModuleSizeCB_.setEnabled(false);
		JPanel moduleGroupPanel = new JPanel();
		moduleGroupPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		moduleGroupPanel.setBorder(new EmptyBorder(-5,-5,1,-5));
		modulePanel.add(autoModuleSizeCB_);
		modulePanel.add(moduleGroupPanel);

		JLabel pixelsLabel = new JLabel(Localizer.getString("Data_Matrix_Pixels")+":");
		if(ToolSetupSupport.useSystemFont() == false)
		{
			autoModuleSizeCB_.setFont(PLAIN_FONT);
			pixelsLabel.setFont(PLAIN_FONT);
		}

		moduleGroupPanel.add(pixelsLabel);
		// Bound to the Module Size In Pixels port.
		moduleSize_ = new PatchableIntegerTextField(toolInstance, "Module Size In Pixels");
		moduleSize_.setToolTipText(Localizer.getString("Data_Matrix_Module_Size_Tooltip"));
		if(ToolSetupSupport.useSystemFont() == false)
			moduleSize_.setFont(PLAIN_FONT);
		moduleSize_.setPreferredSize(new Dimension(54,20));
		moduleSize_.setHorizontalAlignment(PatchableStringTextField.RIGHT);
		moduleSize_.setEnabled(false);
		moduleGroupPanel.add(moduleSize_);

		return rightPanel;
	}

		/**
		 * Reads the method value and shows the matching threshold panel in outerRoiSection_.
		 */
		private void getThresholdMethod(Hashtable portValues)
		{
			try
			{
				String portName = "Threshold Method";
				WTInteger wtLevel = null;
				Port1 port = null;
				// Patched state is read from the live port even when values come from the map.
				boolean portPatched = false;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					port = (Port1)propRef.getProperty();
					portPatched = port.isPatched();
				}

				// Source selection: with a null map and an existing port, the value is read live;
				// with a map, it comes from the map; with a null map and no port, nothing changes.
				if(portValues == null && port != null)
				{
					VTInteger vtLevel = (VTInteger)port.getValue();
					wtLevel = (WTInteger)vtLevel.getAsWTBase();
				}
				else if(portValues != null)
				{
					wtLevel = (WTInteger)portValues.get(fullToolName_ + portName);
				}

				if(wtLevel != null)
				{
					// Method 0 shows the threshold-used range bar and clears the checkbox. Any
					// other value, such as 1, shows the fixed slider. Container.remove ignores a
					// component that is not a child, and add reparents it, so repeated calls leave
					// exactly one panel.
					if(wtLevel.getVal() == 0)
					{
						adjCheck_.setSelected(false);
						outerRoiSection_.remove(thresholdPanel_);
						outerRoiSection_.add(thresholdRangePanel_);
					}
					else
					{
						adjCheck_.setSelected(true);
						outerRoiSection_.remove(thresholdRangePanel_);
						outerRoiSection_.add(thresholdPanel_);
					}
					// Marks the checkbox as patched using the label text, then disables it again
					// so it stays display-only.
					updatePatchedState(adjCheck_, portPatched, Localizer.getString("Adjustable_Threshold"));
					adjCheck_.setEnabled(false);
				}
			}
			catch(Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Same source selection as getThresholdMethod, applied to the Threshold Used port.
		 */
		private void getThresholdRangeUsed(Hashtable portValues)
		{
			try
			{
				String portName = "Threshold Used";
				WTReal wtReal = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					port = (Port1)propRef.getProperty();
				}

				if(portValues == null && port != null)
				{
					VTReal vtReal = (VTReal)port.getValue();
					wtReal = (WTReal)vtReal.getAsWTBase();
				}
				else if(portValues != null)
				{
					wtReal = (WTReal)portValues.get(fullToolName_ + portName);
				}

				if(wtReal != null)
				{
						// show only the upper end of the range
						thresholdRangeScroll_.setRangeMode(1);
						// A used threshold of 62.5 sets the bar's maximum to 62.5 on its 0 to 100
						// scale.
						thresholdRangeScroll_.setMaxRange(wtReal.getVal());
				}
			}
			catch(Exception ex)
			{
				displayErrorMessage(ex.getMessage());
			}
		}
    }
}

// End of DataMatrixRuntime.java
