/*
 * Tests ConsoleUtils' splitting of a name from its extension and AutoFileNamer's numbering. In a
 * temporary folder, the namer's count resumes after the newest matching file and wraps at the
 * rollover limit. Each base name keeps a count of its own.
 */
package common;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AutoFileNamerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** ToolBar's Save As refuses a name with nothing before its extension, as "" typed gives. */
    @Test
    public void aNameOfOnlyAnExtensionHasAnEmptyNameWithoutExtension()
    {
        assertEquals("", ConsoleUtils.getNameWOExtension(".vpp"));
    }

    /** ToolBar's Save Template puts the name without extension of the chosen path in its folder. */
    @Test
    public void theNameWithoutExtensionOfAPathLeavesItsFolderOut()
    {
        assertEquals("two", ConsoleUtils.getNameWOExtension(new File(folder.getRoot(), "two").getPath()));
    }

    @Test
    public void nextNameCountsOnRollsOverAndContinuesAfterNewestFile() throws Exception
    {
        File old = folder.newFile("Part07.png");
        // Part07 gets the older date, so the next name must follow Part02 to give Part03, not
        // Part08. The newest file sets the count, not the highest number.
        old.setLastModified(1000000L);
        folder.newFile("Part02.png").setLastModified(2000000L);

        AutoFileNamer namer = new AutoFileNamer();
        namer.setBaseName("Part");
        namer.setRolloverLimit(10);
        namer.setDirectory(folder.getRoot());
        namer.init();
        assertEquals("Part03", namer.getNextFileName());
        // After the decrement, the same name comes back, so decrement takes back one step of
        // getNextFileName.
        namer.decrement();
        assertEquals("Part03", namer.getNextFileName());

        // Changing the base names and calling init again starts a new sequence. Taking Good01
        // leaves the Bad count at 01, so the two names count apart.
        namer.setBaseNames("Good", "Bad");
        namer.init();
        assertEquals("Good01", namer.getNextFileName(true));
        assertEquals("Bad01", namer.createFileName(false));
        // These nine calls carry the Bad count up to the limit of 10, so the next call wraps back
        // to 01.
        for (int i = 2; i <= 10; i++)
            namer.getNextFileName(false);
        assertEquals("Bad01", namer.getNextFileName(false));
    }
}
