package vdm;

/**
 * The 3D points of a depth image, one per pixel in row order: list holds x, y, z for pixel i at
 * list[3*i], list[3*i+1], list[3*i+2]; a pixel without a point has NaN there.
 */
public final class WTPointCloud
{
	public int width;
	public int height;
	public float[] list;

	public WTPointCloud()
	{
	}

	/**
	 * Not checked: list should hold 3 * width * height floats, e.g. 921600 for 640 by 480.
	 */
	public WTPointCloud(int width, int height, float[] list)
	{
		this.width = width;
		this.height = height;
		this.list = list;
	}
}
