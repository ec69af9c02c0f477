package vdcomm;

import vdm.DataType;

/** A pattern find model a tool has trained, kept on the device. */
public class WTPatternFindModel extends WTBase
{
	public WTPatternFindModel()
	{
		// Holds no data of its own here; the trained model stays on the device.
		super(DataType.kPatternFindModel);
	}
}
