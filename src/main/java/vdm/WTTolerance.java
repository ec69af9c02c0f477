package vdm;

/** A nominal value with the amounts a value may lie above (plusTol) and below (minusTol) it. */
public final class WTTolerance
{
	public double plusTol;
	public double minusTol;
	public double nominal;

	public WTTolerance()
	{
	}

	/**
	 * Note the order: plus, then minus, then nominal; all are doubles, so a swap still compiles.
	 */
	public WTTolerance(double plusTol, double minusTol, double nominal)
	{
		this.plusTol = plusTol;
		this.minusTol = minusTol;
		this.nominal = nominal;
	}
}
