package roieditor;

import vdcomm.WTImage;

/** An ROI whose image pixels can be counted into a histogram. */
public interface HistogramDataSource {
    /** @return the counts of the levels, binned as the image's histogram, of the image pixels in the ROI */
    int[] getHistogramData(WTImage image, UnitConversion uc);
}
