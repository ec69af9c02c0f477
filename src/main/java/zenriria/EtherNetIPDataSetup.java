/*
 * Builds the setup screen for a tool whose input ports the user defines, as three cards: general,
 * inputs and display. On the inputs card, a JTable backed by InputPortTableModel rebuilds its rows
 * from the tool's input port descriptions, and a list port can be expanded into one child row per
 * element. Each column has its own renderer and editor, and these send name, type, list size,
 * string length and value edits to eipDataToolInstance_; runAndUpdate then runs the tool and
 * refreshes the rows. Linking a port goes through the setup notifier: handleLink starts it,
 * patchingComplete applies the chosen source and finishLinkingPort ends it, while linkingRow_ and
 * the table's isLinking_ flag hold the selection and block other edits. enterToolSetup creates the
 * setup chunk that exitToolSetup writes back, so entry must come before exit.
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

import vdcomm.EtherNetIPDataTool;
import vdcomm.PortDescription;
import vdcomm.Tool;

import vdi.EthernetIPDataTool;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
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
 * Outer setup controller. It owns the tool reference and the column constants that every inner
 * panel, renderer and editor reads. It creates the info and setup panels once in its constructor
 * and forwards setup events to the inner EtherNetIPDataSetupPanel, passing any event type it does
 * not handle on to BaseToolSetup.
 */
public class EtherNetIPDataSetup extends BaseToolSetup {

    /**
     * Shared tool reference that both the outer and the inner setToolInstance reassign. Inner
     * classes read this field at call time rather than keeping their own copy, so a new instance
     * takes effect on their next event.
     */
    protected EthernetIPDataTool eipDataToolInstance_;
    /**
     * Row whose link button started the current linking, or -1 when no link is in progress. While
     * the table is linking, ButtonPanelEditor refuses to open an editor on any other row; event
     * types 1 and 16 reset it to -1.
     */
    private int linkingRow_;
    /**
     * Data types offered for every port. They are fetched whenever a non-null tool instance is set
     * and handed to each InputPort built in createInputPorts. That constructor loops over the
     * array, so it must be set before the table is filled.
     */
    private DataType[] legalTypes_;

	/**
	 * Each index is the previous one plus one, so inserting or moving a column only means editing
	 * this chain. With nine columns the last index is 8 and NUMBER_OF_COLUMNS is 9, which is the
	 * column count the table model reports.
	 */
	private static final int DELETE_PORT_ICON_COL		= 0;
    private static final int NAME_COL					= DELETE_PORT_ICON_COL + 1;
    private static final int TYPE_COL					= NAME_COL + 1;
    private static final int DELETE_LINK_ICON_COL		= TYPE_COL + 1;
    private static final int LINK_ICON_COL				= DELETE_LINK_ICON_COL + 1;
    private static final int LISTSIZE_COL				= LINK_ICON_COL + 1;
    private static final int SHOWLIST_COL               = LISTSIZE_COL + 1;
    private static final int STRINGLENGTH_COL			= SHOWLIST_COL + 1;
    private static final int VALUE_COL					= STRINGLENGTH_COL + 1;
    private static final int NUMBER_OF_COLUMNS			= VALUE_COL + 1;
    

    /**
     * Button names act as identifiers. ButtonPanelEditor.actionPerformed picks its action by
     * comparing getName() with these strings, and the renderers restyle buttons by name. Every
     * button placed in a button panel therefore needs one of these names, and different actions
     * need different names.
     */
    private static final String REMOVE_PORT_BUTTON	= "RemovePortButton";
    private static final String REMOVE_LINK_BUTTON	= "RemoveLinkButton";
    private static final String LINK_PORT_BUTTON	= "LinkPortButton";
    private static final String SHOW_LIST_BUTTON	= "ShowListButton";
    private static final String BLANK_BUTTON        = "BlankButton";

    /**
     * Width in pixels of one icon column and of one button slot. ButtonPanelRenderer divides its
     * width by this value to find where the first button goes, and every icon column uses it as
     * its preferred width.
     */
    private static final int BUTTON_WIDTH           = 17;

    // minimum column widths
    private int nameColMinWidth_		= 65;
    /**
     * These are the starting preferred widths. The InputPortTable constructor raises each one to
     * the measured width of its localized header text when that text is wider, so a long
     * translation widens its column instead of being cut off.
     */
    private int typeColMinWidth_		= 85;
    private int linkColMinWidth_		= 34;
    private int listSizeColMinWidth_	= 28;
    private int stringLengthMinWidth_ 	= 50;
    private int valueMinWidth_			= 123;

	// colors
    private static final Color TABLE_FOREGROUND_COLOR		= Color.black;
    private static final Color TABLE_BACKGROUND_COLOR		= Color.white;
    private static final Color TABLE_SEL_FOREGROUND_COLOR	= Color.white;
    /**
     * Background for the selected row, for the editors and for blank buttons on the selected row.
     * TABLE_SEL_BORDER_COLOR draws the one-pixel frame around a selected cell.
     */
    private static final Color TABLE_SEL_BACKGROUND_COLOR	= new Color(127, 127, 255); 
    private static final Color TABLE_SEL_BORDER_COLOR       = new Color(63, 63, 127);
    /**
     * Text colors for ports that have a patch source, so linked values stand out from typed ones.
     * The lighter color is used when the row is selected.
     */
    private static final Color LINKED_TEXT_COLOR            = new Color(95, 95, 191);
    private static final Color LINKED_SEL_TEXT_COLOR        = new Color(223, 223, 255);

    /**
     * Preferred height in pixels of the Inputs panel that holds the table's scroll pane; its width
     * depends on the font setting.
     */
    private static final int TABLE_HEIGHT = 240;


    /**
    * Constructor.
    */
    protected EtherNetIPDataSetup(EthernetIPDataTool tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        // -1 means no row is being linked. It has to be set before any event arrives, because
        // eventOccurred and ButtonPanelEditor compare rows against it.
        linkingRow_ = -1;
        eipDataToolInstance_ = tool;
        // The tool may be null at construction. legalTypes_ then stays unset until setToolInstance
        // supplies a real instance.
        if (null != eipDataToolInstance_) {
            legalTypes_ = eipDataToolInstance_.getLegalDataTypes();
        }
        // The setup panel is built last because its constructor builds the cards, and those read
        // eipDataToolInstance_, which is assigned above.
        infoPanel_ = new InfoPanel(tool, setupNotifier_, "Empty_Setup_Information", null, "Empty_Setup_Information", null);
        setupPanel_ = new EtherNetIPDataSetupPanel(tool, setupNotifier);
    }

    /**
    * Sets the instance of the tool being used by this setup.
    */
    protected void setToolInstance(Runnable1 toolInstance) {
        // The cast throws ClassCastException for any Runnable1 that is not an EthernetIPDataTool.
        // The field is assigned before the base call, so anything the base class triggers already
        // sees the new instance.
        eipDataToolInstance_ = (EthernetIPDataTool)toolInstance;
        super.setToolInstance(toolInstance);
        if (null != eipDataToolInstance_) {
            legalTypes_ = eipDataToolInstance_.getLegalDataTypes();
        }
    }

