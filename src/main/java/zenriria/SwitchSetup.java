/*
 * Builds the setup screen for a switch tool: a card panel with general, conditions and display
 * cards, where the conditions card edits the switch's data type, its condition value or link, the
 * matching options and an ordered table of cases. User edits pass from Swing controls into the
 * tool's ports and properties, and most of them then run the tool and re-read the pass/fail label.
 * The case table's model mirrors the tool's case inputs and is rebuilt by refresh after each
 * change. Custom renderers and editors draw the delete, link and value cells and send button
 * clicks back to CaseTable actions. Linking state lives on SwitchSetupPanel and edit-flush state
 * in processedLastEdit_ and processingLastEdit_; the editors read both to decide what may be
 * edited or written.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import common.ConsoleUtils;

import framework.Element;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import vdcomm.PortDescription;
import vdcomm.Tool;
import vdcomm.WTBoolean;
import vdcomm.WTInteger;
import vdcomm.WTString;

import vdi.Port1;
import vdi.Runnable1;
import vdi.SwitchTool;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VDIMutableValueType;
import vdi.VDISimplePropertyReference;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTBoolean;
import vdi.VTInteger;
import vdi.VTPortAddress;
import vdi.VTRange1D;
import vdi.VTReal;
import vdi.VTString;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class SwitchSetup extends BaseToolSetup {

	/**
	 * The conditions card, assigned while SwitchSetupPanel builds its cards; CaseTable, the model
	 * and the cell editors reach the case table, its model and readToolOutputs through this field.
	 */
	private PassFailPanel passFailPanel_;
	/**
	 * Data types a case may take, loaded from the tool in PassFailPanel.enterPanel. It is null
	 * until then, and InputPort's constructor reads its length, so rows built earlier throw and
	 * CaseTableModel.refresh leaves them out.
	 */
	DataType[] legalTypes_;
	/**
	 * Set once the pending text-cell edit has been pushed or discarded; TextCellEditor clears it
	 * when an edit starts, and its focus-loss handler skips unchanged text only while this is set.
	 */
	private boolean processedLastEdit_;
	/**
	 * Re-entry guard for TextCellEditor.processLastEdit; exitPanel, setDataTypeProp and
	 * ValueRowEditor.cleanup reset it to false while setting processedLastEdit_ to true.
	 */
	private boolean processingLastEdit_;

	/**
	 * Cases-panel height for the Boolean, Integer and Real types; with the plain font
	 * readToolInputs sizes the cases panel 200 high and its scroll area 200-67 = 133.
	 */
	public static int CASE_TABLE_HEIGHT_FULL = 200;

	/**
	 * Shorter height used when the String type inserts the matching panel above the cases; with
	 * the plain font the scroll area becomes 150-67 = 83.
	 */
	public static int CASE_TABLE_HEIGHT_SHORT = 150;

	/**
	 * Model column indices of the case table; CaseTableModel.getColumnCount returns 5 to match,
	 * and the renderers, editors and isCellEditable switch on these values.
	 */
	public static final int DELETE_PORT_ICON_COL = 0;
	public static final int NAME_COL = 1;
	public static final int DELETE_LINK_ICON_COL = 2;
	public static final int LINK_ICON_COL = 3;
	public static final int VALUE_COL = 4;
	
	/**
	 * Component names that ButtonPanelEditor and ButtonPanelRenderer compare to learn which button
	 * was clicked or drawn, so each button placed in the table carries one of these names.
	 */
	public static String REMOVE_PORT_BUTTON = "RemovePortButton"; //$NON-NLS-1$
	public static String REMOVE_LINK_BUTTON = "RemoveLinkButton"; //$NON-NLS-1$
	public static String LINK_PORT_BUTTON = "LinkPortButton"; //$NON-NLS-1$
	/**
	 * Width of one button slot; ButtonPanelRenderer places buttons on multiples of it, and the
	 * icon columns use it as their preferred width.
	 */
	public static int BUTTON_WIDTH = 17;
	/**
	 * Row height of the case table and also the height of every button panel, so the buttons fill
	 * the row.
	 */
	public static int TABLE_ROW_HEIGHT = 18;

	public static Color TABLE_FOREGROUND_COLOR = Color.BLACK;
	public static Color TABLE_EDIT_BACKGROUND_COLOR = Color.WHITE;
	public static Color TABLE_BACKGROUND_COLOR = Color.WHITE;
	public static Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
	public static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
	/**
	 * Taken from the look and feel's control colour; it also fills the viewport area below the
	 * last table row.
	 */
	public static Color TABLE_GRID_COLOR = UIManager.getColor("control"); //$NON-NLS-1$
	public static Color TABLE_SEL_BORDER_COLOR = new Color(63, 63, 127);
	/**
	 * Text colours for cells of linked case ports; the lighter one is used on the selected row's
	 * darker background.
	 */
	public static Color LINKED_SEL_TEXT_COLOR = new Color(223, 223, 255);
	public static Color LINKED_TEXT_COLOR = new Color(95, 95, 191);
	/**
	 * Name of the placeholder button shown where a row has nothing to delete or link.
	 */
	public static String BLANK_BUTTON = "BlankButton"; //$NON-NLS-1$

	/**
	 * The setup panel builds every card, and the conditions card stores itself into passFailPanel_
	 * while doing so, so that field is set once this constructor returns.
	 */
	public SwitchSetup(Tool1 tool, SetupNotifier setupNotifier) {
		super(tool, setupNotifier);
		setupPanel_ = new SwitchSetupPanel(tool, setupNotifier);
	}

	/**
	 * Adds the single Boolean Passed output port and marks that the tool has a success port; the
	 * display card passes its newly created output description through here.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
		ToolSetupSupport.ToolOutputPort port = null;
		toolOutput.addPort("Passed", DataType.kBoolean, false); //$NON-NLS-1$
		toolOutput.setHasSuccessPort(true);
		return toolOutput;
	}

	/**
	 * Parses the stored chunk into a ToolSetupChunk_ so the extra info ordinal is read, then
	 * reopens the setup card and info card recorded there before the base class enters setup.
	 */
	void enterToolSetup() {
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);
		((SwitchSetupPanel) setupPanel_).enableRadioButtons(true);
		((SwitchSetupPanel) setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		((BaseInfoPanel) infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
		super.enterToolSetup();
	}

	/**
	 * Mirror of enterToolSetup: after the base class exits, the shown setup card and info card
	 * ordinals are stored in the chunk, which is then written back to the tool.
	 */
	void exitToolSetup() {
		super.exitToolSetup();
		toolSetupChunk_.setSetupOrdinal(((SwitchSetupPanel) setupPanel_).getSetupOrdinal());
		((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel) infoPanel_).getInfoOrdinal());
		((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}

	/**
	 * Flushes any condition-field or table edit first, so the value is written to, and run on, the
	 * tool being edited and not the one about to replace it.
	 */
	protected void setToolInstance(Runnable1 tool) {
		passFailPanel_.finishEdits();
		super.setToolInstance(tool);
	}

	/**
	 * Dispatches on the numeric event type; every type except 6 is also passed to the base class
	 * after the local handling.
	 */
	public void eventOccurred(SetupEvent event) {
		boolean handled;

		handled = false;

		switch (event.getType()) {
		// Type 0 sets isLinkingCondition_ and disables the condition and case controls; passing
		// true for linkPanelInitiated leaves the link button's enabled state alone.
		case 0:
			((SwitchSetupPanel) setupPanel_).isLinkingCondition_ = true;
			passFailPanel_.setLinkingState(true, true);
			break;

		// Type 1 clears the condition-linking flag and re-enables the controls; when the event
		// carries the Switch Condition port name the inputs are re-read first so the new link
		// state shows.
		case 1:
			if (event.getData() instanceof String) {
				if (((String) event.getData()).equals("Switch Condition")) { //$NON-NLS-1$
					passFailPanel_.readToolInputs();
				}
			}
			((SwitchSetupPanel) setupPanel_).isLinkingCondition_ = false;
			passFailPanel_.setLinkingState(false, true);
			break;

		// Type 6 is consumed here and not passed to the base class.
		case 6:
			handled = true;
			break;

		// Type 2 re-reads the inputs when the event carries the Switch Condition port name, and
		// always reselects the first case row.
		case 2:
			if (event.getData() instanceof String) {
				if (((String) event.getData()).equals("Switch Condition")) { //$NON-NLS-1$
					passFailPanel_.readToolInputs();
				}
			}
			passFailPanel_.caseTable_.getSelectionModel().setSelectionInterval(0,0);
			break;

		// Type 16 cancels a case-port link in progress, passing cancelling as true so no finishing
		// notification is sent.
		case 16:
			if (((SwitchSetupPanel) setupPanel_).isLinkingPort_) {
				passFailPanel_.quitPatchingPort(true);
			}

			break;

		default:
			break;
		}
		if (!handled) {
			super.eventOccurred(event);
		}
	}
	
	/**
	 * Builds a True/False combo for Boolean case values; index 0 is True and index 1 False, the
	 * order ValueRowEditor's listener and selectEditor depend on.
	 */
	public JComboBox getValueComboBox() {
		Vector options = new Vector();
		options.add(Localizer.getString("True")); //$NON-NLS-1$
		options.add(Localizer.getString("False")); //$NON-NLS-1$
        JComboBox valueComboBox = new JComboBox(options);
		if(!ToolSetupSupport.useSystemFont())
			valueComboBox.setFont(BaseSetupPanel.PLAIN_FONT);
		return valueComboBox;
	}
	
	/**
	 * Top-level setup panel holding the cards. Its linking fields are state shared with
	 * PassFailPanel, eventOccurred and the table editors, which read them to block edits while a
	 * case port or the condition is being linked.
	 */
	public class SwitchSetupPanel extends BaseSetupPanel {

		private String generalRadioButtonLabel_;
		String conditionsButtonLabel_;
		SwitchDisplayPanel displayPanel_;
		/**
		 * Case port whose link source is being chosen; patchingComplete writes to it only while it
		 * is non-null, and quitPatchingPort sets it back to null.
		 */
		private Port1 portBeingLinked_;
		/**
		 * True from handleLink starting a case-port link until quitPatchingPort ends it.
		 */
		private boolean isLinkingPort_;
		/**
		 * Row that started the current case-port link; quitPatchingPort clears that row's linking
		 * mark, and ButtonPanelEditor accepts buttons on only this row while the link is in
		 * progress.
		 */
		private int linkingRow_;
		/**
		 * True while the switch condition itself is being linked; only eventOccurred sets and
		 * clears it.
		 */
		private boolean isLinkingCondition_;

		public SwitchSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
			super(tool, setupNotifier);
			generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label"; //$NON-NLS-1$
			conditionsButtonLabel_ = "Switch_Setup_PassFailRB_Label"; //$NON-NLS-1$
			createPanels();
		}

		public void toolCreated() {
			super.toolCreated();
			// Once the tool exists, the display card's setDefaults is called with it.
			displayPanel_.setDefaults(toolInstance_);
		}

		public void enterPanel() {
			super.enterPanel();
			showImageValues();
			cardPanel_.enterPanel();
			enableRadioButtons(true);
		}

		/**
		 * Leaving the panel drops the table selection and puts the edit-flush flags back in their
		 * idle state before the cards are told and the notification is fired.
		 */
		public void exitPanel() {
			super.exitPanel();
			passFailPanel_.caseTable_.clearSelection();
			processingLastEdit_ = false;			
			processedLastEdit_ = true;			
			cardPanel_.exitPanel();
			setupNotifier_.fireNotification(4, this);			
		}
	
		/**
		 * Receives the chosen source once a link target has been picked; it does nothing when no
		 * case port is being linked. Any failure along the way is shown as an error message.
		 */
		public void patchingComplete(Port1.Reference sourcePortReference) {
			try {
				Port1 patchSourcePort = sourcePortReference.getPort();
				if (portBeingLinked_ != null) {
					// The linked port takes the source's current value at once, so the refreshed
					// row shows it before the tool runs.
					portBeingLinked_.setPatchSource(sourcePortReference);
					portBeingLinked_.setValue(patchSourcePort.getValue());				
					passFailPanel_.tableModel_.refresh((Tool1) toolInstance_);
					// isLinkingPort_ is still true here, so handleLink ends the link through
					// quitPatchingPort(false), which sends the finishing notification.
					passFailPanel_.handleLink();
					int row = passFailPanel_.caseTable_.getSelectedRow();
					// Column 2 is the delete-link column; editing it on the selected row rebuilds
					// that cell's editor for the now-linked port.
					passFailPanel_.caseTable_.editCellAt(row, 2);					
					toolInstance_.run();
					passFailPanel_.readToolOutputs();
				}
			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
		}

		protected void showImageValues() {
			super.findImageValues();
		}

		/**
		 * Reloads the task image and lets the cards refresh their values for the new execution
		 * state.
		 */
		public void imageChanged(int toolExecutionState) {
			super.imageChanged(toolExecutionState);
			getTaskImage();
			cardPanel_.imageChanged(toolExecutionState);
		}

		protected void setToolInstance(Runnable1 tool) {
			super.setToolInstance(tool);
			cardPanel_.setToolInstance(tool);
		}

		/**
		 * Card ordinals are what the setup chunk stores; setTopCard and getSelectedOrdinal convert
		 * between them and the visible card.
		 */
		void setSetupOrdinal(int setupOrdinal) {
			cardPanel_.setTopCard(setupOrdinal);
		}

		int getSetupOrdinal() {
			return cardPanel_.getSelectedOrdinal();
		}

		/**
		 * Adds the general, conditions and display cards in that order, each with a localized
		 * label key and tooltip key; the upper and lower halves are assembled afterwards.
		 */
		private void createPanels() {
			SwitchSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_,
					"Switch_Setup_Information", null, null, null); //$NON-NLS-1$
			imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);
			BaseGeneralPane generalPane = new SwitchGeneralPanel(toolInstance_,
					setupNotifier_, false, imagePanel_);
			cardPanel_.addPanel(generalPane, generalRadioButtonLabel_,
					"Tool_Setup_GeneralRB_Image_Tooltip"); //$NON-NLS-1$
			passFailPanel_ = new PassFailPanel(toolInstance_, this);
			cardPanel_
					.addPanel(passFailPanel_, conditionsButtonLabel_, "Switch_Setup_ConditionsRB_Tooltip"); //$NON-NLS-1$
			displayPanel_ = new SwitchDisplayPanel(toolInstance_, this);
			cardPanel_.addPanel(displayPanel_,
					"Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip"); //$NON-NLS-1$ //$NON-NLS-2$
			addPanelUpperHalf();
			addPanelLowerHalf();
		}

		/**
		 * Only the conditions card's radio button is toggled; the other cards stay enabled.
		 */
		protected void enableRadioButtons(boolean enableState) {
			cardPanel_.enablePanel(conditionsButtonLabel_, enableState);
		}

		/**
		 * Read by CaseTableModel.refresh through the table's owning panel when each row is built.
		 */
		DataType[] getLegalTypes() {
			return legalTypes_;
		}
	}

	/**
	 * General card; each override here only calls the matching BaseGeneralPane method.
	 */
	public class SwitchGeneralPanel extends BaseGeneralPane implements
			iToolSetupCard {

		SwitchGeneralPanel(Runnable1 toolInstance,
				SetupNotifier setupNotifier, boolean inputImageExists,
				BaseImagePanel imagePanel) {
			super(toolInstance, setupNotifier, inputImageExists, imagePanel);
		}

		public void enterPanel() {
			super.enterPanel();
		}

		public void enterCardPanel() {
			super.enterCardPanel();
		}

		public void exitCardPanel() {
			super.exitCardPanel();
		}
	}

	/**
	 * Display card listing the tool's outputs plus one extra action row for the Add Case action.
	 */
	public class SwitchDisplayPanel extends BaseDisplayPane implements
			iToolSetupCard {

		public SwitchDisplayPanel(Runnable1 toolInstance,
				BaseSetupPanel setupPanel) {
			super(setupPanel);
			toolInstance_ = toolInstance;
			// Builds the output description through getToolOutput, which adds the Passed port and
			// the success port.
			super.setToolOutput(SwitchSetup
					.getToolOutput(ToolSetupSupport
							.createToolOutput(164)));
			setBorder(new EmptyBorder(-5, -2, 0, 7));
		}

		/**
		 * After the base class updates the port rows, adds or refreshes the row for the Add Case
		 * action, whose visibility and run-display label come from the tool's action chunk.
		 */
		protected void updateTableSelections(Runnable1 toolInstance,
				Vector<BaseDisplayPane.DisplayItem> displayItems,
				ToolSetupSupport.ToolOutput toolOutput, boolean addingItems) {
			super.updateTableSelections(toolInstance, displayItems, toolOutput, addingItems);
			Runnable1.ToolActionChunk actionChunk = toolInstance_
					.getToolActionChunk();
			String label = Localizer.getString("Tool_Setup_Display_Enter_Label"); //$NON-NLS-1$
			String actionName = "Add Case"; //$NON-NLS-1$
			String localizedActionName = Localizer.getString("Add_Case_Button_Label"); //$NON-NLS-1$
			updateMethods(actionChunk, actionName, label, localizedActionName, addingItems);
		}

		/**
		 * With no action chunk, or no Add Case entry in it, the row is unselected and keeps the
		 * default label. With addingItems true a new row is appended; otherwise the first existing
		 * action row with this name is updated, and when none exists nothing changes.
		 */
		private void updateMethods(Runnable1.ToolActionChunk actionChunk,
				String actionName,
				String label, String localizedActionName, boolean addingItems) {
			boolean selected = false;
			if (actionChunk != null && actionChunk.containsAction(actionName)) {
				selected = actionChunk.isShowOnRunDisplay(actionName);
				label = actionChunk.getRunDisplayLabel(actionName);
				// The chunk may hold the action without a label; the localized default is used
				// then.
				if (label == null) {
					label = Localizer.getString("Tool_Setup_Display_Enter_Label"); //$NON-NLS-1$
				}
			}
			if (!addingItems) {
				for (int i = 0; i < displayItems_.size(); i++) {
					if (displayItems_.get(i).isActionItem()
							&& displayItems_.get(i).getPortName().equals(actionName)) {
						BaseDisplayPane.DisplayItem item = displayItems_
								.get(i);
						item.setLabel(label);
						item.setSelected(selected);
						return;
					}
				}

				return;
			} else {
				BaseDisplayPane.DisplayItem item = new BaseDisplayPane.DisplayItem(
						actionName, localizedActionName, label, selected);
				displayItems_.add(item);
				return;
			}
		}

		/**
		 * The base class fills dataValues_ for the port rows; one blank entry is appended after
		 * them before the table repaints.
		 */
		public void updatePortValues() {
			super.updatePortValues();
			dataValues_.add(""); //$NON-NLS-1$
			table_.repaint();
		}

		/**
		 * Both entering the panel and showing the card rebuild the table from the current tool.
		 */
		public void enterPanel() {
			updateTable(toolInstance_);
		}

		public void exitPanel() {
		}

		public void enterCardPanel() {
			updateTable(toolInstance_);
		}

		public void exitCardPanel() {
		}

		public void imageChanged(int toolExecutionState) {
			updatePortValues();
		}

		public void setToolInstance(Runnable1 toolInstance) {
			toolInstance_ = toolInstance;
		}
	}

	/**
	 * Conditions card. It fills its controls from the tool's data type, condition, matching
	 * options and cases, writes user changes back, and reruns the tool after most changes so
	 * passFailStatus_ shows the current result.
	 */
	public class PassFailPanel extends JPanel implements iToolSetupCard,
			ListSelectionListener {

		/**
		 * Set while controls are filled from the tool, so the action listeners on the type,
		 * matching and case-sensitivity controls do not write those values back.
		 */
		private boolean initializing_;
		Font borderPlainFont_;
		private PassFailLabel passFailStatus_;
		private JPanel passFailSection_;
		private JPanel conditionPanel_;
		private JPanel casesPanel_;
		private JPanel matchingPanel_;
		JComboBox typeCombo_;
		/**
		 * Type names in combo order: index 0 Boolean, 1 Integer, 2 Real, 3 String, the mapping
		 * used by readDataTypeProp, setDataTypeProp, updateSwitchConditionUI and readToolInputs.
		 */
		private Vector dataTypes_;
		private LinkPanel linkTypePanel_;
		private JPanel booleanValuePanel_;
		private ButtonGroup booleanTypeButtonGroup_;
		private JRadioButton booleanTrueRB_;
		private JRadioButton booleanFalseRB_;
		private JPanel textValuePanel_;
		private PatchableStringTextField conditionTextValue_;
		private PatchableIntegerTextField conditionIntValue_;
		private PatchableRealTextField conditionRealValue_;
		private PatchableComboBox executeCaseCB_;
		Vector executeCaseTypes_;
		private JButton addCaseButton_;
		private JScrollPane tableScrollPane_;
		private CaseTable caseTable_;
		private CaseTableModel tableModel_;
		private JPanel tableScrollPanel_;
		/**
		 * The seven matching modes in the order the combo offers them for the Match Substrings
		 * property.
		 */
		private Vector substringModes_;
		private PatchableComboBox matchingCombo_;
		private PatchableCheckBox caseSensitivityCB_;
		private JButton moveUpButton_;
		private JButton moveDownButton_;
		/**
		 * True from finishEdits until a later event-queue turn, so focus-loss handlers firing
		 * while edits are flushed do not write a second time.
		 */
		private boolean cleaningUpEdits_;		

		public PassFailPanel(Runnable1 tool,
				SwitchSetupPanel setupPanel) {
			// This assigns the enclosing setup's setupPanel_ before the SwitchSetup constructor
			// does; createCasesPanel casts that field to give the case table its owning panel,
			// which would otherwise be null.
			setupPanel_ = setupPanel;
			createPanels();
		}

		/**
		 * Legal case types are loaded before the inputs are read, because CaseTableModel.refresh
		 * builds its rows from them.
		 */
		public void enterPanel() {
			initializing_ = true;
			if (toolInstance_ != null) {
				legalTypes_ = ((SwitchTool)toolInstance_).getLegalCaseDataTypes();
			}			
			readToolInputs();
			readToolOutputs();
			initializing_ = false;
		}

		public void exitPanel() {
		}

		/**
		 * Showing the card re-reads the inputs with listeners muted and selects the first case, so
		 * the move buttons reflect a selection.
		 */
		public void enterCardPanel() {
			initializing_ = true;
			readToolInputs();
			caseTable_.getSelectionModel().setSelectionInterval(0,0);
			initializing_ = false;
		}

		/**
		 * Leaving the card ends any condition link and discards open name or value edits through
		 * cleanup, which marks them handled without pushing them.
		 */
		public void exitCardPanel() {
			if (linkTypePanel_.isLinking())
				linkTypePanel_.quitLinking();
			if (passFailPanel_.tableModel_.table_.nameRowEditor_.textEd_ != null) {
				passFailPanel_.tableModel_.table_.nameRowEditor_.cleanup();
			}
			if (passFailPanel_.tableModel_.table_.valueRowEditor_.textEd_ != null) {
				passFailPanel_.tableModel_.table_.valueRowEditor_.cleanup();
			}			
		}

		/**
		 * Writes whichever condition field has focus and runs the tool, then discards open table
		 * edits; at most one field has focus, hence the else-if chain. A write or run failure is
		 * shown as a message and the flush carries on.
		 */
		public void finishEdits() {
			cleaningUpEdits_ = true;
			if (conditionTextValue_.hasFocus()) {
				try {
					conditionTextValue_.writeToDevice();
					toolInstance_.run();
				} catch (Exception ex) {
					setupPanel_.displayErrorMessage(ex.getMessage());
				}			
			} else if (conditionIntValue_.hasFocus()) {
				try {
					conditionIntValue_.writeToDevice();
					toolInstance_.run();
				} catch (Exception ex) {
					setupPanel_.displayErrorMessage(ex.getMessage());
				}			
			} else if (conditionRealValue_.hasFocus()) {
				try {
					conditionRealValue_.writeToDevice();
					toolInstance_.run();
				} catch (Exception ex) {
					setupPanel_.displayErrorMessage(ex.getMessage());
				}			
			}
			if (passFailPanel_.tableModel_.table_.nameRowEditor_.textEd_ != null) {
				passFailPanel_.tableModel_.table_.nameRowEditor_.cleanup();
			}
			if (passFailPanel_.tableModel_.table_.valueRowEditor_.textEd_ != null) {
				passFailPanel_.tableModel_.table_.valueRowEditor_.cleanup();
			}			
			// Cleared on a later event-queue turn, so focus-lost events caused by this flush still
			// see the flag and skip their write.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					cleaningUpEdits_ = false;
				}
			});
		}
		
		public void imageChanged(int toolExecutionState) {
			readToolInputs();
			readToolOutputs();
		}

		/**
		 * Points every tool-bound control at the new tool, then re-reads the inputs with listeners
		 * muted and selects the first case.
		 */
		public void setToolInstance(Runnable1 toolInstance) {
			passFailStatus_.setToolInstance(toolInstance);
			linkTypePanel_.setToolInstance(toolInstance);
			executeCaseCB_.setToolInstance(toolInstance);
			matchingCombo_.setToolInstance(toolInstance);
			caseSensitivityCB_.setToolInstance(toolInstance);
			conditionTextValue_.setToolInstance(toolInstance);
			conditionIntValue_.setToolInstance(toolInstance);
			conditionRealValue_.setToolInstance(toolInstance);
			initializing_ = true;
			readToolInputs();
			caseTable_.getSelectionModel().setSelectionInterval(0,0);
			initializing_ = false;
		}

		/**
		 * The matching panel is built here but not added; readToolInputs inserts it only for the
		 * String type.
		 */
		private void createPanels() {
			passFailSection_ = createPassFailStatusPanel();
			conditionPanel_ = createConditionsPanel();
			casesPanel_ = createCasesPanel();
			matchingPanel_ = createMatchingPanel();
			add(passFailSection_);
			add(conditionPanel_);
			add(casesPanel_);
			
			if (!ToolSetupSupport.useSystemFont()) {
				setBorder(new EmptyBorder(-5,-2,-5,6));			
			}
			setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) this.getLayout()).setAlignment(0);
			((VerticalFlowLayout) this.getLayout()).setVgap(0);		
		}

		private JPanel createPassFailStatusPanel() {		
			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail")); //$NON-NLS-1$
			passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			passFailLabel.setToolTipText(Localizer.getString("Switch_Setup_Pass_Fail_TT")); //$NON-NLS-1$		
			
			passFailStatus_ = new PassFailLabel(toolInstance_, "Passed"); //$NON-NLS-1$
			passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if(!ToolSetupSupport.useSystemFont()) {
				passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
				passFailStatus_.setPreferredSize(new Dimension(75, 20));
			} else {
				passFailStatus_.setPreferredSize(new Dimension(90, 22));
			}
			JPanel gridPanel = new JPanel(new GridBagLayout());
			gridPanel.setBorder(new EmptyBorder(1,0,-3,-5));
			gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));		    
			gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
			JPanel passFailPanel = new JPanel();
			passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			passFailPanel.add(gridPanel);
			passFailPanel.setBorder(new EmptyBorder(-5,-3,-5,0));
			return passFailPanel;
		}

		/**
		 * Builds the condition row: type combo, link buttons, and two value panels that stay
		 * hidden until updateSwitchConditionUI adds the one matching the type, or the link source
		 * instead.
		 */
		private JPanel createConditionsPanel() {		
			JPanel condPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont())
				borderFont = BaseSetupPanel.BOLD_FONT;
			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
							Localizer.getString("Switch_Setup_Switch_Conditions_Label"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), //$NON-NLS-1$ 
					new EmptyBorder(-3,-2,-5,-5));
			condPanel.setBorder(border);
			
			JLabel typeLabel = new JLabel(Localizer.getString("Switch_Setup_Type_Label") + ":");	 //$NON-NLS-1$ //$NON-NLS-2$
			dataTypes_ = new Vector();			
			dataTypes_.add(Localizer.getString("Boolean")); //$NON-NLS-1$
			dataTypes_.add(Localizer.getString("Integer")); //$NON-NLS-1$
			dataTypes_.add(Localizer.getString("Real")); //$NON-NLS-1$
			dataTypes_.add(Localizer.getString("String")); //$NON-NLS-1$
			typeCombo_ = new JComboBox(dataTypes_);
			typeCombo_.setToolTipText(Localizer.getString("Switch_Setup_Type_TT")); //$NON-NLS-1$
			// A type chosen by the user goes to setDataTypeProp; changes made while initializing_
			// is set are ignored.
			typeCombo_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!initializing_) {
						try {
							setDataTypeProp();
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
					}
				}
			});
			// The link panel's source field and its label start hidden and are shown only while
			// the condition is patched.
			linkTypePanel_ = new LinkPanel(
			toolInstance_, setupNotifier_, "Switch Condition", true);															 //$NON-NLS-1$
			linkTypePanel_.getLinkSource().setVisible(false);
			linkTypePanel_.getSourceLabel().setVisible(false);
			linkTypePanel_.getLinkButton().setToolTipText(Localizer.getString("Switch_Setup_Link_Condition_TT")); //$NON-NLS-1$
			linkTypePanel_.getUnLinkButton().setToolTipText(Localizer.getString("Switch_Setup_Unlink_Condition_TT")); //$NON-NLS-1$
			booleanValuePanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
			booleanValuePanel_.setBorder(new EmptyBorder(-5,-5,-5,-5));
			JLabel booleanValueLabel = new JLabel(Localizer.getString("Value") + ":");	 //$NON-NLS-1$ //$NON-NLS-2$
			booleanValueLabel.setToolTipText(Localizer.getString("Switch_Setup_Boolean_Condition_TT")); //$NON-NLS-1$
			booleanTrueRB_ = new JRadioButton();
			booleanTrueRB_.setText(Localizer.getString("True")); //$NON-NLS-1$
			// Both radio buttons call the same writer, which reads which one is now selected; the
			// button group deselects the other.
			booleanTrueRB_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setBooleanSwitchCondition();
				}
			});						
			booleanFalseRB_ = new JRadioButton();
			booleanFalseRB_.setText(Localizer.getString("False")); //$NON-NLS-1$
			booleanFalseRB_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setBooleanSwitchCondition();
				}
			});
			booleanTypeButtonGroup_ = new ButtonGroup();
			booleanTypeButtonGroup_.add(booleanTrueRB_);
			booleanTypeButtonGroup_.add(booleanFalseRB_);	
			booleanValuePanel_.add(booleanValueLabel);
			booleanValuePanel_.add(booleanTrueRB_);
			booleanValuePanel_.add(booleanFalseRB_);
			booleanValuePanel_.setVisible(false);
			textValuePanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
			textValuePanel_.setBorder(new EmptyBorder(-5,-5,-5,-5));
			JLabel textValueLabel = new JLabel(Localizer.getString("Value") + ":");	 //$NON-NLS-1$ //$NON-NLS-2$
			textValueLabel.setToolTipText(Localizer.getString("Switch_Setup_Text_Condition_TT")); //$NON-NLS-1$
			conditionTextValue_ = new PatchableStringTextField(toolInstance_, "Switch Condition"); //$NON-NLS-1$
			// Enter writes the field, runs the tool and refreshes pass/fail; the focus-loss
			// listener below only writes.
			conditionTextValue_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						conditionTextValue_.writeToDevice();					
						toolInstance_.run();
						readToolOutputs();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}										
				}
			});
			
			conditionTextValue_.addFocusListener(new FocusListener() {				
				public void focusGained(FocusEvent event) {
				}
				// Skipped during finishEdits, which has already written the focused field and run
				// the tool.
				public void focusLost(FocusEvent eve) {
					try {
						if (!cleaningUpEdits_)
							conditionTextValue_.writeToDevice();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}										
				}
			}
			);
			conditionIntValue_ = new PatchableIntegerTextField(toolInstance_, "Switch Condition"); //$NON-NLS-1$
			// 2 is SwingConstants.LEFT; the real field below is aligned the same way.
			conditionIntValue_.setHorizontalAlignment(2);
			conditionIntValue_.useLocalFormat(true);
			conditionIntValue_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						conditionIntValue_.writeToDevice();
						toolInstance_.run();
						readToolOutputs();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}					
				}
			});
			conditionIntValue_.addFocusListener(new FocusListener() {				
				public void focusGained(FocusEvent event) {
				}
				public void focusLost(FocusEvent eve) {
					try {
						if (!cleaningUpEdits_)
							conditionIntValue_.writeToDevice();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}										
				}
			}
			);
			conditionRealValue_ = new PatchableRealTextField(toolInstance_, "Switch Condition"); //$NON-NLS-1$
			conditionRealValue_.setEngineeringFormat(true);
			conditionRealValue_.setHorizontalAlignment(2);
			conditionRealValue_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						conditionRealValue_.writeToDevice();
						toolInstance_.run();
						readToolOutputs();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}					
				}
			});
			conditionRealValue_.addFocusListener(new FocusListener() {				
				public void focusGained(FocusEvent event) {
				}
				public void focusLost(FocusEvent eve) {
					try {
						if (!cleaningUpEdits_)
							conditionRealValue_.writeToDevice();
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}										
				}
			}
			);
			// Only the string field goes in now; updateSwitchConditionUI swaps in the integer or
			// real field when the type needs it.
			textValuePanel_.add(textValueLabel);
			textValuePanel_.add(conditionTextValue_);
			textValuePanel_.setVisible(false);
			condPanel.add(typeLabel);
			condPanel.add(typeCombo_);			
			condPanel.add(linkTypePanel_.getLinkButton());
			condPanel.add(linkTypePanel_.getUnLinkButton());
			// The bundled plain font gets compact sizes and the system font the larger set in the
			// else branch.
			if(!ToolSetupSupport.useSystemFont()) {
				condPanel.setPreferredSize(new Dimension(370, 50));
				typeLabel.setFont(BaseSetupPanel.PLAIN_FONT);			
				typeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
				typeCombo_.setPreferredSize(new Dimension(60, 20));
				linkTypePanel_.getLinkSource().setPreferredSize(new Dimension(210,20));
				booleanValueLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				textValueLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				booleanTrueRB_.setFont(BaseSetupPanel.PLAIN_FONT);
				booleanFalseRB_.setFont(BaseSetupPanel.PLAIN_FONT);
				conditionTextValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				conditionTextValue_.setPreferredSize(new Dimension(210, 20));
				conditionIntValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				conditionIntValue_.setPreferredSize(new Dimension(210, 20));
				conditionRealValue_.setFont(BaseSetupPanel.PLAIN_FONT);
				conditionRealValue_.setPreferredSize(new Dimension(210, 20));
				
			} else {
				condPanel.setPreferredSize(new Dimension(500, 70));
				typeCombo_.setPreferredSize(new Dimension(90, 27));
				conditionTextValue_.setPreferredSize(new Dimension(210, 27));
				conditionIntValue_.setPreferredSize(new Dimension(210, 27));
				conditionRealValue_.setPreferredSize(new Dimension(210, 27));
				linkTypePanel_.getLinkSource().setPreferredSize(new Dimension(190,27));				
			}
			return condPanel;
		}
		/**
		 * Matching options, shown only for the String type, set how a case text is compared with
		 * the condition text.
		 */
		private JPanel createMatchingPanel() {		
			JPanel matchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont())
				borderFont = BaseSetupPanel.BOLD_FONT;
			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
							Localizer.getString("Switch_Setup_Matching_Label"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), //$NON-NLS-1$ 
					new EmptyBorder(-3,-2,-5,-5));
			matchPanel.setBorder(border);			
			JLabel substringsLabel = 
				new JLabel(Localizer.getString("Switch_Setup_Substrings_Label") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
			substringModes_ = new Vector();
			substringModes_.add(Localizer.getString("Switch_Setup_Exact"));	 //$NON-NLS-1$
			substringModes_.add(Localizer.getString("Switch_Setup_Case_Begins_With_Condition"));		 //$NON-NLS-1$
			substringModes_.add(Localizer.getString("Switch_Setup_Case_Contains_Condition"));	 //$NON-NLS-1$
			substringModes_.add(Localizer.getString("Switch_Setup_Case_Ends_With_Condition")); //$NON-NLS-1$
			substringModes_.add(Localizer.getString("Switch_Setup_Condition_Begins_With_Case")); //$NON-NLS-1$
			substringModes_.add(Localizer.getString("Switch_Setup_Condition_Contains_Case")); //$NON-NLS-1$
			substringModes_.add(Localizer.getString("Switch_Setup_Condition_Ends_With_Case")); //$NON-NLS-1$
			matchingCombo_ = new PatchableComboBox(toolInstance_, "Match Substrings", substringModes_); //$NON-NLS-1$
			matchingCombo_.setToolTipText(Localizer.getString("Switch_Setup_Substrings_TT")); //$NON-NLS-1$
			// Writes only user changes: initializing_ covers full re-reads and inRefresh covers
			// the combo's own refresh, after which the tool is run and pass/fail re-read.
			matchingCombo_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!initializing_) {
						try {
							if (!matchingCombo_.inRefresh()) {
								matchingCombo_.writeToDevice();
								toolInstance_.run();
								readToolOutputs();
							}
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage(ex.getMessage());
						}					
					}
				}
			});
			caseSensitivityCB_ = new PatchableCheckBox(Localizer.getString("Switch_Setup_Case_Sensitivity_Label"), toolInstance_, "String Case Sensitivity");	 //$NON-NLS-1$ //$NON-NLS-2$
			caseSensitivityCB_.setToolTipText(Localizer.getString("Switch_Setup_Case_Sensitivity_TT")); //$NON-NLS-1$
			caseSensitivityCB_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!initializing_) {
						try {
							if (!caseSensitivityCB_.inRefresh()) {
								caseSensitivityCB_.writeToDevice();
								toolInstance_.run();
								readToolOutputs();
							}
						} catch (Exception ex) {
							setupPanel_.displayErrorMessage(ex.getMessage());
						}					
					}
				}
			});
			matchPanel.add(substringsLabel);
			matchPanel.add(matchingCombo_);
			matchPanel.add(Box.createHorizontalStrut(10));
			matchPanel.add(caseSensitivityCB_);
			if(!ToolSetupSupport.useSystemFont()) {
				matchPanel.setPreferredSize(new Dimension(370, 50));
				substringsLabel.setFont(BaseSetupPanel.PLAIN_FONT);			
				matchingCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
				matchingCombo_.setPreferredSize(new Dimension(145, 20));
				caseSensitivityCB_.setFont(BaseSetupPanel.PLAIN_FONT);
			} else {
				matchPanel.setPreferredSize(new Dimension(500, 70));				
				matchingCombo_.setPreferredSize(new Dimension(205, 27));
			}

			return matchPanel;
		}
		
		private JPanel createCasesPanel() {		
			JPanel casesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			Font borderFont = getFont();
			if (!ToolSetupSupport.useSystemFont())
				borderFont = BaseSetupPanel.BOLD_FONT;
			CompoundBorder border = BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
							Localizer.getString("Switch_Setup_Cases_Label"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), //$NON-NLS-1$ 
					new EmptyBorder(-5,0,-5,-5));
			casesPanel.setBorder(border);	
			JPanel tablePanel = new JPanel();
			tablePanel.setBorder(new EmptyBorder(-5,0,0,0));
			tablePanel.setLayout(new GridBagLayout());
			casesPanel.add(tablePanel);
			JLabel executeLabel = new JLabel(Localizer.getString("Switch_Setup_Execute_Label") + ":");			 //$NON-NLS-1$ //$NON-NLS-2$
			executeCaseTypes_ = new Vector();
			executeCaseTypes_.add(Localizer.getString("Switch_Setup_First_Matching")); //$NON-NLS-1$
			executeCaseTypes_.add(Localizer.getString("Switch_Setup_All_Matching")); //$NON-NLS-1$
			executeCaseCB_ = new PatchableComboBox(toolInstance_, "Case To Execute", executeCaseTypes_); //$NON-NLS-1$
			executeCaseCB_.setToolTipText(Localizer.getString("Switch_Setup_Execute_TT")); //$NON-NLS-1$
			// Guarded only by inRefresh, so a selection made during refresh is not written back.
			executeCaseCB_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						if (!executeCaseCB_.inRefresh()) {
							executeCaseCB_.writeToDevice();
							toolInstance_.run();
							readToolOutputs();
						}
					} catch (Exception ex) {
						setupPanel_.displayErrorMessage(ex.getMessage());
					}					
				}
			});
			addCaseButton_ = new JButton(Localizer.getString("Add")); //$NON-NLS-1$
			addCaseButton_.setToolTipText(Localizer.getString("Switch_Setup_Add_Case_TT")); //$NON-NLS-1$
			// Adding goes through CaseTable.addCase, which also selects the new row.
			addCaseButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					caseTable_.addCase();
				}
			});
			JLabel moveLabel = new JLabel(Localizer.getString("Switch_Setup_Reorder") + ":");	 //$NON-NLS-1$ //$NON-NLS-2$
			Class clas = getClass();
			ImageIcon upIcon = new ImageIcon(clas
					.getResource("images/up_arrow.gif")); //$NON-NLS-1$
			moveUpButton_ = new JButton();
			moveUpButton_.setIcon(upIcon);
			moveUpButton_.setToolTipText(Localizer.getString("Switch_Setup_Reorder_Up_TT")); //$NON-NLS-1$
			moveUpButton_.setPreferredSize(new Dimension(32, 32));
			// Up passes false and down passes true to moveSelectedCase.
			moveUpButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					caseTable_.moveSelectedCase(false);
				}
			});			
			ImageIcon downIcon = new ImageIcon(clas
					.getResource("images/down_arrow.gif")); //$NON-NLS-1$
			moveDownButton_ = new JButton();
			moveDownButton_.setIcon(downIcon);
			moveDownButton_.setToolTipText(Localizer.getString("Switch_Setup_Reorder_Down_TT")); //$NON-NLS-1$
			moveDownButton_.setPreferredSize(new Dimension(32, 32));
			moveDownButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					caseTable_.moveSelectedCase(true);
				}
			});						
			
			// The model needs its table before any refresh, since refresh reads the legal types
			// through the table's owning panel; hence setTable right after the table is built.
			tableModel_ = new CaseTableModel();
			caseTable_ = new CaseTable(tableModel_, (SwitchSetupPanel)setupPanel_);
			tableModel_.setTable(caseTable_);
			tableScrollPane_ = new JScrollPane(caseTable_);
			CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
					BorderFactory.createBevelBorder(BevelBorder.LOWERED), "", TitledBorder.LEFT, //$NON-NLS-1$
					TitledBorder.TOP, BaseSetupPanel.PLAIN_FONT, Color.BLACK),
					new EmptyBorder(0, 0, -2, -2));
			tableScrollPanel_ = new JPanel(new BorderLayout());
			tableScrollPanel_.setBorder(scrollBorder);
			tableScrollPane_.setBorder(new EmptyBorder(0,0,0,0));
			tableScrollPane_.getViewport().setBackground(TABLE_GRID_COLOR);
			tableScrollPanel_.add(tableScrollPane_, BorderLayout.CENTER);
			// Selection changes update the move buttons through valueChanged.
			caseTable_.getSelectionModel().addListSelectionListener(this);
			// Left inset of the reorder label: 93 with the plain font, 83 with the system font.
			int moveLabelOffset = 93;
			if (!ToolSetupSupport.useSystemFont()) {
				casesPanel.setPreferredSize(new Dimension(422, CASE_TABLE_HEIGHT_FULL));
				executeLabel.setFont(BaseSetupPanel.PLAIN_FONT);			
				moveLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				executeCaseCB_.setFont(BaseSetupPanel.PLAIN_FONT);
				executeCaseCB_.setPreferredSize(new Dimension(100, 20));
				addCaseButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				addCaseButton_.setPreferredSize(new Dimension(60, 22));
				// Scroll area is the panel height less 57, e.g. 200-57 = 143, leaving room for the
				// execute and reorder row above the table.
				tableScrollPanel_.setPreferredSize(new Dimension(422, CASE_TABLE_HEIGHT_FULL-57));
			} else {
				moveLabelOffset = 83;
				casesPanel.setPreferredSize(new Dimension(500, CASE_TABLE_HEIGHT_FULL+220));
				executeCaseCB_.setPreferredSize(new Dimension(140, 27));
				addCaseButton_.setMargin(new Insets(5,10,5,10));
				tableScrollPanel_.setPreferredSize(new Dimension(500, CASE_TABLE_HEIGHT_FULL));
			}
			// Grid row 0 holds the execute label and combo, reorder label and buttons, and Add
			// button; row 1 is the table spanning all six columns.
			tablePanel.add(executeLabel, new GridBagConstraints(
				0, 0, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(0, 0, 7, 0), 0, 0));
			tablePanel.add(executeCaseCB_, new GridBagConstraints(
				1, 0, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(0, 5, 7, 0), 0, 0));
			tablePanel.add(moveLabel, new GridBagConstraints(
				2, 0, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(0, moveLabelOffset, 7, 0), 0, 0));
			tablePanel.add(moveUpButton_, new GridBagConstraints(
				3, 0, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(0, 5, 11, 0), 0, 0));
			tablePanel.add(moveDownButton_, new GridBagConstraints(
				4, 0, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(0, 5, 11, 0), 0, 0));
			tablePanel.add(addCaseButton_, new GridBagConstraints(
				5, 0, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(0, 15, 7, 0), 0, 0));
			tablePanel.add(tableScrollPanel_, new GridBagConstraints(
				0, 1, 6, 1, 0, 0, 
				GridBagConstraints.EAST, GridBagConstraints.NONE, 
				new Insets(0, 0, 5, 0), 0, 0));
			return casesPanel;
		}

		/**
		 * Reads the data type first so typeCombo_'s index is current before the condition UI and
		 * the layout are chosen from it. Any failure stops the remaining steps and is shown as a
		 * message.
		 */
		private void readToolInputs() {
			try {				
				readDataTypeProp();
				linkTypePanel_.refresh();
				executeCaseCB_.refresh();
				updateSwitchConditionUI();
				matchingCombo_.refresh();
				caseSensitivityCB_.refresh();
				// For the String type the cases panel is removed and re-added so the matching
				// panel lands between the conditions and the cases.
				if (typeCombo_.getSelectedIndex() == 3) {
					this.remove(casesPanel_);
					this.add(matchingPanel_);
					this.add(casesPanel_);					
					if(!ToolSetupSupport.useSystemFont()) {
						casesPanel_.setPreferredSize(new Dimension(422, CASE_TABLE_HEIGHT_SHORT));					
						tableScrollPanel_.setPreferredSize(new Dimension(422, CASE_TABLE_HEIGHT_SHORT-67));
					} else {					
						casesPanel_.setPreferredSize(new Dimension(422, CASE_TABLE_HEIGHT_SHORT+100));
						tableScrollPanel_.setPreferredSize(new Dimension(472, CASE_TABLE_HEIGHT_SHORT));
					}
				} else {
					// Container.remove has no effect for a component that is not a child, so this
					// also works when the matching panel was never added.
					this.remove(matchingPanel_);
					if(!ToolSetupSupport.useSystemFont()) {
						casesPanel_.setPreferredSize(new Dimension(422, CASE_TABLE_HEIGHT_FULL));					
						tableScrollPanel_.setPreferredSize(new Dimension(422, CASE_TABLE_HEIGHT_FULL-67));
					} else {
						casesPanel_.setPreferredSize(new Dimension(500, CASE_TABLE_HEIGHT_FULL+100));
						tableScrollPanel_.setPreferredSize(new Dimension(472, CASE_TABLE_HEIGHT_FULL));
					}
				}
				// Rows are rebuilt last, after the layout for the current type is set.
				tableModel_.refresh((Tool1) toolInstance_);
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}					
		}
		
		/**
		 * Refreshes only the pass/fail label; failures are shown as a message.
		 */
		private void readToolOutputs() {
			try {
				passFailStatus_.refresh();
			} catch (Exception e) {
				setupPanel_.displayErrorMessage(e.getMessage());
			}					
		}
		
		/**
		 * Maps the tool's Data Type property to a combo index and refreshes only the value field
		 * for that type; an unlisted type code leaves the combo as it is.
		 */
		private void readDataTypeProp() {
			VDISimplePropertyReference propRef = (VDISimplePropertyReference) ((SwitchTool) toolInstance_).getProperty("Data Type");  //$NON-NLS-1$
			Element value = propRef.getElement();			
			try {			 
				VDIValueType type = (VDIValueType)((SwitchTool.DataTypeProperty)value).getValue();
				int dataType = type.getDataType().value();
				int currIndex = typeCombo_.getSelectedIndex();				
				// Every field is reset before the switch, so values left from a previous type do
				// not linger in the fields not refreshed below.
				conditionTextValue_.setText("");
				conditionRealValue_.setText("0");
				conditionIntValue_.setText("0");
				switch(dataType) {
					case 3: // boolean
						if (currIndex != 0)
							typeCombo_.setSelectedIndex(0);
						break;
					case 11: // integer
						if (currIndex != 1)
							typeCombo_.setSelectedIndex(1);
						conditionIntValue_.refresh();
						break;
				    case 23: // real
				    	if (currIndex != 2)
							typeCombo_.setSelectedIndex(2);
				    	conditionRealValue_.refresh();
						break;
				    case 30: // string
				    	if (currIndex != 3)
							typeCombo_.setSelectedIndex(3);
				    	conditionTextValue_.refresh();
				    	break;
				    default:
				    	break;
				}
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}					
		}

		/**
		 * Applies the type chosen in the combo. Table edits and a pending delete-link editor click
		 * are resolved and the selection and edit flags cleared before anything else; the tool is
		 * touched only when the type really differs, and the first row is selected in the end.
		 */
		private void setDataTypeProp() {
			
			// stop any table edits so they do not interfere with the new data type
			
			int currRow = passFailPanel_.caseTable_.getSelectedRow();
			if (currRow != -1) { 
				if (passFailPanel_.caseTable_.getCellEditor(currRow, NAME_COL) != null) {
					passFailPanel_.caseTable_.getCellEditor(currRow, NAME_COL).stopCellEditing();
				}
				if (passFailPanel_.caseTable_.getCellEditor(currRow, VALUE_COL) != null) {
					passFailPanel_.caseTable_.getCellEditor(currRow, VALUE_COL).stopCellEditing();
				}
			}
			// The delete-link editor returns its panel's last button once the editor has been
			// created; clicking it runs ButtonPanelEditor.actionPerformed while the row is still
			// selected, which removes the link when that button is the remove-link one.
			if (passFailPanel_.caseTable_.deleteLinkButtonEditor_.getCellEditorValue() instanceof JButton) {
				((JButton)passFailPanel_.caseTable_.deleteLinkButtonEditor_.getCellEditorValue()).doClick();
			}
			passFailPanel_.caseTable_.getSelectionModel().clearSelection();
			processingLastEdit_ = false;
			processedLastEdit_ = true;

			// Falls back to Boolean for an index outside 0..3, e.g. -1 when the combo has no
			// selection.
			DataType type = DataType.kBoolean;
			int dataType = typeCombo_.getSelectedIndex();				
			switch(dataType) {
				case 0:
					type = DataType.kBoolean;
					break;				
				case 1:
					type = DataType.kInteger;										
					break;
				case 2:
					type = DataType.kReal;
					break;
			    case 3:
			    	type = DataType.kString;
					break;
			    default:
			    	break;
			}			
			VDISimplePropertyReference propRef = (VDISimplePropertyReference) ((SwitchTool) toolInstance_).getProperty("Data Type");  //$NON-NLS-1$
			Element value = propRef.getElement();	
			try {			 
				VDIValueType currType = (VDIValueType)((SwitchTool.DataTypeProperty)value).getValue();
				DataType currDataType = currType.getDataType();
				// An existing condition link is removed before the type changes, and initializing_
				// mutes the listeners while the tool runs and every view reloads.
				if (currDataType != type) {
					if (linkTypePanel_.isPatched())
						linkTypePanel_.getUnLinkButton().doClick();
					((SwitchTool.DataTypeProperty)value).setValueDataType(type);
					initializing_ = true;
					toolInstance_.run();										
					passFailPanel_.tableModel_.refresh((Tool1) toolInstance_);
					readToolInputs();
					refreshTable();
					setupPanel_.invalidate();
					setupPanel_.repaint();			
					initializing_ = false;
				}
			} catch (Exception ex) {				
				setupPanel_.displayErrorMessage(ex.getMessage());
				// The flag is restored on failure too, or the type and matching listeners would
				// stay muted.
				initializing_ = false;
			}
			// The first case is reselected on every path, including when the type was unchanged.
			passFailPanel_.caseTable_.getSelectionModel().setSelectionInterval(0,0);				
		}
		
		/**
		 * A patched condition shows its link source instead of a value. Otherwise every value
		 * component is removed and only the one for the current type is added back, filled from
		 * the Switch Condition port; failures are shown as a message.
		 */
		private void updateSwitchConditionUI() {			
			try {
				if (linkTypePanel_.isPatched()) {
					conditionPanel_.remove(booleanValuePanel_);
					conditionPanel_.remove(textValuePanel_);
					conditionPanel_.add(linkTypePanel_.getSourceLabel());
					conditionPanel_.add(linkTypePanel_.getLinkSource());
					linkTypePanel_.getLinkSource().setVisible(true);
					linkTypePanel_.getSourceLabel().setVisible(true);
				} else {
					linkTypePanel_.getLinkSource().setVisible(false);
					linkTypePanel_.getSourceLabel().setVisible(false);
					booleanValuePanel_.setVisible(false);
					textValuePanel_.setVisible(false);
					conditionPanel_.remove(linkTypePanel_.getLinkSource());
					conditionPanel_.remove(linkTypePanel_.getSourceLabel());
					conditionPanel_.remove(booleanValuePanel_);
					conditionPanel_.remove(textValuePanel_);
					PropertyReference propRef = null;
					switch (typeCombo_.getSelectedIndex()) {																	
						case 0: // boolean
						{	
					  		// Each type reads the Switch Condition port; when the tool has none,
					  		// the field keeps the value readDataTypeProp set.
					  		propRef =  toolInstance_.getPropertyReferenceForPort("Switch Condition"); //$NON-NLS-1$							  		
							if (propRef != null) {
								Port1 port = ((Port1) propRef.getProperty());
								VTBoolean vtBool = ((VTBoolean)(port.getValue()));			
								WTBoolean wtBool = (WTBoolean)(vtBool.getAsWTBase());
								if (wtBool.getVal()) {									
									booleanTrueRB_.setSelected(true);									
								} else {
									booleanFalseRB_.setSelected(true);									
								}	  	
							}							
							booleanValuePanel_.setVisible(true);							
							conditionPanel_.add(booleanValuePanel_);
						}
						break;
						case 1: // integer
						{
					  		propRef =  toolInstance_.getPropertyReferenceForPort("Switch Condition");	 //$NON-NLS-1$						  		
							if (propRef != null) {
								Port1 port = ((Port1) propRef.getProperty());
								VTInteger vtInt = (VTInteger) (port.getValue());
								WTInteger wtInt = (WTInteger) (vtInt.getAsWTBase());
								Integer.toString(wtInt.getVal());
							}			      
							textValuePanel_.remove(conditionTextValue_);
							textValuePanel_.remove(conditionRealValue_);
							textValuePanel_.add(conditionIntValue_);
							textValuePanel_.setVisible(true);
							conditionPanel_.add(textValuePanel_);
						}
						break;		
					    case 2: // real
					    {
					  		propRef =  toolInstance_.getPropertyReferenceForPort("Switch Condition");  //$NON-NLS-1$						  		
							if (propRef != null) {
								Port1 port = ((Port1) propRef.getProperty());
								VTReal vtReal = (VTReal) (port.getValue());
								conditionRealValue_.setText(vtReal.get());
							}
							textValuePanel_.remove(conditionTextValue_);
							textValuePanel_.remove(conditionIntValue_);
							textValuePanel_.add(conditionRealValue_);
							textValuePanel_.setVisible(true);
							conditionPanel_.add(textValuePanel_);
						}
						break;
					    case 3: // string
					    {
					  		propRef =  toolInstance_.getPropertyReferenceForPort("Switch Condition"); //$NON-NLS-1$					  		
							if (propRef != null) {
								Port1 port = ((Port1) propRef.getProperty());
								VTString vtString = ((VTString)(port.getValue()));
								WTString wtString = (WTString)(vtString.getAsWTBase());
								String text = wtString.getStr();
								conditionTextValue_.setText(text);
							}				      
							textValuePanel_.remove(conditionIntValue_);
							textValuePanel_.remove(conditionRealValue_);
							textValuePanel_.add(conditionTextValue_);
							textValuePanel_.setVisible(true);
							conditionPanel_.add(textValuePanel_);
						}
					    break;				    	
						default:
						break;
					}
				}
				// Layout refresh is deferred to the event queue, after the component swaps above
				// are complete.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						invalidate();
						repaint();
					}
				});
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Copies the radio choice into the condition port's Boolean value, sets the port and
		 * reruns the tool; nothing happens when the tool has no Switch Condition port.
		 */
		private void setBooleanSwitchCondition() {
			try {
		  		PropertyReference propRef =  toolInstance_.getPropertyReferenceForPort("Switch Condition"); //$NON-NLS-1$  		
				if (propRef != null) {
					Port1 port = ((Port1) propRef.getProperty());
					VTBoolean vtBool = ((VTBoolean)(port.getValue()));			
					WTBoolean wtBool = (WTBoolean)(vtBool.getAsWTBase());
					if (booleanTrueRB_.isSelected()) {
						wtBool.setVal(true);
					} else {
						wtBool.setVal(false);
					}
					vtBool = new VTBoolean(wtBool);
					port.setValue(vtBool);
					toolInstance_.run();
					readToolOutputs();
				}			   				
			} catch (Exception e) {
				setupPanel_.displayErrorMessage(e.getMessage());
			}			
		}
		
		/**
		 * Variant used for case-port linking, which also disables the condition's link button.
		 */
		private void setLinkingState(boolean linking) {
			setLinkingState(linking, false);
		}
		
		/**
		 * Every editing control on the card is disabled while linking and enabled otherwise; the
		 * condition link button is left alone when the link panel started the change.
		 */
		private void setLinkingState(boolean linking, boolean linkPanelInitiated) {
			typeCombo_.setEnabled(!linking);
			if (!linkPanelInitiated)
				linkTypePanel_.getLinkButton().setEnabled(!linking);
			linkTypePanel_.getUnLinkButton().setEnabled(!linking);			
			booleanTrueRB_.setEnabled(!linking);
			booleanFalseRB_.setEnabled(!linking);			
			matchingCombo_.setEnabled(!linking);
			caseSensitivityCB_.setEnabled(!linking);
			executeCaseCB_.setEnabled(!linking);			
			addCaseButton_.setEnabled(!linking);
			conditionTextValue_.setEnabled(!linking);
			conditionIntValue_.setEnabled(!linking);
			conditionRealValue_.setEnabled(!linking);
			setMoveButtonEnabledState(linking);
		}
		
		/**
		 * Toggles a case-port link for the selected row. Starting records the port's name, value
		 * type, row and Port1 on the setup panel, marks the table as linking and fires
		 * notification 0 with the name and type; if a link is already in progress it is ended
		 * instead.
		 */
		void handleLink() {
			try {
				if (((SwitchSetupPanel) setupPanel_).isLinkingPort_) {
					quitPatchingPort(false);
				} else {	
					InputPort port = ((CaseTableModel) caseTable_.getModel()).getPort(caseTable_.getSelectedRow());
					setupPanel_.patchPropName_ = port.getName();
					setupPanel_.patchValueType_ = VDIValueType.getTypeFor(port.getDataType());
					((SwitchSetupPanel) setupPanel_).isLinkingPort_ = true;
					((SwitchSetupPanel) setupPanel_).linkingRow_ = caseTable_.getSelectedRow();
					caseTable_.setLinking(true);
					((SwitchSetupPanel) setupPanel_).portBeingLinked_ = port.getPort();
					setupNotifier_.fireNotification(0, setupPanel_,
							setupPanel_.patchPropName_, setupPanel_.patchValueType_);				
					setLinkingState(true);
				} 		
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.getMessage());
			}	
		}

		/**
		 * Ends a case-port link by clearing the flags and the linking row's mark; notification 1
		 * is fired only when cancelling is false.
		 */
		private void quitPatchingPort(boolean cancelling) {
			((SwitchSetupPanel) setupPanel_).isLinkingPort_ = false;
			caseTable_.setLinking(false);					
			int selectedRow = ((SwitchSetupPanel) setupPanel_).linkingRow_;
			if (selectedRow >= 0) {
				InputPort port = ((CaseTableModel) caseTable_.getModel()).getPort(selectedRow);
				port.setLinking(false);	
			}
			if (!cancelling) {				
				setupNotifier_.fireNotification(1, setupPanel_,
						setupPanel_.patchPropName_, setupPanel_.patchValueType_);
			}
			((SwitchSetupPanel) setupPanel_).portBeingLinked_ = null;												
			setLinkingState(false);					
		}

		/**
		 * Up is off on the first row; on the last row both are off, and down is off on the row
		 * above it. E.g. with 4 rows: row 0 has up off, row 1 both on, row 2 down off, row 3 both
		 * off. With no rows, the -1 selection equals rowCount-1 and both are off.
		 */
		public void setMoveButtonEnabledState(boolean linking) {
			int currRow = caseTable_.getSelectedRow();			
			moveUpButton_.setEnabled(!linking);
			moveDownButton_.setEnabled(!linking);			
			if (currRow == 0)				
				moveUpButton_.setEnabled(false);
			if (currRow == caseTable_.getRowCount()-1) {
				moveUpButton_.setEnabled(false);
				moveDownButton_.setEnabled(false);
			} else if (currRow == caseTable_.getRowCount()-2)
				moveDownButton_.setEnabled(false);
		}

		/**
		 * Intermediate events of a drag are ignored; the buttons update once the selection
		 * settles.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (e.getValueIsAdjusting())
			 return;
			setMoveButtonEnabledState(((SwitchSetupPanel)setupPanel_).isLinkingPort_ || ((SwitchSetupPanel)setupPanel_).isLinkingCondition_);			
		}
		
		protected void refreshTable(){
			try {				
				caseTable_.revalidate();
				caseTable_.repaint();
			} catch (Exception e) {
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

	}

	// setup chunk that also stores the ordinal of the info card
	public class ToolSetupChunk_ extends ToolSetupChunk {

		/**
		 * Ordinal of the info card; it stays 0 unless create reads one.
		 */
		protected int infoOrdinal_ = 0;

		/**
		 * Appends the info ordinal after a colon, e.g. a base string S with ordinal 2 becomes S:2.
		 */
		public String getChunkString() {
			String chunkString = super.getChunkString();
			Integer infoOrdinal = new Integer(infoOrdinal_);
			String customChunkString = (new StringBuilder(String.valueOf(chunkString))).append(":").append( //$NON-NLS-1$
					infoOrdinal.toString()).toString();
			return customChunkString;
		}

		/**
		 * Reads the appended ordinal back when the tokenizer still has a token and the version
		 * field is 1; otherwise the default 0 stays. A non-numeric token makes new Integer throw
		 * NumberFormatException.
		 */
		protected void create(String chunkString) {
			super.create(chunkString);			
			if (strTok_ != null) {				
				if (version_ == 1) {
					if (strTok_.hasMoreTokens()) {
						Integer setupOrdinal = new Integer(strTok_.nextToken()
								.trim());
						infoOrdinal_ = setupOrdinal.intValue();
					}
				}
			}
		}
		int getInfoOrdinal() {
			return infoOrdinal_;
		}
		
		void setInfoOrdinal(int setupOrdinal) {
			infoOrdinal_ = setupOrdinal;
		}
	}
	

