package common;

/**
 * One group of the tool palette: its shown (localized) name, a fixed name it is found by after
 * a reload, and the names of its tools. A bean, so it is saved with the palette order by
 * XMLEncoder.
 */
public class PaletteGroup {

    /**
     * Defaults are empty, never null, so a new group is usable before any setter runs.
     */
    private String groupName_ = "";
    private String nonLocalizedGroupName_ = "";
    private String[] entries_ = new String[0];

    public String getGroupName()
    {
        return groupName_;
    }

    public void setGroupName(String groupName)
    {
        groupName_ = groupName;
    }

    public String getNonLocalizedGroupName()
    {
        return nonLocalizedGroupName_;
    }

    public void setNonLocalizedGroupName(String name)
    {
        nonLocalizedGroupName_ = name;
    }

    public String[] getEntries()
    {
        // The group's own array: changing its items changes the group.
        return entries_;
    }

    public void setEntries(String[] entries)
    {
        // null becomes an empty array, so getEntries never returns null.
        entries_ = (entries != null) ? entries : new String[0];
    }

    /** Appends a tool to the group. */
    public void addEntry(String entry)
    {
        // Copies into a new array one longer; each call costs the current length.
        String[] entries = new String[entries_.length + 1];
        System.arraycopy(entries_, 0, entries, 0, entries_.length);
        entries[entries_.length] = entry;
        entries_ = entries;
    }

    /** The tool tip of each entry, in entry order: the tool's name. */
    public String[] getTooltips()
    {
        // A copy, so callers cannot change the entries through it.
        return entries_.clone();
    }
}
