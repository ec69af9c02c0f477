package vdcomm;

import vdm.DataType;

/**
 * The trained font of an OCR tool: its character models and a count of the writes made to it,
 * which tells a reader that it changed.
 */
public class WTFontData extends WTCharModelLibrary
{
	private int writeCount_;

	public WTFontData()
	{
		this(new WTStringList(), 0);
	}

	public WTFontData(WTStringList charModels, int writeCount)
	{
		super(DataType.kFontData, charModels);
		writeCount_ = writeCount;
	}

	public int getWriteCount()
	{
		return writeCount_;
	}

	/**
	 * This class never changes the count itself; whoever writes to the font must set the new
	 * count.
	 */
	public void setWriteCount(int writeCount)
	{
		writeCount_ = writeCount;
	}
}
