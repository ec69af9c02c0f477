package roieditor;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

import vdcomm.WTCalibrationInfo;
import vdcomm.WTOrigin;

/**
 * Converts between image pixels and the units an editor's ROIs are given in, and holds the
 * editor's zoom. With display units 0 and calibration info, units are real-world units, as
 * VDComm.PelToRWC gives them: a pixel point is scaled by the units per pixel (its y negated when
 * the real-world y axis is reflected), turned by the pixel-to-real-world angle (degrees) and moved
 * by that origin's point. With display units 1 or no calibration, units are pixels.
 */
public class UnitConversion {

    private WTCalibrationInfo calInfo_;
    private int displayUnits_ = 0;
    private double zoom_ = 1.0;

    public void setCalibrationInfo(WTCalibrationInfo calInfo)
    {
        calInfo_ = calInfo;
    }

    void setDisplayUnits(int displayUnits)
    {
        displayUnits_ = displayUnits;
    }

    int getDisplayUnits()
    {
        return displayUnits_;
    }

    public double getZoom()
    {
        return zoom_;
    }

    void setZoom(double zoom)
    {
        zoom_ = zoom;
    }

    private boolean calibrated()
    {
        // Units are real-world only with display units 0, calibration info and a positive units
        // per pixel. Otherwise every conversion is the identity.
        return displayUnits_ == 0 && calInfo_ != null && calInfo_.getUnitsPerPixel() > 0.0;
    }

    /** @return the length in units of a length of pixels */
    public double toUnits(int pixels)
    {
        return calibrated() ? pixels * calInfo_.getUnitsPerPixel() : pixels;
    }

    /** @return the length in whole pixels (rounded) of a length in units */
    public int toPixels(double units)
    {
        // At 0.5 units per pixel, 2.5 units give 5 pixels.
        return (int) Math.round(calibrated() ? units / calInfo_.getUnitsPerPixel() : units);
    }

    /** @return the transform from image pixels to units */
    AffineTransform pixelsToUnits()
    {
        AffineTransform t = new AffineTransform();
        if (calibrated())
        {
            WTOrigin o = calInfo_.getPixelToRealWorld();
            if (o != null)
            {
                // AffineTransform concatenates, so a point is scaled first, then rotated, then
                // translated. Reordering these calls changes the mapping.
                t.translate(o.getPoint().getX(), o.getPoint().getY());
                t.rotate(Math.toRadians(o.getAngle()));
            }
            double upp = calInfo_.getUnitsPerPixel();
            // A reflected real-world y axis flips the sign of y only.
            t.scale(upp, calInfo_.getRealWorldYReflected() ? -upp : upp);
        }
        return t;
    }

    /** @return the transform from units to image pixels */
    AffineTransform unitsToPixels()
    {
        try
        {
            return pixelsToUnits().createInverse();
        }
        catch (NoninvertibleTransformException e)
        {
            // A transform that cannot be inverted falls back to the identity rather than failing.
            return new AffineTransform();
        }
    }
}
