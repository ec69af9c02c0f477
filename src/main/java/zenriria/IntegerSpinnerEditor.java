package zenriria;

import java.util.Scanner;

import javax.swing.JSpinner;

/**
 * Spinner editor that accepts only whole base-10 integers.
 */
public class IntegerSpinnerEditor extends 
                        NumericSpinnerEditor 
{
   public IntegerSpinnerEditor(JSpinner spinner, String decimalFormatPattern)
   {
       super(spinner, decimalFormatPattern);
   }
   
   protected NumericSpinnerEditor.NumericSpinnerVerifier GetVerifier()
   {
       return new IntegerSpinnerVerifier();
   }
   
   public class IntegerSpinnerVerifier extends NumericSpinnerEditor.NumericSpinnerVerifier
   {
       
       public IntegerSpinnerVerifier()
       {
           super();           
       }
       
       /**
        * True only when the trimmed text is exactly one base-10 int, e.g. "12" passes, "12 3",
        * "1.5" and values beyond int range fail.
        */
       protected boolean isNumber(String text) 
       {
       Scanner sc = new Scanner(text.trim());

           if (!sc.hasNextInt(10)) 
           {
               // We don't have an integer.
               return false;
           }
           // Try to get the value - this will move the 
           // scanner to the next input so if we don't see 
           // a 'hasNext" then there is no more data
           sc.nextInt(10);
           
           // Any token after the integer means extra input, so it is rejected.
           return !sc.hasNext();
       } 
   };
    
}
