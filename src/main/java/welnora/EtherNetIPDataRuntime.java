/*
 * Builds the runtime display for an EtherNet/IP data tool: a read-only table listing the tool's
 * input ports with name, type, link state, list size, string length and latest value, plus a row
 * showing the tool's instance number. The outer class holds the build-time tool instance and its
 * legal data types. The inner panel builds the table model, the table and its renderers and
 * editors. Rows come from the tool's input descriptions through createInputPorts, and values
 * arrive as a Hashtable keyed by port name through checkDataUpdates and imageChanged, which call
 * updateValues and then repaint. A list port can be expanded into one child row per element with
 * the show-list button, which ButtonPanelEditor routes to the model's expandListPort and
 * contractListPort.
 */
package welnora;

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
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;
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
import vdcomm.WTBoolean;
import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTIntegerList;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTString;

import vdi.EthernetIPDataTool;
import vdi.Port1;
import vdi.Runnable1;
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

import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime GUI panel for the EtherNetIP Data Tool.
 *
 */

public class EtherNetIPDataRuntime extends BaseToolRuntime {

    /**
     * Build-time tool shared by this class and the inner panel; createInputPorts,
     * readFixedToolInputs and the port name lookups all read it, so it must be non-null before the
     * panel's setToolInstance runs.
     */
    protected EthernetIPDataTool eipDataToolInstance_;
    /**
     * Stays null until a non-null tool is supplied; every top-level InputPort loops over it to
     * find its own type and to fill the type combo's choices.
     */
    private DataType legalTypes_[];

    //----------------------------------------------------------------
    //      Input table constants
    //----------------------------------------------------------------
    private static final int TABLE_HEIGHT = 240;

    // Table columns
    private static final int DELETE_PORT_ICON_COL = 0;
    /**
     * Column indices; they must match the order in which InputPortTable configures the
     * TableColumns and the cases in getValueAt, because header reordering is turned off and the
     * indices are never remapped.
     */
    private static final int NAME_COL = 1;
    private static final int TYPE_COL = 2;
    private static final int DELETE_LINK_ICON_COL = 3;
    private static final int LINK_ICON_COL = 4;
    private static final int LISTSIZE_COL = 5;
    private static final int SHOWLIST_COL = 6;
    private static final int STRINGLENGTH_COL = 7;
    private static final int VALUE_COL = 8;
    /**
     * Returned by getColumnCount, so the JTable builds exactly this many default columns; every
     * index above must stay below it.
     */
    private static final int NUMBER_OF_COLUMNS = 9;

    // Button text
    private static final String REMOVE_PORT_BUTTON = "RemovePortButton";
    /**
     * Buttons carry these names, and renderers and editors compare getName() against them to
     * decide which button to recolor and which click toggles list expansion.
     */
    private static final String REMOVE_LINK_BUTTON = "RemoveLinkButton";
    private static final String LINK_PORT_BUTTON = "LinkPortButton";
    private static final String SHOW_LIST_BUTTON = "ShowListButton";
    /**
     * Name of the placeholder button drawn where a row has no action; it is recolored to follow
     * the row selection.
     */
    private static final String BLANK_BUTTON = "BlankButton";

    // Column minimum widths
    private static final int BUTTON_WIDTH = 17;
    /**
     * Instance fields rather than constants because the InputPortTable constructor raises each one
     * to the pixel width of its localized header text before using it as the preferred column
     * width.
     */
    private int nameColMinWidth_ = 65;
    private int typeColMinWidth_ = 85;
    private int linkColMinWidth_ = 34;
    private int listSizeColMinWidth_ = 28;
    private int stringLengthMinWidth_ = 50;
    private int valueMinWidth_ = 123;

    // Colors
    private static final Color TABLE_FOREGROUND_COLOR = Color.BLACK;
    private static final Color TABLE_BACKGROUND_COLOR = Color.WHITE;
    private static final Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
    /**
     * Selection colors; the fill color is also applied to blank buttons and panels so a selected
     * row looks continuous across the button columns.
     */
    private static final Color TABLE_SEL_BACKGROUND_COLOR = new java.awt.Color(127,127,255);
    private static final Color TABLE_SEL_BORDER_COLOR = new java.awt.Color(63,63,127);
    /**
     * Text colors for ports whose Port1 reports isPatched, with a lighter shade used when the row
     * is selected.
     */
    private static final Color LINKED_TEXT_COLOR = new java.awt.Color(95,95,191);
    private static final Color LINKED_SEL_TEXT_COLOR = new java.awt.Color(223,223,255);

    /**
     * Constructor
     *
     * @param tool The build-time instance of this tool
     * @param setupNotifier Setup notifier object
     */
    protected EtherNetIPDataRuntime(EthernetIPDataTool tool, SetupNotifier setupNotifier) {
        // The base constructor runs first. The tool field must be set before the panel is created,
        // because the panel's constructor passes EtherNetIPDataRuntime.this.eipDataToolInstance_
        // to its own base class.
        super(tool, setupNotifier);
        this.eipDataToolInstance_ = tool;
        if (null != this.eipDataToolInstance_) {
            // Legal types are cached only when a tool is present; when it is null they stay null
            // until setToolInstance supplies one.
            this.legalTypes_ = this.eipDataToolInstance_.getLegalDataTypes();
        }
        // Creating the panel also builds the table model and the table through DynamicInputsPanel.
        this.runtimePanel_ = new EtherNetIPDataRuntimePanel(setupNotifier);
    }

    /**
     * Sets the build-time tool instance.
     *
     * @param toolInstance the build-time instance of this tool
     */
    protected void setToolInstance(Runnable1 toolInstance) {
        // The cast assumes every instance passed here is an EthernetIPDataTool; any other
        // Runnable1 throws ClassCastException. The field is assigned before the base call so the
        // new tool is already in place when that call returns.
        this.eipDataToolInstance_ = (EthernetIPDataTool)toolInstance;
        super.setToolInstance(toolInstance);
        if (null != this.eipDataToolInstance_) {
            // Refreshes the cached legal types so that InputPorts built later use the new tool's
            // list.
            this.legalTypes_ = this.eipDataToolInstance_.getLegalDataTypes();
        }
    }

    /**
     * Runtime GUI panel for the EtherNetIP Data Tool.
     *
     */
    class EtherNetIPDataRuntimePanel extends BaseRuntimePanel {

        /**
         * Holds the instance-number row and the scrolling input table; added to lowerHalf_ once
         * the constructor has built it.
         */
        private DynamicInputsPanel dynamicInputsPanel_;
        /**
         * Table and model are assigned inside DynamicInputsPanel.createInputsPanel rather than
         * directly by this constructor.
         */
        InputPortTable inputPortTable_;
        InputPortTableModel inputPortTableModel_;
        boolean errorDisplayed_;
        /**
         * Pixel height of each table row, also used as the height of every ButtonPanelRenderer;
         * for a font whose height is 15 it is 20.
         */
        int tableRowHeight_;

        /**
         * Constructor
         *
         * @param setupNotifier Setup notifier object
         */
        EtherNetIPDataRuntimePanel(SetupNotifier setupNotifier) {
            // Passes the outer tool instance, which may still be null at this point.
            super(EtherNetIPDataRuntime.this.eipDataToolInstance_, setupNotifier);

            FontMetrics fm = getFontMetrics(getFont());
            // Has to be computed before DynamicInputsPanel is created, because the InputPortTable
            // constructor reads it to set the row height.
            this.tableRowHeight_ = fm.getHeight() + 5;

            /* Add the upper and lower halves.
             */
            addPanelUpperHalf();
            addPanelLowerHalf();

            // Building this panel creates inputPortTableModel_ and inputPortTable_ as a side
            // effect; the model starts empty until setToolInstance fills it.
            this.dynamicInputsPanel_ = new DynamicInputsPanel();
            this.lowerHalf_.add(this.dynamicInputsPanel_);
        }

        /**
         * Sets the build-time tool instance.
         *
         * @param toolInstance the build-time instance of this tool
         */
        protected void setToolInstance(Runnable1 toolInstance) {
            // Writes the outer field directly, then shows the instance number and rebuilds the
            // rows for the new tool before the base call. legalTypes_ is left unchanged here, so
            // createInputPorts uses whatever list the outer class last cached.
            EtherNetIPDataRuntime.this.eipDataToolInstance_ = (EthernetIPDataTool)toolInstance;
            this.dynamicInputsPanel_.readFixedToolInputs();
            // Passing false discards the previous rows, so every list port comes back contracted.
            this.inputPortTableModel_.createInputPorts(false);
            super.setToolInstance(toolInstance);
        }

        /**
         * Called when this panel is entered.
         * The image values are looked up again.
         */
        public void enterPanel() {
            super.enterPanel();
            // Looks the image values up again each time the panel is entered, after the base class
            // has finished its own entry work.
            findImageValues();
        }

        /**
        * Checks for updates in the data for the tool.
        * @param portValues Map of port names and values
        */
        public void checkDataUpdates (Hashtable portValues) {
            // An empty map skips the table refresh, so the rows keep their last values.
            super.checkDataUpdates(portValues);
            if (portValues.size() != 0) {
                this.inputPortTableModel_.updateValues(portValues);
                this.inputPortTable_.repaint();
            }
        }

        /**
         * Returns a list of ports for a tool.
         * @return a list of ports
         */
        public ToolSetupSupport.ToolOutput getToolRuntimePorts() {
            // Rebuilds the port listing on every call; a list port is reported once under its own
            // name and type, and its element rows are skipped.
            this.toolRuntimePorts_ = ToolSetupSupport.createToolOutput(104);
            // Input Table
            this.toolRuntimePorts_.setHasSuccessPort(false);
            // Walks the current rows, so the result follows the table as it is displayed now,
            // including any expansion.
            Iterator<InputPort> iter = this.inputPortTableModel_.ports_.iterator();
            while (iter.hasNext()) {
                InputPort port = iter.next();
                // Element rows belong to their parent list port and are not ports of the tool.
                if (port.isExpandedDisplayOfPreviousPort()) {
                    continue;
                }
                this.toolRuntimePorts_.addPort(port.getName(), port.getDataType(), false);
            }
            return this.toolRuntimePorts_;
        }

