/*
 * Shows the character models of a WTFontData as tiles and turns its tool buttons into requests.
 * Each button runs handle with a request code; after any confirmation or rename prompt, handle
 * sends a FontDataEvent of change type 0 to a copy of the listener list. Float and zoom changes go
 * out through FontDataEdited as types 1 and 2. The panel never changes the font data itself:
 * listeners read the selection and any new name back through getCharSelectedIndex and
 * getCharSelectedName. The save and load dialogs only record their outcome in fields for the
 * caller to read afterwards.
 */
package common;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import vdcomm.WTFontData;

/**
 * Shows the characters of a trained OCR font, one tile each. Its buttons ask the listeners to
 * delete the selected character or all of them, rename or make golden the selected one, or save
 * or load the font library; the dialogs for the name to save under and the library to load are
 * offered here, their outcome read back through getSaveSucces/getSaveFileName and
 * getLoadSucces/getLoadFileName.
 */
public class FontDataPanel extends LibraryViewPanel {

    /**
     * FLOAT and ZOOMED match the FontDataEvent change types 1 and 2; type 0 is written as a
     * literal in handle.
     */
    private static final int FLOAT = 1, ZOOMED = 2;
    /**
     * Request codes passed to handle; its switch routes LOAD, and any code it does not name, to
     * FontDataLoad.
     */
    private static final int DELETE = 0, DELETE_ALL = 1, RENAME = 2, GOLDEN = 3, SAVE = 4, LOAD = 5;

    private final boolean goldenAvailable_;
    private boolean goldenEnabled_;
    private WTFontData fontData_;
    private String charSelectedName_;
    private boolean saveSuccess_;
    private String saveFileName_;
    private boolean loadSuccess_;
    private String loadFileName_;
    private final Vector<FontDataEventListener> listeners_ = new Vector<FontDataEventListener>();
    private final JButton deleteButton_;
    private final JButton deleteAllButton_;
    private final JButton renameButton_;
    private final JButton goldenButton_;
    private final JButton saveButton_;
    private final JButton loadButton_;

    /**
     * @param goldenAvailable true to offer the button that makes a character golden
     */
    public FontDataPanel(boolean goldenAvailable)
    {
        goldenAvailable_ = goldenAvailable;
        // The golden button needs both flags, so a panel built without it keeps that button off
        // whatever setGoldenEnabled later says.
        goldenEnabled_ = goldenAvailable;
        deleteButton_ = addToolButton("\u2715", "Delete_Character_Tooltip", request(DELETE));
        deleteAllButton_ = addToolButton("\u2715*", "Delete_All_Characters_Tooltip", request(DELETE_ALL));
        renameButton_ = addToolButton("Aa", "Rename_Character_Tooltip", request(RENAME));
        goldenButton_ = addToolButton("\u2605", "Golden_Character_Tooltip", request(GOLDEN));
        goldenButton_.setVisible(goldenAvailable);
        saveButton_ = addToolButton(Localizer.getString("Save"), "Save_Font_Library_Tooltip", request(SAVE));
        loadButton_ = addToolButton(Localizer.getString("Load"), "Load_Font_Library_Tooltip", request(LOAD));
        refreshItems();
    }

