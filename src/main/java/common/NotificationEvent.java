package common;

import java.util.EventObject;

/**
 * An application-wide notification: a numeric type, the object that sent it, and optional data
 * and extra data whose meaning depends on the type. For example, type 6 carries an EditEnable
 * and type 8 asks whether the file named by the data may be unloaded (a listener vetoes to
 * refuse). zenriria.AssistantNotificationEvent names the types from 201 and
 * zaltavio.VPMNotificationEvent those from 301; the types below 200 are sent as plain numbers.
 */
public class NotificationEvent extends EventObject {

    private final int type_;
    private final Object data_;
    private final Object extraData_;
    /**
     * Not final. Listeners set it, and nothing clears it once set.
     */
    private boolean vetoed_;

    public NotificationEvent(int type, Object source)
    {
        this(type, source, null, null);
    }

    public NotificationEvent(int type, Object source, Object data)
    {
        this(type, source, data, null);
    }

    public NotificationEvent(int type, Object source, Object data, Object extraData)
    {
        // EventObject rejects a null source with IllegalArgumentException, so every event needs a
        // sender.
        super(source);
        type_ = type;
        data_ = data;
        extraData_ = extraData;
    }

    public int getType()
    {
        return type_;
    }

    public Object getData()
    {
        return data_;
    }

    public Object getExtraData()
    {
        return extraData_;
    }

    /**
     * Called by a listener to refuse what the event asks; the sender reads isVetoed afterwards.
     */
    public void setVetoed()
    {
        // Sticky: later listeners cannot undo a veto. They still receive the event.
        vetoed_ = true;
    }

    public boolean isVetoed()
    {
        return vetoed_;
    }
}
