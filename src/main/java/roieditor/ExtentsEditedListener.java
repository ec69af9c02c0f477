package roieditor;

import java.util.EventListener;

/** Hears when the user edits the extents of an ROI (such as the box of a text ROI). */
public interface ExtentsEditedListener extends EventListener {
    /**
     * Called once the extents have been edited; the event's source is the edited ROI.
     */
    void extentsEdited(ExtentsEditedEvent event);
}
