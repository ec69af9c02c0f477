package common;

import java.util.EventListener;

/**
 * Hears a PatternSortDatabaseViewer. The viewer only asks; the listener carries the requests out
 * on the pattern sorting tool.
 */
public interface PatternSortEventListener extends EventListener {

    /** A pattern was selected (change type 3) or may have been edited (5). */
    boolean patternSortDatabaseSelected(PatternSortEvent event);

    /**
     * shouldDisplayModelPoints tells whether the points are to be shown or hidden.
     */
    void patternSortDatabaseDisplayPoints(PatternSortEvent event);

    /**
     * Carries both the switch and the train shape list it applies to.
     */
    void patternSortDatabaseActivateTrainShape(PatternSortEvent event);

    void patternSortDatabaseEdited(PatternSortEvent event);

    void patternSortDatabaseDelete(PatternSortEvent event);

    void patternSortDatabaseDeleteAll(PatternSortEvent event);

    void patternSortAddPattern(PatternSortEvent event);

    void patternSortDatabaseExport(PatternSortEvent event);

    /**
     * isOldDatabase tells whether getDatabaseName names an archive to import.
     */
    void patternSortDatabaseImport(PatternSortEvent event);

    void patternSortDatabaseSaveAs(PatternSortEvent event);
}