/**
 * Table of cases under grouped headers. Its action methods change the tool's case ports, rerun the
 * tool and refresh the model; its own mouse listener methods are empty.
 */
class CaseTable extends JTable implements MouseListener, MouseMotionListener {

	SwitchSetupPanel owningSetupPanel_;
	private DeleteRowEditor deleteLinkButtonEditor_;
	private DeleteRowRenderer deleteLinkButtonRenderer_;
	private DeleteRowEditor deletePortButtonEditor_;
	private DeleteRowRenderer deletePortButtonRenderer_;
	private LinkRowEditor addLinkButtonEditor_;
	private LinkRowRenderer addLinkButtonRenderer_;
	private ValueRowEditor valueRowEditor_;
	private ValueRowEditor nameRowEditor_;
	/**
	 * True while a case-port link is in progress; the model's delete-port and value cells are not
	 * editable while it is set.
	 */
	private boolean isLinking_;
	/**
	 * Initial preferred widths of the name and value columns.
	 */
	private int NAME_COL_MIN_WIDTH = 70;
	private int VALUE_COL_MIN_WIDTH = 299;

	CaseTable(TableModel model, SwitchSetupPanel setupPanel) {
		super(model);
		owningSetupPanel_ = setupPanel;
		getTableHeader().setReorderingAllowed(false);
		if (!ToolSetupSupport.useSystemFont())
			getTableHeader().setFont(BaseSetupPanel.PLAIN_FONT);		
		// Single row selection (mode 0 is ListSelectionModel.SINGLE_SELECTION); the editors and
		// actions all work on one selected row.
		setCellSelectionEnabled(false);
		setRowSelectionAllowed(true);
		setSelectionMode(0);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setRowHeight(TABLE_ROW_HEIGHT);
		addMouseListener(this);
		addMouseMotionListener(this);

		ColumnGroup nameGroup = new ColumnGroup(Localizer
				.getString("Name_Column_Label")); //$NON-NLS-1$
		nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));		 //$NON-NLS-1$

		ColumnGroup linkGroup = new ColumnGroup(Localizer.getString("Link"));		 //$NON-NLS-1$
		
		ColumnGroup valueGroup = new ColumnGroup(Localizer
				.getString("Value_Column_Label")); //$NON-NLS-1$
		valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));		 //$NON-NLS-1$

		GroupableTableHeader header = (GroupableTableHeader) getTableHeader();		
		// Header action events with a null command trigger resizing; their IDs match the column
		// constants, so 0 or 1 fits the name column and 4 fits the value column.
		header.addActionEventListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
            	if(e.getActionCommand() == null)
					switch(e.getID()) {
					case 0:
					case 1:
						resizeNameColumn();	
						break;
					case 4:
						resizeValueColumn();	
						break;
					default:
						break;				
				}
			}
		});				
		
		// replace default editors
		deleteLinkButtonEditor_ = new DeleteRowEditor(this, true);
		deleteLinkButtonRenderer_ = new DeleteRowRenderer(true);
		deletePortButtonEditor_ = new DeleteRowEditor(this, false);
		deletePortButtonRenderer_ = new DeleteRowRenderer(false);
		addLinkButtonEditor_ = new LinkRowEditor(this);
		addLinkButtonRenderer_ = new LinkRowRenderer();
		valueRowEditor_ = new ValueRowEditor(this);
		nameRowEditor_ = new ValueRowEditor(this);

		TableColumnModel tcm = getColumnModel();
		// Each column gets its renderer, editor and group header renderer; header values are set
		// to null and the captions come from the groups' renderers.
		TableColumn column  = tcm.getColumn(DELETE_PORT_ICON_COL);
		column.setCellRenderer(deletePortButtonRenderer_);
		column.setCellEditor(deletePortButtonEditor_);
		column.setPreferredWidth(BUTTON_WIDTH);
		column.setHeaderRenderer(nameGroup.getHeaderRenderer());
		column.setResizable(false);
		column.setHeaderValue(null);
		column = tcm.getColumn(NAME_COL);
		column.setCellRenderer(new TextCellRenderer());
		column.setCellEditor(nameRowEditor_);
		column.setPreferredWidth(NAME_COL_MIN_WIDTH);
		column.setHeaderRenderer(nameGroup.getHeaderRenderer());		
		column.setHeaderValue(null);
		
		column = tcm.getColumn(DELETE_LINK_ICON_COL);
		column.setCellRenderer(deleteLinkButtonRenderer_);
		column.setCellEditor(deleteLinkButtonEditor_);
		if(!ToolSetupSupport.useSystemFont())
			column.setPreferredWidth(BUTTON_WIDTH);
		else
			column.setPreferredWidth(BUTTON_WIDTH+5);
		column.setHeaderRenderer(linkGroup.getHeaderRenderer());
		column.setHeaderValue(null);
		column.setResizable(false);
		column = tcm.getColumn(LINK_ICON_COL);
		column.setCellRenderer(addLinkButtonRenderer_);
		column.setCellEditor(addLinkButtonEditor_);
		if(!ToolSetupSupport.useSystemFont())
			column.setPreferredWidth(BUTTON_WIDTH);
		else
			column.setPreferredWidth(BUTTON_WIDTH+5);
		column.setHeaderRenderer(linkGroup.getHeaderRenderer());
		column.setHeaderValue(null);
		column.setResizable(false);
		
		column = tcm.getColumn(VALUE_COL);
		column.setCellRenderer(new TextCellRenderer());
		column.setCellEditor(valueRowEditor_);
		column.setPreferredWidth(VALUE_COL_MIN_WIDTH);
		column.setHeaderRenderer(valueGroup.getHeaderRenderer());
		column.setHeaderValue(null);		
		
		// Delete-port and name sit under the Name group, the two link-button columns under Link,
		// and value under Value.
		nameGroup.add(tcm.getColumn(DELETE_PORT_ICON_COL));
		nameGroup.add(tcm.getColumn(NAME_COL));
		linkGroup.add(tcm.getColumn(DELETE_LINK_ICON_COL));
		linkGroup.add(tcm.getColumn(LINK_ICON_COL));
		valueGroup.add(tcm.getColumn(VALUE_COL));

		header.addColumnGroup(nameGroup);
		header.addColumnGroup(linkGroup);
		header.addColumnGroup(valueGroup);		
		header.revalidate();
		
	}
	
	/**
	 * Fits the name column to the widest name plus 15 pixels, never below 10; e.g. names 40 and 62
	 * pixels wide give 77.
	 */
	void resizeNameColumn() {
		TableColumn nameColumn = getColumnModel().getColumn(NAME_COL);
		nameColumn.setPreferredWidth(10);
		FontMetrics fm = getFontMetrics(getFont());
		int currColWidth = 10;
		int size = getRowCount();
		for (int i=0; i<size; i++) {
			int valueWidth = 15;
			InputPort port = ((CaseTableModel) getModel()).getPort(i);
			String value = port.getName();
			if (value != null)
				valueWidth += fm.stringWidth(value);
			if (valueWidth > currColWidth) {
				nameColumn.setPreferredWidth(valueWidth);
				currColWidth = valueWidth;
			}
		}
		repaint();
	}
	
	/**
	 * Fits the value column to the widest display value, adding 35 when an unlinked Boolean row
	 * widens it; e.g. a 50-pixel Boolean value gives 85, and later rows must exceed 85 to widen it
	 * again.
	 */
	void resizeValueColumn() {
		TableColumn valueColumn = getColumnModel().getColumn(VALUE_COL);
		valueColumn.setPreferredWidth(10);
		FontMetrics fm = getFontMetrics(getFont());
		int currColWidth = 10;
		int valueWidth = fm.stringWidth(Localizer.getString("Value_Column_Label"))+ 10; //$NON-NLS-1$	
		int size = getRowCount();
		for (int i=0; i<size; i++) {
			InputPort port = ((CaseTableModel) getModel()).getPort(i);			
			String value = port.getDisplayValue();
			if (value != null)
				valueWidth = fm.stringWidth(value);
			if (valueWidth > currColWidth) {
				if ((port.getDataType().value() == 3)
					&& !port.isLinked()) {
					valueWidth += 35; // extra space for unlinked boolean values
				}
				valueColumn.setPreferredWidth(valueWidth);
				currColWidth = valueWidth;
			}
		}
		repaint();
	}

	/**
	 * JTable builds its header through this method, so the constructor's cast to
	 * GroupableTableHeader holds.
	 */
	protected JTableHeader createDefaultTableHeader() {
		return new GroupableTableHeader(columnModel);
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	/**
	 * Deletes the selected case unless the tool refuses. Open text edits are discarded, the port
	 * is demoted inside the clientRemovingPort(true/false) bracket, the row is dropped and the
	 * tool rerun, with the pass/fail refresh and repaint deferred to the event queue; any failure
	 * shows one generic delete message.
	 */
	void removePort() {
		boolean validDelete = true;
		if (!((SwitchTool) toolInstance_).canRemoveACase()) {
			validDelete = false;
		    owningSetupPanel_.displayErrorMessage(Localizer.getString("Switch_Setup_Invalid_Delete_Boolean_Case"));	 //$NON-NLS-1$
		}
		if (validDelete) {
			if (passFailPanel_.tableModel_.table_.nameRowEditor_.textEd_ != null) {
				passFailPanel_.tableModel_.table_.nameRowEditor_.cleanup();
			}
			if (passFailPanel_.tableModel_.table_.valueRowEditor_.textEd_ != null) {
				passFailPanel_.tableModel_.table_.valueRowEditor_.cleanup();
			}			
			int currRow = getSelectedRow();
			Port1 port = (((CaseTableModel) getModel()).getPort(currRow))
								.getPort();			
			try {
				SwitchTool tool = (SwitchTool)owningSetupPanel_.toolInstance_;
				tool.clientRemovingPort(true);
				port.demote();
				tool.clientRemovingPort(false);
				((CaseTableModel) getModel()).removePort(currRow);
				toolInstance_.run();				
				// Recomputed now because the row count changed.
				passFailPanel_.setMoveButtonEnabledState(((SwitchSetupPanel)setupPanel_).isLinkingPort_ || ((SwitchSetupPanel)setupPanel_).isLinkingCondition_);
				owningSetupPanel_.revalidate();
				owningSetupPanel_.repaint();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {		
						passFailPanel_.readToolOutputs();
						revalidate();
						repaint();
					}					
				});
			} catch (Exception e) {
				owningSetupPanel_.displayErrorMessage(Localizer.getString("Send_Msg_Setup_Delete_Input_Error")); //$NON-NLS-1$					
			}					
		}		
	}
	
	/**
	 * True when the failure message starts with either of two fixed prefixes; addCase uses it to
	 * stay silent about those failures.
	 */
	public boolean checkForUntrainedModel(Exception e) {
		boolean untrained = false;
		if (e.getMessage().startsWith("Tool must be trained before running") //$NON-NLS-1$
			|| e.getMessage().startsWith("The model has not been trained")) { //$NON-NLS-1$
			untrained = true;
		}		
		
		return untrained;
	}

	/**
	 * Adds a case through the tool, reruns it and selects the second-to-last row; e.g. with 5 rows
	 * after refresh, row 3 is selected. Run failures other than the two untrained-model messages
	 * are shown, and the refresh continues either way.
	 */
	void addCase() {
		try {
			if (passFailPanel_.tableModel_.table_.nameRowEditor_.textEd_ != null) {
				passFailPanel_.tableModel_.table_.nameRowEditor_.cleanup();
			}
			if (passFailPanel_.tableModel_.table_.valueRowEditor_.textEd_ != null) {
				passFailPanel_.tableModel_.table_.valueRowEditor_.cleanup();
			}
			getSelectionModel().clearSelection();		
			SwitchTool tool = (SwitchTool) owningSetupPanel_.toolInstance_;
			tool.addCase();			
			try {
				toolInstance_.run();
			} catch (Exception ex) {
				if (!checkForUntrainedModel(ex))
					setupPanel_.displayErrorMessage(ex.getMessage());
			}
			passFailPanel_.tableModel_.refresh((Tool1) toolInstance_);
			passFailPanel_.readToolOutputs();
			owningSetupPanel_.revalidate();
			owningSetupPanel_.repaint();
			int newRow = getRowCount() - 2;
			getSelectionModel().setSelectionInterval(newRow, newRow);
			revalidate();
			repaint();
			// Once pending events have run, any text editing still open in the name or value
			// column is cancelled.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (passFailPanel_.tableModel_.table_.nameRowEditor_.textEd_ != null) {
						passFailPanel_.tableModel_.table_.nameRowEditor_.cancelCellEditing();
					}										
					if (passFailPanel_.tableModel_.table_.valueRowEditor_.textEd_ != null) {
						passFailPanel_.tableModel_.table_.valueRowEditor_.cancelCellEditing();
					}
				}
			});	
		} catch (Exception e) {
			// On failure the first row is selected so the table keeps a selection.
			owningSetupPanel_.displayErrorMessage(Localizer.getString("Send_Msg_Setup_Add_Input_Error")); //$NON-NLS-1$			
			getSelectionModel().setSelectionInterval(0,0);			
		}		
	}
	
	/**
	 * Moves the selected case one row in the tool, found by its port name, and keeps it selected;
	 * e.g. row 2 moved down becomes row 3. setMoveButtonEnabledState keeps the buttons off where
	 * no move is allowed.
	 */
	void moveSelectedCase(boolean moveDown) {
		try {			
			int currRow = getSelectedRow();
			if (passFailPanel_.tableModel_.table_.nameRowEditor_.textEd_ != null)
				passFailPanel_.tableModel_.table_.nameRowEditor_.cleanup();
			if (passFailPanel_.tableModel_.table_.valueRowEditor_.textEd_ != null)
				passFailPanel_.tableModel_.table_.valueRowEditor_.cleanup();			
			int newRow = currRow - 1;						
			if (moveDown) {
				newRow = currRow + 1;
			}						
			InputPort inputport = (((CaseTableModel) getModel()).getPort(currRow));
			String propName = inputport.portName_;
			((SwitchTool) toolInstance_).moveCaseNode(propName, moveDown);
			// The runnable and ports are refreshed before the model, so refresh sees the new
			// order.
			toolInstance_.refreshRunnableAndPorts();
			passFailPanel_.tableModel_.refresh((Tool1) toolInstance_);
			passFailPanel_.caseTable_.setRowSelectionInterval(newRow, newRow);							
		} catch (Exception ex) {
			setupPanel_.displayErrorMessage(ex.getMessage());
		}		
		repaint();
	}

	/**
	 * Clears the selected case port's patch source, refreshes the rows and fires notification 2
	 * with the port name and data type.
	 */
	void removeLink() {	
		int currRow = getSelectedRow();	
		InputPort inputport = (((CaseTableModel) getModel()).getPort(currRow));
		try {		
			String propName = inputport.portName_;			
			Port1 port = inputport.getPort();							
			port.setPatchSource(null);
			toolInstance_.refreshRunnableAndPorts();
			passFailPanel_.tableModel_.refresh((Tool1) toolInstance_);
			setupNotifier_.fireNotification(2, 
					owningSetupPanel_.toolInstance_, propName, 
					inputport.getDataType());
		} catch (Exception ex) {
			setupPanel_.displayErrorMessage(ex.getMessage());
		}		
		repaint();
	}	
	
	boolean isLinking() {
		return isLinking_;
	}
	
	void setLinking(boolean isLinking) {
		isLinking_ = isLinking;
	}
}


