/*
 * Checks the coordinate helpers of VDComm with worked values: moving a point into a turned origin
 * and back out again, and turning pixel geometry into real-world units through a calibration.
 */
package vdcomm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VDCommTest {

    private static final double EPS = 1e-9;

    @Test
    public void pointTakenIntoAnOriginAndBackOutReturns()
    {
        // The origin sits at (10, 5) and is turned a quarter turn.
        WTOrigin origin = new WTOrigin(new WTPoint(10.0, 5.0), Math.PI / 2);
        WTPoint p = new WTPoint(10.0, 7.0);
        // The point is changed in place; its offset from the origin is (0, 2).
        VDComm.TransformTo(origin, p);
        // Two units along the enclosing Y axis is two units along the origin's turned X axis.
        assertEquals(2.0, p.getX(), EPS);
        assertEquals(0.0, p.getY(), EPS);
        // Taking it back out through the same origin restores (10, 7).
        VDComm.TransformFrom(origin, p);
        assertEquals(10.0, p.getX(), EPS);
        assertEquals(7.0, p.getY(), EPS);
    }

    @Test
    public void pelToRWCScalesByUnitsPerPixelThenPlacesByTheCalibrationOrigin()
    {
        WTCalibrationInfo cal = new WTCalibrationInfo();
        cal.setUnitsPerPixel(0.5);
        WTRect rect = new WTRect(new WTOrigin(new WTPoint(100.0, 40.0), 0.0), new WTSize(20.0, 10.0));
        // With 0.5 units per pixel and no origin set, corner (100, 40) becomes (50, 20), and the
        // 20 by 10 size becomes 10 by 5.
        VDComm.PelToRWC(cal, rect);
        assertEquals(50.0, rect.getOrg().getPoint().getX(), EPS);
        assertEquals(20.0, rect.getOrg().getPoint().getY(), EPS);
        assertEquals(10.0, rect.getSize().getWidth(), EPS);
        assertEquals(5.0, rect.getSize().getHeight(), EPS);

        cal.setPixelToRealWorld(new WTOrigin(new WTPoint(1.0, 2.0), 90.0));
        WTWideLineSegment line = new WTWideLineSegment(new WTLineSegment(new WTPoint(4.0, 0.0), new WTPoint(0.0, 0.0)), 6.0);
        // Start (4, 0) scales to (2, 0), turns a quarter turn to (0, 2) and moves by (1, 2) to (1,
        // 4). End (0, 0) goes to (1, 2), and width 6 scales to 3.
        VDComm.PelToRWC(cal, line);
        assertEquals(1.0, line.getLineSegment().getStartPt().getX(), EPS);
        assertEquals(4.0, line.getLineSegment().getStartPt().getY(), EPS);
        assertEquals(1.0, line.getLineSegment().getEndPt().getX(), EPS);
        assertEquals(2.0, line.getLineSegment().getEndPt().getY(), EPS);
        assertEquals(3.0, line.getWidth(), EPS);
    }
}
