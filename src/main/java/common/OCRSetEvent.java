package common;

import java.util.EventObject;

import vdcomm.WTOCRTrainingSet;

/**
 * A change in an OCRSetPanel. Change types: 0 the set was edited, 2 the zoom changed (sent
 * to OCRSetZoomed), 3 floating was asked for. The source is the panel or the tile the change was made in.
 */
public class OCRSetEvent extends EventObject {

    private final int changeType_;
    /**
     * May be null when the panel has no training set.
     */
    private final WTOCRTrainingSet library_;
    /**
     * The panel's zoom when the event was made, carried with every change type.
     */
    private final double zoomFactor_;

    public OCRSetEvent(Object source, int changeType, WTOCRTrainingSet library, double zoomFactor)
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

    public WTOCRTrainingSet getOCRTrainingSet()
    {
        return library_;
    }

    public double getZoomFactor()
    {
        return zoomFactor_;
    }
}
