/*
 * Provides the runtime summary view for a line-finding tool: it declares the tool's output ports,
 * builds a read-only panel of pass/fail, filter checks and length/angle tolerance rows, and keeps
 * that panel and the image overlays in step with the running tool. Values reach the panel in two
 * ways: updateActuals() polls the tool instance's properties, while imageChanged receives a
 * Hashtable keyed by fullToolName_ plus a port name and feeds it to the line-segment ROI, the
 * output-origin ROI and the actual labels. The display-output-origin checkbox is not bound to a
 * port; enterPanel restores it from a ToolSetupChunk_ and exitPanel saves it back, so enterPanel
 * must run before exitPanel.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.NotGettableException;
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

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.LineROI;
import roieditor.OriginROI2;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;
import vdcomm.WTPointList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTPointList;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.ComplexRealLabel;
import zenriria.PatchableAngleRangeFields;
import zenriria.PatchableCheckBox;
import zenriria.PatchableRealTextField;
import zenriria.PatchableToleranceFields;
import zenriria.RealLabel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime side of the line-find tool; it owns the summary panel and the setup chunk that the inner
 * panel reads and writes.
 */
public class LineFindRuntime extends BaseToolRuntime
{
	/**
	 * Created and filled by enterPanel and written back by exitPanel; it stays null until
	 * enterPanel has run once, so exitPanel depends on that earlier call.
	 */
	ToolSetupChunk toolSetupChunk_;

