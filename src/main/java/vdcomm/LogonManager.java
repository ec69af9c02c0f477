package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * The entry to a vision device (Orb.getLogonManager gives it for an address): logging on as one
 * of the device's users opens a session. When the device's security is enabled, what a session
 * may do depends on its user's type (access level).
 */
public interface LogonManager
{
	/**
	 * Opens a session for a user. A user name the device does not know or a wrong password gives
	 * kNotAuthorized and null.
	 *
	 * @param clientVersion the version of the program logging on, for the device's log
	 */
	UserSession logon(String userID, String password, String clientVersion, ErrorTypeHolder eh);

	/**
	 * When security is disabled, a session's user type does not limit what it may do.
	 */
	boolean isSecurityEnabled(ErrorTypeHolder eh);

	/** The device's name. */
	String getName(ErrorTypeHolder eh);

	/**
	 * The name of the device at an address.
	 *
	 * @throws Exception when no device answers at the address
	 */
	static String getDeviceName(String address) throws Exception
	{
		// A new holder, so no status from an earlier call can be seen.
		ErrorTypeHolder eh = new ErrorTypeHolder();
		LogonManager lm = Orb.getLogonManager(address, eh);
		String name = null;
		// lm is used only after a successful lookup. On failure Orb returns null.
		if (eh.value == ErrorType.kOk)
		{
			name = lm.getName(eh);
		}
		// Tested again after getName, so a failure of the name call throws just as a failed lookup
		// does.
		if (eh.value != ErrorType.kOk)
		{
			throw new Exception("No vision device at " + address + " (" + eh.value + ")");
		}
		return name;
	}
}