    /**
     * Returns its argument unchanged. DisplayPanel passes the output it builds through this method
     * before installing it.
     */
    public static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        return toolOutput;
    }

    /**
     * Let the setup know that it has been entered.
     */
    void enterToolSetup()  {
        // A fresh ToolSetupChunk is read from the tool on every entry, and its saved ordinal
        // chooses the card shown first. exitToolSetup writes back this same chunk object, so entry
        // must come before exit.
        toolSetupChunk_ = new ToolSetupChunk();
        eipDataToolInstance_.readToolSetupChunk(toolSetupChunk_);
        ((EtherNetIPDataSetupPanel) setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
        super.enterToolSetup();
    }

    /**
     * Let the setup know that it has been exited.
     */
    void exitToolSetup()  {
        // The base exit runs first. Then the ordinal of the card now on top is stored in the chunk
        // from enterToolSetup and written back to the tool, so the next entry reopens on the same
        // card.
        super.exitToolSetup();
        // Get ordinal for the currently-active setup panel.
        toolSetupChunk_.setSetupOrdinal(((EtherNetIPDataSetupPanel)setupPanel_).getSetupOrdinal());
        eipDataToolInstance_.writeToolSetupChunk(toolSetupChunk_);
    }


    /**
     * Allows the SetupPanel to respond to events.
     */
    public void eventOccurred(SetupEvent event) {
        // Event types are compared as raw numbers. handled stays true for every listed case and
        // becomes false only in the default branch, which is the only path that reaches the base
        // class.
        EtherNetIPDataSetupPanel setupPanel = (EtherNetIPDataSetupPanel)setupPanel_;
        boolean handled = true;
        switch (event.getType()) {
            // Type 0 locks the card buttons and the Inputs controls while another panel chooses a
            // patch source.
            case 0 :
                setupPanel.enterPatchMode();
                break;
            case 1 :
                // linkingRow_ is cleared before patch mode ends, so no button editor stays limited
                // to the old row.
                linkingRow_ = -1;
                setupPanel.exitPatchMode();
                break;
            case 2 :
                // Type 2 is consumed with no action, which keeps it from reaching the base class.
                break;
            case 16 :
                // Type 16 ends any link in progress as a cancel. finishLinkingPort(true) skips the
                // exit notification that a normal finish sends.
                if (setupPanel.isLinkingPort_) {
                    setupPanel.finishLinkingPort(true);
                }
                linkingRow_ = -1;
                break;
            default:
                handled = false;
        }
        if (!handled) {
            super.eventOccurred(event);
        }
    }

    /**
    *  Inner class to encapsulate GUI for the Setup panel.
    */
    class EtherNetIPDataSetupPanel extends BaseSetupPanel {

        /**
         * Set false on every enterPanel. DisplayPanel.enterPanel refreshes its table only while
         * this is false and then sets it, so the refresh happens once per entry.
         */
        private boolean displaySetupInitialized_;
        private GeneralPanel generalPanel_;
        private DynamicInputsPanel dynamicInputsPanel_;
        private DisplayPanel displayPanel_;
        /**
         * The table and the model are package-visible so that the outer eventOccurred and the
         * other inner classes can reach them directly.
         */
        InputPortTable inputPortTable_;
        InputPortTableModel inputPortTableModel_;
        /**
         * Port1 whose patch source is being chosen. It is non-null only between handleLink
         * starting a link and finishLinkingPort ending it, and patchingComplete ignores
         * notifications while it is null.
         */
        private Port1 portBeingLinked_;
        /**
         * True while this panel waits for a patch source; eventOccurred reads it to decide whether
         * a cancel must close the link.
         */
        boolean isLinkingPort_;
        /**
         * Set true around each displayErrorMessage call. Focus listeners test it and skip
         * committing while it is set, so when the message takes focus the same text is not
         * committed again.
         */
        boolean errorDisplayed_;
        /**
         * Row height shared by the table and by ButtonPanelRenderer, which sizes its buttons to
         * fill one row.
         */
        int tableRowHeight_;

        /**
        * Constructor.
        */
        EtherNetIPDataSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);
            // Determine row height of the input table
            FontMetrics fm = getFontMetrics(getFont());
            // Adds five pixels of padding to the font height; for example, a font height of 16
            // gives rows 21 pixels high.
            tableRowHeight_ = fm.getHeight() + 5;            
            imagePanel_ = new BaseImagePanel(eipDataToolInstance_, setupNotifier_);
            // The general card and this panel share one BaseImagePanel.
            generalPanel_ = new GeneralPanel(eipDataToolInstance_, setupNotifier_, imagePanel_);
    
            // Cards are added in the order general, inputs, display, so their ordinals are 0, 1
            // and 2. imageChanged and the saved setup ordinal both rely on this order.
            cardPanel_.addPanel(generalPanel_, "Tool_Setup_GeneralRB_Non_Numbered_Label", "Tool_Setup_GeneralRB_No_Image_Tooltip");
            dynamicInputsPanel_ = new DynamicInputsPanel();
            cardPanel_.addPanel(dynamicInputsPanel_, "Inputs", "StringBuilderSetup_InputRB_ToolTip");
            displayPanel_ = new DisplayPanel(this);
            cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");
            // Both halves of the panel are laid out only after all three cards exist.
            addPanelUpperHalf();
            addPanelLowerHalf();
        }        

        /**
        * Gets the ordinal for the currently-active setup panel.
        * @return  int  The ordinal.
        */
        int getSetupOrdinal() {
            return cardPanel_.getSelectedOrdinal();
        }

        public void toolCreated() {
            super.toolCreated();
            // After the tool is created, the display card takes its default settings from the
            // current tool instance.
            displayPanel_.setDefaults(eipDataToolInstance_);
        }

        /**
        * Called when the image changes.
        */
        protected void showImageValues() {
            // Image values are looked up again on every call.
            findImageValues();
        }

        /**
        * Called when the image changes.
        */
        public void imageChanged(int toolExecutionState) {
            super.imageChanged(toolExecutionState);
            // Only the card on top is refreshed. Card 0 needs nothing, card 1 reads values again
            // without rebuilding its rows, and card 2 refreshes its port values.
            getTaskImage();
            switch (getSetupOrdinal()) {
                case 0:
                    break;
                case 1:
                    update(false);
                    break;
                case 2:
                    displayPanel_.updatePortValues();
                    break;
            }
        }

        /**
        * Sets the instance of the tool being used by this setup.
        */
        protected void setToolInstance(Runnable1 toolInstance) {
            // The rows are rebuilt without keeping expanded lists, because the ports now come from
            // a different instance. The cards get the new instance after the base class does.
            eipDataToolInstance_ = (EthernetIPDataTool)toolInstance;
            // fill the table with values from the tool instance
            inputPortTableModel_.createInputPorts(false);
            super.setToolInstance(toolInstance);
            cardPanel_.setToolInstance(toolInstance);
        }


    /**
    * Allows the SetupPanel to prepare itself for being entered.
    */
    public void enterPanel() {
        // Clearing the flag before the base call makes DisplayPanel reload its table on its next
        // enterPanel. The display table is also updated right away from the current instance.
        displaySetupInitialized_ = false;
        super.enterPanel();
        displayPanel_.updateTable(eipDataToolInstance_);
        showImageValues();
        cardPanel_.enterPanel();
    }

    /**
    * Allows the SetupPanel to prepare itself for being exited.
    * Notifies controller that tool setup is changed.
    */
	public void exitPanel() {
        // Text typed into a table editor but not yet confirmed is committed before the base exit.
        // Notification 4 is sent only after the cards have been exited.
        inputPortTable_.finishUp();
        super.exitPanel();
        cardPanel_.exitPanel();
        setupNotifier_.fireNotification(4, this);
    }

        /**
        * Sets the ordinal for the currently-active setup panel.
        * @param ordinal int The new ordinal.
        */
        void setSetupOrdinal(int ordinal) {
            // Ordinals follow the card order set in the constructor: 0 general, 1 inputs, 2
            // display.
            cardPanel_.setTopCard(ordinal);
        }

        /**
         * Every button in the card panel's group is disabled, so the user cannot switch cards
         * while a patch source is being chosen; exitPatchMode enables them all again.
         */
        private void enterPatchMode() {
            // Disable the tabs
            Enumeration<AbstractButton> buttons = cardPanel_.getButtonGroup().getElements();
            while (buttons.hasMoreElements()) {
                (buttons.nextElement()).setEnabled(false);
            }
            dynamicInputsPanel_.enterPatchMode();
        }

        private void exitPatchMode() {
            // Enable the tabs
            Enumeration<AbstractButton> buttons = cardPanel_.getButtonGroup().getElements();
            while (buttons.hasMoreElements()) {
                (buttons.nextElement()).setEnabled(true);
            }
            dynamicInputsPanel_.exitPatchMode();
        }

        /**
        * Receives notification from another panel when patching is complete.
        */
        public void patchingComplete(Port1.Reference sourcePortReference) {
            // The source port is looked up first, so if that fails none of the changes below
            // happen and the catch block shows the message.
            try {
                // Retrieve patch source port
                Port1 patchSourcePort = sourcePortReference.getPort();

                // Only a link started by handleLink is completed; a notification that arrives with
                // no port being linked is ignored.
                if (portBeingLinked_ != null) {
                    // Patch in the value as the port's source
                    portBeingLinked_.setPatchSource(sourcePortReference);
                    // The patch source has just been recorded, and its current value is copied in
                    // so the row shows it at once. finishLinkingPort(false) then sends the exit
                    // notification. runAndUpdate runs the tool, and the selected row's delete-link
                    // cell is then put into editing so its button can be used.
                    portBeingLinked_.setValue(patchSourcePort.getValue());
                    finishLinkingPort(false);
                    runAndUpdate(false);
                    int row = inputPortTable_.getSelectedRow();
                    inputPortTable_.editCellAt(row, DELETE_LINK_ICON_COL);
                }
            }
            catch (Exception ex) {
                errorDisplayed_ = true;
                setupPanel_.displayErrorMessage(ex.getMessage());
                errorDisplayed_ = false;
            }
        }

        /**
        * Runs the tool and then updates the values in the tables.
        */
        private void runAndUpdate() {
            // Runs with portsChanged false, so the rows stay as they are and only their values are
            // read again.
            runAndUpdate(false);
        }

        /**
        * Runs the tool and then updates the values in the tables.
        */
        private void runAndUpdate(boolean portsChanged) {
            try {
                // An exception from the run is shown, and the table is still refreshed afterwards,
                // so values read after a failed run are displayed anyway.
                eipDataToolInstance_.run();
            }
            catch (Exception e) {
                errorDisplayed_ = true;
                setupPanel_.displayErrorMessage(e.getMessage());
                errorDisplayed_ = false;
            }

            update(portsChanged);
        }

        /**
        * Updates the values in the tables.
        */
        private void update(boolean portsChanged) {
            try {
                // true rebuilds the whole row list from the tool's port descriptions; that is
                // needed after a port is added, removed, renamed or retyped, or a list size
                // changes. false only reads each row's value again.
                if (portsChanged) {
                    inputPortTableModel_.createInputPorts(true); // true -> maintain expanded ports
                }
                else {
                    inputPortTableModel_.updateValues();
                }
                inputPortTable_.repaint();
            }
            catch (Exception ex) {
                errorDisplayed_ = true;
                setupPanel_.displayErrorMessage(ex.getMessage());
                errorDisplayed_ = false;
            }
        }

        /**
        * Starts linking the selected port, or finishes linking if already in progress.
        */
        private void handleLink() {
            try {
                // The same action both starts and ends a link. A second press while a link is
                // active ends it as a normal finish, not a cancel.
                if (isLinkingPort_) {
                    finishLinkingPort(false);
                }
                else {
                    // The selected row supplies the property name and value type sent with
                    // notification 0, and its Port1 is kept for patchingComplete.
                    InputPort port = inputPortTableModel_.getPort(inputPortTable_.getSelectedRow());
                    patchPropName_ = port.getName();
                    patchValueType_ = VDIValueType.getTypeFor(port.getDataType());
                    isLinkingPort_ = true;
                    portBeingLinked_ = port.getPort1();
                    setupNotifier_.fireNotification(0, setupPanel_, patchPropName_, patchValueType_);
                }
            }
            catch (Exception ex) {
                errorDisplayed_ = true;
                setupPanel_.displayErrorMessage(ex.getMessage());
                errorDisplayed_ = false;
            }
        }

        /**
        * Ends linking mode for the selected port.
        */
        private void finishLinkingPort(boolean cancelling) {
            // The flags are cleared first. The selected row must still be the row being linked;
            // this holds because changeSelection ignores changes while the table is linking.
            isLinkingPort_ = false;
            // turn off linking mode in the table
            inputPortTable_.setLinking(false);
            // Get the selected input
            int selectedRow = inputPortTable_.getSelectedRow();
            InputPort port = inputPortTableModel_.getPort(selectedRow);
            port.setLinking(false);

            // A cancel skips notification 1.
            if (!cancelling) {
                // notify framework that we are exiting patch mode
                setupNotifier_.fireNotification(1, setupPanel_, patchPropName_, patchValueType_);
            }
            // Cleared last, so a later patchingComplete without a new handleLink is ignored.
            portBeingLinked_ = null;
        }

        /**
        * The panel for the dynamic inputs.
        */
        private class DynamicInputsPanel extends JPanel implements iToolSetupCard, ActionListener, FocusListener {
            
            JButton testButton_;
            JButton addInputButton_;
            JScrollPane tableScrollPane_;
            JLabel instanceLabel_;
            JTextField instance_;
            JPanel lowerPanel_;

            private JPanel upperPanel_;

            /**
             * A vertical flow layout with alignment 0 stacks the upper controls above the table
             * panel. The instance field's listeners are added only after createPanels has built
             * the field.
             */
            private DynamicInputsPanel() {
                setLayout(new VerticalFlowLayout());
                ((VerticalFlowLayout)getLayout()).setAlignment(0);
                createPanels();
                instance_.addActionListener(this);
                instance_.addFocusListener(this);
            }

            /**
             * Empty because this card reads eipDataToolInstance_ directly and has nothing to
             * store.
             */
            public void setToolInstance(Runnable1 toolInstance) {
            }

            /**
             * The add button, run button and instance field are disabled together during patch
             * mode, and exitPatchMode enables all three again.
             */
            private void enterPatchMode() {
                addInputButton_.setEnabled(false);
                testButton_.setEnabled(false);
                instance_.setEnabled(false);
            }

            private void exitPatchMode() {
                addInputButton_.setEnabled(true);
                testButton_.setEnabled(true);
                instance_.setEnabled(true);
            }

            //
            // FocusListener Implementation
            //

            public void focusGained(FocusEvent e) {
            }

            /**
             * Leaving the instance field commits its text, unless focus moved because an error
             * message is being shown.
             */
            public void focusLost(FocusEvent e) {
                if (errorDisplayed_) {
                    return;
                }
                if (e.getSource() == instance_) {
                    writeInstance();
                }
            }


            //
            // ActionListener Implementation
            //

            public void actionPerformed(ActionEvent e) {
                // Pressing Enter in the instance field commits it the same way that losing focus
                // does.
                if (e.getSource() == instance_) {
                    writeInstance();
                }
            }
      
            /**
            * Writes the instance field value to the tool.
            */
            private void writeInstance() {
                // Get the value from the instance field
                int prev = eipDataToolInstance_.getInstance();
                // The text is parsed with the locale's integer format, which reads the leading
                // number and ignores the rest. In an English locale "1,200" gives 1200 and "7x"
                // gives 7, while text that does not start with a number throws ParseException.
                NumberFormat nf = NumberFormat.getIntegerInstance();
                int val = 0;

                try {
                    Number tmp = nf.parse(instance_.getText());
                    val = tmp.intValue();
                }
                catch (ParseException pe) {
                    errorDisplayed_ = true;
                    setupPanel_.displayErrorMessage(Localizer.getString("Number_Parsing_Error"));
                    // After a parse failure the field shows the previous instance again, and the
                    // tool is left unchanged.
                    instance_.setText(nf.format(prev));
                    errorDisplayed_ = false;
                    return;
                }

                // Update the instance in the runnable
                try {
                    // The field is reformatted from the parsed value, so "07" shows as 7.
                    // Notification 15 is sent before the tool runs with the new instance.
                    eipDataToolInstance_.setInstance(val);
                    instance_.setText(nf.format(val));

                    setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
                    runAndUpdate();
                }
                catch (Exception ex) {
                    // Any failure from the tool restores the field to the previous instance, so
                    // the field and the tool agree.
                    errorDisplayed_ = true;
                    setupPanel_.displayErrorMessage(ex.getMessage());
                    // Set field to previous value
                    instance_.setText(nf.format(prev));
                    errorDisplayed_ = false;
                }
            }


            //
            // iToolSetupCard implementation
            //

            /**
            * Let the Panel know that it has been entered.
            */
            public void enterPanel() {
                // Entering the card reads the instance again and rebuilds the rows from the tool,
                // keeping expanded lists expanded.
                readToolInputs();
                readToolOutputs();
            }

            /**
            * Let the Panel know that it has been exited.
            */
            public void exitPanel() {
            }

            /**
            * Let the Panel know that it has been entered.
            */
            public void enterCardPanel() {
				// Listeners are told the whole table changed. The selection is then reset to the
				// first row, or cleared when there are no rows.
				inputPortTableModel_.fireTableDataChanged();
				inputPortTable_.initializeSelection();
                
            }

            /**
            * Let the Panel know that it has been exited.
            */
            public void exitCardPanel() {
            }

            /**
             * Called when the image changes.
             */
            public void imageChanged(int toolExecutionState) {
                readToolInputs();
                readToolOutputs();
            }
 

            /**
            * Builds the upper panel and the inputs panel.
            */
            private void createPanels() {
                // The upper panel is built first because it creates instance_, which the
                // constructor uses as soon as this method returns.
                upperPanel_ = createUpperPanel();
                lowerPanel_ = createInputsPanel();
                add(upperPanel_);
                add(lowerPanel_);
            }

            /**
             * There are two size sets: 38 by 21 pixels with the plain font and 40 by 25 with the
             * system font. Minimum, preferred and maximum are equal, so layouts cannot stretch the
             * field.
             */
            private JPanel createUpperPanel() {
                // Construct the instance field
                instanceLabel_ = new JLabel(Localizer.getString("Instance") + ":");
                instance_ = new JTextField();
                if (!ToolSetupSupport.useSystemFont()) {
                    instanceLabel_.setFont(PLAIN_FONT);
                    instance_.setFont(PLAIN_FONT);
                    instance_.setPreferredSize(new Dimension(38, 21));
                    instance_.setMinimumSize(new Dimension(38, 21));
                    instance_.setMaximumSize(new Dimension(38, 21));
                }
                else {
                    instance_.setPreferredSize(new Dimension(40, 25));
                    instance_.setMinimumSize(new Dimension(40, 25));
                    instance_.setMaximumSize(new Dimension(40, 25));
                }

            // Construct the testButton_
                testButton_ = new JButton(Localizer.getString("Run"));
                testButton_.setToolTipText(Localizer.getString("StringBuilderSetup_RunPB_ToolTip"));
                if (!ToolSetupSupport.useSystemFont()) {
                    testButton_.setFont(PLAIN_FONT);
                    testButton_.setPreferredSize(new Dimension(58, 21));
                }
                // The run button runs the tool and refreshes values without rebuilding the rows.
                testButton_.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        runAndUpdate(false);
                    }
                });

                // Construct the addInputButton_
                addInputButton_ = new JButton(Localizer.getString("Add_Input_Button_Label"));
                addInputButton_.setToolTipText(Localizer.getString("StringBuilderSetup_AddInput_ToolTip"));
                addInputButton_.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Adding goes through the table so that any cell edit in progress is
                        // cancelled first.
                        inputPortTable_.addInputPort();
                    }
                });
                if (!ToolSetupSupport.useSystemFont()) {
                    addInputButton_.setFont(PLAIN_FONT);
                    addInputButton_.setPreferredSize(new Dimension(88, 21));
                    addInputButton_.setMaximumSize(new Dimension(88, 21));
                }

                // Construct the button and instance panel
                JPanel panel = new JPanel(new GridBagLayout());
                // One row of four cells: add button, label, field and run button, with left insets
                // of 20, 5 and 65 pixels between them.
                panel.add(addInputButton_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                panel.add(instanceLabel_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
                panel.add(instance_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
                panel.add(testButton_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 65, 0, 0), 0, 0));
                
                JPanel outterPanel = new JPanel(new GridBagLayout());
                // weightx 1.0 with a NORTHWEST anchor keeps the row at the top left when the card
                // is wider than the row.
                outterPanel.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));

                return outterPanel;
            }

            private JPanel createInputsPanel() {
                JPanel panel = new JPanel();
                Font borderPlainFont = panel.getFont();
                if (!ToolSetupSupport.useSystemFont()) {
                    borderPlainFont = PLAIN_FONT;
                }
                // The negative top inset of the empty border pulls the table three pixels up into
                // the titled border.
                CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), Localizer.getString("Inputs"),TitledBorder.LEFT, TitledBorder.TOP,
                        borderPlainFont,Color.BLACK), new EmptyBorder(-3,0,0,0));
                panel.setBorder(border);
                panel.setLayout(new BorderLayout());

                // Construct the inputPortTable_
                inputPortTableModel_ = new InputPortTableModel();
                inputPortTable_ = new InputPortTable(inputPortTableModel_,dynamicInputsPanel_);
                // The model and the table refer to each other. isCellEditable asks the table
                // whether linking is in progress, so setTable must run before any cell is edited.
                inputPortTableModel_.setTable(inputPortTable_);
                // Construct the tableScrollPane_
                tableScrollPane_ = new JScrollPane(inputPortTable_);
                tableScrollPane_.setBorder(new EmptyBorder(0, 0, 0, 0));
                // Width 460 with the plain font and 500 with the system font; the height is
                // TABLE_HEIGHT in both cases.
                if (!ToolSetupSupport.useSystemFont()) {
                    panel.setPreferredSize(new Dimension(460, TABLE_HEIGHT));
                }
                else {
                    panel.setPreferredSize(new Dimension(500, TABLE_HEIGHT));
                }
                panel.add(tableScrollPane_, BorderLayout.CENTER);
                return panel;
            }

            /**
            * Reads the instance from the tool and refreshes the input ports.
            */
            private void readToolInputs() {
                // Get the values from the tool instance
                int val = 0;
                // The instance is shown in the locale integer format. update(true) then rebuilds
                // the rows and keeps expanded lists expanded.
                val = eipDataToolInstance_.getInstance();

                // Update GUI
                NumberFormat nf = NumberFormat.getIntegerInstance();
                instance_.setText(nf.format(val));

                EtherNetIPDataSetupPanel.this.update(true);
            }

            /**
             * Empty because this card has no outputs to read.
             */
            private void readToolOutputs() {
            }
        }











        /**
        * The cell rendered for the input table
        */
        private class MyTableCellRenderer extends JPanel implements TableCellRenderer {

            /**
             * One panel and one label serve every cell. Each call clears the panel and resets the
             * label before filling it, so nothing from the previously painted cell carries over.
             */
            private JLabel label_;
            /**
             * Index 0 holds "True" and index 1 holds "False". Boolean cells select 0 for true and
             * 1 for false, the same mapping the ValueRowEditor combo uses.
             */
            private Vector trueFalseText_;

            /**
            * Constructor.
            */
            MyTableCellRenderer() {
                setLayout(new BorderLayout());
                label_ = new JLabel();
                label_.setHorizontalAlignment(SwingConstants.LEFT);
                label_.setOpaque(true);
                if (!ToolSetupSupport.useSystemFont()) {
                    label_.setFont(PLAIN_FONT);
                }
                trueFalseText_ = new Vector();
                trueFalseText_.add(Localizer.getString("True"));
                trueFalseText_.add(Localizer.getString("False"));
            }

            public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column)
            {
                // When a row or its Port1 is missing, the emptied panel is returned, so the cell
                // paints blank.
                removeAll();
                label_.setBorder(new EmptyBorder(0, 3, 0, 0));
                label_.setText("");
                InputPort port = inputPortTableModel_.getPort(row);
                if (null == port) {
                    return this;
                }
                Port1 port1 = port.getPort1();
                if (null == port1) {
                    return this;
                }
                label_.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
                // Patched ports use the linked colors; child rows report their parent's patch
                // state through getPort1.
                if (port1.isPatched()) {
                    label_.setForeground(isSelected ? LINKED_SEL_TEXT_COLOR : LINKED_TEXT_COLOR);
                }
                else {
                    label_.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR : TABLE_FOREGROUND_COLOR);
                }
                if (isSelected)  {
                    // Child rows of an expanded list never get the selection frame, so only parent
                    // rows look framed when selected.
                    if (port.isExpandedDisplayOfPreviousPort()) {
                        setBorder(new EmptyBorder(0, 0, 0, 0));
                    }
                    else {
                        setBorder(BorderFactory.createCompoundBorder(
                                  BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
                                  BorderFactory.createEmptyBorder(0, 0, 0, 0)));
                    }
                }
                else {
                    setBorder(new EmptyBorder(0, 0, 0, 0));
                }

                // Columns without a case here get the panel with no label added, so they paint
                // blank.
                switch (column) {
                    case NAME_COL:
                        add(label_, BorderLayout.CENTER);
                        label_.setText(value.toString());
                        break;
                    case LISTSIZE_COL:
                        add(label_, BorderLayout.CENTER);
                        // The list size and string length cells show a number only for rows of the
                        // matching type; other rows paint an empty cell.
                        if (port.isListDataType()) {
                            NumberFormat nf = NumberFormat.getIntegerInstance();
                            label_.setText(nf.format(value));
                        }
                        break;
                    case STRINGLENGTH_COL:
                        add(label_, BorderLayout.CENTER);
                        if (port.isStringDataType()) {
                            NumberFormat nf = NumberFormat.getIntegerInstance();
                            label_.setText(nf.format(value));
                        }
                        break;    
                    case VALUE_COL:
                        // An unexpanded patched row shows the port's value followed by its
                        // localized source address in brackets. If reading it fails, the model
                        // value is shown instead.
                        if (!port.isExpandedDisplayOfPreviousPort() && port1.isPatched()) {
                            // Get port address
                            VTPortAddress portAddress = port1.getPatchSource();
                            try {
                                 if (portAddress == null) {
                                    label_.setText(port1.getValue().toString());
                                 }
                                else {
                                    label_.setText(port1.getValue().toString() +
                                    " [" + portAddress.getLocalizedPortAddress() + "]");
                                }
                            }
                            catch (Exception e) {
                                label_.setText(value.toString());
                            }
                            add(label_, BorderLayout.CENTER);
                        }
                        else if (port1.getType().getDataType() == DataType.kBoolean) {
                            // An unpatched boolean row shows a combo box whose selection matches
                            // the value; a new combo is built on every paint.
                            ComboBoxRenderer combo = new ComboBoxRenderer(trueFalseText_);
                            try {
                                VTBoolean boolVal = (VTBoolean)(port1.getValue());
                                if (boolVal.getAsBoolean()) {
                                    combo.setSelectedIndex(0);
                                }
                                else {
                                    combo.setSelectedIndex(1);
                                }
                            }
                            catch (Exception e) {
                                errorDisplayed_ = true;
                                setupPanel_.displayErrorMessage(e.getMessage());
                                errorDisplayed_ = false;
                            }
                            add(combo, BorderLayout.CENTER);
                            // The combo cell replaces the panel border, so boolean cells show no
                            // selection frame.
                            setBorder(new EmptyBorder(0, 0, 0, 0));
                        }
                        else {
                            // Other rows show the model value, or nothing when the value is null,
                            // as happens when the port's value could not be read.
                            if (value != null) {
                                label_.setText(value.toString());
                            } else {
                                label_.setText("");
                            }
                            add(label_, BorderLayout.CENTER);
                        }
                        break;
                }

                return this;
            }
        }

        /**
         * Text editor for the name, list size, string length and value cells. It commits on Enter,
         * or on focus loss when the text changed or a key was typed, and updateEditing decides
         * what the commit does based on the column. Each ValueRowEditor creates one of these and
         * reuses it for all of its text cells.
         */
        private class MyTableCellEditor extends DefaultCellEditor
        implements ActionListener {

            private JPanel panel_ = new JPanel();
            private JTextField textField_;
            private InputPortTable table_;
            /**
             * Row and column of the cell being edited. They are captured when the editor component
             * is requested and used later by processLastEdit.
             */
            private int currRow_;
            private int currCol_;
            /**
             * processedLastEdit_ is true when the field holds nothing left to commit.
             * processingLastEdit_ is true during a commit, so a focus event raised by that commit
             * cannot start a second one.
             */
            private boolean processedLastEdit_;
            private boolean processingLastEdit_;

            /**
            * Constructor.
            */
            MyTableCellEditor(InputPortTable table) {
                super(new JTextField());
                panel_.setLayout(new BorderLayout());
                panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                panel_.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
                BorderFactory.createEmptyBorder(0, 0, 0, 0)));
                setClickCountToStart(1);
                textField_ = (JTextField)getComponent();
                textField_.setHorizontalAlignment(SwingConstants.LEFT);
                table_ = table;
                textField_.addFocusListener(new FocusListener_());
                textField_.addKeyListener(new KeyListener_());
                textField_.addActionListener(this);
                if (!ToolSetupSupport.useSystemFont()) {
                   textField_.setFont(PLAIN_FONT);
                }
            }

            /**
             * A commit runs only when both flags are false. The finally block marks the edit
             * processed even if updateEditing throws, so a failing value is not sent again on
             * every focus change.
             */
            private void processLastEdit() {
                if (!processingLastEdit_ && !processedLastEdit_) {
                    try {
                        processingLastEdit_ = true;
                        updateEditing(currRow_, currCol_, textField_.getText());
                        // The edited row is selected again because committing can rebuild the row
                        // list.
                        table_.getSelectionModel().setSelectionInterval(currRow_, currRow_);
                    }
                    finally {
                        processedLastEdit_ = true;
                        processingLastEdit_ = false;
                    }
                }
            }

            /**
            * Returns the panel holding the cell's text field.
            */
            public Component getTableCellEditorComponent(
                JTable table,
                Object value,
                boolean isSelected,
                int row,
                int column)
            {
                // While the table is linking no text editor opens; returning null leaves the cell
                // unedited.
                if (table_.isLinking_) {
                    return null;
                }
                currRow_ = row;
                currCol_ = column;
                // An edit starts out marked processed, and only keyTyped clears the flag, so
                // clicking into a cell and out again commits nothing.
                processedLastEdit_ = true;
                panel_.removeAll();
                panel_.setBorder(new EmptyBorder(0, 0, 0, 0));
                panel_.setBackground(TABLE_BACKGROUND_COLOR);
                panel_.setForeground(TABLE_FOREGROUND_COLOR);
                textField_.setForeground(TABLE_FOREGROUND_COLOR);
                textField_.setBackground(TABLE_BACKGROUND_COLOR);
                textField_.setSelectionColor(TABLE_SEL_BACKGROUND_COLOR);
                textField_.setSelectedTextColor(TABLE_SEL_FOREGROUND_COLOR);
                InputPort port = inputPortTableModel_.getPort(row);
                if (null == port) {
                    return panel_;
                }
                Port1 port1 = port.getPort1();
                if (null == port1) {
                    return panel_;
                }

                switch (column) {
                    case VALUE_COL:
                        textField_.setText(value.toString());
                        // Value text is read-only for list parents, whose elements are edited in
                        // child rows, and for child rows themselves. Text in every other column is
                        // editable.
                        if (port.isListDataType() || port.isExpandedDisplayOfPreviousPort()) {
                            textField_.setEditable(false);
                        }
                        else {
                            textField_.setEditable(true);
                        }
                        panel_.add(textField_, BorderLayout.CENTER);
                        break;
                    default:
                        textField_.setText(value.toString());
                        textField_.setEditable(true);
                        panel_.add(textField_, BorderLayout.CENTER);
                        break;
                }
                // Only a selected parent row gets the one-pixel frame.
                if (isSelected) {
                    if (!port.isExpandedDisplayOfPreviousPort()) {
	                    panel_.setBorder(BorderFactory.createCompoundBorder(
	                                      BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
	                                      BorderFactory.createEmptyBorder(0, 0, 0, 0)));
                    }
                }
                return panel_;
            }

            /**
             * Returns the editor panel rather than the text. Typed text reaches the tool only
             * through updateEditing.
             */
            public Object getCellEditorValue() {
                return panel_;
            }

            private void updateEditing(
                int row,
                int col,
                String newText)
            {
                // If the row no longer exists, as can happen after the rows were rebuilt during an
                // edit, the commit ends without changes.
                InputPortTableModel model = (InputPortTableModel)(table_.getModel());
                InputPort port = model.getPort(row);
                if (null == port) {
                    return;
                }
                Port1 port1 = port.getPort1();

                switch (col) {
                    case NAME_COL:
                        // A name equal to the current localized name changes nothing. Otherwise
                        // the tool renames the port, the rows are rebuilt because rows are found
                        // by name, and notification 15 follows. On failure the edit is cancelled
                        // and the old name is kept.
                        String prevPortName = port1.getLocalizedName();
                        if (!prevPortName.equals(newText)) {
                            try {
                                // Update port names
                                eipDataToolInstance_.setPortName(prevPortName, newText);
                                update(true);
                                setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
                            }
                            catch (Exception e) {
                                cancelCellEditing();
                            }
                        }
                        break;

                    case LISTSIZE_COL:
                        // The list size is parsed with the locale integer format, so "12abc" sets
                        // 12. The tool is updated first and then the row. runAndUpdate(true)
                        // rebuilds the rows, so an expanded list gets the new number of child
                        // rows.
                        if (port.isListDataType()) {
                            try {
                                NumberFormat nf = NumberFormat.getIntegerInstance();
                                Number tmp = nf.parse(newText);
                                int val = tmp.intValue();
                                eipDataToolInstance_.setListSize(port.getName(), val);
                                port.setListSize(val);
                                runAndUpdate(true);
                                setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
                            }
                            catch (Exception ex) {
                                errorDisplayed_ = true;
                                displayErrorMessage(ex.getMessage());
                                errorDisplayed_ = false;
                            }
                        }
                        break;
                    case STRINGLENGTH_COL:
                        if (port.isStringDataType()) {
                            try {
                                // The string length uses Integer.parseInt, which is stricter than
                                // the list size path: "1,000" or "12abc" throws
                                // NumberFormatException, and the message is shown as an error.
                                Integer tmp = Integer.parseInt(newText);
                                int val = tmp.intValue();
                                eipDataToolInstance_.setStringLength(port.getName(), val);
                                port.setStringLength(val);
                                runAndUpdate(true);
                                setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
                            }
                            catch (Exception ex) {
                                errorDisplayed_ = true;
                                displayErrorMessage(ex.getMessage());
                                errorDisplayed_ = false;
                            }
                        }
                        break;    
                    case VALUE_COL:
                        try {
                            // updated stays true only when a handled type receives text that
                            // differs from its current value, and only then does the tool run.
                            boolean updated = true;
                            // Update port value
                            VDIValueType type = port1.getType();
                            switch (type.getDataType().value()) {
                                // Type value 11 is handled through VTInteger. Its current text is
                                // compared with the new text, so confirming an unchanged cell does
                                // not run the tool.
                                case 11:
									{
	                                    VTInteger vtVal = (VTInteger)port1.getValue();
	                                    String prev = vtVal.get();
	                                    if (newText.equals(prev)) {
	                                    	updated = false;
	                                    	break;
	                                    }
                                    
	                                    // The value object parses the text itself. If parsing
	                                    // fails, set throws, the catch below handles it, and the
	                                    // port keeps its old value.
	                                    vtVal.set(newText);
	                                    port1.setValue(vtVal, true);
									}
                                    break;

                                // Type value 23 is handled the same way through VTReal.
                                case 23:
									{
	                                    VTReal vtVal = (VTReal)port1.getValue();
	                                    String prev = vtVal.get();
	                                    if (newText.equals(prev)) {
	                                    	updated = false;
	                                    	break;
	                                    }
	                                    vtVal.set(newText);
	                                    port1.setValue(vtVal, true);
									}
                                    break;

                                // Type value 30 is handled the same way through VTString.
                                case 30:
									{
	                                    VTString vtVal = (VTString)port1.getValue();
	                                    String prev = vtVal.get();
	                                    if (newText.equals(prev)) {
	                                    	updated = false;
	                                    	break;
	                                    }
	                                    vtVal.set(newText);
	                                    port1.setValue(vtVal, true);
									}
                                    break;

                                // Any other type leaves the port untouched on this path; boolean
                                // values are changed through the combo box instead.
                                default:
                                	updated = false;
                                	break;
                             }


                            if (updated) {
                            	runAndUpdate();
                            }
                        }
                        catch (ParseException pe) {
                            processedLastEdit_ = true;
                        }
                        catch (Exception e) {
                            // Other failures show the message, with errorDisplayed_ set so that
                            // the focus moving to the message does not commit again.
                            processedLastEdit_ = true;
                            errorDisplayed_ = true;
                            setupPanel_.displayErrorMessage(e.getMessage());
                            errorDisplayed_ = false;
                        }
                        break;
                }
            }

            private class FocusListener_ implements FocusListener {

                /**
                 * The text the field held when it gained focus; focusLost compares against it to
                 * see whether anything changed.
                 */
                private String text_;

                public void focusGained(FocusEvent event) {
                    text_ = textField_.getText();
                }

                public void focusLost(FocusEvent event) {
                   String text = textField_.getText();
                   // Nothing is committed when the text is unchanged and no key was typed since
                   // the last commit. Otherwise the text is committed, unless an error message is
                   // being shown.
                   if (text.equals(text_) && processedLastEdit_) {
                        // nothing to do
                    }
                    else if (!errorDisplayed_) {
                        processLastEdit();
                    }
                }
            }
            private class KeyListener_ implements KeyListener {

                public void keyPressed(KeyEvent event) {

                }

                public void keyReleased(KeyEvent event) {
                }

                public void keyTyped(KeyEvent event) {
                    // Any typed key marks the edit as not yet committed, which is what lets focus
                    // loss or Enter commit it.
                    processedLastEdit_ = false;
                }
            }

            public void actionPerformed(ActionEvent e) {
                // Enter commits, except while an error message is being shown.
                if (!errorDisplayed_) {
                   processLastEdit();
                }
            }
        }

    /**
    * Cell renderer for the type column
    */
    private class TypeRenderer implements TableCellRenderer {

        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) 
        {
            // A child row shows its element type as a plain label in row colors. A parent row
            // shows a combo box of its legal types with the current one selected, built again on
            // each paint.
            InputPort port = inputPortTableModel_.getPort(row);
            if (port.isExpandedDisplayOfPreviousPort()) {
            	JLabel label = new JLabel(value.toString());
                if (!ToolSetupSupport.useSystemFont()) {
                   label.setFont(PLAIN_FONT);
                }
                label.setBorder(new EmptyBorder(0, 3, 0, 0));
                label.setOpaque(true);
                label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
                if (port.getPort1().isPatched()) {
                    label.setForeground(isSelected ? LINKED_SEL_TEXT_COLOR : LINKED_TEXT_COLOR);
                }
                else {
                    label.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR : TABLE_FOREGROUND_COLOR);
                }
                return label;
            }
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
    * This is the editor that is seen when the cell is clicked.
    */
    private class TypeEditor implements TableCellEditor, ActionListener {

        /**
         * The editor that does the work for the current row, chosen in selectEditor: a
         * TypeComboBoxEditor for a parent row, or null for a child row. Every method here forwards
         * to it and has a fallback for null.
         */
        private TableCellEditor editor_;
        private InputPortTable table_;
        private int currRow_;

        private DefaultCellEditor defaultEd_;

        /**
        * Constructor.
        */
        TypeEditor(InputPortTable table) {
            table_ = table;
            // -1 until the first event chooses a row.
            currRow_ = -1;

            defaultEd_ = new DefaultCellEditor(new JTextField());
            defaultEd_.setClickCountToStart(1);
        }

        /**
        * Gets the component for the cell.
        */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                     int row, int column) {
            // With no editor, as for a child row, no editor component is returned.
            if (null != editor_) {
                return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
            }
            return null;
        }

        /**
        * Gets the value in the cell.
        */
        public Object getCellEditorValue() {
            return null != editor_ ? editor_.getCellEditorValue() : null;
        }

        /**
        * Validates the values in the cells and stops editing.
        */
        public boolean stopCellEditing() {
            return null != editor_ ? editor_.stopCellEditing() : true;
        }

        /**
        * Cancels edits in the cell.
        */
        public void cancelCellEditing() {
            if (null != editor_) {
                editor_.cancelCellEditing();
            }
        }

        /**
        * Determine whether the cell can be edited.
        */
        public boolean isCellEditable(EventObject anEvent) {
            // The editor is chosen again on every check, so it always matches the row under the
            // event. A mouse move counts as editable.
            selectEditor(anEvent);
            if(anEvent instanceof MouseEvent) {
                if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
                    return true;
                } else {
                    return null == editor_ ? false : editor_.isCellEditable(anEvent);
                }
            }
            return null == editor_ ? null : editor_.isCellEditable(anEvent);
        }

        /**
        * Adds the cell editor listener to the cell.
        */
        public void addCellEditorListener(CellEditorListener l) {
            if (null != editor_) {
                editor_.addCellEditorListener(l);
            }
        }

        /**
        * Removes the cell editor listener from the cell.
        */
        public void removeCellEditorListener(CellEditorListener l) {
            if (null != editor_) {
                editor_.removeCellEditorListener(l);
            }
        }

        /**
        * Selects the cell editor.
        */
        public boolean shouldSelectCell(EventObject anEvent) {
            // If no editor exists yet, one is chosen first; the event is cast to MouseEvent for
            // that call.
            if (null == editor_) {
                selectEditor((MouseEvent)anEvent);
            }
            return editor_.shouldSelectCell(anEvent);
        }

         /**
        * Occurs when a combo box choice is made.
        */
        public void actionPerformed(ActionEvent event) {
            // The chosen type is written to the row's port and to the tool. runAndUpdate(true)
            // rebuilds the rows, because the type decides which columns apply, and the row is
            // selected again afterwards. Any failure is dropped without a message.
            Object source = event.getSource();
            if (source instanceof JComboBox) {
                JComboBox comboBox = (JComboBox)(source);
                try {
                    InputPort port = ((InputPortTableModel)(table_.getModel())).getPort(currRow_);
                    port.setDataType((String)(comboBox.getSelectedItem()));
                    runAndUpdate(true);
                    table_.getSelectionModel().setSelectionInterval(currRow_, currRow_);
                }
                catch (Exception e) {
                }
            }
        }

        /**
         * The combo lists the row's legal type names and starts on its current type.
         */
        private JComboBox getTypeComboBox(InputPort port) {
            JComboBox typeComboBox = new JComboBox(port.dataType_.getLegalValues());
            if (!ToolSetupSupport.useSystemFont()) {
                typeComboBox.setFont(PLAIN_FONT);
            }
            typeComboBox.setSelectedItem(port.dataType_.get());
            return typeComboBox;
        }


        /**
         * For a mouse event the row comes from the pointer position, otherwise from the selection
         * anchor. currRow_ keeps the row for actionPerformed.
         */
        private void selectEditor(EventObject e) {        	

            int row;
            if (e instanceof MouseEvent) {
                row = table_.rowAtPoint(((MouseEvent)e).getPoint());
            } else {
                row = table_.getSelectionModel().getAnchorSelectionIndex();
            }
            currRow_ = row;
            InputPort port = ((InputPortTableModel)(table_.getModel())).getPort(currRow_);
			// A child row gets no editor. A parent row gets a new combo whose selections come back
			// to this TypeEditor's actionPerformed.
			if (port.isExpandedDisplayOfPreviousPort()) {
				editor_ = null;
			}
			else {
                JComboBox cb = getTypeComboBox(port);
				cb.addActionListener(this);
	            editor_ = new TypeComboBoxEditor(cb);
			}
        }
    }

    /**
     * One table row. A parent row wraps a real Port1. A child row stands for one element of an
     * expanded list: its port1_ is null and expandedPort_ points at its parent. Parent rows are
     * found by portName_, so names act as their keys in the model.
     */
    private class InputPort  {
        private Port1 port1_;			    // Port1 for this EtherNetIP input
        private String portName_;			// the name of this EtherNetIP input
        private VDIMutableValueType dataType_;      // data type of this EtherNetIP input
        private VTBase value_;              // latest value of this EtherNetIP input
        private boolean isLinked_;          // whether or not this EtherNetIP input is linked
        private boolean isLinking_;         // true if this EtherNetIP input is in linking mode
        private int listSize_;              // the size of the list if this is a list input
        private boolean isExpanded_;        // true if this input has its list values expanded
        /**
         * A non-null expandedPort_ is what makes this a child row; isExpandedDisplayOfPreviousPort
         * tests exactly that.
         */
        private InputPort expandedPort_;    // the pointer to the input port which this is displaying the expanded list values for
        private int listIndex_;             // the index of the list that this input is displaying values for if this input is part of an expanded display
        private int stringLength_;			// length of a string, this is only set for EtherNetIP inputs of type string
        
        /**
        * Constructor.
        */
        InputPort(String name, 
                  DataType[] legalDataTypes, 
                  DataType dataType, 
                  VTBase value,
                  Port1 port1) {
            port1_ = port1;
            portName_ = name;
            // dataType_ is set only when dataType equals one of the legal types, using the first
            // match; otherwise it stays null.
            for (int i = 0; i < legalDataTypes.length; i++) {
                if (legalDataTypes[i].equals(dataType)) {
                    dataType_ = new VDIMutableValueType(legalDataTypes[i], legalDataTypes);
                    break;
                }
            }
            value_ = value;
            isLinked_ = false;
            isLinking_ = false;
            listSize_ = 0;
            isExpanded_ = false;
            expandedPort_ = null;
            listIndex_ = -1;
            stringLength_ = 0;
			
        }

        /**
         * Builds child row number index for portToShowAsExpanded. For index 2 the name is "[2]".
         * Its type list holds only the element type, so the type cannot be changed. Link state,
         * list size and string length are copied from the parent.
         */
        InputPort(InputPort portToShowAsExpanded, int index, DataType dataType, VTBase value) {
            port1_ = null;
            listIndex_ = index;
            portName_ = "[" + listIndex_ + "]";
            dataType_ = new VDIMutableValueType(dataType, new DataType[] {dataType});
            value_ = value;
            listSize_ = portToShowAsExpanded.listSize_;
            isLinked_ = portToShowAsExpanded.isLinked_;
            isLinking_ = portToShowAsExpanded.isLinking_;
            listSize_ = portToShowAsExpanded.listSize_;
            stringLength_ = portToShowAsExpanded.stringLength_;
            isExpanded_ = false;
            expandedPort_ = portToShowAsExpanded;
        }

        /**
         * A child row returns its parent's Port1, so its link state and patch source come from the
         * parent port.
         */
        private Port1 getPort1()  {
            if (null != expandedPort_) {
                return expandedPort_.port1_;
            }
            return port1_;
        }

        private void setPort1(Port1 port1)  {
            port1_ = port1;
        }

        private String getName()  {
            return portName_;
        }

        private DataType getDataType()  {
            return dataType_.getDataType();
        }

        private VTBase getValue() {
            return value_;
        }

        /**
         * A patched row shows the port's value plus its bracketed source address, like the value
         * renderer; if that fails, the stored value's text is kept. resizeValueColumn measures
         * these strings.
         */
        private String getDisplayValue() {
            String value = value_.toString();
            Port1 port1 = getPort1();
            if (null != port1 && port1.isPatched()) {
                // Get port address
                VTPortAddress portAddress = port1.getPatchSource();
                try {
                     if (portAddress == null) {
                        value = port1.getValue().toString();
                     }
                    else {
                        value = port1.getValue().toString() +
                        " [" + portAddress.getLocalizedPortAddress() + "]";
                    }
                }
                catch (Exception e) {
                }
            }
            return value;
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
            return expandedPort_ != null;
        }

        private void setValue(VTBase value) {
            value_ = value;
        }

        /**
         * The mutable type is changed first, then written to the tool, then notification 15 is
         * sent. Any exception is dropped, so the steps that already succeeded stay in effect.
         */
        private void setDataType(String typeName)  {
            try {
                dataType_.set(typeName);
                eipDataToolInstance_.setPortType(portName_, dataType_);
                setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
            }
            catch (Exception e) {
            }
        }

        /**
         * The cached flag is refreshed from the Port1 on every call; it is returned unrefreshed
         * only when there is no Port1.
         */
        private boolean isLinked() {
            Port1 port1 = getPort1();
            if (null != port1) {
                isLinked_ = port1.isPatched();
            }
            return isLinked_;
        }

        private void setLinking(boolean linking) {
            isLinking_ = linking;
        }

        private boolean isLinking() {
            return isLinking_;
        }

        /**
         * A type counts as a list when its name contains "List" after the first character. A name
         * such as "XList" gives index 1 and counts; a name that starts with "List" gives index 0
         * and does not.
         */
        private boolean isListDataType() {
            return getDataType().toString().indexOf("List") > 0;
        }
        
        private boolean isStringDataType() {
        	// Only the exact string type counts.
        	return getDataType() == DataType.kString;
        }

        private void setListSize(int val) {
            listSize_ = val;
        }
        
        private void setStringLength(int val) {
        	stringLength_ = val;
        }
    }


    /**
     * Row model over ports_. Parent rows come from the tool in createInputPorts, and the child
     * rows of an expanded list are inserted directly after their parent. Rows are looked up by
     * name and by position, and each rebuild replaces ports_ with a new list.
     */
    private class InputPortTableModel extends AbstractTableModel  {

        private InputPortTable table_;
        private ArrayList<InputPort> ports_;

        /**
        * Constructor.
        */
        InputPortTableModel()  {
            ports_ = new ArrayList<InputPort>();
        }

        /**
         * Returns the position of the first row with this name. It returns -1 for a null list, for
         * no match, or for an exception during the search, such as a null name.
         */
        int findByName(ArrayList<InputPort> ports, String name) {
            if (null == ports) {
                return -1;
            }
            try {
                Iterator<InputPort> iter = ports.iterator();
                int index = -1;
                while (iter.hasNext()) {
                    index++;
                    InputPort p = iter.next();
                    if (name.equals(p.getName())) {
                        return index;
                    }
                }
            }
            catch (Exception e) {
            }
            return -1;
        }

        /**
         * Returns false and changes nothing unless the port is an unexpanded list that is still in
         * ports_. Child rows go in from index+1 onward. With a list size of 3 and a value holding
         * 2 elements, rows [0] and [1] copy the elements and row [2] gets a default value; a null
         * list value gives only default rows.
         */
        boolean expandListPort(InputPort port) {
            boolean success = false;
            if (port.isListDataType() && !port.isExpanded_) {
                int index = findByName(ports_, port.getName());
                if (index >= 0) {
                    port.isExpanded_ = true;
                    int size = port.getListSize();
                    InputPort p;
                    DataType listType = port.getDataType();

                    // insert one row per list element after the list port
                    switch(listType.value()) { 
                        // Type value 4 is read as VTBooleanList, 12 as VTIntegerList and 24 as
                        // VTRealList.
                        case 4:
                            {
                                DataType type = DataType.kBoolean;
                                VTBooleanList vtVal = (VTBooleanList)port.getValue();
                                VTBoolean[] vals = (vtVal == null) ? new VTBoolean[0] : vtVal.getAsVTBooleanArray();
                                int i;
                                for (i = 0; i < size && i < vals.length; i++) {
                                    p = new InputPort(port, i, type, vals[i]);
                                    ports_.add(index+1+i, p);
                                }
                                for (; i < size; i++ ) {
                                    p = new InputPort(port, i, type, new VTBoolean());
                                    ports_.add(index+1+i, p);
                                }
                            }
                            break;
                        case 12:
                            {
                            DataType type = DataType.kInteger;
                            VTIntegerList vtVal = (VTIntegerList)port.getValue();
                            VTInteger[] vals = (vtVal == null) ? new VTInteger[0] : vtVal.getAsVTIntegerArray();
                            int i;
                            for (i = 0; i < size && i < vals.length; i++) {
                                p = new InputPort(port, i, type, vals[i]);
                                ports_.add(index+1+i, p);
                            }
                            for (; i < size; i++ ) {
                                p = new InputPort(port, i, type, new VTInteger());
                                ports_.add(index+1+i, p);
                            }
                        }
                        break;
                        case 24:
                            {
                                DataType type = DataType.kReal;
                                VTRealList vtVal = (VTRealList)port.getValue();
                                VTReal[] vals = (vtVal == null) ? new VTReal[0] : vtVal.getAsVTRealArray();
                                int i;
                                for (i = 0; i < size && i < vals.length; i++) {
                                    p = new InputPort(port, i, type, vals[i]);
                                    ports_.add(index+1+i, p);
                                }
                                for (; i < size; i++ ) {
                                    p = new InputPort(port, i, type, new VTReal());
                                    ports_.add(index+1+i, p);
                                }
                            }
                            break;
                    }
                    success = true;
                }
            }
            return success;
        }

        /**
         * Removes the getListSize() rows that follow the parent, each time at index+1 because the
         * list shifts up after every removal. This matches expandListPort as long as the list size
         * is unchanged since the expansion; list size edits rebuild the rows.
         */
        boolean contractListPort(InputPort port)  {
            boolean success = false;
            if (port.isListDataType() && port.isExpanded_) {
                int index = findByName(ports_, port.getName());
                if (index >= 0) {
                    port.isExpanded_ = false;
                    int size = port.getListSize();
                    for (int i = 0; i < size; i++)  {
                        ports_.remove(index + 1);
                    }
                    success = true;
                }
            }
            return success;
        }


        /**
         * A child row takes element listIndex_ of its parent's current list value, or a default
         * value when the list is now shorter. Parent rows are left unchanged.
         */
        void updateFromParentValues(InputPort port) {
    		if (port.isExpandedDisplayOfPreviousPort()) {
				InputPort parentPort = port.expandedPort_;
    			switch(parentPort.getDataType().value()) { 
    				case 4:
    					{
							VTBooleanList vtVal = (VTBooleanList)parentPort.getValue();
							VTBoolean[] vals = vtVal.getAsVTBooleanArray();
							if (port.listIndex_ < vals.length) {
	    						port.setValue(vals[port.listIndex_]);
							}
							else {
	    						port.setValue(new VTBoolean());
							}
						}
    					break;
    				case 12:
    					{
							VTIntegerList vtVal = (VTIntegerList)parentPort.getValue();
							VTInteger[] vals = vtVal.getAsVTIntegerArray();
							if (port.listIndex_ < vals.length) {
	    						port.setValue(vals[port.listIndex_]);
							}
							else {
	    						port.setValue(new VTInteger());
							}
						}
    					break;
    				case 24:
    					{
							VTRealList vtVal = (VTRealList)parentPort.getValue();
							VTReal[] vals = vtVal.getAsVTRealArray();
							if (port.listIndex_ < vals.length) {
	    						port.setValue(vals[port.listIndex_]);
							}
							else {
	    						port.setValue(new VTReal());
							}
						}
    					break;
				}
			}
        }
        /**
        * Read names, types and values of all input ports
        * and update the table
        */
        private void createInputPorts(boolean maintainExpanded)  {
            // With maintainExpanded true, the old rows are kept only to look up by name which
            // lists were expanded; the new rows are always built from scratch.
            ArrayList<InputPort> prevPorts = maintainExpanded ? ports_ : null;
            ports_ = new ArrayList<InputPort>();
            // Rows come only from an underlying tool that is an EtherNetIPDataTool. Otherwise, or
            // when getInputs reports an error, the table is left empty.
            Tool basetool = eipDataToolInstance_.getVdcommActualTool();
            EtherNetIPDataTool tool = null;
            if (basetool != null && basetool instanceof EtherNetIPDataTool) {
                tool = (EtherNetIPDataTool) basetool;
                ErrorTypeHolder eth = new ErrorTypeHolder();
                PortDescription[] portDescriptions = tool.getInputs(eth);
                if (eth.value == ErrorType.kOk) {
                    for (int i = 0; i < portDescriptions.length; i++) {
                        String portName = portDescriptions[i].getName();
                        // only run through existing port names
                        PropertyReference propRef = eipDataToolInstance_.getPropertyReferenceForPort(portName);
                        // A description becomes a row only when the tool has a property for that
                        // port name and the port's type can be set.
                        if (null != propRef) {
                            if (eipDataToolInstance_.isPortTypeSettable(portName)) {
                            	DataType portType = eipDataToolInstance_.getPortType(portName).getDataType();
                                Port1 port1 = (Port1)(propRef.getProperty());
                                VTBase value = null;
                                try {
                                    // A port whose value cannot be read gets a null value, and its
                                    // value cell paints empty.
                                    value = port1.getValue();
                                }
                                catch (NotGettableException e) {
                                }
                                InputPort newPort = new InputPort(portName, legalTypes_, portType, value, port1);
                                ports_.add(newPort);
                                // A list port takes its size from the tool, and it is expanded
                                // again if the row with the same name was expanded before the
                                // rebuild. A string port takes its length from the tool.
                                if (newPort.isListDataType()) {
                                    newPort.setListSize(eipDataToolInstance_.getListSize(portName));
                                    int index = findByName(prevPorts, portName);
                                    if (index >= 0) {
                                        InputPort prevInst = prevPorts.get(index);
                                        if (prevInst.isExpanded()) {
                                            expandListPort(newPort);
                                        }
                                    }
                                }
                                if (newPort.isStringDataType()) {
                                	int stringLenght = eipDataToolInstance_.getStringLength(portName);
                                	newPort.setStringLength(stringLenght);
                                }
                                
                            }
                        }
                    } 
                }  
            } 
            // Listeners are told the whole table changed once, after the new list is complete.
            fireTableDataChanged();
        }

        /**
         * Refreshes values without changing the rows. Child rows come after their parent in
         * ports_, so by the time a child row is reached its parent already holds the new value it
         * copies from. Parent rows also take the current Port1 for their name; rows with no
         * property keep their old values.
         */
        private void updateValues()  {
            Iterator<InputPort> iter = ports_.iterator();
            while (iter.hasNext()) {
                InputPort port = iter.next();
    			if (port.isExpandedDisplayOfPreviousPort()) {
					updateFromParentValues(port);
                    continue;
                }
                PropertyReference propRef = eipDataToolInstance_.getPropertyReferenceForPort(port.getName());
                if (null == propRef) {
                    continue;
                }
                Port1 port1 = (Port1)(propRef.getProperty());
                port.setPort1(port1);
                VTBase value = null;
                try {
                    value = port1.getValue();
                }
                catch (NotGettableException e) {
                }
                port.setValue(value);
            }
        }

        private void setTable(InputPortTable table) {
            table_ = table;
        }

        /**
         * Returns null for rows at or past the end, and renderers and editors treat null as an
         * empty cell.
         */
        private InputPort getPort(int row)  {
            if (ports_.size() > row) {
                return ports_.get(row);
            }
            return null;
        }

        /**
         * The type column returns the type's name, not the type object. Icon columns and any other
         * index return an empty string.
         */
        public Object getValueAt(int row, int col)  {
            switch (col) {
                case NAME_COL:
                    return ports_.get(row).getName();
                case TYPE_COL:
                    return ports_.get(row).dataType_.get();
                case LISTSIZE_COL:
                    return ports_.get(row).getListSize();
                case VALUE_COL:
                    return ports_.get(row).getValue();
                case STRINGLENGTH_COL:
                    return ports_.get(row).getStringLength();    
            }
            return ""; // return empty string if no apropriate column
        }

        /**
         * Type changes need an unlinked port, and delete-link needs a linked one. While the table
         * is linking, only the link icon and string length cells stay editable. A child row allows
         * only its value cell, and only when not linking.
         */
        public boolean isCellEditable(int row, int col)  {
            InputPort port = getPort(row);
            if (null == port) {
                return false;
            }
            switch (col) {
                case DELETE_PORT_ICON_COL :
                case NAME_COL :
                    return !table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
                case TYPE_COL:
                    return !port.isLinked() && !table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
                case DELETE_LINK_ICON_COL :
                    return port.isLinked() && !table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
                case LINK_ICON_COL :
                    return !port.isExpandedDisplayOfPreviousPort();
                case LISTSIZE_COL :
                case SHOWLIST_COL:
                    return port.isListDataType() && !table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
                case STRINGLENGTH_COL:
                	return port.isStringDataType();    
                case VALUE_COL:
                    return (!port.isLinked() || port.isExpandedDisplayOfPreviousPort()) && !table_.isLinking();
            }
            return false;
        }

        public int getRowCount()  {
            return ports_.size();
        }

        public int getColumnCount()  {
            return NUMBER_OF_COLUMNS;
        }

        /**
         * revalidate lets the table pick up the shorter row count; the caller then runs the tool
         * and rebuilds the rows.
         */
        private void removePort(int index)  {
            ports_.remove(index);
            table_.revalidate();
        }
    }

    /**
    * This is the editor that is seen when the cell is clicked.
    */
    private class ShowListEditor implements TableCellEditor {

        /**
         * Editor for the show-list column. List rows get the expand toggle and other rows a blank
         * button. One ButtonPanelEditor is created on first use and receives a new button panel
         * for each event.
         */
        private InputPortTable table_;
        private TableCellEditor editor_;
        private JToggleButton showButton_;
        private JButton blankButton_;
        private AbstractButton[] buttons_;

        /**
        * Constructor.
        */
        ShowListEditor(InputPortTable table) {
            showButton_ = new JToggleButton();

            // The model keeps the button armed while it is pressed, so releasing the mouse after
            // the pointer slides off the small button still fires the action.
            DefaultButtonModel model = new DefaultButtonModel() {
                public void setArmed(boolean b) {
                    boolean armed = b;
                    if(!armed && isPressed()) {
                        armed = true;
                    }
                    super.setArmed(armed);
                }
            };

            table_ = table;
            buttons_ = new AbstractButton[1];
            showButton_.setModel(model);
            Class c = getClass();
            // The icon is loaded as a resource relative to this class's package.
            ImageIcon icon = new ImageIcon(c.getResource("images/Expand.png"));
            showButton_.setIcon(icon);
            showButton_.setMargin(new Insets(0, 0, 0, 0));
            showButton_.setName(SHOW_LIST_BUTTON);
            showButton_.setBackground(TABLE_BACKGROUND_COLOR);
            showButton_.setToolTipText(Localizer.getString("Show_List"));
            
            blankButton_ = new JButton();
            blankButton_.setName(BLANK_BUTTON);
            blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
            blankButton_.setContentAreaFilled(false);        
            blankButton_.setOpaque(true);
            blankButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        /**
        * Gets the component for the cell.
        */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                     int row, int column) {
            // These methods forward to editor_, which selectEditor creates. JTable asks
            // isCellEditable before it requests the editor component, so editor_ exists by then.
            return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        /**
        * Gets the value in the cell.
        */
        public Object getCellEditorValue() {
            return editor_.getCellEditorValue();
        }

        /**
        * Validates the values in the cells and stops editing.
        */
        public boolean stopCellEditing() {
            return editor_.stopCellEditing();
        }

        /**
        * Cancels edits in the cell.
        */
        public void cancelCellEditing() {
            editor_.cancelCellEditing();
        }

        /**
        * Determine whether the cell can be edited.
        */
        public boolean isCellEditable(EventObject anEvent) {
            selectEditor(anEvent);
            if(anEvent instanceof MouseEvent) {
                if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
                    return true;
                } else {
                    return editor_.isCellEditable(anEvent);
                }
            }
            return editor_.isCellEditable(anEvent);
        }

        /**
        * Adds the cell editor listener to the cell.
        */
        public void addCellEditorListener(CellEditorListener l) {
            editor_.addCellEditorListener(l);
        }

        /**
        * Removes the cell editor listener from the cell.
        */
        public void removeCellEditorListener(CellEditorListener l) {
            editor_.removeCellEditorListener(l);
        }

        /**
        * Selects the cell editor.
        */
        public boolean shouldSelectCell(EventObject anEvent) {
            if (null == editor_) {
                selectEditor((MouseEvent)anEvent);
            }
            return editor_.shouldSelectCell(anEvent);
        }

        private void selectEditor(EventObject e) {
            int row;

            // determine the row
            if (e instanceof MouseEvent) {
                // mouse event
                row = table_.rowAtPoint(((MouseEvent)e).getPoint());
            } else {
                // keyboard event
                row = table_.getSelectionModel().getAnchorSelectionIndex();
            }

            // set up the buttons
            Vector<AbstractButton> buttons = new Vector<AbstractButton>();
            // The button depends on the row: list rows get the toggle and other rows the blank
            // button.
            if (((InputPortTableModel)(table_.getModel())).getPort(row).isListDataType()) {
                buttons.insertElementAt(showButton_, 0);
            } else {
                buttons.insertElementAt(blankButton_, 0);
            }
            // toArray fills the existing one-slot array when the single button fits, so buttons_
            // always holds exactly one button.
            buttons_ = buttons.toArray(buttons_);
    
            // create the panel with the buttons
            ButtonPanelRenderer valueButtonEdPanel =
                new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);

            // either make a new editor or adjust the buttons if using a shared editor
            if (editor_ == null) {
                // The first event creates the editor. Later events hand it a new panel through
                // replacePanel, so one editor instance serves every row.
                editor_ = new ButtonPanelEditor(new JCheckBox(), valueButtonEdPanel, table_);
            } else {
                    ((ButtonPanelEditor)editor_).replacePanel(valueButtonEdPanel);
            }
        }
    }

    /**
    * Cell renderer for the show list column
    */
    private class ShowListRenderer implements TableCellRenderer {

        private JToggleButton showButton_;
        private JButton blankButton_;
        private AbstractButton[] buttons_;

        ShowListRenderer() {
            showButton_ = new JToggleButton();
            Class c = getClass();
            ImageIcon icon = new ImageIcon(c.getResource("images/Expand.png"));
            showButton_.setIcon(icon);
            showButton_.setBackground(TABLE_BACKGROUND_COLOR);
            showButton_.setMargin(new Insets(0, 0, 0, 0));
            showButton_.setName(SHOW_LIST_BUTTON);
            buttons_ = new AbstractButton[] { showButton_ };
            
            blankButton_ = new JButton();
            blankButton_.setName(BLANK_BUTTON);
            blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
            blankButton_.setContentAreaFilled(false);        
            blankButton_.setOpaque(true);
            blankButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
        {
            Vector<AbstractButton> buttons = new Vector<AbstractButton>();
            InputPortTableModel model = (InputPortTableModel)(table.getModel());
            InputPort port = model.getPort(row);
            // List rows show the toggle, and ButtonPanelRenderer then sets its selected state from
            // the row's isExpanded.
            if (port.isListDataType()) {
                buttons.insertElementAt(showButton_, 0);
            } else {
                buttons.insertElementAt(blankButton_, 0);
            }
            buttons_ = buttons.toArray(buttons_);
            ButtonPanelRenderer panel =
                new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
            return panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    /**
    * This is the editor that is seen when the cell is clicked.
    */
    private class ValueRowEditor implements TableCellEditor {

        /**
         * Shared editor type for the name, list size, string length and value columns. Each event
         * chooses either the boolean combo box, used for the value column of a boolean port, or
         * the single text editor this instance owns.
         */
        private TableCellEditor editor_;
        private InputPortTable table_;
        /**
         * Row and column of the last event; the combo's listener writes to the port at currRow_.
         */
        private int currRow_;
        private int currCol_;
        private MyTableCellEditor textEd_;
        private JComboBox combo_;

        /**
         * Item 0 is "True" and item 1 is "False"; the listener and selectEditor both rely on this
         * order.
         */
        private JComboBox createValueComboBox() {
            Vector options = new Vector();
            options.add(Localizer.getString("True"));
            options.add(Localizer.getString("False"));
            JComboBox valueComboBox = new JComboBox(options);
            if (!ToolSetupSupport.useSystemFont()) {
                valueComboBox.setFont(PLAIN_FONT);
            }
            return valueComboBox;
        }

        /**
        * Constructor.
        */
        ValueRowEditor(InputPortTable table) {
            table_ = table;
            currRow_ = -1;
            combo_ = createValueComboBox();
            // Choosing item 0 stores true and item 1 stores false into the port's current value
            // object. That object is set back on the port and the tool runs.
            combo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    Object source = event.getSource();
                    if (source instanceof JComboBox) {
                        JComboBox comboBox = (JComboBox)(source);
                        InputPortTableModel model = (InputPortTableModel)(table_.getModel());
                        Port1 port1 = model.getPort(currRow_).getPort1();
                        try {
                            VTBoolean boolVal = (VTBoolean)(port1.getValue());
                            if (comboBox.getSelectedIndex() == 0) {
                                boolVal.set(true);
                            }
                            else {
                                boolVal.set(false);
                            }
                            port1.setValue(boolVal);
                            runAndUpdate();
                        } catch (Exception e) {
                            errorDisplayed_ = true;
                            setupPanel_.displayErrorMessage(e.getMessage());
                            errorDisplayed_ = false;
                        }
                    }
                }
            } );
        }

        /**
        * Gets the component for the cell.
        */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                     int row, int column) {
            return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        /**
        * Gets the value in the cell.
        */
        public Object getCellEditorValue() {
            if (null != editor_) {
                return editor_.getCellEditorValue();
            }
            return null;
        }

        /**
        * Validates the values in the cells and stops editing.
        */
        public boolean stopCellEditing() {
            if (null != editor_) {
                return editor_.stopCellEditing();
            }
            return true;
        }

        /**
        * Cancels edits in the cell.
        */
        public void cancelCellEditing() {
            if (null != editor_) {
                editor_.cancelCellEditing();
            }
        }

        /**
        * Determine whether the cell can be edited.
        */
        public boolean isCellEditable(EventObject anEvent) {
            // The editor is chosen again on every check. Mouse moves count as editable; in every
            // other case the chosen editor decides.
            selectEditor(anEvent);
            if(anEvent != null && anEvent instanceof MouseEvent) {
                if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
                    return true;
                }
            }
            return editor_.isCellEditable(anEvent);
        }

        /**
        * Adds the cell editor listener to the cell.
        */
        public void addCellEditorListener(CellEditorListener l) {
            if (null != editor_) {
                editor_.addCellEditorListener(l);
            }
        }

        /**
        * Removes the cell editor listener from the cell.
        */
        public void removeCellEditorListener(CellEditorListener l) {
            if (null != editor_) {
                editor_.removeCellEditorListener(l);
            }
        }

        /**
        * Selects the cell editor.
        */
        public boolean shouldSelectCell(EventObject anEvent) {
            if (null == editor_) {
                selectEditor(anEvent);
            }
            return editor_.shouldSelectCell(anEvent);
        }

        /**
         * Mouse events give the row and column under the pointer. Keyboard events use the
         * selection anchor and treat the column as the name column, so keyboard editing always
         * gets the text editor.
         */
        private void selectEditor(EventObject anEvent) {
            try {
            // determine row and col
            if (anEvent instanceof MouseEvent) {
                // mouse event
                currRow_ = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
                currCol_ = table_.columnAtPoint(((MouseEvent)anEvent).getPoint());
            } else {
                // keyboard event
                currRow_ = table_.getSelectionModel().getAnchorSelectionIndex();
                currCol_ = NAME_COL;
            }
                boolean useComboBox = false;
            // boolean values are edited with a combo box
            if (currCol_ == VALUE_COL) {
                InputPortTableModel model = (InputPortTableModel)(table_.getModel());
                Port1 port1 = model.getPort(currRow_).getPort1();
                // For a boolean value cell, the combo is set from the port's current value before
                // editing begins; a failure to read the value shows the message.
                if (port1.getType().getDataType() == DataType.kBoolean) {
                    editor_ = new ComboBoxEditor(combo_);
                    try {
                        VTBoolean boolVal = (VTBoolean)(port1.getValue());
                        if (boolVal.getAsBoolean()) {
                            combo_.setSelectedIndex(0) ;
                        }
                        else {
                            combo_.setSelectedIndex(1) ;
                        }
                    }
                    catch (Exception e) {
                        errorDisplayed_ = true;
                        setupPanel_.displayErrorMessage(e.getMessage());
                        errorDisplayed_ = false;
                    }

                    useComboBox = true;
                }
            }
            if (!useComboBox) {
                // The text editor is created on first use. On later events, any uncommitted text
                // from the previous cell is committed before the editor is reused for the new one.
                if (textEd_ == null) {
                    textEd_ = new MyTableCellEditor(table_);
                }
                else {
                    textEd_.processLastEdit();
                }
                editor_ = textEd_;
            }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Combo box used as a cell painter; the value renderer builds one with the True/False list for
     * boolean rows.
     */
    private class ComboBoxRenderer extends JComboBox implements TableCellRenderer {

        /**
        * Constructor.
        */
        ComboBoxRenderer(Vector options) {
            super(options);
            if (!ToolSetupSupport.useSystemFont()) {
                setFont(PLAIN_FONT);
            }
        }

        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
        {
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            // Selects the item whose text equals the value's text.
            getModel().setSelectedItem(value.toString());

            return this;
        }
    }

    /**
     * Starts editing on a single click; ValueRowEditor wraps its True/False combo in this for
     * boolean values.
     */
    private class ComboBoxEditor  extends DefaultCellEditor {

        /**
        * Constructor.
        */
        ComboBoxEditor(JComboBox combo) {
            super(combo);
            setClickCountToStart(1);
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                     int row, int column) {
            JComboBox editor = (JComboBox)
                super.getTableCellEditorComponent(table, value, isSelected, row, column);
            return editor;
        }
    }

    /**
     * Combo editor for the type column; it reports every event as editable, and TypeEditor decides
     * per row whether it is used at all.
     */
    private class TypeComboBoxEditor  extends DefaultCellEditor {

        /**
        * Constructor.
        */
        TypeComboBoxEditor(JComboBox combo) {
            super(combo);
            setClickCountToStart(1);
        }

        /**
        * Determines if the component can be edited.
        */
        public boolean isCellEditable(EventObject anEvent) {
            // Always true, because TypeEditor has already chosen this editor only for parent rows.
            return true;
        }

        /**
        * Gets the component used for editing.
        */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                     int row, int column) {
            JComboBox editor = (JComboBox)
                super.getTableCellEditorComponent(table, value, isSelected, row, column);
            if (isSelected) {
                editor.setBorder(BorderFactory.createCompoundBorder(
                                 BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
                                 BorderFactory.createEmptyBorder(0, 0, 0, 0)));
            }
            else {
                editor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            }
            return editor;
        }
    }

    /**
    * This is the editor that is seen when the cell is clicked.
    */
    private class DeleteButtonEditor implements TableCellEditor {

        /**
         * This class serves both delete columns. With deleteLink true it shows the delete-link
         * button only on linked rows and a blank button elsewhere; with it false it shows the
         * delete-port button on every row.
         */
        private InputPortTable table_;
        private TableCellEditor editor_;
        private JButton deleteButton_;
        private JButton blankButton_;
        private AbstractButton[] buttons_;
        private boolean deleteLink_;

        /**
        * Constructor.
        */
        DeleteButtonEditor(InputPortTable table, boolean deleteLink) {

            // Both variants use the same icon; the name set below decides which action
            // ButtonPanelEditor runs.
            deleteButton_ = new JButton();
            blankButton_ = new JButton();

            DefaultButtonModel model = new DefaultButtonModel() {
                public void setArmed(boolean b) {
                    boolean armed = b;
                    if(!armed && isPressed()) {
                        armed = true;
                    }
                    super.setArmed(armed);
                }
            };
            table_ = table;
            buttons_ = new AbstractButton[1];
            deleteLink_ = deleteLink;
            deleteButton_.setModel(model);
            Class c = getClass();
            ImageIcon removeIcon = new ImageIcon(c.getResource("images/RemovePort.png"));
            deleteButton_.setIcon(removeIcon);
            deleteButton_.setMargin(new Insets(0, 0, 0, 0));
            // The delete-link and delete-port variants differ only in name and tooltip.
            if (deleteLink_ == true) {
                deleteButton_.setName(REMOVE_LINK_BUTTON);
                deleteButton_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Link_TT"));
            } else {
                deleteButton_.setName(REMOVE_PORT_BUTTON);
                deleteButton_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Port_TT"));
            }
            deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
            blankButton_.setName(BLANK_BUTTON);
            blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
            blankButton_.setContentAreaFilled(false);
            blankButton_.setOpaque(true);
            blankButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                     int row, int column) {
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
            if(anEvent instanceof MouseEvent) {
                if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
                    return true;
                } else {
                    return editor_.isCellEditable(anEvent);
                }
            }
            return editor_.isCellEditable(anEvent);
        }

        public void addCellEditorListener(CellEditorListener l) {
            editor_.addCellEditorListener(l);
        }

        public void removeCellEditorListener(CellEditorListener l) {
            editor_.removeCellEditorListener(l);
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            if (null == editor_) {
                selectEditor((MouseEvent)anEvent);
            }
            return editor_.shouldSelectCell(anEvent);
        }

        /**
        * Called in isCellEditable and shouldSelectCell.
        * Creates or updates the editor based on
        * the table cell event.
        */
        private void selectEditor(EventObject e) {
            int row;

            // determine the row
            if (e instanceof MouseEvent) {
                // mouse event
                row = table_.rowAtPoint(((MouseEvent)e).getPoint());
            } else {
                // keyboard event
                row = table_.getSelectionModel().getAnchorSelectionIndex();
            }

            // set up the buttons vector
            Vector<AbstractButton> buttons = new Vector<AbstractButton>();

            // add the appropraite button to the array
            if (deleteLink_) {
                // isLinked reads the current patch state, so the button appears as soon as a port
                // is linked.
                if (((InputPortTableModel)(table_.getModel())).getPort(row).isLinked()) {
                    buttons.insertElementAt(deleteButton_, 0);
                }
                else {
                    buttons.insertElementAt(blankButton_, 0);
                }
            }
            else {
                buttons.insertElementAt(deleteButton_, 0);
            }
            buttons_ = buttons.toArray(buttons_);

            // create the panel with the buttons
            ButtonPanelRenderer valueButtonEdPanel =
                new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);

            // either make a new editor or adjust the buttons if using a shared editor
            if (editor_ == null) {
                editor_ = new ButtonPanelEditor(new JCheckBox(), valueButtonEdPanel, table_);
            } else {
                    ((ButtonPanelEditor)editor_).replacePanel(valueButtonEdPanel);
            }
        }
    }

    /**
    * Cell renderer for the delete buttons
    */
    private class DeleteButtonRenderer implements TableCellRenderer {

        private JButton deleteButton_;
        private JButton blankButton_;
        private AbstractButton[] buttons_;
        private boolean deleteLink_;
        private JComponent renderer_;

        /**
         * Paints the same buttons the matching DeleteButtonEditor shows, so a cell looks the same
         * before and during editing.
         */
        DeleteButtonRenderer(boolean deleteLink) {
            deleteButton_ = new JButton();
            deleteLink_ = deleteLink;
            Class c = getClass();
            ImageIcon removeIcon = new ImageIcon(c.getResource("images/RemovePort.png"));
            deleteButton_.setIcon(removeIcon);
            deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
            deleteButton_.setMargin(new Insets(0, 0, 0, 0));
            if (deleteLink_ == true) {
                deleteButton_.setName(REMOVE_LINK_BUTTON);
            } else {
                deleteButton_.setName(REMOVE_PORT_BUTTON);
            }
            blankButton_ = new JButton();
            blankButton_.setName(BLANK_BUTTON);
            blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
            blankButton_.setContentAreaFilled(false);        
            blankButton_.setOpaque(true);
            blankButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
            buttons_ = new AbstractButton[1];
        }


        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
        {
            InputPortTableModel model = (InputPortTableModel)(table.getModel());
            InputPort port = model.getPort(row);
            Vector<AbstractButton> buttons = new Vector<AbstractButton>();
            if (deleteLink_) {
                if (port.isLinked()) {
                    buttons.insertElementAt(deleteButton_, 0);
                }
                else {
                    buttons.insertElementAt(blankButton_, 0);
                }
            }
            else {
                buttons.insertElementAt(deleteButton_, 0);
            }
            buttons_ = buttons.toArray(buttons_);
            ButtonPanelRenderer panel =
                new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
            renderer_ = (JComponent)(panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column));
            return renderer_;
        }
    }

    /**
    * This is the editor that is seen when the cell is clicked.
    */
    private class AddLinkEditor implements TableCellEditor {

        private InputPortTable table_;
        private TableCellEditor editor_;
        private JToggleButton linkButton_;
        private AbstractButton[] buttons_;

        /**
        * Constructor.
        */
        AddLinkEditor(InputPortTable table) {

            // The link toggle appears on every row; ButtonPanelRenderer sets its selected state
            // from the row's linking flag.
            linkButton_ = new JToggleButton();

            DefaultButtonModel model = new DefaultButtonModel() {
                public void setArmed(boolean b) {
                    boolean armed = b;
                    if(!armed && isPressed()) {
                        armed = true;
                    }
                    super.setArmed(armed);
                }
            };
            table_ = table;
            buttons_ = new AbstractButton[1];
            linkButton_.setModel(model);
            Class c = getClass();
            ImageIcon removeIcon = new ImageIcon(c.getResource("images/Link.png"));
            linkButton_.setIcon(removeIcon);
            linkButton_.setMargin(new Insets(0, 0, 0, 0));
            linkButton_.setName(LINK_PORT_BUTTON);
            linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
            linkButton_.setToolTipText(Localizer.getString("Switch_Setup_Add_Link_TT"));
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                     int row, int column) {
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
            if(anEvent instanceof MouseEvent) {
                if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
                    return true;
                } else {
                    return editor_.isCellEditable(anEvent);
                }
            }
            return editor_.isCellEditable(anEvent);
        }

        public void addCellEditorListener(CellEditorListener l) {
            editor_.addCellEditorListener(l);
        }

        public void removeCellEditorListener(CellEditorListener l) {
            editor_.removeCellEditorListener(l);
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            if (null == editor_) {
                selectEditor((MouseEvent)anEvent);
            }
            return editor_.shouldSelectCell(anEvent);
        }

        /**
        * Called in isCellEditable and shouldSelectCell.
        * Creates or updates the editor based on
        * the table cell event.
        */
        private void selectEditor(EventObject e) {
            // set up the buttons
            Vector<AbstractButton> buttonsEd = new Vector<AbstractButton>();
            // The event is not used, because every row shows the same single link button.
            buttonsEd.insertElementAt(linkButton_, 0);
            buttons_ = buttonsEd.toArray(buttons_);

            // create the panel with the buttons
            ButtonPanelRenderer valueButtonEdPanel =
                new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);

            // either make a new editor or adjust the buttons if using a shared editor
            if (editor_ == null) {
                editor_ = new ButtonPanelEditor(new JCheckBox(), valueButtonEdPanel, table_);
            } else {
                    ((ButtonPanelEditor)editor_).replacePanel(valueButtonEdPanel);
            }
        }
    }

    /**
    * Cell renderer for the link button
    */
    private class AddLinkRenderer implements TableCellRenderer {

        private JToggleButton linkButton_;
        private AbstractButton[] buttons_;

        /**
         * Paints the link toggle for every row; the same button object is placed in a new panel on
         * each paint.
         */
        AddLinkRenderer() {
            linkButton_ = new JToggleButton();
            Class c = getClass();
            ImageIcon linkIcon = new ImageIcon(c.getResource("images/Link.png"));
            linkButton_.setIcon(linkIcon);
            linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
            linkButton_.setMargin(new Insets(0, 0, 0, 0));
            linkButton_.setName(LINK_PORT_BUTTON);
            buttons_ = new AbstractButton[] { linkButton_ };
        }

        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
        {
            ButtonPanelRenderer valueButtonPanel =
                new ButtonPanelRenderer(buttons_, BUTTON_WIDTH);
            return valueButtonPanel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        }
    }


    /**
    * This is the editor that is seen when the cell is clicked.
    */
    private class ButtonPanelEditor extends DefaultCellEditor implements ActionListener {

        /**
         * The JCheckBox only satisfies the DefaultCellEditor constructor. Clicks on the panel's
         * buttons come to actionPerformed, which chooses the action by button name.
         */
        private ButtonPanelRenderer panel_;
        private boolean[] isPushed_;
        private InputPortTable table_;
        /**
         * Row of the last editor component handed out; actionPerformed restores it if the
         * selection has been lost.
         */
        private int lastRowSelected_;

        /**
        * Constructor.
        */
        ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel, InputPortTable table) {
            super(checkBox);
            panel_ = panel;
            table_ = table;
            lastRowSelected_ = -1;
            setClickCountToStart(1);
            AbstractButton[] buttons = panel_.getButtons();
            // One pushed flag per button, all false until a click.
            isPushed_ = new boolean[buttons.length];
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].addActionListener(this);
                isPushed_[i] = false;
            }
        }

        /**
        * Swaps in a new button panel and moves the action listeners to its buttons.
        */
        private void replacePanel(ButtonPanelRenderer panel) {
            // The same button objects are reused in every new panel. Removing this editor's
            // listener before adding it again leaves exactly one listener per button, so one click
            // fires one action.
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

        public Component getTableCellEditorComponent(
            JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column)
        {
            // While linking, only linkingRow_ can open a button editor; child rows never get one.
            if (table_.isLinking_ && row != linkingRow_) {
                return null;
            }
            InputPort port = inputPortTableModel_.getPort(row);
            if (port.isExpandedDisplayOfPreviousPort()) {
            	return null;
            }
            lastRowSelected_ = row;
            AbstractButton[] buttons = panel_.getButtons();
            // Customize the table colors for when we are editing a cell.
            if (isSelected) {
                // Editing a cell selects its row, so actionPerformed finds that row as the
                // selected one. Blank buttons take the row's background, and with the 3D look and
                // feel the frame is drawn whether or not the row is selected.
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
                        BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
                        BorderFactory.createEmptyBorder(0, 0, 0, 0)));
                } else {
                    panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                }
                panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
            }
            else {
                for (int i = 0; i < buttons.length; i++) {
                    if (buttons[i].getName().equals(BLANK_BUTTON)) {
                        buttons[i].setBackground(TABLE_BACKGROUND_COLOR);
                        buttons[i].setContentAreaFilled(false);        
                        buttons[i].setOpaque(true);
                    }
                }
                if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                    panel_.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
                        BorderFactory.createEmptyBorder(0, 0, 0, 0)));
                } else {
                    panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                }
                panel_.setBackground(TABLE_BACKGROUND_COLOR);
            }
            return panel_;
        }

        /**
         * Clears every pushed flag and returns the panel's last button, which is its only button,
         * since each panel holds one.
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
         * The pushed flag is set for the button whose name matches the source.
         */
        public void actionPerformed(ActionEvent e) {
            String buttonName = ((AbstractButton)(e.getSource())).getName();
            AbstractButton[] buttons = panel_.getButtons();
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i].getName().equals(buttonName)) {
                    isPushed_[i] = true;
                }
            }
            // If the selection has been lost, it is put back on the last edited row before any
            // action reads it.
            if (table_.getSelectedRow() == -1) {
                // the row became lost some how, so reset it
                table_.getSelectionModel().setSelectionInterval(lastRowSelected_, lastRowSelected_);
            }
            // Deleting a port or a link is ignored while the table is linking.
            if (buttonName.equals(REMOVE_PORT_BUTTON)) {
                if (!table_.isLinking_) {
                    table_.removeInputPort();
                }
            } else if (buttonName.equals(REMOVE_LINK_BUTTON)) {
                if (!table_.isLinking_) {
                    table_.removeLink();
                }
            } else if (buttonName.equals(LINK_PORT_BUTTON)) {
                // First press on a row: the port is not linking, so linkingRow_, the port and the
                // table enter linking, and handleLink starts the link because isLinkingPort_ is
                // still false. A second press on that row finds the port linking, clears both
                // flags, and handleLink finishes the link because isLinkingPort_ is true.
                int selectedRow = table_.getSelectedRow();
                InputPort port = ((InputPortTableModel)(table_.getModel())).getPort(selectedRow);
                if (port.isLinking() && isPushed_[0] == true) {
                    // They want to turn off linking for this row
                    port.setLinking(false);
                    table_.setLinking(false);
                }
                else {
                    // they want to start linking for a new port
                    // turn on linking mode in the table
                    linkingRow_ = selectedRow;
                    port.setLinking(true);
                    table_.setLinking(true);
                }
                handleLink();
            } else if (buttonName.equals(SHOW_LIST_BUTTON)) {
            	// An expanded row is collapsed, otherwise it is expanded. The whole table is
            	// reported changed because the rows below shift.
            	InputPortTableModel model = (InputPortTableModel)(table_.getModel());
                int selectedRow = table_.getSelectedRow();
                InputPort port = model.getPort(selectedRow);
                if (port.isExpanded() == true && isPushed_[0] == true) {
                    // They want to turn off expanding list for this row
                	model.contractListPort(port);
                }
                else {
                    // they want to expand the list for this row
                	model.expandListPort(port);
                }
                model.fireTableDataChanged();
            }
            // Ending the edit returns the cell to its renderer, so the toggle state painted next
            // comes from the row.
            fireEditingStopped();
        }
    }

    /**
    * Cell renderer for a panel of buttons
    */
    private class ButtonPanelRenderer extends JPanel implements TableCellRenderer {

        private AbstractButton[] buttons_;

        /**
        * Constructor.
        */
        ButtonPanelRenderer(AbstractButton[] buttons, int width) {
            // The layout runs right to left. The first button goes at slot width / BUTTON_WIDTH -
            // 1; with a width of 17 that is slot 0, at x = 0, and each further button moves one
            // slot to the left.
            setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            int height = tableRowHeight_;
            XYLayout layout = new XYLayout(width , height);
            setLayout(layout);
            setSize(width, height);
            // Only the array is new; the buttons inside it are the same objects the calling
            // renderer or editor holds.
            buttons_ = new AbstractButton[buttons.length];
            int buttonPlace = width / BUTTON_WIDTH - 1;
            for (int i = 0; i < buttons.length; i++) {
                    buttons_[i] = buttons[i];
                    buttons_[i].setFocusPainted(false);
                    add(buttons_[i], new XYConstraints(buttonPlace * BUTTON_WIDTH, 0, BUTTON_WIDTH, height));
                    setToolTipText(buttons_[i].getToolTipText());
                    buttonPlace--;
            }
            setBackground(TABLE_BACKGROUND_COLOR);
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
        {
            // A child row paints as an empty label in row colors; removeAll takes the buttons off
            // this panel.
            InputPort port = inputPortTableModel_.getPort(row);
            if (port.isExpandedDisplayOfPreviousPort()) {
                removeAll();
                JLabel label = new JLabel();
                label.setOpaque(true);
                label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
                return label;
            }
            // The buttons are added again with the current row height on every paint, in case
            // removeAll took them off for a child row.
            int buttonPlace = 0;
            for (int i = 0; i < buttons_.length; i++) {
                    buttons_[i].setFocusPainted(false);
                    add(buttons_[i], new XYConstraints(buttonPlace * BUTTON_WIDTH, 0, BUTTON_WIDTH, tableRowHeight_));
                    setToolTipText(buttons_[i].getToolTipText());
                    buttonPlace--;
            }
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            // Customize the table colors for when we are rendering a cell.
            if (isSelected) {
                // On a selected row, blank buttons take the selection background and a frame, and
                // the link and show-list toggles show the row's linking and expanded states.
                for (int i = 0; i < buttons_.length; i++) {
                    if (buttons_[i].getName().equals(BLANK_BUTTON)) {
                        buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        buttons_[i].setContentAreaFilled(false);        
                        buttons_[i].setOpaque(true);
                        setBorder(BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1), 
                            BorderFactory.createEmptyBorder(0, 0, 0, 0)));
                    }
                    else if (buttons_[i].getName().equals(LINK_PORT_BUTTON)) {
                        buttons_[i].setSelected(port.isLinking());
                        buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
                    }
                    else if (buttons_[i].getName().equals(SHOW_LIST_BUTTON)) {
                        buttons_[i].setSelected(port.isExpanded());
                        buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
                    }
                }
            }
            else {
                for (int i = 0; i < buttons_.length; i++) {
                    if (buttons_[i].getName().equals(BLANK_BUTTON)) {
                        buttons_[i].setBackground(TABLE_BACKGROUND_COLOR);
                        buttons_[i].setContentAreaFilled(false);        
                        buttons_[i].setOpaque(true);
                        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    }
                    else if (buttons_[i].getName().equals(LINK_PORT_BUTTON)) {
                        buttons_[i].setSelected(port.isLinking());
                    }
                    else if (buttons_[i].getName().equals(SHOW_LIST_BUTTON)) {
                        buttons_[i].setSelected(port.isExpanded());
                    }
                }
                setBackground(TABLE_BACKGROUND_COLOR);
            }
            // The final border depends only on the look and feel and replaces the borders set
            // above.
            if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1), 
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
     * JTable with two-line grouped headers, one renderer and editor per column, and a linking flag
     * that freezes the selection while a patch source is being chosen.
     */
    private class InputPortTable extends JTable  {

        private DeleteButtonEditor deleteLinkButtonEditor_;		     		// Delete link editor
        private DeleteButtonRenderer deleteLinkButtonRenderer_;  		    // Delete link renderer
        private DeleteButtonEditor deletePortButtonEditor_;	    		 	// Delete port editor
        private DeleteButtonRenderer deletePortButtonRenderer_;  			// Delete port renderer
        private AddLinkEditor addLinkButtonEditor_;	    		 			// Add link editor
        private AddLinkRenderer addLinkButtonRenderer_;  					// Add link renderer
        private ShowListEditor showListEditor_;                             // Show list editor
        private ShowListRenderer showListRenderer_;                         // Show list renderer
        private TypeEditor typeEditor_;                                     // Type comboBox editor
        private TypeRenderer typeRenderer_;                                 // Type comboBox render
        /**
         * Read by the model's isCellEditable, by the text editor and by the button editors to
         * block edits during linking.
         */
        private boolean isLinking_; 										// true if the table is currently in linking mode
        /**
         * finishUp commits the pending text of each ValueRowEditor's text editor through these
         * fields.
         */
        private ValueRowEditor nameEditor_;
        private ValueRowEditor listSizeEditor_;
        private ValueRowEditor valueEditor_;

        /**
        * Constructor.
        */
        InputPortTable(TableModel model, DynamicInputsPanel setupPanel) {
            super(model);
            getTableHeader().setReorderingAllowed(false);
            if (!ToolSetupSupport.useSystemFont()) {
                getTableHeader().setFont(PLAIN_FONT);
            }
            // Single-row selection with no cell selection. Auto resize is off, so columns keep
            // their preferred widths and the scroll pane scrolls sideways.
            setCellSelectionEnabled(false);
            setRowSelectionAllowed(true);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            setRowHeight(tableRowHeight_);
            // Used to determine colmn group titles widths based on these widths.
            FontMetrics fm = getFontMetrics(getFont());
            // Headers are small HTML strings. A one-line label gets a leading line break so it
            // sits on the second line beside two-line labels such as list size.
            StringBuilder sb = new StringBuilder("<html>");

            // Name column
            sb = new StringBuilder("<html><br>");
            sb.append(Localizer.getString("Name_Column_Label"));
            // A minimum only grows. If the label measures 90 pixels against a minimum of 65, the
            // name column starts at 90.
            if (nameColMinWidth_ < fm.stringWidth(Localizer.getString("Name_Column_Label"))) {
                 nameColMinWidth_ = fm.stringWidth(Localizer.getString("Name_Column_Label"));
            }
            ColumnGroup nameGroup = new ColumnGroup(sb.toString());
            nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

            // Type column
            sb = new StringBuilder("<html><br>");
            sb.append(Localizer.getString("Type_Column_Label"));
            if (typeColMinWidth_ < fm.stringWidth(Localizer.getString("Type_Column_Label"))) {
                 typeColMinWidth_ = fm.stringWidth(Localizer.getString("Type_Column_Label"));
            }
            ColumnGroup typeGroup = new ColumnGroup(sb.toString());

            // Link column
            sb = new StringBuilder("<html><br>");
            sb.append(Localizer.getString("Link"));
            if (linkColMinWidth_ < fm.stringWidth(Localizer.getString("Link"))) {
                 linkColMinWidth_ = fm.stringWidth(Localizer.getString("Link"));
            }
            ColumnGroup linkGroup = new ColumnGroup(sb.toString());

            // List size column
            sb = new StringBuilder("<html>");
            sb.append(Localizer.getString("List"));
            sb.append("<br>");
            sb.append(Localizer.getString("Size_Column_Label"));
            if (listSizeColMinWidth_ < fm.stringWidth(Localizer.getString("List"))) {
               listSizeColMinWidth_ = fm.stringWidth(Localizer.getString("List"));
            }
            if (listSizeColMinWidth_ < fm.stringWidth(Localizer.getString("Size_Column_Label"))) {
               listSizeColMinWidth_ = fm.stringWidth(Localizer.getString("Size_Column_Label"));
            }
            ColumnGroup listsizeGroup = new ColumnGroup(sb.toString());
	
			// String Length column
	        sb = new StringBuilder("<html>");
	        sb.append(Localizer.getString("String"));
	        sb.append("<br>");
	        sb.append(Localizer.getString("Length"));
	        if (stringLengthMinWidth_ < fm.stringWidth(Localizer.getString("String"))) {
	           stringLengthMinWidth_ = fm.stringWidth(Localizer.getString("String"));
	           }
	        if (stringLengthMinWidth_ < fm.stringWidth(Localizer.getString("Length"))) {
	           stringLengthMinWidth_ = fm.stringWidth(Localizer.getString("Length"));
	           }
	        ColumnGroup stringLengthGroup = new ColumnGroup(sb.toString());
	            

            // Value column
            sb = new StringBuilder("<html><br>");
            sb.append(Localizer.getString("Value_Column_Label"));
            ColumnGroup valueGroup = new ColumnGroup(sb.toString());
            if (valueMinWidth_ < fm.stringWidth(Localizer.getString("Value_Column_Label"))) {
                 valueMinWidth_ = fm.stringWidth(Localizer.getString("Value_Column_Label"));
            }
            valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

            // Add action listener to the header so we can size any columns we need to size
            GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
            // The header fires an action with the column index as its ID and no command. The name
            // and delete-port columns size the name column, and the type and value columns size
            // themselves; other columns keep fixed widths.
            header.addActionEventListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (e.getActionCommand()  == null) {
                        switch (e.getID()) {
                            case DELETE_PORT_ICON_COL:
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
                }
            });

            // Construct the delete link editor
            deleteLinkButtonEditor_ = new DeleteButtonEditor(this, true);

            // Construct the delete link renderer
            deleteLinkButtonRenderer_ = new DeleteButtonRenderer(true);

            // Construct the DeleteButtonEditor
            deletePortButtonEditor_ = new DeleteButtonEditor(this, false);

            // Construct the DeleteButtonRenderer
            deletePortButtonRenderer_ = new DeleteButtonRenderer(false);

            // Construct the addLinkButtonEditor_
            addLinkButtonEditor_ = new AddLinkEditor(this);

            // Construct the addLinkButtonRenderer_
            addLinkButtonRenderer_ = new AddLinkRenderer();
            
            // Construct the showListEditor_
            showListEditor_ = new ShowListEditor(this);
            
            // Construct the showListRenderer_
            showListRenderer_ = new ShowListRenderer();
            
            typeEditor_ = new TypeEditor(this);
            typeRenderer_ = new TypeRenderer();
            

            // Set up column 0 to display the delete port icons
            TableColumnModel tcm = getColumnModel();
            // Each column is given its renderer, editor, preferred width and group header renderer
            // below.
            TableColumn column = tcm.getColumn(DELETE_PORT_ICON_COL);
            // Specify the rendered for this cell
            column.setCellRenderer(deletePortButtonRenderer_);      
            // Specify the editor for this cell
            column.setCellEditor(deletePortButtonEditor_);          
            // Specify the column width
            column.setPreferredWidth(BUTTON_WIDTH);                
            column.setHeaderRenderer(nameGroup.getHeaderRenderer());
            column.setResizable(false);
            // A null header value leaves only the group renderer to paint the header.
            column.setHeaderValue(null);

            // Set up column 1 to display the input port names
            column = tcm.getColumn(NAME_COL);
            // Specify the rendered for this cell
            column.setCellRenderer(new MyTableCellRenderer());  // The custom renderer
            // Specify the editor for this cell
            nameEditor_ = new ValueRowEditor(this);
            column.setCellEditor(nameEditor_);                   // The custom editor
            // Specify the column header
            column.setPreferredWidth(nameColMinWidth_);                // Width in pixels
            column.setHeaderRenderer(nameGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // Set up column 2 to display the input port data types
            column = tcm.getColumn(TYPE_COL);
            // Specify the rendered for this cell
            column.setCellRenderer(typeRenderer_);  // The custom renderer
            // Specify the editor for this cell
            column.setCellEditor(typeEditor_);                   // The custom editor
            // Specify the column header
            column.setPreferredWidth(typeColMinWidth_);                // Width in pixels
            column.setHeaderRenderer(typeGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // Set up column 3 to display the remove link button
            column = tcm.getColumn(DELETE_LINK_ICON_COL);
            // Specify the renderer for this cell
            column.setCellRenderer(deleteLinkButtonRenderer_);      // Button renderer
            // Specify the editor for this cell
            column.setCellEditor(deleteLinkButtonEditor_);          // Button editor
            // Specify the column header
            column.setPreferredWidth(BUTTON_WIDTH);                 // Width in pixels
            column.setHeaderRenderer(linkGroup.getHeaderRenderer());
            column.setHeaderValue(null);
            column.setResizable(false);

            // Set up column 4 to display the link this EtherNetIP input button
            column = tcm.getColumn(LINK_ICON_COL);
            // Specify the renderer for this cell
            column.setCellRenderer(addLinkButtonRenderer_);
            // Specify the editor for this cell
            column.setCellEditor(addLinkButtonEditor_);
            // Specify the column header
            column.setPreferredWidth(BUTTON_WIDTH);                 // Width in pixels
            column.setHeaderRenderer(linkGroup.getHeaderRenderer());
            column.setHeaderValue(null);
            column.setResizable(false);


            // Set up column 5 to display the list size of this EtherNetIP input
            column = tcm.getColumn(LISTSIZE_COL);
            // Specify the rendered for this cell
            column.setCellRenderer(new MyTableCellRenderer());  // The custom renderer
            // Specify the editor for this cell
            listSizeEditor_ = new ValueRowEditor(this);
            column.setCellEditor(listSizeEditor_);                   // The custom editor
            // Specify the column header
            column.setPreferredWidth(listSizeColMinWidth_);            // Width in pixels
            column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
            column.setResizable(false);
            column.setHeaderValue(null);

            // Set up column 6 to display the show list of this EtherNetIP input
            column = tcm.getColumn(SHOWLIST_COL);
            // Specify the rendered for this cell
            column.setCellRenderer(showListRenderer_);  // The custom renderer
            // Specify the editor for this cell
            column.setCellEditor(showListEditor_);                   // The custom editor
            // Specify the column header
            column.setPreferredWidth(BUTTON_WIDTH);            // Width in pixels
            column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
            column.setHeaderValue(null);
            column.setResizable(false);
            
			// Set up column 7 to display the string length of this EtherNetIP input
			column = tcm.getColumn(STRINGLENGTH_COL);
			// Specify the rendered for this cell
			column.setCellRenderer(new MyTableCellRenderer());  // The custom renderer
			// Specify the editor for this cell
			listSizeEditor_ = new ValueRowEditor(this);
			column.setCellEditor(listSizeEditor_);                   // The custom editor
			// Specify the column header	
			column.setPreferredWidth(stringLengthMinWidth_);            // Width in pixels
			column.setHeaderRenderer(nameGroup.getHeaderRenderer());
			column.setResizable(false);
			column.setHeaderValue(null);           

            // Set up column 8 to display the value of this EtherNetIP input
            column = tcm.getColumn(VALUE_COL);
            // Specify the rendered for this cell
            column.setCellRenderer(new MyTableCellRenderer());
            // Specify the editor for this cell
            valueEditor_ = new ValueRowEditor(this);
            column.setCellEditor(valueEditor_);                   // The custom editor
            // Specify the column header
            column.setPreferredWidth(valueMinWidth_);        // Width in pixels
            column.setHeaderRenderer(valueGroup.getHeaderRenderer());
            column.setHeaderValue(null);

           // Specify the column header group tied
            // to the specified column
            nameGroup.add(tcm.getColumn(DELETE_PORT_ICON_COL));
            nameGroup.add(tcm.getColumn(NAME_COL));
            typeGroup.add(tcm.getColumn(TYPE_COL));
            linkGroup.add(tcm.getColumn(DELETE_LINK_ICON_COL));
            linkGroup.add(tcm.getColumn(LINK_ICON_COL));
            listsizeGroup.add(tcm.getColumn(LISTSIZE_COL));
            stringLengthGroup.add(tcm.getColumn(STRINGLENGTH_COL));
            listsizeGroup.add(tcm.getColumn(SHOWLIST_COL));
            valueGroup.add(tcm.getColumn(VALUE_COL));

            header.addColumnGroup(nameGroup);
            header.addColumnGroup(typeGroup);
            header.addColumnGroup(linkGroup);
            header.addColumnGroup(listsizeGroup);
            header.addColumnGroup(stringLengthGroup);
            header.addColumnGroup(valueGroup);
            header.revalidate();
        }

        /**
         * Commits the pending text of each text editor. A text editor exists only once its column
         * has been edited, so any failure here is ignored. Row 0 is then selected and cell (0, 0)
         * put into editing, which takes focus from any open text editor.
         */
        private void finishUp() {
            try {
                valueEditor_.textEd_.processLastEdit();
            }
            catch (Exception e) {
                
            }
            try {
                listSizeEditor_.textEd_.processLastEdit();
            }
            catch (Exception e) {
                
            }
            try {
                nameEditor_.textEd_.processLastEdit();
            }
            catch (Exception e) {
                
            }
            changeSelection(0, 0, false, false);
            requestFocusInWindow();
            editCellAt(0, 0);
        }

        /**
        * Prevents user from changing the row selections during linking.
        */
        public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {

            // While linking, every selection change is ignored, so the selected row stays the row
            // being linked, which finishLinkingPort relies on.
            if (!isLinking_) {
                super.changeSelection(rowIndex, columnIndex, toggle, extend);
            }
        }

        /**
        * Sizes the name column to fit the port names.
        */
        private void resizeNameColumn() {
            // Starts from the header label width plus 10, and each name adds 15. A 40-pixel label
            // gives 50; a 60-pixel name gives 75, and the widest result wins.
            int count = getRowCount();
            if (count < 1) {
                return;
            }
            FontMetrics fm = getFontMetrics(getFont());
            int maxColWidth = fm.stringWidth(Localizer.getString("Name_Column_Label")) + 10;
            for (int i = 0; i < count; i++) {
                InputPort port = ((InputPortTableModel)(getModel())).getPort(i);
                String value = port.getName();
                if (value != null) {
                    int valueWidth = 15 + fm.stringWidth(value);
                    if (valueWidth > maxColWidth) {
                        maxColWidth = valueWidth;
                    }
                }
            }

            TableColumn nameColumn = getColumnModel().getColumn(NAME_COL);
            nameColumn.setPreferredWidth(maxColWidth);
            repaint();
        }

        /**
        * Sizes the type column to fit the type names.
        */
        private void resizeTypeColumn() {
            // Starts from the label width plus 10, and each localized type name adds 25; for
            // example a 70-pixel name gives 95.
            int count = getRowCount();
            if ((count < 1)) {
                return;
            }
            FontMetrics fm = getFontMetrics(getFont());
            int maxColWidth = fm.stringWidth(Localizer.getString("Type_Column_Label")) + 10;
            for (int i = 0; i < count; i++) {
                InputPort port = ((InputPortTableModel)(getModel())).getPort(i);
                String value = VDIValueType.getTypeFor(port.getDataType()).getLocalizedName();
                if (value != null) {
                    int valueWidth = 25 + fm.stringWidth(value);
                    if (valueWidth > maxColWidth) {
                        maxColWidth = valueWidth;
                    }
                }
            }

            TableColumn nameColumn = getColumnModel().getColumn(TYPE_COL);
            nameColumn.setPreferredWidth(maxColWidth);
            repaint();
        }

        /**
        * Sizes the value column based on custom code
        */
        private void resizeValueColumn() {
            // Starts from the label width plus 10, measures each row's display value, and adds a
            // final 10. For example, a 100-pixel value gives a column width of 110.
            int count = getRowCount();
            if (count < 1) {
                return;
            }
            FontMetrics fm = getFontMetrics(getFont());
            int maxColWidth = fm.stringWidth(Localizer.getString("Value_Column_Label")) + 10;
            for (int i = 0; i < count; i++) {
                InputPort port = ((InputPortTableModel)(getModel())).getPort(i);
                String value = port.getDisplayValue();
                if (value != null) {
                    int valueWidth = fm.stringWidth(value);
                    // Ports whose type value is 3 and that are not linked get 35 extra pixels.
                    if (port.getDataType().value() == 3 && port.isLinked() == false) {
                        valueWidth = valueWidth + 35;   // make room for the combo box arrow
                    }
                    if (valueWidth > maxColWidth) {
                        maxColWidth = valueWidth;
                    }

                }
            }

            TableColumn valueColumn = getColumnModel().getColumn(VALUE_COL);
            valueColumn.setPreferredWidth(maxColWidth + 10);
            repaint();
        }

        /**
        * Returns an instance of GroupableTableHeader.
        */
        protected JTableHeader createDefaultTableHeader() {
            // The constructor casts getTableHeader() to GroupableTableHeader, so this override
            // must return one.
            return new GroupableTableHeader(columnModel);
        }


        /**
        * Removes the selected input port.
        */
        private void removeInputPort() {
            // get the selected row
            int selRow = getSelectedRow();		
            // With no row selected nothing is removed.
            if (selRow < 0) {
                return;
            }
            InputPort prevPort = inputPortTableModel_.getPort(selRow);
            Port1 port1 = prevPort.getPort1();			
            // delete the port
            try {
                // The port is demoted, its row removed and the rows rebuilt, then the selection is
                // kept in range. With 3 rows, removing row 2 leaves 2 and selects row 1; removing
                // the only row clears the selection.
                port1.demote();
                inputPortTableModel_.removePort(selRow);

                runAndUpdate(true);

                int count = inputPortTableModel_.getRowCount();
                if (selRow >= count) {
                    selRow = count - 1;
                }
                if (selRow >= 0) {
                    getSelectionModel().setSelectionInterval(selRow, selRow);
                }
                else {
                    getSelectionModel().clearSelection();
                }

            } catch (Exception e) {
                // Any failure shows one fixed localized message instead of the exception text.
                errorDisplayed_ = true;
                setupPanel_.displayErrorMessage(Localizer.getString("Send_Msg_Setup_Delete_Input_Error"));
                errorDisplayed_ = false;
            }
        }

        /**
        * Adds a new input port and selects it.
        */
        private void addInputPort() {
            try {
                // maxRow is the row count before adding, so if the new port's row comes last it
                // has this index; with 4 rows, the new row is row 4.
                int maxRow = inputPortTableModel_.getRowCount();
                // check if a cell is in edit mode
                int selRow = getSelectedRow();
                int selCol = getSelectedColumn();
                // An edit in progress is cancelled before adding, so the rebuild does not take in
                // a half-typed value.
                if (selRow >= 0 && selCol >= 0)  {
                    TableCellEditor ed = getCellEditor(selRow, selCol);
                    if (null != ed) {
                        ed.cancelCellEditing();
                    }
                }
                // Add the port
                eipDataToolInstance_.addNewInPort();
                setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
                runAndUpdate(true);
                // select the new item
                getSelectionModel().setSelectionInterval(maxRow, maxRow);
                // ensure the new item is visible
                inputPortTable_.scrollRectToVisible(
                    inputPortTable_.getCellRect(maxRow, 0, true));

            } catch (Exception e) {
                errorDisplayed_ = true;
                setupPanel_.displayErrorMessage(Localizer.getString("Send_Msg_Setup_Add_Input_Error"));
                errorDisplayed_ = false;
            }
        }

        private void initializeSelection() {
            // The delete-port cell of row 0 is put into editing. Row 0 is then selected if any
            // rows exist; otherwise the selection is cleared.
            editCellAt(0,0);
            if (inputPortTableModel_.getRowCount() > 0) {
                getSelectionModel().setSelectionInterval(0, 0);
            }
            else {
                getSelectionModel().clearSelection();
            }
        }

        /**
        * Removes the link of the selected input.
        */
        private void removeLink() {
            // set up variables
            int currRow = getSelectedRow();
            // The selected row's port loses its patch source, the runnable and ports are
            // refreshed, and notification 2 carries the property name and type. The table repaints
            // whether or not this succeeded.
            InputPort inputport = ((InputPortTableModel)(getModel())).getPort(currRow);
            try {
                // Remove patch source for input
                String propName = inputport.portName_;
                Port1 port1 = inputport.getPort1();
                // Setting the patch source to null is what unlinks the port; isLinked then reports
                // false, and the delete-link button gives way to a blank one.
                port1.setPatchSource(null);
                toolInstance_.refreshRunnableAndPorts();
                // Notify framework that we removed patch
                setupNotifier_.fireNotification(2, toolInstance_, propName, inputport.getDataType());
            }
            catch (Exception ex) {
                errorDisplayed_ = true;
                setupPanel_.displayErrorMessage(ex.getMessage());
                errorDisplayed_ = false;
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
    * Inner class for the display card
    */
    private class DisplayPanel extends BaseDisplayPane
    implements iToolSetupCard {

        /**
        * Constructor.
        */
        DisplayPanel(BaseSetupPanel setupPanel) {
            // Starts from the shared tool instance. The output is built and passed through
            // getToolOutput, and the negative border insets tighten the card's margins.
            super(setupPanel);
            toolInstance_ = eipDataToolInstance_;
            setToolOutput(EtherNetIPDataSetup.getToolOutput(ToolSetupSupport.createToolOutput(107)));
            setBorder(new EmptyBorder(-9, -2, 0, 7));
        }

        /**
        * Let the Panel know that it has been entered.
        */
        public void enterPanel() {

            // Need to refresh tool settings when panel is entered.
            if(!displaySetupInitialized_) {
                // Refreshed only on the first enterPanel after the setup panel is entered, since
                // the setup panel clears this flag on every entry.
                updateTable(eipDataToolInstance_);
                displaySetupInitialized_ = true;
            }
        }

        /**
        * Let the Panel know that it has been exited.
        */
        public void exitPanel() {

        }

        /**
        * Let the Panel know that it has been entered.
        */
        public void enterCardPanel() {
                // Every time the card comes to the front, the table and the port values are both
                // refreshed.
                updateTable(toolInstance_);
                updatePortValues();
        }

        /**
        * Let the Panel know that it has been exited.
        */
        public void exitCardPanel() {

        }

        /**
        * Called when the image changes.
        */
        public void imageChanged(int toolExecutionState) {
            updatePortValues();
            updateTable(toolInstance_);
        }

        /**
        * Sets the tool instance.
        */
        public void setToolInstance(Runnable1 toolInstance) {
            // Only this card's copy is replaced; the shared eipDataToolInstance_ is left as it is.
            toolInstance_ = toolInstance;
        }
    }
    }


    /**
    * Inner class that contains information
    * about the general input panel display
    */
    class GeneralPanel extends BaseGeneralPane
    implements iToolSetupCard {

        /**
        * Constructor.
        */
        GeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, BaseImagePanel imagePanel) {
            // Passes false and the shared image panel on to BaseGeneralPane; everything else comes
            // from the base class.
            super(toolInstance, setupNotifier, false, imagePanel);
        }
    }
}
