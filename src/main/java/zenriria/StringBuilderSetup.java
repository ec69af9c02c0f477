package zenriria;

import framework.NotGettableException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdi.Port1;
import vdi.Runnable1;
import vdi.StringBuilderTool;
import vdi.ToolSetupChunk;
import vdi.VDIValueType;

import vdm.DataType;

@SuppressWarnings("nls")

public class StringBuilderSetup extends BaseToolSetup {

	/* instance variables */
	protected StringBuilderTool stringBuilderToolInstance_;

	/* inputs page instance variables */
	private int linkingRow_ = -1;
	DataType[] legalTypes_;	

	protected int tableRowHeight_ = 18;

	static int TABLE_HEIGHT_FULL = 110;

	static final int DELETE_PORT_ICON_COL = 0;
	static final int NAME_COL = 1;
	static final int TYPE_COL = 2;
	static final int DELETE_LINK_ICON_COL = 3;
	static final int LINK_ICON_COL = 4;
	static final int VALUE_COL = 5;
	//the button column for Delete port
	static String REMOVE_PORT_BUTTON = "RemovePortButton";
	static String REMOVE_LINK_BUTTON = "RemoveLinkButton";
	static String LINK_PORT_BUTTON = "LinkPortButton";
	static int BUTTON_WIDTH = 17;
	//border colors
	static Color TABLE_FOREGROUND_COLOR = Color.BLACK;
	static Color TABLE_EDIT_BACKGROUND_COLOR = Color.WHITE;
	static Color TABLE_BACKGROUND_COLOR = Color.WHITE;
	static Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
	static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
	static Color TABLE_GRID_COLOR = UIManager.getColor("control");
	static Color TABLE_SEL_BORDER_COLOR = new Color(63, 63, 127);
	
	static Color LINKED_SEL_TEXT_COLOR = new Color(223, 223, 255);
	static Color LINKED_TEXT_COLOR = new Color(95, 95, 191);
	static String BLANK_BUTTON = "BlankButton";

	//	 general image panel
	class GeneralPanel extends BaseGeneralPane implements iToolSetupCard {

		GeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier,
				BaseImagePanel imagePanel) {
			super(toolInstance, setupNotifier, false, imagePanel);
		}
	}//end GeneralPanel


	/**
	 * Constructor
	 */
	protected StringBuilderSetup(StringBuilderTool tool,
			SetupNotifier setupNotifier) {
		super(tool, setupNotifier);
		stringBuilderToolInstance_ = (StringBuilderTool) tool;
		// With a null tool legalTypes_ stays null until setToolInstance supplies one.
		if (stringBuilderToolInstance_ != null)
			legalTypes_ = stringBuilderToolInstance_.getLegalDataTypes();		

		// create the top-level panels
		infoPanel_ = new InfoPanel(tool, setupNotifier,
				"String_Builder_Setup_Information", null,
		"String_Builder_Setup_Info_Note_Text", null);
		setupPanel_ = new StringBuilderSetupPanel(setupNotifier);
	}//end constructor

	/**
	 * Sets the tool instance
	 */
	protected void setToolInstance(Runnable1 toolInstance) {
		stringBuilderToolInstance_ = (StringBuilderTool) toolInstance;
		super.setToolInstance(toolInstance);
		if (stringBuilderToolInstance_ != null)
			legalTypes_ = stringBuilderToolInstance_.getLegalDataTypes();		
	}//end setToolInstance


	/**
	 *  Returns the default output ports for String Builder.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
		// add success port
		toolOutput.addPort("Passed",
				DataType.kBoolean,
				false);
		// Output order here defines the tool's default ports: the "Passed" boolean first, then the
		// built string.
		toolOutput.addPort("Output String", DataType.kString, false);


		toolOutput.setHasSuccessPort(true);
		return toolOutput;
	}//end getToolOutput


	/**
	 * Reads the setup chunk from the tool and selects the stored setup card
	 * before the setup is displayed.
	 */
	void enterToolSetup() {
		// A fresh chunk is read on every entry, so the card selected on a previous visit comes
		// only from what the tool stored, not from this object.
		toolSetupChunk_ = new ToolSetupChunk();
		stringBuilderToolInstance_.readToolSetupChunk(toolSetupChunk_);
		((StringBuilderSetupPanel) setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		super.enterToolSetup();
	}//end enterToolSetup

	/**
	 * Stores the selected setup card in the setup chunk and writes the chunk
	 * back to the tool.
	 */
	void exitToolSetup() {
		super.exitToolSetup();
		// Runs after super.exitToolSetup() so the card ordinal saved is the one the user last had
		// selected once the base class has finished leaving the setup.
		toolSetupChunk_.setSetupOrdinal(((StringBuilderSetupPanel) setupPanel_).getSetupOrdinal());
		stringBuilderToolInstance_.writeToolSetupChunk(toolSetupChunk_);
	}//end exitToolSetup

	/*
	 * This method is designed to be called by event sources that want this setup object
	 * to take some action on their behalf.
	 */
	public void eventOccurred(SetupEvent event) {
		StringBuilderSetupPanel setupPanel = (StringBuilderSetupPanel) setupPanel_;
		switch (event.getType()) {
		case 0: // entering patch mode
			setupPanel.enterPatchMode();
			break;
		case 1: // exiting patch mode
			// Leaving patch mode drops any pending link row, so a later event never acts on a row
			// chosen in an earlier patch session.
			linkingRow_ = -1;
			setupPanel.exitPatchMode();
			break;
		case 16:
			// Event type 16 cancels an in-progress link; passing true suppresses the "exiting
			// patch mode" notification that a normal finish would fire.
			if (setupPanel.isLinkingPort_)
				setupPanel.finishLinkingPort(true);
			linkingRow_ = -1;
			break;
		default:
			break;
		}
		// The base class sees every event after the local handling, including the types not
		// matched above.
		super.eventOccurred(event);
	}//end eventOccurred


	/////////////////////////////////////////////////////////////////////////  
	//           stringBuilder Setup Panel.                                        //
	/////////////////////////////////////////////////////////////////////////
	class StringBuilderSetupPanel extends BaseSetupPanel {
		/* instance variables */
		private boolean displaySetupInitialized_;
		private boolean disableToolRun_;
		private GeneralPanel generalPanel_;
		private PassFailLabel dynamicPassFailStatus_
		, staticPassFailStatus_;
		private DynamicInputsPanel dynamicInputsPanel_;
		private StaticInputsPanel staticInputsPanel_;
		private DisplayPanel displayPanel_;
		private JPanel outputPanel_, outputHeaderPanel_;
		private PatchableExtendedStringTextArea outputString_, outputHeaderString_;
		private FormatConfigPanel formatConfigPanel_;

		/* Input page instance variables */
		InputPortTable inputPortTable_;
		InputPortTableModel inputPortTableModel_;
		private Port1 portBeingLinked_;
		boolean isLinkingPort_; 			  
		boolean errorDisplayed_;
		
		/**
		 * Constructor for the stringBuilder panel
		 */
		StringBuilderSetupPanel(SetupNotifier setupNotifier) {
			super(stringBuilderToolInstance_, setupNotifier);
			FontMetrics fm = getFontMetrics(getFont());
			// Row height follows the panel font, with 5 pixels of padding; for a font 13 pixels
			// high rows become 18, the field's initial value.
			tableRowHeight_ = fm.getHeight()+5;
			
			/****************  General  ****************/
			imagePanel_ = new BaseImagePanel(stringBuilderToolInstance_, setupNotifier);
			generalPanel_ = new GeneralPanel(stringBuilderToolInstance_,
					setupNotifier,
					imagePanel_);
			cardPanel_.addPanel(generalPanel_,
					"Tool_Setup_GeneralRB_Non_Numbered_Label",
			"Tool_Setup_GeneralRB_No_Image_Tooltip");

			dynamicPassFailStatus_ = new PassFailLabel(stringBuilderToolInstance_,"Passed");
			if( !ToolSetupSupport.useSystemFont())
				dynamicPassFailStatus_.setFont(PLAIN_FONT);

			staticPassFailStatus_ = new PassFailLabel(stringBuilderToolInstance_,"Passed");
			if( !ToolSetupSupport.useSystemFont())
				staticPassFailStatus_.setFont(PLAIN_FONT);

			createOutputStringPanel();
			createOutputHeaderStringPanel();
			dynamicInputsPanel_ =
				new DynamicInputsPanel();
			cardPanel_.addPanel(dynamicInputsPanel_,
					"Inputs",
					"StringBuilderSetup_InputRB_ToolTip");

			staticInputsPanel_ = new StaticInputsPanel();
			cardPanel_.addPanel(staticInputsPanel_,
					"Format",
					"StringBuilderSetup_FormatRB_ToolTip");
			
			displayPanel_ = new DisplayPanel(this);
			cardPanel_.addPanel(displayPanel_,
					"Task_Setup_DisplayRB_Non_Numbered_Label",
			"Setup_DisplayRB_Tooltip");
			addPanelUpperHalf();
			addPanelLowerHalf();
		}// end constructor

		private void createOutputStringPanel() {

			outputPanel_ = new JPanel();
			outputPanel_.setLayout(new BorderLayout());

			//create a border around the text area
			Font borderPlainFont = outputPanel_.getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderPlainFont = PLAIN_FONT;
			}
			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(),
							"Output String",
							TitledBorder.LEFT,
							TitledBorder.TOP,
							borderPlainFont,
							Color.BLACK),
							new EmptyBorder(-2,-2,-2,0));
			outputPanel_.setBorder(border);

			//create a text area
			outputString_ = new PatchableExtendedStringTextArea(stringBuilderToolInstance_, "Output String");

			// Create a scroll pane so that longer strings don't make the dialog bigger.
			JScrollPane sp = new JScrollPane(outputString_);
			sp.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			sp.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
			sp.setBorder(null);
			// add scroll pane to the panel
			outputPanel_.add(sp, BorderLayout.CENTER );
			//set the dimensions
			if (!ToolSetupSupport.useSystemFont()) {
				// Without the system font the panels use a fixed, shorter layout; the scroll pane
				// width is set small and BorderLayout stretches it to the panel.
				outputPanel_.setPreferredSize( new Dimension(440, 45) );
				outputString_.setFont(PLAIN_FONT);
				sp.setPreferredSize(new Dimension(43, 30));
				
			}
			else {
				outputPanel_.setPreferredSize( new Dimension(440, 65) );
				outputString_.setPreferredSize(new Dimension(420, 25));
				sp.setPreferredSize(new Dimension(430, 65));
			}
		}// end createOutputStringPanel
		
		private void createOutputHeaderStringPanel() {

			outputHeaderPanel_ = new JPanel();
			outputHeaderPanel_.setLayout(new BorderLayout());

			//create a border around the text area
			Font borderPlainFont = outputHeaderPanel_.getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderPlainFont = PLAIN_FONT;
			}
			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(),
							"Output Header String",
							TitledBorder.LEFT,
							TitledBorder.TOP,
							borderPlainFont,
							Color.BLACK),
							new EmptyBorder(-2,-2,-2,0));
			outputHeaderPanel_.setBorder(border);

			//create a text area
			outputHeaderString_ = new PatchableExtendedStringTextArea(stringBuilderToolInstance_, "Output Header String");

			// Create a scroll pane so that longer strings don't make the dialog bigger.
			JScrollPane sp = new JScrollPane(outputHeaderString_);
			sp.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			sp.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
			sp.setBorder(null);
			// add scroll pane to the panel
			outputHeaderPanel_.add(sp, BorderLayout.CENTER );
			//set the dimensions
			if (!ToolSetupSupport.useSystemFont()) {
				outputHeaderPanel_.setPreferredSize( new Dimension(440, 45) );
				outputHeaderString_.setFont(PLAIN_FONT);
				sp.setPreferredSize(new Dimension(43, 30));
			}
			else {
				outputHeaderPanel_.setPreferredSize( new Dimension(440, 65) );
				outputHeaderString_.setPreferredSize(new Dimension(420, 25));
				sp.setPreferredSize(new Dimension(430, 65));
			}
		}// end createOutputHeaderStringPanel
		
		int getSetupOrdinal() {
			return cardPanel_.getSelectedOrdinal();
		}

		public void toolCreated() {
			super.toolCreated();
			displayPanel_.setDefaults(stringBuilderToolInstance_);
		}

		protected void showImageValues() {
			findImageValues();
		}

		public void imageChanged(int toolExecutionState) {
			// notify other panels
			super.imageChanged(toolExecutionState);

			// initialize the task image
			getTaskImage();

			// handled image change based on the selected panel
			switch(getSetupOrdinal()) {
			// Ordinals follow the order cards are added in the constructor: 0 General, 1 Inputs, 2
			// Format, 3 Display. Reordering the addPanel calls changes these cases.
			case 1: // input panel
			case 2: // Format panel
				update(false);
				break;
			case 3: // Display panel
				displayPanel_.updatePortValues();
				break;
			}					
		}

		/**
		 * Sets the tool instance
		 */
		protected void setToolInstance(Runnable1 toolInstance) {
			stringBuilderToolInstance_ = (StringBuilderTool) toolInstance;
			// Input ports are rebuilt from the new tool before the children receive it, since the
			// table model reads ports from stringBuilderToolInstance_.
			inputPortTableModel_.createInputPorts();
			// make sure that all child components have the tool instance
			super.setToolInstance(toolInstance);
			dynamicPassFailStatus_.setToolInstance(toolInstance);
			staticPassFailStatus_.setToolInstance(toolInstance);
			outputString_.setToolInstance(toolInstance);
			outputHeaderString_.setToolInstance(toolInstance);
			cardPanel_.setToolInstance(toolInstance);
		}//end setToolInstance


		/**
		 * Called whenever the user activates the panel.
		 */
		public void enterPanel() {
			super.enterPanel();

			// initialize the output ports
			displayPanel_.updateTable(stringBuilderToolInstance_);
			showImageValues();
			cardPanel_.enterPanel();
		}// end enterPanel



		/**
		 * Called whenever the user leaves the panel.
		 */
		public void exitPanel() {

			// don't run the tool while the panel is being finished up
			disableToolRun_ = true;
			// disableToolRun_ is set first because finishing the table's edit can commit a value
			// and trigger runAndUpdate; the tool must not run while the panel is being torn down.
			// The flag is reset before the notification so later updates run normally.
			inputPortTable_.finishUp();
			super.exitPanel();
			cardPanel_.exitPanel();
			disableToolRun_ = false;
			setupNotifier_.fireNotification(4, this);
		}// end exitPanel

		void setSetupOrdinal(int ordinal) {
			cardPanel_.setTopCard(ordinal);
		}

		/*
		 *  Enter patch mode and disable all buttons on the cards.
		 */
		private void enterPatchMode() {
			Enumeration<AbstractButton> buttons = cardPanel_.getButtonGroup().getElements();
			while (buttons.hasMoreElements())
				(buttons.nextElement()).setEnabled(false);
			dynamicInputsPanel_.enterPatchMode();
		}
		
		private void exitPatchMode() {
			Enumeration<AbstractButton> buttons = cardPanel_.getButtonGroup().getElements();
			while (buttons.hasMoreElements())
				(buttons.nextElement()).setEnabled(true);
			dynamicInputsPanel_.exitPatchMode();
		}
		
		/*
		 *  A port value has been entered in patch mode.  Set the patch source
		 *  value for the input port and set the receiving port's value.  Then re-run the tool.
		 *  If we are patching an input port, then finish the linking process on input ports.
		 */
		public void patchingComplete(Port1.Reference sourcePortReference){
			try {
				Port1 patchSourcePort = sourcePortReference.getPort();
				if (portBeingLinked_ != null) {
					// The patch source is recorded before the value is copied, and the link is
					// finished before the tool runs, so the run sees the linked value and
					// isLinkingPort_ is already false.
					portBeingLinked_.setPatchSource(sourcePortReference);
					portBeingLinked_.setValue(patchSourcePort.getValue());
					finishLinkingPort(false);
					runAndUpdate(false);
					int row = inputPortTable_.getSelectedRow();
					// Column 3 is DELETE_LINK_ICON_COL; editing it on the selected row shows the
					// remove-link control for the port just linked.
					inputPortTable_.editCellAt(row, 3);
				}
			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
		}

		private void runAndUpdate() {
			runAndUpdate(false);
		}

		private void runAndUpdate(boolean portsChanged) {
			if (!disableToolRun_) {
				try{
					// Run errors are deliberately ignored here; update() reads the outputs
					// afterwards and reports a NotGettableException through the error display.
					stringBuilderToolInstance_.run();
				} catch (Exception ex) {
					// Do nothing. Update catches the error.
					}
			}
			// Refresh always happens, even when the run was skipped because disableToolRun_ is
			// set.
			update(portsChanged);
		}

		private void update(boolean portsChanged) {
			try{
				outputString_.refresh();
				// The outer border of the compound border is the titled one built in
				// createOutputStringPanel; changing that border's structure breaks this cast.
				TitledBorder tb = (TitledBorder)
					((CompoundBorder)outputPanel_.getBorder()).getOutsideBorder();
				StringBuilder sb = new StringBuilder(Localizer.getString(
						"StringBuilderSetup_OutputString_Label"));
				sb.append(" - ");
				// Title shows the current character count, e.g. an 11-character output gives
				// "<label> - 11 <characters label>".
				sb.append(Integer.toString(outputString_.getText().length()));
				sb.append(" ");
				sb.append(Localizer.getString(
						"StringBuilderSetup_Characters_Label"));
				tb.setTitle(sb.toString());
				outputPanel_.repaint();
				
				outputHeaderString_.refresh();
				tb = (TitledBorder)
					((CompoundBorder)outputHeaderPanel_.getBorder()).getOutsideBorder();
				sb = new StringBuilder(Localizer.getString(
						"StringBuilderSetup_OutputHeaderString_Label"));
				sb.append(" - ");
				sb.append(Integer.toString(outputHeaderString_.getText().length()));
				sb.append(" ");
				sb.append(Localizer.getString(
						"StringBuilderSetup_Characters_Label"));
				tb.setTitle(sb.toString());
				outputHeaderPanel_.repaint();
				
				dynamicPassFailStatus_.refresh();
				staticPassFailStatus_.refresh();
				// When ports were added or removed the table rows are rebuilt; otherwise only the
				// values of the existing rows are refreshed.
				if (portsChanged)
					inputPortTableModel_.createInputPorts();
				else
					inputPortTableModel_.updateValues();
				inputPortTable_.repaint();

			} catch (NotGettableException ex) {
				StringBuilderSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}

		private void handleLink() {
			try{
				// The link button toggles: a second press while linking ends the link without
				// cancelling, so patch mode is exited through the notifier.
				if (isLinkingPort_)
					finishLinkingPort(false);
				else {
					InputPort port = inputPortTableModel_.getPort(
							inputPortTable_.getSelectedRow());
					patchPropName_ = port.getName();
					patchValueType_ = VDIValueType.getTypeFor(port.getDataType());
					// These fields are set before the notification so that patchingComplete,
					// called back from patch mode, finds portBeingLinked_ already set.
					isLinkingPort_ = true;
					portBeingLinked_ = port.getPort1();
					// 0: entering patch mode
					setupNotifier_.fireNotification(0, StringBuilderSetup.this.setupPanel_,
							patchPropName_, patchValueType_);
				}
			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
		}

		private void finishLinkingPort(boolean cancelling){
			// Uses the currently selected row, so the selection must not change between starting
			// and finishing a link.
			isLinkingPort_ = false;
			inputPortTable_.setLinking(false);
			int selectedRow = inputPortTable_.getSelectedRow();
			InputPort port = inputPortTableModel_.getPort(selectedRow);
			port.setLinking(false);
			// 1: exiting patch mode
			if (!cancelling) setupNotifier_.fireNotification(1,
					StringBuilderSetup.this.setupPanel_, patchPropName_, patchValueType_);
			// Cleared last so patchingComplete ignores further patch values once linking is over.
			portBeingLinked_ = null;
		}
		
	}// end of StringBuilderSetupPanel
	
} // end of StringBuilderSetup class
