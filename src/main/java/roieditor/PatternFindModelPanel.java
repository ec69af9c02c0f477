package roieditor;

import javax.swing.SwingConstants;

import vdcomm.WTPatternFindModel;

/**
 * An editor that shows a pattern find model. The model's data is kept on the device, so the
 * editor shows no image and says over its canvas that it holds the model.
 */
public class PatternFindModelPanel extends ROIEditor {

    private WTPatternFindModel model_;

    public PatternFindModelPanel(WTPatternFindModel model)
    {
        super(SwingConstants.WEST, true);
        setWatermarkColor(java.awt.Color.lightGray);
        setModel(model);
    }

    public void setModel(WTPatternFindModel model)
    {
        model_ = model;
        // A null model shows the "none" text. Any other model shows the "on device" text, whatever
        // it holds.
        setWatermarkText(Localizer.getString(model == null ? "Pattern_Find_Model_None" : "Pattern_Find_Model_On_Device"));
        setWatermarkVisible(true);
    }
}
