package common;

import java.util.ArrayList;
import java.util.EventObject;

import vdcomm.WTShapeList;

/**
 * A change or a request from a PatternSortDatabaseViewer. Change types: 1 floating was asked for,
 * 3 another pattern was selected, 4 the selected patterns are to be updated with a train shape,
 * 5 the selection is about to move from a pattern that may have been edited. The other fields
 * belong to the requests that carry them (adding patterns, loading or importing a database,
 * showing model points, switching the train shape).
 */
public class PatternSortEvent extends EventObject {

    /**
     * Fixed at construction; every other field is package-private and is filled in by code in this
     * package only when the request needs it.
     */
    final int changeType_;
    /**
     * Stays -1, meaning no selection, unless it is set.
     */
    int selectedIndex_ = -1;
    boolean displayModelPoints_;
    boolean activateSecondaryTrainShape_;
    WTShapeList trainShapeList_;
    /**
     * The three lists start empty, never null, and are read together by index: entry i of each
     * describes the same pattern to add.
     */
    ArrayList<String> patternNames_ = new ArrayList<String>();
    ArrayList<String> patternPaths_ = new ArrayList<String>();
    ArrayList<Boolean> patternOverwrite_ = new ArrayList<Boolean>();
    String databaseName_;
    String databasePath_;
    boolean oldDatabase_;
    boolean usingDefaultDBRootPath_;

    public PatternSortEvent(Object source, int changeType)
    {
        super(source);
        changeType_ = changeType;
    }

    public int getChangeType()
    {
        return changeType_;
    }

    /** The library index of the selected pattern, or -1. */
    public int getSelectedIndex()
    {
        return selectedIndex_;
    }

    public boolean shouldDisplayModelPoints()
    {
        return displayModelPoints_;
    }

    public boolean shouldActivateSecondaryTrainShape()
    {
        return activateSecondaryTrainShape_;
    }

    public WTShapeList getTrainShapeList()
    {
        return trainShapeList_;
    }

    /** The labels of the patterns to add, one for each image path. */
    public ArrayList<String> getPatternName()
    {
        // Returns the live list, not a copy, so a caller's changes show in this event.
        return patternNames_;
    }

    /** The image files of the patterns to add. */
    public ArrayList<String> getPatternPath()
    {
        return patternPaths_;
    }

    /** For each pattern to add, whether it replaces a pattern with the same label. */
    public ArrayList<Boolean> getPatternOverwrite()
    {
        return patternOverwrite_;
    }

    /** The database file name (for an old database, the archive to import). */
    public String getDatabaseName()
    {
        return databaseName_;
    }

    /** The folder of the database. */
    public String getDatabasePath()
    {
        return databasePath_;
    }

    /** True when an archive of an old database is to be imported. */
    public boolean isOldDatabase()
    {
        return oldDatabase_;
    }

    public boolean isUsingDefaultDBRootPath()
    {
        return usingDefaultDBRootPath_;
    }
}
