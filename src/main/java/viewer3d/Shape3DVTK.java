package viewer3d;

import java.awt.Color;

/**
 * A shape drawn in the 3D viewer over a point cloud: the geometry of a tool result with the
 * color it is drawn in and whether it is shown.
 */
public abstract class Shape3DVTK {
    private Color color_;
    /**
     * Shapes start visible.
     */
    private boolean visible_ = true;

    /**
     * color is held as given; this class offers no way to change it later.
     */
    protected Shape3DVTK(Color color) {
        color_ = color;
    }

    public Color getColor() {
        return color_;
    }

    public boolean isVisible() {
        return visible_;
    }

    /**
     * Shows or hides the shape; the viewer picks the change up on its next refresh.
     */
    public void setVisible(boolean visible) {
        visible_ = visible;
    }
}
