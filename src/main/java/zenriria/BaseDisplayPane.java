/*
 * Builds a five-column Swing table of a tool's displayable ports and actions, and writes the
 * user's choices into the tool's PortChunk and ToolActionChunk: whether each item shows on the run
 * display, its run-display label and, for inputs, whether it is read-only. updateTable turns the
 * tool's properties into DisplayItem rows plus parallel vectors that back DisplayTableModel.
 * DisplayCellRenderer draws from the items, and DisplayCellEditor writes edits straight back to
 * items and chunks. A DisplayItem for a top-level ROI-valued port also drives that ROI's
 * visibility and color in the setup panel's image panel. The table must exist (two-argument
 * constructor or setToolOutput) before updateTable, which must come before updatePortValues or
 * updateROIs.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.Floatable;

import framework.Element;
import framework.ElementReference;
import framework.Property;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import roieditor.BaseROI;
import roieditor.ContourModelROI;
import roieditor.CorrelationModelROI;
import roieditor.LineListROI;
import roieditor.ListROI;
import roieditor.OriginListROI;
import roieditor.OriginROI2;
import roieditor.RectangleListROI;
import roieditor.Shape3DCache;

import vdcomm.Tool;
import vdcomm.ToolClassInfo;
import vdcomm.WTBooleanList;

import vdi.DataTool1;
import vdi.PassFailTool;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Task1;
import vdi.Tool1;
import vdi.VDIAbstractElement;
import vdi.VTBase;
import vdi.VTBooleanList;
import vdi.VTOrigin;
import vdi.VTOriginList;
import vdi.VTPlane;
import vdi.VTROI;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;
import vdi.swing.InputPropertyIcon;
import vdi.swing.OutputPropertyIcon;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ToolType;

import viewer3d.Shape3DVTK;

/**
 * <p>This class is a base class for DisplayPane classes in tool setup panel
 * classes.  It manages data and behavior common to all DisplayPane classes
 */

public class BaseDisplayPane extends JPanel implements ActionListener {

    /**
     * Owning setup panel; it supplies the image panel, error display and button sizing. Most
     * methods dereference it without a null check, so only the constructors tolerate null.
     */
    protected BaseSetupPanel setupPanel_;

    /**
     * Titled, etched container that holds the button row and the scrolling table; it is the only
     * child added to this pane.
     */
    protected JPanel tablePanel_;
    protected JButton clearButton_;
    protected JButton selectAllButton_;
    protected JButton resetDefaultsButton_;
    protected JCheckBox entireFileCB_;

    /**
     * One DisplayItem per table row, in the order updateTableSelections builds them: inputs,
     * outputs, then the Run, Train and Reset actions. The renderer, editor and model all index
     * this vector by row number.
     */
    Vector<DisplayItem> displayItems_ = new Vector();
    DisplayCellRenderer renderer_;
    DisplayCellEditor cellEditor_;
    /**
     * checkValues_, nameValues_, labelValues_, readOnlyValues_ and dataValues_ are column vectors
     * handed to DisplayTableModel.addColumn as the same objects, so changing them changes the
     * model. nameValues_ also fixes the model's row count.
     */
    protected Vector<Boolean> checkValues_ = new Vector();
    protected Vector<String> nameValues_ = new Vector();
    protected Vector<String> labelValues_ = new Vector();
    protected Vector<Boolean> readOnlyValues_ = new Vector();
    protected Vector<String> dataValues_ = new Vector();
    /**
     * Created once in createTablePanel and reused; updateTable gives it a fresh model on every
     * call, so column widths kept in its fields survive a rebuild.
     */
    protected  DisplayTable table_;
    protected JScrollPane scrollPane_;

    /**
     * Tool whose rows are shown; set only by updateTable. Editor writes and the non-file button
     * actions go to this tool's chunks.
     */
    protected Runnable1 toolInstance_;
    /**
     * Tool output description, used to choose default selections and ROI colors; null is tolerated
     * by setDefaults, updateTableSelections and the ROI coloring.
     */
    protected ToolSetupSupport.ToolOutput toolOutput_;
    /**
     * Port names whose ROIs belong to setup; updateROIs skips execution-state coloring for these
     * keys and only refreshes visibility.
     */
    protected Hashtable setupROIs_ = new Hashtable();
    /**
     * Created lazily by the whole-file actions to reach every tool type's output description and,
     * for pass/fail tools, a setup panel.
     */
    protected ToolSetupSupport toolSetupSupport_;

    /**
     * Model column indexes; they must match the order of the addColumn calls in
     * DisplayTable.buildTable, and since header reordering is disabled they are also view indexes.
     */
    static final int CHECK_COL = 0;
    static final int NAME_COL = 1;
    static final int LABEL_COL = 2;
    static final int READ_ONLY_COL = 3;
    static final int VALUE_COL = 4;
    /**
     * Pixel height given to every table row in buildTable.
     */
    static final int TABLE_ROW_HEIGHT_SMALL = 20;

    /**
     * Default column widths, and the floors resizeColumn shrinks to before growing a column to fit
     * its widest value.
     */
    static final int CHECK_COL_WIDTH = 20;
    static final int NAME_COL_WIDTH = 120;
    static final int NAME_COL_MIN_WIDTH = 50;
    static final int LABEL_COL_WIDTH =  98;
    static final int LABEL_COL_MIN_WIDTH = 50;
    static final int READ_ONLY_COL_WIDTH = 60;
    static final int READ_ONLY_COL_MIN_WIDTH = 20;
    static final int VALUE_COL_WIDTH = 100;
    static final int VALUE_COL_MIN_WIDTH = 50;
    /**
     * Pixels added to name-column width measurements for the input, output or action icon drawn
     * before the text.
     */
    protected static final int IO_ICON_WIDTH = 14;

    /**
     * Port execution states read from the tool output; updateROIState also treats EXECUTED_STATE +
     * 3, that is 4, as a per-region boolean-list state.
     */
    public static final int UNEXECUTED_STATE = 0;
    public static final int EXECUTED_STATE = 1;
    public static final int ABORTED_STATE = 2;
    public static final int FAILED_STATE = 3;

    /**
     * Computed once at class load from the look-and-feel "control" color, so the UIManager must
     * already have that key set.
     */
    static Color TABLE_BACKGROUND_COLOR = getCellBackgroundColor();
    /**
     * Grid lines reuse the unmodified "control" color, slightly darker than the cell background
     * derived from it.
     */
    static Color TABLE_GRID_COLOR = UIManager.getColor("control");

    /**
     * Registers this pane with the setup panel and builds the table immediately, since the tool
     * output is already known.
     */
    public BaseDisplayPane(BaseSetupPanel sp, ToolSetupSupport.ToolOutput toolOutput) {
        setupPanel_ = sp;
        if (setupPanel_ != null)
            setupPanel_.setBaseDisplayPane(this);
        toolOutput_ = toolOutput;
        createTablePanel();
    }

    /**
     * Leaves the table unbuilt: table_ stays null until setToolOutput is called, so updateTable
     * and the button handlers must wait for it.
     */
    public BaseDisplayPane(BaseSetupPanel sp) {
        setupPanel_ = sp;
        if (setupPanel_ != null)
            setupPanel_.setBaseDisplayPane(this);
    }