        /**
         * Checks for updates in the image for the EtherNetIP Data Tool.
         * @param portValues Map of port names and values
         * @return true if an image update was detected
         */
        public boolean imageChanged(Hashtable portValues) {
            // The image is found under the task's full name followed by ":Image"; if getFullName
            // gives "Job.Task1", the key is "Job.Task1:Image".
            boolean imageOK = false;
            String imagePortName = this.imageTask_.getFullName() + ":Image";
            WTImage wtImage = (WTImage)portValues.get(imagePortName);
            // Both the image and the image panel must be present; otherwise the image is left as
            // it is and false is returned.
            if (null != wtImage && null != this.imagePanel_) {
                this.imagePanel_.updateImage(wtImage,false);
                this.imagePanel_.repaint();
                imageOK = true;
            }
            // Table values are refreshed whether or not an image was found; the return value
            // reports only the image.
            this.inputPortTableModel_.updateValues(portValues);
            this.inputPortTable_.repaint();
            return imageOK;
        }

//---------------------------------------------------------------------
//
//  Inner classes for Table
//
//---------------------------------------------------------------------

        private class InputPort {
            /**
             * One table row. A top-level row wraps a tool input and its Port1; an element row
             * shows one item of an expanded list and has no Port1 of its own, reaching its
             * parent's through getPort1.
             */
            private Port1 port1_;
            /**
             * Element rows are named "[index]", so findByName can match them too; top-level names
             * come from the tool's port descriptions.
             */
            private String portName_;
            /**
             * Holds the current type together with its legal choices; TypeRenderer shows those
             * choices in a disabled combo.
             */
            private VDIMutableValueType dataType_;
            /**
             * Latest value; it may be null when the Port1 value could not be read at creation
             * time.
             */
            private VTBase value_;
            /**
             * Cached link state; isLinked refreshes it from Port1 whenever one is reachable.
             */
            private boolean isLinked_;
            /**
             * Number of element rows created on expansion and removed on contraction, so it must
             * not change while the port is expanded.
             */
            private int listSize_;
            /**
             * True while this row's element rows sit directly after it in ports_.
             */
            private boolean isExpanded_;
            /**
             * Parent list row for an element row; a non-null value is what marks a row as an
             * element row.
             */
            private InputPort expandedPort_;
            /**
             * Position in the parent list for element rows, and -1 for top-level rows.
             */
            private int listIndex_;
            /**
             * Set only for string-typed ports; zero otherwise.
             */
            private int stringLength_;

            /**
             * Constructor
             * Used when creating a new port that was not created from a
             * "parent" list port.
             * This is the only constructor to be used for the string data types.
             */
            InputPort(String name, DataType legalDataTypes[], DataType dataType, VTBase value, Port1 port1) {
                // The given dataType must equal one of legalDataTypes; otherwise dataType_ stays
                // null and every later call that reads the type fails.
                this.port1_ = port1;
                this.portName_ = name;
                // The first equal entry wins, and the full legal array is kept so that the type
                // combo can list every allowed type.
                for (int i=0; i<legalDataTypes.length; i++) {
                    if (legalDataTypes[i].equals(dataType)) {
                        this.dataType_ = new VDIMutableValueType(legalDataTypes[i], legalDataTypes);
                        break;
                    }
                }

                this.value_ = value;
                this.isLinked_ = false;
                this.listSize_ = 0;
                this.isExpanded_ = false;
                this.expandedPort_ = null;
                // -1 marks a row that is not an element of any list.
                this.listIndex_ = -1;
                this.stringLength_ = 0;
            }

            /**
             * Constructor
             * Used when creating a new port that is the expanded version of
             * a "parent" list port.
             */
            InputPort(InputPort portToShowAsExpanded, int index, DataType dataType, VTBase value) {
                // Element rows have no Port1 of their own; linking and patch information come from
                // the parent through getPort1.
                this.port1_ = null;
                this.listIndex_ = index;
                // Index 2 gives the name "[2]".
                this.portName_ = "[" + this.listIndex_ + "]";
                // The only legal type is the element's own scalar type, since an element row
                // cannot change its type.
                this.dataType_ = new VDIMutableValueType(dataType, new DataType[] {dataType});
                this.value_ = value;
                this.listSize_ = portToShowAsExpanded.listSize_;
                // The link flag, list size and string length are copied from the parent at
                // creation time; isLinked refreshes the link flag later.
                this.isLinked_ = portToShowAsExpanded.isLinked_;
                this.listSize_ = portToShowAsExpanded.listSize_;
                this.stringLength_ = portToShowAsExpanded.stringLength_;
                // Element rows are scalar and never expand themselves.
                this.isExpanded_ = false;
                this.expandedPort_ = portToShowAsExpanded;
            }

            /**
             * Returns the port1_ property.
             * In this case we have to keep a reference to the port1_ in either
             * the contained port (this one) or the complex port (expandedPort_)
             * that we derive the contained port (this one) from.
             * @return the port1_ member
             */
            private Port1 getPort1() {
                // Element rows answer with the parent's Port1, so link state and patch source
                // always reflect the parent list port.
                if (null != this.expandedPort_) {
                    return this.expandedPort_.port1_;
                }
                else {
                    return this.port1_;
                }
            }
            /**
             * Returns the port name
             * @return the port name
             */
            private String getName() {
                return this.portName_;
            }

            /**
             * Returns the data type of the port
             * @return the data type of the port
             */
            private DataType getDataType() {
                return this.dataType_.getDataType();
            }

            /**
             * Returns the latest value of the port
             * @return the latest value of the port
             */
            private VTBase getValue() {
                return this.value_;
            }

            /**
             * Provide a supplemental value display to include the address where
             * the input gets its data when linked.
             */
            private String getDisplayValue() {
                // value_ must be non-null here. An unlinked row shows its cached value; a linked
                // row reads the live Port1 value and, when a patch source exists, appends its
                // localized address in brackets, so value 5 from source X becomes "5 [X]". Any
                // exception during the live read keeps the cached text. resizeValueColumn uses
                // this text to measure widths.
                String value = this.value_.toString();
                Port1 port1 = this.getPort1();
                if (null != port1 && port1.isPatched()) {
                    VTPortAddress portAddress = port1.getPatchSource();
                    try {
                        if (null == portAddress) {
                            value = port1.getValue().toString();
                        }
                        else {
                            value = port1.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]";
                        }
                    } catch(Exception e) {
                        // If the value isn't available continue using the
                        // default from above.
                    }
                }
                return value;
            }

            /**
             * Returns true if this port is of a string type
             * @return true if this port is of a string type
             */
            private boolean isStringDataType() {
                // Compares by identity with the DataType.kString constant.
                return this.getDataType() == DataType.kString;
            }

            /**
             * Returns the list size of the port
             * @return the list size of the port - only valid for list data type
             */
            private int getListSize() {
                return this.listSize_;
            }

            /**
             * Sets the string length of the port
             * @param val the string length of the port
             */
            private void setStringLength(int val) {
                this.stringLength_ = val;
            }

            /**
             * Returns the string length of the port
             * @return the string length of the port
             */
            private int getStringLength() {
                return this.stringLength_;
            }

            /**
             * Returns true if this port is in its expanded state (that is,
             * it is representing a list of scalar values for the data type).
             * @return true if this port is in its expanded state
             */
            private boolean isExpanded() {
                return this.isExpanded_;
            }

            /**
             * Returns true if this instance of the port is being displayed as
             * one of the contained elements in a list
             * @return true if this instance of the port is one of the contained elements in a list
             */
            private boolean isExpandedDisplayOfPreviousPort() {
                // Used throughout to exclude element rows from port listings, value updates,
                // editing and list buttons.
                return (null != this.expandedPort_);
            }

            /**
             * Sets the last value received from the runtime
             * @param value the last value received from the runtime
             */
            private void setValue(VTBase value) {
                this.value_ = value;
            }

            /**
             * Returns true if this port is currently linked, false otherwise.
             * In this case we have to keep a reference to the port1_ since
             * this port is now the contained item that we derive from the
             * complex (list) type port display.
             * @return true if this port is currently linked, false otherwise
             */
            private boolean isLinked() {
                // With a Port1 reachable, the cached flag is overwritten from isPatched; without
                // one, the value copied at creation is returned.
                Port1 port1 = this.getPort1();
                if (null != port1) {
                    this.isLinked_ = port1.isPatched();
                }
                return this.isLinked_;
            }

            /**
             * Returns true if this port is a List data type, false otherwise
             * @return true if this port is a List data type, false otherwise
             */
            private boolean isListDataType() {
                // Relies on the type's text containing "List" after its first character: text
                // "IntegerList" finds it at index 7 and gives true, while text that begins with
                // "List" gives index 0 and false.
                return (this.getDataType().toString().indexOf("List") > 0);
            }

            /**
             * Sets the listSize of this port
             * @param val the new listSize of this port - used in build up
             * (creation) of list ports.
             */
            private void setListSize(int val) {
                // Must be called before expandListPort, which creates exactly this many element
                // rows.
                this.listSize_ = val;
            }
        }

        /**
         * Contains data model for the table of inputs.
         */
        private class InputPortTableModel extends AbstractTableModel {
            /**
             * Row order of the JTable. Each expanded list's element rows follow their parent
             * directly, and createInputPorts replaces the whole list rather than editing it.
             */
            private ArrayList<InputPort> ports_ = new ArrayList<>();

