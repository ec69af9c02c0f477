/*
 * Tests the ROI editor's shapes and events. The tests cover rectangle, line, arc and shape-list
 * values that read back unchanged, a rectangle made relative to a rotated origin, and mouse drags
 * on the display canvas that move an ROI and send notifications. They also cover deleting a
 * selected shape, zoom-to-fit that repeats the same value, a disabled editor that ignores a
 * highlighter stroke, and a line profile read in pixels and in calibrated units.
 */
package roieditor;

import static common.SwingTestSupport.onEdt;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.SwingConstants;

import org.junit.Test;

import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTPolylineList;
import vdcomm.WTRect;
import vdcomm.WTShape;
import vdcomm.WTShapeList;
import vdcomm.WTSize;
import vdcomm.WTWideCircularArc;
import vdcomm.WTWideLineSegment;

public class ROIEditorTest {

    /** A 100 x 60 grey image whose pixel (x, y) has grey level x * 2. */
    private static WTImage ramp() {
        // The grey level rises with x alone. For example, x = 3 gives 6 and x = 8 gives 16.
        BufferedImage img = new BufferedImage(100, 60, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < 60; y++)
            for (int x = 0; x < 100; x++)
                img.getRaster().setSample(x, y, 0, x * 2);
        return new WTImage(img, new WTCalibrationInfo(), 1, 1, "ramp", "");
    }

    /**
     * A rectangle with its origin point, angle and size.
     */
    private static WTRect rect(double x, double y, double angle, double w, double h) {
        return new WTRect(new WTOrigin(new WTPoint(x, y), angle), new WTSize(w, h));
    }

    /**
     * Compares each part of two rectangles within 1e-9, since their values are doubles.
     */
    private static void assertRect(WTRect expected, WTRect actual) {
        assertEquals(expected.getOrg().getPoint().getX(), actual.getOrg().getPoint().getX(), 1e-9);
        assertEquals(expected.getOrg().getPoint().getY(), actual.getOrg().getPoint().getY(), 1e-9);
        assertEquals(expected.getOrg().getAngle(), actual.getOrg().getAngle(), 1e-9);
        assertEquals(expected.getSize().getWidth(), actual.getSize().getWidth(), 1e-9);
        assertEquals(expected.getSize().getHeight(), actual.getSize().getHeight(), 1e-9);
    }

    @Test
    public void roisKeepTheirGeometryThroughTheirValues() {
        RectangleROI rectROI = new RectangleROI();
        // The rectangle must come back with the same origin, angle and size.
        rectROI.setWTExtents(rect(10, 20, 0.3, 30, 40));
        assertRect(rect(10, 20, 0.3, 30, 40), (WTRect) rectROI.getWTExtents());

        LineROI line = new LineROI();
        line.setWTExtents(new WTWideLineSegment(new WTLineSegment(new WTPoint(1, 2), new WTPoint(7, 9)), 5));
        WTWideLineSegment wide = (WTWideLineSegment) line.getWTExtents();
        assertEquals(7, wide.getLineSegment().getEndPt().getX(), 1e-9);
        assertEquals(2, wide.getLineSegment().getStartPt().getY(), 1e-9);
        assertEquals(5, wide.getWidth(), 1e-9);

        ArcROI arc = new ArcROI();
        arc.setWTExtents(new WTWideCircularArc(new WTPoint(50, 40), 20, 0.5, 1.5, 4));
        WTWideCircularArc a = (WTWideCircularArc) arc.getWTExtents();
        assertEquals(50, a.getCenter().getX(), 1e-9);
        assertEquals(1.5, a.getAngleExtent(), 1e-9);
        assertEquals(4, a.getWidth(), 1e-9);

        // The list keeps its shapes in order, so the second rectangle reads back at index 1.
        ShapeListROI shapes = new ShapeListROI(new WTShape[] { rect(1, 2, 0, 3, 4), rect(5, 6, 0.1, 7, 8) });
        WTShape[] back = shapes.getShapeList().getList();
        assertEquals(2, back.length);
        assertRect(rect(5, 6, 0.1, 7, 8), (WTRect) back[1]);

        // made relative to an origin, the rectangle stays where it was in the image
        WTOrigin origin = new WTOrigin(new WTPoint(10, 20), Math.PI / 2);
        // Expressed in the origin's frame, the image offset (0, 10) rotated by minus a quarter
        // turn is (10, 0), and the angle becomes 0 − π/2.
        rectROI.setWTExtents(rect(10, 30, 0, 5, 5));
        rectROI.makeRelativeTo(origin);
        assertRect(rect(10, 0, -Math.PI / 2, 5, 5), rectROI.getRectExtents());
        assertSame(origin, rectROI.getOrigin());
    }

