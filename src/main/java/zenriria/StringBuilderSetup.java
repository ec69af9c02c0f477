/*
 * Builds the setup cards of a string builder tool: General, Inputs (an input-port table plus a
 * format editor for the selected port), Format (fixed text, terminator and input delimiter) and
 * Display. The outer class keeps the tool and its legal data types, restores and saves the top
 * card through a ToolSetupChunk, and passes patch-mode events to StringBuilderSetupPanel. User
 * edits write to the tool and then call runAndUpdate, which reruns the tool unless disableToolRun_
 * is set and refreshes outputs, pass/fail labels and table rows. Choosing a row loads that port's
 * format string into a type-specific panel, whose later edits rebuild and store it.
 */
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;
import com.borland.jbcl.layout.VerticalFlowLayout;
import java.awt.FlowLayout;
import javax.swing.ImageIcon;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import framework.PropertyReference;
import java.util.ArrayList;
import java.util.Iterator;
import javax.swing.ButtonGroup;
import javax.swing.table.AbstractTableModel;
import vdcomm.PortDescription;
import vdcomm.Tool;
import vdi.VDIMutableValueType;
import vdi.VTPortAddress;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import common.ConsoleUtils;
import java.awt.ComponentOrientation;
import java.util.Vector;
import javax.swing.DefaultButtonModel;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import vdi.VTBoolean;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTPoint;
import vdi.VTReal;
import vdi.VTRectangle;
import vdi.VTString;
import common.CharEntryDialog;
import vdcomm.WTString;

/**
 * Base tool setup for a string builder tool. The nested panels translate between a per-port format
 * string on stringBuilderToolInstance_ and the setup controls, in both directions.
 *
 * StringBuilderSetup creates the setup panel for a StringBuilderTool object.
 */
@SuppressWarnings("nls")

public class StringBuilderSetup extends BaseToolSetup {

	/* instance variables */
	/** The tool instance being set up */
	protected StringBuilderTool stringBuilderToolInstance_;

	/* inputs page instance variables */
	private int linkingRow_ = -1;
	/**
	 * Data types the tool accepts for its input ports. It is read from the tool each time a
	 * non-null tool is set, and createInputPorts passes it to every InputPort so the type combo
	 * offers only these types. It stays null until a tool is given, so a tool must be in place
	 * before the table is filled.
	 */
	DataType[] legalTypes_;	

	/** Standard height for all rows of the input table */
	protected int tableRowHeight_ = 18;

	/**
	 * Preferred height of the Inputs panel that wraps the port table; createInputsPanel uses it in
	 * both font modes, so changing it changes how many rows show before the table scrolls.
	 */
	static int TABLE_HEIGHT_FULL = 110;

	/**
	 * Column indices of the input table. They match the six columns InputPortTableModel reports
	 * and the column setup in InputPortTable, while the model's getValueAt and isCellEditable
	 * switch on the same literal numbers, so every place must change together if a column moves.
	 */
	static final int DELETE_PORT_ICON_COL = 0;
	static final int NAME_COL = 1;
	static final int TYPE_COL = 2;
	static final int DELETE_LINK_ICON_COL = 3;
	static final int LINK_ICON_COL = 4;
	static final int VALUE_COL = 5;
	//the button column for Delete port
	static String REMOVE_PORT_BUTTON = "RemovePortButton";
	/**
	 * Names given to the cell buttons. ButtonPanelEditor compares a pressed button's name with
	 * these strings to decide whether to remove the port, remove its link or start linking, and
	 * the renderers use them to decide how each button is painted.
	 */
	static String REMOVE_LINK_BUTTON = "RemoveLinkButton";
	static String LINK_PORT_BUTTON = "LinkPortButton";
	/** Width of the button columns in the table rows */
	static int BUTTON_WIDTH = 17;
	//border colors
	static Color TABLE_FOREGROUND_COLOR = Color.BLACK;
	/**
	 * Colors shared by the cell renderers and editors. The selected background also fills blank
	 * placeholder buttons, so a selected row looks continuous across its button cells.
	 */
	static Color TABLE_EDIT_BACKGROUND_COLOR = Color.WHITE;
	static Color TABLE_BACKGROUND_COLOR = Color.WHITE;
	static Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
	static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
	/**
	 * Grid color follows the look and feel's "control" color from UIManager, read once when the
	 * class is loaded rather than each time a table is drawn.
	 */
	static Color TABLE_GRID_COLOR = UIManager.getColor("control");
	/** Darkish blue for cell focus borders */
	static Color TABLE_SEL_BORDER_COLOR = new Color(63, 63, 127);
	
	/**
	 * Text colors for the name and value cells of a port whose value comes from a link: the light
	 * one is used on a selected row, the darker one on an unselected row.
	 */
	static Color LINKED_SEL_TEXT_COLOR = new Color(223, 223, 255);
	static Color LINKED_TEXT_COLOR = new Color(95, 95, 191);
	/**
	 * Name of the placeholder button shown in the remove-link column when a port has no link. The
	 * button panels paint it in the row's background color instead of drawing it as a button.
	 */
	static String BLANK_BUTTON = "BlankButton";

	//	 general image panel
	class GeneralPanel extends BaseGeneralPane implements iToolSetupCard {

		/**
		 * Delegates wholly to BaseGeneralPane with the shared image panel and a false flag; this
		 * card adds no behavior of its own.
		 */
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
		// The base class is built first; the typed field is assigned right after, so the
		// string-builder-specific calls below can use it without a cast.
		super(tool, setupNotifier);
		stringBuilderToolInstance_ = tool;
		// legalTypes_ is only refreshed for a non-null tool, so building the setup with a null
		// tool leaves it null until setToolInstance supplies one.
		if (stringBuilderToolInstance_ != null)
			legalTypes_ = stringBuilderToolInstance_.getLegalDataTypes();		

		// create the top-level panels
		infoPanel_ = new InfoPanel(tool, setupNotifier,
				"String_Builder_Setup_Information", null,
		"String_Builder_Setup_Info_Note_Text", null);
		// Created last because the panel's constructor reads stringBuilderToolInstance_ to bind
		// its image panel, pass/fail labels and output text areas.
		setupPanel_ = new StringBuilderSetupPanel(setupNotifier);
	}//end constructor

	/**
	 * Sets the tool instance
	 */
	protected void setToolInstance(Runnable1 toolInstance) {
		// The typed field is updated before the base class propagates the new tool, so anything
		// that reads it during that propagation already sees the new tool; a tool of another type
		// fails the cast.
		stringBuilderToolInstance_ = (StringBuilderTool) toolInstance;
		super.setToolInstance(toolInstance);
		// Legal types belong to each tool, so they are reread; a null tool keeps the previous
		// list.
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
		// Adds the output that carries the built string after the boolean "Passed" output; the
		// name matches the port that the setup panel's output text area is bound to, "Output
		// String".
		toolOutput.addPort("Output String", DataType.kString, false);


		// Marks the output set as having a success port; the "Passed" boolean added above is also
		// the port both PassFailLabel instances watch.
		toolOutput.setHasSuccessPort(true);
		return toolOutput;
	}//end getToolOutput


