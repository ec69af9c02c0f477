package roieditor;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;

/** An image with its calibration, read from a file or a resource, or the image an editor shows. */
public class CalibImage {

    private final WTImage image_;

    /** Reads an image file; a PNG written by the program carries its calibration. */
    public CalibImage(String fileName) throws IOException
    {
        image_ = WTImage.createFromFile(fileName);
    }

    /** Reads an image resource, with the default calibration. */
    public CalibImage(URL url) throws IOException
    {
        // A resource gets the default calibration, and takes its name from the last segment of the
        // URL path.
        image_ = new WTImage(ImageIO.read(url), new WTCalibrationInfo(), 0, 0, new File(url.getPath()).getName(), "");
    }

    /**
     * Wraps the given image itself. setCalibrationInfo then changes that shared image, and
     * createWTImage returns it.
     */
    CalibImage(WTImage image)
    {
        image_ = image;
    }

    public WTImage createWTImage()
    {
        return image_;
    }

    public WTCalibrationInfo getCalibrationInfo()
    {
        return image_.getCalInfo();
    }

    public void setCalibrationInfo(WTCalibrationInfo calInfo)
    {
        image_.setCalInfo(calInfo);
    }

    public int getWidth()
    {
        return image_.getWidth();
    }

    public int getHeight()
    {
        return image_.getHeight();
    }
}
