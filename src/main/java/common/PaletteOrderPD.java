package common;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;

/**
 * Writes a PaletteOrder for XMLEncoder as a new PaletteOrder followed by setGroups with its
 * groups, so the groups are always saved whatever the encoder makes of the default value.
 */
public class PaletteOrderPD extends DefaultPersistenceDelegate {

    /**
     * super is not called, so only setGroups is written; other properties of PaletteOrder are not
     * saved.
     */
    protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out)
    {
        out.writeStatement(new Statement(oldInstance, "setGroups",
                                         new Object[] {((PaletteOrder) oldInstance).getGroups()}));
    }
}
