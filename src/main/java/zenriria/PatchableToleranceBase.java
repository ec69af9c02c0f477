package zenriria;

import framework.NotGettableException;
import framework.NotSettableException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

import vdi.Runnable1;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * This class is used to make Tolerance components as groups of three JText fields
 */
public class PatchableToleranceBase {
	// data fields for patchable Tolerance
	double minus_;
	/**
	 * Last accepted values for the three fields; they are the fallbacks passed to
	 * formatTextToDecimal when parsing.
	 */
	double nominal_;
	double plus_;

	// Fields for Tolerance Controls
	JTextField minusTextField_;
	JTextField nominalTextField_;
	JTextField plusTextField_;
	protected Color disabledTextColor_;
	/**
	 * Caller's requested enable state; starts true to match newly created fields.
	 */
	protected boolean cachedEnableState = true;
	/**
	 * The "###0.#" pattern gives at most one decimal place, e.g. 12.34 shows as 12.3.
	 */
	protected String matchPattern_ = "###0.#";
	protected static final Color PATCH_COLOR = new Color(95, 95, 191);
	protected String tolerancePattern_ = "###0.#";
	/**
	 * Tolerance triple (minus, nominal, plus) shown as three separate text fields that are handled
	 * as one control; this class is not a component itself.
	 */
	Runnable1 toolInstance_;
	String portName_;
	protected String fullToolName_;

	/**
	 * Specific use PatchableToleranceBase constructor
	 * 
	 * @param toolInstance
	 *            pointer to tool instance
	 * @param portName
	 *            name of port
	 */
	public PatchableToleranceBase(Runnable1 toolInstance, String portName) {
		toolInstance_ = toolInstance;
		portName_ = portName;
		minusTextField_ = new JTextField();
		nominalTextField_ = new JTextField();
		plusTextField_ = new JTextField();

		ErrorTypeHolder eth = new ErrorTypeHolder();
		// The tool name plus a colon prefixes port-table keys; any lookup error leaves the prefix
		// empty.
		fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth)+ ":" ;
		if ( eth.value != ErrorType.kOk )
			fullToolName_ = "";
	}
	/**
	 * Gets minus text field
	 * @return minus text field
	 */
	public JTextField getMinusTextField() {
		return minusTextField_;
	}
	/**
	 * gets nominal text field 
	 * @return nominal text field
	 */
	public JTextField getNominalTextField() {
		return nominalTextField_;
	}
	/**
	 * gets the plus text field
	 * @return plus text field
	 */
	public JTextField getPlusTextField() {
		return plusTextField_;
	}
	/**
	 * sets enabled for the three JtextFields
	 * @param bEnabled true if enabled
	 */
	public void setEnabled(boolean bEnabled) {
		minusTextField_.setEnabled(bEnabled);
		nominalTextField_.setEnabled(bEnabled);
		plusTextField_.setEnabled(bEnabled);
		// Cached after the fields are updated; subclasses may then override the fields for a
		// patched port.
		cachedEnableState = bEnabled;
	}
	/**
	 * sets the font to be used in all 3 text fields 
	 * @param font
	 */
	public void setFont(Font font) {
		minusTextField_.setFont(font);
		nominalTextField_.setFont(font);
		plusTextField_.setFont(font);
	}
	/**
	 * Sets preferred dims of all 3 text fields
	 * @param prefSize dimensions of preferedSize
	 */
	public void setPreferredSize(Dimension prefSize) {
		minusTextField_.setPreferredSize(prefSize);
		nominalTextField_.setPreferredSize(prefSize);
		plusTextField_.setPreferredSize(prefSize);
	}
	/**
	* sets horizontal alignment of all 3 textfields
	* @param alignment
	*/
	public void setHorizontalAlignment(int alignment) {
		minusTextField_.setHorizontalAlignment(alignment);
		nominalTextField_.setHorizontalAlignment(alignment);
		plusTextField_.setHorizontalAlignment(alignment);
	}
	/**
	* for new cal utils
	* @param toolInstance ptr (reference) to caltool
	*/
	public void setToolInstance(Runnable1 toolInstance)
	{
		toolInstance_ = toolInstance;
		ErrorTypeHolder eth = new ErrorTypeHolder();
		// Recomputed because the key prefix depends on the tool.
		fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(eth)+ ":" ;
		if ( eth.value != ErrorType.kOk )
			fullToolName_ = "";
	}
	/**
	 * sets tool tip text for all 3 text fields
	 * @param toolTip string referece to toolttip string 
	 */
	public void setToolTipText(String toolTip) {
		minusTextField_.setToolTipText(toolTip);
		nominalTextField_.setToolTipText(toolTip);
		plusTextField_.setToolTipText(toolTip);
	}
	/**
	 * sets all 3 fields visible
	 * @param visable true if field is visible
	 */
	public void setVisible(boolean visable) {
		minusTextField_.setVisible(visable);
		nominalTextField_.setVisible(visable);
		plusTextField_.setVisible(visable);
	}
	/**
	 * sets a common action listener to all 3 fields
	 * @param listener for action events
	 */
	public void addActionListener(ActionListener listener) {
		// The same listener is added to all three fields, so it fires for an edit in any of them.
		minusTextField_.addActionListener(listener);
		nominalTextField_.addActionListener(listener);
		plusTextField_.addActionListener(listener);
	}
	/**
	* sets a common focus listener to all 3 fields
	* @param listener for focus events
	*/
	public void addFocusListener(FocusListener listener) {
		minusTextField_.addFocusListener(listener);
		nominalTextField_.addFocusListener(listener);
		plusTextField_.addFocusListener(listener);
	}
    /**
     * default refresh method; does nothing
     */
	public void refresh() throws NotGettableException {
	}
    /**
     * default write method; writes nothing and returns false
     */
	public boolean writeToDevice() throws NotSettableException,
			ClassCastException {
		// False means nothing was written; subclasses return true only after a valid write.
		return false;
	}
}
