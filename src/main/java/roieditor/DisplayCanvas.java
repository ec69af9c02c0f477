/*
 * Turns mouse and key input on the editor's canvas into ROI edits, and paints the image and ROIs
 * in zoomed canvas pixels. A press sets the shared gesture state: a highlighter stroke
 * (highlighting_), a rectangle being drawn (drawStart_, drawEnd_) or a drag of an ROI (dragROI_,
 * dragHandle_, dragLast_). Each later drag and the release test that state in the same order, so a
 * press must come first. toScreen maps an ROI's local units to canvas pixels, and toLocal and
 * toImage go the other way.
 */
package roieditor;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTRect;
import vdcomm.WTSize;

/**
 * The canvas of an ROI editor: shows its image, scaled by the zoom, with its ROIs over it, and lets
 * the user select ROIs (a click, with Ctrl to add to the selection), move them (drag) and size them
 * (drag a handle of a selected ROI). On release a moved ROI notifies 6, a sized one 7 (8 for an
 * origin turned by its arrow), then 22. With the draw button down the user drags out a rectangle:
 * for the editor's active rectangle, the editor notifies 1 with a new rectangle ROI like it; for an
 * active list of rectangles or shapes, it is added to the list. Delete removes the selected elements
 * of the active list; Tab and Shift+Tab move the selection in it, notified 49 on this canvas's
 * notifier before (extra data true) and after (false). In highlighter mode a stroke selects the
 * polylines of the active polyline list it passes over, which then notifies 48.
 */
public class DisplayCanvas extends JComponent {

    private final ROIEditor editor_;
    private final Notifier notifier_ = new Notifier();
    /**
     * The ROI the current drag moves or sizes, or null; a press sets it only when the target may
     * move or a handle was hit.
     */
    private BaseROI dragROI_;
    /**
     * Handle index being dragged, or -1 for a move; pickHandle sets it and release reads it to
     * choose the notification.
     */
    private int dragHandle_ = -1;
    /**
     * Last mouse point in dragROI_'s local units; each drag step translates by the offset from it,
     * then replaces it.
     */
    private Point2D dragLast_;
    /**
     * Set once a drag step has changed the ROI, so a press and release with no motion in between
     * notifies nothing.
     */
    private boolean dragged_;
    /**
     * Corners of the rectangle being drawn, in image pixels; non-null only between a press and a
     * release in draw mode.
     */
    private Point2D drawStart_, drawEnd_;
    /**
     * Whether the current highlighter stroke newly selected any polyline; sent as the extra data
     * of notification 48.
     */
    private boolean highlighted_;
    private boolean highlighting_;
    /**
     * ROI under the mouse, and for a list its element, as hover last found them; compared so that
     * only changes are notified.
     */
    private BaseROI over_, overElement_;
    private Point2D mouse_;
    /**
     * Pseudocoloured copy of the image and the key it was built from, so it is rebuilt only when
     * the image, colour or thresholds change.
     */
    private BufferedImage pseudo_;
    private Object pseudoKey_;

    DisplayCanvas(ROIEditor editor)
    {
        editor_ = editor;
        setOpaque(true);
        setFocusable(true);
        // Lets Tab reach key() instead of moving the focus to another component.
        setFocusTraversalKeysEnabled(false);
        // Registration makes the tooltip manager ask getToolTipText(MouseEvent) for each position.
        ToolTipManager.sharedInstance().registerComponent(this);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e)
            {
                pressed(e);
            }