            /**
             * Returns the index of the port whose name equals the given name
             * exactly, or -1 if there is none.
             */
            int findByName(ArrayList<InputPort> ports, String name) {
                // Returns the position of the first row whose name equals the given one. The
                // counter starts at -1 and is raised before each comparison, so the first row is
                // 0. A null list gives -1, and any exception during the scan, such as a null name,
                // also gives -1.
                if (null == ports) return -1;
                try {
                    Iterator<InputPort> iter = ports.iterator();
                    int index = -1;
                    while(iter.hasNext()) {
                        ++index;
                        InputPort p = iter.next();
                        if (name.equals(p.getName())) {
                            return index;
                        }
                    }
                    return -1;
                }
                catch (Exception e) {
                    return -1;
                }
            }

            /**
             * Expand a list port, and add its contained (scalar) ports into
             * the ports_ list (the indexable source of ports for the JTable).
             */
            boolean expandListPort(InputPort port) {
                // Works only on a list row that is not yet expanded and is present in ports_.
                // Element i is inserted at parent index + 1 + i, so the elements keep their order
                // right after the parent. List size 3 with a two-item value gives rows [0] and [1]
                // holding those items and [2] holding a default value; items beyond the list size
                // are not shown, and a null value gives defaults for every row.
                boolean success = false;
                if (port.isListDataType() && !port.isExpanded_) {
                    int index = findByName(this.ports_, port.getName());
                    if (index >= 0) {
                        // The flag is set before the type switch, so a list type outside the three
                        // branches below is marked expanded and returns true without adding rows.
                        port.isExpanded_ = true;
                        int size = port.getListSize();
                        DataType listType = port.getDataType();
                        // Each branch casts the port value to the list class it handles (boolean,
                        // integer or real) and fills element rows of the matching scalar type.
                        switch (listType.value()) {
                            case 4: {
                                DataType type = DataType.kBoolean;
                                VTBooleanList vtVal = (VTBooleanList)port.getValue();
                                VTBoolean vals[] = (vtVal == null) ? new VTBoolean[0] : vtVal.getAsVTBooleanArray();
                                int i;
                                for (i=0; i<size && i<vals.length; i++) {
                                    InputPort p = new InputPort(port,i,type,vals[i]);
                                    this.ports_.add(index+1+i, p);
                                }
                                for ( ; i<size; i++) {
                                    InputPort p = new InputPort(port,i,type,new VTBoolean());
                                    this.ports_.add(index+1+i, p);
                                }
                                break;
                            }
                            case 12: {
                                DataType type = DataType.kInteger;
                                VTIntegerList vtVal = (VTIntegerList)port.getValue();
                                VTInteger vals[] = (vtVal == null) ? new VTInteger[0] : vtVal.getAsVTIntegerArray();
                                int i;
                                for (i=0; i<size && i<vals.length; i++) {
                                    InputPort p = new InputPort(port,i,type,vals[i]);
                                    this.ports_.add(index+1+i, p);
                                }
                                for ( ; i<size; i++) {
                                    InputPort p = new InputPort(port,i,type,new VTInteger());
                                    this.ports_.add(index+1+i, p);
                                }
                                break;
                            }
                            case 24: {
                                DataType type = DataType.kReal;
                                VTRealList vtVal = (VTRealList)port.getValue();
                                VTReal vals[] = (vtVal == null) ? new VTReal[0] : vtVal.getAsVTRealArray();
                                int i;
                                for (i=0; i<size && i<vals.length; i++) {
                                    InputPort p = new InputPort(port,i,type,vals[i]);
                                    this.ports_.add(index+1+i, p);
                                }
                                for ( ; i<size; i++) {
                                    InputPort p = new InputPort(port,i,type,new VTReal());
                                    this.ports_.add(index+1+i, p);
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
             * Contract a (expanded) list port, and remove its contained (scalar) ports
             * from the ports_ list (the indexable source of ports for the JTable).
             */
            boolean contractListPort(InputPort port) {
                // Removes listSize rows at the position just after the parent; each removal shifts
                // the next element into that position. For a parent at row 2 with list size 3,
                // rows 3, 4 and 5 go. This relies on the element rows being contiguous and on
                // listSize not having changed since expansion.
                boolean success = false;
                if (port.isListDataType() && port.isExpanded_) {
                    int index = findByName(this.ports_, port.getName());
                    if (index >= 0) {
                        port.isExpanded_ = false;
                        int size = port.getListSize();
                        for (int i=0; i<size; i++) {
                            this.ports_.remove(index+1);
                        }
                        success = true;
                    }
                }
                return success;
            }

            /**
             * Updates values of scalar port sub lists from their parent port's values
             * (list values).
             */
            void updateFromParentValues(InputPort port) {
                // Copies one element's value from its parent's current list value; an index at or
                // beyond the list's length gets a default value. The parent's value must be
                // non-null here, which updateValues ensures for list types because a parent row
                // precedes its element rows in ports_ and is refreshed first in the same pass.
                if (port.isExpandedDisplayOfPreviousPort()) {
                    InputPort parentPort = port.expandedPort_;
                    DataType listType = parentPort.getDataType();
                    switch (listType.value()) {
                        case 4: {
                            VTBooleanList vtVal = (VTBooleanList)parentPort.getValue();
                            VTBoolean vals[] = vtVal.getAsVTBooleanArray();
                            if (port.listIndex_ < vals.length)
                                port.setValue(vals[port.listIndex_]);
                            else
                                port.setValue(new VTBoolean());
                            break;
                        }
                        case 12: {
                            VTIntegerList vtVal = (VTIntegerList)parentPort.getValue();
                            VTInteger vals[] = vtVal.getAsVTIntegerArray();
                            if (port.listIndex_ < vals.length)
                                port.setValue(vals[port.listIndex_]);
                            else
                                port.setValue(new VTInteger());
                            break;
                        }
                        case 24: {
                            VTRealList vtVal = (VTRealList)parentPort.getValue();
                            VTReal vals[] = vtVal.getAsVTRealArray();
                            if (port.listIndex_ < vals.length)
                                port.setValue(vals[port.listIndex_]);
                            else
                                port.setValue(new VTReal());
                            break;
                        }
                    }
                }
            }

            /**
             * Creates instances of InputPort based on the port descriptions returned by
             * the tool instance.
             */
            private void createInputPorts(boolean maintainExpanded) {
                // Rebuilds all rows from the tool's input descriptions. A port becomes a row only
                // when it has a property reference and a settable type. When maintainExpanded is
                // true, the old rows are kept aside, and a list port that was expanded before is
                // expanded again, matched by name. A different tool class or a non-OK error leaves
                // the table empty.
                ArrayList<InputPort> prevPorts = maintainExpanded ? this.ports_ : null;
                this.ports_ = new ArrayList<>();
                Tool basetool = EtherNetIPDataRuntime.this.eipDataToolInstance_.getVdcommActualTool();
                if (null != basetool && basetool instanceof EtherNetIPDataTool) {
                    EtherNetIPDataTool tool = (EtherNetIPDataTool)basetool;
                    ErrorTypeHolder eth = new ErrorTypeHolder();
                    PortDescription portDescriptions[] = tool.getInputs(eth);
                    // On any error status the loop is skipped, and the table still receives a
                    // data-changed event showing no rows.
                    if (eth.value == ErrorType.kOk) {
                        for (int i=0; i<portDescriptions.length; i++) {
                            String portName = portDescriptions[i].getName();
                            PropertyReference propRef = EtherNetIPDataRuntime.this.eipDataToolInstance_.getPropertyReferenceForPort(portName);
                            if ((null != propRef) &&
                                (EtherNetIPDataRuntime.this.eipDataToolInstance_.isPortTypeSettable(portName))) {
                                DataType portType = EtherNetIPDataRuntime.this.eipDataToolInstance_.getPortType(portName).getDataType();
                                Port1 port1 = (Port1)propRef.getProperty();
                                VTBase value = null;
                                // A value that cannot be read stays null, so the row starts
                                // without a value until updateValues supplies one.
                                try {
                                    value = port1.getValue();
                                } catch (NotGettableException e) {
                                    // The value stays null when it can't be read.
                                }
                                InputPort newPort = new InputPort(portName, EtherNetIPDataRuntime.this.legalTypes_,
                                                                  portType, value, port1);
                                this.ports_.add(newPort);
                                if (newPort.isListDataType()) {
                                    // The list size must be set before any re-expansion, because
                                    // expandListPort creates that many rows.
                                    newPort.setListSize(EtherNetIPDataRuntime.this.eipDataToolInstance_.getListSize(portName));
                                    // With maintainExpanded false, prevPorts is null and
                                    // findByName returns -1, so nothing is re-expanded.
                                    int index = this.findByName(prevPorts,portName);
                                    if (index >= 0) {
                                        InputPort prevInst = prevPorts.get(index);
                                        if (prevInst.isExpanded()) {
                                            this.expandListPort(newPort);
                                        }
                                    }
                                }
                                if (newPort.isStringDataType()) {
                                    int stringLength = EtherNetIPDataRuntime.this.eipDataToolInstance_.getStringLength(portName);
                                    newPort.setStringLength(stringLength);
                                }
                            }
                        }
                    }
                }
                // Fired on every path, including when no rows were built, so the JTable always
                // drops stale row counts.
                this.fireTableDataChanged();
            }

            /**
             * Does work to lookup values from the map of portName -> VTValue
             */
            private void updateValues(Hashtable portValues) {
                // Each top-level row looks up its value under fullToolName_ followed directly by
                // the port name, with no separator added; a missing scalar value is passed to the
                // VT constructor as null, and a missing list becomes an empty list. Element rows
                // then copy their item from the parent.
                Iterator<InputPort> iter = this.ports_.iterator();
                while (iter.hasNext()) {
                    InputPort port = iter.next();
                    if (!port.isExpandedDisplayOfPreviousPort()) {
                        DataType type = port.getDataType();
                        switch (type.value()) {
                            // The switch keys on the type's numeric value, and each branch casts
                            // the map entry to the matching wire class before wrapping it in the
                            // display class.
                            case 3:{
                                WTBoolean val = (WTBoolean)portValues.get(EtherNetIPDataRuntimePanel.this.fullToolName_ + port.getName());
                                VTBoolean vtVal = new VTBoolean(val);
                                port.setValue(vtVal);
                                break;
                            }
                            case 4:{
                                WTBooleanList val = (WTBooleanList)portValues.get(EtherNetIPDataRuntimePanel.this.fullToolName_ + port.getName());
                                // Replacing a missing list with an empty one keeps the parent
                                // value non-null, which updateFromParentValues depends on; its
                                // element rows then show default values.
                                if (null == val) val = new WTBooleanList();
                                VTBooleanList vtVal = new VTBooleanList(val);
                                port.setValue(vtVal);
                                break;
                            }
                            case 11:{
                                WTInteger val = (WTInteger)portValues.get(EtherNetIPDataRuntimePanel.this.fullToolName_ + port.getName());
                                VTInteger vtVal = new VTInteger(val);
                                port.setValue(vtVal);
                                break;
                            }
                            case 12:{
                                WTIntegerList val = (WTIntegerList)portValues.get(EtherNetIPDataRuntimePanel.this.fullToolName_ + port.getName());
                                if (null == val) val = new WTIntegerList();
                                VTIntegerList vtVal = new VTIntegerList(val);
                                port.setValue(vtVal);
                                break;
                            }
                            case 23:{
                                WTReal val = (WTReal)portValues.get(EtherNetIPDataRuntimePanel.this.fullToolName_ + port.getName());
                                VTReal vtVal = new VTReal(val);
                                port.setValue(vtVal);
                                break;
                            }
                            case 24:{
                                WTRealList val = (WTRealList)portValues.get(EtherNetIPDataRuntimePanel.this.fullToolName_ + port.getName());
                                if (null == val) val = new WTRealList();
                                VTRealList vtVal = new VTRealList(val);
                                port.setValue(vtVal);
                                break;
                            }
                            case 30:{
                                WTString val = (WTString)portValues.get(EtherNetIPDataRuntimePanel.this.fullToolName_ + port.getName());
                                VTString vtVal = new VTString(val);
                                port.setValue(vtVal);
                                break;
                            }
                        }
                    }
                    else {
                        this.updateFromParentValues(port);
                    }
                }
            }

            /**
             * Used internally to access pertinent data about the ports available on
             * the tool instance.
             */
            private InputPort getPort(int row) {
                // A row past the end gives null; a negative row is passed to ArrayList.get, which
                // throws IndexOutOfBoundsException.
                if (this.ports_.size() > row) {
                    return this.ports_.get(row);
                }
                return null;
            }

            /**
             * Button columns return an empty string because their renderers build their own
             * content; the type column returns the wrapper's current value, which TypeRenderer
             * selects in its combo.
             */
            public Object getValueAt(int row, int col) {
                switch (col) {
                    case NAME_COL:
                        return this.ports_.get(row).getName();
                    case TYPE_COL:
                        return this.ports_.get(row).dataType_.get();
                    case STRINGLENGTH_COL:
                        return Integer.valueOf(this.ports_.get(row).getStringLength());
                    case LISTSIZE_COL:
                        return Integer.valueOf(this.ports_.get(row).getListSize());
                    case VALUE_COL:
                        return this.ports_.get(row).getValue();
                    case LINK_ICON_COL:
                    case DELETE_LINK_ICON_COL:
                    case DELETE_PORT_ICON_COL:
                    case SHOWLIST_COL:
                    default:
                        return "";
                }
            }

            /**
             * Only the show-list cell of a top-level list row can be edited, so clicks reach
             * ShowListEditor only there; every other cell is display only.
             */
            public boolean isCellEditable(int row, int col) {
                InputPort port = getPort(row);
                if (null == port) return false;
                switch(col) {
                    case SHOWLIST_COL: {
                        return (port.isListDataType() && !port.isExpandedDisplayOfPreviousPort());
                    }
                    default: {
                        // This tool is for display only. It does not accept
                        // input from the user.
                        return false;
                    }
                }
            }

            public int getRowCount() {
                return this.ports_.size();
            }

            public int getColumnCount() {
                return NUMBER_OF_COLUMNS;
            }

        } // EtherNetIPDataRuntime.EtherNetIPDataRuntimePanel.InputPortTableModel


        /**
         * Editor for column with button panel (LinkIconRenderer + ShowListIconRenderer)
         */
        private class ButtonPanelEditor extends DefaultCellEditor implements ActionListener {
            /**
             * Current button panel; ShowListEditor swaps it for each row through replacePanel.
             */
            private ButtonPanelRenderer panel_;
            /**
             * One flag per button in panel_; actionPerformed sets it, and getCellEditorValue
             * clears it.
             */
            private boolean isPushed_[];//only one at a time but for looping
            private InputPortTable table_;
            /**
             * Stored on each editor request so that actionPerformed can restore the selection if a
             * click cleared it.
             */
            private int lastRowSelected_; //even if deselect we maintain edit mode on this row so press in adjacent column causes button selection, not editing

            /**
             * The check box only satisfies the DefaultCellEditor constructor; the buttons do the
             * work. One click starts editing, so a single press hits the button.
             */
            ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel, InputPortTable table) {
                super(checkBox);
                this.panel_ = panel;
                this.table_ = table;
                this.lastRowSelected_ = -1;
                setClickCountToStart(1);
                AbstractButton buttons[] = this.panel_.getButtons();
                this.isPushed_ = new boolean[buttons.length];
                for (int i=0; i< buttons.length; i++) {
                    buttons[i].addActionListener(this);
                    this.isPushed_[i] = false;
                }
            }

            /**
             * Listeners are removed from the old buttons before being added to the new ones;
             * ShowListEditor reuses its buttons across panels, so without the removal one click
             * would run actionPerformed more than once.
             */
            private void replacePanel(ButtonPanelRenderer panel) {
                AbstractButton buttons[] = this.panel_.getButtons();
                for (int i=0; i< buttons.length; i++) {
                    buttons[i].removeActionListener(this);
                }
                this.panel_ = panel;
                buttons = this.panel_.getButtons();
                this.isPushed_ = new boolean[buttons.length];
                for (int i=0; i< buttons.length; i++) {
                    buttons[i].addActionListener(this);
                    this.isPushed_[i] = false;
                }
            }

            /**
             * Element rows get no editor component. Otherwise the row is remembered and the blank
             * buttons and panel background follow the selection color.
             */
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                InputPort port = EtherNetIPDataRuntimePanel.this.inputPortTableModel_.getPort(row);
                if (port.isExpandedDisplayOfPreviousPort()) {
                    return null;
                }
                this.lastRowSelected_ = row;
                AbstractButton buttons[] = this.panel_.getButtons();
                if (isSelected) {
                    // Makes sure the edited row is the selected one, since actionPerformed finds
                    // the port through getSelectedRow.
                    table.getSelectionModel().setSelectionInterval(row,row); //just in case not there already
                    for (int i = 0; i < buttons.length; i++) {
                        if (buttons[i].getName().equals(BLANK_BUTTON)) {
                            buttons[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
                            buttons[i].setContentAreaFilled(false);
                            buttons[i].setOpaque(true);
                        }
                    }
                    // Under the 3D look and feel, the panel gets a one-pixel line border in both
                    // the selected and unselected branches.
                    if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                        this.panel_.setBorder(BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                            BorderFactory.createEmptyBorder(0,0,0,0)));
                    }
                    else {
                        this.panel_.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
                    }
                    this.panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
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
                        this.panel_.setBorder(BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                            BorderFactory.createEmptyBorder(0,0,0,0)));
                    }
                    else {
                        this.panel_.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
                    }
                    this.panel_.setBackground(TABLE_BACKGROUND_COLOR);
                }

                return this.panel_;
            }

            /**
             * Clears all pushed flags and then returns the panel's last button, or null for a
             * panel with no buttons; every panel built in this document holds a single button.
             */
            public Object getCellEditorValue() {
                AbstractButton pushed = null;
                for (int i=0; i<this.isPushed_.length; i++) this.isPushed_[i] = false; //only one anyway
                if (this.isPushed_.length > 0 ) {
                    pushed = this.panel_.getButtons()[this.isPushed_.length-1];
                }
                return pushed;
            }

            /**
             * Marks the pushed flag of the button with the clicked name, restores the selection to
             * the last edited row if none is selected, and for the show-list button toggles the
             * selected list: an expanded port whose first flag is set is contracted, and any other
             * port is expanded. The table is told its data changed before editing stops, so the
             * row count is current when the table repaints.
             */
            public void actionPerformed(ActionEvent e) {
                String buttonName = ((AbstractButton)e.getSource()).getName();
                AbstractButton buttons[] = this.panel_.getButtons();
                for (int i = 0; i < buttons.length; i++) {
                    if (buttons[i].getName().equals(buttonName)) {
                        this.isPushed_[i] = true;
                    }
                }
                if (this.table_.getSelectedRow() == -1) {
                    this.table_.getSelectionModel().setSelectionInterval(this.lastRowSelected_, this.lastRowSelected_);
                }
                if (buttonName.equals(SHOW_LIST_BUTTON)) {
                    int selectedRow = this.table_.getSelectedRow();
                    InputPortTableModel model = (InputPortTableModel)this.table_.getModel();
                    InputPort port = model.getPort(selectedRow);
                    if (port.isExpanded() && this.isPushed_[0]) {
                        model.contractListPort(port);
                    }
                    else {
                        model.expandListPort(port);
                    }
                    // Needed because expansion and contraction change the number of rows; without
                    // it the JTable keeps its old row count.
                    model.fireTableDataChanged();
                }
                // Ending the edit lets the table go back to the renderer, which shows the new
                // expanded state on the toggle button.
                fireEditingStopped();
            }
        }

