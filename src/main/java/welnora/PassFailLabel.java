/*
 * Shows Passed in green or Failed in red from one boolean port of a tool. The value comes either
 * straight from the tool's port or from a Hashtable of port values keyed by the tool's full name,
 * a colon and the port name; a key that is missing falls back to reading the port. When the full
 * name cannot be found the key prefix is empty.
 */
package welnora;

import framework.NotGettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JLabel;

import vdcomm.WTBoolean;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTBoolean;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Custom label that stays in sync with two states: Passed and Failed.
 */
public class PassFailLabel extends JLabel {

    Runnable1 toolInstance_;
    String portName_;
    /**
     * Key prefix for Hashtable lookups; for a tool named Reader and the port Successful Read the
     * key is Reader:Successful Read.
     */
    protected String fullToolName_;
    // Pass/Fail colors
    protected static final Color DISPLAY_VALUE_PASS_COLOR = new Color(0, 176, 0);
    protected static final Color DISPLAY_VALUE_FAIL_COLOR = Color.RED;

    public PassFailLabel(Runnable1 toolInstance, String portName) {
        toolInstance_ = toolInstance;
        portName_ = portName;

        ErrorTypeHolder eth = new ErrorTypeHolder();
        // An error while fetching the full name leaves the prefix empty, so lookups then use the
        // bare port name.
        fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
        if (eth.value != ErrorType.kOk) {
            fullToolName_ = "";
        }
    }

    /**
     * Reads the port's current value from the tool; when the tool has no such port the label keeps
     * its current text and colour.
     */
    public void refresh() throws NotGettableException {
        PropertyReference propRef = toolInstance_.getProperty(portName_);
        if (propRef != null) {
            Port1 port = (Port1) propRef.getProperty();
            VTBoolean vtPassed = (VTBoolean) port.getValue();
            WTBoolean wtPassed = (WTBoolean) vtPassed.getAsWTBase();
            updateControl(vtPassed);
        }
    }

    /**
     * Null means no map is available, so the port is read directly from the tool.
     */
    public void refresh(Hashtable portValues) throws NotGettableException {
        if (portValues == null) {
            refresh();
        } else {
            ErrorTypeHolder eth = new ErrorTypeHolder();
            // If the key is absent the value is null, and the port is then read directly.
            WTBoolean wtPassed = (WTBoolean) portValues.get(fullToolName_ + portName_);
            if (wtPassed == null) {
                refresh();
                return;
            }
            // Wraps the map's value so both refresh paths share the same display code.
            updateControl(new VTBoolean(wtPassed));
        }
    }

    /**
     * Recomputes the key prefix so later Hashtable lookups match the new tool's name.
     */
    public void setToolInstance(Runnable1 toolInstance) {
        toolInstance_ = toolInstance;
        ErrorTypeHolder eth = new ErrorTypeHolder();
        fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
        if (eth.value != ErrorType.kOk) {
            fullToolName_ = "";
        }
    }

    /**
     * True gives the localized "Passed" text in the pass colour; false gives "Failed" in red.
     */
    private void updateControl(VTBoolean vtPassed) {
        boolean passed = vtPassed.getAsBoolean();

        String passString;
        Color passColor;
        if (passed) {
            passString = Localizer.getString("Passed");
            passColor = DISPLAY_VALUE_PASS_COLOR;
        } else {
            passString = Localizer.getString("Failed");
            passColor = DISPLAY_VALUE_FAIL_COLOR;
        }
        setText(passString);
        setForeground(passColor);
    }
}
