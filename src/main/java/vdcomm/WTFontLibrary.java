package vdcomm;

import vdm.DataType;

/** A library of trained OCR fonts. */
public class WTFontLibrary extends WTCharModelLibrary
{
	/**
	 * Only its DataType, kFontLibrary, sets it apart from the other libraries.
	 */
	public WTFontLibrary()
	{
		this(new WTStringList());
	}

	public WTFontLibrary(WTStringList charModels)
	{
		super(DataType.kFontLibrary, charModels);
	}
}
