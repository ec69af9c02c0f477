/*
 * Builds the Swing setup screen for an EtherNet/IP message tool and keeps it in step with the
 * tool's ports. The outer class owns an info panel and an EtherNetIPMessageSetupPanel with three
 * cards: general settings, message parameters with input and output port tables, and a display
 * card. Rows in each table are Port objects that PortTableModel.createPorts rebuilds from the
 * tool's port descriptions. Cell renderers and editors show those rows, and edits go back to the
 * tool through eipMessageToolInstance_. After most edits updateTables refreshes the view, either
 * rebuilding the rows or only re-reading values. Linking state (linkingRow_, isLinkingPort_,
 * PortTable.isLinking_) and the errorDisplayed_ flag are shared by many inner classes to keep
 * patching and focus-loss commits from interfering. enterToolSetup must run before exitToolSetup
 * so that the setup chunk holding the selected card exists.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import common.ConsoleUtils;

import framework.NotGettableException;
import framework.NotSettableException;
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

import vdcomm.EtherNetIPMessageTool;
import vdcomm.PortDescription;
import vdcomm.Tool;

import vdi.EthernetIPMessageTool;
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
 * Setup controller for one EtherNet/IP message tool instance. It restores and saves the selected
 * card through a ToolSetupChunk, routes setup events for patch (link) mode to the panel, and
 * publishes the fixed list of displayable outputs through getToolOutput.
 */
public class EtherNetIPMessageSetup extends BaseToolSetup {
  /**
   * The instance of the tool which is using this setup panel.
   */
  protected EthernetIPMessageTool eipMessageToolInstance_;
  /**
   * Row index in the input table of the port whose link button was pressed, or -1 when no link is
   * in progress. ButtonPanelEditor sets it when linking starts and refuses editors on any other
   * row while the table is linking. eventOccurred resets it when patch mode ends or is cancelled.
   */
  private int linkingRow_;
  /**
   * Data types offered in each port's type combo. They are read from the tool in the constructor
   * and in setToolInstance and passed to every top-level Port. The field stays null while no tool
   * instance has been supplied.
   */
  private DataType[] legalTypes_;
  private static final int TABLE_HEIGHT = 200;
  /**
   * Input table column indices, 0 to 8, for nine columns in total. Delete-port, name and type
   * share indices 0 to 2 with the output table, so code that uses those three constants works for
   * either table.
   */
  private static final int DELETE_PORT_ICON_COL = 0;
  private static final int NAME_COL = 1;
  private static final int TYPE_COL = 2;
  private static final int INPUT_DELETE_LINK_ICON_COL = 3;
  private static final int INPUT_LINK_ICON_COL = 4;
  private static final int INPUT_LISTSIZE_COL = 5;
  private static final int INPUT_SHOWLIST_COL = 6;
  private static final int INPUT_STRINGLENGTH_COL = 7;
  private static final int INPUT_VALUE_COL = 8;
  private static final int NUMBER_OF_INPUT_COLUMNS = 9;
  /**
   * The output table has no link columns, so its indices from 3 up reuse numbers that mean other
   * columns in the input table; index 3 is delete-link in the input table but list size here. Code
   * that switches on a column number therefore first checks whether the table is an InputPortTable
   * or an OutputPortTable.
   */
  private static final int OUTPUT_LISTSIZE_COL = 3;
  private static final int OUTPUT_SHOWLIST_COL = 4;
  private static final int OUTPUT_STRINGLENGTH_COL = 5;
  private static final int OUTPUT_VALUE_COL = 6;
  private static final int NUMBER_OF_OUTPUT_COLUMNS = 7;
  /**
   * Component names set on the cell buttons. Dispatch in ButtonPanelEditor and the colour handling
   * in the renderers compare getName() against string literals with the same text, so a rename has
   * to change those literals as well.
   */
  private static final String REMOVE_PORT_BUTTON = "RemovePortButton";
  private static final String REMOVE_LINK_BUTTON = "RemoveLinkButton";
  private static final String LINK_PORT_BUTTON = "LinkPortButton";
  private static final String SHOW_LIST_BUTTON = "ShowListButton";
  private static final String BLANK_BUTTON = "BlankButton";
  /**
   * Pixel width of one icon button and of each icon column. ButtonPanelRenderer divides its panel
   * width by this value to count button slots; a 17-pixel panel gives (17 / 17) - 1 = 0, so its
   * single button sits at x 0.
   */
  private static final int BUTTON_WIDTH = 17;
  /**
   * Starting preferred column widths in pixels. The table constructors raise each one to the
   * measured width of its localized header text when that text is wider; for example, a name
   * header measuring 80 pixels lifts the input name width from 65 to 80. They are instance fields
   * because those constructors change them.
   */
  private int nameColMinWidthInput_ = 65;
  private int typeColMinWidthInput_ = 85;
  private int linkColMinWidthInput_ = 34;
  private int listSizeColMinWidthInput_ = 28;
  private int stringLengthMinWidthInput_ = 50;
  private int valueMinWidthInput_ = 123;
  private int nameColMinWidthOutput_ = 65;
  private int typeColMinWidthOutput_ = 85;
  private int linkColMinWidthOutput_ = 34;
  private int listSizeColMinWidthOutput_ = 28;
  private int stringLengthMinWidthOutput_ = 50;
  private int valueMinWidthOutput_ = 123;
  /**
   * Colours shared by every renderer and editor so selected rows look the same across cell kinds.
   * The LINKED_ pair replaces the normal text colours when a row's port is patched to a source.
   */
  private static final Color TABLE_FOREGROUND_COLOR = Color.BLACK;
  private static final Color TABLE_BACKGROUND_COLOR = Color.WHITE;
  private static final Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
  private static final Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
  private static final Color TABLE_SEL_BORDER_COLOR = new Color(63, 63, 127);
  private static final Color LINKED_TEXT_COLOR = new Color(95, 95, 191);
  private static final Color LINKED_SEL_TEXT_COLOR = new Color(223, 223, 255);

  /**
   * Creates the setup for the given tool.
   *
   * @param tool
   *          instance of the tool which is using this setup panel.
   * @param setupNotifier
   *          object which will notify all listeners monitoring notifications
   *          from setup
   */
  protected EtherNetIPMessageSetup(EthernetIPMessageTool tool, SetupNotifier setupNotifier) {
    // The base class is set up first. The typed tool field is then assigned before
    // EtherNetIPMessageSetupPanel is built, because that panel's constructor reads
    // eipMessageToolInstance_ to create its image, general and parameter fields.
    super(tool, setupNotifier);
    this.linkingRow_ = -1;
    this.eipMessageToolInstance_ = tool;
    // With a null tool, legalTypes_ stays null until setToolInstance supplies an instance.
    if (this.eipMessageToolInstance_ != null) {
      this.legalTypes_ = this.eipMessageToolInstance_.getLegalDataTypes();
    }
    // The info card shows only fixed localized text keys and has no tool-specific content.
    this.infoPanel_ = new InfoPanel(tool, this.setupNotifier_, "Empty_Setup_Information", null, "Empty_Setup_Information", null);
    this.setupPanel_ = new EtherNetIPMessageSetupPanel(tool, setupNotifier);
  }

  @Override
  protected void setToolInstance(Runnable1 toolInstance) {
    // The typed field is replaced before the base class gets the new instance, so code in this
    // class that runs afterwards reads the new tool. Legal types are refreshed only for a non-null
    // tool, so a null tool leaves the old list in place.
    this.eipMessageToolInstance_ = (EthernetIPMessageTool)toolInstance;
    super.setToolInstance(toolInstance);
    if (eipMessageToolInstance_ != null) {
      this.legalTypes_ = this.eipMessageToolInstance_.getLegalDataTypes();
    }
  }

