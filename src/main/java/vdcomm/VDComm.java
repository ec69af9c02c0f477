package vdcomm;

/**
 * Conversions of values between coordinate frames. Each changes the value it is given, in place.
 * <ul>
 * <li>PelToRWC: from image pixels to real-world units through a calibration: a point is scaled by
 * the units per pixel (its Y negated when the real-world Y axis is reflected), then turned by the
 * pixel-to-real-world angle (degrees) and moved by that origin's point. Sizes and widths are
 * scaled; angles turn with the frame.</li>
 * <li>TransformTo: from the enclosing frame into an origin's frame (tool space): a point is moved
 * by minus the origin's point, then turned by minus its angle (radians).</li>
 * <li>TransformFrom: from an origin's frame back out, the inverse of TransformTo.</li>
 * </ul>
 */
public class VDComm
{
	public static void PelToRWC(WTCalibrationInfo calInfo, WTPoint point)
	{
		double upp = calInfo.getUnitsPerPixel();
		point.setX(point.getX() * upp);
		// A reflected Y axis flips the sign of Y only; X is always scaled by upp.
		point.setY(point.getY() * (calInfo.getRealWorldYReflected() ? -upp : upp));
		WTOrigin pixelToRealWorld = calInfo.getPixelToRealWorld();
		// The calibration angle is in degrees, and rotateAndMove takes radians. Example: upp 0.5,
		// angle 90, origin (10, 0). Pixel (4, 2) scales to (2, 1), turns to (-1, 2) and moves to
		// (9, 2).
		rotateAndMove(point, Math.toRadians(pixelToRealWorld.getAngle()), pixelToRealWorld.getPoint());
	}

	public static void PelToRWC(WTCalibrationInfo calInfo, WTRect rect)
	{
		WTOrigin org = rect.getOrg();
		// A copy, so the rect's own origin point is left alone until setOrg replaces the whole
		// origin.
		WTPoint point = new WTPoint(org.getPoint().getX(), org.getPoint().getY());
		PelToRWC(calInfo, point);
		// The rect's angle is in radians, because it is added to the converted calibration angle.
		// A reflected Y axis negates it.
		double angle = calInfo.getRealWorldYReflected() ? -org.getAngle() : org.getAngle();
		rect.setOrg(new WTOrigin(point, angle + Math.toRadians(calInfo.getPixelToRealWorld().getAngle())));
		// abs keeps sizes positive even when units per pixel is negative.
		double upp = Math.abs(calInfo.getUnitsPerPixel());
		rect.setSize(new WTSize(rect.getSize().getWidth() * upp, rect.getSize().getHeight() * upp));
	}

	public static void PelToRWC(WTCalibrationInfo calInfo, WTLineSegment line)
	{
		PelToRWC(calInfo, line.getStartPt());
		PelToRWC(calInfo, line.getEndPt());
	}

	public static void PelToRWC(WTCalibrationInfo calInfo, WTWideLineSegment line)
	{
		PelToRWC(calInfo, line.getLineSegment());
		// Only the width is scaled here; the end points are converted by the line segment
		// overload.
		line.setWidth(line.getWidth() * Math.abs(calInfo.getUnitsPerPixel()));
	}

	public static void PelToRWC(WTCalibrationInfo calInfo, WTPointList points)
	{
		for (int i = 0; i < points.length(); i++)
			PelToRWC(calInfo, points.getList()[i]);
	}

	public static void TransformTo(WTOrigin origin, WTPoint point)
	{
		point.setX(point.getX() - origin.getPoint().getX());
		point.setY(point.getY() - origin.getPoint().getY());
		// Moves first, then turns by minus the angle about (0, 0). This reverses TransformFrom's
		// turn-then-move. Example: origin (10, 0) at angle π/2 takes (10, 5) to (0, 5), then to
		// (5, 0).
		rotateAndMove(point, -origin.getAngle(), new WTPoint(0.0, 0.0));
	}

	public static void TransformTo(WTOrigin origin, WTRect rect)
	{
		WTPoint point = new WTPoint(rect.getOrg().getPoint().getX(), rect.getOrg().getPoint().getY());
		TransformTo(origin, point);
		// The size is kept, since a move and a turn do not change lengths.
		rect.setOrg(new WTOrigin(point, rect.getOrg().getAngle() - origin.getAngle()));
	}

	public static void TransformTo(WTOrigin origin, WTLineSegment line)
	{
		TransformTo(origin, line.getStartPt());
		TransformTo(origin, line.getEndPt());
	}

	public static void TransformTo(WTOrigin origin, WTWideLineSegment line)
	{
		// The width is kept, since a move and a turn do not change lengths.
		TransformTo(origin, line.getLineSegment());
	}

	public static void TransformTo(WTOrigin origin, WTPointList points)
	{
		for (int i = 0; i < points.length(); i++)
			TransformTo(origin, points.getList()[i]);
	}

	public static void TransformFrom(WTOrigin origin, WTPoint point)
	{
		// Example: origin (10, 0) at angle π/2 takes (5, 0) back to (10, 5).
		rotateAndMove(point, origin.getAngle(), origin.getPoint());
	}

	/** Turns the point by angle (radians) about (0, 0), then moves it by offset. */
	private static void rotateAndMove(WTPoint point, double angle, WTPoint offset)
	{
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		double x = point.getX();
		double y = point.getY();
		// Uses the saved x and y, because setX changes the point before Y is computed.
		point.setX(x * cos - y * sin + offset.getX());
		point.setY(x * sin + y * cos + offset.getY());
	}
}
