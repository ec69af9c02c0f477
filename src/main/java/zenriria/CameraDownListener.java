package zenriria;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listener for a lost camera connection.
 */
interface CameraDownListener extends EventListener
{
    /**
     * Called when the connection to the camera is broken
     * @param ce Event describing the camera that went down.
     */ 
    void cameraDown(EventObject ce);
}