	/**
	 * The panel is built only after super has run, and it is stored in runtimePanel_, which the
	 * inner class later casts back to LineFindSummaryPanel.
	 */
	public LineFindRuntime(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);
		runtimePanel_ = new LineFindSummaryPanel(tool, setupNotifier );
	}


	/**
	 * Builds the port list that the summary panel stores in toolRuntimePorts_. The names given
	 * here are the same strings the panel's widgets bind to and that the Hashtable lookups append
	 * to fullToolName_, so renaming a port here means renaming it at every one of those uses too.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput()
	{
		ToolSetupSupport.ToolOutput toolOutput = 
			ToolSetupSupport.createToolOutput(135);

		toolOutput.addPort("Input Image", DataType.kImage, false);
		toolOutput.addPort("Tool Origin", DataType.kOrigin, false);
		toolOutput.addPort("Output Origin Relative To RWC", DataType.kOrigin, false);
		
		toolOutput.addPort("Enable Straightness Check", DataType.kBoolean, false);
		
		toolOutput.addPort("Max Straightness Error", DataType.kReal, false);
		toolOutput.addPort("Straightness Error", DataType.kReal, false);

		toolOutput.addPort("Enable Gap Length Check", DataType.kBoolean, false);
		
		toolOutput.addPort("Max Gap Length", DataType.kReal, false);
		toolOutput.addPort("Greatest Gap Length", DataType.kReal, false);

		toolOutput.addPort("Enable Line Length Check", DataType.kBoolean, false);
		
		toolOutput.addPort("Line Length Tolerance", DataType.kTolerance, false);

		toolOutput.addPort("Enable Angle Range Check", DataType.kBoolean, false);
		
		toolOutput.addPort("Line Angle Range", DataType.kAngleRange, false);
		
		toolOutput.addPort("Gap Segments", DataType.kLineSegmentList, false);

		// The dotted names read single fields of the line segment; the length and angle actual
		// labels bind to these two.
		toolOutput.addPort("Line Segment.length", DataType.kReal, false);
		toolOutput.addPort("Line Segment", DataType.kLineSegment, false);
		toolOutput.addPort("Line Segment.angleInDegrees", DataType.kReal, false);

		toolOutput.addPort("Passed", DataType.kBoolean, false);
		toolOutput.addPort("Percentage Of Outliers", DataType.kReal, false);
		toolOutput.addPort("Edge Points", DataType.kPointList, false);
		
		return(toolOutput);
	}

	
	/**
	 * Non-static inner class, so it can assign the outer toolSetupChunk_ and reach runtimePanel_
	 * directly.
	 */
	class LineFindSummaryPanel extends BaseRuntimePanel
	{
		private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

		/**
		 * Set true by the constructor and at the start of enterPanel, and set false at the end of
		 * enterPanel.
		 */
		private boolean initializing_ = false;

		/**
		 * Bound to the "Passed" port; besides showing the verdict, it is recoloured with the other
		 * actual labels.
		 */
		PassFailLabel passFailActualLabel_;
		
		/**
		 * Each filter row has a checkbox bound to an enable port, an editor bound to a limit port
		 * and a label bound to the measured value; the checkboxes and editors are disabled, so the
		 * row only displays settings.
		 */
		PatchableCheckBox straightnessCheck_;
		PatchableRealTextField straightnessMaxField_;
		RealLabel straightnessActualLabel_;
		
		PatchableCheckBox longestGapCheck_;
		PatchableRealTextField longestGapMaxField_;
		RealLabel longestGapActualLabel_;

		/**
		 * The length and angle rows use composite fields whose minus, nominal and plus text fields
		 * are laid out in separate grid cells.
		 */
		PatchableCheckBox lengthCheck_;		
		PatchableToleranceFields lengthToleranceFields_;
		ComplexRealLabel lengthActualLabel_;
		
		PatchableCheckBox angleCheck_;
		PatchableAngleRangeFields angleRangeFields_;
		ComplexRealLabel angleActualLabel_;
		
		/**
		 * A plain Swing checkbox with no port behind it; its state is kept in ToolSetupChunk_ and
		 * decides whether the output-origin ROI is updated and shown.
		 */
		JCheckBox displayOutputOriginCB_;
		
		PatchableIntegerTextField maxPercentOutliersText_;
		RealLabel percentOutliersActualLabel_;
		
		// Line Edge Point Check
		PatchableIntegerTextField minEdgePointsText_;
		/**
		 * A plain JLabel whose text is the length of the "Edge Points" list, worked out by the two
		 * updateActuals methods and not by a refresh call.
		 */
		JLabel minEdgePointsActualLabel_;
		
		
		/**
		 * toolRuntimePorts_ is filled before createPanels so the port list exists when the widgets
		 * are built; initializing_ stays true until enterPanel finishes.
		 */
		public LineFindSummaryPanel(Tool1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier);
			initializing_ = true;
			toolRuntimePorts_ = getToolOutput();
					
			createPanels(tool);
		}
		
		
		/**
		 * Used by enterPanel to restore the checkbox from the setup chunk.
		 */
		void setOutputOriginSelected(boolean se)
		{
			displayOutputOriginCB_.setSelected(se);
		}
		
		
		/**
		 * Used by exitPanel to copy the checkbox state into the setup chunk.
		 */
		boolean isOutputOriginSelected()
		{
			return(displayOutputOriginCB_.isSelected());
		}
				
		
		/**
		 * The base class decides whether the image is usable; only then do the line ROI, the
		 * origin ROI and the actuals take values from the same map. The base result is returned
		 * unchanged, so a rejected image leaves every overlay and label as it was.
		 */
		public boolean imageChanged(Hashtable portValues)
		{
			boolean imageOK = super.imageChanged(portValues);		

			if (imageOK)
			{
				getLineSegment(portValues);
				getOutputOrigin(portValues);
				updateActuals(portValues);
			}
			
			return(imageOK);
		}
		
		
		/**
		 * The order matters: the checkbox is restored from the chunk before updateROIs(true) runs,
		 * because updateROIs reads displayOutputOriginCB_ to decide whether the output-origin ROI
		 * is visible.
		 */
		public void enterPanel()
		{
			initializing_ = true;
			super.enterPanel();
			showImageValues();

			// A fresh chunk is made on each entry and filled by readToolSetupChunk, so if the
			// stored string has none of the extra fields, the defaults in ToolSetupChunk_ apply.
			toolSetupChunk_ = new ToolSetupChunk_();
			((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);

			((LineFindSummaryPanel)runtimePanel_).setOutputOriginSelected(
				((ToolSetupChunk_)toolSetupChunk_).getOutputOriginEnabled());
			
			// Any exception from the refresh steps is dropped so the method still reaches the
			// reset of initializing_; a failure partway through leaves the later widgets, the
			// actuals and the ROIs unrefreshed. Exceptions raised before this block, such as from
			// reading the chunk, are not caught here.
			try
			{
				// Each checkbox shows the stored setting but stays disabled, as in
				// createFilterPanel.
				straightnessCheck_.refresh();
				straightnessCheck_.setEnabled(false);
				
				straightnessMaxField_.refresh();
				
				longestGapCheck_.refresh();
				longestGapCheck_.setEnabled(false);
				
				longestGapMaxField_.refresh();
				
				lengthCheck_.refresh();
				lengthCheck_.setEnabled(false);
				
				lengthToleranceFields_.refresh();
				
				angleCheck_.refresh();
				angleCheck_.setEnabled(false);
				
				angleRangeFields_.refresh();
				
				maxPercentOutliersText_.refresh();
				minEdgePointsText_.refresh();

				// The polling form of updateActuals is used here because no port-value map is
				// available when the panel is entered.
				updateActuals();				
				updateROIs(true);
			}
			catch (Exception e)
			{
			}				

			initializing_ = false;
		}

		
		/**
		 * Writes back the chunk created by enterPanel, with only the output-origin flag changed by
		 * this panel.
		 */
		public void exitPanel()
		{
			super.exitPanel();

			((ToolSetupChunk_)toolSetupChunk_).setOutputOriginEnabled(
				((LineFindSummaryPanel)runtimePanel_).isOutputOriginSelected());
			((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
		}
		
		
		/**
		 * Rebinds the image panel and every port-bound widget to the new instance. Any widget
		 * added later that reads a port must also be rebound here. The edge-point label and the
		 * origin checkbox are plain Swing and need no binding.
		 */
		public void setToolInstance(Runnable1 toolInstance)
		{
			super.setToolInstance(toolInstance);

			imagePanel_.setToolInstance(toolInstance);
			
			passFailActualLabel_.setToolInstance(toolInstance);
			
			straightnessCheck_.setToolInstance(toolInstance);
			straightnessMaxField_.setToolInstance(toolInstance);
			straightnessActualLabel_.setToolInstance(toolInstance);
			
			longestGapCheck_.setToolInstance(toolInstance);
			longestGapMaxField_.setToolInstance(toolInstance);
			longestGapActualLabel_.setToolInstance(toolInstance);
			
			lengthCheck_.setToolInstance(toolInstance);
			lengthToleranceFields_.setToolInstance(toolInstance);
			lengthActualLabel_.setToolInstance(toolInstance);
			
			angleCheck_.setToolInstance(toolInstance);
			angleRangeFields_.setToolInstance(toolInstance);
			angleActualLabel_.setToolInstance(toolInstance);

			maxPercentOutliersText_.setToolInstance(toolInstance);
			percentOutliersActualLabel_.setToolInstance(toolInstance);
			minEdgePointsText_.setToolInstance(toolInstance);
		}
		
		/**
		 * Both polling overloads do nothing in this panel.
		 */
		public void setPollingPaused(boolean pollingPaused)
		{
		}

		public void setPollingPaused(Hashtable portValues)
		{
		}

		/**
		 * Unwraps the "Input Image" property from Port1 to VTImage to WTImage and hands the result
		 * to the image panel. A missing property is skipped without a message; a failed cast or a
		 * null value along the chain is caught and shown as an error.
		 */
		protected void showImageValues()
		{
			try 
			{								
				String imagePortName = "Input Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				if (imagePropRef != null)
				{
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

		
		/**
		 * Copies the found line into the "Line Segment" ROI. The key is the port name appended
		 * directly to fullToolName_, and if there is no map, no line value or no registered ROI,
		 * nothing changes.
		 */
		private void getLineSegment(Hashtable portValues)
		{
			if (portValues != null)
			{
				String portName = "Line Segment";
	
				WTLineSegment wtLine = 
					(WTLineSegment)portValues.get(fullToolName_ + portName);
				
				if (wtLine != null)
				{
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Line Segment");
					if (portROI != null)
					{
						try
						{
							// A ROI that is not a LineROI raises ClassCastException, which the
							// catch below shows as an error.
							LineROI lineROI = (LineROI)portROI.getROI();
							
							WTOrigin wtOrigin = 
								(WTOrigin)portValues.get(fullToolName_ + "Tool Origin");
							
							// The origin is applied only when the map carries one; otherwise
							// setOrigin is not called and the ROI keeps whatever origin it had
							// before the line extents are set.
							if (wtOrigin != null)
							{
								lineROI.setOrigin(wtOrigin);
							}
							
							lineROI.setLineExtents(wtLine);
						}
						catch (Exception e)
						{
							displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}
		
		
		/**
		 * Runs only while the output-origin checkbox is ticked, so with it unticked the origin ROI
		 * keeps its last extents, and updateROIs also hides it.
		 */
		private void getOutputOrigin(Hashtable portValues)
		{
			if (portValues != null && displayOutputOriginCB_.isSelected())
			{
				String portName = "Output Origin Relative To RWC";
	
				WTOrigin wtOrigin = 
					(WTOrigin)portValues.get(fullToolName_ + portName);
				
				if (wtOrigin != null)
				{
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Origin Relative To RWC");
					if (portROI != null)
					{
						try
						{
							OriginROI2 originROI = (OriginROI2)portROI.getROI();
							originROI.setOriginExtents(wtOrigin);
						}
						catch (Exception e)
						{
							displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}

		
		/**
		 * Lays out the base upper and lower halves, registers the ROI port names, then puts the
		 * built controls into lowerHalf_. With the system font, a negative empty border pulls the
		 * controls up and to the left.
		 */
		private void createPanels(Runnable1 tool)
		{
			addPanelUpperHalf();
			addPanelLowerHalf();
			
			createROIs();
			
			JPanel lowerHalf = createLowerHalf();
			lowerHalf_.add(lowerHalf);
						
			if (ToolSetupSupport.useSystemFont())
			{
				lowerHalf.setBorder( 
					new EmptyBorder(-7, -5, 0, 0));
			}
		}
		
		
		/**
		 * Stacks the pass/fail row, the filter box and the tolerance box top to bottom with no
		 * vertical gap between them.
		 */
		private JPanel createLowerHalf()
		{

			JPanel lowerHalf = new JPanel(new VerticalFlowLayout(0));
			
			VerticalFlowLayout layout = (VerticalFlowLayout) lowerHalf.getLayout();
			layout.setVgap(0);

			JPanel passFailControlsPanel = createPassFailControlsPanel( toolInstance_ );		
			JPanel filterPanel = createFilterPanel( toolInstance_ );
			JPanel lineTolerencePanel = createLineTolerencePanel( toolInstance_ );

			lowerHalf.add(passFailControlsPanel);
			lowerHalf.add(filterPanel);
			lowerHalf.add(lineTolerencePanel);
			
			return(lowerHalf);
		}
		

		/**
		 * Polls the tool instance. Colours start at the fail values and switch to pass only when a
		 * "Passed" property exists and is true. If "Passed" or "Edge Points" throws, an error is
		 * shown and the edge-point text keeps its old value, but the colours set so far are still
		 * applied. A NotGettableException from any refresh skips everything after it, colours
		 * included.
		 */
		public void updateActuals()
		{
			try
			{
				straightnessActualLabel_.refresh();
				
				longestGapActualLabel_.refresh();
				
				lengthActualLabel_.refresh();
				
				angleActualLabel_.refresh();

				passFailActualLabel_.refresh();
				
				percentOutliersActualLabel_.refresh();
				
				// Two colours are kept because a pass uses a separate ROI colour and text colour,
				// while a fail uses the same colour for both.
				Color statusColor = DISPLAY_VALUE_FAIL_COLOR;
				Color statusTextColor = DISPLAY_VALUE_FAIL_COLOR;
				
				try
				{
					String portName = "Passed";
	
					PropertyReference propRef = toolInstance_.getProperty(portName);
	
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						VTBoolean vtPassed = (VTBoolean)port.getValue();
	
						WTBoolean wtPassed = 
							(WTBoolean)vtPassed.getAsWTBase();
						
						if (wtPassed.getVal())
						{
							statusColor = DISPLAY_VALUE_ROI_PASS_COLOR;
							statusTextColor = DISPLAY_VALUE_PASS_COLOR;
						}
					}	
					
					// Stays 0 when the property or its point list is missing, so the label reads
					// "0" rather than keeping a stale count.
					int numPoints = 0;
					
					portName = "Edge Points";
					
					propRef = toolInstance_.getProperty(portName);
					if (propRef != null)
					{
						Port1 port = (Port1)propRef.getProperty();
						VTPointList vtPoints = (VTPointList)port.getValue();
						WTPointList wtPoints = (WTPointList)vtPoints.getAsWTBase();
						if (wtPoints != null)
						{
							numPoints = wtPoints.length();
						}
					}
					
					minEdgePointsActualLabel_.setText(Integer.toString(numPoints));
				}
				catch (Exception ex)
				{
					runtimePanel_.displayErrorMessage(ex.getMessage());
				}				
				 										
				// The line overlay takes the pass/fail colour, so the orange given in createROIs
				// shows only until the first update.
				BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Line Segment");
				if (portROI != null)
				{
					LineROI lineROI = (LineROI)portROI.getROI();
					lineROI.setColor(statusColor);
				}				
				
				straightnessActualLabel_.setForeground(statusTextColor);
				longestGapActualLabel_.setForeground(statusTextColor);
				lengthActualLabel_.setForeground(statusTextColor);
				angleActualLabel_.setForeground(statusTextColor);	
				passFailActualLabel_.setForeground(statusTextColor);
				percentOutliersActualLabel_.setForeground(statusTextColor);
				minEdgePointsActualLabel_.setForeground(statusTextColor);										
			}
			catch (NotGettableException mnge)
			{
			}
		}
		
		
		/**
		 * Same result as the polling form, but taken from the map. When portValues is null the
		 * labels are still refreshed, but colours, the ROI and the edge-point count are left
		 * alone. Here "Passed" and "Edge Points" sit in separate try blocks, so a bad value in one
		 * does not stop the other from updating.
		 */
		public void updateActuals(Hashtable portValues)
		{
			try
			{
				straightnessActualLabel_.refresh(portValues);
				
				longestGapActualLabel_.refresh(portValues);
				
				lengthActualLabel_.refresh(portValues);
				
				angleActualLabel_.refresh(portValues);

				passFailActualLabel_.refresh(portValues);
				percentOutliersActualLabel_.refresh(portValues);
				
				Color statusColor = DISPLAY_VALUE_FAIL_COLOR;
				Color statusTextColor = DISPLAY_VALUE_FAIL_COLOR;
				
				if (portValues != null)
				{
					try
					{
						String portName = "Passed";
						
						// A missing "Passed" entry leaves the fail colours; for example, a map
						// holding only "Edge Points" with 12 points shows "12" in fail colours.
						WTBoolean wtBoolean = (WTBoolean)portValues.get(fullToolName_ + portName);
						if (wtBoolean != null)
						{
							if (wtBoolean.getVal())
							{
								statusColor = DISPLAY_VALUE_ROI_PASS_COLOR;
								statusTextColor = DISPLAY_VALUE_PASS_COLOR;
							}
						}
					}
					catch (Exception ex)
					{
						runtimePanel_.displayErrorMessage(ex.getMessage());
					}
					
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Line Segment");
					if (portROI != null)
					{
						LineROI lineROI = (LineROI)portROI.getROI();
						lineROI.setColor(statusColor);
					}
					
					try
					{
						int numPoints = 0;					
						String portName = "Edge Points";
						
						WTPointList wtPoints = (WTPointList)portValues.get(fullToolName_ + portName);
						if (wtPoints != null)
						{
							numPoints =  wtPoints.length();
						}
						minEdgePointsActualLabel_.setText(Integer.toString(numPoints));
					}
					catch (Exception ex)
					{
						runtimePanel_.displayErrorMessage(ex.getMessage());
					}
					
					straightnessActualLabel_.setForeground(statusTextColor);
					longestGapActualLabel_.setForeground(statusTextColor);
					lengthActualLabel_.setForeground(statusTextColor);
					angleActualLabel_.setForeground(statusTextColor);	
					passFailActualLabel_.setForeground(statusTextColor);
					percentOutliersActualLabel_.setForeground(statusTextColor);
					minEdgePointsActualLabel_.setForeground(statusTextColor);
				}
			}
			catch (NotGettableException mnge)
			{
			}
		}

		
		/**
		 * With bShow true, the wide-line ROI is shown and editable and the line is shown; the gap
		 * segments appear only when the gap-length check is ticked, and the output origin only
		 * when its checkbox is ticked. With bShow false all four are hidden. Any name the image
		 * panel does not know returns null and is skipped.
		 */
		public void updateROIs(boolean bShow)
		{
			BaseImagePanel.PortROI portROI = null;
			
			portROI = imagePanel_.getPortROI("Wide Line ROI");
			if (portROI != null)
			{
				portROI.setVisible(bShow);
				portROI.setEditable(bShow);
			}
			
			portROI = imagePanel_.getPortROI("Line Segment");
			if (portROI != null)
			{
				portROI.setVisible(bShow);				
			}
			
			portROI = imagePanel_.getPortROI("Gap Segments");
			if (portROI != null)
			{
				portROI.setVisible(bShow && longestGapCheck_.isSelected());				
			}
			
			portROI = imagePanel_.getPortROI("Output Origin Relative To RWC");
			if (portROI != null)
			{
				portROI.setVisible(bShow && displayOutputOriginCB_.isSelected());
			}
		}


		/**
		 * These names must match the getPortROI lookups elsewhere in this class; each colour is
		 * the initial one, and the line's colour is later replaced by the pass/fail colour.
		 */
		private void createROIs()
		{
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);			
			imagePanel_.addROIPortName("Line Segment", false, Color.ORANGE);
			imagePanel_.addROIPortName("Gap Segments", false, Color.YELLOW);
			imagePanel_.addROIPortName("Output Origin Relative To RWC", false, Color.BLUE);
		}

		
		/**
		 * A single left-aligned row: a caption and the label bound to "Passed". As elsewhere,
		 * PLAIN_FONT is applied only when the system font is not in use.
		 */
		private JPanel createPassFailControlsPanel(Runnable1 tool)
		{
			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			passFailLabel.setBackground(BACKGROUND_COLOR);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				passFailLabel.setFont(PLAIN_FONT);
			}

			passFailActualLabel_ = new PassFailLabel(tool, "Passed");
			passFailActualLabel_.setBackground(BACKGROUND_COLOR);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				passFailActualLabel_.setFont(PLAIN_FONT);
			}
			
			JPanel passFailPanel = new JPanel();
			passFailPanel.setBorder( new EmptyBorder(4, 0, 0, 0));
			passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			passFailPanel.add(passFailLabel);
			passFailPanel.add(passFailActualLabel_);			
			return (passFailPanel);
		}
		
		
		/**
		 * Builds a three-column grid (feature, maximum, actual): row 1 straightness, row 2 longest
		 * gap, row 3 outlier percentage, row 4 a "Minimum" header, row 5 edge-point count. All
		 * editors are disabled, so the values can be read but not changed. The grid sits in a
		 * titled box, with the output-origin checkbox to its right.
		 */
		private JPanel createFilterPanel(Runnable1 tool)
		{
			JLabel featuresLabel = new JLabel(Localizer.getString("Line_Find_Setup_Feature_Title"));
			featuresLabel.setBackground(BACKGROUND_COLOR);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				featuresLabel.setFont(PLAIN_FONT);
			}
	
			JLabel maximumLabel = new JLabel(Localizer.getString("Maximum"));
			maximumLabel.setBackground(BACKGROUND_COLOR);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				maximumLabel.setFont(PLAIN_FONT);
			}
	
			JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
			actualLabel.setBackground(BACKGROUND_COLOR);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				actualLabel.setFont(PLAIN_FONT);
			}
							
			straightnessCheck_ = new PatchableCheckBox(Localizer.getString("Line_Find_Setup_Straightness_Check_Enable"), 
													   tool, "Enable Straightness Check");
			if (ToolSetupSupport.useSystemFont() == false)
			{
				straightnessCheck_.setFont(PLAIN_FONT);
			}
			straightnessCheck_.setEnabled(false);
			
			straightnessMaxField_ = new PatchableRealTextField(tool, "Max Straightness Error");
			straightnessMaxField_.setToolTipText(Localizer.getString("Line_Find_Setup_Allowed_Straightness_Tooltip"));
			straightnessMaxField_.setHorizontalAlignment(JTextField.RIGHT);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				straightnessMaxField_.setPreferredSize( new Dimension(60, 18));
				straightnessMaxField_.setFont(PLAIN_FONT);
			}
			else
			{
				// In system-font mode the width is fixed at 80 while the height stays at the
				// field's own preferred height, so it follows the font.
				straightnessMaxField_.setPreferredSize( new Dimension(80, 
															          straightnessMaxField_.getPreferredSize().height));
			}
			straightnessMaxField_.setEnabled(false);
			
			straightnessActualLabel_ = new RealLabel(tool, "Straightness Error");
			straightnessActualLabel_.setHorizontalAlignment(SwingConstants.CENTER);
			straightnessActualLabel_.setBackground(BACKGROUND_COLOR);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				straightnessActualLabel_.setFont(PLAIN_FONT);
			
				straightnessActualLabel_.setPreferredSize( new Dimension(70, 18));
			}
			else
			{
				straightnessActualLabel_.setPreferredSize( new Dimension(100, 22));
			}
			
			longestGapCheck_ = new PatchableCheckBox(Localizer.getString("Line_Find_Setup_Gap_Enable"), 
													 tool, "Enable Gap Length Check");
			if (ToolSetupSupport.useSystemFont() == false)
			{
				longestGapCheck_.setFont(PLAIN_FONT);
			}
			longestGapCheck_.setEnabled(false);
			
			longestGapMaxField_ = new PatchableRealTextField(tool, "Max Gap Length");
			longestGapMaxField_.setHorizontalAlignment(JTextField.RIGHT);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				longestGapMaxField_.setPreferredSize( new Dimension(60, 18));
				longestGapMaxField_.setFont(PLAIN_FONT);
			}
			else
			{
				longestGapMaxField_.setPreferredSize( new Dimension(80, 
																	longestGapMaxField_.getPreferredSize().height));
			}
			longestGapMaxField_.setEnabled(false);

			longestGapActualLabel_ = new RealLabel(tool, "Greatest Gap Length");
			longestGapActualLabel_.setBackground(BACKGROUND_COLOR);
			longestGapActualLabel_.setHorizontalAlignment(SwingConstants.CENTER);		
			if (ToolSetupSupport.useSystemFont() == false)
			{
				longestGapActualLabel_.setFont(PLAIN_FONT);
				longestGapActualLabel_.setPreferredSize( new Dimension(70, 18));
			}
			else
			{
				longestGapActualLabel_.setPreferredSize( new Dimension(100, 22));
			}
				
			JLabel maxPercentOutliersLabel = new JLabel(Localizer.getString("Line_Find_Setup_Max_Percent_Outliers") + ":");
			maxPercentOutliersText_ = new PatchableIntegerTextField(tool, "Max Percentage Of Outliers");			
			maxPercentOutliersText_.setHorizontalAlignment(JTextField.RIGHT);
			maxPercentOutliersText_.setToolTipText(Localizer.getString("Line_Find_Setup_Max_Percent_Outliers_Tooltip"));
			maxPercentOutliersText_.setEnabled(false);
			percentOutliersActualLabel_ = new RealLabel(tool, "Percentage Of Outliers");
			percentOutliersActualLabel_.setBackground(BACKGROUND_COLOR);
			percentOutliersActualLabel_.setHorizontalAlignment(SwingConstants.CENTER);
			
			JLabel minimumLabel = new JLabel(Localizer.getString("Minimum"));
			minimumLabel.setBackground(BACKGROUND_COLOR);

			JLabel minEdgePointsLabel = new JLabel(Localizer.getString("Line_Find_Setup_Min_Edge_Points") + ":");
			minEdgePointsText_ = new PatchableIntegerTextField(tool, "Min Edge Point Number");			
			minEdgePointsText_.setHorizontalAlignment(JTextField.RIGHT);
			minEdgePointsText_.setToolTipText(Localizer.getString("Line_Find_Setup_Min_Edge_Points_TT"));
			minEdgePointsText_.setEnabled(false);
			minEdgePointsActualLabel_ = new JLabel();
			minEdgePointsActualLabel_.setBackground(BACKGROUND_COLOR);
			minEdgePointsActualLabel_.setHorizontalAlignment(SwingConstants.CENTER);

			
			// The custom font uses 60x18 editors and 70x18 labels; the system font uses 80-wide
			// editors and 100x22 labels, matching the rows above.
			if (ToolSetupSupport.useSystemFont() == false)
			{
				maxPercentOutliersLabel.setFont(PLAIN_FONT);
				minEdgePointsLabel.setFont(PLAIN_FONT);
				minimumLabel.setFont(PLAIN_FONT);
				maxPercentOutliersText_.setFont(PLAIN_FONT);
				percentOutliersActualLabel_.setFont(PLAIN_FONT);
				minEdgePointsText_.setFont(PLAIN_FONT);
				minEdgePointsActualLabel_.setFont(PLAIN_FONT);
			
				maxPercentOutliersText_.setPreferredSize( new Dimension(60, 18));
				percentOutliersActualLabel_.setPreferredSize( new Dimension(70, 18));
				minEdgePointsText_.setPreferredSize( new Dimension(60, 18));
				minEdgePointsActualLabel_.setPreferredSize( new Dimension(70, 18));
			}
			else
			{
				maxPercentOutliersText_.setPreferredSize( new Dimension(80, 
												  maxPercentOutliersText_.getPreferredSize().height));
				minEdgePointsText_.setPreferredSize( new Dimension(80, 
												  minEdgePointsText_.getPreferredSize().height));
				percentOutliersActualLabel_.setPreferredSize( new Dimension(100, 22));	
				minEdgePointsActualLabel_.setPreferredSize( new Dimension(100, 22));
			}
			
			JPanel controlPanel = new JPanel();
			controlPanel.setLayout(new GridBagLayout());
			// Captions and checkboxes anchor WEST in column 0 with no left inset; the value
			// columns are centred with a 10 px left inset.
			controlPanel.add(
				featuresLabel, 
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			controlPanel.add(
				maximumLabel, 
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			controlPanel.add(
				actualLabel, 
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

			controlPanel.add(
				straightnessCheck_, 
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			controlPanel.add(
				straightnessMaxField_, 			 
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			controlPanel.add(
				straightnessActualLabel_, 							 	
				new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

			controlPanel.add(
				longestGapCheck_, 
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			controlPanel.add(
				longestGapMaxField_, 			 
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			controlPanel.add(
				longestGapActualLabel_, 							 	
				new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));										

			// The outlier and edge-point captions get a 20 px left inset, so they start to the
			// right of the checkboxes in rows 1 and 2.
			controlPanel.add(
				maxPercentOutliersLabel, 							 	
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));										
			controlPanel.add(
				maxPercentOutliersText_, 							 	
				new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));										
			controlPanel.add(
				percentOutliersActualLabel_, 							 	
				new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));										

			// The "Minimum" header has a 10 px top inset, which separates the maximum-limit rows
			// above from the minimum-limit row below.
			controlPanel.add(
				minimumLabel, 
				new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

			controlPanel.add(
				minEdgePointsLabel, 
				new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			controlPanel.add(
				minEdgePointsText_, 			 
				new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			controlPanel.add(
				minEdgePointsActualLabel_, 							 	
				new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
						
			JPanel originPanel = new JPanel(new BorderLayout());
			originPanel.setBorder( 
				new EmptyBorder(-2, -3, 53, 0));
			
			displayOutputOriginCB_ = new JCheckBox(Localizer.getString("Line_Find_Setup_Output_Origin_Enable"));
			displayOutputOriginCB_.setToolTipText(Localizer.getString("Line_Find_Setup_Output_Origin_Enable_ToolTip"));
			// Disabled like the other controls; its value comes from the setup chunk in
			// enterPanel, and exitPanel writes it back.
			displayOutputOriginCB_.setEnabled(false);			
			if (ToolSetupSupport.useSystemFont() == false)
			{
				displayOutputOriginCB_.setFont(PLAIN_FONT);			
			}

			originPanel.add(displayOutputOriginCB_, BorderLayout.NORTH);
									
			// A left FlowLayout puts the filter box and the origin panel side by side; the
			// negative border removes the flow layout's outer margin.
			JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			outterPanel.setBorder( new EmptyBorder(-5, -5, -5, -5));
			
			JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));	
			if (ToolSetupSupport.useSystemFont() == false)
			{
				filterPanel.setPreferredSize(new Dimension(320, 145));	
			}
			else
			{
				filterPanel.setPreferredSize(new Dimension(400, 195));	
			}
	
			outterPanel.add(filterPanel);
			filterPanel.add(controlPanel);
			// In system-font mode the border title uses the panel's own font; otherwise BOLD_FONT.
			Font borderFont =  filterPanel.getFont();
			if (ToolSetupSupport.useSystemFont() == false)
			{
				borderFont = BOLD_FONT;
			}
			filterPanel.setBorder(
				BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(), 
					Localizer.getString("Line_Find_Setup_Filter_Title"),
					TitledBorder.LEFT,
					TitledBorder.TOP,
					borderFont,
					Color.BLACK));			

			outterPanel.add(originPanel);

			return (outterPanel);
		}
		
		
		/**
		 * Builds a five-column grid (feature, minus, nominal, plus, actual) with a length row and
		 * an angle row. Each composite field is not added itself; its three text fields are taken
		 * out and placed in separate cells. Only in the custom-font mode do the two actual labels
		 * get a fixed 70x18 size.
		 */
		private JPanel createLineTolerencePanel(Runnable1 tool)
		{			
			JLabel featuresLabel = new JLabel(Localizer.getString("Line_Find_Setup_Feature_Title"));
			featuresLabel.setBackground(BACKGROUND_COLOR);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				featuresLabel.setFont(PLAIN_FONT);			
			}

			JLabel minusLabel = new JLabel(Localizer.getString("Minus"));
			minusLabel.setBackground(BACKGROUND_COLOR);			
			if (ToolSetupSupport.useSystemFont() == false)
			{
				minusLabel.setFont(PLAIN_FONT);			
			}

			JLabel nominalLabel = new JLabel(Localizer.getString("Nominal"));
			nominalLabel.setBackground(BACKGROUND_COLOR);			
			if (ToolSetupSupport.useSystemFont() == false)
			{
				nominalLabel.setFont(PLAIN_FONT);			
			}

			JLabel plusLabel = new JLabel(Localizer.getString("Plus"));
			plusLabel.setBackground(BACKGROUND_COLOR);			
			if (ToolSetupSupport.useSystemFont() == false)
			{
				plusLabel.setFont(PLAIN_FONT);			
			}

			JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
			actualLabel.setBackground(BACKGROUND_COLOR);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				actualLabel.setFont(PLAIN_FONT);			
			}
						
			lengthCheck_ = new PatchableCheckBox(Localizer.getString("Length"), tool, "Enable Line Length Check");
			if (ToolSetupSupport.useSystemFont() == false)
			{
				lengthCheck_.setFont(PLAIN_FONT);
			}
			lengthCheck_.setEnabled(false);

			lengthToleranceFields_ = new PatchableToleranceFields(tool, "Line Length Tolerance");
			lengthToleranceFields_.setEnabled(false);
			lengthToleranceFields_.setHorizontalAlignment(JTextField.RIGHT);	
			if (ToolSetupSupport.useSystemFont() == false)
			{
				lengthToleranceFields_.setPreferredSize( new Dimension(60, 18));
				lengthToleranceFields_.setFont(PLAIN_FONT);
			}
			else
			{
				// The height comes from the minus text field's preferred height.
				lengthToleranceFields_.setPreferredSize( new Dimension(80, 
																	   lengthToleranceFields_.getMinusTextField().getPreferredSize().height));
			}
			JTextField lengthMinusField = lengthToleranceFields_.getMinusTextField();
			JTextField lengthNominalField = lengthToleranceFields_.getNominalTextField();
			JTextField lengthPlusField = lengthToleranceFields_.getPlusTextField();
			
			lengthActualLabel_ = new ComplexRealLabel(tool, "Line Segment.length" );
			lengthActualLabel_.setHorizontalAlignment(SwingConstants.CENTER);
			lengthActualLabel_.setBackground(BACKGROUND_COLOR);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				lengthActualLabel_.setFont(PLAIN_FONT);
				lengthActualLabel_.setPreferredSize( new Dimension(70, 18));
			}
			
			
			angleCheck_ = new PatchableCheckBox(Localizer.getString("Angle"), tool, "Enable Angle Range Check");
			if (ToolSetupSupport.useSystemFont() == false)
			{
				angleCheck_.setFont(PLAIN_FONT);
			}
			angleCheck_.setEnabled(false);

			angleRangeFields_ = new PatchableAngleRangeFields(tool, "Line Angle Range");
			angleRangeFields_.setEnabled(false);
			angleRangeFields_.setHorizontalAlignment(JTextField.RIGHT);	
			if (ToolSetupSupport.useSystemFont() == false)
			{
				angleRangeFields_.setPreferredSize( new Dimension(60, 18));
				angleRangeFields_.setFont(PLAIN_FONT);
			}
			else
			{
				angleRangeFields_.setPreferredSize( new Dimension(80, 
																	angleRangeFields_.getMinusTextField().getPreferredSize().height));
			}
			JTextField angleMinusField = angleRangeFields_.getMinusTextField();
			JTextField angleNominalField = angleRangeFields_.getNominalTextField();
			JTextField anglePlusField = angleRangeFields_.getPlusTextField();

			angleActualLabel_ = new ComplexRealLabel(tool, "Line Segment.angleInDegrees");
			angleActualLabel_.setHorizontalAlignment(SwingConstants.CENTER);
			angleActualLabel_.setBackground(BACKGROUND_COLOR);
			if (ToolSetupSupport.useSystemFont() == false)
			{
				angleActualLabel_.setFont(PLAIN_FONT);
				angleActualLabel_.setPreferredSize( new Dimension(70, 18));
			}
							
			JPanel controlPanel = new JPanel();
			controlPanel.setLayout(new GridBagLayout());
			controlPanel.add(
				featuresLabel, 
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			controlPanel.add(
				minusLabel, 
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			controlPanel.add(
				nominalLabel, 
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			controlPanel.add(
				plusLabel, 
				new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			controlPanel.add(
				actualLabel, 
				new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

			controlPanel.add(
				lengthCheck_, 
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			controlPanel.add(
				lengthMinusField, 			 
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			controlPanel.add(
				lengthNominalField, 			 
				new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			controlPanel.add(
				lengthPlusField, 			 
				new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			controlPanel.add(
				lengthActualLabel_, 							 	
				new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
			controlPanel.add(
				angleCheck_, 
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			controlPanel.add(
				angleMinusField, 			 
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			controlPanel.add(
				angleNominalField, 			 
				new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			controlPanel.add(
				anglePlusField, 			 
				new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			controlPanel.add(
				angleActualLabel_, 							 	
				new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
															 								
			JPanel lineTolerencePanel = new JPanel();
			lineTolerencePanel.setLayout(new FlowLayout(FlowLayout.LEFT));	
			Font borderFont =  lineTolerencePanel.getFont();
			if (ToolSetupSupport.useSystemFont() == false)
			{
				borderFont = BOLD_FONT;
			}
			// The box is titled with the "Length" string even though it also holds the angle row.
			lineTolerencePanel.setBorder(
				BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(), 
					Localizer.getString("Length"),
					TitledBorder.LEFT,
					TitledBorder.TOP,
					borderFont,
					Color.BLACK));			
			lineTolerencePanel.add(controlPanel);
			
			return (lineTolerencePanel);
		}
	}
		
	
	/**
	 * Adds three values to the base setup chunk string. getChunkString appends them in order after
	 * the base string, separated by ":"; for example, with the base string S, ordinal 2,
	 * pseudocolour off and origin on, the result is S + ":2:false:true". create reads them back in
	 * the same order.
	 */
	public class ToolSetupChunk_ extends ToolSetupChunk
	{
		/**
		 * These defaults stay in effect when create finds too few tokens or a version other than
		 * 1.
		 */
		protected int infoOrdinal_ = 0;
		protected boolean pseudocolorEnabled_ = false;
		/**
		 * Mirrors the output-origin checkbox; enterPanel reads it and exitPanel sets it.
		 */
		protected boolean outputOriginEnabled_ = false;
	
    	public String getChunkString()
    	{				
			String chunkString = super.getChunkString();

			Integer infoOrdinal = new Integer(infoOrdinal_);	
			Boolean pseudocolorEnabled = new Boolean(pseudocolorEnabled_);
			Boolean outputOriginEnabled = new Boolean(outputOriginEnabled_);
			
			String customChunkString = 
				chunkString + ":" +
				infoOrdinal.toString() + ":" +
				pseudocolorEnabled.toString() + ":" +
				outputOriginEnabled.toString();				
			
			return(customChunkString); 	    		
    	}	
    	

		/**
		 * Reads the three extra values from strTok_ as left by super.create, and only when
		 * version_ is 1. Each value is taken only if a token remains, so a string holding just the
		 * ordinal keeps both flags false. A non-numeric ordinal throws NumberFormatException; a
		 * flag is true only when its token equals "true", ignoring case.
		 */
		protected void create(String chunkString)
		{
			super.create(chunkString);
			
			if ( (strTok_ != null) && (version_ == 1) )
			{
	    		if (strTok_.hasMoreTokens())
        			{
	    			Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
	    			infoOrdinal_ = setupOrdinal.intValue();
        			}
	    		
	    		if (strTok_.hasMoreTokens())
    			{
	    			Boolean pseudocolorEnabled = new Boolean(strTok_.nextToken().trim());
	    			pseudocolorEnabled_ = pseudocolorEnabled.booleanValue();
    			}
	    			    		
	    		if (strTok_.hasMoreTokens())
    			{
	    			Boolean outputOriginEnabled = new Boolean(strTok_.nextToken().trim());
	    			outputOriginEnabled_ = outputOriginEnabled.booleanValue();
    			}
			}
		}
	
		int getInfoOrdinal()
		{
			return(infoOrdinal_);
		}
		
		void setInfoOrdinal(int ordinal)
		{
			infoOrdinal_ = ordinal;
		}
	
		boolean getPseudocolorEnabled()
		{
			return(pseudocolorEnabled_);
		}
		
		void setPseudocolorEnabled(boolean enabled)
		{
			pseudocolorEnabled_  = enabled;
		}
	
		/**
		 * Read by enterPanel to restore the output-origin checkbox.
		 */
		boolean getOutputOriginEnabled()
		{
			return(outputOriginEnabled_);
		}
		
		/**
		 * Set by exitPanel just before the chunk is written back to the tool.
		 */
		void setOutputOriginEnabled(boolean enabled)
		{
			outputOriginEnabled_  = enabled;
		}
	}
		
}
