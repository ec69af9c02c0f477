/*
 * Builds the setup editor for a Profinet IO write tool: a card panel with a general card, an
 * inputs card whose table lists the tool's input ports, and a display card. The table model reads
 * ports from the tool and lets list ports expand into one child row per element. Each edit in the
 * table or the offset field is written to the tool, then the tool is run and the rows refreshed.
 * Linking a port goes through setup notifications and events, and while it lasts the table's
 * selection and most editing are frozen. Setup state is read when the setup is entered and written
 * back when it is exited.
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
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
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
import javax.swing.SwingConstants;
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

import vdcomm.PortDescription;
import vdcomm.Tool;

import vdi.Port1;
import vdi.ProfinetIOWriteTool;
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
 * The ProfinetIOWriteSetup class provides the GUI for the ProfinetIO Write tool.
 */
public class ProfinetIOWriteSetup extends BaseToolSetup {
	/**
	 * Tool edited by every inner panel. It is replaced both here and in the panel's
	 * setToolInstance, so inner classes always read the current instance through this field rather
	 * than keeping their own copy.
	 */
	protected ProfinetIOWriteTool profinetIOWriteToolInstance_;
	/**
	 * Table row whose link button started the current link, or -1 when no link is in progress.
	 * While the table is linking, ButtonPanelEditor gives no editor for any other row, so only
	 * this row's buttons respond.
	 */
	private int linkingRow_ =-1;
	/**
	 * Legal data types handed to each top-level InputPort to build its type choices. It is read
	 * from the tool only when the tool is non-null, so it stays null until a tool is set.
	 */
	private DataType[] legalTypes_;

	/**
	 * Preferred height of the bordered inputs panel that holds the table's scroll pane.
	 */
	private static final int  TABLE_HEIGHT              = 200;
	/**
	 * Model column indices. getValueAt, isCellEditable, the renderers and editors, and the column
	 * setup in InputPortTable all switch on these values, so they have to stay in step.
	 * NUMBER_OF_COLUMNS is one past the highest index.
	 */
	private static final int  DELETE_PORT_ICON_COL      = 0;
	private static final int  STARTADDR_COL            = 1;
	private static final int  NAME_COL          = 2;
	private static final int  TYPE_COL      = 3;
	private static final int  DELETE_LINK_ICON_COL      = 4;
	private static final int  LINK_ICON_COL             = 5;
	private static final int  LISTSIZE_COL              = 6;
	private static final int  SHOWLIST_COL              = 7;
	private static final int  STRINGLENGTH_COL          = 8;
	private static final int  VALUE_COL                 = 9;
	private static final int  NUMBER_OF_COLUMNS         = 10;
	/**
	 * Component names given to the icon buttons. Renderers and ButtonPanelEditor tell buttons
	 * apart by getName() compared with these strings, not by object identity, so each button must
	 * carry one of them.
	 */
	private static final String REMOVE_PORT_BUTTON      = "RemovePortButton";
	private static final String REMOVE_LINK_BUTTON      = "RemoveLinkButton";
	private static final String LINK_PORT_BUTTON        = "LinkPortButton";
	private static final String SHOW_LIST_BUTTON        = "ShowListButton";
	private static final String BLANK_BUTTON            = "BlankButton";
	/**
	 * Width in pixels of each icon column and of each button slot that ButtonPanelRenderer lays
	 * out.
	 */
	private static final int BUTTON_WIDTH               = 17;
	/**
	 * Starting minimum widths. The InputPortTable constructor raises each one to the width of its
	 * widest localized header word, and the raised value then becomes the column's preferred
	 * width.
	 */
	private int startAddressColMinWidth_     = 28;
	private int nameColMinWidth_     = 65;
	private int typeColMinWidth_     = 85;
	private int linkColMinWidth_        = 34;
	private int listSizeColMinWidth_    = 28;
	private int stringLengthMinWidth_    = 50;
	private int valueMinWidth_           = 123;

	/**
	 * Cell colours shared by the renderers and editors, so a selected row looks the same whichever
	 * component is drawing or editing it.
	 */
	private static final Color TABLE_FOREGROUND_COLOR         = Color.black;
	private static final Color TABLE_BACKGROUND_COLOR         = Color.white;
	private static final Color TABLE_SEL_FOREGROUND_COLOR     = Color.white;
	/**
	 * Row selection colours. The selected border colour is also used for the cell border under a
	 * 3D look and feel.
	 */
	private static final Color TABLE_SEL_BACKGROUND_COLOR     = new Color(127, 127, 255);
	private static final Color TABLE_SEL_BORDER_COLOR         = new Color(63, 63, 127);
	/**
	 * Text colours for rows whose Port1 is patched, for the unselected and the selected state.
	 */
	private static final Color LINKED_TEXT_COLOR             = new Color(95, 95, 191);
	private static final Color LINKED_SEL_TEXT_COLOR           = new Color(223, 223, 255);




	/**
	 * Set up the ProfinetIOWriteSetup panel.
	 * @param tool the ProfinetIOWriteTool instance
	 * @param setupNotifier this setup's SetupNotifier object
	 */
	protected ProfinetIOWriteSetup(ProfinetIOWriteTool tool, SetupNotifier setupNotifier) {
		// Passes the tool to the base setup before this class keeps its own typed reference to it.
		super(tool, setupNotifier);
		// The tool must be stored before the panel on the next lines is built, because the panel's
		// constructor passes this field on and reads the station name from it.
		profinetIOWriteToolInstance_ = tool;
		// Without a tool the legal type list stays null until setToolInstance supplies one.
		if (profinetIOWriteToolInstance_ != null) {
			legalTypes_ = profinetIOWriteToolInstance_.getLegalDataTypes();
		}

		// The info card uses the same resource key for both of its texts and no extra arguments.
		infoPanel_ = new InfoPanel(tool, setupNotifier, "Empty_Setup_Information", null, "Empty_Setup_Information", null);
		// Built last, so the panel's constructor sees the tool reference assigned above.
		setupPanel_ = new ProfinetIOWriteSetupPanel(setupNotifier);
	}


	/**
	 * Sets the tool instance into this setup.
	 * @param toolInstance the tool instance
	 */
	protected void setToolInstance(Runnable1 toolInstance) {
		// The cast throws ClassCastException for any other Runnable1. The typed field is updated
		// before the base class learns of the new instance.
		profinetIOWriteToolInstance_ = (ProfinetIOWriteTool)toolInstance;
		super.setToolInstance(toolInstance);
		// Refreshes the legal types only for a non-null tool, so a null tool leaves the previous
		// list in place.
		if (profinetIOWriteToolInstance_ != null) {
			legalTypes_ = profinetIOWriteToolInstance_.getLegalDataTypes();
		}
	}



