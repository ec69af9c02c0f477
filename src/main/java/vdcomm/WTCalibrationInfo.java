package vdcomm;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import vdm.DataType;

/**
 * How an image's pixels map to real-world units. A pixel position, scaled by the units per pixel
 * (its Y negated when the real-world Y axis is reflected), is placed in the real world through
 * the pixel-to-real-world origin: its point (in real-world units) and its angle (in degrees, as
 * it is shown and entered). VDComm.PelToRWC applies this. The rest records how the calibration
 * was made: lens distortion (the flag to correct it, and whether the calibration corrected it),
 * the 3x3 ideal-to-real-world homography (row order; the identity when there is no perspective),
 * the image-to-pixel origin, the calibration mode (0 hexagon circles, 1 circle grid,
 * 2 checkerboard, 3 real-world points, 4 manual, 5 two points; -1 none), the reprojection
 * errors, and when it was made (a year of 0: never).
 */
public class WTCalibrationInfo extends WTBase
{
	private double unitsPerPixel_;
	private WTOrigin pixelToRealWorld_;
	private boolean distortionFlag_;
	private boolean lensDistortionCorrected_;
	private boolean realWorldYReflected_;
	private double[] idealToRWCHomography_;
	private WTOrigin imageToPixel_;
	private int calibrationMode_;
	private double maxReprojectionError_;
	private double rmsReprojectionError_;
	/**
	 * toText reads this value's public fields directly, so it must not be null.
	 */
	private vdm.WTDateAndTime timeStamp_;

	/** The default calibration: one unit per pixel, no offset, rotation or correction. */
	public WTCalibrationInfo()
	{
		// The homography is the 3x3 identity in row order, and mode -1 marks no calibration.
		this(1.0, new WTOrigin(), false, false, false, new double[] {1, 0, 0, 0, 1, 0, 0, 0, 1}, new WTOrigin(), -1,
			0.0, 0.0, new vdm.WTDateAndTime());
	}

	public WTCalibrationInfo(double unitsPerPixel, WTOrigin pixelToRealWorld, boolean distortionFlag,
		boolean lensDistortionCorrected, boolean realWorldYReflected, double[] idealToRWCHomography,
		WTOrigin imageToPixel, int calibrationMode, double maxReprojectionError, double rmsReprojectionError,
		vdm.WTDateAndTime timeStamp)
	{
		super(DataType.kCalibrationInfo);
		unitsPerPixel_ = unitsPerPixel;
		pixelToRealWorld_ = pixelToRealWorld;
		distortionFlag_ = distortionFlag;
		lensDistortionCorrected_ = lensDistortionCorrected;
		realWorldYReflected_ = realWorldYReflected;
		idealToRWCHomography_ = idealToRWCHomography;
		imageToPixel_ = imageToPixel;
		calibrationMode_ = calibrationMode;
		maxReprojectionError_ = maxReprojectionError;
		rmsReprojectionError_ = rmsReprojectionError;
		timeStamp_ = timeStamp;
	}

	public double getUnitsPerPixel()
	{
		return unitsPerPixel_;
	}

	public void setUnitsPerPixel(double unitsPerPixel)
	{
		unitsPerPixel_ = unitsPerPixel;
	}

	public WTOrigin getPixelToRealWorld()
	{
		return pixelToRealWorld_;
	}

	public void setPixelToRealWorld(WTOrigin pixelToRealWorld)
	{
		pixelToRealWorld_ = pixelToRealWorld;
	}

	public boolean getDistortionFlag()
	{
		return distortionFlag_;
	}

	public void setDistortionFlag(boolean distortionFlag)
	{
		distortionFlag_ = distortionFlag;
	}

	public boolean isLensDistortionCorrected()
	{
		return lensDistortionCorrected_;
	}

	public boolean getRealWorldYReflected()
	{
		return realWorldYReflected_;
	}

	public double[] getIdealToRWCHomography()
	{
		return idealToRWCHomography_;
	}

	public WTOrigin getImageToPixel()
	{
		return imageToPixel_;
	}

	public int getCalibrationMode()
	{
		return calibrationMode_;
	}

	public double getMaxReprojectionError()
	{
		return maxReprojectionError_;
	}

	public double getRmsReprojectionError()
	{
		return rmsReprojectionError_;
	}

	public vdm.WTDateAndTime getTimeStamp()
	{
		return timeStamp_;
	}