        /**
         * Renderer for column with button panel (LinkIconRenderer, ShowListIconRenderer, DeleteButtonRenderer)
         */
        private class ButtonPanelRenderer extends JPanel implements TableCellRenderer {
            /**
             * Shares the caller's button objects; only the array is new, so the same buttons can
             * appear in several panels in turn.
             */
            private AbstractButton buttons_[];

            /**
             * Lays the buttons out in BUTTON_WIDTH slots from the right. A width of 17 gives one
             * slot at x 0; a width of 34 puts the first button at x 17 and the next at x 0. The
             * height is the table row height.
             */
            ButtonPanelRenderer(AbstractButton buttons[], int width) {
                // Always display these from right to left
                this.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                int height = EtherNetIPDataRuntimePanel.this.tableRowHeight_;

                XYLayout layout = new XYLayout(width,height);
                this.setLayout(layout);
                this.setSize(width,height);

                this.buttons_ = new AbstractButton[buttons.length];
                int buttonPlace = width/BUTTON_WIDTH - 1;
                for (int i = 0; i < buttons.length; i++) {
                    this.buttons_[i] = buttons[i];
                    this.buttons_[i].setFocusPainted(false);
                    this.add(this.buttons_[i], new XYConstraints(buttonPlace*BUTTON_WIDTH, 0, BUTTON_WIDTH, height));
                    // Each pass overwrites the panel's tooltip, so the panel ends with the last
                    // button's tooltip.
                    this.setToolTipText(this.buttons_[i].getToolTipText());
                    buttonPlace-=1;
                }
                this.setBackground(TABLE_BACKGROUND_COLOR);
                this.setOpaque(true);
            }

