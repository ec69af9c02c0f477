/*
 * Builds the runtime display for a point-to-point distance measurement tool: a static port list
 * and an inner panel that shows the input image, the measured distance, pass/fail state, scale
 * factor and tolerance. All widgets and the two ROIs are built once, in the panel's constructor;
 * setToolInstance later binds them to a tool instance. When the panel is entered or the image
 * changes, the input-side fields (train distance, scale factor, tolerance) are refreshed first and
 * then the output-side ones (pass/fail, distance, line ROI). Port values arrive in a hashtable
 * keyed by the full tool name followed by the port name, and the same port names are used to
 * register and look up the ROIs.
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
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.LineROI;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTImage;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.BaseImagePanel;
import zenriria.PatchableRealTextField;
import zenriria.PatchableToleranceFields;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

public class PtToPtMeasRuntime extends BaseToolRuntime 
{
	/**
	 * DecimalFormat-style pattern given to the scale factor field: at least one integer digit and
	 * exactly four fraction digits, so 1.5 would read 1.5000.
	 */
	private static final String LOCAL_SF_PATTERN = "##0.0000";
	private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
	
	/**
	 * The superclass keeps the tool and notifier; the summary panel built here is stored in the
	 * inherited runtimePanel_ field.
	 */
	public PtToPtMeasRuntime(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);
		runtimePanel_ = new PPMSummaryPanel(tool, setupNotifier);
	}
	
	/**
	 * Declares the tool's six ports by name and data type. These names are the strings the panel
	 * later uses for property lookups, hashtable keys and ROI names, so a rename here has to be
	 * matched everywhere they appear.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput()
	{
		ToolSetupSupport.ToolOutput toolOutput =
			ToolSetupSupport.createToolOutput(41);
		toolOutput.addPort("Input Image", DataType.kImage, /* secondary */false);
		toolOutput.addPort("Tool Origin", DataType.kOrigin, /* secondary */false);
		toolOutput.addPort("Tolerance", DataType.kTolerance, /* secondary */false);
		toolOutput.addPort("Distance", DataType.kReal, /* secondary */false);
		toolOutput.addPort("In Tolerance", DataType.kBoolean, /* secondary */false);
		toolOutput.addPort("Line Segment", DataType.kLineSegment, /* secondary */false,
			2);
		return (toolOutput);
	}
	
	/**
	 * Runtime summary panel: the image with Tool Origin and Line Segment ROIs, then rows for
	 * pass/fail and distance, train distance and scale factor, and the minus/nominal/plus
	 * tolerance.
	 */
	public class PPMSummaryPanel  extends BaseRuntimePanel
	{
		PassFailLabel passFailStatus_;
		PatchableToleranceFields toleranceFields_;
		PatchableRealTextField measurementValue_;
		PatchableRealTextField enterTrainDistanceText_;
		PatchableRealTextField scaleFactorText_;
		JButton trainButton_;
		JButton resetScaleFactorButton_;
		private double trainDistance_ = 0.0; 
		private double minTrainDistance_ = 0.0;
		private double maxTrainDistance_ = 0.0;
	
		/**
		 * The port list is assigned before createPanels runs. Widgets created there are bound to
		 * toolInstance_ as it stands at construction, and setToolInstance rebinds them afterwards.
		 */
		public PPMSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier);
			toolRuntimePorts_ = PtToPtMeasRuntime.getToolOutput();
			createPanels();
		}
	
		/**
		 * Refreshes the whole display on entry. The image is loaded only if the input port holds a
		 * valid image, but the origin ROI visibility and the field refreshes run in every case.
		 */
		@Override
		public void enterPanel()
		{
			super.enterPanel();
			boolean imageOK = isValidImageInPort();
			if (imageOK)
			{
				try
				{
					// Must match the port name declared in getToolOutput.
					String imagePortName = "Input Image";
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					// Show the image that is currently on the input image port
					if (imagePropRef != null)
					{
						// A port holding some other type makes one of these casts throw; the catch
						// below turns that into an on-screen message rather than aborting entry.
						Port1 imagePort = (Port1)imagePropRef.getProperty();
						VTImage vtImage = (VTImage)imagePort.getValue();
						WTImage wtImage = (WTImage)vtImage.getAsWTBase();
						imagePanel_.updateImage(wtImage);
					}
				}
				catch (Exception ex)
				{
					displayErrorMessage(ex.getMessage());
				}
			}
	
			// Show or hide the tool origin ROI
			BaseImagePanel.PortROI portROI = null;
			// Runs whether or not an image loaded, so the origin ROI follows showToolOriginValue()
			// even on an empty display.
			portROI = imagePanel_.getPortROI("Tool Origin");
			if (portROI != null)
			{
				portROI.setVisible(showToolOriginValue());
			}
			
			// Read in the final tool input and outputs
			readToolInputs(null);
			readToolOutputs(null);
		}
	
		/**
		 * Every widget that reads a port must be rebound here. A new port-bound widget added in
		 * createPanels also needs a line here, or it stays tied to the instance present at
		 * construction.
		 */
		@Override
		public void setToolInstance(Runnable1 toolInstance)
		{
			super.setToolInstance(toolInstance);
			imagePanel_.setToolInstance(toolInstance);
			passFailStatus_.setToolInstance(toolInstance);
			toleranceFields_.setToolInstance(toolInstance);
			measurementValue_.setToolInstance(toolInstance);
			enterTrainDistanceText_.setToolInstance(toolInstance);
			scaleFactorText_.setToolInstance(toolInstance);
		}	
		
		
		/**
		 * Refreshes the setup-side values, then disables the tolerance fields so they are
		 * display-only on this panel. All four steps share one try, so if the scale factor refresh
		 * throws, the tolerance fields are neither refreshed nor disabled.
		 */
		private void readToolInputs(Hashtable portValues)
		{
			try
			{
				enterTrainDistanceText_.refresh();
				scaleFactorText_.refresh();
				toleranceFields_.refresh(portValues);
				toleranceFields_.setEnabled(false);
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
	
		
		/**
		 * Refreshes pass/fail, distance and the line ROI, in that order. An exception stops the
		 * remaining steps and is shown as a message.
		 */
		private void readToolOutputs(Hashtable portValues)
		{
			try
			{
				passFailStatus_.refresh(portValues);
				measurementValue_.refresh(portValues);
				updateROIs(portValues);
			}
			catch (Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
	
		/**
		 * Fields are refreshed only when the superclass accepts the new image. Inputs go first so
		 * the tolerance shown matches the run whose outputs follow.
		 */
		@Override
		public boolean imageChanged(Hashtable portValues)
		{
			boolean imageOK = super.imageChanged(portValues);
			if (imageOK)
			{
			   readToolInputs(portValues);     // Get the correct scale factor tolerances
			   readToolOutputs(portValues);
	
			}
			return imageOK;
		}
		
		/**
		 * Keys are built as fullToolName_ concatenated directly with the port name, with no
		 * separator added here. A missing Line Segment value (null map entry) leaves the ROI
		 * untouched.
		 */
		public void updateROIs(Hashtable portValues)
		{
			if (portValues != null)
			{
				// Get the port value from the hashtable
				String portName = "Line Segment";
				ErrorTypeHolder errTypeHolder = new ErrorTypeHolder();
				Object obj = portValues.get(fullToolName_ + portName);
				WTLineSegment wtLine = (WTLineSegment)obj;
				if (wtLine != null)
				{
					// Looks up the ROI registered under the same name in createROIs.
					LineROI lineROI = (LineROI)imagePanel_.getBaseROI(portName);
					if (lineROI != null)
					{
						// Set the ROI origin
						WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + 
							"Tool Origin");
						// A missing origin leaves the ROI's previous origin in place, and only the
						// extents change.
						if (wtOrigin != null)
						{
							lineROI.setOrigin(wtOrigin);
						}
						lineROI.setLineExtents(wtLine);
					}
	
					// Update the ROI color
	
					// Pass/Fail
					WTBoolean wtPassed = (WTBoolean)portValues.get(fullToolName_ + 
						"In Tolerance");
					// With no In Tolerance value the colour is left as it was; true gives green
					// and false gives red.
					if (wtPassed != null)
					{
						if (wtPassed.getVal())
						{
							lineROI.setColor(Color.GREEN);
						}
						else
						{
							lineROI.setColor(Color.RED);
						}
					}	
				}
			}
		}
			
	
		/**
		 * The ROIs are registered after the two halves are built. The lower panel is appended to
		 * lowerHalf_ only after addPanelLowerHalf has run.
		 */
		private void createPanels()
		{
			// Add the widgets to the panels
			addPanelUpperHalf();
			addPanelLowerHalf();
		
			// Create and add the ROIs
			createROIs();
			
			// Add the other panels
			JPanel lowerPanel = createLowerPanels(toolInstance_);
			lowerHalf_.add(lowerPanel);
		}	
	
		
		/**
		 * Tool Origin starts red and Line Segment green; updateROIs later recolours the line by
		 * pass/fail. The names must match the port names used in enterPanel and updateROIs.
		 */
		private void createROIs()
		{
			imagePanel_.addROIPortName("Tool Origin", 
				/* ROI Origin */ false, Color.RED);
			imagePanel_.addROIPortName("Line Segment", 
				/* ROI Origin */ false, Color.GREEN);
		}
		
	
		/**
		 * Stacks the pass/fail, scale factor and tolerance panels vertically. The negative
		 * EmptyBorder insets pull the content outward to tighten the spacing around the stack.
		 */
		private JPanel createLowerPanels(Runnable1 tool)
		{
			JPanel lowerPanel = new JPanel(new VerticalFlowLayout(0));  
			lowerPanel.setBorder(new EmptyBorder(-4,0,-5,-5));
	
			// Add the Pass/Fail and Measurement Status panel
			JPanel passFailPanel = createPassFailPanel();
	
			// Add the Scale Factor panel
			JPanel scaleFactorPanel = createScaleFactorPanel();
	
			// Add the Tolerance panel
			JPanel tolPanel = createTolerancePanel();
	
			JPanel outerSection = new JPanel();
			outerSection.setLayout(new VerticalFlowLayout(0));
	
			// Just add all fixed size panels for now
			outerSection.add(passFailPanel);
			outerSection.add(scaleFactorPanel);
			outerSection.add(tolPanel);
	
			lowerPanel.add(outerSection);
			
			outerSection.setBorder(new EmptyBorder(-2,-5,-5,3));
	
			return lowerPanel;
		}
	
		
		/**
		 * The label and status sit side by side in one GridBag row with a 5-pixel gap; the
		 * distance panel follows after a 5-pixel strut. With the custom font the status is fixed
		 * at 55x18; with the system font it is 80 wide and keeps its natural height.
		 */
		private JPanel createPassFailPanel()
		{
			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			passFailLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Status_Tooltip"));
			passFailLabel.setBackground(BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
			{
				passFailLabel.setFont(PLAIN_FONT);
			}
	
			passFailStatus_ = new PassFailLabel(toolInstance_,"In Tolerance");
			passFailStatus_.setBackground(BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
			{	
				passFailStatus_.setFont(PLAIN_FONT);
				passFailStatus_.setPreferredSize(new Dimension(55,18));
			}
			else
			{
				passFailStatus_.setPreferredSize(new Dimension(80,
					passFailStatus_.getPreferredSize().height));
			}
			
			JPanel gridPanel = new JPanel(new GridBagLayout());
			gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(0, 5, 0, 0), 0, 0));
	
			JPanel passFailPanel = new JPanel();
			passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			passFailPanel.add(gridPanel);
			passFailPanel.setBorder(new EmptyBorder(-5,-3,-7,0));
	
			JPanel measPanel = createMeasValuePanel();
	
			passFailPanel.add(Box.createHorizontalStrut(5));
			passFailPanel.add(measPanel);
			return passFailPanel;
		}
	
		/**
		 * Builds the train-scale row. The train distance field and both buttons are created
		 * disabled, and the scale factor is shown through a read-only, borderless field on the
		 * panel background so it reads like a label.
		 */
		private JPanel createScaleFactorPanel()
		{
			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont())
			{
				borderFont = BOLD_FONT;
			}
	
			JPanel trainScalePanel = new JPanel();
			((FlowLayout)trainScalePanel.getLayout()).setAlignment(FlowLayout.LEFT); 
			trainScalePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
				Localizer.getString("Line_Gauge_Setup_Tol_Train_Scale_Prompt"), TitledBorder.LEFT, TitledBorder.CENTER, 
			    borderFont, java.awt.Color.black));
	
			// Train Distance
			JLabel enterTrainDistanceLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Train_Distance_Label"));
			if (!ToolSetupSupport.useSystemFont())
			{
				enterTrainDistanceLabel.setFont(PLAIN_FONT);
			}
			enterTrainDistanceLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Train_Distance_Tooltip"));
			trainScalePanel.add(enterTrainDistanceLabel);
	
			// Bound to the "Scale Factor Train Distance" property of the tool instance.
			enterTrainDistanceText_ = new PatchableRealTextField(toolInstance_, "Scale Factor Train Distance");
			enterTrainDistanceText_.setEnabled(false);
			enterTrainDistanceText_.setHorizontalAlignment(SwingConstants.RIGHT);
			if (!ToolSetupSupport.useSystemFont())
			{
				enterTrainDistanceText_.setFont(PLAIN_FONT);
			}
			if (!ToolSetupSupport.useSystemFont())
			{
				enterTrainDistanceText_.setPreferredSize(new Dimension(60, 20));
			}
			else
			{
				enterTrainDistanceText_.setPreferredSize(new Dimension(60, 
					enterTrainDistanceText_.getPreferredSize().height));
			}
			trainScalePanel.add(enterTrainDistanceText_);
	
			// Add a little space
			trainScalePanel.add(Box.createHorizontalStrut(1));
	
			// Scale Factor
			JLabel scaleFactorLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Label"));
			if (!ToolSetupSupport.useSystemFont())
			{
				scaleFactorLabel.setFont(PLAIN_FONT);
			}
			scaleFactorLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Tooltip"));
			trainScalePanel.add(scaleFactorLabel);
	
			// Read-only, borderless display of the scale factor
			scaleFactorText_ = new PatchableRealTextField(toolInstance_, "Scale Factor");
			scaleFactorText_.setEditable(false);
			scaleFactorText_.setBorder(new EmptyBorder(0,0,0,0));
			scaleFactorText_.setBackground(getBackground());
			scaleFactorText_.setHorizontalAlignment(SwingConstants.LEFT);
			scaleFactorText_.setMatchPattern(LOCAL_SF_PATTERN);
			if (!ToolSetupSupport.useSystemFont())
			{
				scaleFactorText_.setFont(PLAIN_FONT);
				scaleFactorText_.setPreferredSize(new Dimension(55, 20));
			}
			else
			{
				// Takes its height from the train distance field, so both fields in the row share
				// one height under the system font.
				scaleFactorText_.setPreferredSize(new Dimension(60, 
					enterTrainDistanceText_.getPreferredSize().height));
			}
			trainScalePanel.add(scaleFactorText_);
	
			// Train Button
			trainButton_ = new JButton(Localizer.getString("Train"));
			trainButton_.setEnabled(false);
			trainButton_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Train_Tooltip"));
			if (!ToolSetupSupport.useSystemFont())
			{
				trainButton_.setFont(PLAIN_FONT);
				trainButton_.setPreferredSize(new Dimension(53, 20));
			}
			// The same 5-pixel margin on both buttons keeps their text inside the fixed 53x20 size
			// set under the custom font.
			trainButton_.setMargin(new Insets(5,5,5,5));
			trainScalePanel.add(trainButton_);
	
			// Reset Button
			resetScaleFactorButton_ = new JButton(Localizer.getString("Reset"));
			resetScaleFactorButton_.setEnabled(false);
			resetScaleFactorButton_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Reset_SF_Tooltip"));
	
			if (!ToolSetupSupport.useSystemFont())
			{
				resetScaleFactorButton_.setFont(PLAIN_FONT);
				resetScaleFactorButton_.setPreferredSize(new Dimension(53, 20));
			}
			resetScaleFactorButton_.setMargin(new Insets(5,5,5,5));
			trainScalePanel.add(resetScaleFactorButton_);
			
			return trainScalePanel;
		}
	
		
		/**
		 * Lays out minus, nominal and plus fields in one row with 20-pixel struts between pairs.
		 * The fields come from a single PatchableToleranceFields bound to the Tolerance port.
		 */
		private JPanel createTolerancePanel()
		{
			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont())
			{
				borderFont = BOLD_FONT;
			}
	
			JPanel tolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			CompoundBorder border = 
					BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(),
							Localizer.getString("PPM_Setup_Meas_Tolerance"),
							TitledBorder.LEFT, TitledBorder.CENTER, 
			             borderFont, java.awt.Color.black),
			    new EmptyBorder(0,0,5,0));
	
			tolPanel.setBorder(border);
	
			JLabel minusLabel = new JLabel(Localizer.getString("Minus") + ":");
			minusLabel.setBackground(BACKGROUND_COLOR);
			minusLabel.setToolTipText(Localizer.getString("PPM_Setup_Meas_Tol_Minus_Tooltip"));
	
			JLabel plusLabel = new JLabel(Localizer.getString("Plus") + ":");
			plusLabel.setBackground(BACKGROUND_COLOR);
			plusLabel.setToolTipText(Localizer.getString("PPM_Setup_Meas_Plus_Tooltip"));
	
			JLabel nomLabel = new JLabel(Localizer.getString("Nominal") + ":");
			nomLabel.setBackground(BACKGROUND_COLOR);
			nomLabel.setToolTipText(Localizer.getString("PPM_Setup_Meas_Tol_Nominal_Tooltip"));
			
			toleranceFields_ = new PatchableToleranceFields(toolInstance_, "Tolerance");
			toleranceFields_.setHorizontalAlignment(SwingConstants.RIGHT);
			if (!ToolSetupSupport.useSystemFont())
			{
				toleranceFields_.setFont(PLAIN_FONT);
				minusLabel.setFont(PLAIN_FONT);
				plusLabel.setFont(PLAIN_FONT);
				nomLabel.setFont(PLAIN_FONT);
				toleranceFields_.setPreferredSize(new Dimension(70, 20));
			}
			else
			{
				// Under the system font the height comes from the minus field, the first widget in
				// the row.
				toleranceFields_.setPreferredSize(new Dimension(70,
					toleranceFields_.getMinusTextField().getPreferredSize().height));
			}
			
			tolPanel.add(minusLabel);
			tolPanel.add(toleranceFields_.getMinusTextField());
			tolPanel.add(Box.createHorizontalStrut(20));
			tolPanel.add(nomLabel);
			tolPanel.add(toleranceFields_.getNominalTextField());
			tolPanel.add(Box.createHorizontalStrut(20));
			tolPanel.add(plusLabel);
			tolPanel.add(toleranceFields_.getPlusTextField());
	
			return tolPanel;
		}
	
		/**
		 * Builds the distance readout. The field is borderless on the panel background, so the
		 * value reads as text beside its label.
		 */
		private JPanel createMeasValuePanel()
		{
			JPanel measPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	
			// Label for the value
			JLabel measLabel = new JLabel(Localizer.getString("PPM_Setup_Meas_Length_Label") + ":");
			measLabel.setToolTipText(Localizer.getString("PPM_Setup_Meas_Length_Tooltip"));
	
			// Bound to the Distance output port; readToolOutputs refreshes it from the port
			// values.
			measurementValue_ = new PatchableRealTextField(toolInstance_, "Distance");
			measurementValue_.setBorder(new EmptyBorder(0, 0, 0, 0));
			measurementValue_.setBackground(BACKGROUND_COLOR);
			measurementValue_.setHorizontalAlignment(SwingConstants.LEFT);
			if (!ToolSetupSupport.useSystemFont())
			{
				measLabel.setFont(PLAIN_FONT);
				measurementValue_.setFont(PLAIN_FONT);
				measurementValue_.setPreferredSize(new Dimension(70, 20));
				measurementValue_.setPreferredSize(new Dimension(55, 18));
			}
			else
			{
				measurementValue_.setPreferredSize(new Dimension(70,
					measurementValue_.getPreferredSize().height));
			}
	
			measPanel.add(measLabel);
			measPanel.add(measurementValue_);
			// Negative insets pull this panel toward its neighbours inside the pass/fail row.
			measPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
	
			return measPanel;
		}
	}
}