    private ActionListener request(final int what)
    {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                handle(what);
            }
        };
    }

    public void setFontData(WTFontData fontData)
    {
        fontData_ = fontData;
        refreshItems();
    }

    /** Enables the golden character button (when the panel was made with it). */
    public void setGoldenEnabled(boolean enabled)
    {
        goldenEnabled_ = enabled;
        updateButtons();
    }

    public void addFontDataEventListener(FontDataEventListener listener)
    {
        listeners_.add(listener);
    }

    public void removeFontDataEventListener(FontDataEventListener listener)
    {
        listeners_.remove(listener);
    }

    public int getCharSelectedIndex()
    {
        return getSelectedIndex();
    }

    /** The name of the selected character; after a rename, the new name given. */
    public String getCharSelectedName()
    {
        return charSelectedName_;
    }

    public boolean getSaveSucces()
    {
        return saveSuccess_;
    }

    public String getSaveFileName()
    {
        return saveFileName_;
    }

    public boolean getLoadSucces()
    {
        return loadSuccess_;
    }

    public String getLoadFileName()
    {
        return loadFileName_;
    }

    protected int getItemCount()
    {
        // With no font data set there are no items, so the panel shows nothing.
        return (fontData_ == null) ? 0 : fontData_.getCharModels().length();
    }

    protected String getItemName(int index)
    {
        // Reads fontData_ without a null check and relies on getItemCount having reported items
        // for it.
        return fontData_.getCharModels().getList()[index];
    }

    protected void selectionChanged()
    {
        int i = getSelectedIndex();
        // Keeps the name in step with the selection, null when nothing is selected; a rename in
        // handle overwrites it with the new name.
        charSelectedName_ = (i >= 0) ? getItemName(i) : null;
    }

    protected void updateButtons()
    {
        // For example, with two tiles selected delete, rename and golden are off, while delete all
        // stays on as long as there are items.
        boolean edit = isEditable() && isToolBarEnabled();
        boolean one = getSelectedIndex() >= 0 && getSelectedIndexes().size() == 1;
        deleteButton_.setEnabled(edit && one);
        renameButton_.setEnabled(edit && one);
        goldenButton_.setEnabled(edit && one && goldenAvailable_ && goldenEnabled_);
        deleteAllButton_.setEnabled(edit && getItemCount() > 0);
        saveButton_.setEnabled(edit);
        loadButton_.setEnabled(edit);
    }

    protected void itemActivated(int index)
    {
        // Activating a tile renames the current selection, not the tile at index, and only while
        // editable.
        if (isEditable())
            handle(RENAME);
    }

    protected void floatRequested()
    {
        fireEdited(FLOAT);
    }

    protected void zoomChanged()
    {
        fireEdited(ZOOMED);
    }

    private void fireEdited(int changeType)
    {
        // The listener list is copied to an array so a listener may add or remove listeners during
        // dispatch.
        FontDataEvent event = new FontDataEvent(this, changeType, fontData_, getZoom());
        for (FontDataEventListener l : listeners_.toArray(new FontDataEventListener[0]))
            l.FontDataEdited(event);
    }

    private void handle(int what)
    {
        if (what == RENAME)
        {
            int i = getSelectedIndex();
            // With no selection there is nothing to rename; a cancelled prompt also gives null and
            // sends nothing.
            String name = (i >= 0) ? askName("Rename_Character_Title", getItemName(i)) : null;
            if (name == null)
                return;
            // Stored before the event goes out, so a listener gets the new name from
            // getCharSelectedName.
            charSelectedName_ = name;
        }
        else if ((what == DELETE || what == DELETE_ALL) && !confirm("Delete_Confirmation_Prompt"))
        {
            return;
        }
        // Every request is sent as change type 0 with the current font data and zoom; listeners
        // tell requests apart by the method called.
        FontDataEvent event = new FontDataEvent(this, 0, fontData_, getZoom());
        for (FontDataEventListener l : listeners_.toArray(new FontDataEventListener[0]))
        {
            switch (what)
            {
            case DELETE:     l.FontDataDelete(event); break;
            case DELETE_ALL: l.FontDataDeleteAll(event); break;
            case RENAME:     l.FontDataRename(event); break;
            case GOLDEN:     l.FontDataSetGoldenChar(event); break;
            case SAVE:       l.FontDataSave(event); break;
            default:         l.FontDataLoad(event); break;
            }
        }
    }

    /**
     * Asks for the name to save the font library under, offering the libraries there are; a
     * name already used must be confirmed.
     */
    public void showSaveFontDialog(JFrame owner, String[] files, String currentName)
    {
        // Cleared first so a cancelled dialog leaves the outcome false with no name.
        saveSuccess_ = false;
        saveFileName_ = null;
        final JTextField name = new JTextField(currentName != null ? currentName : "", 20);
        final JList<String> list = new JList<String>(files != null ? files : new String[0]);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                // Clicking a listed library copies its name into the text field to be saved over.
                if (list.getSelectedValue() != null)
                    name.setText(list.getSelectedValue());
            }
        });
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.add(new JLabel(Localizer.getString("Save_Font_Library_Prompt")), BorderLayout.NORTH);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        panel.add(name, BorderLayout.SOUTH);
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // The dialog is shown again after a bad name or a declined overwrite; only Cancel or
        // closing ends the loop, leaving saveSuccess_ false.
        while (JOptionPane.showConfirmDialog(owner, panel, Localizer.getString("Save_Font_Library_Title"),
                                             JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
        {
            // Trimmed, so " fonts " is checked and saved as "fonts"; the overwrite check then
            // compares it exactly against files.
            String chosen = name.getText().trim();
            if (!ConsoleUtils.isValidFilename(chosen))
            {
                JOptionPane.showMessageDialog(owner, Localizer.getString("Bad_File_Name_Message"),
                                              Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
                continue;
            }
            if (files != null && Arrays.asList(files).contains(chosen)
                && !confirm("Save_Confimation_Message"))
                continue;
            saveSuccess_ = true;
            saveFileName_ = chosen;
            return;
        }
    }

    /** Asks which of the font libraries there are to load. */
    public void showLoadFontDialog(JFrame owner, String[] files)
    {
        loadSuccess_ = false;
        loadFileName_ = null;
        // With libraries given the user picks from them; with none JOptionPane shows a free text
        // field. Cancel returns null.
        Object chosen = JOptionPane.showInputDialog(owner, Localizer.getString("Load_Font_Library_Prompt"),
                Localizer.getString("Load_Font_Library_Title"), JOptionPane.PLAIN_MESSAGE, null,
                (files != null && files.length > 0) ? files : null, null);
        // An empty answer counts as not loading, the same as a cancel.
        if (chosen != null && !chosen.toString().isEmpty())
        {
            loadSuccess_ = true;
            loadFileName_ = chosen.toString();
        }
    }
}
