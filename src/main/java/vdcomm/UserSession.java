package vdcomm;

import vdm.ErrorTypeHolder;
import vdm.UserType;

/** A user's session on a vision device, opened by LogonManager.logon. */
public interface UserSession
{
	/**
	 * The session's device manager. After logoff it reports kNotAuthorized.
	 */
	VisionDeviceManager getVisionDeviceManager(ErrorTypeHolder eh);

	/** The type (access level) of the session's user. */
	UserType getType(ErrorTypeHolder eh);

	/** Ends the session; its objects report kNotAuthorized afterwards. */
	void logoff();
}
