package zenriria;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * The setup and runtime panels' string bundle, which their Localizers fall back to before they are
 * given one: the program keeps all its strings in the one bundle common.Impact.
 */
public class Resources extends ResourceBundle {

    /**
     * The bundle is looked up once per instance, in the default locale current at construction.
     */
    private final ResourceBundle strings_ = ResourceBundle.getBundle("common.Impact");

    protected Object handleGetObject(String key) {
        // Returning null for a missing key, instead of letting strings_ throw, lets ResourceBundle
        // try its parent and then throw MissingResourceException itself.
        return strings_.containsKey(key) ? strings_.getObject(key) : null;
    }

    public Enumeration<String> getKeys() {
        return strings_.getKeys();
    }
}