    /**
     * Second half of the one-argument construction path; it builds the table panel, so calling it
     * twice would add a second table panel to this pane.
     */
    public void setToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
        toolOutput_ = toolOutput;
        createTablePanel();
    }


    /* ****************************** create display panel ****************************** */

    private void createTablePanel() {
        // Alignment 0 is passed straight to VerticalFlowLayout; the table panel and button row are
        // stacked vertically in it.
        setLayout(new VerticalFlowLayout());
        ((VerticalFlowLayout)getLayout()).setAlignment(0);

        // Negative insets pull the content toward the top and left edges instead of adding padding
        // there.
        setBorder(new EmptyBorder(-5, -5, 0, 7));

        // The pane starts hidden; the overridden setVisible is what later shows it and hides the
        // image watermark.
        setVisible(false);

        tablePanel_ = new JPanel();
        tablePanel_.setLayout(new VerticalFlowLayout());
        ((VerticalFlowLayout)tablePanel_.getLayout()).setAlignment(0);
        // With the system font the border title uses this pane's own font and the panel sizes
        // itself; otherwise a fixed 440 by 260 size and the bold setup font are used.
        Font borderFont = getFont();
        if (!ToolSetupSupport.useSystemFont()) {
            tablePanel_.setPreferredSize(new Dimension(440,260));
            borderFont = BaseSetupPanel.BOLD_FONT;
        }
        CompoundBorder tableBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Tool_Setup_Display_Table_BorderTitle"),
                        TitledBorder.LEFT,            // horiz align
                        TitledBorder.TOP,             // vertical align
                        borderFont,
                        Color.BLACK),
                new EmptyBorder(-5, 0, 0, 0));
        tablePanel_.setBorder(tableBorder);
        add(tablePanel_);

        // table buttons
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(new EmptyBorder(-5, 0, 0, 0));
        ((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
        // The button row is added before the scroll panel, so it sits above the table in the
        // vertical flow.
        tablePanel_.add(buttonPanel);
        clearButton_ = new JButton(Localizer.getString("Tool_Setup_Display_Clear_Label"));
        clearButton_.setToolTipText(Localizer.getString("Tool_Setup_Display_Clear_Label_Tooltip"));
        if (!ToolSetupSupport.useSystemFont()) {
            clearButton_.setFont(BaseSetupPanel.PLAIN_FONT);
            // setSizes is called only in the custom-font case, and there it needs setupPanel_ to
            // be non-null.
            setupPanel_.setSizes(clearButton_, new Dimension(85, 20));
        }
        clearButton_.setMargin(new Insets(5, 5, 5, 5));
        clearButton_.addActionListener(this);
        buttonPanel.add(clearButton_);
        buttonPanel.add(Box.createHorizontalStrut(5));
        selectAllButton_ = new JButton(Localizer.getString("Tool_Setup_Display_SelectAll_Label"));
        selectAllButton_.setToolTipText(Localizer.getString("Tool_Setup_Display_SelectAll_Label_Tooltip"));
        if (!ToolSetupSupport.useSystemFont()) {
            selectAllButton_.setFont(BaseSetupPanel.PLAIN_FONT);
            setupPanel_.setSizes(selectAllButton_, new Dimension(85, 20));
        }
        selectAllButton_.setMargin(new Insets(5, 5, 5, 5));
        selectAllButton_.addActionListener(this);
        buttonPanel.add(selectAllButton_);
        buttonPanel.add(Box.createHorizontalStrut(5));
        resetDefaultsButton_ = new JButton(Localizer.getString("Tool_Setup_Display_Restore_Label"));
        resetDefaultsButton_.setToolTipText(Localizer.getString("Tool_Setup_Display_Restore_Label_Tooltip"));
        if (!ToolSetupSupport.useSystemFont()) {
            resetDefaultsButton_.setFont(BaseSetupPanel.PLAIN_FONT);
            setupPanel_.setSizes(resetDefaultsButton_, new Dimension(85, 20));
        }
        resetDefaultsButton_.setMargin(new Insets(5, 3, 5, 3));
        resetDefaultsButton_.addActionListener(this);
        buttonPanel.add(resetDefaultsButton_);
        buttonPanel.add(Box.createHorizontalStrut(5));
        // When checked, each of the three buttons asks for confirmation and then applies to the
        // whole vision program instead of only the current tool.
        entireFileCB_ = new JCheckBox(Localizer.getString("Tool_Setup_Display_Entire_File_Label"));
        entireFileCB_.setToolTipText(Localizer.getString("Tool_Setup_Display_Entire_File_ToolTip"));
        if (!ToolSetupSupport.useSystemFont()) {
            entireFileCB_.setFont(BaseSetupPanel.PLAIN_FONT);
        }
        entireFileCB_.addActionListener(this);
        buttonPanel.add(entireFileCB_);

        // the table
        table_ = new DisplayTable(new DisplayTableModel());
        // All rows share one renderer and one editor created in the DisplayTable constructor; this
        // scroll pane gives the fixed-width columns a horizontal scroll bar when they overflow.
        scrollPane_ = new JScrollPane(table_);
        scrollPane_.getViewport().setBackground(Color.WHITE);
        scrollPane_.setWheelScrollingEnabled(true);
        scrollPane_.setBorder(new EmptyBorder(0, 0, 0, 0));
        scrollPane_.setBackground(Color.WHITE);
        // The pane and viewport are non-opaque, so their white background settings have no visible
        // effect; the bevelled scroll panel's background shows through.
        scrollPane_.setOpaque(false);
        scrollPane_.getViewport().setOpaque(false);
        scrollPane_.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane_.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane_.setPreferredSize(new Dimension(420,190));

        JPanel scrollPanel = new JPanel();
        scrollPanel.setLayout(new BorderLayout());
        scrollPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        scrollPanel.add(scrollPane_, BorderLayout.CENTER);

        tablePanel_.add(scrollPanel);

    }

    /**
     * Besides showing or hiding the pane, showing it hides the ROI editor's watermark. That call
     * is queued on the event thread so it runs after the current show completes; it is skipped
     * when there is no image panel or ROI editor.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            if ((setupPanel_.imagePanel_ != null) &&
                    (setupPanel_.imagePanel_.roiEditor_ != null))
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    }
                });
        }
    }

    /* ****************************** action handling ****************************** */

    public void actionPerformed(ActionEvent ae) {
        // Dispatches the three table buttons. Each one either confirms and runs its whole-file
        // variant, or acts at once on the current tool's rows and repaints the table.
        Object source = ae.getSource();
        if (source == clearButton_) {
            // Whole-file clear: the wait cursor is restored in finally even if a task throws, and
            // the entire-file box is unchecked only after a confirmed run, so a declined prompt
            // leaves it checked.
            if (entireFileCB_.isSelected()) {
                int response = JOptionPane.showConfirmDialog(this,
                        Localizer.getString("Tool_Setup_Display_Entire_File_Clear_Prompt"),
                        Localizer.getString("Warning_Title"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null);
                if (response == JOptionPane.YES_OPTION) {
                    Cursor c = getCursor();
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    try {
                        tableClearInFile();
                    } finally {
                        setCursor(c);
                    }

                    // set entire file button back to unselected
                    entireFileCB_.setSelected(false);
                }
            } else
                tableClear(toolInstance_, displayItems_, true);
        } else if (source == selectAllButton_) {
            if (entireFileCB_.isSelected()) {
                int response = JOptionPane.showConfirmDialog(this,
                        Localizer.getString("Tool_Setup_Display_Entire_File_Select_Prompt"),
                        Localizer.getString("Warning_Title"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null);
                if (response == JOptionPane.YES_OPTION) {
                    Cursor c = getCursor();
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    try {
                        tableSelectAllInFile();
                    } finally {
                        setCursor(c);
                    }

                    // set entire file button back to unselected
                    entireFileCB_.setSelected(false);
                }
            } else
                tableSelectAll(toolInstance_, displayItems_, true);
        } else if (source == resetDefaultsButton_) {
            if (entireFileCB_.isSelected()) {
                int response = JOptionPane.showConfirmDialog(this,
                        Localizer.getString("Tool_Setup_Display_Entire_File_Restore_Prompt"),
                        Localizer.getString("Warning_Title"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null);
                if (response == JOptionPane.YES_OPTION) {
                    Cursor c = getCursor();
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    try {
                        tableRestoreDefaultsInFile();
                    } finally {
                        setCursor(c);
                    }

                    // set entire file button back to unselected
                    entireFileCB_.setSelected(false);
                }
            } else
                tableRestoreDefaults(toolInstance_, displayItems_, toolOutput_,true);
        }
    }

    /**
     * Replaces the set of setup ROI port names by reference; a null table makes updateROIs recolor
     * every ROI by execution state.
     */
    public void setSetupROIs(Hashtable roiList) {
        setupROIs_ = roiList;
    }

    /**
     * -1 matches none of the state constants, so the status ROIs whose color depends on
     * toolExecutionState take the pass color.
     */
    public void updateROIs() {
        updateROIs(-1);
    }

    /**
     * Only rows that registered an ROI are touched. Ports listed in setupROIs_ get the no-argument
     * update, which sets visibility without changing color; all others get recolored from the tool
     * output state and the given tool execution state.
     */
    public void updateROIs(int toolExecutionState) {
        for (int i = 0; i < displayItems_.size(); i++) {
            DisplayItem item = displayItems_.get(i);
            if (item.hasROI()) {
                if ((setupROIs_ != null) && setupROIs_.containsKey(item.getPortName()))
                    item.updateROIState();
                else
                    item.updateROIState(toolExecutionState);
            }
        }
    }

    /**
     * Derives the table cell background by brightening the "control" color in HSB space, keeping
     * hue and saturation.
     */
    private static Color getCellBackgroundColor() {
        Color mediumGray = UIManager.getColor("control");
        float[] hsb = Color.RGBtoHSB(mediumGray.getRed(), mediumGray.getGreen(), mediumGray.getBlue(), null);

        // Brightness is multiplied by 1.1 and clamped: 0.80 becomes 0.88, while 0.95 would become
        // 1.045 and is cut to 1.0, since HSB brightness cannot exceed 1.
        hsb[2] = (float) (hsb[2] * 1.1);                         // increase the background brightness by 10%
        if (hsb[2] > 1.0f)
            hsb[2] = 1.0f;
        Color lightGray = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
        return lightGray;
    }

    /**
     * Restores defaults using the pane's own tool output.
     */
    public void setDefaults(Runnable1 toolInstance) {
        setDefaults(toolInstance, toolOutput_);
    }

    /**
     * Resets the tool's run-display flags to defaults: every port flag is cleared, each port named
     * in the tool output is added to the chunk if missing, and most of them are selected. With a
     * null tool output, all port flags are simply cleared. Action flags are always cleared, so
     * Run, Train and Reset start unselected.
     */
    public void setDefaults(Runnable1 toolInstance, ToolSetupSupport.ToolOutput toolOutput) {

        // Names collected for a single bulk setShowOnRunDisplay call instead of one call per port.
        ArrayList propsToSelect = new ArrayList();

        if ((toolInstance != null) && (toolInstance instanceof Runnable1)) {
            Runnable1 runnable = toolInstance;
            Runnable1.PortChunk portChunk = runnable.getPortChunk();
            // Clearing first means ports absent from the tool output end up unselected, not left
            // with their old setting.
            portChunk.clearAllShowOnRunDisplay();
            if (toolOutput != null) {
                // set up the props to use as defaults for all outputs and
                // those inputs where "ignoreDefaultDisplayValue" is not set
                Vector localPortNames = toolOutput.getAllPortNames();
                for (int i = 0; i < localPortNames.size(); i++) {
                    String localPortName = (String)localPortNames.get(i);
                    // The chunk must contain the port before its flag can be read or set by the
                    // table code.
                    if (!portChunk.containsPort(localPortName))
                        portChunk.addPort(localPortName);
                    
                    // A port is preselected unless it is a data tool's "value" port or the tool
                    // output marks it with ignoreDefaultDisplayValue; for example a data tool's
                    // "value" is skipped even when the flag is unset.
                    boolean selection = true;

                    // the data tool "value" port is not selected by default
                    if ((toolInstance instanceof DataTool1) && localPortName.equals("value"))
                        selection = false;
                      
                    // don't preselect the check box if ignoreDefaultDisplayValue is set
                    if (toolOutput.getIgnoreDefaultDisplayValue(localPortName))
                        selection = false;
                    
                    if (selection)
                        propsToSelect.add(localPortName);
                }
            }

            // bulk set
            if (!propsToSelect.isEmpty())
                portChunk.setShowOnRunDisplay(propsToSelect, true);

            // Actions have no defaults, so after restore every action row shows unchecked.
            Runnable1.ToolActionChunk actionChunk = toolInstance.getToolActionChunk();
            actionChunk.clearAllShowOnRunDisplay();
        }
    }

    /**
     * Input ports are shown except the one named "Input Image"; output ports are filtered
     * separately by the callers, so this returns false for every output.
     */
    private boolean useInTable(Port1 port) {
        boolean retValue = false;
        if (port.isInput()) {
            String name = port.getName();
            // The constant is placed first so the comparison yields false, rather than throwing,
            // when the name is null.
            if (!"Input Image".equals(name)) {
                retValue = true;
            }
        }

        return retValue;
    }

    /**
     * Refreshes only the Value column after the tool runs. It walks the tool's ports with the same
     * filters and order as updateTableSelections, so the itemNum-th matching port lines up with
     * the itemNum-th DisplayItem. Rows must already exist from updateTable.
     */
    public void updatePortValues() {
        Tool tool = toolInstance_.getVdcommActualTool();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        ToolClassInfo toolInfo = tool.getToolInfo(eth);
        ToolType toolType = null;
        // If the tool info lookup fails, toolType stays null, and since null is never kDataTool,
        // output ports are then included.
        if (eth.value == ErrorType.kOk) {
            toolType = toolInfo.getType();
        }


        // Rebuilt from scratch: because the model holds this same vector as its Value column,
        // clearing and refilling it keeps the column in step with the items.
        dataValues_.clear();
        if (setupPanel_.imagePanel_ != null)
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                }
            });

        // Counts only ports that pass the filters, so it indexes displayItems_ rather than the
        // property array.
        int itemNum = 0;
        PropertyReference[] props = toolInstance_.getPropertyReferences();
        for (int i = 0; i < props.length; ++i) {

            Property prop = props[i].getProperty();
            if (prop instanceof Port1) {
                Port1 port = (Port1) prop;

                // A port whose value read throws is reported and does not advance itemNum, so
                // every later row shifts up by one.
                if (useInTable(port)) {
                    // skip the PassFail "Invert Input" parameters
                    if ((!(toolInstance_ instanceof PassFailTool)) || (toolInstance_ instanceof PassFailTool) && !port.getName().startsWith("Invert Input")) {
                        try {
                            VTBase vtValue = port.getValue();
                            DisplayItem item = displayItems_.get(itemNum);
                            item.setValueString(vtValue.toString());

                            // update the table
                            dataValues_.add(item.getValueString());
                            itemNum++;
                        } catch (Exception e) {
                            setupPanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                } else if ((!port.isInput()) && !port.getName().equals("Perpendicular ROI Origin") && (toolType != ToolType.kDataTool)) {
                    // Data tools contribute no output rows, matching the filter used when the rows
                    // were built.
                    try {
                        VTBase vtValue = port.getValue();
                        DisplayItem item = displayItems_.get(itemNum);
                        item.setValueString(vtValue.toString());

                        // update the table
                        dataValues_.add(item.getValueString());
                        itemNum++;

                    } catch (Exception e) {
                        setupPanel_.displayErrorMessage(e.getMessage());
                    }

                }
            }
        }

        // add the action items to the table
        dataValues_.add("");             // dummy for actions
        // Each action row gets an empty value so the Value column length stays equal to the row
        // count: one for Run, plus one each for Train and Reset when the tool supports them.
        if (((Tool1) toolInstance_).isToolTrainable()) {
            dataValues_.add("");
        }
        if (((Tool1) toolInstance_).isToolResetable()) {
            dataValues_.add("");

        }

        // refresh the table
        table_.repaint();
    }

    /**
     * Rebuilds the whole table for a tool: it records the tool, recreates every DisplayItem (which
     * may add output ports to the tool's chunk and register ROIs), then refills the column vectors
     * from the items.
     */
    public void updateTable(Runnable1 toolInstance) {
        toolInstance_ = toolInstance;
        // Items are cleared before updateTableSelections runs with allItems true, since that mode
        // appends rather than updates.
        displayItems_.clear();
        updateTableSelections(toolInstance_, displayItems_, toolOutput_, true);
        checkValues_.clear();
        nameValues_.clear();
        labelValues_.clear();
        readOnlyValues_.clear();
        dataValues_.clear();
        // Each vector gets exactly one entry per item, so all five columns have the same length as
        // displayItems_.
        for (int i = 0; i < displayItems_.size(); i++) {
            DisplayItem item = displayItems_.get(i);
            checkValues_.add(new Boolean(item.isSelected()));
            nameValues_.add(item.getLocalizedPortName());
            labelValues_.add(item.getLabel());            
            readOnlyValues_.add(new Boolean(item.isReadOnly()));
            dataValues_.add(item.getValueString());
        }

        // refresh the table
        table_.setModel(new DisplayTableModel());
        // A new model is set before buildTable because buildTable appends five columns; reusing
        // the old model would double them.
        table_.buildTable();
    }

    /**
     * With allItems false, this refreshes the existing rows' selection, label and read-only flags
     * from the current tool's chunks without creating rows.
     */
    protected void updateTableSelections(boolean allItems) {
        updateTableSelections(toolInstance_, displayItems_, toolOutput_, allItems);
    }

    /**
     * Reads a tool's ports and actions into DisplayItems in a fixed order: filtered inputs,
     * filtered outputs, Run, then Train and Reset if the tool supports them. With allItems true it
     * appends new items, and ports missing from the chunk but listed in the tool output are added
     * and marked shown. With allItems false it updates the existing items in the same order, so
     * the row sequence must match the one that built them.
     */
    protected void updateTableSelections(Runnable1 toolInstance,
                                         Vector<DisplayItem> displayItems,
                                         ToolSetupSupport.ToolOutput toolOutput,
                                         boolean allItems) {

        // Any Runnable1 can be passed, not only toolInstance_; the whole-file actions use this to
        // build throwaway rows for other tools.
        Tool tool = toolInstance.getVdcommActualTool();
        Runnable1.PortChunk portChunk = toolInstance.getPortChunk();
        Runnable1.ToolActionChunk actionChunk = toolInstance.getToolActionChunk();

        // A failed lookup leaves toolType null, so output ports are not excluded for that tool.
        ErrorTypeHolder eth = new ErrorTypeHolder();
        ToolClassInfo toolInfo = tool.getToolInfo(eth);
        ToolType toolType = null;
        if (eth.value == ErrorType.kOk) {
            toolType = toolInfo.getType();
        }

        // Position among the rows, not among properties; it is advanced only for ports that become
        // rows.
        int itemNum = 0;
        PropertyReference[] props = toolInstance.getPropertyReferences();

        // determine if the tool includes an origin
        boolean foundToolOrigin = false;
        // Looks for a top-level VTOrigin property named "Tool Origin" or "value". Its presence
        // becomes each row's displayableROI flag, so without it no ROI of this tool is shown even
        // when its row is checked.
        for (int i = 0; i < props.length; ++i) {
            vdi.swing.Property property =
                    new vdi.swing.Property(props[i]);
            if ((property.getValue() instanceof VTOrigin) &&
                    ((property.getName().equals("Tool Origin")) || property.getName().equals("value")) &&
                    (property.getParent() == null)) {

                foundToolOrigin = true;
                break;
            }
        }
        // Second pass builds or updates rows; the property order here is what ties rows to ports.
        for (int i = 0; i < props.length; ++i) {

            Property prop = props[i].getProperty();
            if (prop instanceof Port1) {
                Port1 port = (Port1) prop;

                // PassFailTool ports whose name starts with "Invert Input" are left out of the
                // table, and so do not count toward itemNum.
                if (useInTable(port)) {
                    // skip the PassFail "Invert Input" parameters
                    if ((!(toolInstance instanceof PassFailTool)) || (toolInstance instanceof PassFailTool) && !port.getName().startsWith("Invert Input")) {
                        try {
                            VTBase vtValue = port.getValue();
                            // Defaults for a port the chunk does not know yet: unchecked, the
                            // localized "enter label" placeholder, and editable.
                            boolean displayable = false;
                            String label = Localizer.getString("Tool_Setup_Display_Enter_Label");
                            boolean readOnly = false;

                            // set initial display table values based on the PortChunk info
                            if (portChunk != null) {
                                // A null stored label falls back to the placeholder, which
                                // updateLabel later refuses to save as a real label.
                                if (portChunk.containsPort(port.getName())) {
                                    displayable = portChunk.isShowOnRunDisplay(port.getName());
                                    label = portChunk.getRunDisplayLabel(port.getName());
                                    if (label == null)
                                        label = Localizer.getString("Tool_Setup_Display_Enter_Label");
                                    readOnly = portChunk.isReadOnlyInputOnDisplay(port.getName());
                                } else {// select ports listed in the tool output
                                    // Only the building pass registers new ports; an update pass
                                    // leaves unknown ports unchecked without writing to the chunk.
                                    if (allItems && (toolOutput != null) && toolOutput.containsPort(port.getName())) {
                                        portChunk.addPort(port.getName());
                                        portChunk.setShowOnRunDisplay(port.getName(), true);
                                        displayable = true;
                                    }
                                }
                            }

                            if (allItems) {
                                // create the item
                                String portName = port.getName();
                                String localizedPortName = port.getLocalizedName();
                                // A patched input of a pass/fail tool is named after its patch
                                // source's port address instead of its own name.
                                if ((toolInstance instanceof PassFailTool) && port.isPatched()) {
                                    portName = port.getPatchSource().getPortAddress();
                                    localizedPortName = port.getPatchSource().getLocalizedPortAddress();
                                }

                                // Rows built for a tool other than the one displayed are marked
                                // incompatible, so the DisplayItem constructor registers no ROI in
                                // this pane's image panel.
                                boolean compatibleTool = true;
                                if (toolInstance != toolInstance_)
                                    compatibleTool = false;

                                // The output flag is false here, which is what makes the read-only
                                // column editable for input rows.
                                DisplayItem item = new DisplayItem(props[i], portName, localizedPortName, label, vtValue.toString(), false, displayable, foundToolOrigin, compatibleTool);
                                item.setReadOnly(readOnly);
                                displayItems.add(item);
                            } else {
                                // set local table values
                                DisplayItem item = displayItems.get(itemNum);
                                // An update pass refreshes the ROI flag, label, check state and
                                // read-only state; setSelected also refreshes the ROI's
                                // visibility.
                                item.setFoundToolOrigin(foundToolOrigin);
                                item.setLabel(label);
                                item.setSelected(displayable);
                                item.setReadOnly(readOnly);
                            }

                            // Advanced even on the update path, so the next port maps to the next
                            // existing row.
                            itemNum++;

                        } catch (Exception e) {
                            setupPanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                } else if ((!port.isInput()) &&
                        !port.getName().equals("Perpendicular ROI Origin") &&
                        (toolType != ToolType.kDataTool)) {
                    // Output rows carry no read-only flag; the chunk's read-only setting is
                    // neither read nor written for them.
                    try {
                        VTBase vtValue = port.getValue();
                        boolean displayable = false;
                        String label = Localizer.getString("Tool_Setup_Display_Enter_Label");

                        // set initial display table values based on the PortChunk info
                        if (portChunk != null) {
                            if (portChunk.containsPort(port.getName())) {
                                displayable = portChunk.isShowOnRunDisplay(port.getName());
                                label = portChunk.getRunDisplayLabel(port.getName());
                                if (label == null)
                                    label = Localizer.getString("Tool_Setup_Display_Enter_Label");
                            } else {// select ports listed in the tool output
                                // As for inputs, only the building pass registers tool-output
                                // ports in the chunk and marks them shown.
                                if ((allItems) && (toolOutput != null) && toolOutput.containsPort(port.getName())) {
                                    portChunk.addPort(port.getName());
                                    portChunk.setShowOnRunDisplay(port.getName(), true);
                                    displayable = true;
                                }
                            }
                        }

                        // The output flag passed as true keeps the read-only column empty and
                        // uneditable for this row.
                        if (allItems) {
                            boolean compatibleTool = true;
                            if (toolInstance != toolInstance_)
                                compatibleTool = false;

                            // create the item
                            DisplayItem item = new DisplayItem(props[i], port.getName(), port.getLocalizedName(), label, vtValue.toString(), true, displayable, foundToolOrigin, compatibleTool);
                            displayItems.add(item);
                        } else {
                            // set local table values
                            DisplayItem item = displayItems.get(itemNum);
                            // setReadOnly is not called here, so an output row's read-only flag
                            // stays false.
                            item.setFoundToolOrigin(foundToolOrigin);
                            item.setLabel(label);
                            item.setSelected(displayable);
                        }

                        itemNum++;

                    } catch (Exception e) {
                        setupPanel_.displayErrorMessage(e.getMessage());
                    }

                }
            }
        }

        // add the action items to the table
        boolean displayable = false;
        // The Run row is present for every tool; its state comes from the action chunk when the
        // chunk already knows "Run", else it starts unchecked with the placeholder label.
        String label = Localizer.getString("Tool_Setup_Display_Enter_Label");
        String action = "Run";
        String localizedAction = Localizer.getString("Run");
        // The action name stays non-localized because it is the chunk key; only the second
        // constructor argument is shown to the user.
        if (actionChunk != null && actionChunk.containsAction(action)) {
            displayable = actionChunk.isShowOnRunDisplay(action);
            label = actionChunk.getRunDisplayLabel(action);
            if (label == null)
                label = Localizer.getString("Tool_Setup_Display_Enter_Label");
        }
        // Action rows have no property reference and a null value, and are flagged as actions by
        // their own constructor.
        if (allItems)
            displayItems.add(new DisplayItem(action, localizedAction, label, displayable));
        else {
            // The post-increment moves itemNum past the Run row, so Train, if present, updates the
            // next row.
            DisplayItem item = displayItems.get(itemNum++);
            item.setLabel(label);
            item.setSelected(displayable);
        }

        // The trainable and resetable checks use the toolInstance parameter, so when another tool
        // is processed in a whole-file pass, its Train and Reset rows follow its own capabilities.
        if ((toolInstance instanceof Tool1) && ((Tool1) toolInstance).isToolTrainable()) {
            // The same three variables are reused; they are reset here so Train does not inherit
            // Run's label or state.
            displayable = false;
            label = Localizer.getString("Tool_Setup_Display_Enter_Label");
            action = "Train";
            localizedAction = Localizer.getString("Train");
            if (actionChunk != null && actionChunk.containsAction(action)) {
                displayable = actionChunk.isShowOnRunDisplay(action);
                label = actionChunk.getRunDisplayLabel(action);
                if (label == null)
                    label = Localizer.getString("Tool_Setup_Display_Enter_Label");
            }
            if (allItems)
                displayItems.add(new DisplayItem(action, localizedAction, label, displayable));
            else {
                DisplayItem item = displayItems.get(itemNum++);
                item.setLabel(label);
                item.setSelected(displayable);
            }
        }

        // Reset is the last row, so its update uses itemNum without advancing it.
        if ((toolInstance instanceof Tool1) && ((Tool1) toolInstance).isToolResetable()) {
            displayable = false;
            label = Localizer.getString("Tool_Setup_Display_Enter_Label");
            action = "Reset";
            localizedAction = Localizer.getString("Reset");
            if (actionChunk != null && actionChunk.containsAction(action)) {
                displayable = actionChunk.isShowOnRunDisplay(action);
                label = actionChunk.getRunDisplayLabel(action);
                if (label == null)
                    label = Localizer.getString("Tool_Setup_Display_Enter_Label");
            }
            if (allItems)
                displayItems.add(new DisplayItem(action, localizedAction, label, displayable));
            else {
                DisplayItem item = displayItems.get(itemNum);
                item.setLabel(label);
                item.setSelected(displayable);
            }
        }

    }

    /**
     * Clears both chunks wholesale, including entries with no row in this table, then unchecks
     * each selected item; setSelected also hides that item's ROI.
     */
    private void tableClear(Runnable1 toolInstance, Vector<DisplayItem> displayItems, boolean updateTable) {
        Runnable1.PortChunk portChunk = toolInstance.getPortChunk();
        Runnable1.ToolActionChunk actionChunk = toolInstance.getToolActionChunk();

        // Clearing the chunks first makes the stored state empty even for items that were already
        // unchecked.
        portChunk.clearAllShowOnRunDisplay();
        actionChunk.clearAllShowOnRunDisplay();

        for (int i = 0; i < displayItems.size(); i++) {
            if (displayItems.get(i).isSelected()) {
                displayItems.get(i).setSelected(false);
            }
        }

        // Rows built for other tools in a whole-file pass pass false, since table_ shows only the
        // current tool.
        if (updateTable) {
            // Any open editor is stopped first so a check box or label editor does not stay over a
            // row whose state just changed.
            if (table_.getCellEditor() != null)
                table_.getCellEditor().stopCellEditing();
            table_.repaint();
        }
    }

    /**
     * Checks every unchecked row and records its name in the matching chunk. Names already shown
     * are skipped, and the rest are set in one bulk call per chunk.
     */
    private void tableSelectAll(Runnable1 toolInstance, Vector<DisplayItem> displayItems, boolean updateTable) {
        ArrayList actionsToSelect = new ArrayList();
        ArrayList propsToSelect = new ArrayList();

        Runnable1.PortChunk portChunk = toolInstance.getPortChunk();
        Runnable1.ToolActionChunk actionChunk = toolInstance.getToolActionChunk();

        // Rows already checked are skipped entirely, so a row checked in the table but not in the
        // chunk is left as it is.
        for (int i = 0; i < displayItems.size(); i++) {
            if (!displayItems.get(i).isSelected()) {
                displayItems.get(i).setSelected(true);

                // collect the names whose display option must be set
                if (displayItems.get(i).isActionItem()) {
                    // An action row's port name is its action key such as "Run", so it is routed
                    // to the action chunk.
                    String actionName = displayItems.get(i).getPortName();
                    if (!actionChunk.containsAction(actionName))
                        actionChunk.addAction(actionName);
                    if (!actionChunk.isShowOnRunDisplay(actionName))
                        actionsToSelect.add(actionName);
                } else {
                    String localName = displayItems.get(i).getPortName();
                    if (!portChunk.containsPort(localName))
                        portChunk.addPort(localName);
                    if (!portChunk.isShowOnRunDisplay(localName))
                        propsToSelect.add(localName);
                }
            }
        }

        // bulk set
        if (!actionsToSelect.isEmpty())
            actionChunk.setShowOnRunDisplay(actionsToSelect, true);
        // Bulk sets are skipped when empty; for example, with every row already checked both lists
        // stay empty and neither chunk is written.
        if (!propsToSelect.isEmpty())
            portChunk.setShowOnRunDisplay(propsToSelect, true);

        if (updateTable) {
            if (table_.getCellEditor() != null)
                table_.getCellEditor().stopCellEditing();
            table_.repaint();
        }
    }

    /**
     * Rewrites the tool's chunk flags to defaults with setDefaults, then copies them back into the
     * given rows with an update pass. The rows must therefore come from the same tool, built in
     * the same order.
     */
    public void tableRestoreDefaults(Runnable1 toolInstance, Vector<DisplayItem> displayItems, ToolSetupSupport.ToolOutput toolOutput, boolean updateTable) {

        setDefaults(toolInstance, toolOutput);
        // allItems false updates the existing rows rather than appending a second set.
        updateTableSelections(toolInstance, displayItems, toolOutput,false);

        if (updateTable) {
            if (table_.getCellEditor() != null)
                table_.getCellEditor().stopCellEditing();
            table_.repaint();
        }
    }

    /**
     * Applies Clear to every task of the vision program and to each Runnable1 among that task's
     * tools and nodes. The displayed tool uses the live rows and repaints; every other tool gets
     * throwaway rows built from its type's tool output.
     */
    private void tableClearInFile() {
        if (toolSetupSupport_ == null)
            toolSetupSupport_ = new ToolSetupSupport();
        // Tool outputs are keyed by the string form of a tool type id; a type with no entry yields
        // null, which updateTableSelections accepts.
        Hashtable<String, ToolSetupSupport.ToolOutput> toolOutputs = toolSetupSupport_.getToolOutputs();

        Task1.Reference[] tasks = toolInstance_.getVisionProgram().getTaskReferences();
        for (int t = 0; t < tasks.length; t++) {
            Task1 task = tasks[t].getTask();
            ElementReference[] toolRefs = task.getToolList();
            VDIAbstractElement[] elements = task.getAllToolsAndNodes(toolRefs);

            for (int i = 0; i < elements.length; i++) {
                if (elements[i] instanceof Runnable1) {
                    Runnable1 toolInstance = (Runnable1) elements[i];
                    // Identity comparison: only the exact instance shown in the pane updates the
                    // visible table.
                    if (toolInstance == toolInstance_)
                       tableClear(toolInstance_, displayItems_, true);
                    else {
                        // Building these rows with allItems true may itself add output ports to
                        // that tool's chunk and mark them shown, just before tableClear clears
                        // them.
                        Vector<DisplayItem> displayItems = new Vector();
                        ToolSetupSupport.ToolOutput toolOutput = toolOutputs.get(toolInstance.getType().getTypeId().toString());
                        updateTableSelections(toolInstance, displayItems, toolOutput, true);
                        tableClear(toolInstance, displayItems, false);
                    }
                }
            }

            // After its tools, the task itself is processed as a Runnable1, so task-level ports
            // and actions are cleared too.
            Runnable1 toolInstance = (Runnable1)task;
            System.out.println("Clear task: " + toolInstance.getVdcommRunFullToolName());
            if (toolInstance == toolInstance_)
                 tableClear(toolInstance_, displayItems_, true);
            else {
                Vector<DisplayItem> displayItems = new Vector();
                ToolSetupSupport.ToolOutput toolOutput = toolOutputs.get(toolInstance.getType().getTypeId().toString());
                updateTableSelections(toolInstance, displayItems, toolOutput, true);
                tableClear(toolInstance, displayItems, false);
            }
        }
    }

    /**
     * Select All over the same set of tasks and tools as the whole-file clear, with the same split
     * between the live table and throwaway rows.
     */
    private void tableSelectAllInFile() {
        if (toolSetupSupport_ == null)
            toolSetupSupport_ = new ToolSetupSupport();
        Hashtable<String, ToolSetupSupport.ToolOutput> toolOutputs = toolSetupSupport_.getToolOutputs();

        // The program is reached through the displayed tool, so toolInstance_ must be set by
        // updateTable first.
        Task1.Reference[] tasks = toolInstance_.getVisionProgram().getTaskReferences();
        for (int t = 0; t < tasks.length; t++) {
            Task1 task = tasks[t].getTask();
            ElementReference[] toolRefs = task.getToolList();
            VDIAbstractElement[] elements = task.getAllToolsAndNodes(toolRefs);

            for (int i = 0; i < elements.length; i++) {
                if (elements[i] instanceof Runnable1) {
                    Runnable1 toolInstance = (Runnable1) elements[i];
                    if (toolInstance == toolInstance_)
                       tableSelectAll(toolInstance_, displayItems_, true);
                    else {
                        Vector<DisplayItem> displayItems = new Vector();
                        ToolSetupSupport.ToolOutput toolOutput = toolOutputs.get(toolInstance.getType().getTypeId().toString());
                        updateTableSelections(toolInstance, displayItems, toolOutput, true);
                        tableSelectAll(toolInstance, displayItems, false);
                    }
                }
            }

            Runnable1 toolInstance = (Runnable1)task;
            System.out.println("Select task: " + toolInstance.getVdcommRunFullToolName());
            if (toolInstance == toolInstance_)
                 tableSelectAll(toolInstance_, displayItems_, true);
            else {
                Vector<DisplayItem> displayItems = new Vector();
                ToolSetupSupport.ToolOutput toolOutput = toolOutputs.get(toolInstance.getType().getTypeId().toString());
                updateTableSelections(toolInstance, displayItems, toolOutput, true);
                tableSelectAll(toolInstance, displayItems, false);
            }
        }
    }

    /**
     * Restore defaults over every task and its runnable tools and nodes. Pass/fail tools other
     * than the displayed one are handled through a setup panel created for them, while other tools
     * use throwaway rows.
     */
    private void tableRestoreDefaultsInFile() {
        if (toolSetupSupport_ == null)
            toolSetupSupport_ = new ToolSetupSupport();
        Hashtable<String, ToolSetupSupport.ToolOutput> toolOutputs = toolSetupSupport_.getToolOutputs();

        Task1.Reference[] tasks = toolInstance_.getVisionProgram().getTaskReferences();
        for (int t = 0; t < tasks.length; t++) {
            Task1 task = tasks[t].getTask();
            ElementReference[] toolRefs = task.getToolList();
            VDIAbstractElement[] elements = task.getAllToolsAndNodes(toolRefs);

            for (int i = 0; i < elements.length; i++) {
                if (elements[i] instanceof Runnable1) {
                    Runnable1 toolInstance = (Runnable1) elements[i];
                    // The displayed tool restores with the pane's own tool output, not the one
                    // looked up by type id.
                    if (toolInstance == toolInstance_)
                       tableRestoreDefaults(toolInstance_, displayItems_, toolOutput_, true);
                    else if (toolInstance instanceof PassFailTool){
                        // createSetup builds a pass/fail setup panel for that tool; if it reports
                        // failure, the tool is left unchanged.
                        if (toolSetupSupport_.createSetup(toolInstance.getReference(), true)) {
                            PassFailSetup.PassFailSetupPanel passFail = (PassFailSetup.PassFailSetupPanel)toolSetupSupport_.getSetupPanel();
                            passFail.baseDisplayPane_.setDefaults(toolInstance);
                        }
                    }
                    else {
                        // Rows are built before the restore, since tableRestoreDefaults only
                        // updates existing rows.
                        Vector<DisplayItem> displayItems = new Vector();
                        ToolSetupSupport.ToolOutput toolOutput = toolOutputs.get(toolInstance.getType().getTypeId().toString());
                        updateTableSelections(toolInstance, displayItems, toolOutput, true);
                        tableRestoreDefaults(toolInstance, displayItems, toolOutput, false);
                    }
                }
            }

            // Unlike the tool loop, the task itself never takes the pass/fail branch.
            Runnable1 toolInstance = (Runnable1)task;
            System.out.println("Restore task: " + toolInstance.getVdcommRunFullToolName());
            if (toolInstance == toolInstance_)
                 tableRestoreDefaults(toolInstance_, displayItems_, toolOutput_, true);
            else {
                Vector<DisplayItem> displayItems = new Vector();
                ToolSetupSupport.ToolOutput toolOutput = toolOutputs.get(toolInstance.getType().getTypeId().toString());
                updateTableSelections(toolInstance, displayItems, toolOutput, true);
                tableRestoreDefaults(toolInstance, displayItems, toolOutput, false);
            }
        }
    }

    /**
     * JTable bound to the pane's parallel vectors, with grouped column headers, one shared
     * renderer and an editor only on the check, label and read-only columns. It keeps the last
     * width of each column so a rebuild reapplies them.
     */
    public class DisplayTable extends JTable implements MouseMotionListener {

        /**
         * Start at the defaults and are updated by width listeners and header actions, so they
         * carry user resizing across buildTable calls.
         */
        private int checkColCurrWidth_ = CHECK_COL_WIDTH;
        private int nameColCurrWidth_ = NAME_COL_WIDTH;
        private int labelColCurrWidth_ = LABEL_COL_WIDTH;
        private int readOnlyColCurrWidth_ = READ_ONLY_COL_WIDTH;
        private int valueColCurrWidth_ = VALUE_COL_WIDTH;
        TableCellEditor currentCellEd_;


        /**
         * The renderer and editor are stored in the outer pane's fields, where the cell editor's
         * helpers can reach them.
         */
        DisplayTable(DisplayTableModel dm) {
            super(dm);
            renderer_ = new DisplayCellRenderer();
            cellEditor_ = new DisplayCellEditor();

            addMouseMotionListener( this );
        }

        /**
         * Adds the five column vectors to the current model, sets fixed widths and row height, and
         * groups each column under its own header. It must run on a fresh model, since it only
         * appends columns.
         */
        public void buildTable() {

            DisplayTableModel dtm = (DisplayTableModel) getModel();

            // Column order here defines CHECK_COL through VALUE_COL; the check column has an empty
            // title and shares the name group's header.
            dtm.addColumn("", checkValues_);
            dtm.addColumn(Localizer.getString("Tool_Setup_Display_Prop_Name_Title"), nameValues_);
            dtm.addColumn(Localizer.getString("Label"), labelValues_);
            dtm.addColumn(Localizer.getString("Tool_Setup_Display_Read_Only_Title"), readOnlyValues_);
            dtm.addColumn(Localizer.getString("Value"), dataValues_);

            if (!ToolSetupSupport.useSystemFont()) {
                // set column header font
                getTableHeader().setFont(BaseSetupPanel.BOLD_FONT);
            }

            // Reordering is disabled because the renderer, editor and constants treat view and
            // model indexes as equal.
            getTableHeader().setReorderingAllowed(false);
            setCellSelectionEnabled(false);
            setColumnSelectionAllowed(false);

            setGridColor(TABLE_GRID_COLOR);

            // Columns keep their preferred widths instead of being squeezed to the viewport, and
            // the scroll pane then shows a horizontal bar as needed.
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);      // need to do this

            setRowHeight(TABLE_ROW_HEIGHT_SMALL);

            // initial column widths
            getColumnModel().getColumn(CHECK_COL).setPreferredWidth(checkColCurrWidth_);
            // Widths come from the fields, so the user's last widths survive the model replacement
            // in updateTable.
            getColumnModel().getColumn(NAME_COL).setPreferredWidth(nameColCurrWidth_);
            getColumnModel().getColumn(LABEL_COL).setPreferredWidth(labelColCurrWidth_);
            getColumnModel().getColumn(READ_ONLY_COL).setPreferredWidth(readOnlyColCurrWidth_);
            getColumnModel().getColumn(VALUE_COL).setPreferredWidth(valueColCurrWidth_);

            // Each column's own header value is set to null and the group renderer supplies the
            // title, so the grouped header draws the caption once per group.
            TableColumnModel cm = getColumnModel();

            // first column group
            ColumnGroup cg = new ColumnGroup(null, Localizer.getString("Tool_Setup_Display_Prop_Name_Title"));
            cg.setHeaderBackgroundColor(UIManager.getColor("control"));

            cm.getColumn(CHECK_COL).setHeaderRenderer(cg.getHeaderRenderer());
            cm.getColumn(CHECK_COL).setHeaderValue(null);
            // keep track of column size when it changes so can be reused
            cm.getColumn(NAME_COL).addPropertyChangeListener(new PropertyChangeListener() {
                    // Records a user or programmatic width change so the next buildTable reapplies
                    // it.
                    public void propertyChange(PropertyChangeEvent evt){
                      if (evt.getPropertyName().equals("preferredWidth")) {
                          nameColCurrWidth_ = getColumnModel().getColumn(NAME_COL).getPreferredWidth();
                      }
                }
            });
            cm.getColumn(NAME_COL).setHeaderRenderer(cg.getHeaderRenderer());
            cm.getColumn(NAME_COL).setHeaderValue(null);

            cg.add(cm.getColumn(CHECK_COL));
            cg.add(cm.getColumn(NAME_COL));

            // second column group
            ColumnGroup cg2 = new ColumnGroup(null, Localizer.getString("Label"));
            cg2.setHeaderBackgroundColor(UIManager.getColor("control"));
            cm.getColumn(LABEL_COL).addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt){
                      if (evt.getPropertyName().equals("preferredWidth")) {
                          labelColCurrWidth_ = getColumnModel().getColumn(LABEL_COL).getPreferredWidth();
                      }
                }
            });
            cm.getColumn(LABEL_COL).setHeaderRenderer(cg2.getHeaderRenderer());
            cm.getColumn(LABEL_COL).setHeaderValue(null);

            cg2.add(cm.getColumn(LABEL_COL));

            // third column group
            ColumnGroup cg3 = new ColumnGroup(null, Localizer.getString("Tool_Setup_Display_Read_Only_Title"));
            cg3.setHeaderBackgroundColor(UIManager.getColor("control"));
            cm.getColumn(READ_ONLY_COL).addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt){
                      if (evt.getPropertyName().equals("preferredWidth")) {
                          readOnlyColCurrWidth_ = getColumnModel().getColumn(READ_ONLY_COL).getPreferredWidth();
                      }
                }
            });
            cm.getColumn(READ_ONLY_COL).setHeaderRenderer(cg3.getHeaderRenderer());
            cm.getColumn(READ_ONLY_COL).setHeaderValue(null);

            cg3.add(cm.getColumn(READ_ONLY_COL));

            // fourth column group
            ColumnGroup cg4 = new ColumnGroup(null, Localizer.getString("Value"));
            cg4.setHeaderBackgroundColor(UIManager.getColor("control"));
            cm.getColumn(VALUE_COL).addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt){
                      if (evt.getPropertyName().equals("preferredWidth")) {
                          valueColCurrWidth_ = getColumnModel().getColumn(VALUE_COL).getPreferredWidth();
                      }
                }
            });
            cm.getColumn(VALUE_COL).setHeaderRenderer(cg4.getHeaderRenderer());
            cm.getColumn(VALUE_COL).setHeaderValue(null);

            cg4.add(cm.getColumn(VALUE_COL));

            // The cast holds because createDefaultTableHeader returns a GroupableTableHeader.
            GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
            header.addColumnGroup(cg);
            header.addColumnGroup(cg2);
            header.addColumnGroup(cg3);
            header.addColumnGroup(cg4);
            header.revalidate();
            // The grouped header reports a column action as an event with a null command and the
            // column index as its ID; that column is then sized to fit its content and the result
            // remembered. The check column has no branch and keeps its width.
            header.addActionEventListener(new ActionListener() {
                public void actionPerformed(ActionEvent e){
                    if (e.getActionCommand() == null) {
                        if (e.getID() == NAME_COL) {     // name
                            resizeColumn(NAME_COL, NAME_COL_MIN_WIDTH);
                            nameColCurrWidth_ = getColumnModel().getColumn(NAME_COL).getPreferredWidth();
                        } else if (e.getID() == LABEL_COL) { // label
                            resizeColumn(LABEL_COL, LABEL_COL_MIN_WIDTH);
                            labelColCurrWidth_ = getColumnModel().getColumn(LABEL_COL).getPreferredWidth();
                        } else if (e.getID() == READ_ONLY_COL) { // read only
                            resizeColumn(READ_ONLY_COL, READ_ONLY_COL_MIN_WIDTH);
                            readOnlyColCurrWidth_ = getColumnModel().getColumn(READ_ONLY_COL).getPreferredWidth();
                        } else if (e.getID() == VALUE_COL){ // value
                            resizeColumn(VALUE_COL, VALUE_COL_MIN_WIDTH);
                            valueColCurrWidth_ = getColumnModel().getColumn(VALUE_COL).getPreferredWidth();
                        }
                    }
                }
            });

            // The editor is cleared of any label row left from the previous model, so a new edit
            // does not commit text into a row of the old table.
            setCellEditor(cellEditor_);
            cellEditor_.clearEditingRow();
        }

        public void mouseMoved( MouseEvent e ) {

        }

        public void mouseDragged( MouseEvent e ) {
        }

        // support for multi-column headers
        protected JTableHeader createDefaultTableHeader() {
           // Replaces JTable's default header with one that can draw column groups; buildTable
           // relies on this type.
           GroupableTableHeader header = new GroupableTableHeader(columnModel);
           return header;
        }

        /**
         * Every cell uses the shared renderer, which picks its look from the model column and the
         * row's DisplayItem.
         */
        public TableCellRenderer getCellRenderer(int row, int column){
            TableCellRenderer tmp = renderer_;
            return tmp;

        }



        /**
         * Name and value cells get no editor; read-only cells of output and action rows are also
         * blocked, by the model's isCellEditable.
         */
        public TableCellEditor getCellEditor(int row, int column) {
            TableCellEditor editor = null;
            if ((column == CHECK_COL) || (column == LABEL_COL) || (column == READ_ONLY_COL))
                editor = cellEditor_;

            return editor;
        }


        // widen the column to fit its widest value, but not below minWidth
        public void resizeColumn(int col, int minWidth) {
            // The column is first shrunk to its minimum so it can also become narrower, then grown
            // to the widest measured value.
            getColumnModel().getColumn(col).setPreferredWidth(minWidth);
            int numData = getModel().getRowCount();
            // Example: minimum 50 and a name of 60 pixels gives 60 + 10 padding + 14 icon = 84, so
            // the column becomes 84. The read-only column measures an empty string, giving 10, so
            // it stays at its 20 floor.
            int currColWidth = minWidth;
            for (int i = 0; i < numData; i++) {
                String value = null;
                DisplayTableModel dtm = (DisplayTableModel) getModel();
                // Text comes from the DisplayItems rather than the column vectors, so it matches
                // what the renderer shows.
                value = dtm.getStringAt(i, col);
                // Matches the renderer: when a row shows its patch source name, that bracketed
                // name is measured instead.
                if ((col == NAME_COL) && displayItems_.get(i).isShowSourcePatchName()) {
                    value = displayItems_.get(i).getSourcePatchName();
                }

                if (value != null) {
                    // Measured with the font the renderer actually uses: the table font with
                    // system fonts, else the plain setup font.
                    int valueWidth = getFontMetrics(getFont()).stringWidth(value) + 10;
                    if (!ToolSetupSupport.useSystemFont())
                        valueWidth = getFontMetrics(BaseSetupPanel.PLAIN_FONT).stringWidth(value) + 10;

                    if (col == NAME_COL)
                        valueWidth += IO_ICON_WIDTH; // add offset for icon

                    if (valueWidth > currColWidth) {
                        getColumnModel().getColumn(col).setPreferredWidth(valueWidth);
                        currColWidth = valueWidth;
                    }
                }
            }
            repaint();
        }
    }

    /**
     * Column-vector table model over the pane's vectors: each added column is a vector indexed by
     * row. Cell editing is routed around it, since edits go straight to DisplayItems.
     */
    class DisplayTableModel extends AbstractTableModel {

        /**
         * Parallel lists; column i has header columnIdentifiers_[i] and data dataVector_[i].
         */
        protected Vector<Object> columnIdentifiers_ = new Vector();
        protected Vector<Vector> dataVector_ = new Vector();

        /**
         * A null data vector adds a header with no data, leaving the two lists different lengths;
         * getValueAt's bounds check then returns null for later columns.
         */
        public void addColumn(Object columnName, Vector columnData){

            columnIdentifiers_.addElement(columnName);
            if ( columnData != null) {
                dataVector_.add(columnData);
            }

            // A structure change makes JTable rebuild its column model, which is why buildTable
            // sets widths and headers after its addColumn calls.
            fireTableStructureChanged();
        }

        /**
         * Used only for width measurement. Rows past the item list and the check and read-only
         * columns give an empty string, which still adds padding width.
         */
        public String getStringAt(int row, int col) {
            String value = "";
            if (displayItems_.size() > row) {
                DisplayItem item = displayItems_.get(row);
                if (col == CHECK_COL)
                    value = "";
                else if (col == NAME_COL) {
                    value = item.getLocalizedPortName();
                } else if (col == LABEL_COL)
                    value = item.getLabel();
                else if (col == READ_ONLY_COL) {                  
                } else if (col == VALUE_COL)
                    value = item.getValueString();
            }
            return value;
        }

        /**
         * Label and check cells are editable in every row; the read-only cell is editable only for
         * input port rows, since outputs and actions carry no read-only flag.
         */
        public boolean isCellEditable(int row, int col) {
            boolean editable = false;
            if ((col == CHECK_COL) || (col == LABEL_COL)) {
                editable = true;
            } else if (col == READ_ONLY_COL) {
                DisplayItem item = displayItems_.get(row);
                editable = !item.isOutput() && !item.isActionItem();
            }

            return editable;
        }

        /**
         * Row count follows the name column; the other vectors are filled alongside it in
         * updateTable.
         */
        public int getRowCount() {
            return nameValues_.size();
        }

        public int getColumnCount() {
            return columnIdentifiers_.size();
        }

        public Vector getDataVector(){
            return dataVector_;
        }

        /**
         * Returns null instead of throwing for any row or column beyond the stored vectors, for
         * example the Value column when a failed port read left it shorter.
         */
        public Object getValueAt(int row, int column) {
            if (row < nameValues_.size() &&
                     column < getDataVector().size()) {
                Vector dataColumn = dataVector_.get(column);
                if (row < dataColumn.size())
                    return dataColumn.get(row);
            }
            return null;
        }
    }

    /**
     * Single rubber-stamp renderer: it configures a label or a check-box panel per cell from the
     * row's DisplayItem and ignores the model value. It is shared by every cell, so each call
     * resets the font, background, border, alignment and icon it changes.
     */
    class DisplayCellRenderer extends DefaultTableCellRenderer {

        /**
         * Shared by the check and read-only columns; it is emptied and given a fresh check box on
         * each call, which works because Swing paints one cell at a time with the returned
         * component.
         */
        private JPanel checkPanel_ = new JPanel();

        public DisplayCellRenderer() {
            checkPanel_.setBackground(TABLE_BACKGROUND_COLOR);
            checkPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));
            ((FlowLayout)checkPanel_.getLayout()).setAlignment(FlowLayout.CENTER);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // With reordering off this returns the same index, but the column constants are model
            // indexes, so the conversion keeps the branches correct.
            column = table.convertColumnIndexToModel(column);

            if (table instanceof DisplayTable) {
                // Rows with no DisplayItem keep the plain label configured by the superclass.
                if ((displayItems_.size() > 0) && (displayItems_.size() > row)) {
                    DisplayItem item = displayItems_.get(row);

                    comp.setForeground(Color.BLACK);
                    if (column == CHECK_COL) {
                        checkPanel_.removeAll();
                        JCheckBox checkBox = new JCheckBox("");
                        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
                        checkBox.setOpaque(false);
                        checkBox.setSelected(item.isSelected());
                        checkPanel_.add(checkBox);
                        comp = checkPanel_;
                    } else if (column == NAME_COL) {
                        // A row marked to show its patch source displays the bracketed source
                        // address instead of its own localized name.
                        if (item.isShowSourcePatchName()) {
                            ((JLabel)comp).setText(item.getSourcePatchName());
                        } else {
                            ((JLabel)comp).setText(item.getLocalizedPortName());
                        }
                        if (!ToolSetupSupport.useSystemFont())
                            ((JLabel)comp).setFont(BaseSetupPanel.PLAIN_FONT);
                        ((JLabel)comp).setBackground(TABLE_BACKGROUND_COLOR);
                        comp.setBorder(new EmptyBorder(0, 3, 0, 3));
                        ((JLabel)comp).setHorizontalAlignment(SwingConstants.LEFT);
                        Icon ioIcon = null;
                        // Action rows get a method icon, outputs an output-property icon and the
                        // remaining ports an input-property icon; resizeColumn allows
                        // IO_ICON_WIDTH for it.
                        if (item.isActionItem()) {
                            ioIcon = new MethodIcon(true);
                        } else if (item.isOutput()) {
                            ioIcon =  new OutputPropertyIcon(true);
                        } else {
                            ioIcon =  new InputPropertyIcon(true);
                        }
                        ((JLabel)comp).setIcon(ioIcon);
                    } else if (column == LABEL_COL) {
                        ((JLabel)comp).setText(item.getLabel());
                        if (!ToolSetupSupport.useSystemFont())
                            ((JLabel)comp).setFont(BaseSetupPanel.PLAIN_FONT);
                        ((JLabel)comp).setBackground(Color.WHITE);
                        comp.setBorder(new EmptyBorder(0, 3, 0, 3));
                        ((JLabel)comp).setHorizontalAlignment(SwingConstants.LEFT);
                        ((JLabel)comp).setIcon(null);
                    } else if (column == READ_ONLY_COL) {
                        // Output and action rows show a blank read-only cell in the shaded color,
                        // matching the model, where they cannot be edited.
                        if (item.isOutput() || item.isActionItem()) {
                            ((JLabel)comp).setText("");
                            ((JLabel)comp).setIcon(null);
                            ((JLabel)comp).setBackground(TABLE_BACKGROUND_COLOR);
                        } else {
                            checkPanel_.removeAll();
                            JCheckBox checkBox = new JCheckBox("");
                            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
                            checkBox.setOpaque(false);
                            checkBox.setSelected(item.isReadOnly());
                            checkPanel_.add(checkBox);
                            comp = checkPanel_;
                        }
                    } else if (column == VALUE_COL) {
                        ((JLabel)comp).setText(item.getValueString());
                        if (!ToolSetupSupport.useSystemFont())
                            ((JLabel)comp).setFont(BaseSetupPanel.PLAIN_FONT);
                        ((JLabel)comp).setBackground(TABLE_BACKGROUND_COLOR);
                        comp.setBorder(new EmptyBorder(0, 3, 0, 3));
                        ((JLabel)comp).setHorizontalAlignment(SwingConstants.LEFT);
                        ((JLabel)comp).setIcon(null);
                    }
                }
            }

            return comp;
        }

        /**
         * Only a JLabel value sets text; the column values here are Boolean or String, so the
         * superclass leaves the text alone and each column branch sets it from the item.
         */
        protected void setValue(Object value) {
            if (value != null && value instanceof JLabel) {
                JLabel label = (JLabel) value;
                setText(label.getText());
            }
        }
    }

    /**
     * Editor for the check, label and read-only columns. Check-box clicks and label commits are
     * written at once to the DisplayItem, the column vector and the current tool's chunk. It
     * tracks which row each column is editing with indexes that are -1 when idle.
     */
    class DisplayCellEditor extends DefaultCellEditor implements ActionListener, FocusListener {
        private JPanel checkPanel_ = new JPanel();
        private JCheckBox checkBox_ = new JCheckBox();
        private JTextField textField_ = new JTextField();

        /**
         * Row whose check or read-only box is open; both use checkBox_, so a click applies to
         * whichever index is set, checked first.
         */
        private int editingCheckRow_ = -1;
        private int editingLabelRow_ = -1;
        private int editingReadOnlyRow_ = -1;

        /**
         * Set while the invalid-label dialog is open, so a focus loss caused by the dialog does
         * not open a second one.
         */
        private boolean labelErrorDisplayed_;
        /**
         * Set before a label row is edited again after a rejected label; the next label edit then
         * selects all of its text.
         */
        private boolean selectText_;

        DisplayCellEditor() {
            // DefaultCellEditor needs a component; this check box is only a placeholder, since
            // getTableCellEditorComponent returns the editor's own components.
            super(new JCheckBox());
            // A single click starts editing, so one click on a check cell both opens the editor
            // and toggles the box.
            setClickCountToStart(1);

            checkPanel_.setBackground(TABLE_BACKGROUND_COLOR);
            checkPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));
            ((FlowLayout)checkPanel_.getLayout()).setAlignment(FlowLayout.CENTER);

            checkBox_.addActionListener(this);
            checkBox_.setHorizontalAlignment(SwingConstants.CENTER);
            checkBox_.setOpaque(false);
            checkPanel_.add(checkBox_);

            textField_.setBackground(Color.WHITE);
            if (!ToolSetupSupport.useSystemFont())
                textField_.setFont(BaseSetupPanel.PLAIN_FONT);
            textField_.addFocusListener(this);
            textField_.addActionListener(this);
        }

        /**
         * Returns the check-box panel or the text field for the edited cell and records the row
         * being edited. Any other column, or a rejected label on the previous row, returns null.
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row, int column) {
            Component component = null;

            if (table instanceof DisplayTable) {
                // The box is loaded from the item, not from the value argument, so it shows the
                // current check state.
                if (column == CHECK_COL) {
                    DisplayItem item = displayItems_.get(row);
                    checkBox_.setSelected(item.isSelected());
                    component = checkPanel_;
                    editingCheckRow_ = row;
                } else if (column == LABEL_COL) {

                    // selectText_ is set when the row is edited again after an invalid label
                    boolean successful = true;
                    // first update label of previous editing row; also call
                    // in focusLost below
                    if ((editingLabelRow_ >= 0) && (editingLabelRow_ != row)) {
                        // Switching to another label row commits the old row's pending text first;
                        // a colon in it rejects the switch.
                        String text = textField_.getText();
                        successful = updateLabel(editingLabelRow_, text);
                    }

                    // Only after a successful commit is the text field loaded with the new row's
                    // label and the row recorded.
                    if (successful) {
                        DisplayItem item = displayItems_.get(row);
                        String label = item.getLabel();
                        textField_.setText(label);
                        component = textField_;
                        editingLabelRow_ = row;
                    }
                     // Selection is deferred so it applies after the table has installed the text
                     // field and set its text.
                     if (selectText_) {
                         // select all text later, after the new text is in place
                         SwingUtilities.invokeLater(new Runnable() {
                             public void run() {
                                 selectText_ = false;
                                 textField_.getCaret().setSelectionVisible(true);
                                 textField_.selectAll();
                             }
                         });
                     }
                } else if (column == READ_ONLY_COL) {
                    // Reachable only for input rows, since the model blocks read-only editing for
                    // outputs and actions.
                    DisplayItem item = displayItems_.get(row);
                    checkBox_.setSelected(item.isReadOnly());
                    component = checkPanel_;
                    editingReadOnlyRow_ = row;
                }
            }

            return component;
        }

        /**
         * Returning null is harmless only because the model does not override setValueAt, so the
         * table's write-back on stop does nothing.
         */
        public Object getCellEditorValue() {
            // Table editor value is null, as the model is updated when the check box is
            // clicked or a label is edited
            return null;
        }

        /**
         * Called by buildTable so a later label edit does not commit text into a row index of the
         * previous model.
         */
        public void clearEditingRow() {
            editingLabelRow_ = -1;
        }

        /**
         * A mouse-moved event is accepted as a start-edit trigger; every other event, including
         * clicks, uses DefaultCellEditor's click-count rule, here one click.
         */
        public boolean isCellEditable(EventObject anEvent) {
            // a mouse-moved event starts editing at once; other events use the default rules
            if(anEvent instanceof MouseEvent) {
                if(((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED){
                    return true;
                } else {
                    return super.isCellEditable(anEvent);
                }
            } else {
                return super.isCellEditable(anEvent);
            }
        }

        /**
         * Handles a click on the shared check box and Enter in the label field. Check clicks
         * update item, chunk and column vector, then stop editing; Enter only commits the label
         * and leaves the field open.
         */
        public void actionPerformed(ActionEvent e) {
            // check box and label editing
            Object source = e.getSource();
            if (source instanceof JCheckBox) {
                boolean sel = ((JCheckBox)source).isSelected();
                // Check column first: the item's setSelected also refreshes its ROI, and the chunk
                // entry is created if missing before the flag is written.
                if (editingCheckRow_ >= 0) {
                    // check box value
                    DisplayItem item = displayItems_.get(editingCheckRow_);
                    item.setSelected(sel);

                    // Writes go to the displayed tool's chunks, not to any tool used in a
                    // whole-file pass.
                    Runnable1 runnable = toolInstance_;
                    if (item.isActionItem()) {
                        String action = item.getPortName();
                        Runnable1.ToolActionChunk actionChunk = runnable.getToolActionChunk();
                        if (!actionChunk.containsAction(action))
                            actionChunk.addAction(action);
                        actionChunk.setShowOnRunDisplay(action, sel);
                    } else {
                        String localName = item.getPortName();
                        Runnable1.PortChunk portChunk = runnable.getPortChunk();
                        if (!portChunk.containsPort(localName))
                            portChunk.addPort(localName);
                        portChunk.setShowOnRunDisplay(localName, sel);
                    }

                    // set for table display
                    checkValues_.setElementAt(new Boolean(sel), editingCheckRow_);
                    // Reset so a later click is not applied to this row again.
                    editingCheckRow_ = -1;

                    // update display in imagePanel_ or Floatable frame
                    Floatable floatable = Floatable.getInstance();
                    // The image with the ROIs may be shown in the floating frame or the setup
                    // panel's image panel, so whichever is visible is repainted.
                    if (floatable.isVisible())
                        floatable.getPanel().repaint();
                    else
                        setupPanel_.imagePanel_.repaint();
                } else if (editingReadOnlyRow_ >= 0) {
                    // check box value
                    DisplayItem item = displayItems_.get(editingReadOnlyRow_);
                    // The read-only flag lives only in the port chunk; action rows never reach
                    // here.
                    item.setReadOnly(sel);

                    Runnable1 runnable = toolInstance_;                    
                    String localName = item.getPortName();
                    Runnable1.PortChunk portChunk = runnable.getPortChunk();
                    if (!portChunk.containsPort(localName))
                        portChunk.addPort(localName);
                    portChunk.setReadOnlyInputOnDisplay(localName, sel);

                    // set for table display
                    readOnlyValues_.setElementAt(new Boolean(sel), editingReadOnlyRow_);
                    // Reset so the next check-box click needs a new edit to pick its row.
                    editingReadOnlyRow_ = -1;
                }

                // end editing once the selection is made
                fireEditingStopped();

            } else if (source instanceof JTextField) {
                // Enter commits the label but keeps editing; the row stays recorded for a later
                // focus loss.
                if (editingLabelRow_ >= 0)
                    updateLabel(editingLabelRow_, textField_.getText());
            }
        }

        /**
         * Leaving the field commits the text, the other path by which a label is saved besides
         * Enter and switching rows.
         */
        public void focusLost(FocusEvent e) {
            // updates model and PortChunk when focus lost
            if (editingLabelRow_ >= 0)
                updateLabel(editingLabelRow_, textField_.getText());
        }

        public void focusGained(FocusEvent e) {
        }

        /**
         * Validates and stores a run-display label for a row, returning false when the text is
         * rejected. A label containing ':' is refused: the old label goes back into the field, an
         * error dialog is shown, and the same cell is reopened with its text selected. An
         * unchanged label, or one equal to the "enter label" placeholder, is accepted without any
         * write.
         */
        private boolean updateLabel(final int row, String newLabel) {
            boolean successful = true;
            DisplayItem displayItem = displayItems_.get(row);
            String currentLabel = displayItem.getLabel();

            // check for colon in label
            if (newLabel.indexOf(":") >= 0) {
                // Focus is requested back to the field and the old text restored before the dialog
                // opens, so the rejected text is never stored.
                textField_.requestFocus();
                textField_.setText(currentLabel);

                // guard against reentering the pop-up handling
                if (!labelErrorDisplayed_) {
                    // Guard against reentry: the modal dialog takes focus, which fires focusLost
                    // and calls this method again; that nested call skips the dialog and returns
                    // true.
                    labelErrorDisplayed_ = true;
                    Object[] options = { Localizer.getString("OK")};
                    JOptionPane op = new JOptionPane(Localizer.getString("Tool_Setup_Display_Invalid_Label"),
                                                       JOptionPane.ERROR_MESSAGE,
                                                       JOptionPane.DEFAULT_OPTION,
                                                       null,
                                                       options, options[0]);

                    // show the pane in a dialog that stays on top of other windows
                    Component parent = textField_.getTopLevelAncestor();
                    // A modal, always-on-top dialog parented to the text field's window, so it
                    // blocks until dismissed and stays visible over the image windows.
                    JDialog opDialog = op.createDialog(parent, Localizer.getString("Error_Title"));
                    opDialog.setAlwaysOnTop(true);
                    opDialog.setModal(true);
                    opDialog.setVisible(true);

                    // Cleared after the modal dialog closes, so the next invalid label shows the
                    // dialog again.
                    labelErrorDisplayed_ = false;
                    successful = false;

                    // edit the row again
                    SwingUtilities.invokeLater(new Runnable() {
                        // Editing restarts on the event queue after the dialog has closed;
                        // selectText_ makes getTableCellEditorComponent select the restored text.
                        public void run() {
                            selectText_ = true;
                            table_.editCellAt(row, LABEL_COL);
                            textField_.setCaretPosition(0);
                        }
                    });
                }
            } else if (!newLabel.equals(Localizer.getString("Tool_Setup_Display_Enter_Label")) &&
                       !newLabel.equals(currentLabel)) {
                // update model
                displayItem.setLabel(newLabel);
                // Writes go to the displayed tool's chunks; the chunk entry is created first when
                // missing.
                Runnable1 runnable = toolInstance_;                

                // update label
                if (displayItem.isActionItem()) {
                    String action = displayItem.getPortName();
                    Runnable1.ToolActionChunk actionChunk = runnable.getToolActionChunk();
                    if (!actionChunk.containsAction(action))
                        actionChunk.addAction(action);
                    // The stored text is read from the field again, which at this point holds the
                    // accepted label.
                    actionChunk.setRunDisplayLabel(action, textField_.getText());
                } else {
                    String localName = displayItem.getPortName();
                    Runnable1.PortChunk portChunk = runnable.getPortChunk();
                    if (!portChunk.containsPort(localName))
                        portChunk.addPort(localName);
                    // Port rows are keyed by their non-localized port name, or by the patch source
                    // address for patched pass/fail inputs.
                    portChunk.setRunDisplayLabel(localName, textField_.getText());
                }

                // update display table
                labelValues_.setElementAt(textField_.getText(), row);
            }
            // The model vector is updated too, so the Label column vector matches the item even
            // though the renderer reads the item.
            return successful;
        }
    }

    /**
     * One table row: a port or an action, with its check, label, read-only and value state. For
     * ports whose value is a top-level ROI, origin list or plane, it also controls the matching
     * ROI in the setup panel's image panel, showing it only while the row is checked and the tool
     * has a tool origin.
     */
    public class DisplayItem {
        private String portName_;            // non-localized name for copying defaults
        private String localizedPortName_;   // localized name for display
        private PropertyReference propRef_;  // null if it is an action item
        private String label_;
        private String value_;
        private boolean output_;
        private boolean selected_;
        private boolean actionItem_;
        private boolean statusROI_;
        private boolean hasROI_;
        private boolean showSourcePatchName_;
        private boolean readOnly_;
        /**
         * Copied from foundToolOrigin; when false the row's ROI stays hidden even while checked.
         * Action rows are built with false.
         */
        private boolean displayableROI_ = true;

        /**
         * Stores the row state and, for a compatible tool's top-level ROI, origin-list or plane
         * property, registers the port with the image panel and applies its visibility. Rows built
         * for other tools or for actions register nothing.
         */
        public DisplayItem(PropertyReference propRef, String port, String localizedPort,
                           String label, String value, boolean output, boolean selected,
                           boolean displayableROI, boolean compatibleTool) {

            propRef_ = propRef;
            portName_ = port;
            localizedPortName_ = localizedPort;
            label_ = label;
            value_ = value;
            output_ = output;
            selected_ = selected;
            displayableROI_ = displayableROI;

            // Action rows have a null reference and skip ROI setup entirely.
            if (propRef_ != null) {
                vdi.swing.Property property =
                        new vdi.swing.Property(propRef_);
                Element propertyValue = property.getValue();

                // set up ROIs for editor
                if (compatibleTool &&
                    ((propertyValue instanceof VTROI) || (propertyValue instanceof VTOriginList) || (propertyValue instanceof VTPlane)) &&
                    (property.getParent() == null)) { // restrict lists to top-level--no attached sub-elements

                    // Registered in red; updateROIState later recolors it from execution state.
                    hasROI_ = true;
                    setupPanel_.imagePanel_.addROIPortName(portName_, false, Color.RED);
                    // Visibility and redraw apply only if the image panel returns an entry for
                    // this port name; with no ROI object, nothing is redrawn.
                    BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI(portName_);
                    if (portROI != null) {
                        setROIStates(portROI);
                        BaseROI roi = portROI.getROI();
                        if (roi != null)
                            setupPanel_.imagePanel_.updateROI(portName_);
                    }
                }
            }
        }

        /**
         * Convenience form: no ROI is shown, since displayableROI is false, and the row counts as
         * belonging to the displayed tool.
         */
        public DisplayItem(PropertyReference propRef, String port, String localizedPort, String label, String value, boolean output, boolean selected) {
            this(propRef, port, localizedPort, label, value, output, selected, false, true);
        }

        // for action items
        DisplayItem(String action, String localizedAction, String label, boolean selected) {
            // The null value means action rows have a null value string; updatePortValues puts
            // empty strings in their column entries instead.
            this(null, action, localizedAction, label, null, false, selected, false, true);
            // Set after the delegated constructor runs, which is possible because that constructor
            // reads nothing from this flag.
            actionItem_ = true;
        }

        public String getPortName() {
            return portName_;
        }

        public String getLocalizedPortName() {
            return localizedPortName_;
        }

        public String getLabel() {
            return label_;
        }

        public void setLabel(String label) {
            label_ = label;
        }

        public void setShowSourcePatchName(boolean showSourcePatchName) {
            showSourcePatchName_ = showSourcePatchName;
        }

        public boolean isShowSourcePatchName() {
            return showSourcePatchName_;
        }


        /**
         * Returns the patch source's localized address in square brackets, or null for action rows
         * and unpatched ports; the property must be a Port1 for the cast to hold.
         */
        public String getSourcePatchName() {
            // reference to patched property
            String patchSourceName = null;
            if (propRef_ != null) {
                Port1 port1 = (Port1)propRef_.getProperty();
                if (port1.isPatched()) {
                    patchSourceName = "[" + port1.getPatchSource().getLocalizedPortAddress() + "]";
                }
            }

            return patchSourceName;
        }


        public String getValueString() {
            return value_;
        }

        public void setValueString(String value) {
            value_ = value;
        }

        public boolean isOutput() {
            return output_;
        }

        public boolean isSelected() {
            return selected_;
        }

        /**
         * Besides the flag, this recomputes the ROI's visibility and redraws it, so checking or
         * unchecking a row shows or hides its ROI at once.
         */
        public void setSelected(boolean sel) {
            selected_ = sel;

            // update the ROI display state
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI(portName_);
            // Looked up by port name in this pane's image panel on every call, including for rows
            // built for other tools.
            if (portROI != null) {
                setROIStates(portROI);
                BaseROI roi = portROI.getROI();
                if (roi != null)
                    setupPanel_.imagePanel_.updateROI(portName_);
            }
        }

        public boolean isReadOnly() {
            return readOnly_;
        }

        public void setReadOnly(boolean sel) {
            readOnly_ = sel;
        }

        public boolean isActionItem() {
            return actionItem_;
        }

        public boolean hasROI() {
            return hasROI_;
        }

        /**
         * Only the ROI flag changes; the ROI itself is refreshed at the next setSelected or
         * updateROIState.
         */
        public void setFoundToolOrigin(boolean foundToolOrigin) {
            displayableROI_ = foundToolOrigin;
        }

        /**
         * Refreshes visibility and redraws without changing the ROI's color; updateROIs uses it
         * for setup ROIs.
         */
        public void updateROIState() {
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI(portName_);
            if (portROI != null) {
                setROIStates(portROI);
                BaseROI roi = portROI.getROI();
                if (roi != null)
                     setupPanel_.imagePanel_.updateROI(portName_);
            }
        }

        /**
         * Refreshes visibility and recolors the ROI from its port state in the tool output and
         * from the tool's overall execution state, then redraws it. Without an ROI object nothing
         * else happens.
         */
        public void updateROIState(int toolExecutionState) {
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI(portName_);
            BaseROI roi = null;
            if (portROI != null) {
                roi = portROI.getROI();
                setROIStates(portROI);
            }

            if (roi != null) {
                // choose the appropriate color
                int state = EXECUTED_STATE;
                // With no tool output the state stays EXECUTED_STATE, so the failed, aborted and
                // boolean-list branches, which read toolOutput_, are reached only when one exists.
                // An unexecuted port is drawn as executed.
                if (toolOutput_ != null) {
                    state = toolOutput_.getPortState(portName_);
                    if (state == UNEXECUTED_STATE)
                        state = EXECUTED_STATE;
                }

                // Failed port: the ROI takes the pass color when the port's data state is true,
                // otherwise the fail color, regardless of the tool's execution state.
                if (state == FAILED_STATE) {
                    if (toolOutput_.getPortDataState(portName_))
                        roi.setColor(toolOutput_.getPassColor(portName_));
                    else
                        roi.setColor(toolOutput_.getFailColor(portName_));

                    statusROI_ = true;
                } else if (state == ABORTED_STATE) {
                    // Aborted port: colored by the tool's overall state, fail color only when the
                    // tool failed; with the default -1 it takes the pass color.
                    if (toolExecutionState == FAILED_STATE)
                        roi.setColor(toolOutput_.getFailColor(portName_));
                    else
                        roi.setColor(toolOutput_.getPassColor(portName_));

                    statusROI_ = true;
                } else if (state == EXECUTED_STATE + 3) {                               // boolean list of parameters defining the status of each region
                    // State 4 applies only to list ROIs. The state-list port named in the tool
                    // output is read as a boolean list, so each region gets the pass color for
                    // true and the fail color for false; any lookup or cast failure is reported
                    // and leaves the colors unchanged.
                    if (roi instanceof ListROI) {
                        try {
                            String stListPort = toolOutput_.getStateListPort(portName_);
                            PropertyReference propRef = toolInstance_.getProperty(stListPort);
                            Port1 listPort = (Port1)propRef.getProperty();
                            VTBooleanList vtl = (VTBooleanList)listPort.getValue();  
                            WTBooleanList wtl = (WTBooleanList)vtl.getAsWTBase();
                            boolean[] boolList = wtl.getList(); 

                            ((ListROI)roi).setTrueStateColor(toolOutput_.getPassColor(portName_));
                            ((ListROI)roi).setFalseStateColor(toolOutput_.getFailColor(portName_));
                            ((ListROI)roi).setStateList(boolList);
                            statusROI_ = true;
                        } catch (Exception e) {
                            setupPanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                } else if (state == EXECUTED_STATE) {
                    // Executed port: fixed input origin ROIs, model templates (contour,
                    // correlation or the "Model Display Points" port) and other input regions get
                    // fixed non-status colors. Only output ROIs are treated as status ROIs.
                    if ((roi instanceof OriginROI2) && !output_) { // fixed mask ROI or search region template
                        roi.setColor(ToolSetupSupport.NON_DEFECT_ROI_COLOR);
                    } else if (((roi instanceof ContourModelROI) || (roi instanceof CorrelationModelROI)) ||
                            portROI.getPortName().equals("Model Display Points")) {            // template ROI
                        roi.setColor(ToolSetupSupport.NON_STATUS_MODEL_COLOR);
                    } else if (!output_) {                                                 // search region
                        roi.setColor(ToolSetupSupport.NON_DEFECT_SEARCH_ROI_COLOR);
                    } else {                                                              // status ROIs
                        // Status ROI color follows the tool's execution state; for example,
                        // FAILED_STATE with a tool output gives that port's fail color, while any
                        // other state, including -1, gives its pass color.
                        if (toolExecutionState == FAILED_STATE) {
                            if (toolOutput_ != null)
                                roi.setColor(toolOutput_.getFailColor(portName_));
                            else
                                roi.setColor(ToolSetupSupport.FAILING_ROI_COLOR);
                        } else {
                            if (toolOutput_ != null)
                                roi.setColor(toolOutput_.getPassColor(portName_));
                            else
                                roi.setColor(ToolSetupSupport.PASSING_ROI_COLOR);
                        }

                        statusROI_ = true;
                    }
                }

                // Redraw even when no branch changed the color, for example state 4 on a non-list
                // ROI, so visibility changes still appear.
                setupPanel_.imagePanel_.updateROI(portName_);
            }
        }

        /**
         * Applies the row's visibility to the 2D ROI, its matching 3D shape and list ROIs, and
         * makes the ROI non-editable. List ROIs are also deselected and the editor's active list
         * ROI is unlocked and cleared.
         */
        private void setROIStates(BaseImagePanel.PortROI portROI) {
            // Example: a checked row of a tool without a tool origin gets false, so its ROI stays
            // hidden.
            boolean visible = displayableROI_ ? selected_ : false;
            BaseROI roi = portROI.getROI();
            portROI.setVisible(visible);
            // Table-controlled ROIs are for display only, so editing is turned off every time
            // states are applied.
            portROI.setEditable(false);

            // manage the 3D vtk model synchronously with the swing model
            Shape3DVTK sh3D = Shape3DCache.
                    GetShapes(setupPanel_.imagePanel_.roiEditor_.getImage(), 
                              toolInstance_.getName()).shapes_.get(portROI.getPortName());
            // The 3D shape is looked up by the current image, the displayed tool's name and the
            // port name; when present it is shown or hidden with the 2D ROI and the 3D view is
            // refreshed.
            if (sh3D != null) {
                sh3D.setVisible(visible);
                setupPanel_.imagePanel_.roiEditor_.refresh3DShapes();
            }

            // Line, rectangle and origin list ROIs are given visibility through their
            // originalSetVisible as well as through the port entry.
            if (roi instanceof ListROI) {
                // list ROIs need their own visibility set
                if (roi instanceof LineListROI)
                    ((LineListROI) roi).originalSetVisible(visible);
                else if (roi instanceof RectangleListROI)
                    ((RectangleListROI) roi).originalSetVisible(visible);
                else if (roi instanceof OriginListROI)
                    ((OriginListROI) roi).originalSetVisible(visible);

                // Deselecting and clearing the active list ROI keeps a hidden list from staying
                // selected in the ROI editor.
                roi.setSelected(false);
                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
            }
        }
    }

}
