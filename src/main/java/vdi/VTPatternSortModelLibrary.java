/*
 * Wraps a WTPatternSortModelLibrary as a VTBase value; getAsWTPatternSortModelLibrary casts the
 * value held by VTBase back to that type.
 */
package vdi;

import vdcomm.WTPatternSortModelLibrary;

/**
 * A library of pattern sort models (WTPatternSortModelLibrary).
 */
public class VTPatternSortModelLibrary extends VTBase
{
	public VTPatternSortModelLibrary(WTPatternSortModelLibrary value)
	{
		super(WTPatternSortModelLibrary.class, value);
	}

	public WTPatternSortModelLibrary getAsWTPatternSortModelLibrary()
	{
		return (WTPatternSortModelLibrary) getAsWTBase();
	}
}
