package roieditor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.event.EventListenerList;

import vdcomm.WTBase;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTRect;
import vdcomm.WTSize;

/**
 * A text in a box, the box given in units (as a WTRect) at (x, y) with its width and height,
 * turned by an angle in degrees. The box is filled with the secondary colour at the given
 * transparency when filled, and outlined when its border is displayed. With scaling mode 1 the
 * text keeps the font's size on the canvas; with any other mode it is sized to the box. When the
 * user moves or sizes it, the extents edited listeners are told.
 */
public class TextROI extends BaseROI {

    /**
     * The box holds the position, size and angle. Handles, shape and transforms all go to it.
     */
    private final RectangleROI box_ = new RectangleROI();
    private String text_;
    private Font font_ = new Font(Font.DIALOG, Font.PLAIN, 12);
    private int scalingMode_;
    private boolean borderDisplayed_ = true;
    private boolean autoWidth_;
    private Color secondaryColor_ = Color.black;
    private int transparency_;
    private final EventListenerList extentsListeners_ = new EventListenerList();

    public TextROI(double x, double y, double width, double height, String text)
    {
        box_.setRectExtents(new WTRect(new WTOrigin(new WTPoint(x, y), 0.0), new WTSize(width, height)));
        text_ = text;
    }

    public WTBase getWTExtents()
    {
        return box_.getRectExtents();
    }

    public void setWTExtents(WTBase wtBase)
    {
        box_.setRectExtents((WTRect) wtBase);
        repaint();
    }

    public String getTextString()
    {
        return text_;
    }

    public void setTextString(String text)
    {
        text_ = text;
        repaint();
    }

    public double getX()
    {
        return box_.getX();
    }

    public double getY()
    {
        return box_.getY();
    }

    public void setLocation(Point2D p)
    {
        box_.setX(p.getX());
        box_.setY(p.getY());
        repaint();
    }

    public void setWidth(double width)
    {
        box_.setWidth(width);
        repaint();
    }

    public void setHeight(double height)
    {
        box_.setHeight(height);
        repaint();
    }

    /** @param degrees the angle of the box's width side */
    public void setAngle(int degrees)
    {
        WTRect r = box_.getRectExtents();
        // The angle is taken in whole degrees but stored in radians.
        box_.setRectExtents(new WTRect(new WTOrigin(r.getOrg().getPoint(), Math.toRadians(degrees)), r.getSize()));
        repaint();
    }

    public void setFont(Font font)
    {
        font_ = font;
        repaint();
    }

    public void setScalingMode(int mode)
    {
        scalingMode_ = mode;
        repaint();
    }

    public void setBorderDisplayed(boolean displayed)
    {
        borderDisplayed_ = displayed;
        repaint();
    }

    /** When set, the box's width follows the text's width at the box's height. */
    public void setAutoWidth(boolean autoWidth)
    {
        autoWidth_ = autoWidth;
        repaint();
    }

    public void setSecondaryColor(Color color)
    {
        secondaryColor_ = color;
        repaint();
    }

    /** @param percent how transparent the fill is, 0 (opaque) to 100 */
    public void setTransparency(int percent)
    {
        transparency_ = percent;
        repaint();
    }

    public void addExtentsEditedListener(ExtentsEditedListener listener)
    {
        extentsListeners_.add(ExtentsEditedListener.class, listener);
    }

    void edited(int type)
    {
        // Each listener gets a new event, after the base class has handled the edit.
        super.edited(type);
        ExtentsEditedListener[] listeners = extentsListeners_.getListeners(ExtentsEditedListener.class);
        for (int i = 0; i < listeners.length; i++)
            listeners[i].extentsEdited(new ExtentsEditedEvent(this));
    }

    Point2D[] getHandles()
    {
        return box_.getHandles();
    }

    void moveHandle(int i, Point2D p)
    {
        box_.moveHandle(i, p);
    }

    Shape getShape()
    {
        return box_.getShape();
    }

    boolean isArea()
    {
        return true;
    }

    void transform(AffineTransform t)
    {
        box_.transform(t);
    }

    void paint(Graphics2D g, AffineTransform toScreen)
    {
        Shape s = toScreen.createTransformedShape(getShape());
        if (isFilled())
        {
            g.setColor(new Color(secondaryColor_.getRed(), secondaryColor_.getGreen(), secondaryColor_.getBlue(),
                255 * (100 - transparency_) / 100));
            g.fill(s);
        }
        g.setColor(getColor());
        // A selected box is always outlined, even with its border turned off.
        if (borderDisplayed_ || isSelected())
            g.draw(s);
        if (isSelected())
            paintHandles(g, toScreen);
        if (text_ != null)
            paintText(g, toScreen, box_, text_, font_, scalingMode_, autoWidth_);
    }

    /**
     * Draws text in box (local units): at the font's size with scaling mode 1, else sized to the
     * box's height on the canvas (and to its width with mode 2). With autoWidth the box's width is
     * set to the text's.
     */
    static void paintText(Graphics2D g, AffineTransform toScreen, RectangleROI box, String text, Font font, int scalingMode, boolean autoWidth)
    {
        // This is the length of the transformed unit x vector, so it is the zoom whatever the
        // turn. A scale of 2 turned 90 degrees has scaleX 0 and shearY 2, which gives 2.
        double scale = Math.hypot(toScreen.getScaleX(), toScreen.getShearY());
        double boxH = box.getHeight() * scale;
        Font f = font;
        if (scalingMode != 1 && boxH > 0)
            f = font.deriveFont((float) (boxH / 1.15));
        FontMetrics fm = g.getFontMetrics(f);
        if (autoWidth && scale > 0)
            box.setWidth(fm.stringWidth(text) / scale);
        // Mode 2 only shrinks text that is too wide, scaling the size by box width over text
        // width. For example, 20 pt text 200 pixels wide in a 100-pixel box becomes 10 pt. The
        // width check avoids dividing by zero.
        if (scalingMode == 2 && fm.stringWidth(text) > box.getWidth() * scale && fm.stringWidth(text) > 0)
            f = f.deriveFont((float) (f.getSize2D() * box.getWidth() * scale / fm.stringWidth(text)));
        AffineTransform old = g.getTransform();
        Point2D corner = toScreen.transform(new Point2D.Double(box.getX(), box.getY()), null);
        g.translate(corner.getX(), corner.getY());
        // The turn is the canvas's rotation plus the direction of the box's width side, from the
        // corner to handle 1.
        g.rotate(Math.atan2(toScreen.getShearY(), toScreen.getScaleX()) + Math.atan2(box.getHandles()[1].getY() - box.getY(), box.getHandles()[1].getX() - box.getX()));
        g.setFont(f);
        fm = g.getFontMetrics();
        Rectangle2D bounds = fm.getStringBounds(text, g);
        // This baseline centres the text vertically in the box. For a box 23 pixels high, text
        // bounds 20 high and descent 4, it is (23 + 20) / 2 - 4 = 17.5.
        g.drawString(text, 0f, (float) ((boxH + bounds.getHeight()) / 2 - fm.getDescent()));
        // Restoring the transform keeps later painting from being moved and turned.
        g.setTransform(old);
    }
}
