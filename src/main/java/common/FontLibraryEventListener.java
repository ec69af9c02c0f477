/*
 * Hears every FontLibraryPanel change: edits, zoom changes and float requests.
 */
package common;

import java.util.EventListener;

public interface FontLibraryEventListener extends EventListener {

    void fontLibraryEdited(FontLibraryEvent event);
}
