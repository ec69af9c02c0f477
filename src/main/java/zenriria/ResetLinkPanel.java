/*
 * Shows and edits which tool a Reset tool is linked to. The link button toggles patch mode:
 * entering it fires RESETABLE_TOOL_PATCH_MODE, and a second press calls quitLinking. The unlink
 * button fires DELETE_RESETABLE_TOOL_PATCH. Listeners in ResetSetup answer both the exit and the
 * delete events by calling refresh. refresh re-reads the port's value into the text field and the
 * button states.
 */
package zenriria;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import vdi.Port1;
import vdi.Runnable1;

/**
 * Tool link panel used with the Reset tool.
 */
public class ResetLinkPanel extends LinkPanel
{

  public ResetLinkPanel( Runnable1 toolInstance,
                              SetupNotifier setupNotifier,
                              String portName,
                              boolean showLinkValue )
  {
    super( toolInstance, setupNotifier, portName, showLinkValue, "Tool" );
  }


  public void actionPerformed( ActionEvent e )
  {
    Object source = e.getSource();

    // Begin patch-config mode
    if( source == linkButton_ )
    {
      try
      {
        if( isPatching_ )
        {
          // A second press while already patching leaves patch mode instead of starting it again.
          quitLinking();
        }
        else
        {
          isPatching_ = true;
          // refresh enables the unlink button again only when the port holds a value.
          unLinkButton_.setEnabled( false );  // can't do both at once

          // Get set up to receive clicking by user
          setupNotifier_.fireNotification( SetupEvent.RESETABLE_TOOL_PATCH_MODE,
                                           this, portName_ );
        }
      }
      catch( Exception ex )
      {
        Logger.getLogger( LinkPanel.class.getName() ).log( Level.SEVERE, null, ex );
      }
    }

    // Remove any existing patch connection
    else if( source == unLinkButton_ )
    {
      try
      {
        setupNotifier_.fireNotification( SetupEvent.DELETE_RESETABLE_TOOL_PATCH,
                                         toolInstance_,
                                         portName_ );
      }
      catch( Exception ex )
      {
        Logger.getLogger( LinkPanel.class.getName() ).log( Level.SEVERE, null, ex );
      }
    }
  }

  public void quitLinking()
  {
    isPatching_ = false;

    // Listeners end patch handling first; refresh then shows the resulting link value.
    setupNotifier_.fireNotification( SetupEvent.RESETABLE_TOOL_EXIT_PATCH_MODE,
                                     this, portName_ );

    linkButton_.setSelected( false );

    refresh();
  }

  public void patchingComplete( Port1.Reference dstPortReference )
  {
    // intentionally blank
  }

  public void refresh()
  {
    // An empty port name skips the update entirely, so the buttons keep their earlier state.
    if( !portName_.isEmpty()  )
    {
      try
      {
        PropertyReference propRef = toolInstance_.getProperty( portName_ );

        // This runs before the value is read, so the button stays enabled even if the read throws
        // and the exception is swallowed.
        linkButton_.setEnabled( true );
        String text = propRef.getProperty().getValue().toString();
        if( text.isEmpty() )
        {
          linkSource_.setText( "" );
          unLinkButton_.setEnabled( false );
          isPatched_ = false;
        }
        else
        {
          linkSource_.setForeground( Color.BLACK );
          // For example, a value of "Tool A" is shown as "[Tool A]"; caret 0 keeps its start
          // visible.
          text = "[" + text + "]";
          linkSource_.setText( text );
          linkSource_.setCaretPosition( 0 );
          linkSource_.setForeground( Color.BLUE );
          unLinkButton_.setEnabled( true );
          isPatched_ = true;
        }
      }
      catch( Exception ex )
      {
        // Do nothing
      }
    }
  }
}
