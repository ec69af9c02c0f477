/*
 * Fills the LibraryViewPanel base with the library's character models: count, names and tiles come
 * from the library, and the base's hooks for activation, zoom and floating are answered here. Each
 * delete or rename changes the library in place, rebuilds the tiles with refreshItems, then
 * notifies the listeners through fire. Events carry the current library and zoom.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

import vdcomm.WTFontVerificationLibrary;

/**
 * Shows the characters of a character contour (font verification) library, one tile each, and, while editable, lets
 * the user delete or rename them; each edit is made on the library given and reported to the
 * listeners as change type 0.
 */
public class CharacterContourLibraryPanel extends LibraryViewPanel {

    /**
     * The change types carried in events; they match the numbers CharacterContourLibraryEvent
     * lists.
     */
    private static final int EDITED = 0, ZOOMED = 2, FLOAT = 3;

    private WTFontVerificationLibrary library_;
    private final Vector<CharacterContourLibraryEventListener> listeners_ = new Vector<CharacterContourLibraryEventListener>();
    private final JButton deleteButton_;
    private final JButton renameButton_;

    public CharacterContourLibraryPanel()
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
                rename(getSelectedIndex(), CharacterContourLibraryPanel.this);
            }
        });
        // Without a library getItemCount gives 0, so the panel starts empty.
        refreshItems();
    }

    public void setLibrary(WTFontVerificationLibrary library)
    {
        library_ = library;
        refreshItems();
    }

    public void addLibraryEventListener(CharacterContourLibraryEventListener listener)
    {
        listeners_.add(listener);
    }

    public void removeLibraryEventListener(CharacterContourLibraryEventListener listener)
    {
        listeners_.remove(listener);
    }

    protected int getItemCount()
    {
        return (library_ == null) ? 0 : library_.getCharModels().length();
    }

    protected String getItemName(int index)
    {
        return library_.getCharModels().getList()[index];
    }

    protected ItemPanel createItemPanel(int index)
    {
        return new CharContourModelPanel_(index);
    }

    protected void updateButtons()
    {
        // Delete works on one or more selected tiles; rename needs exactly one.
        boolean can = isEditable() && isToolBarEnabled() && getSelectedIndex() >= 0;
        deleteButton_.setEnabled(can);
        renameButton_.setEnabled(can && getSelectedIndexes().size() == 1);
    }

    protected void itemActivated(int index)
    {
        if (isEditable())
            rename(index, CharacterContourLibraryPanel.this);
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
        // Highest index first, so each removal leaves the lower indexes still to be removed in
        // place: selection {1, 3} removes 3, then 1.
        for (Integer i : getSelectedIndexes().descendingSet())
            library_.removeCharModel(i.intValue());
        // The old indexes no longer match the library, so the selection goes before the tiles are
        // rebuilt.
        clearSelection();
        refreshItems();
        fire(this, EDITED);
    }

    private void rename(int index, Object source)
    {
        if (library_ == null || index < 0)
            return;
        // A null answer leaves the library unchanged and sends no event.
        String name = askName("Rename_Character_Title", getItemName(index));
        if (name != null)
        {
            library_.renameCharModel(index, name);
            refreshItems();
            fire(source, EDITED);
        }
    }

    private void fire(Object source, int changeType)
    {
        // Zoom and float events can be sent before setLibrary, and then carry a null library.
        CharacterContourLibraryEvent event = new CharacterContourLibraryEvent(source, changeType, library_, getZoom());
        // Dispatching from a copy lets a listener add or remove listeners without disturbing this
        // loop.
        for (CharacterContourLibraryEventListener l : listeners_.toArray(new CharacterContourLibraryEventListener[0]))
            l.characterContourLibraryEdited(event);
    }

    /** The tile of one character. */
    public class CharContourModelPanel_ extends ItemPanel {

        CharContourModelPanel_(int index)
        {
            super(index);
        }

        /**
         * Lets code that holds only a tile reach the panel it belongs to.
         */
        public CharacterContourLibraryPanel getPanel()
        {
            return CharacterContourLibraryPanel.this;
        }
    }
}
