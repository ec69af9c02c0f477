package roieditor;

import java.awt.Color;

import vdcomm.WTImage;

/** An ROI along which the grey levels of the image can be read as a profile. */
public interface LineProfileDataSource {
    /** @return the grey levels along the ROI, one a pixel */
    int[] getLineProfileData(WTImage image, UnitConversion uc);

    /** Marks the sample at position (an index into the profile) on the ROI. */
    void showHashmark(double position);

    /**
     * The colour of the mark that showHashmark draws.
     */
    void setHashmarkColor(Color color);
}
