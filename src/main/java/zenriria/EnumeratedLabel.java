/*
 * A label that shows the selected value of one enumerated-integer port of a tool. A full refresh
 * reads the port's legal values into a model and shows the current entry. A faster refresh looks
 * up only the new index in a table of port values, keyed by the tool's full name followed by the
 * port name.
 */
package zenriria;

import framework.NotGettableException;
import framework.PropertyReference;

import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;

import vdcomm.WTInteger;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTEnumeratedInteger;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class EnumeratedLabel extends JLabel
{
    private Runnable1 toolInstance_;
    private String portName_;
    private DefaultComboBoxModel model_;
    /**
     * True only while a refresh method is updating the label, so callers can tell those updates
     * from other changes.
     */
    private boolean inRefresh_;
    /**
     * The prefix for lookups in the port-value table. It is empty when the tool name lookup fails,
     * so the key is then just the port name.
     */
    protected String fullToolName_;
    protected int selectedIndex_;

    public EnumeratedLabel(Runnable1 toolInstance, String portName)
    {
        toolInstance_ = toolInstance;
        portName_ = portName;

        // Necessary for refresh to work correctly
        ErrorTypeHolder eth = new ErrorTypeHolder(); 
        fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
        if (eth.value != ErrorType.kOk)
            fullToolName_ = "";
    }
    public boolean inRefresh()
    {
        return inRefresh_;
    }
    /**
     * Rebuilds the model from the port's legal values and shows the entry at the current integer
     * value. If there are no legal values, the model is emptied and the text is blanked. If the
     * port is not found, nothing changes.
     */
    public void refresh() throws NotGettableException
    {
        inRefresh_ = true;

        // Get the property corresponding to portName_
        PropertyReference propRef = toolInstance_.getProperty(portName_);
        if (propRef != null)
        {
            // Cast property to a Port object
            Port1 port = (Port1)propRef.getProperty();

            // Get the legal values
            VTEnumeratedInteger vtEnum = (VTEnumeratedInteger)port.getValue();
            String[] legalValues = vtEnum.getLegalValues();
            if (legalValues.length > 0)
            {
                // Update combo
                model_ = new DefaultComboBoxModel(legalValues);
                selectedIndex_ = vtEnum.getAsInt();
                setText(legalValues[selectedIndex_]);
            }
            else
            {
                model_ = new DefaultComboBoxModel();
                setText("");
            }
        }
        inRefresh_ = false;
    }
    /**
     * Falls back to a full refresh when no table is given or when no model has been built yet,
     * because the model supplies the index-to-text mapping. Otherwise, if the tool name is "T1"
     * and the port is "Mode", it looks up "T1:Mode". When that key is missing, nothing is changed.
     */
    public void refresh(Hashtable portValues) throws NotGettableException
    {
        if ((portValues == null) || (model_ == null))
        {
            refresh();
        }
        else
        {
            inRefresh_ = true;
            // Get the property corresponding to portName_
            PropertyReference propRef = toolInstance_.getProperty(portName_);
            if (propRef != null)
            {
                // Extract this property from the hashtable
                WTInteger wtEnum = (WTInteger)portValues.get(fullToolName_ + portName_);
                if (wtEnum != null)
                {
                    selectedIndex_ = wtEnum.getVal();
                    String selection = (String)model_.getElementAt(selectedIndex_);
                    model_.setSelectedItem(selection);
                    setText(selection);
                }
            }
            inRefresh_ = false;
        }
    }
    /**
     * Recomputes the lookup prefix for the new tool. The model from the previous tool is kept
     * until the next full refresh.
     */
    public void setToolInstance(Runnable1 toolInstance)
    {
        toolInstance_ = toolInstance;

        // Necessary for refresh to work correctly
        ErrorTypeHolder eth = new ErrorTypeHolder(); 
        fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
        if (eth.value != ErrorType.kOk)
            fullToolName_ = "";
    }
    public int getSelectedIndex()
    {
        return selectedIndex_;
    }
}
