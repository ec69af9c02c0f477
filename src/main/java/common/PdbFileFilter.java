package common;

/**
 * File chooser filter for pattern database files (.pdb).
 */
public class PdbFileFilter extends ExampleFileFilter {

    /**
     * Accepts the pdb extension, described by the localized Pattern_Database_Files string.
     */
    public PdbFileFilter()
    {
        super("pdb", Localizer.getString("Pattern_Database_Files"));
    }
}
