package common;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the names of automatically saved files: a base name followed by a number that counts
 * from 1 up to the rollover limit and then starts at 1 again, zero-padded to the width of the
 * limit (base "Image", limit 100: Image001, Image002, ... Image100, Image001). With separate
 * base names for passed and failed parts both share one count. init continues the count after
 * the newest file already in the folder, so a restart does not overwrite recent files.
 */
public class AutoFileNamer {

    private String passedBaseName_ = "Image";
    private String failedBaseName_ = "Image";
    private int rolloverLimit_ = 100;
    private File directory_ = new File(System.getProperty("user.dir"));
    private int nextNumber_ = 1;
    private int lastNumber_ = 0;

    /** One base name for every file. */
    public void setBaseName(String baseName)
    {
        passedBaseName_ = baseName;
        failedBaseName_ = baseName;
    }

    /** Separate base names for passed and failed parts. */
    public void setBaseNames(String passedBaseName, String failedBaseName)
    {
        passedBaseName_ = passedBaseName;
        failedBaseName_ = failedBaseName;
    }

    public void setRolloverLimit(int limit)
    {
        // Limits below 1 become 1, so the count always stays within 1 to the limit.
        rolloverLimit_ = Math.max(limit, 1);
    }

    public void setDirectory(File directory)
    {
        directory_ = directory;
    }

    public File getDirectory()
    {
        return directory_;
    }

    /**
     * Starts the count after the number of the newest file in the folder that carries one of
     * the base names, or at 1 when there is none.
     */
    public void init()
    {
        // Reset first, so a folder that is missing or holds no matching file starts the count at
        // 1.
        nextNumber_ = 1;
        lastNumber_ = 0;
        File[] files = directory_.listFiles();
        // listFiles gives null when the folder does not exist or cannot be listed.
        if (files == null)
            return;
        // A base name, digits, then an optional extension, e.g. "Image042.png" gives 42. Quoting
        // keeps dots in a base name literal.
        Pattern pattern = Pattern.compile("(" + Pattern.quote(passedBaseName_) + "|"
                                          + Pattern.quote(failedBaseName_) + ")(\\d+)(\\.[^.]*)?");
        long newest = Long.MIN_VALUE;
        for (File file : files)
        {
            Matcher m = pattern.matcher(file.getName());
            // Only the most recently modified matching file decides. A newer file whose number is
            // out of range is skipped and does not hide older ones.
            if (file.isFile() && m.matches() && file.lastModified() > newest)
            {
                try
                {
                    // Digits too long for an int throw, and the file is ignored.
                    int number = Integer.parseInt(m.group(2));
                    if (number >= 1 && number <= rolloverLimit_)
                    {
                        newest = file.lastModified();
                        lastNumber_ = number;
                        nextNumber_ = (number >= rolloverLimit_) ? 1 : number + 1;
                    }
                }
                catch (NumberFormatException e) {}
            }
        }
    }

    /** The next name, with the (passed) base name; the count moves on. */
    public String getNextFileName()
    {
        return getNextFileName(true);
    }

    /** The next name with the passed or failed base name; the count moves on. */
    public String getNextFileName(boolean passed)
    {
        // The number handed out now is the one createFileName writes.
        lastNumber_ = nextNumber_;
        nextNumber_ = (nextNumber_ >= rolloverLimit_) ? 1 : nextNumber_ + 1;
        return createFileName(passed);
    }

    /** The name the last given number has with the passed or failed base name. */
    public String createFileName(boolean passed)
    {
        // The padding width is the digit count of the limit: limit 100 gives width 3, so 7 becomes
        // "007". Before any number is given the name ends in zeros.
        String width = Integer.toString(Integer.toString(rolloverLimit_).length());
        return (passed ? passedBaseName_ : failedBaseName_)
            + String.format("%0" + width + "d", lastNumber_);
    }

    /** Gives the last number back, e.g. after its file could not be saved. */
    public void decrement()
    {
        // The given number is handed out again next. From 1 the last number becomes 0, not the
        // limit.
        if (lastNumber_ > 0)
        {
            nextNumber_ = lastNumber_;
            lastNumber_ = (lastNumber_ > 1) ? lastNumber_ - 1 : 0;
        }
    }
}
