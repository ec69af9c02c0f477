/*
 * Builds the setup screen for a tool whose input ports are laid out at start addresses derived
 * from a user data offset. The screen has three cards (general, inputs, display), and the setup
 * chunk records which card is on top. The inputs card is a JTable whose model mirrors the tool's
 * settable input ports. Each edit in the table goes through the same path: it is written to the
 * tool, then runAndUpdate runs the tool and either rebuilds the rows or refreshes their values.
 * List ports can be expanded into read-only element rows placed directly after their parent. The
 * flags linkingRow_, isLinkingPort_ and errorDisplayed_ tie the table's editors to the setup
 * notifier's patch events and to error reporting.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import common.ConsoleUtils;

import framework.NotGettableException;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import vdcomm.EtherNetIPWriteAssemblyTool;
import vdcomm.PortDescription;
import vdcomm.Tool;

import vdi.EthernetIPWriteAssemblyTool;
import vdi.Port1;
import vdi.Runnable1;
import vdi.ToolSetupChunk;
import vdi.VDIMutableValueType;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTBoolean;
import vdi.VTBooleanList;
import vdi.VTInteger;
import vdi.VTIntegerList;
import vdi.VTPortAddress;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTString;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Setup object that owns the typed tool reference, the legal data types and the row being linked.
 * The nested EtherNetIPWriteSetupPanel does the UI work and reads these fields directly, so they
 * must be set before the panel is built.
 */
public class EtherNetIPWriteSetup extends BaseToolSetup
{
	/**
	 * Typed view of the tool. Both setToolInstance overrides assign it, so the outer object and
	 * every nested panel always read the same instance.
	 */
	protected EthernetIPWriteAssemblyTool eipWriteToolInstance_;
	/**
	 * Index of the row whose link button started a link, or -1 when none. ButtonPanelEditor
	 * refuses to open any other row while the table is linking, and event types 1 and 16 reset it.
	 */
	private int linkingRow_;
	/**
	 * Allowed data types fetched from the tool. Every InputPort built from a tool port shares this
	 * array, and the type combo boxes list its entries. It stays null until a non-null tool is
	 * supplied.
	 */
	private DataType[] legalTypes_;
	
//  Static Constants
	private static final int TABLE_HEIGHT = 240;
	
	/**
	 * Column indexes of the table model. getValueAt, isCellEditable, the editors and the
	 * column-model wiring all switch on these values, so the order must stay in step with them.
	 * NUMBER_OF_COLUMNS is the count returned by getColumnCount.
	 */
	private static final int DELETE_PORT_ICON_COL = 0;
	private static final int STARTADDR_COL = 1;
	private static final int NAME_COL = 2;
	private static final int TYPE_COL = 3;
	private static final int DELETE_LINK_ICON_COL = 4;
	private static final int LINK_ICON_COL = 5;
	private static final int LISTSIZE_COL = 6;
	private static final int SHOWLIST_COL = 7;
	private static final int STRINGLENGTH_COL = 8;
	private static final int VALUE_COL = 9;
	private static final int NUMBER_OF_COLUMNS = 10;
	
	/**
	 * Button names. The editors decide which action to run by comparing AbstractButton.getName()
	 * with these strings, so every button placed in a button cell must carry one of them.
	 * BLANK_BUTTON fills a slot where no action applies.
	 */
	private static final String REMOVE_PORT_BUTTON = "RemovePortButton";
	private static final String REMOVE_LINK_BUTTON = "RemoveLinkButton";
	private static final String LINK_PORT_BUTTON = "LinkPortButton";
	private static final String SHOW_LIST_BUTTON = "ShowListButton";
	private static final String BLANK_BUTTON = "BlankButton";
	
	/**
	 * Pixel width of one button slot. ButtonPanelRenderer divides the panel width by it to find
	 * the number of slots, and every button column uses it as its preferred width.
	 */
	private static final int BUTTON_WIDTH = 17;
	
	// Column Widths
	private int startAddressColMinWidth_ = 28;
	/**
	 * These minimum widths are instance fields because the InputPortTable constructor raises each
	 * one to the measured width of its localized header words. For example, a header word
	 * measuring 80 px lifts nameColMinWidth_ from 65 to 80.
	 */
	private int nameColMinWidth_ = 65;
	private int typeColMinWidth_ = 85;
	private int linkColMinWidth_ = 34;  
	private int listSizeColMinWidth_ = 28;
	private int stringLengthMinWidth_ = 50;
	private int valueMinWidth_ = 123;
	
	
//	Colors
	private static final Color TABLE_FOREGROUND_COLOR = Color.BLACK;
	private static final Color TABLE_BACKGROUND_COLOR = Color.WHITE;
	private static final Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
	/**
	 * Selected rows use TABLE_SEL_BACKGROUND_COLOR for their fill and a 1 px
	 * TABLE_SEL_BORDER_COLOR line as their outline.
	 */
	private static final Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
	private static final Color TABLE_SEL_BORDER_COLOR = new Color(63,63,127);
	/**
	 * Text colors for ports whose Port1 reports isPatched(), with a lighter variant for selected
	 * rows.
	 */
	private static final Color LINKED_TEXT_COLOR = new Color(95, 95, 191);
	private static final Color LINKED_SEL_TEXT_COLOR = new Color(223,223,255);
	
	
//	Constructor _______________________________________________________
	
	protected EtherNetIPWriteSetup( EthernetIPWriteAssemblyTool tool, SetupNotifier setupNotifier)
	{
		// linkingRow_ starts at -1, meaning no row is being linked.
		super( tool, setupNotifier );
		linkingRow_ = -1;
		
		// This field must be set before the setup panel is built, because the panel's constructor
		// passes eipWriteToolInstance_ to the image and general panels.
		eipWriteToolInstance_ = tool; 
		// With a null tool, legalTypes_ stays null until setToolInstance receives a tool.
		if (eipWriteToolInstance_ != null)
			legalTypes_ = eipWriteToolInstance_.getLegalDataTypes();
		infoPanel_ = new InfoPanel(tool, setupNotifier, "Empty_Setup_Information", null, 
				                                            "Empty_Setup_Information", null);
		// The setup panel is built last because it reads the outer fields assigned just above.
		setupPanel_ = new EtherNetIPWriteSetupPanel(tool, setupNotifier);
	}
	
	@Override
	protected void setToolInstance(Runnable1 toolInstance)
	{
		// The typed reference is stored before the base class sees the new instance. legalTypes_
		// is refreshed so that rows built later list the new tool's types.
		eipWriteToolInstance_ = (EthernetIPWriteAssemblyTool)toolInstance;
		super.setToolInstance(toolInstance);
		if (eipWriteToolInstance_ != null)
			legalTypes_ = eipWriteToolInstance_.getLegalDataTypes();
	}
	
	/**
	 * Returns its argument unchanged. DisplayPanel passes the output it creates through this
	 * method.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput( ToolSetupSupport.ToolOutput toolOutput ) {
		return toolOutput;
	}
	
	@Override
	void enterToolSetup() 
	{
		// A fresh chunk is filled from the tool on every entry. Its setup ordinal picks the top
		// card before the base entry logic runs.
		toolSetupChunk_ = new ToolSetupChunk();
		eipWriteToolInstance_.readToolSetupChunk(toolSetupChunk_);
		
		(
		(EtherNetIPWriteSetupPanel)setupPanel_
		).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		
		super.enterToolSetup();
	}
	
	@Override
	void exitToolSetup() 
	{	
		// After the base exit, the ordinal of the current top card is stored in the chunk that
		// enterToolSetup read, and the chunk is written back to the tool. This method therefore
		// relies on enterToolSetup having created toolSetupChunk_.
		super.exitToolSetup();
		
		toolSetupChunk_.setSetupOrdinal(
			(
			(EtherNetIPWriteSetupPanel)setupPanel_
			).getSetupOrdinal()
		);
		
		eipWriteToolInstance_.writeToolSetupChunk(toolSetupChunk_);
	}
	
//	Event Handler _____________________________________________________
	@Override
	public void eventOccurred( SetupEvent event ) {
		// Handles setup events by their type number. Types not listed here set handled to false
		// and go to the base handler.
		EtherNetIPWriteSetupPanel setupPanel = (EtherNetIPWriteSetupPanel)setupPanel_;
		boolean handled = true;
		
		switch (event.getType()) {
			// Type 0 disables the card buttons and the inputs card's controls until type 1
			// arrives.
			case 0 :
				setupPanel.enterPatchMode();
				break;
				
			case 1 :
				// linkingRow_ is cleared before the controls are re-enabled, so ButtonPanelEditor
				// no longer restricts editing to one row.
				linkingRow_ = -1;
				setupPanel.exitPatchMode();
				break;
				
			case 2 :
				// Type 2 is consumed here: handled stays true, so the base handler never sees it.
				break;
				
			case 16 :	
				// Type 16 ends a pending link with cancelling set to true, so finishLinkingPort
				// sends no notification back to the notifier.
				if (setupPanel.isLinkingPort_)
					setupPanel.finishLinkingPort(true);
				linkingRow_ = -1;
				break;
				
			default :
			{
				handled = false;
				break;
			}
		}
			
		// Only unhandled types reach the base class. A type handled above therefore never gets the
		// base behavior.
		if (!handled) {
			super.eventOccurred(event);
		}
	}

	/**
	 * Card panel for this tool. It holds the input table and its model, and tracks linking state:
	 * isLinkingPort_ and portBeingLinked_ here, and isLinking_ on the table.
	 */
	class EtherNetIPWriteSetupPanel extends BaseSetupPanel
	{
		/**
		 * Reset on every enterPanel, so DisplayPanel.enterPanel refreshes its table once after
		 * each entry.
		 */
		private boolean displaySetupInitialized_;
		
		private GeneralPanel generalPanel_;
		private DynamicInputsPanel dynamicInputsPanel_;
		private DisplayPanel displayPanel_;
		InputPortTable inputPortTable_;
		InputPortTableModel inputPortTableModel_;
		/**
		 * Port1 chosen by handleLink. patchingComplete gives it a patch source, and
		 * finishLinkingPort sets it back to null.
		 */
		private Port1 portBeingLinked_;
		
		
		/**
		 * True from the moment handleLink starts a link until finishLinkingPort clears it.
		 * handleLink uses it to decide whether a click on the link button starts or ends a link.
		 */
		boolean isLinkingPort_;		
		/**
		 * Set true around each displayErrorMessage call. The focus-lost handlers check it so that
		 * a focus change while the message is up does not commit the edit again.
		 */
		boolean errorDisplayed_;
		
		/**
		 * Row height in pixels: the font height plus 5. For example, a 16 px font gives 21 px
		 * rows. ButtonPanelRenderer also uses this value as its panel height.
		 */
		int tableRowHeight_;
		
//		Panel Constructor
		EtherNetIPWriteSetupPanel(EthernetIPWriteAssemblyTool tool, SetupNotifier setupNotifier) 
		{
			super(tool, setupNotifier);
			// Measured before any child is built, because the table and the button panels read
			// tableRowHeight_ in their constructors.
			FontMetrics fm = getFontMetrics(getFont());
			tableRowHeight_ = fm.getHeight() + 5;
			
			// The image panel must exist before GeneralPanel, which takes it as an argument.
			imagePanel_ = new BaseImagePanel(
			                           eipWriteToolInstance_, setupNotifier);
			generalPanel_ = new GeneralPanel(
			             eipWriteToolInstance_, setupNotifier, imagePanel_);
			cardPanel_.addPanel(generalPanel_, 
			                    "Tool_Setup_GeneralRB_Non_Numbered_Label",
			                    "Tool_Setup_GeneralRB_No_Image_Tooltip");
			// Creating this panel also creates inputPortTableModel_ and inputPortTable_, which
			// later methods of this class use without null checks.
			dynamicInputsPanel_ = new DynamicInputsPanel();
			cardPanel_.addPanel(dynamicInputsPanel_,
			                   "Inputs", "StringBuilderSetup_InputRB_ToolTip");
			// Cards are added in the order general, inputs, display. imageChanged treats ordinal 1
			// as the inputs card and ordinal 2 as the display card, so adding or reordering cards
			// must keep those cases in step.
			displayPanel_ = new DisplayPanel(this);
	       	cardPanel_.addPanel(displayPanel_,
		                   "Task_Setup_DisplayRB_Non_Numbered_Label",
		                   "Setup_DisplayRB_Tooltip");
			
			addPanelUpperHalf();
			addPanelLowerHalf();
		}

		/**
		 * Ordinal of the card on top. exitToolSetup saves it into the setup chunk.
		 */
		int getSetupOrdinal()
		{
			return cardPanel_.getSelectedOrdinal();
		}

		/**
		 * After the base class reacts to a new tool, the display card resets to its defaults for
		 * that tool.
		 */
		public void toolCreated() {
			super.toolCreated();
			displayPanel_.setDefaults(eipWriteToolInstance_);
		}

		protected void showImageValues() {
			findImageValues();
		}
		
		/**
		 * Refreshes only the card on top. Ordinal 1 refreshes the table's values without
		 * rebuilding its rows, and ordinal 2 refreshes the display card's port values. Any other
		 * ordinal gets only the base refresh and getTaskImage.
		 */
		public void imageChanged(int toolExecutionState) {	
			super.imageChanged(toolExecutionState);
			getTaskImage();
			switch(getSetupOrdinal()) {
				case 1 :
					update(false);
					break;
				case 2 :
					displayPanel_.updatePortValues();
					break;
			}
		}

		/**
		 * Assigns the outer typed field, then rebuilds the rows with maintainExpanded false.
		 * Expansions made under the old tool are dropped. The base class and the cards are told
		 * about the new instance afterwards.
		 */
		protected void setToolInstance(Runnable1 toolInstance) {
			eipWriteToolInstance_ = (EthernetIPWriteAssemblyTool)toolInstance;
			//Force inputPortTableModel_ to fetch inputs from new tool instance
			inputPortTableModel_.createInputPorts(false);
			super.setToolInstance(toolInstance);
			cardPanel_.setToolInstance(toolInstance);
		}
		
		/**
		 * displaySetupInitialized_ is cleared before anything else, so the display card refreshes
		 * on its next enterPanel. Then the display table, the image values and the cards are
		 * refreshed, in that order.
		 */
		public void enterPanel() {
			displaySetupInitialized_ = false;
			super.enterPanel();
			displayPanel_.updateTable(eipWriteToolInstance_);
			showImageValues();
			cardPanel_.enterPanel();
		}

		/**
		 * finishUp runs first so that text typed in a cell but not yet confirmed is written to the
		 * tool before the panel and its cards exit.
		 */
		public void exitPanel() {
			inputPortTable_.finishUp();
			super.exitPanel();
			cardPanel_.exitPanel();
			setupNotifier_.fireNotification(4, this);
		}
		
		void setSetupOrdinal(int ordinal) {
			cardPanel_.setTopCard(ordinal);
		}



		/**
		 * Disables every card selection button so the user cannot switch cards while patching. The
		 * inputs card then disables its own controls.
		 */
		private void enterPatchMode() {
			Enumeration<AbstractButton> buttons = 
					cardPanel_.getButtonGroup().getElements();
			while( buttons.hasMoreElements())
				buttons.nextElement().setEnabled( false );
			
			dynamicInputsPanel_.enterPatchMode();
		}

		/**
		 * Reverses enterPatchMode: all card buttons and the inputs card's controls are enabled
		 * again.
		 */
		private void exitPatchMode() {
			Enumeration<AbstractButton> buttons = 
					cardPanel_.getButtonGroup().getElements();
			while( buttons.hasMoreElements())
				buttons.nextElement().setEnabled( true );
			dynamicInputsPanel_.exitPatchMode();
		}

		/**
		 * Called with the chosen patch source. If a link is in progress, it sets that source on
		 * portBeingLinked_ and copies the source's current value into it. finishLinkingPort(false)
		 * then sends the end-of-patch notification, the values are refreshed, and the selected
		 * row's delete-link cell is put into editing. Any exception is shown as an error message.
		 */
		public void patchingComplete(Port1.Reference sourcePortReference) 
		{
			try {
				Port1 patchSourcePort = sourcePortReference.getPort(); 
				if (portBeingLinked_ != null) 
				{		
					portBeingLinked_.setPatchSource(sourcePortReference);
					
					portBeingLinked_.setValue(patchSourcePort.getValue());				
					
			    	finishLinkingPort(false);
			    	runAndUpdate(false); // update values first
			    	int row;
			    	row = inputPortTable_.getSelectedRow();
			    	inputPortTable_.editCellAt(row,DELETE_LINK_ICON_COL);
				}
			}
			catch (Exception e)
			{
				errorDisplayed_ = true;
				setupPanel_.displayErrorMessage(e.getMessage());
				errorDisplayed_ = false;
			}
		}
		
		/**
		 * Shorthand that runs the tool and refreshes values without rebuilding the rows.
		 */
		private void runAndUpdate() 
		{
			runAndUpdate(false);
		}
		
