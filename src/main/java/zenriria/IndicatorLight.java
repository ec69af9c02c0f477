package zenriria;

import imageio.ImageIO;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;

import javax.swing.JLabel;

/**
 * The IndicatorLight class provides a light that can be set to a custom color.
 * The indicator light is a PNG shading image.  Intensity values of the shading
 * image scale the chosen color; pixels with a gray value of zero are made
 * transparent, all others are fully opaque.
 */
 
class IndicatorLight extends JLabel
{

   // drawing attributes
   private int onRed_;
   private int onGreen_;
   private int onBlue_;
   private BufferedImage shadingImage_;   
   private BufferedImage onImage_;
   
   /**
    * Constructor.
    * Initalizes the shading image.  User can set the RGB values to anything between
    * Black and White.
    */
   public IndicatorLight() 
   {
      ImageIO iio = new ImageIO();
      // The shading image must be grayscale. With any other colour space createOnColorImage builds
      // nothing and onImage_ stays null.
      shadingImage_ = iio.loadFromDisk(CameraSetup.class.getResource("images/shading.png"));
      
      onRed_ = 0;      // acceptable range - 0-100%
      onGreen_ = 100;
      onBlue_ = 0;

      setSize(new Dimension(30, 30));
      setPreferredSize(new Dimension(30, 30));
      setMaximumSize(new Dimension(5000, 5000));
      createOnColorImage();
   }
      
   /**
    * Set the shading based on HSB values.
    * @param h device-independent HSB hue
    * @param s HSB saturation (0-100 range)
    * @param b HSB brightness (0-100 range)
    */
    public void setHSBShading(double h, int s, int b)
    {
      // The hue is a fraction where 0 to 1 covers one full turn. s and b are percentages divided
      // down to 0 to 1.
      Color hsbColor = Color.getHSBColor((float)h, (float)s/100, (float)b/100);
      setShading(hsbColor.getRed(), hsbColor.getGreen(), hsbColor.getBlue());   
    
    }

   /**
    * Set the shading based on RGB values.
    * @param red Red color value (0-255 range)
    * @param green Green color value (0-255 range)
    * @param blue Blue color value (0-255 range)
    */
   public void setShading(int red, int green, int blue)
   {
      // Truncating division maps 0 to 255 onto 0 to 100. For example, 255 becomes 100 and 200
      // becomes 78.
      double rd = ((double)red)/255.0*100;
      onRed_ = (int)rd;
      double gr = ((double)green)/255.0*100;
      onGreen_ = (int)gr;
      double bl = ((double)blue)/255.0*100;
      onBlue_ = (int)bl;
      createOnColorImage();
   }
      

   /**
    * Helper method that converts numbers in the 0-100 range to 0-255 range.
    * @param percent a number between 0 and 100
    */
   private int value(int percent)
   {
      // This is the inverse of the percentage conversion and also truncates. For example, 100
      // becomes 255 and 78 becomes 198.
      return (int)(percent *2.55);
   }
   
   /**
    * Colors the shading image with the RGB values to create the final On image.
    */ 
   private void createOnColorImage()
   {      
      int width = shadingImage_.getWidth();
      int height = shadingImage_.getHeight();
      ColorModel riCM = shadingImage_.getColorModel();
      ColorSpace riCS = riCM.getColorSpace();
      int colorspaceType = riCS.getType();
   
      switch (colorspaceType) 
      {
         case ColorSpace.TYPE_GRAY:
         { 
            // extract the pixel values from shading.png
            int length = width * height;
            int[] shadePixels = new int[length];
            int[] colorPixels = new int[length];
            onImage_ = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Raster raster = shadingImage_.getData();
            raster.getPixels(0, 0, width, height, shadePixels);
            int gray;
            int alpha;
            int redVal = value(onRed_);
            int greenVal = value(onGreen_);
            int blueVal = value(onBlue_);
            for (int i=0; i<length; i++) 
            {
               // we need to convert the gray shading value to a pixel value
               // comprised of red, green, blue and alpha values
               int shadePixel = shadePixels[i];
               gray = shadePixel & 0x000000ff;  // extract gray value
                     
               alpha = 255; // assume gray value > 0, the default is fully opaque
               // Black shading pixels are cut out, so the light's outline comes from the image
               // rather than the label's bounds.
               if (gray == 0) 
                  alpha = 0; // gray value = 0 so make this pixel fully transparent
   
               // the shading value scales the selected color
               int red = (redVal * gray/255);
               int green = (greenVal * gray/255);   
               int blue = (blueVal * gray/255);
               // The packing is RGBA, with alpha in the low byte. It must agree with the masks
               // passed to createPackedRaster below.
               int pixel = (red << 24) | (green << 16) | (blue << 8) | alpha;
               colorPixels[i] = pixel;       
            } 
            // now create the colorized onImage_
            DataBufferInt db = new DataBufferInt(colorPixels, length);
   
            // this mask array represents the position of the values in the bitmask of the pixel
            // red is located in bits 24-31, green in bits 16-23, blue 8-15, alpha 0-7
            int[] masks = new int[] {0xff000000, 0x00ff0000, 0x0000ff00, 0x000000ff};
            
            Raster colorRaster = Raster.createPackedRaster(db, width, height, width, masks, null);             
            onImage_.setData(colorRaster);
         
            break;
         }
   
      }   
          
   }
    
   /**
    * Draw the image.
    */
   public void paintComponent(Graphics g) 
   {
      Graphics2D g2D = (Graphics2D)g;
      AffineTransform xfm = new AffineTransform();
      // The image is scaled to the label's current size, so the light grows with the layout up to
      // the 5000 maximum.
      xfm.setToScale((double)getWidth()/shadingImage_.getWidth(), 
                     (double)getHeight()/shadingImage_.getHeight());
      g2D.drawRenderedImage(onImage_, xfm); 
   }

}
