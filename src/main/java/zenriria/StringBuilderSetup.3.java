/*
 * Builds the setup panels that edit a string builder tool's boolean format strings, one port at a
 * time. setFormatString splits a format string into true and false texts (and, for lists, a
 * leading delimiter) and fills the fields. User edits go the other way: updateFormatStringAndRun
 * rebuilds the string, writes it to stringBuilderToolInstance_ under portName_ and calls
 * runAndUpdate. The settingFormatString_ flag is shared by the fill code and the event handlers,
 * so events fired while fields are filled are ignored. setFormatString must run before any user
 * edit, since it is what sets portName_.
 */
package zenriria;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import vdi.StringBuilderTool;

public class StringBuilderSetup extends BaseToolSetup
{
    /**
     * Dereferenced by both updateFormatStringAndRun overrides, so it must be non-null before any
     * user edit reaches them.
     */
    protected StringBuilderTool stringBuilderToolInstance_;

    class StringBuilderSetupPanel extends BaseSetupPanel
    {
        /**
         * Panels that edit the format settings of the string builder tool.
         */
        private class FormatConfigPanel extends JPanel
        {
            /**
             * Edits a format of the form "%<true text>%<false text>" with one text field for each
             * of the two values.
             */
            private class BooleanFormatPanel extends JPanel implements ActionListener, FocusListener 
            {
                /**
                 * True only while setFormatString is filling the fields; every handler returns
                 * early while it is set.
                 */
                boolean settingFormatString_;
                
                /**
                 * Key under which the rebuilt format string is written back to the tool; it stays
                 * null until setFormatString is called.
                 */
                String portName_;
                JLabel trueLabel_;
                JTextField trueText_;
                JLabel falseLabel_;
                JTextField falseText_;
                
                private BooleanFormatPanel() 
                {
                    this(Localizer.getString( "StringBuilderSetup_ConfigBool_Label" ));
                }
                
