package roieditor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import vdcomm.WTOrigin;

/**
 * A list of ROIs of one kind (its elements), shown and edited together. Elements carry pass/fail
 * states (see States). The list notifies, with itself as data: 4 and 5 as it becomes selected
 * (any element selected) or not, 19 when the selection among its elements changes, 6, 7, 9 and 22
 * when the user edits an element, 18 when its value is set, and 40 and 42 (with the element as
 * data) as the mouse comes over an element and leaves it, when it notifies on highlight. Levels
 * for getROIs and getCount: 0 all elements, 1 the selected ones, 2 the unselected ones.
 */
public abstract class ListROI extends BaseROI {

    /**
     * Element order is paint order, and pick searches from the end, so a later element is drawn
     * over and picked before an earlier one. State arrays are indexed by these positions.
     */
    final List<BaseROI> rois_ = new ArrayList<BaseROI>();
    final States states_ = new States();
    private int indexLastSelected_ = -1;
    private int indexLastMouseOver_ = -1;
    private boolean singleSelection_;
    /**
     * Whether any element was selected when the list last notified 4 or 5. It lets the list notify
     * those only on a change.
     */
    private boolean wasSelected_;
    private boolean annotated_;
    private boolean annotationFilled_;
    private int annotationTransparency_;
    private int annotationScalingMode_;
    int minimumListLength_;
    /**
     * One listener instance, so setElements and removeElements can detach exactly what they
     * attached.
     */
    private final NotificationListener elementListener_ = new NotificationListener() {
        public void notification(NotificationEvent event)
        {
            elementNotification(event);
        }
    };

    /** Replaces the elements, giving each this list's origin, colour and editing settings; notifies 18. */
    void setElements(List<? extends BaseROI> rois)
    {
        // Detach the old elements first, so they no longer notify this list once replaced.
        for (BaseROI roi : rois_)
            roi.getNotifier().removeListener(elementListener_);
        rois_.clear();
        // Stored indexes refer to the old elements.
        indexLastSelected_ = -1;
        for (BaseROI roi : rois)
        {
            roi.list_ = this;
            roi.setOrigin(getOrigin());
            roi.setColor(getColor());
            roi.setSelectable(isSelectable());
            roi.setMovable(isMovable());
            roi.setSizable(isSizable());
            roi.setExtentsPatched(isExtentsPatched());
            roi.setFilled(isFilled());
            // Editing is only ever turned off here. With editing enabled, each element keeps its
            // own editing state.
            if (!isEditingEnabled())
                roi.disableEditing();
            roi.getNotifier().addListener(elementListener_);
            rois_.add(roi);
        }
        // Cleared even if some new element is already selected. The next selection change then
        // notifies 4.
        wasSelected_ = false;
        repaint();
        fire(NotificationEvent.LIST_SET);
    }

    private void elementNotification(NotificationEvent event)
    {
        BaseROI roi = (BaseROI) event.getSource();
        switch (event.getType())
        {
            case NotificationEvent.ROI_SELECTED:
                // This is -1 if the element is not in this list.
                indexLastSelected_ = rois_.indexOf(roi);
                if (singleSelection_)
                    for (BaseROI other : rois_)
                        if (other != roi)
                            other.setSelected(false);
                // fall through
            case NotificationEvent.ROI_UNSELECTED:
                // Unselecting keeps the last index while any element stays selected. It is cleared
                // only when none is.
                if (event.getType() == NotificationEvent.ROI_UNSELECTED && getCount(1) == 0)
                    indexLastSelected_ = -1;
                fire(NotificationEvent.LIST_SELECTION_CHANGED);
                // Notifies 4 or 5 only when the list as a whole becomes selected or unselected.
                // Selecting a second element while one is selected notifies 19 alone.
                if (isSelected() != wasSelected_)
                {
                    wasSelected_ = isSelected();
                    fire(wasSelected_ ? NotificationEvent.ROI_SELECTED : NotificationEvent.ROI_UNSELECTED);
                }
                break;
            default:
                // Other element notifications (6, 7, 9, 22) go out again with the list as source.
                fire(event.getType());
                break;
        }
    }

    /** Removes the elements at indexes (ascending), notifying 43 before, and 9 and 21 after. */
    void removeElements(List<Integer> indexes)
    {
        // Collect the elements before removing any. Indexes refer to positions before the first
        // removal. An index out of range throws here, before 43 is sent and with nothing removed.
        BaseROI[] removed = new BaseROI[indexes.size()];
        for (int i = 0; i < removed.length; i++)
            removed[i] = rois_.get(indexes.get(i).intValue());
        // The elements are still in the list when 43 is sent. Listeners get a copy of the index
        // list.
        getNotifier().fireNotification(NotificationEvent.LIST_ROIS_TO_BE_REMOVED, this, removed, new ArrayList<Integer>(indexes));
        for (int i = 0; i < removed.length; i++)
        {
            removed[i].getNotifier().removeListener(elementListener_);
            // Removing by element, not index, keeps later indexes valid as earlier elements go. A
            // repeated index removes its element once.
            rois_.remove(removed[i]);
        }
        indexLastSelected_ = -1;
        wasSelected_ = isSelected();
        repaint();
        fire(NotificationEvent.ROI_EDITED);
        getNotifier().fireNotification(NotificationEvent.LIST_ROIS_REMOVED, this, removed);
    }

