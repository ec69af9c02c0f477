package common;

/**
 * File chooser filter that shows folders and the files with one extension, e.g.
 * new ExampleFileFilter("png", "PNG Files").
 */
public class ExampleFileFilter extends CommonFileFilter {

    public ExampleFileFilter(String extension, String description)
    {
        // The one extension becomes a single-element list for CommonFileFilter.
        super(new String[] {extension}, description);
    }
}
