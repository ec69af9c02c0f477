package common;

import java.util.EventListener;

/**
 * Hears a ShapeFindModelPanel; the panel only asks, the listener deletes or renames models on
 * the tool.
 */
public interface ShapeFindModelEventListener extends EventListener {

    void shapeFindModelSelected(ShapeFindModelEvent event);

    void shapeFindModelEdited(ShapeFindModelEvent event);

    /**
     * Sent only after the user confirmed; it means the selected model.
     */
    void shapeFindModelDelete(ShapeFindModelEvent event);

    void shapeFindModelDeleteAll(ShapeFindModelEvent event);

    /**
     * The source is a ShapeFindModelPanel_ whose getModelName gives the new name.
     */
    void shapeFindModelRename(ShapeFindModelEvent event);
}
