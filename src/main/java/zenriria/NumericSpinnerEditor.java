/*
 * Replaces the default text field of a JSpinner.NumberEditor with one that checks its text on
 * commit and on focus loss. When the text is not a number, or lies outside the spinner model's
 * minimum and maximum, the field shows a modal error and reverts to its last committed value.
 * Subclasses supply the verifier through GetVerifier, which also fixes the number test through
 * isNumber. The constructor reuses the original field's formatter factory and copies the listener
 * wiring that JSpinner uses, so accepted values still reach the spinner.
 */
package zenriria;

import common.DisplayModalMessage;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;

public abstract class NumericSpinnerEditor extends JSpinner.NumberEditor
{

	public abstract class NumericSpinnerVerifier
	{
		protected NumericSpinnerVerifier() {}
		
		/**
		 * The range is checked only when the number test passes, so the user sees at most one
		 * error dialog per call. Each call with bad text opens a new dialog.
		 */
		public boolean verify(String inputText, JSpinner argSpinner) 
		{
			boolean res = true;
			String errorMessage = "";
			if(!isNumber(inputText)){
				errorMessage = Localizer.getString("Number_Parse_Error_Message") ;
				res = false;
			} else if(!isInLimits(inputText, argSpinner)){
				errorMessage = Localizer.getString("Number_Range_Error_Message");
				res = false;
			}
			if(!res){
				DisplayModalMessage message = new DisplayModalMessage(errorMessage, Localizer.getString("Error_Title"));
				message.start();
			}


			return res;
		}
		

		protected abstract boolean isNumber(String inputText);
		
		/**
		 * Parses with Float.parseFloat rather than the display pattern and compares as float. For
		 * example, with min 0 and max 10, "12.5" parses to 12.5, which is above 10, so the result
		 * is false. Empty text also gives false.
		 */
		protected boolean isInLimits(String text, JSpinner argSpinner)
		{
			if(text.isEmpty()) return false;
			Float inputNumber;
			try{	inputNumber = Float.parseFloat(text);	
			}catch (NumberFormatException e){	return false;	} 
			float max = ((Number) ((SpinnerNumberModel) argSpinner.getModel()).getMaximum()).floatValue();
			float min = ((Number) ((SpinnerNumberModel) argSpinner.getModel()).getMinimum()).floatValue();
			return inputNumber >= min && inputNumber <= max;

		}
	}

	public class NumericSpinnerFormattedTextField extends JFormattedTextField implements FocusListener
	{


		protected JSpinner internalSpinner_;
		protected NumericSpinnerVerifier verifier_;
		public NumericSpinnerFormattedTextField(JSpinner argSpinner, NumericSpinnerVerifier argVerifier) 
		{
			internalSpinner_ = argSpinner;
			verifier_ =argVerifier; 
			this.addFocusListener(this);
		}
		

		/**
		 * When verification fails, the text reverts and a ParseException is thrown, so
		 * super.commitEdit never runs and the value is left unchanged.
		 */
		@Override
		public void commitEdit() throws ParseException
		{
			if(!verifyInput()){
				// Make sure we return to the internal value
				this.revertText();
				throw new ParseException("", 0);
			}
			super.commitEdit();
		}
		
		@Override
		public void invalidEdit()
		{
			// Make sure we return to the internal value
			this.revertText();
			super.invalidEdit();
		}
		
		@Override
		public void focusGained(FocusEvent e) {}

		/**
		 * Losing focus with bad text reverts it through invalidEdit, and verify also shows the
		 * error dialog.
		 */
		@Override
		public void focusLost(FocusEvent e)
		{
			if(!verifyInput())
				invalidEdit();
			// else the value is already in the internal value	
		}
		
		/**
		 * The restored text is the value's toString, not text formatted by the decimal pattern.
		 * With no committed value, the text is left as it is.
		 */
		protected void revertText()
		{
			// Make sure we return to the internal value
			Object oValue = this.getValue();
			if(oValue == null)
				return;
			Number value = (Number)this.getValue();
			this.setText(value.toString());
		}
		
		public boolean verifyInput()
		{
			return verifier_.verify(
					this.getText(), 
					internalSpinner_
					);
		}
	}

	public NumericSpinnerEditor(JSpinner spinner, String decimalFormatPattern) 
	{
		super(spinner, decimalFormatPattern);
		
		final JFormattedTextField textField = getTextField();
		// The default field is removed here and its replacement is added back at index 0 at the
		// end.
		this.remove(textField);
			
		final SpinnerNumberModel model = (SpinnerNumberModel)spinner.getModel();
		
		final DefaultFormatterFactory factory = (DefaultFormatterFactory)textField.getFormatterFactory();
		final NumericSpinnerFormattedTextField newTextFlied = new NumericSpinnerFormattedTextField(spinner, GetVerifier());
		

		newTextFlied.setEditable(true);
		newTextFlied.setFormatterFactory(factory);
		newTextFlied.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// This has to be set the same way JSpinner itself does it in  JSpinner.ModelListener
		newTextFlied.addPropertyChangeListener(this);

		newTextFlied.setInheritsPopupMenu(true);
		
		try {
			// Columns fit the longer formatted bound. With pattern "###0", a min of -100 and a max
			// of 50 give "-100" and "50", so the field gets 4 columns.
			String maxString = factory.getFormatter(newTextFlied).valueToString(model.getMinimum());
			String minString = factory.getFormatter(newTextFlied).valueToString(model.getMaximum());
		
			newTextFlied.setColumns(Math.max(maxString.length(), minString.length()));
		
			Object currSpinnerValue = spinner.getValue();
			if(currSpinnerValue != null)
				newTextFlied.setValue(currSpinnerValue);
		} catch (ParseException e) {
			// keep the default columns and value
		}
			
		add(newTextFlied, 0);
	}


	/**
	 * This is called from the constructor before any subclass field initializers have run, so an
	 * implementation must not depend on subclass instance fields. The verifier is an inner class,
	 * so it needs an enclosing editor instance.
	 */
	protected abstract NumericSpinnerVerifier GetVerifier();
}
