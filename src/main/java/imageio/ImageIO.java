package imageio;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Loads image files (PNG, BMP, JPEG, GIF and the other formats javax.imageio reads) from disk or
 * from a resource. The image comes back as stored in the file: a greyscale file gives a
 * greyscale image.
 */
public class ImageIO {

    public ImageIO() {
    }

    /**
     * @param path the path of an image file on this computer
     * @return the image, or null if the file cannot be read as an image
     */
    public BufferedImage loadFromDisk(String path) {
        try {
            // Returns null, not an exception, when no installed reader knows the file's format.
            return javax.imageio.ImageIO.read(new File(path));
        }
        catch (IOException e) {
            // A read error is printed and turned into null, so callers check for null instead of
            // catching.
            System.err.println("Could not load image " + path + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * @param url the location of an image, e.g. a class resource
     * @return the image, or null if there is none or it cannot be read as an image
     */
    public BufferedImage loadFromDisk(URL url) {
        // A class resource that does not exist gives a null URL, which is passed on as null.
        if (url == null) {
            return null;
        }
        try {
            return javax.imageio.ImageIO.read(url);
        }
        catch (IOException e) {
            System.err.println("Could not load image " + url + ": " + e.getMessage());
            return null;
        }
    }
}
