package vdcomm;

import vdm.ErrorTypeHolder;

/** A tool that computes a calibration from image and real-world points. */
public interface CalibrationTool extends Tool
{
	/**
	 * The status is reported in eh.
	 */
	WTCalibrationInfo getCalibrationInfo(ErrorTypeHolder eh);
}
