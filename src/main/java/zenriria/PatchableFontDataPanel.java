package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.FontDataEvent;
import common.FontDataEventListener;
import common.FontDataPanel;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.FileManager;
import vdcomm.WTFontData;
import vdcomm.WTInteger;
import vdcomm.WTString;

import vdi.OcrTool3;
import vdi.Port1;
import vdi.Runnable1;
import vdi.VTFontData;
import vdi.VTInteger;
import vdi.VTString;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class PatchableFontDataPanel extends JPanel implements FontDataEventListener, SetupListener
{
	protected Runnable1            toolInstance_;
	protected SetupNotifier        setupNotifier_;
	protected String               port_;
	
	protected PatchableCheckBox    useGoldenChar_;
	protected FontDataPanel        fontDataPanel_;
	protected LinkPanel            linkPanel_;
	protected boolean              listenesrEnabled_ = false;

	PatchableFontDataPanel( Runnable1 toolInstance, SetupNotifier setupNotifier, String port )
	{
		toolInstance_  = toolInstance;
		setupNotifier_ = setupNotifier;
		port_          = port;
		createPanel( toolInstance_ );
	}

	/**
	 * Repeated calls with the same flag do nothing, so the panel is never registered twice with
	 * either source.
	 */
	public void enableListeners( boolean enable )
	{
		if( enable )
		{
			if( !listenesrEnabled_ )
			{
				fontDataPanel_.addFontDataEventListener( this );
				setupNotifier_.addListener( this );
				listenesrEnabled_ = true;
			}
		}
		else
		{
			if( listenesrEnabled_ )
			{
				fontDataPanel_.removeFontDataEventListener( this );
				setupNotifier_.removeListener( this );
				listenesrEnabled_ = false;
			}
		}
	}

	public FontDataPanel getPanel()
	{
		return fontDataPanel_;
	}
	
	public LinkPanel getLinkPanel()
	{
		return linkPanel_;
	}

	/**
	 * Walks up the parent chain and returns the nearest JFrame ancestor, or null if the panel is
	 * not inside a frame; it is used as the dialog owner.
	 */
	private JFrame getFrame()
	{
		JFrame frame = null;
		Component ancestor = PatchableFontDataPanel.this;
		boolean foundFrame = false;
		while( ancestor != null && !foundFrame )
		{
			if( ancestor instanceof JFrame ) 
			{
				foundFrame = true;
				frame = (JFrame)ancestor;
			}
			ancestor = ancestor.getParent();
		}
		return frame;
	}

	@Override
	public void FontDataEdited( FontDataEvent event )
	{
		// Only change type 0 triggers a re-read; other change types are ignored.
		if( event.getChangeType() == 0 )
		{
			try
			{
				refresh();
			}
			catch( Exception ex )
			{
				Logger.getLogger( OCRSetup.class.getName() ).log( Level.SEVERE, null, ex );
			}      
		}
	}
	
	public void refresh() throws NotGettableException
	{
		// First refresh our link panel and check box
		linkPanel_.refresh();
		useGoldenChar_.refresh();
	 
		fontDataPanel_.setGoldenEnabled( isGoldenEnabled() );
		
		// Get the property for the port
		PropertyReference propRef = toolInstance_.getProperty( "Font Data" );
		if( propRef != null )
		{
			// Get the property being referenced
			Port1 port = (Port1)propRef.getProperty();
			
			// Cast it to a vision var of font data container
			VTFontData vtFontData = (VTFontData)port.getValue();
			
			// Convert it to a workable type
			WTFontData wtFontData = (WTFontData)vtFontData.getAsWTBase();
			if( wtFontData != null )
			{
				fontDataPanel_.setFontData( wtFontData );
			}
		}
		
		// A patched font is read-only
		if( linkPanel_.isPatched() == true )
			fontDataPanel_.setEditable( false );
		else 
			fontDataPanel_.setEditable( true );
	}
	
	public void setToolInstance( Runnable1 toolInstance )
	{
		toolInstance_ = toolInstance;
		linkPanel_.setToolInstance( toolInstance_ );
		useGoldenChar_.setToolInstance( toolInstance_ );
	}
	
	public void incrementWriteCount() throws NotSettableException, ClassCastException, NotGettableException
	{
		// Get the property
		PropertyReference propRef = toolInstance_.getProperty( port_ );
		if( propRef != null )
		{
			// Get the property being referenced
			Port1 port = (Port1)propRef.getProperty();
			// Reads the current font data from the port named at construction, not from "Font
			// Data"; the two are only the same when that name is passed in.
			VTFontData vtFontData = (VTFontData)port.getValue();
			WTFontData wtFontData = vtFontData.getAsWTFontData();
        
			// The count is read as a long-or-wider value and narrowed to int before adding one, so
			// a count at the int maximum wraps to a negative value.
			wtFontData.setWriteCount( (int)wtFontData.getWriteCount()+1 );
			writeToDevice( wtFontData );
		}
	}
	
	public void writeToDevice( WTFontData wtFontData ) throws NotSettableException, ClassCastException, NotGettableException
	{
		// Get the property
		PropertyReference propRef = toolInstance_.getProperty( port_ );
		if( propRef != null )
		{
			// Get the property being referenced
			Port1 port = (Port1)propRef.getProperty();
			VTFontData vtFontData = (VTFontData)port.getValue();
			vtFontData.set( wtFontData );
        
			// Set the value of the referenced property
			port.setValue( vtFontData );
		}
	
	}
	
	@Override
	public void eventOccurred( SetupEvent event )
	{
		switch( event.getType() )
		{
			// Type 0 only locks editing; it does not re-read any port, so the panel keeps showing
			// the last values until a later refresh.
			case 0: 
			{
				fontDataPanel_.setEditable( false );
				break;
			}
			// Any refresh failure is logged and swallowed, so the fall-through still attempts the
			// second refresh.
			case 1:
			{
				try
				{
					refresh();
				}
				catch( Exception ex )
				{
					Logger.getLogger( PatchableFontDataPanel.class.getName() ).log( Level.SEVERE, null, ex );
				}
				// Falls through and refreshes once more
			}
			// Case 1 has no break, so a type 1 event refreshes twice: once above and once here.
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
					Logger.getLogger( PatchableFontDataPanel.class.getName() ).log( Level.SEVERE, null, ex );
				}
				break;
			}
	
		}
	}
	
	private boolean isGoldenEnabled()
	{
		return useGoldenChar_.isSelected();
	}
	
	protected void createPanel( Runnable1 tool )
	{
		// Set the layout manager for this panel
		setLayout( new VerticalFlowLayout( 0 ) );

		// Create the components
		useGoldenChar_ = new PatchableCheckBox( Localizer.getString( "OCR_Use_Golden_Char" ), toolInstance_, "GOLDEN_CHAR" );
		if( !ToolSetupSupport.useSystemFont() )
		{
			useGoldenChar_.setFont( BaseSetupPanel.PLAIN_FONT );
		}
		
		// We just want the check box but the layout manager expects a layout.
		JPanel checkboxPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		// The negative insets pull the check box closer to its neighbours than the flow layout's
		// default gaps would place it.
		checkboxPanel.setBorder( new EmptyBorder( -5,-5,-5,-5 ) );
		checkboxPanel.add( useGoldenChar_ );

		// Built with the check box state at construction; later changes reach the panel through
		// setGoldenEnabled in refresh.
		fontDataPanel_ = new FontDataPanel( isGoldenEnabled() );
		fontDataPanel_.setPreferredSize( new Dimension( 400, 160 ) );

		// The link panel is bound to the font data port
		linkPanel_ = new LinkPanel( tool, setupNotifier_, "Font Data" );
		
		// Set the tool tip text and add the listener.
		useGoldenChar_.setToolTipText( Localizer.getString( "OCR_Use_Golden_Char" ));
		useGoldenChar_.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// Skips writes caused by the check box being updated during its own refresh, which
				// would otherwise write the value back and rerun the tool.
				if( !useGoldenChar_.inRefresh() )
				{
					try
					{
						useGoldenChar_.writeToDevice();
						
						// The tool is run after the check box value is written so the refresh
						// below reads font data recomputed with the new golden setting.
						toolInstance_.run();
						refresh();	            
					}
					catch( Exception ex )
					{
						Logger.getLogger( PatchableFontDataPanel.class.getName() ).log( Level.SEVERE, null, ex );
					}                
				}			
			}
		} );

		// Get a border font.
		Font borderFont = getFont();
		if( !ToolSetupSupport.useSystemFont() )
		{
			borderFont = BaseSetupPanel.BOLD_FONT;
		}

		// Set the border and title
		CompoundBorder border = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
						Localizer.getString( "FontData" ),
						TitledBorder.LEFT,
						TitledBorder.TOP,
						borderFont,
						Color.BLACK ),
						new EmptyBorder( -7,0,10,0 ));

		if( !ToolSetupSupport.useSystemFont() )
		{
			setPreferredSize( new Dimension( 440, 260  ) );
		}
		setBorder( border );

		// Add the components
		add( fontDataPanel_ );
		add( checkboxPanel );
		add( linkPanel_ );
	}

	@Override
	public void FontDataDelete( FontDataEvent event ) 
	{
		// The first thing we are going to do here is write the
		// character selected in the gui to the port

		// Create the word type
		WTInteger wtInteger = new WTInteger( fontDataPanel_.getCharSelectedIndex() );

		// Get the property
		PropertyReference propRef = toolInstance_.getProperty( "Delete Font" );
		if( propRef != null )
		{
			// Get the property being referenced
			Port1 port = (Port1)propRef.getProperty();

			// Create the vision var for integer and set it equal to the
			// word type
			VTInteger vtInteger = new VTInteger( wtInteger );

			// Set the port equal to the variable
			try
			{            
				port.setValue( vtInteger );
				incrementWriteCount();
			} 
			catch (NotGettableException ex)
			{
				Logger.getLogger(PatchableFontDataPanel.class.getName()).log(Level.SEVERE, null, ex);
			}			            
			catch (ClassCastException ex)
			{
				Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
			}
			catch (NotSettableException ex)
			{
				Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
			}      			
		}
		// Let the OCR tool perform the delete
		((OcrTool3)toolInstance_).DeleteFont();

		// now we will re-refresh and make sure the correct
		// font is displayed in the panel.

		try
		{
			refresh();
		} 
		catch (Exception ex) 
		{
			Logger.getLogger(OCRSetup.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Override
	public void FontDataDeleteAll( FontDataEvent event)
	{
		// -1 selects every character for deletion

		// Create the word type
		WTInteger wtInteger = new WTInteger( -1 );

		// Get the property
		PropertyReference propRef = toolInstance_.getProperty( "Delete Font" );
		if( propRef != null )
		{
			// Get the property being referenced
			Port1 port = (Port1)propRef.getProperty();

			// Create the vision var for integer and set it equal to the
			// word type
			VTInteger vtInteger = new VTInteger( wtInteger );

			// Set the port equal to the variable
			try
			{            
				port.setValue( vtInteger );
				incrementWriteCount();
			} 
			catch (NotSettableException ex)
			{
				Logger.getLogger(PatchableFontDataPanel.class.getName()).log(Level.SEVERE, null, ex);
			}
			catch (ClassCastException ex)
			{
				Logger.getLogger(PatchableFontDataPanel.class.getName()).log(Level.SEVERE, null, ex);
			}			            
			catch (NotGettableException ex)
			{
				Logger.getLogger(PatchableFontDataPanel.class.getName()).log(Level.SEVERE, null, ex);
			}			            
			
			// Let the OCR tool perform the delete
			((OcrTool3)toolInstance_).DeleteFont();		

			// now we will re-refresh and make sure the correct
			// font is displayed in the panel.

			try
			{
				refresh();
					
				// Create the word type
				wtInteger = new WTInteger( 0 );
	
				// Create the vision var for integer and set it equal to the
				// word type
				vtInteger = new VTInteger( wtInteger );
	
				// Set the port equal to the variable
				port.setValue( vtInteger );
				// After the delete-all runs, the delete selector is reset to 0 on the same port
				// and the write count bumped again, so two writes happen per delete-all.
				incrementWriteCount();
			} 
			catch (Exception ex) 
			{
				Logger.getLogger(OCRSetup.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	@Override
	public void FontDataRename( FontDataEvent event )
	{
		// The first thing we are going to do here is write the
		// character selected in the gui to the tool port

		// Create the word type
		WTInteger wtInteger = new WTInteger( fontDataPanel_.getCharSelectedIndex() );
		// Get the property
		PropertyReference propRef = toolInstance_.getProperty( "Font Selected Index" );
		if( propRef != null )
		{
			// Get the property being referenced
			Port1 port = (Port1)propRef.getProperty();

			// Create the vision var for integer and set it equal to the
			// word type
			VTInteger vtInteger = new VTInteger( wtInteger );

			// Set the port equal to the variable
			try
			{            
				port.setValue( vtInteger );
			} 
			catch (ClassCastException ex)
			{
				Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
			}
			catch (NotSettableException ex)
			{
				Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
			}      			
		}
		// now fetch the new name from the gui
		WTString wtString = new WTString( fontDataPanel_.getCharSelectedName() );
		// and place it on the associated port
	    // Get the property
	    propRef = toolInstance_.getProperty( "Font Rename String" );
	    if( propRef != null )
	    {
	    	// Get the property being referenced
	    	Port1 port = (Port1)propRef.getProperty();

	    	// Create the vision var for string and set it equal to the
	    	// word type
	    	VTString vtString = new VTString( wtString );

	    	// Set the port equal to the variable
	    	try
	    	{            
	    		port.setValue( vtString );
	    		incrementWriteCount();
	    	} 
	    	catch (NotGettableException ex)
	    	{
	    		Logger.getLogger(PatchableFontDataPanel.class.getName()).log(Level.SEVERE, null, ex);
	    	}			            
	    	catch (ClassCastException ex)
	    	{
	    		Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
	    	}
	    	catch (NotSettableException ex)
	    	{
	    		Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
	    	}      	  			
	    }
		// Let the OCR tool perform the rename
		((OcrTool3)toolInstance_).RenameFont();    	

		// now we will re-refresh and make sure the correct
		// font is displayed in the panel.

		try
		{
			refresh();
		} 
		catch (Exception ex) 
		{
			Logger.getLogger(OCRSetup.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Override
	public void FontDataSetGoldenChar( FontDataEvent event )
	{
		// The first thing we are going to do here is write the
		// character selected in the gui to the tool port

		// Create the word type
		WTInteger wtInteger = new WTInteger( fontDataPanel_.getCharSelectedIndex() );

		// Get the property
		PropertyReference propRef = toolInstance_.getProperty( "Select Golden Char" );
		if( propRef != null )
		{
			// Get the property being referenced
			Port1 port = (Port1)propRef.getProperty();

			// Create the vision var for integer and set it equal to the
			// word type
			VTInteger vtInteger = new VTInteger( wtInteger );

			// Set the port equal to the variable
			try
			{            
				port.setValue( vtInteger );
				incrementWriteCount();
			} 
			catch (NotGettableException ex)
			{
				Logger.getLogger(PatchableFontDataPanel.class.getName()).log(Level.SEVERE, null, ex);
			}			            
			catch (ClassCastException ex)
			{
				Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
			}
			catch (NotSettableException ex)
			{
				Logger.getLogger(OCRSetup2.class.getName()).log(Level.SEVERE, null, ex);
			}      	
			// Let the OCR tool set the golden character
			((OcrTool3)toolInstance_).SetGoldChar();
			// now we will re-refresh and make sure the correct
			// font is displayed in the panel.

		try
		{
			refresh();
		}
		catch( Exception ex )
		{
			Logger.getLogger(OCRSetup.class.getName()).log(Level.SEVERE, null, ex);
		}
			
		}
	}

	@Override
	public void FontDataSave( FontDataEvent event )
	{
		// Read the existing library files, ask for a name, write it
		// to the port and then let the tool save the library

		String[] dbFiles = null;
		
		ErrorTypeHolder eth = new ErrorTypeHolder();
		// The file manager lookup reports failure through eth; dbFiles stays null if it fails, and
		// the save dialog is still shown with null.
		FileManager fileMgr = toolInstance_.getVisionDevice().getVisionDeviceManager().getFileManager( eth );
		if( eth.value == ErrorType.kOk )
			dbFiles = fileMgr.readDir( "/cf/FontLib/", eth );

		try 
		{
			PropertyReference propRef = toolInstance_.getProperty( "Library Name" );
			// Throws NullPointerException if "Library Name" is missing; the catch below turns any
			// such failure into an error dialog whose text may be null.
			Port1 port = (Port1)propRef.getProperty();
			VTString vtFileName = (VTString)port.getValue();
			String fileName = vtFileName.getAsWTString().getStr();

			// now we know most of the data, pass it along the chain to panel
			fontDataPanel_.showSaveFontDialog(getFrame(), dbFiles,fileName);

			if ( fontDataPanel_.getSaveSucces() ) {
				// set the name into the data struct
				propRef = toolInstance_.getProperty( "Library Name" );
				port = (Port1)propRef.getProperty();
				if( port != null )
				{
					// Create the word type
					WTString wtString = new WTString( fontDataPanel_.getSaveFileName() );
					// Create the vision var for the string
					VTString vtString = new VTString( wtString );

					// Now set the value of the port
					port.setValue( vtString );
					incrementWriteCount();	    

					((OcrTool3)toolInstance_).SaveFontLib();
				}
			}
		} catch ( Exception e )
		{
			JOptionPane.showMessageDialog( null, e.getMessage(), Localizer.getString( "Error" ), JOptionPane.ERROR_MESSAGE );
		}
	}

    @Override
    public void FontDataLoad( FontDataEvent event) 
    {
		String[] dbFiles = null;
		ErrorTypeHolder eth = new ErrorTypeHolder();
		FileManager fileMgr = toolInstance_.getVisionDevice().getVisionDeviceManager().getFileManager( eth );
		if( eth.value == ErrorType.kOk )
			dbFiles = fileMgr.readDir( "/cf/FontLib/", eth );
		// The load dialog is shown only when both the file manager lookup and the directory read
		// succeeded and returned a list.
		if ( eth.value == ErrorType.kOk )
			if ( dbFiles != null )
			{
				// now we know most of the data, pass it along the chain to panel
				fontDataPanel_.showLoadFontDialog( getFrame(), dbFiles );

				if ( fontDataPanel_.getLoadSucces() ) 
				{
					// now we will re-refresh if a name was set and make sure the library panel and font panel see the correct data
					try
					{
						PropertyReference propRef = toolInstance_.getProperty( "Library Name" );
						// A missing "Library Name" property throws here and is only logged, so the
						// library is not loaded.
						Port1 port = (Port1)propRef.getProperty();
						if( port != null )
						{
							// Create the word type
							WTString wtString = new WTString( fontDataPanel_.getLoadFileName() );
							// Create the vision var for the string
							VTString vtString = new VTString( wtString );
				
							// Now set the value of the port
							port.setValue( vtString );
							incrementWriteCount();	    
							
							((OcrTool3)toolInstance_).LoadFontLib();

							refresh();
						}
					}
					catch( Exception ex )
					{
						Logger.getLogger( OCRSetup.class.getName() ).log( Level.SEVERE, null, ex );
					}	
				}
			}
    }
}
