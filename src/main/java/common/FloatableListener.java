package common;

/**
 * The owner of a panel shown in a floating window (Floatable or FloatablePanel) hears here when
 * its panel is floated and when the window gives it back.
 */
public interface FloatableListener {

    /**
     * Heard when the owner's panel goes into the floating window.
     */
    void floatableOpened();

    /** The floating window is letting go of the panel; the owner takes it back. */
    void floatableClosing();
}