            public void mouseDragged(MouseEvent e)
            {
                dragged(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                released(e);
            }

            public void mouseMoved(MouseEvent e)
            {
                mouse_ = e.getPoint();
                hover(e.getPoint());
                // mouse_ is what paints the cursor value, so repainting on each move is needed
                // only while it is shown.
                if (editor_.isShowCursorValue())
                    repaint();
            }

            public void mouseExited(MouseEvent e)
            {
                // With mouse_ cleared the cursor value disappears, and hover(null) finds nothing,
                // so an ROI the mouse was over is told it has been left.
                mouse_ = null;
                hover(null);
                repaint();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e)
            {
                key(e);
            }
        });
    }

    public Notifier getNotifier()
    {
        return notifier_;
    }

    public boolean isHighlighterMode()
    {
        return editor_.getToolbar().highlighter_.isSelected();
    }

    /** @return the transform from the ROI's local units to canvas pixels */
    AffineTransform toScreen(BaseROI roi)
    {
        // Example: at zoom 2, a local point that toImage sends to pixel (5, 3) lands at canvas
        // (10, 6).
        double zoom = editor_.getUnitConversion().getZoom();
        AffineTransform t = AffineTransform.getScaleInstance(zoom, zoom);
        t.concatenate(roi.toImage(editor_.getUnitConversion()));
        return t;
    }

    private Point2D toLocal(BaseROI roi, Point2D p)
    {
        try
        {
            return toScreen(roi).inverseTransform(p, null);
        }
        catch (NoninvertibleTransformException e)
        {
            // A singular transform, as at zoom 0, leaves the canvas point unchanged.
            return p;
        }
    }

    /**
     * Canvas to image pixels only, with no units or origin; at zoom 0.5, (10, 4) becomes (20, 8).
     */
    private Point2D toImage(Point2D p)
    {
        double zoom = editor_.getUnitConversion().getZoom();
        return new Point2D.Double(p.getX() / zoom, p.getY() / zoom);
    }

    public Dimension getPreferredSize()
    {
        BufferedImage img = editor_.getDisplayedImage();
        double zoom = editor_.getUnitConversion().getZoom();
        // Rounded up so a fractional zoomed edge still gets a pixel: 101 pixels at zoom 0.5 gives
        // 51.
        return img == null ? new Dimension(1, 1) : new Dimension((int) Math.ceil(img.getWidth() * zoom), (int) Math.ceil(img.getHeight() * zoom));
    }

    protected void paintComponent(Graphics graphics)
    {
        Graphics2D g = (Graphics2D) graphics;
        g.setColor(Color.darkGray);
        // Grey shows wherever the canvas is larger than the zoomed image.
        g.fillRect(0, 0, getWidth(), getHeight());
        BufferedImage img = editor_.getDisplayedImage();
        double zoom = editor_.getUnitConversion().getZoom();
        if (img != null)
        {
            if (editor_.isPseudocolorEnabled())
                img = pseudocolored(img);
            g.drawImage(img, 0, 0, (int) Math.round(img.getWidth() * zoom), (int) Math.round(img.getHeight() * zoom), null);
        }
        g.setFont(editor_.getCanvasFont());
        // ROIs paint in list order, so later ones lie on top; pick and hover walk the list
        // backwards to match.
        for (BaseROI roi : editor_.getROIList())
            if (roi.isVisible())
                roi.paint(g, toScreen(roi));
        // ROI painting leaves its own stroke width set, so it is reset for the drawn rectangle.
        g.setStroke(new BasicStroke(1f));
        if (drawStart_ != null && drawEnd_ != null)
        {
            g.setColor(Color.yellow);
            g.draw(drawnRect(zoom));
        }
        // Text is placed relative to the visible rectangle, so it stays in view when the canvas is
        // scrolled.
        Rectangle2D view = getVisibleRect();
        g.setColor(Color.yellow);
        if (editor_.isImageNameVisible() && editor_.getImageTitle() != null)
            g.drawString(editor_.getImageTitle(), (float) view.getX() + 4, (float) view.getY() + g.getFontMetrics().getAscent() + 2);
        if (editor_.isWatermarkShown())
        {
            Composite old = g.getComposite();
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
            g.setColor(editor_.getWatermarkColor());
            g.setFont(g.getFont().deriveFont(g.getFont().getSize2D() * 2));
            int w = g.getFontMetrics().stringWidth(editor_.getWatermarkText());
            g.drawString(editor_.getWatermarkText(), (float) (view.getCenterX() - w / 2), (float) view.getCenterY());
            // The composite and font are put back so later text is neither translucent nor doubled
            // in size.
            g.setComposite(old);
            g.setFont(editor_.getCanvasFont());
        }
        if (editor_.isShowCursorValue() && mouse_ != null && img != null)
        {
            Point2D p = toImage(mouse_);
            // Floor maps a zoomed point into its image pixel: canvas (7, 3) at zoom 2 is pixel (3,
            // 1).
            int px = (int) Math.floor(p.getX()), py = (int) Math.floor(p.getY());
            if (px >= 0 && py >= 0 && px < img.getWidth() && py < img.getHeight())
            {
                g.setColor(Color.yellow);
                // The level is read from the displayed image again, since img may now be the
                // pseudocoloured copy.
                g.drawString(px + ", " + py + ": " + ThresholdPanel.level(editor_.getDisplayedImage(), px, py),
                    (float) view.getX() + 4, (float) view.getMaxY() - 4);
            }
        }
    }

    /** @return img with the pixels whose grey level lies in the editor's thresholds in its pseudocolor */
    private BufferedImage pseudocolored(BufferedImage img)
    {
        // The list key compares the image by its equals and the colour and thresholds by value.
        Object key = Arrays.asList(img, editor_.getPseudoColor(), editor_.getMinThreshold(), editor_.getMaxThreshold());
        if (!key.equals(pseudoKey_))
        {
            pseudo_ = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
            int color = editor_.getPseudoColor().getRGB();
            for (int y = 0; y < img.getHeight(); y++)
                for (int x = 0; x < img.getWidth(); x++)
                {
                    int grey = ThresholdPanel.grey(img, x, y);
                    // Both thresholds are inclusive; pixels outside them keep their own colour.
                    boolean in = grey >= editor_.getMinThreshold() && grey <= editor_.getMaxThreshold();
                    pseudo_.setRGB(x, y, in ? color : img.getRGB(x, y));
                }
            pseudoKey_ = key;
        }
        return pseudo_;
    }

    private Rectangle2D drawnRect(double zoom)
    {
        // Growing an empty rectangle at drawStart_ to take in drawEnd_ gives a non-negative size
        // whichever way the user dragged: start (10, 8), end (4, 12) gives x 4, y 8, 6 wide and 4
        // high.
        Rectangle2D r = new Rectangle2D.Double(drawStart_.getX(), drawStart_.getY(), 0, 0);
        r.add(drawEnd_);
        return new Rectangle2D.Double(r.getX() * zoom, r.getY() * zoom, r.getWidth() * zoom, r.getHeight() * zoom);
    }

    /** @return the frontmost selectable ROI or list element at p */
    private BaseROI pick(Point2D p)
    {
        List<BaseROI> rois = editor_.getROIList();
        // Walks from the last-painted ROI back, so the one on top wins.
        for (int i = rois.size() - 1; i >= 0; i--)
        {
            BaseROI roi = rois.get(i);
            if (!roi.isVisible() || !roi.isSelectable())
                continue;
            if (roi instanceof ListROI)
            {
                // A list is tried through its elements; when none is at p, the search goes on to
                // the ROIs behind it.
                BaseROI element = ((ListROI) roi).pick(p, toScreen(roi));
                if (element != null)
                    return element;
            }
            else if (roi.hit(p, toScreen(roi)))
                return roi;
        }
        return null;
    }

    /** @return the selected, sizable ROI or element with a handle at p, or null; sets dragHandle_ */
    private BaseROI pickHandle(Point2D p)
    {
        for (BaseROI roi : editor_.getSelectedROIs())
        {
            // Lists have no handles of their own, and an element is skipped when it or its list is
            // hidden.
            if (roi instanceof ListROI || !roi.canSize() || !roi.isVisible() || (roi.list_ != null && !roi.list_.isVisible()))
                continue;
            int h = roi.hitHandle(p, toScreen(roi));
            if (h >= 0)
            {
                // The hit index is left in dragHandle_ for pressed, dragged and released to use.
                dragHandle_ = h;
                return roi;
            }
        }
        return null;
    }

    private void pressed(MouseEvent e)
    {
        requestFocusInWindow();
        // Each press clears the previous gesture's drag state before deciding the new one.
        dragROI_ = null;
        dragHandle_ = -1;
        dragged_ = false;
        highlighting_ = false;
        if (!editor_.isEditorEnabled() || e.getButton() != MouseEvent.BUTTON1)
            return;
        Point2D p = e.getPoint();
        ListROI active = editor_.getActiveListROI();
        // The highlighter wins over drawing and selecting while the active list holds polylines.
        if (isHighlighterMode() && active instanceof PolylineListROI)
        {
            highlighted_ = false;
            highlighting_ = true;
            highlight((PolylineListROI) active, p);
            return;
        }
        if (editor_.canDrawRectangle())
        {
            drawStart_ = toImage(p);
            drawEnd_ = drawStart_;
            return;
        }
        boolean add = (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0;
        // Handles are tried before outlines, so a handle of a selected ROI that lies over another
        // ROI still sizes its own ROI.
        BaseROI target = pickHandle(p);
        if (target == null)
            target = pick(p);
        // This runs before the null check, so a plain click on empty canvas reaches unselectAllBut
        // with null.
        if (!add)
            editor_.unselectAllBut(target);
        if (target == null)
            return;
        editor_.setActiveROI(target);
        // Ctrl toggles the ROI's selection; a plain click always selects it.
        target.setSelected(add ? !target.isSelected() : true);
        target.clicked(p, toScreen(target));
        // A Ctrl click that unselected the ROI starts no drag.
        if (!target.isSelected())
            return;
        // A handle drag was already checked by canSize in pickHandle; a move needs canMove.
        if (dragHandle_ < 0 && !target.canMove())
            return;
        dragROI_ = target;
        dragLast_ = toLocal(target, p);
    }

    private void dragged(MouseEvent e)
    {
        if (highlighting_ && isHighlighterMode() && editor_.getActiveListROI() instanceof PolylineListROI)
        {
            highlight((PolylineListROI) editor_.getActiveListROI(), e.getPoint());
            return;
        }
        if (drawStart_ != null)
        {
            drawEnd_ = toImage(e.getPoint());
            repaint();
            return;
        }
        if (dragROI_ == null)
            return;
        Point2D p = toLocal(dragROI_, e.getPoint());
        // The moving_ and sizing_ flags let isMoving and isSizing report the drag while it lasts.
        if (dragHandle_ >= 0)
        {
            dragROI_.sizing_ = true;
            dragROI_.moveHandle(dragHandle_, p);
        }
        else
        {
            dragROI_.moving_ = true;
            // Moving in local units keeps the step in the ROI's own frame; a last point of (2, 3)
            // and a new one of (5, 3) translate by (3, 0).
            dragROI_.transform(AffineTransform.getTranslateInstance(p.getX() - dragLast_.getX(), p.getY() - dragLast_.getY()));
        }
        dragLast_ = p;
        dragged_ = true;
        repaint();
    }

    private void released(MouseEvent e)
    {
        if (highlighting_ && isHighlighterMode() && editor_.getActiveListROI() instanceof PolylineListROI)
        {
            highlighting_ = false;
            ListROI list = editor_.getActiveListROI();
            // Sent on the active list's notifier, with whether this stroke selected any polyline.
            list.getNotifier().fireNotification(NotificationEvent.HIGHLIGHTER_DONE, list, list, Boolean.valueOf(highlighted_));
            return;
        }
        if (drawStart_ != null)
        {
            // Zoom 1.0 keeps the rectangle in image pixels.
            Rectangle2D r = drawnRect(1.0);
            drawStart_ = null;
            drawEnd_ = null;
            repaint();
            // A rectangle under a pixel in either side is dropped, so a plain click in draw mode
            // adds nothing.
            if (r.getWidth() >= 1 && r.getHeight() >= 1)
                editor_.addDrawnRectangle(r);
            return;
        }
        BaseROI roi = dragROI_;
        // Cleared first, so a later release cannot notify for this drag again.
        dragROI_ = null;
        if (roi == null || !dragged_)
            return;
        roi.moving_ = false;
        roi.sizing_ = false;
        // Handle 1 of an OriginROI2 is notified as ROI_ROTATED, any other handle as ROI_SIZED, and
        // a drag with no handle as ROI_MOVED.
        roi.edited(dragHandle_ < 0 ? NotificationEvent.ROI_MOVED
            : roi instanceof OriginROI2 && dragHandle_ == 1 ? NotificationEvent.ROI_ROTATED : NotificationEvent.ROI_SIZED);
        roi.fire(NotificationEvent.ROI_EDIT_DONE);
    }

    /** Selects the polylines of list under the highlighter at p. */
    private void highlight(PolylineListROI list, Point2D p)
    {
        if (!list.canHighlighterEdit())
            return;
        BaseROI element = list.pick(p, toScreen(list));
        // Only polylines that were not selected already count, so crossing selected ones leaves
        // highlighted_ as it is.
        if (element != null && !element.isSelected())
        {
            element.setSelected(true);
            highlighted_ = true;
        }
    }

    /** Tells of the mouse coming over, and leaving, ROIs that notify on highlight. */
    private void hover(Point2D p)
    {
        BaseROI roi = null, element = null;
        List<BaseROI> rois = editor_.getROIList();
        // The loop stops at the first match, and a null p skips it, so nothing is found.
        for (int i = rois.size() - 1; p != null && i >= 0 && roi == null; i--)
        {
            BaseROI r = rois.get(i);
            if (!r.isVisible() || !r.isNotifyOnHighlight())
                continue;
            if (r instanceof ListROI)
            {
                element = ((ListROI) r).pick(p, toScreen(r));
                if (element != null)
                    roi = r;
            }
            else if (r.hit(p, toScreen(r)))
                roi = r;
        }
        // When neither the ROI nor its element has changed, nothing is notified.
        if (roi == over_ && element == overElement_)
            return;
        if (over_ instanceof PolylineListROI)
            ((PolylineListROI) over_).clearHighlights();
        // A list is told its previous element is left; a plain ROI notifies ROI_UNHIGHLIGHTED
        // itself.
        if (over_ instanceof ListROI && overElement_ != null)
            ((ListROI) over_).highlight(overElement_, false);
        else if (over_ != null)
            over_.fire(NotificationEvent.ROI_UNHIGHLIGHTED);
        over_ = roi;
        overElement_ = element;
        // roi is a list only when an element of it was found, so element is non-null here.
        if (roi instanceof ListROI)
            ((ListROI) roi).highlight(element, true);
        else if (roi != null)
            roi.fire(NotificationEvent.ROI_HIGHLIGHTED);
    }

    private void key(KeyEvent e)
    {
        // Delete works only while the editor is enabled; Tab works at any time.
        if (e.getKeyCode() == KeyEvent.VK_DELETE && editor_.isEditorEnabled())
            editor_.deleteSelectedElements();
        else if (e.getKeyCode() == KeyEvent.VK_TAB)
        {
            String command = e.isShiftDown() ? "shifttab" : "tab";
            ActionEvent action = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
            notifier_.fireNotification(NotificationEvent.KEY, this, action, Boolean.TRUE);
            ListROI list = editor_.getActiveListROI();
            if (list != null && list.getCount(0) > 0)
            {
                int n = list.getCount(0);
                // Wraps both ways: with 4 elements, Shift+Tab from 0 gives (-1 % 4 + 4) % 4 = 3,
                // and Tab from 3 gives 0.
                list.setIndexLastSelected(((list.getIndexLastSelected() + (e.isShiftDown() ? -1 : 1)) % n + n) % n);
            }
            notifier_.fireNotification(NotificationEvent.KEY, this, action, Boolean.FALSE);
        }
    }

    public String getToolTipText(MouseEvent e)
    {
        BaseROI roi = pick(e.getPoint());
        // An element with no tooltip of its own shows its list's.
        if (roi != null && roi.list_ != null && roi.getToolTipText() == null)
            roi = roi.list_;
        return roi == null ? null : roi.getToolTipText();
    }

    /** @return the rectangle r (image pixels) as a WTRect in units */
    static WTRect rectInUnits(Rectangle2D r, UnitConversion uc)
    {
        // Three corners are mapped rather than the size alone, so the angle and side lengths come
        // from where the corners land, whatever scale or rotation the transform has.
        AffineTransform t = uc.pixelsToUnits();
        Point2D corner = t.transform(new Point2D.Double(r.getX(), r.getY()), null);
        Point2D side = t.transform(new Point2D.Double(r.getMaxX(), r.getY()), null);
        Point2D down = t.transform(new Point2D.Double(r.getX(), r.getMaxY()), null);
        return new WTRect(new WTOrigin(new WTPoint(corner.getX(), corner.getY()),
            Math.atan2(side.getY() - corner.getY(), side.getX() - corner.getX())),
            new WTSize(corner.distance(side), corner.distance(down)));
    }
}
