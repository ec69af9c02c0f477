/*
 * Holds tolerances as a list value; each prints as nominal then plus and minus, e.g. "5.0 +0.1
 * -0.2", joined by commas.
 */
package vdcomm;

import vdm.DataType;

public class WTToleranceList extends WTList
{
	private WTTolerance[] list_;

	public WTToleranceList()
	{
		this(new WTTolerance[0]);
	}

	public WTToleranceList(WTTolerance[] list)
	{
		super(DataType.kToleranceList);
		list_ = list;
	}

	public WTTolerance[] getList()
	{
		return list_;
	}

	public int length()
	{
		return list_ == null ? 0 : list_.length;
	}

	public WTBase[] getBaseList()
	{
		return list_ == null ? new WTBase[0] : list_;
	}
}
