package console;

import java.util.EventObject;

import vdcomm.UserSession;
import vdcomm.VisionDeviceManager;

/**
 * A change in the connection to a vision device. The connection state is 0 disconnected,
 * 1 connected and 4 about to disconnect; a connection carries the session, the device manager and
 * the user's logon (null where not known).
 */
public class DeviceConnectionEvent extends EventObject {
    /**
     * State codes: 0 disconnected, 1 connected, 4 about to disconnect. Other values are not
     * interpreted here.
     */
    private final int connectionState_;
    private final UserSession userSession_;
    private final VisionDeviceManager vdManager_;
    private final String userID_;
    private final String password_;
    private final int accessLevel_;

    /**
     * All fields are final and are stored as given. The session and the manager are the caller's
     * objects.
     */
    public DeviceConnectionEvent(Object source, int connectionState, UserSession userSession,
                                 VisionDeviceManager vdManager, String userID, String password,
                                 int accessLevel) {
        super(source);
        connectionState_ = connectionState;
        userSession_ = userSession;
        vdManager_ = vdManager;
        userID_ = userID;
        password_ = password;
        accessLevel_ = accessLevel;
    }

    public int getConnectionState() {
        return connectionState_;
    }

    public UserSession getUserSession() {
        return userSession_;
    }

    public VisionDeviceManager getVDManager() {
        return vdManager_;
    }

    public String getUserID() {
        return userID_;
    }

    /**
     * The logon password reaches every listener of the event as given.
     */
    public String getPassword() {
        return password_;
    }

    public int getAccessLevel() {
        return accessLevel_;
    }
}
