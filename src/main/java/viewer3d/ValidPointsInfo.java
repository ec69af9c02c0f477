package viewer3d;

import vdm.WTPointCloud;

/**
 * <p>Title: ValidPointsInfo</p>
 * <p>Description: Contains the information on invalid indexes of a point cloud
 * </p>
 */
public class ValidPointsInfo {
    /**
     * Number of valid points in the point cloud
     */
    public int nValidPoints = 0;
    /**
     * List of valid points
     */
    public int[] validPointIndices;
    /**
     * Array of byte containing the information on the invalidity of a point
     * (Point i is invalid iff mask[i] != -1)
     */
    public byte[] mask;

    /**
     * Constructor
     *
     * @param pcd WTPointCloud, point cloud on which to compute the information
     */
    public ValidPointsInfo(WTPointCloud pcd) {
        // One entry per pixel, and list holds three floats per point; a list shorter than 3 *
        // height * width throws.
        validPointIndices = new int[pcd.height*pcd.width];
        mask = new byte[pcd.height*pcd.width];
        for (int i=0; i < pcd.height*pcd.width; ++i) {
            // A point is invalid if any of its x, y, z coordinates is NaN.
            if (Float.isNaN(pcd.list[i*3])) {
                // -1 marks an invalid point; valid points get consecutive indices.
                validPointIndices[i] = -1;
                mask[i] = (byte)0;
                continue;
            }
            if (Float.isNaN(pcd.list[i*3 + 1])) {
                validPointIndices[i] = -1;
                mask[i] = (byte)0;
                continue;
            }
            if (Float.isNaN(pcd.list[i*3 + 2])) {
                validPointIndices[i] = -1;
                mask[i] = (byte)0;
                continue;
            }
            // Valid points are numbered in pixel order, e.g. with pixels 0 and 2 valid and 1
            // invalid, the indices are 0, -1, 1 and nValidPoints ends at 2.
            validPointIndices[i] = nValidPoints;
            // 0xFF cast to byte is -1, which matches the "mask[i] != -1" rule in the field
            // comment, inverted: -1 means valid here and 0 invalid.
            mask[i] = (byte)0xFF;
            ++nValidPoints;
        }
    }

};
