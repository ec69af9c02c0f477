package common;

/**
 * Which edit commands the current selection allows; sent as the data of notification type 6 so
 * the tool bar can enable cut, copy, paste and delete.
 */
public class EditEnable {

    /**
     * The three flags are fixed at construction, so a changed selection needs a new EditEnable.
     */
    private final boolean copyEnabled_;
    private final boolean deleteEnabled_;
    private final boolean pasteEnabled_;

    public EditEnable(boolean copyEnabled, boolean deleteEnabled, boolean pasteEnabled)
    {
        copyEnabled_ = copyEnabled;
        deleteEnabled_ = deleteEnabled;
        pasteEnabled_ = pasteEnabled;
    }

    public boolean isCopyEnabled()
    {
        return copyEnabled_;
    }

    public boolean isDeleteEnabled()
    {
        return deleteEnabled_;
    }

    public boolean isPasteEnabled()
    {
        return pasteEnabled_;
    }
}
