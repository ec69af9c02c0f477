/*
 * Keeps a pair of text fields in step with one real-valued range port of a tool instance. start_
 * and end_ hold the last range read from or accepted by the port. updateControl copies a range
 * into them and into both fields, formatted with rangePattern_, and locks the fields while the
 * port is patched. writeToDevice parses both fields and sends the new range. On rejection it
 * restores the cached values through a modal message, and errorDisplayed_ blocks further writes
 * until that message is dismissed.
 */
package zenriria;

import common.ConsoleUtils;
import common.DisplayModalMessage;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.JTextField;

import vdcomm.WTRange1D;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTRange1D;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class PatchableRealRangeFields
{
    double start_;
    double end_;
    JTextField startTextField_;
    JTextField endTextField_;
	protected Color disabledTextColor_;
    /**
     * Holds the last value given to setEnabled. updateControl reapplies it once the port is no
     * longer patched, because patching forces the fields disabled.
     */
    private boolean cachedEnableState;
    /**
     * True while the range error message is open. writeToDevice sends nothing while it is set, and
     * the message's action listener clears it.
     */
    private boolean errorDisplayed_;
    
	protected String matchPattern_ = "###0.#";
	protected static final Color PATCH_COLOR = new Color( 95, 95, 191 );
    /**
     * Used both to parse the fields in writeToDevice and to format values into them; setPattern
     * replaces it.
     */
    protected String rangePattern_ = "###0.#";

	Runnable1 toolInstance_;
	String portName_;
    /**
     * Prefix of the keys in the map given to refresh(Hashtable): the tool's full name plus a
     * colon, or empty if the name lookup reports an error. For a tool named T1 and a port Range,
     * the key is T1:Range.
     */
    protected String fullToolName_;
    protected String rangeErrorMsg_;

    public PatchableRealRangeFields( Runnable1 toolInstance, String portName )
    {
        this( toolInstance, portName, Localizer.getString( "Invalid_Range" ) );
    }
    
    public PatchableRealRangeFields( Runnable1 toolInstance, String portName, String rangeErrorMsg )
    {
        toolInstance_ = toolInstance;
        portName_ = portName;
        rangeErrorMsg_ = rangeErrorMsg;
        // The fields start enabled, which matches this cached state.
        cachedEnableState = true;

     	ErrorTypeHolder eth = new ErrorTypeHolder();
		fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
		if( eth.value != ErrorType.kOk )
        {
			fullToolName_ = "";
		}
        startTextField_ = new JTextField();
        endTextField_ = new JTextField();
    }
    
    public JTextField getStartTextField()
    {
        return startTextField_;
    }
    
    public JTextField getEndTextField()
    {
        return endTextField_;
    }
    
    public double getStartValue()
    {
        return start_;
    }
    
    public double getEndValue()
    {
        return end_;
    }
    
    public void setEnabled( boolean bEnabled )
    {
        cachedEnableState = bEnabled;
        startTextField_.setEnabled( bEnabled );
        endTextField_.setEnabled( bEnabled );
    }
    
    public void setFont( Font font )
    {
        startTextField_.setFont( font );
        endTextField_.setFont( font );        
    }
    
    /**
     * Only the start field's size is returned; setPreferredSize gives both fields the same size.
     */
    public Dimension getPreferedSize()
    {
        return startTextField_.getPreferredSize();
    }
    
    public void setPreferredSize( Dimension prefSize )
    {
        startTextField_.setPreferredSize( prefSize );
        endTextField_.setPreferredSize( prefSize );        
    }
    
    public void setHorizontalAlignment( int alignment )
    {
        startTextField_.setHorizontalAlignment( alignment );
        endTextField_.setHorizontalAlignment( alignment );        
    }
    
    public void setToolInstance( Runnable1 toolInstance )
    {
        // The prefix is recomputed so that map lookups in refresh(Hashtable) use the new tool's
        // name.
        toolInstance_ = toolInstance;
		ErrorTypeHolder eth = new ErrorTypeHolder();
		fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth) + ":";
		if( eth.value != ErrorType.kOk )
        {
			fullToolName_ = "";
		}
    }    
    
    public void setToolTipText( String toolTip )
    {
        startTextField_.setToolTipText( toolTip );
        endTextField_.setToolTipText( toolTip );        
    }
    
    public void setVisible( boolean visable )
    {
        startTextField_.setVisible( visable );
        endTextField_.setVisible( visable );
    }
    
    public void addActionListener( ActionListener listener )
    {
        startTextField_.addActionListener( listener );
        endTextField_.addActionListener( listener );        
    }
    
    public void addFocusListener( FocusListener listener )
    {
        startTextField_.addFocusListener( listener );
        endTextField_.addFocusListener( listener );        
    }
    
    public void setPattern( String pattern )
    {
        rangePattern_ = pattern;        
    }
    
    public boolean isPatched()
    {
        // Reports false when the tool has no property for portName_.
        boolean patched = false;
		PropertyReference propRef = toolInstance_.getProperty( portName_ );
		if( propRef != null )
        {
			Port1 port = (Port1)propRef.getProperty();
			if( port.isPatched() )
            {
                patched = true;
            }
		}
        return patched;
    }
    
    public void refresh()
        throws NotGettableException
    {
		PropertyReference propRef = toolInstance_.getProperty( portName_ );        
        if(propRef != null)
        {
            Port1 port = (Port1)propRef.getProperty();
            VTRange1D vtRange = (VTRange1D)port.getValue();
            updateControl( vtRange, port );
        }
    }
    
    public void refresh(Hashtable portValues)
        throws NotGettableException
    {
    	// A null map falls back to reading the port directly.
    	if(portValues == null)
            refresh();
		else
		{
	        PropertyReference propRef = toolInstance_.getProperty(portName_);
	        if(propRef != null)
	        {
				Port1 port = (Port1)propRef.getProperty();
	            ErrorTypeHolder eth  = new ErrorTypeHolder();
	            WTRange1D wtRange = (WTRange1D)portValues.get(fullToolName_ + portName_);
                // A missing key gives a null wtRange; the port is then read directly.
                if( wtRange == null )
                {
                    refresh();
                    return;
                }
                VTRange1D vtRange = new VTRange1D(wtRange);
                updateControl( vtRange, port );
			}
		}
    }
    
    // Attempts to write the values in the fields to the device. Returns true if both
    // fields hold valid numbers. If the device rejects the range, the previous values
    // are restored and the error is displayed to the user.
    public boolean writeToDevice()
        throws NotSettableException, ClassCastException
    {
        boolean bValid = false;
        final ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
        // A null result marks that field's text as unparseable. Either null makes the whole write
        // invalid and leaves start_ and end_ unchanged.
        Number startNum = consoleUtils.formatTextToDecimal( portName_, startTextField_, 
                new Double(start_), rangePattern_ );
        Number endNum = consoleUtils.formatTextToDecimal( portName_, endTextField_, 
                new Double(end_), rangePattern_ );
        bValid = (startNum != null && endNum != null);
        if( bValid && !errorDisplayed_ )
        {   
            // These are saved so a rejected range can be undone. start_ and end_ are updated
            // before the write because the error handling compares end_ against prevEnd.
            final double prevStart = start_;
            final double prevEnd = end_;
            start_ = startNum.doubleValue();
            end_ = endNum.doubleValue();
            if( bValid )
            {
                PropertyReference propRef = toolInstance_.getProperty( portName_ );     
                if(propRef != null)
                {
                    try
                    {
                        WTRange1D wtRange = new WTRange1D( start_, end_ );
                        Port1 port = (Port1)propRef.getProperty();
                        port.setValue(new VTRange1D( wtRange ) );
                        // On success both fields are reformatted from the stored WTRange1D, so
                        // they show the accepted values in rangePattern_'s form.
                        startTextField_.setText(consoleUtils.formatDecimalToText(
                                wtRange.getStart(), rangePattern_));
                        endTextField_.setText(consoleUtils.formatDecimalToText(
                                wtRange.getEnd(), rangePattern_));
                    }
                    catch( Exception e )
                    {
                        if( !errorDisplayed_ )
                        {
                            errorDisplayed_ = true;
                            JTextField textField = startTextField_;
                            // The end field is refocused if the end value changed, otherwise the
                            // start field. For example, with a previous range of 0 to 10, entering
                            // 0 to 5 that the device rejects focuses the end field, and both
                            // fields show 0 and 10 again after the message is dismissed.
                            if( end_ != prevEnd )
                            {
                                textField = endTextField_;
                            }
                            final JTextField focusTextField = textField;
                            start_ = prevStart;
                            end_ = prevEnd;
                            DisplayModalMessage message = new DisplayModalMessage( rangeErrorMsg_, 
                                Localizer.getString( "Setup_Error_Title" ) );
                            message.addActionListener( new ActionListener()
                            {							 
                                public void actionPerformed( ActionEvent e )
                                {
                                    // Runs when the message is acknowledged. It re-enables writes
                                    // and puts the restored values back in the fields before
                                    // selecting the field to correct.
                                    errorDisplayed_ = false;
                                    startTextField_.setText(consoleUtils.formatDecimalToText(
                                        start_, rangePattern_));
                                    endTextField_.setText(consoleUtils.formatDecimalToText(
                                        end_, rangePattern_));
                                    focusTextField.selectAll();
                                    focusTextField.requestFocus();
                                }
                            } );
                            message.start();
                        }
                    }
                }
            }
        } 
        // The result reflects parsing only. It is still true when the port rejects the range, or
        // when a pending error message caused the write to be skipped.
        return bValid;   
    }
    
    void updateControl(VTRange1D vtRange, Port1 port )
    {
        ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
        // start_ and end_ are overwritten with the port's range, which discards any unsent text in
        // the fields.
        WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();
        start_ = wtRange.getStart();
        end_ = wtRange.getEnd();
        startTextField_.setText(consoleUtils.formatDecimalToText(
                wtRange.getStart(), rangePattern_));
        endTextField_.setText(consoleUtils.formatDecimalToText(
                wtRange.getEnd(), rangePattern_));
        if( port.isPatched() )
        {
            // Patched fields are disabled and shown in the patch color
            startTextField_.setEnabled(false);
            endTextField_.setEnabled(false);
            // The normal disabled color is captured only once, before the first override, so later
            // patches do not save the patch color in its place.
            if( disabledTextColor_ == null )
            {            
                disabledTextColor_ = startTextField_.getDisabledTextColor();
            }
            startTextField_.setDisabledTextColor( BaseSetupPanel.PATCH_COLOR );
            endTextField_.setDisabledTextColor( BaseSetupPanel.PATCH_COLOR );
        }
        else
        {
            startTextField_.setEnabled( startTextField_.isEnabled() );
            endTextField_.setEnabled( endTextField_.isEnabled() );
            // The original disabled color is restored only if one was captured during an earlier
            // patch.
            if( disabledTextColor_ != null )
            {   
                startTextField_.setDisabledTextColor(disabledTextColor_);
                endTextField_.setDisabledTextColor(disabledTextColor_);
            }
            // Once the port is unpatched, the caller's last setEnabled choice decides whether the
            // fields are enabled.
            startTextField_.setEnabled( cachedEnableState );
            endTextField_.setEnabled( cachedEnableState );
        }        
    }
    
}
