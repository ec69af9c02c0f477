/*
 * Shows a grey-scale template model as closed outlines: each mask shape is read as a rectangle,
 * its handles give the corners of a five-point polyline, and the outlines go to setModel together
 * with the model.
 */
package roieditor;

import vdcomm.WTBase;
import vdcomm.WTGreyScaleTemplateModel;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTPolylineList;
import vdcomm.WTRect;
import vdcomm.WTShape;

/** A trained grey-scale template model, shown by the outlines of its mask shapes. */
public class GreyScaleTemplateModelROI extends ModelROI {

    public WTGreyScaleTemplateModel getGreyScaleTemplateModel()
    {
        return (WTGreyScaleTemplateModel) getModel();
    }

    public void setGreyScaleTemplateModel(WTGreyScaleTemplateModel model)
    {
        // A null model, a null mask list or a null array gives no shapes, so the model is set with
        // an empty outline list instead of failing.
        WTShape[] shapes = model == null || model.getMaskShapeList() == null || model.getMaskShapeList().getList() == null
            ? new WTShape[0] : model.getMaskShapeList().getList();
        WTPointList[] outlines = new WTPointList[shapes.length];
        for (int i = 0; i < shapes.length; i++)
        {
            // Each mask shape is cast to WTRect, so a mask shape of another type throws
            // ClassCastException.
            RectangleROI rect = new RectangleROI((WTRect) shapes[i], null);
            WTPoint[] corners = new WTPoint[5];
            // Index 4 maps to handle 4 % 4 = 0, so the fifth point repeats the first and closes
            // the outline.
            for (int c = 0; c < 5; c++)
                corners[c] = wt(rect.getHandles()[c % 4]);
            outlines[i] = new WTPointList(corners);
        }
        setModel(model, new WTPolylineList(outlines));
    }

    public void setWTExtents(WTBase wtBase)
    {
        // wtBase must be a WTGreyScaleTemplateModel or null.
        setGreyScaleTemplateModel((WTGreyScaleTemplateModel) wtBase);
    }
}
