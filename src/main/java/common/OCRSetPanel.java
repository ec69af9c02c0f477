/*
 * The panel supplies LibraryViewPanel with items drawn from a WTOCRTrainingSet's character models,
 * through getItemCount, getItemName and createItemPanel. Delete and rename change the library in
 * place, then call refreshItems and fire an event. fire hands one OCRSetEvent, carrying the
 * library and the current zoom, to a snapshot of the listeners. ZOOMED goes to OCRSetZoomed, while
 * EDITED and FLOAT both go to OCRSetEdited.
 */
package common;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

import vdcomm.WTOCRTrainingSet;

/**
 * Shows the trained characters of an OCR training set, one tile each, and, while editable, lets
 * the user delete or rename them; each edit is made on the library given and reported to the
 * listeners as change type 0.
 */
public class OCRSetPanel extends LibraryViewPanel {

    /**
     * These are the change types placed in OCRSetEvent. fire picks the listener method from them.
     */
    private static final int EDITED = 0, ZOOMED = 2, FLOAT = 3;

    /**
     * May be null. In that case getItemCount gives 0, and delete and rename return without acting.
     */
    private WTOCRTrainingSet library_;
    private final Vector<OCRSetEventListener> listeners_ = new Vector<OCRSetEventListener>();
    private final JButton deleteButton_;
    private final JButton renameButton_;
    private final JLabel parameters_ = new JLabel();

    public OCRSetPanel()
    {
        deleteButton_ = addToolButton("\u2715", "Delete_Character_Tooltip", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                deleteSelected();
            }
        });
        renameButton_ = addToolButton("Aa", "Rename_Character_Tooltip", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // The rename button is enabled only with exactly one selected tile, so the index
                // passed here is that tile's.
                rename(getSelectedIndex(), OCRSetPanel.this);
            }
        });
        parameters_.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(parameters_, BorderLayout.SOUTH);
        refreshItems();
    }

    public void setOCRTrainingSet(WTOCRTrainingSet library)
    {
        library_ = library;
        refreshItems();
    }

    /** Shows or hides the line with the set's figures (its number of characters). */
    public void setParametersVisible(boolean visible)
    {
        parameters_.setVisible(visible);
    }

    protected void refreshItems()
    {
        super.refreshItems();
        // The count line is rebuilt on every refresh, so it follows deletions and a newly set
        // training set.
        parameters_.setText(Localizer.getString("Characters") + ": " + getItemCount());
    }

    public void addOCRSetEventListener(OCRSetEventListener listener)
    {
        listeners_.add(listener);
    }

    public void removeOCRSetEventListener(OCRSetEventListener listener)
    {
        listeners_.remove(listener);
    }

    protected int getItemCount()
    {
        return (library_ == null) ? 0 : library_.getCharModels().length();
    }

    protected String getItemName(int index)
    {
        // This needs a set library and an index below getItemCount; with no library the count is
        // 0, so no index is valid.
        return library_.getCharModels().getList()[index];
    }

    protected ItemPanel createItemPanel(int index)
    {
        return new CharTemplatePanel_(index);
    }

    protected void updateButtons()
    {
        // Deleting needs edit mode, an enabled tool bar and a selection. Renaming also needs
        // exactly one selected tile, since it edits a single name.
        boolean can = isEditable() && isToolBarEnabled() && getSelectedIndex() >= 0;
        deleteButton_.setEnabled(can);
        renameButton_.setEnabled(can && getSelectedIndexes().size() == 1);
    }

    protected void itemActivated(int index)
    {
        // Activating a tile renames it only in edit mode; otherwise activation does nothing.
        if (isEditable())
            rename(index, OCRSetPanel.this);
    }

    protected void floatRequested()
    {
        fire(this, FLOAT);
    }

    protected void zoomChanged()
    {
        fire(this, ZOOMED);
    }

    private void deleteSelected()
    {
        if (library_ == null || !confirm("Delete_Confirmation_Prompt"))
            return;
        // Removes from the highest index down, so each removal leaves the lower indexes still to
        // be removed in place. With {1,3} selected, 3 then 1 go; ascending order would remove 1
        // and then the old 4.
        for (Integer i : getSelectedIndexes().descendingSet())
            library_.removeCharModel(i.intValue());
        // The selection is cleared before refreshing because the old indexes now point at other
        // characters or past the end.
        clearSelection();
        refreshItems();
        fire(this, EDITED);
    }

    private void rename(int index, Object source)
    {
        if (library_ == null || index < 0)
            return;
        String name = askName("Rename_Character_Title", getItemName(index));
        // When askName gives null the library is unchanged and no event is sent.
        if (name != null)
        {
            library_.renameCharModel(index, name);
            refreshItems();
            fire(source, EDITED);
        }
    }

    private void fire(Object source, int changeType)
    {
        // Every change type carries the same library and the panel's current zoom.
        OCRSetEvent event = new OCRSetEvent(source, changeType, library_, getZoom());
        // Iterating a copy lets a listener add or remove listeners while an event is being
        // delivered.
        for (OCRSetEventListener l : listeners_.toArray(new OCRSetEventListener[0]))
        {
            if (changeType == ZOOMED)
                l.OCRSetZoomed(event);
            else
                l.OCRSetEdited(event);
        }
    }

    /** The tile of one trained character. */
    public class CharTemplatePanel_ extends ItemPanel {

        CharTemplatePanel_(int index)
        {
            super(index);
        }

        /**
         * Lets code that holds only a tile reach the panel it belongs to.
         */
        public OCRSetPanel getPanel()
        {
            return OCRSetPanel.this;
        }
    }
}
