/*
 * Shows a read-only runtime summary for a 3D hole-filling tool. The nested panel reads the tool's
 * ports in one of two ways: straight from the tool's properties when it is given null, or from a
 * port-value table keyed by the full tool name plus the port name. It then displays the area
 * threshold, the gap-filling flags, the output image, the 2D gap overlays and a 3D filled-point
 * shape. enterPanel loads the setup chunk into the shared toolSetupChunk_ field before reading
 * inputs and outputs, and the chunk's flag decides whether filled gaps are drawn. All four
 * controls are disabled, so values flow only from the tool to the display.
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
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.ShapeListROI;
import roieditor.Viewer3DInputHandler;

import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPointList3D;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTPointList3D;

import vdm.DataType;

import viewer3d.Shape3DVTK;
import viewer3d.ShapesFactory;

import zenriria.BaseImagePanel;
import zenriria.PatchableCheckBox;
import zenriria.PatchableRealTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime wrapper whose only job beyond the base class is to install HoleFillingSummaryPanel as
 * its runtime panel.
 */
public class HoleFilling3DRuntime extends BaseToolRuntime
{

	/**
	 * Shared by the outer class and the panel. enterPanel replaces it with a fresh ToolSetupChunk_
	 * each time and casts it back to read the display flag, so it must hold that subclass.
	 */
	ToolSetupChunk toolSetupChunk_;
	
	
   public HoleFilling3DRuntime(Tool1 tool, SetupNotifier setupNotifier)
   {
	   super(tool, setupNotifier);	
	   // The panel is an inner class, so it needs this enclosing instance and can only be built
	   // after the super call.
	   runtimePanel_ = new HoleFillingSummaryPanel(tool, setupNotifier); 	   
   }
   
   /**
    * Describes the port set for tool id 177, the same id passed to ShapesFactory for the 3D shape.
    * The port names added here must match the strings used by the patchable controls, the ROI
    * registrations and every port-value lookup below.
    */
   static ToolSetupSupport.ToolOutput getToolOutput()
   {
	   ToolSetupSupport.ToolOutputPort port = null;
	   ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(177);
	   
	   toolOutput.addPort("Output Image", DataType.kImage, false);
	   toolOutput.addPort("Tool Origin", DataType.kOrigin, false);
	   toolOutput.addPort("Area Threshold", DataType.kReal, false);
	   toolOutput.addPort("Point Cloud Gap Filling", DataType.kBoolean, false);
	   toolOutput.addPort("Enable Filled 3D Point List", DataType.kBoolean, false);
	   toolOutput.addPort("Filled 3D Point List", DataType.kPointList3D, false);
	   toolOutput.addPort("Filled Gap List", DataType.kShapeList, false);
	   toolOutput.addPort("Not Filled Gap List", DataType.kShapeList, false);
	   
	   return toolOutput;
   }

   
	public class HoleFillingSummaryPanel extends BaseRuntimePanel
	{
		
		
		/**
		 * Bound to the "Area Threshold" port. It, and the two patchable checkboxes, redraw
		 * themselves from either a port table or the tool's properties when refresh is called.
		 */
		private PatchableRealTextField   thresholdEntry_;
		/**
		 * A plain checkbox that is not bound to a port. Its state comes only from the setup chunk
		 * in enterPanel, and updateROIs reads it to decide whether filled gaps are visible.
		 */
		private JCheckBox 				  displayFilledHolesCB_;
		
		private PatchableCheckBox 		  pointCloudHoleFillingCB_;
		private PatchableCheckBox 		  enableFilledPointsCB_;
		
		/** Format pattern for limiting numbers to 4 decimal places */
		final static String fourPlaceMatchPattern_ = "####0.####";
		
		public HoleFillingSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier);
			// The port description is set before createPanels so that the controls and ROI names
			// built there refer to these ports.
			toolRuntimePorts_ = getToolOutput();
			
