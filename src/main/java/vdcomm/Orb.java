package vdcomm;

import java.util.Hashtable;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Resolves the address of a vision device to the device's remote objects, and keeps the
 * communication status of each device address.
 * <p>
 * An address is "host" or "host:port". The device these machines can reach is the local device
 * emulator (the stand-in in the emulator package); its address is the setting emulator.address
 * (a system property, loopback when unset). Any other address has no device and gives
 * kCommFailure.
 * <p>
 * A device address as the error handling uses it ("VDM address") is "host:port"; an address
 * given without a port gets DEFAULT_PORT.
 */
public final class Orb
{
	/** The system property that names the local emulator's address. */
	public static final String EMULATOR_ADDRESS_PROPERTY = "emulator.address";
	/**
	 * Added to any address given without a port.
	 */
	public static final int DEFAULT_PORT = 80;

	/** Communication status: 0 working, 1 a failure was seen, 2 restoring it failed. */
	private static final Hashtable<String, Integer> comStatus_ = new Hashtable<String, Integer>();

	/** Implemented by the remote objects: the VDM address of the device they belong to. */
	public interface Endpoint
	{
		String getVdmAddress();
	}

	private Orb()
	{
	}

	/** The address as "host:port". */
	public static String toVdmAddress(String address)
	{
		String addr = address.trim();
		int colon = addr.lastIndexOf(':');
		if (colon > 0)
		{
			return addr;
		}
		return addr + ":" + DEFAULT_PORT;
	}

	/** The host part of an address. */
	public static String hostOf(String address)
	{
		String addr = address.trim();
		int colon = addr.lastIndexOf(':');
		return (colon > 0) ? addr.substring(0, colon) : addr;
	}

	/**
	 * The logon manager of the device at an address, the object all others are reached from.
	 * Sets eh to kCommFailure and returns null when no device answers there.
	 */
	public static LogonManager getLogonManager(String address, ErrorTypeHolder eh)
	{
		LogonManager lm = null;
		if (address != null && address.trim().length() > 0)
		{
			// Only the host is compared, so any port on the emulator's host reaches the emulator.
			String emulatorHost = System.getProperty(EMULATOR_ADDRESS_PROPERTY, "127.0.0.1");
			if (hostOf(address).equalsIgnoreCase(emulatorHost.trim()))
			{
				// The device is looked up by its VDM address, so "host" and "host:80" reach the
				// same device.
				lm = emulator.EmulatorDevice.getDevice(toVdmAddress(address)).getLogonManager();
			}
		}
		eh.value = (lm != null) ? ErrorType.kOk : ErrorType.kCommFailure;
		// Only a successful lookup resets the status to 0. A failed lookup leaves any recorded
		// failure in place.
		if (lm != null)
		{
			setComStatus(toVdmAddress(address), 0);
		}
		return lm;
	}

	/** The VDM address of the device a remote object belongs to, or null for any other object. */
	public static String findIPAddressForObject(Object object)
	{
		if (object instanceof Endpoint)
		{
			return ((Endpoint) object).getVdmAddress();
		}
		return null;
	}

	/** 0 unless a failure was recorded for the address. */
	public static int getComStatus(String address)
	{
		// Hashtable does not accept null keys, so a null address throws NullPointerException.
		Integer status = comStatus_.get(address);
		return (status != null) ? status.intValue() : 0;
	}

	public static void setComStatus(String address, int status)
	{
		comStatus_.put(address, Integer.valueOf(status));
	}

	/**
	 * Called when the connection to a device has gone: records the failure and tells the error
	 * handler through the funnel.
	 */
	public static void connectionClosed(String vdmAddress)
	{
		// A failure is recorded only over a working status, so status 2 is not set back to 1.
		if (getComStatus(vdmAddress) == 0)
		{
			setComStatus(vdmAddress, 1);
		}
		String host = hostOf(vdmAddress);
		// Expects a VDM address with a port. Without a colon, the whole string is parsed as the
		// port and NumberFormatException is thrown.
		int port = Integer.parseInt(vdmAddress.substring(vdmAddress.lastIndexOf(':') + 1));
		// The local end is reported as loopback with port 0.
		ErrorFunnel.funnelConnectionClosed(host, port, "127.0.0.1", 0);
	}
}
