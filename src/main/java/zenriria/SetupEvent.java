package zenriria;

import java.util.EventObject;

/**
 * This class extends 'EventObject' and holds data specific to
 * the VPMA we implement.
 *
 */
public final class SetupEvent extends EventObject
{

  /**
   * These are the events that are specific to VPMA
   * or interest this developer.
   */
  public static final int ENTER_PATCH_MODE = 0;
  /**
   * These values are the type codes carried by SetupEvent; listeners switch on them, so each must
   * stay unique.
   */
  public static final int EXIT_PATCH_MODE = 1;
  public static final int DELETED_DATA_PATCH = 2;
  //
  public static final int EXIT_GENERAL_PANEL = 3;
  public static final int EXIT_SETUP_PANEL = 4;
  public static final int EXIT_INFO_PANEL = 5;
  //
  public static final int TOOL_ORIGIN_WILL_CHANGE = 6;
  public static final int STARTING_LIVE_IMAGES = 7;
  public static final int ENDING_LIVE_IMAGES = 8;
  public static final int NAME_CHANGED = 9;
  public static final int IMAGE_CHANGED = 10;
  //
  static final int TOOL_ABANDONED = 11;  // package
  public static final int ROI_EDITED = 12;
  public static final int FILE_CAMERA_IMAGE_CHANGED = 13;
  public static final int IMAGE_PANEL_CHANGED = 14;
  //
  public static final int TOOL_EDITED = 15;
  public static final int CANCEL_PATCH_MODE = 16;
  public static final int CHANGED_TOOL_SELECTION = 17;
  //
  public static final int RESETABLE_TOOL_PATCH_MODE = 18;  // for links design time patching
  public static final int RESETABLE_TOOL_EXIT_PATCH_MODE = 19;  // for links  design time patching
  public static final int DELETE_RESETABLE_TOOL_PATCH = 20;  // for links design time patching
  //
  public static final int LOADABLE_DATA_TOOL_PATCH_MODE = 21;  // for loadable data links
  public static final int LOADABLE_DATA_TOOL_EXIT_PATCH_MODE = 22;  // for loadable data links
  public static final int DELETE_LOADABLE_DATA_TOOL_PATCH = 23;  // for loadable data links design time patching
  //
  public static final int EXECUTE_METHOD_PATCH_MODE = 24;  // for execute method links
  public static final int EXECUTE_METHOD_EXIT_PATCH_MODE = 25;  // for execute method links
  public static final int DELETE_EXECUTE_METHOD_PATCH = 26;  // for execute method links design time patching

  private int      type_;
  /**
   * data_ and extraData_ stay null unless the constructor with those arguments is used.
   */
  private Object   data_;
  private Object   extraData_;

  /**
   * with just type
   */
  SetupEvent( int type, Object source )
  {
    super( source );
    type_  = type;
    data_ = null;
    extraData_ = null;
  }

  /**
   * This version has a pointer to data
   */
  SetupEvent( int type, Object source, Object data )
  {
    super( source );
    type_ = type;
    data_ = data;
    extraData_ = null;
  }

  /**
   * This version has a pointer to data and extra data
   */
  SetupEvent( int type, Object source, Object data, Object extraData )
  {
    super( source );
    type_ = type;
    data_ = data;
    extraData_ = extraData;
  }

  public int getType()
  {
    return( type_ );
  }

  public Object getData()
  {
    return( data_ );
  }

  public Object getExtraData()
  {
    return( extraData_ );
  }

}
