package common;

import java.util.EventObject;

import vdcomm.WTFontLibrary;

/**
 * A change in a FontLibraryPanel. Change types: 0 the library was edited, 2 the zoom changed,
 * 3 floating was asked for. The source is the panel or the tile the change was made in.
 */
public class FontLibraryEvent extends EventObject {

    /**
     * FontLibraryPanel never sends type 1.
     */
    private final int changeType_;
    private final WTFontLibrary library_;
    private final double zoomFactor_;

    /**
     * The library is null when the panel has none, e.g. for a float or zoom without a library.
     */
    public FontLibraryEvent(Object source, int changeType, WTFontLibrary library, double zoomFactor)
    {
        super(source);
        changeType_ = changeType;
        library_ = library;
        zoomFactor_ = zoomFactor;
    }

    public int getChangeType()
    {
        return changeType_;
    }

    public WTFontLibrary getFontLibrary()
    {
        return library_;
    }

    public double getZoomFactor()
    {
        return zoomFactor_;
    }
}
