package console;

import java.io.IOException;

/**
 * Something the file manager does to each of a list of files (copy, move, delete); the progress
 * dialog carries it out file by file.
 */
public abstract class FMAction {
    protected final FMFiles files_;

    /**
     * The action keeps the given list itself and works on its files one at a time.
     */
    protected FMAction(FMFiles files) {
        files_ = files;
    }

    public FMFiles getFiles() {
        return files_;
    }

    /** Does the action to one of its files. */
    public abstract void perform(FMFile file) throws IOException;
}
