package common;

import java.util.EventObject;

/**
 * Tells that something, such as a vertex of an ROI, was selected; the source is the object in
 * which the selection was made.
 */
public class SelectedEvent extends EventObject {

    /**
     * The event carries nothing but its source.
     */
    public SelectedEvent(Object source)
    {
        super(source);
    }
}