		/**
		 * A failed run is reported, but the table is still updated, so it shows whatever values
		 * the tool holds after the failure.
		 */
		private void runAndUpdate( boolean portsChanged )
		{
			try
			{
				eipWriteToolInstance_.run();
			}
			catch (Exception e)
			{
				errorDisplayed_ = true;
				setupPanel_.displayErrorMessage(e.getMessage());
				errorDisplayed_ = false;
			}
			update(portsChanged);
		}
		/**
		 * With portsChanged true, the InputPort list is rebuilt and expanded lists stay expanded.
		 * With false, only the values of the existing rows are refreshed. A rebuild is needed
		 * after any change to the set of ports, their names, types or sizes.
		 */
		private void update(boolean portsChanged)
		{
			try
			{
				if (portsChanged)
					inputPortTableModel_.createInputPorts(true);
				else
					inputPortTableModel_.updateValues();
				
				inputPortTable_.repaint();
			}
			catch (Exception ex)
			{
				errorDisplayed_ = true;
				setupPanel_.displayErrorMessage(ex.getMessage());
				errorDisplayed_ = false;
			}				
		}
		/**
		 * Toggles linking. If a link is already running, it is finished. Otherwise the selected
		 * row's name and value type go into the base patch fields, the port is remembered, and
		 * notification 0 is sent with them. The link button's editor calls this after setting the
		 * table's linking flag.
		 */
		private void handleLink()
		{
			try
			{
				if (isLinkingPort_)
					finishLinkingPort(false);
				else
				{
					InputPort port = inputPortTableModel_.getPort(inputPortTable_.getSelectedRow());
					patchPropName_ = port.getName();
		            patchValueType_ = VDIValueType.getTypeFor(port.getDataType());
		            isLinkingPort_ = true;
					portBeingLinked_ = port.getPort1();
					setupNotifier_.fireNotification(
							  0, setupPanel_,
							  patchPropName_,patchValueType_);
				}
			}
			catch (Exception ex)
			{
				errorDisplayed_ = true;
				setupPanel_.displayErrorMessage(ex.getMessage());
				errorDisplayed_ = false;
			}
			
		}
		/**
		 * Clears the panel, table and row linking flags, then drops portBeingLinked_. Notification
		 * 1 is sent only when cancelling is false; eventOccurred passes true.
		 */
		private void finishLinkingPort(boolean cancelling) 
		{
			isLinkingPort_ = false;
			inputPortTable_.setLinking(false);
			int selectedRow = inputPortTable_.getSelectedRow();
			InputPort port = inputPortTableModel_.getPort(selectedRow);
			port.setLinking(false);
			if (!cancelling) 
			{
				setupNotifier_.fireNotification(
						1, setupPanel_,
						patchPropName_,patchValueType_);
			}
			portBeingLinked_ = null;
		}

//		Dynamic Inputs Panel ___________________________________________________________

