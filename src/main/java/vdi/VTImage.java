package vdi;

import vdcomm.WTImage;

/**
 * An image (WTImage).
 */
public class VTImage extends VTBase
{
	public VTImage()
	{
		this(new WTImage());
	}

	public VTImage(WTImage value)
	{
		super(WTImage.class, value);
	}

	public WTImage getAsWTImage()
	{
		return (WTImage) getAsWTBase();
	}

	/**
	 * The image's size, "width x height".
	 */
	public String toString()
	{
		WTImage image = getAsWTImage();
		// A null image gives empty text. A 640 by 480 image gives "640 x 480".
		return image == null ? "" : image.getWidth() + " x " + image.getHeight();
	}
}
