package vdi;

import vdcomm.WTBlobList;

/**
 * The blobs found by a blob tool (WTBlobList).
 */
public class VTBlobList extends VTBase implements VTROI
{
	public VTBlobList()
	{
		this(new WTBlobList());
	}

	public VTBlobList(WTBlobList value)
	{
		super(WTBlobList.class, value);
	}

	/**
	 * The constructor and set admit only WTBlobList values, so this cast cannot fail.
	 */
	public WTBlobList getAsWTBLobList()
	{
		return (WTBlobList) getAsWTBase();
	}
}
