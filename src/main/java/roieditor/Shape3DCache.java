package roieditor;

import java.util.HashMap;

import vdcomm.WTImage;
import viewer3d.Shape3DVTK;

/**
 * The 3D shapes shown over the images of one device for one tool, by port name. There is one
 * cache a device address and tool name; see Viewer3DInputHandler.
 */
public class Shape3DCache {

    /**
     * One static map is shared by all callers. Only get guards it, and the shapes_ maps have no
     * locking.
     */
    private static final HashMap<String, Shape3DCache> caches_ = new HashMap<String, Shape3DCache>();

    /** The shapes, by port name. */
    public final HashMap<String, Shape3DVTK> shapes_ = new HashMap<String, Shape3DVTK>();

    /** @return the cache for the image's device and the tool (made empty if there is none yet) */
    public static Shape3DCache GetShapes(WTImage image, String toolName)
    {
        return get(key(image, toolName));
    }

    static String key(WTImage image, String toolName)
    {
        // With a null image the key is "null/" plus the tool name, the same key as a null address.
        return key(image == null ? (String) null : image.getIpAddr(), toolName);
    }

    static String key(String ipAddr, String toolName)
    {
        return ipAddr + "/" + toolName;
    }

    /**
     * Synchronized so that two threads cannot make two caches for one key.
     */
    static synchronized Shape3DCache get(String key)
    {
        Shape3DCache cache = caches_.get(key);
        if (cache == null)
        {
            cache = new Shape3DCache();
            caches_.put(key, cache);
        }
        return cache;
    }
}
