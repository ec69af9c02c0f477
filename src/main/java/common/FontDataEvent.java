package common;

import java.util.EventObject;

import vdcomm.WTFontData;

/**
 * A change or a request from a FontDataPanel. For FontDataEdited the change types are 0 the font
 * data was edited, 1 floating was asked for, 2 the zoom changed; the other listener methods name
 * the request themselves.
 */
public class FontDataEvent extends EventObject {

    private final int changeType_;
    private final WTFontData fontData_;
    /**
     * The panel's zoom when the event was made; it comes with every change type.
     */
    private final double zoomFactor_;

    /**
     * Requests other than FontDataEdited are sent with change type 0.
     */
    public FontDataEvent(Object source, int changeType, WTFontData fontData, double zoomFactor)
    {
        super(source);
        changeType_ = changeType;
        fontData_ = fontData;
        zoomFactor_ = zoomFactor;
    }

    public int getChangeType()
    {
        return changeType_;
    }

    public WTFontData getFontData()
    {
        return fontData_;
    }

    public double getZoomFactor()
    {
        return zoomFactor_;
    }
}
