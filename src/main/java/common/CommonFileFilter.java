package common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with any of the given extensions (given
 * without the dot, compared without regard to case). The description is followed by the
 * patterns, as in "Programs (*.vpp, *.vpt)".
 */
public class CommonFileFilter extends FileFilter {

    private final String[] extensions_;
    private final String description_;

    public CommonFileFilter(String[] extensions, String description)
    {
        // Stored in lower case once, so hasExtension only lowers the file's extension.
        extensions_ = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++)
            extensions_[i] = extensions[i].toLowerCase();
        description_ = description;
    }

    public boolean accept(File f)
    {
        return f.isDirectory() || hasExtension(f);
    }

    /** True if the file's extension is one of the filter's. */
    protected boolean hasExtension(File f)
    {
        String ext = ConsoleUtils.getExtension(f.getName());
        // Names without an extension, or ending in a dot, never match.
        if (ext == null)
            return false;
        ext = ext.toLowerCase();
        for (String e : extensions_)
            if (e.equals(ext))
                return true;
        return false;
    }

    public String getDescription()
    {
        // With no extensions the description stands alone, without empty brackets.
        if (extensions_.length == 0)
            return description_;
        StringBuilder sb = new StringBuilder(description_).append(" (");
        for (int i = 0; i < extensions_.length; i++)
            sb.append(i == 0 ? "*." : ", *.").append(extensions_[i]);
        return sb.append(')').toString();
    }
}