    /** Adds an element drawn by the user, relative to this list's origin; notifies 9. */
    void addElement(BaseROI roi)
    {
        // Rebuilding through setElements gives the new element the list's origin and settings. It
        // also clears the last selected index and notifies 18 before this 9.
        List<BaseROI> rois = new ArrayList<BaseROI>(rois_);
        rois.add(roi);
        setElements(rois);
        fire(NotificationEvent.ROI_EDITED);
    }

    public BaseROI[] getROIs(int level)
    {
        List<BaseROI> out = new ArrayList<BaseROI>();
        for (BaseROI roi : rois_)
            if (level == 0 || (level == 1) == roi.isSelected())
                out.add(roi);
        return out.toArray(new BaseROI[out.size()]);
    }

    public int getCount(int level)
    {
        return getROIs(level).length;
    }

    public boolean contains(BaseROI roi)
    {
        return rois_.contains(roi);
    }

    public int indexOfROI(BaseROI roi)
    {
        return rois_.indexOf(roi);
    }

    /** @return the index of the element selected last, or -1 when none is selected */
    public int getIndexLastSelected()
    {
        return indexLastSelected_;
    }

    /** Selects only the element at index (none for -1). */
    public void setIndexLastSelected(int index)
    {
        // An index out of range, -1 included, unselects every element but is still stored;
        // getLastSelectedROI then gives null.
        if (index >= 0 && index < rois_.size())
            rois_.get(index).setSelected(true);
        for (int i = 0; i < rois_.size(); i++)
            if (i != index)
                rois_.get(i).setSelected(false);
        // Set last, because the element notifications raised by the loops above change
        // indexLastSelected_.
        indexLastSelected_ = index;
    }

    /** @return the element selected last, or null */
    public BaseROI getLastSelectedROI()
    {
        return indexLastSelected_ >= 0 && indexLastSelected_ < rois_.size() ? rois_.get(indexLastSelected_) : null;
    }

    /** @return the index of the element the mouse was over last, or -1 */
    public int getIndexLastMouseOver()
    {
        return indexLastMouseOver_;
    }

    /** With single selection, selecting an element unselects the others. */
    public void setSingleSelection(boolean single)
    {
        singleSelection_ = single;
    }

    /** @return true when any element is selected */
    public boolean isSelected()
    {
        for (BaseROI roi : rois_)
            if (roi.isSelected())
                return true;
        return false;
    }

    /** Selects or unselects every element. */
    public void setSelected(boolean selected)
    {
        // Iterates over a copy, so listeners that change the elements during the notifications do
        // not disturb the loop.
        for (BaseROI roi : new ArrayList<BaseROI>(rois_))
            roi.setSelected(selected);
    }

    public boolean areAnyMoving()
    {
        for (BaseROI roi : rois_)
            if (roi.isMoving())
                return true;
        return false;
    }

    public boolean areAnySizing()
    {
        for (BaseROI roi : rois_)
            if (roi.isSizing())
                return true;
        return false;
    }

    public void setOrigin(WTOrigin origin)
    {
        super.setOrigin(origin);
        for (BaseROI roi : rois_)
            roi.setOrigin(origin);
    }

    public void makeRelativeTo(WTOrigin origin)
    {
        // Each element re-expresses itself against the new origin first. super.setOrigin then sets
        // only the list's own origin; this class's setOrigin would hand the origin to the elements
        // again.
        for (BaseROI roi : rois_)
            roi.makeRelativeTo(origin);
        super.setOrigin(origin);
    }

    public void setColor(Color color)
    {
        super.setColor(color);
        for (BaseROI roi : rois_)
            roi.setColor(color);
    }

    public void setSelectable(boolean selectable)
    {
        super.setSelectable(selectable);
        for (BaseROI roi : rois_)
            roi.setSelectable(selectable);
    }

    public void setMovable(boolean movable)
    {
        super.setMovable(movable);
        for (BaseROI roi : rois_)
            roi.setMovable(movable);
    }

    public void setSizable(boolean sizable)
    {
        super.setSizable(sizable);
        for (BaseROI roi : rois_)
            roi.setSizable(sizable);
    }

    public void setExtentsPatched(boolean patched)
    {
        super.setExtentsPatched(patched);
        for (BaseROI roi : rois_)
            roi.setExtentsPatched(patched);
    }

    public void disableEditing()
    {
        super.disableEditing();
        for (BaseROI roi : rois_)
            roi.disableEditing();
    }

    public void enableEditing()
    {
        super.enableEditing();
        for (BaseROI roi : rois_)
            roi.enableEditing();
    }

    public void setFilled(boolean filled)
    {
        super.setFilled(filled);
        for (BaseROI roi : rois_)
            roi.setFilled(filled);
    }

