/*
 * models_ mirrors the library's pattern list in library order. view_ maps each tile position to a
 * library index and is rebuilt by rebuildView from the search text and sort, so every public
 * selection method translates through view_. Most user requests are not carried out here. They
 * become a PatternSortEvent, stamped by event() with the selected library index, and are sent to a
 * snapshot of the listeners. exportAction writes its archive itself before telling them.
 * setPatternDatabase re-reads the list and keeps the same pattern selected by its library index.
 */
package common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import vdcomm.WTImage;
import vdcomm.WTPatternSortModel;
import vdcomm.WTPatternSortModelLibrary;
import vdcomm.WTPatternSortModelList;

/**
 * Shows the patterns of a pattern sorting database, one tile each with thumbnail and label,
 * sorted by database order, label or custom info and narrowed by a search text (plain, or with
 * the wildcards * and ?). Patterns can be selected several at a time. The managing form also
 * offers loading, importing and exporting the database, adding patterns from image files,
 * deleting patterns and updating the selected ones; these are requests carried out by the
 * PatternSortEventListeners.
 */
public class PatternSortDatabaseViewer extends LibraryViewPanel {

    /**
     * These are the change types set on PatternSortEvent. Requests built with event(0) carry none
     * of them and are told apart by the listener method called.
     */
    private static final int FLOAT = 1, SELECTED = 3, UPDATE = 4, LEAVING = 5;
    /**
     * These match the order of sortCombo_'s items, so a combo index can be used as the sort
     * directly.
     */
    private static final int SORT_INDEX = 0, SORT_LABEL = 1, SORT_INFO = 2;

    private WTPatternSortModelLibrary library_;
    private WTPatternSortModel[] models_ = new WTPatternSortModel[0];
    /**
     * Holds only the patterns that pass the search, in display order, so tile t shows
     * models_[view_[t]].
     */
    private Integer[] view_ = new Integer[0];     // library index of each tile
    private final Vector<PatternSortEventListener> listeners_ = new Vector<PatternSortEventListener>();
    private final boolean managing_;
    /**
     * Set false by setValidDatabaseState; updateButtons then disables the buttons from export
     * onwards.
     */
    private boolean validDatabase_ = true;
    private boolean infoDisplayed_;
    private int currentSort_ = SORT_INDEX;
    private final JComboBox<String> sortCombo_;
    private final JTextField searchField_ = new JTextField(8);
    private final JCheckBox wildcardCheck_ = new JCheckBox("*?");
    private final JToggleButton pointsButton_ = new JToggleButton("\u2237");
    private final JToggleButton secondaryButton_ = new JToggleButton("2\u00B0");
    /**
     * updateButtons enables these by position: 0 load, 1 import, 2 export, 3 add, 4 delete, 5
     * delete all, 6 update. Inserting a button here shifts those rules.
     */
    private final JButton[] manageButtons_;
    /**
     * Holds the library index last reported as selected. selectionChanged compares against it,
     * both to send LEAVING for the old pattern and to skip events when the same pattern stays
     * selected.
     */
    private int lastSelected_ = -1;

    public PatternSortDatabaseViewer()
    {
        this(true);
    }

