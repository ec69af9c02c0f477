package common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * The common part of the panels that show a library kept on a device (fonts, character sets,
 * pattern databases, model lists): a tool bar and a grid of tiles, one for each item of the
 * library, showing the item's image (or its name drawn large) with its name underneath. Tiles are
 * selected by clicking (with Ctrl, several); the zoom scales them. A panel may be offered for
 * floating in the Floatable window. Subclasses say what the items are and what their buttons do.
 */
abstract class LibraryViewPanel extends JPanel implements FloatableListener {

    /**
     * Side of a tile's image in pixels at zoom 1. For example, zoom 1.25 gives an 80 px image on
     * an 88x102 tile.
     */
    private static final int TILE = 64;        // tile image size at zoom 1
    private static final double MIN_ZOOM = 0.25;
    private static final double MAX_ZOOM = 4.0;

    protected final JToolBar toolBar_ = new JToolBar();
    private final TilePanel grid_ = new TilePanel();
    private final JButton zoomInButton_ = new JButton("+");
    private final JButton zoomOutButton_ = new JButton("\u2212");
    private final JButton floatButton_ = new JButton("\u2197");
    /**
     * Sorted indexes of the selected tiles. Sorting lets getSelectedIndex take the lowest and
     * tailSet drop those past the end.
     */
    private final TreeSet<Integer> selected_ = new TreeSet<Integer>();
    private double zoom_ = 1.0;
    /**
     * -1 until the owner sets it.
     */
    private int displayIndex_ = -1;
    private boolean editable_ = true;
    private boolean selectable_ = true;
    private boolean toolBarEnabled_ = true;
    private boolean floating_;

