package roieditor;

import java.util.EventObject;

/** The extents of the source ROI were edited by the user. */
public class ExtentsEditedEvent extends EventObject {
    /**
     * The source is the ROI whose extents were edited; listeners read it back through getSource.
     */
    public ExtentsEditedEvent(BaseROI source)
    {
        super(source);
    }
}