    @Test
    public void draggingAnROINotifiesThatItMoved() throws Exception {
        final List<NotificationEvent> events = new ArrayList<NotificationEvent>();
        // The ROI starts at (10, 10) with size 20 by 20.
        final RectangleROI roi = new RectangleROI(rect(10, 10, 0, 20, 20), null);
        onEdt(new Runnable() {
            public void run() {
                ROIEditor editor = new ROIEditor(SwingConstants.NORTH, true);
                editor.setImage(ramp());
                // At zoom 2, each image pixel is two canvas pixels, so canvas (40, 40) is image
                // (20, 20), inside the rectangle.
                editor.setZoom(2.0);
                editor.addROI(roi);
                editor.addNotificationListener(new NotificationListener() {
                    public void notification(NotificationEvent event) {
                        events.add(event);
                    }
                });
                DisplayCanvas canvas = editor.getDisplayCanvas();
                // 200 by 120 is the 100 by 60 image at zoom 2. The size is set by hand because the
                // canvas is in no window.
                canvas.setSize(200, 120);
                // press inside the rectangle (image 20, 20), drag by 10, 5 image pixels, release
                canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_PRESSED, 40, 40));
                // Canvas (60, 50) is image (30, 25), a move of (10, 5) that shifts the origin from
                // (10, 10) to (20, 15).
                canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_DRAGGED, 60, 50));
                canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_RELEASED, 60, 50));
            }
        });
        List<Integer> types = new ArrayList<Integer>();
        for (NotificationEvent e : events)
            types.add(e.getType());
        assertTrue(types.toString(), types.contains(NotificationEvent.ROI_SELECTED));
        // The moved event's data is the ROI that was dragged.
        NotificationEvent moved = events.get(types.indexOf(NotificationEvent.ROI_MOVED));
        assertSame(roi, moved.getData());
        assertRect(rect(20, 15, 0, 20, 20), roi.getRectExtents());
        // The edit-done event must come after the moved event.
        assertTrue(types.indexOf(NotificationEvent.ROI_EDIT_DONE) > types.indexOf(NotificationEvent.ROI_MOVED));
    }

    @Test
    public void deletingAShapeNotifiesTheListEdited() throws Exception {
        final List<NotificationEvent> events = new ArrayList<NotificationEvent>();
        final ShapeListROI list = new ShapeListROI(new WTShape[] { rect(1, 2, 0, 3, 4), rect(5, 6, 0, 7, 8) });
        onEdt(new Runnable() {
            public void run() {
                ROIEditor editor = new ROIEditor(SwingConstants.NORTH, true);
                editor.addROI(list);
                editor.setActiveListROI(list);
                // Marking index 1 as last selected makes the second rectangle the one the delete
                // removes.
                list.setIndexLastSelected(1);
                editor.addNotificationListener(new NotificationListener() {
                    public void notification(NotificationEvent event) {
                        events.add(event);
                    }
                });
                editor.deleteSelectedElements();
            }
        });
        assertEquals(1, list.getShapeList().length());
        NotificationEvent edited = null;
        for (NotificationEvent e : events)
            if (e.getType() == NotificationEvent.ROI_EDITED)
                edited = e;
        assertNotNull(edited);
        assertSame(list, edited.getData());
    }

    @Test
    public void zoomToFitIsTheSameAfterZoomingIn() throws Exception {
        // onEdt returns the task's result, here both fit zooms.
        double[] fits = onEdt(new Callable<double[]>() {
            public double[] call() {
                ROIEditor editor = new ROIEditor(SwingConstants.NORTH, true);
                editor.setImage(new WTImage(new BufferedImage(640, 480, BufferedImage.TYPE_BYTE_GRAY), new WTCalibrationInfo(), 1, 1, "", ""));
                JFrame frame = new JFrame();
                frame.add(editor);
                frame.pack();
                // The frame is larger than the 640 by 480 image in both directions, so the fit
                // zoom is above 1.
                frame.setSize(700, 600);
                frame.validate();
                // A zoom of −1 asks for zoom to fit.
                editor.setZoom(-1.0);
                double fromOne = editor.getZoom();
                // The fit is taken again after zooming to 4, and it must match the first.
                editor.setZoom(4.0);
                frame.validate();
                editor.setZoom(-1.0);
                frame.dispose();
                return new double[] { fromOne, editor.getZoom() };
            }
        });
        assertTrue(fits[0] > 1.0);
        assertEquals(fits[0], fits[1], 1e-9);
    }

    @Test
    public void highlighterStrokeLeavesTheListOfADisabledEditorAlone() throws Exception {
        final List<Integer> types = new ArrayList<Integer>();
        final PolylineListROI list = new PolylineListROI();
        final boolean[] selected = new boolean[1];
        onEdt(new Runnable() {
            public void run() {
                ROIEditor editor = new ROIEditor(SwingConstants.NORTH, true);
                editor.setImage(ramp());
                editor.setZoom(1.0);
                list.setPolylineList(new WTPolylineList(new WTPointList[] {
                    new WTPointList(new WTPoint[] { new WTPoint(10, 20), new WTPoint(60, 20) }) }));
                editor.addROI(list);
                editor.setActiveListROI(list);
                editor.getToolbar().highlighter_.setSelected(true);
                // The highlighter is selected first, then the editor is disabled, so the stroke
                // below meets a disabled editor.
                editor.setEditorEnabled(false);
                // Listening on the list's own notifier catches events the list sends itself.
                list.getNotifier().addListener(new NotificationListener() {
                    public void notification(NotificationEvent event) {
                        types.add(event.getType());
                    }
                });
                DisplayCanvas canvas = editor.getDisplayCanvas();
                canvas.setSize(200, 120);
                // a stroke along the polyline
                canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_PRESSED, 20, 20));
                canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_DRAGGED, 40, 20));
                canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_RELEASED, 40, 20));
                selected[0] = list.getPolylineROIs()[0].isSelected();
            }
        });
        assertFalse(selected[0]);
        assertFalse(types.toString(), types.contains(NotificationEvent.HIGHLIGHTER_DONE));
    }

    private static MouseEvent mouse(DisplayCanvas canvas, int id, int x, int y) {
        // Press and drag carry the button-down mask. The release does not, since the button is up
        // by then.
        return new MouseEvent(canvas, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
            x, y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    public void lineProfileReadsTheGreyLevelsAlongTheLine() {
        LineROI line = new LineROI();
        line.setLineExtents(new WTLineSegment(new WTPoint(3, 10), new WTPoint(8, 10)));
        int[] profile = line.getLineProfileData(ramp(), new UnitConversion());
        // Six pixels, x = 3 to 8 on row 10 with both ends included, give grey levels 6 to 16.
        assertArrayEquals(new int[] { 6, 8, 10, 12, 14, 16 }, profile);

        // a calibration of 0.5 units a pixel: the same pixels from a line given in units
        WTCalibrationInfo cal = new WTCalibrationInfo();
        // At 0.5 units per pixel, the points (1.5, 5) and (4, 5) are pixels (3, 10) and (8, 10),
        // so the profile matches the one above.
        cal.setUnitsPerPixel(0.5);
        UnitConversion uc = new UnitConversion();
        uc.setCalibrationInfo(cal);
        line.setLineExtents(new WTLineSegment(new WTPoint(1.5, 5), new WTPoint(4, 5)));
        assertArrayEquals(new int[] { 6, 8, 10, 12, 14, 16 }, line.getLineProfileData(ramp(), uc));
    }
}
