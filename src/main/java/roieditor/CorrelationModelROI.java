package roieditor;

import vdcomm.WTBase;
import vdcomm.WTCircleCorrelationModel;
import vdcomm.WTCorrelationModel;

/** A trained correlation model, or circle correlation model, shown by its contours. */
public class CorrelationModelROI extends ModelROI {

    /** @return the model, or null when a circle model (or none) is shown */
    public WTCorrelationModel getCorrelationModel()
    {
        // Gives null when a circle model is shown, so callers must check.
        return getModel() instanceof WTCorrelationModel ? (WTCorrelationModel) getModel() : null;
    }

    public void setCorrelationModel(WTCorrelationModel model)
    {
        setModel(model, model == null ? null : model.getModelContours());
    }

    /** @return the circle model, or an empty one (no contours) when a plain model (or none) is shown */
    public WTCircleCorrelationModel getCircleCorrelationModel()
    {
        // Never null: a fresh, empty circle model stands in when none is shown.
        return getModel() instanceof WTCircleCorrelationModel ? (WTCircleCorrelationModel) getModel() : new WTCircleCorrelationModel();
    }

    public void setCircleCorrelationModel(WTCircleCorrelationModel model)
    {
        setModel(model, model == null ? null : model.getModelContours());
    }

    public void setWTExtents(WTBase wtBase)
    {
        // Circle models are tested first. Anything else is cast as a plain model, and null clears
        // the model.
        if (wtBase instanceof WTCircleCorrelationModel)
            setCircleCorrelationModel((WTCircleCorrelationModel) wtBase);
        else
            setCorrelationModel((WTCorrelationModel) wtBase);
    }
}
