/*
 * Pairs an OCRSetPanel editor for an OCR training set with a LinkPanel for the font library link.
 * Edits reported by the editor are written to the port named port_, while setup events from the
 * SetupNotifier lock the editor or trigger refreshes. refresh reloads the training set from the
 * port named "OCR Font Library" and makes the editor editable only when the link panel is not
 * patched. Neither listener is registered until enableListeners(true) is called.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.OCRSetEvent;
import common.OCRSetEventListener;
import common.OCRSetPanel;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTOCRTrainingSet;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTOCRTrainingSet;

public class PatchableOCRSetPanel extends JPanel implements OCRSetEventListener, SetupListener
{
    protected Runnable1 toolInstance_;
    protected SetupNotifier setupNotifier_;
    protected String port_;
    protected OCRSetPanel ocrSetPanel_;
    protected LinkPanel linkPanel_;
    /**
     * Records whether this object is registered with both the editor and the notifier, so repeated
     * enable or disable calls add or remove each listener only once.
     */
    protected boolean listenesrEnabled_ = false;
  
    PatchableOCRSetPanel(  
        Runnable1 toolInstance, SetupNotifier setupNotifier, String port ) 
    {
        toolInstance_ = toolInstance;
        setupNotifier_ = setupNotifier;
        port_ = port;
        // This must run after setupNotifier_ is assigned, because createPanel hands it to the new
        // LinkPanel.
        createPanel( toolInstance );
    }
    
    public void enableListeners( boolean enable )
    {
        if( enable )
        {
            if( !listenesrEnabled_ )
            {
                ocrSetPanel_.addOCRSetEventListener( this );
                setupNotifier_.addListener( this );    
                listenesrEnabled_ = true;
            }
        }
        else
        {
            if( listenesrEnabled_ )
            {
                ocrSetPanel_.removeOCRSetEventListener( this );
                setupNotifier_.removeListener( this );
                listenesrEnabled_ = false;
            }
        }
    }        
    
    public OCRSetPanel getPanel()
    {
        return ocrSetPanel_;
    }
    
    public LinkPanel getLinkPanel()
    {
        return linkPanel_;
    }

    public void OCRSetEdited( OCRSetEvent event )
    {
        // Only change type 0 is written to the device; other change types are ignored. Write
        // failures are logged and not passed back to the editor.
        if( event.getChangeType() == 0 )
        {
            try
            {
                WTOCRTrainingSet wtOCRSet = event.getOCRTrainingSet();
                writeToDevice( wtOCRSet );
            } 
            catch( Exception ex )
            {
                Logger.getLogger(OCRSetup.class.getName()).log(Level.SEVERE, null, ex);
            }      
        }
    }
    
    public void OCRSetZoomed( OCRSetEvent event )
    {
        // Nothing to do
    }
    
    public void refresh()
        throws NotGettableException
    {
        linkPanel_.refresh();
        PropertyReference propRef = toolInstance_.getProperty( "OCR Font Library" );
        if( propRef != null )
        {
            Port1 port = (Port1)propRef.getProperty();    
            VTOCRTrainingSet vtOCRTrainingSet = (VTOCRTrainingSet)port.getValue();
            WTOCRTrainingSet wtOCRTrainingSet = (WTOCRTrainingSet)vtOCRTrainingSet.getAsWTBase();
            // A null training set leaves the editor's current set in place, though editability is
            // still updated below.
            if( wtOCRTrainingSet != null )
                ocrSetPanel_.setOCRTrainingSet( wtOCRTrainingSet );
        }
        
        if( linkPanel_.isPatched() )
        {
            ocrSetPanel_.setEditable( false );
        }
        else
        {
            ocrSetPanel_.setEditable( true );
        }
    }
        
    /**
     * Keeps the link panel on the same tool, so its patch state matches the port read in refresh.
     */
    public void setToolInstance( Runnable1 toolInstance )
    {
        toolInstance_ = toolInstance;
        linkPanel_.setToolInstance( toolInstance );
    }
    
    public void writeToDevice( WTOCRTrainingSet wtOCRSet ) 
        throws NotSettableException, ClassCastException, NotGettableException
    {
        PropertyReference propRef = toolInstance_.getProperty( port_ );
        if( propRef != null )
        {
            // The port's existing VTOCRTrainingSet is filled with the new set and written back,
            // rather than a new wrapper being built.
            Port1 port = (Port1)propRef.getProperty();    
            VTOCRTrainingSet vtOCRSet = (VTOCRTrainingSet)port.getValue();
            vtOCRSet.set( wtOCRSet );
            port.setValue( vtOCRSet );        
        }
    }

    public void eventOccurred( SetupEvent event )
    {
        // Type 0 locks the editor without reading the port. Types 1 and 2 reload it, which also
        // restores editability from the link panel. Other types are ignored, and refresh errors
        // are logged.
        switch( event.getType() )
        {
            case 0:
                ocrSetPanel_.setEditable( false );
            break;

            case 1:
                try
                {
                    refresh();
                }
                catch( Exception ex )
                {
                    Logger.getLogger(PatchableOCRSetPanel.class.getName()).log(Level.SEVERE, null, ex);
                }        
                // falls through: refreshes a second time

            case 2:
                try
                {
                    refresh();
                }
                catch( Exception ex )
                {
                    Logger.getLogger(PatchableOCRSetPanel.class.getName()).log(Level.SEVERE, null, ex);
                }           
            break;
        }        
    }
    
    protected void createPanel( Runnable1 tool )
    {
        ocrSetPanel_ = new OCRSetPanel();
        ocrSetPanel_.setPreferredSize( new Dimension( 440, 105 ) );
		linkPanel_ = new LinkPanel( tool, setupNotifier_, "Font Library" );

        setLayout( new VerticalFlowLayout( 0 ) );

		Font borderFont = getFont();
		// Without the system font, the title uses the bold setup font and the whole panel gets a
		// fixed preferred size below.
		if( !ToolSetupSupport.useSystemFont() )
		{
			borderFont = BaseSetupPanel.BOLD_FONT;
		}
		// The inner empty border has negative top, left and bottom insets, which reduce the space
		// between the titled border and the content.
		CompoundBorder border =
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(),
					Localizer.getString( "OCRSet" ),
					TitledBorder.LEFT,
					TitledBorder.TOP,
					borderFont,
					Color.BLACK ),
				new EmptyBorder( -7, -7, -7, 0 ) );

		if( !ToolSetupSupport.useSystemFont() )
		{
			setPreferredSize( new Dimension( 440, 165 ) );
		}

		setBorder( border );

        add( ocrSetPanel_ );
		add( linkPanel_ );
    }
}