            /**
             * Element rows get a plain label colored for the selection, and removeAll strips the
             * buttons from this panel. Other rows get the buttons added again, starting at slot 0;
             * every caller here passes one button, so that button sits at x 0.
             */
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                InputPort port = EtherNetIPDataRuntimePanel.this.inputPortTableModel_.getPort(row);
                if (port.isExpandedDisplayOfPreviousPort()) {
                    this.removeAll();
                    JLabel label = new JLabel();
                    label.setOpaque(true);
                    label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
                    return label;
                }
                int buttonPlace = 0;
                for (int i = 0; i < this.buttons_.length; i++) {
                    this.buttons_[i].setFocusPainted(false);
                    this.add(this.buttons_[i], new XYConstraints(buttonPlace*BUTTON_WIDTH, 0, BUTTON_WIDTH, EtherNetIPDataRuntimePanel.this.tableRowHeight_));
                    this.setToolTipText(this.buttons_[i].getToolTipText());
                    buttonPlace-=1;
                }

                // Reset first so that a line border from an earlier selected render does not
                // linger.
                this.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
                if (isSelected) {
                    for (int i = 0; i < this.buttons_.length; i++) {
                        if (this.buttons_[i].getName().equals(BLANK_BUTTON)) {
                            this.buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
                            this.buttons_[i].setContentAreaFilled(false);
                            this.buttons_[i].setOpaque(true);
                            this.setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                                BorderFactory.createEmptyBorder(0,0,0,0)));
                        }
                        else if (this.buttons_[i].getName().equals(SHOW_LIST_BUTTON)) {
                            // The toggle's pressed look mirrors whether the row's elements are
                            // currently shown.
                            this.buttons_[i].setSelected(port.isExpanded());
                            this.buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        }
                    }
                }
                else {
                    for (int i = 0; i < this.buttons_.length; i++) {
                        if (this.buttons_[i].getName().equals(BLANK_BUTTON)) {
                            this.buttons_[i].setBackground(TABLE_BACKGROUND_COLOR);
                            this.buttons_[i].setContentAreaFilled(false);
                            this.buttons_[i].setOpaque(true);
                            this.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
                        }
                        else if (this.buttons_[i].getName().equals(SHOW_LIST_BUTTON)) {
                            this.buttons_[i].setSelected(port.isExpanded());
                        }
                    }
                    this.setBackground(TABLE_BACKGROUND_COLOR);
                }

