package vdcomm;

import vdm.DataType;

/** A colour template model a tool has trained, kept on the device. */
public class WTColorTemplateModel extends WTBase
{
	/**
	 * Holds no data here; only its DataType identifies it.
	 */
	public WTColorTemplateModel()
	{
		super(DataType.kColorTemplateModel);
	}
}
