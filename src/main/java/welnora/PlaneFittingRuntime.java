/*
 * Shows the run-time results of a plane-fitting tool: a read-only summary of its pass/fail state,
 * threshold settings, output-enable flags and fit results, plus 2D overlays on the image and 3D
 * shapes for the viewer. getToolOutput declares the tool's ports by name and type, and every later
 * lookup uses those same name strings. The inner panel reads values in one of two ways. With a
 * null table, each value is pulled from the tool instance's properties. With a pushed Hashtable,
 * values are keyed by fullToolName_ plus the port name. readToolOutputs also drives updateROIs and
 * create3DShapes, so one refresh updates the text, the overlays and the 3D view together.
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
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.PolypointROI;
import roieditor.Viewer3DInputHandler;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPlane;
import vdcomm.WTPointList;
import vdcomm.WTPointList3D;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTPlane;
import vdi.VTPointList3D;

import vdm.DataType;

import viewer3d.Shape3DVTK;
import viewer3d.ShapesFactory;

import zenriria.BaseImagePanel;
import zenriria.BaseSetupPanel;
import zenriria.PatchableCheckBox;
import zenriria.PatchableRealTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

public class PlaneFittingRuntime extends BaseToolRuntime {

	/**
	 * Number patterns shared by the result fields. The error pattern is used by the mean-square
	 * and max error fields, and the percent pattern by the outlier and invalid-point percentage
	 * fields.
	 */
	static final String ERROR_RESULT_PATTERN = "###0.00000";
	static final String PERCENT_RESULT_PATTERN = "##0.00";

	/**
	 * Builds the summary panel and stores it in runtimePanel_, which readToolInputs uses to report
	 * errors. The panel's own constructor only builds controls and reads no ports, so nothing
	 * needs runtimePanel_ before it is assigned.
	 */
	public PlaneFittingRuntime(Tool1 tool, SetupNotifier stp) {
		super(tool, stp);
		runtimePanel_ = new PlaneFittingSummaryPanel(tool, stp);
	}
	
	/**
	 * Builds the port description for the tool. The same id passed here is passed to ShapesFactory
	 * in create3DShapes. Each port name added here is the exact string that the panel later uses
	 * with getProperty, getPortROI or the pushed table, so renaming a port here means renaming it
	 * at every lookup.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput()
	{
		ToolSetupSupport.ToolOutputPort portTemp=null;
		ToolSetupSupport.ToolOutput msg = ToolSetupSupport.createToolOutput(157);

		msg.addPort("Input Image", DataType.kImage, false);
		
		// The origin, the plane, the 3D point lists and the pass/fail flag are the outputs that
		// the image overlays and 3D shapes are built from.
		msg.addPort("Tool Origin", DataType.kOrigin, false);
		msg.addPort("Output Plane", DataType.kPlane, false);
		msg.addPort("Output 3D Outlier List", DataType.kPointList3D, false);
		msg.addPort("Output 3D Inlier List", DataType.kPointList3D, false);
		msg.addPort("Passed", DataType.kBoolean, false);
		// The four enable flags are bound to the checkboxes in the outputs panel.
		msg.addPort("Enable Output 2D Inlier List", DataType.kBoolean, false);
		msg.addPort("Enable Output 2D Outlier List", DataType.kBoolean, false);
		msg.addPort("Enable Output 3D Inlier List", DataType.kBoolean, false);
		msg.addPort("Enable Output 3D Outlier List", DataType.kBoolean, false);
		
		// No control in this panel binds to these two ports or to the total point count below.
		msg.addPort("Use 0-1 Weights on Last Iteration", DataType.kBoolean, false);
		msg.addPort("Point Cloud Sampling Step", DataType.kInteger, false);
		// The mean-square error, max error and two percentage outputs are shown in the results
		// panel.
		msg.addPort("Output Mean Square Error", DataType.kReal, false);
		msg.addPort("Output Max Error", DataType.kReal, false);
		msg.addPort("Output Outlier Percentage", DataType.kReal, false);
		msg.addPort("Output Invalid Points Percentage", DataType.kReal, false);
		msg.addPort("Output Total Number of Points", DataType.kInteger, false);
		msg.addPort("Output 2D Outlier List", DataType.kPointList, false);
		msg.addPort("Output 2D Inlier List", DataType.kPointList, false);		
		
		// The three thresholds are bound to the disabled text fields in the filters panel.
		msg.addPort("Max Percentage Of Outliers", DataType.kReal, false);
		msg.addPort("Max Percentage Of Invalid Points", DataType.kReal, false);
		msg.addPort("Max Fitting Error", DataType.kReal, false);
		
		return msg;
	}	

	///////////////////////////////////////////////////////////////////////////////////
	// Runtime Panel for the Plane Fitting Tool
	public class PlaneFittingSummaryPanel extends BaseRuntimePanel
	{
		/**
		 * Bound to the "Passed" port. Created in createPassFailStatusPanel and refreshed from
		 * readToolOutputs.
		 */
		zenriria.PassFailLabel passFailStatus_;
		PatchableCheckBox enableInlier2DCB_;
		PatchableCheckBox enableOutliers2DCB_;
		PatchableCheckBox enableInlier3DCB_;
		PatchableCheckBox enableOutliers3DCB_;
		/**
		 * A plain label that no port binds to. readToolOutputs fills it with the formatted plane
		 * coefficients.
		 */
		JLabel planeValue_;
		PatchableRealTextField meanErrorValue_;
		PatchableRealTextField maxErrorValue_;
		PatchableRealTextField outlierPercentValue_;
		PatchableRealTextField invalidPointsPercentValue_;
		PatchableRealTextField maxFittingErrorText_;
		PatchableRealTextField maxPercentOutliersText_;
		PatchableRealTextField maxPercentInvalidPointsText_;

		/**
		 * Used only to format the four plane coefficients shown in planeValue_.
		 */
		final static String PLANE_PATTERN = "###0.00";

		/**
		 * toolRuntimePorts_ is set before createPanels, and createPanels assigns every control
		 * field. setToolInstance and the refresh methods dereference those fields, so they rely on
		 * construction having finished.
		 */
		public PlaneFittingSummaryPanel(Runnable1 tool, SetupNotifier stp) {
			super(tool, stp);
			
			toolRuntimePorts_ = PlaneFittingRuntime.getToolOutput();
			createPanels();
		}

		/**
		 * Passing null makes every control, the plane label, the ROIs and the 3D shapes read
		 * directly from the tool's current properties, not from a pushed snapshot.
		 */
		@Override
		public void enterPanel() {
			super.enterPanel();
			readToolInputs(null);
			readToolOutputs(null);
		}
		
		/**
		 * Forwards the new instance to the image panel and to every port-bound control. A new
		 * bound control must be added here too, or it stays tied to the previous instance.
		 * planeValue_ is left out because no port binds to it.
		 */
		@Override
		public void setToolInstance(Runnable1 toolInstance) {
			super.setToolInstance(toolInstance);
			imagePanel_.setToolInstance(toolInstance);
			passFailStatus_.setToolInstance(toolInstance);
			enableInlier2DCB_.setToolInstance(toolInstance);
			enableOutliers2DCB_.setToolInstance(toolInstance);
			enableInlier3DCB_.setToolInstance(toolInstance);
			enableOutliers3DCB_.setToolInstance(toolInstance);
			maxPercentOutliersText_.setToolInstance(toolInstance);
			maxPercentInvalidPointsText_.setToolInstance(toolInstance);
			maxFittingErrorText_.setToolInstance(toolInstance);
			meanErrorValue_.setToolInstance(toolInstance);
			maxErrorValue_.setToolInstance(toolInstance);
			outlierPercentValue_.setToolInstance(toolInstance);
			invalidPointsPercentValue_.setToolInstance(toolInstance);
		}
		
		/**
		 * Refreshes the input-side controls. The image itself is reloaded only when portValues is
		 * null. Pushed tables skip the image, because imageChanged handles image updates for them.
		 */
		private void readToolInputs(Hashtable portValues) {			

			try {
				// If we're not updating ports asynch, then update all of the ports.
				if (portValues == null) {
					
					// See if this is a valid image.
					boolean imageOK = isValidImageInPort();	
					// Relies on the inherited validity check. A missing "Input Image" property
					// leaves the current image in place instead of failing.
					if (imageOK) {
						
						// Get the image port
						String imagePortName = "Input Image";
						PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
						
						if (imagePropRef != null) 
						{
							Port1 imagePort = (Port1) imagePropRef.getProperty();
							VTImage vtImage = (VTImage) imagePort.getValue();
							// Cast to a WT type
							WTImage wtImage = (WTImage) vtImage.getAsWTBase();
							// update the image
							imagePanel_.updateImage(wtImage);
						}
					}					
				}

				// The image step above tests the original argument, so an empty table still skips
				// the image load even though the controls below then read from the tool.
				Hashtable portValuesControls = portValues;
				        
		        // An empty pushed table holds nothing to show, so it is turned into null and each
		        // control reads its value from the tool instead.
		        if (portValuesControls != null && portValuesControls.isEmpty())
		        	portValuesControls = null;

				// These are the checkboxes and threshold fields built in createOutputsPanel and
				// createFiltersPanel.
				enableInlier2DCB_.refresh(portValuesControls);
				enableOutliers2DCB_.refresh(portValuesControls);
				enableInlier3DCB_.refresh(portValuesControls);
				enableOutliers3DCB_.refresh(portValuesControls);
				maxPercentOutliersText_.refresh(portValuesControls);
				maxPercentInvalidPointsText_.refresh(portValuesControls);		
				maxFittingErrorText_.refresh(portValuesControls);
			} catch (Exception ex) {
				// Any failure from a property lookup, cast or refresh is shown as a message
				// instead of propagating. Controls after the failing one are not refreshed on that
				// pass.
				PlaneFittingRuntime.this.runtimePanel_.displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Refreshes the result fields, writes the plane text, and then updates the overlays and 3D
		 * shapes. All of these steps use the same normalised table, so an empty table behaves like
		 * null throughout.
		 */
		private void readToolOutputs(Hashtable portValues) {

			try {
				
				Hashtable portValuesControls = portValues;
				        
		        if (portValuesControls != null && portValuesControls.isEmpty())
		        	portValuesControls = null;
		        
				// The pass/fail label and three of the result fields take the table. The
				// invalid-points field refresh takes no argument.
				passFailStatus_.refresh(portValuesControls);
				meanErrorValue_.refresh(portValuesControls);
				maxErrorValue_.refresh(portValuesControls);
				outlierPercentValue_.refresh(portValuesControls);
				invalidPointsPercentValue_.refresh();
		        
		        
		        WTPlane wtPlane = null;
				String portNamePlane = "Output Plane";
				
		        // With no table, the plane is read from the tool's "Output Plane" property. An
		        // exception here falls to the catch below, which also skips updateROIs and
		        // create3DShapes for this pass.
		        if (portValuesControls == null){
				// Grab the port for the plane.								
					PropertyReference portRef = toolInstance_.getProperty(portNamePlane);
					Port1 port = (Port1) portRef.getProperty();
					VTPlane vtPlane = (VTPlane) port.getValue();
					wtPlane = (WTPlane) vtPlane.getAsWTBase();
		        }
				else
					wtPlane = (WTPlane)portValues.get(fullToolName_ + portNamePlane);				
				
				
				// When no plane is available, the label keeps its earlier text, which starts as
				// "0".
				if (wtPlane != null) {
					String aValue = BaseSetupPanel.formatReal(wtPlane.getA(), PLANE_PATTERN);
					String bValue = BaseSetupPanel.formatReal(wtPlane.getB(), PLANE_PATTERN);
					String cValue = BaseSetupPanel.formatReal(wtPlane.getC(), PLANE_PATTERN);
					String dValue = BaseSetupPanel.formatReal(wtPlane.getD(), PLANE_PATTERN);
					
					// Text has the form "(a, b, c), d", with each coefficient formatted by
					// PLANE_PATTERN. For example, coefficients formatted as 0.00, 0.00, 1.00 and
					// -12.50 give "(0.00, 0.00, 1.00), -12.50".
					planeValue_.setText("(" + aValue + ", " + bValue + ", " + cValue + "), " + dValue);					
				}
												
				// Both calls get the normalised table, so a null or empty table hides the 2D
				// overlays and makes the 3D shapes read from the tool.
				updateROIs(portValuesControls);
				create3DShapes(portValuesControls);

			} catch (Exception e) {
				displayErrorMessage(e.getMessage());
			}
		}
		
		/**
		 * Pushed updates refresh inputs first and outputs second. Both calls get the same table,
		 * and each one normalises an empty table by itself.
		 */
		@Override
		public void checkDataUpdates(Hashtable portValues)
		{
			readToolInputs(portValues);
			readToolOutputs(portValues);
		}
		

		
		/**
		 * With a null table, all three overlays are hidden. With a table, the origin overlay's
		 * visibility comes from showToolOriginValue(), and each point-list overlay is shown and
		 * filled only when its list is present. An overlay whose list is missing from the table
		 * keeps its current visibility and contents. getPortROI finds these names only because
		 * createROIs registered them during construction.
		 */
		public void updateROIs(Hashtable portValues) {
						
			String portNameOrigin = "Tool Origin";
			
			String portName2DOutliers = "Output 2D Outlier List";			
			String portName2DInliers = "Output 2D Inlier List";
								
			BaseImagePanel.PortROI portROI = null;
			
			if (portValues == null){
				// Each lookup is null-checked, so a port name that was never registered is skipped
				// silently.
				portROI = imagePanel_.getPortROI(portNameOrigin);
				if (portROI != null)				
					portROI.setVisible(false);
				
				portROI = imagePanel_.getPortROI(portName2DInliers);
				if (portROI != null)				
					portROI.setVisible(false);
				
				portROI = imagePanel_.getPortROI(portName2DOutliers);
				if (portROI != null)				
					portROI.setVisible(false);
			}
			else {
			
				portROI = imagePanel_.getPortROI(portNameOrigin);
				if (portROI != null)				
					portROI.setVisible(showToolOriginValue());
								
				// get the 2D inlier list from the port values
				WTPointList wtPointList2D = (WTPointList)portValues.get(fullToolName_ + portName2DInliers);

				if (wtPointList2D != null) {
					// get the PortROI from the imagePanel.
					portROI = imagePanel_.getPortROI( portName2DInliers);
					if (portROI != null) {
						// make the PortROI visible
						portROI.setVisible(true);
						try {
							// Assumes the registered overlay is a PolypointROI. A failed cast or
							// update is reported and the other list is still processed.
							PolypointROI polyPointROI = (PolypointROI) portROI.getROI();
							
							WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + portNameOrigin);							
							// The origin is taken from the same table. If it is absent, the
							// overlay keeps whatever origin it already had before the points are
							// placed.
							if (wtOrigin != null)
								polyPointROI.setOrigin(wtOrigin);
							
							polyPointROI.setPointListExtents(wtPointList2D);
							
						} catch (Exception ex) {
							displayErrorMessage(ex.getMessage());
						}
					}
				}
				
				// Same steps as the inlier list, applied to the outlier overlay that createROIs
				// registered in blue.
				wtPointList2D = (WTPointList)portValues.get(fullToolName_ + portName2DOutliers);

				if (wtPointList2D != null) {
					// get the PortROI from the imagePanel.
					portROI = imagePanel_.getPortROI( portName2DOutliers);
					if (portROI != null) {
						// make the PortROI visible
						portROI.setVisible(true);
						try {
							PolypointROI polyPointROI = (PolypointROI) portROI.getROI();
							
							WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + portNameOrigin);							
							if (wtOrigin != null)
								polyPointROI.setOrigin(wtOrigin);
							
							polyPointROI.setPointListExtents(wtPointList2D);
							
						} catch (Exception ex) {
							displayErrorMessage(ex.getMessage());
						}
					}
				}
			}
		}

		/**
		 * Gets the image from the tool or from the pushed table and sends any non-null image to
		 * the image panel. Every branch with a non-null image calls updateImage, whatever its
		 * depth or point-cloud contents, so imageOK ends false only when no image was obtained.
		 * The result is returned after inputs and outputs are re-read.
		 */
		@Override
		public boolean imageChanged(Hashtable portValues) {
			
			boolean imageOK = true;
			WTImage wtImage = null;

			String portNameImage = "Input Image";
			
			if (portValues == null)
			{
					// get the image port
					PropertyReference imagePropRef = toolInstance_.getProperty(portNameImage);
					Port1 imagePort = (Port1) imagePropRef.getProperty();
					
					try
					{
						// Get the image from the port
						VTImage vtImage = (VTImage) imagePort.getValue();
						wtImage = (WTImage) vtImage.getAsWTBase();
					}
					catch (Exception ex)
					{
						// A failed read is reported and treated as "no image". The method still
						// continues to refresh the controls.
						wtImage = null;
						displayErrorMessage(ex.getMessage());
					}
			}
			else
				wtImage = (WTImage)portValues.get(fullToolName_ + portNameImage);
					
			if (wtImage != null && wtImage.getDepthLength() > 0) {
				
				// Now check to see if the image has any data in it
				if (wtImage.getPointCloud() != null && wtImage.getPointCloud().getList() != null && wtImage.getPointCloud().getList().length != 0)
					imagePanel_.updateImage(wtImage);
				else
				{
					if (wtImage != null)
						imagePanel_.updateImage(wtImage);
					else
						imageOK = false;
				}
					
			}
			else if (wtImage != null)
				{
					if (wtImage != null)
						imagePanel_.updateImage(wtImage);
					else
						imageOK = false;
				}
			else								
				imageOK = false;
			
			// The tool origin is updated only when an image was obtained, and it is given the same
			// table, or null.
			if (imageOK)
				// Update the tool origin
				showToolOriginValue(portValues);
			
			// Read all of the outputs and inputs
			readToolInputs(portValues);
			// Runs whatever imageOK is. When portValues is null, readToolInputs loads the image
			// from the port again through its own validity check.
			readToolOutputs(portValues);
			
			return imageOK;
		}
		

		// Build and lay out the panels.
		private void createPanels() {

			// Add the image ROI panel.
			addPanelUpperHalf();

			addPanelLowerHalf();

			// These builders assign all the control fields that setToolInstance and the refresh
			// methods use, so they must run before either is called.
			JPanel passFailStatusPanel = createPassFailStatusPanel();
			JPanel filtersPanel = createFiltersPanel();
			JPanel outputsPanel = createOutputsPanel();
			JPanel resultsPanel = createResultsPanel();

			// Section one contains the filters and outputs.

			JPanel filterOuterSection = new JPanel();
			((FlowLayout) filterOuterSection.getLayout()).setAlignment(FlowLayout.LEFT);

			// A new JPanel uses FlowLayout by default, which makes the cast above valid. Left
			// alignment places the filters and outputs panels side by side.
			filterOuterSection.add(filtersPanel);
			filterOuterSection.add(outputsPanel);

			// make section Two for results information
			JPanel resultsOuterSection = new JPanel();
			((FlowLayout) resultsOuterSection.getLayout()).setAlignment(FlowLayout.LEFT);
			resultsOuterSection.add(resultsPanel);

			// Add each section to create the outter panel
			JPanel outerSection = new JPanel();
			// Stacks the pass/fail row, the filters-and-outputs row and the results row top to
			// bottom, with no vertical gap between them.
			outerSection.setLayout(new VerticalFlowLayout(FlowLayout.LEFT));
			((VerticalFlowLayout) outerSection.getLayout()).setVgap(0);
			outerSection.add(passFailStatusPanel);
			outerSection.add(filterOuterSection);
			outerSection.add(resultsOuterSection);

			JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// Negative insets shrink the border space so the content sits closer to the panel
			// edges.
			outterPanel.setBorder(new EmptyBorder(-1, -3, -5, -5));

			outterPanel.add(outerSection);

			// The fixed overall size is applied only with the system font. With the custom fonts,
			// the filters and outputs panels set their own preferred sizes instead.
			if (ToolSetupSupport.useSystemFont())
				outterPanel.setPreferredSize(new Dimension(500, 700));

			// Registers the overlay port names with the image panel. updateROIs can only find
			// overlays registered here.
			createROIs();

			// Put the outer panels into the lower half.
			lowerHalf_.add(outterPanel);
		}
		
		
		/**
		 * The origin is registered with false and both point lists with true. The origin is drawn
		 * red, outliers blue and inliers magenta.
		 */
		private void createROIs()
		{
			String portOrigin = "Tool Origin";
			String portOutlierList2D = "Output 2D Outlier List";
			String portInlierList2D = "Output 2D Inlier List";
			
			// add the origin and the 2D point list ROIs
			imagePanel_.addROIPortName(portOrigin, false, Color.RED);
			imagePanel_.addROIPortName(portOutlierList2D, true, Color.BLUE);
			imagePanel_.addROIPortName(portInlierList2D, true, Color.MAGENTA);
		}
		//////////////////////////////////////////////////////////////////////////////////////
		/// Create the 3D point cloud view
		
		private void create3DShapes(Hashtable portValues)
		{
			// The early return is needed because the image's address is read further down. With no
			// image there is no view to add shapes to.
			if (imagePanel_.getROIEditor().getImage() == null)
				return;

			String portNameInlier3D = "Output 3D Inlier List";
			String portNameOutlier3D = "Output 3D Outlier List";			
			String portNamePlane = "Output Plane";
			String portNamePassFail = "Passed";
		
			WTPlane wtPlane = null;
			WTBoolean wtPassFail = null;
			WTPointList3D wtPointList3DInliers = null;
			WTPointList3D wtPointList3DOutliers = null;
			
			
			// Failing color by default
			Color strokeColor = ToolSetupSupport.FAILING_ROI_COLOR;
			// Stroke and fill both start with the failing colour. They switch to the passing
			// colour only when a "Passed" value exists and is true, so a missing or unreadable
			// flag shows as failing.
			Color fillColor = ToolSetupSupport.FAILING_ROI_COLOR;

			PropertyReference propRef = null;
			Port1 port = null;
						
			try
			{
				// The null path checks each property before reading it. The table path takes
				// whatever the table holds, so any of the four values may be null.
				if (portValues == null)
				{
					// Grab the pass fail ports
					propRef = toolInstance_.getProperty(portNamePassFail);
					
					if (propRef != null)
					{
						port = (Port1) propRef.getProperty();
						VTBoolean vtBool = (VTBoolean) port.getValue();
						wtPassFail = (WTBoolean) vtBool.getAsWTBase();
					}
					
					// Grab the port for the plane.								
					propRef = toolInstance_.getProperty(portNamePlane);
					if (propRef != null)
					{
						port = (Port1) propRef.getProperty();
						VTPlane vtPlane = (VTPlane) port.getValue();
						wtPlane = (WTPlane) vtPlane.getAsWTBase();
					}
					
					// Grab the port for the 3d point list
					
					propRef =toolInstance_.getProperty(portNameInlier3D);
					if (propRef != null)
					{
						port = (Port1) propRef.getProperty();
						VTPointList3D  vtPointList3D  = (VTPointList3D ) port.getValue();
						wtPointList3DInliers = (WTPointList3D) vtPointList3D.getAsWTBase();
					}
					
					propRef =toolInstance_.getProperty(portNameOutlier3D);
					if (propRef != null)
					{
						port = (Port1) propRef.getProperty();
						VTPointList3D  vtPointList3D  = (VTPointList3D ) port.getValue();
						wtPointList3DOutliers = (WTPointList3D) vtPointList3D.getAsWTBase();
					}		
				}
				else
				{					
					wtPassFail = (WTBoolean)portValues.get(fullToolName_ + portNamePassFail);
					wtPlane = (WTPlane)portValues.get(fullToolName_ + portNamePlane);
					wtPointList3DInliers = (WTPointList3D)portValues.get(fullToolName_ + portNameInlier3D);
					wtPointList3DOutliers = (WTPointList3D)portValues.get(fullToolName_ + portNameOutlier3D);
				}				
			}
			catch (Exception ex)
			{
				// Any read or cast failure clears all four values. The shapes are then requested
				// with null data and the failing colour.
				wtPassFail = null;
				wtPlane = null;
				wtPointList3DInliers = null;
				wtPointList3DOutliers = null;
			}

			if (wtPassFail != null && wtPassFail.getVal())
			{				
				strokeColor = ToolSetupSupport.PASSING_ROI_COLOR;
				fillColor = ToolSetupSupport.PASSING_ROI_COLOR;
			}		
			
			// All three shapes use the same tool id and colours. Each one is named by its port
			// name, which is also its key below.
			Shape3DVTK planeShape = ShapesFactory.GetFactory().GetShapeForTool(157, wtPlane, portNamePlane, strokeColor, fillColor);
			
			Shape3DVTK inlierPoints = ShapesFactory.GetFactory().GetShapeForTool(157, wtPointList3DInliers, portNameInlier3D, strokeColor, fillColor);
			
			Shape3DVTK outlierPoints = ShapesFactory.GetFactory().GetShapeForTool(157, wtPointList3DOutliers, portNameOutlier3D, strokeColor, fillColor);
			
			// The current tool name is set before the shapes are added. Each shape is filed under
			// the image's address, the tool's name and the port name.
			imagePanel_.getROIEditor().setCurrentToolName(toolInstance_.getName());					
			String imageIP = imagePanel_.getROIEditor().getImage().getIpAddr();
			
			// Now put all of these 3D shapes into the current 3D shapes map
			Viewer3DInputHandler.AddShape(imageIP, toolInstance_.getName(), portNamePlane, planeShape);		
			Viewer3DInputHandler.AddShape(imageIP, toolInstance_.getName(), portNameInlier3D, inlierPoints);
			Viewer3DInputHandler.AddShape(imageIP, toolInstance_.getName(), portNameOutlier3D, outlierPoints);
			
			// Redraws only after all three shapes are in place, so the view is updated once per
			// pass.
			imagePanel_.getROIEditor().refresh3DShapes();
		}


		/////////////////////////////////////////////////////////////////
		private JPanel createPassFailStatusPanel() {

			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			passFailLabel.setBackground(BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
				passFailLabel.setFont(PLAIN_FONT);

			// Bound to the "Passed" port by name, so it shows the same flag that create3DShapes
			// uses for colouring.
			passFailStatus_ = new zenriria.PassFailLabel(toolInstance_, "Passed");
			passFailStatus_.setBackground(BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
				passFailStatus_.setFont(PLAIN_FONT);

			
			// Add components to panel.
			JPanel gridPanel = new JPanel(new GridBagLayout());
			gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

			JPanel passFailPanel = new JPanel();
			passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			passFailPanel.add(gridPanel);

			passFailPanel.setBorder(new EmptyBorder(-5, -1, -5, 0));

			return passFailPanel;
		}

		/**
		 * Builds a titled box that shows the three threshold ports in a two-column grid: captions
		 * in column 0 and values in column 1, under a header row. Each field is disabled, so the
		 * thresholds are visible but cannot be edited at run time.
		 */
		private JPanel createFiltersPanel() {

			JPanel filtersPanel = new JPanel();
			filtersPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			filtersPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

			Font borderFont = filtersPanel.getFont();

			if (!ToolSetupSupport.useSystemFont())
			{
				borderFont = BOLD_FONT;

				// Fixup the size of the panel
				filtersPanel.setPreferredSize(new Dimension(200, 130));
			}

			// With the system font, the title uses the panel's own font. Otherwise it uses
			// BOLD_FONT, chosen above.
			CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					Localizer.getString("Plane_Fit_Setup_Filters"), 
					TitledBorder.LEFT, TitledBorder.TOP, 
					borderFont, Color.BLACK), 
				new EmptyBorder(-5, -3, 0, -3));
			

			filtersPanel.setBorder(optionsBorder);

			JLabel featureLabel = new JLabel(Localizer.getString("Feature"));
			featureLabel.setBackground(BACKGROUND_COLOR);

			JLabel maximumLabel = new JLabel(Localizer.getString("Maximum"));
			maximumLabel.setBackground(BACKGROUND_COLOR);
			
			JLabel maxFittingErrorLabel = new JLabel(Localizer.getString("Plane_Fit_Setup_Max_Fitting_Error") + ":");
			maxFittingErrorText_ = new PatchableRealTextField(toolInstance_, "Max Fitting Error");
			maxFittingErrorText_.setToolTipText(Localizer.getString("Plane_Fit_Setup_Max_Fitting_Error_Tooltip"));
			maxFittingErrorText_.setHorizontalAlignment(SwingConstants.RIGHT);
			// Of the three threshold fields, only the max fitting error field sets a match pattern
			// here.
			maxFittingErrorText_.setMatchPattern("###0.##");
			maxFittingErrorText_.setDisabledTextColor(DISABLED_TEXT_COLOR);
			// The disabled text colour keeps the value readable while editing is blocked.
			maxFittingErrorText_.setEnabled(false);
			
			JLabel maxPercentOutliersLabel = new JLabel(Localizer.getString("Plane_Fit_Setup_Max_Percent_Outliers") + ":");
			maxPercentOutliersText_ = new PatchableRealTextField(toolInstance_, "Max Percentage Of Outliers");
			maxPercentOutliersText_.setToolTipText(Localizer.getString("Plane_Fit_Setup_Max_Percent_Outliers_Tooltip"));
			maxPercentOutliersText_.setHorizontalAlignment(SwingConstants.RIGHT);
			maxPercentOutliersText_.setDisabledTextColor(DISABLED_TEXT_COLOR);
			maxPercentOutliersText_.setEnabled(false);
			
			
			JLabel maxPercentInvalidPointsLabel = new JLabel(Localizer.getString("Plane_Fit_Setup_Max_Percent_Invalid_Points") + ":");
			maxPercentInvalidPointsText_ = new PatchableRealTextField(toolInstance_, "Max Percentage Of Invalid Points");
			maxPercentInvalidPointsText_.setToolTipText(Localizer.getString("Plane_Fit_Setup_Max_Percent_Invalid_Points_Tooltip"));
			maxPercentInvalidPointsText_.setHorizontalAlignment(SwingConstants.RIGHT);
			maxPercentInvalidPointsText_.setDisabledTextColor(DISABLED_TEXT_COLOR);
			maxPercentInvalidPointsText_.setEnabled(false);
			
			// Custom fonts get 60-pixel-wide fields. The system font gets wider 80-pixel fields to
			// fit its larger text.
			if (!ToolSetupSupport.useSystemFont()) 
			{
				maxFittingErrorLabel.setFont(PLAIN_FONT);
				maxFittingErrorText_.setFont(PLAIN_FONT);
				maxFittingErrorText_.setPreferredSize(new Dimension(60, 20));
				maxPercentOutliersLabel.setFont(PLAIN_FONT);
				maxPercentOutliersText_.setFont(PLAIN_FONT);
				maxPercentOutliersText_.setPreferredSize(new Dimension(60, 20));
				maxPercentInvalidPointsLabel.setFont(PLAIN_FONT);
				maxPercentInvalidPointsText_.setFont(PLAIN_FONT);
				maxPercentInvalidPointsText_.setPreferredSize(new Dimension(60, 20));

				featureLabel.setFont(PLAIN_FONT);
				maximumLabel.setFont(PLAIN_FONT);			
			}
			else
			{
				maxFittingErrorText_.setPreferredSize(new Dimension(80, 20));
				maxPercentOutliersText_.setPreferredSize(new Dimension(80, 20));
				maxPercentInvalidPointsText_.setPreferredSize(new Dimension(80, 22));
			}

			// Add components to panel.
			JPanel gridPanel = new JPanel(new GridBagLayout());	
						
			// Header
			gridPanel.add(featureLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 2, 0), 0, 0));
			// Row 0 is the header, and rows 1 to 3 hold one threshold each.
			gridPanel.add(maximumLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 2, 0), 0, 0));
			
						
			// Max Fitting Error							
			gridPanel.add(maxFittingErrorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 5), 0, 0));			
			gridPanel.add(maxFittingErrorText_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 2, 5), 0, 0));

			// Max Percent Outliers			
			gridPanel.add(maxPercentOutliersLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 5), 0, 0));			
			gridPanel.add(maxPercentOutliersText_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 2, 5), 0, 0));
			
			// Max Percent Invalid Points			
			gridPanel.add(maxPercentInvalidPointsLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 5), 0, 0));			
			gridPanel.add(maxPercentInvalidPointsText_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 2, 5), 0, 0));
						
			filtersPanel.add(gridPanel);

			return filtersPanel;
		}

		/**
		 * Builds a titled box with the four output-enable checkboxes, stacked in a single column.
		 * The checkboxes are disabled, so they reflect the tool's flags without letting the user
		 * change them.
		 */
		private JPanel createOutputsPanel() {

			JPanel outputsPanel = new JPanel();
			outputsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			outputsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

			Font borderFont = outputsPanel.getFont();

			if (!ToolSetupSupport.useSystemFont())
			{
				borderFont = BOLD_FONT;

				// Fixup the size of the panel
				outputsPanel.setPreferredSize(new Dimension(170, 130));
			}

			CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					Localizer.getString("Plane_Fit_Setup_Outputs"), 
					TitledBorder.LEFT, TitledBorder.TOP, 
					borderFont, Color.BLACK), 
				new EmptyBorder(-5, -3, 0, -3));

			outputsPanel.setBorder(optionsBorder);	
						
			// Each checkbox is bound by port name to one of the enable flags declared in
			// getToolOutput.
			enableInlier2DCB_ = new PatchableCheckBox(Localizer.getString("Plane_Fit_Setup_Enable_2d_Inlier_List"),
					toolInstance_, "Enable Output 2D Inlier List");
			enableInlier2DCB_.setToolTipText(Localizer.getString("Plane_Fit_Setup_Enable_2d_Inlier_List_ToolTip"));
			enableInlier2DCB_.setEnabled(false);
		
			enableOutliers2DCB_ = new PatchableCheckBox(Localizer.getString("Plane_Fit_Setup_Enable_2d_Outlier_List"),
					toolInstance_, "Enable Output 2D Outlier List");
			enableOutliers2DCB_.setToolTipText(Localizer.getString("Plane_Fit_Setup_Enable_2d_Outlier_List_ToolTip"));
			enableOutliers2DCB_.setEnabled(false);
		
			enableInlier3DCB_ = new PatchableCheckBox(Localizer.getString("Plane_Fit_Setup_Enable_3d_Inlier_List"),
					toolInstance_, "Enable Output 3D Inlier List");
			enableInlier3DCB_.setToolTipText(Localizer.getString("Plane_Fit_Setup_Enable_3d_Inlier_List_ToolTip"));
			enableInlier3DCB_.setEnabled(false);
		
			enableOutliers3DCB_ = new PatchableCheckBox(Localizer.getString("Plane_Fit_Setup_Enable_3d_Outlier_List"),
					toolInstance_, "Enable Output 3D Outlier List");
			enableOutliers3DCB_.setToolTipText(Localizer.getString("Plane_Fit_Setup_Enable_3d_Outlier_List_ToolTip"));
			enableOutliers3DCB_.setEnabled(false);
		
			if (!ToolSetupSupport.useSystemFont())
			{
				enableInlier2DCB_.setFont(PLAIN_FONT);
				enableOutliers2DCB_.setFont(PLAIN_FONT);
				enableInlier3DCB_.setFont(PLAIN_FONT);
				enableOutliers3DCB_.setFont(PLAIN_FONT);
			}

			// Add components to panel.
			JPanel gridPanel = new JPanel(new GridBagLayout());
		
			// Only the first row has a top inset, which leaves space under the title.
			gridPanel.add(enableInlier2DCB_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			gridPanel.add(enableOutliers2DCB_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0 , 5, 0, 0), 0, 0));
			gridPanel.add(enableInlier3DCB_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			gridPanel.add(enableOutliers3DCB_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0 , 5, 0, 0), 0, 0));
								
			outputsPanel.add(gridPanel);

			return outputsPanel;
		}

		/**
		 * Builds a titled box with the plane label and four result fields. The fields are made
		 * non-editable and borderless, with the background colour, so they look like plain values.
		 * They are bound to the output ports and formatted with the error or percent pattern.
		 */
		private JPanel createResultsPanel() {

			JPanel resultsPanel = new JPanel();
			resultsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			resultsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

			// Unlike the other two boxes, the title here always uses the panel's own font, and the
			// panel gets no fixed size.
			Font borderFont = resultsPanel.getFont();

			CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					Localizer.getString("Plane_Fit_Setup_Results"), 
					TitledBorder.LEFT, TitledBorder.TOP, 
					borderFont, Color.BLACK), 
				new EmptyBorder(-5, 0, -5, 0));

			resultsPanel.setBorder(optionsBorder);
			
			JLabel planeLabel = new JLabel(Localizer.getString("Plane_Fit_Setup_Output_Plane") + ":");		
			// Shows "0" until readToolOutputs finds a plane.
			planeValue_ = new JLabel("0");
			planeValue_.setToolTipText(Localizer.getString("Plane_Fit_Setup_Output_Plane_Tooltip"));
			planeValue_.setHorizontalAlignment(SwingConstants.RIGHT);
			planeValue_.setForeground(DISPLAY_VALUE_COLOR);						
		
			JLabel meanErrorLabel = new JLabel(Localizer.getString("Plane_Fit_Setup_Mean_Sqaure_Error") + ":");		
			meanErrorValue_ = new PatchableRealTextField(toolInstance_, "Output Mean Square Error");
			meanErrorValue_.setToolTipText(Localizer.getString("Plane_Fit_Setup_Mean_Sqaure_Error_ToolTip"));
			meanErrorValue_.setForeground(DISPLAY_VALUE_COLOR);			
			meanErrorValue_.setEditable(false);
			meanErrorValue_.setBackground(BACKGROUND_COLOR);					
			meanErrorValue_.setHorizontalAlignment(SwingConstants.RIGHT);
			meanErrorValue_.setBorder(new EmptyBorder(0,0,0,0));
			// Mean-square error and max error share the error pattern. The two percentage fields
			// below share the percent pattern.
			meanErrorValue_.setMatchPattern(ERROR_RESULT_PATTERN);
			
		
			JLabel maxErrorLabel = new JLabel(Localizer.getString("Plane_Fit_Setup_Max_Error") + ":");		
			maxErrorValue_ = new PatchableRealTextField(toolInstance_, "Output Max Error");
			maxErrorValue_.setToolTipText(Localizer.getString("Plane_Fit_Setup_Max_Error_ToolTip"));
			maxErrorValue_.setForeground(DISPLAY_VALUE_COLOR);			
			maxErrorValue_.setEditable(false);
			maxErrorValue_.setBackground(BACKGROUND_COLOR);					
			maxErrorValue_.setHorizontalAlignment(SwingConstants.RIGHT);
			maxErrorValue_.setBorder(new EmptyBorder(0,0,0,0));
			maxErrorValue_.setMatchPattern(ERROR_RESULT_PATTERN);
		
			JLabel outlierPercentLabel = new JLabel(Localizer.getString("Plane_Fit_Setup_Outlier_Percentage") + ":");		
			outlierPercentValue_ = new PatchableRealTextField(toolInstance_, "Output Outlier Percentage");
			outlierPercentValue_.setToolTipText(Localizer.getString("Plane_Fit_Setup_Outlier_Percentage_ToolTip"));
			outlierPercentValue_.setForeground(DISPLAY_VALUE_COLOR);			
			outlierPercentValue_.setEditable(false);
			outlierPercentValue_.setBackground(BACKGROUND_COLOR);					
			outlierPercentValue_.setHorizontalAlignment(SwingConstants.RIGHT);
			outlierPercentValue_.setBorder(new EmptyBorder(0,0,0,0));			
			outlierPercentValue_.setMatchPattern(PERCENT_RESULT_PATTERN);
		
			JLabel invalidPointsPercentLabel = new JLabel(Localizer.getString("Plane_Fit_Setup_Invalid_Points_Percentage") + ":");		
			invalidPointsPercentValue_ = new PatchableRealTextField(toolInstance_, "Output Invalid Points Percentage");
			invalidPointsPercentValue_.setToolTipText(Localizer.getString("Plane_Fit_Setup_Invalid_Points_Percentage_ToolTip"));
			invalidPointsPercentValue_.setForeground(DISPLAY_VALUE_COLOR);			
			invalidPointsPercentValue_.setEditable(false);
			invalidPointsPercentValue_.setBackground(BACKGROUND_COLOR);					
			invalidPointsPercentValue_.setHorizontalAlignment(SwingConstants.RIGHT);
			invalidPointsPercentValue_.setBorder(new EmptyBorder(0,0,0,0));
			invalidPointsPercentValue_.setMatchPattern(PERCENT_RESULT_PATTERN);
		
			// With custom fonts, the plane label is 130 pixels wide. With the system font it
			// widens to 200 pixels, since it holds four formatted numbers.
			if (!ToolSetupSupport.useSystemFont()) 
			{
				planeLabel.setFont(PLAIN_FONT);
				planeValue_.setFont(PLAIN_FONT);
				planeValue_.setPreferredSize(new Dimension(130, 20));
				
				meanErrorLabel.setFont(PLAIN_FONT);
				meanErrorValue_.setFont(PLAIN_FONT);
				meanErrorValue_.setPreferredSize(new Dimension(85, 20));
				
				maxErrorLabel.setFont(PLAIN_FONT);
				maxErrorValue_.setFont(PLAIN_FONT);
				maxErrorValue_.setPreferredSize(new Dimension(85, 20));
				
				outlierPercentLabel.setFont(PLAIN_FONT);
				outlierPercentValue_.setFont(PLAIN_FONT);
				outlierPercentValue_.setPreferredSize(new Dimension(85, 20));
				
				invalidPointsPercentLabel.setFont(PLAIN_FONT);
				invalidPointsPercentValue_.setFont(PLAIN_FONT);
				invalidPointsPercentValue_.setPreferredSize(new Dimension(85, 20));
			}
			else 
			{
				planeValue_.setPreferredSize(new Dimension(200, 22));
				meanErrorValue_.setPreferredSize(new Dimension(85, 22));
				maxErrorValue_.setPreferredSize(new Dimension(85, 22));
				outlierPercentValue_.setPreferredSize(new Dimension(85, 22));
				invalidPointsPercentValue_.setPreferredSize(new Dimension(85, 22));
			}

			// Add components to panel.
			JPanel gridPanel = new JPanel(new GridBagLayout());
			
			// Plane value
			gridPanel.add(planeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 2, 0), 0, 0));
			// Values are anchored east in column 1. Together with right text alignment, this keeps
			// the numbers in a right-aligned column.
			gridPanel.add(planeValue_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 2, 0), 0, 0));				
			
			// Mean Square Error
			gridPanel.add(meanErrorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
			gridPanel.add(meanErrorValue_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));				
			
			// Max Error
			gridPanel.add(maxErrorLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
			gridPanel.add(maxErrorValue_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));				
			
			// Outlier Percentage
			gridPanel.add(outlierPercentLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
			gridPanel.add(outlierPercentValue_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));				
			
			// invalid points Percentage
			gridPanel.add(invalidPointsPercentLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
			gridPanel.add(invalidPointsPercentValue_, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));				
			
			resultsPanel.add(gridPanel);

			return resultsPanel;
		}

	} // End PlaneFittingSummaryPanel

}
