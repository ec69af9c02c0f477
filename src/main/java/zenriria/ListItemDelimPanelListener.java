package zenriria;

/**
 * Receives changes to the list item delimiter.
 */
interface ListItemDelimPanelListener 
{
    // Called when the delimiter string changes.
    public void listDelimiterChange(String delim);
    
};