	/**
	 * Reads the setup chunk from the tool and selects the stored setup card
	 * before the setup is displayed.
	 */
	void enterToolSetup() {
		// A fresh chunk on each entry: readToolSetupChunk fills it from the tool, and
		// exitToolSetup writes this same object back, so entry must happen before exit.
		toolSetupChunk_ = new ToolSetupChunk();
		stringBuilderToolInstance_.readToolSetupChunk(toolSetupChunk_);
		((StringBuilderSetupPanel) setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		// The stored card ordinal has been applied to the card panel just above, so the base class
		// shows the setup with the previously chosen card on top.
		super.enterToolSetup();
	}//end enterToolSetup

	/**
	 * Stores the selected setup card in the setup chunk and writes the chunk
	 * back to the tool.
	 */
	void exitToolSetup() {
		// The base class finishes its own exit first, then whichever card is on top now is
		// recorded in the chunk read at entry and written back to the tool.
		super.exitToolSetup();
		toolSetupChunk_.setSetupOrdinal(((StringBuilderSetupPanel) setupPanel_).getSetupOrdinal());
		stringBuilderToolInstance_.writeToolSetupChunk(toolSetupChunk_);
	}//end exitToolSetup

	/*
	 * This method is designed to be called by event sources that want this setup object
	 * to take some action on their behalf.
	 */
	public void eventOccurred(SetupEvent event) {
		// The setup panel is always the StringBuilderSetupPanel built in the constructor, so the
		// cast holds.
		StringBuilderSetupPanel setupPanel = (StringBuilderSetupPanel) setupPanel_;
		// Only the event types handled below trigger panel work; every event, handled or not, is
		// passed on to the base class afterwards.
		switch (event.getType()) {
		case 0: // entering patch mode
			setupPanel.enterPatchMode();
			break;
		case 1: // exiting patch mode
			// Leaving patch mode ends any pending link, so no row stays marked as the one whose
			// editors remain active while linking.
			linkingRow_ = -1;
			setupPanel.exitPatchMode();
			break;
		// For this event type a link in progress is finished as cancelled, which skips the
		// exit-patch notification, and the linking row is cleared.
		case 16:
			if (setupPanel.isLinkingPort_)
				setupPanel.finishLinkingPort(true);
			linkingRow_ = -1;
			break;
		default:
			break;
		}
		// The base class sees every event after this panel has reacted to it.
		super.eventOccurred(event);
	}//end eventOccurred


	/////////////////////////////////////////////////////////////////////////  
	//           stringBuilder Setup Panel.                                        //
	/////////////////////////////////////////////////////////////////////////
	/**
	 * Internal class to support edit/delete Input Ports.
	 */
	class StringBuilderSetupPanel extends BaseSetupPanel {
		/* instance variables */
		private boolean displaySetupInitialized_;
		/**
		 * While true, runAndUpdate refreshes the display without running the tool. It is set
		 * around programmatic updates such as card entry, row selection and panel exit, and must
		 * be reset to false afterwards or edits would stop rerunning the tool.
		 */
		private boolean disableToolRun_;
		private GeneralPanel generalPanel_;
		private PassFailLabel dynamicPassFailStatus_
		, staticPassFailStatus_;
		private DynamicInputsPanel dynamicInputsPanel_;
		private StaticInputsPanel staticInputsPanel_;
		private DisplayPanel displayPanel_;
		/**
		 * These output panels are shared by the Inputs and Format cards. A Swing component can
		 * only have one parent, so each card re-adds them in enterCardPanel to take them back.
		 */
		private JPanel outputPanel_, outputHeaderPanel_;
		/**
		 * Text areas bound to the tool's "Output String" and "Output Header String" ports; update
		 * refreshes them and puts their character counts into the panel titles.
		 */
		private PatchableExtendedStringTextArea outputString_, outputHeaderString_;
		/** The panel used for displaying the format configuration panel. */
		private FormatConfigPanel formatConfigPanel_;

		/* Input page instance variables */
		InputPortTable inputPortTable_;
		/**
		 * Model behind inputPortTable_; both are created in createInputsPanel, and
		 * createInputPorts rebuilds its rows from the tool.
		 */
		InputPortTableModel inputPortTableModel_;

        /**
         * Editor for datatype dropdown.
         */
        private class TypeComboBoxEditor extends DefaultCellEditor {

            /**
             * One click starts editing so the drop-down responds to the first click rather than a
             * double click.
             */
            TypeComboBoxEditor(JComboBox combo) {
                super(combo);
                setClickCountToStart(1);
            }

            /**
             * Accepts every event; TypeRowEditor has already built a combo for the right row
             * before it asks.
             */
            public boolean isCellEditable(EventObject anEvent) {
                return true;
            }

            public Component getTableCellEditorComponent(JTable table, Object value,
                                                         boolean isSelected, int row, int column) {
                JComboBox editor =
                    (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row,
                                                                 column);
                // A selected cell gets a one-pixel focus border around the combo; an unselected
                // one gets no border at all.
                if (isSelected) {
                    editor.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,
                                                                                                       1),
                                                                        BorderFactory.createEmptyBorder(0,
                                                                                                        0,
                                                                                                        0,
                                                                                                        0)));
                } else {
                    editor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                }
                return editor;
            }


        }

        /**
         * Works with TypeComboBoxEditor to edit "type" column
         */
        private class TypeRowEditor implements TableCellEditor, ActionListener {
            /**
             * Combo editor for the row chosen by the latest selectEditor call. It is null until
             * the first event reaches isCellEditable or shouldSelectCell, which is why most
             * delegating methods check for null.
             */
            private TableCellEditor editor_;

            private InputPortTable table_;
            /**
             * Row whose port the current combo edits; actionPerformed writes the chosen type to
             * this row's port.
             */
            private int currRow_;
            private DefaultCellEditor defaultEd_;

            TypeRowEditor(InputPortTable table) {
                table_ = table;
                currRow_ = -1;
                defaultEd_ = new DefaultCellEditor(new JTextField());
                defaultEd_.setClickCountToStart(1);
            }


            /**
             * Delegates to the combo editor built for the current row, or returns null before any
             * editor has been built.
             */
            public Component getTableCellEditorComponent(JTable table, Object value,
                                                         boolean isSelected, int row, int column) {
                return (null != editor_) ?
                    editor_.getTableCellEditorComponent(table, value, isSelected, row,
                                                        column) : null;
            }


            public Object getCellEditorValue() {
                return (null != editor_) ? editor_.getCellEditorValue() : null;
            }


            /**
             * With no editor there is nothing to stop, so editing is reported as stopped.
             */
            public boolean stopCellEditing() {
                return (null != editor_) ? editor_.stopCellEditing() : true;
            }


            public void cancelCellEditing() {
                if (null != editor_) {
                    editor_.cancelCellEditing();
                }
            }


            /**
             * JTable asks this before each edit attempt, so a fresh combo is built here for the
             * row under the event; the mouse-moved case then always accepts and every other event
             * goes to the combo editor.
             */
            public boolean isCellEditable(EventObject anEvent) {
                selectEditor(anEvent);

                if (anEvent instanceof MouseEvent) {
                    if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
                        return true;
                    } else {
                        return editor_.isCellEditable(anEvent);
                    }
                } else {
                    return editor_.isCellEditable(anEvent);
                }
            }


            public void addCellEditorListener(CellEditorListener l) {
                if (null != editor_) {
                    editor_.addCellEditorListener(l);
                }
            }


            public void removeCellEditorListener(CellEditorListener l) {
                if (null != editor_) {
                    editor_.removeCellEditorListener(l);
                }
            }


            /**
             * If JTable asks before isCellEditable has run, the editor is built now; the cast
             * means this path expects a mouse event.
             */
            public boolean shouldSelectCell(EventObject anEvent) {
                if (null == editor_) {
                    selectEditor((MouseEvent)anEvent);
                }

                return editor_.shouldSelectCell(anEvent);
            }

            /**
             * This method is notified when the type value in the combo-box is selected
             * by the user. The new datatype is set on the port of the current row.
             */
            public void actionPerformed(ActionEvent event) {
                // Only combo events matter. The port of the current row gets the new type, the
                // rows are rebuilt with portsChanged true, the row is selected again, and the
                // format editor is switched to the new type's panel; any failure is silently
                // ignored.
                Object source = event.getSource();
                if (source instanceof JComboBox) {
                    JComboBox comboBox = (JComboBox)source;
                    try {
                        InputPort port =
                            ((InputPortTableModel)table_.getModel()).getPort(currRow_);
                        // The combo items are type names; setDataType applies the name to the
                        // row's type holder and passes the new type to the tool.
                        port.setDataType((String)comboBox.getSelectedItem());
                        runAndUpdate(true);
                        // Rebuilding the model fires a full data change, which makes JTable clear
                        // its selection, so the edited row is selected again here.
                        table_.getSelectionModel().setSelectionInterval(currRow_, currRow_);
                        // The port is fetched again because the rebuild replaced every InputPort
                        // object, and the format editor needs the row's new type.
                        port =
                                ((InputPortTableModel)table_.getModel()).getPort(currRow_);
                        formatConfigPanel_.portSelected(port);
                    } catch (Exception ex) {
                    }
                }
            }


            /**
             * A new combo for each edit lists the port's legal type names and starts on its
             * current type, so the list always matches that port.
             */
            private JComboBox getTypeComboBox(InputPort port) {
                JComboBox typeComboBox =
                    new JComboBox(port.dataType_.getLegalValues());

                if (!ToolSetupSupport.useSystemFont()) {
                    typeComboBox.setFont(PLAIN_FONT);
                }
                typeComboBox.setSelectedItem(port.dataType_.get());
                return typeComboBox;
            }


            /**
             * Chooses the row from the mouse position, or from the selection anchor for
             * keyboard-started edits, and builds a new combo editor for that row's port.
             */
            private void selectEditor(EventObject e) {
                int row;
                if (e instanceof MouseEvent) {
                    row = table_.rowAtPoint(((MouseEvent)e).getPoint());
                } else {
                    row = table_.getSelectionModel().getAnchorSelectionIndex();
                }

                currRow_ = row;
                InputPort port =
                    ((InputPortTableModel)table_.getModel()).getPort(currRow_);

                JComboBox cb = getTypeComboBox(port);
                // The listener is added only after getTypeComboBox has selected the current type,
                // so that initial selection does not count as a type change.
                cb.addActionListener(this);
                editor_ = new TypeComboBoxEditor(cb);
            }


        }

        /**
         * Renderer for combo-box in type column.
         */
        private class TypeRowRenderer implements TableCellRenderer {
            /**
             * Builds a new combo for every painted cell from the row's legal types and selects the
             * cell's value; the combo is only drawn, never interacted with.
             */
            public Component getTableCellRendererComponent(JTable table, Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus, int row,
                                                           int column) {

                InputPort port = inputPortTableModel_.getPort(row);
                JComboBox component =
                    new JComboBox(port.dataType_.getLegalValues());

                if (!ToolSetupSupport.useSystemFont()) {
                    component.setFont(PLAIN_FONT);
                }
                component.setSelectedItem(value.toString());
                return component;
            }


        }

        /**
         * Table of the input ports.
         */
        private class InputPortTable extends JTable {
            /**
             * Separate remove-button editors and renderers for the port column and the link
             * column; the boolean passed to each picks which button name, and so which action, it
             * produces.
             */
            private DeleteRowEditor deleteLinkButtonEditor_;
            private DeleteRowRenderer deleteLinkButtonRenderer_;
            private DeleteRowEditor deletePortButtonEditor_;
            private DeleteRowRenderer deletePortButtonRenderer_;
            private LinkRowEditor addLinkButtonEditor_;
            private LinkRowRenderer addLinkButtonRenderer_;
            private TypeRowEditor typeRowEditor_;
            private TypeRowRenderer typeRowRenderer_;

            /**
             * True while a link is being set up. It blocks selection changes, text editing, port
             * and link removal, and the editability of most columns.
             */
            private boolean isLinking_;
            /**
             * Starting widths of the name, type and value columns; the header's resize requests
             * may widen them to fit their content.
             */
            private int NAME_COL_MIN_WIDTH = 70;
            private int TYPE_COL_MIN_WIDTH = 85;
            private int VALUE_COL_MIN_WIDTH = 214;
            /**
             * Name and value columns each get their own ValueRowEditor, so finishUp can flush
             * pending text in both.
             */
            private ValueRowEditor nameEditor_;
            private ValueRowEditor valueEditor_;


            InputPortTable(TableModel model, DynamicInputsPanel setupPanel) {
                super(model);

                // Column order is fixed because the model, editors and resize handlers all address
                // columns by index.
                getTableHeader().setReorderingAllowed(false);
                if (!ToolSetupSupport.useSystemFont()) {
                    getTableHeader().setFont(PLAIN_FONT);
                }

                // Whole rows are selected, one at a time; many handlers treat getSelectedRow as
                // the port being acted on.
                setCellSelectionEnabled(false);
                setRowSelectionAllowed(true);
                setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                // Columns keep the widths set here; the resize handlers change them explicitly
                // instead of the table redistributing space.
                setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                // Uses tableRowHeight_, which the setup panel constructor sets from the font
                // height before this table is built.
                setRowHeight(tableRowHeight_);

                // Here we set up the Groupings

                ColumnGroup nameGroup =
                    new ColumnGroup(Localizer.getString("Name_Column_Label"));
                nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
                ColumnGroup typeGroup = new ColumnGroup(Localizer.getString("Type"));
                ColumnGroup linkGroup = new ColumnGroup(Localizer.getString("Link"));
                ColumnGroup valueGroup =
                    new ColumnGroup(Localizer.getString("Value_Column_Label"));
                valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

                // The cast holds because createDefaultTableHeader below returns a
                // GroupableTableHeader.
                GroupableTableHeader header =
                    (GroupableTableHeader)getTableHeader();

                // The header reports the column to resize in the event id
                header.addActionEventListener(new ActionListener() {
                        @Override()
                        public void actionPerformed(ActionEvent e) {
                            // Only command-less events are resize requests: ids 0 and 1 both fit
                            // the name column, since the remove-port column shares its header
                            // group, 2 fits the type column and 5 the value column; the button
                            // columns are never resized.
                            if (e.getActionCommand() == null) {
                                switch (e.getID()) {
                                case 0:
                                case 1:
                                    resizeNameColumn();
                                    break;
                                case 2:
                                    resizeTypeColumn();
                                    break;
                                case 5:
                                    resizeValueColumn();
                                    break;
                                }
                            }
                        }
                    });
                // Build up the Editors and Renderers

                deleteLinkButtonEditor_ = new DeleteRowEditor(this, true);
                // All editors and renderers are created once per table and then reused for every
                // row.
                deleteLinkButtonRenderer_ = new DeleteRowRenderer(true);
                deletePortButtonEditor_ = new DeleteRowEditor(this, false);
                deletePortButtonRenderer_ = new DeleteRowRenderer(false);
                addLinkButtonEditor_ = new LinkRowEditor(this);
                addLinkButtonRenderer_ = new LinkRowRenderer();
                typeRowEditor_ = new TypeRowEditor(this);
                typeRowRenderer_ = new TypeRowRenderer();

                // Assign each cell an editor and renderer

                TableColumnModel tcm = getColumnModel();
                // Column 0 holds the remove-port button at a fixed narrow width; its header value
                // is cleared because the group header draws the title.
                TableColumn column = tcm.getColumn(0);
                column.setCellRenderer(deletePortButtonRenderer_);
                column.setCellEditor(deletePortButtonEditor_);
                column.setPreferredWidth(BUTTON_WIDTH);
                column.setHeaderRenderer(nameGroup.getHeaderRenderer());
                column.setResizable(false);
                column.setHeaderValue(null);

                // Column 1 holds the port name, drawn as text and edited through a text editor.
                column = tcm.getColumn(1);
                column.setCellRenderer(new TextCellRenderer());
                nameEditor_ = new ValueRowEditor(this);
                column.setCellEditor(nameEditor_);
                column.setPreferredWidth(NAME_COL_MIN_WIDTH);
                column.setHeaderRenderer(nameGroup.getHeaderRenderer());
                column.setHeaderValue(null);

                // Column 2 holds the port type, drawn and edited as a combo of legal types.
                column = tcm.getColumn(2);
                column.setCellRenderer(typeRowRenderer_);
                column.setCellEditor(typeRowEditor_);

                column.setPreferredWidth(TYPE_COL_MIN_WIDTH);
                column.setHeaderRenderer(nameGroup.getHeaderRenderer());
                column.setHeaderValue(null);

                // Column 3 holds the remove-link button, which shows a blank cell unless the port
                // is linked.
                column = tcm.getColumn(3);
                column.setCellRenderer(deleteLinkButtonRenderer_);
                column.setCellEditor(deleteLinkButtonEditor_);
                column.setPreferredWidth(BUTTON_WIDTH);
                column.setHeaderRenderer(valueGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                column.setResizable(false);

                // Column 4 holds the link toggle.
                column = tcm.getColumn(4);
                column.setCellRenderer(addLinkButtonRenderer_);
                column.setCellEditor(addLinkButtonEditor_);
                column.setPreferredWidth(BUTTON_WIDTH);
                column.setHeaderRenderer(valueGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                column.setResizable(false);

                // Column 5 holds the port value, edited as text or, for boolean ports, with a
                // True/False combo.
                column = tcm.getColumn(5);
                column.setCellRenderer(new TextCellRenderer());
                valueEditor_ = new ValueRowEditor(this);
                column.setCellEditor(valueEditor_);
                column.setPreferredWidth(VALUE_COL_MIN_WIDTH);
                column.setHeaderRenderer(valueGroup.getHeaderRenderer());
                column.setHeaderValue(null);

                // Build up the groups on cell editors/renderers

                nameGroup.add(tcm.getColumn(0));
                // Group membership forms the two-level header: Name spans columns 0-1, Type column
                // 2, Link columns 3-4 and Value column 5.
                nameGroup.add(tcm.getColumn(1));
                typeGroup.add(tcm.getColumn(2));
                linkGroup.add(tcm.getColumn(3));
                linkGroup.add(tcm.getColumn(4));
                valueGroup.add(tcm.getColumn(5));

                // Bolt on the headers

                header.addColumnGroup(nameGroup);
                header.addColumnGroup(typeGroup);
                header.addColumnGroup(linkGroup);
                header.addColumnGroup(valueGroup);
                // The header is revalidated so the groups just added are laid out.
                header.revalidate();
            }

            // Try to make sure the value row editors finish properly, then
            // clear any selected row and put the focus in the inputs table

            private void finishUp() {
                // Flushes typed but unapplied text in the value and name editors; an editor whose
                // text editor was never created throws, and that is ignored.
                try {
                    valueEditor_.textEd_.processLastEdit();
                } catch (Exception ex) {
                }
                try {
                    nameEditor_.textEd_.processLastEdit();
                } catch (Exception ex) {
                }
                // Selecting row 0 and starting an edit on cell (0,0), the remove-port button cell,
                // leaves neither text editor active and puts focus back in the table.
                changeSelection(0, 0, false, false);
                requestFocusInWindow();
                editCellAt(0, 0);
            }


            /**
             * Selection changes are ignored while linking, so the row being linked stays selected
             * until the link finishes.
             */
            public void changeSelection(int rowIndex, int columnIndex,
                                        boolean toggle, boolean extend) {

                if (!isLinking_) {
                    super.changeSelection(rowIndex, columnIndex, toggle, extend);
                }
            }

            /**
             * Fits the name column to the widest of the header text plus 10 and each port name
             * plus 15 pixels. Example: a 40-pixel header gives 50, and a longest name of 70 pixels
             * raises it to 85.
             */
            private void resizeNameColumn() {
                int count = getRowCount();
                // With no rows the current width is kept.
                if (count < 1) {
                    return;
                }

                FontMetrics fm = this.getFontMetrics(getFont());
                int maxColWidth =
                    fm.stringWidth(Localizer.getString("Name_Column_Label")) +
                    10;

                for (int i = 0; i < count; i++) {
                    InputPort port =
                        ((InputPortTableModel)getModel()).getPort(i);
                    String value = port.getName();
                    if (value != null) {
                        int valueWidth = 15 + fm.stringWidth(value);
                        if (valueWidth > maxColWidth) {
                            maxColWidth = valueWidth;
                        }
                    }
                }
                TableColumn nameColumn = getColumnModel().getColumn(1);
                nameColumn.setPreferredWidth(maxColWidth);
                repaint();
            }

            /**
             * Same scheme for the type column: header text plus 10, or each localized type name
             * plus 25 pixels. Example: a 30-pixel header gives 40, and a 45-pixel type name raises
             * it to 70.
             */
            private void resizeTypeColumn() {
                int count = getRowCount();
                if (count < 1) {
                    return;
                }

                FontMetrics fm = this.getFontMetrics(getFont());
                int maxColWidth =
                    fm.stringWidth(Localizer.getString("Type_Column_Label")) +
                    10;

                for (int i = 0; i < count; i++) {
                    InputPort port =
                        ((InputPortTableModel)getModel()).getPort(i);
                    String value =
                        VDIValueType.getTypeFor(port.getDataType()).getLocalizedName();
                    if (value != null) {
                        int valueWidth = 25 + fm.stringWidth(value);
                        if (valueWidth > maxColWidth) {
                            maxColWidth = valueWidth;
                        }
                    }
                }
                TableColumn nameColumn = getColumnModel().getColumn(2);
                nameColumn.setPreferredWidth(maxColWidth);
                repaint();
            }

            /**
             * Fits the value column to the widest of the header plus 20 and each display value,
             * adding 40 pixels for an unlinked port of type code 3. Example: a 50-pixel header
             * gives 70; a 90-pixel value on such a port counts as 130.
             */
            private void resizeValueColumn() {
                int count = getRowCount();
                if (count < 1) {
                    return;
                }

                FontMetrics fm = this.getFontMetrics(getFont());
                int maxColWidth =
                    fm.stringWidth(Localizer.getString("Value_Column_Label")) +
                    20;

                for (int i = 0; i < count; i++) {
                    InputPort port =
                        ((InputPortTableModel)getModel()).getPort(i);
                    // getDisplayValue appends the link source address for patched ports, so linked
                    // rows measure wider.
                    String value = port.getDisplayValue();
                    if (value != null) {
                        int valueWidth = fm.stringWidth(value);
                        if (port.getDataType().value() == 3 &&
                            !port.isLinked()) {
                            valueWidth += 40;
                        }
                        if (valueWidth > maxColWidth) {
                            maxColWidth = valueWidth;
                        }
                    }
                }
                TableColumn valueColumn = getColumnModel().getColumn(5);
                valueColumn.setPreferredWidth(maxColWidth);
                repaint();
            }

            /**
             * Replaces the standard header so column groups can be drawn; JTable calls this during
             * its own construction, so the header already exists when the constructor body above
             * runs.
             */
            @Override()
            protected JTableHeader createDefaultTableHeader() {
                return new GroupableTableHeader(columnModel);
            }

            /**
             * Removes the currently selected input port.
             */
            private void removeInputPort() {
                // Acts on the selected row; with nothing selected the call does nothing.
                int selRow = getSelectedRow();
                if (selRow < 0) {
                    // don't go until something is selected
                    return;
                }

                // The port is fetched before the model changes, because removing a row shifts
                // every later row up.
                Port1 port1 =
                    inputPortTableModel_.getPort(selRow).getPort1();
                try {
                    // The tool-side port is demoted first; if that or anything after it throws, an
                    // error message is shown and the selection handling below is skipped.
                    port1.demote();
                    inputPortTableModel_.removePort(selRow);
                    runAndUpdate(true);
                    // The selection stays near the removed row: the same index if rows remain
                    // there, else the new last row, else none. Example: removing row 2 of three
                    // rows leaves two and selects row 1.
                    int count = inputPortTableModel_.getRowCount();
                    if (selRow >= count) {
                        selRow = count - 1;
                    }
                    if (selRow >= 0) {
                        getSelectionModel().setSelectionInterval(selRow, selRow);
                    } else {
                        getSelectionModel().clearSelection();
                    }
                } catch (Exception ex) {
                    displayErrorMessage(Localizer.getString("Send_Msg_Setup_Delete_Input_Error"));
                }
            }

            /**
             * Creates a new input port and selects it.
             */
            private void addInputPort() {
                // Inserts a new port after the selected row by naming the port that currently
                // follows it; an empty name is used when there is no following row, and the row
                // where the new port lands is selected.
                try {
                    String insertBeforeName = "";

                    int maxRow = (inputPortTableModel_.getRowCount() - 1);
                    int selRow = getSelectedRow();
                    int selCol = getSelectedColumn();

                    // Any open cell edit is cancelled first, so it does not apply its old row
                    // index after the rows shift.
                    if (selRow >= 0 && selCol >= 0) {
                        TableCellEditor ed = getCellEditor(selRow, selCol);
                        if (null != ed) {
                            ed.cancelCellEditing();
                        }
                    }

                    // Example: with rows 0-3, row 1 selected inserts before row 2's port and
                    // selects row 2; row 3 selected appends and selects row 4; no selection
                    // inserts before row 0.
                    int insB4Row = selRow + 1;
                    if (insB4Row > maxRow) {
                        insB4Row = -1;
                    }
                    if (insB4Row >= 0) {
                        InputPort insertBefore =
                            inputPortTableModel_.getPort(insB4Row);
                        insertBeforeName = insertBefore.getName();
                    } else {
                        insB4Row = maxRow + 1;
                    }

                    stringBuilderToolInstance_.addNewInPort(insertBeforeName);
                    runAndUpdate(true);

                    // The new row is selected and scrolled into view; an exception anywhere above
                    // ends the method silently.
                    getSelectionModel().setSelectionInterval(insB4Row, insB4Row);
                    inputPortTable_.scrollRectToVisible(inputPortTable_.getCellRect(insB4Row,
                                                                             0,
                                                                             true));
                } catch (Exception ex) {
                }
            }


            /**
             * Moves the currently selected input port by one row, in the
             * given direction.
             */
            private void moveSelectedInput(boolean moveDown) {
                // Moves the selected port one row by naming the port it should precede: two rows
                // below for a move down, one row above for a move up. Example: rows 0-4 with row 1
                // selected, moving down puts it before row 3's port, so it lands at row 2.
                try {
                    int maxRow = (inputPortTableModel_.getRowCount() - 1);
                    int selRow = getSelectedRow();
                    int selCol = getSelectedColumn();

                    if (selRow >= 0 && selCol >= 0) {
                        TableCellEditor ed = getCellEditor(selRow, selCol);
                        if (null != ed) {
                            ed.cancelCellEditing();
                        }
                    }

                    // The move buttons are enabled only when a row exists in the chosen direction,
                    // which keeps these indices in range in normal use.
                    int newSelRow = moveDown ? (selRow + 1) : (selRow -1);
                    int insB4Row = moveDown ? (selRow + 2) : (selRow -1);
                    if (insB4Row > maxRow) {
                        insB4Row = -1;
                    }

                    InputPort portToMove =
                        inputPortTableModel_.getPort(selRow);
                    String toMoveName = portToMove.getName();
                    String insertBeforeName = "";

                    if (insB4Row >= 0) {
                        InputPort insertBefore =
                            inputPortTableModel_.getPort(insB4Row);
                        insertBeforeName = insertBefore.getName();
                    }

                    stringBuilderToolInstance_.moveInport(toMoveName,
                                                          insertBeforeName);
                    runAndUpdate(true);

                    // The model was rebuilt by runAndUpdate(true), so the moved port's new row is
                    // selected and scrolled into view.
                    inputPortTable_.setRowSelectionInterval(newSelRow,
                                                            newSelRow);
                    inputPortTable_.scrollRectToVisible(inputPortTable_.getCellRect(newSelRow,
                                                                             0,
                                                                             true));
                } catch (Exception ex) {
                }
                repaint();
            }

            /**
             * Initializes the selection state of the table. Row 0 is
             * selected, unless the table is empty, in which case nothing
             * is selected.
             */
            private void initializeSelection() {
                if (inputPortTableModel_.getRowCount() > 0) {
                    getSelectionModel().setSelectionInterval(0, 0);
                } else {
                    getSelectionModel().clearSelection();
                }
            }

            /**
             * Removes a connection from a row.
             */
            private void removeLink() {
                // Clears the patch source of the selected row's port, has the tool refresh its
                // runnable and ports, then notifies listeners with type 2, the port name and its
                // data type.
                int currRow = getSelectedRow();
                InputPort inputport =
                    ((InputPortTableModel)getModel()).getPort(currRow);
                try {
                    String propName = inputport.portName_;
                    Port1 port1 = inputport.getPort1();

                    port1.setPatchSource(null);
                    toolInstance_.refreshRunnableAndPorts();
                    setupNotifier_.fireNotification(2,
                                                    toolInstance_,
                                                    propName,
                                                    inputport.getDataType());
                } catch (Exception ex) {
                    // Failures are reported through the outer setup panel's message area.
                    StringBuilderSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                }
                repaint();
            }

            private boolean isLinking() {
                return isLinking_;
            }

            private void setLinking(boolean linking) {
                isLinking_ = linking;
            }


        }

        /**
         * Static Inputs Panel.
         */
        private class StaticInputsPanel extends JPanel implements iToolSetupCard {
            /**
             * Controls of the Format card. The text fields and combos are bound by name to tool
             * properties ("Leading Text", "Trailing Text", "Terminator", "Input Delimiter") and
             * push their values with writeToDevice.
             */
            private JButton testButton_;
            private JLabel leadingTextLabel_;
            private PatchableExtendedStringTextField leadingText_;
            private JButton leadingTextCharButton_;
            private JLabel trailingTextLabel_;
            private PatchableExtendedStringTextField trailingText_;
            private JButton trailingTextCharButton_;
            private JLabel terminatorLabel_;
            private PatchableComboBox terminatorCombo_;
            /**
             * Two radio buttons in one group choose between the standard delimiter combo and the
             * custom text field, both of which write the same "Input Delimiter" property.
             */
            private JRadioButton stdDelimRB_;
            private JRadioButton nonStdDelimRB_;
            private PatchableStringComboBox stdDelimCombo_;
            private PatchableExtendedStringTextField nonStdDelimText_;
            private JButton nonStdDelimTextCharButton_;

      /**
       * Builds a button whose action reruns the tool and refreshes the displayed output, using the
       * plain font and a fixed size when the system font is not used.
       */
      private void createTestButton()
      {
        testButton_ = new JButton(Localizer.getString("Test"));

        testButton_.setToolTipText(Localizer.getString("Image_Archiving_Setup_Test_Button_Tooltip"));

        testButton_.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            StringBuilderSetupPanel.this.runAndUpdate();
          }
        });

        if (!ToolSetupSupport.useSystemFont())
        {
          testButton_.setFont(BaseSetupPanel.PLAIN_FONT);

          testButton_.setPreferredSize(new Dimension(85, 25));
        }
      }

      /**
       * Loads the tool's current values into the Format card. The bound controls refresh
       * themselves, while the delimiter controls are set by hand because the value must select
       * either a combo entry or the custom field.
       */
      private void readToolInputs()
      {
        try
        {
          leadingText_.refresh();
          trailingText_.refresh();
          terminatorCombo_.refresh();

          // The delimiter is read straight from its port; without such a port the delimiter
          // controls keep their current state.
          PropertyReference propRef = StringBuilderSetupPanel.this.toolInstance_.getPropertyReferenceForPort("Input Delimiter");

          if (propRef != null)
          {
            Port1 port = (Port1)propRef.getProperty();

            VTString vtString = (VTString)port.getValue();

            WTString wtString = (WTString)vtString.getAsWTBase();

            // The raw delimiter string decides which radio button and which combo entry show it.
            String str = wtString.getStr();

            // Select the matching standard delimiter entry, otherwise show the value as custom text
            if (str.equals(""))
            {
              // Each standard value selects the standard button and its combo entry, but the index
              // is changed only when it differs, because every setSelectedIndex fires the combo's
              // action listener, which can write the delimiter back.
              stdDelimRB_.setSelected(true);

              if (stdDelimCombo_.getSelectedIndex() != 0)
                stdDelimCombo_.setSelectedIndex(0);

              nonStdDelimText_.setText(null);
            }
            else if (str.equals(","))
            {
              stdDelimRB_.setSelected(true);

              if (stdDelimCombo_.getSelectedIndex() != 1)
                stdDelimCombo_.setSelectedIndex(1);

              nonStdDelimText_.setText(null);
            }
            else if (str.equals(" "))
            {
              stdDelimRB_.setSelected(true);

              if (stdDelimCombo_.getSelectedIndex() != 2)
                stdDelimCombo_.setSelectedIndex(2);

              nonStdDelimText_.setText(null);
            }
            else if (str.equals("\t"))
            {
              stdDelimRB_.setSelected(true);

              if (stdDelimCombo_.getSelectedIndex() != 3)
                stdDelimCombo_.setSelectedIndex(3);

              nonStdDelimText_.setText(null);
            }
            else if (str.equals(";"))
            {
              stdDelimRB_.setSelected(true);

              if (stdDelimCombo_.getSelectedIndex() != 4)
                stdDelimCombo_.setSelectedIndex(4);

              nonStdDelimText_.setText(null);
            }
            else if (str.equals("_"))
            {
              stdDelimRB_.setSelected(true);

              if (stdDelimCombo_.getSelectedIndex() != 5)
                stdDelimCombo_.setSelectedIndex(5);

              nonStdDelimText_.setText(null);
            }
            else
            {
              // Any other string is a custom delimiter: the custom button is selected, the raw
              // text is shown and the combo selection is cleared.
              nonStdDelimRB_.setSelected(true);

              nonStdDelimText_.setText(str);

              stdDelimCombo_.setSelectedIndex(-1);
            }

            // Only the control that belongs to the selected radio button is enabled, together with
            // the custom field's character button.
            stdDelimCombo_.setEnabled(stdDelimRB_.isSelected());
            nonStdDelimText_.setEnabled(nonStdDelimRB_.isSelected());
            nonStdDelimTextCharButton_.setEnabled(nonStdDelimRB_.isSelected());

          }
        }
        catch (Exception ex)
        {
          // Any failure while reading is shown through the outer setup panel's message area.
          StringBuilderSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
        }
      }

      private void readToolOutputs()
      {
        // Refreshes outputs, pass/fail labels and table values without rerunning the tool.
        StringBuilderSetupPanel.this.update(false);
      }
            /**
             * True only while the Format card is showing; the delimiter listeners write to the
             * tool only when it is set, so values loaded while the card is hidden are not written
             * back.
             */
            private boolean writeEnabled_;

            private JPanel fixedTextPanel_;

            private JPanel passFailPanel_;

      StaticInputsPanel()
      {
        super();
        // Sections are stacked vertically with no vertical gap.
        setLayout(new VerticalFlowLayout());
        ((VerticalFlowLayout)
         getLayout()).setAlignment(0);
        ((VerticalFlowLayout)
         getLayout()).setVgap(0);
        if (!ToolSetupSupport.useSystemFont()) {
          setBorder(new EmptyBorder(1, -1, 0, 0));
        }
        createPanels();
      }

      public void enterPanel() { readToolInputs(); }
      public void exitPanel() { }
      public void enterCardPanel()
      {
        // The shared output panels are re-added because the Inputs card may have taken them as its
        // children in the meantime.
        removeAll();
        add(passFailPanel_);
        add(fixedTextPanel_);
        add(outputPanel_);
        add(outputHeaderPanel_);
        readToolInputs();
        readToolOutputs();
        // Writes are enabled only after loading, so filling the controls cannot write back through
        // the delimiter listeners.
        writeEnabled_ = true;
      }
      public void exitCardPanel()
      {
        // Leaving the card stops delimiter writes until the card is entered again.
        writeEnabled_ = false;
      }
      public void imageChanged(int toolExecutionState) {
        readToolInputs();
        readToolOutputs();
      }
      /**
       * Rebinds each tool-bound control on this card; the pass/fail label and output areas are
       * rebound by the setup panel itself.
       */
      public void setToolInstance(Runnable1 toolInstance) {
        leadingText_.setToolInstance(toolInstance);
        trailingText_.setToolInstance(toolInstance);
        terminatorCombo_.setToolInstance(toolInstance);
        stdDelimCombo_.setToolInstance(toolInstance);
        nonStdDelimText_.setToolInstance(toolInstance);
      }

      /**
       * The output panels must already exist; the setup panel constructor builds them before
       * creating this card.
       */
      private void createPanels() {
        createPassFailPanel();
        fixedTextPanel_ = createFixedTextPanel();
        createTestButton();
        add(passFailPanel_);
        add(fixedTextPanel_);
        add(outputPanel_);
        add(outputHeaderPanel_);
      }

      private void createPassFailPanel() {
        passFailPanel_ = new JPanel();
        passFailPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
        passFailPanel_.setBorder(new EmptyBorder(-2, -2, 0, 0));
        JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
        if (!ToolSetupSupport.useSystemFont()) {
          passFailLabel.setFont(PLAIN_FONT);
        }
        passFailPanel_.add(passFailLabel);
        // Uses the static pass/fail label; the Inputs card has its own, since one label cannot sit
        // in two panels.
        passFailPanel_.add(staticPassFailStatus_);
      }

      private JPanel createFixedTextPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        // Border titles use the panel's own font unless the plain setup font is in force.
        Font borderPlainFont = panel.getFont();
        if (!ToolSetupSupport.useSystemFont()) {
          borderPlainFont = PLAIN_FONT;
        }

        if (!ToolSetupSupport.useSystemFont()) {
          panel.setPreferredSize(new Dimension(440, 111));
        }

        // West holds leading text, trailing text and terminator; east holds the input delimiter
        // choice.
        JPanel contentsWest = new JPanel();
        contentsWest.setLayout(new GridBagLayout());
        CompoundBorder westBorder = javax.swing.BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                             "Fixed Text", TitledBorder.LEFT,
                                             TitledBorder.TOP,
                                             borderPlainFont, Color.BLACK),
            new EmptyBorder(-2, 5, 0, 5));
        contentsWest.setBorder(westBorder);
        panel.add(contentsWest, "West");

        JPanel contentsEast = new JPanel();
        contentsEast.setLayout(new GridBagLayout());
        CompoundBorder eastBorder = javax.swing.BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                             "Input Delimiter", TitledBorder.LEFT,
                                             TitledBorder.TOP,
                                             borderPlainFont, Color.BLACK),
            new EmptyBorder(-2, 5, 0, 5));
        contentsEast.setBorder(eastBorder);
        panel.add(contentsEast, "East");

        leadingTextLabel_ = new JLabel(Localizer.getString("Leading_Text") +
                                       ":");
        // Bound to the tool property "Leading Text"; writeToDevice pushes the typed text to the
        // tool.
        leadingText_ = new PatchableExtendedStringTextField(
            stringBuilderToolInstance_, "Leading Text");
        leadingText_.setToolTipText(
            Localizer.getString("StringBuilderSetup_Leading_Text_ToolTip"));
        // Both losing focus and pressing Enter write the text and rerun, so either way of
        // finishing an edit takes effect.
        leadingText_.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) { }

          public void focusLost(FocusEvent e) {
            try {
              leadingText_.writeToDevice();
              runAndUpdate(false);
            } catch (Exception ex) {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
        });
        leadingText_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {
              leadingText_.writeToDevice();
              runAndUpdate(false);
            } catch (Exception ex) {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
        });

        // Opens a character picker for the field, then writes and reruns with whatever it now
        // holds, ignoring any failure.
        leadingTextCharButton_ = new JButton("...");
        leadingTextCharButton_.setToolTipText(Localizer.getString("ASCII_Table_ToolTip"));
        leadingTextCharButton_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            CharEntryDialog dlg = new CharEntryDialog(leadingText_);
            dlg.setVisible(true);
            try {
              leadingText_.writeToDevice();
              runAndUpdate(false);
            }
            catch(Exception ex) {
            }
          }
        });

        trailingTextLabel_ = new JLabel(Localizer.getString("Trailing_Text") +
                                        ":");
        // Wired the same way as the leading text but bound to "Trailing Text".
        trailingText_ = new PatchableExtendedStringTextField(
            stringBuilderToolInstance_,
            "Trailing Text");
        trailingText_.setToolTipText(Localizer.getString("StringBuilderSetup_Trailing_Text_ToolTip"));
        trailingText_.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) { }

          public void focusLost(FocusEvent e) {
            try {
              trailingText_.writeToDevice();
              runAndUpdate(false);
            } catch (Exception ex) {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
        });
        trailingText_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {
              trailingText_.writeToDevice();
              runAndUpdate(false);
            }
            catch (Exception ex) {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }
          }
        });

        trailingTextCharButton_ = new JButton("...");
        trailingTextCharButton_.setToolTipText(Localizer.getString("ASCII_Table_ToolTip"));
        trailingTextCharButton_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            CharEntryDialog dlg = new CharEntryDialog(trailingText_);
            dlg.setVisible(true);
            try {
              trailingText_.writeToDevice();
              runAndUpdate(false);
            }
            catch(Exception ex) {
            }
          }
        });

        terminatorLabel_ = new JLabel(Localizer.getString("Terminator") + ":");
        // The four terminator choices in the order the combo presents them.
        Vector<String> fmts = new Vector<String>();
        fmts.add(Localizer.getString("None"));
        fmts.add(Localizer.getString("Carriage_Return"));
        fmts.add(Localizer.getString("Line_Feed"));
        fmts.add(Localizer.getString("Carriage_Return_And_Line_Feed"));
        terminatorCombo_ = new PatchableComboBox(
          stringBuilderToolInstance_, "Terminator", fmts);
        terminatorCombo_.setToolTipText(Localizer.getString("Terminator_ToolTip"));
        terminatorCombo_.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(ActionEvent e) {
              // Events raised while the combo is loading its value from the tool are skipped, so a
              // refresh never writes back.
              if (terminatorCombo_.inRefresh()) return;
              try {
                terminatorCombo_.writeToDevice();
                runAndUpdate(false);
              } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
          }
        });

        // Display names and stored values are parallel arrays: entry i shows displayValues[i] and
        // writes portValues[i]; readToolInputs maps a stored value back to an index in the same
        // order.
        String[] displayValues = {Localizer.getString("None"),
                Localizer.getString("Comma"), Localizer.getString("Space"),
                Localizer.getString("Tab"), Localizer.getString("Semicolon"),
                Localizer.getString("Underscore")};
        String[] portValues = {"", ",", " ", "\t", ";", "_"};

        stdDelimCombo_ = new PatchableStringComboBox(stringBuilderToolInstance_,
                                                     "Input Delimiter", displayValues, portValues);
        stdDelimCombo_.setToolTipText(
            Localizer.getString(
                "StringBuilderSetup_Input_Delimiter_Tooltip"));
        stdDelimCombo_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Refresh-driven events are ignored; the value is written only while the card is live
            // and the standard option is selected.
            if (stdDelimCombo_.inRefresh()) {
              return;
            }
            if (writeEnabled_ && stdDelimRB_.isSelected()) {
              try {
                stdDelimCombo_.writeToDevice();
                runAndUpdate(false);
              }
              catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });

        // The custom field writes the same "Input Delimiter" property as the standard combo.
        nonStdDelimText_ = new PatchableExtendedStringTextField(
            stringBuilderToolInstance_, "Input Delimiter");
        nonStdDelimText_.setToolTipText(
            Localizer.getString("StringBuilderSetup_Input_Delimiter_Tooltip"));
        nonStdDelimText_.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) { }

          public void focusLost(FocusEvent e) {
            // The field writes only while the custom option is active, so leaving it after
            // switching to standard does not overwrite the combo's value.
            if (writeEnabled_ && nonStdDelimRB_.isSelected()) {
              try {
                nonStdDelimText_.writeToDevice();
                runAndUpdate(false);
              }
              catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });
        nonStdDelimText_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (writeEnabled_ && nonStdDelimRB_.isSelected()) {
              try {
                nonStdDelimText_.writeToDevice();
                runAndUpdate(false);
              }
              catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });

        stdDelimRB_ = new JRadioButton(Localizer.getString("Standard"));
        stdDelimRB_.setToolTipText(Localizer.getString(
            "StringBuilderSetup_Standard_Delimiter_Tooltip"));
        stdDelimRB_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Switching to standard clears and disables the custom field and selects the first
            // combo entry; that selection fires the combo listener, which writes the empty
            // delimiter because this button is now selected.
            if (writeEnabled_ && stdDelimRB_.isSelected()) {
              try {
                nonStdDelimText_.setText("");
                nonStdDelimText_.setEnabled(false);
                nonStdDelimTextCharButton_.setEnabled(false);
                stdDelimCombo_.setEnabled(true);
                stdDelimCombo_.setSelectedIndex(0);
              }
              catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });

        nonStdDelimRB_ = new JRadioButton(Localizer.getString("Custom"));
        nonStdDelimRB_.setToolTipText(Localizer.getString(
            "StringBuilderSetup_Custom_Delimiter_Tooltip"));
        nonStdDelimRB_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Switching to custom enables the field and clears the combo; the combo's listener
            // writes nothing because the standard button is no longer selected, so nothing is
            // stored until the field is edited.
            if (writeEnabled_ && nonStdDelimRB_.isSelected()) {
              try {
                nonStdDelimText_.setEnabled(true);
                nonStdDelimTextCharButton_.setEnabled(true);
                stdDelimCombo_.setSelectedIndex( -1);
                stdDelimCombo_.setEnabled(false);
              }
              catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
              }
            }
          }
        });

        nonStdDelimTextCharButton_ = new JButton("...");
        nonStdDelimTextCharButton_.setToolTipText(Localizer.getString("ASCII_Table_ToolTip"));
        nonStdDelimTextCharButton_.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            CharEntryDialog dlg = new CharEntryDialog(nonStdDelimText_);
            dlg.setVisible(true);

            // The value is written only if the custom option is still active when the picker
            // closes.
            if (writeEnabled_ && nonStdDelimRB_.isSelected()) {
              try {
                nonStdDelimText_.writeToDevice();
                runAndUpdate(false);
              } catch (Exception ex) {
              }
            }
          }
        });

        // Grouping makes the two delimiter choices mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(stdDelimRB_);
        group.add(nonStdDelimRB_);

        // Row 1 of the west grid holds label, text field and character button; rows 2 and 3 repeat
        // the pattern for the trailing text and terminator.
        contentsWest.add(leadingTextLabel_,
                         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 1, 5, 0), 0, 0));
        contentsWest.add(leadingText_,
                         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 5, 5, 0), 0, 0));
        contentsWest.add(leadingTextCharButton_,
                         new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 3, 0, 0), 0, 0));

        contentsWest.add(trailingTextLabel_,
                         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 1, 5, 0), 0, 0));
        contentsWest.add(trailingText_,
                         new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 5, 5, 0), 0, 0));
        contentsWest.add(trailingTextCharButton_,
                         new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 3, 0, 0), 0, 0));

        contentsWest.add(terminatorLabel_,
                         new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 1, 5, 0), 0, 0));
        // The terminator combo spans two columns, covering both the text-field and the button
        // columns.
        contentsWest.add(terminatorCombo_,
                         new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 5, 5, 0), 0, 0));

        // The east grid puts each radio button beside its control: standard with the combo, custom
        // with the text field and its character button.
        contentsEast.add(stdDelimRB_,
                         new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 10, 5, 0), 0, 0));
        contentsEast.add(nonStdDelimRB_,
                         new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 10, 5, 0), 0, 0));
        contentsEast.add(stdDelimCombo_,
                         new GridBagConstraints(3, 2, 2, 1, 0.0, 0.0,
                                                GridBagConstraints.LINE_START,
                                                GridBagConstraints.NONE,
                                                new Insets(3, 1, 5, 0), 0, 0));
        contentsEast.add(nonStdDelimText_,
                           new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.LINE_START,
                                                  GridBagConstraints.NONE,
                                                  new Insets(3, 1, 5, 0), 0, 0));
        contentsEast.add(nonStdDelimTextCharButton_,
                           new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.LINE_START,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 3, 0, 0), 0, 0));
        // Under the plain font every size is fixed; with the system font only widths are fixed and
        // heights follow each component's preferred height.
        if (!ToolSetupSupport.useSystemFont()) {
          leadingTextLabel_.setFont(PLAIN_FONT);
          leadingText_.setFont(PLAIN_FONT);
          leadingText_.setPreferredSize(new Dimension(140, 20));
          leadingTextCharButton_.setPreferredSize(new Dimension(20, 20));
          trailingTextLabel_.setFont(PLAIN_FONT);
          trailingText_.setFont(PLAIN_FONT);
          trailingText_.setPreferredSize(new Dimension(140, 20));
          trailingTextCharButton_.setPreferredSize(new Dimension(20, 20));
          terminatorLabel_.setFont(PLAIN_FONT);
          terminatorCombo_.setFont(PLAIN_FONT);
          terminatorCombo_.setPreferredSize(new Dimension(170, 20));
          stdDelimRB_.setFont(PLAIN_FONT);
          nonStdDelimRB_.setFont(PLAIN_FONT);
          stdDelimCombo_.setFont(PLAIN_FONT);
          stdDelimCombo_.setPreferredSize(new Dimension(80, 20));
          stdDelimCombo_.setMinimumSize(new Dimension(80, 20));
          nonStdDelimText_.setFont(PLAIN_FONT);
          nonStdDelimText_.setPreferredSize(new Dimension(80, 20));
          nonStdDelimTextCharButton_.setPreferredSize(new Dimension(20, 20));
        } else {
          leadingText_.setPreferredSize(new Dimension(140,
              leadingText_.getPreferredSize().height));
          leadingTextCharButton_.setPreferredSize(new Dimension(20,
              leadingText_.getPreferredSize().height));
          trailingText_.setPreferredSize(new Dimension(140,
              trailingText_.getPreferredSize().height));
          trailingTextCharButton_.setPreferredSize(new Dimension(20,
              trailingText_.getPreferredSize().height));
          terminatorCombo_.setPreferredSize(new Dimension(230,
              terminatorCombo_.getPreferredSize().height));
          stdDelimCombo_.setPreferredSize(new Dimension(110,
              stdDelimCombo_.getPreferredSize().height));
          nonStdDelimText_.setPreferredSize(new Dimension(80,
              nonStdDelimText_.getPreferredSize().height));
          nonStdDelimTextCharButton_.setPreferredSize(new Dimension(20,
              nonStdDelimText_.getPreferredSize().height));
        }

        return panel;
      }

        }

    /**
     * Display card; its table is seeded from the default output ports defined in getToolOutput.
     */
    private class DisplayPanel extends BaseDisplayPane implements iToolSetupCard
    {
      DisplayPanel(BaseSetupPanel setupPanel)
      {
        super(setupPanel);
        // Starts with the outer tool; setToolInstance replaces it later.
        toolInstance_ = StringBuilderSetup.this.stringBuilderToolInstance_;

        setToolOutput(StringBuilderSetup.getToolOutput(ToolSetupSupport.createToolOutput(166)));

        setBorder(new EmptyBorder(-9, -2, 0, 7));
      }

      public void enterPanel()
      {
        // The table is built from the tool only on the first entry; later refreshes come from
        // enterCardPanel and imageChanged.
        if (!StringBuilderSetupPanel.this.displaySetupInitialized_)
        {
          updateTable(StringBuilderSetup.this.stringBuilderToolInstance_);

          StringBuilderSetupPanel.this.displaySetupInitialized_ = true;
        }
      }

      public void exitPanel()
      {
      }

      public void enterCardPanel()
      {
        // Values and the table are refreshed against the current tool each time the card comes to
        // the top.
        updatePortValues();
        updateTable(toolInstance_);
      }

      public void exitCardPanel()
      {
      }

      public void imageChanged(int toolExecutionState)
      {
        updatePortValues();
        updateTable(toolInstance_);
      }

      public void setToolInstance(Runnable1 toolInstance)
      {
        toolInstance_ = toolInstance;
      }
    }
		/**
		 * Port waiting for a link source while linking is in progress; set in handleLink,
		 * consulted in patchingComplete and cleared in finishLinkingPort.
		 */
		private Port1 portBeingLinked_;
		/**
		 * True between starting a link and finishing or cancelling it; handleLink uses it to
		 * toggle, and processSelectedTableItem leaves the move buttons alone while it is set.
		 */
		boolean isLinkingPort_;
		
		/**
		 * The Inputs card: run, reset, reorder and add buttons, the input table, the format editor
		 * for the selected port and the shared output panels; it listens to table selection to
		 * keep the move buttons and the format editor in step.
		 */
		private class DynamicInputsPanel extends JPanel implements
				iToolSetupCard, ListSelectionListener {

			DynamicInputsPanel() {
				setLayout(new VerticalFlowLayout());
				((VerticalFlowLayout) getLayout())
						.setAlignment(0);
				((VerticalFlowLayout) getLayout()).setVgap(0);
				if (!ToolSetupSupport.useSystemFont()) {
					setBorder(new EmptyBorder(-1, -1, 0, 0));
				}
				createPanels();
			}

			JButton testButton_;
			JButton resetButton_;
			JButton addInputButton_;
			JLabel moveLabel_;
			JButton moveUpButton_;
			JButton moveDownButton_;
			JScrollPane tableScrollPane_;

			JPanel inputsPanel_;
			private JPanel passFailPanel_;

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void setToolInstance(Runnable1 toolInstance) {
			}

			/**
			 * Disables every button that could change ports or run the tool while another tool's
			 * port is being picked.
			 */
			private void enterPatchMode() {
				addInputButton_.setEnabled(false);
				moveDownButton_.setEnabled(false);
				moveUpButton_.setEnabled(false);
				resetButton_.setEnabled(false);
				testButton_.setEnabled(false);
			}

			/**
			 * Restores the buttons; move up needs a row above the selection and move down a row
			 * below it.
			 */
			private void exitPatchMode() {
				addInputButton_.setEnabled(true);
				int selRow = inputPortTable_.getSelectedRow();
				int rowCount = inputPortTable_.getRowCount();
				moveUpButton_.setEnabled(selRow > 0);
				moveDownButton_.setEnabled(selRow < (rowCount - 1));
				resetButton_.setEnabled(true);
				testButton_.setEnabled(true);
			}

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events while a selection is still being dragged are ignored.
				if (e.getValueIsAdjusting()) {
					return;
				}
				processSelectedTableItem();
			}

			private void processSelectedTableItem() {
				int selRow = inputPortTable_.getSelectedRow();
				int rowCount = inputPortTable_.getRowCount();
				// While linking, the move buttons keep the disabled state set for patch mode.
				if (!isLinkingPort_) {
					moveUpButton_.setEnabled(selRow > 0);
					moveDownButton_.setEnabled(selRow < (rowCount - 1));
				}
				// With no selection null is passed, which empties the format editor area.
				InputPort port = (selRow >= 0) ? inputPortTableModel_.getPort(selRow) : null;
				// Loading a port's format into the editor must not rerun the tool, so runs are
				// blocked around it.
				disableToolRun_ = true;
				formatConfigPanel_.portSelected(port);
				disableToolRun_ = false;
			}

			@Override
			public void enterPanel() {
				readToolInputs();
				readToolOutputs();
			}

			@Override
			public void exitPanel() {
				
			}

			@Override
			public void enterCardPanel() {
				// Runs are blocked while the card is rebuilt and its first row selected.
				disableToolRun_ = true;
				// The shared output panels are re-added, since the Format card may hold them now;
				// adding a component moves it to this parent.
				removeAll();
				add(passFailPanel_);
				add(inputsPanel_);
				add(formatConfigPanel_);
				add(outputPanel_);
				add(outputHeaderPanel_);
				readToolInputs();
				readToolOutputs();
				// Selecting row 0 may fire valueChanged, and processSelectedTableItem is also
				// called directly so the editor is set even when the selection did not change.
				inputPortTable_.initializeSelection();
				processSelectedTableItem();
				disableToolRun_ = false;
			}

			@Override
			public void exitCardPanel() {
			

			}

			@Override
			public void imageChanged(int newImageVersion) {
				readToolInputs();
				readToolOutputs();
			}

			private void createPanels() {
				createPassFailPanel();
				inputsPanel_ = createInputsPanel();
				formatConfigPanel_ = new FormatConfigPanel();
				add(passFailPanel_);
				add(inputsPanel_);
				add(formatConfigPanel_);
				// The output panels come from the setup panel constructor, which builds them
				// before this card.
				add(outputPanel_);
				add(outputHeaderPanel_);
			}

			private void createPassFailPanel() {
				passFailPanel_ = new JPanel(new BorderLayout());
				passFailPanel_.setBorder(new EmptyBorder(-2, 0, -2, 0));
				JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
				JLabel l = new JLabel(Localizer.getString("Pass/Fail"));
				if (!ToolSetupSupport.useSystemFont())
					l.setFont(PLAIN_FONT);
				// Run reruns the tool and refreshes without rebuilding the port list.
				testButton_ = new JButton(Localizer.getString("Run"));
				testButton_
						.setToolTipText(Localizer
								.getString("StringBuilderSetup_RunPB_ToolTip"));
				if (!ToolSetupSupport.useSystemFont()) {
					testButton_.setFont(PLAIN_FONT);
					testButton_.setPreferredSize(new Dimension(58, 21));
				} else {
					testButton_.setPreferredSize(new Dimension(60, 25));
				}
                testButton_.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        runAndUpdate(false);
                    }
                });
				// Reset resets the tool, then refreshes the display without running it again.
				resetButton_ = new JButton(Localizer.getString("Reset"));
				resetButton_.setToolTipText(Localizer
						.getString("StringBuilderSetup_ResetPB_ToolTip"));
				if (!ToolSetupSupport.useSystemFont()) {
					resetButton_.setFont(PLAIN_FONT);
					resetButton_.setPreferredSize(new Dimension(58, 21));
				} else {
					resetButton_.setPreferredSize(new Dimension(75, 25));
				}
                resetButton_.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        stringBuilderToolInstance_.reset();
                        StringBuilderSetupPanel.this.update(false);
                    }
                });
				p.add(l);
				// This card has its own pass/fail label because the Format card holds the other
				// one.
				p.add(dynamicPassFailStatus_);
				p.add(testButton_);
				p.add(resetButton_);
				passFailPanel_.add(p, BorderLayout.WEST);
				moveLabel_ = new JLabel(Localizer
						.getString("Switch_Setup_Reorder")
						+ ":");
				Class cls = getClass();
				// Arrow images are loaded as resources relative to this class.
				ImageIcon upArrowIcon = new ImageIcon(cls
						.getResource("images/up_arrow.gif"));
				moveUpButton_ = new JButton();
				moveUpButton_.setIcon(upArrowIcon);
				moveUpButton_
						.setToolTipText(Localizer
								.getString("StringBuilderSetup_MoveUp_ToolTip"));
				moveUpButton_.setPreferredSize(new Dimension(28, 21));
				moveUpButton_.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Up moves the selected port toward row 0.
						inputPortTable_.moveSelectedInput(false);
					}
				});
				ImageIcon downArrowIcon = new ImageIcon(cls
						.getResource("images/down_arrow.gif"));
				moveDownButton_ = new JButton();
				moveDownButton_.setIcon(downArrowIcon);
				moveDownButton_
						.setToolTipText(Localizer
								.getString("StringBuilderSetup_MoveDn_ToolTip"));
				moveDownButton_.setPreferredSize(new Dimension(28, 21));
				moveDownButton_.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						inputPortTable_.moveSelectedInput(true);
					}
				});
				addInputButton_ = new JButton(Localizer.getString("Add"));
				addInputButton_
						.setToolTipText(Localizer
								.getString("StringBuilderSetup_AddInput_ToolTip"));
				addInputButton_.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Add inserts a new port after the selected row.
						inputPortTable_.addInputPort();
					}
				});
				if (!ToolSetupSupport.useSystemFont()) {
					moveLabel_.setFont(PLAIN_FONT);
					addInputButton_.setFont(PLAIN_FONT);
					addInputButton_.setPreferredSize(new Dimension(58, 21));
				} else {
					addInputButton_.setPreferredSize(new Dimension(60, 25));
				}
				// Reorder and Add sit on the right of the top strip; pass/fail, Run and Reset sit
				// on the left.
				JPanel temp = new JPanel(new FlowLayout(FlowLayout.LEFT));
				temp.add(moveLabel_);
				temp.add(moveUpButton_);
				temp.add(moveDownButton_);
				temp.add(addInputButton_);
				temp.setBorder(new EmptyBorder(-2, -2, -2, -2));
				passFailPanel_.add(temp, BorderLayout.EAST);
			}

			private JPanel createInputsPanel() {
				JPanel panel = new JPanel();
				Font borderPlainFont = panel.getFont(); 
				if (!ToolSetupSupport.useSystemFont()){
					borderPlainFont = PLAIN_FONT;
				}
				CompoundBorder border = BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(BorderFactory
								.createEtchedBorder(),
								"Inputs",
								TitledBorder.LEFT,
								TitledBorder.TOP, borderPlainFont,
								Color.BLACK), new EmptyBorder(-3, 0, 0, 0));
				panel.setBorder(border);
				panel.setLayout(new BorderLayout());
				// The model needs its table for isCellEditable and for new rows, so it is given
				// the table as soon as both exist.
				inputPortTableModel_ = new InputPortTableModel();
				inputPortTable_ = new InputPortTable(inputPortTableModel_,
						dynamicInputsPanel_);
				inputPortTableModel_.setTable(inputPortTable_);
				tableScrollPane_ = new JScrollPane(inputPortTable_);
				tableScrollPane_.setBorder(new EmptyBorder(0, 0, 0, 0));
				// This card listens to row selection to update the move buttons and the format
				// editor.
				inputPortTable_.getSelectionModel().addListSelectionListener(
						this);
				if (!ToolSetupSupport.useSystemFont()) {
					panel.setPreferredSize(new Dimension(432, TABLE_HEIGHT_FULL));
				} else {
					panel.setPreferredSize(new Dimension(432, TABLE_HEIGHT_FULL));
				}
				panel.add(tableScrollPane_, BorderLayout.CENTER);
				return panel;
			}

           	private void readToolInputs() {
           		// Rebuilds all table rows from the tool's current input ports.
           		inputPortTableModel_.createInputPorts();
           	}

           	private void readToolOutputs() {
           		StringBuilderSetupPanel.this.update(false);
           	}

		} 			  
		/**
		 * A boolean flag used to indicate whether an error message was already displayed due to an invalid value
		 * entered into the text cell editor of the table.
		 */
		boolean errorDisplayed_;
		
		/**
		 * Constructor for the stringBuilder panel
		 */
		StringBuilderSetupPanel(SetupNotifier setupNotifier) {
			// stringBuilderToolInstance_ is already set by the outer constructor, which builds
			// this panel last.
			super(stringBuilderToolInstance_, setupNotifier);
			FontMetrics fm = getFontMetrics(getFont());
			// Row height is five pixels more than one line of the current font; for example a font
			// height of 15 gives 20. The table built below reads it.
			tableRowHeight_ = fm.getHeight()+5;
			
			/****************  General  ****************/
			imagePanel_ = new BaseImagePanel(stringBuilderToolInstance_, setupNotifier);
			// Cards are added in the order General, Inputs, Format, Display.
			generalPanel_ = new GeneralPanel(stringBuilderToolInstance_,
					setupNotifier,
					imagePanel_);
			cardPanel_.addPanel(generalPanel_,
					"Tool_Setup_GeneralRB_Non_Numbered_Label",
			"Tool_Setup_GeneralRB_No_Image_Tooltip");

			// Two pass/fail labels watch the same "Passed" port, one for each inputs card, because
			// a component can be shown in only one place.
			dynamicPassFailStatus_ = new PassFailLabel(stringBuilderToolInstance_,"Passed");
			if( !ToolSetupSupport.useSystemFont())
				dynamicPassFailStatus_.setFont(PLAIN_FONT);

			staticPassFailStatus_ = new PassFailLabel(stringBuilderToolInstance_,"Passed");
			if( !ToolSetupSupport.useSystemFont())
				staticPassFailStatus_.setFont(PLAIN_FONT);

			// The output panels are built before the two cards whose constructors add them.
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

		/**
		 * Titled panel around a scrolling text area bound to the "Output String" port; update
		 * later rewrites the title to include the character count.
		 */
		private void createOutputStringPanel() {

			outputPanel_ = new JPanel();
			outputPanel_.setLayout(new BorderLayout());

			//create a border around the text area
			Font borderPlainFont = outputPanel_.getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderPlainFont = PLAIN_FONT;
			}
			// The titled border is the outer part of this compound border; update finds it by that
			// position, so the nesting must stay as it is.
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
				// Under the plain font the panel and scroll pane get fixed small sizes; with the
				// system font they are larger and the text area gets a preferred size.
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
		
		/**
		 * Same layout as the output string panel, bound to the "Output Header String" port.
		 */
		private void createOutputHeaderStringPanel() {

			outputHeaderPanel_ = new JPanel();
			outputHeaderPanel_.setLayout(new BorderLayout());

			//create a border around the text area
			Font borderPlainFont = outputHeaderPanel_.getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderPlainFont = PLAIN_FONT;
			}
			// As with the output panel, update reaches the title through the outer part of this
			// compound border.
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

		/**
		 * After the base class handles tool creation, the Display card takes the tool's defaults.
		 */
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
			case 1: // input panel
			case 2: // Format panel
				// Both inputs cards refresh outputs and table values without rerunning the tool.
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
			// This assigns the outer class's field, so every panel that reads
			// stringBuilderToolInstance_ now uses the new tool.
			stringBuilderToolInstance_ = (StringBuilderTool) toolInstance;
			// Rows are rebuilt from the new tool before the base class and cards are told about
			// it.
			inputPortTableModel_.createInputPorts();
			// make sure that all child components have the tool instance
			super.setToolInstance(toolInstance);
			dynamicPassFailStatus_.setToolInstance(toolInstance);
			staticPassFailStatus_.setToolInstance(toolInstance);
			outputString_.setToolInstance(toolInstance);
			outputHeaderString_.setToolInstance(toolInstance);
			// The card panel passes the new tool on to each card's own controls.
			cardPanel_.setToolInstance(toolInstance);
		}//end setToolInstance


		/**
		 * Called whenever the user activates the panel.
		 */
		public void enterPanel() {
			// The base class is entered first, then the output table, image values and the top
			// card.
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
			// Pending text edits in the table are flushed while runs are blocked, so the flush
			// updates ports without rerunning the tool.
			inputPortTable_.finishUp();
			super.exitPanel();
			cardPanel_.exitPanel();
			disableToolRun_ = false;
			// Listeners are notified with type 4 that this panel has been left, after runs are
			// enabled again.
			setupNotifier_.fireNotification(4, this);
		}// end exitPanel

		void setSetupOrdinal(int ordinal) {
			cardPanel_.setTopCard(ordinal);
		}

		/*
		 *  Enter patch mode and disable all buttons on the cards.
		 */
		private void enterPatchMode() {
			// Every card selector button is disabled, along with the Inputs card's own buttons.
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
			// Links only if a port is waiting; otherwise the call does nothing.
			try {
				Port1 patchSourcePort = sourcePortReference.getPort();
				if (portBeingLinked_ != null) {
					// The source reference is stored and its current value copied, so the table
					// shows the linked value at once.
					portBeingLinked_.setPatchSource(sourcePortReference);
					portBeingLinked_.setValue(patchSourcePort.getValue());
					// false means not cancelled, so the exit-patch notification is fired.
					finishLinkingPort(false);
					runAndUpdate(false);
					// The selected row's remove-link cell is put into edit so its button responds
					// straight away.
					int row = inputPortTable_.getSelectedRow();
					inputPortTable_.editCellAt(row, 3);
				}
			} catch (Exception ex) {
				displayErrorMessage(ex.getMessage());
			}
		}

		private void runAndUpdate() {
			runAndUpdate(false);
		}

		/**
		 * portsChanged true rebuilds the table rows from the tool and false only refreshes their
		 * values; pass true after adding, removing, renaming, moving or retyping a port.
		 */
		private void runAndUpdate(boolean portsChanged) {
			// A failed run is not reported here; update shows the resulting outputs and pass/fail
			// state.
			if (!disableToolRun_) {
				try{
					stringBuilderToolInstance_.run();
				} catch (Exception ex) {
					// Do nothing. Update catches the error.
					}
			}
			update(portsChanged);
		}

		/**
		 * Refreshes both output areas and writes their lengths into the panel titles, then
		 * refreshes the pass/fail labels and the table.
		 */
		private void update(boolean portsChanged) {
			try{
				outputString_.refresh();
				TitledBorder tb = (TitledBorder)
					((CompoundBorder)outputPanel_.getBorder()).getOutsideBorder();
				// Example: a 12-character output gives the localized output label, " - 12 ", and
				// the localized characters label as the title.
				StringBuilder sb = new StringBuilder(Localizer.getString(
						"StringBuilderSetup_OutputString_Label"));
				sb.append(" - ");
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
				// Rebuilding replaces every row object and clears the table selection; updating
				// only refreshes cached values.
				if (portsChanged)
					inputPortTableModel_.createInputPorts();
				else
					inputPortTableModel_.updateValues();
				inputPortTable_.repaint();

			} catch (NotGettableException ex) {
				// A value that cannot be read stops the refresh at that point and shows the error.
				StringBuilderSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}

		private void handleLink() {
			try{
				// Toggles linking: a press while linking finishes it normally; otherwise the
				// selected port, its name and value type are recorded and the notifier is asked to
				// enter patch mode.
				if (isLinkingPort_)
					finishLinkingPort(false);
				else {
					InputPort port = inputPortTableModel_.getPort(
							inputPortTable_.getSelectedRow());
					patchPropName_ = port.getName();
					patchValueType_ = VDIValueType.getTypeFor(port.getDataType());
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

		/**
		 * Clears the linking flags on the panel, the table and the selected row's port; only a
		 * finish that is not a cancel fires the exit-patch notification.
		 */
		private void finishLinkingPort(boolean cancelling){
			isLinkingPort_ = false;
			inputPortTable_.setLinking(false);
			int selectedRow = inputPortTable_.getSelectedRow();
			// Uses the selected row, which changeSelection kept fixed while linking.
			InputPort port = inputPortTableModel_.getPort(selectedRow);
			port.setLinking(false);
			// 1: exiting patch mode
			if (!cancelling) setupNotifier_.fireNotification(1,
					StringBuilderSetup.this.setupPanel_, patchPropName_, patchValueType_);
			portBeingLinked_ = null;
		}
		/**
		 * Panels that edit the format settings of the string builder tool.
		 */
		private class FormatConfigPanel extends JPanel {
			/**
			 * Real list format: an optional list delimiter before the first '%', then a real item
			 * format; it reuses RealFormatPanel's controls and parsing and adds a delimiter
			 * chooser on the east.
			 */
			private class RealListFormatPanel extends RealFormatPanel implements ListItemDelimPanelListener {
				String listDelimiter_;
				private ListItemDelimPanel listDelimPanel_;
				private RealListFormatPanel() {
					super(Localizer.getString("StringBuilderSetup_ConfigRealList_Label"));
					listDelimPanel_ = new ListItemDelimPanel(this);
					add(listDelimPanel_, "East");
				}
				
				@Override
				void setFormatString(String portName, String formatStr) {
					// The guard is saved and restored, so nested calls into the base class leave
					// it as the outermost caller set it.
					boolean prev = settingFormatString_;
					settingFormatString_ = true;
					// A '%' after position 0 marks the text before it as the list delimiter, and
					// that '%' is dropped. Example: ",%%8.2f" gives delimiter "," and item format
					// "%8.2f"; a string starting with '%' gives no delimiter and passes on
					// unchanged.
					int begIndex = formatStr.indexOf("%");
					if (begIndex > 0) {  // found item delimiter before formatter
						listDelimiter_ = formatStr.substring(0, begIndex);
						formatStr = formatStr.substring(begIndex+1);
					} else {
						listDelimiter_ = "";
					}
					listDelimPanel_.setListDelimiter(listDelimiter_);
					super.setFormatString(portName, formatStr);  // handle individual item format string
					settingFormatString_ = prev;
				}
				
				/**
				 * Example: delimiter ";" with zero padding to 8 and 3 places gives ";%%08.3f";
				 * with space padding the flag is omitted, giving ";%%8.3f".
				 */
				@Override
				void updateFormatStringAndRun() {
					// This potentially sets both the item delimiter and item formatting
					StringBuilder sb = new StringBuilder(listDelimiter_);
					sb.append("%");
					sb.append("%");
					if (padOutputCB_.isSelected()) {  // conditionally tack on additional formatting
						switch (padTypeCombo_.getSelectedIndex()) {
						case 0: sb.append("0"); break;
						}
						sb.append(Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()));
					}
					sb.append(".");
					sb.append(Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()));
					sb.append("f");
					stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
					runAndUpdate();
				}
				
				/**
				 * Ignores calls made while the controls are being loaded; otherwise stores the
				 * delimiter and rebuilds the format.
				 */
				@Override
				public void listDelimiterChange(String delimiter) {
					if (settingFormatString_)   return;               // setting controls reactivates the change listener
					listDelimiter_ = delimiter;                  // get the latest delimiter
					updateFormatStringAndRun();
				}
			}
			/**
			 * Edits a string item format of the form %[-][width][.clip]s: a clip length limits how
			 * many input characters are used, and a pad width with leading or trailing spaces sets
			 * a minimum output length.
			 */
			private class StringFormatPanel extends JPanel implements ActionListener, ChangeListener {
				// Limits on [List]String formatting:
				static final int MIN_STRING_PAD_WIDTH = 1;        // minimum
				static final int MAX_STRING_PAD_WIDTH = 32;       // maximum
				static final int DEFAULT_STRING_PAD_WIDTH = 8;    // default
				static final int MIN_CLIP = 1;                    // minimum clip length
				static final int MAX_CLIP = 128;                  // maximum
				static final int DEFAULT_CLIP = 32;               // default
				/**
				 * True while setFormatString loads the controls; the listeners return early so
				 * loading never writes back to the tool.
				 */
				boolean settingFormatString_;
				/**
				 * Port whose format this panel is editing; set by setFormatString and used by
				 * updateFormatStringAndRun.
				 */
				String portName_;
			
				JCheckBox padOutputCB_;
				JCheckBox clipIncomingCB_;
				JLabel clipInputLabel_;
				JSpinner clipInputSpinner_;
				JLabel minPadLabel_;
				JSpinner minPadSpinner_;
				JLabel padTypeLabel_;
				JComboBox<String> padTypeCombo_;
				/**
				 * Index 0 pads with leading spaces (no flag), index 1 with trailing spaces (the
				 * '-' flag).
				 */
				String[] padTypes_ = {Localizer.getString("StringBuilderSetup_Leading_Spaces"),
						Localizer.getString("StringBuilderSetup_Trailing_Spaces")};
			
				StringFormatPanel() {
					this(Localizer.getString("StringBuilderSetup_ConfigString_Label"));
				}
				
				StringFormatPanel(String borderTitle) {
					setLayout(new GridBagLayout());
					Font borderPlainFont = getFont();
					if (!ToolSetupSupport.useSystemFont()) {
						borderPlainFont = BaseSetupPanel.PLAIN_FONT;
					}
					// Titled etched border around an empty border
					CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(),
							borderTitle,
							TitledBorder.LEFT,
							TitledBorder.TOP,
							borderPlainFont,
							Color.BLACK),
							new EmptyBorder(0, 0, 0, 0));
					setBorder(border);
					padOutputCB_ = new JCheckBox(Localizer.getString("StringBuilderSetup_Pad_Output"));
					padOutputCB_.setToolTipText(Localizer.getString("StringBuilderSetup_Pad_Output_ToolTip"));
					padOutputCB_.addActionListener(this);
					
					clipIncomingCB_ = new JCheckBox(Localizer.getString("StringBuilderSetup_Limit_Input"));
					clipIncomingCB_.setToolTipText(Localizer.getString("StringBuilderSetup_Limit_Input_ToolTip"));
					clipIncomingCB_.addActionListener(this);
					clipInputLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Maximum_Length")+":");
					// Clip length spinner from 1 to 128, starting at 32.
					clipInputSpinner_ = new JSpinner(new SpinnerNumberModel(DEFAULT_CLIP, MIN_CLIP, MAX_CLIP, 1));
					clipInputSpinner_.addChangeListener(this);
					
					minPadLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Minimum_Length")+":");
					// Pad width spinner from 1 to 32, starting at 8.
					minPadSpinner_ = new JSpinner(new SpinnerNumberModel(DEFAULT_STRING_PAD_WIDTH,
							MIN_STRING_PAD_WIDTH,
							MAX_STRING_PAD_WIDTH,
							1));
					minPadSpinner_.addChangeListener(this);
					padTypeLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Pad_With")+":");
					padTypeCombo_ = new JComboBox<String>(padTypes_);
					padTypeCombo_.addActionListener(this);
					if (!ToolSetupSupport.useSystemFont()) {
						// Fixed sizes for the plain setup font
						setPreferredSize(new Dimension(200, getPreferredSize().height));
						padOutputCB_.setFont(BaseSetupPanel.PLAIN_FONT);
						clipIncomingCB_.setFont(BaseSetupPanel.PLAIN_FONT);
						clipInputLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
						clipInputSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
						minPadLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
						minPadSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
						padTypeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
						padTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
						padOutputCB_.setPreferredSize(new Dimension(125, 20));
						clipIncomingCB_.setPreferredSize(new Dimension(125, 20));
						clipInputSpinner_.setPreferredSize(new Dimension(40, 20));
						minPadSpinner_.setPreferredSize(new Dimension(40, 20));
						padTypeCombo_.setPreferredSize(new Dimension(95, 20));
					} else {
						padOutputCB_.setPreferredSize(new Dimension(135, padOutputCB_.getPreferredSize().height));
						clipIncomingCB_.setPreferredSize(new Dimension(135, clipIncomingCB_.getPreferredSize().height));
						clipInputSpinner_.setPreferredSize(new Dimension(65, clipInputSpinner_.getPreferredSize().height));
						minPadSpinner_.setPreferredSize(new Dimension(65, minPadSpinner_.getPreferredSize().height));
						padTypeCombo_.setPreferredSize(new Dimension(135, padTypeCombo_.getPreferredSize().height));
					}
					
					JPanel contentsWest = new JPanel();  // Clipping setup
					contentsWest.setLayout(new GridBagLayout());
					contentsWest.setBorder(new EmptyBorder(0, 0, 0, 0));
					contentsWest.add(clipIncomingCB_,
							new GridBagConstraints( 0,                                   //  int gridx
									0,                                   //  int gridy
									2,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,0,5,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					contentsWest.add(clipInputLabel_,
							new GridBagConstraints( 0,                                   //  int gridx
									1,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,0,5,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					contentsWest.add(clipInputSpinner_,
							new GridBagConstraints( 1,                                   //  int gridx
									1,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,5,5,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					
					// The clipping group takes column 0 and the padding group column 1; the list
					// subclass adds its delimiter panel in column 2.
					add(contentsWest,
							new GridBagConstraints( 0,                                   //  int gridx
									0,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									1,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.WEST,             //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,0,0,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					
					JPanel contentsCenter = new JPanel();  // Padding setup
					contentsCenter.setLayout(new GridBagLayout());
					contentsCenter.setBorder(new EmptyBorder(0, 0, 0, 0));
					contentsCenter.add(padOutputCB_,
							new GridBagConstraints( 0,                                   //  int gridx
									0,                                   //  int gridy
									2,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,0,5,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					contentsCenter.add(minPadLabel_,
							new GridBagConstraints( 0,                                   //  int gridx
									1,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,0,5,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					contentsCenter.add(minPadSpinner_,
							new GridBagConstraints( 1,                                   //  int gridx
									1,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,5,5,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					JPanel padPanel = new JPanel(new GridBagLayout());
					padPanel.add(padTypeLabel_,
							new GridBagConstraints( 0,                                   //  int gridx
									0,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,0,0,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					padPanel.add(padTypeCombo_,
							new GridBagConstraints( 1,                                   //  int gridx
									0,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,5,0,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
					contentsCenter.add(padPanel,
							new GridBagConstraints( 0,                                   //  int gridx
									2,                                   //  int gridy
									2,                                   //  int gridwidth
									1,                                   //  int gridheight
									0,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.LINE_START,       //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,0,5,0),                 //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
			
					add(contentsCenter,
							new GridBagConstraints( 1,                                   //  int gridx
									0,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									1,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.WEST,             //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,20,0,0),                //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
				}
			
				/**
				 * Parses the text between the first '%' and the first 's'. Example: "%-12.40s"
				 * gives trailing-space padding to 12 with clipping at 40; "%10s" gives
				 * leading-space padding to 10 with no clipping.
				 */
				void setFormatString(String portName, String formatStr) {
					boolean prev = settingFormatString_;
					settingFormatString_ = true;
					portName_ = portName;
					boolean pad = false;           // is output being padded?
					boolean padWLspace = false;    // is output padded with leading spaces?
					boolean padWTspace = false;    // is output padded with trailing spaces?
					int padWidth = 0;              // > 0 means output is padded
					int clipLength = 0;            // > 0 limits length of input items
					int begIndex = formatStr.indexOf("%");
					int endIndex = formatStr.indexOf("s");
					// Without a '%' before an 's', every control is set to no padding and no
					// clipping.
					if ((begIndex >= 0) && (endIndex > 0) && (begIndex < endIndex)) {
						String subStr = formatStr.substring(begIndex+1, endIndex);
						// A leading '-' selects trailing spaces and is skipped when the substring
						// is cut again.
						if (subStr.startsWith("-")) {
							padWTspace = true;
							subStr = formatStr.substring(begIndex+2, endIndex);
						}
						// Digits after '.' are the clip length and digits before it the pad width;
						// a part that does not parse stays 0.
						int decIndex = subStr.indexOf(".");
						if (decIndex >= 0) {
							String decStr = subStr.substring(decIndex+1);
							String padStr = subStr.substring(0, decIndex);
							try {
								Integer tmp = Integer.parseInt(decStr);
								clipLength = tmp.intValue();
							} catch (NumberFormatException nfe) {}
							try {
								Integer tmp = Integer.parseInt(padStr);
								padWidth = tmp.intValue();
							} catch (NumberFormatException nfe) {}
						} else {
							try {
								Integer tmp = Integer.parseInt(subStr);   // no '.' means it's just padding
								padWidth = tmp.intValue();
							} catch (NumberFormatException nfe) {}
						}
						if (padWidth > 0) {
							// Ignore zero-width pad (will deselect 'Pad output')
							pad = true;
							if (!padWTspace)   padWLspace = true;
						}
					}
					// A clip length of 0 leaves the spinner at 0, below its model minimum;
					// processClipIncomingCB restores 32 when clipping is turned on.
					clipIncomingCB_.setSelected(clipLength > 0);
					clipInputSpinner_.setEnabled(clipLength > 0);
					clipInputSpinner_.setValue(clipLength);
					padOutputCB_.setSelected(pad);
					// The pad controls are enabled or disabled before the width is set, since the
					// width may be 0 when padding is off.
					processFixedWidthCB();
					minPadSpinner_.setValue(padWidth);
					// With no padding neither index is set, so the pad-type combo keeps its
					// previous choice.
					if (padWLspace)   padTypeCombo_.setSelectedIndex(0);
					if (padWTspace)   padTypeCombo_.setSelectedIndex(1);
					settingFormatString_ = prev;
				}
			
				/**
				 * Example: padding on with trailing spaces, width 12 and clipping at 40 gives
				 * "%-12.40s"; with both off the result is "%s".
				 */
				void updateFormatStringAndRun() {
					StringBuilder sb = new StringBuilder("%");
					if (padOutputCB_.isSelected()) {
						switch (padTypeCombo_.getSelectedIndex()) {
						case 1: sb.append("-"); break;
						}
						sb.append(Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()));
					}
					if (clipIncomingCB_.isSelected()) {
						sb.append(".");
						sb.append(Integer.toString(((Integer)clipInputSpinner_.getValue()).intValue()));
					}
					sb.append("s");
					stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
					runAndUpdate();
				}
			
				@Override
				public void actionPerformed(ActionEvent ae) {
					// API override. Get notified when the user interacts with one of these panel's controls.
					if (settingFormatString_)   return;               // setting controls reactivates the change listener
					// The checkboxes first update which controls are enabled and then rebuild the
					// format; a pad-type change matters only while padding is on.
					Object source = ae.getSource();
					if (source == padOutputCB_) {
						processFixedWidthCB();
						updateFormatStringAndRun();
					}
					else if (source == clipIncomingCB_) {
						processClipIncomingCB();
						updateFormatStringAndRun();
					}
					else if (source == padTypeCombo_) {
						// Only interested if pad output is selected
						if (padOutputCB_.isSelected())
							updateFormatStringAndRun();
					}
				}
			
				/**
				 * Spinner changes made by processFixedWidthCB or processClipIncomingCB also arrive
				 * here and rebuild the format.
				 */
				@Override
				public void stateChanged(ChangeEvent ce) {
					// API override. Get notified when the user interacts with one of these panel's controls.
					if (settingFormatString_)   return;               // setting controls reactivates the change listener
					updateFormatStringAndRun();
				}
			
				/**
				 * Turning padding on enables the width and pad-type controls and restores the
				 * default width 8 if the spinner holds less than 1; turning it off disables them.
				 * The isEnabled checks make repeated calls harmless.
				 */
				private void processFixedWidthCB() {
					if (padOutputCB_.isSelected()) {
						if (!minPadSpinner_.isEnabled()) {
							minPadLabel_.setEnabled(true);
							minPadSpinner_.setEnabled(true);
							if (((Integer)minPadSpinner_.getValue()).intValue() < 1)
								minPadSpinner_.setValue(Integer.valueOf(DEFAULT_STRING_PAD_WIDTH));
							padTypeLabel_.setEnabled(true);
							padTypeCombo_.setEnabled(true);
						}
					} else {
						if (minPadSpinner_.isEnabled()) {  // disable the padding controls
							minPadLabel_.setEnabled(false);
							minPadSpinner_.setEnabled(false);
							padTypeLabel_.setEnabled(false);
							padTypeCombo_.setEnabled(false);
						}
					}
				}
			
				/**
				 * Same pattern for clipping: enabling restores the default length 32 when the
				 * spinner holds less than 1.
				 */
				private void processClipIncomingCB() {
					if (clipIncomingCB_.isSelected()) {
						if (!clipInputSpinner_.isEnabled()) {
							clipInputLabel_.setEnabled(true);
							clipInputSpinner_.setEnabled(true);
							Integer i = (Integer)clipInputSpinner_.getValue();
							if (i.intValue() < 1)
								clipInputSpinner_.setValue(Integer.valueOf(DEFAULT_CLIP));
						}
					} else {
						if (clipInputSpinner_.isEnabled()) {  // disable the clipping controls
							clipInputLabel_.setEnabled(false);
							clipInputSpinner_.setEnabled(false);
						}
					}
				}
			}
			/**
			 * String list format: a delimiter before the first '%', then a string item format; the
			 * delimiter chooser takes grid column 2 beside the clipping and padding groups.
			 */
			private class StringListFormatPanel extends StringFormatPanel implements ListItemDelimPanelListener {
				private String listDelimiter_;
				private ListItemDelimPanel listDelimPanel_;
				private StringListFormatPanel() {
					super(Localizer.getString("StringBuilderSetup_ConfigStringList_Label"));
					listDelimPanel_ = new ListItemDelimPanel(this);
					add(listDelimPanel_,
							new GridBagConstraints( 2,                                   //  int gridx
									0,                                   //  int gridy
									1,                                   //  int gridwidth
									1,                                   //  int gridheight
									1,                                   //  double weightx
									0,                                   //  double weighty
									GridBagConstraints.WEST,             //  int anchor
									GridBagConstraints.NONE,             //  int fill
									new Insets(0,20,0,0),                //  Insets insets
									0,                                   //  int ipadx
									0));                                 //  int ipady
				}
				/**
				 * Example: " | %%8s" gives delimiter " | " and item format "%8s".
				 */
				@Override
				void setFormatString(String portName, String formatStr) {
					boolean prev = settingFormatString_;
					settingFormatString_ = true;
					int begIndex = formatStr.indexOf("%");
					if (begIndex > 0) {  // found item delimiter before formatter
						listDelimiter_ = formatStr.substring(0, begIndex);
						formatStr = formatStr.substring(begIndex+1);
					} else
						listDelimiter_ = "";
					listDelimPanel_.setListDelimiter(listDelimiter_);     // get the user control in sync
					super.setFormatString(portName, formatStr);           // set the remaining StringFormatPanel controls
					settingFormatString_ = prev;
				}
				/**
				 * Example: delimiter "," with trailing-space padding to 6 and no clipping gives
				 * ",%%-6s".
				 */
				@Override
				void updateFormatStringAndRun() {
					// This potentially sets both the item delimiter and item formatting
					StringBuilder sb = new StringBuilder(listDelimiter_);    // expect possibly empty delimiter
					// the first '%' follows the delimiter and is dropped again by setFormatString
					sb.append("%");
					sb.append("%");
					if (padOutputCB_.isSelected()) {  // conditionally tack on additional formatting
						switch (padTypeCombo_.getSelectedIndex()) {
						case 1: sb.append("-"); break;     // only trailing requested
						}
						sb.append(Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()));
					}
					if (clipIncomingCB_.isSelected()) {
						sb.append(".");
						sb.append(Integer.toString(((Integer)clipInputSpinner_.getValue()).intValue()));
					}
					sb.append("s");
					stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
					runAndUpdate();
				}
				@Override
				public void listDelimiterChange(String delimiter) {
					if (settingFormatString_)   return;               // setting controls reactivates the change listener
					listDelimiter_ = delimiter;                  // get the latest delimiter
					updateFormatStringAndRun();
				}
			}

			// Edits the format string of a point port: two real values, optionally bracketed and separated.
			private class PointFormatPanel extends JPanel
				implements ActionListener, ChangeListener, CompoundDatatypeConfigPanelListener {

				/**
				 * Pad width ranges from 1 to 32 with default 8; decimal places range from 0 to 32
				 * with default 4.
				 */
				static final int MIN_REAL_PAD_WIDTH = 1;
				static final int MAX_REAL_PAD_WIDTH = 32;
				static final int DEFAULT_REAL_PAD_WIDTH = 8;

				static final int MIN_PLACES = 0;
				static final int MAX_PLACES = 32;
				static final int DEFAULT_PLACES = 4;

				boolean settingFormatString_;

				String portName_;
				/**
				 * Opening bracket written before the point, or empty; the closing bracket is
				 * derived from it by getCloseBracket.
				 */
				String openBracket_;
				/**
				 * Text written between the two coordinates; when chosen from the combo it is at
				 * most one character.
				 */
				String elementSep_;

				JCheckBox padOutputCB_;

				JLabel decimalPlacesLabel_;
				JSpinner decimalPlacesSpinner_;

				JSpinner minPadSpinner_;
				JLabel padTypeLabel_;
				JComboBox padTypeCombo_;
				/**
				 * Index 0 pads with zeros (the '0' flag), index 1 with spaces (no flag).
				 */
				String[] padTypes_;

				/**
				 * Supplies bracket and separator choices and calls back bracketMarkerChange and
				 * itemDelimiterChange on this panel.
				 */
				CompoundDatatypeConfigPanel compoundConfigPanel_;

				private PointFormatPanel() {
					this( Localizer.getString("StringBuilderSetup_ConfigPoint_Label") );
				}

				private PointFormatPanel(String borderText) {
					this.setLayout( new GridBagLayout() );

					Font borderPlainFont = this.getFont();
					if ( !ToolSetupSupport.useSystemFont() ) {
						borderPlainFont = BaseSetupPanel.PLAIN_FONT;
					}
					CompoundBorder border = BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), borderText,
								TitledBorder.LEFT, TitledBorder.TOP,
								borderPlainFont, Color.black),
							new EmptyBorder(0, 0, 0, 0));
					this.setBorder(border);

					// The checkbox turns padding to a minimum width on and off.
					padOutputCB_ = new JCheckBox( Localizer.getString("StringBuilderSetup_Minimum_Length") );
					padOutputCB_.addActionListener(this);

					decimalPlacesLabel_ = new JLabel( Localizer.getString("StringBuilderSetup_Decimal_Places")
							+ ":" );
					decimalPlacesSpinner_ = new JSpinner( new SpinnerNumberModel(DEFAULT_PLACES, MIN_PLACES,
							MAX_PLACES, 1) );
					decimalPlacesSpinner_.addChangeListener(this);

					minPadSpinner_ = new JSpinner( new SpinnerNumberModel(DEFAULT_REAL_PAD_WIDTH,
							MIN_REAL_PAD_WIDTH, MAX_REAL_PAD_WIDTH, 1) );
					minPadSpinner_.addChangeListener(this);

					padTypeLabel_ = new JLabel( Localizer.getString("StringBuilderSetup_Pad_With") + ":" );
					padTypes_ = new String[] {
						Localizer.getString("StringBuilderSetup_Leading_Zeros"),
						Localizer.getString("StringBuilderSetup_Leading_Spaces") };
					padTypeCombo_ = new JComboBox<>(padTypes_);
					padTypeCombo_.addActionListener(this);

					if ( !ToolSetupSupport.useSystemFont() ) {
						this.setPreferredSize( new Dimension(200, this.getPreferredSize().height) );
						padOutputCB_.setFont(BaseSetupPanel.PLAIN_FONT);
						decimalPlacesLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
						decimalPlacesSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
						minPadSpinner_.setFont(BaseSetupPanel.PLAIN_FONT);
						padTypeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
						padTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);

						padOutputCB_.setPreferredSize( new Dimension(95, 20) );
						decimalPlacesSpinner_.setPreferredSize( new Dimension(35, 20) );
						minPadSpinner_.setPreferredSize( new Dimension(35, 20) );
						padTypeCombo_.setPreferredSize( new Dimension(95, 20) );
					}
					else {
						padOutputCB_.setPreferredSize( new Dimension(135,
								padOutputCB_.getPreferredSize().height));
						decimalPlacesSpinner_.setPreferredSize( new Dimension(65,
								decimalPlacesSpinner_.getPreferredSize().height));
						minPadSpinner_.setPreferredSize( new Dimension(65,
								minPadSpinner_.getPreferredSize().height));
						padTypeCombo_.setPreferredSize( new Dimension(135,
								padTypeCombo_.getPreferredSize().height));
					}

					JPanel contentsWest = new JPanel();
					contentsWest.setLayout( new GridBagLayout() );
					contentsWest.setBorder( new EmptyBorder(0, 0, 0, 0) );

					contentsWest.add(decimalPlacesLabel_, new GridBagConstraints(0, 0,
						1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE,
						new Insets(3, 0, 5, 0), 0, 0 ));
					contentsWest.add(decimalPlacesSpinner_, new GridBagConstraints(1, 0,
						1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE,
						new Insets(3, 0, 5, 0), 0, 0 ));
					contentsWest.add(padOutputCB_, new GridBagConstraints(0, 1,
						1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 0), 0, 0 ));
					contentsWest.add(minPadSpinner_, new GridBagConstraints(1, 1,
						1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 0), 0, 0 ));

					JPanel padPanel = new JPanel(new GridBagLayout());
					padPanel.add(padTypeLabel_, new GridBagConstraints(0, 0,
						1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0 ));
					padPanel.add(padTypeCombo_, new GridBagConstraints(1, 0,
						1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 0), 0, 0 ));
					contentsWest.add(padPanel, new GridBagConstraints(0, 2,
						2, 1, 0.0, 0.0,
						GridBagConstraints.LINE_START, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 0), 0, 0 ));

					// This panel is its own listener for bracket and separator changes.
					compoundConfigPanel_ = new CompoundDatatypeConfigPanel(this);

					this.add(contentsWest, new GridBagConstraints(0, 0,
						1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0 ));
					// The bracket and separator panel takes column 1 and stretches; the list
					// subclass adds its delimiter chooser in column 2.
					this.add(compoundConfigPanel_, new GridBagConstraints(1, 0,
						1, 1, 0.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(0, 20, 0, 5), 0, 0 ));
				}

				// Parses an existing format string (e.g. "(%08.4f,%08.4f)") back into the controls.
				void setFormatString(String portName, String formatStr) {
					// Only the first coordinate's format is parsed, and both coordinates are
					// treated as using it; with no '.' part the decimal places default to 6.
					boolean prev = settingFormatString_;
					settingFormatString_ = true;

					portName_ = portName;
					openBracket_ = "";
					elementSep_ = "";

					boolean pad = false;
					boolean padWzero = false;
					boolean padWspace = false;
					// Six places is used when the string has no '.' part, which differs from the
					// spinner's own default of 4.
					int decimalPlaces = 6;
					int padWidth = 0;

					int begIndex = formatStr.indexOf("%");
					int endIndex = formatStr.indexOf("f");

					// Everything before the first '%' is taken as the bracket, even if it is
					// longer than one character.
					if ( begIndex > 0 ) {
						openBracket_ = formatStr.substring(0, begIndex);
					}

					if ( begIndex >= 0 && endIndex > 0 && begIndex < endIndex ) {
						String subStr = formatStr.substring(begIndex + 1, endIndex);
						if ( subStr.startsWith("0") ) {
							padWzero = true;
							subStr = formatStr.substring(begIndex + 2, endIndex);
						}

						int decIndex = subStr.indexOf(".");
						if ( decIndex >= 0 ) {
							String decStr = subStr.substring(decIndex + 1);
							String padStr = subStr.substring(0, decIndex);
							try {
								Integer tmp = Integer.parseInt(decStr);
								decimalPlaces = tmp;
							} catch (NumberFormatException e) {}
							try {
								Integer tmp = Integer.parseInt(padStr);
								padWidth = tmp;
							} catch (NumberFormatException e) {}
						}
						else {
							try {
								Integer tmp = Integer.parseInt(subStr);
								padWidth = tmp;
							} catch (NumberFormatException e) {}
						}

						if ( padWidth > 0 ) {
							pad = true;
							if ( !padWzero ) {
								padWspace = true;
							}
						}

						// The separator is whatever lies between the first 'f' and the next '%'.
						int sepIndex = formatStr.indexOf("%", endIndex);
						if ( sepIndex > 0 ) {
							elementSep_ = formatStr.substring(endIndex + 1, sepIndex);
						}
					}

					decimalPlacesSpinner_.setValue(decimalPlaces);

					padOutputCB_.setSelected(pad);
					processFixedWidthCB();
					minPadSpinner_.setValue(padWidth);

					if ( padWzero ) {
						padTypeCombo_.setSelectedIndex(0);
					}
					if ( padWspace ) {
						padTypeCombo_.setSelectedIndex(1);
					}

					compoundConfigPanel_.setBracketType(openBracket_);
					compoundConfigPanel_.setElementDelimiter(elementSep_);

					settingFormatString_ = prev;
				}

				/**
				 * Maps an opening bracket to its partner; an unknown one closes with itself.
				 * Example: "[" gives "]" and "|" gives "|".
				 */
				String getCloseBracket(String openBracket) {
					if ( "".equals(openBracket) ) {
						return "";
					}
					else if ( "(".equals(openBracket) ) {
						return ")";
					}
					else if ( "[".equals(openBracket) ) {
						return "]";
					}
					else if ( "{".equals(openBracket) ) {
						return "}";
					}
					else if ( "<".equals(openBracket) ) {
						return ">";
					}
					else {
						return openBracket;
					}
				}

				/**
				 * Writes bracket, first coordinate format, separator, second coordinate format and
				 * closing bracket. Example: "(" with zero padding to 8, 4 places and "," gives
				 * "(%08.4f,%08.4f)".
				 */
				void updateFormatStringAndRun() {
					StringBuilder sb = new StringBuilder(openBracket_);

					sb.append("%");
					if ( padOutputCB_.isSelected() ) {
						switch ( padTypeCombo_.getSelectedIndex() ) {
							case 0 :
								sb.append("0");
								break;
						}
						sb.append( Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()) );
					}
					sb.append( "." );
					sb.append( Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()) );
					sb.append( "f" );

					// The separator sits between the two coordinate formats.
					sb.append( elementSep_ );

					sb.append("%");
					if ( padOutputCB_.isSelected() ) {
						switch ( padTypeCombo_.getSelectedIndex() ) {
							case 0 :
								sb.append("0");
								break;
						}
						sb.append( Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()) );
					}
					sb.append( "." );
					sb.append( Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()) );
					sb.append( "f" );

					sb.append( getCloseBracket(openBracket_) );

					stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
					runAndUpdate();
				}

				/**
				 * The combo reports its display text such as "( )"; only the first character is
				 * kept as the opening bracket.
				 */
				public void bracketMarkerChange(String bracket) {
					if ( bracket.length() > 0 ) {
						openBracket_ = bracket.substring(0, 1);
					}
					else {
						openBracket_ = "";
					}
					updateFormatStringAndRun();
				}

				/**
				 * Only the first character of the chosen separator is kept, or none if it is
				 * empty.
				 */
				public void itemDelimiterChange(String delim) {
					if ( delim.length() > 0 ) {
						elementSep_ = delim.substring(0, 1);
					}
					else {
						elementSep_ = "";
					}
					updateFormatStringAndRun();
				}

				/**
				 * Loading events are ignored; the checkbox updates the enabled controls and
				 * rebuilds, while a pad-type change rebuilds only when padding is on.
				 */
				public void actionPerformed(ActionEvent e) {
					if ( settingFormatString_ ) {
						return;
					}

					if ( e.getSource() == padOutputCB_ ) {
						processFixedWidthCB();
						updateFormatStringAndRun();
					}
					else if ( e.getSource() == padTypeCombo_ && padOutputCB_.isSelected() ) {
						updateFormatStringAndRun();
					}
				}

				public void stateChanged(ChangeEvent e) {
					if ( !settingFormatString_ ) {
						updateFormatStringAndRun();
					}
				}

				/**
				 * Same enabling rule as the string panel, but there is no width label to toggle
				 * and the default width is 8.
				 */
				void processFixedWidthCB() {
					if ( padOutputCB_.isSelected() ) {
						if ( !minPadSpinner_.isEnabled() ) {
							minPadSpinner_.setEnabled(true);
							if ( ((Integer)minPadSpinner_.getValue()).intValue() < 1 ) {
								minPadSpinner_.setValue(DEFAULT_REAL_PAD_WIDTH);
							}
							padTypeLabel_.setEnabled(true);
							padTypeCombo_.setEnabled(true);
						}
					}
					else {
						if ( minPadSpinner_.isEnabled() ) {
							minPadSpinner_.setEnabled(false);
							padTypeLabel_.setEnabled(false);
							padTypeCombo_.setEnabled(false);
						}
					}
				}

			}

			/**
			 * Point list format: a list delimiter and '%', then a point format; it reuses the
			 * point controls and adds a delimiter chooser in column 2.
			 */
			private class PointListFormatPanel extends PointFormatPanel
				implements ListItemDelimPanelListener {

				String listDelimiter_;
				private ListItemDelimPanel listDelimPanel_;

				private PointListFormatPanel() {
					this( Localizer.getString("StringBuilderSetup_ConfigPointList_Label") );
				}

				private PointListFormatPanel(String borderText) {
					super(borderText);

					listDelimPanel_ = new ListItemDelimPanel(this);
					this.add(listDelimPanel_, new GridBagConstraints(2, 0,
						1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 20, 0, 0), 0, 0 ));
				}

				// The list delimiter precedes the first '%'; the rest is a point format.
				void setFormatString(String portName, String formatStr) {
					// Example: ";%(%06.2f,%06.2f)" gives delimiter ";" and point format
					// "(%06.2f,%06.2f)", which the point parser then reads.
					boolean prev = settingFormatString_;
					settingFormatString_ = true;

					int begIndex = formatStr.indexOf("%");
					if ( begIndex > 0 ) {
						listDelimiter_ = formatStr.substring(0, begIndex);
						formatStr = formatStr.substring(begIndex + 1);
					}
					else {
						listDelimiter_ = "";
					}
					listDelimPanel_.setListDelimiter(listDelimiter_);
					super.setFormatString(portName, formatStr);

					settingFormatString_ = prev;
				}

				public void listDelimiterChange(String delimiter) {
					if ( !settingFormatString_ ) {
						listDelimiter_ = delimiter;
						updateFormatStringAndRun();
					}
				}

				/**
				 * Example: delimiter ";", bracket "[", space padding to 6, 2 places and separator
				 * " " gives ";%[%6.2f %6.2f]".
				 */
				void updateFormatStringAndRun() {
					StringBuilder sb = new StringBuilder(listDelimiter_);

					sb.append("%");
					sb.append(openBracket_);
					sb.append("%");
					if ( padOutputCB_.isSelected() ) {
						switch ( padTypeCombo_.getSelectedIndex() ) {
							case 0 :
								sb.append("0");
								break;
						}
						sb.append( Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()) );
					}
					sb.append( "." );
					sb.append( Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()) );
					sb.append( "f" );

					sb.append( elementSep_ );

					sb.append("%");
					if ( padOutputCB_.isSelected() ) {
						switch ( padTypeCombo_.getSelectedIndex() ) {
							case 0 :
								sb.append("0");
								break;
						}
						sb.append( Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()) );
					}
					sb.append( "." );
					sb.append( Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()) );
					sb.append( "f" );

					sb.append( getCloseBracket(openBracket_) );

					stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
					runAndUpdate();
				}

			}

			/**
			 * Origin format reuses the point controls and parsing but relabels the separator and
			 * writes a three-coordinate string.
			 */
			private class OriginFormatPanel extends PointFormatPanel {

				private OriginFormatPanel() {
					super( Localizer.getString("StringBuilderSetup_ConfigOrigin_Label") );
					compoundConfigPanel_.setElementLabel(
						Localizer.getString("StringBuilderSetup_Origin_Group_Delim_Label") );
				}

				// Origin format nests a bracketed point inside an outer bracket with a third value.
				void updateFormatStringAndRun() {
					// Example: bracket "(" with no padding, 2 places and "," gives
					// "((%.2f,%.2f),%.2f)".
					StringBuilder sb = new StringBuilder(openBracket_);

					sb.append( openBracket_ );

					sb.append("%");
					if ( padOutputCB_.isSelected() ) {
						switch ( padTypeCombo_.getSelectedIndex() ) {
							case 0 :
								sb.append("0");
								break;
						}
						sb.append( Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()) );
					}
					sb.append( "." );
					sb.append( Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()) );
					sb.append( "f" );

					sb.append( elementSep_ );

					sb.append("%");
					if ( padOutputCB_.isSelected() ) {
						switch ( padTypeCombo_.getSelectedIndex() ) {
							case 0 :
								sb.append("0");
								break;
						}
						sb.append( Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()) );
					}
					sb.append( "." );
					sb.append( Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()) );
					sb.append( "f" );

					sb.append( getCloseBracket(openBracket_) );

					sb.append( elementSep_ );

					sb.append("%");
					if ( padOutputCB_.isSelected() ) {
						switch ( padTypeCombo_.getSelectedIndex() ) {
							case 0 :
								sb.append("0");
								break;
						}
						sb.append( Integer.toString(((Integer)minPadSpinner_.getValue()).intValue()) );
					}
					sb.append( "." );
					sb.append( Integer.toString(((Integer)decimalPlacesSpinner_.getValue()).intValue()) );
					sb.append( "f" );

					sb.append( getCloseBracket(openBracket_) );

					stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
					runAndUpdate();
				}

			}

            /**
             * Rectangle format built from four coordinate fields in two bracketed pairs plus a
             * trailing string field, all sharing the same padding and decimal settings.
             */
            private class RectFormatPanel extends PointFormatPanel {

                private RectFormatPanel() {
                    super(Localizer.getString("StringBuilderSetup_ConfigRect_Label"));
                    compoundConfigPanel_.setElementLabel(Localizer.getString("StringBuilderSetup_Rect_Group_Delim_Label"));
                }

                @Override
                void updateFormatStringAndRun() {
                    StringBuilder sb = new StringBuilder(openBracket_);
                    sb.append(openBracket_);
                    sb.append(openBracket_);
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(elementSep_);         // This is the optional (additional) element separator.
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(getCloseBracket(openBracket_));
                    sb.append(elementSep_);
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(getCloseBracket(openBracket_));
                    sb.append(elementSep_);

                    sb.append(openBracket_);
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(elementSep_);         // This is the optional (additional) element separator.
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(getCloseBracket(openBracket_));
                    sb.append(elementSep_);

                    sb.append("%s");
                    // This is the end of the outer wrapper.
                    sb.append(getCloseBracket(openBracket_));
                    stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
                    runAndUpdate();
                }
            }

            /**
             * List form of the origin format, built from the list delimiter and the shared
             * bracket, padding and decimal settings.
             */
            private class OriginListFormatPanel extends PointListFormatPanel {

                private OriginListFormatPanel() {
                    super(Localizer.getString("StringBuilderSetup_ConfigOriginList_Label"));
                    compoundConfigPanel_.setElementLabel(Localizer.getString("StringBuilderSetup_Origin_Group_Delim_Label"));
                }

                @Override
                void updateFormatStringAndRun() {
                    StringBuilder sb = new StringBuilder(listDelimiter_);
                    sb.append("%");
                    sb.append(openBracket_);
                    sb.append(openBracket_);
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(elementSep_);         // This is the optional (additional) element separator.
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(getCloseBracket(openBracket_));
                    stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
                    runAndUpdate();
                }
            }

            /**
             * List form of the rectangle format, built from the list delimiter and the shared
             * bracket, padding and decimal settings.
             */
            private class RectListFormatPanel extends PointListFormatPanel {

                private RectListFormatPanel() {
                    super(Localizer.getString("StringBuilderSetup_ConfigRectList_Label"));
                    compoundConfigPanel_.setElementLabel(Localizer.getString("StringBuilderSetup_Rect_Group_Delim_Label"));
                }

                @Override
                void updateFormatStringAndRun() {
                    StringBuilder sb = new StringBuilder(listDelimiter_);
                    sb.append("%");
                    sb.append(openBracket_);
                    sb.append(openBracket_);
                    sb.append(openBracket_);
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(elementSep_);         // This is the optional (additional) element separator.
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(getCloseBracket(openBracket_));

                    sb.append(elementSep_);
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(getCloseBracket(openBracket_));

                    sb.append(elementSep_);

                    sb.append(openBracket_);
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(elementSep_);         // This is the optional (additional) element separator.
                    sb.append("%");
                    if (padOutputCB_.isSelected()) {
                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0:
                                sb.append("0");
                                break;
                            default:
                                break;
                        }
                        // Include a pad number with the field.
                        sb.append(Integer.toString(((Integer) minPadSpinner_.getValue())));
                    }
                    sb.append(".");
                    sb.append(Integer.toString(((Integer) decimalPlacesSpinner_.getValue())));
                    sb.append("f");
                    sb.append(getCloseBracket(openBracket_));

                    sb.append(elementSep_);

                    sb.append("%s");

                    // Now have to close the wrapper brackets.
                    sb.append(getCloseBracket(openBracket_));

                    stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
                    runAndUpdate();
                }
            }

            /**
             * Bracket and separator chooser shared by the point, origin and rectangle panels; each
             * combo change is reported to the listener as a string.
             */
            private class CompoundDatatypeConfigPanel extends JPanel {

                private CompoundDatatypeConfigPanelListener listener_;

                private JLabel bracketTypeLabel_;
                private String[] bracketTypes_;
                private JComboBox bracketTypeCombo_;

                private JLabel delimTypeLabel_;
                private String[] delimDisplayValues_;
                private String[] delimValues_;
                private JComboBox stdDelimCombo_;

                private CompoundDatatypeConfigPanel(CompoundDatatypeConfigPanelListener listener) {
                    listener_ = listener;
                    setLayout(new GridBagLayout());
                    setBorder(new EmptyBorder(0, 0, 0, 0));

                    bracketTypeLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Grouping_Bracket") + ":");
                    // Index 0 means no bracket; the other entries show an opening and a closing
                    // bracket separated by a space.
                    bracketTypes_ = new String[]{Localizer.getString("None"), "( )", "{ }", "[ ]", "< >"};
                    bracketTypeCombo_ = new JComboBox(bracketTypes_);
                    bracketTypeCombo_.setToolTipText(Localizer.getString("StringBuilderSetup_Grouping_Bracket_ToolTip"));

                    delimTypeLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Point_Group_Delim_Label") + ":");
                    delimDisplayValues_ = new String[]{Localizer.getString("None"), Localizer.getString("Comma"),
                        Localizer.getString("Space"), Localizer.getString("Colon"), Localizer.getString("Semicolon"),
                        Localizer.getString("Underscore")};
                    // Parallel to delimDisplayValues_: entry i shows display name i and reports
                    // delimValues_[i].
                    delimValues_ = new String[]{"", ",", " ", ":", ";", "_"};
                    stdDelimCombo_ = new JComboBox(delimDisplayValues_);
                    stdDelimCombo_.setToolTipText(Localizer.getString("StringBuilderSetup_Point_Group_Delim_Label_ToolTip"));
                    if (!ToolSetupSupport.useSystemFont()) {
                        bracketTypeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                        bracketTypeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                        delimTypeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                        stdDelimCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                        bracketTypeCombo_.setPreferredSize(new Dimension(50, 20));
                        stdDelimCombo_.setPreferredSize(new Dimension(74, 20));
                    } else {
                        bracketTypeCombo_.setPreferredSize(new Dimension(75, bracketTypeCombo_.getPreferredSize().height));
                        stdDelimCombo_.setPreferredSize(new Dimension(110, stdDelimCombo_.getPreferredSize().height));
                    }
                    bracketTypeCombo_.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Index 0 reports an empty bracket; other entries report their display
                            // text, which the listener cuts to its first character.
                            String value = "";
                            if (bracketTypeCombo_.getSelectedIndex() > 0) {
                                value = (String) bracketTypeCombo_.getSelectedItem();
                            }
                            listener_.bracketMarkerChange(value);
                        }
                    });
                    stdDelimCombo_.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Reports the stored value for the chosen entry rather than its
                            // display name.
                            String value = delimValues_[stdDelimCombo_.getSelectedIndex()];
                            listener_.itemDelimiterChange(value);
                        }
                    });
                    add(bracketTypeLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    add(bracketTypeCombo_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
                    JPanel delPanel = new JPanel(new GridBagLayout());
                    delPanel.add(delimTypeLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                    delPanel.add(stdDelimCombo_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                    add(delPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                }

                /**
                 * Lets the origin and rectangle panels rename the separator label.
                 */
                private void setElementLabel(String text) {
                    delimTypeLabel_.setText(text + ":");
                }

                /**
                 * Matches on the first character only; an empty string picks None and anything
                 * unrecognised clears the selection.
                 */
                private void setBracketType(String bracket) {
                    if (bracket.length() < 1) {
                        bracketTypeCombo_.setSelectedIndex(0);
                    } else if (bracket.startsWith("(")) {
                        bracketTypeCombo_.setSelectedIndex(1);
                    } else if (bracket.startsWith("{")) {
                        bracketTypeCombo_.setSelectedIndex(2);
                    } else if (bracket.startsWith("[")) {
                        bracketTypeCombo_.setSelectedIndex(3);
                    } else if (bracket.startsWith("<")) {
                        bracketTypeCombo_.setSelectedIndex(4);
                    } else {
                        bracketTypeCombo_.setSelectedIndex(-1);
                    }
                }

                /**
                 * Selects the entry whose stored value equals the delimiter, or clears the
                 * selection when none does.
                 */
                private void setElementDelimiter(String delimiter) {
                    if (delimiter.equals(delimValues_[0])) {
                        stdDelimCombo_.setSelectedIndex(0);
                    } else if (delimiter.equals(delimValues_[1])) {
                        stdDelimCombo_.setSelectedIndex(1);
                    } else if (delimiter.equals(delimValues_[2])) {
                        stdDelimCombo_.setSelectedIndex(2);
                    } else if (delimiter.equals(delimValues_[3])) {
                        stdDelimCombo_.setSelectedIndex(3);
                    } else if (delimiter.equals(delimValues_[4])) {
                        stdDelimCombo_.setSelectedIndex(4);
                    } else if (delimiter.equals(delimValues_[5])) {
                        stdDelimCombo_.setSelectedIndex(5);
                    } else {
                        stdDelimCombo_.setSelectedIndex(-1);
                    }
                }
            }
			
			
			/**
			 * Format panels are created on first use and kept, so each type's controls are built
			 * once and reused for every port of that type.
			 */
			private DefaultFormatPanel defaultFormatPanel_;
			private BooleanFormatPanel booleanFormatPanel_;
			private DateTimeFormatPanel dateTimeFormatPanel_;
			private IntegerFormatPanel integerFormatPanel_;

			private OriginFormatPanel originFormatPanel_;

			private PointFormatPanel pointFormatPanel_;

			private RectFormatPanel rectFormatPanel_;

			private RealFormatPanel realFormatPanel_;

			private StringFormatPanel stringFormatPanel_;

			private BooleanListFormatPanel booleanListFormatPanel_;

			private IntegerListFormatPanel integerListFormatPanel_;

			private OriginListFormatPanel originListFormatPanel_;

			private PointListFormatPanel pointListFormatPanel_;

			private RectListFormatPanel rectListFormatPanel_;

			private RealListFormatPanel realListFormatPanel_;

			private StringListFormatPanel stringListFormatPanel_;
			
			/**
			 * Under the plain font the size is fixed at 500 by 100, so the card keeps the same
			 * size whichever panel is shown.
			 */
			private FormatConfigPanel() {
				setLayout(new BorderLayout());
				setBorder(new EmptyBorder(0, 0, 0, 0));
				if (!ToolSetupSupport.useSystemFont()){
					setPreferredSize(new Dimension(500, 100));
					setMinimumSize(new Dimension(500, 100));
					setMaximumSize(new Dimension(500, 100));
				}
			}
			
			/**
			 * Swaps in the editor for the port's type and loads the port's stored format string
			 * into it; null simply clears the area.
			 */
			private void portSelected(InputPort port) {
				removeAll();
				if(null == port) {
					revalidate();
					repaint();
					return;
				}
				String portName = port.getName();
				// The format is read from the tool each time, so the panel shows what the tool
				// currently holds.
				String formatStr = stringBuilderToolInstance_.getFormatString(portName);
				DataType type = port.getDataType();
				
				// Data type codes select the matching format panel
				switch(type.value()) {
				// Codes 3 and 4 choose the boolean panels, 11 and 12 integer, 16 and 17 origin, 18
				// and 19 point, 25 and 26 rectangle, 23 and 24 real, 30 and 48 string, and 65
				// date-time; the second of each pair is the list panel.
				case 3:
					if (null == booleanFormatPanel_) {
						booleanFormatPanel_ = new BooleanFormatPanel();
					}
					add(booleanFormatPanel_, BorderLayout.CENTER);
					booleanFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				case 4:
					if (null == booleanListFormatPanel_) {
						booleanListFormatPanel_ = new BooleanListFormatPanel();
					}
					add(booleanListFormatPanel_, BorderLayout.CENTER);
					booleanListFormatPanel_.setFormatString(portName, formatStr);
					break;

				case 11:
					if (null == integerFormatPanel_) {
						integerFormatPanel_ = new IntegerFormatPanel();
					}
					add(integerFormatPanel_, BorderLayout.CENTER);
					integerFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				case 12:
					if (null == integerListFormatPanel_) {
						integerListFormatPanel_ = new IntegerListFormatPanel();
					}
					add(integerListFormatPanel_, BorderLayout.CENTER);
					integerListFormatPanel_.setFormatString(portName, formatStr);
					break;

				case 16:
					if (null == originFormatPanel_) {
						originFormatPanel_ = new OriginFormatPanel();
					}
					add(originFormatPanel_, BorderLayout.CENTER);
					originFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				case 17:
					if (null == originListFormatPanel_) {
						originListFormatPanel_ = new OriginListFormatPanel();
					}
					add(originListFormatPanel_, BorderLayout.CENTER);
					originListFormatPanel_.setFormatString(portName, formatStr);
					break;

				case 18:
					if (null == pointFormatPanel_) {
						pointFormatPanel_ = new PointFormatPanel();
					}
					add(pointFormatPanel_, BorderLayout.CENTER);
					pointFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				case 19:
					if (null == pointListFormatPanel_) {
						pointListFormatPanel_ = new PointListFormatPanel();
					}
					add(pointListFormatPanel_, BorderLayout.CENTER);
					pointListFormatPanel_.setFormatString(portName, formatStr);
					break;

				case 25:
					if (null == rectFormatPanel_) {
						rectFormatPanel_ = new RectFormatPanel();
					}
					add(rectFormatPanel_, BorderLayout.CENTER);
					rectFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				case 26:
					if (null == rectListFormatPanel_) {
						rectListFormatPanel_ = new RectListFormatPanel();
					}
					add(rectListFormatPanel_, BorderLayout.CENTER);
					rectListFormatPanel_.setFormatString(portName, formatStr);
					break;

				case 23:
					if (null == realFormatPanel_) {
						realFormatPanel_ = new RealFormatPanel();
					}
					add(realFormatPanel_, BorderLayout.CENTER);
					realFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				case 24:
					if (null == realListFormatPanel_) {
						realListFormatPanel_ = new RealListFormatPanel();
					}
					add(realListFormatPanel_, BorderLayout.CENTER);
					realListFormatPanel_.setFormatString(portName, formatStr);
					break;

				case 30:
					if (null == stringFormatPanel_) {
						stringFormatPanel_ = new StringFormatPanel();
					}
					add(stringFormatPanel_, BorderLayout.CENTER);
					stringFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				case 48:
					if (null == stringListFormatPanel_) {
						stringListFormatPanel_ = new StringListFormatPanel();
					}
					add(stringListFormatPanel_, BorderLayout.CENTER);
					stringListFormatPanel_.setFormatString(portName, formatStr);
					break;

				case 65:
					if (null == dateTimeFormatPanel_) {
						dateTimeFormatPanel_ = new DateTimeFormatPanel();
					}
					add(dateTimeFormatPanel_, BorderLayout.CENTER);
					dateTimeFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				// Any other type code gets a raw text field holding the format string.
				default:
					if (null == defaultFormatPanel_) {
						defaultFormatPanel_ = new DefaultFormatPanel();
					}
					add(defaultFormatPanel_, BorderLayout.CENTER);
					defaultFormatPanel_.setFormatString(portName, formatStr);
					break;
				}
					
				// Revalidate and repaint because the child panel was replaced.
				revalidate();
				repaint();
			}
			
			/**
			 * Shows the raw format string in a text field; pressing Enter stores the text as
			 * typed.
			 */
			private class DefaultFormatPanel extends JPanel implements ActionListener {
				
				
				private JTextField defaultFormatStringControl_;
				private boolean settingFormatString_;
				private String portName_;

				DefaultFormatPanel() {
					setLayout(new BorderLayout());

					Font borderPlainFont = this.getFont(); 
					if (!ToolSetupSupport.useSystemFont()){
						borderPlainFont = PLAIN_FONT;
					}
					CompoundBorder border = BorderFactory.createCompoundBorder(
							BorderFactory.createTitledBorder(BorderFactory
									.createEtchedBorder(),
									"Format String",
									TitledBorder.LEFT,
									TitledBorder.TOP, borderPlainFont,
									Color.BLACK), new EmptyBorder(0, 0, 0, 0));
					setBorder(border);
					
					defaultFormatStringControl_ = new JTextField();
					defaultFormatStringControl_.addActionListener(this);
					add(defaultFormatStringControl_, BorderLayout.NORTH);
					if (!ToolSetupSupport.useSystemFont()){
						defaultFormatStringControl_.setFont(PLAIN_FONT);
						setPreferredSize(new Dimension(200, super.getPreferredSize().height));
					} else {
						setPreferredSize(new Dimension(200, super.getPreferredSize().height));
					}
				}
				
				void setFormatString(String portName, String formatStr) {
					boolean prev = settingFormatString_;
					settingFormatString_ = true;
					portName_ = portName;
					// setText fires no ActionEvent, so only pressing Enter in the field stores the
					// text.
					defaultFormatStringControl_.setText(formatStr);
					settingFormatString_ = prev;
				}
				
				/**
				 * The text is stored unchanged and the tool rerun.
				 */
				void updateFormatStringAndRun() {
					stringBuilderToolInstance_.setFormatString(portName_, defaultFormatStringControl_.getText());
					runAndUpdate();
				}

				@Override
				public void actionPerformed(ActionEvent e) {
					if(settingFormatString_)
					{
						return;
					}
					
					// Only react to the format string field
					if(e.getSource() == defaultFormatStringControl_)
					{
						updateFormatStringAndRun();
					}
				}
				
			}
            /**
             * Edits a boolean format of the form %<true text>%<false text>.
             */
            private class BooleanFormatPanel extends JPanel implements ActionListener, FocusListener 
            {
                boolean settingFormatString_;
                
                String portName_;
                JLabel trueLabel_;
                JTextField trueText_;
                JLabel falseLabel_;
                JTextField falseText_;
                
                private BooleanFormatPanel() 
                {
                    this(Localizer.getString( "StringBuilderSetup_ConfigBool_Label" ));
                }
                
                private BooleanFormatPanel( String borderText )
                {
                    setLayout( new BorderLayout() );
                    
                    Font borderPlainFont = getFont();
                    if( !ToolSetupSupport.useSystemFont() )
                    {
                        borderPlainFont = BaseSetupPanel.PLAIN_FONT;
                    }
                                    
                    CompoundBorder border = BorderFactory.createCompoundBorder(
                            BorderFactory.createTitledBorder(
                                    BorderFactory.createEtchedBorder(),
                                    borderText,
                                    TitledBorder.LEFT,
                                    TitledBorder.TOP,
                                    borderPlainFont,
                                    Color.BLACK ),
                            new EmptyBorder( 0, 0, 0, 0 ) );
                    setBorder( border );
                    
                    trueLabel_ = new JLabel( Localizer.getString( "True" ) + ":" );
                    trueText_ = new JTextField();
                    trueText_.addActionListener( this );
                    trueText_.addFocusListener( this );                
                    falseLabel_ = new JLabel( Localizer.getString( "False" ) + ":" );
                    falseText_ = new JTextField();
                    falseText_.addActionListener( this );
                    falseText_.addFocusListener( this );
                    
                    if( !ToolSetupSupport.useSystemFont() )
                    {
                        setPreferredSize( new Dimension( 200, getPreferredSize().height ) );
                        trueLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
                        trueText_.setFont( BaseSetupPanel.PLAIN_FONT );
                        falseLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
                        falseText_.setFont( BaseSetupPanel.PLAIN_FONT );
                        trueLabel_.setPreferredSize( new Dimension( 50, 20 ) );
                        falseLabel_.setPreferredSize( new Dimension( 50, 20 ) );
                        trueText_.setPreferredSize( new Dimension( 50, 20 ) );
                        falseText_.setPreferredSize( new Dimension( 50, 20 ) );
                    }
                    else
                    {
                        trueLabel_.setPreferredSize( new Dimension( 75, trueLabel_.getPreferredSize().height ) );
                        falseLabel_.setPreferredSize( new Dimension( 75, falseLabel_.getPreferredSize().height ) );
                        trueText_.setPreferredSize( new Dimension( 75, trueText_.getPreferredSize().height ) );
                        falseText_.setPreferredSize( new Dimension( 75, falseText_.getPreferredSize().height ) );
                    }

                    JPanel contentsWest = new JPanel();
                    contentsWest.setLayout( new GridBagLayout() );
                    contentsWest.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
                    contentsWest.add( trueLabel_, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
                    contentsWest.add( trueText_, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
                    contentsWest.add( falseLabel_, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
                    contentsWest.add( falseText_, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
                    add( contentsWest, BorderLayout.WEST );
                }
                
                void setFormatString( String portName, String formatStr )
                {
                    // NOTE: When this method is called, it will set all field
                    // values.  That results in lots of edit events.  To prevent
                    // extra calls to actually update the tool, the settingFormatString_
                    // flag is set.  The action and focus handlers test this
                    // flag and do not actually update anything if the flag is set,
                    // avoiding extra update processing for each UI component change
                    // in this method.
                    boolean prev = settingFormatString_;
                    settingFormatString_ = true;
                    
                    portName_ = portName;
                    // These are used when the format string has fewer than two "%", so the fields
                    // always end up holding some text.
                    String tStr = "True";
                    String fStr = "False";
                    // Example: "%ON%OFF" gives "ON" and "OFF"; the false text runs to the end of
                    // the string, so it keeps any further '%' characters.
                    int pos1 = formatStr.indexOf( "%" );
                    int pos2 = formatStr.indexOf( "%", pos1+1 );
                    if( pos2 >= 0 )
                    {
                        tStr = formatStr.substring( pos1+1, pos2 );
                        fStr = formatStr.substring( pos2+1 );
                    }
                    trueText_.setText( tStr );
                    falseText_.setText( fStr );
                    
                    settingFormatString_ = prev;
                }
                
                /**
                 * Example: "Yes" and "No" give "%Yes%No"; a '%' typed into the true text would
                 * change where setFormatString splits it later.
                 */
                void updateFormatStringAndRun()
                {
                    StringBuilder sb = new StringBuilder( "%" );
                    sb.append( trueText_.getText() );
                    sb.append( "%" );
                    sb.append( falseText_.getText() );
                    stringBuilderToolInstance_.setFormatString( portName_, sb.toString() );
                    runAndUpdate();
                }
                
                @Override
                public void focusGained( FocusEvent e )
                {
                    // Do Nothing
                }

                /**
                 * Losing focus rewrites the format and reruns the tool even when the text did not
                 * change.
                 */
                @Override
                public void focusLost( FocusEvent e )
                {
                    if( settingFormatString_ )
                    {
                        // This event was probably fired in response to
                        // calls to update UI components to new settings.
                        // Do not care about that, only user initiated
                        // updates.
                        return;
                    }
                    
                    if( e.getSource() == trueText_
                     || e.getSource() == falseText_ )
                    {
                        updateFormatStringAndRun();
                    }
                }

                @Override
                public void actionPerformed( ActionEvent e )
                {
                    if( settingFormatString_ )
                    {
                        // This event was probably fired in response to
                        // calls to update UI components to new settings.
                        // Do not care about that, only user initiated
                        // updates.
                        return;
                    }
                    
                    if( e.getSource() == trueText_
                     || e.getSource() == falseText_ )
                    {
                        updateFormatStringAndRun();
                    }
                }
            }
                    
            /**
             * Boolean list format: a delimiter and '%', then the boolean format.
             */
            private class BooleanListFormatPanel extends BooleanFormatPanel implements ListItemDelimPanelListener
            {
                String listDelimiter_;
                private ListItemDelimPanel listDelimPanel_;
                private BooleanListFormatPanel( )
                {
                    super( Localizer.getString( "StringBuilderSetup_ConfigBoolList_Label" ) );
                    listDelimPanel_ = new ListItemDelimPanel( this );
                    add( listDelimPanel_, BorderLayout.CENTER );
                }
                
                @Override
                void setFormatString( String portName, String formatStr )
                {
                    // NOTE: When this method is called, it will set all field
                    // values.  That results in lots of edit events.  To prevent
                    // extra calls to actually update the tool, the settingFormatString_
                    // flag is set.  The action and focus handlers test this
                    // flag and do not actually update anything if the flag is set,
                    // avoiding extra update processing for each UI component change
                    // in this method.
                    boolean prev = settingFormatString_;
                    settingFormatString_ = true;
                    
                    // Unlike the other list panels, a '%' at position 0 is also cut off, giving an
                    // empty delimiter. Example: ",%%T%F" gives "," and "%T%F".
                    int begIndex = formatStr.indexOf( "%" );
                    if( begIndex >= 0 )
                    {
                        listDelimiter_ = formatStr.substring( 0, begIndex );
                        formatStr = formatStr.substring( begIndex+1 );
                    }
                    else
                    {
                        listDelimiter_ = "";
                    }
                    listDelimPanel_.setListDelimiter( listDelimiter_ );
                    super.setFormatString( portName, formatStr );
                    
                    settingFormatString_ = prev;
                }
                
                @Override
                void updateFormatStringAndRun()
                {
                    // Example: delimiter "," with "T" and "F" gives ",%%T%F".
                    StringBuilder sb = new StringBuilder( listDelimiter_ );
                    sb.append( "%" );
                    sb.append( "%" );
                    sb.append( trueText_.getText() );
                    sb.append( "%" );
                    sb.append( falseText_.getText() );
                    stringBuilderToolInstance_.setFormatString( portName_, sb.toString() );
                    runAndUpdate();
                }

                @Override
                public void listDelimiterChange( String delimiter )
                {
                    if( !settingFormatString_ )
                    {
                        listDelimiter_ = delimiter;
                        updateFormatStringAndRun();
                    }
                }

            }

            /**
             * Edits a date-time format built from percent-letter fields: a date layout and
             * separator, a time layout and separator, and optional sub-second digits.
             */
            private class DateTimeFormatPanel extends JPanel implements ActionListener, ChangeListener 
            {

                boolean settingFormatString_;
                String portName_;
                JLabel dateLabel_;
                JComboBox dateFmtCombo_;
                String dateFmtTypes_[];
                JLabel dateDelimLabel_;
                JComboBox dateDelimCombo_;
                String dateDelimTypes_[];
                JLabel timeLabel_;
                JComboBox timeFmtCombo_;
                String timeFmtTypes_[];
                JLabel timeDelimLabel_;
                JComboBox timeDelimCombo_;
                String timeDelimTypes_[];
                JCheckBox showSubSecondCB_;
                JSpinner decPlacesSpinner_;
                
                /**
                 * Separators that getDateFormatString and getTimeFormatString write;
                 * updateFormatStringAndRun replaces them with the chosen ones.
                 */
                private final CharSequence DEFAULT_DATE_ELEMENT_SEPARATOR = "/";
                private final CharSequence DEFAULT_TIME_ELEMENT_SEPARATOR = ":";        
                /**
                 * Index of the None entry in each combo; these must stay in step with the arrays
                 * built in the constructor.
                 */
                private final int DATE_FORMAT_INDEX_NONE = 6;
                private final int DATE_DELIM_INDEX_NONE = 4;
                private final int TIME_FORMAT_INDEX_NONE = 2;
                private final int TIME_DELIM_INDEX_NONE = 3;
                /**
                 * Sub-second digits range from 1 to 6, default 3.
                 */
                private final int DEFAULT_DECIMAL_PLACES = 3;
                private final int MIN_DECIMAL_PLACES = 1;
                private final int MAX_DECIMAL_PLACES = 6; 
                
                private DateTimeFormatPanel()
                {
                    setLayout(new GridBagLayout());
                    Font borderPlainFont = getFont();
                    if (!ToolSetupSupport.useSystemFont()) {
                        borderPlainFont = PLAIN_FONT;
                    }
                    CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                            Localizer.getString("StringBuilderSetup_ConfigDateTime_Label"),
                            TitledBorder.LEFT,
                            TitledBorder.TOP,
                            borderPlainFont, Color.BLACK),
                            new EmptyBorder(0, 0, 0, 0));
                    setBorder( border );

                    dateLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Date_Format") + ":");
                    // Order matters: getDateFormatString and setFormatString map indices 0-5 to
                    // these layouts, and index 6 is None.
                    dateFmtTypes_ = new String[] {
                        Localizer.getString("yymmdd"),
                        Localizer.getString("yyyymmdd"),
                        Localizer.getString("ddmmyy"),
                        Localizer.getString("ddmmyyyy"),
                        Localizer.getString("mmddyy"),
                        Localizer.getString("mmddyyyy"),                    
                        Localizer.getString("None")
                    };
                    dateFmtCombo_ = new JComboBox(dateFmtTypes_);
                    dateFmtCombo_.addActionListener(this);

                    dateDelimLabel_ = new JLabel(Localizer.getString("Delimiter") + ":");
                    dateDelimTypes_ = new String[] {
                        "/",
                        "-",
                        ".",
                        Localizer.getString("Space"),
                        Localizer.getString("None")
                    };
                    dateDelimCombo_ = new JComboBox(dateDelimTypes_);
                    dateDelimCombo_.addActionListener(this);

                    timeLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Time_Format") + ":");
                    timeFmtTypes_ = new String[] {
                        Localizer.getString("hhmmss_24hr"),
                        Localizer.getString("hhmmss_12hr"),
                        Localizer.getString("None")
                    };
                    timeFmtCombo_ = new JComboBox(timeFmtTypes_);
                    timeFmtCombo_.addActionListener(this);

                    timeDelimLabel_ = new JLabel(Localizer.getString("Delimiter") + ":");
                    timeDelimTypes_ = new String[] {
                        ":",
                        ".",
                        Localizer.getString("Space"),
                        Localizer.getString("None")
                    };
                    timeDelimCombo_ = new JComboBox(timeDelimTypes_);
                    timeDelimCombo_.addActionListener(this);
                    
                    showSubSecondCB_ = new JCheckBox(Localizer.getString("StringBuilderSetup_Decimal_Places") + ":");
                    showSubSecondCB_.addActionListener(this);
                    decPlacesSpinner_ = new JSpinner(new SpinnerNumberModel(DEFAULT_DECIMAL_PLACES, 
                            MIN_DECIMAL_PLACES, MAX_DECIMAL_PLACES, 1));
                    decPlacesSpinner_.addChangeListener(this);
                    
                    if (!ToolSetupSupport.useSystemFont()) {
                        setPreferredSize(new Dimension(200, getPreferredSize().height));
                        
                        dateLabel_.setFont(PLAIN_FONT);
                        dateFmtCombo_.setFont(PLAIN_FONT);
                        dateDelimLabel_.setFont(PLAIN_FONT);
                        dateDelimCombo_.setFont(PLAIN_FONT);
                        timeLabel_.setFont(PLAIN_FONT);
                        timeFmtCombo_.setFont(PLAIN_FONT);
                        timeDelimLabel_.setFont(PLAIN_FONT);
                        timeDelimCombo_.setFont(PLAIN_FONT);
                        showSubSecondCB_.setFont(PLAIN_FONT);
                        decPlacesSpinner_.setFont(PLAIN_FONT);
                        
                        dateFmtCombo_.setPreferredSize(new Dimension(70, 20));
                        dateDelimCombo_.setPreferredSize(new Dimension(55, 20));
                        timeLabel_.setPreferredSize(new Dimension(65, 20));
                        timeFmtCombo_.setPreferredSize(new Dimension(90, 20));
                        timeDelimLabel_.setPreferredSize(new Dimension(65, 20));
                        timeDelimCombo_.setPreferredSize(new Dimension(55, 20));
                        showSubSecondCB_.setPreferredSize(new Dimension(95, 20));
                        decPlacesSpinner_.setPreferredSize(new Dimension(40, 20));
                        
                    } else {
                        dateLabel_.setPreferredSize(new Dimension(95, dateLabel_.getPreferredSize().height));
                        dateFmtCombo_.setPreferredSize(new Dimension(150, dateFmtCombo_.getPreferredSize().height));
                        dateDelimLabel_.setPreferredSize(new Dimension(95, dateDelimLabel_.getPreferredSize().height));
                        dateDelimCombo_.setPreferredSize(new Dimension(95, dateDelimCombo_.getPreferredSize().height));
                        timeLabel_.setPreferredSize(new Dimension(95, timeLabel_.getPreferredSize().height));
                        timeFmtCombo_.setPreferredSize(new Dimension(135, timeFmtCombo_.getPreferredSize().height));
                        timeDelimLabel_.setPreferredSize(new Dimension(95, timeDelimLabel_.getPreferredSize().height));
                        timeDelimCombo_.setPreferredSize(new Dimension(95, timeDelimCombo_.getPreferredSize().height));
                        decPlacesSpinner_.setPreferredSize(new Dimension(50, decPlacesSpinner_.getPreferredSize().height));
                    }
                    
                    JPanel contentsWest = new JPanel();
                    contentsWest.setLayout(new GridBagLayout());
                    contentsWest.setBorder(new EmptyBorder(0, 0, 0, 0));
                    contentsWest.add(dateLabel_, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    contentsWest.add(dateFmtCombo_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    contentsWest.add(dateDelimLabel_, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    contentsWest.add(dateDelimCombo_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

                    JPanel contentsEast = new JPanel();
                    contentsEast.setLayout(new GridBagLayout());
                    contentsEast.setBorder(new EmptyBorder(0, 0, 0, 0));
                    contentsEast.add(timeLabel_, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    contentsEast.add(timeFmtCombo_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                    contentsEast.add(timeDelimLabel_, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    contentsEast.add(timeDelimCombo_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                    contentsEast.add(showSubSecondCB_, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    contentsEast.add(decPlacesSpinner_,
                            new GridBagConstraints(1, 2, 1, 1, 0, 0,
                            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                    
                    this.add(contentsWest, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 0, 5, 20), 0, 0));
                    this.add(contentsEast, new GridBagConstraints(1, 0, 1, 1, 1, 0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));                    
                }

                /**
                 * Maps a separator character to its combo index; anything else, including the '%'
                 * that follows a date field written without a separator, gives None.
                 */
                private int getDateDelimIndex(String c)
                {
                    if (c.equals("/")) {
                        return 0;
                    } else if (c.equals("-")) {
                        return 1;
                    } else if (c.equals(".")) {
                        return 2;
                    } else if (c.equals(" ")) {
                        return 3;
                    } else {
                        return DATE_DELIM_INDEX_NONE;
                    }
                }

                /**
                 * Same mapping for the time separator combo.
                 */
                private int getTimeDelimIndex(String c)
                {
                    if (c.equals(":")) {
                        return 0;
                    } else if (c.equals(".")) {
                        return 1;
                    } else if (c.equals(" ")) {
                        return 2;
                    } else {
                        return TIME_DELIM_INDEX_NONE;
                    }
                }

                /**
                 * Counts the occurrences of one character; setFormatString uses it to count '%'
                 * fields.
                 */
                private int countOccur(String s, char c)
                {
                    char[] chars = s.toCharArray();
                    int count = 0;
                    for (int i = 0; i < chars.length; i++) {
                        if (chars[i] == c) {
                            count++;
                        }
                    }
                    return count;
                }

                private void parseTimeFmt(String formatStr)
                {
                    int timeFmtIndex = TIME_FORMAT_INDEX_NONE;
                    String timeSep = "";
                    boolean useDecimalPlaces = false;
                    int decPlaces = DEFAULT_DECIMAL_PLACES;
                    
                    // Drops the single space that updateFormatStringAndRun puts between date and
                    // time.
                    if (formatStr.startsWith(" ")) {
                        formatStr = formatStr.substring(1);
                    }
                    /* NOTE. We treat %p on its own as <None> */
                    if (formatStr.length() > 5) { 
                        if (formatStr.startsWith("%H")) {
                            timeFmtIndex = 0;
                            timeSep = formatStr.substring(2, 3);
                        } else if (formatStr.startsWith("%I")) {
                            timeFmtIndex = 1;
                            timeSep = formatStr.substring(2, 3);
                        }
                        // Only one digit after %N is read.
                        int index = formatStr.indexOf("%N");
                        if (index > 0) {
                            String subStr = formatStr.substring(index + 2, index + 3);
                            try {
                                decPlaces = Integer.parseInt(subStr);
                                useDecimalPlaces = true;
                            } catch (NumberFormatException nfe) {                            
                            }                            
                        }
                    }
                    // The controls are set even when nothing matched, returning them to None with
                    // default places.
                    timeFmtCombo_.setSelectedIndex(timeFmtIndex);
                    timeDelimCombo_.setSelectedIndex(getTimeDelimIndex(timeSep));
                    showSubSecondCB_.setSelected(useDecimalPlaces);
                    decPlacesSpinner_.setValue(decPlaces);
                    processShowSubSecondCB();
                }

                /**
                 * Strings with fewer than 3 or more than 8 '%' fields are left unparsed, and the
                 * controls keep their previous values.
                 */
                void setFormatString(String portName, String formatStr)
                {
                    boolean prev = settingFormatString_;
                    settingFormatString_ = true;
                    
                    // Recognises date formats starting with %y, %Y, %d or %m;
                    //  any other format is only checked for a time format
                    portName_ = portName;
                    int dateFmtIndex = DATE_FORMAT_INDEX_NONE;
                    int dateDelimIndex = DATE_DELIM_INDEX_NONE;
                    int numFormatFlags = countOccur(formatStr, '%');
                    if (numFormatFlags < 3 || numFormatFlags > 8) {
                        settingFormatString_ = prev;
                        return;
                    }
                    // A date layout takes 6 characters without a separator ("%y%m%d") or 8 with
                    // one ("%y/%m/%d"), so the time part starts there. Example: "%Y-%m-%d
                    // %H:%M:%S" gives layout 1, separator "-" and 24-hour time.
                    if (formatStr.startsWith("%y")) {
                        dateFmtIndex = 0;
                        dateDelimIndex = getDateDelimIndex(formatStr.substring(2, 3));
                        if (dateDelimIndex == DATE_DELIM_INDEX_NONE) {
                            parseTimeFmt(formatStr.substring(6));
                        } else {
                            parseTimeFmt(formatStr.substring(8));
                        }
                    } else if (formatStr.startsWith("%Y")) {
                        dateFmtIndex = 1;
                        dateDelimIndex = getDateDelimIndex(formatStr.substring(2, 3));
                        if (dateDelimIndex == DATE_DELIM_INDEX_NONE) {
                            parseTimeFmt(formatStr.substring(6));
                        } else {
                            parseTimeFmt(formatStr.substring(8));
                        }
                    } else if (formatStr.startsWith("%d")) {
                        // Day-first layouts are told apart by the third field: 'y' means a
                        // two-digit year, anything else a four-digit year.
                        int nextIndex = formatStr.indexOf("%", 2);
                        nextIndex = formatStr.indexOf("%", nextIndex + 1);
                        String nextTypeStr = formatStr.substring(nextIndex + 1, nextIndex + 2);
                        if (nextTypeStr.equals("y")) {
                            dateFmtIndex = 2;
                        } else {
                            dateFmtIndex = 3;
                        }
                        dateDelimIndex = getDateDelimIndex(formatStr.substring(2, 3));
                        if (dateDelimIndex == DATE_DELIM_INDEX_NONE) {
                            parseTimeFmt(formatStr.substring(6));
                        } else {
                            parseTimeFmt(formatStr.substring(8));
                        }
                    } else if (formatStr.startsWith("%m")) {
                        // Month-first layouts are told apart the same way.
                        int nextIndex = formatStr.indexOf("%", 2);
                        nextIndex = formatStr.indexOf("%", nextIndex + 1);
                        String nextTypeStr = formatStr.substring(nextIndex + 1, nextIndex + 2);
                        if (nextTypeStr.equals("y")) {
                            dateFmtIndex = 4;
                        } else {
                            dateFmtIndex = 5;
                        }
                        dateDelimIndex = getDateDelimIndex(formatStr.substring(2, 3));
                        if (dateDelimIndex == DATE_DELIM_INDEX_NONE) {
                            parseTimeFmt(formatStr.substring(6));
                        } else {
                            parseTimeFmt(formatStr.substring(8));
                        }
                    } else {
                        // Date set to <None>, so check then for time format
                        parseTimeFmt(formatStr);
                    }
                    dateFmtCombo_.setSelectedIndex(dateFmtIndex);
                    dateDelimCombo_.setSelectedIndex(dateDelimIndex);
                    settingFormatString_ = prev;
                }

                /**
                 * Layouts always use "/" so the chosen separator can be swapped in by replace.
                 */
                private String getDateFormatString()
                {
                    switch (dateFmtCombo_.getSelectedIndex()) {
                        case 0:
                            return "%y/%m/%d";
                        case 1:
                            return "%Y/%m/%d";
                        case 2:
                            return "%d/%m/%y";
                        case 3:
                            return "%d/%m/%Y";
                        case 4:
                            return "%m/%d/%y";
                        case 5:
                            return "%m/%d/%Y";
                        default:
                            return "";
                    }
                }

                /**
                 * Index 4, None, and a cleared selection both give an empty separator.
                 */
                private CharSequence getDateElementSeparator()
                {
                    switch(dateDelimCombo_.getSelectedIndex()) {
                        case 0:
                            return "/";
                        case 1:                        	
                            return "-";
                        case 2:
                            return ".";
                        case 3:
                            return " ";
                        case 4: 
                        	return "";
                        default:
                            return "";
                    }
                }

                /**
                 * Example: 12-hour time with 2 places gives "%I:%M:%S%N2 %p"; None gives an empty
                 * string with no sub-second part.
                 */
                private String getTimeFormatString()
                {
                    StringBuilder sb = new StringBuilder();
                    int index = timeFmtCombo_.getSelectedIndex();
                    switch (index) {
                        case 0:
                            sb.append("%H:%M:%S");
                            break;
                        case 1:
                            sb.append("%I:%M:%S");
                            break;
                        default:
                            return "";
                    }
                    if (showSubSecondCB_.isSelected()) {
                        sb.append("%N");
                        sb.append(Integer.toString(((Integer)decPlacesSpinner_.getValue()).intValue()));
                    }
                    // The 12-hour format needs the AM/PM marker
                    if (1 == index) {
                        sb.append(" %p");
                    }
                    return sb.toString();
                }

                /**
                 * Index 3, None, and a cleared selection give an empty separator.
                 */
                private CharSequence getTimeElementSeparator()
                {
                    switch (timeDelimCombo_.getSelectedIndex()) {
                        case 0:
                            return ":";
                        case 1:
                            return ".";
                        case 2:
                            return " ";
                        default:
                            return "";
                    }
                }

                /**
                 * Date and time are joined with one space when both are present. Example:
                 * "%m/%d/%Y" with "-" and 24-hour time with "." gives "%m-%d-%Y %H.%M.%S".
                 */
                void updateFormatStringAndRun()
                {
                    StringBuilder sb = new StringBuilder();
                    String dStr = getDateFormatString();
                    String tStr = getTimeFormatString();                    
                    if (dStr.length() > 0) {
                        dStr = dStr.replace(DEFAULT_DATE_ELEMENT_SEPARATOR, getDateElementSeparator());                        
                        sb.append(dStr);
                        if (tStr.length() > 0) {
                            sb.append(" ");                            
                        }
                    }
                    if (tStr.length() > 0) {
                        tStr = tStr.replace(DEFAULT_TIME_ELEMENT_SEPARATOR, getTimeElementSeparator());
                        sb.append(tStr);
                    }
                    stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
                    runAndUpdate();
                }
                
                /**
                 * Enables the places spinner when sub-seconds are shown, restoring the default 3
                 * if it holds less than 1, and disables it otherwise.
                 */
                private void processShowSubSecondCB() 
                {
                    if (showSubSecondCB_.isSelected()) {
                        if (!decPlacesSpinner_.isEnabled()) {
                            decPlacesSpinner_.setEnabled(true);
                            // if value is below 1 reset to default.
                            if (((Integer)decPlacesSpinner_.getValue()).intValue() < 1) {
                                decPlacesSpinner_.setValue(DEFAULT_DECIMAL_PLACES);
                            }
                        }
                    } else {
                        if (decPlacesSpinner_.isEnabled()) {
                            decPlacesSpinner_.setEnabled(false);
                        }
                    }
                }
                               
                /**
                 * Only the checkbox changes which controls are enabled; every listed control
                 * rebuilds the format.
                 */
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    if (settingFormatString_) {
                        return;
                    }

                    Object src = e.getSource();
                    if (src == showSubSecondCB_) {
                        processShowSubSecondCB();
                    }
                    if (src == showSubSecondCB_
                            || src == dateFmtCombo_ || src == timeFmtCombo_
                            || src == dateDelimCombo_ || src == timeDelimCombo_) {
                        updateFormatStringAndRun();
                    }
                }
                
                /**
                 * Spinner changes count only while sub-second digits are shown.
                 */
                @Override
                public void stateChanged(ChangeEvent e) 
                {
                    if (settingFormatString_) {
                        return;
                    }

                    if(showSubSecondCB_.isSelected() && e.getSource() == decPlacesSpinner_) {                        
                        // update on any change of the decimal places
                        updateFormatStringAndRun();
                    }
                }
            }


            /**
             * Edits an integer format %[0|-][width]d, padding with leading zeros, leading spaces
             * or trailing spaces.
             */
            private class IntegerFormatPanel extends JPanel implements ActionListener, ChangeListener {


                static final int MIN_INT_PAD_WIDTH = 1;

                static final int MAX_INT_PAD_WIDTH = 32;

                /**
                 * With integer division the default width is 1 + 31/4 = 8.
                 */
                static final int DEFAULT_INT_PAD_WIDTH = MIN_INT_PAD_WIDTH
                        + (MAX_INT_PAD_WIDTH - MIN_INT_PAD_WIDTH) / 4;


                boolean settingFormatString_;

                String portName_;


                JCheckBox padOutputCB_;

                JSpinner minPadSpinner_;

                JLabel padTypeLabel_;

                JComboBox padTypeCombo_;
                String[] padTypes_;

                // ---------------------------------------------------------------------
                // Class Integer Format Panel - Constructor (default)
                // ---------------------------------------------------------------------
                private IntegerFormatPanel() {
                    this(Localizer.getString("StringBuilderSetup_ConfigInt_Label"));
                }

                // ---------------------------------------------------------------------
                // Class Integer Format Panel - Constructor (alternate)
                // ---------------------------------------------------------------------
                private IntegerFormatPanel(String borderText) {
                    super();

                    setLayout(new BorderLayout());

                    // Create compound border with titled border (emboss style)
                    //
                    Font borderPlainFont = getFont();
                    if (!ToolSetupSupport.useSystemFont()) {
                        borderPlainFont = PLAIN_FONT;
                    } //endif

                    CompoundBorder border = BorderFactory.createCompoundBorder(
                            BorderFactory.createTitledBorder(
                                    BorderFactory.createEtchedBorder(),
                                    borderText,
                                    TitledBorder.LEFT,
                                    TitledBorder.TOP,
                                    borderPlainFont,
                                    Color.BLACK),
                            new EmptyBorder(0,0,0,0));
                    setBorder(border);

                    padOutputCB_   = new JCheckBox(Localizer.getString("StringBuilderSetup_Minimum_Length"));
                    padOutputCB_.addActionListener(this);
                    minPadSpinner_ = new JSpinner(new SpinnerNumberModel(DEFAULT_INT_PAD_WIDTH, MIN_INT_PAD_WIDTH, MAX_INT_PAD_WIDTH, 1));
                    minPadSpinner_.addChangeListener(this);
                    padTypeLabel_   = new JLabel(Localizer.getString("StringBuilderSetup_Pad_With") + ":");
                    // Index 0 pads with zeros (the '0' flag), 1 with leading spaces (no flag), 2
                    // with trailing spaces (the '-' flag).
                    padTypes_   = new String[] {Localizer.getString("StringBuilderSetup_Leading_Zeros"), Localizer.getString("StringBuilderSetup_Leading_Spaces"), Localizer.getString("StringBuilderSetup_Trailing_Spaces")};
                    padTypeCombo_   = new JComboBox(padTypes_);
                    padTypeCombo_.addActionListener(this);
                    
                    if (!ToolSetupSupport.useSystemFont()) {
                        setPreferredSize(new Dimension(200, getPreferredSize().height));
                        padOutputCB_.setFont(PLAIN_FONT);
                        minPadSpinner_.setFont(PLAIN_FONT);
                        padTypeLabel_.setFont(PLAIN_FONT);
                        padTypeCombo_.setFont(PLAIN_FONT);

                        padOutputCB_.setPreferredSize(new Dimension(95,20));
                        minPadSpinner_.setPreferredSize(new Dimension(40,20));
                        padTypeCombo_.setPreferredSize(new Dimension(95,20));
                    } else {
                        padOutputCB_.setPreferredSize(new Dimension(135,padOutputCB_.getPreferredSize().height));
                        minPadSpinner_.setPreferredSize(new Dimension(65,minPadSpinner_.getPreferredSize().height));
                        padTypeCombo_.setPreferredSize(new Dimension(135,padTypeCombo_.getPreferredSize().height));
                    } //endif

                    JPanel contentsWest = new JPanel();
                    contentsWest.setLayout(new GridBagLayout());
                    contentsWest.setBorder(new EmptyBorder(0,0,0,0));

                    JPanel padPanel = new JPanel(new GridBagLayout());
                    padPanel.add(padOutputCB_,
                            new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
                    padPanel.add(minPadSpinner_,
                            new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
                    
                    JPanel padTypePanel = new JPanel(new GridBagLayout());
                    padTypePanel.add(padTypeLabel_,
                            new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
                    padTypePanel.add(padTypeCombo_,
                            new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,
                            GridBagConstraints.NONE,new Insets(0,5,5,0),0,0));

                    contentsWest.add(padPanel,
                            new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,
                            GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
                    contentsWest.add(padTypePanel,
                            new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,
                            GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));

                    add(contentsWest, BorderLayout.WEST);
                }

                // ---------------------------------------------------------------------------------
                // Class Integer Format Panel - setFormatString method
                // ---------------------------------------------------------------------------------
                void setFormatString(String portName, String formatStr) {
                    // Parses between the first '%' and the first 'd'. Example: "%-6d" gives
                    // trailing spaces to width 6, "%05d" zeros to width 5, and "%d" no padding.
                    boolean prev = settingFormatString_;
                    settingFormatString_ = true;

                    portName_ = portName;

                    boolean pad = false;

                    boolean padWzero = false;

                    boolean padWspace = false;

                    boolean padWspaceRight = false;

                    int padWidth = 0;

                    int begIndex = formatStr.indexOf("%");
                    int endIndex = formatStr.indexOf("d");
                    if ((begIndex>=0) && (endIndex>0) && (begIndex<endIndex)) {
                        String subStr = formatStr.substring(begIndex+1,endIndex);

                        if (subStr.startsWith("-")) {
                            padWspaceRight = true;

                            subStr = formatStr.substring(begIndex+2,endIndex);
                        } else
                        if (subStr.startsWith("0")) {
                            padWzero = true;

                            subStr = formatStr.substring(begIndex+2,endIndex);
                        } //endif
                        // A width that does not parse leaves padding off.
                        try {
                            Integer iPad = Integer.parseInt(subStr);
                            padWidth = iPad;
                        } catch (NumberFormatException nfe) {
                        } //endtry
                        if (padWidth > 0) {
                            pad = true;
                                                        
                            if (!padWspaceRight && !padWzero) {
                                padWspace = true;
                            } //endif
                        } //endif
                    } //endif
                
                    // The pad controls are enabled or disabled before the width is set, and a pad
                    // type is chosen only when a flag or width was found.
                    padOutputCB_.setSelected(pad);
                    processFixedWidthCB();

                    minPadSpinner_.setValue(padWidth);
                    
                    if (padWzero) {
                        padTypeCombo_.setSelectedIndex(0);
                    }
                    
                    if (padWspace) {
                        padTypeCombo_.setSelectedIndex(1);
                    }

                    if (padWspaceRight) {
                        padTypeCombo_.setSelectedIndex(2);
                    }

                    settingFormatString_ = prev;
                }

                // ---------------------------------------------------------------------------------
                // Class Integer Format Panel - updateFormatStringAndRun method
                // ---------------------------------------------------------------------------------
                void updateFormatStringAndRun() {

                    // Example: leading spaces with width 4 gives "%4d"; with padding off the
                    // result is "%d".
                    StringBuilder sb = new StringBuilder("%");
                    
                    if (padOutputCB_.isSelected()) {

                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0: {
                                sb.append("0");
                                }
                                break;
                            case 2: {
                                sb.append("-");
                                }
                                break;
                        } //endswitch

                        // The cast unboxes the spinner's Integer value.
                        sb.append(Integer.toString((int)minPadSpinner_.getValue()));

                    } //endif

                    sb.append("d");
                    
                    stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
                    runAndUpdate();
                }

                // ---------------------------------------------------------------------------------
                // Class Integer Format Panel - actionPerformed implementation
                // ---------------------------------------------------------------------------------
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (settingFormatString_) {
                        return;
                    } //endif

                    if (e.getSource()==padOutputCB_) {

                        processFixedWidthCB();
                        updateFormatStringAndRun();

                    } else
                    if ((e.getSource()==padTypeCombo_) && padOutputCB_.isSelected()) {

                        updateFormatStringAndRun();

                    } //endif
                }

                // ---------------------------------------------------------------------------------
                // Class Integer Format Panel - stateChanged implementation
                // ---------------------------------------------------------------------------------
                @Override
                public void stateChanged(ChangeEvent e) {
                    if (!settingFormatString_) {
                        updateFormatStringAndRun();
                    }
                }

                // ---------------------------------------------------------------------------------
                // Class Integer Format Panel - processFixedWidthCB method
                // ---------------------------------------------------------------------------------
                private void processFixedWidthCB() {
                    // Turning padding on enables the width and type controls and restores the
                    // default width 8 if the spinner holds less than 1; turning it off disables
                    // them.
                    if (padOutputCB_.isSelected()) {
                        if (!minPadSpinner_.isEnabled()) {
                            minPadSpinner_.setEnabled(true);

                            if ((int)minPadSpinner_.getValue() < 1) {
                                minPadSpinner_.setValue(IntegerFormatPanel.DEFAULT_INT_PAD_WIDTH);
                            } //endif

                            padTypeLabel_.setEnabled(true);
                            padTypeCombo_.setEnabled(true);
                        } //endif
                    } else {
                        if (minPadSpinner_.isEnabled()) {
                            minPadSpinner_.setEnabled(false);
                            padTypeLabel_.setEnabled(false);
                            padTypeCombo_.setEnabled(false);
                        } //endif
                    } //endif
                }

            } // CLASS IntegerFormatPanel
            

            /**
             * Integer list format: a delimiter and '%', then the integer format; the delimiter
             * chooser sits east of the pad controls.
             */
            private class IntegerListFormatPanel extends IntegerFormatPanel implements ListItemDelimPanelListener {


                String listDelimiter_;

                private ListItemDelimPanel listDelimPanel_;

                // ---------------------------------------------------------------------------------
                // Class Integer List Format Panel - Constructor
                // ---------------------------------------------------------------------------------
                private IntegerListFormatPanel() {
                    super(Localizer.getString("StringBuilderSetup_ConfigIntList_Label"));

                    listDelimPanel_ = new ListItemDelimPanel(this);
                    add(listDelimPanel_, BorderLayout.EAST);
                }

                // ---------------------------------------------------------------------------------
                // Class Integer List Format Panel - setFormatString implementation
                // ---------------------------------------------------------------------------------
                @Override
                void setFormatString(String portName, String formatStr) {
                    boolean prev = settingFormatString_;
                    settingFormatString_ = true;

                    // Example: ", %%03d" gives delimiter ", " and item format "%03d".
                    int begIndex = formatStr.indexOf("%");
                    if (begIndex > 0) {
                        listDelimiter_ = formatStr.substring(0,begIndex);
                        formatStr = formatStr.substring(begIndex+1);
                    } else {
                        listDelimiter_ = "";
                    } //endif
                    listDelimPanel_.setListDelimiter(listDelimiter_);

                    super.setFormatString(portName, formatStr);

                    settingFormatString_ = prev;
                }

                // ---------------------------------------------------------------------------------
                // Class Integer List Format Panel - updateFormatStringAndRun method
                // ---------------------------------------------------------------------------------
                @Override
                void updateFormatStringAndRun() {

                    // Example: delimiter "_" with zero padding to 3 gives "_%%03d".
                    StringBuilder sb = new StringBuilder(listDelimiter_);

                    sb.append("%");
                    
                    sb.append("%");
                    
                    if (padOutputCB_.isSelected()) {

                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0: {
                                sb.append("0");
                                }
                                break;
                            case 2: {
                                sb.append("-");
                                }
                                break;
                        } //endswitch

                        sb.append(Integer.toString((int)minPadSpinner_.getValue()));

                    } //endif

                    sb.append("d");
                    
                    stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
                    runAndUpdate();
                }

                // ---------------------------------------------------------------------------------
                // Class Integer List Format Panel - listDelimiterChange implementation
                // ---------------------------------------------------------------------------------
                @Override
                public void listDelimiterChange(String delimiter) {
                    if (!settingFormatString_) {
                        listDelimiter_ = delimiter;
                        updateFormatStringAndRun();
                    } //endif
                }
                
            } // CLASS IntegerListFormatPanel
            

            /**
             * Edits a real format %[0][width].<places>f; the places part is always written.
             */
            private class RealFormatPanel extends JPanel implements ActionListener, ChangeListener {


                static final int MIN_REAL_PAD_WIDTH = 1;

                static final int MAX_REAL_PAD_WIDTH = 32;

                /**
                 * With integer division the defaults are width 1 + 31/4 = 8 and places 0 + 32/8 =
                 * 4.
                 */
                static final int DEFAULT_REAL_PAD_WIDTH = MIN_REAL_PAD_WIDTH
                        + (MAX_REAL_PAD_WIDTH - MIN_REAL_PAD_WIDTH) / 4;

                static final int MIN_PLACES = 0;

                static final int MAX_PLACES = 32;

                static final int DEFAULT_PLACES = MIN_PLACES + (MAX_PLACES - MIN_PLACES) / 8;


                boolean settingFormatString_;

                String portName_;


                JCheckBox padOutputCB_;

                JLabel decimalPlacesLabel_;
                
                JSpinner decimalPlacesSpinner_;

                JSpinner minPadSpinner_;

                JLabel padTypeLabel_;

                JComboBox padTypeCombo_;
                String[] padTypes_;

                // ---------------------------------------------------------------------
                // Class Real Format Panel - Constructor (default)
                // ---------------------------------------------------------------------
                private RealFormatPanel() {
                    this(Localizer.getString("StringBuilderSetup_ConfigReal_Label"));
                }

                // ---------------------------------------------------------------------
                // Class Real Format Panel - Constructor (alternate)
                // ---------------------------------------------------------------------
                private RealFormatPanel(String borderText) {
                    super();

                    setLayout(new BorderLayout());

                    // Create compound border with titled border (emboss style)
                    //
                    Font borderPlainFont = getFont();
                    if (!ToolSetupSupport.useSystemFont()) {
                        borderPlainFont = PLAIN_FONT;
                    } //endif

                    CompoundBorder border = BorderFactory.createCompoundBorder(
                            BorderFactory.createTitledBorder(
                                    BorderFactory.createEtchedBorder(),
                                    borderText,
                                    TitledBorder.LEFT,
                                    TitledBorder.TOP,
                                    borderPlainFont,
                                    Color.BLACK),
                            new EmptyBorder(0,0,0,0));
                    setBorder(border);

                    padOutputCB_   = new JCheckBox(Localizer.getString("StringBuilderSetup_Minimum_Length"));
                    padOutputCB_.addActionListener(this);
                    decimalPlacesLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_Decimal_Places") + ":");
                    decimalPlacesSpinner_ = new JSpinner(new SpinnerNumberModel(DEFAULT_PLACES, MIN_PLACES, MAX_PLACES, 1));
                    decimalPlacesSpinner_.addChangeListener(this);
                    minPadSpinner_ = new JSpinner(new SpinnerNumberModel(DEFAULT_REAL_PAD_WIDTH, MIN_REAL_PAD_WIDTH, MAX_REAL_PAD_WIDTH, 1));
                    minPadSpinner_.addChangeListener(this);
                    padTypeLabel_   = new JLabel(Localizer.getString("StringBuilderSetup_Pad_With") + ":");
                    // Index 0 pads with zeros (the '0' flag), index 1 with spaces (no flag).
                    padTypes_   = new String[] {Localizer.getString("StringBuilderSetup_Leading_Zeros"), Localizer.getString("StringBuilderSetup_Leading_Spaces")};
                    padTypeCombo_   = new JComboBox(padTypes_);
                    padTypeCombo_.addActionListener(this);
                    
                    if (!ToolSetupSupport.useSystemFont()) {
                        setPreferredSize(new Dimension(200, getPreferredSize().height));
                        padOutputCB_.setFont(PLAIN_FONT);
                        decimalPlacesLabel_.setFont(PLAIN_FONT);
                        decimalPlacesSpinner_.setFont(PLAIN_FONT);
                        minPadSpinner_.setFont(PLAIN_FONT);
                        padTypeLabel_.setFont(PLAIN_FONT);
                        padTypeCombo_.setFont(PLAIN_FONT);

                        padOutputCB_.setPreferredSize(new Dimension(95,20));
                        decimalPlacesSpinner_.setPreferredSize(new Dimension(40,20));
                        minPadSpinner_.setPreferredSize(new Dimension(40,20));
                        padTypeCombo_.setPreferredSize(new Dimension(95,20));
                    } else {
                        padOutputCB_.setPreferredSize(new Dimension(135,padOutputCB_.getPreferredSize().height));
                        decimalPlacesSpinner_.setPreferredSize(new Dimension(65,decimalPlacesSpinner_.getPreferredSize().height));
                        minPadSpinner_.setPreferredSize(new Dimension(65,minPadSpinner_.getPreferredSize().height));
                        padTypeCombo_.setPreferredSize(new Dimension(140,padTypeCombo_.getPreferredSize().height));
                    } //endif

                    JPanel contentsWest = new JPanel();
                    contentsWest.setLayout(new GridBagLayout());
                    contentsWest.setBorder(new EmptyBorder(0,0,0,0));

                    contentsWest.add(decimalPlacesLabel_,
                            new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.LINE_START,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
                    contentsWest.add(decimalPlacesSpinner_,
                            new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.LINE_START,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
                    contentsWest.add(padOutputCB_,
                            new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.LINE_START,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
                    contentsWest.add(minPadSpinner_,
                            new GridBagConstraints(1,1,1,1,0,0,GridBagConstraints.LINE_START,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));

                    JPanel padPanel = new JPanel(new GridBagLayout());
                    padPanel.add(padTypeLabel_,
                            new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.LINE_START,
                            GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
                    padPanel.add(padTypeCombo_,
                            new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.LINE_START,
                            GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));

                    contentsWest.add(padPanel,
                            new GridBagConstraints(0,2,2,1,0,0,GridBagConstraints.LINE_START,
                            GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));

                    add(contentsWest, BorderLayout.WEST);
                }

                // ---------------------------------------------------------------------------------
                // Class Real Format Panel - setFormatString method
                // ---------------------------------------------------------------------------------
                void setFormatString(String portName, String formatStr) {
                    // Parses between the first '%' and the first 'f'. Example: "%010.3f" gives
                    // zero padding to 10 with 3 places; "%f" gives 6 places and no padding.
                    boolean prev = settingFormatString_;
                    settingFormatString_ = true;

                    portName_ = portName;

                    boolean pad = false;

                    boolean padWzero = false;

                    boolean padWspace = false;

                    // Six places is used when the string has no '.' part, which differs from the
                    // spinner's default of 4.
                    int decimalPlaces = 6;

                    int padWidth = 0;

                    int begIndex = formatStr.indexOf("%");
                    int endIndex = formatStr.indexOf("f");
                    if ((begIndex>=0) && (endIndex>0) && (begIndex<endIndex)) {
                        String subStr = formatStr.substring(begIndex+1,endIndex);

                        if (subStr.startsWith("0")) {
                            padWzero = true;

                            subStr = formatStr.substring(begIndex+2,endIndex);
                        } //endif

                        String decStr;
                        int decIndex = subStr.indexOf(".");
                        if (decIndex >= 0) {
                            decStr = subStr.substring(decIndex+1);
                            String padStr = subStr.substring(0,decIndex);
                            try {
                                Integer tmp = Integer.parseInt(decStr);
                                decimalPlaces = tmp;
                            } catch (NumberFormatException nfe) {
                            } //endtry
                            try {
                                Integer tmp = Integer.parseInt(padStr);
                                padWidth = tmp;
                            } catch (NumberFormatException nfe) {
                            } //endtry
                        } else {
                            try {
                                Integer tmp = Integer.parseInt(subStr);
                                padWidth = tmp;
                            } catch (NumberFormatException nfe) {
                            } //endtry
                        } //endif

                        if (padWidth > 0) {
                            pad = true;
                                                        
                            if (!padWzero) {
                                padWspace = true;
                            } //endif
                        } //endif
                    } //endif

                    // Decimal places are set first, then padding, then the width and pad type.
                    decimalPlacesSpinner_.setValue(decimalPlaces);                    
                    padOutputCB_.setSelected(pad);
                    processFixedWidthCB();

                    minPadSpinner_.setValue(padWidth);
                    
                    if (padWzero) {
                        padTypeCombo_.setSelectedIndex(0);
                    }
                    
                    if (padWspace) {
                        padTypeCombo_.setSelectedIndex(1);
                    }

                    settingFormatString_ = prev;
                }

                // ---------------------------------------------------------------------------------
                // Class Real Format Panel - updateFormatStringAndRun method
                // ---------------------------------------------------------------------------------
                void updateFormatStringAndRun() {

                    // Example: padding off with 2 places gives "%.2f"; zero padding to 8 gives
                    // "%08.2f".
                    StringBuilder sb = new StringBuilder("%");
                    
                    if (padOutputCB_.isSelected()) {

                        switch (padTypeCombo_.getSelectedIndex()) {
                            case 0: {
                                sb.append("0");
                                }
                                break;
                        } //endswitch

                        sb.append(Integer.toString((int)minPadSpinner_.getValue()));

                    } //endif

                    sb.append(".");
                    
                    sb.append(Integer.toString((int)decimalPlacesSpinner_.getValue()));
                    
                    sb.append("f");
                    
                    stringBuilderToolInstance_.setFormatString(portName_, sb.toString());
                    runAndUpdate();
                }

                // ---------------------------------------------------------------------------------
                // Class Real Format Panel - actionPerformed implementation
                // ---------------------------------------------------------------------------------
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (settingFormatString_) {
                        return;
                    } //endif

                    if (e.getSource()==padOutputCB_) {

                        processFixedWidthCB();
                        updateFormatStringAndRun();

                    } else
                    if ((e.getSource()==padTypeCombo_) && padOutputCB_.isSelected()) {

                        updateFormatStringAndRun();

                    } //endif
                }

                // ---------------------------------------------------------------------------------
                // Class Real Format Panel - stateChanged implementation
                // ---------------------------------------------------------------------------------
                @Override
                public void stateChanged(ChangeEvent e) {
                    if (!settingFormatString_) {
                        updateFormatStringAndRun();
                    }
                }

                // ---------------------------------------------------------------------------------
                // Class Real Format Panel - processFixedWidthCB method
                // ---------------------------------------------------------------------------------
                private void processFixedWidthCB() {
                    // Turning padding on enables the width and type controls and restores the
                    // default width 8 if the spinner holds less than 1; turning it off disables
                    // them.
                    if (padOutputCB_.isSelected()) {
                        if (!minPadSpinner_.isEnabled()) {
                            minPadSpinner_.setEnabled(true);

                            if ((int)minPadSpinner_.getValue() < 1) {
                                minPadSpinner_.setValue(RealFormatPanel.DEFAULT_REAL_PAD_WIDTH);
                            } //endif

                            padTypeLabel_.setEnabled(true);
                            padTypeCombo_.setEnabled(true);
                        } //endif
                    } else {
                        if (minPadSpinner_.isEnabled()) {
                            minPadSpinner_.setEnabled(false);
                            padTypeLabel_.setEnabled(false);
                            padTypeCombo_.setEnabled(false);
                        } //endif
                    } //endif
                }

            } // CLASS RealFormatPanel

            /**
             * This panel provides UI for selecting the delimiter
             * used in a string list to separate elements in the list.
             * Using this panel, the delimiter may be empty, outside
             * of the set of standard delimiters or within the set
             * of delimiters: {-empty-, [comma], [space], [tab], [semicolon], [underscore]}
             * */
            @SuppressWarnings("serial")
            private class ListItemDelimPanel extends JPanel
            {
                /**
                 * Receives every delimiter change reported by this panel.
                 */
                private ListItemDelimPanelListener listener_;
                private JLabel listDelimLabel_;
                private JRadioButton stdDelimRB_;
                private JRadioButton nonStdDelimRB_;
                private JComboBox stdDelimCombo_;
                private JTextField nonStdDelimText_;
                private String displayValues_[] = {
                    Localizer.getString("None"),
                    Localizer.getString("Comma"),
                    Localizer.getString("Space"),
                    Localizer.getString("Tab"),
                    Localizer.getString("Semicolon"),
                    Localizer.getString("Underscore")
                };
                /**
                 * Stored values parallel to displayValues_: entry i shows displayValues_[i] and
                 * reports portValues_[i].
                 */
                private String portValues_[] = {"", ",", " ", "\t", ";", "_"};
                /**
                 * Last delimiter reported or loaded; losing focus reports the custom text only
                 * when it differs from this.
                 */
                private String currentValue_;

                /**
                 * Basic constructor for the panel. The delimiter
                 * listener is initialized and the panel and all
                 * children are initialized.
                 * @param listener A listener that will be alerted
                 * whenever the list delimiter changes.
                 * */
                private ListItemDelimPanel(ListItemDelimPanelListener listener)
                {
                    listener_ = listener;

                    setLayout(new GridBagLayout());
                    setBorder(new EmptyBorder(0,0,0,0));

                    //Create the "List Element Delimiter" label
                    listDelimLabel_ = new JLabel(Localizer.getString("StringBuilderSetup_List_Element_Delimiter") + ":");

                    //Create the list delimiter selection combo box
                    stdDelimCombo_ = new JComboBox(displayValues_);
                    stdDelimCombo_.setToolTipText(Localizer.getString("StringBuilderSetup_List_Element_Delimiter_Tooltip"));
                    stdDelimCombo_.addActionListener(new ActionListener()
                    {
                        @Override
                         public void actionPerformed(ActionEvent e) {
                            // Reports only while the standard option is active, so clearing the
                            // combo in custom mode reports nothing.
                            if(stdDelimRB_.isSelected())
                            {
                                //Get the delimiter from the combo box
                                currentValue_ = portValues_[stdDelimCombo_.getSelectedIndex()];

                                //Notify the listener that it has changed.
                                listener_.listDelimiterChange(currentValue_);
                            }
                        }
                    });

                    //Create the non-standard delimiter text field
                    nonStdDelimText_ = new JTextField();
                    nonStdDelimText_.setToolTipText(Localizer.getString("StringBuilderSetup_List_Element_Delimiter_Tooltip"));
                    nonStdDelimText_.addFocusListener(new FocusListener()
                    {
                        //When the text field has the focus,
                        //initialize the currentValue_ string
                        @Override
                        public void focusGained(FocusEvent e) {
                            // Remembers the text on entry so losing focus can tell whether it
                            // changed.
                            currentValue_ = nonStdDelimText_.getText();
                        }

                        //When focus is lost on the text field,
                        //check to see if the field has changed and
                        //notify the listener if it has
                        @Override
                        public void focusLost(FocusEvent e) {
                            // Reports the custom text only if the custom option is active and the
                            // text changed.
                            if(nonStdDelimRB_.isSelected() &&
                            !nonStdDelimText_.getText().equals(currentValue_))
                            {
                                currentValue_ = nonStdDelimText_.getText();
                                listener_.listDelimiterChange(currentValue_);
                            }
                        }
                    });
                    nonStdDelimText_.addActionListener(new ActionListener()
                    {
                        //When the text field is acted on
                        //get the new user-defined delimiter and
                        //notify the listener
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Enter reports the custom text even if it is unchanged.
                            if(nonStdDelimRB_.isSelected())
                            {
                                //Get the new user-defined value
                                currentValue_ = nonStdDelimText_.getText();

                                //Notify the listener of the change
                                listener_.listDelimiterChange(currentValue_);
                            }
                        }
                    });

                    // Create the "Standard" radio button
                    stdDelimRB_ = new JRadioButton(Localizer.getString("Standard"));
                    stdDelimRB_.setToolTipText(Localizer.getString("StringBuilderSetup_Standard_Delimiter_Tooltip"));
                    stdDelimRB_.addActionListener( new ActionListener()
                    {
                        @Override
                          public void actionPerformed(ActionEvent e) {
                            if (stdDelimRB_.isSelected())
                            {
                                //Clear the non-standard delimiter text field
                                nonStdDelimText_.setText("");
                                nonStdDelimText_.setEnabled(false);
                                stdDelimCombo_.setEnabled(true);

                                //The default is the empty string ("None")
                                //but don't notify the listener directly as the
                                //selected combo value will notify the listener
                                stdDelimCombo_.setSelectedIndex(0);
                            }
                        }
                    });

                    //And the non-standard delimiter selection radio button
                    //Create the "Custom" radio button
                    nonStdDelimRB_ = new JRadioButton(Localizer.getString("Custom"));
                    nonStdDelimRB_.setToolTipText(Localizer.getString("StringBuilderSetup_Custom_Delimiter_Tooltip"));
                    nonStdDelimRB_.addActionListener( new ActionListener()
                    {
                        @Override
                          public void actionPerformed(ActionEvent e) {
                            if (nonStdDelimRB_.isSelected())
                            {
                                //Enable the non-standard delimiter text field
                                nonStdDelimText_.setEnabled(true);

                                //Clear the standard delimiter combo box
                                stdDelimCombo_.setSelectedIndex(-1);
                                stdDelimCombo_.setEnabled(false);

                                //Get the current value of the text field
                                currentValue_ = nonStdDelimText_.getText();
                                // Switching to custom reports the field's current text at once,
                                // even when it is empty.
                                listener_.listDelimiterChange(currentValue_);
                            }
                        }
                    });

                    //If we aren't using the system font,...
                    if (!(ToolSetupSupport.useSystemFont()))
                    {
                        //Set the size and font of the components.
                        listDelimLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                        stdDelimRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                        nonStdDelimRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                        stdDelimCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                        nonStdDelimText_.setFont(BaseSetupPanel.PLAIN_FONT);
                        stdDelimCombo_.setPreferredSize(new Dimension(74, 20));
                        nonStdDelimText_.setPreferredSize(new Dimension(74, 20));
                    }
                    else
                    {
                        //Grow the default sizing
                        stdDelimCombo_.setPreferredSize(new Dimension(110, stdDelimCombo_.getPreferredSize().height));
                        nonStdDelimText_.setPreferredSize(new Dimension(100, nonStdDelimText_.getPreferredSize().height));
                    }

                    //Add the radio buttons to a button group
                    ButtonGroup group = new ButtonGroup();
                    // Grouping makes the standard and custom options mutually exclusive.
                    group.add(stdDelimRB_);
                    group.add(nonStdDelimRB_);

                    //Lay out the components that enter and display
                    //list delimiters
                    add(listDelimLabel_, new GridBagConstraints(
                                    0, 0, //pos
                                    2, 1, //size
                                    0.0, 0.0, //weights
                                    GridBagConstraints.LINE_START, //anchor
                                    GridBagConstraints.NONE, //fill
                                    new Insets(0,0,5,0), //insets
                                    0, 0)); //pad
                    add(stdDelimRB_,  new GridBagConstraints(
                                    0, 1, //pos
                                    1, 1, //size
                                    0.0, 0.0, //weights
                                    GridBagConstraints.LINE_START, //anchor
                                    GridBagConstraints.NONE, //fill
                                    new Insets(0,0,5,0), //insets
                                    0, 0)); //pad
                    add(nonStdDelimRB_,  new GridBagConstraints(
                                    0, 2, //pos
                                    1, 1, //size
                                    0.0, 0.0, //weights
                                    GridBagConstraints.LINE_START, //anchor
                                    GridBagConstraints.NONE, //fill
                                    new Insets(0,0,5,0), //insets
                                    0, 0)); //pad
                    add(stdDelimCombo_,  new GridBagConstraints(
                                    1, 1, //pos
                                    1, 1, //size
                                    0.0, 0.0, //weights
                                    GridBagConstraints.LINE_START, //anchor
                                    GridBagConstraints.NONE, //fill
                                    new Insets(0,0,5,5), //insets
                                    0, 0)); //pad
                    add(nonStdDelimText_,  new GridBagConstraints(
                                    1, 2, //pos
                                    1, 1, //size
                                    0.0, 0.0, //weights
                                    GridBagConstraints.LINE_START, //anchor
                                    GridBagConstraints.NONE, //fill
                                    new Insets(0,0,5,5), //insets
                                    0, 0)); //pad
                }

                /**
                 * Shows a delimiter loaded from a format string. The combo change still reaches
                 * the combo listener and listDelimiterChange, so callers set settingFormatString_
                 * first, as every list panel's setFormatString does.
                 */
                private void setListDelimiter(String delimiter)
                {
                    //Save off the delimiter
                    currentValue_ = delimiter;
                    // Standard values select their combo entry; an empty string counts as the None
                    // entry.
                    if(currentValue_.equals(portValues_[0]))
                    {
                        stdDelimRB_.setSelected(true);
                        stdDelimCombo_.setSelectedIndex(0);
                        nonStdDelimText_.setText(null);
                    }
                    else if(currentValue_.equals(portValues_[1]))
                    {
                        stdDelimRB_.setSelected(true);
                        stdDelimCombo_.setSelectedIndex(1);
                        nonStdDelimText_.setText(null);
                    }
                    else if(currentValue_.equals(portValues_[2]))
                    {
                        stdDelimRB_.setSelected(true);
                        stdDelimCombo_.setSelectedIndex(2);
                        nonStdDelimText_.setText(null);
                    }
                    else if(currentValue_.equals(portValues_[3]))
                    {
                        stdDelimRB_.setSelected(true);
                        stdDelimCombo_.setSelectedIndex(3);
                        nonStdDelimText_.setText(null);
                    }
                    else if(currentValue_.equals(portValues_[4]))
                    {
                        stdDelimRB_.setSelected(true);
                        stdDelimCombo_.setSelectedIndex(4);
                        nonStdDelimText_.setText(null);
                    }
                    else if(currentValue_.equals(portValues_[5]))
                    {
                        stdDelimRB_.setSelected(true);
                        stdDelimCombo_.setSelectedIndex(5);
                        nonStdDelimText_.setText(null);
                    }
                    else
                    {
                        // Anything else is shown as custom text with the combo cleared.
                        nonStdDelimRB_.setSelected(true);
                        nonStdDelimText_.setText(currentValue_);
                        stdDelimCombo_.setSelectedIndex(-1);
                    }

                    //Update the states of the combo and text boxes.
                    stdDelimCombo_.setEnabled(stdDelimRB_.isSelected());
                    nonStdDelimText_.setEnabled(nonStdDelimRB_.isSelected());
                }

            } // private class StringBuilderSetupPanel.FormatConfigPanel.ListItemDelimPanel
		}

        /**
         * This is the underlying class used as the data for the JTable that
         * displays the input ports.
         */
        @SuppressWarnings("serial")
        private class InputPortTableModel extends AbstractTableModel
        {
            
            /**
             * Table this model serves; set by setTable and needed by isCellEditable and new rows.
             */
            private InputPortTable table_;

            /**
             * One InputPort per listed tool input, in the order the tool reports them.
             */
            private ArrayList<InputPort> ports_ = new ArrayList<InputPort>();

            InputPortTableModel()
            {
            }

            /**
             * Rebuilds the port list from the inputs of the
             * String Builder tool.
             */
            private void createInputPorts()
            {
                //Clear out the current list of ports
                ports_.clear();

                //Get the tool
                Tool basetool = stringBuilderToolInstance_.getVdcommActualTool();
                // Only a string builder tool from the communication layer can list its inputs;
                // otherwise the list stays empty.
                if (basetool != null && basetool instanceof vdcomm.StringBuilderTool)
                {
                    //Cast the tool to begin using it as a string builder tool.
                    vdcomm.StringBuilderTool tool = (vdcomm.StringBuilderTool) basetool;

                    ErrorTypeHolder eth = new ErrorTypeHolder();

                    //Query the tool for the input ports and loop over them.
                    PortDescription[] portDescriptions = tool.getInputs(eth);
                    // A failed query also leaves the list empty.
                    if (eth.value == ErrorType.kOk)
                    {
                        for (int i = 0; i < portDescriptions.length; i++)
                        {
                            //Get the port name
                            String portName = portDescriptions[i].getName();
                    
                            //Only ports with a property reference and a
                            //settable type are listed.
                            PropertyReference propRef = stringBuilderToolInstance_.getPropertyReferenceForPort(portName);
                            if(null != propRef && stringBuilderToolInstance_.isPortTypeSettable(portName))
                            {
                                //Get the port type from the tool
                                DataType portType = stringBuilderToolInstance_.getPortType(portName).getDataType();

                                //Get the port
                                Port1 port = (Port1)propRef.getProperty();

                                // A value that cannot be read shows as empty text.
                                String value = "";
                                try
                                {
                                    value = port.getSummaryValue();
                                }
                                catch (NotGettableException e)
                                {
                                }

                                //Create the InputPort structure with the base
                                //port data
                                InputPort newPort = new InputPort(portName, legalTypes_, portType, value, port);
                                // Each row records the table as its parent.
                                newPort.setParentTable(table_);

                                //Add the port to our list
                                ports_.add(newPort);
                            }
                        }
                    }
                }
                //Redraw the UI to show all the new items.
                fireTableDataChanged();
            }

            /**
             * Called when the input ports values need update.  This will
             * not re-populate the input port list.  This will simply
             * retrieve up-to-date values for all the currently registered
             * ports.
             */
            private void updateValues()
            {
                //Iterate over the registered ports
                Iterator<InputPort> iter = ports_.iterator();
                // Refreshes each row's port reference and cached value without changing the set of
                // rows.
                while(iter.hasNext())
                {
                    InputPort inputPort = iter.next();

                    //Get the property reference for this port
                    PropertyReference propRef = stringBuilderToolInstance_.getPropertyReferenceForPort(inputPort.getName());
                    // A port the tool no longer knows keeps its old cached value.
                    if(null == propRef)
                    {
                        continue;
                    }
                    Port1 port1 = (Port1)propRef.getProperty();
                    // The current Port1 is taken from the property so later calls act on it.
                    inputPort.setPort1(port1);

                    // Get the value
                    String value = "";
                    try
                    {
                        value = port1.getSummaryValue();
                    }
                    catch (NotGettableException e)
                    {
                    }
                    //Update the value cached in our registry
                    inputPort.setValue(value);
                }
            }

            private void setTable(InputPortTable table)
            {
                table_ = table;
            }

            private InputPort getPort(int row)
            {
                // A row at or past the end gives null; callers must pass a row of 0 or more.
                if(ports_.size() > row)
                {
                    return ports_.get(row);
                }
                else
                {
                    return null;
                }
            }

            @Override
            public Object getValueAt(int row, int col) {
                // Only the name, type and value columns carry data; button columns get an empty
                // string, since their renderers draw from the port itself.
                switch(col)
                {
                    //Name
                    case 1:
                        return ports_.get(row).getName();

                    //Type
                    case 2:
                        return ports_.get(row).dataType_.get();
                    //Value
                    case 5:
                        return ports_.get(row).getValue();
                    default :
                        return "";
                }
            }

            @Override
            public boolean isCellEditable(int row, int col)
            {
                // Remove-port needs no link in progress; type and value also need the port
                // unlinked; remove-link needs a linked port; name and the link toggle stay
                // editable, so the toggle can end a link.
                boolean editable = false;

                switch(col)
                {
                    case 0:
                        if(!table_.isLinking())
                        {
                            editable = true;
                        }
                        break;
                    //Name
                    case 1:
                        editable = true;
                        break;
                    //Type
                    case 2:
                        if(!ports_.get(row).isLinked() && !table_.isLinking())
                        {
                            editable = true;
                        }
                        break;
                    case 3:
                        if(ports_.get(row).isLinked() && !table_.isLinking())
                        {
                            editable = true;
                        }
                        break;
                    case 4:
                        editable = true;
                        break;
                    //Value
                    case 5:
                        if(!ports_.get(row).isLinked() && !table_.isLinking())
                        {
                            editable = true;
                        }
                        break;
                    default :
                        break;
                }

                return editable;
            }

            @Override
            public int getRowCount() {
                return ports_.size();
            }

            @Override
            public int getColumnCount() {
                // Six columns, matching the column setup in InputPortTable.
                return 6;
            }

            /**
             * Drops a row without firing a model event; removeInputPort then rebuilds the rows
             * through runAndUpdate(true).
             */
            private void removePort(int index)
            {
                //Remove the data from the list
                ports_.remove(index);

                //Revalidate the UI so the change is visible to the user
                table_.revalidate();
            }

        } // private class StringBuilderSetupPanel.InputPortTableModel

        /**
         * This class represents a single row in the input ports table.
         */
        private class InputPort
        {
            /**
             * The tool's port behind this row, refreshed by updateValues.
             */
            private Port1 port1_;
            private String portName_;
            /**
             * Current type plus the legal types, used by the type combo and its renderer.
             */
            private VDIMutableValueType dataType_;
            /**
             * Summary value text cached when the row was built or last refreshed.
             */
            private Object value_;
            private InputPortTable parentTable_;
            private int currSelTypeComboIndex_;
            /**
             * Last patched state seen; isLinked refreshes it from port1_ whenever a port is
             * present.
             */
            private boolean isLinked_;
            /**
             * True while this row's link toggle is on.
             */
            private boolean isLinking_;

            /**
             * The type holder is built from the legal type equal to the port's type; if none
             * matches, dataType_ stays null, so the port's type must be among the legal types.
             */
            InputPort(String name, DataType legalDataTypes[], DataType dataType, String value, Port1 port1)
            {
                portName_ = name;
                for (int i = 0; i < legalDataTypes.length; i++)
                {
                    if(legalDataTypes[i].equals(dataType))
                    {
                        dataType_ = new VDIMutableValueType(legalDataTypes[i],
                                                            legalDataTypes);
                        break;
                    }
                }

                value_ = value;
                port1_ = port1;
            }
        
            /**
             * Picks the type by index into the legal types, so typeIndex must lie within the
             * array.
             */
            InputPort(String name, DataType legalDataTypes[], int typeIndex, Object value, Port1 port1)
            {
                portName_ = name;
                dataType_ = new VDIMutableValueType(legalDataTypes[typeIndex],
                                                    legalDataTypes);

                value_ = value;
                port1_ = port1;
            }

            private Port1 getPort1()
            {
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

            private Object getValue()
            {
                return value_;
            }

            /**
             * A patched port shows its live value, followed by the source address in brackets when
             * known, for example "5 [<address>]"; otherwise the cached value is shown.
             */
            private String getDisplayValue()
            {
                String value = value_.toString();
                if(null != port1_ && port1_.isPatched())
                {
                    VTPortAddress portAddress = port1_.getPatchSource();
                    try
                    {
                        if(portAddress == null)
                        {
                            value = port1_.getValue().toString();
                        }
                        else
                        {
                            value = port1_.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]";
                        }
                    }
                    catch(Exception e)
                    {}
                }
                return value;
            }

            private void setValue(Object value)
            {
                value_ = value;
            }

            /**
             * Sets the type by name and passes the new type to the tool; any failure is ignored.
             */
            private void setDataType(String typeName)
            {
                try
                {
                    dataType_.set(typeName);
                    stringBuilderToolInstance_.setPortType(portName_, dataType_);

                }
                catch(Exception e)
                {

                }
            }

            /**
             * Reads the patched state from the port when one is present, otherwise returns the
             * last state seen.
             */
            private boolean isLinked()
            {
                if(null != port1_)
                {
                    isLinked_ = port1_.isPatched();
                }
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

            private void setParentTable(InputPortTable table)
            {
                parentTable_ = table;
            }
        } // private class StringBuilderSetupPanel.InputPort

		/**
		 * private class ButtonPanelRenderer extends JPanel implements
		 * TableCellRenderer
		 * 
		 * A button panel is a panel with a series of buttons that can be set inside
		 * a cell.
		 */
		private class ButtonPanelRenderer extends JPanel implements
				TableCellRenderer {
			/**
			 * A row of buttons laid out right to left in an XYLayout, each BUTTON_WIDTH wide and
			 * one row high; used by both the renderers and the editors of the button columns.
			 */
			private AbstractButton[] buttons_;

			ButtonPanelRenderer(AbstractButton[]  buttons,
					 int width) {
				ComponentOrientation orientation = ComponentOrientation.RIGHT_TO_LEFT;
				this.setComponentOrientation(orientation);
				int height = tableRowHeight_;
				XYLayout layout = new XYLayout(width, height);
				this.setLayout(layout);
				this.setSize(width, height);
				buttons_ = new AbstractButton[buttons.length];
				// Starts at the rightmost slot and moves left for each button. Example: width 34
				// holds two slots, so the first button goes at x 17 and the second at x 0.
				int buttonPlace = (width / BUTTON_WIDTH) - 1;
				for (int i = 0; i < buttons.length; i++) {
					buttons_[i] = buttons[i];
					buttons_[i].setFocusPainted(false);
					this.add(buttons_[i], new XYConstraints(buttonPlace
							* BUTTON_WIDTH, 0, BUTTON_WIDTH, tableRowHeight_));
					// The panel ends up with the last button's tooltip.
					this.setToolTipText(buttons_[i].getToolTipText());
					buttonPlace = buttonPlace - 1;
				}
				setOpaque(true);
			}

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

				// Blank buttons take the row background; the link toggle shows whether its row is
				// currently linking.
				if (isSelected) {
					for (int i = 0; i < buttons_.length; i++) {
						if (buttons_[i].getName().equals(BLANK_BUTTON)) {
							buttons_[i]
									.setBackground(TABLE_SEL_BACKGROUND_COLOR);
							buttons_[i].setContentAreaFilled(false);
							buttons_[i].setOpaque(true);
							setBorder(BorderFactory.createCompoundBorder(
									BorderFactory.createLineBorder(
											TABLE_SEL_BORDER_COLOR, 1), BorderFactory
											.createEmptyBorder(0, 0, 0, 0)));
						} else if (buttons_[i].getName().equals(LINK_PORT_BUTTON)) {
							InputPort port = ((InputPortTableModel) table
									.getModel()).getPort(row);
							buttons_[i].setSelected(port.isLinking());
							buttons_[i]
									.setBackground(TABLE_SEL_BACKGROUND_COLOR);
						}
					}
				} else {
					for (int i = 0; i < buttons_.length; i++) {
						if (buttons_[i].getName().equals(BLANK_BUTTON)) {
							buttons_[i].setBackground(TABLE_BACKGROUND_COLOR);
							buttons_[i].setContentAreaFilled(false);
							buttons_[i].setOpaque(true);
							setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
						} else if (buttons_[i].getName().equals(LINK_PORT_BUTTON)) {
							InputPort port = ((InputPortTableModel) table
									.getModel()).getPort(row);
							buttons_[i].setSelected(port.isLinking());
						}
					}
					setBackground(TABLE_BACKGROUND_COLOR);
				}

				// The 3D look and feel gets the line border and others get none, replacing the
				// border chosen above.
				if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
					setBorder(BorderFactory.createCompoundBorder(BorderFactory
							.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
							BorderFactory.createEmptyBorder(0, 0, 0, 0)));
				} else {
					setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				}

				return this;
			}

			private AbstractButton[] getButtons() {
				return buttons_;
			}
		}

		/**
		 * private class ButtonPanelEditor extends DefaultCellEditor implements
		 * ActionListener
		 * 
		 * The button panel editor allows interaction with the button panel. It is
		 * used in tables to edit the contents of a cell.
		 */
		private class ButtonPanelEditor extends DefaultCellEditor implements
				ActionListener {
			/**
			 * Which of the panel's buttons was pressed, by position.
			 */
			private ButtonPanelRenderer panel_;

			private boolean[] isPushed_;

			private InputPortTable table_;

			/**
			 * Row last given to the editor; it becomes the selection again when a press arrives
			 * with nothing selected.
			 */
			private int lastRowSelected_;

			ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel,
					InputPortTable table) {
				super(checkBox);
				panel_ = panel;
				table_ = table;
				lastRowSelected_ = -1;
				setClickCountToStart(1);
				AbstractButton[] buttons = panel_.getButtons();
				isPushed_ = new boolean[buttons.length];
				for (int i = 0; i < buttons.length; i++) {
					buttons[i].addActionListener(this);
					isPushed_[i] = false;
				}
			}

			/**
			 * Moves this editor's listener from the old panel's buttons to the new panel's, so
			 * each press is handled once; the pressed flags start fresh.
			 */
			private void replacePanel(ButtonPanelRenderer panel) {
				AbstractButton[] buttons = panel_.getButtons();
				for (int i = 0; i < buttons.length; i++) {
					buttons[i].removeActionListener(this);
				}
				panel_ = panel;
				buttons = panel_.getButtons();
				isPushed_ = new boolean[buttons.length];
				for (int i = 0; i < buttons.length; i++) {
					buttons[i].addActionListener(this);
					isPushed_[i] = false;
				}
			}

			public Component getTableCellEditorComponent(JTable table,
					Object value, boolean isSelected, int row, int column) {
				// While linking, only the linking row gets an editor; other rows get null.
				if (table_.isLinking_) {
					if (row != linkingRow_) {
						return null;
					}
				}
				lastRowSelected_ = row;
				AbstractButton[] buttons = panel_.getButtons();
				if (isSelected) {
					// Selecting the row here makes the button act on the row it was drawn in.
					table.getSelectionModel().setSelectionInterval(row, row);
					for (int i = 0; i < buttons.length; i++) {
						if (buttons[i].getName().equals(BLANK_BUTTON)) {
							buttons[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
							buttons[i].setContentAreaFilled(false);
							buttons[i].setOpaque(true);
						}
					}
					if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
						panel_.setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
								BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					} else {
						panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					}
					panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
				} else {
					for (int i = 0; i < buttons.length; i++) {
						if (buttons[i].getName().equals(BLANK_BUTTON)) {
							buttons[i].setBackground(TABLE_BACKGROUND_COLOR);
							buttons[i].setContentAreaFilled(false);
							buttons[i].setOpaque(true);
						}
					}
					if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
						panel_.setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
								BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					} else {
						panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					}
					panel_.setBackground(TABLE_BACKGROUND_COLOR);
				}
				return panel_;
			}

			/**
			 * Clears the pressed flags and returns the panel's last button, or null for an empty
			 * panel.
			 */
			public Object getCellEditorValue() {
				AbstractButton pushed = null;
				for (int i = 0; i < isPushed_.length; i++) {
					isPushed_[i] = false;
				}
				if (isPushed_.length > 0) {
					pushed = panel_.getButtons()[isPushed_.length - 1];
				}
				return pushed;
			}

			/**
			 * Buttons are recognised by name, so one handler serves every button column.
			 */
			public void actionPerformed(ActionEvent e) {
				String buttonName = ((AbstractButton) e.getSource()).getName();
				AbstractButton[] buttons = panel_.getButtons();
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i].getName().equals(buttonName)) {
						isPushed_[i] = true;
					}
				}
				// A press can arrive after the selection was cleared, so the row this editor was
				// opened on is selected again.
				if (table_.getSelectedRow() == -1) {
					table_.getSelectionModel().setSelectionInterval(
							lastRowSelected_, lastRowSelected_);
				}
				// Port and link removal are ignored while a link is in progress.
				if (buttonName.equals(REMOVE_PORT_BUTTON)) {
					if (!table_.isLinking_) {
						table_.removeInputPort();
					}
				} else if (buttonName.equals(REMOVE_LINK_BUTTON)) {
					if (!table_.isLinking_) {
						table_.removeLink();
					}
				} else if (buttonName.equals(LINK_PORT_BUTTON)) {
					int selectedRow = table_.getSelectedRow();
					InputPort port = ((InputPortTableModel) table_.getModel())
							.getPort(selectedRow);
					if (port.isLinking() && isPushed_[0]) {
						port.setLinking(false);
						table_.setLinking(false);
					} else {
						linkingRow_ = selectedRow;
						port.setLinking(true);
						table_.setLinking(true);
					}
					handleLink();
				}
				// Editing is stopped after every press so the table returns to its renderers.
				fireEditingStopped();
			}
		}

		/**
		 * private class ComboBoxEditor extends DefaultCellEditor
		 * 
		 * A combo box editor for a table
		 */
		private class ComboBoxEditor extends DefaultCellEditor {
			/**
			 * Creates the combo box cell editor for the specified table element.
			 */
			ComboBoxEditor(JComboBox combo) {
				// One click starts editing.
				super(combo);
				setClickCountToStart(1);
			}

			/**
			 * Returns the combo box used for this editor.
			 */
			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column) {
				JComboBox editor = (JComboBox) super.getTableCellEditorComponent(
						table, value, isSelected, row, column);

				return editor;
			}
		}

		/**
		 * private class ComboBoxRenderer extends JComboBox implements
		 * TableCellRenderer
		 * 
		 * A normal combo box renderer class
		 */
		private class ComboBoxRenderer extends JComboBox implements TableCellRenderer {
			/**
			 * Create the renderer using the specified options.
			 */
			ComboBoxRenderer( Vector options) {
				// Used for unlinked boolean values; the plain font applies unless the system font
				// is in use.
				super(options);
				if ( !ToolSetupSupport.useSystemFont() ) {
					this.setFont(BaseSetupPanel.PLAIN_FONT);
				}
			}

			/**
			 * Returns the renderer for the tool parameter at the specified row and column.
			 */
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				// Selects the entry whose text matches the cell value.
				setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				getModel().setSelectedItem(value.toString());
				return this;
			}
		}

    /**
     * Table cell renderer that renders a row of buttons for linking a port.
     * 
     */
    private class LinkRowRenderer implements TableCellRenderer
    {
      /**
       * One toggle button shared by every row, drawn inside a new ButtonPanelRenderer for each
       * cell.
       */
      private JToggleButton addLinkButton_;
      private AbstractButton linkButtons_[];

      /**
       * Create the renderer for showing the link button.
       */
      LinkRowRenderer()
      {
        addLinkButton_ = new JToggleButton();
        // The icon is loaded relative to this class.
        Class cls = getClass();
        ImageIcon linkIcon = new ImageIcon(cls.getResource("images/Link.png")); //$NON-NLS-1$
        addLinkButton_.setIcon(linkIcon);
        addLinkButton_.setBackground(TABLE_BACKGROUND_COLOR);
        addLinkButton_.setMargin(new Insets(0, 0, 0, 0));
        addLinkButton_.setName(LINK_PORT_BUTTON);

        linkButtons_ = new AbstractButton[1];
        linkButtons_[0] = addLinkButton_;
      }

      /**
       * Returns the renderer for the tool parameter at the specified row and column.
       */
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
          int row, int column)
      {
        // A new panel for each cell, so the row's linking state is read at paint time.
        ButtonPanelRenderer valueButtonPanel = new ButtonPanelRenderer(linkButtons_, BUTTON_WIDTH);
        return valueButtonPanel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      }
    }

    /**
     * Table cell editor for editing a text field in the table.
     * 
     */
    private class TextCellEditor extends DefaultCellEditor implements ActionListener
    {
      /**
       * Panel that wraps the text field and carries the cell's border and background.
       */
      private JPanel panel_;
      private JTextField textField_;
      private InputPortTable table_;
      private int currRow_;
      private int currCol_;
      /**
       * True while an error message is shown; the focus and Enter handlers skip processing during
       * that time.
       */
      private boolean errorDisplayed_;
      /**
       * False once a key is typed and true after the edit is applied, so the same text is not
       * applied twice.
       */
      private boolean processedLastEdit_;
      /**
       * True during processLastEdit, stopping re-entry from focus events that it causes.
       */
      private boolean processingLastEdit_;

      /**
       * Creates the text cell editor for the specified table element.
       */
      TextCellEditor(InputPortTable table)
      {
        // The superclass keeps its own text field; getComponent returns it and this editor wraps
        // it in panel_.
        super(new JTextField());
        panel_ = new JPanel();
        panel_.setLayout(new BorderLayout());
        panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
        panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
            BorderFactory.createEmptyBorder(0, 0, 0, 0)));

        setClickCountToStart(1);
        textField_ = (JTextField)getComponent();
        textField_.setHorizontalAlignment(JTextField.LEFT);
        table_ = table;
        textField_.addFocusListener(new FocusListener_());
        textField_.addKeyListener(new KeyListener_());
        textField_.addActionListener(this);

        if (false == ToolSetupSupport.useSystemFont())
        {
          textField_.setFont(PLAIN_FONT);
        }
      }

      /**
       * Process the last edit operation.
       */
      private void processLastEdit()
      {
        // Applies the typed text at most once: skipped while already running or when nothing is
        // pending; the finally block marks it applied even if the update throws.
        if (false == processingLastEdit_ && false == processedLastEdit_)
        {
          try
          {
            processingLastEdit_ = true;
            updateEditing(currRow_, currCol_, textField_.getText());

            // Keep the edited row selected.
            table_.getSelectionModel().setSelectionInterval(currRow_, currRow_);
          }
          finally
          {
            processedLastEdit_ = true;
            processingLastEdit_ = false;
          }
        }
      }

      /**
       * Returns the text field cell editor for the specified table element.
       */
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
      {
        // No editing while a link is in progress.
        if (table_.isLinking_)
        {
          return null;
        }
        currRow_ = row;
        currCol_ = column;
        // A freshly opened editor has nothing pending until a key is typed.
        processedLastEdit_ = true;
        panel_.removeAll();
        panel_.setBorder(new EmptyBorder(0, 3, 0, 0));
        panel_.setBackground(TABLE_BACKGROUND_COLOR);
        panel_.setForeground(TABLE_FOREGROUND_COLOR);

        // Column 1 edits the port name; column 5 edits the port value.
        if (column == 1)
        {
          panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
          panel_.add(textField_, BorderLayout.CENTER);
          textField_.setText(value.toString());
          textField_.setBorder(new EmptyBorder(0, 3, 0, 0));
          textField_.setEditable(true);
        }
        else if (column == 5)
        {
          panel_.add(textField_, BorderLayout.CENTER);
          textField_.setMargin(new Insets(0, 3, 0, 0));
          textField_.setText(value.toString());
          textField_.setBorder(new EmptyBorder(0, 3, 0, 0));

          // Date and time values are read-only; set up the edit colors.
          InputPortTableModel model = (InputPortTableModel)table_.getModel();
          Port1 port1 = model.getPort(currRow_).getPort1();
          // Date-and-time values can be viewed but not typed into.
          textField_.setEditable(port1.getType().getDataType() != DataType.kDateAndTime);
          textField_.setBackground(TABLE_EDIT_BACKGROUND_COLOR);
          textField_.setSelectionColor(TABLE_SEL_BACKGROUND_COLOR);
          textField_.setSelectedTextColor(TABLE_SEL_FOREGROUND_COLOR);
          textField_.setForeground(TABLE_FOREGROUND_COLOR);
        }

        if (isSelected)
        {
          panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,
              1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
        }
        else
        {
          panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        }

        return panel_;
      }

      /**
       * Returns the panel in this class which contains the text field cell editor.
       */
      public Object getCellEditorValue()
      {
        // JTable passes this to the model's setValueAt, which AbstractTableModel leaves empty, so
        // values are applied only through updateEditing.
        return panel_;
      }

      /**
       * Update a text cell based on new text that has been entered.
       */
      private void updateEditing(int row, int col, String newText)
      {
        // Column 1 renames the row's port and column 5 parses and sets its value; a missing row
        // does nothing.
        InputPortTableModel model = (InputPortTableModel)table_.getModel();
        InputPort inputport = model.getPort(row);
        if (null == inputport)
        {
          return;
        }
        Port1 port1 = inputport.getPort1();
        if (col == 1)
        {
          // Modify a port's name.
          String prevPortName = port1.getLocalizedName();
          // An unchanged name is not sent to the tool.
          if (false == prevPortName.equals(newText))
          {
            // Attempt to rename the port.
            try
            {
              // The port is renamed, rows are rebuilt, and the format editor is reloaded for the
              // renamed row, since the format string is looked up by port name.
              stringBuilderToolInstance_.setPortName(prevPortName, newText);
              StringBuilderSetupPanel.this.update(true);
              inputport = model.getPort(row);
              StringBuilderSetupPanel.this.formatConfigPanel_.portSelected(inputport);
            }
            catch (Exception e)
            {
              // The name change was rejected: cancel editing.
              cancelCellEditing();
            }
          }
        }
        else if (col == 5)
        {
          try
          {
            // Only an actual change reruns the tool.
            boolean updated = true;

            // Modify an input value
            VDIValueType type = port1.getType();
            // Codes 11, 30, 16, 18, 25 and 23 match the value classes cast below; each parses the
            // text with set and writes it back with setValue(value, true). Other types are not
            // changed here.
            switch (type.getDataType().value())
            {
              case 11:
                VTInteger vtVal = (VTInteger)port1.getValue();
                String prev = vtVal.get();
                // The same text as before writes nothing.
                if (newText.equals(prev))
                {
                  updated = false;
                }
                else
                {
                  vtVal.set(newText);
                  port1.setValue(vtVal, true);
                }
                break;
              case 30:
                VTString vtStr = (VTString)port1.getValue();
                String prevStr = vtStr.get();
                if (newText.equals(prevStr))
                {
                  updated = false;
                }
                else
                {
                  vtStr.set(newText);
                  port1.setValue(vtStr, true);
                }
                break;
              case 16:
                VTOrigin vtOrigin = (VTOrigin)port1.getValue();
                String prevOrigin = vtOrigin.get();
                if (newText.equals(prevOrigin))
                {
                  updated = false;
                }
                else
                {
                  vtOrigin.set(newText);
                  port1.setValue(vtOrigin, true);
                }
                break;
              case 18:
                VTPoint vtPoint = (VTPoint)port1.getValue();
                String prevPoint = vtPoint.get();
                if (newText.equals(prevPoint))
                {
                  updated = false;
                }
                else
                {
                  vtPoint.set(newText);
                  port1.setValue(vtPoint, true);
                }
                break;
              case 25:
                VTRectangle vtRectangle = (VTRectangle)port1.getValue();
                String prevRectangle = vtRectangle.get();
                if (newText.equals(prevRectangle))
                {
                  updated = false;
                }
                else
                {
                  vtRectangle.set(newText);
                  port1.setValue(vtRectangle, true);
                }
                break;
              case 23:
                VTReal vtReal = (VTReal)port1.getValue();
                String prevReal = vtReal.get();
                if (newText.equals(prevReal))
                {
                  updated = false;
                }
                else
                {
                  vtReal.set(newText);
                  port1.setValue(vtReal, true);
                }
                break;
              default:
                updated = false;
                break;
            }

            if (updated)
            {
              StringBuilderSetupPanel.this.runAndUpdate();
            }
          }
          catch (ParseException pe)
          {
            // A value that does not parse is dropped without a message and marked as processed, so
            // losing focus does not retry it.
            processedLastEdit_ = true;
          }
          catch (Exception e)
          {
            // Other failures are shown, with errorDisplayed_ set while the message is up so focus
            // changes do not process the edit again.
            processedLastEdit_ = true;
            errorDisplayed_ = true;
            StringBuilderSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
            errorDisplayed_ = false;
          }
        }
      }

      /**
       * Listener to handle focus events to the text field used for editing the table.
       */
      private class FocusListener_ implements FocusListener
      {
        /**
         * Text held when the field gained focus.
         */
        private String text_;

        /**
         * Called when the text field gains focus.
         */
        public void focusGained(FocusEvent e)
        {
          text_ = textField_.getText();
        }

        /**
         * Called when the text field loses focus.
         */
        public void focusLost(FocusEvent e)
        {
          String text = textField_.getText();
          // The edit is applied when the text differs from what it held at focus gain, or when a
          // key was typed since the last apply.
          if (false == text.equals(text_) || false == processedLastEdit_)
          {
            // Process this as the text field lost focus.
            if (false == errorDisplayed_)
            {
              processLastEdit();
            }
          }
        }
      }

      /**
       * Listener for key events on the text field.
       */
      private class KeyListener_ implements KeyListener
      {
        /**
         * Called after a key is pressed: do nothing.
         */
        public void keyPressed(KeyEvent e)
        {
        }

        /**
         * Called after a key is released: do nothing.
         */
        public void keyReleased(KeyEvent e)
        {
        }

        /**
         * Called after a key is typed: reset the flag to indicate the last text edit has not yet been processed.
         */
        public void keyTyped(KeyEvent e)
        {
          // Any typed key marks the edit as pending.
          processedLastEdit_ = false;
        }
      }

      /**
       * Action listener to handle edit events on the text field.
       */
      public void actionPerformed(ActionEvent e)
      {
        // Enter applies the edit unless an error message is showing.
        if (false == errorDisplayed_)
        {
          processLastEdit();
        }
      }
    }

    /**
     * Table cell renderer to display a row in the table which has a text value.
     */
    private class TextCellRenderer extends JPanel implements TableCellRenderer
    {
      /**
       * Label used for name and text value cells.
       */
      private JLabel label_;
      private Vector options_;
      /**
       * Create the renderer for showing text values.
       */
      TextCellRenderer()
      {
        this.setLayout(new BorderLayout());
        label_ = new JLabel();
        label_.setHorizontalAlignment(JLabel.LEFT);
        label_.setOpaque(true);
        if (false == ToolSetupSupport.useSystemFont())
        {
          label_.setFont(PLAIN_FONT);
        }
        // True/False labels for the boolean combo: index 0 is true, index 1 false.
        options_ = new Vector();
        options_.add(Localizer.getString("True"));
        options_.add(Localizer.getString("False"));
      }

      /**
       * Returns the renderer for the tool parameter at the specified row and column.
       */
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
          int row, int column)
      {
        // get the VDI port for the row so we can configure the renderable display for the value field
        InputPortTableModel model = (InputPortTableModel)table.getModel();
        // The row's port decides how the cell is drawn.
        Port1 port1 = model.getPort(row).getPort1();
        this.removeAll();
        label_.setBorder(new EmptyBorder(0, 3, 0, 0));
        label_.setText("");
        if (isSelected)
        {
          label_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
          label_.setForeground(TABLE_SEL_FOREGROUND_COLOR);
          this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
              BorderFactory.createEmptyBorder(0, 0, 0, 0)));
        }
        else
        {
          this.setBorder(new EmptyBorder(0, 0, 0, 0));
          label_.setBackground(TABLE_BACKGROUND_COLOR);
          label_.setForeground(TABLE_FOREGROUND_COLOR);
        }
        // Name cells use the linked colors when the port is patched.
        if (column == 1)
        {
          this.add(label_, BorderLayout.CENTER);
          label_.setText(value.toString());
          if (null != port1 && port1.isPatched())
          {
            if (isSelected)
            {
              label_.setForeground(LINKED_SEL_TEXT_COLOR);
            }
            else
            {
              label_.setForeground(LINKED_TEXT_COLOR);
            }
          }
        }
        else if (column == 5 && null != port1)
        {
          // Render the port value field.
          if (port1.isPatched())
          {
            // Render the current value and the source linked address
            if (isSelected)
            {
              label_.setForeground(LINKED_SEL_TEXT_COLOR);
            }
            else
            {
              label_.setForeground(LINKED_TEXT_COLOR);
            }
            // Shows the live value and, when known, the source address in brackets; if reading
            // fails, the model's cached text is shown.
            VTPortAddress portAddress = port1.getPatchSource();
            try
            {
              if (null == portAddress)
              {
                label_.setText(port1.getValue().toString());
              }
              else
              {
                label_.setText(port1.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
              }
            }
            catch (Exception e)
            {
              label_.setText(value.toString());
            }
            this.add(label_, BorderLayout.CENTER);
          }
          else
          {
            // Unlinked boolean values are drawn as a True/False combo, index 0 for true.
            boolean boolSwitch = port1.getType().getDataType() == DataType.kBoolean;
            if (boolSwitch)
            {
              // Boolean values are shown in a combo box.
              ComboBoxRenderer combo = new ComboBoxRenderer(options_);
              try
              {
                VTBoolean boolVal = (VTBoolean)port1.getValue();
                if (boolVal.getAsBoolean())
                {
                  combo.setSelectedIndex(0);
                }
                else
                {
                  combo.setSelectedIndex(1);
                }

              }
              catch (Exception e)
              {
                // Leave the combo box selection unchanged.
              }
              this.add(combo, BorderLayout.CENTER);
              this.setBorder(new EmptyBorder(0, 0, 0, 0));
            }
            else
            {
              // Other values are drawn as plain text, or empty when the value is null.
              if (null != value)
              {
                label_.setText(value.toString());
              }
              else
              {
                label_.setText("");
              }
              this.add(label_, BorderLayout.CENTER);
            }
          }
        }
        // The label is re-enabled each time, since it is reused for every cell.
        label_.setEnabled(true);
        return this;
      }
    }

    /**
     *  Editor for rows in the table which contain a value object for inputs to the tool.
     */
    private class ValueRowEditor implements TableCellEditor
    {
      /**
       * Editor for the current cell: the boolean combo or the shared text editor.
       */
      private TableCellEditor editor_;
      private InputPortTable table_;
      private int currRow_;
      private int currCol_;
      /**
       * Created on first use and reused, so pending text can be applied before switching cells.
       */
      private TextCellEditor textEd_;
      /**
       * One True/False combo reused for every boolean value cell.
       */
      private JComboBox combo_;

      /**
       * Builds the True/False combo, using the plain font unless the system font is in use.
       */
      private JComboBox createValueComboBox(){
        Vector options = new Vector();
        options.add(Localizer.getString("True"));
        options.add(Localizer.getString("False"));
        JComboBox valueComboBox = new JComboBox(options);
        if (false == ToolSetupSupport.useSystemFont())
        {
          valueComboBox.setFont(PLAIN_FONT);
        }
        return valueComboBox;
      }
      /**
       *  Creates the value cell editor for the specified table.
       */
      ValueRowEditor(InputPortTable table)
      {
        table_ = table;

        currRow_ = -1;

        combo_ = createValueComboBox();

        // Combo choices write true for index 0 and false otherwise, then rerun the tool; failures
        // are ignored.
        combo_.addActionListener(new ActionListener()
        {
          /**
           * Invoked when an action occurs.
           */
          public void actionPerformed(ActionEvent e)
          {
            Object source = e.getSource();
            if (source instanceof JComboBox)
            {
              JComboBox comboBox = (JComboBox)source;
              InputPortTableModel model = (InputPortTableModel)table_.getModel();
              Port1 port1 = model.getPort(currRow_).getPort1();
              try
              {
                VTBoolean boolVal = (VTBoolean)port1.getValue();
                if (comboBox.getSelectedIndex() == 0)
                {
                  boolVal.set(true);
                }
                else
                {
                  boolVal.set(false);
                }
                port1.setValue(boolVal);
                StringBuilderSetupPanel.this.runAndUpdate();
              }
              catch (Exception vtex)
              {
                // Do nothing.
              }
            }
          }
        });
      }

      /**
       *  Returns the cell editor control that was used to edit the row.
       */
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
      {
        // Assumes selectEditor has already chosen an editor.
        return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
      }

      /**
       * Returns the currently set cell editor value object.
       */
      public Object getCellEditorValue()
      {
        if (null != editor_)
        {
          return editor_.getCellEditorValue();
        }
        else
        {
          return null;
        }
      }

      /**
       * Attempts to stop cell editing.
       */
      public boolean stopCellEditing()
      {
        if (null != editor_)
        {
          return editor_.stopCellEditing();
        }
        else
        {
          return true;
        }
      }

      /**
       * Attempts to cancel cell editing.
       */
      public void cancelCellEditing()
      {
        if (null != editor_)
        {
          editor_.cancelCellEditing();
        }
      }

      /**
       * Returns true if the cell is editable based on the event.
       */
      public boolean isCellEditable(EventObject anEvent)
      {
        // The editor for the target cell is chosen first.
        selectEditor(anEvent);
        if (null != anEvent && anEvent instanceof MouseEvent
            && ((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
        {
          return true;
        }
        return editor_.isCellEditable(anEvent);
      }

      /**
       * Add the specified cell editor listener to this cell editor.
       */
      public void addCellEditorListener(CellEditorListener l)
      {
        if (null != editor_)
        {
          editor_.addCellEditorListener(l);
        }
      }

      /**
       * Removes the specified cell editor listener from this cell editor.
       */
      public void removeCellEditorListener(CellEditorListener l)
      {
        if (null != editor_)
        {
          editor_.removeCellEditorListener(l);
        }
      }

      /**
       *  Returns true if the cell should be selected.
       */
      public boolean shouldSelectCell(EventObject anEvent)
      {
        if (null == editor_)
        {
          selectEditor(anEvent);
        }
        return editor_.shouldSelectCell(anEvent);
      }

      /**
       *  Selects the cell editor based on the event in order to reuse the cell editor for editing a particular row and
       *  cell.
       */
      private void selectEditor(EventObject anEvent)
      {
        try
        {
          // Keyboard-started edits assume column 1, the name column.
          if (anEvent instanceof MouseEvent)
          {
            currRow_ = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
            currCol_ = table_.columnAtPoint(((MouseEvent)anEvent).getPoint());
          }
          else
          {
            currRow_ = table_.getSelectionModel().getAnchorSelectionIndex();
            currCol_ = 1;
          }
          boolean useComboBox = false;
          // Boolean values in column 5 get the combo, preset from the port's value.
          if (currCol_ == 5)
          {
            InputPortTableModel model = (InputPortTableModel)table_.getModel();
            Port1 port1 = model.getPort(currRow_).getPort1();
            if (port1.getType().getDataType() == DataType.kBoolean)
            {
              useComboBox = true;
              editor_ = new ComboBoxEditor(combo_);
              try
              {
                VTBoolean boolVal = (VTBoolean)port1.getValue();
                if (boolVal.getAsBoolean())
                {
                  combo_.setSelectedIndex(0);
                }
                else
                {
                  combo_.setSelectedIndex(1);
                }
              }
              catch (Exception e)
              {
                StringBuilderSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
              }
            }
          }
          {
            // Everything else uses the text editor; a reused text editor first applies any text
            // still pending from the previous cell.
            if (false == useComboBox)
            {
              if (null == textEd_)
              {
                textEd_ = new TextCellEditor(table_);
              }
              else
              {
                textEd_.processLastEdit();
              }
              editor_ = textEd_;
            }
          }
        }
        catch (Exception e)
        {
          // Ignore exceptions while selecting the cell editor.
        }
      }
    }

		/**
		 * Editor for a column holding a button that removes the port or its link.
		 */
		private class DeleteRowEditor implements TableCellEditor {
			/**
			 * Table whose rows this editor acts on.
			 */
			private InputPortTable table_;

			private TableCellEditor editor_;

			private JButton removeButton_ = new JButton();

			private JButton blank_ = new JButton();

			private AbstractButton[] valueEdButtons_ = new AbstractButton[1];

			private boolean deleteLink_;

			DeleteRowEditor(InputPortTable table, boolean deleteLink) {
				// setArmed(false) is ignored while the button is still pressed, so releasing it
				// fires its action.
				DefaultButtonModel model = new DefaultButtonModel() {
					// Keep the button armed while it is still pressed
					public void setArmed(boolean b) {
						boolean armed = b;
						if (!b && this.isPressed()) {
							armed = true;
						}
						super.setArmed(armed);
					}
				};

				table_ = table;
				deleteLink_ = deleteLink;
				removeButton_.setModel(model);
				Class clas = this.getClass();
				ImageIcon removeIcon = new ImageIcon(clas
						.getResource("images/RemovePort.png"));
				removeButton_.setIcon(removeIcon);
				removeButton_.setMargin(new Insets(0, 0, 0, 0));
				// The flag decides which button name, and so which action in ButtonPanelEditor,
				// this column triggers.
				if (deleteLink_) {
					removeButton_.setName(REMOVE_LINK_BUTTON);
					removeButton_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Link_TT"));
				} else {
					removeButton_.setName(REMOVE_PORT_BUTTON);
					removeButton_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Port_TT"));
				}
				removeButton_.setBackground(TABLE_BACKGROUND_COLOR);
				// Blank placeholder shown in the link column for unlinked ports.
				blank_.setName(BLANK_BUTTON);
				blank_.setBackground(TABLE_BACKGROUND_COLOR);
				blank_.setContentAreaFilled(false);
				blank_.setOpaque(true);
				blank_.setBorder(new EmptyBorder(0, 0, 0, 0));
			}

			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column) {
				return editor_.getTableCellEditorComponent(table, value, isSelected,
						row, column);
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

			/**
			 * The editor for the row under the event is built first; mouse moves are always
			 * accepted.
			 */
			public boolean isCellEditable(EventObject anEvent) {
				selectEditor(anEvent);
				if (anEvent instanceof MouseEvent) {
					if (((MouseEvent) anEvent).getID() == MouseEvent.MOUSE_MOVED) {
						return true;
					} else {
						return editor_.isCellEditable(anEvent);
					}
				} else {
					return editor_.isCellEditable(anEvent);
				}
			}

			public void addCellEditorListener(CellEditorListener l) {
				editor_.addCellEditorListener(l);
			}

			public void removeCellEditorListener(CellEditorListener l) {
				editor_.removeCellEditorListener(l);
			}

			public boolean shouldSelectCell(EventObject anEvent) {
				if (editor_ == null) {
					selectEditor((MouseEvent) anEvent);
				}
				return editor_.shouldSelectCell(anEvent);
			}

			/**
			 * Builds a one-button panel for the row: the remove button, or a blank for an unlinked
			 * port in the link column. The single ButtonPanelEditor is created once and handed
			 * each new panel.
			 */
			private void selectEditor(EventObject anEvent) {
				int row;
				if (anEvent instanceof MouseEvent) {
					row = table_.rowAtPoint(((MouseEvent) anEvent).getPoint());
				} else {
					row = table_.getSelectionModel().getAnchorSelectionIndex();
				}

				Vector buttonsEd = new Vector();
				if (deleteLink_) {
					if (((InputPortTableModel) table_.getModel()).getPort(row).isLinked()) {
						buttonsEd.insertElementAt(removeButton_, 0);
					} else {
						buttonsEd.insertElementAt(blank_, 0);
					}
				} else {
					buttonsEd.insertElementAt(removeButton_, 0);
				}
				valueEdButtons_ = (AbstractButton[]) buttonsEd.toArray(valueEdButtons_);

				ButtonPanelRenderer valueButtonEdPanel = new ButtonPanelRenderer(
						valueEdButtons_, BUTTON_WIDTH);

				if (editor_ == null) {
					editor_ = new ButtonPanelEditor(new JCheckBox(),
							valueButtonEdPanel, table_);
				} else {
					((ButtonPanelEditor) editor_).replacePanel(valueButtonEdPanel);
				}
			}
		}

		/**
		 * Draws the same choice of remove button or blank as DeleteRowEditor, building a new
		 * ButtonPanelRenderer for each cell.
		 */
		private class DeleteRowRenderer implements TableCellRenderer {
			private JButton removeButton_ = new JButton();

			private AbstractButton[] valueButtons_ = new AbstractButton[1];

			private JButton blank_ = new JButton();

			private boolean deleteLink_;

			private JComponent renderer_;

			DeleteRowRenderer(boolean deleteLink) {
				deleteLink_ = deleteLink;
				Class clas = this.getClass();
				ImageIcon removeIcon = new ImageIcon(clas
						.getResource("images/RemovePort.png"));
				removeButton_.setIcon(removeIcon);
				removeButton_.setBackground(TABLE_BACKGROUND_COLOR);
				removeButton_.setMargin(new Insets(0, 0, 0, 0));
				if (deleteLink_) {
					removeButton_.setName(REMOVE_LINK_BUTTON);
				} else {
					removeButton_.setName(REMOVE_PORT_BUTTON);
				}
				// Replaces the blank created by the field initializer.
				blank_ = new JButton();
				blank_.setName(BLANK_BUTTON);
				blank_.setBackground(TABLE_BACKGROUND_COLOR);
				blank_.setContentAreaFilled(false);
				blank_.setOpaque(true);
				blank_.setBorder(new EmptyBorder(0, 0, 0, 0));
			}

			/**
			 * The row's link state is checked at paint time to choose between the remove button
			 * and the blank.
			 */
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				InputPortTableModel model = (InputPortTableModel) table.getModel();
				InputPort port = model.getPort(row);
				Vector buttons = new Vector();
				if (deleteLink_) {
					if (port.isLinked()) {
						buttons.insertElementAt(removeButton_, 0);
					} else {
						buttons.insertElementAt(blank_, 0);
					}
				} else {
					buttons.insertElementAt(removeButton_, 0);
				}
				valueButtons_ = (AbstractButton[]) buttons.toArray(valueButtons_);

				ButtonPanelRenderer valueButtonPanel = new ButtonPanelRenderer(
						valueButtons_, BUTTON_WIDTH);

				renderer_ = (JComponent) valueButtonPanel
						.getTableCellRendererComponent(table, value, isSelected,
								hasFocus, row, column);

				return renderer_;

			}
		}

		/**
		 * Editor for the link toggle column: one toggle whose model stays armed while pressed,
		 * placed in a fresh panel for each edit.
		 */
		private class LinkRowEditor implements TableCellEditor {
			private InputPortTable table_;

			private TableCellEditor editor_;

			private JToggleButton linkButton_ = new JToggleButton();

			private AbstractButton[] linkEdButtons_ = new AbstractButton[1];

			LinkRowEditor(InputPortTable table) {
				// setArmed(false) is ignored while the toggle is pressed, so releasing it fires
				// its action.
				DefaultButtonModel model = new DefaultButtonModel() {

					public void setArmed(boolean b) {
						boolean armed = b;
						if (!b && this.isPressed()) {
							armed = true;
						}
						super.setArmed(armed);
					}
				};

				table_ = table;
				linkButton_.setModel(model);
				Class clas = this.getClass();
				ImageIcon removeIcon = new ImageIcon(clas
						.getResource("images/Link.png"));
				linkButton_.setIcon(removeIcon);
				linkButton_.setMargin(new Insets(0, 0, 0, 0));
				linkButton_.setName(LINK_PORT_BUTTON);
				linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
				linkButton_.setToolTipText(Localizer.getString("Switch_Setup_Add_Link_TT"));
			}

			public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column) {
				return editor_.getTableCellEditorComponent(table, value, isSelected,
						row, column);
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

			/**
			 * A fresh panel is built first; mouse moves are always accepted.
			 */
			public boolean isCellEditable(EventObject anEvent) {
				selectEditor(anEvent);
				if (anEvent instanceof MouseEvent) {
					if (((MouseEvent) anEvent).getID() == MouseEvent.MOUSE_MOVED) {
						return true;
					} else {
						return editor_.isCellEditable(anEvent);
					}
				} else {
					return editor_.isCellEditable(anEvent);
				}
			}

			public void addCellEditorListener(CellEditorListener l) {
				editor_.addCellEditorListener(l);
			}

			public void removeCellEditorListener(CellEditorListener l) {
				editor_.removeCellEditorListener(l);
			}

			public boolean shouldSelectCell(EventObject anEvent) {
				if (editor_ == null) {
					selectEditor((MouseEvent) anEvent);
				}
				return editor_.shouldSelectCell(anEvent);
			}

			/**
			 * Every row gets the same single toggle; the one ButtonPanelEditor is created once and
			 * given each new panel.
			 */
			private void selectEditor(EventObject anEvent) {
				Vector buttonsEd = new Vector();
				buttonsEd.insertElementAt(linkButton_, 0);
				linkEdButtons_ = (AbstractButton[]) buttonsEd.toArray(linkEdButtons_);

				ButtonPanelRenderer valueButtonEdPanel = new ButtonPanelRenderer(
						linkEdButtons_, BUTTON_WIDTH);

				if (editor_ == null) {
					editor_ = new ButtonPanelEditor(new JCheckBox(),
							valueButtonEdPanel, table_);
				} else {
					((ButtonPanelEditor) editor_).replacePanel(valueButtonEdPanel);
				}
			}
		}
		
	}// end of StringBuilderSetupPanel
	
} // end of StringBuilderSetup class