/**
 * Row list built from the tool's case inputs; each InputPort keeps the Port1 behind its row.
 */
public class CaseTableModel extends AbstractTableModel {

	private CaseTable table_;
	private ArrayList<InputPort> ports_ = new ArrayList<InputPort>();

	/**
	 * Clears and rebuilds the rows from the switch tool's inputs, skipping the first four; nothing
	 * is added when the tool is not a switch or getInputs reports an error. A port that cannot be
	 * built, e.g. before the legal types are loaded, is left out silently.
	 */
	public void refresh(Tool1 toolInstance) {		
		ports_.clear();		
		PortDescription portDescriptions[] = new PortDescription[0];
		Tool tool = toolInstance.getVdcommActualTool();
		if (tool != null && tool instanceof vdcomm.SwitchTool) {
			vdcomm.SwitchTool switchTool = (vdcomm.SwitchTool) tool;
			ErrorTypeHolder eth = new ErrorTypeHolder();
			portDescriptions = switchTool.getInputs(eth);
			if (eth.value == ErrorType.kOk) {
				for (int i = 4; i < portDescriptions.length; i++) {
					DataType portType = portDescriptions[i].getType();					
					String portName = portDescriptions[i].getName();
					try {
						String value = "";
						Port1 port = null;
						PropertyReference propRef = toolInstance.getPropertyReferenceForPort(portName);
						if (propRef != null) {
							port = ((Port1) propRef.getProperty());
							// Rows show the port's summary value; a name with no property
							// reference gets an empty value and no Port1.
							value = port.getSummaryValue();							
						}						
						InputPort newPort = new InputPort(portName, table_.owningSetupPanel_.getLegalTypes(), portType, value);
						newPort.setPort(port);
						ports_.add(newPort);
					} catch (Exception e) {}	
			    }			
			}
		}
	}
	
