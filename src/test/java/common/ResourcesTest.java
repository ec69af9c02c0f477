/*
 * Loads the OEM resource bundle and then the string bundle it names, and checks lookups by key. A
 * missing key comes back as a marker, not an exception. A grouped number shown in the current
 * locale parses back to its value.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

public class ResourcesTest {

    @Test
    public void textForKeyAndMarkerForMissingOne()
    {
        ResourceBundle oem = ResourceBundle.getBundle("oem.OEMResourceBundle");
        // The OEM resources must be set up first, because the name of the string bundle is looked
        // up in them.
        assertTrue(OEMResources.init(oem, false, null));
        assertEquals("Vision Program Manager", OEMResources.getString("VPMAppTitle"));
        // An unknown key comes back wrapped in exclamation marks instead of failing.
        assertEquals("!No_Such_OEM_Key!", OEMResources.getString("No_Such_OEM_Key"));
        assertEquals("cml", OEMResources.getStringArray("Vision_Device_Calibration_File_Ext")[0]);
        assertEquals(ConsoleUtils.VPM_LITE_SOFTWARE_LEVEL, ConsoleUtils.getInstance().getVPMSoftwareLevel());

        ResourceBundle strings = ResourceBundle.getBundle(OEMResources.getString("Properties_File_Name"), Locale.ENGLISH);
        Localizer.init(strings, Locale.ENGLISH, false, null);
        assertEquals("Save As", Localizer.getString("Save As"));
        // The marker for a missing key shows its spaces as underscores, so "No Such Key" becomes
        // "!No_Such_Key!".
        assertEquals("!No_Such_Key!", Localizer.getString("No Such Key"));
    }

    /** A field shows its number grouped (the camera shutter "25,000"); reading it back takes it. */
    @Test
    public void aNumberShownGroupedReadsBack()
    {
        // In an English locale, 25000 is shown as "25,000", with the grouping separator the text
        // reader must accept.
        String shown = NumberFormat.getNumberInstance(Localizer.getLocale()).format(25000);
        assertEquals(25000, ConsoleUtils.getInstance().getNumberFromText(shown, true).intValue());
    }
}
