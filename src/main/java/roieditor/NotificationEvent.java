package roieditor;

import java.util.EventObject;

/**
 * A notification from the ROI editor: a numeric type, the object that sent it (an ROI, the
 * editor, its canvas or a threshold panel), and data and extra data whose meaning depends on the
 * type, as listed with each constant.
 */
public class NotificationEvent extends EventObject {

    /** An ROI was drawn on the canvas by the user; data: the ROI. */
    public static final int ROI_ADDED = 1;
    /** An ROI was selected; data: the ROI. */
    public static final int ROI_SELECTED = 4;
    /** An ROI was unselected; data: the ROI. */
    public static final int ROI_UNSELECTED = 5;
    /** An ROI was moved by the user; data: the ROI. */
    public static final int ROI_MOVED = 6;
    /** An ROI was sized by the user; data: the ROI. */
    public static final int ROI_SIZED = 7;
    /** An ROI was rotated by the user; data: the ROI. */
    public static final int ROI_ROTATED = 8;
    /** An ROI was otherwise edited by the user (a vertex moved); data: the ROI. */
    public static final int ROI_EDITED = 9;
    /** The zoom changed; data: the editor's UnitConversion. */
    public static final int ZOOM_CHANGED = 12;
    /** The user deleted the selected ROIs; data: the editor. */
    public static final int ROIS_DELETED = 16;
    /** The value of a list ROI was set; data: the list ROI. */
    public static final int LIST_SET = 18;
    /** The selection inside a list ROI changed; data: the list ROI. */
    public static final int LIST_SELECTION_CHANGED = 19;
    /** Elements were removed from a list ROI; source: the list; data: the removed ROIs (BaseROI[]). */
    public static final int LIST_ROIS_REMOVED = 21;
    /** The user finished moving or sizing an ROI (mouse released); data: the ROI. */
    public static final int ROI_EDIT_DONE = 22;
    /** The pseudocolor check box changed; data: Boolean. */
    public static final int PSEUDOCOLOR_ENABLED = 24;
    /** The pseudocolor changed; data: Color. */
    public static final int PSEUDOCOLOR_COLOR = 25;
    /** The lower grey level threshold changed; data: Integer grey level. */
    public static final int MIN_THRESHOLD = 26;
    /** The upper grey level threshold changed; data: Integer grey level. */
    public static final int MAX_THRESHOLD = 27;
    /**
     * Asks for the manual image save folder before a save; data: StringBuffer to fill with the
     * folder, extra data: StringBuffer to fill with "true" to save without asking for a file name.
     */
    public static final int GET_SAVE_IMAGE_PATH = 29;
    /** An image was saved by hand; data: the folder (String) to remember. */
    public static final int SAVE_IMAGE_PATH = 30;
    /** The user asked to float the editor in its own window. */
    public static final int FLOAT = 31;
    /** The user asked for the threshold window; data: Boolean, true to load the tool's thresholds. */
    public static final int SHOW_THRESHOLD = 33;
    /** The lower threshold cursor moved; data: Double percent. */
    public static final int MIN_THRESHOLD_PERCENT = 34;
    /** The upper threshold cursor moved; data: Double percent. */
    public static final int MAX_THRESHOLD_PERCENT = 35;
    /** Both threshold cursors moved; data: Double lower percent, extra data: Double upper percent. */
    public static final int THRESHOLD_PERCENTS = 36;
    /** The line profile's position cursor moved; data: Double, the sample index it is at. */
    public static final int PROFILE_POSITION = 37;
    /** The user chose the radial or arc profile (data: Boolean, true for radial); the threshold window is to be refreshed. */
    public static final int PROFILE_KIND = 38;
    /** The mouse came over an ROI that notifies on highlight; data: the ROI. */
    public static final int ROI_HIGHLIGHTED = 40;
    /** The mouse left an ROI that notifies on highlight; data: the ROI. */
    public static final int ROI_UNHIGHLIGHTED = 42;
    /**
     * Elements of a list ROI are about to be removed; source: the list; data: the ROIs (BaseROI[]),
     * extra data: their indexes (ArrayList of Integer).
     */
    public static final int LIST_ROIS_TO_BE_REMOVED = 43;
    /** A highlighter stroke ended; data: the polyline list, extra data: Boolean, true if any polyline was marked. */
    public static final int HIGHLIGHTER_DONE = 48;
    /**
     * A navigation key on the canvas; data: ActionEvent whose command is "tab" or "shifttab", extra
     * data: Boolean, true before the editor acts on it and false after.
     */
    public static final int KEY = 49;

    /**
     * Listeners compare the type with these constant values, and ListROI's documentation quotes
     * them by number.
     */
    private final int type_;
    private final Object data_;
    private final Object extraData_;

    public NotificationEvent(int type, Object source)
    {
        this(type, source, null, null);
    }

    public NotificationEvent(int type, Object source, Object data)
    {
        this(type, source, data, null);
    }

    /**
     * EventObject throws IllegalArgumentException for a null source.
     */
    public NotificationEvent(int type, Object source, Object data, Object extraData)
    {
        super(source);
        type_ = type;
        data_ = data;
        extraData_ = extraData;
    }

    public int getType()
    {
        return type_;
    }

    public Object getData()
    {
        return data_;
    }

    public Object getExtraData()
    {
        return extraData_;
    }
}
