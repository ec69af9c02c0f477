package vdcomm;

import vdm.DataType;

/**
 * A value the device and the program pass around (a port value, a list, a model...). Each kind
 * knows its DataType, e.g. a WTInteger is DataType.kInteger; a kind that is only ever part of
 * another value (a size, a 3D point) is DataType.kUnknownType.
 */
public abstract class WTBase
{
	/**
	 * Set once from the subclass's constructor and never changed afterwards.
	 */
	private final DataType dataType_;

	protected WTBase(DataType dataType)
	{
		dataType_ = dataType;
	}

	public DataType getDataType()
	{
		return dataType_;
	}
}
