package zenriria;

import framework.PropertyReference;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import vdcomm.WTInteger;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTInteger;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * The Class PatchableComboBox.
 */
public class PatchableComboBox extends JComboBox
{
	
    /**
     * Instantiates a new patchable combo box.
     *
     * @param toolInstance   A reference to the tool instance that this bundle of components
     *                       belongs to.
     * @param portName       The name of the port.
     * @param items          The items shown in the combo box.
     */
    public PatchableComboBox(Runnable1 toolInstance,
                                String portName, Vector items)
	{
		super(items);
		toolInstance_ = toolInstance;
		portName_ = portName;
		items_ = items;
    
                ErrorTypeHolder eth = new ErrorTypeHolder();
                fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
                if (eth.value != ErrorType.kOk)
			{
                        fullToolName_ = "";
			}
    
	}
	
	/**
     * Checks if is in refresh.
     *
     * @return true, if is in refresh
     */
    public boolean inRefresh()
	{
		return inRefresh_;
	}

	/**
     * Refresh.
     *
     * @throws framework.NotGettableException         the not gettable exception
     */
    public void refresh() throws framework.NotGettableException
	{
			inRefresh_ = true;
		try
		{
		PropertyReference  propRef = toolInstance_.getProperty(portName_);
		if (propRef != null)
		{
				Port1 port = (Port1)propRef.getProperty();
				VTInteger vtInteger = (VTInteger)port.getValue();
				updateControl(vtInteger.getAsInt(), port.isPatched());
		}
		}
		finally
		{
		inRefresh_ = false;
		}
	}

	/**
     * Refresh.
     *
     * @param portValues            a hashtable of port names and values.
     * @throws framework.NotGettableException         the not gettable exception
     */
    public void refresh(Hashtable portValues) throws framework.NotGettableException
	{
		if (portValues == null)
        {
			refresh();
        }
		else
		{
			inRefresh_ = true;
			PropertyReference propRef = toolInstance_.getProperty(portName_);
            if (propRef != null)
            {
		             Port1 port = (Port1)propRef.getProperty();
			     WTInteger wtInt = (WTInteger)portValues.get(fullToolName_ + portName_);
			     // Key is fullToolName_ + portName_; a missing entry reads the port directly.
			     if (wtInt == null)
			     {
			     	refresh();
			     	return;
			     }
			     updateControl(wtInt.getVal(), port.isPatched());
			}
            inRefresh_ = false;
		}
	}

    /**
     * Sets the tool instance.
     *
     * @param toolInstance the new tool instance
     */
    public void setToolInstance(Runnable1 toolInstance)
	{
		toolInstance_ = toolInstance;
			ErrorTypeHolder eth = new ErrorTypeHolder();
		fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
		if (eth.value != ErrorType.kOk)
        {
			fullToolName_ = "";
        }
	}

        /**
         * Is the value patched on the port?
         *
         * @return true, if port is patched
         */
        public boolean isPatched()
        {
          return patched_;
        }

    /**
     * Update control.
     *
     * @param index a value corresponding to a combo box index
     * @param patched  a boolean indicating that the value is patched
     */
    protected void updateControl(int index, boolean patched) 	
	{
          // The model is rebuilt on each call; the items_ Vector passed in is the source of truth,
          // not the current model.
          patched_ = patched;

          if (patched == true)
          {
            // Patched: a one-item model, so the user cannot pick another value; index must lie in
            // 0..items_.size()-1 or get throws.
            setModel( new DefaultComboBoxModel() );
            addItem(items_.get(index));
            setForeground(BaseSetupPanel.PATCH_COLOR);
            setSelectedIndex(0);
           }
          else
          {
            // Unpatched: the full list is restored; e.g. index 2 of 4 items selects the third
            // entry.
            setModel( new DefaultComboBoxModel() );
            for (int i = 0; i < items_.size(); i++)
            {
              addItem(items_.get(i));
            }
            setForeground(Color.BLACK);
            setSelectedIndex(index);
          }
	}

    /**
     * Write to device.
     *
     * @throws framework.NotSettableException         the not settable exception
     * @throws java.lang.ClassCastException the class cast exception
     */
    public void writeToDevice() throws framework.NotSettableException, java.lang.ClassCastException
	{
		// Skipped during refresh so the model rebuild and setSelectedIndex are not written back,
		// and while patched, since the one-item model does not hold the port's index.
		if(!inRefresh_ && !patched_)
		{
			PropertyReference	propRef = toolInstance_.getProperty(portName_);
			if (propRef != null)
			{
			     Port1 port = (Port1)propRef.getProperty();
				 // Only reached while unpatched, so the selected index is the port's value.
				 port.setValue(new VTInteger(getSelectedIndex()));
			}
		}
	}
	
	private String portName_;
	private Runnable1 toolInstance_;
	private Vector items_;
  private boolean patched_;
 		protected String fullToolName_;
	private boolean inRefresh_ = false;

}
