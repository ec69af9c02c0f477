package vdcomm;

import vdm.DataType;

/**
 * The 3D points of a depth image, one per pixel in row order: getList holds x, y, z of pixel i
 * at 3*i, 3*i+1, 3*i+2, NaN where a pixel has no point.
 */
public class WTPointCloud extends WTBase
{
	private final vdm.WTPointCloud wire_;

	public WTPointCloud(vdm.WTPointCloud wire)
	{
		super(DataType.kPointCloud);
		wire_ = wire;
	}

	public int getWidth()
	{
		return wire_.width;
	}

	public int getHeight()
	{
		return wire_.height;
	}

	/**
	 * This is the wire value's own array. A 640 x 480 cloud holds 640 * 480 * 3 = 921600 floats.
	 */
	public float[] getList()
	{
		return wire_.list;
	}

	public vdm.WTPointCloud getWireType()
	{
		return wire_;
	}
}