	void setTable(CaseTable table) {
		table_ = table;
	}

	CaseTable getTable() {
		return table_;
	}

	/**
	 * Returns null for a row outside 0..size-1, e.g. -1 when nothing is selected.
	 */
	InputPort getPort(int row) {		
		if (ports_.size() > row && row >= 0)
			return ports_.get(row);
		return null;
	}
	
	/**
	 * Only the name and value columns carry data; the button columns get an empty string and draw
	 * from the port instead.
	 */
	public Object getValueAt(int row, int col) {
		Object value = null;
		switch (col) {
		case NAME_COL:
		    value = (ports_.get(row)).getName();
		    break;

		case VALUE_COL:
		    value = (ports_.get(row)).getValue();
		    break;

		default:
		    value = new String(""); //$NON-NLS-1$
		    break;
		}
		return value;
	}

	/**
	 * The last row's value and link cells are never editable, delete-port is blocked while
	 * linking, value is blocked while linking or linked, and names are always editable.
	 */
	public boolean isCellEditable(int row, int col) {
		boolean editable = false;
		boolean lastRow = (row == table_.getRowCount()-1);
		boolean boolSwitch = (passFailPanel_.typeCombo_.getSelectedIndex() == 0);
		switch (col) {
		case DELETE_LINK_ICON_COL:
	    	if (ports_.get(row).isLinked()
	    		&& !table_.isLinking()) {
				editable = true;	
			}	    	
		case LINK_ICON_COL: 
			if (!lastRow)
				editable = true;
			break;
		case DELETE_PORT_ICON_COL:
			if (!table_.isLinking())
				editable = true;
			break;	
		case NAME_COL:
			editable = true;			
			break;
		case VALUE_COL:
			if (!lastRow && !ports_.get(row).isLinked()
					&& !table_.isLinking())
				editable = true;			
			break;			
		default:
			break;
		}
		return editable;
	}

