package common;

import java.awt.Image;

import vdcomm.WTImage;
import vdcomm.WTPatternSortModel;
import vdcomm.WTPatternSortModelLibrary;

/**
 * Shows, read only, the patterns of a pattern database, one tile each with thumbnail and label.
 * Floating shows a second view of the same database in the Floatable window.
 */
public class PatternDatabasePanel extends LibraryViewPanel {

    private WTPatternSortModelLibrary library_;
    private WTPatternSortModel[] models_ = new WTPatternSortModel[0];

    public PatternDatabasePanel()
    {
        // Read only; set before the first refresh.
        setEditable(false);
        refreshItems();
    }

    /** Shows the database; null shows none. */
    public void setPatternDatabase(WTPatternSortModelLibrary library)
    {
        library_ = library;
        // A null database or a null list shows as no tiles.
        WTPatternSortModel[] models = (library != null && library.getPatternSortModelList() != null)
            ? library.getPatternSortModelList().getList() : null;
        models_ = (models != null) ? models : new WTPatternSortModel[0];
        refreshItems();
    }

    protected int getItemCount()
    {
        return models_.length;
    }

    protected String getItemName(int index)
    {
        return models_[index].getLabel();
    }

    protected Image getItemImage(int index)
    {
        WTImage thumbnail = models_[index].getThumbnail();
        return (thumbnail != null) ? thumbnail.getImage() : null;
    }

    protected void floatRequested()
    {
        // The floating view is a new panel with the same zoom and the same database object.
        PatternDatabasePanel view = new PatternDatabasePanel();
        view.setZoom(getZoom());
        view.setPatternDatabase(library_);
        Floatable floatable = Floatable.getInstance();
        floatable.swapFloat();
        floatable.addPanel(this, view, getSize());
        // No database gives an empty title.
        floatable.setTitle((library_ != null) ? library_.getName() : "");
        floatableOpened();
    }
}
