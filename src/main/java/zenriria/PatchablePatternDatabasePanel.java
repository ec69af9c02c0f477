/*
 * Wraps a PatternDatabasePanel bound to one pattern sort model library port of a tool instance.
 * refresh copies the library from the port into the panel, and writeToDevice sends a library back.
 * Both do this only when port_ is non-null and the tool has that property. clear empties the panel
 * without touching the port.
 */
package zenriria;

import common.PatternDatabasePanel;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import vdcomm.WTPatternSortModelLibrary;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTPatternSortModelLibrary;

public class PatchablePatternDatabasePanel extends JPanel
{
    private Runnable1 toolInstance_;
    private String port_;
    private PatternDatabasePanel patternDatabasePanel_;
    private boolean listenesrEnabled_ = false;
  
    PatchablePatternDatabasePanel( Runnable1 toolInstance, String port ) 
    {
        toolInstance_ = toolInstance;
        port_ = port;
        createPanel( toolInstance );
    }
    
    public PatternDatabasePanel getPanel()
    {
        return patternDatabasePanel_;
    }
    
    public void refresh()
        throws NotGettableException
    {
        // A null port_ makes this a no-op, as it does for writeToDevice.
        if( port_ != null )
        {
            PropertyReference propRef = toolInstance_.getProperty( port_ );
            if( propRef != null )
            {
                Port1 port = (Port1)propRef.getProperty();    
                VTPatternSortModelLibrary vtPatternLibrary = (VTPatternSortModelLibrary)port.getValue();
                WTPatternSortModelLibrary wtPatternLibrary = 
                    (WTPatternSortModelLibrary)vtPatternLibrary.getAsWTBase();
                // A null library leaves the panel's current content unchanged; clear is the way to
                // empty it.
                if( wtPatternLibrary != null )
                    patternDatabasePanel_.setPatternDatabase( wtPatternLibrary );
            }
        }
    }
    
    public void clear()
        throws NotGettableException
    {
        patternDatabasePanel_.setPatternDatabase( null );
    }
        
    /**
     * Later refresh and writeToDevice calls go to the new tool, and the panel keeps showing the
     * old library until it is refreshed.
     */
    public void setToolInstance( Runnable1 toolInstance )
    {
        toolInstance_ = toolInstance;
    }
    
    public void writeToDevice( WTPatternSortModelLibrary wtPatternLibrary ) 
        throws NotSettableException, ClassCastException, NotGettableException
    {
        if( port_ != null )
        {
            PropertyReference propRef = toolInstance_.getProperty( port_ );
            if( propRef != null )
            {
                Port1 port = (Port1)propRef.getProperty();    
                // The port's existing VTPatternSortModelLibrary is updated in place and written
                // back.
                VTPatternSortModelLibrary vtPatternLibrary = (VTPatternSortModelLibrary)port.getValue();
                vtPatternLibrary.set( wtPatternLibrary );
                port.setValue( vtPatternLibrary );        
            }
        }
    }
        
    private void createPanel( Runnable1 tool )
    {
        patternDatabasePanel_ = new PatternDatabasePanel();
        patternDatabasePanel_.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
        
        // The panel gets a larger preferred size when the system font is in use.
        if( !ToolSetupSupport.useSystemFont() )
            patternDatabasePanel_.setPreferredSize( new Dimension( 410, 125 ) );
        else
            patternDatabasePanel_.setPreferredSize( new Dimension( 510, 175 ) );

        add( patternDatabasePanel_ );
    }
    
}
