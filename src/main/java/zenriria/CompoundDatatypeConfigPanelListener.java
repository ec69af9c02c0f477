/*
 * Callbacks for a new bracket marker or item delimiter string.
 */
package zenriria;

interface CompoundDatatypeConfigPanelListener
{
    void bracketMarkerChange(String marker);
    void itemDelimiterChange(String marker);
}
