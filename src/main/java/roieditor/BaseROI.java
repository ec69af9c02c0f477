package roieditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.event.EventListenerList;

import common.SelectedEvent;
import common.SelectedEventListener;
import vdcomm.WTBase;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;

/**
 * A region of interest drawn over the image of an ROI editor. Its geometry is kept in units (see
 * UnitConversion) relative to its origin: a local point p lies at R(origin angle) * p + origin point.
 * Each kind converts to and from its vdcomm value (getWTExtents/setWTExtents), draws itself
 * scaled by the zoom, and lets the user select, move and size it on the canvas. Its notifier
 * tells of selection (4, 5) and of the user's edits (6, 7, 9, 22); see NotificationEvent.
 */
public abstract class BaseROI {

    /**
     * The side of a handle square, in canvas pixels. hitHandle takes a press within HANDLE + 1 = 5
     * pixels of its centre.
     */
    static final int HANDLE = 4;

    private String name_ = "";
    private Color color_ = Color.green;
    private WTOrigin origin_;
    private boolean visible_ = true;
    private boolean selectable_ = true;
    private boolean movable_ = true;
    private boolean sizable_ = true;
    private boolean selected_;
    private boolean filled_;
    private boolean notifyOnHighlight_;
    private boolean editingEnabled_ = true;
    private boolean extentsPatched_;
    private boolean inZoomExtents_ = true;
    boolean moving_;
    boolean sizing_;
    private String toolTipText_;
    /** The annotation text an annotated list shows in the ROI; none of the vdcomm values carries one yet. */
    String annotation_ = "";
    private final Notifier notifier_ = new Notifier();
    private final EventListenerList selectedListeners_ = new EventListenerList();
    /** The editor showing this ROI, or null. */
    ROIEditor editor_;
    /** The list this ROI is an element of, or null. */
    ListROI list_;

    /** @return the value of the ROI, relative to its origin */
    public abstract WTBase getWTExtents();

    /** Sets the value of the ROI, relative to its origin. */
    public abstract void setWTExtents(WTBase wtBase);

    /** @return the outline of the ROI in local units */
    abstract Shape getShape();

    /** Applies a rigid transform to the local geometry. */
    abstract void transform(AffineTransform t);

    /** @return the sizing handles in local units */
    Point2D[] getHandles()
    {
        // With no handles the ROI can only be moved, not sized.
        return new Point2D[0];
    }

    /** Moves sizing handle i to the local point p. */
    void moveHandle(int i, Point2D p)
    {
    }

    /** The user clicked the ROI at the canvas point p (in pixels). */
    void clicked(Point2D p, AffineTransform toScreen)
    {
    }

    /** The user edited the ROI: notifies type (6 moved, 7 sized, 9 edited) with the ROI as data. */
    void edited(int type)
    {
        fire(type);
    }

    /** @return true when a click inside the outline picks the ROI, not only one on it */
    boolean isArea()
    {
        return false;
    }

    public String getName()
    {
        return name_;
    }

    public void setName(String name)
    {
        name_ = name;
    }

    public Color getColor()
    {
        return color_;
    }

    public void setColor(Color color)
    {
        color_ = color;
        repaint();
    }

    /** Sets the colour to draw with without redrawing (a list colours its elements by state). */
    void setColorQuietly(Color color)
    {
        color_ = color;
    }

    public WTOrigin getOrigin()
    {
        return origin_;
    }

    /** Sets the origin the extents are relative to; the ROI moves with it. */
    public void setOrigin(WTOrigin origin)
    {
        origin_ = origin;
        repaint();
    }

    /** Makes the extents relative to origin, keeping the ROI where it is. */
    public void makeRelativeTo(WTOrigin origin)
    {
        // After this, a local point p satisfies inverse(new origin) * old origin * p, so it keeps
        // its place in units.
        AffineTransform t = originTransform(origin);
        try
        {
            t = t.createInverse();
        }
        catch (NoninvertibleTransformException e)
        {
            // If the new origin cannot be inverted, the extents and the origin are left unchanged.
            return;
        }
        // The order matters: the old origin is applied first, then the inverse of the new one.
        t.concatenate(originTransform(origin_));
        transform(t);
        origin_ = origin;
    }

    static AffineTransform originTransform(WTOrigin origin)
    {
        // A null origin is the identity, so the extents are then plain units.
        AffineTransform t = new AffineTransform();
        if (origin != null)
        {
            // Translate, then rotate, so p maps to R(angle) * p + point, as the class comment
            // states.
            t.translate(origin.getPoint().getX(), origin.getPoint().getY());
            t.rotate(origin.getAngle());
        }
        return t;
    }

    /** @return the transform from local units to image pixels */
    AffineTransform toImage(UnitConversion uc)
    {
        // Origin first, then units to pixels. The pixel scale does not affect the origin's angle.
        AffineTransform t = uc.unitsToPixels();
        t.concatenate(originTransform(origin_));
        return t;
    }

    public boolean isVisible()
    {
        return visible_;
    }

    public void setVisible(boolean visible)
    {
        visible_ = visible;
        repaint();
    }

    public void show()
    {
        setVisible(true);
    }

    public void hide()
    {
        setVisible(false);
    }

    public boolean isSelectable()
    {
        return selectable_;
    }

    public void setSelectable(boolean selectable)
    {
        selectable_ = selectable;
    }

    public boolean isMovable()
    {
        return movable_;
    }

    public void setMovable(boolean movable)
    {
        movable_ = movable;
    }

    public void setSizable(boolean sizable)
    {
        sizable_ = sizable;
    }

