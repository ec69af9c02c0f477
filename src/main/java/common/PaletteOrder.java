package common;

import java.util.Vector;

/**
 * The tool palette's groups, in the order shown; saved to and read from the palette XML file.
 */
public class PaletteOrder {

    /**
     * Returned and set as is, not copied, so changes to the vector change the palette order.
     */
    private Vector groups_ = new Vector();

    public Vector getGroups()
    {
        return groups_;
    }

    public void setGroups(Vector groups)
    {
        groups_ = groups;
    }
}
