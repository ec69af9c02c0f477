package zenriria;

import common.NotificationEvent;

/**
 * Notification event whose type codes belong to the assistant; each code is START_ID plus an
 * offset so it stays apart from codes defined elsewhere.
 */
public class AssistantNotificationEvent extends NotificationEvent
{

    /**
     * Base for every code below; the codes used here run from 201 to 225, with room up to 300.
     */
    private static final int START_ID = 200;

    /** Edit menu - selection is enabled */
    public static final int EDIT_ENABLE = START_ID + 1;
    /** Edit menu - cut was selected */
    public static final int EDIT_CUT    = START_ID + 2;
    /** Edit menu - copy was selected */
    public static final int EDIT_COPY   = START_ID + 3;
    /** Edit menu - paste was selected */
    public static final int EDIT_PASTE  = START_ID + 4;
    /** Edit menu - delete was selected */
    public static final int EDIT_DELETE = START_ID + 5;

    /**
     * Fired when a device's name changes.
     */
    public static final int DEVICE_NAME_CHANGE_EVENT
        = START_ID + 6;

    public static final int DEVICE_CONNECTION_EVENT
        = START_ID + 7;
    
    public static final int APPLICATION_ROOT_EVENT
        = START_ID + 8;
        
    /**
     * Prompt codes (209 to 212) ask the user to choose a camera, a file camera or a file to create
     * or load.
     */
    public static final int SELECT_CAMERA_PROMPT = START_ID + 9;
    public static final int SELECT_FILE_CAMERA_PROMPT
        = START_ID + 10;
    public static final int SELECT_NEW_FILE_PROMPT
        = START_ID + 11;
    public static final int SELECT_LOAD_FILE_PROMPT
        = START_ID + 12;
    
    /**
     * Asks listeners to remove any current highlight.
     */
    public static final int CLEAR_HIGHLIGHT
        = START_ID + 13;

    public static final int UPDATE_PORT_VALUES
        = START_ID + 14;
    public static final int ENTER_PASSWORD
        = START_ID + 15; 
    /**
     * Fired when the setup ordinal changes.
     */
    public static final int CHANGED_SETUP_ORDINAL
        = START_ID + 16; 

    public static final int FILES_DELETED 
        = START_ID + 17;
    public static final int SELECT_FILE_CAMERA 
        = START_ID + 18;
    public static final int SELECT_REAL_CAMERA
        = START_ID + 19;

    public static final int SELECT_FILE_MANAGER_PROMPT
        = START_ID + 20;

    public static final int SELECT_GENERAL_SETTINGS_PROMPT
        = START_ID + 21;

    public static final int SELECT_DISPLAY_MODE_PROMPT = START_ID + 22; 

    public static final int SELECT_CONNECT_PROMPT = START_ID + 23; 
    
    public static final int FORCE_DISCONNECT = START_ID + 24; 

    /**
     * Code 225 is the highest one used; a new code takes the next offset and must stay below
     * MAX_ASSISTANT_NOTIFICATION_ID.
     */
    public static final int IMAGE_PUSHED_TO_PORT = START_ID +25;
    
    /**
     * Upper bound of the assistant's range (300); codes past it may collide with another range.
     */
    public static final int MAX_ASSISTANT_NOTIFICATION_ID
	= START_ID + 100;

    ///////////////////
    // Constructor Methods
    ///////////////////

    /**
     *
     * @param type the event type from one of the static final integers
     * defined here
     * @param source the Object (normally the Object) the generated the
     * event
     */
    public AssistantNotificationEvent(int type, Object source)
    {
        // The type is not checked here, so any int is accepted.
        super(type, source);
    }

    /**
     *
     * @param type the event type from one of the static final integers
     * defined here
     * @param source the Object (normally the Object) the generated the
     * event
     * @param wrapped wrapped some data which will later be reference
     * with a get<type of data>() method
     */
    public AssistantNotificationEvent(int type, Object source,
                                      Object wrapped)
    {
        super(type, source, wrapped);
    }

    /**
     *
     * @param type the event type from one of the static final integers
     * defined here
     * @param source the Object (normally the Object) the generated the
     * event
     * @param wrapped1 wrapped some data which will later be reference
     * with a get<type of data>() method
     * @param wrapped2 wrapped more data which will later be reference
     * with a get<type of data>() method
     */
    public AssistantNotificationEvent(int type, Object source,
                                      Object wrapped1, Object wrapped2)
    {
        super(type, source, wrapped1, wrapped2); 
    }

}
