/*
 * Runtime summary for tools whose summary shows only an image. The port list is built from every
 * generic-image input port on the tool, and the panel shows whichever of those ports delivers an
 * image. getToolOutput fills the shared static portNames_ as it adds ports. Each panel copies that
 * list right after the call, both at construction and in setToolInstance, so the copy must be
 * taken immediately after getToolOutput. imageChanged matches incoming keys against the copy.
 * enterPanel and showImageValues read the "Input Image" port, or the first generic-image input
 * port when that lookup fails.
 */
package welnora;

import common.Floatable;

import framework.PropertyReference;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;

import vdcomm.PortDescription;
import vdcomm.WTImage;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VDIValueType;
import vdi.VTImage;

import vdm.DataType;

import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

public class ImageOnlyRuntime extends BaseToolRuntime 
{
    /**
     * Static, so it is shared by all instances. Each constructor replaces the list, and each
     * getToolOutput call clears and refills it; each panel keeps its own copy for imageChanged.
     */
    private static ArrayList<String> portNames_;
    
    /**
     * portNames_ must be created before the panel is built, because the panel constructor calls
     * getToolOutput, which clears the list and would fail on null.
     */
    protected ImageOnlyRuntime(Tool1 tool, SetupNotifier setupNotifier)
    {
		super(tool, setupNotifier);
		portNames_ = new ArrayList<String>();
		runtimePanel_ = new ImageOnlySummaryPanel(tool, setupNotifier);
    }   
    
    static ToolSetupSupport.ToolOutput getToolOutput(Tool1 tool)
    {
		portNames_.clear();
		// The type value comes from the tool itself, so one runtime class can serve tools of
		// different types.
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(tool.getType().getType().value());
		// Ports are added in the order the tool reports its generic-image inputs. The count can be
		// zero, which leaves a port list with no entries.
		ArrayList<PortDescription> imagePorts = tool.getAllInputPortsOfThisType(VDIValueType.getTypeFor(DataType.kGenericImage));
		
		for (int i = 0; i < imagePorts.size(); i++)
		{
			String name = imagePorts.get(i).getName();
			portNames_.add(name);
		    toolOutput.addPort(name, DataType.kGenericImage, false);
		}
		
		return toolOutput;
    } 

    ///////////////////////////////////////////////////////////
    // ImageOnlySummaryPanel 	
    ///////////////////////////////////////////////////////////
    class ImageOnlySummaryPanel extends BaseRuntimePanel
	{
		/**
		 * Only stored and returned through setSetupOrdinal and getSetupOrdinal.
		 */
		private int ordinal_;
		private ArrayList<String> toolPortNames_;

		ImageOnlySummaryPanel (Tool1 tool, SetupNotifier setupNotifier)
		{
	    	super(tool, setupNotifier);
	    	toolRuntimePorts_ = getToolOutput((Tool1)toolInstance_);
	    	toolPortNames_ = new ArrayList<String>(portNames_);
	    	addPanelUpperHalf();
	    	addPanelLowerHalf();
	    	JPanel tolOuterPanel = new JPanel();
	    	lowerHalf_.add(tolOuterPanel);	    	
		} 
    
		/**
		 * Rebuilds the port list for the new tool and retakes the copy straight away, before any
		 * other getToolOutput call can refill the shared list.
		 */
		protected void setToolInstance(Runnable1 tool)
		{
			super.setToolInstance(tool);
			toolRuntimePorts_ = ImageOnlyRuntime.getToolOutput((Tool1)toolInstance_);
			toolPortNames_ = new ArrayList<String>(portNames_);
		}
		
		/**
		 * Returns true at the first key that starts with this tool's name, names a known image
		 * port and carries a WTImage. Hashtable enumeration order is not defined, so when several
		 * ports hold images the one shown can be any of them. Other tools' keys and non-image
		 * values are skipped.
		 */
		public boolean imageChanged(Hashtable portValues)
		{   
	    	
	    	Enumeration<String> keys = portValues.keys();
	    	
	    	while (keys.hasMoreElements())
	    	{
	    		String fullPortName = keys.nextElement();
	    		
	    		if (fullPortName.startsWith(fullToolName_))				
	    		{	
	    			// The tool-name prefix is removed so the rest can be compared with the bare
	    			// port names in toolPortNames_.
	    			String portName = fullPortName.substring(fullToolName_.length());
	    			
	    			if (toolPortNames_ != null && toolPortNames_.contains(portName))
	    			{	    				
	    				Object obj = portValues.get(fullPortName);
		    				
	    				if (obj instanceof WTImage)
	    				{
	    					WTImage wtImage = (WTImage)obj;
	    					imagePanel_.updateImage(wtImage);
	    					return true;
	    				}	
	    			}
	    		}
	    	}
	    	
	    	return false;
		}
		