		private class DynamicInputsPanel extends JPanel 
		                                   implements iToolSetupCard, 
		                                   			  ActionListener,
		                                   			  FocusListener
		{
			/**
			 * Controls of the inputs card: the Run and Add Input buttons, the user data offset
			 * field with its label, and the table's scroll pane.
			 */
			JButton testButton_;
			JButton addInputButton_;
			JScrollPane tableScrollPane_;
			JLabel offsetLabel_;
			JTextField offset_;
			JPanel lowerPanel_;
			
			private JPanel upperPanel_;
			
			/**
			 * createPanels must run before the listeners are added, because it creates offset_.
			 */
			DynamicInputsPanel() 
			{
				setLayout(new VerticalFlowLayout());
				((VerticalFlowLayout)getLayout()).setAlignment(0);
				createPanels();
				
				offset_.addActionListener(this);
				offset_.addFocusListener(this);
			}
			
			/**
			 * Intentionally empty: this card reads the tool through the outer
			 * eipWriteToolInstance_ field.
			 */
			public void setToolInstance(Runnable1 toolInstance) {
				
			}
			
			
			
			private void enterPatchMode() {
				addInputButton_.setEnabled(false);
				testButton_.setEnabled(false);
				offset_.setEnabled(false);
			}
			
			private void exitPatchMode() {
				addInputButton_.setEnabled(true);
				testButton_.setEnabled(true);		
				offset_.setEnabled(true);
			}

			
			public void focusGained(FocusEvent e) 
			{
				;
			}

			/**
			 * Leaving the offset field commits its text. The commit is skipped while an error
			 * message is up, so the message's own focus change does not parse the field again.
			 */
			public void focusLost(FocusEvent e) 
			{
				if (errorDisplayed_)
					return;
				
				if (e.getSource() == offset_)
					writeOffset();
			}
			/**
			 * Pressing Enter in the offset field commits it the same way as losing focus.
			 */
			public void actionPerformed(ActionEvent e) 
			{
				if (e.getSource() == offset_)
					writeOffset();
			}
			/**
			 * Commits the offset text to the tool, then recomputes start addresses and runs the
			 * tool. Parsing uses the locale's integer format, which reads a leading number and
			 * ignores the rest. For example, "12abc" gives 12 and "3.7" gives 3, while "abc"
			 * throws ParseException.
			 */
			private void writeOffset()
			{
//				Get old value in case of error and for comparison
			    int prev = eipWriteToolInstance_.getOffset();
			    // Get the contents of the text edit, test to see whether they are 
			    // allowed to be cast to a Number, and if so parse the text edit into a number
			    NumberFormat nf = NumberFormat.getIntegerInstance();
			    // val stays 0 only if parsing fails, and that path returns before val is used.
			    int val = 0;
			    try
			    {
			    	Number tmp = nf.parse(offset_.getText());
			    	val = tmp.intValue();
			    }
			    catch (ParseException pe)
			    {	
			    	// On a parse failure the field is reloaded from the tool and the method
			    	// returns, so the tool's offset is left unchanged.
			    	errorDisplayed_ = true;
			    	setupPanel_.displayErrorMessage(Localizer.getString("Number_Parsing_Error"));
			    	readToolOffset();
			    	errorDisplayed_ = false;
			    	return;
			    } 

				// The tool receives the value first. Start addresses are recomputed only if
				// setOffset does not throw.
				try
				{
			    	eipWriteToolInstance_.setOffset (val);
			    	inputPortTableModel_.updateStartAddrs();
			    	
			    	// The text is rewritten in the locale's integer format, so for example "0012"
			    	// is shown as 12.
			    	offset_.setText(nf.format(val));
			    	
		        	// The notification is sent before the run, so listeners learn of the new
		        	// offset even if the run then fails.
		        	setupNotifier_.fireNotification(15,
		        	                            setupPanel_, toolInstance_);
			    	runAndUpdate();
				}
                catch( Exception ex ) {
                	errorDisplayed_ = true;
                	// The message depends on whether the table has any rows. The field then shows
                	// the offset held before the attempt.
                	if (inputPortTableModel_.getRowCount() > 0)
	                	setupPanel_.displayErrorMessage(Localizer.getString("EIP_Tool_Offset_Error_InPorts"));
                	else
	                	setupPanel_.displayErrorMessage(Localizer.getString("EIP_Tool_Offset_Error"));
                	offset_.setText(nf.format(prev));
                	errorDisplayed_ = false;
                }
			}

			/**
			 * Reloads the offset field and rebuilds the rows. Expanded lists stay expanded.
			 */
			public void enterPanel() 
			{
				
				readToolInputs();
				readToolOutputs();
			}

			public void exitPanel() {
			}
			
			/**
			 * enterCardPanel refreshes the table and, through initializeSelection, starts editing
			 * cell (0,0). It selects row 0 when there are rows and clears the selection otherwise.
			 */
			public void enterCardPanel() {
				//Refresh the table and reset the selection
				inputPortTableModel_.fireTableDataChanged();
				inputPortTable_.initializeSelection();
			}
			public void exitCardPanel() {
			}

			/**
			 * A new image reloads the offset and rebuilds the rows, just as entering the panel
			 * does.
			 */
			public void imageChanged(int toolExecutionState) 
			{
				readToolInputs();
				readToolOutputs();
			}

			/**
			 * The upper panel creates offset_ and the buttons. The inputs panel creates the model
			 * and the table.
			 */
			private void createPanels() 
			{
				upperPanel_ = createUpperPanel(); 
				lowerPanel_ = createInputsPanel();

				add(upperPanel_);
				add(lowerPanel_);
			}

			/**
			 * Lays out one row: Add Input, the offset label, the offset field, then Run. The left
			 * insets are 20, 5 and 35 px. The field is a fixed 38x21 px, or 40x25 px when the
			 * system font is used.
			 */
			private JPanel createUpperPanel() 
			{
				offsetLabel_ = new JLabel(Localizer.getString("User_Data_Offset")+":");
				offset_ = new JTextField();
				if (!ToolSetupSupport.useSystemFont())
				{
					offsetLabel_.setFont(PLAIN_FONT);
					offset_.setFont(PLAIN_FONT);
					offset_.setPreferredSize(new Dimension(38,21));
					offset_.setMinimumSize(new Dimension(38,21));
					offset_.setMaximumSize(new Dimension(38,21));
				}
				else
				{
					offset_.setPreferredSize(new Dimension( 40, 25 ));
					offset_.setMinimumSize(new Dimension( 40, 25 ));
					offset_.setMaximumSize(new Dimension( 40, 25 ));
				}
				
				testButton_ = new JButton(Localizer.getString("Run"));
				testButton_.setToolTipText(Localizer.getString("StringBuilderSetup_RunPB_ToolTip"));
				if (!ToolSetupSupport.useSystemFont())
				{
					testButton_.setFont(PLAIN_FONT);
					testButton_.setPreferredSize(new Dimension( 58, 21 ));
				}
				// Run executes the tool and refreshes the values. It does not rebuild the rows.
				testButton_.addActionListener(new ActionListener() 
				{
	                public void actionPerformed( ActionEvent e )
	                {
	         			runAndUpdate(false);
	                }
				});

				// Adds a port through the table, which cancels any open cell edit first.
				addInputButton_ = new JButton(Localizer.getString("Add_Input_Button_Label"));
				addInputButton_.setToolTipText(Localizer.getString("StringBuilderSetup_AddInput_ToolTip"));
				addInputButton_.addActionListener(new ActionListener() 
				{
	                public void actionPerformed( ActionEvent e )
	                {
	         			inputPortTable_.addInputPort();
	                }
				});
				if (!ToolSetupSupport.useSystemFont())
				{
					addInputButton_.setFont(PLAIN_FONT);
					addInputButton_.setPreferredSize(new Dimension( 88, 21 ));
					addInputButton_.setMaximumSize(new Dimension( 88, 21 ));
				}
				
				// All four controls get weight 0, so they keep their preferred sizes side by side.
				JPanel panel = new JPanel(new GridBagLayout());
				
				panel.add(addInputButton_,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				
				panel.add(offsetLabel_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
				panel.add(offset_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
				panel.add(testButton_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 35, 0, 0), 0, 0));
				
				
				// The outer panel gives the row weightx 1, no fill and a NORTHWEST anchor, which
				// holds it at the top left with 5 px above and 10 px below.
				JPanel outterPanel = new JPanel(new GridBagLayout());
				
				outterPanel.add(panel,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
				
				return outterPanel;
			}

			/**
			 * Builds the titled, etched box that holds the table. The empty border's -3 top inset
			 * pulls the content 3 px toward the title.
			 */
			private JPanel createInputsPanel() 
			{
				JPanel panel = new JPanel();

				Font borderPlainFont = panel.getFont();
				if (!ToolSetupSupport.useSystemFont())
				{
					borderPlainFont = PLAIN_FONT;
				}
				CompoundBorder border = BorderFactory.createCompoundBorder(
										BorderFactory.createTitledBorder(
										BorderFactory.createEtchedBorder(),
										Localizer.getString("Inputs"),
										TitledBorder.LEFT, TitledBorder.TOP,
										borderPlainFont, Color.BLACK),
										new EmptyBorder(-3,0,0,0));
				panel.setBorder(border);
				panel.setLayout(new BorderLayout());
				
				// The model is created before the table, and setTable links the model back to it.
				// The model's isCellEditable reads table_.isLinking(), so setTable must run before
				// the table is shown.
				inputPortTableModel_ = new InputPortTableModel();
				inputPortTable_ = new InputPortTable( inputPortTableModel_, dynamicInputsPanel_ );
				inputPortTableModel_.setTable(inputPortTable_);
				
				tableScrollPane_ = new JScrollPane( inputPortTable_ );
				tableScrollPane_.setBorder( new EmptyBorder( 0, 0, 0, 0 ));

				// Preferred width is 460 px with the plain font and 500 px with the system font.
				// The height is TABLE_HEIGHT in both cases.
				if (!ToolSetupSupport.useSystemFont())
				{
					panel.setPreferredSize(new Dimension( 460, TABLE_HEIGHT ));
				}
				else
				{
					panel.setPreferredSize(new Dimension( 500, TABLE_HEIGHT ));
				}
				
				panel.add(tableScrollPane_, BorderLayout.CENTER);
				return panel;
			}
			/**
			 * Shows the tool's current offset in the locale's integer format.
			 */
			private void readToolOffset()
			{
				int val = eipWriteToolInstance_.getOffset();
				NumberFormat nf = NumberFormat.getIntegerInstance();
				offset_.setText(nf.format(val));
			}
			/**
			 * Reloads the offset, then rebuilds the rows while keeping expanded lists expanded.
			 */
			private void readToolInputs()
			{
				readToolOffset();								
				// The qualifier is required: JPanel inherits update(Graphics), which would hide
				// the outer update(boolean) inside this class.
				EtherNetIPWriteSetupPanel.this.update(true);
			}
			/**
			 * Intentionally empty: this card shows no outputs.
			 */
			private void readToolOutputs()
			{
				;
			}			

		}
		
		/**
		 * One table row. A tool row holds its own Port1. An element row, made by expanding a list,
		 * has no Port1 of its own and points at its parent through expandedPort_.
		 */
		private class InputPort
		{
			/**
			 * Non-null only for tool rows. Element rows reach the parent's Port1 through
			 * getPort1().
			 */
			private Port1 port1_ = null;
			private String portName_;
			private VDIMutableValueType dataType_;
			private VTBase value_;
			private boolean isLinked_;
			private boolean isLinking_;
			
			private int startAddr_;
			private int listSize_;
			private boolean isExpanded_;
			private InputPort expandedPort_;
			private int listIndex_;
			private int stringLength_;

			
			/**
			 * Builds a tool row. dataType_ is created only when dataType equals one of the legal
			 * types; otherwise it stays null. listIndex_ -1 marks a row that is not an element
			 * row.
			 */
			InputPort(String name, DataType[] legalDataTypes, DataType dataType, VTBase value, Port1 port1) 
			{
				port1_ = port1;
				portName_ = name;
				// The loop stops at the first legal type equal to dataType, so duplicate entries
				// in the legal list do not matter.
				for (int i=0; i < legalDataTypes.length; i++)
				{
				   if (legalDataTypes[i].equals(dataType)) 
				   {
					   dataType_ = new VDIMutableValueType(legalDataTypes[i], legalDataTypes);
					   break;
				   }
				}
					
				value_ = value;
				isLinked_ = false;
	            isLinking_ = false;
	            
				// Start address, list size and string length start at 0. The model fills them in
				// after construction.
				startAddr_ = 0;
	            listSize_ = 0;
	            isExpanded_ = false;
	            expandedPort_ = null;
	            listIndex_ = -1;
	            stringLength_ = 0;
			}
			/**
			 * Builds an element row for index i of the parent list. It copies the parent's
			 * address, size, link flags and string length at the time it is created.
			 */
			InputPort(InputPort portToShowAsExpanded, int index, DataType dataType, VTBase value) 
			{
				port1_ = null;
				listIndex_ = index;
				// The row name is the index in brackets, so index 2 is shown as "[2]".
				portName_ = "[" + listIndex_ + "]";
				// The only legal type is the element type, so any type list for this row holds
				// that single entry.
				dataType_ = new VDIMutableValueType(dataType, new DataType[]{dataType});
				value_ = value;
				// The model sets the element's own address right after construction, at the
				// parent's address plus index.
				startAddr_ = portToShowAsExpanded.startAddr_;
				listSize_ = portToShowAsExpanded.listSize_;
				isLinked_ = portToShowAsExpanded.isLinked_;
	            isLinking_ = portToShowAsExpanded.isLinking_;
				startAddr_ = portToShowAsExpanded.startAddr_;
				listSize_ = portToShowAsExpanded.listSize_;
				stringLength_ = portToShowAsExpanded.stringLength_;
	            isExpanded_ = false;
	            expandedPort_ = portToShowAsExpanded;
			}
			/**
			 * Element rows resolve to the parent's Port1, so linking, patch state and value edits
			 * made from them act on the list port.
			 */
			private Port1 getPort1()
			{
				if (null != expandedPort_)
					return expandedPort_.port1_;
				return port1_;				
			}
			private void setPort1(Port1 port1)
			{
				port1_ = port1;
			}
			private String getName() 
			{
				return portName_;
			}
			private DataType getDataType() 
			{
				return dataType_.getDataType();
			}
			private VTBase getValue() 
			{
				return value_;
			}
			/**
			 * Returns the value text. For a patched port it returns the Port1's current value with
			 * the patch source in brackets. Only resizeValueColumn calls it, to measure text
			 * width.
			 */
			private String getDisplayValue()
			{
				String value = value_.toString();
				Port1 port1 = getPort1();

				// If reading the patched value throws, the stored value text is kept.
				if (port1 != null && port1.isPatched())
				{
					VTPortAddress portAddress = port1.getPatchSource();
					try {
						if (portAddress == null)
							value = port1.getValue().toString();
						else
							value = port1.getValue().toString() + 
								" [" +
								portAddress.getLocalizedPortAddress() +
								"]";
					} catch (Exception e) {
					}
				}
				return value;
			}
			private int getStartAddr() 
			{
				return startAddr_;
			}			
			private int getListSize() 
			{
				return listSize_;
			}
			private int getStringLength() 
			{
				return stringLength_;
			}
			private boolean isExpanded() 
			{
				return isExpanded_;
			}
//			Determines whether or not the port is the display of one element
//			of an expanded list port
			private boolean isExpandedDisplayOfPreviousPort()
			{
				return expandedPort_ != null;
			}
			private void setValue(VTBase value) 
			{
				value_ = value;
			}
			
			
			/**
			 * Changes the type by name, sends it to the tool, then notifies listeners. On failure
			 * the error is shown. dataType_ may already hold the new name when the tool call
			 * throws.
			 */
			private void setDataType(String typeName) 
			{
				try
				{
					// set() on the mutable type runs first, so the tool receives the updated type
					// object.
					dataType_.set(typeName);
					// Set port's datatype
					eipWriteToolInstance_.setPortType(portName_, dataType_);
		        	setupNotifier_.fireNotification(15,
                                                setupPanel_, toolInstance_);
				}
                catch( Exception e ) 
                {
                	errorDisplayed_ = true;
                	setupPanel_.displayErrorMessage(e.getMessage());
                	errorDisplayed_ = false;
                }
			}
			/**
			 * Refreshes the cached flag from the Port1 when there is one. For element rows that is
			 * the parent's Port1, so an element reports linked whenever its list port is patched.
			 */
			private boolean isLinked() 
			{
				Port1 port1 = getPort1();
				if (port1 != null)
					isLinked_ = port1.isPatched();
				return isLinked_;
			}
			private void setLinking(boolean linking) 
			{
				isLinking_ = linking;
			}
			private boolean isLinking() 
			{
				return isLinking_;
			}
			/**
			 * True when the type's text contains "List" after its first character. For example,
			 * "BooleanList" has "List" at index 7, which is greater than 0, so it returns true.
			 */
			private boolean isListDataType()
			{
				return getDataType().toString().indexOf("List") > 0;
			}
			/**
			 * Compares by identity against the kString constant.
			 */
			private boolean isStringDataType()
			{
				return getDataType() == DataType.kString;
			}
			private void setStartAddr(int val)
			{
				startAddr_ = val;
			}
			private void setListSize(int val)
			{
				listSize_ = val;
			}
			private void setStringLength(int val)
			{
				stringLength_ = val;
			}
		}// End Of - Private class InputPort
		
		/**
		 * Table model over ports_, kept in display order. Element rows sit right after their
		 * parent, so a row index can differ from the port's position in the tool.
		 */
		private class InputPortTableModel extends AbstractTableModel
		{
			private InputPortTable table_;

			/**
			 * Replaced, not cleared, by createInputPorts, so a caller still holding the old list
			 * can read the previous expansion state.
			 */
			private ArrayList<InputPort> ports_ = new ArrayList<InputPort>();
			
			InputPortTableModel()
			{
			}
			// Returns index of port with given name in the list passed.
			// If list is null or name not found or an error is encountered, -1 is returned
			int findByName(ArrayList<InputPort> ports, String name)
			{
				// Linear search by row name. The index is bumped before each comparison, so the
				// first match returns its position. A null list, no match, or any exception such
				// as a null name gives -1.
				if (null == ports)
					return -1;
				try
				{
					int index = -1;
					for(InputPort p : ports)
					{
						index++;
						if (name.equals(p.getName()))
							return index;
					}
					return -1;
				}
				catch (Exception e)
				{
					return -1;
				}
			}
			/**
			 * Expands only list ports that are not already expanded and that are found in ports_.
			 * It inserts listSize_ element rows after the parent. Example: parent at row 3 with
			 * start 10, size 4 and two stored values gives rows 4 to 7 named "[0]" to "[3]" with
			 * starts 10 to 13; "[2]" and "[3]" get default values.
			 */
			boolean expandListPort(InputPort port)
			{
				boolean success = false;
				// isExpanded_ is read directly, while the type check goes through the same
				// accessor used elsewhere.
				if (port.isListDataType() && !port.isExpanded_)
				{
					int index = findByName(ports_, port.getName());
					if (index >= 0)
					{
						port.isExpanded_ = true;
						DataType type;
						InputPort p;
						// Size comes from the row, which createInputPorts filled from the tool's
						// maximum list size before calling this method.
						int size = port.getListSize();
						DataType listType = port.getDataType();
						int i;
						int startAddr = port.getStartAddr();
						// The element type and cast are chosen from the list type's numeric value,
						// following the comments on each case.
						switch(listType.value())
						{
							case 4: // boolean list
								type = DataType.kBoolean;
								VTBooleanList vtVal = (VTBooleanList)port.getValue();
								VTBoolean[] vals = (vtVal == null) ? new VTBoolean[0] : vtVal.getAsVTBooleanArray();
								i = 0;
								for(; i < size && i < vals.length; i++)
								{
									p = new InputPort(port, i, type, vals[i]);
									p.setStartAddr(startAddr + i);
									// Inserting at index + 1 + i keeps the elements in order
									// directly below the parent.
									ports_.add(index + 1 + i, p);
								}
								// A list with fewer stored values than the size is padded with
								// default values up to the size.
								for(; i < size; i++)
								{
									p = new InputPort(port, i, type, new VTBoolean());
									p.setStartAddr(startAddr + i);
									ports_.add(index + 1 + i, p);
								}
								break;
								
							case 12: // integer list
								type = DataType.kInteger;
								VTIntegerList vtValI = (VTIntegerList)port.getValue();
								VTInteger[] valsI = (vtValI == null) ? new VTInteger[0] : vtValI.getAsVTIntegerArray();
								i = 0;
								for(; i < size && i < valsI.length; i++)
								{
									p = new InputPort(port, i, type, valsI[i]);
									p.setStartAddr(startAddr + i);
									ports_.add(index + 1 + i, p);
								}
								for(; i < size; i++)
								{
									p = new InputPort(port, i, type, new VTInteger());
									p.setStartAddr(startAddr + i);
									ports_.add(index + 1 + i, p);
								}
								break;
								
							case 24: // real list
								type = DataType.kReal;
								VTRealList vtValR = (VTRealList)port.getValue();
								VTReal[] valsR = (vtValR == null) ? new VTReal[0] : vtValR.getAsVTRealArray();
								i = 0;
								for(; i < size && i < valsR.length; i++)
								{
									p = new InputPort(port, i, type, valsR[i]);
									p.setStartAddr(startAddr + i);
									ports_.add(index + 1 + i, p);
								}
								for(; i < size; i++)
								{
									p = new InputPort(port, i, type, new VTReal());
									p.setStartAddr(startAddr + i);
									ports_.add(index + 1 + i, p);
								}
								break;
								
							default:
								break;							
						}
						// Success is reported once the parent is found and marked as expanded.
						success = true;
					}
				}
				return success;
			}
			/**
			 * Removes the listSize_ rows that follow the parent, which is the number
			 * expandListPort inserted. A size edit is followed by a full rebuild, which recreates
			 * the element rows at the new size.
			 */
			boolean contractListPort(InputPort port)
			{
				boolean success = false;
				if (port.isListDataType() && port.isExpanded_)
				{
					int index = findByName(ports_, port.getName());
					if (index >= 0)
					{
						port.isExpanded_ = false;
						// Removing at index + 1 each time takes successive rows, because each
						// removal shifts the next element up.
						int size = port.getListSize();
						for(int i=0; i < size; i++)
							ports_.remove(index+1);
						success = true;
					}
				}
				return success;
			}
			// Updates values of display-only ports that are associated with a list port being expanded currently	
			void updateFromParentValues(InputPort port)
			{
				// Copies the current element from the parent's list into an element row. An index
				// beyond the list's length gets a default value, which matches the padding done
				// during expansion.
				if (port.isExpandedDisplayOfPreviousPort())
				{
					InputPort parentPort = port.expandedPort_;
					DataType listType = parentPort.getDataType();
					switch(listType.value())
					{
						case 4: // boolean list
							VTBooleanList vtVal = (VTBooleanList)parentPort.getValue();
							VTBoolean[] vals = vtVal.getAsVTBooleanArray();
							if (port.listIndex_ < vals.length)							
								port.setValue(vals[port.listIndex_]);
							else
								port.setValue(new VTBoolean());
							break;
							
						case 12: // integer list
							VTIntegerList vtValI = (VTIntegerList)parentPort.getValue();
							VTInteger[] valsI = vtValI.getAsVTIntegerArray();
							if (port.listIndex_ < valsI.length)							
								port.setValue(valsI[port.listIndex_]);
							else
								port.setValue(new VTInteger());
							break;
							
						case 24: // real list
							VTRealList vtValR = (VTRealList)parentPort.getValue();
							VTReal[] valsR = vtValR.getAsVTRealArray();
							if (port.listIndex_ < valsR.length)							
								port.setValue(valsR[port.listIndex_]);
							else
								port.setValue(new VTReal());
							break;
							
						default:
							break;							
					}					
				}
			}
			/**
			 * Rebuilds ports_ from the tool's inputs. The old list is used only to find, by name,
			 * which list ports were expanded. If the actual tool is not of the expected type, or
			 * getInputs does not report kOk, the table ends up empty. Addresses are recomputed and
			 * the table is notified in every case.
			 */
			private void createInputPorts( boolean maintainExpanded )
			{
				// A null prevPorts makes findByName return -1, so no port is re-expanded when
				// maintainExpanded is false.
				ArrayList<InputPort> prevPorts = maintainExpanded ? ports_ : null;
				
				// Re-create array list
				ports_ = new ArrayList<InputPort>();
				
				// Get VDMComm tool instance
				Tool basetool = eipWriteToolInstance_.getVdcommActualTool();
				// Populate array with tool's input ports
				if( basetool != null && basetool instanceof EtherNetIPWriteAssemblyTool) {
					// getInputs reports its status through the holder rather than by throwing.
					EtherNetIPWriteAssemblyTool tool = (EtherNetIPWriteAssemblyTool)basetool;
					ErrorTypeHolder eth = new ErrorTypeHolder(); 
					PortDescription[] portDescriptions = tool.getInputs(eth);
					if( eth.value == ErrorType.kOk) {

						for(int i=0; i < portDescriptions.length; i++) {									
							String portName = portDescriptions[i].getName();
							// Ports without a property reference, or whose type cannot be set, are
							// skipped and get no row.
							PropertyReference propRef = eipWriteToolInstance_.getPropertyReferenceForPort(portName);
							// We consider only settable ports for the table
							if( null != propRef && eipWriteToolInstance_.isPortTypeSettable(portName)) {
								// Get DataType of the port
								DataType portType = eipWriteToolInstance_.getPortType( portName ).getDataType();
								// Get port1_ from PropertyReference
								Port1 port1 = (Port1)propRef.getProperty();
								// Get port value
								VTBase value = null;
								// A value that cannot be read stays null on the row.
								try { value = port1.getValue(); } 
								catch( NotGettableException e ){}

								// Create and add new InputPort (legal types are the same for all input ports)
								InputPort newPort = new InputPort( portName, legalTypes_, portType, value, port1 );
								// The row is added before any re-expansion, because expandListPort
								// looks the parent up in ports_ by name.
								ports_.add( newPort );
								
								if (newPort.isListDataType())
								{
									// The list size must be set before re-expanding, since
									// expandListPort inserts that many rows.
									newPort.setListSize(eipWriteToolInstance_.getMaxListSize(portName));
									// If list was previously expanded, expand it again
									int index = findByName(prevPorts, portName);
									// A list port is re-expanded only if a port with the same name
									// was expanded before the rebuild.
									if (index >= 0)
									{
										InputPort prevInst = prevPorts.get(index);
										if (prevInst.isExpanded())
											expandListPort(newPort);
									}
								}
								if (newPort.isStringDataType())
								{
									// String ports get their length from the tool. All other rows
									// keep the default 0.
									int stringLenght = eipWriteToolInstance_.getStringLength(portName);
									newPort.setStringLength(stringLenght);
								}
							}
						}
						
					}
				}
				// Addresses are recomputed after all rows exist, so element rows can read their
				// parent's address.
				updateStartAddrs();
				fireTableDataChanged();
			}
			/**
			 * Parents come before their element rows in ports_, so each element reads an address
			 * its parent already got in this pass. Example: a parent at offset 20 gives "[0]" 20
			 * and "[1]" 21.
			 */
			private void updateStartAddrs()
			{
				for(InputPort port : ports_)
				{
					// Element rows are not looked up in the tool. Their address is the parent's
					// address plus the list index.
					if (port.isExpandedDisplayOfPreviousPort())
						port.setStartAddr(port.expandedPort_.getStartAddr() + port.listIndex_);
					else
						port.setStartAddr(eipWriteToolInstance_.getPortOffset(port.getName()));
				}
			}
			/**
			 * Refreshes the values of tool rows by looking each one up by name again. The row then
			 * follows whatever Port1 the tool now maps to that name. Element rows copy from their
			 * parent, which comes earlier in the list and has already been refreshed.
			 */
			private void updateValues()
			{
				for(InputPort port : ports_)
				{
					if (!port.isExpandedDisplayOfPreviousPort())
					{
						// A name that no longer resolves leaves the row's Port1 and value as they
						// were.
						PropertyReference propRef = eipWriteToolInstance_.getPropertyReferenceForPort(port.getName());
						if (null == propRef)
							continue;
						Port1 port1 = (Port1)propRef.getProperty();
						port.setPort1(port1);
						VTBase value = null;
						try { value = port1.getValue(); } catch( NotGettableException e ){}
						port.setValue(value);
					}
					else
						updateFromParentValues(port);
				}
			}
			private void setTable( InputPortTable table )
			{
				table_ = table;
			}
			/**
			 * Returns null for a row at or past the end. Callers check for null where a row may be
			 * missing.
			 */
			private InputPort getPort(int row)
			{
				if (ports_.size() > row)
					return ports_.get(row);
				return null;
			}
			// 0 Empty column delete
			// 1 Start address column
			// 2 Name column
			// 3 Type
			// 4 Link Column Delete Link
			// 5 Link Column Add Link 
			// 6 List size value
			// 7 List Column Show/Hide Elements
			// 8 String length value
			// 9 Value
			public Object getValueAt(int row, int col) 
			{
				// The button columns return an empty string, because their renderers draw from the
				// InputPort rather than from the cell value.
				switch (col)
				{				
				case DELETE_PORT_ICON_COL:
					return "";
				case STARTADDR_COL:
					return ports_.get(row).getStartAddr();
				case NAME_COL:
					return ports_.get(row).getName();
				case TYPE_COL:
					return ports_.get(row).dataType_.get();
				case DELETE_LINK_ICON_COL:
				case LINK_ICON_COL:
					return "";
				case LISTSIZE_COL:
					return ports_.get(row).getListSize();
				case SHOWLIST_COL:
					return "";
				case STRINGLENGTH_COL:
					return ports_.get(row).getStringLength();
				case VALUE_COL:
					return ports_.get(row).getValue();
				default:
					return "";
				}
			}
			// Cells are editable if the port they are in is not in the middle of being linked
			public boolean isCellEditable(int row, int col) 
			{
				// A missing row is never editable.
				InputPort port = getPort(row);
				if (null == port)
					return false;
				
				switch (col)
				{
					case DELETE_PORT_ICON_COL:
					case NAME_COL:
						// The delete-port and name cells lock while any row is linking, and are
						// never editable on element rows.
						return !table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
					case TYPE_COL:
						// The type of a linked port cannot be changed until its link is removed.
						return !port.isLinked() && !table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
					case DELETE_LINK_ICON_COL:
						return port.isLinked() && !table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
					case LINK_ICON_COL:
						// The link cell stays editable during linking, so the same button can end
						// the link.
						return !port.isExpandedDisplayOfPreviousPort();
					case LISTSIZE_COL:
					case SHOWLIST_COL:
						return port.isListDataType() && !table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
					case STRINGLENGTH_COL:
						// Any string row can edit its length, even while linking.
						return port.isStringDataType();
					case VALUE_COL:
						// Element rows accept value edits even when the parent list is linked.
						// Tool rows accept them only when unlinked.
						return (!port.isLinked() || port.isExpandedDisplayOfPreviousPort()) && !table_.isLinking();
					default:
						return false;
				}
			}
			public int getRowCount() 
			{
				return ports_.size();
			}
			public int getColumnCount() {
				return NUMBER_OF_COLUMNS;
			}
			/**
			 * Removes a single row. The caller's rebuild then regenerates any element rows of an
			 * expanded list.
			 */
			private void removePort(int index) 
			{
				ports_.remove(index);
				table_.revalidate();
			}
			
			
		}//end - Private Class InputPortTableModel
		
		/**
		 * Cell editor whose component is a ButtonPanelRenderer. It listens to every button on the
		 * panel, runs the pressed button's action, then ends the edit.
		 */
		private class ButtonPanelEditor extends DefaultCellEditor implements ActionListener 
		{
			private ButtonPanelRenderer panel_;
			/**
			 * One flag per panel button, set when that button fires. getCellEditorValue clears
			 * them.
			 */
			private boolean[] isPushed_;
			private InputPortTable table_;
			/**
			 * The row last handed to this editor. actionPerformed restores the selection to it if
			 * a click cleared the selection.
			 */
			private int lastRowSelected_;
			
			ButtonPanelEditor(JCheckBox checkBox, 
							  ButtonPanelRenderer panel,
							  InputPortTable table) 
			{
				super(checkBox);
				panel_ = panel;        
				table_ = table;
				lastRowSelected_ = -1;
				// One click starts editing, so the first press on a button cell reaches the
				// button.
				setClickCountToStart(1);
				AbstractButton[] buttons = panel_.getButtons();
				isPushed_ = new boolean[buttons.length];
				for (int i=0; i<buttons.length;i++) 
				{
					buttons[i].addActionListener(this);
					isPushed_[i] = false;
				}
			}
			/**
			 * The wrapping editors reuse the same button objects in every new panel. Removing this
			 * listener from the old panel's buttons before adding it to the new ones keeps each
			 * button at exactly one listener, so one press fires one action.
			 */
			private void replacePanel(ButtonPanelRenderer panel)
			{
				AbstractButton[] buttons = panel_.getButtons();
				for (int i=0; i<buttons.length;i++) 
				{
					buttons[i].removeActionListener(this);
				}        
				panel_ = panel;
				buttons = panel_.getButtons();
				isPushed_ = new boolean[buttons.length];
				for (int i=0; i<buttons.length;i++) 
				{
					buttons[i].addActionListener(this);
					isPushed_[i] = false;
				}        
			}
			/**
			 * While linking, every row except linkingRow_ gets no editor component. Element rows
			 * get none at all. For other rows, the edited row is selected and the blank slot and
			 * panel are painted in the selection colors.
			 */
			public Component getTableCellEditorComponent(
					JTable table, Object value,
			        boolean isSelected, int row, int column)
			{
				if (table_.isLinking_ && row != linkingRow_)
				{
					return null;
				}
				
				InputPort port = inputPortTableModel_.getPort(row);
				
				if (port.isExpandedDisplayOfPreviousPort())
				{
					return null;
				}
				lastRowSelected_ = row;				
				AbstractButton[] buttons = panel_.getButtons();
				if (isSelected)
				{ 
					// Selecting the row here keeps getSelectedRow pointing at the row whose button
					// will fire.
					table.getSelectionModel().setSelectionInterval(row,row);
					// The background of the blank button and the panel has to be set here
					// to show the selected row while editing.
					
					for (int i=0; i < buttons.length; i++)
					{
						if (buttons[i].getName().equals(BLANK_BUTTON))
						{
							buttons[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
							buttons[i].setContentAreaFilled(false);
							buttons[i].setOpaque(true);
						}
					}
					// Under a 3D look and feel the panel gets a 1 px selection-colored line.
					// Otherwise it gets no border.
					if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
						panel_.setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
								BorderFactory.createEmptyBorder(0,0,0,0)));
					else
						panel_.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
					panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
				}
				else
				{
					for (int i=0; i < buttons.length; i++)
					{
						if (buttons[i].getName().equals(BLANK_BUTTON))
						{
							buttons[i].setBackground(TABLE_BACKGROUND_COLOR);
							buttons[i].setContentAreaFilled(false);
							buttons[i].setOpaque(true);
						}
					}
					if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
						panel_.setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
								BorderFactory.createEmptyBorder(0,0,0,0)));
					else
						panel_.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
					panel_.setBackground(TABLE_BACKGROUND_COLOR);
				}
				return panel_;
			}
			/**
			 * Clears the pressed flags and returns the panel's last button, or null when the panel
			 * has no buttons.
			 */
			public Object getCellEditorValue() 
			{
				AbstractButton pushed = null;
				for (int i=0; i < isPushed_.length; i++)
				{
					isPushed_[i] = false;
				}
				// No caller relies on the returned button for storage, because the model's
				// inherited setValueAt stores nothing.
				if (isPushed_.length > 0)
					pushed = panel_.getButtons()[isPushed_.length - 1];
				return pushed;
			}
			/**
			 * Marks the pressed button, then dispatches on its name. Delete port and delete link
			 * are ignored while linking. Link toggles linking on the selected row, and show-list
			 * expands or collapses it. fireEditingStopped then hands the cell back to its
			 * renderer.
			 */
			public void actionPerformed( ActionEvent e ) 
			{
				String buttonName = ((AbstractButton)e.getSource()).getName();
				// Toggle the pushed variable according to the pressed button
				AbstractButton[] buttons = panel_.getButtons();
				for (int i=0; i < buttons.length; i++ )
				{
					if (buttons[i].getName().equals(buttonName))
					{
						isPushed_[i] = true;
					}
				}
				// A button press can arrive after the selection was cleared. The row of the last
				// edit is selected again so the row-based actions below have a target.
				if (table_.getSelectedRow() == -1)
				{ 
					table_.getSelectionModel().setSelectionInterval(lastRowSelected_,lastRowSelected_);
				}
				if (buttonName.equals(REMOVE_PORT_BUTTON))
				{
					if (!table_.isLinking_)
						table_.removeInputPort();
				}
				else if (buttonName.equals(REMOVE_LINK_BUTTON))
				{
					if (!table_.isLinking_)
						table_.removeLink();
				}
				else if (buttonName.equals(LINK_PORT_BUTTON))
				{
					int selectedRow = table_.getSelectedRow();
					InputPort port = ((InputPortTableModel)table_.getModel()).getPort(selectedRow);
					// The wrapping editors build one-button panels, so isPushed_[0] is the link
					// button just marked. Pressing it on a port that is already linking ends the
					// link. Otherwise linking starts and linkingRow_ records the row.
					if (port.isLinking() && isPushed_[0])
					{
						port.setLinking(false);
						table_.setLinking(false);
					}
					else
					{
						linkingRow_ = selectedRow;
						port.setLinking(true);
						table_.setLinking(true);						
					}
					// handleLink reads isLinkingPort_ to decide between finishing and starting,
					// and sends the matching notification.
					handleLink();
				}
				else if (buttonName.equals(SHOW_LIST_BUTTON))
				{
					int selectedRow = table_.getSelectedRow();
					InputPortTableModel model = (InputPortTableModel)table_.getModel();
					InputPort port = model.getPort(selectedRow);
					// If expanded AND the button was pushed, collapse the list, otherwise
					// expand it if it is'nt
					if (port.isExpanded() && isPushed_[0])
						model.contractListPort(port);
					else
						model.expandListPort(port);
					
					// The rows change when a list expands or collapses, so the whole table is told
					// its data changed.
					model.fireTableDataChanged();
				}
				fireEditingStopped();
			}
		}
		
