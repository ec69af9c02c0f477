package vdcomm;

import vdm.DataType;

/** A region shape; a rectangle (WTRect) is the kind there is. */
public abstract class WTShape extends WTBase
{
	protected WTShape(DataType dataType)
	{
		super(dataType);
	}

	/** The shape as the device sends it. */
	public abstract vdm.WTShape getWireType();

	/** The shape a wire shape describes. */
	static WTShape fromWire(vdm.WTShape wire)
	{
		// Reads the rectangle of the simple shape, so every wire shape is taken as a rectangle.
		return new WTRect(wire.sShp.rct);
	}
}
