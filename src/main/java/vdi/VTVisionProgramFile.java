package vdi;

import vdcomm.WTStringList;

/**
 * A vision program file on a device: its file name and the name of the program it holds, kept as
 * a two-element text list (WTStringList).
 */
public class VTVisionProgramFile extends VTBase
{
	public VTVisionProgramFile(String fileName, String programName)
	{
		// The order is fixed: index 0 is the file name and index 1 the program name. Both getters
		// read by these indices.
		super(WTStringList.class, new WTStringList(new String[] {fileName, programName}));
	}

	public VTFilename getFileName()
	{
		return new VTFilename(((WTStringList) getAsWTBase()).getList()[0]);
	}

	public VTString getProgramName()
	{
		return new VTString(((WTStringList) getAsWTBase()).getList()[1]);
	}

	public String toString()
	{
		// A program "P1" in file "f1" shows as "P1 (f1)".
		return getProgramName().get() + " (" + getFileName().get() + ")";
	}
}
