package roieditor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.JPanel;

import vdcomm.WTImage;
import viewer3d.Shape3DVTK;

/**
 * The 3D view of an editor, shown in place of its display canvas: it holds the editor's 3D image
 * and the 3D shapes of its image and tool (a Shape3DCache). The 3D renderer is not part of this
 * program; the view draws the image's intensity view (the mock-up image, while that is on) and
 * names the visible shapes in their colours.
 */
public class Viewer3DAdapter extends JPanel {

    private WTImage image_;
    private Shape3DCache shapes_;
    private boolean forceHideShapes_;
    private boolean renderMockupImage_;

    Viewer3DAdapter()
    {
        setBackground(Color.black);
    }

    void setImage(WTImage image)
    {
        image_ = image;
        repaint();
    }

    /** Shows the shapes of cache, or none while forceHide is set. */
    void setShapes(Shape3DCache cache, boolean forceHide)
    {
        shapes_ = cache;
        forceHideShapes_ = forceHide;
        repaint();
    }

    /** @return true when there is no 3D image to show */
    public boolean isEmpty()
    {
        return image_ == null || !image_.is3DImage();
    }

    /** Whether the image is drawn as a mock-up of the 3D rendering. */
    public void setRenderMockupImage(boolean render)
    {
        renderMockupImage_ = render;
        repaint();
    }

    public void setShapeVisibility(String name, boolean visible)
    {
        // An unknown name, or no cache, changes nothing, but the view still repaints.
        Shape3DVTK shape = shapes_ == null ? null : shapes_.shapes_.get(name);
        if (shape != null)
            shape.setVisible(visible);
        repaint();
    }

    /** Removes the shapes of the image and tool shown. */
    public void removeAllShapes()
    {
        // This clears the map of the cache object itself, so everything else holding that same
        // cache sees it empty.
        if (shapes_ != null)
            shapes_.shapes_.clear();
        repaint();
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // The intensity view is preferred; without one, the image itself is drawn.
        WTImage view = image_ == null ? null : image_.getIntensityImage() != null ? image_.getIntensityImage() : image_;
        if (renderMockupImage_ && view != null && view.getImage() != null)
        {
            BufferedImage img = view.getImage();
            // The image is fitted with its aspect kept and drawn at the top left. A 640 by 480
            // image in a 320 by 320 view scales by min(0.5, 0.667) = 0.5 to 320 by 240.
            double scale = Math.min((double) getWidth() / img.getWidth(), (double) getHeight() / img.getHeight());
            g.drawImage(img, 0, 0, (int) (img.getWidth() * scale), (int) (img.getHeight() * scale), null);
        }
        // Hiding the shapes still leaves the image drawn.
        if (shapes_ == null || forceHideShapes_)
            return;
        // Names are listed 16 pixels apart, the first baseline at 16.
        int y = 16;
        for (Map.Entry<String, Shape3DVTK> e : shapes_.shapes_.entrySet())
        {
            if (!e.getValue().isVisible())
                continue;
            // A shape with no colour is named in white, which shows on the black background.
            g.setColor(e.getValue().getColor() == null ? Color.white : e.getValue().getColor());
            g.drawString(e.getKey(), 4, y);
            y += 16;
        }
    }
}
