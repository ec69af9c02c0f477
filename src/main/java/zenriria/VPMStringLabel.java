/*
 * Shows a tool port's string value as label text, coloured black, green or red by a pass state.
 * The constructor and setToolInstance build a tool-name prefix that, joined with the port name,
 * keys a table of pre-read values. refresh reads from that table, or straight from the port, and
 * every text update redraws the current colour.
 */
package zenriria;

import framework.NotGettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JLabel;

import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTString;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

//
// VPMStringLabel
//
public class VPMStringLabel extends JLabel {
  public static final int normalState = 0;
  public static final int passState = 1;
  public static final int failState = 2;
  protected static final Color DISPLAY_VALUE_PASS_COLOR = new Color(0, 176, 0);
  protected static final Color DISPLAY_VALUE_FAIL_COLOR = Color.RED;
  protected static final Color DISABLED_TEXT_COLOR = Color.LIGHT_GRAY;
  protected static final Color ENABLED_TEXT_COLOR = Color.BLACK;
  private int passState_ = normalState;
  protected Runnable1 toolInstance_;
  protected String portName_;
  protected String fullToolName_;
  private String sValue;

  public VPMStringLabel (Runnable1 toolInstance, String portName) {
    super();
    toolInstance_ = toolInstance;
    portName_ = portName;
    ErrorTypeHolder eth = new ErrorTypeHolder();
    // The prefix ends in a colon, so tool T with port P is looked up as "T:P". If the name lookup
    // reports anything but kOk, the prefix is dropped and the key is just "P".
    fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
    if (eth.value != ErrorType.kOk) fullToolName_ = "";
  }

  public String getValue() {
    return sValue;
  }
  public void setPassState(int passState) {
    // Values outside 0..2 are ignored, but the label is still redrawn in its current state.
    if (passState >= normalState && passState <= failState) {
      passState_ = passState;
    }
    drawPassState();
  }
  public void setPassState(boolean bPassed) {
    if (bPassed) {
      // passState here is the static constant 1, because the parameter is named bPassed.
      passState_ = passState;
    } else {
      passState_ = failState;
    }
    drawPassState();
  }
  public void refresh() throws NotGettableException {
    PropertyReference propRef = toolInstance_.getProperty(portName_);
    
    // With no such property, the text and colour stay as they are; a value that is not a VTString
    // fails the casts.
    if (propRef != null) {
      Port1 port = (Port1) propRef.getProperty();
      VTString vtString = (VTString) port.getValue();
      WTString wtString = (WTString) vtString.getAsWTBase();
      updateControl (wtString);
    }
  }
  
  public void refresh(Hashtable portValues) throws NotGettableException {
    if (portValues == null) {
      refresh();
    } else {
      // A missing key gives null; the port is then read directly.
      WTString wtString = (WTString)portValues.get(fullToolName_ + portName_);
      // Returning here keeps updateControl from being handed null.
      if (wtString == null) {
        refresh();
        return;
      }
      updateControl (wtString);
    }
  }
  
  public void setToolInstance (Runnable1 toolInstance) {
    toolInstance_ = toolInstance;
    
    ErrorTypeHolder eth = new ErrorTypeHolder();
    // Rebuilt as in the constructor, so table keys follow the new tool.
    fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
    if (eth.value != ErrorType.kOk) fullToolName_ = "";
    
  }
  protected void updateControl(WTString wtString) {
    setText(wtString.getStr());
    drawPassState();
  }
  protected void drawPassState() {
    Color actualTextColor;
    switch (passState_) {
      case (normalState) :
        actualTextColor = ENABLED_TEXT_COLOR;
        break;
      case (passState) :
        actualTextColor = DISPLAY_VALUE_PASS_COLOR;
        break;
      case (failState) :
        actualTextColor = DISPLAY_VALUE_FAIL_COLOR;
        break;
      // The setters keep the state in 0..2, so this only falls back to black.
      default :
        actualTextColor = ENABLED_TEXT_COLOR;
    }
    setForeground(actualTextColor);
  }
}
