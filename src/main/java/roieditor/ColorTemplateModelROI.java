package roieditor;

import vdcomm.WTBase;
import vdcomm.WTColorTemplateModel;

/** A trained colour template model. The model is kept on the device and has no outline to draw. */
public class ColorTemplateModelROI extends ModelROI {

    public void setColorTemplateModel(WTColorTemplateModel model)
    {
        // With a null outline only the model is kept, and nothing is drawn.
        setModel(model, null);
    }

    public void setWTExtents(WTBase wtBase)
    {
        setColorTemplateModel((WTColorTemplateModel) wtBase);
    }
}
