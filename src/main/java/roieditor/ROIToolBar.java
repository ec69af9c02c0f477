/*
 * Builds a row or column of small Swing buttons that drive an ROIEditor: zooming, floating,
 * choosing the image view, highlighting, switching units, drawing and deleting elements, saving,
 * and opening the threshold window. The constructor makes each button through button or toggle.
 * Both go through add, so every button gets its tooltip, compact margin and action, and is stored
 * in byBit_ under its bit's position. Visibility is never set directly: the setters change
 * visibleMask_ or one of the shown flags and then call update, which recomputes every button from
 * the mask and the editor's current settings.
 */
package roieditor;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The buttons of an ROI editor. Each has a bit in the masks of setButtonsVisible and
 * setButtonsInvisible: 0 zoom in, 1 zoom out, 2 actual size, 3 zoom to fit, 4 zoom to the ROIs,
 * 5 float, 6 intensity view, 7 depth view, 8 3D view, 9 highlighter, 10 pixel or real-world
 * units, 24 draw a rectangle, 25 delete the selected list elements, 30 save the image, 31 the
 * threshold (histogram) window. The view buttons show only while the editor's 3D view is enabled,
 * the float button only while floating is enabled, and the units button only once made visible.
 */
public class ROIToolBar extends JPanel {

    /**
     * Each constant is one bit, and its trailing-zero count is the button's slot in byBit_;
     * THRESHOLD, 1 << 31, is the negative Integer.MIN_VALUE yet still maps to slot 31.
     */
    static final int ZOOM_IN = 1, ZOOM_OUT = 1 << 1, ZOOM_ONE = 1 << 2, ZOOM_FIT = 1 << 3, ZOOM_ROIS = 1 << 4,
        FLOAT = 1 << 5, INTENSITY = 1 << 6, DEPTH = 1 << 7, VIEW_3D = 1 << 8, HIGHLIGHTER = 1 << 9,
        UNITS = 1 << 10, ADD_RECT = 1 << 24, DELETE = 1 << 25, SAVE = 1 << 30, THRESHOLD = 1 << 31;

    private final ROIEditor editor_;
    private final JPanel buttons_ = new JPanel();
    /**
     * Indexed by bit position; slots with no button stay null and update skips them.
     */
    private final AbstractButton[] byBit_ = new AbstractButton[32];
    /**
     * Every bit except UNITS starts set, so the units button starts hidden.
     */
    private int visibleMask_ = ~UNITS;
    private boolean viewButtonsShown_ = true;
    private boolean saveButtonsShown_ = true;
    private boolean unitButtonVisible_;
    final JToggleButton intensity_, depth_, view3D_, highlighter_, units_, addRect_;

    ROIToolBar(ROIEditor editor)
    {
        super(new BorderLayout());
        editor_ = editor;
        add(buttons_, BorderLayout.CENTER);
        // Doubles the editor's zoom, e.g. 1.5 becomes 3.0; zoom out halves it instead.
        button(ZOOM_IN, "+", "Zoom_In", new Runnable() { public void run() { editor_.setZoom(editor_.getZoom() * 2); } });
        button(ZOOM_OUT, "-", "Zoom_Out", new Runnable() { public void run() { editor_.setZoom(editor_.getZoom() / 2); } });
        button(ZOOM_ONE, "1:1", "ROI_Editor_Zoom_Actual", new Runnable() { public void run() { editor_.setZoom(1.0); } });
        button(ZOOM_FIT, "[ ]", "ROI_Editor_Zoom_Fit", new Runnable() { public void run() { editor_.setZoom(-1.0); } });
        button(ZOOM_ROIS, "[R]", "ROI_Editor_Zoom_ROIs", new Runnable() { public void run() { editor_.setZoom(-2.0); } });
        button(FLOAT, "^", "Float_Image_Display_Tooltip", new Runnable() { public void run() { editor_.fire(NotificationEvent.FLOAT, null, null); } });
        // Grouping the three view toggles keeps at most one of them selected.
        ButtonGroup views = new ButtonGroup();
        intensity_ = toggle(INTENSITY, "I", "ROI_Editor_Intensity_View", views, new Runnable() { public void run() { editor_.setImageViewMode(1); } });
        depth_ = toggle(DEPTH, "D", "ROI_Editor_Depth_View", views, new Runnable() { public void run() { editor_.setImageViewMode(0); } });
        view3D_ = toggle(VIEW_3D, "3D", "ROI_Editor_3D_View", views, new Runnable() { public void run() { editor_.setImageViewMode(2); } });
        // setSelected fires no action event, so this marks the intensity view without calling the
        // editor.
        intensity_.setSelected(true);
        highlighter_ = toggle(HIGHLIGHTER, "H", "ROI_Editor_Highlighter", null, new Runnable() { public void run() { editor_.getDisplayCanvas().repaint(); } });
        // Reads its own state after the click: selected sends units 1, unselected sends 0.
        units_ = toggle(UNITS, "px", "ROI_Editor_Pixel_Units", null, new Runnable() { public void run() { editor_.setDisplayUnits(units_.isSelected() ? 1 : 0); } });
        // No action is attached: clicking only flips its selected state.
        addRect_ = toggle(ADD_RECT, "[+]", "ROI_Editor_Draw_Rectangle", null, null);
        button(DELETE, "X", "Delete", new Runnable() { public void run() { editor_.deleteSelectedElements(); } });
        button(SAVE, "S", "ROI_Editor_Save_Image", new Runnable() { public void run() { editor_.saveImageByHand(); } });
        button(THRESHOLD, "T", "Histogram", new Runnable() { public void run() { editor_.fire(NotificationEvent.SHOW_THRESHOLD, Boolean.TRUE, null); } });
        setVertical(false);
        // Must come after every button exists, since update reads slots 9 and 31 directly.
        update();
    }

