package common;

import java.util.EventListener;

/**
 * Hears a FontDataPanel. The panel only asks; the listener carries the request out on the tool
 * (for the selected character, see FontDataPanel.getCharSelectedIndex and getCharSelectedName).
 */
public interface FontDataEventListener extends EventListener {

    /**
     * Also carries float and zoom requests; getChangeType tells them apart.
     */
    void FontDataEdited(FontDataEvent event);

    /**
     * FontDataDelete and FontDataDeleteAll come only after the user has confirmed.
     */
    void FontDataDelete(FontDataEvent event);

    void FontDataDeleteAll(FontDataEvent event);

    void FontDataRename(FontDataEvent event);

    void FontDataSetGoldenChar(FontDataEvent event);

    void FontDataSave(FontDataEvent event);

    void FontDataLoad(FontDataEvent event);
}
