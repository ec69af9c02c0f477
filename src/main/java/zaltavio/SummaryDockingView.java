/*
 * Plain holder for a docking view and its placement beside another view: the target region and the
 * size ratio. It has no behaviour of its own.
 */
package zaltavio;

import de.javasoft.swing.JYDockingView;
import de.javasoft.swing.jydocking.IDockable;


class SummaryDockingView {
    JYDockingView dockingView_;
    IDockable relativeView_;
    String relativeRegion_;
    float ratio_;

    public SummaryDockingView(JYDockingView dockingView, JYDockingView relativeView, String relativeRegion, float ratio) {
        dockingView_ = dockingView;
        relativeView_ = relativeView;
        relativeRegion_ = relativeRegion;
        ratio_ = ratio;
    }
}
