package common;

import java.util.EventObject;

/**
 * A change or a request from a ShapeFindModelPanel. For shapeFindModelEdited the change types
 * are 1 floating was asked for, 2 the zoom changed. A rename comes from the tile of the model
 * (a ShapeFindModelPanel.ShapeFindModelPanel_), which gives the model's index and new name.
 */
public class ShapeFindModelEvent extends EventObject {

    /**
     * 0 for events other than an edit; for an edit 1 or 2 as in the class comment.
     */
    private final int changeType_;
    private final double zoomFactor_;

    /**
     * zoomFactor is the panel's zoom at the moment the event is fired.
     */
    public ShapeFindModelEvent(Object source, int changeType, double zoomFactor)
    {
        super(source);
        changeType_ = changeType;
        zoomFactor_ = zoomFactor;
    }

    public int getChangeType()
    {
        return changeType_;
    }

    public double getZoomFactor()
    {
        return zoomFactor_;
    }
}
