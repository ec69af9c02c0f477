/*
 * Receives the edit and zoom events that an OCRSetPanel fires.
 */
package common;

import java.util.EventListener;

public interface OCRSetEventListener extends EventListener {

    void OCRSetEdited(OCRSetEvent event);

    void OCRSetZoomed(OCRSetEvent event);
}