    private JButton button(int bit, String text, String tipKey, final Runnable action)
    {
        JButton b = new JButton(text);
        add(bit, b, tipKey, action);
        return b;
    }

    private JToggleButton toggle(int bit, String text, String tipKey, ButtonGroup group, Runnable action)
    {
        JToggleButton b = new JToggleButton(text);
        if (group != null)
            group.add(b);
        add(bit, b, tipKey, action);
        return b;
    }

    private void add(int bit, AbstractButton b, String tipKey, final Runnable action)
    {
        b.setToolTipText(Localizer.getString(tipKey));
        b.setMargin(new Insets(1, 2, 1, 2));
        b.setFocusable(false);
        if (action != null)
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    action.run();
                }
            });
        // numberOfTrailingZeros turns the one-bit mask into its slot, e.g. ADD_RECT, 1 << 24, goes
        // to slot 24.
        byBit_[Integer.numberOfTrailingZeros(bit)] = b;
        buttons_.add(b);
    }

    void setVertical(boolean vertical)
    {
        // A BoxLayout is bound to its container, so a new one is made for each change of axis.
        buttons_.setLayout(new BoxLayout(buttons_, vertical ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
        revalidate();
    }

    /** Shows or hides each button as the masks and the editor's settings say. */
    void update()
    {
        for (int i = 0; i < byBit_.length; i++)
        {
            if (byBit_[i] == null)
                continue;
            // For i = 31 this is Integer.MIN_VALUE, which equals THRESHOLD, so the mask test still
            // works.
            int bit = 1 << i;
            boolean visible = (visibleMask_ & bit) != 0;
            // The mask bit alone is not enough for several buttons. The view buttons also need
            // showViewButtons and the editor's 3D view. FLOAT needs floating enabled, SAVE needs
            // showSaveButtons, and the highlighter needs an active PolylineListROI that allows
            // highlighter editing. UNITS instead shows if either its mask bit or
            // setUnitDisplayButtonVisible is set.
            if ((bit & (INTENSITY | DEPTH | VIEW_3D)) != 0)
                visible &= viewButtonsShown_ && editor_.getEnable3DView();
            else if (bit == FLOAT)
                visible &= editor_.isFloatingEnabled();
            else if (bit == SAVE)
                visible &= saveButtonsShown_;
            else if (bit == UNITS)
                visible |= unitButtonVisible_;
            else if (bit == HIGHLIGHTER)
                visible &= editor_.getActiveListROI() instanceof PolylineListROI
                    && ((PolylineListROI) editor_.getActiveListROI()).canHighlighterEdit();
            byBit_[i].setVisible(visible);
        }
        // The threshold button's enabled state follows the editor, separately from whether it
        // shows.
        byBit_[31].setEnabled(editor_.isThresholdMenuEnabled());
        // Slot 9 is the highlighter; it is deselected when hidden so it cannot stay on out of
        // sight.
        if (!byBit_[9].isVisible())
            highlighter_.setSelected(false);
        // Visibility changes alter the layout, so the panel is laid out and painted again.
        revalidate();
        repaint();
    }

    /** Shows the buttons whose bits are set in mask. */
    public void setButtonsVisible(int mask)
    {
        // Bits are only added here; a button in the mask can still be hidden by the checks in
        // update, e.g. FLOAT while floating is disabled.
        visibleMask_ |= mask;
        update();
    }

    /** Hides the buttons whose bits are set in mask. */
    public void setButtonsInvisible(int mask)
    {
        // For example, SAVE | THRESHOLD clears bits 30 and 31 and hides those two buttons whatever
        // else holds.
        visibleMask_ &= ~mask;
        update();
    }

    void showViewButtons(boolean show)
    {
        viewButtonsShown_ = show;
        update();
    }

    void showSaveButtons(boolean show)
    {
        saveButtonsShown_ = show;
        update();
    }

    public void setUnitDisplayButtonVisible(boolean visible)
    {
        unitButtonVisible_ = visible;
        update();
    }

    /** Enables the buttons that draw and delete list elements. */
    public void setROIEditingButtonsEnabled(boolean enabled)
    {
        // Only the enabled state changes here, not visibility, so no update is needed; slot 25 is
        // the delete button.
        addRect_.setEnabled(enabled);
        byBit_[25].setEnabled(enabled);
        // Disabling also deselects the draw toggle so it is not left on while unusable.
        if (!enabled)
            addRect_.setSelected(false);
    }

    public void selectIntensityImageMode()
    {
        selectIntensityImageMode(true);
    }

    /** @param setEditorMode whether the editor is switched to the intensity view too */
    public void selectIntensityImageMode(boolean setEditorMode)
    {
        intensity_.setSelected(true);
        if (setEditorMode)
            editor_.setImageViewMode(1);
    }

    public void selectDepthImageMode()
    {
        // Selecting the toggle fires no action, so the editor's mode is set explicitly;
        // select3DImageMode does the same.
        depth_.setSelected(true);
        editor_.setImageViewMode(0);
    }

    public void select3DImageMode()
    {
        view3D_.setSelected(true);
        editor_.setImageViewMode(2);
    }
}
