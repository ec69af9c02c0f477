package vdcomm;

import vdm.DataType;

/** A set of trained OCR characters. */
public class WTOCRTrainingSet extends WTCharModelLibrary
{
	public WTOCRTrainingSet()
	{
		// Starts with no character models: an empty string list.
		this(new WTStringList());
	}

	public WTOCRTrainingSet(WTStringList charModels)
	{
		super(DataType.kOCRTrainingSet, charModels);
	}
}