	public int getRowCount() {
		return ports_.size();
	}

	public int getColumnCount() {
		return 5;
	}
	
	void removePort(int index) {
		ports_.remove(index);		
	}

	void addPort(InputPort port) {
		ports_.add(port);		
	}
}

/**
 * Row record of the case table: the port's name, type, summary value and the Port1 it stands for,
 * plus link flags.
 */
public static class InputPort {

	Port1 port_;
	String portName_;
	VDIMutableValueType dataType_;
	Object value_;
	boolean isLinked_;
	boolean isLinking_;

	/**
	 * Finds dataType among the legal types and uses index 0 when it is absent, e.g. legal types
	 * Boolean and Integer with Real gives Boolean; legalDataTypes must be non-null and non-empty.
	 */
	public InputPort(String name, DataType[] legalDataTypes, 
			DataType dataType, String value)  {
		isLinked_ = false;
		isLinking_ = false;
		portName_ = name;
		int typeIndex = 0;
		for (int i=0; i < legalDataTypes.length; i++) {
			if (legalDataTypes[i].equals(dataType)) {
				typeIndex = i;
				break;
			}
		}
		dataType_ = new VDIMutableValueType(legalDataTypes[typeIndex], legalDataTypes);
		value_ = value;	
	}
	
	public InputPort(String name, DataType[] legalDataTypes, 
			int typeIndex, Object value)  {
		isLinked_ = false;
		isLinking_ = false;
		portName_ = name;
		dataType_ = new VDIMutableValueType(legalDataTypes[typeIndex], legalDataTypes);
		value_ = value;	
	}
	
