package vdcomm;

import vdm.DataType;

/** A library of character contours used to verify printed characters. */
public class WTFontVerificationLibrary extends WTCharModelLibrary
{
	/**
	 * Only its DataType, kFontVerificationLibrary, sets it apart from the other libraries.
	 */
	public WTFontVerificationLibrary()
	{
		this(new WTStringList());
	}

	public WTFontVerificationLibrary(WTStringList charModels)
	{
		super(DataType.kFontVerificationLibrary, charModels);
	}
}