		/**
		 * Panel that lays out a row of fixed-width buttons. It serves both as a renderer and as
		 * the editor component of ButtonPanelEditor.
		 */
		private class ButtonPanelRenderer extends JPanel implements TableCellRenderer
		{
			private AbstractButton[] buttons_;
			
			/**
			 * Places the buttons from the rightmost slot leftwards: buttonPlace = width / 17 - 1.
			 * For example, width 17 puts one button at x=0, and width 51 puts three buttons at
			 * x=34, 17 and 0.
			 */
			ButtonPanelRenderer(AbstractButton[] buttons, int width) 
			{   
				// Right-to-left orientation matches the right-first placement of the buttons.
				setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
				int height = tableRowHeight_;
				XYLayout layout = new XYLayout(width, height);
				setLayout(layout);
				setSize(width, height);
				
				// A copied array, so later changes to the caller's array do not change this panel.
				buttons_ = new AbstractButton[buttons.length];
				
		        // Buttons must be added from the right of the panel so the 
		        // mouse clicks are registered to the correct buttons if resizing occurred on layout 
		        int buttonPlace = width / BUTTON_WIDTH - 1;
		        
		        // The panel's tooltip becomes that of the last button added.
		        for (int i=0; i<buttons.length; i++) 
		        {
		        	buttons_[i] = buttons[i];
		        	buttons_[i].setFocusPainted(false);
		        	add(buttons_[i], new XYConstraints(buttonPlace * BUTTON_WIDTH, 0, BUTTON_WIDTH,height));
		        	setToolTipText(buttons_[i].getToolTipText());					
					buttonPlace--;
				}
		        setBackground(TABLE_BACKGROUND_COLOR);
		        setOpaque(true);
		    }
		    /**
		     * For element rows it clears its children and returns a plain label in the row colors.
		     * Otherwise it re-adds its buttons with the first at x=0 and updates the blank and
		     * toggle buttons from the port's state.
		     */
		    public Component getTableCellRendererComponent(
			            JTable table, Object value,
			            boolean isSelected, boolean hasFocus,
			            int row, int column)
			{
				// The row's port decides what to draw. The cell value itself is not read.
				InputPort port = inputPortTableModel_.getPort(row);
//				If this is a port in an expanded list, don't add any buttons - just paint the row
				if (port.isExpandedDisplayOfPreviousPort())
				{
					// removeAll runs before the element-row label is returned, so any buttons
					// added for an earlier cell leave this panel.
					removeAll();
					JLabel label = new JLabel();
					label.setOpaque(true);
					label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);					
					return label;
				}
				// buttonPlace starts at 0, so the first button sits at x=0.
				int buttonPlace = 0;
				
				for (int i=0; i<buttons_.length; i++) 
		        {
		        	buttons_[i].setFocusPainted(false);
		        	add(buttons_[i], new XYConstraints(buttonPlace * BUTTON_WIDTH, 0,
		        												BUTTON_WIDTH,tableRowHeight_));
		        	setToolTipText(buttons_[i].getToolTipText());					
					buttonPlace--;
				}
		        // Must set border here so that both the panel itself and the
				// the encapsulated buttons will set same border on selecting a row on the table
				setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
				// A selected row paints the blank slot in the selection color. The link toggle
				// shows whether the port is linking, and the show-list toggle shows whether the
				// list is expanded.
				if (isSelected)
				{
					for (int i=0;i < buttons_.length;i++)
					{
						if (buttons_[i].getName().equals(BLANK_BUTTON))
						{
							buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
							buttons_[i].setContentAreaFilled(false);
							buttons_[i].setOpaque(true);
							setBorder(BorderFactory.createCompoundBorder(
									BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
									BorderFactory.createEmptyBorder(0,0,0,0)));
						}
						else if (buttons_[i].getName().equals(LINK_PORT_BUTTON))
						{
							// The toggle's selected state mirrors InputPort.isLinking(), not the
							// button model, so the toggle is redrawn correctly on every repaint.
							buttons_[i].setSelected(port.isLinking());
							buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);						
						}
						else if (buttons_[i].getName().equals(SHOW_LIST_BUTTON))
						{
							buttons_[i].setSelected(port.isExpanded());
							buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);						
						}
					}
				}
				else
				{
					for (int i=0;i < buttons_.length;i++)
					{
						if (buttons_[i].getName().equals(BLANK_BUTTON))
						{
							buttons_[i].setBackground(TABLE_BACKGROUND_COLOR);
							buttons_[i].setContentAreaFilled(false);
							buttons_[i].setOpaque(true);
							setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
						}
						else if (buttons_[i].getName().equals(LINK_PORT_BUTTON))
						{
							buttons_[i].setSelected(port.isLinking());
						}
						else if (buttons_[i].getName().equals(SHOW_LIST_BUTTON))
						{
							buttons_[i].setSelected(port.isExpanded());
						}
					}
					// An unselected row resets the panel background, because the same panel may
					// have been drawn selected before.
					setBackground(TABLE_BACKGROUND_COLOR);
				}
				// This last step sets the final border whatever was set above: a 1 px line under a
				// 3D look and feel, otherwise none.
				if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
					setBorder(BorderFactory.createCompoundBorder(
							BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
							BorderFactory.createEmptyBorder(0,0,0,0)));
				else
					setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
				return this;				
			}
			private AbstractButton[] getButtons()
			{
				return buttons_;
			}
		}
		
		/**
		 * Combo-box editor that starts on a single click. ValueRowEditor uses it for boolean value
		 * cells.
		 */
		private class ComboBoxEditor extends DefaultCellEditor 
		{
			ComboBoxEditor(JComboBox combo)
			{
				super(combo);
				setClickCountToStart(1);
			}
			public Component getTableCellEditorComponent(JTable table,Object value,
					boolean isSelected, int row,int column)
			{
		        JComboBox editor = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
				return editor;
			}
		}
		/**
		 * Renders a combo box whose selected item is the text of the cell value.
		 */
		private class ComboBoxRenderer extends JComboBox implements TableCellRenderer 
		{
			ComboBoxRenderer(Vector options)
			{
				super(options);
				if (!ToolSetupSupport.useSystemFont())
				{
					setFont(PLAIN_FONT);
				}
			}
			public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus,int row, int column) 
			{
				setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
				// value must be non-null, because toString() is called on it.
				getModel().setSelectedItem(value.toString());
		        return this;
		    }
		}
		
