package vdm;

/**
 * An image as the device sends it: data holds the image as a PNG file (pixels and calibration,
 * see vdcomm.WTImage), the other fields identify the acquisition and the address of the device
 * that made it. isNull marks "no image".
 */
public final class WTImage
{
	public boolean isNull;
	public int imageID;
	public long imageNum;
	public String imageName;
	public String ipAddr;
	public byte[] data;

	public WTImage()
	{
	}

	/**
	 * Holds the caller's data array itself, not a copy; nothing ties isNull to data, so callers
	 * set both to agree.
	 */
	public WTImage(boolean isNull, int imageID, long imageNum, String imageName, String ipAddr, byte[] data)
	{
		this.isNull = isNull;
		this.imageID = imageID;
		this.imageNum = imageNum;
		this.imageName = imageName;
		this.ipAddr = ipAddr;
		this.data = data;
	}
}