	/**
	 * Returns the given ToolOutput unchanged.
	 */

	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
		// Identity pass-through: DisplayPanel hands the tool output it created to this method and
		// receives the same object back.
		return toolOutput;
	}



	/**
	 * This method is called when the ToolSetup is entered from the GraphicalView.
	 */
	void enterToolSetup() {
		// A fresh chunk is filled from the tool each time the setup is entered. Its stored ordinal
		// selects the visible card before super.enterToolSetup runs, so the panels are entered
		// with the right card already on top.
		toolSetupChunk_ = new ToolSetupChunk();
		profinetIOWriteToolInstance_.readToolSetupChunk(toolSetupChunk_);
		((ProfinetIOWriteSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		// The base entry runs only after the card ordinal has been restored.
		super.enterToolSetup();
	}



	/**
	 * This method is called when the ToolSetup is exited from the GraphicalView by clicking the Tool Setup button.
	 */
	void exitToolSetup() {
		// Runs the base exit first, then stores the currently shown card into the chunk created by
		// enterToolSetup and hands that chunk back to the tool. enterToolSetup must therefore have
		// run before this call, or the chunk would be missing or stale.
		super.exitToolSetup();
		toolSetupChunk_.setSetupOrdinal(((ProfinetIOWriteSetupPanel)setupPanel_).getSetupOrdinal());
		profinetIOWriteToolInstance_.writeToolSetupChunk(toolSetupChunk_);
	}



	/**
	 * The method that processes the events forwarded from the ProfinetIOWriteSetupPanel instance.
	 * @param event the SetupEvent instance that initiated the event call
	 */
	public void eventOccurred(SetupEvent event) {
		// Dispatches setup events by type. Types this switch does not handle fall through to the
		// base class, and type 2 is accepted here and deliberately does nothing.
		final ProfinetIOWriteSetupPanel setupPanel = (ProfinetIOWriteSetupPanel) setupPanel_;
		boolean handled = true;
		switch(event.getType()) {
		// Type 0 disables the card buttons and the inputs card controls.
		case 0:
			setupPanel.enterPatchMode();
			break;
		// Type 1 clears the linking row and re-enables the controls.
		case 1:
			linkingRow_= -1;
			setupPanel.exitPatchMode();
			break;
		case 2:
			break;
		// Type 16 ends a link that is still in progress as a cancellation, so no completion
		// notification is sent, and then clears the linking row.
		case 16:
			if(setupPanel.isLinkingPort_)
				setupPanel.finishLinkingPort(true);
			linkingRow_= -1;
			break;
		default:
			handled = false;
			break;
		}
		// Only unhandled event types reach the base implementation.
		if (!handled) super.eventOccurred(event);
	}



	/**
	 * This private subclass is the Setup Panel that contains the cards and handles most of the work for the tool setup functionality.
	 */
	class ProfinetIOWriteSetupPanel extends BaseSetupPanel {

		/**
		 * Cleared by enterPanel so that DisplayPanel.enterPanel rebuilds its table once per entry
		 * into the setup.
		 */
		private boolean displaySetupInitialized_;
		private GeneralPanel generalPanel_;
		private DynamicInputsPanel dynamicInputsPanel_;
		private DisplayPanel displayPanel_;
		/**
		 * The table and its model are created together in DynamicInputsPanel.createInputsPanel and
		 * are shared by all the linking, editing and update methods of this panel.
		 */
		InputPortTable inputPortTable_;
		InputPortTableModel inputPortTableModel_;
		/**
		 * Port1 whose patch source patchingComplete sets. It is non-null only between handleLink
		 * starting a link and finishLinkingPort ending it.
		 */
		private Port1 portBeingLinked_;
		/**
		 * True while a link started from the table is in progress. handleLink uses it to toggle
		 * between starting and finishing, and event type 16 checks it before cancelling.
		 */
		boolean isLinkingPort_;
		/**
		 * Set to true only while an error message is being shown. Focus and action handlers check
		 * it and skip writing, so focus moving to the message does not trigger the same failing
		 * write again.
		 */
		boolean errorDisplayed_;
		/**
		 * Row height used by the table and by ButtonPanelRenderer, so the icon buttons fill their
		 * cells exactly.
		 */
		int tableRowHeight_;

		/**
		 * Set up the ProfinetIOWriteSetupPanel panel.
		 * @param setupNotifier this setup's SetupNotifier object
		 */
		ProfinetIOWriteSetupPanel(SetupNotifier setupNotifier) {
			super(profinetIOWriteToolInstance_, setupNotifier);
			FontMetrics fm = getFontMetrics(getFont());
			// Font height plus 5 pixels of padding; for example, a 16-pixel font gives 21-pixel
			// rows.
			tableRowHeight_ = fm.getHeight() + 5;
			// The image panel is created before the general card because GeneralPanel receives it.
			imagePanel_ = new BaseImagePanel(profinetIOWriteToolInstance_, setupNotifier);
			generalPanel_ = new GeneralPanel(profinetIOWriteToolInstance_, setupNotifier, imagePanel_);
			// Cards are added in the order general, inputs, display. getSetupOrdinal and
			// setSetupOrdinal work with the card panel's ordinals.
			cardPanel_.addPanel(generalPanel_,
					"Tool_Setup_GeneralRB_Non_Numbered_Label",
					"Tool_Setup_GeneralRB_No_Image_Tooltip");
			dynamicInputsPanel_ = new DynamicInputsPanel();
			cardPanel_.addPanel(dynamicInputsPanel_,
					"Inputs",
					"StringBuilderSetup_InputRB_ToolTip");
			displayPanel_ = new DisplayPanel(this);
			cardPanel_.addPanel(displayPanel_,
					"Task_Setup_DisplayRB_Non_Numbered_Label",
					"Setup_DisplayRB_Tooltip");
			// Lays out the two halves only after all cards exist.
			addPanelUpperHalf();
			addPanelLowerHalf();
		}



		/**
		 * Returns the current setup.
		 * @return the current setup
		 */
		int getSetupOrdinal() {
			// Ordinal of the card currently selected in the card panel; exitToolSetup stores it so
			// the same card reopens next time.
			return cardPanel_.getSelectedOrdinal();
		}


		/**
		 * This method initializes the setup when the tool is opened from the Workspace.
		 */
		public void toolCreated() {
			// After the base initialisation, the display card is given the tool's default display
			// settings.
			super.toolCreated();
			displayPanel_.setDefaults(profinetIOWriteToolInstance_);
		}



		/**
		 * Shows the image values by calling the private method findImageValues().
		 */
		protected void showImageValues() {
			// Goes through the panel's private findImageValues instead of the base behaviour.
			findImageValues();
		}



		/**
		 * Changes the image type to match the action in the tool's run method.
		 * @param toolExecutionState the index of the new image type
		 */
		public void imageChanged(int toolExecutionState){
			// After the base handling and a refresh of the task image, ordinal 1 refreshes the
			// input table's values in place without rebuilding its rows, and ordinal 2 refreshes
			// the display card's port values. Other ordinals need nothing more.
			super.imageChanged(toolExecutionState);
			getTaskImage();
			switch (getSetupOrdinal()) {
			case 1:
				update(false);
				break;
			case 2:
				displayPanel_.updatePortValues();
				break;
			}
		}



		/**
		 * Set up the tool instance.
		 * @param toolInstance a Runnable1 object that will have values read
		 */
		protected void setToolInstance(Runnable1 toolInstance) {
			// Assigns the shared outer field first, because createInputPorts reads the tool
			// through it. Rows are rebuilt for the new tool before the base panel and the cards
			// are told about it.
			profinetIOWriteToolInstance_ = (ProfinetIOWriteTool)toolInstance;
			inputPortTableModel_.createInputPorts();
			super.setToolInstance(toolInstance);
			cardPanel_.setToolInstance(toolInstance);
		}



		/**
		 * Performs tasks required when entering this setup.
		 */
		public void enterPanel() {
			// Resets the flag before anything else so the display card's enterPanel fills its
			// table once during this entry.
			displaySetupInitialized_ = false;
			super.enterPanel();
			// The display table is filled from the tool, then the image values are shown, and only
			// then are the cards entered.
			displayPanel_.updateTable(profinetIOWriteToolInstance_);
			showImageValues();
			cardPanel_.enterPanel();
		}



		/**
		 * Performs tasks required when exiting this setup.
		 */
		public void exitPanel() {
			// Flushes any half-typed text in the table's editors into the tool before the base
			// panel and the cards are exited, then fires a setup notification.
			inputPortTable_.finishUp();
			super.exitPanel();
			cardPanel_.exitPanel();
			setupNotifier_.fireNotification(4, this);
		}



		/**
		 * Shows the card with the given ordinal.
		 * @param ordinal the card ordinal
		 */
		void setSetupOrdinal(int ordinal) {
			// Brings the card with this ordinal to the front; enterToolSetup uses it to restore
			// the card that was saved.
			cardPanel_.setTopCard(ordinal);
		}



		private void enterPatchMode() {
			// Disables every card selector button in the group so the user cannot switch cards
			// during patching, then disables the inputs card's own controls.
			Enumeration<AbstractButton> buttons = cardPanel_.getButtonGroup().getElements();
			while(buttons.hasMoreElements())
				buttons.nextElement().setEnabled(false);
			dynamicInputsPanel_.enterPatchMode();
		}


		private void exitPatchMode() {
			// Mirror of enterPatchMode: re-enables each card button and the inputs card controls.
			Enumeration<AbstractButton> buttons = cardPanel_.getButtonGroup().getElements();
			while(buttons.hasMoreElements())
				buttons.nextElement().setEnabled(true);
			dynamicInputsPanel_.exitPatchMode();
		}



		/**
		 * Performs necessary tasks when patching is complete.
		 * @param sourcePortReference Port1.Reference object that links the source and the destination ports
		 */
		public void patchingComplete(Port1.Reference sourcePortReference) {
			// Called when patching finishes. It does nothing unless handleLink has recorded a port
			// being linked.
			try {
				Port1 patchSourcePort = sourcePortReference.getPort();
				// The linked port takes the source reference and the source's current value.
				// finishLinkingPort(false) then clears the linking state and fires a notification,
				// and the tool is run and the values refreshed without rebuilding rows.
				if(portBeingLinked_ != null) {
					portBeingLinked_.setPatchSource(sourcePortReference);
					portBeingLinked_.setValue(patchSourcePort.getValue());
					finishLinkingPort(false);
					runAndUpdate(false);
					// The selection is still on the linking row because changeSelection is frozen
					// while linking, so this puts that row's delete-link cell into editing.
					int row = inputPortTable_.getSelectedRow();
					inputPortTable_.editCellAt(row,DELETE_LINK_ICON_COL);
				}
			} catch (Exception e) {
				errorDisplayed_ = true;
				setupPanel_.displayErrorMessage(e.getMessage());
				errorDisplayed_ = false;
			}
		}



		/**
		 * Shorthand for a run followed by a value refresh that keeps the existing rows.
		 */
		private void runAndUpdate(){
			runAndUpdate(false);
		}



		/**
		 * Runs the tool and then refreshes the table even if the run threw. The error is shown
		 * first, so the table still reflects whatever state the tool was left in.
		 */
		private void runAndUpdate(boolean portsChanged) {
			try {
				profinetIOWriteToolInstance_.run();
			} catch (Exception e) {
				errorDisplayed_ = true;
				setupPanel_.displayErrorMessage(e.getMessage());
				errorDisplayed_ = false;
			}
			update(portsChanged);
		}


		/**
		 * With portsChanged true the rows are rebuilt from the tool's port list, which is needed
		 * after ports are added, removed, renamed or retyped. Otherwise only the values of the
		 * existing rows are reread.
		 */
		private void update(boolean portsChanged) {
			try {
				if (portsChanged) {
					inputPortTableModel_.createInputPorts();
				} else {
					inputPortTableModel_.updateValues();
				}
				inputPortTable_.repaint();
			} catch (Exception e) {
				errorDisplayed_ = true;
				setupPanel_.displayErrorMessage(e.getMessage());
				errorDisplayed_ = false;
			}
		}



		/**
		 * Toggles linking. A second press while a link is in progress finishes it as a completion
		 * (not a cancellation). Otherwise the selected row's port name and value type are recorded
		 * and a notification carrying them is fired.
		 */
		private void handleLink() {
			try {
				if (isLinkingPort_) {
					finishLinkingPort(false);
				} else {
					// The port is taken from the selected row; ButtonPanelEditor has already set
					// that row and marked it as linking before calling this method.
					InputPort port = inputPortTableModel_.getPort(inputPortTable_.getSelectedRow());
					patchPropName_ = port.getName();
					patchValueType_ = VDIValueType.getTypeFor(port.getDataType());
					isLinkingPort_ = true;
					// For an expanded element row, getPort1 returns the parent's Port1, so the
					// whole list port is the one linked.
					portBeingLinked_ = port.getPort1();
					setupNotifier_.fireNotification(0, setupPanel_, patchPropName_, patchValueType_);
				}
			} catch (Exception e) {
				errorDisplayed_ = true;
				setupPanel_.displayErrorMessage(e.getMessage());
				errorDisplayed_ = false;
			}
		}



		/**
		 * Clears the linking flags on this panel, on the table and on the selected row's port. It
		 * relies on the selected row still being the linking row, which holds because
		 * changeSelection is ignored while the table is linking.
		 */
		private void finishLinkingPort(boolean cancelling) {
			isLinkingPort_ = false;
			inputPortTable_.setLinking(false);
			int selectedRow = inputPortTable_.getSelectedRow();
			InputPort port = inputPortTableModel_.getPort(selectedRow);
			port.setLinking(false);
			// Only a finished link, not a cancelled one, sends the notification that carries the
			// recorded port name and type.
			if (!cancelling) {
				setupNotifier_.fireNotification(1, setupPanel_, patchPropName_, patchValueType_);
			}
			portBeingLinked_ = null;
		}

		//----------------------------------------Inner clase for the DynamicInputs panel----------------------------------------

		private class DynamicInputsPanel extends JPanel implements iToolSetupCard, ActionListener, FocusListener {
			/**
			 * Controls of the inputs card. The table itself lives in the outer panel's fields so
			 * other inner classes can reach it.
			 */
			JButton testButton_;
			JButton addInputButton_;
			JScrollPane tableScrollPane_;
			JLabel offsetLabel_;
			JTextField offset_;
			JLabel stationNameLabel_;
			JLabel stationName_;
			JPanel lowerPanel_;
			private JPanel upperPanel_;
			private JPanel stationNamePanel_;

			DynamicInputsPanel() {
				// Stacks the station name row, the button and offset row, and the table panel from
				// the top down.
				setLayout(new VerticalFlowLayout());
				((VerticalFlowLayout)getLayout()).setAlignment(VerticalFlowLayout.TOP);
				createPanels();
				// Only the offset field gets these listeners, so Enter and focus loss on it both
				// call writeOffset.
				offset_.addActionListener(this);
				offset_.addFocusListener(this);
			}

			/**
			 * Set up the tool instance.
			 * @param toolInstance a Runnable1 object that will have values read
			 */
			public void setToolInstance(Runnable1 toolInstance) {
			}

			/**
			 * Disables the add, run, offset and station name controls while patching;
			 * exitPatchMode re-enables the same four.
			 */
			private void enterPatchMode() {
				addInputButton_.setEnabled(false);
				testButton_.setEnabled(false);
				offset_.setEnabled(false);
				stationName_.setEnabled(false);
			}
			private void exitPatchMode() {
				addInputButton_.setEnabled(true);
				testButton_.setEnabled(true);
				offset_.setEnabled(true);
				stationName_.setEnabled(true);
			}


			/**
			 * Performs tasks when focus is gained.
			 * @param e the FocusEvent instance
			 */
			public void focusGained(FocusEvent e) {
				//Nothing to do here
			}


			/**
			 * Performs tasks when focus is lost.
			 * @param e the FocusEvent instance
			 */
			public void focusLost(FocusEvent e){
				// Skips the write while an error message is showing, so the focus moving to the
				// message does not write the rejected text a second time.
				if(errorDisplayed_)
					return;
				if(e.getSource()==offset_){
					writeOffset();
				}else if(e.getSource()== stationName_){
					writeStationName();
				}
			}

			/**
			 * Writes the offset or station name field of the setup to the corresponding property of the tool.
			 * @param e the ActionEvent instance
			 */
			public void actionPerformed(ActionEvent e){
				// Enter in the offset field writes it at once, without waiting for focus to leave.
				if(e.getSource()==offset_){
					writeOffset();
				}else if(e.getSource()== stationName_){
					writeStationName();
				}
			}

			/**
			 * Parses the field with the default locale's integer format. NumberFormat.parse reads
			 * a leading number and ignores trailing text, so "12abc" gives 12, while text with no
			 * leading number throws ParseException.
			 */
			private void writeOffset(){
				int prev = profinetIOWriteToolInstance_.getOffset();
				NumberFormat nf = NumberFormat.getIntegerInstance();
				int val = 0;
				try {
					Number tmp = nf.parse(offset_.getText());
					val = tmp.intValue();
				} catch(ParseException pe) {
					errorDisplayed_ = true;
					setupPanel_.displayErrorMessage(Localizer.getString("Number_Parsing_Error"));
					offset_.setText(nf.format(prev));
					errorDisplayed_ = false;
					return;
				}
				try {
					// Once the tool accepts the offset, the rows' start addresses are recomputed
					// because they come from the tool's per-port offsets. The field is then
					// reformatted and a notification is fired before the tool is run.
					profinetIOWriteToolInstance_.setOffset(val);
					inputPortTableModel_.updateStartAddrs();
					offset_.setText(nf.format(val));
					setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
					runAndUpdate();
				}catch (Exception ex) {
					errorDisplayed_ = true;
					displayErrorMessage(ex.getMessage());
					offset_.setText(nf.format(prev));
					errorDisplayed_ = false;
				}
			}

			/**
			 * Sends the station name label's text to the tool. If that fails, the message is shown
			 * and the label is reset to the name the tool had before.
			 */
			private void writeStationName(){
				String prev = profinetIOWriteToolInstance_.getStationName();
				try {
					String val = stationName_.getText();
					profinetIOWriteToolInstance_.setStationName(val);
					setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
					runAndUpdate();
				}catch (Exception ex) {
					errorDisplayed_ = true;
					displayErrorMessage(ex.getMessage());
					stationName_.setText(prev);
					errorDisplayed_ = false;
				}
			}


			/**
			 * Reads the tool inputs and outputs when entering the panel.
			 */
			public void enterPanel() {
				// Reloads the inputs card from the tool each time the panel is entered.
				readToolInputs();
				readToolOutputs();
			}

			/**
			 * For the Panel implementation, this method is left empty.
			 */
			public void exitPanel() {
			}

			/**
			 * Performs necessary tasks when entering from the CardPanel.
			 */
			public void enterCardPanel() {
				// Forces the table to redraw all rows when the card is shown, then selects the
				// first row if there is one.
				inputPortTableModel_.fireTableDataChanged();
				inputPortTable_.initializeSelection();
			}

			/**
			 * Performs necessary tasks when exiting from the CardPanel.
			 */
			public void exitCardPanel() {
			}

			/**
			 * When image type changes, reads inputs and outputs.
			 * @param toolExecutionState the index of the new image type
			 */
			public void imageChanged(int toolExecutionState){
				// Reloads the offset, station name and rows on every image change, just as
				// enterPanel does.
				readToolInputs();
				readToolOutputs();
			}

			private void createPanels() {
				// The panels are created in one order and added in another: the station name row
				// goes on top, then the controls, then the table.
				upperPanel_ = createUpperPanel();
				lowerPanel_ = createInputsPanel();
				stationNamePanel_ = createStationNamePanel();
				add(stationNamePanel_);
				add(upperPanel_);
				add(lowerPanel_);
			}

			private JPanel createStationNamePanel(){
				JPanel panel = new JPanel();
				panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
				stationNameLabel_ = new JLabel(Localizer.getString("Station_Name")+":");
				// Reads the tool's station name during construction, so the tool must already be
				// set when this card is built.
				stationName_ = new JLabel(profinetIOWriteToolInstance_.getStationName());
				// Under the system font the fields are given fixed sizes larger than the fixed
				// sizes used with PLAIN_FONT.
				if(!ToolSetupSupport.useSystemFont()){
					stationNameLabel_.setFont(PLAIN_FONT);
					stationName_.setFont(PLAIN_FONT);
					stationName_.setPreferredSize(new Dimension(210,21));
					stationName_.setMinimumSize(new Dimension(210,21));
					stationName_.setMaximumSize(new Dimension(210,21));
				}else{
					stationName_.setPreferredSize(new Dimension(240,25));
					stationName_.setMinimumSize(new Dimension(240,25));
					stationName_.setMaximumSize(new Dimension(240,25));
				}
				panel.add(stationNameLabel_);
				panel.add(Box.createHorizontalStrut(5));
				panel.add(stationName_);
				panel.add(Box.createHorizontalStrut(20));
				return panel;
			}

			private JPanel createUpperPanel() {
				offsetLabel_ = new JLabel(Localizer.getString("User_Data_Offset")+":");
				offset_ = new JTextField();
				if(!ToolSetupSupport.useSystemFont()){
					offsetLabel_.setFont(PLAIN_FONT);
					offset_.setFont(PLAIN_FONT);
					offset_.setPreferredSize(new Dimension(25,21));
					offset_.setMinimumSize(new Dimension(25,21));
					offset_.setMaximumSize(new Dimension(25,21));
				}else{	
					offset_.setPreferredSize(new Dimension(35,25));
					offset_.setMinimumSize(new Dimension(35,25));
					offset_.setMaximumSize(new Dimension(35,25));
				}
				testButton_ = new JButton(Localizer.getString("Run"));
				testButton_.setToolTipText(Localizer.getString("StringBuilderSetup_RunPB_ToolTip"));
				if(!ToolSetupSupport.useSystemFont()){
					testButton_.setFont(PLAIN_FONT);
					testButton_.setPreferredSize(new Dimension(58,21));
				}
				// The Run button runs the tool and refreshes values only; rows are not rebuilt.
				testButton_.addActionListener(
						new ActionListener () {
							public void actionPerformed(ActionEvent e) {
								runAndUpdate(false);
							}
						}
						);
				addInputButton_ = new JButton(Localizer.getString("Add_Input_Button_Label"));
				addInputButton_.setToolTipText(Localizer.getString("StringBuilderSetup_AddInput_ToolTip"));
				// Adds a port through the table so its editor, selection and scrolling are handled
				// in one place.
				addInputButton_.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								inputPortTable_.addInputPort();
							}
						}
						);
				if(!ToolSetupSupport.useSystemFont()){
					addInputButton_.setFont(PLAIN_FONT);
					addInputButton_.setPreferredSize(new Dimension(75,21));
					addInputButton_.setMaximumSize(new Dimension(75,21));
				}
				// A single GridBag row holds, from left to right, the add button, the offset label
				// and field, and the run button; the insets give the gaps between them.
				JPanel panel = new JPanel(new GridBagLayout());
				panel.add(addInputButton_,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
				panel.add(offsetLabel_,new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,20,0,0),0,0));
				panel.add(offset_,new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
				panel.add(testButton_,new GridBagConstraints(3,0,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,35,0,0),0,0));
				// Wrapping in an outer panel with horizontal weight 1.0 and NORTHWEST anchor keeps
				// the row pinned to the left instead of centred.
				JPanel outterPanel = new JPanel(new GridBagLayout());
				outterPanel.add(panel,new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,new Insets(5,0,10,0),0,0));

				return outterPanel;
			}

			private JPanel createInputsPanel() {
				JPanel panel = new JPanel();
				Font borderPlainFont = panel.getFont();
				if(!ToolSetupSupport.useSystemFont()){
					borderPlainFont = PLAIN_FONT;
				}
				// A titled etched border over an empty border with a negative top inset, which
				// pulls the table slightly up under the title.
				CompoundBorder border = BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
								Localizer.getString("Inputs"), 
								TitledBorder.LEFT,TitledBorder.TOP,borderPlainFont,Color.BLACK),new EmptyBorder(-3,0,0,0));
				panel.setBorder(border);
				panel.setLayout(new BorderLayout());
				// The model is created before the table and then given the table, because
				// isCellEditable and removePort call back into the table.
				inputPortTableModel_ = new InputPortTableModel();
				// dynamicInputsPanel_ has not been assigned yet while this card's constructor is
				// still running, so the table receives null here; the table's constructor does not
				// use that argument.
				inputPortTable_ = new InputPortTable(inputPortTableModel_, dynamicInputsPanel_);
				inputPortTableModel_.setTable(inputPortTable_);
				tableScrollPane_ = new JScrollPane(inputPortTable_);
				tableScrollPane_.setBorder(new EmptyBorder(0,0,0,0));
				if(!ToolSetupSupport.useSystemFont()){
					panel.setPreferredSize(new Dimension(460,TABLE_HEIGHT));
				}else{
					panel.setPreferredSize(new Dimension(500,TABLE_HEIGHT));
				}
				panel.add(tableScrollPane_, BorderLayout.CENTER);
				return panel;
			}

			private void readToolInputs() {
				// Shows the tool's offset in the locale's integer format, copies the station name,
				// and then rebuilds the rows from the tool's current port list.
				int val = profinetIOWriteToolInstance_.getOffset();
				NumberFormat nf = NumberFormat.getIntegerInstance();
				offset_.setText(nf.format(val));
				stationName_.setText(profinetIOWriteToolInstance_.getStationName());				
				ProfinetIOWriteSetupPanel.this.update(true);
			}

			private void readToolOutputs() {
			}
		} // end of DynamicInputsPanel

		//----------------------------------------Model for the table---------------------------------//

		private class InputPort {
			/**
			 * One row of the input table. A top-level row wraps a tool input port; an element row
			 * (expandedPort_ set) shows one entry of an expanded list port and borrows its Port1
			 * and link state from that parent.
			 */
			private Port1 port1_;
			private String portName_;
			private VDIMutableValueType dataType_;
			private VTBase value_;
			/**
			 * Cached link state. isLinked refreshes it from the Port1 whenever one is available.
			 */
			private boolean isLinked_;
			private boolean isLinking_;
			private int startAddr_;
			private int listSize_;
			/**
			 * True while this list port's element rows are inserted after it in the model.
			 */
			private boolean isExpanded_;
			private InputPort expandedPort_;
			/**
			 * Position of the element within its parent list; -1 on top-level rows.
			 */
			private int listIndex_;
			private int stringLength_;

			/**
			 * Builds a top-level row. The editable type is the legal type equal to dataType, with
			 * all legal types as its choices; if none of them matches, dataType_ stays null.
			 */
			InputPort(String name, DataType[] legalDataTypes, DataType dataType, VTBase value, Port1 port1) {
				port1_ = port1;
				portName_ = name;
				for(int i =0; i<legalDataTypes.length; i++) {
					if(legalDataTypes[i].equals(dataType)) {
						dataType_ = new VDIMutableValueType(legalDataTypes[i], legalDataTypes);
						break;
					}
				}
				value_ = value;
				isLinked_ = false;
				isLinking_ = false;
				startAddr_ = 0;
				listSize_ = 0;
				isExpanded_ = false;
				expandedPort_ = null;
				listIndex_ = -1;
				stringLength_ = 0;
			}

			/**
			 * Builds an element row named "[index]" for position index of a list port. Its only
			 * type choice is the element type, and it copies the parent's addresses, link flags
			 * and string length.
			 */
			InputPort(InputPort portToShowAsExpanded, int index, DataType dataType, VTBase value) {
				port1_ = null;
				listIndex_ = index;
				portName_ = "["+listIndex_+"]";
				dataType_ = new VDIMutableValueType(dataType, new DataType[] {dataType});
				value_ = value;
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
			 * Element rows have no Port1 of their own and always return the parent's, so link
			 * state, patching and value edits act on the whole list port.
			 */
			private Port1 getPort1() {
				if (null!=expandedPort_)
					return expandedPort_.port1_;
				return port1_;
			}

			private void setPort1(Port1 port1) {
				port1_ = port1;
			}

			private String getName() {
				return portName_;
			}

			private DataType getDataType() {
				return dataType_.getDataType();
			}

			private VTBase getValue() {
				return value_;
			}

			/**
			 * Shows the stored value, but for a patched port shows the Port1's live value with the
			 * patch source address in brackets, for example "5 [address]". If reading fails, the
			 * stored value is shown instead.
			 */
			private String getDisplayValue() {
				String value = value_.toString();
				Port1 port1 = getPort1();
				if (port1!=null && port1.isPatched()) {
					VTPortAddress portAddress = port1.getPatchSource();
					try {
						if (portAddress == null)value = port1.getValue().toString();
						else value = port1.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]";
					} catch (Exception e) {}
				}
				return value;
			}

			private int getStartAddr() {
				return startAddr_;
			}

			private int getListSize() {
				return listSize_;
			}

			private int getStringLength() {
				return stringLength_;
			}

			private boolean isExpanded() {
				return isExpanded_;
			}

			private boolean isExpandedDisplayOfPreviousPort() {
				return expandedPort_!=null;
			}

			private void setValue(VTBase value) {
				value_ = value;
			}

			/**
			 * Sets the type from its localized name and sends it to the tool under this port's
			 * name. Any error is shown and not rethrown, so the caller goes on to rebuild the rows
			 * either way.
			 */
			private void setDataType(String type) {
				try {
					dataType_.set(type);
					profinetIOWriteToolInstance_.setPortType(portName_, dataType_);
					setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
				} catch (Exception e) {
					errorDisplayed_ = true;
					setupPanel_.displayErrorMessage(e.getMessage());
					errorDisplayed_ = false;
				}
			}

			/**
			 * Refreshes the cached flag from the Port1 when there is one, so element rows report
			 * their parent's link state.
			 */
			private boolean isLinked() {
				Port1 port1 = getPort1();
				if(port1!=null) isLinked_ = port1.isPatched();
				return isLinked_;
			}

			private void setLinking(boolean linking) {
				isLinking_ = linking;
			}

			private boolean isLinking() {
				return isLinking_;
			}

			/**
			 * True when the type name contains "List" anywhere after its first character; for
			 * example, a name such as "IntegerList" gives index 7 and so counts as a list.
			 */
			private boolean isListDataType() {
				return (getDataType().toString().indexOf("List")>0);
			}

			private boolean isStringDataType() {
				return (getDataType()==DataType.kString);
			}

			private void setStartAddr(int val) {
				startAddr_ = val;
			}

			private void setListSize(int val) {
				listSize_ = val;
			}

			private void setStringLength(int val) {
				stringLength_ = val;
			}
		}



		/**
		 * Table model over a flat list of rows in which each expanded list port is directly
		 * followed by its element rows. The element rows are built here and are not ports of the
		 * tool.
		 */
		private class InputPortTableModel extends AbstractTableModel {
			private InputPortTable table_;
			private ArrayList<InputPort> ports_;

			InputPortTableModel() {
				ports_ = new ArrayList<InputPort>();
			}

			/**
			 * Returns the index of the first row whose name equals name, or -1 when none matches,
			 * when ports is null, or when the lookup throws.
			 */
			int findByName(ArrayList<InputPort> ports, String name) {
				try {
					if (null==ports) return -1;
					int index = -1;
					Iterator<InputPort> iter = ports.iterator();
					while (iter.hasNext()) {
						InputPort p = iter.next();
						index++;
						if (name.equals(p.getName())) return index;
					}
					return -1;
				}
				catch (Exception e) {
				}
				return -1;
			}
			
			/**
			 * Inserts one element row per list entry directly after the port's own row and marks
			 * the port expanded. It does nothing for a non-list port, for one already expanded, or
			 * for one not present in the current row list.
			 */
			boolean expandListPort(InputPort port) {
				boolean success = false;
				if (port.isListDataType() && port.isExpanded_==false) {
					int index = findByName(ports_, port.getName());
					if (index>=0) {
						port.isExpanded_ = true;
						int size = port.getListSize();
						DataType listType = port.getDataType();
						int startAddr = port.getStartAddr();
						// The switch cases cast the value to a Boolean, Integer or Real list
						// respectively; a list type matching none of them is marked expanded with
						// no rows added.
						switch (listType.value()) {
						case 4: {
							DataType type = DataType.kBoolean;
							VTBooleanList vtVal = (VTBooleanList)(port.getValue());
							VTBoolean[] vals = (vtVal == null) ? new VTBoolean[0] : vtVal.getAsVTBooleanArray();
							int i;
							// Existing entries fill the first rows and default values pad the rest
							// up to the list size; extra entries beyond the list size are not
							// shown. For example, size 3 with two stored values at row 1 and start
							// address 10 gives rows 2 and 3 at addresses 10 and 11, and a default
							// row 4 at 12.
							for (i=0; i<size && i<vals.length; i++) {
								InputPort p = new InputPort(port, i, type, vals[i]);
								p.setStartAddr(startAddr+i);
								ports_.add(index+1+i, p);
							}
							for (; i<size; i++) {
								InputPort p = new InputPort(port, i, type, new VTBoolean());
								p.setStartAddr(startAddr+i);
								ports_.add(index+1+i, p);
							}
							break;
						}
						case 12: {
							DataType type = DataType.kInteger;
							VTIntegerList vtVal = (VTIntegerList)(port.getValue());
							VTInteger[] vals = (vtVal == null) ? new VTInteger[0] : vtVal.getAsVTIntegerArray();
							int i;
							for (i=0; i<size && i<vals.length; i++) {
								InputPort p = new InputPort(port, i, type, vals[i]);
								p.setStartAddr(startAddr+i);
								ports_.add(index+1+i, p);
							}
							for (; i<size; i++) {
								InputPort p = new InputPort(port, i, type, new VTInteger());
								p.setStartAddr(startAddr+i);
								ports_.add(index+1+i, p);
							}
							break;
						}
						case 24: {
							DataType type = DataType.kReal;
							VTRealList vtVal = (VTRealList)(port.getValue());
							VTReal[] vals = (vtVal == null) ? new VTReal[0] : vtVal.getAsVTRealArray();
							int i;
							for (i=0; i<size && i<vals.length; i++) {
								InputPort p = new InputPort(port, i, type, vals[i]);
								p.setStartAddr(startAddr+i);
								ports_.add(index+1+i, p);
							}
							for (; i<size; i++) {
								InputPort p = new InputPort(port, i, type, new VTReal());
								p.setStartAddr(startAddr+i);
								ports_.add(index+1+i, p);
							}
							break;
						}
						}
						success = true;
					}
				}
				return success;
			}	

			/**
			 * Removes the element rows by deleting the row just after the parent list-size times.
			 * The count matches what expandListPort inserted because any list size change rebuilds
			 * all rows through createInputPorts.
			 */
			boolean contractListPort(InputPort port) {
				boolean success = false;
				if (port.isListDataType() && port.isExpanded_==true) {
					int index = findByName(ports_, port.getName());
					if (index>=0) {
						port.isExpanded_ = false;
						int size = port.getListSize();
						for (int i=0; i<size; i++) {
							ports_.remove(index+1);
						}
						success = true;
					}
				}
				return success;
			}
			
			/**
			 * Refreshes an element row from its parent's current list value. An index past the end
			 * of the list gets a default value of the element type, and top-level rows are left
			 * unchanged.
			 */
			void updateFromParentValues(InputPort port) {
				if (port.isExpandedDisplayOfPreviousPort()) {
					InputPort parentPort = port.expandedPort_;
					DataType listType = parentPort.getDataType();
					switch (listType.value()) {
					case 4: {
						VTBooleanList vtVal = (VTBooleanList)(parentPort.getValue());
						VTBoolean[] vals = vtVal.getAsVTBooleanArray();
						if (port.listIndex_<vals.length) {
							port.setValue(vals[port.listIndex_]);
						} else {
							port.setValue(new VTBoolean());
						}
						break;
					}
					case 12: {
						VTIntegerList vtVal = (VTIntegerList)(parentPort.getValue());
						VTInteger[] vals = vtVal.getAsVTIntegerArray();
						if (port.listIndex_<vals.length) {
							port.setValue(vals[port.listIndex_]);
						} else {
							port.setValue(new VTInteger());
						}
						break;
					}
					case 24: {
						VTRealList vtVal = (VTRealList)(parentPort.getValue());
						VTReal[] vals = vtVal.getAsVTRealArray();
						if (port.listIndex_<vals.length) {
							port.setValue(vals[port.listIndex_]);
						} else {
							port.setValue(new VTReal());
						}
						break;
					}
					}
				}
			}

			/**
			 * Rebuilds all rows from the tool's input descriptions. The old list is kept only so
			 * that list ports which were expanded before are expanded again. If the underlying
			 * tool is not of the expected type, or listing its inputs reports an error, the table
			 * ends up empty.
			 */
			private void createInputPorts() {
				ArrayList<InputPort> prevPorts = ports_;
				ports_ = new ArrayList<InputPort>();
				Tool basetool = profinetIOWriteToolInstance_.getVdcommActualTool();
				if (basetool != null && basetool instanceof vdcomm.ProfinetIOWriteTool) {
					vdcomm.ProfinetIOWriteTool tool = (vdcomm.ProfinetIOWriteTool)basetool;
					ErrorTypeHolder eth = new ErrorTypeHolder();
					PortDescription[] portDescriptions = tool.getInputs(eth);
					if (eth.value == ErrorType.kOk) {
						for(int i = 0; i<portDescriptions.length; i++) {
							String portName = portDescriptions[i].getName();
							PropertyReference propRef = profinetIOWriteToolInstance_.getPropertyReferenceForPort(portName);
							// Only ports that have a property reference and a settable type become
							// rows.
							if (null!=propRef && profinetIOWriteToolInstance_.isPortTypeSettable(portName)) {
								DataType portType = profinetIOWriteToolInstance_.getPortType(portName).getDataType();
								Port1 port1 =(Port1)propRef.getProperty();
								VTBase value = null;
								try {
									// A port whose value cannot be read gets a null value.
									value = port1.getValue();
								} catch(NotGettableException e) {}
								InputPort newPort = new InputPort(portName, legalTypes_, portType, value, port1);
								// The row is added before it is expanded so that findByName
								// locates it and its element rows are inserted directly after it,
								// ahead of the rows for later ports.
								ports_.add(newPort);
								if (newPort.isListDataType()) {
									// The list size must be set before expanding, because
									// expandListPort adds that many element rows.
									newPort.setListSize(profinetIOWriteToolInstance_.getListSize(portName));
									int index = findByName(prevPorts, portName);
									if (index>=0) {
										InputPort prevInst = prevPorts.get(index);
										if (prevInst.isExpanded()) {
											expandListPort(newPort);
										}
									}
								}
								if (newPort.isStringDataType()) {
									int stringLength = profinetIOWriteToolInstance_.getStringLength(portName);
									newPort.setStringLength(stringLength);
								}
							}
						}
					}
				}
				// Addresses are recomputed after all rows exist, and then every listener is told
				// the whole table changed.
				updateStartAddrs();
				fireTableDataChanged();
			}

			/**
			 * Top-level rows take the tool's offset for their port name; element rows take their
			 * parent's address plus their index. This relies on parents coming before their
			 * element rows, which expandListPort guarantees.
			 */
			private void updateStartAddrs() {
				Iterator<InputPort> iter = ports_.iterator();
				while (iter.hasNext()) {
					InputPort port = iter.next();
					if (port.isExpandedDisplayOfPreviousPort()) {
						port.setStartAddr(port.expandedPort_.getStartAddr() + port.listIndex_);
					} else {
						port.setStartAddr(profinetIOWriteToolInstance_.getPortOffset(port.getName()));
					}
				}					
			}
			/**
			 * Rereads the Port1 and value of each top-level row from the tool and skips names the
			 * tool no longer knows. Element rows copy from their parent, which comes earlier in
			 * the list and so has already been refreshed.
			 */
			private void updateValues() {
				Iterator<InputPort> iter = ports_.iterator();
				while (iter.hasNext()) {
					InputPort port = iter.next();
					if (!port.isExpandedDisplayOfPreviousPort()) {
						PropertyReference propRef = profinetIOWriteToolInstance_.getPropertyReferenceForPort(port.getName());
						if (null==propRef) {
							continue;
						} else {
							Port1 port1 =(Port1)propRef.getProperty();
							port.setPort1(port1);
							VTBase value = null;
							try {
								value = port1.getValue();
							} catch(NotGettableException e) {}
							port.setValue(value);
						}
					} else {
						updateFromParentValues(port);
					}
				}
			}

			private void setTable(InputPortTable table) {
				table_ = table;
			}

			/**
			 * Returns null for a row at or past the end of the list.
			 */
			private InputPort getPort(int row) {
				if(ports_.size()>row) {
					return ports_.get(row);
				}
				return null;
			}

			/**
			 * Returns the value at a specified location.
			 * @param row the table row
			 * @param col the table column
			 * @return an object that contains the value at specified table coordinates
			 */
			public Object getValueAt(int row, int col) {
				// Icon columns have no data and show an empty string; the renderers for those
				// columns ignore it.
				switch(col) {
				case NAME_COL:
					return ports_.get(row).getName();
				case TYPE_COL:
					return ports_.get(row).dataType_.get();
				case VALUE_COL:
					return ports_.get(row).getValue();
				case STRINGLENGTH_COL:
					return ports_.get(row).getStringLength();
				case LISTSIZE_COL:
					return ports_.get(row).getListSize();
				case STARTADDR_COL:
					return ports_.get(row).getStartAddr();
				default:
					return "";
				}
			}

			/**
			 * Controls which cells are editable in the table.
			 * @param row the row in question
			 * @param col the column in question
			 * @return true if the cell at the specified coordinates is editable (icon or text boxes)
			 */
			public boolean isCellEditable(int row, int col) {
				// Rows past the end are never editable.
				InputPort port = getPort(row);
				if (null==port) return false;
				switch(col) {
				case VALUE_COL:
					// The value cell can be edited when the port is unlinked or the row is a list
					// element, and never while the table is linking.
					return (!port.isLinked() || port.isExpandedDisplayOfPreviousPort()) && !table_.isLinking();
				case LINK_ICON_COL:
					// The link button works on every top-level row, even during linking, so the
					// same button can also end the link.
					return !port.isExpandedDisplayOfPreviousPort();
				case DELETE_LINK_ICON_COL:
					return port.isLinked() && !table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
				case SHOWLIST_COL:
				case LISTSIZE_COL:
					// The list size and expand cells respond only on top-level list ports outside
					// linking.
					return port.isListDataType() && !table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
				case STRINGLENGTH_COL:
					return port.isStringDataType();
				case TYPE_COL:
					// The type can be changed only on unlinked top-level rows outside linking.
					return !port.isLinked() && !table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
				case DELETE_PORT_ICON_COL:
				case NAME_COL:
					return !table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();

				default:
					return false;
				}
			}

			/**
			 * Returns the number of rows in the table.
			 * @return the number of rows in the table
			 */
			public int getRowCount() {
				return ports_.size();
			}
			/**
			 * Returns the number of columns in the table.
			 * @return the number of columns in the table
			 */
			public int getColumnCount() {
				return NUMBER_OF_COLUMNS;
			}


			/**
			 * Removes the row and re-lays out the table; callers that need the rows rebuilt run
			 * the tool afterwards.
			 */
			private void removePort(int index) {
				ports_.remove(index);
				table_.revalidate();
			}
		} //End of InputPortTableModel



		/**
		 * Editor for the icon-button cells. It shows a ButtonPanelRenderer's buttons and turns a
		 * press into a table action chosen by the button's name. DeleteButtonEditor, AddLinkEditor
		 * and ShowListEditor each wrap one and swap in a new panel for every event.
		 */
		private class ButtonPanelEditor extends DefaultCellEditor implements ActionListener {
			private ButtonPanelRenderer panel_;
			/**
			 * One flag per button, set when that button is pushed and cleared by
			 * getCellEditorValue.
			 */
			private boolean[] isPushed_;
			private InputPortTable table_;
			private int lastRowSelected_;

			ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel, InputPortTable table) {
				super(checkBox);
				panel_ = panel;
				table_ = table;
				lastRowSelected_ = -1;
				// Starts editing on a single click, so the first click already reaches the button.
				setClickCountToStart(1);
				AbstractButton[] buttons = panel_.getButtons();
				isPushed_ = new boolean[buttons.length];
				for(int i=0; i < buttons.length; i++) {
					buttons[i].addActionListener(this);
					isPushed_[i] = false;
				}
			}

			/**
			 * Moves this editor's listener from the old panel's buttons to the new ones and resets
			 * the pushed flags to match the new button count.
			 */
			private void replacePanel(ButtonPanelRenderer panel) {
				AbstractButton[] buttons = panel_.getButtons();
				for(int i=0; i < buttons.length; i++) {
					buttons[i].removeActionListener(this);
				}
				panel_ = panel;
				buttons = panel_.getButtons();
				isPushed_ = new boolean[buttons.length];
				for(int i=0; i < buttons.length; i++) {
					buttons[i].addActionListener(this);
					isPushed_[i] = false;
				}
			}



			/**
			 * Returns the component used for editing.
			 * @param table the table
			 * @param value
			 * @param isSelected true if this is a selected cell in the table
			 * @param row the row that is being edited at present
			 * @param column the column that is being edited at present
			 * @return a Component value for the appropriate ButtonPanel
			 */
			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column) {
				// While the table is linking, only the linking row gets an editor, and element
				// rows never do; returning null leaves the cell without an editor component.
				if (table_.isLinking_ && row!=linkingRow_) return null;
				InputPort port = inputPortTableModel_.getPort(row);
				if (port.isExpandedDisplayOfPreviousPort()) return null;
				
				// Remembers the row so actionPerformed can restore the selection if the press
				// cleared it.
				lastRowSelected_ = row;
				AbstractButton[] buttons = panel_.getButtons();
				if (isSelected) {
					// Selects the edited row and paints blank buttons and the panel in the
					// selected background; the unselected branch paints them in the normal
					// background.
					table.getSelectionModel().setSelectionInterval(row,row);
					for(int i = 0; i < buttons.length; i++) {
						if(buttons[i].getName().equals(BLANK_BUTTON)){        
							buttons[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
							buttons[i].setContentAreaFilled(false);

							buttons[i].setOpaque(true);
						}
					}
					if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
						panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					} else {
						panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					}
					panel_.setBackground( TABLE_SEL_BACKGROUND_COLOR);
				} else {
					for(int i = 0; i < buttons.length; i++) {
						if(buttons[i].getName().equals(BLANK_BUTTON)){        
							buttons[i].setBackground(TABLE_BACKGROUND_COLOR);
							buttons[i].setContentAreaFilled(false);
							buttons[i].setOpaque(true);
						}
					}
					if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
						panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					} else {
						panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					}
					panel_.setBackground(TABLE_BACKGROUND_COLOR);
				}
				return panel_;
			}



			/**
			 * Clears the pushed flags and returns the last button of the panel.
			 * @return the last AbstractButton of the panel, or null if there is none
			 */
			public Object getCellEditorValue() {

				// Clears every pushed flag and returns the panel's last button, or null when the
				// panel has no buttons.
				AbstractButton pushed = null;
				for (int i=0; i < isPushed_.length; i++) {
					isPushed_[i] = false;
				}
				if (isPushed_.length>0)
					pushed = panel_.getButtons()[isPushed_.length-1];
				return pushed;
			}

			/**
			 *  Sets appropriate values for next table cell immediately after action is performed.
			 */
			public void actionPerformed(ActionEvent e) {
				//find which button was pushed; set isPushed_ flag; execute the action
				String buttonName = ((AbstractButton )e.getSource()).getName();
				AbstractButton[] buttons = panel_.getButtons();
				for (int i=0; i < buttons.length; i++) {
					if (buttons[i].getName().equals(buttonName)) {
						isPushed_[i] = true;
					}
				}
				// If the click left no row selected, the row from the last
				// getTableCellEditorComponent call is selected again so the action works on it.
				if (table_.getSelectedRow()==-1)
					table_.getSelectionModel().setSelectionInterval(lastRowSelected_, lastRowSelected_);
				if (buttonName.equals(REMOVE_PORT_BUTTON)) {
					// Removing a port or a link is ignored while a link is in progress.
					if (!table_.isLinking_)
						table_.removeInputPort();
				} else if (buttonName.equals(REMOVE_LINK_BUTTON)) {
					if (!table_.isLinking_)
						table_.removeLink();
				} else if (buttonName.equals(LINK_PORT_BUTTON)) {
					int selectedRow = table_.getSelectedRow();
					InputPort port = ((InputPortTableModel)table_.getModel()).getPort(selectedRow);
					// Pressing the button again on the row that is linking ends the link;
					// otherwise this row becomes the linking row. handleLink then either finishes
					// the link or starts it with the selected row.
					if (port.isLinking() && isPushed_[0]) {
						port.setLinking(false);
						table_.setLinking(false);
					} else {
						linkingRow_ = selectedRow;
						port.setLinking(true);
						table_.setLinking(true);
					}
					handleLink();
				} else if (buttonName.equals(SHOW_LIST_BUTTON)) {
					int selectedRow = table_.getSelectedRow();
					InputPortTableModel model = ((InputPortTableModel)table_.getModel());
					InputPort port = model.getPort(selectedRow);
					// Toggles between inserting and removing the element rows, then redraws the
					// whole table because rows were added or removed.
					if (port.isExpanded() && isPushed_[0]) {
						model.contractListPort(port);
					} else {
						model.expandListPort(port);
					}
					model.fireTableDataChanged();
				}
				// Editing stops after every press, so the next click builds a fresh editor.
				fireEditingStopped();
			}
		} //End ButtonPanelEditor



		/**
		 * Cell panel showing a row of icon buttons of fixed size, used both as renderer and as the
		 * component an icon editor shows.
		 */
		private class ButtonPanelRenderer extends JPanel implements TableCellRenderer {
			private AbstractButton[] buttons_;

			ButtonPanelRenderer(AbstractButton[] buttons, int width) {
				// Right-to-left orientation together with the slot arithmetic below places the
				// buttons from the right edge inwards.
				setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
				int height = tableRowHeight_;
				XYLayout layout = new XYLayout(width, height);
				setLayout(layout);
				setSize(width, height);
				buttons_ = new AbstractButton[buttons.length];
				// Slots are BUTTON_WIDTH wide. Every caller passes a width of BUTTON_WIDTH, so the
				// first button goes in slot 17/17 - 1 = 0, at x = 0, and any later buttons would
				// step left by one slot.
				int buttonPlace = (width/BUTTON_WIDTH) - 1;
				for(int i=0; i < buttons.length; i++) {
					buttons_[i] = buttons[i];
					buttons_[i].setFocusPainted(false);
					add(buttons_[i], new XYConstraints(buttonPlace*BUTTON_WIDTH, 0, BUTTON_WIDTH, height));
					// The panel's tooltip ends up as the tooltip of the last button added.
					setToolTipText(buttons_[i].getToolTipText());
					buttonPlace--;
				}
				setBackground(TABLE_BACKGROUND_COLOR);
				setOpaque(true);
			}



			/**
			 * Returns the component used for drawing the cell.
			 * @param table the table
			 * @param value the cell value
			 * @param isSelected true if this is a selected cell in the table
			 * @param hasFocus true if the cell has focus
			 * @param row the row we want to render
			 * @param column the column we want to render
			 * @return a Component object
			 */
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				InputPort port = inputPortTableModel_.getPort(row);
				// Element rows get a plain label in the row's background colour instead of
				// buttons, so list entries show no icons.
				if (port.isExpandedDisplayOfPreviousPort()) {
					removeAll();
					JLabel label = new JLabel();
					label.setOpaque(true);
					label.setBackground(isSelected?TABLE_SEL_BACKGROUND_COLOR:TABLE_BACKGROUND_COLOR);
					return label;
				}

				// Lays the buttons out again from slot 0 on each call; with one button per panel
				// it sits at x = 0 and fills the cell.
				int buttonPlace = 0;
				for(int i=0; i < buttons_.length; i++) {
					buttons_[i].setFocusPainted(false);
					add(buttons_[i], new XYConstraints((buttonPlace*BUTTON_WIDTH), 0, BUTTON_WIDTH, tableRowHeight_));
					setToolTipText(buttons_[i].getToolTipText());
					buttonPlace--;
				}
				setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				if (isSelected) {
					for(int i = 0; i < buttons_.length; i++) {
						if(buttons_[i].getName().equals(BLANK_BUTTON)){        
							buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
							buttons_[i].setContentAreaFilled(false);
							buttons_[i].setOpaque(true);
							setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
						} else if (buttons_[i].getName().equals(LINK_PORT_BUTTON)) {
							// The link toggle is shown pressed while this row is linking, and the
							// expand toggle while this list is expanded, so the icon reflects the
							// state of the row.
							buttons_[i].setSelected(port.isLinking());
							buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
						} else if(buttons_[i].getName().equals(SHOW_LIST_BUTTON)) {
							buttons_[i].setSelected(port.isExpanded());
							buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
						}
					}
				} else {
					for(int i = 0; i < buttons_.length; i++) {
						if(buttons_[i].getName().equals(BLANK_BUTTON)){        
							buttons_[i].setBackground(TABLE_BACKGROUND_COLOR);
							buttons_[i].setContentAreaFilled(false);
							buttons_[i].setOpaque(true);
							setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
						} else if (buttons_[i].getName().equals(LINK_PORT_BUTTON)) {
							buttons_[i].setSelected(port.isLinking());
						} else if(buttons_[i].getName().equals(SHOW_LIST_BUTTON)) {
							buttons_[i].setSelected(port.isExpanded());
						}
					}
					setBackground(TABLE_BACKGROUND_COLOR);
				}
				// The final border depends only on the look and feel and replaces the border
				// chosen in the selection branches above.
				if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
					setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
				} else {
					setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				}
				return this;
			}

			private AbstractButton[] getButtons() {
				return buttons_;
			}
		} //End ButtonPanelRenderer


		/**
		 * Combo box editor that starts on a single click; ValueRowEditor uses it for Boolean value
		 * cells.
		 */
		private class ComboBoxEditor extends DefaultCellEditor {
			ComboBoxEditor(JComboBox combo) {
				super(combo);
				setClickCountToStart(1);
			}

			/**
			 * Returns the component used for editing.
			 * @param table the table
			 * @param value
			 * @param isSelected true if this is a selected cell in the table
			 * @param row the row that is being edited at present
			 * @param column the column that is being edited at present
			 * @return a Component value for the appropriate comboBox
			 */
			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column) {
				JComboBox editor = (JComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
				return editor;
			}

		} //End ComboBoxEditor


		/**
		 * Combo box used as a renderer. It selects the text of the cell value; MyTableCellRenderer
		 * uses it with the localized true and false words.
		 */
		private class ComboBoxRenderer extends JComboBox implements TableCellRenderer {
			ComboBoxRenderer(Vector options) {
				super(options);
				if(!ToolSetupSupport.useSystemFont()){
					setFont(PLAIN_FONT);
				}
			}

			/**
			 * Returns the component used for drawing the cell.
			 * @param table the table
			 * @param value the cell value, selected in the combo box
			 * @param isSelected true if this is a selected cell in the table
			 * @param hasFocus true if the cell has focus (unused in this method)
			 * @param row the row we want to render
			 * @param column the column we want to render
			 * @return this combo box
			 */
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				// Throws NullPointerException for a null cell value.
				getModel().setSelectedItem(value.toString());
				return this;
			}

		} //End ComboBoxRenderer


		/**
		 * Editor for the two delete columns. The same class serves port deletion and link deletion
		 * depending on deleteLink. Each event rebuilds the inner ButtonPanelEditor's panel for the
		 * event's row, and every editor call is forwarded to it.
		 */
		private class DeleteButtonEditor implements TableCellEditor {
			private InputPortTable table_;
			private TableCellEditor editor_;
			private JButton deleteButton_;
			private JButton blankButton_;
			private AbstractButton[] buttons_;
			private boolean deleteLink_;

			DeleteButtonEditor(InputPortTable table, boolean deleteLink) {
				deleteButton_ = new JButton();
				blankButton_ = new JButton();
				buttons_ = new AbstractButton[1];
				// Keeps the button armed while it is held down, even after the mouse leaves it, so
				// releasing it always fires the action.
				DefaultButtonModel model = new DefaultButtonModel() {
					public void setArmed(boolean b) {
						boolean armed = b;
						if (!armed && isPressed()) armed = true;
						super.setArmed(armed);
					}
				};
				table_ = table;
				deleteLink_ = deleteLink;
				deleteButton_.setModel(model);
				java.lang.Class clas = this.getClass();
				ImageIcon removeIcon = new ImageIcon(clas.getResource("images/RemovePort.png"));
				deleteButton_.setIcon(removeIcon);
				deleteButton_.setMargin(new Insets(0, 0, 0, 0));
				// The button's name tells ButtonPanelEditor which action to run: removing the link
				// or removing the port.
				if (deleteLink_){
					deleteButton_.setName(REMOVE_LINK_BUTTON);
					deleteButton_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Link_TT"));
				}else{
					deleteButton_.setName(REMOVE_PORT_BUTTON);
					deleteButton_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Port_TT"));
				}
				deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
				// Blank button shown on unlinked rows of the delete-link column so the cell has no
				// active button there.
				blankButton_.setName(BLANK_BUTTON);
				blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
				blankButton_.setContentAreaFilled(false);
				blankButton_.setOpaque(true);
				blankButton_.setBorder(new EmptyBorder(0,0,0,0));
			}

			/**
			 * Returns the component used for editing.
			 * @param table the table
			 * @param value
			 * @param isSelected true if this is a selected cell in the table
			 * @param row the row that is being edited at present
			 * @param column the column that is being edited at present
			 * @return a Component value for the appropriate ButtonPanel
			 */
			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column) {
				// editor_ is created in selectEditor, which isCellEditable calls first; JTable
				// asks isCellEditable before requesting the editor component or adding listeners,
				// so editor_ is set by the time those calls arrive.
				return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
			}



			/**
			 * Returns an AbtractButton.
			 * @return the AbstractButton object
			 */
			public Object getCellEditorValue() {
				return editor_.getCellEditorValue();
			}



			/**
			 * Tell the editor to stop editing and accept any partially edited value as the value of the editor.
			 * @return true if editing was stopped
			 */
			public boolean stopCellEditing() {
				return editor_.stopCellEditing();
			}



			/**
			 * Tells the editor  to cancel editing and not accept any partially edited value.
			 */
			public void cancelCellEditing() {
				editor_.cancelCellEditing();
			}



			/**
			 * Chooses the editor for the event's row and tells whether the cell can be edited.
			 * @param anEvent the EventObject instance
			 */
			public boolean isCellEditable(EventObject anEvent) {
				// Rebuilds the inner editor for the event's row before answering; mouse-move
				// events are accepted without asking the inner editor.
				selectEditor(anEvent);
				if (anEvent instanceof MouseEvent) {
					if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
						return true;
					else return editor_.isCellEditable(anEvent);
				} else return editor_.isCellEditable(anEvent);
			}



			/**
			 * Adds a CellEditorListener.
			 * @param l the CellEditorListener that should be added
			 */
			public void addCellEditorListener(CellEditorListener l) {
				editor_.addCellEditorListener(l);
			}



			/**
			 * Removes a CellEditorListener.
			 * @param l the CellEditorListener that should be removed.
			 */
			public void removeCellEditorListener(CellEditorListener l) {
				editor_.removeCellEditorListener(l);
			}



			/**
			 * This method rechooses the editor that will be used for the particular cell.
			 * @param anEvent the EventObject instance
			 */
			public boolean shouldSelectCell(EventObject anEvent) {
				// Builds the inner editor if none exists yet; the event is cast to MouseEvent for
				// that call.
				if(editor_ == null)
					selectEditor((MouseEvent)anEvent);
				return editor_.shouldSelectCell(anEvent);
			}



			/**
			 * Finds the row from the mouse position, or from the selection anchor for other
			 * events, and offers the delete button for it; in link mode an unlinked row gets the
			 * blank button instead. The first call creates the inner editor and later calls only
			 * swap its panel.
			 */
			private void selectEditor(EventObject anEvent) {
				int row;
				if (anEvent instanceof MouseEvent) {
					row = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
				} else {
					row = table_.getSelectionModel().getAnchorSelectionIndex();
				}

				Vector<AbstractButton> buttons = new Vector<AbstractButton>();
				if(deleteLink_){
					if(((InputPortTableModel)table_.getModel()).getPort(row).isLinked())
						buttons.insertElementAt(deleteButton_, 0);
					else
						buttons.insertElementAt(blankButton_, 0);
				}
				else{
					buttons.insertElementAt(deleteButton_, 0);
				}
				buttons_ = buttons.toArray(buttons_);
				ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
				if(editor_ == null)
					editor_ = new ButtonPanelEditor(new JCheckBox(), panel, table_);
				else
					((ButtonPanelEditor)editor_).replacePanel(panel);
			}
		}  //End DeleteButtonEditor


		/**
		 * Renderer for the two delete columns. It builds a one-button panel per cell: the delete
		 * icon, or a blank button on unlinked rows when drawing the delete-link column.
		 */
		private class DeleteButtonRenderer implements TableCellRenderer {
			private JButton deleteButton_;
			private JButton blankButton_;
			private AbstractButton[] buttons_;
			private boolean deleteLink_;
			private JComponent renderer_;

			DeleteButtonRenderer(boolean deleteLink) {
				deleteButton_ = new JButton();
				buttons_ = new AbstractButton[1];
				deleteLink_ = deleteLink;
				java.lang.Class clas = this.getClass();
				ImageIcon removeIcon = new ImageIcon(clas.getResource("images/RemovePort.png"));
				deleteButton_.setIcon(removeIcon);
				deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
				deleteButton_.setMargin(new Insets(0, 0, 0, 0));
				if (deleteLink_)
					deleteButton_.setName(REMOVE_LINK_BUTTON);
				else
					deleteButton_.setName(REMOVE_PORT_BUTTON);
				blankButton_ = new JButton();
				blankButton_.setName(BLANK_BUTTON);
				blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
				blankButton_.setContentAreaFilled(false);
				blankButton_.setOpaque(true);
				blankButton_.setBorder(new EmptyBorder(0,0,0,0));
			}

			/**
			 * Returns the component used for drawing the cell.
			 * @param table the table
			 * @param value the cell value
			 * @param isSelected true if this is a selected cell in the table
			 * @param hasFocus true if the cell has focus
			 * @param row the row we want to render
			 * @param column the column we want to render
			 * @return the JComponent representing the cell's content
			 */
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				InputPortTableModel model = (InputPortTableModel)table.getModel();
				InputPort port = model.getPort(row);
				Vector<AbstractButton> buttons = new Vector<AbstractButton>();
				if(deleteLink_){
					if(port.isLinked())
						buttons.insertElementAt(deleteButton_, 0);
					else
						buttons.insertElementAt(blankButton_, 0);
				}
				else{
					buttons.insertElementAt(deleteButton_, 0);
				}
				buttons_ = buttons.toArray(buttons_);
				ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
				// The panel is built fresh for each cell and then set up for that cell's selection
				// state.
				renderer_ = (JComponent)panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				return renderer_;
			}

		} //End DeleteButtonRenderer


		/**
		 * Editor for the link column. Its inner ButtonPanelEditor always holds the single link
		 * toggle, and ButtonPanelEditor starts or ends linking when it is pressed.
		 */
		private class AddLinkEditor implements TableCellEditor {
			private InputPortTable table_;
			private TableCellEditor editor_;
			private JToggleButton linkButton_;
			private AbstractButton[] buttons_;

			AddLinkEditor(InputPortTable table) {
				linkButton_ = new JToggleButton();
				buttons_ = new AbstractButton[1];
				// Keeps the toggle armed while it is held, so releasing it fires the action even
				// off the button.
				DefaultButtonModel model = new DefaultButtonModel() {
					public void setArmed(boolean b) {
						boolean armed = b;
						if (!armed && isPressed()) armed = true;
						super.setArmed(armed);
					}
				};
				table_ = table;
				linkButton_.setModel(model);
				java.lang.Class clas = this.getClass();
				ImageIcon removeIcon = new ImageIcon(clas.getResource("images/Link.png"));
				linkButton_.setIcon(removeIcon);
				linkButton_.setMargin(new Insets(0, 0, 0, 0));
				linkButton_.setName(LINK_PORT_BUTTON);
				linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
				linkButton_.setToolTipText(Localizer.getString("Switch_Setup_Add_Link_TT"));
			}

			/**
			 * Returns the component used for editing.
			 * @param table the table
			 * @param value
			 * @param isSelected true if this is a selected cell in the table
			 * @param row the row that is being edited at present
			 * @param column the column that is being edited at present
			 * @return a Component value for the appropriate linkButton
			 */
			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column) {

				return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
			}

			/**
			 * Returns an AbstractButton.
			 * @return the AbstractButton object
			 */
			public Object getCellEditorValue() {
				return editor_.getCellEditorValue();
			}



			/**
			 * Tell the editor to stop editing and accept any partially edited value as the value of the editor.
			 * @return true if editing was stopped
			 */
			public boolean stopCellEditing() {
				return editor_.stopCellEditing();
			}



			/**
			 * Tells the editor  to cancel editing and not accept any partially edited value.
			 */
			public void cancelCellEditing() {
				editor_.cancelCellEditing();
			}


			/**
			 * Chooses the editor and tells whether the cell can be edited.
			 * @param anEvent the EventObject instance
			 */
			public boolean isCellEditable(EventObject anEvent) {
				// Rebuilds the panel on every event; mouse-move events are accepted without asking
				// the inner editor.
				selectEditor(anEvent);
				if (anEvent instanceof MouseEvent) {
					if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
						return true;
					else return editor_.isCellEditable(anEvent);
				} else return editor_.isCellEditable(anEvent);
			}



			/**
			 * Adds a CellEditorListener.
			 * @param l the CellEditorListener that should be added
			 */
			public void addCellEditorListener(CellEditorListener l) {
				editor_.addCellEditorListener(l);
			}



			/**
			 * Removes a CellEditorListener.
			 * @param l the CellEditorListener that should be removed.
			 */
			public void removeCellEditorListener(CellEditorListener l) {
				editor_.removeCellEditorListener(l);
			}



			/**
			 * This method rechooses the editor that will be used for the particular cell.
			 * @param anEvent the EventObject instance
			 */
			public boolean shouldSelectCell(EventObject anEvent) {
				if(editor_ == null)
					selectEditor((MouseEvent)anEvent);
				return editor_.shouldSelectCell(anEvent);
			}



			/**
			 * The panel does not depend on the row: every row shows the same link toggle. Only the
			 * first call creates the inner editor.
			 */
			private void selectEditor(EventObject anEvent) {
				Vector<AbstractButton> buttonsEd = new Vector<AbstractButton>();
				buttonsEd.insertElementAt(linkButton_, 0);
				buttons_ = buttonsEd.toArray(buttons_);
				ButtonPanelRenderer valueButtonEdPanel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
				if(editor_ == null)
					editor_ = new ButtonPanelEditor(new JCheckBox(), valueButtonEdPanel, table_);
				else
					((ButtonPanelEditor)editor_).replacePanel(valueButtonEdPanel);
			}
		}  //End AddLinkEditor


		/**
		 * Renderer for the link column; each cell gets a new panel around the shared link toggle,
		 * whose pressed state ButtonPanelRenderer sets from the row's linking flag.
		 */
		private class AddLinkRenderer implements TableCellRenderer {
			private JToggleButton linkButton_;
			private AbstractButton[] buttons_;

			AddLinkRenderer() {
				linkButton_ = new JToggleButton();
				buttons_ = new AbstractButton[1];
				java.lang.Class clas = this.getClass();
				ImageIcon linkIcon = new ImageIcon(clas.getResource("images/Link.png"));
				linkButton_.setIcon(linkIcon);
				linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
				linkButton_.setMargin(new Insets(0, 0, 0, 0));
				linkButton_.setName(LINK_PORT_BUTTON);
				buttons_ = new AbstractButton[] {linkButton_};
			}

			/**
			 * Returns the component used for drawing the cell.
			 * @param table the table
			 * @param value the cell value
			 * @param isSelected true if this is a selected cell in the table
			 * @param hasFocus true if the cell has focus
			 * @param row the row we want to render
			 * @param column the column we want to render
			 * @return the JComponent representing the cell's content
			 */
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {

				ButtonPanelRenderer valueButtonPanel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
				return valueButtonPanel.getTableCellRendererComponent(table, value, isSelected, hasFocus,
						row, column);
			}
		} //End AddLinkRenderer



		/**
		 * Editor for the expand column. List ports get the expand toggle and other rows a blank
		 * button; the inner ButtonPanelEditor expands or collapses the list when the toggle is
		 * pressed.
		 */
		private class ShowListEditor implements TableCellEditor {
			private InputPortTable table_;
			private TableCellEditor editor_;
			private JToggleButton showButton_;
			private JButton blankButton_;
			private AbstractButton[] buttons_;

			ShowListEditor(InputPortTable table) {
				showButton_ = new JToggleButton();
				blankButton_ = new JButton();
				buttons_ = new AbstractButton[1];
				// Keeps the toggle armed while it is held, so releasing it always fires.
				DefaultButtonModel model = new DefaultButtonModel() {
					public void setArmed(boolean b) {
						boolean armed = b;
						if (!armed && isPressed()) armed = true;
						super.setArmed(armed);
					}
				};
				table_ = table;
				showButton_.setModel(model);
				java.lang.Class clas = this.getClass();
				ImageIcon icon = new ImageIcon(clas.getResource("images/Expand.png"));
				showButton_.setIcon(icon);
				showButton_.setMargin(new Insets(0, 0, 0, 0));
				showButton_.setName(SHOW_LIST_BUTTON);
				showButton_.setBackground(TABLE_BACKGROUND_COLOR);
				showButton_.setToolTipText(Localizer.getString("Show_List"));

				blankButton_.setName(BLANK_BUTTON);
				blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
				blankButton_.setContentAreaFilled(false);
				blankButton_.setOpaque(true);
				blankButton_.setBorder(new EmptyBorder(0,0,0,0));
			}

			/**
			 * Returns the component used for editing.
			 * @param table the table
			 * @param value
			 * @param isSelected true if this is a selected cell in the table
			 * @param row the row that is being edited at present
			 * @param column the column that is being edited at present
			 * @return a Component value for the appropriate ButtonPanel
			 */
			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column) {
				return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
			}



			/**
			 * Returns an AbtractButton.
			 * @return the AbstractButton object
			 */
			public Object getCellEditorValue() {
				return editor_.getCellEditorValue();
			}


			/**
			 * Tells the editor to stop editing and accept any partially edited value as the value of the editor
			 */
			public boolean stopCellEditing() {
				return editor_.stopCellEditing();
			}



			/**
			 * Tells the editor  to cancel editing and not accept any partially edited value.
			 */
			public void cancelCellEditing() {
				editor_.cancelCellEditing();
			}


			/**
			 * Chooses the editor for the event's row and tells whether the cell can be edited.
			 * @param anEvent the EventObject instance
			 */
			public boolean isCellEditable(EventObject anEvent) {
				// Picks the button for the event's row before answering; mouse-move events are
				// accepted without asking the inner editor.
				selectEditor(anEvent);
				if (anEvent instanceof MouseEvent) {
					if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
						return true;
					else return editor_.isCellEditable(anEvent);
				} else return editor_.isCellEditable(anEvent);
			}



			/**
			 * Adds a CellEditorListener.
			 * @param l the CellEditorListener that should be added
			 */
			public void addCellEditorListener(CellEditorListener l) {
				editor_.addCellEditorListener(l);
			}



			/**
			 * Removes a CellEditorListener.
			 * @param l the CellEditorListener that should be removed.
			 */
			public void removeCellEditorListener(CellEditorListener l) {
				editor_.removeCellEditorListener(l);
			}



			/**
			 * This method rechooses the editor that will be used for the particular cell.
			 * @param anEvent the EventObject instance
			 */
			public boolean shouldSelectCell(EventObject anEvent) {
				if(editor_ == null)
					selectEditor((MouseEvent)anEvent);

				return editor_.shouldSelectCell(anEvent);
			}



			/**
			 * Finds the row from the mouse position, or from the selection anchor for other
			 * events, and chooses the expand toggle only when that row is a list port.
			 */
			private void selectEditor(EventObject anEvent) {
				int row;
				if (anEvent instanceof MouseEvent) {
					row = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
				} else {
					row = table_.getSelectionModel().getAnchorSelectionIndex();
				}

				Vector<AbstractButton> buttons = new Vector<AbstractButton> ();
				if(((InputPortTableModel)table_.getModel()).getPort(row).isListDataType()) 
					buttons.insertElementAt(showButton_, 0);
				else
					buttons.insertElementAt(blankButton_, 0);
				
				
				buttons_ = buttons.toArray(buttons_);
				ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);

				if(editor_ == null)
					editor_ = new ButtonPanelEditor(new JCheckBox(), panel, table_);
				else
					((ButtonPanelEditor)editor_).replacePanel(panel);
			}
		}  //End ShowListEditor



		/**
		 * Renderer for the expand column: list ports show the expand toggle, pressed while
		 * expanded, and other rows a blank button.
		 */
		private class ShowListRenderer implements TableCellRenderer {
			private JToggleButton showButton_;
			private JButton blankButton_;
			private AbstractButton[] buttons_;

			ShowListRenderer() {
				showButton_ = new JToggleButton();
				buttons_ = new AbstractButton[1];
				java.lang.Class clas = this.getClass();
				ImageIcon icon = new ImageIcon(clas.getResource("images/Expand.png"));
				showButton_.setIcon(icon);
				showButton_.setBackground(TABLE_BACKGROUND_COLOR);
				showButton_.setMargin(new Insets(0, 0, 0, 0));
				showButton_.setName(SHOW_LIST_BUTTON);
				buttons_ = new AbstractButton[] {showButton_};
				
				blankButton_ = new JButton();
				blankButton_.setName(BLANK_BUTTON);
				blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
				blankButton_.setContentAreaFilled(false);
				blankButton_.setOpaque(true);
				blankButton_.setBorder(new EmptyBorder(0,0,0,0));
			}

			/**
			 * Returns the component used for drawing the cell.
			 * @param table the table
			 * @param value the cell value
			 * @param isSelected true if this is a selected cell in the table
			 * @param hasFocus true if the cell has focus
			 * @param row the row we want to render
			 * @param column the column we want to render
			 * @return the JComponent representing the cell's content
			 */
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				InputPortTableModel model = (InputPortTableModel)table.getModel();
				InputPort port = model.getPort(row);
				Vector<AbstractButton> buttons = new Vector<AbstractButton> ();
				if(port.isListDataType()) 
					buttons.insertElementAt(showButton_, 0);
				else
					buttons.insertElementAt(blankButton_, 0);
				buttons_ = buttons.toArray(buttons_);
				ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
				return panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		} //End ShowListRenderer



		/**
		 * Text editor for the name, list size, string length and value cells. Typed text is not
		 * returned through getCellEditorValue; it is written to the tool by updateEditing when
		 * Enter is pressed or focus leaves the field.
		 */
		private class MyTableCellEditor extends DefaultCellEditor implements ActionListener {
			private JPanel panel_;
			private JTextField textField_;
			private InputPortTable table_;
			private int currRow_;
			private int currCol_;
			/**
			 * processedLastEdit_ is true once the current text has been handled and goes false on
			 * any typed key. processingLastEdit_ guards against reentry while a write is in
			 * progress.
			 */
			private boolean processedLastEdit_;
			private boolean processingLastEdit_;


			MyTableCellEditor(InputPortTable table) {

				super(new JTextField());
				panel_ = new JPanel();
				panel_.setLayout(new BorderLayout());
				panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
				panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
				// Starts editing on a single click.
				setClickCountToStart(1);
				textField_ = (JTextField) getComponent();
				textField_.setHorizontalAlignment(SwingConstants.LEFT);
				table_ = table;
				textField_.addFocusListener(new FocusListener_());
				textField_.addKeyListener(new KeyListener_());
				textField_.addActionListener(this);
				if(!ToolSetupSupport.useSystemFont()){
					textField_.setFont(PLAIN_FONT);
				}
			}

			private void processLastEdit() {
				// Writes the field's text to the cell recorded by the last
				// getTableCellEditorComponent call, then reselects that row. The reentry flag
				// blocks nested calls that writing can trigger through focus changes or dialogs,
				// and the finally block marks the edit as handled even when the write throws.
				if (!processingLastEdit_ && !processedLastEdit_) {
					try {
						processingLastEdit_ = true;
						updateEditing(currRow_, currCol_, textField_.getText());
						table_.getSelectionModel().setSelectionInterval(currRow_, currRow_);
						return;
					} finally {
						processedLastEdit_ = true;
						processingLastEdit_ = false;
					}
				}
			}


			/**
			 * Returns the component used for editing.
			 * @param table the table
			 * @param value the cell value
			 * @param isSelected true if this is a selected cell in the table
			 * @param row the row that is being edited at present
			 * @param column the column that is being edited at present
			 * @return the Component object for the current cell
			 */
			public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column){
				// No editor while the table is linking.
				if (table_.isLinking_) return null;
				currRow_ = row;
				currCol_ = column;

				// Starts in the handled state, so leaving the field without typing or changing the
				// text writes nothing.
				processedLastEdit_ = true;
				panel_.removeAll();
				panel_.setBorder(new EmptyBorder(0, 0, 0, 0));
				panel_.setBackground(TABLE_BACKGROUND_COLOR);
				panel_.setForeground(TABLE_FOREGROUND_COLOR);
				textField_.setForeground(TABLE_FOREGROUND_COLOR);
				textField_.setBackground(TABLE_BACKGROUND_COLOR);
				textField_.setSelectionColor(TABLE_SEL_BACKGROUND_COLOR);
				textField_.setSelectedTextColor(TABLE_SEL_FOREGROUND_COLOR);


				// Rows past the end and rows without a Port1 get an empty panel.
				InputPort port = inputPortTableModel_.getPort(row);
				if (null==port) return panel_;
				Port1 port1 = port.getPort1();
				if (null==port1) return panel_;


				switch(column) {
				// Every column except the value column edits the cell's text as is.
				default: {
					textField_.setText(value.toString());
					textField_.setEditable(true);
					panel_.add(textField_, BorderLayout.CENTER);
					break;
				}

				case VALUE_COL: {
					textField_.setText((value).toString());
					// Only scalar top-level values can be typed; list parents and list elements
					// are shown read-only.
					if (!port.isListDataType() && !port.isExpandedDisplayOfPreviousPort())
						textField_.setEditable(true);
					else
						textField_.setEditable(false);
					panel_.add(textField_, BorderLayout.CENTER);
					break;
				}
				}
				if(isSelected && !port.isExpandedDisplayOfPreviousPort())
					panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
				return panel_;
			}



			/**
			 * Gets the Component held by this cell editor.
			 * @return the Component object held by this cell editor
			 */

			public Object getCellEditorValue() {
				// Returns the panel instead of the text. The model does not override
				// AbstractTableModel.setValueAt, which does nothing, so this value is discarded
				// and edits reach the tool only through updateEditing.
				return panel_;
			}



			/**
			 * Sends the edited text for one cell to the tool according to its column. Columns
			 * without a case here, such as the type column, are ignored.
			 */
			private void updateEditing(int row, int col, String newText) {
				InputPortTableModel model = ((InputPortTableModel)table_.getModel());
				InputPort port = model.getPort(row);
				if(null==port) return;
				Port1 port1 = port.getPort1();

				switch(col) {
				case NAME_COL: { //name of the port from setup window
					// Renames through the tool only when the text differs from the port's
					// localized name, then rebuilds the rows because names identify rows. If the
					// rename fails, editing is cancelled without a message.
					String prevPortName = port1.getLocalizedName();
					if(!prevPortName.equals(newText)){
						try {
							profinetIOWriteToolInstance_.setPortName(prevPortName,newText);
							update(true);
							setupNotifier_.fireNotification(15,setupPanel_,toolInstance_);

						} catch (Exception e) {
							cancelCellEditing();
						}
					}
					break;
				}


				case LISTSIZE_COL: {
					if (port.isListDataType()) {
						try {
							// Integer.parseInt rejects text such as "3a" with
							// NumberFormatException, which is shown as an error. A size the tool
							// accepts is stored and the rows are rebuilt, so element rows match
							// the new size.
							Integer tmp = Integer.parseInt(newText);
							int val = tmp.intValue();
							profinetIOWriteToolInstance_.setListSize(port.getName(),val);
							port.setListSize(val);
							runAndUpdate(true);
							setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
						} catch (Exception ex) {
							errorDisplayed_ = true;
							displayErrorMessage(ex.getMessage());
							errorDisplayed_ = false;
						}
					}
					break;

				}
				case STRINGLENGTH_COL: {
					if (port.isStringDataType()) {
						try {
							// Same flow as for the list size, applied to the string length of
							// string ports only.
							Integer tmp = Integer.parseInt(newText);
							int val = tmp.intValue();
							profinetIOWriteToolInstance_.setStringLength(port.getName(),val);
							port.setStringLength(val);
							runAndUpdate(true);
							setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
						} catch (Exception ex) {
							errorDisplayed_ = true;
							displayErrorMessage(ex.getMessage());
							errorDisplayed_ = false;
						}
					}
					break;

				}
				case VALUE_COL: {
					try {
						boolean updated = true;
						// The switch cases cast the value to VTInteger, VTReal and VTString
						// respectively; types matching none of them are not written from text.
						VDIValueType type = port1.getType();
						switch(type.getDataType().value()) {
						case 11: {
							VTInteger vtVal = (VTInteger)port1.getValue();
							String prev = vtVal.get();
							// Text equal to the current value is not written back, so pressing
							// Enter on an unchanged cell does not run the tool.
							if (newText.equals(prev)) {
								updated = false;
							} else {
								vtVal.set(newText);
								port1.setValue(vtVal, true);
							}
							break;
						}
						case 23: {
							VTReal vtVal = (VTReal)port1.getValue();
							String prev = vtVal.get();
							if (newText.equals(prev)) {
								updated = false;
							} else {
								vtVal.set(newText);
								port1.setValue(vtVal, true);
							}
							break;
						}
						case 30: {
							VTString vtVal = (VTString)port1.getValue();
							String prev = vtVal.get();
							if (newText.equals(prev)) {
								updated = false;
							} else {
								vtVal.set(newText);
								port1.setValue(vtVal, true);
							}
							break;
						}
						default:
							updated = false;
							break;
						}
						// The tool is run and values refreshed only when something was actually
						// written.
						if (updated) {
							runAndUpdate();
						}
						return;
					} catch(ParseException pe) {
						processedLastEdit_ = true;
					}
					catch (Exception e) {
						// Any other failure is marked as handled and shown, with errorDisplayed_
						// keeping focus handlers from writing again.
						processedLastEdit_ = true;
						errorDisplayed_ = true;
						setupPanel_.displayErrorMessage(e.getMessage());
						errorDisplayed_ = false;
						return;
					}
				}
				} // end switch
			}


			/**
			 * Decides on focus loss whether the field holds unwritten text.
			 */
			private class FocusListener_ implements FocusListener {
				private String text_;

				/**
				 * Performs tasks when focus is gained.
				 * @param event the FocusEvent instance
				 */
				public void focusGained(FocusEvent event) {
					// The text at the moment focus arrives, used to detect changes.
					text_ = textField_.getText();
				}

				/**
				 * Performs tasks when focus is lost.
				 * @param event the FocusEvent instance
				 */
				public void focusLost(FocusEvent event) {
					String text = textField_.getText();
					// Writes when the text differs from what it was on focus gain, or when keys
					// were typed since the last write. For example, typing "5" then deleting it
					// leaves the text unchanged but still writes, because the key cleared the
					// handled flag. Nothing is written while an error is shown.
					if ((!text.equals(text_) || !processedLastEdit_) && !errorDisplayed_) {
						processLastEdit();
					}
				}

			}

			private class KeyListener_ implements KeyListener {
				/**
				 * Performs tasks when a key is pressed (unused in this method).
				 * @param event the KeyEvent instance
				 */
				public void keyPressed(KeyEvent event) {
				}

				/**
				 * Performs tasks when a key is released (unused in this method).
				 * @param event the KeyEvent instance
				 */
				public void keyReleased(KeyEvent event) {
				}

				/**
				 * When the key is typed, sets processedLastEdit_ to false.
				 * @param event the KeyEvent instance
				 */
				public void keyTyped(KeyEvent event) {
					// Any typed key marks the current text as not yet written.
					processedLastEdit_ = false;
				}
			}

			/**
			 * Processes the pending edit when the text field fires an action.
			 */
			public void actionPerformed(ActionEvent e) {
				// Enter writes the pending text unless an error message is showing.
				if (!errorDisplayed_)
					processLastEdit();
			}
		} //End MyTableCellEditor



		/**
		 * Renderer for the start address, name, list size, string length and value columns. It
		 * fills a panel with a label, or with a combo box for Boolean values, coloured by
		 * selection and patch state.
		 */
		private class MyTableCellRenderer extends JPanel implements TableCellRenderer {
			private JLabel label_;
			private Vector trueFalseText_;

			MyTableCellRenderer() {
				setLayout(new BorderLayout());
				label_ = new JLabel();
				label_.setHorizontalAlignment(JLabel.LEFT);
				label_.setOpaque(true);
				if (!ToolSetupSupport.useSystemFont()) {
					label_.setFont(PLAIN_FONT);
				}
				// Localized true and false words; the index 0 or 1 chosen below depends on this
				// order.
				trueFalseText_ = new Vector();
				trueFalseText_.add(Localizer.getString("True"));
				trueFalseText_.add(Localizer.getString("False"));
			}

			/**
			 * Returns the component used for drawing the cell.
			 * @param table the table
			 * @param value the cell value
			 * @param isSelected true if this is a selected cell in the table
			 * @param hasFocus true if the cell has focus (unused in this method)
			 * @param row the row we want to render
			 * @param column the column we want to render
			 * @return the JComponent representing the cell's content
			 */

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

				// Clears the previous contents each time because the same panel renders every cell
				// of its column.
				removeAll();
				label_.setBorder(new EmptyBorder(0, 3, 0, 0));
				label_.setText("");

				InputPort port = inputPortTableModel_.getPort(row);
				// Rows past the end and rows without a Port1 render as an empty panel.
				if (null==port) return this;
				Port1 port1 = port.getPort1();
				if (null==port1) return this;


				label_.setBackground(isSelected?TABLE_SEL_BACKGROUND_COLOR:TABLE_BACKGROUND_COLOR);
				// Patched ports use the linked text colours; element rows follow their parent
				// through getPort1.
				if (port1.isPatched()) {
					label_.setForeground(isSelected?LINKED_SEL_TEXT_COLOR:LINKED_TEXT_COLOR);
				} else {
					label_.setForeground(isSelected?TABLE_SEL_FOREGROUND_COLOR:TABLE_FOREGROUND_COLOR);
				}

				if (isSelected) {
					// Element rows draw no selection border so they read as part of the parent's
					// block.
					if (port.isExpandedDisplayOfPreviousPort()) {
						setBorder(new EmptyBorder(0, 0, 0, 0));
					} else {
						setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					}
				} else {
					setBorder(new EmptyBorder(0, 0, 0, 0));
				}
				switch(column) {
				case VALUE_COL: {
					// A patched top-level port shows its live value and the source address in
					// brackets; if reading fails, the model's value is shown instead.
					if (!port.isExpandedDisplayOfPreviousPort() && port1.isPatched()) {
						VTPortAddress portAddress = port1.getPatchSource();
						try {
							if (portAddress == null)
								label_.setText(port1.getValue().toString());
							else label_.setText(port1.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]");
						} catch (Exception e){
							label_.setText(value.toString());
						}
						add(label_,BorderLayout.CENTER);                                

					} else if (port1.getType().getDataType() == DataType.kBoolean) {                        

						// Boolean values are drawn as a combo box with index 0 for true and 1 for
						// false. If the value cannot be read, the combo keeps its default
						// selection.
						ComboBoxRenderer combo = new ComboBoxRenderer(trueFalseText_);
						try {
							VTBoolean boolVal = (VTBoolean)port1.getValue();
							if ( boolVal.getAsBoolean() ) combo.setSelectedIndex(0);
							else combo.setSelectedIndex(1);
						} catch (Exception e) {
						}
						add(combo, BorderLayout.CENTER);
						setBorder(new EmptyBorder(0, 0, 0, 0));
					} else {
						if(value != null){
							label_.setText(value.toString());
						}else{
							label_.setText("");
						}
						add(label_,BorderLayout.CENTER);
					}
					break;

				}

				case LISTSIZE_COL: {
					add(label_,BorderLayout.CENTER);
					// The list size appears only on list ports; other rows show an empty label.
					if (port.isListDataType()) {
						NumberFormat nf = NumberFormat.getIntegerInstance();
						label_.setText(nf.format(value));
					}
					break;
				}
				case STRINGLENGTH_COL: {
					add(label_,BorderLayout.CENTER);
					// The string length appears only on string ports.
					if (port.isStringDataType()) {
						NumberFormat nf = NumberFormat.getIntegerInstance();
						label_.setText(nf.format(value));
					}
					break;
				}
				case STARTADDR_COL: {
					add(label_,BorderLayout.CENTER);
					NumberFormat nf = NumberFormat.getIntegerInstance();
					label_.setText(nf.format(value));
					break;
				}
				case NAME_COL:
					add(label_,BorderLayout.CENTER);
					label_.setText(value.toString());
					break;
				}
				return this;
			}
		} //End MyTableCellRenderer



		/**
		 * Editor used on the name, list size, string length and value columns. For each event it
		 * chooses a combo box for Boolean value cells and otherwise a shared MyTableCellEditor,
		 * then forwards each editor call to the one chosen.
		 */
		private class ValueRowEditor implements TableCellEditor {

			private TableCellEditor editor_;
			private InputPortTable table_;
			private int currRow_;
			private int currCol_;
			private MyTableCellEditor textEd_;
			private JComboBox combo_;
			/**
			 * Combo box with the localized true and false words at indices 0 and 1.
			 */
			private JComboBox createValueComboBox() {
				Vector options = new Vector();
				options.add(Localizer.getString("True"));
				options.add(Localizer.getString("False"));
				JComboBox valueComboBox = new JComboBox(options);
				if (!ToolSetupSupport.useSystemFont()) valueComboBox.setFont(PLAIN_FONT);
				return valueComboBox;
			}

			ValueRowEditor(InputPortTable table)
			{
				table_ = table;
				currRow_ = -1;


				combo_ = createValueComboBox();
				// Writes the chosen Boolean to the Port1 of the row recorded by selectEditor
				// (index 0 means true) and runs the tool. Failures are ignored without a message.
				combo_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						Object source = event.getSource();
						if (source instanceof JComboBox) {
							JComboBox comboBox = (JComboBox)source;
							InputPortTableModel model = ((InputPortTableModel)table_.getModel());
							Port1 port1 = model.getPort(currRow_).getPort1();
							try {
								VTBoolean boolVal = (VTBoolean)port1.getValue();
								if (comboBox.getSelectedIndex() == 0) {
									boolVal.set(true);
								} else {
									boolVal.set(false);
								}
								port1.setValue(boolVal);
								runAndUpdate();
							} catch (Exception e) {}
						}
					}});
			}


			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column){
				return (editor_.getTableCellEditorComponent(table, value, isSelected, row, column));
			}



			public Object getCellEditorValue(){
				return ((null != editor_) ? editor_.getCellEditorValue() : null);
			}



			public boolean stopCellEditing(){
				return ((null != editor_) ? editor_.stopCellEditing() : true);
			}



			public void cancelCellEditing(){
				if(null != editor_) editor_.cancelCellEditing();
				return;
			}



			/**
			 * Chooses the editor for this event before answering; mouse-move events are accepted
			 * before editor_ is consulted.
			 */
			public boolean isCellEditable(EventObject anEvent){
				selectEditor(anEvent);
				if((null != anEvent) && (anEvent instanceof MouseEvent) && (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED))
					return true;
				return (editor_.isCellEditable(anEvent));
			}



			public void addCellEditorListener(CellEditorListener l){
				if(null != editor_)
					editor_.addCellEditorListener(l);
				return;
			}



			public void removeCellEditorListener(CellEditorListener l){
				if(null != editor_)
					editor_.removeCellEditorListener(l);
				return;
			}


			public boolean shouldSelectCell(EventObject anEvent){
				// Chooses an editor if none exists yet.
				if(null == editor_)
					selectEditor(anEvent);
				return (editor_.shouldSelectCell(anEvent));
			}


			/**
			 * Records the event's row and column; non-mouse events are treated as the name column,
			 * so they always get the text editor. Any exception here leaves the previous editor in
			 * place.
			 */
			private void selectEditor(EventObject anEvent){
				try{
					if (anEvent instanceof MouseEvent) {
						currRow_ = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
						currCol_ = table_.columnAtPoint(((MouseEvent)anEvent).getPoint());
					} else {
						currRow_ = table_.getSelectionModel().getAnchorSelectionIndex();
						currCol_ = NAME_COL;
					}
					boolean useComboBox = false;
					if (currCol_ == VALUE_COL) {
						InputPortTableModel model = (InputPortTableModel)table_.getModel();
						Port1 port1 = model.getPort(currRow_).getPort1();
						// A Boolean value cell gets a new ComboBoxEditor around the shared combo,
						// with the combo preset from the port's current value.
						if (port1.getType().getDataType() == DataType.kBoolean) {

							editor_ = new ComboBoxEditor(combo_);
							try {
								VTBoolean boolVal = (VTBoolean)port1.getValue();
								if (boolVal.getAsBoolean()) {
									combo_.setSelectedIndex(0);
								} else {
									combo_.setSelectedIndex(1);
								}
							} catch (Exception e) {
								errorDisplayed_ = true;
								setupPanel_.displayErrorMessage(e.getMessage());
								errorDisplayed_ = false;
							}
							useComboBox = true;
						}
					} 

					if (!useComboBox) {
						// The text editor is created once. Before it is reused, the edit still
						// pending for the previous cell is written, because its recorded row and
						// column still point at that cell.
						if(null == textEd_)
							textEd_ = new MyTableCellEditor(table_);
						else
							textEd_.processLastEdit();
						editor_ = textEd_;
					}
				}catch(Exception e){//do nothing here
				}
			}
		}  //end ValueRowEditor

		/**
		 * Combo box editor for the type column. It starts on a single click, accepts every event,
		 * and draws the selection border when the row is selected.
		 */
		private class TypeComboBoxEditor extends DefaultCellEditor {
			TypeComboBoxEditor(JComboBox combo) {
				super(combo);
				setClickCountToStart(1);
			}

			public boolean isCellEditable(EventObject anEvent) {
				return true;
			}

			/**
			 * Returns the component used for editing.
			 * @param table the table
			 * @param value
			 * @param isSelected true if this is a selected cell in the table
			 * @param row the row that is being edited at present
			 * @param column the column that is being edited at present
			 * @return a Component value for the appropriate comboBox
			 */
			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column) {
				JComboBox editor = (JComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
				if (isSelected) {
					editor.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
				} else {
					editor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				}
				return editor;
			}

		}


		/**
		 * Editor for the type column. Each event builds a new combo of the row's legal types with
		 * this editor as its listener; element rows get no editor, so their type cannot be
		 * changed.
		 */
		private class TypeEditor implements TableCellEditor, ActionListener {

			private TableCellEditor editor_;
			private InputPortTable table_;
			private int currRow_;
			private DefaultCellEditor defaultEd_;

			TypeEditor(InputPortTable table)
			{
				table_ = table;
				currRow_ = -1;
				defaultEd_ = new DefaultCellEditor(new JTextField());
				defaultEd_.setClickCountToStart(1);
			}


			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column){
				// Every call checks editor_ for null, because selectEditor sets it to null for
				// element rows.
				return (null != editor_) ?  editor_.getTableCellEditorComponent(table, value, isSelected, row, column) : null;
			}



			public Object getCellEditorValue(){
				return (null != editor_) ?  editor_.getCellEditorValue() : null;
			}



			public boolean stopCellEditing(){
				return (null != editor_) ?  editor_.stopCellEditing() : true;
			}



			public void cancelCellEditing(){
				if(null != editor_) editor_.cancelCellEditing();
				return;
			}



			public boolean isCellEditable(EventObject anEvent){
				selectEditor(anEvent);
				if(anEvent instanceof MouseEvent) {
					if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
						return true;
					// With no editor, meaning an element row, the cell is not editable.
					return (null == editor_) ?  false : editor_.isCellEditable(anEvent);
				}
				return (null == editor_) ?  false : editor_.isCellEditable(anEvent);
			}



			public void addCellEditorListener(CellEditorListener l){
				if(null != editor_)
					editor_.addCellEditorListener(l);
				return;
			}



			public void removeCellEditorListener(CellEditorListener l){
				if(null != editor_)
					editor_.removeCellEditorListener(l);
				return;
			}


			public boolean shouldSelectCell(EventObject anEvent){
				if(null == editor_)
					selectEditor((MouseEvent)anEvent);
				return (editor_.shouldSelectCell(anEvent));
			}



			/**
			 * Applies the chosen type to the row recorded by selectEditor and rebuilds the rows,
			 * since the port's columns depend on its type. The rebuild fires a whole-table change,
			 * which clears the table's selection, so the row is selected again afterwards.
			 */
			public void actionPerformed(ActionEvent event){
				Object source = event.getSource();
				if (source instanceof JComboBox) {
					JComboBox comboBox = (JComboBox)source;
					try {
						InputPort port = ((InputPortTableModel)table_.getModel()).getPort(currRow_);
						port.setDataType((String)comboBox.getSelectedItem());
						runAndUpdate(true);
						table_.getSelectionModel().setSelectionInterval(currRow_, currRow_);
					} catch (Exception e) {}
				}
			}

			private JComboBox getTypeComboBox(InputPort port) {
				JComboBox typeComboBox = new JComboBox(port.dataType_.getLegalValues());
				if (!ToolSetupSupport.useSystemFont()) typeComboBox.setFont(PLAIN_FONT);
				// The combo starts on the port's current type.
				typeComboBox.setSelectedItem(port.dataType_.get());
				return typeComboBox;
			}

			/**
			 * Records the row from the mouse position, or from the selection anchor for other
			 * events, so actionPerformed later knows which port to retype.
			 */
			private void selectEditor(EventObject e){
				int row;
				if (e instanceof MouseEvent) {
					row = table_.rowAtPoint(((MouseEvent)e).getPoint());
				} else {
					row = table_.getSelectionModel().getAnchorSelectionIndex();
				}
				currRow_ = row;
				InputPort port = ((InputPortTableModel)table_.getModel()).getPort(currRow_);
				if (port.isExpandedDisplayOfPreviousPort()) {
					editor_ = null;
				} else {
					JComboBox cb = getTypeComboBox(port);
					cb.addActionListener(this);
					editor_ = new TypeComboBoxEditor(cb);
				}
			}

		}  //end TypeEditor
		/**
		 * Renderer for the type column: element rows show their element type as a plain label, and
		 * top-level rows a combo box of legal types showing the current one.
		 */
		private class TypeRenderer implements TableCellRenderer {
			/**
			 * Returns the component used for drawing the cell.
			 * @param table the table
			 * @param value the cell value
			 * @param isSelected true if this is a selected cell in the table
			 * @param hasFocus true if the cell has focus (unused in this method)
			 * @param row the row we want to render
			 * @param column the column we want to render
			 * @return the JComponent representing the cell's content
			 */
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				InputPort port = inputPortTableModel_.getPort(row);
				
				if (port.isExpandedDisplayOfPreviousPort()) {
					JLabel label = new JLabel(value.toString());
					if (!ToolSetupSupport.useSystemFont()) label.setFont(PLAIN_FONT);
					label.setBorder(new EmptyBorder(0, 3, 0, 0));
					label.setOpaque(true);
					label.setBackground(isSelected?TABLE_SEL_BACKGROUND_COLOR:TABLE_BACKGROUND_COLOR);

					// The text colour follows the parent port's patch state, since element rows
					// borrow the parent's Port1.
					if (port.getPort1().isPatched()) {
						label.setForeground(isSelected?LINKED_SEL_TEXT_COLOR:LINKED_TEXT_COLOR);
					} else {
						label.setForeground(isSelected?TABLE_SEL_FOREGROUND_COLOR:TABLE_FOREGROUND_COLOR);
					}
					return label;
				}
				
				// A new combo is built for every cell painted.
				JComboBox component = new JComboBox(port.dataType_.getLegalValues());
				if (!ToolSetupSupport.useSystemFont()) component.setFont(PLAIN_FONT);
				component.setSelectedItem(value.toString());
				return component;
			}
		}



		//----------------------------------------Inner class from the table---------------------------------//
		private class InputPortTable extends JTable {
			/**
			 * Editors and renderers for each icon and text column, created once in the constructor
			 * and kept for the table's lifetime.
			 */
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
			 * True while a link started from this table is in progress; it freezes the selection
			 * and disables most cell editing.
			 */
			private boolean isLinking_;
			/**
			 * The same ValueRowEditor class serves several columns; finishUp flushes the pending
			 * text of each of these instances.
			 */
			private ValueRowEditor nameEditor_;
			private ValueRowEditor listSizeEditor_;
			private ValueRowEditor valueEditor_;

			InputPortTable(TableModel model , DynamicInputsPanel p) {
				super(model);
				
				// Columns cannot be reordered, because all code addresses them by fixed model
				// index.
				getTableHeader().setReorderingAllowed(false);
				if(!ToolSetupSupport.useSystemFont()){
					getTableHeader().setFont(PLAIN_FONT);
				}
				// Selection is by whole row and only one row at a time; linking and the editors
				// assume a single selected row.
				setCellSelectionEnabled(false);
				setRowSelectionAllowed(true);
				setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				// Columns keep their own widths instead of stretching to fill the table.
				setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				setRowHeight(tableRowHeight_);

				FontMetrics fm = getFontMetrics(getFont());
				// Two-line HTML header texts; groups with a one-word title start with "<br>" so
				// every title lines up on the second line.
				StringBuilder sb = new StringBuilder("<html>");
				sb.append(Localizer.getString("Start"));
				sb.append("<br>");
				sb.append(Localizer.getString("Address"));
				// Each minimum width becomes the larger of its default and the width of each
				// header word. For example, if "Address" measures 40 pixels, 28 rises to 40.
				startAddressColMinWidth_ = (startAddressColMinWidth_ < fm.stringWidth(Localizer.getString("Start"))? fm.stringWidth(Localizer.getString("Start")) : startAddressColMinWidth_);
				startAddressColMinWidth_ = (startAddressColMinWidth_ < fm.stringWidth(Localizer.getString("Address"))? fm.stringWidth(Localizer.getString("Address")) : startAddressColMinWidth_);
				ColumnGroup startaddrGroup = new ColumnGroup(sb.toString());
				sb = new StringBuilder("<html><br>");
				sb.append(Localizer.getString("Name_Column_Label"));
				nameColMinWidth_ = (nameColMinWidth_ < fm.stringWidth(Localizer.getString("Name_Column_Label"))? fm.stringWidth(Localizer.getString("Name_Column_Label")) : nameColMinWidth_);
				ColumnGroup nameGroup = new ColumnGroup(sb.toString());
				nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
				sb = new StringBuilder("<html><br>");
				sb.append(Localizer.getString("Type_Column_Label"));
				typeColMinWidth_ = (typeColMinWidth_ < fm.stringWidth(Localizer.getString("Type_Column_Label"))? fm.stringWidth(Localizer.getString("Type_Column_Label")) : typeColMinWidth_);
				ColumnGroup typeGroup = new ColumnGroup(sb.toString());
				sb = new StringBuilder("<html><br>");
				sb.append(Localizer.getString("Link"));
				linkColMinWidth_ = (linkColMinWidth_ < fm.stringWidth(Localizer.getString("Link"))? fm.stringWidth(Localizer.getString("Link")) : linkColMinWidth_);
				ColumnGroup linkGroup = new ColumnGroup(sb.toString());

				sb = new StringBuilder("<html>");
				sb.append(Localizer.getString("List"));
				sb.append("<br>");
				sb.append(Localizer.getString("Size_Column_Label"));
				listSizeColMinWidth_ = (listSizeColMinWidth_ < fm.stringWidth(Localizer.getString("List"))? fm.stringWidth(Localizer.getString("List")) : listSizeColMinWidth_);
				listSizeColMinWidth_ = (listSizeColMinWidth_ < fm.stringWidth(Localizer.getString("Size_Column_Label"))? fm.stringWidth(Localizer.getString("Size_Column_Label")) : listSizeColMinWidth_);
				ColumnGroup listsizeGroup = new ColumnGroup(sb.toString());

				sb = new StringBuilder("<html>");
				sb.append(Localizer.getString("String"));
				sb.append("<br>");
				sb.append(Localizer.getString("Length"));
				stringLengthMinWidth_ = (stringLengthMinWidth_ < fm.stringWidth(Localizer.getString("String"))? fm.stringWidth(Localizer.getString("String")) : stringLengthMinWidth_);
				stringLengthMinWidth_ = (stringLengthMinWidth_ < fm.stringWidth(Localizer.getString("Length"))? fm.stringWidth(Localizer.getString("Length")) : stringLengthMinWidth_);
				ColumnGroup stringLengthGroup = new ColumnGroup(sb.toString());

				sb = new StringBuilder("<html><br>");
				sb.append(Localizer.getString("Value_Column_Label"));
				ColumnGroup valueGroup = new ColumnGroup(sb.toString());
				valueMinWidth_ = (valueMinWidth_ < fm.stringWidth(Localizer.getString("Value_Column_Label"))? fm.stringWidth(Localizer.getString("Value_Column_Label")) : valueMinWidth_);
				valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));


				// The header is a GroupableTableHeader because createDefaultTableHeader is
				// overridden below, so this cast holds.
				GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
				header.addActionEventListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// An action from the header with no command has its ID read as a column
						// index; for the name, type and value columns, that column is then fitted
						// to its contents.
						if (e.getActionCommand() == null)
							switch (e.getID()) {
							case NAME_COL:
								resizeNameColumn();
								break;
							case TYPE_COL:
								resizeTypeColumn();
								break;
							case VALUE_COL:
								resizeValueColumn();
								break;
							}
					}
				});

				// A separate editor and renderer are built for deleting links and for deleting
				// ports; the boolean picks the button name and the blank-button rule.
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

				TableColumnModel tcm = getColumnModel();

				//find and set columns widths and intialize editors and renderers

				TableColumn column = tcm.getColumn(DELETE_PORT_ICON_COL);
				column.setCellRenderer(deletePortButtonRenderer_);
				column.setCellEditor(deletePortButtonEditor_);
				column.setPreferredWidth(BUTTON_WIDTH);
				column.setHeaderRenderer(nameGroup.getHeaderRenderer());
				column.setResizable(false);
				column.setHeaderValue(null);

				column = tcm.getColumn(STARTADDR_COL);
				column.setCellRenderer(new MyTableCellRenderer());
				// The start address column's preferred width is its computed minimum less 10
				// pixels.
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
				column.setHeaderRenderer(linkGroup.getHeaderRenderer()) ;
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

				//add columns to column groups
				startaddrGroup.add(tcm.getColumn(DELETE_PORT_ICON_COL));
				startaddrGroup.add(tcm.getColumn(STARTADDR_COL));
				nameGroup.add(tcm.getColumn(NAME_COL));
				typeGroup.add(tcm.getColumn(TYPE_COL));
				listsizeGroup.add(tcm.getColumn(LISTSIZE_COL));
				listsizeGroup.add(tcm.getColumn(SHOWLIST_COL));
				linkGroup.add(tcm.getColumn(DELETE_LINK_ICON_COL));
				linkGroup.add(tcm.getColumn(LINK_ICON_COL));
				stringLengthGroup.add(tcm.getColumn(STRINGLENGTH_COL));
				valueGroup.add(tcm.getColumn(VALUE_COL));

				//add column groups to header

				header.addColumnGroup(startaddrGroup);
				header.addColumnGroup(nameGroup);
				header.addColumnGroup(typeGroup);
				header.addColumnGroup(listsizeGroup);
				header.addColumnGroup(linkGroup);
				header.addColumnGroup(stringLengthGroup);
				header.addColumnGroup(valueGroup);
				header.revalidate();
			}

			private void finishUp() {

				// Writes any text still pending in the three ValueRowEditor instances. Exceptions,
				// such as a text editor that was never created, are ignored.
				try {
					valueEditor_.textEd_.processLastEdit();             
				}catch(Exception e){}//Do nothing here
				try {
					listSizeEditor_.textEd_.processLastEdit();             
				}catch(Exception e){}//Do nothing here
				try {
					nameEditor_.textEd_.processLastEdit();             
				}catch(Exception e){}//Do nothing here
				// Then selects and starts editing cell (0, 0) and takes focus, which ends any
				// editing still active in other cells.
				changeSelection(0, 0, false, false);
				requestFocusInWindow();
				editCellAt(0, 0);
			}


			/**
			 * While linking, selection changes are ignored so the selected row stays the linking
			 * row; finishLinkingPort and ButtonPanelEditor rely on that.
			 */
			public void changeSelection(int rowIndex, int columnIndex,boolean toggle, boolean extend){
				if(!isLinking_){
					super.changeSelection(rowIndex, columnIndex, toggle, extend);
				}
			}



			/**
			 * Sets the name column to the widest of the header text plus 10 pixels and each port
			 * name plus 15 pixels. For example, a 30-pixel header and a 35-pixel name give 50. An
			 * empty table is left as it is.
			 */
			private void resizeNameColumn() {
				int count = getRowCount();
				if (count < 1) return;
				FontMetrics fm = getFontMetrics( getFont() );
				int maxColWidth = fm.stringWidth(Localizer.getString("Name_Column_Label")) + 10;
				for (int i = 0; i < count; i++) {
					InputPort port = ((InputPortTableModel)getModel()).getPort(i);
					String value = port.getName();
					if (value != null) {
						int valueWidth = 15 + fm.stringWidth(value);
						if (valueWidth > maxColWidth)
							maxColWidth = valueWidth;
					}
				}
				TableColumn nameColumn = getColumnModel().getColumn(NAME_COL);
				nameColumn.setPreferredWidth( maxColWidth );
				repaint();
			}



			/**
			 * Same approach for the type column, using each row's localized type name plus 25
			 * pixels.
			 */
			private void resizeTypeColumn() {
				int count = getRowCount();
				if (count < 1) return;
				FontMetrics fm = getFontMetrics( getFont() );
				int maxColWidth = fm.stringWidth(Localizer.getString("Type_Column_Label")) + 10;
				for (int i = 0; i < count; i++) {
					InputPort port = ((InputPortTableModel)getModel()).getPort(i);
					String value = VDIValueType.getTypeFor(port.getDataType()).getLocalizedName();
					if (value != null) {
						int valueWidth = 25 + fm.stringWidth(value);
						if (valueWidth > maxColWidth)
							maxColWidth = valueWidth;
					}
				}
				TableColumn nameColumn = getColumnModel().getColumn(TYPE_COL);
				nameColumn.setPreferredWidth( maxColWidth );
				repaint();
			}



			/**
			 * Sizes the value column to the widest displayed value, including linked values with
			 * their source address, then adds 10 pixels to the result.
			 */
			private void resizeValueColumn() {
				int count = getRowCount();
				if (count < 1) return;
				FontMetrics fm = getFontMetrics( getFont() );
				int maxColWidth = fm.stringWidth(Localizer.getString("Value_Column_Label")) + 10;
				for (int i = 0; i < count; i++) {
					InputPort port = ((InputPortTableModel)getModel()).getPort(i);
					String value = port.getDisplayValue();
					if (value != null) {
						int valueWidth = fm.stringWidth(value);
						if (port.getDataType().value()==3 && !port.isLinked()) valueWidth += 35; // extra room for the boolean selector
						if (valueWidth > maxColWidth)
							maxColWidth = valueWidth;
					}
				}
				TableColumn valueColumn = getColumnModel().getColumn(VALUE_COL);
				valueColumn.setPreferredWidth( maxColWidth + 10);
				repaint();
			}



			/**
			 * Gives the table the header class that can draw the column groups built in the
			 * constructor.
			 */
			protected JTableHeader createDefaultTableHeader() {
				return new GroupableTableHeader(columnModel);
			}



			/**
			 * Removes the selected row's port from the tool and the table, then rebuilds the rows.
			 * The selection is clamped to the new last row: with three rows, deleting row 2
			 * selects row 1. Deleting the only row clears the selection.
			 */
			private void removeInputPort() {
				int selRow = getSelectedRow();
				if (selRow < 0) {
					return;
				} else {
					// For an element row, getPort1 returns the parent's Port1, so the whole list
					// port is the one removed.
					Port1 port1 = inputPortTableModel_.getPort(selRow).getPort1();
					try {
						port1.demote();
						inputPortTableModel_.removePort(selRow);
						runAndUpdate(true);
						int count = inputPortTableModel_.getRowCount();
						if (selRow >= count) {
							selRow = count - 1;
						}
						if (selRow >= 0)
							getSelectionModel().setSelectionInterval(selRow,selRow);
						else
							getSelectionModel().clearSelection();

					} catch (Exception e) {
						errorDisplayed_ = true;
						displayErrorMessage(Localizer.getString("Send_Msg_Setup_Delete_Input_Error"));
						errorDisplayed_ = false;
					}
				}
			}




			/**
			 * Cancels any edit open on the selected cell so that text is not applied after the
			 * rows shift. Then the tool adds a port and the rows are rebuilt.
			 */
			private void addInputPort() {
				try
				{
					int maxRow= inputPortTableModel_.getRowCount();
					int selRow = getSelectedRow();
					int selCol = getSelectedColumn();
					if(selRow >= 0 && selCol >= 0){
						TableCellEditor ed = getCellEditor(selRow,selCol);
						if(null != ed)
							ed.cancelCellEditing();
					}
					profinetIOWriteToolInstance_.addNewInPort();
					setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
					runAndUpdate(true);
					// Selects and scrolls to the row index equal to the old row count; with four
					// rows the new row is 4, provided the new port comes after all existing rows.
					getSelectionModel().setSelectionInterval(maxRow,maxRow);
					inputPortTable_.scrollRectToVisible(inputPortTable_.getCellRect(maxRow, 0, true));
				} catch(Exception e) {
					errorDisplayed_ = true;
					displayErrorMessage(Localizer.getString("Send_Msg_Setup_Add_Input_Error"));
					errorDisplayed_ = false;
				}
			}




			/**
			 * Starts editing cell (0, 0), then selects the first row, or clears the selection when
			 * the table is empty.
			 */
			private void initializeSelection() {
				editCellAt(0, 0);
				if (inputPortTableModel_.getRowCount()>0) {
					getSelectionModel().setSelectionInterval(0, 0);
				} else {
					getSelectionModel().clearSelection();
				}
			}

			/**
			 * Clears the selected port's patch source, asks the tool to refresh its runnable and
			 * ports, and fires a notification carrying the port's name and type. Errors are shown
			 * as a message and the table is repainted either way.
			 */
			private void removeLink() {
				int currRow = getSelectedRow();
				InputPort inputport =((InputPortTableModel)getModel()).getPort(currRow);
				try {
					String propName = inputport.portName_;
					Port1 port1 = inputport.getPort1();
					port1.setPatchSource(null); 
					toolInstance_.refreshRunnableAndPorts();
					setupNotifier_.fireNotification(2, toolInstance_, propName, inputport.getDataType());
				} catch (Exception e) {
					errorDisplayed_ = true;
					setupPanel_.displayErrorMessage(e.getMessage());
					errorDisplayed_ = false;
				}
				repaint();
			}



			private boolean isLinking() {
				return isLinking_;
			}


			private void setLinking(boolean linking) {
				isLinking_= linking;
			}




		} // end InputsPortTable inner class




		//---------------------------------------------------------------------
		// Display card
		//---------------------------------------------------------------------

		private class DisplayPanel extends BaseDisplayPane implements iToolSetupCard {
			/**
			 * The display card works on the same tool as the setup and uses the tool output that
			 * ToolSetupSupport creates for code 168, passed through getToolOutput.
			 */
			DisplayPanel(BaseSetupPanel setupPanel) {
				super(setupPanel);
				toolInstance_ = profinetIOWriteToolInstance_;
				setToolOutput(ProfinetIOWriteSetup.getToolOutput(ToolSetupSupport.createToolOutput(168)));
				setBorder(new EmptyBorder(-9, -2, 0, 7));
			}

			/**
			 * Fills the table the first time the panel is entered.
			 */
			public void enterPanel() {
				// Fills the table only on the first call after the outer panel's enterPanel reset
				// the flag, so repeated calls during one entry do not refill it.
				if (!displaySetupInitialized_) {
					updateTable(profinetIOWriteToolInstance_);
					displaySetupInitialized_ = true;
				}
				return;
			}

			/**
			 * For the Panel implementation, this method is left empty.
			 */
			public void exitPanel() {

			}

			/**
			 * Performs necessary tasks when entering from the CardPanel.
			 */
			public void enterCardPanel() {
				// Each time the card is shown, the table is rebuilt from the current tool and the
				// port values refreshed.
				updateTable(toolInstance_);
				updatePortValues();
			}

			/**
			 * Performs necessary tasks when exiting from the CardPanel.
			 */
			public void exitCardPanel() {

			}

			/**
			 * When image type changes, update table.
			 * @param toolExecutionState the index of the new image type
			 */
			public void imageChanged(int toolExecutionState) {
				updatePortValues();
				updateTable(toolInstance_);
			}

			/**
			 * Set up the tool instance.
			 * @param toolInstance a Runnable1 object that will have values read
			 */
			public void setToolInstance(Runnable1 toolInstance) {
				// Only this card's reference changes here; the outer panel's setToolInstance
				// updates the shared field.
				toolInstance_ = toolInstance;
			}
		}

	}  // end SetupPanel class



	/**
	 * General card; it reuses the base general pane with the tool, the notifier and the shared
	 * image panel, passing false for the base pane's flag.
	 */
	class GeneralPanel extends BaseGeneralPane implements iToolSetupCard {
		/**
		 * Set up the GeneralPanel
		 * @param toolInstance a Runnable1 object that will have values read
		 * @param setupNotifier this setup's SetupNotifier object
		 * @param imagePanel the BaseImagePanel where the image of the product is displayed
		 */
		GeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, BaseImagePanel imagePanel) {
			super(toolInstance, setupNotifier, false, imagePanel);
		}
	}

}
