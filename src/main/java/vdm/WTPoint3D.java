/*
 * A 3D point; the no-argument constructor leaves x, y and z zero.
 */
package vdm;

public final class WTPoint3D
{
	public double x;
	public double y;
	public double z;

	public WTPoint3D()
	{
	}

	public WTPoint3D(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
