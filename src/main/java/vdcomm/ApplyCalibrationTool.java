package vdcomm;

/** A tool that applies a calibration to points, lines and shapes; its ports' types follow what is patched to them. */
public interface ApplyCalibrationTool extends Tool
{
}