                /**
                 * The border title comes from the caller, so the list subclass can reuse this
                 * layout under its own heading.
                 */
                private BooleanFormatPanel( String borderText )
                {
                    setLayout( new BorderLayout() );
                    
                    Font borderPlainFont = getFont();
                    // When the system font is not used, the border title gets the same plain font
                    // as the fields below.
                    if( !ToolSetupSupport.useSystemFont() )
                    {
                        borderPlainFont = BaseSetupPanel.PLAIN_FONT;
                    }
                                    
                    // The inner empty border has zero insets, so only the etched titled border
                    // takes space.
                    CompoundBorder border = BorderFactory.createCompoundBorder(
                            BorderFactory.createTitledBorder(
                                    BorderFactory.createEtchedBorder(),
                                    borderText,
                                    TitledBorder.LEFT,
                                    TitledBorder.TOP,
                                    borderPlainFont,
                                    Color.BLACK ),
                            new EmptyBorder( 0, 0, 0, 0 ) );
                    setBorder( border );
                    
                    trueLabel_ = new JLabel( Localizer.getString( "True" ) + ":" );
                    trueText_ = new JTextField();
                    // Both listeners are added so an edit is committed either by pressing Enter or
                    // by leaving the field.
                    trueText_.addActionListener( this );
                    trueText_.addFocusListener( this );                
                    falseLabel_ = new JLabel( Localizer.getString( "False" ) + ":" );
                    falseText_ = new JTextField();
                    falseText_.addActionListener( this );
                    falseText_.addFocusListener( this );
                    
                    // With the plain font every label and field is fixed at 50x20, and the panel
                    // is 200 wide while keeping its current preferred height. With the system font
                    // they are 75 wide and keep their natural heights.
                    if( !ToolSetupSupport.useSystemFont() )
                    {
                        setPreferredSize( new Dimension( 200, getPreferredSize().height ) );
                        trueLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
                        trueText_.setFont( BaseSetupPanel.PLAIN_FONT );
                        falseLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
                        falseText_.setFont( BaseSetupPanel.PLAIN_FONT );
                        trueLabel_.setPreferredSize( new Dimension( 50, 20 ) );
                        falseLabel_.setPreferredSize( new Dimension( 50, 20 ) );
                        trueText_.setPreferredSize( new Dimension( 50, 20 ) );
                        falseText_.setPreferredSize( new Dimension( 50, 20 ) );
                    }
                    else
                    {
                        trueLabel_.setPreferredSize( new Dimension( 75, trueLabel_.getPreferredSize().height ) );
                        falseLabel_.setPreferredSize( new Dimension( 75, falseLabel_.getPreferredSize().height ) );
                        trueText_.setPreferredSize( new Dimension( 75, trueText_.getPreferredSize().height ) );
                        falseText_.setPreferredSize( new Dimension( 75, falseText_.getPreferredSize().height ) );
                    }

                    // A 2x2 grid with labels in column 0 and fields in column 1, each with a 5
                    // pixel bottom inset. Zero weights and no fill keep the preferred sizes.
                    // Placing it WEST leaves CENTER free for the list subclass.
                    JPanel contentsWest = new JPanel();
                    contentsWest.setLayout( new GridBagLayout() );
                    contentsWest.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
                    contentsWest.add( trueLabel_, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
                    contentsWest.add( trueText_, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
                    contentsWest.add( falseLabel_, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
                    contentsWest.add( falseText_, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
                    add( contentsWest, BorderLayout.WEST );
                }
                
                /**
                 * Prev is restored rather than cleared because the list subclass calls this with
                 * the flag already set, and the flag has to stay set until that outer call
                 * returns.
                 */
                void setFormatString( String portName, String formatStr )
                {
                    // NOTE: When this method is called, it will set all field
                    // values.  That results in lots of edit events.  To prevent
                    // extra calls to actually update the tool, the settingFormatString_
                    // flag is set.  The action and focus handlers test this
                    // flag and do not actually update anything if the flag is set,
                    // avoiding extra update processing for each UI component change
                    // in this method.
                    boolean prev = settingFormatString_;
                    settingFormatString_ = true;
                    
                    portName_ = portName;
                    // These are used when the format string has fewer than two "%", so the fields
                    // always end up holding some text.
                    String tStr = "True";
                    String fStr = "False";
                    // Text before the first "%" is ignored. For "%Yes%No", pos1 is 0 and pos2 is
                    // 4, giving "Yes" and "No". For "%Yes%No%x" the false text is "No%x", since
                    // everything after the second "%" is kept.
                    int pos1 = formatStr.indexOf( "%" );
                    int pos2 = formatStr.indexOf( "%", pos1+1 );
                    // pos2 can only be non-negative if pos1 found a "%" first. With no "%", or
                    // with only one, both fields get the defaults.
                    if( pos2 >= 0 )
                    {
                        tStr = formatStr.substring( pos1+1, pos2 );
                        fStr = formatStr.substring( pos2+1 );
                    }
                    trueText_.setText( tStr );
                    falseText_.setText( fStr );
                    
                    settingFormatString_ = prev;
                }
                
                /**
                 * Does the reverse of setFormatString's parse: fields "Yes" and "No" give
                 * "%Yes%No". The tool is updated before runAndUpdate is called, so the run sees
                 * the new string.
                 */
                void updateFormatStringAndRun()
                {
                    StringBuilder sb = new StringBuilder( "%" );
                    sb.append( trueText_.getText() );
                    sb.append( "%" );
                    sb.append( falseText_.getText() );
                    stringBuilderToolInstance_.setFormatString( portName_, sb.toString() );
                    runAndUpdate();
                }
                
                @Override
                public void focusGained( FocusEvent e )
                {
                    // Do Nothing
                }

                @Override
                public void focusLost( FocusEvent e )
                {
                    // Without this check, each setText in setFormatString could write a
                    // half-filled format back to the tool and start a run.
                    if( settingFormatString_ )
                    {
                        // This event was probably fired in response to
                        // calls to update UI components to new settings.
                        // Do not care about that, only user initiated
                        // updates.
                        return;
                    }
                    
                    // The listener is registered only on the two text fields. Each focus loss
                    // rewrites the format and reruns, even if the text did not change.
                    if( e.getSource() == trueText_
                     || e.getSource() == falseText_ )
                    {
                        updateFormatStringAndRun();
                    }
                }

                /**
                 * Fired when Enter is pressed in either text field.
                 */
                @Override
                public void actionPerformed( ActionEvent e )
                {
                    if( settingFormatString_ )
                    {
                        // This event was probably fired in response to
                        // calls to update UI components to new settings.
                        // Do not care about that, only user initiated
                        // updates.
                        return;
                    }
                    
                    if( e.getSource() == trueText_
                     || e.getSource() == falseText_ )
                    {
                        updateFormatStringAndRun();
                    }
                }
            }
                    
            /**
             * Edits a list format: a delimiter, then "%", then a boolean format. The delimiter is
             * edited in a ListItemDelimPanel, which reports changes back through
             * listDelimiterChange.
             */
            private class BooleanListFormatPanel extends BooleanFormatPanel implements ListItemDelimPanelListener
            {
                /**
                 * Seeds the StringBuilder in updateFormatStringAndRun, so it must be set by
                 * setFormatString or listDelimiterChange before that runs.
                 */
                String listDelimiter_;
                private ListItemDelimPanel listDelimPanel_;
                private BooleanListFormatPanel( )
                {
                    // The superclass puts the true and false fields in WEST, and the delimiter
                    // panel takes CENTER.
                    super( Localizer.getString( "StringBuilderSetup_ConfigBoolList_Label" ) );
                    listDelimPanel_ = new ListItemDelimPanel( this );
                    add( listDelimPanel_, BorderLayout.CENTER );
                }
                
                @Override
                void setFormatString( String portName, String formatStr )
                {
                    // NOTE: When this method is called, it will set all field
                    // values.  That results in lots of edit events.  To prevent
                    // extra calls to actually update the tool, the settingFormatString_
                    // flag is set.  The action and focus handlers test this
                    // flag and do not actually update anything if the flag is set,
                    // avoiding extra update processing for each UI component change
                    // in this method.
                    boolean prev = settingFormatString_;
                    settingFormatString_ = true;
                    
                    // For ",%%Yes%No", begIndex is 1, so the delimiter is "," and "%Yes%No" goes
                    // to the superclass, which yields "Yes" and "No". With no "%", the delimiter
                    // is empty and the superclass falls back to its defaults.
                    int begIndex = formatStr.indexOf( "%" );
                    if( begIndex >= 0 )
                    {
                        listDelimiter_ = formatStr.substring( 0, begIndex );
                        formatStr = formatStr.substring( begIndex+1 );
                    }
                    else
                    {
                        listDelimiter_ = "";
                    }
                    // The flag is already set here, so a listDelimiterChange callback fired by
                    // this call does not write anything back.
                    listDelimPanel_.setListDelimiter( listDelimiter_ );
                    super.setFormatString( portName, formatStr );
                    
                    settingFormatString_ = prev;
                }
                
                @Override
                void updateFormatStringAndRun()
                {
                    // Delimiter ",", "Yes" and "No" give ",%%Yes%No", the same form
                    // setFormatString parses. The first "%" ends the delimiter and the second
                    // starts the boolean format.
                    StringBuilder sb = new StringBuilder( listDelimiter_ );
                    sb.append( "%" );
                    sb.append( "%" );
                    sb.append( trueText_.getText() );
                    sb.append( "%" );
                    sb.append( falseText_.getText() );
                    stringBuilderToolInstance_.setFormatString( portName_, sb.toString() );
                    runAndUpdate();
                }

                @Override
                public void listDelimiterChange( String delimiter )
                {
                    // Delimiter changes made while the fields are being filled are dropped.
                    // Changes made by the user are stored and then written back to the tool right
                    // away.
                    if( !settingFormatString_ )
                    {
                        listDelimiter_ = delimiter;
                        updateFormatStringAndRun();
                    }
                }

            }
        }
    }
}
