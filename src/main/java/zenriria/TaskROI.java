package zenriria;

import java.awt.Color;

import vdcomm.WTOrigin;

import vdi.Runnable1;
import vdi.VTBase;
import vdi.VTOrigin;
import vdi.VTPlane;

/**
 * Holds the descriptive data about an ROI that a tool produced and
 * you might want to manipulate, display, patch from etc.
 *
 */
public class TaskROI
{
  //*****************

  private String originPortFullName_;
  private String originPortName_;
  private String name_;
  private VTBase roi_;
  private Color color_;
  private WTOrigin wtOrigin_;
  private boolean promotedInputPort_;
  private boolean statusPort_;
  private boolean []stateList_;
  private Color trueColor_;
  private Color falseColor_;

  private boolean  display_;
  private boolean  displayable_;  // measure tool doesn't connect origins; real coordinate ROI port so can't display
  
  private Runnable1 tool_;
  private String runFullToolName_;

  /**
   *
   * @param originPortFullName the port name for the origin in the
   * INSTANCE of the tool that defines this ROI
   */
  public TaskROI( String originPortFullName, String originPortName,
                  String roiName, VTBase roi, Color color )
  {
    // ROIs start out shown, in green for a true state and red for a false one.
    trueColor_ = Color.GREEN;
    falseColor_ = Color.RED;
    display_ = true;
    displayable_ = true;
    originPortFullName_ = originPortFullName;
    originPortName_ = originPortName;
    name_ = roiName;
    roi_ = roi;
    color_ = color;
  }

  /**
   * Set to true if the Origin connected to this ROI will be exposed as an
   * origin of the Recipe Run tool (i.e. not part of the internals).
   *
   * @param promoted 
   */
  public void setPromotedInputPort( boolean promoted )
  {
    promotedInputPort_ = promoted;
  }

  public boolean isPromotedInputPort()
  {
    return( promotedInputPort_ );
  }

  public String getOriginPortFullName()
  {
    return( originPortFullName_ );
  }

  public String getOriginPortName()
  {
    return( originPortName_ );
  }
  
  
  /**
   * Value you would normally put in the input port of the tool that uses this ROI as an input.
   *
   * @param origin 
   */
  public void setOrigin( WTOrigin origin )
  {
    wtOrigin_ = origin;
  }

  public WTOrigin getOrigin()
  {
    return( wtOrigin_ );
  }

  public String getName()
  {
    return( name_ );
  }

  /**
   * Gets a handle to the ROI itself and not its origin
   */
  public VTBase getROI()
  {
    return( roi_ );
  }

  public void setROI( VTBase roi )
  {
    roi_ = roi;
  }

  public Color getColor()
  {
    return( color_ );
  }

  public void setColor( Color color )
  {
    color_ = color;
  }

  public void setStatusPort( boolean status )
  {
    statusPort_ = status;
  }

  public boolean isStatusPort()
  {
    return( statusPort_ );
  }

  /**
   * The array itself is returned and stored, not a copy, so changes made by the caller show
   * through.
   */
  public boolean[] getStateList()
  {
    return( stateList_ );
  }

  public void setStateList( boolean[] list )
  {
    stateList_ = list;
  }

  public void setTrueStateColor( Color color )
  {
    trueColor_ = color;
  }

  public Color getTrueStateColor()
  {
    return( trueColor_ );
  }

  
  
  public void setFalseStateColor( Color color )
  {
    falseColor_ = color;
  }

  public Color getFalseStateColor()
  {
    return( falseColor_ );
  }

  /**
   * Allows you to mark this ROI as not being displayable (ie. the measure tool)
   *
   * @param display 
   */
  public void setDisplayable( boolean display )
  {
    // An ROI can be shown only if it has an origin port name or is itself a VTOrigin or VTPlane;
    // otherwise the request is ignored and it stays hidden.
    if ( ( originPortFullName_ != null && !originPortFullName_.isEmpty() )
         ||
          roi_ instanceof VTOrigin
         || 
          roi_ instanceof VTPlane )
    {
      displayable_ = display;
    }
    else
    {
      displayable_ = false;  // has no origin so it can't display
    }
  }

  /**
   *
   * @return  true if this can display, in the sense of it has an origin and is not one of those oddball real coordinate based ROIs.
   */
  public boolean isDisplayable()
  {
    return( displayable_ );
  }

  /**
   *
   * @param display  sets whether you want this to adjust and display in real time
   */
  public void setDisplay( boolean display )
  {
    display_ = display;
  }

  /**
   *
   * @return  true if this is set to adjust and display in real time
   */
  public boolean isDisplay()
  {
    return( display_ );
  }
  
  /**
   * To allow the tab widgets to know for whom they're actually
   * working, we need to save the runnable and full tool name.
   *
   * @param tool 
   */
  public void setRunnable( Runnable1 tool )
  {
    tool_ = tool;
    // Without a tool, the ROI name itself serves as the run tool name.
    runFullToolName_ = name_;
    if ( tool_ != null )
    {
      runFullToolName_ = tool_.getVdcommRunFullToolName();
    }
  }
  
  /**
   *
   * @return the runnable tool version of the instance tool that contains this ROI.  Is not approved or released tool.
   */
  public Runnable1 getRunnable()
  {
    return( tool_ );
  }
  
  /**
   *
   * @return the full tool name of the instance tool that contains this ROI.  Is not approved or released tool.
   */
  public String getVdcommRunFullToolName()
  {
    return( runFullToolName_ );
  }
  
  /**
   *
   * @return a fully-qualified port name you'd have to retrieve data from
   */
  public String getPortFullName()
  {
    // Builds "runFullToolName:roiName"; before setRunnable is called the first part is null,
    // giving "null:roiName".
    return( runFullToolName_ + ":" + name_ );
  }
}
