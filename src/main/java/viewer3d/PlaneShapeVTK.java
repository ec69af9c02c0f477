/*
 * Holds a plane's equation with the colour and opacity it is drawn in, plus a bounding-box flag
 * and colour that setters can change after construction, while the plane and opacity stay fixed.
 */
package viewer3d;

import java.awt.Color;

import vdm.WTPlane;

/**
 * A plane drawn translucent, optionally inside a bounding box colored by the tool's status.
 */
public class PlaneShapeVTK extends Shape3DVTK {
    private final WTPlane plane_;
    /** 0 is fully transparent, 1 opaque. */
    private final double opacity_;
    /**
     * The box starts hidden, and its colour stays null until setBoundingBoxColor is called.
     */
    private boolean boundingBoxVisible_ = false;
    private Color boundingBoxColor_;

    public PlaneShapeVTK(WTPlane plane, Color color, double opacity) {
        super(color);
        plane_ = plane;
        opacity_ = opacity;
    }

    public WTPlane getPlane() {
        return plane_;
    }

    public double getOpacity() {
        return opacity_;
    }

    public boolean isBoundingBoxVisible() {
        return boundingBoxVisible_;
    }

    /**
     * Only the flag changes; a colour set earlier is kept for when the box is shown again.
     */
    public void setBoundingBoxVisibility(boolean visible) {
        boundingBoxVisible_ = visible;
    }

    public Color getBoundingBoxColor() {
        return boundingBoxColor_;
    }

    public void setBoundingBoxColor(Color color) {
        boundingBoxColor_ = color;
    }
}
