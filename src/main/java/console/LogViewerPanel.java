package console;

/**
 * The log viewer's settings kept between sessions (written with XMLEncoder): the text file the
 * system log is saved to and the widths of its event and time columns.
 */
public class LogViewerPanel {
    private String sysLogFilePath_ = "";
    private int eventColWidth_ = 335;
    private int timeColWidth_ = 140;

    /**
     * XMLEncoder needs this public no-argument constructor and the get/set pairs. Values never set
     * keep the defaults above.
     */
    public LogViewerPanel() {
    }

    public String getSysLogFilePath() {
        return sysLogFilePath_;
    }

    public void setSysLogFilePath(String sysLogFilePath) {
        sysLogFilePath_ = sysLogFilePath;
    }

    public int getEventColWidth() {
        return eventColWidth_;
    }

    public void setEventColWidth(int eventColWidth) {
        eventColWidth_ = eventColWidth;
    }

    public int getTimeColWidth() {
        return timeColWidth_;
    }

    public void setTimeColWidth(int timeColWidth) {
        timeColWidth_ = timeColWidth;
    }
}
