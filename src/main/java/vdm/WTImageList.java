/*
 * Holds an array of WTImage values; the no-argument constructor leaves list null.
 */
package vdm;

public final class WTImageList
{
	public WTImage[] list;

	public WTImageList()
	{
	}

	public WTImageList(WTImage[] list)
	{
		this.list = list;
	}
}
