package zenriria;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import vdcomm.WTInteger;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTEnumeratedInteger;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Combo box tied to an enumerated-integer port. While patched, it shows only the current value in
 * a single-item model.
 */
public class PatchableAutoComboBox extends JComboBox 
{

    /** Run time instance of the SecondaryJob. */
    private Runnable1 toolInstance_;
    /** name of the IEString port on the SecondaryJob.  */
    private String portName_;
    /** This flag indicates in the refresh routine.  Make sure the refresh process does not effect control's state. */
    private boolean inRefresh_;
    /** the legal model for the combo box. */
    private DefaultComboBoxModel model_;
    /** the legal values for the combo box. */
    private String[] legalValues_;
    /** Qualified name of the secondary tool. */
    protected String fullToolName_;
    /** the selected index of the combobox. */
    protected int selectedIndex_;
    
    /**
     * Constructor
     * @param toolInstance The secondary tool instance to which this control is to be connected.
     * @param portName The name of the port associated with this control. 
     */
    public PatchableAutoComboBox(Runnable1 toolInstance, String  portName )  
    {
     
        toolInstance_ = toolInstance;
        portName_ = portName;

		// save full tool name for refresh with hashtable.
		ErrorTypeHolder eth = new ErrorTypeHolder();
		fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth)+":";
		if(eth.value != ErrorType.kOk) {
			fullToolName_ = "";
		}
    }
    
    /**
     * Returns value from this control
     * 
     * @return The current value from the control if set.   Returns -1 if the item is not set
     * @throws NotGettableException 
     */
    public int getValue() throws NotGettableException {

        // -1 means the port was not found; otherwise the port's current index.
        int value = -1;
        
        // get the port from the datastore
        PropertyReference propRef = toolInstance_.getProperty( portName_);        
        
        if ( propRef != null ) {
            Port1 port = (Port1)propRef.getProperty();
            
            VTEnumeratedInteger vtEnum = (VTEnumeratedInteger)port.getValue();
            
            value = vtEnum.getAsInt();
 
        }
        
        return value;
        
    }
    
    /**
     * This method returns true if current refresh is in progress and false otherwise.
     * @return true if in refresh
     */
    public boolean inRefresh()
    {
    	return inRefresh_;
    }

    
    /**
     * Refresh the datastore value connected to this control.
     * 
     * @throws NotGettableException 
     */
    public void refresh() throws NotGettableException 
    {
    	// The flag makes writeToDevice ignore the selection events this refresh raises, so
    	// refreshing does not echo the value back to the device.
    	inRefresh_ = true;
    	try {
    	
        // get the port from the datastore
        PropertyReference propRef = toolInstance_.getProperty( portName_);        
        
        if ( propRef != null ) {
            Port1 port = (Port1)propRef.getProperty();
            
            VTEnumeratedInteger vtEnum = (VTEnumeratedInteger)port.getValue();
           
            legalValues_ = vtEnum.getLegalValues();
            
            // The port's integer is used straight as an index into the legal values, so it must
            // lie within 0 to length-1.
            if (legalValues_.length > 0) {
               	                
                // set the current selection 
                model_ = new DefaultComboBoxModel(legalValues_);   		            		
        		
        		// get the current selected index
        		selectedIndex_ = vtEnum.getAsInt();

        		// getting the current selection from the combobox.
        		String selection = (String)model_.getElementAt(selectedIndex_);

        		// set this selection as curretn selected item
        		model_.setSelectedItem(selection);
        		
        		// The full model is set before updateControl, which swaps in a one-item model when
        		// the port is patched.
        		setModel(model_);
        		        		
        		updateControl(selection,port.isPatched());
            } 
            else{
            	model_ = new DefaultComboBoxModel();
            	setModel(model_);
            }
            
            // send out the notifications for the auto gen controls.
    		firePropertyChange("list", null, null);
    		firePropertyChange("selectedString", null, null);
    		firePropertyChange("selectedIndex", null, null);
    		fireActionEvent();
            
        }

    	} finally {
    	inRefresh_ = false;
    	}

    }
    
    /**
     * This method accepts a hashtable of data values obtained from a Connect.  If the hashtable is
     * null this functions as a normal refresh.  If a hash table is provided the current device data store
     * is not referenced in any way.
     *  
     * @param portValues A hash of values obtained from a device connect
     * @throws NotGettableException
     */
    public void refresh(Hashtable portValues) throws NotGettableException
    {
		if ( portValues == null ) {
			refresh();
			
		} 
		else {
			// set this flag to true.
			inRefresh_ = true;

			// get the port from the data store
			PropertyReference propRef = toolInstance_.getProperty( portName_);     
	        
	        if ( propRef != null ) {
	            Port1 port = (Port1)propRef.getProperty();
	            
	            WTInteger wtEnum = (WTInteger)portValues.get(fullToolName_+portName_);
	           
	            if(wtEnum != null)
	            {
	            	// get and set the index for this toolSelection.
	            	selectedIndex_ = wtEnum.getVal();

	        		// getting the current selection from the combobox.
	        		String selection = (String)model_.getElementAt(selectedIndex_);

	        		// set this selection as current selected item
	        		model_.setSelectedItem(selection);
	        		
	        		setModel(model_);
	        		        		
	        		updateControl(selection,port.isPatched());

		        	// send out the notifications for the auto gen controls.
		    		firePropertyChange("list", null, null);
		    		firePropertyChange("selectedString", null, null);
		    		firePropertyChange("selectedIndex", null, null);
		    		fireActionEvent();
	            }
	            
	         
	        }
	       
			// set this flag to false.
			inRefresh_ = false;
		}
    	
    }
    
    public void setToolInstance( Runnable1 toolInstance)
    {
        toolInstance_ = toolInstance;
        
		// save full tool name for refresh with hashtable.
		ErrorTypeHolder eth = new ErrorTypeHolder();
		fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth)+":";
		if(eth.value != ErrorType.kOk) {
			fullToolName_ = "";
		}
    }
  
    /**
     * Update the control based on the patched state
     * 
     * @param patched
     */
    protected void updateControl(String selection, boolean patched) 
    {
    	// A new model each time keeps the patched list at exactly the one current item.
    	if ( patched) {
    
        	// if the port is patched create a new model each time and add
        	// only the selected item
    		setModel(new DefaultComboBoxModel());

    		addItem(selection);
    		
    		// set the text color
    		setForeground(BaseSetupPanel.PATCH_COLOR);
    		// set this item as current selection
    		setSelectedIndex(0);
    		// set the background color
    		setBackground(BaseSetupPanel.BACKGROUND_COLOR);
    		
        } 
        else {
           			
        	setForeground(Color.BLACK);
        	setBackground(Color.WHITE);
        }
    	
    }
    
    /**
     * Write the selected index of the combo box to the device port.
     * @throws NotSettableException
     * @throws ClassCastException
     */
    public void writeToDevice() throws NotSettableException, ClassCastException 
    {
    	// make sure we are not in refresh
    	if(!inRefresh_) {
    		
    		// get the port from the datastore
    		PropertyReference propRef = toolInstance_.getProperty( portName_);        

    		if ( propRef != null ) {
    			Port1 port = (Port1)propRef.getProperty();

    			// legalValues_ is set only by refresh(), so writing before any refresh fails on
    			// null. Nothing is written while patched, as the one-item model's index is
    			// always 0.
    			if ( legalValues_.length > 0 && !port.isPatched() ) {
    				// Written as an index into legalValues_; while patched the visible index is
    				// always 0, which is why the real index is kept in selectedIndex_.
    				VTEnumeratedInteger vtEnum = new VTEnumeratedInteger(getSelectedIndex(),legalValues_);
    				port.setValue(vtEnum);

    				// save the selected index.
    				selectedIndex_ = getSelectedIndex();
    			}
    		}
    	}

    }
    
    /**
     * Index from the device or last write, not the one-item patched model.
     */
    public int getPatchedSelectedIndex()
    {
    	return selectedIndex_;
    }
}
