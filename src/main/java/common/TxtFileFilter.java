package common;

/**
 * File chooser filter for text files.
 */
public class TxtFileFilter extends ExampleFileFilter {

    public TxtFileFilter()
    {
        // Accepts the txt extension, described by the localized Text_Files string.
        super("txt", Localizer.getString("Text_Files"));
    }
}