	public void setPort(Port1 port) {
		port_ = port;
	}

	public Port1 getPort() {
		return port_;
	}
	
	public String getName() {
		return portName_;
	}

	public void setName(String name) {
		portName_ = name;
	}

	public DataType getDataType() {
		return dataType_.getDataType();
	}

	public Object getValue() {
		return value_;
	}
	
	/**
	 * Falls back to an integer 0 when there is no port or reading it fails.
	 */
	public VTBase getVTValue() {
		if (port_ != null) {
			VTBase vtValue = null;
			try {
				vtValue = port_.getValue();
			} catch (Exception e) {
				vtValue = new VTInteger(0);
			}
			return vtValue;
		}
		return new VTInteger(0);
	}

	/**
	 * Shows the stored summary, or for a patched port its current value with the source address in
	 * brackets; if reading fails the summary stays.
	 */
	public String getDisplayValue() {
		String value = value_.toString();
		
		if (port_ != null) {
			if (port_.isPatched()) {
				VTPortAddress portAddress = port_.getPatchSource();
				try {
					if (portAddress == null)
						value = port_.getValue().toString();
					else
						value = port_.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]";					
				} catch (Exception e) {
				}				
			}
		}
		return value;
	}	

	public void setValue(Object value) {
		value_ = value;
	}

	/**
	 * Reads the patch state from the port each time and caches it; without a port the cached value
	 * is returned.
	 */
	public boolean isLinked() {
		if (port_ != null) {
			isLinked_ = port_.isPatched();
		}
		return isLinked_;
	}

	public void removeLink() {
		isLinked_ = false;
	}

	public void setLinking(boolean linking) {
		isLinking_ = linking;
	}	
	
	public boolean isLinking() {
		return isLinking_;
	}
}



/**
 * Editor for the delete-port and delete-link columns. It picks a one-button panel per row and
 * forwards each editor call to a single ButtonPanelEditor created on first use.
 */
class DeleteRowEditor implements TableCellEditor {
	protected CaseTable table_;
    protected TableCellEditor editor_;
	protected int currRow_ = -1;	
	protected JButton removeLinkEd_ = new JButton();
	protected JButton blank_ = new JButton();
	protected AbstractButton valueEdButtons_[] = new AbstractButton[1];
    protected boolean deleteLink_;

	DeleteRowEditor(CaseTable table, boolean deleteLink) {
		// Keeps the button armed while it is still pressed, so a release after the pointer drifts
		// still fires the action.
		DefaultButtonModel modelUnlink = new DefaultButtonModel() {
			public void setArmed(boolean b) {
				boolean armed = b;
				if (!armed && isPressed())
					armed = true;
				super.setArmed(armed);								
			}
		};
        table_ = table;
        deleteLink_ = deleteLink;
        removeLinkEd_.setModel(modelUnlink);
    	Class clas = getClass();    	
    	ImageIcon removeIcon = new ImageIcon(clas.getResource("images/RemovePort.png")); //$NON-NLS-1$
    	removeLinkEd_.setIcon(removeIcon);
    	removeLinkEd_.setMargin(new Insets(0,0,0,0));    	
    	if (deleteLink_) {
    		removeLinkEd_.setName(REMOVE_LINK_BUTTON);
    		removeLinkEd_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Link_TT"));     //$NON-NLS-1$        		
    	} else {
    		removeLinkEd_.setName(REMOVE_PORT_BUTTON);
    		removeLinkEd_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Port_TT"));     //$NON-NLS-1$
    	}
    	removeLinkEd_.setBackground(TABLE_BACKGROUND_COLOR);
        blank_.setName(BLANK_BUTTON);
        blank_.setBackground(TABLE_BACKGROUND_COLOR);
        blank_.setContentAreaFilled(false);
        blank_.setOpaque(true);
        blank_.setBorder(new EmptyBorder(0,0,0,0));                       
    }

    /**
     * Relies on isCellEditable having created editor_ first; JTable checks the editor's
     * isCellEditable before it asks for the component.
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
                       boolean isSelected, int row, int column) {
    	return editor_.getTableCellEditorComponent(table, value, isSelected, 
    			row, column);
    }

    public Object getCellEditorValue() {
    	if (editor_ != null) {
    		return editor_.getCellEditorValue();
    	} else return null;
    }

    public boolean stopCellEditing() {
    	return editor_.stopCellEditing();
    }

    public void cancelCellEditing() {
    	editor_.cancelCellEditing();
    }

    /**
     * Rebuilds the panel for the target row on every check; mouse-moved events count as editable.
     */
    public boolean isCellEditable(EventObject anEvent) {
    	selectEditor(anEvent);

    	if (anEvent instanceof MouseEvent) {
            if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) 
                return true;
            return editor_.isCellEditable(anEvent);
        }
    	else 
    	   return editor_.isCellEditable(anEvent);
    }

    public void addCellEditorListener(CellEditorListener l) {
		editor_.addCellEditorListener(l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
    	editor_.removeCellEditorListener(l);
    }

    public boolean shouldSelectCell(EventObject anEvent) {
    	if (editor_ == null) {
			selectEditor((MouseEvent)anEvent);
	   }

    	return editor_.shouldSelectCell(anEvent);
    }

    /**
     * The row comes from the mouse point or, for other events, the selection anchor. Delete-link
     * shows the remove button only on linked rows; delete-port shows it on every row but the last.
     */
    protected void selectEditor(EventObject anEvent) {
	int row;

	if (anEvent instanceof MouseEvent) {
	    row = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
	} else {
	    row = table_.getSelectionModel().getAnchorSelectionIndex();
	}

	currRow_ = row;
    int numRows = table_.getRowCount();
    Vector buttonsEd = new Vector();     
    if (deleteLink_) {
        if (((CaseTableModel)table_.getModel()).getPort(row).isLinked()) {
        	buttonsEd.insertElementAt(removeLinkEd_, 0);
        } else {
        		buttonsEd.insertElementAt(blank_, 0);
        }
    } else {
        if (row == numRows-1) {
    		buttonsEd.insertElementAt(blank_, 0);
    	} else {
    		buttonsEd.insertElementAt(removeLinkEd_, 0);
    	}
    }
	// toArray fills the one-element array, since the vector always holds exactly one button.
	valueEdButtons_ = (AbstractButton[])buttonsEd.toArray(valueEdButtons_);
    ButtonPanelRenderer valueButtonEdPanel =
                                new ButtonPanelRenderer(valueEdButtons_, BUTTON_WIDTH);


	// Only one ButtonPanelEditor is kept; later rows swap in their panel so the listeners follow
	// the buttons.
	if (editor_ == null) {
	   editor_ = new ButtonPanelEditor(new JCheckBox(), valueButtonEdPanel, table_ );
	}
	else {
	   ((ButtonPanelEditor)editor_).replacePanel(valueButtonEdPanel);
    }

}
}



    /**
     * Fixed-size panel placing buttons in BUTTON_WIDTH slots from right to left; it is the
     * renderer component and also the editor component.
     */
    public class ButtonPanelRenderer extends JPanel implements TableCellRenderer {
	AbstractButton[] buttons_;


	public ButtonPanelRenderer(AbstractButton[] buttons, int width){
	  setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      int height = TABLE_ROW_HEIGHT;
      XYLayout layout = new XYLayout(width, height);
	  setLayout(layout);
      setSize(width, height);
      buttons_ = new AbstractButton[buttons.length];

      // The first button takes the rightmost slot; e.g. width 34 puts buttons at x=17 then x=0,
      // and width 17 puts the one button at x=0.
      int buttonPlace = (width / BUTTON_WIDTH) - 1;
      for (int i=0; i < buttons.length; i++) {
	     buttons_[i] = buttons[i];
		 buttons_[i].setFocusPainted(false);
	     add(buttons_[i], new XYConstraints((buttonPlace * BUTTON_WIDTH), 0, BUTTON_WIDTH, TABLE_ROW_HEIGHT));
 		 // The panel's tooltip ends up as the last button's tooltip.
 		 setToolTipText(buttons_[i].getToolTipText());
	     buttonPlace--;
      }
	  setOpaque(true);
	}

	/**
	 * Colours the blank and link buttons for the selection state and shows the link button pressed
	 * while its row is being linked; the final border is set by the look-and-feel check at the
	 * end.
	 */
	public Component getTableCellRendererComponent(JTable table,
	Object value,
	boolean isSelected,
	boolean hasFocus,
	int row, int column) {
		setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		if  (isSelected) {
			for (int i=0; i < buttons_.length; i++) {
				if (buttons_[i].getName().equals(BLANK_BUTTON)) {
					buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
					buttons_[i].setContentAreaFilled(false);
			        buttons_[i].setOpaque(true);
			        setBorder(BorderFactory.createCompoundBorder(
			            		BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
			            		BorderFactory.createEmptyBorder(0,0,0,0)));
				} else if (buttons_[i].getName().equals(LINK_PORT_BUTTON)) {
					InputPort port = ((CaseTableModel) table.getModel()).getPort(row);
				   	buttons_[i].setSelected(port.isLinking());
					buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);				
				}
			}			
		} else {
			for (int i=0; i < buttons_.length; i++) {
				if (buttons_[i].getName().equals(BLANK_BUTTON)) {
					buttons_[i].setBackground(TABLE_BACKGROUND_COLOR);
					buttons_[i].setContentAreaFilled(false);
			        buttons_[i].setOpaque(true);
			        setBorder(BorderFactory.createEmptyBorder(0,0,0,0));			        
			    } else if (buttons_[i].getName().equals(LINK_PORT_BUTTON)) {
					InputPort port = ((CaseTableModel) table.getModel()).getPort(row);
				   	buttons_[i].setSelected(port.isLinking());
				}
			}
			setBackground(TABLE_BACKGROUND_COLOR);
		}
		if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			setBorder(BorderFactory.createCompoundBorder(
            	BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
            	BorderFactory.createEmptyBorder(0,0,0,0)));
		} else {
			setBorder(BorderFactory.createEmptyBorder(0,0,0,0));			
		}

		return this;
	}

	AbstractButton[] getButtons() {
		return buttons_;
	}
}



/**
 * Cell editor around a button panel; a button's action runs the matching CaseTable action and ends
 * editing.
 */
