/*
 * A true-or-false value of DataType.kBoolean that the program can read and change; one made
 * without an argument starts false.
 */
package vdcomm;

import vdm.DataType;

public class WTBoolean extends WTBase
{
	private boolean val_;

	public WTBoolean()
	{
		this(false);
	}

	public WTBoolean(boolean val)
	{
		super(DataType.kBoolean);
		val_ = val;
	}

	public boolean getVal()
	{
		return val_;
	}

	public void setVal(boolean val)
	{
		val_ = val;
	}

	public String toString()
	{
		return Boolean.toString(val_);
	}
}
