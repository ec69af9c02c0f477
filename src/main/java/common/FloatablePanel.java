package common;

/**
 * A second floating window, beside the image display's Floatable, for panels such as model and
 * pattern database viewers that setup panels float while their image stays docked.
 */
public class FloatablePanel extends Floatable {

    /**
     * A field of its own, so getInstance here never gives back the image display's Floatable.
     */
    private static FloatablePanel instance_ = null;

    /**
     * Private so the one instance comes only from getInstance.
     */
    private FloatablePanel() {}

    public static synchronized FloatablePanel getInstance()
    {
        if (instance_ == null)
            instance_ = new FloatablePanel();
        return instance_;
    }
}
