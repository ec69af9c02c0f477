/*
 * Shows the device's font library in a titled panel and keeps it in step with the tool's ports. A
 * FontLibraryPanel shows and edits the library, and a LinkPanel bound to the "Font Library"
 * property reports whether the port is patched. Edits flow out through writeToDevice to the
 * property named by port_. Setup events and refresh pull the "Font Library" value back in. The
 * panel is made read-only whenever the link is patched. Nothing listens until
 * enableListeners(true) is called.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.FontLibraryEvent;
import common.FontLibraryEventListener;
import common.FontLibraryPanel;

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

import vdcomm.WTFontLibrary;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTFontLibrary;

public class PatchableFontLibraryPanel extends JPanel implements FontLibraryEventListener, SetupListener
{ 
	protected Runnable1            toolInstance_;
	protected SetupNotifier        setupNotifier_;
	/**
	 * Name of the property that writeToDevice writes to; refresh always reads the fixed "Font
	 * Library" property instead.
	 */
	protected String               port_;
	
	protected FontLibraryPanel     fontLibraryPanel_;
	protected LinkPanel            linkPanel_;
	/**
	 * True while this panel is registered with both the library panel and the setup notifier, so
	 * repeated enableListeners calls with the same flag neither add duplicate listeners nor remove
	 * absent ones.
	 */
	protected boolean              listenesrEnabled_ = false;

	PatchableFontLibraryPanel( Runnable1 toolInstance, SetupNotifier setupNotifier, String port )
	{
		toolInstance_  = toolInstance;
		setupNotifier_ = setupNotifier;
		port_          = port;
		// Must run after setupNotifier_ is assigned, because createPanel hands setupNotifier_ to
		// the LinkPanel it builds.
		createPanel( toolInstance_ );
	}

	public void enableListeners( boolean enable )
	{
		if( enable )
		{
			if( !listenesrEnabled_ )
			{
				fontLibraryPanel_.addFontLibraryEventListener( this );
				setupNotifier_.addListener( this );
				listenesrEnabled_ = true;
			}
		}
		else
		{
			if( listenesrEnabled_ )
			{
				fontLibraryPanel_.removeFontLibraryEventListener( this );
				setupNotifier_.removeListener( this );
				listenesrEnabled_ = false;
			}
		}
	}

	public FontLibraryPanel getPanel()
	{
		return fontLibraryPanel_;
	}
	
	public LinkPanel getLinkPanel()
	{
		return linkPanel_;
	}

	@Override
	public void fontLibraryEdited( FontLibraryEvent event )
	{
		// Only change type 0 sends the edited library to the device; any other change type is
		// ignored, and write failures are logged rather than passed on.
		if( event.getChangeType() == 0 )
		{
			try
			{
				WTFontLibrary wtFontLibrary = (WTFontLibrary)event.getFontLibrary();
				writeToDevice( wtFontLibrary );
			}
			catch( Exception ex )
			{
				Logger.getLogger( OCRSetup.class.getName()).log(Level.SEVERE, null, ex );
			}      
		}
	}
	
	public void refresh() throws NotGettableException
	{
		// First refresh our link panel
		linkPanel_.refresh();
	 
		// Get the property for the port
		PropertyReference propRef = toolInstance_.getProperty( "Font Library" );
		// With no such property the shown library keeps its old contents, but editability is still
		// reset from the link panel below.
		if( propRef != null )
		{
			// Get the property being referenced
			Port1 port = (Port1)propRef.getProperty();
			
			// Cast it to a vision var of font library container
			VTFontLibrary vtFontLibrary = (VTFontLibrary)port.getValue();
			
			// Convert it to a workable type
			WTFontLibrary wtFontLibrary = (WTFontLibrary)vtFontLibrary.getAsWTBase();
			if( wtFontLibrary != null )
			{
				fontLibraryPanel_.setFontLibrary( wtFontLibrary );
			}
		}
		
		// A patched library is read-only
		if( linkPanel_.isPatched() == true )
			fontLibraryPanel_.setEditable( false );
		else 
			fontLibraryPanel_.setEditable( true );
	}
	
	public void setToolInstance( Runnable1 toolInstance )
	{
		// Only the link panel needs the new tool, since the library panel itself holds no tool
		// reference.
		toolInstance_ = toolInstance;
		linkPanel_.setToolInstance( toolInstance_ );
	}
	
	public void writeToDevice( WTFontLibrary wtFontLibrary ) throws NotSettableException, ClassCastException, NotGettableException
	{
		// Get the property
		PropertyReference propRef = toolInstance_.getProperty( port_ );
		if( propRef != null )
		{
			// Get the property being referenced
			Port1 port = (Port1)propRef.getProperty();
			// The port's current value object is updated in place with set and then written back,
			// so the port always receives a VTFontLibrary rather than the word type.
			VTFontLibrary vtFontLibrary = (VTFontLibrary)port.getValue();
			vtFontLibrary.set( wtFontLibrary );
        
			// Set the value of the referenced property
			port.setValue( vtFontLibrary );
		}
	
	}
	
	@Override
	public void eventOccurred( SetupEvent event )
	{
		// Type 0 locks editing without reading the port; type 1 refreshes twice by falling into
		// case 2; type 2 refreshes once; any other type does nothing.
		switch( event.getType() )
		{
			case 0: 
			{
				fontLibraryPanel_.setEditable( false );
				break;
			}
			case 1:
			{
				try
				{
					refresh();
				}
				catch( Exception ex )
				{
					Logger.getLogger( PatchableFontLibraryPanel.class.getName() ).log( Level.SEVERE, null, ex );
				}
				// Falls through and refreshes once more
			}
			case 2:
			{
				// Assume this is the only port referenced in this panel so
				// we can re-read that port.
				try
				{
					refresh();
				}
				catch( Exception ex )
				{
					Logger.getLogger( PatchableFontLibraryPanel.class.getName() ).log( Level.SEVERE, null, ex );
				}
				break;
			}
	
		}
	}
	
	protected void createPanel( Runnable1 tool )
	{
		fontLibraryPanel_ = new FontLibraryPanel();
		fontLibraryPanel_.setPreferredSize( new Dimension( 440, 105 ) );
		// The link panel is bound to the font library port
		linkPanel_ = new LinkPanel( tool, setupNotifier_, "Font Library" );
		// VerticalFlowLayout stacks the library panel above the link panel in the order they are
		// added below.
		setLayout( new VerticalFlowLayout( 0 ) );

		// Get a border font.
		Font borderFont = getFont();
		if( !ToolSetupSupport.useSystemFont() )
		{
			borderFont = BaseSetupPanel.BOLD_FONT;
		}

		// Set the border and title
		CompoundBorder border = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
						Localizer.getString( "FontLibrary" ),
						TitledBorder.LEFT,
						TitledBorder.TOP,
						borderFont,
						Color.BLACK ),
						new EmptyBorder( -7,-7,-7,0 ));

		// With the system font the outer size is left to the layout; only the custom fonts get the
		// fixed 440 by 165 size.
		if( !ToolSetupSupport.useSystemFont() )
		{
			setPreferredSize( new Dimension( 440, 165  ) );
		}
		setBorder( border );

		// Add the components
		add( fontLibraryPanel_ );
		add( linkPanel_ );
	}
 
}
