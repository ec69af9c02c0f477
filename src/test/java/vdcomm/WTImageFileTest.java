/*
 * Checks three things. An image saved to disk reads back with its pixel type, size, pixels and
 * calibration. A later save over the same file leaves a readable image of the new one. An image
 * file written by ImageIO in another format loads as colour with a default calibration. Files go
 * in a temporary folder that the rule gives each test and removes afterwards.
 */
package vdcomm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vdm.PixelType;

public class WTImageFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedImageIsReadBackWithItsPixelsAndCalibration() throws Exception
    {
        BufferedImage grey = new BufferedImage(5, 3, BufferedImage.TYPE_BYTE_GRAY);
        // Fills the 5 by 3 grey image row by row with 0, 17, up to 238, so every pixel differs and
        // stays within 8 bits.
        for (int i = 0; i < 15; i++)
            grey.getRaster().setSample(i % 5, i / 5, 0, i * 17);
        WTImage image = new WTImage(grey, new WTCalibrationInfo(), 7, 7L, "part");
        WTCalibrationInfo cal = new WTCalibrationInfo();
        cal.setUnitsPerPixel(0.0123456789);
        cal.setPixelToRealWorld(new WTOrigin(new WTPoint(12.5, -3.25), 30.0));
        cal.setDistortionFlag(true);
        // This replaces the calibration given to the constructor before saving, so the file must
        // carry this one.
        image.setCalInfo(cal);
        File file = new File(folder.getRoot(), "part.png");
        image.saveToDisk(file.getPath());

        WTImage back = WTImage.createFromFile(file.getPath());
        assertEquals(PixelType.k8BitPixel, back.getPixType());
        assertEquals(5, back.getWidth());
        assertEquals(3, back.getHeight());
        int[] pixels = grey.getRaster().getPixels(0, 0, 5, 3, (int[])null);
        assertArrayEquals(pixels, back.getImage().getRaster().getPixels(0, 0, 5, 3, (int[])null));
        WTCalibrationInfo backCal = back.getCalInfo();
        // With a tolerance of zero, the units per pixel must come back from the file exactly.
        assertEquals(0.0123456789, backCal.getUnitsPerPixel(), 0.0);
        assertEquals(new WTOrigin(new WTPoint(12.5, -3.25), 30.0), backCal.getPixelToRealWorld());
        assertTrue(backCal.getDistortionFlag());

        // Saving over the file again (a smaller image) leaves a readable PNG of the new image.
        new WTImage().saveToDisk(file.getPath());
        // The image saved here is a new WTImage made without arguments, and the one read back is
        // one by one.
        assertTrue(WTImage.createFromFile(file.getPath()).isOneByOne());
    }

    @Test
    public void colourImageOfAnotherFormatLoadsWithDefaultCalibration() throws Exception
    {
        BufferedImage rgb = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        rgb.setRGB(1, 0, 0x00ff8000);
        File file = new File(folder.getRoot(), "colour.bmp");
        // The file is written by ImageIO alone, so it carries no calibration.
        ImageIO.write(rgb, "bmp", file);

        WTImage image = WTImage.createFromFile(file.getPath());
        assertEquals(PixelType.kRGBPixel, image.getPixType());
        // getRGB includes the alpha byte, so only the low 24 bits are compared.
        assertEquals(0xff8000, image.getImage().getRGB(1, 0) & 0xffffff);
        // The calibration read back is the default, with one unit per pixel.
        assertEquals(1.0, image.getCalInfo().getUnitsPerPixel(), 0.0);
    }
}
