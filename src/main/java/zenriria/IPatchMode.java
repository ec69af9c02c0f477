/*
 * Callback invoked with a port reference once patching finishes.
 */
package zenriria;

import vdi.Port1;

public interface IPatchMode
{
    void patchingComplete(Port1.Reference port);
}
