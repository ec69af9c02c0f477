/*
 * Wraps a WTFontVerificationLibrary as a VTBase value; getAsWTFontVerificationLibrary casts the
 * value held by VTBase back to that type.
 */
package vdi;

import vdcomm.WTFontVerificationLibrary;

/**
 * A font verification library (WTFontVerificationLibrary).
 */
public class VTFontVerificationLibrary extends VTBase
{
	public VTFontVerificationLibrary(WTFontVerificationLibrary value)
	{
		super(WTFontVerificationLibrary.class, value);
	}

	public WTFontVerificationLibrary getAsWTFontVerificationLibrary()
	{
		return (WTFontVerificationLibrary) getAsWTBase();
	}
}