                // This final border replaces the ones chosen above: the 3D look and feel always
                // gets the line border, and any other look gets none.
                if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                    this.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                        BorderFactory.createEmptyBorder(0,0,0,0)));
                }
                else {
                    this.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
                }
                return this;
            }

            /**
             * Used by ButtonPanelEditor to attach its listener and to match buttons by name.
             */
            private AbstractButton[] getButtons() {
                return this.buttons_;
            }
        }

        /**
         * Renderer for column with boolean combo box
         */
        private class ComboBoxRenderer extends JComboBox implements TableCellRenderer {
            /**
             * A disabled combo used only to draw a value; the options are the localized True and
             * False texts.
             */
            ComboBoxRenderer(Vector options) {
                super(options);
                this.setEnabled(false);
                if (!ToolSetupSupport.useSystemFont()) {
                    this.setFont(PLAIN_FONT);
                }
            }
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                this.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
                // Selects by the value's text, so value must be non-null.
                this.getModel().setSelectedItem(value.toString());
                return this;
            }
        }

        /**
         * Renderer for the delete port and delete link columns.
         */
        private class DeleteButtonRenderer implements TableCellRenderer {
            /**
             * One button set is kept for all rows, and a new ButtonPanelRenderer is built around
             * it for each paint.
             */
            private JButton deleteButton_ = new JButton();
            private JButton blankButton_ = new JButton();
            private AbstractButton buttons_[] = new AbstractButton[1];
            private boolean deleteLink_;
            private JComponent renderer_;

            /**
             * With deleteLink true, the column is the link-delete column and shows the button only
             * for linked rows; with false, it is the port-delete column and shows the button on
             * every row. The button is disabled because this display accepts no edits.
             */
            DeleteButtonRenderer(boolean deleteLink) {
                this.deleteLink_ = deleteLink;
                Class clas = getClass();
                // The icon is loaded relative to this class's package through getResource.
                ImageIcon removeIcon = new ImageIcon(clas.getResource("images/RemovePort.png"));
                this.deleteButton_.setIcon(removeIcon);
                this.deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
                this.deleteButton_.setMargin(new Insets(0,0,0,0));

                if (this.deleteLink_) {
                    this.deleteButton_.setName(REMOVE_LINK_BUTTON);
                }
                else {
                    this.deleteButton_.setName(REMOVE_PORT_BUTTON);
                }

                this.deleteButton_.setEnabled(false);
                this.blankButton_ = new JButton();
                this.blankButton_.setName(BLANK_BUTTON);
                this.blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
                this.blankButton_.setContentAreaFilled(false);
                this.blankButton_.setOpaque(true);
                this.blankButton_.setBorder(new EmptyBorder(0,0,0,0));
                this.blankButton_.setEnabled(false);
            }

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                InputPortTableModel model = (InputPortTableModel)table.getModel();
                InputPort port = model.getPort(row);

                Vector<AbstractButton> buttons = new Vector<AbstractButton>();
                if (this.deleteLink_) {
                    // isLinked refreshes the cached flag from Port1, so the button appears or
                    // disappears as patching changes.
                    if (port.isLinked()) {
                        buttons.insertElementAt(this.deleteButton_, 0);
                    }
                    else {
                        buttons.insertElementAt(this.blankButton_, 0);
                    }
                }
                else {
                    buttons.insertElementAt(this.deleteButton_, 0);
                }
                // The single-element vector fits the existing one-slot array, so that array is
                // reused.
                this.buttons_ = buttons.toArray(this.buttons_);

                ButtonPanelRenderer panel = new ButtonPanelRenderer(this.buttons_, BUTTON_WIDTH);
                this.renderer_ = (JComponent)panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                return this.renderer_;
            }
        }

        /**
         * Class for renderer of link icon.
         */
        private class AddLinkRenderer implements TableCellRenderer {
            /**
             * Always shows a disabled link button whatever the row's state, since linking is not
             * done from this display.
             */
            private JToggleButton linkButton_ = new JToggleButton();
            private AbstractButton buttons_[] = new AbstractButton[1];

            AddLinkRenderer() {
                Class clas = getClass();
                ImageIcon linkIcon = new ImageIcon(clas.getResource("images/Link.png"));
                this.linkButton_.setIcon(linkIcon);
                this.linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
                this.linkButton_.setMargin(new Insets(0,0,0,0));
                this.linkButton_.setName(LINK_PORT_BUTTON);
                this.linkButton_.setEnabled(false);
                this.buttons_ = new AbstractButton[] {this.linkButton_};
            }

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                ButtonPanelRenderer valueButtonPanel = new ButtonPanelRenderer(this.buttons_, BUTTON_WIDTH);
                return valueButtonPanel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        }

        /**
         *  Class for ShowList 'icon'.
         */
        private class ShowListEditor implements TableCellEditor {
            /**
             * Delegates every call to a ButtonPanelEditor that is built lazily in selectEditor;
             * editor_ is null until the first isCellEditable or shouldSelectCell call. JTable asks
             * isCellEditable before it requests the component or adds listeners, so those
             * delegated calls find an editor.
             */
            private InputPortTable table_;
            private TableCellEditor editor_;
            private JToggleButton showButton_;
            private JButton blankButton_;
            private AbstractButton buttons_[];

            // Keeps the button armed while it is pressed, even when the
            // mouse leaves the boundary of the button.
            private class PressedReleasedButtonModel
                    extends DefaultButtonModel {

                /**
                 * Keeps the button armed while it is pressed, so releasing the mouse outside the
                 * button still fires the action.
                 */
                public void setArmed(boolean b) {
                    boolean armed = b;
                    if (!armed && isPressed()) {
                        armed = true;
                    }
                    super.setArmed(armed);
                }
            }

            /**
             * The toggle uses the pressed-and-released model above; the blank button stands in for
             * rows that are not lists.
             */
            ShowListEditor(InputPortTable table) {
                DefaultButtonModel model = new PressedReleasedButtonModel();

                this.buttons_ = new AbstractButton[1];
                this.showButton_ = new JToggleButton();
                this.blankButton_ = new JButton();
                this.table_ = table;
                this.showButton_.setModel(model);
                Class clas = getClass();
                ImageIcon icon = new ImageIcon(clas.getResource("images/Expand.png"));
                this.showButton_.setIcon(icon);
                this.showButton_.setMargin(new Insets(0,0,0,0));
                this.showButton_.setName(SHOW_LIST_BUTTON);
                this.showButton_.setBackground(TABLE_BACKGROUND_COLOR);
                this.showButton_.setToolTipText(Localizer.getString("Show_List")); //NOTTRANS
                this.blankButton_.setName(BLANK_BUTTON);
                this.blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
                this.blankButton_.setContentAreaFilled(false);
                this.blankButton_.setOpaque(true);
                this.blankButton_.setBorder(new EmptyBorder(0,0,0,0));
            }

            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                return this.editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
            }

            public Object getCellEditorValue() {
                return this.editor_.getCellEditorValue();
            }

            public boolean stopCellEditing() {
                return this.editor_.stopCellEditing();
            }

            public void cancelCellEditing() {
                this.editor_.cancelCellEditing();
            }

            /**
             * Rebuilds the panel for the row concerned on every check, so the editor always shows
             * that row's button. Mouse-moved events report the cell as editable without consulting
             * the inner editor; other events are passed on to it.
             */
            public boolean isCellEditable(EventObject anEvent) {
                this.selectEditor(anEvent);
                if (anEvent instanceof MouseEvent) {
                    if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
                        return true;
                    }
                    else {
                        // passes on the mouse event in this case:
                        return this.editor_.isCellEditable(anEvent);
                    }
                }
                return this.editor_.isCellEditable(anEvent);
            }

            public void addCellEditorListener(CellEditorListener l) {
                this.editor_.addCellEditorListener(l);
            }

            public void removeCellEditorListener(CellEditorListener l) {
                this.editor_.removeCellEditorListener(l);
            }

            public boolean shouldSelectCell(EventObject anEvent) {
                // Builds the editor if needed; the cast assumes that any first event arriving here
                // is a mouse event.
                if (this.editor_ == null) this.selectEditor((MouseEvent)anEvent);
                return this.editor_.shouldSelectCell(anEvent);
            }

            /**
             * Takes the row under the mouse for mouse events, or the selection anchor otherwise.
             * List rows get the show button and other rows the blank one. The first call creates
             * the ButtonPanelEditor; later calls only swap in the new panel.
             */
            private void selectEditor(EventObject anEvent) {
                int row;
                if (anEvent instanceof MouseEvent) {
                    row = this.table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
                }
                else {
                    row = this.table_.getSelectionModel().getAnchorSelectionIndex();
                }
                Vector<AbstractButton> buttons = new Vector<AbstractButton>();
                if (((InputPortTableModel)this.table_.getModel()).getPort(row).isListDataType()) {
                    buttons.insertElementAt(this.showButton_, 0);
                }
                else {
                    buttons.insertElementAt(this.blankButton_, 0);
                }
                this.buttons_ = buttons.toArray(this.buttons_);
                ButtonPanelRenderer panel = new ButtonPanelRenderer(this.buttons_, BUTTON_WIDTH);

                if (this.editor_ == null) {
                    // The editor is created once; later calls only swap in
                    // the panel for the current row.
                    this.editor_ = new ButtonPanelEditor(new JCheckBox(), panel, this.table_);
                }
                else {
                    ((ButtonPanelEditor)this.editor_).replacePanel(panel);
                }
            }
        }

        /**
         * Class for ShowList 'icon'.
         */
        private class ShowListRenderer implements TableCellRenderer {
            /**
             * Chooses per row between the show toggle for list ports and a blank button for the
             * rest; element rows end up as a plain label because ButtonPanelRenderer replaces
             * them.
             */
            private JToggleButton showButton_ = new JToggleButton();
            private JButton blankButton_ = new JButton();
            private AbstractButton buttons_[] = new AbstractButton[1];

            ShowListRenderer() {
                Class clas = getClass();
                ImageIcon icon = new ImageIcon(clas.getResource("images/Expand.png"));
                this.showButton_.setIcon(icon);
                this.showButton_.setBackground(TABLE_BACKGROUND_COLOR);
                this.showButton_.setMargin(new Insets(0,0,0,0));
                this.showButton_.setName(SHOW_LIST_BUTTON);
                this.buttons_ = new AbstractButton[] {this.showButton_};
                this.blankButton_.setName(BLANK_BUTTON);
                this.blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
                this.blankButton_.setContentAreaFilled(false);
                this.blankButton_.setOpaque(true);
                this.blankButton_.setBorder(new EmptyBorder(0,0,0,0));
            }

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                InputPortTableModel model = (InputPortTableModel)table.getModel();
                InputPort port = model.getPort(row);

                Vector<AbstractButton> buttons = new Vector<AbstractButton>();
                if (port.isListDataType()) {
                    buttons.insertElementAt(this.showButton_, 0);
                }
                else {
                    buttons.insertElementAt(this.blankButton_, 0);
                }
                this.buttons_ = buttons.toArray(this.buttons_);

                ButtonPanelRenderer panel = new ButtonPanelRenderer(this.buttons_, BUTTON_WIDTH);
                return panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        }

        /**
         * Custom renderer, needed for handling of change colors for linked values
         */
        private class MyTableCellRenderer extends JPanel implements TableCellRenderer {
            /**
             * Shared by the name, list size, string length and value columns. Each call clears the
             * panel and adds back a label or a combo, so nothing from the previous row remains.
             */
            private JLabel label_;
            private Vector trueFalseText_;

            /**
             * The True and False texts are loaded once and reused for each boolean combo.
             */
            MyTableCellRenderer() {
                this.setLayout(new BorderLayout());
                this.label_ = new JLabel();
                this.label_.setHorizontalAlignment(SwingConstants.LEFT);
                this.label_.setOpaque(true);
                if (!ToolSetupSupport.useSystemFont()) {
                    this.label_.setFont(PLAIN_FONT);
                }
                this. trueFalseText_ = new Vector();
                this.trueFalseText_.add(Localizer.getString("True"));
                this.trueFalseText_.add(Localizer.getString("False"));
            }

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                this.removeAll();
                this.label_.setBorder(new EmptyBorder(0, 3, 0, 0));
                this.label_.setText("");
                InputPort port = EtherNetIPDataRuntimePanel.this.inputPortTableModel_.getPort(row);
                // Rows without a port or without a reachable Port1 draw as an empty panel.
                if (null == port) return this;
                Port1 port1 = port.getPort1();
                if (null == port1) return this;

                this.label_.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
                // Linked ports use the linked text colors; element rows follow their parent's link
                // state through getPort1.
                if (port1.isPatched()) {
                    this.label_.setForeground(isSelected ? LINKED_SEL_TEXT_COLOR : LINKED_TEXT_COLOR);
                }
                else {
                    this.label_.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR : TABLE_FOREGROUND_COLOR);
                }

                if (isSelected) {
                    // Element rows never get the selection line border, which sets them apart from
                    // their parent list row.
                    if (port.isExpandedDisplayOfPreviousPort()) {
                        this.setBorder(new EmptyBorder(0, 0, 0, 0));
                    }
                    else {
                        this.setBorder(BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
                            BorderFactory.createEmptyBorder(0,0,0,0)));
                    }
                }
                else {
                    this.setBorder(new EmptyBorder(0, 0, 0, 0));
                }

                switch (column) {
                    case NAME_COL:
                        this.add(this.label_, BorderLayout.CENTER);
                        this.label_.setText(value.toString());
                        break;
                    case STRINGLENGTH_COL:
                        this.add(this.label_, BorderLayout.CENTER);
                        if (port.isStringDataType()) {
                            // Formatted in the default locale with grouping, so 1000 may show as
                            // "1,000"; non-string ports leave the cell blank.
                            NumberFormat nf = NumberFormat.getIntegerInstance();
                            this.label_.setText(nf.format(value));
                        }
                        break;
                    case LISTSIZE_COL:
                        this.add(this.label_, BorderLayout.CENTER);
                        if (port.isListDataType()) {
                            NumberFormat nf = NumberFormat.getIntegerInstance();
                            this.label_.setText(nf.format(value));
                        }
                        break;
                    case VALUE_COL: {
                        // Element rows and unlinked ports show the cached value; a boolean Port1
                        // type gets a disabled combo where index 0 means True and index 1 means
                        // False. If the value cannot be read as a VTBoolean, the combo keeps its
                        // default selection.
                        if (port.isExpandedDisplayOfPreviousPort() || !port1.isPatched()) {
                            if (port1.getType().getDataType() == DataType.kBoolean) { //useCombo
                                ComboBoxRenderer combo = new ComboBoxRenderer(this.trueFalseText_ );
                                try {
                                    VTBoolean vtVal = (VTBoolean)port.getValue();
                                    if (vtVal.getAsBoolean()) combo.setSelectedIndex(0); //True
                                    else combo.setSelectedIndex(1);
                                } catch (Exception e) {
                                    // Exception means no value - don't set it.
                                }
                                this.add(combo,BorderLayout.CENTER);
                                this.setBorder(new EmptyBorder(0, 0, 0, 0));
                            }
                            else { //useLabel
                                if (null != value) {
                                    this.label_.setText(value.toString());
                                }
                                else {
                                    this.label_.setText("");
                                }
                                this.add(this.label_,BorderLayout.CENTER);
                            }
                        }
                        else {
                            // Linked top-level ports show the cached value plus the patch source
                            // address in brackets; if building that text throws, the plain value
                            // is shown instead.
                            VTPortAddress portAddress = port1.getPatchSource();
                            try {
                                if (null == portAddress) {
                                    this.label_.setText(value.toString());
                                }
                                else {
                                    this.label_.setText(value.toString() + " [" + portAddress.getLocalizedPortAddress() + "]");
                                }
                            } catch(Exception e) {
                                this.label_.setText(value.toString());
                            }
                            this.add(this.label_,BorderLayout.CENTER);
                        }
                        break;
                    }
                }
                return this;
            }
        }

        /**
         * Element rows show their scalar type as a label colored by the parent's link state;
         * top-level rows get a new disabled combo of their legal types with the current type
         * selected.
         */
        private class TypeRenderer implements TableCellRenderer {

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                InputPort port = EtherNetIPDataRuntimePanel.this.inputPortTableModel_.getPort(row);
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
                JComboBox component = new JComboBox(port.dataType_.getLegalValues());
                if (!ToolSetupSupport.useSystemFont()) {
                    component.setFont(PLAIN_FONT);
                }
                component.setSelectedItem(value.toString());
                component.setEnabled(false);
                return component;
            }
        }

        //This allows us to change the width of columns if the user selects the heading
        private class InputPortTable extends JTable {
            /**
             * Renderers and the show-list editor are created once here and shared by every row.
             */
            private DeleteButtonRenderer deleteLinkButtonRenderer_;
            private DeleteButtonRenderer deletePortButtonRenderer_;
            private AddLinkRenderer addLinkButtonRenderer_;
            private ShowListEditor showListEditor_;
            private ShowListRenderer showListRenderer_;
            private TypeRenderer typeRenderer_;

            /**
             * Reordering is turned off because the column index constants assume a fixed order.
             * Auto-resize is off so the preferred widths set here and by the resize methods are
             * kept, and only one row can be selected at a time.
             */
            InputPortTable(TableModel model, DynamicInputsPanel setupPanel) {
                super(model);
                this.getTableHeader().setReorderingAllowed(false);
                if (!ToolSetupSupport.useSystemFont()) {
                    this.getTableHeader().setFont(PLAIN_FONT);
                }
                this.setCellSelectionEnabled(false);
                this.setRowSelectionAllowed(true);
                this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                this.setRowHeight(EtherNetIPDataRuntimePanel.this.tableRowHeight_);

                FontMetrics fm = this.getFontMetrics(this.getFont());

                StringBuilder sb = new StringBuilder("<html>");
                sb = new StringBuilder("<html><br>");
                sb.append(Localizer.getString("Name_Column_Label"));
                ColumnGroup nameGroup;
                // Each minimum width is raised to the pixel width of its localized header text; if
                // the name label measures 70 pixels, nameColMinWidth_ becomes 70 in place of 65.
                if (EtherNetIPDataRuntime.this.nameColMinWidth_ < fm.stringWidth(Localizer.getString("Name_Column_Label"))) {
                    EtherNetIPDataRuntime.this.nameColMinWidth_ = fm.stringWidth(Localizer.getString("Name_Column_Label"));
                }
                nameGroup = new ColumnGroup(sb.toString());
                nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

                // Headers are HTML so every group has two lines; one-word labels begin with a
                // blank line so they line up with the two-line headers.
                sb = new StringBuilder("<html><br>");
                sb.append(Localizer.getString("Type_Column_Label"));
                ColumnGroup typeGroup;
                if (EtherNetIPDataRuntime.this.typeColMinWidth_ < fm.stringWidth(Localizer.getString("Type_Column_Label"))) {
                    EtherNetIPDataRuntime.this.typeColMinWidth_ = fm.stringWidth(Localizer.getString("Type_Column_Label"));
                }
                typeGroup = new ColumnGroup(sb.toString());

                sb = new StringBuilder("<html><br>");
                sb.append(Localizer.getString("Link"));
                ColumnGroup linkGroup;
                if (EtherNetIPDataRuntime.this.linkColMinWidth_ < fm.stringWidth(Localizer.getString("Link"))) {
                    EtherNetIPDataRuntime.this.linkColMinWidth_ = fm.stringWidth(Localizer.getString("Link"));
                }
                linkGroup = new ColumnGroup(sb.toString());

                sb = new StringBuilder("<html>");
                sb.append(Localizer.getString("List"));
                sb.append("<br>");
                sb.append(Localizer.getString("Size_Column_Label"));
                ColumnGroup listsizeGroup;
                // For two-line headers the width becomes the largest of the minimum and both
                // lines, so each line fits.
                if (EtherNetIPDataRuntime.this.listSizeColMinWidth_ < fm.stringWidth(Localizer.getString("List"))) {
                    EtherNetIPDataRuntime.this.listSizeColMinWidth_ = fm.stringWidth(Localizer.getString("List"));
                }
                if (EtherNetIPDataRuntime.this.listSizeColMinWidth_ < fm.stringWidth(Localizer.getString("Size_Column_Label"))) {
                    EtherNetIPDataRuntime.this.listSizeColMinWidth_ = fm.stringWidth(Localizer.getString("Size_Column_Label"));
                }
                listsizeGroup = new ColumnGroup(sb.toString());

                sb = new StringBuilder("<html><br>");
                sb.append(Localizer.getString("Value_Column_Label"));
                ColumnGroup valueGroup;
                valueGroup = new ColumnGroup(sb.toString());
                if (EtherNetIPDataRuntime.this.valueMinWidth_ < fm.stringWidth(Localizer.getString("Value_Column_Label"))) {
                    EtherNetIPDataRuntime.this.valueMinWidth_ = fm.stringWidth(Localizer.getString("Value_Column_Label"));
                }
                valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

                sb = new StringBuilder("<html>");
                sb.append(Localizer.getString("String"));
                sb.append("<br>");
                sb.append(Localizer.getString("Length"));
                ColumnGroup stringLengthGroup;
                if (EtherNetIPDataRuntime.this.stringLengthMinWidth_ < fm.stringWidth(Localizer.getString("String"))) {
                    EtherNetIPDataRuntime.this.stringLengthMinWidth_ = fm.stringWidth(Localizer.getString("String"));
                }
                if (EtherNetIPDataRuntime.this.stringLengthMinWidth_ < fm.stringWidth(Localizer.getString("Length"))) {
                    EtherNetIPDataRuntime.this.stringLengthMinWidth_ = fm.stringWidth(Localizer.getString("Length"));
                }
                stringLengthGroup = new ColumnGroup(sb.toString());

                // The cast works because JTable calls createDefaultTableHeader during
                // construction, and this class returns a GroupableTableHeader there.
                GroupableTableHeader header = (GroupableTableHeader)this.getTableHeader();
                // Clicking a header fits a column to its contents: the port-delete or name header
                // resizes the name column, and the type and value headers resize their own
                // columns. Events that carry an action command are ignored.
                header.addActionEventListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        //necessary else we get action from ourselves
                        if (e.getActionCommand() == null) {
                            // The event id is the index of the column whose heading was selected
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
                this.deleteLinkButtonRenderer_ = new DeleteButtonRenderer(true);
                this.deletePortButtonRenderer_ = new DeleteButtonRenderer(false);
                this.addLinkButtonRenderer_ = new AddLinkRenderer();
                this.showListEditor_ = new ShowListEditor(this);
                this.showListRenderer_ = new ShowListRenderer();
                typeRenderer_ = new TypeRenderer();
                TableColumnModel tcm = this.getColumnModel();
                // Every column gets a null header value and its group's renderer; button columns
                // are fixed at BUTTON_WIDTH and cannot be resized.
                TableColumn column = tcm.getColumn(DELETE_PORT_ICON_COL);
                column.setCellRenderer(this.deletePortButtonRenderer_);
                column.setPreferredWidth(BUTTON_WIDTH);
                column.setHeaderRenderer(nameGroup.getHeaderRenderer());
                column.setResizable(false);
                column.setHeaderValue(null);
                column = tcm.getColumn(NAME_COL);
                column.setCellRenderer(new EtherNetIPDataRuntimePanel.MyTableCellRenderer());
                column.setPreferredWidth(EtherNetIPDataRuntime.this.nameColMinWidth_);
                column.setHeaderRenderer(nameGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                column = tcm.getColumn(TYPE_COL);
                column.setCellRenderer(this.typeRenderer_);
                column.setPreferredWidth(EtherNetIPDataRuntime.this.typeColMinWidth_);
                column.setHeaderRenderer(typeGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                column = tcm.getColumn(DELETE_LINK_ICON_COL);
                column.setCellRenderer(this.deleteLinkButtonRenderer_);
                column.setPreferredWidth(BUTTON_WIDTH);
                column.setHeaderRenderer(linkGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                column.setResizable(false);
                column = tcm.getColumn(LINK_ICON_COL);
                column.setCellRenderer(this.addLinkButtonRenderer_);
                column.setPreferredWidth(BUTTON_WIDTH);
                column.setHeaderRenderer(linkGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                column.setResizable(false);
                column = tcm.getColumn(LISTSIZE_COL);
                column.setCellRenderer(new EtherNetIPDataRuntimePanel.MyTableCellRenderer());
                column.setPreferredWidth(EtherNetIPDataRuntime.this.listSizeColMinWidth_);
                column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
                column.setResizable(false);
                column.setHeaderValue(null);
                column = tcm.getColumn(SHOWLIST_COL);
                column.setCellRenderer(this.showListRenderer_);
                // The only column with an editor, paired with isCellEditable so that clicks on
                // list rows reach the show-list button.
                column.setCellEditor(this.showListEditor_);
                column.setPreferredWidth(BUTTON_WIDTH);
                column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
                column.setHeaderValue(null);
                column.setResizable(false);
                column = tcm.getColumn(STRINGLENGTH_COL);
                column.setCellRenderer(new EtherNetIPDataRuntimePanel.MyTableCellRenderer());
                column.setCellEditor(null);
                column.setPreferredWidth(EtherNetIPDataRuntime.this.stringLengthMinWidth_);
                column.setHeaderRenderer(nameGroup.getHeaderRenderer());
                column.setResizable(false);
                column.setHeaderValue(null);
                column = tcm.getColumn(VALUE_COL);
                column.setCellRenderer(new EtherNetIPDataRuntimePanel.MyTableCellRenderer());
                column.setPreferredWidth(EtherNetIPDataRuntime.this.valueMinWidth_);
                column.setHeaderRenderer(valueGroup.getHeaderRenderer());
                column.setHeaderValue(null);

                // Groups span column pairs so that a shared heading, such as the one for the two
                // link columns, is drawn once across both.
                nameGroup.add(tcm.getColumn(DELETE_PORT_ICON_COL));
                nameGroup.add(tcm.getColumn(NAME_COL));
                typeGroup.add(tcm.getColumn(TYPE_COL));
                linkGroup.add(tcm.getColumn(DELETE_LINK_ICON_COL));
                linkGroup.add(tcm.getColumn(LINK_ICON_COL));
                listsizeGroup.add(tcm.getColumn(LISTSIZE_COL));
                listsizeGroup.add(tcm.getColumn(SHOWLIST_COL));
                stringLengthGroup.add(tcm.getColumn(STRINGLENGTH_COL));
                valueGroup.add(tcm.getColumn(VALUE_COL));
                header.addColumnGroup(nameGroup);
                header.addColumnGroup(typeGroup);
                header.addColumnGroup(linkGroup);
                header.addColumnGroup(listsizeGroup);
                header.addColumnGroup(stringLengthGroup);
                header.addColumnGroup(valueGroup);
                // Revalidated so the header lays out again with the groups just added.
                header.revalidate();
            }

            /**
             * Width is the larger of the header text plus 10 and each name plus 15; a header of 40
             * and a longest name of 80 give 95. An empty table returns without changes.
             */
            private void resizeNameColumn() {
                int count = this.getRowCount();
                if (count < 1) return;
                FontMetrics fm = this.getFontMetrics(this.getFont());
                int maxColWidth = fm.stringWidth(Localizer.getString("Name_Column_Label")) + 10; //column title + "shadow"
                for (int i=0; i<count; i++) {
                    InputPort port = ((InputPortTableModel)this.getModel()).getPort(i);
                    String value = port.getName();
                    if (value != null) {
                        int valueWidth = 15 + fm.stringWidth(value); // gutter + "shadow";
                        if (valueWidth > maxColWidth) maxColWidth = valueWidth;
                    }
                }
                TableColumn nameColumn = this.getColumnModel().getColumn(NAME_COL);
                nameColumn.setPreferredWidth(maxColWidth);
                this.repaint();
            }

            /**
             * Measures the localized name of each row's type plus 25 pixels for the combo's arrow,
             * against the header text plus 10.
             */
            private void resizeTypeColumn() {
                int count = this.getRowCount();
                if (count < 1) return;
                FontMetrics fm = this.getFontMetrics(this.getFont());
                int maxColWidth = fm.stringWidth(Localizer.getString("Type_Column_Label")) + 10;
                for (int i=0; i<count; i++) {
                    InputPort port = ((InputPortTableModel)this.getModel()).getPort(i);
                    String value = VDIValueType.getTypeFor(port.getDataType()).getLocalizedName(); //from combo
                    if (value != null) {
                        int valueWidth = 25 + fm.stringWidth(value); //gutter of combo
                        if (valueWidth > maxColWidth) maxColWidth = valueWidth;
                    }
                }
                TableColumn nameColumn = this.getColumnModel().getColumn(TYPE_COL);
                nameColumn.setPreferredWidth(maxColWidth);
                this.repaint();
            }

            /**
             * Measures each row's display value, including any patch address, adding 35 pixels for
             * unlinked rows whose type value is 3, where a combo is drawn. 10 more is added at the
             * end, so a longest value of 100 sets the width to 110.
             */
            private void resizeValueColumn() {
                int count = this.getRowCount();
                if (count < 1) return;
                FontMetrics fm = this.getFontMetrics(this.getFont());
                int maxColWidth = fm.stringWidth(Localizer.getString("Value_Column_Label")) + 10;
                for (int i=0; i<count; i++) {
                    InputPort port = ((InputPortTableModel)this.getModel()).getPort(i);
                    String value = port.getDisplayValue();
                    if (value != null) {
                        int valueWidth = fm.stringWidth(value);
                        if (port.getDataType().value() == 3 && !port.isLinked()) valueWidth += 35; //combo
                        if (valueWidth > maxColWidth) maxColWidth = valueWidth;
                    }
                }
                TableColumn valueColumn = this.getColumnModel().getColumn(VALUE_COL);
                valueColumn.setPreferredWidth(maxColWidth + 10);
                this.repaint();
            }

            /**
             * Supplies the groupable header that the constructor later casts to and fills with
             * column groups.
             */
            protected JTableHeader createDefaultTableHeader() {
                return new GroupableTableHeader(columnModel);
            }
        }

        /**
         * Stacks a row of disabled controls above the titled table of inputs.
         */
        private class DynamicInputsPanel extends JPanel {
            JButton testButton_;
            JButton addInputButton_;
            JScrollPane tableScrollPane_;
            JLabel instanceLabel_;
            JTextField instance_;
            JPanel lowerPanel_;

            private JPanel upperPanel_;

            /**
             * Constructor.
             */
            DynamicInputsPanel() {
                this.setLayout(new VerticalFlowLayout());
                ((VerticalFlowLayout)this.getLayout()).setAlignment(0);
                // The right inset of -1 lets the panel extend one pixel further to the right.
                this.setBorder(new EmptyBorder(4, 0, 0, -1));

                // Creating the lower panel also assigns the enclosing panel's table model and
                // table.
                this.upperPanel_ = this.createUpperPanel();
                this.lowerPanel_ = this.createInputsPanel();

                this.add(this.upperPanel_);
                this.add(this.lowerPanel_);
            }

            /**
             * Every control here is disabled; the instance field shows only the number
             * readFixedToolInputs writes into it. Sizes are fixed, and smaller when the plain font
             * is used than with the system font.
             */
            private JPanel createUpperPanel() {
                this.instanceLabel_ = new JLabel(Localizer.getString("Instance") + ":"); //NOTTRANS
                this.instance_ = new JTextField();
                if (!ToolSetupSupport.useSystemFont()) {
                    this.instanceLabel_.setFont(PLAIN_FONT);
                    this.instance_.setFont(PLAIN_FONT);
                    this.instance_.setPreferredSize(new Dimension(38,21));
                    this.instance_.setMinimumSize(new Dimension(38,21));
                    this.instance_.setMaximumSize(new Dimension(38,21));
                }
                else {
                    this.instance_.setPreferredSize(new Dimension(40,25));
                    this.instance_.setMinimumSize(new Dimension(40,25));
                    this.instance_.setMaximumSize(new Dimension(40,25));
                }
                this.instance_.setEnabled(false);
                this.testButton_ = new JButton(Localizer.getString("Run")); //NOTTRANS
                this.testButton_.setToolTipText(Localizer.getString("StringBuilderSetup_RunPB_ToolTip")); //NOTTRANS
                if (!ToolSetupSupport.useSystemFont()) {
                    this.testButton_.setFont(PLAIN_FONT);
                    this.testButton_.setPreferredSize(new Dimension(58,21));
                }
                this.testButton_.setEnabled(false);
                this.addInputButton_ = new JButton(Localizer.getString("Add_Input_Button_Label"));
                this.addInputButton_.setToolTipText(Localizer.getString("StringBuilderSetup_AddInput_ToolTip")); //NOTTRANS
                if (!ToolSetupSupport.useSystemFont()) {
                    this.addInputButton_.setFont(PLAIN_FONT);
                    this.addInputButton_.setPreferredSize(new Dimension(88,21));
                    this.addInputButton_.setMaximumSize(new Dimension(88,21));
                }
                this.addInputButton_.setEnabled(false);

                // One grid row, left to right: add button, instance label (20 px gap), instance
                // field (5 px gap) and run button (65 px gap).
                JPanel panel = new JPanel(new GridBagLayout());
                panel.add(this.addInputButton_,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));

                panel.add(this.instanceLabel_,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 20, 0, 0), 0, 0));

                panel.add(this.instance_,
                    new GridBagConstraints(2, 0, 1 , 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 5, 0, 0), 0, 0));

                panel.add(this.testButton_,
                    new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 65, 0, 0), 0, 0));

                // The outer panel gives the row weight 1 and anchors it north-west, so the
                // controls stay at the left whatever the width.
                JPanel outterPanel = new JPanel(new GridBagLayout());
                outterPanel.add(panel,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE,
                        new Insets(5, 0, 10, 0), 0, 0));

                return outterPanel;
            }

            private JPanel createInputsPanel() {
                JPanel panel = new JPanel();

                Font borderPlainFont = panel.getFont();
                if (!ToolSetupSupport.useSystemFont()) {
                    borderPlainFont = PLAIN_FONT;
                }

                // The empty border with -3 at the top pulls the table up under the title.
                CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    Localizer.getString("Inputs"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont,
                    Color.black),
                    new EmptyBorder(-3, 0, 0, 0));

                panel.setBorder(border);
                panel.setLayout(new BorderLayout());
                // The model must exist before the table, which is built around it; the scroll pane
                // shows the grouped header above the rows.
                EtherNetIPDataRuntimePanel.this.inputPortTableModel_ = new InputPortTableModel();
                EtherNetIPDataRuntimePanel.this.inputPortTable_ = new InputPortTable(EtherNetIPDataRuntimePanel.this.inputPortTableModel_,EtherNetIPDataRuntimePanel.this.dynamicInputsPanel_);
                this.tableScrollPane_ = new JScrollPane(EtherNetIPDataRuntimePanel.this.inputPortTable_);
                this.tableScrollPane_.setBorder(new EmptyBorder(0,0,0,0));
                if (!ToolSetupSupport.useSystemFont()) {
                    panel.setPreferredSize(new Dimension(460, TABLE_HEIGHT));
                }
                else {
                    panel.setPreferredSize(new Dimension(500, TABLE_HEIGHT));
                }
                panel.add(this.tableScrollPane_, BorderLayout.CENTER);
                return panel;
            }

            /**
             * Needs a non-null tool instance; the number is formatted with the default locale's
             * grouping, so 1234 may appear as "1,234".
             */
            private void readFixedToolInputs() {
                int val = EtherNetIPDataRuntime.this.eipDataToolInstance_.getInstance();
                NumberFormat nf = NumberFormat.getIntegerInstance();
                this.instance_.setText(nf.format(val));
            }
        }
    } // EtherNetIPDataRuntime.EtherNetIPDataRuntimePanel

}
