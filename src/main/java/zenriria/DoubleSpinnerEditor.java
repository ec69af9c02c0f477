/*
 * Spinner editor whose verifier accepts text only when the whole trimmed string parses as a single
 * double.
 */
package zenriria;

import java.util.Scanner;

import javax.swing.JSpinner;

public class DoubleSpinnerEditor extends NumericSpinnerEditor 
{

    public DoubleSpinnerEditor(JSpinner spinner, String decimalFormatPattern)
    {
        super(spinner, decimalFormatPattern);
    }
    
    protected NumericSpinnerVerifier GetVerifier()
    {
        return (new DoubleSpinnerVerifier());
    }

    public class DoubleSpinnerVerifier extends NumericSpinnerEditor.NumericSpinnerVerifier
    {

        public DoubleSpinnerVerifier()
        {
            super();
        }

        /**
         * The input is rejected if it does not start with a double, or if anything follows that
         * double.
         */
        protected boolean isNumber(String str)
        {
            Scanner sc = new Scanner(str.trim());
            if(!sc.hasNextDouble()) return false;
            sc.nextDouble();
            return !sc.hasNext();
          }
    }
}