    LibraryViewPanel()
    {
        super(new BorderLayout());
        toolBar_.setFloatable(false);
        toolBar_.setRollover(true);
        zoomInButton_.setToolTipText(Localizer.getString("Zoom_In"));
        zoomOutButton_.setToolTipText(Localizer.getString("Zoom_Out"));
        floatButton_.setToolTipText(Localizer.getString("Float_Display_Tooltip"));
        // Hidden until setEnableFloating(true).
        floatButton_.setVisible(false);
        zoomInButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Each click multiplies the zoom by 1.25. From 1, seven clicks reach the 4.0 limit
                // (1.25^7 is about 4.77, clamped to 4). After a clamp, zooming out gives 3.2, not
                // an earlier step.
                changeZoom(zoom_ * 1.25);
            }
        });
        zoomOutButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // From 1, seven clicks reach the 0.25 limit (0.8^7 is about 0.21, clamped).
                changeZoom(zoom_ / 1.25);
            }
        });
        floatButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // floating_ is changed only by the floatableOpened and floatableClosing callbacks,
                // not here.
                if (floating_)
                    Floatable.getInstance().closeFloat();
                else
                    floatRequested();
            }
        });
        toolBar_.add(zoomInButton_);
        toolBar_.add(zoomOutButton_);
        toolBar_.add(floatButton_);
        grid_.setBackground(Color.WHITE);
        add(toolBar_, BorderLayout.NORTH);
        add(new JScrollPane(grid_), BorderLayout.CENTER);
    }

    // ---------------------------------------------------------------- what subclasses provide

    protected abstract int getItemCount();

    protected abstract String getItemName(int index);

    /** The item's picture, or null to draw its name large instead. */
    protected Image getItemImage(int index)
    {
        return null;
    }

    /** Makes the tile of an item; subclasses return their own tile class. */
    protected ItemPanel createItemPanel(int index)
    {
        return new ItemPanel(index);
    }

    /** The user asked for the panel to float. */
    protected void floatRequested() {}

    /** The zoom was changed by the user. */
    protected void zoomChanged() {}

    /** The selection changed. */
    protected void selectionChanged() {}

    /** A tile was double-clicked. */
    protected void itemActivated(int index) {}

    /** Enables the subclass's buttons for the editable state and the selection. */
    protected void updateButtons() {}

    // ---------------------------------------------------------------- common behaviour

    /** Adds a button to the tool bar, before the float button. */
    protected JButton addToolButton(String text, String toolTipKey, ActionListener action)
    {
        JButton button = new JButton(text);
        button.setToolTipText(Localizer.getString(toolTipKey));
        button.addActionListener(action);
        // Inserting at the float button's index keeps it last, with added buttons in the order
        // they were added.
        toolBar_.add(button, toolBar_.getComponentIndex(floatButton_));
        return button;
    }

    /** Rebuilds the tiles from the library; the selection is kept where it still fits. */
    protected void refreshItems()
    {
        // Tiles are rebuilt from scratch. A kept selection stays on the same positions, whatever
        // item now sits there.
        grid_.removeAll();
        int count = getItemCount();
        // Drops selected indexes at or past the new count. For example, {1, 4} with 3 items left
        // becomes {1}. selectionChanged is not called.
        selected_.tailSet(Integer.valueOf(count)).clear();
        for (int i = 0; i < count; i++)
            grid_.add(createItemPanel(i));
        grid_.revalidate();
        grid_.repaint();
        updateButtons();
    }

    public void setZoom(double zoom)
    {
        // Clamped to [0.25, 4]; for example, 5.0 becomes 4.0.
        zoom_ = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        grid_.revalidate();
        grid_.repaint();
    }

    public double getZoom()
    {
        return zoom_;
    }

    private void changeZoom(double zoom)
    {
        setZoom(zoom);
        // zoomChanged runs only for the zoom buttons, never for setZoom.
        zoomChanged();
    }

    /** The position of the value this panel shows in its owner's list of values. */
    public void setDisplayIndex(int index)
    {
        displayIndex_ = index;
    }

    public int getDisplayIndex()
    {
        return displayIndex_;
    }

    public void setEditable(boolean editable)
    {
        editable_ = editable;
        updateButtons();
    }

    public boolean isEditable()
    {
        return editable_;
    }

    public void setSelectable(boolean selectable)
    {
        selectable_ = selectable;
        // Turning selection back on does not restore what was cleared.
        if (!selectable)
            clearSelection();
    }

    public void setEnableFloating(boolean enable)
    {
        floatButton_.setVisible(enable);
    }

    /** Enables or disables the whole tool bar, whatever the state of its buttons. */
    public void setToolBarEnabled(boolean enabled)
    {
        toolBarEnabled_ = enabled;
        // This reaches every tool bar component, the zoom and float buttons included. When
        // enabling, updateButtons lets the subclass disable again what its state forbids.
        for (java.awt.Component c : toolBar_.getComponents())
            c.setEnabled(enabled);
        if (enabled)
            updateButtons();
    }

    protected boolean isToolBarEnabled()
    {
        return toolBarEnabled_;
    }

    public void floatableOpened()
    {
        floating_ = true;
        // The arrow points back in while floating, out while docked.
        floatButton_.setText("\u2199");
    }

    public void floatableClosing()
    {
        floating_ = false;
        floatButton_.setText("\u2197");
    }

    /** The first selected item, or -1. */
    public int getSelectedIndex()
    {
        return selected_.isEmpty() ? -1 : selected_.first().intValue();
    }

    protected TreeSet<Integer> getSelectedIndexes()
    {
        // The live set, not a copy. Changes made through it neither repaint nor update the
        // buttons.
        return selected_;
    }

    protected void setSelectedIndex(int index)
    {
        selected_.clear();
        // An index out of range leaves nothing selected. Unlike a click, this does not call
        // selectionChanged.
        if (index >= 0 && index < getItemCount())
            selected_.add(Integer.valueOf(index));
        grid_.repaint();
        updateButtons();
    }

    protected void clearSelection()
    {
        selected_.clear();
        grid_.repaint();
        updateButtons();
    }

    /** Asks for a new name for an item; null if the user cancels or gives an empty name. */
    protected String askName(String titleKey, String current)
    {
        String name = (String) JOptionPane.showInputDialog(this, Localizer.getString("Name_Prompt"),
                Localizer.getString(titleKey), JOptionPane.PLAIN_MESSAGE, null, null, current);
        // The name comes back trimmed; a blank name counts as cancel.
        return (name == null || name.trim().isEmpty()) ? null : name.trim();
    }

    /** Asks a yes/no question. */
    protected boolean confirm(String messageKey)
    {
        // Closing the dialog counts as no.
        return JOptionPane.showConfirmDialog(this, Localizer.getString(messageKey), Localizer.getString("Warning_Title"),
                                             JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /** The tile of one item: its image or its name drawn large, and the name below. */
    public class ItemPanel extends JComponent {

        private final int index_;

        public ItemPanel(int index)
        {
            index_ = index;
            setToolTipText(getItemName(index));
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e)
                {
                    if (!selectable_ || !isEnabled())
                        return;
                    Integer i = Integer.valueOf(index_);
                    if (e.isControlDown())
                    {
                        // Ctrl toggles the tile. remove returns false when the tile was not
                        // selected, which then adds it.
                        if (!selected_.remove(i))
                            selected_.add(i);
                    }
                    else
                    {
                        selected_.clear();
                        selected_.add(i);
                    }
                    grid_.repaint();
                    updateButtons();
                    selectionChanged();
                    // With Ctrl held, a double click toggles twice, so the item is activated while
                    // left unselected.
                    if (e.getClickCount() == 2)
                        itemActivated(index_);
                }
            });
        }

        public int getIndex()
        {
            return index_;
        }

        public Dimension getPreferredSize()
        {
            // 4 px margin on each side of the image, and room for the name line below. For
            // example, zoom 0.25 gives a 16 px image on a 24x38 tile.
            int size = (int) Math.round(TILE * zoom_);
            return new Dimension(size + 8, size + 22);
        }

        protected void paintComponent(Graphics g)
        {
            int size = (int) Math.round(TILE * zoom_);
            boolean sel = selected_.contains(Integer.valueOf(index_));
            g.setColor(sel ? new Color(200, 215, 255) : Color.WHITE);
            g.fillRect(0, 0, getWidth(), getHeight());
            String name = getItemName(index_);
            Image image = getItemImage(index_);
            if (image != null)
            {
                int w = image.getWidth(null), h = image.getHeight(null);
                // Fits the image inside a size x size square, keeping its aspect ratio. For
                // example, 128x64 at size 64 gives s 0.5, drawn 64x32 at y 4 + 16.
                double s = (w > 0 && h > 0) ? Math.min((double) size / w, (double) size / h) : 1.0;
                int dw = (int) (w * s), dh = (int) (h * s);
                g.drawImage(image, 4 + (size - dw) / 2, 4 + (size - dh) / 2, dw, dh, null);
            }
            else if (name != null)
            {
                // Half the image size, never under 8 points; 32 at zoom 1.
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, size / 2)));
                g.setColor(isEnabled() ? Color.BLACK : Color.GRAY);
                FontMetrics fm = g.getFontMetrics();
                // Centred, or left-aligned at 4 px when wider than the image square.
                g.drawString(name, 4 + Math.max(0, (size - fm.stringWidth(name)) / 2), 4 + (size + fm.getAscent()) / 2);
            }
            g.setColor(sel ? Color.BLUE : Color.LIGHT_GRAY);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            if (name != null)
            {
                g.setFont(getFont() != null ? getFont().deriveFont(11f) : new Font(Font.SANS_SERIF, Font.PLAIN, 11));
                g.setColor(Color.BLACK);
                FontMetrics fm = g.getFontMetrics();
                String shown = name;
                // Characters are dropped from the end until the name fits within 4 px of the
                // width, keeping at least one.
                while (shown.length() > 1 && fm.stringWidth(shown) > getWidth() - 4)
                    shown = shown.substring(0, shown.length() - 1);
                g.drawString(shown, Math.max(2, (getWidth() - fm.stringWidth(shown)) / 2), getHeight() - 5);
            }
        }
    }

    /** Lays the tiles out in rows as wide as the view. */
    private static class TilePanel extends JPanel implements Scrollable {

        TilePanel()
        {
            super(new FlowLayout(FlowLayout.LEFT, 4, 4));
            setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        }

        public Dimension getPreferredSize()
        {
            // Wraps at the viewport's width. Before the panel is shown, the width is 0 and every
            // tile goes in one row.
            int width = (getParent() != null) ? getParent().getWidth() : 0;
            int x = 4, y = 4, rowHeight = 0;
            for (java.awt.Component c : getComponents())
            {
                Dimension d = c.getPreferredSize();
                // x > 4 keeps a tile wider than the view from starting a row with nothing in it.
                if (width > 0 && x + d.width > width && x > 4)
                {
                    x = 4;
                    y += rowHeight + 4;
                    rowHeight = 0;
                }
                x += d.width + 4;
                rowHeight = Math.max(rowHeight, d.height);
            }
            // Worked by hand, because FlowLayout's own preferred size is a single row. For
            // example, a 200 px view holds two 72 px tiles per row (4 + 76 + 76 = 156; a third
            // would end at 232).
            return new Dimension(Math.max(width, 10), y + rowHeight + 8);
        }

        public Dimension getPreferredScrollableViewportSize()
        {
            return new Dimension(300, 120);
        }

        public int getScrollableUnitIncrement(java.awt.Rectangle r, int orientation, int direction)
        {
            // 16 px per scroll-arrow click.
            return 16;
        }

        public int getScrollableBlockIncrement(java.awt.Rectangle r, int orientation, int direction)
        {
            return (orientation == SwingConstants.VERTICAL) ? r.height : r.width;
        }

        public boolean getScrollableTracksViewportWidth()
        {
            // Tracking the width makes the tiles wrap instead of scrolling sideways. The height
            // does not track, so rows scroll vertically.
            return true;
        }

        public boolean getScrollableTracksViewportHeight()
        {
            return false;
        }
    }
}
