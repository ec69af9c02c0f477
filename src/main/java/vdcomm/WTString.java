/*
 * A mutable string value; its text is the string itself, e.g. "abc" for an element of a string
 * list.
 */
package vdcomm;

import vdm.DataType;

public class WTString extends WTBase
{
	private String str_;

	public WTString()
	{
		this("");
	}

	public WTString(String str)
	{
		super(DataType.kString);
		str_ = str;
	}

	public String getStr()
	{
		return str_;
	}

	public void setStr(String str)
	{
		str_ = str;
	}

	public String toString()
	{
		return str_;
	}
}
