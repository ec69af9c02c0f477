package vdm;

/** The plane a*x + b*y + c*z + d = 0. */
public final class WTPlane
{
	public double a;
	public double b;
	public double c;
	public double d;

	public WTPlane()
	{
	}

	/**
	 * The coefficients are not normalized; (a, b, c) need not be a unit normal.
	 */
	public WTPlane(double a, double b, double c, double d)
	{
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}
}
