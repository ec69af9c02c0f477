package vdi;

import vdcomm.WTFontLibrary;

/**
 * A library of OCR fonts (WTFontLibrary).
 */
public class VTFontLibrary extends VTBase
{
	public VTFontLibrary(WTFontLibrary value)
	{
		super(WTFontLibrary.class, value);
	}

	public WTFontLibrary getAsWTFontLibrary()
	{
		// A null wrapped value comes back as null.
		return (WTFontLibrary) getAsWTBase();
	}
}
