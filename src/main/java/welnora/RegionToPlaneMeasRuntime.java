/*
 * Displays, read-only, the state and results of a tool that computes per-region distance
 * statistics on a depth image. The display holds the image with origin and region overlays, the
 * pass/fail counts, the tolerance and region settings, and a table with one row per region.
 * RegToPlaneSummaryPanel gets data in two ways: with a null table it queries the tool's ports
 * through toolInstance_, and with a Hashtable it looks values up under fullToolName_ plus the port
 * name. enterPanel uses the first way, checkDataUpdates and imageChanged the second. Each refresh
 * runs readToolInputs before readToolOutputs, because the rows refreshTable builds and the cells
 * RegionCellRenderer draws depend on the tolerance-type and statistic combo selections that the
 * input pass refreshes. A separate one-row JTable of labels sits above RegionsTable as its header,
 * and setTableSize keeps both tables' column widths equal through deferred resizeColumns calls.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.NotGettableException;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import roieditor.ShapeListROI;

import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTIntegerList;
import vdcomm.WTOrigin;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTShapeList;
import vdcomm.WTTolerance;
import vdcomm.WTToleranceList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTIntegerList;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTTolerance;
import vdi.VTToleranceList;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.BaseSetupPanel;
import zenriria.IntegerLabel;
import zenriria.PatchableAutoComboBox;
import zenriria.PatchableCheckBox;
import zenriria.PatchableComboBox;
import zenriria.RegionToPlaneMeasSetup;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime panel for the Region to Plane Measurement tool.
 */
public class RegionToPlaneMeasRuntime extends BaseToolRuntime
{
	/**
	 * Three-decimal pattern that Region's minus, nominal and plus setters pass to ConsoleUtils
	 * when they read back the text they have just written.
	 */
	public static final String LOCAL_TOL_PATTERN = "##0.000";
	/**
	 * Looked up once from the Swing look-and-feel "control" colour. Both tables use it for grid
	 * and background, the scroll pane viewport uses it, and RegionCellRenderer paints it behind
	 * every unselected cell.
	 */
	static Color TABLE_GRID_COLOR = UIManager.getColor("control");
	/**
	 * Four-decimal pattern of the same form as Region.LOCAL_DIST_PATTERN.
	 */
	private static final String LOCAL_SF_PATTERN = "##0.0000";

	/** 
	 * Constructor.
	 * @param tool - the tool instance.
	 * @param setupNotifier - object responsible for managing setup panel switching. 
	 */
	public RegionToPlaneMeasRuntime(Tool1 tool, SetupNotifier setupNotifier)
	{
		// The base constructor must run first. runtimePanel_ is then pointed at the summary panel,
		// and the nested Region, RegionCellRenderer and ToleranceFields code reaches it through
		// this outer instance for formatReal, error messages and the statistic combo.
		super(tool, setupNotifier);
		this.runtimePanel_ = new RegToPlaneSummaryPanel(tool, setupNotifier);
	}
	
	/** 
	 * Get the set of outputs defined for this tool.
	 * @return Object - collection of output definitions.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput ()
	{
		// Declares the ports this panel displays, in order, each with a name and a data type. The
		// same name strings are looked up later through toolInstance_.getProperty and through
		// fullToolName_ plus the name, so a port renamed here must also be renamed at every
		// lookup.
		ToolSetupSupport.ToolOutput toolOutput = null;
		ToolSetupSupport.ToolOutputPort port = null;
		toolOutput = ToolSetupSupport.createToolOutput (158);
		toolOutput.addPort ("Input Image", DataType.kImage, false);
		toolOutput.addPort ("Tool Origin", DataType.kOrigin, false);
		toolOutput.addPort("Passed", DataType.kBoolean, false);
		toolOutput.addPort("Passed List", DataType.kBooleanList, false);
		toolOutput.addPort ("Tolerance Type", DataType.kInteger, false);
		toolOutput.addPort("Tolerance List", DataType.kToleranceList, false);
		toolOutput.addPort("Nominal Values", DataType.kRealList, false);
		toolOutput.addPort("Global Plus Tolerance", DataType.kReal, false);
		toolOutput.addPort("Global Minus Tolerance", DataType.kReal, false);
		toolOutput.addPort("Number Of Regions Allowed To Fail", DataType.kInteger, false);
		toolOutput.addPort ("Output Number Of Invalid Regions", DataType.kInteger, false);
		toolOutput.addPort ("Output Number Of Regions In Tolerance", DataType.kInteger, false);
		toolOutput.addPort ("Output Number Of Regions Not In Tolerance", DataType.kInteger, false);
		toolOutput.addPort ("Global Uniform Tolerance", DataType.kTolerance, false);
		toolOutput.addPort ("Statistical Data To Use", DataType.kInteger, false);
		toolOutput.addPort ("Max Percentage Of Invalid 3D Points In A Region", DataType.kInteger, false);
		toolOutput.addPort ("Output Valid Region List", DataType.kBooleanList, false);
		toolOutput.addPort ("Output Min Distance List", DataType.kRealList, false);		
		toolOutput.addPort ("Output Max Distance List", DataType.kRealList, false);
		toolOutput.addPort ("Output Mean Distance List", DataType.kRealList, false);
		toolOutput.addPort ("Output Median Distance List", DataType.kRealList, false);
		toolOutput.addPort ("Output Standard Deviation List", DataType.kRealList, false);
		toolOutput.addPort ("Passed List", DataType.kBooleanList, false);
		toolOutput.addPort ("Output Percentage Of Invalid Points", DataType.kIntegerList, false);
		
		toolOutput.addPort ("Output Number Of Passed Regions", DataType.kInteger, false);
		toolOutput.addPort ("Output Number Of Failed Regions", DataType.kInteger, false);
		
		
		// The region shapes port is the only one registered with the longer overload, passing true
		// and 4 where the others pass false.
		toolOutput.addPort ("Input Regions", DataType.kShapeList, true, 4);

		return toolOutput;
	}
	
	/**
	 * RegToPlaneSummaryPanel provides a runtime panel class that is specific
	 * to the Region to Plane Measurement tool.
	 */
	public class RegToPlaneSummaryPanel extends BaseRuntimePanel
	{
		/** 
		 * Constructor.
		 * @param tool - the tool instance.
		 * @param setupNotifier - object responsible for managing setup panel switching. 
		 */
		public RegToPlaneSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier) 
		{
			// The port list is set before createPanels, so every widget exists before any refresh
			// runs. The controls built there are bound by port name to the tool instance held at
			// this point, and setToolInstance rebinds them later.
			super(tool, setupNotifier);			
			this.toolRuntimePorts_ = RegionToPlaneMeasRuntime.getToolOutput();				
			createPanels ();			
		}
		
		/**
		 * This method is called when this panel becomes visible. It may be called while the
		 * Component is pending visibility and therefore some of the getter methods of the Component such as
		 * getWidth() will return 0 values.
		 */
		public void enterPanel()
		{
			super.enterPanel();
			// This call will enable the toolbar buttons for depth images
			runtimePanel_.imagePanel_.getROIEditor().getToolbar().selectDepthImageMode();			 
			
			// Run update methods
			readToolInputs(null);						
			readToolOutputs(null);					
			
			// Sizing comes after the reads because updateDataColumn may have changed the statistic
			// heading, and the deferred resizeColumns step measures the header labels' text.
			setTableSize();
		}				
		
		/**
	     * Set a reference to the instance of the running tool whose
	     * data is to be displayed.
	     * @param toolInstance - reference to the tool instance.
	     */
		public void setToolInstance(Runnable1 toolInstance)
		{
			// Each port-bound control was given its own tool reference when it was built, so each
			// one is handed the new instance here, including the tolerance fields row and the
			// signed-distance check box. The train button is not bound to a port and is not
			// rebound.
			super.setToolInstance(toolInstance);
			
			passFailStatus_.setToolInstance(toolInstance);
			totalFailedStatus_.setToolInstance(toolInstance);
			totalPassedStatus_.setToolInstance(toolInstance);
			totalAllowedToFailStatus_.setToolInstance(toolInstance);
			tolerancePanel_.setToolInstance(toolInstance);
			toleranceTypeCB_.setToolInstance(toolInstance); 
			useSignedDistancesCB_.setToolInstance(toolInstance);  
			dataTypeCombo_.setToolInstance(toolInstance);
			regionInvalidPoints_.setToolInstance(toolInstance);
			actualText_.setToolInstance(toolInstance);			
			allowedText_.setToolInstance(toolInstance);
		}
		
		/**
		 * Update the runtime panel based on whether
		 * <li>new data has arrived for the inputs or outputs of a tool
		 * <li>the visibility of it's Inputs/Outputs is changed.
		 */
		public void checkDataUpdates(Hashtable portValues)
		{			
			// If the Tool is processing data in disabled mode, do nothing.
			if (portValues == null)
			{
				return;
			}
				
			// Run update methods			
			readToolInputs(portValues);
			readToolOutputs(portValues);
   
			// The repaint after both reads redraws the overlays that updateROIs changed.
			if (imagePanel_!=null)
			{
				imagePanel_.repaint ();
			}
		}
						
		/**
		 * Read the state of the Inputs of the tool and update the GUI section related to inputs.
		 */
		private void readToolInputs(Hashtable portValues)
		{
			// With a null table the input image is fetched from the tool port here. With pushed
			// values the image arrives through imageChanged instead, and this method only
			// refreshes the controls.
			try {
				
				if (portValues == null)
				{
					boolean imageOK = isValidImageInPort();  
					if (imageOK)
					{
						// Get the input Image from the image in port.
						String imagePortName = "Input Image";
						// The port value is unwrapped in three steps: PropertyReference to Port1,
						// then its VTImage value, then the WTImage from getAsWTBase, which is what
						// the image panel draws.
						PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
						if (imagePropRef != null)
						{
							Port1 imagePort = (Port1) imagePropRef.getProperty();
							VTImage vtImage = (VTImage) imagePort.getValue();
							WTImage wtImage = (WTImage) vtImage.getAsWTBase();
							imagePanel_.updateImage(wtImage);			
						}						
					}					
				}			
				
				// An empty port table is treated like null: the controls query the tool.
				Hashtable portValuesControls = portValues;
				if (portValuesControls != null && portValuesControls.isEmpty())
				{
					portValuesControls = null;
				}
				
				// The statistic combo is refreshed before updateDataColumn so the column heading
				// follows its new selection. The signed-distance check box is refreshed without
				// arguments, so it always queries the tool.
				dataTypeCombo_.refresh(portValuesControls);
				regionInvalidPoints_.refresh(portValuesControls);
				toleranceTypeCB_.refresh(portValuesControls);
				tolerancePanel_.refresh(portValuesControls);				
				useSignedDistancesCB_.refresh();					
				updateDataColumn();
				allowedText_.refresh(portValuesControls);
				
			}
			catch (Exception ex)
			{
				// The first exception skips every later refresh in this sequence, and its message
				// goes to the panel's error display.
				runtimePanel_.displayErrorMessage(ex.getMessage());
			}
		}
				
		/**
		 * Read the state of the Outputs of the tool and update the GUI section related to outputs.
		 */
		private void readToolOutputs(Hashtable portValues)
		{
			try 
			{
				// An empty port table is treated like null: the controls query the tool.
				Hashtable portValuesControls = portValues;
				if (portValuesControls != null && portValuesControls.isEmpty())
				{
					portValuesControls = null;
				}
				
				// The four status fields refresh from the same table first; the overlays and
				// result rows are rebuilt after them.
				passFailStatus_.refresh(portValuesControls);
				totalFailedStatus_.refresh(portValuesControls);
				totalPassedStatus_.refresh(portValuesControls);
				totalAllowedToFailStatus_.refresh(portValuesControls);
				
				actualText_.refresh(portValuesControls);							
				updateROIs(portValuesControls);
				refreshTable(portValuesControls);
				
				// Checked only after passFailStatus_ has refreshed. The allowed-to-fail count
				// takes the pass colour when the tool passed and the fail colour otherwise, while
				// the failed and passed counts keep the fixed colours given when they were
				// created.
				if (passFailStatus_.passed())
				{
					totalAllowedToFailStatus_.setForeground(DISPLAY_VALUE_PASS_COLOR);
				}
				else
				{
					totalAllowedToFailStatus_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
				}
							
			}
			catch (Exception e) 
			{
				// As in the input pass, an exception here stops the remaining output steps.
				displayErrorMessage(e.getMessage());
			}
		}
		
		/**
		 * Used when no pushed values exist; both the origin overlay and the region overlay are
		 * hidden.
		 */
		public void updateROIs() // All Ports
		{
			BaseImagePanel.PortROI portROI = null;
			portROI = imagePanel_.getPortROI("Tool Origin");
			if (portROI != null)
			{
				portROI.setVisible(false);					
			}	
			
			ShapeListROI listROI = (ShapeListROI) imagePanel_.getBaseROI("Input Regions");											
			portROI = imagePanel_.getPortROI("Input Regions");		
			if (portROI != null){					
				portROI.setVisible(false);	
			}	
		}
		
