/*
 * Wraps an image's WTCalibrationInfo; it has no default constructor, so a value must be given.
 */
package vdi;

import vdcomm.WTCalibrationInfo;

/**
 * The calibration of an image (WTCalibrationInfo).
 */
public class VTCalibrationInfo extends VTBase
{
	public VTCalibrationInfo(WTCalibrationInfo value)
	{
		super(WTCalibrationInfo.class, value);
	}

	public WTCalibrationInfo getAsWTCalibrationInfo()
	{
		return (WTCalibrationInfo) getAsWTBase();
	}
}
