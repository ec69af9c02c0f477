package vdi;

import vdcomm.WTFontData;

/**
 * The trained characters of an OCR font (WTFontData).
 */
public class VTFontData extends VTBase
{
	public VTFontData(WTFontData value)
	{
		super(WTFontData.class, value);
	}

	public WTFontData getAsWTFontData()
	{
		// A null wrapped value comes back as null.
		return (WTFontData) getAsWTBase();
	}
}
