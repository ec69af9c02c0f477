package common;

/**
 * File chooser filter for PNG image files.
 */
public class PngFileFilter extends ExampleFileFilter {

    public PngFileFilter()
    {
        // Accepts the png extension, described by the localized PNG_Files string.
        super("png", Localizer.getString("PNG_Files"));
    }
}