//		The button editors use a button model that stays armed while pressed
		// and delegate to a ButtonPanelEditor
		private class DeleteButtonEditor implements TableCellEditor
		{
			/**
			 * The inner ButtonPanelEditor is built by selectEditor for each event. Every
			 * TableCellEditor method here delegates to it.
			 */
			private InputPortTable table_;
			private TableCellEditor editor_;
			private JButton deleteButton_ = new JButton();
			private JButton blankButton_ = new JButton();
			private AbstractButton[] buttons_ = new AbstractButton[1]; 
			
			/**
			 * True for the delete-link column, false for the delete-port column.
			 */
			private boolean deleteLink_;
			// Constructor - if deleteLink is true, builds a delete link editor, otherwise builds
			// a delete port editor
			DeleteButtonEditor(InputPortTable table, boolean deleteLink)
			{
				// A button model that stays armed while it is pressed. Releasing the mouse
				// therefore fires the action even if the pointer left the small button during the
				// press.
				DefaultButtonModel model = new DefaultButtonModel()
		    	{
		    		public void setArmed( boolean b )
		    		{
						boolean armed = b;
						if (!armed && isPressed())
						{
							armed = true;
						}
						super.setArmed(armed);
		    		}
		    	};
		    	table_ = table;
				deleteLink_ = deleteLink;
				deleteButton_.setModel(model);
				// The icon is loaded relative to this class's package.
				Class cls = getClass();
				ImageIcon removeIcon = new ImageIcon(cls.getResource("images/RemovePort.png"));
				deleteButton_.setIcon(removeIcon);
				deleteButton_.setMargin(new Insets(0,0,0,0));
	        	if (deleteLink_)
	        	{
	   				deleteButton_.setName(REMOVE_LINK_BUTTON);
					deleteButton_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Link_TT"));
	        	}
	        	else
	        	{
	   				deleteButton_.setName(REMOVE_PORT_BUTTON);
					deleteButton_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Port_TT"));
	        	}
				deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);

				// The blank button has no border, no fill and the table background, so it looks
				// like an empty cell where no delete applies.
				blankButton_.setName(BLANK_BUTTON);
				blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
				blankButton_.setContentAreaFilled(false);
				blankButton_.setOpaque(true);
				blankButton_.setBorder(new EmptyBorder(0,0,0,0));
			}
			/**
			 * JTable calls isCellEditable before it asks for the editor component, so editor_ has
			 * been built by selectEditor when this runs.
			 */
			public Component getTableCellEditorComponent(
				        JTable table, Object value,
				        boolean isSelected, int row, int column)
			{
				return editor_.getTableCellEditorComponent(table,value,isSelected,row,column);
			}
			public Object getCellEditorValue() 
			{
				return editor_.getCellEditorValue();
			}
			public boolean stopCellEditing() 
			{
				return editor_.stopCellEditing();
			}
			public void cancelCellEditing() 
			{
				editor_.cancelCellEditing();
			}
			
			/**
			 * selectEditor must run before editor_ is consulted, so the inner editor matches the
			 * row the event refers to.
			 */
			public boolean isCellEditable(java.util.EventObject anEvent)
			{
						
				// Regardless of which editor is created, a mouse moved event
				// always makes the cell editable.
				// For any other event we check the editor to ensure
				// the cell can be edited
				selectEditor(anEvent);
				
				// Only non-move events are passed to the inner editor's check. A move event is
				// accepted directly, as the comment above says.
				if (anEvent instanceof MouseEvent)
				{
					if(((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
						return true;
					else
						return editor_.isCellEditable(anEvent);
				}
				else                // not a mouse event
					return editor_.isCellEditable(anEvent);
			}
			public void addCellEditorListener(CellEditorListener l)
			{
				editor_.addCellEditorListener(l);
			}
			public void removeCellEditorListener(CellEditorListener l)
			{
				editor_.removeCellEditorListener(l);
			}
			/**
			 * Builds the inner editor if none exists yet. The event is cast to MouseEvent on that
			 * path.
			 */
			public boolean shouldSelectCell(java.util.EventObject anEvent)
			{
				if (editor_ == null) 
				{
					selectEditor((MouseEvent)anEvent);
				}
				return editor_.shouldSelectCell(anEvent);
			}
			
		    /**
		     * Picks the row under the mouse, or the selection anchor for other events. It then
		     * builds a one-button panel for that row, either the delete button or, for an unlinked
		     * row in the link column, the blank button.
		     */
		    private void selectEditor(java.util.EventObject anEvent)
		    {
				int row;
		        if (anEvent instanceof MouseEvent)
		        	row = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
		        else
		        	row = table_.getSelectionModel().getAnchorSelectionIndex();
		        
		        Vector<AbstractButton> buttons = new Vector<AbstractButton>();
	        	// In the delete-link column the delete button appears only on linked rows. The
	        	// delete-port column always shows it.
	        	if (deleteLink_)
	        	{
	        		if (((InputPortTableModel)table_.getModel()).getPort(row).isLinked())
	        			buttons.insertElementAt(deleteButton_,0);
	        		else
	        			buttons.insertElementAt(blankButton_,0);
	        	}
	        	else
	        	{
	        		buttons.insertElementAt(deleteButton_,0);
	        	}

		        // The one-element array is reused, because toArray fills an array that is large
		        // enough.
		        buttons_ = buttons.toArray(buttons_);
		        
	        	ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_,BUTTON_WIDTH);
				// The first call creates the inner editor. Later calls only swap its panel, so the
				// listeners JTable attached to editor_ stay in place.
				if (editor_ == null)
				{
					editor_ = new ButtonPanelEditor(new JCheckBox(),panel,table_);
				}
				else
				{
					((ButtonPanelEditor)editor_).replacePanel(panel);
				}
		    }

		}
		
		/**
		 * Renderer for the two delete columns. It builds a new ButtonPanelRenderer for each cell
		 * painted, with the delete button or a blank one chosen by the same rule as
		 * DeleteButtonEditor.
		 */
		private class DeleteButtonRenderer implements TableCellRenderer
		{
			private JButton deleteButton_ = new JButton();
			private JButton blankButton_ = new JButton();
			private AbstractButton[] buttons_ = new AbstractButton[1]; 

			private boolean deleteLink_;
			/**
			 * Holds the last component returned, which is rebuilt on every call.
			 */
			private JComponent renderer_;
			// Constructor - if deleteLink is true, builds a delete link renderer, otherwise builds
			// a delete port renderer
			DeleteButtonRenderer(boolean deleteLink)
			{
				// The renderer's buttons carry names but no tooltips.
				deleteLink_ = deleteLink;
				Class cls = getClass();
				ImageIcon removeIcon = new ImageIcon(cls.getResource("images/RemovePort.png"));
				deleteButton_.setIcon(removeIcon);
				deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
				deleteButton_.setMargin(new Insets(0,0,0,0));
	        	if (deleteLink_)
	        	{
	   				deleteButton_.setName(REMOVE_LINK_BUTTON);
	        	}
	        	else
	        	{
	   				deleteButton_.setName(REMOVE_PORT_BUTTON);
	        	}
				blankButton_ = new JButton();

				blankButton_.setName(BLANK_BUTTON);
				blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
				blankButton_.setContentAreaFilled(false);
				blankButton_.setOpaque(true);
				blankButton_.setBorder(new EmptyBorder(0,0,0,0));
			}
			public Component getTableCellRendererComponent(
					JTable table, Object value,
			        boolean isSelected, boolean hasFocus, 
			        int row, int column)
			{
				InputPortTableModel model = (InputPortTableModel)table.getModel();
				InputPort port = model.getPort(row);
		        
		        Vector<AbstractButton> buttons = new Vector<AbstractButton>();
	        	if (deleteLink_)
	        	{
	        		if (port.isLinked())
	        			buttons.insertElementAt(deleteButton_,0);
	        		else
	        			buttons.insertElementAt(blankButton_,0);
	        	}
	        	else
	        	{
	        		buttons.insertElementAt(deleteButton_,0);
	        	}

		        buttons_ = buttons.toArray(buttons_);
		        
	        	// A panel exactly BUTTON_WIDTH wide holds one slot, at x=0.
	        	ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_,BUTTON_WIDTH);
	        	renderer_ = (JComponent)panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				return renderer_;
			}
		}
		
		/**
		 * Editor for the link column. Every row gets the same single link toggle, so unlike the
		 * delete editor it does not look up the row.
		 */
		private class AddLinkEditor implements TableCellEditor
		{
			private InputPortTable table_;
			private TableCellEditor editor_;
			
			/**
			 * A toggle button, so the renderer can show pressed while the row is linking.
			 */
			private JToggleButton linkButton_ = new JToggleButton();
			private AbstractButton[] buttons_ = new AbstractButton[1]; 
			
			/**
			 * The always-armed model, like the one in DeleteButtonEditor, lets a release outside
			 * the button still fire it.
			 */
			AddLinkEditor(InputPortTable table)
			{
				DefaultButtonModel model = new DefaultButtonModel()
		    	{
		    		public void setArmed( boolean b )
		    		{
						boolean armed = b;
						if (!armed && isPressed())
						{
							armed = true;
						}
						super.setArmed(armed);
		    		}
		    	};
		    	table_ = table;
				linkButton_.setModel(model);
				Class cls = getClass();
				ImageIcon removeIcon = new ImageIcon(cls.getResource("images/Link.png"));
				linkButton_.setIcon(removeIcon);
				linkButton_.setMargin(new Insets(0,0,0,0));
	   			linkButton_.setName(LINK_PORT_BUTTON);
				linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
				linkButton_.setToolTipText(Localizer.getString("Switch_Setup_Add_Link_TT"));
			}
			public Component getTableCellEditorComponent(
				        JTable table, Object value,
				        boolean isSelected, int row, int column)
			{
				return editor_.getTableCellEditorComponent(table,value,isSelected,row,column);
			}
			public Object getCellEditorValue() 
			{
				return editor_.getCellEditorValue();
			}
			public boolean stopCellEditing() 
			{
				return editor_.stopCellEditing();
			}
			public void cancelCellEditing() 
			{
				editor_.cancelCellEditing();
			}
			
			public boolean isCellEditable(java.util.EventObject anEvent)
			{
				selectEditor(anEvent);
				
				if (anEvent instanceof MouseEvent)
				{
					if(((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
						return true;
					else
						return editor_.isCellEditable(anEvent);
				}
				else                // not a mouse event
					return editor_.isCellEditable(anEvent);
			}
			public void addCellEditorListener(CellEditorListener l)
			{
				editor_.addCellEditorListener(l);
			}
			public void removeCellEditorListener(CellEditorListener l)
			{
				editor_.removeCellEditorListener(l);
			}
			public boolean shouldSelectCell(java.util.EventObject anEvent)
			{
				if (editor_ == null) 
				{
					selectEditor((MouseEvent)anEvent);
				}
				return editor_.shouldSelectCell(anEvent);
			}
			
		    /**
		     * Ignores the event. It puts the one link toggle on a fresh panel and keeps the inner
		     * editor, swapping its panel the same way DeleteButtonEditor does.
		     */
		    private void selectEditor(java.util.EventObject anEvent)
		    {
	        		Vector<AbstractButton> buttonsEd = new Vector<AbstractButton>();
	        		buttonsEd.insertElementAt(linkButton_,0);
	        		buttons_ = buttonsEd.toArray(buttons_);
		    	
				ButtonPanelRenderer valueButtonEdPanel = new ButtonPanelRenderer(buttons_,BUTTON_WIDTH);
				if (editor_ == null)
				{
					editor_ = new ButtonPanelEditor(new JCheckBox(),valueButtonEdPanel,table_);
				}
				else
				{
					((ButtonPanelEditor)editor_).replacePanel(valueButtonEdPanel);
				}
		    }

		}
		/**
		 * Renders the link toggle on a new panel for each cell. Its selected state comes from
		 * ButtonPanelRenderer's check of InputPort.isLinking().
		 */
		private class AddLinkRenderer implements TableCellRenderer
		{
			private JToggleButton linkButton_ = new JToggleButton();
			private AbstractButton[] buttons_ = new AbstractButton[1]; 

			AddLinkRenderer()
			{
				Class cls = getClass();
				ImageIcon linkIcon = new ImageIcon(cls.getResource("images/Link.png"));
				linkButton_.setIcon(linkIcon);
				linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
				linkButton_.setMargin(new Insets(0,0,0,0));
				linkButton_.setName(LINK_PORT_BUTTON);
				buttons_ = new AbstractButton[]{linkButton_};
			}
			public Component getTableCellRendererComponent(
					JTable table, Object value,
			        boolean isSelected, boolean hasFocus, 
			        int row, int column)
			{
				// A new panel is built for each cell painted.
				ButtonPanelRenderer valueButtonPanel= new ButtonPanelRenderer(buttons_,BUTTON_WIDTH);
				return valueButtonPanel.getTableCellRendererComponent(
															 table, value,isSelected, hasFocus,
															 row, column);
			}
		}
		
		/**
		 * Editor for the show-list column. List rows get the expand toggle, and other rows get the
		 * blank button.
		 */
		private class ShowListEditor implements TableCellEditor
		{
			private InputPortTable table_;
			private TableCellEditor editor_;
			
			private JToggleButton showButton_ = new JToggleButton();
			private JButton blankButton_ = new JButton();
			private AbstractButton[] buttons_ = new AbstractButton[1]; 
			
			/**
			 * The always-armed model keeps a release outside the toggle from being lost.
			 */
			ShowListEditor(InputPortTable table)
			{
				DefaultButtonModel model = new DefaultButtonModel()
		    	{
		    		public void setArmed( boolean b )
		    		{
						boolean armed = b;
						if (!armed && isPressed())
						{
							armed = true;
						}
						super.setArmed(armed);
		    		}
		    	};
		    	table_ = table;
				showButton_.setModel(model);
				Class cls = getClass();
				ImageIcon icon = new ImageIcon(cls.getResource("images/Expand.png"));
				showButton_.setIcon(icon);
				showButton_.setMargin(new Insets(0,0,0,0));
	   			showButton_.setName(SHOW_LIST_BUTTON);
				showButton_.setBackground(TABLE_BACKGROUND_COLOR);
				showButton_.setToolTipText(Localizer.getString("Show_List"));

				blankButton_.setName(BLANK_BUTTON);
				blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
				blankButton_.setContentAreaFilled(false);
				blankButton_.setOpaque(true);
				blankButton_.setBorder(new EmptyBorder(0,0,0,0));
			}
			public Component getTableCellEditorComponent(
				        JTable table, Object value,
				        boolean isSelected, int row, int column)
			{
				return editor_.getTableCellEditorComponent(table,value,isSelected,row,column);
			}
			public Object getCellEditorValue() 
			{
				return editor_.getCellEditorValue();
			}
			public boolean stopCellEditing() 
			{
				return editor_.stopCellEditing();
			}
			public void cancelCellEditing() 
			{
				editor_.cancelCellEditing();
			}
			
			public boolean isCellEditable(java.util.EventObject anEvent)
			{
				selectEditor(anEvent);
				
				if (anEvent instanceof MouseEvent)
				{
					if(((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
						return true;
					else
						return editor_.isCellEditable(anEvent);
				}
				else                // not a mouse event
					return editor_.isCellEditable(anEvent);
			}
			public void addCellEditorListener(CellEditorListener l)
			{
				editor_.addCellEditorListener(l);
			}
			public void removeCellEditorListener(CellEditorListener l)
			{
				editor_.removeCellEditorListener(l);
			}
			public boolean shouldSelectCell(java.util.EventObject anEvent)
			{
				if (editor_ == null) 
				{
					selectEditor((MouseEvent)anEvent);
				}
				return editor_.shouldSelectCell(anEvent);
			}
			
		    private void selectEditor(java.util.EventObject anEvent)
		    {
				int row;
		        if (anEvent instanceof MouseEvent)
		        	row = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
		        else
		        	row = table_.getSelectionModel().getAnchorSelectionIndex();
		        
		        // The row's list type alone decides between the toggle and the blank.
		        Vector<AbstractButton> buttons = new Vector<AbstractButton>();
//            If it's a list data type, add the button, otherwise, create a blank thing for the button area
	        		if (((InputPortTableModel)table_.getModel()).getPort(row).isListDataType())
	        			buttons.insertElementAt(showButton_,0);
	        		else
	        			buttons.insertElementAt(blankButton_,0);

		        buttons_ = buttons.toArray(buttons_);
		        
	        	ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_,BUTTON_WIDTH);
				if (editor_ == null)
				{
					editor_ = new ButtonPanelEditor(new JCheckBox(),panel,table_);
				}
				else
				{
					((ButtonPanelEditor)editor_).replacePanel(panel);
				}
		    }

		}
		/**
		 * Renders the expand toggle on list rows and a blank slot on other rows. A new panel is
		 * built for each cell.
		 */
		private class ShowListRenderer implements TableCellRenderer
		{
			private JToggleButton showButton_ = new JToggleButton();
			private JButton blankButton_ = new JButton();
			private AbstractButton[] buttons_ = new AbstractButton[1]; 

			ShowListRenderer()
			{
				Class cls = getClass();
				ImageIcon icon = new ImageIcon(cls.getResource("images/Expand.png"));
				showButton_.setIcon(icon);
				showButton_.setBackground(TABLE_BACKGROUND_COLOR);
				showButton_.setMargin(new Insets(0,0,0,0));
	   			showButton_.setName(SHOW_LIST_BUTTON);
				buttons_ = new AbstractButton[]{showButton_};
				
				blankButton_.setName(BLANK_BUTTON);
				blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
				blankButton_.setContentAreaFilled(false);
				blankButton_.setOpaque(true);
				blankButton_.setBorder(new EmptyBorder(0,0,0,0));
			}
			public Component getTableCellRendererComponent(
					JTable table, Object value,
			        boolean isSelected, boolean hasFocus, 
			        int row, int column)
			{
				// The model is taken from the table argument, so this renderer works with
				// whichever model the painted table has.
				InputPortTableModel model = (InputPortTableModel)table.getModel();
				InputPort port = model.getPort(row);
		        
		        Vector<AbstractButton> buttons = new Vector<AbstractButton>();
	        	if (port.isListDataType())
	        			buttons.insertElementAt(showButton_,0);
	        	else
	        			buttons.insertElementAt(blankButton_,0);

		        buttons_ = buttons.toArray(buttons_);
		        
	        	ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_,BUTTON_WIDTH);
	        	return panel.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
			}
		}
		
		/**
		 * Text editor for the name, list size, string length and value cells. The text is written
		 * to the tool on Enter, on focus loss, or when ValueRowEditor or finishUp asks for a
		 * commit. The two flags below keep a commit from running twice or from running inside
		 * itself.
		 */
		private class MyTableCellEditor extends DefaultCellEditor implements ActionListener
		{
			private JPanel panel_;
			private JTextField textField_;
			private InputPortTable table_;
			private int currRow_;
			private int currCol_;
			/**
			 * True when nothing has been typed since the last commit. keyTyped clears it, and
			 * processLastEdit sets it again.
			 */
			private boolean processedLastEdit_;
			/**
			 * True while a commit is running, so a focus loss caused by that commit does not start
			 * another.
			 */
			private boolean processingLastEdit_;
			
			/**
			 * The panel wraps the text field so the cell can carry a border that the field alone
			 * would not show.
			 */
			MyTableCellEditor(InputPortTable table)
			{
				super(new JTextField());
				panel_ = new JPanel();
				panel_.setLayout(new BorderLayout());
				panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
				panel_.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
					BorderFactory.createEmptyBorder(0,0,0,0)));        		
				// One click starts editing.
				setClickCountToStart(1);
				textField_ = (JTextField)getComponent();
				textField_.setHorizontalAlignment(JTextField.LEFT);
				table_ = table;
				textField_.addFocusListener(new FocusListener_());
				textField_.addKeyListener(new KeyListener_());
				textField_.addActionListener(this);
				if (!ToolSetupSupport.useSystemFont())
				{
					textField_.setFont(PLAIN_FONT);
				}
			}
			/**
			 * Commits the current text for the recorded cell, then selects that row again. The
			 * finally block marks the edit as processed even when updateEditing throws, so a
			 * failed commit is not retried on the next focus loss.
			 */
			private void processLastEdit()
			{
				if ( !processingLastEdit_ && !processedLastEdit_ )
				{
					try
					{
						processingLastEdit_ = true;
						updateEditing(currRow_, currCol_, textField_.getText());
						// The commit can rebuild the rows, so the edited row is selected again
						// afterwards.
						table_.getSelectionModel().setSelectionInterval(currRow_, currRow_);
					} finally
					{
						processedLastEdit_ = true;
						processingLastEdit_ = false;
					}
				}
			}

			/**
			 * Returns no component while linking. Otherwise it records the cell for the later
			 * commit and marks the edit as processed, so opening a cell and leaving without typing
			 * commits nothing. An empty panel is returned when the row or its Port1 is missing.
			 */
			public Component getTableCellEditorComponent(JTable table,Object value,
					boolean isSelected, int row,int column)
			{
				// Returning null while linking keeps the user from editing text in the middle of a
				// link.
				if (table_.isLinking_)
					return null;
				currRow_ = row;
				currCol_ = column;
				// Opening a cell counts as already processed until a key is typed.
				processedLastEdit_ = true;
				panel_.removeAll();
				panel_.setBorder(new EmptyBorder(0,0,0,0));
				panel_.setBackground(TABLE_BACKGROUND_COLOR);
				panel_.setForeground(TABLE_FOREGROUND_COLOR);
				textField_.setForeground(TABLE_FOREGROUND_COLOR);
				textField_.setBackground(TABLE_BACKGROUND_COLOR);
				textField_.setSelectionColor(TABLE_SEL_BACKGROUND_COLOR);
				textField_.setSelectedTextColor(
										TABLE_SEL_FOREGROUND_COLOR);
				// Element rows resolve Port1 through their parent, so they still get a text field
				// here.
				InputPort port = inputPortTableModel_.getPort(row);
				if (null == port)
					return panel_;
				Port1 port1 = port.getPort1();
				if (null == port1)
					return panel_;
				switch (column)
				{
				case VALUE_COL:
					textField_.setText(value.toString());
					// Value text can be edited only on scalar tool rows. List parents and element
					// rows show it read-only.
					if (!port.isListDataType() && !port.isExpandedDisplayOfPreviousPort())
						textField_.setEditable(true);
					else
						textField_.setEditable(false);
					panel_.add(textField_,BorderLayout.CENTER);
					break;
				default:
					textField_.setText(value.toString());
					textField_.setEditable(true);
					panel_.add(textField_,BorderLayout.CENTER);
	        		break;
				}
				// Only selected tool rows get the selection outline.
				if(isSelected && !port.isExpandedDisplayOfPreviousPort())
				{
					panel_.setBorder(BorderFactory.createCompoundBorder(
							BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
							BorderFactory.createEmptyBorder(0,0,0,0)));								
				}

				return panel_;
			}
			/**
			 * Returns the panel. The model's inherited setValueAt stores nothing, so the tool is
			 * updated by updateEditing and not through this value.
			 */
			public Object getCellEditorValue() 
			{
					return panel_;
			}
			/**
			 * Writes the text to the tool according to the column. Name renames the port, list
			 * size and string length set limits, and value sets the port's value. Each change that
			 * succeeds is followed by a run or a rebuild.
			 */
			private void updateEditing( int row, int col,String newText )
			{
				InputPortTableModel model = (InputPortTableModel)table_.getModel();
				InputPort port = model.getPort(row);
				if (null == port)
					return;
				Port1 port1 = port.getPort1();
				switch (col) {

				// A rename happens only when the text differs from the Port1's localized name. The
				// rows are rebuilt because the model finds rows by name. If the rename fails, the
				// edit is cancelled.
				case NAME_COL:
		           	String prevPortName = port1.getLocalizedName();
		           	if (!prevPortName.equals(newText))
		           	{
		           		try
		           		{
				        	eipWriteToolInstance_.setPortName(
				        			prevPortName, newText);
				        	update(true);
                    		setupNotifier_.fireNotification(
                                     15,
                                     setupPanel_, toolInstance_);
		           		}
		           		catch (Exception e)
		           		{
		           			cancelCellEditing();
		           		}
		           	}
		           		
					break;
				// The size is parsed with the locale's integer format, so "8" and "8 items" both
				// give 8. The tool is updated first, then the row, and then the rows are rebuilt
				// so an expanded list regrows to the new size.
				case LISTSIZE_COL:
					if (port.isListDataType())
					{
						try
						{
					       	// Get the contents of the text edit, test to see whether they are 
					       	// allowed to be cast to a Number, and if so parse the text edit into a number.
					       	NumberFormat nf = NumberFormat.getIntegerInstance();
					    
				       		Number tmp = nf.parse(newText);
				       		int val = tmp.intValue();
				       		
				       		// If the tool rejects the size, the exception skips the row update and
				       		// the rebuild, and the message is shown.
				       		eipWriteToolInstance_.setMaxListSize(port.getName(), val);
				       		port.setListSize(val);
				       		runAndUpdate(true);
				        	setupNotifier_.fireNotification(
                                     15,
                                     setupPanel_, toolInstance_);
				       	}
		 	            catch( Exception ex ) 
		 	            {
			                errorDisplayed_ = true;
		 	            	displayErrorMessage(ex.getMessage());
		 	            	errorDisplayed_ = false;
			            }
					}
		           		
					break;
				case STRINGLENGTH_COL:
					if (port.isStringDataType())
					{
						// Parsing here is strict Integer.parseInt, so "12 " or "12px" throws and
						// only the message is shown.
						try
						{
						   	// Parse the text edit into a number
				       		Integer tmp = Integer.parseInt(newText);
				       		int val = tmp.intValue();
				       		eipWriteToolInstance_.setStringLength(port.getName(), val);
				       		port.setStringLength(val);
				       		runAndUpdate(true);
				        	setupNotifier_.fireNotification(
                                     15,
                                     setupPanel_, toolInstance_);
				       	}
		 	            catch( Exception ex ) 
		 	            {
			                errorDisplayed_ = true;
		 	            	displayErrorMessage(ex.getMessage());
		 	            	errorDisplayed_ = false;
			            }
					}
		           		
					break;
				// The new text is set only when it differs from the current text of the port's
				// value. The run follows only when something changed.
				case VALUE_COL:
					
					try
					{
						boolean updated = true;
						// The branch is chosen by the port's value type, and each branch casts the
						// value to the matching VT class.
						VDIValueType type = port1.getType();
						// Now set the new value to the port, if it isn't the same as the old
						// value
						switch(type.getDataType().value())
						{
						// The value is changed in place through set(newText), then written back
						// with setValue(vtVal, true).
						case 30:
						{
							VTString vtVal = (VTString)port1.getValue();
			 				String prev = vtVal.get();
			 				if(newText.equals(prev))
			 					updated = false;
			 				else
			 				{
			 					vtVal.set(newText);
				 				port1.setValue(vtVal, true);
			 				}
			 				break;
						}
						case 11:
						{
							VTInteger vtVal = (VTInteger)port1.getValue();
			 				String prev = vtVal.get();
			 				if (newText.equals(prev))
			 					updated = false;
			 				else
			 				{
			 					vtVal.set(newText);
			 					port1.setValue(vtVal, true);
			 				}
			 				break;
						}
						case 23:
						{
							VTReal vtVal = (VTReal)port1.getValue();
			 				String prev = vtVal.get();
			 				if(newText.equals(prev))
			 					updated = false;
			 				else
			 				{
			 					vtVal.set(newText);
			 					port1.setValue(vtVal, true);
			 				}
			 				break;
						}
						// Other types, including booleans, which the combo editor writes, are not
						// changed here.
						default:
							updated = false;
							break;
						}

						// The run is skipped when the text equals the stored value, so
						// re-confirming an unchanged cell does not run the tool.
						if (updated)
						{
			 		        runAndUpdate();
						}
				         
					} catch (ParseException pe)
					{
						// A value that fails to parse is dropped without a message. The edit is
						// still marked as processed, so it is not retried on focus loss.
						processedLastEdit_ = true; // no error triggering ...
					} catch( Exception e ) 
					{
						processedLastEdit_ = true;
						errorDisplayed_ = true;
						setupPanel_.displayErrorMessage(e.getMessage());
		            	errorDisplayed_ = false;
					}
					
				default: 
					break;
				}
			}

			/**
			 * Remembers the text when the field gains focus. On focus loss it commits if the text
			 * changed or a key was typed since the last commit, unless an error message is up.
			 */
			private class FocusListener_ implements FocusListener
			{
				private String text_;
				
				/**
				 * The snapshot lets focus loss tell a real change from a field that was only
				 * visited.
				 */
				public void focusGained( FocusEvent event )
				{
			    	text_ = textField_.getText();
				}
				public void focusLost( FocusEvent event )
				{
					String text = textField_.getText();
					
					if ((!text.equals(text_) || !processedLastEdit_) && !errorDisplayed_)
					{
						processLastEdit();
					}
				}
			}
			/**
			 * Only keyTyped matters: any typed character marks the edit as pending.
			 */
			private class KeyListener_ implements KeyListener
			{
				public void keyPressed( KeyEvent event )
				{
				}
				public void keyReleased( KeyEvent event )
				{
				}
				/**
				 * A typed key clears the processed flag even if the text ends up the same, so the
				 * next focus loss still commits.
				 */
				public void keyTyped( KeyEvent event )
				{
					processedLastEdit_ = false;
				}
			}
			/**
			 * Enter commits unless an error message is up, and the same processed flag guards it.
			 */
			public void actionPerformed( ActionEvent e ) 
			{
				// Enter was entered - we need to ensure processing of cell editing occurs
				// since we may not get the chance on a focus lost event
				if (!errorDisplayed_)
				{
					processLastEdit();
				}
			}
		}
		
		/**
		 * Panel renderer for the start address, name, list size, string length and value columns.
		 * Colors depend on selection and on whether the row's Port1 is patched. Boolean values are
		 * shown as a True/False combo box.
		 */
		private class MyTableCellRenderer extends JPanel implements TableCellRenderer
		{
			private JLabel label_;
			/**
			 * Localized True and False texts, in that order. Combo index 0 means true and index 1
			 * means false.
			 */
			private Vector trueFalseText_;
			
			/**
			 * A single label is reused for every cell.
			 */
			MyTableCellRenderer()
			{
				setLayout(new BorderLayout());
				label_ = new JLabel();
				label_.setHorizontalAlignment(JLabel.LEFT);
				label_.setOpaque(true);
				if (!ToolSetupSupport.useSystemFont())
				{
					label_.setFont(PLAIN_FONT);
				}
				trueFalseText_ = new Vector();
				trueFalseText_.add(Localizer.getString("True"));
				trueFalseText_.add(Localizer.getString("False"));
			}
			public Component getTableCellRendererComponent(JTable table,Object value, 
					boolean isSelected, boolean hasFocus, int row, int column)
			{
				// This panel is reused for every cell, so the previous cell's label or combo box
				// must be removed first.
				this.removeAll();
				
				label_.setBorder(new EmptyBorder(0,3,0,0));
				label_.setText("");
				InputPort port = inputPortTableModel_.getPort(row);
				if (null == port)
					return this;
				Port1 port1 = port.getPort1();
				if (null == port1)
					return this;
				label_.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR :
					TABLE_BACKGROUND_COLOR);
				// Linked ports use the linked text colors. Element rows of a patched list also use
				// them, because they share the parent's Port1.
				if (port1.isPatched())
				{
					label_.setForeground(isSelected ? LINKED_SEL_TEXT_COLOR : LINKED_TEXT_COLOR);
				}
				else
				{
					label_.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR :
						TABLE_FOREGROUND_COLOR);
				}
				// Selected tool rows get the 1 px outline. Selected element rows are drawn without
				// it.
				if (isSelected)
				{
					if (port.isExpandedDisplayOfPreviousPort())
					{
						setBorder(new EmptyBorder( 0,0,0,0 ));
					}
					else
					{
		        		setBorder(BorderFactory.createCompoundBorder(
		        			BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
							BorderFactory.createEmptyBorder(0,0,0,0)));        		
					}
				}
				else
				{
	        		setBorder(new EmptyBorder( 0,0,0,0 ));
				}

				// Numbers are shown in the locale's integer format. List size and string length
				// show text only on rows of the matching type, so other rows show an empty label.
				switch(column)
				{
					case STARTADDR_COL:
						add(label_,BorderLayout.CENTER);
		        		label_.setText(NumberFormat.getIntegerInstance().format(value));
						break;
					case NAME_COL:
						add(label_,BorderLayout.CENTER);
						
		        		label_.setText(value.toString());
		        		break;
					case LISTSIZE_COL:
						add(label_,BorderLayout.CENTER);
						if (port.isListDataType())
							label_.setText(NumberFormat.getIntegerInstance().format(value));
		        		break;
					case STRINGLENGTH_COL:
						add(label_,BorderLayout.CENTER);
						if (port.isStringDataType())
							label_.setText(NumberFormat.getIntegerInstance().format(value));
		        		break;
					case VALUE_COL:	
						// Unpatched rows and element rows show the stored value. Element rows
						// resolve to the parent's Port1, whose type is a list, so they get a text
						// label even in boolean lists. Patched rows show the live value with the
						// patch source in brackets.
						if (port.isExpandedDisplayOfPreviousPort() | !port1.isPatched()) 
		        		{
							// A boolean Port1 is shown as a combo box with index 0 for true and 1
							// for false.
							if (port1.getType().getDataType() == DataType.kBoolean)
			        		{
								ComboBoxRenderer combo = new ComboBoxRenderer(trueFalseText_);

				        		try
								{
									VTBoolean boolVal = (VTBoolean)port1.getValue();
										if (boolVal.getAsBoolean())
							        		combo.setSelectedIndex(0);
										else
							        		combo.setSelectedIndex(1);
								} 
				        		catch( Exception e ) 
				        		{
				        			errorDisplayed_ = true;
				        			setupPanel_.displayErrorMessage(e.getMessage());
				                	errorDisplayed_ = false;
				        		}
		                		add(combo,BorderLayout.CENTER);

		                		setBorder(new EmptyBorder(0,0,0,0));
			        		}
							else
							{
								if (value != null)
									label_.setText(value.toString());
								else
									label_.setText("");
			        			add(label_,BorderLayout.CENTER);
							}
		        		}
		        		else
						{
				        	// If reading the live value throws, the model value's text is shown
				        	// instead.
				        	VTPortAddress portAddress = port1.getPatchSource();
				        	
				        	try
							{
								if (portAddress == null)
									label_.setText(port1.getValue().toString());
								else
									label_.setText(port1.getValue().toString() + 
										" [" +
										portAddress.getLocalizedPortAddress() +
										"]");
							} catch (Exception e)
							{
				        		label_.setText(value.toString());
							}
				    		add(label_,BorderLayout.CENTER);
				    		
						}
						break;
					default:
						break;
				}
				return this;
				
	        }
			
			
		}
		
		/**
		 * Used for the name, list size, string length and value columns. On each event it picks
		 * either the shared True/False combo editor, for value cells of boolean ports, or one
		 * reused MyTableCellEditor for everything else.
		 */
		private class ValueRowEditor implements TableCellEditor
		{
			private TableCellEditor editor_;
			private InputPortTable table_;
			private int currRow_;
			private int currCol_;
			/**
			 * Created on first use and reused after that, so its pending edit can be committed
			 * when the editor changes.
			 */
			private MyTableCellEditor textEd_;
			private JComboBox combo_;
			
		    /**
		     * Entry 0 is True and entry 1 is False, which is the order the listener and
		     * selectEditor rely on.
		     */
		    private JComboBox createValueComboBox()
		    {
		    	Vector options = new Vector();
		    	options.add(Localizer.getString("True"));
		    	options.add(Localizer.getString("False"));
		    	JComboBox valueComboBox = new JComboBox(options);
				if (!ToolSetupSupport.useSystemFont())
				{
					valueComboBox.setFont(PLAIN_FONT);
				}
		    	return valueComboBox;
		    }
			
			/**
			 * currRow_ starts at -1 until selectEditor records a row.
			 */
			ValueRowEditor(InputPortTable table)
			{
				table_ = table;
				currRow_ = -1;        		
				// On a combo change, the listener writes true for index 0 and false for index 1 to
				// the Port1 of currRow_, then runs the tool. Errors are shown.
				combo_ = createValueComboBox();
				combo_.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						Object source = event.getSource();
						if (source instanceof JComboBox)
						{
					    	JComboBox comboBox = (JComboBox)source;
					    	InputPortTableModel model = (InputPortTableModel)table_.getModel();
					    	Port1 port1 = model.getPort(currRow_).getPort1();
							
			        		try
							{
								VTBoolean boolVal = (VTBoolean)port1.getValue();
									if (comboBox.getSelectedIndex() == 0)
						        		boolVal.set(true);
									else
						        		boolVal.set(false);
								port1.setValue(boolVal);
		 		        		runAndUpdate();
							} 
			        		catch( Exception e ) 
			        		{
			        			errorDisplayed_ = true;
			        			setupPanel_.displayErrorMessage(e.getMessage());
			                	errorDisplayed_ = false;
			        		}
			        	}
					}
				});
			}
			/**
			 * editor_ is built by selectEditor during isCellEditable, which JTable calls before it
			 * asks for the component.
			 */
			public Component getTableCellEditorComponent(
				            JTable table, Object value,
				            boolean isSelected, int row, int column)
			{
				return editor_.getTableCellEditorComponent(table,value,isSelected,row,column);
			}
			/**
			 * These delegating methods tolerate a missing inner editor. They return null, true, or
			 * do nothing.
			 */
			public Object getCellEditorValue() 
			{
				if (null != editor_)
					return editor_.getCellEditorValue();
				return null;
			}
			public boolean stopCellEditing() 
			{
				if (null != editor_)
					return editor_.stopCellEditing();
				return true;
			}
			public void cancelCellEditing() 
			{
				if (null != editor_)
					editor_.cancelCellEditing();
			}
			/**
			 * With a null event, the check goes straight to the inner editor.
			 */
			public boolean isCellEditable(java.util.EventObject anEvent)
			{
				// Regardless of which editor is created, a mouse moved event
				// always makes the cell editable.
				// For any other event we check the editor to ensure
				// the cell can be edited
				selectEditor(anEvent);
				
				if (anEvent != null)
				{
					if (anEvent instanceof MouseEvent)
					{
						if(((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
						{
							return true;
						}
						else
						{
							return editor_.isCellEditable(anEvent);
						}
					}
				}
				return editor_.isCellEditable(anEvent);
			}
			public void addCellEditorListener(CellEditorListener l)
			{
				if (null != editor_)
					editor_.addCellEditorListener(l);
			}
			public void removeCellEditorListener(CellEditorListener l)
			{
				if (null != editor_)
					editor_.removeCellEditorListener(l);
			}
			/**
			 * Builds an inner editor when none exists yet, using the same selection logic as
			 * isCellEditable.
			 */
			public boolean shouldSelectCell(java.util.EventObject anEvent)
			{
				if (null == editor_)
				{
					selectEditor(anEvent);
				}
				return editor_.shouldSelectCell(anEvent);
			}
			
		    /**
		     * Works out the cell from the mouse point, or from the selection anchor, in which case
		     * the column is taken to be NAME_COL. If the text editor is chosen, its pending text
		     * from the previous cell is committed first. Any exception is swallowed and the
		     * previous editor_ is kept.
		     */
		    private void selectEditor(java.util.EventObject anEvent)
		    {
				try
				{
			        if (anEvent instanceof MouseEvent)
			        {
			        	currRow_ = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
			        	currCol_ = table_.columnAtPoint(((MouseEvent)anEvent).getPoint());
			        }
			        else
			        {
			        	// A keyboard event gives no column, so NAME_COL is used and the text
			        	// editor is chosen.
			        	currRow_ = table_.getSelectionModel().getAnchorSelectionIndex();
			        	currCol_ = NAME_COL;
			        }
			        
					boolean useComboBox = false;
			        if (currCol_ == VALUE_COL)
			        {
			    		InputPortTableModel model = (InputPortTableModel)table_.getModel();
			    		Port1 port1 = model.getPort(currRow_).getPort1();
				        // Only a boolean Port1 in the value column gets the combo. The combo is
				        // preset from the current value.
				        if (port1.getType().getDataType() == DataType.kBoolean)
				        {
					    	editor_ = new ComboBoxEditor(combo_);
			        		try
							{
								VTBoolean boolVal = (VTBoolean)port1.getValue();
								if (boolVal.getAsBoolean())
					        		combo_.setSelectedIndex(0);
								else
					        		combo_.setSelectedIndex(1);
							} 
			        		catch( Exception e ) 
			        		{
			        			errorDisplayed_ = true;
			        			setupPanel_.displayErrorMessage(e.getMessage());
			                	errorDisplayed_ = false;
			        		}
				        	useComboBox = true;
				        }
			        }
			        if (!useComboBox)
			        {
			        	// Committing before the reused text editor moves to a new cell keeps text
			        	// typed in the old cell from being lost.
			        	if (textEd_ != null)
				        	textEd_.processLastEdit();
			        	else
			        		textEd_ = new MyTableCellEditor(table_);
			        	editor_ = textEd_;
			        }
				}
	            catch( Exception ex ) 
	            {
	            	;
	            }
			}
		}
		
		/**
		 * Combo editor for the type column. It is always editable and adds the selection outline
		 * when the row is selected.
		 */
		private class TypeComboBoxEditor extends DefaultCellEditor
		{
			TypeComboBoxEditor(JComboBox combo)
			{
				super(combo);
				setClickCountToStart(1);
			}
			/**
			 * Always editable. TypeEditor has already decided, per row, whether an editor exists
			 * at all.
			 */
			public boolean isCellEditable (EventObject anEvent)
			{
				return true;
			}
			public Component getTableCellEditorComponent(JTable table,Object value,
					boolean isSelected, int row,int column)
			{
				JComboBox editor = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
				if (isSelected)
				{
					editor.setBorder(BorderFactory.createCompoundBorder(
							BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
							BorderFactory.createEmptyBorder(0,0,0,0)));
				}
				else
				{
					editor.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
				}
				return editor;
			}
		}
		
		//When a cell is selected that is a TYPE_COL field, we return a TypeEditor to force
		// the cell to be editable when it is selected. 
		private class TypeEditor implements TableCellEditor,ActionListener
		{
			/**
			 * Rebuilt for each event with a new combo box. It is null for element rows, which
			 * makes them not editable.
			 */
			private TableCellEditor editor_;
			private InputPortTable table_;
			private int currRow_;
			private DefaultCellEditor defaultEd_;
			
			/**
			 * defaultEd_ is configured here, but no method of this class reads it.
			 */
			TypeEditor(InputPortTable table)
			{
				table_ = table;
				currRow_ = -1;        		
				defaultEd_ = new DefaultCellEditor(new JTextField());
				defaultEd_.setClickCountToStart(1);
			}
			/**
			 * Returns null when no editor was chosen.
			 */
			public Component getTableCellEditorComponent(
				            JTable table, Object value,
				            boolean isSelected, int row, int column)
			{
				if(null != editor_)
					return editor_.getTableCellEditorComponent(table,value,isSelected,row,column);
				return null;
			}
			public Object getCellEditorValue() 
			{
				return null != editor_ ? editor_.getCellEditorValue() : null;
			}
			public boolean stopCellEditing() 
			{
				return null != editor_ ? editor_.stopCellEditing() : true;
			}
			public void cancelCellEditing() 
			{
				if (null != editor_)
					editor_.cancelCellEditing();
			}
			
			/**
			 * Move events count as editable. Any other event depends on whether an editor exists
			 * for the row.
			 */
			public boolean isCellEditable(EventObject anEvent)
			{
				selectEditor(anEvent);
				
				if (anEvent instanceof MouseEvent)
				{
					if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
						return true;
					else
						return null == editor_ ? false : editor_.isCellEditable(anEvent);
				}
				else                // not a mouse event
					return null == editor_ ? false : editor_.isCellEditable(anEvent);
			}
			public void addCellEditorListener(CellEditorListener l)
			{
				if (null != editor_)
					editor_.addCellEditorListener(l);
			}
			public void removeCellEditorListener(CellEditorListener l)
			{
				if (null != editor_)
				editor_.removeCellEditorListener(l);
			}
			/**
			 * The event is cast to MouseEvent when an editor must be built here.
			 */
			public boolean shouldSelectCell(java.util.EventObject anEvent)
			{
				if (null == editor_)
				{
					selectEditor((MouseEvent)anEvent);
				}
				return editor_.shouldSelectCell(anEvent);
			}
			/**
			 * A selection in the type combo sets the row's type by name, rebuilds the rows, and
			 * selects the same row again. Exceptions are dropped here, since setDataType reports
			 * its own errors.
			 */
			public void actionPerformed(ActionEvent event)
			{
				Object source = event.getSource();
				if (source instanceof JComboBox)
				{
					JComboBox comboBox = (JComboBox)source;
			    	try 
			    	{
				    	InputPort port = ((InputPortTableModel)table_.getModel()).getPort(currRow_);
						port.setDataType( (String)comboBox.getSelectedItem() );
				    	runAndUpdate(true);
				    	// The row is selected again because the rebuild fires a data change that
				    	// clears the selection.
				    	table_.getSelectionModel().setSelectionInterval(currRow_,currRow_);
					} catch (Exception e)
					{ 
						;
					}
	        	}
			}
			/**
			 * The combo lists the port's legal types, and the current type is preselected.
			 */
			private JComboBox getTypeComboBox(InputPort port)
			{
				JComboBox typeComboBox = new JComboBox(port.dataType_.getLegalValues());
				if (!ToolSetupSupport.useSystemFont())
				{
					typeComboBox.setFont(PLAIN_FONT);
				}
				// The preselection happens before selectEditor adds the listener, so it does not
				// trigger a type change.
				typeComboBox.setSelectedItem( port.dataType_.get());
				return typeComboBox;
			}
			
		    /**
		     * The row comes from the mouse point or the selection anchor. currRow_ keeps it so
		     * actionPerformed edits the same row.
		     */
		    private void selectEditor(EventObject anEvent)
		    {
				int row;
		        if (anEvent instanceof MouseEvent) 
		        {
		        	row = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
		        }
		        else
		        {
		        	row = table_.getSelectionModel().getAnchorSelectionIndex();
		        }
		        currRow_ = row;
		        InputPort port = ((InputPortTableModel)table_.getModel()).getPort(currRow_);
		        // Element rows get no editor, so their type cannot change.
		        if (port.isExpandedDisplayOfPreviousPort())
		        {
		    		editor_ = null;
		        }
		        else
		        {
			    	// A new combo is built for each event. Only this combo gets the listener, so
			    	// old combos no longer change types.
			    	JComboBox cb = getTypeComboBox(port);
			    	cb.addActionListener(this);
			    	editor_ = new TypeComboBoxEditor(cb);
		        }
		    }
		}
		
		/**
		 * Element rows show their type as a label in the row's colors. Other rows show a new combo
		 * box with the current type selected.
		 */
		private class TypeRenderer implements TableCellRenderer
		{
			public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected, boolean hasFocus,int row, int column)
			{
				InputPort port = inputPortTableModel_.getPort(row);
				// getPort1() on an element row returns the parent's Port1, so the linked colors
				// follow the list port.
				if (port.isExpandedDisplayOfPreviousPort())
				{
					JLabel label = new JLabel(value.toString());
					if (!ToolSetupSupport.useSystemFont())
					{
						label.setFont(PLAIN_FONT);
					}
					label.setBorder(new EmptyBorder(0,3,0,0));
					label.setOpaque(true);
					label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
					if ( port.getPort1().isPatched())
					{
						label.setForeground(isSelected ? LINKED_SEL_TEXT_COLOR : LINKED_TEXT_COLOR);
					}
					else
					{
						label.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR : TABLE_FOREGROUND_COLOR);
					}
					return label;
				}
				// A new combo box is built for each cell painted.
				JComboBox component = new JComboBox(port.dataType_.getLegalValues());
				if (!ToolSetupSupport.useSystemFont())
				{
					component.setFont(PLAIN_FONT);
				}
				component.setSelectedItem(value.toString());
				return component;
			}

		}
		/**
		 * Table with a grouped two-line header, a button or custom renderer and editor per column,
		 * and a linking flag that freezes the selection.
		 */
		private class InputPortTable extends JTable
		{
			private DeleteButtonEditor deleteLinkButtonEditor_;
			private DeleteButtonRenderer deleteLinkButtonRenderer_;
			private DeleteButtonEditor deletePortButtonEditor_;
			private DeleteButtonRenderer deletePortButtonRenderer_;
			private AddLinkEditor addLinkButtonEditor_;
			private AddLinkRenderer addLinkButtonRenderer_;
			private ShowListEditor showListEditor_;
			private ShowListRenderer showListRenderer_;
			private TypeEditor typeEditor_;
			private TypeRenderer typeRenderer_;
			/**
			 * While true, changeSelection ignores requests and the model makes most cells
			 * read-only.
			 */
			private boolean isLinking_;
			/**
			 * These three editors keep references to the text editors that finishUp commits.
			 */
			private ValueRowEditor nameEditor_;
			private ValueRowEditor listSizeEditor_;
			private ValueRowEditor valueEditor_;
			
			/**
			 * Sets up single-row selection and fixed row height. It builds the header column
			 * groups and widens each minimum width to fit its header words, then wires every
			 * column's renderer, editor and width.
			 */
			InputPortTable(TableModel model, DynamicInputsPanel setupPanel) 
	        {
				super(model);
				
				// Columns cannot be reordered, because every editor and renderer switches on fixed
				// column indexes.
				getTableHeader().setReorderingAllowed(false);
				if (!ToolSetupSupport.useSystemFont())
				{
					getTableHeader().setFont(PLAIN_FONT);
				}
				// Whole-row selection with one row at a time, which the row-based button actions
				// rely on.
				setCellSelectionEnabled(false);
				setRowSelectionAllowed(true);
				setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	            // If we don't make this AUTO_RESIZE_OFF, the horizontal scrollbar
	            // does not appear
	            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	   	     	
	            // Rows use the panel's height, so each button panel fills exactly one row.
	            setRowHeight(tableRowHeight_);
	            FontMetrics fm = getFontMetrics(getFont());
	            // Two-line HTML headers. The minimum width is the larger of the default and the
	            // widest localized word.
	            StringBuilder sb = new StringBuilder("<html>");
	            sb.append(Localizer.getString("Start"));
	            sb.append("<br>");
	            sb.append(Localizer.getString("Address"));
	            // Each header word is measured separately, because the words sit on separate
	            // lines.
	            if (startAddressColMinWidth_ <
	            		fm.stringWidth(Localizer.getString("Start")))
                		startAddressColMinWidth_ =
		 					fm.stringWidth(Localizer.getString("Start"));
	            
	            if (startAddressColMinWidth_ <
                		fm.stringWidth(Localizer.getString("Address")))
                		startAddressColMinWidth_ =
                					fm.stringWidth(Localizer.getString("Address"));

	            // Headers that have one word start with a blank line, so all headers are two lines
	            // tall.
	            ColumnGroup startaddrGroup = new ColumnGroup(sb.toString());
	            sb = new StringBuilder("<html><br>");
	            sb.append(Localizer.getString("Name_Column_Label"));
                if (nameColMinWidth_<
                		fm.stringWidth(Localizer.getString("Name_Column_Label")))
                	nameColMinWidth_ =
                						fm.stringWidth(Localizer.getString("Name_Column_Label"));
	            ColumnGroup nameGroup = new ColumnGroup(sb.toString());
	            nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
	            sb = new StringBuilder("<html><br>");
	            sb.append(Localizer.getString("Type_Column_Label"));
	            if (typeColMinWidth_<
                		fm.stringWidth(Localizer.getString("Type_Column_Label")))
                	typeColMinWidth_ = 
                					fm.stringWidth(Localizer.getString("Type_Column_Label"));
	            
	            ColumnGroup typeGroup = new ColumnGroup(sb.toString());
	            sb = new StringBuilder("<html><br>");
	            sb.append(Localizer.getString("Link"));
                if (linkColMinWidth_<
                		fm.stringWidth(Localizer.getString("Link")))
                	linkColMinWidth_ = fm.stringWidth(Localizer.getString("Link"));
                
	            ColumnGroup linkGroup = new ColumnGroup(sb.toString());
	            sb = new StringBuilder("<html>");
		        sb.append(Localizer.getString("List"));
		        sb.append("<br>");
		        sb.append(Localizer.getString("Size_Column_Label"));
		            if (listSizeColMinWidth_<
		            		fm.stringWidth(Localizer.getString("List")))
		            	listSizeColMinWidth_ = fm.stringWidth(Localizer.getString("List"));
	                
	                if (listSizeColMinWidth_ <
		            		fm.stringWidth(Localizer.getString("Size_Column_Label")))
		            	listSizeColMinWidth_ = fm.stringWidth(Localizer.getString("Size_Column_Label"));
	                
	                ColumnGroup listsizeGroup = new ColumnGroup(sb.toString());
		            sb = new StringBuilder("<html>");
		        sb.append(Localizer.getString("String"));
		        sb.append("<br>");
		        sb.append(Localizer.getString("Length"));
		            if (stringLengthMinWidth_<
		            		fm.stringWidth(Localizer.getString("String")))
		            	stringLengthMinWidth_ = fm.stringWidth(Localizer.getString("String"));
	                
	                if (stringLengthMinWidth_ <
		            		fm.stringWidth(Localizer.getString("Length")))
		            	stringLengthMinWidth_ = fm.stringWidth(Localizer.getString("Length"));
	                
	                ColumnGroup stringLengthGroup = new ColumnGroup(sb.toString());
	            sb = new StringBuilder("<html><br>");
	            sb.append(Localizer.getString("Value_Column_Label"));
	            ColumnGroup valueGroup = new ColumnGroup(sb.toString());
                if (valueMinWidth_<
                		fm.stringWidth(Localizer.getString("Value_Column_Label")))
                	valueMinWidth_ = fm.stringWidth(Localizer.getString("Value_Column_Label"));
	            	// The value group gets the shared column tooltip. The name group got the same
	            	// one above.
	            	valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
	        	
	            // The cast holds because createDefaultTableHeader is overridden to return a
	            // GroupableTableHeader, and JTable calls it while it is being built.
	            GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
	            
	            // The header reports the column to be resized in the event id
	            header.addActionEventListener(new ActionListener() 
	        	{  
	        		// The header sends a null action command with the column index as the event
	        		// id, and that index picks which column to resize.
	        		public void actionPerformed( ActionEvent e )
	        		{                                   
	        			if (e.getActionCommand() == null) 
	        			{
	        				switch (e.getID()) 
	        				{
	        				case NAME_COL:
	        					resizeNameColumn();
	        					break;
	        				case TYPE_COL:
	        					resizeTypeColumn();
	        					break;
	        				case VALUE_COL:
	        					resizeValueColumn();
	        					break;
	        				default:
	        					break;
	        				}
	        			}
	        		}
	        	});
	
				// The two delete columns share classes, and the boolean picks delete-link or
				// delete-port behavior.
				deleteLinkButtonEditor_ = new DeleteButtonEditor(this, true);
				deleteLinkButtonRenderer_ = new DeleteButtonRenderer(true);
				deletePortButtonEditor_ = new DeleteButtonEditor(this, false);
				deletePortButtonRenderer_ = new DeleteButtonRenderer(false);
				addLinkButtonEditor_ = new AddLinkEditor(this);
				addLinkButtonRenderer_ = new AddLinkRenderer();
				showListEditor_ = new ShowListEditor(this);
				showListRenderer_ = new ShowListRenderer();
				typeEditor_ = new TypeEditor(this);
				typeRenderer_ = new TypeRenderer();
				
				// Button columns are BUTTON_WIDTH wide and cannot be resized. Each header value is
				// set to null so the group header renderer draws the label.
				TableColumnModel tcm = getColumnModel();
				TableColumn column = tcm.getColumn(DELETE_PORT_ICON_COL);
				column.setCellRenderer(deletePortButtonRenderer_);
				column.setCellEditor(deletePortButtonEditor_);
				column.setPreferredWidth(BUTTON_WIDTH);
				column.setHeaderRenderer(startaddrGroup.getHeaderRenderer());
				column.setResizable(false);
				column.setHeaderValue(null);
				column = tcm.getColumn(STARTADDR_COL);
				column.setCellRenderer(new MyTableCellRenderer());
				// The start address column is 10 px narrower than its measured minimum.
				column.setPreferredWidth(startAddressColMinWidth_ - 10);
				column.setHeaderRenderer(nameGroup.getHeaderRenderer());
				column.setResizable(false);
				column.setHeaderValue(null);
				column = tcm.getColumn(NAME_COL);
		        column.setCellRenderer(new MyTableCellRenderer());
				nameEditor_ = new ValueRowEditor(this);
		        column.setCellEditor(nameEditor_);
				column.setPreferredWidth(nameColMinWidth_);
				column.setHeaderRenderer(nameGroup.getHeaderRenderer());
				column.setHeaderValue(null);
				column = tcm.getColumn(TYPE_COL);
	        	column.setCellRenderer(typeRenderer_);
	        	column.setCellEditor(typeEditor_);
				column.setPreferredWidth(typeColMinWidth_);
				column.setHeaderRenderer(linkGroup.getHeaderRenderer());
				column.setHeaderValue(null);
				column = tcm.getColumn(LISTSIZE_COL);
				column.setCellRenderer(new MyTableCellRenderer());
				listSizeEditor_ = new ValueRowEditor(this);
		        column.setCellEditor(listSizeEditor_);
				column.setPreferredWidth(listSizeColMinWidth_);
				column.setHeaderRenderer(nameGroup.getHeaderRenderer());
				column.setResizable(false);
				column.setHeaderValue(null);
				column = tcm.getColumn(DELETE_LINK_ICON_COL);
				column.setCellRenderer(deleteLinkButtonRenderer_);
				column.setCellEditor(deleteLinkButtonEditor_);
				column.setPreferredWidth(BUTTON_WIDTH);
				column.setHeaderRenderer(linkGroup.getHeaderRenderer());
				column.setHeaderValue(null);
				column.setResizable(false);
				column = tcm.getColumn(LINK_ICON_COL);
				column.setCellRenderer(addLinkButtonRenderer_);
				column.setCellEditor(addLinkButtonEditor_);
				column.setPreferredWidth(BUTTON_WIDTH);
				column.setHeaderRenderer(linkGroup.getHeaderRenderer());
				column.setHeaderValue(null);
				column.setResizable(false);
				column = tcm.getColumn(SHOWLIST_COL);
				column.setCellRenderer(showListRenderer_);
				column.setCellEditor(showListEditor_);
				column.setPreferredWidth(BUTTON_WIDTH);
				column.setHeaderRenderer(nameGroup.getHeaderRenderer());
				column.setHeaderValue(null);
				column.setResizable(false);
				column = tcm.getColumn(STRINGLENGTH_COL);
				column.setCellRenderer(new MyTableCellRenderer());
				listSizeEditor_ = new ValueRowEditor(this);
		        column.setCellEditor(listSizeEditor_);
				column.setPreferredWidth(stringLengthMinWidth_);
				column.setHeaderRenderer(nameGroup.getHeaderRenderer());
				column.setResizable(false);
				column.setHeaderValue(null);
				column = tcm.getColumn(VALUE_COL);
				column.setCellRenderer(new MyTableCellRenderer());
				valueEditor_ = new ValueRowEditor(this);
				column.setCellEditor(valueEditor_);
				column.setPreferredWidth(valueMinWidth_);
				column.setHeaderRenderer(valueGroup.getHeaderRenderer());
				column.setHeaderValue(null);
				
				// Columns are assigned to their header groups after their renderers are set, then
				// the groups are registered with the header.
				startaddrGroup.add(tcm.getColumn(DELETE_PORT_ICON_COL));
				startaddrGroup.add(tcm.getColumn(STARTADDR_COL));
				nameGroup.add(tcm.getColumn(NAME_COL));
				typeGroup.add(tcm.getColumn(TYPE_COL));
				linkGroup.add(tcm.getColumn(DELETE_LINK_ICON_COL));
				linkGroup.add(tcm.getColumn(LINK_ICON_COL));
				listsizeGroup.add(tcm.getColumn(LISTSIZE_COL));
				stringLengthGroup.add(tcm.getColumn(STRINGLENGTH_COL));
				listsizeGroup.add(tcm.getColumn(SHOWLIST_COL));
				valueGroup.add(tcm.getColumn(VALUE_COL));
				header.addColumnGroup(startaddrGroup);
				header.addColumnGroup(nameGroup);
				header.addColumnGroup(typeGroup);
				header.addColumnGroup(linkGroup);
				header.addColumnGroup(listsizeGroup);
				header.addColumnGroup(stringLengthGroup);
				header.addColumnGroup(valueGroup);
		        header.revalidate();
			}

			/**
			 * Commits any pending text in the value, list size and name text editors. Exceptions
			 * are dropped, including the case where an editor never created its text editor. Then
			 * it selects cell (0,0), takes focus and starts editing that cell, so no text cell is
			 * left open.
			 */
			private void finishUp() 
			{
				try
				{
					valueEditor_.textEd_.processLastEdit();
				}
				catch (Exception e)
				{
					;
				}
				try
				{
					listSizeEditor_.textEd_.processLastEdit();
				}
				catch (Exception e)
				{
					;
				}
				try
				{
					nameEditor_.textEd_.processLastEdit();
				}
				catch (Exception e)
				{
					;
				}
				// Selecting and editing cell (0,0) moves focus off any text field that was open.
				changeSelection(0, 0, false, false);
				requestFocusInWindow();
				editCellAt(0,0);
			}
			/**
			 * Selection changes are ignored while linking. handleLink and finishLinkingPort read
			 * the selected row, so it must stay on the row that started the link.
			 */
			public void changeSelection(int rowIndex, int columnIndex,boolean toggle, boolean extend)
			{
				// Don't change selection if we're linking a port
				if ( !isLinking_) 
				{
					super.changeSelection(rowIndex, columnIndex, toggle, extend);
				}    		
			}
			
		    /**
		     * Sets the name column to the larger of the header width plus 10 and the widest name
		     * plus 15. Example: a 40 px header gives 50, a 60 px name gives 75, so the width is
		     * 75.
		     */
		    private void resizeNameColumn()
		    {
		    	int count = getRowCount();
	        	if (count < 1)
	        		return;
	        	
				FontMetrics fm = getFontMetrics(getFont());
				String value;
				int valueWidth;
	     		// An empty table returns early, above, and keeps its current width.
	     		int maxColWidth = fm.stringWidth(Localizer.getString("Name_Column_Label")) + 10;
		 		InputPort port;
		    	
		 		for (int i=0; i<count; i++)
		 		{
		 			port = ((InputPortTableModel)getModel()).getPort(i);
		 			value = port.getName();
		        	if (value != null)
		        	{
		        		// 15 is a value that takes into consideration the borders and the width of the comboboxes
		        		valueWidth = 15 + fm.stringWidth(value);
		     			if (valueWidth > maxColWidth)
		     				maxColWidth = valueWidth;
		           	}
		 		}
		 		
		     	TableColumn nameColumn = getColumnModel().getColumn(NAME_COL);
		     	nameColumn.setPreferredWidth(maxColWidth);
		 		repaint();
	        }
		    
		    /**
		     * Same approach as the name column, but each type name gets 25 px for the combo arrow.
		     * Example: an 80 px type name needs 105.
		     */
		    private void resizeTypeColumn()
		    {
		    	int count = getRowCount();
	        	if (count < 1)
	        		return;
	        	
				FontMetrics fm = getFontMetrics(getFont());
				String value;
				int valueWidth;
	     		int maxColWidth = fm.stringWidth(Localizer.getString("Type_Column_Label")) + 10;
		 		InputPort port;
		    	
		 		for (int i=0; i<count; i++)
		 		{
		 			port = ((InputPortTableModel)getModel()).getPort(i);
		 				value = VDIValueType.getTypeFor( port.getDataType() ).getLocalizedName();
		        	if (value != null)
		        	{
		        		// 25 is a value that takes into consideration the borders and the width of the comboboxes
		        		valueWidth = 25 + fm.stringWidth(value);
		     			if (valueWidth > maxColWidth)
		     				maxColWidth = valueWidth;
		           	}
		 		}
		 		
		     	TableColumn nameColumn = getColumnModel().getColumn(TYPE_COL);
		     	nameColumn.setPreferredWidth(maxColWidth);
		 		repaint();
	        }
		    
		    /**
		     * Uses the widest display value, where patched rows include their source address.
		     * Unlinked boolean rows get 35 px extra. The result plus 10 becomes the width.
		     * Example: a widest value of 80 px gives 90.
		     */
		    private void resizeValueColumn()
		    {
		    	int count = getRowCount();
	        	if (count < 1)
	        		return;
	        	
				FontMetrics fm = getFontMetrics(getFont());
				String value;
				int valueWidth;
		 		int maxColWidth = fm.stringWidth(Localizer.getString("Value_Column_Label")) + 10;
			 	InputPort port;
		    	
		     	for (int i=0; i<count; i++)
		     	{
	     			port = ((InputPortTableModel)getModel()).getPort(i);
	     			value = port.getDisplayValue();
		        	if (value != null)
		        	{
		     			valueWidth = fm.stringWidth(value);
		     			// 35 makes room for the arrow of the boolean combo box
		     			if (port.getDataType().value() == 3 && !port.isLinked())
		     				valueWidth += 35;
		     			if (valueWidth > maxColWidth)
		     				maxColWidth = valueWidth;
		     		}
		     	}
		     	// Add 10 to the max display string to ensure the border for the editing is big enough
		     	TableColumn valueColumn = getColumnModel().getColumn(VALUE_COL);
		     	valueColumn.setPreferredWidth(maxColWidth + 10);
		 		repaint();
	        }
			/**
			 * Called by JTable during construction, so the header is already grouped when the
			 * constructor casts it.
			 */
			protected JTableHeader createDefaultTableHeader()
			{
				return new GroupableTableHeader(columnModel);
			}
			
	        /**
	         * Demotes the selected row's Port1 in the tool, drops the row and rebuilds. The same
	         * index is selected again, clamped to the last row. Example: deleting row 4 of five
	         * rows leaves four rows, so row 3 is selected.
	         */
	        private void removeInputPort() 
	        {
	        	int selRow = getSelectedRow();
	        	if (selRow < 0)
	        		return;
				Port1 port1 = inputPortTableModel_.getPort(selRow).getPort1();
	        	try
	        	{
					// If demote throws, the row stays and the delete-input message is shown.
					port1.demote();
	        		inputPortTableModel_.removePort(selRow);        

	        		// The rebuild restores element rows for any list port that was expanded.
	        		runAndUpdate(true);
	        		
					int count = inputPortTableModel_.getRowCount();
			    	if (selRow >= count)
			    		selRow = count - 1;
			    	if (selRow >= 0)
			    		getSelectionModel().setSelectionInterval(selRow,selRow);
			    	else
			    		getSelectionModel().clearSelection();
	        	}
	        	catch (Exception e)
	        	{
	        		errorDisplayed_ = true;
	        		displayErrorMessage(Localizer.getString("Send_Msg_Setup_Delete_Input_Error"));
	        		errorDisplayed_ = false;
	        	}
	        }

			/**
			 * Cancels any open cell edit, adds a port in the tool, notifies listeners and
			 * rebuilds. It then selects and scrolls to row maxRow, the row count from before the
			 * add, which is the new port's row when the tool appends it last.
			 */
			private void addInputPort() 
	        {
	        	try
	        	{
	        		int maxRow = inputPortTableModel_.getRowCount();
	        		
	        		int selRow = getSelectedRow();
	        		int selCol = getSelectedColumn();
	        		
	        		// Cancel any active cell edit before the port list changes
	        		if (selRow >= 0 && selCol >= 0)
	        		{	 
		        		// Cancelling the edit first keeps an open editor from writing into a row
		        		// whose content changes with the rebuild.
		        		TableCellEditor ed = getCellEditor(selRow,selCol);
		        		if (null != ed)
		        			ed.cancelCellEditing();
	        		}
	        		eipWriteToolInstance_.addNewInPort();
                	setupNotifier_.fireNotification(15,
                       		                        setupPanel_, toolInstance_);
                	runAndUpdate(true);
                	
                	// maxRow is the row count taken before the add.
                	getSelectionModel().setSelectionInterval(maxRow,maxRow);
                	inputPortTable_.scrollRectToVisible(inputPortTable_.getCellRect(maxRow, 0, true));
	        	}
	        	catch (Exception e)
	        	{
	        		errorDisplayed_ = true;
	        		setupPanel_.displayErrorMessage(Localizer.getString("Send_Msg_Setup_Add_Input_Error"));
	        		errorDisplayed_ = false;
	        	}
	        }
			
			/**
			 * Starts editing cell (0,0), then selects row 0 if there are rows or clears the
			 * selection if there are none.
			 */
			private void initializeSelection()
			{
				editCellAt(0,0);
				if (inputPortTableModel_.getRowCount() > 0)
				{
					getSelectionModel().setSelectionInterval(0,0);
				}
				else
				{
					getSelectionModel().clearSelection();
				}
			}
			
			/**
			 * Clears the selected row's patch source, refreshes the tool's runnable and ports, and
			 * sends notification 2 with the port's name and type. Errors are shown, and the table
			 * repaints in every case.
			 */
			private void removeLink()
			{
				int currRow = this.getSelectedRow();
				InputPort inputport = ((InputPortTableModel)this.getModel()).getPort(currRow);
				try
				{
		            String propName = inputport.portName_;
					Port1 port1 = inputport.getPort1();

		            // Set the patch source to None
		            port1.setPatchSource(null);
		            
		            // The tool is refreshed after its patch source changes, before listeners are
		            // told.
		            toolInstance_.refreshRunnableAndPorts();                        
	                setupNotifier_.fireNotification(2, toolInstance_,
	                                                propName, inputport.getDataType());
				}
	            catch( Exception ex ) {
	            	errorDisplayed_ = true;
	            	setupPanel_.displayErrorMessage(ex.getMessage());
	            	errorDisplayed_ = false;
	            }
				this.repaint();
			}
			
			private boolean isLinking()
			{
				return isLinking_;
			}
			private void setLinking(boolean linking)
			{
				isLinking_ = linking;
			}
			
		}//end - InputPortTable

		/**
		 * Display card. It shows tool output through the base display pane and follows the tool
		 * instance it is given.
		 */
		private class DisplayPanel extends BaseDisplayPane implements iToolSetupCard
		{
			/**
			 * The output passes through getToolOutput unchanged. The negative top and left border
			 * insets pull the pane up and left.
			 */
			DisplayPanel(BaseSetupPanel setupPanel) {
				super(setupPanel);
				toolInstance_ = eipWriteToolInstance_;
				setToolOutput(
					EtherNetIPWriteSetup.getToolOutput(
						ToolSetupSupport.createToolOutput(107)
					)
				);
				setBorder(new EmptyBorder(-9,-2,0,7));
			}
			/**
			 * Refreshes the table only on the first entry after the outer panel resets
			 * displaySetupInitialized_.
			 */
			public void enterPanel() {
				if (!displaySetupInitialized_)
				{
					// Update the table's data.
					updateTable(eipWriteToolInstance_);
					displaySetupInitialized_ = true;
				}
			}
			public void exitPanel() {
			}
			/**
			 * Each time this card is brought to the top, the table and the port values are
			 * refreshed.
			 */
			public void enterCardPanel() {
				updateTable(toolInstance_);
				updatePortValues();
			}
			public void exitCardPanel() {
			}
			/**
			 * Port values are refreshed before the table here, the reverse of enterCardPanel.
			 */
			public void imageChanged(int toolExecutionState) {
				// Update the ports that are reported with usable values.
				updatePortValues();
				updateTable(toolInstance_);
			}
			/**
			 * Only the display card's own instance is replaced. The outer typed field is assigned
			 * by the panel's setToolInstance.
			 */
			public void setToolInstance(Runnable1 toolInstance) {
				toolInstance_ = toolInstance;
			}
		} //end - DisplayPanel
	}//end - EtherNetIPWriteSetupPanel

     /**
      * General card, built from the base general pane with the shared image panel.
      */
     class GeneralPanel extends BaseGeneralPane implements iToolSetupCard {
         GeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, BaseImagePanel imagePanel) {
         	super(toolInstance, setupNotifier, false, imagePanel);
         }
     }

}//end - EtherNetIPWriteSetup
