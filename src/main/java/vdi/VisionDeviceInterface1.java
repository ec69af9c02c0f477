package vdi;

import java.util.HashMap;
import java.util.Map;

import vdcomm.Orb;

/**
 * The program's connections to vision devices: one device reference per address, shared by the
 * connections made to it and dropped with the last of them. Callers synchronize on the instance
 * while they set a connection up.
 */
public class VisionDeviceInterface1
{
	private static VisionDeviceInterface1 instance_;

	private final Map<String, VisionDevice1.Reference> references_ = new HashMap<String, VisionDevice1.Reference>();
	/**
	 * A reference is in references_ exactly when it has a count here; drop removes it from both
	 * maps, so the two always agree.
	 */
	private final Map<VisionDevice1.Reference, Integer> counts_ = new HashMap<VisionDevice1.Reference, Integer>();

	private VisionDeviceInterface1()
	{
	}

	/**
	 * Synchronized on the class, so callers racing on the first call all get the same single
	 * instance.
	 */
	public static synchronized VisionDeviceInterface1 getVisionDeviceInterface()
	{
		if (instance_ == null)
			instance_ = new VisionDeviceInterface1();
		return instance_;
	}

	/**
	 * Opens a connection to the device at an address ("host" or "host:port").
	 * 
	 * @return the device's reference; its device is read with getVisionDevice(session, ...)
	 */
	public synchronized VisionDevice1.Reference addConnection(VTIPAddress address)
	{
		// The map is keyed by the converted address, so addresses that convert alike share one
		// reference and one count.
		String vdmAddress = Orb.toVdmAddress(address.get());
		VisionDevice1.Reference reference = references_.get(vdmAddress);
		if (reference == null)
		{
			reference = new VisionDevice1.Reference(vdmAddress);
			references_.put(vdmAddress, reference);
		}
		Integer count = counts_.get(reference);
		counts_.put(reference, Integer.valueOf((count != null) ? count.intValue() + 1 : 1));
		return reference;
	}

	/**
	 * Closes one connection to a device; the last one drops the device.
	 */
	public synchronized void removeConnection(VisionDevice1.Reference reference)
	{
		Integer count = counts_.get(reference);
		// A reference that was already dropped, or never added, is ignored, so extra removes do
		// nothing.
		if (count == null)
			return;
		if (count.intValue() > 1)
			counts_.put(reference, Integer.valueOf(count.intValue() - 1));
		else
			drop(reference);
	}

	/**
	 * Closes every connection to the device at an address.
	 */
	public synchronized void clearAllConnections(String address)
	{
		VisionDevice1.Reference reference = references_.get(Orb.toVdmAddress(address));
		if (reference != null)
			drop(reference);
	}

	synchronized int getConnectionCount(VisionDevice1.Reference reference)
	{
		Integer count = counts_.get(reference);
		return (count != null) ? count.intValue() : 0;
	}

	/**
	 * Drops the reference whatever its count, so clearAllConnections ends every connection at
	 * once; later removeConnection calls for it return early.
	 */
	private void drop(VisionDevice1.Reference reference)
	{
		counts_.remove(reference);
		references_.remove(reference.getVdmAddress());
		reference.dispose();
	}
}
