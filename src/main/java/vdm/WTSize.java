/*
 * A width and height; WTRect gives its size along its frame's axes with it.
 */
package vdm;

public final class WTSize
{
	public double width;
	public double height;

	public WTSize()
	{
	}

	public WTSize(double width, double height)
	{
		this.width = width;
		this.height = height;
	}
}
