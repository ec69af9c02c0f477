package vpm;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * The main window's string bundle, which zaltavio.Localizer falls back to before it is given one:
 * the program keeps all its strings in the one bundle common.Impact.
 */
public class Impact extends ResourceBundle {

    private final ResourceBundle strings_ = ResourceBundle.getBundle("common.Impact");

    protected Object handleGetObject(String key) {
        return strings_.containsKey(key) ? strings_.getObject(key) : null;
    }

    public Enumeration<String> getKeys() {
        return strings_.getKeys();
    }
}
