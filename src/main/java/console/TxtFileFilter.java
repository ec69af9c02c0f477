package console;

import common.ExampleFileFilter;

/**
 * File chooser filter for text (.txt) files.
 */
public class TxtFileFilter extends ExampleFileFilter {

    public TxtFileFilter() {
        // The description comes from the bundle, so it reads "!Text_Files!" when no bundle has the
        // key.
        super("txt", Localizer.getString("Text_Files"));
    }
}