			createPanels();	
		}
		
		public void enterPanel()
		{
			super.enterPanel();
			// A fresh chunk is read from the tool on every entry. The flag is copied into the
			// checkbox before readToolOutputs runs, because updateROIs uses that checkbox state.
			toolSetupChunk_ = new ToolSetupChunk_();
			((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
			displayFilledHolesCB_.setSelected(((ToolSetupChunk_)toolSetupChunk_).getDisplayFilledHoleList());
			// Null tells both readers to take values from the tool's own properties rather than
			// from a result table.
			readToolInputs(null);
    		readToolOutputs(null);
    		
		}

		private void createPanels()
		{
			//SET UP THE UPPER AND LOWER HALVES
			addPanelUpperHalf();
			addPanelLowerHalf();
			
			
			JPanel outputPanel = createOutputPanel();
			
			JPanel outerSection = new JPanel();
			outerSection.setLayout(new VerticalFlowLayout(0) );
			//reduce the vertical gap between the component panels
			((VerticalFlowLayout)outerSection.getLayout()).setVgap(0);
			
			outerSection.add(outputPanel);
			
			JPanel outterPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
			// Negative insets pull the content slightly outward so it sits closer to the panel
			// edges.
			outterPanel.setBorder(new EmptyBorder(-1, -3, -5, -5));

			outterPanel.add(outerSection);
			
			// A larger fixed preferred size is applied only when the system font is in use.
			if(ToolSetupSupport.useSystemFont())
				outterPanel.setPreferredSize(new Dimension( 500, 700 ));

			// Overlay port names are registered with the image panel here, so updateROIs can later
			// find them with getPortROI.
			createROIs();

			lowerHalf_.add(outterPanel);
		}

		private JPanel createOutputPanel()
		{
			JPanel outputPanel = new JPanel();
			outputPanel.setLayout( new GridBagLayout() );
			outputPanel.setBorder(new EmptyBorder(0, 0, 0, 0) );
			
			
			JPanel leftPanel = new JPanel();
			leftPanel.setLayout( new GridBagLayout() );
			leftPanel.setBorder(new EmptyBorder(5, 0, 0, 0) );
			
			JLabel thresholdLabel = new JLabel(Localizer.getString("Hole_Filling_Setup_Area_Threshold") + ":" ); 
			thresholdEntry_  = new PatchableRealTextField( toolInstance_, "Area Threshold");
			thresholdEntry_.setToolTipText(Localizer.getString("Hole_Filling_Setup_Area_Threshold_TT"));
			// The pattern limits the displayed threshold to at most four decimal places.
			thresholdEntry_.setMatchPattern( fourPlaceMatchPattern_ );
			thresholdEntry_.setEnabled(false);
			
			displayFilledHolesCB_ = new JCheckBox(Localizer.getString("Hole_Filling_Setup_Display_Filled_Hole_List"));
			displayFilledHolesCB_.setToolTipText(Localizer.getString("Hole_Filling_Setup_Display_Filled_Hole_List_TT"));
			displayFilledHolesCB_.setEnabled(false);
			
			leftPanel.add(thresholdLabel, 
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
											GridBagConstraints.WEST, GridBagConstraints.NONE, 
											new Insets(3, 5, 0, 0), 0, 0) );
			
			leftPanel.add(thresholdEntry_, 
					new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
											GridBagConstraints.WEST, GridBagConstraints.NONE, 
											new Insets(3, 5, 0, 0), 0, 0) );
	
			// Spans both grid columns, so the checkbox sits on its own row under the label and the
			// entry.
			leftPanel.add(displayFilledHolesCB_, 
					new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, 
											GridBagConstraints.WEST, GridBagConstraints.NONE, 
											new Insets(3, 5, 0, 0), 0, 0) );
	
	
			JPanel rightPanel = new JPanel();
			rightPanel.setLayout( new GridBagLayout() );
			rightPanel.setBorder(new EmptyBorder(5, 5, 5, 5) );
			
 		   	Font borderPlainFont = rightPanel.getFont();
		   	if( !ToolSetupSupport.useSystemFont() )
		   		borderPlainFont = BOLD_FONT;
	   		rightPanel.setBorder( BorderFactory.createTitledBorder(
	   				BorderFactory.createEtchedBorder(),Localizer.getString("Hole_Filling_Setup_3D_Image"),
	   	    	TitledBorder.LEFT,TitledBorder.TOP,
	   	    	borderPlainFont,Color.BLACK) );
	   		
			pointCloudHoleFillingCB_ = new PatchableCheckBox(Localizer.getString("Hole_Filling_Setup_Point_Cloud_Hole_Filling"), toolInstance_, "Point Cloud Gap Filling" );
			pointCloudHoleFillingCB_.setToolTipText(Localizer.getString("Hole_Filling_Setup_Point_Cloud_Hole_Filling_TT") );	
			pointCloudHoleFillingCB_.setEnabled(false);
			
			enableFilledPointsCB_ = new PatchableCheckBox(Localizer.getString("Hole_Filling_Setup_Enable_Filled_Points_List"), toolInstance_, "Enable Filled 3D Point List" );
			enableFilledPointsCB_.setToolTipText(Localizer.getString("Hole_Filling_Setup_Point_Cloud_Hole_Filling_TT") );	
			enableFilledPointsCB_.setEnabled(false);
			
			rightPanel.add(pointCloudHoleFillingCB_, 
							new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
													GridBagConstraints.WEST, GridBagConstraints.NONE, 
													new Insets(3, 0, 0, 0), 0, 0) );
			
			rightPanel.add(enableFilledPointsCB_, 
							new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
													GridBagConstraints.WEST, GridBagConstraints.NONE, 
													new Insets(3, 23, 5, 0), 0, 0) );	
			
			outputPanel.add(leftPanel, 
							new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
													GridBagConstraints.WEST, GridBagConstraints.NONE, 
													new Insets(3, 5, 0, 0), 0, 0) );
	
			outputPanel.add(rightPanel, 
							new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, 
													GridBagConstraints.WEST, GridBagConstraints.NONE, 
													new Insets(3, 5, 0, 0), 0, 0) );
			// With the custom font the entry gets a smaller preferred size (81x20) than with the
			// system font (100x22).
			if( !ToolSetupSupport.useSystemFont())
			{
				thresholdLabel.setFont(PLAIN_FONT);
				thresholdEntry_.setFont(PLAIN_FONT);
				displayFilledHolesCB_.setFont(PLAIN_FONT);
				pointCloudHoleFillingCB_.setFont(PLAIN_FONT);
				enableFilledPointsCB_.setFont(PLAIN_FONT);
				thresholdEntry_.setPreferredSize( new Dimension(81, 20) );
			}
			else
				thresholdEntry_.setPreferredSize( new Dimension(100, 22) );
			
			return outputPanel;
		}

		private void  createROIs()
		{	// Enter the port name descriptions in the order they need to be drawn. 
			// Filled gaps are drawn in green; the origin and unfilled gaps are drawn in red.
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			imagePanel_.addROIPortName("Filled Gap List", false, Color.GREEN);
			imagePanel_.addROIPortName("Not Filled Gap List", false, Color.RED);
		}

		/**
		 * Inputs are refreshed before outputs, both from the same result table.
		 */
		public void checkDataUpdates(Hashtable portValues)
		{
			readToolInputs(portValues);
			readToolOutputs(portValues);
		}

		/**
		 * create3DShapes
		 * 	pass in null if called from PROPERTY changed event.
		 *  else pass in port value table from output portValues_
		 * 
		 * @param portValues 
		 */
		private void create3DShapes(Hashtable portValues)
		{
		    // Without an image in the ROI editor there is no image address to attach the shape to,
		    // so nothing is drawn.
		    if( imagePanel_.getROIEditor().getImage() != null )
		    {		    	
		    	String portNameFilled3DPoints = "Filled 3D Point List";
		    	WTPointList3D wtPointList3D = null;
		    	try {
			    					    		
					// With no table, the point list is read from the port's current value on the
					// tool itself.
					if( portValues == null )
					{	
						PropertyReference propRef = toolInstance_.getProperty(portNameFilled3DPoints);
						if( propRef != null )
						{
							Port1 port = (Port1)propRef.getProperty();
							VTPointList3D vtPointList3D = (VTPointList3D)port.getValue();	   	    
							wtPointList3D = (WTPointList3D) vtPointList3D.getAsWTBase();				
						}
							
					}
					else
					{
						// Table keys are the full tool name joined directly to the port name.
						wtPointList3D = (WTPointList3D)portValues.get( fullToolName_ + portNameFilled3DPoints );
					}										   
				}
				catch(Exception ex)
				{
					// Any failure here leaves the list null, for example a missing value or an
					// unexpected type. The factory below is still called with that null.
					wtPointList3D = null;
				}
		    	
				Shape3DVTK pointList3D = ShapesFactory.GetFactory().GetShapeForTool(177, wtPointList3D, portNameFilled3DPoints, ToolSetupSupport.PASSING_ROI_COLOR, ToolSetupSupport.NON_STATUS_MODEL_COLOR);

				// The current tool name is set on the editor before the shape is added and the 3D
				// view is refreshed.
				imagePanel_.getROIEditor().setCurrentToolName(toolInstance_.getName());
				
				String imageIP = imagePanel_.getROIEditor().getImage().getIpAddr();

				Viewer3DInputHandler.AddShape(imageIP, toolInstance_.getName(),
					portNameFilled3DPoints, pointList3D);
				
				imagePanel_.getROIEditor().refresh3DShapes();
		    }
		}
	   	/**
	   	 * Rebinds the three patchable controls so their later refresh calls read from the new
	   	 * tool. displayFilledHolesCB_ is not rebound because it has no port.
	   	 */
	   	public void setToolInstance(Runnable1 toolInstance)
	   	{
	   		super.setToolInstance(toolInstance);  

	   		
	   		thresholdEntry_.setToolInstance( toolInstance );  
	   		pointCloudHoleFillingCB_.setToolInstance( toolInstance );
	   		enableFilledPointsCB_.setToolInstance( toolInstance );

	   	}

		/**
		 * readToolInputs(Hashtable portValues)
		 * 	- Reads all tool inputs for this tool to display current values
		 * 
		 *
		 */
		private void readToolInputs(Hashtable portValues)
		{
		      try{
		    	  // An empty table is treated like null, so the controls fall back to the tool's
		    	  // properties instead of finding no entries.
		    	  Hashtable portValuesControls = portValues;
			      if(portValuesControls != null && portValuesControls.isEmpty() )
			    	  portValuesControls = null;
			      
		    	  thresholdEntry_.refresh(portValuesControls);
		    	  pointCloudHoleFillingCB_.refresh(portValuesControls);
		    	  enableFilledPointsCB_.refresh(portValuesControls);
		      }            
		      catch(Exception e){
			          // Failures are reported in the panel rather than thrown to the caller.
			          displayErrorMessage(e.getMessage());
		      }
		}

		

		private void readToolOutputs(Hashtable portValues)
		{
		  try{		      
			  // The output image is reloaded from the tool only when no table is given and
			  // isValidImageInPort accepts it. A table that is non-null but empty skips this step.
			  if( portValues == null )
			  {
				  boolean imageOK = isValidImageInPort();
				  if( imageOK )
				  {
		   			 // Get image
		  	    	  String imagePortName = "Output Image";
		  	    	  PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName); 
		  	    	  if( imagePropRef != null )
		  	    	  {
		  	    		  Port1 imagePort = (Port1)imagePropRef.getProperty();
		  	    		  VTImage vtImage = (VTImage)imagePort.getValue(); 		      		  
		  	    		  WTImage wtImage = (WTImage)vtImage.getAsWTBase();
		  	    		  imagePanel_.updateImage(wtImage); 		
		  	    	  }
				  }

			  }
			  
			  // Here an empty table also becomes null. For example, an empty table leaves the
			  // image alone, then hides every overlay and reads the 3D points from the tool's
			  // properties.
			  Hashtable portValuesControls = portValues;
		      if(portValuesControls != null && portValuesControls.isEmpty() )
		    	  portValuesControls = null;		      
		      
		      this.updateROIs(portValuesControls);
		      create3DShapes(portValuesControls);
		      		        	            
		  }            
		  catch(Exception e){
		          displayErrorMessage(e.getMessage());
		  }		
		}
		
		public boolean imageChanged(Hashtable portValues)
		{
			// Returns false only when no image could be obtained at all. Any non-null image is
			// passed to updateImage, whether or not it has depth data or a point cloud.
			boolean imageOK = true;
			
  			WTImage wtImage = null;
			String imagePortName = "Output Image";
			// With no table, the image comes from the tool's "Output Image" port. A read failure
			// is shown to the user and treated as no image.
			if( portValues == null )
			{
	  	    	  PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName); 
	  	    	  Port1 imagePort = (Port1)imagePropRef.getProperty();
	  	    	  try{
	  	    		  VTImage vtImage = (VTImage)imagePort.getValue();
	  	    		  wtImage = (WTImage)vtImage.getAsWTBase();
	  	    	  }
	  	    	  catch(Exception ex)
	  	    	  {
	  	    		  wtImage = null;
	  	    		  displayErrorMessage(ex.getMessage());
	  	    	  }	
			}
			else
				wtImage = (WTImage)portValues.get( fullToolName_ + imagePortName );
			
			if( wtImage != null && wtImage.getDepthLength() > 0 && 
					wtImage.getPointCloud() != null &&
					wtImage.getPointCloud().getList() != null && wtImage.getPointCloud().getList().length != 0 )
			{
				imagePanel_.updateImage(wtImage); 	
			}
			else if( wtImage != null )
			{
				imagePanel_.updateImage(wtImage);
			}
			else
				imageOK = false;
			
			// The origin value is shown only when an image exists, but inputs and outputs are
			// re-read in every case.
			if( imageOK )
				showToolOriginValue(portValues);
    		readToolInputs(portValues);
    		readToolOutputs(portValues);
			
			return imageOK;
		}

		/**
		 * updateROIs
		 * 
		 * - Updates displayed graphics.
		 * 
		 * @param portValues
		 */
		public void updateROIs(Hashtable portValues)
		{
			String portNameOrigin = "Tool Origin";
			String portFilledHoles = "Filled Gap List";
			String portNotFilledHoles = "Not Filled Gap List";

  	    	BaseImagePanel.PortROI portROI = null;
			// Without port values there is no result to draw, so the origin and gap
			// overlays are hidden.
			if( portValues == null )
			{
				//hide origin
				portROI = imagePanel_.getPortROI(portNameOrigin);
				if( portROI != null )
					portROI.setVisible(false);
	      		
				//hide filled gap list
	      		portROI = imagePanel_.getPortROI(portFilledHoles);
	      		if( portROI != null )
	      			portROI.setVisible(false);
	      		
				//hide not filled gap list
	      		portROI = imagePanel_.getPortROI(portNotFilledHoles);
	      		if( portROI != null )
	      			portROI.setVisible(false);
			}
			else
			{
				// Origin visibility follows showToolOriginValue() instead of always being on.
				portROI = imagePanel_.getPortROI(portNameOrigin);
				if( portROI != null )
					portROI.setVisible(showToolOriginValue());		
				
				String portName = portFilledHoles;

				// The filled-gap overlay is touched only when the table holds a list for it. Its
				// visibility then follows the display checkbox, which was seeded from the setup
				// chunk.
				WTShapeList wtShapeList = (WTShapeList)portValues.get(fullToolName_ + portName);
				if( wtShapeList != null )
				{
					portROI = imagePanel_.getPortROI(portName);
					if( portROI != null )
					{
						portROI.setVisible(displayFilledHolesCB_.isSelected());
						try {
							ShapeListROI polyPointROI = (ShapeListROI)portROI.getROI();																																	

							// The origin is set only when the table has one; otherwise the ROI
							// keeps whatever origin it already held.
							WTOrigin wtOrigin = (WTOrigin)portValues.get( fullToolName_ + portNameOrigin );
							if( wtOrigin != null)
								polyPointROI.setOrigin( wtOrigin );

							polyPointROI.setShapeList( wtShapeList );
							polyPointROI.setSelected(false);
						} catch (Exception e) {
							displayErrorMessage(e.getMessage());
						}	
					}
				}

				// Unlike filled gaps, unfilled gaps are always made visible whenever the table
				// holds a list for them.
				WTShapeList wtNotFilledList = (WTShapeList)portValues.get(fullToolName_ + portNotFilledHoles);
				if( wtNotFilledList != null )
				{
					portROI = imagePanel_.getPortROI(portNotFilledHoles);
					if( portROI != null )
					{
						portROI.setVisible(true);
						try {
							ShapeListROI notFilledROI = (ShapeListROI)portROI.getROI();
							WTOrigin wtOrigin = (WTOrigin)portValues.get( fullToolName_ + portNameOrigin );
							if( wtOrigin != null)
								notFilledROI.setOrigin( wtOrigin );
							notFilledROI.setShapeList( wtNotFilledList );
							notFilledROI.setSelected(false);
						} catch (Exception e) {
							displayErrorMessage(e.getMessage());
						}
					}
				}
			}
		}
	

	
	}
	
	/**
	 * Adds two colon-separated fields after the base chunk string: an ordinal and the
	 * display-filled-holes flag, in that order.
	 */
	public class ToolSetupChunk_ extends ToolSetupChunk
	{
		protected int infoOrdinal_ = 0;
		protected boolean displayFilledHoleList_ = false;
		
		/**
		 * For example, base text B with ordinal 0 and the flag set gives "B:0:true"; create reads
		 * the two extra fields back in the same order.
		 */
		public String getChunkString()
		{
			final String sep = ":";
			
			String chunkString = super.getChunkString();
			
			Integer infoOrdinal = new Integer(this.infoOrdinal_);
			Boolean displayFilledHoleList = new Boolean(this.displayFilledHoleList_);
			
			String customChunkString = chunkString + sep + infoOrdinal.toString() + sep + displayFilledHoleList.toString();
			
			return customChunkString;
		}
		
		/**
		 * The two extra fields are parsed only when strTok_ is non-null and version_ is 1;
		 * otherwise they keep their defaults of 0 and false.
		 */
		protected void create(String chunkString)
		{
			super.create(chunkString);
	
			if( strTok_ != null)
			{
				if( this.version_ == 1 )
				{
					// Each extra field is optional, so a missing token keeps its default. A
					// non-numeric ordinal token makes the Integer constructor throw
					// NumberFormatException.
					if ( strTok_.hasMoreTokens() )
					{
						Integer setupOrdinal = new Integer(strTok_.nextToken().trim()); 
						this.infoOrdinal_ = setupOrdinal.intValue();
					}
						
					if ( strTok_.hasMoreTokens() )
					{
						// Boolean(String) is true only for "true" in any letter case, so any other
						// token clears the flag.
						Boolean displayFilledHoleList = new Boolean( strTok_.nextToken().trim() );
						this.displayFilledHoleList_ = displayFilledHoleList.booleanValue();
					}	
				}		
			}
				
		}

		int getInfoOrdinal()
		{
			return infoOrdinal_;
		}
		
		void setInfoOrdinal(int ordinal)
		{
			this.infoOrdinal_ = ordinal;
		}

		/**
		 * enterPanel reads this to set the display checkbox, which updateROIs then uses for
		 * filled-gap visibility.
		 */
		public boolean getDisplayFilledHoleList()
		{
			return displayFilledHoleList_;
		}
		
		void setDisplayFilledHoleList(boolean display)
		{
			this.displayFilledHoleList_ = display;
		}
	}


}
