package roieditor;

import vdcomm.WTImage;
import viewer3d.Shape3DVTK;

/**
 * Where tools put the 3D shapes their results give, for the 3D viewers of the editors that show
 * the images of a device: the shapes are kept in the Shape3DCache of the device's address and the
 * tool's name, and a viewer shows those of its image and tool (ROIEditor.refresh3DShapes).
 */
public class Viewer3DInputHandler {

    /**
     * Only static methods; no instances.
     */
    private Viewer3DInputHandler() {}

    /** Puts shape, for the port, among the shapes of the device at ipAddr and the tool. */
    public static void AddShape(String ipAddr, String toolName, String portName, Shape3DVTK shape)
    {
        // Adding and clearing both hold the Shape3DCache class lock, so they do not interleave.
        synchronized (Shape3DCache.class)
        {
            // A second shape for the same port replaces the first.
            Shape3DCache.get(Shape3DCache.key(ipAddr, toolName)).shapes_.put(portName, shape);
        }
    }

    /** Removes the shapes of the image's device and the tool. */
    public static void ClearShapes(WTImage image, String toolName)
    {
        synchronized (Shape3DCache.class)
        {
            Shape3DCache.GetShapes(image, toolName).shapes_.clear();
        }
    }

    public static Shape3DCache GetShapes(WTImage image, String toolName)
    {
        return Shape3DCache.GetShapes(image, toolName);
    }

    /** @return the key of the shapes of the image's device and the tool */
    public static String GetShapesKey(WTImage image, String toolName)
    {
        return Shape3DCache.key(image, toolName);
    }
}
