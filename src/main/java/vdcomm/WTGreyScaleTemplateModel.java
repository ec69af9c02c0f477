package vdcomm;

import vdm.DataType;

/** A grey-scale template model, with the shapes that mask parts of the template out. */
public class WTGreyScaleTemplateModel extends WTBase
{
	private WTShapeList maskShapeList_;

	public WTGreyScaleTemplateModel()
	{
		// With no mask shapes, no part of the template is masked out.
		this(new WTShapeList());
	}

	public WTGreyScaleTemplateModel(WTShapeList maskShapeList)
	{
		super(DataType.kGreyScaleTemplateModel);
		maskShapeList_ = maskShapeList;
	}

	public WTShapeList getMaskShapeList()
	{
		return maskShapeList_;
	}
}
