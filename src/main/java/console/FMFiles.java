package console;

import java.util.Vector;

/**
 * A list of file manager files, e.g. the files selected in the table or put on the clipboard.
 */
public class FMFiles extends Vector<FMFile> {

    /**
     * Starts empty; as a Vector, each single add or get is synchronized.
     */
    public FMFiles() {
    }
}
