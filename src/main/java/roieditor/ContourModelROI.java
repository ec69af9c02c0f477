package roieditor;

import vdcomm.WTBase;
import vdcomm.WTMultiResContourModel;

/** A trained contour model, shown by the contours of its final (full resolution) level. */
public class ContourModelROI extends ModelROI {

    public WTMultiResContourModel getContourModel()
    {
        return (WTMultiResContourModel) getModel();
    }

    public void setContourModel(WTMultiResContourModel model)
    {
        // A null model clears the outline. Otherwise only the contours of the final level are
        // drawn.
        setModel(model, model == null ? null : model.getFinalModel().getContours());
    }

    public void setWTExtents(WTBase wtBase)
    {
        setContourModel((WTMultiResContourModel) wtBase);
    }
}