    boolean isSizable()
    {
        return sizable_;
    }

    boolean isEditingEnabled()
    {
        return editingEnabled_;
    }

    public boolean isExtentsPatched()
    {
        return extentsPatched_;
    }

    boolean canMove()
    {
        // A patched ROI, or one with editing disabled, cannot be moved even when it is marked
        // movable.
        return movable_ && editingEnabled_ && !extentsPatched_;
    }

    boolean canSize()
    {
        return sizable_ && editingEnabled_ && !extentsPatched_;
    }

    public boolean isSelected()
    {
        return selected_;
    }

    /** Selects or unselects the ROI, notifying 4 or 5 when that changes it. */
    public void setSelected(boolean selected)
    {
        // Setting the current value again neither notifies nor repaints.
        if (selected_ != selected)
        {
            selected_ = selected;
            fire(selected ? NotificationEvent.ROI_SELECTED : NotificationEvent.ROI_UNSELECTED);
            repaint();
        }
    }

    public void setFilled(boolean filled)
    {
        filled_ = filled;
        repaint();
    }

    boolean isFilled()
    {
        return filled_;
    }

    /** When set, the ROI notifies 40 and 42 as the mouse comes over it and leaves it. */
    public void setNotifyOnHighlight(boolean notify)
    {
        notifyOnHighlight_ = notify;
    }

    boolean isNotifyOnHighlight()
    {
        return notifyOnHighlight_;
    }

    public void enableEditing()
    {
        editingEnabled_ = true;
    }

    public void disableEditing()
    {
        editingEnabled_ = false;
    }

    /** Extents that come from a linked port cannot be moved or sized by the user. */
    public void setExtentsPatched(boolean patched)
    {
        extentsPatched_ = patched;
    }

    public void includeInZoomToExtents(boolean include)
    {
        inZoomExtents_ = include;
    }

    boolean isInZoomToExtents()
    {
        return inZoomExtents_;
    }

    public boolean isMoving()
    {
        return moving_;
    }

    public boolean isSizing()
    {
        return sizing_;
    }

    public String getToolTipText()
    {
        return toolTipText_;
    }

    public void setToolTipText(String text)
    {
        toolTipText_ = text;
    }

    public int getAnnotationStringLength()
    {
        // A null annotation counts as length 0.
        return annotation_ == null ? 0 : annotation_.length();
    }

    public Notifier getNotifier()
    {
        return notifier_;
    }

    void fire(int type)
    {
        // The ROI is passed both as source and as data.
        notifier_.fireNotification(type, this, this);
    }

    public void addSelectedEventListener(SelectedEventListener listener)
    {
        selectedListeners_.add(SelectedEventListener.class, listener);
    }

    public void removeSelectedEventListener(SelectedEventListener listener)
    {
        selectedListeners_.remove(SelectedEventListener.class, listener);
    }

    void fireSelectedEvent()
    {
        // The listeners are copied to an array, and each one gets its own SelectedEvent.
        SelectedEventListener[] listeners = selectedListeners_.getListeners(SelectedEventListener.class);
        for (int i = 0; i < listeners.length; i++)
            listeners[i].selected(new SelectedEvent(this));
    }

    ROIEditor getEditor()
    {
        // A list element is shown in its list's editor, not its own.
        return list_ != null ? list_.getEditor() : editor_;
    }

    void repaint()
    {
        ROIEditor editor = getEditor();
        if (editor != null)
            editor.getDisplayCanvas().repaint();
    }

    /** Draws the ROI; toScreen maps local units to canvas pixels. */
    void paint(Graphics2D g, AffineTransform toScreen)
    {
        Shape s = toScreen.createTransformedShape(getShape());
        g.setColor(color_);
        if (filled_)
        {
            // The fill uses the ROI colour at alpha 96 of 255. The outline is then drawn in the
            // full colour.
            g.setColor(new Color(color_.getRed(), color_.getGreen(), color_.getBlue(), 96));
            g.fill(s);
            g.setColor(color_);
        }
        // A selected ROI gets a 2-pixel outline and its handles.
        g.setStroke(new BasicStroke(selected_ ? 2f : 1f));
        g.draw(s);
        if (selected_)
            paintHandles(g, toScreen);
    }

    void paintHandles(Graphics2D g, AffineTransform toScreen)
    {
        Point2D[] handles = getHandles();
        for (int i = 0; i < handles.length; i++)
        {
            Point2D p = toScreen.transform(handles[i], null);
            g.fill(new Rectangle2D.Double(p.getX() - HANDLE / 2.0, p.getY() - HANDLE / 2.0, HANDLE, HANDLE));
        }
    }

    /** @return true if the canvas point p (in pixels) is on the ROI */
    boolean hit(Point2D p, AffineTransform toScreen)
    {
        Shape s = toScreen.createTransformedShape(getShape());
        // A hit is within 3 canvas pixels either side of the outline, whatever the zoom. An area
        // is also hit anywhere inside.
        return new BasicStroke(6f).createStrokedShape(s).contains(p) || (isArea() && s.contains(p));
    }

    /** @return the index of the handle at the canvas point p, or -1 */
    int hitHandle(Point2D p, AffineTransform toScreen)
    {
        Point2D[] handles = getHandles();
        for (int i = 0; i < handles.length; i++)
            if (toScreen.transform(handles[i], null).distance(p) <= HANDLE + 1)
                return i;
        return -1;
    }

    static WTPoint wt(Point2D p)
    {
        return new WTPoint(p.getX(), p.getY());
    }

    static Point2D pt(WTPoint p)
    {
        return new Point2D.Double(p.getX(), p.getY());
    }
}