		/**
		 * When noImageIsValid_ is set, the port is never checked. Otherwise the result is true
		 * only for an image wider than one pixel, so a width of 0 or 1 gives false. A null image
		 * is passed to the summary panel, and an exception triggers getTaskImage. Both cases
		 * return false.
		 */
		protected  boolean isValidImageInPort()
		{       
			boolean validImage = false;
			
			if (noImageIsValid_ == true)
			{
			    validImage = true;        
			}
			else
			{
				try
				{
		    	 	PropertyReference imagePropRef = getInputImagePropertyReference();
			    	
			    	if (imagePropRef != null)
			    	{
			    	    Port1 imagePort = (Port1)imagePropRef.getProperty();
			    	    WTImage wtImage = null;
			    	    
				 		VTImage vtImage  = (VTImage)imagePort.getValue();		
				    	wtImage = (WTImage)vtImage.getAsWTBase();	
				    	
				    	if (wtImage != null)
				    	{
				    		if (wtImage.getWidth() > 1)
				    		{
				    		    validImage = true;
				    		}    		
				    	}
				    	else
				    	{	// no image in the port yet; hand the empty image to the summary panel
				    		runtimePanel_.imagePanel_.updateImage(wtImage);
				    	}
			    	}
				 } 
				 catch(Exception ex)
				 {       
					// the image property may not be found
					getTaskImage();
				 }					
			}

			return validImage;
		}
		
		/**
		 * Overload taken when the argument's static type is Tool1. It only calls the base method
		 * and does not rebuild the port list.
		 */
		protected void setToolInstance(Tool1 tool)
	    {  
			super.setToolInstance(tool);    	
	    }   
		
		void setSetupOrdinal(int ordinal)
		{
	    	ordinal_ = ordinal;        	
		}
	    
		int getSetupOrdinal()
		{
	    	return ordinal_;        	
		}		
	
		/**
		 * The image panel is hidden when no image is valid. If the floating window is visible and
		 * holds something other than this panel's ROI editor, the image panel floats itself into
		 * it. If the image panel is hidden, the floating window is reset instead.
		 */
		public void enterPanel()
		{
	    	super.enterPanel();
			showImageValues();  
			imagePanel_.setVisible(!noImageIsValid_); 			
			
			Floatable floatable = Floatable.getInstance();
			
			if (floatable.isVisible() && imagePanel_ != null && imagePanel_.isVisible() &&
				floatable.getPanel() != imagePanel_.getROIEditor())
			{
				imagePanel_.floatSelf(Localizer.getString("Runtime_Panel_Summary"));
			}
			else if(imagePanel_ == null || (imagePanel_ != null && !imagePanel_.isVisible()))
			{
				floatable.reset();
			}
		} 
	
		/**
		 * Any failure here is ignored, so the image panel keeps its previous image.
		 */
		protected void showImageValues()
		{
			try
			{
				/// Get the image           	
		     	PropertyReference imagePropRef = getInputImagePropertyReference();
		     	
		     	if (imagePropRef != null)
		     	{
	        		Port1 imagePort = (Port1)imagePropRef.getProperty();	
		     		VTImage vtImage  = (VTImage)imagePort.getValue();		
		    		WTImage wtImage = (WTImage)vtImage.getAsWTBase();		
		    		imagePanel_.updateImage(wtImage);
		     	} 
			}
			catch(Exception ex)
			{
		 		// it's ok if the image port is not found here
			}
		}
		
		/**
		 * Tries the "Input Image" property first and swallows an IllegalArgumentException from
		 * that lookup. It then falls back to the first generic-image input port and returns null
		 * if the tool has none.
		 */
		private PropertyReference getInputImagePropertyReference()
		{
			PropertyReference imagePropRef = null;
			
			try
			{
				imagePropRef = toolInstance_.getProperty("Input Image");
			}
			catch (IllegalArgumentException iae)
			{
				// we try again below
			}
	
			if (imagePropRef == null && imagePropRef == null)
			{
				// we didn't find an input image so take the first image port found
				ArrayList<PortDescription> imagePortDescriptions = toolInstance_.getAllInputPortsOfThisType(VDIValueType.getTypeFor(DataType.kGenericImage));
				
				if (imagePortDescriptions.size() > 0)
				{
					imagePropRef = toolInstance_.getPropertyReferenceForPort(imagePortDescriptions.get(0).getName());
				}
			}
			
			return imagePropRef;
		}
	}	
}