class ButtonPanelEditor extends DefaultCellEditor
              implements ActionListener, MouseListener {
	private  ButtonPanelRenderer panel_;
	/**
	 * One flag per button, set in actionPerformed and cleared by getCellEditorValue.
	 */
	private boolean[] isPushed_;
	private CaseTable table_;
	private int lastRowSelected_;

	ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel, CaseTable table) {
		super(checkBox);
		panel_ = panel;
		table_ = table;
		// One click starts editing, so the first click reaches the button.
		super.setClickCountToStart(1);
		AbstractButton[] buttons = panel_.getButtons();
		isPushed_ = new boolean[buttons.length];
		for (int i=0; i < buttons.length; i++) {
			buttons[i].addActionListener(this);
			buttons[i].addMouseListener(this);
			isPushed_[i] = false;
		}

	}

	/**
	 * The same button objects are reused for each row's panel, so listeners are removed from the
	 * old panel first to keep one listener per button.
	 */
	void replacePanel(ButtonPanelRenderer panel) {
		AbstractButton[] buttons = panel_.getButtons();

		for (int i=0; i < buttons.length; i++) {
			buttons[i].removeActionListener(this);
			buttons[i].removeMouseListener(this);
		}
		panel_ = panel;
		buttons = panel_.getButtons();
		isPushed_ = new boolean[buttons.length];
		for (int i=0; i < buttons.length; i++) {
			buttons[i].addActionListener(this);
			buttons[i].addMouseListener(this);
			isPushed_[i] = false;
		}
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
	                         boolean isSelected, int row, int column) {

		// Remembered so mousePressed and actionPerformed can restore this row's selection.
		lastRowSelected_ = row;
		AbstractButton[] buttons = panel_.getButtons();

		if  (isSelected) {
			table.getSelectionModel().setSelectionInterval(row, row);
			for (int i=0; i < buttons.length; i++) {
				if (buttons[i].getName().equals(BLANK_BUTTON)) {
					buttons[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
					buttons[i].setContentAreaFilled(false);
			        buttons[i].setOpaque(true);
				}
			}
			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			    panel_.setBorder(BorderFactory.createCompoundBorder(
		        		BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
		            	BorderFactory.createEmptyBorder(0,0,0,0)));
			} else {
				panel_.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			}
			panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
		} else {
			for (int i=0; i < buttons.length; i++) {
				if (buttons[i].getName().equals(BLANK_BUTTON)) {
					buttons[i].setBackground(TABLE_BACKGROUND_COLOR);
					buttons[i].setContentAreaFilled(false);
			        buttons[i].setOpaque(true);
			    }
			}
			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				panel_.setBorder(BorderFactory.createCompoundBorder(
			        BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
		            BorderFactory.createEmptyBorder(0,0,0,0)));                	            	
			} else {
			    panel_.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));                	
			}
			panel_.setBackground(TABLE_BACKGROUND_COLOR);
		}

		return panel_;
	}


	/**
	 * Clears the pushed flags and returns the panel's last button, or null for an empty panel;
	 * setDataTypeProp clicks what this returns.
	 */
	public Object getCellEditorValue() {

		AbstractButton pushed = null;
		for (int i=0; i < isPushed_.length; i++) {
			isPushed_[i] = false;
		}
		if (isPushed_.length > 0)
			pushed = panel_.getButtons()[isPushed_.length-1];
		return pushed;


	}

	/**
	 * Buttons act when no link is in progress, or when a case-port link is running on this row and
	 * the button is not remove-link. If the selection was lost, the row that opened the editor is
	 * selected again.
	 */
	public void actionPerformed(ActionEvent e) {
		int selectedRow = table_.getSelectedRow();
		InputPort port = ((CaseTableModel) table_.getModel()).getPort(selectedRow);
		String buttonName = ((AbstractButton)e.getSource()).getName();
		if (!((SwitchSetupPanel)setupPanel_).isLinkingPort_ && !((SwitchSetupPanel)setupPanel_).isLinkingCondition_ || 
				((SwitchSetupPanel)setupPanel_).isLinkingPort_ && 
				((SwitchSetupPanel)setupPanel_).linkingRow_ == selectedRow &&
				!buttonName.equals(REMOVE_LINK_BUTTON)) {
			AbstractButton[] buttons = panel_.getButtons();
			for (int i=0; i < buttons.length; i++) {
				if (buttons[i].getName().equals(buttonName)) {
					isPushed_[i] = true;
				}
			}
			
			if (table_.getSelectedRow() == -1) {
				port = ((CaseTableModel) table_.getModel()).getPort(lastRowSelected_);
				table_.getSelectionModel().setSelectionInterval(lastRowSelected_, lastRowSelected_);						
			}
			
			if (buttonName.equals(REMOVE_PORT_BUTTON)) {
				table_.removePort();
			} else if (buttonName.equals(REMOVE_LINK_BUTTON)) {			
				table_.removeLink();
			} else if (buttonName.equals(LINK_PORT_BUTTON)) {
				// The link button toggles: a row already linking with its button pushed stops,
				// otherwise linking starts; handleLink then ends or begins the link by
				// isLinkingPort_.
				if (port.isLinking() && isPushed_[0]) {
					port.setLinking(false);	
					table_.setLinking(false);
				} else {
					port.setLinking(true);
					table_.setLinking(true);					
				}		
				passFailPanel_.handleLink();									
			}			
		}			
		// Editing ends after every click, whether or not a button acted.
		fireEditingStopped();
	}

	public boolean isCellEditable(EventObject anEvent) {
		if (anEvent instanceof MouseEvent) {
        if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
			return true;
		else
		   return super.isCellEditable(anEvent);
		}
		else
		  return super.isCellEditable(anEvent);
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Keeps the editor's row selected when a button inside it is pressed.
	 */
	public void mousePressed(MouseEvent e) {		 
		 table_.getSelectionModel().setSelectionInterval(lastRowSelected_, lastRowSelected_);
	}

	public void mouseReleased(MouseEvent e) {
		
		fireEditingStopped();

	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}

/**
 * Renders the delete-port and delete-link cells with the same button choice as DeleteRowEditor,
 * building a new ButtonPanelRenderer for each cell drawn.
 */
public class DeleteRowRenderer implements TableCellRenderer {
    protected JButton removeLink_ = new JButton();
    protected AbstractButton valueButtons_[] = new AbstractButton[1];
	protected JButton blank_ = new JButton();
	protected boolean deleteLink_;
    protected JComponent renderer_;

	public DeleteRowRenderer(boolean deleteLink) {
		deleteLink_ = deleteLink;
    	Class clas = getClass();    	
    	ImageIcon removeIcon = new ImageIcon(clas.getResource("images/RemovePort.png")); //$NON-NLS-1$
    	removeLink_.setIcon(removeIcon);
    	removeLink_.setBackground(TABLE_BACKGROUND_COLOR);
    	removeLink_.setMargin(new Insets(0,0,0,0));    	
    	if (deleteLink_) {
    		removeLink_.setName(REMOVE_LINK_BUTTON);    		
    	} else {
    		removeLink_.setName(REMOVE_PORT_BUTTON);    		
    	}
		blank_ = new JButton();
		blank_.setName(BLANK_BUTTON);
		blank_.setBackground(TABLE_BACKGROUND_COLOR);
		blank_.setContentAreaFilled(false);
		blank_.setOpaque(true);
		blank_.setBorder(new EmptyBorder(0,0,0,0));                       
	}


	public Component getTableCellRendererComponent(JTable table,
													Object value,
	 												boolean isSelected,
	 												boolean hasFocus,
	 												int row, int column) {
	    renderer_ = null;
	    CaseTableModel model = (CaseTableModel)table.getModel();
		InputPort port = model.getPort(row);

        int numRows = table.getRowCount();
        Vector buttons = new Vector();     
        if (deleteLink_) {
            if (port.isLinked()) {
        	    buttons.insertElementAt(removeLink_, 0);
            } else {
        		    buttons.insertElementAt(blank_, 0);
            }
        } else {
           if (row == numRows-1) {
    		    buttons.insertElementAt(blank_, 0);
    	    } else {
    		    buttons.insertElementAt(removeLink_, 0);
    	    }
        }
    	valueButtons_ = (AbstractButton[])buttons.toArray(valueButtons_);
        ButtonPanelRenderer valueButtonPanel = 
                new ButtonPanelRenderer(valueButtons_, BUTTON_WIDTH);

        renderer_ = (JComponent)valueButtonPanel.getTableCellRendererComponent(table,
                                       value, isSelected, hasFocus, row, column);
        return renderer_;
	}

}

/**
 * Editor for the link column; it always offers the link toggle, and the model's isCellEditable
 * keeps the last row out.
 */
class LinkRowEditor implements TableCellEditor {
	protected CaseTable table_;
    protected TableCellEditor editor_;
	protected int currRow_ = -1;	
	protected JToggleButton addLinkEd_ = new JToggleButton();
	protected AbstractButton linkEdButtons_[] = new AbstractButton[1];

	LinkRowEditor(CaseTable table) {
		// Same armed-while-pressed button model as in DeleteRowEditor.
		DefaultButtonModel modelLink = new DefaultButtonModel() {
			public void setArmed(boolean b) {
				boolean armed = b;
				if (!armed && isPressed())
					armed = true;
				super.setArmed(armed);								
			}
		};
        table_ = table;
        addLinkEd_.setModel(modelLink);
    	Class clas = getClass();    	
    	ImageIcon removeIcon = new ImageIcon(clas.getResource("images/Link.png")); //$NON-NLS-1$
    	addLinkEd_.setIcon(removeIcon);
    	addLinkEd_.setMargin(new Insets(0,0,0,0));    	
    	addLinkEd_.setName(LINK_PORT_BUTTON);
    	addLinkEd_.setBackground(TABLE_BACKGROUND_COLOR);
		addLinkEd_.setToolTipText(Localizer.getString("Switch_Setup_Add_Link_TT"));		 //$NON-NLS-1$
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                       boolean isSelected, int row, int column) {
    	return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    public Object getCellEditorValue() {
    	return editor_.getCellEditorValue();
    }

    public boolean stopCellEditing() {
    	return editor_.stopCellEditing();
    }

    public void cancelCellEditing() {
    	editor_.cancelCellEditing();
    }

    public boolean isCellEditable(EventObject anEvent) {
    	selectEditor(anEvent);

    	if (anEvent instanceof MouseEvent) {
            if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
                return true;
            return editor_.isCellEditable(anEvent);
        }
    	else 
    	   return editor_.isCellEditable(anEvent);
    }

    public void addCellEditorListener(CellEditorListener l) {
		editor_.addCellEditorListener(l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
    	editor_.removeCellEditorListener(l);
    }

    public boolean shouldSelectCell(EventObject anEvent) {
    	if (editor_ == null) {
			selectEditor((MouseEvent)anEvent);
	   }

    	return editor_.shouldSelectCell(anEvent);
    }

    protected void selectEditor(EventObject anEvent) {
	int row;

	if (anEvent instanceof MouseEvent) {
	    row = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
	} else {
	    row = table_.getSelectionModel().getAnchorSelectionIndex();
	}

	currRow_ = row;
    Vector buttonsEd = new Vector();     	
    buttonsEd.insertElementAt(addLinkEd_, 0);
	linkEdButtons_ = (AbstractButton[])buttonsEd.toArray(linkEdButtons_);
    ButtonPanelRenderer valueButtonEdPanel =
                                new ButtonPanelRenderer(linkEdButtons_, BUTTON_WIDTH);

	if (editor_ == null) {
	   editor_ = new ButtonPanelEditor(new JCheckBox(), valueButtonEdPanel, table_ );
	}
	else {
	   ((ButtonPanelEditor)editor_).replacePanel(valueButtonEdPanel);
    }

}
}

/**
 * Draws the link toggle on every row but the last, which gets a blank button.
 */
public class LinkRowRenderer implements TableCellRenderer {
    protected JToggleButton addLinkButton_ = new JToggleButton();
    protected AbstractButton linkButtons_[] = new AbstractButton[1];
	protected JButton blank_ = new JButton();

	public LinkRowRenderer() {
    	Class clas = getClass();    	
    	ImageIcon linkIcon = new ImageIcon(clas.getResource("images/Link.png")); //$NON-NLS-1$
    	addLinkButton_.setIcon(linkIcon);
    	addLinkButton_.setBackground(TABLE_BACKGROUND_COLOR);
    	addLinkButton_.setMargin(new Insets(0,0,0,0));    	
    	addLinkButton_.setName(LINK_PORT_BUTTON);    		
		blank_ = new JButton();
		blank_.setName(BLANK_BUTTON);
		blank_.setBackground(TABLE_BACKGROUND_COLOR);
		blank_.setContentAreaFilled(false);
		blank_.setOpaque(true);
		blank_.setBorder(new EmptyBorder(0,0,0,0));                       		
	}


	public Component getTableCellRendererComponent(JTable table,
													Object value,
	 												boolean isSelected,
	 												boolean hasFocus,
	 												int row, int column) {
	    Component renderer = null;
        int numRows = table.getRowCount();
        Vector buttons = new Vector();     
        if (row == numRows-1) {
    		buttons.insertElementAt(blank_, 0);
    	} else {
    		buttons.insertElementAt(addLinkButton_, 0);
    	}
	    linkButtons_ = (AbstractButton[])buttons.toArray(linkButtons_);
        ButtonPanelRenderer valueButtonPanel = 
                new ButtonPanelRenderer(linkButtons_, BUTTON_WIDTH);
        renderer = valueButtonPanel.getTableCellRendererComponent(table,
                                       value, isSelected, hasFocus, row, column);
        return renderer;        
	}	
}

/**
 * Draws name and value cells: linked ports use the linked colours and show their source address,
 * and unlinked Boolean values are drawn as a True/False combo.
 */
public class TextCellRenderer extends JPanel implements TableCellRenderer {

    private JLabel label_;
	private Vector options_;


	public TextCellRenderer() {
		setLayout(new BorderLayout());		
		label_ = new JLabel();
		label_.setHorizontalAlignment(JLabel.LEFT);		
		label_.setOpaque(true);
		if (!ToolSetupSupport.useSystemFont())
			label_.setFont(BaseSetupPanel.PLAIN_FONT);
		options_ = new Vector();
		options_.add(Localizer.getString("True")); //$NON-NLS-1$
		options_.add(Localizer.getString("False")); //$NON-NLS-1$	
    }

	public Component getTableCellRendererComponent(JTable table,
	 							        Object value,
	 	  								boolean isSelected,
	  								    boolean hasFocus,
	  								    int row, int column) {


        CaseTableModel model = (CaseTableModel)table.getModel();
	    Port1 port = (model.getPort(row)).getPort();

        // The same panel is returned for every cell, so its contents are cleared and added again
        // on each call.
        removeAll();
        label_.setBorder(new EmptyBorder(0,3,0,0));  
		label_.setText(""); //$NON-NLS-1$
		if  (isSelected) {			  
			label_.setBackground(TABLE_SEL_BACKGROUND_COLOR);

			label_.setForeground(TABLE_SEL_FOREGROUND_COLOR);
            setBorder(BorderFactory.createCompoundBorder(
            		BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
            		BorderFactory.createEmptyBorder(0,0,0,0)));
		} else {
		  setBorder(new EmptyBorder(0,0,0,0));
			label_.setBackground(TABLE_BACKGROUND_COLOR);
		    label_.setForeground(TABLE_FOREGROUND_COLOR);
		}

		switch (column) {
		    case NAME_COL:
		    	add(label_, BorderLayout.CENTER);
		    	label_.setText(value.toString());
		    	if (port != null) {
			    	if (port.isPatched()) {
			   		    if (isSelected) {
						    label_.setForeground(LINKED_SEL_TEXT_COLOR);
			   		    } else {
						    label_.setForeground(LINKED_TEXT_COLOR);
			   	        }
		    	    }
		    	}
		    	break;
		    case VALUE_COL:
		    	// With no Port1 behind the row, the value cell adds nothing and draws empty.
		    	if (port != null) {
			    	if (port.isPatched()) {
			   		    if (isSelected) {
						    label_.setForeground(LINKED_SEL_TEXT_COLOR);
			   		    } else {
						    label_.setForeground(LINKED_TEXT_COLOR);
			   	        }
				    	VTPortAddress portAddress = port.getPatchSource();
				   	    try {
				   	    	if (portAddress == null)
				   	    		label_.setText(port.getValue().toString());
				   	    	else
				   	    		label_.setText(port.getValue().toString() + " ["					 //$NON-NLS-1$
				   	    			+ portAddress.getLocalizedPortAddress() + "]"); //$NON-NLS-1$
				   	    } catch (Exception e) {				   	    	
							label_.setText(value.toString());					
				   	    }
			    		add(label_, BorderLayout.CENTER);
			    	} else {
			    	    boolean boolSwitch = (port.getType().getDataType() == DataType.kBoolean);
			    	    // The last row never gets a combo or a text value.
			    	    if (boolSwitch && row != table.getRowCount()-1) {
				    	   ComboBoxRenderer combo = new ComboBoxRenderer(options_);
				   	   	   try {
				   	   		  VTBoolean boolVal = (VTBoolean)port.getValue();
				   	   		  // Index 0 is True, matching the option order built in the
				   	   		  // constructor.
				   	   		  if (boolVal.getAsBoolean()) {
				   	   			  combo.setSelectedIndex(0);
				   	   		  } else {
				   	   			  combo.setSelectedIndex(1);
				   	   		  }
				   	   	   } catch (Exception e) {
							   // do nothing
						   }
				   		   add(combo, BorderLayout.CENTER);
				   		   setBorder(new EmptyBorder(0,0,0,0));
				   	    } else {
						    if (value != null && row != table.getRowCount()-1) {
						    	label_.setText(value.toString());
						    } else {
						    	label_.setText(""); //$NON-NLS-1$
						    }
			   		   		add(label_, BorderLayout.CENTER);
				   		}
			    	}
		    	}

		    	break;
		    default:
		    	break;
		}

		label_.setEnabled(true);
		return this;
	}
}

/**
 * Text editor for name and value cells. An edit reaches the tool when focus leaves the field or
 * when processLastEdit pushes it, and the shared flags keep it from being pushed twice.
 */
public class TextCellEditor extends DefaultCellEditor implements MouseListener {
    private JPanel panel_;
    private JTextField textField_;
    private CaseTable table_;
    private int currRow_;
    private int currCol_;
    private boolean refreshEnabled_;
    private int lastRowSelected_;
    private boolean errorDisplayed_;

    public TextCellEditor(CaseTable table) {
        super(new JTextField());
        panel_ = new JPanel();
        panel_.setLayout(new BorderLayout());
        panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
        panel_.setBorder(BorderFactory.createCompoundBorder(
            		BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
            		BorderFactory.createEmptyBorder(0,0,0,0)));               
        super.setClickCountToStart(1);

        textField_ = (JTextField)super.getComponent();
        textField_.setHorizontalAlignment(JTextField.LEFT);
        table_ = table;
        textField_.addFocusListener(new FocusListener_());
        textField_.addMouseListener(this);
        if (!ToolSetupSupport.useSystemFont())
        	textField_.setFont(BaseSetupPanel.PLAIN_FONT);
    }
    
    /**
     * Does nothing while processingLastEdit_ is already set; with updateEditing false it only
     * marks the edit as handled, which is how cleanup discards an edit.
     */
    void processLastEdit(boolean updateEditing) {
    	if (!processingLastEdit_) {
    		processingLastEdit_ = true;
    		if (updateEditing) {
    			updateEditing(currRow_, currCol_, textField_.getText());    	
    		}
        	processedLastEdit_ = true;
			processingLastEdit_ = false;    		    		
    	}
    }
    
    boolean haveProcessedLastEdit() {
        return processedLastEdit_;    	
    }
    
    /**
     * An unpushed edit is pushed before the editor is reused.
     */
    public void replaceTable(CaseTable table) {
    	if (!processedLastEdit_)
    		processLastEdit(true);
    	table_ = table;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                         boolean isSelected, int row, int column) {
   		// Refresh is off while the editor is set up, so updateEditing does nothing if focus
   		// changes meanwhile.
   		setRefreshEnabled(false);
        currRow_ = row;
        currCol_ = column;
        // A new edit counts as pending until it is pushed or discarded.
        processedLastEdit_ = false;

        lastRowSelected_ = row;
        
        CaseTableModel model = (CaseTableModel)table.getModel();
        Port1 port = (model.getPort(row)).getPort();
        
        panel_.removeAll();
        panel_.setBorder(new EmptyBorder(0,3,0,0));            
		panel_.setBackground(TABLE_BACKGROUND_COLOR);                               	
    	panel_.setForeground(TABLE_FOREGROUND_COLOR);
        switch (column) {
		    case NAME_COL:
		    	panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
		    	panel_.add(textField_, BorderLayout.CENTER);
		    	textField_.setText(value.toString());
		    	textField_.setBorder(new EmptyBorder(0,3,0,0));                               
		       	break;
		    case VALUE_COL:
		    	panel_.add(textField_, BorderLayout.CENTER);
		    	textField_.setMargin(new Insets(0,3,0,0));                               
		    	textField_.setText(value.toString());
		    	textField_.setBorder(new EmptyBorder(0,3,0,0));            		        	
		    	textField_.setEditable(true);
		    	textField_.setBackground(TABLE_EDIT_BACKGROUND_COLOR);
		    	textField_.setSelectionColor(TABLE_SEL_BACKGROUND_COLOR);
		    	textField_.setSelectedTextColor(TABLE_SEL_FOREGROUND_COLOR);
		    	textField_.setForeground(TABLE_FOREGROUND_COLOR);
		    	break;
        }

        if (isSelected) {
            panel_.setBorder(BorderFactory.createCompoundBorder(
            	BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
            	BorderFactory.createEmptyBorder(0,0,0,0)));
        } else {
        	panel_.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));        	
        }
   		setRefreshEnabled(true);        
        return panel_;
    }

    /**
     * Returns the panel, not the text; CaseTableModel does not override setValueAt, so edits reach
     * the tool only through updateEditing.
     */
    public Object getCellEditorValue() {
        return panel_;
    }
    
    public void setRefreshEnabled(boolean refreshEnabled) {
        refreshEnabled_ = refreshEnabled;
    }
    
    public boolean hasFocus() {
        return textField_.hasFocus();
    }
    public boolean isEditable() {
        return textField_.isEditable();
    }
    /**
     * Focuses the field and selects all its text; used after a rejected rename.
     */
    public void requestFocus() {
        textField_.requestFocus();
        textField_.setCaretPosition(0);
        textField_.setSelectionStart(0);
        textField_.setSelectionEnd(textField_.getText().length());
    }
    
    /**
     * Remembers the text on focus gain; on focus loss it returns early when the text is unchanged
     * and already handled, or while an error message is being shown, and otherwise pushes the
     * text.
     */
    private class FocusListener_ implements FocusListener {
    	String text_;
        public void focusGained(FocusEvent evt) {    	
        	text_ = textField_.getText();
        }
        public void focusLost(FocusEvent evt) {
        	String text = textField_.getText();
        	if (text.equals(text_) && processedLastEdit_ || errorDisplayed_)
        		return;
        	updateEditing(currRow_, currCol_, text);       
        }
    }
    
    /**
     * Pushes newText to the tool for the cell being edited; nothing happens while refresh is off
     * or when currRow is past the model's rows.
     */
    private void updateEditing(int currRow, int currCol, String newText) {
    	if (refreshEnabled_) {    	
    		CaseTableModel model = (CaseTableModel)table_.getModel();	    	
			if (model.getRowCount() > currRow) { // otherwise just removed a port
	    		Port1 port = (model.getPort(currRow)).getPort();
		    	String prevPortName = port.getLocalizedName();
	    	    if (currCol == NAME_COL) {
		    	    // Renames only when the text differs from the port's localized name; a
		    	    // rejected name restores the old text and refocuses.
		    	    if (!prevPortName.equals(newText)) {
			    	    try {		    												
							((SwitchTool)toolInstance_).renameCaseNode(prevPortName, newText);							
							passFailPanel_.tableModel_.refresh((Tool1) toolInstance_);	
			    	    } catch (Exception e) {								
						    textField_.setText(prevPortName);
						    setupPanel_.displayErrorMessage(e.getMessage() + ": \"" + newText + "\""); //$NON-NLS-1$
						    requestFocus();
			    	    }
		    	    }
	    	    } else if (currCol == VALUE_COL) {
		    	    try {
			    	    VDIValueType type = port.getType();
			    	    VTBase vtBase = null;
			    	    switch(type.getDataType().value()) { 
			    	    	case 3: // boolean
				        	    vtBase = port.getValue(); 
			    	    		  
				        	 	WTBoolean wtBool = (WTBoolean)(vtBase.getAsWTBase());				        	                         
	                            // Only the localized True or the word true gives true; e.g.
	                            // entering yes stores false.
	                            if (newText.equals(Localizer.getString("True"))
	                            		|| newText.equals(Localizer.getString("true"))) { //$NON-NLS-1$ //$NON-NLS-2$
	                                wtBool.setVal(true);								
				        	    } else {
				        	   	    wtBool.setVal(false);
		        		 	    }		        		
                                VTBoolean vtBool = new VTBoolean(wtBool);
                                port.setValue(vtBool, true);
                                passFailPanel_.tableModel_.refresh((Tool1) toolInstance_);
								break;
					    	case 22: // range
					    		VTRange1D newVTRange = new VTRange1D();
					    		newVTRange.set(newText);
					    		port.setValue(newVTRange, true);					            
					            passFailPanel_.tableModel_.refresh((Tool1) toolInstance_);
					            break;
					        case 30: // string
					        	vtBase = port.getValue(); 
					        	WTString wtString = (WTString)(vtBase.getAsWTBase());
				        	    wtString.setStr(newText);
				        	    VTString vtString = new VTString(wtString);
				        	    port.setValue(vtString, true);
								passFailPanel_.tableModel_.refresh((Tool1) toolInstance_);
								break;
				    	    // Other types, integer and real among them, leave the port unchanged,
				    	    // but the tool still runs below.
				    	    default:
				    	    	break;
			    	    }
		    		    toolInstance_.run();
					    passFailPanel_.readToolOutputs();						
	    	    	} catch (Exception e) {
	    	    		// errorDisplayed_ is set only while the message is shown, so a focus loss
	    	    		// during it returns early instead of retrying the edit.
	    	    		processedLastEdit_ = true;
	    	    		errorDisplayed_ = true;
	    	    		setupPanel_.displayErrorMessage(Localizer.getString("Tool_Setup_Value_Entry_Error"));  //$NON-NLS-1$
	    	    		errorDisplayed_ = false;
	    	    	}				    	    	
	    	    }
	    	}
        }
    }

    /**
     * Keeps the edited row selected when the text field is pressed.
     */
    public void mousePressed(MouseEvent e) {
    	table_.getSelectionModel().setSelectionInterval(lastRowSelected_, lastRowSelected_);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}

/**
 * Editor for the name and value columns that picks, per event, a Boolean combo editor or the
 * shared text editor and forwards calls to it.
 */
public class ValueRowEditor implements TableCellEditor{

    protected TableCellEditor editor_;
	protected CaseTable table_;
	protected int currRow_;
	protected int currCol_;
    protected TextCellEditor textEd_;
	protected JComboBox combo_;

	public ValueRowEditor(CaseTable table) {
		table_ = table;
		currRow_ = -1;
		// One combo is shared; its listener writes to the port of currRow_, the row last chosen by
		// selectEditor, then refreshes, reruns and re-reads pass/fail.
		combo_ = SwitchSetup.this.getValueComboBox();
		combo_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Object source = event.getSource();
				if (source instanceof JComboBox) {
				    JComboBox comboBox = (JComboBox) source;
				    CaseTableModel model = (CaseTableModel) table_.getModel();
				    Port1 port = (model.getPort(currRow_)).getPort();
			   	   	try {
			   	   		VTBoolean boolVal = (VTBoolean) port.getValue();
			   	   		if (comboBox.getSelectedIndex() == 0) {
			   	   			boolVal.set(true);
			   	   		} else {
			   	   			boolVal.set(false);
			   	   		}
			   	   		port.setValue(boolVal);
			   	   		passFailPanel_.tableModel_.refresh((Tool1) toolInstance_);
			   	   		table_.revalidate();
				        table_.repaint();
				        toolInstance_.run();
				        passFailPanel_.readToolOutputs();
			   	   	} catch (Exception e) {
			   	    		setupPanel_.displayErrorMessage(e.getMessage());
			   	   	}				    
				}
			}
		});
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                       boolean isSelected, int row, int column) {
    	return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    public Object getCellEditorValue() {
    	if (editor_ != null) {
    		return editor_.getCellEditorValue();
    	} else return null;
    }

    public boolean stopCellEditing() {
    	if (editor_ != null) {
    		return editor_.stopCellEditing();
    	} 
    	return false;
    }

    public void cancelCellEditing() {
    	if (editor_ != null) {
    	    editor_.cancelCellEditing();
    	} 
    }
    
    /**
     * With checkUpdates true, an edit already handled is not pushed again; with false the text
     * editor only marks its edit as handled.
     */
    public void processLastEdit(boolean checkUpdates) {        
    	if (editor_ instanceof TextCellEditor) {
    		TextCellEditor tce = ((TextCellEditor)editor_);
    		if (checkUpdates) {
     		    if (!tce.haveProcessedLastEdit())
    			    tce.processLastEdit(checkUpdates);
    		} else
    			tce.processLastEdit(checkUpdates);
    	}
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
    	if (editor_ instanceof TextCellEditor) {
    		((TextCellEditor)editor_).setRefreshEnabled(refreshEnabled);    		
    	}
    }
    
    /**
     * Chooses the editor first, accepts mouse-moved events, and refuses every edit while a case
     * port or the condition is being linked.
     */
    public boolean isCellEditable(EventObject anEvent) {
    	selectEditor(anEvent);
		if (anEvent != null && anEvent instanceof MouseEvent) {
			if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
		    	 return true;
		}
    	if (((SwitchSetupPanel)setupPanel_).isLinkingPort_ || ((SwitchSetupPanel)setupPanel_).isLinkingCondition_)
    		return false;
       	return editor_.isCellEditable(anEvent);
    }

    public void addCellEditorListener(CellEditorListener l) {
		editor_.addCellEditorListener(l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
    	editor_.removeCellEditorListener(l);
    }

    public boolean shouldSelectCell(EventObject anEvent) {
    	if (editor_ == null) {
			selectEditor(anEvent);
	   }
    	return editor_.shouldSelectCell(anEvent);
    }

    /**
     * Row and column come from the mouse, or from the selection anchor with the name column for
     * other events. A Boolean port's value cell gets a new combo editor set to its value; any
     * other cell gets the text editor, and an exception leaves the previous editor in place.
     */
    protected void selectEditor(EventObject anEvent) {
	    try {
			if (anEvent instanceof MouseEvent) {
			    currRow_ = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
			    currCol_ = table_.columnAtPoint(((MouseEvent)anEvent).getPoint()); 
			} else {
			    currRow_ = table_.getSelectionModel().getAnchorSelectionIndex();
			    currCol_ = NAME_COL;
			}
			boolean useComboBox = false;
			if (currCol_ == VALUE_COL) {    
			  CaseTableModel model = (CaseTableModel)table_.getModel();
	   	      Port1 port = (model.getPort(currRow_)).getPort();
	    	  VDIValueType type = port.getType();
	    	  if (type.getDataType() == DataType.kBoolean) {
	    		  editor_ = new ComboBoxEditor(combo_, table_);
        	   	   try {
	      	   	      VTBoolean boolVal = (VTBoolean)port.getValue();
	      	   		  if (boolVal.getAsBoolean()) {
	      	   			combo_.setSelectedIndex(0);
	      	   		  } else {
	      	   			combo_.setSelectedIndex(1);
	      	   		  }
	      	   	   } catch (Exception e) {
	      	    		setupPanel_.displayErrorMessage(e.getMessage()); 
	      	   	   }
	      	   	   useComboBox = true;
	      	   }	    	  
			}
			if (!useComboBox) {
				if (textEd_ == null) {
				    // Reusing the text editor pushes any edit it still holds before it serves the
				    // new cell.
				    textEd_ = new TextCellEditor(table_);
				} else {
					textEd_.replaceTable(table_);
				}
				editor_ = textEd_;
			}			
	    } catch (Exception e) { }
    }
    
    /**
     * Discards the pending text edit and cancels editing; it dereferences textEd_, so callers
     * check that it is non-null first.
     */
    public void cleanup() {
    	textEd_.processLastEdit(false);        
    	cancelCellEditing();
	    processingLastEdit_ = false;
	    processedLastEdit_ = true;
    }
}

/**
 * Combo editor for Boolean value cells that opens on one click and draws without a border.
 */
class ComboBoxEditor extends DefaultCellEditor {
	public ComboBoxEditor(JComboBox combo, CaseTable table) {
		super(combo);		
    	super.setClickCountToStart(1);
    }

    public Component getTableCellEditorComponent(JTable table,
    		Object value, boolean isSelected, int row, int column) {
        JComboBox editor = (JComboBox) super.getTableCellEditorComponent(
            table, value, isSelected, row, column);
        editor.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        return editor;
    }
}


/**
 * Combo shown in unlinked Boolean value cells; TextCellRenderer sets its index directly rather
 * than calling getTableCellRendererComponent.
 */
public static class ComboBoxRenderer extends JComboBox implements TableCellRenderer {
	
	public ComboBoxRenderer(Vector options) {
		super(options);
		if (!ToolSetupSupport.useSystemFont())
			setFont(BaseSetupPanel.PLAIN_FONT);
    }

    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {     	                       
        setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        // Selects the option whose text equals the cell value.
        getModel().setSelectedItem(value.toString());
        return this;
    }
}

}
