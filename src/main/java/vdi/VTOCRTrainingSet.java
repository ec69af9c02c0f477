/*
 * Wraps a WTOCRTrainingSet as a VTBase value, adding only a getter that casts it back.
 */
package vdi;

import vdcomm.WTOCRTrainingSet;

/**
 * An OCR training set (WTOCRTrainingSet).
 */
public class VTOCRTrainingSet extends VTBase
{
	public VTOCRTrainingSet(WTOCRTrainingSet value)
	{
		super(WTOCRTrainingSet.class, value);
	}

	public WTOCRTrainingSet getAsWTOCRTrainingSet()
	{
		return (WTOCRTrainingSet) getAsWTBase();
	}
}
