/*
 * Receives every panel change; getChangeType tells edit, zoom or float.
 */
package common;

import java.util.EventListener;

public interface CharacterContourLibraryEventListener extends EventListener {

    void characterContourLibraryEdited(CharacterContourLibraryEvent event);
}
