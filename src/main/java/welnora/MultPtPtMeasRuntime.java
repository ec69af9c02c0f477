/*
 * Shows the setup-time view of a multi-point-to-point measurement tool and declares the output
 * ports that view reads. The summary panel draws the tool's image with origin, point and segment
 * overlays, a pass/fail label, training and tolerance controls, and a table with one row per
 * measured distance. The table is a hidden-header JTable under a separate one-row header table,
 * and both get the same column widths. The panel fills the table in two ways: enterPanel polls the
 * tool's properties, while imageChanged reads a hashtable keyed by fullToolName_ plus the port
 * name. Each row is a Measurement built from the distance, scale factor and tolerance lists,
 * coloured from the In Tolerance List.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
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

import roieditor.LineListROI;
import roieditor.PolypointROI;

import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTLineSegmentList;
import vdcomm.WTOrigin;
import vdcomm.WTPointList;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTTolerance;
import vdcomm.WTToleranceList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTTolerance;
import vdi.VTToleranceList;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * <p>Title: MultPtPtMeasRuntime</p>
 *      This is the runtime bean for the MultPtPtMeas
 *      at the setup time. It displays the input image and tool outputs.
 * 
 */

public class MultPtPtMeasRuntime extends BaseToolRuntime
{

	/**
	 * Look-and-feel control colour, used as the grid and background of both tables and of every
	 * rendered cell so that the cells blend into the panel.
	 */
	static Color TABLE_GRID_COLOR = UIManager.getColor("control");

	/**
	 * Replaces the runtime panel created by the base class with the summary panel. The inner
	 * table, renderer and Measurement classes all cast runtimePanel_ to MPPMSummaryPanel, so this
	 * assignment must happen before any row is built.
	 */
	public MultPtPtMeasRuntime(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);
		