	/** The calibration as "key=value" lines, the form an image file keeps it in. */
	String toText()
	{
		StringBuilder sb = new StringBuilder();
		// Doubles and booleans are written as Java prints them, which the parse methods in
		// fromText read back exactly.
		sb.append("unitsPerPixel=").append(unitsPerPixel_).append('\n');
		sb.append("pixelToRealWorld=").append(originText(pixelToRealWorld_)).append('\n');
		sb.append("distortionFlag=").append(distortionFlag_).append('\n');
		sb.append("lensDistortionCorrected=").append(lensDistortionCorrected_).append('\n');
		sb.append("realWorldYReflected=").append(realWorldYReflected_).append('\n');
		sb.append("idealToRWCHomography=");
		// Nine values joined by commas with no spaces, e.g. the identity gives
		// "1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0".
		for (int i = 0; i < idealToRWCHomography_.length; i++)
			sb.append(i == 0 ? "" : ",").append(idealToRWCHomography_[i]);
		sb.append('\n');
		sb.append("imageToPixel=").append(originText(imageToPixel_)).append('\n');
		sb.append("calibrationMode=").append(calibrationMode_).append('\n');
		sb.append("maxReprojectionError=").append(maxReprojectionError_).append('\n');
		sb.append("rmsReprojectionError=").append(rmsReprojectionError_).append('\n');
		vdm.WTDateAndTime t = timeStamp_;
		// Written as year,month,monthDay,hour,minute,second; fromText takes it only when there are
		// exactly these six numbers.
		sb.append("timeStamp=").append(t.year).append(',').append(t.month).append(',').append(t.monthDay)
			.append(',').append(t.hour).append(',').append(t.minute).append(',').append(t.second).append('\n');
		return sb.toString();
	}

	/** Reads what toText wrote; a key that is missing keeps the default calibration's value. */
	static WTCalibrationInfo fromText(String text) throws IOException
	{
		Properties p = new Properties();
		// Each '\n'-ended line becomes a key. A value that does not parse as a number throws
		// NumberFormatException, not IOException.
		p.load(new StringReader(text));
		WTCalibrationInfo c = new WTCalibrationInfo();
		c.unitsPerPixel_ = Double.parseDouble(p.getProperty("unitsPerPixel", "" + c.unitsPerPixel_));
		c.pixelToRealWorld_ = parseOrigin(p.getProperty("pixelToRealWorld"), c.pixelToRealWorld_);
		c.distortionFlag_ = Boolean.parseBoolean(p.getProperty("distortionFlag", "" + c.distortionFlag_));
		c.lensDistortionCorrected_ = Boolean.parseBoolean(p.getProperty("lensDistortionCorrected", "false"));
		c.realWorldYReflected_ = Boolean.parseBoolean(p.getProperty("realWorldYReflected", "false"));
		double[] h = parseNumbers(p.getProperty("idealToRWCHomography"));
		// A homography with any count but nine values is ignored and the identity is kept.
		if (h != null && h.length == 9)
			c.idealToRWCHomography_ = h;
		c.imageToPixel_ = parseOrigin(p.getProperty("imageToPixel"), c.imageToPixel_);
		c.calibrationMode_ = Integer.parseInt(p.getProperty("calibrationMode", "" + c.calibrationMode_));
		c.maxReprojectionError_ = Double.parseDouble(p.getProperty("maxReprojectionError", "0"));
		c.rmsReprojectionError_ = Double.parseDouble(p.getProperty("rmsReprojectionError", "0"));
		double[] t = parseNumbers(p.getProperty("timeStamp"));
		// The int casts drop any fractional part.
		if (t != null && t.length == 6)
			c.timeStamp_ = new vdm.WTDateAndTime((int)t[0], (int)t[1], (int)t[2], (int)t[3], (int)t[4], (int)t[5]);
		return c;
	}

	private static String originText(WTOrigin o)
	{
		// Written as x,y,angle, e.g. "10.0,-2.5,90.0"; parseOrigin reads the same order.
		return o.getPoint().getX() + "," + o.getPoint().getY() + "," + o.getAngle();
	}

	private static WTOrigin parseOrigin(String text, WTOrigin otherwise)
	{
		double[] v = parseNumbers(text);
		// Anything but exactly three numbers keeps the given origin.
		return (v != null && v.length == 3) ? new WTOrigin(new WTPoint(v[0], v[1]), v[2]) : otherwise;
	}

	private static double[] parseNumbers(String text)
	{
		if (text == null)
			return null;
		// An empty value gives one empty part, and parsing that throws NumberFormatException.
		String[] parts = text.split(",");
		double[] v = new double[parts.length];
		for (int i = 0; i < parts.length; i++)
			v[i] = Double.parseDouble(parts[i].trim());
		return v;
	}
}
