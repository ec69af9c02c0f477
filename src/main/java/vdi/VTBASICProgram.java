/*
 * Wraps a BASIC program's text in a WTString, read and changed in place through getProgram and
 * setProgram; toString gives the text.
 */
package vdi;

import vdcomm.WTString;

/**
 * The text of a BASIC program (WTString).
 */
public class VTBASICProgram extends VTBase
{
	public VTBASICProgram(WTString program)
	{
		super(WTString.class, program);
	}

	public String getProgram()
	{
		return ((WTString) getAsWTBase()).getStr();
	}

	public void setProgram(String program)
	{
		((WTString) getAsWTBase()).setStr(program);
	}

	public String toString()
	{
		return getProgram();
	}
}
