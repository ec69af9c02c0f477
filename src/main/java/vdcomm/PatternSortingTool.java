package vdcomm;

import vdm.ErrorType;

/** A tool that sorts parts by matching them against a database of trained patterns. */
public interface PatternSortingTool extends Tool
{
	/** Adds the current image to the pattern database. */
	ErrorType addImage();

	/** Opens the device's database manager and waits until it is closed. */
	ErrorType runManager();
}