  /**
   * Registers the nine fixed outputs (name, data type, and a flag passed as false) that the
   * display card can list, and returns the same object so the call can be chained. It is static
   * because DisplayPanel calls it from its constructor through the class name.
   */
  static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
    toolOutput.addPort("Network Path", DataType.kString, false);
    toolOutput.addPort("Class", DataType.kInteger, false);
    toolOutput.addPort("Instance", DataType.kInteger, false);
    toolOutput.addPort("Service", DataType.kInteger, false);
    toolOutput.addPort("Tag String", DataType.kString, false);
    toolOutput.addPort("Attribute", DataType.kInteger, false);
    toolOutput.addPort("Member", DataType.kInteger, false);
    toolOutput.addPort("Write Succeeded", DataType.kBoolean, false);
    toolOutput.addPort("Endianness", DataType.kInteger, false);
    return toolOutput;
  }

  /**
   * Performs top-level processing that must be done when the user first
   * accesses this tool's setup information.
   */
  @Override
  void enterToolSetup() {
    // A new chunk is created on each entry and filled by the tool. The saved card ordinal is
    // applied before the base entry processing runs, so the previously chosen tab is on top when
    // the panel is entered.
    this.toolSetupChunk_ = new ToolSetupChunk();
    this.eipMessageToolInstance_.readToolSetupChunk(this.toolSetupChunk_);
    ((EtherNetIPMessageSetupPanel)setupPanel_).setSetupOrdinal(this.toolSetupChunk_.getSetupOrdinal());
    super.enterToolSetup();
  }

  /**
   * Performs top-level processing that must be done when the user leaves this
   * tool's setup information.
   */
  @Override
  void exitToolSetup() {
    // Base exit processing runs first. Then the current card ordinal is copied into the chunk
    // created by enterToolSetup, and the chunk is written back to the tool, so the next
    // enterToolSetup reopens the same tab.
    super.exitToolSetup();
    this.toolSetupChunk_.setSetupOrdinal(((EtherNetIPMessageSetupPanel)setupPanel_).getSetupOrdinal());
    this.eipMessageToolInstance_.writeToolSetupChunk(this.toolSetupChunk_);
  }

  /**
   * Processes notifications from lower level components of this setup panel.
   *
   * @param event
   *          event which occurred below this level and needs to be handled at
   *          this level
   */
  @Override
  public void eventOccurred(SetupEvent event) {
    EtherNetIPMessageSetupPanel setupPanel = (EtherNetIPMessageSetupPanel)setupPanel_;
    boolean handled = true;
    // Event types 0 and 1 switch patch mode on and off: 0 disables tabs and fields, and 1 clears
    // linkingRow_ and re-enables them. Type 2 is consumed here with no action. Type 16 ends a link
    // still in progress as a cancel. Every other type goes to the base class.
    switch (event.getType()) {
      case 0:
        setupPanel.enterPatchMode();
        break;
      case 1:
        this.linkingRow_ = -1;
        setupPanel.exitPatchMode();
        break;
      case 2:
        break;
      case 16:
        // Passing true marks the link as cancelled, so finishLinkingPort fires no link-complete
        // notification.
        if (setupPanel.isLinkingPort_) {
          setupPanel.finishLinkingPort(true);
        }
        this.linkingRow_ = -1;
        break;
      default:
        handled = false;
        break;
    }

    if (!handled) {
      super.eventOccurred(event);
    }
  }

  /**
   * Card container for the tool's setup. It owns the two port tables and their models, tracks a
   * link in progress through portBeingLinked_ and isLinkingPort_, and gives every nested class the
   * shared refresh path (updateTables) and error path (displayErrorMessage between errorDisplayed_
   * true and false).
   */
  class EtherNetIPMessageSetupPanel extends BaseSetupPanel {
    /**
     * Controls whether the display tables have been filled.
     */
    private boolean displaySetupInitialized_;
    /**
     * General tab panel.
     */
    private GeneralPanel generalPanel_;
    /**
     * Panel with the message parameters and the port tables.
     */
    private SetupPanel innerSetupPanel_;
    /**
     * Panel related to displaying a user-specified sub set of tool ports.
     */
    private DisplayPanel displayPanel_;
    /**
     * Panel related to displaying the inputs.
     */
    InputPortTable inputPortTable_;
    /**
     * Table model used with the input port table.
     */
    InputPortTableModel inputPortTableModel_;
    /**
     * Panel related to displaying the outputs.
     */
    OutputPortTable outputPortTable_;
    /**
     * Table model used with the output port table.
     */
    OutputPortTableModel outputPortTableModel_;
    /**
     * Port to be linked.
     */
    private Port1 portBeingLinked_;
    /**
     * Indicates if the tool is currently waiting for a port to link to the a
     * port.
     */
    boolean isLinkingPort_;
    /**
     * Indicates if an exception has been thrown from a component field and
     * therefore an error message is being displayed. Used to prevent focusLost
     * events from processing after an actionPerformed event or to prevent an
     * infinite loop between the two method calls.
     */
    boolean errorDisplayed_;
    /**
     * Default table row height.
     */
    int tableRowHeight_;

    /**
     * Constructor for the setup panel for the EtherNetIPMessage tool
     *
     * @param tool
     *          instance of the tool which is using this setup panel.
     * @param setupNotifier
     *          object which will notify all listeners monitoring notifications
     *          from setup
     */
    EtherNetIPMessageSetupPanel(EthernetIPMessageTool tool, SetupNotifier setupNotifier) {
      super(tool, setupNotifier);

      // Rows are the font height plus 5 pixels; a 13-pixel font gives 18-pixel rows. Every
      // PortTable and every ButtonPanelRenderer uses this height, so buttons fill their cells
      // exactly.
      FontMetrics fm = getFontMetrics(getFont());
      this.tableRowHeight_ = fm.getHeight() + 5;

      // The image panel is created before GeneralPanel because GeneralPanel takes it as an
      // argument.
      imagePanel_ = new BaseImagePanel(eipMessageToolInstance_, setupNotifier);

      this.generalPanel_ = new GeneralPanel(eipMessageToolInstance_, setupNotifier, imagePanel_);
      // Cards are added in the order general, setup, display. imageChanged treats ordinal 1 as the
      // setup card and 2 as the display card, so changing this order requires matching changes to
      // that switch.
      this.cardPanel_.addPanel(this.generalPanel_, "Tool_Setup_GeneralRB_Non_Numbered_Label", "Tool_Setup_GeneralRB_No_Image_Tooltip");

      // SetupPanel's constructor builds both port tables and their models, so inputPortTable_ and
      // outputPortTable_ exist once this returns.
      this.innerSetupPanel_ = new SetupPanel();
      this.cardPanel_.addPanel(this.innerSetupPanel_, "Setup", "InputOutputRB_ToolTip");

      this.displayPanel_ = new DisplayPanel(this);
      this.cardPanel_.addPanel(this.displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

      addPanelUpperHalf();
      addPanelLowerHalf();
    }

    int getSetupOrdinal() {
      // Read by exitToolSetup to save the chosen tab and by imageChanged to refresh only the
      // visible card.
      return this.cardPanel_.getSelectedOrdinal();
    }

    /**
     * Updates the panel after the tool has been created and sets the display
     * defaults.
     */
    @Override
    public void toolCreated() {
      super.toolCreated();
      // Display defaults are applied after base processing, for the current tool instance.
      displayPanel_.setDefaults(eipMessageToolInstance_);
    }

    /**
     * Show image-related data.
     */
    @Override
    protected void showImageValues() {
      findImageValues();
    }

    /**
     * Updates the panel when the image changes state.
     *
     * @param toolExecutionState
     *          change in state of the image
     */
    @Override
    public void imageChanged(int toolExecutionState) {
      // The parameter fields are re-read on every image change. The tables are refreshed only for
      // the visible card: the setup card updates values in place, with false so that expanded list
      // rows survive, and the display card re-reads its port values.
      super.imageChanged(toolExecutionState);
      getTaskImage();
      innerSetupPanel_.imageChanged(toolExecutionState);

      switch (getSetupOrdinal()) {
      case 1: // Setup
        updateTables(false);
        break;
      case 2: // Display
        displayPanel_.updatePortValues();
        break;
      default:
      } // end of switch
    }

    /**
     * This method is called by the tool during setToolInstance().
     *
     * @param toolInstance
     *          instance of the tool which is using this setup panel.
     */
    @Override
    protected void setToolInstance(Runnable1 toolInstance) {
      // The typed field is set first because createPorts reads it. Rows are rebuilt with false, so
      // no expanded state is carried over from the previous tool's ports. Each child then rebinds
      // to the new instance.
      eipMessageToolInstance_ = (EthernetIPMessageTool)toolInstance;
      inputPortTableModel_.createPorts(false);
      outputPortTableModel_.createPorts(false);
      innerSetupPanel_.setToolInstance(toolInstance);
      super.setToolInstance(toolInstance);
      cardPanel_.setToolInstance(toolInstance);
    }

    /**
     * Select current tab panel according to previous selection (persists across
     * user entry/exits to setup).
     */
    @Override
    public void enterPanel() {
      // Clearing the flag lets DisplayPanel.enterPanel fill its table once more on this entry.
      // Passing true to updateTables rebuilds the rows while keeping any list ports the user had
      // expanded.
      this.displaySetupInitialized_ = false;
      super.enterPanel();
      updateTables(true);
      this.displayPanel_.updateTable(eipMessageToolInstance_);
      showImageValues();
      this.cardPanel_.enterPanel();
    }

    /**
     * Saves tab panel selection before exiting. This selection persists across
     * user entry/exits to setup.
     */
    @Override
    public void exitPanel() {
      // finishUp commits text typed into an open cell editor before base exit processing, so a
      // value entered without pressing Enter still reaches the tool. Notification 4 is fired last,
      // after the card panel has exited.
      inputPortTable_.finishUp();
      outputPortTable_.finishUp();
      super.exitPanel();
      this.cardPanel_.exitPanel();
      setupNotifier_.fireNotification(4, this);
    }

    void setSetupOrdinal(int ordinal) {
      // Called by enterToolSetup with the ordinal stored in the setup chunk.
      this.cardPanel_.setTopCard(ordinal);
    }

    /**
     * Every tab button is disabled so the user cannot switch cards while choosing a patch source.
     * The parameter fields and buttons are then disabled as well.
     */
    private void enterPatchMode() {
      Enumeration<AbstractButton> buttons = this.cardPanel_.getButtonGroup().getElements();
      while (buttons.hasMoreElements()) {
        AbstractButton button = buttons.nextElement();
        button.setEnabled(false);
      }
      this.innerSetupPanel_.enterPatchMode();
    }

    /**
     * All tab buttons are re-enabled without conditions. The parameter fields become editable
     * again only when their port is not patched; see SetupPanel.exitPatchMode.
     */
    private void exitPatchMode() {
      Enumeration<AbstractButton> buttons = this.cardPanel_.getButtonGroup().getElements();
      while (buttons.hasMoreElements()) {
        AbstractButton button = buttons.nextElement();
        button.setEnabled(true);
      }
      this.innerSetupPanel_.exitPatchMode();
    }

    @Override
    public void patchingComplete(Port1.Reference sourcePortReference) {
      try {
        // A failure to resolve the source port skips the whole link step and is reported through
        // the catch below.
        Port1 patchSourcePort = sourcePortReference.getPort();

        // Link the port and catch exceptions
        if (this.portBeingLinked_ != null) {
          // The source's current value is copied at once, so the row shows the linked value before
          // the tool runs again.
          this.portBeingLinked_.setPatchSource(sourcePortReference);
          this.portBeingLinked_.setValue(patchSourcePort.getValue());
          // Passing false fires the link-complete notification and clears portBeingLinked_. Both
          // flags are cleared here, before the tables are rebuilt.
          finishLinkingPort(false);

          // Update the linked port's display
          updateTables(true);

          // The selection cannot move while linking, because PortTable.changeSelection ignores
          // changes then, so this is still the row that started the link.
          int row = this.inputPortTable_.getSelectedRow();

          // Edit the current cell
          this.inputPortTable_.editCellAt(row, INPUT_DELETE_LINK_ICON_COL);
        }
      } catch (Exception ex) {
        // errorDisplayed_ is set while the message is shown so focus-loss handlers do not commit
        // edits in response to the focus shift the message causes. This same pattern is used for
        // every error shown in this panel.
        errorDisplayed_ = true;
        EtherNetIPMessageSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
        errorDisplayed_ = false;
      }
    }

    /**
     * The tool is run for a fresh result. An error is reported, but the tables and the
     * write-succeeded label are still refreshed, so the view reflects whatever state the failed
     * run left.
     */
    private void runAndUpdate(boolean portsChanged) {
      // Run the tool
      try {
        eipMessageToolInstance_.run();
      } catch (Exception e) {
        errorDisplayed_ = true;
        EtherNetIPMessageSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
        errorDisplayed_ = false;
      }
      updateTables(portsChanged);
      innerSetupPanel_.readToolOutputs();
    }

    /**
     * With true, both models rebuild their rows from the tool's port lists, keeping expanded lists
     * by name; this is needed after adding, removing, renaming or retyping ports. With false, only
     * the values of the existing rows are re-read. Any exception is shown as a message and the
     * repaint is skipped.
     */
    private void updateTables(boolean portsChanged) {
      try {
        if (portsChanged) {
          inputPortTableModel_.createPorts(true);
          outputPortTableModel_.createPorts(true);
        } else { // Just update the values
          inputPortTableModel_.updateValues();
          outputPortTableModel_.updateValues();
        }
        inputPortTable_.repaint();
        outputPortTable_.repaint();
      } catch (Exception ex) {
        errorDisplayed_ = true;
        EtherNetIPMessageSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
        errorDisplayed_ = false;
      }
    }

    /**
     * Toggles linking. If a link is already in progress it is finished as completed. Otherwise the
     * selected input row's name and value type are recorded for the patch request, and
     * notification 0 is fired with them. ButtonPanelEditor updates the table and port flags before
     * calling this method.
     */
    private void handleLink() {
      try {
        if (isLinkingPort_) {
          finishLinkingPort(false);
        } else {
          int selectedRow = inputPortTable_.getSelectedRow();
          Port port = inputPortTableModel_.getPort(selectedRow);
          // patchPropName_ and patchValueType_ are kept so that finishLinkingPort can send the
          // same name and type with the completion notification.
          patchPropName_ = port.getName();
          patchValueType_ = VDIValueType.getTypeFor(port.getDataType());
          isLinkingPort_ = true;
          this.portBeingLinked_ = port.getPort1();
          setupNotifier_.fireNotification(0, this, patchPropName_, patchValueType_);
        }
      } catch (Exception ex) {
        errorDisplayed_ = true;
        EtherNetIPMessageSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
        errorDisplayed_ = false;
      }
    }

    /**
     * Clears the panel, table and row linking flags. The row is found from the current selection,
     * which stays on the linking row because PortTable.changeSelection is blocked while linking.
     * Notification 1 is fired only when the link was not cancelled.
     */
    private void finishLinkingPort(boolean cancelling) {
      isLinkingPort_ = false;
      inputPortTable_.setLinking(false);
      int selectedRow = inputPortTable_.getSelectedRow();
      Port port = inputPortTableModel_.getPort(selectedRow);
      port.setLinking(false);
      if (!cancelling) {
        setupNotifier_.fireNotification(1, this, patchPropName_, patchValueType_);
      }
      this.portBeingLinked_ = null;
    }

    /**
     * Sub-panel which contains the message parameters, the input and output
     * port tables and the write result.
     */
    private class SetupPanel extends JPanel implements iToolSetupCard, ActionListener, FocusListener {
      JLabel networkPathLabel_;
      PatchableStringTextField networkPath_;

      JLabel classLabel_;
      PatchableIntegerTextField class_;

      JLabel instanceLabel_;
      PatchableIntegerTextField instance_;

      JLabel serviceLabel_;
      PatchableIntegerTextField service_;

      JLabel tagStringLabel_;
      PatchableStringTextField tagString_;

      JLabel attributeLabel_;
      PatchableIntegerTextField attribute_;

      JLabel memberLabel_;
      PatchableIntegerTextField member_;

      JButton addInputButton_;
      JButton addOutputButton_;
      JButton testButton_;
      JLabel writeSucceededLabel_;
      PassFailLabel writeSucceeded_;

      private JPanel lowerPanel_;
      private JPanel upperPanel_;

      /**
       * VerticalFlowLayout with alignment 0 and a 1-pixel vertical gap stacks the upper parameter
       * panel above the tables panel.
       */
      SetupPanel() {
        VerticalFlowLayout layout = new VerticalFlowLayout();
        layout.setAlignment(0);
        layout.setVgap(1);
        setLayout(layout);
        this.createPanels();

        // Each field sends both Enter (action) and focus-loss events to this panel, so writeParam
        // handles either way of leaving a field.
        this.networkPath_.addActionListener(this);
        this.networkPath_.addFocusListener(this);

        this.class_.addActionListener(this);
        this.class_.addFocusListener(this);

        this.instance_.addActionListener(this);
        this.instance_.addFocusListener(this);

        this.service_.addActionListener(this);
        this.service_.addFocusListener(this);

        this.tagString_.addActionListener(this);
        this.tagString_.addFocusListener(this);

        this.attribute_.addActionListener(this);
        this.attribute_.addFocusListener(this);

        this.member_.addActionListener(this);
        this.member_.addFocusListener(this);
      }

      @Override
      public void setToolInstance(Runnable1 toolInstance) {
        // Each field and the result label rebind to the new tool instance so that later refresh
        // and writeToDevice calls address it.
        this.networkPath_.setToolInstance(toolInstance);
        this.class_.setToolInstance(toolInstance);
        this.instance_.setToolInstance(toolInstance);
        this.service_.setToolInstance(toolInstance);
        this.tagString_.setToolInstance(toolInstance);
        this.attribute_.setToolInstance(toolInstance);
        this.member_.setToolInstance(toolInstance);
        this.writeSucceeded_.setToolInstance(toolInstance);
      }

      private void enterPatchMode() {
        // While patch mode is on, every button and field is disabled, so nothing is written or run
        // during source selection.
        this.addInputButton_.setEnabled(false);
        this.addOutputButton_.setEnabled(false);
        this.testButton_.setEnabled(false);
        this.networkPath_.setEnabled(false);
        this.class_.setEnabled(false);
        this.instance_.setEnabled(false);
        this.service_.setEnabled(false);
        this.tagString_.setEnabled(false);
        this.attribute_.setEnabled(false);
        this.member_.setEnabled(false);
      }

      private void exitPatchMode() {
        this.addInputButton_.setEnabled(true);
        this.addOutputButton_.setEnabled(true);
        this.testButton_.setEnabled(true);
        // A patched field stays disabled because its value comes from the link source rather than
        // from typing.
        this.networkPath_.setEnabled(!this.networkPath_.isPortPatched());
        this.class_.setEnabled(!this.class_.isPortPatched());
        this.instance_.setEnabled(!this.instance_.isPortPatched());
        this.service_.setEnabled(!this.service_.isPortPatched());
        this.tagString_.setEnabled(!this.tagString_.isPortPatched());
        this.attribute_.setEnabled(!this.attribute_.isPortPatched());
        this.member_.setEnabled(!this.member_.isPortPatched());
      }

      @Override
      public void focusGained(FocusEvent e) {
      }

      @Override
      public void focusLost(FocusEvent e) {
        // No write is attempted while an error message is up. Showing the message moves focus away
        // from the field, and writing again at that point would repeat the failing write.
        if (errorDisplayed_) {
          return;
        }
        writeParam(e.getSource());
      }

      @Override
      public void actionPerformed(ActionEvent e) {
        writeParam(e.getSource());
      }

      /**
       * The event source is matched by identity against the seven fields, and only that field
       * writes its text to the tool. Sources that are not one of the seven are ignored. A
       * NotSettableException is swallowed without a message.
       */
      private void writeParam(Object src) {
        try {
          if (src == this.networkPath_) {
            this.networkPath_.writeToDevice();
          } else if (src == this.class_) {
            this.class_.writeToDevice();
          } else if (src == this.instance_) {
            this.instance_.writeToDevice();
          } else if (src == this.service_) {
            this.service_.writeToDevice();
          } else if (src == this.tagString_) {
            this.tagString_.writeToDevice();
          } else if (src == this.attribute_) {
            this.attribute_.writeToDevice();
          } else if (src == this.member_) {
            this.member_.writeToDevice();
          }
        } catch (NotSettableException e) {
        }
      }

      /**
       * Refreshes the inputs and outputs.
       */
      @Override
      public void enterPanel() {
        // Inputs are read before outputs, so the write-succeeded label matches the parameters now
        // shown.
        readToolInputs();
        readToolOutputs();
      }

      @Override
      public void exitPanel() {
      }

      @Override
      public void enterCardPanel() {
        // Both models announce a data change before initializeSelection opens the row-0 editor, so
        // that editor is built against the current rows.
        inputPortTableModel_.fireTableDataChanged();
        inputPortTable_.initializeSelection();
        outputPortTableModel_.fireTableDataChanged();
        outputPortTable_.initializeSelection();
      }

      @Override
      public void exitCardPanel() {
      }

      @Override
      public void imageChanged(int toolExecutionState) {
        readToolInputs();
        readToolOutputs();
      }

      private void createPanels() {
        // The upper panel is built first so that the parameter fields exist before the tables are
        // created and added below them.
        this.upperPanel_ = createUpperPanel();
        this.lowerPanel_ = createLowerPanel();
        add(this.upperPanel_);
        add(this.lowerPanel_);
      }

      private JPanel createUpperPanel() {
        // Each field is created with the same port name that getToolOutput registers, so "Network
        // Path" here names the same port in both places.
        this.networkPathLabel_ = new JLabel(Localizer.getString("Network_Path") + ":");
        this.networkPath_ = new PatchableStringTextField(eipMessageToolInstance_, "Network Path");
        // With the custom plain font, fields get a fixed 21-pixel-high box. With the system font
        // they are a few pixels wider and 25 pixels high. Preferred, minimum and maximum are set
        // to the same size so GridBagLayout neither stretches nor shrinks them.
        if (!ToolSetupSupport.useSystemFont()) {
          this.networkPathLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.networkPath_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.networkPath_.setPreferredSize(new Dimension(85, 21));
          this.networkPath_.setMinimumSize(new Dimension(85, 21));
          this.networkPath_.setMaximumSize(new Dimension(85, 21));
        } else {
          this.networkPath_.setPreferredSize(new Dimension(90, 25));
          this.networkPath_.setMinimumSize(new Dimension(90, 25));
          this.networkPath_.setMaximumSize(new Dimension(90, 25));
        }

        this.classLabel_ = new JLabel(Localizer.getString("Class") + ":");
        this.class_ = new PatchableIntegerTextField(eipMessageToolInstance_, "Class");
        if (!ToolSetupSupport.useSystemFont()) {
          this.classLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.class_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.class_.setPreferredSize(new Dimension(30, 21));
          this.class_.setMinimumSize(new Dimension(30, 21));
          this.class_.setMaximumSize(new Dimension(30, 21));
        } else {
          this.class_.setPreferredSize(new Dimension(35, 25));
          this.class_.setMinimumSize(new Dimension(35, 25));
          this.class_.setMaximumSize(new Dimension(35, 25));
        }

        this.instanceLabel_ = new JLabel(Localizer.getString("Instance") + ":");
        this.instance_ = new PatchableIntegerTextField(eipMessageToolInstance_, "Instance");
        if (!ToolSetupSupport.useSystemFont()) {
          this.instanceLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.instance_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.instance_.setPreferredSize(new Dimension(30, 21));
          this.instance_.setMinimumSize(new Dimension(30, 21));
          this.instance_.setMaximumSize(new Dimension(30, 21));
        } else {
          this.instance_.setPreferredSize(new Dimension(35, 25));
          this.instance_.setMinimumSize(new Dimension(35, 25));
          this.instance_.setMaximumSize(new Dimension(35, 25));
        }

        this.serviceLabel_ = new JLabel(Localizer.getString("Service") + ":");
        this.service_ = new PatchableIntegerTextField(eipMessageToolInstance_, "Service");
        if (!ToolSetupSupport.useSystemFont()) {
          this.serviceLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.service_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.service_.setPreferredSize(new Dimension(30, 21));
          this.service_.setMinimumSize(new Dimension(30, 21));
          this.service_.setMaximumSize(new Dimension(30, 21));
        } else {
          this.service_.setPreferredSize(new Dimension(35, 25));
          this.service_.setMinimumSize(new Dimension(35, 25));
          this.service_.setMaximumSize(new Dimension(35, 25));
        }

        this.tagStringLabel_ = new JLabel(Localizer.getString("Tag_String") + ":");
        this.tagString_ = new PatchableStringTextField(eipMessageToolInstance_, "Tag String");
        if (!ToolSetupSupport.useSystemFont()) {
          this.tagStringLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.tagString_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.tagString_.setPreferredSize(new Dimension(99, 21));
          this.tagString_.setMinimumSize(new Dimension(99, 21));
          this.tagString_.setMaximumSize(new Dimension(99, 21));
        } else {
          this.tagString_.setPreferredSize(new Dimension(104, 25));
          this.tagString_.setMinimumSize(new Dimension(104, 25));
          this.tagString_.setMaximumSize(new Dimension(104, 25));
        }

        this.attributeLabel_ = new JLabel(Localizer.getString("Attribute") + ":");
        this.attribute_ = new PatchableIntegerTextField(eipMessageToolInstance_, "Attribute");
        if (!ToolSetupSupport.useSystemFont()) {
          this.attributeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.attribute_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.attribute_.setPreferredSize(new Dimension(30, 21));
          this.attribute_.setMinimumSize(new Dimension(30, 21));
          this.attribute_.setMaximumSize(new Dimension(30, 21));
        } else {
          this.attribute_.setPreferredSize(new Dimension(35, 25));
          this.attribute_.setMinimumSize(new Dimension(35, 25));
          this.attribute_.setMaximumSize(new Dimension(35, 25));
        }

        this.memberLabel_ = new JLabel(Localizer.getString("Member") + ":");
        this.member_ = new PatchableIntegerTextField(eipMessageToolInstance_, "Member");
        if (!ToolSetupSupport.useSystemFont()) {
          this.memberLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.member_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.member_.setPreferredSize(new Dimension(30, 21));
          this.member_.setMinimumSize(new Dimension(30, 21));
          this.member_.setMaximumSize(new Dimension(30, 21));
        } else {
          this.member_.setPreferredSize(new Dimension(35, 25));
          this.member_.setMinimumSize(new Dimension(35, 25));
          this.member_.setMaximumSize(new Dimension(35, 25));
        }

        // Run executes the tool once and refreshes values with false, so the existing rows and any
        // expanded lists stay as they are.
        this.testButton_ = new JButton(Localizer.getString("Run"));
        this.testButton_.setToolTipText(Localizer.getString("StringBuilderSetup_RunPB_ToolTip"));
        if (!ToolSetupSupport.useSystemFont()) {
          this.testButton_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.testButton_.setPreferredSize(new Dimension(50, 21));
        }
        this.testButton_.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            runAndUpdate(false);
          }
        });

        this.writeSucceededLabel_ = new JLabel(Localizer.getString("Write_Succeeded") + ":");
        // The label shows "True" or "False" depending on the pass state of the "Write Succeeded"
        // output.
        this.writeSucceeded_ = new PassFailLabel(eipMessageToolInstance_, "Write Succeeded");
        this.writeSucceeded_.setPassString("True");
        this.writeSucceeded_.setFailString("False");
        if (!ToolSetupSupport.useSystemFont()) {
          this.writeSucceededLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.writeSucceeded_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.writeSucceeded_.setPreferredSize(new Dimension(30, 21));
          this.writeSucceeded_.setMinimumSize(new Dimension(30, 21));
          this.writeSucceeded_.setMaximumSize(new Dimension(30, 21));
        } else {
          this.writeSucceeded_.setPreferredSize(new Dimension(35, 25));
          this.writeSucceeded_.setMinimumSize(new Dimension(35, 25));
          this.writeSucceeded_.setMaximumSize(new Dimension(35, 25));
        }

        this.addInputButton_ = new JButton(Localizer.getString("Add_Input_Button_Label"));
        this.addInputButton_.setToolTipText(Localizer.getString("StringBuilderSetup_AddInput_ToolTip"));
        // The add buttons delegate to their table's addPort, which creates the port in the tool
        // and then rebuilds the rows.
        this.addInputButton_.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            inputPortTable_.addPort();
          }
        });
        if (!ToolSetupSupport.useSystemFont()) {
          this.addInputButton_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.addInputButton_.setPreferredSize(new Dimension(80, 21));
          this.addInputButton_.setMaximumSize(new Dimension(80, 21));
        }

        this.addOutputButton_ = new JButton(Localizer.getString("Add_Output_Button_Label"));
        this.addOutputButton_.setToolTipText(Localizer.getString("Add_Output_ToolTip"));
        this.addOutputButton_.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            outputPortTable_.addPort();
          }
        });
        if (!ToolSetupSupport.useSystemFont()) {
          this.addOutputButton_.setFont(BaseSetupPanel.PLAIN_FONT);
          this.addOutputButton_.setPreferredSize(new Dimension(80, 21));
          this.addOutputButton_.setMaximumSize(new Dimension(80, 21));
        }

        // Row 0 holds four label and field pairs in columns 0 to 7. Row 1 places tag string in
        // columns 0 and 1 and leaves columns 2 and 3 empty, so attribute and member line up under
        // instance and service. Labels after the first get a 10- or 20-pixel left inset and fields
        // a 5-pixel one, to separate the pairs.
        JPanel centerPanel = new JPanel(new GridBagLayout());
        centerPanel.add(this.networkPathLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        centerPanel.add(this.networkPath_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        centerPanel.add(this.classLabel_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        centerPanel.add(this.class_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        centerPanel.add(this.instanceLabel_, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        centerPanel.add(this.instance_, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        centerPanel.add(this.serviceLabel_, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        centerPanel.add(this.service_, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        centerPanel.add(this.tagStringLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        centerPanel.add(this.tagString_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        centerPanel.add(this.attributeLabel_, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
        centerPanel.add(this.attribute_, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        centerPanel.add(this.memberLabel_, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
        centerPanel.add(this.member_, new GridBagConstraints(7, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        JPanel bottomRow = new JPanel(new GridBagLayout());
        bottomRow.add(this.addInputButton_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        bottomRow.add(this.addOutputButton_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        bottomRow.add(this.testButton_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 75, 0, 0), 0, 0));
        bottomRow.add(this.writeSucceededLabel_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
        bottomRow.add(this.writeSucceeded_, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        // The button row spans all eight columns of row 2, so its own GridBagLayout places the
        // buttons independently of the field columns above.
        centerPanel.add(bottomRow, new GridBagConstraints(0, 2, 8, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        JPanel outterPanel = new JPanel(new GridBagLayout());
        // A horizontal weight of 1.0 with a NORTHWEST anchor gives all extra width to the empty
        // cell area, so the field grid stays pinned to the top-left corner.
        outterPanel.add(centerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));

        return outterPanel;
      }

      private JPanel createLowerPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Border titles use the panel font unless the custom plain font is in use.
        Font borderPlainFont = panel.getFont();
        if (!ToolSetupSupport.useSystemFont()) {
          borderPlainFont = BaseSetupPanel.PLAIN_FONT;
        }

        // Inputs
        inputPortTableModel_ = new InputPortTableModel();
        inputPortTable_ = new InputPortTable(inputPortTableModel_, innerSetupPanel_);
        inputPortTableModel_.setTable(inputPortTable_);
        JScrollPane inputTableScrollPane = new JScrollPane(inputPortTable_);
        CompoundBorder border = BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Inputs"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK),
            new EmptyBorder(0, 0, 0, 0));
        inputTableScrollPane.setBorder(border);

        // Outputs
        outputPortTableModel_ = new OutputPortTableModel();
        outputPortTable_ = new OutputPortTable(outputPortTableModel_, innerSetupPanel_);
        outputPortTableModel_.setTable(outputPortTable_);
        JScrollPane outputTableScrollPane = new JScrollPane(outputPortTable_);
        border = BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Outputs"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK),
            new EmptyBorder(0, 0, 0, 0));
        outputTableScrollPane.setBorder(border);

        // Only the preferred size is set. BoxLayout splits the 300-pixel height between the two
        // scroll panes.
        if (!ToolSetupSupport.useSystemFont()) {
          panel.setPreferredSize(new Dimension(432, 300));
        } else {
          panel.setPreferredSize(new Dimension(460, 300));
        }
        panel.add(inputTableScrollPane);
        panel.add(outputTableScrollPane);
        return panel;
      }

      /**
       * All seven refreshes share one try, so a NotGettableException from one field skips the
       * refresh of the fields after it, and the error is not reported.
       */
      private void readToolInputs() {
        try {
          this.networkPath_.refresh();
          this.class_.refresh();
          this.instance_.refresh();
          this.service_.refresh();
          this.tagString_.refresh();
          this.attribute_.refresh();
          this.member_.refresh();
        } catch (NotGettableException e) {
        }
      }

      /**
       * A NotGettableException leaves the label's previous text in place without a message.
       */
      private void readToolOutputs() {
        try {
          this.writeSucceeded_.refresh();
        } catch (NotGettableException e) {
        }
      }

    } // End Setup Panel

    /**
     * One table row. A top-level row wraps a tool port (port1_) under its port name. An element
     * row shows one entry of an expanded list port: it has no Port1 of its own, is named "[i]",
     * and points to its parent through expandedPort_. listIndex_ is -1 for top-level rows.
     */
    private class Port {
      Port1 port1_;
      String portName_;
      VDIMutableValueType dataType_;
      VTBase value_;
      boolean isLinked_;
      boolean isLinking_;
      int listSize_;
      boolean isExpanded_;
      Port expandedPort_;
      int listIndex_;
      int stringLength_;
      /**
       * The given data type must be one of legalDataTypes; otherwise dataType_ stays null. The
       * mutable type carries the whole legal list, which becomes the choices in the type combo.
       */
      Port(String name, DataType[] legalDataTypes, DataType dataType, VTBase value, Port1 port1) {
        this.port1_ = port1;
        this.portName_ = name;
        for (int i = 0; i < legalDataTypes.length; i++) {
          if (legalDataTypes[i].equals(dataType)) {
            this.dataType_ = new VDIMutableValueType(legalDataTypes[i], legalDataTypes);
            break;
          }
        }
        this.value_ = value;
        this.isLinked_ = false;
        this.isLinking_ = false;
        this.listSize_ = 0;
        this.isExpanded_ = false;
        this.expandedPort_ = null;
        this.listIndex_ = -1;
        this.stringLength_ = 0;
      }

      /**
       * Element rows copy link, list-size and string-length state from the parent row. Their type
       * list holds only the element type. They are never expanded themselves.
       */
      Port(Port portToShowAsExpanded, int index, DataType dataType, VTBase value) {
        this.port1_ = null;
        this.listIndex_ = index;
        this.portName_ = "[" + this.listIndex_ + "]";
        this.dataType_ = new VDIMutableValueType(dataType, new DataType[] { dataType });
        this.value_ = value;
        this.isLinked_ = portToShowAsExpanded.isLinked_;
        this.isLinking_ = portToShowAsExpanded.isLinking_;
        this.listSize_ = portToShowAsExpanded.listSize_;
        this.listSize_ = portToShowAsExpanded.listSize_;
        this.stringLength_ = portToShowAsExpanded.stringLength_;
        this.isExpanded_ = false;
        this.expandedPort_ = portToShowAsExpanded;
      }

      Port1 getPort1() {
        // An element row resolves to its parent's Port1, so patch checks and value edits on it act
        // on the list port's property.
        if (null != this.expandedPort_) {
          return this.expandedPort_.port1_;
        }
        return this.port1_;
      }

      void setPort1(Port1 port1) {
        this.port1_ = port1;
      }

      String getName() {
        return this.portName_;
      }

      DataType getDataType() {
        return this.dataType_.getDataType();
      }

      VTBase getValue() {
        return this.value_;
      }

      /**
       * Unpatched rows show value_.toString(). Patched rows show the Port1 value, followed by the
       * source's localized address in brackets when one is known, as in "5 [address]". If reading
       * either fails, the plain value_ text is kept. resizeValueColumn measures this string.
       */
      String getDisplayValue() {
        String value = this.value_.toString();
        Port1 port1 = this.getPort1();
        if (port1 != null && port1.isPatched()) {
          VTPortAddress portAddress = port1.getPatchSource();
          try {
            if (portAddress == null) {
              value = port1.getValue().toString();
            } else {
              value = port1.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]";
            }
          } catch (Exception e1) {
          }
        }
        return value;
      }

      boolean isLinked() {
        // The cached flag is refreshed from the Port1 on each call, so patch changes made
        // elsewhere show without rebuilding rows. An element row reports its parent's patch state.
        Port1 port1 = this.getPort1();
        if (port1 != null) {
          this.isLinked_ = port1.isPatched();
        }
        return this.isLinked_;
      }

      void setLinking(boolean linking) {
        this.isLinking_ = linking;
      }

      boolean isLinking() {
        return this.isLinking_;
      }

      int getListSize() {
        return this.listSize_;
      }

      int getStringLength() {
        return this.stringLength_;
      }

      /**
       * @return if this is a list port then this value tells if it's expanded.
       */
      boolean isExpanded() {
        return this.isExpanded_;
      }

      /**
       * @return whether this row is an element display of the preceding list port.
       */
      boolean isExpandedDisplayOfPreviousPort() {
        return this.expandedPort_ != null;
      }

      void setValue(VTBase value) {
        this.value_ = value;
      }

      /**
       * Changes the mutable type by name, pushes it to the tool under this row's port name, and
       * fires notification 15. Any failure is silently ignored. TypeEditor rebuilds the tables
       * afterwards, so the shown type comes back from the tool.
       */
      void setDataType(String typeName) {
        try {
          this.dataType_.set(typeName);
          eipMessageToolInstance_.setPortType(this.portName_, this.dataType_);
          setupNotifier_.fireNotification(15, EtherNetIPMessageSetup.this.setupPanel_, toolInstance_);
        } catch (Exception e) {
        }
      }

      boolean isListDataType() {
        // A type counts as a list when "List" appears after the first character of its name. For
        // example, a name such as "IntegerList" gives index 7, which is true, while a name
        // starting with "List" gives index 0, which is false.
        return getDataType().toString().indexOf("List") > 0;
      }
      boolean isStringDataType() {
        // This is a reference comparison with the DataType.kString constant.
        return getDataType() == DataType.kString;
      }

      /**
       * Only the row copy changes. Callers store the size in the tool before calling this.
       */
      void setListSize(int val) {
        this.listSize_ = val;
      }

      void setStringLength(int val) {
        this.stringLength_ = val;
      }
    }

    /**
     * Base model shared by both tables. ports_ holds the rows, including any inserted element
     * rows, and createPorts replaces the whole list instead of editing it. Renderers, editors and
     * PortTable methods reach rows through getPort.
     */
    private class PortTableModel extends AbstractTableModel {
      PortTable table_;
      ArrayList<Port> ports_;

      PortTableModel() {
        this.ports_ = new ArrayList<Port>();
      }

      /** Adds all ports to the ArrayList. */
      void createPorts(boolean maintainExpanded) {
      }

      @Override
      public Object getValueAt(int row, int col) {
        // Only the name and type columns, whose indices are the same in both tables, have values
        // here. Every other column yields an empty string.
        switch (col) {
          case NAME_COL:
            return this.ports_.get(row).getName();
          case TYPE_COL:
            return this.ports_.get(row).dataType_.get();
          default:
            return "";
        }
      }

      /**
       * Linear search that returns the first row whose name equals the given name, or -1. A null
       * list returns -1, which is what createPorts passes when expanded state is not being kept.
       * Any exception during the scan also gives -1.
       */
      int findByName(ArrayList<Port> ports, String name) {
        if (null == ports) {
          return -1;
        }

        try {
          Iterator<Port> iter = ports.iterator();
          int index = -1;
          while (iter.hasNext()) {
            ++index;
            Port p = iter.next();
            String pname = p.getName();
            if (name.equals(pname)) {
              return index;
            }
          }
        } catch(Exception e) {
        }

        return -1;
      }

      /**
       * Inserts getListSize() element rows directly after the parent row and marks the parent
       * expanded. Values come from the parent's list as far as it reaches, and default values pad
       * the rest. For size 3 and a one-entry list, row [0] holds that entry and rows [1] and [2]
       * hold defaults. The method returns false for non-list rows, rows already expanded, or names
       * not found.
       */
      boolean expandListPort(Port port) {
        boolean success = false;
        if (port.isListDataType() && !port.isExpanded_) {
          int index = findByName(ports_, port.getName());
          if (index >= 0) {
            port.isExpanded_ = true;
            int size = port.getListSize();
            DataType listType = port.getDataType();
            switch(listType.value()) {
              case 4: { // boolean list
                DataType type = DataType.kBoolean;
                VTBooleanList vtVal = (VTBooleanList)port.getValue();
                VTBoolean[] vals = (vtVal == null) ? new VTBoolean[0] : vtVal.getAsVTBooleanArray();
                int i = 0;
                // The index + 1 + i position keeps element rows in order right under their parent.
                for(; i < size && i < vals.length; i++) {
                  Port p = new Port(port, i, type, vals[i]);
                  ports_.add(index + 1 + i, p);
                }
                for (; i < size; i++) {
                  Port p = new Port(port, i, type, new VTBoolean());
                  ports_.add(index + 1 + i, p);
                }
              } break;
              case 12: { // integer list
                DataType type = DataType.kInteger;
                VTIntegerList vtVal = (VTIntegerList)port.getValue();
                VTInteger[] vals = (vtVal == null) ? new VTInteger[0] : vtVal.getAsVTIntegerArray();
                int i = 0;
                for(; i < size && i < vals.length; i++) {
                  Port p = new Port(port, i, type, vals[i]);
                  ports_.add(index + 1 + i, p);
                }
                for (; i < size; i++) {
                  Port p = new Port(port, i, type, new VTInteger());
                  ports_.add(index + 1 + i, p);
                }
              } break;
              case 24: { // real list
                DataType type = DataType.kReal;
                VTRealList vtVal = (VTRealList)port.getValue();
                VTReal[] vals = (vtVal == null) ? new VTReal[0] : vtVal.getAsVTRealArray();
                int i = 0;
                for(; i < size && i < vals.length; i++) {
                  Port p = new Port(port, i, type, vals[i]);
                  ports_.add(index + 1 + i, p);
                }
                for (; i < size; i++) {
                  Port p = new Port(port, i, type, new VTReal());
                  ports_.add(index + 1 + i, p);
                }
              } break;
              // For any other list type the parent is marked expanded but no rows are added.
              default:
            }
            success = true;
          }
        }
        return success;
      }

      /**
       * Removes getListSize() rows right after the parent. This depends on the list size still
       * matching the number of element rows inserted at expansion. A size change goes through
       * updateTables(true), which rebuilds rows from scratch, so the two stay equal.
       */
      boolean contractListPort(Port port) {
        boolean success = false;
        if (port.isListDataType() && port.isExpanded_) {
          int index = findByName(ports_, port.getName());
          if (index >= 0) {
            port.isExpanded_ = false;
            int size = port.getListSize();
            for(int i = 0; i < size; i++) {
              ports_.remove(index + 1);
            }
            success = true;
          }
        }
        return success;
      }

      /**
       * Re-reads one element row's value from its parent's current list. An index at or past the
       * list's length gets a fresh default value, so a shrunken list shows defaults, not stale
       * entries.
       */
      void updateFromParentValues(Port port) {
        if (port.isExpandedDisplayOfPreviousPort()) {
          Port parentPort = port.expandedPort_;
          DataType listType = parentPort.getDataType();
          switch(listType.value()) {
            case 4: { // boolean list
              VTBooleanList vtVal = (VTBooleanList)parentPort.getValue();
              VTBoolean[] vals = vtVal.getAsVTBooleanArray();
              if (port.listIndex_ < vals.length) {
                port.setValue(vals[port.listIndex_]);
              } else {
                port.setValue(new VTBoolean());
              }
            } break;
            case 12: { // integer list
              VTIntegerList vtVal = (VTIntegerList)parentPort.getValue();
              VTInteger[] vals = vtVal.getAsVTIntegerArray();
              if (port.listIndex_ < vals.length) {
                port.setValue(vals[port.listIndex_]);
              } else {
                port.setValue(new VTInteger());
              }
            } break;
            case 24: { // real list
              VTRealList vtVal = (VTRealList)parentPort.getValue();
              VTReal[] vals = vtVal.getAsVTRealArray();
              if (port.listIndex_ < vals.length) {
                port.setValue(vals[port.listIndex_]);
              } else {
                port.setValue(new VTReal());
              }
            } break;
            default:
          }
        }
      }

      /**
       * Refreshes values without changing the row set. Element rows follow their parent in ports_,
       * so the parent's value is already fresh when its elements copy from it. Top-level rows
       * whose port the tool no longer references are skipped and keep their old values.
       */
      void updateValues() {
        Iterator<Port> iter = ports_.iterator();
        while (iter.hasNext()) {
          Port port = iter.next();
          if (!port.isExpandedDisplayOfPreviousPort()) {
            PropertyReference propRef = eipMessageToolInstance_.getPropertyReferenceForPort(port.getName());
            if (null == propRef) {
              continue;
            }
            Port1 port1 = (Port1)propRef.getProperty();
            // The Port1 is rebound on each refresh so the row follows the property object the tool
            // currently returns.
            port.setPort1(port1);

            VTBase value = null;
            try {
              value = port1.getValue();
            } catch (NotGettableException e) {
            }
            // If the value cannot be read, null is stored, which the renderers show as empty text.
            port.setValue(value);
          } else {
            updateFromParentValues(port);
          }
        }
      }

      void setTable(PortTable table) {
        this.table_ = table;
      }

      Port getPort(int row) {
        // Rows past the end give null, which renderers and editors check for. A negative row
        // reaches ArrayList.get, which throws IndexOutOfBoundsException.
        if (this.ports_.size() > row) {
          return this.ports_.get(row);
        }

        return null;
      }

      @Override
      public int getRowCount() {
        return this.ports_.size();
      }

      @Override
      public int getColumnCount() {
        return NUMBER_OF_INPUT_COLUMNS;
      }

      void removePort(int index) {
        // Only the row is removed. PortTable.removePort demotes the tool port before calling this
        // and rebuilds afterwards.
        this.ports_.remove(index);
        this.table_.revalidate();
      }
    }

    private class InputPortTableModel extends PortTableModel {
      private InputPortTableModel() {
      }

      /**
       * The value column returns the VTBase object itself. The renderer and the text editor turn
       * it into text with toString.
       */
      @Override
      public Object getValueAt(int row, int col) {
        switch (col) {
          case NAME_COL:
            return this.ports_.get(row).getName();
          case TYPE_COL:
            return this.ports_.get(row).dataType_.get();
          case INPUT_LISTSIZE_COL:
            return this.ports_.get(row).getListSize();
          case INPUT_STRINGLENGTH_COL:
            return this.ports_.get(row).getStringLength();
          case INPUT_VALUE_COL:
            return this.ports_.get(row).getValue();
          default:
            return "";
        }
      }

      /**
       * The rules are: while the table is linking, only the link column, the string-length column
       * and element values stay editable. Element rows allow only the link and value columns. Type
       * and value are locked on linked ports, the delete-link button works only on linked ports,
       * and list size and expand only on list ports. String length is editable for any string
       * port.
       */
      @Override
      public boolean isCellEditable(int row, int col) {
        Port port = getPort(row);
        if (null == port) {
          return false;
        }

        switch (col) {
          case DELETE_PORT_ICON_COL:
          case NAME_COL:
            return !this.table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
          case TYPE_COL:
            return !port.isLinked() && !this.table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
          case INPUT_DELETE_LINK_ICON_COL:
            return port.isLinked() && !this.table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
          case INPUT_LINK_ICON_COL:
            return !port.isExpandedDisplayOfPreviousPort();
          case INPUT_LISTSIZE_COL:
          case INPUT_SHOWLIST_COL:
            return port.isListDataType() && !this.table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
          case INPUT_STRINGLENGTH_COL:
            return port.isStringDataType();
          case INPUT_VALUE_COL:
            return (!port.isLinked() || port.isExpandedDisplayOfPreviousPort()) && !this.table_.isLinking();
          default:
            return false;
        }
      }

      /**
       * Rebuilds the rows from the tool's input descriptions. When maintainExpanded is true, the
       * old list is kept so that a list port expanded before the rebuild, matched by name, is
       * expanded again. Ports without a property reference, or whose type the tool reports as not
       * settable, get no row. If getInputs reports an error, the table ends up empty.
       */
      @Override
      void createPorts(boolean maintainExpanded) {
        ArrayList<Port> prevPorts = maintainExpanded ? this.ports_ : null;
        this.ports_ = new ArrayList<Port>();
        Tool basetool = eipMessageToolInstance_.getVdcommActualTool();
        if (basetool != null && basetool instanceof EtherNetIPMessageTool) {
          EtherNetIPMessageTool tool = (EtherNetIPMessageTool)basetool;
          Port newPort = null;
          ErrorTypeHolder eth = new ErrorTypeHolder();
          PortDescription[] portDescriptions = tool.getInputs(eth);
          if (eth.value == ErrorType.kOk) {
            for (int i = 0; i < portDescriptions.length; i++) {
              String portName = portDescriptions[i].getName();
              PropertyReference propRef = eipMessageToolInstance_.getPropertyReferenceForPort(portName);
              if (null != propRef) {
                if (eipMessageToolInstance_.isPortTypeSettable(portName)) {
                  DataType portType = eipMessageToolInstance_.getPortType(portName).getDataType();
                  Port1 port1 = (Port1)propRef.getProperty();

                  VTBase value = null;
                  try {
                    value = port1.getValue();
                  } catch (NotGettableException e) {
                  }

                  newPort = new Port(portName, legalTypes_, portType, value, port1);

                  this.ports_.add(newPort);
                  // The list size is set before expandListPort runs, because expansion inserts
                  // that many element rows. The new row is already in ports_, so findByName inside
                  // expandListPort can locate it.
                  if (newPort.isListDataType()) {
                    newPort.setListSize(eipMessageToolInstance_.getListSize(portName));
                    int index = findByName(prevPorts, portName);
                    if (index >= 0) {
                      Port prevInst = prevPorts.get(index);
                      if (prevInst.isExpanded()) {
                        expandListPort(newPort);
                      }
                    }
                  }
                  if (newPort.isStringDataType()) {
                    int stringLenght = eipMessageToolInstance_.getStringLength(portName);
                    newPort.setStringLength(stringLenght);
                  }
                }
              }
            }
          }
        }

        // The change event fires in every case, including failure, so the table redraws with
        // whatever rows were built.
        fireTableDataChanged();
      }

      @Override
      public int getColumnCount() {
        return NUMBER_OF_INPUT_COLUMNS;
      }
    }

    /**
     * Cell editor that presents a ButtonPanelRenderer panel and turns clicks on its buttons into
     * port actions dispatched by button name. It extends DefaultCellEditor over an unused check
     * box to reuse its listener and click-count handling. isPushed_ runs parallel to the panel's
     * buttons.
     */
    private class ButtonPanelEditor extends DefaultCellEditor implements ActionListener {
      private ButtonPanelRenderer panel_;
      private boolean[] isPushed_;
      private PortTable table_;
      private int lastRowSelected_;

      ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel, PortTable table) {
        super(checkBox);
        this.panel_ = panel;
        this.table_ = table;
        this.lastRowSelected_ = -1;
        // A single click starts editing, so the first click on an icon cell reaches the button.
        setClickCountToStart(1);

        AbstractButton[] buttons = this.panel_.getButtons();
        this.isPushed_ = new boolean[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
          buttons[i].addActionListener(this);
          this.isPushed_[i] = false;
        }
      }

      /**
       * The wrapper editors build a new panel for each event but reuse the same button objects.
       * Listeners are removed from the old panel's buttons before being added to the new one, so
       * each button keeps exactly one registration and one click is handled once.
       */
      private void replacePanel(ButtonPanelRenderer panel) {
        AbstractButton[] buttons = this.panel_.getButtons();
        for (int i = 0; i < buttons.length; i++) {
          buttons[i].removeActionListener(this);
        }

        this.panel_ = panel;
        buttons = this.panel_.getButtons();
        this.isPushed_ = new boolean[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
          buttons[i].addActionListener(this);
          this.isPushed_[i] = false;
        }
      }

      @Override
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // If linking, only allow editing on the linked row
        if (this.table_.isLinking_) {
          if (row != linkingRow_) {
            return null;
          }
        }

        Port port = ((PortTableModel)this.table_.getModel()).getPort(row);
        // Element rows get no button editor; their renderer draws them blank.
        if (port.isExpandedDisplayOfPreviousPort()) {
          return null;
        }

        this.lastRowSelected_ = row;
        AbstractButton[] buttons = this.panel_.getButtons();
        if (isSelected) {
          // The clicked row is selected explicitly so that actionPerformed and the PortTable
          // methods it calls read the row whose button was pressed.
          table.getSelectionModel().setSelectionInterval(row, row);

          // Reverse the colors for blank buttons
          for (int i = 0; i < buttons.length; i++) {
            // Blank buttons take the row's background colour, so an empty icon cell blends into a
            // selected or unselected row.
            if (buttons[i].getName().equals("BlankButton")) {
              buttons[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
              buttons[i].setContentAreaFilled(false);
              buttons[i].setOpaque(true);
            }
          }

          if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
            this.panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
          } else {
            this.panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
          }
          this.panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);

        } else {

          for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].getName().equals("BlankButton")) {
              buttons[i].setBackground(TABLE_BACKGROUND_COLOR);
              buttons[i].setContentAreaFilled(false);
              buttons[i].setOpaque(true);
            }
          }

          if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
            this.panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
          } else {
            this.panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
          }

          this.panel_.setBackground(TABLE_BACKGROUND_COLOR);
        }

        return this.panel_;
      }

      /**
       * Resets all pushed flags and returns the panel's last button, or null if the panel has no
       * buttons. JTable calls this after fireEditingStopped, so the flags are still set while
       * actionPerformed runs.
       */
      @Override
      public Object getCellEditorValue() {
        AbstractButton pushed = null;
        for (int i = 0; i < this.isPushed_.length; i++) {
          this.isPushed_[i] = false;
        }
        if (this.isPushed_.length > 0) {
          pushed = this.panel_.getButtons()[this.isPushed_.length - 1];
        }

        return pushed;
      }

      @Override
      public void actionPerformed(ActionEvent e) {
        // The pushed flag is set by name, not by reference, so a button with the same name in a
        // replaced panel maps to the same slot.
        String buttonName = ((AbstractButton)e.getSource()).getName();

        AbstractButton[] buttons = this.panel_.getButtons();
        for (int i = 0; i < buttons.length; i++) {
          if (buttons[i].getName().equals(buttonName)) {
            this.isPushed_[i] = true;
          }
        }

        // If the selection was cleared, it is restored to the row whose editor was last opened, so
        // the handlers below act on that row.
        if (this.table_.getSelectedRow() == -1) {
          this.table_.getSelectionModel().setSelectionInterval(this.lastRowSelected_, this.lastRowSelected_);
        }

        if (buttonName.equals("RemovePortButton")) {
          // Removing a port or a link is ignored while a link is in progress.
          if (!this.table_.isLinking_) {
            this.table_.removePort();
          }
        } else if (buttonName.equals("RemoveLinkButton")) {
          if (!this.table_.isLinking_) {
            this.table_.removeLink();
          }
        } else if (buttonName.equals("LinkPortButton")) {
          int selectedRow = this.table_.getSelectedRow();
          Port port = ((InputPortTableModel)this.table_.getModel()).getPort(selectedRow);
          // The panels here hold one button, so isPushed_[0] is true once a button is pressed, and
          // the branch toggles: a row already linking is switched off, and any other row starts
          // linking and records linkingRow_. Because the flags are set first, handleLink sees the
          // opposite isLinkingPort_ state and either finishes the link or starts it.
          if (port.isLinking() && this.isPushed_[0]) {
            port.setLinking(false);
            this.table_.setLinking(false);
          } else {
            linkingRow_ = selectedRow;
            port.setLinking(true);
            this.table_.setLinking(true);
          }
          handleLink();
        } else if (buttonName.equals("ShowListButton")) {
          int selectedRow = this.table_.getSelectedRow();
          PortTableModel model = (PortTableModel)this.table_.getModel();
          Port port = model.getPort(selectedRow);
          // Same toggle as for linking: an expanded list collapses and any other row expands. The
          // data-changed event is needed because rows were inserted or removed.
          if (port.isExpanded() && this.isPushed_[0]) {
            model.contractListPort(port);
          } else {
            model.expandListPort(port);
          }
          model.fireTableDataChanged();
        }

        // Editing stops after every button press, so the cell returns to its renderer with the new
        // state.
        fireEditingStopped();
      }
    }

    /**
     * Panel of fixed-size icon buttons drawn in a table cell and also used as the editor
     * component. It uses absolute XYLayout positions sized to one row height.
     */
    private class ButtonPanelRenderer extends JPanel implements TableCellRenderer {
      private AbstractButton[] buttons_;

      ButtonPanelRenderer(AbstractButton[] buttons, int width) {
        setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

        int height = tableRowHeight_;
        XYLayout layout = new XYLayout(width, height);
        setLayout(layout);
        setSize(width, height);

        this.buttons_ = new AbstractButton[buttons.length];
        // Buttons are placed starting from the rightmost slot and moving left. A 17-pixel panel
        // has one slot at x 0. The panel's tooltip ends up as the last button's tooltip.
        int buttonPlace = (width / BUTTON_WIDTH) - 1;
        for (int i = 0; i < buttons.length; i++) {
          this.buttons_[i] = buttons[i];
          this.buttons_[i].setFocusPainted(false);
          add(this.buttons_[i], new XYConstraints((buttonPlace * BUTTON_WIDTH), 0, BUTTON_WIDTH, height));
          setToolTipText(this.buttons_[i].getToolTipText());
          buttonPlace--;
        }

        setBackground(TABLE_BACKGROUND_COLOR);
        setOpaque(true);
      }

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Port port = ((PortTableModel)table.getModel()).getPort(row);

        // Element rows get a plain label in the row colour instead of buttons, so they show no
        // icons.
        if (port.isExpandedDisplayOfPreviousPort()) {
          removeAll();
          JLabel label = new JLabel();
          label.setOpaque(true);
          label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
          return label;
        }

        int buttonPlace = 0;
        for (int i = 0; i < this.buttons_.length; i++) {
          this.buttons_[i].setFocusPainted(false);
          // Buttons are added again on each render because removeAll on an element row may have
          // emptied the panel. For the single-button panels used here, the button sits at x 0.
          add(this.buttons_[i], new XYConstraints((buttonPlace * BUTTON_WIDTH), 0, BUTTON_WIDTH, tableRowHeight_));
          setToolTipText(this.buttons_[i].getToolTipText());
          buttonPlace--;
        }

        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        if (isSelected) {
          for (int i = 0; i < this.buttons_.length; i++) {
            if (this.buttons_[i].getName().equals("BlankButton")) {
              this.buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
              this.buttons_[i].setContentAreaFilled(false);
              this.buttons_[i].setOpaque(true);
              setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
            } else if (this.buttons_[i].getName().equals("LinkPortButton")) {
              // Toggle buttons mirror the row's state, pressed while the row is linking or its
              // list is expanded, so the icon shows what a click would undo.
              this.buttons_[i].setSelected(port.isLinking());
              this.buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
            } else if (this.buttons_[i].getName().equals("ShowListButton")) {
              this.buttons_[i].setSelected(port.isExpanded());
              this.buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
            }
          }
        } else {
          for (int i = 0; i < this.buttons_.length; i++) {
            if (this.buttons_[i].getName().equals("BlankButton")) {
              this.buttons_[i].setBackground(TABLE_BACKGROUND_COLOR);
              this.buttons_[i].setContentAreaFilled(false);
              this.buttons_[i].setOpaque(true);
              setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            } else if (this.buttons_[i].getName().equals("LinkPortButton")) {
              this.buttons_[i].setSelected(port.isLinking());
            } else if (this.buttons_[i].getName().equals("ShowListButton")) {
              this.buttons_[i].setSelected(port.isExpanded());
            }
          }
          setBackground(TABLE_BACKGROUND_COLOR);
        }

        // This block sets the final border, replacing any border set in the loops above: a line
        // border under a 3D look and feel, otherwise none.
        if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
          setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
        } else {
          setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        }

        return this;
      }

      private AbstractButton[] getButtons() {
        return this.buttons_;
      }
    }

    /**
     * Combo editor that starts on one click; ValueRowEditor uses it for boolean values.
     */
    private class ComboBoxEditor extends DefaultCellEditor {
      ComboBoxEditor(JComboBox combo) {
        super(combo);
        setClickCountToStart(1);
      }

      @Override
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JComboBox editor = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
        return editor;
      }
    }

    /**
     * Combo drawn in place of a boolean value.
     */
    private class ComboBoxRenderer extends JComboBox implements TableCellRenderer {
      ComboBoxRenderer(Vector options) {
        super(options);
        if (!ToolSetupSupport.useSystemFont()) {
          setFont(BaseSetupPanel.PLAIN_FONT);
        }
      }

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The entry whose text equals the value's string is selected.
        getModel().setSelectedItem(value.toString());
        return this;
      }
    }

    /**
     * Editor for the delete-port and delete-link icon columns. Each event builds a one-button
     * panel for the row: delete-link mode shows the remove button only for linked rows and a blank
     * button otherwise, and delete-port mode always shows it. All calls are forwarded to a
     * ButtonPanelEditor created on the first event.
     */
    private class DeleteButtonEditor implements TableCellEditor {
      private PortTable table_;
      private TableCellEditor editor_;
      private JButton deleteButton_ = new JButton();
      private JButton blankButton_ = new JButton();
      private AbstractButton[] buttons_ = new AbstractButton[1];
      private boolean deleteLink_;

      DeleteButtonEditor(PortTable table, boolean deleteLink) {
        // The model keeps the button armed while it is pressed. Swing fires the action only for an
        // armed button on release, so a press that drifts off the small icon still triggers it.
        DefaultButtonModel model = new DefaultButtonModel() {
          @Override
          public void setArmed(boolean b) {
            boolean armed = b;
            if (!armed && isPressed()) {
              armed = true;
            }
            super.setArmed(armed);
          }
        };

        this.table_ = table;
        this.deleteLink_ = deleteLink;

        this.deleteButton_.setModel(model);
        // Make it a small icon and set the command
        Class clazz = getClass();
        ImageIcon removeIcon = new ImageIcon(clazz.getResource("images/RemovePort.png"));
        this.deleteButton_.setIcon(removeIcon);
        this.deleteButton_.setMargin(new Insets(0, 0, 0, 0));
        if (this.deleteLink_) {
          this.deleteButton_.setName("RemoveLinkButton");
          this.deleteButton_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Link_TT"));
        } else {
          this.deleteButton_.setName("RemovePortButton");
          this.deleteButton_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Port_TT"));
        }
        this.deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);

        this.blankButton_.setName("BlankButton");
        this.blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
        this.blankButton_.setContentAreaFilled(false);
        this.blankButton_.setOpaque(true);
        this.blankButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
      }

      @Override
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // editor_ is non-null here because JTable.editCellAt asks isCellEditable first, and that
        // call runs selectEditor.
        return this.editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
      }

      @Override
      public Object getCellEditorValue() {
        return this.editor_.getCellEditorValue();
      }

      @Override
      public boolean stopCellEditing() {
        return this.editor_.stopCellEditing();
      }

      @Override
      public void cancelCellEditing() {
        this.editor_.cancelCellEditing();
      }

      @Override
      public boolean isCellEditable(EventObject anEvent) {
        // The panel is rebuilt for the row under this event before deciding. Mouse-moved events
        // are accepted without asking the inner editor.
        selectEditor(anEvent);
        if (anEvent instanceof MouseEvent) {
          if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
            return true;
          }

          return this.editor_.isCellEditable(anEvent);
        }
        return this.editor_.isCellEditable(anEvent);
      }

      @Override
      public void addCellEditorListener(CellEditorListener l) {
        this.editor_.addCellEditorListener(l);
      }

      @Override
      public void removeCellEditorListener(CellEditorListener l) {
        this.editor_.removeCellEditorListener(l);
      }

      @Override
      public boolean shouldSelectCell(EventObject anEvent) {
        if (this.editor_ == null) {
          selectEditor((MouseEvent)anEvent);
        }

        return this.editor_.shouldSelectCell(anEvent);
      }

      private void selectEditor(EventObject anEvent) {
        int row;
        // Mouse events give the row under the pointer. Other events, including the null event of a
        // programmatic editCellAt, fall back to the selection's anchor row.
        if (anEvent instanceof MouseEvent) {
          row = this.table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
        } else {
          row = this.table_.getSelectionModel().getAnchorSelectionIndex();
        }

        Vector<AbstractButton> buttons = new Vector<AbstractButton>();
        if (this.deleteLink_) {
          if (((PortTableModel)this.table_.getModel()).getPort(row).isLinked()) {
            buttons.insertElementAt(this.deleteButton_, 0);
          } else {
            buttons.insertElementAt(this.blankButton_, 0);
          }

        } else {
          buttons.insertElementAt(this.deleteButton_, 0);
        }

        // toArray reuses the one-slot buttons_ array, since it has room for the single button.
        this.buttons_ = buttons.toArray(this.buttons_);
        ButtonPanelRenderer panel = new ButtonPanelRenderer(this.buttons_, BUTTON_WIDTH);
        // The first event creates the ButtonPanelEditor. Later events swap in the new panel so the
        // existing cell-editor listeners stay attached.
        if (this.editor_ == null) {
          this.editor_ = new ButtonPanelEditor(new JCheckBox(), panel, this.table_);
        } else {
          ((ButtonPanelEditor)this.editor_).replacePanel(panel);
        }
      }
    }

    /**
     * Renderer counterpart of DeleteButtonEditor. It applies the same linked or unlinked choice
     * per row and builds a new panel for each paint.
     */
    private class DeleteButtonRenderer implements TableCellRenderer {
      private JButton deleteButton_ = new JButton();
      private JButton blankButton_ = new JButton();
      private AbstractButton[] buttons_ = new AbstractButton[1];
      private boolean deleteLink_;
      private JComponent renderer_;

      DeleteButtonRenderer(boolean deleteLink) {
        this.deleteLink_ = deleteLink;
        Class clazz = getClass();
        ImageIcon removeIcon = new ImageIcon(clazz.getResource("images/RemovePort.png"));
        this.deleteButton_.setIcon(removeIcon);
        this.deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
        this.deleteButton_.setMargin(new Insets(0, 0, 0, 0));
        if (this.deleteLink_) {
          this.deleteButton_.setName("RemoveLinkButton");
        } else {
          this.deleteButton_.setName("RemovePortButton");
        }

        this.blankButton_ = new JButton();
        this.blankButton_.setName("BlankButton");
        this.blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
        this.blankButton_.setContentAreaFilled(false);
        this.blankButton_.setOpaque(true);
        this.blankButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
      }

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Vector<AbstractButton> buttons = new Vector<AbstractButton>();
        if (this.deleteLink_) {
          PortTableModel model = (PortTableModel)table.getModel();
          Port port = model.getPort(row);
          if (port.isLinked()) {
            buttons.insertElementAt(this.deleteButton_, 0);
          } else {
            buttons.insertElementAt(this.blankButton_, 0);
          }
        } else {
          buttons.insertElementAt(this.deleteButton_, 0);
        }

        this.buttons_ = buttons.toArray(this.buttons_);
        ButtonPanelRenderer panel = new ButtonPanelRenderer(this.buttons_, BUTTON_WIDTH);

        this.renderer_ = (JComponent)panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        return this.renderer_;

      }
    }

    /**
     * Editor for the input table's link column. It always shows the single link toggle for any row
     * and forwards every call to a lazily created ButtonPanelEditor.
     */
    private class AddLinkEditor implements TableCellEditor {
      private PortTable table_;
      private TableCellEditor editor_;
      private JToggleButton linkButton_ = new JToggleButton();
      private AbstractButton[] buttons_ = new AbstractButton[1];
      AddLinkEditor(PortTable table) {
        // The armed override matches DeleteButtonEditor: releasing after a press fires even if the
        // pointer has moved off the icon.
        DefaultButtonModel model = new DefaultButtonModel() {
          @Override
          public void setArmed(boolean b) {
            boolean armed = b;
            if (!armed && isPressed()) {
              armed = true;
            }
            super.setArmed(armed);
          }
        };

        this.table_ = table;

        this.linkButton_.setModel(model);
        // Make it a small icon and set the command
        Class clazz = getClass();
        ImageIcon removeIcon = new ImageIcon(clazz.getResource("images/Link.png"));
        this.linkButton_.setIcon(removeIcon);
        this.linkButton_.setMargin(new Insets(0, 0, 0, 0));
        this.linkButton_.setName("LinkPortButton");
        this.linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
        this.linkButton_.setToolTipText(Localizer.getString("Switch_Setup_Add_Link_TT"));
      }

      @Override
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return this.editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
      }

      @Override
      public Object getCellEditorValue() {
        return this.editor_.getCellEditorValue();
      }

      @Override
      public boolean stopCellEditing() {
        return this.editor_.stopCellEditing();
      }

      @Override
      public void cancelCellEditing() {
        this.editor_.cancelCellEditing();
      }

      @Override
      public boolean isCellEditable(EventObject anEvent) {
        // No row check is made here. Limits on linking rows are applied by ButtonPanelEditor and
        // by the model's isCellEditable.
        selectEditor(anEvent);
        if (anEvent instanceof MouseEvent) {
          if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
            return true;
          }

          return this.editor_.isCellEditable(anEvent);
        }
        return this.editor_.isCellEditable(anEvent);
      }

      @Override
      public void addCellEditorListener(CellEditorListener l) {
        this.editor_.addCellEditorListener(l);
      }

      @Override
      public void removeCellEditorListener(CellEditorListener l) {
        this.editor_.removeCellEditorListener(l);
      }

      @Override
      public boolean shouldSelectCell(EventObject anEvent) {
        if (this.editor_ == null) {
          selectEditor((MouseEvent)anEvent);
        }

        return this.editor_.shouldSelectCell(anEvent);
      }

      private void selectEditor(EventObject anEvent) {
        Vector<AbstractButton> buttonsEd = new Vector<AbstractButton>();
        buttonsEd.insertElementAt(this.linkButton_, 0);
        this.buttons_ = buttonsEd.toArray(this.buttons_);
        ButtonPanelRenderer valueButtonEdPanel = new ButtonPanelRenderer(this.buttons_, BUTTON_WIDTH);
        if (this.editor_ == null) {
          this.editor_ = new ButtonPanelEditor(new JCheckBox(), valueButtonEdPanel, this.table_);
        } else {
          ((ButtonPanelEditor)this.editor_).replacePanel(valueButtonEdPanel);
        }
      }
    }

    /**
     * Draws the link toggle in every row. ButtonPanelRenderer sets it pressed for the row being
     * linked.
     */
    private class AddLinkRenderer implements TableCellRenderer {
      private JToggleButton linkButton_ = new JToggleButton();
      private AbstractButton[] buttons_ = new AbstractButton[1];
      AddLinkRenderer() {
        Class clazz = getClass();
        ImageIcon linkIcon = new ImageIcon(clazz.getResource("images/Link.png"));
        this.linkButton_.setIcon(linkIcon);
        this.linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
        this.linkButton_.setMargin(new Insets(0, 0, 0, 0));
        this.linkButton_.setName("LinkPortButton");
        this.buttons_ = new AbstractButton[] { this.linkButton_ };
      }

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        ButtonPanelRenderer valueButtonPanel = new ButtonPanelRenderer(this.buttons_, BUTTON_WIDTH);
        return valueButtonPanel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      }
    }

    /**
     * Editor for the expand column. It shows the expand toggle only on list-typed rows and a blank
     * button otherwise, forwarding all calls to a lazily created ButtonPanelEditor.
     */
    private class ShowListEditor implements TableCellEditor {
      private PortTable table_;
      private TableCellEditor editor_;
      private JToggleButton showButton_ = new JToggleButton();
      private JButton blankButton_ = new JButton();
      private AbstractButton[] buttons_ = new AbstractButton[1];

      ShowListEditor(PortTable table) {
        DefaultButtonModel model = new DefaultButtonModel() {
          @Override
          public void setArmed(boolean b) {
            boolean armed = b;
            if (!armed && isPressed()) {
              armed = true;
            }
            super.setArmed(armed);
          }
        };

        this.table_ = table;

        this.showButton_.setModel(model);
        // Make it a small icon and set the command
        Class clazz = getClass();
        ImageIcon icon = new ImageIcon(clazz.getResource("images/Expand.png"));
        this.showButton_.setIcon(icon);
        this.showButton_.setMargin(new Insets(0, 0, 0, 0));
        this.showButton_.setName("ShowListButton");
        this.showButton_.setBackground(TABLE_BACKGROUND_COLOR);
        this.showButton_.setToolTipText(Localizer.getString("Show_List"));

        this.blankButton_.setName("BlankButton");
        this.blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
        this.blankButton_.setContentAreaFilled(false);
        this.blankButton_.setOpaque(true);
        this.blankButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
      }

      @Override
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return this.editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
      }

      @Override
      public Object getCellEditorValue() {
        return this.editor_.getCellEditorValue();
      }

      @Override
      public boolean stopCellEditing() {
        return this.editor_.stopCellEditing();
      }

      @Override
      public void cancelCellEditing() {
        this.editor_.cancelCellEditing();
      }

      @Override
      public boolean isCellEditable(EventObject anEvent) {
        selectEditor(anEvent);
        if (anEvent instanceof MouseEvent) {
          if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
            return true;
          }

          return this.editor_.isCellEditable(anEvent);
        }
        return this.editor_.isCellEditable(anEvent);
      }

      @Override
      public void addCellEditorListener(CellEditorListener l) {
        this.editor_.addCellEditorListener(l);
      }

      @Override
      public void removeCellEditorListener(CellEditorListener l) {
        this.editor_.removeCellEditorListener(l);
      }

      @Override
      public boolean shouldSelectCell(EventObject anEvent) {
        if (this.editor_ == null) {
          selectEditor((MouseEvent)anEvent);
        }

        return this.editor_.shouldSelectCell(anEvent);
      }

      private void selectEditor(EventObject anEvent) {
        int row;
        if (anEvent instanceof MouseEvent) {
          row = this.table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
        } else {
          row = this.table_.getSelectionModel().getAnchorSelectionIndex();
        }

        Vector<AbstractButton> buttons = new Vector<AbstractButton>();
        // The row comes from the mouse point or the anchor selection, as in DeleteButtonEditor.
        if (((PortTableModel)this.table_.getModel()).getPort(row).isListDataType()) {
          buttons.insertElementAt(this.showButton_, 0);
        } else {
          buttons.insertElementAt(this.blankButton_, 0);
        }

        this.buttons_ = buttons.toArray(this.buttons_);
        ButtonPanelRenderer panel = new ButtonPanelRenderer(this.buttons_, BUTTON_WIDTH);
        if (this.editor_ == null) {
          this.editor_ = new ButtonPanelEditor(new JCheckBox(), panel, this.table_);
        } else {
          ((ButtonPanelEditor)this.editor_).replacePanel(panel);
        }
      }
    }

    /**
     * Renderer counterpart of ShowListEditor, choosing the expand toggle or a blank button per
     * row.
     */
    private class ShowListRenderer implements TableCellRenderer {
      private JToggleButton showButton_ = new JToggleButton();
      private JButton blankButton_ = new JButton();
      private AbstractButton[] buttons_ = new AbstractButton[1];

      ShowListRenderer() {
        // Make it a small icon and set the command
        Class clazz = getClass();
        ImageIcon icon = new ImageIcon(clazz.getResource("images/Expand.png"));
        this.showButton_.setIcon(icon);
        this.showButton_.setBackground(TABLE_BACKGROUND_COLOR);
        this.showButton_.setMargin(new Insets(0, 0, 0, 0));
        this.showButton_.setName("ShowListButton");
        this.buttons_ = new AbstractButton[] { this.showButton_ };

        this.blankButton_.setName("BlankButton");
        this.blankButton_.setBackground(TABLE_BACKGROUND_COLOR);
        this.blankButton_.setContentAreaFilled(false);
        this.blankButton_.setOpaque(true);
        this.blankButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
      }

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        PortTableModel model = (PortTableModel)table.getModel();
        Port port = model.getPort(row);

        Vector<AbstractButton> buttons = new Vector<AbstractButton>();
        if (port.isListDataType()) {
          buttons.insertElementAt(this.showButton_, 0);
        } else {
          buttons.insertElementAt(this.blankButton_, 0);
        }

        this.buttons_ = buttons.toArray(this.buttons_);
        ButtonPanelRenderer panel = new ButtonPanelRenderer(this.buttons_, BUTTON_WIDTH);

        return panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      }
    }

    /**
     * Text editor for the name, list-size, string-length and value columns. Text is committed to
     * the tool by updateEditing, reached through processLastEdit on Enter, on focus loss, or when
     * ValueRowEditor switches cells. processedLastEdit_ is true until a key is typed after the
     * last commit. processingLastEdit_ blocks nested commits when a commit rebuilds tables and
     * moves focus.
     */
    private class MyTableCellEditor extends DefaultCellEditor implements ActionListener {
      private JPanel panel_ = new JPanel();
      private JTextField textField_;
      private PortTable table_;
      private int currRow_;
      private int currCol_;
      private boolean processedLastEdit_;
      private boolean processingLastEdit_;

      MyTableCellEditor(PortTable table) {
        super(new JTextField());

        this.panel_.setLayout(new BorderLayout());
        this.panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
        this.panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));

        // A single click opens the text field directly.
        setClickCountToStart(1);
        this.textField_ = (JTextField)getComponent();
        this.textField_.setHorizontalAlignment(SwingConstants.LEFT);
        this.table_ = table;
        this.textField_.addFocusListener(new FocusListener_());
        this.textField_.addKeyListener(new KeyListener_());
        this.textField_.addActionListener(this);
        if (!ToolSetupSupport.useSystemFont()) {
          this.textField_.setFont(BaseSetupPanel.PLAIN_FONT);
        }
      }

      /**
       * The commit runs only when no commit is in progress and text is pending. The finally block
       * marks it done even if updateEditing throws, so a failing edit is not retried on the next
       * focus loss. The row is selected again afterwards because a rebuild of the tables clears
       * the selection.
       */
      private void processLastEdit() {
        if (!this.processingLastEdit_ && !this.processedLastEdit_) {
          try {
            this.processingLastEdit_ = true;
            updateEditing(this.currRow_, this.currCol_, textField_.getText());
            this.table_.getSelectionModel().setSelectionInterval(this.currRow_, this.currRow_);
          } finally {
            this.processedLastEdit_ = true;
            this.processingLastEdit_ = false;
          }
        }
      }

      @Override
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // No editing while linking
        if (this.table_.isLinking_) {
          return null;
        }

        this.currRow_ = row;
        this.currCol_ = column;
        // A freshly opened cell is marked as already committed, so clicking through a cell without
        // typing does not write its text back.
        this.processedLastEdit_ = true;

        // Undo the blue border and background
        this.panel_.removeAll();
        this.panel_.setBorder(new EmptyBorder(0, 0, 0, 0));
        this.panel_.setBackground(TABLE_BACKGROUND_COLOR);

        this.panel_.setForeground(TABLE_FOREGROUND_COLOR);
        this.textField_.setForeground(TABLE_FOREGROUND_COLOR);
        this.textField_.setBackground(TABLE_BACKGROUND_COLOR);
        this.textField_.setSelectionColor(TABLE_SEL_BACKGROUND_COLOR);
        this.textField_.setSelectedTextColor(TABLE_SEL_FOREGROUND_COLOR);

        Port port = ((PortTableModel)table.getModel()).getPort(row);
        // Rows with no port or Port1 get an empty panel with no text field.
        if (null == port) {
          return this.panel_;
        }
        Port1 port1 = port.getPort1();
        if (null == port1) {
          return this.panel_;
        }

        if (table instanceof InputPortTable) {
          switch (column) {
            case INPUT_VALUE_COL:
              this.textField_.setText(value.toString());
              // List values, and values of rows whose Port1 belongs to a list, are shown
              // read-only.
              if (port.isListDataType() || port.isExpandedDisplayOfPreviousPort()) {
                this.textField_.setEditable(false);
              } else {
                this.textField_.setEditable(true);
              }
              this.panel_.add(this.textField_, BorderLayout.CENTER);
              break;
            default:
              this.textField_.setText(value.toString());
              this.textField_.setEditable(true);
              this.panel_.add(this.textField_, BorderLayout.CENTER);
              break;
          }
        }
        if (table instanceof OutputPortTable) {
          switch (column) {
            case OUTPUT_VALUE_COL:
              this.textField_.setText(value.toString());
              if (port.isListDataType() || port.isExpandedDisplayOfPreviousPort()) {
                this.textField_.setEditable(false);
              } else {
                this.textField_.setEditable(true);
              }
              this.panel_.add(this.textField_, BorderLayout.CENTER);
              break;
            default:
              this.textField_.setText(value.toString());
              this.textField_.setEditable(true);
              this.panel_.add(this.textField_, BorderLayout.CENTER);
              break;
          }
        }

        // Cell Selection
        if (isSelected && !port.isExpandedDisplayOfPreviousPort()) {
          this.panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
        }

        return this.panel_;
      }

      @Override
      public Object getCellEditorValue() {
        // The returned panel is only a placeholder. JTable passes it to the model's setValueAt,
        // which AbstractTableModel leaves as a no-op and these models do not override, so every
        // real change goes through updateEditing.
        return this.panel_;
      }

      /**
       * Applies committed text to the row at (row, col) according to the table kind and column.
       * Renames and size changes rebuild the tables, while value edits only re-read values.
       */
      private void updateEditing(int row, int col, String newText) {
        PortTableModel model = (PortTableModel)this.table_.getModel();
        Port port = model.getPort(row);
        if (null == port) {
          return;
        }
        Port1 port1 = port.getPort1();

        if (this.table_ instanceof InputPortTable) {
          switch (col) {
            case NAME_COL: {
              // The old name is the Port1's localized name, and the tool renames from that.
              // Identical text skips the call. A failed rename cancels the edit without a message.
              String prevPortName = port1.getLocalizedName();
              if (!prevPortName.equals(newText)) {
                try {
                  eipMessageToolInstance_.setPortName(prevPortName, newText);
                  updateTables(true);
                  setupNotifier_.fireNotification(15, EtherNetIPMessageSetup.this.setupPanel_, toolInstance_);
                } catch (Exception e) {
                  this.cancelCellEditing();
                }
              }
            } break;
            case INPUT_LISTSIZE_COL:
              if (port.isListDataType()) {
                try {
                  // The locale's integer format accepts grouping and stops at the first character
                  // it cannot parse. In a US locale "1,000" gives 1000 and "12x" gives 12, while
                  // text with no leading digits throws ParseException, which is shown as a
                  // message.
                  NumberFormat nf = NumberFormat.getIntegerInstance();
                  Number tmp = nf.parse(newText);
                  int val = tmp.intValue();
                  eipMessageToolInstance_.setListSize(port.getName(), val);
                  port.setListSize(val);
                  updateTables(true);
                  setupNotifier_.fireNotification(15, EtherNetIPMessageSetup.this.setupPanel_, toolInstance_);
                } catch (Exception ex) {
                  errorDisplayed_ = true;
                  EtherNetIPMessageSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                  errorDisplayed_ = false;
                }
              }
              break;
            case INPUT_STRINGLENGTH_COL:
              if (port.isStringDataType()) {
                try {
                  // Integer.parseInt is stricter than the list-size parse: "1,000" or "12x" throws
                  // NumberFormatException and its message is shown. A new length runs the tool as
                  // well as rebuilding the tables.
                  Integer tmp = Integer.parseInt(newText);
                  int val = tmp.intValue();
                  eipMessageToolInstance_.setStringLength(port.getName(), val);
                  port.setStringLength(val);
                  runAndUpdate(true);
                  setupNotifier_.fireNotification(15, EtherNetIPMessageSetup.this.setupPanel_, toolInstance_);
                } catch (Exception ex) {
                  errorDisplayed_ = true;
                  displayErrorMessage(ex.getMessage());
                  errorDisplayed_ = false;
                }
              }
              break;
            case INPUT_VALUE_COL: {
              try {
                boolean updated = true;
                // Only integer, real and string ports, as marked by the case comments, are
                // updated. The current value object is changed in place and set back on the Port1.
                // Text identical to the current value skips the write and the refresh.
                VDIValueType type = port1.getType();
                switch (type.getDataType().value()) {
                  case 11: { // integer
                    VTInteger vtVal = (VTInteger)port1.getValue();
                    String prev = vtVal.get();
                    if (!newText.equals(prev)) {
                      vtVal.set(newText);
                      port1.setValue(vtVal, true);
                    } else {
                      updated = false;
                    }
                  } break;
                  case 23: { // real
                    VTReal vtVal = (VTReal)port1.getValue();
                    String prev = vtVal.get();
                    if (!newText.equals(prev)) {
                      vtVal.set(newText);
                      port1.setValue(vtVal, true);
                    } else {
                      updated = false;
                    }
                  } break;
                  case 30: { // string
                    VTString vtVal = (VTString)port1.getValue();
                    String prev = vtVal.get();
                    if (!newText.equals(prev)) {
                      vtVal.set(newText);
                      port1.setValue(vtVal, true);
                    } else {
                      updated = false;
                    }
                  } break;
                  default:
                    updated = false;
                }

                if (updated) {
                  updateTables(false);
                }
              } catch (ParseException pe) {
                processedLastEdit_ = true;
              } catch (Exception e) {
                processedLastEdit_ = true;
                errorDisplayed_ = true;
                EtherNetIPMessageSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
                errorDisplayed_ = false;
              }
            } break;
            default:
          }
        }
        // The output branch follows the input rules with output column indices.
        // OutputPortTableModel never allows the value column to be edited, so only the name and
        // size branches are reached from the output table.
        if (this.table_ instanceof OutputPortTable) {
          switch (col) {
            case NAME_COL: {
              String prevPortName = port1.getLocalizedName();
              if (!prevPortName.equals(newText)) {
                try {
                  eipMessageToolInstance_.setPortName(prevPortName, newText);
                  updateTables(true);
                  setupNotifier_.fireNotification(15, EtherNetIPMessageSetup.this.setupPanel_, toolInstance_);
                } catch (Exception e) {
                  this.cancelCellEditing();
                }
              }
            } break;
            case OUTPUT_LISTSIZE_COL:
              if (port.isListDataType()) {
                try {
                  NumberFormat nf = NumberFormat.getIntegerInstance();
                  Number tmp = nf.parse(newText);
                  int val = tmp.intValue();
                  eipMessageToolInstance_.setListSize(port.getName(), val);
                  port.setListSize(val);
                  updateTables(true);
                  setupNotifier_.fireNotification(15, EtherNetIPMessageSetup.this.setupPanel_, toolInstance_);
                } catch (Exception ex) {
                  errorDisplayed_ = true;
                  EtherNetIPMessageSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
                  errorDisplayed_ = false;
                }
              }
              break;
            case OUTPUT_STRINGLENGTH_COL:
              if (port.isStringDataType()) {
                try {
                  Integer tmp = Integer.parseInt(newText);
                  int val = tmp.intValue();
                  eipMessageToolInstance_.setStringLength(port.getName(), val);
                  port.setStringLength(val);
                  runAndUpdate(true);
                  setupNotifier_.fireNotification(15, EtherNetIPMessageSetup.this.setupPanel_, toolInstance_);
                } catch (Exception ex) {
                  errorDisplayed_ = true;
                  displayErrorMessage(ex.getMessage());
                  errorDisplayed_ = false;
                }
              }
              break;
            case OUTPUT_VALUE_COL: {
              try {
                boolean updated = true;
                VDIValueType type = port1.getType();
                switch (type.getDataType().value()) {
                  case 11: { // integer
                    VTInteger vtVal = (VTInteger)port1.getValue();
                    String prev = vtVal.get();
                    if (!newText.equals(prev)) {
                      vtVal.set(newText);
                      port1.setValue(vtVal, true);
                    } else {
                      updated = false;
                    }
                  } break;
                  case 23: { // real
                    VTReal vtVal = (VTReal)port1.getValue();
                    String prev = vtVal.get();
                    if (!newText.equals(prev)) {
                      vtVal.set(newText);
                      port1.setValue(vtVal, true);
                    } else {
                      updated = false;
                    }
                  } break;
                  case 30: { // string
                    VTString vtVal = (VTString)port1.getValue();
                    String prev = vtVal.get();
                    if (!newText.equals(prev)) {
                      vtVal.set(newText);
                      port1.setValue(vtVal, true);
                    } else {
                      updated = false;
                    }
                  } break;
                  default:
                    updated = false;
                }

                if (updated) {
                  updateTables(false);
                }
              } catch (ParseException pe) {
                processedLastEdit_ = true;
              } catch (Exception e) {
                processedLastEdit_ = true;
                errorDisplayed_ = true;
                EtherNetIPMessageSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
                errorDisplayed_ = false;
              }
            } break;
            default:
          }
        }
      }

      /**
       * Records the text when focus arrives. On focus loss it commits if the text has changed or a
       * key has been typed since the last commit, unless an error message is showing.
       */
      private class FocusListener_ implements FocusListener {
        private String text_;

        @Override
        public void focusGained(FocusEvent event) {
          this.text_ = textField_.getText();
        }

        @Override
        public void focusLost(FocusEvent event) {
          String text = MyTableCellEditor.this.textField_.getText();
          if (!text.equals(this.text_) || !MyTableCellEditor.this.processedLastEdit_) {
            if (!errorDisplayed_) {
              processLastEdit();
            }
          }
        }
      }

      private class KeyListener_ implements KeyListener {
        @Override
        public void keyPressed(KeyEvent event) {}
        @Override
        public void keyReleased(KeyEvent event) {}
        @Override
        public void keyTyped(KeyEvent event) {
          // Any typed key marks the edit pending, even if the text ends up the same, for example
          // after typing and then deleting a character.
          MyTableCellEditor.this.processedLastEdit_ = false;
        }
      }

      @Override
      public void actionPerformed(ActionEvent e) {
        // Enter commits right away unless an error message is showing.
        if (!errorDisplayed_) {
          processLastEdit();
        }
      }
    }

    /**
     * Renderer for the name, size, length and value columns. The panel is cleared and refilled on
     * each call, and patched ports are drawn in the linked text colours.
     */
    private class MyTableCellRenderer extends JPanel implements TableCellRenderer {
      private JLabel label_;
      private Vector trueFalseText_;

      MyTableCellRenderer() {
        setLayout(new BorderLayout());
        this.label_ = new JLabel();
        this.label_.setHorizontalAlignment(SwingConstants.LEFT);
        this.label_.setOpaque(true);
        if (!ToolSetupSupport.useSystemFont()) {
          this.label_.setFont(BaseSetupPanel.PLAIN_FONT);
        }
        // Entry order fixes index 0 as True and 1 as False, which the boolean combo below relies
        // on.
        this.trueFalseText_ = new Vector<String>();
        this.trueFalseText_.add(Localizer.getString("True"));
        this.trueFalseText_.add(Localizer.getString("False"));
      }

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        removeAll();
        this.label_.setBorder(new EmptyBorder(0, 3, 0, 0));
        this.label_.setText("");

        Port port = ((PortTableModel)table.getModel()).getPort(row);
        // Rows with no port or Port1 render as an empty cell.
        if (null == port) {
          return this;
        }
        Port1 port1 = port.getPort1();
        if (null == port1) {
          return this;
        }

        this.label_.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
        if (port1.isPatched()) {
          this.label_.setForeground(isSelected ? LINKED_SEL_TEXT_COLOR : LINKED_TEXT_COLOR);
        } else {
          this.label_.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR : TABLE_FOREGROUND_COLOR);
        }

        if (isSelected) {
          if (port.isExpandedDisplayOfPreviousPort()) {
            setBorder(new EmptyBorder(0, 0, 0, 0));
          } else {
            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
          }
        } else {
          setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        if (table instanceof InputPortTable) {
          switch (column) {
            case NAME_COL:
              add(this.label_, BorderLayout.CENTER);
              this.label_.setText(value.toString());
              break;
            case INPUT_LISTSIZE_COL:
              add(this.label_, BorderLayout.CENTER);
              // List size and string length are shown only for rows of the matching type, so other
              // rows show a blank cell in those columns.
              if (port.isListDataType()) {
                NumberFormat nf = NumberFormat.getIntegerInstance();
                this.label_.setText(nf.format(value));
              }
              break;
            case INPUT_STRINGLENGTH_COL:
              add(this.label_, BorderLayout.CENTER);
              if (port.isStringDataType()) {
                NumberFormat nf = NumberFormat.getIntegerInstance();
                this.label_.setText(nf.format(value));
              }
              break;
            case INPUT_VALUE_COL:
              // A patched top-level row shows its linked value with the source address in
              // brackets, as getDisplayValue does. If that cannot be read, the model value is
              // shown instead.
              if (!port.isExpandedDisplayOfPreviousPort() && port1.isPatched()) {
                VTPortAddress portAddress = port1.getPatchSource();
                try {
                  if (portAddress == null) {
                    this.label_.setText(port1.getValue().toString());
                  } else {
                    this.label_.setText(port1.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]");
                  }
                } catch (Exception e) {
                  this.label_.setText(value.toString());
                }

                add(this.label_, BorderLayout.CENTER);
              } else {
                // The check uses the row's Port1. Element rows resolve to their parent's
                // list-typed Port1, so entries of a boolean list are drawn as text, not as a
                // combo.
                if (port1.getType().getDataType() == DataType.kBoolean) {
                  ComboBoxRenderer combo = new ComboBoxRenderer(this.trueFalseText_);
                  try {
                    VTBoolean boolVal = (VTBoolean)port1.getValue();
                    if (boolVal.getAsBoolean()) {
                      combo.setSelectedIndex(0);
                    } else {
                      combo.setSelectedIndex(1);
                    }
                  } catch (Exception e) {
                  }
                  add(combo, BorderLayout.CENTER);
                  setBorder(new EmptyBorder(0, 0, 0, 0));
                } else {
                  if (value != null) {
                    this.label_.setText(value.toString());
                  } else {
                    this.label_.setText("");
                  }
                  add(this.label_, BorderLayout.CENTER);
                }
              }
              break;
            default:
          }
        }
        if (table instanceof OutputPortTable) {
          switch (column) {
            case NAME_COL:
              add(this.label_, BorderLayout.CENTER);
              this.label_.setText(value.toString());
              break;
            case OUTPUT_LISTSIZE_COL:
              add(this.label_, BorderLayout.CENTER);
              if (port.isListDataType()) {
                NumberFormat nf = NumberFormat.getIntegerInstance();
                this.label_.setText(nf.format(value));
              }
              break;
            case OUTPUT_STRINGLENGTH_COL:
              add(this.label_, BorderLayout.CENTER);
              if (port.isStringDataType()) {
                NumberFormat nf = NumberFormat.getIntegerInstance();
                this.label_.setText(nf.format(value));
              }
              break;
            // Output values follow the same patched or plain rules but never use a combo.
            case OUTPUT_VALUE_COL:
              if (!port.isExpandedDisplayOfPreviousPort() && port1.isPatched()) {
                VTPortAddress portAddress = port1.getPatchSource();
                try {
                  if (portAddress == null) {
                    this.label_.setText(port1.getValue().toString());
                  } else {
                    this.label_.setText(port1.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]");
                  }
                } catch (Exception e) {
                  this.label_.setText(value.toString());
                }
                add(this.label_, BorderLayout.CENTER);
              } else {
                if (value != null) {
                  this.label_.setText(value.toString());
                } else {
                  this.label_.setText("");
                }
                add(this.label_, BorderLayout.CENTER);
              }
              break;
            default:
          }
        }

        return this;
      }
    }

    /**
     * Chooses the cell editor for each event: the True/False combo for an unpatched boolean value
     * cell, otherwise one shared MyTableCellEditor. currRow_ and currCol_ record the cell the
     * choice was made for.
     */
    private class ValueRowEditor implements TableCellEditor {
      private TableCellEditor editor_;
      private PortTable table_;
      private int currRow_;
      private int currCol_;
      private MyTableCellEditor textEd_;
      private JComboBox combo_;

      private JComboBox createValueComboBox() {
        Vector options = new Vector();
        options.add(Localizer.getString("True"));
        options.add(Localizer.getString("False"));
        JComboBox valueComboBox = new JComboBox(options);
        if (!ToolSetupSupport.useSystemFont()) {
          valueComboBox.setFont(BaseSetupPanel.PLAIN_FONT);
        }
        return valueComboBox;
      }

      ValueRowEditor(PortTable table) {
        this.table_ = table;
        this.currRow_ = -1;

        this.combo_ = createValueComboBox();
        // Selecting index 0 writes true and index 1 writes false into the Port1 of the row
        // recorded by selectEditor. Values are then refreshed in place.
        this.combo_.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            if (source instanceof JComboBox) {
              JComboBox comboBox = (JComboBox)source;
              InputPortTableModel model = (InputPortTableModel)ValueRowEditor.this.table_.getModel();
              Port1 port1 = model.getPort(ValueRowEditor.this.currRow_).getPort1();
              try {
                VTBoolean boolVal = (VTBoolean)port1.getValue();
                if (comboBox.getSelectedIndex() == 0) {
                  boolVal.set(true);
                } else {
                  boolVal.set(false);
                }
                port1.setValue(boolVal);
                updateTables(false);
              } catch (Exception e) {
                errorDisplayed_ = true;
                EtherNetIPMessageSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
                errorDisplayed_ = false;
              }

            }
          }
        });
      }

      /**
       * editor_ is set by isCellEditable, which JTable calls before asking for the component.
       */
      @Override
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return this.editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
      }

      @Override
      public Object getCellEditorValue() {
        if (null != this.editor_) {
          return this.editor_.getCellEditorValue();
        }
        return null;
      }

      @Override
      public boolean stopCellEditing() {
        if (null != this.editor_) {
          return this.editor_.stopCellEditing();
        }

        return true;
      }

      @Override
      public void cancelCellEditing() {
        if (null != this.editor_) {
          this.editor_.cancelCellEditing();
        }
      }

      @Override
      public boolean isCellEditable(EventObject anEvent) {
        selectEditor(anEvent);
        if (anEvent != null && anEvent instanceof MouseEvent && ((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
          return true;
        }
        return this.editor_.isCellEditable(anEvent);
      }

      @Override
      public void addCellEditorListener(CellEditorListener l) {
        if (null != this.editor_) {
          this.editor_.addCellEditorListener(l);
        }
      }

      @Override
      public void removeCellEditorListener(CellEditorListener l) {
        if (null != this.editor_) {
          this.editor_.removeCellEditorListener(l);
        }
      }

      @Override
      public boolean shouldSelectCell(EventObject anEvent) {
        if (null == this.editor_) {
          selectEditor(anEvent);
        }
        return this.editor_.shouldSelectCell(anEvent);
      }

      private void selectEditor(EventObject anEvent) {
        try {
          // Mouse events give the exact cell. Keyboard or programmatic events assume the name
          // column, so they never choose the combo.
          if (anEvent instanceof MouseEvent) {
            this.currRow_ = this.table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
            this.currCol_ = this.table_.columnAtPoint(((MouseEvent)anEvent).getPoint());
          } else {
            this.currRow_ = this.table_.getSelectionModel().getAnchorSelectionIndex();
            this.currCol_ = NAME_COL;
          }

          boolean useComboBox = false;
          if (this.currCol_ == INPUT_VALUE_COL) {
            PortTableModel model = (PortTableModel)this.table_.getModel();
            Port1 port1 = model.getPort(this.currRow_).getPort1();
            // Only a boolean Port1 in the value column uses the combo. Element rows of a boolean
            // list resolve to the list-typed parent Port1 and use the text editor.
            if (port1.getType().getDataType() == DataType.kBoolean) {
              this.editor_ = new ComboBoxEditor(this.combo_);
              try {
                VTBoolean boolVal = (VTBoolean)port1.getValue();
                if (boolVal.getAsBoolean()) {
                  this.combo_.setSelectedIndex(0);
                } else {
                  this.combo_.setSelectedIndex(1);
                }
              } catch (Exception e) {
                errorDisplayed_ = true;
                EtherNetIPMessageSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
                errorDisplayed_ = false;
              }
              useComboBox = true;
            }
          }

          if (!useComboBox) {
            if (this.textEd_ == null) {
              this.textEd_ = new MyTableCellEditor(this.table_);
            } else {
              // The same text editor serves every row of this column, and its next
              // getTableCellEditorComponent call overwrites the cell it remembers. Pending text is
              // therefore committed to the previous cell before the switch.
              this.textEd_.processLastEdit();
            }
            this.editor_ = this.textEd_;
          }
        } catch (Exception e) {
        }
      }
    }

    /**
     * Combo editor for the type column. It starts on one click, accepts every event, and gets a
     * selection border on the selected row.
     */
    private class TypeComboBoxEditor extends DefaultCellEditor {
      TypeComboBoxEditor(JComboBox combo) {
        super(combo);
        setClickCountToStart(1);
      }
      @Override
      public boolean isCellEditable(EventObject anEvent) {
        return true;
      }
      @Override
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JComboBox editor = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
        if (isSelected) {
          editor.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
        } else {
          editor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        }
        return editor;
      }
    }

    /**
     * Editor for the type column. A new combo of the row's legal types is built for each event,
     * and a choice is applied to the row captured in currRow_. Element rows get no editor.
     */
    private class TypeEditor implements TableCellEditor, ActionListener {
      private TableCellEditor editor_;
      private PortTable table_;
      private int currRow_;
      private DefaultCellEditor defaultEd_;

      TypeEditor(PortTable table) {
        this.table_ = table;
        this.currRow_ = -1;
        this.defaultEd_ = new DefaultCellEditor(new JTextField());
        this.defaultEd_.setClickCountToStart(1);
      }

      @Override
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A null editor, which element rows produce, gives no component, so the cell cannot be
        // edited.
        if (null != this.editor_) {
          return this.editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
        return null;
      }

      @Override
      public Object getCellEditorValue() {
        return null != this.editor_ ? this.editor_.getCellEditorValue() : null;
      }

      @Override
      public boolean stopCellEditing() {
        return null != this.editor_ ? this.editor_.stopCellEditing() : true;
      }

      @Override
      public void cancelCellEditing() {
        if (null != this.editor_) {
          this.editor_.cancelCellEditing();
        }
      }

      @Override
      public boolean isCellEditable(EventObject anEvent) {
        selectEditor(anEvent);
        if (anEvent instanceof MouseEvent) {
          if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED) {
            return true;
          }
          return null == this.editor_ ? false : this.editor_.isCellEditable(anEvent);
        }
        return null == this.editor_ ? false : this.editor_.isCellEditable(anEvent);
      }

      @Override
      public void addCellEditorListener(CellEditorListener l) {
        if (null != this.editor_) {
          this.editor_.addCellEditorListener(l);
        }
      }

      @Override
      public void removeCellEditorListener(CellEditorListener l) {
        if (null != this.editor_) {
          this.editor_.removeCellEditorListener(l);
        }
      }

      @Override
      public boolean shouldSelectCell(EventObject anEvent) {
        if (null == this.editor_) {
          selectEditor((MouseEvent)anEvent);
        }
        return this.editor_.shouldSelectCell(anEvent);
      }

      @Override
      public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source instanceof JComboBox) {
          JComboBox comboBox = (JComboBox)source;
          try {
            Port port = ((PortTableModel)this.table_.getModel()).getPort(this.currRow_);
            port.setDataType((String)comboBox.getSelectedItem());
            updateTables(true);
            this.table_.getSelectionModel().setSelectionInterval(this.currRow_, this.currRow_);
          } catch (Exception e) {
          }
        }
      }

      private JComboBox getTypeComboBox(Port port) {
        JComboBox typeComboBox = new JComboBox(port.dataType_.getLegalValues());
        if (!ToolSetupSupport.useSystemFont()) {
          typeComboBox.setFont(BaseSetupPanel.PLAIN_FONT);
        }
        // The current type starts selected, so opening the combo shows the existing choice.
        typeComboBox.setSelectedItem(port.dataType_.get());
        return typeComboBox;
      }

      private void selectEditor(EventObject e) {
        int row;
        if (e instanceof MouseEvent) {
          row = this.table_.rowAtPoint(((MouseEvent)e).getPoint());
        } else {
          row = this.table_.getSelectionModel().getAnchorSelectionIndex();
        }
        this.currRow_ = row;

        Port port = ((PortTableModel)this.table_.getModel()).getPort(this.currRow_);
        if (port.isExpandedDisplayOfPreviousPort()) {
          this.editor_ = null;
        } else {
          JComboBox cb = getTypeComboBox(port);
          // A new listener is attached to each new combo, so only the combo that is open reports a
          // choice.
          cb.addActionListener(this);
          this.editor_ = new TypeComboBoxEditor(cb);
        }
      }
    }

    /**
     * Element rows show their element type as plain text in row and link colours. Top-level rows
     * are drawn as a combo with their current type selected.
     */
    private class TypeRenderer implements TableCellRenderer {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Port port = ((PortTableModel)table.getModel()).getPort(row);

        if (port.isExpandedDisplayOfPreviousPort()) {
          JLabel label = new JLabel(value.toString());
          if (!ToolSetupSupport.useSystemFont()) {
            label.setFont(BaseSetupPanel.PLAIN_FONT);
          }
          label.setBorder(new EmptyBorder(0, 3, 0, 0));
          label.setOpaque(true);
          label.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
          if (port.getPort1().isPatched()) {
            label.setForeground(isSelected ? LINKED_SEL_TEXT_COLOR : LINKED_TEXT_COLOR);
          } else {
            label.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR : TABLE_FOREGROUND_COLOR);
          }
          return label;
        }

        JComboBox component = new JComboBox(port.dataType_.getLegalValues());
        if (!ToolSetupSupport.useSystemFont()) {
          component.setFont(BaseSetupPanel.PLAIN_FONT);
        }

        component.setSelectedItem(value.toString());
        return component;
      }
    }

    /**
     * Common table behaviour for both port tables: single-row selection, fixed header order,
     * preferred column widths instead of auto-resize, and a set of icon and type editors and
     * renderers created once per table. Subclasses attach those editors and renderers to their
     * columns.
     */
    private class PortTable extends JTable {
      DeleteButtonEditor deleteLinkButtonEditor_;
      DeleteButtonRenderer deleteLinkButtonRenderer_;
      DeleteButtonEditor deletePortButtonEditor_;
      DeleteButtonRenderer deletePortButtonRenderer_;
      AddLinkEditor addLinkButtonEditor_;
      AddLinkRenderer addLinkButtonRenderer_;
      ShowListEditor showListEditor_;
      ShowListRenderer showListRenderer_;
      TypeEditor typeEditor_;
      TypeRenderer typeRenderer_;
      boolean isLinking_;
      ValueRowEditor nameEditor_;
      ValueRowEditor listSizeEditor_;
      ValueRowEditor valueEditor_;

      PortTable(PortTableModel model, SetupPanel setupPanel) {
        super(model);
        getTableHeader().setReorderingAllowed(false);
        if (!ToolSetupSupport.useSystemFont()) {
          getTableHeader().setFont(BaseSetupPanel.PLAIN_FONT);
        }
        setCellSelectionEnabled(false);
        setRowSelectionAllowed(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With auto-resize off, the preferred widths set by the subclasses and resize methods are
        // kept, and a wide table scrolls horizontally.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setRowHeight(tableRowHeight_);

        this.deleteLinkButtonEditor_ = new DeleteButtonEditor(this, true);
        this.deleteLinkButtonRenderer_ = new DeleteButtonRenderer(true);
        this.deletePortButtonEditor_ = new DeleteButtonEditor(this, false);
        this.deletePortButtonRenderer_ = new DeleteButtonRenderer(false);
        this.addLinkButtonEditor_ = new AddLinkEditor(this);
        this.addLinkButtonRenderer_ = new AddLinkRenderer();
        this.showListEditor_ = new ShowListEditor(this);
        this.showListRenderer_ = new ShowListRenderer();
        this.typeEditor_ = new TypeEditor(this);
        this.typeRenderer_ = new TypeRenderer();
      }

      void finishUp() {
      }

      @Override
      public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        // Selection changes are ignored while linking, so the linking row stays selected for
        // handleLink and finishLinkingPort.
        if (!this.isLinking_) {
          super.changeSelection(rowIndex, columnIndex, toggle, extend);
        }
      }

      /**
       * Width is the larger of the header text width plus 10 and the widest name plus 15. With a
       * 30-pixel header and a 50-pixel longest name the column becomes 65. An empty table leaves
       * the width alone.
       */
      void resizeNameColumn() {
        int count = getRowCount();
        if (count < 1) {
          return;
        }

        FontMetrics fm = getFontMetrics(getFont());
        int valueWidth;
        int maxColWidth = fm.stringWidth(Localizer.getString("Name_Column_Label")) + 10;

        PortTableModel ptm = (PortTableModel)getModel();
        for (int i = 0; i < count; i++) {
          Port port = ptm.getPort(i);
          String value = port.getName();
          if (value != null) {
            valueWidth = 15 + fm.stringWidth(value);
            if (valueWidth > maxColWidth) {
              maxColWidth = valueWidth;
            }
          }
        }
        TableColumn nameColumn = getColumnModel().getColumn(NAME_COL);
        nameColumn.setPreferredWidth(maxColWidth);
        repaint();
      }

      void resizeTypeColumn() {
        int count = getRowCount();
        if (count < 1) {
          return;
        }

        FontMetrics fm = getFontMetrics(getFont());
        int valueWidth;
        int maxColWidth = fm.stringWidth(Localizer.getString("Type_Column_Label")) + 10;

        for (int i = 0; i < count; i++) {
          Port port = ((PortTableModel)getModel()).getPort(i);
          String value = VDIValueType.getTypeFor(port.getDataType()).getLocalizedName();
          if (value != null) {
            // The extra 25 pixels leave room for the combo's arrow next to the type name.
            valueWidth = 25 + fm.stringWidth(value);
            if (valueWidth > maxColWidth) {
              maxColWidth = valueWidth;
            }
          }
        }

        TableColumn nameColumn = getColumnModel().getColumn(TYPE_COL);
        nameColumn.setPreferredWidth(maxColWidth);
        repaint();
      }

      void resizeValueColumn() {
        int count = getRowCount();
        if (count < 1) {
          return;
        }

        FontMetrics fm = getFontMetrics(getFont());
        int valueWidth;
        int maxColWidth = fm.stringWidth(Localizer.getString("Value_Column_Label")) + 10;

        PortTableModel ptm = (PortTableModel)getModel();
        for (int i = 0; i < count; i++) {
          Port port = ptm.getPort(i);
          String value = port.getDisplayValue();

          if (value != null) {
            // Widths are measured from getDisplayValue, so a linked row's bracketed source address
            // is included. A final 10-pixel margin is added when the width is applied.
            valueWidth = fm.stringWidth(value);
            // Unlinked boolean values are shown in a combo box
            if (port.getDataType().value() == 3 && !port.isLinked()) {
              valueWidth += 35;
            }
            if (valueWidth > maxColWidth) {
              maxColWidth = valueWidth;
            }
          }
        }

        if (this instanceof InputPortTable) {
          TableColumn valueColumn = getColumnModel().getColumn(INPUT_VALUE_COL);
          valueColumn.setPreferredWidth(maxColWidth + 10);
        }
        if (this instanceof OutputPortTable) {
          TableColumn valueColumn = getColumnModel().getColumn(OUTPUT_VALUE_COL);
          valueColumn.setPreferredWidth(maxColWidth + 10);
        }
        repaint();
      }

      @Override
      protected JTableHeader createDefaultTableHeader() {
        // JTable's constructor calls this, so every port table starts with a GroupableTableHeader,
        // and the subclasses can cast getTableHeader() to add column groups.
        return new GroupableTableHeader(columnModel);
      }

      /**
       * Demotes the selected row's tool port, removes its row and rebuilds. The same index stays
       * selected, or the new last row if the old index is now past the end. With five rows,
       * removing row 4 leaves four rows and selects row 3. An emptied table clears the selection,
       * and any failure shows a fixed localized message.
       */
      void removePort() {
        int selRow = getSelectedRow();
        if (selRow < 0) {
          return;
        }

        PortTableModel ptm = (PortTableModel)getModel();
        Port1 port1 = ptm.getPort(selRow).getPort1();
        try {
          port1.demote();
          ptm.removePort(selRow);
          updateTables(true);
          int count = ptm.getRowCount();
          if (selRow >= count) {
            selRow = count - 1;
          }

          if (selRow >= 0) {
            getSelectionModel().setSelectionInterval(selRow, selRow);
          } else {
            getSelectionModel().clearSelection();
          }
        } catch (Exception e) {
          errorDisplayed_ = true;
          EtherNetIPMessageSetup.this.setupPanel_.displayErrorMessage(Localizer.getString("Send_Msg_Setup_Delete_Input_Error"));
          errorDisplayed_ = false;
        }
      }

      void addPort() {
      }

      void initializeSelection() {
        // Opening the editor on row 0, column 0 makes that row's delete button respond at once.
        // The first row is then selected, or the selection is cleared when the table is empty.
        editCellAt(0, 0);

        PortTableModel ptm = (PortTableModel)getModel();
        if (ptm.getRowCount() > 0) {
          getSelectionModel().setSelectionInterval(0, 0);
        } else {
          getSelectionModel().clearSelection();
        }
      }

      /**
       * Clears the patch source of the selected row's Port1, refreshes the tool's ports, and fires
       * notification 2 with the port's name and data type. An element row clears its parent's
       * link, since getPort1 resolves to the parent.
       */
      void removeLink() {
        int currRow = getSelectedRow();
        PortTableModel ptm = (PortTableModel)getModel();
        Port port = ptm.getPort(currRow);
        try {
          String propName = port.portName_;
          Port1 port1 = port.getPort1();
          port1.setPatchSource(null);
          toolInstance_.refreshRunnableAndPorts();
          setupNotifier_.fireNotification(2, toolInstance_, propName, port.getDataType());
        } catch (Exception ex) {
          errorDisplayed_ = true;
          EtherNetIPMessageSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
          errorDisplayed_ = false;
        }
        repaint();
      }

      boolean isLinking() {
        return this.isLinking_;
      }

      void setLinking(boolean linking) {
        this.isLinking_ = linking;
      }
    }

    /**
     * Input table with all nine columns. Each column gets a two-line HTML header in a named group,
     * an editor and renderer, and a preferred width at least as wide as its header text. Header
     * clicks resize the name, type and value columns to their contents.
     */
    private class InputPortTable extends PortTable {
      InputPortTable(PortTableModel model, SetupPanel setupPanel) {
        super(model, setupPanel);
        FontMetrics fm = getFontMetrics(getFont());
        StringBuilder sb = new StringBuilder("<html>");
        sb = new StringBuilder("<html><br>");
        sb.append(Localizer.getString("Name_Column_Label"));
        if (nameColMinWidthInput_ < fm.stringWidth(Localizer.getString("Name_Column_Label"))) {
          nameColMinWidthInput_ = fm.stringWidth(Localizer.getString("Name_Column_Label"));
        }
        ColumnGroup nameGroup = new ColumnGroup(sb.toString());
        nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

        sb = new StringBuilder("<html><br>");
        sb.append(Localizer.getString("Type_Column_Label"));
        if (typeColMinWidthInput_ < fm.stringWidth(Localizer.getString("Type_Column_Label"))) {
          typeColMinWidthInput_ = fm.stringWidth(Localizer.getString("Type_Column_Label"));
        }
        ColumnGroup typeGroup = new ColumnGroup(sb.toString());

        sb = new StringBuilder("<html><br>");
        sb.append(Localizer.getString("Link"));
        if (linkColMinWidthInput_ < fm.stringWidth(Localizer.getString("Link"))) {
          linkColMinWidthInput_ = fm.stringWidth(Localizer.getString("Link"));
        }
        ColumnGroup linkGroup = new ColumnGroup(sb.toString());

        // Two-line headers use both lines of text. The width is raised to the wider of the two
        // lines, for example "List" and "Size".
        sb = new StringBuilder("<html>");
        sb.append(Localizer.getString("List"));
        sb.append("<br>");
        sb.append(Localizer.getString("Size_Column_Label"));
        if (listSizeColMinWidthInput_ < fm.stringWidth(Localizer.getString("List"))) {
          listSizeColMinWidthInput_ = fm.stringWidth(Localizer.getString("List"));
        }
        if (listSizeColMinWidthInput_ < fm.stringWidth(Localizer.getString("Size_Column_Label"))) {
          listSizeColMinWidthInput_ = fm.stringWidth(Localizer.getString("Size_Column_Label"));
        }
        ColumnGroup listsizeGroup = new ColumnGroup(sb.toString());

        sb = new StringBuilder("<html>");
        sb.append(Localizer.getString("String"));
        sb.append("<br>");
        sb.append(Localizer.getString("Length"));
        if (stringLengthMinWidthInput_ < fm.stringWidth(Localizer.getString("String"))) {
          stringLengthMinWidthInput_ = fm.stringWidth(Localizer.getString("String"));
        }
        if (stringLengthMinWidthInput_ < fm.stringWidth(Localizer.getString("Length"))) {
          stringLengthMinWidthInput_ = fm.stringWidth(Localizer.getString("Length"));
        }
        ColumnGroup stringLengthGroup = new ColumnGroup(sb.toString());

        sb = new StringBuilder("<html><br>");
        sb.append(Localizer.getString("Value_Column_Label"));
        ColumnGroup valueGroup = new ColumnGroup(sb.toString());
        if (valueMinWidthInput_ < fm.stringWidth(Localizer.getString("Value_Column_Label"))) {
          valueMinWidthInput_ = fm.stringWidth(Localizer.getString("Value_Column_Label"));
        }
        valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

        GroupableTableHeader header = (GroupableTableHeader) getTableHeader();
        header.addActionEventListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            // The header reports clicks with no action command and the clicked column index as the
            // event ID. The delete-port column shares the name header, so clicking it also resizes
            // the name column.
            if (e.getActionCommand() == null) {
              switch(e.getID()) {
              case DELETE_PORT_ICON_COL:
              case NAME_COL:
                resizeNameColumn();
                break;
              case TYPE_COL:
                resizeTypeColumn();
                break;
              case INPUT_VALUE_COL:
                resizeValueColumn();
                break;
              default:
              }
            }
          }
        });

        // Every header value is set to null because the group header renderers draw the labels.
        TableColumnModel tcm = getColumnModel();
        TableColumn column;

        column = tcm.getColumn(DELETE_PORT_ICON_COL);
        column.setCellRenderer(this.deletePortButtonRenderer_);
        column.setCellEditor(this.deletePortButtonEditor_);
        // Icon columns are fixed at one button width and cannot be resized, so the icons always
        // fill their cells.
        column.setPreferredWidth(BUTTON_WIDTH);
        column.setHeaderRenderer(nameGroup.getHeaderRenderer());
        column.setResizable(false);
        column.setHeaderValue(null);

        column = tcm.getColumn(NAME_COL);
        column.setCellRenderer(new MyTableCellRenderer());
        // Name, list size, string length and value each get their own ValueRowEditor, so every
        // column has its own text editor and pending-edit state.
        this.nameEditor_ = new ValueRowEditor(this);
        column.setCellEditor(this.nameEditor_);
        column.setPreferredWidth(nameColMinWidthInput_);
        column.setHeaderRenderer(nameGroup.getHeaderRenderer());
        column.setHeaderValue(null);

        column = tcm.getColumn(TYPE_COL);
        column.setCellRenderer(this.typeRenderer_);
        column.setCellEditor(this.typeEditor_);
        column.setPreferredWidth(typeColMinWidthInput_);
        column.setHeaderRenderer(typeGroup.getHeaderRenderer());
        column.setHeaderValue(null);

        column = tcm.getColumn(INPUT_DELETE_LINK_ICON_COL);
        column.setCellRenderer(this.deleteLinkButtonRenderer_);
        column.setCellEditor(this.deleteLinkButtonEditor_);
        column.setPreferredWidth(BUTTON_WIDTH);
        column.setHeaderRenderer(linkGroup.getHeaderRenderer());
        column.setHeaderValue(null);
        column.setResizable(false);

        column = tcm.getColumn(INPUT_LINK_ICON_COL);
        column.setCellRenderer(this.addLinkButtonRenderer_);
        column.setCellEditor(this.addLinkButtonEditor_);
        column.setPreferredWidth(BUTTON_WIDTH);
        column.setHeaderRenderer(linkGroup.getHeaderRenderer());
        column.setHeaderValue(null);
        column.setResizable(false);

        column = tcm.getColumn(INPUT_LISTSIZE_COL);
        column.setCellRenderer(new MyTableCellRenderer());
        this.listSizeEditor_ = new ValueRowEditor(this);
        column.setCellEditor(this.listSizeEditor_);
        column.setPreferredWidth(listSizeColMinWidthInput_);
        column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
        column.setResizable(false);
        column.setHeaderValue(null);

        column = tcm.getColumn(INPUT_SHOWLIST_COL);
        column.setCellRenderer(this.showListRenderer_);
        column.setCellEditor(this.showListEditor_);
        column.setPreferredWidth(BUTTON_WIDTH);
        column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
        column.setHeaderValue(null);
        column.setResizable(false);

        column = tcm.getColumn(INPUT_STRINGLENGTH_COL);
        column.setCellRenderer(new MyTableCellRenderer());
        this.listSizeEditor_ = new ValueRowEditor(this);
        column.setCellEditor(this.listSizeEditor_);
        column.setPreferredWidth(stringLengthMinWidthInput_);
        column.setHeaderRenderer(nameGroup.getHeaderRenderer());
        column.setResizable(false);
        column.setHeaderValue(null);

        column = tcm.getColumn(INPUT_VALUE_COL);
        column.setCellRenderer(new MyTableCellRenderer());
        this.valueEditor_ = new ValueRowEditor(this);
        column.setCellEditor(this.valueEditor_);
        column.setPreferredWidth(valueMinWidthInput_);
        column.setHeaderRenderer(valueGroup.getHeaderRenderer());
        column.setHeaderValue(null);

        // The two link icon columns share the "Link" header, and list size shares a header with
        // the expand button.
        nameGroup.add(tcm.getColumn(DELETE_PORT_ICON_COL));
        nameGroup.add(tcm.getColumn(NAME_COL));
        typeGroup.add(tcm.getColumn(TYPE_COL));
        linkGroup.add(tcm.getColumn(INPUT_DELETE_LINK_ICON_COL));
        linkGroup.add(tcm.getColumn(INPUT_LINK_ICON_COL));
        listsizeGroup.add(tcm.getColumn(INPUT_LISTSIZE_COL));
        listsizeGroup.add(tcm.getColumn(INPUT_SHOWLIST_COL));
        stringLengthGroup.add(tcm.getColumn(INPUT_STRINGLENGTH_COL));
        valueGroup.add(tcm.getColumn(INPUT_VALUE_COL));

        header.addColumnGroup(nameGroup);
        header.addColumnGroup(typeGroup);
        header.addColumnGroup(linkGroup);
        header.addColumnGroup(listsizeGroup);
        header.addColumnGroup(stringLengthGroup);
        header.addColumnGroup(valueGroup);
        header.revalidate();
      }

      /**
       * Pending text in each column editor is committed. An editor that was never opened has no
       * text editor, and the resulting exception is ignored. Selecting row 0, column 0 and opening
       * its editor then moves editing away from the value cells before the panel is left.
       */
      @Override
      void finishUp() {
        try {
          this.valueEditor_.textEd_.processLastEdit();
        } catch (Exception e) {
        }
        try {
          this.listSizeEditor_.textEd_.processLastEdit();
        } catch (Exception e) {
        }
        try {
          this.nameEditor_.textEd_.processLastEdit();
        } catch (Exception e) {
        }
        this.changeSelection(0, 0, false, false);
        requestFocusInWindow();
        editCellAt(0, 0);
      }

      @Override
      void addPort() {
        // maxRow, the row count before the add, is the index the new port's row will have; with 3
        // rows the new row is row 3.
        try {
          int maxRow = getRowCount();
          int selRow = getSelectedRow();
          int selCol = getSelectedColumn();
          // An open editor is cancelled, not committed, so its text is not applied to rows that
          // updateTables is about to rebuild.
          if (selRow >= 0 && selCol >= 0) {
            TableCellEditor ed = getCellEditor(selRow, selCol);
            if (null != ed) {
              ed.cancelCellEditing();
            }
          }
          eipMessageToolInstance_.addNewInPort();
          setupNotifier_.fireNotification(15, EtherNetIPMessageSetup.this.setupPanel_, toolInstance_);
          updateTables(true);
          getSelectionModel().setSelectionInterval(maxRow, maxRow);
          scrollRectToVisible(getCellRect(maxRow, 0, true));
        } catch (Exception e) {
          errorDisplayed_ = true;
          EtherNetIPMessageSetup.this.setupPanel_.displayErrorMessage(Localizer.getString("Send_Msg_Setup_Add_Input_Error"));
          errorDisplayed_ = false;
        }
      }
    }

    /**
     * Model for the output table. It has no link or value editing: the value column falls to the
     * default case of isCellEditable and is never editable.
     */
    private class OutputPortTableModel extends PortTableModel {
      private OutputPortTableModel() {
      }

      @Override
      public Object getValueAt(int row, int col) {
        switch (col) {
          case NAME_COL:
            return this.ports_.get(row).getName();
          case TYPE_COL:
            return this.ports_.get(row).dataType_.get();
          case OUTPUT_LISTSIZE_COL:
            return this.ports_.get(row).getListSize();
          case OUTPUT_STRINGLENGTH_COL:
            return this.ports_.get(row).getStringLength();
          case OUTPUT_VALUE_COL:
            return this.ports_.get(row).getValue();
          default:
            return "";
        }
      }

      @Override
      public boolean isCellEditable(int row, int col) {
        Port port = getPort(row);
        if (null == port) {
          return false;
        }

        switch (col) {
          case DELETE_PORT_ICON_COL:
          case NAME_COL:
            return !this.table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
          case TYPE_COL:
            return !port.isLinked() && !this.table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
          case OUTPUT_LISTSIZE_COL:
          case OUTPUT_SHOWLIST_COL:
            return port.isListDataType() && !this.table_.isLinking() && !port.isExpandedDisplayOfPreviousPort();
          case OUTPUT_STRINGLENGTH_COL:
            return port.isStringDataType();
          default:
            return false;
        }
      }

      /**
       * Inserts element rows under an output list port with the same value-then-padding rule as
       * the base model.
       */
      @Override
      boolean expandListPort(Port port) {
        boolean success = false;
        if (port.isListDataType() && !port.isExpanded_) {
          int index = findByName(ports_, port.getName());
          if (index >= 0) {
            port.isExpanded_ = true;
            int size = port.getListSize();
            DataType listType = port.getDataType();
            switch(listType.value()) {
              case 4: { // boolean list
                DataType type = DataType.kBoolean;
                VTBooleanList vtVal = (VTBooleanList)port.getValue();
                VTBoolean[] vals = (vtVal == null) ? new VTBoolean[0] : vtVal.getAsVTBooleanArray();
                int i = 0;
                for(; i < size && i < vals.length; i++) {
                  Port p = new Port(port, i, type, vals[i]);
                  ports_.add(index + 1 + i, p);
                }
                for (; i < size; i++) {
                  Port p = new Port(port, i, type, new VTBoolean());
                  ports_.add(index + 1 + i, p);
                }
              } break;
              case 12: { // integer list
                DataType type = DataType.kInteger;
                VTIntegerList vtVal = (VTIntegerList)port.getValue();
                VTInteger[] vals = (vtVal == null) ? new VTInteger[0] : vtVal.getAsVTIntegerArray();
                int i = 0;
                for(; i < size && i < vals.length; i++) {
                  Port p = new Port(port, i, type, vals[i]);
                  ports_.add(index + 1 + i, p);
                }
                for (; i < size; i++) {
                  Port p = new Port(port, i, type, new VTInteger());
                  ports_.add(index + 1 + i, p);
                }
              } break;
              case 24: { // real list
                DataType type = DataType.kReal;
                VTRealList vtVal = (VTRealList)port.getValue();
                VTReal[] vals = (vtVal == null) ? new VTReal[0] : vtVal.getAsVTRealArray();
                int i = 0;
                for(; i < size && i < vals.length; i++) {
                  Port p = new Port(port, i, type, vals[i]);
                  ports_.add(index + 1 + i, p);
                }
                for (; i < size; i++) {
                  Port p = new Port(port, i, type, new VTReal());
                  ports_.add(index + 1 + i, p);
                }
              } break;
              default:
            }
            success = true;
          }
        }
        return success;
      }

      /**
       * Same rebuild as the input model, but from the tool's output descriptions. Expanded output
       * lists are kept by name when maintainExpanded is true.
       */
      @Override
      void createPorts(boolean maintainExpanded) {
        ArrayList<Port> prevPorts = maintainExpanded ? this.ports_ : null;
        this.ports_ = new ArrayList<Port>();
        Tool basetool = eipMessageToolInstance_.getVdcommActualTool();
        if (basetool != null && basetool instanceof EtherNetIPMessageTool) {
          EtherNetIPMessageTool tool = (EtherNetIPMessageTool)basetool;
          Port newPort = null;
          ErrorTypeHolder eth = new ErrorTypeHolder();
          PortDescription[] portDescriptions = tool.getOutputs(eth);
          if (eth.value == ErrorType.kOk) {
            for (int i = 0; i < portDescriptions.length; i++) {
              String portName = portDescriptions[i].getName();
              PropertyReference propRef = eipMessageToolInstance_.getPropertyReferenceForPort(portName);
              if (null != propRef) {
                if (eipMessageToolInstance_.isPortTypeSettable(portName)) {
                  DataType portType = eipMessageToolInstance_.getPortType(portName).getDataType();
                  Port1 port1 = (Port1)propRef.getProperty();

                  VTBase value = null;
                  try {
                    value = port1.getValue();
                  } catch (NotGettableException e) {
                  }

                  newPort = new Port(portName, legalTypes_, portType, value, port1);

                  this.ports_.add(newPort);
                  if (newPort.isListDataType()) {
                    newPort.setListSize(eipMessageToolInstance_.getListSize(portName));
                    int index = findByName(prevPorts, portName);
                    if (index >= 0) {
                      Port prevInst = prevPorts.get(index);
                      if (prevInst.isExpanded()) {
                        expandListPort(newPort);
                      }
                    }
                  }
                  if (newPort.isStringDataType()) {
                    int stringLenght = eipMessageToolInstance_.getStringLength(portName);
                    newPort.setStringLength(stringLenght);
                  }
                }
              }
            }
          }
        }
        fireTableDataChanged();
      }

      @Override
      public int getColumnCount() {
        return NUMBER_OF_OUTPUT_COLUMNS;
      }
    }

    /**
     * Output table with seven columns: delete, name, type, list size, expand, string length and
     * value. The value column has a renderer but no custom editor, which matches a model that
     * never makes it editable.
     */
    private class OutputPortTable extends PortTable {
      OutputPortTable(PortTableModel model, SetupPanel setupPanel) {
        super(model, setupPanel);
        setRowHeight(tableRowHeight_);
        FontMetrics fm = getFontMetrics(getFont());
        StringBuilder sb = new StringBuilder("<html>");
        sb = new StringBuilder("<html><br>");
        sb.append(Localizer.getString("Name_Column_Label"));
        if (nameColMinWidthOutput_ < fm.stringWidth(Localizer.getString("Name_Column_Label"))) {
          nameColMinWidthOutput_ = fm.stringWidth(Localizer.getString("Name_Column_Label"));
        }
        ColumnGroup nameGroup = new ColumnGroup(sb.toString());
        nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

        sb = new StringBuilder("<html><br>");
        sb.append(Localizer.getString("Type_Column_Label"));
        if (typeColMinWidthOutput_ < fm.stringWidth(Localizer.getString("Type_Column_Label"))) {
          typeColMinWidthOutput_ = fm.stringWidth(Localizer.getString("Type_Column_Label"));
        }
        ColumnGroup typeGroup = new ColumnGroup(sb.toString());

        sb = new StringBuilder("<html><br>");
        sb.append(Localizer.getString("Link"));
        if (linkColMinWidthOutput_ < fm.stringWidth(Localizer.getString("Link"))) {
          linkColMinWidthOutput_ = fm.stringWidth(Localizer.getString("Link"));
        }
        new ColumnGroup(sb.toString());

        sb = new StringBuilder("<html>");
        sb.append(Localizer.getString("List"));
        sb.append("<br>");
        sb.append(Localizer.getString("Size_Column_Label"));
        if (listSizeColMinWidthOutput_ < fm.stringWidth(Localizer.getString("List"))) {
          listSizeColMinWidthOutput_ = fm.stringWidth(Localizer.getString("List"));
        }
        if (listSizeColMinWidthOutput_ < fm.stringWidth(Localizer.getString("Size_Column_Label"))) {
          listSizeColMinWidthOutput_ = fm.stringWidth(Localizer.getString("Size_Column_Label"));
        }
        ColumnGroup listsizeGroup = new ColumnGroup(sb.toString());

        sb = new StringBuilder("<html>");
        sb.append(Localizer.getString("String"));
        sb.append("<br>");
        sb.append(Localizer.getString("Length"));
        if (stringLengthMinWidthOutput_ < fm.stringWidth(Localizer.getString("String"))) {
          stringLengthMinWidthOutput_ = fm.stringWidth(Localizer.getString("String"));
        }
        if (stringLengthMinWidthOutput_ < fm.stringWidth(Localizer.getString("Length"))) {
          stringLengthMinWidthOutput_ = fm.stringWidth(Localizer.getString("Length"));
        }
        ColumnGroup stringLengthGroup = new ColumnGroup(sb.toString());

        sb = new StringBuilder("<html><br>");
        sb.append(Localizer.getString("Value_Column_Label"));
        ColumnGroup valueGroup = new ColumnGroup(sb.toString());
        if (valueMinWidthOutput_ < fm.stringWidth(Localizer.getString("Value_Column_Label"))) {
          valueMinWidthOutput_ = fm.stringWidth(Localizer.getString("Value_Column_Label"));
        }
        valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

        GroupableTableHeader header = (GroupableTableHeader) getTableHeader();
        // Header clicks resize columns as in the input table, using the output value column index.
        header.addActionEventListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand() == null) {
              switch(e.getID()) {
              case DELETE_PORT_ICON_COL:
              case NAME_COL:
                resizeNameColumn();
                break;
              case TYPE_COL:
                resizeTypeColumn();
                break;
              case OUTPUT_VALUE_COL:
                resizeValueColumn();
                break;
              default:
              }
            }
          }
        });

        TableColumnModel tcm = getColumnModel();
        TableColumn column;

        column = tcm.getColumn(DELETE_PORT_ICON_COL);
        column.setCellRenderer(this.deletePortButtonRenderer_);
        column.setCellEditor(this.deletePortButtonEditor_);
        column.setPreferredWidth(BUTTON_WIDTH);
        column.setHeaderRenderer(nameGroup.getHeaderRenderer());
        column.setResizable(false);
        column.setHeaderValue(null);

        column = tcm.getColumn(NAME_COL);
        column.setCellRenderer(new MyTableCellRenderer());
        this.nameEditor_ = new ValueRowEditor(this);
        column.setCellEditor(this.nameEditor_);
        column.setPreferredWidth(nameColMinWidthOutput_);
        column.setHeaderRenderer(nameGroup.getHeaderRenderer());
        column.setHeaderValue(null);

        column = tcm.getColumn(TYPE_COL);
        column.setCellRenderer(this.typeRenderer_);
        column.setCellEditor(this.typeEditor_);
        column.setPreferredWidth(typeColMinWidthOutput_);
        column.setHeaderRenderer(typeGroup.getHeaderRenderer());
        column.setHeaderValue(null);

        column = tcm.getColumn(OUTPUT_LISTSIZE_COL);
        column.setCellRenderer(new MyTableCellRenderer());
        this.listSizeEditor_ = new ValueRowEditor(this);
        column.setCellEditor(this.listSizeEditor_);
        column.setPreferredWidth(listSizeColMinWidthOutput_);
        column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
        column.setResizable(false);
        column.setHeaderValue(null);

        column = tcm.getColumn(OUTPUT_SHOWLIST_COL);
        column.setCellRenderer(this.showListRenderer_);
        column.setCellEditor(this.showListEditor_);
        column.setPreferredWidth(BUTTON_WIDTH);
        column.setHeaderRenderer(listsizeGroup.getHeaderRenderer());
        column.setHeaderValue(null);
        column.setResizable(false);

        column = tcm.getColumn(OUTPUT_STRINGLENGTH_COL);
        column.setCellRenderer(new MyTableCellRenderer());
        this.listSizeEditor_ = new ValueRowEditor(this);
        column.setCellEditor(this.listSizeEditor_);
        column.setPreferredWidth(stringLengthMinWidthOutput_);
        column.setHeaderRenderer(nameGroup.getHeaderRenderer());
        column.setResizable(false);
        column.setHeaderValue(null);

        column = tcm.getColumn(OUTPUT_VALUE_COL);
        column.setCellRenderer(new MyTableCellRenderer());
        column.setPreferredWidth(valueMinWidthOutput_);
        column.setHeaderRenderer(valueGroup.getHeaderRenderer());
        column.setHeaderValue(null);

        nameGroup.add(tcm.getColumn(DELETE_PORT_ICON_COL));
        nameGroup.add(tcm.getColumn(NAME_COL));
        typeGroup.add(tcm.getColumn(TYPE_COL));
        listsizeGroup.add(tcm.getColumn(OUTPUT_LISTSIZE_COL));
        listsizeGroup.add(tcm.getColumn(OUTPUT_SHOWLIST_COL));
        stringLengthGroup.add(tcm.getColumn(OUTPUT_STRINGLENGTH_COL));
        valueGroup.add(tcm.getColumn(OUTPUT_VALUE_COL));

        header.addColumnGroup(nameGroup);
        header.addColumnGroup(typeGroup);
        header.addColumnGroup(listsizeGroup);
        header.addColumnGroup(stringLengthGroup);
        header.addColumnGroup(valueGroup);

        header.revalidate();
      }

      /**
       * Pending list-size, string-length and name edits are committed the same way as in the input
       * table before focus moves to row 0.
       */
      @Override
      void finishUp() {
        try {
          this.listSizeEditor_.textEd_.processLastEdit();
        } catch (Exception e) {
        }
        try {
          this.nameEditor_.textEd_.processLastEdit();
        } catch (Exception e) {
        }
        this.changeSelection(0, 0, false, false);
        requestFocusInWindow();
        editCellAt(0, 0);
      }

      @Override
      void addPort() {
        // As in the input table, the new row's index is the row count before the add, and an open
        // editor is cancelled first.
        try {
          int maxRow = getRowCount();
          int selRow = getSelectedRow();
          int selCol = getSelectedColumn();
          if (selRow >= 0 && selCol >= 0) {
            TableCellEditor ed = getCellEditor(selRow, selCol);
            if (null != ed) {
              ed.cancelCellEditing();
            }
          }
          eipMessageToolInstance_.addNewOutPort();
          setupNotifier_.fireNotification(15, EtherNetIPMessageSetup.this.setupPanel_, toolInstance_);
          updateTables(true);
          getSelectionModel().setSelectionInterval(maxRow, maxRow);
          scrollRectToVisible(getCellRect(maxRow, 0, true));
        } catch (Exception e) {
          errorDisplayed_ = true;
          EtherNetIPMessageSetup.this.setupPanel_.displayErrorMessage(Localizer.getString("Add_Output_Error"));
          errorDisplayed_ = false;
        }
      }
    }

    /**
     * Display card listing the fixed outputs from getToolOutput. It tracks its own tool instance
     * and refreshes its table and values on entry and on image changes.
     */
    private class DisplayPanel extends BaseDisplayPane implements iToolSetupCard {
      DisplayPanel(BaseSetupPanel setupPanel) {
        super(setupPanel);
        this.toolInstance_ = eipMessageToolInstance_;
        setToolOutput(EtherNetIPMessageSetup.getToolOutput(ToolSetupSupport.createToolOutput(107)));
        setBorder(new EmptyBorder(-9, -2, 0, 7));
      }

      @Override
      public void enterPanel() {
        // The table is filled only once per setup entry. The flag is cleared again by the outer
        // panel's enterPanel.
        if (!displaySetupInitialized_) {
          updateTable(eipMessageToolInstance_);
          displaySetupInitialized_ = true;
        }
      }

      @Override
      public void exitPanel() {}

      @Override
      public void enterCardPanel() {
        // On each card switch the table is rebuilt first and then the values are re-read, so new
        // rows get values at once.
        updateTable(this.toolInstance_);
        updatePortValues();
      }

      @Override
      public void exitCardPanel() {}

      @Override
      public void imageChanged(int toolExecutionState) {
        updatePortValues();
        updateTable(this.toolInstance_);
      }

      @Override
      public void setToolInstance(Runnable1 toolInstance) {
        // Only this card's reference changes; the table is refreshed on the next card entry or
        // image change.
        this.toolInstance_ = toolInstance;
      }
    }
  } // End EtherNetIPMessageSetupPanel class

  /**
   * General tab built on the shared base pane, using the same image panel as the setup panel.
   */
  class GeneralPanel extends BaseGeneralPane implements iToolSetupCard {
    GeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, BaseImagePanel imagePanel) {
      super(toolInstance, setupNotifier, false, imagePanel);
    }
  }
}
