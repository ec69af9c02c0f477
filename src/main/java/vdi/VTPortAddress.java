package vdi;

import framework.ValueType;
import vdcomm.WTString;
import vdm.DataType;

/**
 * The address of a port, "task or tool full name:port name" (e.g. "Task1.Blob:Count"), held as
 * text (WTString). Made from a Port1 it keeps the port and names it by its localized name; made
 * with a device it finds its port there.
 */
public class VTPortAddress extends VTBase
{
	/**
	 * One type is shared by every port address. It is kString because the address is held as text.
	 */
	private static final VDIValueType TYPE = new VDIValueType(DataType.kString, "Port Address");

	private Port1 port_;
	private VisionDevice1 device_;

	public VTPortAddress(String portAddress)
	{
		super(WTString.class, new WTString(portAddress));
	}

	/**
	 * An address on a device, whose port getPort then finds.
	 */
	public VTPortAddress(String portAddress, VisionDevice1 device)
	{
		this(portAddress);
		device_ = device;
	}

	public VTPortAddress(Port1 port)
	{
		// A runnable named "Task1.Blob" with a port named "Count" gives "Task1.Blob:Count".
		this(port.getRunnable().getFullName() + ":" + port.getName());
		port_ = port;
	}

	/**
	 * The type of port address values, which the device has no DataType of its own for.
	 */
	public static ValueType getType()
	{
		return TYPE;
	}

	/**
	 * The addressed port: the one this address was made from, else the port at this address on
	 * the device it was made with; null when there is none.
	 */
	public Port1 getPort()
	{
		// The port is looked up once and then kept. A failed lookup leaves port_ null, so it is
		// tried again on the next call.
		if (port_ == null && device_ != null)
		{
			Port1.Reference reference = Port1.Reference.getReferenceFor(device_, this);
			if (reference != null)
				port_ = reference.getPort();
		}
		return port_;
	}

	public String getPortAddress()
	{
		return ((WTString) getAsWTBase()).getStr();
	}

	/**
	 * Changes the address; the port found for the old address, if any, is forgotten.
	 */
	public void setPortAddress(String portAddress)
	{
		((WTString) getAsWTBase()).setStr(portAddress);
		// getPort then looks the port up again on the device. An address made from a Port1, with
		// no device, then has no port.
		port_ = null;
	}

	/**
	 * The part of the address before the port name, e.g. "Task1.Blob".
	 */
	private String getOwnerName()
	{
		String address = getPortAddress();
		// lastIndexOf keeps any earlier ':' in the owner. No ':' gives an empty owner.
		int colon = address.lastIndexOf(':');
		return colon < 0 ? "" : address.substring(0, colon);
	}

	/**
	 * The port name, the part of the address after the last ':'.
	 */
	public String getPortName()
	{
		String address = getPortAddress();
		// No ':' gives the whole address, since lastIndexOf returns -1.
		return address.substring(address.lastIndexOf(':') + 1);
	}

	public String getLocalizedPortName()
	{
		// The known port's own localized name is used, so no Localizer lookup is needed.
		if (port_ != null)
			return port_.getLocalizedName();
		String name = getPortName();
		// An empty name gives empty text without a lookup.
		return name.length() == 0 ? "" : Localizer.getString(name);
	}

	/**
	 * The address with the localized port name.
	 */
	public String getLocalizedPortAddress()
	{
		String owner = getOwnerName();
		// Without an owner no ':' is added, so "Count" alone gives just its localized name.
		return owner.length() == 0 ? getLocalizedPortName() : owner + ":" + getLocalizedPortName();
	}

	public boolean equals(Object object)
	{
		// Only the address text is compared, not the port, the device or the localized text.
		return (object instanceof VTPortAddress) && ((VTPortAddress) object).getPortAddress().equals(getPortAddress());
	}

	public int hashCode()
	{
		return getPortAddress().hashCode();
	}

	public String toString()
	{
		return getLocalizedPortAddress();
	}
}
