package viewer3d;

import java.awt.Color;

import vdm.WTPointList3D;

/**
 * A list of 3D points drawn as dots of one color.
 */
public class PointListShapeVTK extends Shape3DVTK {
    private final WTPointList3D points_;

    /**
     * The point list is held as given, not copied.
     */
    public PointListShapeVTK(WTPointList3D points, Color color) {
        super(color);
        points_ = points;
    }

    public WTPointList3D getPoints() {
        return points_;
    }
}
