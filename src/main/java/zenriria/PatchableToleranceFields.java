/*
 * Binds three text fields, for the minus, nominal and plus parts, to one tolerance port of a tool
 * instance. Both refresh overloads pass the value to updateControl: the no-argument one reads the
 * port, and the table one prefers the entry under fullToolName_ plus portName_. updateControl
 * fills the fields and, for a patched port, disables them in the patch color, saving the earlier
 * disabled color in disabledTextColor_ for later restoring. writeToDevice parses the fields,
 * rejects a negative minus or plus, sends a VTTolerance to the port and rewrites the fields from
 * what was sent.
 */
package zenriria;

import common.ConsoleUtils;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.util.Hashtable;

import vdcomm.WTTolerance;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTTolerance;

import vdm.ErrorTypeHolder;

public class PatchableToleranceFields extends PatchableToleranceBase
{

     /**
      * When null, the fields show each tolerance part's own text; otherwise updateControl and
      * writeToDevice format the parts as doubles with this pattern.
      */
     String myTolerancePattern_ = null;  // used incase tolerance patterns exceed the default

     /**
      * PatchableToleranceFields constructor simply calls the base class constructor
      * @param toolInstance
      * @param portName
      */
     public PatchableToleranceFields(Runnable1 toolInstance, String portName)
     {
           super(toolInstance, portName);
     }
     /**
      * sets the pattern used for displaying the tolerance values instead of
      * the default text of the tolerance values
      * @param tolerancePattern 
      */
     public void setPattern( String tolerancePattern)
     {
          // Only the display changes, and only on the next updateControl or successful
          // writeToDevice; parsing in writeToDevice still uses tolerancePattern_.
          myTolerancePattern_ = tolerancePattern;
     }