    /**
     * @param managing true to offer the buttons that manage the database (load, import, export,
     *        add, delete, update), false for a viewer only
     */
    public PatternSortDatabaseViewer(boolean managing)
    {
        managing_ = managing;
        sortCombo_ = new JComboBox<String>(new String[] {Localizer.getString("Sort_By_Index"),
            Localizer.getString("Sort_By_Label"), Localizer.getString("Sort_By_Info")});
        sortCombo_.setToolTipText(Localizer.getString("Sort_Patterns_Tooltip"));
        sortCombo_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // A change made in the combo goes through setCurrentSort, which also keeps the
                // selected pattern selected.
                setCurrentSort(sortCombo_.getSelectedIndex());
            }
        });
        searchField_.setToolTipText(Localizer.getString("Search_Patterns_Tooltip"));
        searchField_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // A JTextField fires its action on Enter, so the view is refiltered when Enter is
                // pressed, not on every keystroke.
                rebuildView();
            }
        });
        wildcardCheck_.setToolTipText(Localizer.getString("Wildcard_Search_Tooltip"));
        wildcardCheck_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                rebuildView();
            }
        });
        pointsButton_.setToolTipText(Localizer.getString("Display_Model_Points_Tooltip"));
        pointsButton_.setEnabled(false);
        pointsButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // The event carries the selected library index together with the button's new
                // state.
                PatternSortEvent event = event(0);
                event.displayModelPoints_ = pointsButton_.isSelected();
                for (PatternSortEventListener l : listeners())
                    l.patternSortDatabaseDisplayPoints(event);
            }
        });
        secondaryButton_.setToolTipText(Localizer.getString("Secondary_Train_Shape_Tooltip"));
        secondaryButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                PatternSortEvent event = event(0);
                event.activateSecondaryTrainShape_ = secondaryButton_.isSelected();
                for (PatternSortEventListener l : listeners())
                    l.patternSortDatabaseActivateTrainShape(event);
            }
        });
        JPanel search = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        search.setOpaque(false);
        search.add(sortCombo_);
        search.add(searchField_);
        search.add(wildcardCheck_);
        search.add(pointsButton_);
        search.add(secondaryButton_);
        add(search, BorderLayout.SOUTH);

        if (managing)
        {
            manageButtons_ = new JButton[] {
                addToolButton(Localizer.getString("Load"), "Load_Database_Tooltip", new ActionListener() {
                    public void actionPerformed(ActionEvent e) { load(false); }
                }),
                addToolButton(Localizer.getString("Import"), "Import_Database_Tooltip", new ActionListener() {
                    public void actionPerformed(ActionEvent e) { load(true); }
                }),
                addToolButton(Localizer.getString("Export"), "Export_Database_Tooltip", new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The archive is written first, and listeners hear of the export only when
                        // exportAction reports success.
                        if (exportAction())
                            for (PatternSortEventListener l : listeners())
                                l.patternSortDatabaseExport(event(0));
                    }
                }),
                addToolButton("+", "Add_Patterns_Tooltip", new ActionListener() {
                    public void actionPerformed(ActionEvent e) { addPatterns(); }
                }),
                addToolButton("\u2715", "Delete_Patterns_Tooltip", new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Each delete request asks for confirmation first; declining sends
                        // nothing.
                        if (confirm("Delete_Confirmation_Prompt"))
                            for (PatternSortEventListener l : listeners())
                                l.patternSortDatabaseDelete(event(0));
                    }
                }),
                addToolButton("\u2715*", "Delete_All_Patterns_Tooltip", new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (confirm("Delete_Confirmation_Prompt"))
                            for (PatternSortEventListener l : listeners())
                                l.patternSortDatabaseDeleteAll(event(0));
                    }
                }),
                addToolButton("\u21BB", "Update_Patterns_Tooltip", new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Update acts on the first selected pattern only, and it sends that
                        // pattern's train shape with the UPDATE event.
                        WTPatternSortModel pattern = getSelectedPattern();
                        if (pattern == null)
                            return;
                        PatternSortEvent event = event(UPDATE);
                        event.trainShapeList_ = pattern.getTrainShape();
                        for (PatternSortEventListener l : listeners())
                            l.patternSortDatabaseEdited(event);
                    }
                })
            };
        }
        else
        {
            // With an empty array, the loop in updateButtons has nothing to enable in a plain
            // viewer.
            manageButtons_ = new JButton[0];
        }
        refreshItems();
    }

    // ---------------------------------------------------------------- the database

    public void setPatternDatabase(WTPatternSortModelLibrary library)
    {
        library_ = library;
        WTPatternSortModel[] models = (library != null && library.getPatternSortModelList() != null)
            ? library.getPatternSortModelList().getList() : null;
        models_ = (models != null) ? models : new WTPatternSortModel[0];
        // Must run before rebuildView, because it maps the selected tile through the old view_ to
        // get the library index to reselect.
        int keep = getSelectedIndexInLibrary();
        rebuildView();
        // Reselects the same library index in the new list, or clears the selection if that index
        // is no longer shown.
        selectLibraryIndex(keep);
    }

    /** The patterns of the database shown, or null when there is none. */
    public WTPatternSortModelList getModel()
    {
        return (library_ != null) ? library_.getPatternSortModelList() : null;
    }

    /**
     * True when the database holds patterns saved without the training data this version keeps
     * (thumbnail and trained points), so it must be retrained before it is changed.
     */
    public boolean databaseNeedsUpgrade()
    {
        // A database that is absent or untrained never needs an upgrade. Otherwise one pattern
        // lacking a thumbnail or trained points is enough.
        if (library_ == null || !library_.isTrained())
            return false;
        for (WTPatternSortModel m : models_)
            if (m.getThumbnail() == null || m.getTrainedPoints() == null)
                return true;
        return false;
    }

    /** A database that could not be read is shown but cannot be changed. */
    public void setValidDatabaseState(boolean valid)
    {
        validDatabase_ = valid;
        updateButtons();
    }

    // ---------------------------------------------------------------- selection

    public WTPatternSortModel getSelectedPattern()
    {
        int i = getSelectedIndexInLibrary();
        // Gives the first selected pattern; models_ is indexed by library index, not by tile.
        return (i >= 0) ? models_[i] : null;
    }

    /** The library index of the (first) selected pattern, or -1. */
    public int getSelectedIndexInLibrary()
    {
        int tile = getSelectedIndex();
        // The bounds check guards against a selected tile index that outlived a shrinking view_.
        return (tile >= 0 && tile < view_.length) ? view_[tile].intValue() : -1;
    }

    /** The library indexes of all selected patterns. */
    public ArrayList<Integer> getAllSelectedModelIndexes()
    {
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        for (Integer tile : getSelectedIndexes())
            if (tile.intValue() < view_.length)
                indexes.add(view_[tile.intValue()]);
        return indexes;
    }

    private void selectLibraryIndex(int libraryIndex)
    {
        // This is a linear search of the view. A pattern hidden by the search text is not found,
        // so the selection is cleared.
        for (int t = 0; t < view_.length; t++)
            if (view_[t].intValue() == libraryIndex)
            {
                setSelectedIndex(t);
                lastSelected_ = libraryIndex;
                return;
            }
        clearSelection();
        // lastSelected_ follows the selection set here, so the next selectionChanged compares
        // against the pattern actually selected.
        lastSelected_ = -1;
    }

    protected void selectionChanged()
    {
        int now = getSelectedIndexInLibrary();
        // No events are sent while the same library pattern stays selected, for example after a
        // re-sort moves its tile.
        if (now == lastSelected_)
            return;
        // Example: moving from library index 4 to 7 sends LEAVING with selectedIndex_ 4 and then
        // SELECTED with 7. From nothing (-1) only SELECTED is sent; moving to nothing sends
        // LEAVING and then SELECTED with -1.
        if (lastSelected_ >= 0)
        {
            PatternSortEvent leaving = event(LEAVING);
            leaving.selectedIndex_ = lastSelected_;
            for (PatternSortEventListener l : listeners())
                l.patternSortDatabaseSelected(leaving);
        }
        lastSelected_ = now;
        PatternSortEvent event = event(SELECTED);
        for (PatternSortEventListener l : listeners())
            l.patternSortDatabaseSelected(event);
    }

    // ---------------------------------------------------------------- display options

    public void setCurrentSort(int sort)
    {
        // Any value outside 0 to 2 falls back to library order.
        currentSort_ = (sort >= SORT_INDEX && sort <= SORT_INFO) ? sort : SORT_INDEX;
        // Setting the combo fires its action listener, which calls setCurrentSort again with the
        // same value. This check stops that inner call from setting the combo once more.
        if (sortCombo_.getSelectedIndex() != currentSort_)
            sortCombo_.setSelectedIndex(currentSort_);
        int keep = getSelectedIndexInLibrary();
        rebuildView();
        selectLibraryIndex(keep);
    }

    public int getCurrentSort()
    {
        return currentSort_;
    }

    public void setSearchText(String text)
    {
        searchField_.setText(text != null ? text : "");
        // Setting the text from code fires no action event, so the view is rebuilt here.
        rebuildView();
    }

    public String getSearchText()
    {
        return searchField_.getText();
    }

    public void resetSearchText()
    {
        setSearchText("");
    }

    public void setWildcardSearch(boolean wildcard)
    {
        // JCheckBox.setSelected fires no action event, so the view is rebuilt here.
        wildcardCheck_.setSelected(wildcard);
        rebuildView();
    }

    public boolean isWildcardSearch()
    {
        return wildcardCheck_.isSelected();
    }

    /** Shows each pattern's custom info beside its label. */
    public void setInfoDisplayed(boolean displayed)
    {
        infoDisplayed_ = displayed;
        // Only the tile names change, so the items are refreshed without refiltering or resorting.
        refreshItems();
    }

    public boolean isInfoDisplayed()
    {
        return infoDisplayed_;
    }

    /** Offers the button that shows the selected pattern's model points. */
    public void setPointsDisplayable(boolean displayable)
    {
        // The points button starts disabled and can be used only after this call enables it.
        pointsButton_.setEnabled(displayable);
    }

    public void setModelPointsDisplayed(boolean displayed)
    {
        // This sets the button's state without firing its action, so listeners are not told.
        pointsButton_.setSelected(displayed);
    }

    public boolean areModelPointsDisplayed()
    {
        return pointsButton_.isSelected();
    }

    public void setSecondaryTrainROIDisplayed(boolean displayed)
    {
        secondaryButton_.setSelected(displayed);
    }

    public boolean isSecondaryTrainROIDisplayed()
    {
        return secondaryButton_.isSelected();
    }

    /** Adds a button of the owner (such as its float button) to the tool bar. */
    public void addCustomToolbarButton(JButton button)
    {
        // toolBar_ is the tool bar of the base panel.
        toolBar_.add(button);
    }

    public void addPatternSortEventListener(PatternSortEventListener listener)
    {
        listeners_.add(listener);
    }

    public void updateToolBarEnableState()
    {
        updateButtons();
    }

    protected void updateButtons()
    {
        // These base conditions are shared by every management button: edit mode, an enabled tool
        // bar and a managing viewer.
        boolean edit = isEditable() && isToolBarEnabled() && managing_;
        boolean any = getSelectedIndex() >= 0;
        for (int i = 0; i < manageButtons_.length; i++)
        {
            boolean needsValid = i >= 2;          // export, add, delete, update
            boolean needsSel = (i == 4 || i == 6);  // delete, update
            boolean needsItems = (i == 2 || i == 5);
            // Example: delete (4) needs the base conditions, a valid database and a selected tile.
            // Export (2) and delete all (5) need a valid database and at least one pattern. Load
            // and import (0, 1) need only the base conditions.
            manageButtons_[i].setEnabled(edit && (!needsValid || validDatabase_) && (!needsSel || any)
                                         && (!needsItems || models_.length > 0));
        }
    }

    protected void floatRequested()
    {
        // A float request is sent as an edit event of type FLOAT, and the viewer opens no window
        // itself.
        for (PatternSortEventListener l : listeners())
            l.patternSortDatabaseEdited(event(FLOAT));
    }

    // ---------------------------------------------------------------- tiles

    protected int getItemCount()
    {
        // The tile count is the filtered count, not the library size.
        return view_.length;
    }

    protected String getItemName(int index)
    {
        // Tile indexes are mapped through view_ before models_ is read.
        WTPatternSortModel m = models_[view_[index].intValue()];
        String info = m.getCustomInfo();
        // Info is appended only when shown and non-empty. Example: label "A" with info "red" shows
        // "A / red".
        return (infoDisplayed_ && info != null && !info.isEmpty()) ? m.getLabel() + " / " + info : m.getLabel();
    }

    protected Image getItemImage(int index)
    {
        WTImage thumbnail = models_[view_[index].intValue()].getThumbnail();
        return (thumbnail != null) ? thumbnail.getImage() : null;
    }

    /** Orders and filters the tiles by the sort and the search text. */
    private void rebuildView()
    {
        // The text is trimmed, so a search of blanks only means no filter.
        String search = searchField_.getText().trim();
        Pattern wildcard = null;
        if (wildcardCheck_.isSelected() && !search.isEmpty())
            wildcard = Pattern.compile(Pattern.quote(search).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"),
                                       Pattern.CASE_INSENSITIVE);
        ArrayList<Integer> shown = new ArrayList<Integer>();
        for (int i = 0; i < models_.length; i++)
        {
            String label = models_[i].getLabel();
            // A null label is treated as empty, so only an empty search or a pattern such as "*"
            // shows it.
            label = (label != null) ? label : "";
            // A wildcard search must match the whole label, while a plain search is a
            // case-insensitive substring test.
            if (search.isEmpty()
                || (wildcard != null ? wildcard.matcher(label).matches()
                                     : label.toLowerCase().contains(search.toLowerCase())))
                shown.add(Integer.valueOf(i));
        }
        Integer[] view = shown.toArray(new Integer[0]);
        // Index sort keeps library order. The other sorts compare label or custom info ignoring
        // case, and since Arrays.sort on objects is stable, ties stay in library order.
        if (currentSort_ != SORT_INDEX)
        {
            Arrays.sort(view, new Comparator<Integer>() {
                public int compare(Integer a, Integer b)
                {
                    return key(a).compareToIgnoreCase(key(b));
                }

                private String key(Integer i)
                {
                    String k = (currentSort_ == SORT_LABEL) ? models_[i.intValue()].getLabel()
                                                            : models_[i.intValue()].getCustomInfo();
                    return (k != null) ? k : "";
                }
            });
        }
        // view_ is replaced before refreshItems, so the tile count and names read the new view.
        view_ = view;
        refreshItems();
    }

    private PatternSortEvent event(int changeType)
    {
        PatternSortEvent event = new PatternSortEvent(this, changeType);
        // Every event carries the first selected library index, or -1 when nothing is selected.
        event.selectedIndex_ = getSelectedIndexInLibrary();
        return event;
    }

    private PatternSortEventListener[] listeners()
    {
        // Dispatching over a copy lets a listener add listeners while an event is being delivered.
        return listeners_.toArray(new PatternSortEventListener[0]);
    }

    private Frame frame()
    {
        // Gives null when the viewer is not inside a Frame.
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
    }

    // ---------------------------------------------------------------- requests

    /** Chooses a database file (or, to import, an archive of an old database) and asks to load it. */
    private void load(boolean importOld)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(importOld ? new ExampleFileFilter("zip", Localizer.getString("Zip_Files"))
                                        : new PdbFileFilter());
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        File file = chooser.getSelectedFile();
        PatternSortEvent event = event(0);
        event.oldDatabase_ = importOld;
        if (importOld)
        {
            // An old database is unpacked into a folder of its own name in the default root.
            event.databaseName_ = file.getAbsolutePath();
            event.databasePath_ = new File(new File(System.getProperty("user.home"), "PatternDatabases"),
                                           ConsoleUtils.getNameWOExtension(file.getName())).getAbsolutePath();
            event.usingDefaultDBRootPath_ = true;
        }
        else
        {
            // For a plain load, the name and folder of the chosen file are passed separately.
            event.databaseName_ = file.getName();
            event.databasePath_ = file.getParent();
        }
        for (PatternSortEventListener l : listeners())
            l.patternSortDatabaseImport(event);
    }

    /** Chooses image files and asks to add them as patterns, each labelled by its file name. */
    private void addPatterns()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileFilter(new CommonFileFilter(new String[] {"png", "bmp", "jpg"}, Localizer.getString("Image_Files")));
        chooser.setAccessory(new WTImageFilePreview(chooser));
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        // One event collects every chosen file. patternNames_, patternPaths_ and patternOverwrite_
        // stay parallel, so entry i of each describes the same file.
        PatternSortEvent event = event(0);
        for (File file : chooser.getSelectedFiles())
        {
            String label = ConsoleUtils.getNameWOExtension(file.getName());
            boolean overwrite = false;
            // Labels are checked only against the loaded database, not against other files chosen
            // in the same batch.
            WTPatternSortModel existing = findLabel(label);
            if (existing != null)
            {
                AddImagePromptDialog prompt = createAddImagePrompt(frame(), label,
                        new ImageIcon(file.getAbsolutePath()), existing, true);
                // Cancelling the prompt skips only this file, and the remaining files are still
                // added.
                if (prompt.getDecision() == 1)
                    overwrite = true;
                else if (prompt.getDecision() == 2)
                    label = prompt.getNewLabelName();
                else
                    continue;
            }
            event.patternNames_.add(label);
            event.patternPaths_.add(file.getAbsolutePath());
            event.patternOverwrite_.add(Boolean.valueOf(overwrite));
        }
        // If every file was skipped, no event is sent.
        if (!event.patternNames_.isEmpty())
            for (PatternSortEventListener l : listeners())
                l.patternSortAddPattern(event);
    }

    private WTPatternSortModel findLabel(String label)
    {
        for (WTPatternSortModel m : models_)
            if (label.equals(m.getLabel()))
                return m;
        return null;
    }

    /**
     * Writes the database to a zip archive the user chooses: each pattern's image file and an
     * index listing label, custom info and image of each pattern.
     *
     * @return true if the archive was written
     */
    public boolean exportAction()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new ExampleFileFilter("zip", Localizer.getString("Zip_Files")));
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
            return false;
        File file = chooser.getSelectedFile();
        // Appends .zip when it is missing; a name such as "Data.ZIP" is kept as it is.
        if (!file.getName().toLowerCase().endsWith(".zip"))
            file = new File(file.getParentFile(), file.getName() + ".zip");
        try
        {
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
            StringBuilder index = new StringBuilder("label\tinfo\timage\n");
            byte[] buffer = new byte[8192];
            for (int i = 0; i < models_.length; i++)
            {
                String path = models_[i].getFilePath();
                String entry = "";
                // A pattern with no existing image file gets no archive entry and an empty image
                // column in the index.
                if (path != null && new File(path).isFile())
                {
                    // The library index prefix keeps two images with the same file name apart.
                    // Example: pattern 3's "a.png" is stored as "3_a.png".
                    entry = i + "_" + new File(path).getName();
                    zip.putNextEntry(new ZipEntry(entry));
                    InputStream in = new FileInputStream(path);
                    for (int n; (n = in.read(buffer)) > 0; )
                        zip.write(buffer, 0, n);
                    in.close();
                    zip.closeEntry();
                }
                // Each index line is tab-separated; StringBuilder writes a null label or info as
                // "null".
                index.append(models_[i].getLabel()).append('\t').append(models_[i].getCustomInfo())
                     .append('\t').append(entry).append('\n');
            }
            // The index is written after all images, as the last entry.
            zip.putNextEntry(new ZipEntry("patterns.txt"));
            zip.write(index.toString().getBytes("UTF-8"));
            zip.closeEntry();
            zip.close();
            return true;
        }
        catch (Exception e)
        {
            // Any failure shows an error and returns false, so no export event is sent.
            ConsoleUtils.viewError(e, Localizer.getString("Export_Database_Error"));
            return false;
        }
    }

    /**
     * Asks what to do with a pattern whose label is already in the database: replace the
     * existing pattern or give the new one another label.
     *
     * @param allowOverwrite false to offer only another label
     */
    public AddImagePromptDialog createAddImagePrompt(Frame owner, String label, ImageIcon newImage,
                                                     WTPatternSortModel existing, boolean allowOverwrite)
    {
        AddImagePromptDialog dialog = new AddImagePromptDialog(owner, label, newImage, existing, allowOverwrite);
        // The dialog is modal, so setVisible blocks until it is disposed, and the caller can then
        // read the decision.
        dialog.setVisible(true);
        return dialog;
    }

    /** The modal question asked for a label that is already used. */
    public class AddImagePromptDialog extends JDialog {

        /**
         * This stays 0 when the user cancels or closes the window.
         */
        private int decision_ = 0;
        private String newLabelName_;

        AddImagePromptDialog(Frame owner, final String label, ImageIcon newImage, WTPatternSortModel existing,
                             boolean allowOverwrite)
        {
            super(owner, Localizer.getString("Pattern_Exists_Title"), true);
            // Replace is preselected when overwriting is allowed; otherwise rename is preselected
            // and replace is disabled.
            final JRadioButton overwrite = new JRadioButton(Localizer.getString("Replace_Pattern"), allowOverwrite);
            final JRadioButton rename = new JRadioButton(Localizer.getString("New_Pattern_Label"), !allowOverwrite);
            overwrite.setEnabled(allowOverwrite);
            ButtonGroup group = new ButtonGroup();
            group.add(overwrite);
            group.add(rename);
            final JTextField name = new JTextField(label, 16);
            JPanel images = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
            // The existing pattern's thumbnail is shown only when it has an image.
            if (existing != null && existing.getThumbnail() != null && existing.getThumbnail().getImage() != null)
                images.add(new JLabel(new ImageIcon(existing.getThumbnail().getImage())));
            if (newImage != null)
                images.add(new JLabel(scaled(newImage)));
            JPanel choices = new JPanel(new java.awt.GridLayout(0, 1));
            choices.add(new JLabel(Localizer.getString("Pattern_Exists_Message") + " " + label));
            choices.add(overwrite);
            choices.add(rename);
            choices.add(name);
            JButton ok = new JButton(Localizer.getString("OK"));
            JButton cancel = new JButton(Localizer.getString("Cancel"));
            ok.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    String newName = name.getText().trim();
                    if (rename.isSelected())
                    {
                        // An empty label, the same label or one already in the database leaves the
                        // dialog open with no decision.
                        if (newName.isEmpty() || newName.equals(label) || findLabel(newName) != null)
                            return;
                        decision_ = 2;
                        newLabelName_ = newName;
                    }
                    else
                    {
                        decision_ = 1;
                    }
                    dispose();
                }
            });
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    dispose();
                }
            });
            JPanel buttons = new JPanel();
            buttons.add(ok);
            buttons.add(cancel);
            JPanel panel = new JPanel(new BorderLayout(6, 6));
            panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            panel.add(images, BorderLayout.NORTH);
            panel.add(choices, BorderLayout.CENTER);
            panel.add(buttons, BorderLayout.SOUTH);
            setContentPane(panel);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();
            setLocationRelativeTo(owner);
        }

        private ImageIcon scaled(ImageIcon icon)
        {
            int w = icon.getIconWidth(), h = icon.getIconHeight();
            // Images within 96x96 are shown as they are. Larger ones are scaled to fit, keeping
            // their proportions: 400x200 gives s = 0.24, so 96x48.
            if (w <= 96 && h <= 96)
                return icon;
            double s = Math.min(96.0 / w, 96.0 / h);
            return new ImageIcon(icon.getImage().getScaledInstance((int) (w * s), (int) (h * s), Image.SCALE_SMOOTH));
        }

        /** 1 replace the existing pattern, 2 use the new label, 0 cancelled. */
        public int getDecision()
        {
            return decision_;
        }

        public String getNewLabelName()
        {
            return newLabelName_;
        }
    }
}