    /** Shows or hides the whole list, whatever the states of its elements. */
    public void originalSetVisible(boolean visible)
    {
        super.setVisible(visible);
    }

    public boolean originalIsVisible()
    {
        return super.isVisible();
    }

    /** The states of the elements; all true (one per element) until states are set. */
    public boolean[] getStateList()
    {
        // Built on first call for the element count at that time. It is not resized when elements
        // change later.
        if (states_.states_ == null)
        {
            states_.states_ = new boolean[rois_.size()];
            java.util.Arrays.fill(states_.states_, true);
        }
        // This is the live array. Writing to it changes the states without a repaint.
        return states_.states_;
    }

    public void setStateList(boolean[] states)
    {
        // Kept as given, not copied. Null brings back the all-true default on the next
        // getStateList.
        states_.states_ = states;
        repaint();
    }

    /** @param results false for the elements to show in the fail colour */
    public void setResultsList(boolean[] results)
    {
        states_.results_ = results;
        repaint();
    }

    public void setFailColor(Color color)
    {
        states_.failColor_ = color;
        repaint();
    }

    public void setTrueStateColor(Color color)
    {
        states_.trueColor_ = color;
        repaint();
    }

    public Color getFalseStateColor()
    {
        return states_.falseColor_;
    }

    public void setFalseStateColor(Color color)
    {
        states_.falseColor_ = color;
        repaint();
    }

    public void setTrueStateVisible(boolean visible)
    {
        states_.trueVisible_ = visible;
        repaint();
    }

    public void setFalseStateVisible(boolean visible)
    {
        states_.falseVisible_ = visible;
        repaint();
    }

    public void setColorBasedOnState(boolean based)
    {
        states_.colorBasedOnState_ = based;
        repaint();
    }

    /** The user cannot delete elements below this many. */
    public void setMinimumListLength(int length)
    {
        minimumListLength_ = length;
    }

    /** An annotated list shows each element's annotation text, and fills the elements when the annotation is filled. */
    public void setAnnotated(boolean annotated)
    {
        annotated_ = annotated;
        repaint();
    }

    public void setAnnotationFilled(boolean filled)
    {
        annotationFilled_ = filled;
        repaint();
    }

    /** @param percent how transparent the annotation fill is, 0 (opaque) to 100 */
    public void setAnnotationTransparency(int percent)
    {
        annotationTransparency_ = percent;
        repaint();
    }

    /** @param mode as a TextROI's scaling mode, for the annotation text */
    public void setAnnotationScalingMode(int mode)
    {
        annotationScalingMode_ = mode;
        repaint();
    }

    /** The mouse came over (on) or left the element; notifies 40 or 42 with the element as data. */
    void highlight(BaseROI roi, boolean on)
    {
        // Recorded on leaving too, so after a leave this still holds that element's index. It is
        // -1 for an element not in the list.
        indexLastMouseOver_ = rois_.indexOf(roi);
        getNotifier().fireNotification(on ? NotificationEvent.ROI_HIGHLIGHTED : NotificationEvent.ROI_UNHIGHLIGHTED, this, roi);
    }

    /** @return the visible element at the canvas point p, or null */
    BaseROI pick(Point2D p, AffineTransform toScreen)
    {
        // Elements hidden by their state cannot be picked.
        for (int i = rois_.size() - 1; i >= 0; i--)
            if (states_.visible(i) && rois_.get(i).hit(p, toScreen))
                return rois_.get(i);
        return null;
    }

    boolean hit(Point2D p, AffineTransform toScreen)
    {
        return pick(p, toScreen) != null;
    }

    Shape getShape()
    {
        Path2D.Double path = new Path2D.Double();
        // Element outlines are appended unconnected, one subpath each.
        for (BaseROI roi : rois_)
            path.append(roi.getShape(), false);
        return path;
    }

    void transform(AffineTransform t)
    {
        for (BaseROI roi : rois_)
            roi.transform(t);
    }

    void paint(Graphics2D g, AffineTransform toScreen)
    {
        for (int i = 0; i < rois_.size(); i++)
        {
            if (!states_.visible(i))
                continue;
            BaseROI roi = rois_.get(i);
            Color color = states_.color(i, getColor());
            roi.setColorQuietly(color);
            // The fill goes under the element's own painting, so the outline stays on top.
            if (annotated_ && annotationFilled_)
            {
                // Alpha is 255 * (100 - percent) / 100 in integer arithmetic, e.g. 30 gives 178. A
                // percent outside 0 to 100 gives an alpha outside 0 to 255, and Color then throws
                // IllegalArgumentException.
                g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 255 * (100 - annotationTransparency_) / 100));
                g.fill(toScreen.createTransformedShape(roi.getShape()));
            }
            roi.paint(g, toScreen);
            // Annotation text is drawn only for rectangle elements with non-empty annotation text.
            if (annotated_ && roi.getAnnotationStringLength() > 0 && roi instanceof RectangleROI)
            {
                g.setColor(color);
                TextROI.paintText(g, toScreen, (RectangleROI) roi, roi.annotation_, g.getFont(), annotationScalingMode_, false);
            }
        }
    }
}
