package vdi;

/**
 * Marks the values that are drawn on an image as a region or shape (ROI): origins, points, lines,
 * rectangles, arcs, shape lists, blobs and the trained models' outlines.
 */
public interface VTROI
{
}