     /**
     * sets enabled condition
     * @param bEnabled true if enabled
     */
     public void setEnabled(boolean bEnabled)
     {
          // The base call sets all three fields and cachedEnableState; the patch check below can
          // still turn an enable back into a disable.
          super.setEnabled(bEnabled);
          PropertyReference propRef = null;
          Port1 port = null;
          propRef = toolInstance_.getProperty( portName_);

            // if bEnabled false dont update color  but override and disable if patched 
            if ( bEnabled && ( propRef != null ))
            {

                 port = (Port1)(propRef.getProperty());
                   
                   if ( port.isPatched())
                   {
                         minusTextField_.setEnabled(false);
                         nominalTextField_.setEnabled(false);
                         plusTextField_.setEnabled(false);
                         // The original disabled color is captured once, before the patch color
                         // first replaces it, so the unpatched branch of updateControl can put it
                         // back.
                         if ( disabledTextColor_ == null)
                         {
                            disabledTextColor_ =  minusTextField_.getDisabledTextColor();
                         }
                         minusTextField_.setDisabledTextColor( BaseSetupPanel.PATCH_COLOR);
                         nominalTextField_.setDisabledTextColor( BaseSetupPanel.PATCH_COLOR);
                         plusTextField_.setDisabledTextColor( BaseSetupPanel.PATCH_COLOR);
                   }
               
            }

     }
     /**
      * refresh method for updating GUI component values from port property values
      */
     public void refresh () throws NotGettableException
     {
          PropertyReference propRef = null;
          Port1 port = null;
          VTTolerance vtTolerence = null;
          // A null reference leaves the fields showing their current text.
          propRef = toolInstance_.getProperty( portName_);

          if ( propRef != null )
          {
              port = (Port1)(propRef.getProperty());
              // The cast expects the port to hold a VTTolerance; any other value type throws
              // ClassCastException.
              vtTolerence = (VTTolerance) port.getValue();
              updateControl( vtTolerence, port);
               
          }
     }
     /**
      * Refresh for new setup windows - refresh GUI component values from portValues
      * @param portValues hashtable of portvalues
      */
     public void refresh( Hashtable portValues) throws NotGettableException
     {
          // With no table there is nothing to prefer, so the port is read directly.
          if (portValues == null)
          {
               refresh();
          }
          else
          {
               PropertyReference propRef = toolInstance_.getProperty( portName_);
               if ( propRef != null)
               {        
                    Port1 port = (Port1)(propRef.getProperty()); 
                    ErrorTypeHolder eth = new ErrorTypeHolder();                  
                    // A table without this key reads the port directly; the value is wrapped
                    // so updateControl handles both refresh paths the same way.
                    WTTolerance  wtTol = (WTTolerance)portValues.get(fullToolName_+portName_);                   
                    // Returning right after the direct read keeps a null value away from the
                    // VTTolerance constructor and updateControl.
                    if ( wtTol == null)
                    {
                         refresh();
                         return;
                    }
                    VTTolerance vtTol = new VTTolerance(wtTol);           
                    updateControl(vtTol, port);            
               }
          } 
     }
     /**
      * write to device method - writes tolerance values to device
      * @return true when successful
      */
     public boolean writeToDevice() throws NotSettableException, ClassCastException
     {
          boolean bValid = false;
          ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
          Number minusNum = null;
          Number nominalNum = null;
          Number plusNum = null;
          PropertyReference propRef = null;
          Port1 port = null;
          VTTolerance vtTol = null;

          // The last stored value and tolerancePattern_ go in with each field; a null result is
          // treated below as that field's text being unusable.
          minusNum = consoleUtils.formatTextToDecimal(portName_, minusTextField_, new Double(minus_), tolerancePattern_);
          nominalNum = consoleUtils.formatTextToDecimal(portName_, nominalTextField_, new Double(nominal_), tolerancePattern_);
          plusNum = consoleUtils.formatTextToDecimal(portName_, plusTextField_, new Double(plus_), tolerancePattern_);

          bValid = (minusNum != null) && (nominalNum != null) && (plusNum != null);

          if (bValid)
          {
               // Minus and plus must be zero or more, while nominal may take any sign; typing -0.5
               // into the minus field makes bValid false and nothing is sent to the port.
               bValid &= (minusNum.doubleValue() >= 0.0) && (plusNum.doubleValue() >= 0.0);

               // These fields are updated even when the sign check has just failed, so a rejected
               // entry such as -0.5 becomes the stored default for the next parse.
               minus_ = minusNum.doubleValue();
               nominal_ = nominalNum.doubleValue();
               plus_ = plusNum.doubleValue();
               if (bValid)
               {
                    propRef   = toolInstance_.getProperty( portName_);

                    if ( propRef != null) {
                         port = (Port1)(propRef.getProperty());
                         // The constructor takes plus first, then minus, then nominal, which is
                         // not the order the fields are laid out in.
                         vtTol = new VTTolerance(plus_, minus_, nominal_);
                         port.setValue(vtTol);
          
                         // Rewriting the fields from vtTol makes them show the value as sent,
                         // formatted, rather than the raw typed text.
                         if ( myTolerancePattern_ != null ) {

                              minusTextField_.setText( BaseSetupPanel.formatReal( vtTol.getMinusTol().getAsDouble(), myTolerancePattern_));
                              nominalTextField_.setText( BaseSetupPanel.formatReal( vtTol.getNominal().getAsDouble(), myTolerancePattern_));
                              plusTextField_.setText( BaseSetupPanel.formatReal( vtTol.getPlusTol().getAsDouble(), myTolerancePattern_));
                         } else {
       
                              minusTextField_.setText(vtTol.getMinusTol().get());
                              nominalTextField_.setText(vtTol.getNominal().get());
                              plusTextField_.setText(vtTol.getPlusTol().get());
                         }                        
                    }
               }
          }
          // True means all three fields parsed and passed the sign check; it is also true when the
          // port lookup gave null and nothing was sent.
          return bValid;
     }
     /**
      * updates the Gui component value based off of passed in port values
      * @param vtTol passed in tolerance
      * @param port device port representing this component
      */
     void updateControl( VTTolerance vtTol, Port1 port )
     {
          // With a pattern, each part's double is formatted; without one, its own text is shown
          // unchanged.
          if ( myTolerancePattern_ != null ) {

               minusTextField_.setText( BaseSetupPanel.formatReal( vtTol.getMinusTol().getAsDouble(), myTolerancePattern_));
               nominalTextField_.setText( BaseSetupPanel.formatReal( vtTol.getNominal().getAsDouble(), myTolerancePattern_));
               plusTextField_.setText( BaseSetupPanel.formatReal( vtTol.getPlusTol().getAsDouble(), myTolerancePattern_));
          } else {
       
               minusTextField_.setText(vtTol.getMinusTol().get());
               nominalTextField_.setText(vtTol.getNominal().get());
               plusTextField_.setText(vtTol.getPlusTol().get());
          }
          // A patched port disables all three fields whatever cachedEnableState holds, and shows
          // them in the patch color.
          if ( port.isPatched())
          {         
               minusTextField_.setEnabled(false);
               nominalTextField_.setEnabled(false);
               plusTextField_.setEnabled(false);
               if ( disabledTextColor_ == null)
               {
                disabledTextColor_ =  minusTextField_.getDisabledTextColor();
               }
              minusTextField_.setDisabledTextColor( BaseSetupPanel.PATCH_COLOR);
              nominalTextField_.setDisabledTextColor( BaseSetupPanel.PATCH_COLOR);
              plusTextField_.setDisabledTextColor( BaseSetupPanel.PATCH_COLOR);
          }
          else
          {
               //set old color (cached color)
               minusTextField_.setEnabled(minusTextField_.isEnabled());
               // Setting each field to its current state changes nothing, so fields disabled while
               // the port was patched stay disabled until setEnabled(true) is called.
               nominalTextField_.setEnabled(nominalTextField_.isEnabled());
               plusTextField_.setEnabled(plusTextField_.isEnabled());
               // The saved color exists only after a patched update or a patched setEnabled has
               // captured it; before that the fields' own disabled color is left alone.
               if ( disabledTextColor_  != null)
               {                        
                    minusTextField_.setDisabledTextColor( disabledTextColor_);
                    nominalTextField_.setDisabledTextColor( disabledTextColor_);
                    plusTextField_.setDisabledTextColor( disabledTextColor_);
               }
          
          }  
     }
}