		this.runtimePanel_ = new MPPMSummaryPanel(tool, setupNotifier);                       
	}
		
	/**
	 * Function to create and return tool outputs specification
	 * to the parent class
	 */
	static ToolSetupSupport.ToolOutput getToolOutput()
	{
		// Declares eleven output ports in a fixed order. Their names are the same strings the
		// panel later passes to getProperty and, prefixed with fullToolName_, uses as hashtable
		// keys, so renaming a port here means renaming it in all of those lookups.
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(51);

        // Add outputs
        toolOutput.addPort("All In Tolerance", DataType.kBoolean, false);
        toolOutput.addPort("Input Image", DataType.kImage, false);        
        toolOutput.addPort("Tool Origin", DataType.kOrigin, false);
        toolOutput.addPort("Distance List", DataType.kRealList, false);
        // Line Segment List is the only port declared with the extra true and 4 arguments; every
        // other port uses the three-argument form.
        toolOutput.addPort("Line Segment List", DataType.kLineSegmentList, true, 4);
        toolOutput.addPort("Point List", DataType.kPointList, false);
        toolOutput.addPort("In Tolerance List", DataType.kBooleanList, false);
        toolOutput.addPort("Tolerance", DataType.kTolerance, false);
	    toolOutput.addPort("Tolerance List", DataType.kToleranceList, false);
		toolOutput.addPort("Scale Factor", DataType.kReal, false);
		toolOutput.addPort("Scale Factor List", DataType.kRealList, false);
	    return toolOutput;
	}


	/**
	 * This is a panel for displaying the Multipoint Point Measure at
	 * setup time.
	 */
	public class MPPMSummaryPanel extends BaseRuntimePanel
	{
		/**
		 * True while the constructor or enterPanel is running; both set it on entry and clear it
		 * on exit.
		 */
		private boolean initializing_;      
      
		/**
		 * Bound to the All In Tolerance port, and refreshed first whenever tool inputs or outputs
		 * are read.
		 */
		PassFailLabel passFailStatus_;                 
		private JLabel measLengthText_;         
		private JTextField enterTrainDistanceText_;  
		private JLabel scaleFactorText_;
		private JButton trainButton_;
		private JButton resetScaleFactorButton_;

		/**
		 * Training distance and its range start at 0 and unbounded; no method shown here changes
		 * them.
		 */
		private double trainDistance_ = 0d;
		private double minTrainDistance_ = Double.NEGATIVE_INFINITY;
		private double maxTrainDistance_ = Double.POSITIVE_INFINITY;
      
		// Various headers
		private JLabel numHeader_  = new JLabel(Localizer.getString("MPPM_Setup_Measurement_Header"));
		private JLabel sfHeader_  = new JLabel(Localizer.getString("Scale_Factor"));
		private JLabel minusHeader_  = new JLabel(Localizer.getString("Minus"));
		private JLabel nominalHeader_  = new JLabel(Localizer.getString("Nominal"));
		private JLabel plusHeader_  = new JLabel(Localizer.getString("Plus"));
		private JLabel actualHeader_  = new JLabel(Localizer.getString("Actual"));            
	
		/**
		 * These components form the measurement area. measTablePanel_ stacks the header strip
		 * above measTableScrollPanel_, which wraps the scroll pane holding measTable_.
		 */
		private JPanel measTablePanel_;
		private JPanel measTableScrollPanel_;
		private MeasurementTableModel measTableModel_;
		private MeasurementTable measTable_;
		private JScrollPane measTableScrollPane_;
		/**
		 * Extra right inset for measTablePanel_, set by the deferred task in setTableSize to -2
		 * when the vertical scrollbar shows and to 17 when it does not.
		 */
		private int measTableWidthDelta_ = 0;

		private JPanel measTableHeaderPanel_;
		/**
		 * A one-row table that acts as the column header, because measTable_ hides its own JTable
		 * header.
		 */
		private JTable measHeaderTable_;
      
		// Current selected measurement info
		private double selectedDistance_ = 0d;
		/**
		 * The scale factor starts at 1, the neutral value, while the selected distance starts at
		 * 0.
		 */
		private double selectedSF_ = 1d;
              
		// Keeps track of whether we are currently displaying the selected
		// ROIs or a tool's ROIs
		private boolean selectingROIs_;
                            
		// Subcomponents
		private ToleranceFields tolerancePanel_;

		// Keeps track of whether we are currently displaying the selected
		// list ROI or a tool's list ROI
		private boolean selectingMeas_;              


		/**
		 * Constructor
		 */
		public MPPMSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier)
		{
			// The base panel is built first, then the port specification is stored before
			// createPanels builds the components and ROIs. initializing_ brackets the whole build.
			super(tool, setupNotifier);
		
			initializing_ = true;

			toolRuntimePorts_ = getToolOutput();
		
			createPanels();
				
			initializing_ = false;
		}
   

		/**
		 * reads the tool inputs and outputs accordingly
		 */
		public void enterPanel()
		{
			// initializing_ is reset at the end even when the image is not valid, in which case
			// the image, ROIs and table keep their previous contents.
			initializing_= true;
			super.enterPanel();
	      
			boolean imageOK = isValidImageInPort();
			if (imageOK)
			{
				//get the Input Image and tool properties from the tool
				Port1 imagePort;

				// Fetches the image from the tool's Input Image property rather than from a
				// hashtable. Any exception, such as a failed cast, is shown as an error message
				// and the method goes on to the ROI and table updates.
				try
				{
					String imagePortName = "Input Image";
		
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					if (imagePropRef!=null)
					{
						imagePort = (Port1) imagePropRef.getProperty();
						VTImage vtImage = (VTImage) imagePort.getValue();
						WTImage wtImage = (WTImage) vtImage.getAsWTBase();
						imagePanel_.updateImage(wtImage);
					}
				}
				catch (Exception ex)
				{
					displayErrorMessage(ex.getMessage());
				}

			BaseImagePanel.PortROI portROI = null;
			// The Tool Origin overlay is shown or hidden according to showToolOriginValue each
			// time the panel is entered.
			portROI = imagePanel_.getPortROI("Tool Origin");
			if (portROI != null)
			{
				portROI.setVisible(showToolOriginValue());   
			}
			imagePanel_.updateROIs();

			// readToolInputs fills the table through refresh. readToolOutputs(null) then passes no
			// hashtable, so refreshDistances polls the tool too and rebuilds the rows. The rows
			// left on screen are the ones from this second pass.
			readToolInputs();
			readToolOutputs(null);                    
			}
			initializing_=false;
		}

      
		/**
		 * For the inputImagePanel set the toolInstance so that it can get the
		 * image from the tool instead of the Interface (e.g. PDTool)
		 */
		public void setToolInstance(Runnable1 toolInstance)
		{
			// Passes the new instance to the image panel and the pass/fail label so that all three
			// read from the same tool. The table reads the outer runtime's toolInstance_, not this
			// one.
			super.setToolInstance(toolInstance);
			imagePanel_.setToolInstance(toolInstance);
			passFailStatus_.setToolInstance(toolInstance);
		}

      
		/**
		 * Gets various tool inputs
		 */
		private void readToolInputs()
		{
			// Both calls share one catch, so an exception from the pass/fail label skips the table
			// refresh and only the message is shown.
			try
			{                           
				passFailStatus_.refresh();      

				measTable_.refresh();
			}
			catch(Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}


		/**
		 * Gets various tool outputs
		 * @param portValues The hashtable containing the port wt values
		 */
		private void readToolOutputs(Hashtable portValues)
		{
			// Called with null from enterPanel and with the port hashtable from imageChanged. The
			// null case makes both the label and the table poll the tool themselves.
			try
			{
				passFailStatus_.refresh(portValues);      

				measTable_.refreshDistances(portValues);
			}
			catch(Exception e)
			{
				displayErrorMessage(e.getMessage());
			}
		}
      

		/*
		 * Updates the runtime panel with the tool's port values.
		 */
		public boolean imageChanged(Hashtable portValues)
		{
			// Nothing is updated unless the base class accepts the image. The overlays are loaded
			// from the hashtable before the repaint, then the table is refilled and the segments
			// are recoloured from the same values.
			boolean imageOK = super.imageChanged(portValues);
			if (imageOK)
			{  
				getPointList(portValues); 
				getSegmentList(portValues);
				
				imagePanel_.repaint();
	   
				{
					readToolOutputs(portValues);
					updateROIs(portValues);
				}
		     
			}
			return imageOK;
		}

	  	/**
	  	 * Updates the ROI for the line segment lists and colors segments with
	  	 * tool's state lists.
	  	 * @param portValues The hashtable containing the port wt values
	  	 */
		public void updateROIs(Hashtable portValues)
		{
			// Styles the segment overlay with no arrows and with visible pass and fail colours. It
			// then loads the hashtable's segment list and uses the In Tolerance List as
			// per-segment states.
			ErrorTypeHolder error = new ErrorTypeHolder();

			LineListROI listROI = (LineListROI)imagePanel_.getBaseROI("Line Segment List");
			if(listROI!=null)
			{
				listROI.setArrowVisible(false);		   	  		          
				listROI.setTrueStateVisible(true);
				listROI.setFalseStateVisible(true);    			        		         
				listROI.setTrueStateColor(BaseRuntimePanel.DISPLAY_VALUE_ROI_PASS_COLOR);
				listROI.setFalseStateColor(BaseRuntimePanel.DISPLAY_VALUE_FAIL_COLOR);

				// When the hashtable has no segment list, the method returns here, after the
				// styling but before any state change. The overlay keeps the segments it already
				// had.
				WTLineSegmentList wtRectList = (WTLineSegmentList) portValues.get(fullToolName_+"Line Segment List");
				if(wtRectList!=null)
				{
					listROI.setLineList(wtRectList);
				}
				else
				{
					return;
				}
		        
				// The fail colour was set just above, so this branch runs whenever the overlay
				// reports the same colour object back.
				if(listROI.getFalseStateColor()==DISPLAY_VALUE_FAIL_COLOR)
				{
					boolean[] states = listROI.getStateList();          
					String listPortName = "In Tolerance List";
					WTBooleanList wtBooleanList = (WTBooleanList) portValues.get(fullToolName_+listPortName);
					if(wtBooleanList==null)
					{
						//no "In Tolerance List"
						listROI.setColor(Color.CYAN);
						listROI.setFailColor(Color.CYAN);
					}
					else
					{
						boolean[] tolList = wtBooleanList.getList();
						//make sure the latest list info is available
						if(tolList.length == listROI.getLineList().length())
						{
							states = tolList;
							listROI.setStateList(states);
						}    
					}
				}
			}      		   		   
		}
	  
		/**
		 * Updates the point list ROI from the port values.
		 * @param portValues The hashtable containing the port wt values
		 */
		private void getPointList(Hashtable portValues)
		{
			// A null hashtable, a missing Point List entry or an unregistered overlay all leave
			// the point overlay unchanged. Errors from the cast or the setters are shown as
			// messages.
			if (portValues != null)
			{
				String portName = "Point List";
				WTPointList wtList = (WTPointList)portValues.get(fullToolName_+portName);		       
				if(wtList!=null)
				{
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Point List");
					if (portROI != null)
					{
						try
						{
							PolypointROI listROI = (PolypointROI) portROI.getROI();
							WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_+"Tool Origin");
							// The origin is applied only when the hashtable holds one; otherwise
							// the overlay keeps its previous origin.
							if(wtOrigin!=null)
							{
								listROI.setOrigin(wtOrigin);
							}            		
							listROI.setPointListExtents(wtList);
						}
						catch(Exception e)
						{
							displayErrorMessage(e.getMessage());
						}
					}
				}         
			}
		}


		/**
		 * Updates the line segment list ROI from the port values.
		 * @param portValues The hashtable containing the port wt values
		 */
		private void getSegmentList(Hashtable portValues)
		{
			// Works like getPointList but for the segment overlay. The same list is set again in
			// updateROIs, which also applies the per-segment states.
			if (portValues != null)
			{
				String portName = "Line Segment List";
				WTLineSegmentList wtList = (WTLineSegmentList)portValues.get(fullToolName_+portName);

				if(wtList!=null)
				{
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Line Segment List");
					if (portROI != null)
					{
						try
						{
							LineListROI listROI = (LineListROI) portROI.getROI();
							WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_+"Tool Origin");
							if(wtOrigin!=null)
							{
								listROI.setOrigin(wtOrigin);
							}            			  
							listROI.setLineList(wtList);
						}
						catch(Exception e)
						{
							displayErrorMessage(e.getMessage());
						}
					}
				}         
			}
		}
		

		/**
		 * Creates all the components in this panel.
		 */
		private void createPanels()
		{
			// The two halves are created by the base panel before the ROIs are registered. The
			// lower-half content is then built and placed into the base panel's lowerHalf_
			// container.
			addPanelUpperHalf();
			addPanelLowerHalf();
	      
			createROIs();
	      
			// Creates the bottom panel of the runtime panel.
			JPanel lowerHalf = createLowerHalf();		

			lowerHalf_.add(lowerHalf);
		}


		/**
		 * Creates the ROIs
		 */
		private void createROIs()
		{
			//create lines without arrows
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			// Registers the three overlays by port name with their default colours. The point and
			// segment updates look them up by these exact names, and the segment overlay's cyan is
			// also the colour updateROIs falls back to.
			imagePanel_.addROIPortName("Point List", false, Color.ORANGE);
			imagePanel_.addROIPortName("Line Segment List", false, Color.CYAN);      
		}


		/**
		 * Creates the lower half of the runtime panel, containing the pass/fail
		 * status, scale factor, tolerance and measurements panels.
		 * @return Returns the lower half panel.
		 */
		private JPanel createLowerHalf()
		{
			//create components for the lower half panel
			JPanel passFailStatusPanel = createPassFailStatusPanel(toolInstance_);
			// The pass/fail panel is built first because it creates passFailStatus_, and the
			// measurements panel creates measTable_; setToolInstance and the refresh methods use
			// both. The four parts are stacked top to bottom in the order they are added.
			JPanel scaleFactorPanel = createScaleFactorPanel(toolInstance_);
			tolerancePanel_ = new ToleranceFields(toolInstance_);	      
			JPanel measurementsPanel = createMeasurementsPanel(toolInstance_);	      
	      
			// Create panel with all the components within this panel
			JPanel lowerHalf = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			
			// Without the system font the vertical gap is removed to keep the fixed-size layout
			// compact.
			if(!ToolSetupSupport.useSystemFont())
				((VerticalFlowLayout)lowerHalf.getLayout()).setVgap(0);
			
			lowerHalf.add(passFailStatusPanel);
			lowerHalf.add(scaleFactorPanel);
			lowerHalf.add(tolerancePanel_);
			lowerHalf.add(measurementsPanel);
	      
			// The negative left inset pulls the content 2 pixels to the left, and the right inset
			// leaves 3 pixels.
			lowerHalf.setBorder(new EmptyBorder(0, -2, 0, 3));
	      
			return lowerHalf;
		}


		/**
		 * Creates the pass/fail status indicator panel.
		 * @param toolInstance The instance of the tool.
		 * @return Returns the panel containing the pass/fail status indicator.
		 */
		private JPanel createPassFailStatusPanel(Runnable1 toolInstance)
		{
			// Pass/Fail status panel                      
			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			// Builds one left-aligned row: the Pass/Fail caption and status, a 35-pixel gap, and
			// the selected-length caption and value. measLengthText_ starts empty.
			passFailLabel.setBackground( BaseRuntimePanel.BACKGROUND_COLOR );
			
			if(!ToolSetupSupport.useSystemFont())
				passFailLabel.setFont(PLAIN_FONT);
			
			passFailLabel.setToolTipText(Localizer.getString("MPPM_Setup_Pass_Fail_Status_Tooltip"));
			       
			passFailStatus_ = new PassFailLabel(toolInstance, "All In Tolerance");
			passFailStatus_.setBackground( BaseRuntimePanel.BACKGROUND_COLOR );
			
			if(!ToolSetupSupport.useSystemFont())
				passFailStatus_.setFont(PLAIN_FONT);
			
			//current selected measured length has its own UI field...
			JLabel measLengthLabel = new JLabel(Localizer.getString("MPPM_Setup_Selected_Meas_Length_Label")+":");
			measLengthLabel.setBackground( BaseRuntimePanel.BACKGROUND_COLOR );
			
			if(!ToolSetupSupport.useSystemFont())
				measLengthLabel.setFont(PLAIN_FONT);
			
			measLengthLabel.setToolTipText(Localizer.getString("MPPM_Setup_Meas_Length_Tooltip"));

			measLengthText_ = new JLabel("");
			if(!ToolSetupSupport.useSystemFont())
				measLengthText_.setFont(PLAIN_FONT);
			
			JPanel measStatsPanel = new JPanel();
			((FlowLayout)measStatsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			// The negative top and bottom insets tighten the row against its neighbours; the outer
			// panel applies a second set of negative insets for the same purpose.
			measStatsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));
			measStatsPanel.add(passFailLabel);
			measStatsPanel.add(passFailStatus_);	  
	  
			measStatsPanel.add(Box.createHorizontalStrut(35));
			measStatsPanel.add(measLengthLabel);
			measStatsPanel.add(measLengthText_);         
			
			// Create the panel and add the components                                                
			JPanel passFailPanel = new JPanel();
			passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			passFailPanel.add(measStatsPanel);
			passFailPanel.setBorder(new EmptyBorder(-2, -4, -5, 0));
	      	      
			return passFailPanel;
		}


		/**
		 * Creates the panel displaying the training distance field, the scale
		 * factor and the "Train" and "Reset" buttons.
		 * @param toolInstance The instance of the tool.
		 * @return Returns the panel containing the scale factor indicator and
		 * "Train" button.
		 */
		private JPanel createScaleFactorPanel(Runnable1 toolInstance)
		{
			// Scale factor panel
			Font borderFont = getFont(); // Default font for borders
			// Titled borders use the default component font, or BOLD_FONT when the system font is
			// off. The same rule applies in the measurement and tolerance panels.
			if(!ToolSetupSupport.useSystemFont())
				borderFont = BOLD_FONT;
			
			// Panel holding the training distance and scale factor components
			JPanel trainScalePanel = new JPanel();
			((FlowLayout)trainScalePanel.getLayout()).setAlignment(FlowLayout.LEFT);
			// The etched titled border gives the group its caption, and the inner negative
			// EmptyBorder pulls the controls up into the title area.
			CompoundBorder border = BorderFactory.createCompoundBorder(
               BorderFactory.createTitledBorder(
               BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
               Localizer.getString("MPPM_Setup_Tol_Train_Scale_Prompt"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
            	new EmptyBorder(-5,-2, -3, 0));
			trainScalePanel.setBorder(border);
	      
			// Enter Training Length label
			JLabel enterTrainDistanceLabel = new JLabel(Localizer.getString("MPPM_Setup_Tol_Train_Distance_Label") + ":");
			       
			if(!ToolSetupSupport.useSystemFont())
				enterTrainDistanceLabel.setFont(PLAIN_FONT);
			
			enterTrainDistanceLabel.setToolTipText(Localizer.getString("MPPM_Setup_Tol_Train_Distance_Tooltip"));
			trainScalePanel.add(enterTrainDistanceLabel);
				  
			// Enter Training Length edit box
			enterTrainDistanceText_ = new JTextField();
			enterTrainDistanceText_.setText("");
			enterTrainDistanceText_.setHorizontalAlignment(JTextField.RIGHT);
			       
			if(!ToolSetupSupport.useSystemFont())
				enterTrainDistanceText_.setFont(PLAIN_FONT);
			
			// With the system font the field keeps its natural height and only the width is fixed
			// at 55 pixels; otherwise both sides are fixed at 55 by 20.
			if(!ToolSetupSupport.useSystemFont())
				enterTrainDistanceText_.setPreferredSize(new Dimension(55, 20));
			else
				enterTrainDistanceText_.setPreferredSize(new Dimension(55, enterTrainDistanceText_.getPreferredSize().height));
			
			// The distance field, scale-factor value and both buttons are created disabled, and no
			// method shown here enables them.
			enterTrainDistanceText_.setEnabled(false);
			trainScalePanel.add(enterTrainDistanceText_);
	      
			trainScalePanel.add(Box.createHorizontalStrut(5));
	      
			// Scale Factor label
			JLabel scaleFactorLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Label"));
			scaleFactorLabel.setToolTipText(Localizer.getString("MPPM_Setup_Tol_Scale_Factor_Tooltip"));
			
			if(!ToolSetupSupport.useSystemFont())
				scaleFactorLabel.setFont(PLAIN_FONT);
			
			scaleFactorLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Tooltip"));
			trainScalePanel.add(scaleFactorLabel);
			  
			// Scale Factor value label
			scaleFactorText_ = new JLabel("");
			
			if(!ToolSetupSupport.useSystemFont())
				scaleFactorText_.setFont(PLAIN_FONT);
			
			// setSizes is applied only for the fixed font, so with the system font the value label
			// and buttons size themselves to their text.
			if(!ToolSetupSupport.useSystemFont())
				setSizes(scaleFactorText_, new Dimension(55, 20));
			
			scaleFactorText_.setEnabled(false);
			trainScalePanel.add(scaleFactorText_);
	      
			// Train button
			trainButton_ = new JButton(Localizer.getString("Train"));
			trainButton_.setToolTipText(Localizer.getString("MPPM_Setup_Train_Tooltip"));
			
			if(!ToolSetupSupport.useSystemFont())
				trainButton_.setFont(PLAIN_FONT);
			
			// The 5-pixel margins keep the button text clear of the edge inside the 53-by-20 size
			// used with the fixed font.
			trainButton_.setMargin(new Insets(5, 5, 5, 5));
			
			if(!ToolSetupSupport.useSystemFont())
				setSizes(trainButton_, new Dimension(53, 20));
			
			trainButton_.setEnabled(false);
			trainScalePanel.add(trainButton_);
	      
			// Reset Scale Factor button
			resetScaleFactorButton_ = new JButton(Localizer.getString("Reset"));
			resetScaleFactorButton_.setToolTipText(Localizer.getString("MPPM_Setup_Reset_SF_Tooltip"));
			
			if(!ToolSetupSupport.useSystemFont())
				resetScaleFactorButton_.setFont(PLAIN_FONT);
			
			resetScaleFactorButton_.setMargin(new Insets(5, 5, 5, 5));
			
			if(!ToolSetupSupport.useSystemFont())
				setSizes(resetScaleFactorButton_, new Dimension(53, 20));
			
			resetScaleFactorButton_.setEnabled(false);
			trainScalePanel.add(resetScaleFactorButton_);
	      
			return trainScalePanel;
		}


		/**
		 * Creates the panel that displays the table of measurements.
		 * measTablePanel_-->|---->measTableHeaderPanel_-->JTable measHeaderTable_
		 *                   |---->measTableScrollPanel_-->JScrollPane measTableScrollPane_
		 *                                               -->JTable measTable_
		 * 
		 * @param toolInstance The instance of the tool
		 * @return Returns a panel that contains the measurement table
		 */
		private JPanel createMeasurementsPanel(Runnable1 toolInstance)
		{
			// Builds the titled measurements group. Inside it, a header strip holding the one-row
			// header table sits above a bevelled scroll pane holding measTable_, and both tables
			// start with the same column widths.
			Font borderFont = getFont(); // Default font for borders
			if(!ToolSetupSupport.useSystemFont())
				borderFont = BOLD_FONT;
			
			JPanel measTableOutterPanel = new JPanel();
			((FlowLayout)measTableOutterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
							Localizer.getString("MPPM_Setup_Measurements"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
							new EmptyBorder(-5, 0, -5, -5));		   
			measTableOutterPanel.setBorder(border);      
	      
			measTablePanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			measTableOutterPanel.add(measTablePanel_);
			((VerticalFlowLayout)measTablePanel_.getLayout()).setVgap(0);
			
			// Without the system font a 5-pixel right inset is added; the deferred task in
			// setTableSize later replaces this border using measTableWidthDelta_.
			if(!ToolSetupSupport.useSystemFont())
				measTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 5));
			else
				measTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 0));
	      
			// Panel holding the header table
			JPanel outterTablePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			outterTablePanel.setBorder(new EmptyBorder(-5, -5, -4, 0));
	      
			// Panel that holds the column headers for the table
			measTableHeaderPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
			measTableHeaderPanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));
	      
			if(!ToolSetupSupport.useSystemFont()) 
			{
				numHeader_.setFont(PLAIN_FONT);		  
				sfHeader_.setFont(PLAIN_FONT);
				minusHeader_.setFont(PLAIN_FONT);
				nominalHeader_.setFont(PLAIN_FONT);
				plusHeader_.setFont(PLAIN_FONT);
				actualHeader_.setFont(PLAIN_FONT);
			}
			numHeader_.setHorizontalAlignment(JLabel.CENTER);
			sfHeader_.setHorizontalAlignment(JLabel.CENTER);
			minusHeader_.setHorizontalAlignment(JLabel.CENTER);
			nominalHeader_.setHorizontalAlignment(JLabel.CENTER);
			plusHeader_.setHorizontalAlignment(JLabel.CENTER);
			actualHeader_.setHorizontalAlignment(JLabel.CENTER);
	      
			// Create the table model and table
			measHeaderTable_ = new JTable(1, 6);
			measHeaderTable_.getTableHeader().setVisible(false);
			measHeaderTable_.setCellSelectionEnabled(false);
			measHeaderTable_.setGridColor(TABLE_GRID_COLOR);
			measHeaderTable_.setRowSelectionAllowed(false);
			measHeaderTable_.setBackground(TABLE_GRID_COLOR);
			measHeaderTable_.setDoubleBuffered(false);
			measHeaderTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			// These values go into the table's first model, which setModel replaces just below.
			// The text shown comes from the renderer, which returns the header label for each
			// column regardless of the cell value.
			measHeaderTable_.getModel().setValueAt(numHeader_, 0, 0);
			measHeaderTable_.getModel().setValueAt(sfHeader_, 0, 1);
			measHeaderTable_.getModel().setValueAt(minusHeader_, 0, 2);
			measHeaderTable_.getModel().setValueAt(nominalHeader_, 0, 3);
			measHeaderTable_.getModel().setValueAt(plusHeader_, 0, 4);
			measHeaderTable_.getModel().setValueAt(actualHeader_, 0, 5);
			measHeaderTable_.setCellEditor(null);
			// The replacement model returns false for every cell in isCellEditable, so clicking
			// the header strip never starts an editor.
			measHeaderTable_.setModel
				(
				   new DefaultTableModel(1, 6)
				   {
				      public boolean isCellEditable(int row, int column)
				      {
				         return false;
				      }
				   }
				); 
			
			// Calls super first so that the default renderer is prepared, then returns the
			// matching header JLabel for columns 0 to 5. Any other column index would keep the
			// default component.
			DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer()
			{ 
				public Component getTableCellRendererComponent( JTable table, Object value,                                    
						 boolean isSelected, boolean hasFocus, int row, int column)
					{                
						JComponent comp = (JComponent)
							super.getTableCellRendererComponent( table, value,                                                 
									isSelected, hasFocus, row, column);                
					     
						if( column==0 )
						{
							comp = numHeader_;
						}
						else if( column==1 )
						{          
							comp = sfHeader_;                    
						}
						else if( column==2 )
						{          
							comp = minusHeader_;                    
						}
						else if( column==3 )
						{          
							comp = nominalHeader_;                    
						}
						else if( column==4 )
						{          
							comp = plusHeader_;                    
						}	
						else if( column==5)             
						{                   
							comp = actualHeader_;                 
						}         
			   
						return comp;     
					}          
			};  
	      
			// The header columns get the same preferred widths as the MeasurementTable constants
			// so that they line up with the body columns. For the same reason they are not
			// resizable.
			for (int i = 0; i < 6; i++)      
			{   
					TableColumn column = measHeaderTable_.getColumnModel().getColumn(i);      
					column.setCellRenderer(cellRenderer);               
					column.setCellEditor(null);          
					column.setResizable(false); 
					column.setHeaderValue(null);      
	   		      
					if(i==0)
						column.setPreferredWidth(MeasurementTable.MEASUREMENT_COL_WIDTH);
					else if(i==1)
						column.setPreferredWidth(MeasurementTable.SF_COL_WIDTH); 
					else if(i==2)
						column.setPreferredWidth(MeasurementTable.MINUS_COL_WIDTH); 
					else if(i==3)
						column.setPreferredWidth(MeasurementTable.NOM_COL_WIDTH);
					else if(i==4)
						column.setPreferredWidth(MeasurementTable.PLUS_COL_WIDTH);
					else if(i==5)
						column.setPreferredWidth(MeasurementTable.ACTUAL_COL_WIDTH);           
			}                     
			     
			measTableHeaderPanel_.add(measHeaderTable_);
			outterTablePanel.add(measTableHeaderPanel_);    		   
	      
			// JScrollPane containing measurements table
			measTableScrollPanel_ = new JPanel(new BorderLayout());
			// The model starts on an empty Vector that it keeps as its backing list. setTable
			// gives the model a link back to the table that displays it.
			Vector initPairs = new Vector();
			measTableModel_ = new MeasurementTableModel(initPairs);
			measTable_ = new MeasurementTable(measTableModel_);
			measTableModel_.setTable(measTable_);
			measTableScrollPane_ = new JScrollPane(measTable_);		   
			CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(
							BorderFactory.createBevelBorder(BevelBorder.LOWERED),
							"",TitledBorder.LEFT,TitledBorder.TOP ,PLAIN_FONT,Color.BLACK),
							new EmptyBorder(0,0,0,0));		   
			measTableScrollPanel_.setBorder(scrollBorder);
			// The negative top inset hides the gap the scroll pane would otherwise leave under the
			// header strip. The viewport uses the grid colour so that unused space matches the
			// cells.
			measTableScrollPane_.setBorder(new EmptyBorder(-5,0,0,0));
			measTableScrollPane_.getViewport().setBackground(TABLE_GRID_COLOR);
			measTableScrollPanel_.add(measTableScrollPane_, BorderLayout.CENTER);
	      
			// Set the components sizes based on OS font
			setTableSize();
	      
			// Add all the parts of the measurments panel
			measTablePanel_.add(outterTablePanel);
			measTablePanel_.add(measTableScrollPanel_);
	      
			return measTableOutterPanel;
		}
	  	  
		//  measTable_ panel sizes and column sizes
	   private void setTableSize()
	   {
	   	// Sets first-guess sizes, then defers the final sizing until after layout, when the
	   	// vertical scrollbar's visibility is known.
	   	if(!ToolSetupSupport.useSystemFont())
		   {
	   		measTablePanel_.setPreferredSize(new Dimension(280, 125));
	   		measTableScrollPanel_.setPreferredSize(new Dimension(200, 105));
		   }
	   	else
		   {
	   		measTablePanel_.setPreferredSize(new Dimension(350, 150));
	   		measTableScrollPanel_.setPreferredSize(new Dimension(100, 115));
		   }
	   	
	   	SwingUtilities.invokeLater
			(
					new Runnable()
	         {
	            public void run()
	            {                               
	               // When the vertical scrollbar is showing, the right inset shrinks by 2;
	               // otherwise 17 pixels are added. This way the width computed by resizeColumns
	               // does not produce a horizontal scrollbar.
	               if(measTableScrollPane_.getVerticalScrollBar().isVisible())
	               {                     
	                  //calculate for space used by the JScrollPane's Scrollbar
	                  //so that we can eliminate Horizontal ScrollBar.
	                  //if scrollbar is visible we minus 2
	                  //if it's not we add 17.
	                  measTableWidthDelta_ = -2;
	               }
	               else
	               {
	                  measTableWidthDelta_ = 17;
	               }  
	               
	               // resizeColumns returns the sum of the chosen column widths. For example, with
	               // every header narrower than its minimum the total is 30 + 4*60 + 80 = 350,
	               // which gives a panel width of 375 and a scroll panel width of 350.
	               int totalWidth = measTable_.resizeColumns(numHeader_,sfHeader_,
	                                                               minusHeader_,
	                                                               nominalHeader_,
	                                                               plusHeader_,
	                                                               actualHeader_);
	               
                  if(!ToolSetupSupport.useSystemFont())
                  {                  	
                  measTablePanel_.setPreferredSize(new Dimension(totalWidth+25, 120)); 
                  measTableScrollPanel_.setPreferredSize(new Dimension(totalWidth,100));
                  
                  measTablePanel_.setBorder(new EmptyBorder(0, -5, -5, 0 + measTableWidthDelta_));
                  
                  }
                  else
                  {
                  	measTablePanel_.setPreferredSize(new Dimension(totalWidth+25, 150)); 
                     measTableScrollPanel_.setPreferredSize(new Dimension(totalWidth,115));                     
                     measTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 0 + measTableWidthDelta_));
                     
                  }
	            }	            
	      	});
	   }   
	    
	   /**
	    * A titled row of three disabled text fields for the minus, nominal and plus tolerance. The
	    * values start at 0, and the fields start empty.
	    */
	   public class ToleranceFields extends JPanel
	   {
	      double minus_ = 0d;
	      double nominal_ = 0d;
	      double plus_ = 0d;
	      
	      JTextField enterMinusText_;
	      JTextField enterNominalText_;
	      JTextField enterPlusText_;
	  
	      protected Color disabledTextColor_;
	      
	      protected String matchPattern_ = "###0.#";	  
	      protected String tolerancePattern_ = "###0.#";	 
	      
	      Runnable1 toolInstance_;
	      String portName_;
	      
	      public ToleranceFields(Runnable1 toolInstance)
	      {
	         // Stores the instance passed by createLowerHalf, which is the panel's toolInstance_
	         // at build time; setToolInstance can replace it later.
	         toolInstance_ = toolInstance;
	      	
	         this.setLayout(new VerticalFlowLayout());
	         this.setBorder(new EmptyBorder(-5,-5,-3,-5));
	         ( (VerticalFlowLayout) this.getLayout()).setAlignment(
	            VerticalFlowLayout.LEFT);
	      
	         //Enter Tolerance Panel
	         JPanel enterTolPanel = new JPanel();
	         Font borderFont = getFont(); // Default font for borders
	         if(!ToolSetupSupport.useSystemFont())
	        	 borderFont = BOLD_FONT;
	         ((FlowLayout) enterTolPanel.getLayout()).setAlignment(FlowLayout.LEFT);
	         CompoundBorder border
	            = BorderFactory.createCompoundBorder(
	               BorderFactory.createTitledBorder(
	                  BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
	                  Localizer.getString("MPPM_Setup_Tol_Meas_Prompt"),
	                  TitledBorder.LEFT,
	                  TitledBorder.TOP, borderFont, Color.BLACK),
	                  new EmptyBorder( -5, -2, -3, 0));
	         enterTolPanel.setBorder(border);
	         add(enterTolPanel);
	         
	         //Enter Minus label
	         JLabel enterMinusLabel
	            = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Label"));
	         
	         if(!ToolSetupSupport.useSystemFont())
	        	 enterMinusLabel.setFont(PLAIN_FONT);
	         
	         enterMinusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Tooltip"));
	         enterTolPanel.add(enterMinusLabel);
	         
	         //Enter Minus text box
	         enterMinusText_ = new JTextField();
	         enterMinusText_.setText("");
	         enterMinusText_.setHorizontalAlignment(JTextField.RIGHT);
	         
	         if(!ToolSetupSupport.useSystemFont())
	        	 enterMinusText_.setFont(PLAIN_FONT);
	         
	         // Each tolerance field is 70 pixels wide. With the fixed font it is also 20 pixels
	         // tall; with the system font it keeps its natural height.
	         if(!ToolSetupSupport.useSystemFont())
	        	 enterMinusText_.setPreferredSize(new Dimension(70, 20));
	         else
	        	 enterMinusText_.setPreferredSize(new Dimension(70, enterMinusText_.getPreferredSize().height));
	         
	         enterMinusText_.setEnabled(false);
	         enterTolPanel.add(enterMinusText_);
	         
	         enterTolPanel.add(Box.createHorizontalStrut(15));
	         
	         //Enter Nominal label
	         JLabel enterNominalLabel
	            = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Label"));
	         
	         if(!ToolSetupSupport.useSystemFont())
	        	 enterNominalLabel.setFont(PLAIN_FONT);
	         
	         enterNominalLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Tooltip"));
	         enterTolPanel.add(enterNominalLabel);
	        
	         //Enter Nominal text box
	         enterNominalText_ = new JTextField();
	         enterNominalText_.setText("");
	         enterNominalText_.setHorizontalAlignment(JTextField.RIGHT);
	        
	         if(!ToolSetupSupport.useSystemFont())
	        	 enterNominalText_.setFont(PLAIN_FONT);
	         
	         if(!ToolSetupSupport.useSystemFont())
	        	 enterNominalText_.setPreferredSize(new Dimension(70, 20));
	         else
	        	 enterNominalText_.setPreferredSize(new Dimension(70, enterNominalText_.getPreferredSize().height));
	         
	         enterNominalText_.setEnabled(false);
	         enterTolPanel.add(enterNominalText_);
	         
	         enterTolPanel.add(Box.createHorizontalStrut(15));
	         
	         //Enter Plus label
	         JLabel enterPlusLabel
	              = new JLabel(Localizer.getString("Line_Gauge_Setup_Plus_Label"));
	         
	         if(!ToolSetupSupport.useSystemFont())
	        	 enterPlusLabel.setFont(PLAIN_FONT);
	         
	         enterPlusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Plus_Tooltip"));
	         enterTolPanel.add(enterPlusLabel);
	        
	         //Enter Plus text box
	         enterPlusText_ = new JTextField();
	         enterPlusText_.setText("");
	         enterPlusText_.setHorizontalAlignment(JTextField.RIGHT);
	         
	         if(!ToolSetupSupport.useSystemFont())
	        	 enterPlusText_.setFont(PLAIN_FONT);
	         
	         if(!ToolSetupSupport.useSystemFont())
	        	 enterPlusText_.setPreferredSize(new Dimension(70, 20));
	         else
	        	 enterPlusText_.setPreferredSize(new Dimension(70, enterPlusText_.getPreferredSize().height));
	         
	         enterPlusText_.setEnabled(false);
	         enterTolPanel.add(enterPlusText_);
	      }
	                     
	      /**
	       * @param toolInstance Sets the toolInstance_ attribute
	       */
	      public void setToolInstance(Runnable1 toolInstance)
	      {
	         // Only this panel's own reference changes; MPPMSummaryPanel.setToolInstance does not
	         // call this method.
	         toolInstance_ = toolInstance;
	      }
      
	   }	
	}         
     
	/**
	 * Renders measTable_ cells. The scale factor, tolerance and actual columns return the
	 * Measurement's own components instead of the default label, so their text comes from
	 * formatReal and not from the model value.
	 */
	class MeasurementCellRenderer extends DefaultTableCellRenderer
	{        
	   /**
	    * Formats row numbers with the default locale's grouping and digits.
	    */
	   private NumberFormat numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());
	   
	   public MeasurementCellRenderer()
	   {
	   }
	      
	   public Component getTableCellRendererComponent( JTable table,                                              
	                                                   Object value,                                              
	                                                   boolean isSelected,
	                                                   boolean hasFocus,
	                                                   int row,
	                                                   int column )
	   {
	      // The column is converted to the model index before it is compared with the
	      // MeasurementTable constants. The row is used unchanged as an index into the model's
	      // Vector.
	      JComponent comp = (JComponent)super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );               
	      column=table.convertColumnIndexToModel(column);                                                                               
	      if( table instanceof MeasurementTable )
	      {       
	            Measurement meas = ((MeasurementTableModel)table.getModel()).getMeasurement(row);   

	            // First column: measurement number
	            if( column == MeasurementTable.MEASUREMENT_COL )
	            {
	               comp.setOpaque(true);
	               comp.setForeground(Color.BLACK);
	               ((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
	               ((JLabel)comp).setText(numberFormatter_.format(row + 1)); // number labels (starting at 1)
	               ((JLabel)comp).setBackground(MultPtPtMeasRuntime.TABLE_GRID_COLOR);
	               
	               if(!ToolSetupSupport.useSystemFont())
	            	   comp.setFont(BaseRuntimePanel.PLAIN_FONT);
	            }
	            // Second column: Scale Factor
	            else if( column == MeasurementTable.SF_COL )
	            {
	               comp = meas.getScaleFactorText();
	               comp.setOpaque(true);
	               comp.setForeground(Color.BLACK);
	               comp.setBackground(MultPtPtMeasRuntime.TABLE_GRID_COLOR);
	            }
	            // Third column: Minus
	            else if( column==MeasurementTable.MINUS_COL )
	            {
	               comp = meas.getMinusText();
	               comp.setOpaque(true);
	               comp.setForeground(Color.BLACK);
	               comp.setBackground(MultPtPtMeasRuntime.TABLE_GRID_COLOR);
	            }
	            // Fourth column: Nominal
	            else if( column==MeasurementTable.NOM_COL)
	            {
	               comp = meas.getNominalText();
	               comp.setOpaque(true);
	               comp.setForeground(Color.BLACK);
	               comp.setBackground(MultPtPtMeasRuntime.TABLE_GRID_COLOR);
	            }
	            // Fifth column: Plus
	            else if( column==MeasurementTable.PLUS_COL )
	            {
	               comp = meas.getPlusText();
	               comp.setOpaque(true);
	               comp.setForeground(Color.BLACK);
	               comp.setBackground(MultPtPtMeasRuntime.TABLE_GRID_COLOR);
	            }
	            // Sixth column: Actual
	            else if( column == MeasurementTable.ACTUAL_COL )               
	            {
	               comp = meas.getActualText();
	               comp.setOpaque(true);                 
	               // A row whose state was cleared is shown in black. Otherwise passed_ chooses
	               // the pass or fail colour, and because passed_ starts false, a row never given
	               // a state shows the fail colour.
	               if(!meas.getHasState())
	               {	                	
	               	comp.setForeground(Color.BLACK);
	               }
	               else if( meas.getPassedState() )
	               {	               	
	               	comp.setForeground(BaseRuntimePanel.DISPLAY_VALUE_PASS_COLOR);
	               }
	               else
	               {	               	
	               	comp.setForeground(BaseRuntimePanel.DISPLAY_VALUE_FAIL_COLOR);
	               }                  
	               
                  ((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);                  
                  ((JLabel)comp).setBackground(MultPtPtMeasRuntime.TABLE_GRID_COLOR);	               
	            }
	      }
	         
	      return comp;                                
	   }            
	}
	
	/**
	 * This table contains a list of measurements and their corresponding
	 * properties.
	 */
	public class MeasurementTable extends JTable
	{      
	   /**
	    * A single renderer instance is shared by all six columns.
	    */
	   private MeasurementCellRenderer cellRenderer_;
	      
	   public MeasurementTable( TableModel model )
	   {        
	      super(model);
	      
	      cellRenderer_ = new MeasurementCellRenderer();                  
	                                                                   
	      // Header reordering is turned off and the header hidden, so the header table's fixed
	      // column order always matches this table's.
	      getTableHeader().setReorderingAllowed(false);
	      getTableHeader().setVisible(false);
	      setCellSelectionEnabled(false);
	      setGridColor(MultPtPtMeasRuntime.TABLE_GRID_COLOR);
	                                                                                                                                                                                     
	      TableColumnModel myColumnModel = getColumnModel();      
	      // The row height is fixed at 22 pixels, and AUTO_RESIZE_OFF keeps the preferred widths
	      // set below instead of stretching the columns to fill the viewport.
	      setRowHeight(22);
	      setRowSelectionAllowed(false);
	      setBackground(MultPtPtMeasRuntime.TABLE_GRID_COLOR);
	      setDoubleBuffered(false);
	      
	      setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	      TableColumn column = myColumnModel.getColumn(MEASUREMENT_COL);      
	      column.setCellRenderer(cellRenderer_);       
	      column.setCellEditor(null);          
	      column.setPreferredWidth(MEASUREMENT_COL_WIDTH);
	      column.setResizable(false);
	      column.setHeaderValue(null);
	         
	      column = myColumnModel.getColumn(SF_COL);
	      column.setCellRenderer(cellRenderer_);
	      column.setCellEditor(null);
	      column.setPreferredWidth(SF_COL_WIDTH);
	      column.setResizable(false);
	      column.setHeaderValue(null);
	         
	      column = myColumnModel.getColumn(MINUS_COL);               
	      column.setCellRenderer(cellRenderer_);          
	      column.setCellEditor(null);
	      column.setPreferredWidth(MINUS_COL_WIDTH);
	      column.setResizable(false);	
	      column.setHeaderValue(null);
	         
	      column = myColumnModel.getColumn(NOM_COL);               
	      column.setCellRenderer(cellRenderer_);          
	      column.setCellEditor(null);
	      column.setPreferredWidth(NOM_COL_WIDTH);
	      column.setResizable(false);	
	      column.setHeaderValue(null);      
	         
	      column = myColumnModel.getColumn(PLUS_COL);               
	      column.setCellRenderer(cellRenderer_);          
	      column.setCellEditor(null);
	      column.setPreferredWidth(PLUS_COL_WIDTH);
	      column.setResizable(false);	
	      column.setHeaderValue(null);                                         
	         
	      column = myColumnModel.getColumn(ACTUAL_COL);
	      column.setCellRenderer(cellRenderer_);
	      column.setCellEditor(null);
	      column.setPreferredWidth(ACTUAL_COL_WIDTH);
	      column.setResizable(false);
	      column.setHeaderValue(null);                                      
	   } 
	   
	   // Table column indices
	   static final int MEASUREMENT_COL = 0;
	   /**
	    * The column indices must match the order in MeasurementTableModel.getValueAt and the
	    * header table's label order.
	    */
	   static final int SF_COL = 1;
	   static final int MINUS_COL = 2;
	   static final int NOM_COL  = 3;
	   static final int PLUS_COL  = 4;
	   static final int ACTUAL_COL = 5;

	   // Column widths need to match the column widths of the measHeaderTable_ defined
	   // in the top part of this panel.
	   static final int MEASUREMENT_COL_WIDTH = 30;
	   /**
	    * These minimum widths are also used by the header table; resizeColumns can only widen a
	    * column beyond them.
	    */
	   static final int SF_COL_WIDTH = 60;
	   static final int MINUS_COL_WIDTH = 60;
	   static final int NOM_COL_WIDTH = 60;
	   static final int PLUS_COL_WIDTH = 60;
	   static final int ACTUAL_COL_WIDTH = 80;       
	         	   
	   
	   /**
	    * Sizes each column to its header text's width plus 10 pixels in this table's font, but
	    * never below the column constant. Each width is written to both this table and the header
	    * table, and the method returns their sum. For example, a 45-pixel header gives 55, which
	    * is raised to 60.
	    */
	   public int resizeColumns(JLabel measHeader, JLabel sfHeader, JLabel minusHeader, 
	                             JLabel nomHeader, JLabel plusHeader, JLabel actualHeader)
	   {	      	      
	      int valueWidth = 0;
	      int totalWidth = 0;
	      
	      valueWidth = getFontMetrics(getFont()).stringWidth(measHeader.getText())+10;
	      if(valueWidth < MEASUREMENT_COL_WIDTH)
	         valueWidth = MEASUREMENT_COL_WIDTH;
	      ((MPPMSummaryPanel) runtimePanel_).measHeaderTable_.getColumnModel().getColumn(MEASUREMENT_COL).setPreferredWidth(valueWidth); 
	      totalWidth = totalWidth + valueWidth;  
	      getColumnModel().getColumn(MEASUREMENT_COL).setPreferredWidth(valueWidth);	      	      	      
	      
	      valueWidth = getFontMetrics(getFont()).stringWidth(sfHeader.getText())+10;
	      if(valueWidth < SF_COL_WIDTH)
	         valueWidth = SF_COL_WIDTH;
	      ((MPPMSummaryPanel) runtimePanel_).measHeaderTable_.getColumnModel().getColumn(SF_COL).setPreferredWidth(valueWidth); 
	      totalWidth = totalWidth + valueWidth;
	      getColumnModel().getColumn(SF_COL).setPreferredWidth(valueWidth);
	      
	      valueWidth = getFontMetrics(getFont()).stringWidth(minusHeader.getText())+10;
	      if(valueWidth < MINUS_COL_WIDTH)
	         valueWidth = MINUS_COL_WIDTH;      
	      ((MPPMSummaryPanel) runtimePanel_).measHeaderTable_.getColumnModel().getColumn(MINUS_COL).setPreferredWidth(valueWidth);   
	      totalWidth = totalWidth + valueWidth;
	      getColumnModel().getColumn(MINUS_COL).setPreferredWidth(valueWidth);
	      
	      valueWidth = getFontMetrics(getFont()).stringWidth(nomHeader.getText())+10;
	      if(valueWidth < NOM_COL_WIDTH)
	         valueWidth = NOM_COL_WIDTH;      
	      ((MPPMSummaryPanel) runtimePanel_).measHeaderTable_.getColumnModel().getColumn(NOM_COL).setPreferredWidth(valueWidth);
	      totalWidth = totalWidth + valueWidth;
	      getColumnModel().getColumn(NOM_COL).setPreferredWidth(valueWidth);
	      
	      valueWidth = getFontMetrics(getFont()).stringWidth(plusHeader.getText())+10;
	      if(valueWidth < PLUS_COL_WIDTH)
	         valueWidth = PLUS_COL_WIDTH;      
	      ((MPPMSummaryPanel) runtimePanel_).measHeaderTable_.getColumnModel().getColumn(PLUS_COL).setPreferredWidth(valueWidth);
	      totalWidth = totalWidth + valueWidth;
	      getColumnModel().getColumn(PLUS_COL).setPreferredWidth(valueWidth);
	      
	      valueWidth = getFontMetrics(getFont()).stringWidth(actualHeader.getText())+10;
	      if(valueWidth < ACTUAL_COL_WIDTH)
	         valueWidth = ACTUAL_COL_WIDTH;      
	      ((MPPMSummaryPanel) runtimePanel_).measHeaderTable_.getColumnModel().getColumn(ACTUAL_COL).setPreferredWidth(valueWidth);
	      totalWidth = totalWidth + valueWidth;	      	      	      
	      getColumnModel().getColumn(ACTUAL_COL).setPreferredWidth(valueWidth);		       
	             	      		 
	      repaint();	
	      
	      return totalWidth;
	   }
	   	      
	   /**
	    * Refreshes the readings table by polling the tool
	    */
	   public void refresh()
	   {
	      // Rebuilds the rows by polling the tool's properties. Each distance becomes a row, and
	      // the scale factor and tolerance come from their lists by index, falling back to the
	      // single Tolerance and Scale Factor values when a list is too short. The patched flags
	      // of the two lists are copied onto every row.
	      PropertyReference propRef = null;
	      WTToleranceList wtTolList = null;
	      WTTolerance wtTol = null;
	      WTReal wtScaleFactor = null;
	      WTRealList wtSFList = null;
	      boolean newTolList = false;
	      boolean newSFList = false;
	      boolean tolPatched = false;
	      boolean sfPatched = false;
	        
	      // Clear the old list of measurements
	      ((MeasurementTableModel)getModel()).removeAll();
	      
	      try
	      {
	         propRef = toolInstance_.getProperty("Tolerance List");
	         if(propRef != null)
	         {
	         	Port1 port = (Port1)propRef.getProperty();
	         	VTToleranceList vtList = (VTToleranceList)port.getValue();
	            wtTolList = (WTToleranceList) vtList.getAsWTBase();
	            tolPatched = port.isPatched();
	         }
	         
	         propRef = toolInstance_.getProperty("Tolerance");
	         if(propRef != null)
	         {
	         	Port1 port = (Port1)propRef.getProperty();
	         	VTTolerance vtTol = (VTTolerance)port.getValue();
	            wtTol = (WTTolerance) vtTol.getAsWTBase();
	         }
	         
	         propRef = toolInstance_.getProperty("Scale Factor");
	         if(propRef != null)
	         {
	         	Port1 port = (Port1)propRef.getProperty();
	         	VTReal vtValue = (VTReal)port.getValue();
	            wtScaleFactor = (WTReal) vtValue.getAsWTBase();
	         }
	         
	         propRef = toolInstance_.getProperty("Scale Factor List");
	         if(propRef != null)
	         {
	         	Port1 port = (Port1)propRef.getProperty();
	         	VTRealList vtList = (VTRealList)port.getValue();
	            wtSFList = (WTRealList) vtList.getAsWTBase();
	            sfPatched = port.isPatched();
	         }
	         
	         propRef = toolInstance_.getProperty("Distance List");
	         if(propRef != null)
	         {
	         	Port1 port = (Port1)propRef.getProperty();
	         	VTRealList vtList = (VTRealList)port.getValue();
	            WTRealList wtList = (WTRealList) vtList.getAsWTBase();
      
	            double[] list = wtList.getList();
	            for (int i = 0; i < list.length; i++)
	            {
	               // Create a measurement for each distance and add the measurement
	               // to the measurement table
	               double actual = list[i];
	               double scaleFactor = 0d;
	               double minus = 0d;
	               double nominal = 0d;
	               double plus = 0d;
	               
	               // If there is no list entry for this distance, use the selected
	               // scale factor or tolerance object instead
	               if(wtSFList!=null && i < wtSFList.length()) 
	                  scaleFactor = wtSFList.getList()[i];
	               else if(wtScaleFactor!=null)
	               {
	               	scaleFactor = wtScaleFactor.getVal();
	               	newSFList = true;
	               }
	               
	               // A list longer than the distance list also counts as a mismatch. For example,
	               // 4 scale factors for 3 distances sets newSFList even though every row found an
	               // entry.
	               if(wtSFList!=null && list.length < wtSFList.length())
	                  newSFList = true;
	                              
	               if(wtTolList!=null && i < wtTolList.length())
	               {
	                  minus = wtTolList.getList()[i].getMinusTol();
	                  nominal = wtTolList.getList()[i].getNominal();
	                  plus = wtTolList.getList()[i].getPlusTol();
	               }
	               else if(wtTol!=null)
	               {
      	           minus = wtTol.getMinusTol();
	               nominal= wtTol.getNominal();
	               plus = wtTol.getPlusTol();
	               newTolList = true;
	               }
	            
	               if(wtTolList!=null && list.length < wtTolList.length())
	               	newTolList = true;
     
	               Measurement meas = new Measurement(scaleFactor, minus, nominal, plus, actual);
	               meas.setSFPatched(sfPatched);
	               meas.setTolerancePatched(tolPatched);
	               ((MeasurementTableModel)getModel()).appendData(meas);	               	                    	                         
	            }	            
	                        
	            // The lists don't match the distance list in length, so refresh
	            // the table manually.
	            if(newTolList || newSFList)
	            {
	            	// The invalidate and repaint run later on the Swing event thread, after the
	            	// current update has finished.
	            	SwingUtilities.invokeLater
	               (
						new Runnable()
						{
							public void run()
							{
	                     invalidate();
	                     repaint();
	                  }
	               });
	             }
                            
	             //update the pass/fail state for each measurement
	             String listPortName = "In Tolerance List";
	             PropertyReference listPortRef = toolInstance_.getProperty(listPortName);
	             Port1 listPort = (Port1)listPortRef.getProperty();
	             VTBooleanList vtBooleanList = (VTBooleanList)listPort.getValue();
	             WTBooleanList wtBooleanList = (WTBooleanList) vtBooleanList.getAsWTBase();
          
	             boolean[] tolList = wtBooleanList.getList();
	             MeasurementTableModel model = (MeasurementTableModel)getModel();
	             // The pass/fail states are applied only when the In Tolerance List has one entry
	             // per row. An empty list clears the state on every row, and any other length
	             // leaves the rows with the state they were built with.
	             if(tolList.length == model.getRowCount())
	             {
	               for (int i = 0; i < tolList.length; i++)
	               {
	               	model.getMeasurement(i).setPassedState(tolList[i]);
	               }         
	             }
	             else if(tolList.length == 0)
	             {
	               for (int i = 0; i < model.getRowCount(); i++)
	               {
	               	model.getMeasurement(i).setHasState(false);
	               }         
	             } 
	         }
	      } // try
	      catch(Exception e)
	      {
	         ((MPPMSummaryPanel)runtimePanel_).displayErrorMessage(e.getMessage()); 
	      }
	   } // refresh()

	   
	   /**
	    * Refreshes the readings table from the port values, or by polling the
	    * tool if no port values are given
	    * @param portValues The hashtable containing the port wt values
	    */
	   public void refreshDistances(Hashtable portValues)
	   {
	      // Rebuilds the rows either from the hashtable, using fullToolName_ plus the port name as
	      // the key, or by polling the tool when portValues is null. Unlike refresh it has no
	      // fallback to single values, so a missing list entry leaves 0 in that cell. Both patched
	      // flags stay false.
	      PropertyReference propRef = null;
	      WTToleranceList wtTolList = null;
	      WTRealList wtSFList = null;
	      WTRealList wtDistList = null;
	      WTBooleanList wtBooleanList = null;
	      boolean tolPatched = false;
	      boolean sfPatched = false;
	      ErrorTypeHolder error = new ErrorTypeHolder();
	            
	      // Clear the old list of measurements
	      ((MeasurementTableModel)getModel()).removeAll();
	      
	      try
	      {
	         if (portValues == null)
	         {
	         	propRef = toolInstance_.getProperty("Tolerance List");
		         if(propRef != null)
		         {
		         	Port1 port = (Port1)propRef.getProperty();
		         	VTToleranceList vtList = (VTToleranceList)port.getValue();
		            wtTolList = (WTToleranceList) vtList.getAsWTBase();
		         }
		         	
		         propRef = toolInstance_.getProperty("Scale Factor List");
		         if(propRef != null)
		         {
		         	Port1 port = (Port1)propRef.getProperty();
		         	VTRealList vtList = (VTRealList)port.getValue();
		            wtSFList = (WTRealList) vtList.getAsWTBase();		              
		         }
		         
		         propRef = toolInstance_.getProperty("Distance List");
		         if(propRef != null)
		         {
		         	Port1 port = (Port1)propRef.getProperty();
		         	VTRealList vtList = (VTRealList)port.getValue();
		            wtDistList = (WTRealList) vtList.getAsWTBase();            
		         }
	         }
	         else
	         {
	         	wtTolList = (WTToleranceList) portValues.get(runtimePanel_.fullToolName_+"Tolerance List");	              	          
	            wtSFList = (WTRealList) portValues.get(runtimePanel_.fullToolName_+"Scale Factor List");
	            wtDistList = (WTRealList) portValues.get(runtimePanel_.fullToolName_+"Distance List");            	              	          	               
	         }         	
         
	         // With no distance list the table is left empty after the clear above, but it is
	         // still invalidated and repainted.
	         if(wtDistList != null)
	         {
		         double[] list = wtDistList.getList();
		         for (int i = 0; i < list.length; i++)
		         {
		            // Create a measurement for each distance and add the measurement
		            // to the measurement table
		            double actual = list[i];
		            double scaleFactor = 0d;
		            double minus = 0d;
		            double nominal = 0d;
		            double plus = 0d;
		            
		            if(wtSFList!=null && i < wtSFList.length()) 
		               scaleFactor = wtSFList.getList()[i];
		            
		            if(wtTolList!=null && i < wtTolList.length())
		            {
		               minus = wtTolList.getList()[i].getMinusTol();
		               nominal = wtTolList.getList()[i].getNominal();
		               plus = wtTolList.getList()[i].getPlusTol();
		            }
		                                                    
		            Measurement meas = new Measurement(scaleFactor, minus, nominal, plus, actual);
		            meas.setSFPatched(sfPatched);
		            meas.setTolerancePatched(tolPatched);
		            ((MeasurementTableModel)getModel()).appendData(meas);	               	                    	                         
		         }    
		         
		         //update the pass/fail state for each measurement
		         if(portValues == null)
		         {
			         String listPortName = "In Tolerance List";
			         PropertyReference listPortRef = toolInstance_.getProperty(listPortName);
			         Port1 listPort = (Port1)listPortRef.getProperty();
			         VTBooleanList vtBooleanList = (VTBooleanList)listPort.getValue();
			         wtBooleanList = (WTBooleanList) vtBooleanList.getAsWTBase();
			         // An empty polled list is treated like a missing one, so every row then loses
			         // its pass/fail state.
			         if(wtBooleanList.length()==0)
			         	wtBooleanList = null;
		         }
		         else
		         {
		         	wtBooleanList = (WTBooleanList) portValues.get(runtimePanel_.fullToolName_+"In Tolerance List");
		         }
		                  	         
		         MeasurementTableModel model = (MeasurementTableModel)getModel();
		         // A list whose length differs from the row count changes nothing, so the rows
		         // keep their initial state and are coloured by the default passed_ value.
		         if(wtBooleanList != null)
		         {
			         boolean[] tolList = wtBooleanList.getList();		              
			         if(tolList.length == model.getRowCount())
			         {
			            for (int i = 0; i < tolList.length; i++)
			            {
			            	model.getMeasurement(i).setPassedState(tolList[i]);
			            }         
			         }	               
		         }
		         else
		         {
		         	for (int i = 0; i < model.getRowCount(); i++)
		            {
		            	model.getMeasurement(i).setHasState(false);
		            }       
		         }	         
	         }	         
	      } // try
	      catch(Exception e)
	      {
	         ((MPPMSummaryPanel)runtimePanel_).displayErrorMessage(e.getMessage()); 
	      }
	      
	      // These run even after an error, so the cleared or partly filled table is always
	      // redrawn.
	      invalidate();
	      repaint();
	   } // refreshDistances()       
	}   

	/**
	 * This is the table model for the measurements table
	 */
	public class MeasurementTableModel extends AbstractTableModel
	{      
	   /**
	    * Holds the rows in display order; the row number is the index into this Vector.
	    */
	   private MeasurementTable table_;
	   private Vector<Measurement> data_;

	   public MeasurementTableModel()
	   {      
	      this(new Vector<Measurement>());
	   }
	      
	   public MeasurementTableModel(Vector<Measurement> data)
	   {                  
	      setData(data);
	   }  
	      	   
	   public void setTable( MeasurementTable table )
	   {
	      table_ = table;
	   }
	      
	   public MeasurementTable getTable()
	   {
	      return table_;
	   }
	               
	   /**
	    * Returns the row number (starting at 1) for the first column and the
	    * corresponding measurement value for the other columns.
	    */  
	   public Object getValueAt( int row, int col )
	   {
	      // Column 0 returns the 1-based row number, and the other columns return the
	      // Measurement's stored doubles. The shared renderer replaces the component for columns 1
	      // to 5, so these values only reach the screen in column 0.
	      Object value = null;
	      Measurement measurement = getMeasurement(row);
	      if( col==MeasurementTable.MEASUREMENT_COL )
			value = Integer.valueOf(row+1);
	      else if( col==MeasurementTable.SF_COL )
			value = new Double(measurement.scaleFactor_);
	      else if( col==MeasurementTable.MINUS_COL )
	         value = new Double(measurement.minus_);
	      else if( col==MeasurementTable.NOM_COL )
	         value = new Double(measurement.nominal_);
	      else if( col==MeasurementTable.PLUS_COL )
	         value = new Double(measurement.plus_);
	      else if( col==MeasurementTable.ACTUAL_COL )
	         value = new Double(measurement.actual_);

	      
	      return value;
	   }   
	   

	   /**
	    * Relies on Vector.get, which throws ArrayIndexOutOfBoundsException for a row outside 0 to
	    * size minus 1.
	    */
	   public Measurement getMeasurement(int row)
	   {
	      return data_.get(row);
	   }      
	   
	   /**
	    * No table cells are editable.
	    */
	   public boolean isCellEditable( int row, int col )
	   {
	      // Always false, so no cell of measTable_ opens an editor.
	      boolean editable = false;
	      
	      return editable;
	   }   
	         
	   /**
	    * Returns the number of rows the table should display. Should
	    * equal the size of the table's data vector.
	    */
	   public int getRowCount()
	   {
	      // A null Vector counts as an empty table.
	      if( data_==null )
	         return 0;
	      return data_.size();
	   }   
	            
	   /**
	    * Returns the number of columns the table should display.
	    */
	   public int getColumnCount()
	   {
	      // Fixed at six columns to match the index constants in MeasurementTable.
	      return 6;
	   }
	   
	   /**
	    * Stores the caller's Vector itself, so appendData and removeAll change that same object.
	    */
	   public void setData( Vector<Measurement> data ) 
	   {         
	      data_ = data;
	   }   
	   public void appendData( Measurement meas )
	   {
		   data_.add(meas);
	   }   
	   public void removeAll()
	   {
		   data_.removeAllElements();
	   }   
	   public Vector<Measurement> getData()
	   {
	      return data_;
	   }
	   
	    
	}
   
	/*
	 * This class tracks all the data associated with a particular measure-
	 * ment.
	 */
	public class Measurement
	{
	   /**
	    * Holds one measurement's numbers together with the components that show them. The text
	    * fields and the label are created once in the constructor and are handed to the renderer
	    * each time the cell is painted.
	    */
	   private boolean passed_;
	   private double scaleFactor_;
	   private double minus_;
	   private double nominal_;
	   private double plus_;
	   private double actual_;
	   private boolean sfPatched_;
	   private boolean tolPatched_;
	   private JTextField scaleFactorText_;
	   private JTextField minusText_;
	   private JTextField nominalText_;
	   private JTextField plusText_;
	   private JLabel actualText_;
	   /**
	    * Starts true, so each new row is coloured pass or fail until the refresh code clears the
	    * state.
	    */
	   private boolean hasState_ = true;  
	   private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
	   
	   /**
	    * The scale factor is parsed with four decimals and the tolerances with two.
	    */
	   static final String LOCAL_SF_PATTERN = "##0.0000";
	   static final String LOCAL_TOL_PATTERN = "##0.00";
	   
	   /**
	    * Each value is formatted once through the panel's formatReal. The constructor reads
	    * runtimePanel_, so rows can only be built after the outer constructor has installed the
	    * summary panel.
	    */
	   public Measurement( double sf, double minus, double nom, double plus, double actual )
	   {            
	      scaleFactor_ = sf; 
	      minus_ = minus;
	      nominal_ = nom;
	      plus_ = plus;
	      actual_ = actual;	      
	      scaleFactorText_  = new JTextField(((MPPMSummaryPanel)runtimePanel_).formatReal(scaleFactor_));
	      minusText_  = new JTextField(((MPPMSummaryPanel)runtimePanel_).formatReal(minus_));
	      nominalText_  = new JTextField(((MPPMSummaryPanel)runtimePanel_).formatReal(nominal_));
	      plusText_  = new JTextField(((MPPMSummaryPanel)runtimePanel_).formatReal(plus_));
	      actualText_ = new JLabel(((MPPMSummaryPanel)runtimePanel_).formatReal(actual_));
	      
	      if(!ToolSetupSupport.useSystemFont())
	      {
		      scaleFactorText_.setFont(BaseRuntimePanel.PLAIN_FONT);
		      minusText_.setFont(BaseRuntimePanel.PLAIN_FONT);
		      nominalText_.setFont(BaseRuntimePanel.PLAIN_FONT);
		      plusText_.setFont(BaseRuntimePanel.PLAIN_FONT);
		      actualText_.setFont(BaseRuntimePanel.PLAIN_FONT);
	      }
		      
	      scaleFactorText_.setHorizontalAlignment(JLabel.CENTER);
	      minusText_.setHorizontalAlignment(JLabel.CENTER);
	      nominalText_.setHorizontalAlignment(JLabel.CENTER);
	      plusText_.setHorizontalAlignment(JLabel.CENTER);
	      actualText_.setHorizontalAlignment(JLabel.CENTER);      
	   }
	   
	   public JTextField getScaleFactorText() 
	   { 	        	      
	      return scaleFactorText_; 
	   }

	   
	   /**
	    * Writes sf into the field in the display format, then parses the field text back with
	    * formatTextToDecimal, which is given the old value and the four-decimal pattern. The new
	    * value is kept only when the parse returns a value that isDecimalTextInRange accepts
	    * between 0 and positive infinity; the field is then reformatted from the stored value.
	    */
	   public void setScaleFactor( double sf )
	   {
	      scaleFactorText_.setText(((MPPMSummaryPanel)runtimePanel_).formatReal(sf)); // Need to reformat decimal point locale
	      Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), 
         		                                   scaleFactorText_,
         		                                   new Double(scaleFactor_),
         		                                   LOCAL_SF_PATTERN);
	      
	      if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), 
	                                                              val,
	                                                              scaleFactorText_,	                                                              
	                                                              scaleFactor_,
		                                                           0.d, 
		                                                           Double.POSITIVE_INFINITY, LOCAL_SF_PATTERN))
	      {	      
	        scaleFactor_ = val.doubleValue();
	        scaleFactorText_.setText(((MPPMSummaryPanel)runtimePanel_).formatReal(scaleFactor_)); // Correct pattern for display
	      }
	   }

	   
	   public JTextField getMinusText()
	   { 	        	      
	      return minusText_; 
	   }
	   
	   
	   /**
	    * Follows the same format, parse and range-check steps as setScaleFactor, with the
	    * two-decimal pattern and no bounds.
	    */
	   public void setMinus( double minus )
	   {
	      minusText_.setText(((MPPMSummaryPanel)runtimePanel_).formatReal(minus)); // Need to reformat decimal point locale
	      Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), 
         		                                   minusText_,
         		                                   new Double(minus_),
         		                                   LOCAL_TOL_PATTERN);
	      
	      if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), 
            		                                           val,
            		                                           minusText_,	                                                              
            		                                           minus_,
                                                               Double.NEGATIVE_INFINITY, 
                                                               Double.POSITIVE_INFINITY, LOCAL_TOL_PATTERN))
	      {	      
	        minus_ = val.doubleValue();
	        minusText_.setText(((MPPMSummaryPanel)runtimePanel_).formatReal(minus_)); // Correct pattern for display
	      }
	   }

	   
	   public JTextField getNominalText()
	   { 	        	      
	      return nominalText_; 
	   }
	   
	   
	   /**
	    * Follows the same format, parse and range-check steps with no bounds, passing
	    * LOCAL_SF_PATTERN to both helpers.
	    */
	   public void setNominal( double nominal )
	   {
	      nominalText_.setText(((MPPMSummaryPanel)runtimePanel_).formatReal(nominal));
	      Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), 
         		                                   nominalText_,
         		                                   new Double(nominal_),
         		                                   LOCAL_SF_PATTERN);
	      
	      if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), 
	    		  							    val,
	    		  							    nominalText_,	                                                              
	    		  							    nominal_,
                                               Double.NEGATIVE_INFINITY, 
                                               Double.POSITIVE_INFINITY, LOCAL_SF_PATTERN))
	      {	      
	        nominal_ = val.doubleValue();
	        nominalText_.setText(((MPPMSummaryPanel)runtimePanel_).formatReal(nominal_)); // Correct pattern for display
	      }
	   }
	   
	      
	   public JTextField getPlusText()
	   { 	        	      
	      return plusText_; 
	   }
	   
	   
	   /**
	    * Follows the same steps as setMinus, with the two-decimal pattern and no bounds.
	    */
	   public void setPlus( double plus )
	   {
	      plusText_.setText(((MPPMSummaryPanel)runtimePanel_).formatReal(plus));
	      Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), 
         		                                   plusText_,
         		                                   new Double(plus_),
         		                                   LOCAL_TOL_PATTERN);
	      
	      if (val != null && consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), 
           		                                           val,
           		                                           plusText_,	                                                              
           		                                           plus_,
                                                              Double.NEGATIVE_INFINITY, 
                                                              Double.POSITIVE_INFINITY, LOCAL_TOL_PATTERN))
	      {	      
	        plus_ = val.doubleValue();
	        plusText_.setText(((MPPMSummaryPanel)runtimePanel_).formatReal(plus_)); // Correct pattern for display     	       
	      }
	   }
	   
	   
	   public JLabel getActualText()
	   { 	        	      
	      return actualText_; 
	   }
	   
	   
	   /**
	    * Unlike the other setters it stores the value directly, with no parsing or range check,
	    * and then updates the label.
	    */
	   public void setActualText( double actual )
	   {
	      actual_ = actual;
	      actualText_.setText(((MPPMSummaryPanel)runtimePanel_).formatReal(actual));
	   }   
	   	   
	   /**
	    * Read by the renderer only while hasState_ is true.
	    */
	   public void setPassedState( boolean passed )
	   {
	      passed_ = passed;
	   }
	   
	   
	   public boolean getPassedState()
	   {
	      return passed_;
	   }
	   
	   public void setHasState( boolean has )
	   {
	      hasState_ = has;
	   }
	   
	   
	   public boolean getHasState()
	   {
	      return hasState_;
	   }
	   
	   /**
	    * These flags are set to the source ports' isPatched value by refresh and to false by
	    * refreshDistances.
	    */
	   public void setSFPatched(boolean patched)
	   {
	   	sfPatched_ = patched;
	   }
	   
	   public boolean isSFPatched()
	   {
	   	return sfPatched_;
	   }
	   
	   public void setTolerancePatched(boolean patched)
	   {
	   	tolPatched_ = patched;
	   }
	   
	   public boolean isTolerancePatched()
	   {
	   	return tolPatched_;
	   }
	 }

	/**
	 * This class is useful for storing information about particular setup values. 
	 * So this chunk is flexible enough, there is a base class ToolSetupChunk and a 
	 * derived class ToolSetupChunk_, where the base has most the required information. 
	 * The infoOrdinal_ is useful for storing index values of the setup
	 */
	
	public class ToolSetupChunk_ extends ToolSetupChunk {
		// The setup index, i.e. which measurement in the list
	 	protected int infoOrdinal_ = 0;
		
	 	//Provides an encapsulated copy of the string representation of the chunk
	 	@Override
	 	public String getChunkString() {
	 		// Get the ToolSetupChunk part of the chunk string
	 		String chunkString = super.getChunkString();
	 		
	 		// Add the infoOrdinal_ to the end
	 		Integer infoOrdinal = new Integer(infoOrdinal_);
	 		// Appends the setup index after a colon. For example, a base string "X" with index 2
	 		// gives "X:2".
	 		String customChunkString = chunkString + ":" + infoOrdinal.toString();
	 				
	 		return customChunkString;
	 	}//getChunkString()
	    
	 	/**
	 	 * The base create fills strTok_ and version_. For version 1 the next token, trimmed,
	 	 * becomes infoOrdinal_; for example " 3 " gives 3. A non-numeric token makes the Integer
	 	 * constructor throw NumberFormatException.
	 	 */
	 	protected void create(String chunkString)
	 	{	 		
	 		// Initialize the strTok_ member
	 		super.create(chunkString);
	 		       
	 		if(strTok_!=null && version_ == 1)
	 		{      
	 			if(strTok_.hasMoreTokens() == true)
	        	{
	 				// The parsed Integer is auto-unboxed into the int field. When no token remains
	 				// the ordinal keeps its earlier value, which is 0 unless it was set before.
	 				Integer setupOrdinal=new Integer(strTok_.nextToken().trim());
	 				infoOrdinal_ = setupOrdinal;
	 			}
	           
	 			if(strTok_.hasMoreTokens() == true)
	 			{
	 				Boolean enableStatus = new Boolean(strTok_.nextToken().trim());
	 			}
	         
	 		} 	
	 	}//create(String chunkString)

	 	/**
         * @return Returns the infoOrdinal_.
         */
         int getInfoOrdinal()
         {
            // Returns the index of the measurement in the list that this chunk refers to; it is
            // package-private like its setter.
            return infoOrdinal_;
         }
         /**
          * @param ordinal The infoOrdinal_ to set.
          */
         void setInfoOrdinal(int ordinal)
         {
            // The new index is written out by the next getChunkString call.
            infoOrdinal_ = ordinal;
         }
	} // public class ToolSetupChunk_ extends vdi.ToolSetupChunk 
}
