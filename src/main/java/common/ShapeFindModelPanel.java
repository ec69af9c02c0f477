/*
 * Lists a shape find tool's trained models inside a LibraryViewPanel and turns its hooks and
 * buttons into ShapeFindModelEvents. The base reads the count, names, thumbnails and tiles through
 * the overridden item methods, all of which read models_, and only setModel replaces that array.
 * The selection, activation, float and zoom hooks and the three buttons all end in fire, whose
 * last argument picks the listener method. Delete, delete all and rename only ask the listeners,
 * since the panel never changes models_ itself. A rename event's source is a fresh tile that holds
 * the model's index and its new name.
 */
package common;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

import vdcomm.WTImage;
import vdcomm.WTShapeFindModel;
import vdcomm.WTShapeFindModelList;

/**
 * Shows the trained models of a shape find tool, one tile each with the model's thumbnail and
 * label. While editable its buttons ask the listeners to delete the selected model or all models
 * or to rename the selected one.
 */
public class ShapeFindModelPanel extends LibraryViewPanel {

    /**
     * Change types sent with an edited event; selection, delete and rename events carry 0.
     */
    private static final int FLOAT = 1, ZOOMED = 2;

    private WTShapeFindModel[] models_ = new WTShapeFindModel[0];
    private final Vector<ShapeFindModelEventListener> listeners_ = new Vector<ShapeFindModelEventListener>();
    private final JButton deleteButton_;
    private final JButton deleteAllButton_;
    private final JButton renameButton_;

    public ShapeFindModelPanel()
    {
        deleteButton_ = addToolButton("\u2715", "Delete_Model_Tooltip", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // fire's last argument picks the listener method: 2 is shapeFindModelDelete, and
                // the 3 below is shapeFindModelDeleteAll.
                if (confirm("Delete_Confirmation_Prompt"))
                    fire(ShapeFindModelPanel.this, 0, 2);
            }
        });
        deleteAllButton_ = addToolButton("\u2715*", "Delete_All_Models_Tooltip", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if (confirm("Delete_Confirmation_Prompt"))
                    fire(ShapeFindModelPanel.this, 0, 3);
            }
        });
        renameButton_ = addToolButton("Aa", "Rename_Model_Tooltip", new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // With nothing selected the index is negative, and rename then returns without
                // asking.
                rename(getSelectedIndex());
            }
        });
        refreshItems();
    }

    public void setModel(WTShapeFindModelList list)
    {
        WTShapeFindModel[] models = (list != null) ? list.getList() : null;
        // A null list or a null array becomes an empty one, so the item methods and updateButtons
        // never meet null.
        models_ = (models != null) ? models : new WTShapeFindModel[0];
        refreshItems();
    }

    /** Shows the models and selects the one at selectedIndex (none if it is out of range). */
    public void setModel(WTShapeFindModelList list, int selectedIndex)
    {
        setModel(list);
        // The list is replaced first, so the index counts positions in the new list.
        setSelectedIndex(selectedIndex);
    }

    public void addShapeFindModelEventListener(ShapeFindModelEventListener listener)
    {
        listeners_.add(listener);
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

    protected ItemPanel createItemPanel(int index)
    {
        return new ShapeFindModelPanel_(index);
    }

    protected void updateButtons()
    {
        boolean edit = isEditable() && isToolBarEnabled() && isEnabled();
        // Delete and rename need exactly one selected model; with two selected they are disabled,
        // while delete all stays enabled as long as any model is listed.
        boolean one = getSelectedIndex() >= 0 && getSelectedIndexes().size() == 1;
        deleteButton_.setEnabled(edit && one);
        renameButton_.setEnabled(edit && one);
        deleteAllButton_.setEnabled(edit && models_.length > 0);
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        updateButtons();
    }

    protected void selectionChanged()
    {
        fire(this, 0, 0);
    }

    protected void itemActivated(int index)
    {
        // An activated tile is renamed only while the panel is editable and enabled.
        if (isEditable() && isEnabled())
            rename(index);
    }

    protected void floatRequested()
    {
        fire(this, FLOAT, 1);
    }

    protected void zoomChanged()
    {
        fire(this, ZOOMED, 1);
    }

    private void rename(int index)
    {
        if (index < 0)
            return;
        String name = askName("Rename_Model_Title", getItemName(index));
        if (name != null)
        {
            // A new tile, not the one on screen, is built only to carry the index and name as the
            // event source; listeners read them through getListIndex and getModelName.
            ShapeFindModelPanel_ tile = new ShapeFindModelPanel_(index);
            tile.newName_ = name;
            fire(tile, 0, 4);
        }
    }

    /** what: 0 selected, 1 edited, 2 delete, 3 delete all, 4 rename */
    private void fire(Object source, int changeType, int what)
    {
        ShapeFindModelEvent event = new ShapeFindModelEvent(source, changeType, getZoom());
        // The listeners are copied to an array first, so one added during a call does not disturb
        // this loop.
        for (ShapeFindModelEventListener l : listeners_.toArray(new ShapeFindModelEventListener[0]))
        {
            switch (what)
            {
            case 0:  l.shapeFindModelSelected(event); break;
            case 1:  l.shapeFindModelEdited(event); break;
            case 2:  l.shapeFindModelDelete(event); break;
            case 3:  l.shapeFindModelDeleteAll(event); break;
            // Any code above 3 lands here, so 4 means rename.
            default: l.shapeFindModelRename(event); break;
            }
        }
    }

    /** The tile of one model; a rename event comes from it, with the new name. */
    public class ShapeFindModelPanel_ extends ItemPanel {

        private String newName_;

        ShapeFindModelPanel_(int index)
        {
            super(index);
        }

        /** The model's place in the list. */
        public int getListIndex()
        {
            return getIndex();
        }

        /** The model's name: the new one given when it is being renamed. */
        public String getModelName()
        {
            // For example, a tile for index 2 with newName_ "Bolt" gives "Bolt", and a tile
            // without one gives the label of models_[2].
            return (newName_ != null) ? newName_ : getItemName(getIndex());
        }
    }
}
