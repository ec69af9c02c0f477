package common;

import java.io.File;
import java.util.regex.Pattern;

/**
 * File chooser filter for files with one of the given extensions whose name also matches a
 * pattern; folders are shown when acceptDirectories is true.
 */
public class CMLFileFilter extends CommonFileFilter {

    private final Pattern filenamePattern_;
    private final boolean acceptDirectories_;

    public CMLFileFilter(String[] extensions, String description, Pattern filenamePattern,
                         boolean acceptDirectories)
    {
        super(extensions, description);
        filenamePattern_ = filenamePattern;
        acceptDirectories_ = acceptDirectories;
    }

    public boolean accept(File f)
    {
        // Folders are tested first, so the extension and pattern apply only to files.
        if (f.isDirectory())
            return acceptDirectories_;
        // Both must hold. The pattern has to match the whole name, extension included.
        return hasExtension(f) && filenamePattern_.matcher(f.getName()).matches();
    }
}
