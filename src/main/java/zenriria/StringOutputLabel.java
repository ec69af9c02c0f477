package zenriria;

import framework.NotGettableException;
import framework.PropertyReference;

import java.util.Hashtable;

import javax.swing.JLabel;

import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTString;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * This class displays the text of a VTString property in a
 * JLabel. It gets the text from the toolInstance_ port.
 *
 */
public class StringOutputLabel extends JLabel
{
  //*******************

  private Runnable1 toolInstance_;
  private String    portName_;  // doesn't have tool name prepended
  protected String fullToolName_;  // where to look in the value hash for the data
  protected String prependLabel_;

  /**
   *
   * @param toolInstance
   * @param portName the name of the property in the tool instance to query for the string to display
   */
  public StringOutputLabel( Runnable1 toolInstance, String portName )
  {
    toolInstance_ = toolInstance;
    portName_  = portName;
    prependLabel_ = null;
    ErrorTypeHolder eth = new ErrorTypeHolder();
    // The full tool name and a trailing colon become the key prefix for the value hash in
    // refresh(Hashtable).
    fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth)  + ":";
    // If the name lookup fails, the prefix is empty, so hash keys are looked up by port name
    // alone.
    if( eth.value != ErrorType.kOk )
      fullToolName_ = "";
  }
  
  /**
   *
   * @param toolInstance
   * @param portName the name of the property in the tool instance to query for the string to display
   * @param prependLabel text shown before the string value
   */
  public StringOutputLabel( Runnable1 toolInstance, String portName, String prependLabel )
  {
    toolInstance_ = toolInstance;
    portName_  = portName;
    prependLabel_ = prependLabel;
    ErrorTypeHolder eth = new ErrorTypeHolder();
    fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth)  + ":";
    if( eth.value != ErrorType.kOk )
      fullToolName_ = "";
  }
  
  /** Reads the string value from the tool's port and displays it */
  public void refresh()
  throws NotGettableException
  {
    PropertyReference propRef = toolInstance_.getProperty( portName_ );
    // A missing port leaves the label text unchanged.
    if ( propRef != null )
    {
      Port1 port = ( Port1 ) propRef.getProperty();
      VTString vtValue = ( VTString )port.getValue();
      updateControl( vtValue );
    }
  }
  
  /**
   * Displays the string value from the given hash, or reads it
   * from the port if no hash is given.
   *
   * @param h hash of port values keyed by full port name
   */
  public void refresh( Hashtable h )
  throws NotGettableException
  {
    if( h == null )
      refresh();
    else
    {
      // The key is the full tool name plus the port name, such as "Tool1:" plus "Result".
      WTString wtValue = (WTString)h.get( fullToolName_  + portName_ );
      if( wtValue == null )
      {
        refresh();
        return;
      }
      updateControl( new VTString( wtValue ) );
    }
  }
  
  /**
   * The hash key prefix is rebuilt for the new instance, or emptied if the name lookup fails.
   */
  public void setToolInstance( Runnable1 toolInstance )
  {
    toolInstance_ = toolInstance;
    ErrorTypeHolder eth = new ErrorTypeHolder();
    fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth)  + ":";
    if( eth.value != ErrorType.kOk )
      fullToolName_ = "";
  }
  
  /**
   * A non-null prefix goes in front of the value; for "Count: " and "5" the label reads "Count:
   * 5".
   */
  private void updateControl( VTString vtValue )
  {
    String value = vtValue.get();
    if( null != prependLabel_ )
    {
      StringBuilder sb = new StringBuilder( prependLabel_ );
      sb.append( value );
      value = sb.toString();
    }
    setText( value );
  }
}
