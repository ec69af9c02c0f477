package common;

/**
 * The owner of the panel shown in the Threshold window hears here when the window opens and
 * closes.
 */
public interface ThresholdListener {

    /**
     * Called each time the window goes from hidden to shown with this owner set.
     */
    void thresholdOpened();

    /** The window is about to close; its panel is still shown. */
    void thresholdStartedClosing();

    /** The window is closed and its panel removed. */
    void thresholdFinishedClosing();
}
