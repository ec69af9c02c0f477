package common;

import javax.swing.JFrame;

/**
 * Application-wide values that panels far from the main window need: the main window itself and
 * whether links are updated automatically.
 */
public class StaticInfo {

    /**
     * Created when the class loads, so get() never returns null and needs no lock.
     */
    private static final StaticInfo instance_ = new StaticInfo();

    /**
     * Null until setApplicationFrame is called.
     */
    private JFrame applicationFrame_;
    private boolean autoUpdateLinks_;

    private StaticInfo() {}

    public static StaticInfo get()
    {
        return instance_;
    }

    public void setApplicationFrame(JFrame frame)
    {
        applicationFrame_ = frame;
    }

    public void setAutoUpdateLinks(boolean autoUpdate)
    {
        autoUpdateLinks_ = autoUpdate;
    }

    public boolean getAutoUpdateLinks()
    {
        return autoUpdateLinks_;
    }
}
