/*
 * Shows a scaled preview of the image file selected in a JFileChooser. The constructor registers
 * the component as a listener on the chooser. A new selection clears the cached thumbnail and
 * caption, and loads the file at once only while the component is showing; otherwise
 * paintComponent loads it on the next paint. A folder change drops the file, so nothing is drawn.
 */
package common;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * File chooser accessory that shows a thumbnail of the selected image file, scaled to fit and
 * with its size in pixels underneath.
 */
public class WTImageFilePreview extends JComponent implements PropertyChangeListener {

    private static final int SIZE = 160;

    private File file_;
    private Image thumbnail_;
    private String caption_;
    /**
     * Set once load has run for the current file, even when it failed, so paintComponent does not
     * reread the file on every repaint.
     */
    private boolean loaded_;

    public WTImageFilePreview(JFileChooser chooser)
    {
        setPreferredSize(new Dimension(SIZE + 10, SIZE + 30));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        chooser.addPropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        String prop = e.getPropertyName();
        if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop))
        {
            file_ = (File) e.getNewValue();
            thumbnail_ = null;
            caption_ = null;
            loaded_ = false;
            if (isShowing())
            {
                load();
                repaint();
            }
        }
        else if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop))
        {
            file_ = null;
            thumbnail_ = null;
            caption_ = null;
            repaint();
        }
    }

    private void load()
    {
        loaded_ = true;
        if (file_ == null || !file_.isFile())
            return;
        try
        {
            BufferedImage image = ImageIO.read(file_);
            if (image == null)
                return;
            // The scale is capped at 1, so small images are never enlarged. For example, 640x480
            // gives min(0.25, 0.333) = 0.25, which makes a 160x120 thumbnail.
            double scale = Math.min(1.0, Math.min((double) SIZE / image.getWidth(), (double) SIZE / image.getHeight()));
            // Truncation could give 0 for very thin images, so the size is kept at least 1 pixel.
            int w = Math.max(1, (int) (image.getWidth() * scale));
            int h = Math.max(1, (int) (image.getHeight() * scale));
            thumbnail_ = image.getScaledInstance(w, h, Image.SCALE_FAST);
            caption_ = image.getWidth() + " x " + image.getHeight();
        }
        catch (Exception e)
        {
            // Any read failure leaves no thumbnail, and nothing is painted.
            thumbnail_ = null;
        }
    }

    protected void paintComponent(Graphics g)
    {
        if (!loaded_ && file_ != null)
            load();
        if (thumbnail_ != null)
        {
            int x = (getWidth() - thumbnail_.getWidth(null)) / 2;
            // The image is centred, but x is held at 5 or more so it never crosses the left
            // border.
            g.drawImage(thumbnail_, Math.max(x, 5), 5, this);
            if (caption_ != null)
                g.drawString(caption_, 5, SIZE + 22);
        }
    }
}