		public void updateROIs(Hashtable portValues)
		{
			// Null means "query the tool", and in that mode the no-argument overload simply hides
			// both overlays.
			if (portValues == null)
			{
				updateROIs();
			}
			else
			{
				BaseImagePanel.PortROI portROI = null;
				// first update the Tool Origin	
				portROI = imagePanel_.getPortROI("Tool Origin");
				if (portROI != null)
				{
					// showToolOriginValue decides whether the origin overlay is visible; the
					// origin value itself is then taken from the pushed table.
					portROI.setVisible(showToolOriginValue());					
				}
				// Null when the table holds no origin; the region overlay then keeps whatever
				// origin it had before.
				WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + "Tool Origin");

				String portName = "Input Regions";
				WTShapeList wtList = (WTShapeList) portValues.get(fullToolName_ + portName);		
				// When the table holds no region shapes, the overlay is left exactly as it was.
				if (wtList != null){					
					portROI = imagePanel_.getPortROI(portName);
					if (portROI != null){
						// Steps completed before an exception stay applied. A failure while
						// reading the pass list therefore leaves the new shapes drawn with their
						// previous states.
						try {
							portROI.setVisible(true);
							// The overlay is shown but made non-editable and non-selectable,
							// matching the disabled controls elsewhere on this panel.
							portROI.setEditable(false);
							ShapeListROI listROI = (ShapeListROI) portROI.getROI();
							listROI.setSelectable(false);
							if (wtOrigin != null)
							{
								listROI.setOrigin (wtOrigin);
							}			
							listROI.setShapeList(wtList);
															
							// The per-region pass flags come from the tool's port, not from the
							// pushed table, even in this branch.
							portName = "Passed List";							
							PropertyReference listPortRef = toolInstance_.getProperty(portName);
							Port1 listPort = (Port1) listPortRef.getProperty();
							VTBooleanList vtBooleanList = (VTBooleanList) listPort.getValue();
							WTBooleanList wtBooleanList = (WTBooleanList) vtBooleanList.getAsWTBase();
							
							// Example with three regions: a pass list {true, false, true} is
							// copied one by one, a list {false} makes all three false, and an
							// empty list leaves all three at Java's default false.
							boolean[] tolList = wtBooleanList.getList(); 													
							// Get the count of regions and make a state list out of it.
							boolean[] states = new boolean[listROI.getCount(0)];
							// If the number of elements is same as the number of regions, copy
							// them one by one.
							if (tolList.length == states.length)
							{
								for (int i = 0; i < states.length; i++)
									states[i] = tolList[i];
							}
							// Else if the length of the tolList array is greater than 0, then make all the 
							// states same as the first element in the list.
							else if (tolList.length > 0)
							{
								for (int i = 0; i < states.length; i++)
									states[i] = tolList[0];
							}			
							listROI.setStateList(states);
						} catch (Exception e) {
							// Pass list data not available; leave the states unchanged.
						}
					}					
				}
				 
			}						
		}
		
		/**
		 * Refreshes the data in the table depending on whether the port values are null 
		 * or not.
		 * 
		 * @param portValues If null, the data is read from the tool ports, 
		 * otherwise from the wtObjects in the portValues elements.     
		 */		
		private void refreshTable(Hashtable portValues)
		{					
			// All per-region arrays and tolerance sources start null. successful stays true only
			// if every required list is found, and rows are built only in that case.
			boolean[] wtInTolList = null;
			boolean[] wtValidList = null;
			double[] wtMinList = null;
			double[] wtMaxList = null;
			double[] wtMeanList = null;
			double[] wtMedianList = null;		
		    int[] wtInvalidPointsList = null;											
			double[] wtStdDevList = null;
			WTTolerance wtUniformTolerance_ = null;
			WTRealList wtNominalValue_ = null;
			WTReal wtGlobalPlus_ = null;
			WTReal wtGlobalMinus_ = null;
			WTToleranceList wtToleranceList_ = null;		
						
			// Rows are cleared before any read, so when a read fails the table is left empty
			// rather than showing the previous run's rows.
			regionsTableModel_.removeAll();
			boolean successful = true;
			
			try
			{			
				WTBooleanList wtList = null;				
				WTRealList wtRealList = null;	
				WTIntegerList wtIntList = null;
				
				PropertyReference propRef = null;
				
				// Each of the eight blocks below follows one pattern. Without a table the value
				// comes through getProperty and the Port1, VT, WT chain; otherwise it comes from
				// the table under fullToolName_ plus the port name. A missing property or key
				// clears successful.
				if(portValues == null)
				{	
					propRef = toolInstance_.getProperty("Passed List");
					if (propRef != null)
					{
						Port1 port = (Port1) propRef.getProperty();
						VTBooleanList vtList = (VTBooleanList) port.getValue();
						wtInTolList = ((WTBooleanList) vtList.getAsWTBase()).getList();
					}
					else
						successful = false;
				}
				else
				{
					wtList  = (WTBooleanList) portValues.get(fullToolName_ + "Passed List");
					if (wtList != null)
						wtInTolList = wtList.getList();					
					else
						successful = false;
				}				

				if(portValues == null)
				{	
					propRef = toolInstance_.getProperty("Output Valid Region List");
					if (propRef != null)
					{
						Port1 port = (Port1) propRef.getProperty();
						VTBooleanList vtList = (VTBooleanList) port.getValue();
						wtValidList = ((WTBooleanList) vtList.getAsWTBase()).getList();
					}
					else
						successful = false;
				}
				else
				{
					wtList  = (WTBooleanList) portValues.get(fullToolName_ + "Output Valid Region List");
					if (wtList != null)
						wtValidList = wtList.getList();					
					else
						successful = false;
				}
				
				if(portValues == null)
				{	
					propRef = toolInstance_.getProperty("Output Min Distance List");
					if (propRef != null)
					{
						Port1 port = (Port1) propRef.getProperty();
						VTRealList vtList = (VTRealList) port.getValue();
						wtMinList = ((WTRealList) vtList.getAsWTBase()).getList();
					}
					else
						successful = false;
				}
				else
				{
					wtRealList  = (WTRealList) portValues.get(fullToolName_ + "Output Min Distance List");
					if (wtRealList != null)
						wtMinList = wtRealList.getList();					
					else
						successful = false;
				}				

				if(portValues == null)
				{	
					propRef = toolInstance_.getProperty("Output Max Distance List");
					if (propRef != null)
					{
						Port1 port = (Port1) propRef.getProperty();
						VTRealList vtList = (VTRealList) port.getValue();
						wtMaxList = ((WTRealList) vtList.getAsWTBase()).getList();
					}
					else
						successful = false;
				}
				else
				{
					wtRealList  = (WTRealList) portValues.get(fullToolName_ + "Output Max Distance List");
					if (wtRealList != null)
						wtMaxList = wtRealList.getList();					
					else
						successful = false;
				}				

				if(portValues == null)
				{	
					propRef = toolInstance_.getProperty("Output Mean Distance List");
					if (propRef != null)
					{
						Port1 port = (Port1) propRef.getProperty();
						VTRealList vtList = (VTRealList) port.getValue();
						wtMeanList = ((WTRealList) vtList.getAsWTBase()).getList();
					}
					else
						successful = false;
				}
				else
				{
					wtRealList  = (WTRealList) portValues.get(fullToolName_ + "Output Mean Distance List");
					if (wtRealList != null)
						wtMeanList = wtRealList.getList();					
					else
						successful = false;
				}				
				
				if(portValues == null)
				{	
					propRef = toolInstance_.getProperty("Output Median Distance List");
					if (propRef != null)
					{
						Port1 port = (Port1) propRef.getProperty();
						VTRealList vtList = (VTRealList) port.getValue();
						wtMedianList = ((WTRealList) vtList.getAsWTBase()).getList();
					}
					else
						successful = false;
				}
				else
				{
					wtRealList  = (WTRealList) portValues.get(fullToolName_ + "Output Median Distance List");
					if (wtRealList != null)
						wtMedianList = wtRealList.getList();					
					else
						successful = false;
				}								
				
				if(portValues == null)
				{	
					propRef = toolInstance_.getProperty("Output Standard Deviation List");
					if (propRef != null)
					{
						Port1 port = (Port1) propRef.getProperty();
						VTRealList vtList = (VTRealList) port.getValue();
						wtStdDevList = ((WTRealList) vtList.getAsWTBase()).getList();
					}
					else
						successful = false;
				}
				else
				{
					wtRealList  = (WTRealList) portValues.get(fullToolName_ + "Output Standard Deviation List");
					if (wtRealList != null)
						wtStdDevList = wtRealList.getList();					
					else
						successful = false;
				}				
				
				// These percentages count invalid points; the row loop below turns each one into a
				// valid-point percentage.
				if(portValues == null)
				{	
					propRef = toolInstance_.getProperty("Output Percentage Of Invalid Points");
					if (propRef != null)
					{
						Port1 port = (Port1) propRef.getProperty();
						VTIntegerList vtList = (VTIntegerList) port.getValue();
						wtInvalidPointsList = ((WTIntegerList) vtList.getAsWTBase()).getList();
					}
					else
						successful = false;
				}
				else
				{
					wtIntList  = (WTIntegerList) portValues.get(fullToolName_ + "Output Percentage Of Invalid Points");
					if (wtIntList != null)
						wtInvalidPointsList= wtIntList.getList();					
					else
						successful = false;
				}
				
				
				// Tolerances
				if (((RegionToPlaneMeasSetup.ToleranceType) toleranceTypeCB_.getSelectedItem()).isUniformToleranceType())
				{
					// The type combo's current selection decides which tolerance ports are read.
					// When querying the tool, a missing tolerance property does not clear
					// successful, so rows are still built and their tolerance columns stay at
					// zero. With pushed values, a missing tolerance key does clear it.
					if(portValues == null)
					{	
						propRef = toolInstance_.getProperty("Global Uniform Tolerance");
						if (propRef != null)
						{
							Port1 port = (Port1) propRef.getProperty();	
							wtUniformTolerance_ = (WTTolerance) ((VTTolerance) port.getValue()).getAsWTBase();	
						}					
					}
					else
					{
						wtUniformTolerance_  = (WTTolerance) portValues.get(fullToolName_ + "Global Uniform Tolerance");
						if (wtUniformTolerance_ == null)
							successful = false;	
					}
				}
				else if (((RegionToPlaneMeasSetup.ToleranceType) toleranceTypeCB_.getSelectedItem()).isNominalListType()) 
				{
					// The nominal-list type needs three ports: a list of nominals, plus one global
					// plus tolerance and one global minus tolerance shared by every region.
					if(portValues == null)
					{	
						propRef = toolInstance_.getProperty("Nominal Values");
						if (propRef != null)
						{
							Port1 port = (Port1) propRef.getProperty();	
							wtNominalValue_ = (WTRealList) ((VTRealList) port.getValue()).getAsWTBase();
						}
						propRef = toolInstance_.getProperty("Global Plus Tolerance");
						if (propRef != null)
						{
							Port1 port = (Port1) propRef.getProperty();	
							wtGlobalPlus_ = (WTReal) ((VTReal) port.getValue()).getAsWTBase();	
						}
						propRef = toolInstance_.getProperty("Global Minus Tolerance");
						if (propRef != null)
						{
							Port1 port = (Port1) propRef.getProperty();	
							wtGlobalMinus_ = (WTReal) ((VTReal) port.getValue()).getAsWTBase();	
						}	
					}
					else
					{
						wtNominalValue_  = (WTRealList) portValues.get(fullToolName_ + "Nominal Values");
						if (wtNominalValue_ == null)
							successful = false;	
						
						wtGlobalPlus_  = (WTReal) portValues.get(fullToolName_ + "Global Plus Tolerance");
						if (wtGlobalPlus_ == null)
							successful = false;	
						
						wtGlobalMinus_  = (WTReal) portValues.get(fullToolName_ + "Global Minus Tolerance");
						if (wtGlobalMinus_ == null)
							successful = false;	
					}					
				}
				else
				{
					// Any other selection is treated as the per-region tolerance list.
					if(portValues == null)
					{	
						propRef = toolInstance_.getProperty("Tolerance List");
						if (propRef != null)
						{
							Port1 port = (Port1) propRef.getProperty();	
							wtToleranceList_ = (WTToleranceList) ((VTToleranceList) port.getValue()).getAsWTBase();
						}					
					}
					else
					{
						wtToleranceList_  = (WTToleranceList) portValues.get(fullToolName_ + "Tolerance List");
						if (wtToleranceList_ == null)
							successful = false;	
					}
				}
								
			}
			catch (Exception e)
			{
				// Data not available; leave the table empty.
				successful = false;
			}									
											
			// The pass list's length sets the row count. Every other array is indexed with the
			// same i, so each must hold at least that many entries.
			if (successful)
			{
				for (int i = 0; i<wtInTolList.length; i++) {
					// The tool reports invalid points, but the row stores valid ones: 12 percent
					// invalid becomes 100 - 12 = 88, which the renderer later shows as "88 %".
					Region reg = new Region(wtInTolList[i], wtValidList[i], wtMinList[i], wtMaxList[i], 
							wtMeanList[i], wtMedianList[i], wtStdDevList[i], 100 - wtInvalidPointsList[i]);
										
					// Uniform gives every row the same tolerance, and tolerance list gives row i
					// its own entry. Nominal list gives row i the i-th nominal with the shared
					// global limits. For example, nominals {1.0, 2.0} with plus 0.1 and minus 0.2
					// make row 2 show 0.2, 2.0 and 0.1 in its minus, nominal and plus columns.
					if (((RegionToPlaneMeasSetup.ToleranceType) toleranceTypeCB_.getSelectedItem()).isUniformToleranceType())
					{
						if(wtUniformTolerance_ != null)
						{
							reg.setMinus(wtUniformTolerance_.getMinusTol());
							reg.setNominal(wtUniformTolerance_.getNominal());
							reg.setPlus(wtUniformTolerance_.getPlusTol());
						}					
					}
					else if (((RegionToPlaneMeasSetup.ToleranceType) toleranceTypeCB_.getSelectedItem()).isNominalListType()) 
					{
						if(wtNominalValue_ != null && wtGlobalPlus_ != null && wtGlobalMinus_ != null)
						{
							reg.setMinus(wtGlobalMinus_.getVal());
							reg.setNominal(wtNominalValue_.getList()[i]);
							reg.setPlus(wtGlobalPlus_.getVal());
						}					
					}
					else
					{
						if(wtToleranceList_ != null)
						{
							reg.setMinus(wtToleranceList_.getList()[i].getMinusTol());
							reg.setNominal(wtToleranceList_.getList()[i].getNominal());
							reg.setPlus(wtToleranceList_.getList()[i].getPlusTol());
						}					
					}
								
					regionsTableModel_.appendData(reg);
				}							
			}
			
			// Runs even when no rows were appended, so a cleared table is redrawn empty.
			resultsTable_.invalidate();
			resultsTable_.repaint();
		}
		
		/**
		 * Update the image port panel when a new image is on the image in port.
		 */
		public boolean imageChanged(Hashtable portValues)
		{		
			// portValues must not be null here, since it is read at once. Any non-null image in
			// the table goes to updateImage, whether or not it carries depth and point-cloud data.
			// imageOK becomes false only when the table holds no image, and then the origin value
			// is not shown. The method then runs the same input and output reads as
			// checkDataUpdates.
			boolean imageOK = true;
			String imagePortName = "Input Image";
			WTImage wtImage = (WTImage)portValues.get(fullToolName_ + imagePortName); 
			if (wtImage != null &&
				wtImage.getDepthLength() > 0 && 
				wtImage.getPointCloud() != null && 
	    		wtImage.getPointCloud().getList() != null &&
	    		wtImage.getPointCloud().getList().length != 0) 
			{
				// Image is valid.
				imagePanel_.updateImage(wtImage);
			}
			else if (wtImage != null)
			{
				// Display the image as it comes.
				imagePanel_.updateImage(wtImage);			
			}
			else
			{
				imageOK = false;
			}
			
			if (imageOK)
			{
				this.showToolOriginValue(portValues);
			}
	
			if (imagePanel_!=null)
			{
				imagePanel_.repaint ();
			}
				
			// read the values of the tool
			readToolInputs(portValues);
			readToolOutputs(portValues);
			
			return imageOK;
		}
		
		/**
		 * Add the Image, Pass/Fail Status panel, Input values panel and OutPut values panel.
		 */
		private void createPanels()
		{
			// Image panel
			addPanelUpperHalf();
			// Lower half panel
			addPanelLowerHalf();
			
			// Pass/Fail Status panel
			JPanel passFailStatusPanel = createPassFailStatusPanel();			
			// Tolerances panel
			JPanel tolerancePanel_ = createTolerancePanel();
			// Regions panel
			JPanel regionsPanel = createRegionsPanel();
			// Results panel
			JPanel resultsPanel = createResultsPanel();
			
			// Add vertically all the panels created
			JPanel outerSection = new JPanel();
			// Sections are stacked top to bottom with no vertical gap: status, tolerances,
			// regions, results.
			outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			((VerticalFlowLayout) outerSection.getLayout()).setVgap(0);
			outerSection.add(passFailStatusPanel);
			// This local tolerancePanel_ is the titled wrapper returned by createTolerancePanel.
			// It is not the field of the same name, which that method sets to the ToleranceFields
			// row nested inside the wrapper.
			outerSection.add(tolerancePanel_);
			outerSection.add(regionsPanel);
			outerSection.add(resultsPanel);

			// It goes into a left aligned flow layout
			JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// Negative insets pull the content outward, trimming the spacing the flow layout puts
			// around it.
			outterPanel.setBorder(new EmptyBorder(-1, -4, -5, -5));
			outterPanel.add(outerSection);
			
			// Create the ROIs
			createROIs();
			
			// The finished content is added to lowerHalf_ only after the overlays have been
			// registered on imagePanel_.
			lowerHalf_.add(outterPanel);
		}
		
		private void createROIs()
		{						
			// Add an ROI for the tool origin and one for the regions.
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			// These port names are the keys updateROIs later passes to getPortROI and getBaseROI.
			// The origin is drawn red and the regions green, and both are registered with false.
			imagePanel_.addROIPortName("Input Regions", false, Color.GREEN);				
		}
		
		/**
		 * Creates a panel with the Pass/Fail status indicator.
		 * @return JPanel - the pass/fail status panel.
		 */		
		private JPanel createPassFailStatusPanel ()
		{			
			// Builds one row of four label and value pairs. Each value control is bound by port
			// name to the tool and made non-editable, so it only shows what the tool reports.
			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			passFailLabel.setBackground(BACKGROUND_COLOR);
			passFailStatus_ = new zenriria.PassFailLabel(toolInstance_, "Passed");
			passFailStatus_.setBackground(BACKGROUND_COLOR);
			passFailStatus_.setHorizontalAlignment(JLabel.LEFT);

			JLabel failedLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Failed_Regions") + ":");
			// value displayed in this area, call it number of regions failed.
			totalFailedStatus_ = new zenriria.PatchableIntegerTextField (toolInstance_, "Output Number Of Failed Regions");
			totalFailedStatus_.setBackground(BACKGROUND_COLOR);
			totalFailedStatus_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
			totalFailedStatus_.setHorizontalAlignment(JTextField.LEFT);
			totalFailedStatus_.setEditable(false);			
			totalFailedStatus_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Failed_Regions_TT"));
			totalFailedStatus_.setBorder(new EmptyBorder(0,0,0,0));

			JLabel passedLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Total_Passed_Regions") + ":");
			// value displayed in this area, call it number of regions passed.
			totalPassedStatus_ = new zenriria.PatchableIntegerTextField (toolInstance_, "Output Number Of Passed Regions");
			totalPassedStatus_.setBackground(BACKGROUND_COLOR);
			totalPassedStatus_.setForeground(DISPLAY_VALUE_PASS_COLOR);
			totalPassedStatus_.setHorizontalAlignment(JTextField.LEFT);
			totalPassedStatus_.setEditable(false);
			totalPassedStatus_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Total_Passed_Regions_TT"));
			totalPassedStatus_.setBorder(new EmptyBorder(0,0,0,0));
			
			JLabel allowedToFailLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Allowed_Fail") + ":");
			// This value is read only.
			totalAllowedToFailStatus_ = new zenriria.PatchableIntegerTextField (toolInstance_, "Number Of Regions Allowed To Fail"); 
			totalAllowedToFailStatus_.setBackground(BACKGROUND_COLOR);
			totalAllowedToFailStatus_.setForeground(DISPLAY_VALUE_PASS_COLOR);
			totalAllowedToFailStatus_.setHorizontalAlignment(JTextField.LEFT);
			totalAllowedToFailStatus_.setEditable(false);
			totalAllowedToFailStatus_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Allowed_To_Fail_Tooltip"));
			totalAllowedToFailStatus_.setBorder(new EmptyBorder(0,0,0,0));
									
			// With PLAIN_FONT every text uses that font and the value fields are narrower: 35
			// pixels instead of 50, and 50 instead of 70 for the pass/fail label.
			if (!ToolSetupSupport.useSystemFont())
			{
				passFailLabel.setFont (PLAIN_FONT);			
				passFailStatus_.setFont (PLAIN_FONT);
				failedLabel.setFont (PLAIN_FONT);	
				totalFailedStatus_.setFont (PLAIN_FONT);	
				passedLabel.setFont (PLAIN_FONT);
				totalPassedStatus_.setFont (PLAIN_FONT);
				allowedToFailLabel.setFont (PLAIN_FONT);
				totalAllowedToFailStatus_.setFont (PLAIN_FONT);
				
				passFailStatus_.setPreferredSize (new Dimension(50, 20));
				totalFailedStatus_.setPreferredSize(new Dimension(35, 20));				
				totalPassedStatus_.setPreferredSize(new Dimension(35, 20));				
				totalAllowedToFailStatus_.setPreferredSize(new Dimension(35, 20));								
			}
			else
			{
				passFailStatus_.setPreferredSize (new Dimension(70, 20));			
				totalFailedStatus_.setPreferredSize(new Dimension(50, 20));				
				totalPassedStatus_.setPreferredSize(new Dimension(50, 20));				
				totalAllowedToFailStatus_.setPreferredSize(new Dimension(50, 20));				
			}
						
			// Labels sit in even grid columns and their values in the next odd column, 5 pixels
			// apart. The wider left insets of 36 and 15 separate one pair from the next.
			JPanel gridPanel = new JPanel(new GridBagLayout());
			gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0 ,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
			
			gridPanel.add(failedLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0 ,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,36,0,0), 0, 0));
			gridPanel.add(totalFailedStatus_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0 ,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
			
			gridPanel.add(passedLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0 ,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,15,0,0), 0, 0));
			gridPanel.add(totalPassedStatus_, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0 ,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
			
			gridPanel.add(allowedToFailLabel, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0 ,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,15,0,0), 0, 0));
			gridPanel.add(totalAllowedToFailStatus_, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0 ,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
			
			JPanel passFailPanel = new JPanel();
			passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			passFailPanel.add(gridPanel);
			passFailPanel.setBorder(new EmptyBorder(-5, -1, -5, 0));			
			
			return passFailPanel;
		}
				
		private JPanel createTolerancePanel()
		{		
			// Builds the tolerance section. The top row holds the tolerance-type combo, the
			// statistic combo and a disabled train button, and below it sits the ToleranceFields
			// row with the three tolerance fields.
			JPanel outerSection = new JPanel();
			outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			((VerticalFlowLayout)outerSection.getLayout()).setAlignment(VerticalFlowLayout.TOP);
			((VerticalFlowLayout)outerSection.getLayout()).setVgap(0);

			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont())
			{
				borderFont = BOLD_FONT;
				// The section gets a fixed 440 by 72 preferred size only when PLAIN_FONT is used.
				outerSection.setPreferredSize(new Dimension (440, 72));
			}

			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), 
						Localizer.getString("Tolerances"), TitledBorder.LEFT, 
						TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(-5, -7, 0, -5));			
			outerSection.setBorder(border);
			
			JLabel typeLabel = new JLabel(Localizer.getString("Type")+":");
			typeLabel.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Type_TT"));

			// Build ToleranceType objects and fill the PatchableComboBox
			// with those objects.
			toleranceTypes_ = new Vector<RegionToPlaneMeasSetup.ToleranceType>();
			toleranceTypes_.add(new RegionToPlaneMeasSetup.ToleranceType(RegionToPlaneMeasSetup.UNIFORM, Localizer.getString
					("Region_Plane_Meas_Setup_Uniform_Tol")));
			toleranceTypes_.add(new RegionToPlaneMeasSetup.ToleranceType(RegionToPlaneMeasSetup.NOMINAL, Localizer.getString
					("Region_Plane_Meas_Setup_Nom_Values")));
			toleranceTypes_.add(new RegionToPlaneMeasSetup.ToleranceType(RegionToPlaneMeasSetup.TOLERANCE_LIST, Localizer.getString
					("Region_Plane_Meas_Setup_Tol_List")));			
			// Disabled, so the tolerance type can be shown here but not changed.
			toleranceTypeCB_ = new PatchableComboBox(toolInstance_, "Tolerance Type", toleranceTypes_);				
			toleranceTypeCB_.setEnabled(false);
			
			JLabel dataLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Statistical_Data_Type") + ":");
			// Bound to the statistic port. Its selected index from 0 to 4 picks the heading in
			// updateDataColumn and the value RegionCellRenderer draws in the statistic column, so
			// both switches must keep the same order.
			dataTypeCombo_ = new PatchableAutoComboBox(toolInstance_, "Statistical Data To Use");
			dataTypeCombo_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Statistical_Data_Type_TT"));
			dataTypeCombo_.setEnabled(false);			
			
			// Training button, disabled in the runtime panel.
			trainButton_ = new JButton(Localizer.getString("Train"));
			trainButton_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Train_Tooltip"));
			trainButton_.setMargin(new Insets(5, 5, 5, 5));
			trainButton_.setEnabled(false);
					
			// Add it to the panel. X,Y + spacing.
			JPanel gridPanel = new JPanel (new GridBagLayout());
			gridPanel.add(typeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
			gridPanel.add(toleranceTypeCB_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,2,0,0), 0, 0));  
			gridPanel.add(dataLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,7,0,0), 0, 0));  
			gridPanel.add(dataTypeCombo_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,2,0,0), 0, 0));
		
			gridPanel.add(trainButton_, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,9,0,0), 0, 0));
		
			
			// Building ToleranceFields here also creates useSignedDistancesCB_, which its
			// constructor assigns. setToolInstance and readToolInputs rely on that check box
			// existing once createPanels has finished.
			tolerancePanel_ = new ToleranceFields (this.toolInstance_);
			
			outerSection.add(gridPanel);
			outerSection.add(tolerancePanel_);
			
			if (!ToolSetupSupport.useSystemFont())
			{
				typeLabel.setFont (PLAIN_FONT);
				toleranceTypeCB_.setFont(PLAIN_FONT);				
				toleranceTypeCB_.setPreferredSize(new Dimension (204, 20));				
				trainButton_.setFont(PLAIN_FONT);
				trainButton_.setPreferredSize(new Dimension (50, 22));				
				dataLabel.setFont (PLAIN_FONT);
				dataTypeCombo_.setFont(PLAIN_FONT);
				dataTypeCombo_.setPreferredSize(new Dimension(105, 20));				 
			}
			else
			{
				// With the system font only the width is fixed, at 155 pixels, and the combo keeps
				// its own preferred height.
				Dimension size = dataTypeCombo_.getPreferredSize ();
				dataTypeCombo_.setPreferredSize (new Dimension (155, size.height));				 
			}
			
			return outerSection;
		}	
		
		private JPanel createRegionsPanel()
		{
			// A new JPanel uses FlowLayout by default, and the cast a few lines down depends on
			// that.
			JPanel regionPanel = new JPanel();
			// This panel only displays the region settings of the tool
			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont())
			{
				borderFont = BOLD_FONT;
			}
			((FlowLayout)regionPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder
							(EtchedBorder.LOWERED), Localizer.getString
							("Region_Plane_Meas_Setup_Regions_Section"), TitledBorder.LEFT, 
							TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(-5, -2, -3, 0));
			regionPanel.setBorder(border);			
			
			JLabel invalidLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Max_Invalid_3D_Points") + ":");
			// Disabled like the other setting fields in this section, so it only shows the tool's
			// value.
			this.regionInvalidPoints_ = new zenriria.PatchableIntegerTextField(toolInstance_, "Max Percentage Of Invalid 3D Points In A Region");
			this.regionInvalidPoints_.setEnabled(false); 
			this.regionInvalidPoints_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Max_Invalid_3D_Points_TT"));
			this.regionInvalidPoints_.setHorizontalAlignment(JTextField.RIGHT);
			

			JLabel allowedLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Allowed_Fail") + ":");			
			JLabel actualLabel = new JLabel(Localizer.getString("Region_Plane_Meas_Setup_Acutally_Failed") + ":");			
			
			// Bound to the same port as totalAllowedToFailStatus_ in the status row, so both show
			// the same count.
			this.allowedText_ = new zenriria.PatchableIntegerTextField (toolInstance_, "Number Of Regions Allowed To Fail");
			this.allowedText_.setEnabled(false);
			this.allowedText_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Allowed_To_Fail_Tooltip"));
			this.allowedText_.setPreferredSize(new Dimension(45, 20));			
			this.allowedText_.setHorizontalAlignment(JTextField.RIGHT);
			
			// Shows the count of regions not in tolerance, read from the output port named below.
			this.actualText_ = new IntegerLabel(toolInstance_, "Output Number Of Regions Not In Tolerance");
			this.actualText_.setHorizontalAlignment(JLabel.RIGHT);
			this.actualText_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Actual_Failed_Tooltip"));
			
			JPanel gridPanel = new JPanel(new GridBagLayout());
			regionPanel.add(gridPanel);			
			
			// Grid columns, not the order of adding, set the layout. The allowed count takes
			// columns 0 and 1, the invalid-points label spans 2 and 3 with its field in 4, and the
			// actual count takes 5 and 6.
			gridPanel.add(invalidLabel, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,0), 0, 0));
			gridPanel.add(this.regionInvalidPoints_, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
			
			gridPanel.add(allowedLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
			gridPanel.add(this.allowedText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
			
			gridPanel.add(actualLabel, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,0), 0, 0));
			gridPanel.add(actualText_, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
			
			// Font 
			if (!ToolSetupSupport.useSystemFont())
			{
				invalidLabel.setFont(PLAIN_FONT);
				regionInvalidPoints_.setFont(PLAIN_FONT);
				allowedLabel.setFont(PLAIN_FONT);
				actualLabel.setFont(PLAIN_FONT);
				allowedText_.setFont(PLAIN_FONT);
				actualText_.setFont(PLAIN_FONT);					
				// Size of the widgets.
				regionInvalidPoints_.setPreferredSize(new Dimension(35, 20));				
			}
			else
			{
				regionInvalidPoints_.setPreferredSize(new Dimension(45, 20));							
			}
			return regionPanel;
		}
		
		private JPanel createResultsPanel()
		{
			// Builds the results section: a one-row JTable of labels acting as a header above a
			// RegionsTable in a scroll pane, so the labels stay in place while the rows scroll.
			JPanel resultsPanel = new JPanel();
			// This panel only displays the result of the Region to plane Distance tool data
			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont())
			{
				borderFont = BOLD_FONT;
			}

			((FlowLayout)resultsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder
							(EtchedBorder.LOWERED), Localizer.getString
							("Region_Plane_Meas_Setup_Results_Section"), TitledBorder.LEFT, 
							TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(-5, -5, 0, -5));
			resultsPanel.setBorder(border);							
						
			// Add the array of measurements. 
			// Add a vertical layout with two panels with the header and the table.
			regionsTablePanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			resultsPanel.add(regionsTablePanel_);
			((VerticalFlowLayout)regionsTablePanel_.getLayout()).setVgap(0);
			
			JPanel outterTablePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			outterTablePanel.setBorder(new EmptyBorder(-5, -5, -5, 0));
			
			regionsTableHeaderPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
			regionsTableHeaderPanel_.setBorder(new EmptyBorder(-5, -5, -7, -5));		
			
			// Add the labels as the first row of a table.
			numHeader_.setHorizontalAlignment(JLabel.CENTER);
			inTolHeader_.setHorizontalAlignment(JLabel.CENTER);
			validHeader_.setHorizontalAlignment(JLabel.CENTER);
			minusHeader_.setHorizontalAlignment(JLabel.CENTER);
			nomHeader_.setHorizontalAlignment(JLabel.CENTER);
			plusHeader_.setHorizontalAlignment(JLabel.CENTER);
			percValidPointsHeader_.setHorizontalAlignment(JLabel.CENTER);
			dataHeader_.setHorizontalAlignment(JLabel.CENTER);
			
			numHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Region_Num_TT"));
			inTolHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_In_Tol_TT"));
			validHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Valid_Region_TT"));
			minusHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Min_Distance_TT"));
			nomHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Max_Distance_TT"));
			plusHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Mean_Distance_TT"));
			percValidPointsHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Perc_Valid_Points_Tooltip"));
			dataHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Median_Distance_TT"));
			
			// Eight columns, matching ResultsTableModel.getColumnCount and the RegionsTable column
			// constants.
			final int numColumns = 8;						
			regionsHeaderTable_ = new JTable(1, numColumns);			
			// The built-in header is hidden because the labels are drawn as this table's own
			// single row.
			regionsHeaderTable_.getTableHeader().setVisible(false);
			regionsHeaderTable_.setCellSelectionEnabled(false);
			regionsHeaderTable_.setGridColor(TABLE_GRID_COLOR);
			regionsHeaderTable_.setRowSelectionAllowed(false);
			regionsHeaderTable_.setBackground(TABLE_GRID_COLOR);
			regionsHeaderTable_.setDoubleBuffered(false);
			regionsHeaderTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // Not in % of the panel.					
			// These labels go into the table's first model, which setModel below replaces with an
			// empty one. What each header cell shows comes from the renderer, which picks the
			// label by column and ignores the cell value.
			regionsHeaderTable_.getModel().setValueAt(numHeader_, 0, 0);
			regionsHeaderTable_.getModel().setValueAt(inTolHeader_, 0, 1);
			regionsHeaderTable_.getModel().setValueAt(validHeader_, 0, 2);
			regionsHeaderTable_.getModel().setValueAt(minusHeader_, 0, 3);
			regionsHeaderTable_.getModel().setValueAt(nomHeader_, 0, 4);
			regionsHeaderTable_.getModel().setValueAt(plusHeader_, 0, 5);			
			regionsHeaderTable_.getModel().setValueAt(dataHeader_, 0, 6);
			regionsHeaderTable_.getModel().setValueAt(percValidPointsHeader_, 0, 7);			
			regionsHeaderTable_.setCellEditor(null);
			// Replacing the model rebuilds the column model, which is why renderers and widths are
			// assigned after this call. The overriding isCellEditable keeps every header cell
			// read-only.
			regionsHeaderTable_.setModel(new DefaultTableModel(1, 8)
			{
    	    	public boolean isCellEditable(int row, int column)
    	    	{
    	    		// The header cells are never editable.
    	    		return false;
    	    	}				
			});			
			DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer()
			{				
				// Columns 6 and 7 show the statistic and valid-points labels, the same order as
				// RegionsTable's DATA_COL and PERC_COL, so header and data columns line up.
				public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, 
		    		      boolean hasFocus, int row, int column)
				{
					JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);			
					// Each column shows its header label
					if(column == 0)
					{
						comp = numHeader_;
					}
					else if (column == 1)
					{
						comp = inTolHeader_;
					}
					else if (column == 2)
					{
						comp = validHeader_;
					}
					else if (column == 3)
					{
						comp = minusHeader_;
					}
					else if (column == 4)
					{
						comp = nomHeader_;
					}
					else if (column == 5)
					{
						comp = plusHeader_;
					}
					else if (column == 6)
					{
						comp = dataHeader_;
					}
					else if (column == 7)
					{
						comp = percValidPointsHeader_;
					}
					
					return comp;		
				}
			};
			// The constant widths are only a starting point; setTableSize later calls
			// resizeColumns, which replaces them with widths measured from the label text.
			for(int i=0; i<numColumns; i++)
			{
				TableColumn column = regionsHeaderTable_.getColumnModel().getColumn(i);
				column.setCellRenderer(cellRenderer);
				column.setCellEditor(null);
				column.setResizable(false);
				column.setHeaderValue(null);				
				if(i == 0) // region number
				{					
					column.setPreferredWidth(RegionsTable.REGION_COL_WIDTH);
				}
				else if(i ==1) // in Tol
				{					
					column.setPreferredWidth(RegionsTable.IN_TOL_COL_WIDTH);
				}
				else if(i == 2) // valid region
				{					
					column.setPreferredWidth(RegionsTable.VALID_COL_WIDTH);
				}
				else if(i == 3)
				{					
					column.setPreferredWidth(RegionsTable.MINUS_COL_WIDTH); 
				}
				else if(i == 4)
				{
					column.setPreferredWidth(RegionsTable.NOM_COL_WIDTH);
				}
				else if(i == 5)
				{
					column.setPreferredWidth(RegionsTable.PLUS_COL_WIDTH);
				}
				
				else if(i == 6)
				{
					column.setPreferredWidth(RegionsTable.DATA_COL_WIDTH);
				}
				
				else if(i == 7)
				{
					column.setPreferredWidth(RegionsTable.PERC_COL_WIDTH);
				}
				
			}		
			regionsTableHeaderPanel_.add(this.regionsHeaderTable_);
			
			outterTablePanel.add(this.regionsTableHeaderPanel_);			
						
			// The header is a non-scrollable jtable object; the results table goes into a scroll pane
			regionsTableScrollPanel_ = new JPanel(new BorderLayout());
			// The model starts with an empty vector, and the table is handed to the model so each
			// can reach the other.
			Vector initPairs = new Vector<Region>();
			regionsTableModel_ = new ResultsTableModel(initPairs);			
			resultsTable_ = new RegionsTable(regionsTableModel_);
			regionsTableModel_.setTable(resultsTable_);
			regionsTableScrollPane_ = new JScrollPane(resultsTable_);			
			CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(BorderFactory.createBevelBorder
							(BevelBorder.LOWERED), "", TitledBorder.LEFT, 
							TitledBorder.TOP, BaseRuntimePanel.PLAIN_FONT, 
							Color.BLACK), new EmptyBorder(0, 0, 0, -2));
			regionsTableScrollPanel_.setBorder(scrollBorder);
			regionsTableScrollPane_.setBorder(new EmptyBorder(-5, 0, 0, 0));
			regionsTableScrollPane_.getViewport().setBackground(TABLE_GRID_COLOR);				 
			regionsTableScrollPanel_.add(regionsTableScrollPane_, BorderLayout.CENTER);
			
			// Called before the scroll panel is added. The provisional sizes are set now, and the
			// measured ones are applied later on the event queue.
			this.setTableSize();						
			
			regionsTablePanel_.add(outterTablePanel);	
			regionsTablePanel_.add(regionsTableScrollPanel_);	
			
			// Font settings
			if (!ToolSetupSupport.useSystemFont())
			{
				regionsTablePanel_.setBorder(new EmptyBorder(0, -5, 0, -5));
				numHeader_.setFont(PLAIN_FONT);
				inTolHeader_.setFont(PLAIN_FONT);
				validHeader_.setFont(PLAIN_FONT);
				minusHeader_.setFont(PLAIN_FONT);
				nomHeader_.setFont(PLAIN_FONT);
				plusHeader_.setFont(PLAIN_FONT);
				dataHeader_.setFont(PLAIN_FONT);
				percValidPointsHeader_.setFont(PLAIN_FONT);							
			}
			else
			{
				regionsTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 0));
			}			
			
			return resultsPanel;
		}						
				
		/** Change the Strings of the labels for the distances depending on what was selected
		 * in the dataTypeCombo_ 
		 */
		private void updateDataColumn()
		{
			// Index 0 to 4 selects min, max, mean, median or standard deviation. Any other index,
			// such as -1 when nothing is selected, leaves the heading as it was, and at first that
			// is the median heading.
			switch(dataTypeCombo_.getSelectedIndex()) {
				case 0: // Min Distance
					dataHeader_.setText(Localizer.getString("Region_Plane_Meas_Setup_Min_Distance"));
					dataHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Min_Distance_TT"));
					break;
					
				case 1: // Max Distance
					dataHeader_.setText(Localizer.getString("Region_Plane_Meas_Setup_Max_Distance"));
					dataHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Max_Distance_TT"));
					break;
					
				case 2: // Mean Distance
					dataHeader_.setText(Localizer.getString("Region_Plane_Meas_Setup_Mean_Distance"));	
					dataHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Mean_Distance_TT"));
					break;
					
				case 3: // Median Distance
					dataHeader_.setText(Localizer.getString("Region_Plane_Meas_Setup_Median_Distance"));	
					dataHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Median_Distance_TT"));
					break;
				
				case 4: // Standard Deviation
					dataHeader_.setText(Localizer.getString("Region_Plane_Meas_Setup_Std_Deviation"));
					dataHeader_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Std_Deviation_TT"));
					break;
					
			}
			// Revalidated and repainted so the header table shows the new text at once.
			regionsHeaderTable_.validate();
			regionsHeaderTable_.repaint();
		}
		
		
		/**
		 * Sets the table size (for the scroll pane) for the current size of the panel and 
		 * the font. When changing between fonts the size should be diferent.
		 */        
		private void setTableSize()
		{
			// Sets provisional sizes now, then finishes in two queued steps on the event thread,
			// so the scroll pane has been laid out before its scroll bar is checked.
			if (!ToolSetupSupport.useSystemFont())
			{
				regionsTablePanel_.setPreferredSize(new Dimension(400, 115));
				regionsTableScrollPanel_.setPreferredSize(new Dimension(400, 100));
			}
			else
			{
				regionsTablePanel_.setPreferredSize(new Dimension(350, 150));
				regionsTableScrollPanel_.setPreferredSize(new Dimension(270, 115));
			}
						
			SwingUtilities.invokeLater (new Runnable()
					{
						public void run() 
						{
							// A visible vertical scroll bar sets the right inset delta to -5 and
							// its absence sets it to 8, so the header row stays aligned with the
							// data columns.
							if (regionsTableScrollPane_.getVerticalScrollBar().isVisible())
							{
								regionsTableWidthDelta_ = -5;
							}
							else
							{
								regionsTableWidthDelta_ = 8;
							}

							// The table panel is hidden while its sizes change and shown again at
							// the end of the inner step.
							regionsTablePanel_.setVisible(false);							

					        // Forward the call to the resultsTable_ so that it resets it's column widths.
							SwingUtilities.invokeLater (new Runnable()
							{
								public void run() 
								{
									// totalWidth is the sum of the measured column widths. With
									// PLAIN_FONT and every label narrower than its minimum, it is
									// 40+35+35+70*5 = 460, giving a 479 by 86 panel and a 468 by
									// 77 scroll panel.
									int totalWidth = resultsTable_.resizeColumns (regionsHeaderTable_, numHeader_, 
											inTolHeader_, validHeader_, minusHeader_, nomHeader_, plusHeader_, percValidPointsHeader_, 
											dataHeader_);
									
									if (!ToolSetupSupport.useSystemFont())
									{
										regionsTablePanel_.setPreferredSize (new Dimension(totalWidth + 19, 86));
										regionsTableScrollPanel_.setPreferredSize(new Dimension(totalWidth + 8, 77));
										regionsTablePanel_.setBorder(new EmptyBorder(0, -5, -5, 0 + regionsTableWidthDelta_));
									}
									else
									{
										// With the system font the five value columns are forced
										// to 100 and the region column to 70. totalWidth is
										// therefore at least 640, and the panel at least 665
										// pixels wide.
										regionsTablePanel_.setPreferredSize (new Dimension(totalWidth + 25, 150));
										regionsTableScrollPanel_.setPreferredSize(new Dimension(totalWidth , 115));
										regionsTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 0 + regionsTableWidthDelta_));
									}
									
									regionsTablePanel_.setVisible(true);
								}
							});		       				
						}
				    });				       
			
		}

		// Declarations of pass/fail status
		zenriria.PassFailLabel passFailStatus_;
		/**
		 * Status fields bound to the output count ports. Their text colours are set in
		 * createPassFailStatusPanel, and for the allowed-to-fail count also in readToolOutputs.
		 */
		zenriria.PatchableIntegerTextField totalFailedStatus_;
		zenriria.PatchableIntegerTextField totalPassedStatus_;	
		zenriria.PatchableIntegerTextField totalAllowedToFailStatus_;
		// Panel for tolerances
		ToleranceFields tolerancePanel_;				
		
		/**
		 * Shows the maximum percentage of invalid 3D points allowed in a region.
		 */
		zenriria.PatchableIntegerTextField regionInvalidPoints_;		
		private zenriria.PatchableIntegerTextField allowedText_;
		private IntegerLabel actualText_;		
		
		// Tolerance type combo box
		PatchableComboBox toleranceTypeCB_;
		Vector<RegionToPlaneMeasSetup.ToleranceType> toleranceTypes_;
		// Training button
		private JButton trainButton_;
		
		// Min, Mean, Median, etc.
		PatchableAutoComboBox dataTypeCombo_;	

		/**
		 * Created by the ToleranceFields constructor rather than by createTolerancePanel.
		 */
		PatchableCheckBox useSignedDistancesCB_;
		// Headers of the labels showing the results.
		private JLabel numHeader_ = new JLabel (Localizer.getString("Region_Plane_Meas_Setup_Region_Num"));
		private JLabel inTolHeader_ = new JLabel (Localizer.getString("Region_Plane_Meas_Setup_In_Tol"));
		private JLabel validHeader_ = new JLabel (Localizer.getString("Region_Plane_Meas_Setup_Valid_Region"));
		private JLabel minusHeader_ = new JLabel (Localizer.getString("Minus"));
		private JLabel nomHeader_ = new JLabel (Localizer.getString("Nominal"));
		private JLabel plusHeader_ = new JLabel (Localizer.getString("Plus"));
		private JLabel percValidPointsHeader_ = new JLabel(Localizer.getString("Valid_Points"));
		/**
		 * Starts with the median heading; updateDataColumn swaps it to match the statistic combo.
		 */
		private JLabel dataHeader_ = new JLabel (Localizer.getString("Region_Plane_Meas_Setup_Median_Distance"));			
		
		// Array of Measurements panel
		private JPanel regionsTablePanel_;
		// Panel holding the scroll pane of the table
		private JPanel regionsTableScrollPanel_;
		// Array of Measurements table panel.
		private RegionsTable resultsTable_;
		private ResultsTableModel regionsTableModel_;
		private JScrollPane regionsTableScrollPane_;
		// Width compensation for the vertical scroll bar
		private int regionsTableWidthDelta_ = 0;
		// Regions table header panel
		private JPanel regionsTableHeaderPanel_;
		private JTable regionsHeaderTable_;			
		
		/**
		  * Class extends JPanel to contain all Tolerance controls and  the functionality of the controls.
		  * The Nominal values and plus minus values are placed horizontally. 
		  */
		public class ToleranceFields extends JPanel
		{
			/**
			 * Hold the values from the last parse in writeUniformToDevice; each is passed back to
			 * formatTextToDecimal together with its text field.
			 */
			double minus_ = 0.0; // The negative tolerance
			double nominal_ = 0.0; // The nominal value
			double plus_ = 0.0; // The positive tolerance			
			// Text controls to enter values into or display values out from
			JTextField enterMinusText_;
			JTextField enterNominalText_;
			JTextField enterPlusText_;			
			// Disable state color
			protected Color disabledTextColor_;
			// Selected rows at focus gain
			private int[] selectedRowAtFocusGain_ = null;
			// Decimal pattern for matching
			protected String matchPattern_ = "###0.#";
			// Decimal patter for tolerances
			protected String tolerancePattern_ = "###0.#";
			// The tool instance
			Runnable1 toolInstance_;
			
			/** 
			 * Constructor.
			 * @param toolInstance - reference to the VPM tool instance.
			 */
			public ToleranceFields(Runnable1 toolInstance)
			{				
				// The three fields start disabled with "0.0" and share one grid row with the
				// signed-distance check box. Column 6 holds nothing, so the check box sits 20
				// pixels to the right of the plus field.
				toolInstance_ = toolInstance;
				// The overall layout of the panel should be Vertical Flow.
				this.setLayout(new VerticalFlowLayout());
					
				this.setBorder(new EmptyBorder(-5, -5, -5, -5));
				((VerticalFlowLayout)this.getLayout()).setAlignment(VerticalFlowLayout.TOP);
				
				// HORIZONTAL PART
				///////////////////////////////////////////////////
				JPanel enterTolPanel = new JPanel();
				((FlowLayout) enterTolPanel.getLayout()).setAlignment(FlowLayout.LEFT);
				((FlowLayout) enterTolPanel.getLayout()).setHgap(0);

				JLabel enterMinusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Label"));
				if (!ToolSetupSupport.useSystemFont()) {
					enterMinusLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
				}
				enterMinusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Tooltip"));
				// To enter the negative tolerance
				enterMinusText_ = new JTextField();
				enterMinusText_.setEnabled(false);
				enterMinusText_.setText("0.0");
				enterMinusText_.setHorizontalAlignment(JTextField.RIGHT);
				if (!ToolSetupSupport.useSystemFont()) {
					enterMinusText_.setFont(BaseRuntimePanel.PLAIN_FONT);
				}

				if (!ToolSetupSupport.useSystemFont()) {
					enterMinusText_.setPreferredSize(new Dimension(60, 20));
				} else {
					enterMinusText_.setPreferredSize(new Dimension(70, enterMinusText_.getPreferredSize().height));
				}

				JLabel enterNominalLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Label"));
				if (!ToolSetupSupport.useSystemFont()) {
					enterNominalLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
				}
				enterNominalLabel.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Nominal_TT"));
				// For the very same global nominal value used for initialization
				enterNominalText_ = new JTextField();
				enterNominalText_.setEnabled(false);
				enterNominalText_.setText("0.0");
				enterNominalText_.setHorizontalAlignment(JTextField.RIGHT);
				if (!ToolSetupSupport.useSystemFont()) {
					enterNominalText_.setFont(BaseRuntimePanel.PLAIN_FONT);
				}
				if (!ToolSetupSupport.useSystemFont()) {
					enterNominalText_.setPreferredSize(new Dimension(60, 20));
				} else {
					enterNominalText_.setPreferredSize(new Dimension(70, enterNominalText_.getPreferredSize().height));
				}

				JLabel enterPlusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Plus_Label"));
				if (!ToolSetupSupport.useSystemFont()) {
					enterPlusLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
				}
				enterPlusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Plus_Tooltip"));
				enterPlusText_ = new JTextField();
				enterPlusText_.setEnabled(false);
				enterPlusText_.setText("0.0");
				enterPlusText_.setHorizontalAlignment(JTextField.RIGHT);
				if (!ToolSetupSupport.useSystemFont()) {
					enterPlusText_.setFont(BaseRuntimePanel.PLAIN_FONT);
				}
				if (!ToolSetupSupport.useSystemFont()) {
					enterPlusText_.setPreferredSize(new Dimension(60, 20));
				} else {
					enterPlusText_.setPreferredSize(new Dimension(70, enterPlusText_.getPreferredSize().height));
				}
				
				// Assigns the enclosing panel's field. The check box is bound to the
				// signed-distance port and disabled, so it only shows the value.
				useSignedDistancesCB_ = new PatchableCheckBox(Localizer.getString("Region_Plane_Meas_Setup_Use_Signed_Distances"), 
						toolInstance, "Use Signed Distances");
				useSignedDistancesCB_.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Use_Signed_Distances_Tooltip"));
				useSignedDistancesCB_.setEnabled(false);
				if (!ToolSetupSupport.useSystemFont())
				{
					useSignedDistancesCB_.setFont(BaseRuntimePanel.PLAIN_FONT);
				}
				
				JPanel gridPanel = new JPanel (new GridBagLayout());
				gridPanel.add(enterMinusLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
				gridPanel.add(enterMinusText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,1,0,0), 0, 0));  
				gridPanel.add(enterNominalLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,8,0,0), 0, 0));  
				gridPanel.add(enterNominalText_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,1,0,0), 0, 0));
				gridPanel.add(enterPlusLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,8,0,0), 0, 0));
				gridPanel.add(enterPlusText_, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,1,0,0), 0, 0));			
				
				gridPanel.add(useSignedDistancesCB_, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,20,0,0), 0, 0));
																
				this.add(gridPanel);
			}
			
			/** 
			 * Sets a reference to the instance of the tool whose
			 * tab panel is being displayed.
			 * @param toolInstance - reference to the VPM tool instance.
			 */
			public void setToolInstance(Runnable1 toolInstance)
			{
				toolInstance_ = toolInstance;
			}
			
			/**
			 * Writes the current uniform tolerance values to the tool instance.
			 * 
			 * @return boolean - true if the write was successful, false otherwise. 
			 */
			public boolean writeUniformToDevice()
			{
				// Parses the three fields; if any parse gives null, nothing is stored and false is
				// returned. Otherwise the stored values are updated even when a tolerance is
				// negative, but the port is written only when minus and plus are both at least
				// zero. For example, minus "-0.1" is stored as -0.1, the method returns false and
				// the port keeps its value.
				boolean bValid = false;
					
				try
				{
					ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
					Number minusNum = consoleUtils.formatTextToDecimal (Localizer.getString("Tolerances"), this.enterMinusText_, 
							new Double(this.minus_), this.tolerancePattern_);
					Number nominalNum = consoleUtils.formatTextToDecimal (Localizer.getString("Tolerances"), this.enterNominalText_, 
															new Double(this.nominal_), this.tolerancePattern_);
					Number plusNum  = consoleUtils.formatTextToDecimal (Localizer.getString("Tolerances"),this.enterPlusText_, 
							new Double(this.plus_), this.tolerancePattern_);
								
					bValid = minusNum != null && nominalNum != null && plusNum != null;
					
					if (bValid)
					{						
						bValid &= minusNum.doubleValue() >= 0.0 
						&& plusNum.doubleValue() >= 0.0;
							
						this.minus_ = minusNum.doubleValue();
						this.nominal_ = nominalNum.doubleValue();
						this.plus_ = plusNum.doubleValue();
							
						if (bValid)
						{
							//all values are ok; responsibility passes to VTTolerance
							PropertyReference propRef = this.toolInstance_.getProperty("Global Uniform Tolerance");
							if (propRef != null)
							{
								Port1 port = (Port1)propRef.getProperty();									
								// VTTolerance takes plus first, then minus, then nominal, unlike
								// the field order on screen.
								port.setValue(new VTTolerance(this.plus_ ,this.minus_, this.nominal_));									
							}
						}
					} 
				}
				catch(Exception e)
				{
					// On an exception the fields are reloaded from the tool before the error
					// message is shown.
					this.refresh();
					runtimePanel_.displayErrorMessage(Localizer.getString("Ave_Intensity_Setup_Tolerance_Error"));
				}
				return bValid;				
			}
	
			/**
			 * Updates the UI controls for the current state of the tolerance objects.
			 */
			public void refresh()
			{
				// The combo's selected type decides which ports are read; each branch passes the
				// values and patch state on to its matching update method.
				try
				{				
					// Uniform tolerance: the minus and plus values and the nominal		
					if (((RegionToPlaneMeasSetup.ToleranceType) toleranceTypeCB_.getSelectedItem()).isUniformToleranceType())
					{
						PropertyReference propRef = this.toolInstance_.getProperty("Global Uniform Tolerance");
						if (propRef != null)
						{
							// The port is passed along so that the patch state can be shown.
							Port1 port = (Port1)propRef.getProperty();										
							VTTolerance vtTolerence = (VTTolerance) port.getValue();
							this.updateUniformControl(vtTolerence, port);
						}					
					}
					else if (((RegionToPlaneMeasSetup.ToleranceType) toleranceTypeCB_.getSelectedItem()).isNominalListType()) 
					{
						VTReal minusVal = null;
						VTReal plusVal = null;
						VTReal nominalVal = null;
						boolean minusPatched = false;
						boolean plusPatched = false;
						boolean nominalPatched = false;
						PropertyReference propRef;
						// Get the three fields
						propRef = this.toolInstance_.getProperty("Global Minus Tolerance"); // Scalar
						if (propRef != null)
						{
							Port1 port = (Port1)propRef.getProperty();										
							minusVal = (VTReal) port.getValue();
							minusPatched = port.isPatched();									
						}
						
						propRef = this.toolInstance_.getProperty("Global Plus Tolerance"); // Scalar
						if (propRef != null)
						{
							Port1 port = (Port1)propRef.getProperty();										
							plusVal = (VTReal) port.getValue();
							plusPatched = port.isPatched();									
						}
						
						propRef = this.toolInstance_.getProperty("Nominal Values"); // List.
						if (propRef != null)
						{
							Port1 port = (Port1)propRef.getProperty();	
							VTRealList vtRealList = (VTRealList) port.getValue();									
							// Only the first nominal is displayed. With an empty list nominalVal
							// stays null, and updateNominalList clears the nominal field.
							if (vtRealList.getListCount() > 0)
							{
								nominalVal = (VTReal) vtRealList.getListElement(0);
							}
							nominalPatched = port.isPatched();
						}
						// Update the display.
						updateNominalList(minusVal, plusVal, nominalVal, minusPatched, plusPatched, nominalPatched);
					}
					else
					{
						VTTolerance tolerance = null;
						boolean tolPatched = false;
						
						PropertyReference propRef = this.toolInstance_.getProperty("Tolerance List"); // List.
						if (propRef != null)
						{
							Port1 port = (Port1)propRef.getProperty();	
							VTToleranceList vtTolList = (VTToleranceList) port.getValue();						
							// An empty tolerance list leaves tolerance null, and
							// updateToleranceList then keeps the old field text.
							if (vtTolList.getListCount() > 0)
							{
								tolerance = (VTTolerance) vtTolList.getListElement(0);
							}
							tolPatched = port.isPatched();
						}
						// Update the display only with the first element of the list. Use the
						// patch state.
						updateToleranceList(tolerance, tolPatched);
					}				
				}			
				catch (Exception e)
				{
					displayErrorMessage(Localizer.getString("Ave_Intensity_Setup_Get_Tolerance_Error"));
				}
			}		
	
			/**
			 * Reads the ports of the tool instance and updates the GUI when
			 * no port values are given.
			 * @param portValues - Hashtable containing the port values.
			 */
			public void refresh(Hashtable portValues)
				throws NotGettableException
			{
				// Only the null case does anything, so pushed values never change these fields.
				// Because readToolInputs turns an empty table into null, an empty table also
				// reloads them from the tool.
				if (portValues == null)
				{
					this.refresh();
				}
			}	
			
			/**
			 * Updates the control for uniform tolerance user input.
			 * @param vtTol
			 * @param port 
			 */
			void updateUniformControl(VTTolerance vtTol, Port1 port)
			{
				// A patched port locks all three fields and shows them in the patch colour.
				// Nothing here re-enables a field when the port is not patched.
				this.enterMinusText_.setText(runtimePanel_.formatReal(vtTol.getMinusTol().getAsDouble()));
				this.enterNominalText_.setText(runtimePanel_.formatReal(vtTol.getNominal().getAsDouble()));
				this.enterPlusText_.setText(runtimePanel_.formatReal(vtTol.getPlusTol().getAsDouble()));					
				if (port.isPatched())
				{
					this.enterMinusText_.setEnabled(false);
					this.enterNominalText_.setEnabled(false);
					this.enterPlusText_.setEnabled(false);				
					this.enterMinusText_.setDisabledTextColor(BaseRuntimePanel.PATCH_COLOR);
					this.enterNominalText_.setDisabledTextColor(BaseRuntimePanel.PATCH_COLOR);
					this.enterPlusText_.setDisabledTextColor(BaseRuntimePanel.PATCH_COLOR);
				}						
			}
			
			/**
			 * Updates the controls for Nominal List tolerance user input.
			 * @param minus The global minus field value.
			 * @param plus The global plus field value.
			 * @param nominal
			 */
			private void updateNominalList(VTReal minus, VTReal plus, VTReal nominal, boolean minusPatched, boolean plusPatched, boolean nomPatched)
			{
				// A missing value blanks its field, and each field is locked and coloured by its
				// own patch flag.
				if (minus != null)
					this.enterMinusText_.setText(runtimePanel_.formatReal(minus.getAsDouble()));
				else
					this.enterMinusText_.setText("");
				if (nominal != null)
					this.enterNominalText_.setText(runtimePanel_.formatReal(nominal.getAsDouble()));
				else
					this.enterNominalText_.setText("");

				if (plus != null)
					this.enterPlusText_.setText(runtimePanel_.formatReal(plus.getAsDouble()));
				else
					this.enterPlusText_.setText("");
				if (minusPatched)
				{
					this.enterMinusText_.setEnabled(false);				
					this.enterMinusText_.setDisabledTextColor(BaseRuntimePanel.PATCH_COLOR);
				}			
				
				if (plusPatched)
				{				
					this.enterPlusText_.setEnabled(false);
					this.enterPlusText_.setDisabledTextColor(BaseRuntimePanel.PATCH_COLOR);
				}	
				
				if (nomPatched)
				{				
					this.enterNominalText_.setEnabled(false);
					this.enterNominalText_.setDisabledTextColor(BaseRuntimePanel.PATCH_COLOR);
				}	
			}
										
			/**
			 * Updates the controls for Tolerance List tolerance user input.
			 * @param vtTol The tolerance to display.
			 */
			private void updateToleranceList(VTTolerance vtTol, boolean patched)
			{
				// A null tolerance leaves the texts unchanged, but the patch flag still applies to
				// all three fields.
				if (vtTol != null)
				{
					this.enterMinusText_.setText(runtimePanel_.formatReal(vtTol.getMinusTol().getAsDouble()));
					this.enterNominalText_.setText(runtimePanel_.formatReal(vtTol.getNominal().getAsDouble()));
					this.enterPlusText_.setText(runtimePanel_.formatReal(vtTol.getPlusTol().getAsDouble()));					
				}
				if (patched)
				{
					this.enterMinusText_.setEnabled(false);
					this.enterNominalText_.setEnabled(false);
					this.enterPlusText_.setEnabled(false);				
					this.enterMinusText_.setDisabledTextColor(BaseRuntimePanel.PATCH_COLOR);
					this.enterNominalText_.setDisabledTextColor(BaseRuntimePanel.PATCH_COLOR);
					this.enterPlusText_.setDisabledTextColor(BaseRuntimePanel.PATCH_COLOR);
				}					
			}
		}
	}			
	
	/**
	 * Stores the rows of RegionsTable as one Region per entry in a Vector. Its mutators change the
	 * vector without firing table events, so callers repaint the table themselves, as refreshTable
	 * does.
	 */
	class ResultsTableModel extends AbstractTableModel
    {
    	/**
    	 * Set through setTable and returned by getTable.
    	 */
    	private RegionsTable table_;
    	private Vector<Region> data_;
    	    	
    	public ResultsTableModel()
    	{
    		this(new Vector<Region>());    		
    	}
    	
    	public ResultsTableModel(Vector<Region> data)
    	{
    		setData(data);
    	}
    	    	
    	public void setTable(RegionsTable table)
    	{
    		table_ = table;
    	}
    	
    	public RegionsTable getTable()
    	{
    		return table_;
    	}
        	   
        /**
         * Column 0 is the one-based row number, so row 0 gives 1. Columns 3 to 5 return min, max
         * and mean here, but RegionCellRenderer draws RegionsTable cells from the Region itself
         * and shows minus, nominal and plus in those columns.
         */
        public Object getValueAt(int row, int col)
        {
        	Object value = null;
        	Region reg = getResult(row);
        	if(col == 0)
        	{
        		value = Integer.valueOf(row+1);
        	}
        	else if (col==1)
        	{
        		value = Boolean.valueOf(reg.isInTolerance());        	
        	}
        	else if (col==2)
        	{
        		value = Boolean.valueOf(reg.isValid());        	
        	}
        	else if (col ==3)
        	{
        		value = Double.valueOf(reg.getMin());        	        		
        	}
    		else if (col == 4)
    		{
    			value = Double.valueOf(reg.getMax());        	        		
    		}
        	else if(col == 5)
        	{
        		value = Double.valueOf(reg.getMean());        		
        	}
        	else if(col == 6)
        	{
        		value = Double.valueOf(reg.getMedian());        		
        	}
        	else if(col == 7)
        	{
        		value = Integer.valueOf(reg.getPercValidPoints());        		
        	}
        	
        	
        	return value;
        }
        
        public Region getResult(int row)
        {
        	// Vector.get throws ArrayIndexOutOfBoundsException for a row outside 0 to size minus
        	// one.
        	return this.data_.get(row);
        }
        
       	/**
       	 *  Determine if a cell is editable. No cell is editable.
       	 */
        public boolean isCellEditable(int row, int col)
        {
        	boolean editable = false;
        	return editable;
        }
          
    	public int getRowCount()
    	{
    		// A null vector reports zero rows.
    		if (this.data_ == null)
    		{
    			return 0;
    		}    		
    		return this.data_.size();
    	}
    	    	
    	public int getColumnCount()
    	{    	
    		// Fixed at eight, matching the column constants of RegionsTable.
    		return 8;
    	}
    	    	    	
    	public void setData(Vector<Region> data)
    	{
    		// The given vector itself is kept, not copied, so appendData adds to the caller's
    		// vector.
    		this.data_ = data;
    	}
    	
    	public void appendData(Region meas)
    	{
    		this.data_.add(meas);
    	}
    	
    	public void removeAll()
    	{
    		this.data_.removeAllElements();
    	}
    	
    	public Vector<Region> getData()
    	{
    		return this.data_;
    	}    	    	
    }  
	
	/**
	 * Shows the results with fixed, non-resizable columns and no visible header; every column
	 * shares one RegionCellRenderer.
	 */
	class RegionsTable extends JTable
    {    	
    	private RegionCellRenderer cellRenderer_;    	    	
    	// Column numbering.
    	static final int REGION_COL = 0;
    	static final int IN_TOL_COL = 1;
    	static final int VALID_COL = 2;
    	static final int MINUS_COL = 3;
    	static final int NOM_COL = 4;
    	static final int PLUS_COL = 5;    
    	static final int DATA_COL = 6; // var width on content change
    	static final int PERC_COL = 7;
    	/**
    	 * Minimum widths in pixels; resizeColumns never sets a column narrower than these.
    	 */
    	static final int REGION_COL_WIDTH = 40;
    	static final int IN_TOL_COL_WIDTH = 35;
    	static final int VALID_COL_WIDTH = 35;
    	static final int MINUS_COL_WIDTH = 70;
    	static final int NOM_COL_WIDTH = 70;
    	static final int PLUS_COL_WIDTH = 70;
    	static final int PERC_COL_WIDTH = 70;
    	static final int DATA_COL_WIDTH = 70;    	    	
 
    	public RegionsTable(TableModel model) 
    	{
    		// The JTable constructor builds one column per model column, eight here, which makes
    		// the getColumn calls for indexes 0 to 7 valid.
    		super(model);    		    	
    		cellRenderer_ = new RegionCellRenderer();
    		
    		this.getTableHeader().setReorderingAllowed(false);
    		this.getTableHeader().setVisible(false);	// To be table specific
    		this.setCellSelectionEnabled(false);		// To be table specific
    		this.setGridColor(TABLE_GRID_COLOR);		// To be table specific
    		
    		TableColumnModel myColumnModel = this.getColumnModel();
    		this.setRowHeight(22);						// To be table specific
    		// Whole rows can be selected while single-cell selection is off; the renderer paints
    		// selected rows in the selection colour.
    		this.setRowSelectionAllowed(true);			// To be table specific
    		this.setBackground(TABLE_GRID_COLOR); 		// To be table specific for backgound    		
    		this.setDoubleBuffered(false);
    		
    		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // Not in % of the panel.
    		
    		TableColumn column = myColumnModel.getColumn(REGION_COL);
    		column.setCellRenderer(cellRenderer_);
    		column.setCellEditor(null);
    		column.setPreferredWidth(REGION_COL_WIDTH);
			column.setResizable(false);
			column.setHeaderValue(null);

			column = myColumnModel.getColumn(IN_TOL_COL);
    		column.setCellRenderer(cellRenderer_);
    		column.setCellEditor(null);
    		column.setPreferredWidth(IN_TOL_COL_WIDTH);
			column.setResizable(false);
			column.setHeaderValue(null);
			
			column = myColumnModel.getColumn(VALID_COL);
    		column.setCellRenderer(cellRenderer_);
    		column.setCellEditor(null);
    		column.setPreferredWidth(VALID_COL_WIDTH);
			column.setResizable(false);
			column.setHeaderValue(null);
						
			column = myColumnModel.getColumn(MINUS_COL);
	    	column.setCellRenderer(cellRenderer_);
	    	column.setPreferredWidth(MINUS_COL_WIDTH);
	    	column.setResizable(false);
	    	column.setHeaderValue(null);		
			    	
			column = myColumnModel.getColumn(NOM_COL);
	    	column.setCellRenderer(cellRenderer_);	    	
	    	column.setPreferredWidth(NOM_COL_WIDTH);
	    	column.setResizable(false);
	    	column.setHeaderValue(null);		
	    	
	    	column = myColumnModel.getColumn(PLUS_COL);
	    	column.setCellRenderer(cellRenderer_);
	    	column.setPreferredWidth(PLUS_COL_WIDTH);
	    	column.setResizable(false);
	    	column.setHeaderValue(null);		
	    	
	    	column = myColumnModel.getColumn(DATA_COL);
	    	column.setCellRenderer(cellRenderer_);
	    	column.setCellEditor(null);   	
	    	column.setPreferredWidth(DATA_COL_WIDTH);
	    	column.setResizable(false);
	    	column.setHeaderValue(null);
	    		    	
	    	column = myColumnModel.getColumn(PERC_COL);
	    	column.setCellRenderer(cellRenderer_);
	    	column.setCellEditor(null);
	    	column.setPreferredWidth(PERC_COL_WIDTH);
	    	column.setResizable(false);
	    	column.setHeaderValue(null);
	    		    	
    	}
    	    	    	    
    	/**
		 * Sets the column widths of this table and of the header table from the header label texts.
		 * @return the total width of the columns.
		 */
	    public int resizeColumns(JTable regionsHeaderTable, JLabel regHeader, JLabel inTolHeader, JLabel validHeader, 
	    		JLabel minHeader, JLabel maxHeader, JLabel meanHeader, JLabel percNumHeader, JLabel medianHeader)
	    {
	    	// Each column's width is its header label's text width in this table's font plus 10
	    	// pixels, raised to the column's minimum. With the system font the region column is
	    	// set to 70 and columns 3 to 7 to 100. Each width goes to both tables so header and
	    	// rows line up, and the sum is returned. For example, a 52-pixel label gives 62, while
	    	// a 20-pixel label gives 30, raised to 40 for the region column.
	    	int totalWidth = 0;
	    	int valueWidth = this.getFontMetrics(this.getFont()).stringWidth(regHeader.getText()) + 10;
	    	if (valueWidth < REGION_COL_WIDTH)
	    		valueWidth = REGION_COL_WIDTH;	    		
	    	if (ToolSetupSupport.useSystemFont())
	    	{
	    		valueWidth = 70;
	    	}
	    	regionsHeaderTable.getColumnModel().getColumn(REGION_COL).setPreferredWidth(valueWidth);	
	    	totalWidth += valueWidth;
	    	this.getColumnModel().getColumn(REGION_COL).setPreferredWidth(valueWidth);
	    	
	    	valueWidth = this.getFontMetrics(this.getFont()).stringWidth(inTolHeader.getText()) + 10;
	    	if (valueWidth < IN_TOL_COL_WIDTH)
	    		valueWidth = IN_TOL_COL_WIDTH;	    		
	    	regionsHeaderTable.getColumnModel().getColumn(IN_TOL_COL).setPreferredWidth(valueWidth);	
	    	totalWidth += valueWidth;
	    	this.getColumnModel().getColumn(IN_TOL_COL).setPreferredWidth(valueWidth);
	    	
	    	valueWidth = this.getFontMetrics(this.getFont()).stringWidth(validHeader.getText()) + 10;
	    	if (valueWidth < VALID_COL_WIDTH)
	    		valueWidth = VALID_COL_WIDTH;	    		
	    	regionsHeaderTable.getColumnModel().getColumn(VALID_COL).setPreferredWidth(valueWidth);	
	    	totalWidth += valueWidth;
	    	this.getColumnModel().getColumn(VALID_COL).setPreferredWidth(valueWidth);
	    	
	    	// In setTableSize's call minHeader receives the minus label; likewise maxHeader and
	    	// meanHeader receive the nominal and plus labels, and medianHeader receives the
	    	// statistic label.
	    	valueWidth = this.getFontMetrics(this.getFont()).stringWidth(minHeader.getText()) + 10;
	    	if (valueWidth < MINUS_COL_WIDTH)
	    		valueWidth = MINUS_COL_WIDTH;	
	    	if(ToolSetupSupport.useSystemFont())
	    	{
	    		valueWidth = 100;
	    	}
	    	regionsHeaderTable.getColumnModel().getColumn(MINUS_COL).setPreferredWidth(valueWidth);	
	    	totalWidth += valueWidth;
	    	this.getColumnModel().getColumn(MINUS_COL).setPreferredWidth(valueWidth);	
	    	
	    	valueWidth = this.getFontMetrics(this.getFont()).stringWidth(maxHeader.getText()) + 10;
	    	if (valueWidth < NOM_COL_WIDTH)
	    		valueWidth = NOM_COL_WIDTH;	    		
	    	if(ToolSetupSupport.useSystemFont())
	    	{
	    		valueWidth = 100;
	    	}
	    	regionsHeaderTable.getColumnModel().getColumn(NOM_COL).setPreferredWidth(valueWidth);	
	    	totalWidth += valueWidth;
	    	this.getColumnModel().getColumn(NOM_COL).setPreferredWidth(valueWidth);	    	
	    	
	    	valueWidth = this.getFontMetrics(this.getFont()).stringWidth(meanHeader.getText()) + 10;
	    	if (valueWidth < PLUS_COL_WIDTH)
	    		valueWidth = PLUS_COL_WIDTH;	    	
	    	if(ToolSetupSupport.useSystemFont())
	    	{
	    		valueWidth = 100;
	    	}
	    	regionsHeaderTable.getColumnModel().getColumn(PLUS_COL).setPreferredWidth(valueWidth);	
	    	totalWidth += valueWidth;
	    	this.getColumnModel().getColumn(PLUS_COL).setPreferredWidth(valueWidth);
	    	
	    	valueWidth = this.getFontMetrics(this.getFont()).stringWidth(medianHeader.getText()) + 10;
	    	if (valueWidth < DATA_COL_WIDTH)
	    		valueWidth = DATA_COL_WIDTH;
	    	if(ToolSetupSupport.useSystemFont())
	    	{
	    		valueWidth = 100;
	    	}
	    	regionsHeaderTable.getColumnModel().getColumn(DATA_COL).setPreferredWidth(valueWidth);	
	    	totalWidth += valueWidth;
	    	this.getColumnModel().getColumn(DATA_COL).setPreferredWidth(valueWidth);
	    	
	    	valueWidth = this.getFontMetrics(this.getFont()).stringWidth(percNumHeader.getText()) + 10;
	    	if (valueWidth < PERC_COL_WIDTH)
	    		valueWidth = PERC_COL_WIDTH;	    		
	    	if(ToolSetupSupport.useSystemFont())
	    	{
	    		valueWidth = 100;
	    	}
	    	regionsHeaderTable.getColumnModel().getColumn(PERC_COL).setPreferredWidth(valueWidth);	
	    	totalWidth += valueWidth;
	    	this.getColumnModel().getColumn(PERC_COL).setPreferredWidth(valueWidth);
	    	
	    	
	    	
	    	this.repaint();
	    	return totalWidth;
	    }    	 
    	
 }		
	
	/**
	 * Region is a helper class to maintain the distance measurements 
	 * of a given region of the tool.
	 */
	class Region
	{					
		/**
		 * Holds one row's measurements plus its minus, nominal and plus tolerances. The tolerances
		 * start at Java's default 0.0, so the three text fields made here show formatted zeros
		 * until the setters run.
		 */
		public Region (boolean inTol, boolean valid, double min, double max, double mean, 
				double median, double stdDev, int percValidPoints)
		{
			this.inTol_ = inTol;
			this.valid_ = valid;
			this.min_ = min;
			this.max_ = max;
			this.mean_ = mean;
			this.median_ = median;
			this.stdDev_ = stdDev;
			this.percValidPoints_ = percValidPoints;
			
			minusText_ = new JTextField (runtimePanel_.formatReal(minus_));
			nominalText_ = new JTextField (runtimePanel_.formatReal(nominal_));
			plusText_ = new JTextField (runtimePanel_.formatReal(plus_));
			if (!ToolSetupSupport.useSystemFont())
			{		
				minusText_.setFont(BaseRuntimePanel.PLAIN_FONT);
				nominalText_.setFont(BaseRuntimePanel.PLAIN_FONT);
				plusText_.setFont(BaseRuntimePanel.PLAIN_FONT);
			}				
			minusText_.setHorizontalAlignment(JTextField.CENTER);
			nominalText_.setHorizontalAlignment(JTextField.CENTER);
			plusText_.setHorizontalAlignment(JTextField.CENTER);
		}		
		
		public boolean isInTolerance()
		{
			return this.inTol_;
		}
		
		public boolean isValid()
		{
			return this.valid_;
		}
		
		public double getMin()
		{
			return this.min_;
		}
		
		public double getMax()
		{
			return this.max_;
		}

		public double getMean()
		{
			return this.mean_;
		}
		
		public double getMedian()
		{
			return this.median_;
		}
		
		public double getStdDev()
		{
			return this.stdDev_;
		}
		
		public int getPercValidPoints()
		{
			return this.percValidPoints_;
		}
		
		public JTextField getMinusText()
		{
			return this.minusText_;
		}

		public double getMinus()
		{
			return this.minus_;
		}
		
		public void setMinus(double minus)
		{
			// Writes the value into the text field, parses it back with LOCAL_TOL_PATTERN and
			// range-checks it with unbounded limits. Only when both steps succeed is minus_
			// replaced by the parsed number and the field reformatted. The stored value is what
			// survives that text round trip; on failure minus_ keeps its previous value.
			this.minusText_.setText(runtimePanel_.formatReal(minus));
			Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), 
					minusText_, new Double(this.minus_), LOCAL_TOL_PATTERN);
			
			if (val != null  && 
					consoleUtils_.isDecimalTextInRange(
							Localizer.getString("Setup_Error_Title"), val, 
							minusText_, this.minus_, 
							Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY,
							LOCAL_TOL_PATTERN))
			{
				this.minus_ = val.doubleValue();
				this.minusText_.setText(runtimePanel_.formatReal(this.minus_));			
			}
		}
		
		public JTextField getNominalText()
		{
			return this.nominalText_;
		}
		
		public double getNominal()
		{
			return this.nominal_;
		}

		public void setNominal(double nominal)
		{
			// Same text round trip as setMinus, applied to the nominal value.
			this.nominalText_.setText(runtimePanel_.formatReal(nominal));
			Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), 
					nominalText_, new Double(this.nominal_), LOCAL_TOL_PATTERN);
			
			if (val != null  && 
				consoleUtils_.isDecimalTextInRange(
						Localizer.getString("Setup_Error_Title"), val, 
						this.nominalText_, this.nominal_, 
						Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY,
						LOCAL_TOL_PATTERN))
			{
				this.nominal_ = val.doubleValue();
				this.nominalText_.setText(runtimePanel_.formatReal(this.nominal_));			
			}
		}
		
		public JTextField getPlusText()
		{
			return this.plusText_;
		}
				
		public double getPlus()
		{
			return this.plus_;
		}

		public void setPlus(double plus)
		{
			// Same text round trip again, applied to plus_.
			this.plusText_.setText(runtimePanel_.formatReal(plus));
			Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), 
					plusText_, new Double(this.plus_), LOCAL_TOL_PATTERN);
			
			if (val != null  && 
					consoleUtils_.isDecimalTextInRange(
							Localizer.getString("Setup_Error_Title"), val, 
							this.plusText_, this.plus_, 
							Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY,
							LOCAL_TOL_PATTERN))
			{
				this.plus_ = val.doubleValue();
				this.plusText_.setText(runtimePanel_.formatReal(this.plus_));			
			}
		}
	
		
		public void setTolerancePatched(boolean patched)
		{
			this.tolPatched_ = patched;
		}
		
		public boolean isTolerancePatched()
		{
			return this.tolPatched_;
		}
		//////////////////////// data members
		
		private boolean inTol_;
		private boolean valid_;
		private double min_;
		private double max_;
		private int percValidPoints_;
		private double mean_;
		private double median_;
		private double stdDev_;
		
		// Tolerance values and their patch state
		private double minus_;
		private double nominal_;
		private double plus_;		
		private boolean tolPatched_;
		// Display controls for the values 
		private JTextField minusText_;
		private JTextField nominalText_;
		private JTextField plusText_;
				
		// Console utils for parsing
		private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
		
		/**
		 * Four-decimal pattern RegionCellRenderer uses for the tolerance and statistic columns.
		 */
		static final String LOCAL_DIST_PATTERN = "##0.0000";		
	}
	
	/**
	 * RegionCellRenderer is the cellRenderer for the RegionsTable object. 
	 */
	class RegionCellRenderer extends DefaultTableCellRenderer
	{						
		/**
		 * One instance of each display component is reused for every cell, so each render call
		 * sets the text, opacity and background it needs. The pass and fail images are loaded as
		 * resources relative to this class and scaled to 12 by 12 pixels.
		 */
		public RegionCellRenderer()
		{	
			this.valueDisplay_ = new JTextField();
			this.valueDisplay_.setOpaque(false);
			this.valueDisplay_.setForeground(Color.BLACK);
			this.valueDisplay_.setEditable (false);
			this.ledTrueDisplay_ = new JLabel();
			this.ledFalseDisplay_ = new JLabel();
			this.numDisplay_ = new JLabel();
			Class clas = this.getClass();	
			// Scale the pass and fail images to small size.
			ImageIcon pass = new ImageIcon(clas.getResource("images/Online24.gif"));
			ImageIcon fail = new ImageIcon(clas.getResource("images/Failed24.png"));
			ImageIcon passIcon = new ImageIcon (pass.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));				
			ImageIcon failIcon = new ImageIcon (fail.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));	
			this.ledTrueDisplay_.setIcon(passIcon);
			this.ledTrueDisplay_.setHorizontalAlignment(JLabel.CENTER);
			this.ledFalseDisplay_.setIcon(failIcon);
			this.ledFalseDisplay_.setHorizontalAlignment(JLabel.CENTER);
			this.numDisplay_.setHorizontalAlignment(JLabel.CENTER);			
			if (!ToolSetupSupport.useSystemFont())
			{
				valueDisplay_.setFont(BaseRuntimePanel.PLAIN_FONT);
				numDisplay_.setFont(BaseRuntimePanel.PLAIN_FONT);
			}				
		}
				
		public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, 
				boolean hasFocus, int row, int column)
		{
			// The default result is kept only for tables other than RegionsTable; for RegionsTable
			// one of the shared components replaces it.
			JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
						
			// convert to the model column index
			column = table.convertColumnIndexToModel(column);
			
			// The default alignment of the displayed value.					
			this.valueDisplay_.setHorizontalAlignment(JTextField.RIGHT); // value
														
			// Row indexes are used directly on the model, which works because RegionsTable sets no
			// row sorter.
			if (table instanceof RegionsTable) 
			{
				// Get the region shown in this row.
				Region region = ((ResultsTableModel) table.getModel()).getResult(row);
												
				// Row 0 shows 1, and in an English locale row 999 shows 1,000 with its grouping
				// separator.
				if(column == RegionsTable.REGION_COL) 
				{
					this.valueDisplay_.setHorizontalAlignment(JTextField.CENTER);					
					comp = this.numDisplay_;
	                ((JLabel) comp).setText(numberFormatter_.format(row + 1));
					((JLabel)comp).setOpaque (true);
					if (isSelected)
					{
						((JLabel)comp).setBackground(RegionToPlaneMeasSetup.TABLE_SEL_BACKGROUND_COLOR);									
					}
					else
					{
						((JLabel)comp).setBackground(TABLE_GRID_COLOR);
					}					
				}
				else if (column == RegionsTable.IN_TOL_COL)
				{						
					// enabled/Disabled showing leds
					if (region.isInTolerance())
					{
						// Columns 1 and 2 share the same two icon labels, so opacity and
						// background are set again on every call.
						comp = ledTrueDisplay_;
					}
					else
					{
						comp = ledFalseDisplay_;
					}
					
					((JLabel)comp).setOpaque (true);
					if (isSelected)
					{
						((JLabel)comp).setBackground(RegionToPlaneMeasSetup.TABLE_SEL_BACKGROUND_COLOR);										
					}
					else
					{
						((JLabel)comp).setBackground(TABLE_GRID_COLOR);
					}					
				}		
				else if (column == RegionsTable.VALID_COL)
				{						
					// enabled/Disabled showing leds
					if (region.isValid())
					{
						comp = ledTrueDisplay_;
					}
					else
					{
						comp = ledFalseDisplay_;
					}
					
					((JLabel)comp).setOpaque (true);
					if (isSelected)
					{
						((JLabel)comp).setBackground(RegionToPlaneMeasSetup.TABLE_SEL_BACKGROUND_COLOR);										
					}
					else
					{
						((JLabel)comp).setBackground(TABLE_GRID_COLOR);
					}					
				}		
				// the remaining columns are shown as text fields.
				else
				{										
					// The remaining columns share valueDisplay_. Minus, nominal and plus use
					// LOCAL_DIST_PATTERN and show white text on the selection colour when their
					// row is selected.
					comp = this.valueDisplay_;
	
					((JTextField)comp).setOpaque (true);
					if (isSelected)
					{
						((JTextField)comp).setBackground(RegionToPlaneMeasSetup.TABLE_SEL_BACKGROUND_COLOR);											
					}
					else
					{
						((JTextField)comp).setBackground(TABLE_GRID_COLOR);									
					}
					
					if (column == RegionsTable.MINUS_COL)
					{						
						((JTextField)comp).setText (BaseSetupPanel.formatReal(region.getMinus(), Region.LOCAL_DIST_PATTERN));
																	
						comp.setOpaque (true);
						comp.setForeground(Color.BLACK);
						if (isSelected)
						{
							comp.setBackground(RegionToPlaneMeasSetup.TABLE_SEL_BACKGROUND_COLOR);
							comp.setForeground(Color.WHITE);
						}
					}
					else if (column == RegionsTable.NOM_COL)
					{
						((JTextField)comp).setText (BaseSetupPanel.formatReal(region.getNominal(), Region.LOCAL_DIST_PATTERN));
										
						comp.setOpaque (true);
						comp.setForeground(Color.BLACK);
						if (isSelected)
						{
							comp.setBackground(RegionToPlaneMeasSetup.TABLE_SEL_BACKGROUND_COLOR);
							comp.setForeground(Color.WHITE);
						}
					}
					else if (column == RegionsTable.PLUS_COL)
					{
						((JTextField)comp).setText (BaseSetupPanel.formatReal(region.getPlus(), Region.LOCAL_DIST_PATTERN));
										
						comp.setOpaque (true);
						comp.setForeground(Color.BLACK);
						if (isSelected)
						{
							comp.setBackground(RegionToPlaneMeasSetup.TABLE_SEL_BACKGROUND_COLOR);
							comp.setForeground(Color.WHITE);
						}
					}				
					else if (column == RegionsTable.PERC_COL)
					{
						((JTextField)comp).setText (String.valueOf(region.getPercValidPoints()) + " %");
					}						
					else if(column == RegionsTable.DATA_COL) // Min, Max, Mean, Median or Std Deviation
					{
						// Reads the summary panel's statistic combo through runtimePanel_, using
						// the same index order as updateDataColumn.
						switch (((RegToPlaneSummaryPanel)runtimePanel_).dataTypeCombo_.getSelectedIndex()) 
						{
							case 0: // Min Distance
								((JTextField)comp).setText (BaseSetupPanel.formatReal(region.getMin(), Region.LOCAL_DIST_PATTERN));
								break;
								
							case 1: // Max Distance
								((JTextField)comp).setText (BaseSetupPanel.formatReal(region.getMax(), Region.LOCAL_DIST_PATTERN));
								break;
								
							case 2: // Mean Distance
								((JTextField)comp).setText (BaseSetupPanel.formatReal(region.getMean(), Region.LOCAL_DIST_PATTERN));		
								break;
								
							case 3: // Median Distance
								((JTextField)comp).setText (BaseSetupPanel.formatReal(region.getMedian(), Region.LOCAL_DIST_PATTERN));
								break;
							
							case 4: // Standard Deviation
								((JTextField)comp).setText (BaseSetupPanel.formatReal(region.getStdDev(), Region.LOCAL_DIST_PATTERN));
								break;						
								
						}
					}					
				}
																					
			}	
		
			return comp;			
		}
		
		/**
		 * Formats the one-based region numbers in the default locale.
		 */
		private NumberFormat numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());
		private JTextField valueDisplay_; // Display the values in text format
		private JLabel ledTrueDisplay_; // displays image for True 
		private JLabel ledFalseDisplay_; // Displays image for False
		private JLabel numDisplay_; // Displays region numbers		
	}
}
