package common;

import java.util.EventObject;

import vdcomm.WTFontVerificationLibrary;

/**
 * A change in a CharacterContourLibraryPanel. Change types: 0 the library was edited, 2 the zoom changed,
 * 3 floating was asked for. The source is the panel or the tile the change was made in.
 */
public class CharacterContourLibraryEvent extends EventObject {

    private final int changeType_;
    private final WTFontVerificationLibrary library_;
    /**
     * The panel's zoom when the event was made. It is sent with every change type, not only with
     * zoom changes.
     */
    private final double zoomFactor_;

    public CharacterContourLibraryEvent(Object source, int changeType, WTFontVerificationLibrary library, double zoomFactor)
    {
        super(source);
        changeType_ = changeType;
        // The panel passes its own library object, the one it edits.
        library_ = library;
        zoomFactor_ = zoomFactor;
    }

    public int getChangeType()
    {
        return changeType_;
    }

    public WTFontVerificationLibrary getLibrary()
    {
        return library_;
    }

    public double getZoomFactor()
    {
        return zoomFactor_;
    }
}
