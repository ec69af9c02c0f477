package console;

import java.util.EventObject;

/**
 * One entry of a device's system log as the log viewer shows it: the event text, the time it
 * was written (already formatted), a comment and the user it concerns ("null" for none).
 */
public class LogEvent extends EventObject {
    private final String name_;
    private final String date_;
    private final String comment_;
    private final String user_;

    /**
     * The strings are kept as given. Nothing here checks or formats them.
     */
    public LogEvent(Object source, String name, String date, String comment, String user) {
        super(source);
        name_ = name;
        date_ = date;
        comment_ = comment;
        user_ = user;
    }

    public String getName() {
        return name_;
    }

    public String getDate() {
        return date_;
    }

    public String getComment() {
        return comment_;
    }

    public String getUser() {
        return user_;
    }
}
